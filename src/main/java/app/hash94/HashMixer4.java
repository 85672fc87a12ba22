/*
 * Mixes ints, strings, int and long arrays, int grids, string maps and double arrays into
 * deterministic hashes, bucket maps, chunk lists, scaled copies, sorted arrays and running
 * digests. Each method mixes the public seed into its own method-specific constants. It then walks
 * its input in a fixed order, some forward and some last-to-first, while updating a few local int
 * registers, and builds its output from those registers. No method assigns seed or any other
 * field, so calls are independent of each other and may run in any order, but every result changes
 * when seed changes. Null input gives an empty or zero-state result, and inputs are capped: arrays
 * at 32 elements, strings at 64 characters and grids at 16 rows by 16 columns, with null rows
 * skipped.
 */
package app.hash94;

import app.hash47.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class keeps no state between calls beyond its two public fields. Each method builds its
 * registers (h, h0, h1 or x, y, z and temporaries) as locals, so one instance can serve any number
 * of calls. Java operator precedence decides many expressions here: multiplication binds before
 * addition, addition before shifts, shifts before comparisons, and & before ^ before |. For
 * example, a ^ b & 0x1f means a ^ (b & 0x1f).
 */
public final class HashMixer4 {
    public final long salt = 274520355L;
    /**
     * Every method reads this value into its starting state, and nothing in the class writes it.
     * Because it is public and mutable, changing it between two calls changes every later result.
     * With its initial value, seed & 0x1f is 14, which is the rotate or shift distance used
     * wherever that expression appears.
     */
    public int seed = 750990;

    /**
     * Passes v through HashMixer2.mixValue, xors in seed, derives three registers from that value
     * and folds them into the result. The output depends only on v, seed and what mixValue
     * returns.
     */
    public int mixInt(int v) {
        int h = new HashMixer2().mixValue(v) ^ seed;
        int h0 = Integer.bitCount(h) ^ 0x105cdb7f;
        // h0 << 31 keeps only bit 0 of h0, moved into the sign position, before the xor with the
        // constant. An odd h0 contributes 0x80000000 and an even h0 contributes 0.
        int h1 = h - (h0 << 31 ^ 0x105cdb3b) - 274520959;
        // This parses as 0x105cdb7f ^ ((h1 | h0) ^ (h1 & 0x1df)), because & binds tighter than ^.
        int h2 = 0x105cdb7f ^ ((h1 | h0) ^ h1 & 0x1df);
        int h3 = h0 ^ h0 * h2;
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateRight(h1, k & 0x1f) <= h1) {
                // With the initial seed this shifts h3 right by 14, filling with zeros because the
                // shift is unsigned.
                h1 += h3 >>> (seed & 0x1f);
            } else {
                h3 -= h2 - h3;
            }
        }
        // Parsed as h1 ^ (rotateLeft(h2, 14) - (h3 << (h1 & 0x1f))). The subtraction happens
        // before the xor.
        return h1 ^ Integer.rotateLeft(h2, 14) - (h3 << (h1 & 0x1f));
    }

    /**
     * Groups up to 32 input ints into buckets 0 to 11, chosen by a running mix of each value with
     * the state left by earlier elements. Equal values at different positions can therefore land
     * in different buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] arr) {
        int h = seed;
        int h0 = 274520763;
        int h1 = Integer.bitCount(h) ^ 0x105cdabb;
        // A null array gives an empty map. An array of 40 elements only has indices 0 to 31 read.
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence makes this h1 + (((h | v) ^ (h & 0xb7)) ^ (h * h1)). Multiplication and &
            // are evaluated before the xors.
            int t = h1 + ((h | v) ^ h & 0xb7 ^ h * h1);
            int u = h0 - (((h0 | h0) ^ h0 & 0xc) + (seed ^ h0));
            int r = v & 0x1f;
            Integer.reverse(v);
            for (int k = 0; k < 2; k++) {
                // Adds u shifted right (arithmetic, keeping the sign) by the low five bits of t,
                // twice. h picks up 2 * (u >> (t & 0x1f)) with wraparound.
                h += u >> (t & 0x1f);
            }
            h0 = u - (Integer.rotateLeft(t, r) + Integer.rotateLeft(u, h & 0x1f));
            // Folds the high bits of h into its low bits. The shift distance r comes from the low
            // five bits of the current element.
            h ^= h >>> r;
            h1 = t * seed;
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0 to 11.
            // Without the mask, a mixed value of -5 would give -5 % 12 = -5. With the mask it
            // becomes 2147483643, and 2147483643 % 12 = 3.
            int b = ((Integer.rotateLeft(h0, 7) + h1 ^ h) & 0x7fffffff) % 12;
            // The list for a bucket is created on its first hit. Because the map is a
            // LinkedHashMap, bucket keys iterate in the order they were first produced, not in
            // numeric order.
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(b, list);
            }
            // The stored entry is v xored with the h1 just updated for this element, not the raw
            // input value.
            list.add(v ^ h1);
        }
        return map;
    }

    /**
     * Returns a copy of up to 32 values, each multiplied by a factor from 1 to 128 and divided by
     * a state-derived divisor of at least 1. The factor depends on the raw bits of the current and
     * earlier inputs.
     */
    public double[] scaleDoublesByBits(double[] arr) {
        int h = seed;
        int h0 = 274520412;
        int h1 = Integer.bitCount(h) ^ 0x105cd95c;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. Two doubles that differ only
            // in their upper 32 bits feed the same b.
            int b = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 2; k >= 0; k--) {
                int t = h1 * b + (seed + h0) * 325;
                h = t + Integer.rotateLeft(t, k & 0x1f);
            }
            int t = seed + h;
            h = Integer.highestOneBit(h) ^ h1 ^ t;
            h0 = (h | h) ^ h & 0x258;
            // Parsed as 3 & (h0 - seed), which gives 0 to 3, so cases 0, 1 and 2 each handle one
            // value and default handles 3.
            switch (3 & h0 - seed) {
                case 0:
                    h = Integer.rotateRight(h, seed & 0x1f) ^ h0 << (seed & 0x1f);
                    break;
                case 1:
                    h = h * h - (h + b) * 849;
                    break;
                case 2:
                    h0 = seed ^ h0;
                    break;
                default:
                    h += seed ^ h;
                    break;
            }
            // The factor is ((rotateLeft(h0, 6) - h1) ^ h) & 0x7f, plus 1.0, which is between 1
            // and 128. The divisor is |h1| + 1.0. Taking the absolute value after the cast to
            // double keeps Integer.MIN_VALUE positive (2147483648.0), so the divisor is never
            // zero. For example, input 2.0 with masked bits 9 and h1 = -3 gives 2.0 * 10 / 4 =
            // 5.0. NaN or infinite inputs carry through the arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(h0, 6) - h1 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoublesByBits, with a simpler state update. The
     * input bits only enter the state through a rotate distance.
     */
    public double[] scaleDoublesByRotation(double[] arr) {
        int h = seed;
        int h0 = 274521128;
        int h1 = Integer.bitCount(h) ^ 0x105cdc28;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t = h + h1 * h1;
            int u = (h1 >> (t & 0x1f)) - (Integer.bitCount(h0) ^ h1);
            // Signed comparison with wraparound. When u + h1 overflows it can turn negative and
            // take the first branch.
            if (u + h1 <= t) {
                // Only the low five bits of the input's bit pattern decide how far t is rotated
                // here.
                h1 -= Integer.rotateLeft(t, b & 0x1f);
                h = u - seed;
            } else {
                h = t + (t << (u & 0x1f));
            }
            h0 = h1 + u + u;
            // Same factor and divisor rule as in scaleDoublesByBits, with a rotation of 4 on h0.
            // The divisor stays at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h0, 4) - h1 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s, starting from seedValue xored with seed. Two
     * strings that share their first 64 characters hash alike. A null string hashes like the empty
     * string, which returns the starting registers folded together.
     */
    public int hashStringSeeded(String s, int seedValue) {
        int h = seedValue ^ seed;
        int h0 = 274520710;
        int h1 = Integer.bitCount(h) ^ 0x105cda86;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = h ^ ((h0 | h) ^ h0 & 0x1d2) - (h + h);
            // The product wraps on overflow, so whether this branch is taken can flip for large h0
            // + h1 even when the sum is positive.
            if ((h0 + h1) * 333 > t) {
                int u = t + ((t ^ h0) + (h1 - seed));
                t = u + (u ^ c);
            } else {
                // Adds the count of set bits in c xored with h0, so the character enters h0 only
                // through its bit count on this path.
                h0 += Integer.bitCount(c) ^ h0;
            }
            int u = t ^ h1 >>> (c & 0x1f);
            for (int k = 0; k < 4; k++) {
                u = h0 + h1;
            }
            // Parsed as u ^ (rotateRight(u, seed & 0x1f) + ((seed | u) ^ (u & 0x135))). The
            // addition is done before the outer xor.
            h = u ^ Integer.rotateRight(u, seed & 0x1f) + ((seed | u) ^ u & 0x135);
        }
        // Parsed as (rotateLeft(h0, 3) + h1) ^ h.
        return Integer.rotateLeft(h0, 3) + h1 ^ h;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 8, reading the capped range from its last element back
     * to its first. The TreeMap returns the bucket keys in ascending numeric order, whatever order
     * they were filled in.
     */
    public Map<Integer, List<Integer>> bucketIntsDescending(int[] arr) {
        int h = seed;
        int h0 = 274520403;
        int h1 = Integer.reverseBytes(h) ^ 0x105cd953;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With a 40-element array, n is 32 and this reads indices 31, 30, down to 0, so
            // elements 32 to 39 are never read.
            int v = arr[n - 1 - i];
            int t = h0 ^ (Integer.reverseBytes(seed) ^ h0);
            int u = t + ((Integer.reverseBytes(v) ^ t) + (h >>> (t & 0x1f)));
            for (int k = 0; k < 4; k++) {
                // Four rounds of xor-multiply on h. The multiply wraps, so h stays a 32-bit value.
                h ^= (h + u) * 797;
            }
            h0 = Integer.rotateRight(u ^ u + u - (h1 + h1) * 609, seed & 0x1f) + (Integer.reverseBytes(h1) ^ h);
            // The sign bit is masked before the remainder, so the key is 0 to 8. A masked value of
            // 20 goes to bucket 2.
            int b = ((Integer.rotateLeft(h0, 11) - h1 ^ h) & 0x7fffffff) % 9;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(b, list);
            }
            list.add(v ^ h1);
        }
        return map;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long. Each row is read from right to left, and the
     * mode for each cell is chosen from h0 and seed.
     */
    public long digestIntGridFirst(int[][] grid) {
        int h = seed;
        int h0 = 274520682;
        int h1 = Integer.reverse(h) ^ 0x105cda6a;
        // A null grid skips all loops and returns the starting registers packed into a long.
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without changing state. Rows shorter than 16 contribute only
            // their own cells.
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the capped row from its rightmost cell. For a row of 20 cells, cols is 16
                // and the cells read are indices 15 down to 0.
                int v = grid[r][cols - 1 - c];
                int mix;
                // The two low bits select the mode. Values 2 and 3 both take the default branch.
                switch ((h0 ^ seed) & 3) {
                    case 0:
                        mix = h1 + (h1 - v);
                        break;
                    case 1:
                        mix = h1 ^ h - seed;
                        break;
                    default:
                        mix = h1 + (h0 + h) * 695;
                        break;
                }
                // The low five bits of mix serve as both the shift distance and the rotate
                // distance below, so shifts stay in 0 to 31.
                int m = mix & 0x1f;
                h += (mix << m) + (h0 + (h0 + mix)) * h;
                h0 = Integer.rotateRight(mix, m) ^ h + h;
                h1 = Integer.lowestOneBit(mix) ^ h;
            }
        }
        // Packs a 32-bit mix into the high word and h0 into the low word. The 0xffffffffL mask
        // stops h0 from sign-extending. With a high value of 1 and h0 = -1, the result is
        // 0x1FFFFFFFF. Without the mask, the xor would flip every high bit and give
        // 0xFFFFFFFEFFFFFFFF.
        return ((long) (Integer.rotateLeft(h0, 4) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * First turns each of up to 32 inputs into a mixed int that also depends on earlier inputs,
     * then sorts those mixed ints in place. The returned array holds mixed values, not the input
     * values.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int h = seed;
        int h0 = Integer.reverseBytes(h) ^ 0x105cdaa0;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as (h0 - seed) ^ (h + 274520736). Subtraction and addition bind before the
            // xor.
            int t = h0 - seed ^ h + 274520736;
            for (int k = 0; k < 3; k++) {
                int u = t ^ h - 274520736;
                t = Integer.highestOneBit(u) ^ h ^ ((u | k) ^ u & 0x7b);
            }
            // Parsed as ((t | seed) ^ (t & 0xb)) <= h, a signed comparison.
            if (((t | seed) ^ t & 0xb) <= h) {
                int u = h + ((t + h) * 67 - (t ^ seed));
                h = u + (Integer.rotateRight(t, seed & 0x1f) - Integer.rotateRight(u, 0));
            } else {
                // The arithmetic shift by the low five bits of v is the only way the current
                // element reaches t on this branch.
                t -= (seed + h) * 307 - (h >> (v & 0x1f));
            }
            h ^= (Integer.bitCount(274520736) ^ 0x105cdaa0) + (0x105cdaa0 ^ t);
            h0 = t + (v * h + Integer.rotateRight(h, seed & 0x1f));
            out[i] = Integer.rotateLeft(274520736, 1) ^ h ^ h0;
        }
        // Insertion sort. Each key moves left past elements that compare strictly greater
        // (ascending) or strictly smaller (descending), so equal values keep their relative order.
        // For example, [5, 2, 4] ascending becomes [2, 5, 4] after pos 1 and [2, 4, 5] after pos
        // 2. With n of 0 or 1 the loop does nothing.
        for (int pos = 1; pos < n; pos++) {
            int key = out[pos];
            int j = pos - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long, reading each row from right to left. Null
     * rows are skipped and a null grid returns the packed starting state.
     */
    public long digestIntGridSecond(int[][] grid) {
        int h = seed;
        int h0 = 274520672;
        int h1 = Integer.reverseBytes(h) ^ 0x105cda60;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // Parsed as ((h1 | h0) ^ (h1 & 0x3c8)) + ((h0 & 0x71) ^ (h0 | h0)).
                int mask = ((h1 | h0) ^ h1 & 0x3c8) + (h0 & 0x71 ^ (h0 | h0));
                h1 += h1 * h;
                h ^= (h1 + v) * 479;
                for (int k = 3; k > 0; k--) {
                    // Xoring mask with its lowest set bit clears that bit. The test therefore asks
                    // whether mask without its lowest one-bit equals 28. For example, mask 29
                    // (0b11101) gives 29 ^ 1 = 28, and mask 30 (0b11110) gives 30 ^ 2 = 28, so
                    // both take the bitCount path.
                    h += (Integer.lowestOneBit(mask) ^ mask) != 28 ? (h1 ^ h) + Integer.rotateLeft(h1, mask & 0x1f)
                            : Integer.bitCount(h) ^ h1;
                }
                // The rotate distance comes from the low five bits of the current cell.
                h0 = Integer.rotateLeft(h1, v & 0x1f) - (mask - mask);
            }
        }
        return ((long) (Integer.rotateLeft(h0, 10) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * Splits at most the first 64 characters of s into consecutive pieces. After each character is
     * appended, a bit of the mixed state decides whether the piece ends there. Joining the list in
     * order gives back the capped prefix. A null or empty string yields an empty list, and no
     * piece is empty.
     */
    public List<String> splitStringChunks(String s) {
        int h = seed;
        int h0 = 274520658;
        int h1 = Integer.reverse(h) ^ 0x105cda52;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Parsed as h1 -= (h1 >>> (c & 0x1f)) ^ (seed * h).
            h1 -= h1 >>> (c & 0x1f) ^ seed * h;
            h0 -= (h0 + h1) * 37;
            int rot = Integer.rotateRight(h1, h & 0x1f);
            int t = h1 + h0;
            h = rot + t;
            // Parsed as (h0 - c) & 3. Values 2 and 3 both take the default branch.
            switch (h0 - c & 3) {
                case 0:
                    t = h1 >>> (h0 & 0x1f);
                    h1 -= t;
                    break;
                case 1:
                    h1 -= t;
                    break;
                default:
                    h0 -= (h1 + h1) * 917 ^ h0 - h;
                    break;
            }
            cur.append(c);
            // The piece closes when bit 0 of (rotateLeft(h0, 22) + h1) ^ h is zero. The current
            // character is already appended, so the closed piece is never empty.
            if (((Integer.rotateLeft(h0, 22) + h1 ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece whose last character did not trigger a split.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns running totals. Each out[i] is the sum, with long wraparound, of the packed values
     * produced for elements 0 through i. If the packed values were 5 and 7, the output would be
     * [5, 12].
     */
    public long[] cumulativeHashArray(int[] arr) {
        int h = seed;
        int h0 = 274520532;
        int h1 = Integer.reverse(h) ^ 0x105cd9d4;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int r = arr[i] & 0x1f;
            int t = Integer.rotateRight(h, r) ^ ((h | h0) ^ h & 0x74);
            int sel = h0 - h0 & 3;
            switch (sel) {
                case 0:
                    h1 ^= Integer.rotateLeft(h1, h1 & 0x1f) ^ (seed + h0) * 491;
                    break;
                case 1:
                    h0 ^= h0 * h1;
                    break;
                case 2:
                    h1 += Integer.reverse(h1) ^ h1 ^ (h0 + h0) * 481;
                    break;
                default:
                    h1 -= sel != 3 ? h1 ^ h0 : h0 >> r ^ h1 - h0;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                t -= t + h1;
            }
            int shift = t & 0x1f;
            Integer.rotateRight(t, shift);
            Integer.rotateRight(t, shift);
            h = Integer.reverse(seed) ^ h1;
            h0 ^= h0 - seed;
            // The high word comes from (rotateLeft(h0, 2) + h1) ^ h, and the low word is h0
            // without sign extension. The sum wraps silently on overflow.
            acc += ((long) (Integer.rotateLeft(h0, 2) + h1 ^ h) << 32) ^ (h0 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s across 10 counters. Each character adds between 1 and 4
     * to one counter, so the counters sum to between n and 4n. A null or empty string returns ten
     * zeros.
     */
    public int[] countCharBuckets(String s) {
        int h = seed;
        int h0 = 274520972;
        int h1 = Integer.bitCount(h) ^ 0x105cdb8c;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The product wraps, so the comparison can go either way for large h1, whatever the
            // character is.
            if (h1 * c > c) {
                int t = h0 * h0;
                h0 = t ^ (h1 - h ^ t - h1);
            } else {
                h1 += h0 - h;
            }
            for (int k = 0; k < 3; k++) {
                // h1 is shifted by its own low five bits with sign fill before the signed
                // comparison with h.
                if (h1 >> (h1 & 0x1f) >= h) {
                    h0 += Integer.rotateLeft(h, seed & 0x1f) + (h1 + h1) * 137;
                } else {
                    h0 ^= Integer.rotateLeft(h1, seed & 0x1f);
                }
            }
            h0 += seed + h;
            // h - (h + c + h0 * c) cancels the old h, leaving h equal to -(c + h0 * c) with
            // wraparound.
            h -= h + c + h0 * c;
            h1 ^= Integer.rotateLeft(h0, c & 0x1f);
            // The mask keeps the index in 0 to 9. The increment (h1 & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(h0, 21) ^ h ^ h1) & 0x7fffffff) % 10] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a state-derived hex
     * suffix. The same string can be counted under different keys at different positions.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h = seed;
        int h0 = 274520699;
        int h1 = Integer.reverse(h) ^ 0x105cda7b;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            h1 = (h1 ^ h) + ((h0 + h0) * 807 ^ h0 * h0);
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                h0 -= h + h - (seed ^ h0);
            }
            for (int k = 0; k < 2; k++) {
                if (h0 << (h1 & 0x1f) >= h1) {
                    h1 -= h - h0 - Integer.rotateRight(h, h & 0x1f);
                } else {
                    h1 += h >>> (k & 0x1f);
                }
            }
            h -= seed + h + Integer.rotateLeft(h1, h0 & 0x1f);
            // Null entries count as the empty string, and other entries lose leading and trailing
            // whitespace before the suffix is appended.
            String core = s == null ? "" : s.trim();
            // The suffix is the hex form of a value from 0 to 31, so it has one or two digits. "
            // ab " with value 26 becomes "ab1a". Keys can coincide across different strings: "a"
            // with 31 and "a1" with 15 both give "a1f" and share a count.
            String key = core + Integer.toHexString((Integer.rotateLeft(h0, 29) ^ h ^ h1) & 0x1f);
            Integer cur = map.get(key);
            // The first sighting stores 1 and later sightings add 1. The LinkedHashMap keeps keys
            // in first-seen order.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of s from last to first, starting from seedValue xored with
     * seed. A null string hashes like the empty string.
     */
    public int hashStringReversed(String s, int seedValue) {
        int h = seedValue ^ seed;
        int h0 = 274521239;
        int h1 = Integer.reverse(h) ^ 0x105cdc97;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // Parsed as (h * h1) & 3, so only cases 0 to 3 are reached.
            switch (h * h1 & 3) {
                case 0:
                    h0 ^= (h0 ^ h0) + Integer.rotateRight(h, c & 0x1f);
                    break;
                case 1:
                    // Parsed as ((h0 | h0) ^ (h0 & 0x175)) - (bitCount(c) ^ h0).
                    h1 ^= ((h0 | h0) ^ h0 & 0x175) - (Integer.bitCount(c) ^ h0);
                    break;
                case 2:
                    h0 ^= h * h;
                    break;
                case 3:
                    h1 -= h;
                    break;
                default:
                    h0 -= Integer.lowestOneBit(h0) ^ h;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                h0 ^= h1 - c ^ (Integer.highestOneBit(h) ^ h1);
                h1 -= h ^ k;
            }
            int r = h0 & 0x1f;
            int t = h1 + (h0 >>> r);
            h += (t ^ h) + (h0 >> r);
            h0 = h - h;
            h1 = t + (t + t) * 595 + (h0 + h);
        }
        // Parsed as (rotateLeft(h0, 13) - h1) ^ h.
        return Integer.rotateLeft(h0, 13) - h1 ^ h;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap in the source map's iteration order. Each
     * key becomes prefix, then the key, then a hex string derived from the running state, which
     * advances per entry. The input map is not modified. A null map returns an empty map, and a
     * null prefix acts as the empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h0 = 274521314;
        int h1 = Integer.reverseBytes(h) ^ 0x105cdce2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null". Values go through the same conversion,
            // so null values are stored as "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h - h1 * h0;
            h = t ^ (h0 & 0x1f6 ^ (h0 | t) ^ (seed ^ h1));
            h0 = h ^ 1 ^ h;
            // The key enters the state only through the bit count of its hashCode. Keys with equal
            // bit counts advance h1 alike at a given position.
            h1 += Integer.bitCount(kh) ^ h1 ^ (h1 + h) * 409;
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(h0, 24) - h1 ^ h);
            // When two source entries produce the same new key, the later put replaces the earlier
            // value, and the output then has fewer entries than the input.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts them into consecutive pieces
     * wherever bit 1 of the mixed state is zero. Joining the pieces gives that prefix reversed,
     * and no piece is empty.
     */
    public List<String> splitReversedChunks(String s) {
        int h = seed;
        int h0 = 274520487;
        int h1 = Integer.reverse(h) ^ 0x105cd9a7;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = Integer.highestOneBit(h0) ^ h ^ h0 - h;
            h += Integer.rotateLeft(h, c & 0x1f) + Integer.rotateLeft(h1, h & 0x1f);
            h0 = t - (Integer.reverse(c) ^ h);
            switch (h - seed & 3) {
                case 0:
                    h0 ^= h0 + h0 - Integer.rotateLeft(h0, h1 & 0x1f);
                    break;
                case 1:
                    h1 = h1 + h ^ Integer.rotateLeft(h, h & 0x1f);
                    break;
                default:
                    h0 -= Integer.rotateRight(h, h0 & 0x1f) - (h0 + h1) * 107;
                    break;
            }
            cur.append(c);
            // Tests bit 1 (mask 2) of (rotateLeft(h0, 16) + h1) ^ h, not bit 0 as the other
            // splitters do.
            if (((Integer.rotateLeft(h0, 16) + h1 ^ h) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Folds up to 16 by 16 grid cells into a packed long, reading rows from right to left and
     * skipping null rows.
     */
    public long foldIntGridMix(int[][] grid) {
        int h = seed;
        int h0 = 274520862;
        int h1 = Integer.reverse(h) ^ 0x105cdb1e;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // Parsed as (h | h1) ^ (h & 0x198).
                int t = (h | h1) ^ h & 0x198;
                for (int k = 4; k > 0; k--) {
                    // Each of the four passes rotates t by its own low five bits and subtracts h1
                    // * t. All arithmetic wraps.
                    h1 += Integer.rotateLeft(t, t & 0x1f) - h1 * t;
                    h0 = (h1 | t) ^ h1 & 0x25d;
                }
                // The cell value enters the state only here, through v * h1.
                h = v * h1 - (h0 - h1);
            }
        }
        // High word is (rotateLeft(h0, 4) + h1) ^ h. The low word is h0 masked to avoid sign
        // extension.
        return ((long) (Integer.rotateLeft(h0, 4) + h1 ^ h) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over a divisor of at least 1. The state
     * carries from element to element through h, h0 and h1.
     */
    public double[] scaleDoublesByShift(double[] arr) {
        int h = seed;
        int h0 = 274521311;
        int h1 = Integer.reverse(h) ^ 0x105cdcdf;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int r = h1 & 0x1f;
            h0 -= (h0 >>> r) + Integer.rotateLeft(h, r);
            // Parsed as h1 - ((b * h0) ^ (h1 + h0)). The product and the sum come before the xor.
            int t = h1 - (b * h0 ^ h1 + h0);
            h1 = t - (h + t) * 639;
            int u = h ^ ((h0 | h) ^ h0 & 0x97);
            int w;
            // Signed comparison: it holds when xoring in seed does not raise u. Bits that seed
            // sets in u's sign position can turn the left side negative.
            if ((u ^ seed) <= u) {
                h0 += Integer.rotateLeft(h1, seed & 0x1f);
                w = u ^ ((u | h0) ^ u & 0x28f);
            } else {
                w = u + ((h1 ^ u) + (u << (seed & 0x1f)));
            }
            int x = Integer.reverse(seed) ^ h0;
            // Parsed as (w >>> (seed & 0x1f)) ^ x.
            h = w >>> (seed & 0x1f) ^ x;
            // Same factor and divisor rule as the other scaling methods, with a rotation of 29 on
            // h0 and xor joining the parts.
            out[i] = arr[i] * (((Integer.rotateLeft(h0, 29) ^ h ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output character for each of the first 64 input characters. Every output
     * character is in the printable ASCII range 32 (space) to 95 (underscore). A masked value of
     * 33 yields 65, which is 'A'.
     */
    public String encodeStringAscii(String s) {
        int h = seed;
        int h0 = 274520776;
        int h1 = Integer.reverseBytes(h) ^ 0x105cdac8;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t;
            // Signed comparison of the rotated state with the character's code, which is between 0
            // and 65535.
            if (Integer.rotateLeft(h, h0 & 0x1f) < c) {
                t = h0 - (Integer.reverse(h1) ^ h0);
                h = h1 ^ c;
            } else {
                t = Integer.lowestOneBit(seed) ^ h1;
            }
            int r = h1 & 0x1f;
            // Parsed as t ^ ((t >> r) ^ (h >>> (seed & 0x1f))). The shifts bind before the xors.
            int u = t ^ (t >> r ^ h >>> (seed & 0x1f));
            int w = Integer.highestOneBit(h1) ^ h1;
            h0 = u * seed + w;
            h = h + h ^ Integer.rotateLeft(h0, h & 0x1f);
            h1 ^= Integer.rotateLeft(h, r);
            // Six low bits plus 32 give a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h0, 26) + h1 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 by 16 grid cells into a packed long, reading rows right to left and skipping
     * null rows.
     */
    public long foldIntGridSum(int[][] grid) {
        int h = seed;
        int h0 = 274520485;
        int h1 = Integer.reverse(h) ^ 0x105cd9a5;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // h - (h - seed) leaves h equal to seed at the start of each cell, so the branch
                // below starts from seed.
                h -= h - seed;
                // Signed comparison, so any rotation result with the sign bit set counts as below
                // 13.
                if (Integer.rotateRight(h0, h0 & 0x1f) < 13) {
                    h0 += h * h1;
                } else {
                    h ^= h1;
                }
                int t = h1 + Integer.rotateLeft(h1, h0 & 0x1f);
                // Parsed as t + ((t | h) ^ (t & 0x397)).
                h1 = t + ((t | h) ^ t & 0x397);
            }
        }
        return ((long) (Integer.rotateLeft(h0, 10) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters of s in order, starting from seedValue xored with seed. A
     * null string hashes like the empty string.
     */
    public int hashStringMixed(String s, int seedValue) {
        int h = seedValue ^ seed;
        int h0 = 274520641;
        int h1 = Integer.reverseBytes(h) ^ 0x105cda41;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character enters through a wrapping product with h.
            int t = h * c;
            int r = c & 0x1f;
            Integer.rotateLeft(h, r);
            for (int k = 0; k < 2; k++) {
                h -= Integer.rotateLeft(t, seed & 0x1f) + (h1 - t);
            }
            int u = h1 ^ (h1 ^ h1);
            // Parsed as t ^ ((u >>> r) ^ (h >> (t & 0x1f))).
            h0 = t ^ (u >>> r ^ h >> (t & 0x1f));
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(k) ^ u) != h) {
                    u = h0 >>> (h0 & 0x1f);
                } else {
                    h0 -= u - u - Integer.rotateLeft(h0, u & 0x1f);
                }
            }
            int w = u ^ (Integer.rotateRight(h, u & 0x1f) ^ u >>> (seed & 0x1f));
            // When the character's low five bits are zero, as for ' ' (32) or '@' (64), r is 0,
            // the rotation returns w unchanged and h1 becomes 0.
            h1 = w - Integer.rotateRight(w, r);
        }
        // The three registers are combined with xor only, so the operand order does not matter
        // here.
        return Integer.rotateLeft(h0, 25) ^ h ^ h1;
    }

    /**
     * Derives two masks p and e from a, b and seed. It then takes the greatest common divisor of
     * |a| + (p & 0xff) + 1 and |b| + (e & 0xff) + 1 and xors that divisor with a further mix of p,
     * e and y.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x105cdb49;
        int z = 274520905 - (y >>> (x & 0x1f));
        // The loop starts at k = 0 and decrements, so its body runs exactly once, with k equal to
        // 0.
        for (int k = 0; k >= 0; k--) {
            if (x - y == k) {
                x -= Integer.highestOneBit(seed) ^ z;
            } else {
                x ^= x ^ k;
            }
        }
        int w = Integer.rotateRight(y, x & 0x1f) ^ (z ^ a);
        // Parsed as (((z | a) ^ (z & 0x12e)) & 3), which is 0 to 3. Case 3 falls to the default
        // branch.
        switch (((z | a) ^ z & 0x12e) & 3) {
            case 0:
                z = y - w - (z + w);
                break;
            case 1:
                w -= w + z;
                break;
            case 2:
                w += (Integer.lowestOneBit(y) ^ w) + ((z | w) ^ z & 0x2a3);
                break;
            default:
                y += Integer.rotateLeft(z, w & 0x1f);
                break;
        }
        int p = w - ((y | z) ^ y & 0x160);
        int q = z ^ ((seed | y) ^ y & 0x23f);
        int e = q ^ q << (q & 0x1f);
        // The widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 1 keeps both operands at least 1, so the remainder below never divides by zero.
        long left = Math.abs((long) a) + (p & 0xff) + 1L;
        long right = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            // Worked case: left 16 and right 24 give 16, then 24 % 16 = 8, then 16 % 8 = 0, ending
            // with left = 8.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int expression p ^ (rotateLeft(e, 22) - y) is sign-extended to long before the xor.
        // A negative value flips all 32 high bits of the divisor.
        return left ^ (p ^ Integer.rotateLeft(e, 22) - y);
    }

    /**
     * Buckets up to 32 ints into keys 0 to 15, reading the capped range from its last element back
     * to its first. The LinkedHashMap lists keys in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] arr) {
        int h = seed;
        int h0 = 274520898;
        int h1 = Integer.reverse(h) ^ 0x105cdb42;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            h1 += seed * h0 - h * h;
            // Parsed as (h0 - (rotateRight(h1, v & 0x1f) ^ (h1 + h))) ^ ((h + h) * 427).
            int t = h0 - (Integer.rotateRight(h1, v & 0x1f) ^ h1 + h) ^ (h + h) * 427;
            switch ((Integer.reverse(v) ^ h) & 3) {
                case 0:
                    h1 ^= (h1 | t) ^ h1 & 0x1cd;
                    break;
                case 1:
                    t ^= t >> (h & 0x1f);
                    break;
                case 2:
                    h -= h1 * h1;
                    break;
                default:
                    h1 -= h1 ^ t;
                    break;
            }
            h0 = t - (h1 - v);
            // After the sign bit is cleared, % 16 equals the low four bits. A masked value of 37
            // goes to bucket 5.
            int mod = ((Integer.rotateLeft(h0, 5) - h1 ^ h) & 0x7fffffff) % 16;
            List<Integer> list = map.get(mod);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(mod, list);
            }
            list.add(v ^ h1);
        }
        return map;
    }

    /**
     * Folds up to 16 by 16 grid cells into a packed long, reading rows right to left and skipping
     * null rows. The case chosen for each cell depends on seed's bit count and the running h.
     */
    public long foldIntGridRows(int[][] grid) {
        int h = seed;
        int h0 = 274520765;
        int h1 = Integer.reverse(h) ^ 0x105cdabd;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // h1 ^ h1 is 0, so t is h + (h - v) with wraparound.
                int t = h + (h - v + (h1 ^ h1));
                h = t + (t * h1 + (h0 + v));
                int key = Integer.bitCount(seed) ^ h;
                switch (key & 3) {
                    case 0:
                        h -= h1 * h + Integer.rotateRight(h1, h1 & 0x1f);
                        break;
                    case 1:
                        h1 -= v ^ h1;
                        break;
                    case 2:
                        h1 = Integer.rotateLeft(h0, seed & 0x1f);
                        break;
                    default:
                        h1 += h0 * h0 + ((seed | h0) ^ h0 & 0x1a7);
                        break;
                }
                h0 = h1 - h0;
                int res;
                int k = 3;
                // The do-while runs with k = 3, 2 and 1. res holds the value from the k = 1 pass
                // when the loop ends.
                do {
                    int w = Integer.reverse(h0) ^ h;
                    res = w + (h0 + k + (w << (k & 0x1f)));
                } while (--k > 0);
                int w = res - (((h | h0) ^ h & 0x2a8) + res * h);
                // h1 is rebuilt from h0 rotated by h's low five bits, combined with the
                // byte-reversed h and w.
                h1 = Integer.rotateLeft(h0, h & 0x1f) ^ (Integer.reverseBytes(h) ^ w) ^ w;
            }
        }
        return ((long) (Integer.rotateLeft(h0, 14) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * Like gcdMixLong, it takes the greatest common divisor of two operands offset from |a| and
     * |b| by masked mixes, then xors the divisor with a further mix.
     */
    public long gcdMixLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 274520703;
        int z = Integer.bitCount(x) ^ 0x105cda7f ^ ((x | x) ^ x & 0x85);
        int rot = Integer.rotateLeft(x, seed & 0x1f);
        switch (rot - rot & 3) {
            case 0:
                rot = z * a;
                break;
            case 1:
                rot += (Integer.reverse(274520703) ^ 0x105cda7f) + (z >> (a & 0x1f));
                break;
            case 2:
                rot ^= Integer.rotateLeft(274520703, z & 0x1f) ^ 274520703 - z;
                break;
            case 3:
                y = 274520703 + ((rot ^ 0x105cda7f) - (Integer.lowestOneBit(seed) ^ z));
                break;
            default:
                rot += 274520703 - seed;
                break;
        }
        int w = rot + (y + z) * 561;
        // Arithmetic shift, so a negative w stays negative and fills with ones.
        int p = w >> (a & 0x1f);
        int q = w ^ (Integer.reverseBytes(z) ^ p);
        // q offsets the a side and p offsets the b side. Each operand is at least 1, so the
        // division below is defined.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parsed as left ^ (q ^ (rotateLeft(p, 17) - z)), with the int sign-extended to long.
        return left ^ (q ^ Integer.rotateLeft(p, 17) - z);
    }

    /**
     * Folds up to 16 by 16 grid cells into a packed long, reading rows right to left and skipping
     * null rows. Each cell picks one of four updates from the low two bits of a product.
     */
    public long digestIntGridRotate(int[][] grid) {
        int h = seed;
        int h0 = 274521184;
        int h1 = Integer.reverseBytes(h) ^ 0x105cdc60;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int t = (h0 ^ v) - (Integer.lowestOneBit(h0) ^ h1);
                // Parsed as ((t + h0) * 677) & 3, which gives 0 to 3.
                switch ((t + h0) * 677 & 3) {
                    case 0:
                        t ^= Integer.reverseBytes(h0) ^ t ^ Integer.rotateLeft(h1, v & 0x1f);
                        break;
                    case 1:
                        h0 += seed + t;
                        break;
                    case 2:
                        h0 -= Integer.highestOneBit(t) ^ h1;
                        break;
                    case 3:
                        h1 += t >> (seed & 0x1f);
                        break;
                    default:
                        h0 = h0 ^ Integer.reverseBytes(seed) ^ ((h1 | h1) ^ h1 & 0x273);
                        break;
                }
                Integer.rotateRight(t, seed & 0x1f);
                int rot = Integer.rotateLeft(h1, seed & 0x1f);
                // Four passes. Each either folds h1, h0 and the cell into rot or rebuilds h1 from
                // seed, h0 and rot, depending on a signed comparison of rot with its bit-reversal
                // xored with h1.
                for (int k = 4; k > 0; k--) {
                    if ((Integer.reverse(rot) ^ h1) <= rot) {
                        rot ^= h1 + rot ^ h0 + v;
                    } else {
                        h1 = (seed | h0) ^ h0 & 0x9b ^ ((rot | h0) ^ rot & 0x3e);
                    }
                }
                h1 += h0 >> (seed & 0x1f) ^ ((h1 | v) ^ h1 & 0x238);
                // h for the next cell comes from rot, the bit-reversed cell value and h0.
                h = rot ^ (Integer.reverse(v) ^ h0);
            }
        }
        return ((long) (Integer.rotateLeft(h0, 18) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces at positions chosen by bit 0 of
     * the mixed state, not by spaces or any character class, and returns them as an array. Joining
     * the array gives the capped prefix. A null or empty string gives an empty array.
     */
    public String[] splitWordsPlain(String s) {
        int h = seed;
        int h0 = 274520538;
        int h1 = Integer.reverseBytes(h) ^ 0x105cd9da;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = h1 ^ (h1 ^ h ^ (Integer.highestOneBit(h1) ^ h));
            for (int k = 4; k > 0; k--) {
                // Parsed as (bitCount(t) ^ t) - ((t + h) * 779).
                t = (Integer.bitCount(t) ^ t) - (t + h) * 779;
                h0 ^= Integer.rotateLeft(h0, seed & 0x1f) ^ (t + t) * 545;
            }
            int rot = Integer.rotateRight(h0, t & 0x1f);
            h ^= h0;
            h1 = t + (rot - h);
            cur.append(c);
            if (((Integer.rotateLeft(h0, 10) + h1 ^ h) & 1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        // The sized array passed to toArray is filled and returned.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over a divisor of at least 1. The input bits
     * enter h0 before the factor is computed.
     */
    public double[] scaleDoublesByReverse(double[] arr) {
        int h = seed;
        int h0 = 274520420;
        int h1 = Integer.reverse(h) ^ 0x105cd964;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int r = h1 & 0x1f;
            Integer.rotateRight(h, r);
            // acc captures h1 + h before h is changed, and is added to h after the loop.
            int acc = h1 + h;
            for (int k = 0; k < 3; k++) {
                // Xoring the same rotated value three times leaves h0 xored with it exactly once.
                h0 ^= Integer.rotateLeft(h, r);
            }
            h += acc;
            // Parsed as (h0 ^ ((h0 - b) ^ (h1 + h0))) - (seed + h).
            h0 = (h0 ^ (h0 - b ^ h1 + h0)) - (seed + h);
            out[i] = arr[i] * (((Integer.rotateLeft(h0, 8) ^ h ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums with long wraparound: out[i] adds the packed value for element i to
     * out[i - 1].
     */
    public long[] cumulativeRotateLongs(int[] arr) {
        int h = seed;
        int h0 = 274520533;
        int h1 = Integer.reverse(h) ^ 0x105cd9d5;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h ^ Integer.rotateRight(h1, h & 0x1f);
            int u = h0 + (h1 >>> (h0 & 0x1f));
            int w = t ^ (Integer.bitCount(h1) ^ t ^ h1 >> (t & 0x1f));
            h = w ^ ((w | h1) ^ w & 0x179);
            // Three passes. The element enters through its bit-reversal, and each pass reuses h,
            // h1 and the previous u.
            for (int k = 3; k > 0; k--) {
                int x = u - (((h | h) ^ h & 0xa0) + (Integer.reverse(v) ^ h));
                u = x - ((h1 + h) * 199 + (x + h1) * 39);
            }
            // u - u is 0, so this is u + (0 ^ (h1 >>> (u & 0x1f))), which is u + (h1 >>> (u &
            // 0x1f)).
            h0 = u + (u - u ^ h1 >>> (u & 0x1f));
            acc += ((long) (Integer.rotateLeft(h0, 21) + h1 ^ h) << 32) ^ (h0 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces where bit 0 of the mixed state is
     * zero, and returns them as an array. Joining them gives the capped prefix.
     */
    public String[] splitWordsMixed(String s) {
        int h = seed;
        int h0 = 274520638;
        int h1 = Integer.bitCount(h) ^ 0x105cda3e;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Parsed as h1 + (((h0 + c) * 717) ^ (h << (seed & 0x1f))).
            int t = h1 + ((h0 + c) * 717 ^ h << (seed & 0x1f));
            int u = h0 - seed * t;
            h1 = t - Integer.rotateRight(t, h & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Equality test on ((u | seed) ^ (u & 0x153)). Only an exact match with h1 takes
                // the first branch.
                if (((u | seed) ^ u & 0x153) == h1) {
                    u -= (h >>> (c & 0x1f)) + (h1 ^ h1);
                } else {
                    h += h1 >>> (seed & 0x1f);
                }
            }
            // empty loop, has no effect
            for (int k = 4; k > 0; k--) {
            }
            // h0 depends only on h1 and the current character, so earlier h0 values do not carry
            // past this line.
            h0 = (((h1 | c) ^ h1 & 0x21a) + c) * 909;
            cur.append(c);
            if (((Integer.rotateLeft(h0, 6) ^ h ^ h1) & 1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts them into pieces where bit 0
     * of the mixed state is zero. Joining the list gives that prefix reversed.
     */
    public List<String> splitReversedSegments(String s) {
        int h = seed;
        int h0 = 274521283;
        int h1 = Integer.reverse(h) ^ 0x105cdcc3;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h1 + ((Integer.lowestOneBit(c) ^ h) + Integer.rotateLeft(h0, seed & 0x1f));
            // Signed comparison of the character's highest one-bit xored with h against h0.
            if ((Integer.highestOneBit(c) ^ h) <= h0) {
                int u = t - ((h << (c & 0x1f)) + Integer.rotateLeft(h0, seed & 0x1f));
                t = u + (h0 * h0 + (Integer.highestOneBit(h) ^ u));
            } else {
                h += seed * h0;
            }
            int u = t - (h0 - h + (seed + t) * 341);
            h0 ^= u + h ^ (h0 + h0) * 581;
            int w = u ^ (Integer.reverse(h) ^ h) + (h - h);
            // The low two bits of w xored with its byte-reversal select the update. Values 2 and 3
            // share the default branch.
            switch ((Integer.reverseBytes(w) ^ w) & 3) {
                case 0:
                    h = h + seed - (Integer.highestOneBit(h0) ^ h0);
                    break;
                case 1:
                    h0 ^= w - h0 + Integer.rotateLeft(h0, w & 0x1f);
                    break;
                default:
                    w ^= Integer.highestOneBit(h) ^ h0 ^ seed + h;
                    break;
            }
            h1 = w + ((h >>> (seed & 0x1f)) + (h0 << (w & 0x1f)));
            cur.append(c);
            // Tests bit 0 of (rotateLeft(h0, 7) + h1) ^ h.
            if (((Integer.rotateLeft(h0, 7) + h1 ^ h) & 1) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segments.add(cur.toString());
        return segments;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over a divisor of at least 1. The divisor
     * comes from h1, which is rebuilt from the current input's bits each step.
     */
    public double[] scaleDoublesBySquare(double[] arr) {
        int h = seed;
        int h0 = 274520366;
        int h1 = Integer.reverse(h) ^ 0x105cd92e;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t = (Integer.reverse(h1) ^ h1) + (h1 << (h & 0x1f));
            h = Integer.rotateRight(h, t & 0x1f);
            int u = h0 - (Integer.bitCount(t) ^ h);
            for (int k = 0; k < 2; k++) {
                // Subtracts t * t twice, with wraparound.
                h -= t * t;
            }
            h0 = u + (h << (seed & 0x1f));
            // The divisor below depends directly on the low 32 bits of the current input.
            h1 = (b ^ t) - Integer.rotateRight(t, seed & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(h0, 10) - h1 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Mixes v and seed without loops, choosing one of three updates from the low two bits of h0
     * xored with h's lowest one-bit.
     */
    public int mixSingleInt(int v) {
        int h = seed ^ v;
        int h0 = Integer.reverse(h) ^ 0x105cdc7e;
        switch ((Integer.lowestOneBit(h) ^ h0) & 3) {
            case 0:
                h -= Integer.rotateRight(h, h0 & 0x1f) + (seed + h);
                break;
            case 1:
                h0 += h0 * h + (seed ^ h);
                break;
            default:
                h0 ^= Integer.lowestOneBit(h) ^ h0 ^ seed + h;
                break;
        }
        int t = h - (h0 >>> (h0 & 0x1f));
        // The first term is (t ^ (274521214 - seed)) >> (v & 0x1f), an arithmetic shift by v's low
        // five bits. Precedence then gives ((shifted - rotateLeft(...)) ^ rotateRight(...)) ^
        // (rotateLeft(..., 5) - h0).
        return ((t ^ 274521214 - seed) >> (v & 0x1f)) - Integer.rotateLeft(274521214, seed & 0x1f)
                ^ Integer.rotateRight(274521214, 30) ^ Integer.rotateLeft(274521214, 5) - h0;
    }

    /**
     * Returns a running negated total: out[i] equals out[i - 1] minus the packed value for element
     * i, with long wraparound. Packed values 5 and 7 would give [-5, -12].
     */
    public long[] cumulativeNegativeLongs(int[] arr) {
        int h = seed;
        int h0 = 274521242;
        int h1 = Integer.bitCount(h) ^ 0x105cdc9a;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h1 - (((h | h1) ^ h & 0x4c) - (h0 >> (h0 & 0x1f)));
            h ^= h0 + v;
            for (int k = 0; k < 2; k++) {
                // Each of the two passes adds h - v and t rotated by the element's low five bits,
                // then rebuilds t from seed, h0 and h.
                h0 += h - v + Integer.rotateLeft(t, v & 0x1f);
                t = (Integer.bitCount(seed) ^ h0) + (Integer.reverseBytes(seed) ^ h);
            }
            h1 = t + (Integer.rotateRight(h, t & 0x1f) - (v ^ t));
            acc -= ((long) (Integer.rotateLeft(h0, 18) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit hex
     * suffix from 0 to 31. Null entries count as the empty string, and the LinkedHashMap keeps
     * first-seen key order.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int h = seed;
        int h0 = 274520739;
        int h1 = Integer.reverse(h) ^ 0x105cdaa3;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = h - (h1 + h1) * 389;
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(t, seed & 0x1f);
                h0 = (t | t) ^ t & 0x256;
            }
            h = t + t;
            int u = h + seed - (h1 - h);
            int w = u >>> (seed & 0x1f) ^ h0;
            // Wrapping products and sums of w and u rebuild h0.
            h0 = (w + u) * 625 + w * u + w;
            int x = (u + h0) * 737;
            h1 = x - ((h | x) ^ h & 0x12d ^ x * h0);
            // The suffix mixes h0, h1 and h. Equal strings at different positions can get
            // different suffixes and count separately.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 18) - h1 ^ h) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Iterates x against y and z, then takes the greatest common divisor of |a| + (x & 0xff) + 1
     * and |b| + (y & 0xff) + 1 and xors it with a mix of x, y and z.
     */
    public long gcdMixLongBits(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 274520845 - (Integer.rotateRight(Integer.bitCount(x) ^ 0x105cdb0d, seed & 0x1f) ^ 0x20b9b61a);
        for (int k = 0; k < 3; k++) {
            // Parsed as (y - x) + (y << k) for k = 0, 1, 2, so x alternates sign-dependent
            // combinations of y.
            x = y - x + (y << (k & 0x1f));
        }
        int z = x * x + (x >>> (a & 0x1f) ^ Integer.reverseBytes(seed));
        for (int k = 3; k > 0; k--) {
            int t = x - ((x ^ x) - (seed ^ z));
            x = t ^ (y + t ^ z + y);
        }
        // Both operands are at least 1, and Math.abs on a long cannot overflow for any int input.
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parsed as left ^ (x ^ (rotateLeft(y, 3) + z)), with the int sign-extended to long.
        return left ^ (x ^ Integer.rotateLeft(y, 3) + z);
    }

    /**
     * Hashes the first 64 characters of s from last to first, starting from seedValue xored with
     * seed. A null string hashes like the empty string.
     */
    public int hashStringRotated(String s, int seedValue) {
        int h = seedValue ^ seed;
        int h0 = 274521189;
        int h1 = Integer.reverse(h) ^ 0x105cdc65;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // A fresh three-element array holds the shift sources for this character. Only its low
            // five bits per entry are used as shift distances.
            int[] t = new int[3];
            char c = str.charAt(n - 1 - i);
            int u = h - (Integer.rotateLeft(h, h & 0x1f) ^ h >>> (h0 & 0x1f));
            t[0] = h0 >>> (seed & 0x1f);
            t[1] = Integer.rotateLeft(h0, h1 & 0x1f);
            t[2] = h1 - c;
            for (int k = 0; k < 3; k++) {
                // Parsed as u -= (u >>> (t[k] & 0x1f)) ^ (u * h0).
                u -= u >>> (t[k] & 0x1f) ^ u * h0;
            }
            // Signed comparison of a wrapping sum with the character code, which is between 0 and
            // 65535.
            if (u + h1 <= c) {
                h1 = h1 + ((c | h1) ^ h1 & 0xca) + ((h0 + u) * 663 - h0 * h0);
            } else {
                h0 ^= (h1 + h0) * 37;
            }
            h1 -= u + u ^ seed + h1;
            h = u + (h1 - h0 + ((h1 | u) ^ h1 & 0x159));
            h0 += (h1 + h0) * 205;
        }
        return Integer.rotateLeft(h0, 17) - h1 ^ h;
    }

    /**
     * Digests up to 32 longs, read from the last element of the capped range back to the first,
     * into one packed long. A null or empty array returns the packed starting state.
     */
    public long digestLongArray(long[] arr) {
        int h = seed;
        int h0 = 274521035;
        int h1 = Integer.reverse(h) ^ 0x105cdbcb;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the 64-bit value into 32 bits by xoring its halves. 0x0000000100000002L gives
            // 2 ^ 1 = 3.
            int b = (int) (v ^ v >>> 32);
            int r = h1 & 0x1f;
            int mix = h0 ^ h1 >>> (seed & 0x1f) ^ (h << r) + (h + h1) * 987;
            // Parsed as (h - seed) & 3. Values 2 and 3 take the default branch.
            switch (h - seed & 3) {
                case 0:
                    mix ^= Integer.rotateRight(h, r) ^ h1 << (b & 0x1f);
                    break;
                case 1:
                    h = (Integer.highestOneBit(h) ^ mix) - Integer.rotateLeft(h, r);
                    break;
                default:
                    h ^= Integer.rotateLeft(mix, h & 0x1f);
                    break;
            }
            // Parsed as ((h1 + h) * 31) ^ (mix - b).
            h1 = (h1 + h) * 31 ^ mix - b;
            h0 = mix + (mix ^ h1 ^ Integer.rotateLeft(mix, seed & 0x1f));
            Integer.bitCount(h1);
            for (int k = 0; k < 4; k++) {
                h0 ^= h1 ^ h0;
            }
            h ^= b ^ h1 ^ h0 * h;
        }
        // High word is (rotateLeft(h0, 15) + h1) ^ h. The low word is h0 masked to avoid sign
        // extension.
        return ((long) (Integer.rotateLeft(h0, 15) + h1 ^ h) << 32) ^ (h0 & 0xffffffffL);
    }

    /**
     * Produces one printable ASCII character, from 32 to 95, for each of the first 64 input
     * characters, walking the input from its end. The output is in that reversed order and has the
     * same length as the capped input.
     */
    public String scrambleStringAscii(String s) {
        int h = seed;
        int h0 = 274521092;
        int h1 = Integer.reverseBytes(h) ^ 0x105cdc04;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int steps = 2;
            for (int k = 2; k > 0; k--) {
                if ((Integer.bitCount(seed) ^ h1) > h1) {
                    h0 = Integer.rotateRight(h0, c & 0x1f);
                } else {
                    h0 = (h >> (h0 & 0x1f)) + (seed + h) * 751;
                }
            }
            // h0 - h0 cancels, so h0 becomes (-((seed | h) ^ (h & 0x17f))) ^ ((h1 | h) ^ (h1 &
            // 0xf3)).
            h0 = h0 - h0 - ((seed | h) ^ h & 0x17f) ^ ((h1 | h) ^ h1 & 0xf3);
            h -= Integer.reverse(h) ^ h;
            // The do-while runs twice, with steps 2 and then 1. steps is added into h0 on each
            // pass.
            do {
                h1 -= Integer.reverse(seed) ^ h;
                h0 += Integer.rotateLeft(h1, seed & 0x1f) + (h0 + steps);
            } while (--steps > 0);
            // The code is six mixed bits plus 32, so it stays within 32 to 95.
            out.append((char) (((Integer.rotateLeft(h0, 17) + h1 ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running xors: out[i] is the xor of the packed values for elements 0 through i.
     * Packed values 5 and 3 would give [5, 6].
     */
    public long[] cumulativeXorLongs(int[] arr) {
        int h = seed;
        int h0 = 274521097;
        int h1 = Integer.reverse(h) ^ 0x105cdc09;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h0 + (h0 - v ^ (Integer.reverse(h) ^ h0));
            h1 = (h1 + h1) * 919 + (h1 + t);
            Integer.rotateLeft(t, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                h1 += h;
            }
            int mix = h ^ ((t | t) ^ t & 0x359);
            h0 = t - (h1 - t - (seed + t));
            int pick = h0 + v;
            // Signed comparison with wraparound: h0 + v exceeds v when h0 is positive and the sum
            // does not overflow, and can also hold through negative overflow.
            if (pick > v) {
                h = Integer.reverse(mix) ^ h1;
                h1 -= h0 >>> (h0 & 0x1f);
            } else {
                h = mix + ((h1 >>> (h0 & 0x1f)) + pick);
            }
            // The xor accumulator never overflows. Xoring the same packed value twice would cancel
            // it out of the total.
            acc ^= ((long) (Integer.rotateLeft(h0, 20) + h1 ^ h) << 32) ^ (h0 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes v and seed without loops: it starts from the bit count of their xor, builds two
     * registers and combines three values at the end.
     */
    public int mixValueRotate(int v) {
        int h = Integer.bitCount(seed ^ v) ^ 0x105cd9be;
        // A negated wrapping product of the constant and h.
        int h0 = 0 - 274520510 * h;
        int h1 = Integer.rotateRight(h, v & 0x1f) - (h ^ h0);
        int t = h0 ^ ((h1 | h0) ^ h1 & 0x8a);
        int u;
        // Compares with wraparound. h1 = 5, t = 3 gives 8 > 5 and takes this branch. h1 =
        // Integer.MAX_VALUE, t = 1 wraps to Integer.MIN_VALUE and takes the else branch, as does
        // any t that is zero or negative without overflow.
        if (h1 + t > h1) {
            h = ((h | t) ^ t & 0x306) + (Integer.bitCount(h1) ^ h1);
            u = h1 + (h - t);
        } else {
            u = h1 ^ (Integer.highestOneBit(v) ^ t);
        }
        int w = h + ((t + h) * 221 + (u ^ h));
        // The three parts are joined by xor, so their order does not affect the result.
        return Integer.rotateLeft(t, 10) ^ u ^ w;
    }

    /**
     * Derives masks e and q from a, b and seed, then takes the greatest common divisor of |a| + (e
     * & 0xff) + 1 and |b| + (q & 0xff) + 1 and xors it with a mix of e, q and w.
     */
    public long gcdMixLongCarry(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x105cdc91 ^ Integer.reverse(x);
        int z = ((y | seed) ^ y & 0x22) + (x >> (seed & 0x1f));
        int p = z - a;
        int w = y ^ (z * y ^ p);
        int q = z + p;
        int m = x - (x - q + (Integer.lowestOneBit(w) ^ x));
        int e = m ^ Integer.rotateLeft(m, a & 0x1f);
        for (int k = 0; k < 3; k++) {
            // With k = 0 the test always holds. For k = 1 or 2 it holds only when e + k wraps past
            // Integer.MAX_VALUE, as for e = Integer.MAX_VALUE.
            if (e + k <= e) {
                w += Integer.bitCount(e) ^ e ^ e + a;
            } else {
                q ^= (w | k) ^ w & 0x2d0 ^ q - seed;
            }
        }
        // Both operands are at least 1, so Euclid's loop never takes a remainder by zero.
        long left = Math.abs((long) a) + (e & 0xff) + 1L;
        long right = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (e ^ Integer.rotateLeft(q, 9) + w);
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts them into pieces wherever
     * bits 1 and 2 of the mixed state are both zero. Joining the list gives the prefix reversed.
     */
    public List<String> splitStringSegments(String s) {
        int h = seed;
        int h0 = 274520596;
        int h1 = Integer.reverseBytes(h) ^ 0x105cda14;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h1 ^ h - c - (h0 + h1);
            h0 = ((h | h) ^ h & 0xf4) - h * c;
            h1 = t - (h + c) * 913;
            for (int k = 4; k > 0; k--) {
                // h shifts right by its own low five bits, keeping its sign. A negative h stays
                // negative across the four passes.
                h >>= h & 0x1f;
                h0 = Integer.highestOneBit(h) ^ h1;
            }
            cur.append(c);
            // The mask 6 tests bits 1 and 2 together, so a piece ends only when both are zero.
            if (((Integer.rotateLeft(h0, 22) - h1 ^ h) & 6) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segments.add(cur.toString());
        return segments;
    }

    /**
     * Hashes a capped, null-safe string by repeatedly mixing h0, h1 and h, starting from seedValue
     * xored with seed.
     */
    public int hashStringChained(String s, int seedValue) {
        int h = seedValue ^ seed;
        int h0 = 274520661;
        int h1 = Integer.bitCount(h) ^ 0x105cda55;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = h1 | h1;
            h0 = (h0 ^ (h1 & 0x10a ^ t) + ((h0 | h1) ^ h0 & 0x103)) + ((h + h) * 575 ^ h * h1);
            int u;
            // h0 ^ h equals h exactly when h0 is 0, so the first branch runs only when h0 has just
            // become zero.
            if ((h0 ^ h) == h) {
                u = h ^ (h ^ h) + h0 * h;
                h0 ^= (h0 + h0) * 693 ^ h1 * h1;
            } else {
                u = h + ((h0 | h0) ^ h0 & 0x1cd);
            }
            h = u ^ (t ^ h1 & 0x83 ^ (u + h0) * 427);
        }
        // Parsed as (rotateLeft(h0, 1) - h1) ^ h.
        return Integer.rotateLeft(h0, 1) - h1 ^ h;
    }

    /**
     * Runs a mixing state over up to 32 elements, with target folded into the starting state, and
     * records each position whose mixed value equals target. The result is the last such index, or
     * -1 when none matches or the array is null or empty.
     */
    public int findIndexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int h0 = 274521156;
        int h1 = Integer.bitCount(h) ^ 0x105cdc44;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 4; k > 0; k--) {
                // Signed comparison: any negative h1 ^ h falls to the else branch, for every k
                // from 4 down to 1.
                if ((h1 ^ h) > k) {
                    h1 -= (h0 ^ h1) - (h >> (h0 & 0x1f));
                } else {
                    h += h + h0;
                }
            }
            int t = h1 - (h0 ^ seed);
            h0 -= h0 * seed + ((h | seed) ^ h & 0x37c);
            h1 = t + (h0 - t);
            int u = h ^ h1 - h1 - (h1 << (h0 & 0x1f));
            // u - seed > u holds when subtracting seed raises u. With wraparound this happens for
            // negative seed, or for positive seed when u - seed underflows.
            if (u - seed > u) {
                h = u + ((h1 >> (h1 & 0x1f)) - (u ^ h1));
                h1 ^= Integer.reverse(h1) ^ h0;
            } else {
                h = u - (h0 + h1 ^ (Integer.bitCount(u) ^ h0));
            }
            // A later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(h0, 13) - h1 ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 10, processing elements in order. The LinkedHashMap
     * lists keys in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] arr) {
        int h = seed;
        int h0 = 274520921;
        int h1 = Integer.reverse(h) ^ 0x105cdb59;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + ((h ^ v) - (h >>> (v & 0x1f)));
            h1 += t + h1;
            for (int k = 4; k > 0; k--) {
                // Signed comparison of t rotated by k with t itself, for k = 4 down to 1.
                if (Integer.rotateLeft(t, k & 0x1f) > t) {
                    h0 ^= t * v - (h0 + h1);
                } else {
                    h0 = h0 * t ^ t >>> (t & 0x1f);
                }
            }
            for (int k = 0; k < 3; k++) {
                t -= (h0 + seed) * 271 - h1 * seed;
                h0 = h0 + seed - (seed ^ t);
            }
            h = (t | h0) ^ h0 & 0x37a;
            // Clearing the sign bit keeps the remainder in 0 to 10. A masked value of 25 goes to
            // bucket 3.
            int b = ((Integer.rotateLeft(h0, 30) ^ h ^ h1) & 0x7fffffff) % 11;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(v ^ h1);
        }
        return map;
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts them into pieces when the low
     * three bits of the mixed state are all zero, then returns them as an array.
     */
    public String[] splitStringBits(String s) {
        int h = seed;
        int h0 = 274520458;
        int h1 = Integer.reverse(h) ^ 0x105cd98a;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h1 ^ h1 - c;
            // t - (t - seed) equals seed under wraparound, so u starts from seed for each
            // character.
            int u = t - (t - seed);
            Integer.lowestOneBit(h);
            Integer.reverseBytes(c);
            for (int k = 0; k < 3; k++) {
                h -= u >> (u & 0x1f);
            }
            for (int k = 3; k > 0; k--) {
                // Signed comparison with wraparound, so a large u - h0 can wrap negative and take
                // the first branch.
                if (u - h0 <= 12) {
                    h0 -= (Integer.highestOneBit(h0) ^ h0) - seed * u;
                } else {
                    h += (u | u) ^ u & 0x117;
                }
            }
            h0 ^= Integer.lowestOneBit(c) ^ u;
            h1 = u + (h0 - h ^ h + u);
            h ^= (h ^ h1) - h1 * h;
            cur.append(c);
            // The mask 7 closes a piece only when bits 0 to 2 are all zero.
            if (((Integer.rotateLeft(h0, 27) ^ h ^ h1) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a pair of ints with seed. a and b enter symmetrically through their xor, and a also
     * enters separately through its highest one-bit and its bits in the switch.
     */
    public int mixIntPairRotate(int a, int b) {
        int sum = b ^ a ^ seed;
        int h = Integer.reverse(sum) ^ 0x105cdae2;
        for (int k = 0; k < 3; k++) {
            // Parsed as h + (rotateRight(sum, h & 0x1f) ^ 0x41736b8).
            int t = h + (Integer.rotateRight(sum, h & 0x1f) ^ 0x41736b8);
            h = t ^ (sum ^ t) - (Integer.reverse(274520802) ^ sum);
        }
        // z depends only on seed, so it is the same for every pair under a given seed.
        int z = 274520802 + (Integer.reverseBytes(seed) ^ 0x105cdae2);
        int w = sum + (Integer.highestOneBit(a) ^ z) ^ Integer.rotateLeft(z, seed & 0x1f) + ((z | a) ^ z & 0x24f);
        int p = Integer.highestOneBit(z) ^ w;
        // Parsed as (((z | p) ^ (z & 0x129)) & 3). Value 3 takes the default branch.
        switch (((z | p) ^ z & 0x129) & 3) {
            case 0:
                p -= z ^ w;
                break;
            case 1:
                p = (p & 0x219 ^ (p | w)) + Integer.rotateRight(w, z & 0x1f);
                break;
            case 2:
                p = z & 0x207 ^ (z | z);
                break;
            default:
                w ^= a ^ w;
                break;
        }
        // Parsed as (rotateLeft(z, 26) + p) ^ w.
        return Integer.rotateLeft(z, 26) + p ^ w;
    }

    /**
     * Mixes a pair of ints with seed through one branch and a two-step loop, then combines q, sum
     * and a.
     */
    public int mixIntPairLoop(int a, int b) {
        int sum = b ^ a ^ seed;
        int q = Integer.reverse(sum) ^ 0x105cdc21;
        int t;
        // Signed comparison: it holds when xoring a with the constant does not make it smaller.
        if ((0x105cdc21 ^ a) >= a) {
            q -= 274521121 * sum;
            t = 0x105cdc21 ^ (sum >> (seed & 0x1f)) + 137260560;
        } else {
            t = 274521121 - (q >>> (sum & 0x1f));
        }
        int step = t - (Integer.lowestOneBit(sum) ^ q);
        // Two passes: q drops by step twice, and sum drops by step - seed twice, with wraparound.
        for (int k = 2; k > 0; k--) {
            q -= step;
            sum -= step - seed;
        }
        return Integer.rotateLeft((q | sum) ^ q & 0x64, 23) - (q - (q - a)) ^ sum;
    }

    /**
     * Spreads the first 64 positions of s across 10 counters. Each position adds between 1 and 4,
     * so the counters sum to between n and 4n. A null or empty string returns ten zeros.
     */
    public int[] countStringBuckets14(String s) {
        final int mod = 10;
        int h = seed;
        int h0 = 0x105cdc32 ^ Integer.reverse(h);
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        int[] buckets = new int[mod];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = h0 + h;
            int u = h0 ^ h - h0 + (seed + h) * 335;
            h--;
            h0 = u + (u + u ^ u << (h & 0x1f));
            h ^= (t | t) ^ t & 0x2a9;
            // The mask keeps the index in 0 to 9, and the increment (h0 & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(t, 1) + h0 ^ h) & 0x7fffffff) % mod] += (h0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running xors of packed values, with out[i] equal to out[i - 1] xored with the value
     * for element i.
     */
    public long[] cumulativeWrapLongs(int[] arr) {
        int h = seed;
        int h0 = 274521300;
        int h1 = Integer.reverse(h) ^ 0x105cdcd4;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as (h1 + h1) & 3.
            switch (h1 + h1 & 3) {
                case 0:
                    h1 = (h0 | h0) ^ h0 & 0x15b;
                    break;
                case 1:
                    h = (h | h1) ^ h1 & 0x17a;
                    break;
                default:
                    h0 = (h0 + h) * 743;
                    break;
            }
            int t = (Integer.highestOneBit(seed) ^ h0) - (h << (h0 & 0x1f));
            // h1 grows by seed * h1, t's lowest one-bit xored with h0, and h0 shifted by t's low
            // five bits, all with wraparound.
            h1 = h1 + seed * h1 + (Integer.lowestOneBit(t) ^ h0) + (h0 << (t & 0x1f));
            h = h1 - h0;
            acc ^= ((long) (Integer.rotateLeft(h0, 26) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Turns each of up to 32 inputs into a mixed int that depends on earlier inputs, then sorts
     * the mixed values with selection sort. Equal values may change their relative order because
     * of the swaps.
     */
    public int[] sortIntsSelection(int[] arr, boolean desc) {
        int h = seed;
        int h0 = 274520949;
        int h1 = Integer.reverseBytes(h) ^ 0x105cdb75;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h - (h1 + v) * 437;
            h = t + (t + t ^ Integer.rotateRight(h0, t & 0x1f));
            for (int k = 2; k >= 0; k--) {
                // Shift distances come from the low five bits of v and of h. h0 carries the input
                // into the next pass.
                h0 += (h << (v & 0x1f)) + (h >>> (h & 0x1f));
                h1 -= (h0 ^ h1) - (h1 + k);
            }
            h0 -= Integer.rotateLeft(h0, h0 & 0x1f);
            for (int k = 0; k < 3; k++) {
                h0 += h0 - seed;
            }
            h1 = (h1 & 0x1d7 ^ (h1 | h0)) + v * h;
            // Parsed as (rotateLeft(h0, 11) + h1) ^ h.
            out[i] = Integer.rotateLeft(h0, 11) + h1 ^ h;
        }
        // Each pass finds the smallest (or, with desc, the largest) remaining value and swaps it
        // into position i. Descending [3, 7, 5] becomes [7, 3, 5] and then [7, 5, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints of the same count. Each output depends on its own input
     * and, through h, h0 and h1, on all earlier inputs.
     */
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int h0 = 274520605;
        int h1 = Integer.reverseBytes(h) ^ 0x105cda1d;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 3; k > 0; k--) {
                h1 = Integer.rotateRight(h, h1 & 0x1f) + (h + h0) - (seed + h0) * 373;
            }
            h ^= h0 * h1;
            h0 = h1 >>> (h1 & 0x1f) ^ (h + h) * 439;
            int t = h1 ^ seed + h0 + (Integer.reverse(h1) ^ h0);
            // The element enters through the shift distance of t and nowhere else in this step.
            h1 = t - (t >>> (v & 0x1f) ^ h * t);
            out[i] = Integer.rotateLeft(h0, 1) - h1 ^ h;
        }
        return out;
    }

    /**
     * Produces a list of packed longs whose length is the requested length clamped to 0 through
     * 64, so -3 gives an empty list and 100 gives 64 values. The length is also xored into the
     * starting state, so different lengths give different sequences from the first value.
     */
    public List<Long> listLongSequence(int length) {
        int h = seed ^ length;
        int h0 = 274520827;
        int h1 = Integer.bitCount(h) ^ 0x105cdafb;
        List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t = h1 ^ (Integer.lowestOneBit(i) ^ h1);
            int u = h0 - h0 * i;
            // Parsed as (h >> (t & 0x1f)) & 3. Value 0 takes the else branch, 1 the multiply form
            // and 2 or 3 the bitwise form.
            int pick = h >> (t & 0x1f) & 3;
            if (pick != 0) {
                t -= pick != 1 ? (t | h) ^ t & 0x25a : (h + t) * 615 - t * i;
            } else {
                u ^= h - u + (h ^ i);
            }
            h1 = (t + h) * 557 + (Integer.highestOneBit(u) ^ u);
            if (((seed | u) ^ u & 0x1f7) > h) {
                h -= h1 + h1 ^ h1 + u;
                h0 = Integer.rotateLeft(u, u & 0x1f);
            } else {
                h0 = u ^ (h1 + h) * 709 + (Integer.reverseBytes(h) ^ h1);
            }
            // High word is (rotateLeft(h0, 23) - h1) ^ h. The low word is h0 masked to avoid sign
            // extension.
            long v = ((long) (Integer.rotateLeft(h0, 23) - h1 ^ h) << 32) ^ (h0 & 0xffffffffL);
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Returns running xors of packed values over up to 32 elements, in input order.
     */
    public long[] cumulativeShiftLongs(int[] arr) {
        int h = seed;
        int h0 = 274520658;
        int h1 = Integer.reverse(h) ^ 0x105cda52;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 4; k > 0; k--) {
                // The doubled product wraps, so this signed test can fail for large h1 even when
                // h1 is positive.
                if ((h1 + h1) * 923 > 31) {
                    h0 ^= Integer.lowestOneBit(h1) ^ h0;
                } else {
                    h1 ^= Integer.bitCount(seed);
                }
            }
            int[] t = new int[2];
            int u = h ^ (h0 ^ h0);
            int w = h1 + (h1 >>> (h0 & 0x1f));
            t[0] = u - u;
            t[1] = Integer.rotateLeft(u, w & 0x1f);
            for (int idx = 0; idx < 2; idx++) {
                // t[0] is 0 and t[1] is u rotated by w's low five bits. Both are subtracted, after
                // xor with h0 and h0 * u, in that order.
                u -= t[idx] ^ h0 ^ h0 * u;
            }
            h1 = w ^ ((w | w) ^ w & 0xe5);
            h0 += u ^ Integer.bitCount(u);
            h = h0 * h0 ^ h1 - h1;
            acc ^= ((long) (Integer.rotateLeft(h0, 17) ^ h ^ h1) << 32) ^ (h0 & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, read from last to first, across 14 counters. Each
     * character adds between 1 and 4, and a null or empty string returns fourteen zeros.
     */
    public int[] countStringBuckets10(String s) {
        final int mod = 14;
        int h = seed;
        int h0 = Integer.bitCount(h) ^ 0x105cd941;
        final String str = s == null ? "" : s;
        final int n = Math.min(str.length(), 64);
        int[] buckets = new int[mod];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = (h0 ^ (274520385 - h0 ^ 274520385 >> (seed & 0x1f))) + (0x105cd941 ^ c);
            h0 = t + (t + 274520385);
            int u = h - (Integer.rotateRight(h, seed & 0x1f) - ((h0 | c) ^ h0 & 0x2b1));
            int w;
            // Signed comparison of u xored with the constant against u itself.
            if ((0x105cd941 ^ u) > u) {
                w = u + (u + u ^ (Integer.bitCount(h0) ^ u));
            } else {
                w = ((h0 | h0) ^ h0 & 0x3dc) - (h0 & 0x2be ^ h0);
            }
            h = w - ((w + w) * 345 - c * w);
            // The mask keeps the index in 0 to 13. The increment is 1 to 4, taken from h0's low
            // two bits.
            buckets[((Integer.rotateLeft(274520385, 16) + h0 ^ h) & 0x7fffffff) % mod] += (h0 & 3) + 1;
        }
        return buckets;
    }
}
