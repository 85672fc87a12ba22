/*
 * Seeded integer mixing turns arrays, strings, byte buffers, number pairs and small matrices into
 * hashes, scrambled copies, buckets, chunk lists and counted keys. Each public method copies the
 * seed field and some literal constants into local registers. It walks the input once, within a
 * size cap, and each step feeds its result into the next, so an element's output depends on every
 * element handled before it. No method writes seed or keeps state between calls, so calls may come
 * in any order. One instance gives repeatable results as long as seed is not reassigned;
 * mixWithPermuter also depends on Mixer from app.hash24.
 */
package app.hash32;

import app.hash24.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines. Every input is capped to a small fixed length
 * (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer6 {
    /**
     * Start value that every method copies into its registers. It is public and non-final, so
     * assigning it changes every later result from this instance.
     */
    public int seed = 565880;
    /**
     * Set once by the constructor. The methods that take a parameter named key read that
     * parameter, because it shadows this field inside them.
     */
    public final long key;

    /**
     * Fixes key at construction; seed already has its value from the field initializer, so a fresh
     * instance always starts from the same pair.
     */
    public HashMixer6() {
        key = 925091452L;
    }

    /**
     * Mixes each token into a running state and returns the index of the last position whose check
     * word equals target, or -1 for a null array, an empty array or no match. Only the first 32
     * tokens are examined.
     */
    public int findTokenIndex(int[] tokens, int target) {
        // Folding target into the start state makes the whole walk differ for each target, not
        // just the final comparison.
        int m0 = seed ^ target;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091684;
        int m3 = reversed ^ 0x3723c764;

        // A null array is treated as empty, and a longer array is cut to 32 entries, so an array
        // of 40 tokens checks indexes 0 to 31 only.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int t = tokens[i];
            int v1 = m2 ^ (m2 >>> (m3 & 0x1f) ^ m2 * m0);
            int v2 = v1 - (v1 * v1 + (m3 - v1));
            int v3 = v2 + (m3 * m3 - (m0 + v2));

            // m0 ^ m0 is zero, so the first branch runs for every nonzero token and the else
            // branch only when the token is 0.
            if ((m0 ^ m0) != t) {
                int step = m0 - (m0 + v3) * 487;
                m0 = step & 0x149 ^ (t | step);
            } else {
                m3 -= m0 + m0;
            }
            // A new four-entry array each round; its entries are folded into v3 one after another,
            // so their order affects the result.
            int[] streams = new int[4];
            streams[0] = seed ^ v3;
            streams[1] = (m0 + m3) * 593;
            streams[2] = (m3 | m3) ^ m3 & 0x15e;
            int shift = m3 & 0x1f;
            streams[3] = Integer.rotateRight(m0, shift);
            for (int s : streams) {
                v3 ^= (m3 ^ v3) - (s ^ m0);
            }
            // Shift binds tighter than ^, so this is v3 ^ (m0 << shift), where shift is m3's low
            // five bits.
            m2 = v3 ^ m0 << shift;
            int check = Integer.rotateLeft(m2, 4);
            // A match records i and the loop keeps going, so with matches at 2 and 7 the method
            // returns 7.
            if ((check ^ m0 ^ m3) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Places each of up to 32 values, processed from last to first, into one of ten buckets chosen
     * by the mixed state. It returns a map from bucket number to the stored values, and buckets
     * that got nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091665;
        int m3 = reversed ^ 0x3723c751;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Reads from the end, so for [a, b, c] the order is c, b, a, and each list keeps that
            // order.
            int v = values[len - 1 - i];
            int acc = m2 ^ ((m0 | m0) ^ m0 & 0x260) + seed * m3;

            // The loop body runs once with bits = 1; highestOneBit(0) is 0, so this sets m0 to m3.
            for (int bits = 1; bits > 0; bits--) {
                m0 = Integer.highestOneBit(bits - 1) ^ m3;
            }

            for (int r = 2; r > 0; r--) {
                acc ^= (m0 ^ m3) + (Integer.lowestOneBit(seed) ^ m0);
                m0 += (m0 + acc) * 969 ^ (Integer.reverseBytes(r) ^ m3);
            }

            m2 = Integer.reverseBytes(m0) ^ m3;
            // Masking with 0x7fffffff clears the sign bit before % 10, so the key is always 0 to
            // 9; a mixed word of -1 becomes 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(m2, 9) - m3 ^ m0) & 0x7fffffff) % 10;
            // LinkedHashMap keeps buckets in the order they were first used, not in numeric order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the input xor m3, not the input itself.
            list.add(v ^ m3);
        }
        return buckets;
    }

    /**
     * Returns a new array, one int per input value up to 32, where each output depends on its own
     * value and on every earlier one.
     */
    public int[] mixInts(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091652;
        int m3 = reversed ^ 0x3723c744;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int[] scratch = new int[4];
            int v = values[i];
            // Java precedence makes this (m3 | m0) ^ (m0 & 0x37e) ^ (seed + m3).
            m3 = (m3 | m0) ^ m0 & 0x37e ^ seed + m3;
            int t = m0 ^ (m3 ^ m2) + (m0 ^ m2);
            scratch[0] = m2 ^ t;
            scratch[1] = Integer.rotateLeft(m3, m2 & 0x1f);
            // Only the low five bits of v are used as the shift distance, so values 1 and 33 shift
            // by the same amount here.
            scratch[2] = m3 << (v & 0x1f);
            scratch[3] = Integer.reverseBytes(t) ^ m2;
            for (int s : scratch) {
                m3 += (s | m3) ^ m3 & 0x3df;
            }
            m0 = t ^ m3 * m3 - (t + t);
            m2 -= (m0 + m0) * 895;
            // Subtraction binds tighter than ^, so the output is (rotateLeft(m2, 7) - m3) ^ m0.
            out[i] = Integer.rotateLeft(m2, 7) - m3 ^ m0;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into one 64-bit digest. The high word comes from
     * mixing the final registers and the low word is m2.
     */
    public long foldLongs(long[] values) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925092165;
        int m3 = reversed ^ 0x3723c945;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Xors the upper half onto the lower half, the same folding Long.hashCode uses;
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            int t = m0 - ((m3 | m2) ^ m3 & 0x100);
            for (int k = 0; k < 2; k++) {
                m3 ^= (t >>> (m3 & 0x1f)) - t * t;
            }
            m0 = t ^ m3 - m2;
            // The rotation result is masked to 0..3, so results 2 and 3 both take the default
            // case.
            int mode = Integer.rotateRight(m2, m2 & 0x1f) & 3;
            switch (mode) {
                case 0:
                    m3 += (seed + m2) * 993 - m3 * m3;
                    break;
                case 1:
                    m2 -= m0 - lo + Integer.rotateLeft(m3, m0 & 0x1f);
                    break;
                default:
                    m3 ^= m2 - m3 - (Integer.bitCount(seed) ^ m3);
                    break;
            }
            m3 -= (m0 | lo) ^ m0 & 0x2c2 ^ m2 - lo;
            m2 = m2 + (m3 - seed + (lo + m0) * 623) + Integer.rotateRight(m0, m0 & 0x1f);
        }
        // The cast and shift put the first term in bits 32..63, and m2 & 0xffffffffL fills bits
        // 0..31 without sign extension, so a negative m2 does not overwrite the high word.
        return (long) (Integer.rotateLeft(m2, 25) - m3 ^ m0) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Emits a list of mixed longs whose length is chars clamped to 0..64, with each element drawn
     * from the registers after one more round.
     */
    public List<Long> generateLongs(int chars) {
        int m1 = seed ^ chars;
        int m3 = Integer.reverseBytes(m1) ^ 0x3723c780;
        List<Long> out = new ArrayList<>();
        // Negative chars gives an empty list and 100 gives 64 elements.
        int max = Math.min(64, Math.max(0, chars));

        for (int i = 0; i < max; i++) {
            int t1 = m3 + (925091712 + i + Integer.rotateRight(m3, m1 & 0x1f));
            int t2 = t1 - (Integer.rotateRight(925091712, 0) ^ (t1 ^ t1));
            int t3;
            // The subtraction wraps, so which branch is taken depends on m1's sign and on
            // overflow, not on a plain comparison of the values.
            if (925091712 - m1 > 925091712) {
                int t4 = t2 + m1 * i;
                t3 = t4 + (t4 + m1);
            } else {
                t3 = t2 ^ (seed ^ t2);
            }
            m3 = t3 + seed;
            int t5 = m1 - Integer.rotateLeft(925091712, m3 & 0x1f);
            m1 = t5 ^ seed + t5 + ((t5 | 0x3723c780) ^ t5 & 0x265);

            // Four inner rounds, with k counting 4 down to 1, each either adding into m3 or
            // clearing m3's top set bit.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateLeft(m1, seed & 0x1f) == k - 1) {
                    m3 += Integer.bitCount(i) ^ m1;
                } else {
                    m3 ^= Integer.highestOneBit(m3);
                }
            }
            // The high 32 bits come from the mixed registers and the low 32 bits from the literal
            // constant.
            out.add((long) (Integer.rotateLeft(925091712, 23) ^ m1 ^ m3) << 32 ^ 925091712 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of the text into consecutive pieces, ending a piece wherever
     * the mixed state says so. Joined back together in order, the pieces give exactly those
     * characters.
     */
    public List<String> splitChunks(String text) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m1 = 925092383;
        int m2 = reversed ^ 0x3723ca1f;

        // Null text is treated as empty, which yields an empty list.
        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = res.charAt(i);
            m1 += Integer.lowestOneBit(m1) ^ m1;
            for (int k = 0; k < 2; k++) {
                int t1 = m1 + m2;
                int v;
                // The product wraps on overflow, so this branch choice follows 32-bit arithmetic,
                // not the true product.
                if (t1 * 105 < m1) {
                    v = m1 & 0x33a ^ (m1 | seed);
                    t1 = m2 - seed;
                } else {
                    v = m1 + k;
                }
                m1 = v ^ t1;
            }
            // The current character enters only through the rotation distance ch & 0x1f.
            m2 = m2 - ((m1 >> (seed & 0x1f)) - (seed + m0) * 687) ^ Integer.rotateRight(m1, ch & 0x1f);

            for (int k = 2; k > 0; k--) {
                m2 ^= m2 << (seed & 0x1f) ^ (Integer.highestOneBit(ch) ^ m1);
                m0 -= m2 + m1;
            }
            chunk.append(ch);
            // The piece ends when bits 1 and 2 of the mixed word are both clear, which the mask 6
            // tests.
            int test = (Integer.rotateLeft(m1, 24) ^ m0 ^ m2) & 6;
            if (test == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the unfinished tail as the last piece; without this check trailing characters would
        // be dropped, and the check also stops an empty piece being added.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Builds a nine-slot histogram over the first 64 characters. Each character adds a weight of 1
     * to 4 to a slot picked by the mixed state, not by the character's value alone.
     */
    public int[] charHistogram(String text) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925092044;
        int m3 = reversed ^ 0x3723c8cc;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        // Nine slots, matching the % 9 below; null or empty text returns all zeros.
        int[] hist = new int[9];

        for (int i = 0; i < len; i++) {
            char c = res.charAt(i);
            m0 -= (m3 | m2) ^ m3 & 0x5c;
            m2 ^= m2 << (m3 & 0x1f);

            for (int r = 4; r > 0; r--) {
                // Precedence gives (m0 | m0) ^ (m0 & 0x3e3), and the signed comparison with r
                // decides which register is updated.
                if (((m0 | m0) ^ m0 & 0x3e3) <= r) {
                    m2 += m3 ^ m3;
                } else {
                    m3 += m2 ^ m3 ^ (seed + m3) * 65;
                }
            }

            int[] parts = new int[4];
            int sum = m0 + m2;
            m3 += sum * 485 ^ seed * m2;
            parts[0] = Integer.rotateLeft(m2, c & 0x1f);
            parts[1] = sum;
            parts[2] = m0 - c;
            parts[3] = (seed + m0) * 349;
            for (int p : parts) {
                m2 ^= (seed + m3) * 131 - (m2 >>> (p & 0x1f));
            }

            // The sign bit is cleared before % 9, so idx is always 0 to 8.
            int idx = ((Integer.rotateLeft(m2, 11) ^ m0 ^ m3) & 0x7fffffff) % 9;
            // The weight is (m3 & 3) + 1, so five characters add a total between 5 and 20 across
            // the slots.
            hist[idx] = hist[idx] + (m3 & 3) + 1;
        }
        return hist;
    }

    /**
     * Scrambles one int with seed in a fixed number of steps, taking one of three paths chosen by
     * two bits of the mixed state.
     */
    public int scrambleInt(int value) {
        int m1 = value ^ seed;
        int m2 = Integer.reverseBytes(m1) ^ 0x3723ca50;
        int sum = m2 + m1;
        int t = 925092432 - m2 + sum;
        int mix = t + (t >>> (m2 & 0x1f));

        // The mask leaves 0..3, and 2 and 3 both fall to the default case.
        int seedFlip = (Integer.reverse(seed) ^ m1) & 3;
        switch (seedFlip) {
            case 0:
                m1 = Integer.rotateLeft(m1, m1 & 0x1f);
                break;
            case 1:
                m1 = sum * 349;
                break;
            default:
                // Precedence makes this m2 ^= m2 ^ mix ^ (m2 + mix).
                m2 ^= m2 ^ mix ^ m2 + mix;
                break;
        }

        int t7 = mix ^ mix - m1 - ((mix | mix) ^ mix & 0x253);
        int t8 = m2 ^ (seed + m1) * 527;
        // Addition binds tighter than ^, so this is m1 ^ (rotateLeft(t7, 25) + t8).
        return m1 ^ Integer.rotateLeft(t7, 25) + t8;
    }

    /**
     * Returns one mixed int per input value up to 32, carrying m0, m1 and m2 from element to
     * element.
     */
    public int[] mixIntArray(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925092427;
        int m1 = reversed ^ 0x3723ca4b;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = m2 + ((m1 | m2) ^ m1 & 0x80 ^ (m0 ^ m2));
            // t >> (t & 0x1f) is an arithmetic shift, so a negative t keeps its sign bits.
            m1 = m1 + (t >> (t & 0x1f)) + Integer.rotateLeft(m0, seed & 0x1f);

            for (int k = 3; k > 0; k--) {
                int u = m0 ^ (Integer.rotateRight(m0, m1 & 0x1f) ^ m1 - m1);
                m0 = u ^ (u ^ k);
            }

            // v enters both here and in the shift below, through (m1 | v) and through v's low five
            // bits.
            m2 = t + m0 + ((m1 | v) ^ m1 & 0x177);
            m0 -= (m1 >> (v & 0x1f)) + (m2 - m2);
            // Rotation, then xor with m0 and m1, gives the output word.
            out[i] = Integer.rotateLeft(m2, 25) ^ m0 ^ m1;
        }
        return out;
    }

    /**
     * Builds a 13-slot weighted tally over the first 64 characters, picking each character's slot
     * from the mixed state.
     */
    public int[] letterBuckets(String text) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m1 = 925091835;
        int m2 = reversed ^ 0x3723c7fb;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < len; i++) {
            char c = res.charAt(i);
            int balanced = m0 ^ m1 - m1 + (m0 + m0) * 803;
            // The left shift can overflow into the sign bit, so which side of the conditional is
            // used depends on the shifted bits, not on balanced's size alone.
            int mix = (balanced << (m1 & 0x1f) > 9
                    ? balanced - (Integer.rotateLeft(m1, c & 0x1f) ^ (Integer.reverse(m1) ^ m1))
                    : balanced + (m2 + balanced)) ^ (Integer.lowestOneBit(m1) ^ m1) + (m2 >>> (c & 0x1f));
            // m1 is shifted by m2's low five bits, so the distance changes each character.
            m1 ^= m1 << (m2 & 0x1f);
            m0 = mix + m2 * m1;

            // Clearing the sign bit before % 13 keeps idx in 0..12.
            int idx = ((Integer.rotateLeft(m1, 13) ^ m0 ^ m2) & 0x7fffffff) % 13;
            // Each character adds (m2 & 3) + 1, between 1 and 4, to its slot.
            buckets[idx] = buckets[idx] + (m2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a ratio from 1 to 128, divided by |m1| + 1. The raw bits
     * of each value steer the mixing.
     */
    public double[] scaleDoubles(double[] values) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925092048;
        int m1 = bitCount ^ 0x3723c8d0;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern; for 1.0 they are all zero, so such
            // values steer the mixing only through the registers.
            int lo = (int) Double.doubleToLongBits(values[i]);
            m2 ^= Integer.rotateLeft(m1, m2 & 0x1f);
            int m3 = m0 - m2 - (m1 + m2);
            // Precedence gives (m2 + lo) & 3; values 2 and 3 share the default case.
            int mode = m2 + lo & 3;
            switch (mode) {
                case 0:
                    m2 += Integer.rotateRight(m0, m2 & 0x1f) - (seed + m2);
                    break;
                case 1:
                    m0 ^= Integer.rotateRight(m3, m3 & 0x1f) - (seed + m2);
                    break;
                default: {
                    int rot = Integer.rotateLeft(m2, m0 & 0x1f);
                    m3 = seed * m0 ^ rot;
                    break;
                }
            }
            m0 ^= (m3 + lo) * 861;
            m1 = m2 - seed;
            // The ratio is (x & 0x7f) + 1.0, from 1 to 128. The divisor is at least 1.0, so the
            // division never divides by zero, but NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(m2, 31) - m1 ^ m0) & 0x7f) + 1.0) / (Math.abs((double) m1) + 1.0);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by a bias of 1 to 256 taken
     * from the mixed state, and xors the result with more mixed bits.
     */
    public long euclidMix(int a, int b) {
        int m0 = a ^ b ^ seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x3723c981 ^ seed * 925092225;
        int m2 = 925092225 - ((Integer.bitCount(925092225) ^ m0) + (Integer.lowestOneBit(seed) ^ m1));
        int m3 = m1 - (m0 - m0);

        for (int i = 0; i < 2; i++) {
            // The conditional chooses between m2 ^ m0 and m3 + i, and the choice is made again on
            // each of the two passes.
            m0 ^= Integer.rotateLeft(m0, seed & 0x1f) != m3 ? m2 ^ m0 : m3 + i;
        }

        // Euclid's algorithm on the biased magnitudes
        long va = Math.abs((long) a) + (m0 & 0xff) + 1L;
        long vb = Math.abs((long) b) + (m2 & 0xff) + 1L;
        long tmp;
        // With biases of 0, a = 12 and b = 18 become 13 and 19, and the loop ends with va = 1,
        // their gcd.
        while (vb != 0L) {
            tmp = vb;
            vb = va % vb;
            va = tmp;
        }
        // Addition binds before ^, so this is va ^ (m0 ^ (rotateLeft(m2, 25) + m3)) in long
        // arithmetic.
        return va ^ (m0 ^ Integer.rotateLeft(m2, 25) + m3);
    }

    /**
     * Folds the top-left 16x16 block of an int matrix into one long. Null rows are skipped and
     * each row's cells are read right to left.
     */
    public long foldMatrix(int[][] matrix) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925092033;
        int m1 = reversed ^ 0x3723c8c1;

        // A null matrix gives zero rows, so the result is formed from the start registers alone.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped and does not advance any register, so it has the same effect
            // as an empty row.
            if (row != null) {
                // Each row is capped on its own, so ragged rows are fine: a 3-cell row reads 3
                // cells and a 20-cell row reads 16.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Only the low five bits of each cell are used, as a rotation distance, so
                    // cells 1 and 33 have the same effect.
                    int v = matrix[i][cols - 1 - j] & 0x1f;
                    m1 ^= Integer.rotateLeft(m2, v);
                    int t = m2 + (Integer.rotateRight(m1, v) + (m1 - m2));
                    for (int k = 3; k > 0; k--) {
                        // The multiplication wraps, so the branch follows the 32-bit product's
                        // sign.
                        if ((m0 + t) * 295 >= k - 1) {
                            m1 += (Integer.reverseBytes(m0) ^ m1) - Integer.rotateRight(m0, m0 & 0x1f);
                        } else {
                            m0 ^= m0 - t + seed * m1;
                        }
                    }
                    m2 = t ^ t - m0 - (m0 >>> (t & 0x1f));
                }
            }
        }
        // The high word is from the rotate-xor of the final registers and the low word is m2
        // without sign extension.
        return (long) (Integer.rotateLeft(m2, 19) ^ m0 ^ m1) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text into pieces at points chosen by
     * the mixed state. It returns them as an array.
     */
    public String[] splitReversed(String text) {
        int m0 = seed;
        int m2 = 0x3723c767 ^ Integer.reverseBytes(m0);

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reverses only the first 64 characters: for a 70-character text, index 63 comes first
            // and index 0 last.
            char c = res.charAt(len - 1 - i);
            Integer.rotateRight(m2, seed & 0x1f);
            for (int k = 3; k > 0; k--) {
                Integer.rotateRight(m0, m0 & 0x1f);
            }
            m0 += seed ^ m2;
            int rot2 = m2 + m2;
            int product = rot2 * m2;
            // The wrapped product decides whether rot2 is reworked or m2 takes in the character.
            if (product == 1) {
                int t = rot2 - product;
                rot2 = t - Integer.rotateRight(t, m0 & 0x1f);
            } else {
                m2 ^= rot2 - c;
            }
            chunk.append(c);
            // A piece ends when bits 1 and 2 of the mixed word are both clear.
            int test = (Integer.rotateLeft(rot2, 8) ^ m0 ^ m2) & 6;
            if (test == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        // Passing a correctly sized array lets toArray fill it in place.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a scrambled copy of up to 32 bytes, mixed with the key argument and seed; the output
     * length equals the capped input length.
     */
    public byte[] xorBytes(byte[] data, int key) {
        // key here is the parameter, not the field.
        int m1 = key ^ seed;
        int reversed = Integer.reverseBytes(m1);
        int m3 = 925091616;
        int m2 = reversed ^ 0x3723c720;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int mix = m1 ^ m3;
            // The shift is applied first and then & 3, so the case comes from two bits of m2
            // shifted right by m3's low five bits.
            int seedFlip = m2 >> (m3 & 0x1f) & 3;
            switch (seedFlip) {
                case 0:
                    m3 -= mix;
                    break;
                case 1:
                    m3 = ((mix | mix) ^ mix & 0x358) - (m3 + m3);
                    break;
                default:
                    m3 ^= Integer.bitCount(mix) ^ mix;
                    break;
            }

            for (int k = 2; k > 0; k--) {
                // The rotation's signed result is compared with 21, so negative rotations always
                // take the else branch.
                if (Integer.rotateLeft(mix, m3 & 0x1f) > 21) {
                    // Java widens the byte v to int with sign extension, so a negative byte sets
                    // all high bits in (m2 | v).
                    mix += ((m2 | v) ^ m2 & 0x245) + (Integer.reverseBytes(m3) ^ mix);
                } else {
                    mix -= mix * m3 + ((m2 | m3) ^ m2 & 0x27);
                }
            }

            // Subtraction binds tighter than &, so the distance is (m2 - (...)) & 0x1f.
            int rot = Integer.rotateLeft(mix, m2 - (Integer.lowestOneBit(m2) ^ mix) & 0x1f);
            m2 = rot * v + ((mix | rot) ^ mix & 0x206);
            m1 = (mix + m2) * 453;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m3, 3) + m2 ^ m1);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable character in the range 32 to 95, so the
     * output has the same length as the capped input.
     */
    public String scrambleText(String text) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925092115;
        int m1 = bitCount ^ 0x3723c913;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = res.charAt(i);
            // The character enters here, and its effect carries forward through m0 and m2.
            int mix = m0 - (m2 + c - seed * m0);

            for (int k = 0; k < 3; k++) {
                // Runs three times, subtracting the lowest set bit of seed xor the current mix
                // each time.
                mix -= Integer.lowestOneBit(seed) ^ mix;
            }

            m0 = mix ^ (m1 + m1 ^ (Integer.highestOneBit(mix) ^ m1));
            m2 ^= (m2 + m0) * 405 - c * m2;
            // (x & 0x3f) + 32 lies in 32..95; 0 gives a space and 63 gives an underscore.
            out.append((char) (((Integer.rotateLeft(m2, 11) - m1 ^ m0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces an int hash from the key argument, seed and the capped text length, with two rounds
     * of register updates per position.
     */
    public int hashStringWithSeed(String text, int key) {
        // The key parameter shadows the field of that name.
        int m1 = key ^ seed;
        int reversed = Integer.reverseBytes(m1);
        int m3 = 925091848;
        int m2 = reversed ^ 0x3723c808;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);

        for (int i = 0; i < len; i++) {
            res.charAt(len - 1 - i);
            m3 = (m3 + (m2 - seed)) * m2;
            for (int k = 0; k < 2; k++) {
                // The rotated word is compared with m1 for exact equality, and only that case
                // changes m1.
                if (Integer.rotateRight(m2, m3 & 0x1f) != m1) {
                    m2 += (m1 | m2) ^ m1 & 0x34e;
                } else {
                    m1 += Integer.reverse(k) ^ m3;
                }
            }

            m1 ^= m2 - m2;
            for (int k = 0; k < 2; k++) {
                m1 += (m3 + m3) * 401 - (m3 << (m1 & 0x1f));
            }
        }

        // Addition binds tighter than ^, so this is (rotateLeft(m3, 7) + m2) ^ m1.
        return Integer.rotateLeft(m3, 7) + m2 ^ m1;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces at points chosen by the
     * mixed state. The pieces joined in order give those characters back.
     */
    public List<String> splitPieces(String text) {
        int m1 = seed;
        int m0 = 0x3723c7fc ^ Integer.reverse(m1);

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = res.charAt(i);
            Integer.highestOneBit(m1);
            int t2 = Integer.highestOneBit(m0) ^ m0;
            int t3 = m0 - (t2 ^ ((m0 | seed) ^ m0 & 0x2d4));
            int t4 = Integer.reverse(seed) ^ m1;
            // The character is xored into m1 and from there feeds every later step.
            m1 ^= c;

            int t5;
            // The wrapped square is compared with the character code to choose how t5 is built.
            if (t3 * t3 >= c) {
                Integer.rotateRight(t4, seed & 0x1f);
                t5 = m1 + seed + (t3 ^ Integer.bitCount(seed));
            } else {
                t5 = t4 - (m1 << (m1 & 0x1f));
            }
            m0 = m1 - t5;

            for (int k = 0; k < 2; k++) {
                m1 += m0 - m0;
                m0 += Integer.bitCount(seed) ^ m0;
            }

            chunk.append(c);
            // Mask 5 tests bits 0 and 2, so a piece ends when both are clear.
            int test = (Integer.rotateLeft(t5, 27) - m0 ^ m1) & 5;
            if (test == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the last unfinished piece, so trailing characters are kept and no empty piece is
        // added.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by a bias of 1 to 256 from t8 and t7, and xors
     * it with more mixed bits.
     */
    public long pairMix(int a, int b) {
        int m0 = a ^ b ^ seed;
        int reversed = Integer.reverse(m0);
        int m3 = 925092122;
        int m2 = m0 & 0x3d1 ^ (m0 | m0) ^ (Integer.highestOneBit(a) ^ m0);
        int m1 = (reversed ^ 0x3723c91a) + ((0x3723c91a | a) ^ 0xa);
        int mode = (Integer.bitCount(925092122) ^ 0x3723c91a) & 3;
        switch (mode) {
            case 0:
                m3 = 925092122 + (m1 - a - (seed + 925092122));
                break;
            case 1:
                m2 ^= Integer.reverseBytes(925092122) ^ m2 ^ 925092122 << (seed & 0x1f);
                break;
            case 2:
                m1 -= seed * 925092122 - (Integer.reverse(m1) ^ m1);
                break;
            default:
                m1 += (seed + 925092122) * 503 ^ (m2 ^ m2);
                break;
        }
        // >> is arithmetic and ^ binds after -, so this is m3 + ((m1 >> s) ^ (m2 - a)).
        int t7 = m3 + (m1 >> (m1 & 0x1f) ^ m2 - a);
        int t8 = m2 - ((Integer.bitCount(m1) ^ t7) - (t7 - m2));

        // Euclid's algorithm on the biased magnitudes
        long va = Math.abs((long) a) + (t8 & 0xff) + 1L;
        long vb = Math.abs((long) b) + (t7 & 0xff) + 1L;
        long tmp;
        while (vb != 0L) {
            tmp = vb;
            vb = va % vb;
            va = tmp;
        }
        // The gcd sits in the low bits of va and is xored with the sign-extended int expression.
        return va ^ (t8 ^ Integer.rotateLeft(t7, 17) ^ m1);
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex suffix from 0
     * to 1f. Equal strings can land under different keys if the mixed state differs between their
     * positions.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091627;
        int m3 = reversed ^ 0x3723c72b;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later contributes an empty base, so it still gets
            // counted.
            int hash = s == null ? 0 : s.hashCode();
            int t1 = (m2 ^ (seed + m0) * 843 - (Integer.lowestOneBit(hash) ^ m2)) - (m3 + m0) * 351;

            for (int r = 4; r > 0; r--) {
                int t2 = m3 * hash;
                m3 = t2 - (t1 + t1 ^ t2 - m0);
            }
            for (int k = 0; k < 3; k++) {
                t1 -= t1 << (t1 & 0x1f);
            }

            m2 = t1 + (m0 - t1);
            // Masking with 0x1f gives 0 to 31, so the suffix is one or two lowercase hex digits,
            // such as "7" or "1c".
            String suffix = Integer.toHexString((Integer.rotateLeft(m2, 22) - m3 ^ m0) & 0x1f);
            String base = arr[i];
            // The base is trimmed, but the hash above came from the untrimmed string, so " a" and
            // "a" share a base yet steer the mixing differently.
            String key = (base == null ? "" : base.trim()) + suffix;

            // LinkedHashMap keeps keys in the order first seen, and a repeated key adds one to its
            // count.
            Integer prev = counts.get(key);
            int next = prev == null ? 1 : prev + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Passes value through a new Mixer, then mixes the result with seed and literal constants.
     */
    public int mixWithPermuter(int value) {
        int[] parts = new int[3];
        // A new Mixer is made on every call.
        int mixed = new Mixer().mixSingleInt(value);
        int m2 = seed ^ mixed;
        int m3 = Integer.reverseBytes(m2) ^ 0x3723c755;
        int t4 = m2 + ((925091669 >>> (seed & 0x1f)) - (Integer.reverseBytes(m2) ^ 0x3723c755));
        int t5 = 925091669 - (Integer.reverse(m3) ^ 0x3723c755 ^ m3 + 925091669);
        parts[0] = t4 >>> (t5 & 0x1f);
        parts[1] = t4 + t4;
        parts[2] = (mixed + t4) * 749;

        for (int idx = 0; idx < 3; idx++) {
            m3 -= t5 - parts[idx];
        }

        int best = (Integer.bitCount(t5) ^ t4) - (t4 + m3);
        // Three passes, each either lowering m3 or resetting best to seed * t5.
        for (int j = 3; j > 0; j--) {
            if (t5 + seed < best) {
                m3 -= best + best ^ t5 << (m3 & 0x1f);
            } else {
                best = seed * t5 - (t5 - t5);
            }
        }
        // Subtraction binds before ^, so this is best ^ (rotateLeft(t5, 21) - m3).
        return best ^ Integer.rotateLeft(t5, 21) - m3;
    }

    /**
     * Mixes one int with seed through a four-word scratch pass and one branch on a bit count.
     */
    public int mixSingleInt(int value) {
        int[] scratch = new int[4];
        int m1 = seed ^ value;
        int reversed = Integer.reverseBytes(m1);
        int mix = 925092254;
        int m2 = reversed ^ 0x3723c99e;

        scratch[0] = seed * 925092254;
        scratch[1] = (m2 + value) * 637;
        scratch[2] = Integer.rotateRight(925092254, value & 0x1f);
        scratch[3] = (925092254 + value) * 313;

        // Each scratch word supplies only its low five bits, as the shift distance for m1.
        for (int s : scratch) {
            m2 += m1 >>> (s & 0x1f) ^ ((seed | m1) ^ m1 & 0x110);
        }

        int balanced = m1 - (m2 - seed);
        int shiftA = m2 - ((value | balanced) ^ balanced & 0x249);
        // The branch tests whether the xor of a bit count with balanced equals exactly 27;
        // otherwise mix becomes a rotation by balanced's low bits.
        if ((Integer.bitCount(925092254) ^ balanced) == 27) {
            shiftA = ((0x3723c99e | shiftA) ^ 0x19a) - (balanced + balanced);
            balanced *= balanced;
        } else {
            mix = Integer.rotateRight(925092254, balanced & 0x1f);
        }
        // Multiplication and addition bind before ^, so the terms are xored in order: product, mix
        // - balanced, balanced, and rotateLeft(mix, 1) + shiftA.
        return (shiftA + mix) * 895 ^ mix - balanced ^ balanced ^ Integer.rotateLeft(mix, 1) + shiftA;
    }

    /**
     * Folds up to 32 longs, last first, into one long, mixing each folded value into m1 before two
     * rounds that update m1 and m2.
     */
    public long foldLongsAlt(long[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091523;
        int m1 = reversed ^ 0x3723c6c3;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Reads from the end, so [x, y] is processed as y then x.
            long v = values[len - 1 - i];
            int t4 = m1 - ((m2 | m2) ^ m2 & 0x2e0 ^ m2 - m1);
            int t5 = m0 + Integer.rotateRight(m0, m0 & 0x1f);
            // The long is folded to an int as (int)(v ^ v >>> 32) and enters only through the
            // or-and-mask term.
            m1 = t4 ^ t4 - seed - (((int) (v ^ v >>> 32) | t4) ^ t4 & 0x24);
            m0 = t5 - ((Integer.highestOneBit(seed) ^ m1) - (t5 ^ m1));

            for (int i2 = 0; i2 < 2; i2++) {
                m1 -= (m0 | m2) ^ m0 & 0xc;
                m2 += m1 + m1 - (m1 ^ i2);
            }
        }
        // The final registers are packed with the rotate term high and m2 low, masked to avoid
        // sign extension.
        return (long) (Integer.rotateLeft(m2, 17) + m1 ^ m0) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Reduces the first 64 characters, read last to first, into one int seeded by seedVal xor
     * seed.
     */
    public int reduceString(String text, int seedVal) {
        int m0 = seedVal ^ seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925092328;
        int m3 = reversed ^ 0x3723c9e8;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);

        for (int i = 0; i < len; i++) {
            // Reverse order, so "ab" is processed as 'b' then 'a'.
            char c = res.charAt(len - 1 - i);
            // The char is widened to int before Integer.reverse, so its 16 bits land in the upper
            // half of rev.
            int rev = Integer.reverse(c) ^ m0;
            m2 = m2 - m3 * c - (rev + m3 * seed);
            int t6 = (m0 | seed) ^ m0 & 0x18e;
            // The branch runs only when the bit count of m2, xored with m0, is below 26 as a
            // signed int.
            if ((Integer.bitCount(m2) ^ m0) < 26) {
                m2 -= t6 >> (t6 & 0x1f) ^ (Integer.reverse(c) ^ m2);
            }
            int[] parts = new int[4];
            m3 = m2 - m0 + (seed ^ m0);
            int shift = m0 & 0x1f;
            // m0's low five bits serve as one shift distance for this round's four-word parts
            // array.
            parts[0] = m3 >>> shift;
            parts[1] = m0 + m3;
            parts[2] = Integer.rotateLeft(m2, shift);
            parts[3] = (m3 | m3) ^ m3 & 0x2f4;

            for (int p : parts) {
                m2 -= Integer.rotateRight(m2, p & 0x1f) - ((p | m3) ^ m3 & 0x215);
            }
        }
        // The rotated m2 is xored with both other registers to form the result.
        return Integer.rotateLeft(m2, 17) ^ m0 ^ m3;
    }

    /**
     * Folds up to 32 longs, first to last, into one long, with each value entering through lo.
     */
    public long foldLongsTwo(long[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925092108;
        int m1 = reversed ^ 0x3723c90c;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            long v = values[i];
            // Folds the long into an int the same way Long.hashCode does.
            int lo = (int) (v ^ v >>> 32);
            m0 = (m0 + m2) * 243 + Integer.rotateRight(m2, m2 & 0x1f);
            int t5 = m2 + (m1 * m0 - (m0 - m1));
            parts[0] = (m0 | lo) ^ m0 & 0xfa;
            parts[1] = (seed + m1) * 929;
            parts[2] = Integer.reverse(m1) ^ m0;

            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }

            m2 = t5 * seed ^ (Integer.highestOneBit(m0) ^ m0);
            // Setting m1 to m0 - lo carries this element's folded value into the next round.
            m1 = m0 - lo;
        }
        // High word from the rotate, subtract and xor term; low word from m2 without sign
        // extension.
        return (long) (Integer.rotateLeft(m2, 6) - m1 ^ m0) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Returns a scrambled copy of up to 32 bytes, mixed with the key argument and seed, one output
     * byte per input byte.
     */
    public byte[] permuteBytes(byte[] data, int key) {
        // Uses the key parameter, which shadows the field.
        int m1 = key ^ seed;
        int reversed = Integer.reverse(m1);
        int m3 = 925091852;
        int m2 = reversed ^ 0x3723c80c;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];
            m2 ^= Integer.rotateLeft(m1, m2 & 0x1f) ^ ((m3 | m1) ^ m3 & 0xfe);
            m3 = ((m1 | m1) ^ m1 & 0x237) - Integer.rotateLeft(m3 ^ m2 - m2 - (m3 + m2), seed & 0x1f);

            for (int k = 2; k > 0; k--) {
                // The signed comparison with m1 decides, on each of two passes, whether m1 or m3
                // is updated.
                if (Integer.rotateRight(m3, seed & 0x1f) > m1) {
                    m1 -= Integer.lowestOneBit(m2) ^ m2;
                } else {
                    m3 += m2 * m3;
                }
            }

            Integer.rotateRight(m1, m2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                m3 += m2 * m2;
            }
            // The byte v is sign-extended in (v | m1), so a negative byte affects all high bits.
            m1 -= Integer.rotateRight(m2, m1 & 0x1f) - ((v | m1) ^ m1 & 0x2bc);
            // The cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(m3, 16) - m2 ^ m1);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through a short branchy sequence with no loop over
     * data.
     */
    public int combineInts(int a, int b) {
        int m0 = b ^ a ^ seed;
        int m1 = Integer.bitCount(m0) ^ 0x3723c737;
        int m2 = m1 - a ^ 0x444630b6 ^ ((m1 | seed) ^ m1 & 0x19e) + Integer.rotateLeft(m0, seed & 0x1f);
        int m3 = 925091639 * m2 ^ (m2 ^ m1);

        for (int part2 = 2; part2 > 0; part2--) {
            // m1 + m2 == m2 holds only when m1 is 0, so that branch runs only for a zero m1.
            if (m1 + m2 == m2) {
                m2 ^= (m1 + m3) * 155 ^ m2 + m2;
            } else {
                m3 ^= (m1 << (m2 & 0x1f)) - m3 * m2;
            }
        }

        int mode = (m2 ^ m2) & 3;
        switch (mode) {
            case 0:
                m2 -= m1 * m3 - a * m2;
                break;
            case 1:
                m1 += (m2 + m2) * 833 - ((m1 | m2) ^ m1 & 0x23);
                break;
            case 2:
                m1 = m3 & 0x1f3 ^ (seed | m3);
                break;
            default:
                m2 ^= (Integer.lowestOneBit(m3) ^ m2) - (Integer.highestOneBit(m3) ^ m1);
                break;
        }
        // Subtraction happens inside the rotation, and the rotated value is then xored with m2 and
        // m1.
        return Integer.rotateLeft(m3 - Integer.rotateRight(m1, seed & 0x1f), 14) ^ m2 ^ m1;
    }

    /**
     * Returns running sums: out[i] is the 64-bit total of the mixed words for elements 0..i, over
     * at most 32 elements.
     */
    public long[] prefixLongs(int[] values) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925091519;
        int m1 = bitCount ^ 0x3723c6bf;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = m1 - (m1 << (m0 & 0x1f));
            m1 = t ^ t - m0;

            for (int k = 0; k < 3; k++) {
                m2 -= m2 >>> (m1 & 0x1f);
                m0 -= Integer.highestOneBit(m2) ^ m1;
            }

            // The input enters by being subtracted from m2 just before the word is formed.
            m2 -= v;
            // The long sum wraps on overflow instead of failing.
            sum += (long) (Integer.rotateLeft(m2, 24) ^ m0 ^ m1) << 32 ^ m2 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + key + hex suffix and whose
     * values are the values as strings. Entries follow the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925091617;
        int m1 = reversed ^ 0x3723c721;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result.
        if (input == null) return out;
        // A null prefix is treated as empty.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key can be hashed and put
            // into the output.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            Integer.rotateLeft(m0, m2 & 0x1f);

            for (int k = 0; k < 4; k++) {
                m2 += (seed + m1) * 315 ^ m2 - m2;
            }

            // Shift binds before &, so the case is chosen by the low two bits of m0 shifted by
            // seed's low five bits.
            switch (m0 << (seed & 0x1f) & 3) {
                case 0:
                    m2 += m1 - m2 ^ m2 + m1;
                    break;
                case 1:
                    m0 -= (m1 | m0) ^ m1 & 0x141;
                    break;
                case 2:
                    m1 = (m2 + hash) * 745 - (Integer.bitCount(seed) ^ m2);
                    break;
                case 3:
                    m1 ^= m2 ^ m1;
                    break;
                default:
                    m0 += (m0 + m0) * 701;
                    break;
            }

            m2 = m2 - (((m0 | seed) ^ m0 & 0x48) - (hash + m2)) + ((m0 + seed) * 205 + (m1 + seed));
            m1 = ((m2 | seed) ^ m2 & 0xa9) - (m0 << (seed & 0x1f));
            // The suffix is the full 32-bit word in hex, one to eight digits, with no mask.
            String suffix = Integer.toHexString(Integer.rotateLeft(m2, 15) + m1 ^ m0);
            // If two entries produce the same output key, the later put replaces the earlier
            // value; a null value becomes "null".
            out.put(prefix + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the mixed 64-bit words for elements 0..i, over at
     * most 32 elements.
     */
    public long[] cumulativeLongs(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925092275;
        int m1 = reversed ^ 0x3723c9b3;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Precedence gives m0 + ((m0 - v) ^ (m2 << s)), so v enters through the subtraction.
            int t5 = m0 + (m0 - v ^ m2 << (seed & 0x1f));
            // The subtraction and comparison wrap, so the branch follows 32-bit signed results.
            if (m1 - m2 >= m2) {
                t5 ^= (t5 | m2) ^ t5 & 0x216;
                m1 ^= m2 * t5;
            } else {
                m2 ^= Integer.rotateLeft(m1, m1 & 0x1f) + (t5 + m1);
            }
            int t6 = t5 - ((seed | t5) ^ t5 & 0x3b7);
            // Three rounds, each rebuilding m1 from seed, m2 and t6 * v, so v is multiplied in
            // again every round.
            for (int k = 3; k > 0; k--) {
                m1 = seed + m2 + t6 * v;
                m2 += Integer.bitCount(m1) ^ t6;
            }
            m1 -= (t6 + seed) * 459 + (t6 >> (m1 & 0x1f));
            m0 = t6 - (Integer.rotateRight(m2, seed & 0x1f) ^ Integer.rotateLeft(m1, m2 & 0x1f));
            // xor accumulation means two equal words cancel, leaving acc unchanged across that
            // pair.
            acc ^= (long) (Integer.rotateLeft(m2, 21) + m1 ^ m0) << 32 ^ m2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, last first, into one long by multiplying each folded value into m0
     * and running a three-round branch.
     */
    public long reduceLongs(long[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925092322;
        int m3 = reversed ^ 0x3723c9e2;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped range.
            long v = values[len - 1 - i];
            // Multiplies by the folded value, so a long whose halves are equal folds to 0 and
            // makes mix 0 for that step.
            int mix = m0 * (int) (v ^ v >>> 32);
            m3 = Integer.bitCount(m2) ^ mix;
            for (int k = 0; k < 3; k++) {
                // The mask expression is compared as a signed int with 5, so negative values take
                // the first branch.
                if (((m3 | m3) ^ m3 & 0x26e) < 5) {
                    m2 = seed + mix + (m2 + m3);
                } else {
                    m2 ^= m3 + m3 ^ mix >>> (m2 & 0x1f);
                }
            }
            int tail = mix + m3 + (mix - m2);
            m0 = tail - ((m3 | tail) ^ m3 & 0x3a8);
        }
        // High word from the rotate, add and xor term; low word from m2, masked to 32 bits.
        return (long) (Integer.rotateLeft(m2, 18) + m3 ^ m0) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Folds the top-left 16x16 block of a matrix, row by row and left to right, into one long.
     * Null rows are skipped.
     */
    public long foldMatrixIndexed(int[][] matrix) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925091986;
        int m1 = bitCount ^ 0x3723c892;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row changes no register.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // The raw cell value is used in full, unlike foldMatrix, which keeps only five
                    // bits.
                    int v = matrix[i][j];
                    int t6 = m0 ^ ((m0 | v) ^ m0 & 0x1a5) + ((m0 | m1) ^ m0 & 0x399);
                    int t7 = m2 ^ (t6 ^ m1 ^ m2 - v);
                    m0 = t6 - (((t6 | seed) ^ t6 & 0x1f1) + m1 * v);
                    int shift = t7 & 0x1f;
                    // The arithmetic shift of m1 by t7's low five bits, masked to 0..3, chooses
                    // the case; 2 and 3 share the default.
                    int mode = m1 >> shift & 3;
                    switch (mode) {
                        case 0:
                            m0 = t7 << shift;
                            break;
                        case 1:
                            m0 ^= m1 * m0;
                            break;
                        default:
                            t7 -= m0 + t7 - (seed + t7);
                            break;
                    }
                    m2 = t7 + (Integer.rotateRight(m1, v & 0x1f) + (Integer.highestOneBit(m1) ^ t7));

                    // Three rounds, each rotating m0 into m1 and folding a bit count into m2.
                    for (int k = 3; k > 0; k--) {
                        m1 -= Integer.rotateRight(m0, m1 & 0x1f);
                        m2 ^= m1 ^ m1 ^ (Integer.bitCount(m0) ^ m2);
                    }
                }
            }
        }
        // Packs the rotate-xor word high and m2 low.
        return (long) (Integer.rotateLeft(m2, 21) ^ m0 ^ m1) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int with a three-way case and one branch, with no loop.
     */
    public int mixPair(int a, int b) {
        int m0 = b ^ a ^ seed;
        int reversed = Integer.reverse(m0);
        int m3 = 925091827;
        int m2 = reversed ^ 0x3723c7f3;
        int t5 = m2 + 925091827;
        int t6 = m0 + (((m2 | m2) ^ m2 & 0x1aa) + t5);

        // t5's low two bits pick the case, and values 2 and 3 share the default.
        int selector = t5 & 3;
        switch (selector) {
            case 0:
                m2 -= 1764 + (m2 - a);
                break;
            case 1:
                m3 = (t6 + a) * 317 - (925091827 + t6);
                break;
            default:
                m3 = 925091827 - Integer.rotateLeft(m2, m2 & 0x1f);
                break;
        }
        // The product wraps, so this signed comparison follows the 32-bit result.
        if ((m3 + m2) * 205 < m2) {
            int t8 = t6 - (m3 + a - (m3 ^ a));
            t6 = t8 + (t8 - m3 - m2 * t8);
        } else {
            m3 -= m3 + t6;
        }
        int result = (t6 ^ (t6 + t6) * 781) + ((a + m2) * 479 ^ ((m3 | m3) ^ m3 & 0x2c7));
        // The rotated m3, the result word and m2 are xored together.
        return Integer.rotateLeft(m3, 14) ^ result ^ m2;
    }

    /**
     * Mixes one int with seed through a three-way case chosen by two bits of m1, then one equality
     * branch.
     */
    public int mixSingle(int value) {
        int m1 = seed ^ value;
        int reversed = Integer.reverse(m1);
        int m2 = 925091868;
        int m3 = (reversed ^ 0x3723c81c) - (m1 - 925091868 - Integer.rotateLeft(m1, seed & 0x1f))
                + (Integer.reverse(value) ^ 0x3723c81c ^ (seed ^ 0x3723c81c));

        // >>> binds before &, so the case is the low two bits of m1 shifted by m3's low five bits.
        int mode = m1 >>> (m3 & 0x1f) & 3;
        switch (mode) {
            case 0:
                m2 = 925091868 - (m3 ^ m3);
                break;
            case 1:
                m1 ^= Integer.rotateRight(m1, 28);
                break;
            default:
                m1 += 925091868 - m3 - (m1 + m1);
                break;
        }
        int val = ((m1 | m2) ^ m1 & 0x25b) - (m3 + seed) * 533;
        int mix;
        // Exact equality between the rotated m2 and val is the rare path; otherwise value is xored
        // into m1 again.
        if (Integer.rotateRight(m2, m1 & 0x1f) != val) {
            m1 ^= value ^ val;
            mix = m1 ^ val ^ (Integer.bitCount(m2) ^ val);
        } else {
            mix = ((value | m2) ^ m2 & 0x95 ^ (Integer.lowestOneBit(seed) ^ val)) + m2;
        }
        // Subtraction binds before ^, so this is (rotateLeft(mix, 21) - val) ^ m1.
        return Integer.rotateLeft(mix, 21) - val ^ m1;
    }

    /**
     * Mixes one int with seed through a selected case and one branch; the result is the rotated m3
     * plus mix, xored with t6.
     */
    public int mixWithShift(int value) {
        int m1 = seed ^ value;
        int reversed = Integer.reverse(m1);
        int m3 = 925092280;
        int m2 = reversed ^ 0x3723c9b8;

        int selector = m2 << 24 & 3;
        switch (selector) {
            case 0:
                m3 = 0x3723c9b8 ^ 925092280 >>> (value & 0x1f);
                break;
            case 1:
                m3 = ((m2 | m1) ^ m2 & 0x320) + Integer.rotateLeft(m1, 24);
                break;
            case 2:
                m2 ^= Integer.rotateLeft(m1, value & 0x1f) ^ 0x37;
                break;
            default:
                m2 -= (seed + m2) * 101 ^ (m1 + m2) * 927;
                break;
        }
        int t5 = m1 ^ (Integer.rotateRight(m3, m3 & 0x1f) ^ Integer.rotateRight(m3, seed & 0x1f));
        int t6 = t5 + (m2 << (t5 & 0x1f));
        int tmp = m2 >> (seed & 0x1f);

        int mix;
        // The test compares (value | t6) ^ (t6 & 0x349) with t6 for exact equality.
        if (((value | t6) ^ t6 & 0x349) != t6) {
            mix = tmp + (m3 + tmp) * 723;
            t6 = t6 + m3 ^ (Integer.reverse(seed) ^ mix);
        } else {
            mix = tmp + ((m3 | m3) ^ m3 & 0x80);
        }
        // Addition binds before ^, so this is (rotateLeft(m3, 20) + mix) ^ t6.
        return Integer.rotateLeft(m3, 20) + mix ^ t6;
    }

    /**
     * Reverses the first 64 characters and cuts them into pieces wherever bit 1 of the mixed word
     * is clear, returning the pieces as a list.
     */
    public List<String> splitAlt(String text) {
        int m0 = seed;
        int m2 = 0x3723c72c ^ Integer.reverseBytes(m0);

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped text, so "abc" is visited as c, b, a.
            char c = res.charAt(len - 1 - i);
            // m1 is local to each character, rebuilt from m0 and m2, so only m0 and m2 carry
            // across characters.
            int m1 = m0 & 0x17c ^ (m0 | m2);
            int rot = Integer.rotateRight(m1, m1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                m1 = Integer.rotateLeft(m1, m1 & 0x1f);
            }

            m2 += m2 + c + (rot + m1) * 765;
            for (int k = 0; k < 2; k++) {
                // Unsigned shift by m2's own low bits, compared with 31, picks the update on each
                // of two passes.
                if (m2 >>> (m2 & 0x1f) <= 31) {
                    m1 = Integer.rotateRight(m2, m1 & 0x1f);
                } else {
                    m2 = (rot >> (rot & 0x1f)) - (rot >>> (seed & 0x1f));
                }
            }
            m0 = rot ^ Integer.rotateLeft(m1, rot & 0x1f);
            chunk.append(c);
            // Only bit 1 is tested, so on average about half of the positions could end a piece.
            if (((Integer.rotateLeft(m1, 18) - m2 ^ m0) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Scales each of up to 32 doubles by a ratio from 1 to 128 over |m1| + 1, with the registers
     * mixed four times per element.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925092173;
        int m1 = bitCount ^ 0x3723c94d;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 4; k++) {
                // Rotating by k for k = 0..3 compares slightly different views of m1 with m2 on
                // each pass.
                if (Integer.rotateRight(m1, k & 0x1f) <= m2) {
                    m1 -= ((m0 | m0) ^ m0 & 0x27a) + (m1 + m1);
                } else {
                    m0 += m0 - m2 + m1 * m0;
                }
            }
            int alt = m2 + Integer.rotateRight(m1, m1 & 0x1f);
            int shift = alt & 0x1f;
            int shiftVal = m1 ^ m1 >> shift;
            int offset = shiftVal ^ ((shiftVal | m0) ^ shiftVal & 0x380) + (m0 ^ m0);
            Integer.rotateLeft(offset, shift);
            for (int k = 0; k < 3; k++) {
                m0 -= (Integer.highestOneBit(m0) ^ m0) - (seed + alt);
            }
            m1 = (alt >>> (offset & 0x1f)) + m0 * m0;
            m2 = alt ^ (m1 - seed ^ (m1 ^ m1));
            // The mask keeps seven bits, so the ratio is 1.0 to 128.0.
            double ratio = ((Integer.rotateLeft(m2, 8) + m1 ^ m0) & 0x7f) + 1.0;
            // The divisor is at least 1.0, so the division never divides by zero.
            out[i] = values[i] * ratio / (Math.abs((double) m1) + 1.0);
        }
        return out;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by a bias of 1 to 256 from mixed words, and
     * xors it with more mixed bits.
     */
    public long gcdPair(int a, int b) {
        int m0 = a ^ b ^ seed;
        int m1 = 0x3723c9e6 ^ Integer.reverseBytes(m0);

        // Subtraction binds before &, so the case is (m0 - a) & 3.
        int diff = m0 - a & 3;
        int m3;
        switch (diff) {
            case 0: {
                int t = (m1 | a) ^ m1 & 0x1c5;
                m3 = m0 ^ t;
                break;
            }
            case 1: {
                int t = m0 + m1;
                m3 = m0 ^ t;
                break;
            }
            default:
                m3 = m0 + m1 * a;
                break;
        }

        int m4 = 454 - (m1 + m1 ^ ((m1 | a) ^ m1 & 0x2e9));
        int mixed;
        // The unsigned shift of m1 is compared with 31, so the first branch needs a small
        // non-negative result.
        if (m1 >>> (m4 & 0x1f) < 31) {
            mixed = m3 - (m3 ^ seed ^ (m3 ^ a));
            m1 -= m1 << (seed & 0x1f);
        } else {
            mixed = m3 ^ (Integer.reverseBytes(m1) ^ m1 ^ m1 >>> (0x1f & seed));
        }

        int sh1 = mixed << (mixed & 0x1f);
        // Euclid's algorithm on the biased magnitudes
        long la = Math.abs((long) a) + (sh1 & 0xff) + 1L;
        long lb = Math.abs((long) b) + (m4 & 0xff) + 1L;

        while (lb != 0L) {
            long tmp = lb;
            lb = la % lb;
            la = tmp;
        }
        // Precedence gives la ^ (sh1 ^ (rotateLeft(m4, 3) - m1)).
        return la ^ (sh1 ^ Integer.rotateLeft(m4, 3) - m1);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f, chosen from the mixed state.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925092332;
        int m1 = bitCount ^ 0x3723c9ec;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int t5 = m2 ^ Integer.rotateLeft(m0, seed & 0x1f) + ((m2 | hash) ^ m2 & 0x387);
            // >>> binds before &, so two bits of m0 shifted by m1's low five bits pick among four
            // cases.
            int mode = m0 >>> (m1 & 0x1f) & 3;
            switch (mode) {
                case 0:
                    m1 += (Integer.lowestOneBit(seed) ^ m1) + (m0 - hash);
                    break;
                case 1:
                    m0 -= (Integer.reverse(t5) ^ m1) + (Integer.reverse(hash) ^ t5);
                    break;
                case 2:
                    m1 -= t5 + m1;
                    break;
                default:
                    t5 = Integer.rotateRight(m0, t5 & 0x1f);
                    break;
            }
            int mix = t5 + (t5 ^ m0);
            m2 = mix & 0x18a ^ (mix | m0);

            // A null element becomes "", so nulls are counted under a key that is just the suffix.
            String t = arr[i] == null ? "" : arr[i].trim();
            int mixed = (Integer.rotateLeft(m2, 16) ^ m0 ^ m1) & 0x1f;
            String key = t + Integer.toHexString(mixed);
            Integer prev = map.get(key);
            // A new key starts at 1 and a repeated key adds one.
            int next = prev == null ? 1 : 1 + prev;
            map.put(key, next);
        }
        return map;
    }

    /**
     * Returns one mixed int per input value up to 32, with the registers carried across elements.
     */
    public int[] mixArray(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925092302;
        int m1 = reversed ^ 0x3723c9ce;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                // The branch compares m1 times k - 1 with 22, so on the pass where k - 1 is 0 the
                // product is 0 and the first branch runs.
                if (m1 * next != 22) {
                    m1 += m0 >> (m1 & 0x1f) ^ Integer.rotateRight(m2, seed & 0x1f);
                } else {
                    m1 = Integer.reverseBytes(next) ^ m2;
                }
            }

            // Precedence gives (m0 + m2) & 3, which always hits one of the four numbered cases.
            int mode = m0 + m2 & 3;
            switch (mode) {
                case 0:
                    m0 -= (m1 + m2) * 403;
                    break;
                case 1:
                    m0 ^= (seed + m0) * 81;
                    break;
                case 2:
                    m2 = Integer.rotateLeft(m2, m2 & 0x1f);
                    break;
                case 3:
                    m2 ^= (m1 ^ m0) - seed * m2;
                    break;
                default:
                    m0 -= m1 - m1;
                    break;
            }

            // v enters here, multiplied together with m2, and spreads into m0 and m1 on the next
            // two lines.
            m2 -= (v + m2) * 499 + (m0 + m1);
            m0 = Integer.rotateLeft(m2, seed & 0x1f);
            m1 -= (m0 + m0) * 649 - (m1 >> (seed & 0x1f));
            int mixed = Integer.rotateLeft(m2, 12) - m1 ^ m0;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. Only m1 carries state between elements.
     */
    public Map<String, Integer> countStringsRotated(String[] arr) {
        int m1 = Integer.reverse(seed) ^ 0x3723c94c;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // The string hash and the rotated m1 together pick a five-bit shift for this element.
            int shift = (Integer.rotateRight(m1, seed & 0x1f) ^ ((0x3723c94c | h) ^ 0x100)) & 0x1f;
            int rotated = m1 + Integer.rotateRight(925092172, shift);
            int m2 = 925092172 >> shift ^ 925092172 << (seed & 0x1f);
            m1 = rotated ^ (h + rotated ^ m2 - seed);

            int n2 = Integer.rotateLeft(925092172, 4);
            // Precedence gives n2 ^ (m2 + m1) ^ m1, masked to 0..31.
            int mixed = (n2 ^ m2 + m1 ^ m1) & 0x1f;
            String suffix = Integer.toHexString(mixed);
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base + suffix;

            Integer prev = counts.get(key);
            int next = (prev == null) ? 1 : (1 + prev);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Returns the last index, among the first 32 values, whose mixed check equals target, or -1 if
     * none match or the array is null or empty.
     */
    public int findIndexAlt(int[] values, int target) {
        int m0 = seed ^ target;
        int m1 = Integer.bitCount(m0) ^ 0x3723c77f;
        int idx = -1;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                m0 = (m0 ^ 925091711 - seed - (Integer.reverseBytes(m0) ^ 0x3723c77f))
                        - (((m1 | 0x3723c77f) ^ m1 & 0x2bc) - (Integer.reverseBytes(925091711) ^ 0x3723c77f));
            }
            int t = m0 + (seed ^ m0 ^ (m1 ^ m0));
            m0 = t + (t - t);
            // Only v's low five bits are used, as the shift distance for m0.
            m1 ^= (m0 << (v & 0x1f)) - (Integer.reverseBytes(m1) ^ m0);
            int lf = Integer.rotateLeft(925091711, 3) + m1;
            // The scan does not stop at a match, so a later match replaces an earlier index.
            if ((lf ^ m0) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes two ints and seed into one int with one branch on a rotation comparison.
     */
    public int mixPairAlt(int a, int b) {
        int m0 = b ^ a ^ seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x3723c6b9;
        int m2 = 925091513 + (Integer.bitCount(seed) ^ m0);
        int mix = m2 ^ (m0 + m2 ^ (Integer.bitCount(m1) ^ m1));
        int mix2 = m0 & 0x130 ^ (m0 | a) ^ (mix + m1) * 915;

        int result;
        // Rotating mix by a's low five bits and comparing it with mix itself chooses how result is
        // built.
        if (Integer.rotateRight(mix, a & 0x1f) >= mix) {
            mix ^= mix - mix + (mix + mix2);
            result = Integer.lowestOneBit(mix2) ^ m1;
        } else {
            result = (m1 >>> (mix & 0x1f)) - m1 * mix2 ^ mix2;
        }

        // Subtraction binds before ^, so this is result ^ (rotateLeft(mix, 19) - m1).
        return result ^ Integer.rotateLeft(mix, 19) - m1;
    }

    /**
     * Scales each of up to 32 doubles by a ratio from 1 to 128 over |m1| + 1, with the value's low
     * 32 bits steering the registers.
     */
    public double[] scaleDoublesBits(double[] values) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925091944;
        int m1 = reversed ^ 0x3723c868;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            // A new two-word parts array per element, each word subtracted into m1 after being
            // multiplied by m0.
            int[] parts = {m2 << (seed & 0x1f), (m1 | m0) ^ m1 & 0x133};
            for (int p : parts) {
                m1 -= p * m0 + (m2 ^ m0);
            }
            m0 -= Integer.lowestOneBit(m2) ^ m0;
            // The squared m0 wraps, and equality with m2 picks the rarer else branch.
            if (m0 * m0 != m2) {
                m2 -= m1 - lo;
                m0 += seed + m1;
            } else {
                m1 = (m1 + lo) * 263;
            }
            int calc = m1 - ((m0 + lo) * 379 - Integer.rotateRight(m2, lo & 0x1f));
            m1 = calc - (m2 - calc);

            double ratio = ((Integer.rotateLeft(m2, 23) + m1 ^ m0) & 0x7f) + 1.0;
            // The divisor is at least 1.0, so a finite input gives a finite output.
            out[i] = values[i] * ratio / (Math.abs((double) m1) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int through two branches and one final expression.
     */
    public int mixTwo(int a, int b) {
        int m0 = b ^ a ^ seed;
        int m1 = 0x3723c920 ^ Integer.reverse(m0);
        int m3 = Integer.reverseBytes(m0) ^ m0;

        if ((seed + m1) * 525 > m3) {
            m1 -= m0 - m3;
        } else {
            m3 -= Integer.rotateLeft(m0, m3 & 0x1f);
        }

        int mix;
        // The multiplication wraps, so the branch follows the signed 32-bit product.
        if (m3 * seed <= m3) {
            m1 -= (seed + m0) * 563 + (m0 >>> (a & 0x1f));
            mix = (m0 + m1) * 931;
        } else {
            mix = (m0 | a) ^ m0 & 0x1c4;
        }
        int m2 = m0 + (Integer.rotateRight(m0, mix & 0x1f) ^ ((m0 | a) ^ m0 & 0xf6));
        // Multiplication and addition bind before ^, and the terms are xored in order, so the two
        // m2 terms cancel out.
        return m2 ^ mix ^ m2 ^ Integer.rotateLeft(mix, 19) ^ m1 - (a * m2 + (mix ^ m1));
    }

    /**
     * Places up to 32 values, last first, into 14 buckets keyed 0..13 by the mixed state, storing
     * each value xored with mix.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int shift = seed;
        int reversed = Integer.reverse(shift);
        int sh = 925091867;
        int mix = reversed ^ 0x3723c81b;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Reverse order, so the first list entries come from the end of the array.
            int v = values[len - 1 - i];
            int arg = mix - (shift - v ^ (shift + sh) * 709);
            mix = arg + ((Integer.reverseBytes(arg) ^ shift) - shift * sh);
            int sh2 = mix & 0x1f;
            sh ^= Integer.rotateLeft(shift, sh2);
            int rot = Integer.rotateLeft(sh, v & 0x1f);
            // The product wraps; the signed comparison with rot chooses how shift is rebuilt.
            if ((sh + v) * 699 < rot) {
                shift = rot + (mix << sh2) ^ sh - sh;
            } else {
                shift = rot - (Integer.bitCount(seed) ^ sh);
            }

            // Clearing the sign bit before % 14 keeps keys in 0..13.
            int hash = ((Integer.rotateLeft(sh, 5) + mix ^ shift) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(hash);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(hash, list);
            }
            // Stores v ^ mix, so the original value can be recovered only with the mix value for
            // that step.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns one mixed int per input value up to 32, choosing among four updates for each element
     * from the mixed state.
     */
    public int[] mixIntsAlt(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091837;
        int m1 = reversed ^ 0x3723c7fd;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t5 = m2 ^ m1 >>> (seed & 0x1f);
            // The product wraps before & 3, which always yields one of the four listed cases.
            int mode = (m1 + seed) * 939 & 3;
            switch (mode) {
                case 0:
                    m1 ^= seed ^ m1;
                    break;
                case 1:
                    t5 ^= Integer.reverseBytes(m0) ^ t5;
                    break;
                case 2:
                    m1 -= (m0 + v) * 461 - Integer.rotateLeft(m1, v & 0x1f);
                    break;
                default:
                    t5 -= m1 * v;
                    break;
            }
            int test = t5 + ((m0 & 0x120 ^ (m0 | seed)) - (t5 + t5) * 385);
            int m3 = test - m1;
            int shift;
            // An arithmetic shift of test by seed's low five bits, compared with 16, picks how m3
            // and shift are set.
            if (test >> (seed & 0x1f) <= 16) {
                m3 = (m3 >>> (seed & 0x1f)) + (m3 ^ v);
                shift = test >>> (m1 & 0x1f);
            } else {
                shift = test >> (seed & 0x1f);
            }
            m2 = test + shift;
            m0 = m3 - (Integer.rotateRight(m2, v & 0x1f) + (m1 + m2) * 191);
            // Subtraction binds before ^, so this is (rotateLeft(m2, 22) - m1) ^ m0.
            int res = Integer.rotateLeft(m2, 22) - m1 ^ m0;
            out[i] = res;
        }
        return out;
    }

    /**
     * Emits one printable character in the range 32 to 95 for each of the first 64 positions of
     * the text.
     */
    public String scrambleString(String text) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925091560;
        int m1 = bitCount ^ 0x3723c6e8;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            res.charAt(i);
            m1 += (m2 + m1) * 969;
            int product = m0 * m1;
            int t = m2 - (product ^ product);
            m0 = product ^ (t + t) * 519;
            for (int k = 0; k < 2; k++) {
                // Two passes, each subtracting a rotation of m1 and adding back a bit-count term.
                m1 -= Integer.rotateRight(m1, m0 & 0x1f) - (Integer.bitCount(m1) ^ m0);
            }
            m2 = t - (m0 - t);
            // (x & 0x3f) + 32 stays within 32..95.
            out.append((char) (((Integer.rotateLeft(m2, 7) + m1 ^ m0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f, from three rounds of mixing with the string hash.
     */
    public Map<String, Integer> countStringsSalted(String[] arr) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925091629;
        int m1 = reversed ^ 0x3723c72d;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int m3 = m1 ^ (seed + m0) * 987 - (m2 + m0);
            m1 = m3 + (((m3 | m3) ^ m3 & 0x326) + (m3 ^ m3));

            int seedCopy;
            int r = 3;
            // The do-while runs exactly three times: r goes 3, 2, 1, and the test fails when --r
            // reaches 0.
            do {
                int t = m1 - ((Integer.reverseBytes(h) ^ m0) - (m1 - h));
                seedCopy = seed;
                m1 = t ^ (m0 >>> (seedCopy & 0x1f) ^ m2 + m2);
            } while (--r > 0);
            Integer.reverseBytes(seedCopy);

            m2 = m1 * h + (m0 - h);
            // Mask 0x1f keeps the suffix to one or two hex digits.
            String suffix = Integer.toHexString((Integer.rotateLeft(m2, 19) ^ m0 ^ m1) & 0x1f);
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base + suffix;
            Integer prev = counts.get(key);
            int next = prev == null ? 1 : prev + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Mixes up to 32 values into new ints, then sorts those mixed ints ascending, or descending
     * when the flag is set. The inputs are not sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925092276;
        int m1 = bitCount ^ 0x3723c9b4;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m3 = m2 - (m0 - m2 ^ seed + m2);
            // Only v's low five bits are used, as a shift distance, so v and v + 32 affect m1 the
            // same way.
            m1 -= m0 << (v & 0x1f);

            for (int k = 0; k < 3; k++) {
                int sh1;
                int sh2;
                if (m3 * m0 == 12) {
                    sh1 = Integer.bitCount(m1) ^ m0;
                    sh2 = seed * m1;
                } else {
                    sh1 = m3 >> (k & 0x1f);
                    sh2 = m3 ^ m0;
                }
                m3 ^= sh1 + sh2;
            }

            for (int k = 4; k > 0; k--) {
                int step;
                // Shifting m3 by its own low bits and comparing with m0 decides each of the four
                // steps.
                if (m3 >> (m3 & 0x1f) >= m0) {
                    step = m3 << (m1 & 0x1f);
                } else {
                    m3 = Integer.lowestOneBit(seed) ^ m0;
                    step = m0 * m1;
                }
                m3 -= step;
            }

            m2 = m3 ^ m0 + m0;
            out[i] = Integer.rotateLeft(m2, 30) ^ m0 ^ m1;
        }

        // selection sort, ascending unless descending is set
        boolean asc = !descending;
        // Selection sort over at most 32 entries: [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1,
        // 2, 3] after i = 1. Ties keep the earlier index as best because only a strict comparison
        // moves it.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (asc) {
                    if (out[j] < out[best]) best = j;
                } else {
                    if (out[j] > out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a ratio from 1 to 128 over |m1| + 1, with the low 32 bits
     * of each value mixed in twice.
     */
    public double[] scaleDoublesTwo(double[] values) {
        int m0 = seed;
        int bitCount = Integer.bitCount(m0);
        int m2 = 925091601;
        int m1 = bitCount ^ 0x3723c711;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int d = m1 + ((Integer.lowestOneBit(m2) ^ m0) - (m2 + lo) * 527);
            m1 = d + (m0 * seed ^ ((d | m2) ^ d & 0x155)) ^ seed * m0 - (m0 - m2);

            // Four rounds, with k from 4 down to 1, so the term subtracted from m2 uses m1 + 3
            // down to m1 + 0.
            for (int k = 4; k > 0; k--) {
                m0 += (m2 >> (m0 & 0x1f)) - (m2 + m0);
                m2 -= (m1 + k - 1) * 563;
            }

            m0 += m2 * m2 + lo * m1;

            double ratio = ((Integer.rotateLeft(m2, 15) + m1 ^ m0) & 0x7f) + 1.0;
            // The ratio is 1.0 to 128.0 and the divisor at least 1.0, so NaN and infinite inputs
            // pass through as NaN or infinity.
            out[i] = values[i] * ratio / (Math.abs((double) m1) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with the key parameter and seed, running four branch
     * rounds per character.
     */
    public int hashWithSeed(String text, int key) {
        int m1 = key ^ seed;
        int bitCount = Integer.bitCount(m1);
        int m3 = 925092180;
        int m2 = bitCount ^ 0x3723c954;

        String res = (text == null) ? "" : text;
        int len = Math.min(res.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = res.charAt(i);
            int mix = m1 + ((m1 + c) * 207 - Integer.rotateRight(m1, m1 & 0x1f)) ^ (m3 + c ^ (m2 + m2) * 705);
            for (int k = 0; k < 4; k++) {
                // The wrapped product is compared with 12, so negative products also take the
                // first branch.
                if (m2 * mix <= 12) {
                    m2 ^= m2 * m3;
                } else {
                    m3 -= m2 - seed - (m2 + mix);
                }
            }
            m1 = mix - (m3 * seed - ((c | m3) ^ m3 & 0x241));

            // The signed comparison with m1 decides whether m3 or m2 is reset at the end of each
            // character.
            if (((m3 | m1) ^ m3 & 0x282) < m1) {
                m3 = seed + m2;
            } else {
                m2 = seed * m1 + (m2 ^ m1);
            }
        }

        // Precedence gives (rotateLeft(m3, 2) - m2) ^ m1.
        return Integer.rotateLeft(m3, 2) - m2 ^ m1;
    }

    /**
     * Folds up to 32 longs, last first, into one long, running four passes on diff1 per element.
     */
    public long foldLongsThree(long[] values) {
        int m0 = seed;
        int reversed = Integer.reverseBytes(m0);
        int m2 = 925091701;
        int m1 = reversed ^ 0x3723c775;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int diff1 = m0 - (seed * m2 + (m1 ^ m1));
            m2 ^= m2 * m2 ^ Integer.rotateLeft(m1, m2 & 0x1f);

            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                // For each pass the conditional chooses between an arithmetic shift of diff1 and a
                // rotation plus an unsigned shift of m2.
                diff1 ^= m1 * next != m1 ? diff1 >> (seed & 0x1f)
                        : Integer.rotateLeft(diff1, seed & 0x1f) + (m2 >>> (next & 0x1f));
            }

            m0 = diff1 + (Integer.reverse(seed) ^ m2);
        }

        // High word from the rotate-xor term; low word from m2, masked to 32 bits.
        return (long) (Integer.rotateLeft(m2, 2) ^ m0 ^ m1) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Places up to 32 values, in order, into nine buckets and returns them sorted by bucket
     * number, storing each value xored with m1.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int m0 = seed;
        int reversed = Integer.reverse(m0);
        int m2 = 925091585;
        int m1 = reversed ^ 0x3723c701;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keeps keys in ascending order, so iteration runs from bucket 0 up to bucket 8
        // whatever the insertion order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int[] arr = new int[4];
            int v = values[i];
            int acc = m2 + m0 * seed;
            m0 = m1 - seed + m0 * v;
            m1 ^= m0 * m0 ^ Integer.rotateRight(m0, m0 & 0x1f);
            m2 = acc - ((acc | m1) ^ acc & 0x3d7);
            arr[0] = (m1 | m2) ^ m1 & 0x7b;
            arr[1] = (m0 + m0) * 427;
            arr[2] = m2 - m1;
            arr[3] = Integer.rotateRight(m2, v & 0x1f);

            // All four terms are xored into m0, which feeds the next element through acc and m1.
            for (int term : arr) {
                m0 ^= term;
            }
            for (int k = 2; k > 0; k--) {
                m0 += m0 - v;
                m2 ^= m1 - m2;
            }
            // The sign bit is cleared before % 9, so h is 0 to 8.
            int h = ((Integer.rotateLeft(m2, 6) + m1 ^ m0) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(h);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(h, list);
            }
            list.add(v ^ m1);
        }
        return buckets;
    }

    /**
     * Emits a list of mixed longs whose length is chars clamped to 0..64, each built from the
     * registers after that index's rounds.
     */
    public List<Long> generateLongsAlt(int chars) {
        int m1 = seed ^ chars;
        int reversed = Integer.reverse(m1);
        int m2 = 925091524;
        int m3 = reversed ^ 0x3723c6c4;

        List<Long> out = new ArrayList<>();
        // chars below 0 gives an empty list and above 64 gives 64 entries.
        int max = Math.min(64, Math.max(0, chars));

        for (int i = 0; i < max; i++) {
            for (int k = 0; k < 2; k++) {
                // The index i enters through m2 * i, so round 0 skips that term.
                m2 = m2 - m2 * i ^ ((m3 + m3) * 237 ^ Integer.rotateLeft(m1, m3 & 0x1f));
            }
            m2 -= (m3 << (m1 & 0x1f)) - (Integer.lowestOneBit(m2) ^ m1);
            m3 += m3 >>> (seed & 0x1f);
            m1 ^= m2 ^ m1;

            // Packs the rotate, subtract and xor term high and m2 low without sign extension.
            out.add((long) (Integer.rotateLeft(m2, 16) - m3 ^ m1) << 32 ^ m2 & 0xffffffffL);
        }
        return out;
    }
}
