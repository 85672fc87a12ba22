/*
 * Folds ints, int arrays and grids, doubles, strings and string arrays into deterministic hashes,
 * bucket maps, histograms, match indexes and sorted arrays of mixed values. Each method starts
 * from the public seed field, often combined with an argument and a method-specific constant,
 * advances a few local int registers once per input element, and takes most outputs from a final
 * rotate-and-xor of those registers. No method writes seed or any other field. Apart from mixInt,
 * which also calls Hasher3.scrambleInt, a result depends only on seed and the arguments, so
 * assigning seed changes every later result. Inputs are capped rather than rejected: arrays at 32
 * elements, strings and counts at 64, grids at 16 by 16, and null arrays and strings act as empty.
 */
package app.hash93;

import app.hash61.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 */
public final class BitMixer {

    /**
     * Read by every method at the start of each call and by many inside their loops. It is public
     * and not final, so callers can reassign it, and equal inputs then give different results.
     */
    public int seed = 813192;
    public final long baseKey = 406853328L;

    /**
     * Places each of the first 32 values in one of 13 buckets chosen by the running state. The
     * stored value is x ^ k, not x, and values keep input order within a bucket. TreeMap returns
     * keys in ascending order. Only buckets that received a value exist, so a null or empty array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket13(int[] data) {
        int a = seed;
        int h = 406853354;
        int k = Integer.bitCount(a) ^ 0x184016ea;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Java applies * and - before ^, so this is h - ((h * a) ^ (k - seed)). Regrouping to
            // follow reading order would change every result.
            int mixed = h - (h * a ^ k - seed);
            int rot = Integer.rotateRight(mixed, seed & 31) - k * seed;
            a += a + rot;
            k = mixed ^ x ^ a << (rot & 31);
            h = mixed ^ Integer.rotateRight(k, a & 31) - (k - a);
            int iter = 1;
            // The post-decrement runs the body once, and iter is already 0 inside it, so (h -
            // iter) subtracts 0.
            while (iter-- > 0) {
                int v = k - (h - seed + (a + a) * 613);
                k = v ^ (v + h) * 907 - (h - iter);
            }
            for (int t = 0; t < 4; t++) {
                // a - h > h uses wrapping subtraction, so it is not the same test as a > 2h once
                // values near the int limits overflow.
                a ^= a - h > h ? k - a : h + h + (a << (t & 31));
            }
            // Clearing the sign bit keeps the remainder in 0..12. Without the mask, a mix of -1
            // would give -1 % 13 = -1, while 0x7fffffff % 13 = 10.
            int pos = ((Integer.rotateLeft(h, 5) ^ a ^ k) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(pos);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(pos, bucket);
            }
            bucket.add(x ^ k);
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells row by row and skips null rows. Short rows add
     * only their own cells, and cells beyond the cap have no effect.
     */
    public long hashIntMatrix(int[][] matrix) {
        int a = seed;
        int h = 406853504;
        int k = Integer.reverse(a) ^ 0x18401780;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                int t = k ^ (seed + h) * 613 + (a ^ k);
                int loop = 1;
                while (loop-- > 0) {
                    a = h - value - (a ^ Integer.highestOneBit(t));
                    int shift = h & 31;
                    h ^= (a >> shift) - Integer.rotateLeft(h, shift);
                }
                int p = (h + t) * 67;
                int dbl = a + a;
                k = t - (((a | p) ^ a & 0xc3) + dbl);
                h = p + dbl * 815;
            }
        }
        // The high word is the final mix and the low word is h. Masking h with 0xFFFFFFFFL stops
        // sign extension: h = -1 adds 0x00000000FFFFFFFF instead of setting all 64 bits, which the
        // xor would use to invert the high word.
        return ((long) (Integer.rotateLeft(h, 20) + k ^ a) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1 when there is
     * none or the array is null or empty. The test is on the mixed state, not on data[i] ==
     * target, and that state carries earlier elements forward.
     */
    public int findLastMatchIndex(int[] data, int target) {
        int key = seed ^ target;
        int h = 406854040;
        int k = Integer.bitCount(key) ^ 0x18401998;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            h -= (h + h) * 843 - (data[i] ^ key);
            int t = k - (seed + h) * 39;
            int rounds = 2;
            // The do-while with --rounds runs twice, with rounds = 2 and then 1, and each value
            // feeds (t | rounds).
            do {
                h -= Integer.rotateRight(key, seed & 31);
                t -= (Integer.lowestOneBit(seed) ^ key) - ((t | rounds) ^ t & 0x323);
            } while (--rounds > 0);
            k = key - t - (t ^ Integer.lowestOneBit(t));
            // Wrapping makes this more than a sign test of key. With h = Integer.MIN_VALUE and key
            // = 1, h - key wraps to Integer.MAX_VALUE and the first branch runs.
            if (h - key >= h) {
                h = (k + k) * 9 - (h ^ k) ^ h;
            } else {
                k = key + h ^ h ^ k;
            }
            if ((Integer.rotateLeft(h, 27) ^ key ^ k) == target) {
                // A later match overwrites res, so the returned index is the last match.
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps each of the first 64 chars to one output char. The result has length min(s.length(),
     * 64), and null gives an empty string.
     */
    public String mixString(String s) {
        int a = seed;
        int h = 406853738;
        int k = Integer.bitCount(a) ^ 0x1840186a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            k = k & 0x3b8 ^ (ch | k) ^ (seed ^ a);
            int t = a + (a ^ a);
            int r = 0;
            while (r < 2) {
                if ((t ^ r) != 5) {
                    t += t - seed + t * h;
                } else {
                    h ^= (seed + t) * 373;
                }
                r++;
            }
            a = t + (t * h - k * k);
            // Masking to six bits and adding 32 keeps each output char in 32..95. For example, a
            // mix ending in binary 111111 gives 63 + 32 = 95.
            int d = ((Integer.rotateLeft(h, 14) + k ^ a) & 0x3f) + 32;
            sb.append((char) d);
        }
        return sb.toString();
    }

    /**
     * Returns one long per element of the first 32. out[i] is the wrapping running difference 0 -
     * v0 - ... - vi of the packed per-element values, so out[0] = -v0 and vi = out[i - 1] -
     * out[i].
     */
    public long[] cumulativeHashes(int[] data) {
        int a = seed;
        int h = 406854251;
        int k = Integer.bitCount(a) ^ 0x18401a6b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = a + ((a | k) ^ a & 0x256);
            int steps = 2;
            do {
                // This holds only when k > 0 and h & 31 is nonzero. A zero shift leaves k equal to
                // itself, and an arithmetic shift moves a negative k toward -1, never below it.
                if (k >> (h & 31) < k) {
                    k -= t ^ x ^ h + t;
                } else {
                    int high = Integer.highestOneBit(h) ^ k;
                    t = (t + seed) * 463 ^ high;
                }
            } while (--steps > 0);
            k = Integer.reverseBytes(h) ^ t;
            h = Integer.rotateRight(h, t & 31) - (k + k);
            a = t + ((h | t) ^ h & 0x3a4);
            // Same packing as elsewhere: the mix goes in the high word, and the masked h goes in
            // the low word without sign extension.
            acc -= ((long) (Integer.rotateLeft(h, 10) ^ a ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same bucketing idea as groupIntsByBucket13, but with 11 buckets and the input read from last
     * to first. Values therefore appear in each bucket in reverse input order, stored as x ^ k.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket11(int[] data) {
        int a = seed;
        int h = 406854248;
        int k = Integer.reverseBytes(a) ^ 0x18401a68;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int t = h ^ (h >> (a & 31)) + Integer.rotateRight(a, h & 31);
            int u = a + (k + t) * 147;
            h = t ^ (t * k ^ Integer.rotateRight(u, seed & 31));
            a = u + (((k | h) ^ k & 0x3ad) - (h - u));
            // Two bits taken after an unsigned shift, so step is in 0..3 and the final else
            // handles 3.
            int step = h >>> (a & 31) & 3;
            if (step == 0) {
                a += h >>> (x & 31);
            } else if (step == 1) {
                k = k * h ^ h >> (seed & 31);
            } else if (step == 2) {
                a = ((h | h) ^ h & 0x39d) + Integer.rotateLeft(a, seed & 31);
            } else {
                a -= (Integer.lowestOneBit(a) ^ a) + (seed + h);
            }
            int pos = ((Integer.rotateLeft(h, 29) ^ a ^ k) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(pos);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(pos, bucket);
            }
            bucket.add(x ^ k);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a ratio from the running state and divides by |k| + 1.
     * The result has the same length as the capped input, and a null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int h = 406853846;
        int k = Integer.reverseBytes(a) ^ 0x184018d6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 bits. For 1.0
            // (0x3FF0000000000000) and any value whose low half is zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a - ((h | bits) ^ h & 0x190 ^ k * k);
            int u = t + ((t + t) * 989 ^ (t + k) * 949);
            int v = u - (k << (u & 31) ^ k * h);
            int w = v ^ v * bits + Integer.rotateRight(v, seed & 31);
            h += Integer.bitCount(w) ^ h;
            k += (Integer.lowestOneBit(seed) ^ h) - (w + k);
            a = (w + w) * 437 + (h - bits);
            // The seven-bit mask plus 1.0 puts ratio in 1..128.
            double ratio = ((Integer.rotateLeft(h, 30) ^ a ^ k) & 0x7f) + 1.0;
            // The divisor is at least 1, so there is no division by zero. Widening k to double
            // before Math.abs gives 2147483648.0 for Integer.MIN_VALUE rather than a negative int.
            // NaN stays NaN, and infinities stay infinite.
            out[i] = (values[i] * ratio) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Counts items under a key made of the trimmed text plus a hex suffix from the running state,
     * in first-seen order in a LinkedHashMap. Null items count under an empty base. The mixed hash
     * is that of the untrimmed string, so " a" and "a" share a base but may get different
     * suffixes.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        int h = 406854104;
        int k = Integer.reverse(a) ^ 0x184019d8;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int t = k - (a - seed + (k + k) * 709);
            int u = h ^ h + t;
            h = u - hc + (t >>> (u & 31));
            // The shift runs before & 3, so any hc & 31 of 2 or more clears both low bits. For
            // example, hc & 31 = 5 gives mode 0 whatever t is.
            int mode = t << (hc & 31) & 3;
            if (mode == 0) {
                h -= (t + h) * 793;
            } else if (mode == 1) {
                h += h;
            } else if (mode == 2) {
                t ^= t ^ a;
            } else {
                h = (t + t) * 143 ^ (hc + a) * 485;
            }
            k = t + (h - h);
            String base = items[i];
            base = (base == null) ? "" : base.trim();
            // The five-bit value gives a suffix of one hex digit for 0..f and two for 10..1f.
            // Nothing separates the suffix from the base, so "a1" with suffix 0 and "a" with
            // suffix 10 both form "a10" and share one count.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 17) ^ a ^ k) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 4 bins. Each char adds (k & 3) + 1, which is 1 to 4, so the
     * bin total for n chars lies between n and 4n.
     */
    public int[] histogram4(String s) {
        int a = seed;
        int h = 406853655;
        int k = Integer.reverse(a) ^ 0x18401817;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int t = h - ((seed + a) * 455 + (Integer.reverseBytes(k) ^ h));
            int first = parts[0] = k * ch;
            parts[1] = ch ^ t;
            parts[2] = k ^ t;
            for (int p = 0; p < 3; p++) {
                a -= (Integer.reverse(parts[p]) ^ t) + (parts[p] + t) * 967;
            }
            int u = (Integer.bitCount(a) ^ k) - first;
            a = u ^ ((u | k) ^ u & 0x212);
            h = k * t - ((t | k) ^ k & 0x195);
            int r = 0;
            while (r < 2) {
                k = Integer.rotateLeft(k, k & 31) ^ (Integer.reverseBytes(h) ^ h);
                h += (h + h) * 977;
                r++;
            }
            // The mask followed by % 4 keeps idx in 0..3 even when the mix is negative.
            int idx = ((Integer.rotateLeft(h, 13) ^ a ^ k) & 0x7FFFFFFF) % 4;
            bins[idx] = bins[idx] + (k & 3) + 1;
        }
        return bins;
    }

    /**
     * x first goes through Hasher3.scrambleInt, so this result also depends on that class. The
     * scrambled m feeds key and r and two of the four adjustments.
     */
    public int mixInt(int x) {
        Hasher3 h = new Hasher3();
        int m = h.scrambleInt(x);
        int key = seed ^ m;
        int b = 406854077;
        int c = (Integer.reverse(key) ^ 0x184019bd) + 813708154;
        // Four rounds fold c, the loop counter i and seed into b, and b then sets the shift
        // amounts for p.
        for (int i = 0; i < 4; i++) {
            b = b + (Integer.rotateRight(b, c & 31) - ((c | b) ^ c & 0x1b0)) - ((c ^ i) - (c - seed));
        }
        int p = key - (c << (b & 31) ^ b >> (key & 31));
        int q = b ^ Integer.highestOneBit(c);
        int r = c + ((Integer.reverseBytes(m) ^ q) - (p ^ p));
        // (p ^ seed) & 3 is in 0..3 and selects one adjustment to r or q.
        int t = (p ^ seed) & 3;
        if (t == 0) {
            r -= (m + q) * 615 + (Integer.reverse(q) ^ p);
        } else if (t == 1) {
            q ^= seed + r;
        } else if (t == 2) {
            q ^= (Integer.lowestOneBit(r) ^ q) + (seed + p);
        } else if (t == 3) {
            r ^= Integer.highestOneBit(m);
        } else {
            p = q - seed;
        }
        return Integer.rotateLeft(q, 28) - r ^ p;
    }

    /**
     * Spreads the first 64 chars over 13 bins. Each char adds 1 to 4 to the bin chosen by the
     * masked mix modulo 13.
     */
    public int[] histogram13(String s) {
        int a = seed;
        int h = 406853669;
        int k = Integer.bitCount(a) ^ 0x18401825;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h ^ (h >> (k & 31)) + (h + k) * 623;
            int u = k - (k - seed);
            // a - t > a wraps, so it is not a plain t < 0 test. With a = Integer.MIN_VALUE and t =
            // 1, the difference wraps to Integer.MAX_VALUE and the first branch runs.
            if (a - t > a) {
                int v = Integer.reverse(ch) ^ t;
                t -= v ^ a + seed;
                k = u ^ seed * t;
            } else {
                k = u ^ Integer.rotateRight(t, a & 31) + t * t;
            }
            int w = t ^ a - a - t * t ^ Integer.rotateRight(a, a & 31);
            // The shift count comes only from seed & 31, so every char in a call uses the same
            // shift.
            int shifted = w << (seed & 31);
            h = Integer.highestOneBit(w) ^ k ^ shifted;
            int idx = (Integer.rotateLeft(h, 8) ^ a ^ k) & 0x7fffffff;
            idx = idx % 13;
            bins[idx] = bins[idx] + (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes at most 16 rows of up to 16 cells each. It skips null rows and reads each row from
     * its last capped column back to the first.
     */
    public long hashIntGrid(int[][] grid) {
        int a = seed;
        int h = Integer.reverseBytes(a) ^ 0x1840186B;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = grid[i][cols - 1 - j];
                int t = h ^ h - a - (a ^ value);
                a = 406853739 << (seed & 31) ^ value + t;
                int loop = 2;
                // Two passes, with loop = 2 and then 1. t is reset from loop at the end of each
                // pass, so the second pass multiplies by the value the first pass set.
                while (loop > 0) {
                    a -= ((a | a) ^ a & 0x161) + t * 406853739;
                    t = 406853738 + loop;
                    loop--;
                }
                h = t + ((seed | a) ^ a & 0x76);
            }
        }
        return ((long) (Integer.rotateLeft(406853739, 9) + h ^ a) << 32) ^ (406853739L & 0xFFFFFFFFL);
    }

    /**
     * Like findLastMatchIndex, this returns the last index whose running mix equals target, or -1.
     * Here two low bits of key * x also choose one of four updates for each element.
     */
    public int findMatchingIndex(int[] data, int target) {
        int key = seed ^ target;
        int h = 406853812;
        int k = Integer.bitCount(key) ^ 0x184018B4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            h -= (key >>> (seed & 31)) + Integer.rotateRight(h, seed & 31);
            int t = k - (k ^ seed ^ key >> (seed & 31));
            // Low two bits of the wrapping product. An even key and an even x give mode 0, since
            // their product is a multiple of 4.
            int mode = key * x & 3;
            if (mode == 0) {
                key += x * h ^ key >> (t & 31);
            } else if (mode == 1) {
                h += x ^ key ^ t - t;
            } else if (mode == 2) {
                t = h - x;
            } else if (mode == 3) {
                t -= (Integer.reverseBytes(key) ^ h) + ((x | t) ^ t & 0x2d8);
            } else {
                key ^= t * t - (h - seed);
            }
            k = t + (Integer.bitCount(h) ^ h);
            int steps = 1;
            // The post-decrement runs the body once with steps = 0 inside, so k * steps is 0.
            while (steps-- > 0) {
                // (k ^ k) is 0, so the first branch runs only when h is 0.
                if ((k ^ k) == h) {
                    k -= h + key ^ Integer.rotateLeft(key, key & 31);
                } else {
                    h = h * k ^ k * steps;
                }
            }
            if ((Integer.rotateLeft(h, 9) + k ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Builds a mixed value for each of the first 32 inputs and returns those values sorted, not
     * the inputs themselves. desc gives descending order, otherwise ascending.
     */
    public int[] selectionSortInts(int[] data, boolean desc) {
        int a = seed;
        int h = 0x18401aa1 ^ Integer.bitCount(a);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = h - Integer.rotateRight(h, a & 31) + (a << (seed & 31));
            int u = t + a - (t ^ a);
            h = t - (Integer.bitCount(x) ^ u) - (a ^ u);
            int v;
            if (u - x <= h) {
                v = h << (seed & 31);
                a ^= x ^ v ^ h >> (h & 31);
            } else {
                v = u + (a * h + (a << (u & 31)));
            }
            arr[i] = Integer.rotateLeft(v, 17) ^ a ^ h;
        }
        // Selection sort: for each i, it scans the rest for the best value and swaps it into
        // place. With n capped at 32, this is at most 32 * 31 / 2 = 496 comparisons. Strict
        // comparisons keep the earliest of equal candidates.
        for (int i = 0; i < n; i++) {
            int pickIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better;
                if (desc) {
                    better = arr[j] > arr[pickIdx];
                } else {
                    better = arr[j] < arr[pickIdx];
                }
                if (better) {
                    pickIdx = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[pickIdx];
            arr[pickIdx] = tmp;
        }
        return arr;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs, so a negative count gives an empty list. count
     * also enters key, so lists for different counts need not share a prefix.
     */
    public java.util.List<Long> generateHashes(int count) {
        int key = seed ^ count;
        int h = 406854210;
        int k = Integer.reverseBytes(key) ^ 0x18401A42;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h ^ Integer.rotateRight(h, seed & 31) - ((seed | h) ^ h & 0x1f2);
            h = t + (((t | key) ^ t & 0x2f0) - (k >>> (k & 31)));
            k ^= Integer.highestOneBit(h) ^ k ^ k * k;
            for (int r = 0; r < 2; r++) {
                k ^= (seed | key) ^ key & 0x3e4;
            }
            for (int r = 0; r < 3; r++) {
                key = (k ^ h) + Integer.rotateLeft(h, r & 31);
            }
            long v = ((long) (Integer.rotateLeft(h, 8) - k ^ key) << 32) ^ (h & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Returns the last index whose running mix equals target, or -1. Each element's low five bits
     * set the rotation amount for that step.
     */
    public int findIndexWithMix(int[] data, int target) {
        int key = seed ^ target;
        int h = 406853586;
        int k = Integer.reverse(key) ^ 0x184017D2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = (h & 0x272 ^ (h | k)) + (seed + key) * 9;
            int shift = x & 31;
            int u = t ^ Integer.rotateRight(t, shift);
            h = u - (Integer.rotateRight(u, shift) + (u + k));
            key -= Integer.rotateLeft(k, shift) - Integer.rotateRight(k, shift);
            k ^= k - seed;
            // & binds before ^ and ^ before |, so this is (k | h) ^ (k & 0x142). It is compared as
            // a signed int, so a negative result takes the else branch.
            if (((k | h) ^ k & 0x142) >= 10) {
                key += seed * key;
                h ^= ((k | k) ^ k & 0x39c) + Integer.rotateLeft(k, key & 31);
            } else {
                k += Integer.rotateRight(key, shift);
            }
            if ((Integer.rotateLeft(h, 20) ^ key ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Mixes each of the first 32 inputs into arr, then insertion-sorts arr ascending, or
     * descending when desc is set, and returns the sorted mixed values.
     */
    public int[] mixAndInsertionSort(int[] data, boolean desc) {
        int a = seed;
        int h = 0x184018CE ^ Integer.reverseBytes(a);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int sq = h * h;
            h -= Integer.reverseBytes(seed) ^ a;
            int t = sq + (Integer.bitCount(sq) ^ h);
            // Low two bits of the wrapping product t * x. Modes 2 and 3 both take the last branch.
            int mode = t * x & 3;
            if (mode == 0) {
                h += (h | a) ^ h & 0x66;
            } else if (mode == 1) {
                t += Integer.rotateLeft(t, t & 31);
            } else {
                t ^= h * h;
            }
            int u = t + ((t >> (t & 31)) - Integer.rotateLeft(a, x & 31));
            a ^= (a + a) * 337 + (a - h);
            for (int r = 0; r < 2; r++) {
                h ^= (u + h) * 65 - a * a;
            }
            arr[i] = Integer.rotateLeft(u, 12) + h ^ a;
        }
        // Each pass shifts elements that beat key one slot right and then drops key into the gap.
        // Strict comparisons keep equal values in order. Ascending [5, 3, 4] becomes [3, 5, 4]
        // after i = 1 and [3, 4, 5] after i = 2.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                boolean condition;
                if (desc) {
                    condition = arr[j] < key;
                } else {
                    condition = arr[j] > key;
                }
                if (!condition) {
                    break;
                }
                arr[j + 1] = arr[j];
                j = j - 1;
            }
            // j + 1 is the first slot that was not shifted, or 0 when the scan ran past the front.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Checksums at most 16 by 16 cells, skipping null rows and walking each row from its last
     * capped column back.
     */
    public long hashGridChecksum(int[][] grid) {
        int a = seed;
        int h = 406854139;
        int k = Integer.bitCount(a) ^ 0x184019FB;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                h += seed ^ h;
                k ^= (k + a) * 25;
                int kk = 0;
                while (kk < 4) {
                    // (a + h) * 63 wraps, so the branch depends on the 32-bit product, not the
                    // true one.
                    if ((a + h) * 63 > k) {
                        a -= (k + a) * 49;
                    } else {
                        k = a + a ^ h >> (kk & 31);
                    }
                    kk++;
                }
                // Unsigned shift by a's own low five bits. Afterwards a is non-negative unless the
                // shift count was 0.
                a >>>= a & 31;
            }
        }
        return ((long) (Integer.rotateLeft(h, 9) ^ a ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Derives two positive longs from x, y and the mixed state, takes their greatest common
     * divisor by Euclid's algorithm, and xors that divisor with the mix.
     */
    public long euclidMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x18401861;
        int c = a + ((seed ^ a) - (Integer.reverseBytes(x) ^ b));
        int sum = 406853729 + c;
        int left = c + (sum - sum);
        int right = b - (seed * 406853729 ^ (Integer.lowestOneBit(b) ^ 0x18401861));
        for (int i = 3; i > 0; i--) {
            if (right << (i & 31) == 406853729) {
                right += left * 406853729 ^ right - left;
            } else {
                left ^= Integer.lowestOneBit(seed);
            }
        }
        int diff = right - left - -912922842;
        if ((Integer.highestOneBit(x) ^ right) > left) {
            right += (diff + x) * 581;
            diff = right ^ right;
        }
        int low = seed ^ right;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (low &
        // 255) + 1 makes u and v at least 1, so the loop below never divides by zero.
        long u = Math.abs((long) x) + (low & 255) + 1L;
        long v = Math.abs((long) y) + (diff & 255) + 1L;
        // The loop ends when v = 0, leaving u as the gcd. For example, u = 12 and v = 18 step
        // through (18, 12), (12, 6) and (6, 0), giving 6.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int operand is widened with sign extension, so a negative mix sets all upper 32 bits
        // of the result, which the gcd leaves clear.
        return u ^ (low ^ Integer.rotateLeft(diff, 28) ^ right);
    }

    /**
     * Like countStrings, this counts trimmed text plus a hex suffix for a five-bit slot in
     * first-seen order. Null items count under an empty base.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int a = seed;
        int h = 406853957;
        int k = Integer.reverseBytes(a) ^ 0x18401945;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int t = a ^ k;
            int u = t + k;
            int v = h ^ u;
            // Parsed as (v - seed) & 3, and mode 3 shares the last branch with mode 2.
            int mode = v - seed & 3;
            if (mode == 0) {
                t ^= Integer.reverseBytes(v) ^ t ^ k * t;
            } else if (mode == 1) {
                v ^= u;
            } else {
                t -= (Integer.lowestOneBit(k) ^ k) - t * t;
            }
            h = seed * v - (k >> (v & 31));
            // Only hc & 31 reaches the state, as a rotation amount, so items whose hash codes
            // share low five bits steer a alike.
            a = t - ((t ^ t) + Integer.rotateLeft(h, hc & 31));
            int slot = Integer.rotateLeft(h, 11) ^ a ^ k;
            int idx = slot & 0x1F;
            String base = items[i];
            base = (base == null) ? "" : base.trim();
            String key = base + Integer.toHexString(idx);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Six-bucket variant that reads the input from last to first. Values are stored as x ^ k in a
     * TreeMap, with buckets created on first use.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket6(int[] data) {
        int a = seed;
        int h = 406853468;
        int k = Integer.reverse(a) ^ 0x1840175C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            for (int r = 0; r < 4; r++) {
                if ((k + k) * 431 <= h) {
                    a -= (seed + a) * 583;
                } else {
                    k ^= h << (a & 31);
                }
            }
            int reps = 2;
            // The post-decrement gives two passes.
            while (reps-- > 0) {
                a ^= k + a - (a >>> (seed & 31));
                k -= Integer.reverseBytes(seed) ^ a ^ a - a;
            }
            a -= (a + h) * 787;
            k += (Integer.reverseBytes(a) ^ h) - (k + a) * 965;
            int t = k - k - (h ^ Integer.highestOneBit(x));
            h = t - t * a;
            int idx;
            idx = ((Integer.rotateLeft(h, 30) ^ a ^ k) & 0x7fffffff) % 6;
            List<Integer> bucket;
            bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(x ^ k);
        }
        return out;
    }

    /**
     * out[i] is the xor of all packed values up to i. out[0] is the first value, and out[i] ^
     * out[i - 1] recovers the value for element i.
     */
    public long[] prefixMixes(int[] data) {
        int a = seed;
        int h = 406854207;
        int k = Integer.reverseBytes(a) ^ 0x18401A3F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = k + h;
            // Parsed as ((h | x) ^ (h & 0x1de)) & 3, which selects one of four updates.
            int mode = ((h | x) ^ h & 0x1de) & 3;
            if (mode == 0) {
                h ^= a + a;
            } else if (mode == 1) {
                h >>= h & 31;
            } else if (mode == 2) {
                t += ((x | t) ^ t & 0x3c7) - (t - t);
            } else {
                a -= (a + h) * 211 - (a - h);
            }
            Integer.rotateRight(a, t & 31);
            Integer.highestOneBit(t);
            int shifted = h << (seed & 31);
            k = shifted * shifted ^ a - h + (a + a) * 919;
            acc ^= ((long) (Integer.rotateLeft(h, 17) ^ a ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 16 bins. Each char adds 1 to 4 to the bin picked by the
     * masked mix modulo 16.
     */
    public int[] histogram16(String s) {
        int a = seed;
        int h = 406854037;
        int k = Integer.bitCount(a) ^ 0x18401995;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h + (Integer.rotateLeft(h, a & 31) + (k << (seed & 31)));
            a -= t - k;
            int u = t ^ (Integer.bitCount(ch) ^ a ^ (seed ^ k));
            // True when the shift count ch & 31 is 0, as for ' ' (32) or '@' (64), or when a is 0
            // or -1, which arithmetic shifts leave unchanged.
            if (a >> (ch & 31) == a) {
                k = (u | u) ^ u & 0x5f;
            } else {
                a -= Integer.highestOneBit(u) ^ k;
            }
            int v = u - (a - a ^ (a + a) * 799);
            int shift = v & 31;
            k += Integer.rotateLeft(v, shift) ^ a >> (a & 31);
            h = Integer.rotateRight(v, shift);
            int idx = ((Integer.rotateLeft(h, 1) ^ a ^ k) & 0x7fffffff) % 16;
            bins[idx] = bins[idx] + (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds the capped prefix of up to 64 chars, from its last char back to the first, with
     * seedExtra xored into the starting state. A null or empty string skips the loop and returns
     * the fold of the initial values.
     */
    public int foldString(String s, int seedExtra) {
        int a = seedExtra ^ seed;
        int h = 406854003;
        int m = Integer.bitCount(a) ^ 0x18401973;
        int n;
        if (s == null) {
            n = 0;
        } else {
            n = Math.min(s.length(), 64);
        }
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.rotateRight(a, a & 31) - (Integer.rotateLeft(m, ch & 31) ^ m - a);
            int loops = 3;
            // Three passes, with loops = 2, 1 and 0 inside the body, so m * loops is 0 on the last
            // pass.
            while (loops-- > 0) {
                if (m * loops == t) {
                    a = t >>> (a & 31) ^ ((a | ch) ^ a & 0x1c4);
                } else {
                    a += m << (t & 31) ^ ((t | a) ^ t & 0x25);
                }
            }
            for (int j = 0; j < 4; j++) {
                Integer.bitCount(a);
            }
            h = (t + a) * 171 + t;
            m = h - ch;
        }
        return Integer.rotateLeft(h, 19) ^ a ^ m;
    }

    /**
     * Straight-line mix of x and seed with one of four adjustments chosen by two bits of d. There
     * is no loop, so the cost does not depend on the input.
     */
    public int mixBits(int x) {
        int y = seed ^ x;
        int h = Integer.bitCount(y) ^ 0x18401846 ^ (y + y) * 249;
        int b = 0x18401846 ^ ((h | 0x18401846) ^ h & 0xd0) - ((y | seed) ^ y & 0x126);
        int c = y ^ h - x;
        int d = c - (b + c) * 375;
        // Two bits taken after shifting d right by its own low five bits, so mode is in 0..3.
        int mode = (d >>> (d & 31)) & 3;
        if (mode == 0) {
            d ^= (x + d) * 533 ^ (b + d) * 339;
        } else if (mode == 1) {
            h -= Integer.rotateLeft(b, b & 31);
        } else if (mode == 2) {
            b += (x + h) * 99;
        } else if (mode == 3) {
            h -= seed + b - (b >>> (x & 31));
        } else {
            b ^= Integer.highestOneBit(h);
        }
        return b << (h & 31) ^ d ^ Integer.rotateLeft(b, 28) + h;
    }

    /**
     * Three-bucket variant that reads the input from last to first and stores x ^ k in
     * ascending-key TreeMap buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket3(int[] data) {
        int a = seed;
        int h = 406854163;
        int k = Integer.reverseBytes(a) ^ 0x18401A13;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int t = h + ((Integer.reverse(a) ^ k) - (a - x));
            int u = a ^ (Integer.highestOneBit(t) ^ k);
            int v;
            // Compares the wrapping product with the input, so the first branch needs exact 32-bit
            // equality.
            if (k * t == x) {
                u = u + u + k * x;
                v = t + (((k | t) ^ k & 0x6f) + (k - x));
            } else {
                v = t - (k + t - ((seed | u) ^ u & 0x1c2));
            }
            h = v ^ (v ^ k);
            a = u + ((v >>> (u & 31)) - (u - k)) ^ k >> (h & 31);
            int bucketIndex = (Integer.rotateLeft(h, 3) + k ^ a) & 0x7fffffff;
            bucketIndex = bucketIndex % 3;
            List<Integer> bucket = out.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketIndex, bucket);
            }
            bucket.add(x ^ k);
        }
        return out;
    }

    /**
     * Folds the first 64 chars with k xored into seed. Only each char's lowest set bit enters the
     * state, so 'A' and 'C', which are both odd, mix identically at the same position.
     */
    public int foldStringSeed(String s, int k) {
        int key = k ^ seed;
        int h = Integer.bitCount(key) ^ 0x1840189F;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int t = h + (Integer.lowestOneBit(s.charAt(i)) ^ 0x1840189F);
            Integer.reverse(key);
            // Three unsigned shifts by the same amount act as one shift by three times that
            // amount. For example, key & 31 = 11 shifts out 33 bits and leaves t = 0.
            for (int r = 0; r < 3; r++) {
                t >>>= key & 31;
            }
            int u = 406853791 - t;
            int v = key + u ^ 406853791 >>> (seed & 31);
            int step = 2;
            do {
                v += 406853791 << (u & 31);
                u ^= 0x1840189F ^ v;
            } while (--step > 0);
            key = v ^ (seed + 406853791) * 165;
            h = u ^ (406853791 >>> (key & 31)) + (Integer.reverse(406853791) ^ 0x1840189F);
        }
        return Integer.rotateLeft(406853791, 12) ^ key ^ h;
    }

    /**
     * Spreads the first 64 chars over 7 bins. Each char adds 1 to 4 to the bin from the masked mix
     * modulo 7.
     */
    public int[] histogram7(String s) {
        int a = seed;
        int h = 406853349;
        int k = Integer.reverse(a) ^ 0x184016E5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;
            if (Integer.rotateLeft(h, seed & 31) != a) {
                h ^= k * h;
                t = k ^ (Integer.reverse(h) ^ h);
            } else {
                t = k - ((Integer.highestOneBit(ch) ^ h) + ((k | ch) ^ k & 0xa));
            }
            int s2 = h * h & 3;
            if (s2 == 0) {
                a = t >>> (seed & 31);
            } else if (s2 == 1) {
                t = (t + ch) * 825;
            } else if (s2 == 2) {
                a += t + ch;
            } else {
                h ^= s2 != 3 ? (h + h) * 515 : Integer.lowestOneBit(a) ^ t;
            }
            int u = a + (Integer.rotateRight(h, h & 31) ^ t - seed);
            a = u + (u ^ ch);
            h = (h ^ u >>> (u & 31)) - Integer.rotateLeft(t, ch & 31);
            k = a << (seed & 31);
            // Subtraction binds before ^, giving (rotateLeft(h, 15) - k) ^ a, which is then masked
            // and reduced to 0..6.
            int idx = ((Integer.rotateLeft(h, 15) - k ^ a) & 0x7fffffff) % 7;
            bins[idx] = bins[idx] + (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Same count rules as generateHashes: the count is clamped to 0..64, and count also enters
     * key.
     */
    public java.util.List<Long> generateMixList(int count) {
        int key = seed ^ count;
        int h = 406853661;
        int k = Integer.reverseBytes(key) ^ 0x1840181D;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int e = 4;
            // The post-decrement gives four passes, with e = 3, 2, 1 and 0 inside the body.
            while (e-- > 0) {
                int cond = (key | e) ^ key & 0x114;
                if (cond < key) {
                    key = k - key - Integer.rotateRight(h, i & 31);
                } else {
                    h = (key >>> (seed & 31)) - (h + k);
                }
            }
            int xx = key ^ seed;
            // Parsed as ((k | k) ^ (k & 0x4c)) & 3, which selects one of four updates.
            int t = ((k | k) ^ k & 0x4c) & 3;
            if (t == 0) {
                k ^= seed ^ xx;
            } else if (t == 1) {
                key ^= Integer.highestOneBit(xx);
            } else if (t == 2) {
                xx += seed;
            } else if (t == 3) {
                k += key - i - k * xx;
            } else {
                key = key * i + k * i;
            }
            int p = (seed + k) * 49 ^ xx;
            key += p + i;
            h = p + (key << (k & 31));
            long v = ((long) (Integer.rotateLeft(h, 6) ^ key ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * x and y enter only through x ^ y, so argument order does not matter. For example,
     * combineMix(3, 5) equals combineMix(0, 6), since both pairs xor to 6.
     */
    public int combineMix(int x, int y) {
        int k = (x ^ y) ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x18401717;
        int a = 406853399 - (k & 0x1a9 ^ (k | 0x18401717) ^ (406853399 + h) * 745);
        int b = Integer.highestOneBit(h) ^ a;
        int t = 2;
        // Two passes with t = 1 and then 0, so b takes a shifted left by 1 and then a unshifted.
        while (t-- > 0) {
            a -= Integer.lowestOneBit(a) ^ b;
            b ^= a << (t & 31);
        }
        for (int r = 0; r < 4; r++) {
            h ^= h >>> (h & 31) ^ seed * h;
        }
        int c = h + seed * b;
        return b ^ Integer.rotateLeft(a, 24) - c;
    }

    /**
     * out[i] is the xor of the packed values up to i, so out[i] ^ out[i - 1] recovers element i's
     * value.
     */
    public long[] cumulativeSums(int[] data) {
        int a = seed;
        int h = 406853393;
        int k = Integer.reverseBytes(a) ^ 0x18401711;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int loop = 1;
            while (loop-- > 0) {
                if (k << (a & 31) != loop) {
                    k -= a + k;
                } else {
                    h += h ^ k;
                }
            }
            int t = h + k;
            a = a - (k - h + (a >> (h & 31))) - (Integer.rotateRight(k, t & 31) + (k - t));
            h = t - (a + a ^ ((k | k) ^ k & 0x3ba));
            if ((h + k) * 757 != h) {
                a = a + (h - a) - (h ^ h);
            } else {
                h ^= (Integer.reverse(h) ^ k) - (Integer.highestOneBit(a) ^ a);
            }
            acc = acc ^ (((long) (Integer.rotateLeft(h, 18) - k ^ a) << 32) ^ (h & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * The two a ^= x passes cancel, so x and y act only through k = y ^ x ^ seed. mixPair(3, 5)
     * therefore equals mixPair(5, 3) and mixPair(0, 6).
     */
    public int mixPair(int x, int y) {
        int k = y ^ x ^ seed;
        int h = 406853567;
        int a = k - 406853567 * seed;
        int b = Integer.bitCount(k) ^ 0x184017BF ^ seed * 406853567;
        int loop = 2;
        while (loop-- > 0) {
            a = a ^ x;
            h = h ^ Integer.rotateRight(h, h & 31);
        }
        int c = Integer.rotateLeft(h, seed & 31) - Integer.rotateRight(h, seed & 31) ^ a
                ^ ((h | b) ^ h & 0x1da ^ h - b);
        return c ^ Integer.rotateLeft(h * c ^ h, 25) - b;
    }
}
