/*
 * Deterministic mixers over ints, strings, arrays and grids, all driven by the public seed field.
 * Each method starts local int state from seed and its arguments and runs a fixed number of rounds
 * over at most 16 by 16 grid cells, 32 array elements, 64 characters or 64 output steps. It then
 * folds that state into its result, and scramble also feeds its input through a HashMixer2
 * instance. No method writes seed or any other field, so methods share only seed and may be called
 * in any order, but assigning a new seed changes every later result. Many results pack one mixed
 * int into the high 32 bits of a long and another into the low 32 bits. The map-returning methods
 * bucket or count items by a small derived key.
 */
package app.hash61;

import app.hash122.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over integers, strings, arrays and grids,
 * all keyed by {@link #seed}.
 */
public final class IntMixer {
    /**
     * Read by every method and written by none, so an instance returns the same output for the
     * same arguments until a caller assigns a new seed.
     */
    public int seed = 583144;
    /**
     * Set once in the constructor to the same fixed value for every instance.
     */
    public final long baseKey;

    public IntMixer() {
        baseKey = 889003676L;
    }

    /**
     * Derives x, y, z and w from a, b and seed, then runs Euclid's algorithm on two positive longs
     * p and q built from |a|, |b| and the low bytes of t and z. The result is their greatest
     * common divisor XORed with a mixed int.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int z = 889004381;
        int y = reversed ^ 0x34fd215d;
        int w;
        if (x - y == a) {
            w = y - (Integer.rotateRight(y, a & 31) + Integer.rotateLeft(x, y & 31));
            // Parses as x += (seed + w) ^ (w >> 29), since + binds tighter than ^.
            x += seed + w ^ w >> 29;
        } else {
            w = y - (x ^ a);
        }
        int sel = x * x & 3;
        int left;
        int right;
        if (sel != 0) {
            if (sel != 1) {
                w += (x ^ w) + (w - x);
            } else {
                left = seed ^ x;
                right = (x + x) * 473;
                z = left ^ right;
            }
        } else {
            left = w | w;
            right = w & 0x322;
            z = left ^ right;
        }
        // Parses as w + ((w | a) ^ (w & 0x288) ^ (z ^ w)) + (z + a) * 487; & binds tighter than ^.
        int mixed = w + ((w | a) ^ w & 0x288 ^ (z ^ w)) + (z + a) * 487;
        int t = x + Integer.rotateLeft(mixed, x & 31);
        // Taking Math.abs after widening to long keeps a = Integer.MIN_VALUE positive
        // (2147483648). Adding t & 0xff plus 1 makes p at least 1 and at most 2^31 + 256; q is
        // built the same way, so the first pass never returns early.
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            // p now holds the previous remainder; once it is 0, prev is the gcd. Example: p = 12,
            // q = 18 steps through (18, 12), (12, 6) and (6, 0), so 6 is returned mixed with the
            // int below.
            if (p == 0L) {
                // The int operand is sign-extended before the XOR, and the gcd fits below 2^32, so
                // a negative mix sets all 32 high bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(z, 1) + mixed);
            }
            q = prev % p;
        }
    }

    /**
     * Combines seed with the value returned by a fresh HashMixer2's mixValue(v). It then runs four
     * rounds that either set s1 from a or fold t and s1 into a, and returns t ^ (a ^
     * rotateLeft(s1, 16)).
     */
    public int scramble(int v) {
        HashMixer2 hm = new HashMixer2();
        int base = hm.mixValue(v);
        int a = seed ^ base;
        Integer.rotateLeft(a, (Integer.reverseBytes(a) ^ 0x34fd225b) - ((889004635 + a) * 253 + (a ^ base)) & 31);
        Integer.rotateRight(a, seed & 31);
        // Declared before the loops so the for loop below starts from 0 and runs exactly four
        // times.
        int i = 0;
        for (int round = 0; round < 4; round++) {}
        int s = seed;
        // Parses as base * 889004635 - (889004635 >> (s & 31)); the arithmetic shift keeps the
        // constant's sign.
        int t = base * 889004635 - (889004635 >> (s & 31));
        int s1 = (Integer.highestOneBit(s) ^ a) + (a + t) * 915;
        for (; i < 4; i++) {
            // a * a <= a uses wrapping multiplication. It holds for a = 0 and a = 1, and also
            // whenever the square overflows to a value no larger than a.
            if (a * a <= a) {
                s1 = Integer.highestOneBit(a) ^ a;
            } else {
                a ^= t + s1;
            }
        }
        return t ^ (a ^ Integer.rotateLeft(s1, 16));
    }

    /**
     * Walks the grid row by row, left to right, over at most 16 rows and 16 cells per row. A null
     * grid gives no rows and null rows are skipped; an empty walk returns a value built from seed
     * alone. Each cell updates d, runs two conditional h updates, then sets k and h. The result
     * packs (rotateLeft(k, 13) - d) ^ h into the high word and k into the low word.
     */
    public long digest2d(int[][] grid) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int k = 889004049;
        int d = reversed ^ 0x34fd2011;
        int limRows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < limRows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int limCols = Math.min(row.length, 16);
            for (int j = 0; j < limCols; j++) {
                int v = grid[i][j];
                int step;
                // Taken when the cell equals 2 * h with wrapping, e.g. h = 5 and v = 10.
                if (h + h != v) {
                    d += Integer.reverseBytes(h) ^ k ^ (Integer.lowestOneBit(seed) ^ k);
                    step = (seed + k) * 229 + (d >> (k & 31));
                } else {
                    step = Integer.rotateLeft(h, d & 31);
                }
                d += step;
                for (int n = 0; n < 2; n++) {
                    if (k * h != h) {
                        h ^= d ^ v ^ ((seed | d) ^ d & 0x306);
                    } else {
                        h = (h >>> (seed & 31)) + (h & 0x15e ^ (h | h));
                    }
                }
                int rotated = Integer.rotateRight(d, k & 31);
                int s = seed;
                int mixed = rotated + (d + s);
                k = (mixed ^ s) - (k + s);
                // h is rebuilt from mixed, the bit-reversed cell value and d, so every cell
                // reaches the final h through v and d.
                h = mixed ^ (Integer.reverse(v) ^ d);
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is ((long) X << 32) ^ (k &
        // 0xffffffffL). The shift drops X's sign extension and the mask drops k's, giving high
        // word X = (rotateLeft(k, 13) - d) ^ h and low word exactly k.
        return (long) (Integer.rotateLeft(k, 13) - d ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Visits up to 32 elements in reverse index order, evolving h, k, d and e per element, and
     * files x ^ d under a bucket from 0 to 9. The TreeMap returns buckets in ascending key order
     * and each list keeps visit order. Buckets that receive nothing are absent, so a null or empty
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 889004215;
        int d = reversed ^ 0x34fd20b7;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            // Indexing from limit - 1 reverses the first 32 elements, not the last 32: a
            // 40-element array is visited at 31, 30, ..., 0.
            int x = arr[limit - 1 - i];
            // k ^ k is 0, so this is h -= k ^ h.
            h -= k ^ k ^ (k ^ h);
            int e = (d ^ (Integer.lowestOneBit(d) ^ h)) - (k ^ x);
            int n = 3;
            // Runs three times with next = 2, 1, 0; next feeds the k update in the else branch.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (seed * e <= h) {
                    h += Integer.rotateLeft(k, x & 31) ^ (Integer.bitCount(seed) ^ h);
                } else {
                    k = e - next - (k + k);
                }
                n = next;
            }
            int sel = Integer.rotateLeft(k, e & 31) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel == 2) {
                        e = Integer.lowestOneBit(h) ^ h ^ (k + x) * 569;
                    } else if (sel == 3) {
                        h ^= h + k;
                    } else {
                        k = e | e;
                        t = e & 0x23d;
                        k ^= t;
                    }
                } else {
                    t = Integer.rotateLeft(e, seed & 31) - (k - x);
                    k ^= t;
                }
            } else {
                h -= Integer.lowestOneBit(h) ^ e;
            }
            k ^= Integer.lowestOneBit(h) ^ e;
            d = e + ((seed ^ h) + Integer.rotateRight(h, x & 31));
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 10 lands in 0..9; e.g. -7
            // becomes 2147483641, bucket 1.
            int bucket = ((Integer.rotateLeft(k, 30) ^ h ^ d) & Integer.MAX_VALUE) % 10;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Stores x ^ d, using the d just computed for this element, rather than the element
            // itself.
            lst.add(Integer.valueOf(x ^ d));
        }
        return out;
    }

    /**
     * Runs four rounds over a, b and c from v and seed, then builds flip, mix and acc and returns
     * (rotateLeft(mix, 7) + flip) ^ acc.
     */
    public int twist(int v) {
        int a = seed ^ v;
        int reversed = Integer.reverse(a);
        int c = 889003738;
        int b = reversed ^ 0x34fd1eda;
        int i = 4;
        // The do-while with --i > 0 runs for i = 4, 3, 2, 1.
        do {
            if (c - i <= b) {
                a -= b + b;
            } else {
                c -= ((a | c) ^ a & 0x205) + (c + a) * 565;
            }
        } while (--i > 0);
        int s = seed;
        int flip = b ^ ((c + v) * 843 ^ a * s);
        Integer.rotateRight(a, s & 31);
        int shift = flip & 31;
        // The logical shift and the rotation differ only in their top shift bits. When shift is 0
        // both terms equal a, so mix is 0.
        int mix = (a >>> shift) - Integer.rotateRight(a, shift);
        int s2 = seed;
        int acc = (flip << (s2 & 31)) - (a ^ s2);
        Integer.bitCount(acc);
        Integer.rotateRight(mix, acc & 31);
        Integer.rotateLeft(flip, seed & 31);
        for (int j = 0; j < 4; j++) {
            // Parses as acc += (mix << shift) ^ (seed + mix); with mix = 0 each round adds seed,
            // so acc grows by 4 * seed.
            acc += mix << shift ^ seed + mix;
        }
        return Integer.rotateLeft(mix, 7) + flip ^ acc;
    }

    /**
     * Same reverse walk over the first 32 elements as groupByMod10. Here seed enters the starting
     * state only through its bit count, and values v ^ d are filed under keys 0..4 in a TreeMap.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
        int s = Integer.bitCount(seed);
        int k = 889004380;
        int d = s ^ 0x34fd215c;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];
            k += Integer.reverseBytes(v) ^ k;
            int p = d >>> (d & 31);
            int shift = v & 31;
            // Parses as (d + (p - k)) ^ (p >>> shift).
            int q = d + (p - k) ^ p >>> shift;
            // True when shift is 0 (v a multiple of 32), or when q is 0 or -1, which rotate to
            // themselves, among other periodic bit patterns.
            if (Integer.rotateLeft(q, shift) == q) {
                p ^= (k | v) ^ k & 0x2d5;
                q -= (Integer.lowestOneBit(v) ^ p) - (Integer.reverseBytes(p) ^ k);
            } else {
                k = p ^ q;
            }
            int n = 1;
            // With n starting at 1, this body runs exactly once.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if ((p ^ q) == k) {
                    k -= seed + k;
                } else {
                    q = q - k - (Integer.highestOneBit(q) ^ k);
                }
                n = next;
            }
            d = q ^ p + v - (k + q) * 323;
            // Clearing the sign bit keeps % 5 in 0..4.
            int key5 = ((p ^ Integer.rotateLeft(k, 16) ^ d) & Integer.MAX_VALUE) % 5;
            List<Integer> out = res.get(key5);
            if (out == null) {
                out = new ArrayList<Integer>();
                res.put(key5, out);
            }
            out.add(Integer.valueOf(v ^ d));
        }
        return res;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, into a, b and k. A null
     * string is treated as empty and then yields the seed-derived start folded by the return
     * expression.
     */
    public int hashString(String s, int v) {
        int a = v ^ seed;
        int reversed = Integer.reverse(a);
        int k = 889004026;
        int b = reversed ^ 0x34fd1ffa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Only c & 31 enters the state, as a rotation amount, so characters with equal low
            // five bits give equal results; 'A' (65) and 'a' (97) both rotate by 1.
            int t = k ^ (Integer.rotateRight(a, s.charAt(n - 1 - i) & 31) ^ (k ^ b));
            int echo = a ^ ((t | a) ^ t & 0x277);
            int mix = echo ^ (b ^ echo) + Integer.rotateRight(echo, echo & 31);
            // parts collects four derived values that the loop below subtracts into t; parts[0] is
            // mix shifted right by its own low five bits.
            parts[0] = mix >>> (mix & 31);
            parts[1] = t - mix;
            parts[2] = b - t;
            parts[3] = b - mix;
            for (int j = 0; j < 4; j++) {
                t -= (Integer.highestOneBit(seed) ^ b) - (parts[j] + b);
            }
            k = (t | mix) ^ mix & 0x169 ^ (Integer.bitCount(b) ^ t);
            a = mix ^ k ^ seed + mix;
        }
        // Parses as (rotateLeft(k, 22) - b) ^ a.
        return Integer.rotateLeft(k, 22) - b ^ a;
    }

    /**
     * Folds each long into an int, visits up to the first 32 in reverse order, and mixes h and d
     * per element. The high word of the result mixes h and d with a constant. The low word is the
     * constant 889004174, so only the high 32 bits depend on input and seed.
     */
    public long digestLongs(long[] arr) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34fd208e;
        int loops = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int k = 0; k < loops; k++) {
            long val = arr[loops - 1 - k];
            // XORs the high and low halves; e.g. 0x0000000100000002 folds to 1 ^ 2 = 3.
            int m = (int) (val ^ val >>> 32);
            for (int i = 0; i < 3; i++) {
                // The test reads only i and constants, so the branch taken depends on the round,
                // not on the data.
                if ((0x34fd208e ^ i) <= 889004174) {
                    h = (Integer.highestOneBit(seed) ^ d) - (d >>> (m & 31));
                } else {
                    h += h >> (d & 31) ^ 889004174 << (i & 31);
                }
            }
            int s = seed;
            // Parses as (h + s) ^ (889004174 * s).
            h = h + s ^ 889004174 * s;
            d ^= (d ^ h) + (h + d) * 177;
        }
        return (long) (Integer.rotateLeft(889004174, 31) ^ h ^ d) << 32 ^ 889004174 & 0xffffffffL;
    }

    /**
     * Evolves a and b across the first 32 elements and records i whenever (rotateLeft(889004443,
     * 18) - b) ^ a equals target. Later matches overwrite earlier ones, so the last matching index
     * is returned, or -1 when none matches or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x34fd219b;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int cur = arr[i];
            // Parses as a ^ (b + b) ^ (889004443 - seed) ^ (b * b).
            int t = a ^ b + b ^ 889004443 - seed ^ b * b;
            // cur enters only through u and hence b; a picks it up on the next element through t.
            int u = b + ((t >>> (b & 31)) + (cur + b) * 301);
            int w = (t + 889004443) * 595;
            b = u - (u >>> 27 ^ 0x34fd219b);
            a = w - (889004443 + w) * 755;
            if ((Integer.rotateLeft(889004443, 18) - b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Visits up to 16 rows, skipping null rows, and in each row up to 16 cells from right to left.
     * s starts as seed and is replaced per cell from t, the cell value and t2. The result packs
     * (rotateLeft(t2, 18) - t) ^ s high and t2 low.
     */
    public long foldMatrix(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t2 = 889004458;
        int t = bits ^ 0x34fd21aa;
        int a = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < a; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int b = Math.min(row.length, 16);
            for (int j = 0; j < b; j++) {
                // b - 1 - j reads each row's first 16 cells in reverse.
                int v = grid[i][b - 1 - j];
                int u;
                if (t2 - t2 != 27) {
                    int s1 = seed;
                    // Parses as t - ((s1 | s) ^ (s & 0x2bc) ^ (t << (s1 & 31))).
                    u = t - ((s1 | s) ^ s & 0x2bc ^ t << (s1 & 31));
                    t2 -= s;
                } else {
                    u = t2 - t;
                }
                int w = u - t2;
                t = w ^ (w - t2 ^ t2 + t2);
                // The cell value v enters the state only here, through t | v.
                s = ((t | v) ^ t & 0x2ec) + Integer.rotateRight(t2, t & 31);
            }
        }
        return (long) (Integer.rotateLeft(t2, 18) - t ^ s) << 32 ^ t2 & 0xffffffffL;
    }

    /**
     * Builds one derived int per element, up to 32, from evolving p, q and r. It then sorts those
     * derived values, not the inputs, by insertion sort; descending flips the comparison. A null
     * array gives an empty result.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int p = seed;
        int bits = Integer.bitCount(p);
        int r = 889004560;
        int q = bits ^ 0x34fd2210;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds tighter than &, so this is (p - r) & 3, a selector from 0 to 3.
            int sel = p - r & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r ^= q;
                        } else {
                            r += (p + q) * 87;
                        }
                    } else {
                        r -= seed + r - (Integer.highestOneBit(p) ^ p);
                    }
                } else {
                    // The element v enters the state only in this branch, through its
                    // byte-reversed value.
                    q += Integer.reverseBytes(v) ^ p;
                }
            } else {
                p -= (p | q) ^ p & 0x266 ^ Integer.rotateLeft(q, seed & 31);
            }
            int zero = p ^ p;
            int s = seed;
            // zero is always p ^ p = 0, so this is q - (r - s).
            int t = q - (zero ^ r - s);
            q = t ^ t - s;
            r = (r | p) ^ p & 0x6d;
            out[i] = Integer.rotateLeft(r, 3) + q ^ p;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Comparisons are strict, so equal values are never shifted past each other and keep
            // their order. Example ascending on [3, 1, 2]: key 1 shifts 3 right giving [1, 3, 2],
            // then key 2 shifts 3 giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Row-major walk over at most 16 by 16 cells, skipping null rows. Each cell derives t from h,
     * d and v, updates d, applies one of three adjustments chosen by sel, then recomputes acc and
     * h. The result packs (rotateLeft(acc, 22) + d) ^ h high and acc low.
     */
    public long foldGrid(int[][] grid) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 889004266;
        int d = reversed ^ 0x34fd20ea;
        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][j];
                int t = h + (d + v ^ (Integer.highestOneBit(v) ^ d));
                d ^= (seed + t) * 229;
                // Captured before the branch, so the case-1 change to d does not alter rotated.
                int rotated = Integer.rotateLeft(d, t & 31);
                // Parses as (t >>> (d & 31)) & 3; selector values 2 and 3 share the first branch.
                int sel = t >>> (d & 31) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        t ^= (d + v) * 443;
                    } else {
                        d = d + t ^ (d ^ v);
                    }
                } else {
                    t -= (rotated + t) * 197;
                }
                acc = rotated - (d + d - (Integer.reverse(seed) ^ t));
                h = t - (acc * acc + Integer.rotateLeft(acc, v & 31));
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) + d ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts items by a key made of the trimmed text plus one lowercase hex suffix from 0 to 1f
     * derived from evolving state. String.hashCode steers the state, with a null item counted as
     * hash 0 and text "". The LinkedHashMap keeps keys in first-seen order. Because the suffix
     * changes as the state evolves, equal items may land under different keys.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 889004076;
        int d = reversed ^ 0x34fd202c;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int ha = (s == null) ? 0 : s.hashCode();
            d += seed ^ d;
            // d - d is 0, so this XORs in highestOneBit(ha) ^ a.
            h ^= Integer.highestOneBit(ha) ^ a ^ d - d;
            int t = a ^ (a - ha ^ Integer.rotateLeft(d, seed & 31));
            int mix;
            // t - t is 0, so the test is simply t >= 0.
            if (t - t <= t) {
                mix = t ^ (Integer.lowestOneBit(d) ^ h);
                h += h >> (seed & 31);
            } else {
                mix = t ^ (Integer.highestOneBit(h) ^ h);
            }
            a = mix - (d >> (d & 31) ^ h - d);
            String item = items[i];
            // No separator sits between text and suffix, so distinct items can share a key: "ab"
            // with suffix 1f and "ab1" with suffix f both give "ab1f".
            String key = ((item == null) ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 8) - d ^ h) & 31);
            Integer cnt = out.get(key);
            // A first sighting stores 1; later sightings add 1 to the stored count.
            int inc = (cnt == null) ? 1 : (cnt + 1);
            out.put(key, Integer.valueOf(inc));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of (rotateLeft(m, 27) + k) ^
     * h after h, m and k evolve. v and seed set the starting state, and a null array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] data, int v) {
        int h = v ^ seed;
        int reversed = Integer.reverseBytes(h);
        int m = 889004204;
        int k = reversed ^ 0x34fd20ac;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = m + ((Integer.highestOneBit(k) ^ k) - Integer.rotateLeft(k, m & 31));
            int s = seed;
            int val = k + ((h << (k & 31)) - ((t | s) ^ t & 0x191));
            // (h ^ s) & 3 picks one of four updates to t or h.
            int sel = (h ^ s) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= val - val;
                    } else {
                        h += val + t ^ (s + t) * 675;
                    }
                } else {
                    t += val + t ^ Integer.rotateRight(val, t & 31);
                }
            } else {
                Integer.rotateLeft(val, s & 31);
            }
            int s2 = seed;
            k = t + s2;
            m = t ^ (s2 ^ h);
            // Parses as (rotateLeft(m, 27) + k) ^ h; the byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(m, 27) + k ^ h);
        }
        return out;
    }

    /**
     * Maps each of up to the first 64 characters to one printable output character, so the result
     * is as long as the truncated input. A null string is treated as empty and gives "".
     */
    public String encodeText(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 889003770;
        int d = reversed ^ 0x34fd1efa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // acc - (acc - seed) is seed, so acc is reset to seed at the start of every character.
            acc -= acc - seed;
            if (Integer.rotateLeft(d, d & 31) != h) {
                int base = d - (Integer.reverse(h) ^ acc);
                int s1 = seed;
                d = base + ((h >>> (s1 & 31)) - s1 * h);
            } else {
                h ^= ((d | acc) ^ d & 0x48) + (h ^ d);
            }
            int t = Integer.rotateRight(d, acc & 31) - (h + h) * 937;
            h = t + (acc - t + acc * d);
            int s2 = seed;
            int sel = (acc ^ s2) & 3;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = (s2 ^ d) - (c ^ d) ^ h;
                        } else {
                            h *= c;
                        }
                    } else {
                        acc = Integer.rotateLeft(d, d & 31) ^ acc;
                    }
                } else {
                    step = h - d + (h ^ h);
                    h += step;
                }
            } else {
                step = h ^ c;
                h += step;
            }
            // & 0x3f yields 0..63, and adding 32 maps it to a character from ' ' (32) to '_' (95).
            sb.append((char) (((Integer.rotateLeft(acc, 19) - d ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Two rounds fold y into x, then four rounds fold q and v into y and z. Returns (rotateLeft(z,
     * 16) + y) ^ q.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x34fd21ff;
        int i = 2;
        int doubled;
        do {
            // y does not change inside this loop, so doubled ends as 2 * y and is reused for q.
            doubled = y + y;
            if (doubled * 375 < y) {
                x += 889004543 - seed;
            } else {
                x ^= (x + y) * 93;
            }
        } while (--i > 0);
        // y ^ y is 0, so p is (x | 0x34fd21ff) ^ 0x184.
        int p = ((x | 0x34fd21ff) ^ 0x184) + (y ^ y);
        int q = (Integer.reverseBytes(v) ^ y) + doubled;
        int z = p - p * p;
        int k = 4;
        // Runs the body four times, for k = 4 down to 1, and returns once k reaches 0.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                return Integer.rotateLeft(z, 16) + y ^ q;
            }
            y ^= q - v;
            z ^= seed * q;
            k = next;
        }
    }

    /**
     * Emits one packed long per step, with the step count v clamped to 0..64: v = -3 gives an
     * empty list and v = 100 gives 64 entries. Each long holds (rotateLeft(t, 13) - d) ^ h in the
     * high word and t in the low word. State carries over, so each entry depends on all earlier
     * steps.
     */
    public List<Long> expandLongs(int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int t = 889003903;
        int d = bits ^ 0x34fd1f7f;
        List<Long> res = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, v));
        for (int i = 0; i < steps; i++) {
            // u counts down from steps - 1 to 0; on the last step h ^= h * u XORs with 0 and
            // leaves h unchanged.
            int u = steps - 1 - i;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(d, j & 31) > h) {
                    h ^= h * u;
                } else {
                    d -= Integer.rotateLeft(t, seed & 31) ^ h << (h & 31);
                }
            }
            // Parses as (t << (t & 31)) > 8.
            if (t << (t & 31) > 8) {
                int w = h + (h - seed);
                h = w & 0xe2 ^ (w | w) ^ Integer.rotateLeft(d, u & 31);
            } else {
                t = h - t;
            }
            d *= h;
            h -= (Integer.lowestOneBit(d) ^ d) + (d + t) * 577;
            t ^= (h + d) * 115;
            long val = (long) (Integer.rotateLeft(t, 13) - d ^ h) << 32 ^ t & 0xffffffffL;
            res.add(Long.valueOf(val));
        }
        return res;
    }

    /**
     * Single-pass mix of v and seed with one branch, returning r ^ rotateLeft(z + (p ^ r), 7) ^ p.
     */
    public int rotateMix(int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int z = 889003888;
        int y = bits ^ 0x34fd1f70;
        int w;
        // Holds whenever x & 31 is 0, since a zero shift leaves y unchanged; otherwise it holds
        // only for special values of y.
        if (y >>> (x & 31) == y) {
            z = 889003888 - (x + v + Integer.rotateLeft(x, v & 31));
            x -= y;
            w = y * y;
        } else {
            w = (seed | x) ^ x & 0x2b2;
        }
        int shift = z & 31;
        // Shifts bind looser than + but tighter than ^, so p = y ^ (z >>> shift) and the next line
        // is q = (x + w) << shift.
        int p = y ^ z >>> shift;
        int q = x + w << shift;
        int r = q + q * p;
        return r ^ Integer.rotateLeft(z + (p ^ r), 7) ^ p;
    }

    /**
     * Reads up to the first 64 characters from last to first and appends each to a running chunk,
     * closing the chunk whenever a state-derived gate is 0. Joining the chunks therefore gives the
     * truncated text reversed; e.g. "abc" with no gate hits yields the single chunk "cba". A null
     * or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 889004204;
        int d = bits ^ 0x34fd20ac;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            h ^= seed ^ m;
            for (int j = 0; j < 3; j++) {
                m -= d >>> (d & 31);
                d ^= m - seed;
            }
            d -= m * d ^ d * h;
            m = m - c + (d - d);
            cur.append(c);
            // & 6 keeps bits 1 and 2, so gate is 0, 2, 4 or 6, and only 0 closes the chunk.
            int gate = (Integer.rotateLeft(m, 5) ^ h ^ d) & 6;
            if (gate == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder is added only when non-empty, and each closed chunk holds at least the
        // character just appended, so no chunk is ever empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Fills four slots from x and t, subtracts each slot plus a constant from x, then folds x, t
     * and v into b for the result.
     */
    public int shuffleMix(int v) {
        int[] r = new int[4];
        int x = seed ^ v;
        int t = Integer.reverse(x) ^ 0x34fd216a;
        r[0] = t * 889004394;
        r[1] = x >> (t & 31);
        // third equals r[2] and is added to x after the loop.
        int third = r[2] = 889004394 + t;
        r[3] = x - t;
        for (int i = 0; i < 4; i++) {
            x -= r[i] + 889004394;
        }
        int a = x + third;
        // a ^ a is 0, so b = a + (889004394 + a).
        int b = a + ((a ^ a) + (889004394 + a));
        int c = 889004394 + (b - 889004394 + t * v);
        // c - c is 0 and 0 ^ b is b, so this returns rotateLeft(2 * b - v, 24) ^ b ^ t.
        return Integer.rotateLeft(b - v + (c - c ^ b), 24) ^ b ^ t;
    }

    /**
     * Scales each of up to the first 32 values by a factor from 1 to 128 and divides by |d| + 1. h
     * and d evolve from seed and the low 32 bits of each value's IEEE 754 encoding. Both factors
     * are positive, so each output keeps its input's sign, NaN stays NaN and zero stays zero; the
     * divisor is at least 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int d = 0x34fd202d ^ Integer.reverseBytes(h);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The long-to-int cast keeps the low 32 bits; for 1.0 (0x3FF0000000000000) those are
            // 0, so shift is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int prev = d + h;
            int sq = h * h;
            int t = (seed + sq) * 425;
            int shift = bits & 31;
            d = sq + (t ^ Integer.rotateLeft(h, shift));
            int s = seed;
            int seliVal = (d + s) * 137 & 3;
            int w;
            if (seliVal != 0) {
                if (seliVal != 1) {
                    w = prev ^ h - s;
                } else {
                    w = d - h - (prev + bits);
                }
            } else {
                w = d >>> shift;
            }
            int acc = w - (Integer.lowestOneBit(d) ^ w);
            int loops = 2;
            do {
                // The conditional has the lowest precedence, so this is acc += (d + h <= acc ? ...
                // : ...); the do-while runs twice.
                acc += d + h <= acc ? (Integer.lowestOneBit(d) ^ d) + d * acc : acc >> (acc & 31);
            } while (--loops > 0);
            // Casting d to double before Math.abs avoids int overflow for Integer.MIN_VALUE, which
            // gives a divisor of 2147483649.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) - d ^ h) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, first to last, updating w, y, z and x per character. A
     * null string is treated as empty and returns the seed-derived start. Returns (rotateLeft(z,
     * 30) + y) ^ x.
     */
    public int hashSeeded(String text, int v) {
        int x = v ^ seed;
        int reversed = Integer.reverse(x);
        int z = 889003976;
        int y = reversed ^ 0x34fd1fc8;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int w = x + (y ^ x ^ (x ^ z));
            for (int j = 0; j < 3; j++) {
                z += w - w;
                // Parses as w ^= ((seed | z) ^ (z & 0x3a3)) ^ (y * w), repeated three times.
                w ^= (seed | z) ^ z & 0x3a3 ^ y * w;
            }
            int s = seed;
            // y is replaced only when y ^ s is below z as signed ints.
            if ((y ^ s) < z) {
                int t = y ^ w * y;
                y = t - ((z & 0x25f ^ (z | c)) - (w + t));
            }
            z = y ^ s;
            // x is rebuilt from the character and the new z, so each character reaches the final x
            // directly.
            x = (c + z) * 545;
        }
        return Integer.rotateLeft(z, 30) + y ^ x;
    }

    /**
     * Scales each of up to 32 values as scaleDoubles does. Here h and q are set from seed and
     * never reassigned, so every element is divided by the same |q| + 1. The factor from 1 to 128
     * varies only through the low five bits of each value's encoding.
     */
    public double[] scaleWithBits(double[] arr) {
        int h = seed;
        int hBits = Integer.bitCount(h);
        int p = 889004070;
        int q = hBits ^ 0x34fd2026;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = p + ((q ^ h) + (h << (h & 31)));
            parts[0] = (t ^ (t >> (q & 31)) + t * bits) + q;
            parts[1] = (q | bits) ^ q & 0x15b;
            for (int j = 0; j < 2; j++) {
                Integer.highestOneBit(parts[j]);
            }
            // h - h is 0, so p = rotateLeft(h, bits & 31).
            p = h - h + Integer.rotateLeft(h, bits & 31);
            out[i] = arr[i] * (((Integer.rotateLeft(p, 15) + q ^ h) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Counts items under keys formed from the trimmed text (null as "") plus a hex suffix 0..1f
     * drawn from evolving h, s and d, in first-seen order. For each item, four rounds churn h and
     * s, then one conditional round adjusts h or d.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int s = 889004363;
        int d = bits ^ 0x34fd214b;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = items[i];
            if (str != null) {
                str.hashCode();
            }
            // d - d is 0, so y = d + (h + d) = h + 2d.
            int y = d - (d - d - (h + d));
            int n = 4;
            do {
                h ^= (s | y) ^ s & 0x261;
                s -= (h << (s & 31)) + Integer.rotateRight(h, seed & 31);
            } while (--n > 0);
            h += (h | h) ^ h & 0x310;
            d = y + h;
            int count = 1;
            int j = 1;
            // Runs once with next = 0, so the test reduces to 0 >= h and the else branch to d ^= s
            // - d + d, which is d ^= s.
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if (s * next >= h) {
                    h ^= s - h;
                } else {
                    d ^= s - d + (d << (next & 31));
                }
                j = next;
            }
            String item = items[i];
            String key = ((item == null) ? "" : item.trim()) + Integer
                    .toHexString((Integer.rotateLeft(s, 20) ^ h ^ d) & 31);
            Integer cur = res.get(key);
            if (cur != null) {
                // A repeated key takes its stored count plus 1; otherwise count stays 1.
                count = 1 + cur.intValue();
            }
            res.put(key, count);
        }
        return res;
    }

    /**
     * Emits min(64, max(0, v)) packed longs. Each step updates d from itself and h, sets h to d
     * rotated right by seed & 31, then updates acc. It packs rotateLeft(acc, 26) ^ h ^ d high and
     * acc low.
     */
    public List<Long> expandRound(int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int acc = 889003789;
        int d = reversed ^ 0x34fd1f0d;
        List<Long> res = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, v));
        for (int i = 0; i < steps; i++) {
            d -= Integer.rotateRight(d, h & 31);
            Integer.rotateLeft(h, i & 31);
            Integer.rotateLeft(d, acc & 31);
            int t = (acc + d) * 743;
            h = Integer.rotateRight(d, seed & 31);
            // Parses as (t ^ ((seed + h) * 967 + t)) + (d >> (d & 31)).
            acc = (t ^ (seed + h) * 967 + t) + (d >> (d & 31));
            long val = (long) (Integer.rotateLeft(acc, 26) ^ h ^ d) << 32 ^ acc & 0xffffffffL;
            res.add(Long.valueOf(val));
        }
        return res;
    }

    /**
     * Hashes up to the first 64 characters, first to last; a null string is treated as empty. Each
     * character sets t to h * c, advances u and multiplies h by seed, then four rounds rebuild h
     * from u and c. Returns (rotateLeft(u, 10) + t) ^ h.
     */
    public int mixChars(String s, int v) {
        int h = v ^ seed;
        int bits = Integer.bitCount(h);
        int u = 889003928;
        int t = bits ^ 0x34fd1f98;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t = h * c;
            u -= Integer.rotateLeft(h, u & 31);
            h = seed * h;
            int k = 4;
            do {
                int w = u ^ h;
                t -= w - w;
                u ^= w ^ (Integer.reverse(seed) ^ u);
            } while (--k > 0);
            for (int j = 0; j < 4; j++) {
                // Parses as h ^ (u + c); the next line is w ^ (rotateLeft(w, j) + 0), since t - t
                // is 0.
                int w = h ^ u + c;
                h = w ^ Integer.rotateLeft(w, j & 31) + (t - t);
            }
        }
        return Integer.rotateLeft(u, 10) + t ^ h;
    }

    /**
     * Derives one int per element, up to 32, from evolving h, t and d, then orders the derived
     * values by selection sort, ascending or descending. A null input gives an empty array.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 889004374;
        int d = bits ^ 0x34fd2156;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h ^ (Integer.reverse(h) ^ t ^ Integer.rotateLeft(h, d & 31));
            d -= t ^ d ^ Integer.rotateLeft(t, p & 31);
            // Parses as p ^ ((p >> (v & 31)) ^ (seed ^ d)); the element enters the state only
            // through this shift amount.
            int w = p ^ (p >> (v & 31) ^ (seed ^ d));
            if ((Integer.highestOneBit(d) ^ w) != t) {
                h = w ^ w - seed;
            } else {
                h = (w & 0x2f8 ^ (w | d)) + Integer.rotateLeft(w, seed & 31);
            }
            int k = 4;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                h = (h + h) * 379 - (h ^ Integer.reverse(h));
                t -= h - next;
                k = next;
            }
            // t - (seed + t) is -seed, so t is reset to -seed for every element and out[i] =
            // (rotateLeft(-seed, 15) - d) ^ h.
            t -= seed + t;
            out[i] = Integer.rotateLeft(t, 15) - d ^ h;
        }
        // Each pass finds the extreme of the unsorted tail and swaps it into place. Strict
        // comparisons keep the first of equal extremes, which for plain ints gives the same order
        // either way.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Row-major walk over at most 16 by 16 cells, skipping null rows. Each cell updates t, u and
     * h, then the selector (u * seed) & 3 picks the tail. Selectors 1 and 3 adjust h or u and skip
     * the t step; 0 adds t * t to t, and 2 adds seed ^ h. Returns (rotateLeft(u, 3) - t) ^ h high
     * and u low.
     */
    public long foldGridTwo(int[][] grid) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int u = 889004662;
        int t = bits ^ 0x34fd2276;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // h ^ h is 0, so a is h.
                int a = h + (h ^ h);
                t += t - seed + (t - a);
                u = u - (Integer.rotateRight(a, a & 31) + ((u | u) ^ u & 0x1cc))
                        ^ (t >>> (seed & 31) ^ (Integer.highestOneBit(v) ^ a));
                h = a + ((a << (seed & 31)) + Integer.rotateRight(a, u & 31));
                int s = seed;
                // Parses as (u * s) & 3.
                int sel = u * s & 3;
                int step;
                if (sel != 0) {
                    if (sel == 1) {
                        h -= (Integer.bitCount(v) ^ h) + (Integer.lowestOneBit(v) ^ u);
                        continue;
                    }
                    if (sel != 2) {
                        u -= h - t + ((t | t) ^ t & 0x3ad);
                        continue;
                    }
                    step = (h ^ h) + (s ^ h);
                } else {
                    step = t * t;
                }
                t += step;
            }
        }
        return (long) (Integer.rotateLeft(u, 3) - t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Works like countHashes: keys are the trimmed text plus a hex suffix 0..1f, and counts are
     * kept in first-seen order. String.hashCode, or 0 for null, feeds s on each item.
     */
    public Map<String, Integer> countTrimmedAlt(String[] items) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int s = 889004658;
        int d = bits ^ 0x34fd2272;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = items[i];
            int hc = (str == null) ? 0 : str.hashCode();
            // h - h is 0, so s = s ^ rotateLeft(s, s & 31) ^ (d + hc).
            s = s ^ (Integer.rotateLeft(s, s & 31) ^ h - h) ^ d + hc;
            int t;
            // d - d is 0, so the test is h != 0. When h is 0, t is d ^ d = 0, and the XOR below
            // leaves h unchanged.
            if (d - d != h) {
                h += (Integer.reverse(h) ^ s) + Integer.rotateRight(h, hc & 31);
                t = d * h ^ (d ^ h);
            } else {
                t = d ^ d;
            }
            h ^= t;
            int j = 3;
            do {
                // Runs for j = 3, 2, 1, comparing s shifted left by j with d.
                if (s << (j & 31) >= d) {
                    d -= h - seed + (s - d);
                } else {
                    h += (d + j) * 417 ^ d * h;
                }
            } while (--j > 0);
            d ^= (Integer.highestOneBit(seed) ^ h) + (Integer.lowestOneBit(s) ^ d);
            String item = items[i];
            String key = ((item == null) ? "" : item.trim()) + Integer
                    .toHexString((Integer.rotateLeft(s, 22) + d ^ h) & 31);
            Integer cur = res.get(key);
            res.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return res;
    }

    /**
     * Same contract as indexOfMatch: returns the last i among the first 32 whose derived
     * (rotateLeft(k, 17) - b) ^ a equals target, or -1. The element v feeds a directly, and also
     * k's shift and b's update.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int reversed = Integer.reverseBytes(a);
        int k = 889003790;
        int b = reversed ^ 0x34fd1f0e;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            a = b * k + (a + v);
            int rotated = Integer.rotateRight(k, a & 31);
            int t = k - (Integer.rotateLeft(k, seed & 31) - (rotated ^ k));
            int j = 3;
            do {
                // (t ^ rotated) != rotated reduces to t != 0, and t is fixed here, so all three
                // rounds take the same branch.
                if ((t ^ rotated) != rotated) {
                    rotated -= Integer.rotateRight(rotated, rotated & 31);
                } else {
                    a += (rotated | j) ^ rotated & 0x16e;
                }
            } while (--j > 0);
            k = t + (t >> (v & 31) ^ (Integer.highestOneBit(rotated) ^ t));
            // (rotated * k) & 3; selector values 2 and 3 share the else branch.
            int sel = 3 & rotated * k;
            int w;
            if (sel != 0) {
                if (sel == 1) {
                    b = rotated + (k + v - (Integer.lowestOneBit(v) ^ a));
                } else {
                    w = rotated - a;
                    b = rotated ^ w;
                }
            } else {
                w = k + k ^ Integer.rotateLeft(k, k & 31);
                b = rotated ^ w;
            }
            if ((Integer.rotateLeft(k, 17) - b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of up to 32 values by a factor from 1 to 128 and divides by |d| + 1, as
     * scaleDoubles does. Here m, d and h evolve from seed and the low 32 encoding bits of each
     * value.
     */
    public double[] scaleByMix(double[] arr) {
        int h = seed;
        int hBits = Integer.bitCount(h);
        int m = 889004460;
        int d = hBits ^ 0x34fd21ac;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            d -= (m >>> (bits & 31)) - ((h | m) ^ h & 0x29b);
            int s = h ^ Integer.rotateRight(h, h & 31);
            int k = 2;
            do {
                // Parses as s = (s - ((s * d) ^ ((seed | m) ^ (m & 0x3a6)))) ^ (m >>> (d & 31));
                // runs twice.
                s = s - (s * d ^ ((seed | m) ^ m & 0x3a6)) ^ m >>> (d & 31);
            } while (--k > 0);
            h = s + (m - s + (s ^ d));
            m += Integer.highestOneBit(bits) ^ h;
            // Each of three rounds squares h. Starting from h0, d ends as m * h0^4 and h as h0^8,
            // all with wrapping, so an even h0 leaves h with its low 8 bits zero.
            for (int j = 0; j < 3; j++) {
                d = m * h;
                h *= h;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(m, 20) + d ^ h) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element from t, d and h, then selection-sorts the derived values as
     * sortMixedInts does. h is set to seed and never reassigned, so the inner branch choice is the
     * same in every round.
     */
    public int[] selectionSortMixed(int[] arr, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 889003980;
        int d = reversed ^ 0x34fd1fcc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t + t - (h + t) is t - h, so this is d -= t - h.
            d -= t + t - (h + t);
            int p = t - Integer.rotateRight(h, t & 31);
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (h + h < 21) {
                    d ^= (p + p) * 847;
                } else {
                    d += Integer.rotateRight(h, p & 31) + (Integer.reverseBytes(d) ^ p);
                }
                k = next;
            }
            int w = p - Integer.rotateRight(d, h & 31);
            t = w ^ Integer.rotateLeft(d, w & 31);
            out[i] = Integer.rotateLeft(t, 6) - d ^ h;
        }
        for (int i = 0; i < n; i++) {
            int sel = i;
            int j = i + 1;
            for (; j < n; j++) {
                if (descending) {
                    if (out[j] > out[sel]) sel = j;
                } else {
                    if (out[j] < out[sel]) sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of rotateLeft(c, 27) ^ h ^ d
     * after the byte is folded into c, h and d. v and seed set the start, and a null array gives
     * an empty result.
     */
    public byte[] mixByteStream(byte[] data, int v) {
        int h = v ^ seed;
        int reversed = Integer.reverseBytes(h);
        int c = 889004141;
        int d = reversed ^ 0x34fd206d;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte val = data[i];
            if (c - h >= h) {
                // val is a signed byte widened with sign extension, so bitCount sees 32 set bits
                // for byte -1 and 7 for byte 127.
                h = Integer.rotateLeft(d, c & 31) ^ (Integer.bitCount(val) ^ c);
            } else {
                c = Integer.rotateRight(h, h & 31);
            }
            // The subtraction uses the sign-extended value, so byte -1 adds 1 to c + d.
            c = Integer.rotateLeft(c + (d - val), h & 31);
            int t = h - (val + c);
            h = t + Integer.rotateLeft(t, c & 31);
            d ^= c * h ^ (d ^ c);
            out[i] = (byte) (Integer.rotateLeft(c, 27) ^ h ^ d);
        }
        return out;
    }

    /**
     * Three rounds fold b into a, one branch adjusts a or b, and the result is (a - a * t) ^
     * (rotateLeft(t, 5) - b).
     */
    public int mixSingle(int v) {
        int a = v ^ seed;
        int b = (Integer.reverse(a) ^ 0x34fd20f8) + (a ^ 0x34fd20f8);
        for (int i = 0; i < 3; i++) {
            if ((seed ^ 0x34fd20f8) != b) {
                a = (b + b) * 867;
            } else {
                // Parses as b -= highestOneBit(b) ^ 0x34fd20f8 ^ (a >> (i & 31)).
                b -= Integer.highestOneBit(b) ^ 0x34fd20f8 ^ a >> (i & 31);
            }
        }
        // Parses as 0x34fd20f8 ^ (a >>> (b & 31)).
        int t = 0x34fd20f8 ^ a >>> (b & 31);
        if (a << (a & 31) < a) {
            b ^= (a ^ t) + ((seed | t) ^ t & 0x20a);
        } else {
            a -= Integer.rotateRight(t, t & 31) ^ t - a;
        }
        return a - a * t ^ Integer.rotateLeft(t, 5) - b;
    }

    /**
     * Mixes a, b and seed into x, h, p, r and t and returns t ^ (rotateLeft(h, 7) + r). a and b
     * enter only through a ^ b, so swapping them, or any pair with the same XOR, gives the same
     * result.
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 889004603;
        int q = reversed ^ 0x34fd223b;
        int i = 3;
        do {
            // (x ^ h) == h holds only when x is 0; x then becomes h ^ (h & 0x20e), which is h with
            // the bits of 0x20e cleared.
            if ((x ^ h) == h) {
                x ^= (h | h) ^ h & 0x20e;
            } else {
                // Subtracts h ^ highestOneBit(h), i.e. h without its top set bit; e.g. h = 12
                // (1100) subtracts 4 to give 8.
                h -= Integer.highestOneBit(h) ^ h;
            }
        } while (--i > 0);
        int p = q ^ Integer.rotateRight(x, h & 31);
        int r = p - ((x >> (x & 31)) + ((p | x) ^ p & 0x3ca));
        int t = x - Integer.rotateLeft(x, seed & 31);
        for (int j = 0; j < 4; j++) {
            // Parses as r - ((t | h) ^ (t & 0x2ca)) - h * j, over j = 0..3.
            r = r - ((t | h) ^ t & 0x2ca) - h * j;
        }
        return t ^ Integer.rotateLeft(h, 7) + r;
    }

    /**
     * Distributes up to the first 64 characters over 15 buckets by a key from evolving h, k and d,
     * and returns the counts. Null or empty input gives all zeros.
     */
    public int[] histogram15(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 889004484;
        int d = reversed ^ 0x34fd21c4;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            d += k * c + (Integer.reverse(h) ^ h);
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                int shifted = d - (k << (k & 31));
                // Runs for next = 2, 1, 0. On the last pass the rotation is by 0, so d becomes
                // shifted - shifted = 0 and leaves the loop as 0.
                d = shifted - Integer.rotateRight(shifted, next & 31);
                j = next;
            }
            int r = Integer.reverse(seed) ^ d;
            int s1 = seed;
            int t = k - (r - (k + s1) * 229);
            int u = t + ((c | t) ^ t & 0x2a0);
            h ^= (s1 + u) * 169;
            k = (u >>> (d & 31)) - (d + h);
            int key = ((Integer.rotateLeft(k, 13) - d ^ h) & Integer.MAX_VALUE);
            // With d at 0 here, (d & 3) + 1 is 1, so each character adds exactly 1 and the buckets
            // sum to min(length, 64). The sign-cleared key keeps key % 15 in 0..14.
            buckets[key % 15] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Distributes up to the first 64 characters over 9 buckets, adding (t & 3) + 1, from 1 to 4,
     * per character. The total therefore lies between n and 4n for n = min(length, 64), and null
     * or empty input gives all zeros.
     */
    public int[] histogram9(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] b = new int[9];
        int k = 889004426;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = k ^ h;
            int j = 2;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // k - k is 0, so k = h + t; the body runs twice, with next = 1 and then 0.
                k = k - k + (h + t);
                // Parses as t += (h + next) ^ (seed * t).
                t += h + next ^ seed * t;
                j = next;
            }
            int w;
            // Parses as ((t | h) ^ (t & 0x3bf)) >= h.
            if (((t | h) ^ t & 0x3bf) >= h) {
                h ^= (seed ^ t) + (Integer.reverseBytes(h) ^ t);
                w = k ^ Integer.highestOneBit(seed);
            } else {
                w = seed * t + (c + t) * 677;
            }
            k = w + (Integer.highestOneBit(w) ^ w);
            h -= Integer.bitCount(h) ^ t;

            int key = ((Integer.rotateLeft(k, 4) + t ^ h) & Integer.MAX_VALUE);
            b[key % 9] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Emits min(64, max(0, v)) packed longs, each with (rotateLeft(k, 20) + d) ^ h high and k low.
     * At each step the selector (d ^ k) & 3 picks which of k or d changes first.
     */
    public List<Long> expandMixed(int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int k = 889004632;
        int d = bits ^ 0x34fd2258;
        List<Long> out = new ArrayList<Long>();
        int cycles = Math.min(64, Math.max(0, v));
        for (int i = 0; i < cycles; i++) {
            int sel = (d ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k -= ((h | h) ^ h & 0xd8) + (k + d) * 687;
                        } else {
                            d = k * i + (d + h);
                        }
                    } else {
                        d = Integer.rotateRight(h, d & 31) - d * h;
                    }
                } else {
                    d -= k ^ h;
                }
            } else {
                k += (seed | d) ^ d & 0x10c;
            }
            int rotated = Integer.rotateLeft(d, d & 31);
            int doubled = d + d;
            int l = h + (rotated ^ doubled);
            int s = seed;
            h = l + ((k ^ k) + (l - d)) + (d >>> (s & 31));
            int m = k - (Integer.highestOneBit(s) ^ d);
            Integer.highestOneBit(m);
            Integer.bitCount(d);
            int smallCycles = 4;
            for (int j = 0; j < smallCycles; j++) {
                h = d - d;
            }
            // Parses as (m >>> (i & 31)) ^ doubled, using this step's 2 * d.
            k = m >>> (i & 31) ^ doubled;
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 20) + d ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, into h and m; a null string is treated
     * as empty. d is set from the bit count of v ^ seed and never changes. Returns (rotateLeft(m,
     * 24) + d) ^ h.
     */
    public int hashChars(String s, int v) {
        int h = v ^ seed;
        int bits = Integer.bitCount(h);
        int m = 889004203;
        int d = bits ^ 0x34fd20ab;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = h ^ (Integer.bitCount(seed) ^ h ^ (m + c) * 413);
            for (int j = 0; j < 2; j++) {
                // Parses as m = (m - (((seed | d) ^ (d & 0x109)) - rotateRight(d, d & 31))) ^ (d -
                // j); runs for j = 0 and 1.
                m = m - (((seed | d) ^ d & 0x109) - Integer.rotateRight(d, d & 31)) ^ d - j;
            }
            m -= d;
            // d - d is 0, so u is t rotated right by seed & 31.
            int u = Integer.rotateRight(t, seed & 31) ^ d - d;
            h = u - ((c + d) * 517 + (u >> (m & 31)));
        }
        return Integer.rotateLeft(m, 24) + d ^ h;
    }
}
