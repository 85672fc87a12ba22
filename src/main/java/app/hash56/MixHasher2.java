package app.hash56;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash34.HashMixer6;

/**
 * Seeded integer mixing routines over ints, strings, arrays, grids and maps.
 */
public final class MixHasher2 {
    /**
     * Every routine below reads this field and none assigns it, so changing it between calls
     * changes later results without any other state. The default value is 0x3F810, so expressions
     * such as seed & 0x1f give 16 unless the field is reassigned.
     */
    public int seed = 260112;
    /**
     * Final and fixed by the constructor, so every instance created through the no-argument
     * constructor holds the same tag.
     */
    public final long tag;

    public MixHasher2() {
        tag = 679548864L;
    }

    /**
     * Mixes one int with the seed into another int in a single pass; no state is carried between
     * calls.
     */
    public int mixInt(int x) {
        int h = this.seed ^ x;
        Integer.reverseBytes(h);
        for (int k = 0; k < 4; k++) {
            Integer.rotateRight(h, h & 0x1f);
        }
        // (h + h) * 109 is h * 218 with wraparound; the multiply and the additions in these
        // routines all overflow silently in 32-bit two's complement.
        int d = (h + h) * 109;
        int s = this.seed;
        // Java gives + and - higher precedence than ^, and & higher than ^ and |, so a ^ b & 0x30b
        // means a ^ (b & 0x30b), and h - s ^ h - s means (h - s) ^ (h - s), which is zero.
        return Integer.rotateLeft(679549498 - (((d | 0x28811a3a) ^ d & 0x30b) - x * d), 27)
                + (d - (h - s ^ h - s)) ^ h;
    }

    /**
     * Copies each entry into a new LinkedHashMap, so the result keeps the input's iteration order;
     * a null map gives an empty map and a null prefix is treated as empty. The locals s, q and p
     * carry over from entry to entry, so the suffix on an entry depends on every earlier entry in
     * iteration order, and the same key at another position gets another suffix.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int q = 679549313;
        int p = reverse ^ 0x28811981;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of throwing.
            String key = String.valueOf(e.getKey());
            // Runs three times with k = 2, 1, 0; Integer.reverse maps these to 0x40000000,
            // 0x80000000 and 0, so the comparison against q mostly tests the top bits of s.
            for (int k = 2; k >= 0; k--) {
                if ((Integer.reverse(k) ^ s) <= q) {
                    s -= s * q;
                } else {
                    q += Integer.reverse(q) ^ p;
                }
            }
            int doubled = p + p;
            int t = q ^ doubled * 579;
            p += doubled * 811 ^ (Integer.lowestOneBit(p) ^ s);
            s ^= Integer.reverse(t) ^ t;
            // The shift amount is the low five bits of the seed; with the default seed that is 16,
            // so only the low 16 bits of t survive into the high half of q.
            q = t << (this.seed & 0x1f);
            if (((p | s) ^ p & 0x1aa) >= s) {
                int u = q + (q * q - (Integer.bitCount(s) ^ s));
                q = u + (p + u) * 511;
            } else {
                s = s & 0x29a ^ (s | s);
            }
            // Integer.toHexString prints the value as unsigned lowercase hex with no leading
            // zeros, so the suffix is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            // If two generated keys are equal, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(q, 20) + p ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int; a null array gives an empty result and
     * longer arrays are cut to 32. The state s, q and h runs across elements, so out[i] depends on
     * in[0] through in[i] and changing one input changes its own output and every later one.
     */
    public int[] mixIntArray(int[] in) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int q = 679549310;
        int h = bitCount ^ 0x2881197e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Masking the rotate distance with 0x1f keeps it in 0..31; Integer.rotateLeft would
            // use only those bits anyway, so the mask just makes the range explicit.
            int r = q ^ Integer.rotateLeft(h, s & 0x1f);
            s += (s + v) * 909;
            int z = (r ^ Integer.reverse(v) ^ h * h) + (v + s);
            // The branch depends on the wrapped product z * s; only a product of exactly 22 takes
            // the second arm, which leaves s and h unchanged for that element.
            if (z * s != 22) {
                s ^= Integer.reverseBytes(h) ^ z ^ ((z | s) ^ z & 0x1cf);
                h ^= Integer.rotateLeft(z, s & 0x1f) - Integer.rotateLeft(h, z & 0x1f);
            } else {
                z ^= (z + h) * 19;
            }
            // Parsed as z ^ (z + z), which combines z with itself shifted left by one.
            q = z ^ z + z;
            out[i] = Integer.rotateLeft(q, 7) - h ^ s;
        }
        return out;
    }

    /**
     * Folds one int and the seed into another int with a fixed two-step loop; no state outlives
     * the call.
     */
    public int foldInt(int x) {
        int h = Integer.reverseBytes(seed ^ x) ^ 0x2881187f;
        int q = Integer.bitCount(679549055) ^ 0x2881187f;
        // q << 31 keeps only the lowest bit of q, moved into the sign position, so this term is
        // either 0 or Integer.MIN_VALUE.
        int r = (q << 31) - (h + x);
        int t = Integer.rotateRight(r, q & 0x1f) ^ r;
        for (int i = 0; i < 2; i++) {
            // Compares signed values: q + q can wrap negative, and each of the two passes either
            // adds to q or resets it to the fixed value in the else arm.
            if (q + q < t) {
                q += 1458530242 - (679549055 + q);
            } else {
                q = 1359098110;
            }
        }
        return q ^ Integer.rotateLeft(679549055, 26) - t;
    }

    /**
     * Sorts up to 32 ints into seven buckets keyed 0 to 6 in a TreeMap, so the keys iterate in
     * ascending order and only keys that received at least one element appear. Each list keeps
     * input order, but it stores x ^ p rather than x, with p being the running state after this
     * element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] in) {
        int reverse = Integer.reverse(this.seed);
        int q = 679548990;
        int p = reverse ^ 0x2881183e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Rotating p by the input's low five bits makes the per-element state depend on the
            // value; for example x = 37 rotates by 5.
            int r = Integer.rotateLeft(p, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (p * p != r) {
                    r = r ^ Integer.reverseBytes(r) ^ q >> (this.seed & 0x1f);
                } else {
                    q += (r + p) * 169 - (r ^ p);
                }
            }
            int t = q ^ Integer.reverse(r);
            int s = this.seed;
            p = p - s + t;
            int u = p * x;
            q = u + (Integer.bitCount(s) ^ u);
            // Clearing the sign bit before % keeps the key in 0..6; Java's % takes the sign of the
            // dividend, so without the mask a value such as -15 would give -1.
            int key = ((r ^ Integer.rotateLeft(q, 11) ^ p) & 0x7fffffff) % 7;
            List<Integer> b = buckets.get(key);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(key, b);
            }
            b.add(Integer.valueOf(x ^ p));
        }
        return buckets;
    }

    /**
     * Finalizes one int by deriving a two-bit selector from the seeded state and applying one of
     * four adjustments before a closing mix.
     */
    public int finalizeInt(int x) {
        int y = this.seed ^ x;
        int t = Integer.bitCount(y) ^ 0x2881186a;
        int u = Integer.rotateLeft(y, x & 0x1f) ^ y;
        int s = this.seed;
        int d = 679549034 - (t << (s & 0x1f));
        // d >>> (s & 0x1f) & 3 parses as (d >>> shift) & 3, so the selector is 0 to 3 and one of
        // the four numbered cases runs.
        switch (d >>> (s & 0x1f) & 3) {
            case 0: u -= u >>> (u & 0x1f); break;
            case 1: t += t - u; break;
            case 2: d ^= t >>> (u & 0x1f); break;
            case 3: d -= t << (t & 0x1f); break;
            default: u -= (t + u) * 825; break;
        }
        // Starts at k = 0 and stops when k drops below zero, so the body runs exactly once with k
        // = 0.
        for (int k = 0; k >= 0; k--) {
            t += u << (d & 0x1f);
            u = u + d ^ (d + k) * 381;
        }
        return u ^ Integer.rotateLeft(d + ((t | u) ^ t & 0xe), 23) - t;
    }

    /**
     * Produces one int per input for the first 32 elements, with s and r chained across elements
     * so later outputs depend on earlier inputs; null gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int r = 679549164;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int a = s + s;
            // s and r are updated before the inner loop, so the comparison inside already sees
            // this element's value.
            s ^= x + r - (r >> (a & 0x1f));
            for (int z = 0; z < 2; z++) {
                // Runs twice; each pass either pulls r toward s or rotates s out of a, chosen by a
                // signed comparison of the rotated a against r.
                if (Integer.rotateLeft(a, r & 0x1f) < r) {
                    r -= a - s;
                } else {
                    a -= Integer.rotateRight(s, z & 0x1f);
                }
            }
            int c = (this.seed ^ a) + (r + a) ^ a;
            r ^= Integer.lowestOneBit(c) ^ r ^ r - this.seed;
            // Parsed as s ^ (Integer.rotateLeft(r, 15) - c), since subtraction binds tighter than
            // XOR.
            out[i] = s ^ Integer.rotateLeft(r, 15) - c;
        }
        return out;
    }

    /**
     * Produces up to 32 ints from a state chain of s, q and rr seeded by the seed; the chain
     * advances once per element, so out[i] is built from the state after i + 1 steps. A null array
     * gives an empty result.
     */
    public int[] scrambleInts(int[] in) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int q = 679549037;
        int rr = reverse ^ 0x2881186d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int c1 = rr + q ^ ((s | rr) ^ s & 0x18) ^ (q + s) * 967;
            rr = c1 - (Integer.reverseBytes(c1) ^ q);
            int d = s - q * rr;
            s = d ^ Integer.rotateLeft(d, rr & 0x1f);
            // q - q cancels, so e is q minus (s + 1) * 267, wrapped.
            int e = q + (q - q - (s + 1) * 267);
            q = e ^ Integer.rotateLeft(e, s & 0x1f);
            outArr[i] = Integer.rotateLeft(q, 27) ^ s ^ rr;
        }
        return outArr;
    }

    /**
     * Builds the result only from x = a ^ b ^ seed, so swapping a and b gives the same value, as
     * does any pair with the same XOR; for example (3, 5) and (5, 3) both reduce to x = 6 ^ seed.
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x);
        int c = 679549005;
        int d = (y ^ 0x2881184d) - (679549005 - x - (x ^ x));
        int k = 2;
        // The do-while runs twice because k starts at 2 and the test pre-decrements it.
        do {
            c += (c >>> (d & 0x1f)) - (c + x) * 329;
            d += x - c ^ x * c;
        } while (--k > 0);
        int[] arr = {Integer.rotateRight(d, c & 0x1f), this.seed + x};
        // Each pass assigns d afresh from the current element, so after the loop d comes from the
        // last element, seed + x.
        for (int i = 0; i < 2; i++) {
            int e = arr[i];
            d = ((e | c) ^ c & 0x102) + (x >> (e & 0x1f));
        }
        return seed * c + c * d ^ Integer.rotateLeft(c, 3) - d;
    }

    /**
     * Cuts the first 64 characters of the string into consecutive non-empty pieces; joining the
     * pieces gives those characters back in order. A null or empty string gives an empty list.
     */
    public List<String> chunkString(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int q = 679549216;
        int p = bitCount ^ 0x28811920;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);
            // Parsed as h ^= (p | p) ^ (p & 0x1ad), since & binds tighter than ^.
            h ^= (p | p) ^ p & 0x1ad;
            q -= (q >>> (this.seed & 0x1f)) + (p + q) * 225;
            int t = p ^ p - q - (h + q) * 551;
            int u = t - ((q | ch) ^ q & 0x190 ^ t + t);
            // Runs once with z = 0, so q -= z changes nothing on that pass.
            for (int z = 0; z >= 0; z--) {
                h ^= (u + q) * 195 ^ q + q;
                q -= z;
            }
            int[] arr = {Integer.rotateLeft(q, u & 0x1f), (q + h) * 675, u + u, Integer.reverse(u) ^ h};
            // Each pass overwrites u, so after the loop u depends on arr[3] and q only.
            for (int z = 0; z < 4; z++) {
                u = Integer.reverseBytes(arr[z]) ^ q;
            }
            p = u ^ u + ch;
            b.append(ch);
            // A piece ends after the current character when bits 0 and 2 of the mixed value are
            // both zero; the mask 5 selects exactly those two bits.
            if (((Integer.rotateLeft(q, 27) + p ^ h) & 5) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Emits the remaining characters as a last piece, so no input character is dropped and no
        // empty piece is added.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, so signs are kept, zero stays zero
     * and NaN stays NaN. The numerator of the factor is 1 to 128 and the denominator is |w| + 1,
     * at least 1, so the factor lies in (0, 128].
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        Integer.reverse(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int q = 679549162;
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high bits,
            // including the sign and exponent, do not feed the state.
            int a = (int) Double.doubleToLongBits(in[i]);
            s -= (s >> (seed & 0x1f)) + (Integer.reverseBytes(q) ^ q);
            Integer.rotateRight(q, s & 0x1f);
            int j = 4;
            int t;
            // The body runs four times, with j = 4, 3, 2, 1, so t holds the value from the j = 1
            // pass.
            do {
                q -= (Integer.lowestOneBit(a) ^ s) + (q + q);
                t = Integer.rotateLeft(s, j & 0x1f) + ((q | s) ^ q & 0x91);
            } while (--j > 0);
            q -= Integer.highestOneBit(a) ^ t ^ ((s | s) ^ s & 0x2b3);
            int u = t + (s - seed);
            int w = u + (q * s ^ Integer.rotateRight(q, u & 0x1f));
            // The cast to double comes before Math.abs, so w = Integer.MIN_VALUE gives
            // 2147483648.0 instead of the negative result Math.abs returns for that int.
            out[i] = in[i] * (((Integer.rotateLeft(q, 8) ^ s ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int from x and the seed through a two-bit selector that picks one of three
     * formulas for val, then mixes val with fixed constants.
     */
    public int mixShift(int x) {
        int y = seed ^ x;
        int a = Integer.reverse(y) ^ 0x28811af6;
        int b2 = a ^ (Integer.bitCount(679549686) ^ 0x28811af6) + (a >> (y & 0x1f));
        // Parsed as (y - x) & 3, giving 0 to 3; 0 and 1 have their own formulas, and 2 and 3 share
        // the shift formula.
        int sel = y - x & 3;
        int val;
        if (sel != 0) {
            if (sel != 1) {
                val = b2 >> (x & 0x1f);
            } else {
                val = ((x | b2) ^ b2 & 0x3df) + y;
            }
        } else {
            // Parsed as (y - y) ^ y, which is y, so selector 0 passes y through.
            val = y - y ^ y;
        }
        int w = val + 679549686 - ((0x28811af6 | val) ^ 0x84);
        return val ^ Integer.rotateLeft(679549686, 15) ^ w;
    }

    /**
     * Maps up to 32 bytes to output bytes under a key mixed with the seed; x, r and h carry across
     * bytes, so each output depends on all earlier input bytes. A null array gives an empty
     * result.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int r = 679549184;
        int h = bitCount ^ 0x28811900;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = h - ((h << (x & 0x1f)) + (h + r) * 29);
            // Compares signed values; the first arm rebuilds r from t and the byte, and the second
            // moves x by t - r.
            if ((t ^ r) <= t) {
                int u = r + ((seed ^ x) - ((t | x) ^ t & 0x302));
                r = u ^ Integer.rotateLeft(t, v & 0x1f) + Integer.rotateRight(u, u & 0x1f);
            } else {
                x -= t - r;
            }
            // The mask works on the sign-extended byte, so the shift is 0 to 31 for negative bytes
            // too; for example v = -1 gives 31.
            int shift = v & 0x1f;
            int w = x - (t * v - (t >> shift));
            // The low two bits of (w + v) * 875 choose one of the four numbered cases.
            switch ((w + v) * 875 & 3) {
                case 0: r = w >>> (r & 0x1f); r += (t + t) * 259; break;
                case 1: t ^= t - r; break;
                case 2: t ^= w >> shift; break;
                case 3: r += (Integer.lowestOneBit(r) ^ w) - (r + w) * 123; break;
                default: t ^= Integer.rotateRight(r, shift); break;
            }
            h = t ^ (w + seed) * 191;
            x = (h | r) ^ h & 0x32d;
            r += v * h ^ ((h | h) ^ h & 0x195);
            // The cast keeps only the low eight bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(r, 1) + h ^ x);
        }
        return out;
    }

    /**
     * Mixes one int with the seed; the first comparison picks between resetting q from y and
     * adjusting y, then two fixed rounds fold c into y.
     */
    public int mixRound(int x) {
        int y = x ^ seed;
        int t1 = Integer.bitCount(y);
        int q = 679549125;
        int t2 = (t1 ^ 0x288118c5) - y;
        // y >>> 5 is an unsigned shift and is never negative, while t2 is compared as a signed
        // int.
        if (y >>> 5 < t2) {
            t2 ^= y;
            q = 1359098250 + y;
        } else {
            y -= Integer.rotateRight(679549125, t2 & 0x1f) - 1997568103;
        }
        int shift = t2 & 0x1f;
        int rotated = Integer.rotateRight(q, shift);
        int c = rotated ^ t2 + rotated;
        for (int k = 0; k < 2; k++) {
            y += (c + y) * 489 - (c >>> shift);
            c += (c << (c & 0x1f)) + ((t2 | t2) ^ t2 & 0xf7);
        }
        return y ^ Integer.rotateLeft(c, 1) ^ t2;
    }

    /**
     * Derives one int per input for the first 32 elements, then insertion-sorts those derived
     * values rather than the inputs. asc true gives ascending order and false descending; equal
     * values keep their relative order, and a null array gives an empty result.
     */
    public int[] sortInts(int[] in, boolean asc) {
        int s = seed;
        int k = 0x28811b31 ^ Integer.reverse(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int base = seed;
            int c = (s ^ base) - ((Integer.reverseBytes(base) ^ k) + ((s | k) ^ s & 0x2ce));
            int y = c + (c - x + ((s | s) ^ s & 0x2b));
            int j = 3;
            do {
                y -= (s + s) * 595;
                // The do-while runs for j = 3, 2, 1, and each pass replaces s from k and j alone,
                // so s after the loop is k + 1 + k.
                s = k + j + k * j;
            } while (--j > 0);
            int z = (seed | y) ^ y & 0x155 ^ s * k;
            int w = k ^ 0 - z * k;
            k = w ^ ((x | w) ^ w & 0xcd);
            arr[i] = Integer.rotateLeft(z, 22) - k ^ s;
        }
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at equal values, which keeps the sort stable; at most 32
            // elements bound the quadratic cost.
            while (j >= 0 && (asc ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Returns between 0 and 64 longs: count is clamped to that range, so a negative count gives an
     * empty list and any count above 64 gives 64. count also seeds h, so different counts start
     * different sequences.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int q = 679549354;
        int h2 = reverse ^ 0x288119aa;
        List<Long> list = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            for (int k = 0; k < 4; k++) {
                q = h2 ^ h2 ^ h * h;
            }
            int s = seed;
            h2 += h ^ s;
            q ^= h2 >> (h2 & 0x1f);
            h ^= s ^ h ^ h2 >>> (s & 0x1f);
            // Parses as ((long) A << 32) ^ (q & 0xffffffffL). The mask stops q's sign extension,
            // so q fills only the low half; without it q = -1 would flip all 32 high bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(q, 10) ^ h ^ h2) << 32 ^ q & 0xffffffffL));
        }
        return list;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in forward order, ending a
     * piece when bits 1 and 2 of the mixed value are both zero; a null string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int p = seed;
        int reverse = Integer.reverse(p);
        int q = 679549235;
        int r = reverse ^ 0x28811933;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            Integer.bitCount(c);
            int t = q + p;
            for (int j = 0; j < 2; j++) {
                // Runs twice; highestOneBit(p) ^ p is p with its top set bit cleared.
                r += Integer.highestOneBit(p) ^ p;
            }
            int u = t ^ t - c;
            int base = seed;
            int w = u + ((r + base) * 681 - (u + u) * 849);
            r += (w >>> (c & 0x1f)) - (base ^ r);
            q = w ^ (p + r) * 771 - (p ^ r);
            b.append(c);
            if (((Integer.rotateLeft(q, 7) + r ^ p) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Emits the trailing characters so that the pieces joined together reproduce the scanned
        // prefix.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor built from the seeded state, so
     * signs, zeros and NaN are preserved; the factor's numerator is 1 to 128 over |a| + 1.
     */
    public double[] mixDoublesAlt(double[] in) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int q = 679549808;
        int a = bitCount ^ 0x28811b70;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = (a ^ (Integer.reverseBytes(a) ^ q) - (q - seed)) + ((s | q) ^ s & 0xb7 ^ (s ^ s));
            int rotated = Integer.rotateLeft(t, s & 0x1f);
            int base = seed;
            s = s - base ^ rotated;
            a = t + Integer.rotateLeft(q, base & 0x1f);
            // Two passes each shift q right by s's low bits, then add q shifted left by 0 and then
            // by 1.
            for (int i2 = 0; i2 < 2; i2++) {
                int u = q >> (s & 0x1f);
                q = u + (u << (i2 & 0x1f));
            }
            out[i] = in[i] * (((Integer.rotateLeft(q, 6) + a ^ s) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; k counts down from n - 1 to 0, so the shifts depend on
     * how many elements remain.
     */
    public List<Long> generateLongSteps(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int s = 679549418;
        int q = bitCount ^ 0x288119ea;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            s -= h + q;
            int t = h * s ^ h - s;
            int rotated;
            // q * q wraps, so a large q can give a negative square and take the first arm.
            if (q * q <= 23) {
                rotated = Integer.rotateRight(s, k & 0x1f);
                q ^= (rotated >> (s & 0x1f)) - (s + k) * 899;
            } else {
                rotated = t - Integer.rotateRight(s, q & 0x1f);
            }
            q = q + q * q - (s << (k & 0x1f));
            h = rotated - ((k | q) ^ q & 0x3d0);
            // The high half comes from the mixed expression and the low half from s, masked so
            // that s does not sign-extend into the high bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(s, 9) + q ^ h) << 32 ^ s & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 if none match or nums is null. The loop has no early exit, so a later match replaces
     * an earlier one and elements after the 32nd are never compared.
     */
    public int indexOfMatch(int[] nums, int target) {
        int k = seed ^ target;
        Integer.reverseBytes(k);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int x = 679549097;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            int y = nums[i];
            // x - x is zero, and w starts as (k - k) ^ 0, also zero.
            int zero = x - x;
            int w = k - k ^ zero;
            arr[0] = zero;
            k -= (seed + x) * 403 + (k - y);
            arr[1] = y * x;
            arr[2] = (x + x) * 567;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(k, arr[j] & 0x1f);
                Integer.rotateLeft(w, w & 0x1f);
            }
            int s = seed;
            x = k * s;
            // Parsed as (s + k) & 3; 0 and 1 have their own updates, and 2 and 3 share the update
            // of w.
            int m = s + k & 3;
            if (m != 0) {
                if (m != 1) {
                    w += Integer.rotateLeft(k, x & 0x1f) ^ (Integer.reverseBytes(w) ^ x);
                } else {
                    k -= Integer.bitCount(w) ^ w;
                }
            } else {
                x = (x + k) * 933 - Integer.rotateRight(k, w & 0x1f) ^ x;
            }
            // The comparison uses the state after this element's update, and since the state is
            // chained, a match depends on every earlier element as well as the current one.
            if ((Integer.rotateLeft(x, 27) + w ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters; a null string gives an empty string.
     */
    public String transformString(String s) {
        int p = seed;
        int reverse = Integer.reverse(p);
        int q = 679548996;
        int r = reverse ^ 0x28811844;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int t = r ^ (p - q ^ q * r);
            int u = q + (t - seed - (p + q) * 291);
            int w = u - (t * u ^ ((p | c) ^ p & 0xbf));
            for (int k = 0; k < 1; k++) {
                // Adds one of two terms, chosen by whether (p + w) * 745 equals w after
                // wraparound.
                p += (p + w) * 745 == w ? (seed + w) * 831 : (seed | w) ^ w & 0x367;
            }
            q = w - (Integer.rotateLeft(w, w & 0x1f) ^ seed + w);
            r = Integer.rotateLeft(t, c & 0x1f);
            // Six bits plus 32 keep each output character in 32 to 95, the printable ASCII range
            // from space to underscore.
            b.append((char) (((Integer.rotateLeft(q, 5) + r ^ p) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Runs x through a newly created HashMixer6 first, then mixes that result with this instance's
     * seed over four rounds.
     */
    public int mixViaMixer(int x) {
        int mixed = new HashMixer6().mixInt(x);
        int y = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(y);
        int q = 679548979;
        int r = reverseBytes ^ 0x28811833;
        for (int i = 0; i < 4; i++) {
            q -= y ^ mixed;
            y -= q * q ^ (r ^ y);
        }
        // The sign of the wrapped product r * q chooses between the reversed mixer output and a
        // masked combination of q, r and y.
        int t = y ^ (r * q > 0 ? Integer.reverse(mixed) ^ q : (q | q) ^ q & 0x124 ^ r - y);
        int u = t ^ (t * mixed ^ r - q);
        int w = u + ((mixed + r) * 523 - (q & 0x3d4 ^ (q | u)));
        // Parsed as rotateLeft(r * r, 20) ^ w ^ (r + (w + w) * 865).
        return Integer.rotateLeft(r * r, 20) ^ w ^ r + (w + w) * 865;
    }

    /**
     * Sorts up to 32 ints into nine buckets keyed 0 to 8 in ascending TreeMap order. p is set once
     * from the seed and never reassigned, so each stored value v ^ p can be turned back into v by
     * XORing with the same p.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int s = 679549176;
        int p = reverse ^ 0x288118f8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = (a + v) * 473 + (a + s) * 937;
            int m = p * h;
            int k = 2;
            // The do-while runs twice, squaring m into itself through the shift and multiply.
            do {
                int t = m ^ m << (m & 0x1f);
                m = t ^ h * t;
            } while (--k > 0);
            s = m + h + m * p ^ m;
            a = Integer.rotateLeft(s, v & 0x1f) + (Integer.reverse(h) ^ h) ^ h;
            // Clearing the sign bit keeps the remainder in 0..8.
            int km = ((Integer.rotateLeft(s, 12) ^ a ^ p) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(km);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(km, bucket);
            }
            bucket.add(Integer.valueOf(v ^ p));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns into a long, reading each row right to left; null rows
     * are skipped and a null matrix hashes the seed-derived start state alone.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int q = 679549485;
        int t1 = reverseBytes ^ 0x28811a2d;
        int y = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < y; i++) {
            int[] row = m[i];
            if (row != null) {
                int z = Math.min(row.length, 16);
                for (int j = 0; j < z; j++) {
                    // z - 1 - j walks from the last kept column down to column 0.
                    int v = m[i][z - 1 - j];
                    int w = Integer.reverse(x) ^ q ^ v + q;
                    x = w ^ (q ^ q) - (seed + w) * 425;
                    int shift = x & 0x1f;
                    q -= x << shift;
                    // Runs four times and picks an arm each pass by whether x rotated by the
                    // seed's low bits equals q.
                    for (int k = 0; k < 4; k++) {
                        if (Integer.rotateRight(x, seed & 0x1f) != q) {
                            t1 ^= Integer.rotateRight(t1, seed & 0x1f);
                        } else {
                            q ^= x >>> shift ^ (seed ^ t1);
                        }
                    }
                }
            }
        }
        // Packs the mixed value into the high half and q into the low half, with q masked so that
        // it cannot sign-extend.
        return (long) (Integer.rotateLeft(q, 21) - t1 ^ x) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty tokens, so
     * "abc" yields pieces of "cba". A token ends when bit 0 of the mixed value is zero, and a null
     * string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int reverse = Integer.reverse(seed);
        int q = 679549397;
        int p = reverse ^ 0x288119d5;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            int t = q ^ p ^ (q + q) * 383;
            int j = 3;
            do {
                // p - p is zero, and the do-while runs twice, for j = 3 and 2.
                q = (q ^ (t * t ^ (p + c) * 981)) - (p - p);
            } while (--j > 0);
            for (int k = 3; k >= 0; k--) {
                // Runs for k = 3 down to 0; only when p + q equals the current k does t change,
                // and otherwise q is multiplied up by the seed.
                if (p + q == k) {
                    t -= (q >>> (q & 0x1f)) + Integer.rotateRight(q, c & 0x1f);
                } else {
                    q += seed * q;
                }
            }
            b.append(c);
            if (((Integer.rotateLeft(q, 22) + p ^ (t ^ (p + t) * 889)) & 1) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            tokens.add(b.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Computes the greatest common divisor of two positive longs derived from a and b, then XORs
     * in a mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +
     * 1 term keeps both operands at least 1, so the loop always gets a nonzero start.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x28811859;
        int k = (Integer.reverse(y) ^ x) + (y ^ a);
        int c = 679549017 + (k + 679549017) * 691;
        for (int i = 0; i < 4; i++) {
            k = c + a + (seed + x);
            x += x ^ x;
        }
        for (int i = 0; i < 3; i++) {
            c += k >> (c & 0x1f);
        }
        int t = x + a ^ c;
        int u = t >> (k & 0x1f) ^ t * t;
        long x1 = Math.abs((long) a) + (u & 0xff) + 1L;
        long y1 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: each pass moves the divisor into x1 and the remainder into y1, and
        // returns the previous x1 once the divisor is zero. With 12 and 18 the pairs are (18, 12),
        // (12, 6), (6, 0), and it returns 6 combined with the mix.
        while (true) {
            long tx = x1;
            x1 = y1;
            if (x1 == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips the
                // 32 high bits of the gcd.
                return tx ^ (Integer.rotateLeft(t, 26) + k ^ u);
            }
            y1 = tx % x1;
        }
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right, into a long; null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 679549560;
        int t = reverse ^ 0x28811a78;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int colLimit = Math.min(row.length, 16);
                for (int j = 0; j < colLimit; j++) {
                    int v = grid[i][j];
                    int base = seed;
                    int w = t + ((x + base) * 133 ^ ((y | y) ^ y & 0x2aa));
                    y ^= Integer.reverse(base) ^ w ^ ((w | v) ^ w & 0x3d5);
                    int z = w ^ (Integer.rotateRight(w, w & 0x1f) ^ (Integer.reverse(seed) ^ x));
                    x -= (v | y) ^ y & 0x382 ^ y - seed;
                    // Rotating by 0 leaves x unchanged, so this is a signed comparison of x with
                    // z.
                    if (Integer.rotateLeft(x, 0) > z) {
                        x -= z ^ x;
                    } else {
                        y -= (Integer.lowestOneBit(z) ^ z) + Integer.rotateRight(x, 0);
                    }
                    t = ((z | x) ^ x & 0x11e) - (Integer.reverseBytes(seed) ^ x);
                }
            }
        }
        // High half from the mixed y, x and t; low half y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 15) ^ x ^ t) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds the first 64 characters, read last to first, into an int together with x and the seed;
     * a null string gives the value from the start state alone.
     */
    public int mixString(String s, int x) {
        int h = x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 679549735;
        int t = reverseBytes ^ 0x28811b27;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            int j = 2;
            // The do-while runs twice, squaring t and folding in q and h each time.
            do {
                t = t * t + ((q | h) ^ q & 0x201) ^ q + q;
            } while (--j > 0);
            int u = t * t + (t >>> (h & 0x1f));
            t = t * u - (t >>> (t & 0x1f));
            q = u + (u ^ c);
            // Compares t rotated by its own low bits with t itself, signed; the result decides
            // whether h is rebuilt or q is bumped by 2h.
            if (Integer.rotateLeft(t, t & 0x1f) <= t) {
                int base = seed;
                int w = h ^ t - h - (h >> (base & 0x1f));
                h = w - ((w | base) ^ w & 0x16e ^ Integer.rotateRight(t, w & 0x1f));
            } else {
                q += h + h;
            }
        }
        return Integer.rotateLeft(q, 2) ^ h ^ t;
    }

    /**
     * Copies each entry into an order-preserving map with the key extended by the prefix and a hex
     * suffix. The state s, q and t runs across entries, so suffixes depend on position; null input
     * gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int q = 679549231;
        int t = bitCount ^ 0x2881192f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String base = String.valueOf(e.getKey());
            int current = seed;
            s -= t ^ current;
            int u = t >>> (current & 0x1f) ^ s >> (s & 0x1f);
            // Runs once.
            for (int i = 0; i < 1; i++) {
                s = (s + q) * 97;
                q ^= (u >>> (seed & 0x1f)) + (q >>> (s & 0x1f));
            }
            t = q - seed;
            // The hex suffix is 1 to 8 lowercase characters; equal generated keys make the later
            // entry replace the earlier one.
            out.put(prefix + base + Integer.toHexString(Integer.rotateLeft(q, 16) - t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running XOR values: out[i] is the XOR of the per-element longs for elements 0
     * through i. So out[i] ^ out[i - 1] recovers element i's own long, and out[0] is that long
     * alone.
     */
    public long[] cumulativeLongs(int[] in) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int q = 679549435;
        int t = reverseBytes ^ 0x288119fb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = q - (Integer.highestOneBit(seed) ^ t ^ q >>> (t & 0x1f));
            Integer.lowestOneBit(t);
            // Runs twice; highestOneBit(u) ^ u is u without its top set bit, so the two XORs
            // cancel and t ends where it started.
            for (int k = 0; k < 2; k++) {
                t ^= Integer.highestOneBit(u) ^ u;
            }
            int base = seed;
            int w = u ^ ((s + s) * 405 ^ (s ^ base));
            s -= w - t;
            q = w - (t >> (base & 0x1f) ^ Integer.rotateRight(s, base & 0x1f));
            // High half from the mixed q, t and s; low half q, masked so that it does not
            // sign-extend.
            acc ^= (long) (Integer.rotateLeft(q, 20) - t ^ s) << 32 ^ q & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor in (0, 128], with the numerator 1
     * to 128 over |r| + 1, so signs, zeros and NaN pass through.
     */
    public double[] mixDoubles(double[] in) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int q = 679549612;
        int r = reverse ^ 0x28811aac;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the state.
            int a = (int) Double.doubleToLongBits(in[i]);
            int t = q ^ (Integer.bitCount(q) ^ q) + (r - r);
            int w = r ^ (s + a) * 921;
            for (int j = 0; j < 2; j++) {
                // Two rounds square t and update s; t - t is zero, so s gains (s + t) * 635
                // through the XOR.
                t = t * t ^ (w ^ t);
                s ^= t - t ^ (s + t) * 635;
            }
            q = t - (Integer.rotateRight(w, seed & 0x1f) ^ t + a);
            int zero = q - q;
            if (zero == 26) {
                s += (q | q) ^ q & 0x1e6;
                w ^= (seed ^ q) - zero;
            } else {
                s += s - s;
            }
            r = w - w ^ Integer.rotateRight(q, a & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(q, 11) ^ s ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor over |k| + 1; k absorbs the low 32
     * bits of each input, so later factors depend on earlier inputs.
     */
    public double[] blendDoubles(double[] in) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 679549000;
        int k = reverse ^ 0x28811848;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            k -= (int) Double.doubleToLongBits(in[i]) ^ k;
            int z = t ^ (Integer.reverse(t) ^ t) - (k - t);
            int j = 2;
            // Runs twice, with j = 2 and then 1.
            do {
                s ^= Integer.rotateLeft(z, z & 0x1f) - ((s | s) ^ s & 0x3d7);
                z ^= (z | j) ^ z & 0x341;
            } while (--j > 0);
            // Runs for m = 1 then 0; with m = 0 the second arm becomes s = k.
            for (int m = 1; m >= 0; m--) {
                if (s + z <= z) {
                    k += z - z;
                } else {
                    s += z * m - (s - k);
                }
            }
            int u = z + (k + s - (k ^ k));
            int w = u ^ ((u | s) ^ u & 0x1c0) + (Integer.reverseBytes(u) ^ s);
            t = w - (w + s);
            out[i] = in[i] * (((Integer.rotateLeft(t, 30) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into one from x = b ^ a ^ seed, plus a and the seed in the later steps.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int t = Integer.bitCount(x) ^ 0x2881191e;
        for (int i = 0; i >= 0; i--) {
            if (t * i <= i) {
                x -= 679549214 - t + (679549214 + a);
            } else {
                t += Integer.rotateLeft(679549214, i & 0x1f);
            }
        }
        int u = (Integer.reverseBytes(679549214) ^ x) - (Integer.bitCount(seed) ^ x);
        for (int j = 0; j < 4; j++) {
            // The rotate distance parses as (x + (...)) & 0x1f, since & binds looser than + and -,
            // so it stays 0 to 31.
            x = Integer.rotateLeft(u, x + ((t + x) * 995 - (Integer.reverseBytes(a) ^ x)) & 0x1f) - (seed ^ t);
        }
        int w = t - (seed ^ t);
        return Integer.rotateLeft((x | x) ^ x & 0x14 ^ w - w ^ u, 29) - w ^ x;
    }

    /**
     * Returns 12 bins built from the first 64 characters; each character adds 1 to 4, (q & 3) + 1,
     * to one bin, so the bins sum to between size and 4 * size. A null string gives 12 zeros.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int q = Integer.reverse(h) ^ 0x28811901;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int t = q ^ (h + c) * 367;
            q = t + ((Integer.reverseBytes(c) ^ t) + Integer.rotateRight(h, h & 0x1f))
                    + Integer.rotateLeft(h, seed & 0x1f);
            // Runs three times; each pass either XORs q * c into h or subtracts a seed-derived
            // term, chosen by comparing bitCount(q) ^ q with a fixed constant.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(q) ^ q) != 679549185) {
                    h ^= q * c;
                } else {
                    h -= (seed + 679549185) * 49;
                }
            }
            // Clearing the sign bit keeps the index in 0 to 11.
            bins[((Integer.rotateLeft(679549185, 28) + q ^ h) & 0x7fffffff) % 12] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty tokens, ending
     * one when the low three bits of the mixed value are zero; a null string gives an empty array.
     */
    public String[] splitByMask(String s) {
        int x = seed;
        int m = Integer.reverseBytes(x) ^ 0x28811a88;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            int v = x - (((x | x) ^ x & 0x1dc) + Integer.rotateRight(m, 8));
            for (int j = 0; j < 2; j++) {
                // Arithmetic right shift of the fixed constant by the seed's low bits, compared
                // signed with v; for the default seed the shift is 16.
                if (679549576 >> (seed & 0x1f) >= v) {
                    v = (v ^ v) - (679549576 >> (c & 0x1f));
                } else {
                    v = (679549576 + m) * 189 + (679549576 >> (v & 0x1f));
                }
            }
            // Parsed as m ^= (m >>> 8) ^ (0x28811a88 | v).
            m ^= m >>> 8 ^ (0x28811a88 | v);
            x = (v ^ (m ^ 0x28811a88)) + (m - m - 2128967680);
            b.append(c);
            if (((Integer.rotateLeft(679549576, 26) ^ x ^ m) & 7) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            tokens.add(b.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds the first 64 characters, read last to first, with x and the seed into an int; k, q and
     * t carry the state from character to character.
     */
    public int foldString(String s, int x) {
        int k = x ^ seed;
        int reverse = Integer.reverse(k);
        int q = 679549135;
        int t = reverse ^ 0x288118cf;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        for (int i = 0; i < size; i++) {
            char c = s.charAt(size - 1 - i);
            int u = t - (Integer.bitCount(seed) ^ q ^ (Integer.lowestOneBit(seed) ^ t));
            if ((u + u) * 607 > 30) {
                u ^= k + c ^ u << (seed & 0x1f);
                k ^= q ^ q;
            } else {
                q -= q ^ k;
            }
            int j = 2;
            // Runs twice; each pass either pulls q down or grows k, by a signed comparison of q -
            // k against k.
            do {
                if (q - k > k) {
                    q -= (q + u) * 623 - (k + c) * 325;
                } else {
                    k += u * k ^ k + k;
                }
            } while (--j > 0);
            k -= (u ^ c) - u * c;
            int w = u - Integer.rotateLeft(k, c & 0x1f);
            t = k >> (seed & 0x1f) ^ w;
        }
        return Integer.rotateLeft(q, 23) - t ^ k;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor with numerator 1 to 128 over |q| +
     * 1; x takes the low 32 input bits, so k, and through it s, follow the inputs.
     */
    public double[] shiftDoubles(double[] in) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int k = 679549666;
        int q = reverse ^ 0x28811ae2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = s - (int) Double.doubleToLongBits(in[i]);
            int base = seed;
            k += x - (s + base);
            int f = q - q & 3;
            if (f != 0) {
                s += f != 1 ? k - k + (q - base) : (s ^ base) - ((base | s) ^ s & 0xb7);
            } else {
                q += (q | q) ^ q & 0x168;
            }
            s = s >>> (k & 0x1f) ^ (Integer.lowestOneBit(k) ^ k);
            // Runs for j = 0, 1, 2 and subtracts one of two products from s, chosen by a signed
            // comparison with q.
            for (int j = 0; j < 3; j++) {
                int u;
                int w;
                if (((s | j) ^ s & 0x232) > q) {
                    u = s * s;
                    w = s ^ q;
                } else {
                    u = s << (j & 0x1f);
                    w = k ^ k;
                }
                s -= u ^ w;
            }
            out[i] = in[i] * (((Integer.rotateLeft(k, 14) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into five buckets keyed 0 to 4 in ascending TreeMap order, storing v ^ s
     * with s being the state after this element.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] in) {
        int a = seed;
        int s = 0x28811972 ^ Integer.reverse(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (s ^ s) + (seed + s);
            s ^= (a ^ a) - (s - v);
            int q = ((a | s) ^ a & 0x39b) + (t & 0x18f ^ (t | t));
            // The low two bits of reverseBytes(s) ^ s choose one of the four numbered cases.
            switch ((Integer.reverseBytes(s) ^ s) & 3) {
                case 0: q -= ((q | a) ^ q & 0x6a) + ((seed | s) ^ s & 0x388); break;
                case 1: q += (s >>> (s & 0x1f)) + (q + q); break;
                case 2: a = q ^ v; break;
                case 3: s += s >>> (seed & 0x1f); break;
                default: a -= seed + a + (q + v); break;
            }
            // The sign bit is cleared before % 5, so keys stay in 0 to 4.
            int key = ((Integer.rotateLeft(q, 29) - s ^ a) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ s));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| widened to long, each raised by 1 to 256, and XORs
     * the gcd with a mix of x, k and r.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x28811af5 ^ Integer.reverse(x);
        int k = Integer.bitCount(x) + Integer.rotateLeft(y, seed & 0x1f);
        int r = Integer.rotateLeft(x, k & 0x1f);
        // Three passes; the first arm grows r by a square, and the second mixes k with itself.
        for (int i = 0; i < 3; i++) {
            if (((r | r) ^ r & 0x39c) < x) {
                r += (k ^ a) + r * r;
            } else {
                k ^= Integer.rotateRight(k, x & 0x1f) + (Integer.reverseBytes(seed) ^ k);
            }
        }
        long a1 = Math.abs((long) a) + (x & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (k & 0xff) + 1L;
        while (true) {
            long tmp = a1;
            a1 = b1;
            if (a1 == 0L) {
                // The int mix is sign-extended before the XOR, so a negative mix flips the high 32
                // bits of the result.
                return tmp ^ (x ^ Integer.rotateLeft(k, 7) + r);
            }
            b1 = tmp % a1;
        }
    }

    /**
     * Folds the first 64 characters, read first to last, into an int with x and the seed; p, q and
     * r carry across characters.
     */
    public int reduceString(String s, int x) {
        int p = x ^ seed;
        int reverse = Integer.reverse(p);
        int q = 679549851;
        int r = reverse ^ 0x28811b9b;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int j = 2;
            do {
                if ((p + r) * 127 > 9) {
                    p = (q + r) * 721 ^ Integer.rotateLeft(q, seed & 0x1f);
                } else {
                    p += Integer.reverse(j) ^ p;
                }
            } while (--j > 0);
            int t = p - c;
            int u = t - (t - t + (p + t) * 299);
            int shift = c & 0x1f;
            p = r << shift;
            // Parsed as (u - c) & 3; 0 updates r, 1 rewrites p from itself, and 2 and 3 set p to u
            // ^ c.
            int sel = u - c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    p = u ^ c;
                } else {
                    p -= Integer.rotateLeft(p, u & 0x1f) + (Integer.reverseBytes(p) ^ r);
                }
            } else {
                r = p >>> shift;
            }
            q = u ^ (u + p ^ u + u);
        }
        return Integer.rotateLeft(q, 7) + r ^ p;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right, into a long; null rows are skipped
     * and a null grid hashes the start state alone.
     */
    public long hashRows(int[][] grid) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 679549696;
        int t1 = reverse ^ 0x28811b00;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int colLimit = Math.min(row.length, 16);
                for (int j = 0; j < colLimit; j++) {
                    int v = grid[i][j];
                    Integer.bitCount(x);
                    // Three passes subtract the same quantity from t1, since x and y do not change
                    // inside the loop.
                    for (int k = 0; k < 3; k++) {
                        t1 -= ((x | x) ^ x & 0x35c) + (Integer.reverseBytes(y) ^ x);
                    }
                    y += y - seed ^ (x ^ x);
                    int sum = t1 + y + Integer.rotateRight(t1, v & 0x1f);
                    x += sum << (seed & 0x1f);
                    int z;
                    if (((x | sum) ^ x & 0x1e6) != sum) {
                        z = sum + (Integer.reverse(sum) ^ x);
                    } else {
                        z = sum ^ y * sum;
                    }
                    int w = z - (x >> (z & 0x1f));
                    t1 = (seed + w) * 631 ^ w;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 18) + t1 ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Walks the first 32 elements from last to first and sorts them into 14 buckets keyed 0 to 13,
     * storing v ^ t1 with t1 being the state at that element.
     */
    public Map<Integer, List<Integer>> bucketPairs(int[] in) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int q = 679549629;
        int t1 = reverse ^ 0x28811abd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            q ^= t1 + q + (t1 + v) * 741;
            // The first arm, taken when reverse(t1) ^ q is at least t1 as a signed int, rebuilds q
            // and moves t1; otherwise both stay as they are.
            if ((Integer.reverse(t1) ^ q) >= t1) {
                q = x * q + (q >>> (q & 0x1f)) ^ q;
                t1 += Integer.reverseBytes(seed) ^ q;
            }
            int[] arr = {q - t1, Integer.reverseBytes(v) ^ t1};
            for (int i2 = 0; i2 < 2; i2++) {
                Integer.bitCount(arr[i2]);
                Integer.reverseBytes(t1);
            }
            x = q - v;
            int key = ((Integer.rotateLeft(q, 14) + t1 ^ x) & 0x7fffffff) % 14;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ t1));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs from a chain where h advances as h + (h + 1) * 957 and
     * x feeds back from the previous element.
     */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        int h = 0x288119e0 ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (h + i) * 239 ^ x * h;
            int u = (Integer.reverse(seed) ^ t) + Integer.rotateLeft(h, x & 0x1f);
            int w = t + h - (u ^ h) ^ t;
            h += (h + 1) * 957;
            x = w * h + u;
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 22) + h ^ x) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one int per input for the first 32 elements, then insertion-sorts those derived
     * values, ascending when asc is true and descending otherwise; equal values keep their order.
     */
    public int[] orderInts(int[] in, boolean asc) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t2 = 679549214;
        int t1 = bitCount ^ 0x2881191e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int u = s ^ (t1 + val) * 997 - Integer.rotateRight(s, t2 & 0x1f);
            int base = seed;
            int w;
            if (t1 << (base & 0x1f) <= t2) {
                w = t2 - (((u | t2) ^ u & 0x62) + (base + t2));
                t1 ^= t1 >> (t1 & 0x1f);
            } else {
                int low = Integer.lowestOneBit(val) ^ t2;
                w = (t2 << (seed & 0x1f)) + low;
            }
            int z = t1 ^ (t1 ^ w);
            s = ((w | val) ^ w & 0xe8) - Integer.rotateRight(z, u & 0x1f);
            t2 = w ^ (w >> (s & 0x1f)) - (s + val);
            // z * t2 & 3 parses as (z * t2) & 3; 0, 1 and 2 have their own cases, and 3 reaches
            // the default.
            switch (z * t2 & 3) {
                case 0: s = (s ^ val) + (t2 - t2) ^ s; break;
                case 1: s ^= (val + t2) * 805; break;
                case 2: z -= seed ^ z; break;
                default: s = Integer.bitCount(z) ^ z; break;
            }
            t1 = z - (z * t2 ^ z - z);
            out[i] = Integer.rotateLeft(t2, 2) ^ s ^ t1;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison keeps the sort stable.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns 11 buckets from the first 64 UTF-16 characters; each character adds 1 to 4, (x & 3)
     * + 1, to one bucket. A null string gives 11 zeros.
     */
    public int[] countBytes(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int q = 679549534;
        int x = reverseBytes ^ 0x28811a5e;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < size; i++) {
            int t = h ^ q + x ^ (s.charAt(i) + x) * 737 - (q ^ q);
            h = t - ((q + t) * 767 + (Integer.reverse(x) ^ x));
            // The low two bits of the wrapped product q * x choose one of the four numbered cases.
            switch (q * x & 3) {
                case 0: q = h - q; break;
                case 1: h ^= (h + q) * 649; break;
                case 2: {
                    int base = seed;
                    x -= x - base - (base ^ h);
                    break;
                }
                case 3: x ^= (x | q) ^ x & 0x2be; break;
                default: x -= q << (x & 0x1f); break;
            }
            q += x * h;
            // Four rounds alternate between growing q and rebuilding h from x and q.
            for (int k = 0; k < 4; k++) {
                q += x - h + (seed + x);
                h = Integer.reverseBytes(x) ^ q;
            }
            buckets[((Integer.rotateLeft(q, 2) - x ^ h) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs; k counts down to 0 and sets the rotate of u, and x, q
     * and t chain from element to element.
     */
    public List<Long> generateLongsPaired(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int q = 679549383;
        int t = reverse ^ 0x288119c7;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int u = x ^ ((seed | x) ^ x & 0x312);
            int kShift = k & 0x1f;
            int w = t + (Integer.rotateLeft(u, kShift) + (t + t) * 269);
            int uShift = u & 0x1f;
            int z = q + (w << uShift);
            t = ((z | z) ^ z & 0x320) - (z - seed);
            // The low two bits of lowestOneBit(k) ^ t choose one of the four numbered cases.
            switch ((Integer.lowestOneBit(k) ^ t) & 3) {
                case 0: t -= (k | t) ^ t & 0xe0 ^ u + z; break;
                case 1: u -= Integer.rotateRight(u, kShift) + seed * t; break;
                case 2: t = u >>> uShift; break;
                case 3: t ^= (seed + z) * 867; break;
                default: z = (t + t) * 589; break;
            }
            x = u + (Integer.rotateRight(z, z & 0x1f) - (t - z));
            q = z ^ x;
            list.add(Long.valueOf((long) (Integer.rotateLeft(q, 16) - t ^ x) << 32 ^ q & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints with the seed; the low bits of (679549634 + h) * 369 pick how h or q is
     * adjusted before two rounds of mixing.
     */
    public int combineMixed(int x, int y) {
        int h = y ^ x ^ seed;
        int bitCount = Integer.bitCount(h);
        int q = 679549634;
        int t = bitCount ^ 0x28811ac2;
        int sum = 679549634 + h;
        switch (sum * 369 & 3) {
            case 0: h -= t * h; break;
            case 1: {
                int sq = t * t;
                h -= sq ^ sq;
                break;
            }
            case 2: q = sum; break;
            case 3: q = Integer.reverse(679549634); break;
            default: break;
        }
        int shifted = q << (seed & 0x1f);
        int r = shifted + (Integer.reverseBytes(shifted) ^ shifted ^ shifted >>> (q & 0x1f));
        for (int k = 0; k < 2; k++) {
            // r - r is zero, so this tests whether q is negative; for example q = -5 takes the
            // first arm and q = 5 the second.
            if (r - r > q) {
                q = Integer.rotateRight(r, q & 0x1f) - (Integer.highestOneBit(x) ^ h);
            } else {
                h ^= Integer.rotateRight(r, seed & 0x1f) ^ (Integer.bitCount(h) ^ q);
            }
        }
        int z = x + q;
        return z ^ (h - (z >>> (q & 0x1f)) ^ Integer.rotateLeft(q, 12));
    }

    /**
     * Returns min(64, max(0, count)) longs; each step shifts and rotates x, picks q by whether u -
     * t equals the countdown k, then packs q into the low half.
     */
    public List<Long> generateLongsShifted(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int q = 679549460;
        int t = reverse ^ 0x28811a14;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            for (int j = 0; j < 1; j++) {
                int shifted = x << (t & 0x1f);
                x = shifted ^ Integer.rotateRight(shifted, seed & 0x1f) + ((seed | q) ^ q & 0x2b0);
            }
            int s = seed;
            int u = q ^ t + s;
            if (u - t != k) {
                q = u + x * x;
                x -= x >>> (k & 0x1f);
            } else {
                q = u + (((u | s) ^ u & 0x1b7) + (t - s));
            }
            t -= Integer.rotateLeft(q, t & 0x1f);
            x += x >> (q & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
            list.add(Long.valueOf((long) (Integer.rotateLeft(q, 17) - t ^ x) << 32 ^ q & 0xffffffffL));
        }
        return list;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| widened to long, each raised by 1 to 256 from the
     * mixed state, and XORs the gcd with a mix of s3, y and s2.
     */
    public long gcdMixTwo(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x288118db;
        int shift = y & 0x1f;
        // Parsed as 0x288118db ^ (679549147 << shift), since << binds tighter than ^.
        int s1 = 0x288118db ^ 679549147 << shift;
        int s2 = (y >> (a & 0x1f)) + Integer.rotateRight(x, shift);
        int s3 = s1 + (s2 - a + (s1 - s1));
        int k = 4;
        int base;
        // Runs four times; base holds the seed after the loop, and the switch below reads it.
        do {
            s3 += Integer.rotateRight(s2, s3 & 0x1f) - (s3 ^ y);
            base = seed;
            y -= (s3 + base) * 49;
        } while (--k > 0);
        switch ((Integer.reverseBytes(base) ^ s3) & 3) {
            case 0: s2 = s3 ^ Integer.highestOneBit(a); break;
            case 1: s3 ^= (s3 + a) * 551; break;
            case 2: s2 += s3 + s2; break;
            case 3: s2 -= ((s3 | a) ^ s3 & 0x2db) + ((s2 | s2) ^ s2 & 0x22e); break;
            default: s2 -= Integer.lowestOneBit(s2) ^ y; break;
        }
        // Adding 1 keeps both operands at least 1, so the first remainder step never divides by
        // zero.
        long x1 = Math.abs((long) a) + (s2 & 0xff) + 1L;
        long y1 = Math.abs((long) b) + (s3 & 0xff) + 1L;
        while (true) {
            long tmp = x1;
            x1 = y1;
            if (x1 == 0L) {
                return tmp ^ (Integer.rotateLeft(s3, 3) - y ^ s2);
            }
            y1 = tmp % x1;
        }
    }

    /**
     * Cuts the first 64 characters, read forward, into non-empty tokens, ending one when bit 1 of
     * the mixed value is zero; a null string gives an empty array.
     */
    public String[] splitByMaskAlt(String s) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int p = 679549537;
        int x = reverseBytes ^ 0x28811a61;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = s.charAt(i);
            int t = x + ((seed | q) ^ q & 0x2f9);
            q += t ^ t;
            p = p & 0x2cc ^ (p | t);
            // Four rounds fold the seed into q and p; p keeps only masked bits of itself each
            // round.
            for (int j = 0; j < 4; j++) {
                int base = seed;
                q += (p | base) ^ p & 0x3b1;
                p = p & 0x1ec ^ (base | p);
            }
            x = t - (p * t - Integer.rotateRight(t, c & 0x1f));
            b.append(c);
            if ((2 & (Integer.rotateLeft(p, 2) ^ q ^ x)) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            tokens.add(b.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
