/*
 * Holds a family of deterministic mixing routines that turn ints, longs, strings, byte arrays,
 * doubles, int matrices and string maps into hash words, byte streams, bucket counts, chunk
 * splits, sorted derived values and match indexes. Each routine starts from the seed field,
 * sometimes xored with a key argument, plus fixed starting constants, then folds its input one
 * element at a time into a few int registers (usually x, y and acc). It finishes by packing,
 * bucketing or comparing those registers. Array and string inputs are cut to at most 32 elements,
 * 64 characters or 16 by 16 cells, and a null array or string counts as empty. The methods keep no
 * state between calls apart from reading seed, so they need no call order.
 */
package app.hash115;

import app.hash29.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher2 {
    /**
     * The methods mix this in on each call, so assigning a new value changes every later result;
     * nothing in the class writes it.
     */
    public int seed = 643311;
    public final long salt = 792256773L;

    /**
     * Walks the matrix row by row, left to right, over at most 16 rows and 16 cells per row, so
     * ragged rows are fine. Each cell updates y, then rebuilds acc from y. The final x, y and acc
     * are packed into one long.
     */
    public long hashIntMatrix(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792256908;
        int y = reversed ^ 0x2f38e18c;
        // A null matrix gives zero rows, so the loop is skipped and the result is just the packing
        // of the starting registers; a null row is skipped the same way.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Because & binds tighter than ^ in Java, the first step reads (x | x) ^ (x &
                // 0xd7), not ((x | x) ^ x) & 0xd7; the same parsing applies to every "(a | b) ^ b
                // & mask" pattern in this class.
                int[] steps = {(x | x) ^ x & 0xd7, (acc + y) * 621};
                for (int k = 0; k < 2; k++) {
                    y ^= (steps[k] + y) * 563 - acc * y;
                }
                int t = y - seed;
                y -= (seed + x) * 513 - v * y;
                // acc is replaced, not accumulated, so earlier cells reach it only through y and
                // t.
                acc = t - (Integer.rotateRight(t, y & 0x1f) - (y ^ y));
            }
        }
        // The cast to long comes before the shift so the shift is 64-bit; an int shifted by 32
        // would not move at all. The mask stops sign extension: acc = -1 gives 0xFFFFFFFFL
        // (4294967295) in the low half, not all 64 bits set, so the two halves never overlap.
        return ((long) (Integer.rotateLeft(acc, 12) ^ x ^ y) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Spreads up to 64 characters over four counters, so the result always has length 4. Each
     * character adds between 1 and 4 to exactly one counter, so the counters sum to between len
     * and 4 * len; an empty or null key gives {0, 0, 0, 0}.
     */
    public int[] bucketCounts4(String key) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257698;
        int y = reversed ^ 0x2f38e4a2;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = (y ^ (x ^ y ^ (acc + acc) * 883)) + (Integer.bitCount(c) ^ acc ^ acc * c);
            x += Integer.highestOneBit(t) ^ x;
            int u;
            // In wrapping int arithmetic x + acc == x holds exactly when acc is 0, so this branch
            // runs only for a zero accumulator.
            if (x + acc == x) {
                acc += (t >>> (seed & 0x1f)) + (Integer.reverse(acc) ^ acc);
                t = acc - x;
                u = Integer.reverse(c) ^ acc;
            } else {
                // The >>> shifts fill with zeros, and the shift count is taken modulo 32, so acc &
                // 0x1f and seed & 0x1f only spell out that range.
                u = t >>> (acc & 0x1f) ^ acc >>> (seed & 0x1f);
            }
            y = (t ^ u) - (acc ^ acc);
            // Clearing the sign bit makes the modulo non-negative: a mixed value of -5 becomes
            // 0x7FFFFFFB (2147483643), and 2147483643 % 4 = 3. The amount added is (y & 3) + 1, so
            // 1 to 4.
            out[((Integer.rotateLeft(acc, 7) + y ^ x) & 0x7FFFFFFF) % 4] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Pure function of left, right and seed with no loop. It picks one of four result formulas
     * from the low two bits of a derived word, then folds that result with t and w.
     */
    public int mixPair(int left, int right) {
        int y = Integer.reverseBytes(right ^ left ^ seed) ^ 0x2f38e1c5;
        int t = 0 - seed * y;
        int r = Integer.rotateRight(t, 5);
        int u;
        // The test reads ((r | seed) ^ (r & 0x281)) == r because & binds tighter than ^.
        if (((r | seed) ^ r & 0x281) == r) {
            r += seed * r;
            u = y - y;
        } else {
            u = y ^ (y + t ^ (r + t) * 393);
        }
        int v = Integer.rotateLeft(u, left & 0x1f) - (Integer.reverse(r) ^ t);
        int w = u + v;
        // Subtraction binds tighter than &, so this is (w - v) & 3, a selector in 0 to 3.
        int sel = w - v & 3;
        int result;
        if (sel != 0) {
            if (sel != 1) {
                result = sel != 2 ? t ^ w : w + w ^ v;
            } else {
                int p = left * w;
                result = p - p;
            }
        } else {
            result = Integer.reverse(t) ^ w;
        }
        // Shifts and rotations bind looser than ^ here only inside the call; the expression is
        // rotateLeft(result, 20) ^ t ^ w evaluated left to right.
        return Integer.rotateLeft(result, 20) ^ t ^ w;
    }

    /**
     * Output length is min(input length, 32). Registers carry over between bytes, so out[i]
     * depends on input[0..i] and on key; changing one input byte can change that byte and every
     * later one, never an earlier one.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 792256964;
        int y = reversed ^ 0x2f38e1c4;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = x + (Integer.reverse(acc) ^ y);
            for (int j = 0; j < 2; j++) {
                acc += y ^ acc;
                // >> is an arithmetic shift, so the sign bit of acc is copied into the vacated
                // bits before the subtraction.
                y -= (acc >> (seed & 0x1f)) - (y + t);
            }
            x = t + (t * b ^ y * y);
            int m = (seed | x) ^ x & 0x281;
            acc ^= Integer.rotateRight(x, b & 0x1f) ^ m;
            // Addition binds tighter than ^, so this is (rotateLeft(acc, 18) + y) ^ x; the cast to
            // byte keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + y ^ x);
        }
        return out;
    }

    /**
     * Returns the index of the last position, among the first 32, whose derived value equals
     * target, or -1 if none does or values is null or empty.
     */
    public int lastIndexMatch(int[] values, int target) {
        // target is mixed into the starting state, so the same array gives different derived
        // values for different targets.
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x2f38e30f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = (x ^ v) - ((y | 0x2f38e30f) ^ y & 0x188);
            y ^= Integer.bitCount(792257295);
            int u = t + ((seed + 792257295) * 139 + (t + 792257295));
            int r = u & 0x1f;
            int rotated = Integer.rotateRight(u, r);
            x = u ^ (Integer.rotateLeft(792257295, r) ^ rotated) ^ 0x5e71c61e;
            // The test compares a value built from the running registers, not values[i] itself;
            // because each hit overwrites lastIndex, a later hit wins over an earlier one.
            if ((Integer.rotateLeft(792257295, 23) - y ^ x) == target) lastIndex = i;
        }
        return lastIndex;
    }

    /**
     * Runs Euclid's algorithm on two positive numbers built from left and right plus small mixed
     * offsets, then xors the resulting divisor with a mix of the registers.
     */
    public long mixGcd(int left, int right) {
        int y = Integer.reverse(left ^ right ^ seed) ^ 0x2f38e38c;
        int t = 792257420 * y - (Integer.highestOneBit(y) ^ y);
        int u = (y + seed) * 901;
        int v = u + (t * left ^ t + u);
        int w = v + (v + t) * 47;
        if ((t ^ y) != 1) {
            w = y << (seed & 0x1f);
        } else {
            t = y + w;
        }
        // The long cast before Math.abs keeps Integer.MIN_VALUE intact: (long) -2147483648 becomes
        // 2147483648, which int abs could not represent. Adding (t & 0xff) + 1 makes the start
        // between |left| + 1 and |left| + 256, so it is never zero.
        long x = Math.abs((long) left) + (t & 0xff) + 1L;
        long z = Math.abs((long) right) + (w & 0xff) + 1L;
        // Since z starts at 1 or more the loop always ends. Example with both offsets 1 and inputs
        // 12 and 18: x = 13, z = 19 gives 13%19 = 13, then (19,13) gives 6, (13,6) gives 1, (6,1)
        // gives 0, leaving x = 1.
        while (z != 0) {
            long tmp = x % z;
            x = z;
            z = tmp;
        }
        // The int on the right is t ^ (rotateLeft(w, 21) + y); it is widened to long with sign
        // extension, so a negative value sets all 32 high bits of the result.
        return x ^ (t ^ Integer.rotateLeft(w, 21) + y);
    }

    /**
     * Emits one byte per input byte, up to 32, from state carried through the loop so out[i]
     * depends on input[0..i] and key. The bit count of key ^ seed, not its bits, seeds y.
     */
    public byte[] hashBytes(byte[] input, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 792257099;
        int y = bits ^ 0x2f38e24b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // b is a signed byte widened to int, so bytes 0x80 to 0xFF enter as -128 to -1.
            int t = y ^ (x ^ b) + (x - b);
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            acc ^= rotated + (acc << (seed & 0x1f));
            // Multiplication binds tighter than &, so sel is (t * x) & 3; values 2 and 3 share the
            // last branch.
            int sel = t * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += Integer.bitCount(t) ^ x ^ x - x;
                } else {
                    x ^= (seed + t) * 757;
                }
            } else {
                acc += seed + x;
            }
            y = t + (x >>> (t & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + y ^ x);
        }
        return out;
    }

    /**
     * Consumes the first 64 characters of key from the last one back to the first, so "ab" and
     * "ba" feed the same characters in opposite order. k is folded into the starting x.
     */
    public int hashString(String key, int k) {
        int x = k ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792256878;
        int y = reversed ^ 0x2f38e16e;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = (x ^ y) + (Integer.reverse(y) ^ acc) ^ y;
            int r = t & 0x1f;
            acc += Integer.rotateRight(x, r);
            int inner = 3;
            // The do-while body runs three times: inner goes 3, then the tests see 2, 1 and stop
            // at 0.
            do {
                if (Integer.rotateRight(x, r) == x) {
                    acc ^= (x | x) ^ x & 0x87;
                } else {
                    acc -= Integer.rotateRight(t, acc & 0x1f);
                }
            } while (--inner > 0);
            int m = (x ^ seed) + (seed ^ x);
            int rounds = 3;
            // This while runs three times, with rounds already decremented to 2, 1 and 0 inside
            // the body.
            while (rounds-- > 0) {
                x ^= Integer.bitCount(c) ^ acc;
                m -= Integer.reverse(m) ^ m;
            }
            y = m - (m >> (x & 0x1f));
        }
        return Integer.rotateLeft(acc, 27) ^ x ^ y;
    }

    /**
     * Spreads up to 64 characters, read from the last to the first, over eight counters; each
     * character adds 1 to 4 to one of them, so an empty key gives eight zeros.
     */
    public int[] histogram8(String key) {
        int x = seed;
        Integer.reverseBytes(x);
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        int acc = 792257764;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i) ^ x;
            int rounds = 4;
            // The do-while runs its body four times because the decrement happens before each
            // test, ending when rounds reaches 0.
            do {
                x -= c * seed;
                acc ^= x - x;
            } while (--rounds > 0);
            x ^= (x | c) ^ x & 0x16e;
            acc ^= (x >>> (seed & 0x1f)) - acc * c;
            int t = c - (x >> (c & 0x1f) ^ (Integer.bitCount(seed) ^ acc));
            // The bucket is ((rotateLeft(acc, 13) - t) ^ x) with the sign bit cleared, taken
            // modulo 8, so it always lands in 0 to 7.
            counts[((Integer.rotateLeft(acc, 13) - t ^ x) & 0x7FFFFFFF) % 8] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into a long packed from the final
     * registers.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792256785;
        int y = reversed ^ 0x2f38e111;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Each long is folded to one int by xoring its two halves: v = 0x100000002L gives 2 ^
            // 1 = 3.
            int lo = (int) (v ^ (v >>> 32));
            int rotated = Integer.rotateRight(x, seed & 0x1f);
            int t = (seed ^ rotated) + (y + y) * 231;
            int u = y - (y + lo);
            acc = t ^ (rotated * lo ^ (Integer.bitCount(rotated) ^ rotated));
            x = rotated - ((u | lo) ^ u & 0x28);
            // The product may overflow and wrap, so the branch taken depends on the wrapped signed
            // value, not on the true product.
            if ((x + acc) * 989 <= x) {
                y = u - (acc * lo ^ Integer.rotateLeft(u, seed & 0x1f));
                acc -= (lo + acc) * 153 ^ y - seed;
            } else {
                y = u + (seed ^ x);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 29) - y ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Builds one running long per element, so r[i] depends only on values[0..i] and r has
     * min(length, 32) entries; a null or empty array gives an empty result.
     */
    public long[] prefixHashes(int[] values) {
        int x = seed;
        int acc = 0x2f38e2ec ^ Integer.reverse(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] r = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {}
            int[] parts = new int[3];
            int t = acc + v;
            int u = t ^ t + v;
            x -= Integer.rotateLeft(u, seed & 0x1f) ^ u + u;
            parts[0] = acc ^ x;
            parts[1] = acc - acc;
            parts[2] = v ^ acc;
            for (int j = 0; j < 3; j++) {
                x ^= parts[j] + acc;
            }
            // The low 32 bits come from u masked to avoid sign extension and the high 32 bits from
            // a mix of u, x and acc; xoring into sum makes each prefix build on the previous one.
            sum ^= (u & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(u, 26) ^ x ^ acc) << 32);
            // r[i] stores the running value after element i, so r[0] covers only the first
            // element.
            r[i] = sum;
        }
        return r;
    }

    /**
     * Folds up to 32 longs in order, each first reduced to an int by xoring its two halves, and
     * packs the final registers into a long.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257057;
        int y = reversed ^ 0x2f38e221;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            int t = x + ((seed + y) * 749 ^ (acc ^ acc));
            acc += Integer.rotateLeft(t, t & 0x1f) - (acc - seed);
            int rounds = 4;
            // Runs four times; inside the body rounds is 3, 2, 1 and 0 in turn, so the rotate
            // distance changes each round.
            while (rounds-- > 0) {
                if ((seed + y) * 509 == t) {
                    acc ^= t ^ t;
                } else {
                    t ^= Integer.rotateRight(y, rounds & 0x1f) + (y + t) * 795;
                }
            }
            x = t ^ ((acc + acc) * 325 ^ Integer.rotateRight(y, lo & 0x1f)) ^ ((lo | acc) ^ acc & 0x273) + (seed + y) * 387;
            // y takes in both the new x and acc, carrying this element's effect into the next one.
            y -= x + acc;
        }
        return ((long) (Integer.rotateLeft(acc, 12) ^ x ^ y) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Rescales each of up to 32 doubles by a factor in 1 to 128 divided by a positive divisor,
     * both taken from mixing state and the low bits of the value.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        Integer.reverse(x);
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        int acc = 792256877;
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) those bits are 0, so values whose difference lies only in the
            // high word enter the mix alike.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int[] parts = new int[3];
            int t = x + x;
            int u = t ^ t * 713;
            int w = acc - (x + acc ^ seed * acc);
            parts[0] = Integer.rotateRight(u, u & 0x1f);
            parts[1] = x ^ x;
            parts[2] = (seed | u) ^ u & 0x2da;
            for (int j = 0; j < 3; j++) {
                w = u - parts[j] - (Integer.reverseBytes(u) ^ x);
            }
            int rounds = 3;
            int m = x ^ (w ^ x);
            acc = w + w - (w + u);
            do {
                int p = acc - (((u | m) ^ u & 0x16d) - m * bits);
                int q = Integer.highestOneBit(m) ^ m;
                acc = p + (q - (p >>> (seed & 0x1f)));
            } while (--rounds > 0);
            x = m - m - (m & 0x11e ^ (m | seed));
            // The factor is (mix & 0x7f) + 1, so 1 to 128, and the divisor is |u| + 1 computed in
            // double, so at least 1 and never zero even for u = Integer.MIN_VALUE. Both are
            // positive, so the sign of each input is kept, zero stays zero and NaN stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 21) ^ x ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Pure function of left, right and seed; it chooses one of three updates from (left * u) & 3
     * and returns a rotate, subtract and xor of the registers.
     */
    public int mixInts(int left, int right) {
        int y = right ^ left ^ seed;
        int t = Integer.bitCount(y) ^ 0x2f38e19c;
        int u = 792256924 + ((seed + 792256924) * 993 + (792256924 + t));
        // Parsed as y ^ ((bitCount(y) ^ u) + ((y | y) ^ (y & 0x42))), since + binds tighter than ^
        // and & tighter than ^.
        int v = y ^ (Integer.bitCount(y) ^ u) + ((y | y) ^ y & 0x42);
        if (v != t) {
            v -= u + u;
        } else {
            t = u * seed - (v << (seed & 0x1f));
        }
        int w = t + (t ^ u);
        int z = v - (w + left);
        // Multiplication binds first, so sel is (left * u) & 3 in 0 to 3; values 2 and 3 share the
        // first inner branch.
        int sel = left * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                w = z & 0x32d ^ (z | z);
            } else {
                w *= z;
            }
        } else {
            u ^= Integer.rotateLeft(u, u & 0x1f);
        }
        return Integer.rotateLeft(u, 14) - w ^ z;
    }

    /**
     * Folds up to 32 longs in order into a long packed from the final registers, with the long
     * halves xored to one int first.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257578;
        int y = reversed ^ 0x2f38e42a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            acc = x + y - (Integer.reverse(y) ^ acc) ^ acc;
            y ^= (acc << (y & 0x1f)) - (acc + lo);
            x = acc * acc;
            // A signed comparison: a negative folded long such as lo = -1 makes this test true
            // whenever the left side is at least -1.
            if ((Integer.reverseBytes(y) ^ y) >= lo) {
                x = ((seed | acc) ^ acc & 4) - (x ^ acc - seed ^ lo);
            } else {
                acc ^= (Integer.bitCount(seed) ^ acc) + (x >>> (y & 0x1f));
            }
            Integer.rotateRight(y, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                y = (acc | x) ^ acc & 0x2e;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 1) ^ x ^ y) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has the same
     * length as the used prefix and is empty for a null or empty key.
     */
    public String digestString(String key) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257687;
        int y = reversed ^ 0x2f38e497;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int t = (x >> (s.charAt(i) & 0x1f)) - ((y | acc) ^ acc & 0x1e2);
            x = ((x | seed) ^ x & 0x33a) + (x & 0x37e ^ (x | t));
            y = t - Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (x + acc == 2) {
                    x ^= (x + x) * 263 + Integer.rotateRight(x, acc & 0x1f);
                } else {
                    acc ^= (x + x) * 307 + (Integer.highestOneBit(acc) ^ x);
                }
            }
            acc ^= Integer.lowestOneBit(acc) ^ acc;
            // Masking with 0x3f gives 0 to 63 and adding 32 gives character codes 32 to 95: 0
            // becomes a space and 63 becomes '_', so every output character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 16) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after a character
     * whenever bit 2 of a mixed word is clear. Joining the chunks gives back that prefix in order.
     */
    public List<String> splitChunks(String key) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792256943;
        int y = bits ^ 0x2f38e1af;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            char c = s.charAt(i);
            int t = x + (Integer.lowestOneBit(c) ^ y ^ Integer.rotateRight(y, acc & 0x1f));
            parts[0] = acc - c;
            int r = c & 0x1f;
            parts[1] = Integer.rotateRight(t, r);
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            int u = y + acc;
            x = u * 929 - u;
            acc += Integer.rotateRight(y, seed & 0x1f) - (x >> r);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(acc, y & 0x1f) <= 16) {
                    x ^= (acc ^ x) + (y >> (x & 0x1f));
                } else {
                    acc ^= acc - seed + Integer.rotateRight(y, j & 0x1f);
                }
            }
            y += Integer.bitCount(x) ^ acc ^ acc << (acc & 0x1f);
            // The character is appended before the split test, so a chunk is never empty.
            cur.append(c);
            if (((Integer.rotateLeft(acc, 29) + y ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters form a last chunk; an empty or null key gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Like a chunk splitter but it walks the first 64 characters from the last to the first, so
     * each chunk holds characters in reverse order: "abc" is fed as c, b, a.
     */
    public List<String> splitByMask(String key) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792257622;
        int y = bits ^ 0x2f38e456;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            if ((Integer.reverseBytes(seed) ^ x) == acc) {
                y += Integer.reverseBytes(c) ^ acc;
                x = y ^ y;
            } else {
                acc = x * x;
            }
            acc = y - x - Integer.rotateRight(acc + (Integer.bitCount(seed) ^ y), x & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(y, seed & 0x1f) >= x) {
                    acc += (acc + c) * 509 + (x << (acc & 0x1f));
                } else {
                    y = (acc + x) * 219;
                }
            }
            y += (seed + x) * 261;
            cur.append(c);
            // A chunk ends after the current character when the low three bits of the mixed word
            // are all zero.
            if (((Integer.rotateLeft(acc, 27) + y ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Runs Euclid's algorithm on |left| and |right| each raised by 1 to 256 from the mixed
     * registers, then xors the divisor with a mix of u, z and t.
     */
    public long gcdPair(int left, int right) {
        int y = Integer.reverseBytes(left ^ right ^ seed) ^ 0x2f38e2a2;
        int t = (Integer.reverse(y) ^ 0x2f38e2a2) - 1323938924;
        int u = 792257186 - t;
        // Multiplication binds tighter than &, so sel is ((y + left) * 541) & 3 and lies in 0 to
        // 3.
        int sel = (y + left) * 541 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        u ^= (u << (y & 0x1f)) - ((y | u) ^ u & 0xf6);
                    }
                } else {
                    t = u ^ Integer.bitCount(u);
                }
            } else {
                t -= u - seed - (y - left);
            }
        } else {
            u = seed * u - Integer.rotateRight(u, left & 0x1f);
        }
        int w = ((u | seed) ^ u & 0x1e8) + Integer.rotateRight(u, seed & 0x1f);
        int z = w + (w + t);
        // Both start values are at least 1, so r is nonzero on entry and the remainder loop ends;
        // the long casts keep Integer.MIN_VALUE positive after Math.abs.
        long l = Math.abs((long) left) + (t & 0xff) + 1L;
        long r = Math.abs((long) right) + (u & 0xff) + 1L;
        while (r != 0) {
            long tmp = l % r;
            l = r;
            r = tmp;
        }
        // The int on the right is (rotateLeft(u, 28) + z) ^ t, widened with sign extension before
        // the xor with the long divisor.
        return l ^ (Integer.rotateLeft(u, 28) + z ^ t);
    }

    /**
     * Rescales each of up to 32 doubles by a factor in 1 to 128 divided by |u| + 1, where u mixes
     * x with the low 32 bits of the value.
     */
    public double[] normalizeDoubles(double[] input) {
        int x = seed;
        Integer.reverseBytes(x);
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {}
            int t = (x | bits) ^ x & 0x2d3;
            int u = (x + bits) * 743;
            int v = x ^ t * t + (u + x) * 883;
            int w = t ^ (Integer.reverseBytes(seed) ^ v);
            int z = seed + w;
            // x carries into the next element, so each output depends on the values before it as
            // well as its own.
            x = v - (Integer.lowestOneBit(bits) ^ v ^ z);
            // The divisor is computed in double and is at least 1, so there is no division by
            // zero, and since both factor and divisor are positive the sign of each input is kept.
            out[i] = input[i] * (((Integer.rotateLeft(w, 29) - u ^ x) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the last to the first, over 13 counters, each
     * character adding 1 to 4 to one counter chosen from the mixed registers.
     */
    public int[] histogram13(String key) {
        int x = seed;
        int acc = 0x2f38e463 ^ Integer.reverseBytes(x);
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = x - x;
            int u = t + (Integer.reverseBytes(x) ^ t);
            int sel = (x ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= (seed + x) * 529;
                } else {
                    u += ((acc | c) ^ acc & 0x1d6) + (u + acc);
                }
            } else {
                u ^= seed * acc;
            }
            for (int j = 0; j < 2; j++) {
                if ((seed + acc) * 477 <= acc) {
                    u ^= x - acc;
                } else {
                    x -= u >>> (acc & 0x1f) ^ Integer.rotateRight(u, x & 0x1f);
                }
            }
            acc -= c ^ acc ^ ((acc | acc) ^ acc & 0x3b4);
            // With the sign bit cleared the modulo lands in 0 to 12; a mixed value of 40 picks
            // counter 1, and the amount added is (acc & 3) + 1.
            counts[((Integer.rotateLeft(u, 14) - acc ^ x) & 0x7FFFFFFF) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Puts each of up to 32 values into one of 12 buckets chosen from the running registers; the
     * stored number is v ^ y, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792257013;
        int y = bits ^ 0x2f38e1f5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and only buckets that receive at least
        // one value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            x = ((x | y) ^ x & 0x2d7) - (x + y);
            int t = x * y + (acc ^ x);
            y += (y >>> (t & 0x1f)) - (y ^ t);
            acc = t + (y << (x & 0x1f));
            int sel = y + seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = Integer.rotateRight(acc, seed & 0x1f) ^ acc * v ^ x;
                } else {
                    acc -= (seed | x) ^ x & 0x5c;
                }
            } else {
                y ^= Integer.rotateRight(acc, v & 0x1f) ^ y >> (y & 0x1f);
            }
            // The sign bit is cleared before % 12 so the bucket is always in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 2) - y ^ x) & 0x7FFFFFFF) % 12;
            // Each list is created on the first value for its bucket; later values, duplicates
            // included, are appended in input order.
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
     * Derives one int per input value, up to 32, from the running registers, then sorts those
     * derived ints; the returned array does not contain the input values themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792257014;
        int y = bits ^ 0x2f38e1f6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc ^ (Integer.rotateRight(x, acc & 0x1f) ^ acc + acc);
            y ^= Integer.bitCount(t) ^ x;
            acc = t ^ ((x | y) ^ x & 0x116);
            int sel = x >>> (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    x = acc * y;
                }
            } else {
                y += (y | v) ^ y & 0x3e5;
            }
            for (int j = 0; j < 4; j++) {
                y ^= Integer.rotateRight(acc, y & 0x1f) - (x + acc);
                x = Integer.rotateLeft(acc, seed & 0x1f) + ((y | y) ^ y & 0x39);
            }
            // Addition binds tighter than ^, so the derived value is (rotateLeft(acc, 25) + y) ^
            // x.
            out[i] = Integer.rotateLeft(acc, 25) + y ^ x;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their order. Ascending
            // example: [3, -1, 2] becomes [-1, 2, 3]; with descending it becomes [3, 2, -1].
            // Comparisons are signed.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits up to 32 bytes, each from the registers after consuming one input byte; x, y and acc
     * carry over, so out[i] depends on input[0..i] and on k.
     */
    public byte[] cipherBytes(byte[] input, int k) {
        int x = k ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257409;
        int y = reversed ^ 0x2f38e381;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            x = x ^ Integer.lowestOneBit(y) ^ x * acc;
            // The shift count x & 0x1f keeps y << ... within 0 to 31 bits; b enters as a signed
            // byte.
            int t = acc + ((y << (x & 0x1f)) + (x - b));
            acc = t - (b * t - (Integer.reverse(x) ^ t));
            for (int j = 0; j < 4; j++) {
                x ^= x ^ x;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - y ^ x);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty tokens, ending one after a character
     * when the low two bits of a mixed word are zero, and returns them as an array.
     */
    public String[] splitTokens(String key) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792257021;
        int y = bits ^ 0x2f38e1fd;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t;
            // The char is promoted to int for this signed comparison, so its code 0 to 65535 is
            // compared with the mixed word.
            if ((Integer.lowestOneBit(seed) ^ y) < c) {
                t = x + c - (acc ^ y);
                int r = Integer.reverse(seed) ^ x;
                x = x ^ Integer.reverseBytes(t) ^ r;
            } else {
                t = (y + y) * 831 ^ x >> (x & 0x1f);
            }
            int u = t + (t >>> (x & 0x1f) ^ (x ^ y));
            x ^= Integer.rotateLeft(y, u & 0x1f) + (u << (y & 0x1f));
            int w = u + (u + y + (y + x));
            int rounds = 3;
            do {
                Integer.rotateRight(w, x & 0x1f);
                x = (y | w) ^ y & 0x2e9 ^ (w ^ rounds);
            } while (--rounds > 0);
            acc = w + seed * w;
            cur.append(c);
            if ((3 & (Integer.rotateLeft(acc, 16) + y ^ x)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts the list to an array of its exact size; a null or empty key gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input value, up to 32, from registers updated with each value, then
     * insertion-sorts the derived ints ascending, or descending when asked.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792257328;
        int y = bits ^ 0x2f38e330;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                x += y;
            }
            int t = acc - ((acc >>> (v & 0x1f)) - (x + y) * 607);
            acc = t + (y + t - ((t | v) ^ t & 0x30b));
            // Subtraction binds tighter than &, so sel is (y - v) & 3.
            int sel = y - v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= x - seed + (seed ^ y);
                } else {
                    x ^= (x | x) ^ x & 0x352;
                }
            } else {
                y = x - x;
            }
            x += (acc + y) * 663 + (Integer.reverseBytes(seed) ^ x);
            y ^= (seed + x) * 751 + v * acc;
            // These derived words, not the inputs, are what the sort below orders.
            out[i] = Integer.rotateLeft(acc, 5) ^ x ^ y;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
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
     * Returns one running long per value, up to 32, built by repeatedly subtracting a packed mix
     * word, so out[i] depends only on values[0..i].
     */
    public long[] cumulativeHashes(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int acc = 792257421;
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            x += x ^ seed;
            int t = acc - x + (seed + acc) * 543;
            for (int j = 0; j < 2; j++) {
                // On each of the two passes the test reads the current acc, so the branch can
                // differ between the passes.
                if ((acc ^ t) != 30) {
                    acc ^= t + t ^ x >> (acc & 0x1f);
                } else {
                    acc -= t * acc;
                }
            }
            // long subtraction wraps on overflow, so the running value can move past
            // Long.MIN_VALUE and come round from the positive side.
            sum -= ((long) (Integer.rotateLeft(acc, 5) ^ x ^ t) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived word equals target, or -1; target
     * also seeds x, so the derived words depend on it.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int acc = 792257237;
        int y = bits ^ 0x2f38e2d5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = y ^ x;
            acc = (y - acc) * seed + t;
            if (y + y <= y) {
                acc = (y ^ v) + t;
                Integer.rotateLeft(acc, y & 0x1f);
            } else {
                Integer.reverse(seed);
            }
            y = (acc + x) * 233;
            for (int j = 0; j < 4; j++) {
                acc -= y << (seed & 0x1f);
            }
            // Each hit overwrites found, so when several positions match the last one is returned.
            if ((Integer.rotateLeft(acc, 19) ^ x ^ y) == target) found = i;
        }
        return found;
    }

    /**
     * Produces a list of packed longs whose length is seedVal clamped to 0 through 64; seedVal
     * also seeds x.
     */
    public List<Long> hashSequence(int seedVal) {
        int x = seed ^ seedVal;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257291;
        int y = reversed ^ 0x2f38e30b;
        List<Long> out = new ArrayList<>();
        // Example: seedVal = 100 gives 64 entries and seedVal = -3 gives none.
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            // pos runs from len - 1 down to 0, so the first entry uses the highest position.
            int pos = len - 1 - i;
            parts[0] = (x + pos) * 377;
            parts[1] = Integer.lowestOneBit(pos) ^ y;
            for (int j = 0; j < 2; j++) {
                y -= (Integer.reverse(parts[j]) ^ acc) + Integer.rotateRight(x, y & 0x1f);
            }
            y -= ((x | x) ^ x & 0xdd) + seed * x;
            int t = acc + (x - acc) ^ y << (x & 0x1f);
            acc = t - (y * t ^ t * pos);
            x += (Integer.reverseBytes(pos) ^ acc) - (acc - pos);
            out.add(((long) (Integer.rotateLeft(acc, 29) - y ^ x) << 32) ^ (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells row by row, skipping null rows, and packs the final registers
     * into a long.
     */
    public long foldIntMatrix(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257208;
        int y = reversed ^ 0x2f38e2b8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                x = Integer.lowestOneBit(seed) ^ y;
                // Addition binds tighter than &, so sel is (y + acc) & 3; each case changes a
                // different register.
                int sel = y + acc & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            acc = (y + v) * 941;
                        } else {
                            y = seed + acc - (y + x) * 517;
                        }
                    } else {
                        y -= seed * acc ^ Integer.rotateRight(x, v & 0x1f);
                    }
                } else {
                    x += y * acc;
                }
                int t = acc - v - (acc + y);
                // >>> shifts in zeros, so the xor with t leaves the high bits of t as they were.
                acc = t >>> (y & 0x1f) ^ t;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 10) - y ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index, among the first 32, whose derived word equals key, or -1; key is
     * also folded into the starting x.
     */
    public int findIndexByKey(int[] values, int key) {
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int acc = 792257634;
        int y = bits ^ 0x2f38e462;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = (y ^ v) - ((acc + y) * 83 - acc * acc);
            int u = t ^ Integer.rotateRight(x, t & 0x1f) + Integer.rotateLeft(x, x & 0x1f);
            y = x - u + (x + u) * 709;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes rotates by the same acc & 0x1f, since acc does not
                // change inside the loop.
                x += Integer.rotateLeft(x, acc & 0x1f);
            }
            acc = Integer.lowestOneBit(acc) ^ x;
            if ((Integer.rotateLeft(acc, 18) + y ^ x) == key) found = i;
        }
        return found;
    }

    /**
     * Derives one int per value, up to 32, mixing in the bit-reversed value, then insertion-sorts
     * the derived ints.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257272;
        int y = reversed ^ 0x2f38e2f8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            x -= y * v + x * y;
            // Parsed as (((acc | y) ^ (acc & 0xd)) & 3), so sel is 0 to 3 and values 2 and 3 share
            // the last branch.
            int sel = ((acc | y) ^ acc & 0xd) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y ^= Integer.bitCount(y) ^ y;
                } else {
                    x -= acc * acc;
                }
            } else {
                x -= (acc + acc) * 289 - (x - y);
            }
            int shift = y & 0x1f;
            int p = acc - ((x >>> shift) - (y + y));
            int q = p + Integer.rotateRight(p, shift);
            int r = (Integer.reverse(v) ^ x) - (q ^ x);
            acc = seed + r - (r & 0x190 ^ (r | x));
            // The stored word is (rotateLeft(acc, 21) + y) ^ x; these are what get sorted, not the
            // inputs.
            out[i] = Integer.rotateLeft(acc, 21) + y ^ x;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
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
     * Creates a new MixHasher2 on every call and feeds its hashInt result into a fixed number of
     * mixing steps with seed, so the result depends on key, seed and that helper.
     */
    public int hashWithMixer(int key) {
        int[] parts = new int[2];
        int mixed = new MixHasher2().hashInt(key);
        int x = seed ^ mixed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257445;
        int y = (reversed ^ 0x2f38e3a5) + (seed + 792257445) * 693;
        parts[0] = y + 792257445;
        parts[1] = Integer.bitCount(792257445) ^ y;
        for (int j = 0; j < 2; j++) {
            acc ^= acc * y ^ ((parts[j] | y) ^ y & 0x249);
        }
        int t = x - (y - acc - (y >> (mixed & 0x1f)));
        return Integer.rotateLeft(acc + ((t | y) ^ t & 0xa1), 25) ^ t ^ y;
    }

    /**
     * Returns the last index, among the first 32, whose derived word equals key, or -1; key also
     * seeds x through a byte reversal.
     */
    public int findIndexOf(int[] values, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257183;
        int y = reversed ^ 0x2f38e29f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            x -= acc >>> (x & 0x1f);
            int t = acc + (y - x);
            int rounds = 3;
            // Runs three times with rounds 2, 1 and 0 inside the body; each pass either replaces t
            // with x * v or changes x.
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(t) ^ x) != t) {
                    t = x * v;
                } else {
                    x ^= Integer.reverse(rounds) ^ x;
                }
            }
            if (t >>> (v & 0x1f) >= y) {
                t ^= y + y ^ (t ^ x);
                x += (y + t) * 243 + (v + y) * 7;
            } else {
                y = y & 0x1ea ^ (y | t);
            }
            acc = t + (seed ^ t ^ x >> (x & 0x1f));
            if ((Integer.rotateLeft(acc, 29) + y ^ x) == key) found = i;
        }
        return found;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1 to 128 divided by |y| + 1, with y mixed from the
     * low 32 bits of each value and carried across elements.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792256855;
        int y = reversed ^ 0x2f38e157;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = acc * x;
            int u = t ^ t - seed;
            int sel = x * u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u -= Integer.rotateRight(y, bits & 0x1f) + Integer.rotateRight(u, y & 0x1f);
                } else {
                    u += Integer.reverseBytes(bits) ^ x;
                }
            } else {
                x -= u + bits;
            }
            if (u - u != u) {
                u = x + y;
                y = Integer.lowestOneBit(bits) ^ u;
            } else {
                x -= y ^ u ^ y >>> (u & 0x1f);
            }
            acc = u + y * x;
            // The divisor is at least 1, computed in double so Integer.MIN_VALUE does not stay
            // negative, and both parts are positive, so each output keeps the sign of its input.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 5) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, with registers carried over so out[i] depends on
     * input[0..i] and on key.
     */
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 792257255;
        int y = bits ^ 0x2f38e2e7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is widened with sign extension before the mask, so -1 (0xFF) gives a shift
            // of 31 and 5 gives 5.
            y -= x >>> (input[i] & 0x1f);
            x -= acc + x - (Integer.lowestOneBit(acc) ^ x);
            int t = acc - (Integer.bitCount(y) ^ acc ^ x * x);
            for (int j = 0; j < 4; j++) {
                // An unsigned shift of x by its own low five bits, compared as a signed int with
                // y.
                if (x >>> (x & 0x1f) > y) {
                    t -= (t | t) ^ t & 0x360;
                } else {
                    y ^= y ^ j;
                }
            }
            acc = t - (y + x) * 801;
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - y ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into a long packed from the final
     * registers.
     */
    public long foldLongsMixed(long[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257143;
        int y = reversed ^ 0x2f38e277;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int t = y ^ x ^ y;
            int u = (t >> ((int) (v ^ (v >>> 32)) & 0x1f)) + (x + seed);
            int rounds = 4;
            do {
                // seed & 0x1f is fixed, so for a given t this test picks the same branch on all
                // four rounds.
                if (t >>> (seed & 0x1f) > t) {
                    u -= Integer.rotateRight(acc, seed & 0x1f) ^ u - acc;
                } else {
                    acc = (t | u) ^ t & 0x116 ^ (t + rounds) * 417;
                }
            } while (--rounds > 0);
            int w = Integer.highestOneBit(t) ^ t;
            for (int j = 0; j < 4; j++) {
                // Four arithmetic shifts by the same amount: with w & 0x1f = 8 the total is 32
                // bits, leaving only copies of the sign bit, so acc becomes 0 or -1.
                acc >>= w & 0x1f;
            }
            x = w + ((acc + acc) * 959 + (t >> (seed & 0x1f)));
            y = (acc ^ x) - ((seed | x) ^ x & 0x2ee);
        }
        return ((long) (Integer.rotateLeft(acc, 28) - y ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Counts strings under keys built from the trimmed string plus a hex suffix from the running
     * state, so equal strings at different positions can land under different keys. A null element
     * counts as "" plus its suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792256865;
        int y = reversed ^ 0x2f38e161;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(acc, seed & 0x1f) == y) {
                    y = acc * seed - (x >>> (seed & 0x1f));
                } else {
                    y += Integer.rotateLeft(y, j & 0x1f) ^ acc * y;
                }
            }
            int t = acc - ((acc + y) * 167 - (x - y));
            int count = 1;
            int rounds = 1;
            while (rounds-- > 0) {
                if (Integer.rotateRight(y, t & 0x1f) < 3) {
                    x -= t - seed + (y + t) * 101;
                } else {
                    x ^= x * rounds + ((seed | y) ^ y & 0x394);
                }
            }
            int u = Integer.reverse(seed) ^ x;
            y ^= u - (x + seed) * 699;
            acc = t + (y ^ x ^ t - seed);
            String name = arr[i];
            // The suffix is the hex of a value in 0 to 31, so it is "0" to "1f", one or two
            // characters: 26 gives "1a".
            String entryKey = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + y ^ x) & 0x1f);
            Integer previous = map.get(entryKey);
            if (previous != null) {
                count = 1 + previous;
            }
            // Re-putting an existing key updates its count without moving it; LinkedHashMap keeps
            // first-insertion order.
            map.put(entryKey, count);
        }
        return map;
    }

    /**
     * Spreads up to 64 characters over 13 counters, each adding 1 to 4, with the counter chosen
     * from registers updated by every character.
     */
    public int[] histogramMixed(String key) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792257703;
        int y = bits ^ 0x2f38e4a7;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                y -= (y ^ x) - ((acc | c) ^ acc & 0x8a);
                acc += acc * j;
            }
            // sel is 0 to 3; 2 and 3 lead to different x updates and 1 to a shift of y by x.
            int sel = (x ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        x -= Integer.reverse(y) ^ y ^ x << (y & 0x1f);
                    } else {
                        if (sel != 3) {
                            x ^= Integer.reverse(c) ^ x;
                        } else {
                            x ^= acc * c + (Integer.highestOneBit(c) ^ x);
                        }
                    }
                } else {
                    x ^= (y << (x & 0x1f)) + (y ^ x);
                }
            } else {
                acc -= Integer.rotateRight(x, seed & 0x1f) ^ seed + x;
            }
            x ^= Integer.reverseBytes(seed) ^ x;
            y = y - (c + y) * 403 - (acc - seed - Integer.rotateLeft(acc, acc & 0x1f));
            // Clearing the sign bit keeps the modulo in 0 to 12; the amount added is (y & 3) + 1.
            counts[((Integer.rotateLeft(acc, 19) ^ x ^ y) & 0x7FFFFFFF) % 13] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs in order, each xor-folded to an int, into a long packed from the final
     * registers.
     */
    public long hashLongsChained(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257172;
        int y = reversed ^ 0x2f38e294;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long q = values[i];
            int lo = (int) (q ^ (q >>> 32));
            int t = x + x - (y + lo) * 567;
            int u;
            // The comparison is signed, so a large folded value with its top bit set counts as
            // negative.
            if (((lo | acc) ^ acc & 0x294) <= y) {
                y = (seed + t) * 839;
                u = t ^ t;
            } else {
                u = Integer.rotateRight(y, y & 0x1f) ^ (acc ^ acc);
            }
            x = t ^ u;
            int rounds = 3;
            // Runs three times with rounds 3, 2 and 1 seen by the body before the decrement ends
            // it.
            do {
                x -= acc - y;
                y -= Integer.bitCount(x) ^ acc ^ y + rounds;
            } while (--rounds > 0);
            Integer.reverseBytes(acc);
            acc += acc ^ x;
            y = x + x;
        }
        return ((long) (Integer.rotateLeft(acc, 12) ^ x ^ y) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 rows, skipping null rows, reading each row's first 16 cells from right to
     * left, and packs the final registers into a long.
     */
    public long hashIntMatrixChained(int[][] matrix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257311;
        int y = reversed ^ 0x2f38e31f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last used cell back to index 0.
                int v = matrix[i][cols - 1 - j];
                int t = (acc | x) ^ x & 0xe3;
                y ^= (y ^ v) - (x + y);
                x ^= (t | x) ^ t & 0x14c ^ (Integer.lowestOneBit(x) ^ t);
                // Subtraction binds tighter than &, so sel is (t - seed) & 3 and each of the four
                // values updates x or y differently.
                int sel = t - seed & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            x ^= ((x | x) ^ x & 0x3ba) + (Integer.reverse(seed) ^ x);
                        } else {
                            y -= seed + t;
                        }
                    } else {
                        y ^= Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateRight(x, y & 0x1f);
                    }
                } else {
                    x += (Integer.lowestOneBit(v) ^ t) - ((seed | y) ^ y & 0x214);
                }
                int u = t + (x ^ x);
                acc = u ^ (y >>> (u & 0x1f)) + (y + u) * 335;
                for (int k = 0; k < 4; k++) {
                    acc -= x * y ^ (seed ^ y);
                    x = y * acc;
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 22) - y ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Walks the first 64 characters from the last to the first and cuts them into non-empty
     * chunks, ending one when bit 1 of a mixed word is clear; chunks hold reversed text.
     */
    public String[] splitWords(String key) {
        int x = seed;
        int acc = Integer.reverse(x) ^ 0x2f38e1ce;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The four passes rebuild x from acc each time, so only the last pass's x reaches the
            // lines below.
            for (int j = 0; j < 4; j++) {
                x = (acc + acc) * 593;
                acc ^= (0x2f38e1ce | j) ^ 0x184 ^ (seed ^ acc);
            }
            int t = acc + (x ^ Integer.reverse(seed));
            x = 792256974 + t;
            acc = t - ((x | c) ^ x & 0x129);
            sb.append(c);
            if (((Integer.rotateLeft(792256974, 6) + acc ^ x) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form a last chunk; a null or empty key gives a zero-length array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one running long per value, up to 32, xoring in a packed word each step, so out[i]
     * depends only on arr[0..i].
     */
    public long[] cumulativeMix(int[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257488;
        int y = reversed ^ 0x2f38e3d0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int v = arr[i];
            int t = y ^ (x << (y & 0x1f)) + y * v;
            int shift = acc & 0x1f;
            y = t + Integer.rotateLeft(t, shift);
            int u = acc ^ (Integer.rotateRight(x, shift) ^ acc * x);
            parts[0] = Integer.bitCount(x) ^ y;
            parts[1] = x >> (y & 0x1f);
            for (int j = 0; j < 2; j++) {
                y ^= parts[j] * u;
            }
            // acc becomes x shifted left by v & 0x1f, so values that agree in their low five bits
            // shift by the same amount.
            acc = x << (v & 0x1f);
            sum ^= ((long) (Integer.rotateLeft(acc, 23) + y ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Pure function of value and seed that picks one of three formulas from (y ^ value) & 3 and
     * finishes with a rotate, shift and subtract.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = (Integer.reverseBytes(x) ^ 0x2f38e45d) - (Integer.lowestOneBit(value) ^ 0x2f38e45d);
        int t = 792257629 + x * 792257629;
        int u = t - Integer.rotateLeft(t, y & 0x1f);
        int sel = (y ^ value) & 3;
        int result;
        if (sel != 0) {
            if (sel != 1) {
                result = (value + y) * 131;
            } else {
                result = (x >> (u & 0x1f)) + x;
            }
        } else {
            result = ((value | x) ^ x & 0x22c) + (seed + y) * 601;
        }
        // Parsed as result ^ (rotateLeft(...) - y); the arithmetic >> inside copies the sign bit
        // of result.
        return result ^ Integer.rotateLeft((result >> (result & 0x1f)) - (result - y), 3) - y;
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into a long packed from the final
     * registers.
     */
    public long foldLongsRoll(long[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 792256884;
        int y = bits ^ 0x2f38e174;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long q = values[len - 1 - i];
            // The long is first folded to an int by xoring its halves, then combined with x and a
            // y-only term.
            int t = (x ^ (int) (q ^ (q >>> 32))) + (((y | seed) ^ y & 0x3d9) - (y + y) * 513);
            int u = t - acc;
            int w = t + (u * seed - (seed ^ u));
            acc = u - (((y | w) ^ y & 0xa5) + w) - y;
            x = Integer.rotateRight(w, y & 0x1f);
            y -= acc ^ acc ^ acc * y;
        }
        return ((long) (Integer.rotateLeft(acc, 28) ^ x ^ y) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index, among the first 32, whose derived word equals target, or -1; target
     * is mixed into the starting y.
     */
    public int findIndexAt(int[] values, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int acc = 792256812;
        int y = reversed ^ 0x2f38e12c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Multiplication binds tighter than &, so the test is ((acc + v) * 371) & 3 == 0.
            if (((acc + v) * 371 & 3) == 0) {
                y ^= y ^ v;
            }
            int t = (seed ^ acc) + ((v | acc) ^ acc & 0x120) - (y - acc + (acc ^ acc));
            acc += acc >>> (y & 0x1f);
            int u = t + ((y + acc) * 549 - Integer.rotateLeft(t, acc & 0x1f));
            if ((Integer.rotateLeft(acc, 18) ^ u ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Puts each of up to 32 values, stored as v ^ y, into one of 8 buckets in a TreeMap, so keys
     * come out in ascending order and only used buckets appear.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257293;
        int y = reversed ^ 0x2f38e30d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int sel = (y + acc) * 571 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = Integer.reverse(v) ^ x;
                    } else {
                        acc ^= (seed | x) ^ x & 0x3a5 ^ x - v;
                    }
                } else {
                    y -= (acc >> (v & 0x1f)) + (Integer.reverse(x) ^ acc);
                }
            } else {
                x -= Integer.rotateLeft(x, y & 0x1f) ^ y - seed;
            }
            int t = y - Integer.rotateLeft(x, x & 0x1f);
            x ^= Integer.rotateLeft(acc, seed & 0x1f) + (acc + t);
            y = t & 0x31 ^ (t | x);
            // With the sign bit cleared the modulo lands in 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 18) - y ^ x) & 0x7FFFFFFF) % 8;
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
     * Folds up to 32 longs in order into a long packed from the final registers, each long
     * xor-folded to an int first.
     */
    public long hashLongsWeighted(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 792257654;
        int y = reversed ^ 0x2f38e476;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long q = values[i];
            int lo = (int) (q ^ (q >>> 32));
            int t = y - ((seed | y) ^ y & 0x323 ^ ((acc | lo) ^ acc & 0x397));
            int u = t ^ ((acc | x) ^ acc & 0x32a) + (t - t);
            y = u ^ (u ^ lo) + (u + x);
            for (int j = 0; j < 2; j++) {
                y -= x - y;
                x -= (x + j) * 633 ^ (seed + x) * 803;
            }
            acc -= acc ^ y ^ (Integer.reverseBytes(x) ^ x);
            // Parsed as (y >> (x & 0x1f)) & 3, so sel is 0 to 3 and each value changes acc or y
            // differently.
            int sel = y >> (x & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += lo * y ^ (acc + acc) * 393;
                    } else {
                        y = acc - lo;
                    }
                } else {
                    y -= (y + x) * 25;
                }
            } else {
                y ^= x - y;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 31) ^ x ^ y) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Pure function of v and seed with one branch on a signed comparison of seed + u with t.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x2f38e16f;
        int t = y ^ seed * x + y * 792256879;
        int u = (x - Integer.rotateLeft(x, 15) + t) * 659 + ((t | t) ^ t & 0x349);
        int w = (v | t) ^ t & 0x2e7 ^ 0x2f38e16f;
        // seed + u can wrap, so the branch follows the wrapped signed sum.
        if (seed + u <= t) {
            t += u ^ w;
            w ^= w * t;
        } else {
            u += w * t ^ (u ^ w);
        }
        return Integer.rotateLeft(w, 20) ^ u ^ t;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex suffix in "0" to "1f" from
     * the running state, using String.hashCode as input; a null element hashes as 0 and keys as ""
     * plus suffix.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int x = seed;
        int acc = 0x2f38e10f ^ Integer.reverseBytes(x);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = Integer.rotateLeft(acc, x & 0x1f) - (acc + hash) * 75;
            int rounds = 4;
            // Runs four times with rounds 3, 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                acc ^= (acc + t) * 349;
                t = t ^ rounds ^ acc - acc;
            }
            x ^= Integer.reverse(hash) ^ x;
            String name = arr[i];
            String entryKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(t - (acc ^ acc), 15) + acc ^ x) & 0x1f);
            Integer previous = map.get(entryKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            // Repeated keys increment in place; LinkedHashMap keeps the order in which each key
            // first appeared.
            map.put(entryKey, count);
        }
        return map;
    }

    /**
     * Copies every entry of input, with no size cap, into a new map whose keys are value + key + a
     * hex mix word; a null input gives an empty map and a null value counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String value) {
        int x = seed;
        int acc = Integer.reverseBytes(x) ^ 0x2f38e21c;
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        if (value == null) {
            value = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String str = String.valueOf(e.getKey());
            int hash = str.hashCode();
            // sel depends only on acc and seed, and acc changes per entry, so the branch can
            // differ entry to entry.
            int sel = (acc + seed) * 13 & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t = acc * 792257052;
                    } else {
                        t = acc + hash;
                    }
                } else {
                    x = Integer.highestOneBit(seed) ^ 0x2f38e21c;
                    t = x - Integer.rotateLeft(792257052, hash & 0x1f);
                }
            } else {
                t = x - x * 792257052;
            }
            int u = acc - (Integer.rotateRight(t, acc & 0x1f) ^ ((t | 0x2f38e21c) ^ t & 0x3bb));
            int w = u + (u << (t & 0x1f)) ^ (seed + 792257052) * 963 ^ (t ^ 1);
            acc = w ^ ((w | t) ^ w & 0x142);
            x = Integer.rotateRight(acc, acc & 0x1f) - (t ^ acc);
            // Integer.toHexString drops leading zeros and writes negatives as eight digits, so -1
            // gives "ffffffff"; two entries that build the same key leave only the later one, and
            // a null value is stored as "null".
            map.put(value + str + Integer.toHexString(Integer.rotateLeft(792257052, 2) + acc ^ x),
                    String.valueOf(e.getValue()));
        }
        return map;
    }

    /**
     * Consumes the first 64 characters of key from the last one back to the first; v is folded
     * into the starting x.
     */
    public int hashStringSeeded(String key, int v) {
        int x = v ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 792256803;
        int y = reversed ^ 0x2f38e123;
        String str = key == null ? "" : key;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            Integer.reverseBytes(seed);
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            x ^= acc >> (x & 0x1f);
            for (int j = 0; j < 4; j++) {
                // rotated does not change inside this loop, but x does not either, so the four
                // passes differ only through j in the comparison.
                if (Integer.rotateLeft(rotated, x & 0x1f) > j) {
                    acc -= rotated >>> (seed & 0x1f);
                } else {
                    acc += rotated - x + (acc - seed);
                }
            }
            y = rotated - (c + rotated - (x - x));
        }
        return Integer.rotateLeft(acc, 31) - y ^ x;
    }

    /**
     * Runs Euclid's algorithm on |left| and |right| each raised by 1 to 256 from the mixed x and
     * u, then xors the divisor with a mix of x, u and w.
     */
    public long gcdWithMix(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverse(x) ^ 0x2f38e301;
        for (int j = 0; j < 3; j++) {
            x = 792257281 - left ^ (y ^ y) ^ (Integer.reverse(792257281) ^ y);
        }
        int t = y ^ (y + x) * 161;
        int u = 792257281 - (x ^ left ^ t + t);
        int sel = (u ^ u) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t ^= u;
            } else {
                u -= t + u ^ ((seed | t) ^ t & 0x2a7);
            }
        } else {
            t -= (x | left) ^ x & 0x2c9;
        }
        int w = t + (u * seed + (seed + u));
        // Both starts are at least 1 and the long casts keep Integer.MIN_VALUE positive, so the
        // remainder loop always ends with a positive divisor.
        long a = Math.abs((long) left) + (x & 0xff) + 1L;
        long b = Math.abs((long) right) + (u & 0xff) + 1L;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (x ^ Integer.rotateLeft(u, 9) ^ w);
    }

    /**
     * Derives one int per value, up to 32, then insertion-sorts the derived ints ascending, or
     * descending when asked; the inputs themselves are not returned.
     */
    public int[] sortIntsAndMix(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 792257158;
        int y = reversed ^ 0x2f38e286;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = y + (x * x + ((x | acc) ^ x & 0x253));
            int rounds = 3;
            int shift;
            // The body runs three times, each shifting t right without sign by v & 0x1f before the
            // subtraction.
            do {
                shift = v & 0x1f;
                t = (t >>> shift) - (x + seed) * 523;
            } while (--rounds > 0);
            y = (t - (t - seed) ^ (Integer.lowestOneBit(seed) ^ x ^ acc - x)) - Integer.rotateRight(acc, shift);
            acc -= (x + x) * 461 + Integer.rotateRight(acc, x & 0x1f);
            int b;
            // A signed comparison of a sum that can wrap; the branch chosen sets how x and b
            // change.
            if (y + v <= x) {
                x -= v + acc;
                b = acc - acc - (Integer.lowestOneBit(seed) ^ y);
            } else {
                b = (x | x) ^ x & 0x3e4 ^ Integer.rotateLeft(x, y & 0x1f);
            }
            x += b;
            arr[i] = Integer.rotateLeft(acc, 28) - y ^ x;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order, and an array of one or
            // zero elements is returned as is.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }
}
