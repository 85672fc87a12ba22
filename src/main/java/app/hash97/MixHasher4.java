/*
 * Turns strings, int and long arrays, int matrices, string maps and int pairs into seeded digests,
 * mixed arrays, histograms, bucket groupings, re-keyed maps and lists of chunks. Each method
 * copies seed and a few constants into local registers, walks a capped part of its input, and
 * updates the registers for each element with xors, rotations, shifts and multiplications that
 * wrap on overflow. Strings are cut to 64 characters, arrays to 32 elements and matrices to 16
 * rows of 16 cells, while maps are not capped. No method here writes a field, so a call's result
 * depends on its arguments and the current seed, plus the HashMixer6 result in scrambleViaMixer.
 * Null strings, arrays, maps and matrices are read as empty.
 */
package app.hash97;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash147.HashMixer6;

public final class MixHasher4 {
    public final long baseKey = 960533338L;
    /**
     * Seed mixed into every register set-up below; the methods only read it, so assigning a new
     * value changes every later result and no call changes it.
     */
    public int seed = 504065;

    /**
     * x starts from mode ^ seed, so the same text gives a different digest for each mode. The
     * registers h, x and y carry from one character to the next, and y takes in the character
     * code, so each step depends on all characters read before it. Addition binds tighter than
     * xor, so the return value is (rotateLeft(h, 8) + y) ^ x.
     */
    public int digestString(String s, int mode) {
        int x = mode ^ seed;
        int reversed = Integer.reverse(x);
        int h = 960534329;
        int y = reversed ^ 0x39409739;
        // A null string is read as empty; with no characters the loop is skipped and the result
        // depends only on mode and seed.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            // n - 1 - k walks backward over the first n characters, not the last n: for "abc" the
            // steps read 'c', 'b', 'a', and in a 100-character string indexes 63 down to 0 are
            // read and the rest never count.
            char c = s.charAt(n - 1 - k);
            if (Integer.rotateRight(y, seed & 0x1f) == c) {
                Integer.reverse(h);
            } else {
                h -= (y + h) * 443 + (h ^ h);
            }
            x += Integer.highestOneBit(h) ^ x ^ h - h;
            int t = (x | x) ^ x & 0x172 ^ x + x ^ (x ^ x);
            h ^= Integer.bitCount(t) ^ x;
            y = t ^ (Integer.rotateLeft(h, c & 0x1f) ^ (t + c) * 335);
        }
        return Integer.rotateLeft(h, 8) + y ^ x;
    }

    /**
     * Builds a new map whose keys are prefix + original key + the lowercase hex of a mixed id,
     * with the original values turned into strings. The registers x and y carry over between
     * entries, so a key's suffix depends on every entry before it in the input's iteration order,
     * and the LinkedHashMap result keeps that order. When two built keys are equal, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int reversedBytes = Integer.reverseBytes(seed);
        int x = 960534262;
        int y = reversedBytes ^ 0x394096f6;
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map gives a new, empty, modifiable map, and a null prefix is read as the empty
        // string.
        if (input == null) {            return result;        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries get a
            // key and a value like any other entry.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // The key's String.hashCode chooses the rotation of y, and the loop below folds it in
            // twice.
            int z = Integer.rotateRight(y, kh & 0x1f);
            int r = 2;
            // Runs exactly twice: r is tested at 2 and at 1, and the test at 0 ends the loop.
            while (r-- > 0) {
                z += z + kh;
                y -= z ^ y;
            }
            x -= Integer.rotateLeft(z, seed & 0x1f) + z * x;
            int b = (Integer.lowestOneBit(y) ^ x) + seed * y;
            int r2 = 3;
            // With r2 = 3 this do-while runs three times, since --r2 yields 2, 1 and then 0.
            do {
                if ((x + b) * 831 != x)
                    y ^= b * kh;
                else
                    b = ((x | x) ^ x & 0xdd) - (b + y) * 367;
            } while (--r2 > 0);
            // Addition binds before xor, so the id is (rotateLeft(x, 19) + y) ^ b.
            int id = Integer.rotateLeft(x, 19) + y ^ b;
            // Integer.toHexString prints the id as unsigned hex with no leading zeros: -1 gives
            // "ffffffff" and 255 gives "ff", so prefix "p" and key "k" would become "pkff".
            String out = p + key + Integer.toHexString(id);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a new array of the first min(length, 32) values. Each value is multiplied by a
     * factor from 1 to 128 and divided by |h| + 1, where h is rebuilt for every element from seed
     * and x. A null array gives an empty array, and NaN or infinite values follow normal double
     * arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int x = 960534012;
        int h = bitCount ^ 0x394095fc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(values[i]);
            Integer.rotateRight(h, x & 0x1f);
            int r = 2;
            // Two passes; each one sets h from its own lowest set bit xored with x.
            while (r-- > 0)
                h = Integer.lowestOneBit(h) ^ x;
            if ((h + x) * 453 < h) {
                x = h ^ h ^ x;
                Integer.reverse(x);
            }
            h = Integer.lowestOneBit(seed) ^ x;
            // The 7-bit mask keeps the multiplier in 1..128. Casting h to double before Math.abs
            // keeps Integer.MIN_VALUE positive, so the divisor is at least 1. For example, a
            // masked value of 3 and h = -4 give values[i] * 4 / 5.
            out[i] = values[i] * (((x - h ^ Integer.rotateLeft(x, 31) ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs into a new int, with h, x and y carried across elements,
     * then selection-sorts those mixed values. The returned values are not the inputs, and the
     * input array is not written. The flag sets the order: descending when true, ascending when
     * false.
     */
    public int[] sortIntsDescending(int[] input, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960534207;
        int y = bitCount ^ 0x394096bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            // Four sample words are rebuilt for each element and folded into t in order; only
            // sample[2] contains v.
            int[] sample = new int[4];
            int v = input[i];
            int t = y - ((y ^ x) - (h + x) * 43);
            // t & 0x1f keeps the unsigned shift in 0..31.
            sample[0] = h >>> (t & 0x1f);
            sample[1] = x ^ h;
            sample[2] = h * v;
            sample[3] = seed ^ x;
            int j = 0;
            while (j < sample.length) {
                t += (x | x) ^ x & 0x64 ^ x - sample[j];
                j++;
            }
            if (Integer.rotateRight(t, t & 0x1f) != h)
                h = Integer.reverse(seed) ^ t;
            x = Integer.rotateLeft(t, h & 0x1f);
            int u = t + (t - seed);
            y = u ^ ((x | u) ^ x & 0x375) + Integer.rotateRight(h, v & 0x1f);
            // Addition binds before xor, so the stored value is (rotateLeft(x, 27) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 27) + y ^ h;
            i++;
        }
        // Selection sort: for each k it finds the extreme value in out[k..n-1] and swaps it into
        // slot k. Thirty-two values take 31 + 30 + ... + 1 = 496 comparisons. The strict
        // comparison keeps the first extreme it finds, and when best stays k the swap writes the
        // value back to its own slot.
        int k = 0;
        while (k < n) {
            int best = k;
            int t = k + 1;
            while (t < n) {
                if (descending ? out[t] > out[best] : out[t] < out[best])
                    best = t;
                t++;
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
            k++;
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to one output int, carrying h, x and y across elements, so
     * each output also depends on the inputs before it. After three rounds on h and y, the low two
     * bits of h - v pick one of three updates, and the output combines a rotation of x with y and
     * h.
     */
    public int[] transformInts(int[] input) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960534170;
        int y = reversedBytes ^ 0x3940969a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            int t = x + (h >>> (x & 0x1f));
            int sq = t * t;
            x = sq ^ (h ^ h) - (sq ^ sq);
            // With r = 3 this do-while runs for r = 3, 2 and 1, and r itself enters the update of
            // y.
            int r = 3;
            do {
                h ^= (y + h) * 803 - (Integer.reverseBytes(y) ^ x);
                y = ((h | r) ^ h & 0xb0) - (Integer.reverse(r) ^ h);
            } while (--r > 0);
            // Subtraction binds tighter than &, so sel is (h - v) & 3 in 0..3; 2 and 3 both take
            // the default branch.
            int sel = 3 & h - v;
            switch (sel) {
                case 0:
                    x = (y ^ Integer.lowestOneBit(x)) ^ x;
                    break;
                case 1:
                    h -= (y + h) * 611 ^ (v + h) * 39;
                    break;
                default:
                    x = (Integer.bitCount(v) ^ h) ^ x;
                    break;
            }
            y = (x | x) ^ x & 0x3af;
            // The stored value is (rotateLeft(x, 14) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 14) - y ^ h;
            i++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in reading order and returns them as an
     * array. Each character is added to the current chunk, and the chunk is then closed when the
     * low three bits of (rotateLeft(x, 20) + y) ^ h are zero. Joined, the chunks give back exactly
     * the characters read, no chunk is empty, and a null or empty string gives an empty array.
     */
    public String[] splitByHash(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960534003;
        int y = bitCount ^ 0x394095f3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int t = y << (x & 0x1f);
            // (x ^ c) & 3 chooses the branch from the low bits of x and the character code: case 1
            // changes h, case 2 changes x, and cases 0 and 3 change only t.
            switch ((x ^ c) & 3) {
                case 0:
                    t -= (t + h) * 775 - (Integer.lowestOneBit(x) ^ t);
                    break;
                case 1:
                    h ^= Integer.reverse(h) ^ t;
                    break;
                case 2:
                    x += seed ^ h;
                    break;
                default:
                    t ^= (x + t) * 595;
                    break;
            }
            int u = t - (t * t ^ Integer.rotateLeft(x, c & 0x1f));
            Integer.highestOneBit(x);
            // Two rounds folding seed and x into u; y then takes u and h.
            for (int r = 0; r < 2; r++) {
                u ^= (seed ^ u) - x * u;
            }
            y = u - u * h;
            x ^= seed * x;
            current.append(c);
            // Addition binds before xor; the split test reads only bits 0 to 2 of the mixed value.
            if (((Integer.rotateLeft(x, 20) + y ^ h) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Adds the last open chunk so no character is lost; an empty builder is skipped, so no
        // empty chunk is added.
        if (current.length() > 0)
            chunks.add(current.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    public int[] histogramTen(String input) {
        int h = seed;
        int x = Integer.reverse(h) ^ 0x394096e5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int t = x - x * x;
            int y = t ^ t + c;
            // Two rounds; the signed comparison of the masked y with r picks which of two
            // seed-based values is xored into y.
            for (int r = 0; r < 2; r++) {
                y ^= ((y | r) ^ y & 0x70) >= r
                        ? (Integer.reverseBytes(seed) ^ 0x394096e5) - (Integer.reverse(c) ^ y)
                        : (y + 960534245) * 91 ^ seed + 960534245;
            }
            int base = seed;
            // (y ^ seed) & 3 picks one of four updates: case 0 resets y, case 1 mixes y further,
            // and cases 2 and 3 change h, which later moves the bucket.
            switch ((y ^ base) & 3) {
                case 0:
                    y = h + 960534245;
                    break;
                case 1:
                    y ^= Integer.rotateLeft(y, 5) ^ seed * h;
                    break;
                case 2:
                    h -= base ^ y ^ y + h;
                    break;
                default:
                    h += ((y | c) ^ y & 0x2b4) - (h + y);
                    break;
            }
            Integer.highestOneBit(y);
            x = (c + 960534245) * 817;
            // Clearing the sign bit before % 10 gives a bucket in 0..9; a mixed value of -1
            // becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(960534245, 29) - x ^ h) & 0x7fffffff) % 10;
            out[bucket] = out[bucket] + ((x & 3) + 1);
            i++;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read in order, over four buckets with weights (y & 3) + 1
     * from 1 to 4. h, x and y carry over, so a character's bucket and weight depend on the
     * characters before it.
     */
    public int[] histogramFour(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960534301;
        int y = bitCount ^ 0x3940971d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int t = y + y * h;
            int u = t - (h - x ^ (Integer.reverse(t) ^ t));
            int w;
            // The first branch runs only when x * h, wrapped to 32 bits, equals the character
            // code; it then resets h from x and c.
            if (x * h == c) {
                h = x - c;
                w = seed * x;
            } else {
                w = ((h | c) ^ h & 0x348) - (h ^ x);
            }
            y = u - w;
            x = x & 0x3bf ^ (c | x) ^ (seed + y) * 229;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(x, 3) ^ h ^ y) & 0x7fffffff) % 4;
            out[bucket] = out[bucket] + ((y & 3) + 1);
            i++;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into x, y and h and packs the result into one long. Each
     * long enters as an int made by xoring its high and low halves.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960533354;
        int y = bitCount ^ 0x3940936a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[i];
            // v >>> 32 is applied before ^, and the cast keeps the low 32 bits: v =
            // 0x0000000100000002L gives 2 ^ 1 = 3.
            int c = (int) (v ^ v >>> 32);
            int t = y + (h - x);
            // t + x != x holds exactly when t is not 0 after wrapping; only then is h rebuilt from
            // u, otherwise t becomes h + h.
            if (t + x != x) {
                int u = h ^ x - x;
                h = (Integer.reverse(u) ^ u) - Integer.rotateLeft(u, x & 0x1f);
            } else
                t = h + h;
            y = t ^ (x - x ^ (x + x) * 747);
            x ^= y - c ^ h + y;
            i++;
        }
        // Packs 64 bits: the high half is (rotateLeft(x, 25) + y) ^ h and the low half is x.
        // Masking x with 0xffffffffL stops a negative x from sign-extending over the high half, so
        // a high part of 1 and x = -1 give 0x00000001FFFFFFFFL. A null or empty array packs the
        // starting registers, which depend only on seed.
        return (long) (Integer.rotateLeft(x, 25) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the total of the packed longs made for elements 0 through i,
     * so out[0] is the first packed value and each later slot adds one more. Long addition wraps
     * on overflow. h, x and y carry across elements, so each packed value depends on every earlier
     * input.
     */
    public long[] accumulateLongs(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960534157;
        int y = bitCount ^ 0x3940968d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = input[i];
            // v enters only here, through the subtraction into h.
            h -= h ^ y ^ v;
            y = y + ((y | y) ^ y & 0x3cc) ^ Integer.bitCount(seed);
            int base = seed;
            // Multiplication binds before &, so the branch is (h * seed) & 3, and 2 and 3 share
            // the default.
            switch (h * base & 3) {
                case 0:
                    h ^= h * y - (Integer.highestOneBit(y) ^ x);
                    break;
                case 1:
                    h += (x + h) * 187 ^ ((x | x) ^ x & 0x160);
                    break;
                default:
                    x -= Integer.reverse(base) ^ y ^ h - seed;
                    break;
            }
            for (int r = 0; r < 4; r++) {
                int t = (seed + x) * 111;
                int u = x + r;
                y = t ^ u - u * 403;
            }
            // Same packing as hashLongs: the high half is (rotateLeft(x, 18) - y) ^ h and the low
            // half is x without sign extension. The packed value is added to acc.
            acc += (long) (Integer.rotateLeft(x, 18) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over eleven buckets with weights
     * (y & 3) + 1. A signed comparison of rotated y with y chooses between resetting t from seed
     * and moving y, or moving x.
     */
    public int[] histogramEleven(String input) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533768;
        int y = reversedBytes ^ 0x39409508;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int base = seed;
            int t = h + (y - base + (Integer.highestOneBit(base) ^ y));
            if (Integer.rotateRight(y, seed & 0x1f) <= y) {
                t = seed * y;
                y ^= x + x;
            } else
                x ^= y + x;
            x += ((seed | y) ^ y & 0x114) + (t + c) * 779;
            int u = t - (Integer.reverse(x) ^ t);
            // y * y & 3 is (y * y) & 3, and each of the four values picks its own update of u or
            // x.
            switch (y * y & 3) {
                case 0:
                    u -= ((x | c) ^ x & 0x32a) - (Integer.reverse(c) ^ y);
                    break;
                case 1:
                    x = seed ^ y;
                    break;
                case 2:
                    // Unsigned shift of x by its own low five bits, so a negative x becomes
                    // non-negative unless the shift is 0.
                    x >>>= x & 0x1f;
                    break;
                default:
                    x ^= y * x;
                    break;
            }
            h = u - (Integer.highestOneBit(seed) ^ x);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(x, 30) + y ^ h) & 0x7fffffff) % 11;
            out[bucket] = out[bucket] + ((y & 3) + 1);
            i++;
        }
        return out;
    }

    /**
     * Gives one mixed int per input for the first 32 entries, with h, x and y carried across
     * elements. h + y differs from y exactly when h is not 0, so a non-zero h is rebuilt from
     * itself and y, while h = 0 folds v into y.
     */
    public int[] mixInts(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960534131;
        int y = bitCount ^ 0x39409673;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            if (h + y != y) {
                Integer.rotateRight(x, x & 0x1f);
                h = (h + h) * 319 ^ Integer.rotateRight(y, y & 0x1f);
            } else
                y = (y + v) * 755 ^ h - v;
            // Four passes; x is set to h - y on each pass, so afterwards it holds h minus the y
            // from before the last pass.
            int r = 4;
            do {
                x = h - y;
                y -= ((seed | h) ^ h & 0x10) - Integer.rotateLeft(h, y & 0x1f);
            } while (--r > 0);
            int t = y - (Integer.rotateLeft(x, h & 0x1f) ^ y - x);
            h += t ^ t;
            y = t ^ t + t + ((v | h) ^ h & 0x1eb);
            // The stored value is (rotateLeft(x, 30) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 30) - y ^ h;
            i++;
        }
        return out;
    }

    /**
     * Looks for a position among the first 32 values whose mixed value equals target. It returns
     * the last such index, or -1 when nothing matches or the array is null or empty. Mixing starts
     * from seed ^ target and carries across positions, so whether index i matches depends on
     * target and on values[0..i]. The loop never stops early, so a later match replaces an earlier
     * one.
     */
    public int indexOfHash(int[] values, int target) {
        int x = seed ^ target;
        int reversedBytes = Integer.reverseBytes(x);
        int h = 960533443;
        int y = reversedBytes ^ 0x394093c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int i = 0;
        while (i < n) {
            int v = values[i];
            int t = y - (y + y);
            int u = h ^ h * t + (h ^ h);
            int w = x + t;
            int z = t ^ w - w;
            h = u - ((Integer.reverseBytes(z) ^ u) + (z + z) * 517);
            y = z ^ ((h | z) ^ h & 0x91) + (z << (z & 0x1f));
            int r = 4;
            int r2 = 4;
            // Four passes, each choosing between two updates of y by comparing y - seed with h.
            while (r2-- > 0) {
                if (y - seed == h)
                    y -= x + y;
                else
                    y += x + y - y * h;
            }
            // r starts at 4, so this do-while runs four times; v enters only through the
            // arithmetic shift of h.
            do {
                h += (Integer.bitCount(x) ^ x) - (h >> (v & 0x1f));
                x += Integer.rotateLeft(y, seed & 0x1f);
            } while (--r > 0);
            // Addition binds before xor: the test is (rotateLeft(h, 22) + y) ^ x == target.
            if ((Integer.rotateLeft(h, 22) + y ^ x) == target)
                found = i;
            i++;
        }
        return found;
    }

    /**
     * Mixes one int with seed in a fixed series of steps with no loop. The shift sh, the low five
     * bits of value, sets both the rotation in the switch and the unsigned shift in t.
     */
    public int mixBits(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int h = 960533789;
        int y = bitCount ^ 0x3940951d;
        int sh = value & 0x1f;
        // The switch value is masked to 0..3, so one of the four numbered cases runs.
        switch (Integer.rotateLeft(x, sh) & 3) {
            case 0:
                y -= (x ^ x) - (Integer.bitCount(value) ^ x);
                break;
            case 1:
                h = 0x3940951d ^ (Integer.rotateLeft(960533789, 29) ^ 960533789 >>> (y & 0x1f));
                break;
            case 2:
                y ^= x + y;
                break;
            case 3:
                y ^= (y | value) ^ y & 0x158 ^ (x ^ y);
                break;
            default:
                h = (960533789 + y) * 327;
                break;
        }
        // x + h > h is a signed test on the wrapped sum, so its outcome depends on overflow as
        // well as the sign of x. It chooses between a sum that mixes value, x, h and seed, and the
        // product h * value.
        int t = (x + h > h ? y + ((value + x) * 19 - (x ^ h)) - (seed ^ h) : h * value) + (h >>> sh);
        int u = Integer.rotateLeft(h, t & 0x1f) + (x ^ t);
        // + and - bind before ^, so the result is (u - (rotated h + mask term)) ^ (rotateLeft(h,
        // 4) - t).
        return u - (Integer.rotateLeft(h, u & 0x1f) + ((seed | u) ^ u & 0x23c)) ^ Integer.rotateLeft(h, 4) - t;
    }

    /**
     * Same key layout as prefixMapKeys, with prefix + key + hex id, values turned into strings,
     * and a LinkedHashMap in input order. Here each entry updates x, h and y from the key's
     * String.hashCode and the registers left by earlier entries, so a key's id depends on where it
     * falls in the iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960534215;
        int y = bitCount ^ 0x394096c7;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {            return result;        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int base = seed;
            int t = x + (h - y - (h - base));
            // The left shift is by seed's low five bits, so the shift amount is the same for every
            // entry; kh enters through y * kh.
            x = t - (t << (base & 0x1f) ^ y * kh);
            h = (h ^ h + h) + (base + x);
            y -= (kh | h) ^ h & 0x370;
            // The id is rotateLeft(x, 16) ^ h ^ y, printed as unsigned lowercase hex.
            String out = p + key + Integer.toHexString(Integer.rotateLeft(x, 16) ^ h ^ y);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads the first 32 ints over six buckets keyed 0..5 in a TreeMap, so the result lists
     * buckets in ascending order and only buckets that received a value appear. Each list keeps
     * input order and stores v ^ y, the input xored with the register value computed for it, not
     * the input itself.
     */
    public Map<Integer, List<Integer>> groupIntsSix(int[] input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960533954;
        int y = reversed ^ 0x394095c2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int v = input[i];
            int t = y - (h - seed);
            h += (Integer.lowestOneBit(x) ^ x) + (t >> (t & 0x1f));
            int r = 2;
            // Two passes at r = 2 and 1; the first branch runs only when h is 0, since h ^ h is
            // always 0.
            do {
                if ((h ^ h) == h)
                    t = h + v ^ h - seed;
                else
                    x ^= h - r - Integer.rotateLeft(t, h & 0x1f);
            } while (--r > 0);
            y = t - v + ((h | t) ^ h & 0x5e);
            // Clearing the sign bit before % 6 keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(x, 13) - y ^ h) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
            i++;
        }
        return map;
    }

    /**
     * One-shot mix of value and seed: two rounds update h and x, t and u follow, and the last
     * expression combines them. In the return, t ^ u << sh is t ^ (u << sh), and the part after
     * the middle xor is (u << (h & 0x1f)) - (u >>> sh).
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int h = 960533365;
        int y = bitCount ^ 0x39409375;
        int r = 2;
        // Two rounds; the first rotation amount depends only on seed and the second on x.
        while (r-- > 0) {
            h += Integer.rotateRight(h, seed & 0x1f) - ((x | y) ^ x & 0x2a3);
            x -= Integer.rotateLeft(y, x & 0x1f);
        }
        int t = y - (Integer.highestOneBit(h) ^ x);
        int sh = value & 0x1f;
        int u = x + (Integer.rotateLeft(t, sh) - seed * t);
        return Integer.rotateLeft(h - (value ^ h), 4) + (t ^ u << sh) ^ (u << (h & 0x1f)) - (u >>> sh);
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks, so the chunks hold
     * reversed text; if "abc" formed a single chunk it would read "cba". A chunk closes after a
     * character when bit 1 of (rotateLeft(x, 18) - y) ^ h is clear. The open tail is added only if
     * it is non-empty, so no chunk is empty and together the chunks spell out the reversed prefix.
     */
    public List<String> splitByMask(String input) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960534093;
        int y = reversedBytes ^ 0x3940964d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int t = (x ^ c) - (x ^ Integer.bitCount(x));
            h -= (seed + t) * 163 - (h - y);
            int rotated = Integer.rotateRight(t, t & 0x1f);
            int u = h << (h & 0x1f);
            x = t + (rotated ^ u);
            int w = h << (c & 0x1f);
            y = w + (u - ((h | w) ^ h & 0x30c));
            int r = 3;
            // Three rounds, with r at 2, 1 and 0 in the body, passing bits between h and x.
            while (r-- > 0) {
                h ^= Integer.rotateLeft(y, h & 0x1f) ^ (Integer.reverseBytes(x) ^ x);
                x -= (Integer.bitCount(h) ^ h) - (seed + y) * 749;
            }
            current.append(c);
            if (((Integer.rotateLeft(x, 18) - y ^ h) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        if (current.length() > 0)
            chunks.add(current.toString());
        return chunks;
    }

    /**
     * Builds one mixed int per input for the first 32 entries, then insertion-sorts them in the
     * direction the flag sets. The sort is stable, because the strict comparisons never move a
     * value past an equal one.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533969;
        int y = reversedBytes ^ 0x394095d1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            int r = 2;
            // sh is set inside the do-while, which runs at least once, so it has a value by the
            // rotate test after the loop; that test uses the sh from the second pass.
            int sh;
            do {
                sh = h & 0x1f;
                if (Integer.rotateRight(h, sh) > 16)
                    x -= Integer.rotateLeft(y, x & 0x1f);
                else
                    x = x - h + (x - seed);
            } while (--r > 0);
            if (Integer.rotateLeft(x, sh) == 17) {
                y = (h + x) * 825 - (seed ^ x);
                h = y ^ y;
            } else
                Integer.rotateRight(y, x & 0x1f);
            int t = h ^ (h << (seed & 0x1f) ^ ((h | y) ^ h & 0x1b4));
            int rotated = Integer.rotateLeft(y, v & 0x1f);
            // v enters only through the rotation of y and the update of h below.
            x = (rotated + y) * 439 ^ (rotated + t) * 679;
            h = t ^ v * t - (y ^ y);
            out[i] = Integer.rotateLeft(x, 31) - y ^ h;
            i++;
        }
        int k = 1;
        while (k < n) {
            int key = out[k];
            int t = k - 1;
            // Moves larger values (ascending) or smaller values (descending) one slot right until
            // key's place is found. t can reach -1, and out[t + 1] then writes slot 0. Ascending
            // [3, 1]: key 1, 3 moves to slot 1 and key lands in slot 0, giving [1, 3].
            while (t >= 0 && (descending ? out[t] < key : out[t] > key)) {
                out[t + 1] = out[t];
                t--;
            }
            out[t + 1] = key;
            k++;
        }
        return out;
    }

    /**
     * Folds the first 32 longs in order. Each long enters only through its xored halves in the
     * update of x, and h is reset each step to x arithmetically shifted by the old h's low five
     * bits.
     */
    public long digestLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960533412;
        int y = reversed ^ 0x394093a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[i];
            int sh = h & 0x1f;
            int t = (h + y) * 251 + Integer.rotateRight(y, sh);
            int u = t - t + (seed ^ x) ^ t;
            // Arithmetic shift: a negative x keeps its sign bits, so h stays negative.
            h = x >> sh;
            int w = x - (Integer.rotateLeft(h, x & 0x1f) ^ (x + u) * 261);
            int z = u ^ (u + h) * 591;
            x = w ^ w + z ^ (int) (v ^ v >>> 32);
            Integer.bitCount(seed);
            Integer.rotateRight(x, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                z ^= (seed | x) ^ x & 5;
            }
            y = z ^ z << (seed & 0x1f);
            i++;
        }
        // Packs (rotateLeft(x, 30) ^ h ^ y) into the high half and x, unsigned, into the low half.
        return (long) (Integer.rotateLeft(x, 30) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read in order, into chunks. A chunk closes after a character
     * when the low three bits of (rotateLeft(960534282, 14) + x) ^ h are zero. x is set to seed *
     * 960534282 before the test each time, so the split points move only through h, which carries
     * the character history.
     */
    public List<String> splitForward(String input) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x3940970a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            Integer.lowestOneBit(h);
            for (int r = 0; r < 2; r++) {
                x ^= Integer.bitCount(h) ^ h ^ x >> 10;
            }
            int t;
            // Signed shift of h by seed's low five bits compared with the constant. The first
            // branch takes c into t at once; the second mixes h with x, and c joins on the next
            // line.
            if (h >> (seed & 0x1f) <= 960534282)
                t = h - (960534282 - c);
            else
                t = (h ^ x) + Integer.rotateLeft(h, 10);
            int u = t + (x + 960534282 ^ (Integer.lowestOneBit(c) ^ t));
            x = seed * 960534282;
            h = u + ((x >>> (c & 0x1f)) - Integer.rotateRight(u, x & 0x1f));
            current.append(c);
            if (((Integer.rotateLeft(960534282, 14) + x ^ h) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Adds the open tail only if it holds characters.
        if (current.length() > 0)
            chunks.add(current.toString());
        return chunks;
    }

    /**
     * Spreads the first 32 ints, read from last to first, over sixteen buckets in a TreeMap. Each
     * list stores v ^ y in that reversed order, so within a bucket later inputs come first.
     */
    public Map<Integer, List<Integer>> groupIntsSixteen(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960533360;
        int y = bitCount ^ 0x39409370;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int v = input[n - 1 - i];
            x -= Integer.rotateRight(x, y & 0x1f);
            int t = Integer.lowestOneBit(y + (seed * h ^ y + x)) ^ h;
            int sh = x & 0x1f;
            y = t - (x + t) * 463 - (Integer.rotateLeft(x, sh) + (h - h));
            // The branch uses the popcount of v xored with h, and 2 and 3 share the default.
            switch ((Integer.bitCount(v) ^ h) & 3) {
                case 0:
                    h ^= y * y;
                    break;
                case 1:
                    x += Integer.rotateRight(h, sh) + (x - seed);
                    break;
                default:
                    h ^= Integer.rotateRight(x, seed & 0x1f) - (y << (seed & 0x1f));
                    break;
            }
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(x, 5) ^ h ^ y) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
            i++;
        }
        return map;
    }

    /**
     * Mixes one int with seed: two conditional passes on x and h, then two on w, then a final xor.
     * r and r2 both start at 2, so the do-while and the later while each run twice.
     */
    public int twistInt(int value) {
        int x = value ^ seed;
        int h = Integer.bitCount(x) ^ 0x39409479;
        int r = 2;
        int r2 = 2;
        do {
            int base = seed;
            if ((h ^ base) > x)
                x ^= (960533625 >>> (base & 0x1f)) - (h - 960533625);
            else
                h -= h * x;
        } while (--r2 > 0);
        int t = x ^ (x ^ 0x39409479) + Integer.rotateLeft(960533625, 25);
        int u = h ^ h;
        int w = t + u - (0x39409479 ^ h);
        while (r-- > 0) {
            if (h - w < 960533625)
                w ^= Integer.rotateLeft(960533625, seed & 0x1f) + u;
            else
                w += h + h;
        }
        // Addition binds before xor, so the result is w ^ (rotateLeft(960533625, 21) + h).
        return w ^ Integer.rotateLeft(960533625, 21) + h;
    }

    /**
     * Folds the first 32 longs from the last back to the first, so [a, b] and [b, a] are fed in
     * opposite orders.
     */
    public long foldLongsBackward(long[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960533431;
        int y = bitCount ^ 0x394093b7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[n - 1 - i];
            int c = (int) (v ^ v >>> 32);
            int t = y ^ (x ^ h);
            // x - x is 0, so the first branch runs when x is zero or positive.
            if (x - x <= x)
                x ^= Integer.rotateRight(h, t & 0x1f) ^ ((x | x) ^ x & 0x2ad);
            else
                h ^= seed * h + x;
            y = t - ((t >>> (c & 0x1f)) - (h + h) * 797);
            int u = h - ((y >>> (x & 0x1f)) + (x - x));
            h = (u + y) * 535 + Integer.rotateRight(u, u & 0x1f);
            int w = x + x;
            Integer.reverse(seed);
            // Three rounds folding the popcount of h, y and seed * x into y.
            for (int r = 0; r < 3; r++) {
                y ^= (Integer.bitCount(h) ^ y) + seed * x;
            }
            x ^= Integer.rotateRight(y, seed & 0x1f) + w;
            i++;
        }
        // Packs (rotateLeft(x, 20) ^ h ^ y) into the high half and x, unsigned, into the low half.
        return (long) (Integer.rotateLeft(x, 20) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 inputs with seed and carried state, then selection-sorts the
     * mixed values in the chosen direction, in the same way as sortIntsDescending.
     */
    public int[] sortScrambledInts(int[] input, boolean descending) {
        int h = seed;
        int x = 0x39409417 ^ Integer.bitCount(h);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            int t = h - x;
            // + binds before &, so the case is (x + v) & 3.
            switch (x + v & 3) {
                case 0:
                    x += t + x;
                    break;
                case 1:
                    t = Integer.rotateLeft(h, v & 0x1f);
                    break;
                case 2:
                    h -= v * h - ((t | h) ^ t & 0x269);
                    break;
                case 3:
                    h ^= (t ^ h) - seed * t;
                    break;
                default:
                    x -= (t | h) ^ t & 0x197;
                    break;
            }
            h -= Integer.lowestOneBit(t) ^ t;
            int u = seed * h ^ t;
            x ^= x;
            // Addition binds before xor: (rotateLeft(u, 30) + x) ^ h.
            out[i] = Integer.rotateLeft(u, 30) + x ^ h;
            i++;
        }
        int k = 0;
        while (k < n) {
            int best = k;
            int t = k + 1;
            while (t < n) {
                if (descending ? out[t] > out[best] : out[t] < out[best])
                    best = t;
                t++;
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
            k++;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. The two ints enter through their xor, and first
     * also sets the rotation of the constant on the next line. Three passes then fold seed into u
     * and w.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3940973c;
        int t = x - Integer.rotateRight(960534332, first & 0x1f);
        int u = t + (Integer.reverse(960534332) ^ t);
        int w = y + x * y - (seed + 960534332);
        for (int r = 0; r < 3; r++) {
            int base = seed;
            u ^= (0x3940973c | base) ^ 0x130;
            w ^= base + u;
        }
        // Addition binds before xor: (rotateLeft(960534332, 20) + w) ^ u.
        return Integer.rotateLeft(960534332, 20) + w ^ u;
    }

    /**
     * Digests up to 16 rows, reading each row's first 16 cells from right to left. Null rows are
     * skipped and leave the registers untouched, and a row's own length caps only that row. The
     * result packs (rotateLeft(x, 22) ^ h ^ y) above an unsigned x.
     */
    public long hashMatrix(int[][] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533914;
        int y = reversedBytes ^ 0x3940959a;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = values[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                int j = 0;
                while (j < m) {
                    // m - 1 - j reads the kept cells backward: row {1, 2, 3} feeds 3, 2, 1, and a
                    // 20-cell row feeds cells 15 down to 0.
                    int v = values[i][m - 1 - j];
                    h ^= y * y;
                    y = y - (h * x - (x - h)) + (seed * h - (x + h));
                    int t = x ^ (x ^ y);
                    x = t ^ h - v + ((v | t) ^ t & 0x1a5);
                    j++;
                }
            }
            i++;
        }
        return (long) (Integer.rotateLeft(x, 22) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Gives one mixed int per input for the first 32 entries, carrying h, x and y. v enters only
     * through case 1 of the switch, where the popcount of v is xored into t. The output is
     * (rotateLeft(x, 15) - y) ^ h.
     */
    public int[] blendInts(int[] input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960534278;
        int y = reversed ^ 0x39409706;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            y += (y | h) ^ y & 0xbc;
            int base = seed;
            int t = x + ((h | base) ^ h & 0xad) - (Integer.rotateRight(h, base & 0x1f) + h);
            switch (t + t & 3) {
                case 0:
                    y ^= y * y;
                    break;
                case 1:
                    t ^= Integer.bitCount(v);
                    break;
                case 2: {
                    int sum = h + y;
                    y += sum * 909 + sum;
                    break;
                }
                case 3:
                    y = (Integer.reverseBytes(h) ^ y) - (y + t);
                    break;
                default:
                    h ^= t - t;
                    break;
            }
            // u depends on t, h and seed, and its low five bits set the rotation of h.
            int u = t - (h - seed);
            x = u + Integer.rotateLeft(h, u & 0x1f);
            h = h & 0x2da ^ (h | y);
            out[i] = Integer.rotateLeft(x, 15) - y ^ h;
            i++;
        }
        return out;
    }

    /**
     * One-shot mix of two ints and seed. The switch uses the low two bits of (t + 960533451) *
     * 565; 2 and 3 share the default, which sets t from seed alone.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x394093cb;
        int t = y + (first * y ^ 960533451 + x);
        int u = Integer.rotateRight(960533451, x & 0x1f) ^ x * t;
        switch ((t + 960533451) * 565 & 3) {
            case 0:
                u += Integer.highestOneBit(seed) ^ t ^ Integer.rotateLeft(u, seed & 0x1f);
                break;
            case 1:
                t += u * u + ((seed | 0x394093cb) ^ 0x102);
                break;
            default:
                t = 0x394093cb ^ Integer.reverseBytes(seed);
                break;
        }
        int w = ((u | u) ^ u & 0x3c6) - (u & 0x361 ^ (u | t));
        // The result is the rotated constant xored with w and t.
        return Integer.rotateLeft(960533451, 16) ^ w ^ t;
    }

    /**
     * Folds the first 32 longs in order. A rotation of y by h's low bits picks one of four
     * register updates before the long's xored halves are folded into h.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960533449;
        int y = bitCount ^ 0x394093c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[i];
            switch (Integer.rotateRight(y, h & 0x1f) & 3) {
                case 0:
                    x += y + h - x * x;
                    break;
                case 1:
                    y += h + y ^ seed + x;
                    break;
                case 2:
                    h += (x >>> (y & 0x1f)) + x * y;
                    break;
                default:
                    x += x + h;
                    break;
            }
            int t = x - ((y + y) * 469 ^ (Integer.reverse(y) ^ x));
            int base = seed;
            y -= (y >>> (base & 0x1f)) - (y - base);
            h ^= (int) (v ^ v >>> 32);
            x = t + (y * t ^ h + t);
            i++;
        }
        // Packs ((rotateLeft(x, 7) - y) ^ h) into the high half and x, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 7) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read backward, into chunks. A chunk closes when bits 0 and 2
     * of (rotateLeft(x, 9) - y) ^ h are both clear; the mask 5 ignores bit 1.
     */
    public List<String> splitBackward(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960533585;
        int y = reversed ^ 0x39409451;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int r = 4;
            while (r-- > 0) {
                // x - r == x holds only when r is 0, so of the four passes r = 3, 2 and 1 rebuild
                // y and only the last, with r = 0, changes x.
                if (x - r == x)
                    x += (h << (seed & 0x1f)) + y * h;
                else
                    y = Integer.rotateRight(h, r & 0x1f) - (y ^ seed);
            }
            int t = y + (x - h ^ ((y | y) ^ y & 0xc7));
            // The character enters through the left shift of t by c's low five bits.
            y = t ^ ((h | h) ^ h & 0x12) + (t << (c & 0x1f));
            h ^= Integer.bitCount(y) ^ x ^ x * x;
            current.append(c);
            if (((Integer.rotateLeft(x, 9) - y ^ h) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        if (current.length() > 0)
            chunks.add(current.toString());
        return chunks;
    }

    /**
     * Counts keys built from each of the first 32 strings: the trimmed string (empty for null)
     * followed by the hex of a five-bit mix value, from "0" to "1f". h carries across elements, so
     * the same string can be counted under different keys. A new key starts at 1, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> tallyHashed(String[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533605;
        int y = reversedBytes ^ 0x39409465;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = values[i];
            // A null element hashes as 0 and trims to "".
            int hash = s == null ? 0 : s.hashCode();
            int r = 3;
            while (r-- > 0) {
                if (y - y > 26)
                    x ^= (h + y) * 737 ^ x - x;
                else
                    x += Integer.rotateLeft(h, r & 0x1f) + (seed + x) * 339;
            }
            Integer.rotateRight(x, seed & 0x1f);
            x = (hash + h) * 421;
            y = seed * h;
            // Trimming applies only to the key text; the hash above is of the untrimmed string, so
            // " a" and "a" share text but can get different suffixes.
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 13) + y ^ h) & 0x1f);
            Integer v = counts.get(key);
            counts.put(key, v == null ? 1 : v + 1);
            i++;
        }
        return counts;
    }

    /**
     * Mixes each of the first 32 inputs with carried h, x and y, then selection-sorts the mixed
     * values in the chosen direction, in the same way as sortIntsDescending.
     */
    public int[] sortBlendedInts(int[] input, boolean descending) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960534145;
        int y = reversedBytes ^ 0x39409681;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            int t = x ^ (Integer.reverse(seed) ^ x);
            int r = 2;
            while (r-- > 0) {
                int base = seed;
                // y * seed == y compares wrapped products, so the branch depends on y and seed
                // together.
                if (y * base == y)
                    t += (Integer.reverseBytes(base) ^ y) - (Integer.highestOneBit(h) ^ h);
                else
                    h ^= Integer.highestOneBit(t) ^ y;
            }
            int u = y - (y - v);
            x = t + (t - v ^ (t ^ h));
            y = u + (h ^ u) ^ ((h | x) ^ h & 0x50);
            // Addition binds before xor: (rotateLeft(x, 12) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 12) + y ^ h;
            i++;
        }
        int k = 0;
        while (k < n) {
            int best = k;
            int t = k + 1;
            while (t < n) {
                if (descending ? out[t] > out[best] : out[t] < out[best])
                    best = t;
                t++;
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
            k++;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, xored with a mix value. Each
     * side is |argument| + (low byte of a mixed value) + 1, worked out in long, so
     * |Integer.MIN_VALUE| is 2147483648 and both sides are at least 1.
     */
    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x394094b2;
        int r = 2;
        do {
            if (((x | x) ^ x & 0x3a2) < x)
                y ^= (x | y) ^ x & 0x3cd;
            else
                x -= x << (seed & 0x1f);
        } while (--r > 0);
        int t = y + (y - 960533682) ^ (Integer.lowestOneBit(x) ^ 0x394094b2) - Integer.rotateRight(x, 18);
        Integer.rotateRight(t, first & 0x1f);
        for (int k = 0; k < 2; k++) {
            // Squares x twice, so x becomes its fourth power wrapped to 32 bits.
            x *= x;
        }
        int u = 960533682 - (Integer.highestOneBit(960533682) ^ x);
        // x & 0xff adds 0..255; first = -5 with x & 0xff = 2 gives left = 5 + 2 + 1 = 8.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with left 12, right 8: prev 12, left 8, right 4; prev 8, left 4, right 0; prev
            // 4, left 0, so the return uses gcd 4. Each remainder is smaller than the one before,
            // so the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix x ^ (rotateLeft(u, 26) - t) is sign-extended to long before the xor,
                // so a negative mix sets the upper 32 bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(u, 26) - t);
            }
            right = prev % left;
        }
    }

    /**
     * Folds the first 32 longs from last to first. Each long's xored halves are multiplied by h
     * and added into h's update, then a rotated h picks one of three further updates.
     */
    public long mixLongsBackward(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960534134;
        int y = reversed ^ 0x39409676;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[n - 1 - i];
            int t = x + (x + y);
            x = t + ((t | y) ^ t & 8 ^ (Integer.reverse(y) ^ y));
            // The cast applies before the multiplication, so the folded int, not the long, is
            // multiplied by h.
            h ^= ((x | h) ^ x & 0xc2) + (int) (v ^ v >>> 32) * h;
            y = y + (Integer.reverseBytes(x) ^ y) ^ x >> (h & 0x1f);
            // The rotated h is masked to 0..3, and 2 and 3 share the default.
            switch (Integer.rotateLeft(h, seed & 0x1f) & 3) {
                case 0:
                    y -= h + x;
                    break;
                case 1:
                    x = Integer.rotateLeft(y, x & 0x1f);
                    break;
                default:
                    x ^= h >> (seed & 0x1f);
                    break;
            }
            i++;
        }
        return (long) (Integer.rotateLeft(x, 15) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes value through mixInt on a new HashMixer6, then mixes that result with seed. The
     * branch on x + h >= 26 is a signed test and chooses between a rotation of x and an arithmetic
     * shift of t.
     */
    public int scrambleViaMixer(int value) {
        int mixed = new HashMixer6().mixInt(value);
        int y = Integer.reverse(seed ^ mixed) ^ 0x39409620;
        int x = 960534048 + mixed;
        int t = y - (Integer.reverse(mixed) ^ x ^ 0x5b82e1c0);
        int h = seed;
        int rotated;
        int u;
        if (x + h >= 26) {
            rotated = Integer.rotateLeft(x, h & 0x1f);
            u = t + 960534048;
        } else {
            rotated = t >> (h & 0x1f);
            u = t + x;
        }
        int w = 960534048 - (rotated + u);
        // + and - bind before ^, so the result is (rotateLeft(w, 25) - (t - mask term)) ^ x.
        return Integer.rotateLeft(w, 25) - (t - ((mixed | w) ^ w & 0x76)) ^ x;
    }

    /**
     * Straight-line combine of two ints and seed; first appears again, bit-reversed, in the final
     * xor.
     */
    public int blendBits(int first, int second) {
        int x = second ^ first ^ seed;
        int y = (Integer.bitCount(x) ^ 0x39409594) + (((0x39409594 | first) ^ 0x184) - (960533908 + x) * 617);
        int t = y ^ (y ^ x);
        return Integer.reverse(first) ^ x ^ Integer.rotateLeft(960533908, 12) ^ (t ^ ((t | x) ^ t & 0x1cd));
    }

    /**
     * Folds the first 32 longs from last to first. Each long's xored halves, c, set shift amounts
     * and enter the four rounds on u, and h is reset to seed * y at the end of each step.
     */
    public long scrambleLongsBackward(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960533499;
        int y = reversed ^ 0x394093fb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[n - 1 - i];
            int c = (int) (v ^ v >>> 32);
            int shY = y & 0x1f;
            int t = h - ((x | c) ^ x & 0xe ^ Integer.rotateRight(h, shY));
            int shC = c & 0x1f;
            int u = t - ((y >> shC) - Integer.rotateLeft(x, shC));
            int w = x ^ seed * u + (u << (u & 0x1f));
            int r = 4;
            // Four rounds, with r at 3, 2, 1 and 0 in the body.
            while (r-- > 0) {
                int z = u - (((w | c) ^ w & 0x3c3) + (y >>> shY));
                u = z - (Integer.rotateLeft(z, seed & 0x1f) - (z - y));
            }
            x = w ^ Integer.lowestOneBit(u);
            h = seed * y;
            i++;
        }
        // Packs ((rotateLeft(x, 16) + y) ^ h) into the high half and x, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 16) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses the same matrix walk as hashMatrix: at most 16 rows, each row's first 16 cells read
     * right to left, and null rows skipped. Each cell is added straight into x after four rounds
     * on x that depend on h, t and y.
     */
    public long digestMatrix(int[][] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533753;
        int y = reversedBytes ^ 0x394094f9;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = values[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                int j = 0;
                while (j < m) {
                    int v = values[i][m - 1 - j];
                    int t = h - (Integer.bitCount(h) ^ h);
                    int k = 0;
                    while (k < 4) {
                        // Each round compares (t + x) * 123 with k as signed ints and adds one of
                        // two values built from t and y.
                        x += (t + x) * 123 <= k ? Integer.highestOneBit(t) ^ t : (y | t) ^ y & 0x1b4;
                        k++;
                    }
                    x += v;
                    int u = t ^ (Integer.rotateLeft(x, seed & 0x1f) ^ t - t);
                    h = x - u ^ (Integer.highestOneBit(y) ^ u) ^ v;
                    j++;
                }
            }
            i++;
        }
        return (long) (Integer.rotateLeft(x, 14) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read in order, over six buckets. Each character becomes v,
     * which is x shifted right without sign by the character's low five bits. The weight, (me & 3)
     * + 1, is from 1 to 4, and x and h carry over.
     */
    public int[] histogramSix(String input) {
        int h = seed;
        Integer.bitCount(h);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        int x = 960533870;
        int i = 0;
        while (i < n) {
            int v = x >>> (s.charAt(i) & 0x1f);
            int t = h - (h - x);
            int u;
            if (t >> 1 >= 1)
                u = t - ((v ^ x) - (x - v));
            else
                u = x - v - (t ^ x);
            h = u ^ x - u;
            int r = 2;
            // Two rounds feeding v into both x and h.
            while (r-- > 0) {
                x += (h >>> (h & 0x1f)) + x * v;
                h = (Integer.bitCount(x) ^ h) - h * v;
            }
            x -= Integer.rotateRight(v, v & 0x1f) + (h - v);
            int me = v ^ (x + v) * 305;
            // Clearing the sign bit before % 6 keeps the bucket in 0..5.
            int mo = ((Integer.rotateLeft(x, 22) ^ h ^ me) & 0x7fffffff) % 6;
            out[mo] = out[mo] + ((me & 3) + 1);
            i++;
        }
        return out;
    }

    /**
     * Same key layout as prefixMapKeys: prefix + key + lowercase hex id, values turned into
     * strings, and a LinkedHashMap in input order. x, y and h carry across entries, and the key's
     * hashCode enters through its popcount and through y.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 960533435;
        int y = reversed ^ 0x394093bb;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {            return result;        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            x ^= (h << (h & 0x1f)) + (Integer.bitCount(kh) ^ h);
            int t = y ^ y - y;
            // A signed test on the wrapped (x + x) * 841; when it holds, x is squared and xored
            // with itself before h is rebuilt.
            if ((x + x) * 841 < h)
                x = x * x ^ x;
            h = (seed + t) * 833 ^ (x + x) * 391;
            y = t - (x - kh);
            int id = Integer.rotateLeft(x, 13) + y ^ h;
            String out = p + key + Integer.toHexString(id);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one output character for each of the first 64 input characters, so the result
     * length is min(length, 64). Each output is a six-bit value plus 32, which gives codes 32 to
     * 95, from a space for 0 to '_' for 63. The input character reaches later outputs through the
     * default branch and the update of h.
     */
    public String renderPrintable(String input) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533879;
        int y = reversedBytes ^ 0x39409577;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder outBuilder = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // & binds before ^, so the branch comes from the low two bits of (h | y) ^ (h &
            // 0x22d).
            switch (((h | y) ^ h & 0x22d) & 3) {
                case 0:
                    h = (h ^ y) - (y << (seed & 0x1f));
                    break;
                case 1:
                    x += y >>> (y & 0x1f);
                    break;
                case 2:
                    x ^= Integer.rotateLeft(h, x & 0x1f);
                    break;
                default:
                    x -= x * y + ((y | c) ^ y & 0x2db);
                    break;
            }
            // Three rounds, each rebuilding t from the latest x.
            for (int r = 0; r < 3; r++) {
                int t = x + (h - seed);
                x = t + ((Integer.highestOneBit(t) ^ y) + (h ^ t));
            }
            int u = h ^ ((x | y) ^ x & 0x11d);
            x += x ^ u ^ u - seed;
            h = u ^ (c ^ u);
            outBuilder.append((char) (((Integer.rotateLeft(x, 27) ^ h ^ y) & 0x3f) + 32));
            i++;
        }
        return outBuilder.toString();
    }

    /**
     * Uses the matrix walk of hashMatrix. For each cell, x, y and h are mixed with the cell value,
     * then four passes set y from seed and h.
     */
    public long foldMatrix(int[][] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 960533526;
        int y = bitCount ^ 0x39409416;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = values[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                int j = 0;
                while (j < m) {
                    int v = values[i][m - 1 - j];
                    int t = x + (x - h ^ y * x);
                    y -= y + v;
                    x = t + ((t | v) ^ t & 0x1a2);
                    h ^= y - v - (y - x);
                    int k = 0;
                    // k++ < 4 tests k at 0, 1, 2 and 3 before it increments, so the body runs four
                    // times.
                    while (k++ < 4) {
                        y = seed + h + (h << (h & 0x1f));
                    }
                    j++;
                }
            }
            i++;
        }
        return (long) (Integer.rotateLeft(x, 29) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts keys of the trimmed string plus a hex suffix from "0" to "1f", as in tallyHashed.
     * Here the suffix comes from (rotateLeft(u, 15) - x) ^ h, with h and x carried across
     * elements.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int h = seed;
        int x = 0x394095d8 ^ Integer.reverseBytes(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            // Two sample values made before the loop below, which updates h once for each.
            int[] sample = {x + x, h << (seed & 0x1f)};
            int t = 0;
            while (t < sample.length) {
                h -= ((seed | x) ^ x & 9) - (sample[t] + h) * 147;
                t++;
            }
            int doubled = h + h;
            int base = seed;
            int u;
            // Unsigned shift of x by seed's low five bits compared with h as signed ints; the
            // first branch also rewrites x from the hash's highest set bit.
            if (x >>> (base & 0x1f) <= h) {
                u = ((base | x) ^ x & 0x16a) - ((doubled | h) ^ h & 0x1de);
                x ^= Integer.highestOneBit(hash) ^ x;
            } else
                u = (Integer.reverse(hash) ^ h) - (doubled >>> (seed & 0x1f)) + doubled;
            int sh = hash & 0x1f;
            x -= Integer.rotateLeft(x, sh) - (h >> sh);
            h ^= u;
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 15) - x ^ h) & 0x1f);
            Integer v = counts.get(key);
            counts.put(key, v == null ? 1 : v + 1);
            i++;
        }
        return counts;
    }

    /**
     * Spreads the first 32 ints, read from last to first, over fourteen buckets 0..13. Unlike
     * groupIntsSix and groupIntsSixteen the map is a LinkedHashMap, so buckets appear in the order
     * they first get a value. Each list stores v ^ x.
     */
    public Map<Integer, List<Integer>> groupIntsFourteen(int[] input) {
        int h = seed;
        int x = 0x3940960c ^ Integer.reverse(h);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int v = input[n - 1 - i];
            int t = Integer.bitCount(seed) ^ x;
            int base = seed;
            int u = t ^ h - base;
            int w;
            // The first branch runs only when (h | h) ^ (h & 0x3b1) equals v exactly; it also
            // rewrites h from seed and x.
            if (((h | h) ^ h & 0x3b1) == v) {
                w = u + (h * v - (h >>> (v & 0x1f)));
                h = h * base ^ Integer.rotateLeft(x, base & 0x1f);
            } else
                w = u ^ (Integer.highestOneBit(x) ^ h) + (u + v);
            Integer.bitCount(seed);
            int r = 3;
            while (r-- > 0) {
                h -= (seed + x) * 323;
            }
            int z = w - (h ^ w);
            // Clearing the sign bit before % 14 keeps seat in 0..13.
            int seat = ((Integer.rotateLeft(z ^ ((x | z) ^ x & 0x2c0) + h * h
                    ^ Integer.rotateRight(x, x & 0x1f) + (x ^ x), 26) + x ^ h) & 0x7fffffff) % 14;
            List<Integer> list = map.get(seat);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(seat, list);
            }
            list.add(v ^ x);
            i++;
        }
        return map;
    }

    /**
     * Gives one mixed int per input for the first 32 entries, carrying h, x and y. y goes through
     * four conditional rounds first, and v enters through the rotation of u and, when the signed
     * test y * x < y holds, through x as well.
     */
    public int[] scrambleInts(int[] input) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533811;
        int y = reversedBytes ^ 0x39409533;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int i = 0;
        int[] out = new int[n];
        while (i < n) {
            int v = input[i];
            int r = 4;
            do {
                // A signed test, so any negative y ^ r takes the first branch.
                if ((y ^ r) <= 24)
                    y += (x | x) ^ x & 0x1b5;
                else
                    y = (seed + y) * 951 - (Integer.lowestOneBit(y) ^ x);
            } while (--r > 0);
            int t = h ^ y - x;
            h = t ^ t >> (x & 0x1f);
            int base = seed;
            int u = ((y + base) * 607 + (x + h) >> (h & 0x1f)) + (y - y);
            x = u ^ base + y - Integer.rotateRight(u, v & 0x1f);
            if (y * x < y) {
                y -= Integer.rotateRight(h, x & 0x1f) ^ h - x;
                x ^= v + x ^ h + y;
            } else
                h = seed + x;
            out[i] = Integer.rotateLeft(x, 26) + y ^ h;
            i++;
        }
        return out;
    }

    /**
     * Works like gcdDigest: the gcd of |first| + (w & 0xff) + 1 and |second| + (t & 0xff) + 1,
     * computed in long, xored with a mix of w, t and y.
     */
    public long combineLongs(int first, int second) {
        int x = first ^ second ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x39409710) - ((960534288 << (x & 0x1f)) + ((x | x) ^ x & 0x148));
        int t = 960534288 - (960534288 >>> (first & 0x1f));
        int u;
        if (t + y != first) {
            u = x + ((x ^ first) + (t << (t & 0x1f)));
            t ^= y - first + u * u;
        } else {
            u = x ^ Integer.rotateLeft(t, seed & 0x1f);
        }
        int w = u + ((t + u) * 403 + ((seed | y) ^ y & 0xfa));
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // + binds before ^, so the mix is w ^ (rotateLeft(t, 21) + y), and it is
                // sign-extended before the xor with prev.
                return prev ^ (w ^ Integer.rotateLeft(t, 21) + y);
            }
            right = prev % left;
        }
    }

    /**
     * Counts keys of the trimmed string plus a hex suffix from "0" to "1f". For each element,
     * three picker values each rotate a constant that is subtracted from x, and x carries over, so
     * the suffix depends on earlier elements too.
     */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x39409497;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int[] pickers = new int[3];
            x -= h & 0x3b7 ^ (h | x) ^ (Integer.reverse(960533655) ^ 0x39409497);
            int t = Integer.lowestOneBit(x) ^ 0x39409497 ^ (hash + x) * 181;
            h = t ^ Integer.rotateRight(960533655, t & 0x1f);
            int base = seed;
            pickers[0] = (h | base) ^ h & 0xca;
            pickers[1] = 960533655 - h;
            pickers[2] = base * x;
            int k = 0;
            while (k < pickers.length) {
                x -= Integer.rotateRight(960533655, pickers[k] & 0x1f);
                k++;
            }
            String seat = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(960533655, 26) + x ^ h) & 0x1f);
            Integer v = counts.get(seat);
            counts.put(seat, v == null ? 1 : v + 1);
            i++;
        }
        return counts;
    }

    /**
     * Folds the first 32 longs from last to first. h is reset each step from y and the long's
     * folded halves c, so earlier inputs reach h only through y and x.
     */
    public long foldLongsSum(long[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533498;
        int y = reversedBytes ^ 0x394093fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[n - 1 - i];
            int c = (int) (v ^ v >>> 32);
            h = (y + c) * 887;
            x += x << (y & 0x1f);
            // Three passes; each adds either to h or to x, depending on whether (h + h) * 285 is
            // greater than x as signed ints.
            for (int r = 0; r < 3; r++) {
                if ((h + h) * 285 > x)
                    h += Integer.highestOneBit(y) ^ x;
                else
                    x += y ^ x;
            }
            y -= c + x;
            i++;
        }
        // Packs ((rotateLeft(x, 20) + y) ^ h) into the high half and x, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 20) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Uses the matrix walk of hashMatrix. Each cell updates y and h, then the low bits of
     * popcount(seed) ^ x pick one of four further updates.
     */
    public long mixMatrix(int[][] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int x = 960533732;
        int y = reversedBytes ^ 0x394094e4;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = values[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                int j = 0;
                while (j < m) {
                    int v = values[i][m - 1 - j];
                    y = (h + v) * 839 ^ (h ^ y) - (y + v);
                    h = (h + y) * 507;
                    switch ((Integer.bitCount(seed) ^ x) & 3) {
                        case 0:
                            x += y + y ^ y >> (y & 0x1f);
                            break;
                        case 1:
                            y += (h | x) ^ h & 0xa4;
                            break;
                        case 2:
                            y ^= v * h;
                            break;
                        default:
                            x = (y << (seed & 0x1f)) + (x + y);
                            break;
                    }
                    j++;
                }
            }
            i++;
        }
        // Packs ((rotateLeft(x, 6) + y) ^ h) into the high half and x, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 6) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

}
