/*
 * Deterministic, non-cryptographic mixing routines that turn ints, int, long and double arrays,
 * byte arrays, strings, int matrices and string maps into hashed ints or longs, derived arrays,
 * scrambled text, split chunks or rekeyed maps. Apart from the helper object that chainedMix
 * creates, each routine depends only on its arguments and the public mutable seed field. All
 * working state lives in local int registers whose arithmetic wraps modulo 2^32, so nothing
 * carries over between calls, and reassigning seed changes every later result. Inputs are capped
 * before mixing: arrays at 32 elements, strings at 64 characters and matrices at 16 rows by 16
 * columns. Null arrays, strings, matrices and maps act as empty ones.
 */
package app.hash114;

import app.hash94.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, array, string and map mixing functions keyed by {@link #seed}.
 */
public final class IntMixer3 {

    /**
     * Key read by every method at call time. It is public and not final, so assigning it between
     * calls changes all later outputs. Where it appears as seed & 0x1f it only supplies a shift or
     * rotation distance of 0 to 31; for the starting value 861739 that distance is 11.
     */
    public int seed;
    public final long baseKey;

    /**
     * Every instance starts from the same seed, so two fresh instances give identical results
     * until one of them has seed reassigned.
     */
    public IntMixer3() {
        seed = 861739;
        baseKey = 877853110L;
    }

    /**
     * Fixed-depth mix of one int with no data loop, so the result depends only on a and seed.
     */
    public int mixInt(int a) {
        int h1 = seed ^ a;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fbe5;
        int h3 = h1 * h1 ^ 0x3452fbe5;
        int h4 = (a ^ h2) + (h2 - seed);
        int h5 = h3 - (h3 * h2 - (h3 + h2)) ^ (Integer.reverse(h4) ^ h2);
        for (int i = 0; i < 4; i++) {
            // Since (h4 | h4) is h4 and & binds before ^, each pass sets h2 to h4 with the bits of
            // 0x219 cleared. For example, h4 = 0x21F gives h2 = 0x006.
            h2 = (h4 | h4) ^ h4 & 0x219;
        }
        // Subtraction binds tighter than XOR, so this returns h4 ^ (rotateLeft(h5, 2) - h2).
        return h4 ^ Integer.rotateLeft(h5, 2) - h2;
    }

    /**
     * a and b enter h1 only through XOR, but a alone also multiplies h6 when h7 is built, so
     * swapping the arguments can change the result.
     */
    public int hashPair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fb44;
        int h3 = h1 + 877853508;
        // h2 ^ h2 is zero, so this reduces to h3 - (bitCount(seed) ^ h3).
        int h4 = h3 - (h2 ^ h2 ^ (Integer.bitCount(seed) ^ h3));
        // Depends on seed alone, so it is the same for every pair under one seed until the loop
        // below folds in h6.
        int h5 = 877853508 + (seed + 877853508) * 545;
        int h6 = h4 ^ (h4 + h4) * 821;
        int h7 = h2 ^ h5 + h2 + a * h6;
        for (int i = 0; i < 2; i++) {
            // The rotation distance h6 & 0x1f is in 0 to 31, so a different part of h6 is folded
            // into h5 on each of the two passes.
            h5 += (seed + h5) * 381 ^ Integer.rotateRight(h6, h6 & 0x1f);
        }
        return h6 ^ Integer.rotateLeft(h5, 8) + h7;
    }

    /**
     * One output byte per input byte, at most 32. Bytes past index 31 are dropped, and null yields
     * an empty array. Each byte's value comes from state chained through all earlier positions.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        // Mixes `key` into the hash chain
        int h1 = key ^ seed;
        int h2 = 877854097;
        int h3 = Integer.bitCount(h1) ^ 0x3452fd91;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            h2 = (h2 + seed) * 623;
            int h4 = h3 - (h1 - h1) ^ ((h1 | h2) ^ h1 & 0xe0);
            h1 ^= h2 - seed;
            h3 = h4 ^ (Integer.rotateLeft(h4, seed & 0x1f) ^ h1 * h2);
            // Masking with 3 keeps the low two bits of (h3 + seed) * 907, selecting one of cases 0
            // to 3 for this position.
            switch ((h3 + seed) * 907 & 3) {
                case 0:
                    h2 += (h2 | h2) ^ h2 & 0x23a ^ (Integer.reverseBytes(h2) ^ h3);
                    break;
                case 1:
                    h2 += Integer.rotateLeft(h1, seed & 0x1f);
                    break;
                case 2:
                    h1 -= ((h1 | h1) ^ h1 & 0x113) - Integer.rotateLeft(h1, b & 0x1f);
                    break;
                case 3:
                    h2 ^= h3 - h2;
                    break;
                default:
                    h1 -= h2 * h2;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                h1 ^= (Integer.reverseBytes(h3) ^ h3) + (Integer.highestOneBit(seed) ^ h1);
            }
            // Addition binds before XOR, giving (rotateLeft(h2, 21) + h3) ^ h1. The byte cast
            // keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 21) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 columns, skipping null rows, and reads each row right to left
     * (index cols - 1 - j). Reordering a row's cells can therefore change the result. Each cell's
     * k feeds h4 and h1, so later cells see every earlier one through the registers.
     */
    public long hashMatrix(int[][] matrix) {
        // Mixes `matrix` into the hash chain
        int h0 = seed;
        int h1 = 877853357;
        int h2 = Integer.reverseBytes(h0) ^ 0x3452faad;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = matrix[i][cols - 1 - j];
                    int h3 = h2 ^ Integer.rotateRight(h0, h0 & 0x1f) ^ (h0 + h1) * 335;
                    int h4;
                    // Bit-reversing h3 and XORing with h1 gives a signed value whose comparison
                    // with h0 decides whether k also disturbs h0 on this cell.
                    if ((Integer.reverse(h3) ^ h1) >= h0) {
                        h4 = h1 ^ (h3 + k) * 693 - (h0 + h0) * 597;
                        h0 ^= (seed | h4) ^ h4 & 0x88;
                    } else {
                        h4 = h1 ^ (Integer.bitCount(h1) ^ h1);
                    }
                    h2 = h3 ^ (h4 >> (h3 & 0x1f)) + (seed + h4) * 569;
                    h1 = h4 + (k + h0) * 883;
                }
            }
        }
        // Shifting left by 32 clears the low half, and & binds tighter than ^. The high word is
        // therefore (rotateLeft(h1, 10) + h2) ^ h0 and the low word is h1 read as unsigned. The
        // 0xffffffffL mask stops a negative h1 from sign-extending: h1 = -1 contributes
        // 0x00000000ffffffffL rather than all ones, which would flip the whole high word.
        return (long) (Integer.rotateLeft(h1, 10) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same-length output, capped at 32, where slot i depends on values[0..i] through the chained
     * registers h1, h3 and h5. Two arrays with the same prefix get the same prefix of results.
     */
    public int[] transformInts(int[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h3 = 877853980;
        int h5 = Integer.reverse(h1) ^ 0x3452fd1c;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        int i = 0;
        while (i < result.length) {
            int n = values[i];
            int h2 = h5 & 0x291 ^ (h5 | seed) ^ h5 * n;
            h3 = h3 + Integer.rotateLeft(h2, seed & 0x1f) - (h1 + h2);
            h5 = Integer.rotateRight(h1, h2 & 31) ^ Integer.rotateLeft(h3, n & 31);
            // With wrapping addition, h5 + n == n holds exactly when h5 is zero, whatever n is.
            if (h5 + n == n) {
                h3 = h1 * h5;
            } else {
                h5 += Integer.rotateRight(h1, seed & 31);
            }
            h1 = h1 - ((n | h5) ^ h5 & 0x28f ^
                    ((seed | h1) ^ h1 & 0x350));
            // Rotation, then addition, then XOR: (rotateLeft(h3, 25) + h5) ^ h1.
            result[i] = Integer.rotateLeft(h3, 25) + h5 ^ h1;
            i++;
        }
        return result;
    }

    /**
     * The key is folded into h1 and h2 before any looping. A null string counts as empty and runs
     * zero rounds, so the result then depends only on key and seed.
     */
    public int hashString(String input, int key) {
        // Mixes `key` into the hash chain
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fa54;
        int h3 = 877853268;
        if (input == null) {
            input = "";
        }
        // Caps the work at 64 rounds, one per character position.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                int k = h2 & 0x1f;
                // k is h2's low five bits, used both as the rotation here and as the arithmetic
                // shift on the else branch. The comparison is signed.
                if (Integer.rotateLeft(h2, k) < h1) {
                    h1 ^= ((h3 | h2) ^ h3 & 0x261) - h1 * h3;
                } else {
                    h2 -= ((h3 | h3) ^ h3 & 0x154) - (h2 >> k);
                }
            }
            // >> is an arithmetic shift, so a negative h3 keeps its sign bits as it moves right.
            int h4 = (h3 >> (seed & 0x1f)) + h2;
            int h5 = h4 + h4;
            h1 += h5 * 955 ^ (h3 ^ h1);
            for (int j = 0; j < 2; j++) {
                if (h3 - seed > h1) {
                    h3 += Integer.bitCount(h4) ^ h3;
                } else {
                    h3 = h3 >> (h4 & 0x1f) ^ ((h4 | h3) ^ h4 & 0x68) ^ h3;
                }
            }
            h3 -= Integer.reverseBytes(h3) ^ h3;
            h2 = h4 + h5;
        }
        // Rotation by 16 swaps h3's halves before it is XORed with the other two registers.
        return Integer.rotateLeft(h3, 16) ^ h1 ^ h2;
    }

    /**
     * Distributes up to 64 characters over 8 counters. Each character adds between 1 and 4 to one
     * counter, so the counts sum to between n and 4n. Empty or null input returns eight zeros.
     */
    public int[] bucketCounts(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fc8d;
        int h3 = 877853837;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] result = new int[8];
        int i = 0;
        while (i < n) {
            char c = input.charAt(i);
            int h4 = h2 + h3 * h3;
            // Low two bits choose the update. Values 2 and 3 both go to the default branch.
            switch ((seed + h1) * 891 & 3) {
                case 0:
                    h3 ^= h4 * h1;
                    break;
                case 1:
                    h4 ^= h3 >>> (h1 & 31);
                    break;
                default:
                    h4 -= Integer.rotateLeft(h1, h3 & 31);
                    break;
            }
            // The character c enters h3 here through (c + h1) * 991, so each counter choice
            // depends on this character and all earlier ones.
            h3 = ((h3 ^ (c + h1) * 991 + Integer.rotateLeft(h4, seed & 31)) + h4) * 281;
            h2 = h4 - (Integer.lowestOneBit(h3) ^ h3);
            h1 += seed * h1 ^ Integer.rotateLeft(h3, h2 & 31);
            // Clearing the sign bit before % keeps the index in 0 to 7 even when the mixed word is
            // negative. For example, -5 & 0x7fffffff is 2147483643, and 2147483643 % 8 is 3. The
            // increment (h2 & 3) + 1 is 1 to 4.
            result[((Integer.rotateLeft(h3, 4) + h2 ^ h1) & 0x7fffffff) % result.length] += (h2 & 3) + 1;
            i++;
        }
        return result;
    }

    /**
     * Derives two positive longs from a, b and the mixed registers, takes their greatest common
     * divisor, and XORs it with a further mix. Because h1 uses XOR but later steps read a alone,
     * argument order matters.
     */
    public long gcdHash(int a, int b) {
        // Mixes `a` and `b` into the hash chain
        int h1 = a ^ b ^ seed;
        int h2 = 877853532;
        int h3 = h1 ^ Integer.rotateLeft(877853532, 28);
        int h4 = (Integer.reverseBytes(h1) ^ 0x3452fb5c) + (Integer.highestOneBit(seed) ^ 0x3452fb5c);
        switch (h3 - seed & 3) {
            case 0:
                h4 ^= (h4 | 0x3452fb5c) ^ h4 & 0x3aa ^ h3 >>> (h4 & 0x1f);
                break;
            case 1:
                h2 = 877853532 - (Integer.lowestOneBit(a) ^ h4);
                break;
            case 2:
                h4 -= h3 * h3;
                break;
            case 3:
                h2 = 1755707064 + h4;
                break;
            default:
                h2 = 0x3452fb5c ^ h3 - seed;
                break;
        }
        int h5 = h2 + ((h3 + h4) * 513 ^ h4 >>> (a & 0x1f));
        int h6 = h5 * h4;
        int h7 = h3 ^ (h4 ^ Integer.lowestOneBit(h3) ^ h6);
        int h8 = (seed | h7) ^ h7 & 0x196;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes x and y at least 1, so the loop below always ends and never divides by
        // zero.
        long x = Math.abs((long) a) + (h7 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h5 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Worked example with x = 16 and y = 24: the pair goes 16,24 → 24,16 → 16,8 → 8,0,
            // leaving x = 8.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all 32 high bits of the GCD.
        return x ^ (h7 ^ Integer.rotateLeft(h5, 5) - h8);
    }

    /**
     * Returns running totals, capped at 32 slots: each slot adds this iteration's packed 64-bit
     * word to the sum of all previous slots. Long addition wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        // Mixes `values` into the hash chain
        int h1 = 877854050;
        int h2 = Integer.reverse(seed) ^ 0x3452fd62;
        long sum = 0L;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int n = values[i];
            // A fresh two-element buffer each iteration holds two derived words that the next loop
            // folds into h2 in order.
            int[] parts = new int[2];
            h2 -= h2 * h2 ^ ((h2 | seed) ^ h2 & 0x102);
            int h3 = h1 ^ h2 + h2;
            parts[0] = h3 + h2;
            parts[1] = seed ^ h3;
            for (int j = 0; j < 2; j++) {
                h2 += ((parts[j] | h2) ^ h2 & 0x4b) - (h3 + seed) * 369;
            }
            h1 = h3 + (seed + seed) * 959;
            // Packs a high word (rotateLeft(h1, 24) ^ seed ^ h2) over h1's unsigned low bits, as
            // in hashMatrix, then adds it to the running sum.
            sum += (long) (Integer.rotateLeft(h1, 24) ^ seed ^ h2) << 32 ^ h1 & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Fixed-depth mix of one int, similar in shape to mixInt but with a branch on shifted bit
     * counts.
     */
    public int mixSingle(int a) {
        // Mixes `a` into the hash chain
        int h1 = seed ^ a;
        int h2 = Integer.bitCount(h1) ^ 0x3452fb7b;
        int h3 = 877853563;
        // h2 is shifted left by up to 31 bits and then compared as a signed int, so bits pushed
        // into the sign position can make it negative and send it down the first branch.
        if (h2 << (seed & 0x1f) < 10) {
            h3 = (Integer.highestOneBit(h2) ^ 0x3452fb7b) - ((0x3452fb7b | h2) ^ h2 & 0x377);
            h2 ^= seed + h1;
        } else {
            // a's low five bits choose how far h2 is shifted before it is added to h1.
            h1 += h2 << (a & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            h1 += (h2 >> (h3 & 0x1f)) - (h2 + h3) * 435;
        }
        int h4 = h2 ^ h1 * seed - (h1 + h1) * 81;
        return Integer.rotateLeft(h3, 5) + (h4 - (seed + h4) - (a + h1) * 9) ^ h1;
    }

    /**
     * Walks at most 16 by 16 cells in row-major order, skipping null rows. The state advances once
     * per cell through four conditional rounds on h0 and a reseeding of h2 and h3.
     */
    public long hashIntGrid(int[][] grid) {
        // Mixes `grid` into the hash chain
        int h0 = seed;
        int h2 = Integer.reverseBytes(h0) ^ 0x3452fc80;
        int h3 = 877853824;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = grid[i][j];
                    for (int p = 0; p < 4; p++) {
                        // Signed comparison of the wrapping difference h3 - h2 against h0 picks
                        // between the two h0 updates on each of the four passes.
                        if (h3 - h2 < h0) {
                            h0 = ((h2 | h0) ^ h2 & 0x2d9) - (h0 + h2);
                        } else {
                            h0 ^= (Integer.lowestOneBit(h2) ^ h0) + (h0 ^ h0);
                        }
                    }
                    Integer.reverse(h3);
                    int h4 = Integer.highestOneBit(h3) ^ h3;
                    h2 = h0 + h0;
                    h3 = h3 + (h4 - (h3 - seed)) + (h0 + seed - (seed ^ h0));
                }
            }
        }
        // High word (rotateLeft(h3, 23) ^ h0 ^ h2) over h3's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h3, 23) ^ h0 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Running 64-bit totals, capped at 32 slots, like cumulativeLongs. Here each element n feeds
     * h4, h2 and h1, so slot i depends on values[0..i].
     */
    public long[] hashArrayToLongs(int[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fb44;
        int h3 = 877853508;
        long acc = 0L;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int n = values[i];
            int h4 = h1 + (seed + h1 - (h1 + n));
            // Rotating right by zero returns h2 unchanged.
            int h5 = h3 - ((h2 + h4) * 369 - Integer.rotateRight(h2, 0));
            int h6 = h4 + Integer.rotateLeft(h2, h5 & 0x1f);
            // The alternative branch runs only when h6 equals h2 - 1 under wrapping arithmetic.
            if (h2 - 1 != h6) {
                h3 = h5 - (h2 + h6 ^ (h6 + h6) * 987);
            } else {
                h3 = h5 ^ h6 * h5 + (Integer.reverseBytes(1) ^ h6);
            }
            int h7 = h6 - (h2 >>> (h2 & 0x1f));
            h2 = h2 & 0x3a2 ^ (h2 | n) ^ Integer.rotateRight(h3, n & 0x1f);
            h1 = h7 - ((n | h7) ^ h7 & 0x1c8);
            // Adds the packed word with rotateLeft(h3, 8) ^ h1 ^ h2 on top and h3 unsigned below,
            // then stores the new total.
            acc += (long) (Integer.rotateLeft(h3, 8) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like bucketCounts but with 9 counters, so the modulo below spreads indexes over 0 to 8. Each
     * character adds 1 to 4 to one counter.
     */
    public int[] countBuckets(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = 0x3452fb15 ^ Integer.bitCount(h1);
        int h3 = 877853461;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int i = 0;
        int[] out = new int[9];
        while (i < n) {
            char c = input.charAt(i);
            // j counts 2, 1, 0, and the first branch runs only on a pass where h2 + seed equals j
            // exactly.
            for (int j = 2; j >= 0; j--) {
                if (h2 + seed == j) {
                    h3 ^= Integer.rotateRight(h1, h1 & 31);
                } else {
                    h1 -= seed + h3;
                }
            }
            int h4 = h2 + (h3 + h3) * 977;
            for (int j = 0; j < 2; j++) {
                if ((h4 ^ j) <= 28) {
                    // The character enters through h3 * c - (h4 + c), but only on a pass where h4
                    // ^ j is at most 28.
                    h1 ^= h3 * c - (h4 + c);
                } else {
                    h4 ^= h3 >>> (seed & 31);
                }
            }
            h2 = h4 + (h4 + h4);
            h1 = (h1 + h1) * 181 ^ h3 >>> (h3 & 31);
            // The sign bit is masked off so the index stays in 0 to 8 for negative mixes, and the
            // increment is again 1 to 4.
            out[((Integer.rotateLeft(h3, 21) + h2 ^ h1) & 0x7fffffff) % out.length] += (h2 & 3) + 1;
            i++;
        }
        return out;
    }

    /**
     * Row-major walk over at most 16 by 16 cells, skipping null rows. Three rounds couple h2 and
     * h1 through seed and h3, then h3 is pulled down by three times 2 * h1.
     */
    public long hashRows(int[][] grid) {
        // Mixes `grid` into the hash chain
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fcfd;
        int h3 = 877853949;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = grid[i][j];
                    for (int p = 0; p < 3; p++) {
                        h2 ^= seed ^ h3;
                        h1 -= h2 * h3;
                    }
                    int h4 = h2 - h1 * h2;
                    h2 = (h4 ^ h3 * h4) - (h3 + h1) * 599;
                    int h5 = h1 + h1;
                    for (int p = 0; p < 3; p++) {
                        // Three subtractions of h5 = 2 * h1 amount to h3 -= 6 * h1, with wrapping.
                        h3 -= h5;
                    }
                }
            }
        }
        // High word ((rotateLeft(h3, 10) - h2) ^ h1) over h3's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h3, 10) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Walks at most 16 by 16 cells with each row read right to left, skipping null rows, and runs
     * two plus four rounds per cell on h1 and h4.
     */
    public long hashRowsAlt(int[][] grid) {
        // Mixes `grid` into the hash chain
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fa3b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = grid[i][cols - 1 - j];
                    int h3 = h2 + (h2 - 877853243 - h1 * h1);
                    for (int p = 0; p < 2; p++) {
                        h1 += Integer.reverseBytes(877853243) ^ h3;
                    }
                    int h4 = h3 - (Integer.rotateRight(h1, seed & 0x1f) - (h1 ^ h1));
                    for (int p = 0; p < 4; p++) {
                        // & binds before ^, which binds before the outer +, so h5 = h1 + ((h1 +
                        // 877853243) ^ ((h1 | h4) ^ (h1 & 0x96))).
                        int h5 = h1 + (h1 + 877853243 ^ ((h1 | h4) ^ h1 & 0x96));
                        h1 = h5 ^ (h5 + h4) * 357 - Integer.rotateLeft(877853243, h5 & 0x1f);
                    }
                    int h6 = Integer.rotateLeft(h1, h4 & 0x1f) - ((877853243 >>> (h1 & 0x1f)) - 877852704);
                    h2 = h6 ^ h6 - h1;
                }
            }
        }
        // The high word combines a rotated constant with h2 and h1.
        return (long) (Integer.rotateLeft(877853243, 22) + h2 ^ h1) << 32 ^ 877853243 & 0xffffffffL;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, taken in reverse
     * order, so the output length is min(length, 64). Null or empty input yields "".
     */
    public String scrambleString(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fcb7;
        int h3 = 877853879;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Low two bits of ((h2 | h3) ^ (h2 & 0x179)) pick the update. 2 and 3 share the
            // default.
            switch (((h2 | h3) ^ h2 & 0x179) & 3) {
                case 0:
                    h2 = Integer.lowestOneBit(h1) ^ h3;
                    break;
                case 1:
                    h1 ^= h2 * h1 ^ h1 >> (seed & 31);
                    break;
                default:
                    h1 -= seed + h3;
                    break;
            }
            int h4 = h1 ^ (Integer.lowestOneBit(h1) ^ h2);
            // The character's low five bits set the rotations of h2 and h4, so characters that
            // differ only above bit 4 steer the rotations alike.
            int shift = c & 0x1f;
            h3 ^= h2 + h3 + Integer.rotateLeft(h2, shift);
            h1 = Integer.rotateLeft(h4, shift);
            for (int k = 0; k < 2; k++) {
                h2 += (h1 >>> (h3 & 0x1f)) - (h3 - h2);
                h3 -= h1 - h2 + ((seed | h1) ^ h1 & 0x1f1);
            }
            // & 0x3f gives 0 to 63, and adding 32 maps that onto the characters from space (32) to
            // underscore (95). For example, 0 becomes ' ' and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(h3, 16) - h2 ^ h1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 values by a positive weight from the chained state. NaN stays
     * NaN, infinities keep their sign, and zero stays zero of the same sign.
     */
    public double[] weightDoubles(double[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x3452fca3;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. doubleToLongBits gives every NaN
            // the same pattern, so all NaN inputs feed the chain identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 0x1f;
            int h3 = (h2 + bits) * 967 ^ 877853859 >> shift;
            for (int k = 0; k < 2; k++) {
                h1 ^= (h1 + h3) * 493 + Integer.rotateLeft(877853859, seed & 0x1f);
            }
            int h4;
            if (((h1 | h1) ^ h1 & 0x3b8) >= 877853859) {
                h3 = h3 + seed + (877853859 << (h1 & 0x1f));
                h4 = h1 + ((h3 >> shift) + (Integer.lowestOneBit(h3) ^ h3));
            } else {
                h4 = h1 ^ (h1 - h1 ^ h3 - h3);
            }
            h2 = h3 ^ h3 - bits;
            h1 = (h4 ^ h2 - h2 + (h4 - bits)) - (Integer.reverseBytes(877853859) ^ h2);
            // The numerator weight is 1 to 128 and the denominator |h2| + 1 is at least 1, so
            // division by zero cannot happen. Example: values[i] = 2.0, weight 5 and h2 = -3 give
            // 2.0 * 5 / 4 = 2.5.
            result[i] = values[i] * (((Integer.rotateLeft(877853859, 12) - h2 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * First replaces each of the first 32 inputs with a chained hash, then insertion-sorts those
     * hashes. The returned array holds hash values, not the original inputs, and its order depends
     * only on the descending flag.
     */
    public int[] sortInts(int[] values, boolean descending) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = 0x3452fb14 ^ Integer.reverseBytes(h1);
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        int i = 0;
        while (i < result.length) {
            int n = values[i];
            int h3 = h1 & 0x76 ^ (h1 | h1) ^ seed + h2;
            int h4;
            int j = 4;
            // A do-while that runs exactly four times, since --j goes 3, 2, 1, 0 and stops at 0.
            do {
                h3 ^= h3 + h3 + (h3 ^ n);
                h4 = ((h3 | h2) ^ h3 & 0x324) - (h3 ^ h2);
            } while (--j > 0);
            // The wrapping subtraction and addition of h4 cancel, so h1 ends up equal to h3.
            h1 = h3 - h4 + h4;
            h2 = Integer.rotateLeft(h1, h3 & 0x1f);
            result[i] = Integer.rotateLeft(h3, 22) + h2 ^ h1;
            i++;
        }
        // Standard insertion sort. Example, ascending [3, 1, 2]: pivot 1 shifts 3 right giving [1,
        // 3, 2], then pivot 2 shifts 3 right giving [1, 2, 3].
        for (i = 1; i < result.length; i++) {
            int pivot = result[i];
            int j = i - 1;
            // The strict comparison stops at an equal element, so equal values are never moved
            // past one another.
            while (j >= 0 &&
                    (descending ? result[j] < pivot : result[j] > pivot)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = pivot;
        }
        return result;
    }

    /**
     * Reads up to 64 characters from the end backwards and cuts them into chunks wherever the
     * chained hash has its low two bits clear. Each chunk holds characters in reverse order, no
     * chunk is empty, and concatenating the chunks gives the reversed first 64 characters. Null or
     * empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = 0x3452fa9f ^ Integer.bitCount(h1);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int h3 = h2 - ((h2 + h1) * 841 ^ Integer.rotateLeft(h2, seed & 0x1f));
            int h4 = (seed + h3) * 519;
            h2 = h3 - Integer.rotateRight(h3, h1 & 0x1f);
            int h5 = h4 - (h4 + h2);
            for (int p = 2; p >= 0; p--) {
                if (((h2 | p) ^ h2 & 0x10f) < h2) {
                    h1 += h1 - h1;
                } else {
                    h5 += h2 + h1 - (h1 + h1) * 607;
                }
            }
            // append returns the same builder, so this just extends the current chunk.
            cur = cur.append(c);
            // A chunk ends after this character whenever the two low bits of the mixed word are
            // zero.
            if (((Integer.rotateLeft(h5, 26) + h2 ^ h1) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps empty strings out of the
        // result.
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Like scrambleString: reverse order, at most 64 output characters, each in the range 32 to
     * 95. The character enters h3 both as a shift distance and bit-reversed.
     */
    public String scrambleText(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x3452fb11;
        int h3 = 877853457;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int h4 = h3 + ((h3 + h3) * 397 - ((h2 | h2) ^ h2 & 0x3e4));
            // Integer.reverse on the widened char moves its 16 bits into the upper half of the
            // word before the XOR with h1.
            h3 = (h4 ^ h4 >> (c & 0x1f) ^ (Integer.reverse(c) ^ h1)) - (h1 << (h1 & 0x1f));
            for (int j = 0; j < 2; j++) {
                // & binds before ^, so each pass subtracts h3 ^ (h3 & 0x32c), which is h3 with the
                // bits of 0x32c cleared.
                h1 -= (h3 | h3) ^ h3 & 0x32c;
            }
            // The top-to-bottom order is rotation, then addition with h2, then XOR with h1. The
            // result is reduced to 6 bits and shifted into the printable range.
            out.append((char) (((Integer.rotateLeft(h3, 27) + h2 ^ h1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Output length is min(length, 32), and null yields an empty array. The key is folded with
     * seed into h1 and bit-reversed into h2 before the loop.
     */
    public byte[] encodeBytes(byte[] bytes, int key) {
        // Mixes `key` into the hash chain
        int h1 = key ^ seed;
        int h2 = 0x3452fbda ^ Integer.reverse(h1);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = bytes[i];
            int k = Integer.rotateLeft(h2, seed & 31);
            for (int p = 0; p < 3; p++) {
                h1 = (k + k) * 837;
            }
            int h3 = h2 | k;
            h1 = (h2 & 0x53 ^ h3) - (h2 - h1);
            int h4 = k + (h3 ^ h2 & 0x2b);
            for (int p = 0; p < 3; p++) {
                int h5 = h4 - (h2 - h2);
                h4 = h5 - ((h5 + h2) * 71 - h2 * h2);
            }
            // The byte cast keeps the low 8 bits of (rotateLeft(h4, 30) - h2) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h4, 30) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last position whose derived word
     * equals key, or -1 if none does. The scan never breaks early, so every element advances the
     * chain and a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int key) {
        // Mixes `values` into the hash chain
        int h1 = seed ^ key;
        int h2 = Integer.bitCount(h1) ^ 0x3452fbda;
        int h3 = 877853658;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int c = values[idx];
            int h4 = seed * h2 + Integer.rotateRight(h3, h2 & 0x1f);
            int h5 = (h4 + h4) * 679 ^ h4;
            int h6;
            // h3 - h3 is zero, so the first branch runs exactly when h3 is positive.
            if (h3 - h3 < h3) {
                h3 -= Integer.rotateRight(h3, c & 0x1f);
                h6 = h1 - (h3 + h5 - (h1 >>> (h1 & 0x1f)));
            } else {
                h6 = h5 << (h3 & 0x1f);
            }
            h1 = h6 - (h5 - c ^ h3 - h5);
            int h7 = h3 + (h1 + h1) * 675;
            h2 = h5 - ((c | h1) ^ h1 & 0x1d ^ (Integer.reverse(h1) ^ h7));
            int h8 = h7 + (h1 >>> (seed & 0x1f));
            h3 = h8 - (h8 - h1);
            // Rotation, then addition, then XOR, compared with the same key that seeded h1.
            if ((Integer.rotateLeft(h3, 14) + h2 ^ h1) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in forward order, so the chunks concatenate back to the
     * original prefix. Chunks are never empty, and null or empty input gives an empty array.
     */
    public String[] splitByHash(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fb8b;
        int h3 = 877853579;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int i = 0;
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        while (i < n) {
            char c = input.charAt(i);
            // Four rounds couple h3 and h1 before the character is mixed in.
            for (int k = 0; k < 4; k++) {
                h3 -= seed * h2;
                h1 ^= Integer.rotateRight(h3, h1 & 31) ^ (h1 + h1) * 361;
            }
            int h4 = h2 ^ ((h3 | c) ^ h3 & 0x2d4);
            h4 ^= ((h3 | h4) ^ h3 & 0x191) + (h1 ^ h1);
            h1 += Integer.rotateRight(h4, h4 & 31);
            h1 += (h3 | h3) ^ h3 & 0x164;
            h2 = (h4 + c) * 391;
            cur = cur.append(c);
            // Masking with 5 tests bits 0 and 2, so a chunk ends when both are clear.
            if (((Integer.rotateLeft(h3, 12) + h2 ^ h1) & 5) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Mixes a and b into a pair of adjustments and returns the GCD of the adjusted absolute values
     * XORed with a further mix, like gcdHash.
     */
    public long pairHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0x3452fcb0 ^ Integer.bitCount(h1);
        int h3 = 877853872 - (h1 - h1 + (seed ^ h1));
        int h4 = h2 + (h1 ^ a);
        int h5 = h3 + (Integer.lowestOneBit(h4) ^ h3);
        int h6 = h4 + (Integer.reverseBytes(h4) ^ h1);
        // Wrapping arithmetic makes h1 - (h1 - a) equal to a, so h7 starts as a itself.
        int h7 = h1 - (h1 - a);
        for (int i = 3; i > 0; i--) {
            // seed & 31 serves as both shift distances. The left shift drops high bits and the
            // arithmetic right shift copies the sign.
            h6 ^= (h5 << (seed & 31)) + (h5 >> (seed & 31));
            h7 ^= h6 ^ i;
        }
        // Both operands are at least 1, so the loop terminates. For example, x = 9 and y = 6 go
        // 9,6 → 6,3 → 3,0, leaving 3.
        long x = Math.abs((long) a) + (h7 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h5 & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // rotateLeft(h5, 28) + h6 is computed first, XORed with h7, then sign-extended and XORed
        // into the GCD.
        return x ^ (h7 ^ Integer.rotateLeft(h5, 28) + h6);
    }

    /**
     * Folds up to 32 longs in forward order into three registers and packs them into one long.
     */
    public long combineLongs(long[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fc20;
        int h3 = 877853728;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long c = values[i];
            // Folding the high half onto the low half matches Long.hashCode, so values differing
            // only in high bits still change n.
            int n = (int) (c ^ c >>> 32);
            Integer.rotateLeft(h3, h2 & 31);
            for (int p = 0; p < 4; p++) {
                h1 ^= Integer.bitCount(seed) ^ h2;
            }
            int h4 = h3 ^ (h1 >>> (n & 0x1f)) + (h1 + h1);
            h2 = h2 * h4 ^ n * h2;
            int h5 = (h4 + h2) * 861 ^ h2 << (seed & 0x1f);
            // h5 ^ h5 is zero, so h3 becomes h4.
            h3 = h4 + (h5 ^ h5);
            h1 = h5 + (h5 * h5 ^ (h5 ^ h2));
        }
        // High word (rotateLeft(h3, 2) + h2) ^ h1 over h3's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h3, 2) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a weight of 1 to 128 over |h2| + 1, as in
     * weightDoubles. The input's low 32 bits feed only h3.
     */
    public double[] scaleDoubles(double[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x3452fcd2;
        int h3 = 877853906;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            double x = values[i];
            int n = (int) Double.doubleToLongBits(x);
            h2 = h2 + (Integer.rotateRight(h1, seed & 31) + (h2 - h1)) - seed * h3;
            for (int k = 0; k < 4; k++) {
                // Compares h1 + k with h2 as signed wrapping ints on each of the four passes. The
                // branch taken can change between passes as h1 and h2 move.
                if (h1 + k < h2) {
                    h2 += h1 * h2;
                } else {
                    h1 -= Integer.reverseBytes(seed) ^ h1;
                }
            }
            h3 += (n | h1) ^ h1 & 0x353;
            result[i] = x * (((Integer.rotateLeft(h3, 1) - h2 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a chained hash word. Each slot depends on its own element
     * through the final shift and on all earlier state.
     */
    public int[] mixArray(int[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fa4f;
        int h3 = 877853263;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int n = values[i];
            h2 ^= (h2 | h3) ^ h2 & 0x1a9;
            Integer.reverseBytes(seed);
            for (int p = 0; p < 2; p++) {
                h3 = seed + h2;
            }
            for (int p = 0; p < 3; p++) {
                // Evaluated as (h1 + ((h1 + h3) * 351 ^ (seed + h1) * 329)) ^ (h3 >> p). The shift
                // distance p is 0, 1 and 2 on the three passes.
                h1 = h1 + ((h1 + h3) * 351 ^ (seed + h1) * 329) ^ h3 >> (p & 0x1f);
            }
            int h4 = Integer.rotateRight(h1, h3 & 0x1f) - Integer.rotateRight(h1, seed & 0x1f)
                    ^ (h1 << (h2 & 0x1f)) + (h1 - seed);
            // h4 - h4 is zero, so h3 becomes h4 >>> (n & 0x1f). The logical shift zero-fills, and
            // n's low five bits choose how many high bits are cleared.
            h3 = h4 - h4 ^ h4 >>> (n & 0x1f);
            result[i] = Integer.rotateLeft(h3, 14) ^ h1 ^ h2;
        }
        return result;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty chunks, ending a chunk after
     * any character where the mixed word's low two bits are zero.
     */
    public String[] splitChunks(String input) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        Integer.reverse(h1);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h2 = 877853265;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int h3 = Integer.reverse(seed) ^ h1;
            int h4 = h3 * h3;
            int h5 = h2 ^ Integer.rotateRight(h4, c & 31);
            int h6;
            // The rotated h1 is compared signed with the character code (0 to 65535), so any
            // negative rotation takes the else branch.
            if (Integer.rotateRight(h1, seed & 31) > c) {
                h6 = h4 ^ (seed + h1) * 341;
                h1 ^= (h5 | h1) ^ h5 & 0x52;
            } else {
                h6 = h4 - (h4 - h4);
            }
            for (int k = 0; k < 2; k++) {
                if (((seed | h1) ^ h1 & 0xfe) != h5) {
                    h6 ^= h5 - h1;
                } else {
                    h6 += (h5 ^ k) - (h1 + k);
                }
            }
            h2 = h5 ^ h1 - h6;
            cur = cur.append(c);
            // (rotateLeft(h2, 7) - h6) ^ h1 decides the cut after this character.
            if (((Integer.rotateLeft(h2, 7) - h6 ^ h1) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are fill + key + a hex hash suffix and whose
     * values are the input values as strings. Null input returns an empty map, and a null fill
     * counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String fill) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = 0x3452fcfb ^ Integer.bitCount(h1);
        int h3 = 877853947;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (fill == null) {
            fill = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it is then hashed and prefixed like
            // any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int i = 0; i < 3; i++) {
                h2 += h3 * seed - (seed + h1);
            }
            int h4 = h3 + (h3 + keyHash) * 997;
            int h5 = h4 ^ Integer.rotateRight(h1, h4 & 31);
            h3 = h5 - ((seed ^ h5) + (keyHash ^ h1));
            // Integer.toHexString prints the word as unsigned lowercase hex of 1 to 8 digits. Fill
            // "p", key "id" and word 31 give "pid1f". If two entries build the same key, put keeps
            // the later value in the earlier position.
            result.put(fill + key + Integer.toHexString(Integer.rotateLeft(h3, 13) - h2 ^ h1),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same contract as prefixMapKeys (null map gives empty, null fill gives "", values
     * stringified), but with a different mix producing the hex suffix.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String fill) {
        // Mixes `input` into the hash chain
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fd7a;
        int h3 = 877854074;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (fill == null) {
            fill = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int h4 = h2 - (seed * h3 ^ h1 + h1)
                    + ((Integer.lowestOneBit(keyHash) ^ h3) + (Integer.reverseBytes(h1) ^ h1));
            int h5 = h4 - (h4 * h1 ^ h4 * h4);
            // The first branch runs unless h5 shifted right by its own low five bits equals the
            // key's hash.
            if (h5 >>> (h5 & 0x1f) != keyHash) {
                h5 -= h5 + keyHash + (h3 >>> (seed & 0x1f));
                h1 = h3 >>> (seed & 0x1f);
            } else {
                h3 ^= (h1 | h3) ^ h1 & 0x370;
            }
            // The shift binds before &, so the selector is (h1 << (seed & 0x1f)) & 3. With a shift
            // of 2 or more its low bits are zero and case 0 runs. With the starting seed the shift
            // is 11.
            switch (h1 << (seed & 0x1f) & 3) {
                case 0:
                    h1 = h3 - h3 - (h1 ^ h3);
                    break;
                case 1:
                    h5 = (h5 & 0x280 ^ (h5 | h5)) + (Integer.highestOneBit(h1) ^ h3);
                    break;
                case 2:
                    h3 -= (h1 + h3) * 413;
                    break;
                case 3:
                    h5 ^= Integer.rotateLeft(h5, keyHash & 0x1f);
                    break;
                default:
                    h3 += Integer.rotateLeft(h5, h3 & 0x1f);
                    break;
            }
            h3 -= Integer.rotateLeft(h5, h1 & 0x1f);
            h2 = h5 ^ h3 - seed;
            // Suffix word is (rotateLeft(h3, 29) + h2) ^ h1 in unsigned hex. Duplicate built keys
            // resolve as in prefixMapKeys.
            result.put(fill + key + Integer.toHexString(Integer.rotateLeft(h3, 29) + h2 ^ h1),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one chained hash word per input slot, up to 32. Null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3452fc9a;
        int h3 = 877853850;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int n = values[i];
            int h4 = seed ^ h3;
            int h5 = h3 ^ h3;
            int h6 = h2 + (h4 + h5);
            h2 = h6 ^ (h6 - h1 ^ h5);
            for (int k = 1; k >= 0; k--) {
                int h7 = h1 + h2;
                // h7 * 149 wraps, so the signed comparison with h2 can flip when the product
                // overflows.
                if (h7 * 149 > h2) {
                    h1 -= Integer.rotateRight(h3, seed & 0x1f) - (h3 + h3) * 47;
                } else {
                    h3 -= h7 + (h3 - k);
                }
            }
            h1 = h2 * h3;
            Integer.rotateRight(h1, n & 0x1f);
            for (int k = 0; k < 3; k++) {
                // - binds before ^, and h2 - h2 is zero, so each pass subtracts lowestOneBit(seed)
                // ^ h1.
                h2 -= Integer.lowestOneBit(seed) ^ h1 ^ h2 - h2;
            }
            // (rotateLeft(h3, 30) - h2) ^ h1, stored in the slot matching the input index.
            result[i] = Integer.rotateLeft(h3, 30) - h2 ^ h1;
        }
        return result;
    }

    /**
     * Fixed-depth mix of two ints. a and b enter symmetrically through h1, but the first branch of
     * the loop also reads a alone.
     */
    public int combinePair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fd2e;
        int h3 = 877853998;
        for (int i = 0; i < 2; i++) {
            if (h2 * seed <= 5) {
                h2 -= ((h1 | a) ^ h1 & 0x3ce) - (h2 - seed);
            } else {
                h3 ^= h1 + h1 + (h1 - seed);
            }
        }
        int h4 = h3 - ((Integer.lowestOneBit(h1) ^ h3) - (h3 >>> (seed & 0x1f)));
        // h1's low five bits set the left shift and later the rotation, so they control how h5 and
        // h7 spread.
        int shift = h1 & 0x1f;
        int h5 = h2 + (h1 << shift);
        int h6 = h5 + (h5 + h1);
        int h7 = h6 + Integer.rotateRight(h6, shift);
        return Integer.rotateLeft(h4 - (h5 - h1), 14) - h7 ^ h1;
    }

    /**
     * Walks at most 16 by 16 cells, with each row read right to left and null rows skipped, and
     * packs h2, h3 and h1 into one long.
     */
    public long hashMatrixAlt(int[][] matrix) {
        // Mixes `matrix` into the hash chain
        int h1 = seed;
        int h2 = 877853563;
        int h3 = Integer.reverseBytes(h1) ^ 0x3452fb7b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = matrix[i][cols - 1 - j];
                    int h4 = h1 + (h2 ^ seed ^ h1 >>> (h1 & 0x1f));
                    int h5 = h3 - ((seed + h4) * 367 ^ h4 * h2);
                    int h6 = h2 + h4;
                    h3 = h5 + (h5 * h5 + h6 * 309);
                    h2 -= h6;
                    for (int p = 1; p >= 0; p--) {
                        // p counts 1 then 0, comparing bit-reversed h4 XOR h2 against each.
                        if ((Integer.reverse(h4) ^ h2) != p) {
                            h2 ^= h3 - h3;
                        } else {
                            h2 = (h4 >>> (h4 & 0x1f)) - (h3 ^ h3);
                        }
                    }
                    // Each cell's value enters only through its number of set bits (0 to 32),
                    // combined with h2.
                    h1 = Integer.bitCount(k) ^ h2;
                }
            }
        }
        return (long) (Integer.rotateLeft(h2, 23) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Fixed-depth mix of one int through bit reversal, rotation and one conditional rewrite of h4.
     */
    public int mixBits(int a) {
        int h1 = a ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x3452fc03;
        int h3 = ((h1 | h2) ^ h1 & 0x37e) - (h2 ^ h2);
        int h4 = h1 - (Integer.reverseBytes(seed) ^ 0x3452fc03);
        int h5 = h3 + (h3 ^ h3);
        int shift = h5 & 0x1f;
        int h6 = 877853699 + Integer.rotateLeft(h4, shift);
        // Logical shift of h4 by h6's low five bits. The rewrite runs when the result is at least
        // 28, which holds for any negative h4 when the distance is zero.
        if (h4 >>> (h6 & 0x1f) >= 28) {
            Integer.rotateRight(h4, shift);
            h4 = (h5 | h6) ^ h5 & 0x339;
        }
        int h7 = h4 ^ h6;
        return h4 ^ Integer.rotateLeft(h6, 2) ^ h7;
    }

    /**
     * Walks at most 16 by 16 cells, reading each row right to left and skipping null rows. The
     * cell value k enters through h3 and h2.
     */
    public long hashGridProduct(int[][] grid) {
        // Mixes `grid` into the hash chain
        int h0 = seed;
        int h1 = 877853415;
        int h2 = Integer.reverseBytes(h0) ^ 0x3452fae7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = grid[i][cols - 1 - j];
                    int h3 = h0 * h1;
                    int h4;
                    // Compares the masked combination of h3 and h0 with 22 and uses the
                    // product-based update on every other outcome.
                    if (((h3 | h0) ^ h3 & 0x210) != 22) {
                        h3 += h3 - k + (h3 ^ h0);
                        h4 = h0 - seed;
                    } else {
                        h4 = h3 ^ h0;
                    }
                    int h5 = h3 ^ h4;
                    h2 = (k + h5) * 861 + h5;
                    h1 ^= seed * h1;
                }
            }
        }
        // High word (rotateLeft(h1, 25) ^ h0 ^ h2) over h1's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h1, 25) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Fixed-depth mix of one int with two four-pass loops.
     */
    public int foldInt(int a) {
        int h1 = seed ^ a;
        int h2 = 0x3452fbc0 ^ Integer.bitCount(h1);
        int h3 = Integer.lowestOneBit(h2) ^ h2;
        // k counts 4 down to 1. The signed product (h3 + k) * 585 wraps before it is compared with
        // h1.
        for (int k = 4; k > 0; k--) {
            if ((h3 + k) * 585 > h1) {
                h3 ^= Integer.highestOneBit(h3) ^ h1;
            } else {
                h2 ^= h3 - k + (h3 + h1);
            }
        }
        int h4 = h1 + (((h3 | a) ^ h3 & 0x190) - (h2 << (a & 0x1f)));
        for (int k = 0; k < 4; k++) {
            h3 -= ((h2 | h3) ^ h2 & 0x9c) + (h2 ^ Integer.lowestOneBit(a));
            // The arithmetic shift by h3's own low five bits keeps the sign, so a negative h3
            // gives a negative h2.
            h2 = h3 >> (h3 & 0x1f);
        }
        return h2 * h3 + (h4 ^ seed) ^ Integer.rotateLeft(h3, 22) ^ h2;
    }

    /**
     * Like gcdHash: derives two positive longs from a, b and the mix, reduces them with Euclid's
     * algorithm, and XORs the GCD with a further mix.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 877853482;
        int h3 = (Integer.reverseBytes(h1) ^ 0x3452fb2a) * 877853482
                + (Integer.reverseBytes(877853482) ^ 0x3452fb2a);
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(h3, seed & 0x1f) != h2) {
                h3 += seed + h1 + (h1 ^ h1);
            } else {
                h2 = seed ^ h1;
            }
        }
        int h4 = h1 + seed * h1 - (h3 * h3 - (h2 ^ a));
        // Math.abs on the widened value plus 1 to 256 makes both operands at least 1, which
        // guarantees termination.
        long x = Math.abs((long) a) + (h4 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // - binds before ^, giving h4 ^ (rotateLeft(h2, 23) - h3), which is sign-extended into the
        // long XOR.
        return x ^ (h4 ^ Integer.rotateLeft(h2, 23) - h3);
    }

    /**
     * Row-major walk over at most 16 by 16 cells, skipping null rows. Each cell runs a four-way
     * switch and a three-pass loop in which k feeds h2 or h1.
     */
    public long hashGridForward(int[][] grid) {
        // Mixes `grid` into the hash chain
        int h0 = seed;
        int h1 = 877853481;
        int h2 = Integer.reverseBytes(h0) ^ 0x3452fb29;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int k = grid[i][j];
                    int h3 = h1 ^ (h0 ^ seed);
                    h1 = h3 + (h0 + h3);
                    h0 += Integer.lowestOneBit(seed) ^ h0;
                    h2 = (h1 ^ h1) - (h2 ^ h0);
                    // Low two bits of the wrapping product h2 * h1 choose among cases 0 to 3.
                    switch (h2 * h1 & 3) {
                        case 0:
                            h2 += h2 * k;
                            break;
                        case 1:
                            h2 -= h1 - h0;
                            break;
                        case 2:
                            h1 += h1 - seed + (h2 + h2);
                            break;
                        case 3:
                            h2 -= ((h1 | h1) ^ h1 & 0x1eb) + ((h0 | h0) ^ h0 & 0x77);
                            break;
                        default:
                            h2 -= seed ^ h1 ^ h2 - h0;
                            break;
                    }
                    for (int p = 2; p >= 0; p--) {
                        if ((h2 ^ p) <= p) {
                            h1 = h1 + h1 + (h0 - k);
                        } else {
                            // For p = 0, h0 * p is zero, so h0 is replaced outright by
                            // bitCount(h2) ^ h2.
                            h0 = h0 * p ^ (Integer.bitCount(h2) ^ h2);
                        }
                    }
                }
            }
        }
        // High word ((rotateLeft(h1, 29) - h2) ^ h0) over h1's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Passes a through a fresh HashMixer12's mixValue and then mixes that result with seed, so the
     * output also depends on whatever that call returns.
     */
    public int chainedMix(int a) {
        int mixed = new HashMixer12().mixValue(a);
        int h1 = seed ^ mixed;
        int h2 = 877853753;
        int h3 = Integer.reverseBytes(h1) ^ 0x3452fc39;
        int h4 = h3 ^ Integer.rotateRight(h1, h3 & 0x1f) - seed * 877853753;
        for (int i = 0; i < 3; i++) {
            h2 ^= seed + h2;
        }
        // Shift binds looser than subtraction, so this is (h2 - h4 * h4) << (seed & 0x1f).
        int h5 = h2 - h4 * h4 << (seed & 0x1f);
        int h6 = h4 + (h1 + h1) * 103;
        if (h1 - h1 <= 12) {
            h5 = (h5 ^ Integer.rotateLeft(h5, mixed & 0x1f)) + h1 + (seed + h1);
        } else {
            h1 ^= (h6 | h6) ^ h6 & 0x3cb;
        }
        // The right rotation by mixed's low five bits is XORed with h1 and with rotateLeft(h5, 8)
        // + h6.
        return Integer.rotateRight(h1, mixed & 0x1f) ^ h1 ^ Integer.rotateLeft(h5, 8) + h6;
    }

    /**
     * Running 64-bit totals, capped at 32 slots, where each element n feeds h4 and h1 before the
     * packed word is added.
     */
    public long[] runningLongs(int[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fd65;
        int h3 = 877854053;
        long sum = 0L;
        long[] result = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int n = values[i];
            h2 ^= h1 << (h2 & 0x1f);
            for (int k = 4; k > 0; k--) {
                if (h1 - h1 == h1) {
                    h3 += (seed | h1) ^ h1 & 0x22d;
                } else {
                    h3 ^= (Integer.reverse(h1) ^ h3) - (h3 + k) * 825;
                }
            }
            int h4 = h1 + ((n | h1) ^ h1 & 0x51 ^ h3 >>> (h3 & 0x1f));
            h1 = h4 ^ h3 >>> (h4 & 0x1f);
            // Packs (rotateLeft(h3, 7) ^ h1 ^ h2) over h3's unsigned low bits and accumulates it
            // with wrapping long addition.
            sum += (long) (Integer.rotateLeft(h3, 7) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Fixed-depth mix of two ints. Beyond the XOR in h1, a alone shapes h5, so argument order
     * matters.
     */
    public int rotatePair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x3452fa49;
        int h3 = 877853257 + h2;
        int h4 = 877853257 + (h3 - h3 * 893);
        int h5 = h2 - ((a | h2) ^ h2 & 0x13e);
        for (int i = 0; i < 3; i++) {
            int h6 = h1 * h5 + Integer.rotateLeft(h5, h1 & 0x1f) ^ h5;
            h5 = ((seed | h4) ^ h4 & 0x1b5) + h6;
        }
        // Rotates h4 + ((h4 + seed) * 751 + seed * h5) left by 27, then XORs in h1 and h5.
        return Integer.rotateLeft(h4 + ((h4 + seed) * 751 + seed * h5), 27) ^ h1 ^ h5;
    }

    /**
     * Reads up to 32 longs from the last toward the first, folding each to an int as in
     * combineLongs, and packs three registers into one long.
     */
    public long foldLongsReversed(long[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x3452fb29;
        int h3 = 877853481;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int n = (int) (v ^ v >>> 32);
            // n's low five bits rotate h2 before its low two bits pick the update, so the element
            // steers the branch.
            switch (Integer.rotateLeft(h2, n & 0x1f) & 3) {
                case 0:
                    h1 -= h2 * h2;
                    break;
                case 1:
                    h2 ^= (h3 | h2) ^ h3 & 0x362;
                    break;
                case 2:
                    h2 ^= Integer.rotateRight(h2, h3 & 0x1f);
                    break;
                default:
                    h1 ^= h2 ^ h3;
                    break;
            }
            for (int k = 3; k > 0; k--) {
                if ((h1 ^ k) >= k) {
                    h3 -= seed ^ h2 ^ Integer.rotateLeft(h1, h1 & 0x1f);
                } else {
                    h3 = Integer.rotateLeft(h3, k & 0x1f) ^ h3;
                }
            }
            int h4 = h2 ^ n ^ h1;
            int h5 = h2 + ((Integer.bitCount(h2) ^ h2) + (h4 ^ h3));
            int h6 = h4 + h5;
            h2 = (Integer.bitCount(h5) ^ h6) + h6 * h3 + h5;
            h1 = h3 ^ h2;
        }
        // High word (rotateLeft(h3, 11) ^ h1 ^ h2) over h3's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h3, 11) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Also reads the values from the last toward the first, with each long folded to an int and
     * multiplied into h1.
     */
    public long foldLongs(long[] values) {
        // Mixes `values` into the hash chain
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3452fd1b;
        int h3 = 877853979;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int n = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(seed);
            int h4 = h1 * n;
            h3 = h4 ^ h1 + h4;
            h2 += Integer.rotateLeft(h2, n & 0x1f) - (h1 - h3);
            for (int k = 0; k < 3; k++) {
                if (h1 - h3 >= h2) {
                    h3 += h1 + h1;
                } else {
                    h3 ^= Integer.reverseBytes(seed) ^ h2;
                }
            }
            // h1 - seed == h1 holds exactly when seed is zero. Only then is seed + h1 added in;
            // otherwise h3 * h3 is XORed into h1.
            h1 ^= h1 - seed == h1 ? seed + h1 : h3 * h3;
        }
        return (long) (Integer.rotateLeft(h3, 23) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }
}
