/*
 * Offers deterministic mixing routines that turn strings, ints, longs, doubles, arrays, grids and
 * maps into hashes, derived arrays, bucketed maps or split substrings. Each method sets up local
 * state from the public seed field and fixed constants. It then walks a bounded prefix of its
 * input (64 characters, 32 array elements, or 16 by 16 grid cells) and updates that state per
 * element with shifts, rotations, multiplications and XORs. The output comes from the final or
 * per-step state. No method writes a field, so the same seed and input give the same result on
 * every call. Null strings, arrays and maps are treated as empty, and mixViaHelper is the one path
 * that calls into MixHasher2.
 */
package app.hash46;

import app.hash17.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

    /**
     * Set to 574939428 by the constructor. In hashSeeded, hashStringWith and hashString a
     * parameter also named salt shadows this field, so those methods mix the argument and not this
     * value.
     */
    public final long salt;

    /**
     * Mixed into the starting state and into many per-step updates. It is public and mutable, so
     * assigning it changes the results of later calls on this instance.
     */
    public int seed = 664512;

    public HashMixer7() {
        salt = 574939428L;
    }

    /**
     * Reads the first n characters (at most 64) from last to first, appends each to the current
     * chunk, and closes the chunk when two bits of the mixed state are zero. The chunks joined in
     * order therefore spell the reversed prefix: for "abc" they spell "cba". A chunk is closed
     * only after a character is appended, and the tail is kept only if it is non-empty, so no
     * element is empty. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int mask = Integer.bitCount(acc);
        int x = 574939747;
        int y = mask ^ 0x2244e263;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Addition binds tighter than &, so this is (acc + x) & 3 and picks one of the four
            // numbered updates.
            int sel = acc + x & 3;
            if (sel == 0) {
                x ^= (seed ^ acc) + (acc - x);
            } else if (sel == 1) {
                y ^= Integer.rotateLeft(y, c & 0x1f);
            } else if (sel == 2) {
                y -= x ^ y;
            } else if (sel == 3) {
                acc += (x | c) ^ x & 0x8d ^ (acc + c) * 109;
            } else {
                acc = (x | x) ^ x & 0x1c3;
            }
            int t = acc - (acc + x) * 397;
            int ops = t ^ t;
            y ^= x - t + ops;
            int d = x - seed;
            x = d - Integer.rotateLeft(t, d & 0x1f);
            acc = ops - (x - c);
            cur.append(c);
            // Keeping two bits means a chunk ends exactly when both low bits of the combined
            // rotation, acc and y are zero.
            int w = (Integer.rotateLeft(x, 21) ^ acc ^ y) & 3;
            if (w == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; without it the characters read since the last boundary
        // would be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns 14 counters filled from the first 64 characters, read back to front. Each character
     * adds a weight of 1 to 4 to one bin, so for n processed characters the bins sum to between n
     * and 4n. Null or empty input gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int acc = seed;
        Integer.bitCount(acc);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];
        int x = 574940381;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x ^= (x | acc) ^ x & 0x32;
            int q = 4;
            int hi;
            // Runs exactly four rounds while q counts down from 4. The value of hi from the last
            // round feeds the weight and the bin choice below.
            do {
                int sh = acc & 0x1f;
                hi = x >>> sh;
                x -= (Integer.lowestOneBit(x) ^ x) + (x << sh);
            } while (--q > 0);
            Integer.rotateLeft(x, seed & 0x1f);
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                acc = (acc ^ x) - (hi + x);
            }
            acc -= hi - x + ((seed | x) ^ x & 0x163);
            int mix = (hi >>> (x & 0x1f)) + hi * c;
            // Clearing the sign bit before % 14 keeps the index in 0..13 even when the mix is
            // negative. For example, a masked value of 30 selects bin 30 % 14 = 2, and mix & 3
            // equal to 2 adds 3 to it.
            bins[((Integer.rotateLeft(x, 27) ^ acc ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and a large n is
     * capped at 64. acc starts from seed ^ n and each step's state feeds the next, so element i
     * depends on every earlier step.
     */
    public List<Long> longSequence(int n) {
        int acc = seed ^ n;
        Integer.reverseBytes(acc);
        List<Long> out = new ArrayList<>();
        final int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = 574940205 * acc - 70183;
            // Compares a seed-chosen rotation of the constant with t. When t is at least that
            // value, t is replaced by a remix of acc, the bit count of i and t itself.
            if (Integer.rotateRight(574940205, seed & 0x1f) <= t) {
                int u = (acc ^ Integer.bitCount(i)) + (t >> (t & 0x1f)) ^ t;
                t = seed ^ u;
            }
            acc = Integer.rotateRight(t, 30) ^ seed * 574940205;
            // Shift and & bind tighter than ^, so the value is (high << 32) ^ (574940205 &
            // 0xffffffffL). The high word holds the mixed int, and the low word is that constant
            // because the shift leaves the low 32 bits zero.
            out.add(Long.valueOf((long) (t - ((acc | acc) ^ acc & 0x34f) ^ (Integer.rotateLeft(574940205, 6) ^ acc)) << 32
                    ^ 574940205 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives two positive moduli from a and b plus a byte of mixed state, takes their greatest
     * common divisor, and XORs it with a 32-bit signature widened to long.
     */
    public long euclidMix(int a, int b) {
        int k = a ^ b ^ seed;
        int x = k ^ (Integer.reverseBytes(k) ^ 0x2244e419) + a;
        int r = Integer.rotateLeft(574940185, x & 0x1f);
        int y = (r + r) * 965;
        int z = r + (Integer.reverseBytes(a) ^ x);
        Integer.rotateLeft(x, a & 0x1f);
        for (int i = 0; i < 3; i++) { z *= seed; }
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding a low byte and 1 makes both moduli at least 1, so the loop
        // below always ends with m >= 1.
        long m = Math.abs((long) a) + (x & 0xff) + 1L, n = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived moduli
        while (n != 0) { long t = m % n; m = n; n = t; }
        // As a worked case, m = 12 and n = 18 step through (18, 12), (12, 6) and (6, 0), leaving m
        // = 6. The int signature is sign-extended, so a negative sig flips all high 32 bits of the
        // divisor.
        long sig = x ^ Integer.rotateLeft(y, 25) ^ z;
        return m ^ sig;
    }

    /**
     * Combines a, b and seed, applies one of four adjustments chosen by the low two bits of
     * 574940065 - a, then folds s, u, w and x into one int.
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int s = 574940065;
        int r = rev ^ 0x2244e3a1;
        // Subtraction binds tighter than &, so this is (574940065 - a) & 3. Increasing a by 1
        // moves the selection to the neighbouring branch, wrapping from 0 to 3.
        int sel = 574940065 - a & 3;
        if (sel == 0) s = 574940065 - (r * x - (x + a) * 25);
        else if (sel == 1) s = Integer.rotateLeft(574940065, x & 0x1f) ^ 574940065 + a;
        else if (sel == 2) x += ((seed | r) ^ r & 0x316) - ((r | r) ^ r & 0x2b3);
        else if (sel == 3) x = r - a;
        else x ^= (seed + x) * 721 ^ ((r | r) ^ r & 0x338);
        int h = Integer.highestOneBit(seed) ^ x;
        int t = r + (h ^ s * seed);
        int u = t + ((a | s) ^ s & 0x395 ^ t - seed);
        int w = (s + s) * 57 ^ (seed + u) * 149 ^ (x + x) * 795;
        return Integer.rotateLeft(w, 17) + u ^ x + (u + x ^ (x ^ w));
    }

    /**
     * Builds u and v from a, b and seed through byte reversal and multiplication, then returns u
     * XORed with a rotated, seed-salted product of u plus a shifted form of v.
     */
    public int rotateFold(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2244e2e8;
        int z = x ^ (0x2244e2e8 ^ Integer.bitCount(seed));
        int u = z + (z - a);
        int v = (a + y) * 373 ^ y;
        return u ^ Integer.rotateLeft((u + u) * 757 ^ (seed ^ 0x16a35528) ^ 0x16a35528, 23) + (v - (v << (u & 0x1f)));
    }

    /**
     * Runs four rounds with i from 3 down to 0. The first branch changes only w and leaves u as it
     * was, so once the test picks that branch it picks it for every remaining round. In round 0
     * the k * i term of the other branch is zero.
     */
    public int squashPair(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x2244e1dd;
        int u = 0x2244e1dd ^ 574939613 - t;
        int v = t + (u << (seed & 0x1f));
        int w = (v ^ (seed + v) * 525 - (u + v)) + (u - u);
        for (int i = 3; i >= 0; i--) {
            if (u + u < u) {
                w = w + k + u * u;
            } else {
                u -= k * i ^ (Integer.highestOneBit(w) ^ w);
            }
        }
        return k ^ Integer.rotateLeft(u, 3) ^ w;
    }

    /**
     * Splits the first 64 characters front to back, so the chunks joined in order reproduce that
     * prefix unchanged. No chunk is empty, and null input gives an empty list.
     */
    public List<String> splitByMask(String input) {
        int acc = seed;
        int nib = Integer.reverse(acc) ^ 0x2244e42b;
        String s = (input == null) ? "" : input; int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int pick = acc ^ (acc * 574940203 ^ (Integer.reverse(574940203) ^ 0x2244e42b)) ^ nib + nib;
            // Runs two passes, with j = 1 and then j = 0. Integer.reverse(1) is Integer.MIN_VALUE,
            // so the first pass compares nib with its sign bit flipped and the second compares nib
            // itself against pick.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(j) ^ nib) > pick) {
                    pick = Integer.rotateRight(nib, seed & 0x1f);
                } else {
                    // When this runs with j = 0 it sets nib to zero.
                    nib = 574940203 * j;
                }
            }
            acc = pick + ((pick | 0x2244e42b) ^ pick & 0x22a);
            cur.append(c);
            // The & 5 mask tests bits 0 and 2, so a chunk closes when both of those bits are
            // clear.
            if (((Integer.rotateLeft(574940203, 25) ^ acc ^ nib) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Walks at most 16 rows and at most 16 columns of each row, skipping null rows. Jagged grids
     * are accepted and extra cells are ignored. A null or empty grid returns the value built from
     * the starting state alone.
     */
    public long checksumGrid(int[][] grid) {
        int acc = seed;
        int mask = Integer.bitCount(acc);
        int x = 574940368;
        int s = mask ^ 0x2244e4d0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i]; if (row == null) continue; final int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                // Runs four rounds as t counts down from 4. The branch depends on s - t, so one
                // cell can take different branches in different rounds.
                int t = 4;
                do {
                    int p;
                    int q;
                    if (s - t < acc) {
                        p = acc ^ s;
                        q = s - v;
                    } else {
                        p = Integer.rotateLeft(acc, x & 0x1f);
                        q = acc + t;
                    }
                    acc -= p - q;
                } while (--t > 0);
                int u = (s | x) ^ x & 0x1f4;
                for (int k = 0; k < 2; k++) { x -= (u + u) * 75 + x * acc; }
                int w = u + x * x;
                x ^= (seed | x) ^ x & 0x70 ^ (x ^ acc);
                int z = w ^ Integer.reverseBytes(v);
                s = z + ((z | acc) ^ z & 0x3ad);
            }
        }
        // The high word is rotl(x, 2) ^ acc ^ s and the low word is the unsigned bits of x.
        // Masking x with 0xffffffffL stops sign extension from overwriting the high word.
        return (long) (Integer.rotateLeft(x, 2) ^ acc ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for at most the first 32, keyed by key ^ seed. Null data
     * yields an empty array. Each output depends on all earlier bytes through t1, t2 and k.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int rev = Integer.reverse(k);
        int t1 = 574939955;
        int t2 = rev ^ 0x2244e333;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0x80..0xff arrive here as -128..-1. Only the low five bits
            // choose the shift, while b itself also enters the masks below.
            int b = data[i];
            int j = 3;
            int shift;
            // Runs two rounds as j goes 3 then 2. shift keeps its last value and is reused when k
            // is rebuilt.
            do {
                shift = b & 0x1f;
                t2 = (t2 ^ k) + (t1 >>> shift);
                t1 -= Integer.highestOneBit(t2) ^ t1;
            } while (--j > 0);
            int x = t1 - ((t2 | b) ^ t2 & 0x328);
            int y = k - (x - (t2 - b ^ (x ^ b)) ^ seed ^ t2 + t2);
            t1 = t2 + y;
            k = y ^ t1 << shift;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t1, 2) - t2 ^ k);
        }
        return out;
    }

    /**
     * Passes v through MixHasher2.rotateMix on a new instance each call, XORs the result with
     * seed, and mixes it through four rounds that combine a, x and y.
     */
    public int mixViaHelper(int v) {
        int a = new MixHasher2().rotateMix(v) ^ seed;
        int b = Integer.bitCount(a) ^ 0x2244e21c;
        int x = 574939676 + ((a + 574939676) * 629 ^ 0x2244e20c);
        int t = b - (a + x);
        int y = t ^ t - t;
        for (int r = 4; r > 0; r--) {
            x ^= a << (seed & 0x1f);
            y += a - y + (x >>> (x & 0x1f));
        }
        return a ^ (a ^ seed) ^ Integer.rotateLeft(x, 18) + (y - (seed + y));
    }

    /**
     * Splits the first 64 characters read back to front, so the chunks joined spell the reversed
     * prefix. No chunk is empty, and null input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int t = 574940086;
        int debt = rev ^ 0x2244e3b6;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = acc + (t - seed ^ (debt + seed) * 395);
            t -= (u + u) * 553 - Integer.rotateLeft(u, t & 0x1f);
            int w = u - ((debt >>> (seed & 0x1f)) + debt * c);
            debt ^= (t + seed) * 513 + (w + debt);
            // & binds tighter than ^, so this is ((w | c) ^ (w & 0x387)) & 3, giving a value from
            // 0 to 3.
            int sel = ((w | c) ^ w & 0x387) & 3;
            if (sel == 0) {
                debt ^= w ^ debt;
            } else if (sel == 1) {
                w += Integer.highestOneBit(c) ^ w ^ w - debt;
            } else if (sel == 2) {
                t ^= w;
            } else if (sel == 3) {
                debt -= w * debt;
            } else {
                w += (w + c) * 723 - (Integer.reverseBytes(seed) ^ w);
            }
            // Rotates w by its own low five bits and compares the result with debt to choose which
            // of two formulas rebuilds acc.
            if (Integer.rotateRight(w, w & 0x1f) > debt) {
                acc = (w ^ (seed ^ t) - (t + t) * 725) + (t ^ debt);
            } else {
                acc = w - (w + debt);
            }
            cur.append(c);
            // A chunk ends whenever bit 0 of the combined value is clear.
            if (((Integer.rotateLeft(t, 25) - debt ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one int per input value for at most the first 32. out.length also bounds the reads
     * from data, so a null array yields an empty result without being indexed.
     */
    public int[] transformInts(int[] data) {
        int a = seed;
        int rev = Integer.reverse(a);
        int x = 574939469;
        int y = rev ^ 0x2244e14d;
        int[] out = new int[(data == null ? 0 : Math.min(data.length, 32))];
        for (int k = 0; k < out.length; k++) {
            int[] regs = new int[4];
            // Each input value enters only through its low five bits, which set the shift amounts
            // for regs[0] and regs[3].
            int sh = data[k] & 0x1f;
            regs[0] = Integer.rotateRight(y, sh);
            regs[1] = (y | y) ^ y & 0x3d7;
            regs[2] = Integer.rotateLeft(x, y & 0x1f);
            regs[3] = x >> sh;
            for (int i = 0; i < 4; i++) { y = regs[i] + x; }
            int rr = Integer.rotateRight(a, seed & 0x1f);
            a = a ^ seed ^ rr;
            x = (x + y) * 831 ^ y * seed;
            int z = y - (y - seed);
            y = z - x * z;
            out[k] = Integer.rotateLeft(x, 14) ^ a ^ y;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read back to front, in a TreeMap keyed 0..6. Keys iterate in
     * ascending order, and only keys that received a value appear. Entries are stored as v ^ y and
     * not as the raw input, and within a bucket they keep processing order, which is the reverse
     * of input order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] data) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int x = 574939624;
        int y = rb ^ 0x2244e1e8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            // Rebuilds the array on each step from the current a, x and y; their low five bits set
            // the shift in each of the three updates to x.
            int[] noise = new int[]{seed ^ a, x << (a & 0x1f), Integer.lowestOneBit(a) ^ y};
            for (int j = 0; j < 3; j++) { x += x * y ^ y >> (noise[j] & 0x1f); }
            int z = a - ((y | seed) ^ y & 0x1c5);
            int sel = (z + z) * 121 & 3;
            if (sel == 0) {
                z -= (z >>> (y & 0x1f)) - (Integer.reverseBytes(x) ^ x);
            } else if (sel == 1) {
                x >>= x & 0x1f;
            } else {
                x += seed * z;
            }
            y ^= Integer.rotateRight(x, x & 0x1f);
            a = z + ((seed | y) ^ y & 0x2e2);
            // Clearing the sign bit before % 7 keeps keys in 0..6; for example, a masked value of
            // 20 gives key 6.
            int key = ((Integer.rotateLeft(x, 17) - y ^ a) & 0x7fffffff) % 7;
            // Creates the bucket on first use so that later values with the same key append to the
            // same list.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed through three conditional rounds, then folds k, t and a fixed debt term
     * into one int.
     */
    public int rollPair(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x2244e41b;
        int debt = 574940187 + ((seed | 0x2244e41b) ^ 0x1b);
        for (int r = 0; r < 3; r++) {
            // Three rounds; each either remixes k or resets t from k, depending on whether k -
            // seed, with int wraparound, is below 21.
            if (k - seed < 21) {
                k ^= t ^ a ^ (k + k) * 357;
            } else {
                t = Integer.highestOneBit(k) ^ k;
            }
        }
        int z = k - (t * k - (Integer.reverse(t) ^ debt));
        int w = debt + (debt ^ z ^ (debt ^ a));
        return Integer.rotateLeft(w, 28) ^ z ^ t - (w - a);
    }

    /**
     * Scales each of up to 32 values by a factor of 1..128 divided by |q| + 1, so |out[i]| is at
     * most 128 times |v[i]|. Zero stays zero and NaN stays NaN. Null input gives an empty array.
     */
    public double[] weightDoubles(double[] v) {
        int p = seed;
        int q = 0x2244e314 ^ Integer.bitCount(p);
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE bit pattern. Only the final branch below reads
            // them, so a value's bits affect the state only on steps where that branch runs.
            int bits = (int) Double.doubleToLongBits(v[i]);
            p += (q + q) * 129;
            int x = p ^ q;
            int r = q ^ (Integer.lowestOneBit(seed) ^ x);
            q = r ^ (r + x) * 565;
            int sel = Integer.rotateLeft(p, seed & 0x1f) & 3;
            if (sel == 0) {
                p = Integer.rotateRight(p, x & 0x1f) ^ ((p | x) ^ p & 0x115);
            } else if (sel == 1) {
                p -= ((x | p) ^ x & 0x200) - (q + q);
            } else if (sel == 2) {
                p ^= (q ^ p) - (x ^ x);
            } else {
                q ^= ((bits | p) ^ p & 0x3a4) - (q - seed);
            }
            // For example, a masked value of 63 with q = -4 gives the factor 64 / 5 = 12.8.
            // Converting q to double before abs avoids the int overflow that
            // Math.abs(Integer.MIN_VALUE) would cause.
            out[i] = v[i] * (((Integer.rotateLeft(x, 7) ^ p ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back and closes a chunk when the low three bits of
     * the combined value are zero. No chunk is empty, and the joined chunks equal the prefix.
     */
    public List<String> splitByBits(String input) {
        int acc = seed;
        int g = Integer.bitCount(acc);
        int x = 574939643;
        int y = g ^ 0x2244e1fb;
        String s = (input == null) ? "" : input; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] regs = new int[3];
            char c = s.charAt(i);
            x = x * acc ^ acc << (c & 0x1f);
            regs[0] = (acc | c) ^ acc & 0x329;
            regs[1] = Integer.lowestOneBit(seed) ^ x;
            regs[2] = Integer.lowestOneBit(y) ^ x;
            for (int k = 0; k < 3; k++) {
                y -= (x + x) * 701 + Integer.rotateRight(x, regs[k] & 0x1f);
            }
            int t = y + (x * seed - x * acc);
            int u = t ^ x - acc - ((t | x) ^ t & 0x72);
            y = u + (Integer.lowestOneBit(seed) ^ acc ^ (u + seed) * 881) ^ x * x;
            // Rmax is 1, so this body runs once: acc -= acc - c sets acc to c, and then x is
            // remixed using that value.
            int Rmax = 1; for (int r = 0; r < Rmax; r++) { acc -= acc - c; x ^= Integer.rotateRight(x, acc & 0x1f) ^ x * x; }
            cur.append(c);
            int w = (Integer.rotateLeft(x, 23) - y ^ acc) & 7; if (w == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Uses the same limits as checksumGrid: at most 16 rows and 16 columns, with null rows
     * skipped. Every cell reseeds acc from the byte-reversed value, then takes one of four
     * adjustments.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 574939450;
        int y = rb ^ 0x2244e13a;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int ty = 0; ty < rows; ty++) {
            int[] row = m[ty]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int tx = 0; tx < cols; tx++) {
                int v = m[ty][tx];
                int p = x - y + (x + v) * 377;
                int q = acc ^ y ^ y * acc;
                y = (seed | q) ^ q & 0x133;
                x = q * v - (p ^ y);
                acc = Integer.reverseBytes(v) ^ x;
                // Combines the bit-reversed x with y and keeps two bits to choose the adjustment
                // for this cell.
                int sel = (Integer.reverse(x) ^ y) & 3;
                if (sel == 0) {
                    x -= Integer.reverse(y) ^ y;
                } else if (sel == 1) {
                    acc += (acc + x) * 617;
                } else if (sel == 2) {
                    acc ^= x - acc + (x - y);
                } else if (sel == 3) {
                    x += (Integer.reverseBytes(y) ^ x) - Integer.rotateRight(x, y & 0x1f);
                } else {
                    acc -= x - y;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 20) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like longSequence, returns min(64, max(0, n)) values. Here the high word mixes x with a
     * rotation of z, and the low word is the unsigned bits of z.
     */
    public List<Long> longSequenceAlt(int n) {
        int x = seed ^ n;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, n));
        int z = 574940016;
        for (int i = 0; i < N; i++) {
            // seed & 0x1f fixes the shift for the whole call, so each step shifts z by the same
            // amount.
            int k = z << (seed & 0x1f);
            z ^= (k ^ x) + z * k;
            int v = k - (x + k);
            for (int j = 0; j < 2; j++) { z ^= v ^ z; }
            // Shifts z by the step index; i stays below 64, and the mask wraps steps 32..63 back
            // to shifts 0..31.
            x += (z >>> (i & 0x1f)) - (x ^ z);
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(z, 25) - v) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a, b and seed through four conditional rounds on acc, then derives x, y, z, w and u
     * and returns a rotation of w folded with u and y.
     */
    public int blendPair(int a, int b) {
        int k = b ^ a ^ seed;
        int mask = Integer.bitCount(k);
        int acc = 574939609;
        int t = mask ^ 0x2244e1d9;
        int rr = 4;
        // Runs four rounds as rr counts from 4. acc is remixed unless (acc + acc) * 867 equals t;
        // in that case k is updated instead.
        do {
            if ((acc + acc) * 867 != t) {
                acc ^= Integer.rotateRight(acc, a & 0x1f) + (Integer.reverse(acc) ^ t);
            } else {
                k = k + seed ^ (t ^ seed);
            }
        } while (--rr > 0);
        int x = k ^ (k >> (seed & 0x1f) ^ (Integer.reverseBytes(t) ^ acc));
        int sh = a & 0x1f;
        int y = t + (t * acc - Integer.rotateRight(x, sh));
        int z = x - (((x | a) ^ x & 0x169) - Integer.rotateLeft(y, x & 0x1f));
        int w;
        // Chooses between two formulas for w depending on whether acc, rotated right by seed's low
        // five bits, differs from 7.
        if (Integer.rotateRight(acc, seed & 0x1f) != 7) {
            z += z + a;
            w = acc ^ (z >> sh) + a * acc;
        } else {
            w = y * y ^ (z ^ y) ^ acc;
        }
        int u = z - (y * z + (seed + w) * 441);
        return Integer.rotateLeft(w, 27) ^ u ^ y;
    }

    /**
     * Hashes the first 64 characters front to back, starting from the salt argument XORed with
     * seed. For null or empty input, the result is the final expression applied to the starting x
     * and y.
     */
    public int hashSeeded(String input, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x2244e43b;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y = y - ((x << 27) - (y - c)) + (x - 574940219);
            // Three rounds of subtract-and-rotate on x; the rotation amount comes from y, which
            // stays fixed for the current character.
            for (int j = 0; j < 3; j++) {
                int t = x - (seed + y) * 771;
                x = t ^ Integer.rotateRight(t, y & 0x1f);
            }
            int u = 574940219 - c + (seed + 574940219) * 267;
            x = u + (574940219 - u + ((c | y) ^ y & 0x2b0));
        }
        return Integer.rotateLeft(574940219, 23) - y ^ x;
    }

    /**
     * Splits the first 64 characters front to back and closes a chunk when bit 0 of the combined
     * value is clear. No chunk is empty.
     */
    public List<String> splitRuns(String input) {
        int acc = seed;
        int mask = Integer.bitCount(acc);
        int y = 574939561;
        int z = mask ^ 0x2244e1a9;
        String s = (input == null) ? "" : input; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc ^ Integer.rotateLeft(z, c & 0x1f) + (z >>> (acc & 0x1f));
            y ^= Integer.highestOneBit(y);
            z = z + (((t | c) ^ t & 0x14e) - ((y | y) ^ y & 0x20b)) ^ y - y + (t + y) * 807;
            // seed * z wraps on overflow, so the comparison uses the wrapped product.
            if (seed * z > y) {
                y = Integer.lowestOneBit(c) ^ z;
            }
            acc = (z + z) * 703 ^ Integer.rotateLeft(y, y & 0x1f);
            cur.append(c);
            int w = (Integer.rotateLeft(y, 27) - z ^ acc) & 1; if (w == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales up to 32 values by a factor of 1..128 divided by |y| + 1. The state never reads the
     * input values, so each factor depends only on seed and position. For example, a masked value
     * of 7 with y = 1 gives 8 / 2 = 4.
     */
    public double[] scaleDoubles(double[] v) {
        int a = seed;
        int b = Integer.bitCount(a);
        int x = 574940073;
        int y = b ^ 0x2244e3a9;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int sh = a & 0x1f;
            for (int j = 0; j < 2; j++) { y ^= (y + y) * 861 - (a + x) * 839; }
            int z = y + (Integer.rotateLeft(x, sh) - (y ^ a));
            int r = Integer.rotateLeft(x, sh);
            x -= r + ((a | seed) ^ a & 0x373);
            y = z ^ z - seed - (z >>> (seed & 0x1f));
            out[i] = v[i] * (((Integer.rotateLeft(x, 28) - y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read back to front and closes a chunk when the low three bits
     * of the combined value are zero. The chunks joined spell the reversed prefix.
     */
    public List<String> splitByParity(String input) {
        int a = seed;
        int mask = Integer.bitCount(a);
        int x = 574940085;
        int b = mask ^ 0x2244e3b5;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // The multiplication binds before & 3 and wraps on overflow; the result picks which of
            // a or b takes this character's update.
            int sel = (seed + x) * 625 & 3;
            if (sel == 0) b ^= x + ch - (b + b);
            else if (sel == 1) { b -= (b + x) * 21; }
            else if (sel == 2) a ^= x ^ ch;
            else a -= (x + ch) * 373;
            // Four rounds that feed a shifted copy of a into b, and b back into x.
            for (int m = 0; m < 4; m++) {
                b += a << (a & 0x1f);
                x ^= Integer.highestOneBit(b) ^ a ^ (seed + b) * 843;
            }
            a ^= (x + b) * 557 + (a + ch) * 747;
            x = Integer.rotateRight(x, b & 0x1f) ^ (a ^ a);
            b ^= a >>> (ch & 0x1f);
            acc.append(ch);
            if (((Integer.rotateLeft(x, 31) ^ a ^ b) & 7) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Like euclidMix, builds two moduli from a and b plus a byte of mixed state, takes their
     * greatest common divisor, and XORs it with a widened signature.
     */
    public long gcdMix(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x2244e3a6;
        int d = k + Integer.rotateLeft(k, t & 0x1f);
        int sel = (t ^ seed) & 3;
        if (sel == 0) {
            t = Integer.rotateRight(574940070, seed & 0x1f) - (seed ^ 0x2244e3a6);
        } else if (sel == 1) {
            t ^= 574940070 * a + ((t | t) ^ t & 0xec);
        } else {
            d = t + a ^ t + t;
        }
        int e = t + (d + a) * 443;
        int f = 0x2244e3a6 ^ (e + a) * 469 + Integer.rotateRight(d, a & 0x1f);
        int g = (e + f) * 473 ^ (Integer.lowestOneBit(a) ^ d);
        // Both moduli are at least 1. For example, a = -5 with d & 0xff = 10 gives m = 5 + 10 + 1
        // = 16.
        long m = Math.abs((long) a) + (d & 0xff) + 1L, n = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived moduli
        while (n != 0) { long T = m % n; m = n; n = T; }
        // Subtraction binds tighter than ^, so sig is d ^ (rotl(f, 31) - g), sign-extended to long
        // before the XOR with the divisor.
        long sig = d ^ Integer.rotateLeft(f, 31) - g;
        return m ^ sig;
    }

    /**
     * Derives u, v and z from a, b and seed, replaces either u or r depending on a wrapped product
     * test, and folds r, u and h into the result.
     */
    public int mixCombine(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.bitCount(k);
        int r = 574940230;
        int w = t ^ 0x2244e446;
        int u = w * w + (w + k);
        int v = k ^ ((574940230 + u) * 959 ^ (Integer.reverse(seed) ^ k));
        int z = v - (v - 574940230);
        // The product wraps on overflow; the outcome decides whether u or r is rebuilt before the
        // final fold.
        if ((574940230 + a) * 617 > u) {
            int p = u - (seed + u) * 315;
            int q = 574940230 + z;
            u = p ^ (q ^ q * 227);
        } else {
            r = 574940230 - (u - z - a * z);
        }
        int h = z - (seed + z);
        return Integer.rotateLeft(r, 6) + u ^ h;
    }

    /**
     * Advances a mixing state over up to 32 values and returns the index of the last position
     * whose derived value equals target. It returns -1 when none match or the array is null or
     * empty. A later match overwrites an earlier one, and the scan does not stop early.
     */
    public int findMatch(int[] A, int target) {
        int k = seed ^ target;
        int rev = Integer.reverse(k);
        int z = 574940147;
        int u = rev ^ 0x2244e3f3;
        int n = (A == null ? 0 : Math.min(A.length, 32));
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = A[i];
            Integer.rotateLeft(z, z & 0x1f);
            for (int j = 0; j < 4; j++) { u ^= u * z + (seed + u); }
            int q = k ^ (Integer.bitCount(seed) ^ k ^ u - z);
            int sh = val & 0x1f;
            int w = q - Integer.rotateLeft(q, sh);
            // val * z wraps on overflow before it is compared with u.
            if (val * z >= u) {
                z ^= (u ^ seed) - (seed ^ w);
                u = Integer.rotateLeft(u, sh);
            } else {
                z ^= u + w + u * u;
            }
            int p = w + (seed ^ w);
            int r = p + (p + u - (u ^ u));
            k = r ^ r;
            if ((Integer.rotateLeft(z, 11) - u ^ k) == target) found = i;
        }
        return found;
    }

    /**
     * Processes up to 32 longs back to front and returns a long whose high word mixes b, c and a
     * and whose low word is the unsigned bits of b.
     */
    public long hashLongArray(long[] v) {
        int a = seed;
        int m = Integer.bitCount(a);
        int b = 574940096;
        int c = m ^ 0x2244e3c0;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        for (int i = 0; i < n; i++) {
            long lv = v[n - 1 - i];
            // Folds the long into an int by XORing its halves; for example, 0x0000000100000002L
            // becomes 1 ^ 2 = 3.
            int x = (int) (lv ^ lv >>> 32);
            int y = (a ^ b) - c * a;
            Integer.bitCount(b);
            for (int j = 0; j < 2; j++) { b += a; }
            b += b + y ^ y - x;
            c = (Integer.bitCount(seed) ^ y) + (y + b);
            a = (a + b) * 843;
        }
        return (long) (Integer.rotateLeft(b, 28) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into z, adjusts d once from z and k, and returns a rotated fold of k, y,
     * d and a.
     */
    public int foldStep(int a, int b) {
        int z = b ^ a ^ seed;
        int mask = Integer.bitCount(z);
        int d = 574940423;
        int k = mask ^ 0x2244e507;
        // The loop runs only with i = 1, so its body executes once.
        for (int i = 1; i > 0; i--) {
            int t = d - (k ^ k);
            d = t ^ k - seed + (t >>> (z & 0x1f));
        }
        int t1 = d ^ Integer.reverseBytes(seed);
        int y = z - z * k;
        return Integer.rotateLeft((k + y) * 561 ^ t1 + a, 6) - k ^ y;
    }

    /**
     * Builds a new map whose keys are prefix + key + hex tag and whose values are String.valueOf
     * of the input values, in the iteration order of m. A null map gives an empty map, a null
     * prefix becomes "", and null keys or values become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 574939823;
        int b = rev ^ 0x2244e2af;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hash steers the branch below, so different keys advance the state
            // differently.
            int hash = key.hashCode();
            int t = b - (acc >> (seed & 0x1f) ^ b + acc);
            acc -= t + acc + (acc ^ h);
            b = t - (((t | acc) ^ t & 0xa9) - (acc + seed) * 329);
            if (Integer.rotateLeft(acc, seed & 0x1f) >= hash) {
                int d = h + h;
                b -= d ^ d * 491;
                h = (h & 0xb0 ^ (seed | h)) + hash * acc;
            } else {
                h -= (acc | b) ^ acc & 0x349;
            }
            int tag = Integer.rotateLeft(h, 22) - b ^ acc;
            // Integer.toHexString prints a negative tag as eight hex digits of its two's
            // complement. With prefix "p", key "id" and tag -1 the key becomes "pidffffffff". If
            // two entries produce the same output key, the later put replaces the earlier value.
            out.put(pfx + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes v with seed into k, t, u, w and x, applies one of four adjustments, and returns a
     * rotation of w XORed with x and t.
     */
    public int mixSingle(int v) {
        int k = seed ^ v;
        int t = Integer.reverseBytes(k) ^ 0x2244e1eb;
        int u = 0x2244e1eb ^ k - v + k * k;
        int w = u ^ (u ^ t);
        int x = k - (w + v) * 215;
        // >> binds tighter than &, so this is (t >> (v & 0x1f)) & 3; the low five bits of v choose
        // which bits of t select the branch.
        int sel = t >> (v & 0x1f) & 3;
        if (sel == 0) {
            w ^= w + t + (seed + t);
        } else if (sel == 1) {
            t = x << (seed & 0x1f) ^ (seed + w) * 869;
        } else if (sel == 2) {
            x -= Integer.reverseBytes(w) ^ w;
        } else {
            t += (seed + w) * 409 + t * x;
        }
        for (int i = 0; i < 3; i++) { x -= x + x ^ x - w; }
        return Integer.rotateLeft(w, 20) ^ x ^ t;
    }

    /**
     * Splits the first 64 characters read back to front and closes a chunk when bits 0 and 2 of
     * the combined value are both clear. The chunks joined spell the reversed prefix.
     */
    public String[] splitWordsAlt(String input) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int L = 574939549;
        int t1 = rb ^ 0x2244e19d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Two rounds per character: each adds t1 squared to L and subtracts a seed-dependent
            // term from acc.
            for (int m = 0; m < 2; m++) {
                L += t1 * t1;
                acc -= ((acc | seed) ^ acc & 0x1c7) + (Integer.reverse(seed) ^ t1);
            }
            int t2 = t1 - ((Integer.reverse(t1) ^ t1) + (L - t1));
            int t3 = acc - (t2 << (t2 & 0x1f));
            int nx = t2 ^ L - L - (t2 - seed);
            t1 = nx - (nx ^ t3);
            acc = t3 + ((seed + t1) * 719 - (t1 + c) * 69);
            cur.append(c);
            int w = (Integer.rotateLeft(L, 2) ^ acc ^ t1) & 5;
            if (w == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters read back to front, starting from the salt argument XORed
     * with seed, and returns a rotation of y folded with debt and x.
     */
    public int hashStringWith(String input, int salt) {
        int x = salt ^ seed;
        int mask = Integer.bitCount(x);
        int y = 574939621;
        int debt = mask ^ 0x2244e1e5;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] regs = new int[]{Integer.highestOneBit(debt) ^ y, x >>> (x & 0x1f)};
            // Both passes assign y from debt, each shifted right by the low five bits of a
            // different regs entry.
            for (int j = 0; j < 2; j++) { y = debt >> (regs[j] & 0x1f) ^ debt - debt; }
            x ^= seed * y;
            int shift = y & 0x1f;
            int p = debt ^ (debt * debt ^ Integer.rotateRight(debt, shift));
            int q = p ^ Integer.rotateLeft(p, seed & 0x1f);
            int m = 2;
            // Two rounds; each lowers either q, using the character, or x, using q, depending on
            // whether y squared (wrapped) is at least x.
            do {
                if (y * y >= x) {
                    q -= (x >>> shift) + y * c;
                } else {
                    x -= (y ^ x) + seed * q;
                }
            } while (--m > 0);
            int r = y - seed;
            debt = r ^ (y << shift) + (r >>> (r & 0x1f));
        }
        return Integer.rotateLeft(y, 24) - debt ^ x;
    }

    /**
     * Folds each of up to 32 longs into an int by XORing its halves, processing them back to
     * front. Returns the mixed state with the unsigned bits of x in the low word.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int mask = Integer.bitCount(acc);
        int x = 574940147;
        int y = mask ^ 0x2244e3f3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int v = (int) (lv ^ lv >>> 32);
            int t = x - (acc - y);
            acc ^= Integer.lowestOneBit(seed) ^ acc;
            x = t - (acc - v - (Integer.reverseBytes(t) ^ acc));
            int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (sel == 0) {
                acc = Integer.rotateLeft(acc, v & 0x1f);
            } else if (sel == 1) {
                int sh = v & 0x1f;
                acc += (acc >>> sh) - (y >>> sh);
            } else if (sel == 2) {
                x += (x + x) * 991;
            } else {
                x -= x - v + (x - seed);
            }
            // The comparison is on signed ints, so a change to the sign bit of y ^ x can flip the
            // outcome.
            if ((y ^ x) < y) {
                x = x - x ^ (seed + acc) * 789;
                y -= (x ^ acc) - v * x;
            } else {
                y += (seed + x) * 119;
            }
        }
        return (long) (Integer.rotateLeft(x, 13) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives one int per input value (at most 32), then sorts the derived values. After sorting,
     * output positions no longer line up with input positions.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int x = 574939836;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x * x ^ (Integer.reverse(x) ^ x);
            int sel = (Integer.highestOneBit(seed) ^ x) & 3;
            if (sel == 0) {
                x = (acc + t) * 293 ^ t * x ^ x;
            } else if (sel == 1) {
                Integer.highestOneBit(x);
            } else if (sel == 2) {
                t += Integer.rotateLeft(x, t & 0x1f) - acc * x;
            } else {
                int r = Integer.rotateRight(acc, x & 0x1f);
                t = Integer.rotateLeft(x, v & 0x1f) ^ r;
            }
            int w = (v + x) * 737;
            acc = (seed ^ t) + (x - t) + w;
            out[i] = Integer.rotateLeft(x, 8) + t ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Finds the smallest remaining value in out[i..n-1], or the largest when descending,
            // and swaps it into position i. For example, ascending [3, 1, 2] becomes [1, 3, 2] and
            // then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best; when out[i]
                // already qualifies, the swap exchanges it with itself.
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
     * Returns one character for each of the first 64 input characters, so the output length is
     * min(length, 64). Null input gives an empty string.
     */
    public String encodeString(String input) {
        int acc = seed;
        int x = 0x2244e4c7 ^ Integer.bitCount(acc);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = (x ^ seed) - (x + x) * 173;
            int q = acc - p;
            int r;
            // seed * p wraps on overflow before it is compared with 23.
            if (seed * p >= 23) {
                r = (x * x ^ p) + (q ^ c);
            } else {
                r = ((p | q) ^ p & 0x2a6) + p;
            }
            int t = q - ((q >> (c & 0x1f)) - (r + c));
            for (int j = 0; j < 1; j++) {
                x = t + c;
                r ^= t * t - (x - t);
            }
            acc = t + x * c;
            // Each character's result feeds acc and x, so an output character depends on all
            // earlier input characters.
            x -= (Integer.reverse(c) ^ acc) - (r - c);
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(r, 28) ^ acc ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks at most 16 by 16 cells, skipping null rows. Returns a long whose high word mixes x, y
     * and acc and whose low word is the unsigned bits of x.
     */
    public long mixGrid(int[][] grid) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 574939694;
        int y = rb ^ 0x2244e22e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                x = x + seed ^ x - seed;
                y ^= (x >>> (v & 0x1f)) + v * y;
                acc = ((acc | y) ^ y & 0x363) + acc * x;
                for (int k = 0; k < 2; k++) {
                    y = acc * x + ((x | k) ^ x & 0x38f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 17) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds each of up to 32 longs, front to back, by XORing its halves. Returns the mixed state
     * with the unsigned bits of x in the low word.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 574939639;
        int y = rb ^ 0x2244e1f7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int v = (int) (lv ^ lv >>> 32);
            // Four rounds; each either XORs a rotation of acc into x or doubles acc and multiplies
            // it, depending on whether bit-reversed y XOR acc is at least 20.
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(y) ^ acc) >= 20) {
                    x ^= Integer.rotateRight(acc, x & 0x1f);
                } else {
                    acc = (acc + acc) * 445;
                }
            }
            int t = y - (Integer.rotateLeft(y, acc & 0x1f) - ((acc | acc) ^ acc & 0x2a1));
            for (int r = 0; r < 4; r++) {
                acc ^= (t | acc) ^ acc & 0x301;
                t = x + x;
            }
            int u = t - acc * t;
            int w = x - (u - seed + (x - acc));
            y = u * w;
            x = w ^ v * w;
        }
        return (long) (Integer.rotateLeft(x, 17) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the index of the last of up to 32 values whose derived value equals target, or -1
     * when none match or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int k = seed ^ target;
        Integer.reverseBytes(k);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int z = 574939629;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = (z + v) * 139 - (k >>> (seed & 0x1f));
            int q = k + (z * z ^ (Integer.highestOneBit(k) ^ z));
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverseBytes(j) ^ z) != q) {
                    p ^= z;
                } else {
                    z += (z + j) * 695 - ((z | j) ^ z & 0x279);
                }
            }
            z -= q >>> (z & 0x1f);
            int w;
            // Tests whether q, rotated right by seed's low five bits, equals the input value
            // itself; only then is v folded into p.
            if (Integer.rotateRight(q, seed & 0x1f) == v) {
                p ^= Integer.reverseBytes(v) ^ z;
                w = q ^ (z >>> (seed & 0x1f)) - seed * p;
            } else {
                w = q - (z ^ v);
            }
            int u = p + ((p | p) ^ p & 0x13d);
            k = w + ((u << (v & 0x1f)) + (Integer.lowestOneBit(w) ^ u));
            if ((Integer.rotateLeft(z, 29) - u ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the index of the last of up to 32 values whose derived value equals target. Matches
     * do not stop the scan, and null or empty input gives -1.
     */
    public int locate(int[] values, int target) {
        int rev = Integer.reverse(seed ^ target);
        int x = 574940155;
        int y = rev ^ 0x2244e3fb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += (x + seed) * 495;
            int t = Integer.reverse(seed) ^ y;
            y += Integer.rotateRight(y, t & 0x1f) + Integer.rotateLeft(t, v & 0x1f);
            int u = t + ((x | y) ^ x & 0x355);
            for (int j = 0; j < 4; j++) {
                y += (y ^ y) - (seed + x) * 291;
            }
            if ((Integer.rotateLeft(x, 10) + y ^ u) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes v with seed and fixed constants, chooses how to set r and w, and returns a rotated
     * fold of the shifted w, z and r.
     */
    public int mixInt(int v) {
        int x = Integer.bitCount(seed ^ v) ^ 0x2244e2a1;
        int y = (seed + 574939809) * 587 - 287469904;
        int z = x - Integer.rotateRight(x, 1);
        int w = y + y * v;
        int u = 574939809 + 574939809 * z;
        int r;
        // & binds tighter than ^, so the test is ((z | w) ^ (z & 0xfb)) >= w.
        if (((z | w) ^ z & 0xfb) >= w) {
            r = z >> (u & 0x1f);
            w = w >>> (z & 0x1f) ^ (z + v) * 463;
        } else {
            r = u ^ ((z + v) * 813 ^ (u + u) * 23);
        }
        return Integer.rotateLeft((w << (v & 0x1f)) - (z >> (r & 0x1f)) ^ r, 26) - z ^ w;
    }

    /**
     * Mixes v with seed into k, t and x, applies one of four adjustments, and returns a rotated
     * sum XORed with w.
     */
    public int scrambleInt(int v) {
        int k = seed ^ v;
        int t = Integer.reverseBytes(k) ^ 0x2244e3c5;
        int x = 574940101 + (t >> 5);
        // Rotates t by x's low five bits and keeps two bits, choosing whether x, k or t is
        // adjusted.
        int sel = Integer.rotateLeft(t, x & 0x1f) & 3;
        if (sel == 0) {
            x = k >> (t & 0x1f);
        } else if (sel == 1) {
            k ^= ((seed | k) ^ k & 0x386) + ((v | k) ^ k & 0x12a);
        } else if (sel == 2) {
            x ^= Integer.bitCount(seed);
        } else {
            t -= x - v;
        }
        int w = k - (Integer.highestOneBit(x) ^ t ^ (x + t) * 171);
        return Integer.rotateLeft(x + ((t + t) * 239 + (t + seed)) + (Integer.highestOneBit(seed) ^ w), 28) + t ^ w;
    }

    /**
     * Counts up to 32 keys under derived tags. Each tag is the trimmed key followed by a hex
     * suffix from 0 to 1f taken from mixed state, and a repeated tag raises the stored count. Tags
     * keep the order in which they were first seen. A null key hashes as 0 and contributes an
     * empty name.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 574939594;
        int y = rev ^ 0x2244e1ca;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            int t = Integer.rotateLeft(acc, acc & 0x1f) + seed * x;
            int d = t + t;
            x += (y | hash) ^ y & 0x195 ^ d;
            int u = y - (t - x);
            int count = 1;
            for (int r = 0; r < 1; r++) {
                Integer.bitCount(hash);
                x = Integer.reverse(t) ^ u;
            }
            y = t >>> (t & 0x1f) ^ d;
            acc = t - (((hash | y) ^ y & 0x1ee) - (t ^ t));
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(j) ^ x) == j) {
                    y -= y << (y & 0x1f);
                } else {
                    acc += y * y;
                }
            }
            String name = keys[i];
            // The & 0x1f mask limits the suffix to one or two hex digits. Because names and
            // suffixes are simply concatenated, "a" with suffix 11 and "a1" with suffix 1 both
            // give "a11".
            String tag = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ acc) & 0x1f);
            Integer prev = out.get(tag);
            // On a repeated tag the count becomes the previous count plus 1; put replaces the
            // value without moving the tag in iteration order.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(tag, count);
        }
        return out;
    }

    /**
     * Returns one derived int for each of the first 32 positions at most. Each output comes from
     * x, acc and y after they are remixed for that step.
     */
    public int[] shuffleInts(int[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 574939616;
        int y = rev ^ 0x2244e1e0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ((y ^ x - y) - x ^ acc * x) - (x << (seed & 0x1f));
            x -= t - acc;
            y = t - ((x | t) ^ x & 0x23e ^ Integer.rotateLeft(acc, x & 0x1f));
            for (int r = 0; r < 2; r++) {
                // Two rounds add y to acc, subtracting seed first when y + seed, after wraparound,
                // exceeds 22.
                if (y + seed > 22) {
                    acc += y - seed;
                } else {
                    acc += y;
                }
            }
            for (int r = 0; r < 2; r++) {
                acc ^= acc >> (y & 0x1f) ^ x - x;
                y = (x | acc) ^ x & 0x23b;
            }
            out[i] = Integer.rotateLeft(x, 27) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into three bins. Each character adds a weight of 1 to 4 to
     * one bin, so the bins sum to between n and 4n for n characters.
     */
    public int[] tallyChars(String input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 574940399;
        int y = rev ^ 0x2244e4ef;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc - ((acc ^ acc) - seed * x);
            for (int r = 0; r < 4; r++) {
                t ^= seed ^ x ^ y + x;
                x += (t ^ x) - (t - x);
            }
            int sel = (Integer.reverse(t) ^ t) & 3;
            if (sel == 0) {
                x += c + y - t * x;
            } else if (sel == 1) {
                t += t - seed;
            } else if (sel == 2) {
                t ^= seed + t - (y + y) * 835;
            } else {
                x -= Integer.rotateRight(y, c & 0x1f) ^ (x ^ t);
            }
            int p = seed * x;
            int sh = y & 0x1f;
            acc = Integer.rotateLeft(t, sh) ^ p;
            x = x + (Integer.reverse(acc) ^ y) ^ y >>> sh;
            y -= (seed | x) ^ x & 0x271;
            // Clearing the sign bit before % 3 keeps the bin in 0..2; y & 3 equal to 3 adds 4 to
            // that bin.
            bins[((Integer.rotateLeft(x, 14) - y ^ acc) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return bins;
    }

  /**
   * Groups up to 32 values, read back to front, in a TreeMap keyed 0..5 in ascending order.
   * Entries are stored as v ^ b and keep processing order within each bucket.
   */
  public Map<Integer, List<Integer>> groupByMod(int[] values) {
    int acc = seed, mask = Integer.bitCount(acc);
    int x = 574939909;
    int b = mask ^ 0x2244e305;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      // In each of the four rounds, x -= x - v leaves x equal to v, and acc is remixed with seed
      // and b.
      for (int t = 0; t < 4; t++) { x -= x - v; acc = acc - seed ^ acc + b; }
      int q = acc - (acc + acc) * 983;
      acc = q ^ q - v + (b + q) * 533;
      int u = b + (b >>> (acc & 0x1f)) + Integer.rotateRight(acc, seed & 0x1f);
      b = u - ((Integer.highestOneBit(seed) ^ u) + x * u);
      // Compares x with its top set bit cleared against v; the result decides whether b and acc or
      // only x are remixed.
      if ((Integer.highestOneBit(x) ^ x) < v) {
        b += Integer.rotateLeft(acc, x & 0x1f) + (b + x);
        acc -= Integer.rotateRight(x, b & 0x1f);
      } else {
        x += Integer.highestOneBit(acc) ^ b;
      }
      // Clearing the sign bit before % 6 keeps keys in 0..5; for example, a masked value of 13
      // gives key 1.
      int key = ((Integer.rotateLeft(x, 14) ^ acc ^ b) & 0x7fffffff) % 6;
      List<Integer> bucket = out.get(key);
      if (bucket == null) { bucket = new ArrayList<>(); out.put(key, bucket); }
      bucket.add(v ^ b);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters front to back, starting from the salt argument XORed with seed,
   * and returns rotl(c, 11) - a XORed with x.
   */
  public int hashString(String input, int salt) {
    int x = salt ^ seed;
    int rb = Integer.reverseBytes(x);
    int c = 574939655;
    int a = rb ^ 0x2244e207;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = x + ch + (a << (a & 0x1f));
      for (int j = 0; j < 2; j++) {
        // Subtracting a with its top set bit cleared leaves only that bit; for example, a = 0b1011
        // becomes 0b1000.
        a -= Integer.highestOneBit(a) ^ a;
        x ^= ((t | x) ^ t & 0x339) - (t >>> (x & 0x1f));
      }
      int u = t - (a ^ x);
      a = (a - (x - ch + (u >> (u & 0x1f))) + x) * 439;
      c = x - seed + u;
    }
    int s1 = Integer.rotateLeft(c, 11) - a;
    return s1 ^ x;
  }

  /**
   * Splits the first 64 characters front to back and closes a segment when bit 2 of the combined
   * value is clear. No segment is empty, and null input gives an empty list.
   */
  public List<String> splitSegments(String input) {
    int acc = seed, mask = Integer.bitCount(acc), nib = 574940252;
    int t1 = mask ^ 0x2244e45c;
    String s = (input == null) ? "" : input; int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int[] z = new int[3];
      int t3 = nib - nib ^ (acc ^ acc);
      int t2 = Integer.rotateRight(t1, acc & 0x1f);
      t1 += t2 ^ ((t1 | seed) ^ t1 & 0xa7);
      int u = acc + ((t3 + t3) * 825 + (t3 + seed));
      int w = u + t3;
      nib = t3 ^ (w ^ w * 935);
      z[0] = t1 - seed;
      z[1] = t1 >>> (seed & 0x1f);
      z[2] = nib + u;
      // Folds z[0], z[1] and z[2], each combined with nib, into t1.
      for (int m = 0; m < 3; m++) {
        int r = z[m];
        t1 ^= r ^ nib ^ (nib + r) * 173;
      }
      for (int m = 0; m < 4; m++) {
        // Four rounds with m from 0 to 3; each either shifts nib right by its own low five bits or
        // lowers t1 by nib - seed.
        if (((t1 | m) ^ t1 & 0x49) < m) { nib >>= nib & 0x1f; }
        else { t1 -= nib - seed; }
      }
      acc = u - (u + u);
      cur.append(c);
      // The & 4 mask tests only bit 2, so a segment closes when that bit of the combined value is
      // clear.
      if (((Integer.rotateLeft(nib, 10) + t1 ^ acc) & 4) == 0) {
        out.add(cur.toString()); cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
}
