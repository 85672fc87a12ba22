/*
 * Turns strings, arrays of ints, bytes and doubles, int matrices, maps and int pairs into
 * scrambled results that are the same for the same input and seed. The results are text pieces cut
 * at boundaries chosen by mixed state, bucket maps, histograms, printable encodings, transformed
 * arrays, gcd-based mixes and index searches. Each method rebuilds its own local mixing registers
 * from the seed field and fixed constants, walks a capped prefix of its input, and carries those
 * registers from element to element, so each output also depends on earlier elements. No method
 * writes a field, so calls need no order. Int arithmetic wraps on overflow throughout, which keeps
 * every result defined for any input.
 */
package app.hash16;

import app.hash95.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {

    /**
     * Public and mutable; every method reads it at call time, so reassigning it between calls
     * changes later outputs for the same input.
     */
    public int seed = 430456;
    public final long salt;

    public HashMixer9() {
        salt = 841873373L;
    }

    /**
     * Cuts the first 64 characters, read left to right, into consecutive pieces whose
     * concatenation is exactly that prefix. A null or empty input returns an empty list, and a
     * piece ends after any character whose marker has its low three bits clear.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int x = 841874150;
        int y = Integer.reverseBytes(state) ^ 0x322dfae6;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            // rotateLeft masks the distance to five bits, so only ch & 31 matters; the comparison
            // is signed, so any rotated value with the sign bit set takes the else path.
            if (Integer.rotateLeft(y, ch & 31) >= 23) {
                x += y * x;
                y -= (Integer.bitCount(y) ^ state) - x * state;
            } else {
                y ^= y - x;
            }

            int t = x ^ (Integer.highestOneBit(seed) ^ state);
            // Minus binds tighter than xor, so this is (t - rotateRight(...)) ^ bitCount(ch); ch
            // reaches x only through its count of one bits, e.g. 'a' (0x61) contributes 3.
            x = t - Integer.rotateRight(t, state & 31) ^ Integer.bitCount(ch);

            cur.append(ch);

            int marker = Integer.rotateLeft(x, 28) ^ state ^ y;
            if ((marker & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes trailing characters that never hit a boundary, so no character is dropped; input
        // ending exactly on a boundary adds no empty piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The seed parameter shadows the field; both are folded into a, and the field is read as
     * this.seed everywhere else. Output length is min(data.length, 32), and a null array yields an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int b = 841874070;
        int c = Integer.bitCount(a) ^ 0x322dfa96;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic, so 0x80 enters as -128 and v & 31 later
            // uses its low five bits, here 0.
            byte v = data[i];

            a ^= a * b - (b - a);
            for (int k = 0; k < 3; k++) {
                // this.seed * a can wrap before the signed compare, so the branch taken can flip
                // when the product crosses the int range.
                if (this.seed * a > c) c = b + a;
                else a += c >> (c & 31);
            }

            // Masking with 3 limits sel to 0..3, picking one of four register updates per byte.
            int sel = (Integer.highestOneBit(b) ^ a) & 3;
            switch (sel) {
                // Precedence applies b & 0x106 before the xor with (this.seed | b).
                case 0 -> a ^= a - v + ((this.seed | b) ^ b & 0x106);
                case 1 -> b += b + a ^ b + c;
                case 2 -> a = this.seed + c - (a + b) * 883;
                case 3 -> c = this.seed ^ b;
                default -> c ^= c - this.seed + (c ^ a);
            }

            b ^= Integer.rotateRight(b, v & 31);
            c = c - v - (c + this.seed) * 917;
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(b, 17) ^ a ^ c);
        }
        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0..4; the TreeMap iterates keys ascending and holds
     * only buckets that received a value. Each entry is v ^ y with that step's y, not the original
     * value, and a null array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts5(int[] values) {
        int state = seed;
        int x = 841874115;
        int y = Integer.reverseBytes(state) ^ 0x322dfac3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Each pass either resets y from v and state or, when the wrapping square of x equals
            // y, changes x; state is not touched here.
            for (int k = 0; k < 3; k++) {
                int sq = x * x;
                if (sq != y) {
                    y = Integer.reverseBytes(v) ^ state;
                } else {
                    x -= sq ^ (Integer.reverseBytes(y) ^ y);
                }
            }

            if ((x + state) * 611 < state) {
                y += y >>> (y & 31);
                x += (x | x) ^ x & 0xE7;
            } else {
                y = (x + y) * 149 - (y & 0x99 ^ (seed | y));
            }

            int twice = x + x;
            int t = (y >> (state & 31)) - twice * 201;
            // Because ^ binds looser than + and -, this is (t - (twice * 675 + x * seed)) ^ ((seed
            // + y) - rotateLeft(y, v & 31)); the new state carries into the next value.
            state = t - (twice * 675 + x * seed) ^ seed + y - Integer.rotateLeft(y, v & 31);

            // Clearing the sign bit keeps the remainder non-negative: a mix of -1 becomes
            // 2147483647, and 2147483647 % 5 is 2.
            int bucket = (Integer.rotateLeft(x, 22) - y ^ state) & 0x7fffffff;
            bucket = bucket % 5;

            // A bucket list is created on first use, so a bucket with no values never appears as a
            // key.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }

        return map;
    }

    /**
     * Cuts the first 64 characters, read left to right, into consecutive pieces whose
     * concatenation is that prefix, and returns them as an array; null or empty input gives a
     * zero-length array.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int x = 841873621;
        int y = Integer.reverse(state) ^ 0x322df8d5;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per character; the loop below assigns state once from each
            // slot in order, leaving the value computed from parts[1].
            int[] parts = new int[2];
            char ch = src.charAt(i);
            parts[0] = Integer.highestOneBit(ch) ^ state;
            parts[1] = x * y;

            for (int k = 0; k < 2; k++) {
                state = (parts[k] ^ x) - (y ^ x);
            }

            int t = x ^ x * x;
            int u = y + ((Integer.reverse(t) ^ y) - (state + state));
            // Precedence multiplies (seed + state) by 317 and takes state & 0x2e7 before its xor
            // with (state | u); the sum is then xored with t.
            x = t ^ (seed + state) * 317 + ((state | u) ^ state & 0x2e7);
            // The shift binds before ^, so this is u ^ (state << (u & 31)).
            y = u ^ state << (u & 31);

            cur.append(ch);

            int marker = Integer.rotateLeft(x, 25) ^ state ^ y;
            if ((marker & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Puts up to 32 values into buckets 0..15 of an ascending TreeMap, storing v ^ y; state, x and
     * y run across values, so equal inputs at different positions can land in different buckets.
     */
    public Map<Integer, List<Integer>> bucketInts16(int[] values) {
        int state = seed;
        int x = 841874211;
        int y = Integer.reverse(state) ^ 0x322dfb23;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            x += Integer.rotateLeft(y, state & 31) - (y - y);
            state -= x * state;

            for (int k = 3; k >= 0; k--) {
                // k counts 3 down to 0 for four passes; the test holds when the unsigned shift
                // gives 0, or when the shift count is 0 and y itself is not positive, and then y
                // absorbs v.
                if (y >>> (state & 31) < 1) y -= (x | v) ^ x & 0x265;
                else state = state + k + (y >>> (seed & 31));
            }

            y ^= x + v - y * y;

            int bucket = (Integer.rotateLeft(x, 11) - y ^ state) & 0x7fffffff;
            // With the sign bit cleared, % 16 keeps the low four bits, e.g. 0x7fffffff lands in
            // bucket 15.
            bucket = bucket % 16;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }

        return map;
    }

    /**
     * Reads the first min(length, 32) values from last to first, so with 40 values it handles
     * indices 31 down to 0 and ignores 32..39; results go into fifteen ascending buckets as v ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed15(int[] values) {
        int state = seed;
        int x = 841873759;
        int y = Integer.reverse(state) ^ 0x322df95f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // Runs once with k = 1, so r is 0 inside; seed & 31 sets how far state is shifted into
            // y.
            for (int k = 1; k > 0; k--) {
                int r = k - 1;
                if ((x + r) * 729 >= state) y += state << (seed & 31);
                else state -= state ^ r ^ (seed + state) * 93;
            }

            // Additions bind before xor: (y ^ y) + (x & 0x36c ^ (x | v)) is formed first, with x &
            // 0x36c taken before its xor with (x | v).
            x = Integer.highestOneBit(y) ^ state ^ (y ^ y) + (x & 0x36c ^ (x | v));
            for (int k = 3; k > 0; k--) {
                int t = y << (x & 31);
                y = y * seed ^ t;
                state -= state + x;
            }
            state ^= y;

            int bucket = (Integer.rotateLeft(x, 3) ^ state ^ y) & 0x7fffffff;
            // 2147483647 % 15 is 7, so a mix of -1 lands in bucket 7.
            bucket = bucket % 15;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }

        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, rows top to bottom and each row right
     * to left; null rows are skipped without touching the registers. A null or empty matrix
     * returns the digest of the starting registers.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int x = 841874191;
        int y = Integer.reverseBytes(state) ^ 0x322dfb0f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols is the row's own capped length, so ragged rows work; for a row of 20 values
                // only indices 15 down to 0 are read.
                int v = row[cols - 1 - col];

                int t = x + (Integer.reverse(state) ^ state);
                // state picks up v before x is recomputed, so the new x already reflects this
                // cell.
                state = (state ^ v) + (y + y);
                int u = t - (state + state);
                x = u ^ (Integer.reverse(y) ^ u) - Integer.rotateRight(y, seed & 31);

                int w;
                if ((state ^ seed) <= state) {
                    y = (y + v) * 263 ^ seed * x;
                    w = Integer.rotateRight(x, v & 31) ^ y - state;
                } else {
                    w = (state ^ y) + x * state;
                }

                int s = y + w;
                y = s + s * x;
            }
        }

        // This is ((long)((rotateLeft(x, 21) + y) ^ state) << 32) ^ (x & 0xffffffffL); the shift
        // drops the cast's sign extension, so the high half is the mixed int and the low half is
        // x's bits unsigned, e.g. x = -1 gives 0xffffffff there.
        return (long) (Integer.rotateLeft(x, 21) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed in three rounds; rounds is decremented before each test, so the
     * body runs with rounds 3, 2 and 1 and stops at 0.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x322dfa7f;
        int shift;
        int rounds = 3;
        do {
            shift = x & 31;
            // shift is the same x & 31 each round, so the same shifted constant is subtracted from
            // b three times, wrapping on overflow.
            b -= (841874047 << shift) + 841873952;
            int t = b - 841874047;
            a -= t ^ t;
        } while (--rounds > 0);

        // b >> shift is arithmetic, so a negative b keeps its sign bits when forming c.
        int c = 841874047 - (b >> shift);
        int d = b + (a ^ c);

        // Additive operators bind before ^, so the whole sum is formed and then xored with a.
        return Integer.rotateLeft(c, 1) + (d - (a - seed - (seed ^ d))) ^ a;
    }

    /**
     * Builds a twelve-bin histogram over the first 64 characters read from last to first; each
     * character adds 1 to 4 to one bin, so bins sum to between n and 4n, and null or empty input
     * returns twelve zeros.
     */
    public int[] hashHistogram12(String input) {
        int state = seed;
        int x = 841873791;
        int y = Integer.reverseBytes(state) ^ 0x322df97f;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        int[] h = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
                x += x ^ x;
                // state appears on both sides of the xor, so each pass sets state to y ^ (y >>
                // (seed & 31)) whatever its previous value.
                state ^= y ^ state ^ y >> (seed & 31);
            }

            state ^= y + y ^ (state ^ ch);

            int t = x - (Integer.reverseBytes(state) ^ state);
            int u = (state ^ ch) + Integer.rotateLeft(t, seed & 31);

            int w;
            // The else branch runs only when the shifted state equals exactly 8.
            if (state >>> (state & 31) != 8) {
                u -= (state | state) ^ state & 0x3A6;
                w = u << (u & 31);
            } else {
                w = t >>> (u & 31) ^ (Integer.reverseBytes(seed) ^ t);
            }

            x = t + w;
            y = u + (x - u);

            int idx = (Integer.rotateLeft(x, 26) + y ^ state) & 0x7fffffff;
            // 2147483647 % 12 is 7, so a mix of -1 lands in bin 7.
            idx = idx % 12;

            // (y & 3) + 1 is a weight from 1 to 4, e.g. y ending in binary 10 adds 3.
            h[idx] += (y & 3) + 1;
        }

        return h;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals needle, or -1
     * when none does, including for a null or empty array; elements enter only through the mixing,
     * never by direct comparison.
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int a = seed ^ needle;
        int b = 841874218;
        int c = Integer.reverseBytes(a) ^ 0x322dfb2a;

        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);

        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = haystack[i];

            for (int k = 1; k > 0; k--) {
                Integer.reverseBytes(seed);
                // Runs once with k = 1, so the shift count is 0 and a becomes b.
                a = b >>> ((k - 1) & 31);
            }

            int t = seed + a;
            b = t + (t * a + (a ^ t));

            int u = Integer.rotateLeft(b, a & 31) + (Integer.highestOneBit(a) ^ b);
            // v enters here, added to c and multiplied by 323 before the xor.
            int w = u + ((u + b) * 11 ^ (v + c) * 323);
            a = w - ((w | b) ^ w & 0x390 ^ Integer.rotateRight(w, seed & 31));

            // A later match overwrites an earlier one, so the scan never stops early.
            if ((Integer.rotateLeft(b, 15) ^ a ^ c) == needle) match = i;
        }

        return match;
    }

    /**
     * Turns up to 32 bytes into the same number of output bytes, with k and the seed field
     * choosing the starting registers; a null array gives an empty one.
     */
    public byte[] obfuscateBytes(byte[] xin, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x322df8dd;
        int c = 841873629;

        int n = (xin == null) ? 0 : Math.min(xin.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = xin[i];

            // Precedence takes c & 0x336 before the xor with (c | b).
            c -= ((c | b) ^ c & 0x336) - (a ^ b);

            for (int r = 0; r < 4; r++) {
                // (c + b) * 755 wraps before the signed comparison; each of four passes either
                // folds v into a or subtracts a ^ b.
                if ((c + b) * 755 > a) a ^= c * c ^ ((a | v) ^ a & 0x1b5);
                else a -= a ^ b;
            }

            b ^= (b + c) * 495 ^ (seed + b) * 291;

            a -= (c + a) * 435;

            // r counts 3, 2, 1, so c absorbs each round number together with b ^ a.
            for (int r = 3; r > 0; r--) {
                b -= a >>> (c & 31);
                c = c ^ r ^ (b ^ a);
            }

            // Evaluates as (rotateLeft(c, 19) - b) ^ a, and the cast keeps its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(c, 19) - b ^ a);
        }

        return out;
    }

    /**
     * The seed parameter shadows the field and enters only through the bit count of seed ^
     * this.seed, so two seeds whose xor with the field has the same number of one bits give
     * identical output.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int a = Integer.bitCount(seed ^ this.seed) ^ 0x322dfbbe;
        int b = 841874366;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte u = data[i];

            // u is sign-extended before reversal, so a negative byte, whose bits 31..7 are all
            // ones, leaves the low 25 bits of the reversed value set.
            int r = Integer.reverse(u) ^ b;
            int t = b - (a + b);
            b = t ^ a + r - t * a;

            int w = r + Integer.rotateRight(b, r & 31);

            // Only the first branch replaces w; the second keeps w and changes a instead, so the
            // output byte and the next step differ by branch.
            if ((b + w) * 961 >= b) w = (Integer.lowestOneBit(this.seed) ^ a) + u * a;
            else a ^= (Integer.reverseBytes(u) ^ a) - ((this.seed | a) ^ a & 0x3DC);

            out[i] = (byte) (Integer.rotateLeft(b, 28) ^ w ^ a);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor 1..128 from the mixed state and divides
     * by |y| + 1, at least 1, so no division by zero occurs; NaN stays NaN, infinities keep their
     * sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int x = 841874159;
        int y = Integer.bitCount(state) ^ 0x322dfaef;

        int n = (d == null) ? 0 : Math.min(d.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double val = d[i];
            long bits = Double.doubleToLongBits(val);
            // Only the low 32 bits of the bit pattern feed the mixing, so values differing only in
            // sign, exponent or high mantissa bits produce the same t.
            int t = (int) bits;

            // (y * state) & 3 is 0..3, with the default branch taking 3.
            switch (y * state & 3) {
                case 0 -> x ^= Integer.rotateLeft(x, state & 31);
                case 1 -> x -= state + y ^ seed * y;
                case 2 -> x = Integer.rotateLeft(state, x & 31) + (seed ^ state);
                default -> y ^= y >> (state & 31);
            }

            int p = state ^ (Integer.reverseBytes(x) ^ state);
            int sh = t & 31;
            int q = y + ((y >>> sh) + (x >>> sh));
            x += p - q - Integer.rotateLeft(x, x & 31);
            int r = p * x ^ (Integer.lowestOneBit(x) ^ q);
            int w = q - (Integer.bitCount(t) ^ q);
            // w - (w - 1) is 1 for any w, wraparound included, so y is 1 here and the divisor
            // below is 2.
            y = w - (w - 1);
            state = r + ((Integer.bitCount(y) ^ r) - seed * r);

            // The factor ((mix & 0x7f) + 1.0) ranges 1 to 128; e.g. a mix ending in 0x05 with y =
            // 1 gives d[i] * 6 / 2.
            out[i] = d[i] * (((Integer.rotateLeft(x, 19) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Derives two positive longs from a, b and low bytes of mixed state, reduces them to their
     * greatest common divisor, then xors in further mixed bits.
     */
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x322dfa96;
        int z = y - (841874070 + seed) * 337;
        // Precedence makes this 0x322dfa96 ^ (seed + z).
        int w = 0x322dfa96 ^ seed + z;

        for (int k = 3; k >= 0; k--) {
            int sh = w & 31;
            if (Integer.rotateLeft(x, sh) == w) {
                x = ((z | a) ^ z & 0x1DB) - (Integer.bitCount(seed) ^ z);
            } else {
                x -= x * k + (z << sh);
            }
        }

        int[] steps = {(z | z) ^ z & 0x1B9, seed + z};
        for (int k = 0; k < 2; k++) {
            x ^= x - steps[k] + (z - z);
        }

        int h = Integer.reverseBytes(z) ^ w ^ w;
        int m = (h + a) * 533 - (h + h);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // + 1 makes p and q at least 1, so the loop starts with q non-zero.
        long p = Math.abs((long) a) + (x & 255) + 1L;
        long q = Math.abs((long) b) + (h & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0) {
            // Example: p = 12, q = 18 goes to (18, 12), (12, 6), (6, 0), ending with p = 6; the
            // remainder strictly shrinks, so the loop ends.
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended to long, so a negative mix flips all upper 32 bits
        // of the gcd.
        return p ^ (x ^ Integer.rotateLeft(h, 26) + m);
    }

    /**
     * Seven-bin histogram over the first 64 characters read from last to first, each adding a
     * weight 1 to 4; null or empty input gives seven zeros.
     */
    public int[] charHistogram7(String input) {
        int x = 841873666;
        int y = Integer.reverseBytes(seed) ^ 0x322df902;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        int[] h = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            int z = y ^ y;
            y -= ((x | seed) ^ x & 0x2A8) + ((seed | y) ^ y & 0x223);

            int w = Integer.rotateRight(y, ch & 31) - z * seed;
            int sum = ch + x;

            // sum & 3 is 0..3, so each character takes one of four updates; in case 3 only w
            // changes, which still moves the bin index below.
            switch (sum & 3) {
                case 0 -> x ^= ((w | w) ^ w & 0x393) + ((y | x) ^ y & 0x305);
                case 1 -> x += w << (x & 31);
                case 2 -> x = seed * y + ((w | y) ^ w & 0x3B8);
                case 3 -> w ^= y;
                default -> y += ((w | y) ^ w & 0xDE) - sum * 657;
            }

            int idx = (Integer.rotateLeft(x, 24) - y ^ w) & 0x7fffffff;
            // 2147483647 % 7 is 1, so a mix of -1 lands in bin 1.
            idx = idx % 7;

            h[idx] += (y & 3) + 1;
        }

        return h;
    }

    /**
     * Produces one printable character per input character for the first 64, read from last to
     * first, so output length is min(length, 64) and null gives an empty string.
     */
    public String encodeChars(String input) {
        int state = seed;
        int x = 841873521;
        int y = Integer.reverseBytes(state) ^ 0x322df871;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            x ^= (x ^ x) + (x + x);

            // The mask yields 0..3, and both 2 and 3 fall to the default case.
            int z = ((seed | y) ^ y & 0x1D8) & 3;
            switch (z) {
                case 0 -> x = (x + y) * 713;
                case 1 -> y = state * ch;
                default -> state ^= Integer.rotateRight(state, x & 31);
            }

            y -= (Integer.lowestOneBit(y) ^ state) - (state ^ y);
            state = Integer.rotateLeft(y, state & 31) + (y - y);

            // (mix & 63) + 32 maps into code points 32..95, space through underscore; e.g. a mix
            // ending in 0x21 gives 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(x, 18) ^ state ^ y) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix 0..1f from the
     * mixed state; the same token can get different keys at different positions, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int x = 841873788;
        int y = Integer.reverseBytes(state) ^ 0x322df97c;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and contributes an empty text part to its key, so it is
            // still counted.
            int h = (t == null) ? 0 : t.hashCode();

            y ^= (y + state) * 389;
            Integer.lowestOneBit(h);

            // Adds seed three times, so state grows by 3 * seed with wraparound.
            for (int k = 0; k < 3; k++) {
                state += seed;
            }

            state ^= x >>> (h & 31);
            x -= state * state;

            // toHexString of 0..31 gives one or two lowercase digits, e.g. token "ab" with mix 26
            // becomes key "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) ^ state ^ y) & 31);

            Integer old = map.get(key);
            // A repeated key increments its count instead of adding a second entry.
            map.put(key, old == null ? 1 : old + 1);
        }

        return map;
    }

    /**
     * Combines two ints with the seed into one int; a and b are xored at the start, but a also
     * drives later shifts and sums, so swapping them can change the result.
     */
    public int mixPairSum(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x322dfa1a;
        int sq = y * y;

        int z = 841873946 - (y - a - 841873946 * y) ^ ((seed | y) ^ y & 0x4C ^ sq);
        int w = x - ((y << (seed & 31)) - (x + seed)) ^ (y ^ a);

        // Neither w nor sq changes inside, so z ends as t & 0x6E ^ (t | w) with t = (w >> (a &
        // 31)) + sq.
        for (int i = 0; i < 4; i++) {
            int t = (w >> (a & 31)) + sq;
            z = t & 0x6E ^ (t | w);
        }

        return Integer.rotateLeft(z, 15) - y ^ w;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state, x and y forward so each
     * output depends on every earlier input; a null array gives an empty one.
     */
    public int[] mixInts(int[] src) {
        int state = seed;
        int x = 841873387;
        int y = Integer.bitCount(state) ^ 0x322df7eb;

        int n = (src == null) ? 0 : Math.min(src.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = y - (y + v + (x ^ y));
            int u = state ^ (Integer.reverse(t) ^ state) + (t - state);

            // Products and sums form first, then xor left to right: u ^ (t * seed + (seed + x) *
            // 835) ^ (rotateLeft(x, v & 31) + ((x | x) ^ x & 0x56)).
            int w = u ^ t * seed + (seed + x) * 835 ^ Integer.rotateLeft(x, v & 31) + ((x | x) ^ x & 0x56);
            state = w ^ ((t + seed) * 643 ^ x * w);
            x -= Integer.highestOneBit(seed) ^ x ^ x * state;
            y = t ^ Integer.lowestOneBit(state);

            // Evaluates as (rotateLeft(x, 26) + y) ^ state.
            out[i] = Integer.rotateLeft(x, 26) + y ^ state;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces holding their characters
     * in that reversed order, so joining the array gives the reversed prefix; a boundary falls
     * wherever the marker is even.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int x = 841874117;
        int y = Integer.reverseBytes(state) ^ 0x322dfac5;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            // No register is updated from ch, so where pieces break depends only on seed and
            // character position.
            int t = y >>> (seed & 31);
            int u = Integer.rotateRight(state, y & 31) ^ t;
            int w = x + (u - seed);
            int z = u + (w + w) * 865;

            for (int k = 0; k < 3; k++) {
                y = w - seed + (Integer.highestOneBit(seed) ^ y);
                z = y << (w & 31);
            }

            state = z * w + (y << (w & 31));
            x = w + (state - w);
            Integer.bitCount(ch);

            for (int k = 0; k < 4; k++) {
                x ^= y - state + (x ^ x);
            }

            cur.append(ch);

            int marker = Integer.rotateLeft(x, 25) + y ^ state;
            if ((marker & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fourteen-bin histogram over the first 64 characters read left to right, each adding a weight
     * 1 to 4; null or empty input gives fourteen zeros.
     */
    public int[] hashHistogram14(String input) {
        int state = seed;
        int x = 841873645;
        int y = Integer.reverseBytes(state) ^ 0x322df8ed;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        int[] h = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            int t = x ^ Integer.rotateRight(state, seed & 31);
            int u = state - (state ^ t);
            // Precedence gives t - ((ch + y) ^ (t + t)), so ch enters x together with y.
            x = t - (ch + y ^ t + t);

            // k takes 1 then 0; the first branch runs when the unsigned-shifted x equals the
            // current k.
            for (int k = 1; k >= 0; k--) {
                if (x >>> (y & 31) == k) u = u & 0x265 ^ (u | y) ^ (Integer.reverseBytes(y) ^ u);
                else y += seed + y;
            }

            y += Integer.reverse(x) ^ u ^ ((seed | x) ^ x & 0x172);

            for (int k = 0; k < 3; k++) {
                if (u >>> (y & 31) >= y) {
                    x = x * y + seed * x;
                } else {
                    y ^= y * u ^ (Integer.bitCount(x) ^ x);
                }
            }

            state = u ^ (x + x) * 979 + (seed + x);

            int mixed = Integer.rotateLeft(x, 23) ^ state ^ y;
            int idx = (mixed & 0x7fffffff);
            // 2147483647 % 14 is 1, so a mix of -1 lands in bin 1.
            idx = idx % 14;

            h[idx] += (y & 3) + 1;
        }

        return h;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor 1..128 divided by |y| + 1, with only
     * the low 32 bits of each bit pattern feeding the state.
     */
    public double[] mixDoubles(double[] d) {
        int state = seed;
        int x = 841873952;
        int y = Integer.reverse(state) ^ 0x322dfa20;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double val = d[i];
            long bits = Double.doubleToLongBits(val);
            int t = (int) bits;

            int u = x & 0x28C ^ (x | y);
            Integer.rotateRight(u, y & 31);
            Integer.rotateLeft(y, u & 31);
            for (int k = 0; k < 4; k++) {
                // Multiplies y by state four times, i.e. by state to the fourth power with
                // wraparound; a zero state makes y zero.
                y *= state;
            }

            x = u ^ Integer.reverseBytes(y);
            int w = y + (y ^ t ^ (state + state) * 709);
            y = w ^ w * x;

            // state - state is 0, so the first branch runs whenever y is non-zero.
            if (state - state != y) {
                state ^= Integer.rotateLeft(y, state & 31) - (seed + x);
                x ^= t + x;
            } else {
                state ^= (y >>> (y & 31)) - (state - seed);
            }

            out[i] = d[i] * (((Integer.rotateLeft(x, 14) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read left to right, into the same number of characters in
     * 32..95; null gives an empty string.
     */
    public String scrambleString(String input) {
        int state = seed;
        int x = 841873942;
        int y = Integer.bitCount(state) ^ 0x322dfa16;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            int t = x - (((y | y) ^ y & 0x2EC) - (x - x));

            for (int k = 0; k < 4; k++) {
                // Four passes either fold ch into t or, when the rotated state equals t, rescale
                // state.
                if (Integer.rotateRight(state, state & 31) != t) {
                    t ^= t + ch ^ ((y | t) ^ y & 0x2AE);
                } else {
                    state = (state + y) * 221;
                }
            }

            for (int k = 0; k < 3; k++) {
                state -= state - seed - ((t | t) ^ t & 0x1D);
                t -= Integer.rotateRight(state, y & 31);
            }

            int u = t + (t + t);
            x = u + (u * u ^ ((u | seed) ^ u & 0xDA));

            y = y - (y + state) + ((x >>> (seed & 31)) - state * x);

            // & 63 then + 32 keeps each output character between space and underscore.
            int mixed = (Integer.rotateLeft(x, 23) ^ state ^ y) & 63;
            sb.append((char) (mixed + 32));
        }

        return sb.toString();
    }

    /**
     * Builds two longs of at least 1 from |a|, |b| and low bytes of z and h, reduces them to their
     * gcd, and xors in further mixed bits.
     */
    public long euclidMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x322dfa1c;
        int z = x + (Integer.reverseBytes(seed) ^ x);

        for (int k = 3; k > 0; k--) {
            if (((0x322dfa1c | k) ^ 0x14) != 841873948) z = z - a - (y >> (a & 31));
        }

        for (int k = 0; k < 3; k++) {
            if ((Integer.reverseBytes(z) ^ z) == z) y ^= y * a - (Integer.reverseBytes(841873948) ^ z);
            else y = (0x322dfa1c | k) ^ 0x214;
        }

        int w = y + (y << (seed & 31));
        int h = (Integer.reverse(a) ^ z) + (841873948 + (w - z) ^ w);
        int m = w ^ w - seed;

        // (z & 255) is 0..255, so p lies between |a| + 1 and |a| + 256; the long cast keeps
        // |Integer.MIN_VALUE| from overflowing.
        long p = Math.abs((long) a) + (z & 255) + 1L;
        long q = Math.abs((long) b) + (h & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }

        // z ^ rotateLeft(h, 26) ^ m is an int, sign-extended before the xor with the gcd.
        return p ^ (z ^ Integer.rotateLeft(h, 26) ^ m);
    }

    /**
     * Four-bin histogram over the first 64 characters read from last to first, weighted by (b & 3)
     * + 1 so each character adds 1 to 4.
     */
    public int[] hashHistogram4(String input) {
        int state = seed;
        Integer.reverseBytes(state);

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        int[] h = new int[4];

        int x = 841873779;

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            int rot = Integer.rotateLeft(state, x & 31);
            int b = rot ^ (state + rot) * 773;
            int c = state - (Integer.rotateLeft(b, b & 31) ^ (b + b) * 589);

            // Two passes, t = 2 then 1, fold c into b and then the bit-reversed b into c.
            for (int t = 2; t > 0; t--) {
                b -= (c | c) ^ c & 0x380;
                c ^= Integer.reverse(b);
            }

            for (int k = 0; k < 3; k++) {
                if ((b + c) * 931 > c) c ^= (Integer.lowestOneBit(c) ^ c) - (c + x);
                else c = c * x - (seed + x);
            }

            // Integer.reverse moves ch's bits to the top, e.g. 'A' (0x41) becomes 0x82000000, so
            // the character first affects high bits of state.
            state = c + (Integer.reverse(ch) ^ c ^ (b ^ c));
            x -= x ^ state ^ (b + b) * 465;

            int mixed = (Integer.rotateLeft(x, 6) - b ^ state) & 0x7fffffff;
            // mixed is non-negative, so % 4 keeps its low two bits and indexes 0..3.
            h[mixed % 4] += (b & 3) + 1;
        }

        return h;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces holding reversed text; a
     * piece ends whenever the low two bits of the marker are zero.
     */
    public String[] splitBoundaries(String input) {
        int state = seed;
        int x = 841873751;
        int y = Integer.reverseBytes(state) ^ 0x322df957;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            int c;
            // (state + y) * 779 wraps before the signed comparison, and the chosen branch decides
            // how ch is folded into c.
            if ((state + y) * 779 <= state) {
                c = (state ^ y) + (y + ch) * 135;
            } else {
                c = x ^ (state + ch) * 345 - ((x | x) ^ x & 0x2CB);
            }

            for (int k = 0; k < 4; k++) {
                c ^= seed ^ state;
            }

            int t = (seed | c) ^ c & 0xD4;
            x = c ^ c * ch;
            y = t ^ x ^ ((state | x) ^ state & 0x362);

            cur.append(ch);

            if (((Integer.rotateLeft(x, 27) - y ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one character in 32..95 per input character for the first 64, read from last to
     * first; y is reset to state ^ ch, so the next character's rounds depend on this one.
     */
    public String obfuscateString(String input) {
        int state = seed;
        int x = 841873457;
        int y = Integer.reverseBytes(state) ^ 0x322df831;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            for (int k = 3; k >= 0; k--) {
                // k runs 3 down to 0; the first branch runs unless y ^ k equals k, which happens
                // only when y is 0.
                if ((y ^ k) != k) x += ((y | x) ^ y & 0x255) - (x ^ x);
                else x = Integer.reverse(x) ^ state;
            }

            state -= (state + x) * 383;
            x += y ^ state;
            y = state ^ ch;

            // Evaluates as ((rotateLeft(x, 29) + y) ^ state) & 63, then adds 32.
            sb.append((char) (((Integer.rotateLeft(x, 29) + y ^ state) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds two ints and the seed into one int; the low two bits of a wrapping product pick one of
     * four adjustments before two rounds and a final rotate-and-xor.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int z = 841874102;
        int y = Integer.reverse(x) ^ 0x322dfab6;

        // Only the product's low two bits matter, and those depend only on the low two bits of x
        // and of the constant.
        switch (x * 841874102 & 3) {
            case 0 -> z = 0x322dfab6 ^ (a ^ y);
            case 1 -> x += x + x;
            case 2 -> x += y - x;
            default -> y += 830732644 - Integer.rotateRight(x, 22);
        }

        for (int i = 0; i < 2; i++) {
            // seed and y stay fixed here, so both passes add the same amount to x.
            x += seed * y ^ (y + y) * 373;
        }

        int w = z - ((x + x) * 503 + (x + z));
        int t = x + w ^ (w ^ y) ^ y;
        int u = t ^ (Integer.highestOneBit(t) ^ x);
        // Evaluates as (u + ((u >> (seed & 31)) ^ rotateRight(w, u & 31))) ^ (x ^ rotateLeft(w,
        // 11)).
        return u + (u >> (seed & 31) ^ Integer.rotateRight(w, u & 31)) ^ (x ^ Integer.rotateLeft(w, 11));
    }

    /**
     * Mixes one int with the seed through four conditional rounds, i counting 4 to 1, and a final
     * rotate.
     */
    public int mixSingle(int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x322dfae5;

        int c = 841874149 + ((b + a) * 93 - (seed ^ 0x322dfae5));
        for (int i = 4; i > 0; i--) {
            // b - b is 0, so the first branch sets b to rotateLeft(c, b & 31).
            if ((c + i) * 291 >= a) b = b - b ^ Integer.rotateLeft(c, b & 31);
            else a = c - a;
        }

        int d = c + Integer.rotateLeft(c, a & 31);
        return a ^ Integer.rotateLeft(d - (d ^ a), 10) ^ b;
    }

    /**
     * Derives one int per element for the first 32 and returns them sorted by insertion sort,
     * ascending or largest first when descending is true; the raw input values do not appear in
     * the output.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x322df8c3;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int t = y - ((0x322df8c3 | y) ^ 0x41 ^ y - seed);
            int u = (state - ((Integer.reverse(v) ^ state) + Integer.rotateRight(t, 3)) >> 3)
                    + Integer.rotateRight(t, seed & 31);
            for (int k = 0; k < 3; k++) {
                u -= Integer.rotateRight(841873603, seed & 31) + u * u;
            }

            state = u + u;
            out[i] = Integer.rotateLeft(841873603, 11) ^ state;
            // With y cleared, t is the same for every element after the first, since it then
            // depends only on the constant and seed.
            y = 0;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison moves only larger (or, descending, smaller) elements, so equal
            // keys keep their order; with n at most 32 the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read left to right, into an equal number of printable
     * characters 32..95.
     */
    public String mixString(String input) {
        int state = seed;
        int x = 841873818;
        int y = Integer.reverse(state) ^ 0x322df99a;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            int t = y ^ (Integer.reverse(seed) ^ y);

            // Runs once with k = 1, so r is 0 and the rotation leaves state unchanged.
            for (int k = 1; k > 0; k--) {
                int r = k - 1;
                if (Integer.rotateLeft(state, r & 31) < x) t = (Integer.bitCount(t) ^ x) + (x >>> (t & 31));
                else state ^= t ^ state;
            }

            x -= (x | x) ^ x & 0x125;
            int u = t - x * t;

            if (u + u == 13) {
                state ^= u >>> (x & 31) ^ (state ^ state);
            } else {
                u ^= (u ^ state) + (state - x);
            }

            // ch enters only here, as the rotation amount ch & 31; e.g. 'A' (65) rotates by 1.
            state += Integer.rotateLeft(x, ch & 31);
            y = u + ((u << (state & 31)) + (x + u));

            sb.append((char) (((Integer.rotateLeft(x, 18) ^ state ^ y) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals keyX, or -1 when none
     * does; element values only steer the mixing.
     */
    public int findIndexAlt(int[] a, int keyX) {
        int x = seed ^ keyX;
        Integer.reverseBytes(x);

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        int z = 841873666;
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int t = z + (Integer.rotateRight(z, seed & 31) + (x + x) * 209);
            z = t - (Integer.rotateLeft(t, seed & 31) ^ ((t | v) ^ t & 0x4D));

            for (int r = 3; r > 0; r--) {
                // Precedence gives (x + (x - v)) ^ ((z << (r & 31)) + (seed + z) * 343), with r
                // counting 3, 2, 1 as the shift.
                x = x + (x - v) ^ (z << (r & 31)) + (seed + z) * 343;
            }

            if ((x ^ Integer.rotateLeft(z, 18) + (x >> (x & 31))) == keyX) best = i;
        }

        return best;
    }

    /**
     * Reads the first min(length, 32) values from last to first into seven ascending buckets,
     * storing v ^ y; the stored value also feeds state, so it shapes the next element's bucket.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] values) {
        int state = seed;
        int x = 841873893;
        int y = Integer.reverseBytes(state) ^ 0x322df9e5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            x -= (state + x) * 523;
            int t = y ^ (y + y ^ ((y | v) ^ y & 0x380));
            y = t + (((state | t) ^ state & 0xEF) + (state + state) * 565);

            for (int r = 3; r > 0; r--) {
                // x * x wraps and can be negative, so the signed test against r can fail even for
                // large x.
                if (x * x > r) x += x + v;
                else x = (x + y) * 813 + (x ^ Integer.lowestOneBit(y));
            }

            int u = state ^ state - v - state * state;
            int sum = x + y;
            // This is 3 & (sum * 275); cases 0..2 plus default cover every result.
            switch (3 & sum * 275) {
                case 0 -> x -= x >>> (x & 31);
                case 1 -> u ^= u - y - (x - u);
                case 2 -> u ^= x << (u & 31) ^ sum * 39;
                default -> x -= (y | x) ^ y & 0x36B;
            }

            int mixed = v ^ y;
            state = u + (seed + y ^ mixed);
            int bk = ((Integer.rotateLeft(x, 24) + y ^ state) & 0x7fffffff) % 7;

            List<Integer> list = map.get(bk);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bk, list);
            }
            list.add(mixed);
        }
        return map;
    }

    /**
     * Builds two longs of at least 1 from |a|, |b| and low bytes of h and g, reduces them to their
     * gcd, and xors in further mixed bits of g, m and h.
     */
    public long euclidMixB(int a, int b) {
        int u = a ^ b ^ seed;
        int v = Integer.bitCount(u) ^ 0x322dfb26;
        int t = 0x322dfb26 ^ (v >> (u & 31)) - (v + v) * 779;
        int w = (t ^ t) + (u ^ t);

        if (t + t <= 30) {
            int s = t - (v + t);
            t = s + (Integer.rotateLeft(s, seed & 31) ^ w >>> (s & 31));
        } else {
            v += seed + w ^ (w ^ w);
        }

        int g = v >> (a & 31) ^ t * v;
        int h = w - ((w >> (v & 31)) - g * g);
        int m = v ^ v + h - Integer.rotateLeft(g, seed & 31);

        long p = Math.abs((long) a) + (h & 255) + 1L;
        long q = Math.abs((long) b) + (g & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // (rotateLeft(g, 8) + m) ^ h is sign-extended to long before the xor with the gcd.
        return p ^ (Integer.rotateLeft(g, 8) + m ^ h);
    }

    /**
     * Maps each of the first 32 ints to an output int while carrying state, x and y forward.
     */
    public int[] mixIntsAlt(int[] src) {
        int state = seed;
        int x = 841873810;
        int y = Integer.reverseBytes(state) ^ 0x322df992;
        int n = (src == null) ? 0 : Math.min(src.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = state - (x - seed + (Integer.reverseBytes(seed) ^ x));
            int sh = t & 31;

            int u;
            if (y >>> sh == x) {
                y ^= (seed + x) * 683 + Integer.rotateRight(t, sh);
                u = t + (y >>> sh);
            } else {
                u = t ^ Integer.rotateLeft(t, seed & 31);
            }

            for (int k = 3; k > 0; k--) {
                // (u + k) * 777 wraps before the signed test; the first branch folds the
                // byte-reversed v into y.
                if ((u + k) * 777 >= 27) y ^= Integer.reverseBytes(v) ^ x ^ Integer.rotateLeft(x, seed & 31);
                else x ^= seed ^ u;
            }

            state = u - ((seed | x) ^ x & 0x1FC);
            y = y - ((state | state) ^ state & 0xAA) - ((x | x) ^ x & 0x38);

            // (rotateLeft(x, 31) + y) ^ state; rotating left by 31 equals rotating right by 1.
            out[i] = Integer.rotateLeft(x, 31) + y ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1..128 over |y| + 1, with mixing driven by
     * the low 32 bits of each bit pattern.
     */
    public double[] transformDoubles(double[] d) {
        int state = seed;
        int x = 841873920;
        int y = Integer.reverseBytes(state) ^ 0x322dfa00;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double val = d[i];
            long bits = Double.doubleToLongBits(val);
            int t = (int) bits;

            y ^= (x | state) ^ x & 0x6B;

            int sh = state & 31;
            // (state >>> sh) & 3, where sh is state's own low five bits.
            switch (state >>> sh & 3) {
                case 0 -> y -= Integer.rotateLeft(x, sh);
                case 1 -> state ^= (state << (seed & 31)) - Integer.rotateLeft(x, sh);
                case 2 -> x ^= y - seed;
                default -> state -= ((y | x) ^ y & 0x97) + (x + t);
            }

            state -= (t + x) * 725;
            // x ^ seed ^ x cancels, leaving x equal to seed.
            x ^= seed ^ x;

            // k counts 4 down to 1 and is the right shift applied to state in the x update.
            for (int k = 4; k > 0; k--) {
                y -= (y ^ state) - (state << (x & 31));
                x -= seed + y - (state >>> (k & 31));
            }

            out[i] = d[i] * (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, rewriting each key as
     * prefix + key + a hex suffix of a mixed value; a null map gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int x = 841874265;
        int y = Integer.reverseBytes(state) ^ 0x322dfb59;

        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // kept.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            int t = x + y * h;
            int dy = y + y;
            state ^= dy * 123;

            for (int i = 0; i < 4; i++) {
                int u = t + (state + h ^ dy);
                t = u ^ (seed * u ^ ((state | seed) ^ state & 0x32E));
            }

            int w = t >>> (seed & 31);
            for (int i = 3; i > 0; i--) {
                state = Integer.rotateRight(state, state & 31) ^ ((w | w) ^ w & 0x111);
                y = (y + y) * 435 ^ (seed ^ w);
            }

            x = w + (h + w ^ y >> (y & 31));

            // toHexString prints negative ints as eight hex digits of two's complement; if two new
            // keys coincide, the later put replaces the earlier value.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(x, 22) - y ^ state);
            out.put(nk, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..5 stored as v ^ y; the LinkedHashMap lists buckets in
     * the order they first receive a value, not by key.
     */
    public Map<Integer, List<Integer>> bucketInts6(int[] values) {
        int state = seed;
        int x = 841874225;
        int y = Integer.reverseBytes(state) ^ 0x322dfb31;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = y - (x - y + (x - x));
            // The shift count is (state - ((y - x) ^ (state ^ x))) & 31.
            x -= t >> (state - (y - x ^ (state ^ x)) & 31);
            state = seed ^ x;

            for (int r = 0; r < 4; r++) {
                state += t * seed;
                x -= state - seed - ((x | state) ^ x & 0x255);
            }

            y = (t + x) * 239;

            // 2147483647 % 6 is 1, so a mix of -1 goes to bucket 1.
            int bk = ((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x7fffffff) % 6;

            List<Integer> list = map.get(bk);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bk, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces holding reversed text; ch
     * is only appended, so break points depend on seed and position alone, not on any line-break
     * characters.
     */
    public List<String> splitLines(String input) {
        int state = seed;
        int x = 841873423;
        int y = Integer.bitCount(state) ^ 0x322df80f;

        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);

            int t = y - (x ^ y ^ (y ^ state));
            x = t + t - (t >>> (seed & 31));
            y = t ^ x;

            if ((x + seed) * 675 != y) {
                y = Integer.rotateRight(state, y + (state + state - y * y) & 31);
            } else {
                state += state - state + (seed + state) * 25;
            }

            int u = state - (y ^ y);
            state = u + (y + u - seed * u);

            cur.append(ch);

            // A piece ends when the low three bits of (rotateLeft(x, 20) + y) ^ state are all
            // zero.
            if (((Integer.rotateLeft(x, 20) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, threading state, x and y through the
     * elements.
     */
    public int[] mixIntsB(int[] src) {
        int state = seed;
        int x = 841873780;
        int y = Integer.reverse(state) ^ 0x322df974;
        int n = (src == null) ? 0 : Math.min(src.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            for (int k = 3; k > 0; k--) {
                int t = x ^ ((state | y) ^ state & 0x6C) + (state - state);
                x = t + (t >> (t & 31) ^ state - t);
            }

            // Precedence gives x -= ((state + v) * 785) ^ (x + state).
            x -= (state + v) * 785 ^ x + state;

            int sh = y & 31;
            int u = state + (state * state - Integer.rotateRight(state, sh));
            int w = u ^ Integer.rotateLeft(x, u & 31);

            // (y * seed) & 3 selects the update; case 0 discards the earlier w and rebuilds it
            // from the bit-reversed v.
            switch (y * seed & 3) {
                case 0 -> w = Integer.reverse(v) ^ y;
                case 1 -> w += w << (v & 31) ^ w - x;
                case 2 -> w = (w + x) * 287 + (x ^ seed);
                case 3 -> y ^= Integer.bitCount(y) ^ x;
                default -> x -= Integer.rotateLeft(w, sh);
            }

            state = w * x;

            out[i] = Integer.rotateLeft(x, 13) ^ state ^ y;
        }

        return out;
    }

    /**
     * Mixes x through a newly constructed MixHasher's mixSingle on every call, then through local
     * rounds with the seed field.
     */
    public int mixWithScrambler(int x) {
        int s = new MixHasher().mixSingle(x);
        int a = seed ^ s;
        int c = 841873670;
        int b = Integer.reverseBytes(a) ^ 0x322df906;

        for (int i = 2; i > 0; i--) {
            // i runs 2 then 1; c is recomputed from a unless a ^ i equals b, in which case b is
            // reduced by a rotated a instead.
            if ((a ^ i) != b) c = (a + a) * 613;
            else b -= Integer.rotateRight(a, b & 31);
        }

        int base = a + (a ^ a);
        int acc = b ^ Integer.rotateRight(c, s & 31) + Integer.rotateRight(b, b & 31);

        for (int i = 0; i < 3; i++) {
            // base - c != base holds whenever c is non-zero, choosing the subtracting branch.
            if (base - c != base) acc -= seed + base ^ base >>> (seed & 31);
            else acc ^= c - base + (c ^ c);
        }

        int res = base ^ seed + base - (Integer.reverse(s) ^ acc);
        // Evaluates as (res - (reverseBytes(res) ^ res)) ^ (rotateLeft(c, 11) - acc).
        return res - (Integer.reverseBytes(res) ^ res) ^ Integer.rotateLeft(c, 11) - acc;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix 0..1f from the mixed
     * state, in first-seen order; null entries count under a key with an empty text part.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int x = 841873474;
        int y = Integer.reverse(state) ^ 0x322df842;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            state = state + (state >>> (x & 31)) ^ x >> (y & 31);

            for (int r = 0; r < 2; r++) {
                int t = x | r;
                if ((x & 0x21D ^ t) >= y) state ^= (seed | y) ^ y & 0x96;
                else y += (Integer.reverse(state) ^ y) - (t ^ x & 0x1D5);
            }

            x -= Integer.reverse(seed) ^ x;
            int sh = x & 31;

            for (int k = 0; k < 2; k++) {
                y += x ^ x;
            }

            // h, the string's hashCode, enters only here as the rotation amount h & 31, so hash
            // codes sharing low five bits rotate state the same way.
            y = x - (y + (y << sh)) + Integer.rotateLeft(state, h & 31);

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 18) + y ^ state) & 31);

            Integer old = map.get(key);
            map.put(key, old == null ? 1 : old + 1);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals keyX, or -1 if
     * none; null or empty arrays give -1.
     */
    public int findIndexOfMatch(int[] arr, int keyX) {
        int x = seed ^ keyX;
        int z = 841873562;
        int y = Integer.bitCount(x) ^ 0x322df89a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = x * z ^ y >>> (x & 31);
            y -= z >> (t & 31);
            Integer.reverseBytes(t);

            for (int k = 0; k < 2; k++) {
                // Each pass sets t to 2t + z with wraparound, so two passes give 4t + 3z.
                t += z + t;
            }

            if (((y | y) ^ y & 0x39A) > t) t -= ((z | y) ^ y & 0x1E1) - v * y;
            else Integer.reverse(seed);

            int u = t ^ y;
            z = u + (u >> (y & 31));
            x = t - (z + t) * 827;

            // (rotateLeft(z, 27) - y) ^ x is what gets compared with keyX.
            if ((Integer.rotateLeft(z, 27) - y ^ x) == keyX) best = i;
        }

        return best;
    }

    /**
     * The seed parameter shadows the field and only sets the starting a and c; the mixing inside
     * reads this.seed. Output has min(length, 32) bytes.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int b = 841873543;
        int c = Integer.bitCount(a) ^ 0x322df887;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            int t = c + (a + a ^ b << (c & 31));
            int u = b - (Integer.rotateRight(b, this.seed & 31) ^ (b + this.seed) * 157);

            if (((u | u) ^ u & 0x2CF) < a) {
                u ^= Integer.reverseBytes(a) ^ u;
            } else {
                a ^= t;
            }

            // Adds u three times, so a grows by 3u with wraparound.
            for (int k = 0; k < 3; k++) {
                a += u;
            }

            c = (t + t) * 505;
            b = u + (Integer.rotateRight(c, c & 31) - (this.seed ^ u));

            // The cast keeps the low eight bits of rotateLeft(b, 26) ^ a ^ c.
            out[i] = (byte) (Integer.rotateLeft(b, 26) ^ a ^ c);
        }

        return out;
    }

    /**
     * Returns one long per element for the first 32, each the running xor of all per-element
     * 64-bit mixes so far, so the last entry covers every element read; empty input gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int x = 841874082;
        int y = Integer.bitCount(state) ^ 0x322dfaa2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            y -= state + v + Integer.rotateLeft(state, seed & 31);
            int t = x ^ (x ^ x) + ((x | v) ^ x & 0xD9);

            for (int k = 2; k > 0; k--) {
                int u = t ^ (state ^ t) - (y - seed);
                t = u + ((Integer.bitCount(u) ^ y) + seed * state);
            }

            int w = state - ((y << (v & 31)) + (t << (t & 31)));
            x = t - (t + t) * 667;
            state = w - (Integer.bitCount(y) ^ w ^ (seed + x) * 403);

            switch (x - x & 3) {
                case 0 -> x -= Integer.rotateRight(x, x & 31) - Integer.rotateRight(state, seed & 31);
                case 1 -> x = Integer.highestOneBit(y) ^ y;
                case 2 -> x += x ^ state;
                default -> state ^= x ^ y;
            }

            // The high half comes from (rotateLeft(x, 13) + y) ^ state and the low half is x
            // unsigned; xoring into sum keeps earlier elements' contributions.
            sum ^= (long) (Integer.rotateLeft(x, 13) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

}
