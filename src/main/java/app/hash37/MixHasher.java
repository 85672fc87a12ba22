/*
 * Deterministic integer-mixing routines that turn single ints, pairs of ints, arrays, strings and
 * string maps into scrambled ints, longs, bytes, characters, bucket maps or rewritten keys, all
 * driven by the public seed field. Each method builds its own local state from seed and fixed
 * constants, then reads a bounded prefix of its input: 32 array elements, 16 by 16 matrix cells,
 * or 64 characters or sequence items. In the loops, state usually carries from one element to the
 * next, so an element's output depends on what came before it; bucketIntsReverse is the exception
 * and hashes each element on its own. Methods share nothing with each other except seed, so they
 * need no call order, but every result depends on the value seed holds at call time.
 */
package app.hash37;

import hashing12.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances keep no state between calls, so results depend only on the arguments and seed, plus,
 * for scrambleInt, whatever MixHasher3 returns.
 */
public final class MixHasher {
    /**
     * Public and mutable, and every method reads it, so its value at call time feeds every result;
     * mixBytes and digestBytes take a parameter also named seed that hides this field, so there it
     * is reached as this.seed.
     */
    public int seed = 446454;
    public final long salt;

    /**
     * Sets salt once per instance; seed keeps its initializer value until a caller assigns it.
     */
    public MixHasher() {
        salt = 907823612L;
    }

    /**
     * Returns a LinkedHashMap in the source's iteration order, where each key becomes prefix +
     * original key + a hex tag and each value is passed through String.valueOf. Null source gives
     * an empty map and null prefix counts as empty. If two rewritten keys collide, put keeps the
     * later entry's value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int v = seed;
        // t starts from the popcount of seed, so seeds with equal bit counts begin with the same t
        // but still differ through v.
        int t = Integer.bitCount(v) ^ 0x361C4C1A;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are tagged like
            // any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = v + ((v + 907824154) * 583 - (t + seed) * 521);
            int w = t ^ ((u | h) ^ u & 0xAA ^ ((t | 0x361C4C1A) ^ t & 0x3B1));
            t = w - (u + w);
            // Subtraction binds tighter than &, so this is (t - 907824154) & 3, giving 0 to 3;
            // values 2 and 3 both take the default branch.
            int mode = t - 907824154 & 3;
            switch (mode) {
                case 0:
                    t ^= Integer.rotateRight(t, h & 0x1F) + (u + u) * 671;
                    break;
                case 1:
                    u = t + 907824154;
                    break;
                default:
                    u ^= t ^ seed;
                    break;
            }
            v = u - (u - 907824154);
            // Addition binds tighter than ^, so the tag is (rotateLeft + t) ^ v;
            // Integer.toHexString drops leading zeros, so the tag is 1 to 8 hex digits long and
            // its length varies between keys.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(907824154, 3) + t ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array skips the loop, so the result then
     * comes only from the seed-derived starting values.
     */
    public long hashLongs(long[] values) {
        int v = seed;
        int t = 907824573;
        int u = Integer.reverse(v) ^ 0x361C4DBD;
        // Elements past index 31 are ignored, so two arrays that share their first 32 values give
        // the same hash.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds the high and low halves together before narrowing, e.g. 0x0000000100000002
            // gives 0x100000003 and the int cast keeps 3.
            int folded = (int) (lv ^ lv >>> 32);
            int r = Integer.rotateRight(v, folded & 0x1F);
            int w = u + r ^ folded + v;
            for (int j = 0; j < 4; j++) {
                if (v - v >= j) {
                    r += (seed + v) * 891;
                } else {
                    r -= Integer.rotateRight(r, j & 0x1F);
                }
            }
            // Shift binds tighter than ^, so this is ((w + v) * 139) ^ (r >> (w & 0x1F)); >> is
            // arithmetic, so a negative r fills with ones.
            t = (w + v) * 139 ^ r >> (w & 0x1F);
            u = w - ((t | t) ^ t & 0x15A);
        }
        // Packs two 32-bit words: the high word is rotateLeft(t, 4) ^ v ^ u and the low word is
        // exactly t; the 0xFFFFFFFFL mask stops a negative t from sign-extending, e.g. t = -1
        // would otherwise set all 64 bits and flip the high word.
        return (long) (Integer.rotateLeft(t, 4) ^ v ^ u) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Returns one mixed int per input element, up to 32; u and t carry over, so the same value at
     * different positions usually maps differently.
     */
    public int[] mixInts(int[] values) {
        int v = seed;
        int t = 907824110;
        int u = Integer.bitCount(v) ^ 0x361C4BEE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int w = t + seed * v;
            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1, so four rounds; each rotates u by the input's
            // low 5 bits and then updates u.
            do {
                w ^= Integer.rotateRight(u, x & 0x1F);
                u = (u + j) * 791;
            } while (--j > 0);
            u += w * u - ((u | u) ^ u & 0x315);
            t = v * u - (x + u);
            // Read as (rotateLeft(t, 3) + u) ^ v, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(t, 3) + u ^ v;
        }
        return out;
    }

    /**
     * Mixes one int with seed; no state survives the call, so equal inputs under the same seed
     * always give equal outputs.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int r = 907824099;
        int t = Integer.bitCount(v) ^ 0x361C4BE3;
        int s = t - (907824099 * v - (t - 907824099));
        // Evaluates as ((s | s) ^ (s & 0x2C7)) & 3, a branch number from 0 to 3; 2 and 3 share the
        // default, which replaces r with the byte-reversed seed.
        int mode = ((s | s) ^ s & 0x2C7) & 3;
        switch (mode) {
            case 0:
                v += v ^ v;
                break;
            case 1:
                v += (v + 907824099) * 221;
                break;
            default:
                r = Integer.reverseBytes(seed);
                break;
        }
        // >>> is an unsigned shift and only the low 5 bits of r set its distance, so any r gives a
        // shift of 0 to 31.
        int q = s - ((v >>> (r & 0x1F)) - (s + v));
        return v ^ Integer.rotateLeft(r ^ Integer.rotateRight(q, v & 0x1F), 6) ^ q;
    }

    /**
     * Same contract as hashMapKeys: null source gives an empty map, null prefix counts as empty,
     * the order of source is kept and colliding rewritten keys keep the later value.
     */
    public Map<String, String> digestMapKeys(Map<String, String> source, String prefix) {
        int v = seed;
        int t = 907823935;
        int u = Integer.reverse(v) ^ 0x361C4B3F;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            u -= t + v + (Integer.reverse(h) ^ v);
            int w = v + (v - t);
            Integer.lowestOneBit(seed);
            Integer.reverse(h);
            // Four rounds fold bitCount(seed) ^ u into t; u is fixed during the loop, so only t
            // changes from round to round.
            for (int j = 0; j < 4; j++) {
                int bits = Integer.bitCount(seed) ^ u;
                t = (t + seed) * 989 ^ bits;
            }
            v = w + Integer.rotateLeft(w, u & 0x1F);
            // The hex tag comes from (rotateLeft(t, 11) + u) ^ v after v has been updated for this
            // entry.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 11) + u ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs the input through a fresh MixHasher3 first, then mixes that result with seed;
     * MixHasher3's output feeds both v and the final expression.
     */
    public int scrambleInt(int x) {
        int scrambled = new MixHasher3().scrambleInt(x);
        int v = seed ^ scrambled;
        int r = 907823651;
        int t = Integer.bitCount(v) ^ 0x361C4A23;
        int i = 1;
        // i starts at 1 and is tested before it is decremented, so the body runs exactly once.
        while (i-- > 0) {
            r = r + ((Integer.highestOneBit(t) ^ r) - Integer.rotateRight(r, scrambled & 0x1F)) - Integer.rotateRight(v, t & 0x1F);
        }
        // Parsed as r ^ ((t << (r & 0x1F)) + r * r); the shift count uses only r's low 5 bits.
        int p = r ^ (t << (r & 0x1F)) + r * r;
        int q = t + v ^ t << (t & 0x1F);
        return Integer.rotateLeft(p, 3) - q ^ v - (p + q - ((scrambled | p) ^ p & 0x182)) - (p + p) * 617;
    }

    /**
     * Returns min(64, max(0, count)) longs, so count 100 gives 64 items and count -5 gives an
     * empty list; count is also xored into the starting state, so different counts start from
     * different w.
     */
    public List<Long> longSequence(int count) {
        int w = seed ^ count;
        int mix = 907823801;
        int acc = Integer.reverse(w) ^ 0x361C4AB9;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and only enters the mix through reverse(idx) and the
            // default branch.
            int idx = n - 1 - i;
            int s = acc ^ (mix ^ mix) - (mix >>> (acc & 0x1F));
            int mode = ((mix | mix) ^ mix & 0x1D9) & 3;
            switch (mode) {
                case 0:
                    w += (mix + w) * 273;
                    break;
                case 1:
                    s = w << (w & 0x1F);
                    break;
                case 2:
                    mix -= (s + s) ^ (mix + s);
                    break;
                default:
                    mix -= ((mix | idx) ^ mix & 0x31C) ^ (seed ^ w);
                    break;
            }
            for (int j = 0; j < 4; j++) {
                // mix ^ j equals mix only when j is 0, so the first of the four rounds subtracts
                // from w and the other three add to mix.
                if ((mix ^ j) == mix) {
                    w -= seed ^ s;
                } else {
                    mix += (Integer.lowestOneBit(seed) ^ s) + (mix + s) * 125;
                }
            }
            int m = mix + (w - w);
            int q = s + m - (m ^ Integer.reverse(idx));
            mix = seed + q;
            acc = s - mix;
            // Same packing as the other long results: high word (rotateLeft(mix, 13) + acc) ^ w,
            // low word exactly mix.
            out.add((long) (Integer.rotateLeft(mix, 13) + acc ^ w) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes a jagged int matrix into one long, reading at most 16 rows and 16 columns per row; a
     * null matrix or a null row contributes no cells.
     */
    public long hashIntMatrix(int[][] matrix) {
        int v = seed;
        int w = 907824467;
        int u = Integer.reverseBytes(v) ^ 0x361C4D53;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // The column limit is per row, so a row of length 3 adds three cells while a row of
            // length 40 adds only 16.
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                v += (Integer.reverse(u) ^ v) - ((v | v) ^ v & 0x1AE);
                w -= (u | v) ^ u & 0x2DD;
                // Signed compare: a negative u ^ v sends any non-negative cell to the else branch.
                if ((u ^ v) >= val) {
                    u += (w >>> (val & 0x1F)) - (v - w);
                    w ^= w << (u & 0x1F);
                } else {
                    v ^= v - w;
                }
                u = (v | val) ^ v & 0x10B ^ u;
                int k = 3;
                // The do-while runs with k = 3, 2, 1, three rounds that each feed w and k back
                // into u.
                do {
                    int z = u - ((v + u) * 501 ^ ((seed | u) ^ u & 0x3AB));
                    u = z - ((Integer.reverse(w) ^ z) + (w + k) * 819);
                } while (--k > 0);
            }
        }
        // High word rotateLeft(w, 24) ^ v ^ u, low word exactly w.
        return (long) (Integer.rotateLeft(w, 24) ^ v ^ u) << 32 ^ w & 0xFFFFFFFFL;
    }

    /**
     * Takes the gcd of two values derived from a and b and xors it with a mix of the intermediate
     * words; both gcd inputs are at least 1, so the Euclid loop always ends.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.bitCount(t) ^ 0x361C4A70 ^ Integer.rotateLeft(t, seed & 0x1F);
        int x = t + ((t + a) * 989 ^ 907823728 - u);
        int v = u ^ (x - u ^ (Integer.reverse(907823728) ^ x));
        int y;
        if (Integer.rotateLeft(v, 16) == x) {
            y = 907823728 + 907823728 * v;
            x -= y - a;
        } else {
            y = 907823728 - (v + 907823728) * 765;
        }
        int z = x + ((x + v) * 359 - (x >> (seed & 0x1F)));
        // Widening to long before Math.abs matters: for a = Integer.MIN_VALUE this gives
        // 2147483648 instead of the negative int abs; adding (z & 0xFF) + 1 keeps the operand in 1
        // to 2147483904.
        long g0 = Math.abs((long) a) + (z & 0xFF) + 1L;
        long g = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g0;
            g0 = g;
            if (g0 == 0L) {
                // prev holds the gcd here; e.g. g0 = 12, g = 18 steps to (18, 12), (12, 6), (6, 0)
                // and returns 6 ^ mix. The int mix is sign-extended to long, so a negative mix
                // sets the upper 32 bits.
                return prev ^ (z ^ Integer.rotateLeft(y, 15) ^ v);
            }
            g = prev % g0;
        }
    }

    /**
     * Same shape as gcdMix with different offsets: the gcd of two derived positive longs, xored
     * with a mix of z, r and w.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x361C4A2D;
        int p = x * y;
        int q = p - (907823661 - p + (y + y));
        // r depends only on constants, so it is the same on every call and nb is always |b| plus
        // the same offset from 1 to 256.
        int r = 0x361C4A2D ^ Integer.highestOneBit(907823661);
        int s = q + (q ^ y);
        int m = s - s * s;
        int w = y ^ (m ^ a ^ (r + r) * 789);
        int z = m - m * a;
        // z is derived from a and seed, so the offset added to |a| varies with both; long
        // arithmetic keeps Integer.MIN_VALUE from overflowing.
        long na = Math.abs((long) a) + (z & 0xFF) + 1L;
        long nb = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = na;
            na = nb;
            if (na == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(r, 29) ^ w);
            }
            nb = prev % na;
        }
    }

    /**
     * Groups up to 32 transformed values into buckets 0 to 5; the LinkedHashMap lists buckets in
     * the order they are first hit, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int v = seed;
        int t = 907823764;
        int u = Integer.reverseBytes(v) ^ 0x361C4A94;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Each list keeps its values in input order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int w = t - Integer.rotateLeft(t, x & 0x1F);
            int s = w ^ (w ^ u ^ u * u);
            if ((Integer.highestOneBit(u) ^ s) >= 0) {
                s ^= u * s;
            } else {
                u -= Integer.lowestOneBit(v) ^ s;
            }
            int z = u ^ (v * x ^ ((u | s) ^ u & 0x3D3));
            t = s ^ (Integer.bitCount(seed) ^ z) + (z >>> (s & 0x1F));
            u = z + (z - t - ((t | t) ^ t & 0x86));
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                v = u - seed + u * u;
            }
            // Clearing the sign bit keeps the remainder non-negative: a raw -7 is 0xFFFFFFF9,
            // masked to 2147483641, and 2147483641 % 6 = 1.
            int bucket = ((Integer.rotateLeft(t, 6) - u ^ v) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores x ^ u with u as updated for this element, not x itself, so the original can
            // only be recovered by redoing the same state.
            list.add(x ^ u);
        }
        return buckets;
    }

    /**
     * Returns one long per input element, up to 32, where each entry is the running total after
     * subtracting that element's packed value.
     */
    public long[] mixToLongs(int[] values) {
        int v = seed;
        int t = 907824396;
        int s = Integer.bitCount(v) ^ 0x361C4D0C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at 0 and only ever has values subtracted, so out[0] is the negated first
        // packed value and out[i] is minus the sum of packed values 0 through i, with long
        // wraparound.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int x = values[i];
            v ^= s ^ seed ^ s * s;
            s ^= x ^ v;
            t += (v + s) * 543;
            tmp[0] = v + v;
            tmp[1] = t << (seed & 0x1F);
            tmp[2] = tmp[0];
            tmp[3] = Integer.rotateLeft(s, seed & 0x1F);
            int j = 0;
            while (j < 4) {
                t -= tmp[j] * s;
                j++;
            }
            // Shift binds tighter than ^, and & tighter than ^, so the value subtracted has high
            // word (rotateLeft(t, 12) + s) ^ v and low word t.
            acc -= (long) (Integer.rotateLeft(t, 12) + s ^ v) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The seed parameter hides the field; the two are xored to start v, so the same bytes give
     * different output for different call seeds. The output has min(length, 32) bytes.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        // Inside this method plain seed means the parameter, so every use of the field is written
        // this.seed.
        int v = seed ^ this.seed;
        int s = Integer.reverse(v) ^ 0x361C4BE4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int p = s + ((s + 907824100) * 55 - (907824100 - b));
            int q = p + (this.seed + p);
            Integer.highestOneBit(907824100);
            Integer.rotateRight(907824100, q & 0x1F);
            int k = 0;
            while (k < 3) {
                // Three multiplications by the same constant raise v's factor to that constant
                // cubed, modulo 2^32.
                v *= 907824100;
                k++;
            }
            // b is a signed byte widened to int, so 0xFF arrives as -1, and -1 & 0x1F = 31 becomes
            // the shift distance.
            int r = q + (907824100 << (b & 0x1F));
            int m = (Integer.reverseBytes(907824100) ^ v) - (v & 0x11 ^ (b | v))
                    + Integer.rotateLeft(907824100, r & 0x1F);
            s = r - (907824100 + this.seed - (m - 907824100));
            v = Integer.rotateRight(s, this.seed & 0x1F) + (s ^ m) + m;
            // The byte cast keeps only the low 8 bits of (rotateLeft + s) ^ v.
            out[i] = (byte) (Integer.rotateLeft(907824100, 2) + s ^ v);
        }
        return out;
    }

    /**
     * Produces one output character per input character, up to 64, reading the first n characters
     * from last to first; null becomes the empty string and gives an empty result.
     */
    public String mixChars(String text) {
        int v = seed;
        int t = 907823625;
        int u = Integer.reverseBytes(v) ^ 0x361C4A09;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For a 100-character text, n is 64, so characters 63 down to 0 are read and 64 to 99
            // are ignored.
            char c = text.charAt(n - 1 - i);
            int w = v ^ ((u | v) ^ u & 0x1D1) + Integer.rotateRight(u, v & 0x1F);
            if (((w | t) ^ w & 0x199) == 26) {
                u = t - t ^ (w + c) * 557;
            } else {
                w += (t | t) ^ t & 0xA6;
            }
            int z = (u | t) ^ u & 0x3D2;
            v = w + (z ^ (w + seed) * 521) - (u - seed);
            u = t - t;
            t += Integer.rotateLeft(t, v & 0x1F);
            for (int k = 0; k < 4; k++) {
                v = v - (u >>> (c & 0x1F) ^ t << (v & 0x1F)) + ((u + t) * 347 ^ ((t | k) ^ t & 0x100));
            }
            // Masking to 6 bits and adding 32 keeps every output char in code points 32 to 95,
            // space through underscore.
            sb.append((char) (((Integer.rotateLeft(t, 7) + u ^ v) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills out with up to 32 mixed values driven by state, then sorts them ascending or
     * descending; the output length equals min(length, 32).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int v = seed;
        int t = 907823776;
        int u = Integer.bitCount(v) ^ 0x361C4AA0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int key = values[i];
            u = u & 0x258 ^ (u | u);
            int w = v + (v * u + (t ^ u)) - Integer.rotateRight(t, seed & 0x1F);
            v = w - ((u + t) * 543 + (w << (t & 0x1F)));
            // The unsigned shift by seed's low 5 bits moves t toward zero each round unless that
            // shift amount is 0.
            t >>>= seed & 0x1F;
            out[i] = Integer.rotateLeft(t, 8) + u ^ v;
            i++;
        }
        // insertion sort
        int k = 1;
        // Each pass shifts larger (or, when descending, smaller) entries one slot right and drops
        // cur into the gap; e.g. ascending [5, 2, 9] becomes [2, 5, 9] at k = 1 and stays that way
        // at k = 2.
        while (k < n) {
            int cur = out[k];
            int j = k - 1;
            if (descending) {
                while (j >= 0 && out[j] < cur) { out[j + 1] = out[j]; j--; }
            } else {
                while (j >= 0 && out[j] > cur) { out[j + 1] = out[j]; j--; }
            }
            // Strict comparisons stop at equal values, so equal entries keep their relative order.
            out[j + 1] = cur;
            k++;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; count is xored into w, so different counts start from
     * different w.
     */
    public List<Long> hashLongList(int count) {
        List<Long> out = new ArrayList<Long>();
        int w = seed ^ count;
        int h = 907824386;
        int u = Integer.reverseBytes(w) ^ 0x361C4D02;
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int s = (h ^ h) + (u + h);
            for (int j = 0; j < 4; j++) {
                s -= s + i ^ w * s;
                h -= h ^ h;
            }
            int q = h - (h >>> (seed & 0x1F));
            w -= (q | i) ^ q & 0xF8;
            u = s - Integer.rotateRight(w, q & 0x1F);
            int k = 2;
            // The do-while runs with k = 2, 1, so two rounds each update q and then fold it into
            // w.
            do {
                q -= ((q | q) ^ q & 0x127) - (w + q);
                w ^= seed ^ w ^ Integer.rotateLeft(q, q & 0x1F);
            } while (--k > 0);
            h = q - (u + u);
            // High word rotateLeft(h, 25) ^ w ^ u, low word exactly h.
            out.add((long) (Integer.rotateLeft(h, 25) ^ w ^ u) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 12 bins; each character adds 1 to
     * 4 to a single bin, so the bin total lies between n and 4n, and null or empty text gives all
     * zeros.
     */
    public int[] charHistogram(String text) {
        int v = seed;
        int t = 907824380;
        int u = Integer.reverseBytes(v) ^ 0x361C4CFC;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int w = u ^ ((u | seed) ^ u & 0x3A8) - (t >>> (t & 0x1F));
            int z = v - ((w + c) * 897 + ((seed | w) ^ w & 0xCD));
            // Only the low 5 bits of the character set the shift, e.g. 'A' (65) gives 1.
            int shift = c & 0x1F;
            u = w ^ (t >> shift) + (w ^ t);
            t -= Integer.rotateLeft(u, shift);
            if ((Integer.lowestOneBit(z) ^ z) <= 21) {
                t = t ^ (z + t) * 941 - (t >> (seed & 0x1F)) ^ Integer.rotateRight(z, z & 0x1F);
            } else {
                z = Integer.lowestOneBit(c) ^ t ^ (u + c) * 867;
            }
            v = z ^ ((u + z) * 113 ^ z - z);
            int[] salts = new int[] { seed ^ u, c + t };
            int k = 0;
            while (k < salts.length) {
                v ^= salts[k] * v;
                k++;
            }
            // Masking off the sign bit keeps the index between 0 and 11 whatever the sign of the
            // mixed value.
            int h = ((Integer.rotateLeft(t, 4) - u ^ v) & 0x7FFFFFFF) % 12;
            // (u & 3) + 1 is the weight from 1 to 4 added for this character.
            bins[h] = bins[h] + (u & 3) + 1;
        }
        return bins;
    }

    /**
     * Like bucketInts but with 5 buckets in a TreeMap, so the buckets present always iterate in
     * ascending order 0 to 4 whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int v = seed;
        int t = 907824348;
        int u = Integer.reverse(v) ^ 0x361C4CDC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = v & 0x1F;
            int w = (t >>> shift) - t * x;
            if (u - u < 9) {
                t = w - (u * v - (w ^ u));
                u = u & 0x2BE ^ (u | v) ^ v << shift;
            } else {
                t = w * u;
            }
            v = v + (v + x) * 841 - (t >>> (t & 0x1F));
            u += Integer.reverse(seed) ^ u;
            // Index 0 to 4, non-negative because the sign bit is cleared before %.
            int bucket = ((Integer.rotateLeft(t, 3) - u ^ v) & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(x ^ u);
        }
        return buckets;
    }

    /**
     * Walks the first min(length, 32) values from last to first and hashes each one only from its
     * own value and seed, so equal inputs always land in the same bucket with the same stored
     * value.
     */
    public Map<Integer, List<Integer>> bucketIntsReverse(int[] values) {
        Integer.reverse(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // With n = 3 this reads values[2], values[1] and values[0], so in each list the later
            // input comes first.
            int x = values[n - 1 - i];
            int p = 907823706 - x;
            int w = p + (seed + p);
            int r = Integer.rotateRight(w, x & 0x1F);
            for (int k = 0; k < 2; k++) {
                if (seed * 907823706 == r) {
                    r ^= ((w | x) ^ w & 0x180) - (Integer.highestOneBit(907823706) ^ r);
                } else {
                    r -= r * k;
                }
            }
            int z = w - ((w + seed) * 817 - ((seed | r) ^ r & 0xD7));
            int q = r ^ (z >>> (z & 0x1F) ^ (Integer.reverseBytes(z) ^ 0x361C4A5A));
            // The rotated term is a constant, so the bucket depends only on z and q; clearing the
            // sign bit keeps % 6 between 0 and 5.
            int bucket = ((Integer.rotateLeft(907823706, 30) - z ^ q) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores x ^ z, so the stored value depends only on x and seed.
            list.add(x ^ z);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long, each first narrowed by xoring its two halves; a null or
     * empty array returns a value built only from seed.
     */
    public long foldLongs(long[] values) {
        int v = seed;
        int t = 907824478;
        int u = Integer.reverse(v) ^ 0x361C4D5E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int[] tmp = new int[4];
            // Parsed as t ^= (u * v) ^ folded, since * binds tighter than ^.
            t ^= u * v ^ (int) (lv ^ lv >>> 32);
            v += seed + t - ((u | v) ^ u & 0x267);
            int w = u + Integer.rotateRight(v, v & 0x1F);
            int p = (seed + v) * 613;
            int shift = t & 0x1F;
            // The shift distance is (w + (p - rotateLeft(v, shift))) & 0x1F, and the arithmetic
            // shift of t is then xored with v >>> shift.
            u = t >> (w + (p - Integer.rotateLeft(v, shift)) & 0x1F) ^ v >>> shift;
            tmp[0] = (t | t) ^ t & 0x294;
            tmp[1] = u << (seed & 0x1F);
            tmp[2] = v << (u & 0x1F);
            tmp[3] = t ^ t;
            for (int j = 0; j < 4; j++) {
                u += t - tmp[j];
            }
        }
        return (long) (Integer.rotateLeft(t, 12) ^ v ^ u) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Same contract as hashMapKeys: empty map for a null source, empty prefix for null, source
     * order kept, and the later value wins on key collisions.
     */
    public Map<String, String> encodeMapKeys(Map<String, String> source, String prefix) {
        int v = seed;
        int t = 907824400;
        int u = Integer.bitCount(v) ^ 0x361C4D10;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = t & 0x1F;
            v = v ^ (u >> shift ^ (t ^ v)) ^ (t + h) * 731;
            u = (v + h) * 133;
            if (t - h <= v) {
                v = Integer.rotateLeft(t, shift) - Integer.rotateRight(t, shift);
            } else {
                t += u + v - t * t;
            }
            t ^= v - u;
            // + binds tighter than &, so this is (t + seed) & 3 and each of the four values picks
            // its own branch.
            int mode = t + seed & 3;
            switch (mode) {
                case 0:
                    t = (v + v) * 201;
                    t -= u >>> (h & 0x1F);
                    break;
                case 1:
                    t -= t - v;
                    break;
                case 2:
                    t = t * t - seed * u;
                    break;
                default:
                    u ^= h * t ^ v << (t & 0x1F);
                    break;
            }
            // Tag is (rotateLeft(t, 10) - u) ^ v in hex, 1 to 8 digits long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 10) - u ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a state-dependent tag, so
     * the same string at different positions may be counted under different keys.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int v = seed;
        int t = 907823800;
        int u = Integer.reverseBytes(v) ^ 0x361C4AB8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null string hashes as 0 here and becomes the empty string when the key is built.
            int h = s == null ? 0 : s.hashCode();
            int k = 2;
            if ((u + 1) * 665 <= 2) {
                u -= Integer.rotateRight(t, v & 0x1F) ^ ((t | u) ^ t & 0x1A6);
            } else {
                t -= v - seed;
            }
            v += v - seed ^ u * t;
            int w = t - (v * h ^ ((t | v) ^ t & 0x1A6));
            t = w ^ (Integer.highestOneBit(w) ^ v);
            int z = u ^ (t + t) * 37;
            // Post-decrement runs the body twice, with k = 1 and then k = 0.
            while (k-- > 0) {
                if ((Integer.bitCount(k) ^ t) <= 12) {
                    t -= Integer.rotateRight(v, h & 0x1F) ^ Integer.rotateLeft(v, t & 0x1F);
                } else {
                    v -= t + t ^ z + k;
                }
            }
            u = z ^ t * z - (v ^ z);
            // Trimming makes " a" and "a" differ only through the hash h and the tag.
            String trimmed = s == null ? "" : s.trim();
            int count = 1;
            // The tag is the hex of a 0 to 31 value, "0" through "1f", so it adds one or two
            // characters.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(t, 1) ^ v ^ u) & 0x1F);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // A repeated key bumps its count; LinkedHashMap keeps a re-put key in its first
            // position, so the map lists keys in first-seen order.
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input element, up to 32, with two state-dependent branches per
     * element.
     */
    public int[] blendInts(int[] values) {
        int v = seed;
        int t = 907823809;
        int u = Integer.reverseBytes(v) ^ 0x361C4AC1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            if (u >> (u & 0x1F) <= 1) {
                u = Integer.rotateRight(v, x & 0x1F) - (u & 0x22D ^ (u | x));
            } else {
                t += v >>> (v & 0x1F);
            }
            u ^= seed * u ^ u - x;
            if (Integer.rotateRight(u, x & 0x1F) != t) {
                u = u + (((u | u) ^ u & 0x376) + (u ^ t)) ^ Integer.rotateLeft(v, seed & 0x1F);
            } else {
                t -= t - v ^ (Integer.lowestOneBit(x) ^ t);
            }
            t = t - (v ^ u) ^ x + v - Integer.rotateRight(u, v & 0x1F);
            // Parsed as (rotateLeft(t, 26) + u) ^ v.
            out[i] = Integer.rotateLeft(t, 26) + u ^ v;
        }
        return out;
    }

    /**
     * The key argument is xored with seed to start v; the output holds min(length, 32) bytes, each
     * the low 8 bits of the final mix.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int v = key ^ seed;
        int s = Integer.reverse(v) ^ 0x361C4DC6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int p = s - (seed ^ 0x5A24D64A) ^ 0x361C4DC6;
            Integer.lowestOneBit(b);
            Integer.reverse(v);
            // Each round shifts the constant by the previous p's low 5 bits, so only the last
            // round's result survives into p.
            for (int k = 0; k < 3; k++) {
                p = 907824582 << (p & 0x1F);
            }
            int q;
            if (seed * v == 907824582) {
                q = p ^ v << (v & 0x1F);
            } else {
                q = p - (Integer.reverse(907824582) ^ 0x361C4DC6);
            }
            s = q + (0x361C4DC6 ^ q);
            v += Integer.rotateRight(907824582, b & 0x1F) ^ v >>> (seed & 0x1F);
            // The byte cast keeps only the low 8 bits of rotateLeft ^ v ^ s.
            out[i] = (byte) (Integer.rotateLeft(907824582, 13) ^ v ^ s);
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32.
     */
    public int[] scrambleInts(int[] values) {
        int v = seed;
        int t = 907824107;
        int u = Integer.reverseBytes(v) ^ 0x361C4BEB;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            // i is incremented as the value is read, which is why the result is stored at out[i -
            // 1].
            int x = values[i++];
            int w = t + ((u << (u & 0x1F)) + (seed + u));
            int k = 3;
            // Three rounds with k = 3, 2, 1; v * k != v holds for every k except 1 unless v is 0,
            // which then sends every round to the first branch.
            do {
                if (v * k != v) {
                    w += Integer.rotateRight(v, seed & 0x1F) ^ u - seed;
                } else {
                    u -= ((v | k) ^ v & 0xFB) + (v - k);
                }
            } while (--k > 0);
            int z = w ^ ((u | u) ^ u & 0x28 ^ (seed ^ v));
            int j = 0;
            while (j < 4) {
                u -= z << (v & 0x1F);
                z += u + v;
                j++;
            }
            int q = v + u - (z + (z + z) ^ seed);
            t = (Integer.bitCount(v) ^ q) + ((q | q) ^ q & 0x13C) + q;
            // Parsed as (rotateLeft(t, 15) - u) ^ v.
            out[i - 1] = Integer.rotateLeft(t, 15) - u ^ v;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, each narrowed by xoring its two halves before mixing.
     */
    public long digestLongs(long[] values) {
        int v = seed;
        int t = 907824589;
        int u = Integer.reverse(v) ^ 0x361C4DCD;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long lv = values[i++];
            int folded = (int) (lv ^ (lv >>> 32));
            u = u - ((t ^ folded) - (v + seed)) + ((v | seed) ^ v & 5);
            v ^= (Integer.highestOneBit(folded) ^ t) - (seed + t) * 823;
            int w;
            // With wrapping int addition, v + u equals v only when u is 0, so this branch is taken
            // for every nonzero u.
            if (v + u != v) {
                w = t + (Integer.reverseBytes(t) ^ v);
                u ^= v - seed;
            } else {
                w = t - (Integer.rotateRight(v, v & 0x1F) ^ (t ^ v));
            }
            Integer.rotateRight(u, v & 0x1F);
            int j = 0;
            while (j < 3) {
                v ^= w + v ^ (Integer.reverseBytes(seed) ^ w);
                j++;
            }
            t = w + ((v ^ v) + (v + v) * 499);
        }
        // High word rotateLeft(t, 28) ^ v ^ u, low word exactly t.
        return (long) (Integer.rotateLeft(t, 28) ^ v ^ u) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Puts up to 32 values into buckets 0 to 13 of a TreeMap, so the buckets present iterate in
     * ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        int v = seed;
        int t = 907824264;
        int u = Integer.bitCount(v) ^ 0x361C4C88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        // i starts at n and is decremented before use, so values are read from index n - 1 down to
        // 0 and each list holds its values in reverse input order.
        int i = n;
        while (i-- > 0) {
            int x = values[i];
            u ^= u - v;
            int shift = x & 0x1F;
            int w = t + (Integer.rotateLeft(v, shift) ^ (u ^ t));
            v -= (w ^ w) - w * u;
            int k = 0;
            while (k < 2) {
                int z = w + ((w ^ u) - Integer.rotateRight(u, shift));
                w = z - Integer.rotateRight(z, v & 0x1F);
                k++;
            }
            if ((u ^ 1) > 4) {
                u ^= v << (v & 0x1F) ^ (w + v) * 549;
            } else {
                w += w;
            }
            int r = Integer.reverse(seed) ^ v;
            t = w ^ seed ^ r;
            // Clearing the sign bit keeps % 14 between 0 and 13.
            int bucket = ((Integer.rotateLeft(t, 2) ^ v ^ u) & 0x7FFFFFFF) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
            list.add(x ^ u);
        }
        return buckets;
    }

    /**
     * Maps the first 64 characters, in forward order, to one output character each; null becomes
     * the empty string.
     */
    public String encodeChars(String text) {
        int v = seed;
        int t = 907823964;
        int u = Integer.reverse(v) ^ 0x361C4B5C;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            u += v << (v & 0x1F);
            int w = t * v ^ (Integer.bitCount(c) ^ v);
            t = u + u - (w ^ ((w | u) ^ w & 0xFA) ^ Integer.bitCount(c));
            v = v - (v + t) * 295 ^ Integer.rotateLeft(t, seed & 0x1F) + u * u;
            // Every output char is in code points 32 to 95 because the mix is masked to 6 bits and
            // offset by 32.
            sb.append((char) (((Integer.rotateLeft(t, 11) + u ^ v) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed into one; the branch depends only on the byte-reversed a ^ b ^ seed
     * and on seed's popcount.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x);
        int m = y ^ 0x361C4D46;
        int mode = (Integer.bitCount(seed) ^ m) & 3;
        int s;
        int r;
        // s is set only in the branches that read it, which satisfies Java's definite-assignment
        // rule; case 1 computes r without s.
        switch (mode) {
            case 0:
                s = y - ((0x361C4D46 | m) ^ 0x40);
                r = x - s;
                break;
            case 1:
                r = x ^ (Integer.lowestOneBit(seed) ^ 0x361C4D46);
                break;
            default:
                s = Integer.rotateRight(x, seed & 0x1F) ^ (Integer.bitCount(seed) ^ x);
                r = x - s;
                break;
        }
        int t = 1815648908 + r;
        int w = (t | t) ^ t & 0xDA;
        // Parsed as (r + seed) ^ w ^ rotateLeft(t - t * t, 22) ^ m, since + and - bind tighter
        // than ^.
        return r + seed ^ w ^ Integer.rotateLeft(t - t * t, 22) ^ m;
    }

    /**
     * Mixes one int with seed; x is xored back into the result as well as feeding v.
     */
    public int mixIntOnce(int x) {
        int v = seed ^ x;
        int u = Integer.bitCount(v) ^ 0x361C4C43;
        int t = u + (v - seed - 907824195 * u);
        int w = 907824195 + (Integer.reverse(v - ((Integer.reverse(v) ^ v) - (t + t))) ^ t);
        Integer.highestOneBit(w);
        int k = 0;
        // Adds w - seed four times, so t grows by 4 * (w - seed) with int wraparound.
        while (k < 4) {
            t += w - seed;
            k++;
        }
        return x ^ w ^ Integer.rotateLeft(w, 16) ^ t;
    }

    /**
     * Returns one long per element, up to 32, where each entry is the xor of all packed values so
     * far: out[0] is the first packed value and out[i] is out[i - 1] ^ packed(i).
     */
    public long[] mixIntsToLongs(int[] values) {
        int v = seed;
        int t = 907824604;
        int u = Integer.reverseBytes(v) ^ 0x361C4DDC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int x = values[i++];
            int w = t + (seed * v + (u - x));
            int p = w & 0x2D6 ^ (w | w);
            int y = p ^ (p ^ x ^ u >>> (p & 0x1F));
            int k = 3;
            while (k-- > 0) {
                u = u ^ y * y + (v << (x & 0x1F)) ^ (seed ^ v);
            }
            v = Integer.reverse(v) ^ y ^ ((v | u) ^ v & 0xB1);
            t = Integer.rotateLeft(u, u & 0x1F) - (u + v) * 751;
            // Packed value: high word (rotateLeft(t, 7) - u) ^ v, low word exactly t.
            acc ^= (long) (Integer.rotateLeft(t, 7) - u ^ v) << 32 ^ t & 0xFFFFFFFFL;
            out[i - 1] = acc;
        }
        return out;
    }

    /**
     * The seed parameter hides the field and is xored with it to start v; the output holds
     * min(length, 32) bytes.
     */
    public byte[] digestBytes(byte[] input, int seed) {
        int v = seed ^ this.seed;
        int t = 907824300;
        int u = Integer.reverseBytes(v) ^ 0x361C4CAC;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = input[i++];
            int p = t - (t * u ^ (t + t) * 409);
            int q = p ^ p << (b & 0x1F);
            t = q - (v * v - ((q | b) ^ q & 0xC4));
            int k = 4;
            while (k-- > 0) {
                // The field is read through this.seed because plain seed here means the parameter.
                int current = this.seed;
                if ((v ^ current) != t) {
                    v *= v;
                } else {
                    v ^= (Integer.lowestOneBit(current) ^ v) + v * u;
                }
            }
            v -= t + b - (b ^ u);
            // The byte cast keeps the low 8 bits of (rotateLeft(t, 13) + u) ^ v.
            out[i - 1] = (byte) (Integer.rotateLeft(t, 13) + u ^ v);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs; n is also xored into v, so the start state depends on it.
     */
    public List<Long> longStream(int n) {
        List<Long> out = new ArrayList<Long>();
        int v = seed ^ n;
        int t = 907824402;
        int u = Integer.bitCount(v) ^ 0x361C4D12;
        // Negative n gives an empty list, and values above 64 are capped.
        int count = Math.max(0, n);
        count = Math.min(64, count);
        int i = 0;
        while (i < count) {
            t ^= seed * u ^ (Integer.reverseBytes(u) ^ v);
            u = u ^ Integer.rotateLeft(u, u & 0x1F) ^ t + v;
            int k = 4;
            do {
                int w = v + (((u | i) ^ u & 0x261) - (v ^ i));
                v = w ^ w * t + (u ^ u);
            } while (--k > 0);
            out.add((long) (Integer.rotateLeft(t, 18) - u ^ v) << 32 ^ t & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from 1 to 128 and divides by |u| + 1,
     * which is at least 1, so every output keeps the input's sign, 0.0 stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int v = seed;
        int u = 0x361C4B2C ^ Integer.bitCount(v);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // Casting the long bit pattern to int keeps only its low 32 bits, the low half of the
            // mantissa.
            int bits = (int) Double.doubleToLongBits(input[i]);
            if ((v ^ u) > u) {
                u += Integer.reverse(bits) ^ v;
            }
            Integer.rotateRight(v, bits & 0x1F);
            int t = Integer.lowestOneBit(u) ^ v;
            // Widening u to double before Math.abs avoids int overflow, so u = Integer.MIN_VALUE
            // gives a divisor of 2147483649.0.
            out[i] = input[i] * (((Integer.rotateLeft(t, 16) - u ^ v) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32.
     */
    public int[] foldInts(int[] values) {
        int v = seed;
        int t = 907824290;
        int u = Integer.reverseBytes(v) ^ 0x361C4CA2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            t ^= ((t | t) ^ t & 0x24E) - (seed ^ v);
            int k = 1;
            while (k-- > 0) {
                u = seed ^ v ^ Integer.rotateLeft(v, t & 0x1F);
                v = (v ^ Integer.lowestOneBit(k)) + u * k;
            }
            int p = (Integer.reverseBytes(t) ^ t) + u * t;
            v += (seed | v) ^ v & 0x21 ^ v - v;
            u = (Integer.rotateRight(t, p & 0x1F) + (p ^ p) ^ p) - Integer.rotateRight(t, t & 0x1F);
            out[i] = Integer.rotateLeft(t, 18) + u ^ v;
        }
        return out;
    }

    /**
     * Fills out with up to 32 state-derived values and then orders them with a selection sort.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int v = seed;
        int t = 907824183;
        int u = Integer.reverseBytes(v) ^ 0x361C4C37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            v ^= t + v + v * v;
            int k = 3;
            while (k-- > 0) {
                v ^= seed ^ t;
                u += (u + v) * 141 + (v ^ t);
            }
            u -= t ^ Integer.reverse(t);
            int w = Integer.rotateLeft(u, seed & 0x1F) - (v >>> (u & 0x1F));
            t = w - (w ^ v ^ v - w);
            out[i] = Integer.rotateLeft(t, 4) - u ^ v;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or, when descending, largest) entry from i onward and
            // swaps it into slot i; e.g. ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            // Strict comparison keeps the first of equal entries as best.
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
     * Same contract as hashMapKeys: null source gives an empty map, null prefix counts as empty,
     * source order is kept and colliding keys keep the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int v = seed;
        int t = 907824588;
        int u = Integer.reverseBytes(v) ^ 0x361C4DCC;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The do-while runs with j = 3, 2, 1, three rounds that fold the key hash and u into
            // v.
            int j = 3;
            do {
                int step = v - (v + h ^ u + h);
                v = step + seed * step;
            } while (--j > 0);
            v -= (v + u) * 869 ^ Integer.rotateRight(v, t & 0x1F);
            int w = u - (Integer.bitCount(h) ^ u ^ v + t);
            if ((Integer.lowestOneBit(t) ^ v) <= h) {
                Integer.highestOneBit(w);
                Integer.rotateLeft(v, seed & 0x1F);
            } else {
                t = (w | v) ^ v & 0x9D ^ t;
            }
            u = v * h ^ (h ^ t);
            // rotateLeft by 31 is the same as rotateRight by 1; the tag is that plus u, xored with
            // v, in hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 31) + u ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array returns a value built only from
     * seed.
     */
    public long combineLongs(long[] values) {
        int v = seed;
        int t = 907823934;
        int u = Integer.reverseBytes(v) ^ 0x361C4B3E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int folded = (int) (lv ^ lv >>> 32);
            int w = (Integer.reverseBytes(folded) ^ v) + v;
            int k = 2;
            // Two rounds, so u drops by twice the folded value, with wraparound, for each element.
            do {
                u -= folded;
                t += (u + u) * 475 ^ (Integer.reverse(t) ^ w);
            } while (--k > 0);
            t = t + (Integer.rotateLeft(u, u & 0x1F) + (t >> (w & 0x1F))) + ((u | u) ^ u & 0xBE) ^ seed * w;
            v = (w + u) * 901 + (t - w) ^ w;
        }
        // High word (rotateLeft(t, 21) + u) ^ v, low word exactly t.
        return (long) (Integer.rotateLeft(t, 21) + u ^ v) << 32 ^ t & 0xFFFFFFFFL;
    }
}
