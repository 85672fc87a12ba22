package app.hash71;

import app.hash80.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class providing a collection of bit-mixing hash helpers
 * built around 32-bit operations and a configurable seed.
 */
public final class MixHasher6 {

    // Mutable seed value to vary hash distributions.  Defaults to
    // a fixed constant; callers may change it directly.
    public int seed = 560801;

    // Constant fixed at construction; not read by the mixing routines.
    public final long baseKey = 336_987_027L;

    /**
     * Counts the occurrence of unique strings in the provided input
     * array after applying a multi-stage scramble to each entry.  A
     * scrambled hash token is appended to the trimmed value and
     * used as the map key.  The resulting map records how many times
     * each scrambled key has been encountered.  At most 32 entries
     * are considered from the input array.
     *
     * @param values array of strings to process
     * @return a map from scrambled keys to occurrence counts
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        // The state is seeded from the current value of seed and carries over from one entry to
        // the next. The same string can therefore get a different suffix at a different position
        // in the array.
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x141604ea;
        // A null array gives an empty map. Only the first 32 entries are read, and later entries
        // never reach the map.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        // Insertion order is kept, so iteration follows the position where each key first
        // appeared.
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String val = values[index];
            // A null entry gets code 0, the same as the hashCode of the empty string, so both feed
            // identical input into the mixing.
            int code = (val == null) ? 0 : val.hashCode();
            Integer.rotateRight(336987370, mix & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix -= (state + mix) * 819 - (mix - 336987370);
            }
            mix = mix + (mix ^ mix) + Integer.rotateRight(state, code & 0x1f);
            state -= (Integer.bitCount(state) ^ 0x141604ea) + (state - state);
            int current = seed;
            if ((0x141604ea ^ current) < 336987370) {
                int temp = state * code - (336987370 >>> (mix & 0x1f));
                state = temp - current * temp;
            } else {
                mix ^= state >> (current & 0x1f);
            }
            // Compose the scrambled key by trimming whitespace and appending
            // a hex digit derived from the current state
            String key = ((values[index] == null) ? "" : values[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(336987370, 4) ^ mix ^ state) & 0x1f);
            // The masked suffix value is 0 to 31, which gives one or two hex digits: 9 becomes "9"
            // and 26 becomes "1a". Distinct inputs can therefore share a key. For example, "a"
            // with suffix "11" and "a1" with suffix "1" both give "a11". Because values are
            // trimmed, " x" and "x" differ only when their suffixes differ.
            Integer prev = result.get(key);
            // A key counts 1 the first time it is seen and goes up by one on each repeat. The
            // values therefore sum to the number of entries processed.
            result.put(key, (prev != null) ? prev + 1 : 1);
        }
        return result;
    }

    /**
     * Tallies occurrences of strings by deriving a numeric code for
     * each string and blending successive rounds of mixing with the
     * current seed.  A trailing hexadecimal digit encodes the final
     * state.  Only up to 32 entries from the input array are
     * considered.
     *
     * @param values array of String objects to count
     * @return map of tag keys to their frequencies
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 336_987_562;
        int salt = bits ^ 0x141605aa;
        // A null array gives an empty map, and at most the first 32 entries are counted.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = values[idx];
            // Compute a simple hash code; fallback to 0 for null
            int code = (s == null) ? 0 : s.hashCode();
            int temp = state * mix - (mix & 0x9a ^ (mix | salt));
            // Only the lowest set bit of the hash code enters state here. For code 12 that bit is
            // 4, and for code 0 it is 0. All other differences between strings reach the key
            // through the carried salt and mix.
            state = Integer.lowestOneBit(code) ^ salt;
            if ((state ^ state) != 6) {
                salt = Integer.rotateRight(state, temp & 0x1f)
                        - Integer.rotateLeft(temp, salt + (((state | temp) ^ state & 0x249) + (state + salt) * 341) & 0x1f);
            } else {
                temp ^= temp - temp;
            }
            mix = temp ^ (state + temp) * 613 - ((salt | temp) ^ salt & 0x349);
            Integer.lowestOneBit(mix);
            for (int i = 0; i < 3; i++) {
                // Each rotation uses mix's own low five bits, so a low-bit value of 0 leaves mix
                // unchanged for that round.
                mix = Integer.rotateRight(mix, mix & 0x1f);
            }
            String raw = values[idx];
            // As in countHashedStrings, the suffix is the value 0 to 31 written in hex, one or two
            // digits long.
            String suffix = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 29) - salt ^ mix) & 0x1f);
            Integer previous = out.get(suffix);
            int occ = (previous != null) ? previous + 1 : 1;
            out.put(suffix, occ);
        }
        return out;
    }

    /**
     * Prefixes each key in a string map and extends it with a hex
     * suffix derived from a sequence of scrambling steps.  The
     * values are copied as strings.  If the provided map is null
     * an empty result is returned.
     *
     * @param input map of key/value pairs
     * @param prefix optional prefix to prepend to each key
     * @return new map with decorated keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int binB = 336_987_692;
        int salt = swapped ^ 0x1416062c;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as the empty string.
        if (input == null) return result;
        String pre = (prefix == null) ? "" : prefix;
        // Mixing state carries from entry to entry, so each suffix depends on the iteration order
        // of the input map. The same entries in another order give other keys.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes the text "null" through String.valueOf, so it hashes and prints
            // like the literal string "null".
            String k = String.valueOf(entry.getKey());
            int code = k.hashCode();
            mix = ((mix | code) ^ mix & 0x280) + (mix + binB) * 539;
            int rounds = 2;
            // The body runs exactly twice, once with rounds at 2 and once at 1.
            do {
                int temp = mix ^ salt * salt;
                mix = temp - (salt + temp) * 625;
            } while (--rounds > 0);
            salt = seed + binB + (binB >> (salt & 0x1f)) ^ ((binB + binB) * 617 ^ (binB ^ code));
            if (binB + mix >= salt) {
                binB += salt - binB;
                salt -= binB - code;
            } else {
                binB -= binB * code + (code ^ mix);
            }
            // The suffix is the full 32-bit value in hex without leading zeros, so it is 1 to 8
            // digits long. For example, 255 gives "ff" and -1 gives "ffffffff".
            String suffix = pre + k + Integer.toHexString(Integer.rotateLeft(binB, 27) ^ mix ^ salt);
            // If two decorated keys coincide, the later value replaces the earlier one and the key
            // keeps its first position. A null value is stored as "null".
            result.put(suffix, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each character of the provided string to a printable
     * character derived from a running mixing state.  Only up to 64
     * characters are processed.
     *
     * @param input the string to mix
     * @return a newly constructed string
     */
    public String mixString(String input) {
        int seedMix = seed;
        int bits = Integer.bitCount(seedMix);
        int state = 336_987_127;
        int salt = bits ^ 0x141603f7;
        // Null is handled as the empty string and gives "". At most the first 64 characters are
        // mapped, so the output length is min(length, 64).
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int carry = salt - seedMix * salt;
            int tmp;
            // Integer.reverseBytes moves the char's low byte into the top byte of the int.
            if ((Integer.reverseBytes(c) ^ seedMix) != c) {
                tmp = state ^ ((seed | seedMix) ^ seedMix & 0x31f ^ state >> (c & 0x1f));
                carry -= carry - seedMix - (seedMix - c);
            } else {
                tmp = (seedMix | c) ^ seedMix & 0x302 ^ carry * c;
            }
            int rnd = seedMix & 0x1f;
            // State carries across characters, so each output character depends on every earlier
            // input character.
            state = tmp - Integer.rotateLeft(tmp, rnd) + (Integer.rotateLeft(carry, rnd) ^ carry + c);
            seedMix += Integer.rotateLeft(seedMix, carry & 0x1f) ^ ((seedMix | carry) ^ seedMix & 0x37c);
            for (int j = 0; j < 3; j++) {
                if (seedMix - state <= j) {
                    carry ^= (state >>> (carry & 0x1f)) + (Integer.reverse(seed) ^ carry);
                } else {
                    seedMix += (seedMix + carry) * 677;
                }
            }
            salt = (Integer.reverseBytes(seedMix) ^ state) - (carry - c);
            // Six masked bits plus 32 give codes 32 to 95, from space through underscore. For
            // example, 0 maps to ' ', 33 to 'A' and 63 to '_'.
            builder.append((char) (((Integer.rotateLeft(state, 14) + salt ^ seedMix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles a 32-bit integer using rotations and xor mixing
     * determined by seed-based bit patterns.
     *
     * @param value the input integer
     * @return the scrambled integer
     */
    public int mixInt(int value) {
        // The input enters only through this XOR with seed and through the rotation amount taken
        // from its low five bits at the end.
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int state = 336_987_127;
        int carry = (reversed ^ 0x141603f7) - ((mixed ^ value) - (mixed + value) * 979);
        int acc = mixed - ((carry | 0x141603f7) ^ carry & 0x10c) - value;
        int current = seed;
        // Operator precedence makes this (336_987_127 - current) & 3. The value is 0 to 3 and
        // depends only on the seed's low two bits, because subtraction keeps low bits modulo 4.
        int branch = 336_987_127 - current & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= ((acc | current) ^ acc & 0x4e) + (carry - current);
                } else {
                    carry -= current + carry + (Integer.bitCount(acc) ^ 0x141603f7);
                }
            } else {
                state = carry ^ carry;
            }
        } else {
            acc ^= (0x141603f7 ^ current) + (current ^ acc);
        }
        int blend = carry + (((acc | carry) ^ acc & 0x1e0) + ((state | state) ^ state & 0x122));
        for (int j = 0; j < 4; j++) {
            acc = Integer.bitCount(state) ^ state ^ ((seed | blend) ^ blend & 0x245);
        }
        // The rotation amount is 0 to 31, taken from the low five bits of the input.
        int rot = value & 0x1f;
        return Integer.rotateLeft(state + (Integer.rotateLeft(state, rot) + Integer.rotateRight(acc, rot)), 20) - blend ^ acc;
    }

    /**
     * Combines two integers into a 64-bit result.  The inputs,
     * offset by the low eight bits of intermediate values, are
     * reduced with Euclid's algorithm and the result is mixed with
     * the final state.
     *
     * @param left  first integer input
     * @param right second integer input
     * @return a 64-bit mixed value
     */
    public long mixLongPair(int left, int right) {
        // The inputs are combined by XOR here, but later steps also use left and right separately,
        // so swapping them changes the result.
        int op1 = left ^ right ^ seed;
        int op5 = Integer.reverseBytes(op1) ^ 0x14160567;
        int op6 = 0x14160567 ^ (Integer.reverse(336_987_495) ^ 0x14160567) + (op5 >> 7);
        int op4 = op1 - (op5 - left);
        // The body runs exactly once.
        for (int i = 1; i > 0; i--) {
            int t = op5 + op4;
            if (t >= 27) {
                op4 += t ^ op5 + op5;
            } else {
                op6 >>>= op4 & 0x1f;
            }
        }
        int tmp;
        if (op6 - op4 < left) {
            tmp = op6 - op5;
            op4 ^= (seed ^ op6) - (op4 ^ tmp);
        } else {
            tmp = op5 - op4;
        }
        int acc = op6 + (op6 * op6 ^ Integer.rotateRight(tmp, op6 & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648
        // instead of overflowing. Adding the low byte of op4 (0 to 255) plus 1 makes a at least 1.
        long a = Math.abs((long) left) + (op4 & 0xff) + 1L;
        // Likewise b is at least 1, so the first remainder never divides by zero.
        long b = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Greatest common divisor of the two offset inputs
        while (true) {
            // Each pass replaces (a, b) with (b, a % b) and stops when the new a is 0, returning
            // the previous a. For a = 12 and b = 18 the pairs are (18, 12), (12, 6), (6, 0), and
            // the result is 6. When a < b the first pass only swaps the two. b shrinks every pass,
            // so the loop always ends.
            long temp = a;
            a = b;
            if (a == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all upper 32 bits of the result.
                return temp ^ (op4 ^ Integer.rotateLeft(acc, 20) + tmp);
            }
            b = temp % a;
        }
    }

    /**
     * Mixes two integer inputs into a composite key.  The seed is
     * mixed in and influences the final result; the offset inputs
     * are reduced with Euclid's algorithm.
     *
     * @param left  first integer
     * @param right second integer
     * @return a 64-bit composite key
     */
    public long combineIntPair(int left, int right) {
        int[] seeds = new int[2];
        int op4 = left ^ right ^ seed;
        int op1 = Integer.bitCount(op4) ^ 0x141606d5;
        seeds[0] = 336_987_861 + op4;
        seeds[1] = 336_987_664;
        for (int i = 0; i < 2; i++) {
            op4 -= (seed + op1) * 559 + (seeds[i] + op1) * 153;
        }
        // Only left enters op5. Right reaches the result through the XOR into op4 and through the
        // modulus below.
        int op5 = 336_987_861 + (336_987_861 + left + (op1 ^ left));
        int acc = op5 + (op4 & 0x3a ^ (op4 | op5) ^ (Integer.bitCount(seed) ^ op4));
        int state = Integer.rotateLeft(acc, acc & 0x1f) - seed * op1;
        // The same offset rule as mixLongPair applies: the absolute value is taken in long and the
        // low byte plus 1 is added, so both operands are at least 1.
        long start = Math.abs((long) left) + (state & 0xff) + 1L;
        long mod = Math.abs((long) right) + (acc & 0xff) + 1L;
        // This is Euclid's loop again. It returns the greatest common divisor of start and mod,
        // which is at least 1.
        while (true) {
            long temp = start;
            start = mod;
            if (start == 0L) {
                // The int term is sign-extended to long before the XOR.
                return temp ^ (state ^ Integer.rotateLeft(acc, 7) ^ op1);
            }
            mod = temp % start;
        }
    }

    /**
     * Returns the last index at which the scrambled running state
     * matches the target.  If no position matches, {@code -1} is
     * returned.  At most 32 positions are examined.
     *
     * @param data   array of integers to search
     * @param target target value to match
     * @return index of the last matching position or -1
     */
    public int indexOfMatch(int[] data, int target) {
        int op6 = seed ^ target;
        int swapped = Integer.reverseBytes(op6);
        int op4 = 336_987_735;
        int op5 = swapped ^ 0x14160657;
        // A null or empty array gives -1. Only the first 32 positions are checked, and a match
        // after them is never reported.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        // out stays -1 until a position matches. Each later match overwrites it, so the last match
        // wins.
        int out = -1;
        for (int index = 0; index < len; index++) {
            int element = data[index];
            int blend = op5 + ((op6 | op5) ^ op6 & 0x21d ^ (op4 ^ op4));
            op6 -= op6 * op6;
            int mask = blend ^ (Integer.lowestOneBit(op4) ^ op4 ^ ((op4 | op6) ^ op4 & 0xad));
            op4 ^= Integer.rotateRight(op4, mask & 0x1f);
            int spread = mask + (op4 + mask - ((mask | op4) ^ mask & 0x54));
            int acc = spread + Integer.rotateLeft(spread, spread & 0x1f);
            int round = 4;
            // The body runs four times, with round at 4, 3, 2 and 1.
            do {
                if (Integer.rotateLeft(op4, round & 0x1f) >= round) {
                    op4 += op6;
                } else {
                    op4 -= (acc | acc) ^ acc & 0x17c;
                }
            } while (--round > 0);
            op5 = acc ^ op6 ^ (seed + op4) * 185;
            // The addition binds before the XOR, so this is (rotateLeft(op4, 27) + op5) ^ op6.
            if ((Integer.rotateLeft(op4, 27) + op5 ^ op6) == target) {
                out = index;
            }
        }
        return out;
    }

    /**
     * Computes a single 64-bit digest over an array of longs,
     * processed in reverse order.  Each element is folded to 32 bits
     * and mixed through a sequence of arithmetic operations
     * involving the seed and prior state.
     *
     * @param values input long array
     * @return digest value
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 336_987_661;
        int op6 = bits ^ 0x1416060d;
        // A null array runs no iterations, and the result then comes from the initial state alone.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // The cap applies before the reversal. For 40 elements the loop reads indices 31 down
            // to 0, not the last 32 elements.
            long input = values[(length - 1) - i];
            // This XORs the high and low halves. For example, 0x0000_0001_0000_0002L folds to 3,
            // and -1L folds to 0 because both halves are all ones.
            int value = (int) (input ^ input >>> 32);
            int shift = value & 0x1f;
            op6 = ((op6 | mix) ^ op6 & 0x2ad) + Integer.rotateLeft(op6, shift);
            mix ^= (state ^ value) - Integer.rotateRight(op6, state & 0x1f);
            int current = seed;
            // The selector is always 0 to 3. The default arm handles 3.
            switch (((op6 | current) ^ op6 & 0x395) & 3) {
                case 0:
                    op6 -= ((current | state) ^ state & 0x3ce) - (op6 + state);
                    break;
                case 1:
                    state += op6 ^ op6;
                    break;
                case 2:
                    op6 -= Integer.rotateRight(state, shift);
                    break;
                default:
                    mix -= op6 + op6;
            }
            state ^= (Integer.reverse(seed) ^ op6) + Integer.rotateRight(mix, op6 & 0x1f);
        }
        // The high 32 bits come from the mixed term and the low 32 bits from state. The mask stops
        // a negative state from sign-extending over the high half. Shifting the cast value by 32
        // drops its own sign extension.
        return (long) (Integer.rotateLeft(state, 1) + op6 ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups integers into a bucketed map by applying a sequence of
     * mutations and writing each processed value into a list stored
     * in a tree map.  Input is processed in reverse order.  At most
     * 32 elements are processed and up to 15 buckets are populated.
     *
     * @param data array of integers to group
     * @return a map of bucket identifiers to lists of processed values
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int intermediate = Integer.reverse(seed) ^ 0x141603a9;
        // Only the first 32 elements are read, taken from last to first.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        // The TreeMap iterates buckets in ascending number. A bucket that received no values is
        // absent from the map rather than holding an empty list.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int current = data[length - 1 - i];
            int snapshot = seed;
            int step = intermediate + ((intermediate >>> (intermediate & 0x1f)) - (intermediate + snapshot) * 305);
            Integer.rotateRight(336_987_049, snapshot & 0x1f);
            int acc = seed * step;
            for (int j = 0; j < 3; j++) {
                if (((acc | step) ^ acc & 0x162) > acc) {
                    acc -= (Integer.lowestOneBit(current) ^ acc) + (336_987_049 + acc);
                } else {
                    acc = Integer.rotateRight(step, acc & 0x1f);
                }
            }
            intermediate = step ^ step;
            // Clearing the sign bit keeps % non-negative, so bucket is always 0 to 14. Without it
            // a negative value would give -14 to -1.
            int bucket = ((acc ^ Integer.rotateLeft(336_987_049, 7) ^ intermediate) & 0x7fffffff) % 15;
            // The list for a bucket is created the first time that bucket is hit.
            List<Integer> items = grouped.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                grouped.put(bucket, items);
            }
            // Within a bucket, values appear in processing order, which is the reverse of their
            // input order.
            items.add(Integer.valueOf(current ^ intermediate));
        }
        return grouped;
    }

    /**
     * Produces a running digest (cumulative 64-bit value) across the
     * input integers.  Each element updates the mixing state and the
     * digest is xored with a value derived from it; every prefix
     * digest is stored.  At most 32 inputs are processed.
     *
     * @param data array of integers to digest
     * @return array of 64-bit values
     */
    public long[] cumulativeLongs(int[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 336_987_099;
        int salt = reversed ^ 0x141603db;
        // Null gives an empty array, never null. The output length always equals the number of
        // elements processed.
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] output = new long[length];
        // accum starts at 0 and is only XORed. output[i] is therefore the XOR of the per-element
        // values 0 to i, and output[i] ^ output[i - 1] recovers element i's own value.
        long accum = 0L;
        for (int i = 0; i < length; i++) {
            int input = data[i];
            int head = salt ^ (mix << (seed & 0x1f) ^ Integer.rotateLeft(state, salt & 0x1f));
            int blend = head + (head + input + (Integer.highestOneBit(mix) ^ state));
            int current = seed;
            state = ((state | current) ^ state & 0x2bd) + ((state | blend) ^ blend & 0x34d);
            mix = (blend + state) * 257;
            salt = blend - (blend + input + ((current | state) ^ state & 0x3ae));
            for (int j = 3; j > 0; j--) {
                int spun = Integer.rotateRight(state, input & 0x1f) + state * state;
                salt = spun - (Integer.reverseBytes(state) ^ spun);
            }
            // Operator precedence makes this 3 & (salt - state), a value from 0 to 3.
            int branch = 3 & salt - state;
            if (branch != 0) {
                state = (branch != 1 ? salt >> (salt & 0x1f) : seed + mix + ((input | state) ^ state & 0x180)) ^ state;
            } else {
                mix = salt + salt;
            }
            // The high half comes from the rotated mix term and the low half from state, masked so
            // its sign cannot spread into the high half.
            accum ^= (long) (Integer.rotateLeft(state, 24) ^ mix ^ salt) << 32 ^ state & 0xffffffffL;
            output[i] = accum;
        }
        return output;
    }

    /**
     * Mixes a pair of ints over four rounds and returns the
     * resulting state.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed result
     */
    public int mixPairRounds(int a, int b) {
        // a and b enter only through a ^ b here and nowhere else. For example, (1, 2), (2, 1) and
        // (3, 0) all return the same value.
        int tmp = a ^ b ^ seed;
        int op6 = Integer.reverse(tmp) ^ 0x141604fb;
        int op4 = op6 - (op6 - 336_987_387);
        int cleared = op4 ^ op4;
        int op1 = tmp ^ Integer.rotateLeft(op4, op4 & 0x1f) + (tmp + op4);
        // Repeat several mixing rounds
        for (int i = 3; i >= 0; i--) {
            if ((seed + op1) * 275 == 23) {
                op1 ^= Integer.reverseBytes(cleared) ^ op4;
            } else {
                op4 += (op4 + i) * 683 + (op1 + op1) * 663;
            }
        }
        return op1 ^ Integer.rotateLeft(cleared, 8) - op4;
    }

    /**
     * Counts occurrences of each unique string in a provided array
     * after appending a hex digit derived from a seeded mixing state.
     * At most 32 strings are processed.
     *
     * @param values array of strings
     * @return map from derived keys to their frequencies
     */
    public Map<String, Integer> countSeededStrings(String[] values) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int offset = 336_987_226;
        int mask = reversed ^ 0x1416045a;
        // A null array gives an empty map, and only the first 32 entries are counted.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = values[i];
            int hash = str == null ? 0 : str.hashCode();
            offset -= (mask | mask) ^ mask & 0x254;
            // Four rounds run per entry, and base and mask carry into the next entry.
            for (int round = 4; round > 0; round--) {
                mask ^= (offset >>> (base & 0x1f)) - Integer.rotateRight(base, offset & 0x1f);
                base ^= Integer.rotateRight(base, seed & 0x1f) ^ (mask + base) * 39;
            }
            // A null entry and the empty string both add 0 here, because their hash is 0.
            base = (base ^ (base + base) * 463) + hash * mask;
            // The hex suffix is 0 to 31, one or two digits long, so keys of different strings can
            // coincide.
            String token = ((values[i] == null) ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(offset, 5) ^ base ^ mask) & 0x1f);
            Integer prev = result.get(token);
            int value = prev == null ? 1 : prev + 1;
            result.put(token, value);
        }
        return result;
    }

    /**
     * Scrambles a single integer through a seed-dependent branch and
     * a set of bitwise and arithmetic transformations.
     *
     * @param value input integer
     * @return scrambled integer
     */
    public int scrambleInt(int value) {
        int trans = seed ^ value;
        int bits = Integer.bitCount(trans);
        int aux = 336_987_100;
        int res = bits ^ 0x141603dc;
        int acc = res ^ Integer.rotateRight(336_987_100, 28) + (res - seed);
        switch (Integer.rotateLeft(trans, trans & 0x1f) & 3) {
            case 0:
                trans += (acc ^ trans) + (336_987_100 + acc) * 359;
                break;
            case 1:
                trans ^= (acc ^ acc) - Integer.rotateLeft(trans, seed & 0x1f);
                break;
            case 2:
                aux = 0x141603dc ^ (acc + acc);
                break;
            case 3:
                aux = 0x141603dc ^ (((0x141603dc | value) ^ 0xc) + ((seed | 0x141603dc) ^ 0xdc));
                break;
            default:
                acc ^= Integer.highestOneBit(trans) ^ trans ^ (acc + value) * 809;
        }
        int blend = acc - (trans + aux ^ Integer.rotateLeft(acc, aux & 0x1f));
        int spread = trans ^ (trans ^ blend) + (aux + aux) * 871;
        int rotated = Integer.rotateRight(blend, seed & 0x1f);
        for (int j = 0; j < 3; j++) {
            rotated -= ((blend | blend) ^ blend & 0x126) <= 1
                    ? (spread | value) ^ spread & 0x16a
                    : Integer.rotateLeft(blend, blend & 0x1f) + (Integer.bitCount(j) ^ blend);
        }
        return Integer.rotateLeft(rotated, 16) ^ spread ^ blend;
    }

    /**
     * Mixes two integers with the runtime seed using two short
     * loops of multiply-accumulate operations.
     *
     * @param a first integer
     * @param b second integer
     * @return final accumulated value
     */
    public int mixTwo(int a, int b) {
        // Unlike mixPairRounds, a is read again in blend, so swapping a and b can change the
        // result.
        int op1 = b ^ a ^ seed;
        int bits = Integer.bitCount(op1);
        int op6 = 336_987_522;
        int op4 = bits ^ 0x14160582;
        for (int round = 2; round > 0; round--) {
            op4 -= op4 * op6;
            op6 += (op4 + op1) * 685;
        }
        int blend = (a | op1) ^ op1 & 0x2c1 ^ op1;
        int op3 = 4;
        int mask;
        // The body runs four times.
        do {
            int current = seed;
            op6 += op6 * current;
            mask = (current | blend) ^ blend & 0x395;
        } while (--op3 > 0);
        return blend ^ (op6 * op6 ^ (Integer.reverse(mask) ^ op6)) ^ Integer.rotateLeft(op6, 30) ^ mask;
    }

    /**
     * Computes frequencies of strings after hashing them with a
     * combination of xor and bit rotation.  A final key concatenates
     * the trimmed string and a hex digit derived from the state.
     * A maximum of 32 strings are considered.
     *
     * @param values array of strings
     * @return map of salted keys to occurrence counts
     */
    public Map<String, Integer> countWithSalt(String[] values) {
        int op4 = seed;
        int bits = Integer.bitCount(op4);
        int state = 336_987_802;
        int op2 = bits ^ 0x1416069a;
        // A null array gives an empty map, and only the first 32 entries are counted.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String s = values[idx];
            int hash = (s == null) ? 0 : s.hashCode();
            // This is rebuilt for every entry from the current op4 and op2.
            int[] tmp = new int[]{op4 ^ op2, (op2 | op2) ^ op2 & 0x245};
            int j = 0;
            while (j < 2) {
                op4 ^= tmp[j] ^ op2 ^ state + op2;
                j++;
            }
            op4 *= op2;
            int op1 = state + ((Integer.lowestOneBit(op4) ^ op4) - Integer.rotateLeft(op2, hash & 0x1f));
            int current = seed;
            op2 = hash * op1 ^ (op4 + current) * 109;
            int blend = op1 + current * op1;
            state = blend ^ (op4 + blend) * 517;
            String trimmed = (values[idx] == null) ? "" : values[idx].trim();
            // The appended value is 0 to 31 in hex, one or two digits long.
            String token = trimmed + Integer.toHexString((Integer.rotateLeft(state, 2) ^ op4 ^ op2) & 0x1f);
            Integer old = result.get(token);
            result.put(token, old == null ? 1 : old + 1);
        }
        return result;
    }

    /**
     * Derives a value for each input int through bit rotations and
     * arithmetic transformations, then sorts the derived values with
     * a selection sort.  Only up to 32 elements are included.
     *
     * @param values array of integers
     * @param descending if true sort descending, otherwise ascending
     * @return new array with the sorted derived ints
     */
    public int[] sortInts(int[] values, boolean descending) {
        int op8 = seed;
        int swapped = Integer.reverseBytes(op8);
        int op3 = 336_987_151;
        int mask = swapped ^ 0x1416040f;
        // Null gives an empty array, and only the first 32 inputs are used.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        // out holds derived values, not the inputs. The sort below reorders only these derived
        // values.
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int op7;
            if (seed + mask > op3) {
                op7 = op3 ^ mask - val + (op3 + val);
                mask -= (op8 | op7) ^ op8 & 0x3d0;
            } else {
                op7 = op3 ^ (op8 << (op8 & 0x1f)) + (op8 + val);
            }
            int s1 = val & 0x1f;
            int f = mask + (Integer.rotateRight(mask, s1) ^ (Integer.lowestOneBit(seed) ^ mask));
            int g = op8 ^ (op8 >>> (seed & 0x1f) ^ ((f | val) ^ f & 0x3a));
            int branch = (op7 ^ op7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    g = op7 << (g & 0x1f) ^ Integer.rotateRight(op7, s1);
                } else {
                    op7 = g + op7 - (f - op7);
                }
            } else {
                f = (f + f) * 803 ^ (op7 + g) * 157;
            }
            mask = g - f + Integer.rotateLeft(op7, seed & 0x1f);
            op8 = g - (mask - seed ^ (Integer.lowestOneBit(val) ^ mask));
            op3 = (op8 | op8) ^ op8 & 0x322;
            out[i] = Integer.rotateLeft(op3, 14) - mask ^ op8;
        }
        // This is a selection sort. Each pass finds the extreme of out[i..limit-1] and swaps it
        // into position i. With at most 32 elements it makes at most 496 comparisons.
        for (int i = 0; i < limit; i++) {
            int j = i;
            for (int k = i + 1; k < limit; k++) {
                // Strict comparisons keep the first of equal values as the pick. Equal ints cannot
                // be told apart, so this does not affect the result.
                if (descending ? out[k] > out[j] : out[k] < out[j]) {
                    j = k;
                }
            }
            // When j equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[j];
            out[j] = tmp;
        }
        return out;
    }

    /**
     * Computes a checksum across a two-dimensional integer matrix.
     * The algorithm iterates over rows and columns up to a limit of
     * 16 each, applying bit rotations and arithmetic combinations to
     * the mixing state.  Null rows are skipped.
     *
     * @param matrix 2D array of integers
     * @return checksum value
     */
    public long hashMatrix(int[][] matrix) {
        int magic = seed;
        int bits = Integer.bitCount(magic);
        int op5 = 336_987_182;
        int op2 = bits ^ 0x1416042e;
        // At most the first 16 rows are read. A null matrix gives the value of the initial state.
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            // A null row changes no state, so it gives the same result as an empty row.
            if (row == null) continue;
            // Each row is capped at 16 columns on its own, so rows of different lengths are
            // handled.
            int length = Math.min(row.length, 16);
            for (int j = 0; j < length; j++) {
                int val = matrix[i][j];
                int rot = val & 0x1f;
                int blend = op2 - ((op5 + magic) * 67 - Integer.rotateRight(op5, rot))
                        ^ Integer.rotateLeft(op5, magic & 0x1f) - (val ^ op5);
                int acc = magic - (blend >>> (seed & 0x1f));
                int spread = blend ^ Integer.rotateLeft(op5, acc & 0x1f);
                // Four rounds run, with k from 3 down to 0.
                for (int k = 3; k >= 0; k--) {
                    if ((acc ^ k) < k) {
                        op5 ^= seed * acc;
                    } else {
                        acc -= (acc + spread) * 941;
                    }
                }
                op5 ^= (seed + op5) * 891;
                magic = acc ^ Integer.rotateRight(acc, spread & 0x1f);
                op2 = (spread ^ Integer.lowestOneBit(magic)) + (op5 >>> rot);
            }
        }
        // The packing is the same as in foldLongs: the high half is the mixed term and the low
        // half is op5, masked against sign extension.
        return (long) (Integer.rotateLeft(op5, 4) + op2 ^ magic) << 32 ^ op5 & 0xffffffffL;
    }

    /**
     * Computes frequency counts for strings by hashing them through
     * rounds of scrambling and mixing.  The final token appends a
     * hexadecimal digit derived from the state.  Up to 32 strings
     * are processed.
     *
     * @param values array of strings
     * @return map of token keys to counts
     */
    public Map<String, Integer> countHashedBuckets(String[] values) {
        int op1 = seed;
        int reversed = Integer.reverse(op1);
        int state = 336_987_588;
        int op2 = reversed ^ 0x141605c4;
        // A null array gives an empty map, and only the first 32 entries are counted.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int op8 = (op1 + op2) * 907;
            if (((op8 | op8) ^ op8 & 0x17d) >= op2) {
                state -= (seed + state) * 813;
            } else {
                op2 ^= op8 - op8;
            }
            int[] terms = new int[3];
            int rot = hash & 0x1f;
            op1 = op8 ^ Integer.rotateLeft(op8, rot);
            int shift = state + (state >> rot);
            terms[0] = Integer.rotateRight(op1, rot);
            terms[1] = (hash + shift) * 149;
            terms[2] = (seed | op2) ^ op2 & 0x360;
            for (int j = 0; j < 3; j++) {
                shift += shift - op1 - (terms[j] + op1);
            }
            op2 -= Integer.rotateRight(op1, shift & 0x1f);
            state = shift - (shift + op2) * 351;
            String s2 = (values[i] == null) ? "" : values[i].trim();
            // The suffix is 0 to 31 in hex, one or two digits long.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(state, 3) + op2 ^ op1) & 0x1f);
            Integer prev = result.get(key);
            int value = prev == null ? 1 : prev + 1;
            result.put(key, value);
        }
        return result;
    }

    /**
     * Produces a histogram from a string using a scrambled index
     * mapping.  Each character updates a mixing state which selects
     * one of four buckets.  At most 64 characters are considered.
     *
     * @param value string to histogram
     * @return array of four counts corresponding to buckets
     */
    public int[] histogramChars(String value) {
        int base = seed;
        int swapped = Integer.reverseBytes(base);
        int state = 336_987_176;
        int trans = swapped ^ 0x14160428;
        // Null is treated as the empty string and gives {0, 0, 0, 0}.
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < length; i++) {
            int t = trans + (value.charAt(i) ^ trans ^ (seed ^ trans));
            base = t - base;
            Integer.rotateRight(t, state & 0x1f);
            Integer.lowestOneBit(t);
            for (int j = 0; j < 3; j++) {
                base ^= base ^ base;
            }
            state += (t ^ base) + (state + state) * 295;
            int rounds = 3;
            do {
                state = state ^ (state * t ^ base + state) ^ t >>> (t & 0x1f);
            } while (--rounds > 0);
            trans = t + ((state | state) ^ state & 0x2dc);
            // Clearing the sign bit keeps the index in 0 to 3.
            int idx = ((Integer.rotateLeft(state, 6) - trans ^ base) & 0x7fffffff) % 4;
            // Each character adds 1 to 4 to a bucket, so the bucket total lies between the count
            // of characters processed and four times it. For example, 10 characters sum to 10 to
            // 40.
            buckets[idx] += (trans & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each character of a string, in reverse order, to a
     * printable character derived from a running mixing state.
     * At most 64 characters are scrambled.
     *
     * @param input string to scramble
     * @return new scrambled string
     */
    public String scrambleReversed(String input) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int state = 336_987_630;
        int mask = bits ^ 0x141605ee;
        if (input == null) {
            input = "";
        }
        // The cap applies before the reversal. A 100-character input is scrambled from index 63
        // down to 0.
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            int tail = base - (mask ^ base);
            state ^= mask << (c & 0x1f);
            if ((mask + c) * 65 != tail) {
                int step = state + (tail - mask - (tail - state));
                state = step + Integer.rotateLeft(step, seed & 0x1f);
            } else {
                tail -= Integer.rotateRight(tail, tail & 0x1f);
            }
            int cleared = state ^ state;
            int blend = tail - (mask ^ Integer.reverseBytes(c) ^ cleared);
            base = blend ^ blend - c;
            mask = (seed + base) * 115 ^ ((base | base) ^ base & 0x180);
            // As in mixString, output codes are 32 to 95.
            sb.append((char) (((Integer.rotateLeft(state, 14) - mask ^ base) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives a hash value from a string by starting from a seed and
     * mixing each character with the running state.  At most
     * 64 characters are processed.
     *
     * @param value string to hash
     * @param seed0 initial seed value
     * @return derived integer hash
     */
    public int hashStringSeeded(String value, int seed0) {
        // Only seed0 ^ seed matters here. Any two pairs with the same XOR start from the same
        // state.
        int op7 = seed0 ^ seed;
        int swapped = Integer.reverseBytes(op7);
        int state = 336_988_019;
        int op8 = swapped ^ 0x14160773;
        if (value == null) {
            value = "";
        }
        // Strings that share their first 64 characters hash the same.
        int length = Math.min(value.length(), 64);
        int i = 0;
        while (i < length) {
            char c = value.charAt(i);
            int rot = op8 & 0x1f;
            int temp = op7 + (op8 << rot) + (op8 ^ c);
            int spun;
            if (((temp | op8) ^ temp & 0x15a) >= temp) {
                spun = Integer.rotateRight(temp, rot);
                op8 -= ((op8 | state) ^ op8 & 0x2ec) + (op8 >> (seed & 0x1f));
            } else {
                spun = temp + (Integer.reverse(state) ^ op8 ^ Integer.rotateRight(temp, c & 0x1f));
            }
            op8 ^= (op8 | spun) ^ op8 & 0x101 ^ op8 + state;
            state += spun;
            Integer.bitCount(c);
            i++;
            // op7 is replaced with state on every character, so seed0 affects later characters
            // only through state and op8.
            op7 = state;
        }
        return Integer.rotateLeft(state, 8) ^ op7 ^ op8;
    }

    /**
     * Mixes an integer that was first passed through a
     * {@link HashMixer7} with the seed and a seed-dependent branch.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixChained(int value) {
        // No HashMixer7 instance is kept between calls.
        int chained = new HashMixer7().mixInt(value);
        int mixed = seed ^ chained;
        int swapped = Integer.reverseBytes(mixed);
        int state = 336_987_565;
        int salt = swapped ^ 0x141605ad;
        for (int round = 0; round < 2; round++) {
            state = state - (seed + state + (salt - chained)) ^ (mixed + salt) * 505 - (Integer.bitCount(round) ^ mixed);
        }
        int acc = mixed + (salt - mixed - Integer.rotateRight(salt, state & 0x1f));
        int union = salt | acc;
        // The selector is 0 to 3, and the default arm handles 3.
        switch ((salt & 0x16c ^ union) & 3) {
            case 0:
                state ^= salt ^ acc;
                break;
            case 1:
                salt -= acc << (salt & 0x1f);
                break;
            case 2:
                salt ^= state - salt + (salt - state);
                break;
            default:
                acc -= union ^ acc & 0xdd;
        }
        int sum = acc + state;
        int spread = salt ^ state ^ sum >> (sum & 0x1f);
        int tail = sum - Integer.rotateRight(salt, spread & 0x1f);
        return Integer.rotateLeft(spread, 6) - salt ^ tail;
    }

    /**
     * Derives an integer from a string and a seed value.  Each
     * character drives a short inner loop and a seed-dependent
     * branch.  At most 64 characters are processed.
     *
     * @param value string to mix
     * @param seed0 seed value
     * @return derived integer
     */
    public int hashStringWithSeed(String value, int seed0) {
        // As in hashStringSeeded, only seed0 ^ seed matters for the start state.
        int op6 = seed0 ^ seed;
        int swapped = Integer.reverseBytes(op6);
        int op2 = 336_987_947;
        int op8 = swapped ^ 0x1416072b;
        if (value == null) {
            value = "";
        }
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            int current = seed;
            int rot = ch & 0x1f;
            int blend = (op2 ^ op6) + (op6 + current + (op2 >> rot)) * op6;
            op2 ^= Integer.reverseBytes(current);
            op8 = blend - (op2 >> (op2 & 0x1f) ^ (blend ^ ch));
            // The body runs three times, with j at 3, 2 and 1.
            int j = 3;
            do {
                if (op8 + op8 == op8) {
                    op8 += op8 >> rot ^ op2 - op2;
                } else {
                    op6 -= op6 - j;
                }
            } while (--j > 0);
            int branch = op2 * op2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    op2 = seed * op2 + ((op2 | ch) ^ op2 & 0x3e5);
                } else {
                    op6 -= (op2 + op6) * 239;
                }
            } else {
                op8 += (op2 | op8) ^ op2 & 0x306 ^ seed * op8;
            }
        }
        return Integer.rotateLeft(op2, 8) - op8 ^ op6;
    }

    /**
     * Performs a series of mixing rounds on an integer that rely
     * upon both the seed and a magic constant.  Two loops alternate
     * between rotations and simple arithmetic.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixIntRounds(int value) {
        int binSeed = seed ^ value;
        int binRes = Integer.bitCount(binSeed);
        int magic = 336_987_347;
        int res = binRes ^ 0x141604d3;
        // Four rounds run before blending.
        for (int j = 4; j > 0; j--) {
            if (binSeed - 336_987_347 != 336_987_347) {
                binSeed = binSeed * 336_987_347 + ((res | res) ^ res & 0x1fe);
            } else {
                res ^= Integer.rotateRight(336_987_347, seed & 0x1f) ^ Integer.rotateLeft(res, binSeed & 0x1f);
            }
        }
        int blend = binSeed ^ binSeed + value + (336_987_347 + binSeed) * 515;
        for (int i = 0; i < 3; i++) {
            if ((Integer.reverse(blend) ^ blend) < magic) {
                res = (res + seed) * 581;
            } else {
                magic = magic & 0x30e ^ (magic | magic);
            }
        }
        int rot = res & 0x1f;
        int spun = Integer.rotateLeft(res, rot) + Integer.rotateLeft(blend, rot);
        int acc = (spun ^ (spun + magic) * 115) - (magic + magic);
        // The subtraction binds before the XORs: (rotateLeft(...) - acc) ^ blend.
        return Integer.rotateLeft(Integer.rotateRight(acc, value & 0x1f) ^ magic, 21) - acc ^ blend;
    }

    /**
     * Mixes two integers together using a small number of rounds
     * involving reversal, shifts and xor operations.  Intended as a
     * light-weight mixing step.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed integer
     */
    public int mixIntPair(int a, int b) {
        // Besides the XOR, a is read again in blend, so the order of a and b matters.
        int mixed = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x14160465;
        int current = seed;
        int acc = swapped + (mixed ^ current);
        Integer.rotateRight(336_987_237, current & 0x1f);
        int offset = 336_987_237 + acc;
        for (int j = 0; j < 4; j++) {
            mixed ^= acc >> (acc & 0x1f);
        }
        int blend = 0x14160465 ^ offset + ((a | mixed) ^ mixed & 0x50);
        int spread = acc ^ mixed << (blend & 0x1f);
        int snapshot = seed;
        int tail = spread ^ spread + snapshot + (Integer.highestOneBit(snapshot) ^ spread);
        return Integer.rotateLeft(blend, 14) ^ mixed ^ tail;
    }

    /**
     * Derives an integer from a string and an additional seed.  One
     * round of mixing runs per character position (the characters'
     * values are not used); at most 64 positions are processed.
     *
     * @param value string to mix
     * @param a     additional seed
     * @return derived integer
     */
    public int mixStringLoop(String value, int a) {
        // Only the number of characters, up to 64, drives this loop. Strings of equal capped
        // length give the same result.
        int seedX = a ^ seed;
        int reversed = Integer.reverse(seedX);
        int lo = 336_987_119;
        int hi = reversed ^ 0x141603ef;
        if (value == null) {
            value = "";
        }
        int count = Math.min(value.length(), 64);
        for (int i = 0; i < count; i++) {
            value.charAt(count - 1 - i);
            int op2 = seedX + (hi ^ hi);
            for (int j = 4; j > 0; j--) {
                int shift = op2 & 0x1f;
                lo ^= hi >>> shift < hi ? op2 >>> shift : hi + op2 ^ Integer.rotateRight(hi, lo & 0x1f);
            }
            int blend = hi - (Integer.lowestOneBit(seed) ^ hi) ^ ((op2 | op2) ^ op2 & 0x3b7 ^ (lo ^ op2));
            int rot = blend & 0x1f;
            lo -= blend >> rot;
            seedX = op2 - (lo * blend + (op2 + blend));
            hi = (blend << rot) - (lo - seed) + (seedX >>> (lo & 0x1f));
        }
        return Integer.rotateLeft(lo, 22) + hi ^ seedX;
    }

    /**
     * Accumulates a 64-bit result from a sequence of longs processed
     * in reverse order.  Each element is folded to 32 bits and mixed
     * into the running state.
     *
     * @param values array of 64-bit values
     * @return final counter value
     */
    public long foldLongArray(long[] values) {
        int tmp = seed;
        int bits = Integer.bitCount(tmp);
        int r2 = 336_987_970;
        int base = bits ^ 0x14160742;
        // A null array runs no iterations. Only the first 32 elements are read, from last to
        // first.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            int[] terms = new int[2];
            // Fold the 64-bit input into a single 32-bit value
            long inVal = values[count - 1 - i];
            // For example, 0x0000_0001_0000_0002L folds to 3.
            int foldedIn = (int) (inVal ^ inVal >>> 32);
            tmp += (r2 + base) * 229;
            int acc = base - (base + base) - foldedIn;
            r2 += foldedIn * acc;
            terms[0] = r2 >>> (acc & 0x1f);
            terms[1] = (r2 + r2) * 731;
            for (int j = 0; j < 2; j++) {
                acc -= terms[j] + tmp - (tmp ^ acc);
            }
            if (r2 >>> (tmp & 0x1f) >= 25) {
                r2 = r2 ^ Integer.reverseBytes(seed) ^ (acc ^ r2);
                base = acc ^ ((tmp | acc) ^ tmp & 0x1cf);
            } else {
                base = r2 ^ r2;
            }
        }
        // The high half is the mixed term and the low half is r2, masked against sign extension.
        return (long) (Integer.rotateLeft(r2, 29) - base ^ tmp) << 32 ^ r2 & 0xffffffffL;
    }

    /**
     * Derives one byte per input byte from a seeded key stream.
     * Returns a new array of the input's length, capped at 32.
     *
     * @param data input bytes
     * @param val0 initial seed for the key-stream
     * @return array of keyed bytes
     */
    public byte[] xorBytes(byte[] data, int val0) {
        int seedX = val0 ^ seed;
        int base = Integer.reverse(seedX);
        int v = 336_987_263;
        int key0 = base ^ 0x1416047f;
        // A null array gives an empty array. Bytes after the first 32 are dropped, and the output
        // has the processed length.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte in = data[i];
            for (int j = 0; j < 4; j++) {
                // >>= is an arithmetic shift. Repeated shifts drive key0 toward 0 or -1 depending
                // on its sign, except when seed's low five bits are 0.
                key0 >>= seed & 0x1f;
                seedX ^= v * key0;
            }
            int acc = v & 0x3c1 ^ (v | seedX) ^ (v ^ key0);
            // The byte is sign-extended before masking. For example, (byte) 0xF0 is -16, and -16 &
            // 0x1f is 16.
            key0 += acc - seedX - (seedX >> (in & 0x1f));
            v = acc + acc * seedX;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(v, 16) - key0 ^ seedX);
        }
        return out;
    }

    /**
     * Generates a list of 64-bit values of length up to a specified
     * limit (at most 64).  Each value is computed using a
     * combination of xor and shifting operations based on seed
     * values and the limit.
     *
     * @param limit maximum number of values
     * @return list of longs
     */
    public List<Long> generateLongs(int limit) {
        int mixed = seed ^ limit;
        int bits = Integer.bitCount(mixed);
        int state = 336_987_324;
        int salt = bits ^ 0x141604bc;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64, so a negative limit gives an empty list. limit also
        // seeds mixed, so limits of 64 and 100 both give 64 entries but different values.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            state += salt * i;
            if (Integer.rotateRight(mixed, salt & 0x1f) >= mixed) {
                salt = salt * seed + Integer.rotateRight(mixed, i & 0x1f);
                mixed -= Integer.rotateRight(state, seed & 0x1f) - (mixed ^ salt);
            } else {
                state += state * i ^ (mixed ^ state);
            }
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= ((seed | state) ^ state & 0x49) + Integer.rotateRight(salt, i & 0x1f);
                }
            } else {
                mixed = seed + salt;
            }
            int blend = (mixed + state) * 621;
            int current = seed;
            salt = (blend + current) * 323 - (blend << (mixed & 0x1f));
            mixed = salt * i + current * salt;
            // The high half is the mixed term and the low half is state, masked against sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 31) ^ mixed ^ salt) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates a 64-bit accumulation from an array of long
     * integers by folding each to 32 bits and mixing it into the
     * running state.  A comparison against the state determines the
     * flow.
     *
     * @param values array of 64-bit values
     * @return final accumulated value
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 336_987_829;
        int idx = reversed ^ 0x141606b5;
        // A null array runs no iterations. Unlike foldLongs, the first 32 elements are read in
        // forward order.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long val = values[i];
            int foldedVal = (int) (val ^ val >>> 32);
            int current = seed;
            int acc = idx - (idx * current - state * state);
            s ^= s + state;
            int left;
            int right;
            if ((current ^ acc) <= state) {
                acc ^= (Integer.bitCount(state) ^ state) + acc * acc;
                left = s | state;
                right = s & 0x37;
            } else {
                left = state - foldedVal;
                right = Integer.rotateLeft(s, s & 0x1f);
            }
            state += left ^ right;
            idx = acc + (Integer.rotateLeft(s, state & 0x1f) - (s + s) * 657);
        }
        // The high half is the mixed term and the low half is state, masked against sign
        // extension.
        return (long) (Integer.rotateLeft(state, 10) - idx ^ s) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes a string by seeding a start value and performing a
     * series of scrambles dependent on the seed and each character.
     * Only up to 64 characters are hashed.
     *
     * @param value the input string
     * @param a     additional seed
     * @return integer hash
     */
    public int mixStringSeed(String value, int a) {
        int s = a ^ seed;
        int base = Integer.reverse(s);
        int lo = 336_987_272;
        int op0 = base ^ 0x14160488;
        if (value == null) {
            value = "";
        }
        // Null is treated as the empty string, and at most 64 characters are hashed.
        int count = Math.min(value.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = value.charAt(i);
            s ^= (s ^ op0) - Integer.rotateRight(s, lo & 0x1f);
            int res = lo - (((op0 | ch) ^ op0 & 0x3a7) - (lo + lo));
            int mode = (Integer.lowestOneBit(ch) ^ op0) & 3;
            switch (mode) {
                case 0 -> s -= s + s + (op0 ^ res);
                case 1 -> s += Integer.lowestOneBit(seed) ^ s;
                case 2 -> res += op0;
                case 3 -> s -= op0 * res + (seed ^ res);
                default -> res = (op0 + s) * 89;
            }
            int[] terms = {(seed | op0) ^ op0 & 0x2ab, Integer.lowestOneBit(s) ^ op0, res ^ res};
            for (int j = 0; j < 3; j++) {
                res -= (Integer.reverseBytes(op0) ^ s) + ((terms[j] | res) ^ res & 0x204);
            }
            lo = res - (seed ^ s);
        }
        return Integer.rotateLeft(lo, 14) - op0 ^ s;
    }

    /**
     * Scales each double by a factor derived from its bit pattern
     * and the running state.  The result is a new array of doubles.
     * Only the first 32 values from the input are processed.
     *
     * @param values array of doubles to scale
     * @return array of scaled doubles
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int state = 0x14160415 ^ Integer.reverse(s);
        // Null gives an empty array, and only the first 32 values are scaled.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, that is 0.
            int arg = (int) Double.doubleToLongBits(values[i]);
            int halfA = state << (state & 0x1f);
            int b = s - (state & 0xdd ^ (state | state));
            int rounds = 4;
            int halfB;
            do {
                halfA ^= seed ^ halfA;
                halfB = halfA + b;
            } while (--rounds > 0);
            for (int j = 4; j > 0; j--) {
                int combined = halfB + (b >>> (arg & 0x1f));
                halfB = combined + ((b | combined) ^ b & 0x374);
            }
            s = b - (seed + halfB + (halfA + halfB));
            state = halfB - (halfA + s);
            // The numerator factor is 1 to 128. The divisor is |state| + 1, computed in double so
            // that Integer.MIN_VALUE gives 2147483649.0 instead of overflowing. The sign is kept,
            // 0.0 stays 0.0, NaN stays NaN and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(halfA, 30) - state ^ s) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Derives one byte per input byte from a stream updated with
     * rotating masks and xor operations.  Only up to 32 bytes are
     * processed.
     *
     * @param bytes array of input bytes
     * @param b     seed for the stream
     * @return new array of derived bytes
     */
    public byte[] xorBytesSeeded(byte[] bytes, int b) {
        int v = b ^ seed;
        int op1 = Integer.reverseBytes(v);
        int op2 = 336_987_829;
        int res = op1 ^ 0x141606b5;
        // A null array gives an empty array, and only the first 32 bytes are processed.
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte val = bytes[i];
            for (int k = 3; k > 0; k--) {
                if (((res | op2) ^ res & 0x314) != res) {
                    res -= seed ^ v;
                } else {
                    v ^= Integer.rotateLeft(op2, seed & 0x1f) + (res - seed);
                }
            }
            for (int j = 0; j < 2; j++) {
                op2 += (v | res) ^ v & 0x237;
            }
            int current = seed;
            int base = res + current;
            // val is sign-extended to int before the OR, so a negative byte sets the upper 24
            // bits.
            res = base - (((val | base) ^ base & 0x34b) - (op2 + current) * 199);
            v ^= (op2 | current) ^ op2 & 0x1df;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(op2, 16) - res ^ v);
        }
        return out;
    }

    /**
     * Computes an aggregated 64-bit value from a matrix of integers.
     * Rows and columns up to 16 each are processed using bit
     * rotations and arithmetic sequences; null rows are skipped.
     *
     * @param matrix 2D array of integers
     * @return final 64-bit result
     */
    public long hashMatrixAlt(int[][] matrix) {
        int baseA = seed;
        int s = Integer.reverse(baseA);
        int state = 336_987_468;
        int idx = s ^ 0x1416054c;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped without touching
        // the state.
        int limit0 = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit0; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int limitj = Math.min(row.length, 16);
            for (int j = 0; j < limitj; j++) {
                int val = matrix[i][j];
                int t = Integer.rotateLeft(baseA, baseA & 0x1f) + (baseA ^ Integer.reverseBytes(val));
                int q = idx - (Integer.rotateRight(state, state & 0x1f) + t * idx);
                int mix = (t + t) * 519;
                int sum = mix + q;
                int u = q + (sum + sum);
                baseA = state + val ^ u << (mix & 0x1f) ^ mix;
                state ^= Integer.reverseBytes(seed) ^ u;
                // The body runs exactly once.
                for (int k = 1; k > 0; k--) {
                    if (u - state == 14) {
                        baseA = Integer.rotateRight(baseA, seed & 0x1f) ^ (state ^ val);
                    } else {
                        state += u + u - state * state;
                    }
                }
                idx = u + (Integer.rotateLeft(baseA, val & 0x1f) + val * u);
            }
        }
        // The high half is the mixed term and the low half is state, masked against sign
        // extension.
        return (long) (Integer.rotateLeft(state, 3) - idx ^ baseA) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Alternative mixing function for integer arrays.  Iterates over
     * up to 32 elements, combining them with bit-level operations,
     * seed-based state and simple arithmetic.  The result is stored
     * in a new array.
     *
     * @param values input integer array
     * @return mixed integer array
     */
    public int[] mixIntArray(int[] values) {
        int s1 = seed;
        int s2 = Integer.bitCount(s1);
        int tmp1 = 336_987_648;
        int tmp2 = s2 ^ 0x14160600;

        // A null array gives an empty array. Each output depends on all earlier elements through
        // the carried s1, tmp1 and tmp2.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int base = s1 + (s1 >>> (tmp1 & 0x1f));
            int blend = tmp2 ^ (Integer.reverseBytes(tmp2) ^ tmp2) + (tmp2 - base);
            s1 = base + (base >>> (blend & 0x1f));

            int j = 2;
            // The body runs twice, with j at 2 and 1.
            do {
                if (blend * tmp1 != j) {
                    tmp1 += (s1 | blend) ^ s1 & 0x3e2;
                } else {
                    s1 = (s1 + tmp1) * 985;
                }
            } while (--j > 0);

            int[] terms = new int[4];
            int offset = blend + (tmp1 - seed);
            int shift = s1 & 0x1f;
            terms[0] = offset >>> shift;
            terms[1] = offset << shift;
            terms[2] = tmp1 ^ v;
            terms[3] = s1 * v;
            for (int k = 0; k < 4; k++) {
                tmp1 += (terms[k] + s1) * 447;
            }

            tmp2 = offset + ((s1 ^ tmp1) - (v + offset));
            output[i] = Integer.rotateLeft(tmp1, 30) + tmp2 ^ s1;
        }

        return output;
    }

    /**
     * Splits an input string, read in reverse, into chunks.
     * Characters are mixed with the seed to determine when to
     * terminate the current chunk.  At most 64 characters are
     * considered.  Returns a list of the chunks.
     *
     * @param s1 input string
     * @return list of resulting chunks
     */
    public List<String> splitChunks(String s1) {
        int b1 = seed;
        int b2 = Integer.reverse(b1) ^ 0x1416056c;
        // Null is treated as the empty string and gives an empty list.
        String input = (s1 == null) ? "" : s1;
        int m = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // The first 64 characters are read from last to first, so chunks hold reversed text.
            // Joining the parts gives, for example, "cba" for "abc". Surrogate pairs are reversed
            // char by char as well.
            char c = input.charAt(m - 1 - i);
            int tmp = b2 - (((seed | b1) ^ b1 & 0x2c0) - b2 * c);
            int sel = Integer.rotateRight(tmp, 12) & 3;
            int next;
            if (sel != 0) {
                if (sel == 1) {
                    int snapshot = seed;
                    next = b1 + (b1 * snapshot - snapshot * tmp);
                } else {
                    b1 = Integer.rotateRight(b1, c & 0x1f);
                    next = b1 - (336_987_500 >> (seed & 0x1f));
                }
            } else {
                next = b1 - (Integer.rotateLeft(tmp, b1 & 0x1f) ^ (Integer.reverseBytes(b1) ^ 0x1416056c));
            }
            int current = seed;
            b2 = tmp ^ (tmp >>> (current & 0x1f) ^ (336_987_500 + c) * 317);
            b1 = next - (Integer.rotateLeft(336_987_500, current & 0x1f) - (Integer.lowestOneBit(b2) ^ b2))
                    + ((b2 | b2) ^ b2 & 0x291 ^ ((seed | b2) ^ b2 & 0x27b));
            buf = buf.append(c);
            // A chunk closes only after its character has been appended, so no chunk is empty.
            if (((Integer.rotateLeft(336_987_500, 2) ^ b1 ^ b2) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The remainder is flushed here. Nothing is added when the last character already closed a
        // chunk.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Scrambles a single integer by combining simple arithmetic
     * operations with bit rotations.  Returns a final xor result.
     */
    public int mixIntSimple(int val) {
        int m = seed ^ val;
        int p = Integer.bitCount(m) ^ 0x141606b1;
        int s = m - Integer.rotateRight(p, val & 0x1f);
        Integer.rotateRight(p, s & 0x1f);
        int offset = (0x141606b1 ^ s) - (seed + 336_987_825);
        Integer.bitCount(336_987_825);
        for (int i = 0; i < 3; i++) {
            s ^= offset;
        }
        return offset ^ (s ^ Integer.rotateLeft(336_987_825, 30));
    }

    /**
     * Counts occurrences of trimmed strings after appending a hex
     * digit derived from a seeded mixing state.  At most 32 strings
     * are processed.
     *
     * @param values array of strings
     * @return map from derived keys to their frequencies
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int a = seed;
        int mix = Integer.reverse(a);
        int c = 336_987_380;
        int res = mix ^ 0x141604f4;
        // A null array gives an empty map, and only the first 32 entries are counted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int h = str == null ? 0 : str.hashCode();
            int tmp = a ^ (res ^ res);
            int b = tmp - (Integer.reverseBytes(seed) ^ tmp);
            c ^= (res | h) ^ res & 0x34b;
            for (int j = 1; j > 0; j--) {
                res ^= b ^ c;
                b -= c - res ^ c * res;
            }
            res = Integer.rotateRight(c, h & 0x1f) - (b + h) * 223;
            int current = seed;
            // Operator precedence makes this (res + current) & 3.
            switch (res + current & 3) {
                case 0:
                    b += (h | c) ^ c & 0x6b;
                    break;
                case 1:
                    c = (res << (c & 0x1f)) - (current + res);
                    break;
                case 2:
                    c += Integer.bitCount(c) ^ c;
                    break;
                case 3:
                    res ^= (res | c) ^ res & 0x1e2 ^ Integer.rotateRight(res, b & 0x1f);
                    break;
                default:
                    c += c >> (res & 0x1f);
            }
            a = b + (c >>> (b & 0x1f));
            String key = ((values[i] == null) ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 27) - res ^ a) & 0x1f);

            // The key built above ends in the value 0 to 31 in hex, one or two digits long.
            Integer prev = map.get(key);
            map.put(key, prev != null ? prev + 1 : 1);
        }
        return map;
    }

    /**
     * Derives one byte per input byte from a seeded mixing state.
     * At most 32 bytes are processed.
     *
     * @param data input bytes
     * @param v    seed for the mixing state
     * @return new array of derived bytes
     */
    public byte[] scrambleBytes(byte[] data, int v) {
        int a = v ^ seed;
        int b = Integer.bitCount(a);
        int c = 336_987_461;
        int d = b ^ 0x14160545;
        // A null array gives an empty array, and only the first 32 bytes are processed.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = data[i];
            int base = c ^ (Integer.bitCount(c) ^ d) - (c + c) * 111;
            int current = seed;
            if ((d >>> (current & 0x1f)) >= base) {
                base += d + current + (d - current);
                d += (d + base) * 861;
            } else {
                a ^= (Integer.reverse(base) ^ d) - ((d | d) ^ d & 0x61);
            }
            // val is sign-extended before reverseBytes. For example, (byte) 0x80 becomes
            // 0xFFFFFF80, which reverses to 0x80FFFFFF.
            d ^= Integer.reverseBytes(val) ^ d ^ (d ^ base);
            for (int j = 0; j < 4; j++) {
                int cleared = base - base;
                base = cleared ^ (cleared ^ d);
            }
            a += (Integer.lowestOneBit(a) ^ d) + (base ^ base);
            c = base - ((a | base) ^ a & 0x2ae);
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 9) - d ^ a);
        }
        return out;
    }
}
