/*
 * Computes deterministic, seed-dependent hash and scramble values for ints, int and long arrays,
 * int matrices, strings, byte arrays, double arrays and string maps. Each method starts from the
 * public seed and its own constants, and runs local state (mostly t, k and j) through shifts,
 * rotations, bit reversals and multiplications. It then folds that state into its result. No
 * method writes a field, so calls do not affect each other and need no order; only a change to
 * seed changes later results. Inputs are clamped first: null becomes empty, arrays stop at 32
 * items, strings at 64 characters and matrices at 16 by 16.
 */
package app.hash40;

import app.hash67.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing hashes over ints, arrays, strings and maps, all keyed by {@link #seed}.
 */
public final class BitHasher {

    /**
     * Read by every method and writable by callers. With the same seed and the same input, taken
     * in the same order, a method returns the same result every time; mixExternal also depends on
     * IntMixer2. Changing seed between calls changes later outputs.
     */
    public int seed = 301592;

    /**
     * Assigned once in the constructor, with the same value for every instance.
     */
    public final long baseKey;

    public BitHasher() {
        this.baseKey = 750842790L;
    }

    /**
     * The two-pass loop, the four-way switch and the final rotations all feed from t = seed ^
     * input. Each switch case updates a different one of t, x and y, so the branch taken decides
     * which variable carries the extra mixing into z and the return value.
     */
    public int mixInt(int input) {
        int t = seed ^ input;
        int u = Integer.bitCount(t);
        int k = 750843132;
        int j = u ^ 0x2cc0f4fc;
        int n = 2;
        // n-- > 0 runs the body twice, with n equal to 1 and then 0 inside it.
        while (n-- > 0) {
            if ((Integer.lowestOneBit(n) ^ k) > 28) {
                k = t ^ j;
            } else {
                k += Integer.reverseBytes(t) ^ k;
            }
        }
        int s = seed;
        int x = (k + s) * t;
        int y = j - (t + x) * 523;
        // Multiplication binds tighter than &, so the selector is the low two bits of t * input,
        // always 0 to 3. For example, t = 3 and input = 5 give 15 & 3 = 3, which selects the
        // subtracting case.
        switch (t * input & 3) {
            case 0:
                t += y * x;
                break;
            case 1:
                x = y << (s & 0x1f);
                break;
            case 2:
                y ^= (Integer.reverse(input) ^ y) + seed * t;
                break;
            case 3:
                t -= y << (t & 0x1f);
                break;
            default:
                y ^= ((x | t) ^ x & 0x6a) - (x + x);
                break;
        }
        int z = y + Integer.rotateRight(y, t & 0x1f);
        // Addition binds tighter than XOR, so the rotated sum is added to z before the whole value
        // is XORed with t.
        return Integer.rotateLeft(x + ((Integer.reverse(input) ^ z) + (z + t)), 8) + z ^ t;
    }

    /**
     * Returns one value per input element, at most 32, or an empty array for null. t, k and j
     * carry over from element to element, so each output depends on seed and on every earlier
     * element as well as its own.
     */
    public int[] mixIntArray(int[] values) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 750843148;
        int j = u ^ 0x2cc0f50c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.reverseBytes(v);
            // The low five bits of the element set the right-shift of the z term when k is
            // recomputed below.
            int s = v & 0x1f;
            for (int s2 = 0; s2 < 2; s2++) {
                j = Integer.rotateLeft(t, seed & 0x1f);
            }
            if (k - seed != 18) {
                j = j * k ^ j;
            } else {
                k -= (t | j) ^ j & 0x7e;
            }
            int z = k - ((seed + k) * 867 - Integer.rotateRight(j, k & 0x1f));
            int w = v + z ^ z >> (seed & 0x1f);
            t = w ^ (w >> (seed & 0x1f)) - (j >>> (seed & 0x1f));
            k = (t ^ t) - ((z ^ z - z) >> s);
            // The element's final value combines the rotated k with the t and j that are also
            // carried into the next element.
            out[idx] = Integer.rotateLeft(k, 1) ^ t ^ j;
        }
        return out;
    }

    /**
     * Walks up to 16 rows, and up to 16 columns in each row, in row-major order. Jagged rows are
     * read only as far as their own length, and null rows are skipped without touching the state.
     */
    public long hashIntMatrix(int[][] matrix) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750843171;
        int j = u ^ 0x2cc0f523;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[i][c];
                // The selector is the low two bits of the element's bit-reversed value XORed with
                // k. Values 0, 1 and 2 pick their own case, and 3 falls to default.
                switch ((Integer.reverse(v) ^ k) & 3) {
                    case 0:
                        k += k + k;
                        break;
                    case 1:
                        j += ((t | v) ^ t & 0x16a) + seed * t;
                        break;
                    case 2:
                        j = t + k;
                        break;
                    default:
                        t ^= Integer.highestOneBit(v) ^ j;
                }
                // The signed difference j - v decides whether k and t are both rebuilt or only k
                // is folded with a masked term.
                if (j - v >= 1) {
                    k = t ^ j ^ k;
                    t = (k + j) * 811;
                } else {
                    k ^= (k | t) ^ k & 0x92;
                }
                int w = j + (j + t - (k ^ v));
                int x = w - (w ^ w);
                int y = t - k + (x + (seed * x + (k + t)) ^ v);
                j = y - (y >> (v & 0x1f));
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (k &
        // 0xffffffffL). The upper word comes from the rotated mix. The lower word is k read as
        // unsigned, masked so that sign extension cannot spill into the upper half.
        return (long) (Integer.rotateLeft(k, 13) ^ t ^ j) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over ten counters. Characters are read from the last of the
     * first 64 back to the first. Each one adds a weight of 1 to 4 to one bucket, so the sum of
     * all buckets lies between len and 4 * len, and an empty string gives ten zeros.
     */
    public int[] bucketChars(String s) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 750843686;
        int j = u ^ 0x2cc0f726;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            // Reads in reverse: for "abc", ch is 'c', then 'b', then 'a'.
            char ch = s.charAt(len - 1 - i);
            int x = k + (t - t);
            t += (j ^ ch) + x * ch;
            k = x - (j + x);
            int r = 2;
            // The do-while runs twice, with r equal to 2 and then 1, and r's reversed bits feed k
            // on each pass.
            do {
                j ^= Integer.rotateRight(t, ch & 0x1f) - (j << (j & 0x1f));
                k -= Integer.reverse(r) ^ j ^ (j ^ k);
            } while (--r > 0);
            // Masking with 0x7fffffff clears the sign bit before % 10, so the index is 0 to 9 even
            // when the mixed value is negative. For example, -1 masks to 2147483647, which gives
            // index 7. (j & 3) + 1 is the weight, 1 to 4.
            buckets[((Integer.rotateLeft(k, 18) - j ^ t) & 0x7fffffff) % 10] += (j & 3) + 1;
        }
        return buckets;
    }

    /**
     * a and b enter only through a ^ b, so swapping them gives the same result. So does any pair
     * with the same XOR: 1,2 and 0,3 both give 3.
     */
    public int mixPair(int a, int b) {
        // Only the low five bits of each of these four values are used, as the shift distances of
        // k in the loop below.
        int[] streams = new int[4];
        int t = a ^ b ^ seed;
        int k = 0x2cc0f5fa ^ Integer.bitCount(t);
        int x = t + seed + Integer.rotateLeft(t, seed & 0x1f);
        int u = t ^ Integer.rotateLeft(k, k & 0x1f);
        int j = x - (k - seed + u * x);
        streams[0] = seed * k;
        streams[1] = (k + j) * 721;
        streams[2] = k + k;
        streams[3] = j * k;
        // Each of the four rounds folds u * j and a differently shifted k back into j.
        for (int r = 0; r < 4; r++) {
            j ^= u * j + (k << (streams[r] & 0x1f));
        }
        int z = k + (Integer.rotateLeft(u, seed & 0x1f) ^ k - j);
        return u ^ Integer.rotateLeft(j, 26) - z;
    }

    /**
     * Returns limit packed longs, where limit clamps n into 0..64: n = -5 gives an empty list and
     * n = 100 gives 64 entries. n is also XORed into the starting t, so the list for n = 3 need
     * not be a prefix of the one for n = 4.
     */
    public List<Long> hashSequence(int n) {
        int t = seed ^ n;
        int u = Integer.reverseBytes(t);
        int k = 750842872;
        int j = u ^ 0x2cc0f3f8;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // x counts down from limit - 1 to 0, so the first entry is mixed with the largest
            // index.
            int x = limit - 1 - i;
            k -= j + k + (Integer.bitCount(x) ^ k);
            j = j + ((j ^ t) - (t ^ t)) - (Integer.reverseBytes(t) ^ k);
            t = k + j - (seed * k + (k >>> (x & 0x1f)));
            for (int r = 0; r < 2; r++) {
                k ^= ((seed | j) ^ j & 0x1f6) - Integer.rotateRight(j, t & 0x1f);
            }
            // Packs the words as in the other long results: the rotated k plus j, XORed with t,
            // goes high, and k goes low as an unsigned 32 bits.
            long v = (long) (Integer.rotateLeft(k, 13) + j ^ t) << 32 ^ k & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Copies each entry under a new key, prefix + original key + a hex suffix, keeping the input
     * map's iteration order. The state carries across entries, so a key's suffix also depends on
     * the entries that came before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750843029;
        int j = u ^ 0x2cc0f495;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception.
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            j = (j ^ (k + j) * 413) - t * seed;
            t += Integer.rotateRight(t, seed & 0x1f) ^ (t + t) * 783;
            // The shift distance comes from the key's hash, and the low two bits of the shifted k
            // pick the case.
            switch ((k >>> (h & 0x1f)) & 3) {
                case 0:
                    k ^= j * h;
                    break;
                case 1:
                    j -= ((k | t) ^ k & 0x30e) - (Integer.reverseBytes(t) ^ t);
                    break;
                case 2:
                    j ^= k - k;
                    break;
                default:
                    j += Integer.rotateRight(t, k & 0x1f);
            }
            k = k + (h + j) + seed * j;
            // Integer.toHexString prints the value as unsigned lowercase hex with no leading
            // zeros, so the suffix is 1 to 8 characters long.
            String mapped = p + key + Integer.toHexString(Integer.rotateLeft(k, 8) ^ t ^ j);
            // If two entries map to the same new key, put replaces the earlier value but the key
            // keeps its first position. A null value is stored as the text "null".
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverse(t);
        int k = 750843693;
        // Multiplication binds tighter than +, and + tighter than ^, so the product plus the
        // constant is computed first and XORed in last.
        int j = u ^ 0x2cc0f72d ^ (seed + t) * 953 + 707255785;
        // Four rounds; in the else branch r scales k, so each round mixes differently.
        for (int r = 0; r < 4; r++) {
            int x;
            int y;
            if (j - t == 7) {
                k = t >>> (j & 0x1f);
                x = t | a;
                y = t & 0xbd;
            } else {
                x = k * r;
                y = k * k;
            }
            k ^= x ^ y;
        }
        int v = k ^ a;
        int w = (k >> (v & 0x1f)) + (t ^ v);
        int z = k - (v + w) * 291;
        int m = w * v;
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding the low byte plus 1 makes both operands at least 1, so the loop never divides by
        // zero.
        long first = Math.abs((long) a) + (m & 0xff) + 1L;
        long second = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with first = 12 and second = 18. The remainders go 12, then 6, then 0, and the
            // next pass sees first == 0 and returns prev = 6, the greatest common divisor.
            long prev = first;
            first = second;
            if (first == 0L) {
                // prev is the gcd of the two derived operands; it is XORed with a mix of z, v and
                // m.
                return prev ^ (Integer.rotateLeft(z, 9) - v ^ m);
            }
            second = prev % first;
        }
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces whose ends are chosen by
     * the mixing state. Joining the pieces gives that reversed prefix; "abc" is consumed as c, b,
     * a. An empty string returns an empty list.
     */
    public List<String> chunkString(String s) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750843404;
        int j = u ^ 0x2cc0f60c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            j -= t * ch;
            // The test compares t - k with t as wrapped ints, so it holds exactly when k is
            // nonzero.
            if (t - k != t) {
                j = j - ((Integer.reverse(t) ^ j) - ((t | t) ^ t & 0x6d)) ^ k << (seed & 0x1f);
            } else {
                t = seed + j;
            }
            t -= (Integer.highestOneBit(t) ^ k) - (j << (j & 0x1f));
            k ^= Integer.rotateRight(t, ch & 0x1f);
            int r = 3;
            // The do-while runs three times, with r equal to 3, 2 and 1; r is also the rotation
            // distance of k.
            do {
                k += (seed ^ k) + (j ^ k);
                t -= Integer.rotateLeft(k, r & 0x1f) + ((j | t) ^ j & 0x394);
            } while (--r > 0);
            sb.append(ch);
            // A piece closes after the current character when the low three bits of the mixed
            // value are zero.
            if (((Integer.rotateLeft(k, 28) + j ^ t) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds the trailing characters that no boundary closed, so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads up to 16 by 16 cells like hashIntMatrix and skips null rows. Each cell first runs four
     * rounds of d and j into e, and then lets the cell value v steer one more step.
     */
    public long hashMatrixRows(int[][] matrix) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 750843655;
        int j = u ^ 0x2cc0f707;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[i][c];
                int d = k ^ (Integer.reverseBytes(seed) ^ t);
                int e = t + j;
                for (int r = 0; r < 4; r++) {
                    e ^= (d << (j & 0x1f)) + (seed + d);
                    j -= j - j ^ e >>> (r & 0x1f);
                }
                // Clears the highest set bit of e, and gives zero when e is zero. For a negative
                // e, the sign bit is the one removed.
                int fac = Integer.highestOneBit(e) ^ e;
                switch (fac & 3) {
                    case 0:
                        e += j;
                        e ^= d - v;
                        break;
                    case 1:
                        d = ((j | e) ^ j & 0x1f4) + (j + v);
                        break;
                    case 2:
                        e = ((e | j) ^ j & 0xb0) + (d + v) * 141;
                        break;
                    case 3:
                        e ^= j - v + (Integer.reverse(e) ^ e);
                        break;
                    default:
                        j ^= e;
                }
                k = (d + e) * 939;
                t = e + (Integer.lowestOneBit(seed) ^ e);
                j -= (t ^ v) - ((v | t) ^ t & 0x1f3);
            }
        }
        // Same packing as the other matrix hash, with k rotated by 31 in the upper word.
        return (long) (Integer.rotateLeft(k, 31) ^ t ^ j) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns running XOR sums: out[i] is the XOR of the packed values for elements 0 through i.
     * out[0] is the first packed value, and each later entry differs from the one before by
     * exactly the new packed value.
     */
    public long[] cumulativeHashes(int[] values) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 750843344;
        int j = u ^ 0x2cc0f5d0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x;
            // j is shifted by its own low five bits, and the signed result is compared with the
            // element to choose how x is built.
            if (j << (j & 0x1f) >= v) {
                x = (t + t) * 655;
            } else {
                x = j + ((seed + t) * 379 + Integer.rotateLeft(k, v & 0x1f));
            }
            int y = k + (k << (k & 0x1f));
            j = x + ((seed ^ t) - t * x);
            k = y + (Integer.rotateRight(j, t & 0x1f) - ((seed | j) ^ j & 0x307));
            for (int s2 = 0; s2 < 2; s2++) {
                t ^= t;
            }
            // The packed value for this element is XORed into acc, which is never reset, before
            // acc is stored.
            acc ^= (long) (Integer.rotateLeft(k, 5) - j ^ t) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like chunkString but reads forward, so joining the array gives the first 64 characters
     * unchanged. A piece closes when bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitToArray(String s) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750843433;
        int j = u ^ 0x2cc0f629;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int x = k + (t + seed);
            k = x ^ t * x;
            t = t * seed - Integer.rotateRight(j, k & 0x1f);
            int y = j + (t - j ^ (Integer.lowestOneBit(k) ^ j));
            j = y - (t >>> (y & 0x1f));
            // A signed int is compared with the char's value (0 to 65535), so any negative t ^
            // lowestOneBit(ch) takes the else branch.
            if ((Integer.lowestOneBit(ch) ^ t) > ch) {
                int z = ((seed | k) ^ k & 0x2a) - (t + k);
                t = k - j - (Integer.reverse(z) ^ k) ^ z;
            } else {
                j += Integer.bitCount(seed) ^ t;
            }
            int r = 3;
            // r-- > 0 runs the body three times, and each pass subtracts ch into k.
            while (r-- > 0) {
                k = (k + t) * 991 ^ t - ch;
                t = seed + j;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(k, 14) ^ t ^ j) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing a zero-length array lets toArray allocate a String[] of exactly the list's size.
        return out.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles. The factor for position i comes from the state carried from seed
     * through i, not from the element's value, so equal inputs at different positions can scale
     * differently.
     */
    public double[] scaleValues(double[] values) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750843099;
        int j = u ^ 0x2cc0f4db;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int h = t ^ k >> (j & 0x1f);
            int l = 1;
            // l-- > 0 runs the body exactly once.
            while (l-- > 0) {
                h -= Integer.rotateLeft(j, seed & 0x1f);
                k += j - seed ^ (h + seed) * 631;
            }
            int x = j + (k + h) * 909;
            t = h - ((x ^ h) - k * seed);
            k -= k >>> (x & 0x1f);
            j = x ^ (k ^ seed);
            // The first factor is seven masked bits plus 1, so 1 to 128, and the divisor is at
            // least 1, so nothing divides by zero. Math.abs on the double avoids the int overflow
            // for Integer.MIN_VALUE. By IEEE 754 arithmetic, 0.0, NaN and infinities keep their
            // kind.
            out[i] = values[i] * (((Integer.rotateLeft(k, 2) - j ^ t) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into pieces and returns them in a list. A piece
     * closes when bit 2 of the mixed value is zero; joining the list rebuilds the prefix.
     */
    public List<String> splitBlocks(String s) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750842885;
        int j = u ^ 0x2cc0f405;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int x = k + (t + j) * 615;
            k = x - (x >> (x & 0x1f));
            int y = j >>> (k & 0x1f) ^ j * j;
            Integer.bitCount(seed);
            // Runs twice, so y loses (j - seed) two times.
            for (int r = 0; r < 2; r++) {
                y -= j - seed;
            }
            t = y ^ seed * k + (y + k);
            sb.append(ch);
            if (((Integer.rotateLeft(k, 25) + j ^ t) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like hashSequence: limit clamps n into 0..64, and n enters the state through the reversed
     * seed ^ n. Each entry's low word is k, and its high word mixes the rotated k, mix1 and j.
     */
    public List<Long> hashRange(int n) {
        int u = Integer.reverse(seed ^ n);
        int k = 750843396;
        int j = u ^ 0x2cc0f604;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int x = limit - 1 - i;
            int y = k + j - (k - k);
            k += (j ^ x) + (k ^ j);
            int mix1 = (j ^ k) - (y - y);
            int r = 2;
            // The do-while runs twice, and x sets the unsigned shift that mixes mix1 on each pass.
            do {
                int w = mix1 ^ mix1 >>> (x & 0x1f);
                mix1 = w * j + (Integer.lowestOneBit(seed) ^ j);
            } while (--r > 0);
            int z = j + ((mix1 ^ j) + (k + j));
            j = z - mix1 * z;
            long v64 = (long) (Integer.rotateLeft(k, 26) ^ mix1 ^ j) << 32 ^ k & 0xffffffffL;
            out.add(v64);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, steering the state with the low half of each element's bit pattern.
     * The factor and divisor ranges match scaleValues: 1 to 128 over at least 1.
     */
    public double[] scaleByHash(double[] values) {
        int t = seed;
        int u = Integer.reverseBytes(t);
        int k = 750842891;
        int j = u ^ 0x2cc0f40b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 or 2.0,
            // whose low bits are all zero, bits is 0, so such values steer the state identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            t += k - t;
            int s = bits & 0x1f;
            int x = Integer.rotateLeft(k, s) + (k - t);
            // A signed comparison: negative bit patterns never exceed the masked j term, so they
            // take the else branch.
            if (((j | j) ^ j & 0x157) < bits) {
                x -= (seed + t) * 305 + ((t | j) ^ t & 0x396);
                j ^= Integer.lowestOneBit(j);
            } else {
                t -= (j ^ bits) + ((x | x) ^ x & 0x14e);
            }
            int y = x - (j << s ^ j + j);
            int z = y + y;
            k = t - z ^ z;
            int r = 4;
            // The do-while runs four times, with r from 4 down to 1; r enters t in the else
            // branch.
            do {
                int sh = j & 0x1f;
                if (t >> sh > j) {
                    k = (k ^ j) + Integer.rotateRight(k, sh);
                } else {
                    t = (k | r) ^ k & 0x3da;
                }
            } while (--r > 0);
            out[i] = values[i] * (((Integer.rotateLeft(k, 2) + j ^ t) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, like hashMapKeys, but here only k and j carry
     * over between entries. The selector shifts k by bits of y, which depends on the key's hash.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int t = seed;
        int u = Integer.reverseBytes(t);
        int k = 750843395;
        int j = u ^ 0x2cc0f603;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int x = k + h;
            int y = j + x * 283;
            switch ((k >>> (y & 0x1f)) & 3) {
                case 0:
                    y = ((k | t) ^ k & 0x1e9) + (h + t);
                    break;
                case 1:
                    k -= x;
                    break;
                case 2:
                    y -= k << (seed & 0x1f) ^ (k + seed) * 777;
                    break;
                default:
                    y -= Integer.bitCount(k) ^ y ^ t * y;
            }
            int z = y + (t * t ^ t >> (y & 0x1f));
            j = z - (Integer.bitCount(z) ^ t);
            // The suffix is the rotated k plus j, XORed with t, printed as unsigned hex; a
            // colliding new key overwrites the earlier value.
            String mapped = p + key + Integer.toHexString(Integer.rotateLeft(k, 3) + j ^ t);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order. n enters only the starting t, so the same string
     * hashed with different n starts from different states. An empty or null string returns the
     * mix of the initial k, j and t.
     */
    public int hashStringSeeded(String s, int n) {
        int t = n ^ seed;
        int u = Integer.bitCount(t);
        int k = 750843300;
        int j = u ^ 0x2cc0f5a4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int x = j ^ t ^ ((j | seed) ^ j & 0x14e);
            int y = x ^ x;
            j = x >> (t & 0x1f) ^ x * seed;
            int z = y + (y * j - Integer.rotateLeft(y, seed & 0x1f));
            int sh = j & 0x1f;
            // Rotating j by its own low five bits and masking with 3 selects case 0 to 3.
            switch (Integer.rotateRight(j, sh) & 3) {
                case 0:
                    z += (j ^ t) + (Integer.reverseBytes(t) ^ z);
                    break;
                case 1:
                    t += (j ^ seed) + (seed + z) * 829;
                    break;
                case 2:
                    j += Integer.rotateLeft(z, sh) - ((seed | j) ^ j & 0xb4);
                    break;
                case 3:
                    j += ch ^ j;
                    break;
                default:
                    j ^= Integer.reverse(ch) ^ t;
            }
            // k is rebuilt from t and z on each character and is not carried over from the
            // previous one; its last value goes into the return.
            k = (t + seed) * 903 - (z - seed);
        }
        return Integer.rotateLeft(k, 8) - j ^ t;
    }

    /**
     * Reads the first min(32, length) elements from the last to the first and returns a packed
     * long.
     */
    public long hashLongs(long[] arr) {
        int t = seed;
        int u = Integer.reverseBytes(t);
        int k = 750843393;
        int j = u ^ 0x2cc0f601;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // lv ^ lv >>> 32 folds the 64-bit element to 32 bits by XORing its halves, the same
            // folding Long.hashCode uses.
            k = (((t | t) ^ t & 0x170) + (int) (lv ^ lv >>> 32)) * 733;
            t ^= (j ^ k) - (t + t);
            j = t * k;
            Integer.lowestOneBit(t);
            Integer.bitCount(k);
            for (int r = 0; r < 3; r++) {
                t ^= seed * t - (t ^ t);
            }
            // The branch depends on whether t shifted by j's low five bits equals 18 exactly.
            if (t >> (j & 0x1f) == 18) {
                j -= (k << (k & 0x1f)) - (k ^ k);
            } else {
                t ^= Integer.rotateLeft(t, t & 0x1f) + k;
            }
        }
        return (long) (Integer.rotateLeft(k, 5) + j ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Passes n through IntMixer2.mixIntThird on a new instance each call, then mixes that result c
     * with seed. The result therefore depends on that method as well as on seed and n.
     */
    public int mixExternal(int n) {
        IntMixer2 other = new IntMixer2();
        int c = other.mixIntThird(n);
        int t = seed ^ c;
        int u = Integer.reverseBytes(t);
        int k = 750843160;
        int j = u ^ 0x2cc0f518;
        int x = t - (((t | c) ^ t & 0x9c) + j * seed);
        // Multiplication wraps on overflow, so the signed product, not the true one, is compared
        // with the constant.
        if (j * x >= 750843160) {
            k = 0x2cc0f518 ^ Integer.rotateRight(j, seed & 0x1f);
        } else {
            x += j + 750843160 - Integer.rotateLeft(j, j & 0x1f);
        }
        // + binds tighter than &, so sel is the low two bits of x + seed, from 0 to 3.
        int sel = x + seed & 3;
        if (sel != 0) {
            // sel 1 subtracts reverseBytes(k) ^ x, and sel 2 or 3 subtracts x rotated by its own
            // low five bits.
            x -= sel != 1 ? Integer.rotateLeft(x, x & 0x1f) : Integer.reverseBytes(k) ^ x;
        } else {
            k = k * c - seed * x;
        }
        int y = j + (j - seed - (Integer.highestOneBit(seed) ^ x));
        return Integer.rotateLeft(k + k * k, 16) ^ x ^ y;
    }

    /**
     * Rewrites keys like the other map methods. The case here is picked from (k + h) * 563, so
     * each key's hash chooses which of t or j is adjusted first.
     */
    public Map<String, String> mapKeysHashed(Map<String, String> map, String prefix) {
        int t = seed;
        int u = Integer.reverseBytes(t);
        int k = 750842947;
        int j = u ^ 0x2cc0f443;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            switch ((k + h) * 563 & 3) {
                case 0:
                    j -= ((seed | j) ^ j & 0x13) - j * k;
                    break;
                case 1:
                    t += (t ^ t) - (j << (seed & 0x1f));
                    break;
                case 2:
                    j = j & 0x201 ^ (j | t);
                    break;
                default:
                    t = (t | k) ^ k & 0x336 ^ k + t;
            }
            int x = j + ((k + k) * 343 - (k >> (j & 0x1f)));
            int y = x ^ (k ^ seed) + k * x ^ Integer.highestOneBit(seed);
            // k takes in the key's hash multiplicatively, so the suffix and later entries depend
            // on it.
            k ^= h * k;
            j = y - ((y ^ t) - Integer.rotateRight(k, y & 0x1f));
            // The suffix is the rotated k minus j, XORed with t, in unsigned hex.
            String mapped = p + key + Integer.toHexString(Integer.rotateLeft(k, 1) - j ^ t);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A branch-free mix of one int with seed: a two-pass loop on wave, then rotations.
     */
    public int mixSimple(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x2cc0f688;
        int c = b - (b + x);
        int d0 = a + (Integer.reverse(x) ^ 0x2cc0f688);
        int wave = 750843528 - (Integer.highestOneBit(x) ^ 0x2cc0f688);
        int i = 2;
        while (i-- > 0) {
            // wave + wave * seed equals wave * (seed + 1), so the two passes multiply wave by
            // (seed + 1) twice, with int wraparound.
            wave = wave + (wave * seed);
            d0 = d0 ^ (wave ^ c);
        }
        c = c ^ (Integer.rotateLeft(d0, x & 0x1f) - (x * d0));
        return (d0 ^ (Integer.rotateLeft(wave, 17) + c));
    }

    /**
     * x and y first meet only through their XOR in u, but x is also used alone in c + x and x + k,
     * so swapping the arguments can change the result.
     */
    public int mixTwo(int x, int y) {
        int u = Integer.reverseBytes(y ^ x ^ seed);
        int k = 750842882;
        int j = u ^ 0x2cc0f402;
        int c = (j + seed) * 619;
        int d = j - Integer.rotateLeft(c, seed & 0x1f);
        int e;
        // The product wraps as an int, and this branch runs only when it exactly equals the
        // constant; otherwise e is c XORed with the shifted d.
        if ((c + x) * 21 == 750842882) {
            e = c + (Integer.highestOneBit(seed) ^ 0x2cc0f402);
            k = 750842882 - ((d + 750842882) * 145 + (750842882 << (e & 0x1f)));
        } else {
            e = c ^ d >>> (seed & 0x1f);
        }
        int f = (x + k) * 857 - ((d | d) ^ d & 0x3c8) ^ k;
        // f is shifted by its own low five bits, XORed with itself, rotated by 30, and then
        // combined with e and d.
        return Integer.rotateLeft(f ^ d >>> (f & 0x1f), 30) ^ e ^ d;
    }

    /**
     * Rewrites keys like the other map methods. t is rebuilt from the current key's hash at the
     * end of each entry, so each key's hash steers the mixing of the entry after it.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int t = seed;
        int u = Integer.bitCount(t);
        int k = 750843094;
        int j = u ^ 0x2cc0f4d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            j ^= t * seed;
            k = (j + t) * 23 - (k + j) * 799;
            int x = t + (t >>> (k & 0x1f) ^ (seed ^ j));
            int q = 2;
            // Runs twice, each time updating j by one of two formulas depending on whether j -
            // seed equals k.
            while (q-- > 0) {
                if (j - seed == k) {
                    j ^= Integer.rotateLeft(x, x & 0x1f) - x * x;
                } else {
                    j -= k + j - seed * x;
                }
            }
            // The masked value is a signed int, so a negative k | seed term fails the test and
            // takes the else branch.
            if (((k | seed) ^ k & 0x2ee) >= 11) {
                k = seed ^ k ^ k;
            } else {
                j = k * h ^ (k ^ j) ^ j;
            }
            t = (h + k) * 363;
            String mapped = p + key + Integer.toHexString(Integer.rotateLeft(k, 12) + j ^ t);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A fixed-size mix of one int: four rounds on s, two on w, then a final combination.
     */
    public int mixBits(int x) {
        int t = seed ^ x;
        int s = Integer.bitCount(t) ^ 0x2cc0f3d0;
        int loops = 4;
        // The do-while runs four times, with loops from 4 down to 1; loops enters s in the else
        // branch.
        do {
            if ((Integer.bitCount(t) ^ t) != 15) {
                s -= 750842832 >>> (t & 0x1f);
            } else {
                s ^= t - loops;
            }
        } while (--loops > 0);
        int w = 750842832 + (t ^ x);
        int u = 2;
        while (u-- > 0) {
            if ((t ^ s) != w) {
                // Unsigned shift: w moves right by t's low five bits with zeros filled in from the
                // left.
                w >>>= t & 0x1f;
            } else {
                w = t * t;
            }
        }
        int r = w - (seed + w);
        // Subtraction binds tighter than XOR, so the difference is computed first and then XORed
        // with t, the rotated r and s.
        return (Integer.reverseBytes(x) ^ t) - ((r | r) ^ r & 0x7e) ^ t ^ Integer.rotateLeft(r, 1) ^ s;
    }

    /**
     * Returns one character per input character, up to 64. Each output character comes from the
     * state carried from seed through its position, not from the input character, so two strings
     * of equal length give the same output.
     */
    public String scrambleString(String s) {
        int u = Integer.reverseBytes(seed);
        int k = 750842977;
        int j = u ^ 0x2cc0f461;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int x = j - seed ^ k + k;
            k = k * j - (j + seed);
            if (k + seed != j) {
                j += k >> (j & 0x1f);
                x ^= (j >>> (k & 0x1f)) - (k >> (j & 0x1f));
            } else {
                k -= (j + j) * 905;
            }
            int roll = x - seed + ((j | k) ^ j & 0x278);
            // Masking to six bits and adding 32 puts every output char in 32..95, the printable
            // ASCII range from space to underscore.
            char mapped = (char) (((Integer.rotateLeft(k, 19) - j ^ roll) & 0x3f) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    /**
     * Derives two operands from a and b, the way gcdHash does, and returns their gcd XORed with a
     * mix of t, w and j.
     */
    public long gcdDigest(int a, int b) {
        int t = a ^ b ^ seed;
        int k = 0x2cc0f54d ^ Integer.bitCount(t);
        int s = seed;
        int z = t ^ t;
        int j = k - t * s + ((s | z) ^ z & 0x17 ^ t * a);
        int w = z + (j >>> (a & 0x1f));
        int r = 2;
        // Runs twice, with r equal to 1 and then 0 inside the body.
        while (r-- > 0) {
            if ((t ^ r) > w) {
                t ^= w - t;
            } else {
                t += (Integer.reverse(t) ^ t) - (w >> (t & 0x1f));
            }
        }
        // Both operands are at least 1, and Math.abs on a long cannot overflow for any int, so the
        // Euclid loop ends.
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 30) ^ j);
            }
            second = prev % first;
        }
    }

    /**
     * Hashes the first 64 characters read from the last back to the first, with n folded into the
     * starting t.
     */
    public int hashStringWith(String s, int n) {
        int t = n ^ seed;
        int k = Integer.reverseBytes(t) ^ 0x2cc0f57c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            k -= (t ^ (k + 750843260) * 161) - k + (k + k) * 895;
            int r = k * ch;
            // Four values built from r and k; each is byte-reversed and XORed into r in the loop
            // below.
            int[] mix = new int[]{Integer.rotateRight(r, 28), k >>> 28, r + 750843260, r << (k & 0x1f)};
            for (int idx = 0; idx < 4; idx++) {
                int s9 = Integer.bitCount(750843260) ^ k;
                r = r ^ Integer.reverseBytes(mix[idx]) ^ s9;
            }
            t = (Integer.reverse(r) ^ 0x2cc0f57c) + (Integer.highestOneBit(ch) ^ k);
        }
        // The rotated constant is the same for every input, so the result varies only through t
        // and k.
        return Integer.rotateLeft(750843260, 18) ^ t ^ k;
    }

    /**
     * Returns running differences: out[i] is acc after subtracting the packed values of elements 0
     * through i. Long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int t = seed;
        Integer.reverse(t);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int j = 750843736;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = t ^ t;
            t -= (Integer.bitCount(j) ^ k) + (k - j);
            for (int r = 0; r < 4; r++) {
                if (k + j < t) {
                    j = t ^ k;
                } else {
                    t ^= k >>> (t & 0x1f);
                }
            }
            int s = k & 0x1f;
            // << binds tighter than &, so sel is the low two bits of j << s. Whenever s is 2 or
            // more, those bits are zero and the else branch runs.
            int sel = j << s & 3;
            if (sel != 0) {
                // For sel 1 the element v sets the unsigned shift of t; for sel 2 or 3, k shifted
                // by s is subtracted.
                t -= sel != 1 ? (k >> s) - (t - t) : t << (j & 0x1f) ^ t >>> (v & 0x1f);
            } else {
                j = (j << (t & 0x1f)) + Integer.rotateLeft(k, s);
            }
            j = j + (k + j) * 453 - (((v | k) ^ k & 0x184) + ((k | t) ^ k & 0x1f4));
            // The packed value, j rotated plus k XORed with t high and j low, is subtracted from
            // acc.
            acc -= (long) (Integer.rotateLeft(j, 12) + k ^ t) << 32 ^ j & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one mixed value per element, up to 32, and returns those values sorted as signed
     * ints, ascending or descending by desc. The input elements are not themselves returned.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int t = seed;
        int u = Integer.reverseBytes(t);
        int k = 750843597;
        int j = u ^ 0x2cc0f6cd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 4; r++) {
                j += j ^ v ^ (seed + t) * 477;
                t = Integer.rotateLeft(t, j & 0x1f);
            }
            int x = t + (((k | j) ^ k & 0x11e) - (j ^ k));
            // Multiplication binds tighter than &, so the low two bits of (x + seed) * 939 pick
            // the case.
            switch ((x + seed) * 939 & 3) {
                case 0:
                    k ^= Integer.lowestOneBit(v) ^ x ^ j - v;
                    break;
                case 1:
                    x *= j;
                    break;
                case 2:
                    j -= Integer.rotateLeft(x, k & 0x1f);
                    break;
                default:
                    k = (k + seed) * 461 - (j ^ j);
            }
            t = x - (Integer.reverse(x) ^ j ^ (Integer.reverseBytes(seed) ^ k));
            j = (j ^ (j + seed ^ (k ^ t)) ^ (Integer.reverseBytes(seed) ^ k) - Integer.rotateRight(t, k & 0x1f))
                    - (k - t - (k << (t & 0x1f)));
            vals[i] = Integer.rotateLeft(k, 4) - j ^ t;
        }
        // Selection sort: each pass finds the smallest value in i..n-1, or the largest when desc,
        // and swaps it into place. The strict comparison keeps the first of equal values as pick,
        // and the 32-element cap bounds the quadratic cost.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                boolean better = desc ? (vals[j2] > vals[pick]) : (vals[j2] < vals[pick]);
                if (better) pick = j2;
            }
            int tmp = vals[i];
            vals[i] = vals[pick];
            vals[pick] = tmp;
        }
        return vals;
    }

    /**
     * Same contract as sortMixed, with a single-pass mix per element: up to 32 mixed values are
     * returned sorted.
     */
    public int[] sortMixedAlt(int[] arr, boolean desc) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 750842803;
        int j = u ^ 0x2cc0f3b3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = v & 0x1f;
            int x = k + Integer.rotateRight(j, s);
            k = x + (x << (x & 0x1f)) - ((t << (seed & 0x1f)) + ((t | t) ^ t & 0x3db)) ^ (t + v) * 911;
            // Mode 0 and mode 1 have their own cases, and modes 2 and 3 both take default.
            int mode = (k + v) * 885 & 3;
            switch (mode) {
                case 0:
                    j ^= j >> s ^ (k ^ seed);
                    break;
                case 1:
                    t -= Integer.bitCount(v) ^ j;
                    break;
                default:
                    j += k + j;
            }
            vals[i] = Integer.rotateLeft(k, 5) - j ^ t;
        }
        // Same selection sort as sortMixed, and ties do not move.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                boolean better = desc ? (vals[j2] > vals[pick]) : (vals[j2] < vals[pick]);
                if (better) pick = j2;
            }
            int tmp = vals[i];
            vals[i] = vals[pick];
            vals[pick] = tmp;
        }
        return vals;
    }

    /**
     * Derives two operands from a, b and the mixed state, and returns their gcd XORed with a mix
     * of d, k and y.
     */
    public long gcdDigestPair(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverseBytes(t);
        int k = 750842901;
        int j = u ^ 0x2cc0f415;
        int r = 4;
        // r-- > 0 runs four times, with r from 3 down to 0; reversed r is folded into k each time.
        while (r-- > 0) {
            j -= k + a;
            k ^= Integer.reverse(r);
        }
        int x = k | k;
        int y = j - ((k & 0x26b ^ x) - ((j | k) ^ j & 0x1c7));
        int d = (t + (x ^ k & 0x3a5) ^ Integer.rotateRight(y, y & 0x1f)) + k * a;
        // Widening before Math.abs and adding 1 keeps both operands positive, so the Euclid loop
        // never divides by zero.
        long first = Math.abs((long) a) + (d & 0xff) + 1L;
        long second = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (d ^ Integer.rotateLeft(k, 22) - y);
            }
            second = prev % first;
        }
    }

    /**
     * Scales up to 32 doubles like scaleByHash: a numerator factor of 1 to 128 over a divisor of
     * at least 1.
     */
    public double[] scaleByMix(double[] values) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 750843480;
        int j = u ^ 0x2cc0f658;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of this value are used later, as the rotation distance of t.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = k - ((t + t) * 947 - ((j | seed) ^ j & 0x1ec));
            t -= t + seed - (Integer.lowestOneBit(seed) ^ t);
            for (int s = 0; s < 2; s++) {
                t += seed * t - (j + j) * 977;
                x ^= (t >> (t & 0x1f)) - (x + j);
            }
            int guard = 3;
            // guard-- > 0 runs three times, and each pass doubles j and multiplies it.
            while (guard-- > 0) {
                x += (Integer.bitCount(seed) ^ j) + Integer.rotateLeft(t, bits & 0x1f);
                j = (j + j) * 989;
            }
            int q = Integer.reverseBytes(t) ^ t;
            int z = j - (q - (t - seed));
            k = x + x ^ (x + z) * 203;
            j = z * k - (t - seed);
            out[i] = values[i] * (((Integer.rotateLeft(k, 1) + j ^ t) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix, in
     * first-seen order. The suffix comes from the running state, so equal strings at different
     * positions can be counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int u = Integer.reverse(seed);
        int k = 750842823;
        int j = u ^ 0x2cc0f3c7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element contributes hash 0 here and the empty string below.
            int h = (s == null) ? 0 : s.hashCode();
            Integer.reverse(j);
            int x = (j + k) * 745 + (j + j) * 839;
            int y = k + ((x | k) ^ x & 0x2c9 ^ Integer.rotateLeft(x, seed & 0x1f));
            int sh = h & 0x1f;
            j = x - j - Integer.rotateRight(y, sh);
            for (int s2 = 0; s2 < 4; s2++) {
                x += (Integer.lowestOneBit(x) ^ x) - (y >> sh);
                y += j + x ^ j - s2;
            }
            k = j << (x & 0x1f);
            String key0 = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 15) + j ^ x) & 0x1f);
            // A key seen for the first time gets 1; a repeated key is incremented.
            Integer prev = out.get(key0);
            out.put(key0, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to 32 bits and mixes them into t and u. The lower word of the
     * result is the fixed constant masked to 32 bits, so only the upper word depends on the input.
     */
    public long hashLongArray(long[] arr) {
        int t = seed;
        int u = Integer.reverse(t) ^ 0x2cc0f739;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            // XORing the two halves folds the 64-bit element into 32 bits, as Long.hashCode does.
            int v = (int) (lv ^ lv >>> 32);
            t += 750843705 << (t & 0x1f);
            int x = u - (u + v) * 555;
            int y = x + (t >> (0x1f & v) ^ 750843705 + x);
            u = y + ((750843705 >> (y & 0x1f)) - (t - t));
            // Four rounds subtract the same masked function of t from u.
            for (int r = 0; r < 4; r++) {
                u -= (t | t) ^ t & 0x25d;
            }
        }
        return (long) (Integer.rotateLeft(750843705, 31) - u ^ t) << 32 ^ 750843705 & 0xffffffffL;
    }

    /**
     * Builds up to 32 mixed values and returns them sorted, ascending or descending by desc.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int t = seed;
        int u = 0x2cc0f677 ^ Integer.reverse(t);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t -= Integer.lowestOneBit(seed) ^ u;
            u ^= u + u - (t ^ seed);
            int x = u + seed ^ t - u;
            // Subtraction binds tighter than &, so the low two bits of u - x pick the case.
            switch (u - x & 3) {
                case 0:
                    t ^= Integer.rotateRight(x, t & 0x1f) ^ (v + x) * 427;
                    break;
                case 1:
                    t ^= v;
                    break;
                case 2:
                    t -= (t ^ x) + (x ^ seed);
                    break;
                default:
                    u += (u + x) * 825 - (Integer.bitCount(t) ^ u);
            }
            vals[i] = Integer.rotateLeft(x, 27) - u ^ t;
        }
        // Insertion sort: each value slides left past larger ones, or smaller ones when desc.
        for (int i = 1; i < n; i++) {
            int key = vals[i];
            int p = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order.
            while (p >= 0 && (desc ? (vals[p] < key) : (vals[p] > key))) {
                vals[p + 1] = vals[p];
                p--;
            }
            vals[p + 1] = key;
        }
        return vals;
    }

    /**
     * Returns as many bytes as the input holds, up to 32. Each byte affects the state only in the
     * else branch, as a shift distance.
     */
    public byte[] mixBytes(byte[] bytes, int n) {
        int t = n ^ seed;
        int u = 0x2cc0f754 ^ Integer.reverseBytes(t);
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int x = t >> (seed & 0x1f);
            t += u - t - (x ^ x);
            // Compares x rotated by t's low five bits with t as signed ints to choose which of t
            // or u absorbs x.
            if (Integer.rotateLeft(x, t & 0x1f) >= t) {
                t += x + t;
                x ^= t;
            } else {
                u += (x >>> (b & 0x1f)) - (u ^ u);
            }
            u ^= t - u + (seed ^ u);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 2) ^ t ^ u);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, with t and u carried from one byte to the next.
     */
    public byte[] mixBytesAlt(byte[] bytes, int n) {
        int t = n ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x2cc0f43e;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            t ^= 750842942 * t ^ (u ^ t);
            for (int r = 0; r < 2; r++) {
                // A signed comparison of a value fixed by seed with t decides, on each of the two
                // rounds, whether the byte is mixed in or t is rotated.
                if (((seed | 0x2cc0f43e) ^ 0x12) < t) {
                    t -= ((t | b) ^ t & 0x229) + (Integer.highestOneBit(b) ^ 0x2cc0f43e);
                } else {
                    t += Integer.rotateLeft(t, t & 0x1f);
                }
            }
            int v = u + (u ^ 0x2cc0f43e ^ u - u);
            u = v - (b + v);
            // The rotated constant is the same for every byte, so the output byte varies through u
            // and t; only its low 8 bits are kept.
            out[i] = (byte) (Integer.rotateLeft(750842942, 31) + u ^ t);
        }
        return out;
    }
}
