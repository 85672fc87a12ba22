/*
 * Provides a set of independent integer-mixing routines that turn ints, longs, doubles, bytes,
 * strings and small grids into hash values, derived arrays, bucket maps, token lists, tallies and
 * printable encodings. Every method starts its working state from the public seed field and keeps
 * all other state in locals, so calls do not affect one another and may run in any order. Inputs
 * are capped before mixing: arrays at 32 elements, strings at 64 chars, grids at 16 by 16, and
 * generator counts between 0 and 64. Null input is treated as empty. The sorting methods first
 * derive one int per element and then order those derived ints. The splitting methods cut text
 * wherever a bit test on the running state passes.
 */
package app.hash114;

import app.hash131.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only seed and marker. Apart from scrambleMixed, which also calls a freshly built
 * MixHasher4, two instances with the same seed return the same results for the same arguments.
 */
public final class MixHasher2 {
    /**
     * Public and mutable. Every method reads it as its starting state and none writes it, so
     * assigning a new value changes the output of all later calls.
     */
    public int seed = 322811;
    public final long marker;

    public MixHasher2() {
        marker = 238882877L;
    }

    /**
     * Returns one long per element, at most 32. Each long is the XOR of the packed words produced
     * so far.
     */
    public long[] mixLongs(int[] vals) {
        int acc = seed;
        int t = 238883111;
        int k = Integer.reverseBytes(acc) ^ 0xE3D1127;
        // A null array gives a length of zero, so the result is an empty array rather than an
        // exception. Longer arrays are read only up to index 31.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = ((k | t) ^ k & 0x97) + Integer.rotateRight(acc, t & 31);
            // The mask limits sel to 0..3, one value for each of the four explicit branches.
            int sel = ((acc | u) ^ acc & 0x1AB) & 3;
            if (sel == 0) {
                u -= (seed + acc) * 17;
            } else if (sel == 1) {
                u += v;
            } else if (sel == 2) {
                k -= (k ^ u) + (acc ^ acc);
            } else if (sel == 3) {
                k = k & 0x1A6 ^ (k | v);
            } else {
                u -= u ^ v;
            }
            t = acc - acc + u;
            // Three rounds fold k and the new t into acc. Each round uses the acc from the one
            // before, so the order of the rounds matters.
            for (int j = 0; j < 3; j++) {
                int w = acc + (((k | t) ^ k & 0x384) - Integer.rotateLeft(t, v & 31));
                acc = w - (seed * w + (k ^ t));
            }
            acc ^= Integer.highestOneBit(t) ^ t;
            k = t ^ v ^ Integer.rotateRight(t, seed & 31);
            // The high half comes from a combination of t, acc and k, and the low half is t.
            // Masking t stops sign extension: for t = -1, (long) t would be all ones and would
            // flip every high bit, but t & 0xFFFFFFFFL is 0x00000000FFFFFFFF.
            running ^= ((long) (Integer.rotateLeft(t, 31) ^ acc ^ k) << 32) ^ (t & 0xFFFFFFFFL);
            // Because running is XOR-accumulated, out[i] ^ out[i - 1] gives element i's own word,
            // and out[0] is element 0's word.
            out[i] = running;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row. Null rows are skipped without
     * touching the state. State carries across rows, so swapping two rows changes the result.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int k = Integer.bitCount(acc) ^ 0xE3D1389;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            // The column cap is taken per row, so ragged rows are allowed. A row of length 3
            // contributes exactly 3 values.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // each row is read from its end
                int v = grid[r][cols - 1 - c];
                // Operator precedence makes this k ^ (acc - k). Subtraction binds tighter than
                // XOR.
                int w = k ^ acc - k;
                int u = ((v | w) ^ w & 0x1F9) - (w - 238883721);
                int x = acc + (Integer.rotateLeft(u, u & 31) ^ Integer.rotateLeft(u, seed & 31));
                acc = x + (x - u ^ (u + u) * 127);
                k = u - 238883328;
                // Three rounds re-mix k from itself and seed. acc is XORed with the same constant
                // three times.
                for (int s = 0; s < 3; s++) {
                    k ^= seed + k ^ (k ^ seed);
                    acc ^= 0xE3D1389;
                }
            }
        }
        // Packs the final k and acc into the high 32 bits. The low 32 bits are masked so that sign
        // extension cannot disturb the high half.
        return ((long) (Integer.rotateLeft(238883721, 23) - k ^ acc) << 32) ^ (238883721 & 0xFFFFFFFFL);
    }

    /**
     * Mixes a single int with seed through a three-way branch followed by a two-round loop. It
     * uses no arrays and no loops over input.
     */
    public int scramble(int n) {
        int t = seed ^ n;
        int k = Integer.bitCount(t) ^ 0xE3D12D6;
        int u = 238883542 + Integer.rotateRight(k, n & 31);
        int w = u - (k + k - ((u | u) ^ u & 0xC3)) + k * t;
        int r = k ^ (t - t ^ Integer.rotateLeft(k, seed & 31));
        // sel is 0..3. Values 2 and 3 both fall through to the multiply branch below.
        int sel = (w ^ r) & 3;
        int mixed;
        if (sel == 0) {
            mixed = r - (t - n);
        } else if (sel == 1) {
            mixed = r + (t + t + Integer.rotateRight(w, w & 31));
        } else {
            mixed = (r + w) * 919;
        }
        int g = mixed - mixed;
        // Runs exactly twice, with round equal to 2 and then 1. round feeds into the update in the
        // else branch.
        for (int round = 2; round > 0; round--) {
            if (Integer.rotateLeft(t, t & 31) != g) {
                g += t + t + (t - t);
            } else {
                t += (w ^ t) + ((t | round) ^ t & 0x209);
            }
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(w, 8) + g) ^ t.
        return Integer.rotateLeft(w, 8) + g ^ t;
    }

    /**
     * Assigns each element, up to 32, to one of ten buckets chosen from the running state. Only
     * indices that receive at least one value appear in the map.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] vals) {
        int acc = seed;
        int t = 238883654;
        int k = Integer.reverseBytes(acc) ^ 0xE3D1346;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // A LinkedHashMap keeps the buckets in the order each index was first used, not in numeric
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int sel = t - t & 3;
            if (sel == 0) {
                acc = (acc << (t & 31)) + k * t;
            } else if (sel == 1) {
                t -= (k | k) ^ k & 0x287 ^ Integer.rotateLeft(t, v & 31);
            } else if (sel == 2) {
                acc += t ^ t;
            } else {
                k ^= ((t | v) ^ t & 0x1FA) - ((k | acc) ^ k & 0x245);
            }
            int w = k - ((k | t) ^ k & 0x374 ^ acc * t);
            int x = w ^ (w + v) * 525;
            int y = t + (t << (v & 31));
            // The product wraps in 32-bit arithmetic, so large x can yield a negative product and
            // take the first branch.
            if ((x + x) * 851 <= 14) {
                x = x + y + seed * y;
                acc = x - x + (x + y);
            } else {
                y ^= y * y ^ (Integer.lowestOneBit(acc) ^ x);
            }
            k = x - v;
            t = y - (Integer.bitCount(acc) ^ k);
            // Clearing the sign bit makes the remainder non-negative, so idx is 0..9. For example,
            // -7 masks to 2147483641, and 2147483641 % 10 gives 1.
            int idx = ((Integer.rotateLeft(t, 6) + k ^ acc) & 0x7FFFFFFF) % 10;
            // Creates a bucket's list only the first time its index is hit. Later elements with
            // the same index append to the same list.
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Stores v ^ k, not v. Given the k of that step, v can be recovered as the stored
            // value ^ k.
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Counts the first 64 chars, read from the last of them back to the first, into eight weighted
     * bins. Null input yields all zeros.
     */
    public int[] histogramChars(String s) {
        int acc = seed;
        int t = 238883504;
        int k = Integer.bitCount(acc) ^ 0xE3D12B0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Eight bins, indexed 0..7 by the masked remainder below.
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = t & 0x172 ^ (t | c) ^ (seed + t) * 985;
            if ((k + u) * 201 == k) {
                u ^= u ^ k;
                k ^= k - u + (k + u) * 15;
            } else {
                acc = acc + acc - Integer.rotateLeft(u, acc & 31);
            }
            t = u ^ (acc - ((k + u) * 485 + (k + k))) * u + k * k;
            acc = k - c;
            // The mask and % 8 keep the index in 0..7. Each char adds (k & 3) + 1, which is 1..4,
            // so the bin total lies between n and 4n. For example, k = 6 gives 6 & 3 = 2, which
            // adds 3.
            bins[((Integer.rotateLeft(t, 8) ^ acc ^ k) & 0x7FFFFFFF) % 8] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one int per position, up to 32. The state carried from earlier positions feeds each
     * later output.
     */
    public int[] transformInts(int[] vals) {
        int acc = seed;
        int t = 238883332;
        int k = Integer.reverse(acc) ^ 0xE3D1204;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            acc += (k + t) * 625 ^ seed * t;
            // A single-pass loop. The test compares the wrapped product with k, so overflow
            // decides which branch runs.
            for (int j = 1; j > 0; j--)
                if ((t + k) * 87 >= k) k -= (k | k) ^ k & 0x303 ^ Integer.rotateLeft(k, k & 31);
                else acc ^= Integer.rotateRight(acc, acc & 31);
            t = (acc ^ k) - (k - acc);
            out[i] = Integer.rotateLeft(t, 7) - k ^ acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, in forward order, into tokens. Each char is appended before the
     * split test, so every token is non-empty and the tokens joined in order give back the scanned
     * prefix.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int t = Integer.reverseBytes(acc) ^ 0xE3D128F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= (t + 238883471) * 159 - acc * seed;
            // The arithmetic shift keeps the sign, so a negative acc gives a negative shifted
            // value.
            int shifted = acc >> 15;
            if (shifted - seed != acc) t = shifted + Integer.rotateRight(238883471, acc & 31) - (seed + acc);
            else t = Integer.rotateRight(shifted, c & 31) ^ acc >>> (acc & 31);
            sb.append(c);
            // Ends a token after the current char when the low two bits of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(238883471, 27) + t ^ acc) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial token. Empty or null input gives an empty array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Derives one int per element and then returns those derived ints sorted, ascending unless
     * desc is set. Positions in the result no longer match positions in the input.
     */
    public int[] selectionSortInts(int[] vals, boolean desc) {
        int acc = seed;
        int t = 238883555;
        int k = Integer.reverseBytes(acc) ^ 0xE3D12E3;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = acc - (t ^ Integer.highestOneBit(seed));
            t = v * k;
            acc = u ^ (k + k) * 837 - Integer.rotateLeft(t, u & 31);
            Integer.rotateRight(acc, t & 31);
            for (int j = 0; j < 2; j++) t = seed + k ^ (k ^ acc);
            for (int j = 0; j < 2; j++)
                if ((Integer.bitCount(k) ^ k) < k) t += Integer.highestOneBit(acc) ^ acc;
                else k -= Integer.bitCount(seed) ^ acc;
            out[i] = Integer.rotateLeft(t, 26) + k ^ acc;
        }
        // Selection sort. Each pass finds the smallest value in the suffix (or the largest when
        // desc) and swaps it into position i. The strict comparison keeps the earliest of any
        // equal values. For example, [3,1,2] ascending becomes [1,3,2] and then [1,2,3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each input double, up to 32 of them, by a factor in 1..128 and divides by |k| + 1
     * taken from the evolving state.
     */
    public double[] scaleDoubles(double[] vals) {
        int acc = seed;
        int t = 238883138;
        int k = Integer.bitCount(acc) ^ 0xE3D1142;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int shift = t & 31;
            // Four rounds with j running from 4 down to 1. j is the rotation amount in each round.
            for (int j = 4; j > 0; j--) {
                k += acc << shift;
                acc += Integer.rotateRight(t, j & 31) + (t >> (k & 31));
            }
            int u = k + Integer.rotateLeft(k, shift);
            t = t - (((u | acc) ^ u & 0x3D2) - (acc ^ t)) - (acc - u ^ Integer.rotateLeft(acc, acc & 31));
            k = u + Integer.rotateLeft(u, seed & 31);
            acc = t + k - (acc ^ acc);
            for (int j = 0; j < 4; j++) {
                if (((acc | k) ^ acc & 0x15D) < 21) t -= (Integer.reverseBytes(k) ^ k) - (t ^ acc);
                else k += Integer.highestOneBit(seed) ^ t;
            }
            // The low seven bits plus 1.0 give a scale from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(t, 24) ^ acc ^ k) & 0x7F) + 1.0;
            // Casting k to double before Math.abs avoids int overflow when k is Integer.MIN_VALUE,
            // and the divisor is always at least 1.0. For example, v = 2.0, masked value 3 and k =
            // -1 give 2.0 * 4.0 / 2.0 = 4.0. NaN or infinite inputs propagate under IEEE
            // arithmetic.
            out[i] = vals[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element and returns those ints insertion-sorted, ascending unless desc
     * is set.
     */
    public int[] insertionSortInts(int[] vals, boolean desc) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        int t = 238883390;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // The same shift is used for the rotation here and again when acc is rebuilt at the
            // end of the step.
            int vShift = v & 31;
            int rot = Integer.rotateRight(t, vShift);
            int x = acc ^ t;
            int u = rot + x;
            int sel = x & 3;
            if (sel == 0) {
                t += u + u - (Integer.reverseBytes(t) ^ t);
            } else if (sel == 1) {
                u = (Integer.reverseBytes(acc) ^ acc) + ((u | t) ^ u & 0x9D);
            } else if (sel == 2) {
                // The shift amount is seed & 31, so shifting by 32 or more is impossible. A shift
                // of 0 leaves acc unchanged.
                acc <<= seed & 31;
            } else {
                acc -= sel != 3 ? (seed + acc) * 611 : t << (acc & 31);
            }
            int w = acc + v;
            int y = t ^ (u - v ^ w);
            int z = acc - (acc - y ^ w);
            int q = y - (y >> (seed & 31));
            int prod = u * z;
            // The product wraps, so its sign does not follow the signs of u and z. Any negative
            // result takes the first branch.
            if (prod < 6) {
                t = (z | z) ^ z & 0x31E;
                z += (v + z) * 107;
            } else {
                t = q ^ (prod ^ q * q);
            }
            acc = z ^ (z + u) * 753 + Integer.rotateRight(t, vShift);
            out[i] = Integer.rotateLeft(t, 14) ^ acc ^ u;
        }
        // Insertion sort. Each key moves left past values that are greater than it (or smaller
        // when desc). The strict comparison leaves equal values in their original order. For
        // example, [3,1,2] ascending becomes [1,3,2] and then [1,2,3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes two ints with seed, reduces them to two positive longs, and XORs their greatest common
     * divisor with the mixed state.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int t = 238883713;
        int k = Integer.bitCount(x) ^ 0xE3D1381;
        // sel is masked to 0..3, one value for each explicit branch.
        int sel = ((k | k) ^ k & 0x221) & 3;
        if (sel == 0) {
            t = 238883713 - (k + a + seed * 238883713);
        } else if (sel == 1) {
            k += (Integer.bitCount(a) ^ k) - ((seed | k) ^ k & 0x267);
        } else if (sel == 2) {
            x -= seed + 238883713;
        } else if (sel == 3) {
            x -= (238883713 + x) * 195 + (238883713 - seed);
        } else {
            t = 238883713 - ((Integer.highestOneBit(238883713) ^ 0xE3D1381) - Integer.rotateLeft(x, a & 31));
        }
        int u = t + (k + a + ((x | a) ^ x & 0x17F));
        int w = u + ((u >>> (u & 31)) - (u + u));
        int r = w + (w + k - (seed + w));
        // Both p and q are at least 1. The long cast lets Math.abs map Integer.MIN_VALUE to
        // 2147483648, and a value from 0..255 plus 1 is added, so the loop never divides by zero.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0L) {
            // Each step replaces (p, q) with (q, p % q) until q reaches 0, leaving the gcd in p.
            // For example, (12,18) goes to (18,12), then (12,6), then (6,0), which gives 6.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The gcd is XORed with x ^ (rotateLeft(r, 28) - k). Subtraction binds tighter than XOR.
        return p ^ (x ^ Integer.rotateLeft(r, 28) - k);
    }

    /**
     * Rescales each double, up to 32 of them, using the low 32 bits of its IEEE-754 bit pattern as
     * part of the mixing input.
     */
    public double[] scaleByBits(double[] vals) {
        int acc = seed;
        int t = 238883685;
        int k = Integer.reverse(acc) ^ 0xE3D1365;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps only the low 32 bits. For 1.0 those bits are all
            // zero, so any input that shares its high half gives the same bits value.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int u = k ^ ((acc + t) * 849 ^ k * t);
            int sel = (u + u) * 809 & 3;
            if (sel == 0) {
                u ^= Integer.highestOneBit(acc) ^ t;
            } else if (sel != 1) {
                u -= u + bits;
            }
            t = bits * u;
            acc = (Integer.highestOneBit(u) ^ u) + (u - seed);
            // Two passes, with j equal to 1 and then 0. j is XORed into t in the else branch.
            for (int j = 1; j >= 0; j--) {
                if (u - seed != u) u ^= Integer.rotateLeft(t, acc & 31);
                else t += acc ^ j ^ (Integer.highestOneBit(acc) ^ t);
            }
            int y = Integer.reverseBytes(u) ^ t;
            k = (u ^ seed) + y;
            // Uses the same 1..128 scale and |k| + 1 divisor as scaleDoubles, so the divisor is
            // never zero.
            double scale = ((Integer.rotateLeft(t, 23) ^ acc ^ k) & 0x7F) + 1.0;
            out[i] = vals[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 elements into five indices. A TreeMap keeps the keys in ascending index
     * order.
     */
    public Map<Integer, List<Integer>> bucketSortedMod5(int[] vals) {
        int acc = seed;
        int t = 238883069;
        int k = Integer.reverseBytes(acc) ^ 0xE3D10FD;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = t - (acc >> (acc & 31));
            int w = u ^ (u >> (k & 31) ^ (u + acc) * 51);
            k -= (acc >>> (v & 31)) - (seed ^ k);
            int x = w + k;
            if ((Integer.bitCount(acc) ^ acc) == acc) {
                x += acc * x;
                k = (k + acc) * 893;
            } else {
                acc ^= (Integer.bitCount(seed) ^ x) + ((acc | v) ^ acc & 0x2AE);
            }
            t = x - ((x + seed) * 179 - (seed + x) * 123);
            // Masking the sign bit keeps the remainder in 0..4.
            int idx = ((Integer.rotateLeft(t, 18) + k ^ acc) & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // As in the other bucketing methods, the stored value is v ^ k for the current k.
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars into a list of tokens, reading them from the last to the first.
     */
    public List<String> splitTokenList(String s) {
        int acc = seed;
        int t = 238883197;
        int k = Integer.reverseBytes(acc) ^ 0xE3D117D;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reversed reading means the tokens joined in order give the scanned prefix backwards.
            // For example, "abc" yields tokens that concatenate to "cba".
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Two passes, chosen each time by a wrapped product compared with 27.
                if (seed * acc <= 27) acc -= Integer.rotateRight(acc, acc & 31) ^ seed * acc;
                else t ^= k + j + k * acc;
            }
            int u = k ^ t - t;
            int w = u ^ (Integer.rotateRight(u, c & 31) ^ u - u);
            t += Integer.rotateRight(t, seed & 31) + (Integer.reverseBytes(w) ^ t);
            k = w ^ (acc + c) * 33;
            acc ^= (Integer.lowestOneBit(k) ^ t) - (k ^ acc);
            sb.append(c);
            // Ends a token whenever bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(t, 23) - k ^ acc) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Hashes the first 64 chars of s, read backwards, with a starting state from seedOverride
     * XORed with seed.
     */
    public int hashText(String s, int seedOverride) {
        int x = seedOverride ^ seed;
        int t = 238882908;
        int k = Integer.reverse(x) ^ 0xE3D105C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k += ((t | c) ^ t & 0x168) + (t + c) * 719;
            int u = x - (t + seed - (x ^ x)) - (t & 0x347 ^ (t | k));
            t = k - seed;
            // The branch on sel updates whichever of t, k or u that branch selects before x is
            // recomputed.
            int sel = k - k & 3;
            if (sel == 0) {
                t -= t + u;
            } else if (sel == 1) {
                k += seed;
            } else if (sel == 2) {
                u -= (Integer.highestOneBit(k) ^ k) - ((t | t) ^ t & 0x286);
            } else {
                k -= k >> (c & 31);
            }
            x = u ^ (k ^ u) - (k + t);
        }
        // Addition binds first, so the result is (rotateLeft(t, 4) + k) ^ x.
        return Integer.rotateLeft(t, 4) + k ^ x;
    }

    /**
     * Folds the first 64 chars, read backwards, into an int. x is updated directly from each char
     * before the inner rounds.
     */
    public int foldText(String s, int seedOverride) {
        int x = seedOverride ^ seed;
        int t = 238883079;
        int k = Integer.reverse(x) ^ 0xE3D1107;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // This computes x = 2x - c, so each char shifts the earlier contributions left by one
            // bit, modulo 2^32.
            x += x - s.charAt(n - 1 - i);
            int u = k - ((x >> (k & 31)) - (k - seed));
            // Four rounds of updating t. The exact equality test with 30 picks the branch in each
            // round.
            for (int j = 0; j < 4; j++) {
                if (t - x == 30) t += (t + t) * 47;
                else t -= u - seed - (t + x);
            }
            k = u - (x ^ t);
        }
        // XORs the rotated t with the final x and k.
        return Integer.rotateLeft(t, 8) ^ x ^ k;
    }

    /**
     * Generates min(64, max(0, limit)) longs. A limit of -5 gives an empty list and 100 gives 64.
     * limit is also mixed into the starting state.
     */
    public List<Long> generateLongs(int limit) {
        int x = seed ^ limit;
        int t = 238883099;
        int k = Integer.bitCount(x) ^ 0xE3D111B;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int u = t ^ (Integer.highestOneBit(x) ^ t);
            k -= (x | x) ^ x & 0x15 ^ k * u;
            Integer.rotateLeft(u, u & 31);
            for (int j = 0; j < 4; j++) {
                u += ((seed | x) ^ x & 0x1E0) - (u + x);
            }
            t = u + (k * x ^ k >> (u & 31));
            // Adding i makes each position contribute differently even when t repeats.
            x += t + i;
            // The high half is (rotateLeft(t, 3) + k) ^ x and the low half is t, masked against
            // sign extension.
            out.add(((long) (Integer.rotateLeft(t, 3) + k ^ x) << 32) ^ (t & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state started by seedOverride XORed with
     * seed.
     */
    public byte[] scrambleBytes(byte[] vals, int seedOverride) {
        int x = seedOverride ^ seed;
        int t = 238883331;
        int k = Integer.reverseBytes(x) ^ 0xE3D1203;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = vals[i];
            t = (k << (t & 31)) - (Integer.highestOneBit(x) ^ x) ^ t;
            // v is sign-extended when it is promoted to int, so the byte 0x80 enters as -128.
            k = (v + x) * 671;
            x ^= Integer.reverseBytes(k) ^ k;
            if (x - k > 23) {
                x -= (x >>> (seed & 31)) + (Integer.reverseBytes(t) ^ x);
                k ^= (x + t) * 443;
            } else {
                t -= x;
            }
            int sel = (t ^ t) & 3;
            if (sel == 0) {
                t = (t + seed) * 421 + (x + x) * 301;
            } else if (sel == 1) {
                t ^= (k + t) * 939;
            } else {
                k = k * t + (t + x);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 24) ^ x ^ k);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read backwards, into non-empty chunks. The chunks joined in order
     * give the scanned prefix reversed.
     */
    public List<String> chunkWords(String s) {
        int acc = seed;
        int t = 238883020;
        int k = Integer.reverseBytes(acc) ^ 0xE3D10CC;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = k - (acc - t - (Integer.highestOneBit(acc) ^ t));
            Integer.rotateLeft(acc, seed & 31);
            for (int j = 0; j < 2; j++) {
                acc += (u << (acc & 31)) + (acc - u);
            }
            int w = t - (u + t);
            int y = seed + acc;
            t = w - ((w + w) * 925 ^ w + c);
            k = y ^ (Integer.highestOneBit(acc) ^ y ^ ((y | acc) ^ y & 0x22A));
            // The subtraction can wrap, so a large positive t minus a negative acc may compare as
            // small.
            if (t - acc <= 1) {
                acc ^= (acc ^ acc) - (t + t) * 661;
            } else {
                t ^= (seed + k) * 119;
            }
            sb.append(c);
            // Ends a chunk when bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(t, 5) - k ^ acc) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Derives one int per element through straight-line mixing and returns them insertion-sorted,
     * ascending unless desc is set.
     */
    public int[] sortIntsInsertion(int[] vals, boolean desc) {
        int acc = seed;
        int t = 238883758;
        int k = Integer.reverseBytes(acc) ^ 0xE3D13AE;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = acc ^ t * t + (k + v) * 225;
            int w = k - ((k + t) * 857 - (t + u));
            acc = u + t + seed * t;
            int y = Integer.rotateRight(w, w & 31) ^ acc * t;
            int z = t + (v * acc + (Integer.reverse(t) ^ y));
            t = z - ((seed | z) ^ z & 0x31D);
            k = y - (Integer.rotateRight(y, acc & 31) ^ (Integer.highestOneBit(acc) ^ t));
            out[i] = Integer.rotateLeft(t, 3) + k ^ acc;
        }
        // This is the same stable insertion sort as in insertionSortInts. The desc flag only flips
        // the comparison.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives one int per element, with v driving both the shift amounts and acc, and returns them
     * insertion-sorted.
     */
    public int[] sortIntsMixed(int[] vals, boolean desc) {
        int acc = seed;
        int t = 238883124;
        int k = Integer.bitCount(acc) ^ 0xE3D1134;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = acc + t * acc;
            for (int j = 0; j < 4; j++) {
                if ((k + u) * 807 != k) k ^= u * u ^ u + u;
                else t ^= k ^ k;
            }
            acc = k ^ v;
            int vShift = v & 31;
            t = (acc << (t & 31)) - Integer.rotateRight(k, vShift);
            // Shift binds tighter than AND, so this is (acc << vShift) & 3. With vShift at 2 or
            // more, the low two bits are zero and sel is 0.
            int sel = acc << vShift & 3;
            if (sel != 0) {
                // When sel is 2 or 3, t is XORed with t * t. When sel is 1, it is XORed with (acc
                // << (t & 31)) ^ (k - v).
                t ^= sel != 1 ? t * t : acc << (t & 31) ^ k - v;
            } else {
                acc ^= (Integer.highestOneBit(t) ^ t) - (t + k);
            }
            out[i] = Integer.rotateLeft(t, 18) - k ^ acc;
        }
        // The same stable insertion sort is used on the derived values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 values in row order, with columns read forward. Null rows are skipped,
     * and the state carries across rows.
     */
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int t = 238883133;
        int k = Integer.bitCount(acc) ^ 0xE3D113D;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int u = acc - acc * v;
                int w = k - (k << (v & 31));
                // The shifted value is compared as signed, so a shift that sets the top bit sends
                // the step into the else branch.
                if (u << (seed & 31) > 8) {
                    t += Integer.lowestOneBit(u) ^ u;
                    u ^= t + w;
                } else {
                    w ^= t - u;
                }
                k = w + (w + u) * 443;
                // Four rounds. The branch taken in each round depends on the state left by the
                // round before.
                for (int s = 0; s < 4; s++) {
                    if (((seed | k) ^ k & 0x1CC) >= t) u = u * k ^ (t + k) * 811;
                    else k ^= (u + u) * 171 ^ Integer.rotateRight(k, u & 31);
                }
                t += Integer.reverse(v) ^ k;
                acc = (seed ^ t) - (u >> (u & 31));
            }
        }
        // The high half comes from t, k and acc, and the low half is t, masked against sign
        // extension.
        return ((long) (Integer.rotateLeft(t, 24) - k ^ acc) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Generates up to 64 longs, with limit clamped to 0..64 and also mixed into the start state.
     */
    public List<Long> generateMixedLongs(int limit) {
        int x = seed ^ limit;
        int t = 238883835;
        int k = Integer.reverse(x) ^ 0xE3D13FB;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // Four passes with j from 4 down to 1. Each pass updates either k or t.
            for (int j = 4; j > 0; j--)
                if (x + x == t) k += (Integer.lowestOneBit(x) ^ x) - (k + t) * 245;
                else t += ((x | k) ^ x & 0x1A1) + ((k | k) ^ k & 0x27);
            int xShift = x & 31;
            int u = k ^ (k + t ^ Integer.rotateRight(x, xShift));
            // The comparison is against the loop index i, so whether this branch runs can depend
            // on the position.
            if ((Integer.lowestOneBit(t) ^ u) <= i) {
                x -= Integer.rotateLeft(t, xShift);
                int w = t | i;
                t ^= w ^ t & 0x3E5 ^ (t & 0x1D9 ^ w);
            } else {
                u -= (Integer.lowestOneBit(x) ^ t) - (t + u) * 457;
            }
            k = (u ^ Integer.lowestOneBit(u)) + (t ^ i);
            x += x - t - (t - seed);
            // The packed long keeps t in the low 32 bits and (rotateLeft(t, 22) - k) ^ x in the
            // high bits.
            out.add(((long) (Integer.rotateLeft(t, 22) - k ^ x) << 32) ^ (t & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Derives one int per element and returns them ordered by selection sort, ascending unless
     * desc is set.
     */
    public int[] sortIntsSelection(int[] vals, boolean desc) {
        int acc = seed;
        int t = 238883738;
        int k = Integer.reverse(acc) ^ 0xE3D139A;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = ((acc + ((acc >> (acc & 31)) + (t ^ seed)) + k) * 809 + seed) * 909 ^ k;
            acc = (v + u) * 723;
            t = (u + acc) * 147;
            int w = u + (u + u);
            k = w - (w - w + (w ^ acc));
            Integer.rotateLeft(acc, k & 31);
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(t, seed & 31);
            }
            out[i] = Integer.rotateLeft(t, 27) + k ^ acc;
        }
        // Selection sort swaps the best value of the suffix into place. The pass at i = n - 1 only
        // swaps the last element with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints with seed, then XORs the gcd of two positive derived longs with the mixed
     * state.
     */
    public long mixPairWide(int a, int b) {
        int x = a ^ b ^ seed;
        int t = 238883347;
        int k = Integer.bitCount(x) ^ 0xE3D1213;
        // A single check decides whether k takes a rotated constant or t is rebuilt from a shift
        // of x.
        if ((Integer.reverse(x) ^ k) != 8) k += Integer.rotateRight(238883347, k & 31);
        else t = x >>> (k & 31);
        int kShift = k & 31;
        // Two identical subtraction rounds, both using the same kShift.
        for (int i = 0; i < 2; i++) {
            t -= Integer.rotateRight(x, kShift) + (x + k);
        }
        int u = (seed ^ t) - (k ^ k);
        int tShift = t & 31;
        int w = u + Integer.rotateLeft(t, tShift);
        int r = w ^ Integer.rotateRight(w, tShift);
        // As in mixPair, both operands are at least 1, so the Euclid loop below starts with a
        // non-zero divisor.
        long p = Math.abs((long) a) + (r & 0xFF) + 1L;
        long q = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Standard Euclid loop. For example, (7,5) goes to (5,2), then (2,1), then (1,0), which
        // gives a gcd of 1.
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (r ^ Integer.rotateLeft(t, 28) ^ k);
    }

    /**
     * Digests the first 64 chars, read backwards, starting from seedOverride XORed with seed.
     */
    public int digestText(String s, int seedOverride) {
        int x = seedOverride ^ seed;
        int t = 238882981;
        int k = Integer.reverse(x) ^ 0xE3D10A5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Three rounds with j from 3 down to 1. The rotation by j is compared as signed
            // against t.
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(x, j & 31) <= t) k += t << (c & 31);
                else x ^= seed * k + (t + t);
            }
            int u = t + (x >>> (c & 31));
            int w = x ^ ((c | x) ^ x & 0x2A9);
            t = u ^ (Integer.lowestOneBit(seed) ^ w) - ((u | u) ^ u & 0x240);
            x = w - (k + t);
            k ^= x + k;
        }
        // Addition binds first, so the result is (rotateLeft(t, 4) + k) ^ x.
        return Integer.rotateLeft(t, 4) + k ^ x;
    }

    /**
     * Maps each element, up to 32, to an int. The state from earlier positions feeds every later
     * output.
     */
    public int[] rotateInts(int[] vals) {
        int acc = seed;
        int t = 238883795;
        int k = Integer.reverseBytes(acc) ^ 0xE3D13D3;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int accShift = acc & 31;
            int u = t + ((t + k) * 383 + Integer.rotateRight(t, accShift));
            t = u - (k >> accShift ^ (u ^ k));
            Integer.rotateRight(acc, v & 31);
            // Four rounds of XORing k with its own bit count, each using the k left by the
            // previous round.
            for (int j = 0; j < 4; j++) {
                k ^= Integer.bitCount(k);
            }
            acc ^= (v + t) * 627;
            // Each element affects its own output through acc, which was just updated with (v + t)
            // * 627.
            out[i] = Integer.rotateLeft(t, 2) ^ acc ^ k;
        }
        return out;
    }

    /**
     * The input n reaches the result only through mixInt on a new MixHasher4 built on every call.
     * The rest of the mixing combines that value with seed and constants.
     */
    public int scrambleMixed(int n) {
        int mixed = new MixHasher4().mixInt(n);
        int k = Integer.bitCount(seed ^ mixed) ^ 0xE3D11D6;
        int rot = Integer.rotateLeft(k, 14);
        int t = 238883286 - rot;
        // Subtraction binds before AND, so sel is (851916164 - rot) & 3, in the range 0..3.
        int sel = 851916164 - rot & 3;
        int r = 613032878;
        if (sel == 0) {
            k -= Integer.rotateRight(613032878, t & 31) ^ (t + k) * 745;
        } else if (sel == 1) {
            r = 613032878 - Integer.rotateLeft(k, mixed & 31);
        } else if (sel == 2) {
            k -= mixed * 613032878;
        } else if (sel == 3) {
            k <<= mixed & 31;
        } else {
            r = 0x248A23AE ^ (k + t) * 489;
        }
        int u = Integer.bitCount(seed) ^ k ^ (t + seed) * 373 ^ k;
        // Four rounds with j from 4 down to 1. When the else branch runs, it sets r to u * j, so
        // the last such round decides r unless a later round XORs into it.
        for (int j = 4; j > 0; j--) {
            if (u << (t & 31) <= 30) {
                r ^= ((u | seed) ^ u & 0x5E) + ((seed | r) ^ r & 0x3BE);
            } else {
                r = u * j;
            }
        }
        // The rotated term is XORed into r and then u is added. Addition binds first, so the
        // result is r ^ (rotateLeft(...) + u).
        return r ^ Integer.rotateLeft(((r | r) ^ r & 0x2EE) + ((r | u) ^ r & 0x1F2) ^ t, 30) + u;
    }

    /**
     * Mixes two ints with seed through two folding passes and a branch, then combines the gcd of
     * two positive derived longs with the state.
     */
    public long mixPairFolded(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverse(x) ^ 0xE3D1339;
        // Two passes with j equal to 2 and then 1. Each pass either subtracts from k or adds a
        // constant to x.
        for (int j = 2; j > 0; j--) {
            if ((Integer.highestOneBit(j) ^ 0xE3D1339) != x) k -= (x + a) * 379;
            else x += 238883641;
        }
        int u = k * k + 238883648 + x * a;
        int w = k - ((u | a) ^ u & 0x8E);
        if (Integer.rotateLeft(u, a & 31) < 27) {
            w -= Integer.rotateLeft(u, u & 31);
            x -= u - seed;
        } else {
            u += ((x | a) ^ x & 0xC1) - (u + u);
        }
        int y = w + seed ^ u >> (x & 31);
        int z = (x ^ a) + seed * u;
        // Both values are at least 1 because the long-cast abs is non-negative and a value from
        // 1..256 is added.
        long p = Math.abs((long) a) + (z & 0xFF) + 1L;
        long q = Math.abs((long) b) + (u & 0xFF) + 1L;
        // The gcd is computed by repeated remainders until q reaches zero.
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Addition binds before XOR, so the result is p ^ (z ^ (rotateLeft(u, 5) + y)).
        return p ^ (z ^ Integer.rotateLeft(u, 5) + y);
    }

    /**
     * Cuts the first 64 chars, in forward order, into non-empty chunks that join back into the
     * scanned prefix.
     */
    public List<String> chunkForward(String s) {
        int acc = seed;
        int t = 238883523;
        int k = Integer.reverseBytes(acc) ^ 0xE3D12C3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = t ^ (k + k ^ seed + k);
            for (int j = 0; j < 2; j++) {
                u ^= k * acc;
                acc -= (k ^ acc) + (acc << (seed & 31));
            }
            int w = k & 0x95 ^ (k | acc) ^ (acc + k) * 335;
            k = w + ((w << (acc & 31)) - (u ^ w));
            acc += Integer.rotateRight(k, u & 31);
            t = Integer.rotateRight(acc, k & 31);
            sb.append(c);
            // Ends a chunk when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(t, 24) ^ acc ^ k) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Counts up to 32 keys under labels made from each trimmed key plus a suffix that depends on
     * the running state. Null keys count under a label with an empty base.
     */
    public Map<String, Integer> tallyStrings(String[] keys) {
        int acc = seed;
        int t = 0xE3D12F4 ^ Integer.reverseBytes(acc);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key contributes a hash of 0 to the mixing instead of throwing.
            int h = key == null ? 0 : key.hashCode();
            int u = acc * h;
            int w = acc - (t - h);
            int y = u + (Integer.reverse(u) ^ u);
            for (int j = 0; j < 4; j++) {
                if (((y | t) ^ y & 0x3A0) == 19) w ^= Integer.rotateLeft(t, t & 31);
                else y = w ^ w;
            }
            int z = y + (t + t + (Integer.reverse(w) ^ w));
            int q = w - ((t >> (seed & 31)) - (h + z));
            int r = z + (t - 1);
            acc = q - (q - t + (Integer.reverseBytes(t) ^ r));
            String raw = keys[i];
            // The suffix is the hex form of a 5-bit value, from "0" to "1f". For example, " ab "
            // with value 26 becomes "ab1a". The same key can get different suffixes at different
            // positions, and distinct keys can share a label, such as "a" with suffix "11" and
            // "a1" with suffix "1".
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(r, 7) ^ acc ^ t) & 0x1F);
            // A missing label starts at 1, and an existing one is incremented. The LinkedHashMap
            // keeps labels in the order they first appeared.
            Integer count = counts.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(label, next);
        }
        return counts;
    }

    /**
     * Cuts the first 64 chars, in forward order, into non-empty tokens, testing two bits of the
     * state after each char.
     */
    public String[] splitTokensByMask(String s) {
        int acc = seed;
        int t = 238882922;
        int k = Integer.reverseBytes(acc) ^ 0xE3D106A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = k - (t + c);
            acc = (acc + t) * 249 + acc * c;
            // Taking & 3 gives sel in 0..3, one value for each explicit branch.
            int sel = (Integer.lowestOneBit(c) ^ acc) & 3;
            if (sel == 0) {
                acc = t * acc ^ ((seed | acc) ^ acc & 0x1CA) ^ acc;
            } else if (sel == 1) {
                acc -= acc - t ^ Integer.rotateRight(u, acc & 31);
            } else if (sel == 2) {
                u += u - seed;
            } else if (sel == 3) {
                u -= (u + acc) * 217;
            } else {
                u += Integer.rotateLeft(acc, seed & 31) + (Integer.bitCount(c) ^ t);
            }
            // Both passes compute the same value, because u, acc and seed do not change between
            // them.
            for (int j = 0; j < 2; j++) {
                t = (seed + u) * 257 + (acc - u);
            }
            int w = (u ^ t) + (t ^ seed);
            t ^= w + c;
            k = w ^ acc << (seed & 31);
            sb.append(c);
            // Masking with 5 tests bits 0 and 2 together, so a token ends only when both bits are
            // clear. A value of 2 splits, while 1 or 4 does not.
            if (((Integer.rotateLeft(t, 9) + k ^ acc) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Returns a running sum of packed longs, one per element up to 32.
     */
    public long[] runningLongs(int[] vals) {
        int acc = seed;
        int t = 238883701;
        int k = Integer.reverseBytes(acc) ^ 0xE3D1375;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            // The first term shifts t by the element's low five bits, so this is the only place
            // the input value enters.
            int[] terms = {t >> (vals[i] & 31), seed * acc};
            for (int j = 0; j < 2; j++) {
                acc -= terms[j] + t;
            }
            for (int j = 0; j < 2; j++) {
                k -= Integer.reverse(t) ^ t;
                acc += Integer.rotateRight(t, acc & 31);
            }
            t -= t + seed;
            int u = k - ((seed + k) * 395 ^ t * t);
            k = u ^ (Integer.rotateRight(u, u & 31) ^ t * u);
            // The sum wraps in 64-bit arithmetic. out[i] - out[i - 1] gives element i's own packed
            // word modulo 2^64.
            running += ((long) (Integer.rotateLeft(t, 10) - k ^ acc) << 32) ^ (t & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Straight-line mixing of n with seed, with no branches or loops.
     */
    public int scrambleQuick(int n) {
        int x = n ^ seed;
        int k = Integer.reverseBytes(x) ^ 0xE3D10C2;
        int u = x + k * seed;
        int w = u * u - (k >> 2);
        int y = 0xE3D10C2 ^ (seed ^ 0xE3D10C2) + (k + 238883010) * 267;
        int z = Integer.highestOneBit(y) ^ w;
        int q = w + (z * z ^ (Integer.lowestOneBit(w) ^ z));
        // Additive operators bind before XOR, so this is (q + ((q + y) ^ (z ^ q))) ^
        // (rotateLeft(y, 23) - z).
        return q + (q + y ^ (z ^ q)) ^ Integer.rotateLeft(y, 23) - z;
    }

    /**
     * Rescales each double, up to 32 of them, using the low 32 bits of its bit pattern in the
     * mixing.
     */
    public double[] scaleByShift(double[] vals) {
        int acc = seed;
        int t = 238883178;
        int k = Integer.bitCount(acc) ^ 0xE3D116A;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            t += t << (acc & 31);
            for (int j = 1; j > 0; j--)
                if (acc + k <= t) acc = t - k ^ t * t;
                else t += Integer.reverse(seed) ^ t;
            acc = (acc - (k * k - Integer.rotateRight(t, t & 31)) ^ (k ^ bits) + (k + t)) - (t + t) * 521;
            // This holds for k of 2 or more. It also holds for Integer.MIN_VALUE, because k - 1
            // wraps to Integer.MAX_VALUE.
            if (k - 1 >= 1) {
                t += (bits + acc) * 469 - acc * k;
            } else {
                acc ^= Integer.lowestOneBit(acc);
            }
            // The scale is 1.0 to 128.0 and the divisor is at least 1.0, as in the other scaling
            // methods.
            double scale = ((Integer.rotateLeft(t, 2) - k ^ acc) & 0x7F) + 1.0;
            out[i] = vals[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, in forward order, into non-empty tokens, testing one bit of the
     * state after each char.
     */
    public String[] splitTokensByFlag(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int t = 238883638;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = (t + c) * 167 + (Integer.reverse(c) ^ t);
            int w = acc - Integer.rotateLeft(t, acc & 31);
            int y;
            if ((t ^ t) != t) {
                y = u ^ ((w | u) ^ w & 0x7F) + (u ^ c);
                w = w & 0x20A ^ (w | y);
            } else {
                y = u - ((Integer.lowestOneBit(seed) ^ u) - (t + u));
            }
            // A fresh three-term array is filled for each char after t is updated, so terms[1]
            // uses the new t.
            int[] terms = new int[3];
            t ^= (Integer.lowestOneBit(seed) ^ y) + t * t;
            terms[0] = w ^ y;
            terms[1] = t * c;
            terms[2] = (y + w) * 877;
            // Three rounds, each subtracting a product built from one term and the current w.
            for (int j = 0; j < 3; j++) {
                w -= Integer.lowestOneBit(t) ^ w ^ (terms[j] + w) * 829;
            }
            acc = w - ((seed | t) ^ t & 0x3E5);
            sb.append(c);
            // Only bit 2 is tested, so a token ends when that bit of the mixed value is clear.
            if (((Integer.rotateLeft(t, 2) - y ^ acc) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into one packed long.
     */
    public long foldLongs(long[] vals) {
        int acc = seed;
        int t = 238883857;
        int k = Integer.reverse(acc) ^ 0xE3D1411;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long l = vals[n - 1 - i];
            // XORs the low and high 32-bit halves. For example, 0x0000000100000002L folds to 2 ^ 1
            // = 3.
            int folded = (int) (l ^ l >>> 32);
            int u = acc - (acc - t ^ (Integer.reverseBytes(seed) ^ acc));
            // Addition binds before AND, so sel is (k + u) & 3.
            int sel = k + u & 3;
            if (sel != 0) {
                // sel 1 subtracts folded * u from u, while sel 2 and 3 subtract k + t.
                u -= sel != 1 ? k + t : folded * u;
            } else {
                t ^= Integer.reverseBytes(folded) ^ k;
            }
            int w = Integer.lowestOneBit(u) ^ k;
            k ^= w + (k >> (seed & 31));
            acc = u ^ (Integer.rotateRight(t, seed & 31) ^ (seed + t) * 113);
        }
        // The low 32 bits are t, masked against sign extension, and the high bits are
        // (rotateLeft(t, 12) + k) ^ acc.
        return ((long) (Integer.rotateLeft(t, 12) + k ^ acc) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Derives one int per element and returns them insertion-sorted, ascending unless desc is set.
     */
    public int[] insertionSortMixed(int[] vals, boolean desc) {
        int acc = seed;
        int t = 238883167;
        int k = Integer.reverseBytes(acc) ^ 0xE3D115F;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = k - k + (t + seed) * 75;
            int w;
            // This branch runs only when the element equals the mixed value exactly, and it resets
            // acc from k.
            if ((Integer.highestOneBit(u) ^ acc) == v) {
                acc = (k >> (k & 31)) - (Integer.bitCount(k) ^ k);
                w = Integer.bitCount(v) ^ k;
            } else {
                w = acc << (seed & 31);
            }
            k = (k + w ^ Integer.rotateLeft(u, seed & 31)) + (u + v);
            t = u - (Integer.rotateRight(acc, v & 31) ^ u - u);
            out[i] = Integer.rotateLeft(t, 21) + k ^ acc;
        }
        // This is the same stable insertion sort as in the other sorting methods.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, in forward order, into a string of the same length whose chars
     * all lie in the range 32..95.
     */
    public String encodeForward(String s) {
        int acc = seed;
        int t = Integer.reverse(acc) ^ 0xE3D1155;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new array of four terms is built for each char. Its entries are combined into w in
            // order.
            int[] terms = new int[4];
            char c = s.charAt(i);
            int accShift = acc & 31;
            int u = t - Integer.rotateRight(t, accShift);
            acc = (238883157 >> accShift) + ((u | 0xE3D1155) ^ u & 0x48);
            int w = u + acc * c;
            terms[0] = Integer.bitCount(c) ^ acc;
            terms[1] = acc - acc;
            terms[2] = acc - 238883157;
            terms[3] = w + w;
            for (int j = 0; j < 4; j++) {
                w -= seed ^ 0xE3D1155 ^ terms[j] + w;
            }
            // t is carried into the next char's step, so each output char depends on all the chars
            // before it.
            t = w ^ Integer.rotateRight(w, 21);
            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(238883157, 17) + t ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 chars, read backwards, into an equally long string of chars in the
     * range 32..95.
     */
    public String encodeReversed(String s) {
        int acc = seed;
        int t = 0xE3D1361 ^ Integer.bitCount(acc);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = (t | acc) ^ t & 0xC3;
            t += (t | c) ^ t & 0x329;
            int cShift = c & 31;
            int w = acc ^ Integer.rotateLeft(acc, cShift);
            int y = u + t;
            acc = w - y;
            // sel is 0..3, one value for each explicit branch.
            int sel = acc * u & 3;
            if (sel == 0) {
                u ^= y + (c + t);
            } else if (sel == 1) {
                t ^= u - u - (acc + t) * 169;
            } else if (sel == 2) {
                acc -= Integer.rotateRight(u, cShift) + (seed ^ t);
            } else if (sel == 3) {
                u += t >>> (seed & 31);
            } else {
                acc += t;
            }
            // Six masked bits plus 32 give 32..95. For example, a masked value of 33 gives 65,
            // which is 'A'.
            sb.append((char) (((Integer.rotateLeft(u, 3) ^ acc ^ t) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets up to 32 elements into seven indices, and the TreeMap keeps the keys in ascending
     * order.
     */
    public Map<Integer, List<Integer>> bucketSortedMod7(int[] vals) {
        int acc = seed;
        int t = 238883192;
        int k = Integer.reverse(acc) ^ 0xE3D1178;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // Three rounds, each multiplying k by v, so v enters the state here.
            for (int j = 0; j < 3; j++) {
                k = k - (k * v - Integer.rotateLeft(t, t & 31)) - ((seed | t) ^ t & 0x142);
            }
            acc ^= k - t - Integer.rotateRight(acc, seed & 31);
            int u = t - (acc * acc ^ t - v);
            for (int j = 0; j < 4; j++) {
                acc += ((u | acc) ^ u & 0x1F9) - (k + k) * 245;
                k ^= u ^ k;
            }
            t = acc ^ acc;
            // Masking the sign bit keeps the remainder in 0..6.
            int idx = ((Integer.rotateLeft(t, 29) - k ^ acc) & 0x7FFFFFFF) % 7;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Generates up to 64 longs, with limit clamped to 0..64 and XORed into the start state.
     */
    public List<Long> generateShiftedLongs(int limit) {
        int x = seed ^ limit;
        int t = 238882896;
        int k = Integer.reverseBytes(x) ^ 0xE3D1050;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            if (((t | t) ^ t & 0x2C) != t) {
                x ^= x * seed ^ t + x;
                t ^= (k >>> (t & 31)) - (k >> (seed & 31));
            } else {
                k ^= Integer.reverse(k) ^ t ^ t - x;
            }
            // Subtraction binds before AND, so sel is (k - seed) & 3. sel values 2 and 3 share the
            // last branch.
            int sel = k - seed & 3;
            if (sel == 0) {
                k -= Integer.rotateRight(x, t & 31) ^ Integer.rotateRight(x, x & 31);
            } else if (sel == 1) {
                t -= Integer.reverse(k) ^ k;
            } else {
                // At i = 0 this leaves t unchanged, because t * 0 is zero.
                t ^= t * i;
            }
            k -= Integer.rotateLeft(t, k & 31);
            x ^= x + k + (x ^ t);
            t ^= (t >>> (k & 31)) + (x ^ x);
            // The high half is (rotateLeft(t, 23) - k) ^ x, and the low half is t, masked against
            // sign extension.
            out.add(((long) (Integer.rotateLeft(t, 23) - k ^ x) << 32) ^ (t & 0xFFFFFFFFL));
        }
        return out;
    }
}
