/*
 * Computes deterministic integer, long, byte, string, list and map results from its arguments by
 * mixing them with the public instance field seed, using local accumulators, fixed starting
 * constants, rotations, shifts and multiplications. No method assigns seed or keeps state between
 * calls, so outside code that changes seed changes every later result of that instance. Apart from
 * mixWithScrambler, which also depends on HashMixer12.mixValue, equal seed and arguments give
 * equal results. Related methods come in groups: three bucketing methods that return maps of
 * lists, three that mix then insertion-sort an int array, three long-sequence generators that pack
 * two ints per long, and several that turn text into printable characters.
 */
package app.hash58;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash105.HashMixer12;

/**
 * Deterministic mixing routines over integers, strings, arrays and maps, all driven by a per-instance seed.
 * Every routine caps its input (32 or 64 elements, 16x16 for matrices) and treats null input as empty.
 */
public final class HashMixer3 {

    /**
     * Read by every method below; because it is public and not final, assigning it between calls
     * changes all later outputs of this instance, while a method's own locals start fresh on each
     * call.
     */
    public int seed = 600837;
    /**
     * Final, so the value the no-argument constructor stores is fixed for the life of the
     * instance.
     */
    public final long salt;

    public HashMixer3() {
        this.salt = 73157503L;
    }

    /**
     * Hashes a string, reading at most 64 characters from the last one backwards.
     */
    public int hashString(final String text, final int initialSeed) {
        // Both seeds meet in one XOR to form the starting mix, but the loop also reads the field
        // seed directly, so the two seeds are not interchangeable.
        int mix = initialSeed ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int pos = 73158034;
        int acc = reversed ^ 0x45C4D92;
        String safeText = (text != null) ? text : "";
        // Only indices 0 to len-1 are read, from len-1 down to 0; for a 100-character text len is
        // 64 and the loop visits 63, 62, ..., 0. Null or empty text skips the loop, so the result
        // comes from the starting values alone.
        int len = Math.min(safeText.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safeText.charAt(len - 1 - i);
            // acc - (acc + acc - r) reduces to r - acc, where r is mix rotated left by the low
            // five bits of seed.
            acc -= acc + acc - Integer.rotateLeft(mix, seed & 0x1F);
            int shift = ch & 0x1F;
            int add = (seed + mix) * 841 + Integer.rotateRight(pos, shift);
            // Java binds & tighter than ^, so the masked term is acc & 0x326, XORed with acc | mix
            // before being subtracted from mix.
            int combined = mix - ((acc | mix) ^ acc & 0x326);
            // + binds tighter than &, so the selector is (acc + combined) modulo 4; selector
            // values 2 and 3 both go to the default arm.
            switch (acc + combined & 3) {
                case 0:
                    acc ^= combined - acc;
                    break;
                case 1:
                    add ^= (add + combined) * 539 - (add + add) * 19;
                    break;
                default:
                    acc ^= Integer.rotateRight(add, shift) - (combined ^ add);
                    break;
            }
            int next = combined + (combined - ch);
            mix = next & 0x344 ^ (seed | next);
            // add - (add - acc) equals acc in two's-complement arithmetic, so pos ends each round
            // equal to acc after the switch.
            pos = add - (add - acc);
        }
        return Integer.rotateLeft(pos, 1) ^ mix ^ acc;
    }

    /**
     * Produces one scrambled byte per input byte (at most 32); the output depends only on the position, not on the byte values.
     */
    public byte[] scrambleBytes(final byte[] data, final int seed) {
        // The parameter seed shadows the field, so this.seed names the instance seed and plain
        // seed is the caller's argument.
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int pos = 73158421;
        int acc = reversed ^ 0x45C4F15;
        int length = (data != null) ? Math.min(data.length, 32) : 0;
        byte[] scrambled = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // acc + pos - (mix + mix + (pos + mix)) reduces to acc - 3 * mix, so the four rounds
            // lower acc by 12 * mix.
            for (int j = 0; j < 4; j++) {
                acc = acc + pos - (mix + mix + (pos + mix));
            }
            pos -= acc ^ acc - this.seed ^ pos;
            // mix is never reassigned inside the loop, so acc holds the same value at the end of
            // each iteration; pos is the value that changes from one element to the next.
            acc = Integer.rotateRight(mix, this.seed & 0x1F);
            // + binds tighter than ^, so the rotated pos is added to acc before the XOR with mix,
            // and the byte cast keeps the low 8 bits.
            scrambled[i] = (byte) (Integer.rotateLeft(pos, 27) + acc ^ mix);
        }
        return scrambled;
    }

    /**
     * Combines two integers using bitwise and arithmetic operations.
     */
    public int combineInts(final int intA, final int intB) {
        // The two arguments enter only through intA ^ intB, so combineInts(a, b) equals
        // combineInts(b, a), and any pairs with equal XOR give equal results.
        int mix = intA ^ intB ^ seed;
        int bitCount = Integer.bitCount(mix);
        int y = 73158052;
        int acc = bitCount ^ 0x45C4DA4;
        for (int i = 0; i < 2; i++) {
            // The test compares y shifted left by its own low five bits with y; the shift can push
            // bits into the sign bit or out of the word, so either arm can be chosen regardless of
            // whether y is positive.
            y ^= y << (y & 0x1F) > y ? acc * mix - Integer.rotateRight(mix, seed & 0x1F)
                    : (Integer.lowestOneBit(mix) ^ y) + (Integer.highestOneBit(acc) ^ acc);
        }
        int result = y - Integer.rotateLeft(mix, y & 0x1F);
        // Because & binds tighter than ^, this is (seed | result) ^ (result & 0xF6).
        int folded = (seed | result) ^ result & 0xF6;
        int spread = (Integer.reverseBytes(result) ^ mix) + Integer.rotateRight(mix, result & 0x1F);
        return Integer.rotateLeft(result, 12) + folded ^ spread;
    }

    /**
     * Transforms an integer array to a long array; each element is XOR-accumulated into the previous one.
     */
    public long[] toLongs(final int[] ints) {
        int mix = seed;
        Integer.bitCount(mix);
        int length = (ints != null) ? Math.min(ints.length, 32) : 0;
        long[] result = new long[length];
        int z = 73157980;
        long base = 0L;
        for (int i = 0; i < length; i++) {
            int val = ints[i];
            for (int j = 0; j < 2; j++) {
                // (z + j) * 131 == z holds only when 130 * z + 131 * j wraps to zero modulo 2^32;
                // in every other round the else arm updates mix instead of z.
                if ((z + j) * 131 == z) {
                    z = mix - mix + (mix + val) * 879;
                } else {
                    mix -= (seed | mix) ^ mix & 0x13B;
                }
            }
            mix -= Integer.bitCount(val) ^ z;
            // mix appears twice in the high word and cancels, leaving z ^ rotateLeft(z, 13)
            // shifted into the upper 32 bits; & binds tighter than ^, so the low word is z read as
            // unsigned.
            base ^= (long) (z ^ mix ^ (Integer.rotateLeft(z, 13) ^ mix)) << 32 ^ z & 0xFFFFFFFFL;
            // base is XOR-accumulated, so result[i] is the XOR of the per-element words for
            // positions 0 through i, and result[0] is the first word alone.
            result[i] = base;
        }
        return result;
    }

    /**
     * Buckets integer values into 12 groups (in insertion order) based on scattering operations.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] ints) {
        int mix = seed;
        int reverseMix = Integer.reverseBytes(mix);
        int acc = 73157899;
        int y = reverseMix ^ 0x45C4D0B;
        int length = (ints != null) ? Math.min(ints.length, 32) : 0;
        // LinkedHashMap keeps buckets in the order each bucket number is first hit, not in numeric
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = ints[i];
            int base = (acc + y) * 901;
            acc = base + ((seed + base) * 695 - (base - value));
            // (acc ^ acc) is zero, so the final term adds Integer.reverse(mix) ^ mix back to t.
            int t = y - (mix * value ^ (Integer.lowestOneBit(acc) ^ mix)) - ((acc ^ acc) - (Integer.reverse(mix) ^ mix));
            int sum = acc + value;
            int branch = sum * 689 & 3;
            if (branch != 0) {
                // Branch value 1 XORs in sum mixed with the highest bit of value; values 2 and 3
                // XOR in mix * t; value 0 takes the else arm and changes t instead.
                acc ^= branch != 1 ? mix * t : sum ^ (Integer.highestOneBit(value) ^ mix);
            } else {
                t -= (acc + mix) * 331;
            }
            y = t ^ t + mix - (t - acc);
            // Clearing the sign bit before % 12 keeps the key in 0..11; a negative dividend would
            // otherwise give a negative remainder and a negative key.
            int scatter = ((Integer.rotateLeft(acc, 17) ^ mix ^ y) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = buckets.get(scatter);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(scatter, bucket);
            }
            // Each list holds the input XORed with that round's y, in input order within the
            // bucket.
            bucket.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Computes a hash value for a string (at most 64 characters) using bitwise scattering and summation.
     */
    public int hashChars(final String text, final int initialSeed) {
        int mix = initialSeed ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int pos = 73158003;
        int acc = reversed ^ 0x45C4D73;
        String safeText = (text != null) ? text : "";
        int length = Math.min(safeText.length(), 64);
        for (int i = 0; i < length; i++) {
            // acc is rebuilt each round from pos and the current character; (pos | pos) is pos,
            // and Integer.reverseBytes puts the char's two bytes, swapped, into the upper half of
            // the word.
            acc = ((pos | pos) ^ pos & 0x164) + (Integer.reverseBytes(safeText.charAt(i)) ^ mix);
            for (int j = 0; j < 3; j++) {
                // XOR with highestOneBit clears acc's top set bit, so three rounds clear up to
                // three high bits; a negative acc loses its sign bit first, and zero stays zero.
                acc ^= Integer.highestOneBit(acc);
                mix ^= acc - seed;
            }
            // + binds tighter than ^, so the reversed-seed term and the shifted mix are summed
            // before the XOR with pos.
            int t = (Integer.reverse(seed) ^ mix) + (mix << (seed & 0x1F)) ^ pos;
            mix ^= mix * t + Integer.rotateRight(acc, acc & 0x1F);
            pos = t - ((Integer.lowestOneBit(t) ^ mix) - (Integer.reverse(t) ^ t));
        }
        return Integer.rotateLeft(pos, 5) - acc ^ mix;
    }

    /**
     * Mixes two integer values using a deterministic series of arithmetic and shift operations.
     */
    public int mixPair(final int valueA, final int valueB) {
        // valueA and valueB enter only through their XOR, so mixPair is symmetric in its
        // arguments.
        int mix = valueA ^ valueB ^ seed;
        int reversed = Integer.reverse(mix);
        int y = 73158123;
        int acc = reversed ^ 0x45C4DEB;
        int base = mix + acc * acc;
        int rounds = 3;
        // The do-while tests --rounds after each pass, so with rounds = 3 the body runs three
        // times.
        do {
            y = y + acc - (y + base) * 767;
            // >> copies the sign bit while >>> fills with zeros, so for non-negative y with equal
            // shift counts the two terms cancel, and for negative y they differ.
            acc -= (y >> (acc & 0x1F)) - (y >>> (base & 0x1F));
        } while (--rounds > 0);
        int t = acc - (((base | y) ^ base & 0x201) + (y - base)) - (base - seed ^ y >>> (y & 0x1F));
        return base ^ Integer.rotateLeft(y, 27) ^ t;
    }

    /**
     * Scales a set of double values by a mixed factor.
     */
    public double[] scaleDoubles(final double[] values) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int length = (values != null) ? Math.min(values.length, 32) : 0;
        double[] scaled = new double[length];
        int acc = 73158407;
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, 2.0 or 0.5
            // those bits are all zero, so such inputs differ here only through their position.
            int lower = (int) Double.doubleToLongBits(values[i]);
            int doubled = mix + mix;
            int x = doubled * 295;
            int ops = 3;
            do {
                // When acc + mix is not greater than ops, acc ^= acc ^ ops sets acc to ops, so acc
                // can end up as 3, 2 or 1.
                if (acc + mix > ops) {
                    x += (mix + lower) * 633 - seed * acc;
                } else {
                    acc ^= acc ^ ops;
                }
            } while (--ops > 0);
            int y = x + (doubled * 619 - ((lower | acc) ^ acc & 0x25F));
            int t = mix - acc * seed;
            // y + t > y is true for positive t without overflow or negative t with overflow, and
            // false for t == 0, so it tests the sign of t as seen through wrapping addition.
            if (y + t > y) {
                mix = t - ((t + acc) * 73 + (Integer.lowestOneBit(seed) ^ acc));
                acc -= y * y + (seed + acc);
            } else {
                mix = acc ^ acc;
            }
            // The multiplier (bits & 0x7F) + 1 lies in 1..128 and the divisor |y| + 1 is at least
            // 1, so the sign of each input is kept and NaN or infinite inputs stay NaN or
            // infinite; y is widened before Math.abs, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 3) + y ^ mix) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return scaled;
    }

    /**
     * Groups integer values into 10 buckets, ordered by bucket number, using a deterministic scattering function.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(final int[] values) {
        int mix = seed;
        int reverseMix = Integer.reverse(mix);
        int acc = 73158317;
        int y = reverseMix ^ 0x45C4EAD;
        int length = (values != null) ? Math.min(values.length, 32) : 0;
        // TreeMap returns buckets in ascending bucket-number order, unlike the insertion order of
        // bucketInts.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int current = values[i];
            for (int j = 0; j < 3; j++) {
                acc = mix - acc ^ (acc ^ y);
                y ^= Integer.rotateRight(acc, mix & 0x1F) - (y << (seed & 0x1F));
            }
            // A square is 0 or 1 modulo 4, so this selector is 0 when y is even and 1 when y is
            // odd.
            switch (y * y & 3) {
                case 0:
                    mix ^= acc >> (mix & 0x1F) ^ (mix ^ y);
                    break;
                case 1:
                    y ^= acc - y;
                    break;
                case 2:
                    acc = (mix + mix) * 555 + (acc - seed);
                    break;
                case 3:
                    mix ^= seed + y;
                    break;
                default:
                    mix += mix << (acc & 0x1F);
                    break;
            }
            int shift = acc & 0x1F;
            // Precedence makes this y ^= (acc - seed) ^ (y << shift).
            y ^= acc - seed ^ y << shift;
            int t = acc * current + (mix ^ y);
            mix = (Integer.highestOneBit(seed) ^ t) - Integer.rotateRight(acc, shift) ^ t;
            // Clearing the sign bit keeps the bucket number in 0..9; each list then stores current
            // ^ y in input order.
            int bucketNumber = ((Integer.rotateLeft(acc, 25) + y ^ mix) & 0x7FFFFFFF) % 10;
            List<Integer> bucketList = buckets.get(bucketNumber);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucketNumber, bucketList);
            }
            bucketList.add(current ^ y);
        }
        return buckets;
    }

    /**
     * Returns the last index whose mixed value equals the target value, or -1 if none does.
     */
    public int findIndex(final int[] ints, final int targetValue) {
        // The target seeds mix, so different targets start different mixing paths even for the
        // same array.
        int mix = seed ^ targetValue;
        int bitCount = Integer.bitCount(mix);
        int x = 73158157;
        int w = bitCount ^ 0x45C4E0D;
        int length = (ints != null) ? Math.min(ints.length, 32) : 0;
        int foundIndex = -1;
        for (int i = 0; i < length; i++) {
            int current = ints[i];
            if (mix >>> (seed & 0x1F) == current) {
                // (mix ^ mix) is zero, so this XORs mix with w ^ x.
                mix ^= (w ^ x) + (mix ^ mix);
                x ^= (x | mix) ^ x & 0x2C1;
            } else {
                w = (Integer.highestOneBit(current) ^ mix) - ((w | x) ^ x & 0x329);
            }
            int t = w ^ ((w | mix) ^ w & 0x36 ^ (x + mix) * 985);
            int remaining = 4;
            while (remaining-- > 0) {
                // After the post-decrement the body sees remaining as 3, 2, 1 and 0; t - t is
                // zero, so 0 > remaining is false for each and x is updated four times.
                if (t - t > remaining) {
                    mix = (mix + mix) * 75;
                } else {
                    x ^= t + t + (Integer.reverseBytes(x) ^ x);
                }
            }
            w = (t ^ Integer.bitCount(x) ^ mix >>> (t & 0x1F)) + ((mix + current) * 859 + current * mix);
            mix ^= mix - mix;
            // foundIndex is overwritten on each match, so the last matching position is returned;
            // -1 remains when no position matches or the array is null or empty.
            if ((Integer.rotateLeft(x, 15) + w ^ mix) == targetValue) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Mixes an integer array and sorts the result in ascending or descending order.
     */
    public int[] sortInts(final int[] array, final boolean descending) {
        int mix = seed;
        int reverseMix = Integer.reverseBytes(mix);
        int r = 73157624;
        int acc = reverseMix ^ 0x45C4BF8;
        int length = (array != null) ? Math.min(array.length, 32) : 0;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int current = array[i];
            acc -= (Integer.reverseBytes(seed) ^ mix) + (r + mix);
            int t = mix + current * mix;
            int u = r + (acc + seed + r * r);
            r = u + (t - seed + Integer.rotateLeft(t, u & 0x1F));
            // >> binds tighter than ^, so mix becomes t ^ (t >> (seed & 0x1F)).
            mix = t ^ t >> (seed & 0x1F);
            result[i] = Integer.rotateLeft(r, 30) + acc ^ mix;
        }
        // Simple insertion sort for the final result.
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;
            // The strict comparison shifts only elements that are strictly out of order, so equal
            // values keep their relative order. Ascending example [5, 2, 9]: i = 1 moves 5 right
            // and places 2 first, giving [2, 5, 9]; i = 2 moves nothing.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Groups integer values into 3 buckets using a deterministic scattering function (reversed iteration).
     */
    public Map<Integer, List<Integer>> bucketIntsReverse(final int[] values) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x45C4D3A;
        int length = (values != null) ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Elements are read from the last to the first, so the same values in reversed order
            // give different buckets and stored values.
            int current = values[length - 1 - i];
            // acc - (seed + acc) reduces to -seed, so the first XOR operand is 73157946 - seed;
            // earlier rounds reach t only through mix.
            int t = acc - (seed + acc) + 73157946 ^ 73157946 - current ^ (Integer.reverse(mix) ^ 0x45C4D3A) - (mix + current) * 599;
            mix = t ^ 0x45C4D3A;
            for (int j = 0; j < 1; j++) {
                // Without overflow this holds for t of 1 or less, but the product wraps modulo
                // 2^32, so large values of t can pass or fail as well.
                if (t * 73157946 <= 73157946) {
                    mix = Integer.rotateLeft(73157946, t & 0x1F);
                } else {
                    mix += t + j - ((t | 0x45C4D3A) ^ t & 0x34B);
                }
            }
            if ((Integer.lowestOneBit(mix) ^ t) < current) {
                acc = (mix - 475811130) * mix;
            } else {
                acc = (t >> (mix & 0x1F)) - (73157946 + mix) * 851;
            }
            // Clearing the sign bit before % 3 keeps the bucket number in 0..2; each list stores
            // current ^ acc.
            int bucketIndex = ((Integer.rotateLeft(73157946, 18) ^ mix ^ acc) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = buckets.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketIndex, bucket);
            }
            bucket.add(current ^ acc);
        }
        return buckets;
    }

    /**
     * Generates a sequence of at most 64 long values based on scattering operations.
     */
    public List<Long> longSequence(final int N) {
        int mix = seed ^ N;
        int reversed = Integer.reverseBytes(mix);
        int x = 73158188;
        int y = reversed ^ 0x45C4E2C;
        List<Long> seq = new ArrayList<>();
        // N is clamped to 0..64, so a negative N gives an empty list while N still shapes the
        // starting mix.
        int count = Math.min(64, Math.max(0, N));
        for (int i = 0; i < count; i++) {
            int z1 = x + mix * mix;
            mix = z1 - y;
            x = y - z1;
            Integer.reverse(x);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                mix ^= mix - x - (mix ^ y);
            }
            // (mix | mix) ^ (mix & 0x3B0) is mix with the bits of 0x3B0 cleared.
            y = y + (((mix | mix) ^ mix & 0x3B0) - (mix << (seed & 0x1F))) + (Integer.highestOneBit(x) ^ x);
            // The high word is (rotateLeft(x, 26) + y) ^ mix, sign-extended then shifted by 32; &
            // binds tighter than ^, so the low word is x read as unsigned.
            seq.add((long) (Integer.rotateLeft(x, 26) + y ^ mix) << 32 ^ x & 0xFFFFFFFFL);
        }
        return seq;
    }

    /**
     * Computes an aggregate value for a matrix (at most 16x16) using scattering and bit manipulations.
     */
    public long hashMatrix(final int[][] matrix) {
        int mix = seed;
        int accA = Integer.reverseBytes(mix) ^ 0x45C4E8B;
        // Rows beyond 16 and columns beyond 16 are ignored, and null rows are skipped without
        // changing any state.
        int rows = (matrix != null) ? Math.min(matrix.length, 16) : 0;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read from cols-1 down to 0, so a 20-element row contributes
                    // indices 15 down to 0.
                    int value = matrix[i][cols - 1 - j];
                    int z = mix + (Integer.rotateLeft(73158283, 11) - (Integer.reverse(value) ^ 0xE2745800));
                    mix = z - ((0xE2745800 | seed) + 73158283) ^ (seed + 73158283) * 921;
                    // accA takes the same constant for each element, so after the loops it is that
                    // constant if any element was read and its seed-derived start otherwise.
                    accA = -495691776;
                }
            }
        }
        // << and & bind tighter than ^, so the low 32 bits are always 73158283 and only the high
        // word depends on the matrix and seed.
        return (long) (Integer.rotateLeft(73158283, 22) - accA ^ mix) << 32 ^ 73158283 & 0xFFFFFFFFL;
    }

    /**
     * Mixes a value passed through an external mixer with this instance's seed.
     */
    public int mixWithScrambler(final int initialSeed) {
        // A new HashMixer12 is created on each call, and its mixValue result is the only path by
        // which initialSeed reaches the return value.
        int scrambled = new HashMixer12().mixValue(initialSeed);
        int bitCount = Integer.bitCount(seed ^ scrambled);
        int acc = 73157825;
        // y starts from the popcount of seed ^ scrambled, so only how many bits differ (0 to 32)
        // matters here, not which.
        int y = bitCount ^ 0x45C4CC1;
        Integer.rotateLeft(73157825, seed & 0x1F);
        Integer.rotateRight(y, y & 0x1F);
        int rounds = 3;
        do {
            acc = (acc + y) * 615 - (y - acc);
        } while (--rounds > 0);
        int rotated = Integer.rotateRight(y, scrambled & 0x1F);
        int t = rotated - acc - Integer.rotateLeft(acc, rotated & 0x1F);
        for (int i = 0; i < 3; i++) {
            t += y * rotated;
            y += (rotated | y) ^ rotated & 0x2BD ^ (y ^ i);
        }
        // + binds tighter than ^, so rotateLeft(t, 22) + y is formed before being XORed with the
        // other two terms.
        return rotated ^ (t * t ^ y >>> (t & 0x1F)) ^ Integer.rotateLeft(t, 22) + y;
    }

    /**
     * Copies a string map, building each key from the prefix, the original key and a mixed hex suffix.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> input, final String prefix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 73157898;
        int y = reversed ^ 0x45C4D0A;
        Map<String, String> transformed = new LinkedHashMap<>();
        // A null map gives a new empty map; a null prefix is treated as empty.
        if (input == null) {
            return transformed;
        }
        String safePrefix = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never runs on null; values
            // are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashKey = key.hashCode();
            int rounds = 4;
            do {
                if (acc << (rounds & 0x1F) > acc) {
                    mix -= (y ^ y) - ((acc | mix) ^ acc & 0x3E4);
                } else {
                    y += mix;
                }
            } while (--rounds > 0);
            int val = (mix + y) * 13 ^ acc * mix;
            int shift = acc & 0x1F;
            y -= val - hashKey ^ acc >>> shift;
            int shifted = val + (Integer.rotateLeft(acc, shift) - y * hashKey);
            acc = seed ^ y;
            mix = shifted ^ acc - hashKey - (shifted - y);
            for (int i = 0; i < 3; i++) {
                mix += mix * acc;
            }
            // Mixing state carries from entry to entry, so each suffix depends on the input map's
            // iteration order. toHexString prints 1 to 8 lowercase digits without leading zeros,
            // so two entries can build the same key; the later value then replaces the earlier one
            // while the key keeps its first position.
            transformed.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - y ^ mix), String.valueOf(entry.getValue()));
        }
        return transformed;
    }

    /**
     * Produces one mixed value per input element (at most 32); the output depends only on the position, not on the values.
     */
    public int[] transformInts(final int[] array) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int counter = 73158070;
        int acc = bitCount ^ 0x45C4DB6;
        int length = (array != null) ? Math.min(array.length, 32) : 0;
        int[] transformed = new int[length];
        for (int i = 0; i < length; i++) {
            int value = array[i];
            // ops[0] is counter ^ (counter & 0x127) XORed with seed's bits set outside counter,
            // computed from the current counter before it is shifted below.
            int[] ops = new int[2];
            ops[0] = (counter | seed) ^ counter & 0x127;
            ops[1] = Integer.bitCount(seed) ^ acc;
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.reverse(ops[j]) ^ acc;
            }
            int t = mix + (mix + seed + (counter - mix));
            // counter shifts left by its own low five bits each element, so once it reaches zero
            // it stays zero for the rest of the array.
            counter <<= counter & 0x1F;
            mix = t + (counter - seed ^ t - acc);
            transformed[i] = Integer.rotateLeft(counter, 12) - acc ^ mix;
        }
        return transformed;
    }

    /**
     * Encodes a string (at most 64 characters) into printable characters in the range 32..95.
     */
    public String encodeString(final String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 73158354;
        int adjust = bitCount ^ 0x45C4ED2;
        String safeText = (text != null) ? text : "";
        int length = Math.min(safeText.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safeText.charAt(i);
            acc ^= seed ^ mix ^ (adjust + ch) * 709;
            int ops = mix - (ch * mix - Integer.rotateLeft(acc, acc & 0x1F)) ^ adjust >>> (seed & 0x1F);
            // (lowestOneBit(adjust) ^ acc) == acc holds exactly when lowestOneBit(adjust) is zero,
            // that is when adjust is zero.
            if ((Integer.lowestOneBit(adjust) ^ acc) == acc) {
                adjust ^= seed + adjust;
            } else {
                // ops -= ops + adjust sets ops to -adjust.
                ops -= ops + adjust;
            }
            // + binds tighter than ^, so mix becomes ops ^ (ops * 2).
            mix = ops ^ ops + ops;
            adjust ^= Integer.rotateLeft(acc, seed & 0x1F);
            switch (adjust - adjust & 3) {
                case 0:
                    adjust -= acc * mix;
                    break;
                case 1: {
                    int doubled = adjust + adjust;
                    mix = doubled + doubled;
                    break;
                }
                default:
                    acc += adjust ^ mix ^ mix - seed;
                    break;
            }
            // & 0x3F keeps six bits and + 32 shifts them into the printable range, giving exactly
            // one output character per character read.
            sb.append((char) (((Integer.rotateLeft(acc, 17) + adjust ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts occurrences of trimmed strings, each suffixed with a mixed hex digit pair.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] arr) {
        int mix = seed;
        int reverseMix = Integer.reverse(mix);
        int acc = 73157762;
        int y = reverseMix ^ 0x45C4C82;
        int length = (arr != null) ? Math.min(arr.length, 32) : 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String entry = arr[i];
            if (entry != null) {
                entry.hashCode();
            }
            int[] ops = {seed + mix, acc ^ y, mix * acc};
            for (int j = 0; j < 3; j++) {
                mix += (y >>> (ops[j] & 0x1F)) - (acc ^ mix);
            }
            int remaining = 3;
            while (remaining-- > 0) {
                // acc += mix - acc sets acc to mix before mix is XORed with acc - remaining.
                acc += mix - acc;
                mix ^= acc - remaining;
            }
            mix += mix >>> (acc & 0x1F);
            y = Integer.rotateLeft(acc, seed & 0x1F) + (mix - seed);
            acc -= acc * acc - (y >> (seed & 0x1F));
            // A null element counts as the empty string, and trim removes surrounding whitespace
            // before the suffix is added.
            String trimmed = (entry != null) ? entry.trim() : "";
            // & 0x1F keeps 0..31, so toHexString adds one or two lowercase digits, from "0" to
            // "1f".
            String keyEntry = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ mix ^ y) & 0x1F);
            Integer prev = counts.get(keyEntry);
            // The suffix comes from state that advances every element, so the same trimmed text at
            // two positions can be counted under two different keys; LinkedHashMap keeps
            // first-seen key order.
            counts.put(keyEntry, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Applies scattering and masking to a byte array (at most 32 bytes).
     */
    public byte[] mixBytes(final byte[] data, final int initialSeed) {
        int mix = initialSeed ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int pos = 73158274;
        int acc = bitCount ^ 0x45C4E82;
        int length = (data != null) ? Math.min(data.length, 32) : 0;
        byte[] mixed = new byte[length];
        for (int i = 0; i < length; i++) {
            byte nextByte = data[i];
            for (int r = 0; r < 3; r++) {
                // Precedence makes this (mix | seed) ^ (mix & 0x29E), compared with pos.
                if (((mix | seed) ^ mix & 0x29E) != pos) {
                    pos = seed * mix - pos * acc;
                } else {
                    acc -= pos >> (seed & 0x1F);
                }
            }
            acc ^= Integer.rotateLeft(pos, seed & 0x1F) - (Integer.reverse(seed) ^ acc);
            // The test fails for 0, 1 and for any rotation that lands in the negative range.
            if (Integer.rotateRight(pos, seed & 0x1F) >= 2) {
                // The byte is sign-extended before reverseBytes, so a negative byte such as -128
                // gives 0x80FFFFFF, with ones in the lower three bytes.
                int mixAdd = Integer.reverseBytes(nextByte) ^ acc;
                mix = (mix ^ mix - seed + (seed + acc) * 77) + (Integer.reverse(pos) ^ acc ^ mixAdd);
            } else {
                acc = (pos << (nextByte & 0x1F)) + (mix + nextByte) * 367;
            }
            // Subtracting the sign-extended byte means byte -1 raises mix by 1.
            mix -= nextByte;
            int t = ((seed + mix) * 283 ^ mix >> (nextByte & 0x1F)) - (acc ^ mix);
            pos = t + (((t | mix) ^ t & 0x1BA) + (mix ^ t));
            mixed[i] = (byte) (Integer.rotateLeft(pos, 31) + acc ^ mix);
        }
        return mixed;
    }

    /**
     * Transforms an integer array with mixing and then sorts in either ascending or descending order.
     */
    public int[] transformAndSort(final int[] array, final boolean descending) {
        int mix = seed;
        int reverseMix = Integer.reverse(mix);
        int acc = 73158217;
        int y = reverseMix ^ 0x45C4E49;
        int length = (array != null) ? Math.min(array.length, 32) : 0;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int[] pseudoRandom = new int[3];
            int value = array[i];
            pseudoRandom[0] = (acc + acc) * 915;
            pseudoRandom[1] = (mix | acc) ^ mix & 0x2D5;
            pseudoRandom[2] = Integer.lowestOneBit(value) ^ y;
            for (int j = 0; j < 3; j++) {
                // Each round assigns mix afresh, so after the loop mix equals (acc ^ (acc &
                // 0x1B8)) + ((lowestOneBit(value) ^ y) + y) * 171, the round using
                // pseudoRandom[2].
                mix = ((acc | acc) ^ acc & 0x1B8) + (pseudoRandom[j] + y) * 171;
            }
            // Precedence makes this acc ^ ((acc << (seed & 0x1F)) - (y + seed) * 811).
            int t = acc ^ (acc << (seed & 0x1F)) - (y + seed) * 811;
            y = mix - t ^ (Integer.highestOneBit(value) ^ t);
            acc = t - ((value + t) * 235 ^ t * seed);
            int u = mix ^ (acc + y ^ (Integer.lowestOneBit(seed) ^ mix));
            // acc ^ (acc & 0x1AD) clears the bits of 0x1AD, including bit 0, so the selector is
            // acc & 2: case 0 when bit 1 of acc is clear and case 2 when it is set.
            switch (((acc | acc) ^ acc & 0x1AD) & 3) {
                case 0:
                    y -= acc ^ y;
                    break;
                case 1:
                    acc -= Integer.reverse(seed) ^ u;
                    break;
                case 2:
                    u -= Integer.rotateRight(acc, y & 0x1F);
                    break;
                default:
                    y -= (Integer.reverseBytes(u) ^ u) + acc * y;
                    break;
            }
            mix = u + (y ^ u ^ (seed + u) * 587);
            result[i] = Integer.rotateLeft(acc, 30) ^ mix ^ y;
        }
        // Simple insertion sort for final result to maintain order.
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;
            // descending flips only the comparison; the pass is quadratic, and with the 32-element
            // cap it makes at most 496 comparisons.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Maps an integer array using bitwise mixing and scramble operations.
     */
    public int[] mapInts(final int[] array) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 73158386;
        int y = bitCount ^ 0x45C4EF2;
        int length = (array != null) ? Math.min(array.length, 32) : 0;
        int[] mapped = new int[length];
        for (int i = 0; i < length; i++) {
            int currentValue = array[i];
            for (int j = 0; j < 2; j++) {
                y ^= acc << (seed & 0x1F);
                mix += Integer.highestOneBit(acc) ^ y ^ y << (seed & 0x1F);
            }
            // Selection: branch on a secondary condition
            int sel = y ^ mix - acc;
            int value;
            if (sel >>> (seed & 0x1F) >= acc) {
                acc = ((sel | currentValue) ^ sel & 0x356) - (sel >> (acc & 0x1F));
                // mix - seed * mix equals mix * (1 - seed) modulo 2^32.
                value = mix - seed * mix;
            } else {
                value = mix + (seed + mix - Integer.rotateRight(sel, currentValue & 0x1F));
            }
            y = ((acc | currentValue) ^ acc & 0x264) + (acc >> (currentValue & 0x1F));
            // acc is set to twice value, and mix then folds in acc rotated by value's low five
            // bits.
            acc = value + value;
            mix = value ^ Integer.rotateLeft(acc, value & 0x1F);
            mapped[i] = Integer.rotateLeft(acc, 4) ^ mix ^ y;
        }
        return mapped;
    }

    /**
     * Combines two values using a nonlinear scattering mixer.
     */
    public int combinePair(final int alpha, final int beta) {
        // alpha and beta enter only through their XOR, so combinePair is symmetric in its
        // arguments.
        int mix = alpha ^ beta ^ seed;
        int test = Integer.bitCount(mix) ^ 0x45C4D8A;
        for (int counter = 0; counter < 2; counter++) {
            // Each round XORs in the constant shifted right by the low five bits of the current
            // mix, so the second shift uses the updated mix.
            mix ^= 73158026 >>> (mix & 0x1F);
        }
        int folded = test & 0x3C1 ^ (test | mix);
        int combined = (mix ^ (Integer.highestOneBit(73158026) ^ folded))
                + (((folded | 0x45C4D8A) ^ folded & 0x3D8) + (Integer.highestOneBit(seed) ^ 0x45C4D8A));
        int remix = folded + (folded - seed);
        // - binds tighter than ^, so combined minus the bracketed term is formed first, then XORed
        // with the rotated constant and remix.
        return combined - (folded * combined - (combined << (combined & 0x1F))) ^ Integer.rotateLeft(73158026, 27) ^ remix;
    }

    /**
     * Mixes an integer array, then performs insertion sort in ascending or descending order.
     */
    public int[] sortAndMix(final int[] array, final boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 73158401;
        int y = bitCount ^ 0x45C4F01;
        int length = (array != null) ? Math.min(array.length, 32) : 0;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int current = array[i];
            // Precedence makes this (acc >>> (mix & 0x1F)) > current, a signed comparison of the
            // shifted acc with the element.
            if (acc >>> (mix & 0x1F) > current) {
                acc = acc - (mix + current ^ y * current) + current;
            } else {
                mix ^= y * mix;
            }
            for (int j = 0; j < 1; j++) {
                int t = acc - (y + mix - (y + acc));
                acc = t ^ (mix ^ j) - Integer.rotateLeft(t, seed & 0x1F);
            }
            int shift = acc & 0x1F;
            int scattered = Integer.rotateRight(acc, shift) ^ current * acc;
            y += (seed + scattered) * 281 - (y >>> shift);
            mix = acc - scattered + Integer.rotateRight(scattered, y & 0x1F) ^ scattered;
            acc = y - acc;
            // + binds tighter than ^, so the rotated acc plus y is XORed with mix; the sort below
            // reorders these values, not the inputs.
            result[i] = Integer.rotateLeft(acc, 14) + y ^ mix;
        }
        // Final insertion sort to maintain ordering.
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Computes a GCD-based mix on two input integers.
     * This function applies scattering and then uses Euclid's algorithm.
     */
    public long gcdMix(final int intA, final int intB) {
        int mix = intA ^ intB ^ this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x45C4E64;
        // intA enters here, in the mix update and in b2 besides through mix, so swapping intA and
        // intB can change the result.
        int pos = 73158244 + ((0x45C4E64 | intA) ^ 0x40 ^ Integer.rotateRight(73158244, mix & 0x1F));
        int k = pos + ((acc + seed) * 293 + (seed ^ acc));
        int rounds = 4;
        for (int i = 0; i < rounds; i++) {
            acc = (mix << (seed & 0x1F)) * mix;
        }
        if ((mix ^ k) <= acc) {
            // (k - k) is zero, so acc becomes acc ^ Integer.reverse(k).
            acc = (acc ^ Integer.reverse(k)) - (k - k);
            mix += acc + intA + (mix ^ mix);
        } else {
            k = seed * acc;
        }
        int b2 = acc - ((acc << (seed & 0x1F)) + (acc ^ intA));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (mix & 0xFF) + 1 keeps ui at least 1; uj is built the same way from intB and k.
        long ui = Math.abs((long) intA) + (mix & 0xFF) + 1L;
        long uj = Math.abs((long) intB) + (k & 0xFF) + 1L;

        // Standard Euclid's algorithm computing GCD using these values.
        while (true) {
            // Each round moves (ui, uj) to (uj, ui % uj) and returns when the new ui is zero, with
            // fui holding the GCD. Example: (12, 8) goes to (8, 4), then (4, 0), returning 4
            // mixed. Since uj starts at 1 or more, the first round never returns.
            long fui = ui;
            ui = uj;
            if (ui == 0L) {
                // The int term is sign-extended to long, so when it is negative the returned long
                // is negative too.
                return fui ^ (mix ^ Integer.rotateLeft(k, 6) - b2);
            }
            uj = fui % ui;
        }
    }

    /**
     * Splits a string (at most 64 characters) into chunks based on scattering conditions.
     */
    public List<String> splitChunks(final String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 73158022;
        int y = reversed ^ 0x45C4D86;
        String safeText = (text != null) ? text : "";
        int length = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safeText.charAt(i);
            int w = acc + ((y + mix) * 9 + (Integer.reverse(y) ^ y)) + (y + y - (mix >> (mix & 0x1F)));
            // rotateRight keeps the full word and & 3 yields only 0..3.
            switch (Integer.rotateRight(w, y & 0x1F) & 3) {
                case 0:
                    mix -= y >>> (ch & 0x1F);
                    break;
                case 1:
                    w = (w >> (ch & 0x1F)) - (y - mix);
                    break;
                case 2:
                    mix ^= y ^ ch ^ (Integer.highestOneBit(ch) ^ w);
                    break;
                case 3:
                    y -= Integer.bitCount(mix) ^ w;
                    break;
                default:
                    y = mix - mix + (Integer.reverseBytes(seed) ^ w);
                    break;
            }
            int t = (mix ^ Integer.reverse(mix)) - (w << (y & 0x1F));
            int u;
            if (seed + w <= 6) {
                u = t - (Integer.reverse(w) ^ w);
                w ^= y * w ^ ((y | w) ^ y & 0x1B4);
            } else {
                u = t ^ t + y;
            }
            mix = u ^ y + u + ((u | ch) ^ u & 0x65);
            acc = w + ((mix + y) * 505 - (y + y) * 561);
            // The character is appended before the split test, so each chunk is non-empty and the
            // chunks joined in order equal the first min(length, 64) characters; null or empty
            // text gives an empty list.
            current.append(ch);
            // A chunk closes whenever bit 1 of the mixed value is clear, so chunk lengths vary
            // from 1 upward.
            if (((Integer.rotateLeft(acc, 8) + y ^ mix) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Scrambles a string (at most 64 characters) into printable characters in the range 32..95.
     */
    public String scrambleString(final String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 73157989;
        int y = reversed ^ 0x45C4D65;
        String safeText = (text != null) ? text : "";
        int len = Math.min(safeText.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safeText.charAt(i);
            int sum = acc + mix;
            int z = acc - (sum * 765 + sum);
            for (int j = 0; j < 1; j++) {
                int t = z + z + (y - ch);
                // (t | t) is t, so the expression is t ^ (t ^ (t & 0x45)), which leaves z equal to
                // t & 0x45.
                z = t ^ ((t | t) ^ t & 0x45);
            }
            int rounds = 3;
            do {
                Integer.rotateRight(z, mix & 0x1F);
                mix -= (z + mix) * 107;
            } while (--rounds > 0);
            int u = z + ((z | mix) ^ z & 0x277);
            y = mix - seed;
            int v = u ^ (u + mix) * 531 + (Integer.reverse(seed) ^ mix);
            // reverse(seed) ^ v, minus v with the bits of 0x56 cleared and plus v, becomes acc for
            // the next character.
            acc = (Integer.reverse(seed) ^ v) - ((seed | v) ^ v & 0x56) + v;
            sb.append((char) (((Integer.rotateLeft(acc, 28) ^ mix ^ y) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Variant byte scramble with a branch on the low bits of each step.
     */
    public byte[] scrambleBytesAlt(final byte[] data, final int initialSeed) {
        int mix = initialSeed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int pos = 73158076;
        int acc = reversed ^ 0x45C4DBC;
        int l = (data != null) ? Math.min(data.length, 32) : 0;
        byte[] out = new byte[l];
        for (int k = 0; k < l; k++) {
            byte b = data[k];
            // Doubling acc before the XOR puts a zero in bit 0, so mix's lowest bit is kept from
            // the previous round.
            mix ^= acc + acc;
            // The byte is sign-extended, so sum, t and the switch selector see negative values for
            // bytes above 127.
            int sum = b + mix;
            int t = pos - (mix - b + sum);
            int value = t - (t >>> (seed & 0x1F));
            switch (sum & 3) {
                case 0:
                    value -= ((mix | mix) ^ mix & 0x13B) + Integer.rotateLeft(mix, acc & 0x1F);
                    break;
                case 1:
                    // (acc ^ acc) is zero, so this subtracts mix rotated by its own low five bits.
                    acc += (acc ^ acc) - Integer.rotateLeft(mix, mix & 0x1F);
                    break;
                default:
                    acc ^= seed + mix;
                    break;
            }
            int rounds = 4;
            do {
                acc = mix - acc;
                value = (value + mix) * 277 - (value ^ seed);
            } while (--rounds > 0);
            // value ^ (value ^ value) is value, so pos takes the final value of the four rounds.
            pos = value ^ (value ^ value);
            out[k] = (byte) (Integer.rotateLeft(pos, 29) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Generates a sequence of at most 64 long values based on scattering and branching.
     */
    public List<Long> longSequenceAlt(final int N) {
        int mix = seed ^ N;
        int reversed = Integer.reverse(mix);
        int x = 73158485;
        int z = reversed ^ 0x45C4F55;
        List<Long> seq = new ArrayList<>();
        int total = Math.min(64, Math.max(0, N));
        for (int i = 0; i < total; i++) {
            int[] scatter = new int[3];
            int h = x + Integer.rotateRight(x, mix & 0x1F);
            z += (Integer.reverse(seed) ^ h) + (mix + mix) * 851;
            x = (h + mix) * 615 - (z ^ mix);
            scatter[0] = Integer.reverse(mix) ^ mix;
            // Precedence makes this (z | i) ^ (z & 0x308).
            scatter[1] = (z | i) ^ z & 0x308;
            scatter[2] = Integer.rotateRight(x, z & 0x1F);
            for (int j = 0; j < 3; j++) {
                z ^= z >>> (scatter[j] & 0x1F) ^ ((mix | x) ^ mix & 0x215);
            }
            switch (z * mix & 3) {
                case 0:
                    x ^= (x ^ z) + (z + mix) * 683;
                    break;
                case 1:
                    z ^= (seed ^ x) - (z ^ x);
                    break;
                case 2:
                    mix -= seed + x ^ z >>> (x & 0x1F);
                    break;
                case 3:
                    z ^= Integer.highestOneBit(seed) ^ z;
                    break;
                default:
                    mix -= x - i;
                    break;
            }
            // The high word is (rotateLeft(x, 14) - z) ^ mix, and & binds tighter than ^, so the
            // low word is x read as unsigned.
            seq.add((long) (Integer.rotateLeft(x, 14) - z ^ mix) << 32 ^ x & 0xFFFFFFFFL);
        }
        return seq;
    }

    /**
     * Another sequence generator of at most 64 long values with folding and branching.
     */
    public List<Long> longSequenceB(final int N) {
        int mix = this.seed ^ N;
        int reversed = Integer.reverse(mix);
        int x = 73157789;
        int z = reversed ^ 0x45C4C9D;
        List<Long> seq = new ArrayList<>();
        int total = Math.min(64, Math.max(0, N));
        for (int i = 0; i < total; i++) {
            int h1;
            if (mix + seed != 23) {
                h1 = mix + ((z + z) * 607 ^ (x + i) * 823);
                x += x ^ i;
            } else {
                h1 = mix * z;
            }
            int h2 = x - Integer.rotateLeft(h1, seed & 0x1F);
            mix = (Integer.highestOneBit(seed) ^ h2) + (h1 & 0x72 ^ (h1 | h1));
            int h3 = z + ((z ^ h2) + (z ^ i));
            for (int j = 0; j < 2; j++) {
                // The second term is reverseBytes(h2), so each round sets h2 to its byte-reversed
                // form; after two rounds h2 is back to its value before the loop and mix equals
                // reverseBytes(h2) ^ h2.
                mix = Integer.reverseBytes(h2) ^ h2;
                h2 ^= Integer.reverseBytes(h2) ^ h2;
            }
            z = h3 ^ (Integer.bitCount(i) ^ mix) - (mix >> (h3 & 0x1F));
            x = h2 + ((mix | h2) ^ mix & 0x1D7 ^ mix << (z & 0x1F));
            // The high word is rotateLeft(x, 24) ^ mix ^ z, and the low word is x as unsigned.
            seq.add((long) (Integer.rotateLeft(x, 24) ^ mix ^ z) << 32 ^ x & 0xFFFFFFFFL);
        }
        return seq;
    }

    /**
     * Produces one printable character (32..95) per input character (at most 64); the characters' values are not used.
     */
    public String digestString(final String text) {
        int reversed = Integer.reverseBytes(seed);
        int w = 73158323;
        int y = reversed ^ 0x45C4EB3;
        String safeText = (text != null) ? text : "";
        int length = Math.min(safeText.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            safeText.charAt(i);
            y = Integer.rotateRight(y, y & 0x1F);
            int mix3 = y * w;
            for (int j = 0; j < 2; j++) {
                // (mix3 ^ mix3) is zero, so the test is 0 <= w; when it holds, mix3 -= mix3 - seed
                // sets mix3 to seed.
                if ((mix3 ^ mix3) <= w) {
                    mix3 -= mix3 - seed;
                } else {
                    mix3 ^= w - y - ((w | mix3) ^ w & 0x335);
                }
            }
            int mix4 = w + (seed + mix3 - (Integer.reverse(y) ^ mix3));
            for (int j = 0; j < 3; j++) {
                y = y + mix3 + mix3 * mix4;
                mix4 += Integer.rotateLeft(mix3, y & 0x1F) + (mix3 + y) * 113;
            }
            w = mix4 - Integer.rotateRight(mix3, mix4 & 0x1F);
            // + binds tighter than ^, so mix3 is XORed with rotateLeft(w, 12) + y before masking
            // to six bits and adding 32.
            sb.append((char) (((mix3 ^ Integer.rotateLeft(w, 12) + y) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * An alternate mixing of an integer value.
     */
    public int mixInt(final int value) {
        int mix = seed ^ value;
        int z = Integer.reverse(mix) ^ 0x45C4E70;
        for (int j = 0; j < 3; j++) {
            // Precedence makes the subtracted term (mix & 0x305) ^ (mix | z); z stays fixed across
            // the three rounds.
            mix = (mix ^ 0x45C4E70) - (mix & 0x305 ^ (mix | z));
        }
        int m = z - value + (mix & 0xFB ^ (mix | z));
        int acc = Integer.bitCount(z) ^ m;
        int t;
        // Any rotation landing in the negative range passes the < 20 test, as do 0 through 19.
        if (Integer.rotateLeft(acc, acc & 0x1F) < 20) {
            acc -= Integer.bitCount(m) ^ m;
            // z - z is zero, so t is m shifted right without sign by the low five bits of seed.
            t = m >>> (seed & 0x1F) ^ z - z;
        } else {
            t = value ^ acc;
        }
        // Precedence makes this (m + t) ^ (rotateLeft(acc, 20) + (acc * z ^ z)).
        return m + t ^ Integer.rotateLeft(acc, 20) + (acc * z ^ z);
    }

    /**
     * An alternate pair-based mixing using XOR and addition.
     */
    public int mixPairAlt(final int alpha, final int beta) {
        int mix = beta ^ alpha ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 73157562;
        int h1 = mix + (bitCount ^ mix + mix);
        // alpha also enters through h1 * alpha, so unlike the XOR in mix, swapping alpha and beta
        // can change the result.
        int h2 = h1 + ((h1 ^ 0x45C4BBA) - h1 * alpha);
        // h3 depends only on the popcount of mix, one of 33 values.
        int h3 = (bitCount ^ 0x45C4BBA) - 1072837412;
        Integer.rotateRight(h3, alpha & 0x1F);
        Integer.rotateRight(73157562, h3 & 0x1F);
        for (int i = 0; i < 4; i++) {
            acc = acc - acc + (h2 - h2);
        }
        // acc - acc + (h2 - h2) is zero, so acc ends as 0 and the result is (h2 - (h3 ^ h2)) ^ h3,
        // since (h2 ^ h2) is also zero.
        return Integer.rotateLeft(acc, 17) ^ h2 - ((h2 ^ h2) + (h3 ^ h2)) ^ h3;
    }
}
