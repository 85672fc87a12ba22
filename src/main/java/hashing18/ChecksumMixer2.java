/*
 * Deterministic mixing functions that turn ints, longs, byte, int and double arrays, int matrices,
 * strings and string maps into scrambled results keyed by the seed field. Each method copies seed
 * into local variables and folds its input through shifts, rotations, XORs and multiplications
 * that wrap on overflow. It then returns a new value, array, list or map and writes no field. The
 * methods share nothing with each other except a read of seed, so no call order is needed. Null
 * arrays, strings and maps act as empty, and most inputs are capped at 32 elements, 64 characters,
 * 16 by 16 matrix cells or 64 sequence steps.
 */
package hashing18;

import app.hash120.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing routines driven by {@link #seed}.
 */
public final class ChecksumMixer2 {

    /**
     * Key mixed into every computation below; the methods read it, often several times per call,
     * so assigning a new value changes all later results, and a write made while a call is running
     * can leave that call mixing old and new values.
     */
    public int seed = 890959;

    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its initializer, so every new instance starts with the same
     * key until seed is reassigned.
     */
    public ChecksumMixer2() {
        baseKey = 248048614L;
    }

    /**
     * Maps each of the first 32 elements to one int; h1, h2 and mix carry over from one element to
     * the next, so out[i] is not a function of data[i] alone. A null or empty array gives a
     * zero-length result, and a 40-element array gives 32 outputs.
     */
    public int[] mixInts(int[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h1 = 248049062;
        int h2 = reversed ^ 0xec8eda6;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int current = seed;
            if (h1 + current >= 10) {
                int t = h1 ^ (mix ^ current) + (Integer.reverseBytes(current) ^ mix);
                // The two XORs with t cancel, leaving h1 equal to the lowest set bit of t: for t =
                // 12 (binary 1100) h1 becomes 4, and t = 0 gives 0.
                h1 = t ^ (Integer.lowestOneBit(t) ^ t);
            } else {
                // The element value reaches the state only here, where h2 is replaced by h1 - v;
                // the if branch mixes seed into h1 instead.
                h2 = h1 - v;
            }
            int r4 = mix ^ h1 * h1;
            int h0 = r4 + h1;
            // 373 leaves remainder 1 when divided by 4, so masking the wrapped product with 3
            // gives the same two low bits as h0: h0 = 6 gives branch 2.
            int branch = h0 * 373 & 3;
            if (branch == 0) {
                h2 = h0;
            } else if (branch == 1) {
                h1 += r4 & 0x3a3 ^ (r4 | r4) ^ h2 - seed;
            } else if (branch == 2) {
                h2 = Integer.bitCount(seed) ^ h2;
            } else if (branch == 3) {
                int current2 = seed;
                h1 -= h2 - current2 + (r4 ^ Integer.lowestOneBit(current2));
            } else {
                h1 ^= h2 >>> (r4 & 0x1f);
            }
            h1 += h1 - seed;
            mix = Integer.rotateRight(h2, h2 & 0x1f) ^ h2 - h1;
            // Addition binds before XOR, so this is (rotateLeft(h1, 6) + h2) ^ mix.
            out[i] = Integer.rotateLeft(h1, 6) + h2 ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and the first 16 columns of each row into one 64-bit value. Null rows
     * are skipped, rows may differ in length, and a null or empty matrix returns the packed
     * starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h1 = 248048725;
        int h2 = bits ^ 0xec8ec55;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int h3 = h1 - (mix ^ h2 ^ (h2 + h1) * 121);
                // Runs exactly once because j starts at 1, so j - 1 is 0 in that pass.
                for (int j = 1; j > 0; j--) {
                    h3 ^= (h2 + mix) * 765 ^ h3 * mix;
                    mix += (h2 | (j - 1)) ^ h2 & 0xe8;
                }
                // Four terms, one of them carrying the cell value v, are rebuilt per cell and
                // folded into h3 in array order.
                int[] terms = new int[] { (seed + h3) * 423, Integer.bitCount(h2) ^ mix, v + h3, (seed + h3) * 551 };
                for (int t : terms) {
                    h3 += (t | mix) ^ mix & 0xa4 ^ ((mix | t) ^ mix & 0xf4);
                }
                mix += (mix + mix) * 287;
                h1 = h3 + (h2 ^ h3 ^ h3 >>> (seed & 0x1f));
                h2 = h1 * mix;
            }
        }
        // The widened int is shifted into the high word. Because & binds tighter than ^, h1 is
        // masked to 32 unsigned bits before the XOR, so a negative h1 cannot sign-extend over the
        // high word: h1 = -1 contributes 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(h1, 29) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Straight-line mix of a with seed; the one condition chooses between adjusting h1 and
     * adjusting h4 before the final fold.
     */
    public int scrambleInt(int a) {
        int h1 = seed ^ a;
        int h2 = Integer.reverse(h1) ^ 0xec8ed55;
        int h3 = h2 + (((0xec8ed55 | h1) ^ 0x10) - Integer.rotateRight(h1, h2 & 0x1f));
        int shift = h1 & 0x1f;
        int h4 = h3 - (Integer.rotateRight(h1, shift) ^ (h1 + h1) * 223);
        // The comparison uses the wrapped 32-bit product, not the mathematical one, so which
        // branch runs does not grow steadily with a.
        if ((248048981 + a) * 11 >= 23) {
            int t = h1 - Integer.rotateRight(248048981, shift);
            h1 = t + ((a | h4) ^ h4 & 0x78 ^ (Integer.highestOneBit(t) ^ h4));
        } else {
            h4 -= 0xec8ed55 ^ h1;
        }
        int t2 = Integer.reverse(248048981) ^ h4 ^ h1;
        int t3 = t2 ^ t2 - seed;
        // Minus binds before XOR, and >> is arithmetic, so t3 >> 21 keeps the sign of t3.
        return t3 - ((t3 >> 21) + (h4 ^ t3)) ^ Integer.rotateLeft(248048981, 21) ^ h4;
    }

    public int diffuseInt(int a) {
        int h1 = seed ^ a;
        int h2 = Integer.reverseBytes(h1) ^ 0xec8eed8;
        int h3 = h1 + (h2 + 248049368 - (a + 248049368));
        int h4 = h3 + 248049368 - (h2 ^ Integer.reverse(seed));
        // Under wrapping arithmetic h3 - (h3 - seed) equals seed, so h5 is seed and h7 is seed
        // plus a rotation of h6 minus a constant.
        int h5 = h3 - (h3 - seed);
        int h6 = h4 * 248049368 - (h4 + 248049368);
        int h7 = h5 + (Integer.rotateRight(h6, h6 & 0x1f) - 496098736);
        int current = seed;
        return Integer.rotateLeft(248049368 + ((248049368 << (current & 0x1f)) + (248049368 - current)), 6) - h6 ^ h7;
    }

    /**
     * Runs four scrambling rounds, derives k1, k2, k3 and mask, takes the Euclidean GCD of |x| and
     * |y|, each raised by a key byte plus 1, and XORs that GCD with a final key word.
     */
    public long gcdMixLong(int x, int y) {
        int g = x ^ y ^ seed;
        int u = Integer.reverseBytes(g) ^ 0xec8ed34;
        int v = u + (Integer.highestOneBit(seed) ^ u);
        int s;
        for (int r = 4; r > 0; r--) {
            if (248048948 >> (r & 0x1f) != 248048948) {
                g += Integer.rotateRight(v, v & 0x1f);
            } else {
                g = 248048948 - g;
            }
        }
        if ((g ^ v) != 8) {
            v -= Integer.rotateLeft(v, seed & 0x1f) + (v + x);
            int current = seed;
            s = 248048948 + (v + current + (current + 248048948));
        } else {
            s = 0xec8ed34 ^ (g & 0x354 ^ (g | x));
        }
        int k1 = v >> (x & 0x1f);
        int k2 = s - ((k1 | x) ^ k1 & 0x3bb);
        int k3 = (k1 + k2) * 821 + (k2 + k2);
        int mask = k2 - (k1 - x);
        // Taking the absolute value of the widened long sidesteps the int overflow of
        // Math.abs(Integer.MIN_VALUE). Adding a byte (0 to 255) plus 1 keeps a and b at least 1,
        // so the loop below never divides by zero.
        long a = Math.abs((long) x) + (k3 & 0xff) + 1L;
        long b = Math.abs((long) y) + (mask & 0xff) + 1L;
        // Euclid's algorithm: starting from a = 13 and b = 19 the pairs run (19, 13), (13, 6), (6,
        // 1), (1, 0), leaving the GCD 1 in a.
        while (b != 0) {
            long t2 = a;
            a = b;
            b = t2 % a;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative key word
        // sets all 32 high bits of the result.
        return a ^ (k3 ^ Integer.rotateLeft(mask, 15) - k1);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, reading forward. After each character
     * one bit of the evolving state decides whether to close the current piece, so joining the
     * list in order rebuilds that prefix.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h1 = 248049339;
        int h2 = reversed ^ 0xec8eebb;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int h3 = h2 + (h1 ^ c ^ (h1 + h1) * 501);
            for (int r = 4; r > 0; r--) {
                // h3 * h3 wraps, so it can be negative and fall below h1 even though a true square
                // would not.
                if (h3 * h3 < h1) {
                    h1 += seed + h3 + h1 * c;
                } else {
                    mix += (h1 + h1) * 799;
                }
            }
            mix ^= h3 + mix;
            int h4 = h3 + ((mix | mix) ^ mix & 0x367);
            h2 = h4 - (((h1 | c) ^ h1 & 0x35c) + (h4 - h1));
            sb.append(c);
            // The character is appended before the test, so every piece that is closed holds at
            // least one character.
            if ((1 & (Integer.rotateLeft(h1, 1) - h2 ^ mix)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail. It is skipped when the last character already closed a
        // piece, so the list never ends with an empty string; null or empty input gives an empty
        // list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Uses the same chunking scheme as splitChunks but walks the first 64 characters from the last
     * to the first, so the joined tokens give that prefix reversed: for "abc" the characters
     * arrive as c, b, a.
     */
    public String[] tokenizeReversed(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h1 = 248049124;
        int h2 = bits ^ 0xec8ede4;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // p is the low five bits of the character, so sw takes two bits of mix from a position
            // that depends on the character; the final else handles sw == 3.
            int p = c & 0x1f;
            int sw = mix >> p & 3;
            if (sw == 0) {
                int current = seed;
                h2 = (h2 >> (current & 0x1f)) - (h2 & 0x1f2 ^ (current | h2));
            } else if (sw == 1) {
                mix -= ((h2 | c) ^ h2 & 0x10e) + (h2 << p);
            } else if (sw == 2) {
                h1 -= (h1 >> (h2 & 0x1f)) + Integer.rotateLeft(h1, seed & 0x1f);
            } else {
                h1 ^= h2 - c;
            }
            int h3 = mix ^ Integer.reverseBytes(mix);
            for (int r = 4; r > 0; r--) {
                h2 ^= (h3 | h2) ^ h3 & 0x45 ^ ((seed | h1) ^ h1 & 0x3b0);
                h3 ^= (h1 + h2) * 261;
            }
            h2 = h3 >> (h1 & 0x1f);
            mix = h3 - Integer.rotateLeft(h1, h2 & 0x1f);
            sb.append(c);
            // A token closes whenever the low bit of the combined state is zero.
            if (((Integer.rotateLeft(h1, 6) + h2 ^ mix) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Works like hashMatrix but reads each row right to left within its first 16 columns. For a
     * 20-column row, c = 0 reads index 15 and c = 15 reads index 0, so columns 16 to 19 never
     * contribute.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h1 = 248049385;
        int h2 = swapped ^ 0xec8eee9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int h3 = (h1 ^ h2 + h1) + (seed ^ mix);
                int shifted = h3 >>> (h3 & 0x1f);
                int h4 = h2 ^ (h3 >> (mix & 0x1f)) - shifted;
                if (((h3 | h3) ^ h3 & 0x36f) >= h3) {
                    mix += mix + h3;
                    h2 = h4 + shifted;
                } else {
                    h2 = h4 ^ (Integer.reverseBytes(v) ^ mix);
                }
                for (int r1 = 2; r1 > 0; r1--) {
                    h2 -= h3 + h2;
                    // mix - (mix - k) equals k, so each pass sets mix to r1 - 1 and mix leaves the
                    // loop as 0.
                    mix -= mix - (r1 - 1);
                }
                h1 = h3 ^ ((h2 | h3) ^ h2 & 0x2f4);
            }
        }
        // Same packing as hashMatrix: a rotated combination in the high word and h1, masked to
        // unsigned, in the low word.
        return (long) (Integer.rotateLeft(h1, 16) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, threading m1 to m6 from byte
     * to byte. The key k enters through m1 together with seed, and null input gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] b, int k) {
        int m1 = k ^ seed;
        int m2 = Integer.reverseBytes(m1);
        int m3 = 248048709;
        int m4 = m2 ^ 0xec8ec45;
        byte[] out = b == null ? new byte[0] : new byte[Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = b[i];
            int m5 = m4 - (m4 ^ m3);
            // v is a signed byte from -128 to 127; & 3 keeps only the two low bits of the int
            // product, so sw lies in 0..3 even when the product is negative.
            int sw = m5 * v & 3;
            if (sw == 0) {
                m3 += m1 - seed - (m3 + m1) * 483;
            } else if (sw == 1) {
                m5 += m1 * m1 ^ m3 >>> (m1 & 0x1f);
            } else if (sw == 2) {
                m3 *= m1;
            } else {
                m5 ^= m5 + v ^ (seed ^ m5);
            }
            Integer.rotateLeft(m1, m5 & 0x1f);
            for (int zz = 0; zz < 2; zz++) {
                m3 ^= m1 - m5;
            }
            int m6 = m1 ^ (Integer.highestOneBit(m5) ^ m1 ^ m3 * m3);
            m3 -= Integer.rotateLeft(m6, v & 0x1f) ^ m6 + m3;
            m4 = m5 + (m6 - seed);
            m1 = m6 ^ m4 * m3;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m3, 29) + m4 ^ m1);
        }
        return out;
    }

    /**
     * Computes a value for each of the first 32 elements and records i whenever that value equals
     * target. The loop does not stop at a hit, so it returns the last matching index, or -1 when
     * nothing matches or data is null.
     */
    public int findMatchIndex(int[] data, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 248049484;
        int h3 = reversed ^ 0xec8ef4c;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            // A fresh three-term array is built per element from f0 and v, and its terms are
            // folded back into f0 in order.
            int[] terms = new int[3];
            int v = data[i];
            int f0 = h3 ^ Integer.reverse(h2);
            terms[0] = f0 + v;
            terms[1] = h2 - f0;
            terms[2] = f0 >> (v & 0x1f);
            for (int d = 0; d < 3; d++) {
                f0 -= (Integer.bitCount(seed) ^ h2) - (terms[d] + h2);
            }
            int current = seed;
            int f1 = (h1 + current) * 555 ^ (h1 ^ f0);
            h2 ^= ((f0 | h2) ^ f0 & 0x2b3) - ((current | h2) ^ h2 & 0x1e6);
            if ((h2 + f0) * 109 < f0) {
                f0 = f0 + Integer.rotateRight(f0, h2 & 0x1f) ^ (f1 ^ Integer.reverse(seed));
            } else {
                h2 += (h2 >>> (f1 & 0x1f)) + (h2 - h2);
            }
            h1 = seed * f0;
            h3 = f0 - (v ^ h1);
            if ((Integer.rotateLeft(h2, 5) ^ h1 ^ h3) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes a 64-bit value for each of the first 32 elements and stores the running total, so
     * out[i] is the sum of the first i + 1 values; long addition wraps on overflow instead of
     * failing.
     */
    public long[] cumulativeHashes(int[] data) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h1 = 248049113;
        int h2 = swapped ^ 0xec8edd9;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int opt = (Integer.reverse(h1) ^ mix) & 3;
            if (opt == 0) {
                h2 -= mix + h2;
            } else if (opt == 1) {
                h1 -= Integer.rotateLeft(h1, seed & 0x1f) - (mix >> (h2 & 0x1f));
            } else if (opt == 2) {
                mix -= (h1 >>> (v & 0x1f)) - (seed ^ h2);
            } else {
                h2 ^= Integer.reverseBytes(v) ^ mix ^ (seed + mix) * 681;
            }
            int h3 = mix + h1 - (h2 ^ h1);
            int h4 = h2 ^ h3 >>> (h1 & 0x1f);
            int br = h3 - (Integer.reverse(h4) ^ h4);
            h2 = h4 ^ Integer.rotateRight(br, br & 0x1f) - h1 * h4;
            mix = br + (Integer.rotateLeft(h1, h2 & 0x1f) - (h1 - h1));
            // Single pass, since r starts at 1.
            for (int r = 1; r > 0; r--) {
                int t = h1 ^ Integer.rotateLeft(mix, seed & 0x1f);
                h1 = t - Integer.rotateLeft(t, seed & 0x1f);
            }
            // Packs the pair as in hashMatrix before adding it to the total.
            total += (long) (Integer.rotateLeft(h1, 15) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor derived from the state. (x & 0x7f) + 1
     * lies in 1..128 and is divided by |h2| + 1, which is at least 1, so the factor is positive.
     * Signs are kept, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h3 = 248048645;
        int h2 = bits ^ 0xec8ec05;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the raw IEEE 754 bit pattern, so only the low
            // mantissa bits steer the mix; for 1.0 and 0.0 these bits are all zero.
            int v = (int) Double.doubleToLongBits(data[i]);
            int current = seed;
            h1 += h2 - h3 - (h3 << (current & 0x1f));
            // As in mixInts, 373 leaves remainder 1 when divided by 4, so pick equals (current +
            // h1) & 3.
            int pick = (current + h1) * 373 & 3;
            if (pick == 0) {
                h3 = Integer.rotateLeft(h2, h3 & 0x1f) ^ (h1 + h1) * 443;
            } else if (pick == 1) {
                h2 += h3 + h2;
            } else if (pick == 2) {
                h3 = Integer.rotateLeft(h1, h2 & 0x1f) + h1 * v;
            } else {
                h1 -= pick != 3 ? h2 * h2 + (Integer.reverse(v) ^ h1) : h3 - v;
            }
            int zero = h2 ^ h2;
            int u = h3 ^ (Integer.reverseBytes(seed) ^ h2) + zero;
            for (int d = 2; d > 0; d--) {
                if (Integer.rotateLeft(h1, u & 0x1f) <= u) {
                    u += h2 + v;
                } else {
                    h1 ^= (Integer.lowestOneBit(h2) ^ h1) + Integer.rotateLeft(u, d & 0x1f);
                }
            }
            Integer.rotateLeft(h2, v & 0x1f);
            h3 = ((h1 | h2) ^ h1 & 0x10f) - zero;
            // h2 is cast to double before Math.abs because the int absolute value of
            // Integer.MIN_VALUE stays negative, while the double gives 2147483648.
            out[i] = data[i] * (((Integer.rotateLeft(h3, 3) - h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of a with seed apart from one two-pass loop; no state outlives the call.
     */
    public int mixValue(int a) {
        int h1 = Integer.reverseBytes(seed ^ a) ^ 0xec8eda7;
        int h2 = 0xec8eda7 ^ Integer.rotateRight(h1, 7);
        int h3 = (h1 ^ h2) + (Integer.highestOneBit(seed) ^ h2);
        int acc;
        // The addition wraps, so this test is not simply h3 > 0: for h1 = Integer.MAX_VALUE and h3
        // = 1 the sum becomes Integer.MIN_VALUE and the test fails.
        if (h1 + h3 > h1) {
            // h1 += h2 - h1 sets h1 to h2.
            h1 += h2 - h1;
            h2 = h1 | h3;
            acc = h1 & 0x390;
        } else {
            acc = Integer.highestOneBit(h1) ^ h3;
        }
        int h4 = h2 ^ acc;
        Integer.reverseBytes(h3);
        Integer.rotateLeft(h3, seed & 0x1f);
        // h1 and h3 do not change inside the loop, so h4 gains the same quantity twice.
        for (int i = 0; i < 2; i++) {
            h4 += Integer.reverse(h1) ^ h3;
        }
        int h5 = h1 + (a * h4 - (Integer.reverseBytes(h1) ^ h3));
        return Integer.rotateLeft((Integer.rotateRight(h5, h5 & 0x1f) ^ h4) - (Integer.reverseBytes(h3) ^ h5 ^ h3 * h5),
                31) ^ h3 ^ h5;
    }

    /**
     * Combines a and b with seed. They enter h1 only through a ^ b, but a also sets a rotation
     * amount and enters h4 and one branch directly, so swapping the arguments can change the
     * result.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xec8ef36;
        int shift = h2 & 0x1f;
        int shiftA = a & 0x1f;
        int h3 = h1 + (h1 << shift ^ Integer.rotateLeft(h1, shiftA));
        int h4 = h2 ^ Integer.rotateLeft(h3, shift) ^ (0xec8ef36 ^ a);
        int h5 = h3 + Integer.rotateRight(h3, seed & 0x1f);
        int current = seed;
        int h6 = h5 - h5 * current;
        int x = h4 * 248049462;
        if ((x & 3) == 0) {
            h6 += Integer.rotateRight(248049462, current & 0x1f);
        } else if ((x & 3) == 1) {
            h6 -= (a + h4) * 461;
        } else if ((x & 3) == 2) {
            h4 ^= Integer.rotateLeft(h4, shiftA);
        } else if ((x & 3) == 3) {
            h4 += h4 - 248049462;
        } else {
            h6 -= x + (248049462 + h4);
        }
        // Minus binds before XOR, so this is (rotated constant - h4) ^ h6.
        return Integer.rotateLeft(248049462, 25) - h4 ^ h6;
    }

    /**
     * Emits max(0, min(n, 64)) longs: n = -5 gives an empty list and n = 100 gives 64. n is also
     * XORed with seed into h0, so different n start from different states.
     */
    public List<Long> longSequenceA(int n) {
        int h0 = seed ^ n;
        int swapped = Integer.reverseBytes(h0);
        int state = 248048890;
        int h3 = swapped ^ 0xec8ecfa;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            for (int d = 3; d > 0; d--) {
                if ((state + h3) * 235 <= h3) {
                    h3 = h0 * h0;
                } else {
                    h3 += h0 - h0 + ((seed | h0) ^ h0 & 0x164);
                }
            }
            int t = h0 + h3 * h0;
            h0 = t - (((t | i) ^ t & 0x19c) - ((h3 | h3) ^ h3 & 0x19a));
            state = (state + h0) * 289;
            for (int j = 0; j < 3; j++) {
                // Wrapping addition can be cancelled, so h0 + h3 == h3 holds exactly when h0 is 0.
                if (h0 + h3 == h3) {
                    state -= (state + h0) * 889 - (seed + h0);
                } else {
                    h0 = state + j;
                }
            }
            // Each entry packs a combination of state, h3 and h0 in the high word and state,
            // masked to unsigned, in the low word.
            out.add((long) (Integer.rotateLeft(state, 2) + h3 ^ h0) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length rule as longSequenceA. Each step folds in steps - 1 - i, the number of steps
     * still to come, so the value at a given position also depends on the clamped count.
     */
    public List<Long> longSequenceB(int n) {
        int h0 = seed ^ n;
        int swapped = Integer.reverseBytes(h0);
        int state = 248049242;
        int h3 = swapped ^ 0xec8ee5a;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int current = seed;
            int t = state ^ state >>> (current & 0x1f);
            int t2 = t - (steps - 1 - i) - (t + h0) * 105;
            h0 -= Integer.reverseBytes(current) ^ t2;
            h3 ^= h3 + t2;
            int current2 = seed;
            state = t2 ^ t2 + current2;
            // & binds before ^ and |, so the test is ((h3 | state) ^ (h3 & 0x287)) >= 1, that is,
            // strictly positive.
            if (((h3 | state) ^ h3 & 0x287) >= 1) {
                state -= (current2 | h0) ^ h0 & 0x385;
            } else {
                h0 -= state + state;
            }
            out.add((long) (Integer.rotateLeft(state, 20) + h3 ^ h0) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length rule and packing as longSequenceA, built from a rotation-driven step with three
     * ways to update h0.
     */
    public List<Long> longSequenceC(int n) {
        int h0 = seed ^ n;
        int bits = Integer.bitCount(h0);
        int state = 248048804;
        int h3 = bits ^ 0xec8eca4;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int a = Integer.rotateLeft(h3, h0 & 0x1f) + h0 * seed;
            // Minus binds before &, so the shift is the remaining-step count taken mod 32.
            h3 ^= (a << (steps - 1 - i & 0x1f)) + state * h3;
            int g = a & 0x1f;
            // Picks two bits of state at position g; values 2 and 3 both take the last branch.
            int shift = state >>> g & 3;
            if (shift == 0) {
                h0 = a + Integer.rotateLeft(h3, state & 0x1f);
            } else if (shift == 1) {
                h0 = a ^ Integer.rotateRight(a, g);
            } else {
                h0 = a + (Integer.reverseBytes(h3) ^ a);
            }
            state = h3 >> (h0 & 0x1f) ^ Integer.rotateRight(
                    state - (Integer.bitCount(h3) ^ h3 ^ (state + state) * 681),
                    h3 & 0x1f);
            for (int d = 2; d > 0; d--) {
                if ((h3 ^ d) < state) {
                    state -= (Integer.reverse(seed) ^ state) + (h3 - h0);
                } else {
                    h0 += h0 - h0 ^ state - h3;
                }
            }
            out.add((long) (Integer.rotateLeft(state, 29) + h3 ^ h0) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one output character per character of the first 64, so the output is as long as that
     * prefix. Each character lies in 32..95 because the mixed value is cut to six bits (0 to 63)
     * and offset by 32.
     */
    public String scrambleString(String s) {
        int mix = seed;
        int h0 = Integer.reverseBytes(mix) ^ 0xec8ec97;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            safe.charAt(len - 1 - i);
            Integer.rotateLeft(248048791, 23);
            Integer.rotateLeft(248048791, h0 & 0x1f);
            for (int j = 0; j < 2; j++) {
                h0 = (248048791 + mix) * 919 - (h0 + 248048791) * 779;
            }
            mix -= ((mix | 0xec8ec97) ^ mix & 0x1e0) + (h0 - h0);
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(j) ^ h0) != 19) {
                    h0 += seed + 248048791 - (0xec8ec97 ^ h0);
                } else {
                    mix += Integer.rotateRight(248048791, h0 & 0x1f);
                }
            }
            h0 = h0 - (248048791 << (h0 & 0x1f)) ^ mix + mix ^ 248048791 - seed;
            // Example: a mixed value of 0x41 masks to 1, and adding 32 gives 33, the character
            // '!'.
            sb.append((char) (((Integer.rotateLeft(248048791, 30) ^ mix ^ h0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one round per element among the first 32, visiting positions from the last to the
     * first, then packs h1, h2 and mix into a long with the usual high and low layout.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h1 = 248049553;
        int h2 = swapped ^ 0xec8ef91;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // The four terms are rebuilt each round from the current h1, h2 and mix and folded
            // into h2 in array order; each t * h2 wraps.
            int[] terms = new int[] { (h1 + h2) * 705, h1 - h2, Integer.rotateRight(h1, h2 & 0x1f), mix + h1 };
            for (int t : terms) {
                h2 -= t * h2;
            }
            int current = seed;
            h2 = h2 - mix ^ h1 * current;
            h1 += current ^ mix;
            mix += (h2 | h1) ^ h2 & 0xfe;
            for (int r = 2; r > 0; r--) {
                if (Integer.rotateLeft(mix, mix & 0x1f) <= 6) {
                    h1 += seed ^ h1;
                } else {
                    mix ^= (seed + h2) * 223 + (Integer.bitCount(r - 1) ^ h2);
                }
            }
        }
        // The high word is rotateLeft(h1, 4) ^ mix ^ h2; the low word is h1, masked to unsigned.
        return (long) (Integer.rotateLeft(h1, 4) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Puts each of the first 32 elements into one of ten buckets and stores v ^ h2, not v. Buckets
     * appear in the map in the order they are first used, and values inside a bucket keep input
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h1 = 248048747;
        int h2 = reversed ^ 0xec8ec6b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // h1 ^ (x ^ h1) cancels to x, so h3 is v with its bits reversed: v = 1 gives
            // Integer.MIN_VALUE.
            int h3 = h1 ^ (Integer.reverse(v) ^ h1);
            int f1 = h3 + (mix + h3 + h2 * h3);
            h2 -= (f1 << (h2 & 0x1f)) + (f1 - v);
            Integer.rotateRight(mix, h2 & 0x1f);
            Integer.rotateRight(f1, v & 0x1f);
            Integer.rotateLeft(f1, seed & 0x1f);
            for (int g = 0; g < 3; g++) {
                mix = mix ^ f1 ^ ((seed | f1) ^ f1 & 0xfa);
            }
            mix -= (mix | mix) ^ mix & 0x38f;
            h1 = f1 ^ mix * v;
            // Clearing the sign bit makes the value non-negative, so % 10 gives a key from 0 to 9;
            // without the mask a negative value would give a negative remainder.
            int key = ((Integer.rotateLeft(h1, 5) - h2 ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = out.get(key);
            // The bucket list is created the first time a key appears, which fixes that key's
            // place in the LinkedHashMap order.
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Derives key words from x, y and seed, then takes the GCD of |x| + (h1 & 0xff) + 1 and |y| +
     * (h2 & 0xff) + 1. For x = 6 and y = 9 with both key bytes 0 this is the GCD of 7 and 10,
     * which is 1; the GCD is then XORed with a sign-extended key word.
     */
    public long gcdMixAlt(int x, int y) {
        int h1 = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(h1);
        int h3 = 248048742;
        int h4 = swapped ^ 0xec8ec66;
        if ((seed + h4) * 279 >= 4) {
            h4 = ((h4 | 0xec8ec66) ^ h4 & 0x24a) - Integer.rotateRight(h1, h1 & 0x1f);
        } else {
            h3 = 248048742 + swapped;
        }
        int h2 = Integer.rotateRight(h3, h3 & 0x1f) ^ h3;
        int current = seed;
        int h5 = h4 + (h1 - h2 - ((h4 | current) ^ h4 & 0x9e));
        int r = (h1 + current) * 101 + current * h5 ^ h5;
        long a = Math.abs((long) x) + (h1 & 0xff) + 1L;
        long b = Math.abs((long) y) + (h2 & 0xff) + 1L;
        while (b != 0) {
            long t = a;
            a = b;
            b = t % a;
        }
        return a ^ (h1 ^ Integer.rotateLeft(h2, 14) - r);
    }

    /**
     * Returns six counters. Each of the first 64 characters adds (h2 & 3) + 1, from 1 to 4, to one
     * counter chosen by the masked state mod 6, so the total lies between len and 4 * len; null or
     * empty input gives six zeros.
     */
    public int[] countCharBuckets(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h1 = 248049005;
        int h2 = reversed ^ 0xec8ed6d;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // These four rounds use only seed, h2 and j, not the character.
            for (int j = 0; j < 4; j++) {
                mix = seed + h2;
                h2 ^= mix + j + ((h2 | j) ^ h2 & 0x2d8);
            }
            int current = seed;
            int q = h2 ^ ((h1 | current) ^ h1 & 0x15d) + (mix << (c & 0x1f));
            int d = q + ((current + q) * 83 + (h1 - q));
            int sw = d + h1 & 3;
            if (sw == 0) {
                d ^= c ^ mix;
            } else if (sw == 1) {
                h1 -= ((d | d) ^ d & 0x41) - mix * h1;
            } else if (sw == 2) {
                // h1 ^ h1 is 0, so this branch sets d to 0.
                d = h1 ^ h1;
            } else if (sw == 3) {
                d -= c ^ d;
            } else {
                h1 ^= d - c;
            }
            // h1 - h1 is 0 and minus binds before XOR, so h2 becomes d.
            h2 = d ^ h1 - h1;
            buckets[((Integer.rotateLeft(h1, 22) + h2 ^ mix) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Advances state and h0 once per element of the first 32 and records the latest i where the
     * derived value equals target, returning -1 when nothing matches or data is null.
     */
    public int findLastMatch(int[] data, int target) {
        int h0 = seed ^ target;
        int state = Integer.reverse(h0) ^ 0xec8ecef;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // h0 - (h0 - state) equals state under wrapping arithmetic.
            int a = h0 - (h0 - state);
            state += state + 248048879 + (Integer.highestOneBit(state) ^ state);
            h0 = a - (a - 248048879) - (seed + state) * 897;
            if ((Integer.rotateLeft(248048879, 6) ^ h0 ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Visits the first 32 elements from the last to the first and packs h1, h2 and mix into a long
     * at the end.
     */
    public long hashLongArray(long[] data) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h1 = 248049417;
        int h2 = swapped ^ 0xec8ef09;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++) {
            long v = data[count - 1 - i];
            // Folds a long into an int by XORing its halves: 0x0000000100000002 gives 1 ^ 2 = 3.
            int vi = (int) (v ^ v >>> 32);
            int t = mix + ((h2 | vi) ^ h2 & 0x2e1);
            mix = t ^ Integer.rotateRight(t, vi & 0x1f) + t * h2;
            for (int g = 3; g > 0; g--) {
                // (h1 ^ h2) != h1 holds exactly when h2 is nonzero.
                if ((h1 ^ h2) != h1) {
                    mix -= (mix >> (h1 & 0x1f)) - (mix ^ vi);
                } else {
                    h1 -= (mix | h2) ^ mix & 0x3b4 ^ mix + h2;
                }
            }
            h1 = h2 - h1;
            for (int b = 3; b > 0; b--) {
                int current = seed;
                // Minus binds before XOR, so the last term is mix - current.
                h2 ^= Integer.bitCount(current) ^ h2 ^ mix - current;
                h1 ^= seed + h1;
            }
            h2 ^= (mix | mix) ^ mix & 0x396;
        }
        return (long) (Integer.rotateLeft(h1, 16) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Derives h3 to h8 from x, y and seed through one three-way and one two-way choice, then XORs
     * the GCD of the raised |x| and |y| with a key word, as in the other GCD methods.
     */
    public long gcdMixPair(int x, int y) {
        int h3 = x ^ y ^ seed;
        int reversed = Integer.reverse(h3);
        int h4 = 248049574;
        int h5 = reversed ^ 0xec8efa6;
        int h6 = h5 - ((h3 | h5) ^ h3 & 0x3d1);
        // Minus binds before &, so sw is (248049574 - h6) & 3; values 2 and 3 both take the last
        // branch.
        int sw = 248049574 - h6 & 3;
        if (sw == 0) {
            h4 = 0xec8efa6 ^ (h3 + h3) * 503 - (h6 - h3);
        } else if (sw == 1) {
            h4 = 248049574 - Integer.rotateRight(h6, x & 0x1f);
        } else {
            h3 ^= h6 + h3 - (h3 << (h3 & 0x1f));
        }
        if (h4 + h6 <= h3) {
            h6 = Integer.rotateLeft(h4, (h6 ^ (Integer.bitCount(seed) ^ h3)) & 0x1f) ^ h3 >> (h4 & 0x1f);
        } else {
            h4 ^= h4 - h3 - (h3 - h3);
        }
        int h7 = h6 - h4 * h3;
        int h8 = h3 + h3 + (h3 + h4);
        int h1b = (Integer.lowestOneBit(h8) ^ h8) + (h7 ^ Integer.reverseBytes(x));
        // Adding a key byte plus 1 keeps both operands at least 1, so the Euclidean loop ends with
        // a positive GCD.
        long a = Math.abs((long) x) + (h8 & 0xff) + 1L;
        long b = Math.abs((long) y) + (h4 & 0xff) + 1L;
        while (b != 0) {
            long t = a;
            a = b;
            b = t % a;
        }
        return a ^ (h8 ^ Integer.rotateLeft(h4, 18) + h1b);
    }

    /**
     * Same length rule as the other sequence methods; h1 and h3 carry over from step to step.
     */
    public List<Long> longSequenceD(int n) {
        int h1 = seed ^ n;
        int h3 = Integer.bitCount(h1) ^ 0xec8ec36;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            for (int j = 0; j < 2; j++) {
                int p = h1 * 248048694;
                h1 ^= p - p;
            }
            int[] terms = new int[] { (h1 + h1) * 591, seed ^ h1, 248048694 * h1 };
            for (int term : terms) {
                // Each pass overwrites h1, so only the last term, 248048694 * h1, decides the
                // value that leaves the loop.
                h1 = term ^ h3 ^ 0xd6539b64;
            }
            h1 -= 248048694 * h3 + ((h3 | h1) ^ h3 & 0x122);
            int t = h3 + ((seed ^ h3) - (h1 << (h3 & 0x1f)));
            h3 = t + ((Integer.bitCount(h1) ^ 0xec8ec36) - t * i);
            out.add((long) (Integer.rotateLeft(248048694, 2) ^ h1 ^ h3) << 32 ^ 248048694 & 0xffffffffL);
        }
        return out;
    }

    public int mixInt(int a) {
        int h0 = a ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0xec8ef89;
        int h2 = 248049545 + ((seed ^ 0xec8ef89) + (h0 + 248049545) * 157);
        int h3 = h2 - ((Integer.reverse(h2) ^ h0) - ((h0 | h0) ^ h0 & 0x30c)) + (h1 >> (h0 & 0x1f));
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 3; i++) {
            h0 = h3 - h3;
        }
        // By this point h0 is 0 and the rotated term is rotateLeft(0, 6) = 0, so the value
        // returned equals -h1, and h1 depends on a only through the bit count of a ^ seed.
        return h0 ^ Integer.rotateLeft(h3 - (h3 + h0 + (h0 ^ h0)), 6) - h1;
    }

    public int mixPair(int a, int b) {
        int h0 = a ^ b ^ seed;
        Integer.bitCount(h0);
        int reversed = Integer.reverse(seed);
        int h3 = 248048983;
        int h4 = reversed ^ 0xec8ed57;
        int h5 = h0 + ((h0 | 0xec8ed57) ^ h0 & 0x23a);
        int h6 = 248048983 - h5 ^ (seed + h5) * 151;
        for (int r = 3; r > 0; r--) {
            // seed * h6 wraps, so the comparison uses the 32-bit product.
            if (seed * h6 > h4) {
                h6 ^= (h4 | h3) ^ h4 & 0x383;
            } else {
                h3 += Integer.reverseBytes(h6) ^ h6;
            }
        }
        return h6 ^ Integer.rotateLeft(h3 + (h3 ^ h3 ^ h4 >> (seed & 0x1f)), 9) - h4;
    }

    public int rotateMix(int value) {
        int v = seed ^ value;
        int h = Integer.reverse(v) ^ 0xec8ed55;
        int c = 248048981 - ((v ^ value) - h * h);
        int sel = v + h & 3;
        if (sel == 0) {
            c ^= (Integer.reverseBytes(seed) ^ v) + (c << (value & 0x1f));
        } else if (sel == 1) {
            // Plus and minus bind before XOR, so this is h ^ h ^ (c - c), which is 0.
            v = h ^ h ^ c - c;
        } else {
            h = v - h - (Integer.highestOneBit(v) ^ v);
        }
        int z = c + v - Integer.rotateLeft(h, v & 0x1f);
        int mix = v + (z ^ v);
        int current = seed;
        // The rotated term minus h, XORed with mix, forms the result; the arithmetic shift by seed
        // & 0x1f keeps the sign of mix.
        return Integer.rotateLeft(z ^ (z ^ current) - (mix >> (current & 0x1f)), 10) - h ^ mix;
    }

    /**
     * Maps each of the first 32 elements to a mixed int in one pass, threading h1, h2 and mix, and
     * then sorts those mixed values rather than the inputs; descending selects largest-first
     * order.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h1 = 248049389;
        int h2 = reversed ^ 0xec8eeed;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int current = seed;
            int h3 = h1 + (h2 ^ current);
            if (h3 * v > h2) {
                mix -= h2 & 0xf8 ^ (h2 | h2) ^ mix >> (v & 0x1f);
                h2 = h3 ^ mix;
            } else {
                h3 -= ((mix | h2) ^ mix & 0x23e) - (mix - h3);
            }
            int shift = h2 & 0x1f;
            int z = mix ^ (mix >>> (current & 0x1f) ^ mix >> shift);
            int sel = (Integer.highestOneBit(z) ^ h2) & 3;
            int c;
            if (sel == 0) {
                c = ((seed | h2) ^ h2 & 0x306) + (h3 + h3);
                h2 -= c;
            } else if (sel == 1) {
                c = seed;
                h2 -= c;
            } else if (sel == 2) {
                h3 -= Integer.rotateRight(h2, shift);
            } else {
                h2 ^= Integer.rotateRight(h2, z & 0x1f) + Integer.rotateRight(z, seed & 0x1f);
            }
            h1 = Integer.rotateRight(h3, seed & 0x1f);
            mix = z ^ h2;
            out[i] = Integer.rotateLeft(h1, 17) + h2 ^ mix;
        }
        // insertion sort, largest first when descending
        if (descending) {
            // Using strict < when shifting keeps equal values in their original relative order.
            // The insertion sort takes quadratic time, which is bounded because len is at most 32.
            for (int i = 1; i < len; i++) {
                int v = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < v) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = v;
            }
        } else {
            // Example: mixed values [3, 1, 2] become [1, 2, 3]; 1 moves ahead of 3, then 2 moves
            // ahead of 3 and stops after 1.
            for (int i = 1; i < len; i++) {
                int v = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > v) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = v;
            }
        }
        return out;
    }

    /**
     * Reads the first 64 characters forward and closes a token when bits 1 and 2 of the test value
     * are both zero (& 6). Pieces are never empty, and joining them rebuilds the prefix.
     */
    public String[] tokenizeChunks(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h1 = 248049215;
        int h2 = bits ^ 0xec8ee3f;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // mix - mix is 0, so h3 starts each character equal to h2.
            int h3 = h2 + (mix - mix);
            for (int j = 2; j > 0; j--) {
                if (h1 >> (h3 & 0x1f) >= 30) {
                    mix = h3 << (c & 0x1f);
                } else {
                    h3 += seed ^ mix;
                }
            }
            mix -= h3 >>> (h1 & 0x1f) ^ (h3 + mix) * 979;
            for (int j = 0; j < 3; j++) {
                if (((h1 | h3) ^ h1 & 0x11) <= 8) {
                    h3 = mix - mix + (h3 ^ c);
                } else {
                    h3 ^= h3 - j + (h3 ^ h1);
                }
            }
            h1 = h1 + Integer.rotateLeft(mix, mix & 0x1f) - ((mix ^ c) + (h3 + mix) * 739);
            h2 = h3 ^ (Integer.reverseBytes(h3) ^ h1);
            sb.append(c);
            if (((Integer.rotateLeft(h1, 17) ^ mix ^ h2) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new HashMixer8 on every call, passes a through its mixInt, XORs the result with
     * seed and folds that value through a fixed sequence with one branch.
     */
    public int mixWithHelper(int a) {
        HashMixer8 helper = new HashMixer8();
        int h1 = helper.mixInt(a) ^ seed;
        int h2 = 0xec8ef61 ^ Integer.reverse(h1) ^ Integer.reverseBytes(h1);
        // Plus binds before XOR, so the constant is XORed with the whole sum 814472087 + h2 +
        // (0x308bdb97 ^ h1).
        int h3 = 0x308bdb97 ^ 814472087 + h2 + (0x308bdb97 ^ h1);
        int h2b = h1 + (h3 + h1) * 953;
        if (h2 >> (h3 & 0x1f) != h2b) {
            h3 += (Integer.reverseBytes(seed) ^ h3) - (Integer.reverseBytes(h3) ^ h2b);
        } else {
            h2 = (h3 | h2b) ^ h3 & 0x34e;
        }
        return h2b ^ Integer.rotateLeft(h3, 7) + h2;
    }

    /**
     * Walks the first 64 characters from the last to the first, like tokenizeReversed, so the
     * joined tokens give that prefix reversed; a token closes when bit 2 of the test value is
     * zero.
     */
    public String[] tokenizeForward(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h1 = 248048636;
        int h2 = swapped ^ 0xec8ebfc;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int a = (h2 + c) * 21;
            int current = seed;
            int b = h2 - current;
            int cc = Integer.lowestOneBit(current) ^ mix;
            int d = Integer.reverseBytes(mix) ^ h2;
            int[] terms = new int[] { a, b, cc, d };
            for (int t : terms) {
                // Each pass overwrites h1 from h2 and mix, so only the last term, d, affects the
                // value left in h1.
                h1 = h2 << (mix & 0x1f) ^ Integer.rotateRight(h2, t & 0x1f);
            }
            for (int g = 3; g > 0; g--) {
                if (h1 >>> (mix & 0x1f) == mix) {
                    h2 -= Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    h2 = mix - h1;
                }
            }
            h1 -= mix * h1;
            h2 = h2 & 0x35f ^ (h2 | h1) ^ Integer.rotateLeft(mix, mix & 0x1f);
            mix = Integer.rotateRight(h1, c & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(h1, 17) ^ mix ^ h2) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, with the key k folded into h5
     * alongside seed; null input gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] b, int k) {
        int h5 = k ^ seed;
        int swapped = Integer.reverseBytes(h5);
        int h2 = 248049021;
        int h3 = swapped ^ 0xec8ed7d;
        byte[] out = b == null ? new byte[0] : new byte[Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = b[i];
            h2 ^= (seed | h3) ^ h3 & 0x341;
            h3 = h3 ^ Integer.bitCount(h2) ^ h2 + h5;
            // The rotation returns h5 unchanged when the amount is 0, or for bit patterns that
            // repeat under it, such as 0 and -1.
            if (Integer.rotateLeft(h5, h3 & 0x1f) == h5) {
                Integer.highestOneBit(h3);
                h2 = (h5 | h3) ^ h5 & 0xeb;
            } else {
                h5 = h5 - seed - (v + h3) * 819;
            }
            int r3 = (h5 + h3) * 9 ^ h3 >> (seed & 0x1f);
            h5 = r3 - (Integer.bitCount(r3) ^ r3);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 26) + h3 ^ h5);
        }
        return out;
    }

    public long gcdMixQuad(int x, int y) {
        int[] terms = new int[3];
        int h1 = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 248048705;
        int h3 = swapped ^ 0xec8ec41;
        terms[0] = Integer.bitCount(x) ^ 0xec8ec41;
        terms[1] = Integer.bitCount(seed) ^ h3;
        terms[2] = h3 * h1;
        // The three terms are folded into h2 in array order.
        for (int t : terms) {
            h2 ^= h2 - t + Integer.rotateLeft(h3, seed & 0x1f);
        }
        for (int g = 3; g > 0; g--) {
            if ((h2 + h3) * 461 > h1) {
                h2 = Integer.highestOneBit(x) ^ h3;
            } else {
                h1 += (h1 + h3) * 391;
            }
        }
        int a = h2 - (Integer.rotateRight(h1, h3 & 0x1f) + (h3 ^ h1));
        int b = h1 - ((seed | a) ^ a & 0x2b9 ^ h3 - h1);
        int c = h3 + ((h3 + b) * 805 - (a + h3) * 741);
        int d = a + (b << (a & 0x1f));
        int e = b ^ (Integer.bitCount(x) ^ c);
        // Each operand is at least 1, so the Euclidean loop below always ends; the GCD is then
        // XORed with a sign-extended key word.
        long a0 = Math.abs((long) x) + (e & 0xff) + 1L;
        long b0 = Math.abs((long) y) + (d & 0xff) + 1L;
        while (b0 != 0) {
            long t2 = a0;
            a0 = b0;
            b0 = t2 % a0;
        }
        return a0 ^ (e ^ Integer.rotateLeft(d, 1) + c);
    }

    /**
     * Reads the first 64 characters from the last to the first and outputs one character per input
     * character. Each output character lies in 32..95 (six mixed bits plus 32), and each input
     * character feeds mix.
     */
    public String scrambleText(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h1 = 248048868;
        int h2 = swapped ^ 0xec8ece4;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            int q = h2 ^ (rot + h1 ^ seed + rot);
            for (int r = 2; r > 0; r--) {
                // In wrapping int arithmetic q + q is always even, so this can hold only when h1
                // is even.
                if (q + q == h1) {
                    rot -= (seed | rot) ^ rot & 0x3a6
                            ^ Integer.rotateLeft(rot, q & 0x1f);
                } else {
                    q ^= h1 * h1;
                }
            }
            mix = rot - (c ^ q ^ ((rot | c) ^ rot & 0x29e));
            h2 = q + (q - mix);
            int b = h1 + mix;
            // b * 555 - b * 921 equals b * -366 under wrapping.
            h1 += b * 555 - b * 921;
            sb.append((char) (((Integer.rotateLeft(h1, 8) - h2 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies the entries into a new insertion-ordered map, rewriting each key as prefix + key + a
     * hex tail taken from the state. The state carries over from entry to entry, so a key's tail
     * depends on the entries before it in the source map's iteration order. A null map gives an
     * empty map, a null prefix acts as empty, and null keys or values become "null" through
     * String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h1 = 248048757;
        int h2 = bits ^ 0xec8ec75;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Adds the key's String hash four times, so h1 advances by 4 * kh, wrapping.
            for (int b = 4; b > 0; b--) {
                h1 += kh;
                h2 -= (mix ^ (b - 1)) - (mix ^ mix);
            }
            int p = h1 + (seed * h1 - (h1 + h1));
            int q = (h2 ^ Integer.reverse(mix)) - (Integer.lowestOneBit(mix) ^ p);
            int sw = (p ^ mix) & 3;
            if (sw == 0) {
                h1 = p - (p - mix + (Integer.bitCount(seed) ^ mix));
            } else if (sw == 1) {
                h1 = p + ((seed | p) ^ p & 0x37d);
            } else {
                h1 = p + ((mix >>> (seed & 0x1f)) - (kh + p));
            }
            int seedMix = q - ((Integer.lowestOneBit(q) ^ q) + (h1 ^ h1));
            mix += Integer.highestOneBit(h1) ^ mix ^ ((seedMix | mix) ^ seedMix & 0x22b);
            h2 = seedMix ^ (h1 ^ seedMix ^ ((h1 | seedMix) ^ h1 & 0x219));
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tail has 1 to 8 digits: -1 gives ffffffff.
            String tail = Integer.toHexString(Integer.rotateLeft(h1, 27) - h2 ^ mix);
            // put replaces the value for an equal key, so when two entries produce the same
            // rewritten key only the later value is kept.
            out.put(pre + k + tail, String.valueOf(e.getValue()));
        }
        return out;
    }
}
