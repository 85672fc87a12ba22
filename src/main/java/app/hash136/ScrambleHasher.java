/*
 * Provides a set of deterministic scrambling routines over ints, longs, doubles, bytes, strings,
 * 2D int arrays and string maps. Each public method starts its working state from fixed integer
 * constants combined with the seed field, updates that state once per element or char, and builds
 * its result from the per-step or final state. Every method reads seed and none assigns it, so
 * calls don't affect one another and need no particular order, but assigning seed changes the
 * output of all later calls. Array and string inputs are truncated (32 elements, 64 chars, 16 rows
 * by 16 columns) and null behaves like empty. Results are ints, longs packing two ints, strings of
 * printable chars, mixed or sorted arrays, bucket tallies, split pieces, or maps whose keys carry
 * a hex suffix.
 */
package app.hash136;

import app.hash4.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * - seed
 *
 * - mixAndSort(...)
 * - hashToText(...)
 * - mixInt(...)
 * - mixToLongs(...)
 * - foldInt(...)
 * - bucketByHash(...)
 * - scaleDoubles(...)
 * - digest2D(...)
 * - digestLongs(...)
 * - splitChunks(...)
 * - scrambleText(...)
 * - mixBits(...)
 * - gcdMix(...)
 * - sortInts(...)
 * - mixIntArray(...)
 * - hashMapKeys(...)
 * - digestLongArray(...)
 * - pairDigest(...)
 * - splitByHash(...)
 * - mixBytes(...)
 * - bucketCounts(...)
 * - digestLongsAlt(...)
 * - splitTokens(...)
 * - findSlot(...)
 * - digestRows(...)
 * - splitSegments(...)
 * - mixIntAlt(...)
 * - hashMapValues(...)
 * - tokenize(...)
 * - digestMatrix(...)
 * - hashStringWithSeed(...)
 * - splitParts(...)
 * - hashWithSeed(...)
 * - mixAlt(...)
 * - scaleArray(...)
 * - encodeText(...)
 * - countBuckets(...)
 * - encodeAscii(...)
 * - mapKeysHashed(...)
 * - hashText(...)
 * - mixValue(...)
 * - splitTokensBy(...)
 * - splitRuns(...)
 * - histogramText(...)
 * - combineInts(...)
 * - scrambleChars(...)
 * - mixText(...)
 * - findIndexSeeded(...)
 * - digestLongsMix(...)
 * - digestRows2(...)
 * - mixByteArray(...)
 */
public final class ScrambleHasher {

    /**
     * Starting point of every method's state; it is public and not final, so assigning a new value
     * changes the output of all later calls for the same input.
     */
    public int seed = 152017;
    /**
     * Methods that take an int salt parameter use that parameter, which shadows this field inside
     * them.
     */
    public final long salt;

    public ScrambleHasher() {
        this.salt = 202337076L;
    }

    /**
     * Produces one scrambled int per input element (at most 32) in input order, then sorts them,
     * so the result length is min(input.length, 32) and null gives an empty array. The state a, b,
     * c carries from one element to the next, so each value can depend on all earlier elements.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6cfb;
        int c = 202337531;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];
            for (int r = 0; r < 4; r++) {
                // (b + c) * 373 can overflow, so the branch is chosen on the wrapped int product,
                // not on the mathematical one.
                if ((b + c) * 373 > 15) {
                    c += a ^ x;
                } else {
                    b += b << (a & 0x1f);
                }
            }
            int mixed = b + a * a;
            c += mixed - x + Integer.rotateLeft(c, x & 0x1f);
            b = mixed - (mixed << (a & 0x1f));
            // Additive operators bind tighter than ^, so this is (rotateLeft(c, 9) + b) ^ a.
            tmp[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Moves larger values (smaller ones when descending) one slot right. The strict
            // comparison keeps equal values in their existing order. Example ascending on [3, 1,
            // 2]: i = 1 moves 3 right giving [1, 3, 2], and i = 2 moves 3 right again giving [1,
            // 2, 3].
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Builds one output char per input char, walking at most the first 64 chars from last to
     * first, so the output length is min(s.length(), 64) and null or empty input gives an empty
     * string.
     */
    public String hashToText(String s) {
        int k = 202337902;
        int h = Integer.bitCount(seed) ^ 0xc0f6e6e;

        int L = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);

            int t = h ^ k;
            int u = h + (t + h) * 465;
            int w = t + ((u | k) ^ u & 0x1ae);
            int k2 = k + k;
            h = u ^ (k2 * 647 ^ (seed ^ w));

            // The & 3 mask limits the selector to 0..3, and each of those values has its own case.
            switch ((Integer.bitCount(k) ^ k) & 3) {
                case 0:
                    h += Integer.rotateLeft(h, ch & 0x1f) ^ k2;
                    break;
                case 1:
                    h = Integer.rotateLeft(h, w & 0x1f) ^ Integer.rotateLeft(h, ch & 0x1f);
                    break;
                case 2:
                    h = (h + ch) * 513 ^ Integer.rotateRight(h, k & 0x1f);
                    break;
                case 3:
                    h -= w << (h & 0x1f);
                    break;
                default:
                    k += Integer.rotateLeft(k, ch & 0x1f) - (w + w);
                    break;
            }

            // Masking with 0x3f gives 0..63 and adding 32 maps that to 32..95, so every output
            // char is printable ASCII, from space (masked 0) to underscore (masked 63).
            sb.append((char) (((Integer.rotateLeft(k, 7) + h ^ w) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps one int to one int using only v and seed. The first branch is taken only when v equals
     * one specific value derived from seed.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int c = 202337995;
        int b = Integer.bitCount(x) ^ 0xc0f6ecb;
        int h = b ^ (Integer.highestOneBit(seed) ^ b);
        int a = seed;

        if (((0xc0f6ecb | a) ^ 0x24b) == v) {
            c = 202337995 + (h + 202337995) * 387;
            x ^= (Integer.reverse(a) ^ x) - ((c | c) ^ c & 0x1f0);
        } else {
            h -= x * 202337995 ^ (Integer.bitCount(x) ^ h);
        }

        int t = x - (x * h - (c ^ c));
        // The shift by v & 0x1f uses only the low five bits of v, so v = 3 and v = 35 both shift
        // by 3, and the shifted-out top bits are lost.
        return (h ^ (Integer.reverseBytes(t) ^ t ^ Integer.rotateRight(c, seed & 0x1f))) << (v & 0x1f)
                ^ (t ^ Integer.rotateLeft(c + (t << (t & 0x1f) ^ (t + c) * 827), 16));
    }

    /**
     * Returns one long per input element (at most 32). acc is xor-accumulated, so out[i] depends
     * on elements 0..i and on their order.
     */
    public long[] mixToLongs(int[] arr) {
        int a = Integer.reverse(seed) ^ 0xc0f6d61;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = (a + a) * 229;
            int b = x + 202337633 ^ t + Integer.rotateLeft(a, t & 0x1f);
            a += (a | 0xc0f6d61) ^ a & 0x216 ^ (seed + b) * 383;
            // The int is sign-extended and shifted into the upper half, so its low 32 bits are
            // zero. The low half of acc only receives the constant xored in at each step: it
            // equals that constant after an odd number of elements and zero after an even number.
            acc ^= (long) (b ^ Integer.rotateLeft(202337633, 11) ^ a) << 32 ^ 202337633 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * First passes v through IntHasher.finalizeHash on a new instance, then scrambles the hashed
     * value with seed, so v affects the result only through that hashed value.
     */
    public int foldInt(int v) {
        int hashed = new IntHasher().finalizeHash(v);
        int a = seed ^ hashed;
        int c = 202337701;
        int b = Integer.bitCount(a) ^ 0xc0f6da5;

        // Three rounds with r = 3, 2, 1. Each round either rebuilds b from c and a, or shifts c
        // left by seed's low five bits and subtracts the result.
        for (int r = 3; r > 0; r--) {
            if (((b | r) ^ b & 0x126) < r) {
                b = c >>> (a & 0x1f) ^ (a + c) * 609;
            } else {
                c -= c << (seed & 0x1f);
            }
        }

        int t = c + (c >>> (hashed & 0x1f) ^ (b + b) * 55);
        // t * t can overflow, so this test compares the wrapped product.
        if (t * t <= 20) {
            b ^= (b + a) * 539 + ((seed | t) ^ t & 0xeb);
            Integer.rotateRight(a, t & 0x1f);
        }

        int s0 = seed;
        int u = b >>> (s0 & 0x1f);
        // Precedence groups this as rotateLeft(t, 5) ^ (u + (u - b - (s0 ^ u))) ^ b.
        return Integer.rotateLeft(t, 5) ^ u + (u - b - (s0 ^ u)) ^ b;
    }

    /**
     * Sorts scrambled copies of up to 32 ints into buckets 0..14. The map holds only buckets that
     * got at least one value, in the order each bucket was first hit, and each list keeps input
     * order. The stored value is x ^ c, using c after this element's update, not x itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int a = seed;
        int c = 0xc0f6e3a ^ Integer.reverse(a);

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = input[i];

            int p = Integer.lowestOneBit(c) ^ c;
            int q = a - (Integer.bitCount(c) ^ p);
            int u = p + ((p << (x & 0x1f)) + (Integer.bitCount(c) ^ q));
            int w = c ^ u;
            int z = q - (c + u + w);

            // This parses as (c << (u & 0x1f)) & 3, so any shift of 2 or more clears both low bits
            // and selects case 0.
            switch (c << (u & 0x1f) & 3) {
                case 0:
                    u ^= seed + z + w;
                    break;
                case 1:
                    c += z + z;
                    break;
                case 2:
                    z -= c * c;
                    break;
                case 3:
                    c += (seed | z) ^ z & 0x2b8;
                    break;
                default:
                    u ^= c - x - (Integer.lowestOneBit(seed) ^ z);
                    break;
            }

            a = z ^ c << (u & 0x1f);
            // Clearing the sign bit before % keeps the bucket in 0..14. Without it, a negative
            // value would give a negative remainder: -7 % 15 is -7.
            int bucket = ((Integer.rotateLeft(u, 21) + c ^ a) & 0x7fffffff) % 15;

            // The list for a bucket is created when that bucket receives its first value.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(x ^ c);
        }
        return map;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |b| + 1, which
     * is at least 1. Both are positive, so each output keeps its input's sign, zero stays zero,
     * NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6d22;
        int c = 202337570;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int s0 = seed;
            if ((a ^ s0) <= c) {
                a = c ^ s0 ^ b * c;
                c = a << (s0 & 0x1f) ^ c;
            } else {
                a ^= (c << (a & 0x1f)) - (a + a);
            }
            int t = s0 * c;
            int u = t - ((a >>> (t & 0x1f)) + (t - c));
            b = u - (Integer.highestOneBit(a) ^ u);

            // Casting b to double before Math.abs avoids the int result of
            // Math.abs(Integer.MIN_VALUE), which stays negative. For that b the divisor here is
            // 2147483649.0.
            out[i] = input[i] * (((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and up to 16 columns of each row, skipping null rows. Rows may have
     * different lengths. The final state is packed into one long.
     */
    public long digest2D(int[][] v2d) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xc0f6c34;
        int c = 202337332;

        int r = v2d == null ? 0 : Math.min(v2d.length, 16);
        for (int i = 0; i < r; i++) {
            if (v2d[i] == null) {
                continue;
            }
            int k = Math.min(v2d[i].length, 16);
            for (int j = 0; j < k; j++) {
                // Columns are visited from the last kept column back to the first.
                int x = v2d[i][k - 1 - j];

                int t = c ^ (Integer.lowestOneBit(b) ^ b);
                int u = Integer.reverseBytes(seed) ^ a;
                int s0 = seed;
                b ^= a;
                c = t + (u - (a >>> (s0 & 0x1f))) + (a - s0);
                a = ((b | s0) ^ b & 0x1e0) - (a ^ c);
            }
        }

        // The upper 32 bits hold (rotateLeft(c, 2) + b) ^ a and the lower 32 bits hold c. Masking
        // c with 0xffffffffL stops its sign extension from overwriting the upper half.
        return (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a long with the same two-half layout as digest2D, processing the
     * kept elements from last to first.
     */
    public long digestLongs(long[] v64) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xc0f6c83;
        int c = 202337411;

        int n = v64 == null ? 0 : Math.min(v64.length, 32);
        for (int i = 0; i < n; i++) {
            long v = v64[n - 1 - i];
            // Xoring the halves folds 64 bits into 32. For v = 0x0000000100000002, v ^ (v >>> 32)
            // is 0x0000000100000003, whose low int is 3.
            int x = (int) (v ^ (v >>> 32));

            int sh = x & 0x1f;
            a -= Integer.rotateRight(a, sh);
            int t = c + (b + b + ((c | b) ^ c & 0x39f));
            int u = t ^ t >> sh;
            // Three rounds; each reads the a and b left by the round before.
            for (int r = 0; r < 3; r++) {
                b -= (Integer.highestOneBit(x) ^ b) - (u >> (u & 0x1f));
                a ^= a * r + (u ^ b);
            }

            b = a - u ^ seed + a;
            c = u + (a ^ u ^ Integer.rotateRight(b, b & 0x1f));

            // Two rounds with r = 2 then 1. The first branch runs only when c ^ b equals the round
            // number exactly.
            for (int r = 2; r > 0; r--) {
                if ((c ^ b) == r) {
                    a = (b | c) ^ b & 0x29e;
                } else {
                    a -= a ^ a ^ a * r;
                }
            }
        }
        // Upper half from (rotateLeft(c, 13) + b) ^ a, lower half from c.
        return (long) (Integer.rotateLeft(c, 13) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation is that
     * prefix. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int k = 0xc0f6bcb ^ Integer.reverseBytes(a);

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = seed + k;
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(k) ^ k) != 28) {
                    a ^= m - a;
                } else {
                    m = (k | a) ^ k & 0xe2;
                }
            }
            // This runs after both rounds, so it uses the final m for this char.
            a -= m - a;
            cur.append(ch);

            // The & 3 mask keeps two bits, and only the value 0 closes the current piece after
            // this char.
            int test = (Integer.rotateLeft(m + ((k | k) ^ k & 0x1a), 17) ^ a ^ k) & 3;
            if (test == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps trailing chars that no cut closed; without this they would be dropped. The length
        // check avoids adding an empty piece when the last char already closed one.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Produces one printable char (32..95) per input char, reading at most 64 chars from last to
     * first, so the output matches the kept prefix in length.
     */
    public String scrambleText(String s) {
        int a = seed;
        int m = Integer.reverse(a) ^ 0xc0f6c8b;
        int k = 202337419;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = m + ((k + ch) * 105 + (Integer.reverseBytes(seed) ^ m));
            a += (k ^ t) + (Integer.reverse(ch) ^ a);

            // Two rounds that feed k back into itself through t; t stays fixed for this char.
            for (int r = 0; r < 2; r++) {
                int u = k & 0xde ^ (k | t);
                k = u ^ ((t | u) ^ t & 0x1e6);
            }

            m = Integer.lowestOneBit(seed) ^ k;
            k += seed + k + (a - ch);

            // On an int, rotating left by 28 is the same as rotating right by 4.
            out.append((char) (((Integer.rotateLeft(k, 28) - m ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles a single int v with seed. sh is the low five bits of v and serves as both shift
     * and rotation distance, so values of v that differ only above bit 4 share the same sh.
     */
    public int mixBits(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0xc0f6eff;
        if (b >>> (a & 0x1f) > b) {
            b += (a | b) ^ b & 0x22d;
        }
        int sh = v & 0x1f;
        // 0 - (b << sh) is the two's complement negation of the shifted b; it is then ored with b.
        int t = b & 0x359 ^ (0 - (b << sh) | b);
        int s0 = seed;
        int h = Integer.rotateLeft(t, sh) ^ ((t | s0) ^ t & 0x301) - s0 * 202338047;
        return Integer.rotateLeft(202338047 * v, 17) - t ^ h;
    }

    /**
     * Derives offsets e and f from p, q and seed, takes the gcd of |p| + (e & 0xff) + 1 and |q| +
     * (f & 0xff) + 1, and xors that gcd with an int mix of e, f and d.
     */
    public long gcdMix(int p, int q) {
        int g = p ^ q ^ seed;
        int a = 202337621;
        int b = Integer.reverse(g) ^ 0xc0f6d55;

        // mode is in 0..3; the value 3 takes the default branch.
        int mode = (g ^ b) & 3;
        switch (mode) {
            case 0:
                a = 202337621 + (g >>> (p & 0x1f));
                break;
            case 1:
                a = 0xc0f6d55 ^ g + p;
                break;
            case 2:
                b = (b + g) * 529 ^ (Integer.reverse(g) ^ b);
                break;
            default:
                a = 202337621 - (202337621 + g + Integer.rotateLeft(202337621, p & 0x1f));
                break;
        }

        int d;
        if (((a | g) ^ a & 0x151) == 31) {
            d = b ^ (b ^ p ^ (b + a) * 283);
            g ^= d * g;
        } else {
            d = b - ((g | p) ^ g & 0x1f5);
        }
        int e = g - (g + a - Integer.rotateLeft(d, a & 0x1f));
        int f = a ^ e - d + (a + p);

        // Widening to long before Math.abs avoids the overflow of Math.abs(Integer.MIN_VALUE).
        // Adding 1 plus a byte-sized offset keeps both operands at least 1, so the loop below
        // never divides by zero and ends.
        long v1 = Math.abs((long) p) + (e & 0xff) + 1L;
        long v2 = Math.abs((long) q) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (v2 != 0L) {
            // Example with v1 = 6 and v2 = 10: the pair goes to (10, 6), (6, 4), (4, 2) and then
            // (2, 0), leaving v1 = 2, the gcd.
            long t = v1 % v2;
            v1 = v2;
            v2 = t;
        }

        // The right side is e ^ (rotateLeft(f, 5) + d). It is sign-extended to long before the
        // xor, so a negative value flips all upper 32 bits of the gcd.
        return v1 ^ (e ^ Integer.rotateLeft(f, 5) + d);
    }

    /**
     * Generates one scrambled int per input element (at most 32), carrying state between elements,
     * then selection-sorts the results in the requested direction.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0xc0f6c63;
        int x = 202337379;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int s0 = seed;
            int t = m - (k - x ^ m + s0);

            switch (k - k & 3) {
                case 0:
                    t = t * v ^ (x + k) * 281;
                    break;
                case 1:
                    x += Integer.reverseBytes(t) ^ x;
                    break;
                case 2:
                    x ^= Integer.rotateLeft(t, s0 & 0x1f);
                    break;
                default:
                    x ^= x * k ^ ((x | s0) ^ x & 0x74);
                    break;
            }

            k = k * k - (Integer.reverseBytes(x) ^ t);
            m = x << (t & 0x1f);
            outArr[i] = Integer.rotateLeft(x, 31) - m ^ k;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value (the largest when descending) in i..n-1 and swaps
            // it into position i. Strict comparisons keep the first such position on ties. Example
            // ascending on [5, 2, 9]: pass 0 swaps 2 to the front giving [2, 5, 9], and passes 1
            // and 2 swap in place.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (outArr[j] > outArr[best]) {
                        best = j;
                    }
                } else {
                    if (outArr[j] < outArr[best]) {
                        best = j;
                    }
                }
            }
            int tmp = outArr[i];
            outArr[i] = outArr[best];
            outArr[best] = tmp;
        }

        return outArr;
    }

    /**
     * Maps each of up to 32 ints to one output int at the same position. k, m and x carry forward,
     * so changing one element can change its own output and every later one.
     */
    public int[] mixIntArray(int[] input) {
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0xc0f6ded;
        int x = 202337773;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            k += seed ^ x;
            int t = m + ((k ^ m) + (Integer.reverse(x) ^ k));
            int u = t ^ Integer.rotateRight(t, x & 0x1f);
            x -= ((v | x) ^ x & 0x3a1) + (seed ^ x);
            int w = k + u;
            // w * 379 can overflow, so the branch uses the wrapped product.
            if (w * 379 <= k) {
                m = u - ((u >>> (k & 0x1f)) + w);
                x = x - k + (x + m);
            } else {
                m = u ^ ((k | k) ^ k & 0x25e);
            }

            outArr[i] = Integer.rotateLeft(x, 17) ^ k ^ m;
        }
        return outArr;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
     * with the value converted by String.valueOf, so a null value becomes the text null. A null
     * map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String pref) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6e8f;
        int c = 202337935;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String p = pref == null ? "" : pref;
        // a, b and c carry over between entries, so a key's suffix depends on every entry iterated
        // before it and therefore on the source map's iteration order.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null before it is hashed and used.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();

            int t = b + ((a | c) ^ a & 0x121);
            for (int r = 3; r > 0; r--) {
                if ((Integer.reverse(a) ^ a) != c) {
                    c += c - seed + (t - keyHash);
                } else {
                    c = c * a ^ t + r;
                }
            }
            int u = a + (Integer.rotateLeft(c, t & 0x1f) ^ (seed ^ t));
            c += (keyHash | c) ^ c & 0x13a;
            a = (t + c) * 473 + t * (u - (t ^ c));
            b = a ^ c;

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // giving 1 to 8 digits: 255 becomes ff and -1 becomes ffffffff.
            String hex = Integer.toHexString(Integer.rotateLeft(c, 1) ^ a ^ b);
            // If two entries produce the same new key, put keeps the value of the later entry.
            out.put(p + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in forward order, into a packed long. Each element is first reduced to
     * the xor of its two 32-bit halves.
     */
    public long digestLongArray(long[] v64) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6f0a;
        int c = 202338058;

        int n = v64 == null ? 0 : Math.min(v64.length, 32);
        for (int i = 0; i < n; i++) {
            long v = v64[i];
            int x = (int) (v ^ (v >>> 32));

            // The three variants are fixed before the loop below and fed into c in order 0, 1, 2,
            // with each round using the c left by the previous one.
            int[] variants = new int[3];
            int t = a - (a - c ^ (b + c) * 425);
            int u = t ^ (Integer.reverse(t) ^ b) - (seed ^ b);

            variants[0] = (b + b) * 325;
            variants[1] = Integer.rotateRight(c, u & 0x1f);
            variants[2] = seed + u;

            for (int r = 0; r < 3; r++) {
                c = (c + b) * 303 ^ variants[r] * c;
            }

            a = u + (((b | c) ^ b & 0x2b4) - ((x | b) ^ b & 0x11e));
            // c >> (c & 0x1f) is an arithmetic shift, so a negative c contributes copies of its
            // sign bit.
            b -= c >> (c & 0x1f);
        }

        // Upper half from (rotateLeft(c, 15) - b) ^ a, lower half from c.
        return (long) (Integer.rotateLeft(c, 15) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scrambles a single int. The two-slot array holds b - v and a - b, and both slots are folded
     * into a in turn before the final mix.
     */
    public int pairDigest(int v) {
        int[] roat = new int[2];
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0xc0f6ec0 ^ (Integer.reverse(seed) ^ 0xc0f6ec0 ^ a << (a & 0x1f));

        roat[0] = b - v;
        roat[1] = a - b;
        for (int i = 0; i < roat.length; i++) {
            a -= 202337984 - roat[i] + b;
        }

        // Rotating b by 0 leaves it unchanged; the other rotation uses seed's low five bits.
        int t = (v * 202337984 ^ a) - (Integer.rotateRight(b, 0) + Integer.rotateRight(202337984, seed & 0x1f));
        int u = t + b;
        return t ^ (b ^ t ^ (u ^ b)) ^ Integer.rotateLeft(u, 22) - b;
    }

    /**
     * Splits the first 64 chars into non-empty consecutive pieces in order; their concatenation is
     * that prefix.
     */
    public List<String> splitByHash(String s) {
        int a = seed;
        int k = 202337232;
        int m = Integer.reverse(a) ^ 0xc0f6bd0;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> outv = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int[] idxs = new int[2];
            int shiftAmt = a & 0x1f;

            // shiftAmt is used both as a rotation distance for a and as an arithmetic shift for k,
            // so a negative k fills with ones.
            idxs[0] = Integer.rotateLeft(a, shiftAmt);
            idxs[1] = k >> shiftAmt;

            for (int r = 0; r < idxs.length; r++) {
                a ^= (Integer.highestOneBit(idxs[r]) ^ k) - (idxs[r] ^ k);
            }

            int t = k - ((m << (k & 0x1f)) - (m ^ ch));
            // Four rounds. The else branch runs only when the masked mix exactly equals a.
            for (int r = 0; r < 4; r++) {
                if (((m | t) ^ m & 0x2af) != a) {
                    m += (t + m) * 565 + (a - seed);
                } else {
                    int sh = t & 0x1f;
                    m ^= Integer.rotateLeft(a, sh) + (t >> sh);
                }
            }

            Integer.bitCount(a);
            int u = (m + a) * 661;
            k = u + (m + u);
            cur.append(ch);

            // & 4 isolates bit 2, and the piece closes only when that bit is clear.
            int cut = (Integer.rotateLeft(k, 28) - m ^ a) & 4;
            if (cut == 0) {
                outv.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            outv.add(cur.toString());
        }

        return outv;
    }

    /**
     * Produces one byte per position for up to 32 bytes. The salt parameter shadows the field and
     * is combined with seed to start k.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int k = salt ^ seed;
        int m = 0xc0f6df9 ^ Integer.reverseBytes(k);

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];

            // Xors k with the byte-reversed values of 2, 1 and 0 in that order; reverseBytes(0) is
            // 0.
            for (int r = 2; r >= 0; r--) {
                k ^= Integer.reverseBytes(r);
            }

            int h = m >>> (m & 0x1f);
            // Arithmetic right shift of m by seed's low five bits. When that amount is nonzero,
            // repeated shifts drive m toward 0 or -1, depending on its sign.
            m >>= seed & 0x1f;

            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 14) - m ^ k);
        }
        return out;
    }

    /**
     * Tallies weights into five bins, reading at most 64 chars from last to first. Each char adds
     * (m & 3) + 1, which is 1 to 4, to one bin, so the total over all bins lies between len and 4
     * * len.
     */
    public int[] bucketCounts(String s) {
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0xc0f6c57;
        int x = 202337367;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = k ^ (Integer.reverse(m) ^ x) - (Integer.bitCount(x) ^ x);
            int u = t ^ (x ^ Integer.highestOneBit(x) ^ t - ch);
            x = Integer.lowestOneBit(m) ^ m;

            // Compares the rotated x with the char code as signed ints, so a negative rotation
            // always takes the first branch.
            if (Integer.rotateRight(x, x & 0x1f) > ch) {
                m -= Integer.rotateRight(m, m & 0x1f);
                u -= seed ^ m ^ u * m;
            } else {
                x ^= x * seed - Integer.rotateLeft(u, seed & 0x1f);
            }

            int pick = (u + u) * 173;
            // pick & 3 is 0..3; values 2 and 3 both take the default branch.
            switch (pick & 3) {
                case 0:
                    m += u - ch;
                    break;
                case 1:
                    int sh = x & 0x1f;
                    int rotateRight = Integer.rotateRight(u, sh);
                    u ^= Integer.rotateLeft(x, sh) ^ rotateRight;
                    break;
                default:
                    x -= u - seed ^ u - seed;
                    break;
            }
            k = u ^ ch * u;

            // Clearing the sign bit keeps idx in 0..4, so the array access can't go out of bounds.
            int idx = ((Integer.rotateLeft(x, 30) + m ^ k) & 0x7fffffff) % 5;
            counts[idx] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs in forward order, each reduced to the xor of its halves, and packs the
     * result with c in the low 32 bits.
     */
    public long digestLongsAlt(long[] v64) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6ec5;
        int c = 202337989;

        int n = v64 == null ? 0 : Math.min(v64.length, 32);
        for (int i = 0; i < n; i++) {
            long v = v64[i];
            int x = (int) (v ^ (v >>> 32));

            int t = b - Integer.rotateLeft(a, a & 0x1f);
            a -= t * t ^ (c + t) * 259;
            c += ((t | c) ^ t & 0x189) - (Integer.highestOneBit(seed) ^ a);
            int u = t ^ (c + t) * 21;

            // Two rounds of the same update to a, using c, u and seed's low five bits as
            // distances.
            for (int r = 0; r < 2; r++) {
                a = a - Integer.rotateRight(c, seed & 0x1f) - (c + u - (c >> (seed & 0x1f)));
            }

            // Parses as u ^ highestOneBit(x) ^ (a - x).
            b = u ^ Integer.highestOneBit(x) ^ a - x;
        }

        return (long) (Integer.rotateLeft(c, 26) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces and returns them as an array in
     * order; null or empty input gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int m = Integer.reverse(a) ^ 0xc0f6c23;
        int k = 202337315;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> outv = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int pick = (Integer.reverseBytes(a) ^ k) & 3;
            switch (pick) {
                case 0:
                    k += a >>> (ch & 0x1f);
                    break;
                case 1:
                    k += m ^ k;
                    break;
                case 2:
                    m -= (seed + m) * 163 ^ ((k | k) ^ k & 0x378);
                    break;
                default:
                    m = (a + a) * 519;
                    break;
            }
            int t = (m + k) * 689;
            Integer.rotateLeft(t, k & 0x1f);
            Integer.reverse(a);
            // Four subtractions of the same rotation, since a doesn't change inside the loop.
            for (int r = 0; r < 4; r++) {
                k -= Integer.rotateRight(a, a & 0x1f);
            }
            m = t + ((t | k) ^ t & 0x312);
            a += a >>> (seed & 0x1f);

            cur.append(ch);

            // Only bit 0 is tested; the piece closes when it is clear.
            int test = (Integer.rotateLeft(k, 7) ^ a ^ m) & 1;
            if (test == 0) {
                outv.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outv.add(cur.toString());
        }

        // toArray with an exactly sized array fills and returns that array.
        return outv.toArray(new String[outv.size()]);
    }

    /**
     * Runs a state across up to 32 elements and returns the index of the last position whose
     * computed sum equals salt. Returns -1 when none matches or the input is null or empty. The
     * salt parameter shadows the field and also seeds k.
     */
    public int findSlot(int[] input, int salt) {
        int k = seed ^ salt;
        int m = Integer.reverse(k) ^ 0xc0f6d71;
        int x = 202337649;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int a = seed;

            int t = m + (m - a ^ ((k | a) ^ k & 0x228));
            int u = t - x;
            k -= Integer.rotateRight(u, a & 0x1f) + (u ^ k);
            x = u - ((t ^ k) + (Integer.reverseBytes(t) ^ k));

            // Three rounds. The comparison uses the wrapped product (x + k) * 501.
            for (int r = 0; r < 3; r++) {
                if ((x + k) * 501 <= t) {
                    k ^= seed;
                } else {
                    t ^= t - x;
                }
            }
            m = t - (t + k) * 477;
            Integer.highestOneBit(seed);

            for (int r = 0; r < 2; r++) {
                int s0 = seed;
                x ^= (k >> (s0 & 0x1f)) - (Integer.lowestOneBit(s0) ^ k);
            }

            int sum = Integer.rotateLeft(x, 22) - m ^ k;
            // Later matches overwrite earlier ones, so with matches at positions 2 and 5 the
            // result is 5.
            if (sum == salt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks up to 16 rows and 16 columns per row in forward order, skipping null rows, and packs
     * the final state into a long.
     */
    public long digestRows(int[][] v2d) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xc0f6ee9;
        int c = 202338025;

        int r = v2d == null ? 0 : Math.min(v2d.length, 16);
        for (int i = 0; i < r; i++) {
            if (v2d[i] == null) {
                continue;
            }

            int k = Math.min(v2d[i].length, 16);
            for (int j = 0; j < k; j++) {
                int x = v2d[i][j];

                int t = a - (b + b);
                int rot = Integer.rotateLeft(b, t & 0x1f);
                int sh = c & 0x1f;
                int u = rot - Integer.rotateLeft(t, sh);
                a = u - ((Integer.reverse(b) ^ c) + (u + x) * 179);

                // (c + c) * 345 can overflow; the test uses the wrapped value.
                if ((c + c) * 345 <= b) {
                    b += b - seed;
                    c -= b - c;
                } else {
                    a += b >> sh;
                }

                int w = b + c;
                // Parses as (w * 437) & 3, so the selector is 0..3 and value 3 takes the default.
                switch (w * 437 & 3) {
                    case 0:
                        a = Integer.lowestOneBit(a) ^ b ^ Integer.rotateRight(c, seed & 0x1f) ^ a;
                        break;
                    case 1:
                        c = seed + a;
                        break;
                    case 2:
                        a += a - seed - w;
                        break;
                    default:
                        b += (b << (a & 0x1f)) + Integer.rotateRight(c, x & 0x1f);
                        break;
                }
            }
        }
        // Upper half from rotateLeft(c, 17) ^ a ^ b, lower half from c.
        return (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars in order into non-empty pieces whose concatenation is that prefix.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int k = 202337538;
        int m = Integer.reverse(a) ^ 0xc0f6d02;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> outv = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // m + (k - m) wraps back to exactly k, so m equals k after this step.
            m += k - m;
            a = k - a - (k << (seed & 0x1f));
            k = (k ^ k - a + m * ch) - (a >>> (ch & 0x1f));

            cur.append(ch);

            int sum = Integer.rotateLeft(k, 12) ^ a ^ m;
            // A piece closes whenever bit 0 of sum is clear.
            if ((sum & 0x01) == 0) {
                outv.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            outv.add(cur.toString());
        }

        return outv;
    }

    /**
     * Scrambles a single int. The loop runs with i = 3, 2, 1 and either rotates b by its own low
     * five bits or resets c from b.
     */
    public int mixIntAlt(int v) {
        int a = v ^ seed;
        int b = Integer.reverse(a) ^ 0xc0f6caf;
        int c = a + ((0xc0f6caf | a) ^ 0x89);

        for (int i = 3; i > 0; i--) {
            // (seed + b) * 825 is compared after wrap-around, so large products can come out
            // negative and take the first branch.
            if ((seed + b) * 825 <= i) {
                b = Integer.rotateRight(b, b & 0x1f);
            } else {
                c = 202337455 + b;
            }
        }
        int t = c - ((b | c) ^ b & 0x33e);
        int u = b + (Integer.lowestOneBit(b) ^ t ^ t - seed);

        // The middle term is a fixed rotation of a constant; only t and u depend on v and seed.
        return t ^ Integer.rotateLeft(202337455, 30) ^ u;
    }

    /**
     * Copies each entry under prefix + key + hex suffix with the value passed through
     * String.valueOf; the values themselves are not hashed. State carries across entries, so the
     * suffixes depend on iteration order. A null map gives an empty map.
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String pref) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6eb3;
        int c = 202337971;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int key = k.hashCode();

            b ^= a >>> (a & 0x1f);
            // Branches on a signed comparison of seed ^ a with c.
            if ((seed ^ a) >= c) {
                int t = c ^ ((c + b) * 427 ^ (Integer.lowestOneBit(a) ^ b));
                c = t + ((Integer.reverse(b) ^ b) + (t << (b & 0x1f)));
            } else {
                a -= (a >>> (c & 0x1f)) - (a - key);
            }
            a = ((a ^ ((b | b) ^ b & 0x69)) - b ^ c - seed) + (c + b);
            // Every round sets c to seed ^ a with the same a, so c ends as seed ^ a.
            for (int r = 4; r > 0; r--) {
                c = seed ^ a;
                b -= b - b;
            }

            // Same hex format as hashMapKeys: lowercase, 1 to 8 digits.
            String hv = Integer.toHexString(Integer.rotateLeft(c, 2) - b ^ a);
            out.put(p + k + hv, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order into non-empty pieces, closing one whenever bit 1 of flag
     * is clear.
     */
    public String[] tokenize(String s) {
        int a = seed;
        int k = 202338069;
        int m = Integer.reverse(a) ^ 0xc0f6f15;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> outv = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            k -= (k | m) ^ k & 0x35;
            int t = m - (k ^ ch);
            a += (k + ch) * 539;
            // a + k can overflow, so the comparison uses the wrapped sum.
            if (a + k >= 17) {
                int sh = ch & 0x1f;
                // Parses as (k >>> sh) ^ (a + a); >>> fills with zeros.
                k = k >>> sh ^ a + a;
                a += k - a - Integer.rotateRight(k, sh);
            } else {
                t = (t + k) * 405 ^ (a ^ a);
            }
            m = t ^ Integer.rotateLeft(k, k & 0x1f);

            cur.append(ch);

            int flag = (Integer.rotateLeft(k, 16) ^ a ^ m) & 2;
            if (flag == 0) {
                outv.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            outv.add(cur.toString());
        }

        return outv.toArray(new String[outv.size()]);
    }

    /**
     * Walks up to 16 rows and 16 columns per row in forward order, skipping null rows, and packs
     * the state into a long.
     */
    public long digestMatrix(int[][] v2d) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xc0f6c40;
        int c = 202337344;

        int r = v2d == null ? 0 : Math.min(v2d.length, 16);
        for (int i = 0; i < r; i++) {
            if (v2d[i] == null) {
                continue;
            }

            int cols = Math.min(v2d[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = v2d[i][j];

                b -= (c ^ x) - seed * b;
                int t = Integer.bitCount(x) ^ a;
                int s0 = seed;
                int u = t + (c - s0) ^ c;
                Integer.rotateLeft(u, s0 & 0x1f);
                // Three rounds; each rotation distance comes from the a left by the previous
                // round.
                for (int q = 0; q < 3; q++) {
                    a -= Integer.rotateLeft(b, a & 0x1f);
                }
                c = u ^ Integer.rotateRight(b, a & 0x1f);
                int w = a ^ (c + a) * 607;
                a = w - ((w | c) ^ w & 0x2af);

                // Four rounds with k from 4 down to 1. & binds tighter than ^, so the test is (b |
                // k) ^ (b & 0x2b0) compared with b.
                for (int k = 4; k > 0; k--) {
                    if (((b | k) ^ b & 0x2b0) != b) {
                        a += b + a ^ (Integer.lowestOneBit(x) ^ b);
                    } else {
                        a += b;
                    }
                }
            }
        }

        // Upper half from rotateLeft(c, 30) ^ a ^ b, lower half from c.
        return (long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes at most 64 chars, from last to first, into one int starting from salt ^ seed. Null or
     * empty input returns the mix of the starting state.
     */
    public int hashStringWithSeed(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xc0f6bb4;
        int c = 202337204;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            b += seed * a ^ (c ^ a);
            Integer.rotateLeft(b, a & 0x1f);
            int t = b + c;
            a = Integer.rotateLeft(b, c & 0x1f);
            // Signed comparison: any negative c ^ a takes the else branch.
            if ((c ^ a) > 1) {
                b = Integer.rotateLeft(b - (seed * a ^ ch + b), a & 0x1f) + (Integer.reverse(c) ^ c);
            } else {
                c = t * 793 ^ (c & 0x3a4 ^ (c | a));
            }
        }
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(c, 31) ^ a ^ b;
    }

    /**
     * Splits the first 64 chars in order into non-empty pieces, closing one whenever the two low
     * bits of flag are both zero.
     */
    public String[] splitParts(String s) {
        int a = seed;
        int k = 202338005;
        int m = Integer.reverse(a) ^ 0xc0f6ed5;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> outv = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int s0 = seed;
            int t = k ^ k + s0;
            m += a - s0;
            int sh = m & 0x1f;
            // The shifted value is compared as signed, so a result with its sign bit set takes the
            // first branch.
            if (a << sh < 2) {
                m = (t >>> (a & 0x1f)) - t * t;
                a *= t;
            } else {
                t = Integer.rotateRight(t, sh) ^ (Integer.bitCount(seed) ^ m);
            }
            for (int r = 0; r < 2; r++) {
                int d;
                // Compares the wrapped product a * m with m.
                if (a * m >= m) {
                    d = seed ^ t ^ (m ^ ch);
                } else {
                    t = (m | a) ^ m & 0x8b;
                    d = a - seed;
                }
                t += d;
            }
            // Parses as t ^ ((m << (m & 0x1f)) + t * ch).
            k = t ^ (m << (m & 0x1f)) + t * ch;

            cur.append(ch);

            int flag = (Integer.rotateLeft(k, 13) - m ^ a) & 3;
            if (flag == 0) {
                outv.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outv.add(cur.toString());
        }

        return outv.toArray(new String[outv.size()]);
    }

    /**
     * Hashes at most 64 chars, from last to first, into one int starting from salt ^ seed. The
     * salt parameter shadows the field.
     */
    public int hashWithSeed(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0xc0f6d5b;
        int c = 202337627;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = a ^ (a + c) * 475 - (b - a);
            int u;
            // Rotating leaves c unchanged when the distance is 0 or when c is 0 or -1; only then
            // is the first branch taken.
            if (Integer.rotateRight(c, t & 0x1f) == c) {
                u = (seed + c) * 685 - (t ^ b);
                b ^= ch;
            } else {
                u = t - (t >> (seed & 0x1f));
            }
            // u ^ ch ^ u is ch and c + b - c is b under wrap-around, so w equals ch + b.
            int w = (u ^ ch ^ u) + (c + b - c);
            int y = w ^ Integer.rotateLeft(c, w & 0x1f) - (w - c);
            c ^= (seed + y) * 399;
            a = y - (Integer.lowestOneBit(ch) ^ b ^ b >> (b & 0x1f));
            b += c - b ^ b * a;
        }
        return Integer.rotateLeft(c, 7) - b ^ a;
    }

    /**
     * Scrambles a single int with seed using two data-dependent branches.
     */
    public int mixAlt(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0xc0f6e16;
        int c = 202337814;

        int h1 = a - Integer.rotateLeft(a, a & 0x1f);

        // With 32-bit wrap-around, h1 * h1 equals h1 only for 0 and 1: x * (x - 1) would have to
        // be a multiple of 2^32, and one of two consecutive ints is odd.
        if (h1 * h1 != h1) {
            b ^= seed + b;
            h1 ^= b >> (h1 & 0x1f);
        } else {
            c = 202337814 - ((h1 | b) ^ h1 & 0x387 ^ 0xc0f6c04);
        }
        int t0 = h1 ^ (b >>> (v & 0x1f)) - (Integer.bitCount(b) ^ b);
        // Compares the wrapped product t0 * c with c.
        if (t0 * c >= c) {
            c -= (b | v) ^ b & 0x2da;
        } else {
            b ^= (seed + b) * 499 - (Integer.bitCount(t0) ^ c);
        }
        int s0 = seed;
        int t1 = t0 - (b - s0 ^ s0 + c);
        int r0 = (v + c) * 423;
        return t1 - (t1 - r0 ^ (c ^ r0)) ^ Integer.rotateLeft(c, 9) + r0;
    }

    /**
     * Like scaleDoubles, but the raw bits of each double also feed the state. The factor is 1..128
     * and the divisor |m| + 1 is at least 1, so sign, zero, NaN and infinities carry through to
     * the output.
     */
    public double[] scaleArray(double[] input) {
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0xc0f6d39;
        int x = 202337593;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] outArr = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern, so doubles that
            // differ only in their upper 32 bits feed the same bits here.
            int bits = (int) Double.doubleToLongBits(input[i]);

            x ^= m + k ^ k - x;
            int t = x + m;
            int u = k - t * 47;
            int w = u + (bits * u ^ (Integer.lowestOneBit(u) ^ u)) ^ t;
            k = w ^ w - m - (m >> (m & 0x1f));
            m = m + k ^ (Integer.reverse(x) ^ k);

            // Math.abs is applied to the double value of m, so m = Integer.MIN_VALUE gives a
            // positive divisor.
            outArr[i] = input[i] * (((Integer.rotateLeft(x, 5) - m ^ k) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return outArr;
    }

    /**
     * Emits one printable char (32..95) per char of the first 64, in forward order.
     */
    public String encodeText(String s) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0xc0f6ebc;
        int x = 202337980;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t0;

            // Signed comparison of bitCount(x) ^ k with 19.
            if ((Integer.bitCount(x) ^ k) > 19) {
                t0 = (x ^ (x ^ m)) + (k >> (seed & 0x1f) ^ (m ^ m));
            } else {
                t0 = x ^ Integer.rotateRight(m, k & 0x1f) - x * k;
            }

            // (k - ch) & 3 selects 0..3. Value 3 takes the default, which replaces t0 rather than
            // m.
            switch ((k - ch) & 3) {
                case 0:
                    m = seed * t0;
                    break;
                case 1:
                    m = t0 - seed - (t0 >>> (k & 0x1f));
                    break;
                case 2:
                    m += (k | m) ^ k & 0x379 ^ (k + t0) * 713;
                    break;
                default:
                    t0 = k << (k & 0x1f);
                    break;
            }

            k ^= Integer.rotateLeft(t0, seed & 0x1f);
            int t1 = t0 + Integer.rotateLeft(t0, ch & 0x1f);
            m += (m + t1) * 83 + (ch ^ k);
            x = t1 + (k >> (m & 0x1f));

            // Masking to 0..63 before adding 32 keeps the char in the printable range.
            int out = (Integer.rotateLeft(x, 14) + m ^ k) & 0x3f;
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies weights into six bins over the first 64 chars in forward order. Each char adds 1 to
     * 4 to one bin.
     */
    public int[] countBuckets(String s) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0xc0f6bd1;
        int x = 202337233;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] counts = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = x ^ m - k;

            // Parses as (t - k) & 3; value 3 takes the default.
            switch (t - k & 3) {
                case 0:
                    k += (m + k) * 221 - (m >> (seed & 0x1f));
                    break;
                case 1:
                    m += t >> (m & 0x1f);
                    break;
                case 2:
                    k += ch * t;
                    break;
                default:
                    t ^= k >>> (seed & 0x1f) ^ (Integer.reverse(m) ^ t);
                    break;
            }

            int u = k - ((m | k) ^ m & 0x2f);
            int sh = u & 0x1f;
            x = t ^ (t >>> sh) - Integer.rotateLeft(t, sh);
            k = u - (Integer.reverseBytes(x) ^ m);

            // Two rounds. The unsigned shift result is compared with k as signed ints.
            for (int r = 2; r > 0; r--) {
                if (x >>> (seed & 0x1f) < k) {
                    m += (x | x) ^ x & 0x2e7;
                } else {
                    k ^= m * k + (x - m);
                }
            }

            // Clearing the sign bit keeps slot in 0..5.
            int slot = ((Integer.rotateLeft(x, 21) + m ^ k) & 0x7fffffff) % 6;
            counts[slot] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits one printable char (32..95) per position over the first 64 chars, walking from the
     * end, so the output length is min(s.length(), 64).
     */
    public String encodeAscii(String s) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0xc0f6dae;
        int x = 202337710;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int carry = k - (x - k - (x - m));
            x -= m + carry + (carry >> (x & 0x1f));
            k = carry + ((carry >>> (carry & 0x1f)) - (x ^ carry));
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                k += Integer.rotateLeft(m, x & 0x1f);
            }
            // Two rounds with r = 0 then 1; in the else branch d = k * r is 0 on the first round.
            for (int r = 0; r < 2; r++) {
                int d;
                // With 32-bit wrap-around, k * k == k holds only when k is 0 or 1.
                if (k * k == k) {
                    d = (k << (m & 0x1f)) - ((m | x) ^ m & 0x229);
                } else {
                    x = (k + k) * 255;
                    d = k * r;
                }
                x -= d;
            }

            int out = (Integer.rotateLeft(x, 30) ^ k ^ m) & 0x3f;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Copies each entry under prefix + key + hex suffix, with values passed through
     * String.valueOf. k, m and x carry over between entries, so the suffixes depend on iteration
     * order. A null map gives an empty map.
     */
    public Map<String, String> mapKeysHashed(Map<String, String> map, String pref) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0xc0f6d19;
        int x = 202337561;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = pref == null ? "" : pref;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // Two rounds. The first branch overwrites x from m, kh and k unless x + x equals m.
            for (int r = 2; r > 0; r--) {
                if (x + x != m) {
                    x = (m + kh) * 459 ^ m + k;
                } else {
                    m += Integer.rotateRight(m, m & 0x1f) ^ Integer.rotateLeft(x, k & 0x1f);
                }
            }
            int t = m + kh + (seed + m) * 219;
            m = Integer.rotateLeft(t, t & 0x1f) + (m + k) * 471;
            x = (m | kh) ^ m & 0x273;
            k = k - (kh + m) * 595 ^ (x << (seed & 0x1f)) + (m + m);

            // Three rounds; the branch compares the masked m with x as signed ints.
            for (int r = 0; r < 3; r++) {
                int s0 = seed;
                if (((m | s0) ^ m & 0x2fd) >= x) {
                    m = (m ^ x) - (s0 ^ k);
                } else {
                    x += (Integer.highestOneBit(m) ^ m) - (k >> (seed & 0x1f));
                }
            }

            // Lowercase hex of 1 to 8 digits; colliding new keys keep the later value.
            String hex = Integer.toHexString(Integer.rotateLeft(x, 11) ^ k ^ m);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable char (32..95) per char of the first 64, in forward order.
     */
    public String hashText(String s) {
        int k = seed;
        int m = Integer.reverse(k) ^ 0xc0f6c97;
        int x = 202337431;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int s0 = seed;
            m = m - x * s0 - ((s0 | k) ^ k & 0x24b);
            // Under wrap-around, m + x == x holds exactly when m is 0.
            if (m + x == x) {
                k ^= Integer.rotateRight(x, x & 0x1f) ^ m + k;
                x = k * k + (Integer.reverse(m) ^ k);
            } else {
                k -= ((m | ch) ^ m & 0x1cb) + (m - ch);
            }
            int part = x - (m + x);

            for (int r = 0; r < 3; r++) {
                m -= k + ch ^ ((k | ch) ^ k & 0x1e);
                // part += part + part triples part each round, so after three rounds it is 27
                // times its start, wrapped to 32 bits; a start of 1 becomes 27.
                part += part + part;
            }

            x = part ^ ((k | part) ^ k & 0x114);

            int mix = (Integer.rotateLeft(x, 21) + m ^ k) & 0x3f;
            sb.append((char) (mix + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles a single int v with seed using one data-dependent branch.
     */
    public int mixValue(int v) {
        int k = seed ^ v;
        int m = Integer.bitCount(k) ^ 0xc0f6cb5;
        int x = -480299015 - (m & 0x3a3 ^ (m | m));
        int c = 202337461 + (k - v ^ (Integer.reverseBytes(x) ^ k));
        int part = (c + c) * 975 ^ x;

        // (v + c) * 951 is compared after wrap-around.
        if ((v + c) * 951 <= c) {
            int a = seed;
            part ^= k + a;
            k -= c - a;
        } else {
            c ^= part * part;
        }

        int out = part + Integer.rotateRight(c, seed & 0x1f);
        // Parses as (rotateLeft(c, 14) + out) ^ k.
        return Integer.rotateLeft(c, 14) + out ^ k;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds chars in reverse order and
     * the concatenation of all pieces is the reversed prefix. A piece closes whenever the three
     * low bits of flag are all zero.
     */
    public String[] splitTokensBy(String s) {
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0xc0f6b78;
        int x = 202337144;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Sets x to 2 * x + k with wrap-around.
            x += x + k;
            int t = k + (x + ch ^ x >>> (k & 0x1f));

            for (int r = 0; r < 2; r++) {
                m ^= Integer.rotateRight(x, m & 0x1f);
            }

            k = t + ((x | x) ^ x & 0x131);
            // The & 3 mask limits the selector to 0..3, and each value has its own case.
            switch ((Integer.lowestOneBit(k) ^ x) & 3) {
                case 0:
                    k += Integer.bitCount(ch) ^ k;
                    break;
                case 1:
                    x ^= seed * x ^ k >> (k & 0x1f);
                    break;
                case 2:
                    m = (m + m) * 133;
                    break;
                case 3:
                    k = Integer.highestOneBit(k) ^ x;
                    break;
                default:
                    k += Integer.lowestOneBit(m) ^ k;
                    break;
            }

            sb.append(ch);
            // & 7 tests three bits, so a cut needs all three clear.
            int flag = (Integer.rotateLeft(x, 2) + m ^ k) & 7;
            if (flag == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars in forward order into non-empty pieces whose concatenation is that
     * prefix.
     */
    public String[] splitRuns(String s) {
        int k = seed;
        Integer.reverseBytes(k);

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 202337628;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // k - k cancels, so m starts each char at seed.
            int m = k - k + seed;

            int shiftAmt = ch & 0x1f;
            // Both rounds compute the same k from the unchanged x and shift; only m is updated
            // twice.
            for (int r = 0; r < 2; r++) {
                shiftAmt = ch & 0x1f;
                k = x >>> shiftAmt;
                m = (k >> (m & 0x1f)) + x * k;
            }

            x = Integer.rotateRight(m, shiftAmt);

            sb.append(ch);

            // (x - x) is zero, so flag is the two low bits of k ^ rotateLeft(x, 28).
            int flag = (k ^ Integer.rotateLeft(x, 28) - (x - x)) & 3;
            if (flag == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tallies weights into 11 bins over the first 64 chars, read from last to first. Each char
     * adds 1 to 4 to one bin.
     */
    public int[] histogramText(String s) {
        int k = seed;
        int m = Integer.reverseBytes(k) ^ 0xc0f6dc4;
        int x = 202337732;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // x ^ x is 0, so t starts as m.
            int t = m - (x ^ x);
            int u = x - ((x >>> (x & 0x1f)) + x);
            int score = u + (u - k);

            // t - t is 0, so the first branch runs only when k is 0.
            if (t - t == k) {
                int s0 = seed;
                m = t - (k + s0) * 995;
                score = s0 * m - (Integer.lowestOneBit(k) ^ m);
            } else {
                m = t ^ (seed ^ t) + Integer.rotateLeft(t, t & 0x1f);
            }

            k ^= (ch + score) * 367 ^ ((k | score) ^ k & 0x212);
            x = k - score;

            int mix = (Integer.rotateLeft(x, 2) ^ k ^ m) & 0x7fffffff;
            // After the sign bit is cleared, mix is non-negative, so mix % 11 is in 0..10.
            out[mix % 11] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. The first xor is symmetric in a and b, but a
     * reappears alone in the loop below.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int k = Integer.bitCount(m) ^ 0xc0f6dd7;
        int h = 0xc0f6dd7 ^ k * k + m * k;

        // The selector is 0..3; values 2 and 3 take the default.
        switch ((k + h) * 393 & 3) {
            case 0:
                m += ((m | k) ^ m & 0x3c6) + ((seed | h) ^ h & 0xa1);
                break;
            case 1:
                k += Integer.highestOneBit(m) ^ k;
                break;
            default:
                m -= Integer.rotateLeft(h, h & 0x1f) + (m + m) * 347;
                break;
        }

        int sum = m - (h - h ^ m - h);
        // Two rounds. The branch compares the wrapped sum h + k with k.
        for (int i = 2; i > 0; i--) {
            if (h + k < k) {
                k = (k + k) * 469 - (sum ^ a);
            } else {
                k += (h + h) * 357;
            }
        }

        int mix = Integer.rotateLeft(h, h & 0x1f) + (((h | h) ^ h & 0x3df) + (Integer.reverseBytes(seed) ^ sum));
        return sum ^ Integer.rotateLeft(h, 8) - mix;
    }

    /**
     * Emits one printable char (32..95) per char of the first 64, in forward order.
     */
    public String scrambleChars(String s) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0xc0f6bd2;
        int x = 202337234;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int[] var = new int[2];
            int s0 = seed;
            int sum = k ^ (m + s0) * 985;

            var[0] = Integer.reverseBytes(s0) ^ sum;
            var[1] = Integer.reverseBytes(m) ^ sum;

            // Adds (var[r] + m) * 637 for both slots; m doesn't change during this loop.
            for (int r = 0; r < var.length; r++) {
                x += (var[r] + m) * 637;
            }

            int t = (seed | m) ^ m & 0x2b;
            m = (Integer.reverseBytes(m) ^ sum) + t;

            int s1 = seed;
            int score = sum ^ m ^ x * s1;
            x ^= score + ch;

            // Signed comparison of the masked seed/x mix with m.
            if (((s1 | x) ^ x & 0x40) >= m) {
                int y = score ^ ((ch | x) ^ x & 0x15b);
                k = y + Integer.rotateLeft(y, y & 0x1f);
            } else {
                k = ch + m;
            }

            // Masking to 0..63 and adding 32 gives a printable ASCII char.
            int outv = ((Integer.rotateLeft(x, 16) + m ^ k) & 0x3f) + 32;
            sb.append((char) outv);
        }
        return sb.toString();
    }

    /**
     * Emits one printable char (32..95) per position over the first 64 chars, walking from the
     * end.
     */
    public String mixText(String s) {
        int m = Integer.bitCount(seed) ^ 0xc0f6bdb;
        int x = 202337243;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = (x + x) * 145;
            int k = seed;
            m += x - m + t * k;
            int fold = t - (((x | t) ^ x & 0x28c) + (x - x));
            Integer.rotateRight(m, k & 0x1f);
            Integer.rotateRight(m, m & 0x1f);

            // Four rounds of m -= m ^ fold; each uses the m left by the previous round.
            for (int r = 0; r < 4; r++) {
                m -= m ^ fold;
            }

            x = (Integer.highestOneBit(m) ^ fold) + (Integer.highestOneBit(fold) ^ fold);

            // Parses as fold ^ (rotateLeft(x, 9) - m), which is then masked to 0..63.
            int outv = (fold ^ Integer.rotateLeft(x, 9) - m) & 0x3f;
            sb.append((char) (32 + outv));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of up to 32 elements whose final mix equals salt, or -1 when
     * none matches. The salt parameter shadows the field and starts k.
     */
    public int findIndexSeeded(int[] input, int salt) {
        int k = seed ^ salt;
        int reverse = Integer.reverseBytes(k);
        int m = reverse ^ 0xc0f6b57;
        int x = 202337111;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = input[i];
            int mix = (seed | m) ^ m & 0x2d9;
            int sh = x & 0x1f;
            k -= mix + (x >>> sh);
            int vs = v & 0x1f;
            int dif = (x ^ m >> sh) - ((m + k) * 473 ^ Integer.rotateRight(m, vs));
            x = dif + (Integer.rotateLeft(dif, vs) ^ (Integer.highestOneBit(k) ^ dif)) ^ Integer.reverseBytes(seed);

            parts[0] = k - m;
            parts[1] = m - v;
            parts[2] = x ^ k;
            parts[3] = seed ^ x;

            // Each pass overwrites m, so after the loop m equals parts[3] * x.
            for (int idx = 0; idx < 4; idx++) {
                m = parts[idx] * x;
            }

            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(x, 8) + m ^ k) == salt) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, from last to first, each reduced to the xor of its halves, into a
     * packed long.
     */
    public long digestLongsMix(long[] v64) {
        int m = seed;
        int dif = Integer.bitCount(m) ^ 0xc0f6ebb;

        int n = v64 == null ? 0 : Math.min(v64.length, 32);
        for (int i = 0; i < n; i++) {
            long v = v64[n - 1 - i];
            int val = (int) (v ^ (v >>> 32));

            int t = 202337979 + dif;
            // t * 261 + t * 241 equals t * 502 under wrap-around.
            m += t * 261 + t * 241;
            int part1 = dif - ((202337979 + val) * 521 + (seed ^ 0xc0f6ebb));
            int sh = val & 0x1f;
            dif = part1 ^ Integer.rotateRight(m, sh);

            int pick = (Integer.highestOneBit(seed) ^ dif) & 3;
            // pick is 0..3; values 2 and 3 take the default.
            switch (pick) {
                case 0:
                    dif -= m - val ^ 202337979 + dif;
                    break;
                case 1:
                    m += Integer.highestOneBit(m) ^ dif;
                    break;
                default:
                    dif ^= dif >>> sh;
                    break;
            }
        }

        // The upper 32 bits come from the state. The lower 32 bits are the masked constant, so
        // they are the same for every input.
        return (long) (Integer.rotateLeft(202337979, 8) ^ m ^ dif) << 32 ^ 202337979 & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and 16 columns per row in forward order, skipping null rows, and packs
     * m, k and x into a long.
     */
    public long digestRows2(int[][] v2d) {
        int m = seed;
        int x = 202338055;
        int k = Integer.reverseBytes(m) ^ 0xc0f6f07;

        int rows = v2d == null ? 0 : Math.min(v2d.length, 16);
        for (int i = 0; i < rows; i++) {
            if (v2d[i] == null) {
                continue;
            }
            int c = Math.min(v2d[i].length, 16);
            for (int j = 0; j < c; j++) {
                // Only the low five bits of each element are used, as a distance from 0 to 31, so
                // elements that differ only above bit 4 produce the same step.
                int sh = v2d[i][j] & 0x1f;

                m -= (k >>> sh) + (Integer.reverseBytes(x) ^ m);

                // Runs exactly once with r = 0; after r-- the condition r >= 0 is false.
                for (int r = 0; r >= 0; r--) {
                    if (Integer.rotateLeft(x, m & 0x1f) > r) {
                        k ^= m - seed;
                    } else {
                        m ^= k * r - ((k | r) ^ k & 0xb1);
                    }
                }

                int t = x ^ m;
                k = t ^ (Integer.lowestOneBit(m) ^ t) - Integer.rotateLeft(t, sh);
                int s0 = seed;
                x = k * s0 - Integer.rotateRight(k, s0 & 0x1f);
            }
        }

        // Here x, not c, fills the lower 32 bits.
        return (long) (Integer.rotateLeft(x, 9) + k ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one byte per position for up to 32 input bytes. The salt parameter shadows the
     * field and is combined with seed.
     */
    public byte[] mixByteArray(byte[] input, int salt) {
        int n = salt ^ seed;
        int m = 0xc0f6cfa ^ Integer.reverse(n);

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] outv = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];

            int t = n + (n - m);
            Integer.rotateLeft(m, seed & 0x1f);
            Integer.rotateRight(t, t & 0x1f);
            for (int r = 0; r < 4; r++) {}
            // m is not reassigned inside the loop, so n restarts from m + m for each element. Each
            // output byte therefore depends only on its own input byte, salt and seed, not on its
            // position.
            n = m + m;
            int mix = n * n;

            for (int r = 2; r > 0; r--) {
                // Two rounds with r = 2 then 1; & binds tighter than ^ in the test.
                if (((mix | r) ^ mix & 0x16d) > m) {
                    mix -= (n + v) * 617 + (n ^ n);
                } else {
                    int k = seed;
                    n ^= mix - k ^ m + k;
                }
            }

            // The (byte) cast keeps only the low 8 bits of the mix.
            outv[i] = (byte) (Integer.rotateLeft(mix, 29) ^ n ^ m);
        }
        return outv;
    }
}
