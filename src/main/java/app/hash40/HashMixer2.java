/*
 * Turns ints, strings, arrays, matrices, maps and byte arrays into derived values, all steered by
 * the mutable seed field. Scalar mixers return one int or long; array routines return per-element
 * results or running totals; splitters cut text at hash-chosen points; bucketers tally or group by
 * a hash taken modulo a small number; the sorters order derived values. Every method keeps its
 * working state in locals, reads seed and never writes it, so calls are independent and may come
 * in any order, but reassigning seed changes later results. Several methods pack two 32-bit words
 * into one long: the high word from a mixed expression, the low word from h's unsigned bits.
 */
package app.hash40;

import hashing14.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing, bucketing and splitting routines keyed by {@link #seed}.
 * Every routine caps its input length (16, 32 or 64 elements) and treats null input as empty.
 */
public final class HashMixer2 {

    public final long baseKey;
    /**
     * Public and mutable; every method reads it at call time and none assigns it, so callers who
     * change it between calls get different results for the same inputs.
     */
    public int seed;

    /**
     * Both fields start from fixed values, so fresh instances differ from each other only once
     * seed is reassigned.
     */
    public HashMixer2() {
        this.seed = 129624;
        this.baseKey = 108361823L;
    }

    /**
     * Pure int function of a, b and seed. s is symmetric in a and b because XOR commutes, but a's
     * low five bits also set a rotation distance in the loop, so swapping the arguments can change
     * the result.
     */
    public int mixInts(int a, int b) {
        int s = b ^ a ^ seed;
        int x = Integer.reverse(s) ^ 0x67579f5;
        int p = 108362229 * s;
        int h = p ^ (p ^ s) ^ s;
        int rounds = 2;
        do {
            // Exactly two rounds run, because the pre-decrement takes rounds from 2 to 1 and stops
            // at 0; each round changes either h or x, never both.
            if (x - s < h) {
                h -= Integer.rotateRight(h, a & 0x1f) ^ (s + x) * 287;
            } else {
                x ^= x << (x & 0x1f);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(h, 23) ^ s ^ x;
    }

    /**
     * Produces running totals: out[i] is minus the sum of the packed longs for positions 0..i,
     * with long arithmetic wrapping on overflow. An input of 40 ints gives 32 results, and null
     * gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int k = seed;
        int x = 0x6757bbe ^ Integer.reverse(k);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = k ^ k;
            int y = k - x - z;
            if (y - seed == x) {
                x += y + y;
                y = y ^ y ^ k * x;
            } else {
                x = z;
            }
            int m = y ^ (x + k) * 465 - (seed + y) * 199;
            // & binds tighter than ^, so this reads m ^ (((x | m) ^ (x & 0xb0)) + (m + k)).
            int n = m ^ ((x | m) ^ x & 0xb0) + (m + k);
            // The parenthesised int, ((rotateLeft(n, 13) - x) ^ k), is sign-extended and shifted
            // into the high 32 bits, and n & 0xffffffffL supplies the low 32 bits unsigned; the
            // combined long is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(n, 13) - x ^ k) << 32 ^ n & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs: n = -5 gives an empty list, n = 10 gives 10, and n = 100
     * gives 64. n also enters the starting state through seed ^ n, so two n values that clamp to
     * the same length still start from different states.
     */
    public List<Long> buildLongList(int n) {
        int s = seed ^ n;
        int x = Integer.bitCount(s) ^ 0x6757bb1;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // back counts down from len - 1 to 0 (for len = 3: 2, 1, 0) and feeds both t and
            // highestOneBit, so each element depends on its distance from the end of the series.
            int back = len - 1 - i;
            for (int j = 0; j < 4; j++) {
                if (108362673 + j < j) {
                    s -= x + 108362673 + (s - seed);
                } else {
                    s = Integer.rotateRight(x, x & 0x1f);
                }
            }
            int t = x - (s + back - (s + 108362673));
            s -= seed * 108362673 ^ (Integer.lowestOneBit(108362673) ^ s);
            for (int j = 0; j < 3; j++) {
                t ^= (0x6757bb1 ^ seed) + (Integer.reverse(seed) ^ t);
            }
            x = t + (Integer.highestOneBit(back) ^ s);
            // Shift comes before & and & before ^, so the high word is (rotated constant + x) ^ s
            // and the low word is the constant's bits masked unsigned.
            out.add((long) (Integer.rotateLeft(108362673, 25) + x ^ s) << 32 ^ 108362673 & 0xffffffffL);
        }
        return out;
    }

    /**
     * null becomes "" and the loop then never runs, so null and empty strings hash alike, to a
     * value that depends only on salt and seed. Only the first 64 characters count, visited from
     * the last of them back to the first.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int x = 108361895;
        int y = bitCount ^ 0x67578a7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // h is rebuilt from x, seed and c rather than updated, so a character influences later
            // steps only through x and y; ((x | x) ^ x & 0x15) reads as x ^ (x & 0x15).
            h = Integer.rotateLeft(Integer.rotateLeft(x, seed & 0x1f), seed & 0x1f) + ((x | x) ^ x & 0x15) ^ c;
            int t = (h << (seed & 0x1f)) + (x + y) * 869;
            x = t + t;
            int u = y - ((x + h) * 569 - (h >>> (x & 0x1f)));
            y = u - u * h;
        }
        // + binds tighter than ^, so this is (rotateLeft(x, 29) + y) ^ h.
        return Integer.rotateLeft(x, 29) + y ^ h;
    }

    /**
     * Folds up to 16 rows of up to 16 entries each into one long. Rows are capped separately, so
     * ragged rows are fine; a null row is skipped and has the same effect as an empty row.
     */
    public long foldMatrix(int[][] m) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362600;
        int x = reverse ^ 0x6757b68;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads from the right end of the capped prefix: for a 20-entry row, cols is 16
                // and v runs from m[r][15] down to m[r][0], so entries 16 to 19 never count.
                int v = m[r][cols - 1 - c];
                int t = 3;
                // t-- > 0 starting from 3 runs exactly three passes.
                while (t-- > 0) {
                    k += x * v - h * k;
                    h += k >> (h & 0x1f);
                }
                int y = x - (k >> (k & 0x1f));
                k += h + y ^ (k + y) * 819;
                int z = h - (Integer.rotateRight(k, v & 0x1f) - (y - k));
                h = z ^ (z >> (seed & 0x1f) ^ y >> (seed & 0x1f));
                x = y - (k - seed);
            }
        }
        // The high word is rotateLeft(h, 22) ^ k ^ x and the low word is h masked unsigned; a null
        // or empty matrix returns this packing of the starting values.
        return (long) (Integer.rotateLeft(h, 22) ^ k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Joined in order, the pieces rebuild
     * that prefix exactly, and every piece is non-empty; null or empty input yields an empty list.
     * Where a cut falls depends on seed and on every character read so far, not only on the
     * character at the cut.
     */
    public List<String> splitChunks(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362561;
        int x = bitCount ^ 0x6757b41;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int sh = c & 0x1f;
            int t = h - Integer.rotateRight(x, sh);
            // Reads as x -= (x | c) ^ (x & 0x2bf).
            x -= (x | c) ^ x & 0x2bf;
            if (Integer.rotateLeft(k, t & 0x1f) > c) {
                h = t + (t * t + Integer.rotateLeft(x, sh));
                x ^= seed * k ^ Integer.rotateLeft(x, k & 0x1f);
            } else {
                h = t - (((k | c) ^ k & 0x1b3) - ((seed | t) ^ t & 0x2ca));
            }
            k += (h << (seed & 0x1f)) + (x ^ x);
            // (x ^ k) == x holds exactly when k is zero, so the first branch runs only when k has
            // cancelled to zero.
            if ((x ^ k) == x) {
                k += x - c;
            } else {
                x = (Integer.highestOneBit(seed) ^ k) + k;
            }
            cur.append(c);
            // A cut follows the current character when the low two bits of the mix are both zero;
            // the character is appended first, so it ends its piece rather than starting the next
            // one.
            if (((Integer.rotateLeft(h, 16) ^ k ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out of the list when
        // the last character already closed a piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Each output is the XOR of the packed longs for positions 0..i, so out[0] is the first packed
     * value and out[i] ^ out[i - 1] recovers the packed value for position i.
     */
    public long[] chainLongs(int[] vals) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362053;
        int x = reverseBytes ^ 0x6757945;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            // Four passes (t = 4, 3, 2, 1) that read only seed, h and k, so this loop's effect
            // does not depend on v.
            int t = 4;
            do {
                x -= Integer.reverseBytes(seed) ^ h;
                h ^= k - k - seed * k;
            } while (--t > 0);
            h = Integer.rotateLeft(h - (x + x) * 281, k & 0x1f) - (Integer.reverse(seed) ^ x);
            k -= (k + k) * 271;
            x -= x ^ h ^ (k + x) * 185;
            // rotateLeft(...) & 3 is always in 0..3, so exactly one branch runs; case 0, case 2
            // and default fold v into the state, and case 1 does not.
            switch (Integer.rotateLeft(k, h & 0x1f) & 3) {
                case 0: h ^= x - h - (v + k) * 457; break;
                case 1: x += Integer.reverse(x) ^ k ^ Integer.rotateRight(k, x & 0x1f); break;
                case 2: h += (Integer.bitCount(x) ^ x) + (v ^ h); break;
                default: h ^= (Integer.bitCount(v) ^ k) + (x + h) * 5;
            }
            acc ^= (long) (Integer.rotateLeft(h, 27) ^ k ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns three weighted tallies over the first 64 characters. Each character adds between 1
     * and 4 to one bucket, so the totals sum to at least len and at most 4 * len; null or empty
     * text gives {0, 0, 0}.
     */
    public int[] bucketCounts(String text) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362463;
        int x = reverseBytes ^ 0x6757adf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Reads as x - ((c | k) ^ (k & 0x7b) ^ (lowestOneBit(c) ^ h)).
            int t = x - ((c | k) ^ k & 0x7b ^ (Integer.lowestOneBit(c) ^ h));
            h = (h ^ k) - Integer.rotateLeft(k, h & 0x1f);
            x = t - k + (k + t);
            int r = 3;
            // Three passes with r = 3, 2, 1; r itself enters the comparison.
            do {
                if ((x ^ r) > h) {
                    k -= h ^ k;
                } else {
                    k ^= h - x;
                }
            } while (--r > 0);
            // Masking with 0x7fffffff clears the sign bit, so % 3 lands in 0..2; a negative mix
            // would otherwise give a negative remainder and an out-of-range index.
            int bucket = ((Integer.rotateLeft(h, 15) - x ^ k) & 0x7fffffff) % 3;
            // (x & 3) + 1 is a weight from 1 to 4: an x ending in binary 10 adds 3.
            counts[bucket] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first, so each token holds its characters
     * reversed and the tokens come out in reverse order; concatenating them gives the reversed
     * prefix. Null or empty input returns an empty array, not null.
     */
    public String[] splitTokens(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362162;
        int x = reverseBytes ^ 0x67579b2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = 2;
            do {
                // Two passes; c's low five bits set the arithmetic shift applied to k.
                int y = x + ((Integer.highestOneBit(x) ^ h) + (k >> (c & 0x1f)));
                x = (y >>> (y & 0x1f)) + (k + h);
            } while (--t > 0);
            k += x * h;
            x -= k ^ c;
            h += (Integer.reverseBytes(h) ^ k) + ((x | c) ^ x & 0xbf);
            cur.append(c);
            // The cut test uses only the low two bits of rotateLeft(h, 25) ^ k ^ x.
            if (((Integer.rotateLeft(h, 25) ^ k ^ x) & 3) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        // Copies the list into an array of exactly toks.size() elements.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Groups up to 32 values into buckets 0..6 keyed by a running hash. The map keeps buckets in
     * order of first use, each list keeps input order, and only buckets that received a value
     * appear. Each stored entry is the element XORed with the current x, so the lists hold
     * transformed values, not the originals.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] vals) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362099;
        int x = reverseBytes ^ 0x6757973;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int y = (x ^ h) + (h ^ h);
            int z = h - h + (h + v) * 663;
            h = z - (z + seed + (seed + z));
            int w = k * h;
            x = y ^ ((y + v) * 821 ^ w) ^ h >>> (k & 0x1f);
            // w is k * h with int overflow, so its sign and size vary freely; it decides only
            // whether k or x changes next.
            if (w > 20) {
                int u = k - ((x + v) * 799 + (h - v));
                k = u - ((h ^ v) + Integer.rotateLeft(u, v & 0x1f));
            } else {
                x += (h | x) ^ h & 0x30b;
            }
            // The sign bit is cleared before % 7, so the bucket is in 0..6; a masked mix of 100
            // gives bucket 2.
            int bucket = ((Integer.rotateLeft(h, 12) ^ k ^ x) & 0x7fffffff) % 7;
            // Each list is created the first time its bucket is hit.
            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(bucket, lst);
            }
            lst.add(v ^ x);
        }
        return groups;
    }

    /**
     * Multiplies each of up to 32 inputs by the positive factor (m + 1) / (|x| + 1), where m is a
     * 7-bit value from the mix. Outputs keep the sign of their inputs, zero stays zero, NaN and
     * infinities pass through, and the factor never exceeds 128 because the numerator is 1..128
     * and the denominator is at least 1.
     */
    public double[] scaleDoubles(double[] xs) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362709;
        int x = bitCount ^ 0x6757bd5;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0,
            // whose low halves are both zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = h ^ x - h - (k >> (bits & 0x1f));
            // Reads as ((x | seed) ^ (x & 0x3b0)) > x.
            if (((x | seed) ^ x & 0x3b0) > x) {
                t = Integer.rotateRight(t, seed & 0x1f) + (x >> (seed & 0x1f));
            } else {
                k += (t ^ k) + Integer.rotateRight(k, seed & 0x1f);
            }
            int u = k ^ (seed + k) * 23;
            k = u - (u + u) * 339;
            h = t + (t + bits);
            x ^= Integer.bitCount(bits) ^ x;
            // With a masked mix of 127, x = 0 scales the input by 128, while x = 127 scales it by
            // 1.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 15) + x ^ k) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each offset by 1 plus a byte of the mix, so both
     * start at 1 or more and the loop always ends. The gcd is then XORed with a sign-extended int
     * mix.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int x = Integer.reverse(k) ^ 0x6757a89;
        int p = 0x6757a89 ^ ((k | a) ^ k & 0x2d0) + Integer.rotateLeft(x, 9);
        int q = p - ((x ^ x) + (p ^ a));
        int r = q - (Integer.rotateRight(k, q & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f));
        int t = r + (Integer.reverseBytes(a) ^ r);
        int u = t ^ ((t | t) ^ t & 0x1ef) - seed * k;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and adding at most 256 cannot overflow a long.
        long g = Math.abs((long) a) + (k & 0xff) + 1L;
        long h = Math.abs((long) b) + (u & 0xff) + 1L;
        // Trace: g = 12, h = 18 becomes (18, 12), then (12, 6), then (6, 0), leaving the gcd 6 in
        // g.
        while (h != 0) {
            long rest = g % h;
            g = h;
            h = rest;
        }
        // The right side, k ^ (rotateLeft(u, 7) - x), is an int that is sign-extended before the
        // XOR, so a negative mix flips all 32 high bits of the gcd.
        g ^= (k ^ Integer.rotateLeft(u, 7) - x);
        return g;
    }

    /**
     * The four rounds on h read only seed and h, so for a fixed seed h is the same for every a and
     * b. The arguments enter through k, bitCount(k) and the final a * r term.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362207;
        int x = bitCount ^ 0x67579df;
        Integer.rotateRight(k, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            h += (seed + h) * 517;
        }
        int d = h + h;
        int p = k ^ ((h | x) ^ h & 0x274 ^ d);
        int q = x ^ d + (p + p);
        int r = q ^ (Integer.reverse(q) ^ q);
        int s = p - (Integer.rotateRight(r, seed & 0x1f) + a * r);
        // Addition first: (rotateLeft(h, 22) + r) ^ s.
        return Integer.rotateLeft(h, 22) + r ^ s;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty pieces that rebuild the
     * prefix when joined. The cut test uses bit 2 of the mix rather than the low two bits.
     */
    public List<String> splitWords(String s) {
        int k = seed;
        int h = 0x6757b6f ^ Integer.reverse(k);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int x = Integer.highestOneBit(seed) ^ h;
            // The low two bits of x ^ c choose the case; case 1 multiplies h by k.
            switch ((x ^ c) & 3) {
                case 0:
                    Integer.rotateRight(x, seed & 0x1f);
                    break;
                case 1:
                    h ^= h * k;
                    break;
                default:
                    Integer.rotateLeft(x, c & 0x1f);
            }
            int y = ((k | h) ^ k & 0x5a) - ((k | k) ^ k & 0x162);
            // Compares h, arithmetically shifted by k's low five bits, with the character code;
            // the first branch moves h and k, while the second replaces only y.
            if (h >> (k & 0x1f) <= c) {
                h -= seed;
                k += Integer.rotateRight(k, h & 0x1f);
            } else {
                y = (h + c) * 649;
            }
            int z = y ^ (seed ^ k) - ((k | c) ^ k & 0x189);
            cur.append(c);
            // A cut follows the current character when bit 2 (value 4) of the mix is clear.
            if (((Integer.rotateLeft(z - (h - z), 10) + h ^ k) & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /**
     * Pure int mix of a, b and seed; the do-while runs three times, each pass either shrinking x
     * by t * x or rebuilding h from h and x.
     */
    public int foldPair(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int h = 108361955;
        int x = reverse ^ 0x67578e3;
        int p = k ^ (Integer.reverse(k) ^ x);
        int q = Integer.highestOneBit(108361955) ^ x;
        int r = p + (q ^ p >>> (seed & 0x1f));
        int t = r + (x >>> (x & 0x1f) ^ r - seed);
        for (int i = 0; i < 2; i++) {
            x ^= t - t;
        }
        int n = 3;
        do {
            // For non-negative h a right shift never exceeds h, so the first branch runs; for
            // negative h other than -1 it runs only when t's low five bits are zero.
            if (h >> (t & 0x1f) <= h) {
                x -= t * x;
            } else {
                h = (h | x) ^ x & 0x1a4;
            }
        } while (--n > 0);
        // The + x is applied before the outer ^, so the result is t ^ (rotateLeft(...) + x).
        return t ^ Integer.rotateLeft(h + (t - t ^ ((t | h) ^ t & 0x352)), 18) + x;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits by XORing
     * its halves, so 0x0000000100000001L folds to 0 and contributes exactly what a zero would.
     */
    public long reduceLongs(long[] vs) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362317;
        int x = reverse ^ 0x6757a4d;
        int len = vs == null ? 0 : Math.min(vs.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vs[i];
            int folded = (int) (v ^ v >>> 32);
            Integer.reverseBytes(h);
            int y = x ^ folded;
            // Shift binds tighter than &, so the switch is on (x << (h & 0x1f)) & 3; any shift of
            // 2 or more clears both low bits and picks case 0.
            switch (x << (h & 0x1f) & 3) {
                case 0: x ^= Integer.reverseBytes(folded) ^ y; break;
                case 1: x += (seed + x) * 997 ^ y - folded; break;
                case 2: y ^= y * h; break;
                default: h = (y ^ x) + (x << (folded & 0x1f));
            }
            int rotateLeft = Integer.rotateLeft(x, h & 0x1f);
            int d = y + y;
            int z = x + (rotateLeft + d * 641);
            int t = 2;
            // Two passes, with t = 2 then 1; t also sets the right-rotation distance of h.
            do {
                z = z - (Integer.lowestOneBit(folded) ^ z ^ h << (folded & 0x1f))
                        + (h << (y & 0x1f) ^ Integer.rotateRight(h, t & 0x1f));
            } while (--t > 0);
            k = (Integer.bitCount(seed) ^ h) + d;
            x = z & 0x173 ^ (z | folded);
        }
        // The high word is rotateLeft(h, 2) ^ k ^ x and the low word is h masked unsigned.
        return (long) (Integer.rotateLeft(h, 2) ^ k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty tokens returned as an array, which is
     * empty for null or empty input. k changes only through the unsigned right shift below, so it
     * never grows, and once it reaches zero h becomes zero too through rotateLeft(k, ...).
     */
    public String[] tokenizeChars(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362505;
        int x = reverseBytes ^ 0x6757b09;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Both mixes are captured from h before the loop overwrites it, so the second pass
            // still uses seed * h from the old h.
            int[] mixes = new int[] { h + x, seed * h };
            for (int m : mixes) {
                h = Integer.rotateRight(k, h & 0x1f) + (k - m);
            }
            // Replaces the loop's result with a value computed from k and seed alone.
            h = Integer.rotateLeft(k, seed & 0x1f);
            k >>>= seed & 0x1f;
            cur.append(c);
            // Cuts when bit 2 of (rotateLeft(h, 4) + x) ^ k is clear.
            if ((4 & (Integer.rotateLeft(h, 4) + x ^ k)) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Visits each capped row from its sixteenth (or last) entry back to the first, skipping null
     * rows, and packs h, x and k into one long at the end.
     */
    public long accumulateRows(int[][] m) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362410;
        int x = reverse ^ 0x6757aaa;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                k -= (x + v) * 981 ^ x * h;
                int q = h + (h + x) * 743;
                int w = q ^ (v ^ q);
                // (k | k) ^ (k & 0xd3) is k with the 0xd3 bits cleared, which can only lower the
                // value, so the test holds exactly when k has none of those bits set.
                if (((k | k) ^ k & 0xd3) >= k) {
                    w ^= seed + w;
                } else {
                    k ^= (x + 1) * 181;
                }
                h = w + (((x | w) ^ x & 0x14) + (k + w));
            }
        }
        // The high word is (rotateLeft(h, 26) - x) ^ k.
        return (long) (Integer.rotateLeft(h, 26) - x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Pure int function of a and seed built around one fixed constant; three rounds add a rotation
     * of that constant to k while p grows by its own left shift.
     */
    public int spinInt(int a) {
        int k = seed ^ a;
        int p = (Integer.bitCount(k) ^ 0x6757b38) + (Integer.rotateLeft(108362552, 24) ^ 0xdbb038d0);
        int i = 3;
        while (i-- > 0) {
            k += Integer.rotateLeft(108362552, p & 0x1f) + (0x6757b38 ^ a);
            // When seed's low five bits are zero, p << 0 is p and each round doubles p; a shift of
            // 1 triples it (p + 2p).
            p += p << (seed & 0x1f);
        }
        int q = (k + 108362552) * 247;
        int r = Integer.lowestOneBit(q) ^ p;
        // Parses as q ^ (rotateLeft(constant, 5) - r).
        return q ^ Integer.rotateLeft(108362552, 5) - r;
    }

    /**
     * Pure int mix of a, b and seed. The two-round loop, the branch and the final rotation each
     * reuse k, q and r from earlier steps, so the steps depend on running in this order.
     */
    public int twistPair(int a, int b) {
        int k = b ^ a ^ seed;
        int x = Integer.reverse(k) ^ 0x675796d;
        int p = 108362093 + (a ^ x);
        int q = p + (k - x - (x - p));
        for (int i = 0; i < 2; i++) {
            k ^= (seed ^ q) - (Integer.bitCount(q) ^ k);
        }
        int r = x + (x - x - (k + q) * 541);
        int s = q - (r - k);
        int t;
        // Compares s, shifted right by k's low bits, with k; the first branch also changes s, so
        // the returned value takes a different route.
        if (s >> (k & 0x1f) == k) {
            t = k + (k ^ s);
            s ^= seed + t;
        } else {
            t = k - ((s | s) ^ s & 0x1e8);
        }
        // Evaluates as (rotateLeft(s, 28) + r) ^ t.
        return Integer.rotateLeft(s, 28) + r ^ t;
    }

    /**
     * Uses the same scaling rule as scaleDoubles with a different mix: each output is the input
     * times (m + 1) / (|x| + 1), m in 0..127, so signs are kept and no factor exceeds 128.
     */
    public double[] weighDoubles(double[] xs) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362201;
        int x = reverse ^ 0x67579d9;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix; sh is their low five
            // bits.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int sh = bits & 0x1f;
            int p = h + Integer.rotateLeft(x, sh);
            int q = x - ((k | p) ^ k & 0x3e4);
            x = q - ((k >> (p & 0x1f)) - (p - q));
            int r = p - ((bits | x) ^ x & 0x1cf);
            // (seed | x) ^ (x & 0xfc) is compared with 11; on a match r is replaced and k is left
            // unchanged.
            if (((seed | x) ^ x & 0xfc) == 11) {
                r = (k | k) ^ k & 0x1a1;
            } else {
                k -= r ^ x;
            }
            h = r - r ^ x >>> sh;
            out[i] = xs[i] * (((Integer.rotateLeft(h, 3) ^ k ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new map keyed by prefix + original key + a hex tag from a running hash, in the
     * input's iteration order. Keys and values go through String.valueOf, so a null key or value
     * becomes the text null. A null map returns an empty map, a null prefix acts as empty, and
     * when two entries produce the same output key the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int h = 108362283;
        int x = bitCount ^ 0x6757a2b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int hash = kk.hashCode();
            // rot is taken once per entry from the state before the loop, so both passes compare
            // against the same rot while h or x changes.
            int rot = Integer.rotateLeft(x, h & 0x1f);
            int t = 2;
            do {
                if (rot - h < 10) {
                    h += (x + hash) * 489 ^ x >> (x & 0x1f);
                } else {
                    x += (x | rot) ^ x & 0x253;
                }
            } while (--t > 0);
            x -= rot ^ x;
            int y = rot - ((x | x) ^ x & 0x2c7 ^ Integer.rotateLeft(h, rot & 0x1f));
            // Integer.toHexString prints the tag unsigned without leading zeros, so it is 1 to 8
            // characters: -1 prints as ffffffff and 0 as 0.
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(h, 15) ^ y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Pure int mix of a, b and seed, with one branch on p and a four-way switch on r.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int reverse = Integer.reverse(k);
        int q = 108362375;
        int p = reverse ^ 0x6757a87 ^ (Integer.reverseBytes(a) ^ 0x6757a87);
        // When p ^ k is 14 or less, which includes every negative value, q is zeroed; otherwise p
        // is reduced instead.
        if ((p ^ k) <= 14) {
            q = 0;
        } else {
            p -= k + k + (0x6757a87 ^ p);
        }
        int m = k * a;
        int r = m + (k + seed);
        int t = p - (q ^ a);
        int u = t - a ^ t;
        // Parses as (r + r) & 3, with the addition first.
        switch (r + r & 3) {
            case 0: u += Integer.rotateLeft(u, r & 0x1f) - (q >> (q & 0x1f)); break;
            case 1: q ^= Integer.reverseBytes(a) ^ r ^ u - r; break;
            case 2: r = u >> (a & 0x1f); break;
            default: r += (seed + r) * 153;
        }
        // Evaluates as (rotateLeft(q, 13) + u) ^ r.
        return Integer.rotateLeft(q, 13) + u ^ r;
    }

    /**
     * Folds up to 16 rows, each read right to left over its first 16 entries, skipping null rows.
     * v enters only as the rotation distance at the end of each step, and rotation uses the
     * distance mod 32, so only v's low five bits matter: entries 3 and 35 give the same digest.
     */
    public long digestRows(int[][] m) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362810;
        int x = bitCount ^ 0x6757c3a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                k = (k + x) * 685;
                x = ((x | k) ^ k & 0x17d) + (k - h);
                for (int t = 0; t < 2; t++) {
                    x ^= Integer.lowestOneBit(k) ^ h;
                }
                // Two passes: each shifts k left by x's low five bits into x, then lowers k by h.
                for (int t = 0; t < 2; t++) {
                    x = k << (x & 0x1f);
                    k -= h;
                }
                h = Integer.rotateLeft(k, v & 0x1f) - Integer.rotateRight(k, h & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same traversal as digestRows, but v feeds the state through subtraction, XOR and a signed
     * comparison, so all of its bits matter.
     */
    public long digestRowsAlt(int[][] m) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362226;
        int x = bitCount ^ 0x67579f2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = 4;
                // Four passes, t = 4 down to 1.
                do {
                    x -= (x ^ v) + (x >> (x & 0x1f));
                    h -= Integer.rotateRight(h, seed & 0x1f);
                } while (--t > 0);
                int y = x ^ h - v;
                // Compares bitCount(k) ^ k with v, so the path taken depends on the entry's full
                // signed value.
                if ((Integer.bitCount(k) ^ k) < v) {
                    k = ((h | v) ^ h & 0x36b) + (k - v);
                    h += Integer.lowestOneBit(seed) ^ y;
                } else {
                    y = (y << (h & 0x1f)) + Integer.rotateLeft(k, v & 0x1f);
                }
                h -= seed;
                x = y + (k >>> (v & 0x1f)) + (k - h - (k + k)) ^ (Integer.reverseBytes(h) ^ h);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) ^ k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same key-building contract as prefixKeys (prefix, original key, hex tag, iteration order
     * kept, a null map giving an empty map), with the tag taken from rotateLeft(h, 14) ^ k ^ x.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> m, String prefix) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362109;
        int x = reverse ^ 0x675797d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int hash = kk.hashCode();
            x ^= x * x - (x ^ x);
            int y = h ^ x * x + (h ^ k);
            // The shift binds before !=, so x << (k & 0x1f) is what gets compared with 19.
            if (x << (k & 0x1f) != 19) {
                x -= x - x - (Integer.reverseBytes(seed) ^ y);
                k ^= (k + hash) * 513 - (k - hash);
            } else {
                y = (x | k) ^ x & 0x363;
            }
            h = y ^ (Integer.highestOneBit(x) ^ k ^ (seed ^ y));
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(h, 14) ^ k ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running totals like accumulateLongs: each packed long is subtracted from sum, and acc[i]
     * keeps the total after position i, wrapping on long overflow.
     */
    public long[] mixLongs(int[] vals) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362099;
        int x = reverse ^ 0x6757973;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] acc = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            // Compares bitCount(seed) ^ h with 21; the first branch resets h from k and v, while
            // the other folds k * h into x.
            if ((Integer.bitCount(seed) ^ h) != 21) {
                h = (k + v) * 283;
                Integer.reverse(h);
            } else {
                x ^= k * h;
            }
            k = h ^ seed ^ x - h;
            h += (x << (x & 0x1f)) - (h + seed);
            // (x ^ seed) & 3 is in 0..3 and picks one of the numbered cases.
            switch ((x ^ seed) & 3) {
                case 0: h -= (seed | h) ^ h & 0x16f ^ ((h | seed) ^ h & 0x2ee); break;
                case 1: h = x - seed ^ h; break;
                case 2: x -= x * x; break;
                case 3: x -= x >> (seed & 0x1f) ^ h + x; break;
                default: k += h * k;
            }
            x += (h | k) ^ h & 0x1a6;
            // The high word is (rotateLeft(h, 2) - x) ^ k and the low word is h masked unsigned.
            sum -= (long) (Integer.rotateLeft(h, 2) - x ^ k) << 32 ^ h & 0xffffffffL;
            acc[i] = sum;
        }
        return acc;
    }

    /**
     * Pure int function of a and seed; y depends only on seed, so for a fixed seed it is the same
     * for every a.
     */
    public int spinOnce(int a) {
        int x = Integer.bitCount(seed ^ a) ^ 0x6757bce;
        int y = Integer.rotateLeft(108362702, seed & 0x1f) ^ 0x6690e994;
        int z = x - (x - seed ^ Integer.rotateRight(x, a & 0x1f));
        int t = 4;
        do {
            // Four passes; the test pits bitCount(y) ^ y, fixed for a given seed, against the
            // changing z.
            if ((Integer.bitCount(y) ^ y) >= z) {
                z -= (seed | y) ^ y & 0xf7;
            } else {
                z ^= 0xe2b99c4;
            }
        } while (--t > 0);
        int w = 108362702 - (z - y - (108362702 + y));
        // Parses as (rotateLeft(...) + (z + (a ^ y))) ^ y.
        return Integer.rotateLeft(w + (y + w) * 727, 4) + (z + (a ^ y)) ^ y;
    }

    /**
     * Returns the index of the last of the first 32 positions at which the running hash equals
     * target, or -1 when none does, including for null or empty vals. idx is overwritten on each
     * hit, so hits at 3 and 7 return 7.
     */
    public int indexOfMatch(int[] vals, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 108362675;
        int y = reverseBytes ^ 0x6757bb3;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            h += x;
            for (int j = 0; j < 3; j++) {
                y += x;
            }
            int z = x - (y - seed);
            // Subtraction first: 3 & (z - seed), giving 0 to 3.
            switch (3 & z - seed) {
                case 0: y ^= (y << (seed & 0x1f)) - y * y; break;
                case 1: z += (h ^ y) - ((y | z) ^ y & 0x6f); break;
                case 2: h = Integer.lowestOneBit(y) ^ y ^ (Integer.bitCount(y) ^ y); break;
                default: y ^= h * h;
            }
            x = z + ((seed | y) ^ y & 0x11b);
            // Parses as ((rotateLeft(h, 29) - y) ^ x) == target.
            if ((Integer.rotateLeft(h, 29) - y ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string (empty for null) followed by
     * a hex tag from 0 to 1f. Because the tag follows the running state, the same text can land
     * under different keys. The counts add up to the number of strings read, and the map keeps
     * first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362160;
        int x = reverseBytes ^ 0x67579b0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0, like the empty string, and gets the same empty base
            // below; the hash uses the untrimmed text, so " a" and "a" share a base but feed
            // different values into the mix.
            int v = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 2; j++) {
                x ^= ((seed | k) ^ k & 0x51) - (h ^ v);
                k ^= k ^ x;
            }
            int y = k ^ h + x + Integer.rotateRight(h, x & 0x1f);
            x -= seed * x ^ x * x;
            h ^= (y + x) * 693 - y * y;
            int z = y - Integer.rotateLeft(h, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                z -= z >>> (h & 0x1f);
            }
            k = z - (((h | h) ^ h & 0x245) + (x ^ x));
            String base = arr[i];
            // The tag is masked to five bits, so toHexString gives 1 or 2 characters: 9 prints as
            // 9 and 31 as 1f.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) ^ k ^ x) & 0x1f);
            Integer prev = out.get(key);
            // A missing key counts from 0, so the first occurrence stores 1.
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions at which the running hash equals
     * target, or -1 if none; the state keeps evolving after a hit, so later positions can replace
     * it.
     */
    public int lastMatchIndex(int[] vals, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 108362755;
        int y = reverse ^ 0x6757c03;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int r = 4;
            do {
                // Four passes, r = 4 down to 1; in the first branch x -= x * v scales x by (1 -
                // v), so v = 1 zeroes x.
                if ((x + y) * 987 != r) {
                    x -= x * v;
                } else {
                    x = x ^ seed ^ (h ^ h);
                }
            } while (--r > 0);
            y += Integer.bitCount(y) ^ x;
            int z = h + v - (h & 0x37d ^ (h | seed));
            h = (z + z) * 221 - (x ^ seed) ^ z;
            int w = x - (x - v);
            x = w - ((Integer.reverse(seed) ^ w) - ((h | h) ^ h & 0x3cf));
            // Matches when (rotateLeft(h, 30) ^ x ^ y) equals target.
            if ((Integer.rotateLeft(h, 30) ^ x ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same key-building contract as prefixKeys, with the tag computed as (rotateLeft(h, 3) - x) ^
     * k.
     */
    public Map<String, String> hexKeys(Map<String, String> m, String prefix) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362115;
        int x = reverseBytes ^ 0x6757983;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int hash = kk.hashCode();
            // h takes an extra XOR only when rotateLeft(x, 1) is less than k.
            if (Integer.rotateLeft(x, 1) < k) {
                h ^= k << (x & 0x1f);
            }
            x = (seed | k) ^ k & 0x10b;
            int y = h - ((Integer.highestOneBit(hash) ^ k) + Integer.rotateLeft(k, hash & 0x1f));
            h = y ^ ((seed + x) * 803 ^ k + seed);
            // Three passes with t = 0, 1, 2; the first subtracts x * 0, so it changes only x.
            for (int t = 0; t < 3; t++) {
                x ^= seed ^ h;
                h -= x * t;
            }
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(h, 3) - x ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Twelve weighted tallies over the first 64 characters, read last to first; each character
     * adds 1 to 4 to one bucket, so the totals lie between len and 4 * len.
     */
    public int[] bucketChars(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362743;
        int x = bitCount ^ 0x6757bf7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = (h >> (x & 0x1f)) + ((h | x) ^ x & 0x157);
            // The three phase values are computed before the loop updates k, so each pass folds a
            // value derived from the old k into the new one, in array order.
            int[] phases = new int[] { Integer.reverseBytes(ch) ^ k, Integer.highestOneBit(k) ^ k, seed * t };
            for (int p : phases) {
                k = (t + k) * 299 - (k ^ p);
            }
            h = (t | t) ^ t & 0xb7 ^ (ch + k) * 561;
            x ^= (x | x) ^ x & 0x18c;
            // The sign bit is cleared, so % 12 gives 0..11.
            int bucket = ((Integer.rotateLeft(h, 18) - x ^ k) & 0x7fffffff) % 12;
            counts[bucket] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives up to 32 ints from the running state and returns them sorted, ascending unless
     * descending is set; the output holds these derived values rather than the elements of vals.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 108362350;
        int x = bitCount ^ 0x6757a6e;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int[] phases = new int[] { Integer.reverseBytes(seed) ^ x, seed * k, h >> (x & 0x1f), Integer.highestOneBit(h) ^ k };
            for (int ph : phases) {
                k += (ph | h) ^ h & 0x11d;
            }
            int y = h - ((k | h) ^ k & 0x1be);
            h = y + (k ^ y ^ y - seed) + (((x | seed) ^ x & 0x225) - ((k | x) ^ k & 0x29c));
            out[i] = Integer.rotateLeft(h, 31) - x ^ k;
        }
        // Insertion sort: entries move right only while strictly out of order, so equal values
        // keep their order. Ascending trace for {3, 1, 2}: key 1 shifts 3, giving {1, 3, 2}; key 2
        // shifts 3 and stops at 1, giving {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // With descending set, entries smaller than key shift right, which reverses the
                // order.
                boolean less = descending ? out[j] < key : out[j] > key;
                if (!less) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Starts its state from a fresh MixHasher2's hashIntMix(a) XORed with seed, creating a new
     * helper on every call, then runs three rounds on h before the final combination.
     */
    public int mixViaHelper(int a) {
        int k = new MixHasher2().hashIntMix(a) ^ seed;
        int reverse = Integer.reverse(k);
        int h = 108361833;
        int x = reverse ^ 0x6757869;
        int y = x ^ x + x;
        int i = 3;
        while (i-- > 0) {
            // i is decremented in the test, so the body sees i = 2, 1, 0.
            h = h - (Integer.reverse(y) ^ y) ^ (y + i) * 291;
        }
        int z = k - (h + y) * 559;
        return z ^ Integer.rotateLeft(h - (Integer.lowestOneBit(seed) ^ z), 13) - y;
    }

    /**
     * Same grouping contract as groupByModulo7, with buckets 0, 1 and 2.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] vals) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108361934;
        int x = reverseBytes ^ 0x67578ce;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int y = h + (k + h) - ((x | k) ^ x & 0x34);
            h = y ^ seed + k + (y >> (y & 0x1f));
            int z = k - (x ^ x);
            int j = 2;
            do {
                // h - z > h holds when subtracting z raises h: for negative z without overflow, or
                // when the subtraction wraps.
                if (h - z > h) {
                    h += (h | v) ^ h & 0x3d7 ^ z * h;
                } else {
                    z = (z ^ j) - (Integer.lowestOneBit(z) ^ h);
                }
            } while (--j > 0);
            k = z ^ x + h + (h >>> (seed & 0x1f));
            // The sign bit is cleared, so % 3 gives 0..2.
            int bucket = ((Integer.rotateLeft(h, 2) + x ^ k) & 0x7fffffff) % 3;
            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(bucket, lst);
            }
            lst.add(v ^ x);
        }
        return groups;
    }

    /**
     * Pure int function of a and seed.
     */
    public int roundInt(int a) {
        int k = seed ^ a;
        int x = Integer.bitCount(k) ^ 0x6757bfb;
        int y;
        int z;
        // Compares highestOneBit(k) ^ constant with a, so a's sign and size pick how y and z
        // start.
        if ((Integer.highestOneBit(k) ^ 0x6757bfb) >= a) {
            y = 0x6757bfb ^ k >> (k & 0x1f);
            z = (x + y) * 621;
        } else {
            y = x - k;
            z = 325088241;
        }
        int p = y + z;
        int q = x + (p + p + ((seed | x) ^ x & 0x2e6));
        int i = 4;
        // Four passes, with the body seeing i = 3, 2, 1, 0.
        while (i-- > 0) {
            if (q + k != p) {
                p ^= q ^ p;
            } else {
                k -= Integer.bitCount(seed) ^ p ^ p - q;
            }
        }
        int r = seed + k - (a ^ k);
        // Only q + (...) is an addition; the rotation and k are XORed onto it.
        return Integer.rotateLeft(r, 20) ^ k ^ q + ((r << (r & 0x1f)) - ((r | q) ^ r & 0x2ed));
    }

    /**
     * Derives up to 32 ints from the running state and returns them sorted by selection sort; like
     * sortInts, the output holds derived values.
     */
    public int[] sortSelect(int[] vals, boolean descending) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362129;
        int x = reverseBytes ^ 0x6757991;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int q = h ^ h;
            switch (q & 3) {
                case 0:
                    Integer.bitCount(k);
                    break;
                case 1:
                    x += (k >>> (seed & 0x1f)) - (Integer.reverse(seed) ^ x);
                    break;
                case 2:
                    x ^= Integer.rotateRight(x, k & 0x1f) + (v ^ h);
                    break;
            }
            int y = h ^ q;
            int t = 4;
            int w;
            // Four passes, each recomputing w from x and t alone, so w ends as the value for t =
            // 1.
            do {
                int u = seed * x;
                w = u + (u ^ t);
            } while (--t > 0);
            h = Integer.rotateLeft(x, w & 0x1f) - ((w | y) ^ w & 0x237) + y;
            k = w - ((w + x) * 843 + (Integer.highestOneBit(w) ^ x));
            x += k - seed + (k + k);
            out[i] = Integer.rotateLeft(h, 10) + x ^ k;
        }
        // Selection sort: for each position, scan the rest for the smallest value (largest when
        // descending) and swap it in. The strict comparison keeps the first of equal values as the
        // pick, but swaps can move equal values past each other. Ascending trace for {3, 1, 2}:
        // swap in 1 to get {1, 3, 2}, then 2 to get {1, 2, 3}.
        for (int i = 0; i < len; i++) {
            int idx = i;
            int j = i + 1;
            while (j < len) {
                boolean pick = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (pick) {
                    idx = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Prefix sums: acc[i] is the wrapped long sum of the packed values for positions 0..i.
     */
    public long[] runningSums(int[] vals) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362117;
        int x = reverseBytes ^ 0x6757985;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] acc = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int j = 2;
            do {
                // Reads as ((k | h) ^ (k & 0x387)) <= h.
                if (((k | h) ^ k & 0x387) <= h) {
                    k -= (Integer.highestOneBit(h) ^ x) + (h << (v & 0x1f));
                } else {
                    x -= (seed | x) ^ x & 0x3ae;
                }
            } while (--j > 0);
            // (h ^ x) & 3 selects one of the four numbered cases.
            switch ((h ^ x) & 3) {
                case 0:
                    x += x << (v & 0x1f);
                    break;
                case 1:
                    k -= h + v;
                    break;
                case 2:
                    k ^= k * k;
                    break;
                case 3:
                    h += Integer.rotateRight(x, v & 0x1f);
                    break;
                default:
                    k += h << (seed & 0x1f) ^ (k + seed) * 797;
                    break;
            }
            int y = x ^ (k >>> (k & 0x1f)) + (Integer.highestOneBit(v) ^ x);
            k ^= Integer.rotateRight(k, h & 0x1f);
            x = y * h ^ (seed + h) * 551;
            // The high word is (rotateLeft(h, 5) - x) ^ k, and the packed value is added to sum.
            sum += (long) (Integer.rotateLeft(h, 5) - x ^ k) << 32 ^ h & 0xffffffffL;
            acc[i] = sum;
        }
        return acc;
    }

    /**
     * Pure int mix of a, b and seed built from two loops: four passes on k or h, then three on y
     * or x.
     */
    public int shiftPair(int a, int b) {
        int k = b ^ a ^ seed;
        int reverse = Integer.reverse(k);
        int h = 108362001;
        int x = (reverse ^ 0x6757911 ^ (Integer.highestOneBit(108362001) ^ k)) + (108362001 + k);
        int i = 4;
        do {
            // Four passes; the test compares highestOneBit(seed) ^ h with h.
            if ((Integer.highestOneBit(seed) ^ h) < h) {
                k += ((k | k) ^ k & 0x214) - (k >> (h & 0x1f));
            } else {
                h ^= Integer.lowestOneBit(k) ^ h;
            }
        } while (--i > 0);
        int y = k ^ (k >>> (h & 0x1f)) - (x >> (a & 0x1f));
        // Three passes; each either XORs a multiple of 2h into y or shifts h into x.
        for (int t = 0; t < 3; t++) {
            if ((x ^ y) > h) {
                y ^= (h + h) * 787;
            } else {
                x ^= h >> (y & 0x1f);
            }
        }
        // Evaluates as y ^ (rotateLeft(h, 7) + x).
        return y ^ Integer.rotateLeft(h, 7) + x;
    }

    /**
     * Same output contract as sortInts with a different mix: derived ints, insertion-sorted,
     * ascending unless descending is set.
     */
    public int[] sortCopy(int[] vals, boolean descending) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362574;
        int x = reverse ^ 0x6757b4e;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int y = x + (((x | x) ^ x & 0x303) - (k << (k & 0x1f)));
            int z = h + (h + y) * 867;
            h = z ^ z - seed - k * y;
            Integer.rotateLeft(h, h & 0x1f);
            // Three passes, each folding h into k.
            for (int t = 0; t < 3; t++) {
                k = (k + h) * 959 - seed * h;
            }
            x = y ^ y + y;
            out[i] = Integer.rotateLeft(h, 2) ^ k ^ x;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean less = descending ? out[j] < key : out[j] > key;
                if (!less) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Unlike the other matrix folds, this one reads each capped row left to right, so reversing a
     * row generally changes the result.
     */
    public long foldIntRows(int[][] m) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362340;
        int x = reverse ^ 0x6757a64;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int loop = 3;
                // loop is decremented in the test, so the body sees 2, 1, 0 and k drops by x - 2,
                // x - 1 and x.
                while (loop-- > 0) {
                    h = (k ^ k) - (h & 0x39e ^ (h | x));
                    k -= x - loop;
                }
                x ^= k * x;
                k = (k ^ (v + x) * 265 - (k >>> (h & 0x1f))) + (h ^ h);
            }
        }
        return (long) (Integer.rotateLeft(h, 20) ^ k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that rebuild the prefix; the
     * cut test uses bit 1 (value 2) of the mix.
     */
    public List<String> splitByMask(String s) {
        int k = seed;
        int h = Integer.reverseBytes(k) ^ 0x6757a33;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int y;
            // h * seed wraps on overflow, so for large values the test can go either way.
            if (h * seed <= 5) {
                int d = h - (108362291 - k);
                y = d + (k + d + k * 108362291);
            } else {
                y = h - ((k ^ 0x6757a33) + (h + h) * 393);
            }
            int z = y + (y * 108362291 ^ 108362291 << (seed & 0x1f));
            int w = z ^ z;
            // Three passes; z grows by the constant plus t each time, so w accumulates three
            // different z values.
            for (int t = 0; t < 3; t++) {
                w += (z ^ seed) - Integer.rotateRight(108362291, seed & 0x1f);
                z += 108362291 + t;
            }
            int u = z ^ 0x6757a30;
            k = w - (Integer.rotateRight(u, seed & 0x1f) ^ 0x3e4fcce2);
            h = u ^ Integer.rotateRight(108362291, u & 0x1f) + (u - k);
            cur.append(c);
            // A cut follows the current character when bit 1 of rotated constant ^ k ^ h is clear.
            if (((Integer.rotateLeft(108362291, 3) ^ k ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, each the low 8 bits of a mix of the
     * byte, x and seed. State carries from one byte to the next, so equal input bytes at different
     * positions generally give different outputs.
     */
    public byte[] xorBytes(byte[] b, int x) {
        int k = x ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 108362239;
        int y = reverseBytes ^ 0x67579ff;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0x80 to 0xff enter the arithmetic as -128 to -1.
            byte v = b[i];
            int p = h ^ ((k | h) ^ k & 0x217);
            int j = 4;
            // Four passes, with the body seeing j = 3 down to 0.
            while (j-- > 0) {
                p -= (Integer.bitCount(v) ^ y) - k * v;
                y ^= p >>> (y & 0x1f);
            }
            int rot = Integer.rotateRight(y, seed & 0x1f);
            h = p ^ (rot + y) * 207 - (p + v) * 745;
            int q = rot << (h & 0x1f) ^ Integer.rotateRight(rot, y & 0x1f);
            if (((q | 1) ^ q & 0x1d6) == y) {
                q -= Integer.bitCount(h) ^ y ^ q - seed;
            } else {
                y = (h ^ 1) + ((y | h) ^ h & 0xfc);
            }
            k = q + (v * q ^ h - seed);
            // The cast keeps only the low 8 bits of rotateLeft(h, 31) ^ k ^ y.
            out[i] = (byte) (Integer.rotateLeft(h, 31) ^ k ^ y);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: the prefix and a hex tag, here (rotateLeft(h, 29) + x) ^ k, go
     * onto the key, and values are copied via String.valueOf.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 108362564;
        int x = reverse ^ 0x6757b44;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            k += h - k + (Integer.reverseBytes(seed) ^ h);
            int y = x ^ ((k | x) ^ k & 0x229) - (k + hash) * 91;
            int t = 4;
            // Four passes; the test reads only h, which stays fixed inside the loop, so every pass
            // takes the same branch.
            do {
                if (((h | h) ^ h & 0x31b) == h) {
                    y ^= y - y;
                } else {
                    k = k - y ^ y >> (t & 0x1f);
                }
            } while (--t > 0);
            x = y - (y ^ k);
            h -= Integer.rotateRight(h, hash & 0x1f) ^ x + h;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) + x ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs starting from seed ^ n, so negative n yields an empty
     * list and n above 64 still yields 64.
     */
    public List<Long> buildSeries(int n) {
        int s = seed ^ n;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 108362014;
        int x = reverseBytes ^ 0x675791e;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int y = h ^ Integer.reverse(s);
            for (int j = 0; j < 2; j++) {
                y ^= x >> (x & 0x1f);
            }
            // step is s * i, so it adds nothing at i = 0.
            int step = s * i;
            h = y + (x ^ x ^ step);
            int z = x + (x >>> (h & 0x1f) ^ Integer.rotateLeft(s, seed & 0x1f));
            int k = 4;
            do {
                // The unsigned shift treats h as non-negative before comparing with 3.
                if (h >>> (seed & 0x1f) < 3) {
                    h += step;
                } else {
                    h = Integer.rotateRight(s, seed & 0x1f);
                }
            } while (--k > 0);
            x = (z & 0x154 ^ (z | z)) + (h >>> (seed & 0x1f));
            s -= seed + s + Integer.rotateRight(x, x & 0x1f);
            // The high word is (rotateLeft(h, 1) - x) ^ s and the low word is h masked unsigned.
            out.add((long) (Integer.rotateLeft(h, 1) - x ^ s) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same shape as xorBytes: one output byte per input byte, up to 32, from state that carries
     * across positions.
     */
    public byte[] scrambleBytes(byte[] b, int x) {
        int k = x ^ seed;
        int h = Integer.reverse(k) ^ 0x6757bb5;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int p = h ^ k * k;
            // Runs once; the test compares rotateLeft(k, 21) with 27 as a signed int.
            for (int t = 0; t < 1; t++) {
                if (Integer.rotateLeft(k, 21) > 27) {
                    p ^= Integer.rotateLeft(k, p & 0x1f);
                } else {
                    k -= p + 108362677;
                }
            }
            // v is a signed byte, so k += v * k scales k by (1 + v); v = -1 zeroes k.
            k += v * k;
            h = p - (k - p - ((k | p) ^ k & 0x107));
            // Two passes, so k drops by twice (constant - seed).
            for (int t = 0; t < 2; t++) {
                k -= 108362677 - seed;
            }
            // Keeps the low 8 bits of (rotated constant + h) ^ k.
            out[i] = (byte) (Integer.rotateLeft(108362677, 9) + h ^ k);
        }
        return out;
    }
}
