/*
 * Turns ints, byte arrays, strings, long and double arrays, string maps and a small int matrix
 * into repeatable scrambled results driven by the public seed field. Each method starts a few
 * local int variables from seed, fixed constants and any salt. It feeds the input elements through
 * them one at a time with rotate, reverse, XOR, shift and multiply steps, and builds each output
 * from the state as it stands at that point. Null arrays, strings and maps count as empty; arrays
 * are capped at 32 elements, strings at 64 characters, the matrix at 16 by 16 and generated lists
 * at 64 entries. Many results pack two ints into one long as high and low words. No method assigns
 * seed, so calls may run in any order, and only scrambleInt calls outside this class.
 */
package app.hash123;

import app.hash108.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps no state between calls besides the two fields. Each method works only on locals and on
 * arrays, lists or maps it creates itself, and never writes into the caller's arrays or maps.
 */
public final class MixHasher4 {
    /**
     * Every method reads this as its starting state and none assigns it. Changing it changes every
     * result, and because it is a plain public field, a change made while another thread is inside
     * a method may or may not be seen partway through. With the initial value 231233, the frequent
     * seed & 0x1f is 1.
     */
    public int seed = 231233;
    public final long constant;

    public MixHasher4() {
        constant = 284816326L;
    }

    /**
     * Combines salt with seed by XOR, derives acc, t, u and m through reverse, shift and multiply
     * steps, runs three rounds over m and returns a mix of q, t and m. Only locals and seed are
     * used, so the same seed and salt always give the same int.
     */
    public int mixValue(int salt) {
        int k = seed ^ salt;
        int y = Integer.reverse(k) ^ 0x10f9f4e3;
        // Multiplication binds before XOR, so this is y ^ ((y + 284816611) * 723), and the int
        // arithmetic wraps on overflow.
        int acc = y ^ (y + 284816611) * 723;
        int t = k - (acc - seed);
        int u;
        if ((t ^ t) == 18) {
            t -= 284816611 * t + (salt + 284816611) * 331;
            u = Integer.bitCount(t) ^ 0x10f9f4e3;
        } else {
            u = acc << (acc & 0x1f) ^ acc - acc;
        }
        int m = acc - u;
        // Reads as 284816611 + ((t * t) ^ (m >> 3)). The shift on m is arithmetic, so a negative m
        // keeps its sign bits.
        int q = 284816611 + (t * t ^ m >> 3);
        int j = 3;
        // The loop body runs for j = 3, 2 and 1, so there are three passes, each folding t into m.
        do {
            if (q << (t & 0x1f) == j) {
                // The pattern (a | b) ^ a & MASK, used throughout this class, groups as (a | b) ^
                // (a & MASK), because & binds tighter than ^.
                m = ((q | m) ^ q & 0x2f9) + (m + t);
            } else {
                m += t - j;
            }
        } while (--j > 0);
        // Rotating left by 31 is the same as rotating right by one, so this is the low bit of q
        // moved to the top, XORed with t and m.
        return Integer.rotateLeft(q, 31) ^ t ^ m;
    }

    /**
     * a and b first meet only through a ^ b, but a also enters on its own through reverseBytes(a)
     * and inside the loop, so the two arguments play different roles in the result.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int rb = Integer.reverseBytes(k);
        int m = 284816854;
        // k >> 22 is an arithmetic shift, leaving the top ten bits of k with its sign repeated
        // above them.
        int t = k + (284816854 * seed - (k >> 22));
        int y = (rb ^ 0x10f9f5d6) - (284816854 - seed) - (Integer.reverseBytes(a) ^ 0x10f9f5d6);
        int u = t + (t * 284816854 - ((seed | t) ^ t & 0xc5));
        int w = u + (y ^ a ^ u - u);
        // Three rounds; each round updates m from w and a, then feeds the new m into y, so the two
        // accumulators advance in step.
        for (int i = 0; i < 3; i++) {
            m += w + a ^ ((m | m) ^ m & 0x1a3);
            y -= (y + y) * 641 - (seed ^ m);
        }
        // The result combines m rotated left by six with w and y.
        return Integer.rotateLeft(m, 6) ^ w ^ y;
    }

    /**
     * Splits the text into non-empty pieces whose boundaries come from a bit of the mixing state,
     * reading the characters back to front. Null gives an empty list.
     */
    public List<String> splitChunks(String text) {
        String s = text == null ? "" : text;
        int x = seed;
        int y = 0x10f9f635 ^ Integer.bitCount(x);
        // Only the first 64 characters are used; any characters past them have no effect on the
        // pieces or the state.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Indexing n - 1 - i walks the first n characters in reverse, so the pieces joined
            // together give that prefix reversed: "abc" is read as c, b, a.
            char c = s.charAt(n - 1 - i);
            Integer.highestOneBit(c);
            int prod = x * seed;

            y -= (x + c) * 449 ^ (y ^ y);
            x ^= c;
            if (x - c <= x) {
                x += ((y | prod) ^ y & 0x104) + (prod >>> (seed & 0x1f));
                y ^= Integer.lowestOneBit(x) ^ x;
            } else {
                prod += (prod + y) * 201;
            }

            buf.append(c);

            // Addition binds before XOR, so the value tested is (rotateLeft(prod, 13) + y) ^ x,
            // and a piece ends after the current character whenever bit 1 of that value is clear.
            if (((Integer.rotateLeft(prod, 13) + y ^ x) & 2) == 0) {
                out.add(buf.toString());
                // A new builder starts the next piece, while the string just added keeps the
                // characters collected so far.
                buf = new StringBuilder();
            }
        }

        // Adds the last piece if the loop ended mid-piece. Each character is appended before the
        // split test, so no piece is ever empty, and empty input yields an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns at most 32 ints derived from the inputs and the seed, sorted, rather than the inputs
     * themselves. Each input v reaches its output only through the shift x << (v & 0x1f) and the
     * term (v | y). Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int[] src = values == null ? new int[0] : values;
        int n = Math.min(src.length, 32);
        int[] sorted = new int[n];

        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284816663;
        int z = rev ^ 0x10f9f517;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Multiplication and subtraction bind before XOR, so t is z ^ ((z * x) -
            // rotateRight(x, seed & 0x1f)).
            int t = z ^ z * x - Integer.rotateRight(x, seed & 0x1f);

            int j = 4;
            // The post-decrement test runs the body for j = 3, 2, 1 and 0, four rounds, each
            // stepping x and y together.
            while (j-- > 0) {
                int u = y + t;
                x += u * 979;
                y -= (Integer.reverse(seed) ^ x) + u * 333;
            }

            int k = 2;
            // The do-while runs for k = 2 and then k = 1, two passes over t.
            do {
                if ((x ^ k) > k) {
                    t = (t & 0x2d1 ^ (t | t)) - y * x;
                } else {
                    t ^= Integer.reverse(y) ^ y ^ t + k;
                }
            } while (--k > 0);

            // Groups as (t + t * y) ^ ((x << (v & 0x1f)) - ((v | y) ^ (y & 0x1d6))). The new z
            // carries into the next element, so each output depends on every earlier input.
            z = t + t * y ^ (x << (v & 0x1f)) - ((v | y) ^ y & 0x1d6);
            // Stores (rotateLeft(y, 22) - z) ^ x before the sort reorders the array.
            sorted[i] = Integer.rotateLeft(y, 22) - z ^ x;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j;
            // Shifts larger elements, or smaller ones when descending, one place right until key
            // fits. Equal elements are not moved past each other, so the sort is stable. Ascending
            // [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            for (j = i - 1; j >= 0 && (descending ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Emits one byte per input byte, at most 32, with a null array giving an empty result. Each
     * output byte comes from state that has absorbed every earlier byte, so changing one input
     * byte can change all the bytes after it.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int bits = Integer.bitCount(k);
        int acc = 284816852;
        int y = bits ^ 0x10f9f5d4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte widens to int with its sign, so 0xFF enters the arithmetic as -1.
            byte b = data[i];

            int t = y - ((acc + acc) * 955 - (Integer.bitCount(seed) ^ k));
            int rot = Integer.rotateRight(k, k & 0x1f);
            // Only the low five bits of the byte select the shift, and this also works for
            // negative bytes: -1 & 0x1f is 31.
            int shift = b & 0x1f;
            k -= rot ^ Integer.rotateLeft(acc, shift);
            y = Integer.rotateLeft(t, k & 0x1f) - (Integer.bitCount(acc) ^ k);
            acc = (acc + b) * 483 ^ (k + y) * 301;

            if (acc * acc != 16) {
                y -= (acc ^ b) + (acc + k);
                k -= (acc + acc) * 631;
            } else {
                acc = y - b + (y >>> shift);
            }

            // Multiplication binds before &, so q is the low two bits of y * acc. A value of 0
            // resets k, 1 folds the byte into y, and 2 or 3 adjust acc.
            int q = y * acc & 3;
            if (q != 0) {
                if (q != 1) {
                    acc += Integer.lowestOneBit(seed) ^ y;
                } else {
                    y ^= b + y ^ y - seed;
                }
            } else {
                k = acc - seed + (y + acc);
            }

            // The cast keeps only the low eight bits of (rotateLeft(acc, 22) - y) ^ k.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - y ^ k);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, at most 32, built from acc, which carries across bytes. A
     * null array gives an empty result.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        Integer.reverse(k);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int acc = 284817134;
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int s = k & 0x1f;
            int rot = Integer.rotateLeft(acc, s);
            int t = acc ^ rot;
            int y = rot ^ t - k - (b + t) * 781;
            acc = t + (k * k - (seed + t) * 29);

            // Four rounds per byte, each XORing acc with a rotated copy of itself and subtracting
            // a term built from y, k and a right rotation.
            int i2 = 4;
            while (i2-- > 0) {
                int u = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
                acc = u - ((y | k) ^ y & 0x16f ^ Integer.rotateRight(u, s));
            }

            // Subtraction binds before XOR, so the byte is the low eight bits of k ^
            // (rotateLeft(acc, 10) - y).
            out[i] = (byte) (k ^ Integer.rotateLeft(acc, 10) - y);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, at most 32, with k, y and acc carried from byte to byte. A
     * null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int y = Integer.reverseBytes(k) ^ 0x10f9f5ff;
        int acc = 284816895;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int r = acc - (Integer.reverse(seed) ^ acc ^ Integer.rotateLeft(k, acc & 0x1f));
            int t = k - (k - k);
            y += r * seed ^ (t ^ y);
            // Addition binds before the shift and XOR, so k becomes t ^ ((t >> (t & 0x1f)) + (y -
            // seed)).
            k = t ^ (t >> (t & 0x1f)) + (y - seed);
            acc = r + ((k >> (k & 0x1f)) - (r - b));

            // Groups as ((b | y) ^ (y & 0x3dd)) & 3, a value from 0 to 3. A 0 folds the bit count
            // of y into acc, a 1 rebuilds k from acc and y, and a 2 or 3 takes the first branch.
            int q = ((b | y) ^ y & 0x3dd) & 3;
            if (q != 0) {
                if (q != 1) {
                    k = acc ^ acc;
                } else {
                    k = acc - k ^ Integer.rotateLeft(y, seed & 0x1f);
                }
            } else {
                acc ^= Integer.bitCount(y);
            }

            // Addition binds before XOR: the byte is the low eight bits of (rotateLeft(acc, 6) +
            // y) ^ k.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + y ^ k);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, at most 32, with a null array giving an empty result. acc, k
     * and y all carry over to the next byte.
     */
    public byte[] rotateBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int y = Integer.reverse(k) ^ 0x10f9f5f1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int acc = 284816881;
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            if ((acc ^ acc) == 4) {
                k ^= (Integer.reverseBytes(acc) ^ y) + Integer.rotateRight(acc, k & 0x1f);
                y += (y >>> (seed & 0x1f)) + (k - b);
            } else {
                acc -= y - y;
            }

            y -= k - y;
            acc -= (k + y) * 981;
            Integer.bitCount(seed);

            // Two rounds of acc -= (k + acc) * 927, with int multiplication wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                acc -= (k + acc) * 927;
            }

            // The input byte enters k here through (b + acc) * 313, which affects this byte's
            // output and all later state.
            k += ((k | k) ^ k & 0x2c1) - (b + acc) * 313;

            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ k ^ y);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, in order, with x, y and z carried across
     * elements. A null array gives an empty result.
     */
    public int[] mixInts(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        int[] out = new int[n];

        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284816512;
        int z = rb ^ 0x10f9f480;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            if (Integer.rotateRight(x, seed & 0x1f) > 1) {
                x ^= Integer.rotateRight(z, seed & 0x1f);
            } else {
                y -= y * x;
            }
            z -= (Integer.reverseBytes(seed) ^ z) - (seed ^ y);

            // A square is 0 or 1 modulo 4, even after int overflow, so q is only 0 or 1: x = 3
            // gives 9 & 3 = 1, and x = 6 gives 36 & 3 = 0.
            int q = x * x & 3;
            if (q != 0) {
                if (q == 1) {
                    int t = (Integer.highestOneBit(x) ^ z) - ((z | y) ^ z & 0x2fd);
                    y ^= t;
                }
            } else {
                // On q == 0 the input v replaces y, OR-ed with x, before the shared update below.
                y = x | v;
                int t = x & 0x124;
                y ^= t;
            }

            int w = y - v;
            y -= (v + z) * 277;
            // Addition binds before XOR, so x becomes w ^ (y + w).
            x = w ^ y + w;

            // Rotating y left by 17 and XORing with x and z gives the output, so all three state
            // words reach it.
            out[i] = Integer.rotateLeft(y, 17) ^ x ^ z;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long total of the packed values for elements 0
     * through i. A null array gives an empty result.
     */
    public long[] runningLongSums(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        long[] out = new long[n];

        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284816850;
        int z = rev ^ 0x10f9f5d2;

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = x - ((z + z) * 345 - (Integer.lowestOneBit(y) ^ x));
            z += v * z ^ (z + y) * 405;
            x = t + Integer.rotateRight(t, y & 0x1f);

            // Addition binds before &, and y + y is even, so q is only 0 or 2: y = 3 gives 6 & 3 =
            // 2, and y = 2 gives 4 & 3 = 0.
            int q = y + y & 3;
            if (q != 0) {
                if (q == 1) {
                    y ^= ((x | x) ^ x & 0xb5) - ((y | x) ^ y & 0x2a5);
                } else if (q == 2) {
                    x += Integer.rotateLeft(x, seed & 0x1f) + (y + z) * 405;
                } else {
                    y = seed + x;
                    int rot = Integer.rotateRight(x, x & 0x1f);
                    y += rot;
                }
            } else {
                int rot = (z | x) ^ z & 0x1fc;
                y += rot;
            }

            // The shift applies first and & binds before ^, so the high word is (rotateLeft(y, 1)
            // + z) ^ x and the low word is y. Masking with 0xffffffffL stops a negative y from
            // filling the high word with sign bits: y = -1 adds 0x00000000FFFFFFFF. The sum wraps
            // on overflow.
            acc += (long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running sums like runningLongSums, with a different mix: v feeds x through its lowest set
     * bit and sets the shift applied to y.
     */
    public long[] chainLongs(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        long[] out = new long[n];

        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 284816895;
        int z = bits ^ 0x10f9f5ff;

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = z ^ ((y | x) ^ y & 0x191) - Integer.rotateRight(x, y & 0x1f);
            int u = t ^ seed * t;
            x = (y >>> (x & 0x1f)) + (Integer.lowestOneBit(v) ^ y);
            int shift = v & 0x1f;
            z = u - ((y >> shift) - x * u);

            // Subtraction binds before &, so q is the low two bits of y - z. A 0 folds v * z into
            // x, a 1 updates z, and a 2 or 3 XORs y >>> shift into x.
            int q = y - z & 3;
            if (q != 0) {
                if (q == 1) {
                    z -= seed + z;
                } else {
                    int m = y >>> shift;
                    x ^= m;
                }
            } else {
                int m = v * z;
                x ^= m;
            }

            y -= (x << (seed & 0x1f)) - (Integer.reverseBytes(x) ^ z);
            // Packs (rotateLeft(y, 3) - z) ^ x into the high word and y into the low word, then
            // adds that to the running total.
            acc += (long) (Integer.rotateLeft(y, 3) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * salt both keys the state and sets the count, clamped to 0..64: salt -5 gives an empty list,
     * 10 gives ten longs and 100 gives 64. Each long depends on every earlier one through k, y and
     * z.
     */
    public List<Long> generateLongs(int salt) {
        int k = seed ^ salt;
        int rev = Integer.reverse(k);
        int y = 284816344;
        int z = rev ^ 0x10f9f3d8;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, salt));

        for (int i = 0; i < n; i++) {
            int t = k - (k + seed) * 913;
            // i enters the state here, so equal states at different positions still produce
            // different z values.
            z = z + t - (z + i);
            k = t ^ ((seed | z) ^ z & 0x27b);
            // Three rounds that add z rotated by its own low five bits to k.
            for (int j = 0; j < 3; j++) {
                k += Integer.rotateLeft(z, z & 0x1f);
            }
            y += Integer.reverseBytes(z) ^ z;
            // High word (rotateLeft(y, 19) ^ k ^ z), low word y, joined without sign extension.
            out.add((long) (Integer.rotateLeft(y, 19) ^ k ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like generateLongs, with the count from salt clamped to 0..64, but the position mixed in
     * counts down from n - 1 to 0.
     */
    public List<Long> generateLongsDescending(int salt) {
        int k = seed ^ salt;
        Integer.reverse(k);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, salt));
        int y = 284816599;

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            y = ((y | k) ^ y & 0x22f) - y * seed;
            int t = k * idx;
            int u = k - (seed * t ^ (y + k) * 189);
            k = u ^ (idx ^ y) + ((y | u) ^ y & 0x3d3);
            int j = 1;
            // With j starting at 1, the post-decrement test lets the body run once.
            while (j-- > 0) {
                t = Integer.rotateRight(k, t & 0x1f) ^ (t ^ y);
                // Shifts k left by the low five bits of seed, which is one place with the initial
                // seed, discarding its top bits.
                k <<= seed & 0x1f;
            }
            // Subtraction binds before XOR: the high word is (rotateLeft(y, 23) - t) ^ k, and the
            // low word is y.
            out.add((long) (Integer.rotateLeft(y, 23) - t ^ k) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like runningLongSums, but each packed value is subtracted from a total that starts at 0, so
     * out[i] is minus the wrapping sum of the first i + 1 packed values.
     */
    public long[] cumulativeLongs(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        long[] out = new long[n];

        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284817008;
        int z = rev ^ 0x10f9f670;

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            y ^= y - y - (seed ^ y);
            int t = z - (z + v) * 857;

            int j = 3;
            // Three rounds, each rebuilding y from x and the t that holds the current input.
            while (j-- > 0) {
                int u = y + (x + x) * 173;
                // Subtraction binds before XOR, so this reads (u - u) ^ (u - t).
                y = u - u ^ u - t;
            }

            z = y & 0x289 ^ (y | t);
            x = (y ^ v) + ((v | z) ^ z & 0x1da) - (z + y) * 407;

            // High word (rotateLeft(y, 26) - z) ^ x and low word y, subtracted from the running
            // total.
            acc -= (long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long. Null rows are skipped, and
     * shorter rows contribute fewer steps. A null or empty matrix still returns the packed initial
     * state.
     */
    public long foldMatrix(int[][] rows) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284816595;
        int z = rev ^ 0x10f9f4d3;
        int n = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                // columns are read from last to first
                for (int j = 0; j < m; j++) {
                    int v = rows[i][m - 1 - j];
                    int t = x + (z - seed);
                    z -= t * seed ^ ((z | t) ^ z & 0x1a2);
                    y ^= (seed + y) * 557 + (t << (y & 0x1f));
                    // Three passes; on each pass the comparison (seed ^ t) != 19 picks between
                    // updating y and updating t.
                    for (int r = 0; r < 3; r++) {
                        if ((seed ^ t) != 19) {
                            y ^= (z | y) ^ z & 0x186;
                        } else {
                            t ^= t << (t & 0x1f);
                        }
                    }
                    // The shift happens before &, so q is the low two bits of z shifted right by
                    // y's low five bits. A 0 adds to y, a 1 folds v into t, and a 2 or 3 subtracts
                    // a rotation of y from t.
                    int q = z >> (y & 0x1f) & 3;
                    if (q != 0) {
                        if (q != 1) {
                            t -= Integer.rotateRight(y, seed & 0x1f);
                        } else {
                            // The only step where the cell value v changes the state; on the other
                            // cases the cell is passed over.
                            t += (v ^ y) - seed * z;
                        }
                    } else {
                        y += Integer.bitCount(y) ^ t;
                    }
                    x = t ^ Integer.rotateRight(y, seed & 0x1f);
                }
            }
        }
        // High word (rotateLeft(y, 9) - z) ^ x and low word y.
        return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token, with null giving "", plus a
     * hex suffix. The suffix depends on the token hash and on the state at that position, so the
     * same token can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        String[] in = tokens == null ? new String[0] : tokens;
        int n = Math.min(in.length, 32);

        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284816851;
        int z = rev ^ 0x10f9f5d3;

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token uses hash 0 and the empty string, so nulls are counted rather than
            // rejected.
            int hc = in[i] == null ? 0 : in[i].hashCode();
            int t = x & 0x352 ^ (x | x) ^ Integer.rotateLeft(x, x & 0x1f);
            x = t - (Integer.reverseBytes(seed) ^ t);

            int j = 4;
            do {
                y += x ^ x;
                z -= (seed ^ y) + (x + y);
            } while (--j > 0);

            int m = y + (y + z) * 965;
            y = m ^ x - hc - (hc ^ m);

            // The suffix value is 0..31, so toHexString gives "0" to "1f", one or two characters:
            // token " ab " with value 26 becomes key "ab1a".
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 15) - z ^ x) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1. LinkedHashMap keeps the order in which keys first appeared,
            // because putting an existing key again does not move it.
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /**
     * Same key and count scheme as countStrings, but the token's content never enters the mixing
     * state; only its trimmed text and position-dependent suffix form the key.
     */
    public Map<String, Integer> countDistinctKeys(String[] tokens) {
        String[] in = tokens == null ? new String[0] : tokens;
        int n = Math.min(in.length, 32);

        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 284816581;
        int z = bits ^ 0x10f9f4c5;

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            if (in[i] != null) {
                in[i].hashCode();
            }
            int t = (Integer.lowestOneBit(z) ^ z) + (y ^ z);

            // q ranges over 0..3; 0 and 1 each have their own formula for u, and 2 and 3 use z *
            // seed or z minus a rotation.
            int type = (t + x) * 913 & 3;
            int u;
            if (type != 0) {
                if (type != 1) {
                    if (type == 2) {
                        u = z * seed;
                    } else if (type == 3) {
                        int rot = Integer.rotateLeft(t, z & 0x1f);
                        u = z - rot;
                    } else {
                        z = x | t;
                        int m = x & 0x78;
                        u = z ^ m;
                    }
                } else {
                    int m = Integer.rotateLeft(z, t & 0x1f) ^ t + z;
                    u = z ^ m;
                }
            } else {
                int rot = (x | t) ^ x & 0xbb;
                u = z - rot;
            }

            // Two rounds that XOR x with u shifted by x's own low five bits.
            for (int j = 0; j < 2; j++) {
                x ^= u << (x & 0x1f);
            }

            y = t - ((seed | x) ^ x & 0xf3);
            z = u + (y - x);

            // Suffix from (rotateLeft(y, 13) - z) ^ x, masked to 0..31.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 13) - z ^ x) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /**
     * Same key and count scheme, with the token hash mixed into m and then into y, x and z for
     * later tokens.
     */
    public Map<String, Integer> countHashKeys(String[] tokens) {
        String[] in = tokens == null ? new String[0] : tokens;
        int n = Math.min(in.length, 32);

        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284817089;
        int z = rb ^ 0x10f9f6c1;

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = in[i] == null ? 0 : in[i].hashCode();
            z ^= x * x;
            int t = (x + z) * 633 - ((z | z) ^ z & 0x15f);
            int m = t - (hc + t) * 853;

            // Two passes; each either rebuilds y from its lowest set bit and z, or folds y back
            // into m, depending on how y compares with itself masked.
            for (int j = 0; j < 2; j++) {
                if (((y | y) ^ y & 0x2de) <= y) {
                    y ^= Integer.lowestOneBit(y) ^ y ^ (seed + z) * 695;
                } else {
                    m ^= m * y ^ y << (z & 0x1f);
                }
            }

            y = (z + z) * 855 ^ seed + m;

            // The do-while runs for k = 2 and k = 1, two rounds that rebuild y from a rotation of
            // m.
            int k = 2;
            do {
                int u = y - ((y << (seed & 0x1f)) - (seed ^ z));
                y = Integer.rotateRight(m, u & 0x1f) - (u ^ Integer.bitCount(m));
            } while (--k > 0);

            x = y + z;
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 22) ^ x ^ z) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /**
     * Same key and count scheme, but hc enters only the key suffix, so x and y step the same way
     * whatever the tokens are.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        String[] in = tokens == null ? new String[0] : tokens;
        int n = Math.min(in.length, 32);

        int x = seed;
        int y = 0x10f9f457 ^ Integer.reverse(x);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = in[i] == null ? 0 : in[i].hashCode();
            int[] shifts = new int[3];

            x -= (y | seed) ^ y & 0x3d2;
            int low = Integer.lowestOneBit(seed) ^ y;
            // The three shift sources are fixed before the loop, so the loop changes x without
            // changing the shifts it uses.
            shifts[0] = (x + x) * 701;
            shifts[1] = y - low;
            shifts[2] = x >>> (low & 0x1f);

            for (int j = 0; j < 3; j++) {
                x -= (y >>> (shifts[j] & 0x1f)) - (y + x);
            }

            // Precedence gives rotateLeft(low - (hc + x), 11) ^ x ^ y, masked to 0..31 for the
            // suffix.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(low - (hc + x), 11) ^ x ^ y) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /**
     * Same key and count scheme; the token hash reaches y only when the low two bits of t ^ seed
     * are zero.
     */
    public Map<String, Integer> countShiftedKeys(String[] tokens) {
        String[] in = tokens == null ? new String[0] : tokens;
        int n = Math.min(in.length, 32);

        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 284817143;
        int z = bits ^ 0x10f9f6f7;

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = in[i] == null ? 0 : in[i].hashCode();

            int t;
            if (((y | x) ^ y & 0xbc) > 0) {
                t = x + ((x | z) ^ x & 0x286 ^ (Integer.reverseBytes(seed) ^ x));
            } else {
                t = x ^ (seed ^ z);
            }
            if (((t ^ seed) & 3) == 0) {
                // Shift binds before XOR, so y takes z ^ hc ^ (t >> (hc & 0x1f)).
                y ^= z ^ hc ^ t >> (hc & 0x1f);
            }
            int u = y + (y << (t & 0x1f));
            z = Integer.rotateRight(t, seed & 0x1f);
            x = t - Integer.rotateRight(z, z & 0x1f);
            y = u ^ seed + z - z * x;

            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 12) ^ x ^ z) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /**
     * Puts each of the first 32 values, read back to front, into bucket 0, 1 or 2, storing v ^ z
     * rather than v. TreeMap lists the buckets in ascending order, and each list keeps the
     * processing order.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);

        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284817094;
        int z = rev ^ 0x10f9f6c6;

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            y = (y + seed) * 559;
            x += (Integer.lowestOneBit(v) ^ x) - Integer.rotateRight(x, x & 0x1f);

            int j = 4;
            // The do-while runs for j = 4, 3, 2 and 1, four rounds stepping y and x.
            do {
                y += seed + x ^ z * y;
                x += x * x;
            } while (--j > 0);

            for (int r = 0; r < 2; r++) {
                // Two arithmetic right shifts by seed's low five bits, so the sign of z is kept.
                z >>= seed & 0x1f;
            }
            z ^= z - x - seed * z;

            // Clearing the sign bit keeps the remainder non-negative: -7 becomes 2147483641, which
            // leaves 1 when divided by 3.
            int bucket = ((Integer.rotateLeft(y, 2) + z ^ x) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return map;
    }

    /**
     * Five buckets, 0..4, in a TreeMap, with values read back to front and stored as v ^ y. A
     * single carried word y drives both the bucket and the stored value.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);

        int y = Integer.reverse(seed) ^ 0x10f9f43a;

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            // v is subtracted here, so every input shapes both x and the y handed to the next
            // element.
            int x = 284816442 - v + Integer.rotateLeft(y, y & 0x1f);
            y = x + x - (Integer.lowestOneBit(x) ^ 0x10f9f43a) - (x ^ v) + ((x | x) ^ x & 0xd);

            // Subtraction binds before XOR: the value is x ^ (rotateLeft(284816442, 25) - y), with
            // the sign cleared before % 5.
            int bucket = ((x ^ Integer.rotateLeft(284816442, 25) - y) & 0x7fffffff) % 5;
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
     * Five buckets, read front to back. LinkedHashMap lists them in the order each bucket first
     * receives a value, unlike the TreeMap in the two methods above. Values are stored as v ^ z.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);

        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284816605;
        int z = rb ^ 0x10f9f4dd;

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = y + (z - z - (y ^ x));
            y = t + (((x | t) ^ x & 0x12) - (seed ^ x));
            int u = x - (z << (z & 0x1f));
            int w = y ^ v;
            Integer.rotateRight(u, y & 0x1f);
            Integer.bitCount(y);
            // Four rotations of z, each by z's own low five bits.
            for (int j = 0; j < 4; j++) {
                z = Integer.rotateRight(z, z & 0x1f);
            }
            int m = u * u - ((u | y) ^ y & 0x379);
            // v reaches x through w = y ^ v, so it affects the next element's state.
            x = m - (w + ((seed | m) ^ m & 0x31d));

            // Clearing the sign bit makes the remainder of the mixed value fall in 0..4.
            int bucket = ((Integer.rotateLeft(y, 6) ^ x ^ z) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return map;
    }

    /**
     * Returns one character per input character, at most 64, reading the first n characters back
     * to front. A null or empty string gives "".
     */
    public String mapChars(String text) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x10f9f709;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - i);
            int t = x - (284817161 + c) * 445;
            parts[0] = y ^ y;
            parts[1] = 284816649;
            parts[2] = t >>> (c & 0x1f);
            parts[3] = -202501632;
            // Four rounds that fold each part, reversed and XORed with a constant, into y. Only
            // parts[2] depends on the character.
            for (int j = 0; j < 4; j++) {
                int r = Integer.reverse(parts[j]) ^ 0x10f9f709;
                y = (y ^ Integer.reverse(seed)) + r;
            }
            int u = t - seed * 284817161;
            // x carries into the next character, so each output character depends on every
            // character read before it.
            x = u - ((u | 0x10f9f709) ^ u & 0x3e3 ^ u - 284817161);

            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(284817161, 15) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like splitChunks but read front to back, so the pieces joined together give the first 64
     * characters unchanged. A piece ends whenever the low three bits of (rotateLeft(y, 6) + z) ^ x
     * are zero.
     */
    public List<String> splitByHash(String text) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284816628;
        int z = rb ^ 0x10f9f4f4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = y + y * z;
            z = (z ^ x + x + ((x | seed) ^ x & 0x2a4)) + (t - t - (x + t));
            x = Integer.highestOneBit(seed) ^ t;
            Integer.rotateRight(t, c & 0x1f);
            // Two rounds that XOR x with z and add t shifted right by seed's low five bits.
            for (int j = 0; j < 2; j++) {
                x = (x ^ z) + (t >> (seed & 0x1f));
            }
            y = t ^ t + x;
            buf.append(c);

            if (((Integer.rotateLeft(y, 6) + z ^ x) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Copies each entry with a new key of prefix + key + hex of a mixed int, and the value turned
     * into a string. Entries are processed in the input map's iteration order, which drives the
     * state.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284817202;
        int z = rb ^ 0x10f9f732;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result; a null prefix becomes "".
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it still gets a hash and an output
            // key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int v = z + (Integer.reverseBytes(h) ^ y) ^ y * x;
            z = v + (x - y - h * v);
            x += (y + x) * 357;

            if (z - y == 30) {
                y = y * z - (Integer.reverse(z) ^ x);
            } else {
                z -= y - x - z * y;
            }

            // toHexString gives 1 to 8 lowercase digits, always 8 for a negative int. If two
            // entries produce the same output key, the later put replaces the earlier, so the
            // result can hold fewer entries than the input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 2) - z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key scheme as prefixMapValues, with its own mixing of the key hash h.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 284816420;
        int z = bits ^ 0x10f9f424;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int v = z ^ seed * x;
            int shift = x & 0x1f;

            // Four rounds on y, each using x and y shifted by x's low five bits.
            for (int j = 0; j < 4; j++) {
                y -= y - x - (y << shift);
            }
            int w = v - (v >> (seed & 0x1f));

            // Compares x shifted right with w to choose between mixing h into z with a rotation of
            // x, or setting z from the reversed bytes of h.
            if (x >> shift <= w) {
                z = (w ^ h) + Integer.rotateLeft(x, h & 0x1f);
                x = seed + y ^ y - y;
            } else {
                z = Integer.reverseBytes(h) ^ y;
            }

            y = Integer.highestOneBit(h) ^ x;
            x -= z + x;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 15) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key scheme; two rounds on y and four on z and x for each entry.
     */
    public Map<String, String> prefixMapFolded(Map<String, String> input, String prefix) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284816651;
        int z = rev ^ 0x10f9f50b;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int j = 2;
            while (j-- > 0) {
                int t = seed * x - (y ^ z);
                y = (x | t) ^ x & 0x339 ^ t;
            }

            int w = y - (x + y - (y + h) * 15);
            x ^= seed ^ x ^ x * h;
            y = w ^ ((w | w) ^ w & 0xb8 ^ (x ^ w));
            // Each of the four rounds subtracts h from z, so z moves by 4 * h per entry, wrapping
            // on overflow.
            for (int r = 0; r < 4; r++) {
                z -= h;
                x ^= y + x;
            }

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 29) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key scheme; the branch depends on whether shifting r left by h's low five bits leaves
     * it at most r.
     */
    public Map<String, String> prefixMapWithHash(Map<String, String> input, String prefix) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284817063;
        int z = rev ^ 0x10f9f6a7;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int r = y ^ y + seed + y * h;
            x = x - (x << (seed & 0x1f) ^ (Integer.reverseBytes(h) ^ x)) - (z - h);

            if (r << (h & 0x1f) <= r) {
                x -= r * x;
                r += seed ^ z;
            } else {
                z = (x + r) * 993;
            }

            z += (h | r) ^ r & 0x2a3;
            y = r + (r + x - (x >> (seed & 0x1f)));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 11) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key scheme; the low two bits of x * z select one of four updates before the shared
     * mixing.
     */
    public Map<String, String> prefixMapChecked(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 284816672;
        int z = bits ^ 0x10f9f520;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // q = 0 updates z, 1 XORs x with 2y, 2 rebuilds y from z and h, and 3 XORs x with d.
            int q = x * z & 3;
            if (q != 0) {
                if (q != 1) {
                    if (q == 2) {
                        y = z + h + Integer.rotateRight(z, x & 0x1f);
                    } else if (q != 3) {
                        x -= Integer.rotateRight(y, seed & 0x1f) ^ y << (x & 0x1f);
                    } else {
                        int d = ((x | x) ^ x & 0x12e) - (z + z);
                        x ^= d;
                    }
                } else {
                    int d = y + y;
                    x ^= d;
                }
            } else {
                z ^= (Integer.reverse(y) ^ y) - (z - y);
            }

            int t = z ^ z;
            int r = Integer.reverse(t) ^ t;
            int m = t + (r ^ t + seed);
            y -= (x + h) * 977 - (m ^ y);
            x = x ^ (x - h ^ x - m) ^ Integer.rotateLeft(m, seed & 0x1f);

            // Multiplication binds before the comparison, so this tests (x + x) * 709 >= h, with
            // wrapped int arithmetic.
            if ((x + x) * 709 >= h) {
                x ^= m + y;
                z = (h + y) * 227;
            } else {
                z = m - (Integer.rotateRight(m, h & 0x1f) - (m ^ x));
            }

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 23) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same layout as sortInts: derive up to 32 mixed ints, then insertion-sort them ascending or
     * descending, keeping equal values in order.
     */
    public int[] sortIntsWithMix(int[] values, boolean descending) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        int[] sorted = new int[n];

        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 284817009;
        int z = bits ^ 0x10f9f671;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            x -= (x + v) * 693 - (Integer.lowestOneBit(seed) ^ z);

            int j = 4;
            // Four rounds; each compares (y + x) * 7 with x and updates either x or y.
            while (j-- > 0) {
                if ((y + x) * 7 <= x) {
                    x -= z - seed + (Integer.highestOneBit(x) ^ z);
                } else {
                    y -= z * x;
                }
            }

            z = (z ^ ((x | x) ^ x & 0x46)) - (y + x) * 779;

            if ((Integer.reverseBytes(y) ^ y) <= x) {
                z ^= z ^ x;
                x ^= v + y ^ x * y;
            } else {
                y ^= y - y ^ z * z;
            }

            // Stores rotateLeft(y, 7) ^ x ^ z, which is the value that gets sorted.
            sorted[i] = Integer.rotateLeft(y, 7) ^ x ^ z;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Emits one mixed byte per input byte, at most 32, with a null array giving an empty result.
     * acc and y carry across bytes.
     */
    public byte[] mapBytesToHex(byte[] data, int salt) {
        byte[] in = data == null ? new byte[0] : data;
        int n = Math.min(in.length, 32);
        byte[] out = new byte[n];

        int k = salt ^ seed;
        int rev = Integer.reverse(k);
        int y = 284816367;
        int acc = rev ^ 0x10f9f3ef;

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int shift = k & 0x1f;
            // Shift binds before XOR: t is acc + ((k >> shift) ^ ((acc + b) * 491)).
            int t = acc + (k >> shift ^ (acc + b) * 491);
            y = (y ^ k) - (k + t) * 503;
            acc = t - (y * t + (b + y) * 91);

            int j = 2;
            // The do-while runs twice; each pass either sets y to acc rotated right by shift, or
            // adjusts acc when (k + acc) * 489 equals y.
            do {
                if ((k + acc) * 489 != y) {
                    y = Integer.rotateRight(acc, shift);
                } else {
                    acc -= k + j + (y ^ acc);
                }
            } while (--j > 0);

            // Addition binds before XOR: the byte is the low eight bits of (rotateLeft(y, 21) +
            // acc) ^ k.
            out[i] = (byte) (Integer.rotateLeft(y, 21) + acc ^ k);
        }
        return out;
    }

    /**
     * First passes x through mixScalar on a new MixHasher2 instance, then mixes that result with
     * seed over two rounds. The returned int depends only on b and k.
     */
    public int scrambleInt(int x) {
        int h = new MixHasher2().mixScalar(x);

        int k = seed ^ h;
        int b = Integer.bitCount(k) ^ 0x10f9f40e;
        // Two rounds that rebuild b from seed + k and from b XORed with its own bit reversal.
        for (int i = 0; i < 2; i++) {
            b = (seed + k) * 201 - (b ^ Integer.reverse(b));
        }

        int t = 284816398 - (284816398 - k - (k + h) * 109);
        int u = t - ((t + h) * 659 ^ t - t);
        Integer.lowestOneBit(h);
        Integer.rotateLeft(u, u & 0x1f);

        return Integer.rotateLeft(Integer.rotateRight(b, seed & 0x1f), 9) ^ k ^ b;
    }

    /**
     * Mixes x with seed in a fixed number of steps, without loops over input or calls outside this
     * class.
     */
    public int scatterInt(int x) {
        int y = Integer.reverseBytes(seed ^ x) ^ 0x10f9f6fd;
        int t = (y | x) ^ y & 0xaf ^ 0xa0000000 ^ (284817149 * x ^ ((y | 0x10f9f6fd) ^ y & 0xb8));
        int u = t + ((t + t) * 289 - (Integer.reverseBytes(t) ^ t));
        int shift = u & 0x1f;
        int m = 284817149 - (u >> (x & 0x1f) ^ Integer.rotateRight(u, shift));
        // Four rounds that XOR m with the reversed bytes of y, u and (u ^ m).
        for (int i = 0; i < 4; i++) {
            m ^= Integer.reverseBytes(y) ^ u ^ (u ^ m);
        }
        int p = m - Integer.rotateRight(y, shift);
        int q = y + (y - seed + (Integer.lowestOneBit(p) ^ u));
        // Subtraction binds before XOR: the result is (rotateLeft(p, 22) - q) ^ u.
        return Integer.rotateLeft(p, 22) - q ^ u;
    }

    /**
     * Hashes the first 64 characters, read back to front, keyed by salt ^ seed. A null or empty
     * string returns the mix of the initial state.
     */
    public int hashString(String s, int salt) {
        String t = s == null ? "" : s;

        int k = salt ^ seed;
        int rb = Integer.reverseBytes(k);
        int acc = 284816629;
        int y = rb ^ 0x10f9f4f5;

        int n = Math.min(t.length(), 64);
        for (int i1 = 0; i1 < n; i1++) {
            char c = t.charAt(n - 1 - i1);
            int u = acc - (seed + k - Integer.rotateLeft(k, c & 0x1f));
            int w = u + Integer.rotateLeft(k, u & 0x1f);

            // The character is compared with a value mixed from w and k; the result picks whether
            // k and y are scrambled alone or the character is added into k.
            if (((w | k) ^ w & 0x105) != c) {
                k ^= Integer.highestOneBit(k);
                y ^= y << (y & 0x1f);
            } else {
                k += y + c ^ Integer.rotateLeft(w, k & 0x1f);
            }

            int[] parts = new int[2];
            int m = w - (Integer.bitCount(w) ^ k ^ seed * y);
            acc = m + ((k >>> (y & 0x1f)) + ((m | y) ^ m & 0x290));
            parts[0] = (c | y) ^ y & 0xc;
            parts[1] = Integer.rotateRight(k, acc & 0x1f);
            // Two rounds; each adds one part and y squared into y.
            for (int j = 0; j < 2; j++) {
                y += (parts[j] ^ y) + y * y;
            }
        }
        return Integer.rotateLeft(acc, 9) - y ^ k;
    }

    /**
     * Folds the first 32 longs, read back to front, into one packed long. A null or empty array
     * returns the packed initial state.
     */
    public long foldLongs(long[] values) {
        long[] in = values == null ? new long[0] : values;
        int n = Math.min(in.length, 32);

        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284817033;
        int z = rb ^ 0x10f9f689;

        for (int i1 = 0; i1 < n; i1++) {
            long value = in[n - 1 - i1];
            // XORs the high and low halves into one int: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);

            y = y & 0x2ed ^ (y | x);
            int t = z + (z + y + (y + folded) * 653);
            x += t << (seed & 0x1f);
            int u = t - (((seed | x) ^ x & 0x337) + (Integer.reverse(t) ^ t));

            // Starting at j = 0 and counting down while j >= 0 runs the body once.
            for (int j = 0; j >= 0; j--) {
                if (((x | u) ^ x & 0x172) >= j) {
                    y += (y << (x & 0x1f)) - y * y;
                } else {
                    x -= x + x;
                }
            }

            z = u ^ (y + x) * 55;

            // The three parts are taken from x before the next loop changes it.
            int[] parts = {x << (seed & 0x1f), x * x, (folded + x) * 249};
            for (int k = 0; k < 3; k++) {
                x = Integer.rotateRight(y, x & 0x1f) - (parts[k] + z) * 425;
            }
        }
        return (long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, read back to front, into a packed long; each long is reduced to
     * the XOR of its halves first.
     */
    public long reduceLongs(long[] values) {
        long[] in = values == null ? new long[0] : values;
        int n = Math.min(in.length, 32);

        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284816813;
        int z = rb ^ 0x10f9f5ad;

        for (int i = 0; i < n; i++) {
            long value = in[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int shift = x & 0x1f;
            if (z << shift <= 25) {
                z += z + y + Integer.rotateRight(y, shift);
            }
            int t = x >>> shift;
            z -= Integer.rotateLeft(t, shift);

            // Four passes, j = 3 down to 0, each comparing the highest set bit of x XOR t with j.
            for (int j = 3; j >= 0; j--) {
                if ((Integer.highestOneBit(x) ^ t) > j) {
                    z = (x ^ z) - z * folded;
                } else {
                    x -= z ^ x;
                }
            }
            y = t + x * x;
        }
        return (long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns the greatest common divisor of two positive numbers built from |a| and |b| plus
     * state-derived offsets, XORed with a mask from the same state.
     */
    public long pairGcd(int a, int b) {
        int k = a ^ b ^ seed;
        int y = Integer.bitCount(k) ^ 0x10f9f79b;
        int t = k - (Integer.rotateLeft(284817307, k & 0x1f) ^ (y ^ y));
        int m = t * a - 83724327;
        Integer.rotateRight(m, seed & 0x1f);

        for (int i1 = 0; i1 < 4; i1++) {
            m ^= m + t;
        }

        int p = y + (Integer.highestOneBit(t) ^ t);
        int q = t + (p + p) * 895;
        if (Integer.rotateLeft(q, q & 0x1f) <= m) {
            q += q + m - (Integer.bitCount(seed) ^ p);
            p += q + m;
        } else {
            m -= m ^ p;
        }

        int r = p ^ (p + a) * 475 - ((p | m) ^ p & 0x103);
        // Taking the absolute value of a long means a = Integer.MIN_VALUE becomes 2147483648
        // without overflow, and the + 1 keeps u at least 1.
        long u = Math.abs((long) a) + (q & 0xff) + 1L;
        long v = Math.abs((long) b) + (m & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Each pass shifts the pair down until the divisor is 0. From u = 12 and v = 18: (18,
            // 12), (12, 6), (6, 0), and then prev = 6 is the divisor. Since v is at least 1, the
            // loop ends.
            long prev = u;
            u = v;
            if (u == 0L) {
                // Subtraction binds before XOR, so the mask is q ^ (rotateLeft(m, 1) - r), widened
                // with its sign to a long before the XOR.
                return prev ^ (q ^ Integer.rotateLeft(m, 1) - r);
            }
            v = prev % u;
        }
    }

    /**
     * Mixes x with seed through fixed steps, four rounds on t and one comparison of (seed + m) *
     * 451 with x.
     */
    public int mixCheck(int x) {
        int k = seed ^ x;
        int y = Integer.reverse(k) ^ 0x10f9f70b;
        int t = k - Integer.rotateLeft(284817163, x & 0x1f);
        int u = 0x10f9f70b ^ (Integer.reverse(284817163) ^ t) - (284817163 << (t & 0x1f));
        int m = y + (Integer.reverse(seed) ^ y ^ u * x);
        int p = u + (Integer.reverse(u) ^ t);
        int q = p - (seed * m + p * p);

        int i1 = 4;
        // Four rounds, each folding the reversed bytes of x and the value of m into t.
        while (i1-- > 0) {
            t = t - (Integer.reverseBytes(x) ^ q) + (m + m + (q ^ q));
        }

        if ((seed + m) * 451 != x) {
            int w = t - ((q + t) * 541 + (q + q));
            t = w + (((x | q) ^ q & 0x269) - ((w | m) ^ w & 0x1a6));
        } else {
            q ^= Integer.highestOneBit(q) ^ t;
        }

        return Integer.rotateLeft(q, 14) + m ^ t;
    }

    /**
     * Subtracts each packed value from a total that starts at 0 and records the total after every
     * element, like cumulativeLongs but with its own mixing of v.
     */
    public long[] decrementLongs(int[] values) {
        int[] in = values == null ? new int[0] : values;
        int n = Math.min(in.length, 32);
        long[] out = new long[n];

        int x = seed;
        int rev = Integer.reverse(x);
        int y = 284817284;
        int z = rev ^ 0x10f9f784;
        long acc = 0L;

        for (int i1 = 0; i1 < n; i1++) {
            int v = in[i1];
            int shift = v & 0x1f;

            x ^= z ^ x >> shift ^ Integer.highestOneBit(seed);
            z = x + v;

            int yShift = y & 0x1f;
            // Compares z shifted left by y's low five bits with y to decide whether x and y are
            // both updated or only y.
            if (z << yShift < y) {
                x += Integer.rotateLeft(z, shift) ^ z - z;
                y -= x ^ y ^ x + x;
            } else {
                y += (x << yShift) - (v + z);
            }

            acc -= (long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i1] = acc;
        }
        return out;
    }

    /**
     * seedAdjust both keys the state and sets the count, clamped to 0..64, so a negative value
     * gives an empty list.
     */
    public List<Long> buildLongList(int seedAdjust) {
        int k = seed ^ seedAdjust;
        int rb = Integer.reverseBytes(k);
        int acc = 284816771;
        int y = rb ^ 0x10f9f583;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedAdjust));

        for (int i = 0; i < n; i++) {
            int t = k ^ (acc - y ^ (Integer.lowestOneBit(y) ^ k));
            y -= t ^ y;
            k = t - (y ^ t);

            int j = 2;
            do {
                // y * j equals y for j = 1 always, and for j = 2 only when y is 0. So the first
                // pass updates acc unless y is 0, and the second pass always XORs i into y.
                if (y * j == y) {
                    y ^= i;
                } else {
                    acc = acc * y ^ Integer.rotateLeft(acc, seed & 0x1f);
                }
            } while (--j > 0);

            // High word rotateLeft(acc, 6) ^ k ^ y, low word acc rather than y.
            out.add((long) (Integer.rotateLeft(acc, 6) ^ k ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from 1 to 128 and divided by a
     * positive denominator. Signs and zeros are kept, while NaN and infinities stay NaN and
     * infinities.
     */
    public double[] scaleDoubles(double[] values) {
        double[] in = values == null ? new double[0] : values;
        int n = Math.min(in.length, 32);
        double[] out = new double[n];

        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 284817039;
        int z = rb ^ 0x10f9f68f;

        for (int i5 = 0; i5 < n; i5++) {
            double dv = in[i5];
            // Only the low 32 bits of the IEEE-754 bit pattern feed the state: 1.0, whose bits are
            // 0x3FF0000000000000, contributes 0.
            int vb = (int) Double.doubleToLongBits(dv);

            int t = x ^ x - y;
            y += vb + t ^ (seed + z) * 559;
            z -= Integer.reverse(z) ^ t;

            // Three rounds, j = 2 down to 0, each adding y rotated by j to the rebuilt z.
            for (int j = 2; j >= 0; j--) {
                z = (z ^ z - t - (t >> (t & 0x1f))) + Integer.rotateLeft(y, j & 0x1f);
            }

            int rot = Integer.rotateRight(z, y & 0x1f);
            x = t - seed + rot;

            // The low seven bits give 0..127, so the factor runs from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(y, 18) - z ^ x) & 0x7f) + 1.0;
            // Casting to double before Math.abs keeps z = Integer.MIN_VALUE positive, so the
            // denominator is at least 1 and never zero.
            double denom = Math.abs((double) z) + 1.0;

            out[i5] = dv * factor / denom;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys of the trimmed string, with null giving "", plus a
     * 0..1f hex suffix, in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        String[] src = values == null ? new String[0] : values;
        int n = Math.min(src.length, 32);

        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 284816537;
        int acc = rev ^ 0x10f9f499;

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i7 = 0; i7 < n; i7++) {
            String s = src[i7];
            int hc = s == null ? 0 : s.hashCode();

            int t = acc + (mix - state);
            int k2 = 2;
            // The do-while runs for k2 = 2 and k2 = 1, two rounds on t.
            do {
                int u = t ^ t - state - (Integer.lowestOneBit(mix) ^ state);
                t = u + (Integer.bitCount(k2) ^ u);
            } while (--k2 > 0);

            int w = state - (((state | hc) ^ state & 0xab) + (state << (t & 0x1f)));
            acc = w + w - (t ^ w);
            // hc enters state here, so each string affects the suffixes of the strings after it.
            state = w + (acc - hc + (acc + seed) * 455);
            mix ^= (mix | seed) ^ mix & 0x1af;

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Like pairGcd: the greatest common divisor of two numbers built from |base| and |mask| plus
     * offsets, XORed with a mask from the mixing state.
     */
    public long combineLongs(int base, int mask) {
        int k = base ^ mask ^ seed;
        int y = Integer.reverseBytes(k) ^ 0x10f9f4a6;
        int rot = Integer.rotateLeft(284816550, k & 0x1f);
        // The low two bits of rot, rotated by base's low five bits, pick the k update: 0 sets k ^=
        // k - rot, 1 builds k from rot and base, 2 subtracts y ^ k, and 3 subtracts d.
        int q = Integer.rotateLeft(rot, base & 0x1f) & 3;

        if (q != 0) {
            if (q != 1) {
                if (q != 2) {
                    if (q != 3) {
                        y += k * base ^ y + base;
                    } else {
                        int d = (rot | rot) ^ rot & 0x284;
                        k -= d;
                    }
                } else {
                    int d = y ^ k;
                    k -= d;
                }
            } else {
                k = rot | base;
                int d = rot & 0x3e2;
                k ^= d;
            }
        } else {
            int d = k - rot;
            k ^= d;
        }

        int m = k + (Integer.rotateRight(rot, k & 0x1f) + (Integer.reverse(y) ^ k));
        int r = y ^ (y + m) * 811 + (rot + base);
        int p = rot + (m - rot - m * rot);
        int w = p >>> (seed & 0x1f);

        // Both operands are at least 1, and taking abs of a long handles Integer.MIN_VALUE, so the
        // loop below always has a positive divisor to start with.
        long a1 = Math.abs((long) base) + (w & 0xff) + 1L;
        long b1 = Math.abs((long) mask) + (p & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Same remainder loop as in pairGcd: from 8 and 12 the pairs go (12, 8), (8, 4), (4,
            // 0), giving 4.
            long prev = a1;
            a1 = b1;
            if (a1 == 0L) {
                // Subtraction binds before XOR, so the mask is w ^ (rotateLeft(p, 28) - r),
                // widened with its sign to long.
                return prev ^ (w ^ Integer.rotateLeft(p, 28) - r);
            }
            b1 = prev % a1;
        }
    }
}
