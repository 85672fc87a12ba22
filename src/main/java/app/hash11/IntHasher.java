/*
 * Turns ints, strings, byte arrays, int arrays, string maps and two-dimensional int grids into
 * repeatable derived values: single ints and longs, byte arrays, text chunks, bucket counts,
 * bucket maps and sorted arrays of derived ints. Each method works on its own. It starts from the
 * seed field and a method-specific constant, then walks its input forward or backward while
 * updating a few local ints, and emits either one result per element or one folded result. The
 * only shared state is the public seed, read at call time, so the same arguments and seed always
 * give the same output. Inputs are capped (strings at 64 chars, arrays at 32 items, grids at 16 by
 * 16, sequence lengths at 64), and null inputs are treated as empty.
 */
package app.hash11;

import app.hash56.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, byte arrays and grids, all derived from a fixed seed.
 */
public final class IntHasher {

    /**
     * Public and mutable; every method reads it on each call, so assigning a new value changes the
     * output of all methods from that point on.
     */
    public int seed = 518635;
    /**
     * Assigned once in the constructor; the salt parameters of combineLongs, encodeBytes,
     * scrambleBytes and mixBytes shadow this field inside those methods.
     */
    public final long salt;

    public IntHasher() {
        salt = 188914057L;
    }

    /**
     * Mixes value, the salt parameter and seed through a two-round rotate loop and a three-part
     * fold. It then runs a gcd on two positive longs built from the absolute inputs plus low bytes
     * of the mix, and XORs that gcd into the final mix.
     */
    public long combineLongs(int value, int salt) {
        int mixed = value ^ salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 188914206;
        int h2 = bitCount ^ 0xb429a1e;
        // All arithmetic here is 32-bit and wraps silently on overflow, which is expected for
        // mixing; the addition inside the parentheses is evaluated before the XOR with the rotated
        // constant.
        int h3 = h2 - h2 * 188914206 + ((188914206 + mixed) * 201 ^ Integer.rotateLeft(188914206, 30));
        int rounds = 2;
        do {
            // Only the low five bits are taken, giving a rotation distance of 0 to 31; rotating by
            // 0 leaves the operand unchanged.
            int shift = h3 & 0x1f;
            int rotated = Integer.rotateLeft(h3, shift);
            mixed = Integer.rotateRight(mixed, shift) ^ rotated;
            h3 += mixed;
        } while (--rounds > 0);
        int[] parts = new int[3];
        int h4 = (h3 + 188914206) * 781 - (Integer.reverseBytes(value) ^ 0xb429a1e);
        int h5 = mixed + (h4 ^ h4);
        parts[0] = (h4 + this.seed) * 941;
        parts[1] = h4 - 188914206;
        parts[2] = this.seed + h4;
        // Each pass sets h1 to twice h1 minus one part, so the three parts are folded in order and
        // the result depends on their sequence.
        for (int k = 0; k < 3; k++) {
            h1 += h1 - parts[k];
        }
        // Widening to long before Math.abs matters: for Integer.MIN_VALUE the int abs stays
        // negative, but the long abs is 2147483648. Adding a low byte (0..255) plus 1 keeps the
        // operand at least 1, e.g. value -5 with low byte 0x10 gives 22.
        long max = Math.abs((long) value) + (h5 & 0xff) + 1L;
        // Same rule for the salt parameter, so both gcd operands are at least 1 and the loop below
        // never starts with a zero divisor.
        long other = Math.abs((long) salt) + (h1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (other != 0L) {
            // Trace with max 22 and other 8: (22,8) becomes (8,6), then (6,2), then (2,0), leaving
            // max at 2, the greatest common divisor.
            long tmp = max;
            max = other;
            other = tmp % other;
        }
        // The int expression in parentheses is sign-extended to long before the XOR, so a negative
        // mix sets every upper bit of the returned long.
        return max ^ (h5 ^ Integer.rotateLeft(h1, 20) ^ h4);
    }

    /**
     * Starts from a fresh HashMixer8's mixValue result rather than from value itself, then folds
     * in seed, bit counts and rotations before a final combine.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer8().mixValue(value);
        int h1 = this.seed ^ mixed;
        int h2 = Integer.bitCount(h1) ^ 0xb429aab;
        int h3 = 0xb429aab ^ Integer.rotateLeft(h2, this.seed & 0x1f);
        int h4 = h3 + (h3 - mixed);
        // The first branch runs only when the highest one bit of seed XOR h2 equals 22 exactly;
        // any other value sends the else branch, which only adds into h2.
        if ((Integer.highestOneBit(this.seed) ^ h2) == 22) {
            h1 += (Integer.highestOneBit(this.seed) ^ h2) + h4 * h2;
            h4 ^= h1 * mixed - (mixed + h2) * 199;
        } else {
            h2 += mixed + h4;
        }
        int h5 = Integer.reverseBytes(h2) ^ h4;
        // Java precedence makes this (rotateLeft(h5, 5) - h2) XOR (h1 + (h1 + h5) * 165), because
        // addition, subtraction and multiplication bind tighter than XOR.
        return Integer.rotateLeft(h5, 5) - h2 ^ h1 + (h1 + h5) * 165;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after any character
     * at which the low two bits of a mix are zero. Joining the returned chunks gives back those
     * characters in order; null or empty input gives an empty list, and no chunk is ever empty.
     */
    public List<String> splitIntoChunks(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914199;
        int h2 = bitCount ^ 0xb429a17;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int rounds = 3;
            do {
                // Precedence makes this (h2 + state) XOR (h2 * state); the do-while around it runs
                // exactly three times per character.
                h2 = h2 + state ^ h2 * state;
                // The shift is arithmetic, so a negative state fills with one bits from the left.
                state ^= state >> (h2 & 0x1f) ^ (this.seed ^ state);
            } while (--rounds > 0);
            // Here & binds tighter than ^, so (state | h1) ^ state & 0x7a means (state | h1) XOR
            // (state AND 0x7a); the same pattern appears in many methods below.
            int t1 = h1 + (state + h2 + ((state | h1) ^ state & 0x7a));
            int t2 = t1 + ((t1 | state) ^ t1 & 0x355);
            h1 = t2 ^ ((t2 | ch) ^ t2 & 0x2e9);
            state ^= ch;
            // The character is appended before the test, which is why every emitted chunk holds at
            // least one character.
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 11) - h2 ^ state) & 3) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no boundary test closed, so the input is never
        // truncated beyond the 64-char cap.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Same chunking idea as splitIntoChunks but with a different mix and a test on bits 0 and 2 of
     * the mix; the list is returned as an array.
     */
    public String[] splitToArray(String value) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 188914972;
        int h2 = reversed ^ 0xb429d1c;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int[] parts = new int[2];
            char ch = text.charAt(i);
            state *= ch;
            parts[0] = Integer.reverse(ch) ^ h2;
            parts[1] = this.seed ^ h1;
            // Each pass assigns state rather than accumulating into it, so after the loop state
            // equals h2 - parts[1].
            for (int k = 0; k < 2; k++) {
                state = h2 - parts[k];
            }
            int t = h1 - (Integer.reverse(h1) ^ h2 ^ (h2 + state) * 107);
            // The unsigned shift by seed's low five bits brings in zero bits from the left
            // whatever the sign of t.
            h1 = t + (t >>> (this.seed & 0x1f));
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 1) ^ state ^ h2) & 5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows and 16 columns, reading each row from its last capped column back to
     * the first and skipping null rows. A null or empty grid leaves the initial values untouched,
     * so it still returns a fixed, seed-dependent long.
     */
    public long hashMatrix(int[][] value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914888;
        int h2 = bitCount ^ 0xb429cc8;
        int rows = value == null ? 0 : Math.min(value.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = value[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the right end of the capped row: with 20 columns, cols is 16 and j =
                // 0 reads column 15.
                int cell = value[i][cols - 1 - j];
                int rotated = Integer.rotateRight(state, this.seed & 0x1f);
                // Two bits choose the branch: 0 and 1 change h1, while 2 and 3 both take the
                // default and change rotated, which then feeds state below.
                int branch = (Integer.reverse(rotated) ^ h2) & 3;
                switch (branch) {
                    case 0 -> h1 -= (cell | h1) ^ h1 & 0x19d ^ (Integer.reverseBytes(h1) ^ h1);
                    case 1 -> h1 -= ((h1 | rotated) ^ h1 & 0x3b3) - (rotated + h2) * 7;
                    default -> rotated -= (cell + h2) * 813 - (h1 >>> (this.seed & 0x1f));
                }
                state = rotated - (h1 + this.seed);
                h1 -= (Integer.highestOneBit(this.seed) ^ h1) + (h2 + h2) * 37;
                h2 = h2 + h1 * this.seed + (Integer.bitCount(this.seed) ^ h1);
            }
        }
        // Packs two 32-bit halves: the high half is (rotateLeft(h1, 8) + h2) XOR state shifted up
        // 32, and the low half is h1 masked to unsigned. Without the mask a negative h1 would
        // sign-extend and flip the high half; for h1 = -1 the masked low half is
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(h1, 8) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Assigns each of up to 32 items to one of 14 buckets and stores item XOR the updated h2, not
     * the raw item. The TreeMap returns bucket keys in ascending order, only buckets that received
     * an item appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] value) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914218;
        int h2 = reversedBytes ^ 0xb429a2a;
        int length = value == null ? 0 : Math.min(value.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int item = value[i];
            int shift = item & 0x1f;
            int h3 = (this.seed ^ state) - (state >> shift);
            for (int j = 3; j > 0; j--) {
                // The shift is evaluated before the comparison, and the three passes use shifts of
                // 3, 2 and 1.
                if (h2 >> (j & 0x1f) >= j) {
                    h1 -= h2 + item;
                } else {
                    h3 ^= h1 * h2 + (h3 ^ j);
                }
            }
            h2 -= Integer.rotateRight(h1, h1 & 0x1f) + (this.seed + h3);
            for (int k = 0; k < 4; k++) {
                // The condition compares seed + h1 with h2, and the first result is h1 XOR h2 XOR
                // (h3 - h2).
                h3 ^= this.seed + h1 != h2 ? h1 ^ h2 ^ h3 - h2 : (h1 + h2) * 391;
            }
            h1 -= this.seed ^ h2;
            // Subtraction binds tighter than the shift, so this is (h3 - seed) shifted left by the
            // item's low five bits.
            state = h2 + h2 + (h3 - this.seed << shift);
            // Clearing the sign bit keeps the remainder in 0..13; without it a negative mix would
            // give a negative key. For a mix of -3, masking gives 2147483645, whose remainder mod
            // 14 is 13.
            int bucket = ((Integer.rotateLeft(h1, 15) + h2 ^ state) & 0x7fffffff) % 14;
            // computeIfAbsent creates a bucket's list on its first item, so later items in the
            // same bucket append in input order.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(item ^ h2);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right, skipping null rows, and packs the
     * result like hashMatrix. Each cell enters only as a rotation distance through its low five
     * bits.
     */
    public long hashGrid(int[][] value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914571;
        int h2 = bitCount ^ 0xb429b8b;
        int rows = value == null ? 0 : Math.min(value.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = value[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = value[i][j];
                int mix = state + (state + h2);
                // True when h2 is zero or negative, or when the low five bits of h1 are zero; for
                // a positive h2 any non-zero unsigned shift makes it smaller and the test fails.
                if (h2 >>> (h1 & 0x1f) >= h2) {
                    state = mix - (mix >> (h2 & 0x1f));
                    h1 -= h2 ^ state ^ this.seed * state;
                } else {
                    // This amounts to three times mix, wrapping on overflow.
                    state = mix + (mix + mix + (mix ^ mix));
                }
                int rotated = Integer.rotateLeft(state, cell & 0x1f);
                h1 ^= rotated + (state ^ this.seed);
                h2 += this.seed * state + (state ^ h2);
            }
        }
        return (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns one long per item (up to 32), where entry i is a running accumulator from which
     * every packed mix up to item i has been subtracted, so each entry depends on all earlier
     * items. Null input gives an empty array.
     */
    public long[] prefixHashes(int[] value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914545;
        int h2 = bitCount ^ 0xb429b71;
        int length = value == null ? 0 : Math.min(value.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int item = value[i];
            for (int k = 0; k < 3; k++) {
                // The left side is (h2 | h1) XOR (h2 AND 0x1e8), compared as a signed int against
                // h1.
                if (((h2 | h1) ^ h2 & 0x1e8) >= h1) {
                    state = Integer.rotateRight(h1, this.seed & 0x1f);
                } else {
                    h2 = Integer.rotateLeft(h1, h1 & 0x1f) ^ ((this.seed | h1) ^ h1 & 0x2b3);
                }
            }
            switch ((h1 & 0x1b9 ^ (h1 | this.seed)) & 3) {
                case 0 -> state = h2 - h2 - (state + h2) * 179;
                case 1 -> h2 ^= h2 - this.seed;
                case 2 -> h2 = state + h1 + (state - state);
                case 3 -> state -= (state + h2) * 671 - h1 * state;
                default -> h2 = ((state | state) ^ state & 0x377) - (h2 - h1);
            }
            h1 = h1 + (h2 + h1) * 639 ^ this.seed;
            h2 = state - this.seed + (h1 + item);
            state ^= (Integer.bitCount(h1) ^ state) + (item + state);
            // The accumulator is a long and wraps on overflow; the packed value uses the same high
            // and low half layout as hashMatrix.
            running -= (long) (Integer.rotateLeft(h1, 3) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Derives one int per item (up to 32) from a chained mix and returns those derived values
     * sorted, not the input values. The selection sort is quadratic, which the 32-item cap keeps
     * small.
     */
    public int[] sortInts(int[] value, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188915027;
        int h2 = bitCount ^ 0xb429d53;
        int length = value == null ? 0 : Math.min(value.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int item = value[i];
            int h3 = h1 + (h1 << (this.seed & 0x1f));
            int h4 = h2 - (state * state ^ Integer.rotateRight(state, h2 & 0x1f));
            switch (h4 >>> (h3 & 0x1f) & 3) {
                case 0 -> h3 += this.seed ^ h4 ^ ((h4 | h3) ^ h4 & 0x301);
                case 1 -> h4 ^= (this.seed ^ h4) + (state - item);
                case 2 -> h3 += (this.seed ^ h4) + (state + state);
                case 3 -> state += ((state | item) ^ state & 0x378) - (h4 + h3) * 763;
                default -> h3 ^= h3 + h3 - Integer.rotateLeft(h4, this.seed & 0x1f);
            }
            int h5 = h4 ^ h3 - item - ((h4 | state) ^ h4 & 0x2f2);
            // True only when h3 is negative and the shift is non-zero, because an unsigned shift
            // then yields a non-negative number; a zero shift gives equality and fails the strict
            // test.
            if (h3 >>> (state & 0x1f) > h3) {
                h3 += item;
                h2 = h5 - ((this.seed | h3) ^ h3 & 0x201 ^ (h3 + state) * 873);
            } else {
                h2 = h5 ^ (h3 + item) * 549 - (this.seed + state);
            }
            // Precedence makes this h3 XOR (rotateLeft(state, item & 0x1f) + (state + item) *
            // 857).
            h1 = h3 ^ Integer.rotateLeft(state, item & 0x1f) + (state + item) * 857;
            state = state ^ Integer.bitCount(this.seed) ^ item + h1;
            out[i] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }
        // Each pass finds the smallest (or largest, when descending) value in the unsorted tail
        // and swaps it into position i; the strict comparison keeps the first of several equal
        // candidates.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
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

    /**
     * Emits min(64, max(0, value)) packed longs, so zero or negative value gives an empty list and
     * 100 gives 64 entries. value also seeds h1 through seed XOR value.
     */
    public List<Long> longSequence(int value) {
        int h1 = this.seed ^ value;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 188915011;
        int h3 = reversedBytes ^ 0xb429d43;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, value));
        for (int i = 0; i < length; i++) {
            Integer.highestOneBit(h2);
            for (int k = 0; k < 4; k++) {
                h1 ^= Integer.reverseBytes(this.seed);
            }
            h2 = h2 - (h3 + h1) * 923 + h3 * i ^ (h3 ^ h1 ^ Integer.rotateRight(h1, i & 0x1f));
            // Rotating by seed's low five bits and XORing back changes h3 on each step in a way
            // that depends only on h3 and seed.
            h3 ^= Integer.rotateLeft(h3, this.seed & 0x1f);
            // Same 64-bit packing as the grid methods: a mixed high half and h2 as an unsigned low
            // half.
            out.add((long) (Integer.rotateLeft(h2, 13) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, with the salt parameter and seed as the
     * starting state; bytes after the 32nd are dropped.
     */
    public byte[] encodeBytes(byte[] value, int salt) {
        int h1 = salt ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 188914689;
        int h3 = bitCount ^ 0xb429c01;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte cell = value[i];
            h3 ^= h1 + h1;
            int shift = h2 & 0x1f;
            // Read as ((h3 | h1) XOR (h3 AND 0x32f)) minus h1 shifted left by h2's low five bits.
            h1 = ((h3 | h1) ^ h3 & 0x32f) - (h1 << shift);
            for (int k = 0; k < 2; k++) {
                h3 ^= h2 >>> shift;
                h1 = h2 - h2;
            }
            int[] parts = {h2 * h3, h2 << (h1 & 0x1f), this.seed + h2};
            for (int k = 0; k < 3; k++) {
                h2 = ((parts[k] | h1) ^ h1 & 0x36f) - h2 * h3;
            }
            // The byte is sign-extended to int here, so byte -1 contributes -1 rather than 255.
            h2 += (cell + h3) * 407;
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(h2, 8) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Returns an array the same length as the capped input (at most 32), with each entry taken
     * from a mix chained through all earlier positions.
     */
    public int[] mapInts(int[] value) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914745;
        int h2 = reversedBytes ^ 0xb429c39;
        int length = value == null ? 0 : Math.min(value.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int item = value[i];
            int h3 = h2 ^ ((h2 + state) * 987 ^ h1 + h2);
            for (int k = 0; k < 2; k++) {
                h1 = h3 * state;
            }
            int h4 = state ^ (h1 << (h1 & 0x1f) ^ h1 - this.seed);
            h2 = h3 + ((h4 | h3) ^ h4 & 0x7e);
            for (int k = 0; k < 3; k++) {
                h1 = (h1 ^ (h2 >> (h4 & 0x1f)) - (Integer.bitCount(h2) ^ h4)) - (Integer.reverse(h4) ^ h2);
            }
            state = h4 ^ h2 + h2;
            // The output for position i is taken before the next position updates state, h1 and
            // h2.
            out[i] = Integer.rotateLeft(h1, 29) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Builds a nine-bucket histogram over the first 64 characters. Each character adds a weight of
     * 1 to 4, (h2 & 3) + 1, to one bucket, so for n characters the total is between n and 4n; null
     * or empty input returns nine zeros.
     */
    public int[] countBuckets(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914526;
        int h2 = bitCount ^ 0xb429b5e;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int h3 = h1 ^ Integer.rotateRight(h1, h2 & 0x1f) - (ch ^ h2);
            for (int k = 3; k > 0; k--) {
                // The left side is (h3 | state) XOR (h3 AND 0x3c), compared as a signed int with
                // 18.
                if (((h3 | state) ^ h3 & 0x3c) >= 18) {
                    h3 += state + state;
                } else {
                    h3 = (h2 + state) * 297;
                }
            }
            h2 -= h3 + h2 + (h2 + h2);
            state = (h2 | this.seed) ^ h2 & 0x39a;
            h1 = h3 - ((state << (this.seed & 0x1f)) - (this.seed + h2) * 627);
            // Masking off the sign bit keeps the index in 0..8 for the nine-entry array.
            buckets[((Integer.rotateLeft(h1, 31) - h2 ^ state) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, value)) packed longs; seed XOR value, bit-reversed, forms the starting
     * h2.
     */
    public List<Long> generateLongs(int value) {
        int reversed = Integer.reverse(this.seed ^ value);
        int h1 = 188914733;
        int h2 = reversed ^ 0xb429c2d;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, value));
        for (int i = 0; i < length; i++) {
            // highestOneBit(i) keeps only i's top bit, e.g. 0 stays 0 and 5 gives 4, so the index
            // enters the mix in powers of two.
            int bit = Integer.highestOneBit(i) ^ h2;
            int h3 = bit ^ Integer.rotateLeft(bit, h2 & 0x1f);
            h1 = (h2 << (h1 & 0x1f)) + ((h2 | this.seed) ^ h2 & 0x55);
            // Subtraction binds tighter than &, so the branch uses the low two bits of h3 - h1;
            // values 2 and 3 share the default.
            switch (h3 - h1 & 3) {
                case 0 -> h2 = h2 + this.seed + (h1 + i) * 261;
                case 1 -> h3 -= (h1 + h1) * 899 - (h2 >>> (this.seed & 0x1f));
                default -> h3 -= h1 >>> (i & 0x1f);
            }
            int h4 = h2 - (h2 + h3);
            h2 = h4 - (Integer.reverse(h1) ^ h4);
            // The outer expression is grouped as (h3 + ...) XOR (rotateLeft(h1, 10) + h2), then
            // shifted to the high half, with h1 as the unsigned low half.
            out.add((long) (h3 + (((h1 | h2) ^ h1 & 0x189) + (h3 - h3)) ^ Integer.rotateLeft(h1, 10) + h2)
                    << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int to another by XORing with seed, mixing in bit counts, reversals and rotations,
     * and running a four-step loop over h2.
     */
    public int mixInt(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0xb429c31;
        int h3 = h1 - (h2 - this.seed + Integer.rotateRight(h1, h2 & 0x1f));
        int h4 = 188914737 - (Integer.rotateRight(188914737, h3 & 0x1f) ^ h3 * h2);
        int h5 = h4 - (Integer.reverse(h2) ^ h4 ^ (Integer.bitCount(h3) ^ h2));
        for (int i = 4; i > 0; i--) {
            // The loop index contributes highestOneBit(i - 1), which is 2, 2, 1 and 0 for i = 4,
            // 3, 2, 1.
            h2 = h2 ^ (h3 + value) * 137 ^ Integer.highestOneBit(i - 1);
        }
        // Precedence gives h3 XOR (rotateLeft(h5, 26) - ((h5 | h2) XOR (h5 AND 0x293))).
        return h3 ^ Integer.rotateLeft(h5, 26) - ((h5 | h2) ^ h5 & 0x293);
    }

    /**
     * Byte-by-byte mix like encodeBytes, seeded from the bit-reversed salt parameter XOR seed;
     * output length is the capped input length.
     */
    public byte[] scrambleBytes(byte[] value, int salt) {
        int h1 = salt ^ this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 188914996;
        int h3 = reversed ^ 0xb429d34;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte cell = value[i];
            // Triples h1 with wraparound before each byte is used.
            h1 += h1 + h1;
            // The sign-extended byte is masked to 0..31, so it acts only as the unsigned shift
            // distance.
            int tmp = (h3 >>> (cell & 0x1f)) - (h3 ^ Integer.reverseBytes(h2));
            for (int j = 2; j > 0; j--) {
                // The first branch runs only when (tmp + h1) * 627 equals h2 exactly, after
                // wrapping; otherwise h2 is adjusted.
                if ((tmp + h1) * 627 == h2) {
                    h1 = h1 * h2 ^ (h2 ^ tmp);
                } else {
                    h2 += (tmp ^ h1) - (h1 >> (j & 0x1f));
                }
            }
            int check = tmp - (Integer.bitCount(this.seed) ^ h1);
            if (Integer.rotateLeft(h1, h2 & 0x1f) == check) {
                h3 = Integer.rotateRight(h2, h1 & 0x1f);
            } else {
                h3 = check + ((this.seed | check) ^ check & 0x46);
            }
            h2 = h3 * h3;
            out[i] = (byte) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source map's iteration order, rewriting
     * each key as prefix + key + a hex tag from a chained mix. Null keys and values become the
     * text "null", a null prefix counts as empty, and a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> value, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914411;
        int h2 = bitCount ^ 0xb429aeb;
        Map<String, String> out = new LinkedHashMap<>();
        if (value == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : value.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // String.hashCode of the key is the only way the key's content reaches the mix.
            int h3 = state ^ ((this.seed | h2) ^ h2 & 0x34a) - keyHash * h2;
            for (int j = 3; j > 0; j--) {
                h3 ^= h3 ^ h1;
                h1 -= h1 << (this.seed & 0x1f);
            }
            h2 -= (h1 + h2) * 297 ^ this.seed * h1;
            // The unsigned shift is applied to h1 before the XOR with h3.
            state = h3 ^ h1 >>> (h1 & 0x1f);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // giving a tag of one to eight characters.
            String tag = Integer.toHexString(Integer.rotateLeft(h1, 30) - h2 ^ state);
            // If two entries end up with the same final key, the later put replaces the earlier
            // value, so the output can hold fewer entries than the input.
            out.put(safePrefix + key + tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per item (up to 32) and insertion-sorts the derived values ascending or
     * descending.
     */
    public int[] insertionSort(int[] value, boolean descending) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914296;
        int h2 = reversedBytes ^ 0xb429a78;
        int length = value == null ? 0 : Math.min(value.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int item = value[i];
            for (int k = 3; k > 0; k--) {
                // The rotation distance runs 2, 1, 0 over the three passes.
                if (Integer.rotateLeft(h1, (k - 1) & 0x1f) <= h2) {
                    state = Integer.highestOneBit(h1) ^ h2;
                } else {
                    h2 ^= h1 + h2;
                }
            }
            int h3 = h1 - h1 * this.seed;
            int h4 = h3 + state;
            int h5 = h3 + (h4 ^ h4 * 551);
            h2 += Integer.rotateLeft(h5, this.seed & 0x1f) + h5 * state;
            if (((state | this.seed) ^ state & 0x2f4) > h5) {
                int h6 = h2 + (h2 + item - (state >> (this.seed & 0x1f)));
                h2 = h6 + (h6 - h5 + ((h5 | item) ^ h5 & 0x30));
            } else {
                h5 -= state;
            }
            h1 = h5 + ((h2 >>> (h5 & 0x1f)) + (h2 >>> (item & 0x1f)));
            state += h1 - h1 + (h1 ^ h2);
            out[i] = Integer.rotateLeft(h1, 23) ^ state ^ h2;
        }
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal keys keep their relative
            // order; larger (or smaller, when descending) values shift one place right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last back to the first, so the chunks hold reversed
     * text: "abc" is read as c, b, a. A chunk closes when bits 1 and 2 of the mix are both zero.
     */
    public String[] splitAtMarks(String value) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914499;
        int h2 = reversedBytes ^ 0xb429b43;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Only the first min(length, 64) characters are reversed; for a 100-char string this
            // starts at index 63, not at the end.
            char ch = text.charAt(max - 1 - i);
            int h3 = h2 * h2;
            state -= (h2 ^ h2) - h3;
            int h4 = state + h1;
            int h5 = h2 + (h3 + h4);
            // Two low bits of state + h1 pick the branch; values 3 and above share the default,
            // which changes h1 instead of h5.
            switch (h4 & 3) {
                case 0 -> h5 = h5 ^ ch ^ h1 - this.seed;
                case 1 -> h5 -= state ^ state;
                case 2 -> h5 += ((h5 | state) ^ h5 & 0x15d) + (Integer.reverse(this.seed) ^ h5);
                default -> h1 -= this.seed ^ state;
            }
            int[] parts = {state >>> (h1 & 0x1f), (h5 + ch) * 911};
            for (int k = 0; k < 2; k++) {
                state -= (h5 + h1) * 517 + parts[k] * h1;
            }
            h2 = h5 * this.seed;
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 12) - h2 ^ state) & 6) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits min(64, max(0, value)) packed longs while idx counts down from length - 1 to 0.
     */
    public List<Long> hashSequence(int value) {
        int h1 = this.seed ^ value;
        int reversed = Integer.reverse(h1);
        int h2 = 188914784;
        int h3 = reversed ^ 0xb429c60;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, value));
        for (int i = 0; i < length; i++) {
            int idx = length - 1 - i;
            int h4 = h3 ^ h3 * h1;
            for (int k = 0; k < 2; k++) {
                // Subtracting h2 with its top bit cleared leaves only that top bit: 11 becomes 8,
                // -1 becomes Integer.MIN_VALUE, and 0 stays 0.
                h2 -= Integer.highestOneBit(h2) ^ h2;
            }
            h1 -= h4 + h4 + (h1 - this.seed);
            // A long XOR chain; the shift, additions and subtractions are evaluated before the
            // XORs join the terms.
            h3 = h4 ^ ((h2 | idx) ^ h2 & 0x21e) ^ (h1 >> (h2 & 0x1f)) + h2 ^ ((h1 | h1) ^ h1 & 0x2a3)
                    ^ h1 - idx - (h1 - h1);
            out.add((long) (Integer.rotateLeft(h2, 23) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reversed-order chunking over the first 64 characters that closes a chunk when the low three
     * bits of the mix are zero.
     */
    public List<String> chunkByMask(String value) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914827;
        int h2 = reversedBytes ^ 0xb429c8b;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int[] parts = new int[3];
            char ch = text.charAt(max - 1 - i);
            // The character is subtracted through state + ch, so each character changes h1 before
            // h2 is updated from it.
            h1 += (Integer.bitCount(h2) ^ h2) - (state + ch);
            h2 -= (h1 ^ h2) + (state + h1) * 149;
            parts[0] = h1 - h1;
            parts[1] = h2 ^ state;
            parts[2] = (h1 | ch) ^ h1 & 0x264;
            for (int k = 0; k < 3; k++) {
                h2 ^= (h1 >>> (parts[k] & 0x1f)) - Integer.rotateRight(h2, h2 & 0x1f);
            }
            state -= this.seed * state;
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 5) - h2 ^ state) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Folds one int through XOR with seed, a two-round conditional loop and a three-round rotate
     * loop.
     */
    public int foldInt(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0xb429b75;
        // Precedence gives h2 XOR ((0xb429b75 ^ value) - (highestOneBit(h2) ^ 0xb429b75)).
        int h3 = h2 ^ (0xb429b75 ^ value) - (Integer.highestOneBit(h2) ^ 0xb429b75);
        int h4 = 188914549 + value * h3;
        for (int k = 2; k > 0; k--) {
            // The first branch runs whenever the masked value differs from h1, and the comparison
            // is re-evaluated with updated values on the second pass.
            if (((h3 | h4) ^ h3 & 0x1a8) != h1) {
                h3 += h4 + h1;
            } else {
                h4 -= (h4 + h1) * 933;
            }
        }
        int h5 = h1 + (h4 - h3);
        for (int k = 3; k > 0; k--) {
            h3 -= this.seed;
            h4 ^= Integer.rotateRight(h4, h3 & 0x1f);
        }
        return Integer.rotateLeft(h3 ^ h3, 16) + h3 ^ h5;
    }

    /**
     * Mixes one int through rotations and byte reversal, with a branch on a signed comparison
     * against the original value.
     */
    public int rotateMix(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0xb429b28;
        int h3 = Integer.reverse(188914472) ^ 0xb429b28;
        int h4 = Integer.rotateRight(h1, h2 & 0x1f) ^ h3;
        // Unsigned shift by h1's low five bits, so h5 is never negative unless the shift distance
        // is zero.
        int h5 = h4 >>> (h1 & 0x1f);
        int h6 = (0xb429b28 ^ h5) - (h1 + h1 + (Integer.reverseBytes(h1) ^ h1)) + h5;
        int h7;
        // A signed comparison, so a negative value makes this branch rarer because fewer ints fall
        // below it.
        if ((Integer.reverseBytes(h4) ^ h6) < value) {
            h6 -= h1 + this.seed - (h4 >> (this.seed & 0x1f));
            h7 = h4 + (Integer.bitCount(value) ^ h6);
        } else {
            h7 = h4 - this.seed - this.seed * h1;
        }
        return Integer.rotateLeft(h6, 31) + h7 ^ h1;
    }

    /**
     * Forward chunking over the first 64 characters; a chunk closes when the low three bits of the
     * mix are zero.
     */
    public List<String> chunkByParity(String value) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 188914070;
        int h2 = reversed ^ 0xb429996;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            for (int j = 3; j > 0; j--) {
                // seed XOR h2 differs from h2 whenever seed is non-zero, so the else branch runs
                // only when seed is 0.
                if ((h2 ^ this.seed) != h2) {
                    h2 -= h1 * ch ^ (Integer.bitCount(h1) ^ h1);
                } else {
                    state += this.seed + h1 ^ h1 + (j - 1);
                }
            }
            h1 = (h1 + (h1 + this.seed + ((state | ch) ^ state & 0x114)) ^ Integer.rotateLeft(state, this.seed & 0x1f))
                    + (Integer.rotateLeft(h2, ch & 0x1f) + (Integer.highestOneBit(state) ^ h2));
            // The rotation distance is h2's own low five bits; values 2 and 3 of the selector
            // share the default.
            switch (3 & Integer.rotateRight(h2, h2 & 0x1f)) {
                case 0 -> h2 += (this.seed + h2) * 955;
                case 1 -> h1 ^= state * state;
                default -> h1 += (state >>> (state & 0x1f)) + (state + h1);
            }
            // lowestOneBit keeps only seed's lowest set bit, or 0 when seed is 0.
            state += Integer.lowestOneBit(this.seed) ^ h2;
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 2) + h2 ^ state) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Returns one output character per input character, up to 64, so the result length equals the
     * capped input length; null gives an empty string.
     */
    public String hashToText(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 188914163;
        int h2 = bitCount ^ 0xb4299f3;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int h3 = h1 ^ (Integer.reverseBytes(h2) ^ h1);
            int h4 = state ^ h2 + state;
            int h5 = h4 ^ (h3 ^ h2 ^ (Integer.bitCount(h4) ^ h4));
            Integer.rotateRight(h5, this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                h2 -= this.seed * h5 ^ h2 - h3;
            }
            int h6 = h5 ^ (h5 ^ ch);
            // h6 is tripled and then reduced by seed's lowest one bit XOR h2, all with int
            // wraparound.
            state = h6 + (h6 + h6 - (Integer.lowestOneBit(this.seed) ^ h2));
            h1 = (state << (this.seed & 0x1f)) - (h2 + h2) * 857;
            // printable character in the range 32..95
            buffer.append((char) (((Integer.rotateLeft(h1, 24) + h2 ^ state) & 0x3f) + 32));
        }
        return buffer.toString();
    }

    /**
     * Byte mix seeded from the bit-reversed salt parameter XOR seed; each byte sets a rotation
     * distance and takes part in a signed comparison.
     */
    public byte[] mixBytes(byte[] value, int salt) {
        int h1 = salt ^ this.seed;
        int reversed = Integer.reverse(h1);
        int h2 = 188914978;
        int h3 = reversed ^ 0xb429d22;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte cell = value[i];
            int h4 = h3 - Integer.rotateLeft(h2, this.seed & 0x1f);
            h3 = h4 + (h2 * this.seed ^ h2 - this.seed);
            h2 = (h1 >> (this.seed & 0x1f)) - (h3 + h1);
            int shift = cell & 0x1f;
            // The byte is sign-extended, so the comparison is against -128..127; a negative byte
            // makes this branch less likely for non-negative rotated values.
            if (Integer.rotateLeft(h3, shift) < cell) {
                h1 ^= (h2 ^ h2) + (Integer.reverseBytes(this.seed) ^ h3);
                h3 -= Integer.rotateRight(h2, h3 & 0x1f) + (h1 >> (h2 & 0x1f));
            } else {
                h2 -= Integer.lowestOneBit(cell) ^ h2 ^ h1 >>> (h2 & 0x1f);
            }
            // The same shift distance from the byte drives the right rotation of h3 here.
            h1 = h1 + ((this.seed | h2) ^ h2 & 0x265) + (Integer.rotateRight(h3, shift) - h3 * h2);
            out[i] = (byte) (Integer.rotateLeft(h2, 30) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Derives one int per item (up to 32) and sorts with the same insertion sort as insertionSort,
     * which keeps equal values in their original order.
     */
    public int[] sortIntsStable(int[] value, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 188914390;
        int h2 = reversed ^ 0xb429ad6;
        int length = value == null ? 0 : Math.min(value.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int item = value[i];
            int shift = h2 & 0x1f;
            int h3 = state ^ h2 + h2;
            // The item enters here only as an unsigned shift distance of 0..31 on state.
            h1 = h1 - ((state >>> (item & 0x1f)) + (state << shift)) + (h2 << shift);
            // Two low bits of h3 XOR seed select one of four updates; case 0 replaces h1 rather
            // than adjusting it.
            switch ((h3 ^ this.seed) & 3) {
                case 0 -> {
                    h1 = h3 ^ this.seed;
                    h1 -= h3 >> shift;
                }
                case 1 -> h1 ^= Integer.rotateLeft(h3, h1 & 0x1f);
                case 2 -> h2 ^= ((h2 | h3) ^ h2 & 0x3b6) + ((item | h3) ^ h3 & 0x20d);
                default -> h1 -= (h2 | h1) ^ h2 & 0x3d6;
            }
            state = h3 + h2 * h2;
            out[i] = Integer.rotateLeft(h1, 18) - h2 ^ state;
        }
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with four conditional rounds, then folds in seed-dependent shifts and a
     * lowest-one-bit term.
     */
    public int mixRounds(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0xb429c72;
        for (int k = 0; k < 4; k++) {
            // A signed comparison after wrapping multiplication, so large h2 values can wrap
            // negative and pass the test.
            if ((h2 + h2) * 763 <= 188914802) {
                h2 -= Integer.rotateRight(h2, value & 0x1f) ^ h2 + value;
            } else {
                h1 = (h1 + h2) * 679 + (h2 >>> (this.seed & 0x1f));
            }
        }
        int h3 = 188914802 + ((188914802 >> (h2 & 0x1f)) - (h1 ^ h1));
        int h4 = h1 + ((this.seed + h1) * 265 - (h1 >>> (h3 & 0x1f)));
        // Precedence gives (rotateLeft(...) + h2) XOR h4.
        return Integer.rotateLeft(Integer.lowestOneBit(h3) ^ h2 ^ h3, 28) + h2 ^ h4;
    }

    /**
     * Reversed-order chunking over the first 64 characters; testing only bit 0 closes a chunk
     * whenever the mix is even.
     */
    public List<String> splitMarked(String value) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 188914664;
        int h2 = reversed ^ 0xb429be8;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            int h3 = h1 - (state << (this.seed & 0x1f));
            int bit = ch & 0x1f;
            // The shift is applied before the comparison; the character's low five bits give the
            // distance.
            if (state << bit < ch) {
                h3 += Integer.rotateRight(h3, state & 0x1f) + state * h3;
                state = this.seed + h3 ^ h3 - h3;
            } else {
                h2 = (h2 ^ h3) + (state + state) * 557;
            }
            h2 += h2 - state;
            h1 = h3 + ((h3 | h3) ^ h3 & 0x302);
            // Grouped as (state - ch) XOR (h1 >>> bit), reusing the character's shift distance.
            state = state - ch ^ h1 >>> bit;
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 31) + h2 ^ state) & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Reversed-order chunking like splitMarked, closing when bits 0 and 2 of the mix are zero, and
     * returning an array.
     */
    public String[] splitMarkedArray(String value) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914566;
        int h2 = reversedBytes ^ 0xb429b86;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            // state * h1 wraps as an int and is compared signed with the character code, which is
            // always 0..65535.
            if (state * h1 < ch) {
                Integer.highestOneBit(h2);
                h1 = (h2 + ch) * 439;
            } else {
                h1 -= (state ^ h1) - (state ^ state);
            }
            int h3 = state + ((state + ch) * 339 ^ (Integer.reverse(h1) ^ h2));
            int h4 = h3 + (h3 ^ h1);
            int h5 = h2 + (Integer.highestOneBit(ch) ^ h1);
            state = h4 - (h1 >> (h4 & 0x1f) ^ (h4 + h5) * 759);
            h2 = h5 + h1 * ch;
            for (int round = 0; round < 3; round++) {
                int h6 = h1 ^ ((h1 | h2) ^ h1 & 0x3c9);
                // Each of the three rounds adds the round number, so rounds 0, 1 and 2 produce
                // different steps even from the same h6.
                h1 = h6 - (h6 - round - (this.seed + h6) * 779);
            }
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 19) - h2 ^ state) & 5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds one int by doubling h2 plus a constant three times, then four rounds that feed seed
     * into both h1 and h2.
     */
    public int mixRoundsSeeded(int value) {
        int h1 = value ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xb429c74;
        Integer.highestOneBit(h1);
        Integer.bitCount(this.seed);
        for (int k = 0; k < 3; k++) {
            // Each pass sets h2 to 2 * h2 + 188914804, wrapping on overflow.
            h2 += h2 + 188914804;
        }
        for (int k = 4; k > 0; k--) {
            h1 += h2 ^ this.seed;
            h2 ^= h2 - this.seed;
        }
        return h1 - (h2 - h2 ^ (h2 ^ h2)) + Integer.rotateRight(h2, h2 & 0x1f) ^ Integer.rotateLeft(h2, 8) + h2;
    }

    /**
     * Forward chunking over the first 64 characters; closes a chunk when the low three bits of the
     * mix are zero.
     */
    public List<String> chunkByCheck(String value) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 188914936;
        int h2 = reversed ^ 0xb429cf8;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int h3 = Integer.reverse(ch) ^ h2;
            int h4 = state * ch;
            int h5 = h2 ^ h3 - h4;
            int h6 = h1 + (((state | this.seed) ^ state & 0x3a8) + (h1 >> (this.seed & 0x1f)));
            for (int round = 0; round < 3; round++) {
                // Compares the highest one bit of seed XOR state with h6 exactly, re-evaluated
                // after each of the three rounds.
                if ((Integer.highestOneBit(this.seed) ^ state) == h6) {
                    h6 += h6 - ch ^ h5 << (state & 0x1f);
                } else {
                    h6 -= state * this.seed - (Integer.bitCount(this.seed) ^ h6);
                }
            }
            h2 = h5 - ((h5 ^ state) - (Integer.reverseBytes(state) ^ state));
            // The branch uses h2 rotated by its own low five bits; values 2 and 3 update h6 in
            // different ways.
            switch (Integer.rotateLeft(h2, h2 & 0x1f) & 3) {
                case 0 -> state += h4;
                case 1 -> h2 = Integer.bitCount(h6) ^ state;
                case 2 -> h6 += h6 * state ^ Integer.rotateRight(h2, state & 0x1f);
                default -> h6 -= this.seed ^ h2;
            }
            int h7 = Integer.reverseBytes(h2) ^ state;
            h1 = (h6 ^ Integer.reverse(state)) + h7;
            buffer.append(ch);
            if (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Nine-bucket weighted histogram like countBuckets, with each character adding 1 to 4 to one
     * bucket; the result always has length 9.
     */
    public int[] countHashes(String value) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 188914465;
        int h2 = reversed ^ 0xb429b21;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            h1 -= Integer.rotateRight(h1, state & 0x1f) ^ state - h2;
            int h3 = state - (h2 - this.seed - ((h2 | ch) ^ h2 & 0x24c));
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int round = 0; round < 3; round++) {
                h2 = (h2 | h1) ^ h1 & 0x361;
            }
            state = (h2 ^ h2) + (h3 + h2) ^ h2 + this.seed - ((this.seed | h1) ^ h1 & 0x1a9);
            h2 -= h2 + state;
            // Subtraction binds before &, so the selector is the low two bits of h2 - h1.
            switch (h2 - h1 & 3) {
                case 0 -> h2 ^= ch ^ state;
                case 1 -> h1 -= (Integer.reverseBytes(h2) ^ h2) - (Integer.reverseBytes(h1) ^ h2);
                case 2 -> h1 -= (state ^ h1) - (h1 - state);
                case 3 -> h1 += ch * state ^ (h2 ^ state);
                default -> h2 += (ch + h2) * 497;
            }
            // The sign bit is cleared before the remainder so the index stays within 0..8.
            buckets[((Integer.rotateLeft(h1, 14) ^ state ^ h2) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output character per input character, up to 64, from a mix in which each
     * character enters through the branch selector and one branch.
     */
    public String hashText(String value) {
        int state = this.seed;
        Integer.reverse(state);
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int h1 = 188914326;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int h2 = (h1 + state) * 195;
            for (int k = 3; k > 0; k--) {
                state += Integer.bitCount(state) ^ h1;
                h1 -= h1 ^ this.seed;
            }
            int h3 = h1 ^ h1 * this.seed;
            // Addition binds tighter than &, so this selects on the low two bits of state + ch;
            // values 2 and 3 share the default.
            switch (3 & state + ch) {
                case 0 -> state += (ch | state) ^ state & 0x26a ^ (state ^ h2);
                case 1 -> h2 += h3 + h2 - (Integer.reverseBytes(state) ^ state);
                default -> state = h2 ^ this.seed;
            }
            h1 = h3 - (Integer.lowestOneBit(state) ^ state);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(h1, 29) ^ state ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row right to left, skipping null rows, and packing
     * the result like the other grid methods.
     */
    public long foldHashes(int[][] value) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 188914133;
        int h2 = reversedBytes ^ 0xb4299d5;
        int rows = value == null ? 0 : Math.min(value.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = value[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = value[i][cols - 1 - j];
                state ^= h1 - this.seed - (Integer.lowestOneBit(h2) ^ h2);
                int h3 = h2 - (h1 + h1) * 821;
                // The shift binds before &, so when seed's low five bits are 2 or more the two low
                // bits are zero and only case 0 can run.
                switch (h1 << (this.seed & 0x1f) & 3) {
                    case 0 -> state -= Integer.rotateRight(h1, h1 & 0x1f);
                    case 1 -> h1 -= h3 >>> (cell & 0x1f) ^ (Integer.reverse(h3) ^ state);
                    case 2 -> state ^= Integer.lowestOneBit(h1) ^ h3 ^ state >> (this.seed & 0x1f);
                    case 3 -> h3 += (Integer.lowestOneBit(state) ^ state) + (h1 ^ state);
                    default -> h3 ^= cell + state - ((this.seed | h1) ^ h1 & 0x1f8);
                }
                for (int round = 4; round > 0; round--) {
                    // A signed comparison with 28; a negative rotated h1 always takes the else
                    // branch.
                    if (Integer.rotateLeft(h1, state & 0x1f) >= 28) {
                        state ^= Integer.rotateLeft(h1, h1 & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ h3);
                    } else {
                        h1 ^= Integer.bitCount(state) ^ h1;
                    }
                }
                h2 = (Integer.highestOneBit(h1) ^ h1) + state * state ^ h3;
            }
        }
        return (long) (Integer.rotateLeft(h1, 15) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed, then runs a gcd over positive longs built from |valueA| and
     * |valueB| plus low bytes of the mix, and XORs the gcd into the result.
     */
    public long combineSeeds(int valueA, int valueB) {
        int h1 = valueA ^ valueB ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0xb429aac;
        int h3 = h2 - Integer.rotateRight(h2, this.seed & 0x1f);
        int h4 = (0xb429aac ^ Integer.reverse(h1)) - h3 * h3;
        int h5 = h1 - ((h4 + valueA) * 263 + (h3 ^ h4));
        int h6;
        // Bit-reversing valueA and XORing with h4 gives a signed int; the first branch needs it to
        // be above 4.
        if ((Integer.reverse(valueA) ^ h4) > 4) {
            h6 = h5 - (h4 >>> (this.seed & 0x1f) ^ h5 >>> (h4 & 0x1f));
            h4 -= Integer.rotateLeft(h3, this.seed & 0x1f);
        } else {
            h6 = (h5 ^ this.seed) + (h5 >>> (valueA & 0x1f));
        }
        int h7 = h3 ^ ((h3 + h3) * 687 ^ (h6 + h3) * 331);
        int h8 = (h6 | h7) ^ h7 & 0x274;
        int h9 = h7 - (Integer.rotateLeft(h8, h4 & 0x1f) + (h4 - this.seed));
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the added low byte
        // plus 1 keeps both gcd operands at least 1.
        long x = Math.abs((long) valueA) + (h8 & 0xff) + 1L;
        long y = Math.abs((long) valueB) + (h4 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // Trace with x 12 and y 18: (12,18) becomes (18,12), then (12,6), then (6,0), so x
            // ends at 6.
            long t = x;
            x = y;
            y = t % y;
        }
        // Precedence gives x XOR (h8 XOR (rotateLeft(h4, 3) - h9)), with the int sign-extended to
        // long before the outer XOR.
        return x ^ (h8 ^ Integer.rotateLeft(h4, 3) - h9);
    }
}
