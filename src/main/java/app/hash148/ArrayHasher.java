/*
 * Deterministic bit-mixing over int, long, double and byte arrays, strings, string maps, matrices
 * and counts, where each result is a function of the inputs and the current value of the public
 * seed field. Each method is self-contained: it starts a few local registers (usually h, state and
 * s) from seed, its arguments and fixed constants, then folds each element through shifts,
 * rotations, multiplies and data-dependent branches. Most walk a capped prefix of their input: 32
 * array elements, 64 characters or sequence entries, or a 16 by 16 matrix corner. No method writes
 * a field, so call order does not matter, but reassigning seed changes every later result. Null
 * arrays, strings and maps are treated as empty, so searches return -1 and collection results come
 * back empty or zeroed.
 */
package app.hash148;

import app.hash23.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over arrays, strings and maps, driven by {@link #seed}.
 */
public final class ArrayHasher {
    /**
     * Read afresh at every use rather than cached, so assigning a new value changes the output of
     * every method called afterwards; with the initial value, seed & 31 is 31, which several
     * methods use as a shift or rotation count.
     */
    public int seed = 273791;
    /**
     * Fixed by the constructor; any method with a salt parameter sees that parameter instead,
     * because it shadows this field inside the method.
     */
    public final long salt;

    public ArrayHasher() {
        salt = 601688661L;
    }

    /**
     * Returns at most the first 32 values, each multiplied by (1 + m) / (1 + |s|), where m is the
     * low 7 bits of a final mix, so the numerator lies between 1 and 128. The registers here
     * advance from seed and the element position, so for m = 5 and s = -3 an input of 2.0 becomes
     * 2.0 * 6 / 4 = 3.0.
     */
    public double[] hashDoubles(double[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601689325;
        int s = reversed ^ 0x23dd0ced;
        // A null array gives a zero-length result and longer arrays are cut to 32, so the loop
        // stays within both bounds.
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            int current = seed;
            // Since s - s is zero, this works out to 2 * state + current - (h ^ current), wrapping
            // in 32-bit arithmetic.
            state = state + (s - s + (state + current)) - (h ^ current);
            int t = (Integer.reverseBytes(s) ^ state) - (h & 0x308 ^ (h | state));
            h = t + (t ^ s);
            if ((Integer.bitCount(seed) ^ state) == s) {
                h -= h << (s & 31);
                s = (s + state) * 37 ^ s;
            } else {
                s += state * h;
            }
            // The counter starts at 1 and stops at 0, so this body runs exactly once per element.
            for (int r = 1; r > 0; r--) {
                state ^= (h + h) * 141;
                h ^= Integer.rotateLeft(h, state & 31) - Integer.rotateLeft(state, h & 31);
            }
            // Casting s to double before Math.abs keeps the denominator positive even for
            // Integer.MIN_VALUE (giving 2^31 + 1), so the division never divides by zero.
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 2) - s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in the same position. The input x enters
     * through the rotation in case 3, the state update and the branch shift, while h, s and state
     * carry over between elements, so each output also depends on all earlier inputs.
     */
    public int[] hashInts(int[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689018;
        int s = reversedBytes ^ 0x23dd0bba;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = values[i];
            // (h | h) is h and & binds tighter than ^, so the subtracted term is h ^ (h & 0x84),
            // which is h with bits 2 and 7 cleared.
            int mixed = state + ((Integer.reverse(seed) ^ s) - ((h | h) ^ h & 0x84));
            int q = mixed - Integer.rotateLeft(mixed, mixed & 31);
            int k = s + (h ^ q ^ Integer.rotateRight(h, seed & 31));
            // The selector is the low two bits of k ^ q, so exactly one of cases 0 to 3 runs; case
            // 2 changes only q, which still feeds the state update below.
            switch ((k ^ q) & 3) {
                case 0 -> h = (k ^ k) - Integer.rotateLeft(q, h & 31);
                case 1 -> h += k + h;
                case 2 -> q -= (h + q) * 769;
                case 3 -> k ^= Integer.rotateLeft(k, x & 31) + Integer.rotateRight(h, k & 31);
                default -> h ^= q - q;
            }
            state = q ^ (Integer.bitCount(q) ^ k ^ (q ^ x));
            // h is shifted arithmetically by the low five bits of the current input before the
            // comparison, so the same register values can take different branches for different
            // inputs.
            if (h >> (x & 31) != state) {
                h = k - seed;
                state ^= Integer.rotateLeft(k, k & 31) - Integer.rotateLeft(state, h & 31);
            } else {
                h -= ((k | k) ^ k & 0x240) + ((k | state) ^ k & 0x6c);
            }
            s = k ^ state * h;
            // + binds tighter than ^, so the output is (rotateLeft(state, 3) + s) ^ h.
            out[i] = Integer.rotateLeft(state, 3) + s ^ h;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The salt parameter is xored with seed into m,
     * and state and s carry from one byte to the next.
     */
    public byte[] hashBytes(byte[] values, int salt) {
        int m = salt ^ seed;
        int bits = Integer.bitCount(m);
        int state = 601688787;
        int s = bits ^ 0x23dd0ad3;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = values[i];
            // t depends only on the carried registers; the current byte enters through s on the
            // next line.
            int t = Integer.reverse(s) ^ m ^ state;
            s = Integer.highestOneBit(seed) ^ m ^ (b ^ t);
            int rotated = Integer.rotateRight(t, seed & 31);
            int current = seed;
            // Parsed as t ^ (rotated - m * current), since subtraction binds tighter than xor.
            int u = t ^ rotated - m * current;
            int v = u + m;
            // Signed comparison: every negative v, and positive values up to 21, take the else
            // branch.
            if (v > 21) {
                int w = u ^ s - current;
                state = w - (w - current ^ m - w);
            } else {
                state = v - Integer.rotateLeft(u, u & 31);
            }
            // The cast to byte keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(state, 15) - s ^ m);
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose running mix equals
     * key, or -1 when none does or values is null; with matches at 3 and 9 the answer is 9. key is
     * also folded into m at the start, so one array mixes differently for different keys.
     */
    public int findIndex(int[] values, int key) {
        int m = seed ^ key;
        int reversed = Integer.reverse(m);
        int state = 601689324;
        int s = reversed ^ 0x23dd0cec;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // A fresh two-element array per element holds a rotation of t and the square of the
            // new state, both folded back into t by the loop below.
            int[] parts = new int[2];
            int t = ((s + m) ^ x) * 871;
            int u = state + ((seed ^ state) + (t - m));
            state = u + u ^ m - t;
            parts[0] = Integer.rotateRight(t, state & 31);
            parts[1] = state * state;
            for (int j = 0; j < 2; j++) {
                t ^= (parts[j] + m) * 771;
            }
            s = t - (m + t);
            int current = seed;
            // & binds before ^, so the selector is the low two bits of (s | current) ^ (s &
            // 0x252); cases 0 to 2 take their values and the default takes 3.
            switch (((s | current) ^ s & 0x252) & 3) {
                case 0 -> m += current + state;
                case 1 -> state ^= (s + state) * 59;
                case 2 -> state ^= state * m - (m + m) * 183;
                default -> s = Integer.rotateRight(state, m & 31);
            }
            // Every element is tested, and a later hit replaces an earlier one.
            if ((Integer.rotateLeft(state, 23) - s ^ m) == key) out = i;
        }
        return out;
    }

    /**
     * Mixes two ints into one with no loop. a enters twice, once in h and again through v, so
     * swapping the arguments can change the result even though h itself is symmetric in a and b.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverse(h);
        int current = seed;
        int s = (h | current) ^ h & 0x242;
        int v = h - a ^ (Integer.reverseBytes(current) ^ h);
        // Signed test: an h of zero or below takes the first branch, which folds a rotation of v
        // into h.
        if (h <= 0) {
            h += seed ^ v ^ Integer.rotateRight(v, s & 31);
        } else {
            v -= v ^ v;
        }
        int w = h ^ Integer.rotateLeft(h, seed & 31);
        return Integer.rotateLeft(v + (v * s + (w + w) * 445), 1) ^ w ^ s;
    }

    /**
     * Hashes up to the first 64 characters, visiting them from the last of those back to the
     * first: for "abc" the order is c, b, a, and for a 100-character string it starts at index 63.
     * A null text is treated as empty, so the loop is skipped and the result comes from the
     * initial state, m and s.
     */
    public int hashString(String text, int salt) {
        int m = salt ^ seed;
        int reversed = Integer.reverse(m);
        int state = 601689543;
        int s = reversed ^ 0x23dd0dc7;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int shift = state & 31;
            int rotated = Integer.rotateRight(m, shift);
            // The product equals ch in cases such as ch == 0 or m == 1, and then m is left
            // unchanged.
            if (m * ch != ch) {
                int current = seed;
                m = m - state * current
                        - (((current | rotated) ^ rotated & 0x12) - Integer.rotateRight(state, rotated & 31));
            } else {
                m += state ^ state;
            }
            int u = (seed | state) ^ state & 0x14a;
            int v = Integer.rotateRight(m, rotated & 31) ^ u;
            s = Integer.rotateRight(v, shift) - (state - seed) ^ v;
            // The branch is chosen from m rotated by s, both of which earlier characters have
            // changed, so the text steers which update runs next.
            switch (Integer.rotateRight(m, s & 31) & 3) {
                case 0 -> state += state - ch;
                case 1 -> s += Integer.rotateRight(m, ch & 31);
                case 2 -> m ^= (m >>> (ch & 31)) + state * s;
                default -> m = state ^ s;
            }
        }
        return Integer.rotateLeft(state, 13) ^ m ^ s;
    }

    /**
     * Scales the first 32 doubles in the same shape as hashDoubles, but the low 32 bits of each
     * value's IEEE bit pattern feed the mix; for 1.0 the pattern is 0x3FF0000000000000 and those
     * low bits are 0.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601688679;
        int s = reversedBytes ^ 0x23dd0a67;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast from long to int keeps only the low 32 bits, so doubles that differ only in
            // sign, exponent or upper mantissa bits give the same x.
            int x = (int) Double.doubleToLongBits(values[i]);
            h += h + h - (state ^ s);
            state ^= (seed ^ s) - Integer.rotateRight(h, x & 31);
            int current = seed;
            s ^= ((h | current) ^ h & 0x234) - (s + x) * 501;
            // (s | s) is s and & binds before ^, so the selector is the low two bits of s ^ (s &
            // 0x4e).
            switch (((s | s) ^ s & 0x4e) & 3) {
                case 0 -> s -= Integer.lowestOneBit(x) ^ h ^ s * s;
                case 1 -> h ^= state * s - (state >> (s & 31));
                case 2 -> h ^= s + state;
                case 3 -> state = s + current;
                default -> h += Integer.rotateRight(h, state & 31);
            }
            Integer.rotateRight(s, seed & 31);
            // Two rounds of state += (seed + state) * 685, each using the state left by the round
            // before.
            for (int j = 0; j < 2; j++) state += (seed + state) * 685;
            // As in hashDoubles, the numerator 1 + (mix & 127) lies between 1 and 128 and the
            // denominator 1 + |s| is at least 1.
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 28) + s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Returns count longs with count clamped to 0..64, so a negative count gives an empty list and
     * 100 gives 64 entries. count is also xored into m, so the lists for 5 and 6 entries can
     * differ from their first value on.
     */
    public List<Long> hashSequence(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverse(m);
        int state = 601689247;
        int s = reversed ^ 0x23dd0c9f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // t counts down from limit - 1 to 0, and only its bit count is used, in case 1 below.
            int t = limit - 1 - i;
            // Multiplication binds before &, so this is (state * m) & 3; values 2 and 3 both go to
            // the default.
            switch (state * m & 3) {
                case 0 -> m ^= Integer.rotateRight(m, state & 31);
                case 1 -> state += state - state + (Integer.bitCount(t) ^ state);
                default -> state -= state * state;
            }
            int v = state - ((state + m) * 251 + (s + state));
            // Rotating v by its own low five bits and testing the sign decides whether m absorbs v
            // or v is remixed instead.
            if (Integer.rotateRight(v, v & 31) <= 0) {
                m ^= v - t ^ s - seed;
            } else {
                v ^= (v + m) * 573;
            }
            state = (v + s) * 173 + Integer.rotateRight(m, m & 31);
            s = (m + state) * 489 ^ seed * m;
            // The int mix is widened and moved to the high 32 bits; & binds before ^, so the low
            // 32 bits are state read as unsigned, with no sign extension reaching the high half.
            out.add((long) (Integer.rotateLeft(state, 10) - s ^ m) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int; h, s and state carry over, so each output
     * depends on the earlier inputs as well.
     */
    public int[] digestInts(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 601689425;
        int s = bits ^ 0x23dd0d51;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = values[i];
            int t = s - (Integer.lowestOneBit(s) ^ h);
            state ^= Integer.reverse(t);
            int current = seed;
            // Signed comparison of t + current against h, with wrapping; of the two branches only
            // the first reads x, through reverseBytes.
            if (t + current >= h) {
                state ^= current + h;
                t ^= (t ^ t) + (Integer.reverseBytes(x) ^ state);
            } else {
                h = h + t + (current ^ t);
            }
            s = t + ((t | state) ^ t & 0xc5);
            // The counter goes from 1 to 0, so this block runs once per element; the test against
            // 27 uses the wrapped product.
            for (int r = 1; r > 0; r--) {
                if ((h + s) * 949 == 27) {
                    h -= (state ^ s) + (h - x);
                } else {
                    s ^= (state << (state & 31)) - seed * state;
                }
            }
            // + binds before ^, so this is (rotateLeft(state, 17) + s) ^ h.
            out[i] = Integer.rotateLeft(state, 17) + s ^ h;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like the other double methods, with the low 32 bits of each
     * value's bit pattern entering p, q and u.
     */
    public double[] digestDoubles(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689402;
        int s = reversedBytes ^ 0x23dd0d3a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            // + binds before ^, so p = (h + x) ^ (bitCount(seed) ^ s).
            int p = h + x ^ (Integer.bitCount(seed) ^ s);
            int q = s + (p + x - (p + state));
            int r = p + ((Integer.bitCount(q) ^ q) + (state + q) * 825);
            s = q + (q >>> (q & 31));
            int u;
            if (s + s <= r) {
                state -= seed + r;
                u = r + state;
            } else {
                u = (x + r) * 527;
            }
            int v = r + u;
            h = v - ((v + s) * 875 - (Integer.reverseBytes(v) ^ state));
            // Only the low two bits of s rotated by h choose the branch; values 2 and 3 share the
            // default.
            switch (Integer.rotateRight(s, h & 31) & 3) {
                case 0 -> h ^= Integer.reverseBytes(h);
                case 1 -> s = s + seed + (state + h) * 255;
                default -> state ^= state - state ^ (Integer.reverseBytes(state) ^ state);
            }
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 23) - s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Emits one mixed int per input, in the original order; here s starts as a constant and state
     * is derived from the seed's reversed bytes.
     */
    public int[] mixAndSortInts(int[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int s = 601689592;
        int state = reversedBytes ^ 0x23dd0df8;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = values[i];
            // Four candidates per element, built from the current x and the registers, are folded
            // into h one after another.
            int[] mix = new int[] {
                s ^ state,
                Integer.rotateRight(h, x & 31),
                (seed | state) ^ state & 0x112,
                (h + x) * 227
            };
            for (int t = 0; t < mix.length; t++) {
                // Each round adds lowestOneBit(candidate) ^ h minus s rotated by state; the
                // candidate order matters because h changes every round.
                h += (Integer.lowestOneBit(mix[t]) ^ h) -
                        Integer.rotateLeft(s, state & 31);
            }
            // s * s wraps in 32 bits, and the update reads the h produced by the loop above.
            state = state - (((seed | h) ^ h & 0x26b) + (s + state) * 769) + s * s;
            s += ((s | h) ^ s & 0x327) + (x + state) * 239;
            // - binds before ^, so the output is (rotateLeft(s, 22) - state) ^ h.
            out[i] = Integer.rotateLeft(s, 22) - state ^ h;
        }
        return out;
    }

    /**
     * Same contract as findIndex: the last index among the first 32 whose mix equals key,
     * otherwise -1.
     */
    public int findMatch(int[] values, int key) {
        int m = seed ^ key;
        int bits = Integer.bitCount(m);
        int state = 601688852;
        int s = bits ^ 0x23dd0b14;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            Integer.reverse(s);
            Integer.lowestOneBit(state);
            // Four rounds, each subtracting state shifted arithmetically by the low five bits of s
            // and adding back a masked combination with seed.
            for (int t = 0; t < 4; t++) {
                state -= (state >> (s & 31)) - ((seed | state) ^ state & 0x2c6);
            }
            int u = (s + (state - seed)) ^ x;
            // & binds before ^, so the first term is (m | u) ^ (u & 0x2c0).
            m = ((m | u) ^ u & 0x2c0) - (Integer.reverseBytes(state) ^ u);
            s = u ^ seed;
            if ((Integer.rotateLeft(state, 8) - s ^ m) == key) out = i;
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 corner of a possibly jagged matrix, row by row. Rows shorter than 16
     * contribute only their own length, and the three registers end up packed into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601689121;
        int s = reversed ^ 0x23dd0c21;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Row indices never enter the mix, so a null row inside the first 16 hashes the same
            // as removing that row, provided no further row moves into the first 16.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][c];
                for (int t = 3; t >= 0; t--) {
                    // The condition holds only when state rotated by t equals t itself, for
                    // instance state == 0 when t is 0.
                    if (Integer.rotateLeft(state, t & 31) == t) {
                        s = ((s | h) ^ h & 0x37a) + Integer.rotateRight(h, s & 31);
                    } else {
                        h -= h - h;
                    }
                }
                for (int t = 0; t < 3; t++) {
                    // Signed test of state ^ s against s, repeated three times with the updated
                    // registers.
                    if ((state ^ s) <= s) {
                        state -= state + s;
                    } else {
                        s ^= Integer.lowestOneBit(s) ^ s;
                    }
                }
                // >>> binds tighter than ^, so this is state ^ seed ^ s ^ (h >>> (state & 31)).
                int u = state ^ (seed ^ s ^ h >>> (state & 31));
                s ^= x;
                state = u + (Integer.rotateRight(s, x & 31) + (s << (s & 31)));
            }
        }
        // The high 32 bits are (rotateLeft(state, 27) + s) ^ h, and the low 32 bits are state read
        // as unsigned.
        return (long) (Integer.rotateLeft(state, 27) + s ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs into one long. Each value is first folded to 32 bits by xoring its
     * halves, so 0x0000000100000002 folds to 1 ^ 2 = 3, and longs whose halves xor to the same int
     * feed the same x.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689273;
        int s = reversedBytes ^ 0x23dd0cb9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long x = values[i];
            int rotated = Integer.rotateLeft(state, seed & 31);
            // h is replaced for each element rather than accumulated: it is recomputed from state
            // and s and then xored with the folded input.
            h = (rotated + (rotated >> (s & 31))) ^ (int) (x ^ x >>> 32);
            int t = s - s + (Integer.highestOneBit(s) ^ h) ^ (s ^ s ^ (seed ^ h));
            state = t + ((t | s) ^ t & 0x24);
            for (int j = 0; j < 4; j++) {
                // For a shift of 1 to 31, h >>> shift equals h only when h is 0; with the initial
                // seed the shift is 31, so the else branch runs unless h is 0.
                if (h >>> (seed & 31) == h) {
                    h ^= s;
                } else {
                    s = h << (s & 31);
                }
            }
            Integer.rotateLeft(s, state & 31);
            // Four rounds, each xoring in (seed + h) * 417 minus a masked mix of h and state.
            for (int j = 0; j < 4; j++) {
                state ^= (seed + h) * 417 - ((h | state) ^ h & 0x182);
            }
        }
        return (long) (Integer.rotateLeft(state, 7) ^ h ^ s) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales the first 32 doubles; the low five bits of each value's bit pattern set the shift for
     * the state update, and h is set to seed * s for each element.
     */
    public double[] blendDoubles(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 601688912;
        int s = bits ^ 0x23dd0b50;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int base = ((state | h) ^ state & 0x381) + (state >> (h & 31));
            // Both picks come from state, seed and s, and each one's difference from base is taken
            // off s in turn.
            int[] pick = new int[] { Integer.lowestOneBit(seed) ^ state, state - s };
            for (int t = 0; t < 2; t++) s -= base - pick[t];
            int shift = x & 31;
            // The rotation and the unsigned right shift share the same five-bit count, so a shift
            // of 0 leaves the term whole and larger shifts clear its top bits.
            state ^= (Integer.rotateLeft(s, shift) ^ s - s ^ base) >>> shift;
            h = seed * s;
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 25) - s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Passes salt through scrambleInt on a new HashMixer7 instance, then mixes the result with
     * seed in a fixed sequence with no input loop, so the output depends only on salt, seed and
     * that call's result.
     */
    public int hashViaMixer(int salt) {
        int mixed = new HashMixer7().scrambleInt(salt);
        int m = seed ^ mixed;
        int s = Integer.bitCount(m) ^ 0x23dd0d3d;
        int state = 601689405 + (601689405 + mixed + (Integer.highestOneBit(m) ^ s));
        // Multiplication binds before &, so the low two bits of seed * state choose the update,
        // with 2 and 3 going to the default.
        switch (seed * state & 3) {
            case 0 -> s = state << (state & 31);
            case 1 -> state += Integer.lowestOneBit(m) ^ s;
            default -> s += state >> (s & 31);
        }
        // & binds before ^, so the last term is (m | mixed) ^ (m & 0x1ac).
        int u = state + mixed + ((m | mixed) ^ m & 0x1ac);
        int v = m ^ (u * u ^ (Integer.highestOneBit(m) ^ m));
        Integer.rotateLeft(v, u & 31);
        for (int t = 0; t < 4; t++) s -= v - v;
        return Integer.rotateLeft(u ^ s * v + (Integer.reverseBytes(mixed) ^ s), 11) ^ v ^ s;
    }

    /**
     * Produces up to 32 bytes; m starts as salt ^ seed and is rewritten after every byte, so each
     * output byte also depends on the earlier input bytes.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int m = salt ^ seed;
        Integer.reverse(m);
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        int state = 601689060;
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended before the xor, so -1 acts as 0xFFFFFFFF.
            int v = state - (values[i] ^ m);
            int t = 3;
            int doubled;
            // The loop runs for t = 3, 2 and 1, adding 3m + 2m + m = 6m to v; doubled ends as m +
            // m because m does not change inside it.
            do {
                doubled = m + m;
                v += m * t;
            } while (--t > 0);
            int w = doubled + (((m | doubled) ^ m & 0x1cc) - Integer.rotateRight(doubled, m & 31));
            state = v * m;
            // Four rounds, each replacing m with m - (highestOneBit(state) ^ m); the m left here
            // carries into the next byte.
            for (int r = 4; r > 0; r--) {
                w ^= state + w + (m >> (state & 31));
                m -= Integer.highestOneBit(state) ^ m;
            }
            // Only the low 8 bits of the final mix survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(state, 11) - w ^ m);
        }
        return out;
    }

    /**
     * Derives two offsets from a short mix of a, b and seed, adds each offset and 1 to |a| and
     * |b|, takes the gcd of the two longs and xors it with the mix registers. Widening to long
     * before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving it negative.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int s = Integer.bitCount(h) ^ 0x23dd0b88;
        int state = 601688968 - ((h | h) ^ h & 0x65);
        int q = s ^ (h ^ a);
        int p = h + (state - seed);
        // & binds before ^, so the selector is the low two bits of (state | p) ^ (state & 0x3a9).
        switch (((state | p) ^ state & 0x3a9) & 3) {
            case 0 -> q = p >>> (q & 31);
            case 1 -> p ^= (state ^ a) + (p - state);
            case 2 -> q += (p | q) ^ p & 0x89;
            default -> p += q ^ q;
        }
        for (int t = 0; t < 3; t++) {
            // Ignoring wraparound, t runs 0, 1 and 2, so the bound state must stay under is 2,
            // then 3, then 4.
            if (state - t < 2) {
                state += state + q;
            } else {
                p += p * q;
            }
        }
        // Both operands are at least 1 (the absolute value plus 0..255 plus 1), so the loop ends
        // with a positive gcd; for example aa = 5 and bb = 9 step through (9, 5), (5, 4), (4, 1)
        // and (1, 0), leaving 1.
        long aa = Math.abs((long) a) + (p & 0xff) + 1L;
        long bb = Math.abs((long) b) + (state & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm: aa ends up holding the gcd
        while (bb != 0L) { tmp = aa % bb; aa = bb; bb = tmp; }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // 32 high bits of the result.
        return aa ^ (p ^ Integer.rotateLeft(state, 8) ^ q);
    }

    /**
     * Returns the last index among the first 32 whose mix equals key, or -1. s is set once from
     * key and seed and stays fixed for the call, while m grows multiplicatively across elements.
     */
    public int findSlot(int[] values, int key) {
        int m = seed ^ key;
        int reversedBytes = Integer.reverseBytes(m);
        int state = 601689393;
        int s = reversedBytes ^ 0x23dd0d31;
        int found = -1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // state is reset to s + x in each round, so m becomes m * (1 + s + x)^3 with 32-bit
            // wrapping.
            for (int t = 0; t < 3; t++) {
                state = s + x;
                m += state * m;
            }
            int u = state ^ Integer.rotateLeft(s, state & 31);
            int v = u ^ (Integer.rotateRight(u, u & 31) ^ u * u);
            state = v - (Integer.reverseBytes(v) ^ v ^ v * s);
            // A later matching index replaces an earlier one.
            if ((Integer.rotateLeft(state, 12) ^ m ^ s) == key) found = i;
        }
        return found;
    }

    /**
     * Returns seven counters filled from up to the first 64 characters in order. Each character
     * adds (s & 3) + 1, between 1 and 4, to one counter, so the counters sum to between the length
     * and four times it; null or empty text gives seven zeros.
     */
    public int[] bucketString(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601689139;
        int s = reversed ^ 0x23dd0c33;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            state -= h ^ state;
            int t = h - ((Integer.bitCount(state) ^ state) + state * state);
            h = t + ((t + s) * 789 ^ t * state);
            for (int j = 0; j < 4; j++) {
                // Four rounds; the first branch runs when bitCount(s) ^ h differs from the round
                // number j.
                if ((Integer.bitCount(s) ^ h) != j) {
                    s += (h | h) ^ h & 0x32 ^ (state ^ s);
                } else {
                    state -= (s ^ h) - (s + s);
                }
            }
            for (int r = 4; r > 0; r--) {
                // Integer.reverse widens the char to an int first, so its 16 bits land in the top
                // half before being xored with s.
                int u = state - (state - ch + (Integer.reverse(ch) ^ s));
                state = u ^ u - seed;
            }
            // Clearing the sign bit keeps the dividend non-negative, so % 7 yields 0 to 6, a valid
            // index.
            buckets[((Integer.rotateLeft(state, 14) + s ^ h) & 0x7fffffff) % 7] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales the first 32 doubles by factors that the registers produce from seed and the element
     * position.
     */
    public double[] transformDoubles(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689050;
        int s = reversedBytes ^ 0x23dd0bda;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            // * binds tightest and & before ^, so h loses (state * state) ^ ((seed | h) ^ (h &
            // 0x30d)).
            h -= state * state ^ ((seed | h) ^ h & 0x30d);
            int p = s ^ h + s;
            int q = Integer.bitCount(state) ^ h;
            int shift = h & 31;
            int r = state + (q ^ Integer.rotateRight(h, shift));
            int u = r + ((p ^ 1) - (Integer.lowestOneBit(r) ^ p));
            s = p - (Integer.rotateRight(h, shift) - (p >>> (p & 31)));
            state = u - ((u + u) * 269 ^ u >> (u & 31));
            Integer.bitCount(x);
            Integer.rotateRight(h, s & 31);
            // Three rounds, each xoring in the lowest set bit of h and then adding seed + s.
            for (int t = 0; t < 3; t++) {
                int add = seed + s;
                state = (state ^ Integer.lowestOneBit(h)) + add;
            }
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 13) - s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Builds a new map in the input's iteration order, with each key rewritten as prefix + key +
     * hex suffix and each value passed through String.valueOf, so a null key or value becomes
     * "null". The registers advance per entry from seed alone, so each suffix depends on seed and
     * the entry position. Entries are not capped, and if two rewritten keys coincide the later put
     * replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String salt) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x23dd0bee;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result; a null salt acts as an empty prefix.
        if (values == null) return out;
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : values.entrySet()) {
            String k = String.valueOf(en.getKey());
            s = (h + 601689070) * 363 ^ (s ^ h) - (s >>> (s & 31));
            for (int t = 2; t > 0; t--) {
                h += (h >>> (s & 31)) - (Integer.reverseBytes(seed) ^ s);
            }
            // & binds before ^, so h becomes (h | 0x23dd0bee) ^ (h & 0x289).
            h ^= (h | 0x23dd0bee) ^ h & 0x289;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(601689070, 4) ^ h ^ s), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same contract as findIndex: the last matching index among the first 32, or -1.
     */
    public int findHit(int[] values, int key) {
        int m = seed ^ key;
        int reversedBytes = Integer.reverseBytes(m);
        int state = 601688969;
        int s = reversedBytes ^ 0x23dd0b89;
        int found = -1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int current = seed;
            int t = s + (m ^ current);
            m = m - (state >>> (t & 31)) ^ t * current + state * t;
            int doubled = state + state;
            s = t ^ doubled * 633;
            // + binds before &, so the low two bits of current + s choose the update; cases 0 and
            // 1 read the current input x.
            switch (current + s & 3) {
                case 0 -> state += x * m - doubled * 145;
                case 1 -> m ^= Integer.rotateRight(m, m & 31) + (x + m);
                case 2 -> state += Integer.rotateLeft(s, state & 31);
                default -> m -= (state | state) ^ state & 0x197;
            }
            if ((Integer.rotateLeft(state, 24) ^ m ^ s) == key) found = i;
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters to one character in the range noted below, so the
     * output has the capped input's length and null gives "". h and state carry over, so each
     * output character also depends on the earlier characters.
     */
    public String scrambleString(String text) {
        int h = seed;
        Integer.bitCount(h);
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        int state = 601689011;
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            state = (state >> (state & 31)) + (Integer.lowestOneBit(state) ^ h);
            int shift = ch & 31;
            int p = h >>> shift;
            int current = seed;
            int q = p ^ (p - current ^ (p ^ current));
            // The selector is ((h + ch) * 157) & 3, so the character itself steers which register
            // is updated.
            switch ((h + ch) * 157 & 3) {
                case 0 -> h -= (h ^ q) + Integer.rotateRight(h, shift);
                case 1 -> q -= h * h ^ (state + q) * 931;
                default -> state -= q - ch ^ (current + h) * 53;
            }
            // maps into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 16) + (q - ((state | h) ^ state & 0x11a)) ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales the first 32 doubles, with the low 32 bits of each value's bit pattern entering p
     * and, in the default case, h.
     */
    public double[] mixDoubleSeq(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689559;
        int s = reversedBytes ^ 0x23dd0dd7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int p = state + (s - x);
            h -= Integer.bitCount(s) ^ h;
            // Multiplication binds before &; only the low two bits of (seed + p) * 159 matter, and
            // 2 and 3 share the default.
            switch ((seed + p) * 159 & 3) {
                case 0 -> p ^= Integer.lowestOneBit(h);
                case 1 -> s -= h ^ s;
                default -> h += x * p - (s + h) * 151;
            }
            // The new state is a product with s plus (seed ^ s), so an s of zero leaves state
            // equal to seed.
            state = (p + (s + p ^ (Integer.reverseBytes(s) ^ h)) ^ s) * s + (seed ^ s);
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 1) + s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Groups the first 32 inputs into buckets keyed 0..6, storing x ^ s with s as it stands at
     * that element. The TreeMap returns keys in ascending order, holds only buckets that received
     * an element and keeps input order within each list.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689035;
        int s = reversedBytes ^ 0x23dd0bcb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int shift = state & 31;
            h -= s - s ^ s >>> shift;
            for (int t = 0; t < 4; t++) h ^= Integer.lowestOneBit(seed) ^ state;
            int p = s + (s + h);
            int q = p + ((h << (p & 31)) + ((seed | p) ^ p & 0x141));
            s = q ^ Integer.rotateLeft(h, q & 31) - (state - x);
            // Only the low two bits of s rotated by its own low five bits choose the update.
            switch (Integer.rotateRight(s, s & 31) & 3) {
                case 0 -> s -= state * s ^ Integer.rotateLeft(h, seed & 31);
                case 1 -> state -= (state >>> shift) - (state + h);
                case 2 -> state = state * h ^ seed * h;
                default -> state -= h - s;
            }
            // Clearing the sign bit before % 7 keeps the key between 0 and 6.
            int bucket = ((Integer.rotateLeft(state, 4) + s ^ h) & 0x7fffffff) % 7;
            // The first element of a bucket creates its list; later elements append to it.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ s);
        }
        return buckets;
    }

    /**
     * Counts up to the first 32 strings under derived keys: the trimmed text, or "" for null, plus
     * the hex of a 5-bit mix, "0" to "1f". Equal texts can land under different keys when their
     * suffixes differ, and different texts can share one, as "a1" with suffix "0" and "a" with
     * suffix "10" both give "a10". Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601689419;
        int s = reversed ^ 0x23dd0d4b;
        int len = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null entry contributes hash 0 here and the empty string in the key.
            int q = (texts[i] == null ? 0 : texts[i].hashCode());
            state ^= s + s + (s >> (h & 31));
            // + and - bind before ^, so the rotation count is (h ^ (seed + h - (h + h) * 613)) &
            // 31.
            int p = Integer.rotateLeft(state, (h ^ seed + h - (h + h) * 613) & 31) ^ s;
            h = state - q ^ (state + p) * 735;
            s = state >> (p & 31);
            for (int t = 3; t > 0; t--) {
                // highestOneBit(t) is 2 for t = 3 and 2, and 1 for t = 1, so the test asks whether
                // h ^ 2 or h ^ 1 exceeds 1 as a signed value.
                if ((Integer.highestOneBit(t) ^ h) > 1) {
                    s ^= state >> (seed & 31);
                } else {
                    s = (s + h) * 891;
                }
            }
            String key = (texts[i] == null ? "" : texts[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(state, 26) - s ^ h) & 0x1f);
            Integer prev = counts.get(key);
            // A new key starts at 1; an existing one is incremented.
            counts.put(key, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Eleven counters from up to the first 64 characters in order; each character adds 1 to 4 to
     * the counter picked by a non-negative mix modulo 11, and null or empty text gives eleven
     * zeros.
     */
    public int[] bucketLetters(String text) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689137;
        int s = reversedBytes ^ 0x23dd0c31;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            state = state + ((state + h) * 751 + (h >>> (seed & 31))) + (s - h);
            // Only the character's low five bits matter here, as the rotation of h; ch enters
            // again in case 2 below.
            s -= Integer.rotateLeft(h, ch & 31);
            int p = state - s - ((s | s) ^ s & 0x131);
            int current = seed;
            // p ^ p is zero, so h becomes p + (p ^ current).
            h = p + (p ^ current ^ (p ^ p));
            switch (Integer.rotateLeft(s, current & 31) & 3) {
                case 0 -> s = h - h;
                case 1 -> state += Integer.rotateLeft(s, seed & 31);
                case 2 -> h += s - ch;
                default -> h ^= h >>> (seed & 31);
            }
            int bucket = ((Integer.rotateLeft(state, 13) - s ^ h) & 0x7fffffff) % 11;
            buckets[bucket] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one character in the range noted below; h, s and
     * state carry over, so each output also depends on earlier characters.
     */
    public String scrambleChars(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 601689209;
        int s = bits ^ 0x23dd0c79;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            int p;
            // h * h wraps in 32 bits and can be negative, so this compares the wrapped square with
            // state as signed ints.
            if (h * h > state) {
                p = state - (((s | state) ^ s & 0xfc) - (Integer.reverseBytes(h) ^ s));
                s = h >> (s & 31) ^ p + s;
            } else {
                p = state + (s - ch);
            }
            s ^= (Integer.reverseBytes(ch) ^ h) - Integer.rotateRight(h, p & 31);
            Integer.rotateRight(s, h & 31);
            Integer.reverseBytes(ch);
            h -= seed * h;
            // state is replaced outright, so only the current character and h reach it.
            state = (ch + h) * 963;
            // maps into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 14) + s ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to the first 32 strings under keys of trimmed text, or "" for null, plus a 5-bit
     * hex suffix. s is set to a constant before each suffix is computed, so the suffix follows h,
     * which advances from seed and s; keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] texts) {
        int h = seed;
        int s = Integer.reverse(h) ^ 0x23dd0cbd;
        int len = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int q = (texts[i] == null ? 0 : texts[i].hashCode());
            for (int t = 0; t < 4; t++) {
                // Four rounds; >> is arithmetic, so a negative s adds a negative shifted term.
                h += (s ^ h) + (s >> (h & 31));
            }
            Integer.rotateRight(s - (Integer.rotateLeft(s, 29) + (q ^ s)), h & 31);
            s = Integer.rotateLeft(601689277, 29);
            String key = (texts[i] == null ? "" : texts[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(601689277, 14) - s ^ h) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes the first 32 ints like the other int methods, then orders the mixed values by signed
     * comparison, ascending, or descending when desc is true. The sorted values are the mixes, not
     * the inputs.
     */
    public int[] sortOrdered(int[] values, boolean desc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601688865;
        int s = reversed ^ 0x23dd0b21;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = values[i];
            for (int t = 3; t > 0; t--) {
                // Three rounds; & binds before ^, so the test compares (seed | state) ^ (state &
                // 0x10a) with state.
                if (((seed | state) ^ state & 0x10a) != state) {
                    state ^= h - x ^ s + h;
                } else {
                    s ^= s * s;
                }
            }
            int p = s ^ state;
            int q = h + (((h | x) ^ h & 0x21d) + p);
            // q - q is zero, so state simply gains p.
            state += q - q + p;
            int r = q ^ (q * q ^ (Integer.lowestOneBit(x) ^ s));
            for (int t = 0; t < 2; t++) {
                s = (Integer.lowestOneBit(state) ^ r) - (s ^ state);
            }
            h = (x + s) * 993 - Integer.rotateRight(r, r & 31);
            out[i] = Integer.rotateLeft(state, 24) ^ h ^ s;
        }
        // Selection sort: for each position i, the inner loop finds the smallest (or largest) of
        // the remaining values and swaps it into place; when best stays at i, the swap leaves the
        // array as it is.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the earliest of equal candidates as best.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Six counters from up to the first 64 characters, visited from the last of those back to the
     * first; each adds (s & 3) + 1 to the counter picked by a non-negative mix modulo 6.
     */
    public int[] bucketChars(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601688952;
        int s = reversed ^ 0x23dd0b78;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < length; i++) {
            // Characters are read backward, so for "ab" the first round uses 'b'.
            s = (s ^ (value.charAt(length - 1 - i) + s) * 87) + state * h;
            int shift;
            int t = 2;
            do {
                shift = state & 31;
                // Two rounds; when s << shift is not greater than s the subtrahend is state ^ h,
                // otherwise reverseBytes(state) ^ state.
                s -= s << shift <= s ? state ^ h : Integer.reverseBytes(state) ^ state;
            } while (--t > 0);
            h ^= state >>> (seed & 31);
            switch (s - s & 3) {
                case 0 -> state = (state + h) * 25;
                case 1 -> state ^= h - s ^ s + s;
                case 2 -> h = state >> (s & 31);
                case 3 -> state += (state + state) * 211 + (s + s);
                default -> state = Integer.rotateLeft(s, shift) + (state + state) * 391;
            }
            // Clearing the sign bit keeps the modulo result between 0 and 5.
            int bucket = ((Integer.rotateLeft(state, 23) - s ^ h) & 0x7fffffff) % 6;
            buckets[bucket] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 64 longs, with n clamped to 0..64 and also mixed into m; each long packs a
     * mixed int in its high half and state as unsigned in its low half.
     */
    public List<Long> expandSequence(int n) {
        int m = seed ^ n;
        int reversedBytes = Integer.reverseBytes(m);
        int state = 601688907;
        int s = reversedBytes ^ 0x23dd0b4b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int p = s ^ m ^ state - seed;
            int shift = p & 31;
            // >>> binds looser than +, so the sum rotateRight(state, shift) + (p << (m & 31)) is
            // shifted right unsigned by shift.
            m = Integer.rotateRight(state, shift) + (p << (m & 31)) >>> shift;
            // Four rounds in which m and p update each other, p reading the m just written.
            for (int t = 4; t > 0; t--) {
                m ^= (state + m) * 917 + ((p | p) ^ p & 0x366);
                p ^= (p + state) * 145 - (Integer.lowestOneBit(state) ^ m);
            }
            state += (p + state) * 711 ^ (state ^ state);
            for (int t = 0; t < 4; t++) {
                state ^= m ^ state ^ Integer.rotateLeft(p, m & 31);
            }
            s = p + ((p | m) ^ p & 0x25f);
            out.add((long) (Integer.rotateLeft(state, 29) + s ^ m) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 inputs into buckets keyed 0..15 in a TreeMap, storing x ^ s; only
     * non-empty buckets appear, in ascending key order, with input order kept inside each list.
     */
    public Map<Integer, List<Integer>> groupByMix(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601689541;
        int s = reversed ^ 0x23dd0dc5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int p = h + ((s | h) ^ s & 0x302);
            // + and - bind before ^, so h = p ^ ((s + x) ^ (p - s)).
            h = p ^ (s + x ^ p - s);
            state += (Integer.reverse(state) ^ s) + Integer.rotateRight(s, seed & 31);
            Integer.rotateRight(state, h & 31);
            Integer.rotateLeft(state, seed & 31);
            Integer.highestOneBit(h);
            Integer.lowestOneBit(s);
            for (int t = 0; t < 4; t++) {
                state ^= Integer.reverse(h) ^ s;
            }
            // Clearing the sign bit before % 16 gives keys 0 to 15.
            int bucket = ((Integer.rotateLeft(state, 9) ^ h ^ s) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(x ^ s);
        }
        return groups;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix in input order, as hashMapKeys does, but here
     * the key's bit-reversed hashCode enters h before the suffix is formatted, and that h carries
     * into later entries.
     */
    public Map<String, String> tagMapKeys(Map<String, String> values, String salt) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x23dd0a90;
        int state = 601688720;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : values.entrySet()) {
            String k = String.valueOf(en.getKey());
            int q = k.hashCode();
            // For t = 2 and 1, h + t > h holds unless the sum wraps; for t = 0 it is false, so
            // that round takes the else branch.
            for (int t = 2; t >= 0; t--) {
                if (h + t > h) state ^= seed + s - (state ^ s);
                else s += state + s;
            }
            state += s >> (s & 31);
            s = Integer.rotateLeft(h, state & 31);
            h = Integer.reverse(q) ^ s;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 26) - s ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys, with each key's bit-reversed hashCode folded into s, which
     * feeds both the current suffix and later entries.
     */
    public Map<String, String> deriveMapKeys(Map<String, String> values, String salt) {
        int h = seed;
        int s = Integer.bitCount(h) ^ 0x23dd0c32;
        int state = 601689138;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : values.entrySet()) {
            String k = String.valueOf(en.getKey());
            int q = k.hashCode();
            int current = seed;
            int p;
            if ((state ^ current) <= state) {
                int t = h + (Integer.rotateLeft(s, current & 31) ^ (state ^ s));
                p = t + (t ^ state);
            } else {
                p = h - (current + state + s * h);
            }
            // >>> and + bind before ^, so r = (s >>> (state & 31)) + (reverseBytes(p) ^ s).
            int r = (s >>> (state & 31)) + (Integer.reverseBytes(p) ^ s);
            int shift = r & 31;
            h = Integer.rotateLeft(p, shift) ^ (p + p) * 603;
            s -= Integer.reverse(q) ^ s;
            state = r + (Integer.rotateLeft(h, h & 31) - (h >> shift));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 17) + s ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 64 longs, with n clamped to 0..64; n enters through the initial s and through
     * the countdown count - 1 - i.
     */
    public List<Long> sequenceLongs(int n) {
        int reversed = Integer.reverse(seed ^ n);
        int state = 601688835;
        int s = reversed ^ 0x23dd0b03;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int p = state << (seed & 31);
            s ^= (state ^ state) - ((state | s) ^ state & 0x147);
            int q = (Integer.reverseBytes(count - 1 - i) ^ p) - (s ^ s);
            // state - (state - seed) is seed, so state equals seed from here to the packing below.
            state -= state - seed;
            for (int t = 2; t > 0; t--) {
                // Two rounds: q is remixed while s + q, a signed wrapped sum, stays above 20;
                // otherwise s is rewritten.
                if (s + q > 20) {
                    q ^= (s + s) * 653;
                } else {
                    s = s & 0x1ec ^ (s | s);
                }
            }
            // The high half is (q - (((seed + q) * 781) ^ (s - q))) ^ (rotateLeft(state, 17) - s);
            // the low half is state, here seed, read as unsigned.
            out.add((long) (q - ((seed + q) * 781 ^ s - q) ^ Integer.rotateLeft(state, 17) - s) << 32
                    ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by factors that the registers produce from seed and the element
     * position.
     */
    public double[] scaleByBits(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689269;
        int s = reversedBytes ^ 0x23dd0cb5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            s ^= (Integer.highestOneBit(state) ^ state) + (Integer.bitCount(s) ^ s);
            Integer.rotateLeft(state, seed & 31);
            // Four subtractions of the same seed * s, that is 4 * seed * s with wrapping.
            for (int t = 0; t < 4; t++) state -= seed * s;
            h += ((seed | h) ^ h & 0x1e1) + (state - state);
            // ^ binds looser than >>> and *, so state = (state >>> (h & 31)) ^ ((state + s) *
            // 323).
            state = state >>> (h & 31) ^ (state + s) * 323;
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 16) ^ h ^ s) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys; the registers advance per entry from seed without reading
     * the key, so each suffix depends on seed and the entry position.
     */
    public Map<String, String> signMapKeys(Map<String, String> values, String salt) {
        int h = seed;
        int s = Integer.reverse(h) ^ 0x23dd0d07;
        int state = 601689351;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : values.entrySet()) {
            String k = String.valueOf(en.getKey());
            h ^= (s ^ h) + Integer.rotateLeft(state, h & 31);
            int p = state - Integer.rotateRight(state, h & 31);
            s ^= (p << (s & 31)) - Integer.rotateRight(h, p & 31);
            state = p * h ^ ((seed | h) ^ h & 0x3a0);
            for (int t = 0; t < 2; t++) h ^= h >> (seed & 31);
            // Four rounds with t from 4 down to 1; the first branch needs lowestOneBit(h) ^ s to
            // equal state exactly.
            for (int t = 4; t > 0; t--) {
                if ((Integer.lowestOneBit(h) ^ s) == state) {
                    state -= h - state;
                } else {
                    h -= (state + t) * 217;
                }
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 17) ^ h ^ s), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapped long sum of the packed values of elements 0 to
     * i, so out[0] is the first packed value and each later entry adds one more.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689555;
        int s = reversedBytes ^ 0x23dd0dd3;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int x = values[i];
            // The low five bits of x set the rotation of h in the next loop and the unsigned shift
            // of state below.
            int shift = x & 31;
            for (int t = 4; t > 0; t--) {
                state = (state ^ Integer.rotateLeft(h, shift)) - (Integer.lowestOneBit(h) ^ h);
            }
            for (int t = 4; t > 0; t--) {
                // Signed test of state ^ h against 23, recomputed in each of four rounds.
                if ((state ^ h) <= 23) {
                    state -= Integer.reverseBytes(s) ^ h;
                } else {
                    h = h & 0x1a8 ^ (h | state) ^ ((h | s) ^ h & 0x44);
                }
            }
            int p = s + ((state >>> shift) - (s - seed));
            h -= x + p;
            s = p ^ (h << (p & 31) ^ (h ^ state));
            // The packed value has rotateLeft(state, 5) ^ h ^ s in its high half and state as
            // unsigned in its low half before it is added to acc.
            acc += (long) (Integer.rotateLeft(state, 5) ^ h ^ s) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, read from the last of those back to the first, into one
     * packed long; each value is first reduced to 32 bits by xoring its halves.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int state = 601689147;
        int s = reversed ^ 0x23dd0c3b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long x = values[len - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            int current = seed;
            int p = (h ^ s) + s * current;
            // Shift binds before &, so the selector is (state << (seed & 31)) & 3.
            switch (state << (current & 31) & 3) {
                case 0 -> state = state >>> (folded & 31) ^ p >>> (current & 31);
                case 1 -> p += Integer.rotateLeft(state, p & 31) - (folded + p) * 147;
                case 2 -> s = p ^ folded;
                case 3 -> s ^= ((folded | p) ^ p & 0x71) - (state + p) * 363;
                default -> p = (p << (current & 31)) - (p + folded);
            }
            int shift = p & 31;
            state ^= Integer.rotateRight(s, shift) - (state - state);
            // << binds before ^, so h = p ^ (state << shift).
            h = p ^ state << shift;
        }
        return (long) (Integer.rotateLeft(state, 23) - s ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces up to 32 bytes; m starts as salt ^ seed and is replaced after each byte by (s <<
     * (state & 31)) + q, so later bytes depend on earlier ones.
     */
    public byte[] mixBytesSeeded(byte[] values, int salt) {
        int m = salt ^ seed;
        int bits = Integer.bitCount(m);
        int state = 601689047;
        int s = bits ^ 0x23dd0bd7;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = values[i];
            int[] parts = new int[2];
            s += m * state + Integer.rotateRight(state, seed & 31);
            parts[0] = s + s;
            parts[1] = s - s;
            // parts[0] is 2s and parts[1] is 0, so the xored term uses 3s * 887 in the first round
            // and s * 887 in the second.
            for (int t = 0; t < 2; t++) state ^= state * m + (parts[t] + s) * 887;
            int p = m + (state - seed - (state ^ s));
            int q = s * state - (p - p);
            for (int t = 1; t > 0; t--) {
                // The input byte enters only here: when the first branch runs, b is sign-extended
                // and its bytes reversed into s.
                if ((Integer.reverseBytes(s) ^ s) > q) {
                    s = (Integer.reverseBytes(b) ^ q) - (q - state);
                } else {
                    s ^= (s + s) * 413;
                }
            }
            m = (s << (state & 31)) + q;
            // Keeps the low 8 bits of (rotateLeft(state, 7) + s) ^ m.
            out[i] = (byte) (Integer.rotateLeft(state, 7) + s ^ m);
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps: a three-round loop and one branch, with
     * the result combining p, r and s.
     */
    public int mixSingleInt(int value) {
        int m = value ^ seed;
        int s = Integer.reverse(m) ^ 0x23dd0d10;
        int p = m ^ (601689360 + m) * 721;
        int q = 0x23dd0d10 ^ seed + p;
        int r = q + Integer.rotateRight(q, p & 31) ^ (Integer.reverse(seed) ^ p);
        for (int t = 0; t < 3; t++) {
            int shift = s & 31;
            // Signed comparison of p shifted left by the low five bits of s against r.
            if (p << shift > r) {
                s *= p;
            } else {
                p += s >>> shift ^ (s + t) * 353;
            }
        }
        if (r * r != 17) {
            r = r + p ^ ((s | p) ^ s & 0x27a);
        } else {
            s += s << (seed & 31);
        }
        // Precedence gives p ^ (rotateLeft(r - (p * s + (s ^ p)), 26) - s).
        return p ^ Integer.rotateLeft(r - (p * s + (s ^ p)), 26) - s;
    }

    /**
     * Returns negative running sums in which each input counts only through its bit count, so 3
     * and 5, with two set bits each, give identical results in the same position; h carries
     * between elements.
     */
    public long[] accumulateNeg(int[] values) {
        int h = Integer.reverse(seed) ^ 0x23dd0cb7;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int x = h ^ (Integer.bitCount(values[i]) ^ 0x23dd0cb7);
            for (int t = 0; t < 4; t++) {}
            int k = x * x;
            h = x ^ (Integer.highestOneBit(k) ^ x);
            // The low 32 bits of each subtracted value are the constant 601689271 read as
            // unsigned, and the high half is k ^ (rotateLeft(601689271, 10) + h).
            acc -= (long) (k ^ Integer.rotateLeft(601689271, 10) + h) << 32 ^ 601689271 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles; the registers advance from seed alone, so the factor at each
     * position is fixed for a given seed.
     */
    public double[] mixDoubleDiff(double[] values) {
        int h = seed;
        int reversedBytes = Integer.reverseBytes(h);
        int state = 601689304;
        int s = reversedBytes ^ 0x23dd0cd8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int current = seed;
            int p = h - (s ^ current);
            // state - (p + state) leaves state equal to -p.
            state -= p + state;
            int q = s + p + (Integer.lowestOneBit(current) ^ state);
            for (int t = 2; t > 0; t--) {
                // Two rounds; p ^ p is zero, so the first branch runs whenever state is non-zero.
                if ((p ^ p) != state) p ^= (q >>> (p & 31)) - Integer.rotateRight(q, q & 31);
                else q ^= Integer.rotateLeft(state, p & 31) + Integer.rotateLeft(p, q & 31);
            }
            // Setting h to s - s makes h zero after each element, so from the second element on p
            // is -(s ^ seed).
            s = q - seed;
            h = s - s;
            out[i] = values[i] * (1.0 + ((Integer.rotateLeft(state, 12) + s ^ h) & 127)) / (1.0 + Math.abs((double) s));
        }
        return out;
    }

    /**
     * Groups the first 32 inputs, visited from last to first, into buckets keyed 0..6; the
     * LinkedHashMap lists buckets in the order they were first created, and each list holds x ^ s
     * in visit order.
     */
    public Map<Integer, List<Integer>> groupReverse(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int state = 601689474;
        int s = bits ^ 0x23dd0d82;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[len - 1 - i];
            int p = h - (s ^ state);
            // >>> and >> bind before ^, so the first term is state ^ (s >>> (s & 31)) ^ (s >> (p &
            // 31)), from which (s - x) ^ (p - x) is subtracted.
            state = (state ^ s >>> (s & 31) ^ s >> (p & 31)) - (s - x ^ p - x);
            h = p ^ (s ^ s);
            int bucket = ((Integer.rotateLeft(state, 22) - s ^ h) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(x ^ s);
        }
        return groups;
    }
}
