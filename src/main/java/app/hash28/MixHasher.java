/*
 * Deterministically scrambles ints, longs, doubles, bytes, strings, arrays, matrices and string
 * maps into hash-like outputs. Each public method seeds local registers from the mutable field
 * state and fixed constants, then walks a capped prefix of its input: 64 characters, 32 elements,
 * or 16 rows of 16 columns. It folds every step into those registers and finishes with a post-step
 * such as bucket counting, grouping, chunking, insertion sort, a Euclid gcd or packing two ints
 * into a long. No method assigns state or salt, so the calls do not depend on one another and the
 * order of calls does not matter. The same state and the same input always give the same output,
 * and null arrays, strings and maps are treated as empty.
 */
package app.hash28;

import app.hash131.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {

    /**
     * Every method reads this seed, and several reread it inside their loops. It is public and
     * mutable, so code that assigns it changes every later result; the methods here only read it.
     */
    public int state = 950465;
    /**
     * Set once by the constructor. In methods whose parameter is also named salt, that parameter
     * shadows this field, so `salt` inside them means the argument.
     */
    public final long salt;

    public MixHasher() {
        salt = 481102159L;
    }

    /**
     * Returns three counts for up to 64 characters, visited from index size-1 down to 0. Each
     * visited position advances the registers once and adds a weight of 1 to 4 to one bucket, so
     * the counts sum to between size and 4*size. Null or empty text returns {0, 0, 0}.
     */
    public int[] countBuckets3(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h1 = 481102358;
        int h2 = reverse ^ 0x1CAD0A16;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < size; i++) {
            text.charAt(size - 1 - i);
            mix += Integer.reverseBytes(h1) ^ mix;
            // Java precedence makes this h2 ^ ((bitCount(h1) ^ mix) + (highestOneBit(h2) ^ h1)),
            // because + binds tighter than ^.
            int h3 = h2 ^ (Integer.bitCount(h1) ^ mix) + (Integer.highestOneBit(h2) ^ h1);

            // Three rounds, with round going 2, 1, 0. Each round either grows h1 by an arithmetic
            // shift of mix or remultiplies mix, and the choice depends on a signed comparison.
            for (int round = 2; round >= 0; round--) {
                if ((Integer.reverseBytes(h1) ^ h3) < h3) {
                    h1 += mix >> (mix & 31);
                } else {
                    mix = mix * h3 ^ (mix + round) * 439;
                }
            }

            h2 = h3 + (Integer.rotateLeft(mix, mix & 31) ^ (mix ^ h1));
            int twice = h1 + h1;
            h1 = twice - (h2 - twice);

            // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0..2 even for negative
            // mixes. For example, -5 masks to 2147483643, which is divisible by 3, so it lands in
            // bucket 0. The weight (h2 & 3) + 1 ranges from 1 to 4, and h2 = 6 adds 3.
            buckets[((Integer.rotateLeft(h1, 7) + h2 ^ mix) & 0x7fffffff) % 3] += (h2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds at most 16 rows and at most 16 entries per row into a long, reading each row from
     * right to left. Rows may have different lengths, and null rows are skipped without touching
     * the registers. A null matrix runs no iterations, so the result comes from the seeded
     * registers alone.
     */
    public long mixMatrix(int[][] matrix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481102953;
        int h2 = reverseBytes ^ 0x1CAD0C69;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // width - 1 - j walks the row backwards over its first width entries, so for a row
                // of 20 entries only indices 15 down to 0 are read.
                int value = matrix[i][width - 1 - j];
                int h3 = h2 * h2 + (h1 + h1);
                int current = state;
                mix -= (h3 + current) * 321;
                // The shift by mix & 31 uses only the low five bits of mix, and that matches what
                // Java itself does for int shifts.
                h1 ^= mix * h3 != 1 ? h3 << (mix & 31) ^ (h1 + mix) * 595 : Integer.reverseBytes(current) ^ h3;
                int shift = value & 31;
                h2 = h3 + (h3 << (mix & 31) ^ Integer.rotateRight(h1, shift));

                // Parsed as ((state | mix) ^ (mix & 0x375)) < h2, because & binds tighter than ^.
                // The comparison is signed.
                if (((state | mix) ^ mix & 0x375) < h2) {
                    h2 -= h2 << (h1 & 31);
                    int diff = h1 - value;
                    h1 ^= diff - diff;
                } else {
                    // The unsigned shift fills with zeros, so a negative mix becomes non-negative
                    // unless shift is 0.
                    mix >>>= shift;
                }
            }
        }

        // Packs two ints into one long: the high 32 bits come from (rotateLeft(h1,20) + h2) ^ mix,
        // and the low 32 bits are h1. Masking with 0xffffffffL stops a negative h1 from
        // sign-extending over the high half.
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes value, salt and state into several registers. It then runs Euclid's algorithm on
     * |value| and |salt|, each raised by a register's low byte plus 1, and XORs the gcd with a
     * final int mix. Only ints are involved, so the method has no null case.
     */
    public long euclidMix(int value, int salt) {
        int h1 = value ^ salt ^ state;
        int h2 = Integer.reverseBytes(h1) ^ 0x1CAD0BA9;
        // All int arithmetic here wraps modulo 2^32; overflow is part of the mixing and is never
        // checked.
        int h3 = h1 - ((481102761 + state) * 483 ^ h1 * value);
        Integer.rotateLeft(h2, value & 31);

        for (int i = 0; i < 3; i++) {
            h2 -= h2 - h3 - (state + h3);
        }

        int h4 = h2 + value;
        int h5 = h2 - ((h2 ^ h2) + (Integer.highestOneBit(state) ^ h3));
        int h6 = h3 ^ h3 * value;
        for (int j = 0; j < 2; j++) {
            int current = state;
            h5 = h5 - ((h4 + current) * 111 + (h6 + h4)) + (Integer.reverse(current) ^ h4);
        }

        int h7 = h5 + value ^ ((h5 | value) ^ h5 & 0x387);
        long a;
        long b;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: the
        // value becomes 2147483648. The +1 makes a and b at least 1, so the first a % b never
        // divides by zero.
        a = Math.abs((long) value) + (h6 & 0xff) + 1L;
        b = Math.abs((long) salt) + (h4 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted inputs.
        while (b != 0) {
            // With a = 12 and b = 18, the loop goes (18, 12), then (12, 6), then (6, 0), leaving a
            // = 6, which is the gcd.
            long temp = a % b;
            a = b;
            b = temp;
        }

        // The int on the right is sign-extended to long before the XOR, so when that int is
        // negative the upper 32 bits of the gcd are all flipped.
        return a ^ (h6 ^ Integer.rotateLeft(h4, 16) + h7);
    }

    /**
     * Builds one mixed int per input element, for up to 32 elements, and returns those mixed ints
     * sorted rather than the input values. Ascending order is used when descending is false. A
     * null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481102532;
        int h2 = reverseBytes ^ 0x1CAD0AC4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int h3 = h1 ^ ((mix + h2) * 415 ^ (Integer.highestOneBit(h1) ^ h1));

            // XOR with highestOneBit clears the top set bit. The low two bits then pick the case,
            // and values 2 and 3 both fall to default.
            switch ((Integer.highestOneBit(h3) ^ h3) & 3) {
                case 0:
                    h2 += h3 - mix - (h2 << (state & 31));
                    break;
                case 1:
                    mix += h2 * value;
                    break;
                default:
                    h3 += mix - value;
                    break;
            }

            h1 = h3 - ((mix ^ h3) + ((mix | h3) ^ mix & 0x21D));

            Integer.reverseBytes(h1);
            for (int j = 0; j < 2; j++) {
                mix -= h1 << (h2 & 31);
            }

            int h4 = mix + (h1 ^ value);
            mix = h4 ^ h4 >> (value & 31);
            // Parsed as (rotateLeft(h1, 23) + h2) ^ mix.
            result[i] = Integer.rotateLeft(h1, 23) + h2 ^ mix;
        }

        // Insertion sort; descending when the flag is set.
        for (int i = 1; i < result.length; i++) {
            int current = result[i];
            int j = i - 1;
            // Because the comparison is strict, equal values are never shifted past each other, so
            // the sort is stable. For example, ascending input {3, 1, 2} becomes {1, 3, 2} after i
            // = 1 and {1, 2, 3} after i = 2.
            while (j >= 0 && (descending ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = current;
        }

        return result;
    }

    /**
     * Scrambles a single int with state through one branch and a fixed sequence of steps. The
     * branch compares the byte-reversed input mix against its bit count.
     */
    public int mixInt(int value) {
        int h1 = state ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x1CAD0A16;
        int h3;

        if ((Integer.reverseBytes(h1) ^ 0x1CAD0A16) < h2) {
            // Parsed as 0x1CAD0A16 ^ (h2 + 481102358).
            int base = 0x1CAD0A16 ^ h2 + 481102358;
            int sum = base + value;
            // sum * 515 - sum equals sum * 514 under wrapping arithmetic.
            h3 = base + (sum * 515 - sum);
        } else {
            h3 = 0x1CAD0A16 ^ Integer.rotateRight(h1, h1 & 31);
        }

        int h4 = h3 - h3 * value;
        int h5 = h1 - (Integer.rotateLeft(h1, h1 & 31) + (h1 - h1));

        // Both rotations use only the low five bits of their distance, so value & 31 picks a
        // rotation from 0 to 31.
        return Integer.rotateRight(h2, value & 31) ^ (h5 ^ Integer.rotateLeft(h4, 27));
    }

    /**
     * Runs the register rounds once for each of up to 32 elements and packs h1 with a mix of h1,
     * mix and h2 into a long. A null or empty array skips the loop, so the result then depends
     * only on state.
     */
    public long mixLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102334;
        int h2 = bitCount ^ 0x1CAD09FE;
        int size = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long value = values[i];
            int h3 = (h1 ^ mix) - state * mix;

            // Four dependent rounds, each of which recomputes h3 from the updated mix.
            for (int j = 0; j < 4; j++) {
                mix -= (h3 ^ Integer.highestOneBit(state)) - (h2 + h2);
                h3 = (state + mix) * 271;
            }

            for (int j = 0; j < 2; j++) {
                // The signed product is compared with j, so the threshold is 0 on the first pass
                // and 1 on the second.
                if ((h2 + mix) * 103 > j) {
                    h3 = (mix | h2) ^ mix & 0x1AE;
                } else {
                    h3 += (h3 + mix) * 969;
                }
            }

            // The new mix feeds the next element's h3, which chains the elements in order.
            mix = (mix + h2) * 237;
            h1 = h3 + (h2 + mix);
        }

        return (long) (Integer.rotateLeft(h1, 16) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns a running XOR of per-element 64-bit words, for up to 32 elements. Because of this,
     * result[i] ^ result[i-1] recovers element i's own word, and result[0] is that word itself.
     */
    public long[] prefixMix(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481103041;
        int h2 = bitCount ^ 0x1CAD0CC1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[size];
        long prefix = 0L;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int current = state;
            int h3;
            // Chooses between two updates of h3 by a signed comparison of mix ^ state against h1.
            if ((mix ^ current) >= h1) {
                h3 = h2 + ((h1 | h2) ^ h1 & 0x207);
                int sum = h1 + h3;
                mix += sum * 927 - sum * 49;
            } else {
                h3 = h1 - current;
            }

            int shift = value & 31;
            // h3 >>> shift is an unsigned shift; shift comes from value's low five bits, so value
            // 33 shifts by 1.
            int h4 = mix + ((current ^ mix) + (h3 >>> shift));
            h1 += Integer.rotateLeft(h4, h1 & 31);
            mix = h4 + ((value + h1) * 621 + (h3 << shift));
            h2 = h3 - Integer.rotateRight(h3, h3 & 31);
            // Packs the element's word: the high half is (rotateLeft(h1,28) - h2) ^ mix, the low
            // half is h1 masked to 32 bits, and it is then XORed into prefix.
            prefix ^= (long) (Integer.rotateLeft(h1, 28) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            result[i] = prefix;
        }

        return result;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, from a register stream seeded by salt
     * and state. A null array gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int h1 = salt ^ state;
        int h2 = Integer.reverse(h1) ^ 0x1CAD0972;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[size];

        for (int i = 0; i < size; i++) {
            byte value = data[i];

            for (int j = 0; j < 3; j++) {
                // Three rounds that each add a multiple of (481102194 + h2) to h2.
                h2 += (481102194 + h2) * 709;
            }

            int current = state;
            int h3 = (h2 - ((0x1CAD0972 | current) ^ 0x102)) * current;
            h2 = h3 + (Integer.reverseBytes(h3) ^ h3);
            // The cast keeps only the low 8 bits of the int, so 0x1FF becomes (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(481102194, 12) + h2 ^ h1);
        }

        return result;
    }

    /**
     * Thirteen-bucket counterpart of countBuckets3. It visits up to 64 characters from last to
     * first, and each character's code is mixed into h1 before the bucket is picked.
     */
    public int[] countBuckets13(String text) {
        int mix = state;
        Integer.reverseBytes(mix);

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        int h1 = 481102986;

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            h1 -= mix ^ ch;
            // (h1 | h1) ^ h1 & 0xDF reduces to h1 & ~0xDF, because & binds tighter than ^ and h1 |
            // h1 is h1.
            int h2 = ((state + mix) * 757 ^ ((h1 | h1) ^ h1 & 0xDF)) - (Integer.bitCount(mix) ^ mix);
            int h3 = h2 ^ Integer.rotateRight(h2, h2 & 31) - Integer.rotateRight(mix, ch & 31);

            // The do-while runs exactly twice: round2 starts at 2, and the pre-decrement gives 1
            // and then 0.
            int round2 = 2;
            do {
                h3 -= h3 * h3;
                h1 -= h3 + mix;
            } while (--round2 > 0);

            // Index 0..12 after the sign bit is masked off, with a weight of 1 to 4 taken from
            // h3's low two bits.
            buckets[((Integer.rotateLeft(h1, 28) + h3 ^ mix) & 0x7fffffff) % 13] += (h3 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes value, salt and state, applies one of three updates picked from h4's low bits, and
     * XORs the gcd of the adjusted |value| and |salt| with a final mix.
     */
    public long pairMix(int value, int salt) {
        int h1 = value ^ salt ^ state;
        int bitCount = Integer.bitCount(h1);
        int h2 = 481102659;
        int h3 = (481102659 >>> (value & 31)) + Integer.rotateRight(bitCount ^ 0x1CAD0B43, h1 & 31);

        int round = 2;
        do {
            // Runs twice, with round equal to 2 and then 1. The else branch applies h3 ^ h3, which
            // is zero, so it leaves h1 unchanged.
            if (h1 + h3 != round) {
                h2 ^= h2 * h3;
            } else {
                h1 ^= h3 ^ h3;
            }
        } while (--round > 0);

        int h4 = h2 + (state ^ h1);

        // The low two bits of h4, with its top set bit cleared, pick the case; 2 and 3 share the
        // default update of h3.
        switch ((Integer.highestOneBit(h4) ^ h4) & 3) {
            case 0:
                h4 -= (h4 >>> (h4 & 31)) + Integer.rotateLeft(h1, state & 31);
                break;
            case 1:
                h3 += (Integer.lowestOneBit(h4) ^ h3) - ((h1 | h3) ^ h1 & 0x80);
                break;
            default:
                h3 ^= (Integer.lowestOneBit(h4) ^ h4) + (h4 >>> (state & 31));
                break;
        }

        int h5 = Integer.lowestOneBit(h4) ^ h1 ^ ((h4 | h1) ^ h1 & 0x197);

        long a;
        long b;

        // As in euclidMix, the long abs plus 1 keeps both operands at least 1, even for
        // Integer.MIN_VALUE.
        a = Math.abs((long) value) + (h1 & 0xff) + 1L;
        b = Math.abs((long) salt) + (h5 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted inputs.
        while (b != 0) {
            long temp = a % b;
            a = b;
            b = temp;
        }

        return a ^ (h1 ^ Integer.rotateLeft(h5, 15) + h3);
    }

    /**
     * Sorts up to 32 values, taken from last to first, into buckets 0..8 chosen by the registers.
     * The TreeMap returns keys in ascending bucket order, and only buckets that received a value
     * appear. Each list keeps values in the order they were visited, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h1 = 481103064;
        int h2 = reverse ^ 0x1CAD0CD8;
        int size = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            // Reading index size-1-i walks the capped prefix backwards, so for 40 inputs the loop
            // reads indices 31 down to 0.
            int value = values[size - 1 - i];
            int h3 = mix - Integer.rotateLeft(mix, state & 31);
            mix = h3 - (state + h1 + Integer.rotateLeft(h3, value & 31));
            h1 = (h1 + mix) * 381;

            for (int j = 0; j < 2; j++) {
                mix += Integer.highestOneBit(state) ^ h1 ^ h1 + h1;
                h2 ^= h2 << (j & 31);
            }

            // Masking the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(h1, 8) ^ mix ^ h2) & 0x7fffffff) % 9;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(value ^ h2);
        }

        return buckets;
    }

    /**
     * Copies each entry under a new key made of prefix, the original key and a hex suffix from the
     * registers, and stores the value as String.valueOf(value), so a null value becomes "null". A
     * null map returns an empty map, and a null prefix acts as "". Output follows the input map's
     * iteration order. If two new keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102861;
        int h2 = bitCount ^ 0x1CAD0C0D;
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashCode is taken, so null keys
            // still work.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            // The key's hash picks one of three updates; cases 2 and 3 both use default.
            switch ((Integer.highestOneBit(hash) ^ mix) & 3) {
                case 0:
                    h2 -= h1 - hash;
                    break;
                case 1:
                    mix -= Integer.rotateRight(mix, state & 31);
                    break;
                default:
                    // Parsed as h1 -= (h1 + h1) ^ (h1 - mix).
                    h1 -= h1 + h1 ^ h1 - mix;
                    break;
            }

            int h3 = h2 + mix;
            int current = state;
            int h4 = mix - (h2 + current ^ h3);
            h2 = (h4 | current) ^ h4 & 0x108;
            mix = h4 + (h2 << (hash & 31) ^ (h2 + h1) * 839);
            h1 += (mix | h2) ^ mix & 0x181;

            for (int i = 0; i < 2; i++) {
                mix ^= h2 - mix;
                h2 ^= Integer.reverse(i) ^ mix;
            }

            // toHexString prints the int unsigned in lowercase without leading zeros, so -1
            // becomes "ffffffff" and 26 becomes "1a".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 19) - h2 ^ mix),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Mixes left, right and state, runs three conditional rounds, and XORs the gcd of the adjusted
     * |left| and |right| with a final mix. left also sets a shift, so swapping the arguments
     * generally changes the result.
     */
    public long combinePair(int left, int right) {
        int h1 = left ^ right ^ state;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 481102170;
        int h3 = reverseBytes ^ 0x1CAD095A;
        int h4 = h3 ^ h1 + h3 ^ Integer.lowestOneBit(h1);

        int h5 = h1 >>> (left & 31);
        // h5 is h1 shifted right unsigned by left & 31; its low two bits pick the case, and 2 and
        // 3 share default.
        switch (h5 & 3) {
            case 0:
                h1 ^= h5;
                break;
            case 1:
                h1 += (h4 + state) * 45;
                break;
            default:
                h2 = 481102170 + (481102170 - h4 ^ (state + h1) * 643);
                break;
        }

        // (h1 ^ h1) is zero, so h6 starts as h1 - h2.
        int h6 = (h1 ^ h1) + (h1 - h2);
        for (int i = 0; i < 3; i++) {
            // The left side reduces to h1 & ~0x2E; the comparison with h6 is signed.
            if (((h1 | h1) ^ h1 & 0x2E) <= h6) {
                h6 += h6 * left + (h1 + left) * 783;
            } else {
                h1 -= (h1 + h6) * 343;
            }
        }

        long a;
        long b;

        // The long abs plus the low byte plus 1 gives operands of at least 1, so Euclid's loop
        // always ends.
        a = Math.abs((long) left) + (h1 & 0xff) + 1L;
        b = Math.abs((long) right) + (h2 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted inputs.
        while (b != 0) {
            long temp = a % b;
            a = b;
            b = temp;
        }

        return a ^ (h1 ^ Integer.rotateLeft(h2, 12) ^ h6);
    }

    // Returns the last index whose folded state equals the needle, or -1.
    public int lastIndexMix(int[] values, int needle) {
        // The registers are seeded from state ^ needle. found is reassigned on every match and the
        // loop never breaks, which is how the last matching position, not the first, is kept. A
        // null or empty array returns -1.
        int h1 = state ^ needle;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 481102262;
        int h3 = reverseBytes ^ 0x1CAD09B6;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < size; i++) {
            int value = values[i];

            // Three rounds, with j going 2, 1, 0, so the threshold of the signed comparison drops
            // each round.
            for (int j = 2; j >= 0; j--) {
                if (((h1 | h3) ^ h1 & 0x299) <= j) {
                    h3 += h2 + h1 + ((h3 | h3) ^ h3 & 0xFA);
                } else {
                    h1 += h2 - state;
                }
            }

            int h4 = h3 - (h2 * h3 - ((h1 | h2) ^ h1 & 0x92));
            int current = state;

            int h5;
            // Signed comparison. h2 - current can wrap, so the branch is not the same as comparing
            // h2 with h4 + current.
            if (h2 - current < h4) {
                h1 -= (current | h4) ^ h4 & 0x1F9;
                h5 = h2 >>> (h4 & 31) ^ h2 * h2;
            } else {
                h5 = h4 * h1 ^ Integer.rotateRight(h1, h2 & 31);
            }

            int h6 = h2 + h5;
            h3 = (h6 + h1) * 117;
            h2 = h6 + (((h1 | h3) ^ h1 & 0x303) - (h1 >>> (state & 31)));

            // The match test compares the folded registers with needle itself, after the step for
            // position i.
            if ((Integer.rotateLeft(h2, 12) ^ h1 ^ h3) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Counts trimmed strings, each with a hex suffix 0..1f drawn from the registers appended, for
     * up to 32 entries. The LinkedHashMap keeps keys in first-seen order. A null entry contributes
     * hash 0 and an empty base, so its key is just the suffix.
     */
    public Map<String, Integer> countTrimmed(String[] keys) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481103126;
        int h2 = reverseBytes ^ 0x1CAD0D16;
        int size = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            // Parsed as mix += ((h1 | h2) ^ (h1 & 0x211)) ^ (h1 + h1).
            mix += (h1 | h2) ^ h1 & 0x211 ^ h1 + h1;
            int current = state;

            // The case comes from the low two bits of (h1 | state) ^ (h1 & 0x34D).
            switch (((h1 | current) ^ h1 & 0x34D) & 3) {
                case 0:
                    // Together with the next line this sets mix to h1 & ~0x1BB.
                    mix = h1 | h1;
                    mix ^= h1 & 0x1BB;
                    break;
                case 1:
                    mix ^= (hash | h2) ^ h2 & 0xB9;
                    break;
                case 2:
                    h2 -= (h1 >>> (current & 31)) - (h2 >> (hash & 31));
                    break;
                case 3:
                    mix = (mix >> (current & 31)) + Integer.rotateRight(h1, h2 & 31);
                    break;
                default:
                    mix = h2 ^ hash;
                    mix ^= hash * h1;
                    break;
            }

            for (int j = 0; j < 4; j++) {
                h2 -= ((h1 | h1) ^ h1 & 0x34B) - (mix << (mix & 31));
            }

            h1 = h1 - ((h2 | mix) ^ h2 & 0x25B ^ ((mix | h1) ^ mix & 0x325)) + (h2 - h2 - (Integer.reverse(state) ^ mix));

            String base = key == null ? "" : key.trim();
            // & 31 limits the suffix to 0..31, printed as "0" through "1f". For example, " ab "
            // with a mix of 26 becomes the key "ab1a".
            base += Integer.toHexString((Integer.rotateLeft(h1, 4) ^ mix ^ h2) & 31);
            Integer prev = counts.get(base);
            // A first sighting stores 1, and each repeat adds 1 to the stored count.
            counts.put(base, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Maps each of up to 32 inputs to one mixed int and keeps input order. The registers carry
     * over between elements, so the same value at different positions usually maps differently.
     */
    public int[] mapInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481103008;
        int h2 = reverseBytes ^ 0x1CAD0CA0;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];

            int h3;
            // mix ^ mix is 0, so this tests whether mix is negative.
            if ((mix ^ mix) > mix) {
                mix += (mix >>> (value & 31)) - (h1 + h1);
                h3 = h2 + h1 * value;
            } else {
                h3 = h2 ^ h2 >> (h1 & 31);
            }

            int h4 = h3 - ((mix + h3) * 153 - state * h1);
            h1 -= (Integer.bitCount(h1) ^ h4) + Integer.rotateRight(h1, mix & 31);
            int h5 = h4 ^ state + mix;
            mix -= Integer.rotateLeft(h1, value & 31);
            // The two h5 terms cancel, so this sets h2 to h1.
            h2 = h5 ^ (h1 ^ h5);

            result[i] = Integer.rotateLeft(h1, 30) - h2 ^ mix;
        }

        return result;
    }

    /**
     * Counts trimmed keys with a 0..1f hex suffix, like countTrimmed, but the suffix comes from
     * registers driven by each key's hash and a shift taken from it. Keys appear in first-seen
     * order, and null entries count under their bare suffix.
     */
    public Map<String, Integer> countHashKeys(String[] keys) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102212;
        int h2 = bitCount ^ 0x1CAD0984;
        int size = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            // The hash's low five bits set the shift and rotate distances for this entry.
            int shift = hash & 31;
            mix -= (h1 << shift) + Integer.rotateRight(mix, shift);
            int h3 = h1 - (((h2 | h1) ^ h2 & 0x29A) - (h2 ^ mix));

            int h4;
            // h3 >>> shift is compared signed with mix. The unsigned shift makes the left side
            // non-negative whenever shift > 0.
            if (h3 >>> shift >= mix) {
                h4 = h2 - Integer.rotateRight(h3, shift);
                mix += (mix + h3) * 561;
            } else {
                h4 = h2 + (h3 - state);
            }

            int current = state;
            int h5 = h4 ^ mix >>> (current & 31);
            int h6 = h5 + (h3 * h5 + (hash + mix));
            h1 = h3 + (h3 - current);
            h2 = h6 + current * h6;

            String base = key == null ? "" : key.trim();
            base += Integer.toHexString((Integer.rotateLeft(h1, 24) + h2 ^ mix) & 31);
            Integer prev = counts.get(base);
            counts.put(base, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Folds at most 16 rows of at most 16 entries, each row read right to left, into a long whose
     * high half carries the mixed registers. Null rows are skipped and rows may differ in length.
     */
    public long digestRows(int[][] rows) {
        int mix = state;
        int h1 = Integer.reverseBytes(mix) ^ 0x1CAD0CEC;
        int size = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < size; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }

            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // rows[i][width-1-j] reads the row backwards over its first width entries.
                int h2 = mix + (rows[i][width - 1 - j] + h1 + Integer.rotateLeft(481103084, h1 & 31));
                int current = state;
                int h3 = h2 - (h2 ^ current);
                mix = h3 ^ Integer.rotateLeft(481103084, current & 31) - (h3 ^ 0x1CAD0CEC);
                // (h1 & 0x3BA) ^ h1 reduces to h1 & ~0x3BA.
                h1 = Integer.rotateRight(481103084, state & 31) + (h1 & 0x3BA ^ (h1 | h1));

                for (int k = 0; k < 4; k++) {
                    mix -= state * h1 - (Integer.reverse(481103084) ^ 0x1CAD0CEC);
                    // >> is an arithmetic shift, so a negative h1 keeps its sign bits.
                    h1 = (h1 >> (h1 & 31)) - (h1 - 481103084);
                }
            }
        }

        return (long) (Integer.rotateLeft(481103084, 12) + h1 ^ mix) << 32 ^ 481103084 & 0xffffffffL;
    }

    /**
     * Returns the last index whose folded registers equal needle, or -1. Each element enters h1 as
     * value * h2 after the mixing rounds, and the loop does not stop at a match.
     */
    public int findIndexMix(int[] values, int needle) {
        int h1 = state ^ needle;
        int reverse = Integer.reverse(h1);
        int h2 = 481102287;
        int h3 = reverse ^ 0x1CAD09CF;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Parsed as h3 -= (h1 - h3) ^ ((h1 + h3) * 555).
            h3 -= h1 - h3 ^ (h1 + h3) * 555;
            h2 ^= h3 ^ h1;
            Integer.lowestOneBit(h2);
            Integer.rotateLeft(h2, h3 & 31);

            // Four rounds, each XORing in a rotation of h2 by h1's low five bits, minus h2 &
            // ~0x318.
            for (int j = 0; j < 4; j++) {
                h3 ^= Integer.rotateLeft(h2, h1 & 31) - ((h2 | h2) ^ h2 & 0x318);
            }

            h1 = (Integer.lowestOneBit(h2) ^ h2) + value * h2;
            if ((Integer.rotateLeft(h2, 29) - h3 ^ h1) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Folds up to 64 characters, read forward, into one int seeded by seed ^ state. For each
     * character it builds four shifted or scaled terms from the registers and subtracts them from
     * h1.
     */
    public int foldString(String text, int seed) {
        int h1 = seed ^ state;
        int reverse = Integer.reverse(h1);
        int h2 = 481102624;
        int h3 = reverse ^ 0x1CAD0B20;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            // A fresh array for each character. terms[0] uses an unsigned shift and terms[1] a
            // signed one, and they differ only when h2 is negative.
            int[] terms = new int[4];
            char ch = text.charAt(i);
            int current = state;
            terms[0] = h2 >>> (current & 31);
            terms[1] = h2 >> (current & 31);
            terms[2] = (h3 + h2) * 63;
            // The character's low five bits set this shift, so 'A' (65) shifts by 1.
            terms[3] = h3 << (ch & 31);

            for (int j = 0; j < 4; j++) {
                h1 -= (Integer.highestOneBit(terms[j]) ^ h3) - (state + h2) * 573;
            }

            int h4 = h2 + (h3 - h2);
            int h5 = h4 - h1;
            int h6 = h1 - (h1 ^ h4);
            h2 = h4 - ((Integer.highestOneBit(h6) ^ h5) - (Integer.bitCount(ch) ^ h6));
            int h7 = h6 + ((h5 | h2) ^ h5 & 0x370);
            h3 = (h2 ^ h7) - (h5 >>> (state & 31));
            h1 = h7 ^ h7;
        }

        return Integer.rotateLeft(h2, 3) ^ h1 ^ h3;
    }

    /**
     * Copies entries under prefix + key + a hex suffix derived from mix, state and the key's hash,
     * with values stored via String.valueOf. Null handling, ordering and collisions behave as in
     * rekeyMap.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = state;
        Integer.bitCount(mix);
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.bitCount(mix);
            Integer.rotateRight(mix, state & 31);
            int h1 = mix - hash;
            // Runs four times; rotated keeps the value from the last pass.
            int round = 4;
            int rotated;
            do {
                rotated = Integer.rotateLeft(mix, state & 31);
            } while (--round > 0);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rotated, 11) - h1 ^ mix),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Fifteen-bucket counter over up to 64 characters, visited last to first. The weights of 1 to
     * 4 come from h2's low two bits.
     */
    public int[] countBuckets15(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102970;
        int h2 = bitCount ^ 0x1CAD0C7A;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int h3 = mix - (Integer.highestOneBit(h1) ^ mix);

            // Parsed as (h3 - h1) & 3. Case 0 leaves the registers as they are, and case 3 scales
            // h1 by the character code.
            switch (h3 - h1 & 3) {
                case 0:
                    break;
                case 1:
                    h2 += (h2 + h1) * 995 + (h3 & 0x29E ^ (h3 | h3));
                    break;
                case 2:
                    h2 = h2 + h3 + (h3 - h2);
                    break;
                case 3:
                    h1 += h1 * ch;
                    break;
                default:
                    h2 -= (h1 ^ h1) - h3 * h3;
                    break;
            }

            int h4 = state + h1;
            mix = h4 + (h4 ^ ch);
            // Parsed as h1 ^ (h2 << (ch & 31)) ^ ((ch + h2) * 165 ^ (h2 >> (h2 & 31))).
            h1 = h1 ^ h2 << (ch & 31) ^ ((ch + h2) * 165 ^ h2 >> (h2 & 31));

            // h1 - h1 is 0, so this branch runs when h2 is non-negative.
            if (h1 - h1 <= h2) {
                h1 = (h1 + h1) * 925 - (h1 + mix) * 385;
                mix -= Integer.rotateRight(mix, mix & 31);
            } else {
                h2 -= (h1 | h2) ^ h1 & 0x1D1;
            }

            // Parsed as (rotateLeft(h1,25) - h2) ^ mix, then masked and reduced into 0..14.
            buckets[((Integer.rotateLeft(h1, 25) - h2 ^ mix) & 0x7fffffff) % 15] += (h2 & 3) + 1;
        }

        return buckets;
    }

    // Splits text into chunks, closing a chunk whenever bit 2 of the mixed state is clear.
    public List<String> splitChunks(String text) {
        // Joining the returned chunks reproduces the first 64 characters in order, no chunk is
        // empty, and empty or null text returns an empty list.
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102186;
        int h2 = bitCount ^ 0x1CAD096A;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char value = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Three rounds. In the second line, (h2 | h2) ^ h2 & 0xC is h2 & ~0xC and h1 - h1
                // is 0, so each round sets h1 to h2 & ~0xC.
                mix -= ((state | h1) ^ h1 & 0x36D) + (Integer.highestOneBit(h1) ^ h2);
                h1 = ((h2 | h2) ^ h2 & 0xC) - (h1 - h1);
            }
            int h3 = h2 << (state & 31);
            int h4 = h1 - (Integer.rotateLeft(h2, (mix ^ h2 - h2) & 31) ^ h3);
            mix = (state + h4) * 51;
            int h5 = h4 ^ (mix ^ h4);

            for (int j = 0; j < 2; j++) {
                // When the masked h5 differs from mix, mix grows by h2 - state; otherwise it takes
                // the doubled-h5 term.
                mix += ((h5 | j) ^ h5 & 0x29C) != mix ? h2 - state : (h5 + h5) * 537 ^ mix + j;
            }
            h1 = h2 >>> (mix & 31);

            current = current.append(value);
            // Parsed as ((rotateLeft(h1,30) + h2) ^ mix) & 4. The current character is appended
            // first, so every closed chunk ends with the character that triggered the cut.
            if (((Integer.rotateLeft(h1, 30) + h2 ^ mix) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the last, unclosed chunk so that characters after the final cut are kept.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Sixteen-bucket counter over up to 64 characters read forward. Each character drives three
     * conditional updates of h1.
     */
    public int[] countBuckets16(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481102929;
        int h2 = reverseBytes ^ 0x1CAD0C51;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < size; i++) {
            char value = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // A signed comparison of h2 shifted left by its own low five bits; the shift can
                // turn the sign either way.
                if (h2 << (h2 & 31) > 31) {
                    h1 -= h1 >>> (value & 31) ^ (Integer.highestOneBit(h2) ^ mix);
                } else {
                    h1 ^= Integer.rotateLeft(h1, mix & 31);
                }
            }

            h1 += (Integer.lowestOneBit(state) ^ mix) - (h2 >>> (h2 & 31));
            int current = state;
            h2 = (h2 ^ h2 - h1 - h1 * current) - (h1 - current);

            for (int j = 0; j < 3; j++) {
                // mix - (mix - state) equals state, so after these rounds mix equals state.
                mix -= mix - state;
            }

            // With 16 buckets, % 16 on the masked value picks its low four bits.
            buckets[((Integer.rotateLeft(h1, 19) ^ mix ^ h2) & 0x7fffffff) % 16] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Running XOR of per-element 64-bit words over up to 32 values, as in prefixMix, so
     * neighbouring entries XOR back to one element's word.
     */
    public long[] cumulativeMix(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102323;
        int h2 = bitCount ^ 0x1CAD09F3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[size];
        long prefix = 0L;

        for (int i = 0; i < size; i++) {
            int value = values[i];
            mix = Integer.rotateRight(mix, value & 31) + (mix ^ h2);
            for (int j = 0; j < 2; j++) {
                // Each pass multiplies mix by (1 + h1) under wrapping arithmetic.
                mix += h1 * mix;
            }

            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(h2) ^ h2) != h1) {
                    // Parsed as h1 + value - ((h1 | value) ^ (h1 & 0x325)).
                    mix = h1 + value - ((h1 | value) ^ h1 & 0x325);
                } else {
                    h1 ^= Integer.reverseBytes(state) ^ mix;
                }
            }

            int h3 = Integer.reverse(mix) ^ h1 ^ h1;
            int h4 = h3 - (Integer.rotateLeft(mix, h2 & 31) ^ (h3 + h3) * 455);
            h2 = mix - value + (Integer.lowestOneBit(value) ^ h4);
            h1 = h4 - (mix - state - (h4 - h2));

            // Here the low half (h1 masked) comes first and the shifted high half second; XOR is
            // commutative, so the packing matches the other methods.
            prefix ^= h1 & 0xffffffffL ^ (long) (Integer.rotateLeft(h1, 11) - h2 ^ mix) << 32;
            result[i] = prefix;
        }

        return result;
    }

    /**
     * Scales each of up to 32 doubles by k / (|h2| + 1), where k is 1..128 from the registers. The
     * divisor is at least 1. NaN and infinities pass through IEEE arithmetic, and a null array
     * gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481102354;
        int h2 = reverseBytes ^ 0x1CAD0A12;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so only those bits enter
            // mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h2 = h2 - (h2 + h1) * 75 - state * mix;
            mix = (mix ^ Integer.lowestOneBit(mix)) + ((h2 | h2) ^ h2 & 0x1B3) ^ h1 + bits;

            for (int j = 0; j < 4; j++) {
                h1 += Integer.rotateLeft(h2, mix & 31) - (h1 + h1) * 65;
                h2 = mix << (h2 & 31) ^ ((h2 | h2) ^ h2 & 0x347);
            }

            h1 -= h1 * h1 + ((bits | mix) ^ mix & 0x2B);
            // For example, an input of 2.0 with a masked mix of 3 (k = 4) and h2 = -1 (divisor 2)
            // gives 4.0.
            result[i] = values[i] * (((Integer.rotateLeft(h1, 9) ^ mix ^ h2) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return result;
    }

    /**
     * Combines left, right and state into one int. left also enters h4 on its own, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int h1 = right ^ left ^ state;
        int h2 = Integer.reverseBytes(h1) ^ 0x1CAD0B8F;
        // Parsed as 0x1CAD0B8F ^ ((481102735 * h2) - ((h2 | h1) ^ (h2 & 0x2A5))).
        int h3 = 0x1CAD0B8F ^ 481102735 * h2 - ((h2 | h1) ^ h2 & 0x2A5);
        int h4 = h1 - (left + h3) * 103;
        int h5 = h2 - (h3 + h3);
        int h6 = h3 + ((h3 | h5) ^ h3 & 0xB1);

        int h7;
        // A wrapping signed multiply compared with h4 picks how h7 is built.
        if ((h4 + h5) * 287 != h4) {
            h7 = h6 + h5 ^ h6 >> (h6 & 31);
            int current = state;
            h4 += h4 - current - (current + h7) * 111;
        } else {
            h7 = h6 - (Integer.rotateLeft(h6, state & 31) - (h4 ^ h4));
        }

        for (int i = 0; i < 2; i++) {
            // Two rounds, each advancing either h4 or h7 by a rotation of the other.
            if ((Integer.lowestOneBit(h4) ^ h5) == h4) {
                h4 += Integer.rotateLeft(h7, state & 31);
            } else {
                h7 += Integer.rotateRight(h4, h7 & 31);
            }
        }

        return Integer.rotateLeft(h7, 21) + h5 ^ h4;
    }

    /**
     * Passes value through mixIntRounds on a fresh MixHasher3, then combines that result with this
     * instance's state over two conditional rounds and two unconditional rounds.
     */
    public int mixWithKey(int value) {
        int h1 = new MixHasher3().mixIntRounds(value);
        int h2 = state ^ h1;
        int h3 = Integer.reverseBytes(h2) ^ 0x1CAD0C87;

        for (int i = 0; i < 2; i++) {
            if (481102983 * h3 == h3) {
                h3 += Integer.rotateRight(481102983, h3 & 31) + Integer.rotateRight(h2, h1 & 31);
            } else {
                h2 = ((h2 | 0x1CAD0C87) ^ 2) - Integer.rotateRight(481102983, h3 & 31);
            }
        }

        // The do-while runs exactly twice, and each pass feeds h3 back into h2.
        int round = 2;
        do {
            h2 = h2 - h3 ^ h3 >> (h1 & 31);
            h3 -= ((state | 0x1CAD0C87) ^ 0x82) - (h3 + h3);
        } while (--round > 0);

        int h4 = 0x1CAD0C87 ^ (Integer.bitCount(h1) ^ h3);
        int current = state;
        int h5 = h2 - (Integer.lowestOneBit(current) ^ h3);
        // Parsed as rotateLeft((h3 - h1) ^ (h4 * state), 2) ^ h5 ^ h3.
        return Integer.rotateLeft(h3 - h1 ^ h4 * current, 2) ^ h5 ^ h3;
    }

    /**
     * Folds up to 64 characters read forward, seeded by seed ^ state. Each character's low five
     * bits set a rotation, and three conditional rounds per character update h2.
     */
    public int foldStringSeeded(String text, int seed) {
        int h1 = seed ^ state;
        int bitCount = Integer.bitCount(h1);
        int h2 = 481102802;
        int h3 = bitCount ^ 0x1CAD0BD2;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            char value = text.charAt(i);
            int shift = value & 31;
            int rotated = Integer.rotateRight(h3, shift);

            // Signed comparison against 30 after rotating by state's low five bits.
            if (Integer.rotateLeft(rotated, state & 31) <= 30) {
                h3 ^= (h3 + rotated) * 967;
                // rotated ^ rotated is 0, so this sets rotated to h2.
                rotated -= (rotated ^ rotated) - (h2 - rotated);
            } else {
                h3 -= (rotated + value) * 93;
            }

            int h4 = h2 - (state + rotated) * 959;
            h2 = h4 - ((h3 + h3) * 737 + h4 * value);
            h1 = rotated - (Integer.rotateRight(h3, rotated & 31) - value * h2);

            // Three rounds comparing h3 shifted left by state's low bits with h1.
            for (int j = 0; j < 3; j++) {
                if (h3 << (state & 31) < h1) {
                    h2 -= Integer.rotateRight(h2, shift) + (h2 + h1) * 949;
                } else {
                    h2 ^= h2 << (j & 31);
                }
            }
        }

        return Integer.rotateLeft(h2, 28) + h3 ^ h1;
    }

    /**
     * Folds up to 64 characters from last to first into one int seeded by salt ^ state. The low
     * two bits of a rotated h3 pick one of four updates for each character.
     */
    public int digestString(String text, int salt) {
        int h1 = salt ^ state;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 481102539;
        int h3 = reverseBytes ^ 0x1CAD0ACB;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            char value = text.charAt(size - 1 - i);
            int current = state;
            int h4 = h1 - (h2 * current + (h2 - h1));
            h3 ^= (h4 << (current & 31)) - Integer.rotateLeft(h4, h2 & 31);
            h2 = h2 * h4 ^ h3 + h3;

            // rotateRight(h3, h4 & 31) & 3 yields 0..3, and each of those values has its own case.
            switch (Integer.rotateRight(h3, h4 & 31) & 3) {
                case 0:
                    h3 = Integer.rotateRight(h4, h3 & 31) ^ h3;
                    break;
                case 1:
                    h2 = h4 + h2;
                    break;
                case 2:
                    h2 -= h4 ^ h2 ^ (value + h4) * 789;
                    break;
                case 3:
                    h3 -= (h3 | h2) ^ h3 & 0x12F;
                    break;
                default:
                    Integer.highestOneBit(value);
                    Integer.rotateRight(h4, h3 & 31);
                    break;
            }
            int h5 = h3 >>> (h2 & 31);
            // h1 gets the new h5 plus an XOR of two scaled sums of h2.
            h1 = h5 + ((h2 + h2) * 395 ^ (h2 + h5) * 221);
        }

        return Integer.rotateLeft(h2, 19) + h3 ^ h1;
    }

    /**
     * Five-bucket counter over up to 64 characters, visited last to first, with each character
     * code added into h3.
     */
    public int[] countBuckets5(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102870;
        int h2 = bitCount ^ 0x1CAD0C16;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        int[] buckets = new int[5];

        for (int i = 0; i < size; i++) {
            char value = text.charAt(size - 1 - i);
            int h3 = h2 + value;
            int h4 = h1 + h3 * 729;
            // reverseBytes moves the char's two bytes to the top of the int, so 'A' (0x41) becomes
            // 0x41000000.
            mix += h3 * 33 + (Integer.reverseBytes(value) ^ h4);
            h2 ^= (h2 + h4) * 471;

            int current = state;
            if ((h4 + current) * 759 != h2) {
                // The two mix terms cancel, so h5 is h2 + 2 * state.
                int h5 = h2 + (mix + current - (mix - current));
                h2 = h5 ^ ((h5 | h4) ^ h5 & 0x2B3) + (h4 ^ h4);
            } else {
                mix = h2 - value + (mix + h4);
            }

            for (int j = 0; j < 3; j++) {
                h2 = h2 - (mix - state ^ (mix + mix) * 249) ^ mix - mix + (mix << (mix & 31));
            }

            h1 = h4 ^ (Integer.rotateRight(h2, state & 31) ^ ((mix | h2) ^ mix & 0x1F4));
            // Bucket 0..4 after the sign bit is masked, with a weight of 1 to 4 from h2.
            buckets[((Integer.rotateLeft(h1, 12) - h2 ^ mix) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }

        return buckets;
    }

    // Encodes the reversed text into printable characters from 32 to 95.
    public String encodeChars(String text) {
        // Output length equals the number of characters read, at most 64, in reversed order. Null
        // text gives "".
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102450;
        int h2 = bitCount ^ 0x1CAD0A72;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char value = text.charAt(size - 1 - i);
            // Parsed as mix ^= ((h2 | value) ^ (h2 & 0x13E)) ^ (mix - h1).
            mix ^= (h2 | value) ^ h2 & 0x13E ^ mix - h1;
            h2 ^= (h2 + mix) * 951;
            Integer.rotateLeft(mix, h2 & 31);

            for (int j = 0; j < 3; j++) {
                h2 ^= state * h1 ^ (h2 ^ h1);
            }

            int shift = value & 31;
            int rotated = Integer.rotateRight(h2, shift);
            h1 = (h2 << shift ^ (Integer.reverseBytes(mix) ^ rotated)) + rotated;
            // & 63 gives 0..63 and +32 shifts that to 32..95, so 33 becomes 'A'.
            encoded.append((char) (((Integer.rotateLeft(h1, 3) ^ mix ^ h2) & 63) + 32));
        }
        return encoded.toString();
    }

    /**
     * Scrambles one int with state through a fixed chain of steps with no branches.
     */
    public int mixScalar(int value) {
        int h1 = value ^ state;
        int h2 = Integer.bitCount(h1) ^ 0x1CAD0BAC ^ (0x1CAD0BAC ^ h1 ^ 481102764 + h1);
        int h3 = 481102764 + (Integer.rotateRight(h2, h2 & 31) + (h2 - h2));
        int h4 = h2 * h1 + (h1 + state) * 141;
        int h5 = h2 - (h4 ^ h3);
        int h6 = h4 + (h5 ^ h4);

        for (int i = 0; i < 3; i++) {
            // h6 - (h6 - h5 - 2*h3) equals h5 + 2*h3, so each pass sets h6 to that same sum.
            h6 -= h6 - h5 - (h3 + h3);
        }
        return Integer.rotateLeft(h3, 24) - h5 ^ h6;
    }

    /**
     * Folds up to 64 characters from last to first, seeded by salt ^ state. The low two bits of h1
     * + h2 pick one of four register updates for each character.
     */
    public int hashStringSeeded(String text, int salt) {
        int h1 = salt ^ state;
        int reverse = Integer.reverse(h1);
        int h2 = 481102164;
        int h3 = reverse ^ 0x1CAD0954;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            char value = text.charAt(size - 1 - i);

            // Parsed as (h1 + h2) & 3, so every value 0..3 has its own case.
            switch (h1 + h2 & 3) {
                case 0:
                    h1 -= h3 << (h2 & 31);
                    break;
                case 1:
                    h3 = Integer.reverseBytes(h3) ^ h1;
                    break;
                case 2:
                    h2 ^= h1 ^ h3;
                    break;
                case 3:
                    h1 = h1 - state ^ h2 * h2;
                    break;
                default:
                    h2 = h1 | h3;
                    h2 ^= h1 & 0x225;
                    break;
            }

            int h4 = h2 ^ ((h3 | h3) ^ h3 & 0x156);
            int h5 = h3 ^ (Integer.lowestOneBit(h4) ^ h4);
            int h6 = h4 + ((Integer.bitCount(h4) ^ h5) + (Integer.reverseBytes(h5) ^ h5));
            int current = state;
            h2 = h6 ^ h5 >> (current & 31);
            // The character's low five bits set the arithmetic shift of h2.
            h3 = Integer.rotateRight(h1, current & 31) ^ h2 >> (value & 31);
        }

        return Integer.rotateLeft(h2, 2) + h3 ^ h1;
    }

    /**
     * Folds up to 32 longs into a long. Each long is first reduced to 32 bits, and its low bits
     * also set a shift.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102496;
        int h2 = bitCount ^ 0x1CAD0AA0;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < counter; i++) {
            long value = values[i];
            // XORs the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int h3 = h2 + ((mix | h1) ^ mix & 0x3DB);
            int h4 = h3 - folded;
            int current = state;
            mix = mix ^ current ^ h4;
            // When (h3 ^ mix) <= mix under a signed comparison, mix is rebuilt from state and h3.
            if ((h3 ^ mix) <= mix) {
                mix = (Integer.reverseBytes(current) ^ h3) + h4;
            }

            int h5 = mix << (folded & 31);
            int latest = state;
            h2 = h5 + (mix ^ latest);

            // Parsed as (h2 - state) & 3, and each of 0..3 has its own case.
            switch (h2 - latest & 3) {
                case 0:
                    h1 -= h2 << (mix & 31);
                    break;
                case 1:
                    h1 -= (Integer.lowestOneBit(mix) ^ mix) + ((mix | mix) ^ mix & 0x3D0);
                    break;
                case 2:
                    h2 ^= Integer.rotateRight(h1, latest & 31);
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(h2, h1 & 31) + (h2 ^ mix);
                    break;
                default:
                    mix -= h2 * h2 ^ h1 * mix;
                    break;
            }
        }
        return (long) (Integer.rotateLeft(h1, 28) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns a list of packed longs whose length is length clamped to 0..64, driven by length and
     * state.
     */
    public List<Long> generateSequence(int length) {
        int h1 = state ^ length;
        int reverse = Integer.reverse(h1);
        int h2 = 481102244;
        int h3 = reverse ^ 0x1CAD09A4;
        List<Long> sequence = new ArrayList<>();
        // A length of -3 gives 0 iterations and an empty list, and 100 gives 64.
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            int h4 = h3 ^ h2 ^ (Integer.bitCount(h3) ^ h2);
            int h5 = h1 ^ state * h4;

            int t = 2;
            do {
                // Runs twice. The signed comparison picks whether h4 or h5 changes.
                if (h5 << (h2 & 31) <= h4) {
                    h4 -= Integer.rotateLeft(h5, state & 31);
                } else {
                    int sum = state + h2;
                    h5 = Integer.rotateRight(h2, h5 & 31) ^ sum;
                }
            } while (--t > 0);

            int h6 = h4 - i ^ h4 * h5;
            h3 = h2 + h2 + Integer.rotateRight(h6, h6 & 31);
            h1 = h6 ^ h3 - i;

            // For non-negative h3 the unsigned shift never exceeds h3, so this branch runs. For
            // negative h3 it runs only when state's low five bits are 0.
            if (h3 >>> (state & 31) <= h3) {
                h2 ^= Integer.reverseBytes(h1) ^ h3;
                h3 = (h3 + h2) * 873;
            } else {
                h2 = (h3 + i) * 319;
            }

            // The high half is (rotateLeft(h2,20) + h3) ^ h1 and the low half is h2.
            long value = (long) (Integer.rotateLeft(h2, 20) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            sequence.add(value);
        }
        return sequence;
    }

    /**
     * Counts trimmed strings with a 0..1f hex suffix, for up to 32 entries, in first-seen order. A
     * null entry uses hash 0 and an empty base.
     */
    public Map<String, Integer> countSuffixed(String[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481102259;
        int h2 = reverseBytes ^ 0x1CAD09B3;
        int size = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String text = values[i];

            int value;
            if (text == null) {
                value = 0;
            } else {
                value = text.hashCode();
            }

            int h3 = h1 ^ mix * mix;
            // h2 ^ h2 is 0, so this tests whether h2 is nonzero.
            if ((h2 ^ h2) != h2) {
                mix += h2 >>> (h3 & 31);
            } else {
                h3 -= Integer.rotateRight(mix, h2 & 31) ^ h2 * mix;
            }

            int h4 = (state | h3) ^ h3 & 0x30A;
            int h5 = h3 - ((h4 | value) ^ h4 & 0x2D9 ^ h3 + value);
            Integer.reverseBytes(value);

            for (int j = 0; j < 4; j++) {
                // Four rounds. Each pass subtracts (h5 ^ h2) - (bitCount(state) ^ h5) from h5.
                h5 -= (h5 ^ h2) - (Integer.bitCount(state) ^ h5);
            }

            h1 = h5 ^ Integer.highestOneBit(h2) ^ h2 - h2;
            mix = h4 ^ Integer.rotateRight(h1, value & 31) - ((h4 | h4) ^ h4 & 0x307);

            String key = text == null ? "" : text.trim();
            // Suffix 0..31 in hex; for example, "x" with 5 becomes "x5".
            key = key + Integer.toHexString((Integer.rotateLeft(h1, 18) + h2 ^ mix) & 31);

            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }

        return counts;
    }

    /**
     * Scrambles one int with state through two conditional rounds and a final product.
     */
    public int mixLevel(int value) {
        int h1 = value ^ state;
        int bitCount = Integer.bitCount(h1);
        int h2 = 481103114;
        int h3 = bitCount ^ 0x1CAD0D0A;

        for (int i = 0; i < 2; i++) {
            // h1 - state can wrap, so the branch is not simply state > 0.
            if (h1 - state < h1) {
                h3 = (h1 + h3) * 977 - (h3 - h3);
            } else {
                h2 -= h3 - h1;
            }
        }

        int h4 = h3 * state + Integer.rotateLeft(h1, h2 & 31);
        // h2 - (h2 - state) equals state, so the rotated term is rotateLeft(state, 26) + h4.
        return (h1 + ((h4 | h2) ^ h4 & 0x42)) * h4 ^ Integer.rotateLeft(h2 - (h2 - state), 26) + h4;
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets 0..14. The LinkedHashMap orders
     * buckets by first use, and each list stores value ^ h2 as h2 stood at that step.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 481102218;
        int h2 = reverseBytes ^ 0x1CAD098A;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < counter; i++) {
            int value = values[counter - 1 - i];
            int h3 = Integer.reverse(value) ^ h1 ^ Integer.rotateLeft(h2, h2 & 31);
            int h4 = h1 ^ (h2 + h3) * 543;
            int h5 = h3 - (h4 ^ value);

            for (int j = 3; j >= 0; j--) {
                // Four rounds, j going 3 down to 0. The test compares (h2 | j) ^ (h2 & 0x30B) with
                // 9.
                if (((h2 | j) ^ h2 & 0x30B) == 9) {
                    h2 ^= h2 * h4;
                } else {
                    h2 -= (h2 + h2) * 227 + (h2 + j) * 559;
                }
            }

            int h6 = (h5 + h5) * 77;
            h1 = h6 ^ state * h2 + (h5 - h6);
            // Parsed as (h5 ^ (rotateLeft(h1,3) + h2)) & 0x7fffffff, then % 15.
            int bucket = ((h5 ^ Integer.rotateLeft(h1, 3) + h2) & 0x7fffffff) % 15;

            List<Integer> group = map.get(bucket);

            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }

            group.add(value ^ h2);
        }

        return map;
    }

    /**
     * Maps each of up to 32 bytes to one byte from registers seeded by seed ^ state. A null array
     * gives an empty result.
     */
    public byte[] xorBytesSeeded(byte[] values, int seed) {
        int h1 = seed ^ state;
        int h2 = Integer.reverse(h1) ^ 0x1CAD0ACA;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        byte[] mapped = new byte[counter];

        for (int i = 0; i < counter; i++) {
            byte b = values[i];
            // b is a signed byte from -128 to 127 and is sign-extended before the multiply.
            int h3 = h2 + h1 * b;

            // The last pass has j = 0, so h3 leaves the loop equal to h1.
            for (int j = 3; j >= 0; j--) {
                Integer.reverse(h3);
                h3 = h1 - j;
            }

            int h4 = (h3 + 1 < h1 ? h3 * h3 : h3 ^ (481102538 + h3 ^ (Integer.highestOneBit(481102538) ^ h1)))
                    ^ 481102538 - b;
            h2 = h4 + (b * 481102538 ^ (Integer.highestOneBit(h4) ^ 0x1CAD0ACA));
            // The cast keeps the low 8 bits of the final int.
            mapped[i] = (byte) (Integer.rotateLeft(481102538, 5) + h2 ^ h1);
        }
        return mapped;
    }

    /**
     * Folds at most 16 rows of at most 16 entries into a packed long. Unlike mixMatrix, each row
     * is read left to right. Null rows are skipped.
     */
    public long foldMatrixRows(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h1 = 481102754;
        int h2 = reverse ^ 0x1CAD0BA2;
        int counter = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < counter; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int size = Math.min(row.length, 16);

            for (int j = 0; j < size; j++) {
                int value = matrix[i][j];
                int current = state;
                int h3 = (h1 << (h1 & 31)) + (h2 ^ current);
                int h4 = current + h3;
                // h2 - h2 is 0, so h2 drops by h3 ^ h4.
                h2 -= (h3 ^ h4) - (h2 - h2);

                if (h3 + h3 != 15) {
                    h3 -= Integer.reverseBytes(value) ^ h2;
                    h4 ^= h3 + h2 - state * h4;
                } else {
                    h2 = h2 >> (value & 31) ^ ((h3 | h4) ^ h3 & 0x1B5);
                }

                int h5 = h3 >> (h4 & 31);
                int latest = state;
                h1 = h3 - (h5 - (h3 + latest) * 681);
                mix = h4 + ((value + h4) * 213 - latest * h1);

                for (int k = 0; k < 2; k++) {
                    // Two rounds, each subtracting mix ^ h1 and a multiple of h1 + h2 from mix.
                    mix = mix - (mix ^ h1) - (h1 + h2) * 553;
                }
            }
        }

        return (long) (Integer.rotateLeft(h1, 19) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    // Splits the reversed text into fragments, closing one whenever bits 1 and 2 of the mixed state are clear.
    public String[] splitByMask(String text) {
        // Joining the fragments gives the first 64 characters reversed. No fragment is empty, and
        // null or empty text returns an empty array.
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481103061;
        int h2 = reverseBytes ^ 0x1CAD0CD5;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        List<String> fragments = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char value = text.charAt(size - 1 - i);
            int h3;
            // Taken only when h2 shifted right arithmetically by state's low five bits is exactly
            // 1.
            if (h2 >> (state & 31) == 1) {
                h3 = Integer.rotateLeft(h2, value & 31) + ((mix | h2) ^ mix & 0x31A);
                mix = mix * h2 + (h2 + h2);
            } else {
                h3 = h1 + Integer.rotateLeft(h1, h1 & 31);
            }

            h2 *= mix;
            h1 = h3 + (Integer.rotateLeft(h3, h3 & 31) ^ Integer.rotateLeft(h3, h2 & 31));
            mix ^= (state + mix) * 503;

            for (int j = 0; j < 4; j++) {
                // h1 + h1 equals h1 only when h1 is 0, so this tests h1 != 0.
                if (h1 + h1 != h1) {
                    h2 ^= mix + mix;
                } else {
                    h2 -= (state + mix) * 711;
                }
            }

            current = current.append(value);
            // A fragment closes when bits 1 and 2 of ((rotateLeft(h1,21) ^ mix) ^ h2) are both
            // clear, on average about one character in four.
            if (((Integer.rotateLeft(h1, 21) ^ mix ^ h2) & 6) == 0) {
                fragments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            fragments.add(current.toString());
        }

        return fragments.toArray(new String[fragments.size()]);
    }

    /**
     * Folds up to 64 characters from last to first, seeded by seed ^ state. Each character scales
     * h2, and four rounds then XOR rotations of h2 into h1.
     */
    public int foldStringMix(String text, int seed) {
        int h1 = seed ^ state;
        int reverse = Integer.reverse(h1);
        int h2 = 481103144;
        int h3 = reverse ^ 0x1CAD0D28;

        if (text == null) {
            text = "";
        }

        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            char value = text.charAt(size - 1 - i);
            int shift = h3 & 31;

            h1 -= h2 >> shift;
            int h4 = h2 + (state ^ h1);
            h2 = h4 ^ value * h4;
            Integer.rotateRight(h2, h1 & 31);

            for (int j = 0; j < 4; j++) {
                // h1 ^ (h1 ^ h2) cancels h1, so each round sets h1 to rotateLeft(h2, shift) ^ h2.
                h1 ^= Integer.rotateLeft(h2, shift) ^ (h1 ^ h2);
            }
        }
        return Integer.rotateLeft(h2, 13) + h3 ^ h1;
    }

    /**
     * Scales each of up to 32 doubles by k / (|h2| + 1), with k from 1 to 128, like scaleDoubles
     * but with different register steps. The divisor is at least 1.
     */
    public double[] scaleDoublesMix(double[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h1 = 481102192;
        int h2 = reverse ^ 0x1CAD0970;
        int size = values == null ? 0 : Math.min(values.length, 32);

        double[] scaled = new double[size];

        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(values[i]);
            int h3 = h1 - (Integer.reverseBytes(h1) ^ mix);
            int h4 = h3 ^ (Integer.reverse(mix) ^ h3);

            for (int j = 0; j < 3; j++) {
                // Three rounds, each multiplying mix by -1009 under wrapping arithmetic.
                mix -= (mix + mix) * 505;
                h4 += Integer.rotateRight(h4, state & 31) - (h4 - h4);
            }

            h1 = (h4 ^ mix) + (h4 + h4);
            scaled[i] = values[i] * (((Integer.rotateLeft(h1, 21) - h2 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return scaled;
    }

    /**
     * Builds one mixed int per input, for up to 32 inputs, then insertion-sorts them, descending
     * when order is true. The sort is stable because its comparison is strict.
     */
    public int[] sortIntsMix(int[] values, boolean order) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h1 = 481102336;
        int h2 = reverse ^ 0x1CAD0A00;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        int[] sorted = new int[counter];

        for (int i = 0; i < counter; i++) {
            int value = values[i];

            // Runs twice. The else branch sets h1 to -round.
            int round = 2;
            do {
                if (h2 * mix != h1) {
                    h1 += Integer.reverseBytes(mix) ^ h2;
                } else {
                    h1 -= h1 + round;
                }
            } while (--round > 0);

            // A wrapping signed product compared with value decides whether h1 or h2 is rebuilt.
            if (h2 * value <= value) {
                h1 = (mix + mix) * 139;
            } else {
                h2 = (h2 ^ mix) - (mix + h1);
            }

            int h3 = h1 - Integer.rotateLeft(mix, h2 & 31);
            mix = h3 ^ h2;
            h1 = h3 ^ Integer.lowestOneBit(value);
            sorted[i] = Integer.rotateLeft(h1, 27) + h2 ^ mix;
        }

        // Insertion sort; descending when the flag is set.
        for (int i = 1; i < sorted.length; i++) {
            int current = sorted[i];
            int j = i - 1;
            while (j >= 0 && (order ? sorted[j] < current : sorted[j] > current)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = current;
        }
        return sorted;
    }

    /**
     * Running XOR of packed words over up to 32 values. Four buffer terms per element, built from
     * h1, mix, the value and h2, are folded into mix.
     */
    public long[] cumulativeMixTwo(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 481102696;
        int h2 = reverseBytes ^ 0x1CAD0B68;
        int size = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[size];
        long prefix = 0L;

        for (int i = 0; i < size; i++) {
            // A new four-slot buffer for each element, filled in full before it is read.
            int[] buffer = new int[4];
            int value = values[i];

            buffer[0] = (h1 + value) * 621;
            buffer[1] = (mix + mix) * 45;
            buffer[2] = (mix + value) * 719;
            buffer[3] = value ^ h2;

            for (int j = 0; j < 4; j++) {
                mix ^= Integer.reverseBytes(buffer[j]) ^ h1;
            }

            int current = state;
            int doubled = mix + mix;
            h2 = (h1 ^ (h1 << (current & 31) ^ mix << (h2 & 31)) ^ mix) + h2 * current ^ (mix ^ doubled);
            mix ^= Integer.lowestOneBit(mix) ^ doubled;

            // The low half of each word is doubled; the high half is (rotateLeft(doubled,27) + h2)
            // ^ mix.
            prefix ^= (long) (Integer.rotateLeft(doubled, 27) + h2 ^ mix) << 32 ^ doubled & 0xffffffffL;
            out[i] = prefix;

            // Carries doubled forward as the next element's h1.
            h1 = doubled;
        }

        return out;
    }

    /**
     * Counts trimmed strings plus a 0..1f hex suffix, for up to 32 entries, in first-seen order.
     * The suffix comes from registers driven by each string's hash.
     */
    public Map<String, Integer> countTrimmedMix(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481103001;
        int h2 = bitCount ^ 0x1CAD0C99;
        int size = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String text = values[i];
            int value;

            if (text == null) {
                value = 0;
            } else {
                value = text.hashCode();
            }

            for (int j = 0; j < 2; j++) {
                // Tests whether shifting mix left by state's low bits leaves it unchanged, which
                // holds when the shift is 0 or mix is 0.
                if (mix << (state & 31) == mix) {
                    h1 = (h2 + value) * 731;
                } else {
                    h1 ^= h2 ^ h2;
                }
            }

            int h3 = (mix ^ (h1 + mix ^ h1 * value)) * h1;
            // Only the low five bits of the summed expression set the shift of h1.
            mix = h1 << (h3 + ((h1 | h3) ^ h1 & 0x2B5) & 31);

            for (int j = 0; j < 3; j++) {
                if (h1 - state > 17) {
                    h2 ^= Integer.rotateRight(h2, value & 31);
                } else {
                    h1 += (h1 + mix) * 271;
                }
            }

            String key = text == null ? "" : text.trim();
            key += Integer.toHexString((Integer.rotateLeft(h1, 10) ^ mix ^ h2) & 31);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }

        return counts;
    }

    // Encodes the text into printable characters from 32 to 95.
    public String encodeText(String text) {
        // Output has one printable character, 32..95, for each of up to 64 characters read
        // forward. Null text gives "".
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h1 = 481102438;
        int h2 = bitCount ^ 0x1CAD0A66;

        if (text == null) {
            text = "";
        }

        int length = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char value = text.charAt(i);
            int shift = mix & 31;
            int h3 = h1 - h1 ^ Integer.rotateLeft(h2, shift);
            h3 = mix >>> shift;
            h2 = mix - h2 ^ mix >> (h3 & 31);
            // Parsed as mix -= (mix >> shift) ^ (mix - state).
            mix -= mix >> shift ^ mix - state;
            h1 = h3 - (mix >> (value & 31));
            // & 63 then +32 keeps each output char between ' ' and '_'.
            encoded.append((char) (((Integer.rotateLeft(h1, 11) + h2 ^ mix) & 63) + 32));
        }

        return encoded.toString();
    }

    /**
     * Groups up to 32 values, read forward, into buckets 0..8 ordered by first use. Each list
     * stores value ^ h2 as h2 stood at that step.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int bitCount = Integer.bitCount(state);
        int h1 = 481102311;
        int h2 = bitCount ^ 0x1CAD09E7;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < counter; i++) {
            int value = values[i];
            // h3 becomes h2 & ~0x2C5.
            int h3 = (h2 | h2) ^ h2 & 0x2C5;
            h2 ^= h3 * h1;
            Integer.reverse(h2);
            Integer.rotateLeft(h1, h3 & 31);

            for (int j = 0; j < 4; j++) {
                h1 ^= h2 * h3 ^ (Integer.lowestOneBit(h2) ^ h1);
            }

            // h2 ^ h1 XORed into h1 cancels h1, leaving h1 equal to h2.
            h1 ^= h2 ^ h1;
            // Parsed as (((h3 - (h3 >>> s)) << (h1 & 31)) ^ (rotateLeft(h1,28) - h2)) &
            // 0x7fffffff, then % 9.
            int bucket = ((h3 - (h3 >>> (state & 31)) << (h1 & 31) ^ Integer.rotateLeft(h1, 28) - h2) & 0x7fffffff) % 9;

            List<Integer> ref = map.get(bucket);
            if (ref == null) {
                ref = new ArrayList<>();
                map.put(bucket, ref);
            }
            ref.add(value ^ h2);
        }
        return map;
    }

    /**
     * Returns the last index whose folded registers equal seed, or -1 for no match, null or empty.
     * The loop never breaks, so later matches replace earlier ones.
     */
    public int findIndexSeeded(int[] values, int seed) {
        int h1 = state ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 481102452;
        int h3 = reverseBytes ^ 0x1CAD0A74;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        int match = -1;

        for (int i = 0; i < counter; i++) {
            int value = values[i];
            int h4 = h3 ^ h1 - value - (h3 ^ h1);
            h1 -= (Integer.bitCount(state) ^ h1) - (h4 + h2);

            int h5;
            // Wrapping square of h4 compared with value. Only an exact match takes the first
            // branch.
            if (h4 * h4 == value) {
                h5 = h1 + value + h2 * state;
                h1 -= Integer.rotateLeft(h5, h4 & 31);
            } else {
                h5 = h2 - (Integer.bitCount(state) ^ h1);
            }

            int h6 = h5 - Integer.rotateRight(h5, state & 31);
            h2 = h6 ^ ((h6 | h1) ^ h6 & 0x48) + (h6 ^ h6);

            for (int j = 0; j < 3; j++) {
                Integer.bitCount(value);
                // Each pass sets h3 to h2 arithmetically shifted right by its own low five bits.
                h3 = h2 >> (h2 & 31);
            }

            if ((Integer.rotateLeft(h2, 25) ^ h1 ^ h3) == seed) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Folds up to 32 longs, visited last to first, each reduced to 32 bits by XORing its halves,
     * into a packed long.
     */
    public long foldLongsSeeded(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h1 = 481103024;
        int h2 = reverse ^ 0x1CAD0CB0;
        int counter = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < counter; i++) {
            long value = values[counter - 1 - i];
            int fold = (int) (value ^ value >>> 32);
            int h3 = h1 + (mix >> (h2 & 31));

            // Parsed as ((mix | fold) ^ (mix & 0x2A9)) >= h2, a signed comparison.
            if (((mix | fold) ^ mix & 0x2A9) >= h2) {
                mix = Integer.rotateRight(mix, state & 31);
                h3 -= (h3 + fold) * 67 + (h2 + h3);
            } else {
                mix -= mix - h2;
            }

            // Parsed as ((mix + h3) * 381) & 3. Case 1 leaves mix as it is, and 2 and 3 share
            // default.
            switch ((mix + h3) * 381 & 3) {
                case 0:
                    mix += Integer.rotateRight(h3, mix & 31);
                    break;
                case 1:
                    break;
                default:
                    mix = h3 * mix - (state + h2);
                    break;
            }

            // mix ^ mix is 0, so h1 becomes -(h2 * fold).
            h1 = (mix ^ mix) - h2 * fold;
            int h4 = (h2 + fold) * 619 ^ mix - mix;
            h2 = (h4 ^ mix) - (Integer.bitCount(h4) ^ h1);
        }
        return (long) (Integer.rotateLeft(h1, 1) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Combines left, right and state into one int. left also sets a rotation and a product, so the
     * argument order matters.
     */
    public int mixPairSeeded(int left, int right) {
        int h1 = right ^ left ^ state;
        int h2 = Integer.reverseBytes(h1) ^ 0x1CAD09B8;

        // Two passes, i = 1 then 0, each either squaring h1 or folding h1 into h2.
        for (int i = 1; i >= 0; i--) {
            if ((0x1CAD09B8 ^ i) < h2) {
                h1 *= h1;
            } else {
                h2 ^= h2 + 481102264 + (h1 + h2);
            }
        }

        int h3 = h2 >>> (h2 & 31);
        int h4 = (0x1CAD09B8 ^ Integer.lowestOneBit(481102264)) + Integer.rotateLeft(h3, state & 31);

        // Signed, wrapping product compared with 10 picks whether h1 or h4 takes the extra step.
        if (h3 * h1 <= 10) {
            h1 += Integer.rotateRight(h1, left & 31) - (h3 ^ h1);
        } else {
            h4 += h1 >>> (h4 & 31);
        }

        // Parsed as (rotateLeft(h4 + ((left * h1) ^ ((h1 + h4) * 289)), 4) - h3) ^ h1.
        return Integer.rotateLeft(h4 + (left * h1 ^ (h1 + h4) * 289), 4) - h3 ^ h1;
    }
}
