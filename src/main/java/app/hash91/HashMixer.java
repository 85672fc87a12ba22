/*
 * Turns strings, int, long, byte and double arrays, 2D int arrays, string maps and int pairs into
 * hashes, per-element transforms, sorted arrays, bucket groupings, weighted counts, split pieces,
 * renamed-key maps or match indexes. Every method keeps its mixing state in local variables (x, y,
 * z, t, u and similar) and only reads the public seed field, so calls never affect one another and
 * may run in any order. Null inputs count as empty, and inputs are capped: strings at 64
 * characters, arrays at 32 elements, matrices at 16 rows by 16 columns, and count-driven output at
 * 64 items. Anything past a cap has no effect on the result. Reassigning seed changes every
 * output, and mixIntC also depends on Hasher2.mixInt.
 */
package app.hash91;

import app.hash108.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of hashing/mixing routines built around a seed.
 * Each public method applies a different sequence of bitwise mixing to its
 * input(s); inputs are capped to a small fixed length before mixing.
 */
public final class HashMixer {

    /** Per-instance seed used as the starting salt for mixing. */
    public int seed = 29271;
    /** Constant assigned at construction. */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same seed until a caller reassigns it.
     */
    public HashMixer() {
        salt = 576501614L;
    }

    /** Hashes up to the first 64 characters of a string together with a start value. */
    public int hashStringA(String input, int startValue) {
        // Both the start value and seed enter x, and z is built from x's bit reversal, so each
        // changes the state before any character is read. An empty or null string still returns a
        // value built from these two alone.
        int x = startValue ^ seed;
        int y = 576501911;
        int z = Integer.reverse(x) ^ 0x225cb897;
        String processed = input == null ? "" : input;
        // Only the first 64 characters are read, in forward order; later characters cannot change
        // the result.
        int n = Math.min(processed.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            char ch = processed.charAt(i);
            // After the first character, x holds the previous character plus y times 825, so each
            // character feeds the next round through t.
            int t = x - (z + x) * 891;
            shifts[0] = (y + ch) * 631;
            shifts[1] = t - t;
            // Rotation distances use only their low five bits, so each shift lies in 0..31;
            // shifts[1] is t - t, which is 0, so the second pass adds t unrotated.
            for (int j = 0; j < 2; j++) {
                t += y + z + Integer.rotateRight(t, shifts[j] & 0x1f);
            }
            // Java binds & tighter than ^ and ^ tighter than |, so the mask applies to z alone:
            // ((y | z) ^ (z & 0x212)) + (seed ^ t). The same grouping holds for every similar
            // masked expression in this class.
            y = ((y | z) ^ z & 0x212) + (seed ^ t);
            z -= t - y;
            x = (ch + y) * 825;
        }

        // Additive operators bind tighter than ^, so this is (rotateLeft(y, 28) - z) ^ x.
        return Integer.rotateLeft(y, 28) - z ^ x;
    }

    /** Hashes an input string (read backwards) and mixes with the instance seed. */
    public int hashStringB(String input, int startValue) {
        int x = startValue ^ seed;
        int y = 576502331;
        int z = Integer.reverse(x) ^ 0x225cba3b;
        String processed = input == null ? "" : input;
        int n = Math.min(processed.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = processed.charAt((n - 1) - i);
            for (int j = 0; j < 3; j++) {
                // z is fixed during these three passes, so each pass only feeds the previous y
                // back through the same rotation.
                y = Integer.reverseBytes(y - Integer.rotateLeft(z, z & 0x1f)) ^ z;
            }

            int t = y ^ Integer.rotateRight(x, y & 0x1f);
            // The old x appears twice in the XOR and cancels, leaving x equal to
            // Integer.reverse(z).
            x ^= Integer.reverse(z) ^ x;
            for (int j = 0; j < 2; j++) {
                int shift = t & 0x1f;
                z = Integer.rotateLeft(x, shift) - (x + ch) * 643;
                t += Integer.rotateLeft(t, shift);
            }

            int u = z * x;
            y = t - (seed + u ^ (x + u) * 267);
            // highestOneBit(ch) is the top set bit of the character code, e.g. 64 for 'a' (97),
            // and 0 for the NUL character.
            z = u ^ (y + ch) * 161 - (Integer.highestOneBit(ch) ^ x);
        }

        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    /** Hashes up to 32 longs, read backwards, into a single long. */
    public long hashLongsA(long[] values) {
        int x = seed;
        int y = 576502527;
        int z = Integer.reverseBytes(x) ^ 0x225cbaff;
        // With a null or empty array n is 0, the loop is skipped, and the result depends on seed
        // alone.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from the last kept one backwards; with three values the order is
            // indexes 2, 1, 0.
            long v = values[n - 1 - i];
            // Folds the long to 32 bits by XORing its high half into its low half; e.g.
            // 0x0000000100000002L gives word 3.
            int word = (int) (v ^ v >>> 32);
            // Shift binds tighter than ^, so this is reverse(seed) ^ z ^ (x << (y & 0x1f)).
            int t = Integer.reverse(seed) ^ z ^ x << (y & 0x1f);
            for (int r = 3; r > 0; r--) {
                // The countdown r = 3, 2, 1 matters only in the else branch, where x is XORed with
                // the current r.
                if (Integer.rotateLeft(t, z & 0x1f) > z) {
                    x += Integer.rotateRight(t, t & 0x1f) ^ ((seed | z) ^ z & 0x119);
                } else {
                    x ^= r;
                }
            }

            y = t - ((Integer.lowestOneBit(z) ^ x) + (word + z) * 649);
            // k-- > 0 tests before decrementing, so the body runs four times with k = 3, 2, 1, 0.
            int k = 4;
            while (k-- > 0) {
                // This is an int comparison, so it can be false even for positive y when z + y
                // overflows.
                if (z + y > z) {
                    // Subtraction binds tighter than ^, so x - x is 0 and x becomes
                    // highestOneBit(z) ^ z, which is z with its top set bit cleared.
                    x = x - x ^ (Integer.highestOneBit(z) ^ z);
                } else {
                    y = (x + k) * 139;
                }
            }

            z ^= x * z + (x - z);
        }

        // Packs two ints into one long: the mixed value shifted into the upper 32 bits, XORed with
        // y masked by 0xffffffffL. The mask stops y's sign extension from overwriting the upper
        // half. << binds tighter than &, and & tighter than ^.
        return (long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /** Returns the last index at which the running mixed state equals target, or -1. */
    public int findLastMatchA(int[] hashes, int target) {
        // target seeds x and is also the value compared after each step, so the same array can
        // match at different positions for different targets.
        int x = seed ^ target;
        int y = 576502334;
        int z = Integer.reverseBytes(x) ^ 0x225cba3e;
        // Only the first 32 hashes are scanned; a null or empty array leaves matchIdx at -1.
        int n = (hashes == null) ? 0 : Math.min(hashes.length, 32);
        int matchIdx = -1;

        for (int i = 0; i < n; i++) {
            int value = hashes[i];
            // x * x can overflow, so the branch follows the wrapped product, which may be
            // negative, not the true square.
            if (x * x < 26) {
                x = z - y + (Integer.reverse(y) ^ y);
            } else {
                y ^= z - x;
            }

            y = y - ((z ^ y) - (x + y)) ^ x - value;
            z -= z ^ y ^ Integer.rotateRight(z, value & 0x1f);
            x = seed * y;
            // A match does not stop the scan; the state keeps evolving and a later match
            // overwrites matchIdx.
            if ((Integer.rotateLeft(y, 4) + z ^ x) == target) {
                matchIdx = i;
            }
        }

        return matchIdx;
    }

    /** Returns the last index at which the running mixed state equals target, or -1. */
    public int findLastMatchB(int[] hashes, int target) {
        int x = seed ^ target;
        // z starts from x's population count (0 to 32) XORed with a constant, so only the number
        // of set bits of seed ^ target reaches z, not their positions.
        int z = Integer.bitCount(x) ^ 0x225cbacd;
        int n = (hashes == null) ? 0 : Math.min(hashes.length, 32);
        int matchIdx = -1;

        for (int i = 0; i < n; i++) {
            int value = hashes[i];
            // << binds tighter than ^, so t = z ^ (z << (x & 0x1f)).
            int t = z ^ z << (x & 0x1f);
            x ^= Integer.rotateRight(x, 13) - (t ^ 0x225cbacd);
            for (int r = 0; r < 3; r++) {
                t = (576502477 + t) * 9 - t * seed;
                // The old x appears twice in this XOR and cancels, so each pass leaves x equal to
                // reverse(576502477) ^ (t >>> (seed & 0x1f)).
                x ^= Integer.reverse(576502477) ^ x ^ t >>> (seed & 0x1f);
            }

            // Multiplication binds tighter than &, so the case is the low two bits of (x + t) *
            // 421. Values 2 and 3 both take the default branch.
            switch (3 & (x + t) * 421) {
                case 0:
                    x += (seed | 0x225cbacd) ^ 0xc5 ^ (x + x) * 245;
                    break;
                case 1:
                    // t - t is 0, so in this case z becomes value at the next step.
                    t -= t;
                    break;
                default:
                    x ^= (seed ^ t) - (0x225cbacd ^ t);
                    break;
            }

            // The current value enters the state only here, so it reaches the comparison below
            // through z.
            z = t + (t + value);
            if ((Integer.rotateLeft(576502477, 14) - z ^ x) == target) {
                matchIdx = i;
            }
        }

        return matchIdx;
    }

    /** Mixes up to 32 bytes with a key and the seed, one output byte per input byte. */
    public byte[] mixBytesA(byte[] dataArr, int tmp15) {
        // x combines the byte key tmp15 with seed. The output has one byte per input byte, up to
        // 32, and a null array gives an empty result.
        int x = tmp15 ^ seed;
        int y = 576501731;
        int z = Integer.bitCount(x) ^ 0x225cb7e3;
        int n = (dataArr == null) ? 0 : Math.min(dataArr.length, 32);
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = dataArr[i];
            // x += x - j doubles x and subtracts j on each of the four passes, while y absorbs x
            // through the XOR above.
            for (int j = 0; j < 4; j++) {
                y ^= z + y - (Integer.highestOneBit(seed) ^ x);
                x += x - j;
            }

            x -= y ^ Integer.lowestOneBit(y) ^ (z ^ x);
            // value is a signed byte, so inputs 0x80..0xff enter this product as -128..-1.
            y = x * value;
            z = z ^ x ^ (z + x) * 353;
            // The cast keeps only the low eight bits of (rotateLeft(y, 16) + z) ^ x.
            result[i] = (byte) (Integer.rotateLeft(y, 16) + z ^ x);
        }

        return result;
    }

    /**
     * Return an int value.
     */
    public int scrambleInt(int inputInt) {
        // Mixes a single int with no loop over input: inputInt is folded into x and z, then a
        // branch chooses how w is derived.
        int x = seed ^ inputInt;
        int y = Integer.reverse(x) ^ 0x225cb8bd;
        int z = x ^ (x + inputInt) * 789 + (Integer.bitCount(y) ^ x);
        int w;
        // >>> fills with zeros, so any nonzero shift makes the left side non-negative; with shift
        // 0 (inputInt a multiple of 32) y is compared as it is, sign and all.
        if (y >>> (inputInt & 0x1f) < z) {
            int m = z * y ^ z;
            // >> is arithmetic, but the shifted constant is positive, so this term is non-negative
            // and shrinks as m & 0x1f grows.
            w = m + (576501949 >> (m & 0x1f));
        } else {
            w = y - seed + z;
        }

        int t = y << (w & 0x1f) ^ y;
        // Parses as t ^ ((w ^ t) - (t - w)), since subtraction binds tighter than ^.
        int u = t ^ (w ^ t) - (t - w);
        int v = 576501949 - (Integer.reverseBytes(576501949) ^ w);
        // Grouping is ((u + u) ^ (w >>> (seed & 0x1f))) ^ v.
        int p = u + u ^ w >>> (seed & 0x1f) ^ v;
        int q = p + (Integer.lowestOneBit(p) ^ w);
        return w ^ Integer.rotateLeft(q ^ Integer.rotateRight(u, q & 0x1f), 25) ^ u;
    }

    /**
     * Mixes each value with the seed and returns the results selection-sorted,
     * largest first if b0 is set, smallest first otherwise.
     */
    public int[] selectSortInts(int[] dataArr, boolean b0) {
        int y = 576501674;
        int z = Integer.bitCount(seed) ^ 0x225cb7aa;
        // Each of the first 32 inputs produces one mixed value, and the array is then sorted, so
        // output positions no longer match input positions.
        int n = (dataArr == null) ? 0 : Math.min(dataArr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int value = dataArr[i];
            // >> is arithmetic, so a negative z gives a negative t.
            int t = z >> (y & 0x1f);
            int u = t ^ (t - t ^ ((z | value) ^ z & 0x11b));
            int k = 1;
            // The body runs once, with k already 0, so the rotation by k & 0x1f leaves u
            // unrotated.
            while (k-- > 0) {
                u += y + u - (seed + z);
                y -= Integer.rotateLeft(u, k & 0x1f) + (seed ^ y);
            }

            int v = (z >> (value & 0x1f)) - (seed + y);
            z = (y >>> (z & 0x1f)) + (z ^ Integer.bitCount(y));
            // Subtraction binds tighter than &, so the case is (v - seed) & 3.
            switch (v - seed & 3) {
                case 0:
                    v ^= seed + y - (z - y);
                    break;
                case 1:
                    z += (y | v) ^ y & 0x45;
                    break;
                case 2:
                    z = seed * v;
                    break;
                default:
                    z += (z + y) ^ (v << (y & 0x1f));
                    break;
            }

            result[i] = v ^ Integer.rotateLeft(y, 21) ^ z;
        }

        // Selection sort: for each position i, the rest is scanned for the largest value (b0 true)
        // or the smallest (b0 false), which is swapped into i. Strict comparisons keep the first
        // of equal values as best. Example with b0 false on [5, 2, 9]: i = 0 picks 2 and gives [2,
        // 5, 9]; the later passes swap each element with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (b0 ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }

            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Groups integer values into six hash-chosen buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket6(int[] vals) {
        int x = seed;
        int y = 576501952;
        int z = Integer.reverseBytes(x) ^ 0x225cb8c0;
        // Only the first 32 values are grouped; null or empty input returns an empty map.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit. Buckets that receive no
        // value are absent rather than present with an empty list.
        Map<Integer, List<Integer>> values = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int value = vals[i];
            // + binds tighter than ^, so t = x ^ (seed + z).
            int t = x ^ seed + z;
            z += y ^ y;
            for (int r = 0; r < 4; r++) {
                int u = y + z;
                y ^= u - ((y | seed) ^ y & 0x94);
                z += (y + t) * 165 + (seed ^ z);
            }

            x = t - y * y;

            // The mask clears the sign bit before % 6. Java's remainder takes the dividend's sign,
            // so without it a negative mix would give keys -5..-1. Example: 0xffffffff &
            // 0x7fffffff is 2147483647, and 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x7fffffff) % 6;
            List<Integer> list = values.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                values.put(bucket, list);
            }
            // Lists hold value ^ z, using the z of this step rather than the input itself, and
            // keep input order within each bucket.
            list.add(value ^ z);
        }

        return values;
    }

    /**
     * Produces one mixed value per input position and returns them insertion-sorted,
     * largest first if b0 is set, smallest first otherwise.
     */
    public int[] sortIntsInsertion(int[] dataArr, boolean b0) {
        int x = seed;
        int y = 576501920;
        int z = Integer.bitCount(x) ^ 0x225cb8a0;
        // As in the other array methods, at most 32 values are used and null gives an empty array.
        int n = (dataArr == null) ? 0 : Math.min(dataArr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int value = dataArr[i];
            // Additive operators bind tighter than ^, so t = y ^ ((z - x) + rotateRight(y, y &
            // 0x1f)).
            int t = y ^ z - x + Integer.rotateRight(y, y & 0x1f);
            z = z * seed - t * t;
            for (int j = 0; j < 2; j++) {
                t = Integer.rotateLeft(t, t & 0x1f);
                // Parses as (x + t) ^ (x - x), and x - x is 0, so each pass sets z to x + t.
                z = x + t ^ x - x;
            }

            int[] terms = new int[3];
            y = t - ((seed | z) ^ z & 0x53);
            // z ^ z is 0, so u starts equal to x.
            int u = x - (z ^ z);
            terms[0] = Integer.highestOneBit(y) ^ z;
            terms[1] = (y + z) * 923;
            terms[2] = y + y;
            for (int j = 0; j < 3; j++) {
                u -= terms[j] * y + (u - y);
            }

            x = u ^ u >> (y & 0x1f);
            // Each mixed value also depends on every earlier input through x, y and z, and is then
            // reordered by the sort below.
            result[i] = Integer.rotateLeft(y, 15) - z ^ x;
        }

        // Insertion sort: each element p moves left past neighbours smaller than it (b0 true) or
        // larger (b0 false). Strict comparisons keep equal values in generated order. Example with
        // b0 true on [3, 7, 5]: inserting 7 gives [7, 3, 5], then 5 passes 3 and stops at 7,
        // giving [7, 5, 3].
        for (int i = 1; i < n; i++) {
            int p = result[i];
            int l = i - 1;
            while (l >= 0 && (b0 ? result[l] < p : result[l] > p)) {
                result[l + 1] = result[l];
                l--;
            }

            result[l + 1] = p;
        }

        return result;
    }

    /**
     * Returns an int array.
     */
    public int[] transformInts(int[] finalDataArr) {
        int x = seed;
        int y = 576502335;
        int z = Integer.reverse(x) ^ 0x225cba3f;
        int n = (finalDataArr == null) ? 0 : Math.min(finalDataArr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int value = finalDataArr[i];
            // + binds tighter than &, so the case is (z + seed) & 3. Only the default branch
            // ignores the current value.
            switch (z + seed & 3) {
                case 0:
                    z = value + y + (seed + x) * 385;
                    break;
                case 1:
                    z ^= value * y - (z << (seed & 0x1f));
                    break;
                case 2:
                    // A value whose low five bits are 0 makes the rotation a no-op, so x becomes x
                    // - x = 0.
                    x -= Integer.rotateRight(x, value & 0x1f);
                    break;
                default:
                    z += y;
                    break;
            }

            int t = Integer.rotateRight(x, seed & 0x1f) - (z - y);
            int u = (t + t) * 275;
            z = u - Integer.rotateLeft(u, t & 0x1f);
            y = ((x | t) ^ x & 0x2af) + t;
            // Every output depends on its own value and, through x, y and z, on all earlier
            // values, so the elements are not transformed independently.
            result[i] = Integer.rotateLeft(y, 30) + z ^ x;
        }

        return result;
    }

    /**
     * Groups integer values into eight hash-chosen buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket8(int[] ints) {
        int x = seed;
        int y = 576501856;
        int z = Integer.bitCount(x) ^ 0x225cb860;
        int n = (ints != null) ? Math.min(ints.length, 32) : 0;
        // TreeMap returns the bucket keys 0..7 in ascending order, whatever order they were first
        // hit in.
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = ints[i];
            int k = 4;
            // Four passes with k = 3, 2, 1, 0; y is fixed inside the loop, so each pass compares
            // the same rotation of y with a different k.
            while (k-- > 0) {
                if (Integer.rotateLeft(y, y & 0x1f) != k) {
                    x -= Integer.rotateLeft(z, z & 0x1f) + (y + z) * 271;
                } else {
                    z = x * k;
                }
            }

            int t = y - ((Integer.reverseBytes(x) ^ z) + (z - y));
            // Parses as z -= (z - value) - (z >> (z & 0x1f)), which leaves z = value + (z >> (z &
            // 0x1f)).
            z -= z - value - (z >> (z & 0x1f));
            int shift = value & 0x1f;
            int u = x >> shift;
            Integer.lowestOneBit(t);
            for (int j = 0; j < 4; j++) {
                // u and seed are fixed in this loop, so all four passes assign t the same rotation
                // of u.
                t = Integer.rotateRight(u, seed & 0x1f);
            }

            x = u ^ z >>> shift;
            y = ((t | x) ^ x & 0x3d7) + Integer.rotateRight(t, t & 0x1f);
            // Clearing the sign bit keeps the key in 0..7 for the same reason as in
            // groupIntsByBucket6.
            int bucket = ((Integer.rotateLeft(y, 8) + z ^ x) & 0x7fffffff) % 8;
            List<Integer> tmpBucket = result.get(bucket);
            if (tmpBucket == null) {
                tmpBucket = new ArrayList<>();
                result.put(bucket, tmpBucket);
            }
            tmpBucket.add(value ^ z);
        }

        return result;
    }

    /**
     * Returns the last index at which the running mixed state equals b0, or -1.
     */
    public int findMatchIndexA(int[] inputInts, int b0) {
        // b0 is the target: it seeds x here and is compared against each step's mixed value.
        int x = seed ^ b0;
        int y = 576502000;
        int z = Integer.reverseBytes(x) ^ 0x225cb8f0;
        int n = inputInts != null ? Math.min(inputInts.length, 32) : 0;
        int bestIdx = -1;

        for (int i = 0; i < n; i++) {
            int value = inputInts[i];
            for (int r = 0; r < 4; r++) {
                if (y + z != 8) {
                    // >>> by the value's low five bits; when those bits are 0 the shift is a no-op
                    // and z doubles.
                    z += z >>> (value & 0x1f);
                } else {
                    y = (y + y) * 643;
                }
            }

            int t = z - (x - y ^ Integer.rotateRight(z, seed & 0x1f));
            z = t ^ (Integer.rotateLeft(t, t & 0x1f) ^ seed * y);
            int u = x - (z - value - z * value);
            // y + u == u holds exactly when y is 0 in int arithmetic.
            if (y + u == u) {
                y = (y ^ z) + ((z | u) ^ z & 0x124);
                u += (y | u) ^ y & 0x113 ^ (y ^ y);
            } else {
                // Parses as y -= z ^ y ^ (z - z); z - z is 0, so y becomes y - (z ^ y).
                y -= z ^ y ^ z - z;
            }

            x = u ^ (u >> (value & 0x1f) ^ u - y);
            // Later matches overwrite bestIdx, so it ends at the last matching index among the
            // first 32, or -1.
            if ((Integer.rotateLeft(y, 22) + z ^ x) == b0) {
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Splits the reversed input (at most 64 characters) into pieces at hash-chosen positions.
     */
    public String[] splitByHash(String strInput) {
        int x = seed;
        int y = 576502182;
        int z = Integer.reverseBytes(x) ^ 0x225cb9a6;
        String processed = strInput == null ? "" : strInput;
        int n = Math.min(processed.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder remain = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters come from the end of the first 64 towards the start, so joining the
            // returned pieces gives that prefix reversed: for "abc" they join to "cba".
            char p = processed.charAt((n - 1) - i);
            int k;
            // rotateRight(x, d) equals x when d is 0, or for values like 0 and -1 whose bits look
            // the same at every rotation.
            if (Integer.rotateRight(x, y & 0x1f) != x) {
                z += x + z ^ x >> (z & 0x1f);
                k = Integer.rotateLeft(x, x & 0x1f) - (y >>> (seed & 0x1f));
            } else {
                k = (seed + x) * 21 ^ x + z;
            }

            int v = z + Integer.rotateLeft(k, p & 0x1f);
            x = x ^ Integer.lowestOneBit(seed) ^ k >>> (seed & 0x1f);

            switch (k - seed & 3) {
                case 0:
                    v ^= Integer.bitCount(v) ^ x ^ (v + k) * 581;
                    break;
                case 1:
                    x ^= x - v ^ (Integer.highestOneBit(k) ^ x);
                    break;
                case 2:
                    v -= (x ^ x) + (x ^ k);
                    break;
                default:
                    v ^= ((x | seed) ^ x & 0x2a2) - seed * x;
                    break;
            }

            // k - (k - v) reduces to v.
            y = k - (k - v);
            int dd = v - ((x + p) * 173 + (Integer.reverseBytes(x) ^ x));
            // The dd terms cancel, so z becomes x + (y ^ x).
            z = dd - (dd - x - (y ^ x));

            // The character is appended before the split test, so each piece ends with the
            // character whose step triggered the split and no piece is empty.
            remain.append(p);
            // & 5 keeps bits 0 and 2, and a piece is closed when both are clear: a mixed value of
            // 8 splits, while 1 or 4 does not.
            if (((Integer.rotateLeft(y, 20) - z ^ x) & 5) == 0) {
                tmp.add(remain.toString());
                remain = new StringBuilder();
            }
        }

        // Characters after the last split form a final piece; an empty or null string returns an
        // empty array.
        if (remain.length() > 0) {
            tmp.add(remain.toString());
        }

        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * A mapping adapter that modifies keys while preserving values.
     */
    public Map<String, String> prefixMapKeysA(Map<String, String> mapInput, String prefix) {
        int x = seed;
        int y = 576501989;
        int z = Integer.reverseBytes(x) ^ 0x225cb8e5;
        Map<String, String> ret_map = new LinkedHashMap<>();
        // A null map returns an empty map. Otherwise entries are read in the input map's iteration
        // order, and the LinkedHashMap keeps that order.
        if (mapInput == null) {
            return ret_map;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : mapInput.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key hashes and appears as
            // that text; values get the same conversion when stored.
            String key = String.valueOf(entry.getKey());
            int dictID = key.hashCode();

            // Additive binds tighter than ^, and ^ binds looser than <<, so x = (x + y) ^ (z <<
            // (seed & 0x1f)).
            x = x + y ^ z << (seed & 0x1f);
            int t = y << (dictID & 0x1f);
            z ^= t;
            // Only the key's hashCode enters the mix, and the case is the low two bits of (z +
            // dictID) * 73.
            switch ((z + dictID) * 73 & 3) {
                case 0:
                    y -= y + x ^ t;
                    break;
                case 1:
                    y = z + z ^ z - x;
                    break;
                case 2: {
                    int u = dictID ^ z;
                    z ^= u + u;
                    break;
                }
                default:
                    z += (y >> (x & 0x1f)) + dictID * y;
                    break;
            }

            if ((z + x) * 481 == z) {
                z = (z - Integer.rotateLeft(y, y & 0x1f) + x) * 259 ^ x - y;
            } else {
                x = y >> (x & 0x1f);
            }

            y += (Integer.reverse(seed) ^ y) - (y - y);
            // New key = prefix + original key + the mix in lowercase hex, 1 to 8 digits with no
            // leading zeros. If two generated keys coincide, put stores the later value under the
            // key already placed, keeping its position.
            ret_map.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 31) - z ^ x),
                    String.valueOf(entry.getValue()));
        }

        return ret_map;
    }

    /**
     * Takes an int array, return a long array.
     */
    public long[] cumulativeLongsA(int[] dataArr) {
        int x = seed;
        // y starts from seed's population count XORed with a constant.
        int y = 0x225cbac3 ^ Integer.bitCount(x);
        int n = (dataArr != null) ? Math.min(dataArr.length, 32) : 0;
        long[] output = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = dataArr[i];
            int t = (y + x) * 565 + (seed ^ y);
            int u = x ^ (y + value) * 379 + (y + y) * 649;
            y -= t - u;
            // u - u is 0, so v is (value | y) ^ (y & 0x139).
            int v = ((value | y) ^ y & 0x139) + (u - u);
            for (int r = 0; r < 2; r++) {
                u += y >>> (y & 0x1f);
                v ^= y + v;
            }

            x = u + (v * v - (Integer.bitCount(v) ^ y));
            // Each step builds a long with the mix in the upper 32 bits and v in the lower, then
            // adds it to total; the sum wraps on long overflow.
            total += (long) (Integer.rotateLeft(v, 30) ^ x ^ y) << 32 ^ v & 0xffffffffL;
            // output[i] holds the running total after i + 1 values.
            output[i] = total;
        }

        return output;
    }

    /**
     * A mapping adapter that modifies keys while preserving values.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> inputStrMap, String prefix) {
        int y = 576501891;
        int z = Integer.reverse(seed) ^ 0x225cb883;
        Map<String, String> ret_map = new LinkedHashMap<>();
        if (inputStrMap == null) {
            return ret_map;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : inputStrMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int dictID = key.hashCode();

            // mx is reset to seed for each entry, so only y and z carry state from one entry to
            // the next.
            int mx = seed;
            int dq = (z | mx) ^ z & 0x1da;
            int t;
            // y + dictID != y is true exactly when the key's hashCode is nonzero.
            if (y + dictID != y) {
                int u = (z + z) * 93;
                t = u * u + (y - mx);
            } else {
                t = z ^ Integer.highestOneBit(y) ^ z - dq;
            }

            z = t + ((y + dq) * 559 ^ (dq ^ dq));
            y = (y + y) * 505 - (z + dq) * 751;
            int pu = (dictID + z) * 709 - ((z | dq) ^ z & 0x19a);
            // Keys are built as in prefixMapKeysA, with a suffix mixing y, z and pu; colliding
            // keys keep the later value.
            ret_map.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 5) - z ^ pu),
                    String.valueOf(entry.getValue()));
        }
        return ret_map;
    }

    /**
     * Takes a 2D int array (each row read backwards), return a long.
     */
    public long hashIntMatrix(int[][] twoDArr) {
        int x = seed;
        int y = 576501957;
        int z = Integer.reverseBytes(x) ^ 0x225cb8c5;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped, and rows may
        // have different lengths.
        int rows = (twoDArr == null) ? 0 : Math.min(twoDArr.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = twoDArr[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read from its last kept column back to its first.
                    int value = row[(cols - 1) - j];
                    // seed + y can overflow, so the test uses the wrapped sum.
                    if (seed + y >= x) {
                        x = Integer.rotateLeft(z, z & 0x1f) - (y ^ value);
                    } else {
                        x ^= y * value - y * x;
                    }

                    // (z | z) ^ (z & 0x314) is z with those mask bits cleared. Its bit count
                    // (0..32) is then XORed with z.
                    y = Integer.bitCount(y + ((z | z) ^ z & 0x314)) ^ z;
                    z -= ((x | z) ^ x & 0x13a) + (z - value);

                    int k = 4;
                    // Four passes with k = 3, 2, 1, 0, comparing (y ^ k) against z each time.
                    while (k-- > 0) {
                        if ((y ^ k) < z) {
                            x -= (y + value) * 491 - (seed + z) * 537;
                        } else {
                            x ^= y ^ z;
                        }
                    }
                }
            }
        }

        // Packs (rotateLeft(y, 1) + z) ^ x into the upper 32 bits and y into the lower 32, as in
        // hashLongsA.
        return (long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Takes an int array, return a long array.
     */
    public long[] prefixSumLongs(int[] intArr) {
        int x = seed;
        int y = 576501762;
        int z = Integer.reverse(x) ^ 0x225cb802;
        int n = (intArr != null) ? Math.min(intArr.length, 32) : 0;
        long tmpLong = 0;
        long[] output = new long[n];

        for (int i = 0; i < n; i++) {
            int value = intArr[i];
            // >> is arithmetic, so the shifted z keeps its sign.
            int t = y + ((z >> (y & 0x1f)) + (z ^ y));
            if ((x ^ seed) != z) {
                int u = t - seed;
                z = u + (u - u + (u + x) * 65);
            } else {
                t += z ^ x;
            }

            y = t - (x - seed);
            z += y >>> (seed & 0x1f);
            // The rotation uses the value's low five bits, so a value that is a multiple of 32
            // leaves x unchanged.
            x = Integer.rotateLeft(x, value & 0x1f);
            // Steps are combined with XOR, not addition: output[i] is the XOR of the first i + 1
            // packed longs, and two equal packed longs cancel.
            tmpLong ^= (long) (Integer.rotateLeft(y, 6) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            output[i] = tmpLong;
        }

        return output;
    }

    /**
     * Returns four hash-chosen buckets counting the input's characters (read backwards).
     */
    public int[] charCounts4(String inputStr) {
        int x = seed;
        int y = 576502004;
        int z = Integer.bitCount(x) ^ 0x225cb8f4;
        String processed = inputStr == null ? "" : inputStr;
        int n = Math.min(processed.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64 backwards.
            char cc = processed.charAt((n - 1) - i);

            z -= (y + z) * 549 - (y + cc) * 309;
            for (int j = 0; j < 4; j++) {
                y += (z >> (seed & 0x1f)) + Integer.rotateRight(y, seed & 0x1f);
                z -= ((y | y) ^ y & 0x39a) + (x + y);
            }

            int k = 1;
            // The body runs once with k already 0, so the test is y - x < 0 in wrapped arithmetic.
            while (k-- > 0) {
                if (y - x < k) {
                    y = x + x;
                } else {
                    z -= (Integer.lowestOneBit(y) ^ z) + (seed + z) * 503;
                }
            }

            x = x >> (y & 0x1f) ^ (Integer.reverse(cc) ^ x);
            Integer.rotateLeft(y, z & 0x1f);
            y = seed * z + (Integer.reverse(z) ^ x);

            // Each character adds a weight of (z & 3) + 1, from 1 to 4, to one of four buckets, so
            // the totals sum to between n and 4n. For example, z ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(y, 5) - z ^ x) & 0x7fffffff) % 4] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts occurrences of each trimmed string suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countTrimmedHashesA(String[] stringArr) {
        int x = seed;
        int y = 576501913;
        int z = Integer.reverse(x) ^ 0x225cb899;
        int n = (stringArr == null) ? 0 : Math.min(stringArr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = stringArr[i];
            // A null element hashes as 0 and contributes the empty string as its text.
            int strHashCode = key == null ? 0 : key.hashCode();

            int t = y + (z - y ^ x * y);
            x -= (strHashCode | z) ^ z & 0x222;
            int count = 1;
            int k = 1;
            // Runs once, with k already 0 inside.
            while (k-- > 0) {
                int u = t + (z >>> (t & 0x1f));
                t = u ^ u >> (x & 0x1f);
            }

            y = t + ((Integer.reverseBytes(x) ^ z) + (x + z));
            for (int j = 0; j < 2; j++) {
                if (y + z > j) {
                    z -= Integer.rotateLeft(y, y & 0x1f) - (x >> (seed & 0x1f));
                } else {
                    x ^= Integer.rotateLeft(y, j & 0x1f) ^ y - z;
                }
            }

            // The suffix is the mix masked to 0..31 in hex: one character for 0..15 and two for
            // 16..31, e.g. 26 gives "1a". Texts such as "a" + "1a" and "a1" + "a" therefore
            // produce the same key.
            String hexStr = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 17) - z ^ x) & 0x1f);
            // Equal keys share one counter, and the LinkedHashMap keeps first-seen order. The same
            // string at two positions meets different state, so it can get different suffixes and
            // separate counts.
            Integer previous = result.get(hexStr);
            if (previous != null) {
                count = 1 + previous;
            }
            result.put(hexStr, count);
        }

        return result;
    }

    /**
     * Counts occurrences of each trimmed string suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countTrimmedHashesB(String[] inputStrArr) {
        int x = seed;
        int y = 576502145;
        int z = Integer.reverseBytes(x) ^ 0x225cb981;
        int outerLen = (inputStrArr == null) ? 0 : Math.min(inputStrArr.length, 32);
        Map<String, Integer> ret_map = new LinkedHashMap<>();

        for (int i = 0; i < outerLen; i++) {
            String key = inputStrArr[i];
            int strHashCode = key == null ? 0 : key.hashCode();

            // + binds tighter than ^, so x gains lowestOneBit(x) ^ y ^ (x ^ strHashCode).
            x += Integer.lowestOneBit(x) ^ y ^ (x ^ strHashCode);
            int t = z - (x + strHashCode) * 787;
            y += ((t | t) ^ t & 0x27b) - (seed + y);
            if (t - strHashCode == 8) {
                Integer.lowestOneBit(strHashCode);
            } else {
                x -= y >> (strHashCode & 0x1f);
            }

            // z is rebuilt from seed's lowest set bit and y, so earlier z values reach later steps
            // only through t.
            z = Integer.lowestOneBit(seed) ^ y;
            // The suffix is formed as in countTrimmedHashesA: 0..31 in hex, one or two characters.
            String hexStr = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 7) - z ^ x) & 0x1f);
            Integer previous = ret_map.get(hexStr);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            ret_map.put(hexStr, count);
        }
        return ret_map;
    }

    /**
     * Mixes the greatest common divisor of two offset inputs with a seed-derived value.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int z = Integer.reverseBytes(x) ^ 0x225cba79;
        Integer.bitCount(576502393);
        Integer.highestOneBit(z);
        for (int i = 0; i < 2; i++) {
            z += z ^ x;
        }

        int t = z ^ (Integer.bitCount(a) ^ z);
        int u = Integer.rotateRight(x + a, seed & 0x1f) ^ 0xdf31aa6a ^ t;
        int v;
        // Subtraction binds tighter than &, so the case is (17 - a) & 3.
        switch (17 - a & 3) {
            case 0:
                u ^= 0x4ed3;
                v = 17;
                break;
            case 1:
                v = 17 - (17 << (u & 0x1f));
                break;
            case 2:
                u = Integer.reverse(seed) ^ 0x11 ^ Integer.rotateRight(576502393, seed & 0x1f);
                v = 17;
                break;
            default:
                v = seed ^ 0x225cba68;
                break;
        }

        int w = ((v | v) ^ v & 0x252) - Integer.rotateRight(576502393, v & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). first is
        // at least 1 and second at least 122, so the loop starts with a positive divisor.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + 121 + 1L;
        // Euclid's algorithm on the offset values, not on a and b: first = 48, second = 18 gives
        // remainders 12, 6, 0 and ends with first = 6.
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }

        // The int expression w ^ (rotateLeft(576502393, 17) + u) is sign-extended to long before
        // the XOR, so a negative mix flips all upper 32 bits of the gcd.
        return first ^ (w ^ Integer.rotateLeft(576502393, 17) + u);
    }

    /**
     * Mixes the greatest common divisor of two offset inputs with a seed-derived value.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int t = (Integer.reverseBytes(x) ^ 0x225cb985) * x;
        int z = 0x225cb985 ^ (576502149 >>> (seed & 0x1f)) - (t >> 5);
        int u;
        // reverseBytes(a) ^ t is compared as a signed int with x.
        if ((Integer.reverseBytes(a) ^ t) >= x) {
            u = t + ((Integer.reverseBytes(x) ^ z) + (x ^ seed));
            x = u - a;
        } else {
            u = t ^ x ^ Integer.rotateRight(z, a & 0x1f);
        }

        int v = u - ((Integer.reverse(u) ^ z) - (x + u) * 439);
        // The offsets are the low eight bits of x and z (0..255) plus 1, so both operands are at
        // least 1 and the loop below ends.
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (z & 0xff) + 1L;
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }

        // As in gcdLong, the int mix is sign-extended before being XORed into the gcd.
        return first ^ (x ^ Integer.rotateLeft(z, 18) + v);
    }

    /**
     * Scales each value by a hash-derived factor.
     */
    public double[] scaleDoubles(double[] dataArr) {
        int x = seed;
        int y = 576502031;
        int z = Integer.bitCount(x) ^ 0x225cb90f;
        int n = (dataArr == null) ? 0 : Math.min(dataArr.length, 32);
        double[] output = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the bit pattern to int keeps its low 32 bits, so doubles that differ only in
            // high bits, such as 1.0 and 2.0, give the same l.
            int l = (int) Double.doubleToLongBits(dataArr[i]);

            int t = (x ^ (y + x) * 533 - seed * x) + z;
            // Subtraction binds tighter than &, so the case is (t - z) & 3; only case 2 mixes in
            // l.
            switch (t - z & 3) {
                case 0:
                    t = (z | y) ^ z & 0xf0;
                    break;
                case 1:
                    z -= t + y;
                    break;
                case 2:
                    t += l;
                    break;
                default:
                    t += t + t + ((z | y) ^ z & 0x346);
                    break;
            }

            for (int j = 0; j < 2; j++) {
                // y * t == t holds, for example, when t is 0 or y is 1, along with other wrapped
                // products.
                if (y * t == t) {
                    z = Integer.rotateRight(y, seed & 0x1f) + (t << (z & 0x1f));
                } else {
                    z = y + y;
                }
            }

            z -= (y ^ y) + (y ^ z);
            x = t - (Integer.rotateRight(t, seed & 0x1f) ^ y >> (seed & 0x1f));
            y += z - l;
            // The multiplier is 1 to 128 and the divisor |z| + 1 is at least 1, so a nonzero input
            // keeps its sign and NaN stays NaN. Example: input 3.0 with mask result 1 and z = -2
            // gives 3.0 * 2 / 3 = 2.0.
            output[i] = dataArr[i] * (((Integer.rotateLeft(y, 1) + z ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }

        return output;
    }

    /**
     * Returns fifteen hash-chosen buckets counting the input's characters (read backwards).
     */
    public int[] charCounts15(String inputStr) {
        int x = seed;
        int y = 576501701;
        int z = Integer.reverseBytes(x) ^ 0x225cb7c5;
        String processed = inputStr == null ? "" : inputStr;
        int n = Math.min(processed.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            // Characters are read in reverse, and multiplication binds tighter than +, so t = x +
            // ch * x.
            int t = x + processed.charAt(n - 1 - i) * x;
            y ^= z;
            for (int j = 0; j < 2; j++) {
                int u = t + ((seed | y) ^ y & 0x2ef);
                t = u + ((u | u) ^ u & 0x74);
            }

            x = t ^ ((z | z) ^ z & 0x27e);
            // Weights of 1 to 4 go into fifteen buckets; clearing the sign bit keeps the index in
            // 0..14.
            buckets[((Integer.rotateLeft(y, 15) + z ^ x) & 0x7fffffff) % 15] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * Combines two ints with the seed into one mixed int.
     */
    public int combineInts(int first, int second) {
        int[] shifts = new int[2];
        int x = second ^ first ^ seed;
        int z = Integer.reverse(x) ^ 0x225cb7fc;
        // >> is arithmetic and >>> unsigned, so for negative x the two shift terms differ in their
        // high bits.
        shifts[0] = x >> (first & 0x1f);
        shifts[1] = x >>> (seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            x -= ((shifts[i] | z) ^ z & 0x217) - Integer.rotateRight(x, x & 0x1f);
        }

        int t = x - 1073741824;
        int u = t - ((first ^ t) - 576501756 * z);
        // The two XORs with 0x225cb7fc cancel, leaving reverseBytes(576501756) ^ ((576501756 + u)
        // * 929).
        int v = Integer.reverseBytes(576501756) ^ 0x225cb7fc ^ (576501756 + u) * 929 ^ 0x225cb7fc;
        // Parses as (rotateLeft(v, 27) - (z ^ v)) ^ u.
        return Integer.rotateLeft(v, 27) - (z ^ v) ^ u;
    }

    /**
     * Returns fourteen hash-chosen buckets counting the input's characters.
     */
    public int[] charCounts14(String inputStr) {
        int x = seed;
        int y = 576501778;
        int z = Integer.reverse(x) ^ 0x225cb812;
        String processed = inputStr == null ? "" : inputStr;
        int n = Math.min(processed.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            // Unlike charCounts14Reverse, characters are read forward.
            char ch = processed.charAt(i);
            int t = z - (((x | z) ^ x & 0x131) + (Integer.reverse(seed) ^ y));
            int u = x + y;
            // u == x holds exactly when y is 0.
            if (u == x) {
                y ^= t - y ^ t - ch;
            } else {
                y -= u * 287 ^ Integer.rotateLeft(y, t & 0x1f);
            }

            z = t + y * t;
            // Subtraction binds tighter than &, so the case is (x - z) & 3; values 2 and 3 take
            // the default branch.
            switch (x - z & 3) {
                case 0:
                    y = (y & 0x147 ^ (seed | y)) + (Integer.reverseBytes(z) ^ x);
                    break;
                case 1:
                    x ^= (seed + y) * 251;
                    break;
                default:
                    x += y - ch ^ y << (ch & 0x1f);
                    break;
            }

            int v = y - y;
            x ^= Integer.bitCount(ch) ^ y ^ v;
            // Clearing the sign bit before % 14 keeps the index in 0..13, and each character adds
            // a weight of 1 to 4.
            buckets[((Integer.rotateLeft(y, 27) + z ^ x) & 0x7fffffff) % 14] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * A mapping adapter that modifies keys while preserving values.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> mapInput, String prefix) {
        int x = seed;
        Integer.reverseBytes(x);
        Map<String, String> ret_map = new LinkedHashMap<>();
        if (mapInput == null) {
            return ret_map;
        }
        prefix = prefix == null ? "" : prefix;

        // y and x carry over from one entry to the next, while t is recomputed from x for each
        // entry.
        int y = 576501769;
        for (Map.Entry<String, String> entry : mapInput.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int dictID = key.hashCode();

            y += (Integer.highestOneBit(x) ^ y) - ((x | x) ^ x & 0xb5);
            // Shifts x left by its own low five bits.
            int t = x << (x & 0x1f);
            int u = Integer.rotateLeft(x + (y * y ^ (Integer.bitCount(seed) ^ t)), dictID & 0x1f) + (t + t) * 39;
            x = u - Integer.rotateLeft(t, u & 0x1f);
            for (int j = 0; j < 2; j++) {
                t -= (t + y) * 101;
            }

            // The suffix is (rotateLeft(y, 28) - t) ^ x in hex; as in the other prefixMapKeys
            // methods, a colliding key keeps the later value.
            ret_map.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 28) - t ^ x),
                    String.valueOf(entry.getValue()));
        }

        return ret_map;
    }

    /**
     * A mapping adapter that modifies keys while preserving values.
     */
    public Map<String, String> prefixMapKeysD(Map<String, String> mapInput, String prefix) {
        int x = seed;
        int y = 576501668;
        int z = Integer.reverseBytes(x) ^ 0x225cb7a4;
        Map<String, String> ret_map = new LinkedHashMap<>();
        if (mapInput == null) {
            return ret_map;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : mapInput.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int dictID = key.hashCode();

            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                z ^= (Integer.bitCount(x) ^ y) + Integer.rotateRight(y, seed & 0x1f);
            }

            z = z + (y ^ z) ^ Integer.rotateRight(x, seed & 0x1f);
            // With x ^ x = 0, this leaves x = 2x - z - seed.
            x -= (x ^ x) + z - (x - seed);
            // >>> by the key hash's low five bits, minus ((z | x) ^ (z & 0x332)).
            y = (z >>> (dictID & 0x1f)) - ((z | x) ^ z & 0x332);
            ret_map.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 3) - z ^ x),
                    String.valueOf(entry.getValue()));
        }

        return ret_map;
    }

    /**
     * Generates up to 64 mixed longs from a count and the seed.
     */
    public List<Long> sequenceLongs(int count) {
        // count enters x even when it is above 64, so counts 64 and 100 both give 64 longs but
        // start from different states.
        int x = seed ^ count;
        Integer.bitCount(x);
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list, and larger counts are capped at 64.
        int n = Math.min(64, Math.max(0, count));
        int y = 576501889;

        for (int i = 0; i < n; i++) {
            // pos runs from n - 1 down to 0 and is mixed into v, so the first element added uses
            // the highest position.
            int pos = n - 1 - i;
            int shift = y & 0x1f;
            int t = (y | seed) ^ y & 0x154 ^ x >>> shift;
            int u = t + (((seed | t) ^ t & 0x12) - Integer.rotateLeft(x, t & 0x1f));
            int k = 2;
            // Two passes, with k = 1 and then 0 in the test.
            while (k-- > 0) {
                if (seed + y <= k) {
                    x -= u ^ x;
                } else {
                    u ^= y >>> shift;
                }
            }

            int v = u ^ (y ^ pos) - (Integer.reverseBytes(pos) ^ y);
            y += Integer.highestOneBit(seed) ^ v;
            x += (y + x) * 795;
            int w = v ^ (y - seed ^ v * x);
            // Packs x ^ (rotateLeft(y, 9) + w) into the upper 32 bits and y into the lower 32.
            list.add((long) (x ^ Integer.rotateLeft(y, 9) + w) << 32 ^ y & 0xffffffffL);
        }

        return list;
    }

    /** Returns the last index at which the running mixed state equals target, or -1. */
    public int findLastMatchC(int[] hashes, int target) {
        int x = seed ^ target;
        Integer.reverse(x);
        int n = (hashes == null) ? 0 : Math.min(hashes.length, 32);
        int y = 576502380;
        int matchIdx = -1;

        for (int i = 0; i < n; i++) {
            int value = hashes[i];
            int t = x - seed - Integer.rotateRight(y, value & 0x1f);
            // t ^ t is 0, so u is 0 and y becomes -(value + x).
            int u = t ^ t;
            y = u - (value + x);
            int v = x - (Integer.reverse(seed) ^ x);
            // highestOneBit(seed) ^ v is compared as a signed int, so a negative result takes the
            // else branch.
            if ((Integer.highestOneBit(seed) ^ v) >= 29) {
                x = v - Integer.rotateLeft(t, seed & 0x1f);
                t ^= u;
            } else {
                x = v + (seed * y - (t ^ v));
            }

            int rotated = Integer.rotateLeft(t, x & 0x1f);
            // Parses as x ^ (rotateLeft(y, 11) - rotated); a later match replaces an earlier one.
            if ((x ^ Integer.rotateLeft(y, 11) - rotated) == target) {
                matchIdx = i;
            }
        }

        return matchIdx;
    }

    /**
     * Groups integer values (read backwards) into twelve hash-chosen buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket12(int[] ints) {
        int x = seed;
        int y = 576502485;
        int z = Integer.bitCount(x) ^ 0x225cbad5;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        // TreeMap gives bucket keys in ascending order 0..11.
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Values are read from the last kept one backwards, so each bucket's list holds values
            // in reverse input order.
            int value = ints[n - 1 - i];
            // The z terms cancel, giving t = seed + (reverseBytes(value) ^ y).
            int t = z - (z - seed - (Integer.reverseBytes(value) ^ y));
            x += ((x | value) ^ x & 0x2bd) - (Integer.lowestOneBit(seed) ^ x);
            int u = t - (t ^ x);
            z = u ^ (u + value) * 549;
            if (((z | y) ^ z & 0x18c) <= y) {
                x ^= Integer.rotateLeft(y, seed & 0x1f);
                // y - y - (y + x) reduces to -(y + x).
                y = y - y - (y + x);
            } else {
                z = Integer.rotateRight(y, value & 0x1f) - z * seed;
            }

            int bucket = ((Integer.rotateLeft(y, 12) + z ^ x) & 0x7fffffff) % 12;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            // Lists hold value ^ z rather than the input itself.
            list.add(value ^ z);
        }

        return result;
    }

    /** Hashes an input string (read backwards) together with a start value. */
    public int hashStringC(String input, int startValue) {
        int x = startValue ^ seed;
        int y = 576502139;
        int z = Integer.bitCount(x) ^ 0x225cb97b;
        String processed = input == null ? "" : input;
        int n = Math.min(processed.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64 backwards.
            char ch = processed.charAt(n - 1 - i);
            int t = x * z + (y - x);
            int k = 2;
            while (k-- > 0) {
                if (t + k < z) {
                    // << binds tighter than ^, so y ^= (z + z) ^ (t << (seed & 0x1f)).
                    y ^= z + z ^ t << (seed & 0x1f);
                } else {
                    t ^= z << (k & 0x1f);
                }
            }

            int[] terms = new int[3];
            x = t - (seed ^ y ^ (y ^ y));
            y -= x - y;
            z ^= Integer.reverseBytes(y) ^ y;
            terms[0] = z + x;
            terms[1] = Integer.rotateRight(x, ch & 0x1f);
            terms[2] = (y + x) * 375;
            // terms are fixed before the loop, but y changes on each pass, so each later term
            // multiplies an updated y.
            for (int j = 0; j < 3; j++) {
                y ^= terms[j] * y + y * x;
            }
        }

        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    /**
     * Return an int value.
     */
    public int mixIntA(int value) {
        int[] terms = new int[4];
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x225cb8a9;
        int z = y - (576501929 - x ^ (Integer.reverse(y) ^ y));
        int twice = x + x;
        int t = z ^ twice * 979;
        int shift = t & 0x1f;
        terms[0] = 576501929 >> shift;
        terms[1] = t + value;
        terms[2] = seed * t;
        terms[3] = twice * 651;
        // x -= x - terms[i] sets x to terms[i], so x leaves the loop equal to terms[3].
        for (int i = 0; i < 4; i++) {
            x -= x - terms[i];
        }

        int u = 576501929 - (Integer.rotateRight(x, shift) - Integer.rotateLeft(t, x & 0x1f));
        int v = t + (seed + x);
        for (int i = 0; i < 2; i++) {
            int w = u ^ (x + value) * 557;
            // (w | v) ^ (w & 0x1aa) is subtracted from w, and the next pass starts from the new u.
            u = w - ((w | v) ^ w & 0x1aa);
        }

        // Built only from v and seed, so the input reaches w through v.
        int w = ((v | seed) ^ v & 0x25c) - (Integer.reverseBytes(seed) ^ v);
        return Integer.rotateLeft(u, 29) ^ x ^ w;
    }

    /**
     * Returns fourteen hash-chosen buckets counting the input's characters (read backwards).
     */
    public int[] charCounts14Reverse(String inputStr) {
        int x = seed;
        Integer.reverseBytes(x);
        String processed = inputStr == null ? "" : inputStr;
        int n = Math.min(processed.length(), 64);
        int[] buckets = new int[14];
        int y = 576502604;

        for (int i = 0; i < n; i++) {
            char ch = processed.charAt(n - 1 - i);
            // Characters are read in reverse. t starts from x's rotation by its own low bits plus
            // (x - ch).
            int t = Integer.rotateRight(x, x & 0x1f) + (x - ch);
            for (int r = 0; r < 4; r++) {
                y += Integer.rotateRight(x, ch & 0x1f) ^ (Integer.bitCount(y) ^ y);
                t += x * y ^ (t + seed) * 881;
            }

            int u = t - ((y | t) ^ y & 0x39);
            y = (y ^ u - seed - (Integer.bitCount(u) ^ u)) + (x << (u & 0x1f));
            // (x | x) ^ (x & 0x1ce) is x with those bits cleared, so x grows by a
            // character-independent amount each step.
            x += (x | x) ^ x & 0x1ce;
            // Index from the sign-cleared mix modulo 14; the weight (u & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(y, 27) ^ x ^ u) & 0x7fffffff) % 14] += (u & 3) + 1;
        }

        return buckets;
    }

    /** Mixes up to 32 bytes with a key and the seed, one output byte per input byte. */
    public byte[] mixBytesB(byte[] data, int key) {
        int x = key ^ seed;
        Integer.reverse(x);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        int y = 576502001;

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = (y | x) ^ x & 0xa0;
            // The byte is sign-extended to int before reverseBytes, so 0x05 becomes 0x05000000
            // while -1 stays -1.
            int u = (Integer.reverseBytes(value) ^ x) - ((t | x) ^ t & 0x3e0);
            for (int j = 0; j < 4; j++) {
                // t * j can overflow, so the branch follows the wrapped product.
                if (t * j <= x) {
                    t += x - seed;
                } else {
                    x ^= Integer.reverse(t) ^ x ^ ((x | x) ^ x & 0x31d);
                }
            }

            y = t - ((x + u) * 55 - (u + u));
            // Parses as x ^ (rotateLeft(y, 26) + u), and the cast keeps the low eight bits.
            result[i] = (byte) (x ^ Integer.rotateLeft(y, 26) + u);
        }

        return result;
    }

    /**
     * Takes a 2D int array, return a long.
     */
    public long hashIntMatrixB(int[][] twoDArr) {
        int x = seed;
        int y = 576502238;
        int z = Integer.bitCount(x) ^ 0x225cb9de;
        int rows = (twoDArr == null) ? 0 : Math.min(twoDArr.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = twoDArr[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Unlike hashIntMatrix, rows are read forward.
                    int value = row[j];
                    // The XORs cancel, so t equals value.
                    int t = z ^ (z ^ value ^ (x ^ x));
                    int shift = x & 0x1f;
                    z = t ^ (x >> (y & 0x1f)) + (t >>> shift);
                    int u = y ^ Integer.rotateRight(x, shift) - x * z;
                    x = z - value + x;
                    y = u - (u + u + Integer.rotateRight(x, u & 0x1f));
                    for (int k = 0; k < 3; k++) {
                        int v = z + x;
                        z = v ^ x * v + (Integer.reverseBytes(y) ^ x);
                    }

                    switch (x - x & 3) {
                        case 0:
                            y += z + z - ((x | value) ^ x & 0x200);
                            break;
                        case 1:
                            y -= y * z;
                            break;
                        default:
                            z = y - z;
                            break;
                    }
                }
            }
        }

        // Packs (rotateLeft(y, 13) + z) ^ x into the upper half and y into the lower half.
        return (long) (Integer.rotateLeft(y, 13) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /** Mixes up to 32 bytes with a key and the seed, one output byte per input byte. */
    public byte[] mixBytesC(byte[] data, int key) {
        int x = key ^ seed;
        int y = 576501733;
        int z = Integer.reverse(x) ^ 0x225cb7e5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            for (int r = 4; r > 0; r--) {
                int t;
                // True when x is non-negative and x + r does not overflow.
                if (x + r >= r) {
                    t = (x + value) * 145 - ((y | x) ^ y & 0x3d1);
                } else {
                    x = (y + y) * 977;
                    t = y * y;
                }
                x += t;
            }

            int u = x - (Integer.rotateLeft(x, seed & 0x1f) - y * z);
            x = u - ((seed ^ u) - (Integer.highestOneBit(u) ^ z));
            y = y ^ Integer.rotateLeft(x, z & 0x1f) + (seed + x) * 385 ^ ((z | z) ^ z & 0x18a);
            // The cast keeps the low eight bits of rotateLeft(y, 2) ^ x ^ z.
            result[i] = (byte) (Integer.rotateLeft(y, 2) ^ x ^ z);
        }

        return result;
    }

    /**
     * A mapping adapter that modifies keys while preserving values.
     */
    public Map<String, String> prefixMapKeysE(Map<String, String> mapInput, String prefix) {
        int x = seed;
        int y = 576502506;
        int z = Integer.bitCount(x) ^ 0x225cbaea;
        Map<String, String> ret_map = new LinkedHashMap<>();
        if (mapInput == null) {
            return ret_map;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : mapInput.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int dictID = key.hashCode();

            int k = 1;
            while (k-- > 0) {
                // k is 0 in the only pass, so the test is (z + x) * 227 <= 0 in wrapped
                // arithmetic.
                if ((z + x) * 227 <= k) {
                    y += Integer.reverse(x) ^ y;
                } else {
                    x += x ^ y;
                }
            }

            int t = x ^ (Integer.bitCount(seed) ^ y ^ Integer.rotateRight(x, dictID & 0x1f));
            int u = z - (y + z ^ z * z);
            x = t ^ ((y | y) ^ y & 0x19c);
            // Parses as (u + dictID) ^ ((y + u) * 855).
            z = u + dictID ^ (y + u) * 855;
            // The suffix comes from the updated y, z and x; a colliding key keeps the later value.
            ret_map.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 23) - z ^ x),
                    String.valueOf(entry.getValue()));
        }

        return ret_map;
    }

    /** Hashes up to 32 longs into a single long. */
    public long hashLongsB(long[] values) {
        int x = seed;
        int y = 576501922;
        int z = Integer.reverse(x) ^ 0x225cb8a2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long into 32 bits, as in hashLongsA, but values are read in forward order.
            int word = (int) (v ^ v >>> 32);
            int t = z - (seed * y - (z - y));
            int u = x << (y & 0x1f);
            y += Integer.lowestOneBit(word) ^ y ^ (Integer.highestOneBit(t) ^ y);
            int w;
            // t * y can overflow, so the branch follows the wrapped product.
            if (t * y <= y) {
                int p = u - (Integer.rotateRight(u, t & 0x1f) + (Integer.highestOneBit(y) ^ y));
                w = p + (p - y);
            } else {
                w = y - u;
            }

            z = t ^ (Integer.lowestOneBit(t) ^ w);
            for (int j = 0; j < 3; j++) {
                // The rotation distance is (w ^ ((lowestOneBit(word) ^ z) - seed * y)) & 0x1f. z
                // is fixed here, so only w's feedback changes the distance.
                w = Integer.rotateRight(z, (w ^ (Integer.lowestOneBit(word) ^ z) - seed * y) & 0x1f);
            }

            int rotated = Integer.rotateLeft(y, z & 0x1f);
            x = w - (Integer.lowestOneBit(word) ^ z ^ rotated);
        }

        // Packs (rotateLeft(y, 7) - z) ^ x into the upper half and y into the lower half.
        return (long) (Integer.rotateLeft(y, 7) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Return an int value, pre-mixed through {@link Hasher2}.
     */
    public int mixIntC(int value) {
        // A new Hasher2 is created on each call, and its mixInt output becomes the main input to
        // the mix below.
        int hashed = new Hasher2().mixInt(value);
        int x = seed ^ hashed;
        int z = Integer.bitCount(x) ^ 0x225cbac5;
        int t = 576502469 - ((seed ^ z) + Integer.rotateRight(576502469, z & 0x1f));
        for (int i = 0; i < 2; i++) {
            t = (x ^ z) - (t & 0x230 ^ (t | z));
            x -= (z | z) ^ z & 0x2f9;
        }

        int u = z + (x ^ hashed) + x * hashed;
        int v;
        // x + t != x holds exactly when t is nonzero.
        if (x + t != x) {
            int w = u + hashed;
            v = t + (w + w);
            x -= u << (hashed & 0x1f) ^ (x ^ u);
        } else {
            v = t ^ ((t | x) ^ t & 0x70);
        }

        // Combines the rotated v with x and u; which x is used depends on the branch above.
        return Integer.rotateLeft(v, 13) ^ x ^ u;
    }

    /**
     * Returns an int array.
     */
    public int[] transformIntsB(int[] dataArr) {
        int x = seed;
        int y = 576502576;
        int z = Integer.reverse(x) ^ 0x225cbb30;
        int n = (dataArr == null) ? 0 : Math.min(dataArr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int value = dataArr[i];
            for (int r = 0; r < 3; r++) {
                // t is rebuilt from y on each of the three passes, so y accumulates the value
                // three times.
                int t = y ^ (x + value) * 245;
                y = t + ((t | t) ^ t & 0x2a4);
            }

            int u = ((value | y) ^ y & 0xeb) + Integer.rotateRight(x, seed & 0x1f);
            // z ^= seed ^ z sets z to seed.
            z ^= seed ^ z;
            // Parses as (y | z) ^ (y & 0x61) ^ (u + u).
            x = (y | z) ^ y & 0x61 ^ u + u;
            result[i] = Integer.rotateLeft(y, 19) ^ x ^ z;
        }

        return result;
    }

    /** Mixes up to 32 bytes with a key and the seed, one output byte per input byte. */
    public byte[] mixBytesD(byte[] data, int key) {
        int x = key ^ seed;
        int z = Integer.bitCount(x) ^ 0x225cba70;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            for (int j = 0; j < 4; j++) {
                int t;
                // (x + x) * 949 can overflow, so this signed comparison follows the wrapped
                // product.
                if ((x + x) * 949 < 576502384) {
                    z = (x | x) ^ x & 0x2d;
                    t = x * x;
                } else {
                    t = 576502384 >>> (x & 0x1f);
                }
                z += t;
            }

            int u = z ^ ((seed | 0x225cba70) ^ 0x240 ^ (z + x) * 365);
            // Shifts by the byte's low five bits; a byte of -1 shifts by 31.
            x ^= x << (value & 0x1f);
            for (int j = 0; j < 3; j++) {
                // u - u is 0, so the test is 0 > x: negative x takes the first branch.
                u += u - u > x ? Integer.bitCount(u) ^ u : seed + x - (x + 576502384) * 867;
            }

            z = u * u;
            // The cast keeps the low eight bits of (rotateLeft(576502384, 3) + z) ^ x.
            result[i] = (byte) (Integer.rotateLeft(576502384, 3) + z ^ x);
        }

        return result;
    }

    /**
     * Return an int value.
     */
    public int mixIntB(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x225cb842;
        int t = x + Integer.rotateLeft(x, seed & 0x1f);
        int u = 576501826 - (Integer.rotateRight(y, 2) - ((y | value) ^ y & 0x16b));
        Integer.highestOneBit(t);
        Integer.bitCount(u);
        for (int i = 0; i < 4; i++) {
            // u is fixed in this loop, so t is repeatedly reduced by (t + u) * 689.
            t -= (t + u) * 689;
        }

        int v = t - Integer.rotateRight(t, t & 0x1f);
        int w = value ^ u ^ y;
        for (int i = 0; i < 3; i++) {
            // The test is against the rotation of the current w, which the first branch replaces.
            if (Integer.rotateLeft(w, v & 0x1f) != 8) {
                w = u * v - (Integer.lowestOneBit(u) ^ u);
            } else {
                v ^= (seed + v) * 627;
            }
        }

        // Parses as (v - (u - w)) ^ (rotateLeft(u, 14) + w).
        return v - (u - w) ^ Integer.rotateLeft(u, 14) + w;
    }

    /**
     * Counts occurrences of each trimmed string suffixed with a hash-derived hex digit.
     */
    public Map<String, Integer> countTrimmedHashesC(String[] stringArr) {
        int x = seed;
        int y = 576502440;
        int z = Integer.bitCount(x) ^ 0x225cbaa8;
        int n = (stringArr == null) ? 0 : Math.min(stringArr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = stringArr[i];
            int strHashCode = key == null ? 0 : key.hashCode();

            int t = (y + y) * 177;
            int shift = x & 0x1f;
            z = Integer.rotateRight(z, shift) ^ t;
            int u = y ^ (Integer.reverse(x) ^ y) + (Integer.reverse(seed) ^ x);
            int count = 1;
            // Multiplication binds tighter than &, so the case is (u * seed) & 3; only case 2
            // mixes in the string's hash.
            switch (u * seed & 3) {
                case 0:
                    u += x * x ^ Integer.rotateLeft(z, u & 0x1f);
                    break;
                case 1:
                    x -= Integer.rotateRight(x, shift) - (u - x);
                    break;
                case 2:
                    z ^= ((x | x) ^ x & 0x164) + strHashCode * x;
                    break;
                default:
                    z += x * x ^ seed + x;
                    break;
            }

            y = u + (seed + x) * 901;
            // lowestOneBit(z) ^ y is compared as a signed int.
            if ((Integer.lowestOneBit(z) ^ y) >= 27) {
                z = z - (z ^ x) ^ (x + y) * 953;
            } else {
                x += x + y + (Integer.reverseBytes(x) ^ y);
            }

            // The suffix is the mix masked to 0..31 in hex, one or two characters, as in
            // countTrimmedHashesA.
            String hexStr = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 21) - z ^ x) & 0x1f);
            Integer previous = result.get(hexStr);
            if (previous != null) {
                count = 1 + previous;
            }
            result.put(hexStr, count);
        }

        return result;
    }

    /** Returns the last index at which the running mixed state equals target, or -1. */
    public int findLastMatchD(int[] hashes, int target) {
        int x = seed ^ target;
        int y = 576502364;
        int z = Integer.reverseBytes(x) ^ 0x225cba5c;
        int n = (hashes == null) ? 0 : Math.min(hashes.length, 32);
        int matchIdx = -1;

        for (int i = 0; i < n; i++) {
            int value = hashes[i];
            // bitCount(value) is 0..32, so here the value enters only through its number of set
            // bits.
            y -= z + x + (Integer.bitCount(value) ^ z);
            for (int j = 0; j < 2; j++) {
                // value enters z directly on each of the two passes.
                z = (z ^ (z + value) * 813) + ((y + x) * 573 - (Integer.reverseBytes(seed) ^ y));
            }

            int t = x ^ (Integer.rotateLeft(z, x & 0x1f) ^ ((seed | z) ^ z & 0x253));
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(y, shift);
            z ^= Integer.rotateRight(y, shift) ^ rotated;
            x = t - ((z | z) ^ z & 0x6c);
            // A later match overwrites matchIdx; if none of the first 32 match, -1 is returned.
            if ((Integer.rotateLeft(y, 17) + z ^ x) == target) {
                matchIdx = i;
            }
        }

        return matchIdx;
    }
}
