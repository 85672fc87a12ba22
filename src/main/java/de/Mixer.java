/*
 * Turns ints, arrays, strings and maps into derived ints, longs, byte and double arrays, string
 * pieces and keyed maps. Each method mixes its arguments with the public seed through xor, add,
 * multiply, shift, rotate and bit-reversal steps. The element-wise methods carry running variables
 * from one element to the next, so each output depends on the earlier elements as well as its own.
 * Arrays are cut to their first 32 elements, strings and requested counts to 64, and matrices to
 * 16 by 16, with null read as empty. Some methods end with a selection sort of their results,
 * others with Euclid's gcd on two magnitudes offset by derived bytes. No method assigns seed, so
 * the only shared state is that field as the caller leaves it.
 */
package de;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash8.Scrambler2;

/**
 * Seeded xor/shift/rotate mixing functions over ints, arrays, strings and maps.
 */
public final class Mixer {

    /**
     * Public and mutable, and read by every method on each call, so changing it between calls
     * changes the results for the same arguments. Wherever seed & 0x1f appears, its low five bits
     * set a shift or rotate distance; for the initial value 555345 that distance is 17.
     */
    public int seed = 555345;
    /**
     * Fixed for the life of the instance and assigned only in the constructor.
     */
    public final long marker;

    public Mixer() {
        marker = 116532623L;
    }

    /**
     * Folds x, y and seed into m, picks a key k from one of two formulas, and mixes m, k and a
     * shifted copy of m into the result. Every later value comes from m and seed alone, so
     * swapping x and y gives the same result.
     */
    public int mixPair(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.reverse(m) ^ 0x6f227bd;
        int s = seed;
        int k;
        // The constant lies between 2^26 and 2^27, so shifting it right gives zero only for
        // distances 27 to 31. With seed 555345 the distance is 17 and the else branch runs. In
        // that branch << binds tighter than ^, so r is shifted before the xor.
        if (116533181 >> (s & 0x1f) == 0) {
            k = Integer.highestOneBit(s) ^ 0x6f227bd;
        } else {
            k = r - (0x6f227bd ^ r << (r & 0x1f));
        }
        int t = (m >>> (seed & 0x1f)) - 666467910;
        int u = t - ((t + m) * 839 ^ (t ^ k));
        // + binds tighter than ^, so the result is m xored with (rotated value + k).
        return m ^ Integer.rotateLeft(u ^ (m + u) * 889, 2) + k;
    }

    /**
     * Scales each of the first 32 values by a positive factor taken from the low 32 bits of its
     * IEEE bit pattern and the running m, k and s. State carries over between elements, so equal
     * inputs at different positions usually get different factors.
     */
    public double[] transformDoubles(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int m = 116533436;
        int k = bits ^ 0x6f228bc;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the bit pattern. For values such as 1.0 or
            // 2.0 those bits are all zero, so t is 0 for them.
            int t = (int) Double.doubleToLongBits(in[i]);
            int d = k - m;
            switch (d & 3) {
                case 0:
                    m = m * s + Integer.rotateRight(k, t & 0x1f);
                    break;
                case 1:
                    k = seed + s;
                    break;
                case 2:
                    k ^= Integer.highestOneBit(s) ^ k;
                    break;
                case 3:
                    s = (k | t) ^ k & 0x48 ^ d;
                    break;
                default:
                    m -= k << (seed & 0x1f);
            }
            k = m + k;
            m = k - t;
            s = Integer.bitCount(s + s + k * m) ^ m;
            for (int rounds = 3; rounds > 0; rounds--) {
                // m + m is even under wrapping arithmetic, so this can hold only in the pass where
                // rounds is 2, when m is 1 or 0x80000001.
                if (m + m == rounds) {
                    k ^= ((s | k) ^ s & 0x369) - (Integer.highestOneBit(m) ^ m);
                } else {
                    s += (seed | k) ^ k & 0x12;
                }
            }
            // The multiplier (x & 0x7f) + 1 lies in 1..128 and the divisor |k| + 1 is at least 1.
            // So the result keeps the input's sign, zero stays zero, and NaN and infinities carry
            // through. k is widened to double before Math.abs, so Integer.MIN_VALUE yields
            // 2147483648 rather than a negative.
            out[i] = in[i] * (((Integer.rotateLeft(m, 31) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each element through the running k and m, then sorts the mapped values. Positions in
     * the result follow the sort, so result[i] need not come from in[i].
     */
    public int[] sortTransformed(int[] in, boolean descending) {
        int bits = Integer.bitCount(seed);
        int m = 116532693;
        int k = bits ^ 0x6f225d5;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int p = k - m + (Integer.bitCount(seed) ^ k);
            // * binds tighter than &, so this is (k * x) & 3, a value from 0 to 3. Values 2 and 3
            // both take the last branch.
            int sel = k * x & 3;
            if (sel == 0) {
                // p ^ (reverse(p) ^ p) cancels p, so p becomes its own bit reversal.
                p ^= Integer.reverse(p) ^ p;
            } else if (sel == 1) {
                k += k + x - Integer.rotateLeft(m, k & 0x1f);
            } else {
                m -= (m + k) * 357;
            }
            int q = k - (p - k);
            int s = seed;
            int w = p - p * s;
            k = q ^ w + w + (s + q);
            // Parses as (rotateLeft(m, 2) - k) ^ (w + (k * m + (x ^ w))).
            res[i] = Integer.rotateLeft(m, 2) - k ^ w + (k * m + (x ^ w));
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest value from i onward, or the largest when descending,
            // and swaps it into position i. The strict comparison keeps the first of several equal
            // candidates. The 32-element cap bounds the quadratic cost at about 500 comparisons.
            int b = i;
            for (int j = i + 1; j < len; j++) {
                boolean cmp = descending ? res[j] > res[b] : res[j] < res[b];
                if (cmp) b = j;
            }
            int t = res[i]; res[i] = res[b]; res[b] = t;
        }
        return res;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix built
     * from the key's hash and the running h, k and v. A null map gives an empty result and a null
     * prefix counts as empty. If two rebuilt keys collide, the later value replaces the earlier,
     * so the result can hold fewer entries than the source.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int k = 0x6f22806 ^ Integer.reverseBytes(h);
        int v = 116533254;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null", so
            // such entries are copied rather than rejected.
            String key = String.valueOf(e.getKey());
            v = (Integer.bitCount(key.hashCode()) ^ h) + Integer.rotateRight(k, v & 0x1f);
            // Clears the highest set bit of h. An h of zero gives zero, because highestOneBit(0)
            // is 0.
            int pair = Integer.highestOneBit(h) ^ h;
            // Parses as pair ^ (pair + h).
            k = pair ^ pair + h;
            for (int r = 2; r > 0; r--) {
                int left = r - 1;
                if ((k ^ h) >= v) {
                    h -= (h >> (seed & 0x1f)) + (h + k) * 391;
                } else {
                    v += (h + left) * 993;
                }
            }
            // Integer.toHexString writes 1 to 8 lowercase digits without leading zeros and reads
            // negative values as unsigned, so the suffix length varies from entry to entry.
            String suffix = Integer.toHexString(Integer.rotateLeft(v, 18) ^ h ^ k);
            out.put(prefix + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives r, p, acc and c from x ^ seed, runs two conditional rounds, then folds four derived
     * terms into acc, each multiplied by k.
     */
    public int hashInt(int x) {
        int s = seed ^ x;
        int rev = Integer.reverse(s);
        int r = rev ^ 0x6f22821;
        int p = s - ((116533281 >> (s & 0x1f)) + 58266640);
        int acc = r - 116533281 - rev;
        int c = p + (acc * r + (seed ^ p));
        for (int n = 2; n > 0; n--) {
            int cur = seed;
            if (r * cur < c) {
                acc += c + x;
            } else {
                c += cur * acc + (c ^ acc);
            }
        }
        // ks[1] shifts acc without sign and ks[3] shifts d with sign, both by d & 0x1f. The loop
        // below adds each term times k into acc, and overflow wraps.
        int[] ks = new int[4];
        int k = c + ((Integer.reverse(c) ^ acc) - Integer.rotateLeft(c, r & 0x1f));
        int d = r - (k + x ^ acc + k);
        ks[0] = (x + d) * 955;
        int sh = d & 0x1f;
        ks[1] = acc >>> sh;
        ks[2] = acc + d;
        ks[3] = d >> sh;
        for (int n = 0; n < 4; n++) {
            acc += ks[n] * k;
        }
        // Parses as (rotateLeft(acc, 14) - d) ^ k.
        return Integer.rotateLeft(acc, 14) - d ^ k;
    }

    /**
     * Reads the first 64 characters from the last toward the first and cuts that reversed text
     * into chunks wherever the state test fires. Joined, the chunks spell the prefix backwards, so
     * "abc" gives pieces of "cba".
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 116533385;
        for (int i = 0; i < limit; i++) {
            // For "abc" the limit is 3, so i = 0, 1, 2 read indexes 2, 1, 0.
            char c = str.charAt(limit - 1 - i);
            int p = Integer.reverse(h) ^ h;
            int q = h - (state >> (state & 0x1f));
            int w = state + ((seed | state) ^ state & 0x69 ^ state * 429);
            h = q - (q ^ w);
            state = w - ((p + h) * 233 ^ p * h);
            // The comparison is signed, between the rotated h and the character code 0..65535, so
            // any negative rotated value takes the first branch.
            if (Integer.rotateRight(h, state & 0x1f) < c) {
                int t = h + (h ^ state);
                h = t ^ ((state | t) ^ state & 0x388) - t * t;
            } else {
                state = Integer.reverseBytes(seed) ^ h;
            }
            int u = p - (state >> (h & 0x1f));
            cur.append(c);
            // A cut needs the low two bits of the mixed value to be zero. The character is
            // appended before the test, so no chunk is empty.
            if (((Integer.rotateLeft(state, 6) - u ^ h) & 3) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Emits the unfinished tail. Null or empty input yields an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Cuts the first 64 characters, in their original order, into chunks, so joining the list
     * gives back that prefix. A cut falls after a character when bits 0 and 2 of the final mixed
     * value are both clear.
     */
    public List<String> chunkText(String in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int rot = 116532736;
        int seed2 = bits ^ 0x6f22600;
        String str = in == null ? "" : in;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int state = h - ((seed2 + c) * 267 - seed2 * c);
            int r = 2;
            // The decrement is postfix, so the test sees 2 and then 1 while the body sees r as 1
            // and then 0.
            while (r-- > 0) {
                if ((state + rot) == r) rot -= seed2 + seed2 + (Integer.reverse(c) ^ rot);
                else state += Integer.lowestOneBit(r) ^ state;
            }
            int t = rot + (state - c ^ (rot ^ state));
            h = state + (t + state) * 771;
            Integer.highestOneBit(seed);
            Integer.reverseBytes(t);
            // Neither h nor seed changes inside the loop, so t ends as h - seed.
            for (int n = 0; n < 3; n++) {
                t = h - seed;
            }
            rot = t ^ (Integer.reverse(c) ^ seed2);
            cur.append(c);
            boolean finish = ((Integer.rotateLeft(rot, 15) ^ h ^ seed2) & 5) == 0;
            if (finish) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Never compares elements with target directly. It runs each element through the running acc,
     * k and r, and returns the last index whose derived value equals target, or -1 when none does
     * or the array is null or empty.
     */
    public int indexOfMixed(int[] arr, int target) {
        int k = seed ^ target;
        int rev = Integer.reverse(k);
        int acc = 116532933;
        int r = rev ^ 0x6f226c5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int j = 0; j < len; j++) {
            int e = arr[j];
            int p = k ^ r * k;
            // Parses as acc -= (r + p) ^ ((acc | e) ^ (acc & 0x381)).
            acc -= r + p ^ ((acc | e) ^ acc & 0x381);
            int sel = (acc + p) * 89 & 3;
            if (sel == 0) {
                int cur = seed;
                p -= p * cur + Integer.rotateRight(acc, cur & 0x1f);
            } else if (sel == 1) {
                r = (acc | p) ^ acc & 0x369;
            } else {
                acc += e + p ^ ((acc | p) ^ acc & 0x257);
            }
            // (p | p) is p, so this reduces to p & 0x3c6, keeping only the bits of that mask.
            int q = p ^ ((p | p) ^ p & 0x3c6);
            k = q - ((q ^ acc) - (acc << (r & 0x1f)));
            if ((Integer.rotateLeft(acc, 20) + r ^ k) == target) idx = j;
        }
        return idx;
    }

    /**
     * Each element runs three conditional rounds on acc or k, then folds into m and acc to make a
     * value. The values are sorted as in the other sorting methods, so output positions follow the
     * sort and not the input.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int k = seed;
        int rev = Integer.reverse(k);
        int m = 116533379;
        int acc = rev ^ 0x6f22883;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            for (int j = 0; j < 3; j++) {
                if (((m | k) ^ m & 0x2e0) < m) acc -= (seed ^ acc) - (acc ^ m);
                else k -= (Integer.reverse(acc) ^ acc) + ((acc | k) ^ acc & 0x320);
            }
            int[] parts = new int[2];
            // acc - acc is zero, so v is highestOneBit(x) ^ acc. parts[1] is zero, so the loop
            // below leaves k equal to v.
            int v = (Integer.highestOneBit(x) ^ acc) - (acc - acc);
            parts[0] = v << (acc & 0x1f);
            parts[1] = v - v;
            for (int j = 0; j < 2; j++) {
                k = parts[j] ^ v;
            }
            m = Integer.rotateRight(acc, v & 0x1f) + (x + v) * 533;
            acc -= m ^ k;
            res[i] = Integer.rotateLeft(m, 4) ^ k ^ acc;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int b = i;
            for (int j = i + 1; j < len; j++) {
                boolean cmp = descending ? res[j] > res[b] : res[j] < res[b];
                if (cmp) b = j;
            }
            int t = res[i]; res[i] = res[b]; res[b] = t;
        }
        return res;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. n also seeds
     * the state through seed ^ n, so mixSequence(3) is not a prefix of mixSequence(4).
     */
    public List<Long> mixSequence(int n) {
        int m = seed ^ n;
        int rev = Integer.reverse(m);
        int acc = 116532734;
        int k = rev ^ 0x6f225fe;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // v counts down from limit - 1 to 0 while i counts up.
            int v = (limit - 1) - i;
            int x = acc - ((k >> (k & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f));
            int y = k - (x + m);
            if (((x | v) ^ x & 0x23a) < 25) x = m - m;
            else y += (Integer.highestOneBit(m) ^ x) - (m >> (y & 0x1f));
            acc = x - (m - seed ^ y * v);
            m -= Integer.rotateRight(m, y & 0x1f);
            for (int j = 3; j > 0; j--) {
                // acc - (acc + v) is -v whatever acc holds, and y ^ y is zero, so each pass sets
                // acc to -v.
                acc = acc - (acc + v) ^ (y ^ y);
            }
            k = y + ((acc + acc) * 915 ^ ((y | y) ^ y & 0x2e7));
            // Packs two ints into one long: the high 32 bits hold (rotateLeft(acc, 18) - k) ^ m
            // and the low 32 bits hold acc. The & 0xffffffffL mask stops a negative acc from
            // filling the high half with ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) - k ^ m) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into w, p and q, runs Euclid's algorithm on |a| and |b| each raised by a
     * derived byte plus one, and xors the gcd with a final mix.
     */
    public long mixGcd(int a, int b) {
        int m = a ^ b ^ seed;
        int k = 0x6f22837 ^ Integer.reverseBytes(m);
        int p = Integer.reverse(m) ^ k ^ (Integer.lowestOneBit(seed) ^ k);
        int q = k ^ (Integer.rotateRight(k, a & 0x1f) ^ k - p);
        for (int i = 0; i < 2; i++) {
            int cur = seed;
            p += q * a - (q ^ cur);
            q ^= m >> (p & 0x1f) ^ cur + q;
        }
        int w = m ^ (Integer.reverse(a) ^ m) - (m + q);
        // The cast to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a byte value
        // 0..255 plus 1 makes both operands at least 1, so the loop never divides by zero.
        long au = Math.abs((long) a) + (w & 0xff) + 1L;
        long bu = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bu != 0L) { long tmp = au % bu; au = bu; bu = tmp; }
        // For example, operands 5 and 7 give remainders 5, 2, 1, 0 and a gcd of 1. The int on the
        // right is sign-extended, so a negative value sets all upper 32 bits of the result.
        return au ^ (w ^ Integer.rotateLeft(p, 28) - q);
    }

    /**
     * Takes base from a new Scrambler2 on each call and mixes it with seed through fixed rounds.
     * in reaches the result only through base.
     */
    public int scrambleViaHelper(int in) {
        Scrambler2 s = new Scrambler2();
        int base = s.mixSingle(in);
        int x = seed ^ base;
        int r = Integer.reverse(x) ^ 0x6f227d8;
        Integer.rotateRight(r, base & 0x1f);
        for (int i = 0; i < 2; i++) {
            x = x << (x & 0x1f) ^ (seed + r) * 133;
        }
        int p = r - (Integer.lowestOneBit(r) ^ 0x6f227d8);
        // Built from constants alone, so q is the same on every call.
        int q = Integer.highestOneBit(116533208) ^ 0x6f227d8;
        int w = p * 116533208;
        int v = x + (q - w);
        int k = (p ^ (v >> (v & 0x1f) ^ w)) + (seed + 116533208) * 877;
        for (int i = 4; i > 0; i--) {
            // Parses as ((((k + 116533208) * 211 ^ (v ^ k)) + v) * 597) ^ (i + 116533207), with i
            // running from 4 down to 1.
            k = (((k + 116533208) * 211 ^ (v ^ k)) + v) * 597 ^ i + 116533207;
        }
        int h = v + ((base + k) * 941 ^ Integer.rotateLeft(116533208, k & 0x1f));
        return Integer.rotateLeft(116533208, 29) - k ^ h;
    }

    /**
     * Derives r and n from x ^ seed, runs four rounds that each subtract from or xor into m, and
     * combines r, n and m with rotations.
     */
    public int foldInt(int x) {
        int s = x ^ seed;
        int bits = Integer.bitCount(s);
        int m = 116532784;
        int k = bits ^ 0x6f22630;
        int r = Integer.reverse(seed) ^ k;
        int n = s + ((s | k) ^ s & 0x107) - (x ^ k) + (seed + r);
        for (int i = 4; i > 0; i--) {
            // Signed test of a wrapping product against the pass counter, which runs from 4 down
            // to 1.
            if ((seed + n) * 897 < i) m -= r << (n & 0x1f) ^ (n ^ r);
            else m ^= (n | m) ^ n & 0x159 ^ (n ^ m);
        }
        return r ^ (n ^ (m - r ^ Integer.rotateLeft(r, m & 0x1f)) ^ Integer.rotateLeft(m, 10));
    }

    /**
     * Multiplies t by u three times while xoring shifted copies of u into acc, then subtracts
     * shifted copies of u from t.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 116533380;
        int r = bits ^ 0x6f22884;
        int t = r + 116533380 ^ r + a;
        int u = m ^ (seed + m) * 777;
        for (int j = 3; j > 0; j--) {
            t *= u;
            acc ^= u << (t & 0x1f);
        }
        // The four parts only supply shift distances: for each one, u is shifted right without
        // sign by the part's low five bits and subtracted from t.
        int[] parts = {acc - a, acc - t, t * u, acc - seed};
        for (int j = 0; j < 4; j++) {
            t -= u >>> (parts[j] & 0x1f);
        }
        int w = u + Integer.rotateRight(u, t & 0x1f);
        return Integer.rotateLeft(acc, 7) ^ w ^ t;
    }

    /**
     * Stores each transformed element v ^ k in one of 8 buckets chosen by the running state. The
     * TreeMap keeps bucket numbers ascending and holds only buckets that got an element. Each list
     * keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x6f225d8;
        int r = 116532696;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            if (h * k < k) {
                k = (r | k - (r << (h & 0x1f))) ^ r & 0x21;
            } else {
                k -= k * k;
            }
            int rot = Integer.rotateLeft(r, seed & 0x1f);
            int p = rot ^ Integer.rotateRight(rot, k & 0x1f);
            int q = p + ((r ^ v) - (Integer.reverse(p) ^ p));
            int w = k * r;
            h = q ^ w;
            // (k | k) ^ (k & 0xa8) clears bits 3, 5 and 7 of k and leaves bits 0 and 1 alone, so
            // sel equals k & 3.
            int sel = ((k | k) ^ k & 0xa8) & 3;
            if (sel == 0) r = (k >> (r & 0x1f)) - w;
            else if (sel == 1) h -= ((r | k) ^ r & 0x354) - h * v;
            else if (sel == 2) h ^= r * v;
            else h = (r >>> (r & 0x1f)) + (r - k);
            // Masking with 0x7fffffff clears the sign bit so that % 8 yields 0..7. A mixed value
            // of -1 becomes 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(r, 9) + k ^ h) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // The stored value is v ^ k with k from this step, not the input element itself.
            list.add(v ^ k);
        }
        return map;
    }

    /**
     * Runs four conditional rounds per byte on t and u, then updates acc, m and k and emits one
     * output byte, so the output length is min(length, 32).
     */
    public byte[] transformBytes(byte[] in, int k0) {
        int m = k0 ^ seed;
        int k = Integer.reverse(m) ^ 0x6f22709;
        int acc = 116533001;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int t = acc + (k ^ acc);
            int u = m + t + (m + seed);
            for (int n = 0; n < 4; n++) {
                if (u >>> (k & 0x1f) > t) {
                    u -= (k ^ b) + ((t | b) ^ t & 0x324);
                } else {
                    // t - (t + n) is -n, so this branch sets t to minus the pass number.
                    t -= t + n;
                }
            }
            acc = t ^ ((seed | t) ^ t & 0x26e);
            m = Integer.rotateRight(u, u & 0x1f);
            for (int n = 0; n < 3; n++) {
                k += m + m;
            }
            // The cast keeps only the low 8 bits; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) - k ^ m);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 8 counters. Each character adds a weight of 1 to 4, so
     * the counters sum to between limit and 4 * limit. Null or empty input leaves all counters
     * zero.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x6f228ec;
        int acc = 116533484;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64), buckets = 8;
        int[] hist = new int[buckets];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int t = acc - Integer.rotateLeft(h, seed & 0x1f) - Integer.rotateLeft(k, seed & 0x1f);
            int sel = (Integer.bitCount(seed) ^ h) & 3;
            if (sel == 0) k = Integer.bitCount(ch) ^ t;
            else if (sel == 1) k ^= Integer.rotateLeft(h, h & 0x1f);
            else t ^= Integer.rotateRight(t, k & 0x1f) + ((seed | k) ^ k & 0x1ee);
            // t cancels, leaving Integer.reverseBytes of the character code widened to int; 'A'
            // (0x41) gives 0x41000000.
            int u = t ^ (Integer.reverseBytes(ch) ^ t);
            acc = u - (((k | u) ^ k & 0x2e) - Integer.rotateRight(h, seed & 0x1f));
            // The mask keeps the index non-negative, and (k & 3) + 1 is the weight added to that
            // counter.
            hist[((Integer.rotateLeft(acc, 16) ^ h ^ k) & 0x7fffffff) % buckets] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each element through the running h, k and acc, then sorts the results ascending or
     * descending as the other sorting methods do.
     */
    public int[] mixBytesToInts(int[] arr, boolean descending) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x6f22796;
        int acc = 116533142;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int j = acc ^ Integer.highestOneBit(seed);
            // h ^ h is zero, so n is 0, m starts equal to k, and case 1 sets j to 0.
            int n = h ^ h;
            int m = k ^ n;
            switch (Integer.rotateRight(h, seed & 0x1f) & 3) {
                case 0: j += j; break;
                case 1: j = n; break;
                case 2: j ^= seed + j + (j >> (h & 0x1f)); break;
                default: m -= Integer.rotateRight(h, j & 0x1f);
            }
            k = m ^ (m + h) * 963;
            acc = j ^ (k >>> (j & 0x1f) ^ (Integer.highestOneBit(h) ^ j));
            out[i] = Integer.rotateLeft(acc, 11) + k ^ h;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int b = i;
            for (int j = i + 1; j < len; j++) {
                boolean cmp = descending ? out[j] > out[b] : out[j] < out[b];
                if (cmp) b = j;
            }
            int t = out[i]; out[i] = out[b]; out[b] = t;
        }
        return out;
    }

    /**
     * Derives one output byte per input byte from the running k, acc and d. The byte values enter
     * only through the length, because b is read but not used in the mixing.
     */
    public byte[] mixBytes(byte[] in, int k0) {
        int k = k0 ^ seed;
        int acc = 116533402, d = Integer.reverseBytes(k) ^ 0x6f2289a;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // d ^ d cancels, so m equals k.
            int m = k ^ d ^ d;
            // Parses as m ^ (m & 0x220), which is m with bits 5 and 9 cleared.
            k = (m | m) ^ m & 0x220;
            int t = m + (acc ^ 1);
            int step;
            if ((t + k) * 645 < k) {
                int sh = k & 0x1f;
                k -= (acc << sh) + (k >>> sh);
                step = Integer.reverseBytes(acc) ^ k;
            } else {
                step = (seed + k) * 363;
            }
            acc += step;
            int cur = seed;
            // cur cancels out, so d becomes t ^ k.
            d = t ^ cur ^ (cur ^ k);
            out[i] = (byte) (Integer.rotateLeft(acc, 13) + d ^ k);
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into the running h, k and acc and returns them packed into
     * one long. Empty input returns the packing of the initial, seed-derived state.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 116532761;
        int k = bits ^ 0x6f22619;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Xors the high half of the long into its low half and keeps 32 bits, so
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int mixed = (int) (v ^ v >>> 32);
            int j = 1;
            // With j at 1 the postfix test lets the body run exactly once.
            while (j-- > 0) {
                if ((seed ^ k) != 14) {
                    h = k * mixed - (h + mixed) * 145;
                } else {
                    k -= (acc + acc) * 765;
                }
            }
            int p = k + ((k + k) * 595 + seed * acc) - (Integer.lowestOneBit(h) ^ h);
            int q = p ^ (Integer.bitCount(p) ^ h);
            int r = q + Integer.rotateLeft(q, seed & 0x1f);
            switch (h * h & 3) {
                case 0: {
                    int sh = r & 0x1f;
                    acc -= Integer.rotateLeft(acc, sh) - (h >> sh);
                    break;
                }
                case 1: h = r + acc; break;
                case 2: acc ^= (h + mixed) * 647; break;
                case 3: h -= r - seed - (h ^ h); break;
                default: acc += ((r | h) ^ r & 0x164) - (h << (r & 0x1f));
            }
            k = r - mixed ^ (h ^ mixed);
        }
        // The high 32 bits hold (rotateLeft(acc, 21) - k) ^ h and the low 32 bits hold acc, masked
        // so its sign does not leak upward.
        return (long) (Integer.rotateLeft(acc, 21) - k ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per element from the running h, k and acc, which carry over to the next
     * element.
     */
    public int[] deriveInts(int[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 116532736;
        int k = bits ^ 0x6f22600;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // acc ^ acc is zero, so acc drops by (h + k) * 81, with wrapping.
            acc += (acc ^ acc) - (h + k) * 81;
            k -= acc ^ h ^ (seed + k) * 991;
            for (int j = 0; j < 2; j++) {
                // The element enters the state only through this rotation distance, so at a given
                // position, elements with the same low five bits give the same output.
                acc -= (h + h) * 377 - Integer.rotateLeft(acc, v & 0x1f);
                k ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            Integer.rotateLeft(h, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= acc - k - (seed + acc) * 703;
            }
            int cur = seed;
            h -= ((acc | cur) ^ acc & 0x160) - cur * k;
            out[i] = Integer.rotateLeft(acc, 1) + k ^ h;
        }
        return out;
    }

    /**
     * Returns the last index whose value, derived through the running acc, k and r, equals target,
     * or -1 when none does.
     */
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        int bits = Integer.bitCount(k);
        int acc = 116533507;
        int r = bits ^ 0x6f22903;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc -= Integer.reverseBytes(k) ^ r;
            int n = r - r;
            if (n != 21) {
                r -= (Integer.reverse(r) ^ r) - n;
                acc -= k;
            } else {
                k ^= acc + r;
            }
            int w = r - (seed + acc);
            // Three derived terms are folded into acc in order. Each also picks the rotation
            // distance applied to w.
            int[] parts = {acc ^ k, (k + k) * 305, Integer.lowestOneBit(v) ^ k};
            for (int p : parts) {
                acc += (acc + p) * 227 - Integer.rotateLeft(w, p & 0x1f);
            }
            k -= (v + k) * 139 - (w - k);
            r = w - (k >>> (acc & 0x1f));
            // Later matches overwrite best, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 12) ^ k ^ r) == target) best = i;
        }
        return best;
    }

    /**
     * Derives one output byte per input byte. b steers the branch and feeds d and acc, so changing
     * one byte changes every later output byte.
     */
    public byte[] scrambleBytes(byte[] in, int k0) {
        int k = k0 ^ seed;
        int acc = 116532687, d = Integer.reverseBytes(k) ^ 0x6f225cf;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int cur = seed;
            int t;
            // b is sign-extended, so bytes 0x80 to 0xFF compare as -128 to -1.
            if ((acc + cur) * 931 <= b) {
                int p = acc - Integer.rotateLeft(d, b & 0x1f);
                t = p + k + (p >>> (k & 0x1f));
            } else {
                t = acc ^ d + cur - ((cur | k) ^ k & 0x319);
            }
            d += d - t + (d ^ b);
            int now = seed;
            int u = t + ((d << (now & 0x1f)) + (t + k) * 245);
            acc = u ^ (k - (k + k) * 631 ^ Integer.reverseBytes(now)) + (u - b);
            k = (seed ^ acc) - (Integer.highestOneBit(d) ^ acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 18) - d ^ k);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs built from the running k and acc, with n mixed into the
     * starting key through its bit count.
     */
    public List<Long> sampleLongs(int n) {
        int bits = Integer.bitCount(seed ^ n);
        int acc = 116533170;
        int k = bits ^ 0x6f227b2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = (k ^ i) - k * acc;
            // Parses as (t >> (k & 0x1f)) ^ (t with the bits of 0x29c cleared).
            int u = t >> (k & 0x1f) ^ ((t | t) ^ t & 0x29c);
            for (int j = 0; j < 2; j++) {
                u += seed ^ u;
            }
            k = (acc + acc) * 121;
            for (int j = 2; j > 0; j--) {
                k -= k + u - (k << (k & 0x1f));
                acc += acc - u - Integer.rotateRight(u, acc & 0x1f);
            }
            // Same packing as the other long producers: the high half is (u ^ (rotateLeft(acc, 21)
            // - k)) and the low half is acc masked to 32 bits.
            out.add(Long.valueOf((long) (u ^ Integer.rotateLeft(acc, 21) - k) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses each element's low five bits as a rotation distance for acc, then updates k, h and acc
     * through three rounds and a four-way switch.
     */
    public int[] rotateInts(int[] in) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x6f22691;
        int acc = 116532881;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int delta = in[i];
            k ^= Integer.rotateRight(acc, delta & 0x1f) - (h - k);
            int cur = seed;
            int x = k * h - (k + cur) * 307;
            h ^= (h >>> (cur & 0x1f)) - ((k | x) ^ k & 0x3e2);
            int y = k + h;
            acc = x + (h * x + y);
            for (int r = 3; r > 0; r--) {
                // h ^ h is zero, so z is acc ^ (seed - h).
                int z = acc ^ (h ^ h) - (h - seed);
                acc = z - (k - z + y * 871);
            }
            // Parses as (h - acc) & 3, so the four cases cover every value.
            switch (h - acc & 3) {
                case 0: k = y; break;
                case 1: acc += Integer.rotateRight(acc, seed & 0x1f); break;
                case 2: k = Integer.rotateRight(acc, acc & 0x1f); break;
                case 3: h += (k | k) ^ k & 0x1e9; break;
                default: k -= Integer.reverse(seed) ^ h ^ (Integer.bitCount(acc) ^ h);
            }
            out[i] = Integer.rotateLeft(acc, 3) - k ^ h;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into tokens. A token ends after a character
     * whenever the low bit of the mixed value is zero. Joined, the tokens give back the prefix.
     */
    public String[] splitToArray(String s) {
        int h = seed;
        int k = 0x6f228a0 ^ Integer.reverseBytes(h);
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 116533408;
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int t = k - (acc >>> (c & 0x1f));
            k = t ^ (Integer.lowestOneBit(c) ^ t ^ (acc + c) * 783);
            int sel = ((acc | acc) ^ acc & 0x215) & 3;
            if (sel == 0) acc = (acc & 0x3a7 ^ (acc | c)) - (h + c) * 767;
            else if (sel == 1) k ^= k;
            else if (sel == 2) h -= acc + acc ^ (k + acc) * 141;
            else acc -= c;
            h -= Integer.rotateRight(acc, k & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 4) + k ^ h) & 1) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts strings under keys made of the trimmed text plus a hex suffix from the running state,
     * so equal strings at different positions can fall under different keys. A null element counts
     * as the empty string with hash 0. Keys keep first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int m = seed;
        int acc = 0x6f22647 ^ Integer.reverse(m);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int cur = seed;
            int t = (m & 0x17d ^ (m | cur)) + (acc << (cur & 0x1f)) - (0x6f22647 ^ acc);
            int u = t ^ (acc - t ^ acc - h);
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverseBytes(seed) ^ u) < u) {
                    u ^= (acc + h) * 113 - 116532807 * u;
                } else {
                    acc = 233065614 - (u - acc);
                }
            }
            int now = seed;
            int w = u + (116532807 - now);
            m = w ^ now + w - w * 116532807;
            String skey = s == null ? "" : s.trim();
            // Masking with 0x1f limits the suffix to 0..31, written as one or two hex digits from
            // "0" to "1f".
            String suffix = Integer.toHexString((Integer.rotateLeft(116532807, 30) - acc ^ m) & 0x1f);
            String key = skey + suffix;
            Integer v = counts.get(key);
            // A key not yet present starts at 1.
            counts.put(key, v == null ? 1 : v + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into m, t and w, runs Euclid's algorithm on |a| and |b| raised by bytes
     * of m and t plus one, and xors the gcd with a final mix.
     */
    public long pairGcdHash(int a, int b) {
        int m = a ^ b ^ seed;
        int k = Integer.bitCount(m) ^ 0x6f22848;
        for (int r = 0; r < 2; r++) {
            int sh = k & 0x1f;
            // Shifting a positive constant right without sign leaves it unchanged only at distance
            // 0, so the first branch needs k & 0x1f to be 0.
            if (116533320 >>> sh == 116533320) {
                m += seed + 116533320 - (0x6f22848 ^ m);
            } else {
                m ^= (k >>> sh) + ((m | m) ^ m & 0x82);
            }
        }
        int cur = seed;
        int u = 0x6f22848 ^ (116533320 + cur) * 107;
        int t = u + (m + u - ((cur | k) ^ k & 0x39));
        Integer.rotateRight(k, m & 0x1f);
        Integer.lowestOneBit(t);
        for (int q = 0; q < 3; q++) {
            // Each pass assigns the same value, so m ends as t shifted right without sign by
            // seed's low five bits. With seed 555345 that is 17, which leaves m below 32768.
            m = t >>> (seed & 0x1f);
        }
        int w = k - (k + k) * 325;
        long na = Math.abs((long) a) + (m & 0xff) + 1L;
        long nb = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (nb != 0L) { long c = na % nb; na = nb; nb = c; }
        // Parses as na ^ (m ^ rotateLeft(t, 8) ^ w). The int is sign-extended before the xor.
        return na ^ (m ^ Integer.rotateLeft(t, 8) ^ w);
    }

    /**
     * Returns the last index whose value, derived through the running k, r and acc, equals target,
     * or -1 when none matches or the input is null or empty.
     */
    public int searchMatch(int[] arr, int target) {
        int k = seed ^ target;
        int rev = Integer.reverse(k);
        int acc = 116533002;
        int r = rev ^ 0x6f2270a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = r - k * v;
            r = t + (Integer.highestOneBit(seed) ^ t ^ seed * t);
            for (int j = 0; j < 3; j++) {
                if ((r + k) * 633 >= r) {
                    acc -= seed ^ k;
                } else {
                    r -= r + acc;
                }
            }
            // Parses as 3 & (seed + k). Case 0 clears k.
            switch (3 & seed + k) {
                case 0: k ^= k; break;
                case 1: acc -= Integer.bitCount(v) ^ r ^ r - k; break;
                case 2: r += acc ^ r; break;
                default: k += Integer.reverse(acc) ^ r;
            }
            k ^= seed + k + (r >> (k & 0x1f));
            if ((Integer.rotateLeft(acc, 27) ^ k ^ r) == target) best = i;
        }
        return best;
    }

    /**
     * Derives h, acc and t from a, b and seed, takes the gcd of |a| and |b| raised by bytes of h
     * and acc, and xors it with a final mix.
     */
    public long mixPairGcd(int a, int b) {
        int m = a ^ b ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 116532779;
        int sel = ((bits ^ 0x6f2262b) + a) * 35 & 3;
        // The two tests together hold only when sel is 1.
        if (sel != 0 && sel == 1) {
            acc = 116532779 - ((m | m) ^ m & 0x3dd);
        }
        int cur = seed;
        int u = m ^ ((acc | a) ^ acc & 0x1dd);
        int t = acc * cur ^ acc - cur;
        if ((t ^ t) <= 0) {
            t -= cur * u;
        } else {
            acc -= (u | t) ^ u & 0x2f4 ^ (Integer.highestOneBit(t) ^ acc);
        }
        int w = (seed | acc) ^ acc & 0x3c;
        int h = Integer.rotateLeft(u, u & 0x1f) ^ w;
        // Both operands are at least 1, so Euclid's loop below terminates with a gcd of at least
        // 1.
        long ga = Math.abs((long) a) + (h & 0xff) + 1L;
        long gb = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (gb != 0L) { long r = ga % gb; ga = gb; gb = r; }
        return ga ^ (h ^ Integer.rotateLeft(acc, 19) - t);
    }

    /**
     * Runs three rounds on acc from x ^ seed, then picks d by the sign of acc and combines c, d
     * and k0.
     */
    public int mixOne(int x) {
        int k0 = seed ^ x;
        int k = 0x6f225f5 ^ Integer.reverseBytes(k0);
        int p = Integer.rotateRight(1271325294, 14) + (1271325294 - k0);
        int acc = k + seed + (k0 - k0);
        int c = p + Integer.rotateRight(k0, k0 & 0x1f);
        for (int i = 3; i > 0; i--) {
            int t = acc ^ acc - seed + (acc << (x & 0x1f));
            acc = t - ((c >> (c & 0x1f)) + (Integer.bitCount(k0) ^ t));
        }
        int d;
        // acc ^ acc is zero, so this tests acc >= 0. That branch also zeros k0, so the final xor
        // leaves rotateLeft(c, 9) + d unchanged. A negative acc keeps k0 as seed ^ x.
        if ((acc ^ acc) <= acc) {
            d = acc + (Integer.rotateRight(acc, seed & 0x1f) + acc * c);
            k0 = d - d;
        } else {
            d = acc - (Integer.highestOneBit(acc) ^ k0);
        }
        return Integer.rotateLeft(c, 9) + d ^ k0;
    }

    /**
     * Mixes seed into acc, builds k from constants, and combines both with x's low five bits.
     */
    public int spreadInt(int x) {
        int k = seed ^ x;
        Integer.bitCount(k);
        int acc = Integer.reverseBytes(seed) ^ 0x6f228a4 ^ (seed + 116533412) * 167;
        for (int i = 0; i < 3; i++) {
            // Built from constants alone, so after the loop k is the same for every x and seed. x
            // then reaches the result only through the shift distance x & 0x1f, so inputs that
            // differ only above bit 4 give equal results.
            k = Integer.rotateRight(116533412, 4) - 116533412;
            acc ^= acc >>> (seed & 0x1f);
        }
        int t = (acc >>> (x & 0x1f)) + (k + k) * 465;
        return k ^ k - t ^ Integer.rotateLeft(116533412 - seed * k, 3) + t;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into acc, k and z, and returns them packed into
     * one long. Rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int z = seed;
        int k = 0x6f22687 ^ Integer.reverse(z);
        int acc = 116532871;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                for (int r = 0; r < 4; r++) {
                    int t = k - (((acc | acc) ^ acc & 0x31a) - Integer.rotateRight(z, acc & 0x1f));
                    k = t - (acc + t) * 51;
                }
                acc = (Integer.bitCount(k) ^ z) + ((v | k) ^ k & 0x14d);
                k -= z * acc ^ (Integer.reverse(seed) ^ z);
                int cur = seed;
                z -= (acc >> (cur & 0x1f)) + cur * z;
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ z ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into u, t and base through fixed rounds and returns them combined with
     * the constant r.
     */
    public int combineTwo(int a, int b) {
        int m = a ^ b ^ seed;
        int k = Integer.reverseBytes(m) ^ 0x6f2266b;
        // m ^ m is zero, so r is the same constant whatever a and b are.
        int r = 116532843 - (m ^ m);
        int cur = seed;
        int u = k - ((m + cur) * 949 ^ ((k | k) ^ k & 0x274));
        int t = m - ((r | m) ^ r & 0x138);
        Integer.rotateRight(r, cur & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each pass assigns the same value, so t ends as u shifted left by seed's low five
            // bits, and its earlier value is replaced.
            t = u << (seed & 0x1f);
        }
        int base = u ^ (u + r) * 471 - (seed + r) * 553;
        for (int j = 2; j > 0; j--) {
            t -= ((base | base) ^ base & 0x1b2) + (Integer.lowestOneBit(t) ^ t);
            base ^= (seed | r) ^ r & 0x2b7;
        }
        return t ^ Integer.rotateLeft(r, 31) ^ base;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, ending a chunk after a character when
     * bits 1 and 2 of the mixed value are both clear.
     */
    public List<String> chunkWords(String in) {
        int h = seed;
        Integer.reverseBytes(h);
        String str = in == null ? "" : in;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 116533024;
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int rot = Integer.rotateLeft(h, c & 0x1f);
            state += (Integer.bitCount(h) ^ rot) - h * c;
            for (int j = 0; j < 4; j++) {
                if (state >>> (rot & 0x1f) <= state) {
                    rot += (seed + h) * 31 ^ ((h | h) ^ h & 0x2ac);
                } else {
                    rot -= state * j - seed * state;
                }
            }
            cur.append(c);
            // Parses as rotateLeft(state, 14) ^ h ^ (rot * c - (rot + rot)), tested under mask 6.
            boolean okm = ((Integer.rotateLeft(state, 14) ^ h ^ rot * c - (rot + rot)) & 6) == 0;
            if (okm) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a state-driven hex suffix from "0"
     * to "1f", in first-seen order. A null element counts as the empty string with hash 0.
     */
    public Map<String, Integer> countStrings(String[] src) {
        int seed2 = Integer.reverseBytes(seed);
        int acc = 116532820, m = seed2 ^ 0x6f22654;
        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = src[i];
            int h = s == null ? 0 : s.hashCode();
            int t = (Integer.reverseBytes(m) ^ acc) + m * acc;
            int u = m - ((t | t) ^ t & 0x211);
            int sel = (acc ^ h) & 3;
            if (sel == 0) Integer.lowestOneBit(seed);
            else if (sel == 1) acc = (acc + h) * 261 ^ (u ^ t);
            else t = (acc >> (h & 0x1f)) + (u + u) * 553;
            m = Integer.reverse(seed) ^ acc;
            acc = (t << (acc & 0x1f)) + (m - m);
            String base = s == null ? "" : s.trim();
            String k = base + Integer.toHexString((Integer.rotateLeft(acc, 24) + m
                    ^ t - (h * m + (t << (m & 0x1f)))) & 0x1f);
            Integer v = tally.get(k);
            // A missing key counts from 0, so the first occurrence stores 1.
            tally.put(k, (v == null ? 0 : v) + 1);
        }
        return tally;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1 to 128 divided by |k| + 1, as
     * transformDoubles does, but with its own state updates.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x6f22691;
        int r = 116532881;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] ds = new double[len];
        for (int i = 0; i < len; i++) {
            // The low 32 bits of the bit pattern enter the state only in the last branch below.
            int lb = (int) Double.doubleToLongBits(in[i]);
            int m = r + (seed ^ k);
            Integer.rotateRight(h, m & 0x1f);
            for (int u = 0; u < 4; u++) {
                m ^= (h << (seed & 0x1f)) - (m ^ m);
            }
            int sel = m - k & 3;
            if (sel == 0) {
                m += seed * m - ((k | k) ^ k & 0x48);
            } else if (sel == 1) {
                int x = k ^ m;
                k ^= x - x;
            } else {
                m = h * lb;
            }
            h = k - m;
            int cur = seed;
            r = m + ((m | cur) ^ m & 0x349);
            k = k - ((h | cur) ^ h & 0x21e) - (Integer.reverseBytes(cur) ^ r);
            // The multiplier lies in 1..128 and the divisor is at least 1, so signs and zeros
            // carry through.
            ds[i] = in[i] * (((Integer.rotateLeft(r, 3) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return ds;
    }

    /**
     * Derives base, p, q and r from a, b and seed, takes the gcd of |a| and |b| raised by bytes of
     * r and q, and xors it with a final mix.
     */
    public long euclidMix(int a, int b) {
        int m = a ^ b ^ seed;
        int rb = Integer.reverseBytes(m);
        int base = 116533213;
        int k = rb ^ 0x6f227dd;
        for (int j = 3; j >= 0; j--) {
            // The ternary is the whole right side of ^=. When the test fails, base ^
            // (lowestOneBit(j) ^ base) leaves base equal to lowestOneBit(j): 1, 2, 1 or 0 for j
            // from 3 down to 0.
            base ^= (base ^ k) >= j ? Integer.bitCount(a) : Integer.lowestOneBit(j) ^ base;
        }
        int p = m ^ (m ^ base) - ((base | k) ^ base & 0x5d);
        int q = base - ((k + k) * 615 - p * a);
        int r = (p ^ q) - (p + q) * 553;
        long aa = Math.abs((long) a) + (r & 0xff) + 1L;
        long bb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0L) { long tmp = aa % bb; aa = bb; bb = tmp; }
        // Parses as aa ^ ((rotateLeft(q, 11) - k) ^ r).
        return aa ^ (Integer.rotateLeft(q, 11) - k ^ r);
    }

    /**
     * Returns the last index whose value, derived through the running m, k and acc, equals target,
     * or -1 when none matches.
     */
    public int probeIndex(int[] arr, int target) {
        int m = seed ^ target;
        int rb = Integer.reverseBytes(m);
        int acc = 116532980;
        int k = rb ^ 0x6f226f4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = acc ^ (m + acc) * 159 + (k + k) * 725;
            m += (m >> (m & 0x1f)) + ((m | p) ^ m & 0x3c6);
            int x = p - (v ^ p ^ (m ^ k));
            for (int u = 2; u > 0; u--) {
                m = ((x | m) ^ x & 0x28d) - m * x - (x ^ x);
            }
            k += m >>> (k & 0x1f);
            acc = (x | k) ^ k & 0x1ad ^ m * m;
            if ((Integer.rotateLeft(acc, 29) - k ^ m) == target) ans = i;
        }
        return ans;
    }

    /**
     * Emits one character per input character, reading the first 64 from the last toward the
     * first. Each output character lies between space and underscore, and the output length is
     * min(length, 64).
     */
    public String scrambleText(String in) {
        int h = seed;
        int k = 0x6f227be ^ Integer.bitCount(h);
        String str = in == null ? "" : in;
        int limit = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int sel = ((h | 0x6f227be) ^ h & 0x2b) & 3;
            if (sel == 0) h -= k >>> (h & 0x1f);
            else if (sel == 1) h ^= h >> (h & 0x1f);
            else if (sel == 2) h = h + seed + (h - c);
            int t = 0xb1668c2 ^ h;
            if (116533182 >> (t & 0x1f) < h) {
                k = t * t;
            } else {
                k = Integer.highestOneBit(h) ^ 0x6f227be ^ t * 116533182;
            }
            h = k ^ c;
            // Masking with 0x3f gives 0..63, and adding 32 maps that to codes 32..95.
            out.append((char) (((Integer.rotateLeft(116533182, 16) - k ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters in reverse and cuts them into chunks when bits 1 and 2 of the
     * mixed value are both clear. Joined, the chunks spell the prefix backwards.
     */
    public String[] chunkToArray(String in) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int state = 116532758;
        int k = rb ^ 0x6f22616;
        String str = in == null ? "" : in;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int j = 1;
            while (j-- > 0) {
                // Runs once per character. It updates k when h * h, with wrapping, is below k, and
                // state otherwise.
                if (h * h < k) {
                    k = (k + c) * 633 ^ Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    int now = seed;
                    state += (k + now) * 489 + now * state;
                }
            }
            int t = h + (k * state + (state ^ c));
            k += t ^ t;
            h = t ^ (Integer.bitCount(k) ^ state) + (seed ^ k);
            state = (state + k) * 647 - (k - c);
            cur.append(c);
            boolean okm = ((Integer.rotateLeft(state, 9) ^ h ^ k) & 6) == 0;
            if (okm) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a, b and seed into m and k, takes the gcd of |a| + (m & 0xff) + 1 and |b| + 1, and
     * xors it with m ^ k.
     */
    public long gcdFold(int a, int b) {
        int m = a ^ b ^ seed;
        int k = Integer.reverseBytes(m) ^ 0x6f2260b;
        int acc = 116532747 - ((Integer.reverseBytes(116532747) ^ m) - (Integer.reverse(k) ^ 0x6f2260b));
        int p = (acc + a) * 421 - (Integer.lowestOneBit(acc) ^ k);
        int q = Integer.lowestOneBit(k) ^ p;
        int r = q + (k << (q & 0x1f));
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(m, r & 0x1f) > m) {
                k += m - a ^ m >>> (a & 0x1f);
            } else {
                k = m - i ^ m >> (seed & 0x1f);
            }
        }
        if ((seed + m) * 567 >= m) {
            int t = k + (m + a + Integer.rotateRight(m, m & 0x1f));
            // t - (t - m) equals m, so this branch sets k to m.
            k = t - (t - m);
        }
        int sum = k + m;
        // sum ^ sum is zero, so pb is |b| + 1 and the rotation in the return adds 0, which leaves
        // pa ^ (m ^ k).
        int z = sum ^ sum;
        long pa = Math.abs((long) a) + (m & 0xff) + 1L;
        long pb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (pb != 0L) { long c = pa % pb; pa = pb; pb = c; }
        return pa ^ (m ^ Integer.rotateLeft(z, 27) + k);
    }

    /**
     * Produces one int per element. Four rounds mix h and acc, and a switch on bits of h picks how
     * k and acc change. v enters only in case 1.
     */
    public int[] mixInts(int[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 116532770;
        int k = bits ^ 0x6f22622;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int p = k - (acc - h);
            acc = p - acc;
            for (int j = 0; j < 4; j++) {
                h ^= ((h | p) ^ h & 0x1b5) - Integer.rotateLeft(h, h & 0x1f);
                acc = p + h;
            }
            int cur = seed;
            k = p - ((acc ^ h) + (h - cur));
            // Parses as (h >> (cur & 0x1f)) & 3.
            switch (h >> (cur & 0x1f) & 3) {
                case 0: acc -= Integer.rotateLeft(k, cur & 0x1f) - (k - acc); break;
                case 1: k += (cur + acc) * 7 + v * acc; break;
                case 2: {
                    int t = Integer.lowestOneBit(cur) ^ h;
                    k ^= t;
                    break;
                }
                case 3: {
                    int t = (Integer.bitCount(cur) ^ k) - ((seed | h) ^ h & 0x2ce);
                    k ^= t;
                    break;
                }
                default: h = k >> (cur & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 9) ^ h ^ k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with seed0 ^ seed as the starting key, updating acc, m and k
     * per character.
     */
    public int hashText(String s, int seed0) {
        int m = seed0 ^ seed;
        int rev = Integer.reverse(m);
        int acc = 116532843;
        int k = rev ^ 0x6f2266b;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // m cancels, so t is c ^ reverse(c). For 'A' (0x41) that is 0x82000041.
            int t = m ^ c ^ (Integer.reverse(c) ^ m);
            // m cancels again, leaving u = k + (k >>> (t & 0x1f)).
            int u = m - (m - k - (k >>> (t & 0x1f)));
            acc = t ^ (t ^ u) + (k + u);
            m = u + (seed * k + (k + c));
            if (((m | acc) ^ m & 0x7d) != acc) {
                int w = k ^ acc * c - (c ^ k);
                k = w - (w + w) * 835;
            } else {
                acc -= (m + m) * 487 - k * acc;
            }
            k += (Integer.reverseBytes(m) ^ m) + (m + k);
        }
        return Integer.rotateLeft(acc, 7) + k ^ m;
    }

    /**
     * Derives one output byte per input byte from the running m and k. acc is reset to m - b at
     * each step, not accumulated.
     */
    public byte[] shiftBytes(byte[] in, int k0) {
        int m = k0 ^ seed;
        int k = Integer.reverseBytes(m) ^ 0x6f225c6;
        int acc = 116532678;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int t = m * k + (acc ^ Integer.highestOneBit(b));
            int u = k + (Integer.rotateRight(k, t & 0x1f) - Integer.rotateLeft(m, b & 0x1f));
            int sel = (t + m) * 557 & 3;
            if (sel == 0) Integer.bitCount(seed);
            else if (sel == 1) t = m + m;
            else t = m - u;
            int w = (m | t) ^ m & 0x124;
            k = w << (w & 0x1f);
            // b is sign-extended, so 0xFF subtracts as -1.
            acc = m - b;
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ m ^ k);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1 to 128 divided by |k| + 1, with k
     * shifted down at every step.
     */
    public double[] weightDoubles(double[] in) {
        int h = seed;
        int k = 0x6f228c8 ^ Integer.reverse(h);
        int acc = 116533448;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] ds = new double[len];
        for (int i = 0; i < len; i++) {
            int lower = (int) Double.doubleToLongBits(in[i]);
            int x = acc ^ (k + acc) * 417;
            if ((x + x) * 87 == lower) {
                int p = x * k;
                h = (p ^ x - x) + (p - (x >> (seed & 0x1f)));
            } else {
                // k - k - (x ^ h) is -(x ^ h), and that is xored into k.
                k ^= k - k - (x ^ h);
            }
            h -= seed + h ^ k << (h & 0x1f);
            acc = x - (lower + h ^ (Integer.reverseBytes(x) ^ x));
            // With seed 555345 this shifts k right by 17 without sign, leaving 0..32767, so the
            // divisor below is at most 32768. A seed with zero low bits leaves k unshifted.
            k >>>= seed & 0x1f;
            ds[i] = in[i] * (((Integer.rotateLeft(acc, 22) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return ds;
    }

    /**
     * Returns min(64, max(0, n)) longs. k0 starts as seed ^ n and changes at every step.
     */
    public List<Long> generateLongs(int n) {
        int k0 = seed ^ n;
        int rev = Integer.reverse(k0);
        int acc = 116533590;
        int k = rev ^ 0x6f22956;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // The unsigned shift by i & 0x1f makes the added term shrink as i grows.
            acc += k0 + k0 + (k0 >>> (i & 0x1f));
            int p = Integer.reverseBytes(acc) ^ k;
            int cur = seed;
            int x = k - (p - ((acc | cur) ^ acc & 0x290));
            int y = k0 + (k0 >> (acc & 0x1f) ^ acc * x);
            k0 = y - (((y | acc) ^ y & 0x1cb) - (Integer.reverseBytes(cur) ^ y));
            for (int t = 4; t > 0; t--) {
                int z = k0 + ((Integer.reverseBytes(i) ^ acc) - Integer.rotateRight(x, seed & 0x1f));
                k0 = z ^ acc - z;
            }
            k = x - (Integer.reverse(acc) ^ k0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) - k ^ k0) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Picks one of four ways to form mix from the bit-reversed seed ^ x. When sel is 0, mix is k +
     * (k - x), that is 2k - x.
     */
    public int spreadBits(int x) {
        int r = Integer.reverse(seed ^ x) ^ 0x6f227a3;
        int cur = seed;
        int p = r >>> (cur & 0x1f);
        int sh = p & 0x1f;
        int k = 116533155 + ((p >> sh) - Integer.rotateRight(p, cur & 0x1f));
        int sel = (p ^ k) & 3;
        int d;
        int mix;
        if (sel != 0) {
            if (sel == 1) {
                mix = k >> sh;
            } else {
                d = sel != 2 ? Integer.rotateRight(r, sh) ^ ((p | x) ^ p & 0xb) : (p + p) * 963;
                mix = k + d;
            }
        } else {
            d = k - x;
            mix = k + d;
        }
        int y = p - (x * p - (mix + mix) * 627);
        return Integer.rotateLeft(mix, 25) ^ y ^ r;
    }

    /**
     * Produces one int per element. Four multiply rounds per element make acc and t depend on h,
     * and v enters only through k.
     */
    public int[] mixArray(int[] list) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int acc = 116533525;
        int k = rb ^ 0x6f22915;
        int len = list == null ? 0 : Math.min(list.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = list[i];
            int t = k + acc * acc;
            h ^= acc + acc ^ acc + h;
            for (int j = 4; j > 0; j--) {
                acc *= h;
                t += Integer.reverse(j) ^ h ^ (h + acc) * 287;
            }
            k = t - ((v | acc) ^ acc & 0x2f ^ ((seed | acc) ^ acc & 0x25f));
            int sel = Integer.rotateLeft(h, k & 0x1f) & 3;
            int step;
            // sel values 2 and 3 both take the last branch, which updates h and leaves acc as it
            // is.
            if (sel == 0) {
                step = seed + acc;
                acc += step;
            } else if (sel == 1) {
                acc = acc & 0x2ba ^ (acc | k);
                step = seed + h;
                acc += step;
            } else {
                h = acc * h + Integer.rotateLeft(k, h & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 5) + k ^ h;
        }
        return out;
    }
}
