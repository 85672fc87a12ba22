/*
 * Provides a set of independent, deterministic mixing routines that turn ints, int and long
 * arrays, matrices, strings, byte arrays, doubles and string maps into hash values, scrambled
 * copies, bucket groupings, weighted histograms, split pieces or relabelled keys. Each method
 * keeps its own local int registers (mostly h, h1, h2), starts them from the field seed and a
 * fixed constant, updates them once per input element, and derives every output from a final
 * rotate, add and xor of those registers. No method writes a field, so results depend only on seed
 * and the arguments, and calls may run in any order. Inputs are capped (32 array items, 64
 * characters, 16×16 matrices, 64 generated values), and null arrays, strings and maps are treated
 * as empty. groupByBucket first passes its input through DigestHelper before mixing.
 */
package app.hash89;

import app.hash46.DigestHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher2 {
    public final long key = 242318526L;
    /**
     * Every method reads this value into its starting state. It is public and mutable, so
     * assigning a new value changes the results of all later calls, while no method here assigns
     * it.
     */
    public int seed = 859677;

    // 对整数数组逐项混合（最多 32 项）
    public int[] mixInts(int[] input) {

        // h, h1 and h2 carry over from one element to the next, so each output depends on every
        // earlier element as well as the current one.
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7EA8;

        int h1 = 242319016;

        // A null array becomes length 0 and longer arrays are cut to 32, so the result length is
        // min(length, 32); for 40 inputs the last 8 are ignored and out has 32 slots.
        int len = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {

            Integer.rotateLeft(h, h2 & 0x1f);
            h ^= input[i];

            // Three identical additions, equal to adding 3 × (h1 − seed) with int wraparound.
            for (int k = 0; k < 3; k++) {
                h += h1 - seed;
            }

            int m = h - (h2 + seed);
            h = m - (m + m) * 385;

            // The shift distance is h's low 5 bits, the same 0..31 range Java itself applies to
            // int shift counts.
            h2 = h1 >> (h & 0x1f);
            h1 = h ^ h2;

            // Addition binds tighter than xor, so this is (rotateLeft(h1, 6) + h2) ^ h.
            out[i] = Integer.rotateLeft(h1, 6) + h2 ^ h;
        }

        return out;
    }

    // 按哈希值分成 7 个桶
    public Map<Integer, List<Integer>> groupByBucketLists(int[] input) {
        int h = seed;
        int h1 = Integer.bitCount(h) ^ 0x0E71_7D8D;

        // A null array gives an empty map; at most the first 32 elements are grouped.
        int len = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {

            int v = input[i];

            // Subtraction, addition and shift bind before xor: h1 ^ ((242318733 − seed) + (h1 <<
            // 13)) is formed first, then (h + seed) × 691 is subtracted.
            h1 = (h1 ^ 242318733 - seed + (h1 << 13)) - (h + seed) * 691;

            int m = h1 + v;

            for (int k = 0; k < 2; k++) {
                h1 += Integer.rotateRight(m, m & 0x1f) + (m - h1);
            }

            // h is rebuilt from m each element, so its previous value reaches later steps only
            // through the h1 update above.
            h = m - ((seed | 0x0E71_7D8D) ^ 0x85);

            // 桶索引
            int bucket = ((Integer.rotateLeft(242318733, 10) ^ h ^ h1) & 0x7fffffff) % 7;

            // The bucket index clears the sign bit before % 7, keeping it in 0..6 (a masked 20
            // gives 20 % 7 = 6). Lists are created on first use and LinkedHashMap keeps buckets in
            // order of first hit, so the map has at most 7 keys and never holds empty lists.
            List<Integer> list = map.get(bucket);

            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }

            // Each list stores the element xored with the current h1, not the element itself, so
            // the lists hold mixed values.
            list.add(v ^ h1);
        }
        return map;
    }

    // 单个整数的混合哈希
    public int mixInt(int input) {
        // A single pass with no loop: the input enters through h1, the shift test, h4 and the
        // return expression.
        int h1 = seed ^ input;

        int h2 = Integer.bitCount(h1) ^ 0x0E71_7E4A;

        int m;
        // Compares the constant shifted by the input's low 5 bits with h1; unless they are exactly
        // equal, the first branch runs and h1 is reset to a fixed value.
        if (242318922 << (input & 0x1f) != h1) {
            m = 242318922 - (((h2 | input) ^ h2 & 0x3a4) - (242318922 - h2));
            h1 = 242318858;
        } else {
            m = 242318922 + (h1 + h2) * 385;
        }

        int h3 = h2 + seed * m;

        // (h1 | h1) is h1 and 0xa0 has no bits in the two lowest positions, so the selected case
        // is simply h1 & 3.
        switch (((h1 | h1) ^ h1 & 0xa0) & 3) {
            case 0:
                m ^= m * m;
                break;
            case 1:
                h1 += Integer.bitCount(m) ^ m ^ (Integer.highestOneBit(h3) ^ m);
                break;
            case 2: {
                int shift = h1 & 0x1f;
                m ^= (h3 >> shift) + (h1 << shift);
                break;
            }
            default:
                h3 *= h3;
                break;
        }

        int h4 = h3 + (h1 ^ input);
        int h5 = h4 - (Integer.reverse(seed) ^ h4);
        // Evaluated as (rotateLeft(m, 30) + h5) ^ (h1 − ((m ^ h1) − (input + m))).
        return Integer.rotateLeft(m, 30) + h5 ^ h1 - ((m ^ h1) - (input + m));
    }

    // 二维数组哈希（最多 16×16），结果为 64 位
    public long hashIntMatrix(int[][] matrix) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7D32;

        int h1 = 242318642;

        // At most 16 rows and 16 columns per row are read; null rows are skipped and ragged rows
        // each use their own length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {

                int v = matrix[r][c];
                // shift is taken from h before this cell changes anything and is reused by case 1
                // and the default branch.
                int shift = h & 0x1f;
                int t = h << shift ^ ((h2 | h) ^ h2 & 0xb9);
                int m = t ^ (h2 * t ^ h2 - seed);
                // The branch depends on h rotated by seed's low 5 bits; all four values of & 3 are
                // handled, with 2 and 3 sharing the default.
                switch (Integer.rotateLeft(h, seed & 0x1f) & 3) {
                    case 0:
                        m = h & 0x100 ^ (seed | h);
                        break;
                    case 1:
                        h2 = m >>> shift;
                        break;
                    default:
                        m -= (h >>> shift) - (m >> (h2 & 0x1f));
                        break;
                }

                // The body runs exactly once: k = 1 passes the test and is decremented to 0, which
                // fails the next test.
                for (int k = 1; k-- > 0;) {
                    if (Integer.rotateRight(h, seed & 0x1f) != 24) {
                        h2 ^= (h + h) * 279;
                    } else {
                        m ^= (h | m) ^ h & 9;
                    }
                }

                int n = Integer.rotateLeft(h, seed & 0x1f) + (seed + m) ^ m;
                // The cell value is used only through its low 5 bits, as shift and rotate
                // distances 0..31, so values such as 3 and 35 drive a cell identically.
                int vs = v & 0x1f;
                int u = n + (h2 >>> vs);
                h1 = u - (Integer.rotateRight(u, vs) - (h2 ^ h2));

            }
        }
        // Shift and & bind before xor: the high word is rotateLeft(h1, 22) ^ h ^ h2, the low word
        // is h1 read as unsigned, so h1's sign bits do not fill the upper half.
        return (long) (Integer.rotateLeft(h1, 22) ^ h ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    // 按哈希值缩放每个 double
    public double[] scaleDoubleArray(double[] input) {
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7D9D;

        int h1 = 242318749;

        int len = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {

            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in sign, exponent or high mantissa bits give the same v.
            int v = (int) Double.doubleToLongBits(input[i]);

            int m = h1 + h1 * v;

            // Runs once, in the same countdown form used elsewhere.
            for (int k = 1; k-- > 0;) {
                h2 ^= h;
                h -= (m >>> (h2 & 0x1f)) - h * h2;
            }

            for (int k = 0; k < 3; k++) {
                h2 -= (h >>> (h & 0x1f)) + ((seed | h) ^ h & 0x2d);
            }

            // shift is v's low 5 bits, 0..31, used for both the shift and the rotate below.
            int shift = v & 0x1f;
            h1 = m - (m << shift);
            int n = h - Integer.rotateLeft(h1, shift) ^ seed + h1;
            h = n + (v * h2 - (n >> shift));

            // The factor is ((x & 0x7f) + 1) / (|h2| + 1), numerator 1..128; e.g. masked 3 and h2
            // = −9 give 4 / 10 = 0.4. Casting h2 to double before abs keeps Integer.MIN_VALUE
            // positive, and +1 keeps the divisor at least 1. NaN stays NaN and infinities stay
            // infinite.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 29) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    // 字符分到 8 个桶并累加权重
    public int[] histogram8(String input) {
        int h2 = Integer.reverseBytes(seed) ^ 0x0E71_7D02;

        int h1 = 242318594;

        // Null counts as empty and at most 64 characters are read, so null or "" returns eight
        // zeros.
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        int buckets = 8;
        int[] counts = new int[buckets];

        for (int i = 0; i < len; i++) {

            char c = s.charAt(i);

            // h2 − h2 is 0 and binds before the xor, so m is h1 ^ (h1 & 0xaf), i.e. h1 with the
            // bits of 0xaf cleared.
            int m = h2 - h2 ^ ((h1 | h1) ^ h1 & 0xaf);
            h1 = Integer.rotateLeft(m, h1 & 0x1f) - (Integer.lowestOneBit(seed) ^ h2) ^ seed * h2;

            for (int k = 4; k-- > 0;) {
                // The character enters only here, as a shift count from its low 5 bits, so
                // characters sharing those bits, such as 'A' (65) and 'a' (97), give the same
                // state.
                h2 += (h2 + m) * 903 ^ h2 << (c & 0x1f);
                m ^= h2;
            }

            h2 -= (h1 + m) * 313;

            // The sign bit is cleared so the bucket is 0..7; each character adds a weight (h2 & 3)
            // + 1 of 1..4, so the counts sum to between len and 4 × len.
            counts[((Integer.rotateLeft(h1, 3) ^ m ^ h2) & 0x7fffffff) % buckets] += (h2 & 3) + 1;
        }
        return counts;
    }

    // 输出只取决于输入长度，字符内容不参与
    public String encodeChars(String input) {
        // Output has exactly one character per input position, up to 64.
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7ED4;

        int h1 = 242319060;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            s.charAt(len - 1 - i);

            Integer.rotateRight(h, h & 0x1f);

            for (int k = 0; k < 2; k++) {
                // & binds before ^, so each pass is h2 ^= (h | h2) ^ (h & 0x239).
                h2 ^= (h | h2) ^ h & 0x239;
            }

            int m = h - (h1 + h2) * 347;

            h1 ^= m + m ^ h2 + m;

            h = m ^ Integer.rotateLeft(h1, h2 & 0x1f);

            h2 -= h - h2;

            for (int k = 4; k-- > 0;) {
                h2 += h1 - h1 + ((h2 | h1) ^ h2 & 0x2df);
                // h1 × h1 wraps silently, and adding it four times mixes h1 with its own square.
                h1 += h1 * h1;
            }

            // Keeps the low 6 bits (0..63) and adds 32, so each char lies in 32..95, space to
            // underscore; a masked 33 gives 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(h1, 29) ^ h ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 逐字符混合，输出可打印字符
    public String encodeText(String input) {
        // Only h1 carries state from one character to the next in this method.
        int h1 = Integer.reverse(seed) ^ 0x0E71_7DB0;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = s.charAt(i);

            Integer.rotateLeft(h1, h1 & 0x1f);

            h1 ^= h1 - 242318768;

            // >> binds before ^: m = c ^ 0x0E717DB0 ^ (h1 >> (c & 0x1f)), so both the full
            // character and its low 5 bits take part.
            int m = c ^ 0x0E71_7DB0 ^ h1 >> (c & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Each pass doubles h1 and adds a constant plus m mixed with seed's lowest set bit
                // (lowestOneBit(0) is 0).
                h1 += h1 + 242318768 + (Integer.lowestOneBit(seed) ^ m);
            }

            // + binds before ^: m ^ (rotated constant + h1), then the same 32..95 mapping as the
            // other encoders.
            sb.append((char) (((m ^ Integer.rotateLeft(242318768, 10) + h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 输出只取决于输入长度，字符内容不参与
    public String encodeBytesText(String input) {
        // One mixing step per index, up to 64 steps, each yielding one char in 32..95.
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_8039;

        int h1 = 242319417;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            int m = h ^ (h + seed) * 929 + (h - seed);
            for (int k = 2; k-- > 0;) {
                // The product wraps before the signed comparison; because the else path changes
                // h1, the two passes can take different branches.
                if (m * h1 <= m) {
                    int t = h1 ^ h1;
                    h2 -= t ^ t;
                } else {
                    h1 ^= h2;
                }
            }

            h = m ^ (h2 + seed) * 203;
            int n = (h2 + h2) * 219;
            // Precedence gives (h1 + seed) ^ (h >> (h & 0x1f)).
            h1 = h1 + seed ^ h >> (h & 0x1f);
            h2 = n + ((Integer.lowestOneBit(n) ^ n) - Integer.rotateRight(n, n & 0x1f));

            // Output char is the low 6 bits plus 32, range 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 4) - h2 ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // 正序逐字符混合，输出可打印字符
    public String encodeForward(String input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7FDD;

        int h1 = 242319325;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = s.charAt(i);

            // highestOneBit(h1) touches the two low bits only when h1 is 1, 2 or 3, so for other
            // h1 the case is chosen by h2's low two bits.
            switch ((Integer.highestOneBit(h1) ^ h2) & 3) {
                case 0:
                    h2 += (h ^ h1) - seed * h2;
                    break;
                case 1:
                    h1 = h2 + h2;
                    break;
                default:
                    // Only this branch reads the character, via (h | c) ^ (h & 0x2ee).
                    h1 += ((h | c) ^ h & 0x2ee) + (h1 + h) * 679;
                    break;
            }

            h1 ^= h2 - h1 - (h2 >> (h1 & 0x1f));

            // The character enters again as a shift count (low 5 bits) and as the full multiplier
            // c × h1.
            h2 = h2 ^ (h2 >> (c & 0x1f) ^ h2 - h1) ^ c * h1;

            // h is never reassigned in this loop, so it stays seed and acts as a fixed xor mask on
            // every output char.
            sb.append((char) (((Integer.rotateLeft(h1, 16) ^ h ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 倒序逐字符混合，输出可打印字符
    public String encodeReversed(String input) {
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7DDD;

        int h1 = 242318813;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            // Reads from the last character to the first, so output char i depends on input chars
            // len − 1 − i through len − 1.
            int idx = len - 1 - i;
            char c = s.charAt(idx);

            // Four passes of the same test; whichever branch runs, it reads only seed, h1 and h2.
            for (int k = 4; k-- > 0;) {
                if (h2 >>> (seed & 0x1f) != h2) {
                    h = Integer.reverseBytes(seed) ^ h1;
                } else {
                    h1 ^= (h2 | h2) ^ h2 & 0xd8;
                }
            }

            int m = h + (h1 * h2 - Integer.rotateLeft(h, seed & 0x1f));
            h = h1 - h2 - (m + (Integer.rotateRight(m, h2 & 0x1f) ^ ((m | m) ^ m & 0x119)) ^ h2);

            // All four values of & 3 have a case, so exactly one runs.
            switch ((Integer.highestOneBit(h1) ^ h2) & 3) {
                case 0:
                    h = Integer.rotateRight(h1, h1 & 0x1f) ^ h;
                    break;
                case 1:
                    h1 += (h2 + h) + (h + h) * 287;
                    break;
                case 2:
                    // Only this case reads the character itself, as (c + h1) × 857.
                    h2 = ((h2 | h2) ^ h2 & 0x1de) - (c + h1) * 857 ^ h2;
                    break;
                case 3:
                    h += Integer.rotateRight(h2, seed & 0x1f);
                    break;
            }

            // Arithmetic shift by seed's low 5 bits, a distance that is the same for every
            // character in a call.
            h1 -= h >> (seed & 0x1f);

            sb.append((char) (((Integer.rotateLeft(h1, 20) + h2 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 倒序逐字符混合，输出可打印字符
    public String scrambleText(String input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7EB4;

        int h1 = 242319028;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            // Characters are taken from the end backwards.
            char c = s.charAt(len - 1 - i);

            int noiseCount = 2;
            // Runs twice: the post-decrement tests 2 and 1, then stops at 0.
            while (noiseCount-- > 0) {
                int t = h2 ^ seed * h2 + (h - h1);
                h2 = t - h1 + (h ^ t);
            }

            int m = h2 ^ Integer.lowestOneBit(h);

            // shift is the character's low 5 bits and drives both the rotate below and the rotate
            // inside the loop.
            int shift = c & 0x1f;
            h1 = Integer.rotateRight(h, shift);
            h2 = m + (h1 + h);

            for (int k = 0; k < 2; k++) {
                h2 -= Integer.rotateLeft(h1, shift);
                h1 -= h2 - h1;
            }

            // The full character value enters h here, carrying this step into the next.
            h += (c + h2) * 359;

            sb.append((char) (((Integer.rotateLeft(h1, 27) ^ h ^ h2) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // 单个整数的混合哈希
    public int mixSingle(int input) {
        int h1 = seed ^ input;
        Integer.reverseBytes(h1);

        // & binds before ^: adds (h1 | input) ^ (h1 & 0x1a4) to the constant.
        int h2 = 242318800 + ((h1 | input) ^ h1 & 0x1a4);
        int h3 = h2 + h1;
        int h4 = h1 + Integer.rotateRight(h3, seed & 0x1f);

        // Arithmetic shift of h2 by its own low 5 bits compared with 27; when equal, h2 becomes a
        // rotation of h4 and h4 is left as is.
        if (h2 >> (h2 & 0x1f) != 27) {
            int m = (h4 ^ h4) - Integer.rotateRight(h4, seed & 0x1f);
            h4 = seed * m + Integer.rotateRight(m, input & 0x1f) + m;
        } else {
            h2 = Integer.rotateRight(h4, input & 0x1f);
        }

        // h3 is fixed before the branch, so only h2 or h4 differs between the two paths.
        return Integer.rotateLeft(h2, 29) ^ h4 ^ h3;
    }

    // 二维数组哈希（每行倒序读取），结果为 64 位
    public long hashMatrixRows(int[][] rows) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7F0E;

        int h1 = 242319118;

        // Null or missing rows follow the same rules as hashIntMatrix: at most 16×16, null rows
        // skipped.
        int rowL = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowL; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colL = Math.min(row.length, 16);

            for (int c = 0; c < colL; c++) {

                // Rows run top to bottom but each row is read right to left, index colL − 1 down
                // to 0.
                int v = rows[r][colL - 1 - c];

                int m = h2 * v + ((h | h) ^ h & 0x2d7);
                int n = m ^ m + v;
                h = h1 * h - h * n;

                for (int k = 0; k < 3; k++) {
                    // Signed comparison of an unsigned shift: for negative h with a nonzero shift
                    // the shifted value is non-negative and larger, so the else branch runs; a
                    // zero shift makes them equal.
                    if (h >>> (h & 0x1f) <= h) {
                        h1 -= h1 * n;
                    } else {
                        h += h1 - n;
                    }
                }

                h2 = (h >>> (h1 & 0x1f)) + (v ^ h);
            }
        }

        // High word (rotateLeft(h1, 8) + h2) ^ h, low word h1 masked to unsigned so its sign bits
        // stay out of the upper half.
        return (long) (Integer.rotateLeft(h1, 8) + h2 ^ h) << 32 ^ h1 & 0xffffffffL;
    }

    // 两个整数的混合哈希
    public int combineHash(int a, int b) {
        // a and b enter h1 by xor, so swapping them leaves h1 and h2 unchanged; only the rotation
        // by a's low 5 bits and the final a + n make the result order-sensitive.
        int h1 = b ^ a ^ seed;

        int h2 = (Integer.reverse(h1) ^ 0x0E71_7F77) + Integer.rotateLeft(242319223, h1 & 0x1f);
        for (int i = 0; i < 4; i++) {
            h1 ^= seed * h1;
            // >> on the constant binds before the xors.
            h2 ^= Integer.highestOneBit(h1) ^ h1 ^ 242319223 >> (h1 & 0x1f);
        }

        int m = 242319223 + (Integer.rotateRight(242319223, h1 & 0x1f) + (Integer.reverseBytes(h1) ^ h2));
        int n = h1 - (m << (seed & 0x1f) ^ Integer.rotateRight(h2, a & 0x1f));
        // Evaluated as (rotateLeft(m, 28) − h2) ^ (n − (a + n)); the right side equals −a with
        // wraparound.
        return Integer.rotateLeft(m, 28) - h2 ^ n - (a + n);
    }

    // 单个整数的混合哈希
    public int mixHash(int a) {
        int h1 = seed ^ a;
        // reverseBytes moves h1's low byte to the high byte before the xor with the constant.
        int h2 = 0x0E71_7F0E ^ Integer.reverseBytes(h1);
        int h3 = Integer.reverseBytes(a) ^ h2;
        // << binds before ^: h1 ^ (h2 << (h3 & 0x1f)).
        int h4 = h1 ^ h2 << (h3 & 0x1f);
        int h5 = (seed + h3) * 413 - Integer.rotateRight(h2, h4 & 0x1f);

        for (int i = 0; i < 2; i++) {
            // h4 += h4 × h3 equals h4 × (h3 + 1) with wraparound; when h3 is −1 this makes h4
            // zero.
            h4 += h4 * h3;
            h5 += Integer.rotateLeft(h4, h5 & 0x1f);
        }

        int m = h3 ^ h4 ^ h5;
        // Result is (rotateLeft(…, 29) − m) ^ h4.
        return Integer.rotateLeft(h3 - (h4 ^ m ^ (Integer.bitCount(m) ^ m)), 29) - m ^ h4;
    }

    // 返回最后一个哈希结果等于 target 的下标，没有则为 -1
    public int findTargetIndex(int[] nums, int target) {
        // The target seeds h1 and is compared with each step's hash, so one array yields different
        // hash sequences for different targets.
        int h1 = seed ^ target;
        int h3 = Integer.reverse(h1) ^ 0x0E71_8080;
        int h2 = 242319488;

        int len = nums == null ? 0 : Math.min(nums.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {

            int v = nums[i];

            // m is fixed for the element before the loops, so every pass below uses the same m.
            int m = h3 ^ h1;
            for (int k = 0; k < 4; k++) {
                // The condition reads only m and h1, which this loop leaves unchanged, so all four
                // passes take the same branch; only the first branch reads h2.
                h2 += (m + m) * 447 < h1
                        ? ((h2 | m) ^ h2 & 0x395) - (h1 + h1)
                        : Integer.reverse(h1) ^ h1;
            }
            // The element enters only through its low 5 bits as a rotate distance, so 7 and 39
            // rotate h1 alike.
            h1 ^= Integer.rotateLeft(h1, v & 0x1f);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                h1 -= m - h1 ^ (Integer.lowestOneBit(m) ^ m);
            }

            h3 = Integer.rotateRight(m, h1 & 0x1f);

            int hashResult = Integer.rotateLeft(h2, 20) - h3 ^ h1;

            // There is no early exit: a later match overwrites found, so the last matching index
            // below 32 is returned, or −1 when none match or the array is null or empty.
            if (hashResult == target) {
                found = i;
            }
        }

        return found;
    }

    // 返回最后一个哈希结果等于 target 的下标，没有则为 -1
    public int findMatchingIndex(int[] list, int target) {

        int h1 = seed ^ target;
        int h3 = Integer.reverse(h1) ^ 0x0E71_7CF7;
        int h2 = 242318583;

        int len = list == null ? 0 : Math.min(list.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {

            int v = list[i];

            // << binds before −: h1 + ((h2 << (v & 0x1f)) − 2 × h3).
            int m = h1 + ((h2 << (v & 0x1f)) - (h3 + h3));

            // Signed comparison of wrapped sums decides whether h2 and m or h3 are updated.
            if (h2 + h2 <= m) {
                h2 -= Integer.rotateLeft(m, h2 & 0x1f) ^ ((m | h3) ^ m & 8);
                m ^= (seed + m) * 271;
            } else {
                h3 ^= m + m;
            }

            Integer.highestOneBit(m - ((Integer.reverseBytes(m) ^ m) - (Integer.reverseBytes(h3) ^ h3)));

            for (int k = 0; k < 4; k++) {
            }

            // & binds before ^: mask = (h2 | seed) ^ (h2 & 0xd0).
            int mask = (h2 | seed) ^ h2 & 0xd0;
            // The full element value enters here, scaled by mask.
            h3 += v * mask + (h2 + h2);
            h1 = ((seed | h3) ^ h3 & 0x107) - (h3 + h3) * 867 + mask;

            int rotated = Integer.rotateLeft(h2, 26) - h3 ^ h1;

            // As in findTargetIndex, the last match wins and −1 means none.
            if (rotated == target) {
                found = i;
            }
        }

        return found;
    }

    // 先经 DigestHelper 处理，再做滚动混合
    public int groupByBucket(int input) {
        // A new DigestHelper is built on every call; its mixInt result seeds h and is added again
        // in the final value.
        int mixed = new DigestHelper().mixInt(input);
        int h = seed ^ mixed;
        Integer.reverseBytes(h);
        int m = 242319321;

        // Three passes with i = 3, 2, 1; the branch depends on whether m rotated by i is below 7,
        // which includes every negative rotation.
        for (int i = 3; i > 0; i--) {
            m ^= Integer.rotateLeft(m, i & 0x1f) < 7
                ? (7 | h) + h * m
                : 7 + i;
        }

        int[] scaleValues = new int[] {h ^ h, Integer.lowestOneBit(7) ^ h};
        int rollingValue = 7;
        // Each pass adds a rotation of h and rollingValue shifted by its own low 5 bits.
        for (int i = 0; i < 2; i++) {
            rollingValue += Integer.rotateRight(h, scaleValues[i] & 0x1f) + (rollingValue << (rollingValue & 0x1f));
        }
        // m − m is 0, so the inner term is ((mixed + rollingValue) × 871) ^ (m ^ rollingValue);
        // after rotating by 4, rollingValue is added before the final xor with h.
        return Integer.rotateLeft((mixed + rollingValue) * 871 ^ (m ^ rollingValue) - (m - m), 4) + rollingValue ^ h;
    }

    // 对整数数组逐项混合（只用每项的低 5 位）
    public int[] shiftInts(int[] input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_8008;

        int h1 = 242319368;

        int len = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {

            // Each element is used only through its low 5 bits, so 1, 33 and −31 all give shift 1
            // and the same step.
            int shift = input[i] & 0x1f;

            // Subtracts h2 shifted by the element's bits; shift 0 gives h2 − h2 = 0.
            h2 -= h2 << shift;

            int m = h - seed + (h1 + h) * 449;
            // Precedence gives 0 ^ (h + h2) ^ seed ^ (m >> (seed & 0x1f)).
            h = h - h ^ h + h2 ^ seed ^ m >> (seed & 0x1f);
            h1 = m + (seed + h);

            for (int k = 0; k < 3; k++) {
                h1 += Integer.rotateRight(h2, h1 & 0x1f);
            }

            for (int k = 0; k < 4; k++) {
                // The product wraps, so any negative result counts as below 9.
                if ((h + h2) * 975 < 9) {
                    h2 -= Integer.rotateRight(h2, shift);
                } else {
                    h += (Integer.reverse(seed) ^ h) + (Integer.reverseBytes(h1) ^ h);
                }
            }

            // Output is (rotateLeft(h1, 16) − h2) ^ h.
            out[i] = Integer.rotateLeft(h1, 16) - h2 ^ h;

        }

        return out;
    }


    // 统计“去空白字符串 + 哈希后缀”的出现次数
    public Map<String, Integer> tallyStrings(String[] list) {

        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x0E71_800E;

        int h1 = 242319374;

        int len = list == null ? 0 : Math.min(list.length, 32);

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {

            String value = list[i];
            // Null elements use hash 0 and the text ""; others enter only via String.hashCode, so
            // different strings with equal hash codes drive the state identically.
            int hash = value == null ? 0 : value.hashCode();

            int sq = h2 * h2;
            h1 ^= (h2 + h1) * 337 + sq;

            int m;
            if ((h2 ^ h) >= 13) {
                m = h - (sq ^ (h ^ seed));
                h1 += (h1 + h2) * 919 ^ m >> (seed & 0x1f);
            } else {
                m = h + (h1 << (hash & 0x1f));
            }
            h2 ^= ((h1 | hash) ^ h1 & 0x98) + m * hash;
            h = m + ((h2 ^ hash) - (hash + m));

            Integer.rotateLeft(h2, h1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes; seed × h and the product wrap silently.
                h2 += (h2 + h) * 577 ^ seed * h;
            }

            String k = value == null ? "" : value.trim();
            // Appends the lowercase hex of a value in 0..31, one or two chars: 10 gives "a", 26
            // gives "1a".
            k = k + Integer.toHexString((Integer.rotateLeft(h1, 17) + h2 ^ h) & 0x1f);

            // The suffix depends on rolling state, so the same trimmed string at two positions can
            // land under different keys, and keys can coincide, e.g. "a" + "1f" and "a1" + "f"
            // both give "a1f". First-insertion order is kept.
            Integer c = map.get(k);
            map.put(k, c == null ? 1 : c + 1);
        }

        return map;
    }
    

    // 按哈希结果把字符串切成若干段
    public String[] splitChunks(String input) {
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7F83;

        int h1 = 242319235;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        List<String> buf = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = s.charAt(i);

            // & binds first and (h2 | h2) is h2, so this is (h2 & 0x315) ^ h2 ^ (h + c).
            h2 = h2 & 0x315 ^ (h2 | h2) ^ h + c;

            int m = h1 + ((h + h) * 669 - (h ^ seed));
            h = h2 << (m & 0x1f);
            h1 = m ^ m * seed;

            // (h − seed) & 3 is 0..3, so one of the four cases always runs.
            switch ((h - seed) & 3) {
                case 0:
                    h = h2 - c ^ ((h2 | c) ^ h2 & 0x3d7);
                    break;
                case 1:
                    h += h1 * h;
                    break;
                case 2:
                    h2 += h ^ c ^ h1 >> (c & 0x1f);
                    break;
                default:
                    h1 = h + c;
                    break;
            }

            // The character is appended before the cut test, so each piece ends with the character
            // where the test fired.
            sb.append(c);

            // Cuts when bits 0 and 2 are both clear (mask 5 is binary 101): 10 (1010) cuts, 11
            // (1011) does not.
            if (((Integer.rotateLeft(h1, 12) - h2 ^ h) & 5) == 0) {
                buf.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the tail after the last cut; null or "" returns an empty array, and the pieces
        // joined in order give back the first 64 characters.
        if (sb.length() > 0) {
            buf.add(sb.toString());
        }

        return buf.toArray(new String[buf.size()]);
  
    }

    // 按哈希值分成 15 个桶
    public Map<Integer, List<Integer>> groupByHash(int[] list) {

        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x0E71_7F65;

        int h1 = 242319205;

        int len = list == null ? 0 : Math.min(list.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {

            int v = list[i];

            // Mixes the element's lowest set bit with h1; lowestOneBit(0) is 0.
            switch ((Integer.lowestOneBit(v) ^ h1) & 3) {
                case 0:
                    // Left shift by seed's low 5 bits; a distance of 0 leaves h1 unchanged.
                    h1 <<= seed & 0x1f;
                    break;
                case 1:
                    h2 -= h * v + seed * h;
                    break;
                default:
                    h2 = (h2 | h1) ^ h1 & 0x37d;
                    break;
            }

            h1 = h1 - ((h1 | v) ^ h1 & 0x257 ^ h1 * h) - (h2 ^ h ^ (Integer.reverse(h) ^ h2))
                    ^ (Integer.lowestOneBit(v) ^ h);

            int m = h ^ seed + h2 - Integer.rotateRight(h1, v & 0x1f);
            h = m + (seed + m);

            // The sign bit is cleared before % 15, giving buckets 0..14; 47 gives 2.
            int bucket = ((Integer.rotateLeft(h1, 5) ^ h ^ h2) & 0x7fffffff) % 15;

            List<Integer> list2 = map.get(bucket);
            if (list2 == null) {
                list2 = new ArrayList<>();
                map.put(bucket, list2);
            }
            // Stores the element xored with h2 as it stands after this step.
            list2.add(Integer.valueOf(v ^ h2));
        }

        return map;
     
    }

    // 对字节数组逐项混合（最多 32 项）
    public byte[] mixBytes(byte[] input, int salt) {
        // salt joins seed in h1, so identical bytes with a different salt produce a different
        // output.
        int h1 = salt ^ seed;
        int h3 = Integer.reverse(h1) ^ 0x0E71_8002;
        int h2 = 242319362;

        int len = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // h2 × seed + seed × h2 is 2 × h2 × seed with wraparound.
            h1 -= h2 * seed + seed * h2;

            for (int k = 0; k < 4; k++) {
                // Four passes of the same test; the branch depends on h1, seed and h2.
                if ((h1 + seed) * 69 != h2) {
                    h1 = (h3 | h3) ^ h3 & 0x295;
                } else {
                    h2 = h3 + seed ^ h1 + seed;
                }
            }

            // h3 − h3 is 0, so h4 = h3 − (seed ^ h3).
            int h4 = h3 - (h3 - h3 + (seed ^ h3));
            for (int k = 0; k < 4; k++) {
                // The byte is sign-extended when it joins int arithmetic, so 0x80..0xFF enter as
                // −128..−1.
                h1 = h1 - (h2 - b - (h4 >>> (h1 & 0x1f))) + seed - (h4 + k);
            }

            h2 = Integer.highestOneBit(seed) ^ h1 ^ ((h1 | seed) ^ h1 & 0x25b);
            h3 = Integer.rotateRight(h4, h1 & 0x1f) ^ (Integer.lowestOneBit(h2) ^ h2);
            // The cast keeps only the low 8 bits of (rotateLeft(h2, 21) + h3) ^ h1; 0x1234 would
            // become 0x34.
            out[i] = (byte) (Integer.rotateLeft(h2, 21) + h3 ^ h1);
        }
        return out;
    }

    // 键改为“前缀 + 原键 + 十六进制哈希”，值转为字符串
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_8074;
        int h1 = 242319476;

        // Insertion-ordered result; a null map returns an empty map and a null prefix becomes "".
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than throwing.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();

            // Runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                h = (h ^ (seed ^ h ^ (h2 ^ h))) - (h2 + k) * 563;
            }

            int m = (h1 | h2) ^ h2 & 0x3b1;
            int n = m << (h2 & 0x1f) ^ m - hash ^ m;
            h2 = n ^ h;
            h1 = n - (h2 + n - (h2 ^ n));

            for (int k = 0; k < 3; k++) {
                // h1 − 2 × h1 is −h1, so three passes leave h1 negated.
                h1 -= h1 + h1;
            }

            // New key is prefix + key + toHexString of the hash, 1 to 8 lowercase digits with
            // negatives shown as 8 unsigned digits. If two new keys coincide, the later entry's
            // value replaces the earlier one.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h1, 30) + h2 ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 统计“去空白字符串 + 哈希后缀”的出现次数
    public Map<String, Integer> tallyTrimmed(String[] list) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7FB8;
        int h1 = 242319288;

        int len = list == null ? 0 : Math.min(list.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String value = list[i];
            int hash = value == null ? 0 : value.hashCode();

            // h ^ h is 0, so m starts equal to h1.
            int m = h1 ^ (h ^ h);
            // & binds before ^: m ^ ((seed | h) ^ (h & 0x192) ^ ((m + h) × 215)).
            int n = m ^ ((seed | h) ^ h & 0x192 ^ (m + h) * 215);
            h2 += n ^ hash;

            for (int k = 0; k < 2; k++) {
                // h × h wraps and may be negative; the test is signed.
                if (h * h < n) {
                    n ^= h2 + h;
                } else {
                    h2 -= h + n;
                }
            }

            h1 = n ^ (Integer.highestOneBit(hash) ^ h ^ n * h);

            // Same key scheme as tallyStrings: trimmed text (or "" for null) plus a hex suffix of
            // a value 0..31.
            String k = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 26) + h2 ^ h) & 0x1f);

            Integer c = map.get(k);
            map.put(k, c == null ? 1 : c + 1);
        }
        return map;
    }

    // 对整数数组逐项混合（最多 32 项）
    public int[] permuteInts(int[] input) {
        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x0E71_7E2B;
        int h1 = 242318891;

        int len = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // & binds first: m = h2 + ((h1 | v) ^ (h1 & 0x14e)).
            int m = h2 + ((h1 | v) ^ h1 & 0x14e);

            switch ((m ^ m) & 3) {
                case 0:
                    m += h >>> (h & 0x1f);
                    break;
                case 1:
                    h1 -= (v + h1) * 263 ^ (h + m) * 929;
                    break;
                case 2:
                    m -= Integer.rotateRight(m, h1 & 0x1f);
                    break;
                case 3:
                    m ^= h1 ^ h;
                    break;
            }

            h2 = m ^ (seed ^ h1);
            // h is not reassigned in this loop, so it stays seed and h1 is xored with seed squared
            // each element.
            h1 ^= h * h;
            // Output is (rotateLeft(h1, 18) + h2) ^ h.
            out[i] = Integer.rotateLeft(h1, 18) + h2 ^ h;
        }
        return out;
    }

    // 生成 count 个（最多 64 个）64 位值
    public List<Long> expandLongs(int count) {
        int h1 = seed ^ count;
        int h3 = Integer.reverseBytes(h1) ^ 0x0E71_7D4F;
        int h2 = 242318671;

        List<Long> list = new ArrayList<>();
        // Clamps to 0..64: negative counts give an empty list, 100 gives 64 values. count is also
        // mixed into h1, so 64 and 100 both yield 64 values from different start states.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx runs from n − 1 down to 0 and is mixed in as data, not used to index.
            int idx = n - 1 - i;

            // * binds before &, so (h3 × h2) & 3 picks one of four updates.
            switch (h3 * h2 & 3) {
                case 0:
                    h2 += (h1 + h2) * 757 + seed * h3;
                    break;
                case 1:
                    h2 = h3 - seed - (h2 + h3);
                    break;
                case 2:
                    h3 -= h3 * idx ^ (Integer.reverseBytes(h1) ^ h3);
                    break;
                default:
                    h2 ^= (h3 + idx) * 853;
                    break;
            }

            if (((h1 | h2) ^ h1 & 0x2e4) < h2) {
                h1 ^= (Integer.bitCount(idx) ^ h2) - (h2 >>> (seed & 0x1f));
            } else {
                h3 += h2 - h3;
            }

            h1 -= (h3 ^ seed) - (seed ^ h2);
            h2 = h2 + h2 + (Integer.lowestOneBit(h3) ^ h1);
            h3 = h3 - ((seed | h2) ^ h2 & 0xad) ^ h1 * h2 - (h2 + h2) * 635;

            // High word rotateLeft(h2, 5) ^ h1 ^ h3, low word h2 as unsigned.
            list.add((long) (Integer.rotateLeft(h2, 5) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return list;
    }

    // 按哈希值缩放每个 double
    public double[] weightDoubles(double[] input) {
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7F48;
        int h1 = 242319176;

        int len = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            // h becomes 2h − seed for each element.
            h += h - seed;

            int m = h2 + (h1 ^ h2);
            h2 = m ^ Integer.rotateRight(h1, seed & 0x1f) + ((m | h1) ^ m & 0x77);

            int rounds = 4;
            // The do-while runs four times, for rounds = 4, 3, 2, 1.
            do {
                if (h + rounds != h1) {
                    h1 ^= h << (h1 & 0x1f) ^ Integer.rotateLeft(h, h2 & 0x1f);
                } else {
                    h1 -= h2 >> (h1 & 0x1f);
                }
            } while (--rounds > 0);

            for (int k = 0; k < 3; k++) {
                // Under int arithmetic h1 × h1 equals h1 only for 0 and 1, since one of h1 and h1
                // − 1 must then be a multiple of 2^32.
                if (h1 * h1 == h1) {
                    h1 += Integer.rotateRight(h, h1 & 0x1f);
                } else {
                    h2 += (h1 | h1) ^ h1 & 0x2f1;
                }
            }

            // Same scaling as scaleDoubleArray: numerator 1..128, divisor |h2| + 1; masked 0 with
            // h2 = 0 gives a factor of 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 15) ^ h ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    // 字符分到 14 个桶并累加权重
    public int[] histogram14(String input) {
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7E45;
        int h1 = 242318917;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        int[] counts = new int[14];

        for (int i = 0; i < len; i++) {
            // Reads characters from the end backwards.
            char c = s.charAt(len - 1 - i);

            int m = h1 + ((h2 | c) ^ h2 & 0x17d);
            int n = h2 - (m - h ^ h + h);

            int t;
            // Signed test of h − n against 28; the first branch also rewrites h, the second leaves
            // h unchanged.
            if (h - n >= 28) {
                h -= h - c + n * h;
                t = c + n;
            } else {
                t = c * n ^ seed + n;
            }

            int t1 = m ^ t;
            int t2 = (t1 ^ ((h | t1) ^ h & 0x341) + (Integer.reverseBytes(n) ^ t1)) - (Integer.reverse(n) ^ h);
            int t3 = t2 ^ ((h | t2) ^ h & 0x148) + (t2 ^ 1);

            h1 = t3 - ((n << (seed & 0x1f)) + ((t3 | n) ^ t3 & 0x1a));
            h2 = n - (n << (seed & 0x1f) ^ h1 + h1);

            // Buckets 0..13 after clearing the sign bit; each character adds a weight of 1..4.
            counts[((Integer.rotateLeft(h1, 14) ^ h ^ h2) & 0x7fffffff) % 14] += (h2 & 3) + 1;
        }
        return counts;
    }

    // 两个整数的混合哈希
    public int foldPair(int first, int second) {
        // first and second enter by xor, so swapping them yields the same h1..h5; only the
        // rotation by first's low bits and the subtraction of first make the result
        // order-sensitive.
        int h1 = second ^ first ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x0E71_7EB7;
        int h3 = h2 + (h2 - h1 ^ (seed + h2) * 373);
        int h4 = h1 + (h1 + 242319031);
        int h5 = 242319031 + h4 + Integer.rotateLeft(h3, h3 & 0x1f);

        for (int k = 0; k < 3; k++) {
            // Three passes of h4 ^= h5 − h4 with h5 held fixed.
            h4 ^= h5 - h4;
        }

        int rot = Integer.rotateRight(h5, first & 0x1f);

        for (int k = 0; k < 3; k++) {
            // The shift distance is fixed for the call; a distance of 0 always makes the values
            // equal and takes the else branch.
            if (h4 << (seed & 0x1f) != h4) {
                h5 -= h4 + first;
            } else {
                h4 ^= h4 + rot;
            }
        }

        // Result is (rotateLeft(h5, 30) − rot) ^ h4.
        return Integer.rotateLeft(h5, 30) - rot ^ h4;
    }

    // 输出累积异或的 64 位值，结果只取决于输入长度
    public long[] chainLongs(int[] input) {
        int h = seed;
        int h1 = 0x0E71_8052 ^ Integer.bitCount(h);

        int len = input == null ? 0 : Math.min(input.length, 32);

        long[] out = new long[len];
        // acc folds values by xor, so out[i] is the xor of all step values up to i: steps 5 then 3
        // give outputs 5 then 6.
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int rounds = 3;
            int m;
            do {
                int t = (h1 + h1) * 503;
                // Each pass recomputes t from h1, which the loop leaves unchanged, so only the
                // last pass's m (rounds = 1) is kept.
                m = t + ((t | rounds) ^ t & 0x20a ^ h * t);
            } while (--rounds > 0);

            h = (h & 0x201 ^ (h | h1)) + (m ^ h);

            for (int k = 4; k-- > 0;) {
                Integer.reverseBytes(v);
                h1 = m - h;
            }

            int n = m + (h ^ h1);
            h1 ^= (Integer.highestOneBit(seed) ^ h1) + (h1 + n) * 307;

            // High word rotateLeft(n, 21) ^ h ^ h1, low word n as unsigned, xored into acc.
            acc ^= (long) (Integer.rotateLeft(n, 21) ^ h ^ h1) << 32 ^ n & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // long 数组哈希，结果为 64 位
    public long hashLongs(long[] input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7D2A;
        int h1 = 242318634;

        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[i];

            // Folds each long to 32 bits as (int) (v ^ (v >>> 32)), the same folding Long.hashCode
            // uses.
            int m = h + ((Integer.bitCount(h) ^ h2) + ((int) (v ^ v >>> 32) + h2));
            h = m + h1;
            h1 ^= h * h1;
            h2 = (h2 * m + h1) * 113;

            for (int k = 2; k-- > 0;) {
                h += h2 - seed ^ (Integer.lowestOneBit(h1) ^ h1);
                h1 = h1 * h2 ^ (h2 + h2) * 497;
            }

            for (int k = 0; k < 2; k++) {
                // Signed comparison after wraparound addition, so the outcome depends on both h1's
                // sign and whether the sum overflows.
                if (h + h1 <= h) {
                    h1 += h2 * h2 + h * h1;
                } else {
                    h += h - h2 + (h1 + h1) * 379;
                }
            }
        }
        // High word (rotateLeft(h1, 12) + h2) ^ h, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 12) + h2 ^ h) << 32 ^ h1 & 0xffffffffL;
    }

    // 倒序读取字符，按哈希结果切段
    public List<String> splitReversed(String input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7DB4;
        int h1 = 242318772;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        List<String> buf = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reading backwards means the pieces hold reversed text: joined, they give the first
            // 64 characters in reverse.
            char c = s.charAt(len - 1 - i);

            int m = h2 - ((h | h) ^ h & 0xe0);

            for (int k = 0; k < 2; k++) {
                // Signed comparison of a wrapped product.
                if (m * seed != h1) {
                    h1 -= (h1 ^ h1) - (h1 - seed);
                } else {
                    h += h1 + h1 + (m + h);
                }
            }

            h1 -= (Integer.lowestOneBit(h1) ^ h1) + (m >>> (h1 & 0x1f));
            h += (h1 ^ c) + (m ^ m);
            h2 = m ^ (Integer.bitCount(seed) ^ h1);

            sb.append(c);

            // Cuts when bit 1 is clear: 5 (101) cuts, 6 (110) does not.
            if (((Integer.rotateLeft(h1, 16) ^ h ^ h2) & 2) == 0) {
                buf.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the tail; null or "" gives an empty list.
        if (sb.length() > 0) {
            buf.add(sb.toString());
        }
        return buf;
    }

    // 倒序逐字符混合，输出可打印字符
    public String encodeBackward(String input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_7D5F;
        int h1 = 242318687;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // Xor chain of h2, highestOneBit(h), h and h1 rotated by seed's low 5 bits.
            int m = h2 ^ (Integer.highestOneBit(h) ^ h ^ Integer.rotateRight(h1, seed & 0x1f));
            int n = m & 0x395 ^ (m | m) ^ h1 * h;

            for (int k = 0; k < 3; k++) {
                // h shifted by seed's low 5 bits, compared signed with n.
                if (h << (seed & 0x1f) > n) {
                    // The character enters only in this branch, as h × c; if all three passes take
                    // the else branch, this step ignores it.
                    h += h * c - ((seed | n) ^ n & 0x215);
                } else {
                    h1 -= (h ^ n) - (n >>> (seed & 0x1f));
                }
            }

            h2 = (n & 0x6b ^ (n | n)) + (h1 + h1) - Integer.rotateRight(h, h1 & 0x1f);

            // Output char is the low 6 bits of (rotateLeft(h1, 30) − h2) ^ h plus 32, range
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 30) - h2 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 键改为“前缀 + 原键 + 十六进制哈希”，值转为字符串
    public Map<String, String> saltKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x0E71_7FE2;
        int h1 = 242319330;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();

            // h1 − (h1 << s) equals h1 × (1 − 2^s) with wraparound; s = 0 makes h1 zero.
            h1 -= h1 << (h & 0x1f);
            h = (h1 + h2) * 183 + h * h1;

            // shift is h's low 5 bits, used both as an arithmetic shift and a rotate distance.
            int shift = h & 0x1f;
            h2 -= (h >> shift) + Integer.rotateRight(h, shift);

            for (int k = 0; k < 2; k++) {
                // The key's hashCode enters only here, xored with h1.
                h2 -= (h1 ^ hash) + ((h | h1) ^ h & 0x2ef);
                h += (h1 + h1) * 403;
            }

            // Same key scheme as tagKeys; a later entry whose new key coincides overwrites the
            // earlier value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h1, 12) + h2 ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 两数各加偏移后求最大公约数，再与哈希异或
    public long gcdHash(int first, int second) {
        // first and second enter h2 symmetrically, but x and y below use them separately.
        int h2 = first ^ second ^ seed;
        int h1 = 242318694;
        int h3 = Integer.reverseBytes(h2) ^ 0x0E71_7D66 ^ (h2 ^ first);

        if ((h2 ^ h2) == 14) {
            h1 = 242318694 - (242318694 >>> (seed & 0x1f)) ^ h2 >>> (seed & 0x1f);
        } else {
            h3 -= h2 + h3 + seed * h2;
        }

        int m = h2 ^ (h2 + h3) * 425;
        int n = h1 * m + h3 * h1;
        int t = n * m ^ h1;
        int u = m ^ Integer.rotateLeft(n, n & 0x1f) - t * m;

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648; the byte offset
        // 0..255 plus 1 makes both operands at least 1.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;

        // Euclid's algorithm: (x, y) becomes (y, x mod y) until the divisor is 0, leaving the gcd
        // in prev. For 12 and 18: (18, 12), (12, 6), (6, 0), so 6 is xored with the hash.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // + binds before ^: u ^ (rotateLeft(t, 17) + n); this int is sign-extended to long
                // before the xor with the gcd.
                return prev ^ (u ^ Integer.rotateLeft(t, 17) + n);
            }
            y = prev % x;
        }
    }

    // 返回最后一个哈希结果等于 target 的下标，结果与数组内容无关
    public int locateIndex(int[] nums, int target) {
        int h2 = Integer.bitCount(seed ^ target) ^ 0x0E71_7DC6;
        int h1 = 242318790;

        int len = nums == null ? 0 : Math.min(nums.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {
            // shift is h1's low 5 bits.
            int shift = h1 & 0x1f;
            int m = h1 >>> shift;
            h2 -= (h1 ^ h1) + (h2 >>> shift);

            for (int k = 3; k-- > 0;) {
                h2 -= (seed + h1) * 203;
                m -= h1 + h1 ^ h1 - m;
            }

            // h1 becomes h2 squared, so its lowest bit matches h2's.
            h1 = h2 * h2;

            // Compared with target every step; the last match wins, −1 if none.
            if ((Integer.rotateLeft(h1, 18) - h2 ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    // 对字节数组逐项混合（最多 32 项）
    public byte[] scrambleBytes(byte[] input, int salt) {
        // salt joins seed in h1, so the same bytes with another salt scramble differently.
        int h1 = salt ^ seed;
        int h3 = Integer.bitCount(h1) ^ 0x0E71_7FD7;
        int h2 = 242319319;

        int len = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];

            // All four values of & 3 are handled, with 3 in the default.
            switch ((h2 ^ h3) & 3) {
                case 0:
                    h3 ^= Integer.reverse(h1) ^ h2;
                    break;
                case 1:
                    h3 += Integer.rotateRight(h3, seed & 0x1f);
                    break;
                case 2:
                    h2 ^= h3 * h2 - (h1 - h3);
                    break;
                default:
                    h2 += Integer.bitCount(h1) ^ h2 ^ Integer.rotateRight(h2, h2 & 0x1f);
                    break;
            }

            Integer.reverseBytes(h3);

            for (int k = 0; k < 2; k++) {
                // Each pass rotates h3 by its own low 5 bits.
                h3 = Integer.rotateRight(h3, h3 & 0x1f) - (h3 + h2);
            }

            int m = h2 + (h1 + h2 + (h2 + h2) * 559);
            // The byte is sign-extended: 0xFF enters as −1.
            h1 -= b + h3;
            int n = h3 - (Integer.lowestOneBit(h3) ^ h3);
            h2 = m - (n * n - (Integer.reverse(m) ^ h1));
            h3 = n - h2;

            // The cast keeps the low 8 bits of (rotateLeft(h2, 4) − h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 4) - h3 ^ h1);
        }
        return out;
    }

    // 对整数数组逐项混合（最多 32 项）
    public int[] twistInts(int[] input) {
        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x0E71_7E98;
        int h1 = 242319000;

        int len = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int m = (h1 ^ v) + h * h2;

            // Three passes with k = 2, 1, 0; at k = 0 the h2 term vanishes and h1 gains
            // rotateLeft(m, 0), which is m.
            for (int k = 2; k >= 0; k--) {
                // Arithmetic shift keeps h2's sign, so repeated shifts move a positive h2 toward 0
                // and a negative one toward −1.
                h2 >>= h1 & 0x1f;
                h1 += h2 * k + Integer.rotateLeft(m, k & 0x1f);
            }

            h2 -= h2 << (seed & 0x1f);

            int n = (h1 >> (h2 & 0x1f) ^ m) - (h2 + h1 ^ (Integer.bitCount(h1) ^ h1));
            h1 ^= seed * h1 - (Integer.reverseBytes(h1) ^ h2);

            // Under wraparound this holds when seed is negative and the sum does not overflow, or
            // when subtracting a positive seed underflows; seed 0 never passes.
            if (n - seed > n) {
                h = n ^ h2 + h2 - h2 * h1;
                h2 += (v + h) * 795;
            } else {
                h = n + ((Integer.lowestOneBit(v) ^ n) + (n ^ h1));
            }

            // Output is rotateLeft(h1, 28) ^ h ^ h2.
            out[i] = Integer.rotateLeft(h1, 28) ^ h ^ h2;
        }
        return out;
    }

    // 两数各加偏移后求最大公约数，再与哈希异或
    public long gcdHashRotated(int first, int second) {
        int h1 = first ^ second ^ seed;
        // The rotate distance is the low 5 bits of a constant xored with bit-reversed h1.
        int rot = Integer.rotateLeft(h1, (0x0E71_803B ^ Integer.reverse(h1)) & 0x1f);
        int h2 = h1 + rot ^ (rot + rot) * 853;
        int h3 = seed * h2 + (h2 << (rot & 0x1f));

        for (int k = 0; k < 2; k++) {
            // h3 ends as rot shifted left by h2's low 5 bits; its low byte offsets y below.
            h3 = rot << (h2 & 0x1f);
        }

        // As in gcdHash, widening before abs keeps MIN_VALUE positive and both operands are at
        // least 1.
        long x = Math.abs((long) first) + (h2 & 0xff) + 1L;
        long y = Math.abs((long) second) + (h3 & 0xff) + 1L;

        // Euclid loop as in gcdHash; the gcd is xored with an int sign-extended to long.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h2 ^ Integer.rotateLeft(h3, 14) ^ rot);
            }
            y = prev % x;
        }
    }

    // 键改为“前缀 + 原键 + 十六进制哈希”，值转为字符串
    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x0E71_7DB5;
        int h1 = 242318773;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());

            // The key enters only through its hashCode here.
            int m = h - ((name.hashCode() ^ h) - (seed + h) * 757);
            int n = m - (Integer.lowestOneBit(m) ^ h1 ^ h2 - m);
            h = n + (Integer.highestOneBit(h2) ^ n ^ (Integer.reverseBytes(h1) ^ h2));

            int t = h1 ^ h + seed + seed * h;

            // The do-while runs three times, for rounds = 3, 2, 1.
            int rounds = 3;
            do {
                if (t >>> (rounds & 0x1f) == h) {
                    h2 ^= (h + t) * 63;
                } else {
                    t = h2 + h2;
                }
            } while (--rounds > 0);

            h1 = t + t + ((h | h2) ^ h & 0xef);

            // Same key scheme as tagKeys, with (rotateLeft(h1, 11) − h2) ^ h as the hex value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h1, 11) - h2 ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 键改为“前缀 + 原键 + 十六进制哈希”，值转为字符串
    public Map<String, String> signKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x0E71_801D;
        int h1 = 242319389;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();

            int m = h - (((h1 | h1) ^ h1 & 7) + (Integer.reverseBytes(h) ^ h));
            int n = h2 - h2 * m;

            // t and u are taken from m, n and h1 before this pass reassigns m and n.
            for (int k = 0; k < 3; k++) {
                int t = Integer.reverseBytes(m) ^ h1;
                int u = n + h1;
                m = t ^ u * 187;
                n = seed * h1 - u;
            }

            int shift = h1 & 0x1f;
            // m >> shift equals m only when shift is 0 or m is 0 or −1.
            if (m >> shift == m) {
                h2 = n + (m * m - (h1 >>> shift));
                // The key's hashCode is mixed in only on this branch.
                m -= (seed + h2) * 255 ^ (hash + m) * 17;
            } else {
                h2 = n ^ (h1 ^ Integer.reverseBytes(m) ^ ((h1 | m) ^ h1 & 0x15e));
            }

            h = m + ((seed | m) ^ m & 0x3ba);
            h1 = Integer.rotateLeft(h2, h2 & 0x1f);

            // Same key scheme, with rotateLeft(h1, 9) ^ h ^ h2 as the hex value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h1, 9) ^ h ^ h2), String.valueOf(entry.getValue()));
        }
        return out;
    }

}
