package app.hash24;

import app.hash46.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An assorted collection of integer, string and collection mixing helpers.
 * Inputs are capped (64 characters, 32 elements, 16x16 grids) before mixing.
 */
public final class HashMixer5 {

    /**
     * Public and mutable: every method reads seed at call time, often repeatedly inside loops, so
     * assigning it changes all later results.
     */
    public int seed = 0x3CBC;
    public final long baseKey;

    public HashMixer5() {
        baseKey = 566756195L;
    }

    /**
     * Mixes up to the first 64 characters of a string with a salt into a 32-bit value.
     *
     * @param input the text to mix; null is treated as empty
     * @param salt  an auxiliary integer combined with the instance seed
     * @return a deterministic 32-bit value
     */
    public int mixString(String input, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int alpha = 566756753;
        int beta = bits ^ 0x21c80591;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 never affect the result, so two strings that share their first
        // 64 characters mix equally.
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // alpha ^ beta + alpha is alpha ^ (beta + alpha). All products and sums here wrap on
            // int overflow, which the mixing relies on rather than guards against.
            int step = (beta + s) * 153 >= 9 ? (beta ^ c) - (alpha ^ beta + alpha) * beta : alpha - (s * alpha + s * c);
            int gamma = Integer.highestOneBit(s) ^ beta ^ step;
            beta ^= Integer.highestOneBit(s);
            alpha = gamma ^ (c + s) * 591;
        }
        // - binds tighter than ^, so this is (rotateLeft(alpha, 30) - beta) ^ s. The same rule
        // applies throughout the class: in (a | b) ^ a & 0x1ff, the mask applies to a before the
        // xor.
        return Integer.rotateLeft(alpha, 30) - beta ^ s;
    }

    /**
     * Derives up to 32 mixed values from the input and returns them sorted.
     *
     * @param values     input numbers; null is treated as empty
     * @param descending true to sort from high to low, false to sort ascending
     * @return a new sorted array of mixed values
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int q = 566756435;
        int p = reversed ^ 0x21c80453;
        // Null or empty input gives a zero-length array. Elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            if (p * x == q) {
                int sx = s * x;
                s = sx + ((sx | x) ^ sx & 0x198 ^ (Integer.bitCount(seed) ^ sx));
            } else {
                p = (s + x) * 527;
            }

            int y = q ^ ((q | x) ^ q & 0x33f) - (Integer.lowestOneBit(p) ^ p);
            int z = s ^ (y ^ p);

            switch ((Integer.reverse(z) ^ y) & 3) {
                case 0 -> y += p - y;
                case 2 -> Integer.rotateLeft(z, x & 31);
                case 3 -> p = Integer.rotateLeft(y, seed & 31);
            }
            q = y ^ (y >>> (x & 31)) - (seed + p) * 159;
            s = q * q;
            copy[i] = Integer.rotateLeft(q, 27) - p ^ s;
        }

        // Selection sort over at most 32 elements, so at most 496 comparisons. It compares signed
        // ints: ascending turns {3, -1, 2} into {-1, 2, 3}. Equal values never replace the current
        // pick, and swapping an element with itself is harmless.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? copy[j] > copy[best] : copy[j] < copy[best];
                if (better) best = j;
            }
            int tmp = copy[i]; copy[i] = copy[best]; copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals the target.
     *
     * @param values list of ints; null is treated as empty
     * @param target the value to match
     * @return the matching index, or -1 if none matches
     */
    public int locateValue(int[] values, int target) {
        int s = seed ^ target;
        int bits = Integer.bitCount(s);
        int u = 566757059;
        int v = bits ^ 0x21c806c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int y = u ^ ((u | s) ^ u & 0x2a4 ^ s - seed);
            v ^= s ^ y ^ (y + x) * 453;
            u = y - ((Integer.reverse(seed) ^ y) + (x + s));
            if ((Integer.highestOneBit(seed) ^ u) > v) s -= (v | s) ^ v & 0xc4;
            else u = s;
            // There is no early exit, so a later match overwrites an earlier one and the last
            // matching index is returned. Because the state carries forward, whether index i
            // matches depends on every earlier element.
            if ((Integer.rotateLeft(u, 10) - v ^ s) == target) found = i;
        }
        return found;
    }

    /**
     * Derives up to 32 mixed values from the input and returns them sorted.
     *
     * @param values     input numbers; null is treated as empty
     * @param descending true to sort from high to low, false to sort ascending
     * @return a new sorted array of mixed values
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];
        int u = 566756680;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int p = s ^ u;
            int y = s + (s >> (s & 31) ^ s + seed);
            u -= u + seed - (y - y);
            s = y + (y + y) * 295;
            if (p + s >= x) {
                s = (s + (s * s - (p ^ seed))) * p;
            } else {
                u ^= p + p;
            }
            copy[i] = Integer.rotateLeft(u, 21) ^ s ^ p;
        }
        // Same selection sort as sortInts: signed order, and descending only flips the comparison.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? copy[j] > copy[m] : copy[j] < copy[m];
                if (better) m = j;
            }
            int tmp = copy[i]; copy[i] = copy[m]; copy[m] = tmp;
        }
        return copy;
    }

    /**
     * Mixes two integers into a single int.
     *
     * @param a the first int
     * @param b the second int
     * @return the mixed integer
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int u = 566756629;
        int v = (reversed ^ 0x21c80515) + h;
        // Masking binds looser than multiplication, so the product is masked. 377 leaves remainder
        // 1 mod 4, so v * 377 & 3 always equals v & 3; e.g. v = 2 gives 754 & 3 = 2.
        switch (v * 377 & 3) {
            case 0 -> h ^= v * 31 ^ h >>> 21;
            case 1 -> Integer.rotateLeft(566756629, 21);
            case 2 -> u = (Integer.reverse(seed) ^ h) - (Integer.reverseBytes(seed) ^ h);
        }
        int t = (h + seed) * 829;
        int z = u - (u * u ^ (t ^ u));
        int y = t - seed != a ? (a ^ h) - (Integer.reverse(t) ^ z) ^ h << (z & 31) : t - z + t;
        return (z >> (seed & 31)) - (z >>> (z & 31)) ^ Integer.rotateLeft(z - seed, 1) + y;
    }

    /**
     * Runs one mixing round per element (up to 32) and folds the state into a long.
     *
     * @param values the array of longs; null is treated as empty
     * @return the mixed long value
     */
    public long mixLongs(long[] values) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int u = 566756518;
        int t = swapped ^ 0x21c804a6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[n - 1 - i];
            Integer.rotateRight(s, u & 31);
            for (int k = 0; k < 3; k++) u += s + t - ((u | s) ^ u & 0x377);
            for (int k = 0; k < 2; k++) {
                int shift = s & 31;
                if (s >>> shift < t) u ^= (Integer.bitCount(u) ^ s) + ((s | t) ^ s & 0x31c);
                else s ^= s << shift;
            }
            s = seed * t;
            u ^= (u + t) * 87;
        }
        // Shift binds tighter than & and ^, so the high half is the shifted long. The 0xFFFFFFFFL
        // mask stops sign extension of u; without it, u = -1 would become -1L and flip every bit
        // of the high half. With it, -1 contributes only 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(u, 26) - t ^ s) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 32 ints and returns the running (subtracted) accumulation of the mixed longs.
     *
     * @param values the array to mix; null is treated as empty
     * @return the running accumulation per element
     */
    public long[] mixToPrefixSum(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int v = 566756256;
        int u = reversed ^ 0x21c803a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int ch = values[i];
            int y = u - (u + u - (v + s));
            for (int k = 0; k < 4; k++) {
                y += (v + y) * 199;
                s -= Integer.rotateLeft(y, seed & 31) ^ v - v;
            }
            for (int k = 0; k < 4; k++) {
                u = v * s + v * v;
                v += s + s;
            }
            int z = v - Integer.rotateLeft(v, v & 31);
            int w = z + ((ch ^ z) + (z ^ u));
            v = w ^ (w + w) * 113 - (w << (u & 31));
            // acc is decreased, so out[0] is the negated first packed value and each later entry
            // subtracts one more. Long overflow wraps silently.
            acc -= (long) (Integer.rotateLeft(v, 13) + u ^ s) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the values of a 2D array (up to 16x16, null rows skipped) into a long.
     *
     * @param grid the 2D array to mix
     * @return the mixed value
     */
    public long mixLongsNDim(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int u = 566756893;
        int m = reversed ^ 0x21c8061d;
        int n = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = grid[i][j];

                    for (int k = 0; k < 1; k++) {
                        if ((Integer.bitCount(u) ^ s) == 24) u = (u + u) * 415 - (u & 0x37a ^ (u | s));
                        else u += s * m;
                    }
                    int y = u - (Integer.lowestOneBit(u) ^ s);
                    int z = s + ((m | seed) ^ m & 0x1bb);
                    s = z ^ seed + y + (m - z);
                    u = y ^ (y + x) * 65 - Integer.rotateLeft(m, x & 31);
                }
            }
        }
        // Same high/low packing. The mask keeps a negative u from spilling into the high half.
        return (long) (Integer.rotateLeft(u, 2) ^ s ^ m) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * Mixes an integer with the seed value.
     *
     * @param value the integer to be mixed
     * @return the mixed integer
     */
    public int mixInt(int value) {
        int s = seed ^ value;
        int swapped = Integer.reverseBytes(s);
        int x = 566756552;
        int v = swapped ^ 0x21c804c8;
        switch (Integer.rotateLeft(s, value & 31) & 3) {
            case 0 -> v ^= s - value;
            case 1 -> v = value * s - 1133513104;
            case 2 -> s = 566756552 * value;
            case 3 -> x = (Integer.highestOneBit(v) ^ s) - (seed + v) * 859;
            default -> v = swapped ^ 0x49bf26b8;
        }
        int z = s + (s >> (s & 31));
        int p = v * x;
        int y = z - (p - ((v | seed) ^ v & 0x266));
        int w = y - y * x;
        int q = x - Integer.rotateRight(x, seed & 31);
        int t = v + ((q >>> (seed & 31)) - (q + v));
        for (int k = 0; k < 2; k++) {
            w -= Integer.rotateRight(q, w & 31) + seed * q;
            q -= t >> (t & 31) ^ (w + q) * 651;
        }
        return Integer.rotateLeft(q, 2) - t ^ w;
    }

    /**
     * Mixes two integers into a single int using a small table of intermediate values.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the mixed value
     */
    public int mixFourInts(int a, int b) {
        int[] parts = new int[3];
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int u = 566756252;
        int t = bits ^ 0x21c8039c;
        int y = h - (h + t) * 139;
        int z = t - (Integer.rotateRight(566756252, 28) - (566756252 - seed));
        parts[0] = y ^ z;
        parts[1] = Integer.rotateLeft(z, a & 31);
        parts[2] = z * 566756252;

        for (int i = 0; i < 3; i++) {
            z = parts[i] ^ 0x21c8039c;
        }
        int out = a * y - (seed ^ y) ^ y;
        for (int i = 0; i < 3; i++) {
            z -= Integer.reverse(z) ^ z;
            u += z + i;
        }
        return out ^ Integer.rotateLeft(u + (out ^ out ^ out >> (z & 31)), 4) + z;
    }

    /**
     * Mixes two ints into a long, combining a GCD of derived values with the mixed state.
     *
     * @param a the first int
     * @param b the second int
     * @return the mixed long value
     */
    public long mixTwoIntsToLong(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.reverse(h) ^ 0x21c80487;
        int q = 566756487 - (h - seed);
        int p = m + (q ^ h);
        int r = q + (Integer.bitCount(a) ^ p);
        int y = seed * p - h * r;
        int z = r + (p + a ^ Integer.rotateRight(r, y & 31));
        int sq = y * y;
        int x = sq + sq + sq * z;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather
        // than staying negative). Adding the low byte plus 1 makes both operands at least 1, so
        // the remainder loop below never divides by zero.
        long left = Math.abs((long) a) + (x & 0xFF) + 1L;
        long right = Math.abs((long) b) + (z & 0xFF) + 1L;

        // Euclid's remainder loop, which leaves the GCD of the two operands in left. For example,
        // 12 and 18 step through (18, 12), (12, 6) and (6, 0), giving 6. It ends because right
        // strictly shrinks toward 0 and both operands start at 1 or more.
        while (right != 0) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        return left ^ (x ^ Integer.rotateLeft(z, 16) + p);
    }

    /**
     * Encodes up to 64 characters, read back to front, into printable ASCII.
     *
     * @param text the input string; null is treated as empty
     * @return the encoded string
     */
    public String encodeText(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int v = 566757056;
        int m = reversed ^ 0x21c806c0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With text longer than 64, index n - 1 - i reads the first 64 characters from index
            // 63 down to 0, not the last 64 characters.
            char ch = text.charAt(n - 1 - i);
            int y = v - (s ^ v);
            if (Integer.rotateRight(y, seed & 31) > m) {
                m += (s + s) * 233;
                y -= (seed + m) * 421 ^ y * seed;
            } else {
                s = y ^ y;
            }
            v = y - ((s + y) * 397 - (m + y));
            s = m + ch;
            // The low six bits plus 0x20 give codes 32..95, always printable ASCII from space to
            // underscore: 0 maps to ' ' and 63 to '_'. One output character is produced per input
            // character read.
            sb.append((char) (((Integer.rotateLeft(v, 7) - m ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Combines two integers with the seed into a single int.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the combined result
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int u = 566756609;
        int t = bits ^ 0x21c80501;
        int m = h + ((seed + 566756609) * 605 - (Integer.highestOneBit(566756609) ^ 0x21c80501));
        int x = 566756609 + t;
        // 765 leaves remainder 1 mod 4, so x * 765 & 3 equals x & 3 and picks one of the four
        // numbered cases.
        switch (x * 765 & 3) {
            case 0 -> u = 566756609 - a;
            case 1 -> {
                a = Integer.rotateLeft(m, a & 31);
                u = 566756609 - a;
            }
            case 2 -> m ^= (m + 566756609) * 417;
            case 3 -> m += x * 9;
            default -> t -= m * 566756609 - (Integer.reverse(t) ^ m);
        }
        int w = t + (t + u);
        int z = (seed ^ w) + (m >> (u & 31)) ^ u;
        for (int i = 0; i < 2; i++) {
            z += m - seed;
        }
        return Integer.rotateLeft(z, 3) ^ m ^ w;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals the target.
     *
     * @param values the array to search; null is treated as empty
     * @param target the value to match
     * @return the matching index, or -1 if none matches
     */
    public int locateSlot(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int m = 566756470;
        int u = swapped ^ 0x21c80476;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int ch = values[i];
            int[] parts = new int[2];
            m = (m >> (seed & 31)) - seed * u;
            u ^= m * x;
            parts[0] = (x | m) ^ x & 0x311;
            parts[1] = Integer.reverseBytes(x) ^ u;
            for (int k = 0; k < 2; k++) u ^= x * u ^ (parts[k] ^ u);
            Integer.rotateRight(m, ch & 31);
            x = Integer.rotateRight(u, u & 31);
            // Last match wins, as in locateValue. The state carried between iterations makes a
            // match depend on all prior elements.
            if ((Integer.rotateLeft(m, 15) + u ^ x) == target) out = i;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read front to back, into printable ASCII.
     *
     * @param text the string to be encoded; null is treated as empty
     * @return the encoded string
     */
    public String encodeChars(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int v = 566757110;
        int m = reversed ^ 0x21c806f6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int y = v - (v - s);
            switch (m + seed & 3) {
                case 0 -> y -= Integer.reverse(seed) ^ s;
                case 1 -> m = (m + s) * 839 + y * ch;
                default -> s = m >>> (y & 31);
            }
            int z = y ^ ((y | y) ^ y & 0x1cc);
            int w = m + Integer.rotateLeft(z, ch & 31);

            for (int k = 3; k >= 0; k--) {
                if (((w | k) ^ w & 0xe0) < k) {
                    w -= z >>> (seed & 31);
                } else {
                    s ^= (s | w) ^ s & 0x2cb ^ w * w;
                }
            }
            v = z ^ (s << (s & 31)) + (s >> (seed & 31));
            m = w + ((w | v) ^ w & 0x1f0);
            // Same 0x20..0x5F mapping as encodeText, so the output is printable and has the same
            // length as the capped input.
            sb.append((char) (((Integer.rotateLeft(v, 7) - m ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 integers, read back to front, into 15 sorted buckets of mixed values.
     *
     * @param values input integers; null is treated as empty
     * @return a map from bucket index to the mixed values in that bucket
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int s = seed;
        int u = 0x21c804c6 ^ Integer.reverseBytes(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order. A key exists only once a value lands in
        // it, so null or empty input gives an empty map. Values within a bucket keep processing
        // order, which is back to front.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // With more than 32 values, this reads indexes 31 down to 0, not the array's last 32
            // elements.
            int ch = values[n - 1 - i];
            int z = s ^ u;
            int y = z + z - (z << (u & 31));
            switch ((u ^ seed) & 3) {
                case 1 -> u ^= y * u;
                case 2, 3 -> Integer.rotateRight(s, seed & 31);
            }
            int r = Integer.rotateRight(u, seed & 31);
            u ^= Integer.rotateLeft(u, r & 31) - (Integer.highestOneBit(r) ^ u);
            // The sign bit is cleared before %, because Java's % keeps the dividend's sign: -7 %
            // 15 is -7. With the mask, (-7 & 0x7FFFFFFF) % 15 = 2147483641 % 15 = 1. Buckets are
            // therefore always 0..14.
            int bucket = ((Integer.rotateLeft(r, 8) + u ^ s) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(ch ^ u);
        }
        return buckets;
    }

    /**
     * Mixes two ints into a long, combining a GCD of derived values with the mixed state.
     *
     * @param a the first int
     * @param b the second int
     * @return the mixed long value
     */
    public long hashInt(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x21c80613;
        for (int k = 0; k < 4; k++) {
            int y = h - ((h | m) ^ h & 0x3d8);
            h = y ^ 566756883 + y + (m >>> 19);
        }
        int p = h - 1081;
        int q = m - (Integer.reverse(seed) ^ m);
        int r = (h + 566755802) * 173 - (q >>> (q & 31));
        Integer.rotateLeft(p, r & 31);
        for (int k = 0; k < 3; k++) {
            r = Integer.bitCount(q) ^ p;
        }
        int z = r - (Integer.rotateRight(q, seed & 31) - (p >>> (p & 31)));
        int w = q ^ p * a + (z + q);
        long left = Math.abs((long) a) + (p & 0xFF) + 1L;
        long right = Math.abs((long) b) + (z & 0xFF) + 1L;

        // Same remainder loop as in mixTwoIntsToLong. Both operands start at 1 or more, so left
        // ends as a GCD of at least 1.
        while (right != 0) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        return left ^ (Integer.rotateLeft(z, 23) + w ^ p);
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals the target.
     *
     * @param values the array to search; null is treated as empty
     * @param target the value to match
     * @return the matching index, or -1 if none matches
     */
    public int indexOfHash(int[] values, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverse(s);
        int u = 566757096;
        int m = reversed ^ 0x21c806e8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int ch = values[i];
            int y = m - (s + s) * 123;
            int z = y + (Integer.lowestOneBit(y) ^ y);
            if ((z + ch) * 509 == 2) {
                u += u - seed;
                z = (u + u) * 341;
            } else {
                s = z << (ch & 31);
            }
            u -= (u | u) ^ u & 0x2f3;
            int shift = ch & 31;
            switch (Integer.rotateRight(z, shift) & 3) {
                case 0 -> u += (Integer.reverse(s) ^ s) + Integer.rotateLeft(s, shift);
                case 1 -> u ^= Integer.highestOneBit(seed) ^ u ^ Integer.rotateLeft(z, s & 31);
                case 2 -> u -= u * u;
                default -> z -= u * u + (s << (s & 31));
            }
            m = z + (((z | u) ^ z & 0x3bb) + (u ^ z));
            // Last match wins. Reordering or removing earlier elements can change which index
            // matches.
            if ((Integer.rotateLeft(u, 14) - m ^ s) == target) out = i;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read back to front, into printable ASCII.
     *
     * @param text the string to be encoded; null is treated as empty
     * @return the encoded string
     */
    public String encodeString(String text) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int u = 566756488;
        int m = swapped ^ 0x21c80488;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            m -= Integer.rotateRight(m, text.charAt(n - 1 - i) & 31) ^ (u ^ s);
            u ^= s >>> (s & 31);
            s = Integer.rotateRight(m, u & 31);
            for (int k = 0; k < 2; k++) {
                m -= Integer.reverseBytes(u) ^ u;
            }
            // Same 0x20..0x5F mapping, with one output character per input character.
            sb.append((char) (((Integer.rotateLeft(u, 8) + m ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Transforms up to 32 integers into mixed values.
     *
     * @param values the input array; null is treated as empty
     * @return the transformed values
     */
    public int[] transformInts(int[] values) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int v = 566756611;
        int u = reversed ^ 0x21c80503;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int y = values[i];
            u = (v - ((t | v) ^ t & 0x288 ^ (v + seed) * 227) + u) * 679 - (u + y) * 969;
            v = t ^ seed;
            for (int k = 1; k >= 0; k--) {
                t = t ^ ((u | u) ^ u & 0x11c) ^ Integer.rotateLeft(u, k & 31) - (u ^ k);
            }
            out[i] = Integer.rotateLeft(v, 9) ^ t ^ u;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals the target.
     *
     * @param values the array to search; null is treated as empty
     * @param target the value to match
     * @return the matching index, or -1 if none matches
     */
    public int indexOfMixed(int[] values, int target) {
        int swapped = Integer.reverseBytes(seed ^ target);
        int u = 566756802;
        int m = swapped ^ 0x21c805c2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int ch = values[i];
            int y = (m + m) * 7;
            for (int k = 4; k > 0; k--) {
                y -= y - u;
                m ^= (Integer.reverseBytes(seed) ^ m) + y * k;
            }
            int z = y ^ y * ch;
            u ^= z << (ch & 31) ^ (u ^ u);
            // Last match wins. The result is -1 when nothing matches or the input is null or
            // empty.
            if ((Integer.rotateLeft(u, 26) ^ z ^ m) == target) out = i;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read back to front, into chunks; a chunk ends whenever
     * the low bit of the mixed state is zero.
     *
     * @param text the input string; null is treated as empty
     * @return the chunks in the order they were built
     */
    public List<String> splitByParity(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 566756347;
        int m = bits ^ 0x21c803fb;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            s ^= (s | s) ^ s & 0x53;
            int y = m ^ (m ^ ch);
            int z = y ^ (s ^ y);
            if (((u | seed) ^ u & 0x38) == 22) {
                s -= u;
                u = u * z - Integer.rotateLeft(s, seed & 31);
            } else z += z * u;
            m = z + (((z | z) ^ z & 0x3de) - z * u);
            u -= u ^ s ^ (s + s) * 77;

            for (int k = 0; k < 2; k++) {
                int w = m - (u + ch);
                m = (w ^ Integer.reverse(k)) + (w << (k & 31));
            }
            // Each character is appended before the cut test, so no chunk is ever empty.
            // Concatenating the chunks gives the first 64 characters reversed; for example "abc"
            // could yield ["cb", "a"].
            cur.append(ch);
            if (((Integer.rotateLeft(u, 6) - m ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that ended without a cut. Empty input produces an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces a printable ASCII string of the same length as the input (up to 64);
     * the characters depend only on the length and the seed.
     *
     * @param text the input string; null is treated as empty
     * @return the hashed string representation
     */
    public String hashString(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int v = 566756542;
        int y = reversed ^ 0x21c804be;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            y = y + v ^ (s ^ s);
            for (int k = 0; k < 1; k++) {
                if (((s | seed) ^ s & 0x103) <= v) y = (y | s) ^ s & 0x10;
                else y ^= (s ^ seed) - (v - seed);
            }
            s += v - v + (s + v) * 157;
            v += (seed + s) * 475;
            // Same 0x20..0x5F mapping. Only the loop count depends on the text.
            sb.append((char) (((Integer.rotateLeft(v, 29) - y ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into a long, combining a GCD of derived values with the mixed state.
     *
     * @param a the first input integer
     * @param b the second input integer
     * @return the mixed long value
     */
    public long extendedEuclidResult(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int u = 566757096;
        int m = bits ^ 0x21c806e8;
        int x = h ^ (bits ^ Integer.rotateLeft(h, a & 31));
        if ((0x21c806e8 ^ a) > m) {
            m ^= Integer.highestOneBit(a) ^ x;
        } else {
            u = x - a ^ Integer.rotateLeft(x, 8);
        }
        int y = m - u + (Integer.reverse(a) ^ u);
        int shift = y & 31;
        int z = x >> shift;
        int w = y + Integer.rotateLeft(u, shift);

        for (int k = 0; k < 1; k++) {
            if (((z | seed) ^ z & 0x14a) >= z) u += seed * u + (Integer.reverseBytes(a) ^ u);
            else w ^= (seed | w) ^ w & 0x37f ^ ((z | k) ^ z & 0x150);
        }
        int p = u - z + (w + a) * 809;

        long left = Math.abs((long) a) + (z & 0xFF) + 1L;
        long right = Math.abs((long) b) + (u & 0xFF) + 1L;

        // Same remainder loop. The GCD is at least 1 because both operands include the added 1.
        while (right != 0) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        return left ^ (z ^ Integer.rotateLeft(u, 19) - p);
    }

    /**
     * Counts keys built from each trimmed string (null as empty) plus a mixed hex suffix.
     *
     * @param input the strings to process; null is treated as empty, at most 32 are used
     * @return a map from the built keys to their occurrence counts, in insertion order
     */
    public Map<String, Integer> countStrings(String[] input) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int u = 566756990;
        int m = swapped ^ 0x21c8067e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = input[i];
            int hash = str == null ? 0 : str.hashCode();
            int y;
            if (((m | seed) ^ m & 0x2dc) == 28) {
                y = s + ((Integer.reverseBytes(seed) ^ s) - seed * s);
                u += u + hash;
            } else {
                y = s ^ m - m + (m ^ m);
            }
            int z = u - ((m ^ u) - (Integer.lowestOneBit(u) ^ m));
            u = z - (m >> (m & 31) ^ Integer.rotateLeft(z, z & 31));
            int w = Integer.highestOneBit(hash) ^ u;
            m = w - (u - u ^ u - w);
            s = y - ((seed | m) ^ m & 0x2ea);
            String t = str == null ? "" : str.trim();
            // & 0x1F limits the suffix to 0..31, so toHexString yields "0" through "1f", one or
            // two lowercase digits. The prefix is the trimmed text but the hash comes from the
            // untrimmed text, so " a" and "a" share a prefix yet may get different suffixes. Null,
            // empty and blank strings all share the prefix "".
            String key = t + Integer.toHexString((Integer.rotateLeft(u, 18) - m ^ s) & 0x1F);
            Integer prev = counts.get(key);
            // Repeated keys increment their count. LinkedHashMap keeps first-seen order, and all
            // counts together add up to n.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes an input integer, first passed through {@link HashMixer13#mixInt(int)}, with the seed.
     *
     * @param value the integer to be mixed
     * @return the resulting mixed integer
     */
    public int mixViaHelper(int value) {
        // A new HashMixer13 is built on every call, and this instance's seed is not passed to it.
        // The seed applies only after that first step.
        int h = new HashMixer13().mixInt(value);
        int s = seed ^ h;
        int swapped = Integer.reverseBytes(s);
        int u = 566756352;
        int t = swapped ^ 0x21c80400;
        int x = t ^ t ^ s - seed;
        int y = 0x21c80400 | h;

        switch (y & 3) {
            case 0 -> u = 0x21c80400 ^ y;
            case 1 -> u = 566756352 * s ^ (s + 566756352) * 515;
            case 2 -> u = (0x21c80400 | s) - (seed + x) * 781;
            case 3 -> u = 0x21c80400 ^ s + h;
            default -> x ^= Integer.highestOneBit(h);
        }

        int z = u + ((s ^ s) + (u - h));
        for (int k = 0; k < 2; k++) {
            x -= z << (seed & 31);
        }
        int w = Integer.rotateRight(s, s & 31) ^ x;
        return s ^ Integer.rotateLeft(z, 11) + w;
    }

    /**
     * Produces a 9-bin histogram from up to 64 characters of a string, read back to front.
     *
     * @param text the input string; null is treated as empty
     * @return a 9-length array of accumulated weights (1..4 per character)
     */
    public int[] histogramOf(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int v = 566756283;
        int m = bits ^ 0x21c803bb;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        // Always 9 bins, regardless of input length. Null or empty text returns nine zeros.
        int[] bins = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int u = v + (s - m);
            for (int k = 3; k > 0; k--) {
                if (s * seed != 24) m -= u + seed + (s + u);
                else u ^= (u + k) * 5;
            }
            int y = u - (s * m ^ seed + m);

            switch (s - m & 3) {
                case 0 -> y += Integer.rotateLeft(s, ch & 31) - (s ^ y);
                case 1 -> s -= Integer.reverseBytes(ch) ^ s;
                case 2 -> y = (y + s) * 593;
                case 3 -> m += y - y;
                default -> m = (m + ch) * 629;
            }
            v = y + (y - ch);
            // The bin index is always 0..8, and each character adds (m & 3) + 1, which is 1..4. So
            // 64 characters add at most 256 in total across all bins.
            bins[((Integer.rotateLeft(v, 11) + m ^ s) & 0x7FFFFFFF) % 9] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Encodes up to 64 characters, read front to back, into printable ASCII.
     *
     * @param text the input string; null is treated as empty
     * @return the mixed string
     */
    public String mixStr(String text) {
        int reversed = Integer.reverse(seed);
        int u = 566757100;
        int m = reversed ^ 0x21c806ec;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int r = Integer.rotateRight(u, u & 31);
            int y = u + (seed + m) * 303;
            for (int k = 0; k < 2; k++) {
                if (m * seed >= r) {
                    y ^= seed * m - Integer.rotateRight(r, ch & 31);
                } else {
                    y += r - seed;
                }
            }
            for (int k = 0; k < 3; k++) {
                m += y - ch ^ ((y | m) ^ y & 0x38b);
                r ^= r - m;
            }
            int z = r - ((m ^ r) - (y ^ m)) - (y + y) * 33;
            u = y ^ (Integer.reverseBytes(y) ^ y) - Integer.rotateLeft(z, seed & 31);
            // Same 0x20..0x5F mapping, with one output character per input character.
            sb.append((char) (((Integer.rotateLeft(u, 31) + m ^ z) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Copies a map, rewriting each key as prefix + key + a mixed hex suffix.
     *
     * @param entries the source map; null yields an empty map
     * @param prefix  the key prefix; null is treated as empty
     * @return the new map in iteration order of the source
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int bits = Integer.bitCount(seed);
        int u = 566756727;
        int m = bits ^ 0x21c80577;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same applies to null
            // values below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int y = (seed ^ m) - ((u | u) ^ u & 0xda);
            int shift = u & 31;
            int z = y + Integer.rotateLeft(m, shift);
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(m, m & 31) < u) m = z >>> (hash & 31);
                else m = z * k;
            }
            u = m >>> shift;
            // toHexString prints negative ints as unsigned, in 8 digits (e.g. -1 gives
            // "ffffffff"). If two built keys coincide, put replaces the earlier entry, so the
            // result can hold fewer entries than the source.
            result.put(prefix + key
                    + Integer.toHexString(Integer.rotateLeft(u, 24) + m ^ m - hash + (z << (hash & 31))),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Transforms up to 32 integers into mixed values.
     *
     * @param values the input array; null is treated as empty
     * @return the transformed values
     */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 566756300;
        int m = bits ^ 0x21c803cc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int ch = values[i];
            int shift = ch & 31;
            int y = (m ^ (s + s) * 959 - (s + u)) + Integer.rotateLeft(u, shift);
            int z = u + ((u >>> shift) + (u >> (s & 31)));
            if (s - ch != ch) {
                s = y << shift;
            } else {
                s += Integer.reverseBytes(y) ^ z;
            }
            m = y ^ (ch + s) * 933;
            u = z ^ Integer.rotateLeft(s, shift);
            out[i] = Integer.rotateLeft(u, 13) + m ^ s;
        }
        return out;
    }

    /**
     * Copies a map, rewriting each key as prefix + key + a mixed hex suffix.
     *
     * @param entries the source map; null yields an empty map
     * @param prefix  the key prefix; null is treated as empty
     * @return the new map in iteration order of the source
     */
    public Map<String, String> tagKeysRolling(Map<String, String> entries, String prefix) {
        int s = seed;
        int u = 0x21c80381 ^ Integer.bitCount(s);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int y = Integer.rotateLeft(u, seed & 31) ^ ((s | s) ^ s & 0x99);
            s -= y + y - y * u;
            int z = y ^ ((y | y) ^ y & 0x31);
            int w = z * z ^ seed + s;
            u -= (u | w) ^ u & 0x27c;
            // Same key building as tagKeys: unsigned hex suffix, and a later entry replaces an
            // earlier one with an equal built key.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(w, 12) ^ s ^ u),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes up to 64 characters of a string, read back to front, with a salt into a 32-bit value.
     *
     * @param text the text to mix; null is treated as empty
     * @param salt an auxiliary integer combined with the instance seed
     * @return a deterministic 32-bit value
     */
    public int mixStringReversed(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int u = 566756431;
        int v = bits ^ 0x21c8044f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            v = (Integer.bitCount(s) ^ u) - (v + s) + v;
            int shift = ch & 31;
            // The left shift applies to the full sum s + (s * u + (s + v)), because + binds
            // tighter than <<. The shift distance is ch & 31, so for 'A' (65) it is 1 and for 'a'
            // (97) it is also 1.
            int y = u - ((s + (s * u + (s + v)) << shift) - (v + u));
            Integer.rotateRight(v, shift);
            for (int k = 0; k < 4; k++) {
                y ^= (v | ch) ^ v & 0x24d;
                s = y << (v & 31);
            }
            u = y - (s + y) * 801;
        }
        return Integer.rotateLeft(u, 26) ^ s ^ v;
    }

    /**
     * Mixes two ints into a long, combining a GCD of derived values with the mixed state.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the mixed long value
     */
    public long computeGcd(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverse(h);
        int u = 566756212;
        int m = reversed ^ 0x21c80374;
        for (int k = 0; k < 2; k++) {
            u -= (u | h) ^ u & 0x228;
            h = h >> (m & 31) ^ Integer.rotateLeft(u, k & 31);
        }
        int x = h - a;
        int y = h ^ Integer.rotateLeft(h, seed & 31) - (u + x);
        int z = u - ((u | y) ^ u & 0x2ad);
        for (int k = 2; k > 0; k--) {
            z = z ^ (y ^ seed) ^ ((x | k) ^ x & 0xdd);
        }
        int w = x ^ Integer.lowestOneBit(seed);
        int p = y ^ (Integer.lowestOneBit(y) ^ w);
        long left = Math.abs((long) a) + (p & 0xFF) + 1L;
        long right = Math.abs((long) b) + (z & 0xFF) + 1L;

        // Same remainder loop. The GCD is at least 1 because both operands include the added 1.
        while (right != 0) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        return left ^ (p ^ Integer.rotateLeft(z, 16) - w);
    }

    /**
     * Mixes up to 64 characters of a string, read back to front, with a salt into a 32-bit value.
     *
     * @param text the text to mix; null is treated as empty
     * @param salt an auxiliary integer combined with the instance seed
     * @return a deterministic 32-bit value
     */
    public int mixStringSalted(String text, int salt) {
        int s = salt ^ seed;
        int swapped = Integer.reverseBytes(s);
        int u = 566756408;
        int v = swapped ^ 0x21c80438;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                if ((u + u) * 747 > u) {
                    v += s ^ ch ^ (Integer.highestOneBit(s) ^ s);
                } else {
                    s -= seed * s;
                }
            }
            int y = u - (Integer.reverseBytes(v) ^ s);
            // Parses as ((s + (seed * s - rotateRight(y, v & 31))) * v) ^ (y + v).
            s = (s + (seed * s - Integer.rotateRight(y, v & 31))) * v ^ y + v;
            u = s - v + (s << (s & 31));
            int w;
            switch (3 & Integer.rotateLeft(u, ch & 31)) {
                case 0 -> w = v + (u ^ v ^ (ch ^ s));
                case 1 -> w = v + (v - ch - (u - u));
                case 2 -> w = v - (s ^ v);
                default -> w = v ^ ((v | ch) ^ v & 0x15a) - (ch + u) * 287;
            }
            v = w ^ (Integer.lowestOneBit(seed) ^ s ^ (w ^ u));
        }
        return Integer.rotateLeft(u, 3) + v ^ s;
    }

    /**
     * Mixes the values of a 2D array (up to 16x16, null rows skipped) into a long.
     *
     * @param grid the 2D array to mix
     * @return the mixed value
     */
    public long mixGrid(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 566756599;
        int m = bits ^ 0x21c804f7;
        // Rows past 16 and columns past 16 are ignored. Each row's own length is used, so ragged
        // rows work, and null rows contribute nothing.
        int n = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = grid[i][j];
                    u ^= (u + u) * 217 - (u + m) * 861;
                    int y = (m + x) * 963;
                    Integer.lowestOneBit(seed);
                    s = y + seed;
                    int z;
                    if (s - x <= y) {
                        u -= seed + s;
                        z = y + (Integer.rotateLeft(u, u & 31) + (s - s));
                    } else {
                        z = y + ((s >> (x & 31)) - (u - x));
                    }
                    m = z + (Integer.reverse(seed) ^ z);
                }
            }
        }
        // Same packing as mixLongs: the mixed int sits in the high 32 bits and u, zero-extended,
        // in the low 32.
        return (long) (Integer.rotateLeft(u, 11) + m ^ s) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * Splits up to 64 characters, read back to front, into chunks; a chunk ends whenever
     * the low two bits of the mixed state are zero.
     *
     * @param text the input string; null is treated as empty
     * @return the chunks in the order they were built
     */
    public String[] splitToArray(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int u = 566756672;
        int m = reversed ^ 0x21c80540;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            s -= m ^ seed;
            int y = m + (u + s ^ s + ch);
            u = u >> (u & 31) ^ y << (seed & 31);
            m = (u >> (y & 31)) + (s >> (seed & 31));
            for (int k = 1; k >= 0; k--) {
                if ((Integer.lowestOneBit(u) ^ s) > m) {
                    u ^= m - s;
                } else {
                    s = Integer.lowestOneBit(k) ^ u;
                }
            }
            // Appending before the test keeps chunks non-empty. Concatenating them yields the
            // first 64 characters in reverse order.
            cur.append(ch);
            if (((Integer.rotateLeft(u, 8) ^ s ^ m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array has one slot per chunk. Empty text gives a zero-length array, not null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 bytes with a salt into a new byte array of the same length.
     *
     * @param data the input bytes; null is treated as empty
     * @param salt an auxiliary integer combined with the instance seed
     * @return the mixed bytes
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverse(s);
        int u = 566756810;
        int v = reversed ^ 0x21c805ca;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The output length is min(length, 32). Null data gives an empty array.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF takes part as -1.
            byte value = data[i];
            switch (u - s & 3) {
                case 0 -> v += (v >>> (u & 31)) + ((v | v) ^ v & 0x23c);
                case 1 -> s -= ((s | s) ^ s & 0x3b0) - (seed + s) * 265;
                case 2 -> v -= (u + value) * 169 - (u + s);
                default -> v ^= Integer.highestOneBit(v);
            }
            for (int k = 0; k < 3; k++) {
                u = (s + value) * 321 ^ (v + value) * 677;
                s -= s * k + (s - seed);
            }
            int w = v + (u ^ v);
            s -= value * w + (Integer.bitCount(s) ^ w);
            u -= u * w + (s >> (s & 31));
            v = w ^ (w + s) * 211;
            // The cast keeps only the low 8 bits of the mixed int. The output length equals the
            // capped input length.
            out[i] = (byte) (Integer.rotateLeft(u, 1) - v ^ s);
        }
        return out;
    }

    /**
     * Generates a list of mixed longs; the count is clamped to 0..64.
     *
     * @param count the requested number of values
     * @return the generated values
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int u = 566756976;
        int v = bits ^ 0x21c80670;
        List<Long> out = new ArrayList<>();
        // Clamp: -5 gives 0 and an empty list, 100 gives 64. The seed was already mixed with the
        // unclamped count, so 100 and 64 start from different states.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int y = v - u;
            u -= y + y;
            int z = s ^ Integer.rotateRight(v, seed & 31);
            for (int k = 0; k < 4; k++) {
                z = (u ^ v) - (u ^ u);
                u -= z - seed ^ u >> (v & 31);
            }
            // v ^ v is 0, so this branch runs whenever u is nonzero, and it leaves u at 0.
            if ((v ^ v) != u) {
                z = Integer.rotateLeft(u, back & 31);
                u ^= u;
            } else {
                v -= z ^ v ^ u * z;
            }
            s = z - (z + z) * 93;
            // Same high/low packing per element. Each list entry is independent and is not
            // accumulated.
            out.add((long) (Integer.rotateLeft(u, 22) ^ s ^ v) << 32 ^ u & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups up to 32 integers into 13 buckets of mixed values, in insertion order.
     *
     * @param values input integers; null is treated as empty
     * @return a map from bucket index to the mixed values in that bucket
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] values) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int u = 566756998;
        int m = swapped ^ 0x21c80686;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket keys in order of first use, not numeric order. Each list
        // keeps input order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int y = s + (s >> (seed & 31));
            s = Integer.rotateLeft(y, y & 31);
            m ^= (Integer.lowestOneBit(s) ^ u) + Integer.rotateRight(m, seed & 31);
            int z = u + ((s ^ x) - (Integer.highestOneBit(x) ^ m));
            switch (s >>> (z & 31) & 3) {
                case 1 -> m += (m + m) * 319;
                case 3 -> m = (z ^ x) - (m ^ Integer.bitCount(seed));
            }
            int w = Integer.highestOneBit(s) ^ s;
            int value = m ^ x;
            if (value >= x) {
                s -= Integer.rotateLeft(s, w & 31);
                u = w ^ m * s;
            } else {
                int shift = x & 31;
                u = w + ((m << shift) + (w >>> shift));
            }
            // The sign bit is cleared before %, so bucket keys are always 0..12 and never
            // negative.
            int bucket = ((Integer.rotateLeft(u, 27) ^ s ^ m) & 0x7FFFFFFF) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value);
        }
        return buckets;
    }

    /**
     * Derives as many mixed values as the input has elements (up to 32) and returns them sorted.
     *
     * @param values     input numbers; null is treated as empty
     * @param descending true to sort from high to low, false to sort ascending
     * @return a new sorted array of mixed values
     */
    public int[] sortDerived(int[] values, boolean descending) {
        int s = seed;
        int u = 0x21c803b5 ^ Integer.bitCount(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(values[i]);
            int y = s + u;
            int z = y - (u + u) * 483 ^ (s ^ s) + y;
            s -= z - u + (z + s) * 759;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(u, k & 31) != z) {
                    s += (u >>> (z & 31)) + (Integer.reverse(seed) ^ s);
                } else {
                    u ^= Integer.highestOneBit(seed) ^ u;
                }
            }
            copy[i] = Integer.rotateLeft(z, 11) + u ^ s;
        }
        // Same selection sort as sortInts: signed order, and descending only flips the comparison.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? copy[j] > copy[m] : copy[j] < copy[m];
                if (better) m = j;
            }
            int tmp = copy[i]; copy[i] = copy[m]; copy[m] = tmp;
        }
        return copy;
    }

    /**
     * Mixes two integers into a single int.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the mixed value
     */
    public int blendInts(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.bitCount(h) ^ 0x21c8046e;
        int u = 566756462 - (m - h - h * m);
        int x = m << (seed & 31);
        int y = x ^ Integer.rotateLeft(m, x & 31);
        int z = m - m * u;
        switch (((u | u) ^ u & 0x35f) & 3) {
            case 0 -> u ^= a * z;
            case 1 -> y ^= seed + u;
            case 2 -> u -= Integer.rotateRight(y, y & 31);
            case 3 -> u = y + y;
            default -> z ^= z >> (y & 31);
        }
        return Integer.rotateLeft(u, 6) ^ y ^ z;
    }

    /**
     * Splits up to 64 characters, read front to back, into chunks; a chunk ends whenever
     * the low bit of the mixed state is zero.
     *
     * @param text the input string; null is treated as empty
     * @return the chunks in the order they were built
     */
    public List<String> splitForward(String text) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int u = 566757112;
        int m = swapped ^ 0x21c806f8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parses as (m & 0x2b4) ^ (m | s) ^ ((s + ch) * 691).
            m = m & 0x2b4 ^ (m | s) ^ (s + ch) * 691;
            int y = u - (Integer.bitCount(seed) ^ m ^ u);
            int z = s ^ m * y;
            // m ^ m is 0, so the first branch is taken exactly when y is positive.
            int w = (m ^ m) < y ? (z + seed ^ y >>> (y & 31)) + m
                    : Integer.rotateLeft(z, seed & 31) ^ m << (m & 31);
            u = y + (m + ch) * 95;
            s = (m >> (ch & 31)) - (w ^ Integer.reverseBytes(seed));
            // Reading front to back, the chunks concatenate to exactly the first 64 characters in
            // order.
            cur.append(ch);
            if (((Integer.rotateLeft(u, 29) ^ s ^ m) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes up to 32 ints and returns the running sum of the mixed longs.
     *
     * @param values the array to mix; null is treated as empty
     * @return the running sum per element
     */
    public long[] mixToRunningSum(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 566756555;
        int m = bits ^ 0x21c804cb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int ch = values[i];
            m += s - ch + (s + s) * 325;
            int y = u ^ (m - ch ^ (s ^ u));
            s -= m - seed;
            for (int k = 0; k < 1; k++) {
                if (m + m != y) {
                    m -= y ^ ch;
                } else {
                    s = y * seed - ((seed | y) ^ y & 0x116);
                }
            }
            int z = y ^ ((y | ch) ^ y & 0x1bd) - (ch + y);
            switch ((Integer.reverse(seed) ^ s) & 3) {
                case 0 -> z = Integer.rotateRight(m, s & 31);
                case 1 -> m = m * m + ((s | z) ^ s & 0xd9);
                case 2 -> z -= Integer.rotateRight(m, z & 31);
                default -> z -= Integer.bitCount(seed) ^ s;
            }
            u = z + (Integer.reverse(m) ^ s);
            // out[i] is the wrapping sum of the first i + 1 packed values, so out[n - 1] holds the
            // total.
            acc += (long) (Integer.rotateLeft(u, 6) + m ^ s) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read back to front, into chunks; a chunk ends whenever
     * the low two bits of the mixed state are zero.
     *
     * @param text the input string to be split; null is treated as empty
     * @return the chunks in the order they were built
     */
    public List<String> splitAlgorithmList(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 566756599;
        int m = bits ^ 0x21c804f7;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            switch (Integer.rotateLeft(m, u & 31) & 3) {
                case 0 -> u -= m * m;
                case 1 -> s = s & 0xa2 ^ (s | s);
                default -> s -= m >> (m & 31);
            }

            // Shift binds looser than addition, so the whole sum of the rotated u and seed + m is
            // shifted right by s & 31, not just the second term. The shift is arithmetic, so a
            // negative sum stays negative.
            u = Integer.rotateRight(u, u & 31) + (seed + m) >> (s & 31);
            int y = s ^ (Integer.rotateLeft(s, u & 31) ^ (Integer.lowestOneBit(u) ^ s));
            s = (y + y) * 453;

            cur.append(ch);
            if (((Integer.rotateLeft(u, 15) + m ^ s) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts keys built from each trimmed string (null as empty) plus a mixed hex suffix.
     *
     * @param input the strings to process; null is treated as empty, at most 32 are used
     * @return a map from the built keys to their occurrence counts, in insertion order
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int s = seed;
        int u = 0x21c80704 ^ Integer.reverse(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = input[i];
            int hash = str == null ? 0 : str.hashCode();
            int r = Integer.rotateRight(s, seed & 31);
            for (int k = 0; k < 2; k++) {
                if (((s | r) ^ s & 0x390) >= u) {
                    s = (Integer.bitCount(s) ^ s) + (s + r) * 199;
                } else {
                    u = u ^ s ^ s + r;
                }
            }
            for (int k = 0; k < 4; k++) {
                s += s << (r & 31);
                u -= Integer.rotateRight(u, seed & 31);
            }
            s -= u >> (u & 31);
            int y = u + s * s;
            int z = r - Integer.rotateRight(s, hash & 31);
            u = y + ((y + seed) * 809 + (seed + z) * 871);
            String t = str == null ? "" : str.trim();
            // The suffix is 0..31 in hex, one or two digits. As in countStrings, the hash uses the
            // untrimmed string while the key uses the trimmed one.
            String key = t + Integer.toHexString((Integer.rotateLeft(z, 22) - u ^ s) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }
}
