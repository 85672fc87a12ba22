/*
 * Turns ints, longs, doubles, strings, arrays, matrices and maps into deterministic mixed values
 * using shifts, rotations, xors and wrapping arithmetic, each public method being a standalone
 * routine. Each call builds its working state from the seed field and fixed constants, walks its
 * input in a fixed order and packs the final state into its result; nothing carries over between
 * calls except seed, which no method writes. Null array, string and map inputs are treated as
 * empty, and each method reads at most a capped prefix: 32 elements, 16 by 16 cells or 64
 * characters. The index finders return the last matching position, the sort methods order mixed
 * values rather than the inputs, and mixViaHelper also depends on ChecksumMixer.
 */
package app.hash85;

import app.hash55.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A deterministic integer mixing helper.
 */
public final class MixHasher8 {

    /**
     * Every method reads this as part of its starting state, and it is public and mutable, so
     * assigning a new value can change the output of every later call with the same arguments.
     */
    public int seed = 73357;
    public final long baseKey;

    public MixHasher8() {
        baseKey = 654136352L;
    }

    /** Returns the last index whose mixed value equals the key, or -1. */
    public int findMatchIndex(int[] values, int mod) {
        // x and y depend on both seed and the key, so the per-element mix differs from key to key;
        // the key is also the value the final mix is compared against.
        int x = seed ^ mod;
        int y = 0x26FD5785 ^ Integer.reverseBytes(x);
        // Only the first 32 elements are examined, so with 40 values indexes 32 to 39 can never
        // match; a null array gives n = 0 and the method returns -1.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shifted = x << (x & 31);
            y -= shifted ^ shifted;
            // Java binds subtraction tighter than xor, so this reads v ^ y ^ ((y << (seed & 31)) -
            // (x - v)); the shift count is masked to 0..31, the same as Java itself would mask it.
            int m = v ^ y ^ (y << (seed & 31)) - (x - v);
            int z = m + (seed * y - (x + m) * 821);
            // Three rounds with k counting 2, 1, 0; y and z both change here, so each round
            // re-tests y * z <= z (signed, with overflow) and may take a different arm.
            for (int k = 2; k >= 0; k--) {
                if (y * z <= z) {
                    z ^= Integer.reverseBytes(y) ^ x;
                } else {
                    y -= (z + x) * 935 - (y ^ k);
                }
            }
            // Each hit overwrites match, so the last index whose mix equals mod wins: with hits at
            // 3 and 7 the result is 7. Inside the rotate, & binds tighter than ^, giving (x | z) ^
            // (x & 127).
            if ((Integer.rotateLeft(z + (((x | z) ^ x & 127) - ((seed | x) ^ x & 972)), 21) ^ x ^ y) == mod) match = i;
        }
        return match;
    }

    /** Builds a running mixed long sequence (up to 32 values). */
    public long[] prefixMixLongs(int[] values) {
        // a, b and trig form the running state and are never reset inside the loop, so each output
        // also depends on the state left by earlier elements.
        int a = seed;
        int b = 654136531;
        int trig = Integer.bitCount(a) ^ 0x26FD54D3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i=0;i<n;i++) {
            int v = values[i];
            int q = b - (a >>> (seed & 31));
            if (a >>> (seed & 31) != trig) {
                a += a ^ a ^ ((a | a) ^ a & 586);
                trig ^= (v + a) * 811 ^ q + v;
            } else {
                trig -= a >>> (trig & 31);
            }
            int m = q - (a >> (trig & 31));
            b = m - (a + a + (m >>> (seed & 31)));

            for (int k = 0; k < 1; k++) {
                trig += Integer.rotateRight(trig, b & 31);
                a -= b >>> (trig & 31);
            }
            a -= (trig + b) * 647;
            // The step is packed as a 64-bit value: the mixed int goes into the high word and b &
            // 0xFFFFFFFFL supplies an unsigned low word, so a negative b cannot sign-extend over
            // the high bits; high 1 with b = -1 gives 0x00000001FFFFFFFF. acc wraps silently on
            // long overflow.
            acc += (long) (Integer.rotateLeft(b, 15) - trig ^ a) << 32 ^ b & 0xFFFFFFFFL;
            // out[i] holds the running total after i + 1 elements, so out has the capped input
            // length and an empty or null input gives an empty array.
            out[i] = acc;
        }
        return out;
    }

    /** Folds up to 32 longs, last one first, into one long. */
    public long foldLongs(long[] values) {
        int f = seed;
        int g = 654136506;
        int h = Integer.reverseBytes(f) ^ 0x26FD54BA;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are consumed from the last of the capped prefix back to the first; with
            // five values the order is indexes 4, 3, 2, 1, 0, and elements past index 31 are never
            // read.
            long lv = values[n - 1 - i];
            // Folds the long to 32 bits by xoring its high and low halves, so 0x0000000100000002L
            // becomes 3; longs whose halves xor to the same int feed identical data into the mix.
            int iv = (int) (lv ^ lv >>> 32);
            int hh = f >>> (g & 31);
            f -= f + seed;
            int m = hh ^ (f ^ iv) - hh * seed;
            // This is a signed comparison, so any negative m ^ f takes the first branch, as does
            // every value below 27.
            if ((m ^ f) < 27) {
                int k = h + ((h | h) ^ h & 689 ^ (h + seed) * 23);
                h = k & 328 ^ (k | iv);
            } else {
                h ^= ((f | h) ^ f & 588) + (f + iv) * 687;
            }
            g = ((iv | f) ^ f & 978) - (m & 421 ^ (seed | m));
        }
        // The mixed int forms the high 32 bits and g, zero-extended, the low 32; an empty input
        // skips the loop and packs the initial state alone.
        return (long) (Integer.rotateLeft(g, 24) + h ^ f) << 32 ^ g & 0xFFFFFFFFL;
    }

    /** Mixes up to 16x16 matrix values, each row read backwards, into one long hash. */
    public long hashMatrixRows(int[][] matrix) {
        int a = seed;
        int trig = 654136896;
        int b = Integer.reverseBytes(a) ^ 0x26FD5640;
        // At most 16 rows and 16 columns per row are read. Rows may have different lengths, and a
        // null row is skipped without touching the state.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are taken right to left within the first cols entries, so a row {1, 2,
                // 3} arrives as 3, 2, 1, and a row of 20 entries contributes entries 15 down to 0.
                int v = row[cols - 1 - c];
                int d = b - a;
                int m = b + (d + d);
                int diff = trig - v;
                // The low two bits of trig - v pick one of four updates: for diff = 6, sel is 2
                // and only m absorbs v, while sel 0 replaces a outright.
                int sel = diff & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            a = ((a | m) ^ m & 166) + (Integer.lowestOneBit(v) ^ a);
                        } else {
                            m += v;
                        }
                    } else {
                        trig -= trig - seed - (seed ^ a);
                    }
                } else {
                    a = trig + m ^ diff;
                }
                int twice = trig + trig;
                b = m ^ m - v + twice;
                a = a ^ b ^ trig * b;
                // Neither twice nor a changes inside this loop, so both rounds take the same arm
                // and adjust b twice in the same direction.
                for (int k = 0; k < 2; k++) {
                    if (twice * 173 > a) {
                        b -= (a & 743 ^ (a | trig)) + ((b | v) ^ b & 69);
                    } else {
                        b += Integer.reverse(b) ^ a;
                    }
                }
                trig += trig * trig;
            }
        }
        // Same packing as the other long results, with trig zero-extended into the low 32 bits.
        return (long) (Integer.rotateLeft(trig, 25) + b ^ a) << 32 ^ trig & 0xFFFFFFFFL;
    }

    /** Builds a running mixed long sequence that is subtracted step by step. */
    public long[] chainLongs(int[] values) {
        int a = seed;
        int b = 654136940;
        int trig = Integer.bitCount(a) ^ 0x26FD566C;
        int n;
        if (values == null) n = 0;
        else n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i=0;i<n;i++) {
            int v = values[i];
            // trig is stirred three times against a, b and seed before the rest of the step, using
            // only state carried from earlier elements.
            for (int k=0;k<3;k++) {
                trig -= (b ^ trig) + seed * a;
            }
            int p = a + trig * a;
            int q = trig ^ trig * trig + (trig - trig);
            trig = q ^ q + p;
            // & binds tighter than ^, so the test is (trig | b) ^ (trig & 512); a result of zero
            // or below takes the first branch.
            if (((trig | b) ^ trig & 512) <= 0) {
                int r = p ^ trig;
                b = r ^ r;
            } else {
                p = trig;
            }
            a = p + (b << (trig & 31) ^ b * p);

            // Each step is subtracted rather than added, so out holds a running difference, with b
            // as the unsigned low word and silent long wraparound.
            acc -= (long) (Integer.rotateLeft(b, 11) - trig ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Scrambles a single int using multiple xor/rotate/sub steps. */
    public int scrambleInt(int modulus) {
        // The result depends only on modulus and seed, so equal arguments with an unchanged seed
        // always give the same value.
        int x = seed ^ modulus;
        int y = Integer.reverse(x) ^ 0x26FD572B;
        int z = modulus ^ y ^ (0x26FD572B ^ (x ^ x) - ((y | seed) ^ y & 570) ^ x);
        int w = x - ((Integer.reverse(seed) ^ y) - ((y | z) ^ y & 223));
        // Three rounds with k = 3, 2, 1; since << binds tighter than ^, y gains rotateLeft(z, y &
        // 31) ^ (z << k).
        for (int k = 3; k > 0; k--) {
            w -= y - seed + (z - seed);
            y += Integer.rotateLeft(z, y & 31) ^ z << (k & 31);
        }
        // z is rotated by its own low five bits and xored with itself each time. When those bits
        // are zero the rotation returns z unchanged and the xor clears it: z = 32 has z & 31 = 0
        // and becomes 0, and stays 0 in the later rounds.
        for (int i = 0; i < 3; i++) {
            z ^= Integer.rotateLeft(z, z & 31);
        }
        int u = y ^ (Integer.reverseBytes(w) ^ z) - (y - y);
        return Integer.rotateLeft(z, 12) + u ^ w;
    }

    /** Returns the last index whose mixed value equals the key, or -1. */
    public int locateLastMatch(int[] values, int mod) {
        int x = seed ^ mod;
        int z = 654137247;
        int y = Integer.reverse(x) ^ 0x26FD579F;
        int n;
        if (values == null) n=0;
        else n = Math.min(values.length, 32);
        int match = -1;
        for (int i=0;i<n;i++) {
            int v = values[i];
            // Shifts and & bind tighter than ^, so z loses (x >>> (seed & 31)) ^ ((y | v) ^ (y &
            // 555)).
            z -= x >>> (seed & 31) ^ ((y | v) ^ y & 555);
            y = Integer.rotateLeft(y, seed & 31) ^ x >>> (y & 31);
            int w = x ^ Integer.rotateLeft(y, seed & 31) + (Integer.highestOneBit(z) ^ x);
            for (int k=0;k<2;k++) {
                if (y + y >= w) {
                   y = z >> (v & 31);
                } else {
                   z -= (w + z) * 29 + seed * z;
                }
            }
            // (w | w) is w and w ^ (w & 515) clears bits 0, 1 and 9, so x becomes w with those
            // bits cleared, minus 2 * w.
            x = ((w | w) ^ w & 515) - (w + w);
            // Subtraction binds tighter than &, so sel is (x - y) & 3, the low two bits of the
            // difference, always 0 to 3.
            int sel = x - y & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel == 2) {
                        y = (seed + y) * 49 - (z ^ y) ^ y;
                    } else {
                        t = sel != 3 ? (Integer.reverse(z) ^ y) - Integer.rotateRight(x, z & 31) : z - seed;
                        z = t ^ z;
                    }
                } else {
                    t = z + z;
                    z = t ^ z;
                }
            } else {
                x -= x - z;
            }
            // Later hits overwrite earlier ones, so the last matching index is returned, or -1
            // when nothing matches or the input is null or empty.
            if ((Integer.rotateLeft(z, 16) ^ x ^ y) == mod) match = i;
        }
        return match;
    }

    /** Mixes each value and returns the results insertion-sorted (descending when requested). */
    public int[] sortedCopy(int[] values, boolean descending) {
        int a = seed;
        int b = 654136726;
        int trig = Integer.bitCount(a) ^ 0x26FD5596;
        int n;
        if (values == null) n=0;
        else n = Math.min(values.length, 32);
        // out holds one mixed value per capped input element, and the input values themselves are
        // never copied into it.
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int v = values[i];
            for (int k=0;k<1;k++) {
                if ((Integer.lowestOneBit(k) ^ b) < a) {
                    b -= trig + a ^ b >> (v & 31);
                } else {
                    trig = (trig + a) * 17;
                }
            }
            b += trig ^ v;
            a = Integer.rotateRight(a, trig & 31);
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(seed) ^ b) > trig) {
                    a ^= a - b ^ Integer.rotateLeft(a, b & 31);
                } else {
                    b ^= Integer.reverse(seed);
                }
            }
            int sh = b & 31;
            int rot = Integer.rotateLeft(a, sh);
            int m = rot - ((a << sh) - ((rot | seed) ^ rot & 483));
            trig = (m - v ^ (Integer.bitCount(seed) ^ m)) + m;
            out[i] = Integer.rotateLeft(b, 18) - trig ^ a;
        }
        // Insertion sort over the mixed values: each x shifts the larger entries (the smaller ones
        // when descending) one slot right and drops into the gap. Ascending on {5, 2, 4} gives {2,
        // 4, 5}; descending gives {5, 4, 2}.
        for (int i=1;i<out.length;i++) {
            int x = out[i];
            int j = i - 1;
            // The comparison is strict, so the scan stops at the first entry equal to x and equal
            // values are not shifted.
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the key, or -1. */
    public int indexOfMix(int[] values, int mod) {
        int x = seed ^ mod;
        int z = 654137308;
        int y = Integer.reverseBytes(x) ^ 0x26FD57DC;
        int n;
        if (values == null) {n=0;}
        else n = Math.min(values.length, 32);
        int match = -1;
        for (int i=0;i<n;i++) {
            int v = values[i];
            for (int k=0;k<2;k++) {
                int w = (z + z) * 147 ^ x << (seed & 31);
                z = w - ((Integer.reverseBytes(w) ^ w) - Integer.rotateLeft(w, w & 31));
            }
            // Each of the four derived values reaches y only through its highest set bit, so
            // derived values that differ only in lower bits add the same amount.
            int[] hs = {
                    Integer.rotateRight(z, seed & 31),
                    z ^ z,
                    Integer.rotateLeft(z, seed & 31),
                    (x >>> (seed & 31))
            };
            for (int h : hs) {
                y += Integer.highestOneBit(h) ^ x ^ ((z | z) ^ z & 539);
            }
            int m = y ^ x - seed + (z - y);
            // (m | m) is m, and m ^ (m & 321) removes exactly the bits of 321, so z becomes m with
            // bits 0, 6 and 8 cleared.
            z = (m | m) ^ m & 321;
            y = x >>> (seed & 31);
            // Addition binds tighter than xor, so the comparison is against (rotateLeft(z, 23) +
            // y) ^ x, and the last hit wins.
            if ((Integer.rotateLeft(z, 23) + y ^ x) == mod) match = i;
        }
        return match;
    }

    /** Mixes up to 16x16 nested values, each row read backwards, into a single 64-bit value. */
    public long hashNestedArray(int[][] nested) {
        int a = seed;
        int b = 654136863;
        int trig = Integer.reverse(a) ^ 0x26FD561F;
        int outer;
        if (nested == null) outer = 0;
        else outer = Math.min(nested.length, 16);
        for (int i=0;i<outer;i++){
            int[] row = nested[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j=0;j<inner;j++) {
                // nested[i] is the same array as row, and columns are read right to left over the
                // first 16 entries, as in hashMatrixRows.
                int v = nested[i][inner - 1 - j];
                int g = trig ^ trig * a;
                for (int k=0;k<2;k++) {
                    if (g - a != b) {
                        b = a - seed;
                    } else {
                        g -= seed + g;
                    }
                }
                int rot = Integer.rotateLeft(g, b & 31);
                int sum = v + b;
                int m = a ^ rot - sum;
                trig = g - seed * b;
                Integer.reverseBytes(m);
                Integer.rotateRight(m, seed & 31);
                for (int k=0;k<4;k++) {}
                // v reaches the carried state only through sum, which is folded into a here
                // together with the square of trig.
                a = trig * trig ^ sum * 277;
            }
        }
        // The result packs the mixed int high and b zero-extended low, so an empty input yields
        // only the packed starting values.
        return (long) (Integer.rotateLeft(b, 29) + trig ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Single-value mixer. */
    public int mixBits(int modulus) {
        int x = seed ^ modulus;
        int y = Integer.bitCount(x) ^ 0x26FD5546;
        int z = y + (((x | modulus) ^ x & 133) - (seed + y) * 763);
        int w;
        // The first branch runs only when 654136646 - z equals modulus. The second leaves w equal
        // to Integer.highestOneBit(x): for x = 12, 12 - (8 ^ 12) = 12 - 4 = 8.
        if (654136646 - z == modulus) {
            int sh = modulus & 31;
            int u = x + (x >>> sh);
            w = u - ((654136646 + u) * 769 - Integer.rotateRight(654136646, sh));
        } else {
            w = x - (Integer.highestOneBit(x) ^ x);
        }
        // Multiplication and addition bind tighter than xor, so this is 0x26FD5546 ^ ((z +
        // 654136646) * 265 + (z >> (modulus & 31))).
        int p = 0x26FD5546 ^ (z + 654136646) * 265 + (z >> (modulus & 31));
        int q = z + (((p | p) ^ p & 379) + (w - p));
        int r = w * w - (p << (q & 31));
        return Integer.rotateLeft(p, 22) ^ r ^ q;
    }

    /** Single-value mixer. */
    public int rotateMix(int modulus) {
        int x = modulus ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x26FD56A9;
        Integer.rotateRight(x, seed & 31);
        // Additive and shift operators bind tighter than ^, so each round computes (x + y) ^ (y
        // >>> (seed & 31)); y and seed are fixed here, so the xor term is the same in all three
        // rounds.
        for (int i = 0; i < 3; i++) {
            x = x + y ^ y >>> (seed & 31);
        }
        int z = Integer.rotateRight(654137001, y & 31) + ((x | 0x26FD56A9) ^ 137);
        int w = y + (z ^ z);
        // The inner rotation uses w's own low five bits as its count, so w decides both the value
        // and the distance it is rotated.
        return Integer.rotateLeft((w + 654137001) * 521 - Integer.rotateLeft(w, w & 31) ^ 0x26FD56A9, 11) ^ z ^ w;
    }

    /** Mixes the key over the string's length (up to 64); the characters themselves do not change the result. */
    public int hashString(String s, int modulus) {
        int x = modulus ^ seed;
        int z = 654136574;
        int y = Integer.reverse(x) ^ 0x26FD54FE;
        // A null string becomes "", so null and "" give the same result, and with the length
        // capped a 100-character string runs the same 64 rounds as a 64-character one.
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            s.charAt(n - 1 - i);
            int[] tmp = new int[3];
            int w = x - x + ((x | y) ^ x & 498);
            tmp[0] = seed * y;
            tmp[1] = w + x;
            tmp[2] = (y + y) * 327;
            for (int k = 0; k < 3; k++) {
                w = tmp[k] * y + x * x;
            }
            int m = x - (x + seed) * 701;
            y -= m * seed;
            x = m - (Integer.reverse(seed) ^ w);
            z = w ^ x * y;
        }
        return Integer.rotateLeft(z, 18) ^ x ^ y;
    }
    /** Scales each double by a factor derived from xor/rotate mixing. */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x26FD54B1;
        int z = 654136497;
        int n;
        if (values == null) n=0;
        else n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, dropping the sign and
            // exponent half; 1.0 and 2.0 both have an all-zero low word and give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = y - ((z | bits) ^ z & 384);
            int q = p ^ x ^ Integer.rotateLeft(p, p & 31);
            x = x + z + (Integer.reverse(seed) ^ x);
            for (int k=0;k<4;k++) {
                // The test depends only on x and seed, which this loop does not change, so all
                // four rounds take the same arm.
                q += ((seed | x) ^ x & 916) <= 6 ? (Integer.lowestOneBit(q) ^ q) - x * x : q - q;
            }
            z ^= bits + z ^ z - seed;
            y = q - (x + x + (q ^ x));
            for (int k=0;k<2;k++) {
                z += (Integer.highestOneBit(seed) ^ x) - (x + z);
            }
            // The multiplier ((...) & 127) + 1 lies in 1..128 and the divisor |y| + 1 is at least
            // 1; converting y to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0.
            // The factor is positive, so each output keeps its input's sign, zero stays zero, and
            // NaN or infinity stay NaN or infinity.
            out[i] = values[i] * (((Integer.rotateLeft(z, 3) ^ x ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Applies scramble-like transformation to an int array. */
    public int[] transformInts(int[] source) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26FD5553;
        int t = 654136659;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = source[i];
            Integer.reverseBytes(b);
            Integer.reverse(a);
            // t does not change inside this loop, so b gains the same term (t | t) ^ (t & 365)
            // four times.
            for (int k = 0; k < 4; k++) {
                b += (t | t) ^ t & 365;
            }
            b ^= Integer.rotateLeft(t, v & 31) + ((seed | t) ^ t & 464);
            a ^= Integer.rotateRight(b, t & 31) + (b + b) * 669;
            t -= t * v;
            // The low two bits choose the update: 0 clears t, 1 sets t to v * b, and 2 and 3 both
            // take the default, which folds a and t into b.
            int sel = (Integer.reverseBytes(t) ^ a) & 3;
            switch (sel) {
                case 0 -> t ^= t;
                case 1 -> t = (t ^ t) + v * b;
                default -> b ^= a ^ t;
            }
            // Each output is built from the state after the current element, and that state
            // carries into the next element.
            out[i] = Integer.rotateLeft(t, 10) ^ a ^ b;
        }
        return out;
    }

    /** Builds a new map with prefixed+mixed keys. */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26FD557A;
        int t = 654136698;
        // LinkedHashMap keeps the new keys in the order they are produced, which follows the
        // iteration order of source.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns a fresh empty map, and a null prefix is treated as empty.
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key; values are converted the same way at put.
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            a += a * ch ^ Integer.rotateLeft(t, t & 31);
            for (int i = 0; i < 2; i++) {
                int rot = Integer.rotateLeft(b, b & 31);
                t = rot - (rot >> (rot & 31));
            }
            b = b + (b >> (b & 31)) + a * t + ((t | a) ^ t & 421);
            int sel = (Integer.reverseBytes(seed) ^ t) & 3;
            switch (sel) {
                case 0 -> t = (Integer.highestOneBit(ch) ^ b) + seed * b;
                case 1 -> t ^= b - b - (t + a) * 847;
                case 2 -> t -= Integer.lowestOneBit(ch) ^ a;
                case 3 -> b += b * b;
                default -> a += (t ^ a) + (t >>> (t & 31));
            }

            // The key is the prefix, the original key, then the mix in unsigned hex without
            // leading zeros: 255 gives "ff" and -1 gives "ffffffff". If two entries produce the
            // same string, put keeps the first entry's position with the later value.
            String mixed = p + k + Integer.toHexString(Integer.rotateLeft(t, 12) - b ^ a);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Generates a List<Long> using modulus as a loop count (capped at 64). */
    public List<Long> generateLongList(int modulus) {
        int a = seed ^ modulus;
        int b = Integer.bitCount(a) ^ 0x26FD5555;
        int t = 654136661;
        List<Long> out = new ArrayList<>();
        // Negative counts become 0 and large ones stop at 64: modulus -5 gives an empty list, 10
        // gives ten entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, modulus));
        for (int i = 0; i < n; i++) {
            int d = a + a;
            int w = b ^ (d ^ d);
            for (int k = 0; k < 3; k++) {
                if (t - a >= a) {
                    a = (a | w) ^ w & 977;
                } else {
                    t += w - a;
                }
            }
            for (int k = 0; k < 3; k++) {
                w -= w ^ a ^ ((seed | t) ^ t & 908);
            }
            a ^= (seed + w) * 873;
            b = w + (t + a) * 321;
            // Each element packs the mixed int into the high word and t, zero-extended, into the
            // low word, then is boxed into the list.
            out.add((long) (Integer.rotateLeft(t, 30) ^ a ^ b) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Digest-style integer mixer. */
    public int digestInt(int modulus) {
        int x = seed ^ modulus;
        int y = Integer.reverse(x) ^ 0x26FD5451;
        int z = (Integer.bitCount(x) ^ 0x26FD5451) - (654136401 + seed) * 815;
        int w = z * modulus - (Integer.highestOneBit(x) ^ x) ^ z;
        int u = y + w + (x - x);
        // Four rounds with i = 3, 2, 1, 0, where Integer.highestOneBit(i) is 2, 2, 1 and 0.
        for (int i = 3; i >= 0; i--) {
            int m = y - (((seed | u) ^ u & 800) - Integer.rotateRight(w, w & 31));
            y = m + ((Integer.highestOneBit(i) ^ m) - (w + i));
        }
        int r = u + ((Integer.reverseBytes(y) ^ w) - (u - modulus));
        return Integer.rotateLeft(w, 14) - y ^ r;
    }

    /** Mixes each value and returns the results insertion-sorted (descending when requested). */
    public int[] sortInts(int[] values, boolean descending) {
        int b = 654137209;
        int t = Integer.reverseBytes(seed) ^ 0x26FD5779;
        int n;
        if (values == null) n=0;
        else n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = values[i];
            // b loses its own unsigned shift for every element; with the default seed 73357 the
            // shift is 13, and if seed & 31 were 0 b would subtract itself and become 0.
            b -= b >>> (seed & 31);
            int p = b * v;
            int q = t - ((b | p) ^ b & 227);
            // The ternary picks between two products of v, p and seed, and the chosen value is
            // then multiplied by b and xored with seed * b.
            int r = (((b | q) ^ b & 680) != q ? v * p + (p ^ seed) : p - v ^ q) * b ^ seed * b;
            t = r ^ r * b;
            out[i] = Integer.rotateLeft(b, 19) - t ^ p;
        }
        // The same insertion sort as sortedCopy, applied to these mixed values.
        for (int i=1;i<out.length;i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /** Selection sort variant over mixed values (descending when requested). */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26FD54D3;
        int t = 654136531;
        int n;
        if (values == null) n=0;
        else n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int v = values[i];
            if (a + b < t) {
                t -= (seed | b) ^ b & 697;
            } else {
                a -= (b >> (b & 31)) - ((t | b) ^ t & 752);
            }
            t ^= v ^ b;
            a ^= (seed + b) * 765 - (t - t);
            b += (t + a) * 535;
            out[i] = Integer.rotateLeft(t, 4) + b ^ a;
        }
        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) and swaps it into slot i. Ascending on {3, 1, 2}, pass 0 gives {1, 3, 2} and
        // pass 1 gives {1, 2, 3}; when best stays i the swap writes the value back to itself.
        for (int i=0;i<out.length;i++) {
            int best = i;
            for (int j=i+1;j<out.length;j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Combines a small fixed list with the modulus using shift/xor math. */
    public int combineInt(int modulus) {
        // seedVec holds two shift sources, and only their low five bits are used.
        int[] seedVec = new int[2];
        seedVec[0] = -35403679;
        int x = seed ^ modulus;
        int y = 654137265;
        int z = (Integer.bitCount(x) ^ 0x26FD57B1) - x * x;
        int w = z + z + ((modulus | x) ^ x & 502);
        seedVec[1] = Integer.bitCount(654137265) ^ x;
        for (int i = 0; i < 2; i++) {
            int sh = seedVec[i];
            // (w >>> s) - (w >> s) is zero when w is non-negative or s is 0. For negative w it
            // counts the copied sign bits: w = -8, s = 1 gives 2147483644 - (-4), which wraps to
            // -2147483648.
            y -= (w >>> (sh & 31)) - (w >> (sh & 31));
        }
        int hi = Integer.highestOneBit(y) ^ x;
        int m = y + (hi ^ w + seed);
        int r = x + ((Integer.reverseBytes(seed) ^ m) + ((x | x) ^ x & 861));
        return Integer.rotateLeft(m, 1) - (w - w * w) ^ r;
    }

    /** Trims strings, mixes combined values, and counts hashed buckets as hex keys. */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int h = Integer.reverseBytes(seed) ^ 0x26FD56B0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element is counted under the key built from "" with hc = 0. The hash comes
            // from the untrimmed string, so " a" and "a" share trimmed text but feed different
            // hashes.
            String trimmed = (s == null) ? "" : s.trim();
            int hc = (s == null) ? 0 : s.hashCode();
            Integer.rotateRight(h, hc & 31);
            int twice = h + h;
            int[] shifts = new int[2];
            // h carries across elements, so each element's suffix also depends on the hashes of
            // all earlier elements.
            h -= 654137008 - hc;
            shifts[0] = seed ^ 0x26FD56B0;
            shifts[1] = (h | 0x26FD56B0) ^ h & 353;
            for (int k = 0; k < 2; k++) {
                twice += Integer.rotateRight(twice, shifts[k] & 31) ^ (seed ^ 0x26FD56B0);
            }
            // The suffix is (...) & 31 in hex, "0" to "1f"; for example 26 becomes "1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(654137008, 6) + h ^ twice) & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1 and each repeat
            // adds 1; LinkedHashMap keeps first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /** Digest of a full matrix into a single long value. */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26FD5672;
        int t = 654136946;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            // Unlike hashMatrixRows, columns are read left to right.
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int w = (Integer.lowestOneBit(t) ^ b) + (b ^ Integer.bitCount(a))
                        - Integer.rotateRight(t, seed & 31);
                // w and t are fixed inside this loop, so a drops by w - t three times; for w - t =
                // 5 it falls by 15.
                for (int k=0;k<3;k++) {
                    a -= w - t;
                }
                // Only v's population count, 0 to 32, enters t here; v itself enters b through v *
                // a on the next line.
                t += Integer.bitCount(v) ^ w;
                b = (t ^ a) - (v * a + (t << (a & 31)));
            }
        }
        return (long) (Integer.rotateLeft(t, 13) + b ^ a) << 32 ^ t & 0xFFFFFFFFL;
    }

    /** Chained long hash that accumulates a running 64-bit value. */
    public long[] chainHashes(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26FD563A;
        int t = 654136890;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = t - (b - b);
            // & binds tighter than ^ and |, so q is (p & 510) ^ (p | b) ^ (p ^ (p & 154)).
            int q = p & 510 ^ (p | b) ^ ((p | p) ^ p & 154);
            a ^= q ^ q;
            for (int k=0;k<1;k++) {
                // A single round with k = 0, so the second arm sets a to b * 0, which is 0.
                if ((seed ^ b) != a) {
                    a ^= Integer.rotateLeft(q, v & 31);
                } else {
                    a = b * k;
                }
            }
            t = q - (q ^ a);
            // This adds v ^ b to b: for b = 3 and v = 5, b becomes 3 + 6 = 9.
            b += v ^ b;
            // The step is subtracted from acc, and t is the zero-extended low word.
            acc -= (long) (Integer.rotateLeft(t, 28) + b ^ a) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Produces a scrambled string of characters in the range 32..95, reading the input backwards. */
    public String scrambleString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26FD57E3;
        int t = 654137315;
        s = (s == null) ? "" : s;
        // The output has min(length, 64) characters, built from the end of the string: "abc" is
        // processed as c, b, a and yields three characters.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b += (t + t) * 181;
            int w = t + (a << (b & 31));
            for (int k = 0; k < 2; k++) {
                b += (b | b) ^ b & 494;
                w += w - w + (seed ^ a);
            }
            a = a + ((w | b) ^ w & 231 ^ Integer.rotateRight(a, ch & 31)) - (b + ch);
            t = w + (ch * w ^ (Integer.reverseBytes(ch) ^ a));
            // & 63 keeps 0..63 and + 32 moves it into 32..95, from space to underscore.
            char out = (char) (((Integer.rotateLeft(t, 26) - b ^ a) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /** Mixes a value that is first passed through ChecksumMixer. */
    public int mixViaHelper(int modulus) {
        // A new ChecksumMixer is created on every call, and its mixInt result for modulus is xored
        // with seed; every later step depends on that value.
        int x = new ChecksumMixer().mixInt(modulus) ^ seed;
        int y = Integer.bitCount(x) ^ 0x26FD5666;
        int obviouslyRandomDontAsk;
        // The test holds only when x equals 2 * y in wrapping int arithmetic.
        if (x - y == y) {
            obviouslyRandomDontAsk = x + (Integer.rotateRight(y, seed & 31) ^ x - seed);
        } else {
            obviouslyRandomDontAsk = x ^ Integer.rotateRight(y, seed & 31) + 1308273868;
        }
        int[] shifts = {Integer.reverseBytes(obviouslyRandomDontAsk) ^ y, 654136934 << (y & 31), 654136420, 1308273868};
        for (int k = 0; k < 4; k++) {
            // Only the low five bits of each shift source are used as the distance for the
            // unsigned shift.
            obviouslyRandomDontAsk ^= 654136934 >>> (shifts[k] & 31);
        }
        int z = obviouslyRandomDontAsk ^ (Integer.lowestOneBit(obviouslyRandomDontAsk) ^ 0x26FD5666);
        int p = 0x26FD5666 ^ (y * y ^ ((seed | z) ^ z & 561));
        int q = Integer.lowestOneBit(p) ^ y;
        int w = p ^ (q ^ (p ^ seed));
        return z ^ Integer.rotateLeft(w, 30) ^ y - (z - seed ^ (w ^ y));
    }

    /** Buckets values (read backwards and xor-mixed) into 15 keys, 0 to 14. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26FD559E;
        int t = 654136734;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken from the end of the capped prefix back to the start.
            int v = values[n - 1 - i];
            int p = t ^ (b + a) * 817;
            int q = a + (p - p);
            for (int k = 0; k < 4; k++) {
                int sh = b & 31;
                if (Integer.rotateRight(p, sh) > q) {
                    q += Integer.rotateRight(q, sh) ^ ((q | b) ^ q & 945);
                } else {
                    p += b - p - (b >>> (p & 31));
                }
            }
            a = q ^ Integer.rotateLeft(q, q & 31);
            for (int k = 0; k < 3; k++) {
                a ^= a * a;
            }
            t = p + p * p;
            b -= (a + t) * 377;
            // Clearing the sign bit makes the value non-negative before % 15, so buckets are 0 to
            // 14; for a mixed value of -1, 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(t, 12) - b ^ a) & 0x7FFFFFFF) % 15;
            // Lists are created on first use, so only buckets that receive a value appear, in
            // first-used order.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // The stored value is v ^ b using the current b, not the input itself.
            bucketList.add(v ^ b);
        }
        return out;
    }

    /** Hashes a string with per-character accumulation. */
    public int hashStringWithSeed(String s, int modulus) {
        int x = modulus ^ seed;
        int y = Integer.reverse(x) ^ 0x26FD55A6;
        int z = 654136742;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64 back to the start.
            char ch = s.charAt(n - 1 - i);
            int w = x - (x >>> (seed & 31));
            for (int k = 0; k < 4; k++) {
                z = z + (y ^ y) + (y - y);
            }
            x = w - (y + z) - (y - z + (seed ^ y));
            // The character enters the state only here, as (ch + z) * 571, which the next
            // character's round then mixes into x.
            y ^= (ch + z) * 571;
        }
        return Integer.rotateLeft(z, 30) + y ^ x;
    }

    /** Mixes a pair of integers with the gcd of two derived values into a long. */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = rb ^ 0x26FD56EF;
        for (int i = 0; i < 2; i++) {
            if (y - seed <= y) {
                x -= y << 15;
            } else {
                x = rb - Integer.rotateLeft(654137071, 15);
            }
        }
        int p = (seed + y) * 921 + (x - y);
        int q = y - (654137071 - (Integer.reverseBytes(654137071) ^ 0x26FD56EF));
        // Taking abs of a long means a = Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing; adding (p & 255) + 1 keeps both operands at least 1, so the division never
        // sees zero.
        long ax = Math.abs((long) a) + (p & 255) + 1;
        long bx = Math.abs((long) b) + (q & 255) + 1;
        // Euclid's algorithm: for ax = 12 and bx = 8, 12 % 8 = 4 gives (8, 4) and 8 % 4 = 0 gives
        // (4, 0), leaving ax = 4, the gcd.
        while (bx != 0) {
            long tmp = ax % bx;
            ax = bx;
            bx = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so an int of -1 flips all
        // 64 bits of ax.
        return ax ^ (Integer.rotateLeft(q, 22) - y ^ p);
    }

    /** Computes a pair-based fold using a gcd-style scrambling. */
    public long pairGcdFold(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x26FD5627;
        for (int i = 0; i < 4; i++) {
            y += ((seed | y) ^ y & 116) + Integer.rotateRight(y, y & 31);
            x = x - y + ((y | y) ^ y & 754);
        }
        int p = 654136871 + Integer.rotateRight(y, seed & 31) + (x - y - (seed + y) * 59)
                + (Integer.lowestOneBit(a) ^ x ^ y * y) - seed ^ ((y | y) ^ y & 382);
        int q = y + (p ^ p ^ y * p);
        // The same overflow-free abs and +1 bounds as in mixPairGcd, with x and p supplying the
        // added bytes.
        long ax = Math.abs((long) a) + (x & 255) + 1;
        long bx = Math.abs((long) b) + (p & 255) + 1;
        while (bx != 0) {
            long tmp = ax % bx;
            ax = bx;
            bx = tmp;
        }
        // Subtraction binds tighter than xor, so the gcd is xored with x ^ (rotateLeft(p, 25) -
        // q), sign-extended to long.
        return ax ^ (x ^ Integer.rotateLeft(p, 25) - q);
    }

    /** Folds a single value with xor/rotate steps. */
    public int foldBits(int modulus){
        int x = modulus ^ seed;
        int y = Integer.bitCount(x) ^ 0x26FD56A7;
        int z = 0x26FD56A7 ^ x - x;
        for (int i = 0; i < 2; i++) {
            // x can change in the first round, so the test against 24 is re-evaluated in the
            // second.
            if ((seed ^ x) != 24) {
                x ^= z - modulus;
            } else {
                y -= (x | x) ^ x & 594;
            }
        }
        int w = x - (((x | y) ^ x & 367) - (x ^ seed));
        int u = z ^ seed + y - (y - w);
        return Integer.rotateLeft(u, 1) - (y + u * w) ^ w;
    }

    /** Combines a pair and applies shift-based mixing. */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x26FD56A0;
        int z = 654136992;
        for (int i = 0; i < 3; i++) {
            // Integer.reverse(i) is 0, Integer.MIN_VALUE and 0x40000000 for i = 0, 1, 2, so the
            // first round tests z == 0 and the next two test z against i with those high bits
            // flipped.
            if ((Integer.reverse(i) ^ z) == i) {
                z -= ((seed | z) ^ z & 15) + (Integer.reverseBytes(a) ^ x);
            } else {
                y += x >> (y & 31);
            }
        }
        int p = y ^ y * x + (y - a);
        int q = x - a + seed * p;
        int r = p ^ (Integer.reverse(a) ^ q) - (a ^ p);
        // Subtraction binds tighter than xor, so the result is q ^ (rotateLeft(z - (z * z - (z ^
        // p)), 29) - r).
        return q ^ Integer.rotateLeft(z - (z * z - (z ^ p)), 29) - r;
    }
}
