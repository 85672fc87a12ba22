/*
 * Mixes ints, longs, byte arrays, doubles, strings, string maps and int matrices into
 * deterministic outputs that are keyed by the public seed field. Each method stands alone: it
 * starts a few int registers from seed, its own constants and sometimes an extra argument, then
 * advances them once per element and builds a result shaped like the input, such as a capped
 * same-length array, a re-keyed map, split string pieces or small bucket maps. Array inputs are
 * capped at 32 elements, strings at 64 chars and matrices at 16 by 16, and null is treated as
 * empty. No method writes any field, so calls can come in any order. Only the value of seed links
 * one call to another, and deriveInt also depends on MixHasher4.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash34.MixHasher4;

public final class HashMixer9
{
    /**
     * Every method mixes this value into its starting registers, so reassigning it changes the
     * outputs of all later calls on this instance. Several methods shift by seed & 31, which is 29
     * for the default 306237 (306237 = 32 * 9569 + 29).
     */
    public int seed = 306237;
    public final long salt;

    public HashMixer9()
    {
        this.salt = 208926258L;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, or an empty array for null. local
     * advances before the byte enters state, so each output byte depends only on its own input
     * byte, its position, lane and seed, and not on earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int lane)
    {
        int local = lane ^ this.seed;
        Integer.reverse(local);
        // The same cap-and-null rule recurs across the array methods: a null or empty input yields
        // a zero-length result, and any bytes past 32 are ignored.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++)
        {
            // A Java byte is signed, so inputs 0x80 to 0xFF enter the arithmetic below as -128 to
            // -1.
            byte value = data[index];
            int pass = 0;
            while (pass++ < 2)
            {
            }
            int mix = this.seed;
            int state = (0xC73F9BC ^ mix) + (208927164 + local);
            local = state - mix + (((local | 0xC73F9BC) ^ local & 925) - (local + state) * 89 - (208927164 + state) * 273);
            for (int bit = 0; bit < 4; bit++)
            {
                // + and >> bind tighter than ^, so this is (state + value) ^ (208927164 >> (seed &
                // 31)).
                int step = state + value ^ 208927164 >> (this.seed & 31);
                state = step ^ ((step + bit) * 917 ^ step * bit);
            }
            // The cast keeps only the low eight bits, so an int such as 0x1FF becomes (byte) -1.
            output[index] = (byte) (Integer.rotateLeft(208927164, 11) ^ local ^ state);
        }
        return output;
    }

    /**
     * Pure function of value and seed, with a fixed number of steps and no dependence on earlier
     * calls.
     */
    public int hashInt(int value)
    {
        int local = this.seed ^ value;
        int reversed = 0xC73F7C1 ^ Integer.reverseBytes(local);
        int pass = 0;
        while (pass++ < 4)
        {
            local ^= Integer.reverseBytes(this.seed) ^ reversed;
        }
        int counted = Integer.bitCount(value) ^ local;
        // & binds tighter than ^, so the first term is (reversed & 202) ^ (reversed | local).
        int accumulator = (reversed & 202 ^ (reversed | local)) - (Integer.rotateLeft(local, local & 31) - (local - this.seed));
        for (int bit = 0; bit < 4; bit++)
        {
            accumulator = accumulator + (Integer.rotateLeft(counted, accumulator & 31) + ((counted | counted) ^ counted & 769)) + (local >> (bit & 31));
        }
        return Integer.rotateLeft(counted, 17) ^ local - (accumulator - accumulator) ^ accumulator;
    }

    /**
     * Builds a new insertion-ordered map without touching input. Each key becomes prefix +
     * original key + a hex suffix, and each value is the original value as a string. The registers
     * carry over from entry to entry, so an entry's suffix depends on its key hash and on every
     * entry iterated before it. A null input gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 208926837;
        int local = reversed ^ 0xC73F875;
        Map<String, String> output = new LinkedHashMap<String, String>();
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
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // emitted like any other key; values get the same treatment below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int pass = 3;
            do
            {
                // acc ^ acc is zero, so this tests acc != 0 and picks whether mix or acc moves on
                // each of the three passes.
                if ((acc ^ acc) != acc)
                {
                    mix += mix - local - (Integer.reverse(acc) ^ acc);
                }
                else
                {
                    acc = (mix + local) * 169 ^ mix >> (this.seed & 31);
                }
            }
            while (--pass > 0);
            // Only now does the running state pick up anything from this entry, through hash in
            // the next lines; the suffix therefore reflects both key content and position.
            local ^= (acc << (this.seed & 31)) + acc * mix;
            int blended = ((hash | local) ^ local & 125) - (acc ^ mix);
            int folded = blended - (local * blended + (Integer.highestOneBit(local) ^ mix));
            acc = local - this.seed - (folded << (mix & 31)) + folded;
            // toHexString prints the int as unsigned hex with no leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff", and suffix lengths range from 1 to 8 characters.
            String stored = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - local ^ mix);
            // If two entries produce the same stored key, put replaces the earlier value but keeps
            // the earlier insertion position, so the output can hold fewer entries than the input.
            output.put(stored, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Spreads the first 32 values over at most eight buckets keyed 0 to 7 and stores each value
     * XORed with the current local, not the raw value. Lists are created on first use, so the map
     * iterates in order of first use, not key order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926975;
        int local = reversed ^ 0xC73F8FF;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < length; index++)
        {
            // Reads the capped prefix back to front: with 40 values, indexes 31 down to 0 are
            // visited and 32 to 39 are never read.
            int value = values[length - 1 - index];
            int blended = local + ((mix + local) * 903 - (mix + value)) ^ (Integer.rotateLeft(mix, mix & 31) ^ (acc ^ acc));
            mix ^= (Integer.reverse(value) ^ mix) + (mix + blended) * 299;
            acc = (Integer.lowestOneBit(blended) ^ acc) - (acc + blended) * 87;
            local = blended & 717 ^ (blended | mix) ^ (blended ^ mix);
            for (int pass = 0; pass < 4; pass++)
            {
                if (this.seed + acc != local)
                {
                    mix ^= local >> (mix & 31);
                }
                else
                {
                    mix = local ^ local;
                }
            }
            // + binds tighter than &, so the selector is (local + value) & 3, always 0 to 3.
            switch (local + value & 3)
            {
                case 0:
                {
                    acc = (Integer.lowestOneBit(local) ^ mix) + (acc ^ mix);
                    break;
                }
                case 1:
                {
                    mix += ((local | acc) ^ local & 732) - (mix - this.seed);
                    break;
                }
                case 2:
                {
                    mix ^= Integer.rotateLeft(acc, acc & 31) ^ acc >>> (value & 31);
                    break;
                }
                case 3:
                {
                    acc += (Integer.reverse(this.seed) ^ local) + (acc ^ acc);
                    break;
                }
                default:
                {
                    local ^= acc - value ^ (Integer.bitCount(acc) ^ mix);
                    break;
                }
            }
            // Masking with Integer.MAX_VALUE clears the sign bit so % 8 is never negative. If the
            // expression is -5, the mask gives 2147483643 and % 8 gives 3.
            int bucket = ((Integer.rotateLeft(acc, 20) + local ^ mix) & Integer.MAX_VALUE) % 8;
            List<Integer> entries = output.get(bucket);
            if (entries == null)
            {
                entries = new ArrayList<Integer>();
                output.put(bucket, entries);
            }
            // XOR is its own inverse, so the original value equals the stored entry XOR the local
            // in effect at this step.
            entries.add(value ^ local);
        }
        return output;
    }

    /**
     * Returns the first 32 values, each multiplied by a whole coefficient from 1 to 128 and
     * divided by |local| + 1. Both numbers are positive, so each output keeps its input's sign
     * (including -0.0) and is at most 128 times its magnitude. NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] weighDoubles(double[] values)
    {
        int mix = this.seed;
        int counted = Integer.bitCount(mix);
        int acc = 208927243;
        int local = counted ^ 0xC73FA0B;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++)
        {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern
            // is 0x3FF0000000000000, bits is 0, so values whose low mantissa half is zero feed no
            // bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int offset = bits & 31;
            acc = (acc ^ ((local | bits) ^ local & 854)) + (((mix | local) ^ mix & 120) - (local >>> offset));
            local += (acc + local) * 401 + Integer.rotateLeft(acc, this.seed & 31);
            int step = 0;
            while (step++ < 2)
            {
                local -= mix - local - (acc + acc);
            }
            mix ^= Integer.lowestOneBit(this.seed) ^ acc ^ (mix + mix) * 763;
            // The subtraction can overflow, so this is not the same test as mix >= 2 * bits; it is
            // evaluated exactly as written in wrapping int arithmetic.
            if (mix - bits >= bits)
            {
                mix -= Integer.rotateLeft(acc, offset);
                acc ^= mix * mix;
            }
            else
            {
                local ^= (this.seed | mix) ^ mix & 714;
            }
            double baseValue = values[index];
            int magnitude = Integer.rotateLeft(acc, 24) + local ^ mix;
            // The low seven bits give 0 to 127, hence a coefficient of 1 to 128.
            double coefficient = (magnitude & 127) + 1.0;
            // The int is widened to double before abs, so even local = Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor is never below 1. Example: base 3.0, magnitude & 127 =
            // 5 and local = -2 give 3.0 * 6 / 3 = 6.0.
            double divisor = Math.abs((double) local) + 1.0;
            double adjusted = (baseValue * coefficient) / divisor;
            output[index] = adjusted;
        }
        return output;
    }

    /**
     * Takes the greatest common divisor of two positive operands built from |left| and |right|
     * plus small register offsets, then XORs it with a mix of the registers.
     */
    public long euclidMix(int left, int right)
    {
        int local = left ^ right ^ this.seed;
        int reversed = Integer.reverse(local);
        int shifted = 208927133;
        int folded = reversed ^ 0xC73F99D;
        int accumulator = local ^ local + local;
        for (int step = 0; step < 1; step++)
        {
            shifted >>= folded & 31;
            accumulator += folded * folded;
        }
        int rotated = folded ^ Integer.rotateRight(shifted, this.seed & 31);
        int balanced = rotated ^ Integer.rotateLeft(rotated, rotated & 31) - ((shifted | shifted) ^ shifted & 932);
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648 instead of wrapping.
        // Adding (x & 255) + 1 keeps each operand between 1 and 2147483904, so inner is never zero
        // on entry and the divisor found is at least 1.
        long outer = Math.abs((long) left) + (accumulator & 255) + 1L;
        long inner = Math.abs((long) right) + (shifted & 255) + 1L;
        // greatest common divisor of the two offset operands
        long swap = outer;
        // Euclid's loop. For outer 12 and inner 18: 12 % 18 = 12 gives (18, 12), then 18 % 12 = 6
        // gives (12, 6), then 12 % 6 = 0 gives (6, 0), so swap ends at 6.
        while (inner != 0)
        {
            long remainder = swap % inner;
            swap = inner;
            inner = remainder;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result while the divisor itself fits in the lower bits.
        return swap ^ (accumulator ^ Integer.rotateLeft(shifted, 28) ^ balanced);
    }

    /**
     * Cuts the first 64 chars, read in reverse, into consecutive non-empty pieces. Joining the
     * pieces gives that reversed text back. Null or empty input gives an empty array.
     */
    public String[] splitString(String input)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926746;
        int local = reversed ^ 0xC73F81A;
        String safe = input == null ? "" : input;
        int finish = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < finish; index++)
        {
            // Indexes run from finish - 1 down to 0, so for "abc" the chars arrive as c, b, a.
            char symbol = safe.charAt(finish - 1 - index);
            int repeat = 0;
            while (repeat++ < 2)
            {
                acc += mix ^ local;
                mix ^= (local >>> (acc & 31)) - mix * acc;
            }
            acc = acc ^ local ^ Integer.rotateLeft(local, symbol & 31);
            local -= (local | symbol) ^ local & 95 ^ local >> (local & 31);
            mix = acc + acc - local * symbol;
            buffer.append(symbol);
            // The piece closes after the char is appended, when the low two bits of the expression
            // are zero, so no piece is ever empty.
            if (((Integer.rotateLeft(acc, 26) - local ^ mix) & 3) == 0)
            {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; if no cut ever fired, the whole reversed text is the only
        // piece.
        if (buffer.length() > 0)
        {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Advances registers from target and seed through the first 32 elements and records an index
     * whenever a derived value equals target. Later matches overwrite outcome, so the last
     * matching index is returned, or -1 when nothing matches or values is null or empty.
     */
    public int findIndex(int[] values, int target)
    {
        int encoded = this.seed ^ target;
        int counted = Integer.bitCount(encoded);
        int acc = 208927114;
        int local = counted ^ 0xC73F98A;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int outcome = -1;
        for (int index = 0; index < length; index++)
        {
            int value = values[index];
            int spread = encoded - (acc + local);
            int shifted = spread - (acc << (spread & 31));
            // The element enters the state only here: it sets the rotation distance and is
            // compared signed against the rotated value, which decides whether local changes.
            if (Integer.rotateRight(shifted, value & 31) > value)
            {
                local = local + (Integer.highestOneBit(acc) ^ shifted) ^ shifted;
            }
            else
            {
                shifted += shifted - shifted;
            }
            encoded = shifted + ((local | local) ^ local & 439);
            acc += this.seed * acc;
            local ^= acc - acc;
            Integer.rotateLeft(encoded, acc & 31);
            int turn = local & 31;
            Integer.rotateLeft(encoded, turn);
            for (int rotation = 0; rotation < 4; rotation++)
            {
                acc = acc + local ^ Integer.rotateLeft(local, turn);
            }
            // The test compares a value derived from the registers against target, not
            // values[index] itself, so an array that contains target need not report that
            // position.
            if ((Integer.rotateLeft(acc, 3) + local ^ encoded) == target)
            {
                outcome = index;
            }
        }
        return outcome;
    }

    /**
     * Same output rule as the other double scalers: value times a coefficient of 1 to 128 divided
     * by |local| + 1, so signs are kept. The input's low 32 bit-pattern bits enter the registers
     * only when local is adjusted after the inner loop.
     */
    public double[] scaleDoubles(double[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 208926973;
        int local = reversed ^ 0xC73F8FD;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++)
        {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int blended = acc + (Integer.reverseBytes(acc) ^ local);
            int current = this.seed;
            int folded = blended - ((mix | current) ^ mix & 621 ^ blended + mix);
            mix = mix & 556 ^ (current | mix);
            acc = folded ^ (mix - local ^ (local ^ local));
            int bit = 2;
            // Runs twice, with bit equal to 2 and then 1. local + local can overflow, which flips
            // the signed comparison for large magnitudes.
            do
            {
                if (local + local <= bit)
                {
                    acc ^= Integer.rotateRight(mix, mix & 31) - (mix + local);
                }
                else
                {
                    local += local >>> (bit & 31) ^ ((this.seed | local) ^ local & 6);
                }
            }
            while (--bit > 0);
            local -= (bits | mix) ^ mix & 331;
            double baseValue = values[index];
            int magnitude = Integer.rotateLeft(acc, 11) + local ^ mix;
            double coefficient = (magnitude & 127) + 1.0;
            double divisor = Math.abs((double) local) + 1.0;
            double adjusted = (baseValue * coefficient) / divisor;
            output[index] = adjusted;
        }
        return output;
    }

    /**
     * Emits one byte per input byte (first 32, empty for null), starting from key ^ seed. local
     * takes in each byte and feeds state, and both carry to the next index, so a changed byte also
     * changes every later output byte.
     */
    public byte[] mixBytesKeyed(byte[] data, int key)
    {
        int local = key ^ this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 208927103;
        int state = reversed ^ 0xC73F97F;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++)
        {
            byte value = data[index];
            for (int pass = 0; pass < 1; pass++)
            {
                if ((Integer.reverseBytes(pass) ^ acc) < state)
                {
                    state = state * state + (local - local);
                }
                else
                {
                    local ^= acc - pass;
                }
            }
            // value is sign-extended from byte, so byte 0xFF subtracts state * -1, which is the
            // same as adding state.
            local += (local ^ local) - state * value;
            int mix = this.seed;
            // This is (state << (seed & 31)) & 3. Whenever seed & 31 is 2 or more, the low two
            // bits are shifted in as zeros and case 0 runs; with the default seed the shift is 29.
            switch (state << (mix & 31) & 3)
            {
                case 0:
                {
                    acc += mix * acc;
                    break;
                }
                case 1:
                {
                    acc += Integer.rotateLeft(local, value & 31) + (state ^ local);
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3:
                {
                    acc -= state >> (acc & 31);
                    break;
                }
            }
            int squared = local * local - (acc ^ Integer.highestOneBit(this.seed));
            // + binds tighter than ^, so this is local ^ value ^ (value + squared).
            acc = local ^ value ^ value + squared;
            state = squared + this.seed;
            output[index] = (byte) (Integer.rotateLeft(acc, 9) + state ^ local);
        }
        return output;
    }

    /**
     * Splits the first 64 chars in forward order into non-empty pieces and returns them as a list,
     * which is empty for null or empty input. The mask 6 means a cut needs bits 1 and 2 of the
     * expression clear; bit 0 is ignored.
     */
    public List<String> chunkString(String input)
    {
        int mix = this.seed;
        int counted = Integer.bitCount(mix);
        int acc = 208927153;
        int local = counted ^ 0xC73F9B1;
        String safe = input == null ? "" : input;
        int finish = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < finish; index++)
        {
            char symbol = safe.charAt(index);
            int current = this.seed;
            int spread = acc - (acc + mix + (mix ^ current));
            Integer.rotateRight(mix, current & 31);
            for (int pass = 0; pass < 4; pass++)
            {
                spread += mix * spread;
            }
            acc = spread - ((Integer.lowestOneBit(this.seed) ^ mix) - (Integer.reverse(mix) ^ spread)) ^ (mix ^ local) + (mix - local);
            mix -= Integer.rotateRight(acc, local & 31) + (acc ^ acc);
            int batch = 0;
            while (batch++ < 4)
            {
                acc -= (acc + acc) * 101 + (acc ^ symbol);
                mix -= Integer.highestOneBit(mix) ^ local;
            }
            buffer.append(symbol);
            if (((Integer.rotateLeft(acc, 15) - local ^ mix) & 6) == 0)
            {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0)
        {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Returns a 64-bit value whose low half is acc and whose high half is the low 32 bits of a
     * second mix of the registers. The loop runs once per element of the capped prefix, back to
     * front; for null or empty input the starting registers go straight to the final step.
     */
    public long hashLongs(long[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926570;
        int local = reversed ^ 0xC73F76A;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++)
        {
            long payload = values[length - 1 - index];
            int spread = mix ^ (Integer.bitCount(mix) ^ mix);
            local = (local + spread) * 921 + (acc + acc);
            int bit = 0;
            while (bit++ < 2)
            {
                acc += acc - this.seed ^ (Integer.bitCount(acc) ^ spread);
                spread += local + spread + (acc ^ spread);
            }
            int[] samples = {acc * acc, local + local, (local + acc) * 85};
            int pick = 0;
            while (pick < 3)
            {
                acc = local * local + ((samples[pick] | spread) ^ spread & 562);
                pick++;
            }
            mix = spread ^ (Integer.reverseBytes(local) ^ spread) - (local + spread);
            acc ^= mix ^ mix;
        }
        // Masking with 0xFFFFFFFFL stops sign extension, so acc = -1 becomes 4294967295 rather
        // than -1L.
        long result = (acc & 0xFFFFFFFFL);
        long scaled = Integer.rotateLeft(acc, 11) - local ^ mix;
        // The shift moves scaled's low 32 bits into the upper half; its sign-extension bits fall
        // off the top, so the two halves do not overlap.
        return result ^ (scaled << 32);
    }

    /**
     * Forward-order split of up to 64 chars into non-empty pieces. A piece ends when bit 2 of the
     * final expression is clear, after the current char has been appended.
     */
    public List<String> splitByMask(String input)
    {
        int mix = this.seed;
        int counted = Integer.bitCount(mix);
        int acc = 208927095;
        int local = counted ^ 0xC73F977;
        String safe = input == null ? "" : input;
        int finish = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < finish; index++)
        {
            char token = safe.charAt(index);
            local += (acc | local) ^ local & 430;
            acc = Integer.reverse(local >> (mix & 31)) ^ mix ^ Integer.rotateRight(mix, this.seed & 31);
            // + binds tighter than &, so lane is (local + acc) & 3; lanes 2 and 3 both take the
            // default branch.
            int lane = local + acc & 3;
            switch (lane)
            {
                case 0:
                {
                    local = (acc ^ token) + (mix - mix);
                    break;
                }
                case 1:
                {
                    mix -= mix * mix;
                    break;
                }
                default:
                {
                    mix -= Integer.rotateLeft(mix, acc & 31) + (Integer.bitCount(mix) ^ mix);
                    break;
                }
            }
            // The char is 0 to 65535, so any negative rotated acc satisfies the test and takes the
            // first branch.
            if (Integer.rotateLeft(acc, mix & 31) < token)
            {
                int shifted = acc << (token & 31) ^ Integer.rotateRight(local, acc & 31);
                mix = shifted * local ^ shifted - shifted;
            }
            else
            {
                local = Integer.lowestOneBit(this.seed) ^ mix;
            }
            buffer.append(token);
            if (((Integer.rotateLeft(acc, 27) ^ mix ^ local) & 4) == 0)
            {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0)
        {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Pure function of left and seed. A two-bit stage picks which of spread or acc is adjusted
     * before three fixed rounds fold them together.
     */
    public int mixInt(int left)
    {
        int local = this.seed ^ left;
        int reversed = Integer.reverseBytes(local);
        int acc = 208926354;
        int salted = reversed ^ 0xC73F692;
        int rotated = salted + (Integer.rotateRight(local, local & 31) - (salted ^ salted));
        int spread = local - (local + 208926354) * 247;
        int folded = rotated ^ ((rotated | 0xC73F692) ^ rotated & 753);
        int remaining = 3;
        // Parsed as ((spread | left) ^ (spread & 192)) & 3, giving 0 to 3; stage 3 uses the
        // default branch.
        int stage = ((spread | left) ^ spread & 192) & 3;
        switch (stage)
        {
            case 0:
            {
                spread ^= Integer.highestOneBit(folded) ^ folded;
                break;
            }
            case 1:
            {
                spread ^= 208926354 - spread + (spread << (this.seed & 31));
                break;
            }
            case 2:
            {
                acc = 0xC73F692 ^ (left * folded ^ (208926354 + folded) * 629);
                break;
            }
            default:
            {
                acc = 208926354 - ((spread ^ folded) - (208926354 - this.seed));
                break;
            }
        }
        // The post-decrement makes the body see remaining as 2, 1 and then 0.
        while (remaining-- > 0)
        {
            spread ^= acc ^ folded;
            acc += (folded + remaining) * 229 ^ ((acc | remaining) ^ acc & 624);
        }
        // acc - (acc - seed) equals seed in wrapping arithmetic, so the first operand is seed
        // rotated left by 31, which is seed rotated right by one. folded is then added and spread
        // XORed in.
        return Integer.rotateLeft(acc - (acc - this.seed), 31) + folded ^ spread;
    }

    /**
     * Same re-keying contract as prefixKeys, with scope as the prefix. Each key's hashCode is
     * folded into acc, so the hex suffix depends on the key text and on all earlier entries. Null
     * input gives an empty map and a null scope acts as empty.
     */
    public Map<String, String> tagEntries(Map<String, String> input, String scope)
    {
        int mix = this.seed;
        int counted = Integer.bitCount(mix);
        int acc = 208926806;
        int local = counted ^ 0xC73F856;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null)
        {
            return output;
        }
        if (scope == null)
        {
            scope = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int shift = acc & 31;
            int phase = mix ^ (Integer.rotateLeft(acc, shift) ^ (mix + mix) * 693);
            acc = (acc ^ (phase >> shift ^ acc + local)) + (local + hash) * 547;
            // Signed comparison of the phase mix against acc; which branch runs decides whether
            // mix is derived from acc or from the key hash.
            if ((Integer.bitCount(phase) ^ phase) > acc)
            {
                mix = phase + (acc ^ phase);
                acc ^= Integer.rotateLeft(acc, mix & 31);
            }
            else
            {
                mix = phase - hash * phase;
            }
            String stored = scope + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ mix ^ local);
            output.put(stored, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Pure function of the two arguments and seed. left also appears on its own in scaled and
     * masked, so the result is not defined symmetrically and swapping the arguments is not
     * guaranteed to give the same value.
     */
    public int combineInts(int left, int right)
    {
        int local = right ^ left ^ this.seed;
        int salted = Integer.reverseBytes(local) ^ 0xC73F6BB;
        int spread = local - ((Integer.reverseBytes(208926395) ^ local) + (local + local));
        int scaled = 208926395 * left - (salted - (Integer.highestOneBit(spread) ^ spread) + spread);
        int masked = spread - (((left | spread) ^ spread & 156) - ((spread | spread) ^ spread & 890));
        int folded = (Integer.bitCount(208926395) ^ 0xC73F6BB) - (Integer.reverseBytes(208926395) ^ scaled);
        for (int pass = 0; pass < 4; pass++)
        {
            // A signed test repeated four times: while the rotated mask is at least 20, scaled is
            // reset to seed + folded; otherwise masked shrinks by a masked term.
            if (Integer.rotateLeft(masked, scaled & 31) >= 20)
            {
                scaled = this.seed + folded;
            }
            else
            {
                masked -= (this.seed | scaled) ^ scaled & 342;
            }
        }
        for (int iteration = 0; iteration < 2; iteration++)
        {
            folded = folded & 75 ^ (folded | masked);
        }
        return Integer.rotateLeft(folded, 10) ^ masked ^ scaled;
    }

    /**
     * Builds a new map whose keys are namespace + key + hex suffix, with values turned into
     * strings and the input's iteration order kept. The suffix comes from registers that advance
     * once per entry and from seed. Null input gives an empty map and a null namespace acts as
     * empty.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String namespace)
    {
        int mix = this.seed;
        int counted = Integer.bitCount(mix);
        int acc = 208927188;
        int local = counted ^ 0xC73F9D4;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null)
        {
            return output;
        }
        if (namespace == null)
        {
            namespace = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            Integer.reverse(key.hashCode());
            for (int extra = 0; extra < 2; extra++)
            {
                local += local - acc ^ Integer.rotateRight(local, acc & 31);
            }
            mix ^= this.seed ^ acc;
            int chain = 3;
            // The post-decrement runs the body with chain equal to 2, 1 and 0; the equality test
            // against 9 chooses between the two updates each time.
            while (chain-- > 0)
            {
                if (local + mix == 9)
                {
                    mix -= (this.seed + acc) * 391;
                }
                else
                {
                    local ^= mix * chain ^ (mix ^ mix);
                }
            }
            acc = (mix + local) * 803;
            String prefix = namespace + key;
            // Same hex rule as the other key builders: unsigned, no leading zeros, 1 to 8 chars.
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 20) ^ mix ^ local);
            output.put(prefix + suffix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * One output byte per input byte (first 32, empty for null), seeded by lane ^ seed. acc takes
     * in each byte and feeds state at the next index, so earlier bytes affect later outputs.
     */
    public byte[] cipherBytes(byte[] data, int lane)
    {
        int local = lane ^ this.seed;
        int reversed = Integer.reverse(local);
        int acc = 208927123;
        int state = reversed ^ 0xC73F993;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++)
        {
            byte value = data[index];
            int doubled = local ^ (local + local) * 513;
            int blended = doubled + (this.seed * doubled + ((state | state) ^ state & 551));
            int round = 2;
            do
            {
                // acc ^ acc is zero, so state only gains reverseBytes(acc) ^ acc on the rounds
                // where state - round < blended.
                state += state - round >= blended ? acc ^ acc : Integer.reverseBytes(acc) ^ acc;
            }
            while (--round > 0);
            Integer.reverseBytes(value);
            local = blended + ((state | blended) ^ state & 138);
            acc = (local | value) ^ local & 743;
            // Signed comparison: a negative rotated state always takes the else branch.
            if (Integer.rotateRight(state, local & 31) > 12)
            {
                acc ^= (state >>> (value & 31)) + Integer.rotateLeft(state, this.seed & 31);
                state -= (acc | local) ^ acc & 761 ^ (Integer.highestOneBit(this.seed) ^ state);
            }
            else
            {
                local = (local | state) ^ state & 468;
            }
            output[index] = (byte) (Integer.rotateLeft(acc, 20) - state ^ local);
        }
        return output;
    }

    /**
     * Generates one int per input element (first 32), then sorts those generated ints. An input
     * element contributes only its low five bits, as an unsigned shift of mix. Null or empty input
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean ascending)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926926;
        int local = reversed ^ 0xC73F8CE;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++)
        {
            int shift = values[index] & 31;
            // An unsigned shift by 0 to 31; a zero shift, for example from any multiple of 32,
            // leaves mix unchanged.
            mix >>>= shift;
            int pass = 0;
            while (pass++ < 3)
            {
                int pressed = local | mix;
                if ((local & 264 ^ pressed) < 5)
                {
                    mix ^= (pressed ^ local & 798) + (this.seed ^ mix);
                }
                else
                {
                    local += local * acc;
                }
            }
            int current = this.seed;
            int spread = acc - ((acc + current) * 957 + ((acc | current) ^ acc & 435));
            acc = spread + (spread << shift) - (mix - current - (mix - mix));
            output[index] = Integer.rotateLeft(acc, 14) + local ^ mix;
        }
        // insertion sort; a true flag moves larger values to the front
        for (int outer = 1; outer < length; outer++)
        {
            // The generated array is sorted in place by shifting neighbours right until the
            // insertion point is found.
            int value = output[outer];
            int place = outer - 1;
            while (place >= 0)
            {
                // For [3, 1, 2] with ascending true: 1 stays after 3, then 2 moves 1 right and
                // lands before it, giving [3, 2, 1]. Equal values stop the shift, so ties keep
                // their generated order.
                boolean shift = ascending ? output[place] < value : output[place] > value;
                if (!shift)
                {
                    break;
                }
                output[place + 1] = output[place];
                place--;
            }
            output[place + 1] = value;
        }
        return output;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, or an empty array for null, from
     * registers started by lane ^ seed.
     */
    public byte[] encodeBytes(byte[] data, int lane)
    {
        int local = lane ^ this.seed;
        int reversed = Integer.reverse(local);
        int acc = 208926396;
        int state = reversed ^ 0xC73F6BC;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++)
        {
            byte value = data[index];
            int blended = state ^ acc;
            int mix = this.seed;
            state = blended + (blended - mix - (mix + blended) * 143);
            acc -= (acc + local) * 57 + state * state;
            for (int pass = 0; pass < 2; pass++)
            {
                // The signed comparison can flip when state - local overflows; each of the two
                // passes moves either state or acc.
                if (state - local > acc)
                {
                    state += (acc + local) * 525;
                }
                else
                {
                    acc ^= (acc | pass) ^ acc & 455;
                }
            }
            output[index] = (byte) (Integer.rotateLeft(acc, 16) - state ^ local);
        }
        return output;
    }

    /**
     * Hashes up to 16 rows and 16 columns into a long. Null rows are skipped, and each row is read
     * right to left within its cap. The result packs acc in the low half and a second register mix
     * in the high half.
     */
    public long hashMatrix(int[][] matrix)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208927185;
        int local = reversed ^ 0xC73F9D1;
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++)
        {
            int[] bucket = matrix[row];
            if (bucket == null)
            {
                continue;
            }
            int colCount = Math.min(bucket.length, 16);
            for (int col = 0; col < colCount; col++)
            {
                // For a row of 20 ints, colCount is 16, so indexes 15 down to 0 are read and 16 to
                // 19 are ignored.
                int value = matrix[row][colCount - 1 - col];
                int doubled = acc + (mix + acc);
                int current = this.seed;
                int blended = mix ^ ((local | doubled) ^ local & 752) - (mix - current);
                int folded;
                // The branch depends only on seed's top set bit and the running local, never on
                // the current element.
                if ((Integer.highestOneBit(current) ^ local) > local)
                {
                    int latest = this.seed;
                    folded = doubled & 227 ^ (doubled | latest) ^ local >>> (latest & 31) ^ latest + blended;
                }
                else
                {
                    folded = doubled >>> (doubled & 31) ^ blended >>> (local & 31);
                }
                for (int pass = 0; pass < 3; pass++)
                {
                    // value enters the state only through this term, which is added to folded on
                    // each of the three passes.
                    folded += ((blended | value) ^ blended & 484) + (local & 178 ^ (this.seed | local));
                    blended ^= local - local;
                }
                acc = folded ^ (blended ^ local);
                int twice = blended + blended;
                mix = blended + (twice * 23 + twice * 243);
            }
        }
        // Same packing as the other long hashes: acc unsigned in the low 32 bits, a second mix's
        // low 32 bits shifted into the high half.
        long integer = (acc & 0xFFFFFFFFL);
        long high = Integer.rotateLeft(acc, 3) - local ^ mix;
        return integer ^ (high << 32);
    }

    /**
     * Pure function of value and seed with two fixed passes and no state kept between calls.
     */
    public int digestInt(int value)
    {
        int local = value ^ this.seed;
        int counted = Integer.bitCount(local);
        int acc = 208926917;
        int salted = counted ^ 0xC73F8C5;
        int spread = local ^ salted - local + Integer.rotateLeft(208926917, this.seed & 31);
        int pass = 0;
        while (pass++ < 2)
        {
            int shifted = acc >>> (spread & 31);
            // acc >>> n is less than acc exactly when acc is positive and n is not zero. A
            // negative acc shifts to a non-negative value and n = 0 leaves acc unchanged, so those
            // cases update spread instead.
            if (shifted < acc)
            {
                acc ^= (this.seed + acc) * 289;
            }
            else
            {
                spread -= shifted + Integer.rotateRight(spread, salted & 31);
            }
        }
        return spread + ((Integer.bitCount(spread) ^ spread) - Integer.rotateRight(acc, acc & 31))
                ^ Integer.rotateLeft(acc, 12) + (salted - (acc - acc));
    }

    /**
     * Pure function of value and seed built from four derived parts.
     */
    public int computeChecksum(int value)
    {
        int[] parts = new int[4];
        int local = this.seed ^ value;
        int base = (Integer.bitCount(local) ^ 0xC73F8CD) + (Integer.bitCount(208926925) ^ local)
                + Integer.rotateRight(208926925, this.seed & 31);
        int alternate = value + 208926925 ^ Integer.rotateRight(208926925, this.seed & 31);
        parts[0] = local * alternate;
        int mix = this.seed;
        parts[1] = (base | mix) ^ base & 604;
        parts[2] = local >>> (mix & 31);
        parts[3] = base + alternate;
        // Each pass assigns rather than adds, so after the loop local holds parts[3] + base, which
        // is 2 * base + alternate.
        for (int pass = 0; pass < 4; pass++)
        {
            local = parts[pass] + base;
        }
        int total = local - alternate;
        int check = base - ((Integer.bitCount(local) ^ total) + Integer.rotateLeft(local, base & 31));
        return Integer.rotateLeft(total, 26) + check ^ local;
    }

    /**
     * Counts the first 64 chars, read back to front, into 14 slots; each char adds 1 to 4 to one
     * slot. The slot totals sum to between n and 4n for n chars, and null or empty input gives all
     * zeros.
     */
    public int[] countChars(String input)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 208926360;
        int local = reversed ^ 0xC73F698;
        String usable = input == null ? "" : input;
        int finish = Math.min(usable.length(), 64);
        int[] tally = new int[14];
        for (int index = 0; index < finish; index++)
        {
            // Only the low five bits of each char are used, so chars 32 apart enter identically,
            // for example 'A' (65) and 'a' (97) both give 1.
            int item = usable.charAt(finish - 1 - index) & 31;
            int spread = local - (acc >> item);
            int spin = 2;
            while (spin-- > 0)
            {
                if (mix + spread <= spin)
                {
                    spread += Integer.rotateRight(mix, item);
                }
                else
                {
                    spread ^= Integer.rotateLeft(acc, this.seed & 31) ^ Integer.rotateLeft(acc, this.seed & 31);
                }
            }
            local = spread ^ (Integer.bitCount(acc) ^ mix);
            mix = mix - mix ^ (Integer.lowestOneBit(this.seed) ^ local);
            int shifted = acc + (mix >> (local & 31));
            acc = shifted ^ (local + shifted) * 897;
            // Clearing the sign bit keeps the modulo non-negative, so the bucket is always 0 to
            // 13.
            int address = (Integer.rotateLeft(acc, 8) - local ^ mix) & Integer.MAX_VALUE;
            int bucket = address % 14;
            // local & 3 is 0 to 3, so each char adds between 1 and 4.
            tally[bucket] += (local & 3) + 1;
        }
        return tally;
    }

    /**
     * Creates a new MixHasher4 on every call, and value reaches the result only through its
     * mixIntShift output, so this method changes whenever that method does.
     */
    public int deriveInt(int value)
    {
        int[] offsets = new int[4];
        int derived = new MixHasher4().mixIntShift(value);
        int local = this.seed ^ derived;
        int counted = Integer.bitCount(local) ^ 0xC73F6FB;
        int mixed = (counted ^ (local + counted) * 897 + (208926459 >>> (derived & 31))) - (208926459 + local) * 861;
        int spread = local + (Integer.reverseBytes(local) ^ 0xC73F6FB);
        offsets[0] = spread + mixed;
        offsets[1] = mixed ^ spread;
        offsets[2] = spread ^ 0xC73F6FB;
        offsets[3] = mixed - 208926459;
        int pass = 0;
        // Each pass assigns mixed, so only the last pass, which uses offsets[3], reaches the
        // return.
        while (pass < 4)
        {
            mixed = Integer.rotateLeft(spread, offsets[pass] & 31) ^ 208926459 - this.seed;
            pass++;
        }
        return mixed ^ (spread ^ Integer.rotateLeft(208926459, 30));
    }

    /**
     * Folds each long's halves into one int and feeds the first 32 values, back to front, through
     * the registers. It returns acc in the low half and a second mix in the high half.
     */
    public long hashLongArray(long[] values)
    {
        int mix = this.seed;
        int counted = Integer.bitCount(mix);
        int acc = 208926896;
        int local = counted ^ 0xC73F8B0;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++)
        {
            long payload = values[length - 1 - index];
            // XOR of the high and low halves: 0x0000000100000002L gives 3, and so does
            // 0x0000000200000001L, so longs that differ only by swapping halves feed identical
            // bits.
            int high = (int) (payload ^ payload >>> 32);
            int blended = local ^ (acc + mix) * 679;
            local = blended ^ (acc << (this.seed & 31)) + Integer.rotateLeft(blended, high & 31);
            // Signed test that can flip when local + mix overflows; it chooses whether acc and mix
            // are both updated.
            if (local + mix >= 27)
            {
                acc -= (local << (acc & 31)) - ((local | mix) ^ local & 847);
                mix ^= mix * local + (mix - acc);
            }
            else
            {
                local ^= local - local;
            }
            acc ^= mix - acc ^ ((local | local) ^ local & 449);
            int gap = local - acc;
            mix = (acc - high) * this.seed + gap;
        }
        long result = (acc & 0xFFFFFFFFL);
        long mixed = Integer.rotateLeft(acc, 12) ^ mix ^ local;
        return result ^ (mixed << 32);
    }

    /**
     * Hashes the first 64 chars, read back to front, from seedValue ^ seed, so the same text under
     * a different seedValue starts from different state. Null acts as empty and returns a mix of
     * the starting registers.
     */
    public int hashString(String input, int seedValue)
    {
        int local = seedValue ^ this.seed;
        int counted = Integer.bitCount(local);
        int acc = 208926861;
        int state = counted ^ 0xC73F88D;
        String usable = input == null ? "" : input;
        int finish = Math.min(usable.length(), 64);
        for (int index = 0; index < finish; index++)
        {
            char unit = usable.charAt(finish - 1 - index);
            int limit;
            // Compares the rotated local with the char code; equality picks a cheaper limit and
            // leaves state unchanged.
            if (Integer.rotateRight(local, this.seed & 31) != unit)
            {
                limit = acc - ((Integer.lowestOneBit(this.seed) ^ state) + acc * unit);
                state += limit - limit ^ limit - unit;
            }
            else
            {
                limit = acc ^ local >>> (local & 31);
            }
            for (int step = 0; step < 3; step++)
            {
                // (local + local) * 181 wraps on overflow, so large locals can land on either side
                // of limit.
                if ((local + local) * 181 >= limit)
                {
                    local -= (local + state) * 799 + (this.seed ^ local);
                }
                else
                {
                    state += this.seed + state + (Integer.highestOneBit(step) ^ local);
                }
            }
            state = Integer.rotateLeft(local, unit & 31) - (state ^ Integer.reverse(this.seed));
            acc = limit + (local + unit + (unit + limit) * 389);
            local = local ^ (local ^ state) - (this.seed + state) ^ Integer.rotateLeft(state, state & 31);
        }
        return Integer.rotateLeft(acc, 16) ^ local ^ state;
    }

    /**
     * Pure function of input and seed with no loops that depend on the argument.
     */
    public int mixSeed(int input)
    {
        int local = this.seed ^ input;
        int salted = Integer.reverseBytes(local) ^ 0xC73F8E6;
        int spread = salted - ((Integer.highestOneBit(208926950) ^ salted) + ((0xC73F8E6 | local) ^ local & 452));
        int rotated = Integer.rotateRight(local, local & 31) + (spread + spread);
        int folded = local + ((spread + local) * 625 ^ Integer.rotateRight(local, spread & 31));
        Integer.rotateLeft(folded, rotated & 31);
        for (int pass = 0; pass < 3; pass++)
        {
            spread = rotated * rotated;
        }
        // The multiply wraps, so the signed test against 23 can fail even for large positive
        // folded + input.
        int mixed = (folded + input) * 339 > 23
            ? Integer.reverse(this.seed) ^ folded ^ (this.seed ^ spread)
            : (Integer.reverse(input) ^ spread) + rotated;
        return Integer.rotateLeft(mixed, 5) + spread ^ folded;
    }

    /**
     * Pure function of value and seed. A two-bit selector adjusts local, state or acc once, then
     * one signed test picks a second adjustment before the final fold.
     */
    public int finalizeInt(int value)
    {
        int local = this.seed ^ value;
        int reversed = Integer.reverse(local);
        int acc = 208927038;
        int state = reversed ^ 0xC73F93E;
        // + binds tighter than &, so this is (208927038 + state) & 3; value 3 goes to the default
        // branch.
        int divisor = 208927038 + state & 3;
        switch (divisor)
        {
            case 0:
            {
                local ^= state - local ^ ((0xC73F93E | local) ^ 290);
                break;
            }
            case 1:
            {
                local += (local | local) ^ local & 670;
                break;
            }
            case 2:
            {
                state ^= (local | local) ^ local & 526;
                break;
            }
            default:
            {
                acc = 208927038 + (state ^ state);
                break;
            }
        }
        // (state << (state & 31)) is compared signed against 29; any negative shifted value takes
        // the first branch.
        if (state << (state & 31) < 29)
        {
            int blended = state ^ (local ^ state) - (this.seed ^ local);
            state = blended + blended * value;
        }
        else
        {
            acc += state + local;
        }
        int shift = state & 31;
        int spread = local + (state << shift ^ local + acc);
        int twisted = acc + Integer.rotateRight(spread, value & 31) - (state + value) * 201;
        // >>> shifts in zeros, so the first term is never negative for a non-zero shift.
        return spread >>> shift ^ (spread ^ Integer.rotateLeft(twisted ^ spread ^ Integer.rotateRight(spread, spread & 31) ^ twisted, 28));
    }

    /**
     * Reads the first 64 chars back to front and cuts after a char whenever the low three bits of
     * the final expression are zero. Pieces are non-empty, and joining them gives the reversed
     * text.
     */
    public List<String> splitChunks(String input)
    {
        int mix = this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0xC73F877;
        String safe = input == null ? "" : input;
        int finish = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < finish; index++)
        {
            char pulse = safe.charAt(finish - 1 - index);
            Integer.reverseBytes(acc);
            for (int step = 0; step < 4; step++)
            {
                mix = mix + 208926839 + ((mix | mix) ^ mix & 155);
            }
            int local = mix - (this.seed + acc) * 153;
            int guard = 0;
            while (guard++ < 2)
            {
                if ((local + acc) * 623 > local)
                {
                    acc -= 208926839 >>> (this.seed & 31) ^ local + 208926839;
                }
                else
                {
                    local += 1410385745;
                }
            }
            acc ^= local - pulse + 169528750;
            mix = local - 1410385745;
            buffer.append(pulse);
            if (((Integer.rotateLeft(208926839, 6) ^ mix ^ acc) & 7) == 0)
            {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so every visited char lands in exactly one piece.
        if (buffer.length() > 0)
        {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Turns the first 64 chars into a string of the same length, one output char per input char,
     * with state carried forward. Null or empty input gives "".
     */
    public String encodeText(String input)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926408;
        int local = reversed ^ 0xC73F6C8;
        String safe = input == null ? "" : input;
        int finish = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < finish; index++)
        {
            char unit = safe.charAt(index);
            mix ^= Integer.rotateLeft(local, acc & 31) - (Integer.highestOneBit(local) ^ mix);
            int spread = local ^ (Integer.bitCount(mix) ^ local) + (local - local);
            // + binds tighter than <<, so the whole sum is shifted left by mix & 31, and bits
            // pushed past bit 31 are lost.
            acc = acc + (unit + acc - (Integer.reverseBytes(spread) ^ spread)) << (mix & 31);
            Integer.bitCount(mix);
            for (int pass = 0; pass < 3; pass++)
            {
                spread ^= (Integer.reverseBytes(mix) ^ acc) - (acc - spread);
            }
            local = spread ^ spread ^ (Integer.lowestOneBit(acc) ^ acc);
            // The low six bits give 0 to 63, and adding 32 maps them to chars 32 to 95: 0 becomes
            // a space and 63 becomes '_'.
            buffer.append((char) (((Integer.rotateLeft(acc, 11) + local ^ mix) & 63) + 32));
        }
        return buffer.toString();
    }

    /**
     * Returns one int per input element (first 32), or an empty array for null, from registers
     * carried across elements.
     */
    public int[] transformInts(int[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 208927213;
        int local = reversed ^ 0xC73F9ED;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++)
        {
            int value = values[index];
            mix += acc >>> (acc & 31) ^ local * mix;
            int blended;
            if ((Integer.highestOneBit(this.seed) ^ acc) == local)
            {
                // The element enters here, in the branch taken only when seed's top set bit XOR
                // acc equals local.
                blended = acc + (local >> (mix & 31)) + (Integer.rotateRight(local, local & 31) - (Integer.reverseBytes(value) ^ mix));
            }
            else
            {
                blended = acc ^ (acc + mix) * 311;
            }
            int trimmed = blended - (blended >> (local & 31));
            int current = this.seed;
            // Parsed as (trimmed + (mix - current)) >> (current & 31); the arithmetic shift keeps
            // the sign.
            acc = trimmed + (mix - current) >> (current & 31);
            output[index] = Integer.rotateLeft(acc, 21) ^ mix ^ local;
        }
        return output;
    }

    /**
     * Same scaling contract as the other double methods: each of the first 32 values is multiplied
     * by 1 to 128 and divided by |local| + 1, so signs are kept. The low 32 bit-pattern bits feed
     * back only in routes 1 and 2 to 3.
     */
    public double[] hashDoubles(double[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926392;
        int local = reversed ^ 0xC73F6B8;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++)
        {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int[] spin = new int[4];
            int doubled = acc ^ (acc + acc) * 739;
            local ^= local * local + this.seed * local;
            spin[0] = Integer.highestOneBit(local) ^ doubled;
            spin[1] = mix - doubled;
            spin[2] = this.seed * doubled;
            spin[3] = Integer.bitCount(local) ^ doubled;
            for (int bit = 0; bit < 4; bit++)
            {
                local += (spin[bit] + mix) * 345 + (doubled - local);
            }
            int current = this.seed;
            int blended = doubled + (local ^ current);
            int divider = local & 31;
            acc = blended - (local + current - (blended << divider));
            mix -= acc >> (acc & 31);
            // * binds tighter than &, so route is ((current + local) * 73) & 3; routes 2 and 3
            // share the default.
            int route = (current + local) * 73 & 3;
            switch (route)
            {
                case 0:
                {
                    acc += acc + acc;
                    break;
                }
                case 1:
                {
                    local -= mix - bits - Integer.rotateRight(local, divider);
                    break;
                }
                default:
                {
                    acc ^= mix + mix + (bits + mix);
                    break;
                }
            }
            // The coefficient is the low seven bits plus 1, so 1 to 128, and the divisor below is
            // at least 1.
            double primary = values[index] * (((Integer.rotateLeft(acc, 23) ^ mix ^ local) & 127) + 1.0);
            double secondary = Math.abs((double) local) + 1.0;
            output[index] = primary / secondary;
        }
        return output;
    }

    /**
     * Returns the last index, among the first 32, at which a value derived from the registers
     * equals wanted, or -1. Each element enters through local, so the match is against derived
     * state and not against values[index] directly.
     */
    public int findLastIndex(int[] values, int wanted)
    {
        int local = this.seed ^ wanted;
        int state = Integer.reverseBytes(local) ^ 0xC73F6A2;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int outcome = -1;
        for (int index = 0; index < length; index++)
        {
            int value = values[index];
            int mix = this.seed;
            // This is (208926370 << (seed & 31)) & 3, which depends only on seed, so one case runs
            // for every element; a selector of 3 has no case and changes nothing.
            switch (208926370 << (mix & 31) & 3)
            {
                case 0:
                {
                    state ^= (local >> (mix & 31)) - (local & 689 ^ (local | 0xC73F6A2));
                    break;
                }
                case 1:
                {
                    state -= (local + value) * 351 ^ Integer.rotateRight(208926370, value & 31);
                    break;
                }
                case 2:
                {
                    Integer.lowestOneBit(local);
                    break;
                }
            }
            Integer.rotateLeft(208926370, this.seed & 31);
            // & binds tighter than ^, so this is ((state | value) ^ (state & 156)) - 208925858,
            // which carries the element into local.
            local = ((state | value) ^ state & 156) - 208925858;
            state -= (this.seed + 208926370) * 797 ^ (local ^ state);
            if ((Integer.rotateLeft(208926370, 23) + state ^ local) == wanted)
            {
                outcome = index;
            }
        }
        return outcome;
    }

    /**
     * Same scaling contract as the other double methods: value times 1 to 128, divided by |local|
     * + 1, for the first 32 values, with signs kept.
     */
    public double[] normalizeDoubles(double[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926457;
        int local = reversed ^ 0xC73F6F9;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++)
        {
            int bits = (int) Double.doubleToLongBits(values[index]);
            local ^= acc - acc ^ (Integer.bitCount(local) ^ mix);
            // reverseBytes(acc) ^ mix equals mix exactly when reverseBytes(acc) is zero, that is
            // when acc is zero.
            if ((Integer.reverseBytes(acc) ^ mix) == mix)
            {
                int offset = bits & 31;
                mix = mix + (acc ^ bits ^ mix >>> (mix & 31)) - (local >> offset ^ Integer.rotateLeft(local, offset));
            }
            else
            {
                local *= this.seed;
            }
            int[] spin = new int[4];
            int current = this.seed;
            spin[0] = local * current;
            spin[1] = (current + local) * 367;
            spin[2] = mix - local;
            spin[3] = Integer.rotateLeft(mix, bits & 31);
            int turn = 0;
            while (turn < 4)
            {
                mix += mix - this.seed + spin[turn] * mix;
                turn++;
            }
            acc = Integer.reverseBytes(local) ^ local;
            // Subtracting mix + local from mix leaves mix equal to -local.
            mix -= mix + local;
            double numerator = values[index] * (((Integer.rotateLeft(acc, 24) - local ^ mix) & 127) + 1.0);
            double denominator = Math.abs((double) local) + 1.0;
            output[index] = numerator / denominator;
        }
        return output;
    }

    /**
     * Straight-line pure function of left and seed with no loops or branches.
     */
    public int mixValue(int left)
    {
        int local = this.seed ^ left;
        int counted = (Integer.bitCount(local) ^ 0xC73F878) - (local ^ left);
        int shifted = 208926840 - ((Integer.reverseBytes(left) ^ 0xC73F878) - (Integer.bitCount(local) ^ counted));
        int blended = counted ^ shifted;
        int extra = counted + ((blended | shifted) ^ blended & 856 ^ Integer.rotateRight(blended, 1)) - Integer.rotateLeft(shifted, blended & 31);
        return blended ^ Integer.rotateLeft(shifted, 2) ^ extra;
    }

    /**
     * One output byte per input byte (first 32, empty for null), seeded by mask ^ seed. acc takes
     * in each byte and flows into state and local, so earlier bytes affect all later outputs.
     */
    public byte[] maskBytes(byte[] data, int mask)
    {
        int local = mask ^ this.seed;
        int reversed = Integer.reverseBytes(local);
        int acc = 208927015;
        int state = reversed ^ 0xC73F927;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++)
        {
            byte value = data[index];
            local = local + (local >> (state & 31)) + (state - this.seed);
            for (int bit = 0; bit < 4; bit++)
            {
                // Signed test that can flip when local - acc overflows; each of the four passes
                // moves either local or state.
                if (local - acc <= bit)
                {
                    local += Integer.reverseBytes(state) ^ acc;
                }
                else
                {
                    state += (acc + acc) * 607 ^ (Integer.reverseBytes(this.seed) ^ state);
                }
            }
            acc = (acc >> (acc & 31)) - (value + state);
            state ^= acc ^ local;
            output[index] = (byte) (Integer.rotateLeft(acc, 9) ^ local ^ state);
        }
        return output;
    }

    /**
     * shift enters only through the bit count of shift ^ seed, so any two shifts whose XOR with
     * seed has the same number of set bits start from identical state.
     */
    public byte[] rotateBytes(byte[] data, int shift)
    {
        int counted = Integer.bitCount(shift ^ this.seed);
        int acc = 208926571;
        int local = counted ^ 0xC73F76B;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++)
        {
            byte value = data[index];
            int mix = this.seed;
            int spread = ((local | mix) ^ local & 795) - acc * acc;
            Integer.rotateRight(acc, mix & 31);
            for (int bit = 0; bit < 3; bit++)
            {
                acc -= spread - spread;
            }
            int current = this.seed;
            int blended = spread - ((acc | current) ^ acc & 550);
            // (acc ^ current) & 3 is 0 to 3, so one of the four numbered cases always runs.
            switch ((acc ^ current) & 3)
            {
                case 0:
                {
                    acc += (blended + local) * 343 - ((current | blended) ^ blended & 135);
                    break;
                }
                case 1:
                {
                    local += acc - value + ((local | value) ^ local & 134);
                    break;
                }
                case 2:
                {
                    blended -= Integer.rotateLeft(local, local & 31) - (blended + blended);
                    break;
                }
                case 3:
                {
                    blended -= Integer.rotateRight(acc, current & 31);
                    break;
                }
                default:
                {
                    acc -= current + local;
                    break;
                }
            }
            local += acc - value - (acc + blended);
            // The cast keeps only the low eight bits of this combined expression.
            output[index] = (byte) ((Integer.bitCount(local) ^ local ^ blended) - (acc * local + (acc ^ local)) ^ Integer.rotateLeft(acc, 17) - local);
        }
        return output;
    }

    /**
     * Folds each long's halves into one int, visits the first 32 values back to front, and packs
     * acc in the low half of the result and a second mix in the high half.
     */
    public long foldLongs(long[] values)
    {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 208926606;
        int local = reversed ^ 0xC73F78E;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++)
        {
            long payload = values[length - 1 - index];
            int high = (int) (payload ^ payload >>> 32);
            int current = this.seed;
            int blended = local - (local * current ^ mix * local);
            int approach;
            // * binds tighter than &, so the selector is ((blended + acc) * 43) & 3; values 2 and
            // 3 share the default.
            switch ((blended + acc) * 43 & 3)
            {
                case 0:
                {
                    approach = mix ^ Integer.reverse(acc);
                    break;
                }
                case 1:
                {
                    current = Integer.lowestOneBit(blended) ^ blended;
                    approach = mix - current;
                    break;
                }
                default:
                {
                    approach = mix - current;
                    break;
                }
            }
            local = blended - (acc ^ acc);
            mix = approach + Integer.rotateLeft(acc, acc & 31);
            acc += Integer.rotateRight(mix, high & 31);
            Integer.highestOneBit(acc);
            for (int pass = 0; pass < 2; pass++)
            {
                acc -= Integer.rotateRight(acc, mix & 31);
            }
        }
        long result = (acc & 0xFFFFFFFFL);
        int folded = Integer.rotateLeft(acc, 14) + local ^ mix;
        // The cast to long comes before the shift; shifting an int by 32 would leave it unchanged,
        // because Java masks int shift counts to five bits.
        return result ^ ((long) folded << 32);
    }

    /**
     * Forward-order split of up to 64 chars into non-empty pieces, returned as an array, which is
     * empty for null or empty input. A piece closes after a char whenever bit 2 of the final
     * expression is clear.
     */
    public String[] splitTokens(String input)
    {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 208926345;
        int local = reversed ^ 0xC73F689;
        String safe = input == null ? "" : input;
        int finish = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < finish; index++)
        {
            char item = safe.charAt(index);
            int loops = 2;
            do
            {
                mix ^= acc - acc + (this.seed + local) * 919;
                local -= Integer.rotateRight(mix, mix & 31) + ((mix | loops) ^ mix & 461);
            }
            while (--loops > 0);
            // The char enters the state here, as a multiplier of mix, and through its top set bit
            // two lines below.
            int scaled = mix * item + (acc - local);
            mix -= (local + scaled) * 839;
            int trimmed = scaled - (Integer.highestOneBit(item) ^ scaled ^ local >> (this.seed & 31));
            acc = (Integer.rotateLeft(trimmed, trimmed & 31) ^ Integer.rotateLeft(trimmed, local & 31)) + trimmed;
            for (int pass = 0; pass < 2; pass++)
            {
                local += mix << (local & 31);
            }
            buffer.append(item);
            if (((Integer.rotateLeft(acc, 24) ^ mix ^ local) & 4) == 0)
            {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0)
        {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
