/*
 * Provides seeded mixing routines over ints, strings, byte arrays, doubles, 2D int arrays and
 * string maps, all driven by the shared seed field plus the method's arguments. Each method
 * derives its own local state from seed, and sometimes a hint, target or argument pair, then folds
 * the input elements into that state in a fixed order. It turns the state into an output: a sorted
 * array, string pieces, bucket counts, a packed long, a GCD-based long or a match index. No method
 * writes seed or any other field, so calls can run in any order, and changing seed changes every
 * later result.
 */
package app.hash105;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer/string mixer. Every routine caps the size of its input
 * (32 or 64 elements, 16x16 for grids) before mixing.
 */
public final class MixHasher3 {
    public final long baseline;
    /**
     * Every method reads this as the root of its local state, and none of them assigns it. A
     * caller can therefore change it between calls to switch to a different family of outputs
     * without touching any other state.
     */
    public int seed;

    /**
     * Every instance starts from the same seed and baseline. Two default-constructed instances
     * therefore agree on every method that depends only on seed and its arguments, which is all of
     * them except mixValue, whose result also depends on Hasher.mix.
     */
    public MixHasher3() {
        this.seed = 410388;
        this.baseline = 28951717L;
    }

    /**
     * Derives one int from each of the first 32 elements, then sorts the derived ints, so the
     * result has the capped length and not the input order. A null array gives an empty array.
     * Each element's value depends on the state left by the elements before it, so reordering the
     * input changes the values, not just their positions.
     */
    public int[] scrambleAndSort(int[] xs, boolean invert) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c637;
        int b = 28952119;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            // The rotation amount is masked to 0..31, so it depends only on the low five bits of
            // k.
            int t1 = a - (Integer.rotateLeft(b, k & 31) ^ ((b | x) ^ b & 0x190));
            int t2;
            // Chooses between two ways of updating t2 by comparing k + x with t1. The sum wraps on
            // overflow, so a large x can take the second branch even when it is numerically
            // larger.
            if (k + x >= t1) {
                int t3 = t1 - ((x | t1) ^ t1 & 0xba ^ (Integer.reverse(t1) ^ b));
                t2 = b - ((Integer.lowestOneBit(t3) ^ k) - (t3 ^ Integer.bitCount(b)));
            } else {
                t2 = b - ((t1 | k) ^ k & 0x24d);
            }

            a = t2 + this.seed + (k - t2);
            b = (Integer.reverse(this.seed) ^ t2) - (t2 & 0x3b ^ (this.seed | t2));
            // The output word combines a rotated b with k and a. Addition binds tighter than ^ in
            // the expressions throughout this class, so rotate-plus-term is always computed before
            // the XOR.
            res[i] = Integer.rotateLeft(b, 19) ^ k ^ a;
        }

        // Insertion sort over the derived values. Example with invert false on [3,1,2]: at i=1,
        // tmp=1 shifts 3 right, giving [1,3,2]; at i=2, tmp=2 shifts 3 right, giving [1,2,3].
        for (int i = 1; i < res.length; i++) {
            int tmp = res[i];
            int j = i - 1;

            // The comparison is strict, so equal values keep their relative order. invert true
            // flips it to produce descending order. j stops at -1, so tmp lands at index 0 when it
            // belongs before every earlier element.
            while (j >= 0 && (invert ? res[j] < tmp : res[j] > tmp)) {
                res[j + 1] = res[j];
                j--;
            }

            res[j + 1] = tmp;
        }

        return res;
    }

    /**
     * Cuts the first 64 characters into pieces whose boundaries come from the running state rather
     * than from the text's content. The characters are visited from last to first. A null string
     * is treated as empty and yields an empty array.
     */
    public String[] splitChunks(String s) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c51b;
        int b = 28951835;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads in reverse, so for "abc" the pieces joined in order spell "cba". Only the
            // first 64 characters are considered, because n is the capped length.
            char c = s.charAt(n - 1 - i);

            // Three rounds that either add to or subtract from k. Which one runs depends on
            // whether a + b overflows below a.
            for (int j = 0; j < 3; j++) {
                if (a + b < a) {
                    k += Integer.rotateLeft(a, b & 31) - (b ^ a);
                } else {
                    k -= Integer.rotateLeft(k, b & 31);
                }
            }

            int t = b + a - (k + this.seed) * 541;
            a ^= (this.seed | t) ^ t & 0x130;

            for (int j = 2; j > 0; j--) {
                if ((k + j) * 369 <= 10) {
                    t = (t + t) * 43;
                } else {
                    t -= t - j - (Integer.reverse(j) ^ a);
                }
            }

            b = t + (((t | t) ^ t & 0x274) + a * k);

            // The character is added before the cut test, so a piece is never empty.
            cur.append(c);

            int z = Integer.rotateLeft(b, 18) - a ^ k;
            // A piece closes when bit 2 of z is clear, so roughly half the characters end a piece,
            // depending on the state.
            if ((z & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the final unfinished piece. Without this step, characters after the last cut
        // would be dropped.
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a 64-bit value. Within a row, the entries are
     * read from right to left.
     */
    public long hashGrid(int[][] grid) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c823;
        int b = 28952611;

        // A null grid skips the loop entirely, and the initial state is packed and returned.
        int r = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            // A null row is skipped without touching the state, so a null row and an empty row
            // give the same hash.
            if (row == null) continue;

            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                // Reads from the capped end leftwards. For a row of 20 entries, indices 15 down to
                // 0 are visited, and indices 16 to 19 never affect the result.
                int v = grid[i][c - 1 - j];

                Integer.highestOneBit(this.seed);
                Integer.rotateRight(a, v & 31);

                // Four rounds of rotating k by the seed's low five bits and folding the result
                // into a.
                for (int p = 4; p > 0; p--) {
                    a = Integer.rotateRight(k, this.seed & 31) - (a + k);
                }

                int t1 = b - (Integer.reverseBytes(a) ^ a ^ a + a);
                int t2 = (Integer.bitCount(t1) ^ a) + (k - v);
                int t3 = t1 + (t1 + t1 + ((t2 | t1) ^ t2 & 0x2ae));
                b = t3 - a ^ t3 - this.seed;
                k = a - a ^ t2;
            }
        }

        // The high 32 bits come from the mixed int and the low 32 bits from b. The mask
        // 0xffffffffL stops a negative b from sign-extending into the high half. For example, b =
        // -1 contributes only 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(b, 28) + a ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Same grid walk as hashGrid, with rows capped at 16, entries read right to left and null rows
     * skipped, but with a different mixing step. The two methods give different values for the
     * same grid.
     */
    public long checksumGrid(int[][] grid) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c702;
        int b = 28952322;

        int r = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];

                int t1 = a + (b - v + Integer.rotateRight(b, a & 31));
                a = t1 + (Integer.rotateLeft(b, k & 31) + (Integer.reverse(t1) ^ k)) + (Integer.lowestOneBit(k) ^ b);
                int t2 = k + a;
                b += (a + b) * 761 + t2;

                // When k equals b, the entry value v does not enter b at this step, and k absorbs
                // a's bytes instead.
                if (k != b) {
                    b ^= v * a ^ t2 * 463;
                } else {
                    k ^= Integer.reverseBytes(a) ^ b ^ (k ^ a);
                }

                // The shift uses k's own low five bits. When those bits are zero, as for k = 32,
                // the shift is by 0 and k ^ k makes k become 0.
                k ^= k >>> (k & 31);
            }
        }

        return (long) (Integer.rotateLeft(b, 23) + a ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in reading order into an int. The caller's hint is XORed with
     * seed, so the same string hashes differently under different hints.
     */
    public int hashStringSeeded(String str, int seedHint) {
        int k = seedHint ^ this.seed;
        int b = Integer.bitCount(k) ^ 0x1b9c70b;
        int a = 28952331;

        if (str == null) {
            str = "";
        }

        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            for (int j = 0; j < 3; j++) {
                // The product (k + b) * 743 wraps on overflow, so the branch taken is not
                // monotonic in k or b.
                if ((k + b) * 743 > k) {
                    b += b + c + (this.seed ^ a);
                } else {
                    k -= (Integer.reverse(k) ^ a) - (Integer.highestOneBit(b) ^ a);
                }
            }

            k += Integer.lowestOneBit(b) ^ k;
            a -= a * k - ((k | a) ^ k & 0x10a);
            int t = k - k;

            // k is shifted by the seed's low five bits before being compared with the character
            // code. Negative results compare below every char, because char values are
            // non-negative.
            if (k << (this.seed & 31) > c) {
                b = (a >> (k & 31)) + (k ^ a);
                a -= Integer.bitCount(a) ^ a;
            } else {
                b = t - k * t;
            }
        }

        return Integer.rotateLeft(a, 22) ^ k ^ b;
    }

    /**
     * Derives up to 32 ints, one per input position, then orders them with a selection sort.
     * Unlike scrambleAndSort, the element values never enter the state; only the count n matters
     * for what is produced.
     */
    public int[] sortSelected(int[] values, boolean invert) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c7c1;
        int b = 28952513;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        // x is read but does not enter the state. The i-th output depends only on seed and on how
        // many steps came before it.
        for (int i = 0; i < n; i++) {
            int x = values[i];

            b ^= k ^ b;
            k ^= (b + a) * 107;
            a ^= ((this.seed | k) ^ k & 0x18c) + (a ^ a);

            for (int j = 3; j > 0; j--) {
                a = Integer.reverseBytes(a) ^ k;
                b += a << (b & 31);
            }

            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(a) ^ b) < a) {
                    int t = Integer.reverse(this.seed) ^ a;
                    k = Integer.rotateRight(b, k & 31) ^ t;
                } else {
                    b = b & 0x272 ^ (this.seed | b);
                }
            }

            out[i] = Integer.rotateLeft(b, 22) + a ^ k;
        }

        // Selection sort: each pass finds the smallest remaining value, or the largest when invert
        // is true, and swaps it into position i. Example with invert true on [3,1,2]: i=0 keeps 3;
        // i=1 finds 2 and swaps it, giving [3,2,1].
        for (int i = 0; i < out.length; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (invert ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }

            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }

        return out;
    }

    /**
     * Produces up to 32 bytes, one per input byte. Each input byte is added into k, so every
     * output byte depends on the current byte and on all earlier ones. The hint is XORed with
     * seed.
     */
    public byte[] scrambleBytes(byte[] data, int seedHint) {
        int k = seedHint ^ this.seed;
        int b = Integer.reverse(k) ^ 0x1b9c6a5;
        int a = 28952229;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];

            b = b >> (a & 31) ^ ((k | b) ^ k & 0x1b3);
            // The byte is sign-extended when added, so 0xFF contributes -1 and not 255.
            k += (a + a) * 993 + x;

            for (int j = 4; j > 0; j--) {
                b += b ^ b;
                k += ((b | this.seed) ^ b & 0x104) - this.seed * k;
            }

            int t = a ^ (a ^ k) - (a ^ b);
            a = t - (Integer.reverse(k) ^ t);

            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 30) + b ^ k);
        }

        return out;
    }

    /**
     * Like splitChunks, it reads the first 64 characters from last to first, but it returns a
     * mutable ArrayList instead of an array. A null string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c543;
        int b = 28951875;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = k & 0x3d9 ^ (k | this.seed);

            if (a - a >= b) {
                a = a - (a ^ t) + (t + c) * 401;
            } else {
                b = b & 0x376 ^ (b | t);
            }

            a = (a - (b + a ^ a + a)) * this.seed + (Integer.reverseBytes(t) ^ b);
            Integer.reverseBytes(c);

            k = this.seed + b - ((a | c) ^ a & 0xe1);

            for (int r = 0; r < 3; r++) {
                b = (b ^ k >> (a & 31)) + (this.seed ^ a);
            }

            cur.append(c);

            int z = Integer.rotateLeft(b, 8) + a ^ k;
            // A piece closes only when bits 0 and 2 of z are both clear, about one character in
            // four, so pieces tend to be longer than in splitChunks.
            if ((z & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    /**
     * Starts from a freshly created Hasher's mix of the value, combines it with seed, and runs
     * three conditional rounds before combining t, a and b into the result.
     */
    public int mixValue(int value) {
        int mixed = new Hasher().mix(value);
        int k = this.seed ^ mixed;
        int b = Integer.reverse(k) ^ 0x1b9c57c;
        int a = k + ((28951932 + k) * 393 - (b + mixed) * 469);
        int t = (mixed | a) ^ a & 0x255 ^ ((b | mixed) ^ b & 0x3c9);

        for (int j = 3; j > 0; j--) {
            if (t - t != b) {
                a += (a | a) ^ a & 0x3ac;
            } else {
                b = (b + b) * 427 ^ t >> (b & 31);
            }
        }

        return Integer.rotateLeft(t, 26) + b ^ (a ^ ((t | a) ^ t & 0x63));
    }

    /**
     * Produces up to 32 bytes. Each byte enters t, b and k, so later output bytes depend on the
     * earlier input.
     */
    public byte[] transformBytes(byte[] data, int seedHint) {
        int k = seedHint ^ this.seed;
        int b = Integer.bitCount(k) ^ 0x1b9c78e;
        int a = 28952462;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = a ^ (Integer.highestOneBit(b) ^ b ^ b + x);

            // Two bits of reverse(k) ^ b choose the step. Values 2 and 3 both fall into the
            // default, so that step is taken about half the time.
            switch ((Integer.reverse(k) ^ b) & 3) {
                case 0:
                    t = (t + x) * 21;
                    break;
                case 1:
                    b ^= x;
                    break;
                default:
                    b = (t + x) * 911;
                    break;
            }

            // Subtraction binds before ^, and the left shift binds before both, so this subtracts
            // b ^ x ^ (t << (k & 31)) from k.
            k -= b ^ x ^ t << (k & 31);
            a = t & 0x35b ^ (x | t);
            b += a ^ b;

            out[i] = (byte) (Integer.rotateLeft(a, 10) ^ k ^ b);
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor.
     */
    public double[] scaleDoubles(double[] vals) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c620;
        int b = 28952096;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The computed bit pattern is discarded, so the double's value affects only the final
            // multiplication and never the state. The factors depend only on seed and position.
            Double.doubleToLongBits(vals[i]);

            b += b * k;
            int t = a - Integer.rotateRight(a, this.seed & 31);
            a = t - ((b + b) * 487 ^ t + this.seed);
            Integer.rotateLeft(k, this.seed & 31);

            for (int j = 0; j < 3; j++) {
                a += b * a;
            }

            // The numerator factor is 1 to 128 and the divisor is |a| + 1, which is at least 1.
            // Converting a to double before abs avoids the int overflow of Integer.MIN_VALUE.
            // Example: 2.0 with mask 3 and a = -1 gives 2.0 * 4 / 2 = 4.0. NaN stays NaN and zero
            // stays zero.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 14) + a ^ k) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts pieces when bits 0 and 2 of z are
     * both clear. It returns an array that is empty for null or empty input.
     */
    public String[] splitTokens(String s) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c7b5;
        int b = 28952501;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // The first branch runs only when reverse(seed) ^ b exactly equals a, so in most steps
            // k is the value that changes.
            if ((Integer.reverse(this.seed) ^ b) == a) {
                b ^= a + this.seed + (k + c) * 329;
                a ^= Integer.lowestOneBit(this.seed) ^ b;
            } else {
                k += b + this.seed + ((this.seed | k) ^ k & 0x2a0);
            }

            int t = k - (this.seed + a);
            k = t + (a << (b & 31) ^ (Integer.lowestOneBit(t) ^ a));
            b = (this.seed + a) * 503;
            a ^= a - a;

            cur.append(c);

            int z = Integer.rotateLeft(b, 8) + a ^ k;
            if ((z & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row read right to left, into a packed long. Each
     * entry is added straight into b before mixing.
     */
    public long hashTable(int[][] table) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c600;
        int b = 28952064;

        int r = table == null ? 0 : Math.min(table.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = table[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                int v = table[i][c - 1 - j];

                b += this.seed + v;

                for (int p = 2; p > 0; p--) {
                    a ^= Integer.rotateLeft(k, k & 31);
                }

                int t = (this.seed | a) ^ a & 0x368;
                k = Integer.lowestOneBit(b) ^ t;
                a = t - (Integer.highestOneBit(t) ^ k);

                for (int j2 = 0; j2 < 3; j2++) {
                    k += (a | k) ^ a & 0x47;
                    b += Integer.rotateRight(a, k & 31);
                }
            }
        }

        // The high half holds rotate(b, 27) ^ k ^ a, and the low half holds b without sign
        // extension.
        return (long) (Integer.rotateLeft(b, 27) ^ k ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 whose derived score equals target, or -1 if
     * there is none. Matching compares the score, not the element itself. The loop does not stop
     * at the first hit, so a later match overrides an earlier one.
     */
    public int findIndex(int[] values, int target) {
        // target is folded into the starting state, so changing target changes every score as well
        // as the value they are compared against.
        int k = this.seed ^ target;
        int b = Integer.bitCount(k) ^ 0x1b9c7c5;
        int a = 28952517;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t1 = a - (k + a);
            b = b ^ (b << (x & 31) ^ Integer.rotateLeft(t1, t1 & 31)) ^ x;

            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(b, t1 & 31) <= j) {
                    b -= (k + t1) * 389;
                } else {
                    t1 = k + b ^ (b ^ b);
                }
            }

            // Two bits of k ^ t1 choose the step. Values 2 and 3 share the default.
            switch ((k ^ t1) & 3) {
                case 0:
                    b -= this.seed + t1;
                    break;
                case 1:
                    int shift = b & 31;
                    // When b's low five bits are zero, the shift is 0 and k becomes k + b.
                    k = (k >>> shift) + (b << shift);
                    break;
                default:
                    b = (b + this.seed) * 179 ^ k - this.seed;
                    break;
            }

            k -= Integer.rotateRight(b, this.seed & 31) - (t1 >> (b & 31));
            a = t1 + (t1 - this.seed ^ k - t1);

            int score = Integer.rotateLeft(a, 18) ^ k ^ b;
            if (score == target) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Mixes one int with seed through arithmetic and a two-bit switch, then picks between two
     * final forms. The choice depends on whether rotating a right by n's low five bits gives
     * exactly b.
     */
    public int mixInt(int n) {
        int k = this.seed ^ n;
        int b = Integer.bitCount(k) ^ 0x1b9c509;
        int t = k - (28951817 * this.seed - (28951817 + k) * 427);
        int a = (t + t) * 695 - (Integer.reverseBytes(this.seed) ^ t);
        int c = (t | b) ^ b & 0x2aa;

        // b * c wraps on overflow, and its low two bits pick the case. Values 2 and 3 share the
        // default.
        switch (b * c & 3) {
            case 0:
                b ^= c ^ b;
                break;
            case 1:
                c = (a ^ n) + (a >> (b & 31));
                break;
            default:
                c -= (b + c) * 125 - this.seed * c;
                break;
        }

        int p = c * b;
        int r = p ^ ((a | b) ^ a & 0x6b) + (b ^ p);

        return (Integer.rotateRight(a, n & 31) == b
                ? (this.seed * r - ((r | b) ^ r & 0x2c4) ^ r) - (b + a)
                : r - (((this.seed | r) ^ r & 0x16f) - n * a)) ^ Integer.rotateLeft(a, 7) + b;
    }

    /**
     * Returns the GCD of two offset magnitudes XORed with a mixed state. Both values are at least
     * 1, so the loop always ends with a positive GCD.
     */
    public long gcdMix(int x, int y) {
        int k = x ^ y ^ this.seed;
        int b = 0x1b9c5b6 ^ Integer.reverseBytes(k);
        int t = k ^ x ^ Integer.rotateRight(k, k & 31);
        int s = t + (Integer.rotateLeft(b, this.seed & 31) + (b ^ t));
        int a = s - (s ^ s);
        int c;

        if (k * k >= b) {
            a ^= (this.seed | a) ^ a & 0x17a;
            c = k ^ k;
        } else {
            c = k + (k + x) * 733;
        }

        int[] times = new int[] {c * a, (b + a) * 547, a - a, b ^ b};
        for (int i = 0; i < 4; i++) {
            c += times[i] * a;
        }

        int rot = Integer.rotateLeft(a, this.seed & 31);

        // Converting to long before abs keeps Integer.MIN_VALUE positive, as 2147483648. The low
        // byte of c adds 0 to 255, and the +1 keeps u at least 1 even for x = 0.
        long u = Math.abs((long) x) + (c & 0xff) + 1L;
        long v = Math.abs((long) y) + (a & 0xff) + 1L;

        // Euclid's algorithm on the two offset values
        while (v != 0) {
            // Example: u=12 and v=18 step through (18,12), (12,6) and (6,0), leaving u=6. The
            // remainder is always smaller than v, so v reaches 0.
            long rem = u % v;

            u = v;
            v = rem;
        }

        // The int expression is sign-extended when XORed with the long, so a negative mix sets all
        // upper 32 bits of the result.
        return u ^ (c ^ Integer.rotateLeft(a, 13) - rot);
    }

    /**
     * XORs up to 32 bytes with a byte stream derived only from keyHint and seed. No data byte
     * enters k, b or c, so calling it again with the same keyHint on the output restores the input
     * bytes.
     */
    public byte[] encryptBytes(byte[] data, int keyHint) {
        int k = keyHint ^ this.seed;
        int b = Integer.reverse(k) ^ 0x1b9c590;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];

            // Four rounds of self-mixing of k. The result depends on the previous position's b,
            // which chains the positions together.
            for (int j = 0; j < 4; j++) {
                k -= (b ^ k) - 28951952 * k;
            }

            int c = (k | k) ^ k & 0x21a ^ (this.seed ^ 0x1b9c590);

            for (int j = 4; j > 0; j--) {
                c = Integer.rotateRight(k, c & 31) + this.seed * k;
                k ^= (c | k) ^ c & 0x2cf;
            }

            k += 28951952;
            b = c - (Integer.rotateRight(k, 16) + (c - c));

            // Only the low 8 bits of the mixed value XORed with the data byte survive the cast.
            out[i] = (byte) (Integer.rotateLeft(28951952, 6) - b ^ k ^ x);
        }

        return out;
    }

    /**
     * Produces up to 32 bytes. Each byte is folded into k first, so output bytes depend on the
     * preceding input.
     */
    public byte[] scrambleBytesAlt(byte[] data, int seedHint) {
        int k = seedHint ^ this.seed;
        int b = Integer.reverseBytes(k) ^ 0x1b9c843;
        int a = 28952643;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];

            k = k ^ a ^ (k + x) * 785;
            a ^= Integer.lowestOneBit(a) ^ k ^ b * k;

            for (int j = 1; j >= 0; j--) {
                if (k - this.seed > a) {
                    a = (k + x) * 793;
                } else {
                    k += a * b - (k + j);
                }
            }

            // Multiplying by 25 and masking leaves two bits, so one of the four numbered cases
            // runs.
            switch ((a + k) * 25 & 3) {
                case 0:
                    a += a + x;
                    break;
                case 1:
                    k ^= (Integer.reverse(this.seed) ^ b) - (Integer.reverseBytes(b) ^ a);
                    break;
                case 2:
                    b = ((a | k) ^ a & 0x139) - (k - b);
                    break;
                case 3:
                    // The byte x is sign-extended, so a negative byte ORs ones into all the high
                    // bits of b.
                    b = b & 0x198 ^ (b | x);
                    break;
                default:
                    k *= this.seed;
                    break;
            }

            b += ((a | k) ^ a & 0xf6) - (Integer.highestOneBit(x) ^ b);

            out[i] = (byte) (Integer.rotateLeft(a, 14) - b ^ k);
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row read right to left, into a packed long. Each
     * entry's low five bits set the shift applied to a.
     */
    public long hashNested(int[][] table) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c82f;
        int b = 28952623;

        int r1 = table == null ? 0 : Math.min(table.length, 16);

        for (int i = 0; i < r1; i++) {
            int[] row = table[i];
            if (row == null) continue;

            int r2 = Math.min(row.length, 16);

            for (int j = 0; j < r2; j++) {
                int v = table[i][r2 - 1 - j];

                Integer.reverse(a);
                a = Integer.rotateLeft(b, b & 31);
                int t = k ^ a >>> (v & 31);
                Integer.reverseBytes(t);

                for (int p = 2; p > 0; p--) {
                    b += t >>> (t & 31);
                }

                b ^= (a + t) * 971;

                // The low two bits of a * b choose how a or t is adjusted before k is rebuilt from
                // t and b.
                switch (a * b & 3) {
                    case 0:
                        a -= a - t ^ b >>> (b & 31);
                        break;
                    case 1:
                        t -= b ^ b;
                        break;
                    case 2:
                        a -= ((b | a) ^ b & 0x158) + (a + b);
                        break;
                    default:
                        t += (Integer.highestOneBit(a) ^ a) + this.seed * b;
                        break;
                }

                k = t + (t + b);
            }
        }

        // The high half is rotate(b, 1) - a, XORed with k, and the low half is b masked to 32
        // bits.
        return (long) (Integer.rotateLeft(b, 1) - a ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Distributes the first 64 characters into five weighted buckets. Each character adds 1 to 4
     * to one bucket, so the bucket sum lies between n and 4n. A null or empty string gives five
     * zeros.
     */
    public int[] countBuckets(String str) {
        int k = this.seed;
        Integer.reverse(k);

        if (str == null) {
            str = "";
        }

        int n = Math.min(str.length(), 64);
        int[] buckets = new int[5];
        int b = 28952295;

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t = Integer.reverseBytes(b) ^ b;
            // Subtraction binds tighter than &, so the case comes from the low two bits of t -
            // seed.
            switch (t - this.seed & 3) {
                case 0:
                    k -= Integer.rotateLeft(t, t & 31);
                    break;
                case 1:
                    b -= (b + k) * 619 - (k + c) * 385;
                    break;
                case 2:
                    t -= Integer.rotateRight(t, this.seed & 31);
                    break;
                default:
                    k ^= b - t ^ b >> (c & 31);
                    break;
            }

            int[] mix = new int[4];

            k += (b | c) ^ b & 0xc2;
            b -= (t + k) * 475 - (t - b);

            mix[0] = Integer.reverseBytes(c) ^ b;
            mix[1] = Integer.reverse(k) ^ b;
            mix[2] = c * t;
            mix[3] = b ^ k;

            for (int j = 0; j < 4; j++) {
                b ^= (mix[j] ^ b) - k * k;
            }

            // Masking with 0x7FFFFFFF clears the sign bit, so % 5 lands in 0..4. For example, -7
            // masks to 2147483641, which gives bucket 1.
            int idx = ((Integer.rotateLeft(b, 26) + t ^ k) & 0x7FFFFFFF) % 5;

            buckets[idx] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Reads the first 64 characters in order and returns a list of pieces. A piece closes when
     * bits 0 and 2 of z are both clear.
     */
    public List<String> splitSegments(String s) {
        int k = this.seed;
        int a = Integer.bitCount(k) ^ 0x1b9c79f;
        int b = 28952479;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = b - (Integer.reverseBytes(this.seed) ^ b);
            // Case values with no matching label fall through the switch without any change.
            switch (k + k & 3) {
                case 0:
                    k += a - t;
                    break;
                case 1:
                    k ^= a >> (a & 31);
                    break;
                case 2:
                    t = k * this.seed;
                    break;
            }

            a = Integer.highestOneBit(t) ^ k;

            // When the rotation of a is smaller than a, k is rebuilt as seed times (a - t).
            if (Integer.rotateRight(a, t & 31) < a) {
                k = a * this.seed - t * this.seed;
            }

            b = (a ^ k) + (Integer.highestOneBit(k) ^ k);

            cur.append(c);

            int z = Integer.rotateLeft(b, 2) - a ^ k;
            if ((z & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    /**
     * Computes a GCD of offset magnitudes as gcdMix does, but here z and y supply the low-byte
     * offsets. It returns that GCD XORed with a mix of z, y and w.
     */
    public long gcdSum(int a, int b) {
        int k = a ^ b ^ this.seed;
        int p = Integer.reverseBytes(k) ^ 0x1b9c71f;
        int x = (k ^ p) + Integer.rotateLeft(28952351, this.seed & 31);
        int y = 0x1b9c71f ^ ((x | x) ^ x & 0x3a3 ^ (x + p) * 949);
        int z = x ^ (this.seed ^ x) + (Integer.reverse(p) ^ y);
        int w = p - (Integer.rotateRight(y, a & 31) - Integer.rotateLeft(z, y & 31));

        // Each offset is 1 to 256 added to the magnitude, so both operands are positive before
        // Euclid runs.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (y & 0xff) + 1L;

        // Euclid's algorithm on the two offset values
        while (v != 0) {
            long rem = u % v;

            u = v;
            v = rem;
        }

        return u ^ (z ^ Integer.rotateLeft(y, 12) + w);
    }

    /**
     * Another offset GCD. The offsets come from r and p, whose values depend on which case the
     * shifted y selects.
     */
    public long gcdCombine(int a, int b) {
        int k = a ^ b ^ this.seed;
        int x = Integer.reverse(k) ^ 0x1b9c67a;
        int c = 28952186;

        int y = x + (28952186 + this.seed ^ x * 28952186);
        int z = k - (y * 28952186 + y);

        // y is shifted left by the seed's low five bits before masking. Any nonzero shift clears
        // the two low bits, so case 0 is chosen.
        switch (y << (this.seed & 31) & 3) {
            case 0:
                c = 0x1b9c67a ^ this.seed * 28952186;
                break;
            case 1:
                break;
            case 2:
                c = 0x1b9c67a ^ (y * a ^ (this.seed ^ 0x1b9c67a));
                break;
            default:
                Integer.highestOneBit(28952186);
                break;
        }

        int d = z - c;
        int p = c ^ d * this.seed - (d + z) * 9;
        int q = p - this.seed;
        int r = z ^ (z + a) * 997;

        // Example: a = -5 with r's low byte 3 gives u = 5 + 3 + 1 = 9.
        long u = Math.abs((long) a) + (r & 0xff) + 1L;
        long v = Math.abs((long) b) + (p & 0xff) + 1L;

        // Euclid's algorithm on the two offset values
        while (v != 0) {
            long rem = u % v;

            u = v;
            v = rem;
        }

        return u ^ (r ^ Integer.rotateLeft(p, 13) ^ q);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a state-derived hex
     * suffix. The same string at different positions can fall under different keys. Map order
     * follows the first appearance of each key.
     */
    public Map<String, Integer> countOccurrences(String[] xs) {
        int k = this.seed;
        int a = Integer.bitCount(k) ^ 0x1b9c4e2;
        int b = 28951778;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String x = xs[i];

            // A null element hashes as 0 and its key part becomes the empty string, so nulls are
            // counted without throwing.
            int hash = x == null ? 0 : x.hashCode();

            k += Integer.reverseBytes(hash) ^ k ^ Integer.rotateRight(b, this.seed & 31);
            int shift = hash & 31;
            Integer.rotateLeft(b, shift);
            Integer.reverse(this.seed);
            Integer.rotateLeft(k, shift);

            b = k + a ^ k << (k & 31);
            a ^= k ^ k;

            for (int j = 3; j >= 0; j--) {
                if (((b | j) ^ b & 0x182) >= j) {
                    a = b ^ b ^ ((b | hash) ^ b & 0xe4);
                } else {
                    a -= Integer.reverse(j) ^ b ^ this.seed + k;
                }
            }

            // The suffix is the low five bits in lowercase hex, from "0" to "1f", so it is one or
            // two characters long.
            String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) ^ k ^ a) & 0x1f);
            Integer cur = res.get(key);

            // The first occurrence stores 1, and each repeat adds 1 to the existing count.
            res.put(key, cur == null ? 1 : cur + 1);
        }

        return res;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor. Unlike scaleDoubles, the
     * value's bits enter the state.
     */
    public double[] weightDoubles(double[] vals) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c555;
        int b = 28951893;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw bit pattern, so doubles that differ
            // only in their upper bits feed the same h.
            int h = (int) Double.doubleToLongBits(vals[i]);

            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(k, a & 31) == j) {
                    k -= (k | k) ^ k & 0x2d5;
                } else {
                    b += (a + j) * 927;
                }
            }

            a = k * b + (a - this.seed) - ((k ^ k) + (Integer.highestOneBit(k) ^ b));
            b = b - this.seed - (b + h);

            // The factor is 1 to 128 over |a| + 1, as in scaleDoubles, so the magnitude can shrink
            // sharply when a is large.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 16) + a ^ k) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters in order and returns an array of pieces. A piece closes when
     * bits 1 and 2 of z are both clear.
     */
    public String[] splitFragments(String s) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c6c8;
        int b = 28952264;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 4; j++) {
                // This branch fires only when b, with its lowest set bit removed, exactly equals
                // k.
                if ((Integer.lowestOneBit(b) ^ b) == k) k ^= (this.seed + a) * 85;
                else b -= (b | b) ^ b & 0x381;
            }

            int t1 = k | a;
            int t2 = ((k | k) ^ k & 0x320) - (k & 0x144 ^ t1);
            int t3 = t2 ^ (k ^ t2) + (t1 ^ a & 0xd4);

            k ^= (k + k) * 81 + a * this.seed;
            b = t3 ^ (Integer.bitCount(this.seed) ^ k);

            cur.append(c);

            int z = Integer.rotateLeft(b, 11) - a ^ k;
            if ((z & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long. Unlike hashGrid and hashTable, each
     * row is read left to right, so mirrored rows give different hashes.
     */
    public long hashRows(int[][] table) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c4ac;
        int b = 28951724;

        int r = table == null ? 0 : Math.min(table.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = table[i];
            if (row == null) continue;

            int n = Math.min(row.length, 16);

            for (int j = 0; j < n; j++) {
                int v = table[i][j];

                int t1 = k ^ this.seed + b - (Integer.highestOneBit(b) ^ k);
                k = t1 - (Integer.rotateRight(b, t1 & 31) + (b ^ a));
                int t2 = a - (k ^ b) + v;
                a = t2 + (t2 >>> (b & 31));

                for (int p = 0; p < 2; p++) {
                    b ^= Integer.reverse(k) ^ k;
                    k += ((a | b) ^ a & 0x281) + (k + b);
                }

                for (int q = 1; q > 0; q--) {
                    // a changes here only when b, rotated by a's low five bits, equals exactly 10;
                    // otherwise k is adjusted.
                    if (Integer.rotateRight(b, a & 31) == 10) {
                        a ^= (k + k) * 233 + (a + a) * 103;
                    } else {
                        k -= k - b + (k - k);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 8) - a ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles. The low 32 bits of the value's bit pattern feed a,
     * which also sets the divisor.
     */
    public double[] mixDoubles(double[] vals) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c7bd;
        int b = 28952509;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(vals[i]);
            int t = a + (b + a);

            for (int j = 4; j > 0; j--) {
                t ^= Integer.rotateLeft(b, this.seed & 31) ^ (this.seed ^ k);
                b = Integer.rotateLeft(b, t & 31) - b * b;
            }

            k ^= b << (b & 31) ^ (this.seed ^ b);
            int u = Integer.reverseBytes(h) ^ k;
            a = Integer.rotateRight(t, t & 31) ^ u;

            // The numerator is 1 to 128 and the divisor |a| + 1. Because a includes the value's
            // own bits, the scale differs for each value.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 13) - a ^ k) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Folds the first 32 longs into a packed long. Each value is first reduced to an int by XORing
     * its two halves, the same fold that Long.hashCode uses.
     */
    public long hashLongs(long[] vals) {
        int k = this.seed;
        int a = Integer.reverseBytes(k) ^ 0x1b9c4c9;
        int b = 28951753;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int h = (int) (v ^ v >>> 32);

            // Runs exactly once; j is 0 inside the body.
            for (int j = 0; j < 1; j++) {
                if ((Integer.reverse(k) ^ k) <= 31)
                    k -= this.seed;
                else
                    a += (b | j) ^ b & 0x70;
            }

            int t = (Integer.reverseBytes(this.seed) ^ a) + Integer.rotateRight(k, k & 31) - (k + h);
            int u = k ^ t;

            k = u ^ ((t | u) ^ t & 0x154) - (a - h);
            b = t - (h + k);
        }

        // The high half holds rotate(b, 31) - a, XORed with k, and the low half holds b masked so
        // its sign does not spread.
        return (long) (Integer.rotateLeft(b, 31) - a ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns a list of packed longs whose length is count clamped to 0..64. A negative count
     * gives an empty list, and count also seeds k.
     */
    public List<Long> listHashes(int count) {
        int k = this.seed ^ count;
        int b = Integer.reverse(k) ^ 0x1b9c7ff;
        int a = 28952575;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // t counts down from n-1 to 0, so the first entry uses the largest index.
            int t = n - 1 - i;

            int u = b ^ (this.seed ^ k);
            int w = a - (a - t);

            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(k, this.seed & 31) <= k) {
                    k -= Integer.rotateRight(u, t & 31);
                } else {
                    u += j;
                }
            }

            a = w - (t * u ^ Integer.rotateRight(k, k & 31));
            b = u + (this.seed + k) * 523;

            // The high half is rotate(a, 25) ^ k ^ b, and the low half is a masked to 32 bits.
            out.add((long) (Integer.rotateLeft(a, 25) ^ k ^ b) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Reads the first 64 characters in order and returns an array of pieces. A piece closes when
     * bits 1 and 2 of z are both clear.
     */
    public String[] splitPieces(String s) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c654;
        int b = 28952148;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 2; j++) {
                a ^= Integer.lowestOneBit(this.seed) ^ b;
                b += a + k + (b - a);
            }

            int t1 = a - (((a | this.seed) ^ a & 0xf1) + (a ^ b));
            int t2 = k + b;
            int t3 = t1 - (t2 * 691 ^ t1 + t1);
            a = t3 - (((k | t3) ^ k & 0x1d1) - (this.seed + b));

            // Two bits of k ^ c pick one of four updates, so each character steers which state
            // word changes.
            switch ((k ^ c) & 3) {
                case 0:
                    k -= k * c ^ a - c;
                    break;
                case 1:
                    a += t2 - b * c;
                    break;
                case 2:
                    b += (a >>> (k & 31)) + (Integer.bitCount(c) ^ a);
                    break;
                default:
                    b -= Integer.rotateLeft(a, a & 31) + ((b | b) ^ b & 0x2c7);
                    break;
            }

            k += b ^ k;

            cur.append(c);
            int z = Integer.rotateLeft(b, 19) ^ k ^ a;
            if ((z & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length equals
     * the capped input length.
     */
    public String scrambleString(String s) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c6fc;
        int b = 28952316;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            k ^= k * a ^ b - this.seed;
            a += (b | b) ^ b & 0x3b9;
            // b - (b - c) cancels under wrapping arithmetic, so t is just the character code.
            int t = b - (b - c);
            b = t - (k - t);

            for (int j = 3; j > 0; j--) {
                int u = k ^ (b << (this.seed & 31) ^ b >> (b & 31));
                k = u + (u - this.seed);
            }

            // Masking with 0x3f and adding 32 limits every output character to the range from
            // space (32) to underscore (95).
            out.append((char) (((Integer.rotateLeft(b, 23) + a ^ k) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last position among the first 32 whose derived z equals target, or -1 if there
     * is none. Each score is built from the element and the running state.
     */
    public int searchIndex(int[] vals, int target) {
        int k = this.seed ^ target;
        Integer.reverse(k);

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int b = 28952626;
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = (k | b) ^ k & 0x41;
            int u = b + this.seed * b;
            int shift = v & 31;
            int w = u ^ Integer.rotateLeft(u, shift);

            // Shifting t by its own low five bits and masking selects the case. Values 2 and 3
            // share the default.
            switch (t << (t & 31) & 3) {
                case 0:
                    k ^= (t + k) * 979;
                    break;
                case 1:
                    k ^= Integer.reverseBytes(this.seed);
                    break;
                default:
                    w += (k ^ k) - (w ^ v);
                    break;
            }

            Integer.rotateLeft(t, shift);
            Integer.lowestOneBit(v);

            for (int p = 0; p < 4; p++) {
                w -= Integer.rotateLeft(w, this.seed & 31);
            }

            // b is rebuilt from the element, so each score depends directly on the current value
            // as well as the earlier state.
            b = v + t - t * k;

            int z = Integer.rotateLeft(b, 27) - t ^ k;
            if (z == target) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Like countBuckets, but with four buckets, and the weight of 1 to 4 comes from a's low two
     * bits instead of t's.
     */
    public int[] countBuckets4(String str) {
        int k = this.seed;
        int a = Integer.reverse(k) ^ 0x1b9c522;
        int b = 28951842;

        if (str == null) {
            str = "";
        }

        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            if ((b ^ k) < b) {
                b += (this.seed | k) ^ k & 0x1c3;
            } else {
                k ^= a + k;
            }

            k += k >> (c & 31) ^ Integer.rotateLeft(k, this.seed & 31);
            int t = b - (a - a + (a - k));
            a -= c * k ^ ((a | a) ^ a & 0xd2);
            b = t - (t << (t & 31));

            Integer.bitCount(k);
            for (int j = 0; j < 4; j++) {
                b -= b << (b & 31);
            }

            // Clearing the sign bit before % 4 keeps the index in 0..3.
            int idx = ((Integer.rotateLeft(b, 7) ^ k ^ a) & 0x7FFFFFFF) % 4;
            buckets[idx] += (a & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into an int. The hint is XORed with
     * seed.
     */
    public int hashStringMix(String str, int seedHint) {
        int k = seedHint ^ this.seed;
        int b = Integer.reverseBytes(k) ^ 0x1b9c5b4;
        int a = 28951988;

        if (str == null) {
            str = "";
        }

        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            if (Integer.rotateRight(k, b & 31) > c) {
                a = (a ^ k >> (k & 31)) + b ^ ((this.seed | k) ^ k & 0x161);
            } else {
                b -= b - b + a * a;
            }

            // Arithmetic shift then mask: the case uses two bits of k starting at a's low five
            // bits.
            switch (k >> (a & 31) & 3) {
                case 0:
                    a += (k | k) ^ k & 0x23b;
                    break;
                case 1:
                    b += (k ^ a) + ((k | b) ^ k & 0x20e);
                    break;
                default:
                    a -= a + k;
                    break;
            }

            a = (a << (b & 31)) + (this.seed + b);
            int shift = c & 31;
            b = b + ((k | k) ^ k & 0x242 ^ Integer.rotateRight(k, shift)) - a;
            // k is shifted left by the character's low five bits, so characters that differ only
            // above bit 4 shift by the same amount.
            k = (k << shift) + ((b | a) ^ b & 0x357);
        }

        return Integer.rotateLeft(a, 29) + b ^ k;
    }

    /**
     * Like listHashes, it emits count clamped to 0..64 packed longs. Here the bit count of the
     * index i enters k, so positions are mixed in counting order.
     */
    public List<Long> listHashes2(int count) {
        int k = this.seed ^ count;
        int b = Integer.reverse(k) ^ 0x1b9c7bc;
        int a = 28952508;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = b + a;
            int u = t ^ (this.seed + k) * 89 + (t + t) * 333;

            for (int j = 0; j < 3; j++) {
                int w = u + a;
                u += w >= u ? u ^ k : w * 639 ^ (k ^ a);
            }

            k ^= Integer.bitCount(i);
            b = u - (Integer.highestOneBit(this.seed) ^ k);
            a -= a * a ^ b * k;

            // The high half is rotate(a, 12) - b, XORed with k, and the low half is a.
            out.add((long) (Integer.rotateLeft(a, 12) - b ^ k) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and returns an array of pieces. A piece
     * closes when bit 2 of z is clear. Unlike the other splitters, it keeps no k word.
     */
    public String[] splitByHash(String str) {
        int a = Integer.reverse(this.seed) ^ 0x1b9c6cf;
        int b = 28952271;

        if (str == null) {
            str = "";
        }

        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = b + a;
            a -= b + c ^ t - c;
            Integer.lowestOneBit(a);

            // Four rounds that mix b into t; t is then used in the cut test.
            for (int j = 0; j < 4; j++) {
                t ^= (b | t) ^ b & 0x1e9;
            }

            b += (a + b) * 899;

            cur.append(c);

            int z = Integer.rotateLeft(b, 17) - a ^ t - ((t + c) * 889 ^ ((a | c) ^ a & 0x60));

            if ((z & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }
    /**
     * Maps each of the first 32 ints to one derived int, in the input order and unsorted, so the
     * output length equals the capped input length.
     */
    public int[] transformInts(int[] values) {
    int k = this.seed;
    int a = Integer.reverse(k) ^ 0x1b9c56d;
    int b = 28951917;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
        int v = values[i];

        int[] mix = {(a + b) * 297, Integer.bitCount(b) ^ a, this.seed * b};
        for (int j = 0; j < 3; j++) {
            a ^= mix[j] ^ a;
        }

        // The element enters a here, so every later output depends on the values before it.
        a ^= k - b ^ v;
        b -= (a | b) ^ a & 0x390;
        k -= (Integer.lowestOneBit(this.seed) ^ k) + (a - a);

        out[i] = Integer.rotateLeft(b, 24) + a ^ k;
    }

    return out;
}

/**
 * Encodes the first 64 characters into printable characters from space to underscore. The input is
 * read from last to first, so output position i reflects input position n-1-i.
 */
public String encodeText(String str) {
    int k = this.seed;
    int a = Integer.bitCount(k) ^ 0x1b9c67c;
    int b = 28952188;

    if (str == null) {
        str = "";
    }

    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
        char c = str.charAt(n - 1 - i);

        switch ((Integer.reverse(b) ^ b) & 3) {
            case 0:
                b += Integer.highestOneBit(a) ^ a;
                break;
            case 1:
                a ^= Integer.bitCount(b);
                break;
            default:
                a += a >>> (this.seed & 31);
                break;
        }

        a = a & 0x3aa ^ (this.seed | a) + c;

        // Two rounds with j = 1 and then j = 0. In the second round, a is not changed because both
        // of its terms are multiplied by 0.
        for (int j = 1; j >= 0; j--) {
            k = k + b + (b + b) * 665;
            a -= k * j - b * j;
        }

        int t = k - (a ^ k);
        k = t ^ (this.seed ^ t);

        out.append((char) (((Integer.rotateLeft(b, 5) + a ^ k) & 0x3f) + 32));
    }

    return out.toString();
}

/**
 * Groups up to 32 ints into at most five buckets, keyed 0..4. Each bucket stores value ^ a, not
 * the raw value. A bucket appears in the map only once something lands in it, and keys appear in
 * first-use order.
 */
public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int k = this.seed;
    int a = Integer.reverseBytes(k) ^ 0x1b9c719;
    int b = 28952345;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
        int v = values[i];

        int t = a ^ (k ^ v ^ ((k | k) ^ k & 0x4a));
        b ^= t ^ b;
        int u = t ^ k;

        switch (u + b & 3) {
            case 0:
                b ^= u * b - (b >> (this.seed & 31));
                break;
            case 1:
                k ^= (this.seed | u) ^ u & 0xfc;
                break;
            case 2:
                b = u - this.seed;
                b ^= Integer.highestOneBit(v) ^ k;
                break;
            default:
                b ^= u + u;
                break;
        }

        k += b + b ^ (this.seed + b) * 517;
        a = u ^ ((b | b) ^ b & 0x33d) + (k + v);

        // Clearing the sign bit before % 5 keeps the key in 0..4.
        int idx = ((Integer.rotateLeft(b, 26) ^ k ^ a) & 0x7FFFFFFF) % 5;

        List<Integer> cur = buckets.get(idx);
        if (cur == null) {
            cur = new ArrayList<>();
            buckets.put(idx, cur);
        }
        // a has already been updated for this element, so what is stored depends on the state
        // after this step.
        cur.add(v ^ a);
    }

    return buckets;
}

/**
 * Copies the entries into a new insertion-ordered map. Each key gets prefix + key + a hex tag from
 * the running state. A null map gives an empty map, and a null prefix acts as empty.
 */
public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int k = this.seed;
    int b = 0x1b9c62b ^ Integer.bitCount(k);

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
        // String.valueOf turns a null key into "null", so hashCode never runs on null. Values are
        // converted the same way.
        String key = String.valueOf(e.getKey());
        int h = key.hashCode();

        int t = k ^ b - b;
        int u = b + (this.seed ^ b);

        for (int j = 1; j > 0; j--) {
            if (Integer.rotateLeft(u, u & 31) >= t) {
                u ^= u ^ t;
            }
        }

        k = t - (t + h) * 99;
        int w = u >>> (h & 31);
        b = u - (Integer.reverseBytes(u) ^ w);

        // The tag is the full int in unsigned lowercase hex, up to 8 digits. If two entries
        // produce the same new key, the later value replaces the earlier one.
        String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(w, 2) ^ k ^ b);
        out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
}

/**
 * Hashes the first 64 characters in reading order into an int, mixing in the hint XORed with seed.
 */
public int hashChars(String str, int seedHint) {
    int k = seedHint ^ this.seed;
    int b = Integer.reverseBytes(k) ^ 0x1b9c5b9;
    int a = 28951993;

    if (str == null) {
        str = "";
    }

    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
        char c = str.charAt(i);

        int t = a + c;
        b -= a + a - t * 505;
        a ^= (c + b) * 431 ^ t;
        int u = k + a;

        // Four rounds of b ^= (b + b) ^ u fold a and k into b before k absorbs a * b.
        for (int j = 0; j < 4; j++) {
            b ^= b + b ^ u;
        }

        k ^= a * b;
    }

    return Integer.rotateLeft(a, 5) ^ k ^ b;
}

/**
 * Encodes the first 64 characters in reading order into characters from space (32) to underscore
 * (95), one per input character.
 */
public String encodeChars(String str) {
    int k = this.seed;
    int a = 0x1b9c6ad ^ Integer.reverse(k);

    if (str == null) {
        str = "";
    }

    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
        int[] mix = new int[2];
        char c = str.charAt(i);

        mix[0] = a * c;
        mix[1] = Integer.rotateRight(a, a & 31);
        for (int m : mix) {
        }

        int t = a - (Integer.reverse(a) ^ k);
        int rot = Integer.rotateLeft(k, k & 31);
        k = Integer.rotateRight(k, t & 31);
        a = t + c + (t >>> (k & 31));

        // The output uses the rotation of k from before this step's update, together with the new
        // k and a.
        int z = Integer.rotateLeft(rot + (c ^ rot), 6) ^ k ^ a;
        int ch = z & 63;

        out.append((char) (ch + 32));
    }

    return out.toString();
}

/**
 * Groups up to 32 ints into at most nine buckets keyed 0..8, reading the values from last to
 * first. Each bucket stores value ^ a, and keys appear in the order they are first used.
 */
public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int k = this.seed;
    int a = Integer.bitCount(k) ^ 0x1b9c603;
    int b = 28952067;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
        int v = values[n - 1 - i];

        int t = k ^ a - k;
        int u = b + v - (b & 0x355 ^ (b | b));

        // The product wraps, so the branch compares an overflowed value against v rather than a
        // scaled seed.
        if ((this.seed + t) * 409 < v) {
            b = u + a * v;
            a ^= t + b ^ (a + a) * 207;
        } else {
            b = u + (a ^ t);
        }

        k = a << (t & 31);
        // Clearing the sign bit before % 9 keeps the key in 0..8.
        int idx = ((Integer.rotateLeft(b, 13) - a ^ k) & 0x7FFFFFFF) % 9;

        List<Integer> cur = buckets.get(idx);
        if (cur == null) {
            cur = new ArrayList<>();
            buckets.put(idx, cur);
        }
        cur.add(v ^ a);
    }

    return buckets;
}

/**
 * Mixes one int with seed into another int; the result depends only on n and seed.
 */
public int rotateMix(int n) {
    int k = this.seed ^ n;
    int a = Integer.reverse(k) ^ 0x1b9c6e5;
    int b = 28952293;

    int t = Integer.rotateRight(k, a & 31) + (a + 28952293) * 23;
    for (int i = 0; i < 2; i++) {
        t += t ^ t;
        k += i;
    }

    int u = (Integer.lowestOneBit(28952293) ^ k) - (t + 28952293) * 153 ^ t;
    // This branch runs only when rotating u gives exactly 28952293. Only then does b pick up n
    // directly.
    if (Integer.rotateRight(u, k & 31) == 28952293) {
        u -= u * k + ((u | 0x1b9c6e5) ^ u & 0x3b3);
        b = 28952293 + n;
    } else {
        k += Integer.lowestOneBit(28952293) ^ 0x1b9c6e5 ^ (this.seed ^ u);
    }

    int w = u + b - (k >> (this.seed & 31));

    return Integer.rotateLeft(b, 1) ^ k ^ w;
}

/**
 * Combines two ints and seed into one. The order of a and b matters, since only a enters the first
 * loop and sets the final shift.
 */
public int combineInts(int a, int b) {
    int k = b ^ a ^ this.seed;
    int p = Integer.bitCount(k) ^ 0x1b9c5d8;
    int q = 28952024 - (k + k) * 793;

    for (int i = 0; i < 3; i++) {
        int t = k + a + (this.seed + k) * 209;
        p = t ^ t >>> (i & 31);
    }

    int r = p + (Integer.reverseBytes(k) ^ q);
    int s = k ^ (q + r) * 103;
    int w = r + (r ^ q);

    // Three rounds with i = 3, 2, 1, each folding q and w into s with a different shift.
    for (int i = 3; i > 0; i--) {
        int t = s - q * w;
        s = t - ((w >> (i & 31)) - (t + i) * 287);
    }

    return Integer.rotateLeft(q >> (a & 31) ^ (Integer.bitCount(s) ^ q) ^ q, 10) ^ s ^ w;
}

/**
 * Encodes the first 64 characters in reading order into characters from 32 to 95, one per input
 * character.
 */
public String mixText(String str) {
    int k = this.seed;
    int a = Integer.reverse(k) ^ 0x1b9c853;
    int b = 28952659;

    if (str == null) {
        str = "";
    }

    int n = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
        char c = str.charAt(i);
        int t = a + (a - c + (Integer.lowestOneBit(c) ^ a));
        int shift = c & 31;

        Integer.rotateLeft(b, shift);
        Integer.rotateRight(t, this.seed & 31);

        for (int j = 0; j < 2; j++) {
            b ^= (this.seed + t) * 223;
        }

        // k + b wraps, so either branch can run whatever the signs of k, b and t.
        if (k + b <= t) {
            k = k - k + (this.seed + t) * 423;
        } else {
            b += t - b;
        }

        int u = b - Integer.rotateLeft(k, shift);
        k = (t | c) ^ t & 0x288 ^ u + t;
        b = u ^ Integer.rotateLeft(t, u & 31);
        a = t + ((Integer.highestOneBit(this.seed) ^ b) - (k - this.seed));

        out.append((char) (((Integer.rotateLeft(b, 2) + a ^ k) & 0x3f) + 32));
    }

    return out.toString();
}

/**
 * Returns the last position among the first 32 whose score equals target, or -1 if there is none.
 * target seeds k as well as being compared.
 */
public int probeIndex(int[] values, int target) {
    int k = this.seed ^ target;
    int b = Integer.reverse(k) ^ 0x1b9c716;
    int a = 28952342;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int res = -1;

    for (int i = 0; i < n; i++) {
        int v = values[i];

        for (int j = 1; j > 0; j--) {
            int t = b ^ (b + a) * 909;
            b = t - ((Integer.lowestOneBit(this.seed) ^ k) + (t + k));
        }

        int[] mix = new int[4];
        a = a - (k * k ^ Integer.rotateLeft(k, v & 31)) - (Integer.rotateLeft(k, b & 31) - (b + v));
        mix[0] = (b + b) * 701;
        mix[1] = (v | b) ^ b & 0x6f;
        mix[2] = a >> (this.seed & 31);
        mix[3] = a ^ b;

        // Four rounds, each shifting b by the low five bits of one of the mix entries.
        for (int j = 0; j < 4; j++) {
            b -= (b >> (mix[j] & 31)) - this.seed * k;
        }

        b -= k - a;

        int z = Integer.rotateLeft(a, 20) - b ^ k;
        if (z == target) {
            res = i;
        }
    }

    return res;
}

/**
 * Reads the first 64 characters from last to first and returns an array of pieces. A piece closes
 * when the two low bits of z are both clear.
 */
public String[] splitOnBit(String str) {
    int k = this.seed;
    int a = Integer.bitCount(k) ^ 0x1b9c597;
    int b = 28951959;

    if (str == null) {
        str = "";
    }

    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
        int j = n - 1 - i;
        char c = str.charAt(j);

        int t = k + a + ((b | k) ^ k & 0x2d4);
        k += k - t ^ this.seed + a;

        for (int m = 2; m > 0; m--) {
            if (Integer.rotateLeft(k, m & 31) >= t) {
                a += this.seed * a;
            } else {
                k -= (k + a) * 547;
            }
        }

        b = t - c + (k ^ k) ^ t;

        cur.append(c);

        int z = Integer.rotateLeft(b, 31) ^ k ^ a;
        if ((z & 3) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
        }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out.toArray(new String[out.size()]);
}

/**
 * Produces one long per input int, where each entry is the running XOR of every packed value so
 * far. out[i] ^ out[i-1] recovers step i's packed value, and out[0] is step 0's value itself.
 */
public long[] cumulativeLongs(int[] values) {
    int k = this.seed;
    int a = Integer.reverse(k) ^ 0x1b9c594;
    int b = 28951956;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0;

    for (int i = 0; i < n; i++) {
        int v = values[i];

        // Two bits of reverseBytes(v) ^ k choose the step, so the value's high byte steers it.
        switch ((Integer.reverseBytes(v) ^ k) & 3) {
            case 0:
                b += k - v;
                break;
            case 1:
                k = b + b - (k + a) * 249;
                break;
            default:
                k = k ^ Integer.reverseBytes(b) ^ (k ^ k);
                break;
        }

        b = Integer.rotateLeft(b, this.seed & 31);
        int t = k ^ b - k - (b << (k & 31)) ^ (a & 0x276 ^ (v | a));
        k = t + (Integer.rotateRight(b, t & 31) ^ t >>> (this.seed & 31));
        a = k * k;

        acc ^= (long) (Integer.rotateLeft(b, 20) - a ^ k) << 32 ^ b & 0xffffffffL;
        out[i] = acc;
    }

    return out;
}

/**
 * Reads the first 64 characters from last to first and returns an array of pieces. A piece closes
 * when bits 0 and 2 of z are both clear.
 */
public String[] splitTokens2(String str) {
    int k = this.seed;
    int a = Integer.bitCount(k) ^ 0x1b9c52e;
    int b = 28951854;

    if (str == null) {
        str = "";
    }

    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
        int[] mix = new int[3];
        char c = str.charAt(n - 1 - i);

        a ^= b + k ^ a + c;
        int t = b + (a + c);

        mix[0] = t ^ k;
        mix[1] = this.seed + k;
        mix[2] = Integer.rotateLeft(k, c & 31);

        // Only the last rotation is kept in a, since each round overwrites a instead of combining
        // with it.
        for (int q = 0; q < 3; q++) {
            a = Integer.rotateRight(k, mix[q] & 31);
        }

        int u = k - (t - c - Integer.rotateLeft(a, k & 31));
        b = t ^ (Integer.bitCount(c) ^ a) + (Integer.lowestOneBit(this.seed) ^ t);
        k = u - (u - a);

        cur.append(c);

        int z = Integer.rotateLeft(b, 12) - a ^ k;
        if ((z & 5) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
        }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out.toArray(new String[out.size()]);
}

/**
 * Returns the GCD of the two magnitudes plus offsets derived from w and x, XORed with a mix of w,
 * x and z.
 */
public long gcdTail(int a, int b) {
    int k = a ^ b ^ this.seed;
    int y = Integer.reverse(k) ^ 0x1b9c566;
    int x = 28951910;
    int z = y + ((Integer.reverse(k) ^ k) - (k - y));

    // An arithmetic shift by 6 and a mask by 3 select bits 6 and 7 of k, which are always 0..3, so
    // one of the four numbered cases runs.
    switch (k >> 6 & 3) {
        case 0:
            x = 57903820 + a;
            break;
        case 1:
            k += (Integer.lowestOneBit(a) ^ k) + (28951910 + a);
            break;
        case 2:
            x = (0x1b9c566 | this.seed) ^ 0x124;
            x += (k | k) ^ k & 0x103;
            break;
        case 3:
            x += z ^ a ^ z - 28951910;
            break;
        default:
            x += z ^ z;
            break;
    }

    int t = k + (x ^ k);
    int w = (t >>> (t & 31)) + ((this.seed | x) ^ x & 0x7f);

    // As in gcdMix, both values are at least 1 before Euclid runs. For example, a = 0 with w's low
    // byte 0 gives u = 1, so the GCD is 1.
    long u = Math.abs((long) a) + (w & 0xff) + 1L;
    long v = Math.abs((long) b) + (x & 0xff) + 1L;

    // Euclid's algorithm on the two offset values
    while (v != 0) {
        long rem = u % v;
        u = v;
        v = rem;
    }

    return u ^ (w ^ Integer.rotateLeft(x, 11) - z);
}
}
