/*
 * Provides independent, deterministic mixing routines that fold ints, longs, doubles, bytes,
 * strings, matrices or maps into hashes, transformed arrays, buckets, counts, chunks or sorted
 * derived values. Each method derives its starting registers from the public seed, sometimes
 * combined with a salt, key, target or length. It updates those registers element by element with
 * wrapping 32-bit arithmetic, shifts and rotations, then reads its output from a final combination
 * of them. Methods share no state beyond seed, which none of them assigns, so calls may come in
 * any order. Inputs are capped before mixing: 16 rows and 16 columns for matrices, 32 array
 * elements, 64 characters. Null arrays, strings and maps count as empty.
 */
package hashing13;

import app.hash43.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method works only on its own local registers and output objects, so two calls interfere
 * only if seed is reassigned between or during them.
 */
public final class IntHasher3 {
    /**
     * Mutable and public: changing it changes every later result. Many methods use seed & 31 as a
     * shift or rotate distance; for 763414 that is 763414 - 23856 * 32 = 22.
     */
    public int seed = 763414;
    /**
     * Final and assigned only in the no-argument constructor.
     */
    public final long key;

    /**
     * The only constructor, so every instance gets the same key and starts with the
     * field-initialized seed.
     */
    public IntHasher3() {
        key = 150706041L;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, skips null rows, and reads each row right to
     * left. A null or empty matrix returns the initial registers packed into the result.
     */
    public long hashIntMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = 150707030;
        int h3 = Integer.reverse(h1) ^ 0x8fb9b56;
        // Cells past row 16 or column 16 are never read, so matrices that differ only there hash
        // equally.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Same array as row. For a row of length 20, cols is 16 and c = 0 reads index
                    // 15, so indices 16 to 19 are skipped.
                    int v = matrix[r][cols - 1 - c];
                    for (int i = 0; i < 3; i++) {
                        // Three rounds whose branch depends only on the registers, not on the cell
                        // value v.
                        if (seed + h1 != h3) {
                            h1 ^= h3 >> (h2 & 31);
                        } else {
                            h2 ^= h1 * i;
                        }
                    }
                    // With the default seed this shifts h1 left by 22 before subtracting h1 + v;
                    // all terms wrap on overflow.
                    int t = h3 + (h1 << (seed & 31)) - (h1 + v);
                    int u = (h1 + t) * 391;
                    // The product wraps, so large values can turn negative and take the else
                    // branch even when both factors are positive.
                    if (u * v > 11) {
                        int w = v + u;
                        u += w * 679 ^ w;
                        h3 = t * u ^ (Integer.lowestOneBit(seed) ^ t);
                    } else {
                        h3 = t - (h2 >> (seed & 31));
                    }
                    // & binds tighter than ^, so u & 0xdd is taken first and then XORed with seed
                    // | u.
                    h1 = u ^ ((seed | u) ^ u & 0xdd);
                    // h2 is h1 rotated by h1's own low five bits, so its rotation distance changes
                    // every cell.
                    h2 = Integer.rotateRight(h1, h1 & 31);
                }
            }
        }
        int result = Integer.rotateLeft(h2, 3) ^ h1 ^ h3;
        // The cast happens before the shift so result lands in the high 32 bits; masking h2 with
        // 0xffffffffL stops sign extension, so h2 = -1 fills only the low half.
        return ((long) result << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Reads up to 32 longs from the first index onward. Each long is folded to an int by XORing
     * its high and low halves before mixing.
     */
    public long hashLongsReversed(long[] values) {
        int h1 = seed;
        int h2 = 150706234;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb983a;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < lim; k++) {
            long v = values[k];
            // v ^ v >>> 32 shifts first, so the fold is (int)(v ^ (v >>> 32)); both halves of v
            // affect t.
            int t = h3 - ((h1 + h2) * 849 - (h3 + h2))
                    - ((Integer.highestOneBit(seed) ^ h2) - ((int) (v ^ v >>> 32) + h2) * 467);
            // The default seed is even with lowest set bit 2. The test then passes when 2 ^ h2 is
            // positive, which holds for any non-negative h2 other than 2.
            if ((Integer.lowestOneBit(seed) ^ h2) > 0) {
                // h1 - h1 is zero, so this adds twice h2 to t.
                t += h2 + h2 - (h1 - h1);
            } else {
                h2 ^= Integer.rotateLeft(h2, seed & 31) + Integer.rotateRight(t, h2 & 31);
            }
            // Doubling shifts h2 left one bit and drops its top bit.
            h2 += h2;
            h3 = t + h2 * h1;
        }
        // rotateLeft(h2, 3) - h3 is computed before the XOR with h1.
        int result = Integer.rotateLeft(h2, 3) - h3 ^ h1;
        return ((long) result << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f
     * taken from the running registers. The registers carry over between tokens, so equal tokens
     * at different positions may land under different keys. The LinkedHashMap keeps
     * first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        int h1 = seed;
        int h2 = 150706064;
        int h3 = Integer.reverse(h1) ^ 0x8fb9790;
        int lim = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < lim; k++) {
            String s = tokens[k];
            // Null is mapped to hash 0, the same as the empty string, and both give an empty text
            // part below, so null and "" produce identical keys.
            int base = (s == null ? 0 : s.hashCode());
            h2 += h1 + h2 + (h3 + base) * 685;
            for (int i = 3; i > 0; i--) {
                int x;
                int y;
                // The product wraps, so the branch is chosen by 32-bit overflowed values.
                if ((seed + h1) * 933 != h3) {
                    x = h3 >> (h1 & 31);
                    y = h2 * h1;
                } else {
                    // x is zero in this branch, so only y changes h3.
                    x = h2 - h2;
                    y = Integer.highestOneBit(i) ^ h3;
                }
                h3 ^= x ^ y;
            }
            int cnt = 1;
            // Runs exactly once, with i equal to 0.
            for (int i = 0; i < 1; i++) {
                // h3 + h3 can overflow: h3 = 0x40000000 gives a negative sum, which then compares
                // below most h1 values.
                if (h3 + h3 >= h1) {
                    h1 -= ((h3 | h3) ^ h3 & 0x24e) - Integer.rotateRight(h2, seed & 31);
                } else {
                    h2 ^= h1 - i + ((h2 | h1) ^ h2 & 0x69);
                }
            }
            // Mixes the token's hash base into h3 again after the branch, so the suffix depends on
            // the token content as well as its position.
            h3 = h3 + (((h3 | base) ^ h3 & 0x148) + (h3 + h1)) ^ (base ^ h1);
            // The suffix is 1 to 2 hex digits. Keys can merge across tokens: "abc" with suffix
            // "1f" and "abc1" with suffix "f" both give "abc1f".
            String key2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 28) - h3 ^ h1) & 31);
            // A repeated key bumps its count; the first occurrence stores 1 from cnt's initial
            // value.
            Integer prev = map.get(key2);
            if (prev != null) {
                cnt = prev.intValue() + 1;
            }
            map.put(key2, cnt);
        }
        return map;
    }

    /**
     * Returns one double per input up to 32. Each is the input multiplied by an integer factor
     * from 1 to 128 and divided by |h3| + 1.
     */
    public double[] mixDoubles(double[] values) {
        int h1 = seed;
        int h2 = 150706693;
        int h3 = Integer.bitCount(h1) ^ 0x8fb9a05;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int k = 0; k < lim; k++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. 1.0 is
            // 0x3ff0000000000000, so bits is 0; small integers and powers of two all give 0 here.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t = h1 - ((h3 >> (h2 & 31)) + (seed + h2) * 973);
            for (int i = 2; i > 0; i--) {
                // A signed comparison, so any negative reverse(h2) ^ t selects the first branch.
                if ((Integer.reverse(h2) ^ t) <= 25) {
                    h3 = h2 ^ bits;
                } else {
                    h2 -= h3 ^ t ^ Integer.rotateRight(t, t & 31);
                }
            }
            // The t terms cancel, so u is h3 + seed with wrap-around.
            int u = h3 + t - (t - seed);
            // With bits = 0 the shift is zero and h3 simply doubles.
            h3 += h3 << (bits & 31);
            h2 = u - (Integer.reverse(t) ^ u);
            h1 = t ^ (h2 + h2) * 353;
            // The divisor is at least 1, so no division by zero. NaN stays NaN, infinities keep
            // their sign, and 0.0 stays a zero. Casting h3 to double before abs keeps
            // Integer.MIN_VALUE positive.
            out[k] = values[k] * (((Integer.rotateLeft(h2, 14) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 32 values from the last of them back to index 0 and sorts a derived value
     * per element into buckets 0 to 5. The TreeMap iterates buckets in ascending order and holds
     * only non-empty buckets; stored entries are base ^ h3, not the inputs.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int h1 = seed;
        int h2 = 150706191;
        int h3 = Integer.bitCount(h1) ^ 0x8fb980f;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int k = 0; k < lim; k++) {
            // For an array of 40, lim is 32, so indices 31 down to 0 are read and 32 to 39 are
            // ignored.
            int base = values[lim - 1 - k];
            // h3 - (h1 + h3) leaves h3 equal to -h1, wrapping if h1 is Integer.MIN_VALUE.
            h3 -= h1 + h3;
            int t = h1 + (h3 + h2);
            // + and - bind tighter than ^. h2 + rotateRight(t, ...) is XORed with t - t - (...),
            // which equals -(highestOneBit(base) ^ h3).
            h2 = h2 + Integer.rotateRight(t, seed & 31) ^ t - t - (Integer.highestOneBit(base) ^ h3);
            for (int i = 3; i > 0; i--) {
                if (seed + t < h3) {
                    // t - t is zero, so this subtracts h2 * h3 from t.
                    t += t - t - h2 * h3;
                } else {
                    h3 ^= h3 - t;
                }
            }
            h1 = t - (h2 * t ^ t * base);
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; Java's remainder of a
            // negative number would be negative.
            int bucket = ((Integer.rotateLeft(h2, 13) + h3 ^ h1) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list records each input XORed with the h3 of its own step, in reading order.
            list.add(base ^ h3);
        }
        return buckets;
    }

    /**
     * Mixes two ints, then adds a greatest-common-divisor step over values derived from a and b,
     * and XORs the divisor into the result.
     */
    public long mixIntPair(int a, int b) {
        int h2 = a ^ b ^ seed;
        int h3 = Integer.reverse(h2) ^ 0x8fb99e8;
        int t = seed ^ h3;
        int shift = a & 31;
        // Shifting by a & 31 drops high bits, so step can be zero or negative.
        int step = 150706664 << shift;
        // t - step is taken first, then XORed with h3, and the whole value is shifted left 8 bits.
        int h1 = (h3 ^ t - step) << 8;
        for (int i = 0; i < 3; i++) {
            h1 += step;
            // h2 - (seed + h2) equals -seed, so after the loop h2 is -seed whatever a and b were,
            // while h1 has gained step three times.
            h2 -= seed + h2;
        }
        int u = 150706664 + (h2 - h1 - (150706664 - seed));
        int w = h1 ^ h2 ^ seed * h2;
        int x = h2 ^ Integer.rotateLeft(u, shift);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added (x & 0xff) + 1 and (u & 0xff) + 1 make gb and ga at least 1, so the loop never
        // divides by zero.
        long gb = Math.abs((long) a) + (x & 0xff) + 1L;
        long ga = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm; gb ends up holding the gcd
        while (ga != 0L) {
            long tmp = gb;
            gb = ga;
            ga = tmp % gb;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // the high 32 bits of the divisor too. rotateLeft(u, 16) + w is added before the XOR with
        // x.
        return gb ^ (x ^ Integer.rotateLeft(u, 16) + w);
    }

    public int mixIntWithSeed(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x8fb98ce;
        // Neither t nor h2 changes inside the loop, so both passes set h1 to t + rotateLeft(h2, t
        // & 31) - 432832512.
        for (int i = 0; i < 2; i++) {
            int t = 150706382 - a;
            h1 = t + (Integer.rotateLeft(h2, t & 31) - 432832512);
        }
        // a + h1 is computed before the XOR with the rotated h1. The rotated result is added to
        // 150706382 * h2 - 150706178, and that sum is XORed with h1.
        return Integer.rotateLeft(-293183214 - (a + h1 ^ Integer.rotateLeft(h1, seed & 31)), 7)
                + (150706382 * h2 - 150706178) ^ h1;
    }

    /**
     * Distributes up to 64 characters, read in order, over four buckets. Each character adds a
     * weight of 1 to 4, so for 10 characters the counts sum to between 10 and 40.
     */
    public int[] charHistogram(String text) {
        int h1 = seed;
        int h2 = 150706058;
        int h3 = Integer.reverse(h1) ^ 0x8fb978a;
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < lim; i++) {
            char ch = text0.charAt(i);
            // Runs for j = 1 and then j = 0.
            for (int j = 1; j >= 0; j--) {
                // The shift uses the character's low five bits; 'A' (65) gives 1.
                h3 += seed * h3 + (h1 << (ch & 31));
                // h1 ^ (h1 ^ j) is j. The first pass leaves h1 = 1 and the second sets it to 0, so
                // the second pass adds 1 << (ch & 31) and h1 ends each character at 0.
                h1 ^= h1 ^ j;
            }
            // h1 - h1 is zero, so t is h2 minus h3 rotated right by seed & 31.
            int t = h2 - (Integer.rotateRight(h3, seed & 31) ^ h1 - h1);
            // h1 is 0 here, so (0 + (t ^ h3)) ^ h3 makes h1 equal to t.
            h1 = h1 + (t ^ h3) ^ h3;
            h2 = t + (h1 * h1 + Integer.rotateLeft(h1, h3 & 31));
            // The sign bit is cleared before % 4 so the bucket index stays in 0..3.
            int bucket = ((Integer.rotateLeft(h2, 21) + h3 ^ h1) & 0x7fffffff) % 4;
            // The weight (h3 & 3) + 1 lies in 1..4, so no bucket can decrease.
            hist[bucket] += (h3 & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the index of the last of the first 32 values whose mix equals target, or -1. A later
     * match overwrites an earlier one, and a null or empty array gives -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.reverse(h1) ^ 0x8fb9901;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // (h1 | h2) is XORed with h2 & 0x2b8 and then the constant is added with wrap-around.
            h1 = ((h1 | h2) ^ h2 & 0x2b8) + 1936208385;
            for (int i = 0; i < 3; i++) {
                // An arithmetic shift leaves h1 unchanged only when h1 is 0 or -1, so the body
                // runs only in those two states.
                if (h1 >> 1 == h1) {
                    h2 ^= h1 * seed + (seed + h2);
                }
            }
            // The current value v enters h2 here, so each mix compared below depends on every
            // value read so far.
            h2 = h1 - v - Integer.rotateRight(h2 - ((h1 | h2) ^ h1 & 0x66 ^ ((h2 | 0x8fb9901) ^ h2 & 0x24f))
                    - (h1 + 150706433 ^ (Integer.bitCount(seed) ^ 0x8fb9901)), h1 & 31);
            // The rotated constant minus h2 is computed before the XOR with h1.
            int mix = Integer.rotateLeft(150706433, 30) - h2 ^ h1;
            if (mix == target) {
                result = k;
            }
        }
        return result;
    }

    /**
     * Builds max(0, min(64, length)) longs, so length 100 gives 64 elements and -5 gives an empty
     * list. length also enters the starting registers.
     */
    public List<Long> buildLongSequence(int length) {
        int h1 = seed ^ length;
        int h2 = 150706267;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb985b;
        List<Long> result = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, length));
        for (int k = 0; k < lim; k++) {
            // step counts down from lim - 1 to 0 and sets the rotation of h1.
            int step = lim - 1 - k;
            int[] parts = new int[4];
            int n1 = h1 + seed * h1;
            // h3 - h3 is zero, so parts[0] is 0.
            parts[0] = h3 - h3;
            int shift = h3 & 31;
            parts[1] = h2 >> shift;
            parts[2] = h3 >> shift;
            parts[3] = n1 << (n1 & 31);
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
            }
            // h3 is not assigned anywhere in the loop, so every element rotates the same h3, by a
            // different step.
            h1 = Integer.rotateLeft(h3, step & 31);
            int s = h1 & 31;
            h2 = (h2 >>> s) - (h3 ^ h1) ^ Integer.rotateLeft(h1, s);
            // The int is widened with sign extension, but the shift by 32 below discards the
            // extended bits.
            long mix = Integer.rotateLeft(h2, 29) ^ h1 ^ h3;
            result.add((mix << 32) ^ (h2 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of the final mix. salt XOR seed is the
     * starting h1.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int h2 = 150706633;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb99c9;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            byte b = data[k];
            // An arithmetic shift of h1 by its own low five bits; for negative h1 the vacated bits
            // fill with ones.
            int t = h2 + (h1 >> (h1 & 31));
            h2 = t - (Integer.bitCount(h1) ^ t);
            int x = h3 ^ h1;
            // x & 3 lies in 0..3 and picks one of four register updates.
            switch (x & 3) {
                case 0:
                    h3 -= Integer.rotateRight(h1, seed & 31);
                    break;
                case 1:
                    h2 -= Integer.highestOneBit(h2) ^ h1;
                    break;
                case 2:
                    // h1 becomes h3 ^ h1 computed from the values before this step.
                    h1 = x;
                    break;
                case 3:
                    // The byte is sign-extended to int, so 0xff adds -1 rather than 255.
                    h1 ^= ((h1 | h3) ^ h1 & 0x17f) + (b + h2);
                    break;
                default:
                    h1 ^= h3 << (h3 & 31) ^ h1 << (seed & 31);
                    break;
            }
            int y = h2 * h1;
            h3 ^= y ^ y;
            int s = h2 & 31;
            // (h2 + h2) * 775 - (h2 >>> s) is computed first, then XORed with h1.
            int z = h1 ^ (h2 + h2) * 775 - (h2 >>> s);
            // The subtraction wraps, so a very negative z - seed can pass to the else branch
            // unexpectedly.
            if (z - seed >= h3) {
                h3 ^= h3 * z + Integer.rotateLeft(z, s);
            } else {
                z = Integer.rotateRight(h3, z & 31);
            }
            h1 = z + (h2 + z) * 217;
            // The cast keeps only the low 8 bits of the int.
            out[k] = (byte) (Integer.rotateLeft(h2, 17) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Derives one int per input (up to 32) and returns them sorted ascending, or descending when
     * desc is true. The output holds the derived values, not the inputs.
     */
    public int[] sortedInts(int[] values, boolean desc) {
        int h1 = seed;
        int h2 = 150706519;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9957;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // Clears the lowest set bit of h3: 12 (binary 1100) becomes 8, and 0 stays 0.
            int t = Integer.lowestOneBit(h3) ^ h3;
            int shift = v & 31;
            h1 ^= t ^ h3 >>> shift;
            // The selector is 0..3; values 2 and 3 both take the default branch.
            switch (Integer.rotateLeft(h3, h3 & 31) & 3) {
                case 0:
                    h1 ^= (seed | h3) ^ h3 & 0xd1;
                    break;
                case 1:
                    h2 ^= seed * h2 ^ ((h3 | seed) ^ h3 & 0x3d7);
                    break;
                default:
                    h1 += h3;
                    break;
            }
            // - binds tighter than ^, and h1 - h1 is zero, so u equals h3.
            int u = h3 ^ h1 - h1;
            h2 += h1 - v;
            for (int i = 0; i < 4; i++) {
                // Parsed as (u - v) ^ (h1 << (h1 & 31)), subtracted from h2.
                h2 -= u - v ^ h1 << (h1 & 31);
                h1 ^= (u + h1) * 409;
            }
            h3 = u + ((h2 >> shift) - (Integer.reverse(h1) ^ h1));
            arr[k] = Integer.rotateLeft(h2, 1) ^ h1 ^ h3;
        }
        // Selection sort, O(n²) with n at most 32. Example ascending [3, 1, 2]: m = 0 swaps in 1
        // giving [1, 3, 2], m = 1 swaps in 2 giving [1, 2, 3].
        for (int m = 0; m < lim; m++) {
            int best = m;
            for (int q = m + 1; q < lim; q++) {
                if (desc ? arr[q] > arr[best] : arr[q] < arr[best]) {
                    best = q;
                }
            }
            int tmp = arr[m];
            arr[m] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Produces one character per input character (up to 64), reading from the 64th character back
     * to the first. Each output character lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(String text) {
        int h1 = seed;
        int h2 = 0x8fb9b49 ^ Integer.reverseBytes(h1);
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = text0.charAt(lim - 1 - i);
            // Precedence gives (bitCount(seed) ^ h1) + (h2 + h1).
            int t = (Integer.bitCount(seed) ^ h1) + (h2 + h1);
            for (int j = 3; j >= 0; j--) {
                // (h1 ^ j) equals j only when h1 is 0, so the first branch runs for all four j or
                // for none.
                if ((h1 ^ j) == j) {
                    t ^= (h2 + seed) * 205 + (Integer.bitCount(seed) ^ h2);
                } else {
                    t -= t ^ j;
                }
            }
            for (int j = 0; j < 4; j++) {
                if (h2 + h1 != 12) {
                    // The shift is the character's low five bits; a space (32) gives shift 0, so t
                    // only gains h1 ^ h2.
                    t = (t << (ch & 31)) + (h1 ^ h2);
                } else {
                    h1 = (h2 + j) * 311 + (h2 ^ j);
                }
            }
            int delta = (seed + h2) * 991 ^ t;
            // h1 is added to itself plus h2 and an unsigned-shifted copy whose distance comes from
            // delta.
            h1 += h2 + h1 + (h1 >>> (delta & 31));
            Integer.rotateRight(h1, h2 & 31);
            // (h1 | h1) is h1, and h1 ^ (h1 & 0x124) clears the bits of 0x124 in h1.
            h2 = (h1 | h1) ^ h1 & 0x124;
            // The mix is masked to 6 bits and offset by 32: 0 gives ' ', 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(delta, 19) + h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input (up to 32) and returns them ordered by an insertion sort. Unlike
     * the selection sort above, equal elements keep their relative order.
     */
    public int[] sortIntsAlt(int[] values, boolean desc) {
        int h1 = seed;
        int h2 = 150706290;
        int h3 = Integer.reverse(h1) ^ 0x8fb9872;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // h2 ^ h2 is zero, so this adds h1 * h2 to h3.
            h3 += h2 ^ h2 ^ h1 * h2;
            for (int i = 0; i < 2; i++) {
                if (h3 - h1 < h1) {
                    // Precedence gives h1 >> (h1 & 31) XORed with h2 + v.
                    h1 -= h1 >> (h1 & 31) ^ h2 + v;
                } else {
                    h3 -= h1 * h2;
                }
            }
            int t = (h3 + h1) * 475 - (h1 ^ h3);
            // t ^ t is zero, so h1 becomes t + h2 * seed.
            h1 = t + (h2 * seed ^ (t ^ t));
            if ((h3 + h2) * 179 < h1) {
                h3 = Integer.rotateLeft(h3, seed & 31);
                h2 = (seed + h3) * 167 ^ ((v | h3) ^ h3 & 0x5a) ^ h2;
            } else {
                // Precedence gives h2 += reverseBytes(v) ^ h2.
                h2 += Integer.reverseBytes(v) ^ h2;
            }
            res[k] = Integer.rotateLeft(h2, 10) + h3 ^ h1;
        }
        for (int i = 1; i < lim; i++) {
            int v = res[i];
            int j = i - 1;
            // The strict comparison stops at equal elements, which is what makes the sort stable.
            // Example ascending [3, 1, 2]: inserting 1 shifts 3 to give [1, 3, 2], then inserting
            // 2 shifts 3 to give [1, 2, 3].
            while (j >= 0 && (desc ? res[j] < v : res[j] > v)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = v;
        }
        return res;
    }

    /**
     * out[k] is the XOR of the 64-bit words from steps 0 through k, so out[k] ^ out[k - 1]
     * recovers step k's word.
     */
    public long[] cumulativeLongs(int[] values) {
        int h1 = seed;
        int h2 = 150706658;
        int h3 = Integer.bitCount(h1) ^ 0x8fb99e2;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int k = 0; k < lim; k++) {
            // highestOneBit(values[k]) ^ h2 minus ((h2 | h1) ^ (h2 & 0x1d5)) is subtracted from
            // h3.
            h3 -= (Integer.highestOneBit(values[k]) ^ h2) - ((h2 | h1) ^ h2 & 0x1d5);
            // (h3 | h3) ^ (h3 & 0x10b) is h3 with the 0x10b bits cleared.
            h2 = h2 + h3 + ((h3 | h3) ^ h3 & 0x10b);
            for (int i = 4; i > 0; i--) {
                // Compares (h3 | h2) ^ (h3 & 0x284) with h2 as signed ints.
                if (((h3 | h2) ^ h3 & 0x284) >= h2) {
                    h3 += (h3 ^ h2) + seed * h1;
                } else {
                    h3 -= Integer.rotateLeft(h1, h2 & 31);
                }
            }
            h1 = h1 * h3 + (h3 + h2) * 865;
            // High half from the rotated mix, low half from h2 zero-extended.
            acc ^= ((long) (Integer.rotateLeft(h2, 10) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
            out[k] = acc;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. The salt is XORed into seed for the start, and the two
     * registers carry over from byte to byte.
     */
    public byte[] mixBytesSeeded(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int h2 = 0x8fb989b ^ Integer.bitCount(h1);
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            byte b = data[k];
            int t = Integer.lowestOneBit(h2) ^ h1;
            // b is sign-extended, so u = h2 * (1 - b) with wrap-around.
            int u = h2 - h2 * b;
            int w = h1 - (((b | u) ^ u & 0x2c) - Integer.rotateRight(t, h1 & 31));
            for (int i = 0; i < 3; i++) {
                // u * u wraps and can be negative, which sends that pass to the else branch.
                if (u * u >= 15) {
                    w += u ^ u;
                } else {
                    w = Integer.rotateLeft(w, i & 31) ^ t * t;
                }
            }
            h1 = w ^ (u * t ^ (u ^ w));
            h2 = u - t;
            // The cast keeps only the low 8 bits.
            out[k] = (byte) (Integer.rotateLeft(t, 2) ^ h1 ^ h2);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a derived int. Values enter through reverseBytes(v) and, in
     * the last branch, through v + h2.
     */
    public int[] mixInts(int[] values) {
        int h1 = seed;
        int h2 = 150706200;
        int h3 = Integer.bitCount(h1) ^ 0x8fb9818;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            int t = (h1 + h3) * 349 - (h2 ^ h3);
            int u = (h3 + h3) * 807;
            // XORs in only the top set bit of u, or nothing when u is 0.
            h3 ^= Integer.highestOneBit(u);
            h2 = t - (Integer.reverseBytes(v) ^ h3);
            h1 = u + h3 * h3;
            for (int i = 4; i > 0; i--) {
                int w = h1 ^ (Integer.reverseBytes(seed) ^ h1);
                h1 = w + (w + h3) * 909;
            }
            // + binds tighter than &, so this is (h2 + h3) & 3, in 0..3.
            int m = h2 + h3 & 3;
            switch (m) {
                case 0:
                    h1 += seed + h1;
                    break;
                case 1:
                    // h2 - (h2 - h3) - rot leaves h2 equal to h3 minus h1 rotated by seed & 31.
                    h2 -= (h2 - h3) + Integer.rotateLeft(h1, seed & 31);
                    break;
                case 2:
                    h1 = Integer.rotateLeft(h2, h1 & 31) - ((h2 | h3) ^ h2 & 0x23a);
                    break;
                default:
                    h2 -= (v + h2) * 451 + (h1 >>> (h1 & 31));
                    break;
            }
            // rotateLeft(h2, 31) + h3 is computed before the XOR with h1.
            out[k] = Integer.rotateLeft(h2, 31) + h3 ^ h1;
        }
        return out;
    }

    /**
     * Mixes one int with seed. The branch below depends on the bit count of seed ^ value.
     */
    public int hashInt(int value) {
        int h1 = seed ^ value;
        // bitCount is 0..32 and changes only the low six bits of the constant.
        int h2 = Integer.bitCount(h1) ^ 0x8fb9786;
        int h3;
        if ((Integer.highestOneBit(150706054) ^ 0x8fb9786) != h2) {
            h3 = 150706054 - (h2 ^ Integer.reverseBytes(value));
        } else {
            h3 = 0x8fb9786 ^ (150706054 + h1) * 231 - (h2 ^ h2);
        }
        // highestOneBit(0) is 0. The right term is h1 ^ (h1 << (h1 & 31)).
        int t = (Integer.bitCount(h3) ^ h3) + (Integer.highestOneBit(0) ^ h1 ^ h1 << (h1 & 31));
        int u = t - ((Integer.lowestOneBit(t) ^ h1) - (h1 ^ value));
        int w = h1 + u;
        int x = w * 971;
        // The shift distance comes from value's low five bits.
        int y = h1 - (w * 541 + (x << (value & 31)));
        int z = y ^ x - y;
        return Integer.rotateLeft(x - (value * x - (z << (x & 31))), 22) ^ z ^ u;
    }

    /**
     * Counts trimmed tokens with a hex suffix like the other counters. None of the register
     * updates read the token, so the suffix sequence depends only on seed and position. Equal
     * trimmed tokens share a key only where their positions give the same suffix.
     */
    public Map<String, Integer> countStringsTrimmed(String[] tokens) {
        int h1 = seed;
        int h2 = 150706922;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9aea;
        int lim = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < lim; k++) {
            String s = tokens[k];
            if (s != null) {
                s.hashCode();
            }
            // Clears the top set bit of h2: 12 becomes 4.
            h3 -= Integer.highestOneBit(h2) ^ h2;
            h1 = h1 + Integer.rotateRight(h1, h2 & 31) + (h3 << (h3 & 31));
            // bitCount is at most 32 and touches only the low six bits, so this test is true
            // exactly when h3 is negative.
            if ((Integer.bitCount(h3) ^ h3) < 0) {
                h2 -= h3 ^ h3;
            } else {
                h2 ^= h3 * h3 - (h3 - seed);
            }
            // Null and all-blank tokens both contribute an empty text part, so only the suffix
            // distinguishes them.
            String key2 = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 31);
            Integer prev = map.get(key2);
            int cnt = 1;
            if (prev != null) {
                cnt = prev.intValue() + 1;
            }
            map.put(key2, cnt);
        }
        return map;
    }

    /**
     * Walks the matrix the same way as hashIntMatrix (16x16 cap, null rows skipped, each row right
     * to left) with a different mixing step.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int h1 = seed;
        int h2 = 150706302;
        int h3 = Integer.reverse(h1) ^ 0x8fb987e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = matrix[i][cols - 1 - j];
                    int t = h1 ^ Integer.reverseBytes(h3);
                    int u = t - (h2 >> (seed & 31));
                    int h4;
                    // h3 ^ h3 is zero, so this branch runs when u is zero or negative.
                    if ((h3 ^ h3) >= u) {
                        h2 = Integer.bitCount(seed) ^ h3;
                        // u - u cancels, so h4 is u minus h3 rotated right by u & 31.
                        h4 = u - (u - u + Integer.rotateRight(h3, u & 31));
                    } else {
                        // Parsed as u ^ (h3 >>> (x & 31)).
                        h4 = u ^ h3 >>> (x & 31);
                    }
                    h2 -= Integer.reverse(x) ^ h2 ^ (h3 ^ x);
                    // The low two bits of lowestOneBit(h4) ^ h3 select one of four updates.
                    switch ((Integer.lowestOneBit(h4) ^ h3) & 3) {
                        case 0:
                            h2 = h2 & 0x28b ^ (h2 | h3) ^ Integer.rotateLeft(h3, h3 & 31);
                            break;
                        case 1:
                            h2 -= Integer.rotateLeft(h3, seed & 31);
                            break;
                        case 2:
                            h4 ^= h2 - h3 + (Integer.reverseBytes(seed) ^ h3);
                            break;
                        default:
                            h2 ^= (h4 | h3) ^ h4 & 0x1a4;
                            break;
                    }
                    h3 += h4 ^ h2 ^ (Integer.highestOneBit(x) ^ h4);
                    // h4 + x * h4 is h4 * (1 + x), wrapping; x = -1 makes h1 zero.
                    h1 = h4 + x * h4;
                }
            }
        }
        return ((long) (Integer.rotateLeft(h2, 13) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, reversed, into chunks. A chunk ends after a character when
     * the mix's low two bits are zero. The chunks concatenate to the reversed text and none is
     * empty; empty or null text gives an empty array.
     */
    public String[] splitStringChunks(String text) {
        int h1 = seed;
        int h2 = 150707006;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9b3e;
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            char c = text0.charAt(lim - 1 - k);
            int t = h1 & 0x201 ^ (h1 | h3);
            for (int i = 0; i < 2; i++) {
                // For i = 0 the test is (h3 * 119) >= 0; for i = 1 the product must reach 1.
                if ((h3 + i) * 119 >= i) {
                    h3 ^= seed;
                } else {
                    t -= Integer.reverseBytes(h2) ^ h2;
                }
            }
            h1 = t ^ (Integer.lowestOneBit(seed) ^ h2);
            int u = h3 ^ h2 * h1;
            h3 = u - (u - seed - (u ^ u));
            // The character c enters here twice: directly and as a rotation distance of h3.
            h2 = h2 - (h2 - seed ^ ((h1 | h3) ^ h1 & 0x2f0)) - (h3 - c - Integer.rotateLeft(h3, c & 31));
            cur.append(c);
            if (((Integer.rotateLeft(h2, 28) + h3 ^ h1) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; it is skipped only when the previous character closed a
        // chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed through a three-element scratch array, each element setting a
     * rotation distance for h4.
     */
    public int mixIntTriple(int x, int y) {
        int[] tmp = new int[3];
        int h1 = y ^ x ^ seed;
        int h2 = 150706901;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9ad5;
        int h4 = h1 - 150706901 * h1 + (Integer.highestOneBit(seed) ^ 0x8fb9ad5);
        tmp[0] = 150706901 + x;
        tmp[1] = seed + h3;
        tmp[2] = Integer.rotateRight(h3, h3 & 31);
        for (int v : tmp) {
            // Each element v adds h4 rotated by v & 31 and by seed & 31, so only the low five bits
            // of the elements matter.
            h2 += Integer.rotateRight(h4, v & 31) + Integer.rotateRight(h4, seed & 31);
        }
        int h6 = h4 - (Integer.reverseBytes(x) ^ h3);
        // rotateLeft(h2, 4) - h3 is computed before the XOR with h6.
        return Integer.rotateLeft(h2, 4) - h3 ^ h6;
    }

    /**
     * out[k] is the running sum of per-step 64-bit words, and the long sum wraps silently on
     * overflow.
     */
    public long[] cumulativeMix(int[] values) {
        int h1 = seed;
        int h2 = 150706061;
        int h3 = Integer.reverse(h1) ^ 0x8fb978d;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // Parsed as (h1 ^ (h1 << (h2 & 31))) * h2.
            int t = (h1 ^ h1 << (h2 & 31)) * h2;
            for (int i = 0; i < 2; i++) {
                // h3 ^ (highestOneBit(t) ^ h3) leaves h3 equal to highestOneBit(t): 0, one power
                // of two, or Integer.MIN_VALUE when t is negative.
                h3 ^= Integer.highestOneBit(t) ^ h3;
            }
            // The selector is (h3 + seed) & 3, in 0..3.
            switch ((h3 + seed) & 3) {
                case 0:
                    h2 -= h2 * h3;
                    break;
                case 1:
                    t -= h3 - seed;
                    break;
                case 2:
                    h2 ^= Integer.rotateRight(h2, v & 31);
                    break;
                default:
                    h2 = h2 + h2 ^ (v + h3) * 333;
                    break;
            }
            h1 = t - Integer.rotateRight(h2, seed & 31);
            // High half from the rotated mix, low half from h2 zero-extended, added to acc.
            acc += ((long) (Integer.rotateLeft(h2, 31) + h3 ^ h1) << 32)
                    ^ (h2 & 0xffffffffL);
            out[k] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mix equals target, or -1. target
     * is also folded into the start, so the same array searched for different targets follows
     * different register paths.
     */
    public int indexOfValue(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 150706900;
        int h3 = Integer.reverse(h1) ^ 0x8fb9ad4;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                // Parsed as h3 - ((h3 | h1) ^ (h3 & 0x2f3)), XORed with h2 - h1.
                h3 = h3 - ((h3 | h1) ^ h3 & 0x2f3) ^ h2 - h1;
            }
            // With the default seed this is h1 ^ (h1 >>> 22).
            int t = h1 ^ h1 >>> (seed & 31);
            h2 ^= t - h2 ^ h3 << (h2 & 31);
            // u = t * (1 + t), wrapping.
            int u = t + t * t;
            h3 -= (h3 ^ h2) + ((u | v) ^ u & 0x25d);
            h1 = u - ((Integer.bitCount(h2) ^ h2) + (v + h2));
            int mix = Integer.rotateLeft(h2, 25) ^ h1 ^ h3;
            if (mix == target) {
                result = i;
            }
        }
        return result;
    }

    public int mixIntSum(int x, int y) {
        // mixed starts as a bit count, 0..32.
        int mixed = Integer.bitCount(y ^ x ^ seed);
        int h2 = mixed ^ 0x8fb98a6;
        int h3 = 150706342 - (h2 ^ mixed);
        int h4 = h2 ^ (h3 + h2) * 121;
        for (int i = 0; i < 4; i++) {
            // Equivalent to mixed != 2 * h4 with wrap-around.
            if (mixed - h4 != h4) {
                mixed ^= Integer.bitCount(mixed) ^ h3 ^ (seed + mixed) * 491;
            } else {
                mixed = Integer.rotateRight(mixed, h3 & 31) + (mixed ^ h3);
            }
        }
        switch ((mixed - mixed) & 3) {
            case 0:
                mixed += Integer.reverse(x) ^ h3 ^ seed * mixed;
                break;
            case 1:
                h3 = Integer.rotateRight(mixed, h3 & 31) - (h3 & 0x15b ^ (seed | h3));
                break;
            case 2:
                mixed = seed * h3;
                mixed -= (x + h3) * 887;
                break;
            default:
                mixed -= mixed << (mixed & 31);
                break;
        }
        // XOR of three terms, so swapping the XOR order changes nothing.
        return Integer.rotateLeft(h3, 20) ^ mixed ^ h4;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h3| + 1. The factors
     * come only from the registers, not from the input values.
     */
    public double[] mixDoubleArray(double[] values) {
        int h1 = seed;
        int h2 = 150706265;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9859;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int k = 0; k < lim; k++) {
            Double.doubleToLongBits(values[k]);
            // (h1 - h3) & 3 selects one of four register updates.
            switch ((h1 - h3) & 3) {
                case 0:
                    h2 = (h3 + h3) * 35;
                    break;
                case 1:
                    h1 = (h2 | h3) ^ h2 & 0x2ef;
                    break;
                case 2:
                    h3 = h1 + h3 - (h3 >> (seed & 31));
                    break;
                case 3:
                    h1 -= (h3 ^ h2) - (h1 - h1);
                    break;
                default:
                    h3 -= Integer.rotateLeft(h1, h2 & 31) + (Integer.highestOneBit(h3) ^ h3);
                    break;
            }
            int t;
            if (((h2 | h2) ^ h2 & 0x253) > h2) {
                t = h3 ^ h3 + h3 - ((h3 | h2) ^ h3 & 0x6c);
            } else {
                // reverseBytes(0) is 0, so t is h3 - h2.
                t = h3 - (Integer.reverseBytes(0) ^ h2);
            }
            int u = t + h2;
            int w = h1 ^ (u ^ t - seed);
            // h1 = w + (t + w) * 977, wrapping.
            h1 = w + (t + w) * 977;
            h3 = t + seed * t;
            h2 += h1 + h1;
            double val = values[k];
            // The divisor is at least 1, so no division by zero; NaN and infinities pass through
            // the multiplication.
            out[k] = val * (((Integer.rotateLeft(h2, 17) + h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the 64th back to the first, over 16 buckets. Each
     * character adds a weight of 1 to 4.
     */
    public int[] charCounts(String text) {
        int h1 = seed;
        int h2 = 150706057;
        int h3 = Integer.reverse(h1) ^ 0x8fb9789;
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        int[] counts = new int[16];
        for (int k = 0; k < lim; k++) {
            char c = text0.charAt(lim - 1 - k);
            // (h1 | c) ^ (h1 & 0x144) minus h2 * h1 is added to h2.
            h2 += ((h1 | c) ^ h1 & 0x144) - h2 * h1;
            for (int i = 1; i >= 0; i--) {
                // The product wraps; i is 1 on the first pass and 0 on the second.
                if ((h3 + h2) * 513 <= i) {
                    h1 = Integer.reverseBytes(c) ^ h3;
                } else {
                    h3 ^= h3 >>> (seed & 31) ^ (Integer.reverseBytes(h3) ^ h3);
                }
            }
            // Parsed as h1 ^ (h2 + h1) ^ rotateRight(h3, c & 31).
            h1 = h1 ^ h2 + h1 ^ Integer.rotateRight(h3, c & 31);
            // The sign bit is cleared before % 16 so the bucket stays in 0..15.
            int bucket = ((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) & 0x7fffffff) % 16;
            counts[bucket] += (h3 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the index of the last of the first 32 values whose mix equals target, or -1; target
     * is folded into h1 at the start.
     */
    public int findIndexOfSeeded(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 150706083;
        int h3 = Integer.bitCount(h1) ^ 0x8fb97a3;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // Picks h4 by whether highestOneBit(v) ^ h1 equals v; for v = 0 that means h1 == 0.
            int h4 = (Integer.highestOneBit(v) ^ h1) == v ? (seed + h3)
                    : (h1 - ((h3 >>> (seed & 31)) - (h2 + h3)));
            int t = h4 ^ h3;
            int u = h4 - (t + (h3 - seed));
            // Parsed as (h3 + v) ^ (h3 << (u & 31)).
            int w = h3 + v ^ h3 << (u & 31);
            h1 = Integer.rotateLeft(u, seed & 31) ^ (u ^ v);
            Integer.rotateRight(w, v & 31);
            for (int i = 0; i < 3; i++) {
                h2 = h1 + w + (seed ^ h1);
            }
            // Parsed as w ^ (seed * h1 - (h2 + h1) * 891).
            h3 = w ^ seed * h1 - (h2 + h1) * 891;
            int mix = Integer.rotateLeft(h2, 28) + h3 ^ h1;
            if (mix == target) {
                result = k;
            }
        }
        return result;
    }

    /**
     * out[k] is the running difference of per-step 64-bit words. Each word's low 32 bits are the
     * fixed constant and its high bits come from h1 and h2, so the values enter only the high
     * halves.
     */
    public long[] longsFromInts(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x8fb98cd;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int k = 0; k < lim; k++) {
            // The input is XORed with h2, so earlier inputs influence how later ones are mixed.
            int t = values[k] ^ h2;
            // 150706381 is odd, so lowestOneBit of it is 1 and the last term is h1 ^ 1.
            int u = Integer.rotateLeft(h2, h1 & 31) ^ t ^ (h1 + h1) * 951 - (h1 ^ Integer.lowestOneBit(150706381));
            h1 = Integer.rotateLeft(u, seed & 31);
            for (int i = 0; i < 2; i++) {
                // Subtracts the negative constant plus seed ^ h1, twice.
                h1 -= -852356055 + (seed ^ h1);
            }
            h2 = u ^ (Integer.bitCount(150706381) ^ h1) - seed * u;
            // The long subtraction wraps silently on overflow.
            acc -= ((long) (Integer.rotateLeft(150706381, 9) + h2 ^ h1) << 32)
                    ^ (150706381 & 0xffffffffL);
            out[k] = acc;
        }
        return out;
    }

    /**
     * Like splitStringChunks but returns a List. A chunk ends after a character when bit 2 of the
     * mix is clear, and the chunks concatenate to the reversed first 64 characters.
     */
    public List<String> splitIntoChunks(String text) {
        int h1 = seed;
        int h2 = 0x8fb9994 ^ Integer.reverse(h1);
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            char c = text0.charAt(lim - 1 - k);
            int t = ((h2 | seed) ^ h2 & 0x2e2) + (h1 ^ h2);
            // (t * c) & 3 chooses the update, so the same character can take different branches at
            // different positions.
            switch ((t * c) & 3) {
                case 0:
                    t ^= t >>> (h1 & 31);
                    break;
                case 1:
                    t = t + t ^ t >> (h1 & 31);
                    break;
                case 2:
                    h1 = h2 >>> (h2 & 31);
                    break;
                default:
                    h2 = h2 ^ Integer.reverseBytes(h2) ^ seed + h2;
                    break;
            }
            // u is zero and w equals t.
            int u = h2 - h2;
            int w = u ^ u ^ t;
            int z = w - (Integer.reverseBytes(h1) ^ h2 ^ (Integer.reverseBytes(c) ^ w)) ^ (h2 * h2 ^ (h2 + h1) * 115);
            h2 += (z ^ z) - (Integer.lowestOneBit(seed) ^ z);
            cur.append(c);
            // Only bit 2 of the mix decides the boundary.
            if (((Integer.rotateLeft(z, 27) ^ h1 ^ h2) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing characters that never hit a boundary as a final chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a derived int; v enters through its bit reversal, through t,
     * and in the comparison below.
     */
    public int[] mixIntArray(int[] values) {
        int h1 = seed;
        int h2 = 150706635;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb99cb;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // Adds (reverse(v) ^ h1) - (h1 ^ h3) to h1.
            h1 += (Integer.reverse(v) ^ h1) - (h1 ^ h3);
            int t = h3 + ((h3 + h1) * 639 - (h2 ^ v));
            h2 ^= (Integer.bitCount(h1) ^ h1) + (Integer.reverseBytes(h1) ^ t);
            for (int i = 3; i > 0; i--) {
                // h1 + seed may overflow, flipping the branch for large h1.
                if (h1 + seed >= 20) {
                    h2 = (h1 + seed) * 493 + ((seed | t) ^ t & 0x166);
                } else {
                    t -= h2 - t + (h2 - h1);
                }
            }
            h3 = t ^ h1 - h2;
            // An unsigned shift followed by a signed comparison; a negative v makes this false
            // unless the shifted h2 is even smaller.
            if (h2 >>> (h1 & 31) < v) {
                h2 = Integer.rotateLeft(h3, v & 31);
                h1 += (h1 + seed) * 923 - (h1 - seed);
            } else {
                h3 -= Integer.rotateLeft(h3, seed & 31);
            }
            // rotateLeft(h2, 17) - h3 is computed before the XOR with h1.
            out[k] = Integer.rotateLeft(h2, 17) - h3 ^ h1;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, under the key
     * prefix + key + a hex suffix from the registers. Null input gives an empty map and a null
     * prefix counts as empty. If two entries produce the same new key, the later value replaces
     * the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int h2 = 150706982;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9b26;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix0 = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same holds for values
            // below.
            String key2 = String.valueOf(e.getKey());
            // The selector is 0..3; values 2 and 3 take the default branch.
            int sel = ((h2 | h3) ^ h2 & 0x19b) & 3;
            int t;
            switch (sel) {
                case 0:
                    t = h3 + h2 ^ h3 - h2;
                    break;
                case 1:
                    t = h2 * h1;
                    break;
                default:
                    h1 = (seed | h2) ^ h2 & 0xa0;
                    t = Integer.lowestOneBit(h3) ^ h2;
                    break;
            }
            int u = h1 - t;
            // Parsed as (h3 - h2) ^ h2 ^ h3.
            h3 = h3 - h2 ^ (h2 ^ h3);
            h2 = (u + h3) * 469 ^ u >>> (u & 31);
            h1 = u + (h3 * seed + seed * h3);
            for (int i = 0; i < 2; i++) {
                h2 += h1 ^ h3;
            }
            // toHexString writes no leading zeros: 255 gives "ff", and a negative value gives
            // eight digits.
            String derived = Integer.toHexString(Integer.rotateLeft(h2, 21) + h3 ^ h1);
            out.put(prefix0 + key2 + derived, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes; keyValue XOR seed is the starting h1 and the registers carry
     * over from byte to byte.
     */
    public byte[] mixBytesWithKey(byte[] data, int keyValue) {
        int h1 = keyValue ^ seed;
        int h2 = 150706255;
        int h3 = Integer.reverse(h1) ^ 0x8fb984f;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            byte b = data[k];
            h3 += Integer.rotateLeft(h1, h3 & 31);
            // The byte is sign-extended, so 0x80 contributes -128.
            int t = h2 + (h1 ^ b ^ (h1 + h1) * 93);
            h2 = t + t - (t & 0x3d4 ^ (t | h1));
            // Compares (h1 | b) ^ (h1 & 0x60) with h3 as signed ints.
            if (((h1 | b) ^ h1 & 0x60) >= h3) {
                int u = h3 ^ (h3 + h1 ^ h1 >> (h1 & 31));
                h3 = u ^ b + u + Integer.rotateRight(h1, u & 31);
            } else {
                h2 -= (h3 + h2) * 327 + (h2 >> (h2 & 31));
            }
            // Parsed as h1 ^= ((h1 + h3) * 315) ^ (h2 << (h3 & 31)).
            h1 ^= (h1 + h3) * 315 ^ h2 << (h3 & 31);
            // The cast keeps only the low 8 bits.
            out[k] = (byte) (Integer.rotateLeft(h2, 17) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes; keyValue XOR seed starts h1. h1 is not reassigned in the
     * loop, so it stays fixed for the whole call.
     */
    public byte[] foldBytes(byte[] data, int keyValue) {
        int h1 = keyValue ^ seed;
        int h2 = 150706048;
        int h3 = Integer.bitCount(h1) ^ 0x8fb9780;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            byte b = data[k];
            for (int i = 2; i >= 0; i--) {
                // For i from 2 down to 0, compares h1 - i with 7 as signed ints; the subtraction
                // wraps near Integer.MIN_VALUE.
                if (h1 - i <= 7) {
                    h2 ^= h2 + h2;
                } else {
                    h3 += Integer.reverseBytes(i) ^ h2 ^ h1 >> (h3 & 31);
                }
            }
            // h1 ^ h1 is zero, so t is 2 * h3.
            int t = h3 + h3 - (h1 ^ h1);
            // highestOneBit of a sign-extended byte: 5 gives 4, and any negative byte gives
            // Integer.MIN_VALUE.
            h2 = (h2 ^ (Integer.highestOneBit(b) ^ t) + (b + h1)) - (seed ^ h1);
            h3 = t + (h2 << (h1 & 31));
            // The cast keeps only the low 8 bits.
            out[k] = (byte) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks, ending one when bits 1 and 2 of the mix
     * are both clear. Chunks are never empty and concatenate to the reversed text.
     */
    public String[] splitTokens(String text) {
        int h1 = seed;
        int h2 = 150706228;
        int h3 = Integer.reverse(h1) ^ 0x8fb9834;
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            char ch = text0.charAt(lim - 1 - k);
            int shift = h1 & 31;
            int t = h2 - ((h2 << shift) - Integer.rotateRight(h2, h2 & 31));
            h1 += Integer.rotateRight(t, shift);
            // Parsed as h3 -= (h3 + ch) ^ ((t + ch) * 253).
            h3 -= h3 + ch ^ (t + ch) * 253;
            // + binds tighter than &, so the selector is (t + h3) & 3.
            switch (t + h3 & 3) {
                case 0:
                    h1 ^= Integer.rotateLeft(t, ch & 31);
                    break;
                case 1:
                    h3 += h3 >>> (seed & 31);
                    break;
                case 2:
                    t -= (t + t) * 203;
                    break;
                case 3:
                    t -= h1 >> (h3 & 31);
                    break;
                default:
                    t -= (h1 << (ch & 31)) - Integer.rotateRight(h1, h3 & 31);
                    break;
            }
            // A signed comparison of rotated h3 against h1.
            if (Integer.rotateRight(h3, h1 & 31) >= h1) {
                h2 = Integer.lowestOneBit(h3) ^ h1;
            } else {
                h2 = t ^ ((h3 | t) ^ h3 & 0x31e);
            }
            cur.append(ch);
            // The mask 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(h2, 2) + h3 ^ h1) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the matrix like the other matrix hashes (16x16 cap, null rows skipped, right to left)
     * with its own mixing step.
     */
    public long hashIntMatrixRows(int[][] matrix) {
        int h1 = seed;
        int h2 = 150706123;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb97cb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Adds h1 ^ h3 to h1.
                    h1 += h1 ^ h3;
                    int t;
                    if ((Integer.reverse(h2) ^ h3) > v) {
                        t = h2 - (Integer.rotateRight(h3, seed & 31) + seed * h1);
                        // h1 ^ (h1 ^ v ^ (t + h3)) leaves h1 equal to v ^ (t + h3).
                        h1 ^= h1 ^ v ^ t + h3;
                    } else {
                        t = h2 ^ Integer.rotateRight(h1, h3 & 31);
                    }
                    // Parsed as t ^ (((t + t) * 231) ^ (h3 >> (h3 & 31))).
                    int u = t ^ ((t + t) * 231 ^ h3 >> (h3 & 31));
                    int m = u - (Integer.bitCount(seed) ^ h1 ^ (u ^ h1));
                    // * binds tighter than &, so the selector is ((h3 + m) * 713) & 3.
                    switch ((h3 + m) * 713 & 3) {
                        case 0:
                            m ^= m - h1 - (h1 - h1);
                            break;
                        case 1:
                            h3 += (m >> (m & 31)) - ((m | m) ^ m & 0x282);
                            break;
                        case 2:
                            h1 ^= Integer.rotateRight(m, v & 31) ^ (Integer.bitCount(h1) ^ h1);
                            break;
                        case 3:
                            h3 -= Integer.lowestOneBit(v) ^ h3;
                            break;
                        default:
                            h3 += Integer.rotateLeft(h3, seed & 31);
                            break;
                    }
                    h2 = m ^ (Integer.bitCount(seed) ^ h1);
                }
            }
        }
        // High half from the rotated mix, low half from h2 zero-extended.
        return ((long) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Creates a new HashMixer13 on each call and mixes its mixValue result with seed.
     */
    public int hashWithSeed(int value) {
        int[] arr = new int[2];
        int h3 = new HashMixer13().mixValue(value);
        int h1 = seed ^ h3;
        int h2 = 0x8fb991a ^ Integer.bitCount(h1);
        int h4 = h1 + Integer.rotateRight(h1, h2 & 31);
        int h5 = seed * h2 ^ h4 * h2;
        // The low five bits of the mixed value set the rotation distances below.
        int shift = h3 & 31;
        arr[0] = Integer.rotateLeft(h2, shift);
        arr[1] = h3 + h4;
        for (int v : arr) {
            h4 = v ^ h5 ^ h2 * h5;
        }
        int t = h4 - Integer.rotateRight(h4, shift);
        // rotateLeft(h5, 30) - h2 is computed before the XOR with t.
        return Integer.rotateLeft(h5, 30) - h2 ^ t;
    }

    /**
     * Splits the reversed first 64 characters into chunks, ending one when bit 2 of the mix is
     * clear.
     */
    public String[] splitWords(String text) {
        int h1 = seed;
        int h2 = 150706711;
        int h3 = Integer.reverse(h1) ^ 0x8fb9a17;
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            char ch = text0.charAt(lim - 1 - k);
            // Subtracts h2 + h3 - (h1 << (seed & 31)) from h1.
            h1 -= h2 + h3 - (h1 << (seed & 31));
            int t;
            // The sum can overflow, so the branch depends on wrapped values.
            if (h2 + h1 > 11) {
                t = h3 ^ (Integer.highestOneBit(h3) ^ h3) - (h3 ^ ch);
                h1 -= h2 - seed;
            } else {
                t = h3 + (Integer.bitCount(h1) ^ h2);
            }
            int u = h1 - ch;
            // u ^ u is zero, so h3 becomes t.
            h3 = t + (u ^ u);
            for (int i = 1; i > 0; i--) {
                h3 ^= h3 - h3;
                h2 -= (Integer.reverse(h3) ^ h2) - (h3 >> (h1 & 31));
            }
            // h3 + seed minus h2 shifted right unsigned by seed & 31.
            h2 = h3 + seed - (h2 >>> (seed & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(h2, 3) - h3 ^ h1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Places a derived value for each of up to 32 inputs into buckets 0..15. The LinkedHashMap
     * lists buckets in the order each is first used, and stored values are v ^ h3.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] values) {
        int h1 = seed;
        int h2 = 150706518;
        int h3 = Integer.reverse(h1) ^ 0x8fb9956;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            int t = h1 + (h1 - h3) ^ h3 + h3;
            // h2 triples, wrapping on overflow.
            h2 += h2 + h2;
            int u = t + (t - v ^ Integer.rotateLeft(h2, seed & 31));
            // u - (u << s) is u * (1 - 2^s) with wrap-around; for s = 0 it is 0.
            h1 = u - (u << (h3 & 31));
            for (int i = 2; i > 0; i--) {
                int w = h1 + h1;
                // w = 2 * h1 wraps, so large h1 can yield a negative w below 29.
                if (w < 29) {
                    h3 ^= Integer.bitCount(v);
                } else {
                    h2 = h1 ^ i ^ w * 231;
                }
            }
            // The sign bit is cleared before % 16 so the bucket stays in 0..15.
            int bucket = ((Integer.rotateLeft(h2, 24) - h3 ^ h1) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ h3);
        }
        return groups;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, with no loop over input.
     */
    public int mixSingle(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x8fb97f4;
        int h3 = h1 - ((h1 | h2) ^ h1 & 0x359);
        int h4 = h2 + ((value + h3) * 93 + (150706164 + h2) * 345);
        Integer.bitCount(h3);
        Integer.rotateRight(150706164, 20);
        // Subtracts seed three times, wrapping if needed.
        for (int i = 0; i < 3; i++) {
            h3 -= seed;
        }
        int t = h4 + seed * 150706164;
        int u = h3 + (h3 + t) * 887;
        int w = t + Integer.rotateRight(u, 20);
        // The rotated constant plus w is XORed with u.
        return (Integer.rotateLeft(150706164, 13) + w) ^ u;
    }

    /**
     * Maps each of up to 32 ints to a derived int; v enters only in the final update of h3.
     */
    public int[] mixIntsAlt(int[] values) {
        int h1 = seed;
        int h2 = 150706465;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9921;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            Integer.rotateRight(h3, h3 & 31);
            Integer.rotateRight(h1, seed & 31);
            for (int i = 0; i < 3; i++) {
                // Parsed as h3 -= rotateLeft(h1, h1 & 31) ^ ((h2 | h3) ^ (h2 & 0x205)).
                h3 -= Integer.rotateLeft(h1, h1 & 31) ^ ((h2 | h3) ^ h2 & 0x205);
            }
            int t = h3 + ((h3 | h2) ^ h3 & 0x2b5);
            // h2 + (h2 - h1) - h1 - rot, so h2 gains itself minus 2 * h1 and the rotation.
            h2 = h2 + (h2 - h1) - h1 - Integer.rotateLeft(h1, seed & 31);
            for (int i = 2; i > 0; i--) {
                // h1 + seed may overflow, which flips the branch.
                if (h1 + seed >= 14) {
                    h1 += seed + t;
                } else {
                    t += Integer.rotateRight(h1, i & 31);
                }
            }
            // The shift of t by h1 & 31 drops high bits of t.
            h3 = t + ((v ^ h2) - (t << (h1 & 31)));
            out[k] = Integer.rotateLeft(h2, 31) ^ h1 ^ h3;
        }
        return out;
    }

    /**
     * Walks the matrix like the other matrix hashes (16x16 cap, null rows skipped, right to left).
     * h1 only ever loses bits here.
     */
    public long hashIntMatrixSum(int[][] matrix) {
        int h1 = seed;
        int h2 = 150706405;
        int h3 = Integer.reverse(h1) ^ 0x8fb98e5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Parsed as (h3 + v) ^ (h3 - v).
                    int t = h3 + v ^ h3 - v;
                    // The two t terms cancel, so u is h3 ^ (h1 + seed).
                    int u = t ^ (t ^ h3 ^ h1 + seed);
                    h2 = u + ((seed + h1) * 375 + (u + u) * 515);
                    int shift = h2 & 31;
                    // h1 is reassigned only by this unsigned shift, so it shrinks toward zero and
                    // stays zero once it gets there.
                    h1 >>>= shift;
                    // The selector is 0..3 from h2 rotated by h3 & 31.
                    switch (Integer.rotateLeft(h2, h3 & 31) & 3) {
                        case 0:
                            h3 = h2 >>> shift;
                            h3 += v * h1;
                            break;
                        case 1:
                            h3 += Integer.rotateRight(h3, shift) ^ ((h1 | h3) ^ h1 & 0x3c0);
                            break;
                        case 2:
                            h2 = h3 * h1;
                            break;
                        case 3:
                            h2 = Integer.reverseBytes(h3) ^ h1 ^ h2;
                            break;
                        default:
                            h2 -= (h1 + h1) * 991 + (h2 + h3);
                            break;
                    }
                }
            }
        }
        // High half from the rotated mix, low half from h2 zero-extended.
        return ((long) (Integer.rotateLeft(h2, 21) ^ h1 ^ h3) << 32)
                ^ (h2 & 0xffffffffL);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |w| + 1, where w
     * depends on the low 32 bits of the input's bit pattern.
     */
    public double[] mixDoublesAlt(double[] values) {
        int h1 = seed;
        Integer.bitCount(h1);
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        int h2 = 150706707;
        for (int k = 0; k < lim; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            Integer.lowestOneBit(bits);
            int t = h1 * h2;
            // The t terms cancel, so u is h2 + bits + h1 with wrap-around.
            int u = h2 + (bits + t - (t - h1));
            // u - u is zero, so w is t - t * u, which is t * (1 - u).
            int w = t - (t * u + (u - u));
            // The selector is 0..3 from u rotated by seed & 31.
            switch (Integer.rotateLeft(u, seed & 31) & 3) {
                case 0:
                    w -= Integer.rotateRight(h1, u & 31);
                    break;
                case 1:
                    w ^= seed + u - (u + u);
                    break;
                case 2:
                    u *= w;
                    break;
                case 3:
                    h1 -= h1 - h1;
                    break;
                default:
                    h1 = w >>> (h1 & 31);
                    break;
            }
            h2 = u + ((Integer.bitCount(seed) ^ h1) - (h1 + w));
            double val = values[k];
            // The divisor is at least 1, so no division by zero; NaN and infinities pass through.
            out[k] = val * (((Integer.rotateLeft(h2, 5) - w ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order; keyValue XOR seed starts h1.
     */
    public int hashString(String text, int keyValue) {
        int h1 = keyValue ^ seed;
        int h2 = 150706305;
        int h3 = Integer.bitCount(h1) ^ 0x8fb9881;
        String text0 = text == null ? "" : text;
        int lim = Math.min(text0.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = text0.charAt(i);
            Integer.reverseBytes(h3);
            for (int j = 0; j < 2; j++) {
                // Twice XORs h3 with h1 * h3.
                h3 ^= h1 * h3;
            }
            for (int j = 3; j > 0; j--) {
                // Parsed as (h1 | ch) ^ (h1 & 0x254) ^ (h1 >>> (h3 & 31)), subtracted from h2.
                h2 -= (h1 | ch) ^ h1 & 0x254 ^ h1 >>> (h3 & 31);
                h1 ^= h2 >> (seed & 31);
            }
            Integer.reverseBytes(h2);
            h3 = h3 + h1 ^ h3;
            // h2 is reset from h1 for each character, so earlier characters reach the next one
            // only through h1 and h3.
            h2 = seed + h1;
        }
        // rotateLeft(h2, 14) + h3 is computed before the XOR with h1.
        return Integer.rotateLeft(h2, 14) + h3 ^ h1;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h3| + 1. The registers
     * never read the inputs, so for a given seed the factor at each index is the same whatever the
     * values.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 150706289;
        int h3 = Integer.bitCount(h1) ^ 0x8fb9871;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int k = 0; k < lim; k++) {
            Double.doubleToLongBits(values[k]);
            Integer.lowestOneBit(h2);
            for (int i = 0; i < 3; i++) {
                // Each pass sets h2 to (seed | h3) ^ (h3 & 0xbe).
                h2 = (seed | h3) ^ h3 & 0xbe;
            }
            int t = h2 - ((h3 | seed) ^ h3 & 0x7d);
            // t plus (seed + t) * 207 plus (lowestOneBit(t) ^ h1), minus (h3 + h3) * 189 and h3
            // >>> (h1 & 31).
            h2 = t + ((seed + t) * 207 + (Integer.lowestOneBit(t) ^ h1)) - ((h3 + h3) * 189 + (h3 >>> (h1 & 31)));
            h3 = h3 - (h2 + h2) * 173 - (h2 * h1 - (Integer.highestOneBit(h2) ^ h1));
            double val = values[k];
            // The divisor is at least 1; NaN and infinities pass through.
            out[k] = val * (((Integer.rotateLeft(h2, 20) ^ h1 ^ h3) & 0x7f) + 1.0)
                    / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input (up to 32) and returns them selection-sorted, ascending or
     * descending by desc.
     */
    public int[] sortIntsSeeded(int[] values, boolean desc) {
        int h1 = seed;
        int h2 = 150707015;
        int h3 = Integer.bitCount(h1) ^ 0x8fb9b47;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = values[k];
            // Compares h3 ^ h1 with 19 as signed ints.
            if ((h3 ^ h1) >= 19) {
                h2 += (h1 ^ 1) + (h2 + 1);
            }
            int shift = v & 31;
            h1 -= Integer.rotateRight(h1, shift);
            // (h1 | h1) is h1, so m is h1 with the 0x332 bits cleared.
            int m = (h1 | h1) ^ h1 & 0x332;
            // With the default seed the selector is (h1 >> 22) & 3.
            switch ((h1 >> (seed & 31)) & 3) {
                case 0:
                    // Multiplying by v = 0 clears h2.
                    h2 *= v;
                    break;
                case 1:
                    h1 -= (h1 + v) * 141 - Integer.rotateRight(h1, shift);
                    break;
                case 2:
                    h1 ^= h1 + m - Integer.rotateLeft(h2, m & 31);
                    break;
                case 3:
                    m += Integer.rotateRight(m, h2 & 31) - (m + h1);
                    break;
                default:
                    h1 -= h1 + h1 ^ (h1 + m) * 575;
                    break;
            }
            // Parsed as highestOneBit(h1) ^ h2 ^ m ^ (v + h1).
            h3 = Integer.highestOneBit(h1) ^ h2 ^ m ^ v + h1;
            arr[k] = Integer.rotateLeft(h2, 14) ^ h1 ^ h3;
        }
        // The same selection sort as in sortedInts: O(n²) with n at most 32.
        for (int m = 0; m < lim; m++) {
            int best = m;
            for (int q = m + 1; q < lim; q++) {
                if (desc ? arr[q] > arr[best] : arr[q] < arr[best]) {
                    best = q;
                }
            }
            int tmp = arr[m];
            arr[m] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h3| + 1. The input's
     * low 32 bits only select the branch below.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h1 = seed;
        int h2 = 150707014;
        int h3 = Integer.reverse(h1) ^ 0x8fb9b46;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int k = 0; k < lim; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t = h3 + (h2 + h3) * 53;
            // + binds tighter than &, so the selector is (bits + h2) & 3.
            switch (bits + h2 & 3) {
                case 0:
                    h1 = seed * h2;
                    break;
                case 1:
                    h2 -= t << (t & 31) ^ h2 >>> (seed & 31);
                    break;
                case 2:
                    t -= (t | h2) ^ t & 0x29c ^ (Integer.reverse(t) ^ h2);
                    break;
                case 3:
                    h2 = (h2 ^ Integer.highestOneBit(h2)) + (t + h1) * 927;
                    break;
                default:
                    t -= t * h2 - (h2 + h1);
                    break;
            }
            // Parsed as h2 -= (t + t) ^ ((t | h1) ^ (t & 0x19d)).
            h2 -= t + t ^ ((t | h1) ^ t & 0x19d);
            for (int i = 3; i >= 0; i--) {
                if (Integer.rotateRight(h1, i & 31) >= i) {
                    Integer.lowestOneBit(seed);
                }
            }
            // (h2 | seed) ^ (h2 & 0x200), minus h1 ^ seed.
            h3 = ((h2 | seed) ^ h2 & 0x200) - (h1 ^ seed);
            // h2 ^ h2 is zero, so every step ends with h1 = 0.
            h1 = h2 ^ h2;
            out[k] = values[k] * (((Integer.rotateLeft(h2, 29) + h3 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order, each folded to an int by XORing its halves.
     */
    public long hashLongArray(long[] values) {
        int h1 = seed;
        int h2 = 150706833;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9a91;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < lim; k++) {
            long bits = values[k];
            int b = (int) (bits ^ (bits >>> 32));
            // A rotation leaves h3 unchanged when b & 31 is 0 or h3 is a bit pattern such as 0 or
            // -1; those cases take the else branch.
            if (Integer.rotateLeft(h3, b & 31) != h3) {
                int t = h2 ^ h2 << (h2 & 31);
                h2 = t ^ ((h1 | t) ^ h1 & 0x23a);
            } else {
                h3 = h2 >> (h1 & 31);
            }
            for (int i = 4; i > 0; i--) {
                // Parsed as h3 += (seed | h3) ^ (h3 & 0x355).
                h3 += (seed | h3) ^ h3 & 0x355;
                h2 ^= (Integer.bitCount(h2) ^ h3) - ((h1 | h3) ^ h1 & 8);
            }
            int u = h3 + h2 * h2;
            // Parsed as u ^ (u + u).
            h3 = u ^ u + u;
            h2 ^= (h1 + seed) * 939 + (seed + h2);
        }
        // High half from the rotated mix, low half from h2 zero-extended.
        return ((long) (Integer.rotateLeft(h2, 2) + h3 ^ h1) << 32)
                ^ (h2 & 0xffffffffL);
    }

    /**
     * Builds max(0, min(64, length)) longs. Each element's low 32 bits are the same constant and
     * its high bits come from the registers.
     */
    public List<Long> buildLongsSeeded(int length) {
        int h1 = seed ^ length;
        int h2 = Integer.reverseBytes(h1) ^ 0x8fb9a3f;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, length));
        for (int k = 0; k < lim; k++) {
            int step = lim - 1 - k;
            int t = h2 ^ h1 >> (h2 & 31);
            for (int i = 3; i > 0; i--) {
                // Compares t with i plus the constant.
                if (i + 150706750 != t) {
                    t = (t & 0x184 ^ (t | h1)) + (0x8fb9a3f ^ step);
                } else {
                    // t - (t + c) leaves t equal to -150706751.
                    t -= t + 150706751;
                }
            }
            h2 = t + (t ^ h1);
            h1 ^= (h2 | 0x8fb9a3f) ^ h2 & 0x344;
            // The rotated constant minus h2 is computed before the XOR with h1.
            out.add(((long) (Integer.rotateLeft(150706751, 9) - h2 ^ h1) << 32)
                    ^ (150706751 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed, using a four-way branch picked from h1's bits.
     */
    public int mixIntSelect(int value) {
        int h1 = seed ^ value;
        int h2 = 150706828;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb9a8c;
        // The selector is ((h1 | constant) ^ (h1 & 0x2cb)) & 3, in 0..3.
        switch (((h1 | 0x8fb9a8c) ^ h1 & 0x2cb) & 3) {
            case 0:
                h1 -= (h1 ^ 0x8fb9a8c) + (150706828 >> (value & 31));
                break;
            case 1:
                h2 = 0x8fb9a8c ^ 150706828 * value;
                break;
            case 2:
                h1 = Integer.reverse(h3) ^ 0x8fb9a8c;
                break;
            default:
                h2 = 301413656;
                break;
        }
        // Parsed as h3 ^ (h3 + value + (reverse(h2) ^ h3)).
        int t = h3 ^ h3 + value + (Integer.reverse(h2) ^ h3);
        int u = h2 - ((t | h1) ^ t & 0x2b6 ^ seed * h2);
        // t + (t * t - value * h1), wrapping.
        int w = t + (t * t - value * h1);
        for (int i = 0; i < 2; i++) {
            h1 += Integer.highestOneBit(w) ^ w;
            // u is replaced on each pass, so it leaves the loop as twice the final h1.
            u = h1 + h1;
        }
        // rotateLeft(u, 31) - w is computed before the XOR with h1.
        return Integer.rotateLeft(u, 31) - w ^ h1;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h3| + 1. The factor
     * depends on the low 32 bits of each input's bit pattern.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int h1 = seed;
        int h2 = 150706503;
        int h3 = Integer.reverse(h1) ^ 0x8fb9947;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int k = 0; k < lim; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            // A single pass with i = 0.
            for (int i = 0; i < 1; i++) {
                if (h3 - seed <= h2) {
                    h1 ^= h3 - seed;
                } else {
                    h2 -= h3 - i;
                }
            }
            // h3 minus (h2 * bits - rotateRight(h2, bits & 31)).
            int t = h3 - (h2 * bits - Integer.rotateRight(h2, bits & 31));
            int u = t ^ Integer.rotateLeft(t, h1 & 31);
            // h2 += (h2 + bits) * 929, wrapping.
            h2 += (h2 + bits) * 929;
            h3 = u ^ bits + h2 - (h1 + seed) * 365;
            h1 ^= (h1 ^ seed) + (h2 + h1) * 859;
            // The divisor is at least 1; NaN and infinities pass through.
            out[k] = values[k] * (((Integer.rotateLeft(h2, 7) ^ h1 ^ h3) & 0x7f) + 1.0)
                    / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed tokens under keys with a hex suffix of 0 to 1f. The suffix mixes in the
     * token's hash and the running registers, and the counts keep first-insertion order.
     */
    public Map<String, Integer> countStringsMixed(String[] tokens) {
        int h1 = seed;
        int h2 = 150706605;
        int h3 = Integer.reverseBytes(h1) ^ 0x8fb99ad;
        int lim = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < lim; k++) {
            String s = tokens[k];
            // Null gets hash 0 like the empty string.
            int base = s == null ? 0 : s.hashCode();
            for (int i = 0; i < 3; i++) {
                // Parsed as (h1 + h1) ^ (h2 + h2).
                h1 = h1 + h1 ^ h2 + h2;
                h2 += Integer.reverse(h1) ^ h2;
            }
            // Adds reverseBytes(base) ^ h3 to h1.
            h1 += Integer.reverseBytes(base) ^ h3;
            h2 = (h2 ^ h3 - h1 - (h2 ^ base)) + (h3 + base) ^ h1 * h3 + (h3 - base);
            // A null token contributes an empty text part, so only the suffix tells it apart from
            // "".
            String key2 = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 6) ^ h1 ^ h3) & 31);
            Integer prev = map.get(key2);
            int cnt = 1;
            if (prev != null) {
                cnt = prev.intValue() + 1;
            }
            map.put(key2, cnt);
        }
        return map;
    }

    /**
     * Hashes the first 32 longs from the last of them back to index 0, each folded to an int by
     * XORing its halves.
     */
    public long hashLongsBackward(long[] values) {
        int h1 = seed;
        int h2 = 150706148;
        int h3 = Integer.reverse(h1) ^ 0x8fb97e4;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < lim; k++) {
            // For an array of 40, indices 31 down to 0 are read.
            long bits = values[lim - 1 - k];
            int folded = (int) (bits ^ bits >>> 32);
            int t = h2 + (Integer.rotateLeft(h3, h1 & 31) + (h3 - h1));
            // + binds tighter than &, so the selector is (h3 + folded) & 3.
            switch (h3 + folded & 3) {
                case 0:
                    t += h3 - h3;
                    break;
                case 1:
                    t = (t ^ Integer.reverse(seed)) - h1 * h1;
                    break;
                case 2:
                    h3 ^= Integer.rotateLeft(t, t & 31);
                    break;
                default:
                    h1 -= h1 ^ t;
                    break;
            }
            int u = folded ^ h1;
            int w = t - (u - (h3 + h3));
            // w + (2w + (w << (w & 31))) - (h3 - h1), all wrapping.
            h2 = w + (w + w + (w << (w & 31))) - (h3 - h1);
            // Parsed as h3 -= u ^ (h2 + h1).
            h3 -= u ^ h2 + h1;
        }
        // High half from the rotated mix, low half from h2 zero-extended.
        return ((long) (Integer.rotateLeft(h2, 17) + h3 ^ h1) << 32)
                ^ (h2 & 0xffffffffL);
    }
}
