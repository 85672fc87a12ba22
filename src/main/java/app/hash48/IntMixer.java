/*
 * Scrambles ints, longs, bytes, doubles, strings and maps into hashes, mixed arrays, buckets,
 * counts and renamed keys. Every result depends on the inputs and on the public seed field, which
 * every method reads and none writes. The methods are independent of each other: each copies seed
 * into locals, folds its input through rounds of xor, add, multiply, shift and rotate, and returns
 * a fresh result, so no call order is required. Arrays are capped at 16 rows by 16 columns, 32
 * elements or 64 characters. Null arrays, matrices, strings and maps are treated as empty.
 */
package app.hash48;

import app.hash116.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing, hashing and bucketing routines driven by a fixed seed.
 */
public final class IntMixer {
    /**
     * Read by every method as the starting point of its mixing and never written by any of them;
     * because it is public and mutable, assigning it changes every later result.
     */
    public int seed = 838054;
    public final long salt;

    public IntMixer() {
        salt = 127849974L;
    }

    /**
     * Mixes a matrix row by row into one long. Only the first 16 rows and the first 16 entries of
     * each row are read, and null rows are skipped; a null or empty matrix returns the value built
     * from the seed-derived starting words alone.
     */
    public long hashMatrix(int[][] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 127850246;
        int n = reversed ^ 0x79ed706;
        int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            // Each row is capped separately, so jagged rows work; a row of 20 entries contributes
            // only indices 0 to 15.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = data[r][c];

                int x = seed ^ h;
                // Subtraction binds tighter than xor, so this is h ^ ((x >> shift) - 2 * state),
                // where the shift uses only h's low five bits.
                int t = h ^ (x >> (h & 0x1f)) - (state + state);
                n = x * x;

                for (int k = 0; k < 2; k++) {
                    t = Integer.rotateLeft(t, value & 0x1f);
                    n += Integer.rotateRight(state, state & 0x1f) + (state >>> (t & 0x1f));
                }

                h = t + t * state;

                // Parsed as (state - h) & 3, which lies in 0 to 3 for any int, including negative
                // differences, and picks one of the four cases.
                int rem = state - h & 3;
                switch (rem) {
                    case 0:
                        state += Integer.rotateRight(n, state & 0x1f) ^ (Integer.lowestOneBit(h) ^ n);
                        break;
                    case 1:
                        n = state * h;
                        break;
                    case 2:
                        n -= (value ^ h) - (Integer.reverseBytes(seed) ^ h);
                        break;
                    case 3:
                        h -= Integer.highestOneBit(value) ^ h;
                        break;
                    default:
                        h += state ^ state;
                }
            }
        }

        // The high word is (rotl(h, 25) - n) ^ state shifted up by 32. h is masked with
        // 0xffffffffL before the xor so that a negative h cannot sign-extend into the high word
        // and flip it.
        return (long) (Integer.rotateLeft(h, 25) - n ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Buckets up to the first 32 values into keys 0 to 15 of a TreeMap, so iteration runs by
     * ascending bucket. Each list keeps input order and holds val xored with the running word n2,
     * not the value itself. Only buckets that receive a value appear, and a null array yields an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 127850278;
        int n2 = reversed ^ 0x79ed726;
        int len = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int val = a[i];

            int t = h ^ (state + n2) * 737 + (h + state) * 313;
            // The ternary is the right operand of the outer xor: when t shifted right by seed's
            // low five bits exceeds 1 the first mix is used, otherwise the second.
            h = t ^ (t >>> (seed & 0x1f) > 1 ? (state + val) * 425 ^ ((n2 | t) ^ n2 & 0x360)
                    : (seed ^ state) - ((state | t) ^ state & 0x302));

            int u = n2 & 0x39d ^ (n2 | h);
            for (int j = 0; j < 2; j++) {
                u ^= u * u;
                state = Integer.rotateRight(state, seed & 0x1f);
            }

            n2 = u + ((seed ^ u) + ((h | val) ^ h & 0x303));

            // Masking with 0x7fffffff clears the sign bit so % 16 never goes negative; for a mixed
            // value of -5 the mask gives 2147483643 and the bucket is 11.
            int bucket = ((Integer.rotateLeft(h, 9) - n2 ^ state) & 0x7fffffff) % 16;

            List<Integer> group = res.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                res.put(bucket, group);
            }

            group.add(val ^ n2);
        }

        return res;
    }

    /**
     * Combines two ints through a short fixed sequence. a is reused on its own after x is formed,
     * so swapping the arguments generally gives a different result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int r = Integer.reverse(x);
        int h = 127850587;
        int n = (r ^ 0x79ed85b) * a;
        int t = n ^ (Integer.lowestOneBit(127850587) ^ n) - (x + n);
        int acc = t + (t + a);

        // The post-decrement test runs the body exactly once: 1 > 0 passes, then 0 > 0 fails.
        for (int i = 1; i-- > 0;) {
            acc += (seed + h) * 137 - (h + a) * 635;
            h = (h | acc) ^ acc & 0x24a ^ acc >> (acc & 0x1f);
        }

        int u = acc - Integer.rotateRight(h, h & 0x1f);
        // (u | u) ^ u & 0x380 is u with bits 0x380 cleared, so w equals u & 0x380; for u = 0x3ff,
        // w is 0x380.
        int w = u - ((u | u) ^ u & 0x380);
        // Evaluated as (u - x) ^ rotl(h - (w - seed), 21) ^ w.
        return u - x ^ Integer.rotateLeft(h - (w - seed), 21) ^ w;
    }

    /**
     * Uses the same 16 by 16 traversal as hashMatrix with different mixing, and reads each row's
     * capped prefix from its last index back to its first.
     */
    public long hashMatrixReversed(int[][] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int e = 127850797;
        int k = reversed ^ 0x79ed92d;
        int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // With 20 entries cols is 16, so this reads index 15 down to 0 and never sees
                // indices 16 to 19.
                int val = data[i][cols - 1 - j];

                int d = k + ((state << (state & 0x1f)) - (k >>> (e & 0x1f)));

                int step = 4;
                // Runs four passes with step 4, 3, 2, 1; step feeds highestOneBit and the
                // rotation, so each pass perturbs d differently.
                do {
                    if (d - state > e) {
                        // Equivalent to e = d.
                        e -= e - d;
                    } else {
                        d ^= (Integer.highestOneBit(step) ^ state) + Integer.rotateRight(e, step & 0x1f);
                    }
                } while (--step > 0);

                int t = d | d;
                // t equals d, so state becomes (d with bits 0x282 cleared) plus (d with bits 0x2ae
                // cleared).
                state = (t ^ d & 0x282) + (d & 0x2ae ^ t);
                k = d + (d - val);
                e ^= (seed | k) ^ k & 0x1da ^ ((e | e) ^ e & 0x1e9);
            }
        }

        // Same packing as hashMatrix: a mixed high word, with the masked e as the low word.
        return (long) (Integer.rotateLeft(e, 22) + k ^ state) << 32 ^ e & 0xffffffffL;
    }

    /**
     * Scatters a string's characters into five counters; a null string counts as empty and returns
     * all zeros. Each character adds 1 to 4 to one bin, so the totals are weighted and need not
     * equal the character count.
     */
    public int[] charHistogram(String s) {
        int x = seed;
        int e = 0x79ed673 ^ Integer.reverse(x);

        if (s == null) s = "";
        // Only the first 64 characters are used, read backwards: for a 100-character string the
        // loop visits indices 63 down to 0.
        int len = Math.min(s.length(), 64);
        final int BINS = 5;
        int counts[] = new int[BINS];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int a = e + seed ^ (x ^ seed);
            int d = e << (x & 0x1f) ^ (seed ^ a) ^ a;
            d ^= c;

            for (int pass = 0; pass < 3; pass++) {
                x -= (Integer.highestOneBit(d) ^ d) - (seed + d);
            }

            // (d - d) is 0, so this reduces to e = x << (d & 0x1f).
            e = d - d ^ x << (d & 0x1f);
            // The sign bit is cleared before % BINS so the bin is 0 to 4.
            int bin = ((Integer.rotateLeft(d, 5) - e ^ x) & 0x7fffffff) % BINS;
            // The increment comes from e's low two bits, giving 1, 2, 3 or 4.
            counts[bin] += (e & 3) + 1;
        }

        return counts;
    }

    /**
     * Scans up to 32 entries and returns the last position whose running mix equals target, or -1
     * when none does or the array is null. The mix at position i depends on every earlier entry,
     * so the same value at two positions generally gives different results.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int x = 127850359;
        int d = bits ^ 0x79ed777;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = d ^ x >> (seed & 0x1f);
            int u = h + (h << (x & 0x1f) ^ (Integer.reverse(t) ^ t));
            d = t ^ Integer.rotateLeft(x, u & 0x1f);
            h = u - (v * u - Integer.rotateRight(d, seed & 0x1f));

            int j = 3;
            do {
                if (x - x == j) {
                    x ^= (h | h) ^ h & 0x1e5;
                } else {
                    h += Integer.lowestOneBit(seed) ^ x ^ (d + j) * 829;
                }
            } while (--j > 0);

            // Clears the highest set bit of x; an x of 0 stays 0.
            x ^= Integer.highestOneBit(x);

            // There is no break, so a later match overwrites idx.
            if ((Integer.rotateLeft(x, 2) + d ^ h) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 0 to 1f;
     * null elements count as empty text. The suffix comes from state carried across elements, so
     * equal strings at different positions may count under different keys. The LinkedHashMap keeps
     * first-seen order.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 127850859;
        int x = reversed ^ 0x79ed96b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // len holds the element's hashCode, 0 for null, and is used only as shift and rotate
            // amounts, so only its low five bits matter.
            int len = arr[i] == null ? 0 : arr[i].hashCode();
            int a = state + (state - seed);
            // x - x - (a - a) is 0, so b starts equal to x.
            int b = x ^ x - x - (a - a);
            state = ((b | h) ^ b & 0x113) - (a & 0x388 ^ (a | a));

            int j = 4;
            do {
                if (b - b >= 19) {
                    state = (Integer.lowestOneBit(h) ^ state) - Integer.rotateLeft(state, len & 0x1f);
                } else {
                    b += h - j + (b >> (h & 0x1f));
                }
            } while (--j > 0);

            if ((Integer.lowestOneBit(seed) ^ h) < state) {
                h -= state ^ h;
                x = b + (b << (b & 0x1f));
            } else {
                x = b - (b >>> (seed & 0x1f) ^ b >> (len & 0x1f));
            }

            String s = arr[i] == null ? "" : arr[i].trim();
            // Integer.toHexString of a value masked to 0 to 31 yields one or two lowercase hex
            // digits; 26, for example, becomes 1a.
            s = s + Integer.toHexString((Integer.rotateLeft(h, 12) - x ^ state) & 0x1f);
            Integer cnt = res.get(s);
            // Stores 1 for a new key and otherwise increments the existing count.
            res.put(s, (cnt == null ? 1 : cnt + 1));
        }

        return res;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a positive factor; a null
     * array gives an empty result. Zero stays zero, and NaN and infinities follow ordinary double
     * arithmetic.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 127850393;
        int x = reversed ^ 0x79ed799;
        int n = a == null ? 0 : Math.min(a.length, 32);

        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(a[i]);

            int s = state ^ Integer.rotateRight(x, state & 0x1f) - (state ^ h);
            int r = s >>> (h & 0x1f);
            state = s + x;

            for (int j = 2; j > 0; j--) {
                state = Integer.rotateLeft(x, seed & 0x1f) + (r >>> (r & 0x1f));
            }

            h = (seed + x) * 759 - bits ^ Integer.rotateRight(x, x & 0x1f);

            // x is not reassigned in the loop, so the divisor |x| + 1 is the same for every
            // element, while the multiplier (... & 0x7f) + 1 ranges from 1 to 128 per element.
            // Converting x to double before Math.abs keeps Integer.MIN_VALUE positive.
            res[i] = a[i] * (((Integer.rotateLeft(h, 5) ^ state ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return res;
    }

    /**
     * Scrambles one int; a's low five bits, held in n, set both rotation amounts, and a is reused
     * in later steps.
     */
    public int mixInt(int a) {
        int b = seed ^ a;
        int r = Integer.reverseBytes(b) ^ 0x79ed8e0;
        int n = a & 0x1f;
        // Parsed as b ^ (rotr(127850720, n) - ((seed | b) ^ (b & 0x38c))).
        int x = b ^ Integer.rotateRight(127850720, n) - ((seed | b) ^ b & 0x38c);

        // Runs once.
        for (int i = 1; i-- > 0;) {
            int t = r - (x - r ^ r >>> n);
            r = t ^ x * t - (t ^ x);
        }

        int c = x + (0x79ed8e0 ^ r);
        int d = 0x79ed8e0 ^ (c << (r & 0x1f)) - (Integer.reverse(a) ^ c);
        int e = c + ((c ^ d) - (seed + d));
        int f;

        // Clearing r's top set bit leaves its lower bits. For r = 0x105 that leaves 5, which is
        // below 16 and takes the first branch; r = 0x130 leaves 0x30 and rotates instead. For a
        // negative r only the sign bit is cleared.
        if ((Integer.highestOneBit(r) ^ r) < 16) {
            r ^= r * a;
            f = d - a - e * d;
        } else {
            f = Integer.rotateRight(d, n);
        }

        int mix = f ^ r;
        // Evaluated as e ^ (rotl(d, 19) + mix).
        return e ^ Integer.rotateLeft(d, 19) + mix;
    }

    /**
     * Produces one long per element for up to 32 elements. mix is never reset, so res[i] is the
     * xor of the packed words of elements 0 through i, and changing one element alters that entry
     * and every later one.
     */
    public long[] hashEachToLong(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 127850394;
        int x = reversed ^ 0x79ed79a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        long[] res = new long[n];
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // (x ^ x) is 0, so h becomes h ^ seed ^ val.
            h = h ^ seed ^ (x ^ x) ^ val;

            for (int j = 1; j-- > 0;) {
                if ((Integer.lowestOneBit(x) ^ h) > state) {
                    state -= state - x + x * h;
                } else {
                    x ^= Integer.lowestOneBit(seed);
                }
            }

            x = h * state - Integer.rotateRight(x, x & 0x1f);
            state = (state << (seed & 0x1f)) + (x + state);
            Integer.rotateRight(state, state & 0x1f);
            Integer.rotateLeft(h, seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                // x ^ x cancels, so each pass sets x to Integer.reverseBytes(seed) whatever it
                // held before.
                x ^= Integer.reverseBytes(seed) ^ x;
            }

            // Packs a mixed high word with h masked as the low word, then folds the result into
            // the running xor.
            mix ^= (long) (Integer.rotateLeft(h, 26) - x ^ state) << 32 ^ h & 0xffffffffL;
            res[i] = mix;
        }

        return res;
    }

    /**
     * Maps up to 32 bytes to new bytes under the extra key k; a null array gives an empty result.
     * The carried words h, x and y pass the effect of earlier bytes forward.
     */
    public byte[] transformBytes(byte[] arr, int k) {
        int h = k ^ seed;
        int reversed = Integer.reverseBytes(h);
        int x = 127850272;
        int y = reversed ^ 0x79ed720;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            // Three passes, with j = 3, 2, 1.
            int j = 3;
            do {
                if ((h + j) * 25 >= 12) {
                    x -= y * b;
                } else {
                    h = x * x;
                }
            } while (--j > 0);

            int t = (h ^ y + h) - (seed ^ x);
            int shift = y & 0x1f;
            h = t - Integer.rotateRight(t, shift);
            // The unsigned shift makes y non-negative whenever shift is non-zero.
            y = x >>> shift;

            for (j = 1; j-- > 0;) {
                if ((Integer.highestOneBit(h) ^ y) < y) {
                    x ^= (h >> (seed & 0x1f)) - h * x;
                } else {
                    x += y - seed - (x + h) * 371;
                }
            }

            // Only the low eight bits of the mixed int survive the cast.
            res[i] = (byte) (Integer.rotateLeft(x, 9) - y ^ h);
        }

        return res;
    }

    /**
     * Like groupByHash, buckets up to 32 values into keys 0 to 15 of a TreeMap and stores val ^ x,
     * but with a different mix.
     */
    public Map<Integer, List<Integer>> groupByHashed(int[] arr) {
        int state = seed;
        int x = 0x79ed88c ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // tmp holds three candidate words built from the updated x, state and y.
            int[] tmp = new int[3];
            int val = arr[i];

            int low = Integer.lowestOneBit(seed) ^ x;
            x += (state ^ val) + (x + x);
            int y = x + seed + (low >> (state & 0x1f));
            state ^= x - val;

            tmp[0] = Integer.rotateLeft(x, seed & 0x1f);
            tmp[1] = state - seed;
            tmp[2] = x * y;

            // Each pass overwrites x without reading it, so the x that leaves the loop is computed
            // from tmp[2].
            for (int j = 0; j < 3; j++) {
                x = (tmp[j] + state) * 843 + (seed + y) * 429;
            }

            // The sign is cleared before % 16, so buckets are 0 to 15.
            int bucket = ((Integer.rotateLeft(y, 27) ^ state ^ x) & 0x7fffffff) % 16;

            List<Integer> group = res.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                res.put(bucket, group);
            }

            group.add(val ^ x);
        }

        return res;
    }

    /**
     * Does not sort the inputs themselves. Each of the first 32 values is first mixed with carried
     * state into a new int, and those derived values are sorted; a null array gives an empty
     * result.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int h = seed;
        Integer.bitCount(h);
        int n = a == null ? 0 : Math.min(a.length, 32);

        int[] res = new int[n];
        int x = 127850840;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int c = Integer.lowestOneBit(v) ^ x;
            for (int j = 1; j-- > 0;) {
                if (h - x < h) {
                    x -= Integer.rotateLeft(c, x & 0x1f);
                } else {
                    h -= x - j;
                }
            }

            int t = x & 0x17e ^ (x | h);
            int u = (t | v) ^ t & 0x34a;
            x = u & 0xc4 ^ (u | t);
            // Evaluated as h ^ (rotl(x, 24) - t).
            res[i] = h ^ Integer.rotateLeft(x, 24) - t;
        }

        // insertion sort; true orders from largest to smallest
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j;
            // Shifts entries that belong after key one place right. For [3, 1, 2] ascending, key 1
            // moves 3 to give [1, 3, 2], then key 2 moves 3 to give [1, 2, 3]. The strict
            // comparisons leave equal values where they are.
            for (j = i - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            res[j + 1] = key;
        }

        return res;
    }

    /**
     * Folds two ints into one through a single-pass loop followed by four accumulation rounds.
     */
    public int combinePair(int a, int b) {
        int e = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(e);
        int n = 127850774;
        int r = reversed ^ 0x79ed916;
        int d = e - Integer.rotateRight(127850774, seed & 0x1f);

        // Runs once with i = 0, so n becomes d >> 0, which is d.
        for (int i = 1; i-- > 0;) {
            Integer.rotateLeft(r, a & 0x1f);
            n = d >> (i & 0x1f);
        }

        // n - n is 0, and n equals d here, so t works out to 2 * d - r.
        int t = (n - n ^ d) - (r - n);
        int acc = t + (t + n) * 629;

        int step = 4;
        // Four rounds with step 4 down to 1. acc gains the same (r + r) * 439 each round, while n
        // is rescaled by step.
        do {
            acc += (r + r) * 439;
            n -= n * step - (seed + acc) * 887;
        } while (--step > 0);

        // Evaluated as acc ^ (rotl(n, 13) + r).
        return acc ^ Integer.rotateLeft(n, 13) + r;
    }

    /**
     * Maps up to 32 bytes under the extra value seed2; null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] arr, int seed2) {
        int s = seed2 ^ seed;
        int reversed = Integer.reverse(s);
        int x = 127850685;
        int r = reversed ^ 0x79ed8bd;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] output = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // s is not changed inside the loop (x ^ x is 0), so x is xored with the same s - seed
            // on every element.
            x ^= s - seed;
            s -= x ^ x;
            Integer.reverseBytes(r);

            int j = 2;
            do {
                // Each pass replaces r, so after the loop r = (seed ^ s) - rotl(x, b & 0x1f) + 1.
                // The byte enters only through its low five bits, so 0x05 and 0x25 at the same
                // index give the same output.
                r = (seed ^ s) - Integer.rotateLeft(x, b & 0x1f) + j;
            } while (--j > 0);

            // The cast keeps the low eight bits.
            output[i] = (byte) (Integer.rotateLeft(x, 31) ^ s ^ r);
        }

        return output;
    }

    /**
     * Returns seed2 longs, with the count clamped to 0 through 64: 100 yields 64 values and a
     * negative seed2 an empty list. seed2 also seeds e, so count and content change together.
     */
    public List<Long> generateLongs(int seed2) {
        int e = seed ^ seed2;
        int reversed = Integer.reverse(e);
        int x = 127850627;
        int n = reversed ^ 0x79ed883;

        List<Long> results = new ArrayList<>();

        int count = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < count; i++) {
            e = e & 0x32b ^ (seed | e);
            // Three passes; each either advances n from e or reworks x, chosen by comparing e ^ x
            // with n.
            for (int j = 0; j < 3; j++) {
                if ((e ^ x) >= n) {
                    n += (seed + e) * 713;
                } else {
                    x = (x & 0x3a1 ^ (x | x)) + (Integer.lowestOneBit(e) ^ n);
                }
            }

            // (x | x) ^ x & 0x58 is x with bits 0x58 cleared.
            n = n + (n + i) * 451 + ((x | x) ^ x & 0x58);
            // Packs a mixed high word with x masked as the low word.
            results.add((long) (Integer.rotateLeft(x, 28) - n ^ e) << 32 ^ x & 0xffffffffL);
        }

        return results;
    }

    /**
     * Another 16 by 16 row-major matrix hash. Unlike the other matrix hashes, its x starts from
     * the seed's bit count, and each entry goes through two loops of four rounds.
     */
    public long hashMatrixRounds(int[][] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int e = 127850930;
        int x = bits ^ 0x79ed9b2;

        int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = data[i][j];

                // d depends on val only through state * val.
                int d = state - (state * state ^ state * val);

                int group = 4;
                do {
                    if (d - group <= 12) {
                        x ^= (e | val) ^ e & 0x129 ^ d + x;
                    } else {
                        x = e << (d & 0x1f);
                    }
                } while (--group > 0);

                // depth-- > 0 runs the body four times, with depth 3, 2, 1, 0.
                for (int depth = 4; depth-- > 0;) {
                    if (Integer.rotateRight(x, depth & 0x1f) <= d) {
                        d ^= e + d;
                    } else {
                        d = (d ^ Integer.reverse(seed)) + (e + d) * 239;
                    }
                }

                state = (Integer.highestOneBit(d) ^ x) - (e + e) * 103;
                int k = e + Integer.rotateLeft(e, state & 0x1f);
                e = k ^ Integer.rotateRight(x, val & 0x1f) - k * state;
            }
        }

        // Same high and low word packing as the other matrix hashes.
        return (long) (Integer.rotateLeft(e, 12) + x ^ state) << 32 ^ e & 0xffffffffL;
    }

    /**
     * Mixes two ints through a three-word scratch array.
     */
    public int mixWithArray(int x, int y) {
        int r = Integer.reverse(y ^ x ^ seed) ^ 0x79ed8de;
        int k = 127850718 + (seed ^ 0x79ed8de);
        int n;
        int z;

        int step = 4;
        // r and x are fixed inside the loop, so every pass yields n = r ^ x, k = r + n and z = 0;
        // the four passes leave the same values as one.
        do {
            n = r ^ x;
            k += r - k + n;
            z = k ^ k;
        } while (--step > 0);

        int[] a = new int[3];

        int state = seed;
        // With z = 0 this is r - (n - ((r | state) ^ (r & 0x2d8))).
        int t = z + (r >>> (z & 0x1f)) - (n - ((r | state) ^ r & 0x2d8));
        a[0] = state + t;
        a[1] = Integer.bitCount(r) ^ k;
        a[2] = x + t;

        // Each a[j] supplies only a shift amount, its low five bits.
        for (int j = 0; j < 3; j++) r ^= r >>> (a[j] & 0x1f);

        return Integer.rotateLeft(k, 27) + r ^ t;
    }

    /**
     * Maps up to 32 ints to new ints. e and x carry from element to element, while state stays
     * equal to seed because the loop never reassigns it.
     */
    public int[] mixEach(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int e = 127850120;
        int x = reversed ^ 0x79ed688;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int s = x & 0x1f3 ^ (x | x);
            // bitCount(e) ^ state, masked to 0 to 3, picks the case; a value of 3 falls to
            // default.
            int op = (Integer.bitCount(e) ^ state) & 3;
            switch (op) {
                case 0:
                    s ^= (val + state) * 699 - (Integer.highestOneBit(e) ^ s);
                    break;
                case 1:
                    e -= Integer.rotateRight(s, val & 0x1f) ^ (Integer.lowestOneBit(seed) ^ e);
                    break;
                case 2:
                    e -= (seed + s) * 681;
                    break;
                default:
                    s -= val + s;
            }

            // s ^ (e ^ s) cancels to e, so x = e ^ Integer.reverse(state) ^ state.
            x = s ^ (e ^ s) ^ (Integer.reverse(state) ^ state);
            output[i] = Integer.rotateLeft(e, 5) + x ^ state;
        }

        return output;
    }

    public int mixPairAlt(int x, int y) {
        int e = y ^ x ^ seed;
        int n = Integer.bitCount(e) ^ 0x79ed646;

        int k;
        // Since e = y ^ x ^ seed, this test is false exactly when y ^ seed equals 0x79ed646,
        // whatever x is; only then is k the fixed fallback.
        if ((0x79ed646 ^ x) != e) {
            k = 0x79ed646 ^ (seed * e ^ (Integer.reverse(127850054) ^ 0x79ed646));
            e ^= Integer.rotateRight(k, x & 0x1f) ^ n + e;
        } else {
            k = 125852397;
        }

        int a = (seed ^ e) + (Integer.highestOneBit(n) ^ k) ^ n;
        int b = e + (Integer.highestOneBit(a) ^ a);
        int c = a ^ b ^ k;
        int d = a ^ (Integer.bitCount(seed) ^ b);
        // Evaluated as b ^ (rotl((c & 0x349) ^ (seed | c), 28) - d).
        return b ^ Integer.rotateLeft(c & 0x349 ^ (seed | c), 28) - d;
    }

    /**
     * Copies a map into a LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex suffix. A null m gives an empty map, a null prefix is treated as empty, and
     * String.valueOf turns null keys and values into "null". The suffix comes from words advanced
     * once per entry without reading the key, so it depends only on the entry's position. If two
     * new keys collide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 127850322;
        int x = reversed ^ 0x79ed752;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int i = 3;
            // Three passes advancing y and state from x.
            do {
                int bits = Integer.bitCount(seed) ^ x;
                y -= bits + (state ^ seed);
                state += x >> (y & 0x1f);
            } while (--i > 0);

            int n = x * state + (state ^ x);
            x ^= (seed + n) * 503 + (state - x);
            y = n ^ (state + state) * 147 + (n ^ state);

            // Evaluated as (rotl(y, 6) + x) ^ state.
            int tail = Integer.rotateLeft(y, 6) + x ^ state;
            String genKey = prefix + key + Integer.toHexString(tail);
            out.put(genKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 trimmed strings under text-plus-hex-suffix keys, as countStringHashes does,
     * but with its own mix in which the element's hashCode l feeds m and x.
     */
    public Map<String, Integer> countTrimmedHashes(String[] a) {
        int e = seed;
        int bits = Integer.bitCount(e);
        int k = 127850176;
        int x = bits ^ 0x79ed6c0;

        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int l = a[i] == null ? 0 : a[i].hashCode();
            k += x + seed;
            int twice = e + e;
            int t = x - (e >> (seed & 0x1f) ^ twice);
            int m;
            // k - k is 0, so this branches on t being non-negative.
            if (k - k <= t) {
                t -= twice * 881;
                m = e ^ l ^ ((k | e) ^ k & 0xd0);
            } else {
                m = e ^ (t * k ^ e << (t & 0x1f));
            }

            x = t + (m - seed) + (l * k - (m - k));
            e = m - (x ^ m);

            String s = a[i] == null ? "" : a[i].trim();
            // The suffix value is masked to 0 to 31, giving one or two hex digits.
            String k2 = Integer.toHexString((Integer.rotateLeft(k, 20) - x ^ e) & 0x1f);
            s = s + k2;
            Integer cnt = res.get(s);
            res.put(s, (cnt == null ? 1 : cnt + 1));
        }

        return res;
    }

    public int mixSingle(int a) {
        int n = seed ^ a;
        int x = Integer.reverseBytes(n) ^ 0x79ed754;
        int acc = 127850324 - (Integer.reverseBytes(seed) ^ 0x79ed754);

        // n ^ x equals x only when n is 0, that is, when a equals seed.
        if ((n ^ x) == x) {
            int t = x - (x * n ^ (Integer.reverseBytes(x) ^ x));
            x = t + t * acc;
        } else {
            acc ^= acc * x;
        }

        int t = x - (Integer.rotateLeft(x, x & 0x1f) - (x ^ n));
        int u = n ^ (n + n ^ (Integer.reverse(n) ^ t));
        int v = t - (acc - seed - (acc ^ u));
        Integer.bitCount(a);

        for (int i = 0; i < 2; i++) {
            // Two passes of acc -= acc << (seed & 0x1f).
            acc -= acc << (seed & 0x1f);
        }

        // Evaluated as (rotl(acc - (acc + v) * 309, 16) - v) ^ u.
        return Integer.rotateLeft(acc - (acc + v) * 309, 16) - v ^ u;
    }

    /**
     * Renames keys as prefixMapKeys does, but each key's hashCode enters the mix, so the suffix
     * depends on both the key and the entries before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 127850829;
        int x = reversed ^ 0x79ed94d;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int e = x + (Integer.reverseBytes(state) ^ state ^ ((x | code) ^ x & 0x1c0));

            if ((Integer.reverse(n) ^ e) >= 4) {
                n ^= (e + state) * 365;
                state += (state ^ code) + (code + state) * 367;
            } else {
                e = n + e - (e + code);
            }

            // e - e is 0, so k equals n.
            int k = n ^ e - e;
            int y = e - ((seed | k) ^ k & 0x36);
            int z = state ^ y - state;
            n = (k ^ Integer.highestOneBit(k)) + (k ^ z);
            x = y ^ ((seed | n) ^ n & 0x25e ^ (Integer.reverse(n) ^ y));
            state = z + (((x | z) ^ x & 0x247) - (z - n));

            // The suffix is the full int in hex, one to eight digits.
            String genKey = prefix + key + Integer.toHexString(Integer.rotateLeft(n, 16) - x ^ state);
            res.put(genKey, String.valueOf(entry.getValue()));
        }

        return res;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is folded to an int the way Long.hashCode
     * folds it, so longs whose high and low halves xor to the same int contribute the same fold.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 127850295;
        int x = reversed ^ 0x79ed737;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long val = a[i];
            // val ^ val >>> 32 xors the high half into the low half before the cast.
            int t = state ^ x ^ (int) (val ^ val >>> 32);
            x += t + t;
            int e = x - state;
            Integer.rotateLeft(k, seed & 0x1f);

            // Four rounds stirring k with e.
            for (int j = 0; j < 4; j++) {
                k ^= k - e + Integer.rotateLeft(e, x & 0x1f);
            }

            state = e - ((seed | k) ^ k & 0x104 ^ Integer.rotateLeft(k, e & 0x1f));
        }

        // Packs a mixed high word with k masked as the low word.
        return (long) (Integer.rotateLeft(k, 14) + x ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs, taken from index n - 1 back to 0; with 40 elements it reads
     * indices 31 down to 0.
     */
    public long hashLongsReversed(long[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int q = 127850861;
        int e = reversed ^ 0x79ed96d;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long val = a[n - 1 - i];
            // (q + seed) - (q - fold) cancels q, so x = q ^ (seed + fold), where fold is the long
            // folded to an int.
            int x = q ^ q + seed - (q - (int) (val ^ val >>> 32));
            int y = e + ((x ^ seed) + (Integer.lowestOneBit(seed) ^ x));

            int j = 2;
            // Two passes, each adding h2 to y.
            do {
                int h2;
                if (state + y == 15) {
                    y = Integer.rotateLeft(x, seed & 0x1f);
                    h2 = state >> (state & 0x1f);
                } else {
                    h2 = (state | x) ^ state & 0x16a ^ (Integer.lowestOneBit(y) ^ state);
                }
                y += h2;
            } while (--j > 0);

            e = y - (x + seed - (Integer.highestOneBit(seed) ^ state));
            // x ^ e ^ x cancels to e.
            q = x ^ e ^ x;
        }

        return (long) (Integer.rotateLeft(q, 14) + e ^ state) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Buckets up to the first 32 values, read last to first, into keys 0 to 13. The LinkedHashMap
     * orders buckets by first hit rather than by number.
     */
    public Map<Integer, List<Integer>> groupByReversed(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int e = 127850187;
        int n = reversed ^ 0x79ed6cb;
        int y = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < y; i++) {
            int val = a[y - 1 - i];
            state += n - seed - e * val;
            int shift = val & 0x1f;
            int x = n - (Integer.rotateRight(n, shift) + (state - e));

            if ((e + seed) * 915 < state) {
                int t = x ^ ((state | seed) ^ state & 0x3b8) + (state >>> (seed & 0x1f));
                x = t - ((e | val) ^ e & 0x177 ^ (t + state) * 919);
            } else {
                state -= Integer.rotateLeft(state, shift) ^ (x + x) * 973;
            }

            for (int j = 0; j < 2; j++) {
                if (x * e != j) {
                    x = ((state | val) ^ state & 0x4d) - (e + e) * 743;
                } else {
                    e -= Integer.highestOneBit(j) ^ e;
                }
            }

            n = (x ^ e << (seed & 0x1f)) + (seed + state);

            // The sign is cleared before % 14, giving 0 to 13.
            int bucket = ((Integer.rotateLeft(e, 17) ^ state ^ n) & 0x7fffffff) % 14;

            List<Integer> group = res.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                res.put(bucket, group);
            }

            group.add(val ^ n);
        }

        return res;
    }

    /**
     * Counts trimmed strings under hex-suffixed keys; the element's hashCode l feeds only case 2
     * and the default of the switch.
     */
    public Map<String, Integer> countHashedKeys(String[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 127850873;
        int n = reversed ^ 0x79ed979;
        int y = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < y; i++) {
            int l = a[i] == null ? 0 : a[i].hashCode();
            k -= n << (k & 0x1f);
            int x = state - (state >> (seed & 0x1f) ^ state + k);
            int j = 3;

            // Parsed as ((n | x) ^ (n & 0x295)) & 3, which selects one of the four paths.
            switch (((n | x) ^ n & 0x295) & 3) {
                case 0:
                    k ^= n + n + (Integer.reverseBytes(seed) ^ k);
                    break;
                case 1:
                    k ^= x ^ k ^ Integer.rotateRight(x, seed & 0x1f);
                    break;
                case 2:
                    n -= (Integer.bitCount(x) ^ n) + (Integer.lowestOneBit(l) ^ k);
                    break;
                default:
                    k += n >> (l & 0x1f) ^ k >>> (k & 0x1f);
            }

            state = x + ((n + k) * 211 ^ ((seed | x) ^ x & 0x253));

            // Three passes with j = 3, 2, 1; each sets n to -k - n * j.
            do {
                state = Integer.rotateRight(state, n & 0x1f) - (state + n) * 91;
                n -= n + k + n * j;
            } while (--j > 0);

            String s = a[i] == null ? "" : a[i].trim();
            String k2 = Integer.toHexString((Integer.rotateLeft(k, 29) - n ^ state) & 0x1f);
            s = s + k2;
            Integer cnt = res.get(s);
            res.put(s, (cnt == null ? 1 : cnt + 1));
        }

        return res;
    }

    /**
     * Another counter of trimmed strings with a hex suffix; here the element's hashCode only sets
     * the shift applied to state.
     */
    public Map<String, Integer> countTrimmedKeys(String[] a) {
        int state = seed;
        Integer.bitCount(state);

        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();
        int k = 127850271;
        for (int i = 0; i < n; i++) {
            int shifted = state >> ((a[i] == null ? 0 : a[i].hashCode()) & 0x1f);
            int x = shifted + (k - seed);
            int y = state ^ ((k | seed) ^ k & 0x3ae) - (k + k);
            k -= (x ^ seed) + ((y | y) ^ y & 0x3b3);

            if (((y | seed) ^ y & 0x1d6) <= y) {
                x += ((seed | y) ^ y & 0x3ab) - (x - y);
            } else {
                // Rotating by 0 leaves k unchanged, so y becomes k.
                y = Integer.rotateRight(k, 0);
            }

            state = y + (seed ^ x);

            String s = a[i] == null ? "" : a[i].trim();
            String k2 = Integer.toHexString((x ^ (Integer.rotateLeft(k, 14) ^ state)) & 0x1f);
            s = s + k2;
            Integer cnt = res.get(s);
            res.put(s, (cnt == null ? 1 : cnt + 1));
        }

        return res;
    }

    /**
     * Combines two ints with one data-dependent branch followed by four rounds updating e.
     */
    public int combineHash(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int e = 127849993;
        int k = bits ^ 0x79ed609;
        int t = x - ((x | k) ^ x & 0x28d);
        int h;

        if (k * t >= 11) {
            e = 1678707793 - ((t | t) ^ t & 0x3b2);
            h = t + (k + a);
        } else {
            h = t - (k + t);
        }

        // Parsed as (h - (bitCount(seed) ^ h ^ (e - a))) ^ ((k | a) ^ (k & 0x12c) ^ ((e | k) ^ (e
        // & 0xe4))).
        int j = h - (Integer.bitCount(seed) ^ h ^ e - a) ^ ((k | a) ^ k & 0x12c ^ ((e | k) ^ e & 0xe4));

        for (int i = 0; i < 4; i++) {
            if (e - e != 8) {
                e = k - j;
            } else {
                e += k << (e & 0x1f) ^ (k + i) * 497;
            }
        }

        // j - j is 0, so v = j - (e ^ a).
        int v = j - (j - j ^ (e ^ a));
        return Integer.rotateLeft(e, 22) - k ^ ((k | e) ^ k & 0x159) + ((a | v) ^ v & 0x1ee);
    }

    /**
     * Returns the gcd of two adjusted magnitudes, xored with a mixed int.
     */
    public long mixWithGcd(int x, int y) {
        int e = x ^ y ^ seed;
        int n = Integer.reverse(e) ^ 0x79ed686;

        int i = 4;
        do {
            // The test reads only constants, so all four passes take the same branch.
            if ((Integer.reverse(127850118) ^ 0x79ed686) > 127850118) {
                n = (e ^ x) + (e + x) * 709;
            } else {
                e += ((0x79ed686 | n) ^ 0x282) + 127849990;
            }
        } while (--i > 0);

        int state = seed;
        int t = n - (e ^ x) + x - (0x79ed686 ^ state);
        int acc = t - Integer.rotateRight(t, state & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The +1 terms make a
        // at least 1 and b at least 135, so the loop always starts with non-zero operands.
        long a = Math.abs((long) x) + (e & 0xff) + 1L;
        long b = Math.abs((long) y) + 134 + 1L;
        long tmp;
        // Euclid's algorithm: for a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving gcd 6.
        while (b != 0) {
            tmp = a % b;
            a = b;
            b = tmp;
        }

        long gcd = a;

        // The int on the right is sign-extended to long, so when it is negative the xor flips all
        // of the result's upper 32 bits.
        return gcd ^ (e ^ Integer.rotateLeft(127850118, 24) ^ acc);
    }

    /**
     * Maps up to 32 ints to new ints; c, h and x carry across elements, so each output depends on
     * earlier inputs.
     */
    public int[] transformInts(int[] arr) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 127850467;
        int x = bits ^ 0x79ed7e3;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int e = h + (seed * c ^ (Integer.reverseBytes(c) ^ h));
            x ^= (c + c) * 229;

            // Three passes; each either replaces x with e with bits 0x1c7 cleared, or sets it to
            // (x + e) * 921.
            for (int j = 0; j < 3; j++) {
                if (e * e > c) {
                    x = (e | e) ^ e & 0x1c7;
                } else {
                    x = (x + e) * 921;
                }
            }

            int t = c ^ (e + x) * 855 + ((c | val) ^ c & 0x261);
            c = t + (e - t ^ t << (e & 0x1f));
            h = e ^ Integer.rotateLeft(e, seed & 0x1f) - (val + x) * 147;

            // Evaluated as (rotl(h, 11) + x) ^ c.
            res[i] = Integer.rotateLeft(h, 11) + x ^ c;
        }

        return res;
    }

    /**
     * Buckets up to 32 values into keys 0 to 6 of a LinkedHashMap, ordered by first hit, and
     * stores val ^ h.
     */
    public Map<Integer, List<Integer>> groupByTypedHash(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 127850724;
        int h = reversed ^ 0x79ed8e4;
        int y = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < y; i++) {
            int val = a[i];

            // Parsed as (h - val) & 3.
            int n = h - val & 3;
            switch (n) {
                case 0:
                    h ^= h >>> (seed & 0x1f);
                    break;
                case 1:
                    k ^= Integer.lowestOneBit(k);
                    break;
                case 2:
                    h |= k;
                    h ^= k & 0xaf;
                    break;
                case 3:
                    k -= k * state ^ k << (k & 0x1f);
                    break;
                default:
                    k -= (seed | state) ^ state & 0x2f6;
            }

            int x = state ^ (k + k) * 473 + ((k | k) ^ k & 0x300);

            // Four passes, with j = 3 down to 0.
            for (int j = 4; j-- > 0;) {
                if (h + h > k) {
                    x = Integer.reverseBytes(k) ^ h;
                } else {
                    h ^= k + h;
                }
            }

            state = x - (x * h + Integer.rotateLeft(h, val & 0x1f)) ^ (k + h) * 803;

            // The sign is cleared before % 7.
            int bucket = ((Integer.rotateLeft(k, 24) + h ^ state) & 0x7fffffff) % 7;

            List<Integer> group = res.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                res.put(bucket, group);
            }

            group.add(val ^ h);
        }

        return res;
    }

    /**
     * Starts from the value MixHasher3.mixInt returns for v, then mixes that value with seed.
     */
    public int mixViaStringHash(int v) {
        int h = (new MixHasher3()).mixInt(v);

        int x = seed ^ h;
        int reversed = Integer.reverseBytes(x);
        int k = 127850379;
        int n = reversed ^ 0x79ed78b;
        Integer.rotateLeft(127850379, 11);

        for (int i = 0; i < 2; i++) {
            x ^= Integer.rotateRight(127850379, n & 0x1f);
        }

        int r = 127850379 - n;

        // Cases 0 and 1 handle those remainders; remainders 2 and 3 share the default.
        switch (r & 3) {
            case 0:
                k = 255700758 + h;
                break;
            case 1:
                n = h * x + r;
                break;
            default:
                x ^= (h + x) * 225;
        }

        int y = x - ((n + k) * 337 + (k - k));
        int z = ((n | n) ^ n & 0x288 ^ k) - (y + n + ((y | n) ^ y & 0x14f));
        // Evaluated as (rotl(z - rotr(y, z & 0x1f), 16) - n) ^ y.
        return Integer.rotateLeft(z - Integer.rotateRight(y, z & 0x1f), 16) - n ^ y;
    }

    /**
     * Works like indexOfHash with a different mix: returns the last index among up to 32 whose
     * running value equals tag, otherwise -1.
     */
    public int indexOfMatch(int[] arr, int tag) {
        int h = seed ^ tag;
        int bits = Integer.bitCount(h);
        int x = 127850657;
        int k = bits ^ 0x79ed8a1;

        int y = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < y; i++) {
            int val = arr[i];

            int n = x + ((Integer.reverseBytes(k) ^ k) + (k ^ h));

            // Three passes with j = 3, 2, 1, each rebuilding k from h and val's low five bits.
            int j = 3;
            do {
                int t = k ^ (seed ^ h) - Integer.rotateLeft(h, val & 0x1f);
                k = t + (t ^ j);
            } while (--j > 0);

            if ((h + h) * 469 < h) {
                int state = seed;
                h = n + state + (h << (n & 0x1f));
                n = (state + h) * 747;
            } else {
                h -= (seed ^ n) - (Integer.lowestOneBit(h) ^ h);
            }

            int t = Integer.rotateLeft(k, n & 0x1f) - n * h;
            // t - t is 0, so k = lowestOneBit(k) ^ t.
            k = (Integer.lowestOneBit(k) ^ t) + (t - t);
            x = k - seed ^ t;

            if ((Integer.rotateLeft(x, 11) + k ^ h) == tag) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Counts trimmed strings under hex-suffixed keys. The mixing reads no element data, so the
     * suffix sequence depends only on seed and position, and equal strings at different positions
     * may land under different keys.
     */
    public Map<String, Integer> countPlainHashes(String[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 127850498;
        int k = bits ^ 0x79ed802;

        int y = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < y; i++) {
            if (a[i] != null) {
                a[i].hashCode();
            }

            int j = 3;
            do {
                h += k ^ h;
                k = (state + h) * 595;
            } while (--j > 0);

            int t = k + (Integer.highestOneBit(k) ^ state);
            k = t - (h * t ^ h << (seed & 0x1f));
            int u = h + ((k << (seed & 0x1f)) + (k + h) * 695);
            h = u - ((state | state) ^ state & 0xde ^ seed * u);
            Integer.highestOneBit(h);

            // Four passes, each adding lowestOneBit(h) ^ state to h.
            for (j = 0; j < 4; j++) {
                h += Integer.lowestOneBit(h) ^ state;
            }

            state = (seed | k) ^ k & 0x3a4;

            String s = a[i] == null ? "" : a[i].trim();
            String k2 = Integer.toHexString((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x1f);
            s = s + k2;
            Integer cnt = res.get(s);
            res.put(s, (cnt == null ? 1 : cnt + 1));
        }

        return res;
    }

    /**
     * Renames map keys with its own mix: the key's hashCode feeds x, and the full hex of the final
     * mix is appended.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> m, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 127850950;
        int n = bits ^ 0x79ed9c6;

        Map<String, String> res = new LinkedHashMap<>();

        if (m == null) return res;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());

            // k - k is 0, so x = n ^ ((hash | k) ^ (k & 0xf1)).
            int x = n + (k - k) ^ ((key.hashCode() | k) ^ k & 0xf1);

            int j = 3;
            do {
                k = k & 0x14f ^ (k | x) ^ (seed + x) * 503;
                state -= k + k;
            } while (--j > 0);

            Integer.rotateLeft(state, state & 0x1f);
            n = (seed | k) ^ k & 0x41;

            // state ^ k differs from state exactly when k is non-zero.
            if ((state ^ k) != state) {
                state = state - (Integer.highestOneBit(n) ^ k ^ (k ^ n)) + Integer.rotateLeft(k, k & 0x1f);
            } else {
                n -= state - n;
            }

            state -= seed + k;

            String s = Integer.toHexString(Integer.rotateLeft(k, 12) ^ state ^ n);
            String genKey = prefix + key + s;
            res.put(genKey, String.valueOf(entry.getValue()));
        }

        return res;
    }

    /**
     * Buckets up to 32 values into keys 0 to 2 of a TreeMap and stores val ^ n.
     */
    public Map<Integer, List<Integer>> groupByShifted(int[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 127850501;
        int n = reversed ^ 0x79ed805;

        int h = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < h; i++) {
            int val = a[i];

            k = (state >>> ((k ^ (Integer.bitCount(k) ^ k) + Integer.rotateLeft(k, n & 0x1f)) & 0x1f))
                    - Integer.rotateRight(n, seed & 0x1f);

            int j = 3;
            do {
                state = state ^ (k ^ val ^ ((state | k) ^ state & 0x2f)) ^ Integer.reverse(seed);
            } while (--j > 0);

            n += (k + val) * 667 ^ k - n;

            // The sign is cleared before % 3.
            int bucket = ((Integer.rotateLeft(k, 23) - n ^ state) & 0x7fffffff) % 3;

            List<Integer> group = res.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                res.put(bucket, group);
            }

            group.add(val ^ n);
        }

        return res;
    }

    /**
     * A 16 by 16 row-major matrix hash in which a rotated copy of state picks one of three updates
     * for each entry.
     */
    public long hashMatrixAccumulate(int[][] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int n = 127850168;
        int k = reversed ^ 0x79ed6b8;

        int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) continue;

            int y = Math.min(row.length, 16);
            for (int j = 0; j < y; j++) {
                int val = data[i][j];
                int t = n + ((n + n) * 351 + (k + state));
                k += t + t;
                int x = t + (val + k);

                // Remainders 0 and 1 take their own cases; 2 and 3 share the default.
                switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                    case 0:
                        // x ^ ... ^ x cancels, so x becomes lowestOneBit(state).
                        x ^= Integer.lowestOneBit(state) ^ x;
                        break;
                    case 1:
                        state += k ^ k;
                        break;
                    default:
                        state ^= Integer.reverse(state) ^ x ^ Integer.rotateRight(x, seed & 0x1f);
                }

                // Holds, for example, when x is 0 or k is 1.
                if (x * k == x) {
                    k ^= seed + x - Integer.rotateLeft(k, state & 0x1f);
                    n = x - (Integer.highestOneBit(k) ^ state);
                } else {
                    n = x + (Integer.lowestOneBit(seed) ^ state);
                }
            }
        }

        // Packs a mixed high word with n masked as the low word.
        return (long) (Integer.rotateLeft(n, 22) ^ state ^ k) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Renames keys to prefix + key + hex suffix. The key never enters the mix, so each suffix
     * depends only on seed and the entry's position.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
        int x = seed;
        Integer.bitCount(x);

        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";

        int g = 127850043;

        for (Map.Entry<String, String> entry : m.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            // g - g is 0, so n equals g.
            int n = g ^ g - g;
            int rotated = Integer.rotateRight(n, x & 0x1f);
            int e = rotated - ((rotated | x) ^ rotated & 0x160);
            g = n + (Integer.lowestOneBit(e) ^ n);

            switch ((e ^ g) & 3) {
                case 0:
                    g ^= (Integer.reverse(e) ^ e) - Integer.rotateRight(e, g & 0x1f);
                    break;
                case 1:
                    // Changing x here alters the rotation amount and the suffix for every later
                    // entry.
                    x = seed + g;
                    break;
                default:
                    e += Integer.lowestOneBit(seed) ^ e ^ g * g;
            }

            String s = Integer.toHexString(Integer.rotateLeft(g, 30) - e ^ x);
            String k2 = prefix + key + s;
            res.put(k2, String.valueOf(entry.getValue()));
        }

        return res;
    }
}
