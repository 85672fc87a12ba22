/*
 * Turns ints, int pairs, byte arrays, doubles, strings, string arrays, string maps and int
 * matrices into deterministic hashes, derived arrays, printable strings, weighted histograms,
 * bucket maps and split pieces. Every method reads the public seed field when called and keeps the
 * rest of its mixing state in local registers, usually named h, t, u, k or m. Calls therefore
 * don't affect each other and may be made in any order: the same seed and arguments always give
 * the same result, and mixWithHelper also depends on HelperMix. Each method first clamps its input
 * and treats null as empty, then lets each element update the registers in turn, so every output
 * depends on the elements before it. Methods that return a long put one mixed int in the high 32
 * bits and the register t in the low 32.
 */
package app.hash90;

import app.hash36.HelperMix;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of deterministic mixing routines driven by {@link #seed}.
 * Array inputs are capped at 32 elements, strings at 64 characters and
 * matrices at 16x16; a null input is treated as empty.
 */
public final class HashMixer5 {

    /**
     * Public and mutable, and read on every call, so changing it between calls changes every later
     * output. Nothing in this class assigns it after initialization.
     */
    public int seed = 176620;
    public final long key;

    /**
     * The only constructor, so every new instance starts with the same seed and key, and two fresh
     * instances give identical results.
     */
    public HashMixer5() {
        key = 665069777L;
    }

    /**
     * Mixes each value into a running accumulator and returns every intermediate state.
     */
    public long[] mixLongs(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070128;
        int u = swapped ^ 0x27a42a30;
        // A null array gives an empty result, and only the first 32 elements are read. n is also
        // the output length.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // By precedence the last term is (h | t) ^ (h & 0x3cd), because & binds tighter than
            // ^. The rotation distance t & 0x1f stays in 0..31.
            h -= Integer.rotateLeft(t, t & 0x1f) + ((h | t) ^ h & 0x3cd);
            // Int subtraction wraps, so with the default seed 176620 this branch is taken unless t
            // - seed wraps below Integer.MIN_VALUE. A negative seed reverses that unless the
            // subtraction overflows upward.
            if (t - seed <= t) {
                t = (Integer.reverse(t) ^ h) + (u - u);
                h -= Integer.rotateLeft(h, seed & 0x1f);
            } else {
                u = h >> (x & 0x1f);
            }
            int round = 3;
            do {
                // Because == binds tighter than ?:, the test is (seed * u) == t. It is evaluated
                // again in each of the three rounds, with u updated in between.
                u ^= seed * u == t ? (u + u) * 333 : Integer.reverse(u) ^ h ^ u * u;
            } while (--round > 0);
            t ^= t >> (t & 0x1f);
            u ^= seed + t;
            // Parses as ((long)(rotateLeft(t, 17) - u ^ h) << 32) ^ (t & 0xffffffffL). The mixed
            // int fills the high word, and t is masked so that it fills the low word without sign
            // extension. The accumulator adds with wrapping long arithmetic.
            acc += (long) (Integer.rotateLeft(t, 17) - u ^ h) << 32 ^ t & 0xffffffffL;
            // Each slot holds the running total after element i, so out[n - 1] includes every
            // element's contribution and earlier slots keep the prefixes.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the reversed input into printable characters, one per input character.
     */
    public String hashToString(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070096;
        int u = reversed ^ 0x27a42a10;
        // Null is treated as the empty string, which produces "".
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, so the output length is min(length, 64).
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks backward from index n - 1. For a string of 100 characters that starts at index
            // 63, not at the last character.
            char c = s.charAt(n - 1 - i);
            int mix = u + (((h | u) ^ h & 8) + (t + u) * 111);
            int round = 3;
            do {
                // The char is promoted to int, so Integer.reverse(c) moves its 16 bits into the
                // upper half. The + is evaluated before ^ by precedence.
                int step = t ^ (h ^ c) + (Integer.reverse(c) ^ t);
                // Arithmetic right shift by step's own low five bits. A negative step stays
                // negative.
                t = step >> (step & 0x1f);
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {
                h -= (Integer.bitCount(c) ^ h) + h * t;
                mix = Integer.bitCount(mix) ^ h;
            }
            t = (t ^ c) + (mix ^ Integer.lowestOneBit(t));
            Integer.reverseBytes(seed);
            u = Integer.bitCount(t) ^ t;
            h += Integer.highestOneBit(c) ^ t ^ (u ^ t);
            // (x & 0x3f) + 32 lies in 32..95, so every appended character is ASCII from space to
            // underscore. Exactly one character is appended per input character read.
            sb.append((char) (((Integer.rotateLeft(t, 29) + u ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Integer array mixer with bit rotation.
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        Integer.bitCount(h);
        // Null gives an empty array, and at most 32 values are mixed.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int q = 665070304;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // q carries over from element to element, so each output depends on all earlier inputs
            // as well as x.
            int w = (Integer.lowestOneBit(h) ^ q) + (h + x) * 949;
            for (int next = 3; next >= 0; next--) {
                // The inner loop runs four times with next = 3, 2, 1, 0, and only the h update
                // reads next.
                q ^= ((q | w) ^ q & 0x16c) + Integer.rotateLeft(q, x & 0x1f);
                h = ((w | q) ^ w & 0x1a) - ((q | next) ^ q & 0x1b2);
            }
            int shift = h & 0x1f;
            // The low two bits of the rotated q choose a branch. The default covers both 2 and 3,
            // so it handles half of the possible selector values.
            switch (Integer.rotateLeft(q, shift) & 3) {
                case 0:
                    w = w * seed + (q + seed);
                    break;
                case 1:
                    w ^= (h + w) * 217 - ((seed | q) ^ q & 0x1da);
                    break;
                default:
                    h -= (q >> (x & 0x1f)) - Integer.rotateLeft(w, shift);
                    break;
            }
            // Under wrapping int arithmetic this equals -h.
            int diff = w - (w + h);
            q = seed * h - (q + x) * 25;
            // The output is built from the updated q, h and diff, not stored directly from x.
            out[i] = Integer.rotateLeft(q, 30) ^ h ^ diff;
        }
        return out;
    }

    /**
     * Generates up to 64 longs from the given count.
     */
    public List<Long> expandToLongs(int count) {
        // The raw count is mixed in before clamping. For example, count 64 and count 100 both
        // return 64 longs, but they start from different states and so give different sequences.
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int k = 665070559;
        int m = bits ^ 0x27a42bdf;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64. Zero or a negative count returns an empty list.
        int w = Math.min(64, Math.max(0, count));
        for (int i = 0; i < w; i++) {
            // Parses as s ^ k ^ (m >>> (k & 0x1f)), because shifts bind tighter than ^.
            s = s ^ k ^ m >>> (k & 0x1f);
            // w - 1 - i counts down from w - 1 to 0, so each element's distance from the end of
            // the sequence feeds into m.
            m = (Integer.bitCount(w - 1 - i) ^ s) - Integer.rotateLeft(k, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // This is a signed comparison: it holds when xoring with k does not lower s. Each
                // of the two passes may take a different branch.
                if ((s ^ k) >= s) {
                    s += k - seed;
                } else {
                    k ^= k * k;
                }
            }
            // The high word is the mixed int and the low word is k, masked to avoid sign
            // extension.
            out.add((long) (Integer.rotateLeft(k, 10) + m ^ s) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generates up to 64 longs from the given count using a different mixing sequence.
     */
    public List<Long> generateLongSeq(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int t = 665070234;
        int v = reversed ^ 0x27a42a9a;
        List<Long> out = new ArrayList<>();
        // Same clamp as expandToLongs, with the same early mixing of the raw count into s.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down to 0. For n = 3 it takes the values 2, 1, 0.
            int back = n - 1 - i;
            // Parses as s ^ ((v + back) - (t + back)), because additive operators bind tighter
            // than ^.
            int p = s ^ v + back - (t + back);
            int q = (seed ^ t) - Integer.rotateRight(v, v & 0x1f);
            int w = p - ((seed ^ p) + (Integer.highestOneBit(t) ^ t));
            for (int j = 0; j < 4; j++) {
                // Each of the four passes compares the masked mix with t as signed ints, so the
                // passes may alternate between growing t and growing w.
                if (((t | w) ^ t & 0x2ae) > t) {
                    t += seed * w ^ ((w | q) ^ w & 0x38d);
                } else {
                    w += Integer.bitCount(q) ^ w;
                }
            }
            v = Integer.rotateLeft(t, w & 0x1f);
            s = w - (v * t ^ (v ^ back));
            // Parses as (v - back) & 3, and the four cases cover every selector value.
            switch (v - back & 3) {
                case 0:
                    v += Integer.reverseBytes(t) ^ t;
                    break;
                case 1:
                    t -= (v + t) * 727 - v * s;
                    break;
                case 2:
                    t = t ^ s ^ Integer.rotateRight(s, seed & 0x1f);
                    break;
                default:
                    // Parses as back ^ s ^ (s << (t & 0x1f)) before the subtraction.
                    t -= back ^ s ^ s << (t & 0x1f);
                    break;
            }
            // The high word is the mixed int and the low word is t, masked to avoid sign
            // extension.
            out.add((long) (Integer.rotateLeft(t, 2) ^ s ^ v) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex tag to it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pref) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 665070575;
        int n = reversed ^ 0x27a42bef;
        // LinkedHashMap keeps the output entries in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as the empty string.
        if (src == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can always be
            // called on k.
            String k = String.valueOf(e.getKey());
            // h, p and n carry over between entries, so the tag given to a key depends on every
            // entry iterated before it.
            int kh = k.hashCode();
            int m = n - ((h | h) ^ h & 0x4b ^ Integer.rotateLeft(h, seed & 0x1f));
            h ^= ((h | m) ^ h & 0x3dc) - m * kh;
            int r = m - (Integer.reverseBytes(seed) ^ h);
            p -= Integer.lowestOneBit(kh) ^ h;
            n = r + p + (r ^ p);
            // This compares a wrapping int product with the key's hash code as signed values.
            if (h * p <= kh) {
                p += (h + kh) * 133;
                h += (p | kh) ^ p & 0x3d2;
            } else {
                n -= Integer.rotateLeft(h, seed & 0x1f);
            }
            // The new key is prefix, then original key, then Integer.toHexString of the mix:
            // lowercase, unsigned, with no leading zeros. For example, prefix "p_", key "a" and a
            // mix of 255 give "p_aff".
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(p, 9) ^ h ^ n);
            // If two entries produce the same new key, put replaces the earlier value but keeps
            // its original position. Null values are stored as "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two integers and folds in a Euclidean remainder loop.
     */
    public long mixPair(int x, int y) {
        // Swapping x and y gives the same starting value here, but the later steps read x and y
        // separately, so the order of the arguments still matters.
        int mixed = x ^ y ^ seed;
        int k = Integer.bitCount(mixed) ^ 0x27a42ba2;
        int m = mixed - (k + mixed);
        int base = seed;
        int p = 665070498 + (665070498 * base ^ (m + m) * 907);
        int q = m ^ ((k | base) ^ k & 0xa8 ^ ((k | m) ^ k & 0x297)) ^ Integer.reverseBytes(base);
        // The low two bits of q * k pick one of four adjustments, and every selector value has its
        // own case.
        switch (q * k & 3) {
            case 0:
                q ^= k - q;
                break;
            case 1:
                // Under wrapping arithmetic this leaves p equal to -x.
                p -= p + x;
                break;
            case 2:
                k -= q - seed;
                break;
            default:
                q += seed ^ p;
                break;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding a
        // low byte (0..255) plus 1 makes both operands at least 1.
        long lhs = Math.abs((long) x) + (q & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm: (lhs, rhs) becomes (rhs, lhs % rhs) until the divisor reaches zero,
        // and prev is then the gcd. For example, 12 and 18 step through (18, 12), (12, 6), (6, 0)
        // and return 6 xored with the mix. It always ends because the remainder strictly shrinks.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix flips all
                // 32 high bits of the gcd.
                return prev ^ (q ^ Integer.rotateLeft(p, 4) - k);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Hashes a 2D integer matrix row by row.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070499;
        int u = reversed ^ 0x27a42ba3;
        // Only the first 16 rows are visited. A null row is skipped but still uses one of those 16
        // slots.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Each row contributes at most 16 cells, and rows may differ in length.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // u carries across every cell in row-major order, so reordering cells changes the
                // result.
                u = t * v + u;
                int p = (t + v) * 445;
                int q = h ^ (Integer.lowestOneBit(p) ^ h);
                int round = 2;
                do {
                    int r = p + ((q | p) ^ q & 0x2a2);
                    // Two rounds, with round equal to 2 and then 1, each subtracting from r a sum
                    // that includes the round number.
                    p = r - (r + round + (u + q));
                } while (--round > 0);
                // A fresh three-slot array is made for each cell, and its three parts are added
                // into t one after another.
                int[] parts = new int[3];
                t = p + (p + q) * 493;
                h = Integer.rotateRight(u, seed & 0x1f) + q;
                parts[0] = (t | h) ^ t & 0x2cb;
                parts[1] = t - t;
                parts[2] = v * u;
                for (int k = 0; k < 3; k++) {
                    int extra = Integer.bitCount(seed) ^ h;
                    t = t + parts[k] + extra;
                }
            }
        }
        // A null or empty matrix processes no cell, so the result then depends only on seed. High
        // word is the mixed int, low word is t.
        return (long) (Integer.rotateLeft(t, 7) ^ h ^ u) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scales each double by a factor derived from the mixing state.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665069839;
        int u = bits ^ 0x27a4290f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the IEEE bit pattern to int keeps its low 32 bits. For 1.0 (bits
            // 0x3FF0000000000000) that gives lo = 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            // Two passes with next = 1 and then 0. The signed test on h chooses which of u or t
            // changes.
            for (int next = 1; next >= 0; next--) {
                if ((Integer.reverse(h) ^ h) >= t) {
                    u ^= t + t ^ h * t;
                } else {
                    t += h - next;
                }
            }
            t = t - Integer.rotateRight(u, u & 0x1f) - ((u ^ u) - (Integer.bitCount(lo) ^ h));
            u += u * h;
            // The multiplier is ((mix & 0x7f) + 1), in 1..128, divided by |u| + 1. Casting u to
            // double before abs turns Integer.MIN_VALUE into 2147483649.0. Because the factor is
            // positive, outputs keep the input's sign, zero stays zero, NaN stays NaN and
            // infinities stay infinite. For example, factor 64 with u = 31 turns 2.0 into 2.0 * 64
            // / 32 = 4.0. The product is formed before the division, so a finite input near
            // Double.MAX_VALUE can become infinite.
            out[i] = values[i] * (((Integer.rotateLeft(t, 4) - u ^ h) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a single integer.
     */
    public int hashInt(int x) {
        // The byte-swapped seed ^ x is xored with a fixed mask, so both seed and x reach every
        // byte of h.
        int h = Integer.reverseBytes(seed ^ x) ^ 0x27a428f6;
        // Parses as ((x | mask) + rotateRight(constant, h & 0x1f)) ^ h, because + binds tighter
        // than ^.
        int z = (x | 0x27a428f6) + Integer.rotateRight(665069814, h & 0x1f) ^ h;
        int round = 2;
        int w;
        do {
            w = 665069814 + z + (z + z - z * z);
        } while (--round > 0);
        int mm = z + (z ^ z);
        // Parses as (w - w * mm) ^ (rotateLeft(constant, 30) + mm).
        return w - w * mm ^ Integer.rotateLeft(665069814, 30) + mm;
    }

    /**
     * Counts trimmed strings, each key suffixed with a hex tag.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070661;
        int u = bits ^ 0x27a42c45;
        // At most 32 array entries are counted, and a null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry contributes hash 0 to the mixing and is keyed as the empty string
            // below.
            int sh = (s == null) ? 0 : s.hashCode();
            // (t ^ h) & 3 is always in 0..3, so one of the four numbered cases runs.
            switch ((t ^ h) & 3) {
                case 0:
                    Integer.reverse(h);
                    break;
                case 1:
                    h = (seed | t) ^ t & 0x217;
                    break;
                case 2:
                    h = h - sh - (u << (sh & 0x1f));
                    break;
                case 3:
                    break;
                default:
                    h ^= u ^ t ^ h * h;
                    break;
            }
            int zero = t - t;
            int prod = t * zero;
            u = zero - (prod ^ h + seed);
            // t advances on every element from its previous value and seed, independently of the
            // string, so position alone changes the tag.
            t = (t + seed) * 97 - (t >> (seed & 0x1f));
            if ((u & 0x34a ^ u) <= u) {
                h = u - u ^ u + u;
            } else {
                t += (u >>> (u & 0x1f)) - h * seed;
            }
            h -= Integer.lowestOneBit(seed) ^ h;
            // The key is the trimmed string (or "" for null) followed by the hex of a tag in
            // 0..31, written as one or two lowercase digits. For example, " ab " with tag 26
            // becomes "ab1a".
            String key2 = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 13) - u ^ h) & 0x1f);
            Integer c = m.get(key2);
            // Counts merge only when both the trimmed text and the tag match, so the same string
            // at different positions may be counted under separate keys. LinkedHashMap keeps keys
            // in order of first appearance.
            m.put(key2, (c == null) ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Mixes two integers into a single long.
     */
    public long mixIntPair(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.bitCount(h) ^ 0x27a42a58;
        int m = 665070168 + ((h ^ h) + (k + h) * 455);
        // The loop runs exactly once with next = 0, so rotateRight(k, 0) returns k unchanged.
        for (int next = 0; next >= 0; next--) {
            k += k + h ^ seed * k;
            m = h - h - Integer.rotateRight(k, next & 0x1f);
        }
        int p = k + Integer.rotateLeft(h, k & 0x1f);
        int q = m + (h ^ p);
        // x's low five bits choose the rotation, so x affects rot even when the other mixing
        // collides.
        int rot = Integer.rotateLeft(q, x & 0x1f);
        // Same as in mixPair: the cast before abs keeps Integer.MIN_VALUE positive, and the +1
        // keeps both operands at least 1.
        long lhs = Math.abs((long) x) + (rot & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's gcd loop as in mixPair, xored with a sign-extended int mix on return.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (rot ^ Integer.rotateLeft(q, 7) + p);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Mixes the values, then insertion-sorts them (descending when {@code descending} is set).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070007;
        int u = bits ^ 0x27a429b7;
        // Null gives an empty array, and at most 32 values are mixed and sorted.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m = t - ((t | x) ^ t & 0x175 ^ t - u);
            h -= ((u | seed) ^ u & 0x312) - m * m;
            int w = m + x + ((u >> (x & 0x1f)) - h);
            // The product wraps, and this branch runs only when the wrapped product is exactly 5.
            if (m * seed == 5) {
                int diff = m - h;
                t = diff + (h * h - (diff + diff) * 75);
            } else {
                t = m - Integer.rotateRight(w, seed & 0x1f);
            }
            int round = 3;
            do {
                int diff = w - h;
                int r = t - seed ^ diff;
                // Three rounds with round = 3, 2, 1. Each reads h and round, and w is fed back
                // through r.
                w = h + r - (h ^ round) + r;
            } while (--round > 0);
            u = w ^ (x + w) * 593 - (h + h);
            // The slot holds a value derived from the mixed state. Sorting then reorders it, so
            // positions in the result no longer match input positions.
            arr[i] = Integer.rotateLeft(t, 9) + u ^ h;
        }
        // Insertion sort over the n ≤ 32 mixed values: larger elements (smaller ones when
        // descending) shift right and cur drops into the gap. The comparison is strict, so equal
        // values keep their order.
        for (int i = 1; i < n; i++) {
            int cur = arr[i];
            int j = i - 1;
            // Example in ascending order with [5, 2, 7]: at i = 1, cur 2 shifts 5 right, giving
            // [2, 5, 7]; at i = 2, 5 > 7 is false, so 7 stays in place.
            while (j >= 0 && (descending ? arr[j] < cur : arr[j] > cur)) {
                arr[j + 1] = arr[j];
                --j;
            }
            arr[j + 1] = cur;
        }
        return arr;
    }

    /**
     * Hashes a matrix, walking each row from its end.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070622;
        int u = bits ^ 0x27a42c1e;
        // At most 16 rows are visited. Null rows are skipped but still take a slot.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Walks the row from index cols - 1 down to 0. Because cols is capped, a row of 20
                // starts at index 15.
                int v = matrix[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    // This compares signed ints against k, which is 0 on the first pass and 1 on
                    // the second.
                    if ((Integer.reverse(h) ^ u) < k) {
                        t += (seed + h) * 565;
                    } else {
                        u += Integer.rotateRight(t, k & 0x1f);
                    }
                }
                int p = h ^ h + u;
                int q = p ^ ((v | p) ^ p & 0x202) - p * t;
                switch (u * u & 3) {
                    case 0:
                        t = u - t + (u - seed);
                        break;
                    case 1:
                        t -= u - u ^ q >>> (q & 0x1f);
                        break;
                    case 2:
                        q += (seed | u) ^ u & 0x1f2;
                        break;
                    default:
                        t = (q + u) * 761;
                        break;
                }
                t += (q ^ t) + (Integer.lowestOneBit(u) ^ u);
                // Parses as ((q + t) * 253) ^ (t >>> (q & 0x1f)), an unsigned shift by q's low
                // bits.
                h = (q + t) * 253 ^ t >>> (q & 0x1f);
            }
        }
        // A null or empty matrix returns a value built only from the seed-derived initial state.
        return (long) (Integer.rotateLeft(t, 8) + u ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Distributes the characters over 12 weighted bins.
     */
    public int[] histogram(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070704;
        int u = reversed ^ 0x27a42c70;
        // Null becomes empty, which returns twelve zero bins. Only the first 64 characters are
        // counted.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, and each one updates h, t and u before being
            // binned.
            char c = s.charAt(i);
            int k = u - (seed ^ h ^ (Integer.lowestOneBit(c) ^ u));
            int diff = h - k;
            int m = t - (t + u) * 931 ^ diff;
            // The selector is the low two bits of h rotated by its own low five bits.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0:
                    m += diff;
                    break;
                case 1:
                    k = seed + m;
                    break;
                case 2:
                    h += Integer.rotateRight(m, k & 0x1f);
                    break;
                case 3:
                    m -= k + seed + Integer.rotateRight(k, seed & 0x1f);
                    break;
                default:
                    m += h;
                    break;
            }
            // The char is promoted to int and multiplied by m, so its full 16-bit value enters u.
            u = c * m - (k ^ m);
            t = m ^ (m ^ u) + u * u;
            // Clearing the sign bit keeps the index in 0..11. Each character adds a weight of 1..4
            // from u's low two bits, so the bins sum to between n and 4n; for example, "ab" gives
            // a total from 2 to 8.
            bins[((Integer.rotateLeft(t, 5) - u ^ h) & 0x7fffffff) % 12] += (u & 3) + 1;
        }
        return bins;
    }

    /**
     * Array mixer with conditional feedback.
     */
    public int[] mixArray(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070728;
        int u = swapped ^ 0x27a42c88;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m;
            // seed * t wraps, and the result is compared with h as signed ints.
            if (seed * t <= h) {
                h ^= Integer.bitCount(h);
                m = t - ((seed | u) ^ u & 0x16f);
            } else {
                m = t ^ (h * h ^ h - h);
            }
            h = (h ^ u) + Integer.rotateLeft(m, u & 0x1f);
            // Parses as (seed | m) ^ (m & 0xd0) compared with m.
            if (((seed | m) ^ m & 0xd0) <= m) {
                // Parses as ((m + m) * 133) ^ (m << (m & 0x1f)).
                u ^= (m + m) * 133 ^ m << (m & 0x1f);
            } else {
                h ^= (m ^ h) + (h ^ 1);
            }
            // The input x enters t through both the masked or-term and the product x * h.
            t = h >> (u & 0x1f) ^ ((h | x) ^ h & 0xe) ^ x * h;
            out[i] = Integer.rotateLeft(t, 8) + u ^ h;
        }
        return out;
    }

    /**
     * Mixes two integers into a long using a Euclidean remainder loop.
     */
    public long mixLongPair(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.bitCount(h) ^ 0x27a42955;
        // The addition may wrap, and the comparison with h is signed.
        if (665069909 + k < h) {
            int r = k + (665069909 >>> (k & 0x1f));
            k = r - 665069909 ^ r >> (seed & 0x1f);
        }
        int m = (k + 665069909) * 141;
        int p = Integer.rotateLeft(m, seed & 0x1f) - (0x27a42955 ^ Integer.reverse(seed));
        int q = seed * p ^ (Integer.bitCount(m) ^ m);
        // Low bytes of m and p are added to |x| and |y|, with a long cast and +1 as in mixPair, so
        // neither operand is zero.
        long lhs = Math.abs((long) x) + (m & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's gcd loop, as in mixPair.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (Integer.rotateLeft(p, 1) - q ^ m);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Mixes two integers into a long with rotations and a Euclidean remainder loop.
     */
    public long mixPairAlt(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverse(h);
        int t = 665070646;
        int u = reversed ^ 0x27a42c36;
        int m = h + ((Integer.lowestOneBit(x) ^ u) - (Integer.reverse(x) ^ h));
        int round = 3;
        // Three rounds: each lowers m by u + x and rotates t right by m's low five bits.
        do {
            m -= u + x;
            t = Integer.rotateRight(t, m & 0x1f);
        } while (--round > 0);
        int base = seed;
        // Wrapping product of the rounded t and the seed.
        int p = t * base;
        int q = m + (Integer.reverse(base) ^ p) - p;
        int r = q - (t >> (t & 0x1f) ^ q - seed);
        // The low byte of r (0..255) plus 1 is added to |x|.
        long lhs = Math.abs((long) x) + (r & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's gcd loop, as in mixPair.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(t, 8) + p);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Mixes a value first passed through {@link HelperMix}.
     */
    public int mixWithHelper(int x) {
        // A new HelperMix is made on every call. Its mix result for x is xored with seed before
        // all later steps, so the output depends on both.
        HelperMix hm = new HelperMix();
        int h = hm.mix(x) ^ seed;
        int reversed = Integer.reverse(h);
        int t = 665070077;
        int u = reversed ^ 0x27a429fd;
        int w = seed + u;
        int m = Integer.reverse(h) ^ 0x27a429fd ^ w;
        int p = u + Integer.rotateRight(665070077, 29);
        // The first branch runs only when m equals this exact constant. Otherwise t is recomputed
        // from p.
        if (1330140154 == m) {
            p ^= Integer.reverse(m) ^ 0x27a429fd;
            m -= Integer.rotateLeft(p, seed & 0x1f) ^ 665070077 - p;
        } else {
            t = 665070077 - Integer.rotateRight(p, 29);
        }
        int round = 2;
        do {
            // Two rounds with round = 2 and then 1, each updating m and then t from the new m.
            m ^= t + p;
            t -= p ^ t ^ m - round;
        } while (--round > 0);
        // Additive operators bind tighter than ^, so the two xor operands are the differences on
        // either side.
        return m - ((p + p) * 911 ^ Integer.rotateRight(t, t & 0x1f)) ^ Integer.rotateLeft(t, 6) - p;
    }

    /**
     * Alternative matrix hash, walking each row from its end.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070373;
        int u = reversed ^ 0x27a42b25;
        // At most 16 rows are visited. Null rows are skipped but count toward the limit.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Walks each capped row from index cols - 1 down to 0.
                int v = matrix[i][cols - 1 - j];
                // bitCount yields 0..32, so before the xor with u, t holds a small count.
                t = Integer.bitCount(t + (h + u + (Integer.reverseBytes(t) ^ t))) ^ u;
                u ^= (seed + h) * 479 - ((t | h) ^ t & 0x34e);
                for (int k = 0; k < 2; k++) {
                    // A signed comparison of t ^ k with 4, so a negative t takes the first branch.
                    if ((t ^ k) <= 4) {
                        h -= t << (seed & 0x1f) ^ (h ^ h);
                    } else {
                        h = h & 0x356 ^ (h | u);
                    }
                }
                int p = h ^ (v + t) * 617 - (t ^ t);
                h = p * u - (p ^ seed);
            }
        }
        // The high word is the mixed int and the low word is t.
        return (long) (Integer.rotateLeft(t, 12) + u ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Groups the mixed values into three buckets.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665069873;
        int u = reversed ^ 0x27a42931;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap lists buckets in order of first use, not numeric order, and a bucket
        // appears only if some value lands in it.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array is made for each element. Its parts are folded into u in
            // order.
            int[] parts = new int[3];
            int x = arr[i];
            u = (u + h) * 285;
            t = u + x ^ t;
            int sq = u - u + u * u;
            parts[0] = u * sq;
            parts[1] = sq - u;
            parts[2] = (t + t) * 667;
            for (int j = 0; j < 3; j++) {
                u += (Integer.reverseBytes(parts[j]) ^ sq) + (Integer.highestOneBit(t) ^ sq);
            }
            int p;
            // The product t * seed wraps before the signed comparison with u.
            if (t * seed < u) {
                p = sq + ((sq | t) ^ sq & 0x11);
                t += seed + p;
            } else {
                p = sq - Integer.rotateLeft(sq, t & 0x1f);
            }
            h = p - Integer.rotateRight(u, x & 0x1f);
            // Clearing the sign bit before % 3 keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(t, 22) + u ^ h) & 0x7fffffff) % 3;
            // Gets the bucket's list, creating it on first use so that later values can be
            // appended.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores x ^ u for this element's final u, not x itself. Within a bucket, values stay
            // in input order.
            list.add(x ^ u);
        }
        return groups;
    }

    /**
     * Distributes the reversed characters over 9 weighted bins.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070434;
        int u = swapped ^ 0x27a42b62;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            // Walks backward from index n - 1 of the capped prefix, so a long string starts at
            // index 63.
            char c = s.charAt(n - 1 - i);
            int m = h ^ (h + c) * 365 ^ (Integer.rotateLeft(t, u & 0x1f) ^ (u & 0x2df ^ u));
            int w = m ^ m + m;
            u = u + (((t | t) ^ t & 0x357) - (t - c)) - (w - w);
            // The left side wraps, and the signed comparison with the char value (0..65535) picks
            // the branch.
            if ((u + w) * 837 < c) {
                u ^= (u + u) * 759 + (seed ^ u);
                h = (Integer.reverse(c) ^ u) - w * c;
            } else {
                h = w - ((Integer.reverseBytes(w) ^ u) + Integer.rotateLeft(w, w & 0x1f));
            }
            int p = t ^ (t << (u & 0x1f)) + (h << (t & 0x1f));
            t = p - (p + p);
            // Bin index is in 0..8 and weight in 1..4, so the total of all bins is between n and
            // 4n.
            hist[((Integer.rotateLeft(t, 4) ^ h ^ u) & 0x7fffffff) % 9] += (u & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes the reversed string together with an external salt.
     */
    public int hashStringSeeded(String s, int salt) {
        // Salt and seed are combined only here. An empty string returns a value that depends only
        // on their xor.
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int t = 665069818;
        int u = reversed ^ 0x27a428fa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backward, from index n - 1 to 0.
            char c = s.charAt(n - 1 - i);
            int m = h + (t + t);
            t ^= (m + t) * 773 + (m - u);
            // Parses as (u - seed) & 3, which picks one of four register updates.
            switch (u - seed & 3) {
                case 0:
                    u += (m | u) ^ m & 0x346;
                    break;
                case 1:
                    t ^= (m | u) ^ m & 0xc1;
                    break;
                case 2:
                    u = m * t;
                    break;
                case 3:
                    t ^= m + t;
                    break;
                default:
                    m = Integer.rotateRight(t, u & 0x1f);
                    break;
            }
            u ^= Integer.highestOneBit(c) ^ t ^ m - u;
            // A signed comparison with the char value: a negative left side always takes the first
            // branch.
            if ((Integer.lowestOneBit(seed) ^ u) < c) {
                u = (t + t) * 643 ^ m * c;
                m += c + t + Integer.rotateLeft(u, seed & 0x1f);
            } else {
                t = (t | m) ^ m & 0x208 ^ c + m;
            }
            // Parses as m ^ (((m + m) * 401) + rotateRight(m, t & 0x1f)).
            h = m ^ (m + m) * 401 + Integer.rotateRight(m, t & 0x1f);
        }
        return Integer.rotateLeft(t, 4) + u ^ h;
    }

    /**
     * Alternative integer array mixing.
     */
    public int[] mixArrayAlt(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665069783;
        int u = swapped ^ 0x27a428d7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m = u ^ (u + h) * 905;
            // h and x don't change inside this loop, so t grows by the same masked amount three
            // times.
            for (int j = 0; j < 3; j++) {
                t += (h | x) ^ h & 0x21e;
                m -= (h ^ h) - (m + h) * 247;
            }
            u = m & 0x172 ^ (m | h);
            // Wrapping subtraction leaves t equal to x here, so the output's t term comes straight
            // from the input value.
            t -= t - x;
            // u and h carry to the next element, so later outputs still depend on earlier inputs.
            out[i] = Integer.rotateLeft(t, 8) + u ^ h;
        }
        return out;
    }

    /**
     * Array mixer with a four-way branch per element.
     */
    public int[] mixArrayB(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070554;
        int u = swapped ^ 0x27a42bda;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m = t ^ ((u | h) ^ u & 0x31 ^ (Integer.reverse(h) ^ t));
            // Two low bits of reverse(h) ^ m pick one of four updates to m, h or u.
            switch ((Integer.reverse(h) ^ m) & 3) {
                case 0:
                    m -= u * m;
                    break;
                case 1:
                    // Shifts by x's low five bits, so only those bits of x matter in this branch.
                    h += m << (x & 0x1f);
                    break;
                case 2:
                    m -= Integer.reverse(h) ^ u;
                    break;
                default:
                    u -= Integer.rotateLeft(h, x & 0x1f) - (h + u);
                    break;
            }
            // Only the lowest set bit of seed enters t here.
            t = m ^ Integer.lowestOneBit(seed);
            u += (u + t) * 205 + (Integer.lowestOneBit(h) ^ u);
            out[i] = Integer.rotateLeft(t, 7) - u ^ h;
        }
        return out;
    }

    /**
     * Mixes a byte array with a salt into a byte array of the same (capped) length.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int k = Integer.bitCount(h) ^ 0x27a42ac8;
        // At most 32 bytes are mixed. Null data returns an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed (-128..127) and is sign-extended whenever it is used in int arithmetic.
            byte b = data[i];
            // Two passes with next = 1 and then 0. The signed test k + h <= next may wrap.
            for (int next = 1; next >= 0; next--) {
                if (k + h <= next) {
                    k -= (665070280 + k) * 145 ^ (0x27a42ac8 ^ k);
                } else {
                    k += (Integer.lowestOneBit(665070280) ^ h) + (seed + 665070280) * 313;
                }
            }
            // All terms are int arithmetic with wraparound. h >>> 8 is a logical shift, so h's
            // sign doesn't spread.
            k = k - (Integer.reverseBytes(seed) ^ h) + (h >>> 8)
                    - (665069568 + (Integer.reverseBytes(665070280) ^ 0x27a42ac8))
                    - ((b + 665070280) * 877 + (Integer.highestOneBit(665070280) ^ h));
            h -= (k | h) ^ k & 0x2ce;
            // The narrowing cast keeps only the low 8 bits of the mixed int. The output length
            // always equals the capped input length.
            out[i] = (byte) (Integer.rotateLeft(665070280, 5) - k ^ h);
        }
        return out;
    }

    /**
     * Multi-step single value transformation.
     */
    public int mixValue(int x) {
        // Four values derived from seed and x are folded into k in order.
        int[] nums = new int[4];
        int t = seed ^ x;
        int bits = Integer.bitCount(t);
        int y = 665070613;
        int k = bits ^ 0x27a42c15;
        nums[0] = seed * 665070613;
        nums[1] = (k | 0x27a42c15) ^ k & 0x264;
        nums[2] = 0;
        nums[3] = Integer.bitCount(k) ^ t;
        for (int i = 0; i < 4; i++) {
            int v = nums[i];
            // Rotates t right by each value's low five bits; for nums[2] = 0 that is no rotation.
            k -= t * v + Integer.rotateRight(t, v & 0x1f);
        }
        for (int i = 0; i < 3; i++) {
            // y is computed from k, i, seed and t, not from its previous value, so the value left
            // after the loop is the one from i = 2.
            y = (k + i) * 135 + (k - seed + (seed + k) ^ t);
        }
        int p = (y ^ (Integer.lowestOneBit(t) ^ y)) - ((t | t) ^ t & 0x14a);
        int q = p + (x * t ^ Integer.rotateRight(p, t & 0x1f));
        int r = (t ^ k) + (q ^ t);
        // Parses as t ^ (rotateLeft(q, 12) + (r + ((q - seed) ^ (r << (seed & 0x1f))))).
        return t ^ Integer.rotateLeft(q, 12) + (r + (q - seed ^ r << (seed & 0x1f)));
    }

    /**
     * Mixes each value into an XOR accumulator and returns every intermediate state.
     */
    public long[] hashLongsAlt(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070671;
        int u = bits ^ 0x27a42c4f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m = Integer.rotateRight(h, h & 0x1f) - (h ^ Integer.reverseBytes(t));
            int round = 4;
            // Four rounds updating m and then u from the new m.
            do {
                m -= t - u ^ m * t;
                u -= (t ^ u) - (t + t) * 887;
            } while (--round > 0);
            // Four rounds: t is rebuilt from m shifted by t's low bits, then fed back into m.
            for (int j = 0; j < 4; j++) {
                t = m - m - (m << (t & 0x1f));
                m += t << (seed & 0x1f);
            }
            int base = seed;
            int p = m + (m + base ^ m - x);
            h = p - u * p;
            t ^= (base + u) * 601 ^ t >>> (h & 0x1f);
            // XOR accumulation: out[i] is the xor of every packed value up to i, so identical
            // packed values would cancel instead of adding.
            acc ^= (long) (Integer.rotateLeft(t, 3) - u ^ h) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Distributes the reversed characters over 6 weighted bins.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070768;
        int u = reversed ^ 0x27a42cb0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backward, from index n - 1.
            char c = s.charAt(n - 1 - i);
            // Two passes with next = 1 and then 0, compared as signed ints against the
            // byte-swapped seed xored with t.
            for (int next = 1; next >= 0; next--) {
                if ((Integer.reverseBytes(seed) ^ t) > next) {
                    u -= u - c + Integer.rotateRight(h, t & 0x1f);
                } else {
                    t += Integer.rotateLeft(u, u & 0x1f);
                }
            }
            for (int j = 0; j < 2; j++) {
                t = Integer.highestOneBit(t) ^ u;
            }
            u -= Integer.rotateLeft(u, u & 0x1f);
            h = Integer.highestOneBit(t) ^ t;
            t -= h - t + ((t | t) ^ t & 0x148);
            // Index in 0..5 with weight 1..4 from u's low two bits. A null or empty string gives
            // six zeros.
            counts[((Integer.rotateLeft(t, 19) + u ^ h) & 0x7fffffff) % 6] += (u & 3) + 1;
        }
        return counts;
    }

    /**
     * Alternative long sequence generation from a count.
     */
    public List<Long> expandLongsAlt(int count) {
        int y = seed ^ count;
        int swapped = Integer.reverseBytes(y);
        int h = 665070454;
        int k = swapped ^ 0x27a42b76;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64. The unclamped count was already mixed into y.
        int w = Math.min(64, Math.max(0, count));
        for (int i = 0; i < w; i++) {
            // back runs from w - 1 down to 0.
            int back = w - 1 - i;
            int m;
            // The wrapping product is compared with back as signed ints.
            if ((y + h) * 521 < back) {
                m = y + Integer.rotateLeft(h, back & 0x1f);
                h -= Integer.rotateLeft(m, h & 0x1f);
            } else {
                m = ((k | back) ^ k & 0x3b4) + k * back;
            }
            // For the last element back is 0, so h becomes highestOneBit(m) ^ k there.
            h = h * back + (Integer.highestOneBit(m) ^ k);
            y = Integer.reverseBytes(k) ^ k;
            k -= h - h - ((k | y) ^ k & 0x38b);
            // Here the low word is h rather than t.
            out.add((long) (Integer.rotateLeft(h, 10) + k ^ y) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Alternative key prefixing with an appended hex tag.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String pref) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070368;
        int u = bits ^ 0x27a42b20;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        // A null map returns an empty map, and a null prefix acts as "".
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = h & 0x1f;
            int m = h * seed + (t >> shift);
            int r = m >>> (seed & 0x1f) ^ (Integer.lowestOneBit(u) ^ m) ^ m;
            t = r >> (seed & 0x1f);
            // Parses as (u - seed) & 3, which selects among four updates.
            switch (u - seed & 3) {
                case 0:
                    u = Integer.rotateRight(t, shift);
                    break;
                case 1:
                    h = u ^ u;
                    break;
                case 2:
                    u += u ^ u;
                    break;
                case 3:
                    h ^= h * t;
                    break;
                default:
                    h += (seed + t) * 295 + (h + t) * 933;
                    break;
            }
            h ^= seed + t ^ ((t | seed) ^ t & 0x330);
            u ^= Integer.reverseBytes(h) ^ h;
            for (int j = 0; j < 2; j++) {
                // h - h is 0, so this holds exactly when h is negative.
                if (h - h > h) {
                    h += Integer.rotateLeft(t, h & 0x1f) + (h + t);
                } else {
                    t ^= u * h;
                }
            }
            // Tag is Integer.toHexString of the mix, appended after the prefix and key.
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(t, 9) - u ^ h);
            // Duplicate new keys overwrite earlier values, and null values become "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Alternative byte mixing with a salt.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int h = salt ^ seed;
        Integer.reverseBytes(h);
        // At most 32 bytes are mixed, and null data returns an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int k = 665070762;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended, so a negative byte flips all of k's upper 24 bits.
            int x = k ^ b;
            int m = (h + k) * 557 + (k >> (k & 0x1f)) + x;
            // Picks the first branch unless k equals reverse(seed).
            if ((Integer.reverse(seed) ^ k) != 0) {
                h -= k - b + Integer.rotateLeft(h, m & 0x1f);
            } else {
                m -= seed ^ h;
            }
            int diff = m - x;
            // Wrapping square xored into k. k carries to the next byte.
            k ^= k * k;
            h += ((seed | h) ^ h & 0x39) + (diff - h);
            // Only the low 8 bits of the int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(k, 1) - diff ^ h);
        }
        return out;
    }

    /**
     * Mixes a pair of integers into a single int.
     */
    public int mixPairInt(int x, int y) {
        int t = y ^ x ^ seed;
        int k = Integer.reverse(t) ^ 0x27a42a9e;
        int m = k - ((Integer.lowestOneBit(x) ^ k) + (665070238 + t) * 341);
        int round = 4;
        do {
            // Four rounds with round = 4, 3, 2, 1. The masked mix must equal the current round
            // number to take the first branch.
            if (((m | t) ^ m & 0xbc) == round) {
                m ^= t ^ x ^ ((t | x) ^ t & 0x1c9);
            } else {
                m -= Integer.bitCount(m) ^ 0x27a42a9e;
            }
        } while (--round > 0);
        // Four rotation distances are fixed from t and m before the loop. Only each one's low five
        // bits are used.
        int[] shifts = {(t | m) ^ t & 0x122, Integer.rotateLeft(m, x & 0x1f), seed + m, 0x27a42a9e ^ t};
        for (int i = 0; i < 4; i++) {
            m = m - seed - Integer.rotateRight(t, shifts[i] & 0x1f);
        }
        // Parses as rotateLeft(constant - ((m << (m & 0x1f)) + (x + constant)), 24), then ^ t ^ m.
        return Integer.rotateLeft(665070238 - ((m << (m & 0x1f)) + (x + 665070238)), 24) ^ t ^ m;
    }

    /**
     * Splits the string into pieces wherever the mixing state's low two bits are zero.
     */
    public String[] splitWords(String s) {
        int bits = Integer.bitCount(seed);
        int t = 665070081;
        int k = bits ^ 0x27a42a01;
        if (s == null) s = "";
        // Null becomes "", which yields an empty array. Only the first 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> wordList = new ArrayList<>();
        StringBuilder currentWord = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parses as (k >>> (seed & 0x1f)) ^ (rotateLeft(t, c & 0x1f) - (seed + t) * 43).
            int m = k >>> (seed & 0x1f) ^ Integer.rotateLeft(t, c & 0x1f) - (seed + t) * 43;
            k -= t * k;
            t -= (Integer.reverseBytes(c) ^ t) + (Integer.bitCount(t) ^ t);
            // Runs once with next = 0, so the unsigned shift by next & 0x1f is a shift by zero.
            for (int next = 0; next >= 0; next--) {
                int shift = m & 0x1f;
                if (Integer.rotateLeft(t, shift) > m) {
                    k -= t >> shift;
                } else {
                    k = k * t ^ m >>> (next & 0x1f);
                }
            }
            int round = 4;
            // Four rounds with round = 4, 3, 2, 1, alternating between updating k and m by a
            // signed comparison with t.
            do {
                if ((k ^ m) > t) {
                    k ^= (k + c) * 27;
                } else {
                    m = Integer.rotateLeft(m, seed & 0x1f) ^ k * round;
                }
            } while (--round > 0);
            // The character is appended before the break test, so every piece is non-empty, and
            // joining all pieces gives back the first n characters.
            currentWord.append(c);
            // A piece closes after the current character when the low two bits of the mix are
            // zero.
            if (((Integer.rotateLeft(t, 6) ^ m ^ k) & 3) == 0) {
                wordList.add(currentWord.toString());
                currentWord = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last piece. For example, "abc" with a break only after
        // 'a' gives ["a", "bc"].
        if (currentWord.length() > 0) {
            wordList.add(currentWord.toString());
        }
        return wordList.toArray(new String[wordList.size()]);
    }

    /**
     * Derives values from the mixing state, then insertion-sorts them (descending when {@code descending} is set).
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665069844;
        int u = bits ^ 0x27a42914;
        // Null gives an empty array, and at most 32 slots are filled.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Parses as (t >> (t & 0x1f)) > h.
            if (t >> (t & 0x1f) > h) {
                h = (h + seed) * 977;
                t += (h | u) ^ h & 0x221;
            } else {
                u += u << (u & 0x1f);
            }
            int shift = u & 0x1f;
            int m = (t >>> shift) + Integer.rotateLeft(t, shift);
            t = (Integer.rotateRight(m, m & 0x1f) ^ (Integer.reverseBytes(u) ^ h)) + (h ^ seed);
            h = (u + t) * 745;
            // Each slot is derived from the running state and then sorted below.
            out[i] = Integer.rotateLeft(t, 26) - u ^ h;
        }
        // Same strict, stable insertion sort as in sortInts.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Produces one printable character per input character.
     */
    public String scrambleText(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070212;
        int k = bits ^ 0x27a42a84;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Two rotation distances per character: t - k, and k rotated by the char's low five
            // bits.
            int[] rots = new int[2];
            char c = s.charAt(i);
            rots[0] = t - k;
            rots[1] = Integer.rotateLeft(k, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each pass xors h with t shifted right, unsigned, by one of the two distances.
                h ^= t >>> (rots[j] & 0x1f);
            }
            int y = t ^ k;
            h -= y - Integer.rotateLeft(t, h & 0x1f);
            t -= y ^ h * k;
            int w = k - seed - (Integer.lowestOneBit(h) ^ t) - (seed + t);
            k = w - (w - t);
            // Output characters are in ASCII 32..95, one per input character, for up to 64
            // characters.
            out.append((char) (((Integer.rotateLeft(t, 17) + k ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the string into pieces wherever the mixing state's low three bits are zero.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665069780;
        int k = reversed ^ 0x27a428d4;
        if (s == null) s = "";
        // Null becomes "", which yields an empty array. At most 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parses as (t + c) ^ (t * t).
            t = t + c ^ t * t;
            for (int j = 0; j < 2; j++) {
                // The signed test is evaluated twice; in the first branch h shifts t right by h's
                // own low bits.
                if ((k ^ seed) <= t) {
                    h += t >>> (h & 0x1f);
                } else {
                    k += k - seed;
                }
            }
            k = ((t | t) ^ t & 0x257) + (seed ^ t);
            for (int j = 0; j < 3; j++) {
                int w = k + c;
                // Three rounds, each adding c to k and scaling the sum by 610 with wraparound.
                k = w + w * 609;
                h += k - k;
            }
            cur.append(c);
            // A piece closes when the low three bits of the mix are zero. The character is already
            // appended, so no piece is empty.
            if (((Integer.rotateLeft(t, 4) - k ^ h) & 7) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any remaining characters form the last piece.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Third matrix hash variant.
     */
    public long hashMatrixB(int[][] matrix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070111;
        int u = bits ^ 0x27a42a1f;
        // At most 16 rows are visited. Null rows are skipped but count toward the limit.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Parses as (t & 0x250) ^ (t | v) ^ ((u | seed) ^ (u & 0x289)).
                int p = t & 0x250 ^ (t | v) ^ ((u | seed) ^ u & 0x289);
                int q = p ^ (p >>> (v & 0x1f)) + Integer.rotateRight(u, seed & 0x1f);
                int w = q ^ q << (u & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // The wrapping product is compared with u as signed ints. Each of three passes
                    // updates either h or u.
                    if ((h + w) * 273 > u) {
                        h -= (h ^ w) - (Integer.reverseBytes(v) ^ u);
                    } else {
                        u += Integer.reverseBytes(w) ^ w;
                    }
                }
                t = w ^ u * u - (u + h);
            }
        }
        // The high word is the mixed int and the low word is t.
        return (long) (Integer.rotateLeft(t, 17) + u ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes the values, then selection-sorts them (descending when {@code descending} is set).
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070407;
        int u = bits ^ 0x27a42b47;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Two passes with next = 1 and then 0, comparing rotated t with next.
            for (int next = 1; next >= 0; next--) {
                if (Integer.rotateLeft(t, u & 0x1f) != next) {
                    h += h ^ u;
                } else {
                    t ^= ((h | u) ^ h & 0x10) + t * h;
                }
            }
            // Parses as h + ((u - (...)) << (x & 0x1f)), because additive operators bind tighter
            // than the shift.
            int m = h + (u - ((h | u) ^ h & 0x1a6 ^ t * x) << (x & 0x1f));
            // Four rounds: each lowers t by m rotated by m's low five bits.
            for (int j = 0; j < 4; j++) {
                int shift = m & 0x1f;
                t -= Integer.rotateLeft(m, shift);
                Integer.rotateLeft(m, shift);
            }
            h = m ^ t - m;
            u = Integer.reverseBytes(h) ^ t ^ h >>> (t & 0x1f);
            out[i] = Integer.rotateLeft(t, 6) ^ h ^ u;
        }
        // Selection sort: finds the smallest value (largest when descending) among positions
        // i..n-1 and swaps it into i. When best == i the swap writes the value back unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of several equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the string into pieces wherever bit 1 of the mixing state is zero.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665069894;
        int k = reversed ^ 0x27a42946;
        if (s == null) s = "";
        // Null becomes "", which yields an empty array. Only the first 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = (h + t) * 861 ^ (Integer.highestOneBit(k) ^ k);
            // Parses as (seed + m) & 3. Selector values 2 and 3 both take the default.
            switch (seed + m & 3) {
                case 0:
                    t -= (m ^ k) + k * m;
                    break;
                case 1:
                    k += Integer.rotateRight(k, c & 0x1f);
                    break;
                default:
                    k -= k >> (m & 0x1f);
                    break;
            }
            int twice = t + t;
            // Parses as (t - (twice - ((k | seed) ^ (k & 0xf9)))) ^ ((k + seed) + (k + seed) *
            // 455).
            t = t - (twice - ((k | seed) ^ k & 0xf9)) ^ k + seed + (k + seed) * 455;
            h = m + (k * m - (m + c) * 931);
            k ^= t - seed + (h ^ k);
            cur.append(c);
            // Only bit 1 (mask 2) of the mix is tested. The character is appended first, so pieces
            // are non-empty.
            if (((Integer.rotateLeft(t, 30) + k ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the mixed values into up to 13 buckets, ordered by bucket number.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070606;
        int u = reversed ^ 0x27a42c0e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates bucket keys in ascending order, from 0 up to at most 12. Only buckets
        // that receive a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = (h + h) * 847 ^ u - u;
            u ^= m ^ x ^ (u ^ x);
            h = m - (u * m + seed * u);
            for (int j = 0; j < 3; j++) {
                // The wrapping product is compared with 2 as signed ints.
                if ((h + t) * 541 > 2) {
                    // Unsigned shift by u's low five bits. A shift of 0 leaves t as it is.
                    t >>>= u & 0x1f;
                } else {
                    u ^= (t | h) ^ t & 0x378;
                }
            }
            t -= t >>> (u & 0x1f) ^ (Integer.highestOneBit(t) ^ u);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(t, 5) ^ h ^ u) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores x ^ u rather than x. Values keep input order within each bucket.
            list.add(x ^ u);
        }
        return groups;
    }

    /**
     * Fourth array mixer variant.
     */
    public int[] mixArrayC(int[] values) {
        int reversed = Integer.reverse(seed);
        int t = 665069975;
        int u = reversed ^ 0x27a42997;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Parses as u - t - ((u | u) ^ (u & 0x1cc)).
            int m = u - t - ((u | u) ^ u & 0x1cc);
            for (int j = 0; j < 3; j++) {
                // Tests whether rotating m right by its own low five bits changes it. Each of
                // three passes then adjusts u.
                if (Integer.rotateRight(m, m & 0x1f) != m) {
                    u ^= m - x;
                } else {
                    u -= (m + m) * 51;
                }
            }
            int w = (seed + u) * 525;
            // Two passes with next = 1 and then 0. The signed comparison of w + next with t may
            // wrap.
            for (int next = 1; next >= 0; next--) {
                if (w + next > t) {
                    w -= w * u + (t - x);
                } else {
                    t = (w | w) ^ w & 0x3c5;
                }
            }
            u += x + u + (w - w);
            // The output xors rotated t with w and the updated u.
            out[i] = Integer.rotateLeft(t, 18) ^ w ^ u;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed hash equals {@code target}, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        // target seeds the initial h as well as serving as the value compared below.
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int t = 665070525;
        int u = swapped ^ 0x27a42bbd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int index = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = t + (t - seed);
            int r = u - (Integer.bitCount(u) ^ m);
            u = r - (m >> (r & 0x1f));
            h ^= ((x | m) ^ m & 0x37) - ((h | h) ^ h & 0x318);
            int w = m + Integer.rotateLeft(m, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                if ((w + u) * 809 <= j) {
                    u ^= seed;
                } else {
                    h -= (Integer.reverse(w) ^ w) + (seed + h);
                }
            }
            t = w + (seed + w);
            // There is no early exit: a later match overwrites an earlier one, so the last
            // matching index among the first 32 is returned. Matches at 2 and 5 give 5.
            if ((Integer.rotateLeft(t, 8) ^ h ^ u) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Single value transformation.
     */
    public int mixSingle(int v) {
        int y = Integer.bitCount(seed ^ v) ^ 0x27a428f8;
        // Wrapping int product, so large v values overflow without error.
        int m = 665069816 * v;
        int rot = (Integer.lowestOneBit(m) ^ y) - (Integer.reverseBytes(v) ^ y);
        // Four rounds: each doubles m, subtracts rot and xors in y's lowest set bit.
        for (int k = 0; k < 4; k++) {
            m += m - rot ^ (Integer.lowestOneBit(y) ^ m);
        }
        int w = y + (rot << (v & 0x1f));
        int h = m ^ Integer.rotateLeft(w, w & 0x1f);
        // Parses as ((v + h) ^ rotateLeft(h, 23)) ^ w.
        return v + h ^ Integer.rotateLeft(h, 23) ^ w;
    }

    /**
     * Produces one printable character per input character; the output depends only on the length.
     */
    public String scrambleChars(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070747;
        int k = reversed ^ 0x27a42c9b;
        if (s == null) s = "";
        // Null becomes "". Output length is min(length, 64).
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int m = k + (h - k);
            h = (m + m) * 831 ^ t << (m & 0x1f);
            t -= (t | seed) ^ t & 0x81;
            // The mask clears only bits 0, 1, 2 and 7 of t, so the sign bit is unchanged and the
            // test holds exactly when t is negative.
            if ((t & 0x87 ^ t) < 0) {
                m -= h + h;
            } else {
                t = (m | m) ^ m & 0x2c4;
            }
            k = m + (seed + m);
            // Output characters are in ASCII 32..95.
            out.append((char) (((Integer.rotateLeft(t, 31) + k ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Fifth array mixer variant.
     */
    public int[] mixArrayD(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070292;
        int k = reversed ^ 0x27a42ad4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The input enters the state only through this xor into h.
            h ^= k ^ x;
            int round = 2;
            // Two rounds: k rotates right by t's low bits, then t adds k ^ t.
            do {
                k = Integer.rotateRight(k, t & 0x1f);
                t += k ^ t;
            } while (--round > 0);
            t += Integer.reverse(seed) ^ t ^ ((k | seed) ^ k & 0x10);
            // The ternary chooses the rotation distance, and only its low five bits are used. When
            // t + t > x (with wraparound) the distance comes from -t.
            k = Integer.rotateRight(t,
                    (t + t > x ? h - h - t : k + ((seed | k) ^ k & 0x1ae ^ Integer.rotateRight(h, t & 0x1f)))
                    & 0x1f) + (h - t) + (seed + h);
            // h carries over, so each output depends on all earlier inputs.
            out[i] = Integer.rotateLeft(t, 25) + k ^ h;
        }
        return out;
    }

    /**
     * Produces one printable character per input character, reading the input from its end.
     */
    public String scrambleStringAlt(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070377;
        int k = swapped ^ 0x27a42b29;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backward, from index n - 1.
            char c = s.charAt(n - 1 - i);
            t -= Integer.rotateLeft(t, seed & 0x1f);
            // Three passes, each comparing h rotated by its own low bits with k as signed ints.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(h, h & 0x1f) > k) {
                    k ^= seed ^ k ^ h + c;
                } else {
                    k = Integer.reverseBytes(k) ^ h ^ (h ^ k);
                }
            }
            int m = h ^ Integer.reverse(k);
            h = m + ((t | seed) ^ t & 0x399);
            // The wrapping product is compared with the char value.
            if ((t + c) * 873 > c) {
                int w = k ^ (h + t) * 359 + (Integer.reverseBytes(seed) ^ h);
                k = w - (Integer.rotateLeft(w, seed & 0x1f) ^ (t + w) * 35);
            } else {
                h ^= t - seed;
            }
            k += (Integer.lowestOneBit(c) ^ k) + (h - h);
            // Output characters are in ASCII 32..95, one per input character read.
            sb.append((char) (((Integer.rotateLeft(t, 30) ^ h ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Alternative integer mixing.
     */
    public int mixIntAlt(int v) {
        int h = seed ^ v;
        int swapped = Integer.reverseBytes(h);
        int t = 665070101;
        int k = swapped ^ 0x27a42a15;
        int x = h + (h ^ 0x27a42a15 ^ Integer.rotateLeft(h, v & 0x1f));
        // Two rounds. In the first line, k - k is 0, so t grows by k shifted left by x's low five
        // bits.
        for (int j = 0; j < 2; j++) {
            t -= k - k - (k << (x & 0x1f));
            k += x >>> (seed & 0x1f) ^ ((k | seed) ^ k & 0x7c);
        }
        int y = k ^ k - seed + (v ^ x);
        // Parses as x ^ ((y + t) * 845 + (reverse(x) ^ y)) ^ (rotateLeft(t, 10) + y).
        return x ^ (y + t) * 845 + (Integer.reverse(x) ^ y) ^ Integer.rotateLeft(t, 10) + y;
    }

    /**
     * Alternative string counting with a hex tag on each key.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070397;
        int u = reversed ^ 0x27a42b3d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry contributes hash 0 and is keyed as "".
            int sh = (s == null) ? 0 : s.hashCode();
            t -= Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                u ^= h * sh + Integer.rotateLeft(u, t & 0x1f);
                h += (u + h) * 511 - (Integer.reverseBytes(h) ^ h);
            }
            for (int j = 0; j < 4; j++) {
                t -= h + u;
            }
            // The shift distance is ((h + sh) * 131) & 0x1f, an arithmetic shift of u.
            h = u >> ((h + sh) * 131 & 0x1f) ^ (u + t) * 617;
            u -= (sh | u) ^ u & 0x2c5;
            // The key is the trimmed text plus a one- or two-digit hex tag in 0..31.
            String k2 = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 17) + u ^ h) & 0x1f);
            Integer c = m.get(k2);
            // Counts increase when text and tag repeat. LinkedHashMap keeps keys in first-seen
            // order.
            m.put(k2, (c == null) ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Fourth matrix hash variant.
     */
    public long hashMatrixC(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070589;
        int u = reversed ^ 0x27a42bfd;
        // At most 16 rows are visited. Null rows are skipped but count toward the limit.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int round = 2;
                // Two rounds. lowestOneBit(round) is 2 and then 1.
                do {
                    h += (t | u) ^ u & 0x307 ^ ((h | h) ^ h & 0x336);
                    t = u - seed - (Integer.lowestOneBit(round) ^ h);
                } while (--round > 0);
                t = u - v + (h - seed ^ (Integer.bitCount(seed) ^ u));
                int diff = t - u;
                int w;
                // Parses as (u << (v & 0x1f)) != diff, which picks how w is formed.
                if (u << (v & 0x1f) != diff) {
                    w = diff - ((seed | t) ^ t & 0x119);
                    u ^= Integer.bitCount(v) ^ t ^ w - w;
                } else {
                    w = diff + (diff + t);
                }
                h = w - (w * u + (w + u));
            }
        }
        // The high word is rotateLeft(t, 11) - u, xored with h; the low word is t.
        return (long) (Integer.rotateLeft(t, 11) - u ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Distributes the reversed characters over 15 weighted bins.
     */
    public int[] hashCounts(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665070686;
        int k = reversed ^ 0x27a42c5e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backward and adds (c | k) ^ (k & 0x353) to k.
            k += (s.charAt(n - 1 - i) | k) ^ k & 0x353;
            // The low two bits of the wrapping product h * t pick a case; 2 and 3 share the
            // default.
            switch (h * t & 3) {
                case 0:
                    k ^= k * t;
                    break;
                case 1:
                    k ^= t + h ^ k - k;
                    break;
                default:
                    h -= (h | t) ^ h & 0x38a;
                    break;
            }
            t ^= seed + k ^ (Integer.reverseBytes(t) ^ k);
            // This branch runs only when the wrapping product is exactly 29.
            if (k * h == 29) {
                t += (h ^ t) + (k >>> (k & 0x1f));
            } else {
                h ^= (Integer.reverse(seed) ^ k) - (h ^ t);
            }
            h -= Integer.rotateLeft(t, h & 0x1f);
            // Bin index is in 0..14 and weight 1..4 from k's low two bits.
            counts[((Integer.rotateLeft(t, 14) + k ^ h) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes the values, then selection-sorts them (descending when {@code descending} is set).
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int t = 665070619;
        int u = bits ^ 0x27a42c1b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h += seed + t;
            int m = u - (t << (u & 0x1f) ^ h * u);
            // Runs once with next = 0. The test compares the shifted t with 0.
            for (int next = 0; next >= 0; next--) {
                if (t << (seed & 0x1f) != next) {
                    m ^= Integer.bitCount(h) ^ h ^ h * m;
                } else {
                    h = m - h + Integer.rotateLeft(h, m & 0x1f);
                }
            }
            for (int j = 0; j < 4; j++) {
                // x enters only here, through its lowest set bit. So 4 and 12, whose lowest set
                // bit is 4 in both, give the same output at the same position.
                t -= Integer.lowestOneBit(x) ^ m;
                h -= Integer.bitCount(t) ^ m;
            }
            u = m + (t - h ^ ((t | t) ^ t & 0x2e5));
            out[i] = Integer.rotateLeft(t, 11) + u ^ h;
        }
        // Same selection sort as in selectionSort.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Second byte mixer variant.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070756;
        int k = swapped ^ 0x27a42ca4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parses as ((t | b) ^ (t & 0x341)) & 3. Selector values 2 and 3 share the default.
            switch (((t | b) ^ t & 0x341) & 3) {
                case 0:
                    t += (Integer.bitCount(seed) ^ t) + (k + t) * 395;
                    break;
                case 1:
                    h -= ((k | b) ^ k & 0x23) + (h + b) * 591;
                    break;
                default:
                    // b is sign-extended, so any negative byte gives highestOneBit equal to
                    // Integer.MIN_VALUE.
                    t -= Integer.highestOneBit(b) ^ h;
                    break;
            }
            // Shifts t by b's low five bits, which lie in 0..31 even for a negative b.
            k = k - (t + h) * 675 - (t << (b & 0x1f));
            h += (h ^ t) - Integer.rotateRight(h, seed & 0x1f);
            // Only the low 8 bits of the mix are kept.
            out[i] = (byte) (Integer.rotateLeft(t, 2) - k ^ h);
        }
        return out;
    }

    /**
     * Groups the mixed values, taken from the end of the array, into three buckets.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 665070429;
        int u = swapped ^ 0x27a42b5d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 of the capped range down to 0, so with 40 elements it starts
            // at index 31.
            int x = arr[n - 1 - i];
            int m = h << ((u ^ ((h | h) ^ h & 0x156 ^ Integer.rotateLeft(h, seed & 0x1f))) & 0x1f);
            int p;
            // The first branch runs unless the wrapping product is exactly 30.
            if ((t + x) * 287 != 30) {
                h ^= (Integer.bitCount(t) ^ h) + (m + h) * 861;
                p = m - (m * t + (m - t));
            } else {
                p = (m | h) ^ h & 0x14;
            }
            u = p + ((t + seed) * 171 + (p - t));
            t ^= u - seed ^ (h ^ t);
            // Bucket is in 0..2. LinkedHashMap keeps buckets in the order they are first used.
            int bucket = ((Integer.rotateLeft(t, 3) ^ h ^ u) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores x ^ u. Values within a bucket follow the reversed reading order.
            list.add(x ^ u);
        }
        return groups;
    }

    /**
     * Third byte mixer variant.
     */
    public byte[] mixBytesC(byte[] data, int salt) {
        int h = salt ^ seed;
        int y = Integer.reverse(h) ^ 0x27a42b7f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int m;
            // Rotates y by its own low bits and compares the result with 23 to pick how m is
            // formed.
            if (Integer.rotateLeft(y, y & 0x1f) != 23) {
                h ^= Integer.highestOneBit(seed) ^ 0x27a42b7f ^ seed + h;
                // b is sign-extended, so a negative byte changes m through y * b.
                m = y - y * b;
            } else {
                m = y + (Integer.rotateRight(h, b & 0x1f) - (seed + h) * 439);
            }
            // For a negative b, highestOneBit(b) is Integer.MIN_VALUE.
            int p = h - (Integer.highestOneBit(b) ^ h);
            int q = p + (p - seed);
            y = m - ((0x27a42b7f | q) ^ 0x1c);
            int r = q + (seed + y);
            h = (r + r) * 831;
            // The rotated constant is the same for every byte, so the variation comes from y and
            // h.
            out[i] = (byte) (Integer.rotateLeft(665070463, 2) - y ^ h);
        }
        return out;
    }

    /**
     * Splits the reversed string into pieces wherever the mixing state's low bit is zero.
     */
    public List<String> splitTokensList(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 665069805;
        int k = reversed ^ 0x27a428ed;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backward, so each piece holds characters in reverse order
            // and pieces come out last-first.
            char c = s.charAt(n - 1 - i);
            int m = k - (k * c + (Integer.lowestOneBit(t) ^ k));
            int w = t - ((m >> (seed & 0x1f)) - Integer.rotateRight(m, seed & 0x1f));
            int p = m ^ (w + h) * 237;
            t = w ^ p - p + (p + w);
            k = Integer.lowestOneBit(c) ^ h;
            // reverseBytes moves the char's 16 bits into the upper half before comparing with k.
            if ((Integer.reverseBytes(c) ^ t) != k) {
                int q = h ^ ((t | c) ^ t & 0x1f9) + (Integer.highestOneBit(k) ^ k);
                h = q + (seed + q - (t - t));
            } else {
                t -= k - seed - (k << (k & 0x1f));
            }
            cur.append(c);
            // A piece closes when the low bit of the mix is zero, after the current character is
            // appended.
            if (((Integer.rotateLeft(t, 4) + k ^ h) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remaining characters form the last piece. The returned ArrayList can be modified by
        // the caller.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }
}
