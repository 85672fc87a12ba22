/*
 * Deterministically mixes ints, strings, double and long arrays and int matrices into hash-like
 * outputs. Each routine starts from the public seed plus hard-coded constants and folds its input
 * element by element into a few int state words. Shift and rotate amounts are taken from the low
 * five bits of those words. The only state shared between calls is seed, which no method writes,
 * so calls can happen in any order. mixInt also depends on rounds.MixHasher3.mixIntRounds.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing functions over numbers, strings and arrays.
 * Array inputs are capped at 32 (16 per matrix dimension) elements and
 * string inputs at 64 characters.
 */
public final class MixHasher3 {
    /**
     * Starting state read by every method below; changing it changes all later results, but no
     * result depends on earlier calls.
     */
    public int seed = 781757;

    public final long salt;

    public MixHasher3() {
        salt = 950836501L;
    }

    public int mixInt(int x) {
        // A fresh instance of the other rounds.MixHasher3 class is made on each call; its result r
        // feeds both the seed mix and the branch test below.
        int r = new rounds.MixHasher3().mixIntRounds(x);
        int t = seed ^ r;
        int u = Integer.reverseBytes(t) ^ 0x38ac9de0;
        int w = 950836704 - (950836704 - t + (u << (t & 0x1f)));
        int v = w + (w - r);
        int y;
        // The left shift can carry bits into the sign bit, so this compares the wrapped int, not
        // the true magnitude.
        if (v << (r & 0x1f) > 27) {
            y = t * u ^ t;
            v = y >>> (seed & 0x1f);
        } else {
            y = t - ((t | v) ^ t & 0x1dc);
        }
        int z = (u | y) ^ u & 0x14d;
        Integer.reverse(seed);
        Integer.reverseBytes(z);
        // seed and v do not change inside the loop, so the four passes add the same term four
        // times.
        for (int i = 0; i < 4; i++) { z += (seed | v) ^ v & 0x2f1; }
        return y ^ Integer.rotateLeft((y | v) ^ y & 0xd ^ v << (v & 0x1f) ^ v, 13) ^ z;
    }

    public String[] splitChunks(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836799;
        int m = reverse ^ 0x38ac9e3f;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Walks the capped prefix backwards, so for "abc" the characters arrive as c, b, a and
            // each chunk keeps that reversed order.
            char c = text.charAt(limit - 1 - i);
            m += (m | s) ^ m & 0x201 ^ ((s | h) ^ s & 0x131);
            h = (s >> (c & 0x1f)) + (h + h) * 527;
            s ^= (s + h) * 673 + (Integer.highestOneBit(h) ^ h);
            switch (s - c & 0x3) {
                case 0: h -= (m ^ m) - ((seed | h) ^ h & 0x1f0); break;
                case 1: m = h - seed; break;
                case 2: m *= m; break;
                case 3: s ^= h - c; break;
                default: m = Integer.rotateLeft(m, h & 0x1f);
            }
            buf = buf.append(c);
            // A chunk closes whenever bit 2 of the mixed value is zero, so a single character can
            // form a chunk of its own.
            if (((Integer.rotateLeft(h, 2) + m ^ s) & 0x4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Flushes the tail so every character read lands in exactly one chunk; null or empty text
        // yields an empty array.
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out.toArray(new String[out.size()]);
    }

    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950836740;
        int m = bitCount ^ 0x38ac9e04;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so 1.0 and 2.0, whose
            // low words are both zero, contribute the same x.
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = s ^ h - seed;
            m = (m ^ h) + Integer.rotateLeft(t, x & 0x1f);
            s = t + (((m | t) ^ m & 0x25c) - (h - m));
            Integer.reverseBytes(s);
            for (int k = 0; k < 3; k++) { h = s << (h & 0x1f); }
            for (int k = 0; k < 4; k++) {
                // The left side equals s exactly when s has none of the bits in 0x25d, so the
                // first branch runs whenever any of those bits is set.
                if (((s | s) ^ s & 0x25d) != s) {
                    s += Integer.bitCount(seed) ^ m;
                } else {
                    h += s * k - (s - m);
                }
            }
            // The multiplier runs from 1 to 128 using seven mixed bits. m becomes a double before
            // abs, so Integer.MIN_VALUE gives a divisor of 2147483649 rather than a negative one.
            out[i] = values[i] * (((Integer.rotateLeft(h, 4) - m ^ s) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public int mixBits(int n) {
        int t = seed ^ n;
        int u = Integer.reverse(t) ^ 0x38aca0b6;
        int w = u - (t - n + ((u | u) ^ u & 0x226));
        // The product wraps, so whether this branch runs does not follow the size of n.
        if ((w + seed) * 617 > 950837430) {
            t ^= (w + seed) * 885 - (Integer.lowestOneBit(seed) ^ t);
        } else {
            // w minus twice w leaves w negated.
            w -= w + w;
        }
        int y = Integer.reverseBytes(950837430) ^ w ^ 0xf9740164 ^ t;
        int z = (950837430 + seed) * 465;
        int q = y >> (z & 0x1f) ^ z;
        return y ^ Integer.rotateLeft(q, 1) ^ (w ^ q);
    }

    /**
     * Emits one character per input character over the first 64, each from six mixed bits plus 32,
     * so every output char lies between ' ' and '_' (codes 32 to 95).
     */
    public String encodeText(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836956;
        int m = reverse ^ 0x38ac9edc;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            s += (seed + h) * 881;
            int t = h - (Integer.rotateLeft(m, c & 0x1f) ^ Integer.rotateRight(h, s & 0x1f));
            int u;
            if (seed + t <= s) {
                u = t + (Integer.rotateRight(s, t & 0x1f) + m * t);
                s = Integer.lowestOneBit(u) ^ u;
            } else {
                u = t ^ (Integer.reverse(t) ^ m) + (seed + s) * 957;
            }
            // m - m cancels, so w is u minus s shifted left by the low five bits of m.
            int w = u + (m - m - (s << (m & 0x1f)));
            h = w - (w + w) * 485;
            m = s - h + h * s;
            for (int k = 3; k >= 0; k--) {
                // The product wraps, and k counts down from 3 to 0, so the branch can differ
                // between passes.
                if ((s + h) * 637 <= k) {
                    s ^= (seed + s) * 97 ^ s + seed;
                } else {
                    // XORing h with seed ^ h leaves h equal to seed.
                    h ^= seed ^ h;
                }
            }
            buf.append((char) (((Integer.rotateLeft(h, 20) + m ^ s) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /**
     * A null array and an empty array both leave the starting state untouched, so they return the
     * same value.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950836977;
        int m = bitCount ^ 0x38ac9ef1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds each long to 32 bits by XORing its halves, so 0x0000000100000001L and 0L give
            // the same x.
            int x = (int) (v ^ (v >>> 32));
            int t;
            if (m + x != h) {
                int u = h ^ ((m + seed) * 647 ^ m * seed);
                t = m * u - (u & 0x330 ^ (seed | u));
            } else {
                t = h + (s ^ s);
            }
            int w = s ^ s - x + m * m;
            int sh = t & 0x1f;
            Integer.highestOneBit(seed);
            // Clears the bits of 0x1e1 in w; after the first pass those bits are already zero, so
            // the other passes leave w unchanged.
            for (int k = 0; k < 4; k++) { w = w & 0x1e1 ^ (w | w); }
            h = t + (t >>> sh) - m * x;
            int ms = m & 0x1f;
            s = w + (w >> ms);
            m -= ((x | h) ^ h & 0xe1) + (h >> ms);
        }
        // The high word mixes h, s and m; the low word is h alone, masked so the int's sign is not
        // extended into the high word.
        return ((long) (Integer.rotateLeft(h, 2) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Reads at most 16 rows and 16 columns per row, skips null rows, and visits each row's capped
     * prefix from the last column to the first.
     */
    public long hashMatrix(int[][] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837120;
        int m = reverseBytes ^ 0x38ac9f80;
        int rLen = (values == null) ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rLen; i++) {
            int[] row = values[i];
            if (row == null) { continue; }
            int cLen = Math.min(row.length, 16);
            for (int j = 0; j < cLen; j++) {
                int v = values[i][cLen - 1 - j];
                h += Integer.rotateLeft(m, m & 0x1f) - (h - m);
                for (int k = 0; k < 3; k++) {
                    int t = m - (seed + h - (m + m) * 947);
                    m = t + (s * h - (t << (h & 0x1f)));
                }
                Integer.rotateLeft(h, h & 0x1f);
                // m and h stay fixed here, so the passes differ only through the rotation amount
                // taken from the previous s.
                for (int k = 0; k < 3; k++) {
                    int t = Integer.bitCount(m) ^ h;
                    s = Integer.rotateLeft(m, s & 0x1f) ^ t;
                }
                // The element enters only now, after m and s are stirred: it sets a shift of s
                // into m, then its bit reversal is mixed into s.
                m += s << (v & 0x1f);
                s += Integer.reverse(v) ^ s;
            }
        }
        return ((long) (Integer.rotateLeft(h, 22) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. The loop never
     * stops early, so a later match overwrites an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int t = seed ^ target;
        int bitCount = Integer.bitCount(t);
        int h = 950837116;
        int m = bitCount ^ 0x38ac9f7c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int u = h ^ (m ^ x);
            // Shifts by the low five bits of seed, then keeps two bits, so values 2 and 3 both
            // take the default branch.
            switch (t >> (seed & 0x1f) & 0x3) {
                case 0: t -= Integer.rotateLeft(t, u & 0x1f); break;
                case 1: m = (m & 0x1ad ^ (m | x)) + (t - u); break;
                default: u += u + x;
            }
            int w = u + ((u | m) ^ u & 0x119);
            h = w - (Integer.rotateLeft(w, x & 0x1f) + t * w);
            t += m + h - (x + m);
            if ((Integer.rotateLeft(h, 15) - m ^ t) == target) { found = i; }
        }
        return found;
    }

    /**
     * Reads columns left to right, with the same 16-by-16 cap and skipping of null rows as
     * hashMatrix.
     */
    public long foldMatrix(int[][] values) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x38ac9f30;
        int len = (values == null) ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = values[i];
            if (row == null) { continue; }
            int cLen = Math.min(row.length, 16);
            for (int j = 0; j < cLen; j++) {
                int v = values[i][j];
                switch ((Integer.bitCount(h) ^ h) & 0x3) {
                    case 0: h ^= 950837040 - h - (seed + h) * 103; break;
                    case 1: h ^= h - h; break;
                    default: s -= s * h + (h ^ s);
                }
                int t = s - (h + s) * 387;
                // The previous h is dropped: the new h is t with the constant's bits set, then
                // flipped by 0x210 and the element.
                h = (0x38ac9f30 | t) ^ 0x210 ^ v;
                int u = t ^ Integer.highestOneBit(950837040);
                s = u - (950837040 + u);
            }
        }
        // The high word XORs a fixed rotated constant with s and h; the low word is h.
        return ((long) (Integer.rotateLeft(950837040, 16) ^ s ^ h) << 32) ^ (h & 0xFFFFFFFFL);
    }

}
