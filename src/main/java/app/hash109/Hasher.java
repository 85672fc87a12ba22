/*
 * Mixes strings, primitive arrays, int grids, string maps and int pairs with the instance's seed
 * field, using 32-bit add, XOR, multiply, shift and rotate steps that wrap on overflow. Each
 * method keeps its own local running state, so calls can come in any order. Inputs are bounded
 * before use: strings to their first 64 chars, arrays to their first 32 elements, and grids to 16
 * rows of 16 entries. A null string, array, grid or map is read as empty. Results come back as a
 * mixed int or long, a transformed or sorted array, bucket counts, groups, split pieces or
 * printable encoded text.
 */
package app.hash109;

import app.hash75.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded string/array hashing helpers. */
public final class Hasher {
    /**
     * Public and mutable, and every method reads it when it runs, so assigning a new seed between
     * calls can change later results for the same input.
     */
    public int seed = 248995;
    /**
     * Final and fixed by the constructor, so every instance holds the same value here.
     */
    public final long salt;

    /**
     * Leaves seed at its field initializer, so two freshly built instances give identical results
     * until one of them has its seed reassigned.
     */
    public Hasher() {
        salt = 274707911L;
    }

    /**
     * Mixes up to the first 64 chars of input with value and seed, reading those chars from the
     * last back to the first. k, t and acc carry the running state: each char drives two
     * multiply-and-rotate rounds on k and t, then one of three updates picked by m. A null or
     * empty string skips the loop, so the result then comes from value and seed alone.
     */
    public int mixString(String input, int value) {
        int k = value ^ seed;
        int t = 274708448;
        int acc = Integer.bitCount(k) ^ 0x105fb7e0;
        int n;
        String s = input == null ? "" : input;
        // For a 100-char string n is 64, so chars 63 down to 0 are mixed and chars from index 64
        // onward never affect the result.
        n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reverse order within the capped prefix, so "ab" and "ba" are fed in opposite orders
            // and generally give different results.
            char c = s.charAt(n - 1 - i);
            k ^= (seed | acc) ^ acc & 0x2de;
            for (int j = 0; j < 2; j++) {
                // Both inner rounds wrap modulo 2^32, and the rotate distance below uses only the
                // low five bits of k, so it lies in 0..31.
                k -= k * t;
                t -= Integer.rotateLeft(k, k & 31) + t * acc;
            }
            int u = t + (acc * seed - (k + c));
            t = u - ((u << (seed & 31)) + (u ^ u));
            int m = t - t & 3;
            // The update applied to acc or t for this char is chosen by m.
            if (m == 0) {
                acc ^= Integer.reverse(k);
            } else if (m == 1) {
                acc ^= Integer.rotateRight(t, acc & 31) ^ k * t;
            } else {
                t -= Integer.bitCount(t) ^ t;
            }
            acc ^= c ^ k ^ k >> (seed & 31);
        }
        // Java precedence groups this as (rotateLeft(t, 30) + acc) ^ k.
        return Integer.rotateLeft(t, 30) + acc ^ k;
    }

    /**
     * Fills one slot per input element, up to 32, from a running state of acc, k and t, then sorts
     * the filled array. After the sort, out[i] has no positional link to input[i]. A null array
     * gives an empty result.
     */
    public int[] hashSortInts(int[] input, boolean descending) {
        int acc = seed;
        int k = 274708309;
        int t = Integer.bitCount(acc) ^ 0x105fb755;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        // The length matches the capped count, so a 50-element array yields 32 results.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int u = k - acc * k;
            int w = t - (Integer.rotateLeft(t, u & 31) ^ (t + acc) * 549);
            int q = u - u;
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateLeft(w, q & 31) + (q ^ acc);
            }
            t = (q + q) * 665;
            for (int j = 0; j < 4; j++) {
                acc -= acc ^ q ^ acc << (t & 31);
                q ^= Integer.highestOneBit(q);
            }
            k = q - (t + acc - (seed ^ t));
            // Parsed as (rotateLeft(k, 5) + t) ^ acc.
            out[i] = Integer.rotateLeft(k, 5) + t ^ acc;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Selection sort. For each position i, best ends at the smallest value in i..n-1, or
            // the largest when descending, and that value is swapped into i. With n at most 32
            // this takes at most 496 comparisons. The comparison is signed, so in ascending order
            // negative values come before positive ones.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code. One of two formulas for a is chosen by a
     * signed test on (acc + k) * 585. That product wraps on overflow, so large operands can land
     * on either branch.
     */
    public int mixInt(int value) {
        int u = seed ^ value;
        int k = Integer.bitCount(u) ^ 0x105fb9a6;
        int acc = 274708902 + (((k | 0x105fb9a6) ^ k & 0x1c) + (k + u) * 145);
        int a;
        if ((acc + k) * 585 <= 18) {
            a = (k ^ ((u + value) * 159 ^ (k + value) * 581)) + (acc >>> (value & 31));
        } else {
            a = k - ((u >> (acc & 31)) + Integer.rotateLeft(acc, u & 31));
        }
        int b = (acc ^ acc - seed + (a + seed)) - ((Integer.highestOneBit(seed) ^ u) - (Integer.reverse(value) ^ a));
        int c = u + (Integer.reverseBytes(u) ^ b);
        // Parsed as (rotateLeft(b, 3) + a) ^ (c + ((b >> (c & 31)) ^ (a - c))).
        return Integer.rotateLeft(b, 3) + a ^ c + (b >> (c & 31) ^ a - c);
    }

    /**
     * Mixes the top-left corner of a possibly jagged grid, at most 16 rows by 16 entries, in
     * row-major order. The result is a long whose low half is k's raw 32 bits and whose high half
     * mixes k, acc and t.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int k = 274708463;
        int t = Integer.reverseBytes(acc) ^ 0x105fb7ef;
        int n;
        n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            // A null row leaves the state exactly as an empty row does, because neither enters the
            // inner loop and the row index r is never mixed in.
            if (row == null) continue;
            int m;
            m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][c];
                int u = seed + k;
                Integer.rotateRight(u, k & 31);
                // The shift is read from t once per entry, before the three rounds, so all three
                // rounds use the same distance.
                int shift = t & 31;
                for (int i = 0; i < 3; i++) u ^= (u >>> shift) + Integer.rotateRight(u, seed & 31);
                int w = k ^ v;
                t ^= (u + k) * 941 - w;
                int q = u * u ^ k * u;
                acc = (v + q) * 439 ^ (seed + k) * 819 ^ q;
                k += w;
            }
        }
        // The cast to long comes before the shift, because an int shifted by 32 would not move at
        // all. The mask stops sign extension: k = -1 gives low half 0xFFFFFFFF and leaves the high
        // half untouched by the XOR.
        return ((long) (Integer.rotateLeft(k, 4) ^ acc ^ t) << 32) ^ ((long) k & 0xFFFFFFFFL);
    }

    /**
     * Returns each of the first 32 doubles multiplied by (d + 1) / (|k| + 1), where d lies in
     * 0..127 and k is the running state. The factor is always positive and finite, so signs are
     * kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] hashDoubles(double[] input) {
        int acc = seed;
        int k = Integer.reverse(acc) ^ 0x105fb8d4;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern.
            int u = (int) Double.doubleToLongBits(input[i]);
            int w = (k | acc) ^ acc & 0x17e;
            int r = Integer.rotateRight(w, w & 31);
            acc -= r ^ r;
            k = r + (acc - acc - -2097563352);
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(j) ^ 0x105fb8d4) == j) {
                    k = (k ^ u) + (k ^ Integer.lowestOneBit(u));
                } else k ^= (274708692 + acc) * 353 - (acc - k);
            }
            // The mask 127 keeps d in 0..127, so the multiplier lies in 1..128.
            double d = (Integer.rotateLeft(274708692, 24) ^ acc ^ k) & 127;
            // Taking abs on a double means k = Integer.MIN_VALUE gives 2147483648.0 rather than a
            // negative value. The denominator is therefore at least 1.
            double denom = Math.abs((double) k);
            // Example: input 3.0 with d = 1 and k = -5 gives 3.0 * 2 / 6 = 1.0.
            out[i] = input[i] * (d + 1.0) / (denom + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read from last to first, into pieces. A piece is closed right after
     * a char is appended whenever the low two bits of a running mix are 00. Each piece holds its
     * chars in reversed order, so joining the pieces gives the reverse of the capped prefix. A
     * null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int acc = seed;
        int k = 274707986;
        int t = Integer.bitCount(acc) ^ 0x105fb612;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Shift distance from the char's low five bits: 'a' (97) gives 1.
            int shift = c & 31;
            int u = t ^ Integer.rotateLeft(acc, shift) - (k ^ acc);
            int r;
            // Signed comparison, so a negative u ^ k always takes the else branch when k is
            // non-negative.
            if ((u ^ k) > k) {
                acc += Integer.rotateLeft(u, seed & 31);
                r = u * k;
            } else {
                r = u - Integer.rotateLeft(k, u & 31);
            }
            // The loop runs exactly once, with j equal to 1.
            for (int j = 1; j > 0; j--) {
                acc ^= ((k | c) ^ k & 0x5e) - (acc ^ seed);
                r -= Integer.rotateRight(r, seed & 31) ^ acc * (j - 1);
            }
            acc = Integer.bitCount(k) ^ k;
            t = r ^ ((r | k) ^ r & 0x117) + (k >>> (k & 31));
            k -= Integer.rotateLeft(acc, shift) - (t ^ acc);
            cur.append(c);
            // A piece closes only after a char has been appended, so no piece is ever empty.
            if (((Integer.rotateLeft(k, 17) - t ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chars that did not meet the cut test; the length check keeps an
        // empty final piece out.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes the pair through w = y ^ x ^ seed, but x also enters on its own at b - x and x | acc.
     * Swapping x and y can therefore change the result, even though w alone is symmetric.
     */
    public int mixPair(int x, int y) {
        int w = y ^ x ^ seed;
        int u = Integer.reverseBytes(w) ^ 0x105fb70b;
        int a = w - ((274708235 + w) * 833 - (Integer.reverse(u) ^ u));
        int b = a ^ (Integer.bitCount(274708235) ^ a) + Integer.rotateRight(274708235, 11);
        int c = b + (Integer.rotateRight(b, u & 31) + (b - x));
        int acc = c + (u + seed) * 151 - (Integer.reverse(seed) ^ 0x105fb70b);
        int k = 274708235 - ((x | acc) ^ acc & 0x33f);
        for (int i = 0; i < 3; i++) u ^= k + k - (acc >>> (k & 31));
        // Parsed as (rotateLeft(reverseBytes(acc) ^ acc, 4) + u) ^ acc.
        return Integer.rotateLeft(Integer.reverseBytes(acc) ^ acc, 4) + u ^ acc;
    }

    /**
     * Single-int mixer with one branch up front and three rounds of a feedback loop.
     */
    public int mixIntAlt(int x) {
        int u = seed ^ x;
        int u2 = Integer.bitCount(u);
        int u3 = u2 ^ 0x105fb610;
        int u4 = 274707984;
        int w;
        // An unsigned shift, so the left side is non-negative unless the distance is 0. In that
        // case a negative u stays negative and passes the test.
        if (u >>> (u & 31) <= 24) {
            u4 = 93810656 + (u3 >> (x & 31));
            w = u3 - u3;
        } else {
            w = Integer.rotateRight(u, 16) + u;
        }
        int h = u3 - (u3 + u4);
        // Rounds run with i = 3, 2, 1. A matching round doubles w and scales it, and continue then
        // skips the u4 update for that round.
        for (int i = 3; i > 0; i--) {
            if (((u4 | h) ^ u4 & 0x155) == i - 1) {
                w = (w + w) * 861;
                continue;
            }
            u4 ^= Integer.rotateRight(w, w & 31) - (h ^ (i - 1));
        }
        int p = seed + w;
        int q = u4 + u4;
        // Parsed as (w - (p - q)) ^ (rotateLeft(...) - h).
        return w - (p - q) ^ Integer.rotateLeft(u4 - (h - h ^ q * 79), 12) - h;
    }

    /**
     * Produces one byte per input byte, up to 32. State carries from byte to byte, so out[i]
     * depends on every earlier byte as well as on value and seed.
     */
    public byte[] hashBytes(byte[] input, int value) {
        int u = value ^ seed;
        int t = Integer.reverseBytes(u) ^ 0x105fb923;
        int acc = 274708771;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            Integer.reverseBytes(u);
            Integer.rotateLeft(acc, acc & 31);
            for (int j = 0; j < 2; j++) t -= seed * acc;
            // The byte is sign-extended before reverseBytes: (byte) 0x80 becomes 0xFFFFFF80, and
            // reversing gives 0x80FFFFFF.
            u += Integer.reverseBytes(b) ^ u;
            int w = acc - (t - t);
            acc = w ^ t - w + (w - t);
            t = Integer.rotateRight(u, t & 31);
            // m lies in 0..3 and selects which of the four updates runs on t or acc.
            int m = (t ^ u) & 3;
            if (m == 0) {
                t ^= u >>> (seed & 31) ^ ((t | t) ^ t & 0x190);
            } else if (m == 1) {
                t = u >> (seed & 31);
            } else if (m == 2) acc -= Integer.bitCount(u) ^ t;
            else if (m == 3) acc += Integer.highestOneBit(u) ^ acc;
            else t += u - seed - (u ^ acc);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) + t ^ u);
        }
        return out;
    }

    /**
     * Steps through up to 32 slots from the last back to the first, updating k, u and t each step.
     * It then packs them into a long in the same layout as hashGrid, with k's raw bits in the low
     * half.
     */
    public long hashLongs(long[] values) {
        int u = seed;
        int t = Integer.reverseBytes(u) ^ 0x105fb653;
        int k = 274708051;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Reads from the end of the capped range: with 40 values, n is 32 and slots 31 down to
            // 0 are visited.
            long v = values[n - 1 - i];
            int w = k ^ (u + u) * 449 + ((t | u) ^ t & 0x2f7);
            k = w - (w + u - (u - u));
            for (int j = 3; j > 0; j--) {
                int q = u + ((u | t) ^ u & 0x2ec);
                u = q - k * q;
            }
            for (int j = 0; j < 2; j++) {
                int r = Integer.rotateLeft(u, u & 31);
                t = r ^ (u ^ seed) + ((seed | r) ^ r & 0x226);
            }
            t ^= Integer.rotateRight(u, k & 31);
        }
        // Same packing as hashGrid: the high half is (rotateLeft(k, 10) - t) ^ u, and the low half
        // is k masked to avoid sign extension.
        return ((long) (Integer.rotateLeft(k, 10) - t ^ u) << 32) ^ ((long) k & 0xFFFFFFFFL);
    }

    /**
     * Two rounds update u. Each round takes one of two paths, depending on whether k shifted left
     * by seed's low five bits equals 27.
     */
    public int mixIntK(int value) {
        int u = seed ^ value;
        int k = Integer.reverse(u) ^ 0x105fb6b0;
        for (int i = 0; i < 2; i++) {
            if ((k << (seed & 31)) == 27) u -= Integer.reverseBytes(k) ^ k;
            else u += u * 274708144;
        }
        k = k - (Integer.bitCount(k) - value);
        int w = (u + u) * 119;
        w += (w >>> (k & 31)) ^ (k >> (u & 31));
        // Parsed as (rotateLeft(w, 1) - k) ^ u.
        return Integer.rotateLeft(w, 1) - k ^ u;
    }

    /**
     * Mixes a pair in straight-line code, apart from a two-pass loop.
     */
    public int mixPairAlt(int x, int y) {
        int w = y ^ x ^ seed;
        Integer.reverseBytes(w);
        int u = (0x105fb838 | w) ^ 0x30;
        int k = 0x105fb838 ^ u - seed + 16;
        int acc = w - ((k | k) ^ k & 0x3ab ^ u + x);
        int r = 2;
        // The do-while body runs exactly twice, with r equal to 2 and then 1. When the rotate test
        // fails, acc is replaced by u - r and its earlier value is dropped.
        do {
            if (Integer.rotateRight(u, k & 31) == acc) {
                acc += (u | x) ^ u & 0x3e5;
            } else {
                acc = u - r;
            }
        } while (--r > 0);
        int t;
        // Signed comparison on a wrapping product, so the branch can flip when seed * acc
        // overflows.
        if (seed * acc >= u) {
            t = u - u + (acc ^ Integer.reverse(k));
            u ^= (u ^ k) + (k - t);
        } else {
            t = (acc + acc) * 937 ^ acc;
        }
        // Parsed as t ^ rotateLeft(...) ^ u, with each operand evaluated first.
        return t ^ Integer.rotateLeft((u | u) ^ (u & 0x379), 22) ^ u;
    }

    /**
     * Folds up to 32 longs, first to last, into k, u and v, and packs the result into a long with
     * k's raw bits in the low half.
     */
    public long hashLongsMix(long[] values) {
        int u = seed;
        int v = Integer.reverse(u) ^ 0x105fb7a2;
        int k;
        int n = values == null ? 0 : Math.min(values.length, 32);
        k = 274708386;
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // XORs the high and low halves, as Long.hashCode does: 0x0000000100000002 folds to 3.
            int h = (int) (l ^ (l >>> 32));
            for (int j = 0; j < 2; j++)
                k += (Integer.highestOneBit(k) ^ v) + seed * u;
            int t = k - (((u | k) ^ u & 0x1e3) - (Integer.reverse(seed) ^ u));
            // Precedence makes this (t * t) & 3, and that value picks the update below.
            int tm = t * t & 3;
            if (tm == 0) v -= (t + t) * 631 + ((t | h) ^ t & 0x211);
            else if (tm == 1) t += h;
            else if (tm == 2) v -= u - v - (u + t) * 915;
            else t -= (v + h) * 945;
            v ^= (h ^ v);
            int w = (t + u) * 541;
            k = w ^ v - w;
        }
        // The high half is (rotateLeft(k, 22) - v) ^ u, and the low half is k with sign extension
        // masked off.
        return ((long) (Integer.rotateLeft(k, 22) - v ^ u) << 32) ^ ((long) k & 0xFFFFFFFFL);
    }

    /**
     * Uses the same grid bounds and null-row handling as hashGrid, but keeps its own mixing. The
     * packed result puts acc's raw bits in the low half.
     */
    public long hashGridMix(int[][] grid) {
        int k = seed;
        int u = Integer.reverseBytes(k) ^ 0x105fb7e9;
        int acc = 274708457;
        int n;
        n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int m;
            m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][c];
                for (int i = 0; i < 3; i++) {
                    int w = Integer.rotateRight(acc, u & 31);
                    int sq = w * w;
                    u = w - (sq - sq);
                }
                for (int i = 3; i > 0; i--) {
                    // The grid value enters here as a shift distance, so only its low five bits
                    // count at this step. It also enters fully at the end of the entry through v +
                    // acc.
                    k = (u >>> (v & 31)) - k * acc;
                    u ^= (Integer.reverse(acc) ^ u);
                }
                u -= (acc + u) * 313;
                acc ^= (Integer.reverseBytes(u) ^ acc) - (k - acc);
                k = k ^ u ^ (v + acc) * 725;
            }
        }
        // The high half is (rotateLeft(acc, 7) + u) ^ k, and the low half is acc masked to 32
        // unsigned bits.
        return ((long) (Integer.rotateLeft(acc, 7) + u ^ k) << 32) ^ ((long) acc & 0xFFFFFFFFL);
    }

    /**
     * Copies each entry into a new insertion-ordered map. Each key is rewritten as prefix + key +
     * the hex of a running mix, and each value is passed through String.valueOf. A null input map
     * gives an empty map, and a null prefix is read as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String value) {
        int acc = seed;
        int k = 274708336;
        int t = Integer.bitCount(acc) ^ 0x105fb770;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = value == null ? "" : value;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int w = acc - (k - h);
            int q = (Integer.reverse(seed) ^ w) + (t << (w & 31));
            // Exactly one of t or k is updated per entry, depending on this signed comparison.
            if (k >> (seed & 31) < k) {
                t = q * h;
            } else {
                k = q - 1 - (Integer.highestOneBit(seed) ^ t);
            }
            acc = Integer.lowestOneBit(h) ^ k ^ q;
            // Integer.toHexString treats the mix as unsigned, giving 1 to 8 lowercase digits
            // without leading zeros. A mix of 255 gives "ff".
            String tagged = p + key + Integer.toHexString(Integer.rotateLeft(k, 12) + t ^ acc);
            // A null value becomes "null". If two entries produce the same tagged key, put keeps
            // the later value, and the LinkedHashMap keeps the key at its first insertion
            // position.
            out.put(tagged, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. k and t carry over from element to
     * element, so each output depends on all earlier elements too.
     */
    public int[] transformInts(int[] input) {
        int k = 274708427;
        int t = Integer.reverse(seed) ^ 0x105fb7cb;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = t << (k & 31);
            t ^= (w ^ seed) + ((k | v) ^ k & 0xca);
            // The product wraps, so this inequality decides the branch on 32-bit values, not on
            // true integers.
            if ((t + k) * 603 != t) {
                k -= seed ^ w;
                w ^= v + t;
            } else {
                t += (k << (v & 31)) - (t - v);
            }
            // Parsed as ((k + t) ^ w) ^ (rotateLeft(k, 8) - t).
            out[i] = k + t ^ w ^ Integer.rotateLeft(k, 8) - t;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over 9 buckets. Each char adds 1 to 4 to one bucket, so the
     * counts sum to between n and 4n. A null or empty string gives all zeros.
     */
    public int[] countCharBuckets(String input) {
        int k = seed;
        int t = Integer.bitCount(k) ^ 0x105fb995;
        int u = 274708885;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 2; j > 0; j--) {
                if ((k + u) * 971 > k) t ^= u - u + ((u | t) ^ u & 0xe);
                else k += t >>> (seed & 31) ^ (Integer.highestOneBit(k) ^ u);
            }
            int shift = c & 31;
            int w = Integer.rotateRight(u, shift) ^ t << shift;
            u = w - (c + w) * 893 ^ Integer.rotateRight(k, seed & 31);
            int h = Integer.rotateLeft(u, 29) ^ k ^ t;
            // Clearing the sign bit keeps % 9 non-negative. For example, h = -5 becomes
            // 2147483643, which lands in bucket 6.
            int idx = h & Integer.MAX_VALUE;
            // The weight (t & 3) + 1 lies in 1..4.
            out[idx % 9] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Folds the first 64 chars, in order, into acc and t. Each char takes one of two update paths
     * chosen by a signed comparison with t.
     */
    public int hashStringFold(String input, int value) {
        int acc = value ^ seed;
        int t = Integer.reverse(acc) ^ 0x105fb775;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u;
            if ((Integer.reverseBytes(274708341) ^ acc) <= t) {
                u = t - (274708341 - c - ((t | acc) ^ t & 0x287));
                acc ^= seed + 274708341 ^ 274708341 - seed;
            } else u = t + (acc - 274708341 ^ ((acc | acc) ^ acc & 0x3d2));
            // Precedence: the sum is formed first, then acc << (seed & 31) is XORed in last.
            t = u - acc * seed + (274708341 - acc) + acc ^ acc << (seed & 31);
        }
        // Parsed as (rotateLeft(274708341, 18) - t) ^ acc.
        return Integer.rotateLeft(274708341, 18) - t ^ acc;
    }

    /**
     * Fills one slot per input element, up to 32, from k, t and a, then selection-sorts the
     * results. The sort works as in hashSortInts.
     */
    public int[] sortTransformedInts(int[] input, boolean descending) {
        int k = seed;
        int t = Integer.reverseBytes(k) ^ 0x105fb8cf;
        int a = 274708687;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = a ^ ((t | t) ^ t & 0x8a) - (k + t);
            int r = 3;
            // The body runs three times, with r equal to 3, 2 and 1. Each time it updates either t
            // or k, never both.
            do {
                if (((k | r) ^ k & 0x267) == k) t ^= w - seed;
                else k ^= k - w - (w + k);
            } while (--r > 0);
            // Only the low five bits of each entry are used as shift distances in the loop below.
            int[] shifts = {w - v, Integer.reverse(k) ^ w};
            for (int j = 0; j < 2; j++) {
                w = t * t - (k >> (shifts[j] & 31));
            }
            int q = k * seed - Integer.rotateLeft(w, seed & 31);
            k = q ^ (Integer.reverseBytes(q) ^ q) + ((w | w) ^ w & 0xee);
            int z = w ^ (w ^ t) + (k >> (k & 31));
            a = Integer.highestOneBit(z) ^ k ^ z * k;
            out[i] = Integer.rotateLeft(a, 27) ^ k ^ t;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Same selection sort as in hashSortInts, with at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input slot, up to 32, from u and t, which carry over between slots.
     */
    public byte[] transformBytes(byte[] input, int value) {
        int u = value ^ seed;
        int t = 0x105fb7e5 ^ Integer.reverseBytes(u);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int[] shifts = new int[3];
            int w = (t + seed) * 571;
            shifts[0] = u >> (seed & 31);
            shifts[1] = u >>> (u & 31);
            shifts[2] = (seed + t) * 227;
            for (int j = 0; j < 3; j++) {
                w -= t ^ t ^ t - shifts[j];
            }
            int rounds = 4;
            int k;
            // Runs four times. Each pass multiplies t by (1 + seed) modulo 2^32, and k keeps the
            // value from the last pass.
            do {
                k = (w | seed) ^ w & 0x2e0;
                t += seed * t;
            } while (--rounds > 0);
            int m = w ^ t;
            u = Integer.rotateRight(w, m & 31) + k;
            t = m - (m * w + (Integer.bitCount(m) ^ m)) + (Integer.rotateRight(u, w & 31) + (u - seed));
            // The cast keeps the low 8 bits of rotateLeft(w, 23) ^ u ^ t.
            out[i] = (byte) (Integer.rotateLeft(w, 23) ^ u ^ t);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read last to first, over 6 buckets with weights from 1 to 4.
     */
    public int[] countBuckets(String input) {
        int k = seed;
        int t = Integer.reverse(k) ^ 0x105fb99b;
        int a = 274708891;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = k + (k + seed - (t << (k & 31)));
            int w = u ^ (a >> (t & 31) ^ (u + t) * 213);
            k = w - (seed + w) * 775;
            for (int j = 0; j < 4; j++) {
                a += (seed + a) * 153;
            }
            int q = a + (Integer.rotateLeft(k, c & 31) ^ ((k | k) ^ k & 0x164));
            a = q + (Integer.lowestOneBit(t) ^ t ^ (seed ^ q));
            for (int j = 3; j > 0; j--) {
                // Signed comparison against k; three passes each update k one way or the other.
                if ((Integer.reverseBytes(seed) ^ a) < k) {
                    k = k ^ a ^ ((k | a) ^ k & 0x356);
                } else k += (seed | t) ^ t & 0x2a1;
            }
            // Masking off the sign bit before % 6 keeps the index in 0..5.
            int h = (Integer.rotateLeft(a, 20) - t ^ k) & 0x7fffffff;
            out[h % 6] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Fills one slot per input element, up to 32, from k, u and t, then selection-sorts them in
     * the order requested.
     */
    public int[] sortScrambledInts(int[] input, boolean descending) {
        int k = seed;
        int u = Integer.reverse(k) ^ 0x105fb640;
        int t = 274708032;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = k + (Integer.lowestOneBit(t) ^ u);
            int q;
            // The left side is computed as t - u with wrap, so this is a signed 32-bit test.
            if (t - u < w) {
                q = (seed | t) ^ t & 0xe4;
            } else {
                q = Integer.rotateLeft(w, seed & 31);
            }
            int p = seed * u;
            int shift = t & 31;
            u += p + Integer.rotateLeft(u, shift);
            k = q ^ t + q - (q ^ u);
            t = k >>> shift;
            for (int j = 3; j > 0; j--) {
                k -= (seed | u) ^ u & 0x27a;
                u -= k * u;
            }
            out[i] = Integer.rotateLeft(t, 11) - u ^ k;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Same selection sort as in hashSortInts.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed terms. The long addition
     * wraps on overflow. For example, terms 5, 7 and -2 give 5, 12 and 10.
     */
    public long[] cumulativeLongs(int[] input) {
        int acc = seed;
        int k = 274708541;
        int t = Integer.reverse(acc) ^ 0x105fb83d;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int u = (t | acc) ^ acc & 0x1a4;
            acc -= (seed | u) ^ u & 0x3d2;
            k -= u + acc;
            int w;
            // bitCount(k) lies in 0..32. XOR with u can make the left side any int, so either
            // branch is possible.
            if ((Integer.bitCount(k) ^ u) < 20) {
                k -= Integer.rotateLeft(u, v & 31);
                w = Integer.highestOneBit(seed) ^ k ^ Integer.rotateRight(acc, k & 31);
            } else {
                w = u + (k << (v & 31));
            }
            t = w - (seed + w);
            // Packed like hashGrid: the high half mixes k, acc and t, and the low half is k's
            // unsigned 32 bits.
            long term = ((long) (Integer.rotateLeft(k, 26) ^ acc ^ t) << 32) ^ ((long) k & 0xFFFFFFFFL);
            sum += term;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Emits one char per input char, up to 64, each from the ASCII range 32..95. The output length
     * equals the capped input length.
     */
    public String encodeAlphabet(String value) {
        int acc = seed;
        int k = 0x105fb82c ^ Integer.reverseBytes(acc);
        int n;
        String s = value == null ? "" : value;
        n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 31;
            int r = Integer.rotateRight(k, shift);
            int u = k - (c ^ acc) + Integer.rotateLeft(r, acc & 31);
            k = u + Integer.rotateRight(u, shift);
            // (x & 63) + 32 maps into 32..95. For example, a masked value of 33 gives 65, which is
            // 'A'.
            int code = ((Integer.rotateLeft(r, 22) - k ^ acc) & 63) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Folds the first 64 chars, from last to first, into u, k and t. Each char runs four inner
     * rounds on a fresh acc built from seed and t.
     */
    public int hashStringAccum(String input, int value) {
        int u = value ^ seed;
        int k = 274708903;
        int t = Integer.bitCount(u) ^ 0x105fb9a7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            u -= (k | k) ^ k & 0x133;
            int w = seed + t ^ t;
            int acc = w + (w - w);
            for (int j = 4; j > 0; j--) {
                int q = acc - (Integer.reverseBytes(u) ^ u ^ Integer.rotateLeft(u, u & 31));
                acc = q ^ ((seed | u) ^ u & 0x2d0) - q * u;
            }
            // Only the highest set bit of the char enters here; 'a' (97) contributes 64.
            k -= (Integer.reverse(k) ^ u) - (Integer.highestOneBit(c) ^ acc);
            t = acc - Integer.rotateRight(acc, k & 31);
        }
        // Parsed as (rotateLeft(k, 5) - t) ^ u.
        return Integer.rotateLeft(k, 5) - t ^ u;
    }

    /**
     * Folds the first 64 chars, in order. Each char resets k from t and acc, then runs four rounds
     * that alternately lower k and raise acc.
     */
    public int hashStringStep(String input, int value) {
        int acc = value ^ seed;
        int k = 274708704;
        int t = Integer.bitCount(acc) ^ 0x105fb8e0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            k = t ^ t ^ acc - acc;
            for (int j = 0; j < 4; j++) {
                // Parsed as k -= (acc >>> (t & 31)) ^ (t + c).
                k -= acc >>> (t & 31) ^ t + c;
                acc += k - j;
            }
            int w = acc + (acc ^ k ^ k - c);
            acc = w - (k ^ w);
            t -= acc >> (c & 31);
        }
        // Returns rotateLeft(k, 11) ^ acc ^ t, so all three running values feed the result.
        return Integer.rotateLeft(k, 11) ^ acc ^ t;
    }

    /**
     * Derives k, v and r from x, y and seed. It then returns the greatest common divisor of |x| +
     * (k & 255) + 1 and |y| + (v & 255) + 1, XORed with a mix of k, v and r. Both operands are at
     * least 1, so the first modulo never divides by zero.
     */
    public long mixPairLong(int x, int y) {
        int w = x ^ y ^ seed;
        int t = Integer.bitCount(w) ^ 0x105fb8be;
        int a = t + ((Integer.reverse(t) ^ w) + (274708670 >>> (t & 31)));
        int u = a - (w ^ seed);
        int k = w ^ (0x105fb8be ^ seed) - (274708670 - u);
        int q = 274708670 + (seed * u - Integer.rotateRight(u, k & 31));
        int shift = q + (u + q + (u ^ q)) & 31;
        int r = u + (Integer.rotateLeft(u, shift) - (u << shift));
        int v = r * x - Integer.rotateLeft(k, shift);
        // The cast to long comes before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 rather
        // than staying negative.
        long first = Math.abs((long) x) + (k & 255) + 1L;
        long second = Math.abs((long) y) + (v & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's loop. For example, first 12 and second 18 step through (18, 12), (12, 6)
            // and (6, 0), then return with prev equal to 6.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // of the high 32 bits.
                return prev ^ (k ^ Integer.rotateLeft(v, 11) ^ r);
            }
            second = prev % first;
        }
    }

    /**
     * Emits one char in the ASCII range 32..95 for each of the first 64 input chars, in input
     * order.
     */
    public String encodeChars(String value) {
        int acc = seed;
        int k = 274707937;
        int u = Integer.bitCount(acc) ^ 0x105fb5e1;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // Parsed as ((k | c) ^ (k & 0x380)) < 21, a signed comparison.
            if (((k | c) ^ k & 0x380) < 21) {
                t = u - k ^ k >> (seed & 31);
                u = (u + seed) * 207;
            } else {
                t = k ^ (u + acc) * 25;
            }
            for (int j = 4; j > 0; j--) {
                u = (u ^ Integer.bitCount(seed)) - (acc >> (t & 31));
                acc ^= Integer.rotateRight(t, acc & 31);
            }
            int w = u + (acc * u + ((u | acc) ^ u & 0x9f));
            int q = w + (w + t);
            k = Integer.rotateRight(t, c & 31);
            u = q - (q - t) ^ Integer.lowestOneBit(k);
            // Parsed as 32 + (((rotateLeft(k, 31) + u) ^ acc) & 63).
            int code = 32 + ((Integer.rotateLeft(k, 31) + u ^ acc) & 63);
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by (d + 1) / (|u| + 1), with d in 0..127. As in
     * hashDoubles, the factor is positive and finite, so signs, zeros, NaN and infinities carry
     * through.
     */
    public double[] transformDoubles(double[] input) {
        int acc = seed;
        int k = 274708473;
        int u = Integer.reverse(acc) ^ 0x105fb7f9;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's IEEE 754 bits, and these drive the state
            // updates.
            int t = (int) Double.doubleToLongBits(input[i]);
            acc -= u * u ^ k >> (t & 31);
            int v = u - (k * k ^ acc >>> (u & 31));
            k += k << (v & 31);
            for (int j = 2; j > 0; j--) {
                int w = k ^ ((v | seed) ^ v & 0xc6) - (acc + seed) * 177;
                k = w ^ w * v + acc * seed;
            }
            u = Integer.highestOneBit(t) ^ ((v | seed) ^ v & 0x268) - (v - acc);
            double d = (Integer.rotateLeft(k, 6) ^ acc ^ u) & 127;
            // abs on a double avoids the negative result Math.abs gives for Integer.MIN_VALUE, so
            // the denominator is at least 1.
            double h = Math.abs((double) u);
            out[i] = input[i] * (d + 1.0) / (h + 1.0);
        }
        return out;
    }

    /**
     * Derives a, b and d from x, y and seed. It then returns the gcd of |x| + (d & 255) + 1 and
     * |y| + (b & 255) + 1, XORed with a mix of d, b and a.
     */
    public long mixPairToLong(int x, int y) {
        int w = x ^ y ^ seed;
        int u = Integer.bitCount(w);
        int v = 274708079;
        u ^= 0x105fb66f;
        if (Integer.rotateLeft(w, seed & 31) < u) u = u - w + (seed + w) * 855;
        else v = 274708079 + ((u + u) * 627 + (seed ^ 0x105fb66f));
        int a = (u + x) * 545;
        int b = v + ((w ^ seed) - (a + v) * 55);
        int c = (b >> (w & 31)) - ((a | b) ^ a & 0x3e5);
        int zero = b - b;
        int d = c + (zero - (c - c));
        int m = (b ^ b) & 3;
        if (m == 0) a = zero - b * b;
        else if (m == 1) a += Integer.rotateLeft(b, x & 31);
        else if (m == 2) a -= Integer.rotateRight(d, b & 31);
        else d += seed * d ^ b + x;
        // For example, x = -4 and d & 255 = 7 give first = 12. The long cast keeps
        // |Integer.MIN_VALUE| positive.
        long first = Math.abs((long) x) + (d & 255) + 1L;
        long second = Math.abs((long) y) + (b & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's loop; it ends when the remainder reaches 0, and prev then holds the gcd,
            // which is at least 1.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (d ^ Integer.rotateLeft(b, 23) ^ a);
            }
            second = prev % first;
        }
    }

    /**
     * Maps each of the first 32 ints to one output. acc, k and u carry between elements, and the
     * element enters through v | u.
     */
    public int[] transformIntsB(int[] input) {
        int acc = seed;
        int k = 274708708;
        int u = Integer.bitCount(acc) ^ 0x105fb8e4;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc - u;
            for (int j = 4; j > 0; j--) {
                k += Integer.rotateLeft(u, seed & 31);
                t ^= seed * k;
            }
            int w = t - (k << (k & 31));
            acc = w ^ u + w - ((v | u) ^ u & 0x323);
            for (int j = 0; j < 4; j++) {
                acc += k >> (u & 31);
                u += k - k;
            }
            // Parsed as (rotateLeft(k, 31) - u) ^ acc.
            out[i] = Integer.rotateLeft(k, 31) - u ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from last to first, into acc, u and k. It packs them with k's raw bits
     * in the low half.
     */
    public long hashLongsB(long[] values) {
        int acc = seed;
        int u = Integer.bitCount(acc) ^ 0x105fb7d2;
        int k = 274708434;
        int n, i;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // XORs the long's two halves into an int, as Long.hashCode does.
            int t = (int) (l ^ (l >>> 32));
            int w = acc - k;
            if (w - u > t) {
                int q = u ^ (w >> (seed & 31)) - (w ^ w);
                u = q ^ (q << (k & 31)) + k * k;
            } else {
                k -= (u + u) * 917 + (k + t);
            }
            // m is in 0..3. The final else covers both 2 and 3.
            int m = (u ^ t) & 3;
            if (m == 0) acc = w ^ ((u | k) ^ u & 0x2a);
            else if (m == 1) acc = (w & 0x315 ^ (w | k)) + (u << (t & 31));
            else acc = w - (Integer.reverseBytes(t) ^ u);
            k = k + ((k ^ t) + (acc - t)) - Integer.rotateRight(acc, t & 31);
        }
        // The high half is rotateLeft(k, 24) ^ acc ^ u, and the low half is k's unsigned bits.
        return ((long) (Integer.rotateLeft(k, 24) ^ acc ^ u) << 32) ^ ((long) k & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 64 chars, in order. Each char first updates acc directly, then runs four
     * rounds of k and acc.
     */
    public int hashStringC(String input, int value) {
        int acc = value ^ seed;
        int t = Integer.reverseBytes(acc) ^ 0x105fb7af;
        int k = 274708399;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Parsed as acc + ((c ^ k) - rotateLeft(t, k & 31)) - (highestOneBit(k) ^ t ^ (k -
            // t)).
            acc = acc + ((s.charAt(i) ^ k) - Integer.rotateLeft(t, k & 31)) - (Integer.highestOneBit(k) ^ t ^ k - t);
            int w = t - ((seed | acc) ^ acc & 0x1fa);
            for (int j = 4; j > 0; j--) {
                k -= acc * k - seed * k;
                acc -= k >>> (k & 31);
            }
            t = w - (seed + acc) * 413;
        }
        // Returns rotateLeft(k, 2) ^ acc ^ t.
        return Integer.rotateLeft(k, 2) ^ acc ^ t;
    }

    /**
     * Fills one slot per input element, up to 32, with the element entering as a shift distance.
     * The results are then selection-sorted.
     */
    public int[] sortFoldedInts(int[] input, boolean descending) {
        int k = seed;
        int u = Integer.bitCount(k) ^ 0x105fb7d4;
        int t = 274708436;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[3];
            int v = input[i];
            int w = u - (((u | k) ^ u & 0x344) + ((t | k) ^ t & 0x2b8));
            // Only the low five bits of v are used, as a shift distance, so elements differing
            // only above bit 4 give the same q at this step.
            int q = w + ((w << (v & 31)) - ((w | t) ^ w & 0x13a));
            shifts[0] = q + q;
            shifts[1] = q + k;
            shifts[2] = t ^ t;
            for (int j = 0; j < 3; j++) {
                t += Integer.rotateLeft(q, shifts[j] & 31) + q * q;
            }
            int r = q ^ ((q | q) ^ q & 0x176) - (k + seed) * 605;
            // Signed test on a wrapping product, deciding whether u and k take the longer update.
            if ((r + k) * 41 >= r) {
                u = r + ((r + r) * 657 + (k + t));
                k -= (k + seed) * 61;
            } else {
                u = r ^ k - k;
            }
            t ^= t - k ^ ((seed | k) ^ k & 0x382);
            out[i] = Integer.rotateLeft(t, 6) ^ k ^ u;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Same selection sort as in hashSortInts.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Starts from IntHasher's mixOnce applied to value, with a new IntHasher built on each call.
     * It then mixes that result with seed in straight-line code.
     */
    public int mixViaIntScrambler(int value) {
        int a = new IntHasher().mixOnce(value);
        int k = Integer.bitCount(seed ^ a) ^ 0x105fb944;
        // An unsigned shift of a positive constant, so t is non-negative and shrinks as a's low
        // five bits grow.
        int t = 274708804 >>> (a & 31);
        int b = (k ^ k) - (k ^ t);
        int w = b - (k + b) * 687;
        return Integer.rotateLeft(t + (k ^ w), 20) - k ^ w;
    }

    /**
     * Emits one char in ASCII 32..95 for each of the first 64 chars, reading them from last to
     * first. The first output char therefore comes from the last char of the capped prefix.
     */
    public String encodeString(String input) {
        int u = seed;
        int k = 274708640;
        int t = Integer.reverse(u) ^ 0x105fb8a0;
        int n;
        String s = input == null ? "" : input;
        n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = (u ^ (u << (k & 31)) + (Integer.reverseBytes(u) ^ u)) - (Integer.highestOneBit(t) ^ t);
            for (int j = 1; j > 0; j--) {
                if (w + k > 31) t += ((t | w) ^ t & 0x16a) + (seed ^ w);
                else k += ((seed | k) ^ k & 0xbd) - Integer.rotateRight(k, t & 31);
            }
            k -= (w + w) * 581;
            u = w - (((c | k) ^ k & 0x83) - (k + w) * 667);
            // Parsed as 32 + (((rotateLeft(k, 1) + t) ^ u) & 63).
            int code = 32 + ((Integer.rotateLeft(k, 1) + t ^ u) & 63);
            b.append((char) code);
        }
        return b.toString();
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..9. Only buckets that receive a
     * value appear, in order of first use. Each list stores v ^ t rather than the original value,
     * and the lists together hold exactly n entries.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int u = seed;
        int k = 274708684;
        int t = Integer.reverseBytes(u) ^ 0x105fb8cc;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            u += (u >>> (k & 31)) + t * t;
            for (int j = 3; j > 0; j--) {
                if (t * k >= 11) t = t ^ Integer.reverse(v) ^ t >> (v & 31);
                else u += Integer.rotateLeft(u, t & 31);
            }
            int w = k ^ u ^ k * u;
            Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 2; j++) {
                t ^= w << (seed & 31) ^ ((w | t) ^ w & 0x14);
            }
            k = w + (Integer.bitCount(seed) ^ u);
            int h = Integer.rotateLeft(k, 8) ^ u ^ t;
            // Clearing the sign bit keeps idx % 10 in 0..9. For example, h = -1 gives 2147483647,
            // which falls in bucket 7.
            int idx = h & Integer.MAX_VALUE;
            int bucket = idx % 10;
            List<Integer> lst = g.get(bucket);
            // Creates a bucket's list on first use, so an empty input gives an empty map.
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(bucket, lst);
            }
            lst.add(v ^ t);
        }
        return g;
    }

    /**
     * Fills one slot per input element, up to 32, from k, u and t, then selection-sorts the slots.
     */
    public int[] sortShuffledInts(int[] input, boolean descending) {
        int k = seed;
        int u = Integer.bitCount(k) ^ 0x105fb8ba;
        int t = 274708666;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            u = u >>> (v & 31) ^ Integer.rotateRight(k, t & 31);
            k += t + v - (Integer.bitCount(k) ^ u);
            int w = t - (t >>> (seed & 31));
            // Signed comparison, so any negative rotation takes the first branch.
            if (Integer.rotateLeft(w, w & 31) < 23) {
                k = (k ^ u) - (w ^ Integer.reverseBytes(w));
                t = Integer.rotateLeft(k, seed & 31) - (u + k) * 165;
            } else {
                t = (w ^ k) + u * u;
            }
            for (int j = 3; j > 0; j--) {
                int q = k ^ ((k + v) * 867 ^ k * t);
                k = q ^ ((t | (j - 1)) ^ t & 0x20d) + (t ^ q);
            }
            out[i] = Integer.rotateLeft(t, 3) + u ^ k;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Same selection sort as in hashSortInts.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Single-int mixer: three rounds each update t or k, depending on a signed rotate comparison
     * of u. Three derived values are then combined.
     */
    public int mixIntN(int value) {
        int u = seed ^ value;
        int k = Integer.reverse(u) ^ 0x105fb6c2;
        int t = 274708162 - (Integer.lowestOneBit(value) ^ 0x105fb6c2);
        for (int i = 3; i > 0; i--) {
            if (Integer.rotateRight(u, seed & 31) < u) t ^= (k | k) ^ k & 0x2bf;
            else k += k - seed;
        }
        int a = k - t + (k + u) * 859;
        int b = (Integer.highestOneBit(k) ^ k) + (k + k);
        int c = (u + Integer.rotateRight(u, seed & 31) ^ seed) - (Integer.highestOneBit(value) ^ a);
        // Parsed as (rotateLeft(a, 15) - b) ^ c.
        return Integer.rotateLeft(a, 15) - b ^ c;
    }

    /**
     * Returns the last index i, among the first 32 values, whose derived code equals value, or -1
     * when none matches. A null array also gives -1. The scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int value) {
        int u = seed ^ value;
        int t = Integer.reverseBytes(u) ^ 0x105fb945;
        int k = 274708805;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = k - (k + u) * 913;
            u ^= w + w;
            t ^= v * w;
            k = t >> (w & 31) ^ seed * u;
            for (int j = 4; j > 0; j--) {
                u = u << (u & 31) ^ u >> (seed & 31);
                k += k;
            }
            int code = Integer.rotateLeft(k, 12) - t ^ u;
            // The code depends on the running state and the values so far, not on values[i] alone,
            // so a match at i can vanish if an earlier element changes.
            if (code == value) idx = i;
        }
        return idx;
    }

    /**
     * Builds a list of packed longs whose length is value clamped to 0..64. For example, -3 gives
     * an empty list, 10 gives 10 entries and 1000 gives 64.
     */
    public List<Long> longListFromInt(int value) {
        int u = seed ^ value;
        int t = Integer.bitCount(u) ^ 0x105fb880;
        int k = 274708608;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and feeds k through its highest set bit and bit count.
            int v = n - 1 - i;
            u += (t + t) * 523 - (k ^ t);
            for (int j = 3; j > 0; j--) {
                u += t ^ k;
                k += t * (j - 1);
            }
            k = k + (Integer.highestOneBit(v) ^ u ^ (Integer.bitCount(v) ^ u)) - (Integer.lowestOneBit(u) ^ t);
            int k2 = t + (t * seed ^ (k ^ u));
            if (((seed | k2) ^ k2 & 0x318) == 30) k = (k - (k2 + v) * 381 + v) * 763;
            else {
                int w = u + u;
                k2 -= w * 647 + w * 289;
            }
            t = k2 >>> (k & 31);
            // Packed as in hashGrid: the high half is (rotateLeft(k, 13) - t) ^ u, and the low
            // half is k's unsigned 32 bits.
            long term = ((long) (Integer.rotateLeft(k, 13) - t ^ u) << 32) ^ ((long) k & 0xFFFFFFFFL);
            out.add(term);
        }
        return out;
    }

    /**
     * Mixes a pair in straight-line code after four rounds on u. Only x enters u, so the two
     * arguments play different roles.
     */
    public int mixPairQ(int x, int y) {
        int w = y ^ x ^ seed;
        Integer.bitCount(w);
        int u = (274707931 + x) * 267;
        int t = 0x105fb5db ^ 274707931 >>> (u & 31);
        for (int i = 4; i > 0; i--) {
            if ((u ^ w) == 8) u -= w << (seed & 31);
            else u ^= u << (t & 31);
        }
        int k = u - u - (u & 0x257 ^ (u | seed));
        // Addition binds tighter than &, so m is (k + seed) & 3 and lies in 0..3.
        int m = k + seed & 3;
        if (m == 0) t ^= Integer.rotateLeft(t, t & 31) + (k >>> (x & 31));
        else if (m == 1) w ^= t * t + seed * t;
        else if (m == 2) w = (w + t) * 715 + t * w;
        else if (m == 3) k -= (w + k) * 639;
        else k = (Integer.reverseBytes(t) ^ k) + ((k | t) ^ k & 0x21f);
        // Parsed as (rotateLeft(t + (k - seed), 18) + k) ^ w.
        return Integer.rotateLeft(t + (k - seed), 18) + k ^ w;
    }

    /**
     * Cuts the first 64 chars, read last to first, into pieces. A piece closes after a char
     * whenever the low bit of a running mix is 0. Pieces hold chars in reversed order, and none is
     * empty.
     */
    public String[] splitByParity(String input) {
        int k = seed;
        int u = Integer.reverseBytes(k) ^ 0x105fb86b;
        int t = 274708587;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 2; j > 0; j--) {
                if (((u | (j - 1)) ^ (u & 0x123)) > (j - 1)) k -= (k - c) + ((t | u) ^ (t & 0x6e));
                else u -= seed + u;
            }
            k ^= Integer.rotateLeft(t, c & 31);
            u = u + (t * seed - (k + seed) * 377) + (k >> (t & 31)) - (seed ^ k ^ Integer.rotateRight(t, k & 31));
            t ^= Integer.reverse(t) ^ t ^ (t - t);
            b.append(c);
            // Tests one bit instead of splitString's two, so this cut condition is met under more
            // mix values.
            if (((Integer.rotateLeft(t, 2) ^ k ^ u) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes any leftover chars as the final piece.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 chars, read last to first, into non-empty pieces. A piece closes when the
     * low three bits of a running mix are all zero.
     */
    public String[] splitByMask(String input) {
        int k = seed;
        int u = Integer.reverseBytes(k) ^ 0x105fb8c7;
        int t = 274708679;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            u = u - c ^ k >>> (t & 31);
            int shift = c & 31;
            t += Integer.rotateRight(t, shift) - (u + c) * 447;
            // Subtraction binds tighter than &, so m is (t - u) & 3 and picks one of four updates.
            int m = t - u & 3;
            if (m == 0) u = Integer.rotateLeft(t, shift) - k * k;
            else if (m == 1) t = ((k | u) ^ k & 0x294) + (k + c) * 377;
            else if (m == 2) u ^= u ^ c ^ k * c;
            else if (m == 3) u ^= k << shift;
            else t -= t << shift;
            b.append(c);
            // Parsed as (((rotateLeft(t, 31) + u) ^ k) & 7) == 0.
            if (((Integer.rotateLeft(t, 31) + u ^ k) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values, in order, into buckets 0..2. Lists are created on first use, and
     * each list stores v ^ t.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int u = seed;
        int t = Integer.reverse(u) ^ 0x105fb672;
        int k = 274708082;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = t + (t + k - ((t | u) ^ t & 0x2d5));
            for (int j = 4; j > 0; j--) {
                k += k ^ u ^ k - seed;
                h = Integer.rotateRight(k, h & 31) + (u + h);
            }
            u = Integer.reverseBytes(seed) ^ k ^ seed * h;
            t = h & 0x12f ^ (h | h);
            // Masking the sign bit before % 3 keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(k, 16) + t ^ u) & Integer.MAX_VALUE) % 3;
            List<Integer> lst = g.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(bucket, lst);
            }
            lst.add(v ^ t);
        }
        return g;
    }

    /**
     * Spreads the first 64 chars, in order, over 3 buckets. Each char adds a weight of (u & 3) +
     * 1, between 1 and 4.
     */
    public int[] bucketCounts(String input) {
        int k = seed;
        int u = Integer.reverse(k) ^ 0x105fb7d8;
        int t = 274708440;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as (k >>> (t & 31)) & 3, which is in 0..3.
            int m = k >>> (t & 31) & 3;
            if (m == 0) k += t * t - (u + c) * 871;
            else if (m == 1) k ^= t * t;
            else if (m == 2) k -= t + k - (u + c);
            else if (m == 3) k += k * t;
            else t ^= (k ^ c) + ((u | c) ^ u & 0x2c9);
            for (int j = 3; j > 0; j--) {
                // Addition with wrap, so k + seed > 29 can fail for large k as well as for small
                // k.
                if (k + seed > 29) k -= t ^ c ^ u + u;
                else t -= u - seed + (u ^ (j - 1));
            }
            int w = u ^ (Integer.lowestOneBit(t) ^ k);
            int q = t ^ k + c + (w - c);
            int r = w ^ w + q - (Integer.highestOneBit(k) ^ q);
            t = (q + c) * 759;
            u = r ^ k - seed;
            int h = Integer.rotateLeft(t, 12) ^ k ^ u;
            int idx = h & Integer.MAX_VALUE;
            out[idx % 3] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running totals of packed terms, like cumulativeLongs but with its own mixing. Each
     * sum wraps on long overflow.
     */
    public long[] cumulativeLongsV(int[] input) {
        int u = seed;
        int t = Integer.reverse(u) ^ 0x105fb5d0;
        int k = 274707920;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            k -= seed + k;
            int h = t ^ ((u | k) ^ u & 0x14d ^ u - u);
            int shift = u & 31;
            // Compares a rotation of k with the element. Only on a match is k replaced from h;
            // otherwise u and h absorb v.
            if (Integer.rotateLeft(k, shift) != v) {
                u -= u * h;
                h ^= u ^ v;
            } else {
                k = Integer.rotateRight(h, shift);
            }
            int w = h | v;
            int q = u ^ (h & 0x94 ^ w ^ h + u);
            u = q - ((q | k) ^ q & 0x1e5);
            int m = (u + h) * 173 & 3;
            if (m == 0) u += k >>> (h & 31);
            else if (m == 1) u ^= k ^ u;
            else if (m == 2) k = (v + u) * 569 - (Integer.reverseBytes(seed) ^ u);
            else u += Integer.rotateRight(k, u & 31);
            t = h & 0x272 ^ w;
            // The high half is (rotateLeft(k, 12) + t) ^ u, and the low half is k's unsigned bits.
            // Each term is added to sum before being stored.
            long term = ((long) (Integer.rotateLeft(k, 12) + t ^ u) << 32) ^ ((long) k & 0xFFFFFFFFL);
            sum += term;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read last to first, over 10 buckets with weights of 1 to 4 taken
     * from u.
     */
    public int[] bucketCounts10(String input) {
        int k = seed;
        int u = Integer.reverseBytes(k) ^ 0x105fb669;
        int t = 274708073;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = u - (u - seed + (u + t));
            int q = ((k | t) ^ k & 4) - (k - seed);
            for (int h = 2; h > 0; h--) {
                if (((q | q) ^ q & 0x2a8) != t) t -= w * c;
                else w = q ^ seed;
            }
            t ^= w ^ t;
            k = q - (q + q) * 285;
            for (int j = 0; j < 3; j++) {
                if (k - seed < t) k ^= t + t - (seed + t) * 553;
                else w += t - j ^ (t ^ w);
            }
            u = w + ((k | k) ^ k & 0x393);
            // The sign bit is masked off, so h % 10 stays in 0..9.
            int h = (Integer.rotateLeft(t, 13) - u ^ k) & 0x7fffffff;
            out[h % 10] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Folds the first 64 chars, in order. Four inner rounds each choose between a rotate and a
     * multiply update of acc.
     */
    public int hashStringX(String input, int value) {
        int acc = value ^ seed;
        int t = Integer.bitCount(acc) ^ 0x105fb8b6;
        int u = 274708662;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= t - seed ^ acc >> (t & 31);
            int w = u + (t + acc) * 767;
            for (int j = 4; j > 0; j--) {
                if ((t ^ acc) <= 26) acc = Integer.rotateLeft(w, seed & 31);
                else acc += t ^ w ^ t * w;
            }
            u = w ^ (Integer.rotateRight(t, c & 31) ^ acc + c);
        }
        // Parsed as (rotateLeft(u, 5) + t) ^ acc.
        return Integer.rotateLeft(u, 5) + t ^ acc;
    }

    /**
     * Maps each of the first 32 ints to one output. k, u and t carry between elements, and the
     * element steers the branch through v * t.
     */
    public int[] transformIntsY(int[] input) {
        int k = seed;
        int u = Integer.bitCount(k) ^ 0x105fb78e;
        int t = 274708366;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            u -= Integer.lowestOneBit(u) ^ t;
            if (v * t != 10) {
                t ^= seed * u;
                u -= (t | k) ^ t & 0x171;
            } else {
                t += Integer.lowestOneBit(k) ^ t ^ t >> (t & 31);
            }
            k = (k ^ (t ^ seed) + (seed + t) * 863) - (u ^ u);
            // Parsed as (rotateLeft(t, 6) - u) ^ k.
            out[i] = Integer.rotateLeft(t, 6) - u ^ k;
        }
        return out;
    }

    /**
     * Single-int mixer: two rounds rotate u by w's low five bits, and the result combines k, u and
     * w.
     */
    public int mixIntZ(int v) {
        int u = seed ^ v;
        Integer.bitCount(u);
        int w = Integer.bitCount(u) ^ u;
        int k = 274708836 - (u >>> (v & 31));
        for (int i = 0; i < 2; i++) {
            u = Integer.rotateLeft(u, w & 31);
            k = w - i - (u - u);
        }
        // Returns rotateLeft(k, 17) ^ u ^ w.
        return Integer.rotateLeft(k, 17) ^ u ^ w;
    }
}
