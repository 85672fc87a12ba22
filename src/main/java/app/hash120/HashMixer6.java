/*
 * Deterministic integer-mixing routines that turn arrays, strings, grids, maps and single values
 * into derived results such as match indices, buckets, running 64-bit sums, sorted derived arrays,
 * text chunks, histograms, scaled doubles, byte arrays and packed long digests. Each method builds
 * a local state of ints, mostly named z, h and acc, from seed and fixed constants, then advances
 * that state once per element it reads. Collection inputs are capped at 32 elements, 64 characters
 * or 16 by 16 grid cells, and a null input is treated as empty. No method writes seed or keeps
 * state between calls, so results depend only on the arguments and the current seed, and calls may
 * come in any order.
 */
package app.hash120;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing12.HashMixer3;

public final class HashMixer6 {
    /**
     * Public and mutable; each method folds it into its starting state, so assigning a new value
     * changes every later result for the same input.
     */
    public int seed = 601323;
    public final long salt = 52866494L;

    /**
     * Gives the index of the last position, among the first 32, whose mixed value equals target,
     * or -1 when none matches or the array is null or empty. target also seeds z, so the sequence
     * of mixed values changes with the target being searched for.
     */
    public int findMatchIndex(int[] inputArray, int target) {
        int z = seed ^ target;
        int acc = 52866604;
        int h = Integer.reverse(z) ^ 0x326ae2c;
        // A null array yields n = 0, so the loop is skipped and -1 is returned.
        int n = inputArray == null ? 0 : Math.min(inputArray.length, 32);
        int hit = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = inputArray[idx];
            int doubled = z + z;
            int next = acc + doubled * 865 - (h + h + doubled * 927);
            z += Integer.rotateRight(h, z & 31);
            acc = next + (z << (next & 31));
            for (int k = 0; k < 2; k++) {
                // Runs two passes, and each pass takes one branch or the other depending on the
                // current z and acc, so h can be changed twice per element.
                if (((z | acc) ^ z & 0x316) >= acc) {
                    h ^= Integer.reverse(acc) ^ acc;
                } else {
                    h -= (h + h) * 793 - (z ^ z);
                }
            }
            int[] op = new int[]{z >> (seed & 31), z + seed, Integer.rotateRight(z, seed & 31), (acc | z) ^ acc & 0xca};
            for (int i = 0; i < 4; i++) {
                acc ^= acc - h + Integer.rotateRight(h, op[i] & 31);
            }
            // There is no break, so a later match overwrites hit; with matches at 2 and 5 the
            // result is 5.
            if ((Integer.rotateLeft(acc, 7) ^ z ^ h) == target) {
            	hit = idx;
            }
        }
        return hit;
    }

    /**
     * Reads the first 32 elements in reverse, sends each one to a bucket numbered 0 to 8, and
     * stores x ^ h rather than x. LinkedHashMap keeps the buckets in the order they were first
     * used, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] xs) {
        int z = seed;
        int h = Integer.reverseBytes(z);
        h ^= 0x326b170;
        int acc = 52867440;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks from the last capped element to the first; with n = 3 the
            // order is xs[2], xs[1], xs[0].
            int x = xs[n - 1 - i];
            for (int k = 0; k < 4; k++) {
                z += (z | h) ^ z & 0x229;
                acc = acc << (h & 31) ^ (z + h) * 353;
            }
            z -= (z + x) * 973;
            h = h + (Integer.rotateRight(z, acc & 31) - (z ^ x)) ^ Integer.lowestOneBit(z);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                acc -= h ^ z;
            }
            // Masking with 0x7FFFFFFF clears the sign bit so % 9 cannot be negative; a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 9 is 1.
            int bi = ((Integer.rotateLeft(acc, 15) + h ^ z) & 0x7FFFFFFF) % 9;
            List<Integer> bag = out.get(bi);
            // Buckets are created lazily, so the map only holds keys that received at least one
            // element.
            if (bag == null) {
                bag = new ArrayList<>();
                out.put(bi, bag);
            }
            // The stored value uses the h computed for this element, so equal inputs at different
            // positions usually store different values.
            bag.add(x ^ h);
        }
        return out;
    }

    /**
     * Gives one long per element; out[i] is the XOR of the packed values of elements 0 through i,
     * so out[n - 1] folds in the whole capped array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x326b176;
        int acc = 52867446;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            h -= (z + acc) * 167;
            z += ((z | a) ^ z & 0x23a) - (Integer.reverse(z) ^ z);
            // Cases 2 and 3 both fall to default, so only the low two bits of a * acc choose among
            // three updates.
            switch (a * acc & 3) {
                case 0: acc -= z * acc + (h + h) * 923; break;
                case 1: z ^= Integer.bitCount(acc) ^ z; break;
                default: acc += acc - z + (acc - h); break;
            }
            acc = (acc ^ z) + ((acc | z) ^ acc & 0x166);
            // By Java precedence this is ((long) x << 32) ^ (acc & 0xFFFFFFFFL); the mask stops a
            // negative acc from sign-extending into the high half, so acc = -1 adds
            // 0x00000000FFFFFFFF rather than all ones.
            sum ^= (long) (Integer.rotateLeft(acc, 26) ^ z ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts strings by a key made of the trimmed string plus a one- or two-digit hex suffix from
     * 0 to 1f taken from the mixing state. The state changes per position, so equal strings at
     * different indices can land on different keys, while a repeated key has its count increased.
     */
    public Map<String, Integer> countHashedStrings(String[] xs) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326aea6;
        int acc = 52866726;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int a = s == null ? 0 : s.hashCode();
            z ^= h ^ a ^ z >> (seed & 31);
            for (int k = 0; k < 2; k++) {
                int shift = z & 31;
                h = (h ^ (seed * z ^ h << shift)) + Integer.rotateRight(z, shift);
            }
            int top = Integer.highestOneBit(h) ^ z;
            int mixed = (acc + h) * 315 - (Integer.bitCount(h) ^ z ^ top);
            h = (mixed + z) * 9 - (mixed & 0x260 ^ (a | mixed));
            acc = Integer.bitCount(z) ^ z;
            // The masked value runs 0 to 31; for " abc " and a masked value of 26 the key is
            // "abc1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ z ^ h) & 31);
            Integer prev = out.get(key);
            // The first sighting stores 1 and each later sighting stores the previous count plus
            // one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Builds one derived int per input element, up to 32, then insertion-sorts those derived
     * values. The returned array holds the derived values, not the inputs, in ascending order or
     * in descending order when descending is true.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int z = seed;
        int acc = 52866993;
        int h = Integer.reverseBytes(z) ^ 0x326afb1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            z += acc + h;
            int t = h * z + (h ^ Integer.bitCount(h));
            // The else branch runs only when z + t equals the input value exactly; otherwise t is
            // recomputed from acc and x.
            if (z + t != x) {
                int u = t + (Integer.lowestOneBit(acc) ^ z);
                t = u - (Integer.rotateLeft(acc, u & 31) + (u - x));
            } else {
                acc = (acc + z) * 609 ^ (t ^ t);
            }
            acc -= (z ^ x) + t * z;
            // A single pass with k = 0, so v + k equals v.
            for (int k = 0; k < 1; k++) {
                int v = z - (acc >> (x & 31));
                z = v + ((v + k) * 935 - (t + acc));
            }
            h = ((z | z) ^ z & 0x2cd ^ x * acc) + t;
            res[i] = Integer.rotateLeft(acc, 9) + h ^ z;
        }
        // Insertion sort over at most 32 values; element i is shifted left past the larger values
        // (or smaller ones when descending).
        for (int i = 1; i < n; i++) {
            int r = res[i];
            int j = i - 1;
            // The comparison is strict, so equal values stop the shift and keep their relative
            // order; ascending on [3, 1, 2] moves 1 to the front, then 2 between 1 and 3.
            while (j >= 0 && (descending ? res[j] < r : res[j] > r)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = r;
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |h| + 1, with h
     * taken from the mixing state at that position. NaN stays NaN and infinities stay infinite,
     * with the sign adjusted by the positive factor.
     */
    public double[] scaleDoubles(double[] ds) {
        int z = seed;
        int acc = 52866560;
        int h = Integer.reverse(z) ^ 0x326ae00;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(ds[i]);
            h -= acc - z ^ (seed + z) * 585;
            int shift = h & 31;
            int t = z + Integer.rotateLeft(h, shift);
            int doubled = acc + acc;
            int u;
            // The first branch needs acc * 2 * 763 to wrap around to acc itself; otherwise u comes
            // from seed + acc.
            if (doubled * 763 == acc) {
                u = t + (doubled * 453 + ((t | h) ^ t & 0x48));
                acc -= acc - acc;
            } else {
                u = t - (seed + acc) * 959;
            }
            int v = u ^ (acc << (acc & 31)) - (h ^ acc);
            z = v - (h + v) * 727;
            for (int k = 0; k < 3; k++) {
                acc ^= z >>> shift;
            }
            // & 127 gives 0 to 127, so the factor is 1.0 to 128.0 and never zero.
            double factor = ((Integer.rotateLeft(acc, 15) + h ^ z) & 127) + 1.0;
            // h is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative, and the divisor is at least 1.0.
            out[i] = ds[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Like cumulativeHashes, but each packed value is subtracted from the running sum, so out[i]
     * is minus the wrapped total of elements 0 through i.
     */
    public long[] chainLongHashes(int[] xs) {
        int z = seed;
        int acc = 52867217;
        int h = Integer.reverseBytes(z) ^ 0x326b091;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int a = xs[i];
            int t = acc + (acc - h + (z >> (acc & 31)));
            int u = t - (t + seed);
            z = z + (((seed | u) ^ u & 0x26c) + (u ^ a)) + a;
            for (int k = 0; k < 1; k++) {
                // One pass with k = 0, which tests whether Integer.reverse(u) ^ u is zero or
                // negative.
                if ((Integer.reverse(u) ^ u) <= k) {
                    z -= (u | a) ^ u & 0x4d;
                } else {
                    u += u * u ^ (h + u) * 669;
                }
            }
            acc = u ^ a + z;
            for (int k = 0; k < 2; k++) {
                z ^= h;
                acc += acc * acc;
            }
            // Long arithmetic wraps silently on overflow, so the running difference never throws.
            sum -= (long) (Integer.rotateLeft(acc, 23) ^ z ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, skipping null rows and reading each row from
     * right to left. Every cell advances z, h and acc, and the final state is packed into a long
     * with the same high/low layout as the other digests.
     */
    public long digestMatrix(int[][] grid) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326af42;
        int acc = 52866882;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            // Rows may have different lengths; each one is capped on its own, so a short row only
            // adds its own cells.
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads grid[i][c - 1 - j], so a row of {1, 2, 3} is mixed as 3, 2, 1.
                int x = grid[i][c - 1 - j];
                acc += Integer.rotateLeft(h, z & 31);
                for (int k = 0; k < 2; k++) {
                    // h ^ h is zero, so h is replaced by acc rotated by seed & 31 rather than
                    // combined with its old value.
                    h = (h ^ h) + Integer.rotateLeft(acc, seed & 31);
                    acc = (acc + h) * 391 + (acc >> (h & 31));
                }
                z += h - x - (acc - acc);
                h += Integer.rotateLeft(z, x & 31) ^ h + x;
            }
        }
        // The high 32 bits come from rotateLeft(acc, 8) + h ^ z, and the low 32 bits are acc read
        // as unsigned.
        return (long) (Integer.rotateLeft(acc, 8) + h ^ z) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks wherever the mixing state
     * has bit 2 clear. Joining the chunks gives the reversed prefix, so "abc" can come back as
     * ["cb", "a"]. An empty or null text returns an empty list.
     */
    public List<String> splitChunks(String text) {
        int z = seed;
        int acc = 52867330;
        int h = Integer.reverseBytes(z) ^ 0x326b102;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the first 64 characters are used, and they are visited from index n - 1 down to
            // 0.
            char c = s.charAt(n - 1 - i);
            z += (z + c) * 319;
            // rotateRight by c & 31 and then & 3 picks one of four updates, so the character
            // decides which of h and acc changes.
            switch (Integer.rotateRight(z, c & 31) & 3) {
                case 0: h += acc * h; break;
                case 1: acc ^= acc * z - (seed + acc) * 929; break;
                case 2: acc ^= Integer.rotateLeft(h, z & 31) + (Integer.reverse(z) ^ z); break;
                default: h += Integer.rotateLeft(z, acc & 31); break;
            }
            h -= seed ^ acc;
            for (int k = 0; k < 2; k++) {
                h ^= (Integer.reverseBytes(acc) ^ acc) - (h + c) * 895;
                z ^= z + h;
            }
            acc = (acc >>> (acc & 31)) + (acc ^ c);
            cur.append(c);
            // A chunk ends after the current character whenever this bit is zero, so one-character
            // chunks are possible.
            if (((Integer.rotateLeft(acc, 7) + h ^ z) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk so no character is lost; it is skipped when the last
        // character already closed a chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps one int to another in a fixed number of steps with no loop. The low two bits of t ^
     * seed choose one of four formulas for result, which is then XORed with a rotated term.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int z = Integer.reverseBytes(h) ^ 0x326b104;
        int t = z + (h - seed);
        int u = (h + t) * 381 + (h - t);
        int v = u + (((u | x) ^ u & 0x1cc) + (t - seed));
        int result;
        switch ((t ^ seed) & 3) {
            case 0: result = (v >>> (x & 31)) - 529958928 + v; break;
            // t - t is zero, so this case leaves result equal to v.
            case 1: result = v - (t - t); break;
            case 2: result = Integer.reverseBytes(v) ^ t; break;
            default: result = 52867332 - v; break;
        }
        // Integer.highestOneBit of the constant is itself a constant, so acc depends on the input
        // only through result.
        int acc = 52867332 + (Integer.highestOneBit(52867332) ^ result);
        // Precedence groups the rotate argument as ((acc - acc) ^ (t * t)) ^ acc, which is t * t ^
        // acc, and + t binds before the outer ^, so the return is result ^ (rotation + t).
        return result ^ Integer.rotateLeft(acc - acc ^ t * t ^ acc, 2) + t;
    }

    /**
     * Fills 12 bins from the first 64 characters read back to front; each character adds 1 to 4 to
     * one bin. The bins therefore sum to between n and 4n, for example 3 to 12 for a
     * three-character string.
     */
    public int[] histogramString(String in) {
        int z = seed;
        int acc = 52867322;
        int h = Integer.reverseBytes(z) ^ 0x326b0fa;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc = Integer.rotateLeft(acc - (h << (seed & 31)), z & 31) ^ h >>> (h & 31);
            z = (z ^ (Integer.bitCount(h) ^ acc)) - (acc >> (seed & 31));
            int t = h ^ (h >>> (z & 31) ^ ((acc | c) ^ acc & 0x12e));
            int shift = c & 31;
            // Compares the unsigned-shifted acc with the signed acc; a negative acc shifted by a
            // nonzero amount turns positive and takes the first branch.
            if (acc >>> shift > acc) {
                int u = t ^ (acc + acc) * 209;
                h = u - (acc ^ u);
            } else {
                h = t + Integer.rotateRight(z, shift);
            }
            // The sign bit is cleared before % 12, so bi is always a valid index from 0 to 11.
            int bi = ((Integer.rotateLeft(acc, 31) + h ^ z) & 0x7FFFFFFF) % 12;
            bins[bi] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * XOR-prefix digest of the first 32 ints; out[i] folds the packed values of elements 0 through
     * i, and an empty or null input gives an empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326af12;
        int acc = 52866834;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            for (int k = 0; k < 3; k++) {
                acc = (acc >> (acc & 31)) - (acc & 0x27c ^ (seed | acc));
            }
            int t = h + acc + ((z | z) ^ z & 0x3cd);
            int u = t + (acc >> (a & 31) ^ (Integer.highestOneBit(a) ^ t));
            z ^= Integer.rotateLeft(z, seed & 31);
            int v = u - (u ^ acc);
            h = v + (v << (z & 31));
            sum ^= (long) (Integer.rotateLeft(acc, 30) + h ^ z) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so a negative or zero n gives an empty list, while
     * n also seeds z and so changes every value.
     */
    public List<Long> hashSequence(int n) {
        int z = seed ^ n;
        int h = Integer.reverseBytes(z) ^ 0x326b0c3;
        int acc = 52867267;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // Multiplies by i, so on step 0 h starts from minus the acc-derived term alone.
            h = (h + (h ^ i)) * i - (acc * acc - (Integer.reverseBytes(z) ^ acc));
            for (int k = 0; k < 4; k++) {
                // h ^ h is zero, so the test is z <= 0, and z does not change inside this loop, so
                // all four rounds take the same branch.
                if ((h ^ h) >= z) {
                    acc += (z ^ acc) - Integer.rotateRight(z, acc & 31);
                } else {
                    h += (Integer.bitCount(acc) ^ acc) + z * h;
                }
            }
            // Case 3 falls to default, which sets h to z * i, making it zero on step 0.
            switch ((Integer.lowestOneBit(z) ^ h) & 3) {
                case 0: h -= z * h; break;
                case 1: z += h - seed; break;
                case 2: h -= (acc + acc) * 299 - acc * i; break;
                default: h = z * i; break;
            }
            out.add((long) (Integer.rotateLeft(acc, 17) + h ^ z) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their normal order into chunks whose end points come from
     * the mixing state, not from spaces or word boundaries. A chunk ends when bits 0 and 2 of the
     * mixed value are both zero, and the pieces concatenate back to the capped text.
     */
    public List<String> splitWords(String text) {
        int z = seed;
        int h = 0x326aea5 ^ Integer.reverseBytes(z);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (Integer.highestOneBit(h) ^ z) - (h + h);
            int shift = h & 31;
            int u = Integer.rotateRight(h, shift) ^ (h + c) * 51 ^ t;
            if (Integer.rotateRight(z, z & 31) >= u) {
                z = Integer.rotateRight(z, shift);
            } else {
                z ^= (u | u) ^ u & 0x48;
            }
            // h is rebuilt from z alone, so the previous h affects later characters only through
            // z.
            h = z * z;
            cur.append(c);
            if (((Integer.rotateLeft(u, 9) - h ^ z) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished final chunk so the concatenation stays complete.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Straight-line mix of one int: a switch on the low bits of a constant minus u, four rounds
     * that feed v and z into each other, then a final XOR mix.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int acc = 52867157;
        int z = Integer.bitCount(h) ^ 0x326b055;
        int u = h + ((h ^ x) + (z ^ seed));
        // Case 3 falls to default; case 2 replaces acc, which then feeds the four rounds through v
        // and z.
        switch (52867157 - u & 3) {
            case 0: u += Integer.rotateLeft(52867157, 21); break;
            case 1: z -= Integer.rotateRight(z, x & 31) ^ (seed + 52867157) * 995; break;
            case 2: acc = 0x326b055 ^ u ^ z - u; break;
            default: u += Integer.rotateLeft(u, x & 31) + (z + 52867157); break;
        }
        int v = u + (acc + z);
        // Each round updates v from z and acc, then z from the new v, so the order of the two
        // lines matters.
        for (int k = 0; k < 4; k++) {
            v -= (z + z) * 233 + (seed + acc) * 849;
            z -= Integer.rotateRight(v, v & 31) + (acc + z);
        }
        int w = (x | acc) ^ acc & 0x75 ^ (v ^ Integer.bitCount(x));
        int product = seed * acc;
        int square = w * w;
        return w ^ Integer.rotateLeft(acc, 5) ^ (z - (product - square) ^ square);
    }

    /**
     * Derives one int per input (up to 32) and then selection-sorts the derived values in place.
     * The returned values are not the inputs.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int z = seed;
        int acc = 52867081;
        int h = Integer.reverseBytes(z) ^ 0x326b009;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element enters through j, together with h, acc and z from the previous position.
            int j = h - (arr[i] ^ acc ^ (acc ^ z));
            if (z + z >= j) {
                acc ^= z >>> (acc & 31);
            } else {
                z ^= ((acc | j) ^ acc & 0x42) + (j - seed);
            }
            for (int k = 0; k < 4; k++) {
                // Compares j ^ seed with j, so the outcome depends on the bits of seed; j changes
                // between rounds while seed stays fixed.
                if ((j ^ seed) <= j) {
                    j -= ((j | z) ^ j & 0x3a3) + (Integer.reverseBytes(z) ^ z);
                } else {
                    acc ^= seed + j - ((z | acc) ^ z & 0x269);
                }
            }
            int shift = acc & 31;
            h = j ^ (z >>> shift) - z * acc;
            acc -= acc << shift ^ seed * h;
            out[i] = Integer.rotateLeft(acc, 30) + h ^ z;
        }
        // Selection sort: for each i it finds the extreme of out[i..n-1] and swaps it into place;
        // it is not stable for equal values.
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[min] : out[j] < out[min];
                if (better) {
                    min = j;
                }
            }
            // Swaps even when min == i, which leaves the array unchanged in that case.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output of the same length. h and acc carry over from
     * element to element, so an output depends on every earlier input as well as its own.
     */
    public int[] mapInts(int[] ins) {
        int h = Integer.bitCount(seed) ^ 0x326b00b;
        int acc = 52867083;
        int n = ins == null ? 0 : Math.min(ins.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = ins[i];
            // lowestOneBit of 0 is 0, so a zero input leaves only acc and h in this term.
            int t = (Integer.lowestOneBit(x) ^ acc) + (h + h) * 189;
            int u = h + (h ^ x);
            int shift = t & 31;
            h = u - (u * acc + Integer.rotateRight(u, shift));
            acc -= (acc + x) * 175 + Integer.rotateLeft(acc, shift);
            Integer.rotateLeft(t, x & 31);
            Integer.rotateRight(t, acc & 31);
            // Four rounds that change t using acc and seed only; x does not enter t here.
            for (int k = 0; k < 4; k++) {
                t = ((t | acc) ^ acc & 0x15b) + (seed ^ t);
            }
            // Precedence makes this ((x + h) * 743) ^ t ^ (rotateLeft(acc, 24) - h).
            out[i] = (x + h) * 743 ^ t ^ Integer.rotateLeft(acc, 24) - h;
        }
        return out;
    }

    /**
     * Grid digest over at most 16 by 16 cells, skipping null rows and reading each row right to
     * left; every cell resets acc from h before the switch, then packs the final state into a
     * long.
     */
    public long digestGridLong(int[][] g) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326b186;
        int acc = 52867462;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i ++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j ++) {
                int x = g[i][c-1-j];
                // A single pass; z is rebuilt from acc * h with no part of the old z kept.
                for (int w = 0; w < 1; w++) {
                    int product = acc * h;
                    z = product + (product - acc);
                }
                // Overwrites acc with h shifted right, unsigned, by the cell's low five bits, so x
                // = 0 gives acc = h.
                acc = h >>> (x & 31);
                // Case 3 falls to default, which adds to z a term built from the byte-reversed
                // cell value.
                switch ((Integer.bitCount(seed) ^ h) & 3) {
                    case 0: acc ^= z - h; break;
                    case 1: h ^= seed ^ acc ^ acc - z; break;
                    default: z += Integer.reverseBytes(x) ^ z ^ z - h; break;
                }
                int u = h ^ ((z + acc) * 437 ^ h * z);
                h = u ^ ((seed | u) ^ u & 0x3e0) + (acc ^ z);
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ z ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints through a state shared across positions; the branch depends
     * only on seed and z, and x is used in the second branch only.
     */
    public int[] transformInts(int[] arr) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326af69;
        int acc = 52866921;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h ^ Integer.bitCount(acc) ^ h - acc;
            // With wrapping addition this compares seed + z with z, which is not a plain sign test
            // of seed when the sum overflows.
            if (seed + z <= z) {
                acc -= Integer.reverseBytes(acc) ^ acc;
                t = t & 0xf ^ (t | t);
            } else {
                acc -= (x + t) * 281 ^ Integer.rotateLeft(acc, acc & 31);
            }
            // Precedence groups this as (t + z * acc) ^ ((z + z) * 893).
            h = t + z * acc ^ (z + z) * 893;
            out[i] = Integer.rotateLeft(acc, 7) + h ^ z;
        }
        return out;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a hex suffix from 0 to 1f; null
     * strings count under the suffix alone with hash 0. Because the state changes per position,
     * equal strings can produce different keys.
     */
    public Map<String, Integer> countStringsSeeded(String[] xs) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326b0a8;
        int acc = 52867240;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int x = s == null ? 0 : s.hashCode();
            z -= acc << (x & 31) ^ (h ^ acc);
            int t = h - Integer.rotateRight(z, acc & 31);
            // The left shift by t & 31 binds before the XOR with t, so only the bracketed product
            // term is shifted.
            h = t ^ (acc ^ (x + t) * 349) << (t & 31);
            acc = Integer.rotateRight(h, seed & 31) ^ ((z | seed) ^ z & 0x390);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - h ^ z) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Grid digest that reads each of at most 16 rows from left to right, unlike the right-to-left
     * digests; null rows are skipped and do not change the state.
     */
    public long digestRows(int[][] g) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326afb9;
        int acc = 52867001;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = g[i][j];
                // Four rounds on z that use acc and h but not the cell value.
                for (int k = 0; k < 4; k++) {
                    int t = z - (acc * h - (h ^ z));
                    z = t ^ (t << (t & 31) ^ (seed + h) * 259);
                }
                h = h + (acc - acc - (z + acc) * 555) - (Integer.lowestOneBit(acc) ^ z);
                int u = acc + ((Integer.lowestOneBit(acc) ^ acc) - (Integer.reverse(acc) ^ acc));
                // u ^ (reverseBytes(h) ^ u) cancels u, so acc becomes Integer.reverseBytes(h).
                acc = u ^ (Integer.reverseBytes(h) ^ u);
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + h ^ z) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters in order into segments, ending a segment when bit 2 of the
     * mixed value is zero; the segments concatenate back to the capped text.
     */
    public List<String> chunkText(String text) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326ae81;
        int acc = 52866689;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char tmp = s.charAt(i);
            for (int k = 0; k < 1; k++) {
                // One pass with k = 0, testing whether z shifted left by acc & 31 is not negative.
                if (z << (acc & 31) >= k) {
                    acc = Integer.bitCount(tmp) ^ h;
                } else {
                    h += z - k;
                }
            }
            int t = h - (acc + seed) * 805;
            acc = (t | t) ^ t & 0x311 ^ t << (seed & 31);
            Integer.bitCount(acc);
            for (int k = 0; k < 2; k++) {
                // Both passes compute the same value from acc, so z ends as acc with its lowest
                // set bit cleared.
                z = Integer.lowestOneBit(acc) ^ acc;
            }
            h = (t ^ acc) + (acc ^ z);
            buf.append(tmp);
            if (((Integer.rotateLeft(acc, 26) ^ z ^ h) & 4) == 0) {
                segs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing segment when the last character did not close one.
        if (buf.length() > 0) {
            segs.add(buf.toString());
        }
        return segs;
    }

    /**
     * Grid digest over at most 16 by 16 cells, reading rows right to left; each cell feeds acc,
     * while h is rebuilt from z, seed and acc.
     */
    public long digestMatrixMixed(int[][] g) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x326ae02;
        int acc = 52866562;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = g[i][c - 1 - j];
                acc += z;
                // acc is recomputed using x unless lowestOneBit(seed) ^ acc equals the cell value
                // exactly.
                if ((Integer.lowestOneBit(seed) ^ acc) != x) {
                    acc = seed + z ^ acc + (acc - x);
                } else {
                    Integer.rotateRight(h, x & 31);
                }
                // z ^ z is zero, so h depends only on z, seed and acc here.
                h = ((z | seed) ^ z & 0x21d) + ((z ^ z) - (seed ^ acc));
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ z ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Digests the first 32 longs from last to first, folding each to 32 bits before mixing, and
     * packs the final state into a long.
     */
    public long digestLongs(long[] xs) {
        int z = seed;
        int h = Integer.reverseBytes(z) ^ 0x326b196;
        int acc = 52867478;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Folds the high half into the low half; 0x0000000100000002 gives 0x0000000100000003,
            // whose low 32 bits are 3.
            int folded = (int) (v ^ v >>> 32);
            h = (h + z) * 249;
            switch (z * seed & 3) {
                case 0: h += h >>> (seed & 31); break;
                case 1: h = acc + folded; break;
                default: acc ^= (z + seed) * 549 ^ (z ^ seed); break;
            }
            int[] op = new int[2];
            int t = acc ^ Integer.rotateLeft(z, seed & 31);
            op[0] = Integer.rotateLeft(h, z & 31);
            op[1] = Integer.rotateLeft(t, folded & 31);
            // Applies op[0] and then op[1]; each pass XORs into z a value that also reads z.
            for (int k = 0; k < 2; k++) {
                z ^= op[k] + h + (Integer.lowestOneBit(seed) ^ z);
            }
            acc = t + ((t | t) ^ t & 0xff);
        }
        return (long) (Integer.rotateLeft(acc, 26) + h ^ z) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Running wrapped sum of packed 64-bit values over the first 32 ints; out[i] is the total
     * through element i, and an empty or null input gives an empty array.
     */
    public long[] accumulateLongs(int[] in) {
        int z = seed;
        Integer.reverseBytes(z);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int acc = 52867089;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int a = in[i];
            int t = (seed ^ z) + (z + z) * 673;
            // u and t are recomputed from the same acc, seed and z on each of the three passes.
            for (int k = 0; k < 3; k++) {
                int u = acc - seed - (z ^ z);
                t = u - (u ^ u);
            }
            int shifted = acc << (seed & 31) ^ z - seed;
            int mixed = t ^ ((seed | t) ^ t & 0x1c0 ^ (z ^ t));
            z ^= shifted + shifted + ((mixed | mixed) ^ mixed & 0x25d);
            acc = mixed - mixed;
            // Long addition wraps silently, so a large total cannot throw.
            sum += (long) (mixed ^ (Integer.rotateLeft(acc, 23) ^ z)) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Buckets the first 32 ints into keys 0 to 13 and stores a ^ acc for each. TreeMap keeps the
     * keys in ascending order, and elements within a bucket keep their input order.
     */
    public Map<Integer, List<Integer>> bucketSortedMod14(int[] ins) {
        int h = seed;
        int acc = 0x326af94 ^ Integer.bitCount(h);
        int n = ins == null ? 0 : Math.min(ins.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int a = ins[i];
            int z = h * acc;
            acc -= z - h ^ (acc ^ acc);
            for (int k = 0; k < 4; k++) {
                // Runs four rounds; z grows from acc and a unless acc - h equals 13, in which case
                // h is changed instead.
                if (acc - h != 13) {
                    z += acc << (a & 31) ^ (Integer.reverse(acc) ^ h);
                } else {
                    int top = Integer.highestOneBit(h) ^ acc;
                    h = h ^ Integer.lowestOneBit(z) ^ top;
                }
            }
            int t = h + (Integer.reverse(seed) ^ acc);
            h = t ^ z >>> (t & 31);
            // Clearing the sign bit before % 14 keeps b in 0 to 13.
            int b = ((Integer.rotateLeft(z ^ z + h, 14) - acc ^ h) & 0x7FFFFFFF) % 14;
            List<Integer> bag = out.get(b);
            if (bag == null) {
                bag = new ArrayList<>();
                out.put(b, bag);
            }
            bag.add(a ^ acc);
        }
        return out;
    }

    /**
     * Emits one character per position of the first 64 input characters, each in the range 32 to
     * 95, so the output length equals min(length, 64) and an empty or null input gives "".
     */
    public String hashString(String text) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x326b04a;
        int acc = 52867146;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // z comes only from h, which carries over from the previous position.
            int z = h - h * h;
            for (int k = 0; k < 2; k++) {
                int shifted = acc + (acc << (seed & 31));
                int shift = a & 31;
                int rotated = Integer.rotateRight(z, shift);
                acc = Integer.rotateRight(shifted, shift) + rotated;
            }
            int t = z + ((seed + acc) * 169 - (z + z));
            int u = t - (t + a + Integer.rotateRight(t, acc & 31));
            h = u + (u + acc) * 241;
            // & 63 gives 0 to 63, and adding 32 maps it to the characters from space up to
            // underscore.
            int code = (Integer.rotateLeft(acc, 24) + a ^ h) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 bytes to one output byte; mask and seed start the state, and h,
     * acc and z carry over between bytes.
     */
    public byte[] transformBytes(byte[] src, int mask) {
        int z = mask ^ seed;
        int acc = 52867162;
        int h = Integer.reverseBytes(z) ^ 0x326b05a;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // b is a signed byte, but & 31 still gives 0 to 31; b = -1 gives shift 31.
            int shift = b & 31;
            int t = z - ((z >>> shift) - h * b);
            // Case 3 falls to default, which changes only t.
            switch ((Integer.lowestOneBit(b) ^ t) & 3) {
                case 0: h ^= Integer.lowestOneBit(t) ^ acc; break;
                case 1: acc = acc * h - acc * b; break;
                case 2: acc += (h | t) ^ h & 0x108; break;
                default: t ^= (h >>> shift) - (t ^ t); break;
            }
            // acc - acc is zero, so z takes t directly.
            z = t + (acc - acc);
            acc -= h - h;
            int val = (Integer.rotateLeft(acc, 22) ^ z ^ h);
            // The cast keeps the low 8 bits of val, so 0x1234 becomes 0x34.
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * Buckets the first 32 ints, read back to front, into keys 0 to 8 of a TreeMap and stores b ^
     * acc.
     */
    public Map<Integer, List<Integer>> bucketSortedMod9(int[] ins) {
        int h = seed;
        int acc = 0x326b089 ^ Integer.bitCount(h);
        int n = ins == null ? 0 : Math.min(ins.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int b = ins[n - 1 - i];
            // acc ^ acc is zero, so acc is reset to -(lowestOneBit(seed) ^ h) for every element.
            acc = (acc ^ acc) - (Integer.lowestOneBit(seed) ^ h);
            int rounds = 2;
            int shift;
            int shifted;
            // Runs twice, with rounds 2 then 1, so shifted ends as acc >> 1.
            do {
                shift = acc & 31;
                Integer.rotateRight(acc, shift);
                shifted = acc >> (rounds & 31);
            } while (--rounds > 0);
            h -= h ^ b;
            // Clearing the sign bit before % 9 keeps the bucket in 0 to 8.
            int bucket = ((Integer.rotateLeft((acc >> shift) - (acc ^ seed) ^ shifted, 1) - acc ^ h) & 0x7FFFFFFF) % 9;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                out.put(bucket, bag);
            }
            bag.add(b ^ acc);
        }
        return out;
    }

    /**
     * Builds two positive longs from the inputs plus masked mix terms, finds their greatest common
     * divisor by Euclid's method, and XORs it with a mixed int.
     */
    public long combineLongs(int a, int b) {
        int z = a ^ b ^ seed;
        int acc = Integer.bitCount(z) ^ 0x326afd2;
        int t = z + (z + 52867026 - (seed + acc));
        int h = (acc ^ t) + ((acc | 0x326afd2) ^ 0x380);
        // Three passes with k = 2, 1, 0; the constant-based test picks the branch, and the first
        // branch leaves h unchanged because t ^ t is zero.
        for (int k = 2; k >= 0; k--) {
            if (((0x326afd2 | t) ^ 0x180) < k) {
                h -= t ^ t;
            } else {
                h ^= (t ^ h) + (seed ^ 0x326afd2);
            }
        }
        int u = 52867026 + ((t | a) ^ t & 0x210);
        int w = u - (t - u + (t - h));
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative, and the + 1 keeps both operands at 1 or more.
        long ma = Math.abs((long) a) + (t & 0xff) + 1L;
        long mb = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's loop: from ma = 12 and mb = 18 the pairs go (18, 12), (12, 6), (6, 0), so 6 is
        // returned, XORed with the mix.
        while (true) {
            long prev = ma;
            ma = mb;
            if (ma == 0) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets the
                // high 32 bits.
                return (prev ^ (t ^ Integer.rotateLeft(w, 25) ^ h));
            }
            mb = prev % ma;
        }
    }

    /**
     * Derives up to 32 ints from the input and returns them selection-sorted, ascending or
     * descending.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326adc4;
        int acc = 52866500;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Only the first branch changes acc and z.
            if ((seed ^ h) >= z) {
                acc ^= Integer.rotateRight(h, acc & 31);
                z -= (acc | acc) ^ acc & 0x232;
            } else {
                Integer.rotateRight(z, acc & 31);
            }
            int shift = acc & 31;
            int t = (acc >>> shift) + (z - x) ^ (Integer.rotateLeft(z, shift) ^ acc + z);
            int op;
            // Case 3 falls to default; the low two bits of (seed + z) * 37 choose how op is built.
            switch ((seed + z) * 37 & 3) {
                case 0: op = z + (t - t); break;
                case 1: op = (Integer.reverse(t) ^ z) - Integer.rotateRight(z, x & 31); break;
                case 2: op = z + (Integer.rotateRight(acc, shift) ^ seed * t); break;
                default: op = z ^ (t ^ t) - (z + t) * 705; break;
            }
            h = acc - op - ((acc | acc) ^ acc & 0x2a4) + t;
            z = op + acc * op;
            acc -= acc ^ z;
            out[i] = Integer.rotateLeft(acc, 1) - h ^ z;
        }
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[min] : out[j] < out[min];
                if (better) {
                    min = j;
                }
            }
            // Swaps only when a better element was found.
            if (min != i) {
                int tmp = out[i];
                out[i] = out[min];
                out[min] = tmp;
            }
        }
        return out;
    }

    /**
     * Combines two ints into one; three passes fold a and z into acc, then one branch adjusts
     * either t or z before the final mix.
     */
    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        int acc = 52867448;
        int h = Integer.reverse(z) ^ 0x326b178;
        // k runs 2, 1, 0, and each pass mixes a rotation of z by k into acc.
        for (int k = 2; k >= 0; k--) {
            acc = acc - ((acc + a) * 429 + ((acc | acc) ^ acc & 0x7f)) ^ (z + k ^ Integer.rotateRight(z, k & 31));
        }
        int t = acc + ((acc ^ a) - h * seed);
        if (z + t >= a) {
            t = t ^ (seed + t) * 173 + ((t | t) ^ t & 0x1be) ^ h * a;
        } else {
            z ^= (z | h) ^ z & 0x2ab;
        }
        int sum = a + h;
        // Precedence gives ((sum + sum) ^ h ^ (z ^ rotation)), with the rotation taken of t + (z +
        // z) * 341.
        return sum + sum ^ h ^ (z ^ Integer.rotateLeft(t + (z + z) * 341, 13));
    }

    public int findMatchIndexAlt(int[] arr, int target) {
        int z = seed ^ target;
        int h = Integer.bitCount(z) ^ 0x326adc1;
        int acc = 52866497;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc + (z - seed);
            int u;
            if (z >>> (v & 31) == h) {
                u = z + t;
                t ^= seed;
            } else {
                // z + (t - z) wraps back to t, so u is t whenever the test fails.
                u = z + (t - z);
            }
            z = u - ((Integer.highestOneBit(t + ((h << (seed & 31)) - ((t | h) ^ t & 0x2d1))) ^ u)
                    - ((h | h) ^ h & 0x37b));
            acc = Integer.rotateLeft(h, h & 31) - (seed ^ h);
            h ^= Integer.rotateRight(acc, z & 31) - (z - h);
            // There is no early exit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 16) - h ^ z) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Grid digest over at most 16 by 16 cells, reading rows right to left; the cell value chooses
     * the switch case and also enters z and acc afterwards.
     */
    public long digestRowsAlt(int[][] g) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326b093;
        int acc = 52867219;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = g[i][c - 1 - j];
                // + binds before &, so the case is (h + x) & 3; case 3 falls to default.
                switch (h + x & 3) {
                    case 0: z += (z | z) ^ z & 0x2a2; break;
                    case 1: z -= h << (seed & 31) ^ z - h; break;
                    case 2: acc += acc * h + Integer.rotateRight(h, z & 31); break;
                    default: acc += ((acc | acc) ^ acc & 0x163) + ((z | x) ^ z & 0x2ef); break;
                }
                int t = z - (Integer.reverseBytes(seed) ^ acc);
                z = t ^ t * x + (t + h);
                int u = (acc << (x & 31)) + (acc ^ seed);
                // acc is u rotated right by its own low five bits.
                acc = Integer.rotateRight(u, u & 31);
                h = h - (h >> (h & 31)) - seed * acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - h ^ z) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Straight-line mix of one int: two passes update acc from z and x, then the result combines
     * seed, z, t and acc.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int z = Integer.reverseBytes(h) ^ 0x326af3d;
        // >>> binds before ^, so only the constant 52866877 is shifted by seed & 31.
        int t = 0x326af3d ^ 52866877 >>> (seed & 31);
        int acc = h + (seed * z ^ (t + t) * 851);
        // k runs 1 then 0, so t ends as z ^ 0, which is z.
        for (int k = 1; k >= 0; k--) {
            acc += (z + acc) * 53 ^ ((acc | x) ^ acc & 0x1ea);
            t = z ^ k;
        }
        return Integer.rotateLeft((seed | z) ^ z & 0x2cf, 13) + z ^ t - acc;
    }

    /**
     * Fills 10 bins from the first 64 characters, adding 1 to 4 per character, so the bins sum to
     * between n and 4n.
     */
    public int[] histogramStringAlt(String in) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x326ae10;
        int acc = 52866576;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // shift is fixed before the loop, so all four rounds XOR h with the same rotation of
            // acc.
            int shift = acc & 31;
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateLeft(acc, shift);
            }
            acc = z - acc;
            for (int k = 0; k < 4; k++) {
                acc += ((acc | z) ^ acc & 0x38a) - (z ^ h);
                h ^= (Integer.bitCount(seed) ^ acc) - ((acc | acc) ^ acc & 0x20a);
            }
            h = z - acc;
            // Clearing the sign bit before % 10 keeps bi in 0 to 9.
            int bi = ((Integer.rotateLeft(acc, 25) - h ^ z) & 0x7FFFFFFF) % 10;
            bins[bi] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Grid digest that reads rows left to right over at most 16 by 16 cells, skipping null rows;
     * z, h and acc each change per cell, and the final state is packed into a long.
     */
    public long digestRowsMixed(int[][] g) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x326b0ca;
        int acc = 52867274;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = g[i][j];
                h = z ^ acc;
                acc += h;
                switch (acc - h & 3) {
                    case 0: z ^= Integer.reverse(seed) ^ acc; break;
                    case 1: z = acc ^ acc; break;
                    case 2: h = (h | z) ^ z & 0x269; break;
                    default: acc -= Integer.bitCount(acc) ^ h; break;
                }
                int rotated;
                // The first branch resets z to zero (acc ^ acc), so z then ends as rotated + h *
                // h.
                if (((z | seed) ^ z & 0xc3) >= h) {
                    z = acc ^ acc;
                    rotated = Integer.rotateRight(acc, seed & 31);
                } else {
                    rotated = h ^ h ^ z;
                }
                z = z + rotated + h * h;
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) - h ^ z) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters in order into tokens, ending one when bit 1 of the mixed
     * value is zero, and returns them as an array sized to the token count.
     */
    public String[] splitTokens(String in) {
        int z = seed;
        int zz = Integer.reverse(z) ^ 0x326ae76;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // z is rotated by seed & 31 and XORed with a constant before the character-driven
            // rounds.
            z = Integer.rotateRight(z, seed & 31) ^ 0x5ec9e64;
            for (int k = 0; k < 4; k++) {
                int t = z ^ (zz + c) * 837;
                z = t + ((zz >> (t & 31)) - (52866678 - seed));
            }
            // zz changes by a fixed rule that does not read the character.
            int u = zz + (zz << 22);
            zz = u + (u + seed + (u - seed));
            buf.append(c);
            if (((Integer.rotateLeft(52866678, 8) - zz ^ z) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the leftover token, so a non-empty input always yields at least one token.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |h| + 1, where h mixes in
     * the low 32 bits of the double's IEEE bit pattern.
     */
    public double[] scaleDoublesAlt(double[] ds) {
        int z = seed;
        int acc = 52866577;
        int h = Integer.reverse(z) ^ 0x326ae11;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps the low 32 bits of the bit pattern; for 1.0 these are all
            // zero.
            int a = (int) Double.doubleToLongBits(ds[i]);
            int t = (acc ^ z * z) + (Integer.lowestOneBit(h) ^ z);
            acc = t - ((seed + h) * 301 ^ h + seed);
            z ^= (h >>> (z & 31)) + (z ^ z);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; rounds also scales the acc term added to z in
            // the second branch.
            do {
                if ((h ^ acc) < 9) {
                    acc = (acc + a) * 555 + (h - h);
                } else {
                    z ^= acc * rounds + (h >>> (h & 31));
                }
            } while (--rounds > 0);
            if ((Integer.lowestOneBit(z) ^ h) == 13) {
                z -= (z + z) * 33 - (h + h) * 3;
                h = (Integer.lowestOneBit(a) ^ z) - (z + acc);
            } else {
                h ^= Integer.reverseBytes(a) ^ z;
            }
            double factor = ((Integer.rotateLeft(acc, 22) ^ z ^ h) & 127) + 1.0;
            // The divisor is at least 1.0, since h is widened before Math.abs.
            out[i] = ds[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts strings under the trimmed text plus a hex suffix from 0 to 1f; null strings count
     * under the suffix alone with hash 0, and repeated keys have their counts increased.
     */
    public Map<String, Integer> countStringsMixed(String[] xs) {
        int z = seed;
        int acc = Integer.bitCount(z) ^ 0x326af3a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int a = s == null ? 0 : s.hashCode();
            int t = (acc ^ 0x326af3a) + (Integer.highestOneBit(acc) ^ 0x326af3a);
            acc = Integer.reverse(t) ^ z ^ t;
            z = 52866874 - z ^ ((0x326af3a | z) ^ 0x332);
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(52866874) ^ 0x326af3a) > 52866874) {
                    int u = z + a;
                    z = u + u;
                } else {
                    acc += (z ^ acc) - (seed + acc);
                }
            }
            Integer.rotateRight(52866874, acc & 31);
            // Four rounds of z = z * z + (z - constant), wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                z = z * z + (z - 52866874);
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(52866874, 13) ^ z ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first into one int, seeded by x ^ seed; an empty
     * or null string returns a mix of the starting state only.
     */
    public int hashStringSeeded(String s, int x) {
        int h = x ^ seed;
        int z = Integer.reverseBytes(h) ^ 0x326b095;
        int acc = 52867221;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] op = new int[2];
            char c = text.charAt(n - 1 - i);
            int t = acc - (h + acc + (Integer.highestOneBit(z) ^ h));
            // t is shifted right, unsigned, by its own low five bits, so t = -1 gives 1.
            z = t >>> (t & 31);
            op[0] = Integer.rotateLeft(z, z & 31);
            op[1] = (h + c) * 747;
            for (int k = 0; k < 2; k++) {
                z += Integer.reverse(op[k]) ^ h;
            }
            acc = t + (((h | c) ^ h & 0x370) + (t + c));
            int doubled = h + h;
            // The low two bits of h + h are always 0 or 2, and times 27 they stay 0 or 2, so cases
            // 1 and 3 cannot occur.
            switch (doubled * 27 & 3) {
                case 0:
                    h += doubled;
                    break;
                case 1:
                    z += (z ^ z) + (h - c);
                    break;
                case 2:
                    h -= (seed + h) * 397;
                    break;
                default:
                    z ^= Integer.bitCount(z) ^ z;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 21) - z ^ h;
    }

    /**
     * Splits the first 64 characters in order into segments, closing one when bit 0 of the mixed
     * value is zero; the segments rejoin to the capped text.
     */
    public List<String> splitChunksAlt(String in) {
        int h = Integer.bitCount(seed) ^ 0x326afbd;
        int acc = 52867005;
        String text = in == null ? "" : in;
        int n = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = (h | acc) ^ h & 0x23b;
            acc -= t - t - (acc << (acc & 31));
            int rounds = 4;
            // Four passes, with rounds 4 down to 1 scaling the acc term added to t.
            do {
                h += ((t | seed) ^ t & 0x397) + Integer.rotateRight(acc, seed & 31);
                t += (acc + rounds) * 455 ^ (Integer.lowestOneBit(h) ^ t);
            } while (--rounds > 0);
            h ^= Integer.rotateRight(h, acc & 31);
            int z = t ^ Integer.rotateLeft(h, h & 31);
            // Both passes apply h -= z * h with the same z.
            for (int k = 0; k < 2; k++) {
                h -= z * h;
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 7) - h ^ z) & 1) == 0) {
                segs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            segs.add(buf.toString());
        }
        return segs;
    }

    /**
     * Derives up to 32 ints from the input, each using v * acc, and returns them selection-sorted
     * in the requested direction.
     */
    public int[] sortIntsMixed(int[] a, boolean descending) {
        int acc = 52866799;
        int h = Integer.reverse(seed) ^ 0x326aeef;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int rounds = 4;
            // Four passes of acc -= (h + acc) * 381 with h fixed.
            do {
                acc -= (h + acc) * 381;
                Integer.rotateLeft(h, seed & 31);
            } while (--rounds > 0);
            Integer.lowestOneBit(acc);
            Integer.reverse(h);
            int z = (acc << (acc & 31)) + v * acc;
            h = z * z + (Integer.lowestOneBit(z) ^ z);
            for (int k = 0; k < 4; k++) {
                // The else branch sets z only when h - acc equals z exactly; otherwise h keeps
                // shrinking by acc * z ^ seed * h.
                if (h - acc != z) {
                    h -= acc * z ^ seed * h;
                } else {
                    z = Integer.reverseBytes(h) ^ acc;
                }
            }
            out[i] = z ^ Integer.rotateLeft(acc, 10) + h;
        }
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[min] : out[j] < out[min];
                if (better) {
                    min = j;
                }
            }
            if (min != i) {
                int t = out[i];
                out[i] = out[min];
                out[min] = t;
            }
        }
        return out;
    }

    /**
     * Mixes two ints with no loop over data: three passes set acc, then a switch on the low bits
     * of t * t adjusts acc or t.
     */
    public int mixPairAlt(int a, int b) {
        int z = b ^ a ^ seed;
        int h = 0x326ae74 ^ Integer.reverseBytes(z);
        Integer.lowestOneBit(z);
        Integer.reverseBytes(z);
        int t = h >>> (seed & 31);
        int rounds = 3;
        int acc;
        // acc is reassigned, not accumulated, so only the last pass, with rounds = 1, decides it.
        do {
            int product = z * seed;
            acc = ((t | rounds) ^ t & 0x1a) - (product & 0xb9 ^ (product | rounds));
        } while (--rounds > 0);
        // t * t mod 4 can only be 0 or 1 for an int, so only cases 0 and 1 are reachable.
        switch (3 & t * t) {
            case 0: acc += a * t; break;
            case 1: t -= Integer.reverse(acc) ^ t ^ Integer.rotateLeft(acc, acc & 31); break;
            case 2: acc -= acc ^ z; break;
            default: acc += (seed + t) * 177; break;
        }
        return Integer.rotateLeft(acc, 20) - t ^ z;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; target
     * enters only through h's starting value.
     */
    public int findMatchIndexMixed(int[] arr, int target) {
        int acc = 52867406;
        int h = Integer.reverse(seed ^ target) ^ 0x326b14e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc *= h;
            Integer.reverseBytes(h);
            for (int k = 0; k < 2; k++) {}
            int t = seed + h;
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds picks h >> (v & 31) or seed * h depending on whether t
                // + acc exceeds h.
                acc -= t + acc > h ? h >> (v & 31) : seed * h;
            }
            if ((Integer.rotateLeft(acc, 9) ^ t ^ h) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Straight-line mix of one int; whether h - x >= x chooses how w is built and whether t also
     * takes a rotation of h.
     */
    public int mixIntAlt(int x) {
        int z = seed ^ x;
        int h = Integer.reverseBytes(z) ^ 0x326af6b;
        int t = z + (Integer.bitCount(z) ^ z);
        int shift = t & 31;
        int u = 0x326af6b ^ ((t | h) ^ t & 0x74 ^ Integer.rotateLeft(52866923, shift));
        int w;
        if (h - x >= x) {
            w = u + (((u | h) ^ u & 0x30e) - (Integer.reverseBytes(u) ^ u));
            t += Integer.rotateRight(h, shift);
        } else {
            w = u + Integer.rotateLeft(u, u & 31);
        }
        int diff = (Integer.bitCount(h) ^ t) - (w - t);
        // Precedence makes this diff ^ (diff - t).
        int mixed = diff ^ diff - t;
        return mixed - ((seed + mixed) * 183 - (mixed >>> (w & 31))) ^ (t ^ Integer.rotateLeft(w, 12));
    }

    /**
     * Passes x through a new HashMixer3's scrambleInt, then mixes that value with seed in a fixed
     * formula.
     */
    public int mixWithHelper(int x) {
        int scrambled = new HashMixer3().scrambleInt(x);
        int h = seed ^ scrambled;
        int z = Integer.reverse(h) ^ 0x326ae5c ^ Integer.rotateLeft(h, seed & 31);
        int acc = 52866652 + ((z | scrambled) ^ z & 0x23);
        return acc ^ 1 ^ z - (h - scrambled + acc * acc) ^ (h ^ Integer.rotateLeft(h * h, 30));
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex string of the mixed
     * value, with each value turned into a string. A null map gives an empty map and a null prefix
     * counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int z = seed;
        int h = 0x326af1c ^ Integer.reverseBytes(z);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode cannot fail here.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int acc = (z | h) ^ z & 0x204 ^ z * kh;
            z ^= acc * z - Integer.rotateLeft(h, z & 31);
            // Compares a rotation of acc with acc itself, which chooses whether h and z change or
            // acc does.
            if (Integer.rotateRight(acc, h & 31) < acc) {
                h ^= h >>> (acc & 31);
                z -= z - h;
            } else {
                acc -= (acc + z) * 309;
            }
            h += kh ^ h;
            int rounds = 2;
            // Two passes; each adds h * seed to z, then changes h.
            do {
                z += h * seed;
                h ^= (acc >>> (acc & 31)) - ((seed | z) ^ z & 0x2f1);
            } while (--rounds > 0);
            // The suffix is the full 32-bit value in hex, up to eight digits; if two entries build
            // the same key, the later one replaces the earlier.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ z ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte; mask and seed seed z, and acc carries
     * across bytes.
     */
    public byte[] transformBytesAlt(byte[] src, int mask) {
        int acc = 52866780;
        int z = Integer.reverse(mask ^ seed) ^ 0x326aedc;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int rounds = 4;
            int h;
            // h is recomputed from the same acc and b on all four passes, while z is lowered by
            // seed * acc each time.
            do {
                h = (acc >>> (b & 31)) + (acc + b);
                z -= seed * acc;
            } while (--rounds > 0);
            int t = acc ^ (Integer.rotateRight(acc, z & 31) ^ acc + h);
            int u = t - (t + t);
            acc = u ^ z << (seed & 31);
            int val = Integer.rotateLeft(acc, 6) - z ^ h + (h - u + (h + h));
            // The cast keeps only the low 8 bits of val.
            out[i] = (byte) val;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketSortedMod8(int[] arr) {
        int h = seed;
        int acc = 52867484;
        int z = Integer.reverse(h) ^ 0x326b19c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            acc -= (z | acc) ^ z & 0x130;
            int t = h ^ h;
            for (int k = 0; k < 4; k++) {
                // acc ^ acc is zero, so t gains z + acc on each of the four rounds, with acc
                // re-masked first.
                acc = acc & 0x20a ^ (acc | x);
                t ^= z + acc + (acc ^ acc);
            }
            h = t - (Integer.rotateRight(acc, seed & 31) - (acc >>> (seed & 31)));
            // Clearing the sign bit before % 8 keeps the key in 0 to 7.
            int bi = ((Integer.rotateLeft(acc, 26) ^ h ^ z) & 0x7FFFFFFF) % 8;
            List<Integer> bag = out.get(bi);
            if (bag == null) {
                bag = new ArrayList<>();
                out.put(bi, bag);
            }
            bag.add(x ^ z);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order into one int, seeded by x ^ seed; each character
     * enters through z * c or z - c.
     */
    public int hashStringMixed(String s, int x) {
        int h = x ^ seed;
        int z = Integer.bitCount(h) ^ 0x326b0ae;
        int acc = 52867246;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = h - ((z | z) ^ z & 0xff ^ (h ^ acc));
            h = t - ((acc | t) ^ acc & 0x121);
            int u = acc + (Integer.bitCount(seed) ^ z);
            for (int k = 0; k < 2; k++) {
                // Each of the two passes either adds to h or changes z, depending on whether
                // lowestOneBit(z) ^ h is at least h.
                if ((Integer.lowestOneBit(z) ^ h) >= h) {
                    h += Integer.reverse(u) ^ u ^ z * c;
                } else {
                    z ^= (u >> (seed & 31)) + Integer.rotateLeft(h, z & 31);
                }
            }
            acc = Integer.lowestOneBit(u - (((h | h) ^ h & 0x380) - (z ^ z))) ^ h;
            // acc + z != z holds exactly when acc is nonzero.
            if (acc + z != z) {
                h = h << (z & 31) ^ z >>> (seed & 31) ^ z - c - ((acc | z) ^ acc & 0x1fe);
            } else {
                z ^= (z | h) ^ z & 0xf5;
            }
        }
        return Integer.rotateLeft(acc, 11) + z ^ h;
    }

    /**
     * Maps each of the first 32 bytes to an output byte; mask and seed start the state, and acc, h
     * and z carry over between bytes.
     */
    public byte[] transformBytesMixed(byte[] src, int mask) {
        int h = mask ^ seed;
        int z = Integer.reverseBytes(h) ^ 0x326ae83;
        int acc = 52866691;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int t = (acc + h) * 77 + (z ^ h);
            int u;
            // When h + seed is below 12, u becomes h and acc becomes h + seed.
            if (h + seed < 12) {
                u = t - (t - h);
                acc = h + seed;
            } else {
                u = t + (Integer.rotateRight(acc, t & 31) ^ b * acc);
            }
            z = u - (u - acc ^ ((h | u) ^ h & 0x3b0));
            h += (h + z) * 231;
            // Three passes XOR h with the same term, so h ends changed by that term once.
            for (int k = 0; k < 3; k++) {
                h ^= Integer.reverseBytes(acc) ^ acc ^ (z + z) * 569;
            }
            acc = (acc + h) * 539;
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ h ^ z);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte using only mask, seed, the byte and the
     * state carried in z and h.
     */
    public byte[] transformBytesSeeded(byte[] src, int mask) {
        int h = mask ^ seed;
        int z = Integer.bitCount(h) ^ 0x326b0e0;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            z = z - (h ^ seed) - (52867296 - seed + seed * 52867296);
            for (int k = 0; k < 3; k++) {
                h += (0x326b0e0 | z) ^ 0x80;
            }
            // The byte's low five bits set how far the constant is shifted left before h is
            // updated.
            h ^= (52867296 << (b & 31)) - (seed + h) * 535;
            out[i] = (byte) (Integer.rotateLeft(52867296, 1) - z ^ h);
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map with keys built as prefix + key + a hex suffix and
     * values turned into strings; a null map gives an empty map, and the input's iteration order
     * drives the state.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int z = seed;
        int h = Integer.reverseBytes(z) ^ 0x326aef1;
        int acc = 52866801;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int rounds = 3;
            // Three passes; in each, h is lowered unless the masked z and h combination equals
            // acc, in which case acc grows instead.
            do {
                if (((z | h) ^ z & 0x2ac) != acc) {
                    h -= acc >>> (z & 31);
                } else {
                    acc += h * z;
                }
            } while (--rounds > 0);
            int t = h ^ (acc + seed) * 953 + (h - acc);
            acc = z >>> (kh & 31);
            // The branch compares z * t, wrapped, with the key's hash; only the first branch feeds
            // that hash into z.
            if (z * t <= kh) {
                t = t + acc ^ z >>> (seed & 31);
                z += (seed ^ z) + (kh + t);
            } else {
                z ^= seed * z + (z >> (z & 31));
            }
            h = t + (z << (z & 31));
            // A later entry whose key builds the same string replaces the earlier one.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + h ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }
}
