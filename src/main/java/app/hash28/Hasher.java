/*
 * Turns ints, int pairs, arrays, text, string arrays, matrices and string maps into scrambled
 * results by repeated 32-bit add, multiply, xor, shift and rotate steps. The results are ints,
 * packed longs, sequences, re-encoded text, split pieces, tallies, renamed maps, scaled doubles,
 * sorted arrays and buckets. Every method starts its working registers from the instance field
 * state plus its arguments and fixed constants, and no method assigns a field, so calls on one
 * instance need no particular order. Arrays are read up to their first 32 elements, text up to 64
 * characters and matrices up to 16 by 16, sequence lengths are clamped to 0..64, and maps are
 * walked in full; a null array, text, matrix or map counts as empty. Most long results put one
 * mixed int in the upper 32 bits and another's unsigned value in the lower 32. The per-element
 * methods carry their registers from one element to the next, so each output slot depends on the
 * elements processed before it.
 */
package app.hash28;

import app.hash9.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Two instances with equal state give equal results for equal arguments in every method except
 * mixInt, whose result also passes through HashMixer12.
 */
public final class Hasher {
    /**
     * In each method with a parameter named seed, that parameter hides this field.
     */
    public final long seed = 284383743;
    /**
     * Public and not final, so callers may change it between calls and thereby change every later
     * result; each method reads it, often several times, and none assigns it.
     */
    public int state = 799738;

    /**
     * Returns min(64, max(0, seed)) longs, so seed 0 or any negative seed gives an empty list and
     * seed 100 gives 64 entries; the same parameter also seeds mix through bitCount(state ^ seed).
     */
    public List<Long> mixSequence(int seed) {
        int z = 284384401;
        int mix = Integer.bitCount(state ^ seed) ^ 0x10F35C91;
        List<Long> out = new ArrayList<Long>();
        for (int i = 0, n = Math.min(64, Math.max(0, seed)); i < n; i++) {
            mix -= z - z;
            int w = z + z;
            // Since z | z is z, this is (z & 0x396) ^ z, which clears in z the bits set in 0x396;
            // w was taken from z just before, so t compares the doubled old z with the cleared
            // one.
            z = z & 0x396 ^ (z | z);
            int t = z ^ w;
            switch (t & 3) {
                case 0:
                    mix ^= t - (z + mix) * 939;
                    break;
                case 1:
                    w ^= Integer.rotateRight(mix, z & 31);
                    break;
                case 2:
                    w = (mix ^ z) + (mix ^ mix);
                    break;
                case 3:
                    z ^= Integer.rotateLeft(z, state & 31);
                    break;
                default:
                    mix <<= state & 31;
                    mix ^= w - z;
            }
            // Shift and & bind tighter than ^, so this is (high << 32) ^ (z & 0xFFFFFFFFL). The
            // shifted high word has zero low bits, and masking the sign-extended z keeps its sign
            // out of the upper half: for z = -1 the low word becomes 0xFFFFFFFF and the high word
            // is left as computed.
            out.add((long) (Integer.rotateLeft(z, 30) ^ w ^ mix) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns one running value per element, at most 32, and an empty array for null or empty
     * input; because the registers only move forward, the result for a prefix of the input equals
     * the same prefix of the result for the whole input.
     */
    public long[] accumulateLongs(int[] input) {
        int x = state;
        int z = 284384164;
        int y = Integer.bitCount(x) ^ 0x10F35BA4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int a = input[i];
            z -= y ^ y;
            y *= x;
            int sq = y * y;
            x += (z ^ state) - sq;
            // Subtraction binds tighter than &, so the case is (x - state) & 3, the low two bits
            // of how far x has drifted from state.
            switch (x - state & 3) {
                case 0:
                    y += (Integer.highestOneBit(x) ^ x) - (x >>> (a & 31));
                    break;
                case 1:
                    y += sq - (y ^ z);
                    break;
                case 2:
                    y += y - a;
                    break;
                case 3:
                    x -= (y | state) ^ y & 0x310;
                    break;
                default:
                    x -= (x >>> (z & 31)) - (y + y);
            }
            // Same packing as in mixSequence, with high word (rotateLeft(z, 18) + y) ^ x;
            // subtracting it makes out[i] the negated sum, modulo 2^64, of packed words 0 to i.
            acc -= (long) (Integer.rotateLeft(z, 18) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with state without loops; a single test on the size of z decides whether z or
     * v is adjusted before the final combine.
     */
    public int scramble(int seed) {
        int x = seed ^ state;
        int y = Integer.bitCount(x) ^ 0x10F35C50;
        int z = x + (Integer.highestOneBit(state) ^ x);
        int w = (y + z) * 21 + ((z | z) ^ z & 0xAF);
        int v = (284384336 + z) * 471 - (w & 0x25C ^ (w | 0x10F35C50));
        // z >> 16 is an arithmetic shift, so the test holds for every z below 131072, negatives
        // included: z = 100000 gives 1 and takes this branch, while z = 200000 gives 3 and takes
        // the else.
        if (z >> 16 <= 1) {
            z -= (state | v) ^ v & 0x29B;
        } else {
            v = (z + z) * 319;
        }
        // + binds tighter than ^, so the result is z ^ (rotateLeft(284384336, 22) + v).
        return z ^ Integer.rotateLeft(284384336, 22) + v;
    }

    /**
     * Builds up to 32 derived ints, then sorts them ascending, or descending when the flag is set;
     * a null array gives an empty result.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int x = state;
        Integer.reverseBytes(x);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element are read, so two arrays whose elements agree
            // modulo 32, position by position, give identical results.
            int a = input[i] & 31;
            int b = (284384181 >>> (x & 31)) * x + (284384181 << a);
            for (int j = 0; j < 4; j++) {
                b = ((state | b) ^ b & 0x3BF) == 284384181 ? b ^ Integer.rotateRight(284384181, 21) : b - (284384181 - x);
            }
            int c = (state + 284384181) * 591 + Integer.rotateRight(x, a);
            // Shift binds above ^: x = (state * c) ^ (c >> a) ^ c. The new x feeds the next
            // element, so each derived value depends on all earlier elements.
            x = state * c ^ c >> a ^ c;
            out[i] = Integer.rotateLeft(284384181, 19) ^ x ^ b;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < n; i++) {
            // j tracks the extreme value among positions i to n - 1; a swap with j == i changes
            // nothing, and after pass i the first i + 1 slots are final. Example, ascending {5, 2,
            // 9}: pass 0 picks index 1 and gives {2, 5, 9}, and the later passes find nothing
            // smaller.
            int j = i;
            for (int k = i + 1; k < n; k++) {
                boolean swap = descending ? out[k] > out[j] : out[k] < out[j];
                if (swap) j = k;
            }
            int tmp = out[i];
            out[i] = out[j];
            out[j] = tmp;
        }
        return out;
    }

    /**
     * Like accumulateLongs but folds each packed word in with xor, so out[i] ^ out[i - 1] gives
     * back the i-th packed word and out[0] is the first one itself.
     */
    public long[] foldLongs(int[] input) {
        int x = state;
        int z = 284384075;
        int y = Integer.reverseBytes(x) ^ 0x10F35B4B;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int a = input[i];
            int d = x - (z ^ y);
            z ^= d - a;
            x = d ^ Integer.rotateRight(y, a & 31) - (y + a) * 59;
            // z - z is zero, so this branch runs whenever x is non-zero, and the else branch runs
            // only when x is exactly 0.
            if (z - z != x) {
                x -= Integer.highestOneBit(a) ^ x ^ x << (x & 31);
            } else {
                y = (x >> (z & 31)) - (x + z);
            }
            for (int j = 0; j < 3; j++) {
                int t = y + y * y;
                // Subtraction binds tighter than ^: y = t ^ ((z - x) - ((z | t) ^ (z & 0x248))),
                // and y carries into the next pass.
                y = t ^ z - x - ((z | t) ^ z & 0x248);
            }
            acc ^= (long) (Integer.rotateLeft(z, 24) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One running value per element, at most 32, built by subtracting packed words as in
     * accumulateLongs; here the low half of each packed word is the fixed 284384631 rather than a
     * mixed register.
     */
    public long[] mixLongs(int[] input) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x10F35D77;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int k = 0; k < n; k++) {
            int a = input[k];
            // On the first pass x absorbs the incoming y; y is then set to the constant rotated by
            // j - 1, so after the second pass y is 284384631 unrotated.
            for (int j = 2; j > 0; j--) {
                x += (y ^ Integer.highestOneBit(a)) + (284384631 + x);
                y = Integer.rotateLeft(284384631, (j - 1) & 31);
            }
            int shift = a & 31;
            int b = y * a + Integer.rotateRight(y, shift);
            int c = b - ((Integer.lowestOneBit(x) ^ b) + Integer.rotateRight(b, b & 31));
            for (int j = 0; j < 4; j++) {
                // Four passes compare (x + x) * 621 with c and either fold x's lowest set bit into
                // c or multiply x by the constant; both registers change, so the branch can differ
                // from pass to pass.
                if ((x + x) * 621 >= c) {
                    c ^= Integer.lowestOneBit(x) ^ x;
                } else {
                    x *= 284384631;
                }
            }
            // Shift binds above ^: x = (c << (x & 31)) ^ (c >> shift), with the old x giving the
            // left shift count.
            x = c << (x & 31) ^ c >> shift;
            int r = x & 31;
            Integer.rotateLeft(x, r);
            y = Integer.rotateRight(284384631, r) ^ ((x | x) ^ x & 0x21);
            acc -= (long) (Integer.rotateLeft(284384631, 13) + y ^ x) << 32 ^ 284384631 & 0xFFFFFFFFL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Running difference of packed words, one per element up to 32, as in accumulateLongs; each
     * new x and z are taken from y and the current element.
     */
    public long[] chainLongs(int[] input) {
        int x = state;
        int z = 284384070;
        int y = Integer.bitCount(x) ^ 0x10F35B46;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int a = input[i];
            switch (((state | y) ^ y & 0x2E8) & 3) {
                case 0:
                    x += x >> (z & 31);
                    break;
                case 1:
                    break;
                case 2:
                    x += z * y;
                    break;
                case 3:
                    Integer.highestOneBit(x);
                    break;
            }
            y ^= x ^ x;
            // Example: with y = 1 and element 33, a & 31 is 1, so x becomes 2 and z becomes 1 - 33
            // = -32.
            x = Integer.rotateLeft(y, a & 31);
            z = y - a;
            // Subtraction binds above ^, so the high word is (rotateLeft(z, 24) - y) ^ x.
            acc -= (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints and state into one int. b reaches the result only through x = b ^ a ^
     * state, while a is also used directly for parts[2], p and q.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x10F35A13;
        for (int i = 3; i > 0; i--) {
            int k = i - 1;
            // Shift binds above comparison: (y << (y & 31)) < 29, which holds for any shifted
            // value that is negative.
            if (y << (y & 31) < 29) {
                y ^= y - state;
            } else {
                y -= Integer.rotateLeft(y, k & 31) + ((x | k) ^ x & 0x1B9);
            }
        }
        // parts holds four values whose low five bits serve as shift counts in the loop below.
        int[] parts = new int[4];
        int w = (y + x) * 957;
        parts[0] = (state | 0x10F35A13) ^ 0x202;
        int shift = w & 31;
        parts[1] = 284383763 >> shift;
        parts[2] = 284383763 * a;
        parts[3] = w >> shift;
        for (int i = 0; i < 4; i++) {
            // Each pass rebuilds w from its previous value, shifted by the next part's count, plus
            // x rotated by its own low five bits.
            w = (w >> (parts[i] & 31)) + Integer.rotateRight(x, x & 31);
        }
        int p = 284383763 - ((w ^ w) + (state + 284383763) * 81) ^ (Integer.reverse(a) ^ x);
        int q = x + (a + w);
        int r = ((state | q) ^ q & 0x300) - (p + w) ^ w;
        // + binds above ^, so the result is q ^ (rotateLeft(p, 17) + r).
        return q ^ Integer.rotateLeft(p, 17) + r;
    }

    /**
     * Scales up to 32 doubles. Each result is the input times a factor from 1 to 128, divided by
     * |y| + 1, which is at least 1, so signs are kept, zeros stay zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] doubles) {
        int x = state;
        int y = 0x10F35BB5 ^ Integer.reverse(x);
        int n = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, where neither sign nor
            // exponent lies; 1.0 and 2.0 both give 0 here.
            int a = (int) Double.doubleToLongBits(doubles[k]);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(y, x & 31);
                x += Integer.bitCount(y) ^ x;
            }
            int w;
            // The test compares after int wraparound; for a = 0, as for 1.0, it reads y <= y and
            // this branch runs.
            if (y - a <= y) {
                int r = Integer.rotateLeft(y, y & 31);
                w = r - (x + x - (r >>> (state & 31)));
            } else {
                w = state * x + (x - x);
            }
            int t = x ^ (x >>> (x & 31)) - (Integer.bitCount(x) ^ y);
            x = t + (t + y) - ((state | w) ^ w & 0x23E);
            // Example: if the masked value is 0x7F the factor is 128.0, and with y = -3 the
            // divisor is 4.0, so an input of 2.0 becomes 64.0.
            out[k] = doubles[k] * (((Integer.rotateLeft(w, 19) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 derived ints from the full value of each element, then insertion-sorts them,
     * ascending unless descending is set.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int x = state;
        int z = 284383927;
        int y = Integer.reverse(x) ^ 0x10F35AB7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = input[i];
            x = x * y ^ z * z;
            for (int j = 0; j < 2; j++) {
                // A rotation is zero only when z is zero, so the test holds when z is 0 or the
                // rotated value has its top bit set.
                if (Integer.rotateRight(z, x & 31) < 1) {
                    y -= y * y;
                } else {
                    y += (Integer.highestOneBit(y) ^ y) - ((state | x) ^ x & 0x137);
                }
            }
            // Precedence gives y += (x - a) ^ ((z + y) * 347).
            y += x - a ^ (z + y) * 347;
            z = (z ^ Integer.reverseBytes(a)) + y * y;
            out[i] = Integer.rotateLeft(z, 26) ^ x ^ y;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparison stops at an equal value, so equal entries are never moved past
            // each other. Example, ascending {3, 1, 2}: i = 1 shifts 3 right and gives {1, 3, 2};
            // i = 2 shifts 3, stops at 1 and gives {1, 2, 3}.
            while (j >= 0) {
                boolean cond = descending ? out[j] < v : out[j] > v;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap the shifts left open, or i itself when nothing moved.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Running xor of packed words, one per element up to 32, as in foldLongs, with a four-pass
     * update of y and z before each element is mixed in.
     */
    public long[] hashLongs(int[] input) {
        int x = state;
        int z = 284384638;
        int y = Integer.reverse(x) ^ 0x10F35D7E;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int k = 0; k < n; k++) {
            int a = input[k];
            for (int j = 4; j > 0; j--) {
                // When the rotated z is not above y, y absorbs a product of state and z; otherwise
                // z drops its arithmetic shift by state & 31.
                if (Integer.rotateLeft(z, z & 31) <= y) {
                    y += state * z ^ (x + state) * 569;
                } else {
                    z -= z >> (state & 31);
                }
            }
            int w = x + (x + a) * 105;
            int shift = a & 31;
            // The case is (z >>> shift) & 3, and shift is the element's low five bits, so the
            // element steers which register changes.
            switch (z >>> shift & 3) {
                case 0:
                    // This leaves w = -(z + (z >> (y & 31))); its previous value drops out.
                    w -= w + z + (z >> (y & 31));
                    break;
                case 1:
                    y = Integer.highestOneBit(state) ^ z;
                    break;
                case 2:
                    w += w - z;
                    break;
                default:
                    z ^= w - w;
                    break;
            }
            int r = z & 31;
            // Precedence gives t = w ^ ((w >>> shift) - rotateLeft(w, r)).
            int t = w ^ (w >>> shift) - Integer.rotateLeft(w, r);
            x = t + ((Integer.lowestOneBit(state) ^ z) + ((z | t) ^ z & 0x306));
            y = (Integer.highestOneBit(state) ^ y) - Integer.rotateRight(y, r);
            acc ^= (long) (Integer.rotateLeft(z, 30) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. Because n is also mixed into x, the list for n = 3
     * need not match the first three entries of the list for n = 10.
     */
    public List<Long> generateSequence(int n) {
        int x = state ^ n;
        int z = 284384505;
        int y = Integer.reverseBytes(x) ^ 0x10F35CF9;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // t counts down from limit - 1 to 0, and its low five bits become a shift count below;
            // with 64 entries t = 32 and t = 0 both shift by 0, giving z = y.
            int t = limit - 1 - i;
            x = x & 0x33B ^ (x | z);
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                // x and y stay fixed here, so the three subtractions equal subtracting (y + x) *
                // 51 once, modulo 2^32.
                z -= (y + x) * 17;
            }
            int w = ((z | z) ^ z & 0x4F) + (state ^ z);
            for (int j = 0; j < 2; j++) {
                x ^= ((z | t) ^ z & 0x269) + ((w | x) ^ w & 0x2C8);
                w ^= (w | x) ^ w & 0x23E;
            }
            y = w ^ w << (state & 31);
            z = y >>> (t & 31);
            out.add((long) (Integer.rotateLeft(z, 21) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces exactly min(length, 64) characters, each between ' ' and '_' (code points 32 to
     * 95); null text gives an empty string.
     */
    public String scrambleString(String text) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x10F35BED;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first: for "abc", i = 0 reads 'c', so the
            // output's first character derives from it.
            char c = t.charAt(n - 1 - i);
            // Precedence gives mix = y ^ ((y >>> (y & 31)) - state * 284384237).
            int mix = y ^ (y >>> (y & 31)) - state * 284384237;
            int u = x - (Integer.reverse(c) ^ x);
            int base;
            switch ((u ^ 0x10F35BED) & 3) {
                case 0:
                    base = Integer.rotateRight(u, u & 31);
                    break;
                case 1:
                    base = u + (u + c + (Integer.reverse(u) ^ u));
                    break;
                case 2:
                    base = u + (284384237 - c);
                    break;
                case 3:
                    base = u + (u >> (c & 31));
                    break;
                default:
                    base = u + state * mix;
                    break;
            }
            x = base + ((0x10F35BED | mix) ^ 0x2ED ^ (mix + 284384237) * 139);
            int w = c | 0x10F35BED;
            Integer.rotateLeft(mix, x & 31);
            for (int j = 0; j < 4; j++) {
                x = 284384237 * mix;
            }
            y = mix - (((x | 0x10F35BED) ^ x & 0x14F) - (w ^ 0x340));
            // & 0x3F keeps 0 to 63 and + 32 moves that range to 32 to 95, so 0 becomes ' ' and 63
            // becomes '_'.
            sb.append((char) (((Integer.rotateLeft(284384237, 11) - y ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Each row's length is read on its own,
     * so ragged rows work; null rows are skipped, and a null matrix returns the packing of the
     * starting registers.
     */
    public long digestMatrix(int[][] mx) {
        int x = state;
        int z = Integer.bitCount(x) ^ 0x10F35D8B;
        int rows = mx == null ? 0 : Math.min(mx.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mx[i][j];
                int p = z ^ (z + x) * 575;
                int q = x ^ (p + v) * 885;
                int r = p ^ ((v | p) ^ p & 0x145);
                z = r - (r << 11 ^ Integer.rotateLeft(284384651, q & 31));
                x = q - (284384651 + z);
            }
        }
        // The low 32 bits are the constant 284384651 for every matrix; the mixed registers reach
        // only the high word, (rotateLeft(284384651, 18) + z) ^ x.
        return (long) (Integer.rotateLeft(284384651, 18) + z ^ x) << 32 ^ 284384651 & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 ints to one int while x, y and z carry across elements, so each output
     * also depends on earlier elements.
     */
    public int[] transformInts(int[] input) {
        int x = state;
        int z = 284384187;
        int y = Integer.bitCount(x) ^ 0x10F35BBB;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = input[i];
            // Since y | y is y, this is z - (y ^ (y & 0x305)), which is z minus y with the bits of
            // 0x305 cleared.
            int w = z - ((y | y) ^ y & 0x305);
            x = (a ^ x) - (x ^ Integer.highestOneBit(state));
            switch (y + y & 3) {
                case 0:
                    w += Integer.rotateRight(x, w & 31);
                    break;
                case 1:
                    y = (y + x) * 29 - (y ^ x);
                    break;
                default:
                    w -= (x >>> (x & 31)) - Integer.rotateLeft(w, y & 31);
                    break;
            }
            // y - y is zero, so z = w - (state ^ w).
            z = w + (y - y - (state ^ w));
            out[i] = Integer.rotateLeft(z, 3) ^ x ^ y;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs with n mixed into x; the loop index i also enters y,
     * q and z, so position steers each step.
     */
    public List<Long> produceSequence(int n) {
        int x = state ^ n;
        int z = 284383903;
        int y = Integer.bitCount(x) ^ 0x10F35A9F;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            x -= (z + state) * 719;
            int p = z + (x * x + state * y);
            // Precedence gives y += (x + x) ^ (y * i); for i = 0 this adds 2x.
            y += x + x ^ y * i;
            int q = p - (x * i ^ p - y);
            Integer.rotateRight(x, q & 31);
            for (int j = 0; j < 3; j++) {
                y += Integer.bitCount(y) ^ y;
            }
            switch ((q ^ q) & 3) {
                case 0:
                    z = q ^ (q - q);
                    break;
                case 1:
                    z = ((y | i) ^ y & 0x200) + (x + i);
                    break;
                default:
                    z = q ^ (q + y) * 223;
                    break;
            }
            // The high word is (rotateLeft(z, 9) - y) ^ x.
            out.add((long) (Integer.rotateLeft(z, 9) - y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to ints, with x, y and z carried from element to element.
     */
    public int[] mapInts(int[] input) {
        int x = state;
        int z = 284383887;
        int y = Integer.bitCount(x) ^ 0x10F35A8F;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = input[i];
            for (int j = 3; j > 0; j--) {
                if (y * y != 11) {
                    z ^= (z >> (state & 31)) + (Integer.lowestOneBit(y) ^ x);
                } else {
                    x ^= j - 1;
                }
            }
            z = x - z;
            // & binds above ^, and ^ above the final +: y = ((z ^ (z & 0x52)) ^ (a ^ x)) + (x * z
            // - (z >>> (state & 31))).
            y = ((z | z) ^ z & 0x52 ^ (a ^ x)) + (x * z - (z >>> (state & 31)));
            out[i] = Integer.rotateLeft(z, 18) - y ^ x;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one long like digestMatrix, skipping null rows; here z forms
     * the low word, so every cell can reach both halves.
     */
    public long mixMatrix(int[][] mx) {
        int x = state;
        int z = 284383791;
        int y = Integer.reverseBytes(x) ^ 0x10F35A2F;
        int rows = mx == null ? 0 : Math.min(mx.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mx[i][j];
                int w = x - ((y + v) * 203 + (x ^ z));
                for (int k = 2; k > 0; k--) {
                    int shift = z & 31;
                    // The threshold k - 1 makes this > 1 on the first pass and > 0 on the second.
                    if (Integer.rotateRight(z, shift) > k - 1) {
                        y -= z - w;
                    } else {
                        z ^= z >>> shift ^ w - y;
                    }
                }
                x = (w + w) * 333 - (z + v) * 209;
                int t = y ^ (Integer.reverse(z) ^ z);
                Integer.lowestOneBit(z);
                Integer.rotateRight(x, x & 31);
                for (int k = 0; k < 4; k++) {
                    x += (t + x) * 991;
                }
                // Precedence gives y = (t ^ ((t * t) ^ (reverse(v) ^ z))) + (z >>> (v & 31)).
                y = (t ^ (t * t ^ (Integer.reverse(v) ^ z))) + (z >>> (v & 31));
            }
        }
        return (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. The suffix comes from registers carried across elements, so equal strings at different
     * positions may land on different keys.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int x = state;
        int z = 284384555;
        int y = Integer.bitCount(x) ^ 0x10F35D2B;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and later counts under the empty base.
            int a = (input[i] == null ? 0 : input[i].hashCode());
            if (z * x > 1) {
                x = z + a - (x & 0x17B ^ (state | x));
            } else {
                x ^= (x + y) * 415 ^ ((x | x) ^ x & 0x25F);
            }
            int w = x + state - (z ^ a);
            y = ((w | a) ^ w & 0x22C) + (y + ((x << (state & 31)) - w * w) ^ x);
            int t;
            if ((w + w) * 89 != 23) {
                // Shift binds above subtraction: y -= y << (y & 31).
                y -= y << (y & 31);
                t = (x | y) ^ x & 0x3D9 ^ w + x;
            } else {
                t = w - (y << (y & 31));
            }
            z = t ^ (x ^ x);
            String base = (input[i] == null ? "" : input[i].trim());
            // Masking to 0..31 makes toHexString print one or two lowercase digits, so " ab " with
            // suffix value 31 counts under "ab1f" and with 10 under "aba".
            String key = base + Integer.toHexString((Integer.rotateLeft(z, 22) ^ x ^ y) & 31);
            Integer cur = m.get(key);
            // The first hit fixes the key's place in the LinkedHashMap at count 1; later hits only
            // raise the count.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation is
     * exactly that prefix; a piece ends after any character for which the low three bits of the
     * test value are zero.
     */
    public List<String> splitChunks(String text) {
        int x = state;
        int z = 284384216;
        int y = Integer.reverseBytes(x) ^ 0x10F35BD8;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // z is rotated by the character's low five bits, so each character steers every later
            // cut.
            z = Integer.rotateLeft(z, c & 31);
            switch (z * c & 3) {
                case 0:
                    Integer.rotateRight(z, x & 31);
                    break;
                case 1:
                    y += x * z;
                    break;
                case 2:
                    y = z >> (y & 31);
                    break;
                case 3:
                    z ^= (x ^ y) + (x ^ y);
                    break;
            }
            x = y ^ z;
            int w = y - (z ^ x);
            y = w ^ w - w + (w << (z & 31));
            cur.append(c);
            if (((Integer.rotateLeft(z, 26) ^ x ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing characters no cut closed; empty text skips the loop and this, so the list
        // is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters, in reading order, into as many characters between 32 and
     * 95, like scrambleString.
     */
    public String scrambleText(String text) {
        int x = state;
        Integer.reverseBytes(x);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int z = 284384317;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = x - z;
            int q = x - x * x;
            switch (q - q & 3) {
                case 0:
                    p -= Integer.reverse(p) ^ p;
                    break;
                case 1:
                    q -= (q + z) * 767;
                    break;
                case 2:
                    z += Integer.reverseBytes(q) ^ z;
                    break;
                case 3:
                    q = z * z + (c + z);
                    break;
                default:
                    p -= Integer.bitCount(state) ^ q;
                    break;
            }
            int w = q ^ (z + q) * 101;
            for (int j = 0; j < 4; j++) {
                if ((z + w) * 473 != p) {
                    // Precedence gives z = ((p | w) ^ (p & 0x174)) ^ (w - state); z changes, so
                    // the next pass tests a new (z + w) * 473.
                    z = (p | w) ^ p & 0x174 ^ w - state;
                } else {
                    p = Integer.rotateLeft(z, state & 31) - Integer.rotateLeft(z, z & 31);
                }
            }
            x = w ^ (Integer.lowestOneBit(w) ^ p);
            z += Integer.rotateLeft(z, x & 31);
            // The output is (((rotateLeft(z, 5) + p) ^ x) & 0x3F) + 32.
            sb.append((char) (((Integer.rotateLeft(z, 5) + p ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one packed long, in index order.
     */
    public long digestLongs(long[] input) {
        int x = state;
        int z = 284384179;
        int y = Integer.reverse(x) ^ 0x10F35BB3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int k = 0; k < n; k++) {
            long a = input[k];
            for (int j = 0; j < 4; j++) {
                y ^= Integer.rotateRight(y, state & 31);
            }
            // The cast folds the long's halves together: 0x0000000100000002L gives 1 ^ 2 = 3, so
            // longs whose halves xor to the same int contribute alike.
            z += Integer.rotateLeft(x, state & 31) ^ (int) (a ^ a >>> 32);
            int w = z + x + (z + z);
            y = w - (Integer.rotateRight(x, x & 31) + (x ^ w));
        }
        return (long) (Integer.rotateLeft(z, 26) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry, with no size cap and in the input's iteration order, into a new
     * LinkedHashMap, renaming each key to prefix + key + a hex suffix and turning each value into
     * a string.
     */
    public Map<String,String> prefixEntries(Map<String,String> input, String prefix) {
        int x = state;
        int z = 284384184;
        int y = Integer.reverseBytes(x) ^ 0x10F35BB8;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map yields an empty map, and a null prefix counts as empty.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into "null", so those entries are copied
            // like any other.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 3; i > 0; i--) {
                // reverseBytes(i) moves i into the top byte, so for i = 3, 2, 1 the left side is
                // (i << 24) ^ y.
                if ((Integer.reverseBytes(i) ^ y) > x) {
                    y -= (z >> (state & 31)) + ((x | y) ^ x & 0x1A7);
                } else {
                    y = x - x;
                }
            }
            Integer.highestOneBit(h);
            for (int j = 0; j < 4; j++) {
                z += Integer.rotateLeft(z, x & 31) - ((x | x) ^ x & 0x316);
            }
            x += ((z ^ ((y | state) ^ y & 0x3CA)) - ((y | y) ^ y & 0x1AE) | x) ^ x & 0x2E1;
            z = y * state;
            // toHexString prints the suffix unsigned without leading zeros, 1 to 8 digits. If two
            // renamed keys coincide, the later value replaces the earlier, and the key keeps its
            // first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 13) ^ x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes seed through mixValue of a fresh HashMixer12, then mixes that result with state;
     * mixed is read again when q is formed.
     */
    public int mixInt(int seed) {
        int mixed = new HashMixer12().mixValue(seed);
        int x = state ^ mixed;
        int z = 284384380;
        int y = Integer.reverse(x) ^ 0x10F35C7C;
        // Precedence gives w = x ^ ((y << (y & 31)) + (x - state)).
        int w = x ^ (y << (y & 31)) + (x - state);
        int p = y * 284384380;
        switch (p & 3) {
            case 0:
                y -= p;
                break;
            case 1:
                w -= Integer.highestOneBit(w) ^ 0x10F35C7C;
                break;
            case 2:
                y = state + y - y * w;
                break;
            default:
                z = 284384380 + (w + w);
                break;
        }
        int q = y + Integer.rotateLeft(y, state & 31) + ((w >>> (state & 31)) - (mixed + z) * 467);
        // + binds above ^, so the result is (rotateLeft(z, 10) + q) ^ w.
        return Integer.rotateLeft(z, 10) + q ^ w;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a 0 to 1f hex suffix, like countStrings,
     * with the suffix built from z and x only.
     */
    public Map<String,Integer> tallyStrings(String[] input) {
        int x = state;
        int z = Integer.reverse(x) ^ 0x10F35BAC;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            int h = (input[i] == null ? 0 : input[i].hashCode());
            int[] arr = new int[] { x - x, (z | z) ^ z & 0x33B };
            for (int j = 0; j < 2; j++) {
                z = Integer.reverseBytes(arr[j]) ^ 0x10F35BAC;
            }
            for (int j = 3; j > 0; j--) {
                // The target is 2, 1, then 0 on the three passes; when the last pass misses, x
                // ends as 284384172.
                if (z + x == j - 1) {
                    z -= Integer.reverse(284384172) ^ x;
                } else {
                    x = 284384172 - (j - 1);
                }
            }
            int w = z - (z << (h & 31));
            z = w - ((h ^ 0x10F35BAC) - (w ^ w));
            x = x - ((284384172 >>> (x & 31)) - (x >>> (w & 31))) + (Integer.bitCount(state) ^ z);
            String base = (input[i] == null ? "" : input[i].trim());
            // The suffix is ((rotateLeft(284384172, 24) + z) ^ x) & 31.
            String key = base + Integer.toHexString((Integer.rotateLeft(284384172, 24) + z ^ x) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Returns min(64, max(0, n)) packed longs with n mixed into x and, through reverseBytes, into
     * y.
     */
    public List<Long> expandSequence(int n) {
        int x = state ^ n;
        int z = 284384565;
        int y = Integer.reverseBytes(x) ^ 0x10F35D35;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int w = x << (y & 31);
            // z ^ z cancels, so z becomes reverse(z) ^ z.
            z = z ^ z ^ (Integer.reverse(z) ^ z);
            y += z - state;
            for (int j = 0; j < 2; j++) {
                // (w - y) is compared with 0, then 1; a miss xors z with reverseBytes(j), which is
                // 0 for j = 0 and 0x01000000 for j = 1.
                if (w - y < j) {
                    z = y ^ i;
                } else {
                    z ^= Integer.reverseBytes(j);
                }
            }
            // w - w is zero, so this branch runs exactly when z is negative.
            if (w - w > z) {
                x = w ^ (Integer.lowestOneBit(w) ^ y);
                y ^= x + y;
            } else {
                x = (Integer.reverseBytes(state) ^ y) + (Integer.highestOneBit(i) ^ z);
            }
            out.add((long) (Integer.rotateLeft(z, 12) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, so signs, zeros, NaN and infinities are kept;
     * only the multiplier and divisor are mixed differently.
     */
    public double[] weightDoubles(double[] input) {
        int x = state;
        int z = 284383882;
        int y = Integer.reverseBytes(x) ^ 0x10F35A8A;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int w = x ^ Integer.rotateLeft(z, state & 31);
            // Compares with the double's low word as a signed int; for 1.0 that word is 0, so the
            // test reads y - z >= 0.
            if (y - z >= bits) {
                z += (z + w) * 419;
                w ^= (w | z) ^ w & 0x378;
            } else {
                y += (bits | z) ^ z & 0x2A2;
            }
            y ^= (y ^ w) + (state ^ w);
            x = w ^ (z ^ w);
            switch (z - z & 3) {
                case 0:
                    z -= x ^ y;
                    break;
                case 1:
                    y = Integer.rotateRight(y, x & 31);
                    break;
                default:
                    x ^= (x | z) ^ x & 0x13D;
                    break;
            }
            // Precedence gives z += (z + x) * 191 - (z >> (y & 31)).
            z += (z + x) * 191 - (z >> (y & 31));
            out[i] = input[i] * (((Integer.rotateLeft(z, 30) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under suffixed keys like countStrings; each hash code enters
     * w, t and the rotation of y, so the suffix depends on the string and on earlier ones.
     */
    public Map<String,Integer> tallyKeys(String[] input) {
        int x = state;
        int z = 284384046;
        int y = Integer.reverse(x) ^ 0x10F35B2E;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            int h = (input[i] == null ? 0 : input[i].hashCode());
            int w = x + (y - h);
            int u = y + w;
            int t = z - ((y | h) ^ y & 0x28E ^ u);
            if (u * 789 <= w) {
                int p = t * w;
                int q = w + p;
                // q * 529 + q * 199 equals q * 728 modulo 2^32.
                z = p + (q * 529 + q * 199);
            } else {
                z = t ^ ((y | t) ^ y & 0xE9) - y * w;
            }
            y = Integer.rotateLeft(z, h & 31);
            for (int j = 0; j < 3; j++) {
                if (((w | z) ^ w & 0x1EB) <= y) {
                    int q = (state + z) * 565;
                    y = y ^ Integer.highestOneBit(w) ^ q;
                } else {
                    w -= (Integer.lowestOneBit(j) ^ w) - (state + y) * 493;
                }
            }
            // In int arithmetic w + (y - w) is y, so x takes y's value.
            x = w + (y - w);
            String base = (input[i] == null ? "" : input[i].trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(z, 14) ^ x ^ y) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Maps up to 32 bytes to bytes, with seedIn mixed into x and registers carried across
     * positions.
     */
    public byte[] transformBytes(byte[] data, int seedIn) {
        int x = seedIn ^ state;
        int z = 284384725;
        int y = Integer.bitCount(x) ^ 0x10F35DD5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = x + Integer.rotateLeft(y, state & 31);
            if (((state | w) ^ w & 0x37A) == z) {
                z ^= y * z;
            } else {
                y = Integer.rotateRight(w, z & 31) - (z - w);
            }
            // b is sign-extended to int, but b & 31 stays in 0..31, so a byte of -1 shifts by 31
            // just as 31 does.
            int t = y << (b & 31);
            y -= Integer.rotateRight(t, state & 31);
            for (int j = 0; j < 2; j++) {
                int r = Integer.rotateRight(t, t & 31);
                // reverse works on the sign-extended int, so a negative byte puts ones in the low
                // bits: -128 reverses to 0x01FFFFFF.
                z ^= t ^ Integer.reverse(b) ^ r;
                t = (z | z) ^ z & 0x3AA;
            }
            x = t - (z + y) * 817;
            // The cast keeps bits 0 to 7 of the mixed int, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(z, 16) ^ x ^ y);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two offset operands xored with a mixed int; both
     * operands are at least 1, so Euclid's loop ends with p at least 1.
     */
    public long gcdDigest(int a, int b) {
        int x = a ^ b ^ state;
        Integer.reverse(x);
        int z = (284383935 >>> (a & 31)) + 568767175;
        int y;
        int k = 3;
        // The loop body runs three times, and y keeps only the value from the last pass.
        do {
            // Precedence gives x += (z >>> (x & 31)) ^ (x + x).
            x += z >>> (x & 31) ^ x + x;
            y = Integer.highestOneBit(x) ^ z;
        } while (--k > 0);
        for (int j = 0; j < 3; j++) {
            if (Integer.rotateRight(x, state & 31) >= 4) {
                z ^= z + a;
            } else {
                x = (x ^ x) - (x + x);
            }
        }
        int shift = x & 31;
        Integer.rotateLeft(y, shift);
        int t = ((x | z) ^ x & 0x8C) - (x >> shift);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. The masked byte
        // adds 0 to 255, and the + 1 keeps each operand non-zero even for 0 arguments, so q is
        // non-zero when the loop starts.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // Example: operands 12 and 18 pass through (18, 12), (12, 6) and (6, 0), leaving p =
            // 6.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended to long, so when it is negative all upper 32 bits
        // of p are flipped.
        return p ^ (x ^ Integer.rotateLeft(z, 29) ^ t);
    }

    /**
     * Combines two ints and state into one int; b enters only through x = b ^ a ^ state, while a
     * is also used in the first branch and in the rotation r.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x10F35CF3;
        if ((Integer.reverse(x) ^ y) >= 25) {
            x = (x ^ x - a) - (284384499 + a) * 619;
        } else {
            y = x + 284384499 + (x + x);
        }
        int r = Integer.rotateLeft(y, a & 31);
        int w = x + (r - (x >>> (state & 31)));
        int z = 284384499 + (y ^ y);
        int p = (w | state) ^ w & 0x12D ^ y;
        // Precedence gives q = w ^ ((w * p) - (bitCount(p) ^ z)).
        int q = w ^ w * p - (Integer.bitCount(p) ^ z);
        int shift = p & 31;
        Integer.rotateRight(z, shift);
        Integer.bitCount(z);
        for (int j = 0; j < 4; j++) {
            // p - p is zero, so each pass sets z to rotateLeft(p, shift), where shift is p's low
            // five bits.
            z = p - p ^ Integer.rotateLeft(p, shift);
        }
        return p ^ (q + ((q >>> (state & 31)) + (Integer.reverseBytes(z) ^ q)) ^ Integer.rotateLeft(z, 24));
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces like splitChunks; a piece
     * ends when bit 2 of the test value is clear.
     */
    public List<String> splitTokens(String text) {
        int x = state;
        int z = 284383859;
        int y = Integer.bitCount(x) ^ 0x10F35A73;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            x += (x | c) ^ x & 0x163;
            int w = z ^ x + c;
            for (int j = 4; j > 0; j--) {
                // Four passes per character either grow w or rebuild x from w and the pass count,
                // depending on w * y.
                if (w * y < 13) {
                    w += y + c + (w ^ x);
                } else {
                    x = (x + w) * 43 ^ (w ^ j);
                }
            }
            z = (Integer.bitCount(state) ^ y) - ((x | x) ^ x & 0xE2);
            y = z - y;
            Integer.lowestOneBit(z);
            for (int j = 0; j < 4; j++) {
                // Each pass computes x = (z + y) ^ (z - state) from values the loop doesn't
                // change.
                x = z + y ^ z - state;
            }
            cur.append(c);
            if (((Integer.rotateLeft(z, 5) ^ x ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece no cut closed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the first min(length, 32) entries from
     * last to first.
     */
    public long digestLongArray(long[] input) {
        int x = state;
        int z = 284384276;
        int y = Integer.reverseBytes(x) ^ 0x10F35C14;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int k = 0; k < n; k++) {
            // For 40 longs, n is 32 and k = 0 reads input[31], so entries 32 to 39 are not read.
            long a = input[n - 1 - k];
            // Xors the long's two halves into one int, as digestLongs does.
            int b = (int) (a ^ a >>> 32);
            int w = x - ((Integer.reverse(b) ^ z) + (z + b) * 239);
            int v = z + Integer.rotateRight(z, z & 31);
            if (v - w < y) {
                x = w - (Integer.rotateLeft(y, b & 31) ^ (w + w) * 931);
                v += v + b + (x + y);
            } else {
                x = w - (y + y) * 595;
            }
            int shift = v & 31;
            // The case is (x << shift) & 3; any shift of 2 or more clears both low bits and
            // selects case 0.
            switch (x << shift & 3) {
                case 0:
                    b = state;
                    v -= b * y;
                    break;
                case 1:
                    y -= (b | v) ^ v & 0x1D9 ^ v + x;
                    break;
                case 2:
                    x -= x >>> shift;
                    break;
                case 3:
                    v += (Integer.lowestOneBit(v) ^ v) + (v + v) * 267;
                    break;
                default:
                    v = (v + x) * 81;
                    v -= b * y;
                    break;
            }
            // * binds above ^: z = v ^ (state * x).
            z = v ^ state * x;
            y += (y >> (z & 31)) + (y - x);
        }
        return (long) (Integer.rotateLeft(z, 28) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Renames every key to prefix + key + a hex suffix as prefixEntries does; each key's hash
     * enters w, while x and z carry across entries.
     */
    public Map<String,String> decorateKeys(Map<String,String> input, String prefix) {
        int x = state;
        int z = 0x10F35AB4 ^ Integer.bitCount(x);
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            z -= ((z | z) ^ z & 0x97) - (x + z) * 315;
            x ^= Integer.rotateLeft(z, z & 31);
            int w = (h | z) ^ z & 0x276;
            for (int i = 3; i > 0; i--) {
                int shift = w & 31;
                // When w rotated by its low five bits differs from x, z absorbs x * z; otherwise w
                // is rewritten, which changes the next pass's shift.
                if (Integer.rotateRight(w, shift) != x) {
                    z ^= x * z;
                } else {
                    w ^= (Integer.lowestOneBit(w) ^ z) + Integer.rotateLeft(x, shift);
                }
            }
            // The suffix is (rotateLeft(w, 7) + z) ^ x, printed unsigned in hex.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(w, 7) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; n reaches only y, through reverse(state ^ n), while
     * the countdown t enters w and z.
     */
    public List<Long> generateValues(int n) {
        int z = 284384348;
        int y = Integer.reverse(state ^ n) ^ 0x10F35C5C;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = limit - 1 - i;
            // Precedence gives w = z - (z * t - ((z | y) ^ (z & 0x217))); at t = 0 this is z + ((z
            // | y) ^ (z & 0x217)).
            int w = z - (z * t - ((z | y) ^ z & 0x217));
            int p = y & 0x84 ^ (y | state) ^ y * state;
            int q = state * p - p * p;
            int r = w ^ Integer.rotateRight(p, w & 31);
            z = r ^ Integer.reverse(q) ^ r >> (t & 31);
            if (((q | q) ^ q & 0x94) < 24) {
                q += (p << (state & 31)) + z * q;
                y = p + (p - p - (z ^ q));
            } else {
                y = Integer.rotateRight(q, state & 31);
            }
            // The high word mixes z, q and y.
            out.add((long) (Integer.rotateLeft(z, 26) ^ q ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with n entering through x and y.
     */
    public List<Long> generateCodes(int n) {
        int x = state ^ n;
        int z = 284384219;
        int y = Integer.reverseBytes(x) ^ 0x10F35BDB;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {
                // Compares a wrapped square with z: it holds for z = 0 or 1, but not for z = 2,
                // since 4 > 2, nor for z = -1.
                if (z * z <= z) {
                    z ^= (x << (z & 31)) - (x + i);
                } else {
                    x = z - x;
                }
            }
            // x is rebuilt here from z, state and y, so the loop's changes to x carry forward only
            // through z.
            x = z * state - (Integer.reverse(state) ^ y);
            int w = (Integer.highestOneBit(z) ^ y) - (z - x) ^ y;
            int v;
            if (x * z >= 18) {
                v = w ^ x - w + (x + i);
                x -= v - z + (Integer.lowestOneBit(state) ^ x);
            } else {
                v = w ^ (Integer.rotateRight(w, state & 31) ^ z - state);
            }
            // i & 31 wraps the shift count, so i = 32 shifts v by 0.
            y = (z << (x & 31)) + (v >> (i & 31));
            out.add((long) (Integer.rotateLeft(z, 5) + y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines two ints and state into one int; b enters only through x, while a also reaches two
     * switch cases and p.
     */
    public int combineSeeds(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x10F35DBA;
        int r = Integer.rotateRight(x, y & 31);
        int shift = x & 31;
        int z = 284384698 - (r - (y << shift));
        switch (Integer.rotateLeft(z, shift) & 3) {
            case 0:
                z -= x << (z & 31) ^ Integer.rotateRight(y, a & 31);
                break;
            case 1:
                x += z - x;
                break;
            case 2:
                z ^= z - state;
                break;
            default:
                x += y * a;
                break;
        }
        int p = y - (z - a);
        int q = x + (state * p ^ (z ^ x));
        // The result is (rotateLeft(z - (q << (q & 31)), 8) - p) ^ q.
        return Integer.rotateLeft(z - (q << (q & 31)), 8) - p ^ q;
    }

    /**
     * Encodes the first 64 characters, last first, into characters between 32 and 95 like
     * scrambleString, with z seeded from reverse(state).
     */
    public String encodeText(String text) {
        int x = state;
        int z = 0x10F35DC5 ^ Integer.reverse(x);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "hi" the first output character derives from 'i'.
            char c = t.charAt(n - 1 - i);
            int w = z * z - (((z | c) ^ z & 0x110) - (x << (state & 31))) + ((x | z) ^ x & 0x6D);
            switch ((x ^ w) & 3) {
                case 0:
                    w ^= (Integer.bitCount(state) ^ w) - (x - c);
                    break;
                case 1:
                    x ^= Integer.rotateLeft(w, w & 31) - (z + z) * 901;
                    break;
                case 2:
                    w += (x ^ z) + (x ^ z);
                    break;
                case 3:
                    z = (x << (w & 31)) + (w + x);
                    break;
                default:
                    z += w;
                    break;
            }
            z -= (z ^ w) + (w ^ x);
            for (int j = 0; j < 3; j++) {
                // A wrapped square is compared with w; the pass either grows x or xors w with z <<
                // (state & 31).
                if (x * x <= w) {
                    x += Integer.lowestOneBit(x) ^ w;
                } else {
                    w ^= z << (state & 31);
                }
            }
            // The output is (((rotateLeft(w, 2) + z) ^ x) & 0x3F) + 32.
            sb.append((char) (((Integer.rotateLeft(w, 2) + z ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with state through a branch, a four-pass loop and a final rotate.
     */
    public int mixSingle(int seed) {
        int x = state ^ seed;
        int z = 284384451;
        // Bit reversal distributes over xor, so the first part is x ^ reverse(0x10F35CC3) and the
        // next ^ x cancels the x: y = reverse(0x10F35CC3) ^ ((284384451 + x) * 497).
        int y = Integer.reverse(Integer.reverse(x) ^ 0x10F35CC3) ^ x ^ (284384451 + x) * 497;
        int w = x | seed;
        int r;
        // & binds above ^ and comparison: ((x & 0x1C2) ^ w) >= y.
        if ((x & 0x1C2 ^ w) >= y) {
            r = Integer.rotateRight(y, y & 31);
            z = 284384451 - ((w ^ x & 0x45) - Integer.rotateRight(r, seed & 31));
        } else {
            r = y - Integer.rotateLeft(284384451, y & 31);
        }
        for (int i = 4; i > 0; i--) {
            if (x * state > z) {
                x -= z * x;
            } else {
                r += Integer.reverse(state) ^ r;
            }
        }
        int s = state ^ x;
        int shift = z & 31;
        int p = s ^ Integer.rotateLeft(z, shift) ^ x;
        // p - p is zero, so q = lowestOneBit(r) ^ p ^ r.
        int q = Integer.lowestOneBit(r) ^ p ^ p - p ^ r;
        return p ^ Integer.rotateLeft(z - Integer.rotateRight(q, shift) - ((p | q) ^ p & 0x2E7), 10) + q;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals seed, or -1 when
     * none does or the array is null or empty.
     */
    public int findIndex(int[] input, int seed) {
        int x = state ^ seed;
        int z = 284384055;
        int y = Integer.bitCount(x) ^ 0x10F35B37;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int a = input[i];
            int w = z - (y - z + (y - state)) + (state + y);
            int shift = w & 31;
            int v = w + (Integer.rotateLeft(x, shift) - Integer.rotateRight(w, shift)) ^ a;
            // & binds above ^: y = (y & 0x3C4) ^ (state | y).
            y = y & 0x3C4 ^ (state | y);
            z = v ^ (Integer.reverseBytes(y) ^ x) + Integer.rotateRight(y, y & 31);
            for (int j = 3; j > 0; j--) {
                z += (y | y) ^ y & 0x17D ^ z + z;
                y ^= (state + y) * 609 + Integer.rotateRight(x, y & 31);
            }
            // A later match overwrites an earlier one, so matches at 3 and 7 give 7.
            if ((Integer.rotateLeft(z, 4) - y ^ x) == seed) out = i;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into consecutive non-empty pieces
     * returned as an array; joined in order, they spell that prefix backwards, so "abc" might give
     * ["cb", "a"].
     */
    public String[] splitSegments(String text) {
        int z = 284383821;
        int y = Integer.reverse(state) ^ 0x10F35A4D;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int w = (y + c) * 733;
            int v = z + (Integer.reverse(w) ^ z);
            z = v + (w - state - (Integer.highestOneBit(v) ^ y));
            int shift = z & 31;
            int u;
            // Compares an unsigned shift of z by its own low five bits with w.
            if (z >>> shift != w) {
                u = Integer.reverseBytes(w) ^ y ^ y << shift;
            } else {
                u = w + (Integer.rotateLeft(w, 1) + ((z | z) ^ z & 0x23));
            }
            int[] parts = {u * u, u ^ z, Integer.reverseBytes(u) ^ u};
            for (int j = 0; j < 3; j++) {
                // Each pass overwrites y from u, so y ends as u << (parts[2] & 31).
                y = u << (parts[j] & 31);
            }
            cur.append(c);
            // Only bit 1 of the test value decides a cut.
            if (((Integer.rotateLeft(z, 26) ^ u ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like gcdDigest: the gcd of |a| and |b|, each raised by a masked byte plus 1, xored with a
     * mixed int that is sign-extended to long.
     */
    public long gcdPair(int a, int b) {
        int x = a ^ b ^ state;
        int z = 284383850;
        int y = Integer.reverseBytes(x) ^ 0x10F35A6A;
        for (int i = 0; i < 2; i++) {
            // Precedence gives ((x | i) ^ (x & 0x283)) <= 1.
            if (((x | i) ^ x & 0x283) <= 1) {
                x = (Integer.highestOneBit(a) ^ y) - (x ^ 0x10F35A6A);
            } else {
                y ^= Integer.rotateLeft(284383850, y & 31) ^ x * x;
            }
        }
        int w = x ^ (state ^ y);
        int v = y - (w >>> (a & 31));
        int t;
        // On this branch z is reset to a fixed value and t mixes in a; otherwise z keeps its
        // starting value.
        if ((Integer.reverse(w) ^ w) < a) {
            z = 284383850 - Integer.rotateRight(284383850, 10);
            t = w ^ (z ^ a);
        } else {
            t = w - (v - 284383850);
        }
        int u = (z ^ (t + state) * 783 + Integer.rotateRight(v, state & 31)) + (t ^ t);
        long p = Math.abs((long) a) + (t & 0xFF) + 1L;
        long q = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The right side is t ^ (rotateLeft(u, 12) - v), widened with sign extension before the
        // xor.
        return p ^ (t ^ Integer.rotateLeft(u, 12) - v);
    }

    /**
     * Mixes one int through four rounds that feed w into z.
     */
    public int mixTail(int seed) {
        int x = state ^ seed;
        int y = Integer.reverse(x) ^ 0x10F35D2D;
        // y appears twice and cancels, so z = bitCount(state) ^ 0x10F35D2D ^ reverse(284384557).
        int z = y ^ (Integer.bitCount(state) ^ 0x10F35D2D ^ (Integer.reverse(284384557) ^ y));
        int w = x ^ (0x10F35D2D ^ seed ^ z - z);
        for (int i = 0; i < 4; i++) {
            // Each round subtracts w rotated right by the seed's low five bits.
            w -= Integer.rotateRight(w, seed & 31);
            z -= w - state + (z + 284384557);
        }
        int v = z - (Integer.rotateLeft(w, w & 31) - (seed + z) * 111);
        // The result is (rotateLeft((w + seed) * 651, 15) - v) ^ w.
        return Integer.rotateLeft((w + seed) * 651, 15) - v ^ w;
    }

    /**
     * Renames every key to prefix + key + a hex suffix like prefixEntries, carrying x, y and z
     * across entries.
     */
    public Map<String,String> decorateEntries(Map<String,String> input, String prefix) {
        int x = state;
        int z = 284384515;
        int y = Integer.reverse(x) ^ 0x10F35D03;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Runs exactly once, with i = 1.
            for (int i = 1; i > 0; i--) {
                // The left side is y with the bits of 0xDF cleared, so it differs from y exactly
                // when y has any of those bits set.
                if (((y | y) ^ y & 0xDF) != y) {
                    z = Integer.rotateLeft(z, y & 31) + (state ^ x);
                } else {
                    z ^= Integer.rotateRight(y, y & 31);
                }
            }
            int w = (x | state) ^ x & 0x2C1;
            int v = x + (x * h + w * w);
            y += (w >>> (y & 31)) + (v - h);
            // v ^ v is zero, so x takes v's value.
            x = v - (v ^ v);
            int u = w ^ w * state;
            z = Integer.rotateLeft(x, h & 31) ^ u - (state * u ^ u - u);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 10) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under suffixed keys like countStrings.
     */
    public Map<String,Integer> tallyWords(String[] input) {
        int x = state;
        int z = 284384024;
        int y = Integer.reverse(x) ^ 0x10F35B18;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            int h = (input[i] == null ? 0 : input[i].hashCode());
            int s;
            int k = 2;
            // The body runs twice, and s holds state once it ends.
            do {
                int t = x + ((Integer.reverse(z) ^ z) - (x + x) * 819);
                s = state;
                x = t ^ z * s;
            } while (--k > 0);
            int w = y ^ x;
            z ^= w;
            switch (w & 3) {
                case 0:
                    x += z ^ y;
                    break;
                case 1:
                    // The arithmetic shift keeps y's sign, so a negative y moves toward -1.
                    y >>= z & 31;
                    break;
                default:
                    z -= (x + x) * 921 - ((z | y) ^ z & 0x237);
                    break;
            }
            int v = y ^ y * y + (Integer.highestOneBit(s) ^ x);
            // v - v is zero, so y = v + h * z.
            y = v + (h * z - (v - v));
            String base = (input[i] == null ? "" : input[i].trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(z, 26) - y ^ x) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces like splitChunks; a piece
     * ends when the low two bits of the test value are zero.
     */
    public List<String> splitRuns(String text) {
        int x = state;
        int z = 284384199;
        int y = Integer.reverse(x) ^ 0x10F35BC7;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Four passes rebuild z from the character, y and x, and y and x stay fixed while they
            // run.
            for (int j = 0; j < 4; j++) {
                int w = z ^ c;
                z = w - (Integer.rotateRight(y, w & 31) ^ (Integer.highestOneBit(w) ^ x));
            }
            y = x + z;
            switch (x * x & 3) {
                case 0:
                    y += (z ^ x) - (z + z) * 11;
                    break;
                case 1:
                    y -= (y << (y & 31)) - Integer.rotateRight(z, x & 31);
                    break;
                default:
                    z += Integer.highestOneBit(y) ^ x ^ (y ^ y);
                    break;
            }
            // x absorbs z's byte-reversed value and its lowest set bit.
            x = x ^ Integer.reverseBytes(z) ^ Integer.lowestOneBit(z);
            cur.append(c);
            if (((Integer.rotateLeft(z, 8) ^ x ^ y) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, keeping signs, zeros, NaN and infinities.
     */
    public double[] weighDoubles(double[] input) {
        int x = state;
        int z = 284384455;
        int y = Integer.bitCount(x) ^ 0x10F35CC7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of the double's low word reach the mix, as a rotation count;
            // for 1.0 it is 0, so the left part is y + y.
            int w = y + Integer.rotateLeft(y, (int) Double.doubleToLongBits(input[i]) & 31)
                    ^ ((z + x) * 471 ^ ((x | x) ^ x & 0x25D));
            z = (x + state) * 617;
            y = w ^ Integer.rotateRight(w, state & 31);
            x += state * z - z * x;
            for (int k = 0; k < 2; k++) {
                x += state ^ z;
                z ^= x - z;
            }
            out[i] = input[i] * (((Integer.rotateLeft(z, 23) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups mixed values from up to 32 ints into buckets 0 to 12 held in a TreeMap, so keys
     * iterate in ascending order and only non-empty buckets appear.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] input) {
        int x = state;
        int z = 284384608;
        int y = Integer.bitCount(x) ^ 0x10F35D60;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 32) elements from last to first.
            int a = input[n - 1 - i];
            // Rebuilt for every element from the current x, y and z.
            int[] mixData = new int[]{ (state | x) ^ x & 0x190, (z | y) ^ z & 0x34A, Integer.reverse(x) ^ z,
                    Integer.rotateRight(y, y & 31) };
            for (int k = 0; k < 4; k++) {
                y -= (mixData[k] + z) * 441;
            }
            x -= y - x + (z + x) * 71;
            int w = z + (x >>> (a & 31)) ^ (x * a ^ ((y | x) ^ y & 0x1DB));
            int value;
            int rounds = 4;
            do {
                // y and a don't change inside the loop, so the stored value is y ^ a; only w and x
                // go through four rounds.
                value = y ^ a;
                w ^= (x + a) * 225 ^ value;
                x = (y ^ w) - (x + w) * 5;
            } while (--rounds > 0);
            int v = w ^ (x ^ x) + (Integer.bitCount(state) ^ w);
            int u = Integer.reverse(y) ^ v;
            z = v >>> (state & 31) ^ u;
            // Clearing the sign bit makes % 13 yield 0 to 12; a masked value of 27 lands in bucket
            // 1.
            int bucket = ((Integer.rotateLeft(z, 12) - y ^ x) & 0x7FFFFFFF) % 13;
            // A bucket's list is created on first use and gets values in processing order, which
            // runs from the last element read back to the first.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value);
        }
        return out;
    }

    /**
     * Mixes one int with state through two derived parts and a four-way switch.
     */
    public int mixOnce(int seed) {
        int[] parts = new int[2];
        int x = state ^ seed;
        int y = ((Integer.reverse(x) ^ 0x10F35DBA) + x) * 633;
        int z = 284384698 + y * x;
        int w = seed ^ y ^ x;
        parts[0] = (w | w) ^ w & 0x1B2;
        parts[1] = (y | w) ^ y & 0xF2;
        for (int i = 0; i < 2; i++) {
            y ^= y - parts[i];
        }
        int v = (state + z) * 565 + Integer.rotateLeft(w, y & 31) ^ y;
        // The case is (lowestOneBit(w) ^ v) & 3; case 1 changes w and the others change v.
        switch ((Integer.lowestOneBit(w) ^ v) & 3) {
            case 0:
                v ^= Integer.rotateLeft(w, w & 31);
                break;
            case 1:
                w = z >> (z & 31);
                break;
            case 2:
                v ^= state + v - (w >>> (w & 31));
                break;
            case 3:
                v ^= v - z ^ z * w;
                break;
            default:
                v ^= Integer.highestOneBit(v) ^ w;
                break;
        }
        // The result is w ^ (rotateLeft(z, 25) - v).
        return w ^ Integer.rotateLeft(z, 25) - v;
    }

}
