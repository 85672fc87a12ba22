/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into hashes, derived
 * arrays, bucket maps, histograms and split pieces. Each method runs its own chain of local
 * registers, started from the public seed field and per-method constants, and keeps nothing
 * between calls. A result therefore depends only on the arguments and the value of seed at call
 * time. Inputs are capped before work starts: arrays at 32 elements, matrix rows and columns at
 * 16, strings at 64 characters and generated lists at 64 items, and null inputs are treated as
 * empty. Within one call the registers carry from one element to the next, so each output depends
 * on input order as well as content. Several methods pack two ints into a long, with a mixed word
 * in the high half and y in the low half.
 */
package app.hash133;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash111.ScrambleHasher;

public final class HashMixer2 {

    /**
     * Public and mutable; the methods read it when they start and again inside their loops.
     * Assigning a new value changes the results of every later call, and the methods keep no other
     * state between calls.
     */
    public int seed = 779434;
    public final long salt;

    /**
     * The constructor only fixes salt; seed keeps its initializer value until a caller assigns it.
     */
    public HashMixer2() {
        salt = 332392829L;
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row, skips null rows, and reads each row
     * right to left through cols - 1 - j. Registers x, y and z carry across row boundaries, so the
     * same numbers split into rows differently give a different hash. A null or empty matrix
     * returns the packed initial registers.
     */
    public long hashIntMatrix(int[][] matrix) {
        int x = seed, y = 332393329, z = Integer.reverse(x) ^ 0x13cfeb71;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // All arithmetic wraps modulo 2^32 as Java int does, so large elements or products
                // change the mix without raising an error.
                int v = (matrix[i][cols - 1 - j] + y) * 145 + (Integer.reverseBytes(z) ^ y) + y;
                int t = z - (x - v + (Integer.reverseBytes(x) ^ z));
                // t >> (seed & 31) is an arithmetic shift, so a negative t keeps its sign bits
                // while it is folded back into z.
                z = t ^ t >> (seed & 31);
                for (int k = 0; k < 1; k++) {
                    x ^= x ^ x;
                    z ^= (Integer.reverse(x) ^ v) - (seed ^ x);
                }
                Integer.reverseBytes(z);
                for (int k = 0; k < 2; k++) {
                    int r = Integer.rotateLeft(z, v & 31);
                    x = r + ((Integer.bitCount(r) ^ v) - v * z);
                }
                y = v ^ v >> (x & 31);
            }
        }
        // By precedence, (rotateLeft(y, 21) + z) ^ x is shifted into the high 32 bits and XORed
        // with y & 0xFFFFFFFFL in the low 32 bits. The mask matters: without it, y = -1 would
        // sign-extend to all ones and overwrite the high word instead of only setting the low word
        // to 0xFFFFFFFF.
        return (long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 elements into buckets 0..10 and reads arr from its last element backwards.
     * Each list stores v ^ z, not v, so the original values cannot be read back without that z.
     * Buckets appear in the LinkedHashMap in the order they are first hit, and buckets that were
     * never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int x = seed, y = 332393759, z = Integer.reverseBytes(x) ^ 0x13cfed1f;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int v = arr[m - 1 - i];

            int xx = x - (z - seed + (seed + x) * 445);
            xx = xx - ((xx | xx) ^ xx & 0x353);
            for (int k = 4; k > 0; k--) {
                y += y * xx;
                z ^= y + xx + (Integer.reverse(k) ^ y);
            }
            x = xx + (y ^ seed) + seed;
            int mixed = Integer.rotateLeft(y, 28) ^ x ^ z;

            // Clearing the sign bit before % keeps the bucket in 0..10, because Java's % takes the
            // sign of the dividend. For example, mixed = -1 becomes 2147483647, and 2147483647 %
            // 11 = 1.
            int bucket = (mixed & 0x7FFFFFFF) % 11; // 11 حاوية
            List<Integer> lst = buckets.get(bucket);
            // Lists are created only when a bucket is first used, so every list in the map holds
            // at least one value.
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
            lst.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Walks the same 16 by 16 window as hashIntMatrix, right to left within each row and skipping
     * null rows, but with its own mixing chain. It returns only the final state, packed as a long.
     */
    public long digestIntMatrix(int[][] matrix) {
        int x = seed, y = 332393579, z = Integer.reverse(x) ^ 0x13cfec6b;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = y ^ (y ^ y);
                y = t & 0x322 ^ (t | z);
                // z - z == z holds only when z is 0, so the first branch runs for a zero z and the
                // else branch runs otherwise.
                if (z - z == z) {
                    y += x ^ z;
                    z = z + y ^ y - x;
                } else {
                    x += (x + z) * 45 - (y << (x & 31));
                }
                // Integer.lowestOneBit(z) isolates the lowest set bit, or gives 0 when z is 0, and
                // folds it back into z together with an x and y term.
                z = z ^ Integer.lowestOneBit(z) ^ ((y | x) ^ y & 0x22a);

                for (int k = 0; k < 4; k++) {
                    x ^= (seed + x) * 811 - (z ^ x);
                    y = Integer.rotateLeft(x, y & 31) + (seed + z);
                }
                x += y ^ x;
            }
        }
        // Packed as in hashIntMatrix: the mixed word goes in the high half and y, zero-extended,
        // in the low half.
        return (long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Folds each of up to 32 longs down to 32 bits and threads that value through the registers.
     * Only the final state is returned, packed the same way as the matrix digests; a null or empty
     * array returns the packed initial registers.
     */
    public long digestLongs(long[] lo) {
        int x = seed, y = 332392864, z = Integer.bitCount(x) ^ 0x13cfe9a0;
        int n = (lo == null) ? 0 : Math.min(lo.length, 32);
        for (int i = 0; i < n; i++) {
            long L = lo[i];
            // XORing the high and low halves lets both halves of L affect the digest. For L =
            // 0x0000000100000002, lo32 is 1 ^ 2 = 3. Two longs whose halves are swapped give the
            // same lo32.
            int lo32 = (int) (L ^ (L >>> 32));
            int w = x ^ z * lo32;
            switch (y - y & 3) {
                case 0: y -= (z + lo32) * 813 ^ (z + z) * 809; break;
                case 1: w -= w - lo32;                         break;
                case 2: w ^= w * y - (y + z);                  break;
                default: w -= y << (y & 31);                   break;
            }
            int t = z ^ w;
            // z is rebuilt from the folded input plus t, so the element reaches the next step
            // through z as well as through w.
            z = lo32 + t - (t & 0x2ab ^ (seed | t));
            for (int k = 3; k > 0; k--) {
                if (z + seed > k) {
                    w = (w ^ y) - (w & 0x1ac ^ (w | w));
                } else {
                    w += w - seed;
                }
            }
            x = w + z;
        }
        return (long) (Integer.rotateLeft(y, 18) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then sorts those mixed values, ascending or
     * descending when descending is true. The returned array holds mixed values, not the inputs.
     * The mixing state carries over between elements, so reordering the input can change the
     * values themselves, not just their order.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int x = seed, y = 332393524, z = Integer.reverseBytes(x) ^ 0x13cfec34;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = in[i];
            int w = y + (z - y);
            // x * v & 3 is (x * v) & 3 by precedence, so the input value and the running x pick
            // the branch from the low two bits of their wrapped product.
            switch (x * v & 3) {
                case 0: x += x + v;                  break;
                case 1: x = w << (z & 31);           break;
                case 2: w -= w - seed - z * z;       break;
                default: z -= ((seed | w) ^ w & 0x3ba)
                          - Integer.rotateRight(z, z & 31);          break;
            }

            for (int k = 0; k < 2; k++) {
                int t = z << (w & 31);
                z = t - ((w + x) * 311 - ((t | x) ^ t & 0x2f5));
            }

            int p = x - (z - x);
            int q = p - (Integer.rotateRight(p, p & 31) - (z ^ z));
            y = w ^ (z - w ^ ((seed | q) ^ q & 0x274));
            x = ((v | q) ^ q & 0x88)
              - ((q | y) ^ y & 0x2d5);
            // Precedence makes this (rotateLeft(y, 10) - z) ^ x.
            out[i] = Integer.rotateLeft(y, 10) - z ^ x;
        }

        // فرز بالاختيار؛ تنازلي عند descending
        for (int i = 0; i < m; i++) {
            // Selection sort: pass i finds the extreme value of out[i..m-1] and swaps it into
            // position i. With m capped at 32 this is at most 496 comparisons. The strict > and <
            // keep the earliest of several equal values as best.
            int best = i;
            for (int j = i + 1; j < m; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            // When best is still i, this swaps a slot with itself, which leaves the array
            // unchanged.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Copies each entry of input into a new LinkedHashMap in input's iteration order, under the
     * key prefix + original key + a hex suffix taken from the running mix. Null keys and values
     * become the text "null" through String.valueOf, a null prefix acts as empty, and a null map
     * yields an empty map. Each suffix depends on every earlier entry, so the same key gets a
     * different suffix at a different position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = seed, y = 332393291, z = Integer.bitCount(x) ^ 0x13cfeb4b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            // The key enters the mix only through its hashCode, so two keys with equal hashCode
            // contribute identically at the same position.
            int h = key.hashCode();
            int t = (y ^ x) - (x & 0x189 ^ (seed | x));
            y = Integer.lowestOneBit(z) ^ y ^ (t & 0x30c ^ (t | t)) ^ y;
            x = Integer.reverse(y) ^ (h + z) * 739;
            switch (z * z & 3) {
                case 0: x -= (z + z) * 803 ^ ((y | x) ^ y & 0x278); break;
                case 1: y -= (z | x) ^ z & 0xc8 ^ y - x;            break;
                case 2: x = z + y - x * z;                          break;
                case 3: z += z - y ^ z * y;                         break;
                default: y -= z - y - (z >> (y & 31));              break;
            }
            z += (x ^ seed) - Integer.rotateRight(z, seed & 31);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // giving 1 to 8 digits, and a negative value always gives 8. If two entries produce
            // the same output key, put replaces the earlier value while that key keeps its first
            // position.
            String obf = (prefix + key + Integer.toHexString(Integer.rotateLeft(y, 11) + z ^ x));
            out.put(obf, val);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a null map gives an empty result, a null prefix acts as
     * empty, and each output key is prefix + key + hex suffix. Because its register chain is
     * different, the suffixes differ from the other method's for the same input.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int x = seed, y = 332392873, z = Integer.bitCount(x) ^ 0x13cfe9a9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            int h = key.hashCode();
            Integer.rotateRight(x, h & 31);
            Integer.highestOneBit(seed);
            // Three rounds of z ^= y - z feed z back into itself before the key hash h is added on
            // the next line.
            for (int i = 0; i < 3; i++) z ^= y - z;
            int t = z + (h + x);
            z = t + ((t ^ y) - (t - seed));
            y -= (z | seed) ^ z & 0x10d ^ Integer.rotateRight(y, z & 31);
            for (int i = 0; i < 2; i++) {
                int r = Integer.reverse(x) ^ z;
                z = Integer.highestOneBit(z) ^ x ^ r ^ ((y | x) ^ y & 0x1e4) + (seed + y) * 353;
            }
            // Precedence makes the suffix value (rotateLeft(y, 29) + z) ^ x.
            String obf = (prefix + key + Integer.toHexString(Integer.rotateLeft(y, 29) + z ^ x));
            out.put(obf, val);
        }
        return out;
    }

    /**
     * A straight-line mix of a with seed that loops over no data, so equal a under the same seed
     * always gives the same result.
     */
    public int mixInt(int a) {
        int m = seed ^ a;
        int y = 332393254;
        int p = Integer.bitCount(m) ^ 0x13cfeb26;
        switch (m * m & 3) {
            case 0: y = Integer.rotateRight(p, seed & 31) ^ m >>> (seed & 31);                  break;
            case 1: m += 332393254 - p;                                                          break;
            case 2: y = Integer.rotateLeft(p, 6);                                                break;
            case 3: y = 332393254 + ((seed + 332393254) * 719 + Integer.rotateRight(332393254, 6)); break;
            default: y = 0x13cfeb26 ^ p - m;                                                     break;
        }
        // The rotation distance m & 31 comes from the input, so it varies from call to call.
        int t = m + Integer.rotateLeft(p, m & 31);
        for (int i = 0; i < 4; i++)
            t += Integer.reverseBytes(seed) ^ t ^ p >>> (y & 31);
        // p << (a & 31) uses only the low five bits of a as the shift count.
        int u = p << (a & 31) ^ (t + t) * 731;
        int w = p * seed + (t + u);
        return Integer.rotateLeft(u, 19) ^ t ^ w;
    }

    /**
     * Returns min(64, max(0, n)) longs: a negative n gives an empty list and any n above 64 gives
     * 64 items. x starts from seed ^ n, so lists for different n are computed from different
     * starting states.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n, y = 332393525, z = Integer.reverseBytes(x) ^ 0x13cfec35;
        List<Long> list = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // Integer.reverse(len - 1 - i) feeds the remaining count, reversed bitwise, into each
            // step. The last element uses reverse(0), which is 0.
            int a = x + ((Integer.highestOneBit(seed) ^ x) + (Integer.reverse(len - 1 - i) ^ y));
            for (int k = 0; k < 3; k++) {
                a = a + (Integer.reverseBytes(y) ^ y) + ((z + z) * 303 ^ ((seed | z) ^ z & 0xa5));
            }
            int b = y + ((z | a) ^ z & 0x1a0);
            int c = (a + seed) * 165 + ((seed | z) ^ z & 0x10f);
            x = (Integer.highestOneBit(c) ^ z) + (c + c) * 371;
            // z * b is a wrapped int product, so this test follows the two's-complement result
            // rather than the mathematical one.
            if (z * b <= z) {
                int t = z ^ (z ^ b);
                z = t ^ Integer.rotateLeft(b, t & 31);
            } else {
                b -= (z | z) ^ z & 0x23e;
            }
            y = b - (seed ^ b);
            // Each element packs (rotateLeft(y, 14) ^ x ^ z) into the high half and y into the low
            // half.
            list.add((long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Like bucketInts, it reads arr from the end and creates buckets only when first used, but it
     * has 10 buckets (0..9) and stores v ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] arr) {
        int x = seed, y = Integer.reverseBytes(x) ^ 0x13cfecfe;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int t = y - (x << (seed & 31) ^ (y ^ seed)) - (332393726 + x) * 75;
            int u = t - (((seed | x) ^ x & 0x49) - (t - v));
            for (int k = 0; k < 1; k++) {
                int w = x ^ u * 332393726 + Integer.rotateLeft(x, x & 31);
                x = w ^ (Integer.reverseBytes(u) ^ w) + Integer.rotateRight(u, k & 31);
            }
            y = u + (u + x - (x + v) * 709);
            // The sign bit is cleared before bin is taken, so bucket % 10 stays within 0..9.
            int bucket = (Integer.rotateLeft(332393726, 9) + y ^ x) & 0x7FFFFFFF;
            int bin = bucket % 10;
            List<Integer> lst = map.get(bin);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bin, lst); }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Multiplies each of up to 32 inputs by a factor in (0, 128]. The numerator lies in 1..128 and
     * the divisor is at least 1, both taken from the mix. The factor is positive, so finite values
     * keep their sign, zero stays zero and NaN stays NaN, though a large value can overflow to
     * infinity.
     */
    public double[] scaleDoubles(double[] in) {
        int x = seed, y = 332393106, z = Integer.bitCount(x) ^ 0x13cfea92;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, which drops the
            // sign, the exponent and the top mantissa bits.
            int raw = (int) Double.doubleToLongBits(in[i]);
            int p = x + (y * x + (z + x) * 533);
            int q = y + (p + z);
            int r = p + (Integer.rotateRight(q, p & 31) + (z + q) * 451);
            y = (seed ^ z) + (q ^ r);
            x = r - ((r | z) ^ r & 0x195);
            for (int k = 2; k > 0; k--) {
                if (y + seed > y) {
                    y = Integer.rotateRight(y, y & 31) - (y >>> (x & 31));
                } else {
                    y = y * seed + (x << (k & 31));
                }
            }
            // x + x & 3 is (x + x) & 3, and x + x is even, so only the two lowest values are
            // possible. Case 0 adjusts y, and case 1 mixes raw into z.
            switch (x + x & 3) {
                case 0: y -= z - x ^ ((seed | z) ^ z & 0x2d4); break;
                case 1: z += raw + z;                          break;
                default: y = Integer.reverse(seed) ^ x;        break;
            }
            // Converting z to double before Math.abs keeps the divisor at least 1, since an int
            // Math.abs(Integer.MIN_VALUE) stays negative. For example, a masked mix of 0 with z =
            // 0 gives 1.0 / 1.0, and the value comes back unchanged.
            out[i] = in[i] * (((Integer.rotateLeft(y, 1) + z ^ x) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * b stays fixed in the loop, so acc gains the same wrapped (seed + b) * 623 in each of the
     * three rounds. mix folds in bit-masked terms of b, acc and a.
     */
    public int mixIntOnce(int a) {
        int b = seed ^ a;
        int acc = 332393142, mix = Integer.reverse(b) ^ 0x13cfeab6;
        for (int i = 0; i < 3; i++) {
            mix ^= (b | mix) ^ b & 0x2c0 ^ ((acc | a) ^ acc & 0x199);
            acc += (seed + b) * 623;
        }
        int base = b + (acc ^ a ^ mix + b);
        int angle = Integer.rotateRight(acc, base & 31) ^ mix - mix * base - a;
        // By precedence this is base ^ (rotateLeft(acc, 7) - angle).
        return base ^ Integer.rotateLeft(acc, 7) - angle;
    }

    /**
     * Produces one int per input, up to 32. The state carries from element to element, so out[i]
     * depends on in[0..i], and changing one input changes every later output.
     */
    public int[] transformInts(int[] in) {
        int x = seed, y = 332393241, z = Integer.reverse(x) ^ 0x13cfeb19;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = in[i];
            int w = y + ((y + y) * 639 + (Integer.bitCount(z) ^ x));
            for (int k = 0; k < 3; k++) {
                // For k = 0 the shift is by 0 and the test z >= z holds. For k = 1 and 2 the left
                // shift can flip the sign, which sends the step to the else branch.
                if (z << (k & 31) >= z) {
                    z -= z - x ^ w - seed;
                } else {
                    x = (x + x) * 899;
                }
            }
            int t = x * z + (w - v);
            z ^= x;
            y = Integer.bitCount(x) ^ t ^ t;
            out[i] = Integer.rotateLeft(y, 29) + z ^ x;
        }
        return out;
    }

    /**
     * Same shape as transformInts, one output per input up to 32 with state carried forward, but
     * with a different chain.
     */
    public int[] transformIntsAlt(int[] in) {
        int x = seed, y = 332392835, z = Integer.bitCount(x) ^ 0x13cfe983;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = in[i];
            // x is adjusted unless z - 1 equals y exactly; only on that equality is z mixed with
            // seed + y instead.
            if (z - 1 != y) x -= (y | z) ^ y & 0x87;
            else            z ^= seed + y;
            int p = y - ((seed ^ y) - (Integer.bitCount(z) ^ z));
            // Integer.reverseBytes(v) moves the input's low byte to the top, so every byte of v
            // reaches the high bits before the XOR with x.
            int q = Integer.reverseBytes(v) ^ x;
            int r = p - (q - (x - seed));
            int t = x + (r - seed);
            x = t + (t + v);
            y = r - (z - seed - (Integer.bitCount(v) ^ x));
            out[i] = Integer.rotateLeft(y, 28) + z ^ x;
        }
        return out;
    }

    /**
     * Same contract as sortInts: it mixes up to 32 inputs, then selection-sorts the mixed values
     * ascending, or descending when descending is true.
     */
    public int[] sortIntsMixed(int[] in, boolean descending) {
        int x = seed, y = 332393703, z = Integer.bitCount(x) ^ 0x13cfece7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int tmp = seed;
            z ^= x - (x - y - ((x | y) ^ x & 0x4e)) - tmp;
            Integer.reverse(tmp);
            x = Integer.highestOneBit(y) ^ z ^ (Integer.bitCount(v) ^ z);
            // An arithmetic shift leaves a positive z smaller only when the count is nonzero, and
            // never leaves a negative z smaller. So the first branch runs exactly when z > 0 and x
            // & 31 is not 0.
            if (z >> (x & 31) < z) { y = z ^ v ^ (z + x) * 493; }
            else                      y -= z ^ x;
            out[i] = Integer.rotateLeft(y, 7) + z ^ x;
        }
        // فرز بالاختيار؛ تنازلي عند descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals target, or -1 if
     * there is none. It compares the mix with target, not arr[i], and x starts from seed ^ target,
     * so target shapes the chain itself.
     */
    public int findIndexOf(int[] arr, int target) {
        int x = seed ^ target, y = 332393340, z = Integer.reverse(x) ^ 0x13cfeb7c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = z - (y + y) * 749;
            int q = seed * x;
            x += (p | v) ^ p & 0x3aa;
            z = p ^ (x ^ v);
            switch (((q | z) ^ q & 0x246) & 3) {
                case 0: x ^= z * x;                              break;
                case 1: z -= Integer.rotateLeft(x, x & 31);      break;
                case 2: x ^= x >> (x & 31);                      break;
                default: x = (v + z) * 795;                      break;
            }
            y = q + (z << (z & 31) ^ ((z | z) ^ z & 0x2d7));
            // hit is overwritten on every match and the loop never breaks, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(y, 22) - z ^ x) == target) hit = i;
        }
        return hit;
    }

    /**
     * Reads arr front to back, unlike bucketInts. It sorts values into buckets 0..15, created when
     * first used, and stores v ^ z.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] arr) {
        int x = seed, y = 332393399, z = Integer.reverse(x) ^ 0x13cfebb7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = Integer.reverseBytes(y) ^ x;
            int q = x - (p + z) * 95;
            for (int k = 0; k < 2; k++) {
                // q + q wraps, so a large positive q can double into a negative value and take the
                // else branch.
                if (q + q >= 26) {
                    p ^= (q ^ v) - (p >> (z & 31));
                } else {
                    q ^= Integer.highestOneBit(z) ^ z;
                }
            }
            z += q - seed;
            y = p + ((Integer.reverse(z) ^ p) + p * v);
            x = q - ((y + z) * 443 ^ Integer.rotateLeft(z, seed & 31));
            int bucket = ((Integer.rotateLeft(y, 26) ^ x ^ z) & 0x7FFFFFFF) % 16;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(v ^ z);
        }
        return map;
    }

    /**
     * out[i] is the XOR of the packed words from steps 0..i. acc starts at 0, so out[0] is step
     * 0's word, and out[i] ^ out[i - 1] recovers step i's word alone.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int x = seed, y = 332393552, z = Integer.bitCount(x) ^ 0x13cfec50;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = y - x * y;
            x ^= z + x;
            z = x * v;
            for (int k = 2; k >= 0; k--) {
                // Each of the rounds k = 2, 1, 0 picks between a product term and a seed-derived
                // term. It does so by comparing the unsigned shift x >>> (x & 31) with k.
                z ^= (x >>> (x & 31)) <= k ? (z + w) * 863 : Integer.lowestOneBit(seed) ^ w;
            }
            y = z ^ x ^ ((x | z) ^ x & 0x188 ^ (Integer.lowestOneBit(x) ^ z));
            // The else branch runs only when y + z equals x exactly; there z absorbs v a second
            // time.
            if (y + z != x) {
                y = x * z;
            } else {
                z -= y * v + Integer.rotateLeft(y, v & 31);
            }
            // The packed step word is (rotateLeft(y, 10) + z) ^ x in the high half and y in the
            // low half, XORed into the running acc.
            acc ^= (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads arr front to back into buckets 0..13, created when first used, and stores v ^ z for
     * each element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] arr) {
        int x = seed, y = 332393610, z = Integer.reverseBytes(x) ^ 0x13cfec8a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y += (z >>> (y & 31)) + (y + seed);
            int w = Integer.lowestOneBit(seed) ^ x;
            for (int k = 0; k < 2; k++) y = x - seed;
            z = w + (y ^ w ^ Integer.rotateRight(y, y & 31));
            x = (x ^ y) - (x - v);
            for (int k = 0; k < 2; k++) {
                x -= Integer.rotateRight(y, y & 31) - (y ^ z);
                y ^= y - seed - x * z;
            }
            // The sign bit is cleared before % 14, for the same reason as in bucketInts.
            int bucket = ((Integer.rotateLeft(y, 14) - z ^ x) & 0x7FFFFFFF) % 14;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(v ^ z);
        }
        return map;
    }

    /**
     * A straight-line mix of q and seed. The switch on s & 3 has cases for 0 and 1, and values 2
     * and 3 both go to the default.
     */
    public int mixIntTwo(int q) {
        int m = seed ^ q;
        int o = 332393051;
        int p = Integer.bitCount(m) ^ 0x13cfea5b;
        int t = p ^ m + m + (m & 0x1d1 ^ (m | p));
        // The rotation distance t & 31 is derived from q, so the constant is rotated by an
        // input-dependent amount.
        int r = Integer.rotateLeft(332393051, t & 31);
        int s = t + 332393051;
        int u = (r + s * 673 + 332393051) * 351;
        switch (s & 3) {
            case 0: u += Integer.bitCount(t) ^ t;         break;
            case 1: t ^= u - 332393051;                   break;
            default: t -= Integer.lowestOneBit(q) ^ t;    break;
        }
        for (int i = 0; i < 1; i++) {
            o += u + q ^ ((seed | u) ^ u & 0x196);
            u = (o | o) ^ o & 0xd;
        }
        // No data loop runs, so the result depends only on q and seed.
        return Integer.rotateLeft(o, 8) ^ u ^ t;
    }

    /**
     * Reads each row left to right through matrix[i][j], unlike the other matrix digests. It keeps
     * the 16 by 16 cap and the null-row skip, and carries registers across rows.
     */
    public long digestIntMatrixPairs(int[][] matrix) {
        int x = seed, y = 332393075, z = Integer.reverseBytes(x) ^ 0x13cfea73;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // The low two bits of the wrapped x * seed choose the step, and the value 3 goes
                // to the default.
                switch (x * seed & 3) {
                    case 0: z += y + v;                           break;
                    case 1: y = Integer.highestOneBit(x) ^ x;     break;
                    case 2: y = y - x ^ seed + x;                 break;
                    default: z = x << (z & 31);                   break;
                }
                int p = y - ((x ^ v) - Integer.rotateLeft(z, x & 31));
                int q = z ^ seed * z;
                for (int k = 0; k < 2; k++) x = p - x;
                y = (q | x) ^ q & 0x22;
                z = q ^ v * y - (y << (q & 31));
            }
        }
        // Packs (rotateLeft(y, 13) ^ x ^ z) high and y low, as in the other digests.
        return (long) (Integer.rotateLeft(y, 13) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * A straight-line mix of q and seed: p is built in two rounds, then m and mix are stirred for
     * three rounds before they are combined.
     */
    public int mixIntThree(int q) {
        int m = seed ^ q;
        int p = Integer.bitCount(m) ^ 0x13cfeb6c;

        for (int i = 0; i < 2; i++) {
            p = p * 332393324 ^ (m ^ m);
        }

        // خلط رئيسي
        int t = 0x13cfeb6c ^ (Integer.highestOneBit(q) ^ 0x13cfeb6c ^ p * q);
        int mix = t ^ p * p - (Integer.reverseBytes(p) ^ t);

        int acc = mix - m;
        for (int j = 0; j < 3; j++) {
            m += mix - q + (mix - seed);
            mix ^= mix - seed;
        }

        // m >> (acc & 31) is an arithmetic shift, so a negative m keeps its sign bits.
        int out = acc + (m >> (acc & 31));
        return Integer.rotateLeft(out - out ^ m >>> (mix & 31), 16) ^ m ^ out;
    }

    /**
     * Creates a new ScrambleHasher on every call and runs q through its mixTwo. The returned
     * value, not q, is what gets mixed with seed here.
     */
    public int mixWithHelper(int q) {
        ScrambleHasher sh = new ScrambleHasher();
        int n = sh.mixTwo(q);
        int m = seed ^ n;

        int p = (Integer.bitCount(m) ^ 0x13cfeb5d) * m ^ m + n;
        int u = 332393309 - ((Integer.lowestOneBit(n) ^ m) - (Integer.lowestOneBit(n) ^ p));
        int w = m * u ^ p;
        int v = u + w * w;

        for (int i = 0; i < 2; i++) {
            w -= m + v;
            // (m | m) is m, so each round reduces to m = m & 0x12e. After the loop, m keeps only
            // bits that are set in 0x12e.
            m ^= (m | m) ^ m & 0x12e;
        }

        return m ^ Integer.rotateLeft(v, 23) + w;
    }

    /**
     * Same length rule as generateLongs, clamped to 0..64 with x started from seed ^ n, but it
     * uses a different chain and a different packing rotation.
     */
    public List<Long> generateLongsTwo(int n) {
        int x = seed ^ n, y = 332393564, z = Integer.reverse(x) ^ 0x13cfec5c;
        List<Long> list = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int t = (y - (Integer.rotateLeft(x, z & 31) + (y ^ x))) * x;
            y = t ^ (Integer.bitCount(t) ^ z);

            for (int k = 0; k < 2; k++) {
                // Integer.reverseBytes(i) moves the element index into the top byte, so the
                // position affects z in each round.
                z -= Integer.reverseBytes(i) ^ z ^ y * z;
                y += ((z | x) ^ z & 0x20b) - (z ^ z);
            }

            x += z ^ x ^ seed + y;

            list.add((long) (Integer.rotateLeft(y, 2) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Adds weighted hits to 8 bins over the first 64 characters, read from the last of those
     * backwards. Each character adds (z & 3) + 1, a weight of 1..4, so the bin sum lies between n
     * and 4n. A null or empty string gives all zeros.
     */
    public int[] charHistogram8(String str) {
        int x = seed, y = 332393618, z = Integer.reverseBytes(x) ^ 0x13cfec92;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] hist = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(n - 1 - idx);
            int t = x + ((z + z) * 189 + (x << (z & 31)));
            z += (t + y) * 503 ^ ((t | y) ^ t & 0x2b4);
            // y + y wraps before it is compared with the char code, which lies in 0..65535.
            if (y + y > ch) {
                z += (t + z) * 517 ^ y << (ch & 31);
                y -= Integer.lowestOneBit(y) ^ z;
            } else Integer.rotateLeft(y, seed & 31);
            x = (y >>> (seed & 31)) - (ch + z ^ z + y);
            // The sign bit is cleared before % 8, so bin stays within 0..7.
            int bin = ((Integer.rotateLeft(y, 4) ^ x ^ z) & 0x7FFFFFFF) % 8;
            hist[bin] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Same contract as prefixMapKeys: the map is copied in order under prefix + key + hex suffix,
     * null keys and values become "null", a null prefix acts as empty, and a null map gives an
     * empty result.
     */
    public Map<String, String> hashMapKeysSuffix(Map<String, String> input, String prefix) {
        int x = seed, y = 332393822, z = Integer.bitCount(x) ^ 0x13cfed5e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            int h = key.hashCode();
            int t = y ^ z - z;
            x = (x | t) ^ t & 0x371;
            y = t ^ (t + seed ^ z >>> (t & 31));
            // The sum wraps, so this is not the same test as y > 0. When z is near
            // Integer.MAX_VALUE, a positive y can carry the sum negative.
            if (y + z > z) {
                x -= Integer.rotateLeft(z, seed & 31);
                z = Integer.rotateRight(y, h & 31);
            } else {
                y = (y + y) * 411 - (z - x);
            }
            z -= seed + z + ((h | x) ^ x & 0x370);
            String mixed = (prefix + key + Integer.toHexString(Integer.rotateLeft(y, 6) ^ x ^ z));
            out.put(mixed, val);
        }
        return out;
    }

    /**
     * Adds weighted hits to 16 bins over the first 64 positions, reading forwards. Each step adds
     * 1..4, so the bin sum lies between n and 4n.
     */
    public int[] charHistogram16(String str) {
        int x = seed, y = 332393798, z = Integer.bitCount(x) ^ 0x13cfed46;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            y -= z - seed + (x + z);
            int t = z + (x * y - (seed + y));
            x -= (Integer.bitCount(t) ^ y) + (x + t) * 589;
            for (int k = 0; k < 4; k++) {
                t = t * t + ((y | x) ^ y & 0x116);
                // The shift count seed & 31 is the same for the whole call.
                y -= t << (seed & 31);
            }
            z = t ^ ((x | x) ^ x & 0x29a);

            int bin = Integer.rotateLeft(y, 3) + z ^ x;
            bin = (bin & 0x7FFFFFFF) % 16;
            hist[bin] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Same output rule as scaleDoubles: each value is multiplied by a positive factor in (0, 128],
     * and the low 32 bits of each value's bit pattern feed y.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int x = seed, y = 332392981, z = Integer.reverseBytes(x) ^ 0x13cfea15;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = y + (Integer.rotateRight(x, seed & 31) - (z >>> (y & 31)));
            // z + t & 3 is (z + t) & 3 by precedence, so the low two bits of the sum pick among
            // cases 0 to 3.
            switch (z + t & 3) {
                case 0: x -= Integer.reverse(t) ^ t ^ Integer.rotateRight(z, z & 31); break;
                case 1: z += (x >> (z & 31)) + (Integer.lowestOneBit(x) ^ x);         break;
                case 2: z ^= z >> (x & 31) ^ t + t;                                   break;
                case 3: x += (t | t) ^ t & 0x3b3;                                     break;
                default: z += seed * t - (Integer.lowestOneBit(z) ^ x);               break;
            }
            // highestOneBit keeps only the top set bit of t ^ bits * z, so at most one bit of that
            // product reaches y before the XOR with x.
            y = Integer.highestOneBit(t ^ bits * z) ^ x;
            out[i] = in[i] * (((Integer.rotateLeft(y, 28) + z ^ x) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Mixes p, q and seed into b, m and r. It then returns the gcd of two positive longs built
     * from |p| and |q|, XORed with a word mixed from b, m and r.
     */
    public long combineTwoInts(int p, int q) {
        int x = p ^ q ^ seed;
        int a = 332393144;
        int y = Integer.bitCount(x) ^ 0x13cfeab8;

        for (int k = 0; k < 3; k++) {
            if (seed * a == 19) {
                a ^= (y + a) * 131;
            } else {
                x += Integer.lowestOneBit(a) ^ a;
            }
        }

        int b = x - (x - y);
        if (a * y != b) {
            a ^= b * y;
            b ^= seed * b - Integer.rotateRight(y, y & 31);
        } else {
            y += seed;
        }
        int r = y - (Integer.highestOneBit(p) ^ b);
        int m = a >> (r & 31);

        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding the low byte of b plus 1 makes t1 at least 1, and t2 likewise, so the loop below
        // never divides by zero.
        long t1 = Math.abs((long) p) + (b & 0xFF) + 1L;
        long t2 = Math.abs((long) q) + (m & 0xFF) + 1L;

        // gcd الحقيقي
        long u = t1, v = t2;
        // Euclid's algorithm: for t1 = 12 and t2 = 18, (u, v) goes (12, 18), (18, 12), (12, 6),
        // (6, 0). The loop ends with u = 6.
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips all 32 high bits of the gcd.
        return u ^ (b ^ Integer.rotateLeft(m, 29) ^ r);
    }

    /**
     * Walks the 16 by 16 window right to left within each row and skips null rows. Its four inner
     * rounds depend on equality tests, and the result is packed like the other digests.
     */
    public long digestMatrixRows(int[][] matrix) {
        int x = seed, y = 332393684, z = Integer.reverse(x) ^ 0x13cfecd4;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                switch ((Integer.highestOneBit(x) ^ z) & 3) {
                    case 0: y += Integer.rotateLeft(y, y & 31);          break;
                    case 1: x -= Integer.reverseBytes(y) ^ y;            break;
                    default: y += z - v ^ (Integer.reverse(y) ^ z);      break;
                }
                z ^= (z + y) * 735;
                int w = x ^ (y ^ z) + (z ^ z);
                for (int k = 0; k < 4; k++) {
                    // z * k == y with k = 0 holds only when y is 0, so round 0 takes the first
                    // branch only for a zero y.
                    if (z * k == y) {
                        y += y - v - (w + w);
                    } else {
                        z += Integer.rotateLeft(z, y & 31);
                    }
                }
                y = z ^ z;
                x = w + (Integer.bitCount(seed) ^ y ^ seed + z);
            }
        }
        return (long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Uses a TreeMap, so bucket keys 0..4 come out ascending regardless of when they were first
     * hit. It reads arr from the end and stores v ^ k.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        int g = seed, h = 332393595, k = Integer.reverseBytes(g) ^ 0x13cfec7b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int w = k + ((seed + k) * 371 ^ (g + k) * 625);
            for (int j = 0; j < 2; j++) {
                w -= Integer.reverse(seed) ^ w;
                h ^= w - h;
            }
            // (g + v) & 3 picks among cases 0 to 3 from the low two bits of the input plus the
            // running g.
            switch (g + v & 3) {
                case 0: h += (w >> (seed & 31)) + (Integer.reverseBytes(v) ^ h); break;
                case 1: w -= (w << (seed & 31)) + (h >> (w & 31));              break;
                case 2: w = g * v; w -= Integer.rotateLeft(h, v & 31);           break;
                case 3: w += w * v;                                              break;
                default: g = g * v ^ w >> (w & 31);                              break;
            }
            k = w + (h * v - (h - w));
            g = (g + k) * 533 + ((seed | h) ^ h & 0x2f0);
            // The sign bit is cleared before % 5, so the key stays within 0..4.
            int bucket = ((Integer.rotateLeft(h, 17) + k ^ g) & 0x7FFFFFFF) % 5;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ k);
        }
        return m;
    }

    /**
     * Counts occurrences of keys built from the trimmed string, with null as the empty string,
     * plus a hex tag from the running mix. The tag is 0..1f, one or two digits. Equal strings at
     * different positions can get different tags and be counted under separate keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed, y = Integer.reverseBytes(x) ^ 0x13cfeadd, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string contributes hash 0 to the mix.
            int hc = (s == null) ? 0 : s.hashCode();
            for (int k = 1; k >= 0; k--) {
                if (y + k == y) {
                    x -= 332393181 * y;
                } else {
                    y = seed + y - (332393181 << (y & 31));
                }
            }
            y -= y - y;
            int t = x + seed * 332393181;
            x = t - (y - t + (hc + y) * 79);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(332393181, 19) ^ x ^ y) & 0x1f);
            Integer c = freq.get(key);
            // The first sighting of a key stores 1, and each later one stores the previous count
            // plus 1.
            int val = (c == null) ? 1 : c.intValue() + 1;
            freq.put(key, Integer.valueOf(val));
        }
        return freq;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where bit 2 of the mix is clear. Joined in order, the pieces give those characters back. No
     * piece is empty, and a null or empty string gives an empty array.
     */
    public String[] splitString(String s) {
        int x = seed, y = 332393565, z = Integer.reverseBytes(x) ^ 0x13cfec5d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x ^ (x - seed ^ (Integer.bitCount(y) ^ z));
            y ^= t * y ^ ((seed | t) ^ t & 0x36b);
            for (int k = 0; k < 3; k++) {
                t ^= Integer.rotateRight(z, ch & 31) + t * z;
                y += (seed | z) ^ z & 0x182 ^ (y + y) * 315;
            }
            z += (Integer.lowestOneBit(z) ^ t) + (t + y);
            x = t + (t * t ^ ((t | z) ^ t & 0x36f));
            cur.append(ch);
            if (((Integer.rotateLeft(y, 5) + z ^ x) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final piece, but only if it holds at
        // least one character.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds each of up to 32 longs to 32 bits by XORing its halves, mixes the result into z and x,
     * and returns only the final state, packed.
     */
    public long digestLongArray(long[] arr) {
        int x = seed, y = 332393117, z = Integer.reverse(x) ^ 0x13cfea9d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[i];
            int lo = (int) (L ^ (L >>> 32));
            int t = z ^ y - lo;
            // shifted is the only path by which the old y reaches the next element. y is rebuilt
            // from it and z at the end of the step.
            int shifted = y >>> (lo & 31);
            z = t - ((x | t) ^ x & 0x191);
            for (int k = 0; k < 3; k++) {
                int w = x + ((z | x) ^ z & 0x33a);
                x = w - Integer.rotateRight(w, z & 31);
            }
            y = shifted ^ ((seed | z) ^ z & 0xe9);
        }
        return (long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of the mix after the matching input byte. key is
     * XORed with seed at the start, so the same input gives different bytes for different keys.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        Integer.reverseBytes(x);
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[m];
        int y = 332393296;
        for (int i = 0; i < m; i++) {
            byte b = in[i];
            int z = y + x;
            if (y >> (seed & 31) == z) {
                // highestOneBit sees b sign-extended to int, so any negative byte gives
                // Integer.MIN_VALUE, while a positive byte gives its top set bit.
                x += Integer.rotateLeft(y, x & 31) + (Integer.highestOneBit(b) ^ z);
                z += (y ^ x) - ((b | y) ^ y & 0xf);
            } else {
                y ^= (y ^ z) + Integer.rotateRight(z, seed & 31);
            }
            int w = x ^ x - z;
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(z) ^ y) >= 30) {
                    y -= (w + z) * 523;
                } else {
                    w ^= (seed + w) * 435 ^ z - k;
                }
            }
            x = seed * z;
            // The byte cast keeps only the low 8 bits of (rotateLeft(y, 5) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 5) + z ^ x);
        }
        return out;
    }

    /**
     * Same 0..64 length rule as generateLongs. j counts down from m - 1 to 0, so y << (j & 31)
     * shifts by large amounts for early elements and by 0 for the last.
     */
    public List<Long> generateLongsThree(int n) {
        int x = seed ^ n, y = 332393345, z = Integer.bitCount(x) ^ 0x13cfeb81;
        List<Long> arr = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int j = m - 1 - i;
            for (int k = 0; k < 1; k++) {
                z = y << (j & 31) ^ Integer.rotateRight(y, y & 31);
                y -= seed * y;
            }
            int p = x >>> (y & 31) ^ Integer.rotateRight(y, seed & 31);
            int q = y - (p - y);
            int r = p ^ (z ^ seed) - (q + q);
            z += (q + seed) * 633;
            y = q + ((seed ^ r) - (Integer.lowestOneBit(z) ^ q));
            int t = r - ((Integer.bitCount(z) ^ z) - (r ^ y));
            x = Integer.rotateLeft(y, z & 31) - (t & 0x50 ^ (t | z));
            arr.add((long) (Integer.rotateLeft(y, 4) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }
        return arr;
    }

    /**
     * A straight-line mix of q and seed. Which branch runs depends on comparing m + q with n, both
     * wrapped.
     */
    public int mixIntFour(int q) {
        int n = seed ^ q;
        int m = Integer.bitCount(n) ^ 0x13cfecbb, a = 332393659;
        if (m + q > n) {
            Integer.rotateLeft(n, m & 31);
            a = 332393659 + Integer.rotateRight(332393659, q & 31);
        } else {
            n += (m + n) * 97;
        }
        int t = n ^ (Integer.highestOneBit(seed) ^ a) - (a >>> (a & 31));
        // Both the rotation counts and the inner term depend on q, so a one-bit change in q can
        // shift the whole result.
        int f = Integer.rotateRight(t, q & 31) ^ (t ^ Integer.rotateLeft(a - (t + q + (a - q)), 28));
        return (f);
    }

    /**
     * out[i] is the running XOR of the packed step words for 0..i. L starts at 0, so out[0] is the
     * first word, and out[i] ^ out[i - 1] isolates step i.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = seed, y = 332393337, z = Integer.bitCount(x) ^ 0x13cfeb79;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long L = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch (z - v & 3) {
                case 0: x -= ((x | z) ^ x & 0x1fd) - (y - z);    break;
                case 1: z -= Integer.rotateRight(y, x & 31);     break;
                case 2: z -= z - y;                              break;
                default: y = y ^ z ^ x + x;                      break;
            }
            // y - z wraps before it is compared with x, so the branch follows the two's-complement
            // difference.
            if (y - z < x) {
                int w = Integer.bitCount(v) ^ z ^ x + v;
                y = w - (v + w) * 461;
            } else {
                x = y * y ^ z * z;
            }
            x -= seed;
            int t = z - ((x ^ z) + y * seed);
            z = t ^ (Integer.reverseBytes(seed) ^ t ^ seed * x);

            L ^= (long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = L;
        }
        return out;
    }

    /**
     * Counts keys built as in countStrings, from the trimmed string (or empty for null) plus a hex
     * tag of 0..1f from the mix, with counts starting at 1.
     */
    public Map<String, Integer> countStringsTrimmed(String[] arr) {
        int x = seed, y = (Integer.reverseBytes(x) ^ 0x13cfed3d), n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            for (int k = 0; k < 4; k++) {
                // y ^ 0x13cfed3d is compared with 14 before each of the four squaring rounds; a
                // round is skipped only on that exact value.
                if ((y ^ 0x13cfed3d) != 14) {
                    y = y * y - (Integer.lowestOneBit(332393789) ^ x);
                }
            }
            x = 332393789 * y;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(332393789, 11) - y ^ x) & 0x1f);
            Integer c = freq.get(key);
            int val = (c == null) ? 1 : c.intValue() + 1;
            freq.put(key, Integer.valueOf(val));
        }
        return freq;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, in order. A piece ends after
     * any character where bits 0 and 2 of the mix (mask 5) are both clear. Null or empty input
     * gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int x = seed, y = 332393103, z = Integer.reverseBytes(x) ^ 0x13cfea8f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = y ^ ((y | ch) ^ y & 0x6f ^ ((seed | z) ^ z & 0x1cf));
            for (int k = 0; k < 4; k++) {
                t = x * x - t * z;
                z -= t - seed + (z + z) * 775;
            }
            int w = x - (z - t);
            for (int k = 0; k < 4; k++) {
                z = Integer.rotateRight(w, z & 31);
                w -= t ^ w ^ t + w;
            }
            z += w - w;
            y = (t & 0x15a ^ (t | w)) + (Integer.reverse(seed) ^ z);
            x = w - (w ^ z);

            cur.append(ch);
            if (((Integer.rotateLeft(y, 15) ^ x ^ z) & 5) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial piece is kept only if it is non-empty.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /**
     * Same contract as prefixMapKeys, with keys of the form prefix + key + hex suffix built by a
     * different chain that folds in the key hash.
     */
    public Map<String, String> hashMapKeysMixed(Map<String, String> input, String prefix) {
        int x = seed, y = 332393354, z = Integer.bitCount(x) ^ 0x13cfeb8a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            int h = key.hashCode();
            int r = x & 31;
            // Compares z rotated by x & 31 with the key hash. On a match, y becomes z ^ h;
            // otherwise x absorbs y, z and y >> r.
            if (Integer.rotateRight(z, r) == h) y = z ^ h; else x += y + z + (y >> r);
            y -= (seed + x) * 99;
            z = z - ((y ^ x) + Integer.rotateLeft(z, z & 31)) ^ ((seed | x) ^ x & 0x374 ^ (x + y) * 303);
            String mixed = (prefix + key + Integer.toHexString(Integer.rotateLeft(y, 5) + z ^ x));
            out.put(mixed, val);
        }
        return out;
    }

    /**
     * out[i] is the running XOR of the packed words for steps 0..i, starting from 0, so adjacent
     * outputs XOR to a single step's word.
     */
    public long[] accumulateLongs(int[] arr) {
        int x = seed, y = 332392850, z = Integer.bitCount(x) ^ 0x13cfe992;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = x & 31;
            Integer.rotateLeft(z, r);
            Integer.rotateRight(x, r);
            Integer.bitCount(x);
            // Three rounds of x ^= x * y ^ (z ^ x) mix y and z into x before v is used.
            for (int k = 0; k < 3; k++) x ^= x * y ^ (z ^ x);
            int t = y ^ Integer.rotateLeft(y, seed & 31);
            z -= t + Integer.rotateLeft(t, seed & 31) ^ Integer.bitCount(v);
            y = seed ^ z;
            // The unsigned shift by v & 31 brings the input into x; the count uses only the low
            // five bits of v.
            x ^= z >>> (v & 31);

            acc ^= (long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Eight weighted bins over the first 64 characters, read from the last of those backwards.
     * Each character adds 1..4, so the bin sum lies between n and 4n.
     */
    public int[] charHistogram8Alt(String str) {
        int x = seed, y = 332393566, z = Integer.bitCount(x) ^ 0x13cfec5e;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] hist = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(n - 1 - idx);
            x -= z + ch - x * y;
            z = (y >> (y & 31)) + ((seed | x) ^ x & 0x262);
            for (int k = 0; k < 3; k++) {
                if ((x + seed) * 527 > z) {
                    y = (Integer.lowestOneBit(z) ^ x) - (z - y);
                } else {
                    x ^= y - seed;
                }
            }
            // ch is subtracted from x only when y - x is exactly 14; otherwise y is rebuilt from z
            // and x.
            if (y - x != 14) {
                y = (z + x) * 467 - (x - x) ^ z * z;
            } else {
                x -= ch;
            }
            y ^= (z + x) * 581 - (x >>> (seed & 31));
            // The sign bit is cleared before % 8, which keeps the index within 0..7.
            hist[((Integer.rotateLeft(y, 8) + z ^ x) & 0x7FFFFFFF) % 8] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Reads the first 64 characters from the last of them backwards, so joining all pieces gives
     * those characters reversed. A piece ends after any character where bit 0 of the mix is clear,
     * no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitStringParity(String s) {
        int x = seed, y = 332393320, z = Integer.reverse(x) ^ 0x13cfeb68;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (y ^ (Integer.reverse(seed) ^ x ^ (Integer.reverse(seed) ^ y)))
                    - Integer.rotateRight(x, x & 31);
            // (t + seed) * 759 wraps before it is compared with the char code, so the branch
            // follows the wrapped product.
            if ((t + seed) * 759 <= ch) {
                z -= Integer.reverse(seed) ^ t ^ t + x;
                x ^= (x | x) ^ x & 0x2b2;
            } else {
                t -= (Integer.highestOneBit(z) ^ t) + (z + x) * 335;
            }
            y = t ^ z - seed - seed * t;
            z -= Integer.rotateRight(y, x & 31) + (y ^ ch);
            cur.append(ch);
            if (((Integer.rotateLeft(y, 5) ^ x ^ z) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }
}
