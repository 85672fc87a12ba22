/*
 * Turns ints, longs, doubles, bytes, strings, arrays and maps into scrambled ints, longs, arrays,
 * chunk lists, histograms and bucket maps, using only integer arithmetic, bit operations and
 * rotations. Each method builds its own local state from the public seed field and per-method
 * constants, and no method writes to seed or salt, so calls can come in any order. Inputs are
 * bounded before looping: strings to their first 64 characters, arrays to 32 elements, matrices to
 * 16 by 16 and counts to 0..64, with null taken as empty. Many 64-bit results pack one derived int
 * in the upper half and p in the lower half.
 */
package app.hash26;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Combination algorithms using only arithmetic, bitwise, and bit-shift operations.
 */
public final class HashMixer2 {

    /**
     * Every method reads this value, XORing or adding it into its starting state, so changing it
     * changes all outputs. It is public and not final, and no method assigns to it.
     */
    public int seed = 750729;

    public final long salt;

    /**
     * Sets salt to a fixed constant, while seed keeps its field initializer until a caller
     * reassigns it.
     */
    public HashMixer2() {
        salt = 274960065L;
    }

    /**
     * Mixes two integer values into a single long hash.
     *
     * @param v1 first value
     * @param v2 second value
     * @return a 64-bit mixed hash
     */
    public long mixPair(int v1, int v2) {
        // XOR makes x the same when v1 and v2 are swapped, so a through f match too, but the gcd
        // stage then adds f to v1 and e to v2, so a swapped pair need not give the same result.
        int x = v1 ^ v2 ^ seed;
        int a = Integer.bitCount(x) ^ 0x106391bd;
        int b = 274960829 - ((a & 0x10a ^ (a | x)) + (x ^ x));
        int c = b ^ x;
        int d = c - (Integer.highestOneBit(x) ^ c ^ Integer.rotateRight(b, c & 0x1f));
        int e = b + ((b ^ b) + ((d | seed) ^ d & 0x395));
        int f = x ^ (d ^ seed) + (Integer.highestOneBit(e) ^ e);
        // The post-decrement test runs the body twice, with i equal to 1 and then 0 inside it, so
        // e is rotated left by 1 and then by 0.
        for (int i = 2; i-- > 0;) {
            d = (d + e) * 429;
            f -= Integer.rotateLeft(e, i & 0x1f) - (e ^ e);
        }
        // Four rounds with i from 4 down to 1 fold d and a rotation of f into e. The product seed
        // * e wraps modulo 2 to the 32 without any error.
        for (int i = 4; i > 0; i--) {
            e = e + (seed * e ^ e + d) + Integer.rotateRight(f, i & 0x1f);
        }
        // Both gcd operands are at least 1. Math.abs on the widened long cannot overflow, so
        // Integer.MIN_VALUE becomes 2147483648, and 1 to 256 is added from the low byte of f or e.
        long p1 = Math.abs((long) v1) + (f & 0xff) + 1L;
        long p2 = Math.abs((long) v2) + (e & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in p1. For example p1 = 12 and p2
        // = 8 give remainder 4, then 0, ending with p1 = 4 and p2 = 0. The loop ends because each
        // remainder is smaller than the divisor before it.
        while (p2 != 0) {
            long temp = p1 % p2;
            p1 = p2;
            p2 = temp;
        }
        // By precedence the int part is f XOR (rotateLeft(e, 20) - d). It is sign-extended to long
        // before the XOR with the gcd, so a negative int sets all upper 32 bits.
        return p1 ^ (f ^ Integer.rotateLeft(e, 20) - d);
    }

    /**
     * Splits a string, read from its end, into variable-length chunks based on scrambled hash boundaries.
     *
     * @param input the string to split
     * @return array of string chunks
     */
    public String[] splitChunks(String input) {
        // Chunk boundaries come from a state seeded from seed and advanced by each character, so
        // the same seed and text always cut at the same places.
        int state = seed;
        int p = 274961035;
        int q = Integer.reverseBytes(state) ^ 0x1063928b;
        String str = input == null ? "" : input;
        // Only the first 64 characters are used. The index len - 1 - i walks them from position
        // len - 1 back to 0, so for "abcd" the characters arrive as d, c, b, a, and each chunk
        // holds them in that reversed order.
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = state - (seed * p - (q ^ ch));
            int shift = t & 0x1f;
            // The low two bits of a rotation of q pick one of the four numbered cases. Cases 0 and
            // 1 change p or q for the characters that follow, while cases 2 and 3 only rewrite t
            // before the rounds that follow.
            switch (Integer.rotateRight(q, shift) & 3) {
                case 0: p ^= (q | ch) ^ q & 0x5c ^ p - p; break;
                case 1: q = (t ^ q) - (Integer.reverse(q) ^ p); break;
                case 2: t = Integer.lowestOneBit(q) ^ q ^ Integer.rotateLeft(q, ch & 0x1f); break;
                case 3: t -= Integer.bitCount(t) ^ q; break;
                default: t = (p >>> shift) + (p ^ ch);
            }
            // Two rounds, with ss equal to 2 and then 1, subtract products of q, p and seed from
            // t. All of this arithmetic wraps modulo 2 to the 32.
            for (int ss = 2; ss > 0; ss--) {
                t = t - (q + p) * 327 - seed - (q + ss) * 891;
            }
            state = t + q * q;
            // Shifts p right by its own low five bits. For example p = 0x21 has low bits 1 and
            // becomes 0x10, while a p with low bits 0 is unchanged.
            p >>>= p & 0x1f;
            int u = Integer.bitCount(p) ^ state ^ Integer.rotateRight(state, p & 0x1f);
            q = (u & 0x38a ^ (u | p)) + (p ^ p);
            chunk.append(ch);
            // The chunk is closed after the current character when the low two bits of this mix
            // are zero. A chunk therefore always holds at least one character.
            if (((Integer.rotateLeft(p, 10) ^ state ^ q) & 3) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes any characters left after the last boundary. A null or empty input returns an
        // empty array, and joining the chunks gives the first 64 characters reversed.
        if (chunk.length() > 0) result.add(chunk.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Scrambles an integer using a rotation-based transformation.
     *
     * @param v1 primary value
     * @param v2 secondary salt
     * @return scrambled integer
     */
    public int scrambleInt(int v1, int v2) {
        // v2 enters only through x. v1 also sets the rotation distance and the branch of the
        // switch, and it feeds cases 0 and 1.
        int x = v2 ^ v1 ^ seed;
        int a = 0x106390c3 ^ Integer.reverse(x);
        int b = (a ^ x) - (a >>> (a & 0x1f));
        int c = b + ((x + x) * 357 - b * a);
        int d;
        // The low five bits of v1 set the rotation distance, and the low two bits of the result
        // pick the branch; values 2 and 3 both take the default branch.
        switch (Integer.rotateRight(c, v1 & 0x1f) & 3) {
            case 0: d = (v1 + a) * 433 ^ a; break;
            case 1: d = (v1 + c ^ a + a) + a; break;
            default: d = seed ^ a ^ a;
        }
        // Shift and rotation distances are masked to 0..31, so a shift by seed & 0x1f never
        // reaches the 32-bit word width.
        int e = x - (x << (seed & 0x1f) ^ Integer.rotateLeft(d, x & 0x1f));
        int f = ((c | e) ^ c & 0x190) - (c << (e & 0x1f)) ^ c;
        int count = 3;
        // count-- > 0 runs three rounds. The test is a signed comparison with 8, so any negative
        // value of reverse(f) ^ e also takes the first branch, which adds twice d to f.
        while (count-- > 0) {
            if ((Integer.reverse(f) ^ e) <= 8) {
                f += d + d + (e - e);
            } else {
                d -= Integer.reverseBytes(d) ^ f ^ seed * d;
            }
        }
        // Precedence groups the rotated argument as f XOR (((d + e) * 131) XOR (f + e)) before the
        // rotation by 11.
        return d ^ (e ^ Integer.rotateLeft(f ^ ((d + e) * 131 ^ f + e), 11));
    }

    /**
     * Calculates counts for 14 buckets based on character hashing.
     *
     * @param input string to process
     * @return array of 14 bucket counts
     */
    public int[] bucketCounts(String input) {
        // Each character updates the coupled pair state and h, then adds a weight to one bucket.
        // The result therefore depends on character order and on seed.
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x10639237;
        String str = input == null ? "" : input;
        // Only the first 64 characters count, and a null or empty string returns fourteen zeros.
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int base = h - Integer.rotateRight(274960951, h & 0x1f);
            // reverseBytes moves the widened char into the top half of the int before the XOR. For
            // example 'A' (0x41) becomes 0x41000000.
            int cv = Integer.reverseBytes(ch) ^ 0x10639237;
            // Inside the parentheses, >> binds tighter than ^, so only the constant is shifted by
            // seed & 0x1f before it is XORed with cv.
            h = (274960951 >>> (ch & 0x1f))
                    - Integer.rotateLeft(base + (cv ^ 274960951 >> (seed & 0x1f)) - (state - state), seed & 0x1f);
            // Three rounds alternate updates of state and h, so each has absorbed the other before
            // the bucket is chosen.
            for (int u = 3; u > 0; u--) {
                state -= (h | h) ^ h & 0x21f;
                h += Integer.bitCount(state) ^ h;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0..13. For
            // example 0x8000001F masks to 31, and 31 % 14 = 3. The weight (h & 3) + 1 is 1 to 4,
            // so the buckets sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(274960951, 3) ^ state ^ h) & 0x7fffffff) % 14] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates a 64-bit hash from two integers.
     *
     * @param v1 first value
     * @param v2 second value
     * @return 64-bit hash
     */
    public long pairHash(int v1, int v2) {
        // The bit count of x is 0..32, so a starts as a small number XORed with a constant.
        int x = v1 ^ v2 ^ seed;
        int a = Integer.bitCount(x) ^ 0x10639224;
        // Two rounds use rotation distances 0 and 1. The signed comparison either resets a from x
        // or folds a into x, so the path taken depends on both.
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(a, i & 0x1f) >= x) {
                a = 274960932 + x;
            } else {
                x -= ((a | x) ^ a & 0x2ce) - (Integer.lowestOneBit(a) ^ a);
            }
        }
        int m = x * 274960932;
        int b = 274960932 - (a >>> (a & 0x1f));
        int c = (x - (m ^ m) ^ seed * a) + (Integer.rotateLeft(a, v1 & 0x1f) - (Integer.bitCount(v1) ^ a));
        Integer.reverse(v1);
        Integer.rotateRight(c, b & 0x1f);
        for (int i = 0; i < 2; i++) {
            b = Integer.reverseBytes(seed) ^ c;
        }
        // This is the same gcd stage as in mixPair: each operand is at least 1 and p1 ends as
        // their gcd. For example 9 and 6 give remainder 3, then 0, leaving 3.
        long p1 = Math.abs((long) v1) + (c & 0xff) + 1L;
        long p2 = Math.abs((long) v2) + (b & 0xff) + 1L;
        while (p2 != 0) {
            long temp = p1 % p2;
            p1 = p2;
            p2 = temp;
        }
        // Precedence makes the int part c XOR (rotateLeft(b, 19) + a). It is sign-extended to long
        // before the XOR with the gcd.
        return p1 ^ (c ^ Integer.rotateLeft(b, 19) + a);
    }

    /**
     * Folds an array of longs into a single 64-bit hash.
     *
     * @param data array of values
     * @return folded hash
     */
    public long foldLongs(long[] data) {
        // Folds the elements from last to first into the ints p, q and state, then packs them into
        // one long, so the order of elements matters.
        int state = seed;
        int p = 274960919;
        int q = Integer.bitCount(state) ^ 0x10639217;
        // Only the first 32 elements are read. A null or empty array returns the packing of the
        // starting state.
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Folds each 64-bit value to 32 bits by XORing its halves. For example
            // 0x0000000100000002 becomes 3.
            int val = (int) (v ^ (v >>> 32));
            for (int r = 0; r < 3; r++) {
                if (((q | p) ^ q & 0x100) > p) {
                    state += p ^ state;
                } else {
                    q ^= state - state;
                }
            }
            // The element enters only here, multiplied by p. Products wrap modulo 2 to the 32.
            q -= (state ^ p) + val * p;
            p += Integer.rotateRight(state, p & 0x1f) - p * q;
            state = state + ((state >>> (state & 0x1f)) + seed * state) ^ p >>> (q & 0x1f);
        }
        // Packs rotateLeft(p, 8) - q, XORed with state, into the upper 32 bits and p as an
        // unsigned value into the lower 32. For a high part of 1 and p = -1 the result is
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(p, 8) - q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds a matrix of integers into a single 64-bit hash.
     *
     * @param matrix 2D array of integers
     * @return folded hash
     */
    public long foldMatrix(int[][] matrix) {
        // Walks the matrix row by row and left to right, so the result depends on the position of
        // each element as well as its value.
        int state = seed;
        int p = 274960517;
        int q = Integer.reverseBytes(state) ^ 0x10639085;
        // At most 16 rows, and at most 16 columns per row, are read. Rows may differ in length,
        // and a null row is skipped without touching the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int temp = q - (q + p) * 49;
                int mixed;
                // This is a signed test on the wrapped sum, so the first branch runs for every sum
                // of 19 or less, including every negative sum.
                if (temp + state <= 19) {
                    p -= p + temp + (temp + seed);
                    mixed = ((temp | seed) ^ temp & 0x1b5) + ((p | p) ^ p & 0x62);
                } else {
                    mixed = state - (Integer.reverseBytes(state) ^ state ^ (p ^ state));
                }
                // The element's low five bits set the rotation distance. XORing with the unrotated
                // value means a distance of 0, such as for val = 32, gives rot = 0.
                int rot = Integer.rotateRight(mixed, val & 0x1f) ^ mixed;
                int shifted = p >> (p & 0x1f) ^ temp;
                q = shifted - (shifted + rot);
                // Each of the four rounds rebuilds p from rot and the current q, so only the p
                // from the last round carries forward.
                for (int r = 4; r > 0; r--) {
                    p = Integer.rotateLeft(rot, q & 0x1f) + ((seed | q) ^ q & 0x244);
                    q ^= rot + rot;
                }
                state = rot ^ val * p + (q + p) * 979;
            }
        }
        // Packs rotateLeft(p, 25) XOR state XOR q into the upper word and p, taken as unsigned,
        // into the lower word.
        return (long) (Integer.rotateLeft(p, 25) ^ state ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Processes a byte array using substitution and rotation logic.
     *
     * @param data input bytes
     * @param seed auxiliary seed
     * @return processed bytes
     */
    public byte[] xorBytes(byte[] data, int seed) {
        // The seed parameter shadows the field, so here seed is the caller's value and this.seed
        // is the field. Both go into the starting state.
        int x = seed ^ this.seed;
        int p = 274960570;
        int q = Integer.reverse(x) ^ 0x106390ba;
        // The output has one byte per input byte, capped at 32. A null array gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            for (int j = 0; j < 3; j++) {
                // Compares x, shifted unsigned by its own low five bits, with the round number 0,
                // 1 or 2.
                if (x >>> (x & 0x1f) < j) {
                    q += q + x;
                } else {
                    p ^= (q + q) * 257;
                }
            }
            int t = x + (x * q - (q << (p & 0x1f)));
            // The input byte affects only the shift distance: its low five bits pick how far t is
            // shifted arithmetically. A negative byte such as -1 gives a distance of 31.
            int u = t + (t >> (val & 0x1f) ^ this.seed + p);
            x = u - (p * u - (u - q));
            // The cast keeps the low 8 bits of the mixed int, so 0x1234 becomes 0x34.
            res[i] = (byte) (Integer.rotateLeft(p, 4) + q ^ x);
        }
        return res;
    }

    /**
     * Mixes a double array based on bitwise state transformations.
     *
     * @param data input doubles
     * @return mixed doubles
     */
    public double[] mixDoubles(double[] data) {
        // Each element is scaled by a factor taken from a state that the element's bit pattern
        // advances, so equal values at different positions can be scaled differently.
        int state = seed;
        int p = 274960356;
        int q = Integer.reverse(state) ^ 0x10638fe4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // Narrowing the raw IEEE bits to int keeps only their low 32 bits. 1.0 has all-zero
            // low bits, so it gives v = 0.
            int v = (int) Double.doubleToLongBits(data[i]);
            int t = state - ((state ^ p) + Integer.rotateRight(q, v & 0x1f));
            // With wrap-around this holds when v is negative without underflow, or when a positive
            // v overflows. For example t = Integer.MAX_VALUE and v = 1 wrap to Integer.MIN_VALUE.
            if (t + v < t) {
                t = t - (p * p - (t << (t & 0x1f))) ^ (p + q) * 291 - ((seed | p) ^ p & 0x1b4);
            } else {
                p += seed + q;
            }
            int u = t + (t - v);
            // Four rounds either add to p or rotate q, chosen by a signed comparison with the
            // current p.
            for (int r = 4; r > 0; r--) {
                if ((Integer.bitCount(seed) ^ u) >= p) {
                    p += seed ^ q;
                } else {
                    q = Integer.rotateRight(q, p & 0x1f) ^ (q ^ q);
                }
            }
            state = q + q;
            // The multiplier is 1 to 128 and the divisor is at least 1. Casting q to double before
            // Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), giving a divisor of
            // 2147483649.0 in that case. NaN and infinities follow IEEE rules, and a zero stays
            // zero.
            res[i] = data[i] * (((Integer.rotateLeft(p, 11) ^ state ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return res;
    }

    /**
     * Scrambles an integer array and sorts the result using insertion sort.
     *
     * @param data   array to process
     * @param desc   true for descending order
     * @return sorted array
     */
    public int[] insertionSortInts(int[] data, boolean desc) {
        // The first loop builds one derived int per position from the running state, and the
        // second sorts them. The returned array holds those derived ints in sorted order.
        int state = seed;
        int p = 274960494;
        int q = Integer.bitCount(state) ^ 0x1063906e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = q ^ (p >>> (q & 0x1f)) + (p ^ p);
            for (int j = 0; j < 3; j++) {
                p = p + (state + state) + ((state | j) ^ state & 0x10f);
            }
            // Precedence makes this (p & 0x2c5) ^ (p | seed).
            p = p & 0x2c5 ^ (p | seed);
            q = Integer.rotateRight(t, seed & 0x1f);
            state ^= (p | q) ^ p & 0x24d;
            res[i] = Integer.rotateLeft(p, 27) - q ^ state;
        }
        // Insertion sort moves each key left past larger elements, or past smaller ones when desc
        // is true. Strict comparisons keep equal values in their first order.
        for (int i = 1; i < len; i++) {
            int key = res[i]; int j = i - 1;
            // For [3, 1, 2] ascending, key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3
            // right to give [1, 2, 3].
            while (j >= 0 && (desc ? res[j] < key : res[j] > key)) { res[j + 1] = res[j]; j--; }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Mixes an integer array while maintaining a key state.
     *
     * @param data input array
     * @return mixed array
     */
    public int[] mixIntArray(int[] data) {
        // Maps each element to one output int while p, q and state carry over between elements, so
        // each output depends on all earlier elements as well as its own.
        int state = seed;
        int p = 274960218;
        int q = Integer.reverseBytes(state) ^ 0x10638f5a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // The wrapped sum falls below p when state is negative without underflow, or when a
            // positive state overflows. That case takes the branch that folds val into q and p.
            if (p + state < p) {
                q += Integer.lowestOneBit(state) ^ state ^ (Integer.bitCount(val) ^ p);
                p += (q + val) * 605 + (seed ^ q);
            } else {
                state += Integer.reverseBytes(state) ^ p ^ ((state | p) ^ state & 0x198);
            }
            int t = q + (q - seed ^ (Integer.reverse(val) ^ state));
            int temp = state ^ p ^ seed * t;
            q = t - (t ^ val ^ Integer.rotateRight(p, t & 0x1f));
            state = temp - ((val ^ temp) + Integer.rotateLeft(q, p & 0x1f));
            // Precedence gives (rotateLeft(p, 8) + q) ^ state.
            res[i] = Integer.rotateLeft(p, 8) + q ^ state;
        }
        return res;
    }

    /**
     * Computes a running accumulation of scrambled integers as longs.
     *
     * @param data input integers
     * @return array of longs representing the cumulative result
     */
    public long[] cumulativeLongs(int[] data) {
        // Produces a running total: each element yields a packed long that is subtracted from sum,
        // and result[i] is sum after element i.
        int state = seed;
        int p = 274960748;
        int q = Integer.reverse(state) ^ 0x1063916c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = p - (state - state ^ Integer.rotateLeft(p, p & 0x1f));
            int d = state - seed;
            switch ((d ^ d) & 3) {
                case 0: t = Integer.bitCount(d) ^ d; break;
                case 1: {
                    int qs = q & 0x1f;
                    q -= Integer.rotateLeft(q, qs) + (d >>> qs);
                    break;
                }
                case 2: d = Integer.rotateRight(q, d & 0x1f); break;
                default: t -= d << (val & 0x1f) ^ seed + t;
            }
            int shift = t & 0x1f;
            q -= Integer.rotateRight(t, q & 0x1f) - (q << shift);
            // The element enters the state here by subtraction, next to the product d * t. All of
            // it wraps modulo 2 to the 32.
            state = d - val - d * t;
            Integer.rotateRight(q, shift);
            // Three rounds of (q + state) * 63 spread state into q.
            for (int r = 0; r < 3; r++) q = (q + state) * 63;
            p = t + (state << (seed & 0x1f));
            // Subtracts the packed long from the running sum. Long arithmetic also wraps silently,
            // so sum can change sign. A first packed value of 5 gives result[0] = -5.
            sum -= (long) (Integer.rotateLeft(p, 10) + q ^ state) << 32 ^ p & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Scales an array of doubles based on intermediate hash state.
     *
     * @param data input array
     * @return scaled array
     */
    public double[] scaleDoubles(double[] data) {
        // Scales each element by a factor drawn from p, q and state, which carry over between
        // elements.
        int state = seed;
        int p = 274960325;
        int q = Integer.reverse(state) ^ 0x10638fc5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the raw double bits, as in mixDoubles.
            int val = (int) Double.doubleToLongBits(data[i]);
            int temp = state - (q + val);
            q = (q ^ (p >> (temp & 0x1f) ^ ((p | temp) ^ p & 0x305))) - (Integer.reverseBytes(val) ^ temp);
            p = p * temp - (p << (val & 0x1f));
            state = temp + p;
            switch (q * q & 3) {
                case 0: state = Integer.rotateLeft(state, seed & 0x1f) - (seed ^ p); break;
                case 1: p = q >>> (seed & 0x1f); break;
                default: q ^= q + state + Integer.rotateRight(q, q & 0x1f);
            }
            // Uses the same scaling rule as mixDoubles: a multiplier of 1 to 128 over |q| + 1,
            // with q widened to double before Math.abs.
            result[i] = data[i] * (((Integer.rotateLeft(p, 3) + q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return result;
    }

    /**
     * Splits a string into tokens at scrambled hash boundaries.
     *
     * @param input string to process
     * @return list of string chunks
     */
    public List<String> splitTokens(String input) {
        // Reads the characters front to back, so joining the returned tokens gives back the first
        // 64 characters of the input in order.
        int state = seed;
        int p = 274960252;
        int q = Integer.bitCount(state) ^ 0x10638f7c;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = state + ((state + q) * 817 + (p >> (seed & 0x1f)));
            // The low two bits of t * ch pick the case. Any even character code makes the product
            // even, so only case 0 or case 2 can run for it.
            switch (t * ch & 3) {
                case 0: p -= Integer.rotateLeft(p, seed & 0x1f); break;
                case 1: q += seed; break;
                case 2: t = Integer.rotateLeft(p, ch & 0x1f) + seed * q; break;
                default: q -= ((q | t) ^ q & 0x399) - (q >> (ch & 0x1f));
            }
            // Each of the two rounds sets p to 2u + q, where u already holds p plus a mix of q and
            // ch.
            for (int f = 0; f < 2; f++) {
                int u = p + ((q | ch) ^ q & 0x285);
                p = u + (q + u);
            }
            p += (q ^ seed) - (p - t);
            int w = q + ((q + seed) * 237 + (p + p));
            state = t - (w ^ p);
            q = w - (((seed | p) ^ p & 0x27f) + state * ch);
            token.append(ch);
            // The token is cut after the current character when the low two bits are zero, so no
            // token is empty.
            if (((Integer.rotateLeft(p, 1) ^ state ^ q) & 3) == 0) {
                result.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Keeps the unfinished tail. A null or empty input returns an empty list.
        if (token.length() > 0) result.add(token.toString());
        return result;
    }

    /**
     * Scrambles an integer array and sorts the result using selection sort.
     *
     * @param data array to process
     * @param desc true for descending
     * @return sorted array
     */
    public int[] selectionSortInts(int[] data, boolean desc) {
        // Derives one int per position from the running state, then sorts those ints with
        // selection sort.
        int state = seed;
        int p = 274960971;
        int q = Integer.reverseBytes(state) ^ 0x1063924b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // Two rounds, each picking an update for state by a signed comparison of a rotated
            // state with 30.
            int r = 2; while (r-- > 0) {
                if (Integer.rotateRight(state, state & 0x1f) > 30) state ^= (seed + state) * 607;
                else state += ((q | q) ^ q & 0x1be) - (q ^ state);
            }
            // The shift is fixed from q before the three rounds, and q and p do not change inside
            // them, so every round adds the same amount to state.
            int shift = q & 0x1f;
            for (int j = 0; j < 3; j++) state += Integer.rotateRight(q, shift) - (Integer.reverse(q) ^ p);
            state = (state ^ p - p) - (q - p);
            int t = p ^ (q << shift) - (state + state);
            p = t ^ (t ^ q) + (state - state);
            res[i] = Integer.rotateLeft(p, 28) + q ^ state;
        }
        // Selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining element, or the largest when desc is true,
            // and swaps it into position i. The swap also runs when the element is already in
            // place, and equal values may change order.
            int min_idx = i; for (int j = i + 1; j < len; j++) {
                if (desc ? res[j] > res[min_idx] : res[j] < res[min_idx]) min_idx = j;
            }
            int temp = res[i]; res[i] = res[min_idx]; res[min_idx] = temp;
        }
        return res;
    }

    /**
     * Folds an array of longs into a 64-bit checksum.
     *
     * @param data input array
     * @return checksum as long
     */
    public long foldLongArray(long[] data) {
        // Folds the elements from last to first into p, q and state, then packs them into one
        // long.
        int state = seed;
        int p = 274960800;
        int q = Integer.reverseBytes(state) ^ 0x106391a0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Folds the two 32-bit halves together by XOR, as in foldLongs.
            int val = (int) (v ^ (v >>> 32));
            int temp = q - (((seed | q) ^ q & 0xee) - (state ^ state));
            state -= p ^ state;
            p = state >>> (p & 0x1f) ^ (Integer.bitCount(temp) ^ state);
            // val enters only through this branch, as the rotation distance of temp and the shift
            // distance of u.
            if ((state ^ temp) <= temp) {
                int shift = val & 0x1f;
                int u = p + (p + state + Integer.rotateRight(temp, shift));
                p = (u >> shift) + ((temp | u) ^ u & 0x1fa);
            } else {
                Integer.lowestOneBit(seed);
            }
            int low = Integer.lowestOneBit(p) ^ state;
            // In each of four rounds, state is multiplied by 299 after seed is added, unless (low
            // + seed) * 95 equals p exactly.
            for (int r = 0; r < 4; r++) {
                if ((low + seed) * 95 != p) {
                    state = (state + seed) * 299;
                } else {
                    p -= p * p + (low >>> (p & 0x1f));
                }
            }
            q = (p ^ low) - (low & 0x180 ^ (seed | low));
        }
        // Packs rotateLeft(p, 4) + q, XORed with state, into the upper word and p, taken as
        // unsigned, into the lower word.
        return (long) (Integer.rotateLeft(p, 4) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Buckets integers into groups based on modulo hashing.
     *
     * @param data array of integers
     * @return map of groups
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] data) {
        // Groups elements, read from last to first, into buckets keyed 0 to 10. Each list stores
        // val XOR q, where q is the state after that element, in processing order.
        int state = seed;
        int p = 274960827;
        int q = Integer.reverse(state) ^ 0x106391bb;
        int len = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps the keys in ascending order, and only buckets that receive an element
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = data[len - 1 - i];
            // >>> binds tighter than &, so the selector is (q >>> (q & 0x1f)) & 3.
            switch (q >>> (q & 0x1f) & 3) {
                case 0: q += p - q; break;
                case 1: q ^= Integer.rotateRight(state, p & 0x1f) + seed * q; break;
                case 2: state ^= q * p; break;
                case 3: p ^= (p ^ state) + ((seed | q) ^ q & 0x344); break;
                default: p -= p * val ^ q + state;
            }
            if (state + state >= q) {
                int t = state ^ (seed + state ^ (Integer.reverseBytes(state) ^ p));
                state = t + ((p | t) ^ p & 0x181);
            } else {
                p -= ((state | val) ^ state & 0xf6) + (q - q);
            }
            p += (seed + state) * 21;
            q = Integer.rotateRight(state, p & 0x1f);
            // The sign bit is cleared before % 11, giving 0..10. For example a masked value of 25
            // lands in bucket 3.
            int bucket = ((Integer.rotateLeft(p, 21) ^ state ^ q) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            // Creates a bucket's list the first time that bucket is chosen.
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(val ^ q);
        }
        return buckets;
    }

    /**
     * Hashes an array of integers into an array of longs.
     *
     * @param data input array
     * @return array of longs
     */
    public long[] mixLongs(int[] data) {
        // Emits a running XOR: each element yields a packed long that is XORed into sum. result[i]
        // is the sum after element i, so result[0] is the first packed value itself.
        int state = seed;
        int p = 274961038;
        int q = Integer.reverseBytes(state) ^ 0x1063928e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            for (int r = 4; r > 0; r--) {
                // Four rounds with r from 4 down to 1, each branching on a signed comparison with
                // 20.
                if (((state | r) ^ state & 0x283) < 20) {
                    state ^= Integer.rotateRight(p, state & 0x1f);
                } else {
                    q += q * q ^ (seed + q) * 161;
                }
            }
            int t = q ^ (p + p) * 35 + Integer.rotateRight(q, p & 0x1f);
            // The element's low five bits set a rotation of p, and val is added again when q is
            // rebuilt.
            state ^= Integer.rotateLeft(p, val & 0x1f) ^ p - state;
            for (int r = 0; r < 3; r++) {
                p += state + t - (state + state);
                state ^= state - t ^ p + p;
            }
            q = t ^ val + t;
            sum ^= (long) (Integer.rotateLeft(p, 19) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Generates scrambled sequence values based on input seed count.
     *
     * @param count number of elements to generate
     * @return list of generated longs
     */
    public List<Long> generateSequence(int count) {
        // x is taken from the raw count before it is clamped, so counts 64 and 100 both produce 64
        // values but start from different x.
        int x = seed ^ count;
        int p = 274960781;
        int q = Integer.bitCount(x) ^ 0x1063918d;
        List<Long> seq = new ArrayList<>();
        // The length is clamped to 0..64, so a negative count gives an empty list.
        count = Math.min(64, Math.max(0, count));
        for (int i = 0; i < count; i++) {
            int t = q - (x ^ i);
            // Four rounds interleave t and p, with the low bits of t, i and x as shift distances.
            for (int r = 0; r < 4; r++) {
                t -= (p >> (t & 0x1f)) - (p >>> (i & 0x1f));
                p ^= (t >>> (x & 0x1f)) - (x ^ p);
            }
            p -= seed * p;
            q = t - (((t | p) ^ t & 0x35b) - Integer.rotateRight(x, t & 0x1f));
            // Packs rotateLeft(p, 9) + q, XORed with x, above p's unsigned low word.
            seq.add((long) (Integer.rotateLeft(p, 9) + q ^ x) << 32 ^ p & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Scrambles two input integers into a single integer.
     *
     * @param v1 first integer
     * @param v2 second integer
     * @return a scrambled integer
     */
    public int mixPairInt(int v1, int v2) {
        // Both inputs are XORed with seed, but v1 also picks the case and feeds later terms, so
        // swapping v1 and v2 can change the result.
        int x = v2 ^ v1 ^ seed;
        int c = 274960237;
        int a = Integer.bitCount(x) ^ 0x10638f6d;
        int b = x - (x * 274960237 + (x + x));
        int sel = a ^ v1;
        // sel is a XOR v1, and its low two bits pick one of four cases.
        switch (sel & 3) {
            case 0: b ^= a >> (a & 0x1f); break;
            case 1: a += b ^ v1; break;
            case 2: a ^= a - b; break;
            case 3: c = 274960237 + (sel ^ ((a | a) ^ a & 0x29e)); break;
            default: a += (Integer.reverse(b) ^ b) + Integer.rotateLeft(b, v1 & 0x1f);
        }
        int d = c ^ (a + b) * 375 - (c >>> (c & 0x1f));
        // In each of four rounds d absorbs a, v1 and b, and a falls by 174 * b, since (b + b) * 87
        // is 174 * b.
        for (int i = 0; i < 4; i++) {
            d ^= (a ^ v1) - ((b | d) ^ b & 0x290);
            a -= (b + b) * 87;
        }
        // Precedence groups this as (rotateLeft(d, 24) + (a + ((v1 * b) ^ ((a | b) ^ (a &
        // 0x3d1))))) ^ b.
        return Integer.rotateLeft(d, 24) + (a + (v1 * b ^ ((a | b) ^ a & 0x3d1))) ^ b;
    }

    /**
     * Counts occurrences of trimmed keys, each tagged with a hashed suffix.
     *
     * @param keys array of strings
     * @return map of counts
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        // Counts keys under a name made of the trimmed key plus a hex suffix from the running
        // state. Because the suffix depends on earlier keys, two equal keys can be counted under
        // different names.
        int state = seed;
        int p = 274960249;
        int q = Integer.bitCount(state) ^ 0x10638f79;
        // Only the first 32 keys are read, and a null array returns an empty map.
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null key hashes as 0, and later becomes the empty string before its suffix is
            // added.
            int hc = keys[i] == null ? 0 : keys[i].hashCode();
            int t = q - (p - p ^ q - hc);
            p -= (Integer.reverse(p) ^ state) - (p ^ state);
            switch ((state ^ hc) & 3) {
                case 0: t -= t * t ^ state << (t & 0x1f); break;
                case 1: p += seed + p + ((p | t) ^ p & 0x3a3); break;
                case 2: state = Integer.lowestOneBit(seed) ^ t; break;
                case 3: state = (Integer.reverse(t) ^ p) - seed * t; break;
                default: t -= state - t - ((t | state) ^ t & 0x24f);
            }
            if (Integer.rotateRight(state, seed & 0x1f) < state) {
                state -= (t ^ hc) + Integer.rotateLeft(state, p & 0x1f);
            } else {
                p += state >> 1;
            }
            int u = t + ((Integer.lowestOneBit(hc) ^ t) + ((state | t) ^ state & 0x9e));
            q = u ^ u >> (p & 0x1f);
            String key = keys[i] == null ? "" : keys[i].trim();
            // The mask keeps 0..31, so the suffix is one or two lowercase hex digits: 26 gives 1a
            // and 5 gives 5.
            key += Integer.toHexString((Integer.rotateLeft(p, 20) ^ state ^ q) & 0x1f);
            // LinkedHashMap keeps first-seen order. A new name starts at 1, and a repeated name
            // adds 1 to its count.
            Integer count = result.get(key);
            result.put(key, (count == null ? 1 : count + 1));
        }
        return result;
    }

    /**
     * Processes a string by hashing its individual characters with context.
     *
     * @param input string to process
     * @param seed  initial seed
     * @return resulting hash
     */
    public int mixStringChars(String input, int seed) {
        // The seed parameter shadows the field, so here seed is the caller's value and this.seed
        // is the field.
        int x = seed ^ this.seed;
        int last = Integer.reverse(x) ^ 0x10638ee6;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        // Characters are visited from position len - 1 down to 0 of the first 64.
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int cv = Integer.reverseBytes(ch) ^ 0x10638ee6;
            int t;
            // reverseBytes places the char's two bytes in the top half of cv, and the signed
            // comparison is then against (x | x) ^ (x & 0x368).
            if (((x | x) ^ x & 0x368) > cv) {
                t = x + (((this.seed | cv) ^ cv & 0x123) + (Integer.reverse(cv) ^ x));
                cv -= this.seed ^ cv;
            } else {
                t = x + (this.seed + 274960102) * 459;
            }
            int u = t + t * ch;
            // The loop body runs once, with i2 equal to 0 inside it.
            int i2 = 1;
            while (i2-- > 0) {
                if (u - i2 <= u) u -= 274960102 >> (ch & 0x1f);
                else u ^= (cv + cv) * 567;
            }
            x = u + (274960102 * cv ^ (cv ^ 0x10638ee6));
            // last is rebuilt on each pass from a constant and cv, so only the cv of the final
            // character visited, which is the one at position 0, reaches the result this way.
            last = Integer.rotateRight(274960102, this.seed & 0x1f) + cv;
        }
        return Integer.rotateLeft(274960102, 7) - last ^ x;
    }

    /**
     * Builds a map whose keys are the prefix, the original key and a hashed suffix.
     *
     * @param map    input map
     * @param prefix base prefix
     * @return map with scrambled keys
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Builds each new key as prefix + original key + hex of a running state, in the input
        // map's iteration order. Values are converted with String.valueOf.
        int state = seed;
        int p = 274960666;
        int q = Integer.reverseBytes(state) ^ 0x1063911a;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (map == null) return result;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, which then has an ordinary hash
            // code.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            q = ((q | p) ^ p & 0x19c) + (state - state);
            switch ((p + state) * 503 & 3) {
                case 0: q += kh ^ p; break;
                case 1: state += ((seed | p) ^ p & 0x83) - (state ^ state); break;
                default: p = p - q ^ (kh + state) * 559;
            }
            Integer.rotateLeft(p, p & 0x1f);
            p = (seed + q) * 603;
            // toHexString prints the int as unsigned, so a negative value gives eight hex digits;
            // -1 gives ffffffff.
            key = prefix + key + Integer.toHexString(Integer.rotateLeft(p, 24) - q ^ state);
            // If two entries produce the same new key, the later entry replaces the earlier value.
            result.put(key, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Finds the last index at which the scrambled state matches the target.
     *
     * @param data   original array
     * @param target value to match
     * @return match index or -1
     */
    public int indexOfMatch(int[] data, int target) {
        // Positions are scanned in order, and found is overwritten on each hit. The result is
        // therefore the last hit, or -1 when there is none, including for a null or empty array.
        int x = seed ^ target;
        int p = 274960180;
        int q = Integer.bitCount(x) ^ 0x10638f34;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = q - (q >> (q & 0x1f));
            int u = p - (t << (p & 0x1f));
            q = t + (u + t);
            // Branches on whether u equals x: if it does not, x is remixed with q and seed; if it
            // does, q is rebuilt from the bit count of x.
            if (u != x) {
                x ^= (q ^ x) - (seed + q);
            } else {
                q ^= Integer.bitCount(x) ^ q;
            }
            p = u - (q - u);
            if ((Integer.rotateLeft(p, 18) + q ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Prefixes keys using the hash of the original keys and a context prefix.
     *
     * @param map    input map
     * @param prefix contextual prefix
     * @return map with prefixed keys
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        // Works like prefixKeys, but adds a per-entry value b from p and the key hash, so the
        // suffix depends on the key and on all earlier entries.
        int state = seed;
        int p = 274960908;
        int q = Integer.bitCount(state) ^ 0x1063920c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int b = (p + kh) * 201;
            // >> binds tighter than &, so the selector is the low two bits of state shifted by its
            // own low five bits.
            switch (state >> (state & 0x1f) & 3) {
                case 0: q = q ^ state ^ ((seed | state) ^ state & 0x1a7); break;
                case 1: state += state ^ q; break;
                case 2: state = q - q ^ ((b | kh) ^ b & 0x225); break;
                default: state += seed * state - (b + kh);
            }
            // The body runs once, with r equal to 0 inside it.
            int r = 1; while (r-- > 0) {
                int t = b + Integer.rotateRight(q, kh & 0x1f);
                b = t ^ ((state | t) ^ state & 0x272 ^ ((t | t) ^ t & 0x3cd));
            }
            p = b ^ (state * b ^ q + state);
            Integer.highestOneBit(kh);
            state = p ^ kh;
            q ^= Integer.lowestOneBit(p);
            // The suffix is rotateLeft(p, 27) + q, XORed with state, printed as unsigned hex.
            key = prefix + key + Integer.toHexString(Integer.rotateLeft(p, 27) + q ^ state);
            result.put(key, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Summarizes an array of longs into a checksum.
     *
     * @param data array of longs
     * @return checksum
     */
    public long checksumLongs(long[] data) {
        // Folds the elements from last to first. r-- > 0 runs three rounds per element.
        int state = seed;
        int p = 274960485;
        int q = Integer.reverse(state) ^ 0x10639065;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            int val = (int) (v ^ (v >>> 32));
            int r = 3; while (r-- > 0) {
                if ((seed + state) * 537 != p) {
                    q -= Integer.bitCount(p) ^ q;
                } else {
                    state -= p + state - ((q | p) ^ q & 0x5f);
                }
            }
            // val enters through p + val and then val + q, scaled by the odd multipliers 433 and
            // 201.
            q += ((q | q) ^ q & 0x167) + (p + val) * 433;
            p ^= (val + q) * 201 + (q - seed);
            state -= q - state - (q - seed);
        }
        // Packs rotateLeft(p, 4) - q, XORed with state, into the upper word and p, taken as
        // unsigned, into the lower word.
        return (long) (Integer.rotateLeft(p, 4) - q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scrambles an integer array and sorts the result using selection sort.
     *
     * @param data array to process
     * @param desc true for descending order
     * @return sorted array
     */
    public int[] reorderInts(int[] data, boolean desc) {
        // Derives one int per position, then sorts them with the same selection sort as
        // selectionSortInts.
        int state = seed;
        int p = 274960762;
        int q = Integer.reverse(state) ^ 0x1063917a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            // Precedence gives (p - rotateRight(q, seed & 0x1f)) ^ rotateLeft(q, val & 0x1f), so
            // val acts only as a rotation distance.
            p = p - Integer.rotateRight(q, seed & 0x1f) ^ Integer.rotateLeft(q, val & 0x1f);
            // state - (seed + state) equals -seed with wrap-around, so state is -seed after this
            // line for every element.
            state -= seed + state;
            for (int r = 0; r < 3; r++) {
            }
            Integer.reverse(seed);
            q = p + p;
            // res[i] is (rotateLeft(p, 13) - q) ^ state.
            res[i] = Integer.rotateLeft(p, 13) - q ^ state;
        }
        // Selection sort
        for (int i = 0; i < len; i++) {
            int min_idx = i; for (int j = i + 1; j < len; j++) {
                if (desc ? res[j] > res[min_idx] : res[j] < res[min_idx]) min_idx = j;
            }
            int temp = res[i]; res[i] = res[min_idx]; res[min_idx] = temp;
        }
        return res;
    }

    /**
     * Hashes a string with a seed; only the number of characters affects the result.
     *
     * @param input string to hash
     * @param seed  initial seed
     * @return hash as integer
     */
    public int hashString(String input, int seed) {
        // The seed parameter shadows the field, so here seed is the caller's value and this.seed
        // is the field.
        int x = seed ^ this.seed;
        int p = 274960951;
        int q = Integer.bitCount(x) ^ 0x10639237;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            p -= Integer.rotateLeft(q, x & 0x1f);
            int t = (p ^ q) + (x ^ Integer.reverse(x));
            q ^= p - p;
            // r-- > 0 runs three rounds, with r equal to 2, 1 and 0 inside the body.
            for (int r = 3; r-- > 0;) {
                t += Integer.highestOneBit(this.seed) ^ p ^ t >>> (q & 0x1f);
                p = (t + r) * 195;
            }
            x = (p >>> (q & 0x1f)) - (q - q) + t;
        }
        return Integer.rotateLeft(p, 13) + q ^ x;
    }

    /**
     * Computes a pair checksum combining various scrambled versions of two integers.
     *
     * @param v1 first integer
     * @param v2 second integer
     * @return a 64-bit checksum
     */
    public long pairChecksum(int v1, int v2) {
        // Mixes the XOR of both inputs with seed. v1 also enters a, c and d directly, so the two
        // inputs are not interchangeable.
        int x = v1 ^ v2 ^ seed;
        int a = (Integer.reverseBytes(x) ^ 0x10638f34) + (x * 274960180 + (274960180 + v1));
        int b = x - (x + a) * 813;
        int c = (a + v1) * 673 + Integer.rotateRight(b, b & 0x1f);
        int it = 2;
        // Two rounds update b from a and c, then a from b.
        while (it-- > 0) {
            b += Integer.bitCount(a) ^ c;
            a ^= (a >>> (b & 0x1f)) - (a ^ b);
        }
        int d = b + ((Integer.reverse(c) ^ a) - (b ^ v1));
        int e = a + (Integer.rotateLeft(a, c & 0x1f) ^ a + a);
        // This is the same gcd stage as in mixPair, with operands of at least 1. For example 10
        // and 4 give remainder 2, then 0, leaving 2.
        long p1 = Math.abs((long) v1) + (d & 0xff) + 1L;
        long p2 = Math.abs((long) v2) + (c & 0xff) + 1L;
        while (p2 != 0) {
            long temp = p1 % p2;
            p1 = p2;
            p2 = temp;
        }
        // The int part is d ^ rotateLeft(c, 6) ^ e, sign-extended to long before the XOR with the
        // gcd.
        return p1 ^ (d ^ Integer.rotateLeft(c, 6) ^ e);
    }

    /**
     * Scrambles a single integer using HashMixer12 logic.
     *
     * @param value input integer
     * @return scrambled integer
     */
    public int scrambleValue(int value) {
        // Each call creates a new HashMixer12 and passes value through its mixValue. The rest of
        // the method sees only that result.
        int mixed = new HashMixer12().mixValue(value);
        int x = seed ^ mixed;
        int bits = Integer.bitCount(x);
        int a = bits ^ 0x106390f4;
        int b = x - (x * x - (a + mixed));
        int c = b - (274960628 + mixed + (b - a)) - (274960628 * seed + (a + 274960628));
        // bits is 0..32, and its low two bits pick one of four cases.
        switch (bits & 3) {
            case 0: c ^= Integer.rotateLeft(a, c & 0x1f); break;
            case 1: a = (a ^ a) - Integer.rotateLeft(274960628, mixed & 0x1f); break;
            case 2: a -= 1504000488; break;
            case 3: c ^= c + 274960628; break;
            default: c = c * seed ^ ((mixed | 0x106390f4) ^ 0x50);
        }
        return Integer.rotateLeft(274960628, 26) ^ c ^ a;
    }

    /**
     * Splits a string into chunks based on positional hash masks.
     *
     * @param input string to split
     * @return list of string segments
     */
    public List<String> splitByMask(String input) {
        // Reads front to back and cuts when the low three bits of the mix are zero, a stricter
        // test than the two-bit tests the other splitters use.
        int state = seed;
        int p = 274960381;
        int q = Integer.reverseBytes(state) ^ 0x10638ffd;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            Integer.lowestOneBit(state);
            for (int r = 0; r < 2; r++) {
                q ^= Integer.bitCount(q) ^ state;
            }
            // r-- > 0 runs four rounds, with r equal to 3, 2, 1 and 0 inside, used as rotation
            // distances.
            int r = 4; while (r-- > 0) {
                state = p + p;
                p += (state ^ q) + Integer.rotateRight(p, r & 0x1f);
            }
            p ^= q + state ^ state * ch;
            int t = state + (q - state - (Integer.highestOneBit(seed) ^ q));
            // t - (t + ch) is -ch after wrap-around, so state enters the next character as the
            // negated code of this one; for 'a' (97) it is -97.
            state = t - (t + ch);
            chunk.append(ch);
            if (((Integer.rotateLeft(p, 19) - q ^ state) & 7) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the unfinished tail. An empty or null input gives an empty list.
        if (chunk.length() > 0) result.add(chunk.toString());
        return result;
    }

    /**
     * Buckets integers into groups based on their scrambled hash.
     *
     * @param data array of integers
     * @return map of groups
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        // Groups elements, read from last to first, into buckets keyed 0 to 13 in a TreeMap. Each
        // list stores val XOR h, where h is the hash after that element.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x10639158;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = data[len - 1 - i];
            int t = h - (state ^ 0x10639158);
            int u = t ^ Integer.rotateRight(274960728, t & 0x1f);
            // The selector depends only on seed, so every element takes the same case for a given
            // seed.
            switch (274960728 * seed & 3) {
                case 0: u -= seed + 274960728 ^ (state + val) * 17; break;
                case 1: state -= state - state; break;
                default: u = Integer.rotateLeft(u, seed & 0x1f) + Integer.rotateLeft(state, val & 0x1f);
            }
            int w = u + ((state << (state & 0x1f)) + ((0x10639158 | state) ^ 0x118));
            h = w + (274960728 + w ^ state * 274960728);
            // Clears the sign bit, then % 14 gives 0..13.
            int bucket = ((Integer.rotateLeft(274960728, 9) ^ state ^ h) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(val ^ h);
        }
        return buckets;
    }

    /**
     * Combines two integers using a series of arithmetic mixes.
     *
     * @param v1 first value
     * @param v2 second value
     * @return combined hash
     */
    public int combineInts(int v1, int v2) {
        // Bit-reverses the XOR of both inputs with seed. v1 also enters b, e and f directly, so
        // the inputs are not interchangeable.
        int a = Integer.reverse(v2 ^ v1 ^ seed) ^ 0x106390ab;
        int c = 274960555;
        Integer.rotateLeft(a, v1 & 0x1f);
        int b = (0x106390ab | v1) ^ 0x82;
        int d;
        // This signed test picks the path: the first one rebuilds c from a and v1 and derives d
        // from c, the other rotates b into d.
        if (((a | b) ^ a & 0x16e) != 10) {
            c = 274960555 - (((a | v1) ^ a & 0x181) + Integer.rotateRight(a, a & 0x1f));
            d = a + (c + c) * 483;
        } else {
            d = Integer.rotateRight(b, a & 0x1f);
        }
        int e = b - (d * v1 + ((c | d) ^ c & 0x37b));
        int f = d - (v1 + d) * 565;
        int g = f >>> (seed & 0x1f) ^ e + c ^ f;
        return e ^ Integer.rotateLeft(c, 14) - g;
    }

    /**
     * Mixes two integers by subtracting rotations driven by three targets.
     *
     * @param v1 first value
     * @param v2 second value
     * @return mixed hash
     */
    public int mixTriple(int v1, int v2) {
        // Starts from the XOR of both inputs with seed. v1 also feeds b and targets[2] directly.
        int x = v2 ^ v1 ^ seed;
        int c = 274960365;
        int a = Integer.reverse(x) ^ 0x10638fed;
        int b;
        if ((x ^ 0x10638fed) <= a) {
            c = (274960365 + x) * 819 + Integer.rotateRight(x, seed & 0x1f);
            b = a + (c - x ^ (Integer.highestOneBit(v1) ^ x));
        } else {
            b = a - Integer.rotateRight(a, v1 & 0x1f);
        }
        // Each target gives a rotation distance through its low five bits, and x loses one rotated
        // copy of d per target.
        int[] targets = new int[3];
        int d = b - (Integer.rotateLeft(b, seed & 0x1f) - Integer.rotateLeft(b, c & 0x1f));
        targets[0] = x + d;
        targets[1] = Integer.lowestOneBit(x) ^ d;
        targets[2] = c - v1;
        for (int i = 0; i < 3; i++) x -= Integer.rotateRight(d, targets[i] & 0x1f);
        int e = c - (x ^ c);
        int f = x - (e * d - (seed + e) * 501);
        int g = f ^ (Integer.reverseBytes(f) ^ e ^ e - e);
        int h = d - (((v1 | g) ^ g & 0x247) - (seed + d));
        return Integer.rotateLeft(e, 31) ^ g ^ h;
    }

    /**
     * Shuffles and mixes a single integer state.
     *
     * @param value input integer
     * @return scrambled integer
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int c = 274960535;
        int a = Integer.reverseBytes(x) ^ 0x10639097;
        int b = a + (Integer.lowestOneBit(x) ^ a);
        // A signed comparison of a wrapped product with a constant. When it is false, c keeps its
        // initial constant.
        if ((seed + x) * 269 <= 274960535) {
            c = 0x10639097 ^ b >> (b & 0x1f);
        }
        int d = (x ^ ((b | b) ^ b & 0x2a0) + ((c | b) ^ c & 0x2fd)) - (c + b) ^ b;
        return d ^ Integer.rotateLeft(c - (d + b) * 981, 14) ^ b;
    }

    /**
     * Performs a sequence of complex transformations on an integer.
     *
     * @param value input integer
     * @return transformed integer
     */
    public int mixWithRounds(int value) {
        int x = seed ^ value;
        int c = 274960159;
        int b = Integer.reverse(x) ^ 0x10638f1f;
        int i = 4;
        // i-- > 0 runs four rounds in which c and x feed each other.
        while (i-- > 0) {
            c += x ^ b ^ (x + b) * 613;
            x -= (seed ^ c) - (b - c);
        }
        // d is built from the original value, not from the mixed x.
        int d = Integer.reverseBytes(value) ^ b;
        return d ^ Integer.rotateLeft(c + b + (b + d) * 263, 1) + b;
    }

    /**
     * Encodes a string into an ASCII-safe obfuscated format using arithmetic mixes.
     *
     * @param input string to encode
     * @return encoded string
     */
    public String encodeAscii(String input) {
        // Emits one character per input character, visiting the first 64 from the last back to the
        // first, so the output length is min(length, 64).
        int state = seed;
        int p = 274960561;
        int q = Integer.reverseBytes(state) ^ 0x106390b1;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = q - state * state;
            int u = t + (state - t) + (state + seed) + Integer.rotateLeft(p, seed & 0x1f);
            // Both branch tests are signed. p ^ 1 < 22 holds for every negative p as well as small
            // non-negative ones.
            if ((p ^ 1) < 22) {
                state -= Integer.rotateRight(p, p & 0x1f) - (state + ch);
            } else {
                p = p * state + u * u;
            }
            if ((Integer.highestOneBit(p) ^ state) >= ch) {
                p = p - (state * seed + (Integer.bitCount(seed) ^ p)) - (Integer.reverseBytes(seed) ^ state);
            } else {
                state -= state - seed;
            }
            q = u + (((state | p) ^ state & 0xfe) + (u ^ p));
            // The low six bits plus 32 give codes 32 to 95, the printable ASCII range from space
            // to underscore.
            result.append((char) (((Integer.rotateLeft(p, 23) + q ^ state) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Scrambles each element of an integer array.
     *
     * @param data array to process
     * @return transformed array
     */
    public int[] transformInts(int[] data) {
        // Maps each element to one output int while p and state carry over between elements.
        int state = seed;
        int p = Integer.bitCount(state) ^ 0x10638ef6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = state + (274960118 + p + (p + state) * 953) + (274960118 - p ^ p * 274960118);
            state = Integer.rotateLeft(t, 22) - (t + p) * 773;
            int r = 3; while (r-- > 0) {
                // val enters only through its highest one bit. Values with the same top bit, such
                // as 5 and 6 (both 4), contribute the same term.
                p += (Integer.highestOneBit(val) ^ p) - ((seed | 0x10638ef6) ^ 0x2a2);
                state ^= (state | r) ^ state & 0x5f;
            }
            res[i] = Integer.rotateLeft(274960118, 24) + p ^ state;
        }
        return res;
    }

    /**
     * Computes an 11-bucket histogram with one entry added per character.
     *
     * @param input string to analyze
     * @return 11-element histogram
     */
    public int[] histogramString(String input) {
        // Each of the first 64 characters adds a weight of 1 to 4 to one of 11 counts, chosen from
        // a state that is advanced once per character.
        int state = seed;
        int p = 274960924;
        int q = Integer.reverseBytes(state) ^ 0x1063921c;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            Integer.bitCount(seed);
            Integer.rotateRight(q, state & 0x1f);
            state += Integer.rotateRight(p, seed & 0x1f);
            int t = state - p - (state ^ p);
            p -= t + t;
            q = t ^ seed * t;
            for (int r = 0; r < 3; r++) {
                state -= Integer.rotateRight(state, q & 0x1f) - (p + p);
            }
            // The sign bit is cleared before % 11, and the weight (q & 3) + 1 makes the counts sum
            // to between len and 4 * len.
            counts[((Integer.rotateLeft(p, 1) - q ^ state) & 0x7fffffff) % 11] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one byte per input byte from a key-driven state.
     *
     * @param data input bytes
     * @param key  contextual key
     * @return processed bytes
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        // Starts from key XOR seed, advances x, p and q once per byte position, and emits the low
        // 8 bits of the mix.
        int x = key ^ seed;
        int p = 274960263;
        int q = Integer.bitCount(x) ^ 0x10638f87;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            for (int r = 0; r < 3; r++) {
                // Round 0 rotates by 0 and so always takes the first branch. Round 1 matches only
                // when x is 0 or -1.
                if (Integer.rotateLeft(x, r & 0x1f) == x) {
                    q += p ^ p;
                } else {
                    q -= (p + p) * 5 - (Integer.highestOneBit(r) ^ x);
                }
            }
            int t = Integer.reverse(seed) ^ x;
            int u = q * x;
            p = x << (t - u & 0x1f) ^ u;
            for (int r = 0; r < 2; r++) {
                x += (p + p) * 385;
            }
            q = x >> (q & 0x1f);
            // The cast keeps the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(p, 14) ^ x ^ q);
        }
        return res;
    }

    /**
     * Maps a byte array through a keyed transformation.
     *
     * @param data input bytes
     * @param key  contextual key
     * @return transformed bytes
     */
    public byte[] transformBytes(byte[] data, int key) {
        // Starts from key XOR seed. One output byte comes from each of the first 32 input bytes.
        int x = key ^ seed;
        int q = 0x1063917b ^ Integer.reverse(x);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            int r = 2; while (r-- > 0) {
                q -= x << (q & 0x1f) ^ ((x ^ seed) + (q - seed)) * seed;
            }
            int t = x + x + ((x | x) ^ x & 0x6d);
            int u = t + ((t >>> (seed & 0x1f)) - ((q | t) ^ t & 0x22f));
            int w = u - (u ^ x ^ x * u);
            // The input byte is sign-extended and enters as (val + x) * 267; for example byte -1
            // gives (x - 1) * 267.
            int y = x ^ w ^ (val + x) * 267;
            q = y - (Integer.lowestOneBit(x) ^ y);
            // The cast keeps the low 8 bits of (rotateLeft(w, 23) - q) ^ x.
            res[i] = (byte) (Integer.rotateLeft(w, 23) - q ^ x);
        }
        return res;
    }

    /**
     * Mixes two integers using a key with complex shifts.
     *
     * @param v1 first value
     * @param v2 second value
     * @return mixed hash
     */
    public int mixKeyed(int v1, int v2) {
        // Mixes the XOR of both inputs with seed. v1 enters again only in the rounds.
        int x = v2 ^ v1 ^ seed;
        int a = Integer.reverseBytes(x) ^ 0x10638ec7;
        int b = a ^ ((seed | a) ^ a & 0x3b9) - (Integer.reverseBytes(x) ^ a);
        int c = 274960071 - (seed ^ b ^ 0x20c71d8e) + x * x;
        int d = b ^ (c - c ^ (x + x) * 681);
        int e = c ^ (Integer.reverse(c) ^ x) + (d ^ c);
        int i = 2;
        // Two rounds. Depending on a signed test against 30, either e absorbs bits of x and v1, or
        // x is replaced by a rotation of e.
        while (i-- > 0) {
            if (((e | seed) ^ e & 0x2be) > 30) e ^= (x | v1) ^ x & 0x2f6;
            else x = Integer.rotateRight(e, seed & 0x1f);
        }
        return Integer.rotateLeft(e, 3) ^ x ^ d;
    }

    /**
     * Generates a list of longs based on rotation and addition on a seed.
     *
     * @param count number of elements
     * @return list of longs
     */
    public List<Long> generateLongSeries(int count) {
        // x comes from the raw count before it is clamped to 0..64, as in generateSequence.
        int x = seed ^ count;
        int p = 274960716;
        int q = Integer.reverse(x) ^ 0x1063914c;
        List<Long> series = new ArrayList<>();
        count = Math.min(64, Math.max(0, count));
        for (int i = 0; i < count; i++) {
            int d = q * i + x * x;
            q += q + d ^ Integer.rotateRight(q, i & 0x1f);
            p = Integer.reverse(q) ^ q ^ p;
            int orBits = q | p;
            int e = d + (q & 0x7d ^ orBits);
            // The low two bits of bitCount(i) ^ p pick one of four cases.
            switch ((Integer.bitCount(i) ^ p) & 3) {
                case 0: q -= p ^ q; break;
                case 1: q += Integer.rotateRight(e, p & 0x1f) ^ e - seed; break;
                case 2: e -= Integer.bitCount(i) ^ q; break;
                case 3: p += Integer.rotateLeft(p, p & 0x1f); break;
                default: e += (q << (p & 0x1f)) - (orBits ^ q & 0x3d1);
            }
            int shifted = q << (e & 0x1f);
            int f = shifted + (e + seed) * 463 ^ e;
            int shift = q & 0x1f;
            // Compares q shifted right arithmetically with f to decide how x is rebuilt for the
            // next element.
            if (q >> shift != f) {
                x = f ^ (f << shift ^ (Integer.reverseBytes(seed) ^ q));
                p ^= p >>> (x & 0x1f);
            } else {
                x = p - f;
            }
            // Packs rotateLeft(p, 23) + q, XORed with x, above p's unsigned low word.
            series.add((long) (Integer.rotateLeft(p, 23) + q ^ x) << 32 ^ p & 0xffffffffL);
        }
        return series;
    }

    /**
     * Mixes two integers with the instance seed.
     *
     * @param v1 first value
     * @param v2 second value
     * @return mixed integer
     */
    public int mixSeeded(int v1, int v2) {
        int x = v2 ^ v1 ^ seed;
        int a = Integer.reverseBytes(x) ^ 0x10639120;
        int c = 274960672 - (a + x) * 553;
        int i = 3;
        // Three rounds. The low five bits of v1 set the left shift applied to a each round.
        while (i-- > 0) {
            int shifted = a << (v1 & 0x1f);
            a = a - (shifted + (c + seed) * 881) + ((seed + c) * 439 - (c + x) * 987);
        }
        int d = c - (v1 * c ^ c - a);
        int e = (a + ((d + d) * 205 + (x + a) * 689)) * d;
        return Integer.rotateLeft(d, 22) - (e + ((d >> (e & 0x1f)) - (e - d))) ^ x;
    }

    /**
     * Hashes a string with a specific focus on character ordering and positioning.
     *
     * @param input string to hash
     * @param seed  initial seed
     * @return hash
     */
    public int hashCharsSeeded(String input, int seed) {
        // The seed parameter shadows the field, so here seed is the caller's value and this.seed
        // is the field.
        int x = seed ^ this.seed;
        int b = 274960478;
        int a = Integer.reverseBytes(x) ^ 0x1063905e;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // b ^ b and a - a are both 0, so a and b restart at 0 for every character and only x
            // carries state between characters.
            a = b ^ b;
            b = a - a;
            int r = 4;
            // Four rounds, with r equal to 3, 2, 1 and 0 inside. With b at 0, each round adds
            // highestOneBit(x) to a and then XORs a ^ r into x.
            while (r-- > 0) {
                a += b >>> (this.seed & 0x1f) ^ (Integer.highestOneBit(x) ^ b);
                x ^= a ^ r;
            }
            // The character enters as a multiplier on x.
            x ^= ch * x - (Integer.reverse(x) ^ a);
        }
        return Integer.rotateLeft(b, 27) - a ^ x;
    }

    /**
     * Transforms an integer array by hashing its values in relation to the seed.
     *
     * @param data input array
     * @return transformed array
     */
    public int[] mapInts(int[] data) {
        // Maps each element to one output int while state and h carry over between elements.
        int state = seed;
        Integer.reverseBytes(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] mapped = new int[len];
        int h = 274960563;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            h ^= (state ^ state) + (Integer.lowestOneBit(h) ^ state);
            // The element's low five bits set the unsigned shift of state.
            int t = (state >>> (val & 0x1f)) - (h >> (seed & 0x1f)) + ((h | h) ^ h & 0xc6);
            for (int r = 0; r < 3; r++) {
                state -= h - seed;
                h -= Integer.rotateLeft(t, h & 0x1f);
            }
            // Precedence gives state ^ (rotateLeft(h, 17) - t).
            mapped[i] = state ^ Integer.rotateLeft(h, 17) - t;
        }
        return mapped;
    }

    /**
     * Folds an array of longs into a single hash using a seed-based logic.
     *
     * @param data input array
     * @return folded hash
     */
    public long foldLongsWithSeed(long[] data) {
        // Unlike foldLongs and foldLongArray, this reads the elements first to last, so reversing
        // the input can change the result.
        int state = seed;
        int p = 274960301;
        int q = Integer.reverse(state) ^ 0x10638fad;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            int val = (int) (v ^ (v >>> 32));
            int t = (p | state) ^ p & 0x29 ^ state - val;
            for (int r = 4; r > 0; r--) {
                // Four rounds. The signed test state * t >= 24 either sets p to t or subtracts
                // from p.
                if (state * t >= 24) {
                    p += t - p;
                } else {
                    p -= (t >>> (r & 0x1f)) + p * t;
                }
            }
            if ((state ^ val) <= state) {
                t ^= Integer.reverseBytes(state) ^ p ^ seed * p;
                p -= state + val;
            } else {
                state ^= state + t;
            }
            q = p - val ^ t;
            state = state - (p >>> (q & 0x1f)) ^ seed * q;
        }
        // Packs rotateLeft(p, 19) + q, XORed with state, into the upper word and p, taken as
        // unsigned, into the lower word.
        return (long) (Integer.rotateLeft(p, 19) + q ^ state) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Computes a 15-bucket histogram of character-based hashes.
     *
     * @param input string to process
     * @return 15-element histogram
     */
    public int[] histogramChars(String input) {
        // Visits the first 64 characters from last to first, adding a weight of 1 to 4 to one of
        // 15 counts per character.
        int state = seed;
        int p = 274960972;
        int q = Integer.reverse(state) ^ 0x1063924c;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            switch (q + q & 3) {
                case 0: state -= Integer.rotateLeft(q, ch & 0x1f) + (Integer.highestOneBit(p) ^ state); break;
                case 1: p = q - p; break;
                case 2: state ^= state - state; break;
                case 3: p += Integer.rotateLeft(state, state & 0x1f) ^ (Integer.highestOneBit(p) ^ state); break;
                default: state -= state ^ ch;
            }
            int t = state ^ (state ^ q ^ (q + state) * 717);
            for (int r = 3; r > 0; r--) {
                if ((q + seed) * 341 == 28) {
                    p ^= Integer.highestOneBit(seed) ^ p;
                } else {
                    q ^= q >>> (r & 0x1f);
                }
            }
            p += (Integer.bitCount(ch) ^ t) + (p >> (q & 0x1f));
            state = (t ^ Integer.bitCount(p)) - p * p;
            // The sign bit is cleared before % 15, giving 0..14, and the weight (q & 3) + 1 is 1
            // to 4.
            counts[((Integer.rotateLeft(p, 10) - q ^ state) & 0x7fffffff) % 15] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one byte per input byte from a key-driven state.
     *
     * @param data input bytes
     * @param key  contextual key
     * @return transformed bytes
     */
    public byte[] keyedByteStream(byte[] data, int key) {
        // Starts from key XOR seed, advances x, p and q once per byte position, and emits the low
        // 8 bits of the mix.
        int x = key ^ seed;
        int p = 274960233;
        int q = Integer.bitCount(x) ^ 0x10638f69;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            // The body runs once with r equal to 0, so q << (r & 0x1f) shifts by 0.
            int r = 1; while (r-- > 0) {
                q += Integer.rotateLeft(x, seed & 0x1f) ^ x + x;
                p -= (q << (r & 0x1f)) + (Integer.highestOneBit(p) ^ p);
            }
            q += (seed + q) * 897;
            x = Integer.rotateRight(x, x & 0x1f) + (x << (p & 0x1f));
            p ^= q;
            // The cast keeps the low 8 bits of (rotateLeft(p, 23) + q) ^ x.
            res[i] = (byte) (Integer.rotateLeft(p, 23) + q ^ x);
        }
        return res;
    }

    /**
     * Encodes a string into positioned character hashes.
     *
     * @param input string to encode
     * @return encoded string
     */
    public String encodeChars(String input) {
        // Emits one printable character per input character, visiting the first 64 from the last
        // back to the first.
        int state = seed;
        int p = 274960686;
        int q = Integer.reverse(state) ^ 0x1063912e;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = p + Integer.rotateLeft(q, p & 0x1f);
            int u = t + ((seed + q) * 9 ^ (Integer.reverseBytes(t) ^ state));
            // q >> (seed & 0x1f) equals q only when the distance is 0 or q is 0 or -1. Only in
            // those cases does the second branch run.
            for (int it = 4; it > 0; it--) {
                if (q >> (seed & 0x1f) != q) {
                    u -= state - seed + state * u;
                } else {
                    q ^= (u ^ it) - (q + q);
                }
            }
            int w = state ^ seed + q;
            p = u ^ (ch + w) * 473;
            int twice = w + w;
            // twice * 157 + twice * 21 is twice * 178, or 356 * w, so state becomes -355 * w with
            // wrap-around.
            state = w - (twice * 157 + twice * 21);
            // The low six bits plus 32 give codes 32 to 95.
            result.append((char) (((Integer.rotateLeft(p, 31) + q ^ state) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Splits a string into an array of tokens based on a scrambled boundary check.
     *
     * @param input string to split
     * @return array of string tokens
     */
    public String[] splitByCondition(String input) {
        // Reads front to back and cuts after a character when the low two bits of the mix are
        // zero.
        int state = seed;
        int p = 274961025;
        int q = Integer.bitCount(state) ^ 0x10639281;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // The state terms cancel, so t is the character code, and u is Integer.reverse(p)
            // because the t terms cancel too.
            int t = state ^ (state ^ ch);
            int u = t ^ (Integer.reverse(p) ^ t);
            state = u ^ (seed + u ^ p - q);
            int w = q + ((p | state) ^ p & 0x1e5);
            int r = 1;
            while (r-- > 0) {
                if (p >> (p & 0x1f) > 16) {
                    p += state - w;
                } else {
                    p -= state - w ^ (seed ^ state);
                }
            }
            Integer.highestOneBit(seed);
            int shift = state & 0x1f;
            for (int j = 0; j < 4; j++) {
                p ^= Integer.rotateLeft(state, shift);
            }
            q = w + ((Integer.reverseBytes(w) ^ state) + (state - state));
            buffer.append(ch);
            // The token is cut after the current character when the low two bits are zero, so no
            // token is empty.
            if (((Integer.rotateLeft(p, 14) + q ^ state) & 3) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) tokens.add(buffer.toString());
        // Joining the tokens gives back the first 64 characters, and a null or empty input gives
        // an empty array.
        return tokens.toArray(new String[0]);
    }

}
