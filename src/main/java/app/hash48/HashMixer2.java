/*
 * Turns ints, strings, byte and long arrays and int matrices into deterministic mixed results:
 * weighted bucket counts, encoded strings, chunk lists, grouped maps, match indexes, gcd-based
 * longs, running totals and sorted arrays. Each public method builds its own local state from the
 * mutable seed field, often XORed with an argument. It then walks the capped input so that every
 * step feeds the next, and derives its result from that state. The methods share only seed, which
 * none of them writes, so calls may come in any order. Only mixDerived calls into another class of
 * the program, IntMixer.
 */
package app.hash48;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Deterministic mixing functions over ints, strings, bytes and arrays, all driven by {@code seed}.
 * Every input is capped (64 chars, 32 elements, 16x16 matrix cells) before it is mixed.
 */
public final class HashMixer2 {
    /**
     * Read by every method at call time and never written by any of them. Because it is public and
     * mutable, a caller that changes it changes every later result, and equal input gives equal
     * output only while it stays the same.
     */
    public int seed = 104465;

    public final long KEY = 922278436L;

    /**
     * Returns 14 weighted counts: each of the first 64 characters adds 1 to 4 to one bucket, so
     * the counts sum to between n and 4n. A null or empty string gives all zeros.
     */
    public int[] countCharBuckets14(String s) {
        // x starts from the bit-reversed seed, so the low seed bits land in the high bits of x.
        int acc = seed; int x = 0x36f8dcc7 ^ Integer.reverse(acc);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int B = 14; int[] c = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Java binds & tighter than ^ and ^ tighter than |, so this reads (x | ch) ^ (x &
            // 0x21e). The same grouping holds for every similar masked expression in the class.
            int t = acc + ((x | ch) ^ x & 0x21e);
            if ((x ^ t) >= 6) {
                acc = t & 0x2d9 ^ (t | x);
            } else {
                acc = t + (((seed | x) ^ x & 0x1c5) + (x + x) * 145);
            }
            // Java takes shift and rotate distances mod 32, and the & 31 makes that explicit. r
            // feeds the next x through u, then is reworked below before it picks the bucket.
            int r = (x << (seed & 31)) + (Integer.rotateRight(acc, ch & 31) - (x + acc));
            int u = ch + r;
            x = u + u;
            // Runs twice, and each pass uses the r left by the previous pass, so the two
            // subtractions compound.
            for (int k = 0; k < 2; k++) {
                r -= ((acc | r) ^ acc & 0x2ef) + ((seed | r) ^ r & 0x281);
            }
            // Clearing the sign bit keeps the remainder in 0..13; for example, a masked value of
            // 100 selects bucket 100 % 14 = 2. The weight (x & 3) + 1 lies in 1..4.
            c[((Integer.rotateLeft(r, 14) ^ acc ^ x) & 0x7fffffff) % B] += (x & 3) + 1;
        }
        return c;
    }

    /**
     * Same shape as the 14-bucket counter but with 12 buckets and a third state word y. A
     * character's bucket depends on every earlier character through acc, x and y.
     */
    public int[] countCharBuckets12(String s) {
        int acc = seed; int x = 922278633; int y = Integer.reverse(acc) ^ 0x36f8dae9;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int B = 12; int[] c = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            x ^= y ^ acc;
            int k = 4;
            // The do-while counts k from 4 down to 1, so the body runs four times, each rotating
            // by a distance taken from x.
            do {
                y ^= (seed + acc) * 997;
                acc ^= Integer.rotateRight(y, x & 31);
            } while (--k > 0);
            for (int m = 0; m < 4; m++) {
                x = (x & 0x319 ^ (x | y)) - (seed + y);
            }
            acc ^= y + ch ^ y - acc;
            y = acc * x ^ acc - x;
            // The bucket index lands in 0..11 and the weight in 1..4, both derived as in the
            // 14-bucket counter.
            c[((Integer.rotateLeft(x, 18) + y ^ acc) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Mixes up to 16 rows of up to 16 cells each. Null rows are skipped, and a null matrix mixes
     * nothing, so the result then comes from the starting x and acc alone.
     */
    public long mixMatrix(int[][] m) {
        int acc = seed; int x = Integer.bitCount(acc) ^ 0x36f8ddd2;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // Rows may have different lengths; each row is capped on its own.
            int[] row = m[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within the capped width: a row of 20 gives cols =
                // 16 and reads indexes 15 down to 0, never 16 to 19.
                int val = row[cols - 1 - j];
                int t = 922279378 + x;
                int u = (acc & 0x54 ^ (acc | val)) + (0x36f8ddd2 ^ val);
                int w = x + 1844558756;

                // The low two bits of w pick exactly one of four updates to u or t.
                switch (w & 3) {
                    case 0:
                        u += (t >>> 18) + (t << (u & 31));
                        break;
                    case 1:
                        t ^= seed ^ t ^ (u ^ 0x36f8ddd2);
                        break;
                    case 2:
                        u += t >> 18 ^ (seed + t) * 895;
                        break;
                    default:
                        u ^= u * u + w;
                        break;
                }

                Integer.rotateLeft(t, seed & 31);
                for (int k = 0; k < 4; k++) {
                    t ^= Integer.reverse(seed);
                }

                // Both x and acc carry into the next cell, so every cell read affects the final
                // value.
                x = (t + u) * 97;
                int r = u ^ (val + 922279378) * 389;
                acc = r ^ 1844558756 + ((0x36f8ddd2 | r) ^ 0xc2);
            }
        }
        // Shift binds tighter than ^, and & tighter than ^. So the int mix, widened with sign
        // extension and then moved up, fills the high 32 bits, while the low 32 bits are the
        // constant masked with 0xffffffffL. Widening before the shift lets the sign-extension bits
        // fall out of the top.
        return (long) (Integer.rotateLeft(922279378, 7) + x ^ acc) << 32 ^ 922279378 & 0xffffffffL;
    }

    /**
     * Folds the string into one int; a only seeds x. Characters are taken from index n-1 down to
     * 0, so only the first 64 are used, in reverse order.
     */
    public int mixStringWithInt(String s, int a) {
        int x = a ^ seed;
        int y = 922278617;
        int z = Integer.reverseBytes(x) ^ 0x36f8dad9;

        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            // Picks one of four updates from the low two bits of a masked x; within the switch,
            // only case 2 mixes ch in.
            switch (((x | seed) ^ x & 0x69) & 3) {
                case 0:
                    y ^= Integer.rotateRight(z, y & 31); break;
                case 1:
                    // y | y is y, so this XORs z with y with the 0x2e9 bits cleared.
                    z ^= (y | y) ^ y & 0x2e9; break;
                case 2:
                    x = Integer.rotateRight(z, z & 31);
                    x ^= z * ch;
                    break;
                default:
                    x ^= Integer.reverse(z) ^ x ^ seed + z;
                    break;
            }

            // The multiplication may wrap, so this tests the wrapped product, not the sign of z
            // alone.
            if ((z + z) * 485 <= z) {
                y = Integer.rotateLeft(y, ch & 31) ^ z >> (x & 31);
                z = z - x ^ (z + y) * 347;
            } else {
                x = Integer.bitCount(z) ^ z;
            }

            int t = z ^ (x ^ y);
            // x ^ x cancels, so x becomes seed. The next line therefore computes seed*seed -
            // t*seed, and every iteration after the first starts with x equal to seed.
            x ^= x ^ seed;
            z = seed * x - t * x;
        } return Integer.rotateLeft(y, 1) - z ^ x;
    }

    /**
     * Produces one output character per input character, at most 64, taking input from the end
     * back to the start. Each output depends on every character already read, not only on its own
     * input character.
     */
    public String encodeText(String s) {
        int acc = seed; int x = 922278650; int y = Integer.reverseBytes(acc) ^ 0x36f8dafa;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Each update mixes all three state words, so acc, x and y stay chained across
            // characters.
            x += acc * acc ^ ((y | x) ^ y & 0x383);
            acc -= x << (y & 31) ^ (seed ^ x);
            y += acc + y;
            // Three passes, each multiplying x by the character; a zero character leaves acc
            // unchanged in these passes.
            for (int k = 0; k < 3; k++) {
                acc -= x * ch;
                x ^= y << (x & 31);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 20) ^ acc ^ y) & 0x3f) + 32));
        }
        // For example, a masked value of 33 becomes char 65, 'A', and 0 becomes a space. The
        // string is empty for null or empty input.
        return sb.toString();
    }

    /**
     * Returns up to 32 scaled copies: each input is multiplied by an integer factor in 1..128 and
     * divided by |y| + 1, which is at least 1. So no division by zero occurs and the sign of each
     * input is kept.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed; int x = 922279363; int y = Integer.bitCount(acc) ^ 0x36f8ddc3;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which lie in the
            // mantissa. For example, 1.0, 2.0 and -4.0 all give 0 here.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // acc - 1 == 1 holds only when acc is 2.
            if (acc - 1 == 1) {
                y = (acc | bits) ^ acc & 0x3ce;
            } else {
                x += acc + acc ^ x >> (seed & 31);
            }

            x *= x;
            int t = acc - (acc + y + (y >> (x & 31)));
            acc = t + (y - y - (t >>> (t & 31)));

            // Four passes; k & 31 equals k here, so acc is shifted left by 0, 1, 2 and 3.
            for (int k = 0; k < 4; k++) {
                acc += acc + seed;
                x = (acc << (k & 31)) - (x & 0x68 ^ (seed | x));
            }
            // For example, input 2.0 with a masked value of 3 and y = -5 gives 2.0 * 4 / 6 =
            // 1.333...; NaN stays NaN and infinity stays infinite.
            out[i] = in[i] * (((Integer.rotateLeft(x, 30) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 32 ints into at most three lists keyed 0..2 by the running mix. The
     * LinkedHashMap keeps keys in first-seen order and each list keeps input order. A null or
     * empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] arr) {
        int acc = seed; int x = 922278744; int y = Integer.reverseBytes(acc) ^ 0x36f8db58;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x -= seed + y - (Integer.reverseBytes(acc) ^ acc);
            int t = acc - x * x;

            // Four passes of the same x update, each using the x left by the last.
            for (int k = 0; k < 4; k++) {
                int r = x - ((x | seed) ^ x & 0x382);
                x = r ^ seed + r;
            }

            acc = t - (Integer.lowestOneBit(t) ^ y ^ (t + x) * 621);
            int u = y + ((acc >>> (x & 31)) + (seed + y));
            y = u + (u + x);
            // The sign bit is cleared before % 3, so key is 0, 1 or 2; a masked value of 10 gives
            // 1.
            int key = ((Integer.rotateLeft(x, 26) ^ acc ^ y) & 0x7fffffff) % 3;
            // A list is created on a key's first hit and reused afterward, so a key with no hits
            // never appears in the map.
            List<Integer> list = g.get(key);
            if (list == null) {
                list = new ArrayList<>(); g.put(key, list);
            }
            // The stored value is v ^ y, not v, and y changes per element, so equal inputs can be
            // stored as different values.
            list.add(v ^ y);
        }
        return g;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals a. It returns
     * -1 when none does or the array is null; a both seeds the state and serves as the target.
     */
    public int indexOfMatch(int[] arr, int a) {
        int x = seed ^ a; int y = 922278797; int z = Integer.reverse(x) ^ 0x36f8db8d;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = z ^ Integer.rotateRight(z, seed & 31);
            int k = 2;
            // Runs twice, with k = 2 then 1; the branch compares the wrapped difference x - y
            // against k.
            do {
                if (x - y >= k) {
                    w -= (y + v) * 27;
                } else {
                    w += y ^ x;
                }
            } while (--k > 0);
            Integer.rotateRight(y, x & 31);
            z = w ^ x + w;
            // y is rebuilt from the current element, so the match test depends on v directly as
            // well as on the chained state.
            y = x ^ v;
            // Groups as (rotateLeft(y, 24) + z) ^ x. A later match overwrites match, so the last
            // one wins.
            if ((Integer.rotateLeft(y, 24) + z ^ x) == a) {
                match = i;
            }
        } return match;
    }

    /**
     * Returns the gcd of |p| and |q|, each offset by 1 to 256, XORed with a mixed int. The offsets
     * keep both sides positive, so Euclid's loop always ends.
     */
    public long gcdMix(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.bitCount(x) ^ 0x36f8dad1;
        int k = 0;
        // Runs twice, subtracting the same product each time, since y and seed do not change in
        // the loop.
        while (k < 2) {
            x -= (seed + y) * 105;
            k++;
        }

        int a1 = 922278609 - ((seed | y) ^ y & 0x150 ^ Integer.rotateRight(x, p & 31));
        int a2 = a1 + (((a1 | x) ^ a1 & 0x34) + y * x);
        int a3 = y + ((y + p) * 329 ^ ((x | a2) ^ x & 0x57));
        int a4 = (a3 + a3) * 691;
        // Euclid's gcd of the two offset magnitudes
        long d = Math.abs((long) p) + (x & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |-2147483648| =
        // 2147483648 fits in a long, while the int abs would stay negative.
        long e = Math.abs((long) q) + (a2 & 0xff) + 1L;
        // For example, d = 12 and e = 18 step to (18, 12), (12, 6), (6, 0), leaving d = 6.
        while (e != 0L) {
            long t = d % e; d = e; e = t;
        }
        // The right side is the int x ^ (rotateLeft(a2, 12) + a4), sign-extended to long, so a
        // negative mix also flips the high 32 bits of the gcd.
        return d ^ (x ^ Integer.rotateLeft(a2, 12) + a4);
    }

    /**
     * Same grouping scheme as the three-way version, but with keys 0..3 and an update that reads
     * the lowest set bit of each value.
     */
    public Map<Integer, List<Integer>> groupByModulo4(int[] list) {
        int acc = seed; int x = 922278835; int y = Integer.bitCount(acc) ^ 0x36f8dbb3;
        final int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = list[i];
            int t = y >>> (x & 31);
            // t ^ t is 0, so u is simply acc.
            int u = acc ^ (t ^ t);
            acc = u + (x + u) * 123;
            int z = (y | acc) ^ y & 0x12b;

            // Four passes; Integer.lowestOneBit(v) is 0 for v = 0 and 4 for v = 12.
            int k = 4;
            do {
                int r = y ^ (Integer.lowestOneBit(v) ^ z) - (acc ^ y);
                y = r + (r * z - (acc ^ z));
            } while (--k > 0);

            y ^= z - seed + ((acc | acc) ^ acc & 0x1bf);
            x = acc * y;
            // Sign bit cleared, then % 4, so the key is 0..3; a masked value of 10 gives key 2.
            int key = ((Integer.rotateLeft(x, 15) ^ acc ^ y) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(key, bucket); }
            // Stores v ^ y rather than v, as the three-way grouping does.
            bucket.add(v ^ y);
        }
        return groups;
    }

    /**
     * Five-bucket variant of the character counter; every character adds 1 to 4 to a bucket chosen
     * by the chained state.
     */
    public int[] countCharBuckets5(String s) {
        int acc = seed; int x = 922278634; int y = Integer.reverse(acc) ^ 0x36f8daea;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int B = 5; final int[] c = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = acc * x + Integer.rotateLeft(acc, seed & 31);
            int t = x - seed * acc >> (acc & 31);

            // The test reads t, seed and y, none of which change inside the loop, so both passes
            // take the same branch.
            for (int k = 0; k < 2; k++) {
                if (t - seed > y) {
                    acc += t >>> (ch & 31);
                } else {
                    acc ^= acc * acc ^ y + k;
                }
            }

            x = acc & 0x89 ^ (t | acc);
            Integer.rotateLeft(y, acc & 31);
            Integer.rotateRight(acc, x & 31);

            for (int m = 0; m < 2; m++) {
                acc = acc * y + y * x;
            }

            // Masked and reduced mod 5, so the bucket is 0..4; a masked value of 13 picks bucket
            // 3.
            c[((Integer.rotateLeft(x, 15) ^ acc ^ y) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Straight-line mix of two ints with no input loop. a and b enter only through a ^ b ^ seed,
     * so any pair with the same XOR gives the same result, such as (1, 2) and (0, 3).
     */
    public int mixTwoInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x36f8dd88;
        int z = x ^ Integer.rotateLeft(y, 8);
        int w = y + z * z;
        int u = w ^ w * z + (seed + w) * 129;
        int r = u ^ u >> (z & 31);
        Integer.rotateLeft(922279304, r & 31);
        Integer.bitCount(r);
        int j = 0;
        // Three passes of the same masked subtraction, each on the updated r.
        while (j < 3) {
            r -= (0x36f8dd88 | r) ^ 0x188;
            j++;
        }
        // Groups as z ^ rotateLeft(z - seed + (r + r) * 375, 29) ^ r.
        return z ^ Integer.rotateLeft(z - seed + (r + r) * 375, 29) ^ r;
    }

    /**
     * Maps up to 32 ints one for one. State carries across elements, so output i depends on
     * elements 0..i, not only on element i.
     */
    public int[] mapInts(int[] in) {
        int acc = seed; int x = 922279324; int y = Integer.bitCount(acc) ^ 0x36f8dd9c;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = x - ((seed + x) * 741 - y * y);
            int g = 0;
            // Two passes: while the rotated y differs from t, t is rebuilt from y alone; otherwise
            // y is rebuilt from t and acc.
            while (g < 2) {
                if (Integer.rotateLeft(y, seed & 31) != t) {
                    t = Integer.rotateLeft(y, seed & 31) + y * y;
                } else {
                    y = (t + acc) * 227;
                }
                g++;
            }

            // The element first enters the state here, through (v + t) * 637.
            x = t - (t * y - (v + t) * 637);
            int k = acc ^ y << (x & 31);
            acc = k + (x + k);
            out[i] = Integer.rotateLeft(x, 19) - y ^ acc;
        }
        return out;
    }

    /**
     * Mixes two ints that first meet as v ^ u ^ seed. u is read again as a rotate distance for the
     * result, so swapping the arguments can change it.
     */
    public int mixIntsAlt(int u, int v) {
        int q = v ^ u ^ seed;
        int h = 922278487;
        int p = Integer.bitCount(q) ^ 0x36f8da57;
        int r = p + (Integer.bitCount(q) ^ p ^ (q + q) * 269);
        int s = r - (q ^ r ^ 922278487 - q);

        int t = 0;
        while (t < 4) {
            h ^= s - s - (Integer.bitCount(q) ^ s);
            t++;
        }

        int a = 1;
        // a starts at 1, so the body runs once, with a already decremented to 0 inside;
        // Integer.lowestOneBit(0) is 0.
        while (a-- > 0) {
            int r1 = s + (q * h - Integer.rotateLeft(q, q & 31));
            s = r1 - ((q + r1) * 579 - (Integer.lowestOneBit(a) ^ q));
        }

        // The rotate distance u & 31 brings u's low five bits back into the result.
        return Integer.rotateLeft(h - (Integer.rotateLeft(h, u & 31) ^ (Integer.reverse(h) ^ q)), 20) - s ^ q;
    }

    /**
     * Returns one byte per input byte, up to 32, each taken from the chained state; k only seeds
     * x.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int x = k ^ seed; int y = 922278785; int z = Integer.bitCount(x) ^ 0x36f8db81;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xF0 takes part in the arithmetic as -16.
            byte b = in[i];
            int j = 2;
            // j-- > 0 from 2 runs the body twice.
            while (j-- > 0) {
                x += (z ^ seed) + (z + b);
                z = x - seed - (z + z) * 39;
            }

            int t = (seed | y) ^ y & 0x22f ^ ((z | y) ^ z & 0x4c);
            z -= (z | z) ^ z & 0x1db;
            x = t - (y + t) * 991;

            int j2 = 0;
            while (j2 < 2) {
                x ^= (y + seed) * 433 + (y + z);
                z = Integer.rotateLeft(z, seed & 31) + (x - j2);
                j2++;
            }

            y -= Integer.rotateRight(y, y & 31) + (y - b);
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(y, 29) ^ x ^ z);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, taking the first n elements in reverse order. A null or
     * empty array leaves the starting state to build the result.
     */
    public long foldLongs(long[] arr) {
        int x = seed; int acc = Integer.reverseBytes(x) ^ 0x36f8dd24;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // XORs the high and low halves: 0x0000000100000002 folds to 1 ^ 2 = 3. The int cast
            // keeps only those low 32 bits.
            long raw = arr[n - 1 - i]; int v = (int) (raw ^ raw >>> 32);

            int t = x ^ x * 922279204 + ((acc | acc) ^ acc & 0x3d4);
            int u = t ^ (t ^ acc ^ (Integer.highestOneBit(t) ^ 0x36f8dd24));
            acc ^= (u << 4) + (acc >> (u & 31));

            // Four passes, with k counting down from 4.
            int k = 4;
            do {
                // The bit count of the constant is fixed, so acc alone decides the branch; the
                // comparison is signed.
                if ((Integer.bitCount(922279204) ^ acc) <= 922279204) {
                    acc ^= (acc + v) * 3 + Integer.rotateRight(922279204, u & 31);
                } else {
                    u -= (seed + u) * 409 ^ ((acc | acc) ^ acc & 0x3ae);
                }
            } while (--k > 0);

            x = u + (acc - v ^ ((u | acc) ^ u & 0x2af));
        }
        // Same layout as the matrix mix: the int mix fills the high 32 bits and the masked
        // constant the low 32.
        return (long) (Integer.rotateLeft(922279204, 11) + acc ^ x) << 32 ^ 922279204 & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints into a new array, then sorts it ascending or descending; arr is only
     * read.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int acc = seed; int x = 922278808; int y = Integer.reverseBytes(acc) ^ 0x36f8db98;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k is 0..3: 0 shifts y left by its own low bits, 1 subtracts the masked expression,
            // and 2 and 3 subtract the longer expression.
            int k = (acc ^ v) & 3;
            if (k != 0) {
                acc -= k != 1 ? (Integer.highestOneBit(x) ^ acc) + (Integer.reverseBytes(y) ^ x) : (x | y) ^ x & 0x31d;
            } else {
                y <<= y & 31;
            }
            int sh = v & 31;
            int t = x ^ Integer.rotateLeft(acc, sh) - y * x;
            y ^= t * y - (t ^ v);
            int u = t + (v + y ^ (Integer.bitCount(seed) ^ y));
            x = u ^ (u ^ y ^ ((acc | y) ^ acc & 0x1e8));

            // Three passes; sh from the current element sets the arithmetic shift applied to x.
            int j = 3;
            do {
                if ((x + acc) * 121 > y) {
                    y ^= x >> sh;
                } else {
                    x -= Integer.bitCount(acc) ^ acc;
                }
            } while (--j > 0);
            out[i] = Integer.rotateLeft(x, 8) + y ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to
            // position i. Ascending [5, 1, 3] becomes [1, 5, 3] after pass 0 and [1, 3, 5] after
            // pass 1.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // descending flips the comparison. Because the test is strict, the earliest of
                // equal values stays best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the value back in place.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to ints one for one, with a key word that carries from element to
     * element.
     */
    public int[] accumulateLongs(int[] arr) {
        int acc = seed;
        int key = Integer.reverseBytes(acc);
        key ^= 0x36f8ddff;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 0;
            int y = (key + key) * 921;   y = y - (acc >>> (acc & 31));
            // key - key is 0, so x starts each element at 0 before the subtraction.
            int x = key - key;
            x -= (Integer.rotateRight(key, y & 31) + Integer.rotateLeft(x, v & 31));
            // key ^ (key ^ y) equals y, so key takes y's value.
            key ^= (key ^ y);

            // Two passes; when key ^ y < y, key ^= seed ^ key sets key to seed.
            while (k < 2) {
                if ((key ^ y) < y) {
                    key ^= seed ^ key;
                } else {
                    y = x - key;
                }
                k++;
            }

            acc = x + (key + x ^ (seed + y) * 501);
            out[i] = ((Integer.rotateLeft(y, 6)) ^ acc) ^ key;
        }
        return out;
    }

    /**
     * Fourteen-bucket counter that reads characters from index n-1 back to 0.
     */
    public int[] countCharBuckets14Alt(String s) {
        int acc = seed; int x = 922279048; int y = Integer.reverse(acc) ^ 0x36f8dc88;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int B = 14; int[] c = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y ^ (acc + y) * 415 + (x + acc) * 707;

            // acc + ch & 3 groups as (acc + ch) & 3.
            switch (acc + ch & 3) {
                case 0:
                    t -= Integer.rotateLeft(t, seed & 31);
                    break;
                case 1:
                    x = ((t | ch) ^ t & 0x1a8) - (seed + acc) * 725;
                    break;
                case 2:
                    t = t ^ ch ^ (acc ^ x);
                    break;
                default:
                    x ^= Integer.highestOneBit(t) ^ x ^ ((t | ch) ^ t & 0x3d4);
                    break;
            }

            int r2 = Integer.reverse(t) ^ acc;
            int r3;
            // acc * ch equals ch when acc is 1 or ch is 0, and for other products that wrap to ch;
            // only then is r3 built from r2.
            if (acc * ch != ch) {
                int rot = Integer.rotateLeft(x, acc & 31);
                // Subtraction binds tighter than ^, so rot - rot is 0 and r3 equals rot.
                r3 = rot ^ rot - rot;
            } else {
                r3 = acc - r2 * r2;
            }
            int r4 = r3 - r2;
            y = r4 ^ (Integer.rotateLeft(r3, seed & 31) ^ r4 >> (x & 31));

            acc = r3 ^ Integer.rotateLeft(r3, ch & 31);

            // Groups as (rotateLeft(x, 15) - y) ^ acc, then masked and reduced mod 14.
            c[((Integer.rotateLeft(x, 15) - y ^ acc) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Passes value through a fresh IntMixer's mix, then combines that result with seed in fixed
     * steps.
     */
    public int mixDerived(int value) {
        int mixed = new IntMixer().mix(value);
        int x = seed ^ mixed;
        int y = 0x36f8db1d ^ Integer.bitCount(x);
        int z = y - seed;
        int w = x + seed + (Integer.reverseBytes(mixed) ^ z);
        int k = 3;
        // k-- > 0 from 3 runs the body three times, with k equal to 2, 1 and 0 inside.
        while (k-- > 0) {
            if (y - k <= z) {
                w ^= w + z - (y + mixed);
            } else {
                z = w * seed;
            }
        }
        int t = mixed * w - (Integer.reverseBytes(z) ^ w);
        // Groups as w ^ (rotateLeft(z, 4) + t).
        return w ^ Integer.rotateLeft(z, 4) + t;
    }

    /**
     * Byte-for-byte variant: up to 32 output bytes, with state chained through x, y and z and key
     * XORed into x at the start.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int x = key ^ seed; int y = 922278439; int z = Integer.reverseBytes(x) ^ 0x36f8da27;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // sh uses the low five bits of the signed byte, so both 0x05 and 0x85 give 5.
            int sh = b & 31;
            int t = z - ((x >> sh) - (x + y));
            z = t ^ t * b;
            // y - y is 0, so the first branch runs whenever y is nonzero.
            if (y - y != y) {
                y -= Integer.rotateRight(x, sh) ^ (x + x) * 929;
            } else {
                x += Integer.rotateLeft(z, x & 31);
            }
            x ^= ((y | b) ^ y & 0xdb) - (z ^ b);
            int u;
            if (x - z == y) {
                u = y + (((y | y) ^ y & 0xf8) - (x + z));
                x ^= (u | x) ^ u & 0x332 ^ seed + z;
            } else {
                u = y ^ ((x | z) ^ x & 0x3e5) - (y ^ z);
            }
            // Integer.reverseBytes works on the sign-extended byte: 0x01 becomes 0x01000000, while
            // -1 stays -1.
            y = u ^ Integer.reverseBytes(b);
            out[i] = (byte) (Integer.rotateLeft(y, 25) + z ^ x);
        }
        return out;
    }

    /**
     * Returns a running total for up to 32 ints. Each element subtracts a 64-bit mix from sum, and
     * out[i] is the total after element i, wrapping on long overflow.
     */
    public long[] runningLongs(int[] arr) {
        int acc = seed; int x = 922278508; int y = Integer.bitCount(acc) ^ 0x36f8da6c;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ ((x | x) ^ x & 0x209) - (y >> (acc & 31));
            y += (t + t) * 109 + (x - t);
            int u = x | y;
            // The low two bits of (x & 0x205) ^ u decide whether t or y changes: case 0 updates t,
            // cases 1 to 3 update y.
            switch ((x & 0x205 ^ u) & 3) {
                case 0:
                    t -= Integer.rotateLeft(y, seed & 31) ^ (t + y) * 249;
                    break;
                case 1:
                    y += u ^ x & 0x12e ^ (Integer.reverseBytes(y) ^ x);
                    break;
                case 2:
                    y += t >> (x & 31);
                    break;
                case 3:
                    y ^= y + x;
                    break;
                default:
                    x -= t ^ v;
                    break;
            }
            acc = t - (v + y) * 571;
            // x - x is 0, so this XORs x with -(x >>> (seed & 31)).
            x ^= x - x - (x >>> (seed & 31));
            // The int mix fills the high 32 bits and x, taken unsigned, the low 32 bits. The whole
            // value is subtracted, so the running sum can go negative.
            sum -= (long) (Integer.rotateLeft(x, 15) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and selection-sorts the results, sorting as mixAndSortInts does.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int acc = seed; int x = 922278805; int y = Integer.reverse(acc) ^ 0x36f8db95;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = y + y;
            acc -= (Integer.lowestOneBit(acc) ^ d) - d * v;
            int k = 4;
            int z;
            do {
                acc -= x - v;
                // acc ^ acc is 0, so z ends the loop at 0, while acc has dropped by x - v four
                // times.
                z = acc ^ acc;
            } while (--k > 0);
            // With z at 0, this test reduces to seed >= 5, so seed alone picks the branch; the
            // initial seed takes the first.
            if (((z | seed) ^ z & 0x8a) >= 5) {
                int t = x + ((acc ^ seed) - (z << (z & 31)));
                x = t + (t * t - Integer.rotateRight(z, seed & 31));
            } else {
                acc ^= acc * v + (z + v) * 673;
            }
            // Unsigned shift of x by its own low five bits.
            y = x >>> (x & 31);
            out[i] = Integer.rotateLeft(x, 12) ^ acc ^ y;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Cuts the first 64 characters into consecutive chunks at points chosen by the running mix.
     * Joining the chunks gives back those characters in order.
     */
    public String[] splitChunks(String s) {
        int acc = seed; int x = 922278769; int y = Integer.bitCount(acc) ^ 0x36f8db71;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = 3;
            // Three passes, each folding the current character into x.
            do {
                int r = x - (Integer.rotateRight(y, acc & 31) ^ ((acc | ch) ^ acc & 0x2f7));
                x = r ^ (Integer.highestOneBit(r) ^ y);
            } while (--k > 0);
            int t = x + ch;
            int u = y - ((acc | acc) ^ acc & 0x6c ^ t);
            acc ^= x - seed + (x ^ ch);
            int w = u + ((x ^ u) + t);
            y = w - (Integer.highestOneBit(seed) ^ w);
            if ((Integer.lowestOneBit(y) ^ x) > x) {
                acc ^= Integer.rotateRight(y, acc & 31);
            } else {
                x = acc - seed + (acc + acc);
            }
            x ^= (acc | x) ^ acc & 0x338;
            cur.append(ch);
            // close the current chunk when the low bit of the mix is clear
            if (((Integer.rotateLeft(x, 5) ^ acc ^ y) & 1) == 0) {
                // A chunk closes only right after a character was appended, so no chunk is empty.
                // For example, a cut after 'a' in "abc" with no later cut gives ["a", "bc"].
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed. A null or empty string gives an empty
        // array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to 32 ints, then insertion-sorts them ascending or descending.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int acc = seed; int x = 922278794; int y = Integer.reverseBytes(acc) ^ 0x36f8db8a;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ (Integer.reverseBytes(v) ^ x);
            y = t - (t + acc + Integer.rotateLeft(t, acc & 31));
            x ^= (acc ^ seed) + (seed + y) * 477;
            acc ^= (y ^ x) - (y - y);
            for (int k = 0; k < 3; k++) {
                // For y >= 0, an arithmetic right shift never increases y, so this branch can run
                // only when y is negative.
                if (y >> (acc & 31) > y) {
                    y = Integer.reverseBytes(acc) ^ x;
                } else {
                    x = acc ^ k;
                }
            }
            // x + v & 3 groups as (x + v) & 3, giving one of the four numbered cases.
            switch (x + v & 3) {
                case 0:
                    x = (Integer.highestOneBit(v) ^ acc) - ((y | y) ^ y & 0x3b2);
                    break;
                case 1:
                    acc += acc - v;
                    break;
                case 2:
                    y -= (acc ^ seed) + Integer.rotateLeft(x, seed & 31);
                    break;
                case 3:
                    // y ^ y is 0, so this subtracts x - acc from y.
                    y -= (y ^ y) + (x - acc);
                    break;
                default:
                    y = Integer.highestOneBit(y) ^ acc;
                    break;
            }
            out[i] = Integer.rotateLeft(x, 27) + y ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: each element moves left past larger ones, or smaller ones when
            // descending. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int cur = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Straight-line mix of two ints that first meet as x ^ y ^ seed; x is read once more, in the
     * first branch.
     */
    public int mixIntPair(int x, int y) {
        int q = y ^ x ^ seed;
        int r = Integer.reverse(q) ^ 0x36f8ddce;
        int p = 0x36f8ddce ^ q * 922279374;
        int t = (p + q) * 767 + (r + p) * 829;
        int u = p * t ^ t;
        if ((u + q) * 75 >= p) {
            p = p + ((q | p) ^ q & 0x296) + (u - x);
        } else {
            int w = Integer.reverseBytes(u) ^ p;
            u = q - seed + w;
        }
        // Rotating left by 31 equals rotating right by 1; the result groups as (rotateLeft(p, 31)
        // - u) ^ q.
        return Integer.rotateLeft(p, 31) - u ^ q;
    }

    /**
     * Counts up to 32 strings after turning each into its trimmed text plus a short hex tag from
     * the running mix. Tags stay in first-seen order, and the counts sum to the number of strings
     * read.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int acc = seed; int x = 922279022; int y = Integer.reverse(acc) ^ 0x36f8dc6e;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string mixes as hash 0 and is tagged as empty text.
            int h = s == null ? 0 : s.hashCode();
            // Two passes, with k = 0 and 1, feeding the hash into y.
            for (int k = 0; k < 2; k++) {
                y += seed + acc - (x + h);
                acc ^= x - k + ((x | k) ^ x & 0x29);
            }
            acc = acc - (x ^ y) ^ y - seed;
            x = (x & 0x243 ^ (x | x)) - (y + acc) * 379;
            // trimmed string plus a hex tag of the mix
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) + y ^ acc) & 0x1f);
            // For example, " ab " with a tag value of 26 becomes "ab1a"; seen twice with the same
            // tag, its count reaches 2.
            Integer count = counts.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Another reversed-order encoder, giving one character in 32..95 per input character, at most
     * 64.
     */
    public String encodeTextSecond(String s) {
        int acc = seed;
        Integer.reverseBytes(acc);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();
        int x = 922278519;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int k = 2;
            // Two passes; the rotate distance comes from r, so each pass's shift depends on the x
            // before it.
            do {
                int r = x ^ ((acc | acc) ^ acc & 0x17b ^ ((x | x) ^ x & 0x60));
                x = r - Integer.rotateLeft(acc, r & 31);
            } while (--k > 0);
            int t = x ^ ch;
            x = seed * t ^ t - ch;
            acc += ((ch | t) ^ t & 0x380) + ((t | x) ^ t & 0x309);
            // Groups as (t ^ (rotateLeft(x, 18) ^ acc)) & 0x3f, plus 32.
            sb.append((char) (((t ^ (Integer.rotateLeft(x, 18) ^ acc)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running 64-bit total over up to 32 ints, built like runningLongs: each element subtracts a
     * mix, and out[i] holds the total so far.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int acc = seed; int x = 922279427; int y = Integer.bitCount(acc) ^ 0x36f8de03;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y - (x - y - x * y);

            // t * x & 3 groups as (t * x) & 3. Case 0 sets t to x, since t ^ (x ^ t) is x.
            switch (t * x & 3) {
                case 0:
                    t ^= x ^ t; break;
                case 1:
                    x = (seed + acc) * 467 + (acc - t);
                    break;
                case 2:
                    x = t >> (x & 31); break;
                default:
                    acc += seed;
                    break;
            }

            // Compares a wrapped product as signed; when the test fails, t is reset to 0, since
            // acc - acc is 0.
            if (x * seed > acc) {
                acc -= acc * v - (v + t);
                x ^= Integer.rotateRight(x, seed & 31);
            } else {
                t = acc - acc;
            }

            x ^= (Integer.highestOneBit(t) ^ acc) - (Integer.reverse(x) ^ t);
            acc ^= acc + t + Integer.rotateLeft(t, acc & 31);

            y = x >>> (acc & 31);
            // The int mix fills the high 32 bits and x, taken unsigned, the low 32 bits, before
            // the subtraction from sum.
            sum -= (long) (Integer.rotateLeft(x, 4) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * One-for-one int mapper over up to 32 values, with acc, x and y chained across elements.
     */
    public int[] mapIntsThird(int[] in) {
        int acc = seed; int x = 922278887; int y = Integer.reverseBytes(acc) ^ 0x36f8dbe7;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Two passes; the second uses the y and x the first produced.
            for (int k = 0; k < 2; k++) {
                y = y + y + (x >> (seed & 31));
                x = Integer.rotateLeft(acc, y & 31);
            }

            y += (acc ^ acc) + ((y | acc) ^ y & 0x220);
            acc -= (x ^ seed) + (Integer.lowestOneBit(seed) ^ y);
            int t = x + Integer.rotateLeft(y, v & 31);
            // acc ^ acc is 0, so z is 0 and x becomes t.
            int z = acc ^ acc;
            x = t ^ z;

            // Groups as (acc << (y & 31)) & 3. Any shift of 2 or more clears both low bits and so
            // selects case 0.
            switch (acc << (y & 31) & 3) {
                case 0:
                    y -= Integer.reverse(y) ^ y;
                    break;
                case 1:
                    x -= acc - v + (seed + x);
                    break;
                case 2:
                    acc = (acc + x) * 415;
                    break;
                default:
                    x -= (x + x) * 287 - z;
                    break;
            }
            out[i] = Integer.rotateLeft(x, 19) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Byte mapper over up to 32 bytes; a only seeds x.
     */
    public byte[] mixBytesThird(byte[] data, int a) {
        int x = a ^ seed; int y = 922279225; int z = Integer.reverse(x) ^ 0x36f8dd39;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Integer.bitCount works on the sign-extended byte: 1 gives 1, while -1 gives 32
            // because all 32 bits are set.
            int t = y ^ Integer.bitCount(v);
            int d = x + x;
            int u = t + d;
            z += (u + z) * 169 ^ (z ^ z);
            y = u ^ (z + v) * 409;

            // Four passes, each rotating y by the byte's low five bits.
            int k = 4;
            do {
                z ^= Integer.rotateLeft(y, v & 31);
                y += d * 413 + (x ^ z);
            } while (--k > 0);

            x = (x - (Integer.reverse(x) ^ z) + y) * 99;
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 6) + z ^ x);
        }
        return out;
    }

    /**
     * Another 14-bucket counter that reads the string front to back.
     */
    public int[] countCharBuckets14Third(String s) {
        int acc = seed; int x = 922279072; int y = Integer.bitCount(acc) ^ 0x36f8dca0;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int B = 14; int[] c = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + Integer.rotateRight(x, x & 31);
            // A signed sum that can wrap: the test holds when y < 0 without wrapping, or y > 0
            // with wrapping.
            if (t + y < t) {
                int sh = y & 31;
                x = (x - (t << sh) + y) * 989 ^ y << sh;
            } else {
                t += x << (ch & 31);
            }

            int u = (y << (t & 31)) - (Integer.reverseBytes(seed) ^ x);
            int w = (seed + y) * 901 + u * y;

            // Three passes, each choosing a w update by comparing the rotated y with w.
            int k = 3;
            do {
                if (Integer.rotateLeft(y, y & 31) <= w) {
                    w = w & 0x1df ^ (w | x);
                } else {
                    w = ((w | w) ^ w & 0x1e) + Integer.rotateRight(w, w & 31);
                }
            } while (--k > 0);

            int r = w + seed + Integer.rotateLeft(y, seed & 31);
            acc = (seed + r) * 247 + r;

            // The bucket lands in 0..13 and the weight in 1..4.
            c[((Integer.rotateLeft(x, 30) ^ acc ^ y) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Three-bucket counter; each character adds 1 to 4 to bucket 0, 1 or 2.
     */
    public int[] countCharBuckets3(String s) {
        int acc = seed; int x = 922279216; int y = Integer.bitCount(acc) ^ 0x36f8dd30;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int B = 3; final int[] c = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = y + (Integer.highestOneBit(y) ^ acc ^ ch);
            int u = (t + acc) * 315 ^ ((t | acc) ^ t & 0x5c);
            int k = 2;
            int w;
            // Runs twice with the same w, since acc and u do not change inside and acc ^ acc is 0,
            // so x drops by 2w in all.
            do {
                w = acc + u;
                x = x - w + (acc ^ acc);
            } while (--k > 0);
            acc -= w;
            // Shifted left by acc & 31: when that distance is 2 or more, y & 3 is 0 and the weight
            // below is 1.
            y = (Integer.reverseBytes(seed) ^ x) << (acc & 31);
            // Masked and reduced mod 3; a masked value of 7 picks bucket 1.
            c[((Integer.rotateLeft(x, 31) ^ acc ^ y) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals x, else -1; x also
     * seeds a.
     */
    public int findIndexOf(int[] arr, int x) {
        int a = seed ^ x; int b = 922278806; int c = Integer.reverseBytes(a) ^ 0x36f8db96;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Groups as (b << (a & 31)) & 3; a shift of 2 or more always picks case 0.
            switch (b << (a & 31) & 3) {
                case 0:
                    c -= Integer.rotateRight(a, b & 31);
                    break;
                case 1:
                    a *= c;
                    break;
                case 2:
                    b = (b + seed) * 205 ^ c * seed;
                    break;
                case 3:
                    c -= (c | b) ^ c & 0x345;
                    break;
                default:
                    a = (a ^ b) + ((c | c) ^ c & 0xa5);
                    break;
            }
            // Arithmetic shift by seed & 31, which is 17 for the initial seed 104465.
            c += b >> (seed & 31);

            int t = a + (((c | v) ^ c & 0x344) - (a << (a & 31)));
            int sh = v & 31;
            b ^= c * v + Integer.rotateLeft(c, sh);
            int m = t + ((Integer.reverse(t) ^ t) - (b ^ c));

            // m - c == c holds when m equals 2c modulo 2^32.
            if (m - c == c) {
                a = m ^ (c + m) * 943 - (m >> sh);
                b = c ^ v;
            } else {
                a = m + (b * seed - ((seed | m) ^ m & 0x1ae));
            }
            // Groups as (rotateLeft(b, 16) - c) ^ a; later matches overwrite earlier ones.
            if ((Integer.rotateLeft(b, 16) - c ^ a) == x) match = i;
        } return match;
    }

    /**
     * Folds up to 64 characters, front to back, into one int; x only seeds y.
     */
    public int mixStringSeeded(String s, int x) {
        int y = x ^ seed;
        int acc = 922279412; int a = Integer.reverse(y) ^ 0x36f8ddf4;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // + binds before ^ and y ^ y is 0, so t is 2y + a.
            int t = (y ^ y ^ y + y) + a;
            acc -= (Integer.reverseBytes(y) ^ t) + (t + y) * 57;

            // Three passes, with j = 3, 2, 1 also serving as the rotate distance.
            int j = 3;
            do {
                if ((acc ^ seed) < y) {
                    y ^= seed * t + (y - ch);
                } else {
                    y -= Integer.rotateLeft(t, j & 31);
                }
            } while (--j > 0);

            int sh = acc & 31;
            int w = y ^ ((t | t) ^ t & 0x8a) - Integer.rotateRight(t, sh);

            int g = 4;
            // g-- > 0 from 4 runs the body four times.
            while (g-- > 0) {
                // (seed ^ t) == t only when seed is 0, so with any nonzero seed every pass takes
                // the second branch.
                if ((seed ^ t) == t) {
                    w ^= Integer.lowestOneBit(w) ^ w;
                } else {
                    w += (w >>> sh) - t * w;
                }
            }
            y = w - Integer.rotateRight(w, w & 31);
            a = ((seed | t) ^ t & 0x29a) - (ch + y) + t;
        } return Integer.rotateLeft(acc, 15) + a ^ y;
    }

    /**
     * Mixes two ints that first meet as v ^ u ^ seed; u is read once more through
     * Integer.reverseBytes(u).
     */
    public int mixIntPairAlt(int u, int v) {
        int x = v ^ u ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x36f8db34 ^ Integer.rotateLeft(x, seed & 31);
        // Both passes assign x * x, so y ends as x * x whatever it held before.
        for (int k = 0; k < 2; k++) {
            y = x * x;
        }
        int sh = y & 31;
        int h = Integer.rotateRight(x, sh);
        int a = Integer.reverseBytes(u) ^ x ^ h ^ 0x36f8db34;

        for (int k = 0; k < 4; k++) {
            // x >>> sh is never negative, so this compares its unsigned magnitude with 26.
            if (x >>> sh < 26) {
                a ^= (a >> (seed & 31)) - (y ^ a);
            } else {
                a = (y ^ k) + (a + x);
            }
        }

        // x ^ (lowestOneBit(y) ^ x) is lowestOneBit(y), so p is the lowest set bit of y, or 0 when
        // y is 0.
        int p = x ^ (Integer.lowestOneBit(y) ^ x);
        return Integer.rotateLeft(a, 19) + y ^ p;
    }

    /**
     * Mixes one int with seed in fixed steps; the low five bits of x also set a rotate and a shift
     * distance.
     */
    public int mixSingle(int x) {
        int y = seed ^ x; int md = Integer.bitCount(y) ^ 0x36f8dc8f;
        int sh = x & 31;
        // Subtraction binds tighter, so this is y ^ -(rotateLeft(constant, sh)).
        int h = y ^ 0 - Integer.rotateLeft(922279055, sh);
        // h cancels, so z is Integer.reverseBytes(x).
        int z = h ^ (Integer.reverseBytes(x) ^ h);
        Integer.highestOneBit(seed);

        int p = 0;
        // p++ < 2 from 0 runs the body twice.
        while (p++ < 2) {
            z = (z << (seed & 31)) - Integer.rotateRight(z, 15);
        }
        int t = md - (922279055 + z - (z >> sh));
        // Groups as z ^ (rotateLeft(constant, 12) + ((((x + t) * 571 - 28145) ^ t) * constant)).
        return z ^ Integer.rotateLeft(922279055, 12) + ((x + t) * 571 - 28145 ^ t) * 922279055;
    }

    /**
     * Gcd of |u| and |v|, each offset by 1 to 256, XORed with a mix, as in gcdMix; the offsets
     * come from a and md.
     */
    public long gcdMixAlt(int u, int v) {
        int x = u ^ v ^ seed;
        int z = 922279426;
        int y = Integer.reverse(x) ^ 0x36f8de02;

        int h = 3;
        // Three passes, each rebuilding x from its own reversal and rotation.
        while (h-- > 0) {
            int k = Integer.rotateLeft(x, x & 31);
            x = Integer.reverse(x) ^ y ^ k;
            y += (y | 0x36f8de02) ^ y & 0x11a ^ x - y;
        }

        int a = x * u;
        int b = (922279426 + a) * 475;
        // The low two bits of the product depend only on the low two bits of u, so u mod 4 picks
        // the case.
        switch (3 & 922279426 * u) {
            case 0:
                a += a ^ 0x36f8de02 ^ (0x36f8de02 ^ b); break;
            case 1:
                z = 922279426 + seed * b; break;
            case 2:
                z = 0x36f8de02 ^ ((b | 0x36f8de02) ^ b & 0x9c);
                break;
            default:
                b += (Integer.reverseBytes(seed) ^ a) - b * a;
                break;
        }

        int md = z - (seed * b - (a >>> (b & 31)));
        int f = b ^ (a + md) * 497;
        long d = Math.abs((long) u) + (a & 0xff) + 1L;
        long e = Math.abs((long) v) + (md & 0xff) + 1L;
        // Same Euclid loop; e starts at 1 or more, so it ends with the gcd in d.
        while (e != 0L) {
            long t = d % e; d = e; e = t;
        }
        // The int mix is sign-extended before the XOR, as in gcdMix.
        return d ^ (a ^ Integer.rotateLeft(md, 28) ^ f);
    }

    /**
     * Gcd of |u| and |v|, offset by 1 to 256 from a1 and a2, XORed with a mix.
     */
    public long gcdMixSecond(int u, int v) {
        int x = u ^ v ^ seed;
        int z = 922279048;
        int y = Integer.reverse(x) ^ 0x36f8dc88;
        int h = 3;
        // Three passes with h = 2, 1, 0 inside; the else branch adds x ^ h.
        while (h-- > 0) {
            if (Integer.rotateLeft(z, z & 31) != x) {
                z = Integer.rotateLeft(x, u & 31);
            } else {
                x += x ^ h;
            }
        }

        int p = z - (y * seed - ((z | x) ^ z & 0x2de));
        int r = p + (p + x - ((p | seed) ^ p & 0x165));
        int w;
        // r * y == r holds when y is 1 or r is 0, and for other products that wrap to r.
        if (r * y == r) {
            // x - x is 0, so y gains x - r.
            y += x - r + (x - x);
            w = x ^ (y + u) * 735;
        } else {
            w = x - (x >> (y & 31));
        }

        int m = r - (r - w ^ y - seed);
        int a1 = w + (m + u) * 171;
        int a2 = m - ((y ^ seed) - (Integer.bitCount(seed) ^ m));
        long a = Math.abs((long) u) + (a1 & 0xff) + 1L;
        long b = Math.abs((long) v) + (a2 & 0xff) + 1L;
        // Euclid on two positive offsets, leaving the gcd in a.
        while (b != 0L) {
            long t = a % b; a = b; b = t;
        }
        return a ^ (a1 ^ Integer.rotateLeft(a2, 17) ^ y);
    }

    /**
     * Gcd of |u| and |v| offset by 1 to 256 from c and b, XORed with a mix.
     */
    public long gcdMixThird(int u, int v) {
        int x = u ^ v ^ seed;
        int y = (Integer.bitCount(x) ^ 0x36f8db7e) - 1417682724;
        // x cancels, so a starts as the constant alone, whatever u and v are.
        int a = x ^ (0x36f8db7e ^ x);
        int h = y ^ (y + y) * 685;
        int b = 922278782 - ((a ^ h) + h * 922278782);

        int k = 3;
        // Three passes, alternately feeding b into a and a into b.
        while (k-- > 0) {
            a += (b + h) * 741;
            b = (b + seed) * 549 + (a << (a & 31));
        }

        // Arithmetic shift by u's low five bits, so c keeps b's sign.
        int c = b >> (u & 31);
        long f1 = Math.abs((long) u) + (c & 0xff) + 1L;
        long f2 = Math.abs((long) v) + (b & 0xff) + 1L;
        while (f2 != 0L) {
            long t = f1 % f2; f1 = f2; f2 = t;
        }
        return f1 ^ (c ^ Integer.rotateLeft(b, 17) ^ h);
    }

    /**
     * Splits the first 64 characters into words, reading from the end, so each word holds its
     * characters in reverse; with no cut, "abc" gives ["cba"]. The returned list is a plain
     * ArrayList.
     */
    public List<String> splitWords(String s) {
        int acc = seed; int x = 922279009; int b = Integer.bitCount(acc) ^ 0x36f8dc61;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = s.charAt(n - 1 - i);

            // (Integer.bitCount(b) ^ acc) & 3 picks one of four updates of x or acc.
            switch ((Integer.bitCount(b) ^ acc) & 3) {
                case 0:
                    x -= x >>> (acc & 31) ^ ((x | b) ^ x & 0x3cc); break;
                case 1:
                    acc ^= (x << (ch & 31)) + (acc - x); break;
                case 2:
                    acc += acc + x;
                    break;
                default:
                    x = x & 0x1c2 ^ (seed | x); break;
            }

            int bits = b + (b + ch) * 741 ^ acc >> (seed & 31);
            // Four passes; the first branch runs while x - seed differs from bits.
            for (int l = 0; l < 4; l++) {
                if (x - seed != bits) {
                    bits = bits & 0x2c9 ^ (seed | bits) ^ (acc + x) * 901;
                } else {
                    acc -= x >> (l & 31) ^ (Integer.reverse(l) ^ bits);
                }
            }
            acc = acc - x - (acc - bits);
            b = bits ^ ((acc | bits) ^ acc & 0x141) + bits * x;
            // append returns the same builder, so cur still refers to the word being built.
            cur = cur.append(ch);

            // close the current word when the two low bits of the mix are clear
            int bmd = ((Integer.rotateLeft(x, 25) - b ^ acc) & 3);
            // A word closes only after a character is appended, so no word is empty.
            if (bmd == 0) { parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed; a null or empty string gives an empty
        // list.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Groups up to 32 ints under keys 0..5, reading the first n elements from last to first, so
     * lists and key order follow that reversed order.
     */
    public Map<Integer, List<Integer>> groupByModulo6(int[] arr) {
        int acc = seed; int x = 922278549; int y = Integer.reverse(acc) ^ 0x36f8da95;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            y -= acc - acc;
            // acc | acc is acc, so this XORs x with acc with the 0x20f bits cleared.
            x ^= (acc | acc) ^ acc & 0x20f;
            acc ^= (x << (x & 31)) + (acc - v);
            y -= (x + x) * 287 ^ Integer.rotateRight(acc, acc & 31);
            int t = y + v;
            // r is 0..3; only 2 and 3 add the extra XOR.
            int r = (acc + acc) * 219 & 3;
            if (r != 0 && r != 1) {
                acc ^= t * seed;
            }
            x = (acc | y) ^ acc & 0x3c4;
            // Masked and reduced mod 6; a masked value of 17 gives key 5.
            int key = ((Integer.rotateLeft(x, 5) - y ^ acc) & 0x7fffffff) % 6;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Stores v ^ y, not v.
            bucket.add(v ^ y);
        } return groups;
    }

    /**
     * Reversed-order encoder giving one character in 32..95 per input character, at most 64.
     */
    public String encodeTextAlt(String s) {
        int acc = seed; int x = 922278647; int y = Integer.reverseBytes(acc) ^ 0x36f8daf7;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int k = 2;
            // Each pass sets y to 0 and x to -acc, so after the loop y is 0 and x is -acc.
            while (k-- > 0) {
                y = acc ^ acc;
                x -= x + acc;
            }

            // With y at 0, t is 0, so u below equals acc.
            int t = y ^ y * ch;
            int u = acc ^ ((t | t) ^ t & 0x201);
            // Since t is 0, this sets y to (u >> (ch & 31)) + u, which is where the character
            // enters.
            y = t ^ (u >> (ch & 31)) + (Integer.lowestOneBit(t) ^ u);
            int w = (x ^ u) - Integer.rotateRight(u, y & 31);
            int z = x + (y >>> (x & 31));
            acc = Integer.bitCount(w) ^ y ^ (z + w) * 743 ^ w;
            x = z - ((y | acc) ^ y & 0x58);

            sb.append((char) (((Integer.rotateLeft(x, 21) ^ acc ^ y) & 0x3f) + 32));
        } return sb.toString();
    }

    /**
     * Mixes up to 32 ints and selection-sorts the results ascending or descending.
     */
    public int[] sortIntsAlt2(int[] in, boolean descending) {
        int acc = seed; int x = Integer.reverse(acc) ^ 0x36f8dcdd;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i]; int g = 3;
            do {
                // Integer.highestOneBit(g) gives 2, 2 and 1 for g = 3, 2, 1.
                if ((Integer.highestOneBit(g) ^ 0x36f8dcdd) != x) {
                    acc += seed + x;
                } else {
                    acc = (x + 922279133) * 123 - ((x | 0x36f8dcdd) ^ x & 0x122);
                }
            } while (--g > 0);

            int t = (x * x ^ x + x) - (acc - v + (922279133 >> (v & 31)));
            acc ^= acc >> (seed & 31);
            // acc >>> 29 is 0..7, so this final XOR touches only the low three bits of x.
            x = t ^ (t + t) * 249 - (t + seed) * 191 ^ acc >>> 29;
            out[i] = Integer.rotateLeft(922279133, 2) ^ acc ^ x;
        }

        // selection sort
        for (int i2 = 0; i2 < n; i2++) {
            // Same selection sort as mixAndSortInts; descending picks the largest remaining value
            // each pass.
            int b = i2;
            for (int j = i2 + 1; j < n; j++) {
                if (descending ? out[j] > out[b] : out[j] < out[b]) {
                    b = j;
                }
            }
            int tmp = out[i2];
            out[i2] = out[b];
            out[b] = tmp;
        } return out;
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals key, else -1; key
     * also seeds a1.
     */
    public int findIndexAlt(int[] arr, int key) {
        int a1 = seed ^ key; int a2 = 922278750; int a3 =
                Integer.reverseBytes(a1) ^ 0x36f8db5e; int match = -1;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a1 -= Integer.rotateLeft(a1, a3 & 31);

            // Cases 2 and 3 share the default update.
            switch (a1 * a3 & 3) {
                case 0:
                    a1 += a1 - a1; break;
                case 1:
                    a3 ^= a3 - a1 - (a3 ^ v); break;
                default:
                    a1 += (a1 << (v & 31)) - (seed ^ a3);
                    break;
            }

            int h = a3 - (a2 + v) * 595;
            a2 += Integer.rotateLeft(a1, seed & 31) - (Integer.bitCount(seed) ^ a2);

            // Signed comparison of a wrapped difference.
            if (h - seed < a2) {
                a3 = h + ((a2 >> (a1 & 31)) - (v + a2));
                a1 += a3 + seed ^ (seed ^ a2);
            } else {
                a3 = a1 + a2;
            }

            int md = Integer.rotateLeft(a2, 11) ^ a1 ^ a3;
            // Later matches overwrite earlier ones.
            if (md == key) match = i;
        }
        return match;
    }

    /**
     * Produces max(0, min(n, 64)) longs, and n also seeds x: a negative n gives an empty list, and
     * n = 100 gives 64 values.
     */
    public List<Long> listLongs(int n) {
        int x = seed ^ n; int y = 922279076; int acc = Integer.reverse(x) ^ 0x36f8dca4;
        final List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = acc - (seed ^ y);
            for (int k = 0; k < 2; k++) {
                y ^= (y + y) * 51 ^ (y ^ t);
            }
            Integer.rotateLeft(y, x & 31);
            // The position i enters here, so each position gets its own value even from the same
            // starting state.
            y ^= y - i + (y << (seed & 31));
            acc = (t ^ i) - (Integer.reverseBytes(y) ^ y);
            // acc - acc is 0, so x is acc + seed.
            x = acc + seed - (acc - acc);

            switch (y + seed & 3) {
                case 0:
                    // x - (x - seed) is seed, so case 0 sets x to seed.
                    x -= x - seed;
                    break;
                case 1:
                    x = Integer.rotateLeft(y, x & 31) - (y << (acc & 31)) ^ x;
                    break;
                default:
                    acc += ((y | y) ^ y & 0x37b) + (seed ^ x);
                    break;
            }
            // The int mix fills the high 32 bits and y, taken unsigned, the low 32 bits.
            out.add((long) (Integer.rotateLeft(y, 11) + acc ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, front to back, into one int; z only seeds a.
     */
    public int mixStringAlt(String s, int z) {
        int a = z ^ seed; int c = 922278939; int b =
                Integer.reverseBytes(a) ^ 0x36f8dc1b;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (((seed | c) ^ c & 0x144) > 0) {
                a -= (a + b) * 351;
            } else {
                c -= a;
            }
            a -= (b - c * b ^ a) - (c + c);
            b = (c | ch) ^ c & 0x18a ^ a * a;
            // Both passes set a to c, since a + (c - a) is c, so each character ends with a equal
            // to c.
            for (int k = 0; k < 2; k++) {
                a += c - a;
            }
        }
        // Groups as (rotateLeft(c, 5) - b) ^ a.
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    /**
     * Mixes two ints that first meet as x ^ y ^ seed. Neither is read again, so the result depends
     * only on x ^ y.
     */
    public int mixIntPairThird(int x, int y) {
        int a = x ^ y ^ seed;
        int h = 0x36f8dc11 ^ Integer.reverseBytes(a);
        int c = 1844557858 + (seed ^ a);
        int d = h + (c - a) ^ (a + c) * 645;
        int f = c * d - Integer.rotateLeft(c, c & 31) ^ c;

        int i = 2;
        // Two passes, with i counting down from 2.
        do {
            // bitCount(d) ^ d equals d only when bitCount(d) is 0, that is, when d is 0.
            if ((Integer.bitCount(d) ^ d) == d) {
                d = (a ^ f) - (a + a);
            } else {
                a += f ^ a ^ ((a | f) ^ a & 0x2f1);
            }
        } while (--i > 0);

        // Groups as a ^ (rotateLeft(f, 19) - d).
        return a ^ Integer.rotateLeft(f, 19) - d;
    }

}
