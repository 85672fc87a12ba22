/*
 * Provides deterministic scrambling routines that turn strings, byte arrays, int and long arrays,
 * small int grids and plain ints into mixed results. The results are printable strings, byte and
 * int arrays, packed longs, chunk arrays, bucket maps, counts, match indexes and gcd-based values.
 * Each routine clamps its input to a fixed bound (64 characters, 32 elements, 16 by 16 cells or 64
 * steps) and starts its local accumulators from the public seed field. It then walks the input
 * with shift, rotate, multiply and xor steps. No routine assigns seed or any other field, so equal
 * arguments give equal results until seed is changed from outside, and calls need no particular
 * order.
 */
package hashing15;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method keeps its working values in locals, so one call never influences another; only an
 * outside write to seed changes later results.
 */
public final class IntMixer {

    /**
     * Starting value for every method's mixing. It is public and not final, so assigning it
     * changes all later outputs. Several loops re-read it on each step through a local such as
     * current, so it must stay fixed during a call for the result to be repeatable.
     */
    public int seed = 347722;
    /**
     * Final, so the value the constructor writes is the only one it ever holds.
     */
    public final long magic;

    public IntMixer() {
        magic = 34085009L;
    }

    /**
     * Returns one character per input character, for at most 64 characters, each in the range 32
     * to 95 because of the final mask and offset. A masked value of 0 gives a space and 63 gives
     * an underscore. State carried in acc, x and y flows from one character to the next, so
     * changing an early character changes every later output character.
     */
    public String scrambleText(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085639;
        int y = bitCount ^ 0x2081b07;
        // Null is handled like an empty string, so the method returns "" rather than throwing.
        if (text == null) {
            text = "";
        }
        // Longer text is cut, so a 100-character input yields a 64-character result built from its
        // first 64 characters only.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // Java uses only the low five bits of an int shift or rotate count, and masking with
            // 0x1f keeps the count explicitly in 0 to 31. The same pattern recurs throughout the
            // class.
            int step = acc - (Integer.highestOneBit(seed) ^ acc) + (x >> (seed & 0x1f));
            // The three rounds reuse the same step value and feed x back into itself, so x after
            // the loop depends on its value before the loop as well as on step and y.
            for (int round = 0; round < 3; round++) {
                x = (step >> (x & 0x1f)) - (x ^ Integer.lowestOneBit(y));
            }
            // Operator precedence applies here: & binds tighter than ^, which binds tighter than
            // |, so this reads (step | step) ^ (step & 0x9d).
            int tmp = y - ((step | step) ^ step & 0x9d);
            int shifted = tmp << (ch & 0x1f);
            y = tmp - (shifted - shifted);
            acc = step + (ch + step - Integer.rotateLeft(x, seed & 0x1f));
            // The comparison is signed, so which branch runs depends on overflow and sign of the
            // mixed values; both branches update state that the next character inherits.
            if ((seed ^ y) < acc) {
                x = x - ((x ^ y) - x * acc) - (acc + acc);
            } else {
                acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverse(y) ^ x);
            }
            // map each step to a printable character in 32..95
            builder.append((char) (((Integer.rotateLeft(x, 30) ^ acc ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one output byte per input position, for at most 32 positions, and a null array
     * yields an empty array. The starting state is key xor seed, so the same data with another key
     * or seed gives a different byte sequence.
     */
    public byte[] mixBytesReverse(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int x = 34085234;
        int y = reverse ^ 0x2081972;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        // idx is declared outside the loop but starts at 0, so every call begins at the first
        // byte.
        for (; idx < len; idx++) {
            byte value = data[idx];
            y ^= (Integer.reverseBytes(y) ^ state) - (y ^ x);
            int counter = 4;
            int current;
            // The decrement happens before the test, so the body runs exactly four times with
            // counter 4, 3, 2 and 1.
            do {
                current = seed;
                // Signed comparison: when the shift moves bits into the sign position or wraps,
                // the shifted value can fall below x, which selects the right-shift branch.
                if (x << (current & 0x1f) < x) {
                    y -= y >>> (x & 0x1f);
                } else {
                    // With & binding tighter than ^, the last term is (state | state) ^ (state &
                    // 0x1c9).
                    x -= state + counter + ((state | state) ^ state & 0x1c9);
                }
            } while (--counter > 0);
            // current still holds the seed read in the final pass of the loop above.
            int product = x * current;
            int shift = y & 0x1f;
            int next = state + (y * state + (product >>> shift));
            x = product - current + (product >> shift);
            state = next + (y + x - Integer.rotateLeft(y, next & 0x1f));
            // + binds tighter than ^, so this is (rotateLeft(x, 20) + y) ^ state, and the byte
            // cast keeps only its low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(x, 20) + y ^ state);
        }
        return out;
    }

    /**
     * Same bounds and null handling as mixBytesReverse: at most 32 output bytes, and an empty
     * array for null input. The starting value is key xor seed, and this variant seeds y from the
     * byte-reversed state.
     */
    public byte[] mixBytesSwapped(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085457;
        int y = reverseBytes ^ 0x2081a51;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte value = data[idx];
            int diff = state - (y ^ state);
            // Two's-complement subtraction cancels, so z starts each position equal to seed; for
            // example, with x = 10 and seed = 3, 10 - (10 - 3) = 3.
            int z = x - (x - seed);
            int outer = 2;
            int inner = 2;
            // nextInner is taken before the exit test, so the body runs for inner 2 and 1 and
            // stops when inner reaches 0, which is two rounds.
            while (true) {
                int nextInner = inner - 1;
                if (inner <= 0) {
                    break;
                }
                // Subtraction binds tighter than ^, so this is y ^ (z - z), which is y ^ 0.
                int t = y ^ z - z;
                y = t - diff * t;
                inner = nextInner;
            }
            // Runs twice, with outer 2 and then 1, before the pre-decrement reaches zero.
            do {
                int left;
                int right;
                // Arithmetic right shift moves a negative number toward -1, so the first branch is
                // taken for negative z other than -1; for example, -8 >> 2 is -2, which is greater
                // than -8. Positive z never passes this test.
                if (z >> (outer & 0x1f) > z) {
                    left = (z + z) * 71;
                    right = z * diff;
                } else {
                    left = y | y;
                    right = y & 0x178;
                }
                z -= left ^ right;
            } while (--outer > 0);
            state = diff - ((z | y) ^ z & 0x19);
            int current = seed;
            x = z + (y + current) * 615;
            y += Integer.lowestOneBit(current) ^ x ^ y * current;
            // Evaluated as (rotateLeft(x, 4) - y) ^ state, then narrowed to its low byte.
            out[idx] = (byte) (Integer.rotateLeft(x, 4) - y ^ state);
        }
        return out;
    }

    /**
     * Mixes a and b with seed, derives two positive longs from the absolute inputs plus small
     * mixed offsets, and takes their greatest common divisor with Euclid's loop. The divisor is
     * returned xored with a final mix, so the result depends on both the gcd and the intermediate
     * state.
     */
    public long mixIntPairLong(int a, int b) {
        int state = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085311;
        int y = reverseBytes ^ 0x20819bf;
        // y ^ y is 0, so z is state minus y shifted right, without sign, by the low five bits of
        // a.
        int z = state - ((y ^ y) + (y >>> (a & 0x1f)));
        // Only the low two bits survive, so pick is 0 to 3. Value 0 takes the outer else branch, 1
        // takes the inner else branch, and 2 and 3 share the first inner branch.
        int pick = (y + z) * 819 & 3;
        if (pick != 0) {
            if (pick != 1) {
                y -= y + a + ((y | y) ^ y & 0x88);
            } else {
                x = z - a;
            }
        } else {
            x = 0x20819bf ^ z >>> (y & 0x1f);
        }
        int sum = x + y;
        int mixed = z ^ (seed + z) * 447 - z * a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648.
        // The added byte plus one makes first at least 1 and at most 2^31 + 256, so neither
        // operand of the gcd is zero or negative.
        long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) b) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended when it meets the long, so a negative mix also
                // flips the upper 32 bits of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(sum, 6) - y);
            }
            // Both operands are positive, so each remainder is smaller than the divisor and the
            // loop ends after finitely many steps.
            second = previous % first;
        }
    }

    /**
     * Folds up to 16 rows and up to 16 columns of each row into one long. A null grid yields the
     * starting state, and null rows are skipped without touching the state. Within a row the cells
     * are visited from the last column to the first.
     */
    public long hashIntMatrix(int[][] grid) {
        int acc = seed;
        int x = Integer.bitCount(acc) ^ 0x2081b20;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the row back to front: with cols = 3, c = 0, 1, 2 reads columns 2, 1,
                    // 0.
                    int value = grid[r][cols - 1 - c];
                    int mask = 34085664 * acc;
                    int rounds = 4;
                    // next is taken before the exit test, so the body runs four times, for rounds
                    // 4 down to 1.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mask = seed | 0x2081b20;
                        acc ^= mask - mask - (mask + mask);
                        rounds = next;
                    }
                    acc ^= ((0x2081b20 | mask) ^ 0x220) - 34085664 * value;
                    // Shifts bind tighter than ^, so the constant is shifted by the value's low
                    // five bits before being xored in.
                    x = Integer.reverseBytes(value) ^ acc ^ 34085664 >>> (value & 0x1f) ^ mask;
                }
            }
        }
        // & binds tighter than ^, so the low half comes from the constant masked to 32 bits, while
        // the high half is the mixed int shifted up by 32.
        return (long) (Integer.rotateLeft(34085664, 7) + x ^ acc) << 32 ^ 34085664 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs into one long; a null or empty array returns a value built only from
     * seed and the starting constants. Each item is first folded to 32 bits and then drives
     * updates of x, y and acc, which carry over to the next item.
     */
    public long hashLongs(long[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085581;
        int y = bitCount ^ 0x2081acd;
        int len = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            long value = items[idx];
            // The fold xors the high and low halves and keeps the low 32 bits; for example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int offset = acc - Integer.rotateRight(y, seed & 0x1f);
            parts[0] = x * y;
            parts[1] = (x | folded) ^ x & 0xe5;
            int shift = folded & 0x1f;
            parts[2] = Integer.rotateLeft(x, shift);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            // Precedence: the subtraction finishes first, then >> shift, then ^ with the rotated
            // y, so the shift applies to the whole difference.
            x = ((y | offset) ^ y & 0x123) - (y ^ offset) >> shift ^ Integer.rotateLeft(y, offset & 0x1f);
            y = (y & 0x2d7 ^ (folded | y)) + x * folded;
            acc = (y | x) ^ y & 0x295;
        }
        // The low half is x masked to 32 bits, so its sign extension does not disturb the high
        // half computed from x, y and acc.
        return (long) (Integer.rotateLeft(x, 6) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of raw, taken from last to first, into chunks. A chunk closes
     * whenever the low two bits of the running mix are zero, and any leftover characters form a
     * final chunk. Joining the chunks gives those characters in reverse order. Null or empty input
     * yields a zero-length array.
     */
    public String[] splitChunks(String raw) {
        int acc = seed;
        int x = 0x2081bc0 ^ Integer.reverse(acc);
        if (raw == null) {
            raw = "";
        }
        int len = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads backward: for len = 3, pos 0, 1, 2 reads indexes 2, 1, 0, so "abc" is visited
            // as c, b, a.
            char ch = raw.charAt(len - 1 - pos);
            int bits = Integer.bitCount(x) ^ x ^ (Integer.highestOneBit(x) ^ x);
            x ^= Integer.rotateRight(bits, acc & 0x1f) ^ ((x | bits) ^ x & 0x2c8);
            int y = bits - (x ^ acc);
            // The multiply may overflow and the comparison is signed, so the branch depends on
            // wraparound rather than on the character alone.
            if (x * ch < ch) {
                int t = acc ^ (Integer.rotateLeft(acc, ch & 0x1f) ^ y * ch);
                acc = t + (((seed | t) ^ t & 0x39f) - (t << (y & 0x1f)));
            } else {
                y += acc - y ^ ((y | acc) ^ y & 0x104);
            }
            builder.append(ch);
            // + binds tighter than ^, so the test is on ((rotateLeft(y, 27) + x) ^ acc) & 3, which
            // is zero about one time in four for well-mixed values.
            if (((Integer.rotateLeft(y, 27) + x ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Without this step, trailing characters after the last boundary would be lost; because of
        // the length check, no empty chunk is ever added.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps one int to another through a fixed chain of steps with no loop over input, so the same
     * value and seed always give the same result.
     */
    public int mixIntValue(int value) {
        int state = seed ^ value;
        int x = Integer.reverse(state) ^ 0x2081898;
        // Read as ((state | x) ^ (x & 0x2ac)) ^ x, since & binds tighter than ^.
        int y = (state | x) ^ x & 0x2ac ^ x;
        int z = y - (34085016 * value ^ Integer.rotateLeft(34085016, y & 0x1f));
        int current = seed;
        int mask = 0x2081898 ^ current;
        int result = z + (z - current + ((current | mask) ^ mask & 0x13b));
        Integer.rotateLeft(mask, value & 0x1f);
        // Four rounds, each subtracting (seed | result) ^ (result & 0x34c) from result.
        for (int round = 0; round < 4; round++) {
            result -= (seed | result) ^ result & 0x34c;
        }
        // Evaluated as (rotateLeft(34085016, 5) + result) ^ mask.
        return Integer.rotateLeft(34085016, 5) + result ^ mask;
    }

    /**
     * Returns a list of packed longs whose length is count clamped to 0 to 64, so a negative count
     * gives an empty list and 100 gives 64 entries. The raw count still enters state through seed
     * ^ count, so counts of 64 and 100 give lists of the same length with different contents.
     */
    public List<Long> buildLongList(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085982;
        int y = reverseBytes ^ 0x2081c5e;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < steps; idx++) {
            // back counts down from steps - 1 to 0; lowestOneBit(back) is 0 when back is 0.
            int back = steps - 1 - idx;
            int current = seed;
            int t = y ^ y - current;
            y = t + (t - x - (state ^ state));
            int z = x + (y >> (y & 0x1f));
            state -= (state ^ z) - (z + y);
            x = z + (current ^ state ^ state - y);
            // The low two bits select the path: 0 rotates y into x, 1 rebuilds state from x, 2
            // xors delta into x, and 3 resets y.
            int pick = (Integer.lowestOneBit(back) ^ state) & 3;
            int delta;
            if (pick != 0) {
                if (pick == 1) {
                    state += x - state + ((seed | x) ^ x & 0x290);
                } else if (pick != 2) {
                    y = (Integer.lowestOneBit(seed) ^ y) - (y ^ y);
                } else {
                    delta = ((back | y) ^ y & 0x132) + (Integer.reverse(seed) ^ x);
                    x ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(y, state & 0x1f);
                x ^= delta;
            }
            // Compares a bit-reversal mix of x against y as signed ints; either branch feeds the
            // packed value built below.
            if ((Integer.reverse(x) ^ x) < y) {
                y = y - ((Integer.reverseBytes(y) ^ y) + ((y | state) ^ y & 0x10b)) - (seed + state) * 769;
            } else {
                state -= (Integer.bitCount(state) ^ state) + Integer.rotateLeft(state, x & 0x1f);
            }
            // The high word is (rotateLeft(x, 16) + y) ^ state. The low word is x masked to 32
            // bits, so the entry holds both halves without sign bleed.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 16) + y ^ state) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like hashIntMatrix, but reads each row from first column to last and updates x, y and acc
     * through two inner rounds per cell. At most 16 rows and 16 columns are read, and null rows
     * are skipped. The result packs a mix of x, y and acc in the high word and x in the low word.
     */
    public long hashIntMatrixRows(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 34085949;
        int y = reverseBytes ^ 0x2081c3d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    // The rotation count comes from the x left by the previous cell, so cell order
                    // matters.
                    acc -= Integer.rotateLeft(acc, x & 0x1f);
                    // Runs twice, adding x * y to acc and xoring seed + x into y on each pass.
                    for (int k = 0; k < 2; k++) {
                        acc += x * y;
                        y ^= seed + x;
                    }
                    int t = Integer.bitCount(seed) ^ acc;
                    x = t + ((t + t) * 153 ^ ((y | acc) ^ y & 0x1a2)) + Integer.rotateLeft(y, y & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 15) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one printable character in 32 to 95 per input character, for at most 64 characters;
     * null gives "". Each step first builds step from x, the character and acc + y, then runs
     * three rounds that rewrite y.
     */
    public String scrambleTextRotating(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085845;
        int y = bitCount ^ 0x2081bd5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // Multiplication overflow wraps silently, so large acc + y still gives a defined
            // 32-bit step.
            int step = x + ch + (acc + y) * 291;
            for (int round = 0; round < 3; round++) {
                int t = y + Integer.rotateRight(acc, ch & 0x1f);
                y = (Integer.bitCount(step) ^ t) - Integer.rotateLeft(acc, t & 0x1f);
            }
            int base = acc - (y ^ y ^ ((acc | step) ^ acc & 0x34b));
            int sum = base + step;
            // The product can wrap negative, so the branch depends on overflow as well as on the
            // size of sum.
            if (sum * 833 <= base) {
                y += y - y + Integer.rotateRight(y, seed & 0x1f);
                acc = base + (sum * 213 + (seed + y) * 49);
            } else {
                acc = (step | y) ^ step & 0x36a;
            }
            // x is rebuilt from seed and y on every character instead of being carried forward.
            x = seed ^ y;
            builder.append((char) (((Integer.rotateLeft(x, 12) + y ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading each row from its last column to its
     * first. Null rows are skipped. A four-way branch on acc * value chooses how y or w is altered
     * for each cell.
     */
    public long hashIntMatrixMixed(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085517;
        int y = bitCount ^ 0x2081a8d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int t = x ^ Integer.lowestOneBit(y);
                    int z;
                    // The product wraps, so this equality holds only for specific combinations of
                    // t, value and y; otherwise z takes the else path.
                    if ((t + value) * 919 == y) {
                        z = t + (y ^ t);
                        y += (z | value) ^ z & 0x3cc;
                    } else {
                        z = t - seed * y;
                    }
                    int rotated = Integer.rotateLeft(acc, seed & 0x1f);
                    int current = seed;
                    // Precedence gives rotated + ((z | current) ^ (z & 0x205)) inside the
                    // subtraction.
                    int w = z - (rotated + ((z | current) ^ z & 0x205));
                    y += w - current + (y + value);
                    // pick takes values 0 to 3: 0 adjusts w, 1 shifts y by acc, 2 adds value and w
                    // - acc to y, and 3 xors a mix into y.
                    int pick = acc * value & 3;
                    if (pick != 0) {
                        if (pick != 1) {
                            if (pick != 2) {
                                if (pick != 3) {
                                    w ^= ((w | y) ^ w & 0x31c) + (w + y) * 87;
                                } else {
                                    y ^= y - w ^ (Integer.highestOneBit(current) ^ w);
                                }
                            } else {
                                y = y + value + (w - acc);
                            }
                        } else {
                            y -= (y << (acc & 0x1f)) - (current + w);
                        }
                    } else {
                        w -= w + acc - (y ^ acc);
                    }
                    // Shifts bind tighter than ^, so acc >>> (value & 0x1f) is computed before
                    // being xored with bitCount(acc) ^ w.
                    x = w + (acc >>> (value & 0x1f) ^ (Integer.bitCount(acc) ^ w));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 15) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int through two fixed rounds, then three conditional
     * rounds. Swapping a and b leaves the starting state unchanged, because xor is commutative.
     */
    public int mixIntPair(int a, int b) {
        int state = a ^ b ^ seed;
        int reverse = Integer.reverse(state);
        int x = 34085523;
        int y = reverse ^ 0x2081a93;
        for (int round = 0; round < 2; round++) {
            x -= (y | x) ^ y & 0x65;
            state ^= (seed | state) ^ state & 0xf9 ^ (x + x) * 293;
        }
        int rounds = 3;
        // Runs three times, with rounds 3, 2 and 1; the test compares a wrapped product with the
        // round number.
        do {
            if ((y + state) * 71 >= rounds) {
                state = Integer.rotateRight(state, state & 0x1f) - (seed + x) * 753;
            } else {
                x += ((y | y) ^ y & 0x284) + (state - state);
            }
        } while (--rounds > 0);
        int t = state - seed ^ (y ^ x) ^ Integer.reverseBytes(y);
        // Evaluated as t ^ (rotateLeft(x, 14) + (y + ((t | y) ^ (t & 0x1be) ^ (x - t)))).
        return t ^ Integer.rotateLeft(x, 14) + (y + ((t | y) ^ t & 0x1be ^ x - t));
    }

    /**
     * Same length rule as buildLongList: count clamped to 0 to 64, with the raw count mixed into
     * state. Each entry comes from three state updates per index, and idx itself enters the mix.
     */
    public List<Long> buildLongListReverse(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int x = 34085872;
        int y = reverse ^ 0x2081bf0;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < steps; idx++) {
            // + binds tighter than ^, so the trailing reverse(y) is xored onto the whole sum.
            int t = x + ((state + x) * 357 ^ Integer.rotateLeft(y, y & 0x1f)) ^ Integer.reverse(y);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y - y <= 30) {
                    // t * idx is 0 at idx 0, so the first entry only xors t into state on each
                    // round.
                    state = state ^ t ^ t * idx;
                } else {
                    state += t - next ^ (y ^ state);
                }
                rounds = next;
            }
            int current = seed;
            x = t + (((state | current) ^ state & 0x209) + (current + y));
            // Packs (rotateLeft(x, 14) + y) ^ state into the high word and x into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 14) + y ^ state) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Passes value through Hasher.mix before mixing it with seed, so the result depends on that
     * helper's output. A new Hasher is created on every call.
     */
    public int mixIntValueChained(int value) {
        int chained = new Hasher().mix(value);
        int state = seed ^ chained;
        int bitCount = Integer.bitCount(state);
        int x = 34085169;
        int y = bitCount ^ 0x2081931;
        // Precedence makes this (seed + y) & 3, so pick is 0 to 3. Value 3 adjusts state, 2
        // rebuilds x, 1 adjusts y and 0 changes state.
        int pick = seed + y & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    state -= 0x2081931 ^ chained;
                } else {
                    x = 34085169 + (state + y);
                }
            } else {
                y += Integer.reverseBytes(y) ^ 0x2081931 ^ (Integer.lowestOneBit(y) ^ 0x2081931);
            }
        } else {
            // state ^ y ^ state cancels, so this branch sets state to y.
            state ^= y ^ state;
        }
        int sum = y + (seed + x);
        int t = (state & 0x1d6 ^ (state | sum)) - x * chained;
        int u = sum + (Integer.rotateLeft(x, x & 0x1f) ^ t * t);
        int w = x - (t >>> (chained & 0x1f) ^ (t + u) * 389);
        // The rotate applies to the whole inner difference; the final - u happens before the ^ t.
        return Integer.rotateLeft(w - (w + w ^ ((seed | t) ^ t & 0x3c9)), 6) - u ^ t;
    }

    /**
     * Produces one printable character in 32 to 95 per input character, for at most 64 characters,
     * null giving "". Each character first rotates and mixes x, then branches twice on signed and
     * bit-count tests before the output is taken.
     */
    public String scrambleTextBranching(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 34085418;
        int y = reverse ^ 0x2081a2a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            // Both shift counts come from seed and x, so the step differs between characters even
            // for equal characters.
            x ^= (y << (seed & 0x1f)) - (x << (x & 0x1f));
            int shift = x & 0x1f;
            int t = Integer.rotateLeft(acc, shift) - acc * seed;
            // Signed comparison; when the xor sets the sign bit the result is negative and the
            // else path runs.
            if ((y ^ t) > y) {
                acc = ((t | ch) ^ t & 0x3c9) + Integer.rotateRight(x, shift) ^ t;
                y ^= acc >> shift ^ (y ^ acc);
            } else {
                acc = ((y | y) ^ y & 0xf4) + t;
            }
            y ^= acc - seed;
            // The low two bits choose the path: 0 resets acc, 1 and 2 add a delta to x, and 3
            // subtracts from y.
            int pick = (Integer.bitCount(x) ^ y) & 3;
            if (pick != 0) {
                int delta;
                if (pick != 1) {
                    if (pick != 2) {
                        y -= acc + y + Integer.rotateLeft(acc, acc & 0x1f);
                    } else {
                        delta = ch * x;
                        x += delta;
                    }
                } else {
                    delta = Integer.rotateRight(acc, ch & 0x1f) - (y + y);
                    x += delta;
                }
            } else {
                acc = y - x;
            }
            builder.append((char) (((Integer.rotateLeft(x, 15) + y ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose mixed value equals target,
     * or -1 when none match, the array is null or it is empty. A match past index 31 cannot be
     * found. The mix starts from seed ^ target, so each target walks its own state sequence.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085121;
        int y = reverseBytes ^ 0x2081901;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = x - ((y + y) * 879 + (Integer.reverseBytes(seed) ^ x));
            int rounds = 2;
            // Runs twice, with rounds 2 and 1, multiplying and rotating t and y together.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= (y + t) * 275;
                y -= Integer.rotateLeft(t, seed & 0x1f) - (t + y) * 631;
                rounds = next;
            }
            // The product may wrap, so this is a signed comparison of mixed values.
            if ((state + state) * 439 < t) {
                t ^= seed ^ y;
                state = y * t ^ t * value;
            } else {
                y -= seed + y;
            }
            int u = (Integer.lowestOneBit(t) ^ state) + (y - y);
            state ^= t >>> (state & 0x1f);
            y = (u >> (value & 0x1f)) + u;
            x = t ^ (state >> (state & 0x1f)) - (seed ^ t);
            // the last matching position wins
            if ((Integer.rotateLeft(x, 13) + y ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Sorts up to 32 values into 14 buckets keyed 0 to 13, storing value ^ y for each. The TreeMap
     * keeps keys in ascending order, and each list keeps the input order of its values. Buckets
     * that receive nothing are absent rather than empty.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 34085365;
        int y = reverseBytes ^ 0x20819f5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Runs twice; the unsigned shift by k is 0 then 1.
            for (int k = 0; k < 2; k++) {
                y = acc - y + Integer.rotateLeft(y, acc & 0x1f);
                acc = (y >>> (k & 0x1f)) - (acc & 0x52 ^ (acc | x));
            }
            int pick = y - y & 3;
            int delta;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            y -= Integer.rotateRight(x, seed & 0x1f) - (acc - value);
                        } else {
                            acc ^= seed + acc;
                        }
                    } else {
                        y ^= acc * acc ^ (Integer.reverseBytes(seed) ^ acc);
                    }
                } else {
                    y = x ^ acc;
                    delta = acc * acc;
                    y += delta;
                }
            } else {
                delta = (x << (seed & 0x1f)) + (acc + y);
                y += delta;
            }
            // Multiplication wraps silently, keeping acc in int range.
            acc = (acc + seed) * 289;
            int t = acc - (x + (x >> (value & 0x1f))) ^ (Integer.reverseBytes(value) ^ y);
            x = t - (Integer.rotateRight(t, y & 0x1f) + ((seed | t) ^ t & 0x391));
            // Clearing the sign bit keeps the remainder in 0 to 13; for example, a masked value of
            // 30 gives 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(x, 16) ^ acc ^ y) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            // Creates the list on first use of a bucket so later values with the same key append
            // to it.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Returns one int per input value, for at most 32 values, and an empty array for null. Each
     * step builds four partial values, folds them into rotated, and then picks between two ways of
     * updating acc using a signed test on y.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 34085063;
        int y = reverseBytes ^ 0x20818c7;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // A fresh array per value, so no partial carries over except through rotated, x, y and
            // acc.
            int[] parts = new int[4];
            int value = values[idx];
            int rotated = Integer.rotateRight(y, acc & 0x1f);
            int t = x ^ rotated - value;
            x = t - (Integer.reverseBytes(value) ^ t);
            int sum = rotated + value;
            int z = y ^ x - y - sum * 299;
            parts[0] = Integer.rotateLeft(x, z & 0x1f);
            parts[1] = z << (value & 0x1f);
            parts[2] = x * value;
            parts[3] = sum * 863;
            // Folds the four partials one by one into rotated, also adding z and subtracting a
            // mask mix on every pass.
            for (int k = 0; k < 4; k++) {
                rotated += parts[k] + z - ((z | rotated) ^ z & 0x324);
            }
            y = z - (rotated + rotated);
            // Signed and wrapping: a large positive y minus a negative value can wrap negative and
            // take the first branch.
            if (y - value < 14) {
                x += ((seed | rotated) ^ rotated & 0x1f3) + (y + y) * 445;
                acc = rotated + ((value ^ y) + (Integer.lowestOneBit(x) ^ y));
            } else {
                acc = rotated ^ ((y | rotated) ^ y & 0x2a9);
            }
            out[idx] = Integer.rotateLeft(x, 30) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints, then sorts them in place with selection sort, ascending
     * or descending per the flag. The output has the same length as the clamped input; null gives
     * an empty array.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 34085079;
        int y = reverse ^ 0x20818d7;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = acc + ((x + acc) * 155 + (acc + value) * 525);
            int current = seed;
            // Precedence gives (x - current) & 3, so pick is 0 to 3; 0 rewrites y, 1 clears t, 2
            // xors bits into y, and 3 subtracts x * x from x.
            int pick = x - current & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            x = (y + t) * 165;
                        } else {
                            x -= x * x;
                        }
                    } else {
                        y ^= Integer.bitCount(y) ^ x;
                    }
                } else {
                    // A value xored with itself is 0, so this path drops t to zero before acc is
                    // computed.
                    t ^= t;
                }
            } else {
                y += (current + y) * 911 - (x + x) * 465;
            }
            // x ^ x and y ^ y both cancel, so x becomes the input value itself.
            x ^= value ^ x ^ (y ^ y);
            acc = t - (y - t ^ x - y);
            out[idx] = Integer.rotateLeft(x, 24) + y ^ acc;
        }
        // selection sort, largest first when descending
        int next;
        // Each pass finds the extreme of out[start..len-1] and swaps it into start. Strict
        // comparison keeps the earliest of equal values as best. For example, descending [3, 9, 5]
        // becomes [9, 3, 5], then [9, 5, 3].
        for (; start < len; start = next) {
            int scan;
            // next is start + 1, which the for header assigns back to start; scan also begins
            // there.
            next = scan = start + 1;
            int best = start;
            for (; scan < len; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns the index of the last value among up to 32 whose mix equals target, or -1. The
     * starting state is seed ^ target, and each value goes through two rounds on t and x, then
     * four rounds driven by u.
     */
    public int findMatchIndexRotate(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085242;
        int y = reverseBytes ^ 0x208197a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Wrapping multiply; the value enters through (state + value) * 779.
            int t = state + (state + x + (state + value) * 779);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Precedence: y + value is computed first, then xored with seed ^ y.
                t -= seed ^ y ^ y + value;
                x ^= Integer.highestOneBit(x) ^ t;
                rounds = next;
            }
            int u = y + (Integer.reverseBytes(t) ^ y);
            // Four rounds: x takes a rotation by u plus t * x, then t is rebuilt from x's top bit
            // and u.
            for (int k = 0; k < 4; k++) {
                x ^= Integer.rotateLeft(x, u & 0x1f) + t * x;
                t = Integer.highestOneBit(x) ^ u;
            }
            state = t - (t + x) * 905;
            y = u ^ (seed ^ u) + (u ^ value);
            x ^= value;
            // Evaluated as (rotateLeft(x, 20) + y) ^ state before comparing to target.
            if ((Integer.rotateLeft(x, 20) + y ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Walks the first 64 characters from last to first and emits one printable character in 32 to
     * 95 per step; null gives "". Only the highest set bit of each character enters the mix, so
     * 'a' (97) and 'z' (122) both contribute 64.
     */
    public String scrambleTextBackward(String text) {
        int acc = seed;
        int x = 0x20819ba ^ Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // A new partial array per character; the four partials are folded into t with a mask
            // mixed against acc.
            int[] parts = new int[4];
            int t = Integer.highestOneBit(text.charAt(len - 1 - pos)) ^ acc;
            int current = seed;
            int u = x - (x - current ^ acc + current);
            // Precedence makes this u ^ ((t + u) - (acc + current) * 561).
            x = u ^ t + u - (acc + current) * 561;
            parts[0] = (t | x) ^ t & 0x2de;
            parts[1] = acc ^ t;
            parts[2] = current ^ x;
            parts[3] = (x + acc) * 453;
            for (int k = 0; k < 4; k++) {
                t ^= t + t ^ ((parts[k] | acc) ^ acc & 0x119);
            }
            builder.append((char) (((Integer.rotateLeft(t, 17) + x ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Walks the first 64 characters backward and emits one printable character in 32 to 95 per
     * step. The low five bits of each character select both the rotation and, through y, which of
     * three updates runs.
     */
    public String scrambleTextReversed(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 34085608;
        int y = reverseBytes ^ 0x2081ae8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int shift = ch & 0x1f;
            // pick 0 resets y from seed and acc, 1 scrambles x, and 2 and 3 both subtract from y.
            int pick = Integer.rotateLeft(y, shift) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    y -= ((seed | acc) ^ acc & 0x298) - (x + ch);
                } else {
                    x ^= x >>> shift ^ (seed ^ x);
                }
            } else {
                y = (seed + acc) * 473;
            }
            int t = ((ch | x) ^ x & 0xce) + (y + Integer.rotateLeft(acc, seed & 0x1f) + acc);
            // Shifts bind tighter than ^, so t >>> (t & 0x1f) is taken before being xored with acc
            // * t.
            y = t - (t >>> (t & 0x1f) ^ acc * t);
            builder.append((char) (((Integer.rotateLeft(x, 26) ^ acc ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes a and b with seed into one int; a enters again through reverse(a) and w - a. The
     * four-round loop either rotates state or folds y into x, depending on a signed test of a
     * wrapped product.
     */
    public int mixIntPairRotate(int a, int b) {
        int state = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085893;
        int y = reverseBytes ^ 0x2081c05;
        int rounds = 4;
        while (true) {
            // next runs 3, 2, 1, 0 across the four passes, so the test compares against a
            // shrinking bound.
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((y + next) * 119 < next) {
                state = Integer.rotateRight(state, x & 0x1f);
            } else {
                x += Integer.rotateLeft(x, y & 0x1f) - (Integer.reverse(state) ^ y);
            }
            rounds = next;
        }
        // + binds tighter than ^, so t is y ^ (y + y), that is y xor 2y.
        int t = y ^ y + y;
        int u = x + (Integer.reverse(a) ^ t);
        int v = state + t * t;
        int w = u + (v + t) * 559;
        return Integer.rotateLeft(w - ((seed ^ w) - (w - a)), 19) - t ^ v;
    }

    /**
     * Returns one int per value, for at most 32 values. Each step rebuilds acc and y, then
     * branches on two bits of a rotated x: 0 reverses and adjusts x, 1 multiplies x by acc, 2 xors
     * in a rotation of x, and 3 mixes y, acc and the value into x.
     */
    public int[] transformIntsBranching(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085841;
        int y = bitCount ^ 0x2081bd1;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            acc ^= Integer.rotateLeft(y, acc & 0x1f) - Integer.rotateLeft(y, seed & 0x1f);
            // The value's low five bits set how far acc is shifted right, so values differing only
            // above bit 4 shift alike here.
            int t = y - Integer.rotateRight(y, x & 0x1f) - (acc >> (value & 0x1f));
            y = t + (x * t ^ (Integer.highestOneBit(t) ^ t)) ^ (acc + x) * 413;
            int pick = Integer.rotateLeft(x, acc & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            acc = x - x ^ (seed + x) * 471;
                        } else {
                            x ^= (y + acc) * 467 - value * y;
                        }
                    } else {
                        x ^= Integer.rotateLeft(x, seed & 0x1f);
                    }
                } else {
                    x = x * acc ^ (y ^ acc);
                }
            } else {
                x = (Integer.reverse(x) ^ y) - (Integer.lowestOneBit(value) ^ acc);
            }
            out[idx] = Integer.rotateLeft(x, 16) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints, then applies the same in-place selection sort as
     * transformAndSort, with identical tie and ordering rules. A null array yields an empty one.
     */
    public int[] transformAndSortBranching(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085301;
        int y = bitCount ^ 0x20819b5;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = x ^ (Integer.reverse(x) ^ acc ^ x * acc);
            // pick uses the bit-reversed value, so it depends on the value's top two bits xored
            // with y's low two bits.
            int pick = (Integer.reverse(value) ^ y) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        y -= t - value - y * y;
                    } else {
                        t += y - y + t * acc;
                    }
                } else {
                    y ^= seed + y - Integer.rotateRight(y, y & 0x1f);
                }
            } else {
                acc ^= t * acc;
            }
            y += seed * y;
            // & binds tighter than ^, so x becomes (t & 0x1d7) ^ t, which clears in t exactly the
            // bits set in 0x1d7.
            x = t & 0x1d7 ^ (t | t);
            out[idx] = Integer.rotateLeft(x, 16) - y ^ acc;
        }
        // selection sort, largest first when descending
        int next;
        // Same pass structure as the sort above: swap the extreme remaining value into position
        // start, then advance.
        for (; start < len; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < len; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Like splitChunks, it reads the first 64 characters from last to first and closes a chunk
     * after a character when a mix bit is clear. Here the test is bit 2 (value 4) rather than the
     * low two bits. Leftover characters form the final chunk, and null or empty input gives a
     * zero-length array.
     */
    public String[] splitChunksByBit(String raw) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085962;
        int y = bitCount ^ 0x2081c4a;
        if (raw == null) {
            raw = "";
        }
        int len = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = raw.charAt(len - 1 - pos);
            int current = seed;
            int t = (Integer.highestOneBit(current) ^ x) - (y + (y + current) ^ Integer.reverseBytes(acc));
            x = acc * acc ^ x + t ^ x;
            int latest = seed;
            y = t - (acc + ch + (acc ^ latest));
            int u = x + ch;
            Integer.reverse(latest);
            // Three rounds, each adding bitCount(y) ^ x to acc; x and y do not change inside the
            // loop.
            for (int k = 0; k < 3; k++) {
                acc += Integer.bitCount(y) ^ x;
            }
            acc -= u * 119 - (acc - x);
            // Four rounds that feed acc into x and x back into acc's shift count.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + y ^ x >>> (y & 0x1f);
                x -= Integer.bitCount(acc) ^ x;
                rounds = next;
            }
            builder.append(ch);
            // Closes the chunk when ((rotateLeft(x, 29) + y) ^ acc) has bit 2 clear.
            if (((Integer.rotateLeft(x, 29) + y ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes a and b with seed into one int. The first branch almost always reseeds x and y, unless
     * the bit-count test lands on 5. The three-round loop then either adjusts state or squares y
     * into x.
     */
    public int mixIntPairBranching(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int x = 34085606;
        int y = reverse ^ 0x2081ae6;
        // Compares bitCount(seed) ^ y against 5; any other value takes the reseeding path.
        if ((Integer.bitCount(seed) ^ y) != 5) {
            y = (seed + 34085606) * 793 - (y - 34085606);
            x = 0x2081ae6 ^ (state + 34085606) * 905 + state * state;
        } else {
            state ^= state + a ^ (Integer.bitCount(a) ^ 0x2081ae6);
        }
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (x - x == 3) {
                state ^= ((seed | y) ^ y & 0x53) - (x - y);
            } else {
                x ^= y * y;
            }
            rounds = next;
        }
        // Precedence gives x ^ ((state * x) + rotateRight(x, x & 0x1f)).
        int t = x ^ state * x + Integer.rotateRight(x, x & 0x1f);
        int u = state ^ state + t + Integer.rotateLeft(state, seed & 0x1f);
        int current = seed;
        int v = u ^ t + current - a * y;
        int w = Integer.rotateRight(v, current & 0x1f) ^ y;
        // Evaluated as v ^ (rotateLeft(t, 18) + w).
        return v ^ Integer.rotateLeft(t, 18) + w;
    }

    /**
     * Spreads up to 64 characters, read last to first, over three counters. Each character adds 1
     * to 4 to one counter, chosen by a mix modulo 3. The counter total is therefore between len
     * and 4 * len, so 10 characters sum to 10 through 40. Null or empty text returns three zeros.
     */
    public int[] bucketCountsSmall(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085367;
        int y = bitCount ^ 0x20819f7;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int pos = 0; pos < len; pos++) {
            // x ^ (ch ^ x) cancels to the character, so x restarts from the character each step
            // before the subtractions.
            x = (x ^ (text.charAt(len - 1 - pos) ^ x)) - (acc - seed) - (Integer.lowestOneBit(acc) ^ y);
            acc ^= Integer.bitCount(acc) ^ y;
            if (((acc | x) ^ acc & 0x1e5) != 1) {
                y -= (acc + acc) * 479 ^ (Integer.bitCount(acc) ^ acc);
            } else {
                y = y & 0x117 ^ (y | acc);
            }
            // Clearing the sign bit keeps the index in 0 to 2, and (y & 3) + 1 gives the increment
            // 1 to 4.
            counts[((Integer.rotateLeft(x, 25) - y ^ acc) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another with a fixed sequence of steps and one four-way branch, so equal
     * value and seed always give the same result.
     */
    public int mixIntValueReverse(int value) {
        int state = seed ^ value;
        int x = Integer.bitCount(state) ^ 0x2081a9d;
        Integer.reverse(seed);
        // Four rounds of state -= seed + state.
        for (int round = 0; round < 4; round++) {
            state -= seed + state;
        }
        int y = 0x2081a9d ^ (Integer.reverse(value) ^ state);
        int z = state - (x - y);
        int t = x + (Integer.lowestOneBit(value) ^ z);
        int u = t ^ (z ^ z ^ t + y);
        // Shifts bind tighter than &, so pick is (z << shift) & 3. A shift of 2 or more clears the
        // low two bits, so only values whose low five bits are 0 or 1 can reach pick 1, 2 or 3.
        int pick = z << (value & 0x1f) & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    z += z - value;
                } else {
                    z = y ^ y;
                }
            } else {
                y = ((seed | u) ^ u & 0xf0) - Integer.rotateLeft(z, z & 0x1f);
            }
        } else {
            z -= u - u + z * y;
        }
        // Evaluated as (rotateLeft(y, 31) + u) ^ z.
        return Integer.rotateLeft(y, 31) + u ^ z;
    }

    /**
     * Groups up to 32 values, read from last to first, into 16 buckets keyed 0 to 15, storing
     * value ^ y. The LinkedHashMap keeps keys in the order each bucket was first used, and each
     * list keeps visit order. Unused buckets are absent.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085476;
        int y = bitCount ^ 0x2081a64;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; idx < len; idx++) {
            // Reads backward, so the last of the first 32 elements is grouped first and its bucket
            // key appears first in the map.
            int value = values[len - 1 - idx];
            if (x != acc) {
                y -= ((y | acc) ^ y & 0x11b) + (acc ^ y);
            } else {
                acc -= y ^ y;
            }
            int current = seed;
            y = y + (y + current) * 393 - ((acc << (current & 0x1f)) - (acc - acc));
            x ^= ((y | acc) ^ y & 0x1fb) - (acc >>> (current & 0x1f));
            // Masking the sign bit keeps the remainder in 0 to 15; for example, 35 gives 3.
            int bucket = ((Integer.rotateLeft(x, 23) ^ acc ^ y) & 0x7fffffff) % 16;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Returns one int per value, for at most 32 values, with null giving an empty array. Two
     * rounds grow acc from t and x; then u, w and the new x follow, and the output xors a rotation
     * of u with acc and x.
     */
    public int[] transformIntsRotate(int[] values) {
        int acc = seed;
        int x = 0x2081c05 ^ Integer.reverse(acc);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // (x | x) is x, so with & binding first t is x ^ (x & 0x2c3), which clears in x the
            // bits set in 0x2c3.
            int t = (x | x) ^ x & 0x2c3;
            for (int k = 0; k < 2; k++) {
                acc += t << (x & 0x1f) ^ ((seed | acc) ^ acc & 0x318);
            }
            int u = t + acc * x;
            int w = x + (x + u);
            x = w - acc * w;
            out[idx] = Integer.rotateLeft(u, 6) ^ acc ^ x;
        }
        return out;
    }

    /**
     * Mixes a and b with seed into one int. The low five bits of a set the shift used in t and u,
     * and a also feeds the branch pick and the w formula.
     */
    public int mixIntPairShifted(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int x = 34085460;
        int y = reverse ^ 0x2081a54;
        int shift = a & 0x1f;
        int t = state + y - (34085460 << shift);
        // pick 0 adds the constant's top bit to y, 1 rebuilds y, and 2 and 3 rebuild x.
        int pick = (t ^ a) & 3;
        if (pick != 0) {
            if (pick != 1) {
                x = Integer.highestOneBit(y) ^ t ^ seed * t;
            } else {
                y = (y + 34085460) * 515;
            }
        } else {
            y += Integer.highestOneBit(34085460) ^ y;
        }
        int u = t - ((t >> (x & 0x1f)) + Integer.rotateRight(x, shift));
        int v = u + (u + u ^ (x + x) * 99);
        int w;
        // Equality after wrapping arithmetic; in most cases the else path computes w from a and v.
        if (y - a == x) {
            w = y - ((y | y) ^ y & 0x361);
        } else {
            w = (a + v) * 271;
        }
        // Bit-reversal xored with the original, so a palindromic bit pattern of v gives 0.
        int mirrored = Integer.reverse(v) ^ v;
        int last = w - (Integer.highestOneBit(seed) ^ w ^ ((seed | w) ^ w & 0x277));
        return Integer.rotateLeft(mirrored, 4) + last ^ v;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks that close when the low two
     * bits of the mix are zero. Joining the chunks gives back those 64 characters, and null or
     * empty input gives a zero-length array.
     */
    public String[] splitChunksForward(String raw) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 34085174;
        int y = reverseBytes ^ 0x2081936;
        if (raw == null) {
            raw = "";
        }
        int len = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = raw.charAt(pos);
            // Three rounds that rotate t by its own low bits and by y's low bits.
            for (int k = 0; k < 3; k++) {
                int t = acc + (x - seed ^ acc >> (x & 0x1f));
                acc = t + (Integer.rotateLeft(t, t & 0x1f) + Integer.rotateRight(t, y & 0x1f));
            }
            int rotated = Integer.rotateRight(y, seed & 0x1f);
            acc ^= acc >> (seed & 0x1f);
            // Two rounds in which the character's top bit and acc's top bit feed rotated and y.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rotated = (rotated ^ Integer.highestOneBit(acc)) + (Integer.highestOneBit(ch) ^ acc);
                y += (Integer.bitCount(y) ^ rotated) + (y >>> (rotated & 0x1f));
                rounds = next;
            }
            y += rotated - acc - (rotated >> (y & 0x1f));
            x = (rotated >> (y & 0x1f)) + (Integer.lowestOneBit(seed) ^ y);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 19) + y ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail after the last boundary; an empty builder is never added.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to 32 longs into one long, folding each to 32 bits first, as in hashLongs. acc is
     * reset to seed ^ x after every item, so each step's acc comes only from the previous x.
     */
    public long hashLongsBranching(long[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 34085412;
        int y = bitCount ^ 0x2081a24;
        int len = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = items[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = x + folded;
            int u = t + ((y | t) ^ y & 0x376);
            x = u - ((acc | y) ^ acc & 0x1f ^ ((u | acc) ^ u & 0xf5));
            int current = seed;
            // >>> binds tighter than &, so pick is the two bits of y at the position given by
            // seed's low five bits. Value 0 leaves y unchanged, 1 rebuilds y, 2 sets x from acc
            // and y, and 3 adds folded into y.
            int pick = y >>> (current & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            y -= acc - y;
                        } else {
                            y += folded + acc - (acc ^ current);
                        }
                    } else {
                        x = acc + y;
                    }
                } else {
                    y = acc ^ Integer.lowestOneBit(y) ^ current + y ^ y;
                }
            }
            Integer.reverse(y);
            acc = seed ^ x;
        }
        // The low half is x masked to 32 bits; the high half is (rotateLeft(x, 18) + y) ^ acc.
        return (long) (Integer.rotateLeft(x, 18) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among up to 32 values whose mix equals target, or -1. The state
     * starts at seed ^ target; each value runs three rounds, then sets y from a rotated x, the
     * value and state before the comparison.
     */
    public int findMatchIndexShift(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int x = 34085321;
        int y = bitCount ^ 0x20819c9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int rounds = 3;
            int shift;
            // shift is assigned inside the loop and keeps the value's low five bits for the use
            // after it.
            do {
                shift = value & 0x1f;
                x += state - x ^ Integer.rotateLeft(x, shift);
                state += Integer.rotateLeft(y, seed & 0x1f);
            } while (--rounds > 0);
            x -= (state | state) ^ state & 0x104;
            y = Integer.rotateLeft(x, shift) + (value + state);
            // Evaluated as (rotateLeft(x, 9) - y) ^ state.
            if ((Integer.rotateLeft(x, 9) - y ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long, taking them from the last index toward the first. Each
     * item runs four rounds over x and acc, then updates y from the folded value.
     */
    public long hashLongsBackward(long[] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 34085615;
        int y = reverseBytes ^ 0x2081aef;
        int idx = 0;
        int len;
        if (items == null) {
            len = 0;
        } else {
            len = Math.min(items.length, 32);
        }
        for (; idx < len; idx++) {
            // With len = 3, idx 0, 1, 2 reads items 2, 1, 0, so reordering the input changes the
            // result.
            long value = items[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int merged = acc | acc;
            // (acc | acc) is acc, so x becomes (acc & 0x2ef) ^ acc, which clears in acc the bits
            // set in 0x2ef.
            x = acc & 0x2ef ^ merged;
            acc += (merged ^ acc & 0x3ce) + seed * acc;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // y ^ y is 0, so each round subtracts reverse(acc) ^ y from x.
                x -= (y ^ y) + (Integer.reverse(acc) ^ y);
                acc = (acc + next) * 705 ^ Integer.rotateLeft(acc, acc & 0x1f);
                rounds = next;
            }
            y = (y - (x - y) ^ Integer.lowestOneBit(seed)) + (folded + x);
        }
        return (long) (Integer.rotateLeft(x, 9) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one byte per position, for at most 32, from key, seed and the running x, y and
     * state; null data yields an empty array. Each step runs three conditional rounds between u
     * and y before state and x are rebuilt.
     */
    public byte[] mixBytesShifted(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int x = 34085976;
        int y = reverse ^ 0x2081c58;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte value = data[idx];
            int t = x + x * x;
            int u = state ^ (state << (y & 0x1f) ^ seed * t);
            int rounds = 3;
            // Three rounds, with rounds 3, 2 and 1; each either xors u + y into u or xors t ^ u
            // into y.
            do {
                if (((t | t) ^ t & 0x28d) == u) {
                    u ^= u + y;
                } else {
                    y ^= t ^ u;
                }
            } while (--rounds > 0);
            int w = t + ((t << (seed & 0x1f)) + (t ^ t));
            state = u + (w << (y & 0x1f));
            x = (w | state) ^ state & 0x1e2 ^ (state ^ state);
            // Evaluated as (rotateLeft(x, 28) - y) ^ state, then cut to the low byte.
            out[idx] = (byte) (Integer.rotateLeft(x, 28) - y ^ state);
        }
        return out;
    }

    /**
     * Maps one int to another. Three rounds choose, through a ternary, how to grow x; then four
     * rounds update u and w before the final mix is returned from inside the loop.
     */
    public int mixIntValueRotate(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int x = 34085592;
        int y = reverse ^ 0x2081ad8;
        int z = y - (34085592 + y);
        int t = state * z + (z + 34085592);
        int u = z - ((seed | z) ^ z & 0x362);
        for (int round = 0; round < 3; round++) {
            // The ternary picks t - x - (t ^ value) only when the rotated u equals x; otherwise it
            // adds x - u.
            x += Integer.rotateRight(u, seed & 0x1f) == x ? t - x - (t ^ value) : x - u;
        }
        int w = x + u * u;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached after the fourth pass, when rounds is 0, so u and w have each been
                // updated four times.
                return Integer.rotateLeft(w, 31) + u ^ t;
            }
            u += u - seed;
            w ^= ((w | w) ^ w & 0x384) + (w - w);
            rounds = next;
        }
    }

    /**
     * Like mixIntPairLong: it derives two positive longs from |a| and |b| plus a byte of the mix
     * plus one, takes their gcd with Euclid's loop, and xors the gcd with a final mix. Both
     * operands are at least 1, so the loop always ends.
     */
    public long mixIntPairGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34086001;
        int y = reverseBytes ^ 0x2081c71;
        int current = seed;
        int t = y - ((y >> (y & 0x1f)) + (state >> (current & 0x1f)));
        int u = t + (t >>> (current & 0x1f));
        int w = state + ((state + 34086001) * 381 ^ (u ^ 0x2081c71));
        int rounds = 3;
        // Runs three times; the wrapped product u * x must equal 13 to take the first path,
        // otherwise w is multiplied by x.
        do {
            if (u * x == 13) {
                x += w + a ^ w - a;
            } else {
                w *= x;
            }
        } while (--rounds > 0);
        // As in mixIntPairLong, Math.abs on a long keeps Integer.MIN_VALUE positive. For a = -5
        // and w & 0xff = 10, first is 5 + 10 + 1 = 16.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended before the xor, so a negative mix also flips the
                // high 32 bits.
                return previous ^ (w ^ Integer.rotateLeft(x, 26) - u);
            }
            second = previous % first;
        }
    }

    /**
     * Returns count clamped to 0 to 64 packed longs; the raw count enters the state through seed ^
     * count. Each step multiplies state by y, branches on whether that product equals state, and
     * then derives the next state from y.
     */
    public List<Long> buildLongListCounted(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int x = 34085729;
        int y = bitCount ^ 0x2081b61;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < steps; idx++) {
            int product = state * y;
            x ^= product;
            int t;
            // A wrapped product equals state only in special cases such as y == 1 or state == 0;
            // otherwise u is used.
            if (product != state) {
                int u = y + (x - seed ^ (Integer.reverseBytes(y) ^ x));
                t = u ^ Integer.rotateLeft(u, seed & 0x1f);
            } else {
                t = y & 0x103 ^ (seed | y);
            }
            y = t + t + (state ^ x);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.lowestOneBit(seed);
                Integer.reverseBytes(y);
                rounds = next;
            }
            state = (y + y) * 389;
            // Packs (rotateLeft(x, 5) + y) ^ state into the high word and x into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, in forward order, over 13 counters. Each character adds 1 to 4
     * to one counter, so the total lies between len and 4 * len. Null or empty text returns all
     * zeros.
     */
    public int[] bucketCountsLarge(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 34085519;
        int y = reverse ^ 0x2081a8f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            acc ^= (acc + y) * 769;
            int rounds = 4;
            // Four rounds with next = 3, 2, 1, 0; x is rebuilt from y shifted by next and from
            // acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= (y + y) * 199 - Integer.rotateLeft(y, x & 0x1f);
                x = (y >>> (next & 0x1f)) + (acc - next);
                rounds = next;
            }
            if ((x ^ y) == acc) {
                x = y * ch;
            } else {
                y += acc ^ y;
            }
            x -= Integer.rotateLeft(x, y & 0x1f);
            y ^= y + x ^ Integer.rotateLeft(acc, seed & 0x1f);
            // Masking the sign bit keeps the index in 0 to 12; for example, 27 gives 27 % 13 = 1.
            counts[((Integer.rotateLeft(x, 26) ^ acc ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns count clamped to 0 to 64 packed longs, with the raw count mixed into state. Each
     * step rebuilds x, runs three rounds on u and then three more that set state from a rotation
     * of u, and derives y from u, x and seed.
     */
    public List<Long> buildLongListRotated(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34085330;
        int y = reverseBytes ^ 0x20819d2;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < steps; idx++) {
            int current = seed;
            int t = x + (state + current + (x + y));
            int u = y + (current ^ y);
            x = t + ((Integer.highestOneBit(t) ^ state) - (t - t));
            int rounds = 3;
            int inner = 3;
            // Runs for inner 3, 2 and 1; reverse(inner) moves the small counter into the top bits.
            do {
                u = u - (x >> (idx & 0x1f)) ^ (Integer.reverse(inner) ^ state);
            } while (--inner > 0);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u = u - idx ^ (Integer.reverse(idx) ^ x);
                // state is overwritten on each pass; after the last pass next is 0, so state ends
                // equal to the final u.
                state = Integer.rotateLeft(u, next & 0x1f);
                rounds = next;
            }
            y = u - (x - seed);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 13) + y ^ state) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one byte per position, for at most 32, with null giving an empty array. The input
     * byte enters x and y directly, so unlike the other byte mixers the output depends on the data
     * content as well as on its length.
     */
    public byte[] mixBytesCounted(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int x = 34085405;
        int y = bitCount ^ 0x2081a1d;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            // The byte is sign-extended to int, so a byte of -1 contributes as -1, not 255.
            x = x - ((state ^ value) + state * value) + (((y | state) ^ y & 0x191) - (state >> (value & 0x1f)));
            int rounds = 2;
            // Two rounds that rebuild x and then state from the current seed.
            do {
                int current = seed;
                x -= (x | current) ^ x & 0x7a;
                state = ((current | x) ^ x & 0xce) - (state ^ y);
            } while (--rounds > 0);
            // x + value - (x - value) cancels x under wrapping arithmetic, leaving 2 * value; a
            // byte of 3 therefore xors 6 into y.
            y ^= x + value - (x - value);
            // Three rounds mixing x and y with a seed and state mask.
            for (int k = 0; k < 3; k++) {
                int t = (x | y) ^ y & 0x184;
                x = t - (t - y ^ ((seed | state) ^ state & 0xdf));
            }
            out[idx] = (byte) (Integer.rotateLeft(x, 17) - y ^ state);
        }
        return out;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed text plus a hex tag from the running
     * mix. Equal keys accumulate, and the LinkedHashMap keeps keys in first-insertion order. A
     * null item is treated as empty text with hash 0.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 34085611;
        int y = reverse ^ 0x2081aeb;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            // Only the highest set bit of the hash reaches x below, so strings whose hashes share
            // that bit contribute alike here.
            int hash = item == null ? 0 : item.hashCode();
            y ^= y * y ^ Integer.rotateLeft(x, y & 0x1f);
            int delta = y - y;
            for (int k = 0; k < 3; k++) {
                acc -= delta;
            }
            int t = x + acc ^ Integer.rotateRight(x, seed & 0x1f);
            acc -= seed * y;
            x = t + (Integer.highestOneBit(hash) ^ acc);
            String current = items[idx];
            // trimmed text plus a one-digit hex tag
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) ^ acc ^ y) & 0x1f);
            // A missing key yields null, so the first occurrence stores 1 and each later one
            // stores the previous count plus one.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // put on an existing key replaces its count without moving the key in the map's order.
            counts.put(tagged, total);
        }
        return counts;
    }
}
