/*
 * Turns strings, ints, longs, int matrices and arrays into scrambled values: 32-bit and 64-bit
 * hashes, bucketed maps, string pieces, histograms, and transformed, scaled or sorted arrays. Each
 * method starts from the instance seed and its own starting constants, walks its input up to a
 * fixed cap (64 characters, 32 elements, or 16 by 16 for matrices), and keeps all working state in
 * locals. The seed field is the only state shared between methods, so changing it between calls
 * changes their results. Methods that return a long pack one mixed int into the high 32 bits and h
 * into the low 32 bits.
 */
package app.hash91;

import app.hash108.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state, so calls with the same seed and the same input give the same result;
 * mixInt also depends on what Hasher.mixInt returns.
 */
public final class Mixer2 {
    /**
     * Set once in the constructor to 257988547 and final, so it cannot change after construction.
     */
    public final long salt;

    /**
     * Public and mutable, and read by every method; many methods use only its low five bits as a
     * shift or rotate amount through seed & 31, which is 21 for the default 908725 (908725 = 28397
     * * 32 + 21).
     */
    public int seed = 908725;

    public Mixer2() {
        salt = 257988547L;
    }

    /**
     * The parameter seed shadows the field, and the two are XORed to form the starting h, so
     * passing the field's own value gives h = 0 (908725 ^ 908725). Characters are consumed front
     * to back.
     */
    public int hashStringSeeded(String input, int seed) {
        int h = seed ^ this.seed;
        int x = Integer.reverseBytes(h) ^ 0x0F609829;
        int state = 257988649;

        // A null input is treated as empty, so the loop does not run and the result comes from the
        // starting h, x and state alone.
        String s = input == null ? "" : input;
        // Characters past index 63 never reach the loop, so two strings that share their first 64
        // characters hash to the same value.
        int max = Math.min(s.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // Integer.lowestOneBit(this.seed) is 1 for any odd seed, such as the default 908725.
            int t = (x - (h + c)) ^ (Integer.lowestOneBit(this.seed) ^ state);
            // Two rounds per character; Integer.highestOneBit(j - 1) is 1 when j = 2 and 0 when j
            // = 1, and the shift uses only t & 31.
            for (int j = 2; j > 0; j--) {
                state = (state - h) ^ (Integer.bitCount(state) ^ t);
                h = (state << (t & 31)) ^ (Integer.highestOneBit(j - 1) ^ t);
            }

            x = t - ((h | c) ^ (h & 0x2D5));
            for (int r = 3; r > 0; r--) {
                if (h * h == 19) {
                    h ^= Integer.rotateLeft(x, state & 31) ^ (x << (c & 31));
                } else {
                    x ^= x * r;
                }
            }
        }

        return (Integer.rotateLeft(state, 9) - x) ^ h;
    }

    /**
     * Reads at most 16 rows and 16 columns, skips null rows, and walks each row right to left.
     */
    public long hashMatrix(int[][] m) {
        int h = 257988918;
        int x = Integer.reverse(seed) ^ 0x0F609936;

        // A null matrix gives n = 0, and the result is packed from the starting h and x.
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                // Index (rn - 1) - j reads the row backwards; with rn = 3, j = 0 reads column 2
                // and j = 2 reads column 0.
                int v = m[i][(rn - 1) - j];

                // The low two bits of seed - x choose the update; values 2 and 3 both fall to the
                // default branch.
                switch ((seed - x) & 3) {
                    case 0: h += x * x; break;
                    case 1: h = x >> (seed & 31); break;
                    default: x += (seed ^ seed) + (x - v); break;
                }

                int t = x - Integer.rotateLeft(x, x & 31) - ((h ^ v) + ((h | v) ^ (h & 0x354)));
                int u = t + ((t | t) ^ (t & 0x2DF));
                x = u - ((h * u) ^ ((seed | seed) ^ (seed & 0x139)));
                h = Integer.rotateRight(h, x & 31) + (v + x) * 809;
            }
        }

        // The mask 0xFFFFFFFFL keeps a negative h from sign-extending into the high half; for h =
        // -1 the low half is 0x00000000FFFFFFFF rather than all ones.
        return ((long) (Integer.rotateLeft(h, 23) ^ seed ^ x) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns a TreeMap from bucket keys in 0..11 to lists, so iteration is in ascending key
     * order, and only keys that received at least one element appear. Each list keeps the input
     * order of its elements.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] a) {
        int acc = seed;
        int h = 257988608;
        int x = Integer.reverseBytes(acc) ^ 0x0F609800;

        // Only the first 32 elements are read, and a null array gives an empty map.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            if (((acc | v) ^ (acc & 0x1D3)) <= 13) {
                x ^= Integer.highestOneBit(v);
            } else {
                Integer.rotateLeft(h, x & 31);
                Integer.reverseBytes(h);
            }

            Integer.rotateRight(x, x & 31);
            h = Integer.reverse(x) ^ acc;
            x -= (h + v) * 385;
            acc += ((x | h) ^ (x & 0x9C)) + (h - h);

            // Clearing the sign bit with & 0x7FFFFFFF keeps the remainder in 0..11; Java's % keeps
            // the dividend's sign, so -5 % 12 would be -5.
            int key = (((Integer.rotateLeft(h, 11) + x) ^ acc) & 0x7FFFFFFF) % 12;

            // A bucket list is created the first time its key occurs and then reused for later
            // elements with the same key.
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // Stores v ^ x rather than v, and x changes with every element, so recovering an input
            // value needs the x of that step.
            bucket.add(v ^ x);
        }

        return map;
    }

    /**
     * Reads up to 32 longs from the last of them to the first, and folds each long to an int
     * before mixing.
     */
    public long hashLongs(long[] a) {
        int acc = seed;
        int h = 257988672;
        int x = Integer.reverseBytes(acc) ^ 0x0F609840;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Because n is capped first, an array of 40 longs is read from index 31 down to 0, and
            // indices 32 to 39 are ignored.
            long v = a[n - 1 - i];
            // XORs the high half into the low half; 0x0000000100000001L folds to 0, because both
            // halves are 1.
            int mix = (int) (v ^ (v >>> 32));

            int t = x + ((x >>> (seed & 31)) ^ (acc + h));
            h += (acc | t) ^ (acc & 0x1A4);

            for (int j = 0; j < 4; j++) {
                // Each of the four passes compares acc - h with the pass number 0 to 3, and h
                // changes on every pass.
                if (acc - h == j) {
                    h = Integer.lowestOneBit(mix) ^ acc;
                } else {
                    h ^= (h << (acc & 31)) + (t ^ acc);
                }
            }

            x = t - (((h | t) ^ (h & 0x3CC)) + seed * t);
            int u = acc + (Integer.rotateLeft(x, acc & 31) ^ (x * h));
            acc = u ^ (h ^ seed);

            // Since h ^ h is 0, this branch runs whenever acc is nonzero, and the else branch runs
            // only when acc is 0.
            if ((h ^ h) != acc) {
                int y = x - (Integer.rotateLeft(x, seed & 31) - (h + h) * 783);
                x = y ^ ((seed | y) ^ (y & 0x323));
            } else {
                acc -= ((mix + x) * 15) ^ (Integer.reverseBytes(h) ^ h);
            }
        }

        // Packs the same way as hashMatrix, with a rotate of 26 in the high half.
        return ((long) (Integer.rotateLeft(h, 26) ^ acc ^ x) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Uses only the first 64 characters but consumes them last to first, so "abc" feeds 'c', then
     * 'b', then 'a'; the seed parameter shadows the field as in hashStringSeeded.
     */
    public int mixStringReverse(String input, int seed) {
        int h = seed ^ this.seed;
        int x = Integer.reverse(h) ^ 0x0F609925;
        int state = 257988901;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        for (int j = 0; j < max; j++) {
            char c = s.charAt(max - 1 - j);

            x ^= state ^ c;
            state += (c + state) * 475 - (this.seed ^ x);
            int t = h - (Integer.reverseBytes(h) ^ state);
            h = t + (t * state - ((t | x) ^ (t & 0x275)));

            // The second rotation uses the state produced by the first, so state ends as h rotated
            // right twice, by amounts that depend on each other.
            for (int i = 0; i < 2; i++) {
                state = Integer.rotateRight(h, state & 31);
            }
        }

        return Integer.rotateLeft(state, 31) ^ h ^ x;
    }

    /**
     * The starting h = b ^ a ^ seed is symmetric in a and b, but a is also used on its own in y, t
     * and the second loop, so swapping the arguments changes the path the values take.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverse(h) ^ 0x0F609B37;
        // Built from a constant and h rotated by a & 31, then shifted left by h & 31; a shift of
        // 31 leaves only the lowest bit of the bracketed value, in the top bit.
        int y = (257989431 - ((Integer.bitCount(257989431) ^ 0x0F609B37) - Integer.rotateRight(h, a & 31)))
                << (h & 31);
        int t = h - (y + a) * 335;

        for (int i = 4; i > 0; i--) {
            // y and seed do not change in this loop, so all four passes take the same branch.
            if (((seed | y) ^ (y & 0x343)) >= 17) {
                t = (t & 0x1E6) ^ (t | t);
            } else {
                t += x >>> (y & 31);
            }
        }
        for (int i = 3; i > 0; i--) {
            if ((y + i) * 501 > i) {
                y += (y | a) ^ (y & 0x3B3);
            } else {
                t = x * x + (Integer.highestOneBit(i) ^ x);
            }
        }

        return (Integer.rotateLeft(y, 8) + x) ^ t;
    }

    /**
     * Reads the array from its last element to its first, capped at 32 elements, and packs h, acc
     * and x into a long as the other long hashes do.
     */
    public long foldLongs(long[] a) {
        int acc = seed;
        int h = 257988784;
        int x = Integer.reverseBytes(acc) ^ 0x0F6098B0;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v2 = a[n - 1 - i];

            // (acc | acc) is acc, so t is acc ^ (acc & 0x75): acc with the bits of 0x75 that it
            // has set cleared.
            int t = (acc | acc) ^ (acc & 0x75);

            for (int k = 0; k < 2; k++) {
                // Compares acc ^ t, which holds only acc's bits inside 0x75, with the pass number
                // 0 or 1.
                if ((acc ^ t) == k) {
                    acc += (acc + t) * 31 + (Integer.reverseBytes(seed) ^ acc);
                } else {
                    acc ^= acc + k;
                }
            }

            for (int k = 1; k > 0; k--) {
                if ((acc ^ t) > k - 1) {
                    acc ^= Integer.rotateRight(t, t & 31) + acc * h;
                } else {
                    h += t * t;
                }
            }

            int u = t ^ ((seed + h) * 757);
            h ^= ((acc | u) ^ (acc & 0x29D)) + (h + h) * 879;
            x = u ^ (h * acc);
        }

        return ((long) (Integer.rotateLeft(h, 6) ^ acc ^ x) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Passes v through Hasher.mixInt on a new Hasher, then mixes the result with seed.
     */
    public int mixInt(int v) {
        int mixed = new Hasher().mixInt(v);
        int h = seed ^ mixed;
        int x = Integer.reverse(h) ^ 0x0F60999F;
        int state = 257989023;
        int t = h - 257989023;
        int u = x - ((x >>> (mixed & 31)) ^ (t - t));

        for (int i = 2; i > 0; i--) {
            // u - u < u reduces to 0 < u; u does not change inside the loop, so both passes take
            // the same branch.
            if (u - u < u) {
                state = (state & 0x39B) ^ (state | state) ^ ((seed | u) ^ (u & 0x2E0));
            } else {
                state = Integer.rotateLeft(t, u & 31) - (state << (state & 31));
            }
        }

        // Combines u, t and state with seed scaled by 775; the arithmetic wraps on overflow.
        int y = u + (t - state - (seed + state) * 775);
        return Integer.rotateLeft(state, 7) ^ t ^ y;
    }

    /**
     * Reads the first 64 characters last to first and appends each one to the current piece,
     * closing the piece when bit 0 of the mixed value is 0. Concatenating the pieces gives those
     * characters in reversed order, and no piece is empty because each holds at least the
     * character just appended; "abc" may give ["c", "ba"].
     */
    public List<String> splitByHash(String input) {
        int acc = seed;
        int h = 257989137;
        int x = Integer.reverse(acc) ^ 0x0F609A11;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);

            // A fresh four-entry table is built for each character from the current acc, x and h.
            int[] tab = new int[4];
            acc ^= acc ^ acc;
            x ^= x >> (acc & 31);
            tab[0] = (seed | acc) ^ (acc & 0x20A);
            tab[1] = Integer.rotateLeft(acc, x & 31);
            tab[2] = (x | x) ^ (x & 0x28F);
            tab[3] = x + h;

            for (int j = 0; j < 4; j++) {
                // Each pass subtracts the table entry times acc, less acc rotated by h & 31, so
                // acc feeds its own update four times.
                acc -= tab[j] * acc - Integer.rotateLeft(acc, h & 31);
            }
            h += h * h;
            for (int j = 0; j < 2; j++) {
                acc = acc + ((Integer.bitCount(seed) ^ x) + (Integer.highestOneBit(c) ^ x))
                        - ((h | x) ^ (h & 0x257));
            }

            sb.append(c);
            // Closes the piece after this character when bit 0 of the mix is 0.
            if ((((Integer.rotateLeft(h, 22) - x) ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the unfinished tail, if any; an empty or null input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Raises |a| and |b| by 1 to 256 taken from mixed bits, runs Euclid on the results, and XORs
     * the gcd with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x0F609A6C;
        int y = 257989228 - (x ^ Integer.reverse(a) ^ (x >>> (h & 31)));
        int t = y * h;
        int u = t + (t * t - y * a);
        int w = y - ((seed | u) ^ (u & 0x28F));

        for (int i = 0; i < 3; i++) {
            // h and seed do not change inside the loop, so the same term is added to u three
            // times.
            u += ((seed | h) ^ (h & 0xDD)) ^ ((h + seed) * 659);
        }
        int z = u - Integer.rotateLeft(h, seed & 31);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 makes both operands at least 1, so the loop ends with aa as their gcd. With a =
        // 4, b = 6, h & 0xFF = 0 and w & 0xFF = 2, the pair is (5, 9), which steps through (9, 5),
        // (5, 4), (4, 1) and (1, 0), giving aa = 1.
        long aa = Math.abs((long) a) + (h & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1L;

        // Euclid's algorithm
        while (bb != 0L) {
            long t0 = aa;
            aa = bb;
            bb = t0 % bb;
        }

        // The int on the right is sign-extended to long, so a negative mix flips the upper 32 bits
        // of the gcd as well as the lower ones.
        return aa ^ (h ^ Integer.rotateLeft(w, 4) ^ z);
    }

    /**
     * Reads up to 32 elements last to first and returns a LinkedHashMap whose buckets 0..7 iterate
     * in the order they were first created.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] arr) {
        int acc = seed;
        int h = 257988748;
        int x = Integer.reverseBytes(acc) ^ 0x0F60988C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - i - 1];

            // The branch depends only on whether seed ^ x is 11.
            if ((seed ^ x) == 11) {
                x = Integer.rotateRight(acc - ((acc + v) * 967 + Integer.rotateRight(h, h & 31)), x & 31) ^ x;
            } else {
                h = (acc + x) * 547;
            }

            // idle rounds
            for (int k = 4; k > 0; k--) {
            }

            int t = Integer.reverse(v) ^ h;
            acc = t ^ (t >> (seed & 31));
            h = seed * acc - ((x | v) ^ (x & 0x2B8));

            // The masked value modulo 8 keeps the key in 0..7.
            int b = ((Integer.rotateLeft(h, 30) ^ acc ^ x) & 0x7FFFFFFF) % 8;

            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(v ^ x);
        }

        return map;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64.
     * Because n is also XORed into the starting h, a shorter sequence is not necessarily a prefix
     * of a longer one.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int x = Integer.reverseBytes(h) ^ 0x0F609AD8;
        int y = 257989336;

        List<Long> out = new ArrayList<Long>();

        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // Integer.reverseBytes(i) places the loop index in the top byte for small i, so i = 1
            // contributes 0x01000000.
            int t = h - ((Integer.reverseBytes(i) ^ y) + Integer.rotateLeft(y, y & 31));

            for (int k = 4; k > 0; k--) {
                int u = t + (((y | x) ^ (y & 0x1DF)) - (x >> (x & 31)));
                t = u ^ y ^ ((y + seed) * 799);
            }

            // y is reset from x and seed on every step, regardless of its previous value.
            y = x ^ seed;
            x += (y >>> (i & 31)) + (Integer.reverse(y) ^ x);

            // Each pass overwrites t without reading it, so t leaves the loop as the k = 1 value,
            // y * 0 - (Integer.highestOneBit(seed) ^ y); for seed 908725 the highest one bit is
            // 524288.
            for (int k = 4; k > 0; k--) {
                t = y * (k - 1) - (Integer.highestOneBit(seed) ^ y);
            }

            h = t ^ ((t | i) ^ (t & 0x2EF));

            // Packs the mix of y, h and x into the high half and y, masked against sign extension,
            // into the low half.
            out.add(((long) (Integer.rotateLeft(y, 29) ^ h ^ x) << 32) ^ (y & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Splits like splitByHash, reading the first 64 characters last to first, but closes a piece
     * when bit 2 (value 4) of the mix is 0.
     */
    public List<String> splitWords(String input) {
        int acc = seed;
        int h = 257989475;
        int x = Integer.reverseBytes(acc) ^ 0x0F609B63;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);

            for (int j = 3; j > 0; j--) {
                // x - x == acc holds only when acc is 0, and acc does not change in the else
                // branch, so once acc is nonzero all three passes update x.
                if (x - x == acc) {
                    acc -= (x >>> (x & 31)) + (x - acc);
                } else {
                    x ^= (acc | acc) ^ (acc & 0x176);
                }
            }

            h ^= acc * acc;
            int t = x ^ ((x + c) * 541);
            x = t - ((t ^ t) - ((t | t) ^ (t & 0x3B6)));
            acc -= (h + acc) ^ (Integer.reverseBytes(c) ^ acc);

            sb.append(c);
            if ((((Integer.rotateLeft(h, 8) - x) ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns min(length, 32) doubles, each input multiplied by num / den, where num is 1..128 and
     * den is at least 1, so |out[i]| is at most 128 * |arr[i]|. Zero, NaN and infinite inputs stay
     * zero, NaN and infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int h = 257989032;
        int x = Integer.reverse(acc) ^ 0x0F6099A8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) this gives b = 0.
            int b = (int) Double.doubleToLongBits(arr[i]);

            x += (acc * acc) ^ Integer.rotateLeft(acc, acc & 31);
            for (int k = 1; k > 0; k--) {
                x -= seed ^ h;
                acc ^= acc * (k - 1);
            }

            int t = acc ^ (x - x);
            h += t * b + ((x | t) ^ (x & 0x383));

            for (int i2 = 0; i2 < 4; i2++) {
                x -= h - h + ((h | b) ^ (h & 0xF8));
                h -= Integer.rotateLeft(t, x & 31) + (Integer.bitCount(i2) ^ t);
            }

            acc = h * h - ((t | x) ^ (x & 0x1CC));

            // & 0x7F gives 0..127, and adding 1.0 keeps num in 1..128 so it never zeroes the
            // product.
            double num = ((Integer.rotateLeft(h, 24) ^ acc ^ x) & 0x7F) + 1.0;
            // Converting to double before Math.abs keeps abs(Integer.MIN_VALUE) positive, so den
            // ranges from 1 to 2147483649.
            double den = Math.abs((double) x) + 1.0;

            out[i] = arr[i] * num / den;
        }

        return out;
    }

    /**
     * Produces one mixed int per input element (up to 32) and then sorts those mixed ints, so the
     * output holds derived values rather than the inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int acc = seed;
        int h = 257989093;
        int x = Integer.reverseBytes(acc) ^ 0x0F6099E5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h ^ (acc + x);
            for (int i2 = 4; i2 > 0; i2--) {
                acc -= Integer.reverse(x) ^ x;
                x ^= (t >>> (t & 31)) ^ (t >>> (i2 & 31));
            }

            // The low two bits of t - seed choose the update; case 1 replaces v with a rotation of
            // t before subtracting it from x.
            switch ((t - seed) & 3) {
                case 0: x -= v; break;
                case 1: v = Integer.rotateRight(t, acc & 31); x -= v; break;
                case 2: acc ^= (x >> (acc & 31)) - seed * x; break;
                default: acc += v * t + (t ^ acc); break;
            }

            acc ^= x << (seed & 31);
            h = Integer.rotateLeft(t, acc & 31);
            out[i] = Integer.rotateLeft(h, 25) ^ acc ^ x;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates as best; n is at
                // most 32, so the quadratic scan stays small.
                boolean pick = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (pick) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns five counters; each of the first 64 characters, taken last to first, adds 1..4 to
     * one bin, so the total lies between the character count and four times it. A null or empty
     * input gives all zeros.
     */
    public int[] histogramString(String input) {
        int acc = seed;
        int h = 257989236;
        int x = Integer.bitCount(acc) ^ 0x0F609A74;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        int[] hist = new int[5];

        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);

            int temp = acc - (Integer.reverse(x) ^ h);
            int u = (temp - h) ^ (temp * h);
            x ^= Integer.rotateLeft(u, seed & 31) - (Integer.reverse(c) ^ x);

            // u >>> k equals u only when k is 0 or u is 0, so the first branch runs unless c & 31
            // is 0, as for a space (32), or u is 0.
            if ((u >>> (c & 31)) != u) {
                u += (u ^ seed) + Integer.rotateLeft(u, seed & 31);
                acc = temp - ((temp + temp) ^ (u + temp));
            } else {
                acc = temp + ((Integer.reverseBytes(c) ^ u) - Integer.rotateLeft(x, seed & 31));
            }

            h = u - (Integer.rotateRight(acc, acc & 31) ^ ((seed + x) * 49));

            // The masked value modulo 5 selects bin 0..4, and (x & 3) + 1 is the weight added
            // there.
            int b = (((Integer.rotateLeft(h, 4) - x) ^ acc) & 0x7FFFFFFF) % 5;
            hist[b] += (x & 3) + 1;
        }

        return hist;
    }

    /**
     * Builds four derived values from h, t and seed, folds their lowest set bits into u, then runs
     * two conditional rounds.
     */
    public int mixIntAlt(int v) {
        int[] state = new int[4];
        int h = seed ^ v;
        int x = Integer.reverseBytes(h) ^ 0x0F6098B8;
        int sh = h & 31;
        // With sh = 0 this gives 257988792 - 257988792 = 0; with sh = 31 the positive constant
        // shifts to 0, so y is the constant itself.
        int y = 257988792 - (257988792 >> sh);
        int t = x - (Integer.rotateLeft(y, v & 31) ^ ((x + y) * 673));
        int u = ((y | t) ^ (y & 0x11)) ^ (y * h);

        state[0] = h + h;
        state[1] = seed ^ t;
        state[2] = (h | t) ^ (h & 0x3CF);
        state[3] = t >> sh;

        for (int i = 0; i < 4; i++) {
            // Integer.lowestOneBit is 0 for a zero entry, so a zero state entry contributes only
            // t.
            u = u * h + (Integer.lowestOneBit(state[i]) ^ t);
        }
        int w = t - (u ^ t);

        for (int i = 2; i > 0; i--) {
            int r = w & 31;
            // Both passes read the same w, but h and u can change between them, which affects only
            // the updated values, not the test.
            if (Integer.rotateLeft(w, r) < 10) {
                h += (h >>> r) ^ ((w | u) ^ (w & 0x3F));
            } else {
                u = Integer.bitCount(h) ^ h;
            }
        }

        return (Integer.rotateLeft(u, 12) - w) ^ h;
    }

    /**
     * Scales like scaleDoubles, with different mixing; each factor is (1..128) / (|x| + 1), and
     * the output length is min(length, 32).
     */
    public double[] scaleDoublesAlt(double[] in) {
        int acc = seed;
        int h = 257989316;
        int x = Integer.reverseBytes(acc) ^ 0x0F609AC4;

        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Keeps only the low 32 bits of the bit pattern, as scaleDoubles does.
            int c = (int) Double.doubleToLongBits(in[i]);

            x += acc + seed;
            int t = (x + c) * 789;
            int sh = x & 31;
            int y;
            if ((x >> sh) <= h) {
                y = t - Integer.rotateRight(x, seed & 31);
                h -= c * y;
            } else {
                y = t - (seed + x);
            }

            int z = y + (((x | h) ^ (x & 0x145)) ^ ((y | h) ^ (y & 0x2AE)));
            h ^= h - x + (z >> sh);
            acc = h + x - (z - x);

            for (int k = 2; k > 0; k--) {
                // Tests whether (h + k - 1) * 781, with overflow wrap, equals x; otherwise h is
                // lowered by acc - x.
                if ((h + (k - 1)) * 781 == x) {
                    acc = x ^ Integer.reverse(x);
                } else {
                    h -= acc - x;
                }
            }

            out[i] = in[i] * ((((Integer.rotateLeft(h, 1) - x) ^ acc) & 0x7F) + 1.0D)
                    / (Math.abs((double) x) + 1.0D);
        }

        return out;
    }

    /**
     * Returns up to 32 longs, each the XOR of the per-step packed values up to that index, so
     * out[i] ^ out[i - 1] recovers the contribution of step i.
     */
    public long[] prefixLongs(int[] a) {
        int acc = seed;
        int h = 257988793;
        int x = Integer.reverseBytes(acc) ^ 0x0F6098B9;

        // A null array gives length 0, so the loop never reads a.
        long[] out = new long[a == null ? 0 : Math.min(a.length, 32)];
        long total = 0L;

        for (int i = 0; i < out.length; i++) {
            int v = a[i];

            int t = acc - (Integer.reverse(h) ^ h);
            int u = h ^ (x - h);
            int sh = t & 31;
            int y = u ^ Integer.rotateRight(u, sh);
            h = (y + (seed * y + ((y | x) ^ (y & 0xDD)))) >> sh;

            for (int k = 3; k > 0; k--) {
                // t ^ k is compared with k for k = 3, 2, 1; a negative t ^ k always satisfies the
                // test.
                if ((t ^ k) <= k) {
                    h ^= (x + v) ^ (seed ^ h);
                } else {
                    x += ((x | k) ^ (x & 0x10A)) + (h - t);
                }
            }

            int z;
            if ((Integer.highestOneBit(v) ^ x) >= h) {
                t ^= t + v + (t - v);
                z = (t << (x & 31)) ^ (x + x);
            } else {
                z = v * h;
            }
            acc = t - z;

            // The step's packed long is folded into total by XOR instead of being stored on its
            // own.
            total ^= ((long) ((Integer.rotateLeft(h, 12) + x) ^ acc) << 32) ^ (h & 0xFFFFFFFFL);

            out[i] = total;
        }

        return out;
    }

    /**
     * Mixes the elements in order and records i whenever the mixed value equals target, so it
     * returns the last such index below 32, or -1 when none match. Each test depends on every
     * earlier element, not only on arr[i].
     */
    public int findIndexMixed(int[] arr, int target) {
        int h = seed ^ target;
        int x = Integer.reverse(h) ^ 0x0F609B41;
        int y = 257989441;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int i2 = 0; i2 < 2; i2++) {
                // Each pass replaces y with y ^ (h + y), with h fixed during the loop.
                y ^= h + y;
            }

            h = h + y + Integer.rotateRight(y, v & 31);
            int t = x - ((h - y) ^ (y * h));
            x = (t ^ Integer.reverse(t)) + (y + y) * 67;

            if (((Integer.rotateLeft(y, 20) + x) ^ h) == target) bestIndex = i;
        }

        return bestIndex;
    }

    /**
     * Produces one int per element, up to 32, by evolving acc, h and x across steps, so each
     * output depends on the steps before it.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int h = 257989522;
        int x = Integer.reverse(acc) ^ 0x0F609B92;

        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];

            int t = acc - (((h | acc) ^ (h & 0x299)) ^ Integer.rotateLeft(x, acc & 31));
            int u = ((t + (h + seed) + h) * 871) ^ (seed * x);

            // h and x update each other three times, with u fixed during the loop.
            for (int i2 = 3; i2 > 0; i2--) {
                h ^= u ^ x ^ (h - u);
                x += h + u + (seed + h);
            }

            acc = u + (((u | u) ^ (u & 0x2B3)) - (x - x));

            out[i] = Integer.rotateLeft(h, 4) ^ acc ^ x;
        }

        return out;
    }

    /**
     * Fills a three-entry state from h and x, folds it into y, and then alternates t with v while
     * updating h.
     */
    public int mixIntThird(int v) {
        int[] state = new int[3];
        int h = seed ^ v;
        int x = Integer.reverseBytes(h) ^ 0x0F609B37;
        int y = 257989431;
        state[0] = (257989431 + h) * 287;
        state[1] = (x | h) ^ (x & 0x226);
        // Shifts x right arithmetically by v & 31, so for v & 31 = 0 the entry is x itself.
        state[2] = x >> (v & 31);

        for (int i = 0; i < 3; i++) {
            y += (state[i] + x) ^ ((y + x) * 485);
        }

        int t = y - (((x | v) ^ (x & 0xFC)) + (x - y));

        // t alternates between its starting value XOR v and its starting value, so after four
        // passes it is back where it started, while h has taken both forms in turn.
        for (int i = 0; i < 4; i++) {
            t ^= v;
            h = (t >>> (t & 31)) - (h ^ t);
        }

        int u = v ^ x ^ t;
        int w = x + Integer.rotateLeft(h, u & 31);

        return (Integer.rotateLeft(u, 26) - w) ^ h;
    }

    /**
     * Reads up to 32 elements last to first and groups their stored values (v ^ x) in a TreeMap
     * under keys 0..14, in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] arr) {
        int acc = seed;
        int h = 257989532;
        int x = Integer.bitCount(acc) ^ 0x0F609B9C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - i - 1];

            int t = acc + ((h + x) * 555 - ((seed | h) ^ (h & 0x233)));
            for (int i2 = 3; i2 > 0; i2--) {
                int y = (h + h) * 919;
                t = t + (y + (x - seed)) + (h - x);
            }
            int u = t - ((h - h) ^ (t * x));
            h ^= (h << (u & 31)) ^ (x >> (h & 31));
            acc = u + (u + x + (h << (seed & 31)));

            // The masked value modulo 15 keeps b in 0..14.
            int b = ((Integer.rotateLeft(h, 13) ^ acc ^ x) & 0x7FFFFFFF) % 15;

            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(v ^ x);
        }

        return map;
    }

    /**
     * Produces up to 32 ints; acc, h and x carry over between elements, so each output depends on
     * all earlier ones.
     */
    public int[] transformIntsB(int[] arr) {
        int acc = seed;
        int h = 257988863;
        int x = Integer.reverseBytes(acc) ^ 0x0F6098FF;

        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];

            int t = h - (Integer.reverse(seed) ^ acc);

            for (int i2 = 4; i2 > 0; i2--) {
                // (x ^ x) >= acc reduces to acc <= 0.
                if ((x ^ x) >= acc) {
                    acc ^= (acc + t) * 127;
                } else {
                    int sh = i2 & 31;
                    x = (acc >>> sh) - Integer.rotateRight(x, sh);
                }
            }

            // An element of 0 zeroes x, after which acc becomes -acc, since acc = x - acc.
            x *= v;
            h = t ^ ((t | x) ^ (t & 0x11));
            acc = x - (acc ^ (acc - acc));

            out[i] = (Integer.rotateLeft(h, 25) + x) ^ acc;
        }

        return out;
    }

    /**
     * Produces up to 32 ints; a fresh state table is built from the current h, x, seed and acc at
     * each step.
     */
    public int[] transformIntsC(int[] arr) {
        int acc = seed;
        int h = 257989094;
        int x = Integer.reverse(acc) ^ 0x0F6099E6;

        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];

            int[] state = new int[4];
            int t = (seed + acc) * 829;
            int sh = acc & 31;
            x += t - Integer.rotateRight(acc, sh);

            state[0] = (h | x) ^ (h & 0x309);
            state[1] = (x + x) * 595;
            state[2] = (seed | acc) ^ (acc & 0x1CF);
            state[3] = Integer.rotateLeft(x, x & 31);

            for (int i2 = 0; i2 < 4; i2++) {
                x -= ((state[i2] + x) * 33) ^ Integer.rotateLeft(h, sh);
            }

            // XORing acc with bitCount(h) ^ acc leaves acc equal to bitCount(h), a value in 0..32.
            acc ^= Integer.bitCount(h) ^ acc;
            h += Integer.reverse(x) ^ h;

            // Two XORs with the same h cancel, so x leaves the loop unchanged and acc ends as x >>
            // (x & 31).
            for (int k = 0; k < 2; k++) {
                x ^= h;
                acc = x >> (x & 31);
            }

            out[i] = Integer.rotateLeft(h, 14) ^ acc ^ x;
        }

        return out;
    }

    /**
     * Four rounds with i = 4, 3, 2, 1 feed y and x into each other; a appears again only through
     * its bit count.
     */
    public int mixPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverse(h) ^ 0x0F60987A;
        int y = 257988730;

        for (int i = 4; i > 0; i--) {
            y ^= y + x;
            x = x * i + x * y;
        }

        int t = x - (Integer.bitCount(a) ^ x);
        int u = h + (h - seed);

        return (Integer.rotateLeft((t | y) ^ (t & 0xCB), 15) - t) ^ u;
    }

    /**
     * Returns min(64, max(0, n)) longs, like longSequence, with different mixing.
     */
    public List<Long> longSequenceAlt(int n) {
        int h = seed ^ n;
        int x = Integer.reverseBytes(h) ^ 0x0F609A25;
        int y = 257989157;

        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            // At i = 0, y * i is 0, so x is unchanged on the first step.
            x ^= y * i;
            h ^= h * x;
            for (int i2 = 2; i2 > 0; i2--) {
                // Compares a scaled h with y twice, for i2 = 2 and i2 = 1; h can change between
                // the passes.
                if ((h + (i2 - 1)) * 13 <= y) {
                    h ^= (y + y) * 5;
                } else {
                    h += ((x | y) ^ (x & 0x174)) + (x + h) * 289;
                }
            }

            y ^= seed * h + (x >> (i & 31));

            out.add(((long) (Integer.rotateLeft(y, 3) ^ h ^ x) << 32) ^ (y & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Reads up to 32 longs last to first, folding each to an int as hashLongs does, and packs h,
     * acc and x into the result.
     */
    public long foldLongsAlt(long[] a) {
        int acc = seed;
        int h = 257989423;
        int x = Integer.reverse(acc) ^ 0x0F609B2F;

        int m = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < m; i++) {
            long v2 = a[m - 1 - i];

            int t = h ^ (x - seed);
            int sh = x & 31;
            int u = acc + (Integer.rotateRight(t, sh) ^ Integer.rotateRight(acc, sh));
            int w = t ^ u;
            acc = u - ((x ^ u) + (w + 1) * 99);
            h = w ^ ((int) (v2 ^ (v2 >>> 32)) + w + (acc + acc) * 881);
            // Subtracting x shifted left by sh clears the low bits except what the borrow keeps;
            // with sh = 0 it sets x to 0.
            x -= x << sh;

            for (int k = 0; k < 2; k++) {
                h ^= (Integer.highestOneBit(x) ^ x) - ((seed | h) ^ (h & 0xB1));
            }
        }

        return ((long) (Integer.rotateLeft(h, 2) ^ acc ^ x) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns eleven counters; each of the first 64 characters adds 1..4 to one bin in 0..10, so a
     * null or empty input gives all zeros.
     */
    public int[] histogramAlt(String input) {
        int acc = seed;
        int h = 257989037;
        int x = Integer.bitCount(acc) ^ 0x0F6099AD;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        int[] hist = new int[11];

        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);

            int t = acc ^ ((x + acc) ^ (x >> (seed & 31)));
            h = (h ^ (Integer.lowestOneBit(seed) ^ t)) - ((x | x) ^ (x & 0x3DF)) - t * x;

            for (int k = 2; k > 0; k--) {
                h ^= (h | h) ^ (h & 0xBD);
                t += Integer.rotateRight(x, seed & 31);
            }

            acc = t - (Integer.rotateLeft(t, seed & 31) - ((h | x) ^ (h & 0x24E)));
            hist[(((Integer.rotateLeft(h, 6) + x) ^ acc) & 0x7FFFFFFF) % 11] += (x & 3) + 1;
        }

        return hist;
    }

    /**
     * Builds a four-entry table, two entries of it from constants and two from x, h and v, and
     * folds it into y with rotations by seed & 31.
     */
    public int mixIntFourth(int v) {
        int[] tab = new int[4];
        int h = seed ^ v;
        int x = h - (Integer.bitCount(h) ^ 0x0F6098EB);
        int y = 257988843;

        tab[0] = 257988843 * x;
        tab[1] = h + x;
        tab[2] = Integer.rotateLeft(257988843, 11);
        tab[3] = 0x0F6098EB ^ v;

        for (int i = 0; i < 4; i++) {
            y -= Integer.rotateLeft(y, seed & 31) - (tab[i] ^ x);
        }

        int t = h - (Integer.reverse(seed) ^ h);
        int u = x + (t - seed);

        return Integer.rotateLeft(y - (y + t - (v ^ u)) + (Integer.reverse(seed) ^ t), 11) ^ t ^ u;
    }

    /**
     * Splits like splitByHash, but reads characters front to back, so the pieces concatenate back
     * to the first 64 characters in their original order; a piece closes when bits 0 and 2 of the
     * mix are both 0.
     */
    public String[] splitAlt(String input) {
        int acc = seed;
        int h = 257989376;
        int x = Integer.reverse(acc) ^ 0x0F609B00;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // Two rounds of updates to h and x; each shift of x uses its own current low five
            // bits.
            for (int k = 0; k < 2; k++) {
                h ^= acc + h;
                x = (x << (x & 31)) ^ (h - k);
            }

            int t = Integer.lowestOneBit(x) ^ x ^ h;
            int u = (t - t) ^ (Integer.highestOneBit(t) ^ t);
            x ^= (x + x) ^ (x * t);

            if ((u + c) * 465 == u) {
                acc = t * x - Integer.rotateLeft(u, u & 31);
                x = Integer.rotateRight(x, seed & 31) - ((x & 0x327) ^ (x | acc));
            } else {
                acc = u ^ Integer.rotateRight(t, t & 31);
            }

            h = t - Integer.rotateRight(t, acc & 31);

            sb.append(c);
            // & 5 tests bits 0 and 2 together, so a piece closes only when both are clear.
            if ((((Integer.rotateLeft(h, 15) + x) ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        // Returns an array instead of a list; its length is the number of pieces.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Picks one of two starting paths depending on whether h differs from a constant by 14, then
     * mixes with rotations of t.
     */
    public int mixIntFifth(int v) {
        int h = seed ^ v;
        int x = Integer.reverse(h) ^ 0x0F60996B;
        int b = 257988971;

        if ((0x0F60996B ^ h) != 14) {
            b = (x ^ seed) - (Integer.highestOneBit(seed) ^ x ^ (h ^ v));
        } else {
            x = Integer.highestOneBit(257988971) ^ 0x0F60996B;
        }

        int t = b + h * x;
        Integer.highestOneBit(v);

        // Four XORs with the same seed ^ t cancel in pairs, so x leaves the loop unchanged.
        for (int i = 0; i < 4; i++) {
            x ^= seed ^ t;
        }

        return Integer.rotateRight(t, v & 31) ^ (h ^ (t + x)) ^ (Integer.rotateLeft(t, 9) + x);
    }

    /**
     * Splits the first 64 characters, read last to first, closing a piece when the low two bits of
     * the mix are both 0.
     */
    public String[] splitAlt2(String input) {
        int acc = seed;
        int h = 257988729;
        int x = Integer.reverse(acc) ^ 0x0F609879;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);

            int t = x ^ h;
            for (int k = 3; k > 0; k--) {
                acc += ((t | acc) ^ (t & 0x347)) ^ (Integer.highestOneBit(acc) ^ acc);
                h = (t - t) ^ (t + acc);
            }

            // acc is reset to seed + h after the loop, so the loop's acc affects the result only
            // through h.
            acc = seed + h;
            h -= (t | acc) ^ (t & 0x3B7);
            x = t ^ (t + acc);

            sb.append(c);
            if ((((Integer.rotateLeft(h, 18) - x) ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index below 32 whose running mix equals target, or -1; x starts from the
     * byte-reversed seed ^ target.
     */
    public int findIndexAlt(int[] arr, int target) {
        int x = Integer.reverseBytes(seed ^ target) ^ 0x0F609A1F;
        int h = 257989151;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            x += Integer.rotateRight(h, h & 31);
            int t = x ^ v;
            int u = (x + h) * 729 - (h + h) - t;

            // The low two bits of the rotated u choose one of four cases; case 1 can shift x by up
            // to 31 bits.
            switch (Integer.rotateRight(u, seed & 31) & 3) {
                case 0:
                    u = h ^ Integer.reverse(u);
                    break;
                case 1:
                    x <<= u & 31;
                    break;
                case 2:
                    u ^= x * x + (v + u) * 709;
                    break;
                case 3: {
                    int sh = x & 31;
                    h ^= (h << sh) ^ (h >>> sh);
                    break;
                }
                default:
                    x = ((v + h) * 417) ^ t;
                    break;
            }

            if ((Integer.rotateLeft(h, 18) ^ u ^ x) == target) bestIndex = i;
        }

        return bestIndex;
    }

    /**
     * Produces up to 32 ints; h is recomputed from x near the end of each step, and that h carries
     * into the next step.
     */
    public int[] transformIntsD(int[] arr) {
        int acc = seed;
        int h = 257989020;
        int x = Integer.reverseBytes(acc) ^ 0x0F60999C;

        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = arr[i];

            Integer.reverseBytes(v);
            for (int i2 = 0; i2 < 3; i2++) {
                x -= (x | h) ^ (x & 0x14F);
            }

            // When x ^ h equals v, x absorbs v + h instead of h being rebuilt.
            if ((x ^ h) != v) {
                int t = h + (h + x + (x >>> (x & 31)));
                h = t ^ (Integer.rotateRight(t, v & 31) + (acc - acc));
            } else {
                x += v + h;
            }

            int u = acc + (h + acc) * 527;
            h = (x << (x & 31)) ^ ((x + x) * 247);
            acc = u ^ ((seed * x) ^ (h - seed));

            out[i] = (Integer.rotateLeft(h, 16) - x) ^ acc;
        }

        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, like longSequence; each step chooses one of four updates
     * from the low two bits of (h + seed) * 917.
     */
    public List<Long> longSequenceB(int n) {
        int h = seed ^ n;
        int x = Integer.reverseBytes(h) ^ 0x0F609B5A;
        int y = 257989466;

        List<Long> out = new ArrayList<Long>();

        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int t = h + ((y ^ x) - Integer.rotateRight(h, x & 31));
            int u = x ^ Integer.rotateLeft(y, seed & 31);
            h = t + (y + u);
            y += (u + i) ^ Integer.rotateRight(y, y & 31);

            switch (((h + seed) * 917) & 3) {
                case 0: u = h - u + (y ^ i); break;
                case 1: y ^= h - i; break;
                case 2: u = u * h + (Integer.bitCount(seed) ^ h); break;
                case 3: h += h ^ i; break;
                default: u -= Integer.rotateLeft(y, h & 31); break;
            }

            x = u ^ ((h - h) + Integer.rotateRight(u, seed & 31));
            out.add(((long) ((Integer.rotateLeft(y, 30) + x) ^ h) << 32) ^ (y & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns left to right, skipping null rows, where hashMatrix reads
     * each row backwards.
     */
    public long hashMatrixAlt(int[][] m) {
        int acc = seed;
        int h = 257989538;
        int x = Integer.bitCount(acc) ^ 0x0F609BA2;

        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = m[i][j];

                int t = Integer.bitCount(x) ^ h;
                h -= t + (x + seed);
                // acc is reset from x on every element, so only the last element's acc, possibly
                // adjusted by case 2, reaches the result.
                acc = (x + x) * 489;
                int u = h * acc - (Integer.highestOneBit(seed) ^ h);

                // The low two bits of u - seed choose the case; the default handles value 3.
                switch ((u - seed) & 3) {
                    case 0:
                        u -= (u ^ acc) - (Integer.highestOneBit(v) ^ acc);
                        break;
                    case 1:
                        h += Integer.rotateLeft(u, u & 31) + ((seed | u) ^ (u & 0x220));
                        break;
                    case 2:
                        acc += ((seed | acc) ^ (acc & 0x357)) ^ (acc ^ h);
                        break;
                    default:
                        u = (u & 0x1DF) ^ (u | v);
                        u -= h << (seed & 31);
                        break;
                }

                x = u - (Integer.bitCount(v) ^ h);
            }
        }

        return ((long) (Integer.rotateLeft(h, 11) ^ acc ^ x) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index below 32 whose running mix equals target, or -1, with y repeatedly
     * multiplied by t.
     */
    public int findIndexB(int[] arr, int target) {
        int h = seed ^ target;
        int x = Integer.reverse(h) ^ 0x0F609A9E;
        int y = 257989278;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h + ((x >> (seed & 31)) ^ (h * y));
            int u = x - (((t + x) * 129) ^ ((x | x) ^ (x & 0x275)));

            for (int i2 = 3; i2 > 0; i2--) {
                t ^= y + y;
                y *= t;
            }

            h = t - u * seed;
            // The arithmetic shift by seed & 31 keeps the sign, so a negative h always takes the
            // else branch.
            if ((h >> (seed & 31)) >= 10) {
                y ^= Integer.rotateLeft(y, h & 31) ^ (u << (seed & 31));
                h ^= (u + u) * 223;
            } else {
                u ^= v * y - (u >> (y & 31));
            }

            x = u + ((seed | h) ^ (h & 0x6C));

            if (((Integer.rotateLeft(y, 19) - x) ^ h) == target) bestIndex = i;
        }

        return bestIndex;
    }

    /**
     * Reads up to 32 elements last to first and groups v ^ x under keys 0..14 in a LinkedHashMap,
     * ordered by first creation.
     */
    public Map<Integer, List<Integer>> groupIntsLinkedAlt(int[] arr) {
        int acc = seed;
        int h = 257989371;
        int x = Integer.bitCount(acc) ^ 0x0F609AFB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            for (int k = 0; k < 4; k++) {
                // Each of the four passes tests h and acc; only the first branch changes acc, and
                // only the second changes x.
                if (((h | acc) ^ (h & 0x1A6)) > 14) {
                    acc = (h * v) ^ ((x | h) ^ (x & 0x1F));
                } else {
                    x += ((h + h) * 311) ^ ((x + x) * 731);
                }
            }

            x += Integer.reverse(v) ^ acc;
            h -= (x >>> (seed & 31)) + (Integer.reverse(seed) ^ x);

            int t;
            if (Integer.rotateLeft(x, x & 31) >= acc) {
                t = acc - (x - acc - (h - v));
                h -= Integer.reverse(x) ^ h;
            } else {
                t = acc - (seed ^ acc);
            }
            acc = t + (Integer.reverse(x) ^ x);

            // The masked value modulo 15 keeps b in 0..14.
            int b = (((Integer.rotateLeft(h, 25) - x) ^ acc) & 0x7FFFFFFF) % 15;

            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(v ^ x);
        }

        return map;
    }

    /**
     * Reads the first 64 characters front to back; the seed parameter shadows the field and is
     * XORed with it to start h.
     */
    public int hashStringSeededAlt(String input, int seed) {
        int h = seed ^ this.seed;
        int x = Integer.bitCount(h) ^ 0x0F609B34;
        int y = 257989428;

        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // The low two bits of h ^ this.seed choose the update, and h changes at the end of
            // every character, so the case can differ per character.
            switch ((h ^ this.seed) & 3) {
                case 0: y += ((h | x) ^ (x & 0x2FE)) - Integer.rotateLeft(y, y & 31); break;
                case 1: x = (x << (c & 31)) ^ (Integer.highestOneBit(h) ^ x); break;
                case 2: x ^= h - c; break;
                default: y ^= x ^ this.seed; break;
            }

            y ^= y - c;
            int t = (Integer.lowestOneBit(c) ^ x) - (this.seed ^ y);
            x ^= t - t;
            h = t - ((t ^ y) + (x + x) * 743);
        }

        return (Integer.rotateLeft(y, 8) + x) ^ h;
    }

    /**
     * Uses the same gcd pattern as gcdHash, with bb raised by t & 0xFF instead of w & 0xFF, so
     * both operands stay at least 1.
     */
    public long gcdHashAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x0F609B3E;
        int y = x + (Integer.rotateLeft(x, 30) - (x ^ seed));
        int t = ((0x0F609B3E | h) ^ (h & 0xAB)) + (h << (y & 31));
        int u = y * h;
        int w = (u ^ ((u + t) * 377)) + (seed + h);

        long aa = Math.abs((long) a) + (h & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (t & 0xFF) + 1L;

        // Euclid's algorithm
        while (bb != 0L) {
            long t0 = aa;
            aa = bb;
            bb = t0 % bb;
        }

        // The int mix is sign-extended before the XOR, so a negative mix also flips the upper 32
        // bits of the gcd.
        return aa ^ (h ^ (Integer.rotateLeft(t, 25) + w));
    }
}
