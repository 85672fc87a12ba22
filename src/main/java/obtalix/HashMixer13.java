/*
 * A library of stateless routines that turn ints, longs, doubles, arrays, strings and string maps
 * into scrambled values, buckets, encoded strings or sorted hash arrays, using only wrapping
 * 32-bit arithmetic, shifts, rotations and bit tricks. The methods share no state and do not call
 * one another; each copies the public seed into locals and reads it again mid-computation, and no
 * method writes it, so any sequence of calls with the same seed and inputs gives the same results.
 * Null arrays, strings and maps count as empty. Arrays are capped at 32 elements, strings at 64
 * characters, matrices at 16 by 16 and generated lists at 64 entries. Several methods finish with
 * a Euclid GCD over two positive offsets, and several pack two ints into one long.
 */
package obtalix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valuemix.HashMixer129;

/**
 * Deterministic integer, array and string mixing routines keyed by {@link #seed}.
 */
public final class HashMixer13 {

    /**
     * The seed is public and mutable. Changing it between calls changes every result, because each
     * method folds it in at entry and several read it again inside their loops.
     */
    public final long salt = 459472746L; public int seed = 321999;

    public long mixPair(int a, int b) {
        int h = Integer.reverse(a ^ b ^ seed) ^ 0x1B6301E2;
        int k = 459473378;
        int twice = h + h;
        // All int arithmetic here and below wraps modulo 2^32, so overflowing products such as
        // this one are part of the mixing and are not errors.
        int acc = (h + 459473378) * 349 - twice;
        int x = h - (twice ^ acc * a);
        int state = seed;
        int y = acc - (state ^ x ^ 459473378 - state);
        // The do-while runs twice, with idx 2 and then 1, so k is rotated by 2 and then by 1 in
        // those two rounds.
        int idx = 2;
        do {
            x ^= seed * x + (x + k) * 39;
            k ^= (k + y) * 421 - Integer.rotateLeft(y, idx & 31);
        } while (--idx > 0);
        idx = 3;
        // Post-decrement runs the body three times, with idx 2, 1 and 0 inside it. With idx 0 the
        // rotateRight by 0 leaves k unchanged.
        while (idx-- > 0) {
            // Because & binds tighter than ^, this tests ((x | y) ^ (x & 0xE3)) == 24 and not ((x
            // | y) ^ x) & 0xE3.
            if (((x | y) ^ x & 0xE3) == 24) {
                x ^= x + k;
            } else {
                y ^= x * x ^ Integer.rotateRight(k, idx & 31);
            }
        }
        int combo = k + (Integer.reverse(x) ^ k ^ (k ^ x));
        // Both offsets are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // without overflow. Each offset is at least 1, which keeps the modulo below from dividing
        // by zero and the GCD at 1 or more.
        long f1 = Math.abs((long) a) + (long) (y & 255) + 1L;
        long f2 = Math.abs((long) b) + (long) (combo & 255) + 1L;
        // Euclid's algorithm on the two offsets
        long gcd = f1;
        // Worked example: f1 = 12 and f2 = 18 step through (12,18), (18,12), (12,6) and (6,0),
        // returning 6.
        while (f2 != 0L) {
            long tmp = gcd;
            gcd = f2;
            f2 = tmp % gcd;
        }
        // The (long) cast sign-extends the int mix, so a negative mix sets all 32 high bits before
        // the XOR with the GCD.
        return gcd ^ (long) (x ^ (Integer.rotateLeft(combo, 23) ^ y));
    }

    public double[] scaleDoubles(double[] raw) {
        int state = seed;
        int key = 0x1B630034 ^ Integer.reverseBytes(state);
        // Output length is min(raw.length, 32). Elements past 32 are dropped, and a null array
        // yields an empty array.
        int n = raw == null ? 0 : Math.min(raw.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. Values that differ only
            // in sign, exponent or high mantissa bits share lo, although state still differs by
            // position.
            int lo = (int) Double.doubleToLongBits(raw[i]);
            state -= state + state + (state * key - Integer.rotateLeft(key, key & 31) + state);
            int h = key + (state - lo - Integer.rotateRight(key, seed & 31));
            int diff = h ^ lo;
            // The two passes either pull state to h + diff or subtract Integer.bitCount(diff) ^
            // diff from h. The choice is re-evaluated after each pass because state may have
            // changed.
            for (int r = 0; r < 2; ++r) {
                if (state - h >= diff) {
                    state = h + diff;
                } else {
                    h -= Integer.bitCount(diff) ^ diff;
                }
            }
            // The low two bits of the rotated h choose one of three branches: 0 rebuilds h from
            // state, 1 reshapes diff, and 2 or 3 add diff ^ state to h.
            int sel = Integer.rotateLeft(h, seed & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += diff ^ state;
                } else {
                    diff -= diff << (lo & 31);
                }
            } else {
                h = h - ((state << (state & 31)) + (state + state));
            }
            // Parsed as h ^ ((h >> (lo & 31)) + diff * diff). The new key carries into the next
            // element, so each output depends on all earlier inputs.
            key = h ^ (h >> (lo & 31)) + diff * diff;
            // The multiplier ((rotl(diff,3) + key) ^ state) & 127, plus 1, is in 1..128. The
            // divisor |key| + 1 is at least 1, taken as a double so MIN_VALUE does not overflow.
            // For key = 0 and multiplier 5, 2.0 becomes 10.0. NaN and infinities pass through as
            // IEEE arithmetic dictates.
            out[i] = raw[i] * (((Integer.rotateLeft(diff, 3) + key ^ state) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns in row-major order, skipping null rows and accepting
     * ragged rows. An empty or null matrix returns a hash of the seed-derived starting values.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int h = 459473025;
        int k = Integer.reverse(state) ^ 0x1B630081;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; ++r) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = m[r][c];
                int sum = state + ((h << (h & 31)) + (state - k));
                int mix = k - ((seed ^ k) + (h - v));
                int sh = v & 31;
                // The signed comparison of mix with its rotation by v & 31 picks the branch. A
                // rotation by 0 compares equal, so it takes the first branch.
                int picked = Integer.rotateRight(mix, sh) >= mix ? sum + Integer.rotateLeft(sum, mix & 31) : sum - (mix ^ v);
                // An arithmetic shift, so a negative picked keeps its sign bits in the new h.
                h = picked >> sh;
                k = seed * h;
                state = picked + ((Integer.highestOneBit(v) ^ picked) - (k - picked));
                int step = 4;
                // Four rounds, each either XOR-mixing h or adding k - state to it. The test is
                // redone each round because h changes.
                while (step-- > 0) {
                    int diff = k - state;
                    if (diff <= h) {
                        h ^= (Integer.highestOneBit(v) ^ k) - h * h;
                    } else {
                        h += diff;
                    }
                }
            }
        }
        // Parsed as ((long) hi << 32) ^ (h & 0xFFFFFFFFL). The mask stops a negative h from
        // sign-extending into the high word: for hi = 1 and h = -1 the result is
        // 0x00000001FFFFFFFF, and without the mask it would be 0xFFFFFFFEFFFFFFFF.
        return (long) (Integer.rotateLeft(h, 14) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Finds the position whose running mixed value equals target, not the position holding target.
     * Later matches overwrite earlier ones, so the result is the last match among the first 32
     * elements, or -1 if none matches.
     */
    public int indexOfMixed(int[] arr, int target) {
        int x = seed ^ target;
        int k = 459473705;
        int h = Integer.reverseBytes(x) ^ 0x1B630329;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            k = k - ((h | x) ^ h & 0x166) + arr[i] * h;
            if (k + k < h) {
                int shifted = k >> (x & 31);
                x = shifted - (shifted + shifted);
            } else {
                h = Integer.rotateRight(x, h & 31) + (x - h);
            }
            // h - (x + h) reduces to -x with wrapping, so after this step h is simply the negation
            // of x.
            h -= x + h;
            // Parsed as (rotateLeft(k, 18) + h) ^ x.
            if ((Integer.rotateLeft(k, 18) + h ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and spreads them over 6
     * buckets. The result is always a six-element array, all zeros for a null or empty string.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int h = 459472802;
        int k = Integer.reverse(state) ^ 0x1B62FFA2;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[6];
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            int sum = k + (h + seed - (k + state));
            int rot = h ^ Integer.rotateLeft(h, seed & 31) + (state << (state & 31));
            // The terms cancel: sum + (state - c - (sum + state)) equals -c. So k restarts from
            // the negated character before the cubing below.
            k = sum + (state - c - (sum + state));
            h = rot ^ c;
            // This state update uses only seed and the previous state, so the state sequence
            // depends only on seed and position, not on the characters.
            state = (state + seed) * 109;
            int step = 3;
            while (step-- > 0) k *= h;
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0..5. Each
            // character adds (k & 3) + 1, which is 1 to 4, so the buckets sum to between len and 4
            // * len.
            buckets[((Integer.rotateLeft(h, 14) + k ^ state) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
            ++i;
        }
        return buckets;
    }

    public int mixTwo(int x1, int x2) {
        int h = x1 ^ x2 ^ seed;
        int k = 459473008;
        int m = Integer.reverseBytes(h) ^ 0x1B630070;
        // With precedence, x = m ^ ((m | C) ^ (m & 0x3DC)), where C is the XOR constant of the
        // previous line.
        int x = m ^ ((m | 0x1B630070) ^ m & 0x3DC);
        int step = 3;
        do {
            // Over three rounds, either h is scaled down by h * x or k absorbs x squared. The
            // signed comparison with rotated k is redone each round.
            if (Integer.rotateRight(k, k & 31) >= x) {
                h -= h * x;
            } else {
                k ^= x * x;
            }
        } while (--step > 0);
        int t = h + ((Integer.lowestOneBit(x) ^ h) - (x + x) * 155);
        // Parsed as t ^ rotateLeft(k, 3) ^ (x - 2t).
        return t ^ Integer.rotateLeft(k, 3) ^ x - (t + t);
    }

    /**
     * Like the reversed character bucketing above, but it reads characters in forward order into 5
     * buckets. Each character adds 1 to 4 to one bucket.
     */
    public int[] wordBuckets(String s) {
        int state = seed;
        int h = 459473569;
        int k = Integer.reverse(state) ^ 0x1B6302A1;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[5];
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);
            int base;
            if ((Integer.highestOneBit(c) ^ state) >= state) {
                base = state + (state ^ k);
                h = ((h | k) ^ k & 0xB1) + (k + k) * 685;
            } else {
                base = (Integer.reverseBytes(seed) ^ h) + (Integer.reverseBytes(h) ^ k);
            }
            // (h | h) ^ (h & 0x20D) is h with the bits of 0x20D cleared. The second term is (h |
            // c) ^ (h & 0x13A).
            int diff = base + (((h | h) ^ h & 0x20D) + ((h | c) ^ h & 0x13A));
            state = diff - (h + diff) * 275;
            k += k - c;
            int step = 4;
            do {
                // x ^ k == k holds only when x is 0, so the first branch is taken only when
                // Integer.bitCount(seed) is 0, that is when seed is 0. Any other seed runs the
                // else branch in all four rounds.
                if ((Integer.bitCount(seed) ^ k) == k) {
                    state ^= h + h;
                } else {
                    // Parsed as (h >>> (seed & 31)) ^ (k * seed).
                    h = h >>> (seed & 31) ^ k * seed;
                }
            } while (--step > 0);
            h -= Integer.reverse(seed) ^ h;
            buckets[((Integer.rotateLeft(h, 11) ^ state ^ k) & 0x7FFFFFFF) % 5] += (k & 3) + 1;
            ++i;
        }
        return buckets;
    }

    /**
     * Same 16-by-16 row-major walk as hashMatrix, with null rows skipped. Here k stays at its
     * initial seed-derived value, and state and h carry the input forward from cell to cell.
     */
    public long hashNested(int[][] grid) {
        int state = seed;
        int h = 459473303;
        int k = Integer.reverseBytes(state) ^ 0x1B630197;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; ++r) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = grid[r][c];
                int d = (state | v) ^ state & 0x212;
                int e = state + (Integer.reverse(v) ^ state);
                // The low two bits of reverse(e) ^ d choose a branch: 0 shifts k into e, 1 adds k
                // - d to e, and 2 or 3 rebuild d from k and seed.
                int sel = (Integer.reverse(e) ^ d) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        d = (d + k) * 55 - ((seed | k) ^ k & 0x1B6);
                    } else {
                        e += k - d;
                    }
                } else {
                    e += k >> (v & 31);
                }
                int step = 2;
                while (step-- > 0) {
                    d = ((e | k) ^ e & 0x37C) + k * v;
                    e ^= Integer.highestOneBit(d) ^ d ^ e << (k & 31);
                }
                // d - (d - k + X) reduces to k - X, so t = k - (Integer.bitCount(e) ^ e) and the
                // earlier d does not affect t.
                int t = d - (d - k + (Integer.bitCount(e) ^ e));
                state = (e ^ v) + (k ^ seed);
                h = (v | t) ^ t & 0xBE ^ seed * state;
            }
        }
        // Packs the high word (rotl(h,3) ^ state ^ k) over the unsigned low word h, using the same
        // masking as hashMatrix.
        return (long) (Integer.rotateLeft(h, 3) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int k = 459473415;
        int h = Integer.reverseBytes(x) ^ 0x1B630207;
        // x - (x - seed) reduces to seed under wrapping, so d starts out equal to seed whatever a
        // and b are.
        int d = x - (x - seed);
        // The branch compares a scaled, wrapped function of h against a as signed ints. Only the
        // taken branch rewrites d; the other leaves d = seed and rewrites k.
        if ((h + 459473415) * 469 <= a) {
            h += Integer.highestOneBit(459473415) ^ h;
            d = 459473415 >> (d & 31) ^ Integer.rotateRight(h, a & 31);
        } else {
            k = 459473415 - (d + 459473415) * 57;
        }
        // Integer.highestOneBit(d) isolates the top set bit of d. For negative d this is
        // Integer.MIN_VALUE.
        k -= Integer.highestOneBit(d) ^ k;
        h += h - seed;
        // As in mixPair, the offsets are at least 1, so Euclid terminates with a GCD of 1 or more.
        long f1 = Math.abs((long) a) + (long) (d & 255) + 1L;
        long f2 = Math.abs((long) b) + (long) (k & 255) + 1L;
        long gcd = f1;
        while (f2 != 0L) {
            long tmp = gcd;
            gcd = f2;
            f2 = tmp % gcd;
        }
        // Parsed as gcd ^ (long) (d ^ (rotateLeft(k, 13) + h)), with the int sign-extended.
        return gcd ^ (long) (d ^ Integer.rotateLeft(k, 13) + h);
    }

    public int mixBits(int x) {
        int h = seed ^ x;
        int k = 459472811;
        int b = Integer.bitCount(h) ^ 0x1B62FFAB;
        int state = seed;
        // The selector depends only on seed, so every call with the same seed takes the same case
        // whatever x is.
        switch ((0x1B62FFAB ^ state) & 3) {
            case 0 -> {
                k = 459472811 * h;
                k += b - b;
            }
            case 1 -> {
                k += Integer.bitCount(state) ^ h ^ b + h;
            }
            case 2 -> {
                // Subtracting a negative constant adds 800973767 to h.
                h -= -800973767;
            }
            case 3 -> {
                k = 459472811 - h * x;
            }
            default -> {
                b ^= 459472811 >>> (h & 31);
            }
        }
        // mixed folds k, b, h and x together through wrapping products.
        int mixed = (k ^ (k * b ^ h * b)) + ((b + h) * 341 + ((b | x) ^ b & 0x11F));
        int diff = h - (b + x);
        int folded = diff & 7 ^ (diff | x) ^ Integer.rotateRight(b, x & 31);
        // Precedence makes this x ^ folded ^ (reverse(x) ^ mixed) ^ folded ^ (rotl(mixed,5) - b).
        // The two folded terms cancel, leaving x ^ reverse(x) ^ mixed ^ (rotl(mixed,5) - b).
        return x ^ folded ^ (Integer.reverse(x) ^ mixed) ^ folded ^ Integer.rotateLeft(mixed, 5) - b;
    }

    /**
     * Maps each of the first 32 elements to one output int. state and k carry from element to
     * element, so out[i] depends on arr[0..i] and not on arr[i] alone.
     */
    public int[] transformArray(int[] arr) {
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x1B6300FD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int shift = state & 31;
            // state >>> (state & 31) shifts state by its own low five bits, zero-filling from the
            // left.
            int b = k - (state >>> shift);
            // The low two bits of b ^ v pick the case. Only case 1 changes state here; the others
            // reshape b.
            switch ((b ^ v) & 3) {
                case 0 -> {
                    b = (b ^ state) + (459473149 + v);
                }
                case 1 -> {
                    state += state ^ 0x1B6300FD ^ (state ^ b);
                }
                case 2 -> {
                    b -= Integer.rotateLeft(b, v & 31) - (459473149 >> shift);
                }
                case 3 -> {
                    b ^= b >> (v & 31) ^ state + state;
                }
                default -> {
                    b ^= (this.seed + 459473149) * 939 - (Integer.reverseBytes(b) ^ b);
                }
            }
            state = b - v - ((state ^ 0x1B6300FD) + v) * 945;
            // Parsed as b ^ (C - v), where C is the constant 459473149.
            k = b ^ 459473149 - v;
            // Parsed as (rotateLeft(C, 10) + k) ^ state.
            out[i] = Integer.rotateLeft(459473149, 10) + k ^ state;
            ++i;
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first. Each is placed in bucket 0..4 by a value
     * computed only from seed and position, because v never enters h, k or state. The
     * LinkedHashMap keeps buckets in order of first use, and empty buckets have no key.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int state = seed;
        int h = 459473706;
        int k = Integer.bitCount(state) ^ 0x1B63032A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        var map = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int v = arr[n - 1 - i];
            int t = h ^ (k << (state & 31) ^ ((state | h) ^ state & 0x350));
            k -= (Integer.bitCount(state) ^ t) - (state ^ k);
            h = t + (Integer.bitCount(seed) ^ state);
            int step = 4;
            do {
                // Four rounds, each reducing k by its top set bit XOR itself and shifting state
                // down by a position-dependent amount.
                k -= Integer.highestOneBit(h) ^ k;
                state -= state >>> (h & 31);
            } while (--step > 0);
            int bucket = ((Integer.rotateLeft(h, 7) - k ^ state) & 0x7FFFFFFF) % 5;
            var list = map.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                map.put(bucket, list);
            }
            // The stored value is v XOR the current k, not v itself.
            list.add(v ^ k);
            ++i;
        }
        return map;
    }

    /**
     * As with indexOfMixed, this returns the last index whose derived value equals target, or -1.
     * The elements are compared through the mix, not directly.
     */
    public int findMixedIndex(int[] arr, int target) {
        int h = seed ^ target;
        int d = 459472854;
        int k = Integer.bitCount(h) ^ 0x1B62FFD6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            // Parsed as k ^ (h - h), which is just k, so m starts each element equal to k.
            int m = k ^ h - h;
            // The test is h - v != v, so the else branch runs only when h equals 2 * v modulo
            // 2^32.
            if (h - v != v) {
                // d ^ d is 0, so d becomes reverse(m) ^ h.
                d = (d ^ d) + (Integer.reverse(m) ^ h);
                // Parsed as m += (h + d) ^ (m >> (m & 31)).
                m += h + d ^ m >> (m & 31);
            } else {
                h ^= m + v - Integer.rotateLeft(m, d & 31);
            }
            int t = 4;
            do {
                if ((Integer.highestOneBit(h) ^ d) > m) {
                    h -= d * d ^ m + h;
                } else {
                    m ^= Integer.reverseBytes(d);
                }
            } while (--t > 0);
            h += ((h | m) ^ h & 0x110) + ((v | d) ^ d & 0x1B6);
            k = m + d;
            if ((Integer.rotateLeft(d, 7) ^ h ^ k) == target) idx = i;
            ++i;
        }
        return idx;
    }

    /**
     * out[i] holds the running value after elements 0..i, starting from 0. Each step subtracts a
     * packed 64-bit hash, and long overflow wraps.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int h = 459473068;
        int k = Integer.reverse(state) ^ 0x1B6300AC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int sum = state + (((state | k) ^ state & 0x334) - (this.seed ^ state)) + k;
            state = sum >>> (k & 31) ^ Integer.rotateLeft(h, sum & 31) ^ v ^ k * k;
            int t = 3;
            do {
                // k + k is even, so it can equal t only in the middle round, where t is 2. That
                // happens when k is 1 or 0x80000001, because doubling either wraps to 2. All other
                // rounds take the else branch.
                if (k + k == t) {
                    state ^= h ^ v ^ ((this.seed | k) ^ k & 0x287);
                } else {
                    h += (this.seed + state) * 947 - (Integer.highestOneBit(h) ^ k);
                }
            } while (--t > 0);
            // The packed value is subtracted, not added. It is built like the other packed longs,
            // with h masked as the low word.
            acc -= (long) (Integer.rotateLeft(h, 12) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
            ++i;
        }
        return out;
    }

    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1B630018;
        // The test rotates a constant by k & 31 and compares it with k. Only the else branch
        // replaces k, with a value derived from h.
        if (Integer.rotateLeft(459472920, k & 31) != k) {
            h = k + k - Integer.rotateLeft(h - (seed * k ^ h + a), a & 31);
        } else {
            k = 0x1B630018 ^ h;
        }
        int i = 2;
        // k does not change inside this loop, so both rounds take the same branch. Either h grows
        // by twice the constant, or h becomes -seed in each round, because h - (seed + h) equals
        // -seed.
        while (i-- > 0) {
            if (k + 459472920 > 10) {
                h += 459472920;
            } else {
                h -= seed + h;
            }
        }
        // XOR with Integer.highestOneBit(h) clears the top set bit. A negative h loses its sign
        // bit, and h = 0 gives d = 0.
        int d = Integer.highestOneBit(h) ^ h;
        // d's bits are a subset of h's, so h | d is h, and this adds h with the bits of 0x318
        // cleared.
        h += (h | d) ^ h & 0x318;
        long f1 = Math.abs((long) a) + (long) (h & 255) + 1L;
        long f2 = Math.abs((long) b) + (long) (d & 255) + 1L;
        long gcd = f1;
        while (f2 != 0L) {
            long tmp = gcd;
            gcd = f2;
            f2 = tmp % gcd;
        }
        return gcd ^ (long) (h ^ Integer.rotateLeft(d, 28) ^ k);
    }

    /**
     * Copies every entry in src's iteration order. The new key is prefix + String.valueOf(oldKey)
     * + a hex tag, and the value is String.valueOf(value), so null keys and values become the text
     * null. A null prefix counts as empty. Two entries that produce the same new key keep only the
     * later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int h = 459473249;
        int k = Integer.bitCount(state) ^ 0x1B630161;
        var out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (var e : src.entrySet()) {
            String base = String.valueOf(e.getKey());
            int bh = base.hashCode();
            int d = h - ((Integer.lowestOneBit(k) ^ h) - (h ^ k));
            int t = 4;
            do {
                // Four rounds. When k ^ state differs from 5, k advances by a multiple of (seed +
                // state); otherwise d is reduced by k shifted by the round number.
                if ((k ^ state) != 5) {
                    k += (this.seed + state) * 411;
                } else {
                    d -= k << (t & 31);
                }
            } while (--t > 0);
            // d - d is 0, so h = d + (state + seed) * 907.
            h = d + ((state + this.seed) * 907 + (d - d));
            int mixed = state + ((this.seed ^ h) + Integer.rotateRight(h, bh & 31));
            state = mixed ^ ((this.seed | mixed) ^ mixed & 0x40);
            // Integer.toHexString writes the tag unsigned in lowercase, without leading zeros, so
            // it is 1 to 8 characters long.
            out.put(prefix + base + Integer.toHexString(Integer.rotateLeft(h, 4) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string (null gives an empty string)
     * plus a tag of 0 to 1f. The state is driven by the untrimmed hashCode and by order, so equal
     * strings can land under different keys. Keys keep first-insertion order.
     */
    public Map<String, Integer> countStringsPlain(String[] arr) {
        int state = seed;
        int h = 459473000;
        int k = Integer.reverse(state) ^ 0x1B630068;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        var counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            int bh = s == null ? 0 : s.hashCode();
            int sum = state + h;
            int square = k * k;
            int t = square + (sum ^ this.seed);
            k = t - Integer.rotateRight(t, this.seed & 31);
            // * binds before &, so the case is ((bh + h) * 171) & 3. Case 0 rewrites h, case 1
            // rewrites sum, and cases 2 and 3 square h.
            switch ((bh + h) * 171 & 3) {
                case 0 -> {
                    h -= sum * k;
                }
                case 1 -> {
                    sum = sum ^ h ^ (Integer.lowestOneBit(k) ^ h);
                }
                default -> {
                    h *= h;
                }
            }
            // k - k is 0 and the two sum terms cancel, so state becomes Integer.reverse(sum).
            state = sum ^ (Integer.reverse(sum) ^ sum ^ k - k);
            for (int j = 0; j < 2; ++j) {
                state -= this.seed ^ k;
            }
            h ^= (Integer.bitCount(this.seed) ^ state) + (this.seed + state);
            String key = arr[i] == null ? "" : arr[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(h, 15) - k ^ state) & 31);
            // Equivalent to incrementing an existing count or starting a new key at 1.
            counts.put(key, counts.containsKey(key) ? 1 + counts.get(key) : 1);
        }
        return counts;
    }

    /**
     * Emits one character per input character, reading the first 64 in reverse. Each output
     * character is (value & 63) + 32, which lies in the ASCII range from space (32) to underscore
     * (95).
     */
    public String mixString(String s) {
        int state = seed;
        int h = 459473597;
        int k = Integer.reverse(state) ^ 0x1B6302BD;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        var sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            state = (Integer.highestOneBit(state) ^ k) + (state ^ k);
            int t = 4;
            do {
                int sub;
                int extra;
                // state - state is 0, so the first branch is taken whenever k is non-zero.
                if (state - state != k) {
                    sub = Integer.highestOneBit(state) ^ k;
                    extra = k >> (this.seed & 31);
                } else {
                    sub = k - state;
                    extra = (h | state) ^ h & 0x3A5;
                }
                state -= sub + extra;
            } while (--t > 0);
            // Parsed as h -= (2 * state) ^ (c ^ state).
            h -= state + state ^ (c ^ state);
            k += Integer.reverseBytes(this.seed) ^ k;
            sb.append((char) (((Integer.rotateLeft(h, 13) + k ^ state) & 63) + 32));
            ++i;
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose rotated mix equals target, or -1. The element values enter only
     * through the shift amount v & 31.
     */
    public int indexOfRotated(int[] arr, int target) {
        int h = 459473620;
        int k = Integer.reverseBytes(seed ^ target) ^ 0x1B6302D4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int rot = Integer.rotateRight(h, k & 31);
            for (int t = 0; t < 4; t++) {}
            int sh = v & 31;
            int d = rot + Integer.rotateLeft(h, sh);
            // h is reduced by twice d. k is then rebuilt from h alone, so k's previous value
            // affects only rot.
            h -= d << 1;
            k = h >>> sh;
            // Parsed as d ^ (rotateLeft(h, 5) + k).
            if ((d ^ Integer.rotateLeft(h, 5) + k) == target) idx = i;
            ++i;
        }
        return idx;
    }

    /**
     * Visits up to 32 longs from last to first. Each is folded to 32 bits as v ^ (v >>> 32), the
     * same folding Long.hashCode uses.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int h = 459473130;
        int k = Integer.bitCount(state) ^ 0x1B6300EA;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = arr[n - 1 - i];
            int m = state ^ (Integer.reverse((int) (v ^ v >>> 32)) ^ h) - ((k | state) ^ k & 0x13B);
            // h - h * h wraps, and it does not depend on the input element.
            h -= h * h;
            state = m + (h ^ k);
            int t = 3;
            do {
                // (k & 0x16C) ^ k clears the bits of 0x16C in k. The first round does the
                // clearing, and the next two leave k unchanged.
                k = k & 0x16C ^ (k | k);
                state ^= h + k;
            } while (--t > 0);
        }
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 459473148;
        int k = (Integer.reverse(x) ^ 0x1B6300FC) + seed * 459473148;
        int t = 4;
        while (t-- > 0) {
            // Four rounds. The signed, wrapped product h * x chooses whether h is reduced or k is
            // re-mixed with seed and the low bit of h.
            if (h * x > 30) {
                h -= x * k + (x + k) * 931;
            } else {
                k = k ^ seed ^ (Integer.lowestOneBit(h) ^ h);
            }
        }
        int m = h ^ (x ^ a);
        int r1 = k + x * a;
        int d;
        // d is computed from r1 before r1 is scaled, so the update to r1 affects only the return
        // value.
        if (((r1 | x) ^ r1 & 0x6C) < a) {
            int sum = r1 + a;
            d = x ^ sum;
            r1 -= sum * 467;
        } else {
            d = x + (x >>> (a & 31));
        }
        long f1 = Math.abs((long) a) + (long) (d & 255) + 1L;
        long f2 = Math.abs((long) b) + (long) (m & 255) + 1L;
        long gcd = f1;
        while (f2 != 0L) {
            long tmp = gcd;
            gcd = f2;
            f2 = tmp % gcd;
        }
        // Parsed as gcd ^ (long) (d ^ (rotateLeft(m, 17) + r1)).
        return gcd ^ (long) (d ^ Integer.rotateLeft(m, 17) + r1);
    }

    public int mixInt(int x) {
        int h = x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1B630168;
        int m = h ^ seed * h;
        int n = 459473256 - ((Integer.reverse(459473256) ^ k) - 459473256 * m);
        int state = seed;
        int p = m ^ ((k | state) ^ k & 0x16B) + (state + k) * 451;
        int q;
        // (k | k) ^ (k & 0x174) is k with the bits of 0x174 cleared, compared signed against n.
        if (((k | k) ^ k & 0x174) <= n) {
            q = (n >> (n & 31)) + (n + p) * 381;
        } else {
            // n ^ n is 0.
            p = n ^ n;
            q = Integer.rotateLeft(k, 1);
        }
        int r = p ^ q;
        // The tail (k + ((r ^ r) - (k + r))) reduces to -r, so the result is r ^ (rotateLeft(...)
        // + r).
        return r ^ Integer.rotateLeft(n + (Integer.lowestOneBit(seed) ^ n), 14) - (k + ((r ^ r) - (k + r)));
    }

    /**
     * Same key scheme as countStringsPlain: trimmed text plus a 0 to 1f hex tag, with counts in
     * first-insertion order. Here the branch depends on the string's hashCode combined with the
     * running state.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int h = 459473191;
        int k = Integer.reverseBytes(state) ^ 0x1B630127;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        var counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            int bh = s == null ? 0 : s.hashCode();
            int m;
            if ((state + bh) * 239 >= bh) {
                m = h - (this.seed + h) * 459;
                state = state * k - ((k | k) ^ k & 0x363);
            } else {
                // state ^ state is 0, so m = k ^ bh.
                m = (k ^ bh) + (state ^ state);
            }
            state = state + ((k + m) * 841 - (state << (state & 31))) + ((this.seed + k) * 47 ^ m - k);
            h = m ^ (bh ^ state ^ k * state);
            String trimmed = arr[i] == null ? "" : arr[i].trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 9) ^ state ^ k) & 31);
            counts.put(key, counts.containsKey(key) ? 1 + counts.get(key) : 1);
        }
        return counts;
    }

    /**
     * Emits one printable character from 32 to 95 per input character, in forward order. state is
     * set once from seed and is never reassigned, so it equals seed throughout.
     */
    public String scrambleString(String s) {
        int state = seed;
        int h = 459473302;
        int k = Integer.reverseBytes(state) ^ 0x1B630196;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        var sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);
            // Both passes set k to state * state, so k restarts at seed squared for every
            // character, and its value from the previous character is lost.
            for (int t = 0; t < 2; ++t) k = state * state;
            int m = h + (h - state + Integer.rotateLeft(k, h & 31));
            int d = m ^ m - k;
            k ^= k - d + ((k | c) ^ k & 0x2BE);
            h = d ^ (state + k) * 183;
            int t = 2;
            do {
                // Two rounds with t = 2 and then t = 1. The else branch folds t into k.
                if (this.seed + h >= k) {
                    k ^= k * c;
                } else {
                    k = (state + t) * 951 - (k + h) * 157;
                }
            } while (--t > 0);
            sb.append((char) (((Integer.rotateLeft(h, 10) - k ^ state) & 63) + 32));
            ++i;
        }
        return sb.toString();
    }

    /**
     * Produces min(max(n,0), 64) longs, so negative n gives an empty list. x starts from the
     * unclamped n. rev counts down from len - 1 to 0.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int h = 459473076;
        int k = Integer.bitCount(x) ^ 0x1B6300B4;
        var out = new java.util.ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < len) {
            int rev = len - 1 - i;
            for (int p = 0; p < 4; ++p) {
                x ^= k * k + (Integer.reverseBytes(rev) ^ k);
                h ^= (k | p) ^ k & 0x3B7;
            }
            int d = h - k;
            h = d - (x ^ d);
            // x is rebuilt from seed, k and rev, so its earlier value reaches later entries only
            // through h and k.
            x = (seed ^ k) + (k << (rev & 31));
            k += x + k;
            // Boxes a packed long with the masked low word h, as in the other packed results.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 8) + k ^ x) << 32 ^ h & 0xFFFFFFFFL));
            ++i;
        }
        return out;
    }

    public int mixSmall(int x) {
        int h = seed ^ x;
        int k = 0x1B630185 ^ Integer.reverse(h);
        int rot = Integer.rotateLeft(h, h & 31);
        int state = seed;
        int m = k + (rot ^ state);
        int d = m << (x & 31) ^ rot >> (state & 31) ^ m;
        int t = 3;
        // Each round overwrites rot, and the last round has t = 0, so rot leaves the loop equal to
        // d and e is 2 * d.
        while (t-- > 0) {
            rot = d - t;
        }
        int e = rot + rot;
        // Parsed as e ^ (rotateLeft((d + e) * 7 + (seed + e), 12) - d).
        return e ^ Integer.rotateLeft((d + e) * 7 + (seed + e), 12) - d;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mix of the running state. The pad
     * value enters only through the initial k.
     */
    public byte[] xorBytes(byte[] data, int pad) {
        int h = 459473506;
        int k = Integer.reverse(pad ^ seed) ^ 0x1B630262;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // Java bytes are signed, so bytes from 0x80 upward are negative in h + b and in
            // Integer.lowestOneBit(b). b & 31 still gives 0..31.
            byte b = data[i];
            int m = Integer.rotateRight(h, h & 31) - (h >> (k & 31));
            // h - h is 0, so r = h + rotateLeft(h, b & 31).
            int r = h + (h - h ^ Integer.rotateLeft(h, b & 31));
            int d = m ^ ((r | k) ^ r & 0xC6) + (r ^ Integer.highestOneBit(m));
            k += k >>> (d & 31);
            // h restarts from seed's lowest set bit XOR k, so the previous h carries forward only
            // through k.
            h = Integer.lowestOneBit(seed) ^ k;
            for (int p = 0; p < 2; ++p) {
                h -= (Integer.lowestOneBit(b) ^ h) + (h + b);
                k -= (h | p) ^ h & 0x20D;
            }
            // The cast keeps only the low 8 bits of d ^ (rotateLeft(h, 8) + k).
            out[i] = (byte) (d ^ Integer.rotateLeft(h, 8) + k);
            ++i;
        }
        return out;
    }

    public int mixWithBits(int x) {
        int h = seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0x1B630340;
        // Parsed as h ^ (((C | x) ^ 0x300) ^ (h - seed)).
        int first = h ^ ((0x1B630340 | x) ^ 0x300 ^ h - seed);
        int mix = first + (first - k - (first ^ 0x1B630340));
        int second = 459473728 - ((k | x) ^ k & 0x29B);
        // mix ^ (bitCount(second) ^ mix) reduces to Integer.bitCount(second), so third is between
        // 0 and 32.
        int third = mix ^ (Integer.bitCount(second) ^ mix);
        Integer.reverseBytes(third);
        int t = 3;
        while (t-- > 0) k += third - k;
        // (second + third) & 3 picks which of k, second or third is rewritten before the final
        // rotate-and-XOR.
        switch ((second + third) & 3) {
            case 0 -> {
                k = second ^ Integer.reverseBytes(seed);
            }
            case 1 -> {
                second = second * second + (x ^ third);
            }
            case 2 -> {
                second = third >>> (seed & 31);
            }
            case 3 -> {
                third -= third >> (second & 31);
            }
            default -> {
                k = k + third ^ (seed + third) * 519;
            }
        }
        return Integer.rotateLeft(second, 3) ^ third ^ k;
    }

    /**
     * Maps up to 32 ints one-to-one. state, h and k carry across elements, so each output depends
     * on earlier inputs.
     */
    public int[] mapIntArray(int[] arr) {
        int state = seed;
        int h = 459473302;
        int k = Integer.reverseBytes(state) ^ 0x1B630196;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int[] tmp = new int[2];
            int v = arr[i];
            int m = state * state - Integer.rotateRight(k, state & 31) + (v + h);
            state = (k | k) ^ k & 0xAA ^ m * seed;
            int d = h ^ h + state;
            h = d ^ (d * state ^ ((d | seed) ^ d & 0x210));
            tmp[0] = (seed | state) ^ state & 0x146;
            tmp[1] = Integer.highestOneBit(k) ^ h;
            // Each pass overwrites k without reading it, so k ends as the t = 1 value, built from
            // tmp[1].
            for (int t = 0; t < 2; ++t) {
                k = ((state | h) ^ state & 0x3BA) + (h - tmp[t]);
            }
            out[i] = Integer.rotateLeft(h, 11) ^ state ^ k;
            ++i;
        }
        return out;
    }

    /**
     * Mixes the string's first 64 characters in reverse order with s2 and seed. For a null or
     * empty string the result is (rotateLeft(C,4) - k) ^ (s2 ^ seed), where k =
     * Integer.bitCount(s2 ^ seed) ^ C.
     */
    public int hashStringSeed(String s, int s2) {
        int x = s2 ^ seed;
        int k = Integer.bitCount(x) ^ 0x1B63012B;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            int[] caps = new int[4];
            char c = s.charAt(len - 1 - i);
            int m = k ^ ((k | c) ^ k & 0x289);
            // d depends only on seed and is recomputed for every character.
            int d = 918946390 + (459473195 >> (seed & 31));
            int h = m - ((m | d) ^ m & 0x39D);
            caps[0] = Integer.reverseBytes(c) ^ 0x1B63012B;
            caps[1] = h ^ d;
            caps[2] = h - c;
            caps[3] = Integer.rotateLeft(459473195, seed & 31);
            for (int t = 0; t < 4; ++t) {
                h ^= (caps[t] | d) ^ d & 0x1A5;
            }
            // Compares the top 21 bits of h with a constant. Only this branch changes d before x
            // is derived from it.
            if (h >>> 11 == 459473195) {
                int state = seed;
                d ^= h - state;
                k = h - (h - state - ((c | h) ^ h & 0x1BE));
            } else {
                k = h + Integer.rotateRight(459473195, c & 31);
            }
            // d ^ d is 0, so x = d - rotateRight(d, 11). The previous x is discarded for each
            // character, so the last character decides x.
            x = d - (Integer.rotateRight(d, 11) - (d ^ d));
            ++i;
        }
        return Integer.rotateLeft(459473195, 4) - k ^ x;
    }

    /**
     * Runs four rounds on h, derives e, f and g from h, k, x and seed, and finishes with four
     * rounds of rotations on g.
     */
    public int mixRounds(int x) {
        int h = seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0x1B62FFDC;
        for (int r = 0; r < 4; ++r) {
            int m = h - (Integer.reverseBytes(459472860) ^ h);
            h = m - (459472860 * m + (k - r));
        }
        int d = 459472860 - x ^ 0x1B62FFDC;
        int e = h + ((k + k) * 85 + h * d);
        int f = (k >> (k & 31)) - (d + k) + (seed + e) * 859;
        int g = k - (f + k - (e + f) * 151);
        int sh = e & 31;
        Integer.rotateLeft(e, sh);
        Integer.rotateRight(f, g & 31);
        // Each round adds to g its own rotation XOR e's rotation, both by the fixed amount e & 31.
        for (int r = 0; r < 4; ++r) {
            g += Integer.rotateLeft(g, sh) ^ Integer.rotateLeft(e, sh);
        }
        return Integer.rotateLeft(f, 11) + g ^ e;
    }

    /**
     * A new HashMixer129 is created on every call. Its finalizeInt(x) result replaces x in the
     * seed mix, and in the comparison that picks a branch.
     */
    public int mixWithValueMixer(int x) {
        var vm = new HashMixer129();
        int finX = vm.finalizeInt(x);
        int h = seed ^ finX;
        int k = Integer.bitCount(h) ^ 0x1B6300EB;
        int m = 459473131 - (Integer.highestOneBit(459473131) ^ k);
        int d = h ^ (Integer.highestOneBit(seed) ^ m ^ h >>> (seed & 31));
        if ((Integer.lowestOneBit(m) ^ m) < finX) {
            m += (d << (d & 31)) - (k >> (m & 31));
            d ^= k;
        } else {
            k += (k | k) ^ k & 0x1B0;
        }
        // Parsed as rotateLeft((m - k) ^ m, 10) ^ d ^ k.
        return Integer.rotateLeft(m - k ^ m, 10) ^ d ^ k;
    }

    /**
     * Computes one mixed int for each of the first 32 inputs and returns those mixed values
     * sorted, not the inputs. The running state links elements, so reordering the input changes
     * the values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1B62FF99;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] s = new int[n];
        for (int i = 0; i < n; ++i) {
            int x = arr[i];
            int m = state ^ (Integer.bitCount(h) ^ h ^ h - h);
            int k = h + Integer.rotateRight(459472793, seed & 31);
            int d = m - (0x1B62FF99 ^ x);
            for (int t = 0; t < 2; ++t) {
                if (((d | t) ^ d & 0x38C) > 26) {
                    d += seed ^ k;
                } else {
                    k = (k + d) * 315 ^ Integer.rotateRight(d, k & 31);
                }
            }
            h = k + (d * k ^ k + x);
            state = (x + h) * 343;
            s[i] = Integer.rotateLeft(459472793, 24) - h ^ state;
        }
        // An insertion sort that is stable and ascending unless descending is set. For example,
        // [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when descending.
        for (int i = 1; i < n; ++i) {
            int key = s[i];
            int j = i - 1;
            while (j >= 0 && (descending ? s[j] < key : s[j] > key)) {
                s[j + 1] = s[j];
                --j;
            }
            s[j + 1] = key;
        }
        return s;
    }

    public long gcdHashLong(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 459472969;
        int k = Integer.reverseBytes(x) ^ 0x1B630049;
        int t = 1;
        // The loop body runs exactly once. It either XORs shifted k into h or adds seed, x and h
        // to k.
        while (t-- > 0) {
            if (h << (k & 31) < 8) {
                h ^= k >> (seed & 31);
            } else {
                k = k + seed + (x + h);
            }
        }
        // Parsed as (h | x) ^ (x & 0x355).
        int d = (h | x) ^ x & 0x355;
        int m = (d - (Integer.rotateLeft(k, d & 31) ^ k >> (seed & 31)) ^ x - a) - (x + a);
        long f1 = Math.abs((long) a) + (long) (x & 255) + 1L;
        long f2 = Math.abs((long) b) + (long) (m & 255) + 1L;
        long gcd = f1;
        while (f2 != 0L) {
            long tmp = gcd;
            gcd = f2;
            f2 = tmp % gcd;
        }
        // Parsed as gcd ^ (long) (x ^ (rotateLeft(m, 23) + k)), with the sign extended.
        return gcd ^ (long) (x ^ Integer.rotateLeft(m, 23) + k);
    }

    /**
     * Like sortInts, it sorts derived hash values and not the inputs. The derivation differs and
     * it uses selection sort, but ties among equal ints make the instability invisible.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int h = 459472953;
        int k = Integer.bitCount(state) ^ 0x1B630039;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] s = new int[n];
        for (int i = 0; i < n; ++i) {
            int x = arr[i];
            int or = h | k;
            int m = state - (h & 0x3AD ^ or);
            int d = m ^ (k + m) * 377 + k * m;
            int e = k ^ d - x + (or ^ h & 0x14D);
            // e ^ e is 0, so f equals e.
            int f = e + (e ^ e);
            // When the rotated f is at most d (signed), h absorbs x and x is replaced, so later
            // values see the rewritten x.
            if (Integer.rotateRight(f, seed & 31) <= d) {
                h ^= x + h;
                x = d - h - (f >> (f & 31));
            }
            state = d + x;
            k = f + Integer.rotateLeft(state, seed & 31);
            // The low two bits of (h | k) ^ (h & 0x201) choose the case: 0 and 1 get their own
            // updates, and 2 and 3 share the default.
            switch (((h | k) ^ h & 0x201) & 3) {
                case 0 -> { state ^= Integer.lowestOneBit(seed) ^ k; }
                case 1 -> { k ^= Integer.rotateRight(k, state & 31) ^ Integer.rotateRight(k, seed & 31); }
                default -> { state += Integer.highestOneBit(h) ^ k; }
            }
            s[i] = Integer.rotateLeft(h, 6) + k ^ state;
        }
        int i, j;
        // Each pass finds the smallest (or largest, when descending) remaining value and swaps it
        // into position i. Swapping with itself is harmless.
        for (i = 0; i < n; i++) {
            int m = i;
            for (j = i + 1; j < n; j++) {
                if (descending ? s[j] > s[m] : s[j] < s[m]) m = j;
            }
            int tmp = s[i];
            s[i] = s[m];
            s[m] = tmp;
        }
        return s;
    }

    /**
     * out[i] is the running sum of packed hashes for elements 0..i, starting from 0, with long
     * overflow wrapping.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int h = 459473317;
        int k = Integer.bitCount(state) ^ 0x1B6301A5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int m = state - ((this.seed ^ h) - (Integer.reverseBytes(state) ^ k));
            int d = k ^ Integer.reverseBytes(m);
            int t = 4;
            do {
                if (m - m != t) {
                    h += h ^ h;
                } else {
                    h ^= (d + d) * 69 - (Integer.lowestOneBit(seed) ^ h);
                }
            } while (--t > 0);
            // The element value is used only as the rotation amount v & 31 here, so inputs that
            // agree in their low five bits feed the same rotation.
            int e = d ^ Integer.rotateLeft(h, v & 31);
            state = m - (Integer.reverseBytes(h) ^ e);
            k = e - ((Integer.reverse(e) ^ e) + (state >>> (h & 31)));
            acc += (long) (Integer.rotateLeft(h, 7) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
            ++i;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in reverse and cuts them into pieces. Joined, the pieces give
     * that reversed prefix. A piece is closed when the mixed value has bits 0 and 2 clear. A
     * trailing piece is added only if non-empty, so no piece is empty, and a null or empty string
     * gives an empty array.
     */
    public String[] splitString(String s) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1B6302B7;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        var parts = new java.util.ArrayList<String>();
        var sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            // Parsed as (C + h) & 3. Cases 0 to 2 update h or state, and case 3 takes the default,
            // which folds in the character.
            switch (459473591 + h & 3) {
                case 0 -> {
                    h -= state * state;
                }
                case 1 -> {
                    state -= (this.seed | state) ^ state & 0x2CE;
                }
                case 2 -> {
                    h += h << (state & 31) ^ h - 459473591;
                }
                default -> {
                    h ^= h + c - (0x1B6302B7 ^ state);
                }
            }
            int[] probe = {state - h, (0x1B6302B7 | h) ^ 0x224, h + 459473591};
            for (int t = 0; t < 3; ++t) {
                Integer.lowestOneBit(probe[t]);
            }
            int m = 0x1B6302B7 ^ c;
            int r = (0x1B6302B7 ^ state) + (state & 0x1E2 ^ (state | m)) + (m << (c & 31));
            state = (r | 0x1B6302B7) ^ r & 0x240 ^ r;
            // Parsed as m ^ (seed + C), so h for the next character depends only on this character
            // and seed.
            h = m ^ this.seed + 459473591;
            sb.append(c);
            if (((Integer.rotateLeft(459473591, 4) - h ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            ++i;
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(max(n,0), 64) packed longs. Each entry depends on seed, the original n and the
     * count-down index rev.
     */
    public List<Long> generateHashes(int n) {
        int x = seed ^ n;
        int h = 459473056;
        int k = Integer.reverseBytes(x) ^ 0x1B6300A0;
        var out = new java.util.ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < len) {
            int rev = len - 1 - i;
            int m = h ^ (k ^ rev ^ h >> (h & 31));
            int t = 4;
            do {
                // Four rounds feed k and x into each other with data-dependent shifts, which Java
                // limits to their low five bits.
                k ^= (k >> (rev & 31)) - (seed + x);
                x += k << (k & 31);
            } while (--t > 0);
            int d = k + (Integer.highestOneBit(m) ^ m);
            x += ((d | d) ^ d & 0x20B) - Integer.rotateRight(x, seed & 31);
            h = m - (x ^ d);
            k = d * h + (Integer.reverse(seed) ^ d);
            long v = (long) (Integer.rotateLeft(h, 7) ^ x ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out.add(Long.valueOf(v));
            ++i;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long, each folded to 32 bits as v ^ (v
     * >>> 32). The branch compares a seed-mixed h with that folded value.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int h = 459472873;
        int k = Integer.reverse(state) ^ 0x1B62FFE9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            int m = state ^ (state + h ^ ((state | h) ^ state & 0x4F));
            state = m - (m + lo) * 975;
            int d = (k ^ h * k - (k - lo)) + ((state | state) ^ state & 0x54);
            if (((h | seed) ^ h & 0x15) <= lo) {
                state += (h | h) ^ h & 0x25E ^ h + d;
                k = d - (state * d - (d ^ state));
            } else {
                k = d ^ (seed + state) * 55;
            }
            // h becomes 2h - k, carrying every element into the final packed result.
            h += h - k;
        }
        return (long) (Integer.rotateLeft(h, 27) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces one printable character from 32 to 95 per input character, in forward order, for up
     * to 64 characters.
     */
    public String encodeString(String s) {
        int state = seed;
        int h = 459473411;
        int k = Integer.reverseBytes(state) ^ 0x1B630203;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        var sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int m = k + Integer.rotateLeft(h, seed & 31);
            // The case is ((c + m) * 231) & 3. Case 0 changes m, and the other cases update state
            // in two different ways.
            switch ((c + m) * 231 & 3) {
                case 0 -> { m += this.seed * state; }
                case 1 -> { state = (Integer.bitCount(h) ^ h) + state * h; }
                default -> { state ^= this.seed * state ^ state - this.seed; }
            }
            int d = h - (m - h);
            k = m ^ d * d;
            int e = d - (state * d ^ k + k);
            int t = 2;
            do {
                // Parsed as (e & 0x3AD) ^ (seed | e). The do-while runs twice.
                e = e & 0x3AD ^ (this.seed | e);
                k -= (state >>> (e & 31)) - (k ^ e);
            } while (--t > 0);
            h = e + (e + state);
            sb.append((char) (((Integer.rotateLeft(h, 7) + k ^ state) & 63) + 32));
            ++i;
        }
        return sb.toString();
    }

    /**
     * A third key scheme: trimmed text plus a 0 to 1f hex tag, counted in first-insertion order,
     * with its own state path.
     */
    public Map<String, Integer> countStringsTagged(String[] arr) {
        int state = seed;
        int h = 459473267;
        int k = Integer.reverseBytes(state) ^ 0x1B630173;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        var counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            int bh = s == null ? 0 : s.hashCode();
            int m = k + (k >> (bh & 31));
            int t = 2;
            do {
                // reverse(state) ^ state equals state only when reverse(state) is 0, that is when
                // state is 0. For any non-zero state, state is replaced with bitCount(seed) ^ m.
                if ((Integer.reverse(state) ^ state) != state) {
                    state = Integer.bitCount(this.seed) ^ m;
                } else {
                    m ^= h + h;
                }
            } while (--t > 0);
            // (state & 0xDC) ^ state clears the bits of 0xDC, and an arithmetic shift of h is then
            // subtracted.
            state = (state & 0xDC ^ (state | state)) - (h >> (this.seed & 31));
            k = m ^ ((m | h) ^ m & 0x148) - this.seed * h;
            int d = h - bh * state;
            h = ((d | k) ^ k & 0x3D4) + (k << (d & 31));
            String trimmed = arr[i] == null ? "" : arr[i].trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 18) + k ^ state) & 31);
            counts.put(key, counts.containsKey(key) ? 1 + counts.get(key) : 1);
        }
        return counts;
    }
}
