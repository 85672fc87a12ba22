/*
 * Groups independent, deterministic bit-mixing routines that turn ints, longs, doubles, bytes,
 * strings, int matrices and string maps into scrambled ints, longs, arrays, printable strings,
 * weighted histograms, bucket maps or found indexes. Each method builds its own local int state
 * from the seed field, fixed constants and its inputs. It then runs rounds of xor, shift, rotate,
 * add and multiply with silent 32-bit wraparound, and packs or reduces that state into a new
 * result. No method assigns a field, so calls may come in any order, and apart from chainInt,
 * which depends on HashMixer11, a repeated call with the same seed and input gives the same
 * output. Arrays are capped at 32 elements (16 by 16 for matrices), strings at 64 characters and
 * lists at 64 entries, and null arrays, strings or maps behave as empty.
 */
package app.hash108;

import app.hash108.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer with a varied signature set (list output, string hashing, matrix, etc.).
 */
public final class HashMixer4 {
    /**
     * Every method reads this public, non-final value, often several times per call and inside
     * loops, so each read sees whatever the field holds at that moment; changing it changes all
     * later outputs.
     */
    public int seed = 590749;
    public final long key = 203_576_739L;

    /** Running difference of mixed 64-bit values over the input ints. */
    public long[] cumulativeLongs(int[] values) {
        // h0, h1 and h2 carry over from one element to the next, so out[i] depends on values[0]
        // through values[i], not on values[i] alone.
        int h0 = seed;
        int h1 = 203576749;
        int h2 = Integer.reverse(h0) ^ 0xC2255AD;
        // A null array gives an empty result, and only the first 32 elements are read, so the
        // output length is min(length, 32).
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Because & binds tighter than ^, this is (h0 | seed) ^ (h0 & 0x2c), and 0x2c has no
            // bits below bit 2, so sel equals the low two bits of h0 | seed.
            int sel = ((h0 | seed) ^ h0 & 0x2c) & 3;
            if (sel == 0) {
                h2 += (seed + h2) * 117;
            } else if (sel == 1) {
                h0 = h1 - v;
            } else if (sel == 2) {
                h1 ^= (h1 ^ h2) - Integer.rotateLeft(h2, h2 & 31);
            } else {
                h2 = h0 << (h2 & 31) ^ h1 + v;
            }
            h0 ^= Integer.rotateLeft(h0, seed & 31) + ((h2 | h0) ^ h2 & 0x54);
            int h3 = h2 + (Integer.rotateLeft(h1, v & 31) - Integer.rotateRight(h1, h0 & 31));
            h2 = h3 << (h3 & 31);
            for (int j = 0; j < 2; j++) {
                h0 = h0 - (h0 << (h2 & 31)) ^ (Integer.reverseBytes(h1) ^ h1) - (h2 - h2);
            }
            // The int (rotateLeft(h1, 15) + h2) ^ h0 is sign-extended, then shifted left 32, which
            // drops the extension bits and leaves it as the high half; h1 & 0xFFFFFFFFL fills the
            // low half unsigned. acc then subtracts this packed value with long wraparound, so
            // out[i] is the negated running sum.
            acc -= (long) (Integer.rotateLeft(h1, 15) + h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** List<Long> builder. */
    public List<Long> buildLongList(int limit) {
        // limit sets the list length and also seeds h1, so two calls with different limits give
        // different values even at the same positions.
        int h1 = seed ^ limit;
        int h2 = 203577327;
        int h3 = Integer.reverse(h1) ^ 0xC2257EF;
        List<Long> out = new ArrayList<>();
        // A negative limit yields an empty list, and anything above 64 is cut to 64.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and is used only as the arithmetic shift amount
            // applied to h3 below.
            int v = n - 1 - i;
            h2 ^= Integer.rotateRight(h2, h2 & 31);
            for (int j = 0; j < 4; j++) {
                // h1 ^ h1 is zero, so this branch runs when h1 is negative; h1 is not changed
                // inside this loop, so the same branch is taken in all four rounds.
                if ((h1 ^ h1) > h1) {
                    h3 += Integer.lowestOneBit(h3) ^ h1;
                } else {
                    // h2 ^ h2 is zero, so this is h2 - j; over j = 0..3 h2 falls by 0 + 1 + 2 + 3
                    // = 6 in total.
                    h2 = h2 - j ^ (h2 ^ h2);
                }
            }
            h1 = h1 << (h1 & 31) ^ h3 >> (v & 31);
            h3 = h2 + h2;
            // Packs (rotateLeft(h2, 31) + h3) ^ h1 into the high 32 bits and h2 as an unsigned low
            // half, as in cumulativeLongs.
            out.add((long) (Integer.rotateLeft(h2, 31) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Mixes two ints and reduces to a single int. */
    public int mixPair(int a, int b) {
        // a and b start out symmetric here, but a also enters h3, the switch selector, h4 and h5
        // on its own, while b reaches the result only through h1.
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xC2256F9;
        for (int i = 0; i < 3; i++) {
            if ((h1 ^ h2) == 203577081) {
                h1 -= seed ^ h1 ^ Integer.rotateLeft(h2, 25);
            } else {
                h2 ^= seed * h2;
            }
        }
        // Parsed as (203577081 - h1) ^ (h1 * a), with the product wrapping.
        int h3 = 203577081 - h1 ^ h1 * a;
        // The selector is the low two bits of h1 rotated right by a & 31; in case 1, h1 + h3 - (h1
        // - h3) reduces to 2 * h3 modulo 2^32.
        switch (3 & Integer.rotateRight(h1, a & 31)) {
            case 1:
                h1 = h1 + h3 - (h1 - h3);
                break;
            case 2:
                Integer.bitCount(203577081);
                break;
            default:
                break;
        }
        // The two h1 terms cancel, so h4 equals a ^ bitCount(a); for example a = 6 has two set
        // bits, giving 6 ^ 2 = 4.
        int h4 = h1 ^ a ^ (Integer.bitCount(a) ^ h1);
        int h5 = (h1 + a) * 265 - (a + h4) * 543;
        // Equivalent to h5 * (1 - seed) with 32-bit wraparound.
        int h6 = h5 - seed * h5;
        // Parsed as (rotateLeft(203577081, 31) - h4) ^ h6.
        return Integer.rotateLeft(203577081, 31) - h4 ^ h6;
    }

    /** Scales doubles using a mixed multiplier. */
    public double[] scaleDoubles(double[] values) {
        int h0 = seed;
        int h1 = 203577601;
        int h2 = Integer.bitCount(h0) ^ 0xC225901;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The state is driven by the raw IEEE bit pattern, not the numeric value.
            long raw = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the pattern are kept, so values that differ only in sign,
            // exponent or upper mantissa give the same v; 1.0 and 2.0 both have zero low halves.
            int v = (int) raw;
            h1 -= h2 - v;
            int h3 = h2 + (h0 - h1 * h1);
            h2 = h3 ^ (h1 - h3 ^ h0 * h1);
            // Parsed as ((h2 | h0) ^ (h2 & 0x197)) == h2.
            if (((h2 | h0) ^ h2 & 0x197) == h2) {
                h1 ^= h1 >>> (v & 31) ^ (h2 + v) * 883;
                h2 ^= Integer.highestOneBit(seed);
            } else {
                h0 += h2 * h1;
            }
            // Arithmetic shift by seed & 31; with seed 590749 that is 29, so h4 is the top three
            // bits of h0 sign-extended, a value in -4..3.
            int h4 = h0 >> (seed & 31);
            h0 = h4 - (((h1 | h4) ^ h1 & 0xce) - (h4 + h4));
            // The numerator factor lies in 1..128 and the divisor |h2| + 1 is at least 1, so each
            // value is scaled by a factor in (0, 128]; h2 is cast to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0. Zero stays zero and NaN or infinite inputs
            // carry through.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 10) - h2 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** 64-bit fold of a long array. */
    public long foldLongs(long[] values) {
        int h0 = seed;
        int h1 = 203577043;
        int h2 = Integer.reverseBytes(h0) ^ 0xC2256D3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long like Long.hashCode, xoring its two halves, so 0L and 0x100000001L
            // both become x = 0 and drive the same steps.
            int x = (int) (v ^ (v >>> 32));
            int h3 = h1 ^ h2 * h0;
            // h2 is not changed inside this loop, so h0 falls by 3 * (seed + h2) in total while h3
            // is remixed three times.
            for (int j = 3; j > 0; j--) {
                h3 -= h0 * h3;
                h0 -= seed + h2;
            }
            int h4 = h0 - seed * h2;
            h2 += h3 - h3;
            int k = 3;
            // The do-while body runs exactly three times, for k = 3, 2 and 1.
            do {
                h3 = h4 - seed - (h3 >> (h2 & 31));
                h2 += Integer.reverse(h2) ^ h2;
            } while (--k > 0);
            // x enters the state only here, as h3 * (1 - x) with wraparound, and reaches later
            // elements through h1 and h0.
            h1 = h3 - x * h3;
            h0 = h1 - h2 + h4;
        }
        // With a null or empty array the loop does not run, so the result depends on seed alone;
        // otherwise it packs the final state as in cumulativeLongs.
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /** Map of lists bucketed by modulus 12. */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        int h0 = seed;
        int h1 = 0xC22594E ^ Integer.bitCount(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first n back to the first.
            int v = values[n - 1 - i];
            int v2 = h0 ^ v;
            for (int k = 2; k >= 0; k--) {
                if (h1 + seed == v2) {
                    h1 = ((seed | h1) ^ h1 & 0x13) - Integer.rotateRight(h1, k & 31);
                }
            }
            int h2 = h1 + v2;
            int h3 = v2 - (h2 * h2 - Integer.rotateLeft(v2, v & 31));
            h0 = h3 ^ Integer.rotateRight(h1, h3 & 31);
            int h4 = h1 + h0;
            switch (h4 & 3) {
                case 0:
                    h1 = h0 + v + (h1 & 0x31C ^ (h1 | h1));
                    break;
                case 1:
                    h2 -= h4 - (h0 ^ h1);
                    break;
                default:
                    h0 ^= Integer.lowestOneBit(h0) ^ h2;
                    break;
            }
            // Masking with 0x7FFFFFFF clears the sign bit so % 12 gives 0..11; for example, a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 12 is 7.
            int bucket = ((Integer.rotateLeft(h2 - ((seed | h1) ^ h1 & 0xB8 ^ (Integer.highestOneBit(v) ^ h1)), 15) ^ h0
                    ^ h1) & 0x7FFFFFFF) % 12;
            // Buckets are created only when first hit, so absent keys mean empty buckets, and the
            // LinkedHashMap keeps keys in first-hit order.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stores the element xored with h1 as it stands after the switch, not the element
            // itself.
            bucketList.add(v ^ h1);
        }
        return out;
    }

    /** Mixes an int to another int. */
    public int mixInt(int v) {
        int h1 = seed ^ v;
        int h2 = Integer.reverseBytes(h1) ^ 0xC225785;
        int h3 = h1 >>> 5;
        int h4;
        if (h2 + 203577221 != h2) {
            // Subtracting -717247719 adds 717247719; parsed as h2 ^ ((0xC225785 ^ h3) +
            // 717247719).
            int t = h2 ^ (0xC225785 ^ h3) - -717247719;
            // Parsed as t ^ ((t + v) - (seed + t)), and the t terms cancel, so h4 equals t ^ (v -
            // seed).
            h4 = t ^ t + v - (seed + t);
        } else {
            h4 = h2 - ((h2 | h3) ^ h2 & 0x1E6 ^ (h3 + h3) * 837);
        }
        // The xor is with h4 - h4, which is zero, so h5 equals 2 * h3 + v with wraparound.
        int h5 = h3 + (v + h3 ^ h4 - h4);
        // The same amount serves as a left shift for h6 and a right rotation of h4 below.
        int shift = h4 & 31;
        int h6 = h5 << shift;
        int h7 = h4 + (Integer.rotateRight(h4, shift) ^ h6);
        // The leading rotated term depends only on seed; v reaches the result through h5 and h7.
        return Integer.rotateLeft(203577221 - (seed + 203577221) * 735, 9) ^ h5 ^ h7;
    }

    /** Folds a 2D int matrix into one long. */
    public long foldMatrix(int[][] matrix) {
        int h0 = seed;
        int h1 = 203577338;
        int h2 = Integer.bitCount(h0) ^ 0xC2257FA;
        // A null matrix gives no rows, only the first 16 rows are read, and a null row is skipped
        // without touching the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Each row is capped at 16 cells on its own, so ragged rows of different lengths are
            // accepted.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row's first cols cells from right to left; c = 0 reads index cols - 1.
                int cell = matrix[r][cols - 1 - c];
                // The low two bits of h2 ^ cell pick one of four update branches.
                int sel = (h2 ^ cell) & 3;
                if (sel == 0) {
                    h1 += ((seed | h0) ^ h0 & 0xE8) - (Integer.highestOneBit(cell) ^ h1);
                } else if (sel == 1) {
                    h2 ^= h2 ^ h0 ^ h0 + h0;
                } else if (sel == 2) {
                    h0 += (h2 + cell) * 571;
                } else {
                    h0 = (h2 << (h0 & 31)) - ((seed | h1) ^ h1 & 0x3A5);
                }
                int h3 = h1 * h0 + (h2 ^ h0);
                h2 = h3 ^ (h0 ^ h3);
                int rot = Integer.rotateRight(h2, cell & 31);
                h1 = h2 ^ cell ^ (seed + h2) * 475;
                h0 = rot ^ rot + h1;
            }
        }
        // Packs (rotateLeft(h1, 27) - h2) ^ h0 into the high half and h1 unsigned into the low
        // half; an all-null or empty matrix yields a value fixed by seed.
        return (long) (Integer.rotateLeft(h1, 27) - h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /** Combines two ints and mixes them. */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xC2257CE;
        // Only a enters h3 here, so a affects more steps than b, which reaches the result only
        // through h1.
        int h3 = 203577294 + (0xC2257CE ^ a);
        int h4 = h1 - Integer.rotateLeft(h3, h2 & 31);
        int rot = Integer.rotateLeft(h2, a & 31);
        Integer.lowestOneBit(seed);
        // seed and h3 do not change in this loop, so h4 falls by twice bitCount(seed) ^ h3.
        for (int i = 0; i < 2; i++) {
            h4 -= Integer.bitCount(seed) ^ h3;
        }
        // Parsed as h3 ^ (rot - seed).
        int h5 = h3 ^ rot - seed;
        int h6 = rot - ((Integer.reverse(seed) ^ rot) + (h5 << (seed & 31)));
        // Parsed as h4 ^ (rotateLeft(h5, 27) + h6).
        return h4 ^ Integer.rotateLeft(h5, 27) + h6;
    }

    /** Scrambles an int with a short loop. */
    public int scrambleInt(int v) {
        int h1 = seed ^ v;
        int h2 = 203577401;
        int h3 = Integer.bitCount(h1) ^ 0xC225839;
        // Parsed as h1 - ((203577401 - h1) ^ (h1 - 203577401)).
        int h4 = h1 - (203577401 - h1 ^ h1 - 203577401);
        int i = 4;
        int shiftV;
        int shiftK;
        // v and h3 stay fixed inside the loop, so both shift amounts are the same every round;
        // they are declared outside because their values are used after the loop.
        do {
            shiftV = v & 31;
            h4 ^= h3 << shiftV;
            shiftK = h3 & 31;
            // An unsigned shift folds high bits of h2 downward; repeating it four times spreads
            // them further.
            h2 ^= h2 >>> shiftK;
        } while (--i > 0);
        int h5 = h4 - (Integer.rotateLeft(h4, shiftV) - Integer.rotateRight(h4, shiftK));
        int h6 = h3 << shiftK;
        int h7 = h2 + v * h6;
        // Parsed as (rotateLeft(h7, 1) + (h6 - (h7 >>> (h6 & 31)))) ^ h5.
        return Integer.rotateLeft(h7, 1) + (h6 - (h7 >>> (h6 & 31))) ^ h5;
    }

    /** Simple 6-bit character expansion hash. */
    public String hashString(String input) {
        int h0 = seed;
        int h1 = 203577475;
        int h2 = Integer.reverseBytes(h0) ^ 0xC225883;
        // Null input is treated as an empty string and returns an empty string.
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Compares h1 shifted right by one with h0; the branch taken changes either h2 or h1.
            if (h1 >> 1 == h0) {
                h2 ^= Integer.rotateLeft(h2, h1 & 31);
            } else {
                h1 ^= Integer.rotateRight(h2, h2 & 31) - (h0 ^ 1);
            }
            int h3 = h1 + (h1 - h1);
            h0 -= (h3 + h0) * 323;
            for (int k = 3; k > 0; k--) {
                // Parsed as (h0 | h3) ^ (h3 & 0x379) ^ (lowestOneBit(seed) ^ h0).
                h0 = (h0 | h3) ^ h3 & 0x379 ^ (Integer.lowestOneBit(seed) ^ h0);
                h2 = (h2 + h2) * 855;
            }
            int h4 = h2 ^ (c + h0) * 723 - (h3 ^ h2);
            h1 = h3 ^ (h3 + h0) * 87 + ((h0 | h3) ^ h0 & 0x36D);
            h2 = h4 ^ (seed + h1 ^ (h4 + h1) * 971);
            // Six mixed bits plus 32 give a character from ' ' (32) to '_' (95), so the output
            // holds one printable ASCII character per input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(h1, 13) ^ h0 ^ h2) & 63) + 32));
        }
        return sb.toString();
    }

    /** Distributes chars into 3 weighted buckets. */
    public int[] histogram3(String input) {
        int h0 = seed;
        int h1 = 203577049;
        int h2 = Integer.reverse(h0) ^ 0xC2256D9;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64 back to the start.
            char c = s.charAt(len - 1 - i);
            h1 ^= h0 - c;
            int h3 = Integer.reverse(h2) ^ h1;
            for (int k = 0; k < 4; k++) {
                // Doubling wraps, so this holds for 0 < h3 < 2^30 and for h3 < -2^30, and fails
                // for zero and for the other values.
                if (h3 + h3 > h3) {
                    h1 ^= h3 * c;
                } else {
                    h3 ^= h3 ^ h3;
                }
            }
            h0 ^= Integer.rotateLeft(h0, h1 & 31) ^ ((seed | h3) ^ h3 & 0x155);
            h2 = h3 - (h3 ^ h1);
            // The index lies in 0..2 and each character adds a weight of 1..4 from h2's low bits,
            // so the counts sum to between len and 4 * len; empty input gives {0, 0, 0}.
            counts[((Integer.rotateLeft(h1, 9) - h2 ^ h0) & 0x7FFFFFFF) % 3] += (h2 & 3) + 1;
        }
        return counts;
    }

    /** Computes a 6-bit rolling hash of the string. */
    public String hashStringAlt(String input) {
        int h0 = seed;
        int h1 = 203577611;
        int h2 = Integer.reverseBytes(h0) ^ 0xC22590B;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as h1 - ((lowestOneBit(h1) ^ h1) - (h0 + c) * 365), which brings the
            // character in before the inner rounds.
            int h3 = h1 - ((Integer.lowestOneBit(h1) ^ h1) - (h0 + c) * 365);
            for (int j = 3; j > 0; j--) {
                // c multiplies h2 in each of the three rounds, so the character is mixed in three
                // times.
                h2 = (seed ^ h2) - h2 * c;
                h0 += (h3 >> (h3 & 31)) - (h3 - h3);
            }
            int h4 = h3 + (h2 ^ c);
            h1 = h4 ^ ((h0 + h0) * 463 ^ ((h4 | h2) ^ h4 & 0x196));
            for (int j = 0; j < 2; j++) {
                // Parsed as h1 * c - ((h2 & 0x11E) ^ (h2 | h1)).
                h2 = h1 * c - (h2 & 0x11E ^ (h2 | h1));
                h1 += seed + h2;
            }
            // As in hashString, the output is one printable ASCII character from 32 to 95 per
            // input character, with the state kept across characters.
            sb.append((char) (((Integer.rotateLeft(h1, 16) - h2 ^ h0) & 63) + 32));
        }
        return sb.toString();
    }

    /** Cumulative longs with a different fold. */
    public long[] cumulativeLongsNeg(int[] values) {
        int h0 = seed;
        int h1 = 203577305;
        int h2 = Integer.reverse(h0) ^ 0xC2257D9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h3 = h0 + (h0 ^ h2);
            // The element's low five bits set the left shift of h3, so elements that share those
            // bits differ only through the later uses of v.
            h0 = (h3 << (v & 31)) - (h3 + h2);
            int h4 = h1 + (h2 + h0);
            h1 = h4 + (((h0 | h4) ^ h0 & 0xF6) - Integer.rotateLeft(h2, h2 & 31));
            // Parsed as h0 - seed - (h2 + h0 * v - v).
            h2 = h0 - seed - (h2 + h0 * v - v);
            // Subtracts the packed long built from rotateLeft(h1, 28) ^ h0 ^ h2 and h1, so out[i]
            // holds the negated running sum of packed values.
            acc -= (long) (Integer.rotateLeft(h1, 28) ^ h0 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Transforms each int into a mixed int. */
    public int[] transformInts(int[] values) {
        int h0 = seed;
        int h1 = 203576979;
        int h2 = Integer.reverse(h0) ^ 0xC225693;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h0 is xored with zero and keeps its value, so across the three rounds h1 falls by
            // three times reverse(h0) ^ h0.
            for (int k = 0; k < 3; k++) {
                h1 -= Integer.reverse(h0) ^ h0;
                h0 ^= h0 ^ h0;
            }
            int h3 = h0 * h1;
            h1 = h1 * h3 ^ Integer.rotateLeft(h1, h1 & 31);
            h0 = h3 - (h3 ^ h1 ^ h2 + v);
            // Four rounds; each subtracts h2 * v - (h2 ^ v) from h1 and then rotates h2 by h1's
            // new low bits into h0.
            for (int j = 4; j > 0; j--) {
                h1 -= h2 * v - (h2 ^ v);
                h0 += Integer.rotateRight(h2, h1 & 31) ^ seed * h0;
            }
            h2 += h1 + h0;
            // Parsed as (rotateLeft(h1, 9) + h2) ^ h0; state carries over, so each output depends
            // on all earlier elements.
            out[i] = Integer.rotateLeft(h1, 9) + h2 ^ h0;
        }
        return out;
    }

    /** Alternate transform variant. */
    public int[] transformIntsAlt(int[] values) {
        int h0 = seed;
        int h1 = 203577350;
        int h2 = Integer.reverseBytes(h0) ^ 0xC225806;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as h0 ^ ((h2 + h1) * 965 - h2 * v).
            int h3 = h0 ^ (h2 + h1) * 965 - h2 * v;
            for (int j = 0; j < 4; j++) {
                // Each round xors h3 with seed + h3, so its carries feed back into h3 four times.
                h3 ^= seed + h3;
            }
            int tmp = h3 - ((Integer.lowestOneBit(v) ^ h2) - (h1 + (h3 - h2 ^ (h1 ^ v)) + h3));
            h1 = tmp * h2;
            h0 = tmp + ((v + h1) * 639 ^ ((h2 | v) ^ h2 & 0x126));
            // Parsed as (rotateLeft(h1, 14) + h2) ^ h0.
            out[i] = Integer.rotateLeft(h1, 14) + h2 ^ h0;
        }
        return out;
    }

    /** Bucketizes ints into ten buckets. */
    public Map<Integer, List<Integer>> bucketByTen(int[] values) {
        int h0 = seed;
        int h1 = 203577029;
        int h2 = Integer.bitCount(h0) ^ 0xC2256C5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read in reverse.
            int v = values[n - 1 - i];
            for (int k = 0; k < 2; k++) {
                h0 -= seed * h2;
            }
            h0 += h0 + h2 ^ (Integer.reverseBytes(seed) ^ h1);
            int h3 = h1 + ((h0 | h0) ^ h0 & 0x21B);
            for (int j = 3; j > 0; j--) {
                h0 -= (h0 | h0) ^ h0 & 0x1FE;
                h3 -= h0 << (seed & 31);
            }
            h1 = h3 ^ (h0 + h0) * 535;
            // The sign bit is cleared before % 10, giving a bucket index in 0..9.
            int bucket = ((Integer.rotateLeft(h1, 1) - h2 ^ h0) & 0x7FFFFFFF) % 10;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // h2 is never reassigned in this method, so each stored value is the element xored
            // with bitCount(seed) ^ 0xC2256C5, and xoring again with that value recovers it.
            bucketList.add(v ^ h2);
        }
        return out;
    }

    /** Bucketizes ints into 16 buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h0 = seed;
        int h1 = 203576906;
        int h2 = Integer.reverse(h0) ^ 0xC22564A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Parsed as h1 ^ rotateLeft(h1, h1 & 31) ^ ((h0 + v) * 823).
            h1 = h1 ^ Integer.rotateLeft(h1, h1 & 31) ^ (h0 + v) * 823;
            int j = 4;
            // The do-while body runs four times, for j = 4 down to 1.
            do {
                if (h1 + h2 != j) {
                    h2 += (h0 | v) ^ h0 & 0x202 ^ Integer.rotateLeft(h0, seed & 31);
                } else {
                    h2 -= (h2 + j) * 403;
                }
            } while (--j > 0);
            int[] terms = new int[3];
            int h3 = h0 ^ ((h2 | h0) ^ h2 & 0x368) + (Integer.highestOneBit(seed) ^ h1);
            // h1 - h1 is zero and (h3 & 0xA9) ^ h3 clears the bits set in 0xA9, so h0 becomes h3
            // with bits 0, 3, 5 and 7 cleared.
            h0 = h3 & 0xA9 ^ (h3 | h3) ^ h1 - h1;
            terms[0] = h0 << (h0 & 31);
            terms[1] = h0 >>> (v & 31);
            terms[2] = Integer.reverse(h1) ^ h2;
            // Each of the three terms is multiplied by h1 and subtracted from h0 in turn.
            for (int k = 0; k < 3; k++) {
                h0 += ((h2 | h0) ^ h2 & 0x391) - terms[k] * h1;
            }
            // The value is made non-negative first, so % 16 equals its low four bits, giving
            // 0..15.
            int bucket = ((Integer.rotateLeft(h1, 9) + h2 ^ h0) & 0x7FFFFFFF) % 16;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stores the element xored with h2 as it stands after the do-while loop.
            bucketList.add(v ^ h2);
        }
        return out;
    }

    /** Sorts mixed values derived from the ints. */
    public int[] sortInts(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 203577251;
        int h2 = Integer.bitCount(h0) ^ 0xC2257A3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as h2 + (((h1 + h1) * 105) ^ (h0 + v)).
            h2 += (h1 + h1) * 105 ^ h0 + v;
            h1 = (h1 & 0xE8 ^ (v | h1)) + (h2 - h2);
            h0 ^= h0 * h2;
            for (int j = 0; j < 3; j++) {
                // Three rounds, each subtracting (h2 + h0) * 403 from h0.
                h0 -= (h2 + h0) * 403;
            }
            out[i] = Integer.rotateLeft(h1, 2) + h2 ^ h0;
        }
        // Selection sort over at most 32 entries using signed int comparison; it sorts the mixed
        // values, not the inputs, so the result keeps no link to the input positions.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With descending set, the largest remaining value is moved to position i;
                // otherwise the smallest.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Sorts with signed compare. */
    public int[] sortIntsSigned(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 203577592;
        int h2 = Integer.bitCount(h0) ^ 0xC2258F8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The two h0 terms cancel, so h0 becomes the bit count of h1, a value in 0..32.
            h0 ^= Integer.bitCount(h1) ^ h0;
            for (int j = 0; j < 3; j++) {
                // Parsed as ((h0 & 0x28A) ^ (seed | h0)) + (h2 + h0), followed by a new h2 from h0
                // and h1.
                h0 = (h0 & 0x28A ^ (seed | h0)) + (h2 + h0);
                h2 = (h0 | h1) ^ h0 & 0x36F;
            }
            int h3 = h1 + (h1 - h2);
            h1 = h3 ^ seed * h3;
            out[i] = Integer.rotateLeft(h1, 3) - h2 ^ h0;
        }
        // The same signed selection sort as in sortInts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Maps map entries to mixed hashed strings. */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int h0 = seed;
        int h1 = 203577644;
        int h2 = Integer.bitCount(h0) ^ 0xC22592C;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; the output LinkedHashMap follows the source map's
        // iteration order.
        Map<String, String> src = input == null ? new LinkedHashMap<>() : input;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Parsed as h0 ^ (((seed | h1) ^ (h1 & 0x269)) + (reverse(hk) ^ h0)).
            int h3 = h0 ^ ((seed | h1) ^ h1 & 0x269) + (Integer.reverse(hk) ^ h0);
            if ((seed + h3) * 65 == h2) {
                h2 = Integer.lowestOneBit(h2) ^ h3;
                h3 += Integer.rotateRight(h1, h1 & 31);
            } else {
                h1 += h1 * h2 ^ h1 * h3;
            }
            int h4 = h1 ^ h3 + h2;
            h0 = h3 ^ (Integer.reverse(h3) ^ h4);
            // Four rounds, for j = 3 down to 0, each either growing h2 or subtracting reverse(j) ^
            // h4 from h0.
            for (int j = 3; j >= 0; j--) {
                if (((seed | h0) ^ h0 & 0x2AE) >= h4) {
                    h2 += (h2 | h2) ^ h2 & 0x41 ^ h4 + h4;
                } else {
                    h0 -= Integer.reverse(j) ^ h4;
                }
            }
            h2 -= h4 - h2 ^ (Integer.reverseBytes(h4) ^ h0);
            h1 = h4 - (Integer.rotateRight(h2, h2 & 31) ^ h0 << (seed & 31));
            // The new key is prefix, original key and the lowercase hex of the mix with no leading
            // zeros. State carries across entries, so the suffix depends on iteration order, and
            // if two entries produce the same key, put keeps the later value.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h1, 18) ^ h0 ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Maps map keys to scrambled strings. */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int h0 = seed;
        int h1 = 203576778;
        int h2 = Integer.reverseBytes(h0) ^ 0xC2255CA;
        Map<String, String> out = new LinkedHashMap<>();
        Map<String, String> src = input == null ? new LinkedHashMap<>() : input;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Four rounds; the shift is read from h1 before h1 is updated in the same round.
            for (int j = 3; j >= 0; j--) {
                int shift = h1 & 31;
                h0 -= (h0 >>> (hk & 31)) + (h1 >>> shift);
                h1 ^= (h2 + j) * 611 + Integer.rotateLeft(h1, shift);
            }
            for (int j = 0; j < 3; j++) {
                // seed, h2 and h1 are fixed in this loop, so h0 gains the same xor term three
                // times.
                h0 += (seed + h2) * 293 ^ (h1 + h1) * 707;
            }
            int h3 = (h0 + h1) * 453 ^ hk + h2;
            h2 += (seed | h3) ^ h3 & 0x24A;
            h0 = h3 - (h2 + h2);
            // Builds the key as prefix + key + hex of (rotateLeft(h1, 15) + h2) ^ h0; values pass
            // through String.valueOf, so a null value becomes "null".
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h1, 15) + h2 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Maps pairs to cross-mixed hashes. */
    public Map<String, String> hashMapPairs(Map<String, String> input, String prefix) {
        int h0 = seed;
        int h1 = 203576949;
        int h2 = Integer.reverse(h0) ^ 0xC225675;
        Map<String, String> out = new LinkedHashMap<>();
        Map<String, String> src = input == null ? new LinkedHashMap<>() : input;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            h2 ^= Integer.rotateRight(h2, h1 & 31) ^ (h2 ^ h2);
            // Only the lowest set bit of the key's hash enters here; hk enters in full only on the
            // branch below.
            int h3 = h1 ^ (Integer.lowestOneBit(hk) ^ h0);
            h1 = h3 - (h0 - h3);
            int shift = h1 & 31;
            // Compares h0 shifted right unsigned by h1's low five bits with h2 using signed order.
            if (h0 >>> shift >= h2) {
                h0 += (h0 >> (seed & 31)) - (h1 << shift);
                h1 += hk + h2 ^ seed + h2;
            } else {
                h2 ^= (h0 + h2) * 681;
            }
            // Same key scheme as hashMapEntries, with the suffix built from (rotateLeft(h1, 11) -
            // h2) ^ h0.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h1, 11) - h2 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes the gcd of two derived values into a long. */
    public long gcdMix(int a, int b) {
        // Parsed as reverseBytes(a ^ b ^ seed) ^ 0xC22561D.
        int h1 = Integer.reverseBytes(a ^ b ^ seed) ^ 0xC22561D;
        int h2 = 203576861;
        int h3 = h1 - ((h1 >> 29) + h2 * h1);
        for (int i = 0; i < 2; i++) {
            h3 = h2 - seed;
        }
        // After the loop h3 equals 203576861 - seed, so h4 and the added offset below depend only
        // on seed, not on a or b.
        int h4 = h3 << (h3 & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; g is at least 1.
        long g = Math.abs((long) a) + (h4 & 0xFF) + 1L;
        // h is at least 30, so the loop below starts with two positive operands.
        long h = Math.abs((long) b) + 29 + 1L;
        // Euclid's algorithm leaves g as the gcd; for example g = 6 and h = 30 steps to (30, 6)
        // and then to (6, 0), giving 6.
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int mix is sign-extended when xored with the long gcd, so a negative mix also flips
        // the upper 32 bits.
        return g ^ (h4 ^ Integer.rotateLeft(h2, 2) - h3);
    }

    /** Counts chars across 8 buckets. */
    public int[] histogram8(String input) {
        int h0 = seed;
        int h1 = 203577596;
        int h2 = Integer.bitCount(h0) ^ 0xC2258FC;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64 back to the start.
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                h2 -= (h0 | h0) ^ h0 & 0x32C;
            }
            h2 -= Integer.rotateRight(h1, seed & 31) ^ seed + h0;
            // Compares h1 rotated right by h2's low five bits with 7 using signed order, so any
            // negative rotation takes the else branch.
            if (Integer.rotateRight(h1, h2 & 31) >= 7) {
                h2 += (h2 | h0) ^ h2 & 0x127;
                h1 ^= (h1 | h2) ^ h1 & 0x1F7 ^ h2 - h0;
            } else {
                h0 ^= h1 + h2 ^ h1 << (h1 & 31);
            }
            h0 ^= c + h1;
            h1 += Integer.rotateRight(h2, h1 & 31);
            // The bucket index is 0..7 and each character adds 1..4, so the counts total between
            // len and 4 * len.
            counts[((Integer.rotateLeft(h1, 4) ^ h0 ^ h2) & 0x7FFFFFFF) % 8] += (h2 & 3) + 1;
        }
        return counts;
    }

    /** Splits a string into words based on mixing. */
    public String[] splitWords(String input) {
        int h0 = seed;
        int h1 = 203577656;
        int h2 = Integer.reverse(h0) ^ 0xC225938;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as h1 + ((h1 | h2) ^ (h1 & 0x9A)).
            int h3 = h1 + ((h1 | h2) ^ h1 & 0x9A);
            h2 = h2 - ((Integer.highestOneBit(h2) ^ h3) - (Integer.reverseBytes(seed) ^ h0)) - (h0 + h3 - (h0 - h0));
            h1 = h3 - (seed + h2) * 193;
            for (int j = 0; j < 2; j++) {
                int shift = h1 & 31;
                h1 += h2 << shift ^ h2 >> shift;
            }
            h0 ^= Integer.lowestOneBit(h1) ^ h2;
            // Each character is appended exactly once, so joining the returned pieces gives back
            // the first 64 characters of the input.
            sb.append(c);
            // A zero low bit of the mix ends the current piece after this character, so every
            // piece holds at least one character.
            if (((Integer.rotateLeft(h1, 29) - h2 ^ h0) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece when the input did not end on a split; empty or null input
        // returns an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /** Indexed search with mixed equality. */
    public int findIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 203577590;
        int h3 = Integer.bitCount(h1) ^ 0xC2258F6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no element matches; the loop does not stop at a match, so the last
        // matching index wins.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                h2 -= h3 * v;
                h3 += Integer.rotateRight(h2, j & 31);
            }
            h2 = h2 - (h2 * seed ^ ((h3 | h1) ^ h3 & 0x8A)) + h1;
            int h4 = h2 + h2 + (h3 - h3);
            // Signed comparison, so any negative h4 ^ v also takes this branch.
            if ((h4 ^ v) <= 18) {
                h3 = (h1 + h1) * 245 ^ h1 - v ^ h4;
                Integer.rotateLeft(h1, h2 & 31);
            } else {
                h3 = h4 + (Integer.bitCount(seed) ^ h4);
            }
            h1 = Integer.highestOneBit(h2 << (h2 & 31)) ^ h2 ^ h3 - v;
            // The element is found when this mix of the state equals target, not when the element
            // itself does; target also seeds h1 and h3.
            boolean ok = (Integer.rotateLeft(h2, 26) ^ h1 ^ h3) == target;
            if (ok) {
                found = i;
            }
        }
        return found;
    }

    /** Count of chars mapped to 3 buckets. */
    public int[] countChars(String input) {
        int h0 = seed;
        int h1 = 203577088;
        int h2 = Integer.reverse(h0) ^ 0xC225700;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < len; i++) {
            // Characters are read from the end back to the start.
            char c = s.charAt(len - 1 - i);
            int h3 = h0 ^ (Integer.rotateLeft(h0, h2 & 31) ^ ((h0 | c) ^ h0 & 0x22E));
            h1 += (h3 + h3) * 979;
            // Only the character's low five bits set the shift of h2, while h1 and h2 enter in
            // full.
            h2 -= h1 + h2 + (h2 << (c & 31));
            int shift = h1 & 31;
            Integer.rotateLeft(h1, shift);
            for (int j = 0; j < 2; j++) {
                h2 ^= h2 + h2 - (h2 + h3);
            }
            h0 = h3 + (Integer.rotateLeft(h3, shift) - (h1 - c));
            // The bin index is 0..2 and each character adds a weight of 1..4 from h2's low bits;
            // empty input returns {0, 0, 0}.
            bins[((Integer.rotateLeft(h1, 31) + h2 ^ h0) & 0x7FFFFFFF) % 3] += (h2 & 3) + 1;
        }
        return bins;
    }

    /** Running sum of mixed 64-bit values over the input ints. */
    public long[] accumulateLongs(int[] values) {
        int h0 = seed;
        int h1 = 203577567;
        int h2 = Integer.reverse(h0) ^ 0xC2258DF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as h0 + ((h0 << (h2 & 31)) - (h1 + h2)).
            int h3 = h0 + ((h0 << (h2 & 31)) - (h1 + h2));
            // Four rounds, for k = 3 down to 0; each picks a step from h2 and seed and xors it
            // into h1.
            for (int k = 3; k >= 0; k--) {
                int step;
                // When h3 - k differs from h2, h1 is first reset to 2 * h3, so h1 from earlier
                // elements matters only on the other branch.
                if (h3 - k != h2) {
                    h1 = h3 + h3;
                    step = Integer.reverse(seed) ^ h2;
                } else {
                    step = h2 >>> (seed & 31);
                }
                h1 ^= step;
            }
            int h4 = h3 + (h3 >> (h3 & 31));
            h1 -= h4 - h1 - (h4 + h2) * 35;
            h0 = h4 ^ (Integer.rotateRight(h4, h1 & 31) ^ (h1 + h2) * 389);
            for (int j = 0; j < 2; j++) {
                h2 = h2 + (seed ^ h2) - (h1 + h1);
            }
            // Adds the packed long of rotateLeft(h1, 26) ^ h0 ^ h2 and h1 to acc, so out[i] is the
            // running sum of packed values, wrapping on overflow.
            acc += (long) (Integer.rotateLeft(h1, 26) ^ h0 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes up to 32 bytes with a salt into new bytes. */
    public byte[] mixBytes(byte[] data, int salt) {
        int h1 = 203576835;
        // salt enters only through this starting value of h2.
        int h2 = Integer.reverse(salt ^ seed) ^ 0xC225603;
        // Null data gives an empty array; at most 32 bytes are mixed and the output length
        // matches.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            // The byte is signed, so in int arithmetic 0xFF acts as -1, and Integer.reverse sees
            // all 32 sign-extended bits.
            byte b = data[i];
            int h3 = (h1 >>> (seed & 31)) - (h2 ^ b);
            terms[0] = seed * h1;
            terms[1] = (h1 + b) * 715;
            for (int j = 0; j < 2; j++) {
                h2 ^= terms[j] * h2 - (seed + h2);
            }
            h2 -= h3 << (h2 & 31) ^ ((h1 | h1) ^ h1 & 0x1D5);
            // The loop runs once, with k = 0, so the test is whether h3 ^ h2 is nonzero.
            for (int k = 0; k >= 0; k--) {
                if ((h3 ^ h2) != k) {
                    h1 = Integer.rotateRight(h1, h1 & 31) ^ (h1 + b) * 153;
                } else {
                    h3 -= Integer.bitCount(k) ^ h3;
                }
            }
            int h4 = h1 - (h3 >>> (h2 & 31) ^ (Integer.reverse(b) ^ h3)) ^ (b ^ h3) - (h3 + h2);
            h1 = h4 ^ h4 * h2;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 18) ^ h3 ^ h2);
        }
        return out;
    }

    /** Returns the last index whose mixed value matches the target, or -1. */
    public int locateIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = 203577050;
        int h3 = Integer.reverseBytes(h1) ^ 0xC2256DA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as bitCount(h3) ^ h3.
            int h4 = Integer.bitCount(h3) ^ h3;
            int h5 = h2 + (h4 ^ h2 + seed);
            int h6 = h3 - ((h3 ^ h3) + ((h3 | h3) ^ h3 & 0x130));
            int h7 = h5 + h6;
            // Parsed as h1 - ((h5 >> (h5 & 31)) + h7 * 165).
            h1 -= (h5 >> (h5 & 31)) + h7 * 165;
            int h8 = h6 + h7;
            int h9;
            // The branch depends on whether h5 * seed, with wraparound, is anything other than 27.
            if (h5 * seed != 27) {
                int t = h8 - (h5 * h8 - (h1 + h1));
                h9 = (seed + t) * 835 - (t + v);
            } else {
                h9 = h8 - (h1 - h8);
            }
            int h10 = h5 + h9;
            // h10 is recomputed from h1 and h9 when adding h9 did not raise it above h5.
            if (h10 <= h5) {
                h10 = Integer.rotateRight(h1, h9 & 31) + h9 * h5;
            }
            h2 = h10 ^ h5;
            h3 = h2 - v - h9 * h1 ^ h9;
            // Like findIndex, a match is tested on a mix of the state, and without a break the
            // last matching index is returned.
            if ((Integer.rotateLeft(h2, 30) ^ h1 ^ h3) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Twists an int through a short mixing loop. */
    public int twistInt(int v) {
        int h1 = seed ^ v;
        int h2 = 203576752;
        int h3 = Integer.bitCount(h1) ^ 0xC2255B0;
        // Parsed as h3 ^ (seed + h1 + 203576752 * h3).
        int h4 = h3 ^ seed + h1 + 203576752 * h3;
        // The branch taken decides whether h4 takes a value built from v or h2 takes a value built
        // from h1.
        if (h4 - h1 < h1) {
            h4 -= h4 - v - ((v | 0xC2255B0) ^ 0x100);
        } else {
            h2 = 0xC2255B0 ^ Integer.reverseBytes(h1);
        }
        int h5 = h2 - (h4 + h1 + (Integer.reverse(h1) ^ h1));
        int h6 = h5 >> (seed & 31) ^ h4;
        int h7 = h6 + (h5 + h1 - (h5 + h6));
        for (int k = 3; k > 0; k--) {
            // Parsed as ((h1 | k) ^ (h1 & 0x345)) < k, checked for k = 3, 2 and 1.
            if (((h1 | k) ^ h1 & 0x345) < k) {
                h7 -= (seed ^ h1) + (h1 ^ h5);
            } else {
                h7 ^= Integer.rotateLeft(h5, k & 31);
            }
        }
        // Parsed as h1 ^ (lowestOneBit(h1) ^ h7) ^ (rotateLeft(h5, 25) - h7).
        return h1 ^ (Integer.lowestOneBit(h1) ^ h7) ^ Integer.rotateLeft(h5, 25) - h7;
    }

    /** Blends two ints into one. */
    public int blendInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 203576829;
        int h3 = Integer.bitCount(h1) ^ 0xC2255FD;
        int h4 = h3 + (h3 >> (seed & 31));
        int shift = a & 31;
        int h5;
        // The constant shifted left by a's low five bits is compared with h1 in signed order; when
        // this branch runs, h2 is replaced by a value built from constants only.
        if (203576829 << shift < h1) {
            h5 = h1 - ((203576829 + h1) * 853 - (Integer.reverse(h4) ^ 0xC2255FD));
            h2 = 203576829 - Integer.rotateLeft(203576829, 29);
        } else {
            h5 = h1 ^ h4 + h4 - (seed + h4);
        }
        int[] terms = new int[4];
        terms[0] = seed ^ h4;
        terms[1] = Integer.rotateLeft(h5, h2 & 31);
        // h6 keeps terms[2], a ^ h5, for use in h8 below.
        int h6 = terms[2] = a ^ h5;
        terms[3] = Integer.highestOneBit(seed) ^ h5;
        // Each round adds seed - h2 + terms[i], so after four rounds h4 has grown by 4 * (seed -
        // h2) plus the sum of the four terms, with wraparound.
        for (int i = 0; i < 4; i++) {
            h4 = h4 + seed - (h2 - terms[i]);
        }
        int h7 = h4 + Integer.rotateRight(h4, seed & 31) + ((h2 | h2) ^ h2 & 0xF2);
        int h8 = h2 + (h6 + (h5 - h2));
        // Parsed as (h5 >>> (h8 & 31)) ^ rotateRight(h7, shift) ^ (rotateLeft(h8, 27) + h7).
        return h5 >>> (h8 & 31) ^ Integer.rotateRight(h7, shift) ^ Integer.rotateLeft(h8, 27) + h7;
    }

    /** Mixes an int after passing it through another mixer. */
    public int chainInt(int v) {
        // v first goes through HashMixer11.mixInt on a new instance; this instance's seed enters
        // only afterwards.
        int h1 = new HashMixer11().mixInt(v);
        int h2 = seed ^ h1;
        int h3 = Integer.reverseBytes(h2) ^ 0xC225942;
        for (int i = 0; i < 2; i++) {
            // h3 + h2 equals h2 only when h3 is zero modulo 2^32.
            if (h3 + h2 == h2) {
                h3 += seed + h2 - ((h3 | h1) ^ h3 & 0x13A);
            } else {
                h2 += (h2 + h2) * 237;
            }
        }
        int h4 = 203577666 - (h2 << (h2 & 31) ^ (0xC225942 ^ h2));
        // Three rounds, for k = 2 down to 0, each either remixing h2 or adding k to h3.
        for (int k = 2; k >= 0; k--) {
            if ((Integer.lowestOneBit(h4) ^ h4) > h3) {
                h2 -= h4 * h2 + (h4 + h2) * 983;
            } else {
                h3 += k;
            }
        }
        int h5 = h4 ^ (h2 + seed) * 523 + seed * h4;
        int h6 = h5 * h3;
        // Parsed as (rotateLeft(h5, 23) + ((h5 * h5) ^ ((h6 ^ h5) - (h3 - h3) + h5))) ^ h6.
        return Integer.rotateLeft(h5, 23) + (h5 * h5 ^ (h6 ^ h5) - (h3 - h3) + h5) ^ h6;
    }

    /** Spins an int through rotations and multiplications. */
    public int spinInt(int v) {
        int h1 = seed ^ v;
        int h2 = Integer.reverseBytes(h1) ^ 0xC225763;
        int h3 = 203577187 - (h1 * v + (h1 ^ 0xC225763));
        // Two rounds; with k = 0 the rotation leaves h2 unchanged, so that round's test is false
        // and the else branch runs.
        for (int k = 1; k >= 0; k--) {
            if (Integer.rotateLeft(h2, k & 31) < h2) {
                h2 -= Integer.rotateLeft(h1, seed & 31);
            } else {
                h1 = h3 - k ^ h3 - h2;
            }
        }
        Integer.rotateRight(h1, h3 & 31);
        int shift = v & 31;
        Integer.rotateRight(h3, shift);
        // Four rounds; the left shift of h2 uses h3's low bits from before that round's update.
        for (int i = 0; i < 4; i++) {
            h3 = (h3 + h2) * 589 - (h2 << (h3 & 31));
        }
        int h4 = h1 - (h1 >> (h1 & 31) ^ (Integer.highestOneBit(h2) ^ h1));
        // Parsed as h4 - (rotateRight(h2, shift) + ((seed | h4) ^ (h4 & 0x285))).
        int h5 = h4 - (Integer.rotateRight(h2, shift) + ((seed | h4) ^ h4 & 0x285));
        return Integer.rotateLeft(h3, 14) ^ h5 ^ h2;
    }

    /** Cross-mixes two ints into one. */
    public int crossInts(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xC2255E8;
        // Parsed as (reverseBytes(203576808) ^ h1) + (h1 - h2).
        int h3 = (Integer.reverseBytes(203576808) ^ h1) + (h1 - h2);
        int h4 = h3 - h3;
        for (int i = 0; i < 2; i++) {
            h4 ^= h1 - h1;
            h1 += h4 + h4 - h1 * h4;
        }
        // Parsed as (h1 - h1 * h3 + ((h3 | h3) ^ (h3 & 0x296))) ^ (rotateLeft(h4, 1) + h3), where
        // the middle term is h3 with the bits of 0x296 cleared.
        return h1 - h1 * h3 + ((h3 | h3) ^ h3 & 0x296) ^ Integer.rotateLeft(h4, 1) + h3;
    }
}
