/*
 * Provides a family of seeded integer mixers that turn ints, longs, doubles, strings, arrays,
 * grids and string maps into hashes, scrambled copies, bucketed groups, sorted derived values and
 * segment splits. The methods all copy the public seed field into locals, run their own fixed
 * sequence of add, xor, shift, rotate and multiply steps over the input, and return a new result
 * without writing to any field, so calls can come in any order and only a change to seed alters
 * later results. Input sizes are clamped: arrays to 32 elements, strings to 64 chars, grids to 16
 * by 16, generated sequences to 64 items, and null inputs act as empty. Many long results pack a
 * mixed word above the low 32 bits of h, and the gcd variants run Euclid's algorithm on positive
 * longs derived from their arguments and xor the divisor with mix words.
 */
package app.hash124;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no explicit constructor, so new HashMixer4() starts with seed 927453 and the fixed salt.
 */
public final class HashMixer4 {
    /**
     * Copied into a local at the start of each call and used as xor key, as multiplier and,
     * through seed & 0x1f, as a shift or rotate distance from 0 to 31. It is public and not final,
     * so a caller that changes it changes all later outputs; no method here assigns it.
     */
    public int seed = 927453;
    public final long salt = 325858154L;

    /**
     * Scans up to the first 32 elements, evolving h, k and x once per element, and records index i
     * whenever a word derived from h, k and x equals the target; the element itself only steers
     * which update branch runs. Because found is overwritten on each match, the last matching
     * index wins, and a null or empty array, or no match, yields -1.
     */
    public int findIndex(int[] arr, int value) {
        int x = seed ^ value;
        int rev = Integer.reverseBytes(x);
        int h = 325858967;
        int k = rev ^ 0x136c3697;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int item = arr[i];
            h = h + seed + Integer.rotateRight(k, seed & 0x1f);
            x ^= k - x;
            k -= seed;

            // lowestOneBit(h) ^ h clears the lowest set bit of h, for example h = 12 (binary 1100)
            // gives 8 (1000) and h = 0 stays 0; the element is compared with that, not with the
            // target.
            if ((Integer.lowestOneBit(h) ^ h) != item) {
                // Operator precedence makes this k ^ (x + x), since + binds tighter than ^.
                int t = k ^ x + x;
                k = t + (item + x - (h + t));
            } else {
                x -= seed ^ x;
            }

            // Parsed as (rotateLeft(h, 11) - k) ^ x, because - binds tighter than ^.
            if ((Integer.rotateLeft(h, 11) - k ^ x) == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives mixing words from a, b and seed, then runs Euclid's algorithm on |a| and |b| each
     * raised by a low byte of a mix word plus one, and returns that gcd xored with a further mix
     * of x, g and c. Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648
     * instead of overflowing.
     */
    public long gcd(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x);
        int h = 325858397;
        int k = rev ^ 0x136c345d;
        int c = k ^ (x * k ^ (Integer.reverse(x) ^ 0x136c345d));
        int d;
        // Parsed as ((c | x) ^ (c & 0x7a)) > a, since & binds tighter than ^ and ^ tighter than |;
        // the branch chooses whether d comes from a byte-reversed a or from c rotated by a's low
        // five bits.
        if (((c | x) ^ c & 0x7a) > a) {
            h = 325858397 - (((x | x) ^ x & 0x153) - Integer.rotateRight(325858397, 29));
            d = Integer.reverseBytes(a);
        } else {
            d = Integer.rotateLeft(c, a & 0x1f);
        }
        int e = h ^ d;
        int f = e ^ c - a - Integer.rotateRight(e, seed & 0x1f);
        int g = f + (((f | x) ^ f & 0x22e) - (x ^ f));
        // Both operands are at least 1, so the loop below never divides by zero and always ends:
        // for example m = 12, n = 18 steps through (18, 12), (12, 6), (6, 0) and returns 6 xored
        // with the mask.
        long m = Math.abs((long) a) + (x & 0xff) + 1L;
        long n = Math.abs((long) b) + (g & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // prev holds the last nonzero remainder, the gcd; + binds tighter than ^, so the
                // mask is x ^ (rotateLeft(g, 18) + c).
                return prev ^ (x ^ Integer.rotateLeft(g, 18) + c);
            }
            n = prev % m;
        }
    }

    /**
     * Same contract as findIndex with a different mix: each of the first 32 elements is folded
     * three times into h through h + v, a derived word is compared with the target, and the last
     * matching index or -1 is returned.
     */
    public int searchIndex(int[] arr, int value) {
        int rev = Integer.reverse(seed ^ value);
        int h = 325859118;
        int k = rev ^ 0x136c372e;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int m = h + seed - Integer.rotateLeft(h, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                int t = h + v;
                // h - (t - t * 587) equals h + 586 * t in wrapping int arithmetic, so each round
                // adds a multiple of h + v.
                h -= t - t * 587;
                m = m - k ^ h * h;
            }

            if ((Integer.rotateLeft(h, 3) - k ^ m) == value) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Pre-mixes value through HashMixer5.mixInt, then derives x, k, b and c from it and seed,
     * branches on one equality test and on the low two bits of f - d, and folds the words into one
     * int. A new HashMixer5 is created on each call.
     */
    public int scramble(int value) {
        int mixed = new HashMixer5().mixInt(value);
        int x = seed ^ mixed;
        int k = Integer.reverseBytes(x) ^ 0x136c350b;
        int b = 0x136c350b ^ (x + x) * 621;
        int c = k + Integer.rotateRight(x, mixed & 0x1f);

        int d;
        // (c + x) * 879 is compared with the pre-mixed value; only an exact match takes the
        // shift-based branch.
        if ((c + x) * 879 != mixed) {
            c ^= seed + x;
            d = x - (c + c) * 909;
        } else {
            d = x + ((c >> (x & 0x1f)) + (c >>> (c & 0x1f)));
        }

        int e = d + b;
        int f = c ^ (seed ^ c) + e;

        // (f - d) & 3 selects one of four updates, values 0 to 3, with 3 handled by default.
        switch (f - d & 3) {
            case 0:
                f -= (Integer.highestOneBit(d) ^ f) - (seed + b) * 697;
                break;
            case 1:
                d -= (mixed | f) ^ f & 0x31f;
                break;
            case 2:
                f = f * d - e * 479;
                break;
            default:
                b += e;
                break;
        }

        // Parsed as (rotateLeft(b - (f + b), 18) - f) ^ d.
        return Integer.rotateLeft(b - (f + b), 18) - f ^ d;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows, and
     * threads state, h and k through each cell; a cell value enters through state = m + (v + k),
     * so it influences the next cell and the final words. The result packs rotateLeft(h, 29) - k ^
     * state into the upper 32 bits and h into the lower 32.
     */
    public long hash2D(int[][] grid) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858761;
        int k = rev ^ 0x136c35c9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    k = h * state + k;
                    h = (state + state) * 223 ^ h;
                    int m = state - (h - h + (h + state));
                    int n = 4;
                    // Runs exactly four times, with n = 4, 3, 2, 1; the branch depends on whether
                    // the wrapping product m * n is at least n.
                    do {
                        if (m * n >= n) {
                            h ^= k << (seed & 0x1f);
                        } else {
                            m += (m ^ seed) - Integer.rotateRight(k, seed & 0x1f);
                        }
                    } while (--n > 0);
                    state = m + (v + k);
                }
            }
        }

        // Precedence gives ((long)(...) << 32) ^ (h & 0xffffffffL); the mask stops sign extension
        // of h from flipping the upper word, so h = -1 contributes 0x00000000FFFFFFFF rather than
        // all ones.
        return (long) (Integer.rotateLeft(h, 29) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a branch on the low two bits of highestOneBit(seed) ^ x,
     * where values 2 and 3 share the default path, and combines the words with a final rotate by
     * 13.
     */
    public int mixBits(int value) {
        int x = seed ^ value;
        int rev = Integer.reverseBytes(x);
        int h = 325858704;
        int k = rev ^ 0x136c3590;

        switch ((Integer.highestOneBit(seed) ^ x) & 3) {
            case 0:
                h = 0x136c3590 ^ Integer.rotateLeft(325858704, seed & 0x1f);
                break;
            case 1:
                h = (325858704 + value) * 123;
                break;
            default:
                x = x + seed ^ ((0x136c3590 | k) ^ 0x180);
                break;
        }

        // highestOneBit(k) ^ k clears k's top set bit; for negative k that is the sign bit, so k =
        // -1 gives Integer.MAX_VALUE.
        int d = k - (Integer.highestOneBit(k) ^ x);
        return Integer.rotateLeft(h + (Integer.rotateRight(x, x & 0x1f) - (Integer.highestOneBit(x) ^ x)), 13) ^ x
                ^ d + (x + x) * 703;
    }

    /**
     * Hashes up to the first 64 chars in order, with extra and seed fixing the starting word; a
     * null input is treated as empty, so the result then depends only on extra and seed. Each char
     * enters through x at the end of its step and drives the next step's branch.
     */
    public int hashString(String input, int extra) {
        int x = extra ^ seed;
        int bits = Integer.bitCount(x);
        int h = 325858398;
        int k = bits ^ 0x136c345e;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // x ^ x * seed parses as x ^ (x * seed), and (k | h) ^ k & 0x30c as (k | h) ^ (k &
            // 0x30c).
            int m = (x ^ x * seed) + ((k + seed) * 113 + ((k | h) ^ k & 0x30c));
            int n = (m >> (k & 0x1f)) + (m ^ h);
            k = (n | n) ^ n & 0x70 ^ k;
            int t = n * k ^ n;

            // (t >>> (seed & 0x1f)) & 3 picks one of four updates; the shift distance is fixed for
            // a given seed.
            switch (t >>> (seed & 0x1f) & 3) {
                case 0:
                    t -= h - t - (Integer.bitCount(k) ^ t);
                    break;
                case 1:
                    t += t ^ k;
                    break;
                case 2:
                    k += t + t ^ (Integer.bitCount(k) ^ k);
                    break;
                default:
                    k += t - t;
                    break;
            }

            h -= (t + h) * 187 + (k - t);
            // ch is widened to int here, so char codes up to 0xFFFF take part in full.
            x = t + (ch ^ t ^ ((h | ch) ^ h & 0x23d));
        }

        return Integer.rotateLeft(h, 20) ^ x ^ k;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by an integer factor from 1 to
     * 128 and divided by |k| + 1, both taken from state that evolves per element. NaN and
     * infinities go through the arithmetic as IEEE rules give, and a null input returns an empty
     * array.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325859039;
        int k = rev ^ 0x136c36df;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int n = 4;
            do {
                // Four rounds, n = 4 down to 1, lower either state or k depending on a wrapping
                // product.
                if (state * k > state) {
                    state -= Integer.lowestOneBit(k) ^ k;
                } else {
                    k -= (h | h) ^ h & 0xef;
                }
            } while (--n > 0);

            for (int j = 0; j < 3; j++) {
                if (state + k != h) {
                    state += seed ^ state;
                } else {
                    k ^= Integer.highestOneBit(seed) ^ state ^ (Integer.lowestOneBit(state) ^ h);
                }
            }

            // h & 0x1f keeps the arithmetic shift between 0 and 31, the same masking Java applies
            // to int shift distances.
            int shifted = state >> (h & 0x1f);
            h += shifted * k;
            state = shifted * h;

            // Casting k to double before Math.abs means k = Integer.MIN_VALUE gives 2147483648.0,
            // so the divisor is at least 1 and cannot overflow; the factor (... & 0x7f) + 1.0
            // ranges from 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(h, 1) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales values like transformDoubles, but the low 32 bits of each value's IEEE bit pattern
     * feed m, so state follows the data: the branch on (m ^ state) & 3 either scales state, keeps
     * it, or resets it to k + k. Output length equals the input length capped at 32.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858721;
        int k = rev ^ 0x136c35a1;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // (int) of the long bit pattern keeps its low 32 bits; multiplication binds tighter
            // than +, so m = h + low * k.
            int m = h + (int) Double.doubleToLongBits(values[i]) * k;
            switch ((m ^ state) & 3) {
                case 0:
                    state -= (m + m) * 249;
                    break;
                case 1:
                    break;
                default:
                    state = k + k;
                    break;
            }
            Integer.rotateLeft(state, k & 0x1f);
            h = state - seed;

            // k never changes in this loop, so each element is divided by the same |k| + 1; only
            // the 1-to-128 factor varies.
            out[i] = values[i] * (((Integer.rotateLeft(h, 20) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int: three rounds adjust k from seed and x, three more rounds update h and k with
     * reverse and rotate, then p and q are combined with a square and a rotate by 25.
     */
    public int mixValue(int value) {
        int x = value ^ seed;
        int bits = Integer.bitCount(x);
        int h = 325858649;
        int k = bits ^ 0x136c3559;

        for (int i = 0; i < 3; i++) {
            k -= (seed | x) ^ x & 0x3e2;
        }

        for (int i = 0; i < 3; i++) {
            int m = Integer.reverse(h) ^ x;
            int n = x + x;
            h -= m - n;
            k ^= Integer.rotateLeft(k, x & 0x1f) ^ n * 645;
        }

        // k << (x & 0x1f) is evaluated before the xors, and Integer.bitCount(k) lies between 0 and
        // 32.
        int p = x + (h ^ Integer.bitCount(k) ^ k << (x & 0x1f));
        int q = k - seed;
        return p ^ Integer.rotateLeft(q, 25) ^ (k ^ q * q);
    }

    /**
     * Encodes the first 64 chars of str back to front into a string of the same length, one output
     * char per input char, each in the range 32 to 95 (space through underscore in ASCII). A null
     * input gives an empty string. state and h carry from one char to the next, so an output char
     * depends on its input char and all later ones.
     */
    public String encodeString(String str) {
        int state = seed;
        Integer.bitCount(state);
        if (str == null) {
            str = "";
        }

        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 325858535;

        for (int i = 0; i < len; i++) {
            // Index len - 1 - i reads the truncated prefix from its end, so output position 0
            // encodes input position len - 1.
            char ch = str.charAt(len - 1 - i);
            int m = state + ch;
            int n = h + (m * 661 - (h + state));
            int spin = 3;
            while (--spin > 0) {}
            int p = m + (ch ^ state);
            int q = p - (p ^ state);
            // Arithmetic right shift by state's low five bits, so a negative n stays
            // sign-extended.
            state -= n >> (state & 0x1f);
            h = q - seed;
            // Masking with 0x3f keeps 0 to 63 and adding 32 shifts that to 32 to 95, so each
            // emitted char is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(h, 19) - q ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Walks up to 16 by 16 cells like hash2D, skipping null rows, multiplies each cell value into
     * state twice, then sets k from the cell and state and folds both into h. The result packs
     * rotateLeft(h, 10) - k ^ state above the low 32 bits of h.
     */
    public long checksum2D(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858715;
        int k = bits ^ 0x136c359b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    for (int j = 0; j < 2; j++) {
                        // Because state - state is zero, m equals state * (1 - v) in wrapping
                        // arithmetic; for example v = 0 keeps state and v = 1 sets it to 0.
                        int m = state - (state - state + state * v);
                        state = m + (m ^ m);
                    }
                    k = v ^ state;
                    h ^= k ^ state ^ (h + state) * 327;
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 10) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Assigns each of the first 32 values to one of nine buckets, 0 to 8, chosen by a mix of h,
     * state and k that evolves per position, and stores v ^ k rather than v. The TreeMap returns
     * buckets in ascending key order, only buckets that received an entry appear, and within a
     * bucket entries keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325859072;
        int k = bits ^ 0x136c3700;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h + ((h | h) ^ h & 0xb4);
            h = m - (Integer.lowestOneBit(seed) ^ m ^ (state + state) * 739);
            int n = state + (k ^ state);

            switch (k + k & 3) {
                case 0:
                    n = k * n - ((n | h) ^ h & 0xa9);
                    break;
                case 1:
                    h += k + h;
                    break;
                case 2:
                    k -= (n + k) * 789;
                    break;
                default:
                    n -= (h >>> (h & 0x1f)) + (h - n);
                    break;
            }

            state = n ^ (Integer.reverseBytes(h) ^ n);
            // Masking with 0x7fffffff clears the sign bit so % 9 gives 0 to 8; a mix of -1 masks
            // to 2147483647, and 2147483647 % 9 is 1.
            int bucketIndex = ((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x7fffffff) % 9;

            // Each bucket list is created on its first use.
            List<Integer> bucket = map.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }
            bucket.add(Integer.valueOf(v ^ k));
        }

        return map;
    }

    /**
     * Hashes up to the first 32 longs from the last of them back to the first, folding each into
     * 32 bits and mixing it into h, k and state; a null or empty array leaves the start words
     * untouched. The result packs rotateLeft(h, 24) + k ^ state above the low 32 bits of h.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858564;
        int k = bits ^ 0x136c3504;
        int count = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < count; i++) {
            // count - 1 - i visits the clamped range in reverse, so with more than 32 elements the
            // 32nd is read first.
            long val = longs[count - 1 - i];
            // >>> binds tighter than ^, so this is val ^ (val >>> 32) and the cast keeps the low
            // half: for 0x0000000500000003L the fold is 3 ^ 5 = 6.
            int fold = (int) (val ^ val >>> 32);
            int m = k + ((h >> (seed & 0x1f)) + (state - h));
            for (int j = 0; j < 2; j++) {
                h = (h & 0x2da ^ (h | m)) - (state - m);
            }

            int z = h ^ h;
            int sq = h * h;
            int t = z ^ (z * seed ^ ((h | z) ^ h & 0x228)) ^ m * m - sq;
            // Compares ((t | fold) ^ (t & 0x13d)) with fold to choose how k is rebuilt.
            if (((t | fold) ^ t & 0x13d) > fold) {
                t = t * seed + (fold + h);
                k = m ^ m << (t & 0x1f);
            } else {
                k = m - ((fold ^ h) - Integer.rotateRight(h, m & 0x1f));
            }
            state = t - ((seed ^ k) + sq);
        }

        return (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and, within each, the first 16 columns from right to left, skipping null
     * rows; only the low five bits of each cell reach the mix, as rotate and shift distances. h,
     * state and k carry across all cells and are packed with h in the low 32 bits.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325859096;
        int k = bits ^ 0x136c3718;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c reverses the column order inside the clamped width; & 0x1f
                    // keeps the distance between 0 and 31.
                    int shift = mat[r][cols - 1 - c] & 0x1f;
                    int m = Integer.rotateRight(k, shift) ^ (state ^ k);
                    Integer.highestOneBit(m);
                    for (int j = 0; j < 3; j++) {
                        state += Integer.reverse(state) ^ k ^ m * state;
                    }
                    h = m ^ (state + state) * 945;
                    // Four rounds with j = 0 to 3; the rotated h is compared with j, so only a
                    // rotated value below j, including any negative one, takes the k branch.
                    for (int j = 0; j < 4; j++) {
                        if (Integer.rotateRight(h, k & 0x1f) < j) {
                            k += (seed ^ state) + Integer.rotateRight(state, h & 0x1f);
                        } else {
                            state = ((state | state) ^ state & 0x22d) + (state ^ seed);
                        }
                    }
                    int n = k ^ state * k - Integer.rotateRight(state, shift);
                    state -= n + state + (state ^ h);
                    k = n ^ (seed ^ h);
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 3) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives one mixed int per input element, at most 32, from the element and state carried from
     * earlier elements, then sorts those derived values, so the returned array holds hashes, not
     * the inputs. descending picks the order, and a null array gives an empty result.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858923;
        int k = rev ^ 0x136c366b;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int value = data[i];
            int shift = value & 0x1f;
            int m = k << shift;
            int n;
            // An equality test on a wrapping product picks which of two formulas builds n from m.
            if ((state + h) * 401 == state) {
                h -= Integer.rotateLeft(m, shift) ^ ((m | state) ^ m & 0x3e3);
                n = m - ((seed + state) * 415 ^ h >>> (m & 0x1f));
            } else {
                n = m + m ^ h - seed;
            }
            h ^= (h + state) * 403 - ((n | state) ^ n & 0x3a);
            int p = n + ((h ^ n) + (h ^ value));
            int rot = Integer.rotateLeft(h, p & 0x1f);
            int q = value + h;
            int t = p ^ (rot ^ q);

            // (t ^ state) & 3 chooses one of four updates before k and the output word are formed.
            switch ((t ^ state) & 3) {
                case 0:
                    t ^= h ^ h;
                    break;
                case 1:
                    h += Integer.rotateRight(t, state & 0x1f);
                    break;
                case 2:
                    state -= state * t - q;
                    break;
                default:
                    h -= t * h;
                    break;
            }

            k = t - (state - seed);
            output[i] = Integer.rotateLeft(h, 6) ^ state ^ k;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = output[i];
            int j;
            // Values greater than key, or smaller when descending, move one slot right and key
            // drops into the gap, so equal values keep their order; ascending [3, 1, 2] becomes
            // [1, 3, 2] and then [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? output[j] < key : output[j] > key); j--) {
                output[j + 1] = output[j];
            }
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Returns four counters filled once per char of the first 64, each step adding 1 to 4 to the
     * counter chosen by a mix of h and state; the four counts sum to between len and 4 * len, and
     * a null or empty input gives four zeros.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x136c3613;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            state = state ^ (Integer.bitCount(seed) ^ h) ^ (Integer.lowestOneBit(h) ^ h);
            h ^= (Integer.lowestOneBit(state) ^ state) + (state + state) * 585;

            // Three rounds with j = 2, 1, 0, so the m * j term vanishes on the last one.
            for (int j = 2; j >= 0; j--) {
                int m = h + (h - h);
                h = m + (m * m ^ m * j);
            }

            // % 4 on a non-negative value picks 0 to 3, and (h & 3) + 1 adds 1 to 4.
            counts[((Integer.rotateLeft(325858835, 15) - h ^ state) & 0x7fffffff) % 4] += (h & 3) + 1;
        }

        return counts;
    }

    /**
     * Runs two mixing rounds driven by x ^ y ^ seed, then Euclid's algorithm on |x| and |y| each
     * raised by a low byte of a mix word plus one, and xors the gcd with q ^ rotateLeft(n, 20) ^
     * p. Both operands are at least 1, so the loop terminates.
     */
    public long gcdMixed(int x, int y) {
        int k = x ^ y ^ seed;
        int rev = Integer.reverse(k);
        int h = 325858277;
        int m = rev ^ 0x136c33e5;

        for (int j = 0; j < 2; j++) {
            // Parsed as ((m | h) ^ (m & 0x18f)) >= h.
            if (((m | h) ^ m & 0x18f) >= h) {
                h -= (h << (k & 0x1f)) - ((k | m) ^ k & 0x166);
            } else {
                k ^= Integer.rotateLeft(k, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ k);
            }
        }

        int n = h - Integer.rotateLeft(k, h & 0x1f);
        int p = (m + m) * 589 ^ (seed + n) * 229;
        int q = k + ((p ^ n) + k * x);
        long num = Math.abs((long) x) + (q & 0xff) + 1L;
        long den = Math.abs((long) y) + (n & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(n, 20) ^ p);
            }
            den = prev % num;
        }
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, rewriting
     * the key as prefix + key + a hex mix word and turning the value into a string. A null map
     * gives an empty map and a null prefix acts as empty; null keys and values become the text
     * null through String.valueOf. The mix word depends on the key's hashCode and on state carried
     * from earlier entries, so the same key gets a different suffix at a different position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858440;
        int k = rev ^ 0x136c3488;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int m;
            if (((h | seed) ^ h & 0x1db) <= hash) {
                state = h << (state & 0x1f);
                int shift = state & 0x1f;
                m = k >> shift ^ Integer.rotateRight(k, shift);
            } else {
                m = h - Integer.rotateLeft(state, seed & 0x1f);
            }

            k = m * m;
            state ^= ((seed | m) ^ m & 0x38e) + (m + state);
            // The conditional picks between two ways to rebuild h; k * k may wrap.
            h = k * k <= k ? m ^ m + m : m - ((m >>> (k & 0x1f)) + m * state);

            // Integer.toHexString prints the word as unsigned, 1 to 8 lowercase hex digits with no
            // padding.
            String kp = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) ^ state ^ k);
            // If two rewritten keys coincide, put replaces the value and the key keeps its first
            // insertion position.
            out.put(kp, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a mixed int per element of the first 32 from the element and carried state, as
     * sortInts does, then orders those derived values with selection sort.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858392;
        int k = rev ^ 0x136c3458;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];

            int m;
            if (Integer.rotateRight(state, v & 0x1f) >= state) {
                h = (h ^ v) - (k + state) * 871;
                m = state + (k ^ h);
            } else {
                m = state - (h ^ state ^ ((state | k) ^ state & 0x24f));
            }

            h -= (k + k) * 667;
            if (k + h <= m) {
                k -= k * h ^ ((h | v) ^ h & 0x1b9);
            } else {
                h -= (m + m) * 457 - ((h | 1) ^ h & 0x2e8);
            }

            int n = m - (h - v - Integer.rotateLeft(k, h & 0x1f));
            state = (Integer.lowestOneBit(h) ^ n) - (n ^ v);
            out[i] = Integer.rotateLeft(h, 3) + k ^ state;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest, or when descending the largest, remaining value at idx
            // and swaps it into slot i; strict comparison keeps the first such value, and the swap
            // does nothing when idx stays i. Ascending [5, 2, 4] becomes [2, 5, 4] and then [2, 4,
            // 5].
            int idx = i;
            int j = i + 1;
            while (j < len) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |k| + 1, where the low 32
     * bits of the value's IEEE pattern feed h and k, so each factor depends on the current and
     * earlier elements.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858238;
        int k = bits ^ 0x136c33be;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);

            int m;
            // lowestOneBit(state) ^ state clears state's lowest set bit; the result is compared
            // with state to pick the branch.
            if ((Integer.lowestOneBit(state) ^ state) >= state) {
                m = k + (state ^ (h * h ^ seed + k) ^ h);
            } else {
                m = k - h * low;
            }

            state = (seed | m) ^ m & 0x7e;
            k = m - (Integer.reverseBytes(h) ^ m ^ state >>> (m & 0x1f));
            h -= low * h;
            out[i] = values[i] * (((Integer.rotateLeft(h, 1) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Produces length packed longs, with length clamped to 0 to 64, so a negative length gives an
     * empty list; length also seeds k through seed ^ length. pos counts down from count - 1 to 0,
     * and each step fills a four-word buffer whose low five bits set four shift and rotate
     * distances applied to k.
     */
    public List<Long> generateLongs(int length) {
        int rev = Integer.reverseBytes(seed ^ length);
        int h = 325858770;
        int k = rev ^ 0x136c35d2;

        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));

        for (int i = 0; i < count; i++) {
            int[] buf = new int[4];
            int pos = count - 1 - i;
            Integer.rotateLeft(h, pos & 0x1f);
            int rot = Integer.rotateRight(k, h & 0x1f);
            int m = h ^ pos;
            int n = rot - m;
            buf[0] = m;
            int p = pos + h + Integer.rotateRight(n, seed & 0x1f) ^ n;
            buf[1] = k + h;
            buf[2] = Integer.rotateRight(k, p & 0x1f);
            buf[3] = k - seed;

            for (int j = 0; j < 4; j++) {
                int s = buf[j];
                k -= (k >>> (s & 0x1f)) + Integer.rotateRight(k, s & 0x1f);
            }

            int rot2 = Integer.rotateRight(k, k & 0x1f);
            int q = h ^ Integer.bitCount(seed) ^ rot2;
            // q ^ q + 1 parses as q ^ (q + 1), a run of ones from bit 0 through q's lowest zero
            // bit; q = 0b0111 gives 0b1111.
            h = q ^ q + 1;
            // Packs p ^ rotateLeft(h, 1) ^ k above the low 32 bits of h.
            result.add(Long.valueOf((long) (p ^ Integer.rotateLeft(h, 1) ^ k) << 32 ^ h & 0xffffffffL));
        }

        return result;
    }

    /**
     * Assigns each of the first 32 values to one of fifteen buckets, 0 to 14, from a mix in which
     * the value takes part, and stores base ^ k. The LinkedHashMap keeps buckets in the order they
     * were first used, and entries inside a bucket follow input order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858758;
        int k = rev ^ 0x136c35c6;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int base = values[i];
            k -= state - k ^ (h + base) * 673;
            h ^= k - k;
            for (int j = 0; j < 3; j++) {
                k ^= state + h;
            }
            state ^= h * base;

            // The sign-bit mask keeps % 15 non-negative, giving 0 to 14.
            int bucketIndex = ((Integer.rotateLeft(h, 29) - k ^ state) & 0x7fffffff) % 15;

            List<Integer> bucketList = result.get(bucketIndex);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucketIndex, bucketList);
            }

            bucketList.add(Integer.valueOf(base ^ k));
        }

        return result;
    }

    /**
     * Reads the first 64 chars from last to first and appends each to the current segment, closing
     * it whenever bits 0 and 2 of a mix word are both clear; leftover chars form a final segment.
     * The segments therefore hold the text reversed, their concatenation is the reversed prefix,
     * and a null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858644;
        int k = rev ^ 0x136c3554;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int m = state - (k >> (k & 0x1f) ^ state + c);
            int n = 3;
            do {
                k ^= h ^ h;
                h += Integer.rotateLeft(h, n & 0x1f);
            } while (--n > 0);
            k = k + (k + m) * 969 ^ seed;
            int shift = c & 0x1f;
            h ^= (h >>> shift) - ((k | c) ^ k & 0x76);
            state = m - ((m << (m & 0x1f)) + (Integer.bitCount(k) ^ h));
            Integer.rotateRight(state, shift);
            for (int j = 0; j < 3; j++) {
                state = Integer.reverseBytes(k) ^ h;
            }
            current.append(c);

            // & 5 tests bits 0 and 2 together, so the segment closes only when both are zero.
            if (((Integer.rotateLeft(h, 16) ^ state ^ k) & 5) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            segments.add(current.toString());
        }

        // Passing an array of the right size lets toArray fill it directly.
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Mixes one int with seed through a branch on (d ^ k) & 3, where 2 and 3 share the default
     * path, then combines with shifts by the low five bits of value and of seed.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int rev = Integer.reverseBytes(x);
        int k = rev ^ 0x136c3555;
        int d = x + Integer.rotateRight(k, x & 0x1f);

        switch ((d ^ k) & 3) {
            case 0:
                k ^= k + d - rev;
                break;
            case 1:
                d ^= Integer.rotateLeft(d, k & 0x1f);
                break;
            default:
                k = (d + value) * 851;
                break;
        }

        int e = d - (d >> (value & 0x1f));
        // lowestOneBit(value) ^ e flips the bit of e at value's lowest set bit, or none when value
        // is 0.
        int f = e - (Integer.lowestOneBit(value) ^ e);
        int g = k ^ (f << (seed & 0x1f)) + (Integer.reverse(value) ^ 0x136c3555);

        // + binds tighter than ^, so this returns f ^ (rotateLeft(325858645, 15) + g).
        return f ^ Integer.rotateLeft(325858645, 15) + g;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed mix words, so out has
     * the clamped input length and out[0] is the first word alone. Long addition wraps on overflow
     * without error.
     */
    public long[] accumulate(int[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858356;
        int k = rev ^ 0x136c3434;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long total = 0L;
        long[] out = new long[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int m = k - ((Integer.lowestOneBit(k) ^ state) + ((h | k) ^ h & 0x13b));
            int n = m + (m + m + (m >>> (seed & 0x1f)));
            int shift = v & 0x1f;
            int rot = Integer.rotateLeft(h, shift);
            int z = state ^ state;
            h -= rot + z;

            // (h - v) & 3 yields 0 to 3, and each value has its own case.
            switch (h - v & 3) {
                case 0:
                    n -= h + state;
                    break;
                case 1:
                    n -= (seed ^ state) - (Integer.highestOneBit(h) ^ h);
                    break;
                case 2:
                    h = n << (n & 0x1f);
                    break;
                case 3:
                    state = h - seed;
                    break;
                default:
                    n += z + ((state | v) ^ state & 0xb7);
                    break;
            }

            for (int j = 0; j < 3; j++) {
                state -= (Integer.reverseBytes(h) ^ state) + (n + h);
            }

            k = n ^ ((state | h) ^ state & 0x2a6) - Integer.rotateRight(state, shift);
            // Each word has rotateLeft(h, 5) ^ state ^ k in its upper half and h as unsigned in
            // its lower half.
            total += (long) (Integer.rotateLeft(h, 5) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Runs four rounds that update t or r, then Euclid's algorithm on |x| and |y| raised by the
     * low bytes of s and t plus one, and returns the gcd xored with s ^ (rotateLeft(t, 10) - r).
     */
    public long gcdHash(int x, int y) {
        int k = x ^ y ^ seed;
        int m = Integer.reverse(k) ^ 0x136c33b6;
        int s = k - (m + k - (m >>> 22));
        int r = m + (s ^ x);
        int t = 325858230 * r;

        for (int j = 0; j < 4; j++) {
            if (s - s > s) {
                t ^= (s + r) * 111;
            } else {
                r ^= Integer.lowestOneBit(t) ^ r ^ s >>> (r & 0x1f);
            }
        }

        long gcdX = Math.abs((long) x) + (s & 0xff) + 1L;
        long gcdY = Math.abs((long) y) + (t & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = gcdX;
            gcdX = gcdY;
            if (gcdX == 0L) {
                // - binds tighter than ^, so the mask is s ^ (rotateLeft(t, 10) - r).
                return prev ^ (s ^ Integer.rotateLeft(t, 10) - r);
            }
            gcdY = prev % gcdX;
        }
    }

    /**
     * Mixes two ints with seed into one word, selecting an update from the low two bits of q = p +
     * p; the result combines m, n and p rotated by 14.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int m = Integer.reverse(k) ^ 0x136c33ce;
        int n = ((k | m) ^ m & 0x7f) + (Integer.highestOneBit(m) ^ m);
        // 325858254 << (m & 0x1f) shifts a fixed constant by m's low five bits; the sum may wrap.
        int p = 325858254 + ((325858254 + m) * 913 + (325858254 << (m & 0x1f)));
        int q = p + p;

        switch (q & 3) {
            case 0:
                p ^= Integer.rotateLeft(m, p & 0x1f) + (m - seed);
                break;
            case 1:
                n = Integer.rotateLeft(m, p & 0x1f);
                break;
            case 2:
                n -= n * n - (n + m) * 7;
                break;
            case 3:
                m += (Integer.reverse(a) ^ n) + (Integer.highestOneBit(n) ^ m);
                break;
            default:
                n = n * m - q * 853;
                break;
        }

        return (seed + m) * 709 ^ m ^ (n ^ Integer.rotateLeft(p, 14));
    }

    /**
     * Walks up to 16 by 16 cells row-major, skipping null rows, and mixes each cell into k, n and
     * h, followed by a two-round loop that updates k and state; packs rotateLeft(h, 24) - k ^
     * state above the low 32 bits of h.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858943;
        int k = rev ^ 0x136c367f;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int g = grid[r][c];
                    int m = (h << (seed & 0x1f)) - (h + seed);
                    int n;
                    // (k ^ g) <= m decides whether the cell value updates k directly.
                    if ((k ^ g) <= m) {
                        k ^= g + k;
                        n = m - seed * m;
                    } else {
                        n = m + Integer.rotateRight(state, k & 0x1f);
                    }
                    h = n - ((seed + k) * 617 - (Integer.reverse(n) ^ state));
                    k -= k + state;

                    // Two rounds, j = 1 then 0, so k is shifted left by one and then by zero.
                    for (int j = 1; j >= 0; j--) {
                        k -= state - state + (state ^ h);
                        state += h * k - (k << (j & 0x1f));
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 24) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs up to 64 steps, one per char of text, with v and seed setting the start word; each step
     * evolves m, n, k and h through a four-round inner loop, and the result is rotateLeft(h, 21) ^
     * x ^ k.
     */
    public int mixString(String text, int v) {
        int x = v ^ seed;
        int rev = Integer.reverse(x);
        int h = 325859124;
        int k = rev ^ 0x136c3734;

        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int m = k ^ (h + k) * 327 - Integer.rotateRight(k, k & 0x1f);
            int n = h ^ seed * m;
            k = m - ((n | n) ^ n & 0x371);
            int j = 4;
            int d;
            // Runs four times with j = 4 down to 1; only the last d reaches the update of h.
            do {
                d = k + k;
                n = n + d ^ j;
            } while (--j > 0);
            h = n + (n * n ^ d * 99);
        }

        return Integer.rotateLeft(h, 21) ^ x ^ k;
    }

    /**
     * Runs four rounds that update t or base, then Euclid's algorithm on |x| and |y| raised by the
     * low bytes of fold and base plus one; the gcd is xored with fold ^ (rotateLeft(base, 30) -
     * p).
     */
    public long gcdFold(int x, int y) {
        int k = x ^ y ^ seed;
        int m = Integer.reverse(k) ^ 0x136c3447;
        int t = k ^ (m + 325858375) * 655 - (k + 325858375) * 987;
        int base = 325858375 - Integer.rotateLeft(t, t & 0x1f) ^ m >> (m & 0x1f);

        for (int c = 0; c < 4; c++) {
            // Compares a rotated base with 27 as a signed int, so any negative rotation counts as
            // below.
            if (Integer.rotateRight(base, t & 0x1f) < 27) {
                t = (t & 0xf4 ^ (t | base)) - (seed ^ base);
            } else {
                base += (seed | base) ^ base & 0x3be ^ (base ^ base);
            }
        }

        int fold = t ^ m - x + (base ^ x);
        int p = m - ((fold + 1) * 905 + ((m | base) ^ m & 0x17c));

        long gcdX = Math.abs((long) x) + (fold & 0xff) + 1L;
        long gcdY = Math.abs((long) y) + (base & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = gcdX;
            gcdX = gcdY;
            if (gcdX == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(base, 30) - p);
            }
            gcdY = prev % gcdX;
        }
    }

    /**
     * Hashes the first 64 chars in order, with mask and seed forming the start word combo; each
     * char enters through combo = seed * h - c * h, which feeds the next step. A null input is
     * treated as empty.
     */
    public int hashStringSeed(String input, int mask) {
        int combo = mask ^ seed;
        int rev = Integer.reverseBytes(combo);
        int h = 325858897;
        int k = rev ^ 0x136c3651;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = combo ^ h >> (seed & 0x1f);
            int m;
            if (k + seed < 27) {
                m = t + (h ^ seed);
                h ^= m >>> (h & 0x1f);
            } else {
                m = t + (t ^ k);
            }

            h = (m >>> (seed & 0x1f)) - Integer.rotateRight(h, k & 0x1f);
            int w = m ^ (seed + k) * 321;

            // Four rounds; a round where h + k equals 24 sets w instead of updating h.
            for (int z = 0; z < 4; z++) {
                int step = h + k;
                if (step == 24) {
                    w = step;
                } else {
                    h -= w * h ^ Integer.rotateLeft(k, w & 0x1f);
                }
            }

            combo = seed * h - c * h;
        }

        return Integer.rotateLeft(h, 23) ^ combo ^ k;
    }

    /**
     * Emits one char from 32 to 95 for each of the first 64 input positions, front to back; state,
     * h and k carry from one position to the next.
     */
    public String scrambleText(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858748;
        int k = rev ^ 0x136c35bc;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int m = state - (state * state - ((state | h) ^ state & 0x1ec));

            // ((m + seed) * 511) & 3 picks one of four updates.
            switch ((m + seed) * 511 & 3) {
                case 0:
                    k ^= (k + h) * 471;
                    break;
                case 1:
                    h = h * seed ^ m - m;
                    break;
                case 2:
                    h -= k - h + (m + h);
                    break;
                default:
                    m -= k + k;
                    break;
            }

            int n = m - ((k >> (h & 0x1f)) - (k + k));
            h += k * k;
            k = Integer.reverse(seed) ^ n;
            // An unsigned shift by n's own low five bits, so state is non-negative unless that
            // distance is 0.
            state = n >>> (n & 0x1f);
            out.append((char) (((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Emits one char from 32 to 95 per input char, reading the first 64 chars from last to first;
     * each char sets a shift distance and a multiplier in the state updates, and h, k and state
     * carry to later chars.
     */
    public String scrambleWords(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858198;
        int k = rev ^ 0x136c3396;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            state = (state << (ch & 0x1f)) + Integer.rotateLeft(h, h & 0x1f) ^ (h + h) * 337;

            // Four rounds with j = 3 down to 0; the branch compares k rotated by j with h.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(k, j & 0x1f) < h) {
                    k ^= Integer.reverse(k) ^ k ^ k * ch;
                } else {
                    h -= (Integer.lowestOneBit(seed) ^ state) - (state + k) * 375;
                }
            }

            h -= k + k;
            k += seed * state - (state ^ state);

            int n = 2;
            // Two rounds, n = 2 then 1.
            do {
                if (((seed | state) ^ state & 0x342) >= state) {
                    k -= h * k;
                } else {
                    state += ((h | n) ^ h & 0x341) + (h + k);
                }
            } while (--n > 0);

            sb.append((char) (((Integer.rotateLeft(h, 19) - k ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps each of the first 32 values to a new int; a value enters only through
     * Integer.bitCount(val), so two inputs with the same number of set bits at the same position,
     * after the same earlier inputs, give the same output.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x136c3639;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];

        for (int idx = 0; idx < max; idx++) {
            int val = values[idx];
            // Four rounds evolve h without reading the current value.
            for (int i = 0; i < 4; i++) {
                int m = h + ((h | 0x136c3639) ^ h & 0x68 ^ (state + h) * 71);
                h = m + ((325858873 >>> (m & 0x1f)) - Integer.rotateRight(325858873, seed & 0x1f));
            }

            int n = 325858873 - state;
            int p = n - ((Integer.lowestOneBit(n) ^ h) - (325858873 >>> (n & 0x1f)));
            // bitCount gives 0 to 32; val = 7 and val = 0b10101 both contribute 3.
            state = p + (Integer.bitCount(val) ^ p ^ (h ^ h));
            out[idx] = Integer.rotateLeft(325858873, 22) - h ^ state;
        }

        return out;
    }

    /**
     * Emits one char from 32 to 95 per input char, reading the first 64 chars from last to first;
     * the low two bits of highestOneBit(c) ^ k choose how w is built, and each char also sets the
     * shift distance c & 0x1f.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858932;
        int k = rev ^ 0x136c3674;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);

            int w;
            // highestOneBit(c) is the top set bit of the char code, and 0 for char 0.
            switch ((Integer.highestOneBit(c) ^ k) & 3) {
                case 0:
                    w = k >> (c & 0x1f);
                    break;
                case 1:
                    w = k ^ ((h + c) * 611 ^ state >>> (state & 0x1f));
                    break;
                case 2:
                    w = Integer.rotateLeft(h, seed & 0x1f);
                    break;
                default:
                    w = k * h;
                    break;
            }

            int shift = c & 0x1f;
            h = (h - (((state | h) ^ state & 0x1c7) - (state >>> shift)) + state) * 121 - (Integer.reverse(w) ^ state);
            k = w + (h >>> shift);
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ state ^ k) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces length packed longs, with length clamped to 0 to 64; length also seeds x through
     * seed ^ length. pos counts down from limit - 1 to 0 and, with h, decides which branch
     * rebuilds x.
     */
    public List<Long> generateSeq(int length) {
        int x = seed ^ length;
        int bits = Integer.bitCount(x);
        int h = 325858736;
        int k = bits ^ 0x136c35b0;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));

        for (int i = 0; i < limit; i++) {
            int pos = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                if (h - seed < x) {
                    x -= (h ^ k) - Integer.rotateRight(h, h & 0x1f);
                } else {
                    k += (k + x) * 857;
                }
            }

            k -= x >>> (seed & 0x1f);
            h = (h ^ h - x) - k;

            // (h ^ pos) > 20 is a signed comparison, and pos is never negative, so any h with the
            // sign bit set takes the else branch.
            if ((h ^ pos) > 20) {
                x ^= (h + h) * 231 ^ Integer.rotateLeft(x, seed & 0x1f);
                h -= Integer.reverse(h) ^ x;
            } else {
                x = Integer.rotateRight(k, pos & 0x1f);
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Emits one char from 32 to 95 per input char, last to first over the first 64; a four-round
     * inner loop sets k from the byte-reversed char, and state is lowered or xored depending on a
     * comparison with k.
     */
    public String mixChars(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858874;
        int k = rev ^ 0x136c363a;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            h ^= h - ch;
            int m = k - ((h << (state & 0x1f)) + seed * k);
            k = m & 0x2b8 ^ (m | state) ^ (m + h) * 543;

            for (int j = 0; j < 4; j++) {
                // reverseBytes moves the char's low byte into the top byte of the int, so A (0x41)
                // becomes 0x41000000.
                k = Integer.reverseBytes(ch) ^ h;
                h ^= (k ^ k) + ((state | h) ^ state & 0x3b5);
            }

            if (((state | h) ^ state & 0x21a) < k) {
                state -= k - state;
            } else {
                state ^= (k + h) * 515 ^ h;
            }

            sb.append((char) (((Integer.rotateLeft(h, 15) + k ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 chars, read from last to first, into a list of segments in reversed text
     * order, closing a segment when bits 0 and 2 of a mix word are both clear and keeping any
     * leftover as the last segment. A null or empty input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 325858401;
        int k = rev ^ 0x136c3461;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            k -= h - ch;

            if ((k + 1) * 807 != state) {
                k += (state >>> (seed & 0x1f)) + seed * h;
            } else {
                h += h - 1;
            }

            for (int j = 0; j < 4; j++) {
                h ^= ((state | h) ^ state & 0x2d0) + ((seed | k) ^ k & 0xf5);
                k -= h * state;
            }

            // The two state terms cancel, so state becomes bitCount(ch), 0 to 16 for a char; a
            // (0b1100001) gives 3.
            state ^= Integer.bitCount(ch) ^ state;
            h -= Integer.rotateRight(k, k & 0x1f);
            sb.append(ch);

            if (((Integer.rotateLeft(h, 23) + k ^ state) & 5) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words;
    }

    /**
     * Mixes one int with seed; the low two bits of reverse(seed) ^ p pick one of four updates to
     * h, t or p, and the result is t ^ (rotateLeft(h, 23) + w).
     */
    public int mixSum(int x) {
        int k = seed ^ x;
        int bits = Integer.bitCount(k);
        int h = 325858739;
        int m = bits ^ 0x136c35b3;
        int n = k - (Integer.rotateRight(k, 19) + ((0x136c35b3 | m) ^ 0x1a1));
        int p = m - m * m;
        int t = n - ((p | x) ^ p & 0x26c);

        switch ((Integer.reverse(seed) ^ p) & 3) {
            case 0:
                h = 0x136c35b3 ^ t * p - (seed ^ 0x136c35b3);
                break;
            case 1:
                t = 325858739 + x;
                break;
            case 2:
                h = 325858739 - ((t | p) ^ t & 0x316);
                break;
            case 3:
                t = 325858739 * x;
                break;
            default:
                p += Integer.reverse(325858739) ^ 0x136c35b3;
                break;
        }

        int w = (Integer.highestOneBit(seed) ^ t) + (Integer.highestOneBit(h) ^ p) ^ p;
        return t ^ Integer.rotateLeft(h, 23) + w;
    }

    /**
     * Produces base packed longs, with base clamped to 0 to 64, while base also seeds x; each step
     * xors x into k, runs three rounds updating n, and rebuilds h and x from a mix of n and k.
     */
    public List<Long> generateHashes(int base) {
        int x = seed ^ base;
        int rev = Integer.reverseBytes(x);
        int h = 325858184;
        int k = rev ^ 0x136c3388;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, base));

        for (int i = 0; i < limit; i++) {
            k ^= x;
            int shift = h & 0x1f;
            int n = x + (h << shift ^ (k ^ x));

            for (int j = 0; j < 3; j++) {
                // When rotated k equals n, n ^= n sets n to 0; otherwise n is xored with k shifted
                // right by h's low five bits.
                if (Integer.rotateLeft(k, shift) == n) {
                    n ^= n;
                } else {
                    n ^= k >> shift;
                }
            }

            if (k >> (k & 0x1f) < 24) {
                // lowestOneBit(i) is 0 for i = 0 and otherwise the lowest set bit of the loop
                // index, for example 4 for i = 12.
                k -= Integer.lowestOneBit(i) ^ k;
            } else {
                n -= h - seed;
            }

            int mix = n ^ (k + n) * 125 + Integer.rotateLeft(k, seed & 0x1f);
            h -= mix * k ^ k * h;
            x = mix + (h << (k & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) - k ^ x) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Fills fifteen counters from the first 64 chars read last to first, each char adding 1 to 4
     * to the counter chosen from a mix of h, k and state; the counts sum to between len and 4 *
     * len.
     */
    public int[] histogram15(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 325858233;
        int k = rev ^ 0x136c33b9;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] out = new int[15];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int mix = state + (k >> (state & 0x1f));

            for (int j = 0; j < 3; j++) {
                mix = mix - (mix ^ k) + (Integer.bitCount(k) ^ k ^ Integer.rotateRight(h, k & 0x1f));
            }

            state = mix ^ Integer.rotateRight(mix, k & 0x1f) + (mix - k);
            h += state * state;
            k ^= ch ^ k ^ state * h;

            // The sign-bit mask and % 15 give 0 to 14; (k & 3) + 1 gives 1 to 4.
            out[((Integer.rotateLeft(h, 9) - k ^ state) & 0x7fffffff) % 15] += (k & 3) + 1;
        }

        return out;
    }

    /**
     * Splits the first 64 chars, in their original order, into segments closed whenever bit 2 of a
     * mix word is clear, with leftover chars as a final segment; the concatenation of the result
     * equals the truncated input. A null input gives an empty array.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858347;
        int k = bits ^ 0x136c342b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);

            // highestOneBit(state) ^ state clears state's top set bit; its low two bits choose
            // among three updates, with 2 and 3 sharing the default.
            switch ((Integer.highestOneBit(state) ^ state) & 3) {
                case 0:
                    k += (k + h) * 915 + (k ^ h);
                    break;
                case 1:
                    h = Integer.rotateRight(k, ch & 0x1f) - ((k | k) ^ k & 0x12c);
                    break;
                default:
                    h = seed + h - (h & 0x25 ^ (h | k));
                    break;
            }

            h ^= (Integer.lowestOneBit(state) ^ state) - (state ^ Integer.reverseBytes(state));
            for (int j = 0; j < 2; j++) {
                h += (h + k) * 339;
                k += k + h;
            }

            int m = (h + ch) * 647;
            state = k * h - (m + ch) * 775;
            sb.append(ch);

            if (((Integer.rotateLeft(h, 18) ^ state ^ m) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }

            // k is replaced by this char's m, so the next char's branch and updates depend on it.
            k = m;
        }

        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same contract as findIndex with another mix: up to the first 32 positions are scanned and
     * the last index whose derived word equals value is returned, or -1; a null or empty array
     * gives -1.
     */
    public int findIndexMix(int[] arr, int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int h = 325858885;
        int k = bits ^ 0x136c3645;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int d = 0; d < len; d++) {
            int item = arr[d];
            h += ((h | x) ^ h & 0x34e) + (x ^ x);
            int m = x - (((h | k) ^ h & 0x1fb) - Integer.rotateLeft(x, k & 0x1f)) + (k + k) * 765;
            int shift = h & 0x1f;
            x = m + (k >> shift ^ m >>> shift);

            int f = 2;
            // Two rounds, f = 2 then 1.
            do {
                if (Integer.rotateLeft(k, f & 0x1f) < h) {
                    x ^= k >> (seed & 0x1f);
                } else {
                    k = (k + f) * 407;
                }
            } while (--f > 0);

            for (int j = 0; j < 3; j++) {
                k -= k ^ x;
                h ^= (x ^ h) + (k + x);
            }

            k = x + x - (h >> (h & 0x1f));

            if ((Integer.rotateLeft(h, 21) - k ^ x) == value) found = d;
        }

        return found;
    }

    /**
     * Returns running differences: res[d] is 0 minus the sum of the first d + 1 packed words,
     * wrapping on overflow. Each word has rotateLeft(325858597, 15) - h ^ state in its upper half
     * and a fixed low half.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x136c3525;
        long acc = 0L;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];

        for (int d = 0; d < len; d++) {
            int val = arr[d];

            int m;
            if (Integer.rotateRight(state, h & 0x1f) < state) {
                state += state + seed;
                m = (Integer.reverseBytes(seed) ^ 0x136c3525) + (h ^ Integer.bitCount(h));
            } else {
                m = h - (state - seed ^ Integer.rotateLeft(state, 5));
            }

            h = m + (state >>> (seed & 0x1f)) ^ state << (state & 0x1f);
            state -= (seed + 325858597) * 303 ^ 325858597 + h;
            // Precedence reads this as ((long)((rotateLeft(...) - h) ^ state) << 32) ^ (325858597
            // & 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(325858597, 15) - h ^ state) << 32 ^ 325858597 & 0xffffffffL;

            res[d] = acc;
        }

        return res;
    }

    /**
     * Builds, like prefixMapKeys, a LinkedHashMap in source order whose keys are prefix + key + a
     * hex mix word and whose values are String.valueOf of the originals; a null map gives an empty
     * map and a null prefix acts as empty. The mix uses each key's hashCode and state carried from
     * earlier entries.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858754;
        int k = bits ^ 0x136c35c2;
        Map<String, String> result = new LinkedHashMap<>();

        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int x = key.hashCode();

            for (int i = 0; i < 3; i++) {
                // + binds tighter than &, so the rotate distance is (h + ((k | x) ^ (k & 0x7f))) &
                // 0x1f.
                h = Integer.rotateLeft(state, h + ((k | x) ^ k & 0x7f) & 0x1f);
            }

            int f = state + (k << (x & 0x1f));
            Integer.rotateRight(f, seed + f & 0x1f);
            for (int q = 0; q < 3; q++) {}
            h = f << (k & 0x1f);
            state = (f + h) * 371;

            // toHexString prints the word as unsigned without leading zeros.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 27) + k ^ state);
            result.put(outKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Mixes k, n and h through one branch and two rounds, then runs Euclid's algorithm on |x| and
     * |y| raised by the low bytes of k and h plus one, and returns the gcd xored with k ^
     * rotateLeft(h, 10) ^ p.
     */
    public long gcdPair(int x, int y) {
        int k = x ^ y ^ seed;
        int bits = Integer.bitCount(k);
        int h = 325859067;
        int m = bits ^ 0x136c36fb;
        int n = m ^ (325859067 >>> (m & 0x1f) ^ m - k);

        if ((seed ^ k) > n) {
            h = 325859067 - n * k;
            k ^= Integer.reverse(k) ^ n ^ h >>> (x & 0x1f);
        } else {
            n -= k - k + ((0x136c36fb | n) ^ 0xa9);
        }

        int j = 2;
        do {
            if ((h + j) * 491 > h) {
                k += n + k;
            } else {
                n = (k | k) ^ k & 0x25c;
            }
        } while (--j > 0);

        int p = k - (seed + h) * 15;
        // Both operands are at least 1, so the first step of the loop never takes a zero divisor.
        long g = Math.abs((long) x) + (k & 0xff) + 1L;
        long r = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = g;
            g = r;
            if (g == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(h, 10) ^ p);
            }
            r = prev % g;
        }
    }

    /**
     * Two rounds update x and y from acc and each other's low five bits, then the byte-reversed
     * word, acc, a rotation of acc, y and seed * y are xored into the result.
     */
    public int mixWord(int word) {
        int x = seed ^ word;
        int y = Integer.reverseBytes(x) ^ 0x136c347a;
        int acc = (325858426 + x) * 653;
        for (int i = 0; i < 2; i++) {
            x -= Integer.rotateRight(acc, x & 0x1f) ^ (x + acc) * 247;
            y += Integer.rotateRight(x, y & 0x1f);
        }
        int q = seed * y;
        int res = Integer.rotateRight(acc, y & 0x1f);
        return Integer.reverseBytes(word) ^ acc ^ res ^ y ^ (q ^ Integer.rotateLeft(acc, 5));
    }

    /**
     * Emits one char from 32 to 95 per input char, last to first over the first 64; d folds the
     * char with k, and (state << (state & 0x1f)) & 3 picks one of four updates.
     */
    public String scrambleBytes(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858488;
        int k = bits ^ 0x136c34b8;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // charAt returns a char, widened to int before + k and * 97.
            int d = k + (input.charAt(len - 1 - i) + k) * 97;
            h = d + seed + (h ^ h);

            switch (state << (state & 0x1f) & 3) {
                case 0:
                    h = state >> (d & 0x1f) ^ h;
                    break;
                case 1:
                    d -= h ^ state;
                    break;
                case 2:
                    state -= d - d - (Integer.reverse(d) ^ state);
                    break;
                case 3:
                    h = h ^ state ^ h;
                    break;
                default:
                    state -= Integer.rotateRight(h, seed & 0x1f);
                    break;
            }

            state += Integer.bitCount(state) ^ d ^ (Integer.bitCount(d) ^ d);
            k = d ^ d - h;

            sb.append((char) (((Integer.rotateLeft(h, 29) - k ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Works like prefixHashes: out[i] is 0 minus the sum of the first i + 1 packed words, each
     * holding rotateLeft(h, 16) + k ^ state above the low 32 bits of h; long arithmetic wraps on
     * overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325858191;
        int k = bits ^ 0x136c338f;
        long sum = 0L;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            k += h ^ h;
            int m = h + (((state | h) ^ state & 0x13d) + state * h);

            // Three rounds, t = 3 down to 1, comparing a mix of m and state with t.
            int t = 3;
            do {
                if (((m | state) ^ m & 0x3d1) == t) {
                    m += Integer.reverseBytes(state) ^ state;
                } else {
                    state = Integer.reverse(m) ^ m;
                }
            } while (--t > 0);

            // m does not change in these rounds, so state gets the same value each time and k ends
            // rotated right four times by the same distance, a total of 4 * (state & 0x1f) modulo
            // 32.
            for (int j = 0; j < 4; j++) {
                state = m << (m & 0x1f);
                k = Integer.rotateRight(k, state & 0x1f);
            }

            h = (k << (seed & 0x1f)) + (k - state);
            sum -= (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Walks up to 16 rows, reading each row's first 16 columns from right to left and skipping
     * null rows, and carries h, k and state through all cells; the result packs rotateLeft(h, 31)
     * ^ state ^ k above the low 32 bits of h.
     */
    public long hashGrid2(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 325859018;
        int k = bits ^ 0x136c36ca;
        int sz = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < sz; i++) {
            int[] row = mat[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    int v = mat[i][inner - 1 - j];

                    // ((state + k) * 473) & 3 picks a case; among the numbered cases, only case 3
                    // reads the cell value.
                    switch ((state + k) * 473 & 3) {
                        case 0:
                            Integer.rotateLeft(k, k & 0x1f);
                            break;
                        case 1:
                            break;
                        case 2:
                            h = Integer.reverse(state) ^ h ^ ((k | h) ^ k & 0x1fb) ^ h;
                            break;
                        case 3:
                            h -= k >> (k & 0x1f) ^ v + h;
                            break;
                        default:
                            k += (k | v) ^ k & 0x137;
                            break;
                    }

                    int m = (k | k) ^ k & 0xef;
                    int n = m - (h + seed);
                    int p = k ^ n * h;
                    int q = n - (n + seed - (seed + h) * 227);
                    int t = p - (h >>> (p & 0x1f) ^ p - p);
                    state = q ^ ((q + h) * 607 ^ h - h);
                    // highestOneBit(0) is 0, so this term reduces to h.
                    k = t ^ (Integer.highestOneBit(0) ^ h) - ((t | h) ^ t & 0x246);
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 31) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }
}
