/*
 * Deterministic bit-mixing of ints, longs, doubles, bytes, strings, string maps and int matrices,
 * with every result keyed by the public seed field. Each method copies seed into local registers,
 * folds the input through adds, multiplies, rotations and masks, and builds its result without
 * writing any field, so calls can come in any order and one instance can serve many callers.
 * Arrays are cut to their first 32 elements, matrices to 16 rows by 16 columns and strings to 64
 * characters, and null inputs are treated as empty. The index searches report the last position
 * whose mixed value equals a target, the split methods cut text at points picked by the mix, and
 * the map methods rebuild keys with a hex suffix while copying values as text.
 */
package app.hash116;

import app.hash71.MixHasher9;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines keyed by {@link #seed}. Array and string inputs are capped
 * at a fixed number of elements before mixing.
 */
public final class MixHasher {
    /**
     * Starting key read by every method; because it is public and mutable, changing it on a shared
     * instance changes every later result for every caller.
     */
    public int seed;
    public final long baseKey;

    public MixHasher() {
        this.seed = 917705;
        this.baseKey = 462927980L;
    }

    /**
     * Walks at most the first 32 elements, carrying i, g and h from element to element, and
     * records j whenever the mixed value equals target. Later matches overwrite res, so the last
     * matching position wins, and -1 comes back for a null array, an empty array or no match. For
     * a 40-element array only indexes 0 to 31 can be returned.
     */
    public int indexOfKey(int[] arr, int target) {
        // Folding target into the starting state means the same array can match at different
        // positions for different targets.
        int i = seed ^ target;
        int g = 462928095;
        int h = Integer.reverse(i) ^ 0x1B97B8DF;
        // The cap bounds the work: a 100-element array is treated as its first 32 elements.
        int z = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int j = 0; j < z; j++) {
            int v = arr[j];
            int t = g ^ i >>> (h & 31);
            int shift = v & 31;
            int u = h ^ i >> shift;
            int w = u - ((u ^ i) - (Integer.highestOneBit(v) ^ u));
            // h feeds the next element's t and u, so the test at each position depends on every
            // earlier element as well as the current one.
            h = w ^ (w << (w & 31)) + Integer.rotateRight(i, shift);
            Integer.rotateRight(i, h & 31);
            Integer.reverse(seed);
            for (int k = 0; k < 4; k++) {
                t ^= i ^ h;
            }
            g = t + (v + i) * 517;
            // A match only sets res; the scan continues, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(g, 26) ^ i ^ h) == target) res = j;
        }
        return res;
    }

    /**
     * Produces one long per input element, up to 32, each a running XOR of packed words, so out[j]
     * depends on elements 0 to j and out[j] ^ out[j-1] is exactly the word added at step j.
     */
    public long[] mixLongs(int[] xs) {
        int h = seed;
        int g = 462928280;
        int m = Integer.reverseBytes(h) ^ 0x1B97B998;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int v = xs[j];
            int p = seed * g;
            int shift = m & 31;
            h = h ^ (m * v ^ (m ^ v)) ^ (p ^ m >>> shift);
            // The test mixes g with the element's bits, so which update m gets depends on the
            // current value, not only on position.
            if (((g | v) ^ g & 0x2E8) > g) {
                m ^= Integer.rotateLeft(g, shift) - (seed ^ g);
                h += Integer.rotateRight(m, g & 31) ^ ((m | h) ^ m & 0x6A);
            } else {
                m = g + h;
            }
            int t = g ^ (g ^ h);
            int u = t - ((t + t) * 589 - (Integer.bitCount(v) ^ h));
            g = u - (seed * u ^ u * m);
            // The high 32 bits come from the mixed word and the low 32 from g masked to unsigned;
            // without the mask a negative g would sign-extend over the high half. For example g =
            // -1 contributes 0x00000000FFFFFFFF rather than all ones.
            acc ^= (long) (Integer.rotateLeft(g, 11) - m ^ h) << 32 ^ g & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by a positive factor derived from its bit pattern, so the
     * sign is kept and zero, NaN and infinities keep their kind while finite magnitudes change.
     */
    public double[] mixDoubles(double[] xs) {
        int g = 462928958;
        int m = Integer.bitCount(seed) ^ 0x1B97BC3E;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0, so values differing only in their high bits (sign,
            // exponent, top mantissa) give the same v.
            int v = g - (int) Double.doubleToLongBits(xs[i]);
            g ^= v ^ m;
            m ^= Integer.lowestOneBit(g);
            if ((seed + v) * 539 >= v) {
                g = m - m + (g + v) * 545;
            } else {
                m ^= g + v ^ v;
            }
            // The multiplier (bits & 0x7F) + 1 lies in 1 to 128 and the divisor |m| + 1 is at
            // least 1, so the output magnitude is at most 128 times the input; with low bits 0x7F
            // and m = 0 the result is exactly 128 * xs[i]. Converting m to double before abs keeps
            // Integer.MIN_VALUE from staying negative.
            out[i] = xs[i] * (((v ^ Integer.rotateLeft(g, 18) ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as the other index searches: the last position among the first 32 elements
     * whose mixed value equals target, or -1.
     */
    public int lookupIndex(int[] arr, int target) {
        int ai = seed ^ target;
        int h = 0x1B97BB47 ^ Integer.reverse(ai);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // Each element enters only as a shift amount from its low 5 bits, so arrays that agree
            // in those bits at every position give the same result.
            int t = ai ^ ai >> (arr[i] & 31);
            Integer.reverse(h);
            // h is rebuilt here from t and seed alone, so its previous value does not carry into
            // this step.
            h = (t + seed) * 105 - (t + t) * 279;
            int p = t * seed;
            ai = t - (p >> (seed & 31));
            if ((Integer.rotateLeft(p, 13) ^ ai ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups transformed elements into up to 12 buckets keyed 0 to 11; the TreeMap returns keys in
     * ascending order and a key appears only if at least one element landed in it. Stored values
     * are v ^ c rather than the original elements, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int g = 462928579;
        int c = Integer.bitCount(h) ^ 0x1B97BAC3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // walks the input from the last element to the first
            int v = arr[n - 1 - i];
            // Which branch runs depends on seed-derived state only, not on v, so the bucket
            // sequence is the same for any two arrays of equal length.
            if (h - g != c) {
                c -= g + c;
                h = (seed + c) * 939;
            } else {
                g += Integer.rotateLeft(g, h & 31) + (Integer.reverseBytes(h) ^ h);
            }
            c ^= Integer.highestOneBit(h) ^ h;
            h += Integer.rotateRight(g, seed & 31) + g * h;
            g ^= c - seed + (h + h);
            // Clearing the sign bit before % 12 keeps the key non-negative; without it a negative
            // mix would yield keys such as -5. For example a masked value of 29 lands in bucket 5.
            int key = ((Integer.rotateLeft(g, 10) + c ^ h) & 0x7fffffff) % 12;
            // Buckets are created on first use, so each list holds its elements in processing
            // order, which is last-to-first in the input.
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(key, bucket);
            }
            bucket.add(v ^ c);
        }
        return map;
    }

    /**
     * Maps one int through a fixed three-word fold and a branch chosen by two low bits of q ^
     * seed; the work is the same for every input.
     */
    public int scramble(int x) {
        int c = seed ^ x;
        int g = 462928529;
        int w = Integer.reverseBytes(c) ^ 0x1B97BA91;
        // Each of the three derived words supplies only its low 5 bits, as a shift amount, to the
        // fold into g.
        int[] arr = {(w | 0x1B97BA91) ^ w & 0x372, x ^ w, c * c};
        for (int i = 0; i < 3; i++) {
            g ^= (w >>> (arr[i] & 31)) - g * w;
        }
        int r = c + ((Integer.lowestOneBit(c) ^ w) - Integer.rotateLeft(g, c & 31));
        int q = r - (w ^ w ^ ((g | r) ^ g & 0x2AE));
        // sel is 0 to 3: 0 takes the outer else, 1 the inner else, and both 2 and 3 take g -= q *
        // q.
        int sel = (q ^ seed) & 3;
        if (sel != 0) {
            if (sel != 1) {
                g -= q * q;
            } else {
                q ^= q * g;
            }
        } else {
            g ^= g - seed - (w + w) * 967;
        }
        int t = q + ((w | w) ^ w & 0x1F8 ^ (w ^ g));
        // Addition binds tighter than ^, so this is (rotateLeft(g, 10) + w) ^ t.
        return Integer.rotateLeft(g, 10) + w ^ t;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is salt, then the original key
     * text, then a hex string of the running mix; values are copied as their String.valueOf text.
     * A null map gives an empty result and a null salt acts as an empty prefix.
     */
    public Map<String, String> hashKeys(Map<String, String> src, String salt) {
        int h = seed;
        int g = 462928548;
        int m = Integer.reverseBytes(h) ^ 0x1B97BAA4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (salt == null) salt = "";
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into the text "null", so it is hashed and printed as
            // that string instead of throwing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            m ^= Integer.highestOneBit(g) ^ g;
            // The do-while runs twice, with r = 2 then 1; g absorbs the key hash only when
            // reverse(seed) ^ g equals the current r, and otherwise h is rebuilt from m and g.
            int r = 2;
            do {
                if ((Integer.reverse(seed) ^ g) == r) {
                    g += m * g ^ Integer.rotateLeft(g, kh & 31);
                } else {
                    h = (m + g) * 443 + (h ^ h);
                }
            } while (--r > 0);
            h += m - seed;
            g ^= m ^ h ^ m >>> (g & 31);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // e.g. 255 as ff and -1 as ffffffff. Since the suffix has no fixed width, one entry's
            // key plus suffix can spell the same string as another's, and the later put then
            // replaces the earlier value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(g, 5) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into new ints and then sorts those mixed values, so the returned
     * order follows the mixed values and no longer lines up with input positions.
     */
    public int[] sortMixed(int[] src, boolean descending) {
        int h = seed;
        int g = 462928557;
        int c = Integer.bitCount(h) ^ 0x1B97BAAD;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            g = g - ((h + v) * 565 ^ (Integer.reverseBytes(seed) ^ c)) ^ h - v;
            int t = c ^ (h + h) * 771;
            for (int k = 0; k < 4; k++) {
                t -= h + t;
            }
            h = (g | v) ^ g & 0x330;
            c = t ^ g * g - ((t | h) ^ t & 0x23A);
            // The branch depends on c rotated by its own low 5 bits matching g, so it is chosen
            // per element from the current state.
            if (Integer.rotateRight(c, c & 31) == g) {
                h -= v * g ^ (seed + c) * 321;
                g -= Integer.highestOneBit(h) ^ h;
            } else {
                c ^= v + c;
            }
            out[i] = Integer.rotateLeft(g, 22) ^ h ^ c;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest, or largest when descending, value among positions i to
            // n-1 and swaps it into i; with n at most 32 the quadratic cost stays small. Ascending
            // on [3, 1, 2], pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            // When best equals i the swap writes the same value back, so no guard is needed.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Folds one int through a three-pass loop, a two-pass loop and a final combine, keyed by seed;
     * nothing carries over between calls.
     */
    public int mixInt(int x) {
        int c = seed ^ x;
        int h = 462928163;
        int w = Integer.reverse(c) ^ 0x1B97B923;
        // The body runs with i = 3, 2 and 1, because the decrement happens before the > 0 test.
        int i = 3;
        do {
            if ((w + i) * 527 <= i) {
                h += (seed + c) * 923;
            } else {
                // (h | h) ^ (h & 0x144) is h with those bits cleared, and XORing that into h
                // leaves just h & 0x144; for h = 0xFFFF the result is 0x144.
                h ^= (h | h) ^ h & 0x144;
            }
        } while (--i > 0);
        i = 2;
        // Two passes; each either shifts h right by c's low 5 bits or adjusts c, depending on
        // whether h ^ c differs from w.
        while (i > 0) {
            if ((h ^ c) != w) {
                h = h >>> (c & 31) ^ (Integer.bitCount(seed) ^ w);
            } else {
                c += (c >> (seed & 31)) - (h + w) * 847;
            }
            i -= 1;
        }
        int p = h ^ c - x + w * seed;
        int q = c ^ (p + p) * 363 - (w + c) * 451;
        int r = p + (Integer.rotateRight(q, seed & 31) + x * q);
        // Evaluated as (rotateLeft(r, 4) - w) ^ (q + (r + r) * 3), since additive operators bind
        // tighter than ^.
        return Integer.rotateLeft(r, 4) - w ^ q + (r + r) * 3;
    }

    /**
     * Emits one character per input character for the first 64, each between ' ' (32) and '_'
     * (95), so the output length is min(s.length(), 64) and a null string gives "". h absorbs ch
     * at the end of each step, so every output character depends on its own input character and
     * all earlier ones.
     */
    public String encodeString(String s) {
        int h = seed;
        int g = 462928469;
        int m = Integer.reverseBytes(h) ^ 0x1B97BA55;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h + (h << (seed & 31) ^ h + seed);
            int u = g + (Integer.reverse(m) ^ t);
            g = u ^ (m >>> (u & 31)) - (Integer.highestOneBit(t) ^ u);
            // sel is 0 to 3 and picks which of t or m is updated before h takes in the character.
            int sel = (Integer.bitCount(g) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // With sel 2 t gains a mix of g, m and t; with sel 3 the added term is t - t,
                    // which is 0.
                    t += sel != 2 ? t - t : g >>> (m & 31) ^ (m + t) * 33;
                } else {
                    m -= (g | t) ^ g & 0x1B0;
                }
            } else {
                m ^= m - g ^ m - seed;
            }
            h = (t + ch) * 645;
            // Masking to 6 bits gives 0 to 63 and adding 32 moves it to 32 to 95; a mixed value
            // ending in 0x21 gives 33, which is '!'.
            sb.append((char) (((Integer.rotateLeft(g, 8) ^ h ^ m) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output shape as hashKeys: salt, key text and hex suffix in source iteration order,
     * values as text, an empty map for a null source and an empty prefix for a null salt; only the
     * mixing differs.
     */
    public Map<String, String> hashEntries(Map<String, String> src, String salt) {
        int h = seed;
        int g = 462928291;
        int mm = Integer.reverseBytes(h) ^ 0x1B97B9A3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (salt == null) salt = "";
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k0 = String.valueOf(e.getKey());
            int kh = k0.hashCode();
            // Parsed as h ^ (h + h + (g - mm)), since additive operators bind tighter than ^.
            int t = h ^ h + h + (g - mm);
            mm ^= g ^ t;
            int c2 = (mm + mm) * 331 & 3;
            if (c2 != 0) {
                if (c2 != 1) {
                    if (c2 == 2) mm = mm + kh ^ t * g;
                    else if (c2 == 3) mm = g >>> (g & 31);
                    else {
                        g ^= (mm | mm) ^ mm & 0x193 ^ (Integer.lowestOneBit(t) ^ g);
                    }
                } else {
                    g ^= (mm + t) * 159;
                }
            } else {
                mm += (g << (kh & 31)) - (g + t) * 279;
            }
            // h is rebuilt from t, g and seed, so the next entry's t starts from state this entry
            // produced.
            h = t - (t * seed - ((seed | g) ^ g & 0x2DF));
            // The key hash kh reaches the suffix only through the mm update on the branch it
            // feeds, so two keys can share a suffix when that branch is not taken.
            out.put(salt + k0 + Integer.toHexString(Integer.rotateLeft(g, 19) ^ h ^ mm), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by both seed0 and the seed field, so the
     * same data under two seed0 values gives different outputs. h, t and u carry across bytes, so
     * each output byte depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int seed0) {
        int h = seed0 ^ seed;
        int t = 462928831;
        int u = Integer.reverseBytes(h) ^ 0x1B97BBBF;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0x80 to 0xFF enter the int arithmetic as -128 to -1 after
            // widening.
            byte b = data[i];
            int j = 1;
            // The loop body runs exactly once, with j = 0 inside it.
            while (j > 0) {
                j -= 1;
                if ((t ^ j) == 18) h -= (t | b) ^ t & 0xE1;
                else h ^= (seed + t) * 911;
            }
            int p = (seed + h) * 811;
            t -= u ^ Integer.bitCount(t) ^ p;
            int w = (t | t) ^ t & 0x1C6;
            // (h ^ b) & 3 is 0 to 3, choosing one of four updates keyed to the current byte or
            // seed.
            switch ((h ^ b) & 3) {
                case 0 -> h -= seed + w;
                case 1 -> h -= (t + t) * 489;
                case 2 -> h *= b;
                case 3 -> w ^= h * b ^ w >>> (seed & 31);
                default -> h ^= h + b;
            }
            u = w ^ b + w;
            // The cast keeps only the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(t, 4) - u ^ h);
        }
        return out;
    }

    /**
     * Last position among the first 32 elements whose mixed value equals target, or -1; the
     * element enters through r and then through g's update.
     */
    public int indexOfMatch(int[] arr, int target) {
        int i = seed ^ target;
        int g = 462928125;
        int h = Integer.reverse(i) ^ 0x1B97B8FD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int p = i + (g ^ h);
            int q = p - (p + h) * 781;
            int r = g - (h * v + (g + q));
            i = q * r - (q + r) * 71;
            // The comparison of scaled r against the new i picks how g absorbs v, and both
            // branches fully replace g.
            if ((r + r) * 183 > i) {
                int t = h + h - (r - v);
                g = t - ((h ^ v) - t * i);
            } else {
                g = r - (((r | r) ^ r & 0xD8) + (r + i));
            }
            if ((Integer.rotateLeft(g, 3) ^ i ^ h) == target) idx = k;
        }
        return idx;
    }

    /**
     * Same output shape as the other map methods, but the key text never enters the mix: the
     * suffix depends only on seed and the entry's position, so the n-th entry gets the same suffix
     * whatever its key.
     */
    public Map<String, String> mixEntries(Map<String, String> src, String salt) {
        int h = seed;
        int g = 462928834;
        int m = Integer.bitCount(h) ^ 0x1B97BBC2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (salt == null) salt = "";
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int r = Integer.reverse(m) ^ h;
            int p = g - (r ^ m >> (seed & 31));
            int q = h ^ (p ^ h) - (p + h);
            m += p + seed + (p ^ m);
            g = p - ((p | seed) ^ p & 0x32B);
            h = q - (q - seed - ((m | m) ^ m & 0x7A));
            // The loop leaves h at 0, because m - m is 0, so the suffix comes from rotateLeft(g,
            // 4) - m and the next entry starts with h = 0.
            for (int i = 0; i < 4; i++) h = m - m;
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(g, 4) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like mixLongs, but the packed words are summed rather than XORed, so out[i] - out[i-1],
     * modulo 2^64, is the word added at step i.
     */
    public long[] chainLongs(int[] xs) {
        int h = seed;
        int g = 462928633;
        int m = Integer.reverseBytes(h) ^ 0x1B97BAF9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            h -= h - g ^ g >>> (seed & 31);
            // g is shifted by its own low 5 bits before the comparison with h.
            if (g << (g & 31) != h) {
                h += ((h | m) ^ h & 0x24C) - (h + seed) * 113;
            } else {
                g -= g + g;
            }
            int t = m ^ (Integer.reverse(seed) ^ h);
            // Parsed as (t + (seed + t)) ^ v, so the element is XORed in last.
            m = t + (seed + t) ^ v;
            acc += (long) (Integer.rotateLeft(g, 26) ^ h ^ m) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds one int with seed through a fixed sequence and one branch; the work is the same for
     * every input.
     */
    public int mixWord(int w) {
        int c = Integer.reverse(seed ^ w) ^ 0x1B97BACB;
        int mid = 0x1B97BACB ^ (Integer.bitCount(c) ^ c);
        int p = (w + c) * 409;
        int t = mid ^ (seed ^ c) - (Integer.reverse(p) ^ mid);
        int h = t + t * t;
        int r = 3;
        // The do-while runs three times (r = 3, 2, 1), each pass squaring-and-XORing c and folding
        // seed into p.
        do {
            c ^= c * c;
            p ^= p + seed;
        } while (--r > 0);
        int q;
        // The branch compares a value built from h with c, so q and p take different paths for
        // different inputs.
        if ((Integer.bitCount(seed) ^ h) >= c) {
            q = h + (Integer.rotateLeft(h, seed & 31) - (seed + c));
            p += ((q | q) ^ q & 0x353) + ((q | c) ^ q & 0x1D1);
        } else {
            q = h + ((h | c) ^ h & 0x123 ^ c - p);
        }
        // The three words are combined with XOR, with q rotated by 16 so its halves swap.
        return p ^ Integer.rotateLeft(q, 16) ^ c;
    }

    /**
     * Same output shape as the other map methods, with the key hash kh rotating h and feeding p, q
     * and the lowest-bit term.
     */
    public Map<String, String> digestEntries(Map<String, String> src, String salt) {
        int h = seed;
        int g = 462928745;
        int m = Integer.reverseBytes(h) ^ 0x1B97BB69;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (salt == null) salt = "";
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int j = 2;
            // Runs twice with j = 1 then 0; m ^= m ^ h ^ (g + j) sets m to h ^ (g + j),
            // independent of its old value.
            while (j > 0) {
                j -= 1;
                int t = (seed | h) ^ h & 0x390;
                h = Integer.rotateRight(h, kh & 31) ^ t;
                m ^= m ^ h ^ g + j;
            }
            // Parsed as h ^ (h + kh), so the key hash enters as an addend before the XOR.
            int p = h ^ h + kh;
            // p ^ p is 0, so q = p - (lowestOneBit(kh) ^ m).
            int q = p + ((p ^ p) - (Integer.lowestOneBit(kh) ^ m));
            int r = q + (m - seed);
            int u = m - seed - (r + r);
            h = (u + m) * 901 - (m - u);
            // m - m is 0, so the first branch runs when m is positive and the second when m is
            // zero or negative.
            if (m - m < m) {
                g -= g << (g & 31);
                h ^= Integer.rotateLeft(g, seed & 31);
            } else {
                m ^= Integer.reverse(h) ^ h;
            }
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(g, 2) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces; each character is appended
     * before the cut test, so joining the pieces restores that prefix. A null or empty string
     * gives an empty list.
     */
    public List<String> splitList(String s) {
        int h = seed;
        int g = 462928755;
        int m = Integer.reverse(h) ^ 0x1B97BB73;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = m - (m - h - (g + h) * 7);
            for (int k = 0; k < 2; k++) {
                t -= t + h + h * t;
            }
            int q = h ^ ((g | g) ^ g & 0x140 ^ (g ^ t));
            int r = q ^ (Integer.reverse(q) ^ t);
            int p = g + ch;
            // Parsed as (p * 813) & 3, a selector from 0 to 3 driven by g and the current
            // character.
            switch (p * 813 & 3) {
                case 0 -> g ^= (Integer.lowestOneBit(r) ^ g) - Integer.rotateLeft(g, seed & 31);
                case 1 -> t ^= g - ch + p;
                case 2 -> g -= seed ^ r ^ (t + g) * 77;
                case 3 -> g += (g ^ r) + (t ^ t);
                default -> t += (g << (t & 31)) + ((r | r) ^ r & 0xDF);
            }
            m = t - ((t << (seed & 31)) + Integer.rotateRight(r, g & 31));
            h = r ^ (m >> (seed & 31)) + ((m | ch) ^ m & 0x34C);
            buf.append(ch);
            // A cut closes the piece that ends with ch when bit 1 of the mix is clear, and a fresh
            // builder starts the next piece.
            if (((Integer.rotateLeft(g, 4) + m ^ h) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing piece is added only when non-empty, so no empty strings appear; "abc" cut
        // after 'a' alone gives ["a", "bc"].
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Same output shape as the other map methods, with the key hash entering through h and through
     * w's use in one branch.
     */
    public Map<String, String> hashMapValues(Map<String, String> src, String salt) {
        int h = seed;
        int g = 462928165;
        int m = Integer.reverse(h) ^ 0x1B97B925;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (salt == null) salt = "";
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h + ((g | g) ^ g & 0x169);
            int p = g + seed * g;
            int q = Integer.bitCount(t) ^ m;
            int shift = m & 31;
            int u = p + (q ^ Integer.rotateRight(t, shift));
            int j = 2;
            while (j > 0) {
                j -= 1;
                // u - u is 0, so both passes take the second branch and add to u.
                if (u - u >= 31) t -= m - t + ((m | kh) ^ m & 0x380);
                else u += m + j + (Integer.reverseBytes(m) ^ m);
            }
            int w = u + ((m >>> (t & 31)) + (u ^ u));
            h = t + (t - kh);
            // The test holds when rotating h by m's low 5 bits leaves it unchanged, as with a
            // shift of 0 or h equal to 0 or -1.
            if (Integer.rotateRight(h, shift) == h) {
                h = h + m ^ kh * w;
                g = w - (seed ^ w);
            } else {
                g = w + ((m >> (seed & 31)) + (h << (h & 31)));
            }
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(g, 18) + m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per element, up to 32; g, h and m carry over, so each output depends
     * on all earlier elements.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int g = 462928897;
        int m = Integer.reverseBytes(h) ^ 0x1B97BC01;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h + (m - m + Integer.rotateLeft(h, g & 31));
            int t = p ^ Integer.rotateLeft(m, p & 31);
            int q = Integer.reverse(seed) ^ m;
            m = q - (m - seed);
            g = g - m ^ g >>> (v & 31) ^ g;
            // g * m is a wrapping 32-bit product, so the comparison with v is on that truncated
            // value.
            if (g * m > v) {
                t = g * g;
                g = (seed + m) * 821 + t;
            } else {
                m -= ((g | v) ^ g & 0xD) - ((m | v) ^ m & 0x3CC);
            }
            h = t - (v * m ^ t * m);
            out[i] = Integer.rotateLeft(g, 5) - m ^ h;
        }
        return out;
    }

    /**
     * Folds one int with seed through a two-pass loop and a final combine; the work is fixed.
     */
    public int mixScalar(int x) {
        int h = x ^ seed;
        int m = Integer.reverse(h) ^ 0x1B97B933;
        int t = m + h;
        int p = m ^ t * 861 + t;
        for (int j = 0; j < 2; ++j) {
            h = ((h | p) ^ h & 0x103) - (h ^ Integer.highestOneBit(seed));
        }
        int r = Integer.bitCount(0x1B97B933) ^ h;
        int q = r + (Integer.highestOneBit(r) ^ r);
        // Parsed as h ^ (rotateLeft(q, 29) - (p - q * q)).
        return h ^ Integer.rotateLeft(q, 29) - (p - q * q);
    }

    /**
     * Mixes up to 32 elements and sorts the mixed values, ascending or descending, like sortMixed
     * but with its own mix.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int h = seed;
        int g = 462928606;
        int m = Integer.reverse(h) ^ 0x1B97BADE;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = g - (m * v + (g - seed));
            m ^= seed + h - Integer.rotateRight(h, v & 31);
            int j = 3;
            while (j > 0) {
                // Three passes; each either resets m from t or folds m into t, depending on m
                // shifted by h's low 5 bits.
                if (m >>> (h & 31) == 28) {
                    m = (seed + t) * 245;
                } else {
                    t += m - h ^ m >> (t & 31);
                }
                j -= 1;
            }
            g = ((seed | m) ^ m & 0x4A) - (m << (m & 31));
            // Four passes in which h is repeatedly reduced by g rotated by h's low bits unless the
            // scaled sum equals h.
            for (int k = 0; k < 4; k++) {
                if ((g + h) * 267 != h) {
                    h -= Integer.rotateLeft(g, h & 31);
                } else {
                    g = Integer.reverse(m) ^ m ^ m >>> (seed & 31);
                }
            }
            out[i] = Integer.rotateLeft(g, 31) + m ^ h;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass swaps the smallest, or largest when descending, remaining
            // value into position i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Combines two ints with seed; a and b first enter only through their XOR, so swapping them
     * changes the result only through the later uses of a.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverse(h);
        int n = 462928442;
        int m = (0x1B97BA3A ^ h) - (h ^ seed);
        // Addition binds tighter than &, so the selector is (462928442 + a) & 3, set by a's low
        // two bits together with the constant's.
        switch (462928442 + a & 3) {
            case 0:
                n = 462928442 + (h - a);
                break;
            case 1:
                n = 462928442 + (Integer.reverse(seed) ^ m ^ (seed + h) * 883);
                break;
            case 2:
                h -= (462928442 + h) * 551 + (h - h);
                break;
            case 3:
                h = m + m;
                break;
            default:
                n = 0x1B97BA3A ^ (462928442 << (seed & 31) ^ 462928442 + m);
                break;
        }
        int r = h - ((h | n) ^ h & 0x2A);
        // After three passes n has gained 3 * a, e.g. a = 5 adds 15 with wrapping on overflow, and
        // r holds a value that depends only on m.
        for (int i = 0; i < 3; ++i) {
            n += a;
            r = (m | m) ^ m & 0x36E;
        }
        int q = seed * r ^ m;
        // Parsed as r ^ (rotateLeft(n, 12) - q).
        return r ^ Integer.rotateLeft(n, 12) - q;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, row by row, skipping null rows; a null or
     * empty matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int g = 462928713;
        int mm = Integer.reverseBytes(h) ^ 0x1B97BB49;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int k = g & 31;
                Integer.rotateLeft(g, k);
                // Subtracts mm << k three times, i.e. 3 * (mm << k) modulo 2^32.
                for (int z = 0; z < 3; z++) h -= mm << k;
                int t = mm + (Integer.rotateLeft(g, k) - ((mm | g) ^ mm & 0x201));
                int p = g - (t + g) * 909;
                mm = t ^ (v + t) * 209;
                g = p ^ h + t + (p >> (p & 31)) ^ (seed + mm) * 413;
            }
        }
        int comb = Integer.rotateLeft(g, 30) - mm ^ h;
        // The high half is comb and the low half is g as unsigned; comb = 1 and g = -1 give
        // 0x1FFFFFFFF.
        return ((long) comb << 32) ^ (g & 0xffffffffL);
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by seed0 and the seed field, with h, g and
     * t carrying between bytes.
     */
    public byte[] mixBytesKeyed(byte[] data, int seed0) {
        int h = seed0 ^ seed;
        int g = 462928941;
        int t = Integer.reverseBytes(h) ^ 0x1B97BC2D;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parsed as (t << (seed & 31)) & 3; when seed's low 5 bits are 2 or more the shift
            // clears both low bits, leaving 0.
            switch (t << (seed & 31) & 3) {
                case 0 -> h = g - b;
                case 1 -> h += h * b - Integer.rotateRight(t, seed & 31);
                case 2 -> g += (seed + t) * 891;
                default -> t += h ^ g;
            }
            int p = g + (Integer.highestOneBit(t) ^ t ^ t << (g & 31));
            h += (h >> (t & 31)) - (p ^ p);
            g = h * h + ((Integer.lowestOneBit(h) ^ p) - (p + h) * 811 - h);
            t += Integer.rotateRight(h, b & 31) - (h ^ g);
            // Two passes rotate h by g's low bits and fold the new h into t.
            for (int j = 0; j < 2; j++) {
                h = Integer.rotateRight(h, g & 31);
                t += t - h;
            }
            // The cast keeps the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(g, 6) ^ h ^ t);
        }
        return out;
    }

    /**
     * One mixed int per element, up to 32, with state carried between elements.
     */
    public int[] mixIntsKeyed(int[] arr) {
        int h = seed;
        int g = 462928103;
        int m = Integer.reverse(h) ^ 0x1B97B8E7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = m - (g ^ g ^ (m + h) * 265);
            int q = Integer.rotateLeft(g, seed & 31) + Integer.rotateRight(p, v & 31);
            m = p + Integer.rotateLeft(p, p & 31);
            h += q + seed;
            g = q ^ Integer.rotateLeft(h, seed & 31) + (h ^ m);
            // (h - v) & 3 selects one of four updates from the difference between state and
            // element.
            switch (h - v & 3) {
                case 0 -> h -= (g | m) ^ g & 0x1B3 ^ ((m | m) ^ m & 0x2EF);
                case 1 -> m -= Integer.rotateRight(g, seed & 31);
                case 2 -> h ^= h + g ^ (Integer.reverse(seed) ^ h);
                case 3 -> m ^= (g >> (seed & 31)) - (Integer.reverseBytes(v) ^ m);
                default -> g ^= v * h - (seed + g);
            }
            out[i] = Integer.rotateLeft(g, 2) ^ h ^ m;
        }
        return out;
    }

    /**
     * Like chainLongs: a running sum of packed words, so each output includes every earlier step.
     */
    public long[] mixLongsKeyed(int[] arr) {
        int h = seed;
        int g = 462928724;
        int m = Integer.reverse(h) ^ 0x1B97BB54;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = m + m + (m << (seed & 31));
            int q = p + ((p ^ v) + (p - h));
            h += seed * h - (g + h) * 921;
            int third = h + q;
            // Each word is XORed into g as h minus the word, and h stays fixed during the loop, so
            // the order of the three words does not change g.
            int[] rnd = new int[]{h >>> (h & 31), g + q, third};
            for (int t = 0; t < 3; t++) g ^= h - rnd[t];
            m = q - (third - (Integer.reverse(h) ^ g));
            acc += (long) (Integer.rotateLeft(g, 25) + m ^ h) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Last position among the first 32 elements whose mixed value equals target, or -1.
     */
    public int indexOfKeyed(int[] arr, int target) {
        int i = seed;
        i ^= target;
        int g = 462927987;
        int h = Integer.bitCount(i) ^ 0x1B97B873;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            int p = i ^ h - i;
            int q = (h >> (g & 31)) - Integer.rotateLeft(g, h & 31);
            int r = Integer.rotateLeft(h, seed & 31) + ((p | q) ^ p & 0x2C4) ^ q;
            g = Integer.rotateRight(r, r & 31) ^ h << (p & 31);
            // The element enters i both directly and through its highest set bit.
            i = p - (h - v + (Integer.highestOneBit(v) ^ g));
            int comb = Integer.rotateLeft(g, 16) ^ i ^ h;
            if (comb == target) res = j;
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one long keyed by seed; the loop's final state decides the result.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int g = 462927999;
        int m = Integer.bitCount(h) ^ 0x1B97B87F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            Integer.reverseBytes(seed);
            // Each long is folded to 32 bits as its low half XOR its high half; for 0x100000002L
            // that is 2 ^ 1 = 3.
            int z = seed ^ h ^ (int) (v ^ v >>> 32);
            g = z + ((m | z) ^ m & 0x227);
            int j = 2;
            // m never changes inside this loop, so both passes take the same branch.
            while (j > 0) {
                if (Integer.rotateRight(m, m & 31) == 20) g = seed + m;
                else h = g >>> (g & 31);
                j -= 1;
            }
        }
        // Packs comb in the high half and unsigned g in the low half.
        int comb = Integer.rotateLeft(g, 5) ^ h ^ m;
        return ((long) comb << 32) ^ (g & 0xffffffffL);
    }

    /**
     * Last position among the first 32 elements whose mixed value equals target, or -1.
     */
    public int indexOfSeeded(int[] arr, int target) {
        int h = seed ^ target;
        int g = 462928584;
        int m = Integer.reverseBytes(h) ^ 0x1B97BAC8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = g - (h - v);
            int q = h - (p - h);
            g = (p ^ p) - (q + v) * 55;
            int r = m + q;
            m -= r + r * 801;
            // Four passes fold seed, g and m's bit count into m.
            for (int j = 0; j < 4; j++) {
                m = m + ((Integer.reverseBytes(seed) ^ g) + (Integer.bitCount(m) ^ g)) - (q - q - (seed ^ q));
            }
            h = ((q | g) ^ g & 0x60) - (g + g) * 907;
            // g ^ g is 0, so the first branch runs when m is zero or positive.
            if ((g ^ g) <= m) {
                g = m - h + (h - v);
            } else {
                m = h * h - ((m | g) ^ g & 0x190);
            }
            if ((Integer.rotateLeft(g, 30) + m ^ h) == target) res = i;
        }
        return res;
    }

    /**
     * Folds up to 16 by 16 elements row by row, skipping null rows, and packs the final state into
     * a long.
     */
    public long hashMatrixKeyed(int[][] mat) {
        int h = seed;
        int g = 462928907;
        int m = Integer.bitCount(h) ^ 0x1B97BC0B;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // Parsed as (g + seed) & 3, a selector from 0 to 3.
                switch (g + seed & 3) {
                    case 0 -> g -= g - h - (m - m);
                    case 1 -> h += m + m;
                    case 2 -> m -= h + m - (seed ^ h);
                    case 3 -> h ^= h * h ^ (Integer.lowestOneBit(g) ^ g);
                    default -> h += g * g - (Integer.lowestOneBit(m) ^ h);
                }
                int t = m + Integer.rotateLeft(g, seed & 31);
                for (int z = 0; z < 4; z++) {
                    g += g ^ t;
                    h -= Integer.reverse(h) ^ g;
                }
                m = t + g * seed ^ v;
                // Parsed as (h & 0x1DC) ^ (seed | h).
                h = h & 0x1DC ^ (seed | h);
                g ^= (Integer.reverseBytes(m) ^ m) - (Integer.reverse(h) ^ m);
            }
        }
        int comb = Integer.rotateLeft(g, 12) ^ h ^ m;
        return ((long) comb << 32) ^ (g & 0xffffffffL);
    }

    /**
     * Same contract as splitList, returning an array: non-empty pieces whose concatenation is the
     * first 64 characters.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int g = 462928245;
        int m = Integer.reverseBytes(h) ^ 0x1B97B975;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(g, j & 31) != m) h ^= g * h;
                else h += (h | j) ^ h & 0x2C4;
            }
            int t = g - Integer.rotateRight(g, g & 31);
            h = h - (m - ch) + (m - t);
            m -= (m ^ ch) + ((seed | t) ^ t & 0x294);
            int z = 1;
            while (z > 0) {
                z -= 1;
                t = t + (Integer.rotateLeft(h, h & 31) ^ (m + m) * 429) + ((Integer.lowestOneBit(seed) ^ m) + (h - z));
            }
            g = (t ^ ch) + (t ^ m);
            buf.append(ch);
            int comb = Integer.rotateLeft(g, 12) + m ^ h;
            // A piece ends after ch whenever bit 1 of the combined word is clear.
            if (((comb & 2) == 0)) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces concatenate to that prefix
     * reversed; "abc" yields pieces of "cba".
     */
    public String[] splitReversed(String s) {
        int h = seed;
        int g = 462928784;
        int m = Integer.reverse(h) ^ 0x1B97BB90;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (g ^ g) - (h - m);
            // Parsed as (t * m) & 3; values 2 and 3 both take the default.
            switch (t * m & 3) {
                case 0 -> t += Integer.rotateLeft(m, seed & 31);
                case 1 -> m -= (t << (g & 31)) + (g + g) * 181;
                default -> g += seed * m;
            }
            int z = 1;
            while (z > 0) {
                z -= 1;
                int rot = Integer.rotateRight(g, ch & 31);
                m = rot - ((rot + rot) * 167 - Integer.rotateRight(g, z & 31));
            }
            h = Integer.rotateRight(t, g & 31) - (m + ch) * 3 ^ t;
            m += (h | m) ^ h & 0x285;
            buf.append(ch);
            int comb = Integer.rotateLeft(g, 3) - m ^ h;
            if (((comb & 2) == 0)) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs from last to first, each reduced to 32 bits as low half XOR high half.
     */
    public long hashLongArray(long[] arr) {
        int h = seed;
        int g = 462928916;
        int m = Integer.reverseBytes(h) ^ 0x1B97BC14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int f = (int) (v ^ v >>> 32);
            int p = g ^ (m + f) * 959;
            // m ^ m is 0, so the first branch runs when the folded word f is positive.
            if ((m ^ m) < f) {
                p = m + h - ((p ^ Integer.rotateLeft(p, seed & 31) + (h + p) | m) ^ m & 0x39C);
            } else {
                m ^= (Integer.lowestOneBit(p) ^ h) + (h + m) * 359;
            }
            int q = h + p;
            m = q ^ q * 75 ^ m;
            Integer.rotateLeft(m, m & 31);
            g = p - (Integer.reverseBytes(m) ^ p);
            // Three passes multiply-and-XOR g into m.
            for (int z = 0; z < 3; z++) m ^= m * g;
            h = g + m;
        }
        int comb = Integer.rotateLeft(g, 30) ^ h ^ m;
        return ((long) comb << 32) ^ (g & 0xffffffffL);
    }

    /**
     * Last position among the first 32 elements whose mixed value equals target, or -1.
     */
    public int indexOfSalted(int[] arr, int target) {
        int i = seed ^ target;
        int g = 462928086;
        int h = Integer.reverseBytes(i) ^ 0x1B97B8D6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            int p = h - (h + h);
            Integer.rotateLeft(g, g & 31);
            // (i - i) is 0, so each pass sets i to -p and i ends at -p.
            for (int z = 0; z < 4; z++) i -= p + i + (i - i);
            h = p - (Integer.reverseBytes(g) ^ i) ^ v ^ (i ^ i);
            g += v * i ^ g * v;
            i += (Integer.reverse(i) ^ i) + i * h;
            if ((Integer.rotateLeft(g, 13) ^ i ^ h) == target) idx = j;
        }
        return idx;
    }

    /**
     * Mixes one int with seed in a fixed number of steps with one branch.
     */
    public int mixOnce(int x) {
        int h = seed ^ x;
        int m = Integer.bitCount(h) ^ 0x1B97B953;
        int c = m ^ ((m | m) ^ m & 0x324);
        int p = (x | c) ^ c & 0x12B ^ 0x1B97B953;
        int q;
        // (h + p) * 401 wraps in 32 bits, so the test is on the truncated product.
        if ((h + p) * 401 <= p) q = c + (h - h);
        else q = c ^ (h + h) * 267;
        int r = (p ^ p) + (q & 0x34A ^ (q | q));
        return Integer.rotateLeft(p, 8) ^ h ^ r;
    }

    /**
     * Folds the first 64 characters, in order, with seedLocal XORed into seed; null or empty text
     * returns the mix of the starting state.
     */
    public int hashText(String s, int seedLocal) {
        int h = seedLocal ^ seed;
        int g = 462928244;
        int m = Integer.reverse(h) ^ 0x1B97B974;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = m ^ m + m - Integer.rotateLeft(m, g & 31) ^ ((ch | h) ^ h & 0x39);
            int q = p + ((h | p) ^ h & 0x129);
            for (int j = 0; j < 2; j++) {
                q -= (Integer.highestOneBit(h) ^ h) - (seed + h);
            }
            m = q ^ h - h + (Integer.highestOneBit(q) ^ q);
            g -= (Integer.bitCount(seed) ^ m) - (Integer.reverseBytes(m) ^ h);
        }
        return Integer.rotateLeft(g, 29) ^ h ^ m;
    }

    /**
     * Combines two ints with seed; a and b enter through their XOR, and a also through a * g.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int g = 462928621;
        int m = Integer.reverseBytes(h) ^ 0x1B97BAED;
        int w = h + 169033577;
        int j = 0;
        // Four passes; each either advances g or rebuilds w from g, m and seed.
        while (j < 4) {
            if (g * seed < 22) g += Integer.rotateRight(w, w & 31) ^ w - seed;
            else w = (g ^ seed) + (m + m) * 445;
            j += 1;
        }
        int p = w ^ (Integer.reverseBytes(seed) ^ m);
        int q = m - (p * p + a * g);
        // q - (q - p) equals p, so this is (rotateLeft(g, 16) + p) ^ p.
        return Integer.rotateLeft(g, 16) + (q - (q - p)) ^ p;
    }

    /**
     * Like encodeString: one character in 32 to 95 per input character, up to 64, each depending
     * on all earlier characters.
     */
    public String encodeText(String s) {
        int h = seed;
        int g = 462928530;
        int m = Integer.bitCount(h) ^ 0x1B97BA92;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = seed * g;
            int shift = h & 31;
            g -= p ^ m << shift;
            for (int z = 3; z > 0; z -= 1) {
                m = (m + seed) * 69;
                g -= Integer.rotateLeft(m, g & 31) ^ ((g | h) ^ g & 7);
            }
            Integer.rotateRight(m, shift);
            int q = seed ^ g;
            h = q + (q << (m & 31)) ^ ch;
            // Six low bits plus 32 keep every output character in printable ASCII.
            sb.append((char) (((Integer.rotateLeft(g, 22) + m ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Like mixDoubles: each value is multiplied by 1 to 128 and divided by |m| + 1, so signs,
     * zeros, NaN and infinities keep their kind.
     */
    public double[] mixDoublesKeyed(double[] xs) {
        int h = seed;
        int g = 462928045;
        int m = Integer.reverseBytes(h) ^ 0x1B97B8AD;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            int j = 3;
            while (j > 0) {
                j -= 1;
                g ^= ((seed | h) ^ h & 0x219) - ((m | m) ^ m & 0x31B);
                m -= (g | j) ^ g & 0x151;
            }
            // (m + h) * 261 wraps in 32 bits, so the sign test is on the truncated product.
            if ((m + h) * 261 < 0) {
                h += (h + v) * 67;
            } else {
                m -= h << (seed & 31);
            }
            g = (g + v) * 127 - ((h | m) ^ h & 0x21B);
            h = h - (m + g) * 743 ^ (v ^ g);
            int p = g * h;
            m = (m ^ Integer.bitCount(seed)) + p;
            out[i] = xs[i] * (((Integer.rotateLeft(g, 7) ^ h ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters from last to first with seedLocal XORed into seed.
     */
    public int hashTextKeyed(String s, int seedLocal) {
        int h = seedLocal ^ seed;
        int g = 462928450;
        int m = Integer.reverseBytes(h) ^ 0x1B97BA42;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int z = 0; z < 3; z++) {
                h -= (Integer.reverse(g) ^ m) + (g + m);
            }
            int p = h - ch - m * g;
            int q = p + p - (g ^ g);
            for (int j = 0; j < 2; j++) {
                // With j = 0 the test is 0 != 0, so the first pass takes the second branch; with j
                // = 1 the first branch runs unless q is 1.
                if (q * j != j) {
                    h ^= h + p;
                } else {
                    h += (h << (seed & 31)) + Integer.rotateRight(q, seed & 31);
                }
            }
            int r = q + (q ^ q);
            m = Integer.rotateRight(r, r & 31) - (h - ch);
            g = r + h * h;
        }
        return Integer.rotateLeft(g, 27) + m ^ h;
    }

    /**
     * Combines two ints with seed; the first branch is chosen by the sign of the wrapping product
     * m * h.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x1B97BB94;
        int g;
        if (m * h < 1) {
            m = seed + 462928788;
            g = 462928788 - ((0x1B97BB94 | h) ^ 0x180);
        } else {
            g = Integer.rotateLeft(462928788, 20);
        }
        int p = h - (h ^ m);
        int q = p + (m + g ^ ((p | p) ^ p & 0x5E));
        int j = 3;
        // Three passes fold a's lowest set bit and a itself into q, then q into g.
        do {
            q = (Integer.lowestOneBit(a) ^ m) - (q - a);
            g -= Integer.highestOneBit(q) ^ g ^ q - g;
        } while (--j > 0);
        int r = (m + seed) * 93;
        int t = r + r;
        // Parsed as rotateLeft(g, 7) ^ (q - t * g) ^ t.
        return Integer.rotateLeft(g, 7) ^ q - t * g ^ t;
    }

    /**
     * Folds up to 32 longs into one long; each element enters only as a rotation amount, its
     * folded value's low 5 bits, so arrays agreeing in those bits give the same result.
     */
    public long hashLongsKeyed(long[] arr) {
        int h = seed;
        int g = 462928360;
        int m = Integer.reverseBytes(h) ^ 0x1B97B9E8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = h - (h * g - (m + h) * 503);
            g -= Integer.rotateLeft(t, (int) (v ^ v >>> 32) & 31) + Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 2; j++) {
                t -= t * g + (m + t) * 361;
            }
            m -= (t + m) * 713;
            h = g << (g & 31);
            if (Integer.rotateLeft(m, h & 31) > g) m -= h ^ h;
            else h = ((seed | g) ^ g & 0x2E8) + (g << 1);
        }
        int rot = Integer.rotateLeft(g, 11) + m ^ h;
        return ((long) rot << 32) ^ (g & 0xffffffffL);
    }

    /**
     * Like splitWords, but a piece ends only when bits 1 and 2 of the mix are both clear.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int g = 462928833;
        int m = Integer.bitCount(h) ^ 0x1B97BBC1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = m ^ Integer.reverse(ch);
            int shift = ch & 31;
            int p = t + Integer.rotateRight(h, shift);
            h ^= h >>> shift;
            int q = p - ((g >>> (seed & 31)) - (Integer.reverse(p) ^ h));
            Integer.bitCount(h);
            Integer.lowestOneBit(g);
            Integer.rotateRight(q, shift);
            for (int j = 0; j < 3; j++) {
                g += (h + h) * 641 ^ (q ^ h);
            }
            // The test rotates g by seed's low bits, so its outcome changes with seed even for the
            // same text.
            if (Integer.rotateLeft(g, seed & 31) > 5) {
                g = (q >> (h & 31)) + (g - ((g ^ seed) + (h - seed)) + ch);
            } else {
                h = (h << (h & 31)) + (h + q);
            }
            m = q ^ Integer.rotateRight(q, seed & 31);
            buf.append(ch);
            if (((Integer.rotateLeft(g, 16) + m ^ h) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters from last to first and ends a piece when bits 0 and 2 of the
     * mix are clear; the pieces concatenate to the reversed prefix.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int g = 462928182;
        int m = Integer.reverse(h) ^ 0x1B97B936;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            g += h ^ m;
            for (int z = 1; z > 0; z--) {
                int t = h ^ Integer.reverse(seed);
                h = t ^ (m * m ^ (seed ^ t));
            }
            m = (m ^ g) - (Integer.reverse(h) ^ h);
            // Four passes with j = 4 down to 1; the multiplier j scales h in the second branch.
            for (int j = 4; j > 0; j -= 1) {
                if ((h ^ m) == m) g += seed * m;
                else h = h * j - h * h;
            }
            buf.append(ch);
            if (((Integer.rotateLeft(g, 30) - m ^ h) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Last position among the first 32 elements whose mixed value equals target, or -1.
     */
    public int indexOfSalt(int[] arr, int target) {
        int i = seed ^ target;
        int g = 462928218;
        int h = Integer.bitCount(i) ^ 0x1B97B95A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            int p = h + ((h + v) * 521 - (g >> (i & 31)));
            int k = 4;
            while (k > 0) {
                i = p - g - (p + p + Integer.rotateRight(p, p & 31));
                k -= 1;
            }
            h = p - (g + i);
            // Sets i to -h.
            i -= i + h;
            g ^= (h + i) * 499;
            // Three passes; each either folds v into h or folds h, i and h's bit count into g, by
            // comparing h shifted by g's low bits with the pass number.
            for (int z = 0; z < 3; z++) {
                if (h >> (g & 31) <= z) h ^= g * v;
                else g ^= (h ^ i) + (Integer.bitCount(h) ^ h);
            }
            if ((Integer.rotateLeft(g, 12) - h ^ i) == target) idx = j;
        }
        return idx;
    }

    /**
     * Pre-scrambles x with a new MixHasher9 built on each call, then folds the result with seed.
     */
    public int mixWithScrambler(int x) {
        int k = new MixHasher9().scrambleInt(x);
        int h = seed ^ k;
        int m = (Integer.reverseBytes(h) ^ 0x1B97BA68) + ((seed | 0x1B97BA68) ^ 0x268);
        int d = h - m;
        int shift = m & 31;
        int p = d - 462928488 * k + (Integer.rotateRight(m, shift) ^ Integer.rotateLeft(h, h & 31));
        int q = h ^ (d ^ seed * p);
        int w = q + q;
        int acc = m ^ (m >>> shift) - w;
        int r = 4;
        // The loop adds to acc four times and returns on the fourth; the first addition uses the
        // original p and the next three use p = w.
        while (true) {
            acc += p * p + ((q | q) ^ q & 0x17A);
            if (--r <= 0) {
                return Integer.rotateLeft(w, 6) + acc ^ q;
            }
            p = w;
        }
    }

    /**
     * Last position among the first 32 elements whose mixed value equals target, or -1.
     */
    public int indexOfMixed(int[] arr, int target) {
        int i = seed ^ target;
        int g = 462928014;
        int h = Integer.bitCount(i) ^ 0x1B97B88E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            i = i * g ^ g + v;
            switch ((h + h) * 15 & 3) {
                case 0:
                    h -= (i | i) ^ i & 0x1AF;
                    break;
                case 1: {
                    int t = (Integer.highestOneBit(h) ^ i) - (Integer.reverseBytes(seed) ^ g);
                    h -= t;
                    break;
                }
                case 2:
                    h ^= g - h - (h + v);
                    break;
                default:
                    i += i + h;
                    break;
            }
            int q = i & 31;
            int t = Integer.rotateRight(g, q) - (h + i);
            g = t ^ (Integer.bitCount(v) ^ t);
            // h grows by i shifted by i's own low 5 bits, the same amount that rotated g above.
            h += i << q;
            int comb = Integer.rotateLeft(g, 19) + h ^ i;
            if (comb == target) idx = j;
        }
        return idx;
    }
}
