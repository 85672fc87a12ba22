/*
 * Derives deterministic pseudo-random mixes from ints, int pairs, strings, string arrays, long
 * arrays, int matrices, byte arrays and double arrays, keyed on the mutable state field. Each
 * method copies state into locals, runs its own fixed chain of rotations, shifts, XORs and
 * wrapping multiplications, and never assigns state or any other field, so calls can run in any
 * order. Inputs are capped at 32 array elements, 16 by 16 matrix cells or 64 characters, and a
 * null argument is handled like an empty one. Results are packed 64-bit hashes, bucket counts or
 * groupings, running sums, generated sequences, rescaled doubles, sorted derived ints, or strings
 * cut at hash-chosen points.
 */
package app.hash115;

import app.hash129.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed on {@link #state}.
 */
public final class HashMixer3 {

    public final long salt;
    /**
     * Key read by every method below, and none of them writes it back. Reassigning it changes all
     * later results, and two instances with equal state give equal results for equal arguments in
     * every method except mixWithSource, which also depends on another mixer.
     */
    public int state;

    /**
     * Every new instance starts from the same fixed salt and state, so fresh instances agree until
     * a caller reassigns state.
     */
    public HashMixer3() {
        this.salt = 623281699L;
        this.state = 791851;
    }

    /**
     * Spreads the first 64 characters over 7 buckets and adds a weight of 1 to 4 to one bucket per
     * character. The returned array always has length 7, and its total lies between n and 4n, so a
     * null or empty string yields seven zeros.
     */
    public int[] bucketStringChars(String s) {
        int h = this.state;
        int x = 0x25268915 ^ Integer.reverseBytes(h);
        // Null is handled as the empty string, so n is 0 and the loop body never runs.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < n; i++) {
            // Characters are read from index n-1 down to 0, so "abc" is visited as c, b, a. A
            // longer string is cut to its first 64 characters before this reversal, so everything
            // past index 63 is ignored.
            char c = s.charAt(n - 1 - i);
            // Java uses only the low five bits of a rotate distance, and the explicit mask makes
            // that range of 0 to 31 visible.
            int r = Integer.rotateLeft(x, this.state & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                int t = r + (h * r ^ ((r | x) ^ r & 0x287));
                r = t - ((t + t) * 583 + (h - t));
            }
            x += (Integer.reverse(x) ^ h) + (Integer.reverse(this.state) ^ r);
            // Signed comparison picks between two updates of h, so a negative x ^ r always falls
            // to the second branch whenever r is non-negative.
            int mix = ((x ^ r) >= r)
                    ? (h ^ (h + x) * 33 - (h << (h & 0x1f)))
                    : (h - ((this.state ^ h) - (x + h) * 329));
            // The character reaches the state only through the shift count c & 0x1f. For example,
            // 'a' (97) has low bits 1 and shifts r right by one place. The new h then carries that
            // effect into every later character.
            h = mix - ((mix + r) * 639 + (r >>> (c & 0x1f)));
            // Clearing the sign bit keeps the remainder in 0..6 instead of allowing a negative
            // index. For example, a masked value of 100 selects bucket 100 % 7 = 2.
            int idx = ((Integer.rotateLeft(r, 22) - x ^ h) & 0x7fffffff) % 7;
            // The weight comes from the low two bits of x, so each character adds 1, 2, 3 or 4.
            counts[idx] += (x & 3) + 1;
        }

        return counts;
    }

    /**
     * Folds a, b and state into one int. a and b first meet in a symmetric XOR, but later terms
     * use a on its own, so swapping the arguments generally changes the result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ this.state;
        int y = 0x25268715 ^ Integer.reverse(x);
        int z = x + x - -623281644;
        int w = x ^ (z ^ a) + Integer.rotateLeft(z, x & 0x1f);
        int v;
        // Signed comparison of the byte-reversed y (XOR w) against w chooses which way v and w are
        // updated.
        if ((Integer.reverseBytes(y) ^ w) >= w) {
            v = y ^ (Integer.bitCount(z) ^ w) + y * w;
            w ^= ((v | v) ^ v & 0x2ae) - Integer.rotateRight(z, z & 0x1f);
        } else {
            v = y ^ (y + w) * 597 - Integer.rotateLeft(w, z & 0x1f);
        }
        Integer.highestOneBit(v);
        int r = (Integer.reverseBytes(a) ^ w) - (Integer.highestOneBit(this.state) ^ z);
        for (int pass = 0; pass < 2; pass++) {
            r = z * w;
        }
        // XOR joins r, w and z rotated left by 8. The wrapping arithmetic gives a defined result
        // for every pair of ints.
        return r ^ (w ^ Integer.rotateLeft(z, 8));
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of a possibly ragged matrix into one long. A
     * null row still uses one of the 16 row slots but adds nothing, and a null or empty matrix
     * returns the packing of the starting values.
     */
    public long hashIntMatrix(int[][] matrix) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623281956;
        int y = rb ^ 0x25268724;
        // A null matrix gives 0 rows, and rows past index 15 are never read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    // x is rebuilt for each cell from the cell value, y, h and a left shift of y
                    // by state & 0x1f. Because & binds tighter than ^, the first term is h ^ (h &
                    // 0x133).
                    x = ((h | h) ^ h & 0x133) + ((matrix[i][j] + y) * 427 + (y << (this.state & 0x1f))) * h;
                    int pass = 3;
                    // The do-while body runs exactly three times, because pass is predecremented
                    // from 3 and the loop stops when it reaches 0.
                    do {
                        // Because & binds before ^, this tests h ^ (h & 0x133) as a signed int, so
                        // any negative value takes the else branch.
                        if (((h | h) ^ h & 0x1d5) >= 5) {
                            h = (y + y) * 359;
                        } else {
                            x ^= (h + x) * 477 ^ h - x;
                        }
                    } while (--pass > 0);
                }
            }
        }

        // Shift binds tighter than & and & tighter than ^, so the upper 32 bits are (rotateLeft(x,
        // 11) + y) ^ h and the lower 32 bits are x zero-extended. The sign extension from the cast
        // is shifted out. For example, x = -1 makes the low word 0xffffffff.
        return (long) (Integer.rotateLeft(x, 11) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, visiting them from last to first, into one long packed as upper word
     * mixed value and lower word x.
     */
    public long hashLongs(long[] arr) {
        int h = this.state;
        int bc = Integer.bitCount(h);
        int x = 623282084;
        int y = bc ^ 0x252687a4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR of the two 32-bit halves, the same fold Long.hashCode uses. For example,
            // 0x0000000100000001L folds to 0, so inputs with equal halves contribute a zero here.
            int folded = (int) (v ^ v >>> 32);
            int k = x - (y + folded) * 779;
            for (int pass = 0; pass < 2; pass++) {
                // Two passes turn h into 4h + 3y, modulo 2^32. For example, h = 1 and y = 1 give 3
                // and then 7.
                h += h + y;
            }
            h -= (y << (h & 0x1f)) - ((k | k) ^ k & 0x57);
            int r = Integer.rotateRight(k, folded & 0x1f) ^ (k + y) * 935;
            x = h * r;
            y = r + (r >>> (x & 0x1f));
        }

        return (long) (Integer.rotateLeft(x, 20) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, visited from last to first, into 12 hash-chosen buckets. Insertion
     * order keeps buckets in first-hit order, only buckets that were hit appear as keys, and each
     * list keeps visit order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket12(int[] arr) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623281786;
        int y = rev ^ 0x2526867a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int raw = arr[n - 1 - i];
            h += h * x - (y << (h & 0x1f));
            Integer.rotateRight(y, x & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                y ^= x >>> (y & 0x1f);
            }
            y -= (h + raw) * 643;
            int k = x - ((h >> (raw & 0x1f)) + (y + h) * 779) ^ h * h;
            x = k ^ (h ^ k);
            // Masking before % 12 keeps the key in 0..11, even when the rotated mix is negative.
            int bucket = ((Integer.rotateLeft(x, 15) - y ^ h) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is the input XORed with the y produced for this element, not the
            // raw input itself.
            list.add(raw ^ y);
        }

        return map;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. A negative n yields an empty list and n = 100 yields
     * 64 values, but n also seeds x, so n = 100 and n = 64 give different sequences.
     */
    public List<Long> generateLongSequence(int n) {
        int x = this.state ^ n;
        int rb = Integer.reverseBytes(x);
        int y = 623281751;
        int z = rb ^ 0x25268657;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            // The low two bits of bitCount(x) ^ x choose one of four updates, and the default
            // branch handles value 3.
            int branchPick = ((Integer.bitCount(x) ^ x) & 3);
            switch (branchPick) {
                case 0:
                    x ^= z << (y & 0x1f) ^ (Integer.highestOneBit(i) ^ x);
                    break;
                case 1:
                    x -= x + i;
                    break;
                case 2:
                    y = Integer.rotateRight(y, x & 0x1f);
                    break;
                default:
                    z += (Integer.bitCount(this.state) ^ z) + (y + z);
                    break;
            }

            for (int pass = 0; pass < 3; pass++) {
                // The product z * x can wrap to a negative int, which satisfies this test like any
                // value up to pass.
                if (z * x <= pass) {
                    z = (this.state + y) * 739;
                } else {
                    x ^= this.state + z;
                }
            }

            y += x ^ y;
            int h = this.state;
            int k = (z ^ y - x) + (y >>> (h & 0x1f));
            z = k - (x * k ^ x * x);
            x = (x >> (h & 0x1f)) - ((y | z) ^ y & 0x2c9);
            // The upper word is (rotateLeft(y, 21) + z) ^ x, and the lower word is y
            // zero-extended.
            result.add((long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns a new array whose length is that of arr capped at 32, or empty for null. The input
     * array is only read, and n only seeds x.
     */
    public byte[] transformBytes(byte[] arr, int n) {
        int x = n ^ this.state;
        int bc = Integer.bitCount(x);
        int y = 623281843;
        int z = bc ^ 0x252686b3;
        // Bytes past index 31 are dropped, so the output is never longer than 32.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int h = this.state;
            int k = z - (y ^ h);
            // Signed comparison of x ^ state against k chooses between updating both z and y or
            // updating z alone.
            if ((x ^ h) < k) {
                z = k - k * h;
                y = (y ^ Integer.bitCount(b)) + (h + z);
            } else {
                z = Integer.rotateLeft(y, x & 0x1f) - (y + b);
            }

            int m = y + (x + z);
            int st = this.state;
            // Multiplication binds before &, so the selector is (m * st) & 3, in the range 0..3.
            switch (m * st & 3) {
                case 0:
                    m = x - b;
                    break;
                case 1:
                    m ^= (x | m) ^ x & 0x3b6;
                    break;
                case 2:
                    x = x & 0x72 ^ (x | z);
                    break;
                case 3:
                    x ^= z * z - (z + b);
                    break;
                default:
                    m = m - st + (x ^ z);
                    break;
            }

            y = Integer.rotateLeft(m, b & 0x1f) - (m + this.state) * 673;
            // The narrowing cast keeps only the low 8 bits of the mixed int, so any int maps to a
            // byte in -128..127.
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ z);
        }
        return out;
    }

    /**
     * Same packing and 16 by 16 limits as hashIntMatrix, but each row is read from its last kept
     * column back to the first, and x is rotated by y before each cell.
     */
    public long hashIntMatrixRows(int[][] matrix) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623281946;
        int y = rev ^ 0x2526871a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks from the last kept column down to 0, so the row {1, 2, 3}
                    // is read as 3, 2, 1. A row longer than 16 starts at index 15.
                    int val = matrix[i][cols - 1 - j];
                    x = Integer.rotateLeft(x, y & 0x1f);
                    y = (this.state ^ y) - (Integer.reverse(y) ^ x) ^ y;
                    int k = h + ((h | y) ^ h & 0x104);
                    // Two passes: the value is added only when x - state equals k exactly, and
                    // otherwise k is re-mixed from x and its byte reversal.
                    int pass = 2;
                    do {
                        if (x - this.state == k) {
                            x += k * val;
                        } else {
                            k ^= Integer.reverseBytes(x) ^ x;
                        }
                    } while (--pass > 0);
                    h = k + ((this.state + x) * 69 - x * k);
                    for (int p = 0; p < 2; p++) {
                        y += (x + h) * 323;
                    }
                }
            }
        }

        // The upper word is (rotateLeft(x, 14) - y) ^ h, and the lower word is x zero-extended.
        return (long) (Integer.rotateLeft(x, 14) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by |y| + 1,
     * which is at least 1. Both are positive, so every output keeps its input's sign, zero stays
     * zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = this.state;
        int bc = Integer.bitCount(h);
        int x = 623281988;
        int y = bc ^ 0x25268744;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. For example, 1.0
            // and 2.0 differ only in the high word, so both give 0 here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            x ^= y - h + Integer.rotateLeft(y, x & 0x1f);
            h -= (x + bits) * 745 + (Integer.bitCount(this.state) ^ h);
            int k = y - ((h ^ y) + (x ^ x));
            // x * x may wrap to a negative int, which also takes this branch.
            if (x * x <= 18) {
                h -= (h << (k & 0x1f)) + bits * x;
            } else {
                int st = this.state;
                x -= k + st - (x - st);
            }
            y = k + (x - this.state - (k << (x & 0x1f)));
            // Masking with 0x7f and adding 1.0 gives a factor from 1 to 128. Taking the absolute
            // value in double avoids the int overflow at Integer.MIN_VALUE, giving a divisor of
            // 2147483649 in that case.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 14) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, reading each row right to left and
     * running four conditional passes per cell.
     */
    public long hashNestedInts(int[][] matrix) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282593;
        int y = rev ^ 0x252689a1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    int val = matrix[i][inner - 1 - j];
                    int k = y ^ Integer.rotateLeft(h, val & 0x1f);
                    // The body runs four times as pass is predecremented from 4 down to 0.
                    int pass = 4;
                    do {
                        // Signed comparison of k, rotated by its own low five bits, against h
                        // chooses between subtracting x ^ val and multiplying by h.
                        if (Integer.rotateLeft(k, k & 0x1f) <= h) {
                            k -= x ^ val;
                        } else {
                            k *= h;
                        }
                    } while (--pass > 0);
                    int m = x - (x << (this.state & 0x1f));
                    x = m - ((m ^ k) - (k + val));
                    y = k + ((Integer.highestOneBit(val) ^ x) + (Integer.bitCount(k) ^ x));
                }
            }
        }

        // The upper word is rotateLeft(x, 25) ^ h ^ y, and the lower word is x zero-extended.
        return (long) (Integer.rotateLeft(x, 25) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a, b and state into r, z and acc, then returns the greatest common divisor of two
     * positive longs built from |a| and |b|, XORed with a further mix.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x252689ca;
        int z = 0x252689ca ^ (Integer.reverse(this.state) ^ x ^ (0x252689ca ^ x));
        int pass = 4;
        do {
            // Four passes with pass = 4, 3, 2, 1, which also scales z in each subtraction.
            x = (x ^ (this.state + z ^ (z ^ y))) - (z * pass ^ (Integer.bitCount(z) ^ y));
        } while (--pass > 0);
        int m = x - ((this.state + z) * 613 ^ (Integer.highestOneBit(z) ^ z));
        int rawState = this.state;
        int acc;

        // >>> binds before &, so the selector is 0..3, with 2 and 3 both taking the default
        // branch.
        switch (z >>> (rawState & 0x1f) & 3) {
            case 0:
                acc = Integer.rotateRight(m, y & 0x1f);
                break;
            case 1:
                acc = y - (rawState ^ y);
                break;
            default:
                acc = y ^ (y << (m & 0x1f)) - (y - z);
                break;
        }

        int r = m - ((m ^ acc) - (z + m) * 799);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (r & 0xff) + 1, or (z & 0xff) + 1 for v, makes both operands at least 1, so the first
        // division never has a zero divisor.
        long u = Math.abs((long) a) + (r & 0xff) + 1L;
        long v = Math.abs((long) b) + (z & 0xff) + 1L;
        long rem;
        long tmp;

        // Euclid's algorithm on the two derived values
        while (v != 0) {
            // Worked example: u = 12 and v = 18 give the pairs (18, 12), then (12, 6), then (6,
            // 0), leaving u = 6. The remainder is always smaller than the divisor, so v strictly
            // decreases and the loop ends.
            tmp = u;
            u = v;
            rem = tmp % u;
            v = rem;
        }

        // The int r ^ (rotateLeft(z, 8) + acc) is sign-extended when XORed with the long u, so a
        // negative value sets all upper 32 bits of the result.
        return u ^ (r ^ Integer.rotateLeft(z, 8) + acc);
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles: a factor from 1 to 128 over |y| + 1, so each
     * output keeps its input's sign, and zero and NaN pass through.
     */
    public double[] mixDoubles(double[] arr) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282044;
        int y = rb ^ 0x2526877c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int seed = x ^ (((int) Double.doubleToLongBits(arr[i]) | h) ^ h & 0x220);
            int k = Integer.rotateRight(seed, seed & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                int swapped = Integer.reverseBytes(k) ^ h;
                int doubled = h + h;
                y ^= swapped ^ doubled * 503;
                // k - k - doubled is -doubled, so each pass adds h + h to k, and three passes add
                // 6h in total, modulo 2^32.
                k -= k - k - doubled;
            }
            x = k ^ h ^ ((k | y) ^ k & 0x363);
            for (int pass = 0; pass < 3; pass++) {
                y = y + y ^ (this.state + x) * 581;
            }
            // The factor comes from the low seven bits of rotateLeft(x, 30) ^ h ^ y, so it lies
            // between 1 and 128.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 30) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints in forward order into at most 5 buckets keyed 0..4. Keys appear in
     * first-hit order, and each stored value is the input XORed with the current y.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket5(int[] arr) {
        int h = this.state;
        int bc = Integer.bitCount(h);
        int x = 623282635;
        int y = bc ^ 0x252689cb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            x = x + (((this.state | y) ^ y & 0x39c) - ((h | y) ^ h & 0x22c)) + Integer.rotateLeft(h, y & 0x1f);
            if (h - x < 10) {
                h ^= h * x;
            } else {
                y ^= (Integer.reverse(this.state) ^ h) - (x - y);
            }
            int st = this.state;
            h = (h ^ x * st - (y + st) * 493) + (st + y) - (y ^ y);
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int bucket = ((Integer.rotateLeft(x, 20) ^ h ^ y) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(raw ^ y);
        }

        return map;
    }

    /**
     * Like bucketStringChars, but with 3 buckets, and each character adds (y & 3) + 1 to one of
     * them. The result always has length 3, and all zeros for a null or empty string.
     */
    public int[] countCharBuckets3(String s) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623281988;
        int y = rev ^ 0x25268744;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; --k) {
                if (Integer.rotateRight(y, h & 0x1f) >= h) {
                    y ^= y + y;
                } else {
                    y += (this.state | h) ^ h & 0xb4;
                }
            }
            h += y ^ c;
            if (x - 1 > h) {
                y += c + x ^ y * h;
            } else {
                // Integer.reverseBytes(1) is 0x01000000, that is 16777216.
                x += (Integer.reverseBytes(1) ^ h) + (this.state + y) * 311;
            }
            int m = x ^ x ^ x + x;
            x = m - ((m | h) ^ m & 0x288);
            // The bucket index is the masked mix modulo 3, so it lies in 0..2 even when the mix is
            // negative.
            counts[((Integer.rotateLeft(x, 31) + y ^ h) & 0x7fffffff) % 3] += (y & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed values for elements 0..i,
     * wrapping modulo 2^64. A null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282378;
        int y = rev ^ 0x252688ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            // k equals x - 230x, which is -229x modulo 2^32.
            int k = x - (x + x) * 115;
            x = k + (k + h ^ y >> (this.state & 0x1f));
            // The loop runs once with next = 0, so h * next is 0 and h is XORed with the negated
            // masked term.
            for (int pass = 1; pass > 0; pass--) {
                int next = pass - 1;
                y ^= y << (x & 0x1f);
                h ^= h * next - ((y | x) ^ y & 0x22a);
            }
            y += Integer.reverse(this.state) ^ y;
            // Each packed value has (rotateLeft(x, 1) - y) ^ h as its upper word and x as its
            // lower word, and it is subtracted from the running total.
            sum -= (long) (Integer.rotateLeft(x, 1) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    public Map<Integer, List<Integer>> groupIntsSorted6(int[] arr) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282289;
        int y = rev ^ 0x25268871;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The sorted map returns bucket keys in ascending order 0..5, whatever order the buckets
        // were first hit.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            h ^= (x + x) * 633 + Integer.rotateLeft(h, h & 0x1f);
            for (int pass = 1; pass > 0; pass--) {
                int next = pass - 1;
                x ^= y - y >= next ? Integer.highestOneBit(y) ^ x : h * next;
            }
            int st = this.state;
            y ^= (y >> (st & 0x1f)) + (st ^ h);
            if (Integer.rotateLeft(h, y & 0x1f) > h) {
                int k = y + x * h;
                y = k ^ k + h - ((this.state | k) ^ k & 0x147);
            } else {
                h = (Integer.reverseBytes(raw) ^ x) - (x + raw);
            }
            x = Integer.rotateRight(x, x & 0x1f);
            // Masking before % 6 keeps the key in 0..5.
            int bucket = ((Integer.rotateLeft(x, 5) - y ^ h) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(raw ^ y);
        }

        return map;
    }

    /**
     * Builds up to 32 derived ints, one per input, then sorts them in place with selection sort.
     * The output is the sorted derived values, not the sorted inputs, and its length is that of
     * arr capped at 32.
     */
    public int[] selectionSortIntsFlag(int[] arr, boolean descending) {
        int h = this.state;
        int bc = Integer.bitCount(h);
        int x = 623282341;
        int y = bc ^ 0x252688a5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            int shift = raw & 0x1f;
            int k = x ^ ((x | raw) ^ x & 0x1ed) - Integer.rotateRight(x, shift);
            for (int pass = 0; pass < 4; pass++) {
                int m = h ^ (k - y ^ (this.state + y) * 921);
                h = m + ((y | m) ^ y & 0x1e2);
            }
            // & binds before ^, so the selector is (h | raw) ^ (h & 0xcf), reduced to 0..3, with 3
            // taking the default branch.
            switch (((h | raw) ^ h & 0xcf) & 3) {
                case 0: y -= k - k ^ y + y; break;
                case 1: h = Integer.rotateRight(y, shift) - (h + k) * 887; break;
                case 2: k -= (Integer.reverse(k) ^ h) - (this.state ^ h); break;
                default: k ^= (this.state + y) * 69 + h * h; break;
            }
            int m = k + (Integer.bitCount(y) ^ k);
            h += m - raw + (Integer.reverseBytes(m) ^ h);
            x = m - ((m + h) * 803 - Integer.rotateLeft(h, shift));
            y ^= raw + y + (x ^ h);
            out[i] = Integer.rotateLeft(x, 4) - y ^ h;
        }

        // For example, {3, 1, 2} ascending first swaps 1 into index 0, giving {1, 3, 2}, then
        // swaps 2 into index 1, giving {1, 2, 3}. When the minimum is already at i, the swap is a
        // no-op.
        for (int i = 0; i < n - 1; i++) {
            int selected = i;

            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal extremes, and descending flips it
                // to look for the largest value instead.
                if (descending ? (out[j] > out[selected]) : (out[j] < out[selected])) {
                    selected = j;
                }
            }

            int tmp = out[i];
            out[i] = out[selected];
            out[selected] = tmp;
        }

        return out;
    }

    /**
     * Running totals like cumulativeLongs: out[i] is minus the wrapped sum of the packed values
     * for elements 0..i, with upper word (rotateLeft(x, 29) - y) ^ h.
     */
    public long[] prefixHashes(int[] arr) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282490;
        int y = rb ^ 0x2526893a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            for (int pass = 0; pass < 4; pass++) {
                x -= x - x;
                y = y & 0x5c ^ (y | x) ^ h * h;
            }
            int k = h - (y >> (raw & 0x1f) ^ (h + y) * 55);
            int st = this.state;
            int m = x >> (st & 0x1f) ^ Integer.rotateLeft(k, st & 0x1f);
            h = k + y * k;
            x = m + (m << (h & 0x1f));
            // Subtracting keeps a running total across elements, so each entry depends on every
            // earlier element.
            sum -= (long) (Integer.rotateLeft(x, 29) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Builds up to 32 derived ints, then insertion-sorts them in place. The order follows the
     * derived values, not the inputs.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282558;
        int y = rev ^ 0x2526897e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            int rot = (h + h) * 595 + (x + ((y >>> (y & 0x1f)) + (Integer.highestOneBit(h) ^ x)) + h) * 269;
            int k = 2;
            do {
                h ^= ((h | rot) ^ h & 0xff) + (rot - y);
                // k is 2 in the first pass and 1 in the second, so rot becomes h shifted unsigned
                // right by 2 and then by 1.
                rot = h >>> (k & 0x1f);
            } while (--k > 0);
            x = rot - (h + y) * 949;
            out[i] = Integer.rotateLeft(x, 3) - y ^ h;
        }

        // For example, {3, 1, 2} ascending: key 1 shifts 3 right, giving {1, 3, 2}, and key 2
        // shifts 3 right again, giving {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            // Strict comparison stops at the first element that is not out of order, so equal
            // values keep their relative positions.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, with "" for null, plus a hex
     * suffix. The suffix comes from the mixer state at each position, so equal strings at
     * different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282686;
        int y = rb ^ 0x252689fe;
        int n = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            // A null element is hashed as 0, and its key text becomes the empty string.
            int hash = s == null ? 0 : s.hashCode();
            int k = h - (Integer.highestOneBit(hash) ^ h);
            int m = k + x + (x - k);
            Integer.bitCount(m);
            Integer.rotateLeft(x, m & 0x1f);
            Integer.lowestOneBit(x);
            Integer.reverse(x);

            for (int j = 0; j < 4; j++) {
                x -= y + y;
            }

            for (int j = 2; j > 0; j--) {
            }

            h = this.state + y;
            // Integer.toHexString of a value from 0 to 31 gives one or two lowercase digits, for
            // example 26 gives "1a".
            String key = (strs[i] == null ? "" : strs[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) - y ^ h) & 0x1f);
            Integer cnt = map.get(key);
            // The first occurrence stores 1, and each later one increments the count. Insertion
            // order keeps keys in first-seen order.
            map.put(key, cnt == null ? 1 : cnt + 1);
        }

        return map;
    }

    /**
     * Cuts the first 64 characters, read last to first, into tokens. Each character lands in
     * exactly one token, no token is empty, and joining the tokens gives that prefix reversed.
     */
    public List<String> splitTokens(String s) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623281974;
        int y = rb ^ 0x25268736;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reading from the end means each token holds its characters in reverse order, for
            // example "ab" is appended as "ba".
            char c = s.charAt(n - 1 - i);
            int k = y - (this.state ^ h);
            x ^= (k + x) * 985;
            int m;
            // x ^ x is 0, so this branch is taken exactly when x is negative.
            if ((x ^ x) > x) {
                x += x + c;
                m = h ^ x;
            } else {
                m = k - (Integer.lowestOneBit(h) ^ k);
            }
            y = m * x + (m ^ x);
            cur.append(c);
            // A token ends when bits 0 and 2 of the mix are both clear, and the & binds before ==.
            if (((Integer.rotateLeft(x, 7) - y ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes a trailing token. Because the check requires at least one character, an empty or
        // null input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty tokens whose concatenation
     * equals that prefix. A cut happens after any character where bit 1 of the mix is clear.
     */
    public List<String> splitWords(String s) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282323;
        int y = rev ^ 0x25268893;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] temp = new int[4];
            // Unlike the other splitters, characters are read from the front, so tokens keep the
            // original text order.
            char c = s.charAt(i);
            y ^= Integer.reverseBytes(x) ^ h;
            int k = x ^ ((y | x) ^ y & 0x2b5 ^ y - this.state);
            h += k * c ^ (y ^ c);
            temp[0] = Integer.bitCount(c) ^ h;
            temp[1] = Integer.rotateRight(y, c & 0x1f);
            temp[2] = k + h;
            temp[3] = Integer.rotateRight(k, k & 0x1f);

            for (int j = 0; j < 4; j++) {
                h += Integer.rotateRight(k, y & 0x1f) - (temp[j] ^ h);
            }

            x = k ^ (y ^ h) + (Integer.highestOneBit(y) ^ h);
            cur.append(c);
            // Bit 1 of rotateLeft(x, 3) ^ h ^ y decides the cut.
            if (((Integer.rotateLeft(x, 3) ^ h ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Encodes up to 32 bytes into a new array of the same capped length, seeded by n ^ state. The
     * input array is only read.
     */
    public byte[] encodeBytes(byte[] arr, int n) {
        int x = n ^ this.state;
        Integer.bitCount(x);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        int y = 623281775;

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int k = ((x | b) ^ x & 0x76) + Integer.rotateLeft(y, this.state & 0x1f);
            int m = x - ((k + k) * 585 - (k ^ y));

            for (int j = 0; j < 2; j++) {
                if (((y | y) ^ y & 0x26b) > m) {
                    y = this.state ^ m;
                } else {
                    k += (Integer.reverseBytes(k) ^ k) - ((y | m) ^ y & 0x230);
                }
            }

            int r = m + (((m | y) ^ m & 0x32) - (y << (b & 0x1f)));

            switch (y + y & 3) {
                case 0: r += r ^ y ^ (Integer.reverseBytes(r) ^ y); break;
                case 1: k ^= Integer.reverseBytes(b) ^ r; break;
                default: k += (y >> (r & 0x1f)) + (b + k); break;
            }

            x = r ^ ((this.state | r) ^ r & 0x21) + (r ^ r);
            // Only the low 8 bits of (rotateLeft(y, 4) - k) ^ x survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(y, 4) - k ^ x);
        }

        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128 over |y| + 1, so each sign is preserved
     * and zero and NaN pass through unchanged.
     */
    public double[] normalizeDoubles(double[] arr) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282286;
        int y = rev ^ 0x2526886e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h = h - (((y | y) ^ y & 0x334) - ((this.state | x) ^ x & 0x3ba)) - (x ^ bits);
            Integer.bitCount(x);
            for (int j = 0; j < 2; j++) {
                x ^= x >> (this.state & 0x1f);
            }
            // j runs 2 then 1, so next is 1 in the first pass and 0 in the second.
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                if (y + y > x) {
                    x -= (y | x) ^ y & 0x311 ^ x >> (x & 0x1f);
                } else {
                    y -= x + y + (x + next);
                }
            }
            y = Integer.rotateRight(y, bits & 0x1f) + (h + x) * 289;
            // The factor comes from the low seven bits of (rotateLeft(x, 5) + y) ^ h.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 5) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input, state and a running h and x, then selection-sorts them
     * ascending or descending.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int h = this.state;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int x = 623282437;

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            int k = (x ^ raw) + (this.state + h);
            // The selector is (h | k) ^ (h & 0x395) reduced to 0..3, with 2 and 3 taking the
            // default branch.
            switch (((h | k) ^ h & 0x395) & 3) {
                case 0: h -= Integer.rotateRight(k, x & 0x1f) - (x >>> (k & 0x1f)); break;
                case 1: h -= Integer.rotateLeft(h, k & 0x1f); break;
                default: x = (x + raw) * 783; break;
            }
            int m = k + raw * h;
            int t = ((this.state | m) ^ m & 0xf0) - (x ^ h);
            out[i] = h ^ Integer.rotateLeft(x, 19) - t;
        }

        // Same selection sort as selectionSortIntsFlag: one swap per position, placing the
        // smallest (or largest) remaining value at i.
        for (int i = 0; i < n - 1; i++) {
            int selected = i;

            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[selected]) : (out[j] < out[selected])) {
                    selected = j;
                }
            }

            int tmp = out[i];
            out[i] = out[selected];
            out[selected] = tmp;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens. The cut test uses only h
     * and k, which evolve from state alone, so for a given state every string of the same length
     * is cut at the same positions.
     */
    public List<String> splitChunks(String s) {
        int h = this.state;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(h, this.state & 0x1f);
            }

            // Multiplication and >> both bind before ^, so k is (h * 623282589) ^ (h >> 29).
            int k = h * 623282589 ^ h >> 29;
            h = Integer.lowestOneBit(this.state) ^ k;
            cur.append(c);

            // Addition binds before ^, so the mask tests h ^ (rotateLeft(623282589, 22) + k), and
            // a cut happens when bit 1 is clear.
            if (((h ^ Integer.rotateLeft(623282589, 22) + k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public String[] splitToArray(String s) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282286;
        int y = rb ^ 0x2526886e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reverse reading, as in splitTokens, so the joined tokens equal the reversed
            // 64-character prefix.
            char c = s.charAt(n - 1 - i);
            int k = y ^ ((h | x) ^ h & 0x58) + Integer.rotateRight(x, this.state & 0x1f);
            int m = x - ((this.state + k) * 569 ^ k >>> (h & 0x1f));

            for (int j = 0; j < 2; j++) {
                k = (Integer.reverse(h) ^ h) - (h << (this.state & 0x1f));
            }

            int r = (m + this.state) * 61 - (k + c) * 495;

            for (int j = 0; j < 4; j++) {
                r = ((k | r) ^ k & 0x43) - r * k;
            }

            y = r - k ^ h * k;
            x = r ^ ((y | r) ^ y & 0x48) - ((h | r) ^ h & 0x30d);
            cur.append(c);

            // A token ends when bits 1 and 2 of (rotateLeft(x, 17) + y) ^ h are both clear.
            if (((Integer.rotateLeft(x, 17) + y ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Copies the token list into a String array, which is empty for a null or empty input.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty tokens, cutting where bit 1
     * of (rotateLeft(x, 3) + y) ^ h is clear.
     */
    public List<String> splitTokensAlt(String s) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282216;
        int y = rb ^ 0x25268828;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] temp = new int[2];
            int k = y - (x - y + (y ^ x));
            temp[0] = (k | k) ^ k & 0xe9;
            temp[1] = this.state + h;

            for (int j = 0; j < 2; j++) {
                k += x ^ x ^ Integer.rotateRight(x, temp[j] & 0x1f);
            }

            int m = h - Integer.rotateRight(h, this.state & 0x1f);
            x ^= k + k;
            int st = this.state;

            // << binds before &, so the selector is (k << (st & 0x1f)) & 3. Whenever st & 0x1f is
            // 2 or more, both low bits are shifted to zero and case 0 is taken. The constructor's
            // state 791851 has low five bits 11.
            switch (k << (st & 0x1f) & 3) {
                case 0: Integer.rotateLeft(k, k & 0x1f); Integer.highestOneBit(x); break;
                case 1: m ^= k + m - (Integer.highestOneBit(c) ^ m); break;
                case 2: x ^= st * m; break;
                default: m -= m - x + (k ^ Integer.bitCount(c)); break;
            }

            y = Integer.highestOneBit(m) ^ m;
            h = m ^ (this.state ^ y) - (x + m) * 351;
            cur.append(c);

            if (((Integer.rotateLeft(x, 3) + y ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ this.state;
        int rev = Integer.reverse(x);
        int y = rev ^ 0x25268875;
        int h = this.state;
        int z = x - (623282293 + h + (y + h));
        int k;
        if (((0x25268875 | a) ^ 4) != 27) {
            k = 623282293 - ((z ^ a) + (h ^ z));
        } else {
            k = 623282293 + ((z | y) ^ z & 0x138);
            rev = y;
        }
        int m = k ^ (rev + a) * 669;
        int r = m ^ rev - z + Integer.rotateLeft(m, a & 0x1f);

        // The loop runs once, with next = 0.
        for (int i = 1; i > 0; i--) {
            int next = i - 1;
            if ((rev >>> (rev & 0x1f)) <= 12) {
                r -= (z + z) * 221;
            } else {
                z -= rev - rev ^ ((rev | next) ^ rev & 0x17e);
            }
        }

        // Rotates the mixed sum left by 4, subtracts rev and XORs with z. The arithmetic wraps, so
        // every input has a defined result.
        return Integer.rotateLeft(r + (this.state + rev) * 943, 4) - rev ^ z;
    }

    public int mixWithSource(int seed) {
        // A new HashMixer10 is created on every call, and its finalizeHash result for seed is
        // combined with state by XOR.
        int x = new HashMixer10().finalizeHash(seed) ^ this.state;
        int rev = Integer.reverse(x);
        int y = 623281973;
        int z = (rev ^ 0x25268735) - Integer.rotateRight(623281973, 21);
        // Four passes multiply z by x, so z ends as its start times x to the fourth, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            z *= x;
            y -= (x + x) * 523 ^ Integer.rotateLeft(x, y & 0x1f);
        }

        int[] mods = new int[2];
        int h = this.state;
        int k = x ^ ((x + h) * 563 ^ x * z);
        int m = y ^ (z + y) * 595 + (z - y);
        int r = (z ^ k >>> (m & 0x1f)) - (m * m + (h + k));
        mods[0] = Integer.lowestOneBit(m) ^ k;
        mods[1] = m * r;

        // Adds both entries to k in order, wrapping on overflow.
        for (int i = 0; i < mods.length; i++) {
            k += mods[i];
        }

        // Addition binds before ^, so the result is k ^ (rotateLeft(m, 3) + r).
        return k ^ Integer.rotateLeft(m, 3) + r;
    }

    public int scrambleInt(int seed) {
        int x = this.state ^ seed;
        int y = Integer.bitCount(x) ^ 0x252688b5;
        int z = 623282357 >>> (seed & 0x1f) ^ 623282357 * seed ^ 0x252688b5;

        for (int i = 0; i < 2; i++) {
            // When state & 0x1f is 0, the shift leaves z unchanged, so the else branch is always
            // taken. The same happens whenever z is 0.
            if (z << (this.state & 0x1f) != z) {
                z += (z | z) ^ z & 0x2c7;
            } else {
                z ^= (Integer.highestOneBit(y) ^ x) + z * y;
            }
        }

        int k = z + (z ^ x ^ (this.state + x) * 409);
        int m = k ^ k * k + (x >>> (y & 0x1f));
        for (int i = 0; i < 2; i++) {
            x -= m - m + (x >>> (m & 0x1f));
        }

        // The result is (rotateLeft(m, 10) - y) ^ x.
        return Integer.rotateLeft(m, 10) - y ^ x;
    }

    /**
     * Derives up to 32 ints, then insertion-sorts them ascending or descending, with the same
     * stable shifting as insertionSortInts.
     */
    public int[] sortIntsByShift(int[] arr, boolean descending) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282281;
        int y = rb ^ 0x25268869;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            // Signed comparison of the wrapped sum x + raw against y chooses whether x and h or
            // only y are updated.
            if ((x + raw) >= y) {
                x ^= (h >> (this.state & 0x1f)) + (h + raw) * 355;
                h += h ^ x;
            } else {
                y ^= x * y;
            }

            int[] temp = new int[4];
            int tmp = x + (h + h) * 589 - (h + raw) * 875;
            temp[0] = tmp - h;
            temp[1] = (y | raw) ^ y & 0x2ed;
            temp[2] = Integer.reverseBytes(raw) ^ h;
            temp[3] = tmp * h;

            for (int j = 0; j < 4; j++) {
                y = tmp - temp[j];
            }

            h ^= ((y | tmp) ^ y & 0x113) + (tmp >> (this.state & 0x1f));
            y += y - raw ^ y * raw;
            x = tmp ^ (Integer.rotateLeft(y, tmp & 0x1f) ^ Integer.rotateRight(tmp, this.state & 0x1f));
            out[i] = Integer.rotateLeft(x, 6) + y ^ h;
        }

        // Sorts the derived values in place, and an empty or one-element array is left as is.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Encodes up to 32 bytes into a new array of equal capped length. Each output byte is the low
     * 8 bits of rotateLeft(y, 29) ^ x ^ z.
     */
    public byte[] encodeBytesWithSalt(byte[] arr, int n) {
        int x = n ^ this.state;
        int bc = Integer.bitCount(x);
        int y = 623282279;
        int z = bc ^ 0x25268867;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int[] temp = new int[4];
            temp[0] = (this.state | x) ^ x & 0x25f;
            temp[1] = x ^ z;
            temp[2] = Integer.rotateLeft(y, z & 0x1f);
            temp[3] = x + z;

            for (int j = 0; j < 4; j++) {
                x += (z + x) * 79 + (y >>> (temp[j] & 0x1f));
            }

            int k = y ^ z - z;
            y = k - ((b + k) * 305 + (k + x));

            if (((z | z) ^ z & 0xfd) <= 1) {
                x = this.state + y;
            } else {
                y += z - y - (z + z);
            }

            z += Integer.reverse(z) ^ z;
            // The byte cast drops everything above bit 7.
            out[i] = (byte) (Integer.rotateLeft(y, 29) ^ x ^ z);
        }

        return out;
    }

    public int mixInt(int seed) {
        int x = this.state ^ seed;
        int rev = Integer.reverse(x);
        int y = 623282016;
        int z = rev ^ 0x25268760;
        // The low two bits of z ^ x select one of four updates.
        int kind = (z ^ x) & 3;
        switch (kind) {
            case 0: z += (z + x) * 709 + (z - x); break;
            case 1: x = Integer.rotateRight(z, x & 0x1f) + (x >>> (z & 0x1f)); break;
            case 2: x -= x >>> (z & 0x1f); break;
            default: y = 623282016 - (x - x); break;
        }
        int shift = x & 0x1f;
        for (int i = 0; i < 2; i++) {
            z -= y >> (0x1f & this.state);
        }
        int k = x + ((z >>> shift) - Integer.rotateLeft(y, this.state & 0x1f));
        int m = z ^ (z >> (y & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f);
        // Rotating left by 31 is the same as rotating right by 1. The rest combines k, m and y
        // with wrapping arithmetic.
        return Integer.rotateLeft((seed + k) * 171 - (k + k) * 963 ^ y, 31) ^ k - (m >>> (m & 0x1f)) ^ m;
    }

    public int mixIntPairAlt(int a, int b) {
        int x = b ^ a ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x252687cb;
        int z = y + ((Integer.bitCount(y) ^ y) + ((0x252687cb | a) ^ 0x8b));
        int w = x + ((z ^ z) + (x - 623282123));
        int k = z - (w + z - 623281354);
        int m = 623282123 + this.state * 623282123;

        for (int i = 0; i < 4; i++) {
            m = (m ^ Integer.lowestOneBit(k)) - (k ^ k);
            k = m - i - (k >>> (k & 0x1f));
        }

        // The low two bits of m ^ k pick how k or w is finished before packing into the result.
        switch ((m ^ k) & 3) {
            case 0: k = Integer.highestOneBit(m) ^ w ^ (m + m) * 123; break;
            case 1: k = Integer.rotateRight(m, a & 0x1f); break;
            case 2: k = k * k + (a + m); break;
            default: w ^= (a + m) * 395 ^ ((m | k) ^ m & 0xdf); break;
        }

        // The result is (rotateLeft(m, 15) + k) ^ w.
        return Integer.rotateLeft(m, 15) + k ^ w;
    }

    public List<String> splitByMaskEight(String s) {
        int h = this.state;
        int bc = Integer.bitCount(h);
        int x = 623281804;
        int y = bc ^ 0x2526868c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] temp = new int[3];
            // Characters are read front to back, so tokens keep the input order. A cut happens
            // when the low three bits of the mix are all clear.
            char c = s.charAt(i);
            y = y + ((y | x) ^ y & 0x73) - h;
            temp[0] = (x | h) ^ x & 0x38a;
            temp[1] = Integer.rotateRight(h, c & 0x1f);
            temp[2] = x + y;

            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateRight(x, x & 0x1f);
                h = h - temp[j] ^ rot;
            }

            int k = x - (((h | y) ^ h & 0x207) + (this.state ^ x));
            int m = k + Integer.rotateLeft(k, h & 0x1f);
            x = m ^ (y ^ m) + (this.state + m);
            cur.append(c);

            // The mask is 7, so on average cuts are sparser here than in the splitters that test
            // one or two bits.
            if (((Integer.rotateLeft(x, 3) - y ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public List<Long> generateLongs(int n) {
        int x = this.state ^ n;
        int bc = Integer.bitCount(x);
        int y = 623282296;
        int z = bc ^ 0x25268878;
        List<Long> out = new ArrayList<>();
        // The step count is n clamped to 0..64, while the full n also seeds x.
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            // back counts down from steps - 1 to 0.
            int back = steps - 1 - i;
            int k = z - (Integer.rotateLeft(x, this.state & 0x1f) ^ ((x | x) ^ x & 0x35b));
            int m = x - (x ^ x ^ x + y);
            // XORing y with y ^ back leaves y equal to back, and the four doublings then make it
            // back * 16. For example, back = 3 gives y = 48.
            y ^= y ^ back;
            int shift = back & 0x1f;
            Integer.rotateLeft(k, shift);

            for (int j = 0; j < 4; j++) {
                y += y;
            }

            z = k + (Integer.reverse(m) ^ m);

            switch (y << (z & 0x1f) & 3) {
                case 0: y = y - m ^ m >> shift; break;
                case 1: z += ((z | this.state) ^ z & 0x29e) - ((this.state | z) ^ z & 0x29d); break;
                default: m ^= this.state ^ y ^ (z ^ back); break;
            }

            x = m ^ m - back;
            // The upper word is rotateLeft(y, 30) ^ x ^ z, and the lower word is y zero-extended.
            out.add((long) (Integer.rotateLeft(y, 30) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    public Map<String, Integer> countStringsHashed(String[] strs) {
        int h = this.state;
        int x = Integer.bitCount(h) ^ 0x252686be;
        int n = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            if (s != null) {
                s.hashCode();
            }
            int k = h - (h + x) * 633;
            for (int pass = 4; pass > 0; pass--) {
                if ((pass + 623281853) * 665 > x) {
                    x ^= (k + 623281854) * 799;
                } else {
                    k = Integer.rotateLeft(623281854, k & 0x1f) ^ x + k;
                }
            }
            h = k + (x ^ k);
            x ^= 0x252686be;
            // Key text is the trimmed string, or "" for null, followed by one or two hex digits
            // from a 5-bit mix. Counting then works as in countStrings.
            String key = (strs[i] == null ? "" : strs[i].trim()) + Integer.toHexString((Integer.rotateLeft(623281854, 30) + x ^ h) & 0x1f);
            Integer cnt = map.get(key);
            map.put(key, cnt == null ? 1 : cnt + 1);
        }

        return map;
    }

    public long gcdHashWide(int a, int b) {
        int x = a ^ b ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x2526863e;
        int z = x ^ y + y;
        int k;
        if (y + 623281726 < z) {
            k = y + (623281726 >>> (y & 0x1f));
            z = (Integer.reverse(z) ^ k) - (z + k);
        } else {
            k = y - ((Integer.bitCount(623281726) ^ z) - (y + z) * 129);
        }
        int m = z + k * k;
        for (int i = 0; i < 2; i++) {
            int t = Integer.bitCount(m) ^ k ^ m >>> (k & 0x1f);
            m = t ^ (Integer.highestOneBit(this.state) ^ t);
        }
        int r = Integer.rotateLeft(m, 30) - Integer.rotateLeft(k, this.state & 0x1f);
        long u = Math.abs((long) a) + (m & 0xff) + 1L;
        // v is always |b| + 63, so it is positive, and Euclid's loop below starts with a non-zero
        // divisor.
        long v = Math.abs((long) b) + 62 + 1L;

        // Euclid's algorithm on the two derived values
        long old, tmp;
        while (v != 0) {
            // For example, u = 70 and v = 63 step through (63, 7) and (7, 0), ending with u = 7.
            old = u; tmp = v;
            u = tmp; v = (old % u);
        }
        // The int part is sign-extended before the XOR with u, so a negative mix fills the upper
        // 32 bits with ones.
        return u ^ (m ^ Integer.rotateLeft(623281726, 21) ^ r);
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed values for elements 0..i, so for
     * example out[1] ^ out[0] recovers element 1's packed value.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = this.state;
        int rb = Integer.reverseBytes(h);
        int x = 623282203;
        int y = rb ^ 0x2526881b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int raw = arr[i];
            int z = h ^ (y + raw ^ Integer.rotateRight(h, h & 0x1f));
            if ((y + z) * 921 < y) {
                int st = this.state;
                z ^= (x | st) ^ x & 0x2fd;
                x -= st + z;
            } else {
                y ^= (x + y) * 435;
            }
            int k = z + (raw * y ^ (this.state ^ x));
            h = k ^ y - k;
            for (int j = 0; j < 4; j++) {
                int temp = h - (x + x) * 135;
                h = temp ^ (x + temp) * 387;
            }
            y += (h | y) ^ h & 0x154;
            // Upper word (rotateLeft(x, 18) - y) ^ h, lower word x zero-extended, folded into the
            // running XOR.
            sum ^= (long) (Integer.rotateLeft(x, 18) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    public long hashLongArray(long[] arr) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int x = 623282093;
        int y = rev ^ 0x252687ad;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the long's two halves with XOR, as Long.hashCode does. Elements are visited
            // from last to first.
            int folded = (int) (v ^ (v >>> 32));
            y ^= h;
            int k = h + (x * y - (Integer.reverseBytes(this.state) ^ h));

            for (int j = 0; j < 4; j++) {
                y -= k * k + (k + k);
            }

            x -= (Integer.reverseBytes(y) ^ x) + (k + x) * 317;
            h = k + (Integer.rotateLeft(k, y & 0x1f) - (folded + k));
        }

        return (long) (Integer.rotateLeft(x, 4) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    public int hashStringInt(String s, int seed) {
        int x = seed ^ this.state;
        int rb = Integer.reverseBytes(x);
        int y = 623282375;
        int z = rb ^ 0x252688c7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reads up to 64 characters from the end backward and feeds them only through
            // Integer.reverse(c) in the first branch.
            char c = s.charAt(n - 1 - i);
            int sum = x + y;
            int k = z - (sum ^ sum);
            Integer.rotateLeft(k, this.state & 0x1f);

            for (int j = 0; j < 3; j++) {
                x -= k >>> (y & 0x1f);
            }

            int mix = y ^ k;
            // When y ^ k is at most 18, including any negative value, the character is skipped and
            // x is re-mixed instead.
            if (mix > 18) {
                int r = Integer.rotateRight(y, y & 0x1f) + (k + x) * 993;
                y = Integer.reverse(c) ^ r;
            } else {
                x += (k ^ Integer.reverseBytes(x)) - mix;
            }

            z = y ^ x;
        }

        // The result is (rotateLeft(y, 12) + z) ^ x, and a null string behaves like "".
        return Integer.rotateLeft(y, 12) + z ^ x;
    }

    public byte[] scrambleBytes(byte[] arr, int n) {
        int x = n ^ this.state;
        int rev = Integer.reverse(x);
        int y = 623282362;
        int z = rev ^ 0x252688ba;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int shift = z & 0x1f;
            int k = y + (y >>> shift);
            y = k + (x + z - Integer.rotateRight(k, shift));
            z ^= x ^ b ^ y + y;

            int j = 2;
            do {
                x = x & 0x96 ^ (x | z) ^ y - this.state;
                y += Integer.rotateRight(y, y & 0x1f);
            } while (--j > 0);

            switch ((y ^ y) & 3) {
                case 1: y += z - y; break;
                case 2: z -= x * z - ((this.state | z) ^ z & 0x185); break;
                default: break;
            }

            x = (Integer.lowestOneBit(b) ^ y) + this.state * z;
            // Each output byte is the low 8 bits of (rotateLeft(y, 20) + z) ^ x, written to a new
            // array capped at 32 entries.
            out[i] = (byte) (Integer.rotateLeft(y, 20) + z ^ x);
        }
        return out;
    }
}
