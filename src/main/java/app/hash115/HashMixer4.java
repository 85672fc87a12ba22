/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int grids into seeded
 * hashes, digests, bucket maps, split strings, printable strings and sorted hash arrays. Each
 * public method works on its own: it copies the instance seed into local running values (usually
 * state, h and k), carries them from one input element to the next, and builds each output from
 * them. Input is capped at 32 array elements or bytes, 64 characters, 16 rows of 16 cells, or 64
 * generated longs. Null arrays, strings and maps are read as empty. No method writes a field, so
 * the order of calls does not matter; results depend only on the arguments and seed, plus
 * HashMixer2's mapping in chainInt.
 */
package app.hash115;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer4 — mixing routines over ints, longs, doubles, bytes and strings.
 *
 * Every routine starts from the instance seed, caps its input (32 array
 * elements, 16x16 matrix cells or 64 characters) and runs a distinct
 * shift/xor/rotate mixing formula over it.
 *
 * Default instance seed: 658043
 */
public final class HashMixer4 {

    /**
     * Public and mutable: each method reads it on every call, so assigning a new value changes the
     * output of all later calls on this instance.
     */
    public int seed = 658043;
    /**
     * Final and assigned only in the constructor, so it stays fixed for the life of the instance.
     */
    public final long tag;

    /**
     * Takes no arguments; seed keeps its field default and only tag is set here.
     */
    public HashMixer4() {
        tag = 704994392L;
    }

    /** Groups the values into eight keyed buckets, each value masked with the running hash. */
    public Map<Integer, List<Integer>> groupIntoEight(int[] values) {
        // state and h carry from one value to the next, so each bucket and each stored mask
        // depends on every earlier value in the array.
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a055ea8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys in ascending order. A key appears only once some value
        // lands in it, so an unused bucket is absent rather than mapped to an empty list.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Three shifts by 8 move state left by 24 bits per value; bits pushed past bit 31
                // are lost.
                state <<= 8;
            }
            int rounds = 3;
            // Java precedence reads this as h ^ ((704994984 - h) - h * 704994984), because
            // subtraction and multiplication bind tighter than xor.
            int mixed = h ^ 704994984 - h - h * 704994984;
            int folded = mixed + (mixed - value + Integer.rotateLeft(704994984, 8));
            h = folded ^ folded + value + ((folded | 0x2a055ea8) ^ folded & 0x3c0);
            // The do-while runs its body three times, testing rounds as 3, 2 and 1.
            do {
                if (((state | rounds) ^ state & 0x9d) >= 18) {
                    h = h & 0x21e ^ (h | h);
                }
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit before %, so the key falls in 0..7. For
            // example, a mixed value of -5 becomes 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(704994984, 4) + h ^ state) & 0x7fffffff) % 8;
            // Creates each bucket's list on first use; values within a bucket stay in input order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ h rather than the raw value, using h as it stands after this value's
            // mixing.
            list.add(value ^ h);
        }
        return map;
    }

    /** Scales each value by a factor derived from its low bits and the running hash. */
    public double[] scaleDoubles(double[] values) {
        // state, h and k carry across elements, so each output factor depends on all earlier
        // values as well as the current one.
        int state = seed;
        int h = 704994473;
        int k = Integer.reverseBytes(state) ^ 0x2a055ca9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 (0x3FF0000000000000)
            // those bits are 0, so the sign, exponent and high mantissa bits do not reach the
            // mixing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = k * k ^ h - seed;
            int mixed = (h - (h ^ h) + state) * 609;
            int rounds = 2;
            // Post-decrement: the body runs twice and sees rounds as 1, then 0.
            while (rounds-- > 0) {
                if (((state | rounds) ^ state & 0x33b) == state) {
                    mixed = state ^ step;
                } else {
                    state = (state ^ Integer.reverseBytes(step)) + mixed * step;
                }
            }
            // The input's low five bits set the rotation distance of step, so nearby inputs can
            // steer k very differently.
            k = Integer.rotateRight(step, bits & 0x1f) - (mixed >> (seed & 0x1f));
            h = mixed ^ (mixed ^ k ^ ((mixed | state) ^ mixed & 0x374));
            // The factor is ((masked & 0x7f) + 1) / (|k| + 1). The numerator is 1..128 and the
            // denominator at least 1, so there is no division by zero, and casting k to double
            // before Math.abs keeps Integer.MIN_VALUE positive. Example: a masked value of 7 with
            // k = -3 gives 8 / 4 = 2, so 1.5 becomes 3.0. NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(h, 16) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Turns each int into a long and returns the running sums. */
    public long[] addAccum(int[] values) {
        // state, h and k carry from value to value, so each contribution to the sum depends on the
        // earlier values.
        int state = seed;
        int h = 704994916;
        int k = Integer.reverseBytes(state) ^ 0x2a055e64;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // acc runs across the loop, so out[i] is the sum of the first i + 1 contributions. Long
        // addition wraps on overflow without raising an error.
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + seed;
            // Four passes, each rebuilding step from the byte-reversed value, k and seed.
            for (int round = 0; round < 4; round++) {
                int swapped = Integer.reverseBytes(value) ^ k;
                step = swapped - (swapped - k - seed * k);
            }
            // A fresh two-slot scratch array per value, read by the loop below with round 0 and
            // then round 1.
            int[] pair = new int[2];
            int mixed = step ^ (Integer.reverseBytes(step) ^ step) - (Integer.lowestOneBit(h) ^ h);
            h -= h * k;
            // Precedence: mixed + (((k | h) ^ (k & 0x303)) - (value ^ k)); this is the one place
            // where value feeds state.
            state = mixed + (((k | h) ^ k & 0x303) - (value ^ k));
            pair[0] = k + h;
            pair[1] = h ^ state;
            for (int round = 0; round < 2; round++) {
                h -= state + state + (Integer.lowestOneBit(pair[round]) ^ state);
            }
            // Groups as ((long) X << 32) ^ (h & 0xffffffffL): X fills the high word and h the low
            // word. The mask stops a negative h from sign-extending into the high word; for
            // example, h = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            acc += (long) (Integer.rotateLeft(h, 7) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /** Counts the characters, read from the end, into nine weighted buckets. */
    public int[] prefixDigest(String text) {
        // state, h and k carry across characters, so a character's bucket depends on the
        // characters read before it.
        int state = seed;
        int h = 704994556;
        int k = Integer.reverse(state) ^ 0x2a055cfc;
        // A null text is read as the empty string, which gives nine zero counts.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, and they are read from index length - 1 down to
        // 0. For a 100-character string the loop starts at index 63 and never reads 64..99.
        int length = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int mixed = h ^ k ^ c;
            state += mixed;
            // The low two bits of mixed pick which running value this character updates.
            switch (mixed & 3) {
                case 0:
                    k ^= seed ^ state;
                    break;
                case 1:
                    state = state & 0x392 ^ (state | h);
                    break;
                case 2:
                    h ^= (k + state) * 303;
                    break;
                case 3:
                    k = Integer.rotateLeft(k, state & 0x1f);
                    break;
                default:
                    state ^= (Integer.reverse(h) ^ k) + (c + h) * 827;
                    break;
            }
            for (int round = 0; round < 3; round++) {
                // For non-negative h this test holds, because an unsigned right shift cannot grow
                // the value. For negative h it holds only when h's low five bits are 0, since any
                // real shift makes the result non-negative.
                if (h >>> (h & 0x1f) <= h) {
                    h ^= (Integer.reverseBytes(k) ^ k) + (Integer.lowestOneBit(k) ^ h);
                } else {
                    h += h - state;
                }
            }
            // Precedence: ((seed | h) ^ (h & 0x56)) - (reverseBytes(state) ^ h).
            int step = ((seed | h) ^ h & 0x56) - (Integer.reverseBytes(state) ^ h);
            k = step - (Integer.reverse(seed) ^ h ^ Integer.rotateRight(state, step & 0x1f));
            // The bucket is 0..8 after the sign is cleared. The weight (k & 3) + 1 adds 1 to 4, so
            // the counts total between the number of characters read and four times that; for
            // example, k ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return counts;
    }

    /** Splits the reversed string into chunks wherever the hash has bit 2 clear. */
    public String[] chunkParts(String text) {
        // state, h and k carry across characters, so each split point depends on all the
        // characters read so far.
        int state = seed;
        int h = 704995282;
        int k = Integer.reverse(state) ^ 0x2a055fd2;
        if (text == null) {
            text = "";
        }
        // Like prefixDigest, it walks the first 64 characters backwards, so the parts hold
        // reversed text.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // Precedence: h + state + (bitCount(h) ^ state).
            h = h + state + (Integer.bitCount(h) ^ state);
            int mixed;
            // The arithmetic shift keeps h's sign; the first branch runs whenever the shifted h
            // differs from k.
            if (h >> (k & 0x1f) != k) {
                mixed = k + Integer.rotateLeft(h, state & 0x1f);
                state -= state - state;
            } else {
                mixed = k - (k + h);
            }
            int step = state - (mixed - state + Integer.rotateRight(state, seed & 0x1f));
            k = mixed * step;
            // (step ^ h) & 3 picks the case. Case 0 changes only step, case 1 changes k, case 2
            // scales step by seed, and value 3 shifts h.
            switch ((step ^ h) & 3) {
                case 0:
                    step = (k | c) ^ k & 0x111;
                    break;
                case 1:
                    k -= (seed ^ k) + (step + c);
                    break;
                case 2:
                    step *= seed;
                    break;
                default:
                    // Unsigned shift by k & 0x1f; a distance of 0 leaves h unchanged.
                    h >>>= k & 0x1f;
                    break;
            }
            state = step ^ ((step | c) ^ step & 0x101) ^ (h + h) * 775;
            // The character is appended before the test, so each part holds at least one character
            // and a split falls after the current character.
            builder.append(c);
            // A part closes when bit 2 of the mixed value is clear. Example: "abc" is read as c,
            // b, a, and a split after c alone gives ["c", "ba"].
            if (((Integer.rotateLeft(h, 17) - k ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any trailing characters that no split closed. Empty or null text gives an empty
        // array, not an array holding an empty string.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Weights each value by a factor derived from its low bits and the running hash. */
    public double[] weightDoubles(double[] values) {
        // Follows the same per-element pattern as scaleDoubles, with different mixing and a
        // rotation of 31 in the final factor.
        int state = seed;
        int h = 704994917;
        int k = Integer.bitCount(state) ^ 0x2a055e65;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The low 32 bits of the double's bit pattern; they feed state here and set the shift
            // just below.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Arithmetic right shift of k by h's low five bits.
            int shifted = k >> (h & 0x1f);
            // Precedence: ((state + bits) - shifted) ^ shifted.
            state = state + bits - shifted ^ shifted;
            int shift = bits & 0x1f;
            int mixed = k << shift ^ (state + state) * 499;
            // Four passes. Each one either adds k to state or grows mixed, depending on whether a
            // rotation of state is below mixed.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(state, seed & 0x1f) < mixed) {
                    state += k;
                } else {
                    mixed += Integer.rotateLeft(k, state & 0x1f) + (seed + mixed) * 489;
                }
            }
            // Four rotation sources, each cut to 0..31 by & 0x1f in the loop below.
            int[] rotations = {mixed >>> shift, (state + bits) * 271, k ^ bits, mixed ^ state};
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateLeft(state, rotations[round] & 0x1f);
            }
            h = (state ^ bits) + (state ^ state) ^ mixed;
            // The same factor form as in scaleDoubles: numerator 1..128 from the masked hash,
            // denominator |k| + 1 taken in double.
            out[index] = values[index] * (((Integer.rotateLeft(h, 31) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Maps each character to a printable character from the running hash. */
    public String scrambleString(String text) {
        // state, h and k carry across characters, so each output character depends on every
        // earlier input character; the output has one character per character read.
        int state = seed;
        int h = 704995176;
        int k = Integer.reverseBytes(state) ^ 0x2a055f68;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads forward from index 0, unlike the reverse-reading string methods.
            char c = text.charAt(index);
            // Precedence: h ^= ((state - (h >> (seed & 0x1f))) ^ bitCount(k)) ^ (h - h).
            h ^= state - (h >> (seed & 0x1f)) ^ Integer.bitCount(k) ^ h - h;
            int rotated = Integer.rotateLeft(k, k & 0x1f);
            int doubled = (k + k) * 33;
            int shift = doubled & 0x1f;
            // Four passes that feed rotated back into itself; int overflow wraps.
            for (int round = 0; round < 4; round++) {
                rotated += rotated * rotated - (doubled + rotated) * 371;
            }
            // The character enters only here, multiplied by h, so a '\0' character adds nothing
            // through that product.
            k = doubled + (c * h - Integer.rotateRight(doubled, shift)) - (rotated + h) * 177;
            state = rotated - ((seed + h) * 883 ^ Integer.rotateRight(rotated, rotated & 0x1f));
            // & 0x3f gives 0..63, and + 32 moves it into 32..95, the range from space through
            // underscore; for example, 33 becomes 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(h, 28) + k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes each int with the running hash. */
    public int[] mixInts(int[] values) {
        // There is no separate k here; h and state carry from value to value.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2a055ebc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Rotates the fixed constant by seed's low five bits; the amount is the same for every
            // value in one call.
            int rotated = h - Integer.rotateRight(704995004, seed & 0x1f);
            // Precedence: (rotated - ((seed | rotated) ^ (rotated & 0xf0))) ^ (value * state).
            int mixed = rotated - ((seed | rotated) ^ rotated & 0xf0) ^ value * state;
            int shifted = mixed + 704995004;
            // When the product differs from 17, state is squared and shifted is rebuilt from
            // mixed; otherwise shifted keeps mixed + 704995004.
            if (shifted * 377 != 17) {
                state *= state;
                shifted = (mixed | mixed) ^ mixed & 0x39f;
            }
            h = mixed ^ shifted;
            // Precedence: (rotateLeft(704995004, 31) - h) ^ state.
            out[index] = Integer.rotateLeft(704995004, 31) - h ^ state;
        }
        return out;
    }

    /** Hashes a single int. */
    public int twistInt(int value) {
        // The value enters through base, through k and through the branch choice below.
        int base = seed ^ value;
        int h = Integer.reverse(base) ^ 0x2a055dad;
        int k = base - (704994733 + value) * 499;
        // Left shift of h by k's low five bits; the bits pushed out are lost before the constants
        // are added.
        int acc = 704994733 + ((h << (k & 0x1f)) - (seed + 704994733));
        int rounds = 1;
        // Post-decrement with rounds = 1: the body runs once and sees rounds as 0.
        while (rounds-- > 0) {
            if (k - acc < rounds) {
                acc += k ^ k;
            } else {
                h = k * acc - (acc >>> (seed & 0x1f));
            }
        }
        int folded;
        // acc * acc can wrap to any int, even a negative one, so this is not a plain magnitude
        // test on acc.
        if (acc * acc > value) {
            int shift = value & 0x1f;
            folded = acc ^ h >> shift;
            // Only the first branch changes k; it subtracts folded shifted by the value's low five
            // bits.
            k -= folded << shift;
        } else {
            folded = acc * k + (value + h) * 645;
        }
        // The sum is rotated left by 30 before the outer xor with k and then h.
        return Integer.rotateLeft(((folded | folded) ^ folded & 0x27b) + (seed + k) * 611, 30) ^ k ^ h;
    }

    /** Hashes the ints, then insertion-sorts the hashes, descending if asked. */
    public int[] insertionSort(int[] values, boolean descending) {
        // Two phases: the first loop writes one hash per value, and the second sorts out in place.
        // The sorted hashes are returned, not the input values.
        int state = seed;
        int h = 704995379;
        int k = Integer.reverseBytes(state) ^ 0x2a056033;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // An arithmetic shift of state by h's low five bits chooses between growing h and
            // lowering state.
            if (state >> (h & 0x1f) > 1) {
                h += state + state;
            } else {
                state -= Integer.rotateRight(k, 1);
            }
            state += (state + h) * 491;
            // Precedence: (h + k) ^ (k - seed) ^ value.
            int mixed = h + k ^ k - seed ^ value;
            for (int round = 0; round < 4; round++) {
                // Four rounds, each folding state back into itself and subtracting bitCount(mixed)
                // ^ mixed.
                state = (state ^ (k + state ^ (state + state) * 27)) - (Integer.bitCount(mixed) ^ mixed);
            }
            h = (mixed >> (mixed & 0x1f)) + ((k | state) ^ k & 0x21c);
            k += (seed + state) * 431;
            out[index] = Integer.rotateLeft(h, 25) - k ^ state;
        }
        // Insertion sort over at most 32 entries: each entry moves left past larger neighbours, or
        // smaller ones when descending. The comparisons are strict, so equal values keep their
        // order. Example: [3, 1, 2] ascending becomes [1, 3, 2] after index 1 and [1, 2, 3] after
        // index 2.
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int j;
            for (j = index - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot whose left neighbour stayed put; j is -1 when current
            // belongs at the front.
            out[j + 1] = current;
        }
        return out;
    }

    /** Maps each character to a printable character from the running hash. */
    public String encodeString(String text) {
        // Has the same shape as scrambleString, with its own update rules and a rotation of 11 in
        // the output character.
        int state = seed;
        int h = 704994478;
        int k = Integer.reverseBytes(state) ^ 0x2a055cae;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // Precedence: rotateLeft(state, seed & 0x1f) - (h * k).
            int mixed = Integer.rotateLeft(state, seed & 0x1f) - h * k;
            // Precedence: k -= (h + h) ^ (k << (h & 0x1f)).
            k -= h + h ^ k << (h & 0x1f);
            int rounds = 4;
            // Post-decrement: the body runs four times and sees rounds as 3, 2, 1 and 0.
            while (rounds-- > 0) {
                if (h << (seed & 0x1f) > rounds) {
                    mixed += Integer.reverseBytes(k) ^ h ^ (seed ^ h);
                } else {
                    h -= (mixed >>> (rounds & 0x1f)) - Integer.rotateRight(h, mixed & 0x1f);
                }
            }
            // highestOneBit(c) keeps only the character's top set bit, or 0 for '\0'; the first
            // branch runs only when that bit xored with mixed is exactly 19.
            if ((Integer.highestOneBit(c) ^ mixed) == 19) {
                k ^= h >>> (seed & 0x1f);
                h += (seed | k) ^ k & 0x1ec;
            } else {
                mixed -= k + h ^ ((h | h) ^ h & 0xf5);
            }
            // Precedence: mixed - ((k - seed) - c * mixed); this is where the character itself
            // enters state.
            state = mixed - (k - seed - c * mixed);
            builder.append((char) (((Integer.rotateLeft(h, 11) - k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Maps each character, read from the end, to a printable character. */
    public String diffuseReverse(String text) {
        // state, h and k carry across characters, so each output character depends on the
        // characters after it in the text, since those are read first.
        int state = seed;
        int h = 704994764;
        int k = Integer.bitCount(state) ^ 0x2a055dcc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards, so the first output character comes from
            // index length - 1.
            char c = text.charAt(length - 1 - index);
            int mixed = h ^ k - k + (k - seed);
            // The rotation distance comes from the character's low five bits, so the order of the
            // characters changes state.
            state ^= Integer.rotateRight(state, c & 0x1f) + ((mixed | k) ^ mixed & 0x106);
            // Since k ^ k is 0, shifted equals mixed, and each pass sets mixed to mixed * 171 (1 +
            // 2 * 85). Two passes multiply it by 29241, with int wraparound.
            for (int round = 0; round < 2; round++) {
                int shifted = mixed - (k ^ k);
                mixed = shifted + (shifted + shifted) * 85;
            }
            int step = mixed - ((state + seed) * 711 - (seed + mixed));
            // The product with c makes h 0 for a '\0' character.
            h = (step - ((state ^ k) - Integer.rotateRight(state, step & 0x1f))) * c;
            int rounds = 3;
            // The do-while runs three times, with rounds at 3, 2 and 1; rounds also scales the k
            // subtracted from state.
            do {
                k -= state >>> (k & 0x1f) ^ state - seed;
                state -= k * rounds + (k ^ k);
            } while (--rounds > 0);
            builder.append((char) (((Integer.rotateLeft(h, 2) - k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Groups the values into eleven keyed buckets, each value masked with the running hash. */
    public Map<Integer, List<Integer>> groupIntoEleven(int[] values) {
        // state and h carry across values; the bucket and the stored mask both depend on the
        // values before.
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h = 704995172;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Rotates state by its own low five bits.
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            h += Integer.lowestOneBit(rotated) ^ h;
            // Compares rotated with rotated xored with seed's bit count. The first branch folds
            // value into rotated, while the else branch updates only h.
            if ((Integer.bitCount(seed) ^ rotated) >= rotated) {
                rotated = rotated
                        - ((Integer.highestOneBit(seed) ^ rotated) + ((rotated | value) ^ rotated & 0x13e))
                        - (((h | value) ^ h & 0x11f) + ((h | h) ^ h & 0x385));
            } else {
                h += rotated - seed - (Integer.bitCount(rotated) ^ h);
            }
            int mixed = rotated
                    + ((Integer.highestOneBit(seed) ^ rotated) - Integer.rotateLeft(rotated, rotated & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Two passes of state ^= state - seed; state's next value depends only on its
                // current value and seed.
                state ^= state - seed;
            }
            // % 11 after clearing the sign bit gives a key in 0..10; for example, a masked value
            // of 25 lands in bucket 3.
            int bucket = ((Integer.rotateLeft(h, 30) - mixed ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ mixed, using this value's mixed.
            list.add(value ^ mixed);
        }
        return map;
    }

    /** Folds the longs into one long hash. */
    public long foldLongs(long[] values) {
        // state, h and k carry across elements, and only the final values form the result.
        int state = seed;
        int h = 704994864;
        int k = Integer.bitCount(state) ^ 0x2a055e30;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds a long into 32 bits by xoring its high half into its low half; for
            // 0x0000000100000002 this gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            h += k - state;
            // The case comes from k rotated by seed's low bits; values 2 and 3 both take the
            // default branch.
            switch (Integer.rotateLeft(k, seed & 0x1f) & 3) {
                case 0:
                    h -= seed + state;
                    break;
                case 1:
                    // lowestOneBit isolates folded's lowest set bit, or gives 0 when folded is 0.
                    state ^= Integer.lowestOneBit(folded);
                    break;
                default:
                    h ^= Integer.bitCount(state) ^ state;
                    break;
            }
            int mixed = k - (h - state);
            int scaled = (seed + mixed) * 823;
            // The folded value's low five bits set the rotation of scaled, so the input steers k
            // here.
            k = mixed + (Integer.rotateLeft(scaled, folded & 0x1f) + seed * mixed);
            state = (Integer.lowestOneBit(scaled) ^ k) + (folded + k);
        }
        // The high word comes from (rotateLeft(h, 12) + k) ^ state and the low word from h read
        // unsigned.
        return (long) (Integer.rotateLeft(h, 12) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Counts the trimmed strings, each keyed with a hex digit from the running hash. */
    public Map<String, Integer> tallyStrings(String[] texts) {
        // state, h and k carry across the array, so the same string at two positions can get
        // different suffixes and thus separate keys.
        int state = seed;
        int h = 704995367;
        int k = Integer.bitCount(state) ^ 0x2a056027;
        int size = texts == null ? 0 : Math.min(texts.length, 32);
        // LinkedHashMap keeps the keys in first-seen order.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String text = texts[index];
            // A null string hashes as 0 and is keyed below from an empty string.
            int hash = text == null ? 0 : text.hashCode();
            int mixed = k - (seed + state);
            state += Integer.rotateRight(mixed, h & 0x1f);
            int tally = 1;
            // The low two bits of a scaled state pick one of four updates.
            switch ((state + state) * 361 & 3) {
                case 0:
                    state -= Integer.rotateRight(state, mixed & 0x1f);
                    break;
                case 1:
                    state -= h * mixed + (mixed ^ h);
                    break;
                case 2:
                    mixed -= hash ^ h;
                    break;
                default:
                    h ^= Integer.reverseBytes(state) ^ h;
                    break;
            }
            // Precedence: (mixed ^ h) - (lowestOneBit(seed) ^ h).
            k = (mixed ^ h) - (Integer.lowestOneBit(seed) ^ h);
            for (int round = 0; round < 4; round++) {
                // Since (k | k) is k and & binds before ^, the test is k ^ (k & 0x84) != k, which
                // is true exactly when k has bit 2 or bit 7 set.
                if (((k | k) ^ k & 0x84) != k) {
                    h += k ^ h ^ ((state | state) ^ state & 0x2af);
                } else {
                    k = (k ^ k) - (state << (h & 0x1f));
                }
            }
            // & 0x1f gives a suffix of 0..31, which toHexString writes as one or two digits, "0"
            // to "1f"; "  pear " with suffix 26 becomes "pear1a". Different strings can share a
            // key: "a" with 17 and "a1" with 1 both give "a11".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x1f);
            // A repeated key raises its count by one; the first time a key is seen it stores 1.
            Integer seen = map.get(key);
            if (seen != null) {
                tally = 1 + seen;
            }
            map.put(key, tally);
        }
        return map;
    }

    /** Hashes a single int. */
    public int foldInt(int value) {
        // Uses no loop over input; the value enters through base at the start.
        int base = value ^ seed;
        int h = 704994597;
        int k = Integer.reverse(base) ^ 0x2a055d25;
        int rounds = 2;
        // The do-while runs twice, with rounds 2 and then 1.
        do {
            // Precedence: h ^ k ^ rotateLeft(h, h & 0x1f) ^ (base - k).
            h = h ^ k ^ Integer.rotateLeft(h, h & 0x1f) ^ base - k;
        } while (--rounds > 0);
        // (base + base) * 337 equals base * 674 modulo 2^32, which is always even.
        int doubled = (base + base) * 337;
        int mixed = k ^ (doubled + seed) * 519 - Integer.rotateLeft(k, seed & 0x1f);
        int folded = (mixed ^ mixed << (h & 0x1f)) - (((seed | h) ^ h & 0x9f) + (doubled >>> (doubled & 0x1f)));
        // Precedence: doubled ^ (rotateLeft(h, 21) + folded).
        return doubled ^ Integer.rotateLeft(h, 21) + folded;
    }

    /** Hashes a single int. */
    public int stirInt(int value) {
        // The value enters through base, and later again through the rotation distance.
        int base = seed ^ value;
        int h = Integer.reverseBytes(base) ^ 0x2a056026;
        int k = base - (h + h) * 245;
        int rounds = 3;
        // Post-decrement: the body runs three times and sees rounds as 2, 1 and 0, using it as a
        // multiplier.
        while (rounds-- > 0) {
            k = (k ^ ((0x2a056026 | k) ^ ((k | h) ^ k & 0x341))) * rounds + (Integer.highestOneBit(h) ^ 0x2a056026);
        }
        // The value's low five bits set the rotation of k.
        int rotated = (k ^ k) + Integer.rotateLeft(k, value & 0x1f);
        // The shift by rotated's low bits and the rotation by 28 happen before h is subtracted;
        // the final ^ k is the outermost step.
        return Integer.rotateLeft(rotated << (rotated & 0x1f) ^ rotated - k ^ rotated, 28) - h ^ k;
    }

    /** Counts the characters, read from the end, into nine weighted buckets. */
    public int[] tallyChars(String text) {
        // state, h and k carry across characters, as in prefixDigest, but with different updates
        // and a rotation of 17 for the bucket.
        int state = seed;
        int h = 704994711;
        int k = Integer.bitCount(state) ^ 0x2a055d97;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < length; index++) {
            // Walks the first 64 characters backwards, like prefixDigest.
            char c = text.charAt(length - 1 - index);
            int mixed = h ^ Integer.rotateLeft(h, seed & 0x1f);
            int rounds = 3;
            do {
                // state ^= reverse(mixed) ^ state sets state to reverse(mixed), since state
                // cancels itself. Across the three passes, k loses mixed ^ 3, mixed ^ 2 and mixed
                // ^ 1.
                state ^= Integer.reverse(mixed) ^ state;
                k -= mixed ^ rounds;
            } while (--rounds > 0);
            h = mixed ^ ((state + c) * 629 ^ ((seed | k) ^ k & 0x325));
            int step = k * k + ((state ^ h + h) << (h & 0x1f));
            int shifted = h + c;
            // lane is the low two bits of h + c. Lane 0 replaces k with h squared. Lane 1 sets
            // step to c ^ ((k + h) * 445), because the xor with step cancels. Lanes 2 and 3 xor
            // step with shifted and a mask of h.
            int lane = shifted & 3;
            if (lane != 0) {
                step ^= lane != 1 ? shifted ^ ((h | h) ^ h & 0xa2) : step ^ c ^ (k + h) * 445;
            } else {
                k = h * h;
            }
            state = (Integer.reverse(k) ^ step ^ ((c | step) ^ step & 0x1af)) + step;
            // Bucket 0..8 with weight 1..4, as in prefixDigest.
            counts[((Integer.rotateLeft(h, 17) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return counts;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // The result is a new LinkedHashMap in the input map's iteration order; a null map gives
        // it back empty.
        int state = seed;
        int h = 704995180;
        int k = Integer.reverseBytes(state) ^ 0x2a055f6c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            // A null prefix is treated as empty, so keys get only the hex suffix.
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the entry is kept under that text;
            // the value below is handled the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 2;
            do {
                // k + h != h is true whenever k is non-zero, and then k becomes 2k - h.
                if (k + h != h) {
                    k += k - h;
                } else {
                    state -= state + k ^ (seed ^ h);
                }
            } while (--rounds > 0);
            int stateShift = state & 0x1f;
            h ^= Integer.rotateLeft(state, stateShift);
            int mixed = k - ((Integer.reverse(state) ^ k) - (k ^ k));
            int hShift = h & 0x1f;
            // Compares state rotated by h's low bits with h. The first branch builds mixed from
            // several rotations, while the else branch resets h to state - mixed.
            if (Integer.rotateLeft(state, hShift) == h) {
                mixed = Integer.rotateLeft(mixed, hShift) + (mixed + state)
                        - (Integer.rotateRight(state, stateShift) + Integer.rotateLeft(h, hash & 0x1f));
            } else {
                h = state - mixed;
            }
            int sum = mixed + h;
            // Precedence: sum + (((hash | sum) ^ (sum & 0x10e)) - (sum << (h & 0x1f))); the key's
            // hash enters the running values here.
            k = sum + (((hash | sum) ^ sum & 0x10e) - (sum << (h & 0x1f)));
            int scaled = (k + state) * 251;
            state = state ^ Integer.bitCount(seed) ^ scaled;
            // toHexString prints the int as unsigned with no leading zeros, 1 to 8 digits; -1
            // gives "ffffffff". If two entries produce the same new key, the later value replaces
            // the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes two ints together. */
    public int mergeInts(int a, int b) {
        // a and b enter base only as a ^ b, so swapping them leaves base unchanged. The shift
        // below reads a alone, though, so the result still depends on the argument order.
        int base = b ^ a ^ seed;
        int h = 704995022;
        int k = Integer.reverse(base) ^ 0x2a055ece;
        Integer.rotateRight(base, k & 0x1f);
        // Four rounds, each subtracting k ^ base ^ ((seed + k) * 697) from h.
        for (int round = 0; round < 4; round++) {
            h -= k ^ base ^ (seed + k) * 697;
        }
        int mixed = k - (((k | h) ^ k & 0x345) + (Integer.highestOneBit(h) ^ h));
        // A left shift by a's low five bits drops base's top bits.
        int shifted = base << (a & 0x1f);
        return shifted ^ Integer.rotateLeft(Integer.rotateLeft(shifted, mixed & 0x1f) ^ h, 14) ^ mixed;
    }

    /** Splits the reversed string into chunks wherever the hash has bit 2 clear. */
    public String[] chunkSplit(String text) {
        // Uses the same split rule and reversed reading as chunkParts, with different mixing and a
        // rotation of 27 in the test.
        int state = seed;
        int h = 704995338;
        int k = Integer.reverseBytes(state) ^ 0x2a05600a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // Each character enters state here before the inner rounds.
            state = (state ^ c) + (k - h);
            int rounds = 2;
            // The do-while runs twice, with rounds 2 and then 1.
            do {
                if ((seed ^ state) == 18) {
                    h ^= state - c;
                } else {
                    // reverseBytes moves the small counter into the top byte; for example, 2
                    // becomes 0x02000000.
                    h = Integer.reverseBytes(rounds) ^ state;
                }
            } while (--rounds > 0);
            h = Integer.reverse(h) ^ state;
            Integer.rotateLeft(state, h & 0x1f);
            // Four rounds, each adding h * h plus highestOneBit(h) ^ state.
            for (int round = 0; round < 4; round++) {
                state += h * h + (Integer.highestOneBit(h) ^ state);
            }
            builder.append(c);
            // A part closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 27) - k ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes a single int. */
    public int churnInt(int value) {
        // Uses no loop over input; the value enters through base, from which k, mixed and shift
        // all derive.
        int[] parts = new int[3];
        int base = value ^ seed;
        int h = 704994476;
        int k = Integer.bitCount(base) ^ 0x2a055cac;
        // Precedence: base ^ ((k + k) - (0x2a055cac ^ base)).
        int mixed = base ^ k + k - (0x2a055cac ^ base);
        int shift = mixed & 0x1f;
        // The chained assignment gives shifted and parts[0] the same value, mixed >>> shift.
        int shifted = parts[0] = mixed >>> shift;
        parts[1] = 809767824;
        parts[2] = 704994476 << (seed & 0x1f);
        // Each of the three parts folds into h, and shifted is added again on every pass.
        for (int index = 0; index < 3; index++) {
            h += (parts[index] ^ h) + shifted;
        }
        int rotated = h + Integer.rotateLeft(h, shift);
        int folded = ((rotated | mixed) ^ rotated & 0xfc) + (rotated ^ Integer.reverse(k));
        // Two rounds that compare (k + mixed) * 649 with the round number, 0 and then 1.
        for (int round = 0; round < 2; round++) {
            if ((k + mixed) * 649 < round) {
                folded += k - k;
            } else {
                folded = k - folded ^ folded;
            }
        }
        // Precedence: mixed ^ (rotateLeft(folded, 15) - k).
        return mixed ^ Integer.rotateLeft(folded, 15) - k;
    }

    /** Rescales each value by a factor derived from its low bits and the running hash. */
    public double[] rescaleDoubles(double[] values) {
        // state, h and k carry across elements, with the same output factor form as scaleDoubles
        // and a rotation of 21.
        int state = seed;
        int h = 704995338;
        int k = Integer.reverse(state) ^ 0x2a05600a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = h - ((state | state) ^ state & 0x3e0 ^ h + seed);
            // The first branch runs only when state - seed equals the low 32 bits of the input.
            if (state - seed == bits) {
                h = k ^ bits;
                state -= (k + k) * 37;
            } else {
                h = mixed + ((state ^ bits) + (state - bits));
            }
            for (int round = 0; round < 2; round++) {
                // state * state == state holds modulo 2^32 only when state is 0 or 1.
                if (state * state == state) {
                    state ^= h * bits + (state >>> (h & 0x1f));
                } else {
                    k += Integer.rotateLeft(state, round & 0x1f) - (h + state) * 721;
                }
            }
            // Precedence: (state + (state * k + bits * h)) ^ ((k << (k & 0x1f)) + (h >> (seed &
            // 0x1f))).
            state = state + (state * k + bits * h) ^ (k << (k & 0x1f)) + (h >> (seed & 0x1f));
            out[index] = values[index] * (((Integer.rotateLeft(h, 21) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Hashes two ints together. */
    public int fusePair(int a, int b) {
        // a and b meet in base as a ^ b, but a also enters k and a rotation distance, so swapping
        // the arguments changes the result.
        int base = b ^ a ^ seed;
        int h = Integer.reverse(base) ^ 0x2a055ef9;
        int k = base + (Integer.rotateLeft(h, h & 0x1f) ^ 704995065 - a);
        // Precedence: 704995065 - (((h + h) * 909) + (0x2a055ef9 ^ k)).
        int spread = 704995065 - ((h + h) * 909 + (0x2a055ef9 ^ k));
        int mixed = k - ((k + k) * 343 ^ k - seed);
        // Three rounds. Each one grows h or xors spread with seed * mixed, depending on how mixed
        // ^ seed compares with h.
        for (int round = 0; round < 3; round++) {
            if ((mixed ^ seed) > h) {
                h += (h + mixed) * 633 + Integer.rotateRight(spread, a & 0x1f);
            } else {
                spread ^= seed * mixed;
            }
        }
        // Two shift sources, each cut to 0..31 in the loop below.
        int[] rotations = {Integer.rotateLeft(h, h & 0x1f), spread * mixed};
        for (int round = 0; round < 2; round++) {
            mixed ^= (h >>> (rotations[round] & 0x1f)) + Integer.rotateRight(spread, spread & 0x1f);
        }
        return Integer.rotateLeft(spread, 13) ^ mixed ^ h;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // target enters base, so the running hash that is compared against target also depends on
        // target.
        int base = seed ^ target;
        int h = 704994737;
        int k = Integer.bitCount(base) ^ 0x2a055db1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no position matches, including for null or empty input.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            h ^= base ^ k ^ (Integer.lowestOneBit(base) ^ k);
            // Precedence: base ^ (rotateRight(base, base & 0x1f) - (base << (value & 0x1f))).
            int mixed = base ^ Integer.rotateRight(base, base & 0x1f) - (base << (value & 0x1f));
            for (int round = 0; round < 2; round++) {
                if ((k + h) * 389 != 12) {
                    mixed -= ((mixed | h) ^ mixed & 0x185) + Integer.rotateRight(mixed, mixed & 0x1f);
                } else {
                    h += (mixed + h) * 93;
                }
            }
            // Precedence: mixed ^ (((value | mixed) ^ (mixed & 0x367)) + (k - k)).
            int folded = mixed ^ ((value | mixed) ^ mixed & 0x367) + (k - k);
            k -= ((seed | folded) ^ folded & 0x1ef) + (h - h);
            base = folded ^ (h ^ folded) - (folded ^ k);
            // The loop keeps scanning after a match and overwrites found, so the last matching
            // index wins; indexes past 31 are never checked.
            if ((Integer.rotateLeft(h, 29) ^ base ^ k) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Hashes a single int. */
    public int blendInt(int value) {
        // Uses no loop over input; the value picks the case below and enters several sums.
        int base = seed ^ value;
        int h = 704995034;
        int k = Integer.reverse(base) ^ 0x2a055eda;
        // (704995034 - value) & 3 picks the case; 2 and 3 both take the default branch.
        switch (704995034 - value & 3) {
            case 0:
                base = (base + k) * 269;
                break;
            case 1:
                base += seed * k;
                break;
            default:
                // Precedence: k -= ((k | base) ^ (k & 0x328)) ^ (k >>> 26).
                k -= (k | base) ^ k & 0x328 ^ k >>> 26;
                break;
        }
        int mixed = k + ((seed + k) * 883 - (base + value) * 203);
        int folded = base ^ (Integer.reverseBytes(base) ^ mixed) - (base - base);
        for (int round = 0; round < 2; round++) {
            h ^= mixed + folded;
        }
        // Precedence: (mixed + (highestOneBit(value) ^ mixed)) ^ ((h + folded) * 913 - (folded +
        // value)).
        int step = mixed + (Integer.highestOneBit(value) ^ mixed) ^ (h + folded) * 913 - (folded + value);
        // Precedence: rotateLeft(h, 11) ^ (folded - (value + step)) ^ step.
        return Integer.rotateLeft(h, 11) ^ folded - (value + step) ^ step;
    }

    /** Folds the longs into one long hash. */
    public long reduceLongs(long[] values) {
        // state, h and k carry across elements, and only their final values form the result.
        int state = seed;
        int h = 704995026;
        int k = Integer.bitCount(state) ^ 0x2a055ed2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long's high half into its low half, as in foldLongs.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                if (((k | round) ^ k & 0x2a0) >= state) {
                    state = ((seed | k) ^ k & 0x292) + (state - folded);
                } else {
                    // lowestOneBit(round) is 0 for round 0 and 1 for round 1.
                    h += Integer.lowestOneBit(round) ^ k;
                }
            }
            // Precedence: h ^= state ^ reverse(seed) ^ (h * folded).
            h ^= state ^ Integer.reverse(seed) ^ h * folded;
            state = k + k + (h >>> (folded & 0x1f));
        }
        // The high word comes from (rotateLeft(h, 19) + k) ^ state and the low word from h read
        // unsigned.
        return (long) (Integer.rotateLeft(h, 19) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Splits the reversed string into chunks wherever the hash has bit 1 clear. */
    public String[] markSplit(String text) {
        // Reads the first 64 characters backwards, like chunkParts, but closes a part on bit 1
        // instead of bit 2.
        int state = seed;
        int h = 704994611;
        int k = Integer.bitCount(state) ^ 0x2a055d33;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // Compares the running k minus the character code with 10.
            if (k - c == 10) {
                k ^= Integer.rotateLeft(k, seed & 0x1f);
                h += (k | state) ^ k & 0x2c3;
            } else {
                state ^= state * k - ((k | c) ^ k & 0x14d);
            }
            state = state - ((h | k) ^ h & 0x187) - ((k | c) ^ k & 0x192);
            // Every character updates k as k ^ ((k + c) * 73).
            k ^= (k + c) * 73;
            int rotated = h + Integer.rotateRight(k, k & 0x1f);
            h = rotated - ((Integer.reverse(seed) ^ rotated) - (k ^ rotated));
            builder.append(c);
            // A part closes when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 4) + k ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes an int after passing it through HashMixer2. */
    public int chainInt(int value) {
        // Builds a new HashMixer2 on each call and uses its mixInt result in place of value, so
        // this result also depends on that class.
        int mapped = new HashMixer2().mixInt(value);
        int base = seed ^ mapped;
        int h = Integer.reverseBytes(base) ^ 0x2a056004;
        // Precedence: base + (((0x2a056004 | mapped) ^ 4) + (base + base)).
        int k = base + (((0x2a056004 | mapped) ^ 4) + (base + base));
        int doubled = h + (h ^ h);
        int mixed = 704995332 + (doubled - mapped ^ Integer.rotateLeft(704995332, doubled & 0x1f));
        int shifted = mixed >> (k & 0x1f) ^ (doubled ^ mixed);
        int step = (mixed ^ k) - (seed + k) * 213 ^ mixed;
        // Precedence: k ^ (rotateLeft(..., 12) + shifted).
        return k ^ Integer.rotateLeft(step + k ^ ((step | shifted) ^ step & 0x368), 12) + shifted;
    }

    /** Hashes a string, read from the end, together with an int. */
    public int hashStringSeeded(String input, int seedValue) {
        // seedValue enters only here, xored with the instance seed.
        int base = seedValue ^ seed;
        int h = Integer.reverseBytes(base) ^ 0x2a055ca9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            // Walks the first 64 characters backwards.
            char c = input.charAt(length - 1 - index);
            // Subtracts a fixed term and adds back ((h | c) ^ (h & 0x8d)).
            h -= (Integer.lowestOneBit(704994473) ^ 0x2a055ca9) - ((h | c) ^ h & 0x8d);
            // Two passes, each xoring h with seed and the bit-reversed character mixed with base,
            // then growing base.
            for (int round = 0; round < 2; round++) {
                int reversed = Integer.reverse(c) ^ base;
                h = h ^ seed ^ reversed;
                base += (base | base) ^ base & 0x1a6;
            }
            int mixed = base - Integer.rotateLeft(h, h & 0x1f);
            int rotated = mixed ^ Integer.rotateRight(h, mixed & 0x1f) + (0x2a055ca9 ^ c);
            // Four shift sources, each cut to 0..31 in the loop below.
            int[] shifts = new int[4];
            int shift = c & 0x1f;
            int step = rotated - (704994473 >>> shift);
            base = step - (Integer.rotateRight(step, step & 0x1f) - (step ^ h));
            shifts[0] = seed ^ h;
            shifts[1] = h ^ h;
            shifts[2] = h << shift;
            shifts[3] = Integer.rotateLeft(704994473, 9);
            for (int round = 0; round < 4; round++) {
                h ^= (h ^ 0x2a055ca9) + (704994473 >> (shifts[round] & 0x1f));
            }
        }
        // Precedence: (rotateLeft(704994473, 30) + h) ^ base.
        return Integer.rotateLeft(704994473, 30) + h ^ base;
    }

    /** Maps each byte through the running hash keyed by an int. */
    public byte[] mixBytes(byte[] data, int key) {
        // key enters only through base; base, h and k then carry across the bytes.
        int base = key ^ seed;
        int h = 704995378;
        int k = Integer.reverse(base) ^ 0x2a056032;
        int count = data == null ? 0 : Math.min(data.length, 32);
        // The output has one byte per byte read.
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int mixed;
            if (((base | h) ^ base & 0x1ee) != 29) {
                int diff = base - k;
                mixed = diff + Integer.rotateLeft(diff, diff & 0x1f);
            } else {
                mixed = h - (seed ^ k);
            }
            // value & 0x1f uses the sign-extended int, so byte -1 gives a shift of 31. Precedence:
            // k += (base - value) ^ (mixed << (value & 0x1f)).
            k += base - value ^ mixed << (value & 0x1f);
            int folded = base ^ (Integer.reverse(seed) ^ k);
            int rounds = 2;
            // Post-decrement: the body runs twice, with rounds at 1 and then 0.
            while (rounds-- > 0) {
                k = k + (folded + mixed) ^ (Integer.highestOneBit(folded) ^ mixed) + (folded + rounds);
            }
            h = mixed ^ Integer.rotateRight(folded, seed & 0x1f) + (k >>> (k & 0x1f));
            base = (seed + k) * k - h * h;
            // The (byte) cast keeps only the low eight bits; 0x1234 would store 0x34.
            out[index] = (byte) (Integer.rotateLeft(h, 3) - k ^ base);
        }
        return out;
    }

    /** Generates up to 64 longs from an int. */
    public List<Long> longSequence(int count) {
        // count both seeds base and sets the list length.
        int base = seed ^ count;
        int h = 0x2a055fd4 ^ Integer.bitCount(base);
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64: a negative count gives an empty list, and a count above 64 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position runs from limit - 1 down to 0.
            int position = limit - 1 - index;
            int mixed = Integer.reverseBytes(base) ^ base ^ seed * h;
            int step = base + base * mixed;
            // Compares reverse(position) ^ step with position to pick one of two updates;
            // rotateRight(step, step & 0x1f) is added in both cases.
            h = ((Integer.reverse(position) ^ step) <= position
                    ? h ^ Integer.rotateLeft(step, step & 0x1f) + Integer.rotateLeft(step, seed & 0x1f) ^ step + mixed
                    : h - (mixed >> (step & 0x1f))) + Integer.rotateRight(step, step & 0x1f);
            base = step >>> (mixed & 0x1f) ^ step - step;
            int folded = mixed - (mixed << (h & 0x1f) ^ (mixed + mixed) * 923);
            // The low word is folded masked to 32 bits, which keeps its sign out of the high word;
            // the high word is (rotateLeft(folded, 2) + h) ^ base.
            list.add(folded & 0xffffffffL ^ (long) (Integer.rotateLeft(folded, 2) + h ^ base) << 32);
        }
        return list;
    }

    /** Counts the trimmed strings, each keyed with a hex digit from the running hash. */
    public Map<String, Integer> countStrings(String[] texts) {
        // state and h carry across strings; the strings enter only through their hashCode.
        int state = seed;
        Integer.bitCount(state);
        int size = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int h = 704994476;
        for (int index = 0; index < size; index++) {
            String text = texts[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            for (int round = 0; round < 2; round++) {}
            h += Integer.bitCount(hash) ^ h;
            int mixed = state - h ^ (h + h) * 827;
            // Unsigned shift of h by the hash's low five bits; the result becomes the state used
            // for the next string.
            state = h >>> (hash & 0x1f);
            int step = (mixed >> (mixed & 0x1f)) + (state + state) * 353;
            String trimmed = text == null ? "" : text.trim();
            int tally = 1;
            // The suffix is (state ^ (rotateLeft(h, 1) - step)) & 0x1f, written as one or two hex
            // digits.
            String key = trimmed + Integer.toHexString((state ^ Integer.rotateLeft(h, 1) - step) & 0x1f);
            Integer seen = map.get(key);
            if (seen != null) {
                tally = 1 + seen;
            }
            // Same counting rule as tallyStrings: the first sighting stores 1 and each repeat adds
            // one.
            map.put(key, tally);
        }
        return map;
    }

    /** Folds up to 16x16 cells, each row read from the end, into one long hash. */
    public long foldMatrix(int[][] grid) {
        // state, h and k carry across every cell in row order, and only their final values form
        // the result.
        int state = seed;
        int h = 704994942;
        int k = Integer.reverseBytes(state) ^ 0x2a055e7e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            // A null row is skipped and leaves the running values as they were; rows may have
            // different lengths.
            if (line != null) {
                int width = Math.min(line.length, 16);
                for (int col = 0; col < width; col++) {
                    // Reads the first min(length, 16) cells from the right end, so a 20-cell row
                    // is read from index 15 down to 0.
                    int cell = line[width - 1 - col];
                    // Precedence: state ^ (((state | state) ^ (state & 0x56)) ^ (state - seed)) ^
                    // cell.
                    int mixed = state ^ ((state | state) ^ state & 0x56 ^ state - seed) ^ cell;
                    k -= Integer.reverseBytes(h) ^ k ^ (h ^ k);
                    state = mixed - ((h & 0x32 ^ (h | h)) - (mixed ^ k));
                    h = seed + k;
                    // An unsigned shift of k by state's low bits, compared with 23.
                    if (k >>> (state & 0x1f) <= 23) {
                        int step = h + (state - k);
                        h = (step ^ k) - (step ^ Integer.bitCount(k));
                    } else {
                        state -= k ^ h;
                    }
                }
            }
        }
        // The high word comes from (rotateLeft(h, 18) + k) ^ state and the low word from h read
        // unsigned.
        return (long) (Integer.rotateLeft(h, 18) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Hashes the ints, then insertion-sorts the hashes, descending if asked. */
    public int[] sortedMix(int[] values, boolean descending) {
        // Two phases, as in insertionSort: the hashes are built first and then sorted.
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int h = 704994466;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // reverseBytes(state) ^ state, computed fresh from state for each value.
            int swapped = Integer.reverseBytes(state) ^ state;
            int mixed = h ^ (h ^ swapped);
            h = mixed ^ ((mixed | swapped) ^ mixed & 0x1c0);
            // (state - value) & 3 picks the update; value affects the hash only through this
            // choice and case 1.
            switch (state - value & 3) {
                case 0:
                    h ^= state + h;
                    break;
                case 1:
                    state -= h ^ value;
                    break;
                case 2:
                    h -= h ^ h ^ h - swapped;
                    break;
                default:
                    state += h ^ state;
                    break;
            }
            // Precedence: (rotateLeft(h, 24) - swapped) ^ state.
            out[index] = Integer.rotateLeft(h, 24) - swapped ^ state;
        }
        // The same stable insertion sort as in insertionSort, with strict comparisons in both
        // directions.
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int j;
            for (j = index - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Folds up to 16x16 cells into one long hash. */
    public long digestMatrix(int[][] grid) {
        // state, h and k carry across cells, which are read left to right within each row.
        int state = seed;
        int h = 704994986;
        int k = Integer.reverseBytes(state) ^ 0x2a055eaa;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int width = Math.min(line.length, 16);
                for (int col = 0; col < width; col++) {
                    int cell = line[col];
                    // Precedence: k - ((h ^ k) + seed * k).
                    int mixed = k - ((h ^ k) + seed * k);
                    Integer.reverse(mixed);
                    Integer.rotateRight(h, state & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        // Two passes, each setting state to state - (seed + state) * 53.
                        state -= (seed + state) * 53;
                    }
                    int merged = h | mixed;
                    // The cell enters state here through h ^ cell, and again below as a rotation
                    // distance.
                    state = state + (h & 0x2d6 ^ merged) - (h ^ cell ^ (Integer.highestOneBit(seed) ^ h)) + (merged ^ mixed & 0x32f);
                    for (int round = 0; round < 3; round++) {
                        // Three rounds chosen by comparing reverse(mixed) ^ h with 23.
                        if ((Integer.reverse(mixed) ^ h) >= 23) {
                            h = Integer.highestOneBit(mixed) ^ h ^ ((mixed | state) ^ mixed & 0x322) ^ h;
                        } else {
                            h -= mixed ^ h ^ h * h;
                        }
                    }
                    // The cell's low five bits set the rotation of h.
                    k = mixed + (Integer.rotateLeft(h, cell & 0x1f) + (h + state) * 659);
                }
            }
        }
        // The high word comes from rotateLeft(h, 19) ^ state ^ k and the low word from h read
        // unsigned.
        return (long) (Integer.rotateLeft(h, 19) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes each int with the running hash. */
    public int[] spreadInts(int[] values) {
        // h carries across values, while k is set once from seed and stays fixed for the whole
        // call.
        int h = 704995282;
        int k = Integer.bitCount(seed) ^ 0x2a055fd2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Precedence: (k - h) ^ (k * k), applied three times.
                h = k - h ^ k * k;
            }
            // The value's low five bits set the rotation of h.
            int rotated = Integer.rotateLeft(h, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                // If k * h equals h, it subtracts (h + h) * 803. Otherwise it subtracts a mask of
                // rotated and k plus highestOneBit(round) ^ h, where highestOneBit(round) is 0, 1
                // and 2 for rounds 0, 1 and 2.
                rotated -= k * h == h ? (h + h) * 803
                        : ((rotated | k) ^ rotated & 0x32e) + (Integer.highestOneBit(round) ^ h);
            }
            int mixed = h ^ (h ^ k) - (rotated + h);
            int step = rotated + (mixed - mixed);
            // h becomes seed + step and is the starting h for the next value.
            h = seed + step;
            out[index] = step ^ Integer.rotateLeft(h, 4) ^ k;
        }
        return out;
    }

    /** Turns each int into a long and returns the running xor. */
    public long[] xorAccum(int[] values) {
        // state, h and k carry across values, and acc holds the xor of all contributions so far.
        int state = seed;
        int h = 704994774;
        int k = Integer.bitCount(state) ^ 0x2a055dd6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = k + (Integer.bitCount(state) ^ state);
            // Compares h shifted left by mixed's low bits with mixed. Only the first branch reads
            // value, as a rotation distance.
            if (h << (mixed & 0x1f) <= mixed) {
                state -= Integer.rotateLeft(mixed, value & 0x1f);
            } else {
                mixed ^= h * mixed - (mixed ^ state);
            }
            int step = mixed ^ (h + h) * 953;
            // Two passes, each rotating h by its own low bits and setting state to step - state.
            for (int round = 0; round < 2; round++) {
                h = Integer.rotateLeft(h, h & 0x1f);
                state = step - state;
            }
            k = step - (state + step) * 977;
            state -= (state + seed) * 15;
            h = (seed + k) * 515 ^ ((state | seed) ^ state & 0x292);
            // Same packing as addAccum, but xored into acc, so out[i] is the xor of the first i +
            // 1 contributions and two equal contributions cancel.
            acc ^= (long) (Integer.rotateLeft(h, 17) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /** Hashes a single int. */
    public int spinInt(int value) {
        // Uses no loop over input; the value enters through base.
        int base = value ^ seed;
        int h = Integer.reverseBytes(base) ^ 0x2a055c72;
        // Precedence: base ^ (base * 704994418).
        int k = base ^ base * 704994418;
        int mixed = (704994418 + h) * 431 - Integer.rotateLeft(h, h & 0x1f);
        int step;
        // Compares mixed rotated by its own low bits with 16 to choose how step is built.
        if (Integer.rotateLeft(mixed, mixed & 0x1f) == 16) {
            step = 704994418 - (Integer.highestOneBit(seed) ^ mixed);
        } else {
            step = 704994418 + Integer.rotateRight(mixed, 18);
        }
        int rounds = 3;
        // The do-while runs three times, with rounds 3, 2 and 1.
        do {
            if (k + rounds > step) {
                k ^= step * k;
            } else {
                step -= k >> (step & 0x1f);
            }
        } while (--rounds > 0);
        int folded = Integer.rotateRight(mixed, k & 0x1f) ^ step + mixed;
        // Precedence: folded ^ (rotateLeft((folded - step) ^ step, 21) + mixed).
        return folded ^ Integer.rotateLeft(folded - step ^ step, 21) + mixed;
    }

    /** Hashes a string together with an int. */
    public int hashStringKeyed(String text, int key) {
        // key enters only through base; base, h and k carry across the characters, which are read
        // forward.
        int base = key ^ seed;
        int h = 704994599;
        int k = Integer.reverseBytes(base) ^ 0x2a055d27;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // k ^ (base ^ k) equals base, so mixed starts as the current base.
            int mixed = k ^ (base ^ k);
            int merged = mixed | h;
            // Compares (mixed & 0x4d) ^ merged with the character code to decide whether h or base
            // changes.
            if ((mixed & 0x4d ^ merged) < c) {
                int product = mixed * base;
                h = product - ((product | base) ^ product & 0x156);
            } else {
                base = mixed & 0x57 ^ merged;
            }
            k = mixed + (((h | h) ^ h & 0xa1) - (base ^ mixed));
            int step = base ^ (k + h) * 567;
            // Three rounds, each mixing the character and a rotation of step into k.
            for (int round = 0; round < 3; round++) {
                k = k - (((k | c) ^ k & 0x13d) + Integer.rotateRight(step, step & 0x1f)) ^ (seed ^ h);
            }
            // The character's low five bits set the rotation of k.
            base = step - (Integer.rotateRight(k, c & 0x1f) + (Integer.reverseBytes(h) ^ k));
        }
        return Integer.rotateLeft(h, 21) ^ base ^ k;
    }

    /** Counts the trimmed strings, each keyed with a hex digit from the running hash. */
    public Map<String, Integer> tagStrings(String[] texts) {
        // Counts keys as tallyStrings does, with different mixing for the suffix.
        int state = seed;
        int h = 704994469;
        int k = Integer.reverse(state) ^ 0x2a055ca5;
        int size = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String text = texts[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            // Multiplies the string's hash by state, so an empty or null string, both with hash 0,
            // adds only h here.
            int mixed = h + (state * hash + (h ^ h));
            int diff = state - k;
            state = state - (diff ^ diff) + ((mixed | hash) ^ mixed & 0x3a);
            int step = mixed ^ (Integer.bitCount(k) ^ mixed ^ ((seed | k) ^ k & 0x25d));
            int rounds = 3;
            // Post-decrement: the body runs three times, with rounds at 2, 1 and 0. It xors step
            // with step * state when (step + rounds) * 737 exceeds rounds, and with k - seed
            // otherwise.
            while (rounds-- > 0) {
                step ^= (step + rounds) * 737 > rounds ? step * state : k - seed;
            }
            // step ^ (bitCount(hash) ^ step) equals bitCount(hash), so h ends in 0..32.
            h = step ^ (Integer.bitCount(hash) ^ step);
            String trimmed = text == null ? "" : text.trim();
            int tally = 1;
            // The suffix is ((rotateLeft(h, 1) + k) ^ state) & 0x1f, written as one or two hex
            // digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 1) + k ^ state) & 0x1f);
            Integer seen = map.get(key);
            if (seen != null) {
                tally = 1 + seen;
            }
            map.put(key, tally);
        }
        return map;
    }

    /** Splits the string into chunks wherever the hash has bit 1 clear. */
    public List<String> chunkList(String text) {
        // Reads forward and returns the ArrayList itself rather than an array, unlike the other
        // split methods.
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a056021;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // The do-while runs three times, with rounds 3, 2 and 1.
            int rounds = 3;
            do {
                if ((state + rounds) * 265 <= h) {
                    // 0 - seed * h negates the product.
                    state ^= 0 - seed * h;
                } else {
                    state = h ^ rounds;
                }
            } while (--rounds > 0);
            int mixed = (h + 704995361) * 283 + (seed + 704995361);
            // The character's low five bits set how far h is shifted before the xor with mixed
            // squared.
            state = mixed - (mixed * mixed ^ h << (c & 0x1f)) + Integer.rotateLeft(704995361, 1);
            h -= state * state ^ (Integer.lowestOneBit(state) ^ 0x2a056021);
            builder.append(c);
            // A part closes when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(704995361, 31) ^ state ^ h) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Hashes the ints, then insertion-sorts the hashes, descending if asked. */
    public int[] sortedDigest(int[] values, boolean descending) {
        // Two phases, as in insertionSort: the hashes are built first and then sorted.
        int state = seed;
        int h = 704995368;
        int k = Integer.reverseBytes(state) ^ 0x2a056028;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Precedence: k - (h + k + ((k | k) ^ (k & 0x2cf))).
            int mixed = k - (h + k + ((k | k) ^ k & 0x2cf));
            int step = mixed + (mixed + h);
            int folded = state ^ ((state + value) * 415 ^ ((state | seed) ^ state & 0x2de));
            // An unsigned shift equals h only when the distance is 0 or h is 0, so the first
            // branch runs for seeds whose low five bits are 0, or when h is 0.
            if (h >>> (seed & 0x1f) == h) {
                int xored = h ^ value;
                step = xored - xored * value;
            } else {
                h = (step | folded) ^ step & 0xf4;
            }
            // Precedence: (folded + ((step * step) ^ rotateLeft(folded, h & 0x1f))) ^ (h ^ h).
            state = folded + (step * step ^ Integer.rotateLeft(folded, h & 0x1f)) ^ (h ^ h);
            k = step - (seed * state - (value + state) * 239) - h;
            out[index] = Integer.rotateLeft(h, 16) + k ^ state;
        }
        // The same stable insertion sort as in insertionSort.
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int j;
            for (j = index - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Hashes two ints together. */
    public int combineInts(int first, int second) {
        // first and second meet in base as an xor, but first also enters mixed, so swapping the
        // arguments changes the result.
        int base = second ^ first ^ seed;
        int h = 704994652;
        int k = Integer.bitCount(base) ^ 0x2a055d5c;
        // k ^= seed ^ base uses the same mask in each round, so k alternates between two values.
        // (k | k) ^ (k & 0x295) is k with the bits of 0x295 cleared, and that is subtracted from
        // h.
        for (int round = 0; round < 4; round++) {
            h -= (k | k) ^ k & 0x295;
            k ^= seed ^ base;
        }
        int mixed = h - (base + first);
        Integer.rotateRight(k - (first ^ base), mixed & 0x1f);
        // Precedence: base ^ (rotateLeft(mixed, 10) - (mixed >> (base & 0x1f))).
        return base ^ Integer.rotateLeft(mixed, 10) - (mixed >> (base & 0x1f));
    }

    /** Takes the gcd of the two offset magnitudes and masks it with the hash. */
    public long gcdDigest(int first, int second) {
        int[] rotations = new int[4];
        int base = first ^ second ^ seed;
        int h = 704994709;
        int k = Integer.reverse(base) ^ 0x2a055d95;
        rotations[0] = Integer.rotateLeft(base, k & 0x1f);
        rotations[1] = seed * 704994709;
        rotations[2] = Integer.lowestOneBit(k) ^ 0x2a055d95;
        rotations[3] = k * 704994709;
        for (int index = 0; index < 4; index++) {
            h = Integer.rotateLeft(k, rotations[index] & 0x1f);
        }
        int mixed = h ^ ((k + seed) * 201 ^ ((h | k) ^ h & 0x2d1));
        int step = mixed + (mixed - mixed);
        int folded = step + ((step ^ base) + (k >>> (seed & 0x1f)));
        int low = base - ((k + k) * 787 - (Integer.bitCount(base) ^ base));
        int high = folded ^ (folded + k) * 405 - (Integer.lowestOneBit(k) ^ low);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (low & 0xff) + 1 makes x at least 1, and y likewise below, so both operands are
        // positive.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12 and y = 18 give 12 % 18 = 12, so the pair becomes (18, 12), then
            // (12, 6), then (6, 0), and x ends as 6.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int mask is sign-extended to long before the xor, so a negative mask also flips
        // every high bit of the gcd.
        return x ^ (low ^ Integer.rotateLeft(high, 26) ^ k);
    }

    /** Counts the characters into four weighted buckets. */
    public int[] quarterDigest(String text) {
        // state, h and k carry across characters, which are read forward, into four buckets.
        int state = seed;
        int h = 704994821;
        int k = Integer.bitCount(state) ^ 0x2a055e05;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int mixed = state ^ Integer.rotateLeft(k, seed & 0x1f) + ((state | state) ^ state & 0x227);
            // Precedence: (k & 0xbb) ^ (k | c).
            int masked = k & 0xbb ^ (k | c);
            state = mixed - (((mixed | mixed) ^ mixed & 0x335) + (masked - masked));
            // (state ^ c) == c holds exactly when state is 0.
            if ((state ^ c) == c) {
                h -= (Integer.reverseBytes(c) ^ masked) + (c + h) * 825;
                state += masked >> (state & 0x1f) ^ h << (h & 0x1f);
            } else {
                h ^= (c | state) ^ state & 0x6e ^ Integer.rotateRight(h, c & 0x1f);
            }
            k = masked ^ (masked ^ h);
            // % 4 after clearing the sign bit leaves the low two bits, so the bucket is 0..3; the
            // weight is 1..4 as in prefixDigest.
            counts[((Integer.rotateLeft(h, 24) + k ^ state) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return counts;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int locateIndex(int[] values, int target) {
        // target enters base, as in findIndex, and the match test uses the same last-match rule.
        int base = seed ^ target;
        int h = 704994871;
        int k = Integer.bitCount(base) ^ 0x2a055e37;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = k ^ base - base;
            int step = mixed + (Integer.reverse(h) ^ mixed);
            // base ^ base is 0, so the first branch runs when h is zero or negative.
            if ((base ^ base) >= h) {
                base = ((h | step) ^ h & 0x1ad) - (step >> (seed & 0x1f));
            } else {
                h = step * seed;
            }
            // The current value enters the running hash only here, through k.
            k = (value + h) * 919;
            // A later match overwrites found, so the last matching index is returned, or -1 if
            // none matches.
            if ((Integer.rotateLeft(h, 27) - k ^ base) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Maps each character, read from the end, to a printable character. */
    public String foldReverse(String text) {
        // state, h and k carry across characters, which are read backwards, and each yields one
        // printable character as in scrambleString.
        int state = seed;
        int h = 704994684;
        int k = Integer.bitCount(state) ^ 0x2a055d7c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // The low two bits of h, rotated right by seed's low bits, choose which update to k
            // runs.
            switch (Integer.rotateRight(h, seed & 0x1f) & 3) {
                case 0:
                    k ^= (k | c) ^ k & 0x26f;
                    break;
                case 1:
                    k -= (seed + h) * 785;
                    break;
                case 2:
                    k ^= state >>> (k & 0x1f);
                    break;
                case 3:
                    k += k * c ^ h * state;
                    break;
                default:
                    state -= state - k ^ k * h;
                    break;
            }
            // An arithmetic shift of k, so a negative k shifts in ones.
            h ^= k >> (seed & 0x1f);
            // The character's low five bits set the rotation of state that is added to k.
            k = k - ((k | h) ^ k & 0x28e) + Integer.rotateRight(state, c & 0x1f);
            state ^= h >>> (state & 0x1f) ^ seed * state;
            // Maps to 32..95 like the other string encoders, here using a rotation of 21.
            builder.append((char) (((Integer.rotateLeft(h, 21) + k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
