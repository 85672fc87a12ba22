/*
 * Runs inputs of many shapes (long and int arrays, a small int matrix, int pairs, doubles,
 * strings, string maps and token arrays) through seed-keyed integer mixing, producing digests,
 * transformed arrays, bucket maps, sorted arrays and chunked strings. Each public method stands
 * alone. It copies seed and fixed constants into local variables, folds one element at a time into
 * them in a capped loop, and builds its output from them, so calls share nothing except reading
 * seed. Arrays are cut to their first 32 elements (16 by 16 for the matrix) and strings to 64
 * characters, and null arrays, strings and maps count as empty. Every method reads the public seed
 * on each call, so changing it alters the mixing of later calls.
 */
package app.hash53;

import app.hash63.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines over inputs capped in length, all keyed by {@link #seed}.
 */
public final class MixHasher5 {
    /**
     * Starting key for every routine below. It is public and mutable, and it is read on each call
     * rather than cached, so assigning it between calls changes the results of the calls that
     * follow. With this default, seed & 0x1f is 26, which sets the shift and rotation counts the
     * methods derive from seed.
     */
    public int seed = 156474;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long baseKey;

    public MixHasher5() {
        baseKey = 198363140L;
    }

    /**
     * Digests up to the first 32 longs into one long, visiting them from the last kept index down
     * to 0. For a 40-element array, only indices 31 down to 0 are read. A null or empty array
     * skips the loop, so the result depends only on seed.
     */
    public long digestLongs(long[] a) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 198363616;
        int mix = reversed ^ 0xbd2c9e0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long x = a[n - 1 - i];
            acc ^= Integer.reverseBytes(mix) ^ state;
            // Operators bind as ((int)(x ^ (x >>> 32)) | mix) ^ (mix & 0x13e). The long is folded
            // to an int by xoring its high and low halves, and the signed comparison with acc
            // chooses the branch.
            if ((((int) (x ^ x >>> 32) | mix) ^ mix & 0x13e) <= acc) {
                acc ^= mix;
                state ^= state ^ state;
            } else {
                mix -= (mix + mix) * 209 + (state - mix);
            }
            // Reads as (mix & 0xc0) ^ (mix | acc) ^ (highestOneBit(state) ^ mix), because & binds
            // tighter than ^.
            mix = mix & 0xc0 ^ (mix | acc) ^ (Integer.highestOneBit(state) ^ mix);
            Integer.lowestOneBit(acc);
            // mix and state do not change inside this loop, so the four rounds add the same
            // product four times. The net effect is acc += 4 * (mix + state) * 657, wrapping
            // modulo 2^32.
            for (int u = 0; u < 4; u++) {
                acc += (mix + state) * 657;
            }
            // The shift count is masked to 0..31. A count of 0 subtracts acc itself from state.
            state -= acc << (mix & 0x1f);
        }
        // Packs the result: the high 32 bits are rotateLeft(acc, 12) ^ state ^ mix, and the low 32
        // bits are acc taken unsigned, because the cast and << 32 apply before ^ and & 0xffffffffL
        // applies to acc alone.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one scrambled int per kept input, in input order. out[i] depends on values[0..i]
     * through the carried state, acc and mix, so changing an earlier element changes every later
     * output.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 198364109;
        int mix = bits ^ 0xbd2cbcd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Binds as state ^ (state << (v & 0x1f)). The low five bits of the input pick the
            // shift, so v = 3 xors state with state << 3.
            int shifted = state ^ state << (v & 0x1f);
            Integer.rotateLeft(mix, acc & 0x1f);
            // The rotation count does not change inside the loop, so the four rounds rotate mix
            // left by 4 * (shifted & 0x1f), taken modulo 32.
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateLeft(mix, shifted & 0x1f);
            }
            int c = shifted + (this.seed + mix) * 265;
            acc += Integer.reverse(mix) ^ acc;
            // Signed comparison after a wrapping multiply, so (acc + c) * 747 can come out
            // negative and send a large input v down the first branch.
            if ((acc + c) * 747 < v) {
                mix = (mix + c) * 461 ^ c * mix;
                c += c - mix;
            } else {
                mix = Integer.highestOneBit(mix) ^ acc;
            }
            // An arithmetic shift, so the sign of mix is copied into the high bits. With the
            // default seed the shift is 26, keeping only the top six bits of mix, sign-extended.
            state = c + (mix >> (this.seed & 0x1f));
            // Evaluates as (rotateLeft(acc, 2) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return out;
    }

    /**
     * Digests at most 16 rows and at most 16 columns per row, reading each row from its last kept
     * column toward column 0. Null rows are skipped without touching state, so a matrix with a
     * null row digests the same as one with that row removed.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 198363593;
        int mix = reversed ^ 0xbd2c9c9;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int jLen = Math.min(row.length, 16);
                for (int j = 0; j < jLen; j++) {
                    int v = matrix[i][jLen - 1 - j];
                    // seed * state can wrap, so this is a signed comparison of a wrapped product
                    // with acc.
                    if (this.seed * state >= acc) {
                        mix ^= Integer.highestOneBit(mix);
                        state -= (mix + v) * 459 ^ ((acc | mix) ^ acc & 0x9c);
                    } else {
                        mix -= acc * v;
                    }
                    // Binds as (acc >> (v & 0x1f)) ^ rotateLeft(state, seed & 0x1f). The entry's
                    // low five bits pick the arithmetic shift of acc.
                    int shifted = acc >> (v & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f);
                    int t = shifted - (state * shifted + (mix ^ shifted));
                    for (int s = 0; s < 4; s++) {
                        // On the first pass s is 0, so t * s is 0 and the first branch runs
                        // exactly when mix is negative. Later passes compare t, 2t and 3t, each
                        // wrapping, against mix.
                        if (t * s > mix) {
                            t ^= mix * state - (Integer.reverse(mix) ^ state);
                        } else {
                            state -= Integer.rotateRight(mix, mix & 0x1f);
                        }
                    }
                    state -= Integer.reverse(state) ^ t;
                    // + binds tighter than ^, so acc = t ^ ((highestOneBit(state) ^ mix) + ((state
                    // | mix) ^ (state & 0x72))).
                    acc = t ^ (Integer.highestOneBit(state) ^ mix) + ((state | mix) ^ state & 0x72);
                }
            }
        }
        // The high word is (rotateLeft(acc, 9) - mix) ^ state and the low word is acc taken
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values and returns the index of the last one whose mixed value t
     * equals target, or -1 if none matches or the array is null or empty. A later match overwrites
     * an earlier one, so with matches at 2 and 7 the result is 7.
     */
    public int findIndex(int[] values, int target) {
        int mask = seed ^ target;
        int bits = Integer.bitCount(mask);
        int v0 = 198363943;
        int v1 = bits ^ 0xbd2cb27;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Runs for k = 2 and then k = 1. lowestOneBit(1) is 1 and lowestOneBit(0) is 0, so the
            // two passes differ only in that low term.
            for (int k = 2; k > 0; k--) {
                v0 ^= v1 ^ v;
                // (mask | mask) ^ (mask & 0x30) equals mask with bits 4 and 5 cleared.
                v1 = (Integer.lowestOneBit(k - 1) ^ v0) + ((mask | mask) ^ mask & 0x30);
            }
            int sum = mask + (Integer.reverse(seed) ^ mask);
            // sum - (sum - v) reduces to v under wrapping arithmetic, so mask takes the current
            // element's value and the next element is mixed starting from it.
            mask = sum - (sum - v);
            // The two v1 terms cancel, leaving v1 equal to rotateRight(mask, seed & 0x1f).
            v1 ^= Integer.rotateRight(mask, seed & 0x1f) ^ v1;
            v0 = v1 - v1 + ((v1 | mask) ^ v1 & 0x2d1);
            int t = Integer.rotateLeft(v0, 9) - v1 ^ mask;
            if (t == target) best = i;
        }
        return best;
    }

    /**
     * Scrambles each kept value like scrambleInts, then sorts the results in place, ascending or,
     * when descending is true, descending. Output positions therefore no longer line up with input
     * positions.
     */
    public int[] scrambleSorted(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 198364122;
        int mix = bits ^ 0xbd2cbda;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            // Starts the per-element value from the current mix and state, so the same input gives
            // different k at different positions.
            int k = mix - (state - v);
            parts[0] = acc * k;
            parts[1] = state + k;
            parts[2] = acc + v;
            parts[3] = acc ^ v;
            for (int p = 0; p < 4; p++) {
                // acc is fixed during this loop, so each pass adds the same xor of acc and its
                // rotation to one of the four parts.
                k += parts[p] ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            mix = k ^ acc * acc;
            int shift = v & 0x1f;
            state += acc - mix + (mix >>> shift);
            // acc - (acc - acc) is just acc. low starts as acc and is replaced only in the else
            // branch.
            int low = acc - (acc - acc);
            int high;
            // Binds as (mix | low) ^ (mix & 0x1ff). The signed result is compared with the raw
            // input value.
            if (((mix | low) ^ mix & 0x1ff) >= v) {
                mix -= Integer.rotateLeft(low, this.seed & 0x1f);
                high = state << (state & 0x1f);
            } else {
                low = mix * state;
                high = state >> shift;
            }
            acc = low + high;
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        // Insertion sort. The strict comparison stops at equal keys, so equal values keep their
        // relative order. Its quadratic cost stays small because n is at most 32.
        for (int a = 1; a < out.length; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && ((descending ? (out[b] < key) : (out[b] > key)))) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one. a enters twice: once in the xor with b and seed, and
     * again through its low five bits, which set the shift counts below.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int r = Integer.reverseBytes(mixed) ^ 0xbd2cb2b;
        int shift = a & 0x1f;
        // Binds as mixed ^ ((198363947 << shift) + (r >>> 11)), because + binds tighter than ^.
        int t = mixed ^ (198363947 << shift) + (r >>> 11);
        int u = t + (t >>> shift);
        int low = r >>> shift;
        // (low | low) ^ (low & 0x1ca) is low with the mask bits cleared. That value minus (u + u)
        // * 869 is then xored into u.
        int m = u ^ ((low | low) ^ low & 0x1ca) - (u + u) * 869;
        int h = low ^ m * m - Integer.rotateLeft(198363947, m & 0x1f);
        int factor;
        // The constant is shifted right first and the shifted value is compared with m. A large h
        // & 0x1f drives the left side toward 0, so any positive m then takes the first branch.
        if (198363947 >> (h & 0x1f) < m) {
            factor = 198363947 + Integer.rotateRight(h, seed & 0x1f);
            m -= (h + factor) * 235;
        } else {
            factor = -1315175324;
        }
        int[] temp = new int[]{Integer.reverse(h) ^ m, m + m};
        // Each pass assigns h instead of folding into it, and m and factor do not change inside
        // the loop, so h ends as temp[1] * factor ^ (seed + m) * 945, with temp[1] = m + m.
        for (int j = 0; j < 2; j++) {
            h = temp[j] * factor ^ (seed + m) * 945;
        }
        // Evaluates as m ^ (rotateLeft(factor, 3) - h).
        return m ^ Integer.rotateLeft(factor, 3) - h;
    }

    /**
     * Mixes a pair of ints with seed in one fixed pass with no loops. Both operands enter through
     * e = a ^ b ^ seed, and a also sets one rotation count and the masked term in low.
     */
    public int mixPairAlt(int a, int b) {
        int e = b ^ a ^ seed;
        int f = 0xbd2c92a ^ Integer.reverseBytes(e);
        int g = f - seed;
        // reverse(e) ^ f differs from f exactly when reverse(e) is nonzero, that is, when e is
        // nonzero. So the else branch runs only when a ^ b equals seed.
        if ((Integer.reverse(e) ^ f) != f) {
            g = ((g | f) ^ f & 0x69) + Integer.rotateRight(f, a & 0x1f);
        } else {
            f -= Integer.rotateRight(g, seed & 0x1f);
        }
        int low = f - ((e | a) ^ e & 0x9e);
        // (e | e) ^ (e & 0x23d) is e with the mask bits cleared, so high is e plus that masked
        // copy.
        int high = e + ((e | e) ^ e & 0x23d);
        // Evaluates as (rotateLeft(..., 7) - low) ^ high.
        return Integer.rotateLeft(a ^ low ^ (Integer.reverse(low) ^ high) ^ g, 7) - low ^ high;
    }

    /**
     * Sorts each kept value into one of ten buckets chosen by the mixing state, storing k ^ z
     * rather than the raw value. A LinkedHashMap keeps buckets in the order they were first
     * filled, and a bucket exists only once something lands in it.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int y = 198363470;
        int z = reversed ^ 0xbd2c94e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int k = values[i];
            switch (z >> (y & 0x1f) & 3) {
                case 0:
                    y = y >> (k & 0x1f) ^ z * k;
                    break;
                case 1:
                    x = z - y;
                    break;
                case 2:
                    // Binds as (y - y) ^ (seed ^ y), which is seed ^ y, so y grows by seed ^ y.
                    y += y - y ^ (this.seed ^ y);
                    break;
                case 3:
                    x ^= z + z;
                    break;
                default:
                    x += Integer.highestOneBit(this.seed) ^ y;
                    break;
            }
            int m = z - (x - x);
            y = Integer.rotateLeft(y, y & 0x1f);
            x -= Integer.rotateLeft(m, x & 0x1f);
            int t = m - (this.seed ^ m);
            z = t ^ t >> (y & 0x1f);
            for (int p = 0; p < 2; p++) {
                z = (z + ((y << (z & 0x1f)) + Integer.rotateLeft(z, this.seed & 0x1f))) * p;
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0..9. A negative mixed value
            // such as -1 becomes 0x7fffffff, and 2147483647 % 10 is 7.
            int b = ((Integer.rotateLeft(y, 28) + z ^ x) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(b, bucket);
            }
            bucket.add(k ^ z);
        }
        return buckets;
    }

    /**
     * Returns running totals. out[i] is the accumulator after subtracting one packed long per
     * element 0..i, so the last entry reflects the whole kept prefix and a null or empty input
     * gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int h = 0xbd2c821 ^ Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int m = values[i];
            // Evaluates as (h - m) ^ bitCount(m) ^ h. The input enters both directly and through
            // its population count.
            int x = h - m ^ (Integer.bitCount(m) ^ h);
            if (((h | state) ^ h & 0x221) == h) {
                // Wrapping arithmetic: h + 2h * 177 is h * 355 modulo 2^32.
                int grown = h + (h + h) * 177;
                h = grown + ((this.seed ^ state) - (state ^ grown));
            } else {
                Integer.highestOneBit(state);
            }
            int t = (Integer.reverseBytes(h) ^ x) - (x - h);
            state = t + t;
            // Binds as (t - (state + t) * 321) ^ (state - m).
            h = t - (state + t) * 321 ^ state - m;
            // The term subtracted is (x & 0xffffffffL) ^ ((long)(rotateLeft(x, 20) ^ state ^ h) <<
            // 32): x fills the low word unsigned and the mixed int the high word. Subtraction lets
            // borrows cross between the words.
            acc -= x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 20) ^ state ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each kept value and then insertion-sorts the results, ascending or descending. The
     * sort has the same stability and cost as in scrambleSorted.
     */
    public int[] hashSorted(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 198363382;
        int m = bits ^ 0xbd2c8f6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // m ^ m is 0, so t equals m ^ (h + m).
            int t = m ^ (h + m ^ (m ^ m));
            for (int c = 0; c < 4; c++) {
                // A signed comparison of a shifted state against the pass counter 0..3, so any
                // negative shifted state takes the else branch.
                if (state << (h & 0x1f) >= c) {
                    state -= t - state - (h >> (v & 0x1f));
                } else {
                    t -= (t ^ t) - (state - state);
                }
            }
            int rounds = 4;
            int base;
            int squared;
            do {
                base = this.seed;
                h ^= state * base;
                squared = h * h ^ ((h | state) ^ h & 0x29d);
            } while (--rounds > 0);
            // Evaluates as h + h + base plus state with bits 0x2e0 cleared.
            int sum = h + (h + base + ((state | state) ^ state & 0x2e0));
            state ^= (sum | base) ^ sum & 0x300;
            m = squared - ((Integer.bitCount(base) ^ sum) - Integer.rotateLeft(sum, state & 0x1f));
            h = (this.seed + m) * 877 + ((m | m) ^ m & 0xee);
            // Evaluates as (rotateLeft(h, 25) + m) ^ state.
            out[i] = Integer.rotateLeft(h, 25) + m ^ state;
        }
        for (int a = 1; a < out.length; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && ((descending ? (out[b] < key) : (out[b] > key)))) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Hashes one int by first passing it through a fresh MixingHasher's mixValue and then mixing
     * that result with seed. The final value depends on both the raw input, through t, and the
     * hashed value, which sets several rotation counts.
     */
    public int mixIntAlt(int v) {
        MixingHasher mh = new MixingHasher();
        int hashed = mh.mixValue(v);
        int t = seed ^ hashed;
        int r1 = Integer.reverseBytes(t) ^ 0xbd2cb65;
        // 198364005 is odd, so its lowestOneBit is 1 and d4 starts as 0xbd2cb65 ^ 1 ^ t.
        int d4 = 0xbd2cb65 ^ (Integer.lowestOneBit(198364005) ^ t);
        int d5 = seed;
        // Binds as (r1 - d5) & 3, giving 0..3. The value 3 goes to the default branch.
        int select = r1 - d5 & 3;
        switch (select) {
            case 0:
                d4 += (t + hashed) * 259 - d5 * d4;
                break;
            case 1:
                d4 += r1 * hashed + d5 * d4;
                break;
            case 2:
                t = ((d4 | d5) ^ d4 & 0x86) + ((r1 | hashed) ^ r1 & 0x38b);
                break;
            default:
                // t ^ t is 0, so r1 grows by rotateLeft(t, hashed & 0x1f) alone.
                r1 += Integer.rotateLeft(t, hashed & 0x1f) - (t ^ t);
                break;
        }
        int rotated = Integer.rotateLeft(r1, hashed & 0x1f) ^ r1;
        int d3 = t - ((t | rotated) ^ t & 0x9b);
        Integer.rotateRight(d3, rotated & 0x1f);
        for (int i = 0; i < 2; i++) {
            d4 ^= d3 - rotated ^ (d4 ^ rotated);
        }
        // Evaluates as d3 ^ (rotateLeft(d4, 22) - rotated).
        return d3 ^ Integer.rotateLeft(d4, 22) - rotated;
    }

    /**
     * Places each kept value, xored with the current sel, into one of seven buckets. A TreeMap
     * returns the buckets in ascending key order 0..6 whatever the insertion order.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int two = 198363827;
        int sel = reversed ^ 0xbd2cab3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int a = values[i];
            int k = 3;
            // Runs three times with k = 3, 2, 1. The signed comparison of sel * k, which can wrap,
            // against two decides which of the two variables is updated.
            do {
                if (sel * k <= two) {
                    sel += two << (two & 0x1f);
                } else {
                    two -= Integer.rotateRight(two, state & 0x1f);
                }
            } while (--k > 0);
            // Binds as (((sel + two) * 663) ^ (two + state)) - (state ^ two).
            int r2 = ((sel + two) * 663 ^ two + state) - (state ^ two);
            switch (3 & ((state | state) ^ state & 0x203)) {
                case 0:
                    r2 -= two ^ two;
                    break;
                case 1:
                    two ^= state - a - ((this.seed | state) ^ state & 0xc9);
                    break;
                case 2:
                    two -= (two + a) * 255 ^ (r2 + state) * 409;
                    break;
                default:
                    state ^= two - this.seed + (this.seed + two);
                    break;
            }
            int t = r2 + (state - r2 ^ two - two);
            sel = t ^ ((t | two) ^ t & 0x1d5) - Integer.rotateRight(t, this.seed & 0x1f);
            // Masking off the sign bit keeps the remainder in 0..6 even when the mixed value is
            // negative.
            int bucket = ((Integer.rotateLeft(two, 13) - sel ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(a ^ sel);
        }
        return map;
    }

    /**
     * Derives low, high and diff from a, b and seed, then returns the gcd of two offset operands
     * xored with a mix of those values. The operands are |a| + (low & 0xff) + 1 and |b| + (diff &
     * 0xff) + 1, so both are at least 1.
     */
    public long gcdMix(int a, int b) {
        int m = a ^ b ^ seed;
        int s = Integer.reverse(m) ^ 0xbd2c950;
        int combined = m | s;
        int h = 198363472 + ((m & 0x10a ^ combined) + ((seed | 0xbd2c950) ^ 0x100));
        int t;
        if (((s | h) ^ s & 0xe7) >= s) {
            h ^= Integer.reverse(m) ^ m;
            t = m ^ s * s;
        } else {
            t = m & 0x1b3 ^ combined ^ (s + m) * 537;
        }
        int u = t ^ Integer.rotateRight(s, t & 0x1f) - (seed + t) * 991;
        // u ^ u is 0, so low is u minus u shifted right, without sign extension, by s & 0x1f.
        int low = u + ((u ^ u) - (u >>> (s & 0x1f)));
        int high = s ^ (h + low) * 141 + (s - low);
        int diff = low - high;
        // Runs with k = 3, 2, 1, rotating diff by 2, 1 and then 0 bits.
        for (int k = 3; k > 0; k--) {
            high = ((high ^ low + low) + low) * 137 + Integer.rotateLeft(diff, (k - 1) & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: its magnitude
        // 2147483648 fits in a long. Adding at most 256 keeps the operand far below the long
        // limit.
        long a0 = Math.abs((long) a) + (low & 0xff) + 1L;
        long a1 = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's algorithm
        while (a1 != 0) {
            long tmp = a0 % a1;
            a0 = a1;
            a1 = tmp;
        }
        // The int on the right is low ^ (rotateLeft(diff, 29) + high). It is sign-extended to long
        // before being xored with the gcd, so a negative value sets all 32 high bits.
        return a0 ^ (low ^ Integer.rotateLeft(diff, 29) + high);
    }

    /**
     * Mixes a pair of ints with seed in one pass. The low five bits of a also choose the left
     * shift of the constant in the returned expression.
     */
    public int mixPairXor(int a, int b) {
        int m = b ^ a ^ seed;
        int h = Integer.reverseBytes(m) ^ 0xbd2ca56;
        int k = Integer.rotateRight(m, seed & 0x1f) ^ h - seed;
        // The two low bits of k rotated by itself pick the branch. Values 2 and 3 both fall to the
        // default, which sets k to h - k.
        switch (Integer.rotateLeft(k, k & 0x1f) & 3) {
            case 0:
                h = k * 198363734;
                break;
            case 1:
                h = (k | a) ^ k & 0x307;
                break;
            default:
                k = h - k;
                break;
        }
        // Binds as (rotateLeft(198363734, 11) + (h + (0xbd2ca56 ^ seed))) ^ (k + (k - seed +
        // (198363734 << (a & 0x1f)))).
        return Integer.rotateLeft(198363734, 11) + (h + (0xbd2ca56 ^ seed)) ^ k + (k - seed + (198363734 << (a & 0x1f)));
    }

    /**
     * Returns running values. Each kept element subtracts one packed long from s, and out[i]
     * records s after element i.
     */
    public long[] chainLongs(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int h = 198363838;
        int t1 = reversed ^ 0xbd2cabe;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = h ^ v;
            // (m + 1) * 897 wraps, so despite the constant this is a signed test that either
            // branch can pass.
            if ((m + 1) * 897 > 1) {
                // m - m is 0, so m drops by (m + h) * 77.
                m -= (m + h) * 77 ^ m - m;
            } else {
                t1 -= h * t1 + ((t1 | t1) ^ t1 & 0x64);
            }
            h = Integer.rotateLeft(h ^ ((t1 | t1) ^ t1 & 0x176), m & 0x1f) ^ t1 - v;
            // Runs for k2 = 3, 2, 1. In the else branch h grows by m - 2, then m - 1, then m.
            for (int k2 = 3; k2 > 0; k2--) {
                if (Integer.rotateLeft(h, h & 0x1f) > 2) {
                    t1 += ((m | h) ^ m & 0x78) - (h + t1);
                } else {
                    h += m - (k2 - 1);
                }
            }
            // The subtracted long has rotateLeft(h, 18) ^ m ^ t1 in its high word and h, unsigned,
            // in its low word.
            s -= (long) (Integer.rotateLeft(h, 18) ^ m ^ t1) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Places each kept value, xored with the current mix, into one of twelve buckets. A TreeMap
     * iterates them in ascending key order 0..11.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 198363746;
        int mix = bits ^ 0xbd2ca62;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = this.seed;
            int sum = state + base;
            // Binds as (base | acc) ^ (acc & 0x36a), compared signed against mix.
            if (((base | acc) ^ acc & 0x36a) >= mix) {
                acc = Integer.lowestOneBit(v) ^ sum;
            } else {
                acc += mix + acc - (sum >>> (mix & 0x1f));
            }
            int t = sum - acc * sum;
            int u = t - ((mix + acc) * 547 ^ mix + t);
            state = u + ((acc + this.seed) * 663 - (mix >>> (this.seed & 0x1f)));
            // Rotating acc by v & 0x1f leaves it unchanged when that count is 0, for example v =
            // 32, or when acc is 0 or -1, so those cases take the first branch.
            if (Integer.rotateLeft(acc, v & 0x1f) == acc) {
                int w = mix + (state - v ^ acc - acc);
                // w ^ (w + w): + binds tighter than ^.
                mix = w ^ w + w;
            } else {
                mix -= (acc | acc) ^ acc & 0x2d6;
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Scales each kept double by a positive factor, keeping its sign: out[i] = arr[i] * (k + 1) /
     * (|mix| + 1), with k in 0..127. Zero stays zero, NaN stays NaN and infinities keep their
     * sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 198363594;
        int mix = reversed ^ 0xbd2c9ca;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            // Casting the raw IEEE bits to int keeps only their low 32 bits. Doubles that differ
            // only in the high word, such as 1.0 and 2.0, give the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = acc ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            if (Integer.rotateLeft(t, this.seed & 0x1f) >= bits) {
                int shifted = state - (state << (this.seed & 0x1f) ^ (Integer.reverse(state) ^ state));
                state = shifted - (shifted * mix + (shifted << (mix & 0x1f)));
            } else {
                mix ^= state * t;
            }
            int u = t + (t - bits + (mix ^ this.seed));
            acc = u ^ Integer.reverseBytes(u) ^ ((state | u) ^ state & 0xb);
            mix = Integer.highestOneBit(state) ^ acc ^ bits * state + (acc ^ state);
            // The denominator is at least 1, so there is no division by zero. Converting mix to
            // double before abs keeps Integer.MIN_VALUE positive. The numerator factor runs from 1
            // to 128.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 32 longs in index order into one long. Each pass updates state, mix and acc
     * from the previous values and seed.
     */
    public long foldLongs(long[] a) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 198363972;
        int mix = reversed ^ 0xbd2cb44;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // state is shifted and xored twice, with mix advancing by acc between the passes, so
            // the second shift count usually differs from the first.
            for (int k = 0; k < 2; k++) {
                mix += acc;
                state ^= state << (mix & 0x1f);
            }
            int t = (state + mix) * 763;
            switch ((acc ^ acc) & 3) {
                case 0:
                    mix -= this.seed * mix + (acc ^ mix);
                    break;
                case 1:
                    t -= acc * acc ^ t * acc;
                    break;
                case 2:
                    t -= acc - this.seed ^ (acc + this.seed) * 735;
                    break;
                default:
                    t -= t * mix ^ (acc + t) * 773;
                    break;
            }
            // Evaluates as t ^ (t & ~0x70) ^ ((mix | acc) ^ (mix & 0x38f)), since (t | t) is t.
            state = t ^ ((t | t) ^ t & 0x70 ^ ((mix | acc) ^ mix & 0x38f));
            int u = Integer.reverse(state) ^ acc;
            acc = (acc + this.seed) * 777 + u;
        }
        // The high word is (rotateLeft(acc, 24) + mix) ^ state and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed. a also joins a mask, is bit-reversed into t, sets a shift count,
     * and is the bound in the second comparison.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int reversed = Integer.reverse(m);
        int s = 198363365;
        int h = reversed ^ 0xbd2c8e5;
        if (m + s != m) {
            m ^= Integer.rotateRight(h, s & 0x1f) ^ ((s | a) ^ s & 0x2ad);
        } else {
            s ^= m + h - seed * m;
        }
        int t = m ^ Integer.reverse(a);
        int shift = h & 0x1f;
        int k = t ^ h >> shift;
        if (k - s <= a) {
            s -= s + k + ((s | h) ^ s & 0x64);
            h = (k >> (a & 0x1f)) - (h << shift);
        } else {
            // k + (h - k) is h, so in this branch k becomes h.
            k += h - k;
        }
        // Binds as (s - s) ^ (s << (s & 0x1f)) ^ (h + (rotateLeft(s, seed & 0x1f) + k * k)) ^ (k ^
        // rotateLeft(s, 18)). The first term is 0.
        return s - s ^ s << (s & 0x1f) ^ h + (Integer.rotateLeft(s, seed & 0x1f) + k * k)
                ^ (k ^ Integer.rotateLeft(s, 18));
    }

    /**
     * Hashes one int with seed in a fixed sequence with one branch. v enters both through m = seed
     * ^ v and directly in the (v + m) * 187 term.
     */
    public int mixInt(int v) {
        int s = seed;
        int m = s ^ v;
        int d = (Integer.reverse(m) ^ 0xbd2c98a) + (v + m) * 187;
        int first;
        // The branch depends on whether m still has a set bit after an unsigned shift by d & 0x1f.
        // For m = 1 any shift of 1 or more gives 0 and selects the else branch, as does m = 0.
        if (m >>> (d & 0x1f) != 0) {
            // Evaluates as ((s ^ 0xbd2c98a) + d * d) ^ d.
            first = (s ^ 0xbd2c98a) + d * d ^ d;
        } else {
            first = (198363530 << (s & 0x1f) ^ ((m | s) ^ m & 0xd6)) + d;
        }
        int offset = 198363530 + (s ^ first);
        int sum = (first ^ ((m | offset) ^ m & 0x26f) + Integer.rotateLeft(offset, offset & 0x1f)) + (s + offset) * 355;
        int total = m + sum;
        // total * 381 - total is total * 380. The rotated value is added to sum and the result
        // xored with m.
        return m ^ Integer.rotateLeft(offset ^ total * 381 - total, 27) + sum;
    }

    /**
     * Splits the first 64 characters into consecutive chunks and returns them as an array. Every
     * character lands in exactly one chunk, so joining the chunks gives back the truncated input,
     * and a null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        Integer.reverseBytes(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int h = 198363483;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {}
            for (int k = 0; k < 2; k++) {
                // h - (h - seed) is seed, so h is reset to seed before each character. The split
                // test below then depends only on seed: for a given seed, either every character
                // is its own token or the whole truncated string is one token.
                h -= h - seed;
            }
            int shifted = h >> (h & 0x1f);
            int shift = shifted & 0x1f;
            h += Integer.rotateRight(h, shift);
            int last = Integer.rotateRight(h, shift) ^ (Integer.reverse(seed) ^ h);
            current.append(c);
            if (((Integer.rotateLeft(h, 2) - shifted ^ last) & 3) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Emits the trailing chunk when the last character did not end one.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns running sums. Each kept element adds one packed long to s, and out[i] records s
     * after element i.
     */
    public long[] runningTotals(int[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int h = 198363884;
        int z = bits ^ 0xbd2caec;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (x | z) ^ x & 0x1c1;
            int shifted = z >> (h & 0x1f);
            for (int k = 0; k < 4; k++) {
                z ^= Integer.rotateRight(x, this.seed & 0x1f);
            }
            // The right shift of shifted by z & 0x1f is arithmetic, so a negative shifted stays
            // negative.
            h = (shifted >> (z & 0x1f)) - (x + x) * 447;
            int sum = z + h;
            // The two low bits of z + h choose the update. Values 2 and 3 both take the default.
            // Only case 0 mixes in the input v, so other elements affect the output only through
            // s.
            switch (sum & 3) {
                case 0:
                    h ^= Integer.reverse(v);
                    break;
                case 1:
                    z -= (z + z) * 377 ^ this.seed + h;
                    break;
                default:
                    h = ((z | z) ^ z & 0x2f8) - sum * 419;
                    break;
            }
            // The added long carries (rotateLeft(h, 14) - z) ^ x in its high word and h, unsigned,
            // in its low word. Carries may pass from the low word into the high word.
            s += (long) (Integer.rotateLeft(h, 14) - z ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key + a hex suffix from the mixing state, and each value its String.valueOf
     * form. A null map gives an empty map, and a null key or value turns into the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int sh = 198363404;
        int mix = reversed ^ 0xbd2c90c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf makes null keys usable; their hashCode is that of the text "null".
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            int h = mix - ((mix | sh) ^ mix & 0x192);
            for (int i = 0; i < 2; i++) {
                h ^= h << (sh & 0x1f);
                sh ^= (sh + sh) * 403 + (h + i) * 841;
            }
            // Folds the key's hashCode into state, so the suffix of each entry depends on all the
            // keys before it. The same key can get a different suffix if the earlier entries
            // change.
            state += (hk | h) ^ h & 0x32d;
            int j = 3;
            do {
                // Runs for j = 3, 2, 1, a signed comparison of the wrapping sum sh + h against j.
                if (sh + h > j) {
                    sh ^= h + h - (Integer.reverseBytes(h) ^ state);
                } else {
                    state -= sh + sh ^ (state ^ sh);
                }
            } while (--j > 0);
            int shift = h & 0x1f;
            int grown = sh + (h << shift);
            sh = grown - (grown >> shift);
            mix = h + state * state;
            // Integer.toHexString prints the suffix as unsigned lowercase hex of 1 to 8 digits. If
            // two entries build the same new key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(sh, 20) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each kept double by a positive factor the same way as scaleDoubles, with a different
     * state update. Here n is a mixing variable and l is the element count.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 198363677;
        int n = reversed ^ 0xbd2ca1d;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[l];
        for (int i = 0, bits; i < l; i++) {
            bits = (int) Double.doubleToLongBits(arr[i]);
            // (n + h) * 499 wraps, and its low two bits pick the update. The value 3 takes the
            // default, which mixes the input bits into acc.
            switch ((n + h) * 499 & 3) {
                case 0:
                    h += Integer.rotateLeft(h, h & 0x1f);
                    break;
                case 1:
                    n ^= Integer.reverseBytes(n) ^ h;
                    break;
                case 2:
                    n ^= (h ^ n) + acc * bits;
                    break;
                default:
                    acc += (acc + bits) * 867;
                    break;
            }
            int shift = h & 0x1f;
            int t = n ^ Integer.rotateRight(h, shift) + Integer.rotateRight(h, bits & 0x1f);
            n = t + ((h | t) ^ h & 0x2dd ^ Integer.rotateRight(h, shift));
            acc += (acc | n) ^ acc & 0x1b9 ^ ((h | n) ^ h & 0x2c7);
            // Converting n to double before abs keeps Integer.MIN_VALUE positive, and adding 1
            // keeps the divisor at least 1.
            double abs = Math.abs((double) n) + 1.0;
            double base = (Integer.rotateLeft(acc, 14) - n ^ h) & 0x7f;
            out[i] = arr[i] * (base + 1.0) / abs;
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long. The low word of the result is salt, not acc, and acc
     * enters only through the high word.
     */
    public long foldLongsB(long[] a) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int salt = 198363503;
        int mix = bits ^ 0xbd2c96f;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds the long into an int by xoring its high and low halves. This value is used
            // only in case 2, which rebuilds salt.
            int min = (int) (v ^ v >>> 32);
            int t = acc * this.seed;
            int rotated = Integer.rotateRight(t, t & 0x1f);
            Integer.bitCount(t);
            // rotated is fixed during the loop, and t is rebuilt twice from its own masked value
            // plus salt.
            for (int k = 0; k < 2; k++) {
                t = (t & 0x186 ^ (t | rotated)) + (t + salt);
            }
            int t2 = rotated ^ (t >> (t & 0x1f)) + (rotated >> (rotated & 0x1f));
            mix = t - (Integer.lowestOneBit(this.seed) ^ salt);
            // The two low bits of (t2 + t2) * 525 choose the branch. Because t2 + t2 is even and
            // 525 is odd, the product is even, so its low bit is 0.
            switch ((t2 + t2) * 525 & 3) {
                case 0:
                    t2 = salt ^ Integer.lowestOneBit(mix);
                    break;
                case 1:
                    t2 ^= salt << (salt & 0x1f) ^ (salt + salt) * 83;
                    break;
                case 2:
                    salt = ((min | salt) ^ salt & 0x189) - (t2 - t2);
                    break;
                default:
                    mix = (mix + salt) * 663 ^ t2 * mix;
                    break;
            }
            acc = t2 - ((salt + t2) * 965 ^ (Integer.reverseBytes(t2) ^ t2));
        }
        // The high word is rotateLeft(salt, 7) ^ acc ^ mix and the low word is salt, unsigned.
        return (long) (Integer.rotateLeft(salt, 7) ^ acc ^ mix) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Returns prefix xors. out[i] is the xor of the packed longs of elements 0..i, so xoring
     * out[i] with out[i - 1] recovers element i's packed long.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h = 198363182;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[i];
            // The input's low five bits set the left shift of state, so v = 0 leaves it unshifted.
            int shifted = state << (v & 0x1f);
            int shift = state & 0x1f;
            int t = shifted - (shifted >> shift);
            int base = this.seed;
            h -= (t >> shift) - (t - base);
            parts[0] = t * state;
            parts[1] = base * state;
            // The two passes fold parts[0] = t * state and then parts[1] = seed * state into h.
            for (int k = 0; k < 2; k++) {
                h = (h + h) * 901 ^ (parts[k] + t) * 509;
            }
            int u = t - (state - state);
            int w = u + ((u | v) ^ u & 0x5c ^ (state ^ v));
            // Decrements state before adding the mixed term, so every element shifts state by at
            // least that step.
            state--;
            state += w & 0x3a ^ (w | h);
            // The xored long carries state ^ (rotateLeft(h, 9) + v * h) in its high word and h,
            // unsigned, in its low word.
            acc ^= (long) (state ^ Integer.rotateLeft(h, 9) + v * h) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive words, ending a word after any character
     * whose mixed value has bit 0 clear. Every character is kept, so joining the words gives the
     * truncated input, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 198364092;
        int h2 = reversed ^ 0xbd2cbbc;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> words = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character's low five bits set the rotation of h1, and the character is also ored
            // into state under a mask.
            int t = h1 - Integer.rotateLeft(h1, c & 0x1f) + ((state | c) ^ state & 0x1e7);
            for (int k = 3; k > 0; k--) {
                // Runs for k = 3, 2, 1. The update used depends on whether h2 - t equals k - 1.
                if (h2 - t != k - 1) {
                    state = Integer.rotateLeft(state, t & 0x1f);
                } else {
                    // h2 - h2 is 0, so h2 drops by rotateLeft(state, seed & 0x1f).
                    h2 -= h2 - h2 + Integer.rotateLeft(state, this.seed & 0x1f);
                }
            }
            int d = state ^ t * c;
            h1 = t * d;
            // Binds as (h2 | d) ^ (h2 & 0xb4), compared signed with the character's code.
            if (((h2 | d) ^ h2 & 0xb4) > c) {
                h1 ^= (h1 ^ c) + ((this.seed | h2) ^ h2 & 0x203);
                h2 += h1 - h1;
            } else {
                h2 = h1 * h1;
            }
            state = d ^ this.seed + h1;
            w.append(c);
            int sel = (Integer.rotateLeft(h1, 25) - h2 ^ state) & 1;
            if (sel == 0) {
                words.add(w.toString());
                w.setLength(0);
            }
        }
        // Adds the trailing word when the last character did not end one.
        if (w.length() > 0) words.add(w.toString());
        return words;
    }

    /**
     * Digests up to 32 longs into one long in index order. Each element's folded halves enter only
     * through h, and the carried h, m and state feed the next pass.
     */
    public long foldLongsAlt(long[] a) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 198363157;
        int m = bits ^ 0xbd2c815;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long x = a[i];
            h += m - (int) (x ^ x >>> 32) ^ (m + state) * 837;
            int v = state << (this.seed & 0x1f);
            // Runs four times with j = 4 down to 1. The second rotation count is j - 1, so 3, 2,
            // 1, 0.
            for (int j = 4; j > 0; j--) {
                h ^= v ^ m;
                v -= Integer.rotateLeft(v, h & 0x1f) ^ Integer.rotateLeft(v, (j - 1) & 0x1f);
            }
            // h + m differs from h exactly when m is nonzero, so a zero m takes the else branch.
            if (h + m != h) {
                h *= this.seed;
            } else {
                v -= ((v | v) ^ v & 0x3bf) + (Integer.highestOneBit(h) ^ v);
            }
            state = v + (m + m) - (m + h) * 633;
        }
        return (long) (Integer.rotateLeft(h, 6) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a and b with seed, then returns the gcd of |a| + (m & 0xff) + 1 and |b| + (h & 0xff) +
     * 1, xored with a mix of h, m and y. Both operands are at least 1, so the gcd loop runs at
     * least once.
     */
    public long pairHash(int a, int b) {
        int[] parts = new int[3];
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = reversed ^ 0xbd2c915;
        parts[0] = Integer.rotateLeft(198363413, 21);
        parts[1] = Integer.reverse(x) ^ 0xbd2c915;
        parts[2] = y * x;
        for (int k = 0; k < 3; k++) {
            // Each pass subtracts the byte-reversed part xored with the current x, so every pass
            // sees the result of the one before.
            x -= Integer.reverseBytes(parts[k]) ^ x;
        }
        int t = x - ((y + x) * 445 - x * y);
        // The test is false only when adding the positive constant to t wraps past
        // Integer.MAX_VALUE. The chosen value is then shifted right by 21 (arithmetic), xored with
        // reversed, and added to the constant.
        int h = 198363413 + ((198363413 + t >= t ? Integer.rotateRight(t, y & 0x1f) - 198363413 : t + (t - t))
                >> 21 ^ reversed);
        int shift = a & 0x1f;
        int m = (y >>> shift) - Integer.rotateLeft(h, shift);
        // Widening to long before abs keeps Integer.MIN_VALUE exact, and the masked offset adds 1
        // to 256.
        long a0 = Math.abs((long) a) + (m & 0xff) + 1L;
        long a1 = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (a1 != 0) {
            long tmp = a0 % a1;
            a0 = a1;
            a1 = tmp;
        }
        // The int xored into the gcd is sign-extended, so a negative mix sets the high 32 bits of
        // the result.
        return a0 ^ (Integer.rotateLeft(h, 28) ^ m ^ y);
    }

    /**
     * Builds a string with one character for each of the first 64 input characters, each produced
     * from the running mixing state. A null or empty input gives an empty string.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 198363416;
        int mix = reversed ^ 0xbd2c918;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = state + (state - acc);
            int u = acc + (t - mix + (acc >>> (acc & 0x1f)));
            state = t - (mix >>> (this.seed & 0x1f) ^ (Integer.highestOneBit(u) ^ u));
            if (Integer.rotateRight(state, mix & 0x1f) < mix) {
                mix += (Integer.reverse(this.seed) ^ u) + (mix - this.seed);
            } else {
                u -= (state + state) * 979;
            }
            int base = this.seed;
            acc = state - base + (Integer.lowestOneBit(base) ^ mix);
            int k = 3;
            do {
                // Runs for k = 3, 2, 1, a signed comparison of state ^ k with 9.
                if ((state ^ k) > 9) {
                    mix -= mix * mix ^ Integer.rotateLeft(acc, this.seed & 0x1f);
                } else {
                    acc -= (acc | state) ^ acc & 0x177;
                }
            } while (--k > 0);
            // Map to the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes one int with seed in a fixed pass. v enters through x = seed ^ v and again in h * v
     * and the final (v | t) term.
     */
    public int mixOne(int v) {
        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int h = 198363419;
        int y = reversed ^ 0xbd2c91b;
        // Tests whether rotating the constant by y's low five bits gives exactly y, and rebuilds y
        // only in that case. Otherwise h is reset from x rotated by 27.
        if (Integer.rotateLeft(198363419, y & 0x1f) == y) {
            y = ((0xbd2c91b | x) ^ 0x119) - (seed + x) * 533;
        } else {
            h = 198363420 - Integer.rotateLeft(x, 27);
        }
        int m = y * x ^ h * y;
        int t = (x ^ Integer.bitCount(m)) + h * v ^ m;
        // Evaluates as (((v | t) ^ (t & 0x30e)) - (h + t) * 347) ^ (rotateLeft(h, 31) + t).
        return ((v | t) ^ t & 0x30e) - (h + t) * 347 ^ Integer.rotateLeft(h, 31) + t;
    }

    /**
     * Returns running sums. Each kept element adds one packed long to t, and out[i] records t
     * after element i.
     */
    public long[] runningLongs(int[] values) {
        int x = this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 198363298;
        int m = reversed ^ 0xbd2c8a2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long t = 0L;
        for (int i = 0, v; i < n; i++) {
            v = values[i];
            // h ^ h is 0, so s starts each element as h.
            int s = h - (h ^ h);
            // The two low bits of m * x, which can wrap, pick the update. Only case 0 reads the
            // input v, through its low five bits.
            switch (m * x & 3) {
                case 0:
                    x += x << (v & 0x1f);
                    break;
                case 1:
                    s >>= x & 0x1f;
                    break;
                case 2:
                    m = (m | s) ^ s & 0x30a;
                    break;
                default:
                    x ^= x - m ^ ((this.seed | x) ^ x & 0x396);
                    break;
            }
            int u = s - (x ^ x);
            h = Integer.rotateLeft(u, u & 0x1f);
            // The added long has rotateLeft(h, 2) ^ x ^ m in its high word and h, unsigned, in its
            // low word.
            t += (long) (Integer.rotateLeft(h, 2) ^ x ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = t;
        }
        return out;
    }

    /**
     * Digests up to the first 32 longs, visiting them from the last kept index down to 0, into one
     * long.
     */
    public long digestTail(long[] a) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int c = 198363866;
        int m = bits ^ 0xbd2cada;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds the long into an int by xoring its two halves, so for example 1L << 32 and 1L
            // give the same low.
            int low = (int) (v ^ (v >>> 32));
            h -= c - low;
            for (int j = 2; j > 0; j--) {
                // Evaluates as (m & 0x373) ^ (seed | m). Both passes apply the same function, so
                // the second is applied to the first's result.
                m = m & 0x373 ^ (this.seed | m);
                h -= h - h;
            }
            int base = this.seed;
            int tmp = c - ((c >>> (m & 0x1f)) + m * base);
            m -= (tmp & 0x1b8 ^ (tmp | tmp)) + low;
            c = ((h | base) ^ h & 0x111) + (h >> (m & 0x1f));
        }
        // The high word is rotateLeft(c, 3) ^ h ^ m and the low word is c, unsigned.
        return (long) (Integer.rotateLeft(c, 3) ^ h ^ m) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs in index order into one long.
     */
    public long digestStrided(long[] a) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 198363394;
        int m = bits ^ 0xbd2c902;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Binds as h ^ ((((fold | m) ^ (m & 0x27))) + (m + h)), where fold xors the long's two
            // halves.
            int t = h ^ (((int) (v ^ v >>> 32) | m) ^ m & 0x27) + (m + h);
            int u = t + (t - this.seed ^ (acc ^ t));
            int w = acc - (m + m) * 161;
            h = u ^ (m >>> (w & 0x1f)) - ((u | u) ^ u & 0x68);
            acc = w + (h >>> (h & 0x1f));
            for (int j = 0; j < 3; j++) {
                acc += (m >> (this.seed & 0x1f)) + h * h;
                // With the default seed the shift is 26, so h loses its top bits' sign-extended
                // value on each of the three passes.
                h -= h >> (this.seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - m ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each kept value into a new int, then selection-sorts the results in place, ascending
     * or descending. With at most 32 elements the quadratic search stays small.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 198363629;
        int m = reversed ^ 0xbd2c9ed;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t1 = m ^ (Integer.highestOneBit(v) ^ state) + (m - v);
            for (int j = 0; j < 2; j++) {
                int t2 = h ^ state + v + this.seed * t1;
                // Binds as t2 ^ ((state << (t2 & 0x1f)) + (reverse(t1) ^ t1)). state is fixed
                // during this loop, so only h carries from one pass to the next.
                h = t2 ^ (state << (t2 & 0x1f)) + (Integer.reverse(t1) ^ t1);
            }
            h -= Integer.rotateLeft(t1, t1 & 0x1f);
            m = t1 - (state - h ^ t1 * h);
            state = (Integer.reverse(v) ^ m) + (m - v);
            out[i] = Integer.rotateLeft(h, 23) ^ state ^ m;
        }
        for (int j = 0; j < out.length; j++) {
            int best = j;
            for (int k = j + 1; k < out.length; k++) {
                // The strict comparison keeps the first of equal candidates. When best stays j,
                // the swap below exchanges a slot with itself.
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) best = k;
            }
            int tmpv = out[j];
            out[j] = out[best];
            out[best] = tmpv;
        }
        return out;
    }

    /**
     * Mixes each kept value with a different state update than selectionSort, then selection-sorts
     * the results in place the same way.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 198363340;
        int m = reversed ^ 0xbd2c8cc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            state -= (m + v) * 541 - Integer.rotateRight(m, h & 0x1f);
            m = (this.seed ^ h) - (m ^ Integer.lowestOneBit(h));
            parts[0] = h + v;
            parts[1] = (state | h) ^ state & 0x275;
            parts[2] = m ^ state;
            // Each pass rebuilds state from m and one part without reading the old state, so only
            // the last part decides state here.
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                state = (m ^ part) - part * h;
            }
            for (int j = 0; j < 2; j++) {
                // Runs twice. The first branch multiplies state by the input, so an input of 0
                // zeroes state.
                if (h >> (m & 0x1f) > m) {
                    state *= v;
                } else {
                    m -= (m | j) ^ m & 0x269;
                }
            }
            h ^= Integer.rotateRight(m, state & 0x1f);
            out[i] = Integer.rotateLeft(h, 24) ^ state ^ m;
        }
        for (int j = 0; j < out.length; j++) {
            int best = j;
            for (int k = j + 1; k < out.length; k++) {
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) best = k;
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, with a token. token enters through t =
     * token ^ seed, and each character changes t only through its bit count, so characters with
     * the same number of set bits have the same effect.
     */
    public int hashChars(String v, int token) {
        int t = token ^ seed;
        int reversed = Integer.reverseBytes(t);
        int acc = 198363564;
        int key = reversed ^ 0xbd2c9ac;
        if (v == null) v = "";
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            int step;
            int rot;
            // (seed + key) * 707 wraps, so this signed test passes for any negative product as
            // well as small positive ones.
            if ((seed + key) * 707 < 11) {
                step = key * key;
                acc ^= step;
                rot = Integer.rotateLeft(t, t & 0x1f);
            } else {
                step = (key + t) * 213;
                rot = (key | acc) ^ key & 0x278;
            }
            int x = key ^ step + rot;
            int shl = acc - (acc >> (seed & 0x1f));
            // shl ^ shl is 0, so key becomes x.
            key = x - (shl ^ shl);
            int shift = shl & 0x1f;
            Integer.rotateRight(shl, shift);
            for (int j = 0; j < 3; j++) {
                key -= (t + key) * 365 + Integer.rotateLeft(shl, t & 0x1f);
            }
            // Binds as shl ^ ((shl ^ key) - rotateRight(shl, shift)).
            acc = shl ^ (shl ^ key) - Integer.rotateRight(shl, shift);
            t ^= Integer.bitCount(c);
        }
        // Evaluates as (rotateLeft(acc, 29) + key) ^ t.
        return Integer.rotateLeft(acc, 29) + key ^ t;
    }

    /**
     * Digests up to 32 longs in index order into one long.
     */
    public long digestLongsTwo(long[] a) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 198363384;
        int m = reversed ^ 0xbd2c8f8;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int t = state - ((m >> (m & 0x1f)) - (state ^ state));
            // The t terms cancel and h ^ h is 0, so state becomes the byte-reversed fold of the
            // element's two halves.
            state = t ^ (Integer.reverseBytes((int) (v ^ v >>> 32)) ^ t) ^ (h ^ h);
            // m - (h + m) is -h, so m becomes the negation of h.
            m -= h + m;
            for (int i2 = 0; i2 < 3; i2++) {
                int u = h ^ (m + h) * 407;
                // With the default seed, u << 26 keeps only u's low six bits in the top of the
                // word.
                h = u + ((u << (this.seed & 0x1f)) + (u >>> (m & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(h, 13) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts tokens by a derived key: the trimmed token (null becomes empty) plus one hex suffix
     * from 0 to 1f. A LinkedHashMap keeps keys in order of first appearance, and repeated keys
     * increase the stored count.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 198363177;
        int h1 = bits ^ 0xbd2c829;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token hashes to 0. The hash enters the state only through the first branch of
            // the loop below.
            int hash = (token == null) ? 0 : token.hashCode();
            int x = h1 - (((h | state) ^ h & 0x329) + (h1 - state));
            int shift = state & 0x1f;
            h1 = (x >> (x & 0x1f)) + (Integer.rotateRight(h, shift) ^ h + h);
            for (int j = 4; j > 0; j--) {
                int base = this.seed;
                // Signed test on the wrapping sum h1 + seed. Any negative sum takes the branch
                // that mixes in the token's hash.
                if (h1 + base <= 12) {
                    h += Integer.bitCount(base) ^ h1 ^ state * hash;
                } else {
                    h -= h1 << shift;
                }
            }
            for (int j = 0; j < 2; j++) {
                int h2 = h1 ^ (state - this.seed ^ (Integer.lowestOneBit(state) ^ h));
                h1 = h2 + (((h | h) ^ h & 0x2ef) + (h + h2));
            }
            h -= this.seed ^ h;
            state = h >> (h1 & 0x1f);
            String t = tokens[i];
            String ts = t == null ? "" : t.trim();
            // Masking with 0x1f gives 0 to 31, so the suffix is one or two lowercase hex digits.
            // This means "a" with suffix "1" and "a1" with suffix "0" can both form the key "a10"
            // and share a count.
            String key = ts + Integer.toHexString((Integer.rotateLeft(h, 20) + h1 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns one int per kept input slot, in order. Each slot's output comes from the carried
     * state, h1 and h2, so out[i] depends on the slot's position and seed.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 198363721;
        int h2 = bits ^ 0xbd2ca49;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = h2 + (state ^ h2);
            state -= h1 << (state & 0x1f);
            // Binds as (c ^ (state ^ h1)) + (bitCount(state) ^ state).
            h2 = (c ^ (state ^ h1)) + (Integer.bitCount(state) ^ state);
            for (int j = 2; j > 0; j--) {
                Integer.rotateRight(h1, state & 0x1f);
                // state and h2 do not change inside this loop, so both passes set h1 to the same
                // value, bitCount(h2) ^ state.
                h1 = Integer.bitCount(h2) ^ state;
            }
            // Evaluates as (rotateLeft(h1, 5) + h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 5) + h2 ^ state;
        }
        return out;
    }
}
