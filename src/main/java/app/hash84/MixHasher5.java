/*
 * Deterministic mixing routines that turn integers, int and byte arrays, strings, string arrays,
 * maps, matrices and double arrays into hashed values, sorted arrays, bucket maps, weighted
 * histograms, keyed counters, packed longs, scaled doubles and split strings. Each method starts
 * its own local words from the seed field and fixed constants. It then threads every input element
 * through add, xor, shift, rotate and bit-count steps that update those words, and derives each
 * output from a final combination of them. No method writes a field, so results depend only on the
 * arguments and seed, and calls may come in any order. Arrays are capped at 32 elements, scanned
 * strings at 64 characters and matrices at 16 by 16, and null inputs are treated as empty.
 */
package app.hash84;

import app.hash129.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {

    /**
     * Read by every method and written by none, so for fixed arguments each result is fixed by
     * this value alone. The field is public and mutable, so assigning it changes all later
     * results. Where it serves as a shift or rotate distance (seed & 31), only its low five bits
     * matter.
     */
    public int seed = 716275;
    public final long salt = 857308664L;

    /**
     * Maps up to 32 ints to as many mixed ints. Each output depends on its element and on the
     * words a, b and c carried over from all earlier elements, so reordering the input can change
     * later outputs and not just their positions.
     */
    public int[] mixInts(int[] xs) {
        int a = seed, b = 857309003, c = Integer.reverse(seed) ^ 0x33197f4b;
        // A null array yields an empty result and elements past index 31 are ignored; the same cap
        // and null rule recur in every array method below.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t;
            // For a positive shift distance, the unsigned shift leaves a unchanged only when a is
            // zero; with distance zero (seed a multiple of 32) the test always holds.
            if (a >>> (seed & 31) == a) {
                int u = b ^ a * b + Integer.rotateLeft(b, x & 31);
                t = u + (c ^ a ^ (Integer.highestOneBit(c) ^ u));
            } else {
                t = b - (c + seed);
            }
            // Java itself masks int shift distances to five bits, so & 31 only makes the 0..31
            // range explicit; the same holds for every shift and rotate distance in this class.
            int u = a - (t >>> (seed & 31));
            int v = u ^ (Integer.reverseBytes(u) ^ t);
            c = Integer.rotateLeft(t, t & 31);
            b = t * x;
            a = v - seed * c;
            // Java binds - before ^, so this is (rotateLeft(b, 20) - c) ^ a. Throughout the class,
            // arithmetic and shifts bind before &, & before ^, and ^ before |, which decides how
            // every unparenthesised mix groups.
            out[i] = Integer.rotateLeft(b, 20) - c ^ a;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints with its own constants, then orders the mixed values in place, so the
     * result is sorted by mixed value and no longer lines up with input positions.
     */
    public int[] mixAndSort(int[] xs, boolean descending) {
        int a = seed, b = 857309001, c = Integer.reverse(seed) ^ 0x33197f49;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int it = 0; it < 2; it++) {
                a = (c - c >= 15) ? (b * x) ^ (b >> (c & 31)) : (c ^ b) - ((c | b) ^ (c & 813));
            }
            int t = Integer.rotateLeft(b, x & 31);
            for (int j = 0; j < 3; j++) {
                t ^= a + c;
            }
            a -= (t | t) ^ (t & 873);
            b = t + (x * a - (c - c));
            out[i] = (Integer.rotateLeft(b, 13) ^ a) ^ c;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into slot i. For {3, -1, 2}
            // ascending, pass 0 picks -1 giving {-1, 3, 2}, and pass 1 picks 2 giving {-1, 2, 3}.
            // Strict comparison keeps the first of equal extremes, and with n at most 32 the
            // quadratic cost stays small.
            int j = i + 1, best = i;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 elements by a mixed hash into keys 0..12 and returns a TreeMap, so
     * iteration runs over the non-empty buckets in ascending key order. Each list holds t ^ x in
     * input order rather than the element itself.
     */
    public Map<Integer, List<Integer>> bucketSortedByHash(int[] xs) {
        int a = seed;
        Integer.bitCount(a);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int b = 857308712;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = (b | a) ^ a & 0x7e;
            int c = seed ^ a;
            for (int j = 0; j < 3; j++) {
                int u = t + (t * c - (a + x) * 331);
                t = u ^ (Integer.reverse(c) ^ u);
            }
            int d = c ^ a - t - t * a;
            int e = a + ((t >> (t & 31)) + Integer.rotateRight(t, seed & 31));
            // d * e wraps on overflow, so the test compares the low 32 bits of the product, read
            // as signed, with the element. Either branch sets the b that feeds both the bucket and
            // later elements.
            if (d * e <= x) b = e * e - (seed + e);
            else             b = d ^ seed;
            a = e ^ b * t;
            // Masking with 0x7fffffff clears the sign bit before %, so the key always lies in
            // 0..12. For example, a mixed value of -5 masks to 2147483643, and 2147483643 % 13 is
            // 6.
            int bucket = ((Integer.rotateLeft(b, 22) + t ^ a) & 0x7fffffff) % 13;
            // computeIfAbsent creates a bucket's list on its first hit and returns the existing
            // list after that, so elements of one bucket stay in input order.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(t ^ x);
        }
        return map;
    }

    /**
     * Hashes one int with seed through a fixed sequence: two rounds of a conditional update, then
     * a four-way switch on bits of a, then a rotate and xor finish.
     */
    public int mixInt(int x) {
        int a = x ^ seed;
        Integer.reverse(a);
        int t = (a ^ a ^ 857309440 >> (a & 31)) - (0x33198100 ^ a ^ 857309440 + a);
        int y = a - (Integer.lowestOneBit(t) ^ a ^ (t + x) * 905);
        // The loop body runs exactly twice, with i taking 1 then 0.
        for (int i = 2; i-- > 0; ) {
            if (t * a == a) {
                a += y + t;
            } else {
                int u = a + y;
                y += u + u;
            }
        }
        int shift = t & 31;
        // The shift applies before & 3, so bits shift and shift + 1 of a pick the case; values 0,
        // 1 and 2 select the first three cases and 3 falls to default.
        switch (a >> shift & 3) {
            case 0: y = (Integer.reverseBytes(a) ^ y) - (y >> shift); break;
            case 1: t += Integer.rotateRight(t, x & 31) ^ (a ^ t); break;
            case 2: y ^= t - a + ((x | t) ^ t & 0x25b);            break;
            default: a -= y - a;                                    break;
        }
        // Both rotates mask their distance, so y & 31 and the fixed 11 rotate within one 32-bit
        // word. + binds before ^, so the sum is formed first and then xored with a and t.
        return Integer.rotateLeft(Integer.rotateLeft(a, y & 31) + (y - t), 11) ^ a ^ t;
    }

    /**
     * Buckets into keys 0..10, with a LinkedHashMap that keeps buckets in the order each was first
     * hit; each list stores x ^ b.
     */
    public Map<Integer, List<Integer>> bucketLinkedByHash(int[] xs) {
        int a = seed, b = Integer.bitCount(a) ^ 0x33197f80, c = 857309056;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Subtraction binds before &, so the low two bits of b - x select one of the cases
            // 0..3.
            switch (b - x & 3) {
                case 0: c ^= (c | x) ^ c & 0x338;        break;
                case 1: a = (b + c) * 121;               break;
                case 2: c -= a * b;                      break;
                case 3: b = (b + c) * 419;               break;
                default: b += (c | b) ^ c & 0xde;        break;
            }
            int t = a + (b >>> (c & 31));
            c ^= Integer.rotateLeft(c, t & 31) - Integer.rotateRight(b, x & 31);
            int u = t + (t >> (c & 31));
            a = u + ((Integer.bitCount(c) ^ b) - ((c | u) ^ c & 0xeb));
            for (int it = 2; it-- > 0; ) {
                // Each of the two rounds updates either a or c, based on a comparison that itself
                // shifts as a changes, so the second round can take the other branch.
                if (((b | a) ^ b & 0x147) > a) a ^= Integer.rotateLeft(b, c & 31) + (b - seed);
                else c = (Integer.reverseBytes(c) ^ c) - (c + a);
            }
            // Masking the sign bit and reducing % 11 yields a key in 0..10; a mixed value of 25
            // lands in bucket 3.
            int h = ((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7fffffff) % 11;
            map.computeIfAbsent(h, k -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Scrambles one int. The argument is first replaced by HashMixer's mixShift result, and that
     * replaced value, not the caller's, feeds both the initial state and the final (x | a) term.
     */
    public int scrambleInt(int x) {
        x = new HashMixer().mixShift(x);
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x33198023;
        int e = 857309219 + a;
        int t = b ^ (e ^ e * 249);
        // Three rounds; a gets i folded in each time, so the rounds differ even for identical
        // inputs.
        for (int i = 0; i < 3; i++) {
            t -= a * 857309219 ^ seed + t;
            a = (a ^ i) + (857309219 + i);
        }
        int d = 857309219 + ((a ^ t) + (a >>> (seed & 31)));
        // The low two bits of lowestOneBit(d) ^ t pick one of four adjustments to a, d or t; value
        // 3 falls to default.
        switch ((Integer.lowestOneBit(d) ^ t) & 3) {
            case 0: a += Integer.rotateRight(t, t & 31); break;
            case 1: d ^= seed ^ d ^ t * d; break;
            case 2: d = d ^ a ^ (Integer.highestOneBit(seed) ^ d); break;
            default: t += Integer.rotateRight(t, t & 31); break;
        }
        int f = t + ((a ^ d) - (t + d) * 217);
        int g = (Integer.reverse(d) ^ a) - (f + f);
        // + binds before ^, so the rotated term plus g is formed first and xored with a last; the
        // 9-bit rotate mixes the whole inner sum.
        return Integer.rotateLeft(d + (((x | a) ^ a & 0x36a) - (g >> (d & 31))), 9) + g ^ a;
    }

    /**
     * Maps each of the first 64 characters to one output char, so the result has min(length, 64)
     * characters and null yields an empty string. Each output char depends on all earlier
     * characters through a, b and c.
     */
    public String scrambleString(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x3319806f, c = 857309295;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base;
            if ((Integer.lowestOneBit(c) ^ a) >= a) {
                b += c - ch;
                base = (b | ch) ^ b & 0x2f5;
            } else {
                base = Integer.bitCount(b) ^ a;
            }
            int t = b ^ base;
            for (int it = 2; it-- > 0;) {
                if (Integer.rotateLeft(t, it & 31) <= 5) a = c * c;
                else c -= (a + a) * 395;
            }
            int u = t + (t * a - (ch + t));
            b = u - c * u;
            int h = b >> (a & 31);
            int v = h + (a ^ h);
            c = v - (a + v);
            // The low six bits plus 32 keep every output char within 32..95, printable ASCII from
            // space to underscore; a masked value of 0 gives a space and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(c, 15) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows by 16 columns of a matrix into one long. Rows of different lengths are
     * allowed, and elements are read row by row, so the same values in another order follow a
     * different state path.
     */
    public long hashMatrix(int[][] m) {
        int a = seed, b = Integer.bitCount(a) ^ 0x33197ea5, c = 857308837;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped without touching the state, so it contributes nothing.
            int[] row = m[i]; if (row == null) continue;
            // Each row is capped separately, so a row longer than 16 is truncated even when the
            // other rows are short.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 3; k-- > 0; ) {
                    if (((b | seed) ^ b & 0x92) < a) a -= Integer.rotateLeft(c, seed & 31);
                    else b ^= (a + k) * 593;
                }
                int t = a ^ (b ^ a ^ c - seed);
                int u = c - t * v;
                int w = u ^ Integer.rotateRight(t, seed & 31) + ((u | b) ^ u & 0x1be);
                a = t - (w ^ v ^ w >>> (seed & 31));
                // The first branch is taken only when the masked combination equals exactly 23;
                // otherwise the else branch updates b.
                if (((w | a) ^ w & 0x2e4) == 23) {
                    b -= b * v - (w ^ seed);
                    a = (a & 0x19c ^ (v | a)) - (b + w);
                } else {
                    b -= ((b | w) ^ b & 0x124) + ((v | a) ^ a & 0x2a7);
                }
                c = w + ((w | seed) ^ w & 0x38e);
            }
        }
        // The cast to long comes before << 32, so the high word is (rotateLeft(c, 17) + b) ^ a. c
        // & 0xffffffffL zero-extends c, and since the shifted value has zero low bits the xor
        // simply places c in the low word; for example, high 1 and c = -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 17) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Buckets up to 32 elements into keys 0..15 kept in a TreeMap, so iteration is in ascending
     * key order; each list stores x ^ b with b as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] xs) {
        int a = seed, b = Integer.bitCount(a) ^ 0x331980f9, c = 857309433, n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int it = 3; it-- > 0;) {
                b += (b + b) * 595 + (a >>> (b & 31));
                a ^= (b | c) ^ b & 0xaa;
            }
            int t = c - (c << (b & 31));
            c = t - (a * a + (t - b));
            b -= Integer.rotateRight(a, x & 31);
            a = a << (c & 31) ^ ((b | a) ^ b & 0x332);
            // Since 16 is a power of two, masking the sign bit then taking % 16 equals taking the
            // low four bits; a mixed value of -1 goes to bucket 15.
            int h = ((Integer.rotateLeft(c, 22) - b ^ a) & 0x7fffffff) % 16;
            map.computeIfAbsent(h, k -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Counts weighted hits of the first 64 characters into 12 buckets. Characters are read from
     * the last of those toward the first, so reversing the text can change the counts.
     */
    public int[] countStringBuckets(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x33197f81;
        int c = 857309057;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int it = 2; it-- > 0;) {
                c ^= Integer.reverseBytes(a) ^ c ^ (a + c) * 253;
                b += Integer.rotateRight(c, seed & 31) ^ (a ^ a);
            }
            int t = b + ((a | b) ^ a & 0x235) + ch;
            a = a & 0x2ea ^ (a | c);
            b = t - (seed + c) * 611;
            int h = ((Integer.rotateLeft(c, 8) + b ^ a) & 0x7fffffff) % 12;
            // Each character adds 1 to 4 to one bucket, taken from the low two bits of b, so the
            // array total lies between len and 4 * len.
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(max(x, 0), 64) packed longs, so a zero or negative x gives an empty list and any
     * x above 64 gives 64; x also seeds a.
     */
    public List<Long> mixLongList(int x) {
        int a = seed ^ x, b = 857308882, c = Integer.bitCount(a) ^ 0x33197ed2;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, x));
        for (int i = 0; i < len; i++) {
            // k counts down from len - 1 to 0 and drives both the rotate distance r and the u
            // update.
            int k = len - 1 - i;
            int r = k & 31;
            int t = c ^ Integer.rotateLeft(c, r);
            for (int it = 3; it-- > 0;) {
                b -= (t | b) ^ t & 0x171;
                a *= b;
            }
            int u = a + (a * k - (b - t));
            a = u - (u + b) * 379;
            int v = t ^ (a << (a & 31)) - (a + b) * 363;
            c = ((a | v) ^ a & 0x33) + v * seed;
            // Multiplication binds before &, so the low two bits of c * a choose the case; 2 and 3
            // both fall to default.
            switch (c * a & 3) {
                case 0: a += Integer.rotateLeft(a, r);      break;
                case 1: b -= k + b + (c ^ b);               break;
                default: c = b * c - (b ^ c) ^ c;           break;
            }
            // Packs (rotateLeft(b, 29) ^ a ^ c) as the high word and b, zero-extended, as the low
            // word, using the same layout as hashMatrix.
            out.add((long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Weighted histogram of the first 64 characters, read in forward order, over 6 buckets.
     */
    public int[] histogramString(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x33198107, c = 857309447;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // c - a is computed before & 3, so its low two bits pick one of cases 0..3.
            switch (c - a & 3) {
                case 0: a -= b * b + (b << (ch & 31)); break;
                case 1: b = (seed + a) * 369; break;
                case 2: c -= (c | c) ^ c & 0xde; break;
                case 3: b -= b >>> (c & 31); break;
                default: c += seed ^ c; break;
            }
            int t = b ^ (Integer.lowestOneBit(c) ^ a) - (c - a);
            a = (seed | c) ^ c & 0x22f;
            // Four rounds update c from a, c and t.
            for (int it = 0; it < 4; it++) {
                c = a + c - ((c | t) ^ t & 0xaf);
            }
            b = t - (Integer.rotateRight(c, ch & 31) + (c + a) * 65);
            c -= ch + c ^ c - a;
            int h = ((Integer.rotateLeft(c, 4) - b ^ a) & 0x7fffffff) % 6;
            // Adds a weight of 1..4 from the low two bits of b; keys are 0..5 after masking and %
            // 6.
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes a pair into a long. Derived words h and s add small offsets to the magnitudes of a and
     * b, the gcd of the results is taken, and that gcd is xored with a mix of h, s and f.
     */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x331980d8;
        int c = 857309400 + ((y ^ y) - ((seed | y) ^ y & 0x68));
        int d = x + (Integer.highestOneBit(y) ^ c);
        int s = (c ^ c) - (y - d);
        int e = d ^ Integer.rotateRight(d, y & 31) + (Integer.bitCount(d) ^ y);
        for (int it = 3; it-- > 0;) s -= (e | y) ^ e & 0xd2;
        int f = y ^ e - e + (e + a);
        int h = e * s;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 0..255 plus 1 makes A and B at least 1, so Euclid never divides by zero.
        long A = Math.abs((long) a) + (h & 0xff) + 1L;
        long B = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm
        while (B != 0) { long t = A % B; A = B; B = t; }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all high 32 bits of the gcd.
        return A ^ (h ^ Integer.rotateLeft(s, 8) ^ f);
    }

    /**
     * One int mix: the first loop runs once with it = 0, and the second runs three times, updating
     * e and d from b.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x331980d7;
        int c = a - (a ^ x);
        int d = (857309399 - (b ^ x)) * c;
        int e = c ^ Integer.rotateRight(c, seed & 31);
        for (int it = 1; it-- > 0;) {
            // With it = 0, the test asks whether the rotated b is non-zero; rotation maps zero
            // only to zero, so it fails only when b itself is zero.
            if (Integer.rotateRight(b, seed & 31) != it) {
                d ^= Integer.reverse(x) ^ d;
            } else {
                d = (b + it) * 211 + (b * b);
            }
        }
        for (int it = 3; it-- > 0;) {
            e += (b | e) ^ (b & 45);
            d ^= Integer.rotateRight(b, b & 31);
        }
        return (Integer.rotateLeft(d, 15) ^ e) ^ b;
    }

    /**
     * Replays a mix over up to 32 elements and returns the index of the last element whose running
     * value equals target, or -1 if none does. Target also seeds a, so the value being matched
     * depends on the target itself.
     */
    public int findMatchIndex(int[] xs, int target) {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0x3319817c, c = 857309564;
        int n = xs == null ? 0 : Math.min(xs.length, 32); int idx = -1;
        for (int i = 0; i < n; i++) {
            a ^= Integer.highestOneBit(xs[i]) ^ a;
            b -= (a + b) * 43;
            Integer.rotateLeft(b, b & 31);
            for (int it = 0; it < 4; it++) {
                c -= a * b + (a + b) * 793;
            }
            c ^= a * c;
            // - binds before ^, so the candidate is (rotateLeft(c, 27) - b) ^ a.
            if ((Integer.rotateLeft(c, 27) - b ^ a) == target) {
                // The loop does not stop at a match, so a later match overwrites idx; matches at 2
                // and 5 return 5.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters with an extra seed f xored into a, so one string gives
     * different runs for different f; an empty or null string returns a value from the initial
     * state alone.
     */
    public int hashStringWithSeed(String s, int f) {
        int a = f ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x33197e3f;
        int c = 857308735;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = b ^ a + a + (seed + c);
            int u = t + (Integer.lowestOneBit(t) ^ a);
            // The masked combination of u is compared with the character's code, so the branch
            // taken depends on the character value itself.
            if (((u | seed) ^ u & 0x22e) < ch) {
                c = a * u - ((ch * u - (c + a) | u) ^ u & 0x15a);
            } else {
                a -= (a + seed) * 153;
            }
            b = u - (((c | seed) ^ c & 0x22c) - (u + a) * 891);
            // Four rounds alternate b and c updates, with the rotate distance set by a.
            for (int it = 4; it-- > 0;) {
                b -= (b ^ c) - b * b;
                c ^= Integer.rotateLeft(b, a & 31);
            }
            c -= a * a ^ ((c | c) ^ c & 0x28b);
        }
        // Rotating left by 31 equals rotating right by one; - binds before ^, so the result is
        // (rotateLeft(c, 31) - b) ^ a.
        return Integer.rotateLeft(c, 31) - b ^ a;
    }

    /**
     * One int mix with a single data-dependent branch, followed by two rounds that each update
     * either d or c.
     */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x33198158;
        int c = 857309528;
        int t = a + (a - 857309528);
        int d = t + (t ^ b);
        // - binds before ^, so the constant is xored with d - x, and that result is subtracted
        // from b.
        int e = b - (0xd8db0c10 ^ d - x);
        // The branch compares a rotation of a fixed constant, chosen by the low five bits of x,
        // with x itself.
        if (Integer.rotateLeft(857309528, x & 31) <= x) {
            c = 857309528 + (Integer.lowestOneBit(857309528) ^ d ^ Integer.rotateRight(d, seed & 31));
            d ^= (c | x) ^ c & 0x1b8 ^ (c ^ c);
        } else {
            e ^= (d ^ 0x33198158) + 857309192;
        }
        // Each round compares c + i with e, so the second round tests c + 1 and may take the other
        // branch.
        for (int i = 0; i < 2; i++) {
            if (c + i > e) d ^= c + x + (e + e) * 397;
            else           c ^= e - i;
        }
        // Returns (rotateLeft(c, 10) - e) ^ d.
        return Integer.rotateLeft(c, 10) - e ^ d;
    }

    /**
     * Mixes two ints into one. Both enter through s = a ^ b ^ seed, but a also enters directly
     * through the loop and q, so swapping the arguments can change the result.
     */
    public int mixPairSum(int a, int b) {
        int s = b ^ a ^ seed;
        Integer.reverse(s);
        int y = 857308960;
        int z = 0;
        // Three rounds: z is recomputed from s, y and a each time and y is updated from z, so only
        // the final z reaches p.
        for (int i = 0; i < 3; i++) {
            z = ((s | y) ^ (s & 601)) - (y + a);
            y -= z * seed + (seed + y);
        }
        int p = z + (Integer.rotateRight(y, s & 31) - s * z);
        int q = y - (p - a);
        // Returns (rotateLeft(q, 12) + (p + (q - s))) ^ s.
        return Integer.rotateLeft(q, 12) + (p + (q - s)) ^ s;
    }

    /**
     * Maps up to 32 ints to mixed ints. Each element's switch case and four inner rounds update a
     * and b, which carry into the next element.
     */
    public int[] mixIntsAlt(int[] xs) {
        int a = seed;
        int b = 0x33197e23 ^ Integer.bitCount(a);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = b - x;
            a += Integer.rotateLeft(b, seed & 31) - (b - seed);
            int u = t + x;
            // u is (b - x) + x, which equals b under wrapping arithmetic, so b's low two bits
            // select the case; 2 and 3 both go to default.
            switch (u & 3) {
                case 0 : Integer.reverse(x); break;
                case 1 : b = u ^ t + seed;   break;
                default: a += b + b - t * b; break;
            }
            // Four rounds with j from 3 down to 0, each recomputing w from a and b and folding j
            // into b.
            for (int j = 4; j-- > 0;) {
                int w = Integer.rotateLeft(a, b & 31) - (a - b);
                b = ((a | j) ^ a & 0x190 ^ ((w | a) ^ w & 0x39d)) + w;
            }
            // rotateLeft of a ^ a is zero, so each output equals a ^ b.
            out[i] = Integer.rotateLeft(a ^ a, 5) ^ a ^ b;
        }
        return out;
    }

    /**
     * Returns the last index whose running value (rotateLeft(c, 4) ^ a ^ b) equals target, or -1,
     * with target also seeding a as in findMatchIndex.
     */
    public int findIndexMixed(int[] xs, int target) {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0x33198156, c = 857309526; int idx = -1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int j = 3; j-- > 0;) {
                b ^= Integer.reverseBytes(b) ^ a;
                c -= c + j;
            }
            c ^= (Integer.reverseBytes(b) ^ a) - ((a | c) ^ a & 0x328);
            b = b - seed ^ ((c | seed) ^ c & 0x1b8);
            a += (a ^ a) + (c << (c & 31));
            if ((Integer.rotateLeft(c, 4) ^ a ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Buckets up to 32 elements into keys 0..2, scanning from the last element to the first, so
     * the LinkedHashMap orders buckets and list entries by that reverse scan.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] xs) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x33198182, c = 857309570;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            c += c * b;
            b += b >>> (x & 31);
            a = a + (c - seed) - (b << (c & 31));
            Integer.bitCount(b);
            for (int it = 0; it < 4; it++) {
                a -= (c >>> (b & 31)) + (b ^ a);
            }
            // Masked and reduced modulo 3, giving keys 0, 1 or 2.
            int del = ((Integer.rotateLeft(c, 29) - b ^ a) & 0x7fffffff) % 3;
            map.computeIfAbsent(del, k -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Reverse scan over up to 32 elements into four buckets keyed 0..3; after masking, % 4 equals
     * the low two bits.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] xs) {
        int a = seed, b = Integer.reverse(a) ^ 0x33197e61, c = 857308769;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            int t = ((a | x) ^ a & 0x2eb) + Integer.rotateLeft(c, c & 31);
            // Two rounds with j = 0 and 1. Because + binds before >> and >> before ^, a is xored
            // with (t + j) ^ (b >> j): b itself in the first round and b shifted right by one in
            // the second.
            for (int j = 0; j < 2; j++) {
                t ^= Integer.rotateRight(t, seed & 31);
                a ^= t + j ^ b >> (j & 31);
            }
            a -= ((b | a) ^ b & 0x2d3) - (b + b) * 593;
            int r = Integer.rotateLeft(t, seed & 31);
            c = (seed + r) * 291 - (t + a);
            b = r ^ ((r | c) ^ r & 0xb1);
            int del = ((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7fffffff) % 4;
            map.computeIfAbsent(del, k -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two hex digits
     * from a running mix. A null element acts as an empty string with hash 0, and repeated keys
     * increase their count.
     */
    public Map<String, Integer> countStringHashes(String[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33198193;
        int c = 857309587;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int k = (s == null ? 0 : s.hashCode());
            int t = c + (a * k + ((a | b) ^ a & 0xc9));
            int u;
            if (Integer.rotateLeft(t, seed & 31) > b) {
                a ^= t * a;
                u = b ^ t;
            } else {
                u = ((t | b) ^ t & 0xd6) - (b >> (k & 31));
            }
            int v = t - u;
            for (int j = 0; j < 4; j++) {
                a = a & 0xc2 ^ (a | v) ^ b >>> (k & 31); v ^= j;
            }
            c = v ^ a * k;
            b += k * c ^ b - b;
            String base = s == null ? "" : s.trim();
            // The masked value lies in 0..31, so the suffix runs from "0" to "1f"; for " ab " with
            // masked value 26 the key is "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1; the
            // LinkedHashMap keeps keys in first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Weighted histogram over 5 buckets of the first 64 characters in forward order; only the
     * lowest set bit of each char enters the state.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        int c = 857309065;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.reverse(seed);
            int d = c - c;
            c ^= Integer.lowestOneBit(ch) ^ a;
            for (int it = 0; it < 2; it++) {
                if (c - d >= 1) c -= a ^ a;
                else            a += Integer.rotateRight(a, a & 31);
            }
            a += c * seed + ((d | seed) ^ d & 0x13a);
            int e = d - ((seed + c) * 535 ^ Integer.rotateRight(c, a & 31));
            int h = ((Integer.rotateLeft(c, 4) ^ a ^ e) & 0x7fffffff) % 5;
            // Adds a weight of 1..4 from the low two bits of e to a key in 0..4.
            counts[h] += (e & 3) + 1;
        }
        return counts;
    }

    /**
     * Histogram over 11 buckets, reading the first 64 characters from last to first.
     */
    public int[] histogramMod11(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x33197f4d, c = 857309005;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            a ^= (seed | b) ^ b & 0x12a;
            if (c - ch <= ch) a += a >>> (ch & 31) ^ (a ^ b);
            c = (Integer.bitCount(ch) ^ a) + (a >> (seed & 31));
            int h = ((Integer.rotateLeft(c, 26) ^ a ^ b) & 0x7fffffff) % 11;
            // b is never reassigned inside the loop, so every character adds the same weight, (b &
            // 3) + 1, to its bucket.
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints into a long: offset magnitudes of x and y go through Euclid, and the gcd is
     * xored with a mix of g, c and f.
     */
    public long mixPairLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x33197fd0;
        int c = 857309136 + ((b ^ seed) - Integer.rotateLeft(857309136, seed & 31));
        int d = a + ((b ^ x) + (a ^ a));
        // Three rounds with i = 3, 2, 1; the test compares against i, so the threshold falls each
        // round.
        for (int i = 3; i > 0; i--) {
            if ((Integer.lowestOneBit(b) ^ d) >= i) b = (b + c) * 341 ^ b * c;
            else c -= (Integer.highestOneBit(d) ^ c) - (d + c) * 95;
        }
        int e = b ^ (d ^ seed);
        int f = e + (((seed | e) ^ e & 0x270) + d * c);
        int g = d ^ (Integer.reverse(d) ^ d) + (c + c);
        // P and Q are at least 1 for the same reason as A and B in mixPairGcd, so the loop ends
        // with P as their gcd.
        long P = Math.abs((long) x) + (g & 0xff) + 1L;
        long Q = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (Q != 0) { long r = P % Q; P = Q; Q = r; }
        // - binds before ^, so the mix is g ^ (rotateLeft(c, 25) - f), which is sign-extended to
        // long before the xor with P.
        return P ^ (g ^ Integer.rotateLeft(c, 25) - f);
    }

    /**
     * Reverse scan over up to 32 elements into 16 buckets in a LinkedHashMap, with the running
     * state kept in b and c.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int[] xs) {
        int b = Integer.reverse(seed) ^ 0x33197e7e, c = 857308798;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            Integer.rotateRight(b, c & 31);
            int k = c ^ b;
            b ^= (c + c) * 381;
            for (int it = 4; it-- > 0;) {
                // c - seed differs from c exactly when seed is non-zero, so for a non-zero seed
                // every round takes the c branch.
                if (c - seed != c) c ^= (b + b) * 859;
                else b -= (k + b) * 627 ^ (Integer.reverse(b) ^ k);
            }
            // With + binding before ^, the value is k ^ b ^ (seed + b) ^ (rotateLeft(c, 12) + b),
            // then masked and reduced to 0..15.
            int del = ((k ^ b ^ seed + b ^ Integer.rotateLeft(c, 12) + b) & 0x7fffffff) % 16;
            map.computeIfAbsent(del, key -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Returns min(max(x, 0), 64) packed longs, each with high word (rotateLeft(b, 7) - c) ^ a and
     * low word b.
     */
    public List<Long> mixLongSeq(int x) {
        int a = seed ^ x, b = 857308785, c = Integer.reverseBytes(a) ^ 0x33197e71;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, x));
        for (int i = 0; i < len; i++) {
            int k = c - (c + a);
            a = (a ^ (b + b) * 813 + (b >>> (a & 31))) - (b ^ i ^ Integer.rotateRight(b, seed & 31));
            // When reverseBytes(a) ^ b is below 1, b loses bitCount(i) ^ b; otherwise it loses a
            // rotation of k.
            b -= ((Integer.reverseBytes(a) ^ b) < 1) ? (Integer.bitCount(i) ^ b)
                                                     : (Integer.rotateRight(k, k & 31));
            c = seed * a;
            out.add((long) (Integer.rotateLeft(b, 7) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with an extra seed f; each character enters through shift
     * distances and the switch cases.
     */
    public int hashStringInt(String s, int f) {
        int a = f ^ seed, b = Integer.reverse(a) ^ 0x33198148, c = 857309512;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = b - (Integer.reverse(c) ^ a);
            // The loop body runs once with it = 0.
            for (int it = 1; it-- > 0;) {
                if (c * a <= a) c += Integer.rotateLeft(a, c & 31);
                else            t -= t + a;
            }
            Integer.reverse(c);
            // Arithmetic shift by the low five bits of the character, so characters that agree in
            // those bits shift a alike.
            c = a >> (ch & 31);
            b = t << (a & 31);
            int u = b + a;
            // Since 517 leaves remainder 1 mod 4, the low two bits of u * 517 equal those of u and
            // pick the case; 2 and 3 go to default.
            switch (u * 517 & 3) {
                case 0: c -= b - ch - (Integer.reverse(seed) ^ a); break;
                case 1: b += (c ^ b) - (ch + b);                   break;
                default: b -= u - (b - b);                         break;
            }
        }
        // Returns (rotateLeft(c, 4) ^ a) ^ b; for empty input this is a mix of the initial state.
        return Integer.rotateLeft(c, 4) ^ a ^ b;
    }

    /**
     * Scales up to 32 doubles by per-element factors from a running mix. The input values never
     * reach the mix, so the factors depend only on seed and position.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = seed, b = Integer.reverse(a) ^ 0x33198188, c = 857309576;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            for (int j = 3; j-- > 0;) {
                c -= Integer.lowestOneBit(c) ^ b;
                b *= a;
            }
            for (int it = 0; it < 3; it++) {
                if ((Integer.bitCount(b) ^ b) > c) b ^= seed ^ a ^ (a ^ b);
                else
                    c ^= (b + b) * 513 ^ (c + c) * 829;
            }
            int t = a ^ ((b + c) * 873 ^ (Integer.highestOneBit(c) ^ b));
            int u = b * c;
            a = (t ^ ((t + b) * 947 ^ u)) + u;
            c -= ((a | a) ^ a & 0x290) - (Integer.reverseBytes(a) ^ b);
            // The factor (masked value + 1) lies in 1..128, and the divisor |b| + 1 is at least 1;
            // b is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.
            // Both are positive, so signs, zeros, infinities and NaN pass through unchanged in
            // kind. A masked 0 with b = 3 gives xs[i] / 4.
            out[i] = xs[i] * (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints: four derived values in arr are folded into b in order, while c depends only
     * on x and seed, and the result combines c, a and d.
     */
    public int mixTwo(int x, int y) {
        int[] arr = new int[4];
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x33198187;
        arr[0] = 857309575 + x;
        arr[1] = a * x;
        arr[2] = Integer.reverse(seed) ^ a;
        arr[3] = Integer.rotateLeft(857309575, b & 31);
        for (int i = 0; i < 4; i++) {
            b -= ((b | b) ^ (b & 346)) - (arr[i] + b) * 399;
        }
        int c = x ^ 0x33198187 ^ (857309575 + seed) * 873;
        // Xoring with b twice cancels it, so d equals lowestOneBit(c).
        int d = b ^ (Integer.lowestOneBit(c) ^ b);
        return Integer.rotateLeft(c, 22) ^ a ^ (d & 0x236 ^ (d | a));
    }

    /**
     * Produces up to 32 mixed bytes from bs and key k; k enters only through the initial b.
     */
    public byte[] mixBytes(byte[] bs, int k) {
        int b = Integer.reverse(k ^ seed) ^ 0x33197ed3, c = 857308883;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so v is promoted to an int in -128..127 when added in t.
            byte v = bs[i];
            int e = c * c - (c ^ c);
            int t = c + (v + b ^ Integer.rotateLeft(b, c & 31));
            int u;
            if (b - seed > 15) {
                u = (b + seed) * 521 ^ t << (seed & 31) ^ e + (e - b);
            } else {
                u = Integer.rotateLeft(t, e & 31) - (Integer.highestOneBit(seed) ^ t) + e;
            }
            int w = u + t;
            b = (Integer.bitCount(t) ^ u) + w - (seed * u + (u << (u & 31)));
            c = t * t + w;
            // + binds before ^, so the value is u ^ (rotateLeft(c, 1) + b), and the cast keeps
            // only its low 8 bits.
            out[i] = (byte) (u ^ Integer.rotateLeft(c, 1) + b);
        }
        return out;
    }

    /**
     * Histogram over 9 buckets, reading the first 64 characters last to first; arr is refilled per
     * character with two values that set the rotate distances of the two inner rounds.
     */
    public int[] histogramMod9(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x33198145, c = 857309509;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            int[] arr = new int[2];
            char ch = s.charAt(len - 1 - i);
            a += b ^ a ^ ((c | b) ^ c & 0x133);
            c -= (c + a) * 957 - (b + ch);
            int t = c - ch ^ Integer.rotateRight(a, ch & 31);
            arr[0] = seed * a;
            arr[1] = c << (t & 31);
            for (int j = 0; j < 2; j++) {
                c += t >> (c & 31) ^ Integer.rotateRight(c, arr[j] & 31);
            }
            b = t + Integer.rotateLeft(t, a & 31);
            // The key (rotateLeft(c, 7) + b) ^ a is masked and reduced to 0..8, and the weight
            // 1..4 comes from b.
            int h = ((Integer.rotateLeft(c, 7) + b ^ a) & 0x7fffffff) % 9;
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits one char in 32..95 per input char, up to 64 chars, and returns an empty string for
     * null input.
     */
    public String mixString(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x33197e13, c = 857308691;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = a - ((c | seed) ^ c & 0xef);
            // The shift applies before & 3. When b & 31 is 2 or more, the shifted value has zero
            // low bits and case 0 runs; cases 1 to 3 need a shift of 0 or 1.
            switch (c << (b & 31) & 3) {
                case 0: t ^= Integer.lowestOneBit(seed) ^ b ^ (Integer.reverseBytes(seed) ^ t); break;
                case 1: c = b - b ^ ((t | b) ^ t & 0x389); break;
                case 2: b -= c - c; break;
                default: b *= seed; break;
            }
            b += ((b | ch) ^ b & 0xa7) + t * seed;
            a = b - c + ch * b;
            int u = c - (Integer.reverse(a) ^ c);
            c = u ^ u + u;
            Integer.rotateLeft(a, a & 31);
            // Three rounds of b ^= b * b.
            for (int j = 0; j < 3; j++) {
                b ^= b * b;
            }
            sb.append((char) (((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts strings under a trimmed string plus a hex suffix, like countStringHashes, but with a
     * different mix; the suffix comes from (rotateLeft(c, 28) + b) ^ a masked to 0..31.
     */
    public Map<String, Integer> countStringHashesAlt(String[] xs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x33197e50;
        int c = 857308752;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int t = b + (b - (s == null ? 0 : s.hashCode()) + (seed ^ b));
            // Four rounds with j from 4 down to 1; each either xors t with a mask of c or rebuilds
            // a from j, c and t.
            for (int j = 4; j > 0; j--) {
                if (t >> (c & 31) <= t) t ^= (seed | c) ^ c & 0x1bd;
                else a = (Integer.reverseBytes(j) ^ c) + (t >>> (seed & 31));
            }
            int u = a << (t & 31);
            c ^= a - c - u;
            int v = t + u;
            int r = Integer.rotateRight(v, a & 31);
            b = v - (r ^ a + seed);
            a -= seed;
            // Applies c = c ^ (b + c) ^ b three times.
            for (int j = 3; j-- > 0;) c = c ^ b + c ^ b;
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(c, 28) + b ^ a) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Histogram over 9 buckets reading last to first, with three rounds that add seed to b unless
     * u ^ j equals 26.
     */
    public int[] histogramMod9Alt(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x331981b2, c = 857309618;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = a - c + (Integer.reverse(a) ^ b);
            int u = t ^ seed + t + (t + b) * 37 ^ (b >> (b & 31)) + (a >>> (a & 31));
            if ((Integer.lowestOneBit(b) ^ b) < u) {
                int w = a + Integer.rotateLeft(b, seed & 31);
                a = w - (u << (u & 31) ^ w >> (w & 31));
            } else {
                b ^= Integer.bitCount(b) ^ a;
            }
            a = (b >> (a & 31)) - (u + u) * 213;
            for (int j = 3; j > 0; j--) {
                if ((u ^ j) != 26) b += seed;
                else u -= b + a ^ u - seed;
            }
            // c is reset from u and the character each step, so the prior c affects this step only
            // through t and u.
            c = u - ch;
            int h = ((Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff) % 9;
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running totals of one packed long per element, so out[i] is the sum of the packed
     * values for elements 0..i; values 5 and 7 would give {5, 12}.
     */
    public long[] prefixSums(int[] xs) {
        int a = seed, b = Integer.bitCount(a) ^ 0x33197e01, c = 857308673;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long pre = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            if (b + b < a) b -= b ^ a ^ Integer.rotateLeft(c, c & 31);
            else a ^= a;
            b = (b & 0x93 ^ (b | b)) - (c + x);
            switch ((Integer.bitCount(a) ^ c) & 3) {
                case 0: b ^= a - a - (c + c) * 357; break;
                case 1: c -= (c | b) ^ c & 0x208 ^ (b ^ x); break;
                default: b -= (seed | a) ^ a & 0x258; break;
            }
            c ^= a + a + ((seed | c) ^ c & 0x3b5);
            a += (Integer.reverse(a) ^ c) - (x + c) * 979;
            // The long sum wraps silently on overflow; the packed value has high word
            // (rotateLeft(c, 16) - b) ^ a and low word c.
            pre += (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces; joining the pieces gives
     * that prefix reversed, and an empty or null input gives an empty list.
     */
    public List<String> splitByMix(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x33197e9c, c = 857308828;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len ; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = b ^ ((c | a) ^ c & 0x34a);
            int u = a ^ (c - seed ^ (t + 1) * 855);
            for (int j = 4; j-- > 0;) {
                t ^= c + c;
                u = (c << (seed & 31)) - (t >> (c & 31));
            }
            int v = t + (c + seed) * 919;
            a = u + (u >>> (v & 31));
            c = Integer.highestOneBit(v) ^ v;
            b = v - (a + c);

            cur.append(ch);
            // A piece ends after the current character whenever the low bit of (rotateLeft(c, 11)
            // - b) ^ a is zero; with "abc" and a cut after the first processed char, the result is
            // ["c", "ba"].
            if (((Integer.rotateLeft(c, 11) - b ^ a) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Characters after the last cut form a final piece, and the length check avoids adding an
        // empty one.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Histogram over 5 buckets in forward order; each character updates a, b and c through two
     * rotate rounds and two conditional rounds.
     */
    public int[] histogramMod5(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x331980ee, c = 857309422;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = c ^ a * ch + (a + ch);
            int u = t ^ (Integer.lowestOneBit(a) ^ b) + t * a;
            int v = a + ((a >>> (a & 31)) - (a ^ u));
            // u - (u - ch) wraps back to ch, so c takes the character's code.
            c = u - (u - ch);
            a = v - (ch ^ b ^ v + c);
            for (int j = 0; j < 2; j++) {
                int r = a & 31;
                int w = b + (Integer.rotateRight(b, r) ^ (Integer.reverseBytes(seed) ^ a));
                b = w ^ Integer.rotateLeft(a, r) + (w << (j & 31));
            }
            // Two rounds with j = 2 and 1; (a ^ j) < j tests a value that changes as a changes
            // between rounds.
            for (int j = 2; j > 0; j--) {
                if ((a ^ j) < j) b += (b ^ a) - ((a | c) ^ a & 0x3d8);
                else a = (Integer.reverseBytes(c) ^ b) - Integer.rotateLeft(b, j & 31);
            }
            int h = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff) % 5;
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts strings under keys made of the trimmed string plus hex of (rotateLeft(c, 2) - b) ^ a
     * masked to 0..31.
     */
    public Map<String, Integer> countStringHashesB(String[] xs) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x3319804b, c = 857309259;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int k = (s == null ? 0 : s.hashCode());
            // Two rounds, with j = 2 and 1, fold k and a into b.
            for (int j = 2; j > 0; j--) {
                int t = b + (Integer.rotateLeft(a, b & 31) ^ (c + k) * 43);
                b = t + (t - j + Integer.rotateLeft(a, t & 31));
            }
            int r = b & 31;
            Integer.rotateRight(b, r);
            int d = a - Integer.rotateLeft(a, 0);
            int e = (seed + b) * 335 ^ (d ^ d);
            int g = d - ((b | b) ^ b & 0x3ad);
            c = Integer.rotateRight(e, r) + (g + b) + e;
            a = g + (b + c) ^ (c >>> (seed & 31) ^ c - c);
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap under the key prefix + key + hex of a
     * running mix, in the entry-set order of in; null in yields an empty map, and a null prefix
     * acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed, b = Integer.reverse(a) ^ 0x33197ed0, c = 857308880;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into "null", so such entries are kept with
            // that text.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 2; i++) {
                c -= (c + a) * 245 == b ? Integer.rotateRight(a, b & 31) : b - a ^ a * a;
            }
            a = a + (Integer.rotateRight(b, b & 31) - ((c | h) ^ c & 0x360))
                    + (Integer.rotateRight(b, seed & 31) - (b - h));
            b ^= (h ^ c) - (b + c);
            // toHexString prints the full int without leading zeros, one to eight digits; when two
            // entries build the same key, only the later value remains.
            String m = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 14) + b ^ a);
            out.put(m, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 elements into keys 0..12 in first-hit order and stores the derived value x
     * ^ b.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] xs) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x331980c5, c = 857309381;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int r = c * b ^ (Integer.bitCount(a) ^ a);
            a ^= ((a | x) ^ a & 0x2b0) - (b >>> (x & 31));
            b += a * a;
            // Three rounds fold bitCount(x) and j into r and a.
            for (int j = 0; j < 3; j++) {
                r -= Integer.bitCount(x) ^ r ^ (a ^ b);
                a = (a + r) * 223 ^ r - j;
            }
            c = r + ((r + b) * 89 + (seed ^ b));
            int del = ((Integer.rotateLeft(c, 26) - b ^ a) & 0x7fffffff) % 13;
            map.computeIfAbsent(del, key -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Buckets into keys 0..2 in first-hit order, with four inner rounds driven by d and e.
     */
    public Map<Integer, List<Integer>> bucketByMod3Alt(int[] xs) {
        int a = seed, b = Integer.reverse(a) ^ 0x33197fe1, c = 857309153;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = c + (b + b) * 489;
            int d = t - (Integer.highestOneBit(x) ^ t ^ a + a);
            int e = b + (a - x);
            for (int j = 0; j < 4; j++) {
                int w = Integer.bitCount(d) ^ e;
                a ^= w - (d >> (seed & 31));
                // e grows by d shifted left by e's own low five bits.
                e += d << (e & 31);
            }
            b = e ^ a + a;
            c = e * x - ((b | a) ^ b & 0x204) + (Integer.reverseBytes(seed) ^ b);
            int del = ((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x7fffffff) % 3;
            map.computeIfAbsent(del, key -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * One int mix with three rounds that each update either f or e.
     */
    public int mixIntBits(int y) {
        int a = seed ^ y;
        int b = Integer.bitCount(a) ^ 0x33198035;
        int c = a + ((Integer.reverseBytes(b) ^ 0x33198035) + (b + b));
        int d = c - 111149056;
        int e = b - (c - y ^ ((b | b) ^ b & 0x2eb)) ^ 857309237 * seed;
        int f = 857309237 - (seed + d - (d - y));
        // i-- != 0 runs the body three times, with i taking 2, 1 and 0 inside.
        for (int i = 3; i-- != 0;) {
            if (f - f >= e) f ^= (d >> (e & 31)) - f * d;
            else e -= (Integer.reverseBytes(f) ^ f) - (d - seed);
        }
        // Returns (rotateLeft(f, 18) + e) ^ d.
        return Integer.rotateLeft(f, 18) + e ^ d;
    }

    /**
     * Mixes a pair into one int through four rounds on c. x and y enter only through a = x ^ y ^
     * seed, so swapping them gives the same result.
     */
    public int mixIntPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x331981ac;
        int c = a + (425023656 - (seed ^ a));
        Integer.rotateRight(b, c & 31);
        int d = (0x331981ac | c) ^ 0x128;
        for (int i = 0; i < 4; i++) {
            // Adding the positive constant leaves the sum at least c unless it overflows, which
            // happens when c exceeds Integer.MAX_VALUE - 857309612.
            if (857309612 + c >= c) {
                c -= Integer.rotateRight(857309612, seed & 31) - Integer.rotateRight(857309612, c & 31);
            } else {
                c += Integer.lowestOneBit(seed) ^ c ^ d >>> (d & 31);
            }
        }
        // + binds before ^, so c is xored with rotateLeft(constant, 2) + d.
        return c ^ Integer.rotateLeft(857309612, 2) + d;
    }

    /**
     * Returns min(max(x, 0), 64) packed longs, with k counting down from len - 1 to 0.
     */
    public List<Long> mixLongList2(int x) {
        int a = seed ^ x, b = 857308838, c = Integer.bitCount(a) ^ 0x33197ea6;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, x));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            int s = b - b;
            // s is b - b, which is zero, so the first branch runs whenever a is non-zero.
            if (s != a) {
                b -= Integer.rotateLeft(b, k & 31) ^ (seed + c) * 41;
            } else {
                a += s;
            }
            a ^= (b + c) * 967;
            c -= Integer.rotateRight(c, seed & 31);
            b -= k * c;
            // High word (rotateLeft(b, 3) - c) ^ a, low word b zero-extended.
            out.add((long) (Integer.rotateLeft(b, 3) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, but here the low 32 bits of each value's IEEE bits enter the mix,
     * so the factor depends on the value too.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int a = seed, b = Integer.bitCount(a) ^ 0x33198080, c = 857309312;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            if (b * c != b) {
                c ^= (a >>> (b & 31)) - (seed ^ a);
                a ^= (a | c) ^ a & 0xc1 ^ (Integer.highestOneBit(bits) ^ b);
            } else {
                a += a ^ bits ^ b - c;
            }
            for (int j = 2; j > 0; j--) {
                c ^= b * c - (a + c);
                b = (a << (j & 31)) - (a + c);
            }
            int t = b ^ Integer.rotateLeft(b, c & 31);
            int u = t ^ Integer.rotateRight(t, seed & 31);
            int w = (c + u) * 83 - (u ^ c);
            c += (w + w) * 585;
            b = (a >>> (bits & 31) ^ (bits ^ w)) + w;
            // Factor 1..128 over a divisor of |b| + 1, both positive, so signs and non-finite
            // values keep their kind as in scaleDoubles.
            out[i] = xs[i] * (((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order; joining the pieces gives that prefix back.
     */
    public List<String> splitByMixAlt(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x33197f83, c = 857309059;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len ; i++) {
            int[] arr = new int[4];
            char ch = s.charAt(i);
            b -= seed ^ c ^ a + c;
            int t = a ^ ch;
            int u = (b + t) * 97 - (c & 0xc0 ^ (c | 1));
            arr[0] = t + u;
            arr[1] = Integer.bitCount(t) ^ t;
            arr[2] = t * u;
            arr[3] = t >> (b & 31);
            for (int j = 0; j < 4; j++) {
                int v = arr[j];
                u = u ^ Integer.reverseBytes(v) ^ (t ^ v);
            }
            Integer.rotateLeft(t, u - (Integer.reverse(b) ^ u) & 0x1f);
            a = t ^ t;
            c = Integer.bitCount(seed) ^ a;
            cur.append(ch);
            // A cut follows the current character when bits 1 and 2 of the key are both zero.
            if (((Integer.rotateLeft(c, 20) ^ a ^ b) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Leftover characters become a final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes up to 32 ints, then sorts the mixed values in place by insertion sort.
     */
    public int[] sortMixed(int[] xs, boolean descending) {
        int a = seed, b = Integer.reverse(a) ^ 0x33197f6e, c = 857309038;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int[] arr = new int[2];
            int t = (c + b) * 879 + (Integer.reverseBytes(a) ^ b);
            b -= Integer.rotateRight(b, a & 31) - (Integer.reverseBytes(t) ^ t);
            c = t + ((a | t) ^ a & 0x113 ^ (a + a) * 971);
            arr[0] = (c + seed) * 389;
            arr[1] = (seed + c) * 971;
            for (int j = 0; j < 2; j++) {
                c = c & 0x2ac ^ (c | b) ^ b - arr[j];
            }
            a += b ^ c;
            out[i] = Integer.rotateLeft(c, 18) + b ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Each value is inserted into the sorted prefix out[0..i-1] by shifting larger (or,
            // when descending, smaller) values right; {3, 1, 2} ascending becomes {1, 3, 2} and
            // then {1, 2, 3}.
            int v = out[i]; int j = i - 1;
            // Strict comparisons stop at equal values, so equal values keep their relative order.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. The low IEEE bits enter only u, and b never changes in the loop, so
     * every element shares the divisor |b| + 1.
     */
    public double[] scaleDoublesB(double[] xs) {
        int b = Integer.reverse(seed) ^ 0x33197f1c, c = 857308956;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            c ^= (c + seed) * 473 + (c >>> (b & 31));
            int t = c ^ b;
            int u = bits + b + t + (c >>> (seed & 31));
            for (int j = 0; j < 2; j++) {
                u = (u + c) * 551 ^ t;
            }
            out[i] = xs[i] * (((u ^ t ^ Integer.rotateLeft(c, 17) - b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Histogram over 6 buckets; each character enters only through r, its low five bits, which
     * serve as rotate distances.
     */
    public int[] histogramMod6(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x331981ac, c = 857309612;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            int r = s.charAt(i) & 31;
            c ^= Integer.rotateRight(c, r);
            b = Integer.rotateRight(b, a & 31);
            a -= b + a;
            // Compares the rotated c with 4, so small or negative rotations take the first branch.
            if (Integer.rotateRight(c, r) <= 4) {
                int t = b - ((a | c) ^ a & 0x3c6);
                b = t ^ t >>> (c & 31);
            } else {
                c += Integer.rotateRight(a, a & 31);
            }
            // The key (rotateLeft(c, 15) - b) ^ a is masked and reduced to 0..5, and the weight
            // 1..4 comes from b.
            int h = ((Integer.rotateLeft(c, 15) - b ^ a) & 0x7fffffff) % 6;
            counts[h] += (b & 3) + 1;
        }
        return counts;
    }

}
