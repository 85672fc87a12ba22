/*
 * Seeded mixers that turn ints, strings, arrays, int matrices and string maps into scrambled ints,
 * longs, bytes, printable characters, bucket maps and counts. Each method begins from the seed
 * field and a few fixed starting constants, then carries local int registers from one step to the
 * next, so later outputs depend on earlier steps. Array and string methods cap their work at 32
 * elements or 64 characters, matrix methods at 16 by 16 cells, and sequence generators at 64
 * items. Null arrays, strings and maps are handled as empty instead of throwing. Long results put
 * one mixed int in the high 32 bits and another int's unsigned bits in the low 32.
 */
package app.hash136;

import app.hash2.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, strings, arrays and maps.
 */
public final class Mixer2 {

    /**
     * Every method reads this field and none assigns it, so changing it changes all later results.
     * With the default 888634, seed & 0x1f, which many methods use as a shift or rotate amount, is
     * 26.
     */
    public int seed = 888634;
    public final long tag = 268269421L;

    /**
     * Mixes one int with seed through a bit test, a switch and a final multiply and rotate step; x
     * enters at several points, not only at the start.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0xffd78ea;
        int c;
        // Java binds & tighter than ^, so this compares (k | x) ^ (k & 0x3d8) with k; when they
        // are equal, h is shifted down 10 bits before the switch.
        if (((k | x) ^ k & 0x3d8) == k) {
            h >>>= 10;
            // The shift runs before the XOR: the constant is shifted arithmetically by k's low
            // five bits, then XORed with the parenthesised term.
            c = 268269802 >> (k & 0x1f) ^ ((seed | k) ^ k & 0x3b2);
        } else {
            c = Integer.rotateRight(268269802, h & 0x1f);
        }
        // Reads as (h - seed) & 3, giving 0..3; values 2 and 3 both take the default branch.
        switch (h - seed & 3) {
            // Parses as k -= (seed + k) ^ (k + x).
            case 0: k -= seed + k ^ k + x; break;
            case 1: h -= h + k; break;
            default: c = (h + x) * 417 - (k - h); break;
        }
        int d = c + (h & 0x1a0 ^ (h | c));
        // The & 0x1f keeps the shift count in 0..31, the same low five bits Java uses for an int
        // shift; d = 33, for example, shifts by 1.
        int e = d << (d & 0x1f);
        int f = x * d - Integer.rotateRight(e, e & 0x1f) ^ k;
        // Addition and subtraction bind before ^, so the result is (e + d * f) ^ (rotateLeft(d, 5)
        // - f).
        return e + d * f ^ Integer.rotateLeft(d, 5) - f;
    }

    /**
     * Returns a new array of at most 32 values, each input value multiplied by a factor derived
     * from the running state; null gives an empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = seed;
        int h = 268270129;
        int k = Integer.bitCount(mix) ^ 0xffd7a31;
        // Caps the work at 32 elements: an array of 40 gives 32 outputs, and null gives length 0,
        // so the loop is skipped.
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; for 1.0 those bits are
            // all zero.
            int m = (int) Double.doubleToLongBits(xs[i]);
            int t = k - h;
            int u;
            // h changes only on this branch, and only when m is above 2h as a signed int, so h
            // carries state between elements only through this step.
            if (h + h < m) {
                h += m;
                u = seed ^ t ^ ((h | t) ^ h & 0x364);
            } else {
                u = (t + m) * 261;
            }
            int w = mix + u;
            if (w - seed == h) {
                t -= seed * t;
            } else {
                w ^= t >> (w & 0x1f);
            }
            // Rotating w by its own low five bits makes the rotate amount depend on the data.
            mix = w ^ Integer.rotateLeft(w, w & 0x1f);
            k = t - (t - mix + (mix - m));
            // The multiplier lies in 1..128 and the divisor is at least 1; casting k to double
            // before Math.abs turns Integer.MIN_VALUE into 2147483648.0, where an int abs would
            // stay negative. Example: a masked value of 0 and k = 0 leave the input unchanged.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 18) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints from the input and then sorts them, so the result holds the
     * sorted mixed values, not the original inputs.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int mix = seed;
        int h = 268269701;
        int k = Integer.reverse(mix) ^ 0xffd7885;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int t = k - (mix - h - h * k);
            int u = t - (h * h - (mix + t));
            int shift = h & 0x1f;
            // Signed test of whether u shifted left by h's low five bits compares below u; with a
            // shift of 0 it is always false.
            if (u << shift < u) {
                int p = h << (u & 0x1f);
                mix = (mix - (p - (mix ^ m)) ^ Integer.lowestOneBit(u)) + p;
            } else {
                u = Integer.rotateLeft(mix, shift) - ((mix | m) ^ mix & 0x1c2);
            }
            int w = u ^ Integer.rotateRight(mix, m & 0x1f);
            int r = 4;
            // The do-while body runs four times, for r = 4, 3, 2, 1.
            do {
                if (h - w > w) {
                    h ^= Integer.reverseBytes(mix);
                } else {
                    h += Integer.rotateLeft(h, w & 0x1f) - (h >>> (h & 0x1f));
                }
            } while (--r > 0);
            k = h + m;
            h += Integer.bitCount(m) ^ h;
            out[i] = Integer.rotateLeft(h, 14) + k ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining value, or the largest when descending; the
            // strict comparison keeps the earliest of equal values as best, and the 32-element cap
            // bounds the quadratic cost.
            int best = i;
            for (int j = i + 1; j < len; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            // The swap also runs when best equals i, in which case out is unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Sorts up to 32 derived values into cells 0..13 of a TreeMap, so iteration returns cells in
     * ascending order and only non-empty cells appear.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] xs) {
        int mix = seed;
        int h = 268270378;
        int k = Integer.reverseBytes(mix) ^ 0xffd7b2a;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the input back to front, so each cell's list holds its entries in reverse
            // input order.
            int m = xs[len - 1 - i];
            h = ((k ^ k - m) + mix) * 487 ^ (h ^ Integer.lowestOneBit(mix));
            int t = Integer.lowestOneBit(m) ^ h;
            for (int j = 0; j < 2; j++) {
                // Runs twice; each pass sets h to h * (t + 1), wrapping on overflow.
                h += t * h;
            }
            k = (t - ((t | h) ^ t & 0xa4 ^ (h + mix) * 819) + h) * 943 + (mix + mix);
            // Masking with 0x7fffffff clears the sign bit, so % 14 always gives 0..13; a mixed
            // value of -1 becomes 2147483647 and lands in cell 1.
            int cell = ((Integer.rotateLeft(h, 18) + k ^ mix) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(cell);
            // Lists are created on first use, which is why every key in the result maps to a
            // non-empty list.
            if (lst == null) { lst = new ArrayList<>(); out.put(cell, lst); }
            // Stores the input XORed with the updated k, not the raw input.
            lst.add(m ^ k);
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 columns each, skipping null rows, and folds the walk into
     * one packed long.
     */
    public long hashMatrix(int[][] mat) {
        int mix = seed;
        int k = Integer.bitCount(mix) ^ 0xffd7a7f;
        int cm = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < cm; i++) {
            int[] row = mat[i];
            // A null row is skipped without touching any state.
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                // Within a row, columns are read from the end of the capped range back to the
                // start: a row of 20 reads indexes 15 down to 0.
                int m = mat[i][cn - 1 - j];
                int t = mix - (268270207 + k);
                for (int r = 0; r < 4; r++) {
                    // Four rounds, each either XORing in seed's bit count or subtracting (k &
                    // ~0x308) plus 2t; (k | k) ^ k & 0x308 reduces to k & ~0x308.
                    if (t * t > k) k ^= Integer.bitCount(seed);
                    else k -= ((k | k) ^ k & 0x308) + (t + t);
                }
                mix = t - (0xffd7a7f ^ k);
                // XORing k with its byte-reversed form moves its low bytes into its high bytes
                // before the next cell.
                k ^= Integer.reverseBytes(k);
            }
        }
        // The int is cast to long before the 32-bit shift so its bits reach the high half; the
        // constant, masked to its unsigned 32 bits, forms the low half.
        return (long) (Integer.rotateLeft(268270207, 3) ^ mix ^ k) << 32 ^ 268270207 & 0xffffffffL;
    }

    /**
     * Output length is min(bs.length, 32), or 0 for null; each byte comes from a chain that starts
     * from key and seed.
     */
    public byte[] scrambleBytes(byte[] bs, int key) {
        int h = 268270342;
        // Only the bit count of key ^ seed, a value in 0..32, enters k, so keys with equal bit
        // counts after the XOR start from the same k.
        int k = Integer.bitCount(key ^ seed) ^ 0xffd7b06;
        int len = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte m = bs[i];
            int t = h + h - (h ^ k);
            // With the default seed the shift is 26, leaving t's top six bits as a value 0..63.
            int u = t >>> (seed & 0x1f);
            // Parses as (k * seed) ^ (t + h) ^ h ^ (seed + u).
            h = k * seed ^ t + h ^ h ^ seed + u;
            // Four rounds feed h into both t and u, adding u's highest set bit into t each time.
            for (int j = 0; j < 4; j++) {
                t += Integer.highestOneBit(u) ^ h;
                u -= h;
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (t ^ Integer.rotateLeft(h, 20) ^ u);
            // k takes u into the next element, chaining each byte to the one before.
            k = u;
        }
        return out;
    }

    /**
     * Runs four conditional rounds on h, then builds a separate term t and combines the two by
     * rotation and XOR.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0xffd7961;
        for (int i = 0; i < 4; i++) {
            // Compares (h | k) ^ (h & 0x334) as a signed int with the constant; at or below it
            // rotates and subtracts, otherwise h ^= 2h * 63.
            if (((h | k) ^ h & 0x334) <= 268269921) h = Integer.rotateRight(h, 1) - seed * k;
            else h ^= (h + h) * 63;
        }
        // Addition comes before ^, so t = (x + k + rotateLeft(constant, seed & 0x1f)) ^ 0xffd7961.
        int t = x + k + Integer.rotateLeft(268269921, seed & 0x1f) ^ 0xffd7961;
        // The last term is (h & ~0xa) - (k + t) * 597, XORed with the rotated value and h.
        return Integer.rotateLeft(t + (Integer.reverseBytes(t) ^ t), 25) ^ h
            ^ ((h | h) ^ h & 0xa) - (k + t) * 597;
    }

    /**
     * Returns min(n, 64) longs; a zero or negative n gives an empty list.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int c = 268269684;
        int k = Integer.reverseBytes(h) ^ 0xffd7874;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64: n = -5 gives 0 items and n = 100 gives 64.
        int cn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cn; i++) {
            // m counts down from cn - 1 to 0 and enters several updates, so item i depends on n
            // through m as well as through the starting h.
            int m = cn - 1 - i;
            int t = h + (h + k) * 593;
            for (int j = 0; j < 3; j++) {
                if (t - t < 25) k ^= Integer.rotateLeft(k, seed & 0x1f) ^ c * m;
                else k = t ^ t;
            }
            // The rotate amount comes from k's low five bits after the three rounds.
            int rot = Integer.rotateRight(t, k & 0x1f);
            int u = t + m;
            k = k ^ rot - u ^ u * 557 + (seed + t) * 931;
            c += Integer.rotateRight(k, m & 0x1f) ^ t - t;
            // h is rebuilt from t, k and c on every step, so each item depends on all earlier
            // ones.
            h = t ^ k * c + (c + k) * 233;
            out.add((long) (Integer.rotateLeft(c, 30) ^ h ^ k) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable character in 32..95; null is read as
     * empty and gives "".
     */
    public String toPrintable(String s) {
        int mix = seed;
        int h = 268270239;
        int k = Integer.bitCount(mix) ^ 0xffd7a9f;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(i);
            // Parses as mix ^ ((mix - k) - (reverse(seed) ^ h)).
            int t = mix ^ mix - k - (Integer.reverse(seed) ^ h);
            k -= Integer.rotateRight(h, seed & 0x1f);
            int r = 4;
            // Four rounds; a signed compare of h + k with t decides whether t is replaced or k is
            // updated.
            do {
                if (h + k < t) t = (k >>> (h & 0x1f)) + Integer.rotateRight(h, seed & 0x1f);
                else k = k + r ^ (seed ^ h);
            } while (--r > 0);
            // Three rounds that use the loop index j as data.
            for (int j = 0; j < 3; j++) {
                k ^= (t | k) ^ t & 0x111;
                h += ((k | j) ^ k & 0xd0) - (h ^ j);
            }
            // The input character enters the state only here: mix = (t & 0x12b) ^ (ch | t) ^ (k -
            // ch).
            mix = t & 0x12b ^ (ch | t) ^ k - ch;
            // & 0x3f gives 0..63 and + 32 moves that to 32..95, so 0 becomes a space and 63
            // becomes '_'.
            sb.append((char) (((Integer.rotateLeft(h, 18) ^ mix ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Each output is the XOR of all packed values up to and including that element, so out[0] is
     * the first packed value alone.
     */
    public long[] prefixLongs(int[] xs) {
        int mix = seed;
        int h = 268270358;
        int k = Integer.reverseBytes(mix) ^ 0xffd7b16;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long acc = 0;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int t = h + ((k + mix) * 409 + Integer.rotateRight(k, h & 0x1f));
            int u = Integer.reverse(seed) ^ mix;
            // The element m enters only here, as the rotate amount for t.
            int w = t + (Integer.rotateRight(t, m & 0x1f) ^ u);
            // Shifts arithmetically by seed's low five bits, 26 for the default seed.
            h = (w >> (seed & 0x1f)) + ((w | mix) ^ mix & 0x14b);
            for (int j = 0; j < 2; j++)
                h -= (k | k) ^ k & 0xa8;
            mix += seed ^ h;
            // Because acc builds up by XOR, a packed value that comes up twice cancels itself out
            // of the running total.
            acc ^= (long) (Integer.rotateLeft(h, 31) - k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one; mix carries over, so each output depends on all earlier
     * inputs.
     */
    public int[] transformInts(int[] xs) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0xffd7910;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            Integer.reverseBytes(h);
            Integer.rotateRight(268269840, h & 0x1f);
            for (int j = 0; j < 3; j++) {}
            // sq sets both the rotate amount just below and the new h.
            int sq = mix * mix;
            // m is multiplied by the constant before being subtracted, wrapping on overflow.
            mix ^= Integer.rotateRight(mix, sq & 0x1f) - m * 268269840;
            h = sq + (mix + sq) * 857;
            // Two rounds, each updating mix from h and then lowering h by seed plus the constant.
            for (int j = 0; j < 2; j++) {
                mix ^= (h + mix) * 109 ^ (h ^ mix);
                h -= seed + 268269840;
            }
            out[i] = Integer.rotateLeft(268269840, 1) + h ^ mix;
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells like hashMatrix, right to left within each row and skipping null
     * rows; here each cell value m feeds k and h.
     */
    public long hashMatrixLong(int[][] mat) {
        int mix = seed;
        int h = 268270224;
        int k = Integer.reverse(mix) ^ 0xffd7a90;
        int cm = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < cm; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                int m = mat[i][cn - 1 - j];
                // highestOneBit(h) isolates h's top set bit: the sign bit for negative h and 0
                // when h is 0.
                int t = mix - (k ^ Integer.highestOneBit(h));
                k = h - t;
                int u;
                // Signed compare; the branch decides whether m changes k directly or only shapes u
                // through the rotate amount.
                if (seed + t <= k) {
                    u = t - ((h | k) ^ h & 0x2a3 ^ k * k);
                    k -= Integer.reverse(m) ^ u;
                } else {
                    u = t + Integer.rotateRight(h, m & 0x1f);
                }
                h -= h - m - (h ^ h);
                // Four rounds, each feeding k into h and then rebuilding k from h, seed and u.
                for (int r = 0; r < 4; r++) {
                    h ^= k ^ Integer.bitCount(k);
                    k = seed + h ^ ((u | seed) ^ u & 0x67);
                }
                // Shifts k arithmetically by u's low five bits, then subtracts (seed + k) * 795.
                mix = (k >> (u & 0x1f) ^ (k + k) * 895) - (seed + k) * 795;
            }
        }
        // Packs h, mix and k as they stand after the last cell; a null or empty matrix gives a
        // value that depends on seed alone.
        return (long) (Integer.rotateLeft(h, 30) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales like scaleDoubles but updates the state differently; returns a new array of at most
     * 32 values.
     */
    public double[] weighDoubles(double[] xs) {
        int mix = seed;
        int h = 268269717;
        int k = Integer.reverseBytes(mix) ^ 0xffd7895;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int m = (int) Double.doubleToLongBits(xs[i]);
            mix += k >> (seed & 0x1f);
            Integer.lowestOneBit(mix);
            // Three rounds; each time k is shifted left by h's low five bits.
            for (int j = 0; j < 3; j++)
                mix = (mix + mix) * 459 ^ k << (h & 0x1f);
            // The element bits enter through h here, wrapping on overflow.
            h -= (m + mix) * 555;
            k -= mix >> (h & 0x1f) ^ (k ^ h);
            // Multiplier in 1..128 over a divisor of |k| + 1, which is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 30) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(n, 64) packed longs; n of 0 or less gives an empty list.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int c = 268270410;
        int k = Integer.bitCount(h) ^ 0xffd7b4a;
        List<Long> out = new ArrayList<>();
        int cn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cn; i++) {
            // The low two bits of bitCount(k) ^ c pick one of four updates; value 3 takes the
            // default.
            switch ((Integer.bitCount(k) ^ c) & 3) {
                case 0: c = (c + k) * 153 + (k + k) * 145; break;
                case 1: k = Integer.bitCount(h) ^ c; break;
                case 2: c -= c + k - (h + h) * 33; break;
                default: c ^= (k + h) * 655 + (Integer.bitCount(h) ^ h); break;
            }
            // The loop index i enters t, so two steps with equal k and c still get different t.
            int t = k - (c + i);
            int u = h - seed;
            k = t & 0x105 ^ (t | h);
            c = u - (Integer.rotateRight(k, u & 0x1f) - (seed + u));
            out.add((long) (Integer.rotateLeft(c, 16) + k ^ h) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit hex
     * tag; LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] xs) {
        int mix = seed;
        int h = 268269898;
        int k = Integer.bitCount(mix) ^ 0xffd794a;
        int cn = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < cn; i++) {
            // A null element adds 0 instead of a hash code.
            int m = xs[i] == null ? 0 : xs[i].hashCode();
            int t = h ^ k;
            int u = mix + t - (h + h) * 565;
            mix = u - (h ^ h ^ seed * u);
            // Four rounds that use j as data.
            for (int j = 0; j < 4; j++) {
                int w = mix + t;
                mix = w + ((k | j) ^ k & 0x32f ^ (w + h) * 761);
            }
            int v = h ^ ((m | k) ^ k & 0xfe);
            // Folds v with itself shifted right by its own low five bits.
            h = v ^ (v >>> (v & 0x1f) ^ (v ^ k));
            // The tag is masked to 0..31, so toHexString gives "0" to "1f"; " ab " with tag 26
            // becomes "ab1a", and a null element gives the tag alone.
            String key = (xs[i] == null ? "" : xs[i].trim())
                + Integer.toHexString((Integer.rotateLeft(h, 24) - k ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // The first time a key appears it is stored with 1, and each repeat adds one.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Maps the first 64 characters to printable codes 32..95 with its own round structure.
     */
    public String printableString(String s) {
        int mix = seed;
        int h = 268270273;
        int k = Integer.reverse(mix) ^ 0xffd7ac1;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Parses as ((h | mix) ^ (h & 0x20e)) > 25, a signed compare.
                if (((h | mix) ^ h & 0x20e) > 25) mix += k + h;
                else h ^= mix + k;
            }
            int t = mix ^ Integer.reverseBytes(seed) ^ (mix ^ ch);
            int u;
            // h - h is 0, so the first branch runs when t is zero or negative.
            if (h - h >= t) {
                t += Integer.rotateLeft(t, h & 0x1f) - (k - t);
                u = (h + ch) * 555 - (k + t);
            } else {
                u = Integer.bitCount(seed) ^ h;
            }
            int w = t + u;
            // A NUL character (code 0) sets h to zero.
            h *= ch;
            mix = w + ((Integer.reverseBytes(w) ^ w) - (k + h));
            k += Integer.rotateRight(h, h & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h, 12) ^ mix ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales like scaleDoubles and returns a new array of at most 32 values.
     */
    public double[] normalizeDoubles(double[] xs) {
        int mix = seed;
        int h = 268269644;
        int k = Integer.reverse(mix) ^ 0xffd784c;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int m = (int) Double.doubleToLongBits(xs[i]);
            // ((k + h) * 937) & 3 picks the update; values 2 and 3 take the default.
            switch ((k + h) * 937 & 3) {
                case 0: h ^= (mix + h) * 607 + (Integer.reverseBytes(mix) ^ mix); break;
                case 1: k ^= h ^ k; break;
                default: mix ^= h >> (h & 0x1f); break;
            }
            // lowestOneBit(m) isolates m's lowest set bit and is 0 when m is 0, as for 1.0, whose
            // low bits are all zero.
            int t = h + (Integer.lowestOneBit(m) ^ h);
            // Everything before & 0x1f only picks a shift amount of 0..31 for mix.
            h = mix >> (t - (Integer.rotateRight(t, t & 0x1f) - ((k | mix) ^ k & 0x149)) & 0x1f);
            out[i] = xs[i] * (((Integer.rotateLeft(h, 13) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer first, then runs a fixed four-round update and a final
     * rotate and XOR.
     */
    public int foldWithHasher(int x) {
        // A fresh HashMixer is made on each call, and its result replaces x from here on.
        x = new HashMixer().mixLanes(x);
        int h = seed ^ x;
        int c = 268270360;
        int k = Integer.reverseBytes(h) ^ 0xffd7b18;
        // c drops by seed each round and never depends on x, so after the loop c = 268270360 - 4 *
        // seed, which is 264715824 for the default seed.
        for (int i = 0; i < 4; i++) {
            h -= Integer.rotateLeft(c, seed & 0x1f) - (k - k);
            c -= seed;
        }
        // For the default seed this gives 264715824 & 0x1f = 16, so t uses rotations by 16.
        int shift = c & 0x1f;
        int t = k + (Integer.rotateRight(h, shift) - (c + h) * 997);
        int u = h - Integer.rotateLeft(h, seed & 0x1f) + ((t | x) ^ t & 0x86);
        int w = u + (u ^ x);
        return Integer.rotateLeft(Integer.rotateLeft(t, shift) + (x ^ w), 27) - t ^ w;
    }

    /**
     * Mixes x, y and seed, takes the gcd of two derived positive longs, and XORs that gcd with a
     * mixed int.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int rb = Integer.reverseBytes(h);
        int c = 268270175;
        int k = rb ^ 0xffd7a5f;
        // (k + h) & 3 picks the case; values 2 and 3 take the default.
        switch (k + h & 3) {
            case 0: c = 0xffd7a5f ^ Integer.rotateLeft(k, 31); break;
            case 1: k = rb ^ 0x201; break;
            default:
                k ^= h - h ^ k * x;
                break;
        }
        // Parses as h ^ (rotateLeft(c, seed & 0x1f) - ((k | x) ^ (k & 0x104))).
        int t = h ^ Integer.rotateLeft(c, seed & 0x1f) - ((k | x) ^ k & 0x104);
        int u = t - (t * seed ^ c + seed);
        int w;
        if ((u ^ seed) > 2) {
            w = seed + k + (c ^ Integer.lowestOneBit(k));
            u ^= (seed + w) * 79;
        } else {
            w = u * x;
        }
        int p = w + (Integer.reverseBytes(x) ^ k);
        int q = p ^ (Integer.bitCount(x) ^ u ^ p + k);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648; adding a byte
        // value 0..255 and then 1 makes both operands at least 1, so the first remainder never
        // divides by zero.
        long xx = Math.abs((long) x) + (u & 0xff) + 1L;
        long yy = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm: starting from xx = 12 and yy = 18 the pairs run (18, 12), (12, 6),
        // (6, 0), leaving 6; each remainder is smaller than yy, so the loop ends.
        while (yy != 0) {
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // Parses as xx ^ (u ^ (rotateLeft(q, 21) + k)); the int is sign-extended to long, so a
        // negative value sets all of the upper 32 bits.
        return xx ^ (u ^ Integer.rotateLeft(q, 21) + k);
    }

    /**
     * Checks up to 32 elements and returns the last index whose derived value equals target, or -1
     * when none does or the array is null or empty.
     */
    public int indexOfMatch(int[] xs, int target) {
        int h = seed ^ target;
        int c = 268270150;
        int k = Integer.bitCount(h) ^ 0xffd7a46;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int t = k + (c + k);
            int u = h | m;
            c = h & 0x3b4 ^ u;
            // The low two bits pick one of cases 0..3.
            switch (((t | m) ^ t & 0x1d5) & 3) {
                case 0: c = c & 0x243 ^ (c | t); break;
                case 1: c = (c + h) * 181; break;
                case 2: h += (t + t) * 87; break;
                case 3: c = (Integer.bitCount(h) ^ t) + (u ^ h & 0x2df); break;
                default: h = t - h - (c + m); break;
            }
            int w = t - (h + t) * 137;
            k = w ^ (Integer.reverseBytes(m) ^ w ^ ((h | h) ^ h & 0x221));
            int rounds = 1;
            // Runs once; the postfix decrement leaves rounds at 0 inside the body.
            while (rounds-- > 0) {
                if ((seed ^ h) == h) c = h * h;
                else c = h + rounds - Integer.rotateRight(c, c & 0x1f);
            }
            // A later match overwrites out, so the last match wins, not the first.
            if ((Integer.rotateLeft(c, 29) - k ^ h) == target) out = i;
        }
        return out;
    }

    /**
     * Running XOR: out[i] is the XOR of the packed values for elements 0..i.
     */
    public long[] accumulateLongs(int[] xs) {
        int mix = seed;
        int h = 268269981;
        int k = Integer.reverse(mix) ^ 0xffd799d;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long acc = 0;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            // m's low five bits set k's rotate amount.
            k += Integer.rotateLeft(k, m & 0x1f) + ((mix | h) ^ mix & 0x122);
            switch ((mix ^ mix) & 3) {
                case 0:
                    mix -= (h ^ h) - ((k | m) ^ k & 0x386);
                    break;
                case 1:
                    k = mix + m;
                    break;
                case 2:
                    k -= h ^ mix;
                    break;
                case 3:
                    h -= Integer.rotateLeft(mix, k & 0x1f) + ((h | h) ^ h & 0x1f7);
                    break;
                default:
                    k = h * m + ((mix | mix) ^ mix & 0x32a);
                    break;
            }
            int t = mix - m;
            mix = t + (t + seed - (Integer.bitCount(seed) ^ t));
            // Packs h, mix and k, then XORs the result into acc.
            acc ^= (long) (Integer.rotateLeft(h, 25) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse: for a 100-character string, indexes 63 down to 0
     * are read and 64..99 are ignored.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int c = 268270140;
        int k = Integer.reverse(h) ^ 0xffd7a3c;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(cn - 1 - i);
            // highestOneBit(ch) is the top set bit of the char code, and 0 for NUL.
            k -= Integer.highestOneBit(ch) ^ h;
            int t = h ^ c * c;
            int u = t - t * c;
            c = (c + (k + ch) * 733 + k) * 233;
            // Parses as (k >> (ch & 0x1f)) > 6, a signed compare.
            if (k >> (ch & 0x1f) > 6) {
                k += u;
                h = u * c ^ k - k;
            } else {
                h = u - ((ch + c) * 819 ^ (c + k) * 725);
            }
        }
        return Integer.rotateLeft(c, 24) ^ h ^ k;
    }

    /**
     * Reads the first 64 characters back to front, like hashString, but with a different round
     * structure.
     */
    public int mixString(String s, int key) {
        int h = key ^ seed;
        int c = 268269679;
        int k = Integer.reverse(h) ^ 0xffd786f;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(cn - 1 - i);
            Integer.rotateRight(h, seed & 0x1f);
            Integer.reverseBytes(c);
            for (int j = 0; j < 4; j++) h ^= k * c;
            // Parses as k -= (c + ch) * 49 - (h - c).
            k -= (c + ch) * 49 - (h - c);
            h = Integer.rotateRight(k, seed & 0x1f);
            // Parses as (c | ch) ^ (c & 0x2b2).
            c = (c | ch) ^ c & 0x2b2;
            int r = 4;
            // Four rounds, r = 4 down to 1; r is both the loop counter and the compare threshold.
            do {
                if ((k ^ c) >= r) k += h + ch + (k + c);
                else c -= ((c | h) ^ c & 0x230) - (k - k);
            } while (--r > 0);
        }
        return Integer.rotateLeft(c, 14) + k ^ h;
    }

    /**
     * Works like groupIntoBuckets but reads forward, so each cell's list keeps input order; cells
     * 0..13 come back ascending from the TreeMap.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] xs) {
        int mix = seed;
        int h = 268269656;
        int k = Integer.bitCount(mix) ^ 0xffd7858;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int t = k + (Integer.rotateRight(mix, mix & 0x1f) + k * h);
            // Reduces to (h >>> (seed & 0x1f)) - mix in wrapping arithmetic, since t cancels out.
            k = t - (t + mix - (h >>> (seed & 0x1f)));
            mix = (mix + k) * 603;
            for (int j = 0; j < 4; j++)
                h = (k | k) ^ k & 0x2e5;
            // The mask and % 14 give a cell in 0..13; -1 maps to cell 1.
            int cell = ((Integer.rotateLeft(h, 6) ^ mix ^ k) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(cell);
            if (lst == null) { lst = new ArrayList<>(); out.put(cell, lst); }
            lst.add(m ^ k);
        }
        return out;
    }

    /**
     * Mixes two ints; x sets rotate amounts and several terms, while y enters only through the
     * starting h.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int c = 268270256;
        int k = Integer.reverse(h) ^ 0xffd7ab0;
        int t = h * k ^ k * 268270256 ^ k;
        int r = 3;
        int rot;
        // Three rounds; rot keeps its value from the last round and is used again below.
        do {
            rot = Integer.rotateLeft(c, x & 0x1f);
            c ^= Integer.lowestOneBit(t) ^ rot;
        } while (--r > 0);
        // Parses as c - ((t + rot) * 385 - rot * c).
        int u = c - ((t + rot) * 385 - rot * c);
        int w = (Integer.reverse(u) ^ rot) - (u - x);
        // (t ^ w) & 3 picks the case; value 3 takes the default.
        switch (3 & (t ^ w)) {
            case 0:
                u -= w * w;
                break;
            case 1:
                w += ((seed | w) ^ w & 0x113) + w * x;
                break;
            case 2:
                u = u + x + (t ^ x);
                break;
            default:
                w -= t * x;
                break;
        }
        // Parses as t - (x + w + (w & ~0x1d9)).
        int p = t - (x + w + ((w | w) ^ w & 0x1d9));
        int q = p + Integer.rotateRight(p, seed & 0x1f);
        return Integer.rotateLeft(u, 13) - q ^ w;
    }

    /**
     * Produces min(n, 64) packed longs; n of 0 or less gives an empty list.
     */
    public List<Long> hashSequence(int n) {
        int h = seed ^ n;
        int c = 268269632;
        int k = Integer.reverse(h) ^ 0xffd7840;
        List<Long> out = new ArrayList<>();
        int cn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cn; i++) {
            c ^= c * h;
            h -= Integer.rotateLeft(h, c & 0x1f) - (c + c) * 143;
            int t = k + ((k + k) * 893 ^ seed + h);
            int r = 3;
            do {
                // The do-while runs for r = 3, 2, 1; the shift uses i & 0x1f, so i = 33 shifts by
                // 1 again.
                h -= c << (i & 0x1f) ^ (h ^ t);
                c -= c - h - (t << (r & 0x1f));
            } while (--r > 0);
            // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not above i;
            // 5 gives 4.
            if ((Integer.highestOneBit(i) ^ c) <= t) {
                int u = t - ((c | h) ^ c & 0xfe);
                t = u + (u >>> (u & 0x1f));
            } else {
                c ^= (t ^ c) + Integer.rotateRight(t, c & 0x1f);
            }
            k = t ^ (h ^ c);
            out.add((long) (Integer.rotateLeft(c, 16) + k ^ h) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order from key and seed.
     */
    public int hashText(String s, int key) {
        int h = key ^ seed;
        int c = 268269807;
        int k = Integer.reverseBytes(h) ^ 0xffd78ef;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(i);
            // Three rounds per character; the branch compares (k + k) * 265 with j as signed ints.
            for (int j = 0; j < 3; j++)
                if ((k + k) * 265 >= j) k ^= k - ch ^ c * ch;
                else c ^= Integer.rotateRight(h, k & 0x1f) - ((seed | h) ^ h & 0x1cd);
            int t = c ^ (k + k) * 387;
            Integer.reverse(h);
            // Four rounds; the arithmetic shift uses seed's low five bits, 26 for the default
            // seed.
            for (int j = 0; j < 4; j++)
                t = (t ^ h) - (h >> (seed & 0x1f));
            h -= Integer.highestOneBit(ch) ^ t;
            // Parses as t + ((h << s) ^ (t * k)) + (h - ch), with s = seed & 0x1f.
            int u = t + (h << (seed & 0x1f) ^ t * k) + (h - ch);
            c = u + (u - u);
        }
        return Integer.rotateLeft(c, 25) + k ^ h;
    }

    /**
     * Hashes the first 64 characters in forward order from key and seed.
     */
    public int hashChars(String s, int key) {
        int h = key ^ seed;
        int c = 268270011;
        int k = Integer.reverse(h) ^ 0xffd79bb;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(i);
            // k is never reassigned in this method, so only h and c carry state from one character
            // to the next.
            for (int j = 0; j < 4; j++)
                h -= Integer.lowestOneBit(k) ^ k;
            h += (k ^ h) + (h + c) * 769;
            int t = c - Integer.rotateLeft(c, seed & 0x1f);
            // Equals t * (1 - ch) in wrapping arithmetic; for 'A' (65) that is t * -64.
            c = t - ch * t;
        }
        return Integer.rotateLeft(c, 29) - k ^ h;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, renaming each
     * key to prefix + key + hex tag and turning each value into a string.
     */
    public Map<String, String> prefixKeys(Map<String, String> self, String prefix) {
        int h = 268269824;
        int k = Integer.reverseBytes(seed) ^ 0xffd7900;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is read as "".
        if (self == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : self.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String key = String.valueOf(e.getKey());
            int t = k ^ h;
            k = ((t | t) ^ t & 0x2a5 ^ (h ^ t)) + (seed + t) * 501;
            for (int i = 0; i < 2; i++)
                h ^= seed + t ^ (Integer.bitCount(h) ^ t);
            h += (h ^ h) - t * t;
            // toHexString gives the unsigned hex of the tag in 1 to 8 digits, so -1 gives
            // "ffffffff"; if two renamed keys match, put keeps the later value in the first key's
            // position.
            out.put(prefix + key + Integer.toHexString(t ^ Integer.rotateLeft(h, 26) - k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same build-then-sort pattern as sortInts with different mixing, so the result holds
     * sorted mixed values.
     */
    public int[] sortIntsOrdered(int[] xs, boolean descending) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0xffd7a16;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int t = h * 268270102;
            int u = h + (t ^ t);
            int w = mix ^ u - u;
            int p = u ^ (268270102 + u) * 559 + (u ^ m);
            if ((Integer.lowestOneBit(268270102) ^ 0xffd7a16) == 268270102) {
                mix = (w + 268270102) * 331 + Integer.rotateLeft(w, 22) ^ (m + p) * 379;
            } else {
                mix = w + (268270102 + w + (p >>> 22));
            }
            for (int j = 0; j < 2; j++)
                mix = Integer.lowestOneBit(seed) ^ 0xffd7a16;
            // h for the next element comes only from p and seed.
            h = p ^ (seed + p) * 415;
            out[i] = Integer.rotateLeft(268270102, 6) ^ mix ^ h;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // The same ascending or descending selection pass as in sortInts.
            int best = i;
            for (int j = i + 1; j < len; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read back to front, into 10 bins; returns a fresh int[10],
     * all zeros for null or empty input.
     */
    public int[] histogram(String s) {
        int mix = seed;
        int h = 0xffd7ab5 ^ Integer.bitCount(mix);
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(cn - 1 - i);
            int t = (mix + ch) * 911;
            int r = 3;
            // Three rounds, r = 3, 2, 1, each shifting v left by r.
            do {
                int v = mix + (Integer.bitCount(seed) ^ t);
                mix = v ^ v << (r & 0x1f);
            } while (--r > 0);
            int u = t * h;
            mix = mix - mix * ch ^ u;
            // Signed compare of mix, shifted by t's low five bits, with t.
            if (mix << (t & 0x1f) == t) {
                mix = mix - h ^ u;
                int w = Integer.bitCount(t) ^ h;
                t ^= Integer.lowestOneBit(ch) ^ mix ^ w;
            } else {
                h += h + t;
            }
            // Clearing the sign bit gives bin 0..9, so -1 goes to bin 7; each character adds 1 to
            // 4 from h's low two bits, so the bins together sum to between cn and 4 * cn.
            bins[((Integer.rotateLeft(t, 21) - h ^ mix) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return bins;
    }

    public int scrambleSeed(int x) {
        int a = seed ^ x;
        int b = 0xffd7adb ^ Integer.reverse(a);
        Integer.reverse(a);
        int c = Integer.lowestOneBit(a) ^ b;
        int d = a ^ (b ^ c);
        int sel = c - b & 3;
        // sel = (c - b) & 3 picks the form: 0 gives b + (d & ~0x1c), 1 gives (d | x) ^ (d & 0x1bf)
        // ^ (d << (d & 0x1f)), and 2 or 3 give the subtracting form.
        int e = sel != 0
            ? sel != 1 ? b - ((d >> (d & 0x1f)) + ((seed | b) ^ b & 0x2d3))
            : (d | x) ^ d & 0x1bf ^ d << (d & 0x1f) : b + ((d | d) ^ d & 0x1c);
        int f = x ^ d;
        int g = e + f;
        return Integer.rotateLeft(f, 19) + g ^ d;
    }

    /**
     * Tallies the first 64 characters, read back to front, into 9 bins; returns a fresh int[9].
     */
    public int[] histogramMod(String s) {
        int mix = seed;
        int h = 268269892;
        int k = Integer.reverseBytes(mix) ^ 0xffd7944;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(cn - 1 - i);
            int t = mix + (mix - seed ^ mix - ch);
            h = (((h ^ (k >>> (ch & 0x1f)) - (h + h) * 921) + t ^ (t + t) * 777 | t) ^ t & 0x282)
                + (k >>> (t & 0x1f));
            mix = t + (h + ch);
            // Four rounds, r = 3 down to 0.
            for (int r = 3; r >= 0; r--) {
                if ((h + r) * 449 <= mix) h += (mix + h) * 759 + (Integer.reverseBytes(ch) ^ k);
                else h -= (mix | h) ^ mix & 0x37b;
            }
            // k is not reassigned in the loop, so every character adds the same weight (k & 3) +
            // 1, from 1 to 4, to one of bins 0..8.
            out[((Integer.rotateLeft(h, 7) + k ^ mix) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Running difference: acc subtracts each packed value, so out[i] is minus the wrapping sum of
     * the packed values 0..i.
     */
    public long[] deriveLongs(int[] xs) {
        int mix = seed;
        int h = 268270145;
        int k = Integer.bitCount(mix) ^ 0xffd7a41;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long acc = 0;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            for (int j = 0; j < 2; j++)
                mix ^= mix - mix;
            // Shifts arithmetically by seed's low five bits, 26 for the default seed.
            h -= k >> (seed & 0x1f);
            // m's low five bits set h's rotate amount.
            int t = k + (mix - seed + Integer.rotateRight(h, m & 0x1f));
            int u = mix ^ ((seed | mix) ^ mix & 0x2a4);
            mix = u ^ (t ^ u);
            // h << (h & 0x1f) uses h's own low bits as the shift count.
            k = t - ((Integer.reverse(h) ^ h) - (t - t)) + seed + (h << (h & 0x1f));
            acc -= (long) (Integer.rotateLeft(h, 27) - k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks; joining the list gives that prefix
     * back, and no chunk is empty because a cut only follows an appended character.
     */
    public List<String> splitIntoChunks(String s) {
        int mix = seed;
        int h = 268269719;
        int k = Integer.reverseBytes(mix) ^ 0xffd7897;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(i);
            int t = mix + (seed * k - (h - mix));
            // The loop body runs exactly once.
            for (int r = 0; r < 1; r++) {
                if (k + k <= 24) k += seed + t ^ (t ^ t);
                else t += (t + t) * 41;
            }
            mix = t - (k + k ^ h - ch);
            h ^= k + mix - h - (h + h);
            // k = h * ch, so a NUL character sets k to zero.
            k = h * ch;
            cur.append(ch);
            // Cuts after the current character when the low three bits of the derived value are
            // zero.
            if (((Integer.rotateLeft(h, 4) + k ^ mix) & 7) == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last partial chunk; an empty input gives an empty list.
        if (cur.length() > 0) lst.add(cur.toString());
        return lst;
    }

    /**
     * Maps the first 64 characters, read in reverse, to printable characters, so the first output
     * comes from s.charAt(cn - 1).
     */
    public String scrambleString(String s) {
        int mix = seed;
        int h = 268269795;
        int k = Integer.reverseBytes(mix) ^ 0xffd78e3;
        if (s == null) s = "";
        int cn = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(cn - 1 - i);
            mix ^= Integer.rotateRight(h, seed & 0x1f);
            // lowestOneBit(ch) is 0 for NUL and otherwise the lowest set bit of the char code.
            if ((Integer.lowestOneBit(ch) ^ h) != k) {
                // mix - (mix - k) equals k in wrapping arithmetic, so mix becomes k + ((k | h) ^
                // (k & 0x274)).
                mix = mix - (mix - k) + ((k | h) ^ k & 0x274);
            } else {
                k -= Integer.rotateRight(k, mix & 0x1f);
            }
            int t = h + (mix - h);
            h = t - ((t | mix) ^ t & 0x52);
            for (int j = 0; j < 2; j++) {
                // Signed compare of seed ^ mix with mix.
                if ((seed ^ mix) <= mix) k -= (h | h) ^ h & 0x351;
                else mix += k - k ^ h + h;
            }
            sb.append((char) (((Integer.rotateLeft(h, 25) ^ mix ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Output byte i depends on input byte i, an h that carries over between positions, and a k
     * taken from key that stays fixed for the whole call.
     */
    public byte[] scrambleBytesKeyed(byte[] bs, int key) {
        int h = 268269798;
        int k = Integer.bitCount(key ^ seed) ^ 0xffd78e6;
        int len = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte m = bs[i];
            int t = Integer.reverse(seed) ^ h;
            int u = t ^ ((h | seed) ^ h & 0x167);
            int w = u - (seed * u ^ h * u);
            int r = 4;
            // Four rounds, r = 4 down to 1; h - (h - h) is h, so each round adds rotateRight(w,
            // r).
            do {
                h = h - (h - h) + Integer.rotateRight(w, r & 0x1f);
            } while (--r > 0);
            // Parses as (m * h - (h + h) * 943) ^ (rotateLeft(h, 20) + k); m is sign-extended in
            // the multiply, and the cast keeps the low 8 bits.
            out[i] = (byte) (m * h - (h + h) * 943 ^ Integer.rotateLeft(h, 20) + k);
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last of the first 32 indexes whose derived value equals
     * target, or -1.
     */
    public int findLastMatch(int[] xs, int target) {
        int h = seed ^ target;
        int c = 268270257;
        int k = Integer.reverseBytes(h) ^ 0xffd7ab1;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int r = 3;
            // Three rounds, r = 3, 2, 1.
            do {
                if ((Integer.highestOneBit(r) ^ k) != r) c ^= Integer.rotateRight(c, h & 0x1f);
                else h = h - seed ^ h * r;
            } while (--r > 0);
            // At j = 0 the product c * j is 0, so the first round leaves h unchanged.
            for (int j = 0; j < 4; j++) {
                c = (h << (c & 0x1f)) + ((k | k) ^ k & 0x2c0);
                h ^= c * j;
            }
            c = ((k | k) ^ k & 0x46) - (c - (c - c) + h);
            k += seed + c;
            if ((Integer.rotateLeft(c, 1) - k ^ h) == target) out = i;
        }
        return out;
    }

    /**
     * Produces min(n, 64) packed longs; n of 0 or less gives an empty list.
     */
    public List<Long> deriveLongList(int n) {
        int h = seed ^ n;
        int c = 268269667;
        int k = Integer.bitCount(h) ^ 0xffd7863;
        List<Long> out = new ArrayList<>();
        int cn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cn; i++) {
            // c ^ c is 0, so t = c ^ (c + seed).
            int t = c ^ c + seed - (c ^ c);
            k ^= k >>> (t & 0x1f);
            c = t ^ Integer.rotateRight(t, seed & 0x1f);
            // (c * seed) & 3 picks the case; value 3 takes the default.
            switch (c * seed & 3) {
                case 0: h ^= (c << (seed & 0x1f)) + (h - seed); break;
                case 1: h -= c * c; break;
                case 2: c ^= Integer.rotateRight(k, c & 0x1f); break;
                default: c -= c - k; break;
            }
            int u = h + (k + c + (c + c));
            // One shift amount, k's low five bits, serves both parts: h = (u << s) -
            // rotateRight(u, s).
            int shift = k & 0x1f;
            h = (u << shift) - Integer.rotateRight(u, shift);
            out.add((long) (Integer.rotateLeft(c, 22) - k ^ h) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts like countOccurrences: keys are the trimmed string plus a hex tag "0" to "1f", with
     * counts kept in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int mix = seed;
        int h = 0xffd7982 ^ Integer.reverse(mix);
        int cn = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < cn; i++) {
            String str = xs[i];
            if (str != null) {
                str.hashCode();
            }
            for (int j = 0; j < 4; j++)
                h ^= Integer.reverse(h) ^ h;
            int t = (mix ^ h) - mix * seed ^ (h + h) * 953;
            int u = t + (mix * h - ((t | seed) ^ t & 0x37f));
            int w = mix + (seed + mix) * 717;
            mix = w - (Integer.lowestOneBit(w) ^ u);
            // A null element gives a key that is the tag alone.
            String k = (xs[i] == null ? "" : xs[i].trim())
                + Integer.toHexString((Integer.rotateLeft(u, 25) + h ^ mix) & 0x1f);
            Integer cur = out.get(k);
            out.put(k, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public int mixSeed(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0xffd77ed;
        // c = constant + (a + constant) * 459, wrapping on overflow.
        int c = 268269549 + (a + 268269549) * 459;
        int d = a + ((a << (seed & 0x1f)) + ((a | seed) ^ a & 0x392)) - (seed ^ c);
        int r = 3;
        // Three rounds, r = 3, 2, 1; r is also the value b ^ d is compared with.
        do {
            if ((b ^ d) == r) c += d + x ^ ((b | c) ^ b & 0xa);
            else b ^= b >>> (c & 0x1f);
        } while (--r > 0);
        int e = seed * c ^ (b + x) * 359;
        // Parses as d ^ (rotateLeft(c, 16) - e).
        return d ^ Integer.rotateLeft(c, 16) - e;
    }

    /**
     * Running sum: out[i] is the wrapping sum of the packed values for elements 0..i.
     */
    public long[] deriveRunningLongs(int[] xs) {
        int mix = seed;
        int c = 268269767;
        int b = Integer.bitCount(mix) ^ 0xffd78c7;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long acc = 0;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int m = xs[i];
            int d = mix + (c ^ mix);
            // The counter here is named k; b and d each change three times per element.
            for (int k = 0; k < 3; k++) {
                b += b >> (seed & 0x1f);
                d += Integer.reverseBytes(d) ^ b;
            }
            int e = c - (c ^ b);
            c = e + ((Integer.lowestOneBit(d) ^ e) - (Integer.highestOneBit(seed) ^ d));
            b -= b * seed - (d + seed) * 473;
            // Parses as d ^ (b << (seed & 0x1f)).
            mix = d ^ b << (seed & 0x1f);
            acc += (long) (Integer.rotateLeft(c, 12) - b ^ mix) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input gives a value fixed by seed
     * alone.
     */
    public long foldLongs(long[] xs) {
        int mix = seed;
        int h = 268269751;
        int k = Integer.reverse(mix) ^ 0xffd78b7;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            long m = xs[i];
            // XORs the two 32-bit halves: m = 0x0000000100000002L gives 3.
            int folded = (int) (m ^ m >>> 32);
            int t = k + ((Integer.bitCount(mix) ^ k) + (mix ^ k));
            int u = h - (Integer.rotateRight(t, t & 0x1f) ^ seed + h);
            int shift = mix & 0x1f;
            int w = t + ((t + u) * 855 - Integer.rotateRight(mix, shift));
            k = w - Integer.rotateRight(w, shift);
            // mix and k change only when highestOneBit(folded) ^ mix differs from u.
            if ((Integer.highestOneBit(folded) ^ mix) != u) {
                mix += k ^ folded;
                k -= k + k - (mix >> (seed & 0x1f));
            }
            // (mix | mix) ^ mix & 0x6d reduces to mix & ~0x6d.
            h = (mix | mix) ^ mix & 0x6d;
        }
        return (long) (Integer.rotateLeft(h, 26) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }
}
