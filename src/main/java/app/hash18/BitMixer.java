/*
 * Turns strings, int, long, double and byte arrays, int matrices and string maps into split
 * pieces, per-element mixed values, running 64-bit records, histograms, buckets, index searches
 * and generated sequences, all driven by the seed field. Each public method works alone and calls
 * no other method of the class: it seeds a few local 32-bit variables from seed (XORed with a
 * caller seed, key or target where one is passed), walks the input in a fixed order updating them
 * per element, and derives its outputs from them. Inputs are capped at 64 characters, 32 array
 * elements, 16 by 16 matrix cells or 64 generated values, and a null input is read as empty.
 * Several 64-bit results put a mixed value in the high 32 bits and the unsigned bits of h in the
 * low 32 bits. No method writes seed, so the class keeps no state between calls.
 */
package app.hash18;

import app.hash74.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, keyed by {@link #seed}.
 */
public final class BitMixer {
    /**
     * Public constant with the same value in every instance; it cannot be reassigned.
     */
    public final long baseKey = 162968856L;
    /**
     * Mutable public starting value that the methods read on each call, so assigning it changes
     * the results of later calls on this instance.
     */
    public int seed = 491839;

    /**
     * Cuts the first 64 characters of text into consecutive pieces. A piece ends after a character
     * when the low three bits of the mixed state are all zero. Every character lands in exactly
     * one piece in order, so joining the list rebuilds that prefix. No piece is empty, and null or
     * empty text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969619;
        int k = bitCount ^ 0x9b6b813;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < end; j++) {
            int c = s.charAt(j);
            // A fresh four-value array is built from the current k, h and m for each character,
            // and the loop below adds each value times k into m.
            int[] arr = new int[]{Integer.highestOneBit(k) ^ k, m >>> (k & 0x1f), k - h, m ^ k};
            for (int t = 0; t < 4; t++) {
                m += arr[t] * k;
            }
            int acc = m + Integer.rotateLeft(k, m & 0x1f);
            h = (k + c) * 677;
            int shift = c & 0x1f;
            if (h >>> shift == c) {
                Integer.rotateLeft(acc, shift);
            }
            k = h - h;
            m = Integer.rotateLeft(h, this.seed & 0x1f);
            cur.append((char) c);
            // Cut test runs after the character is appended, so the closing character stays in its
            // piece. Subtraction binds before XOR, so this is ((rotl(h,29) - k) ^ m) & 7.
            if (((Integer.rotateLeft(h, 29) - k ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no cut closed. It is skipped when the last character just closed a
        // piece, which keeps every piece non-empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one running long per element for up to the first 32 values. Each element yields a
     * 64-bit record that is subtracted from an accumulator, and out[i] is the accumulator after
     * element i. Because of this, and because m and h carry over, every slot depends on all
     * earlier elements. A null array gives a zero-length result.
     */
    public long[] accumulateLongs(int[] arr) {
        int m = this.seed;
        Integer.reverseBytes(m);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int h = 162968866;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = (this.seed + h) * 885;
            for (int t = 2; t > 0; t--) {
                if (h - m <= t) {
                    k -= Integer.reverse(m) ^ k;
                } else {
                    m = (k + h) * 535;
                }
            }
            int x = h * v;
            int y = m ^ x - Integer.rotateLeft(m, m & 0x1f);
            int z = k ^ ((k | h) ^ k & 0x3c);
            int w = y ^ z * h - x;
            // Precedence makes this ((v | h) ^ (h & 0x368)) & 3, so the element value picks the
            // branch that perturbs z or h. The default arm handles the value 3.
            switch (((v | h) ^ h & 0x368) & 3) {
                case 0: z ^= Integer.lowestOneBit(h);
                    break;
                case 1: h += w << (this.seed & 0x1f);
                    break;
                case 2: z = h - this.seed;
                    break;
                default: h = z ^ w;
                    break;
            }
            m = w ^ (Integer.reverseBytes(z) ^ w);
            // Record layout: ((rotl(h,12) + z) ^ m) goes into the high 32 bits, XORed with h
            // masked to its unsigned low 32 bits. & binds tighter than ^, so the mask applies only
            // to h. Long subtraction wraps silently.
            acc -= (long) (Integer.rotateLeft(h, 12) + z ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same piece-splitting contract as splitByHash, driven by a different state update. A piece
     * closes when bits 1 and 2 of ((rotl(x,9) + k) ^ m) are both zero; bit 0 is ignored by the
     * mask 6.
     */
    public List<String> splitTokens(String text) {
        int m = this.seed;
        int k = 0x9b6b680 ^ Integer.bitCount(m);
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            int c = s.charAt(i);
            // n is recomputed from m for each character before the two inner loops read it.
            int n = (m + m) * 867;
            for (int t = 0; t < 3; t++) {
                k += (m | k) ^ m & 0x391;
            }
            for (int t = 3; t > 0; t--) {
                if (Integer.rotateRight(n, this.seed & 0x1f) > k) {
                    m = (k ^ n) + n * k;
                } else {
                    k = (n + m) * 245 - (k ^ Integer.lowestOneBit(m));
                }
            }
            int x = k + this.seed ^ n + (m + n);
            k = (x | x) ^ x & 0x3a3;
            cur.append((char) c);
            if (((Integer.rotateLeft(x, 9) + k ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scans up to the first 32 elements with state seeded from seed ^ target and compares each
     * element's mixed value with target. Because m, i and k carry over between elements, the same
     * value can match at one position and fail at another. Returns -1 when nothing matches,
     * including for a null or empty array.
     */
    public int indexOfHash(int[] arr, int target) {
        int m = this.seed ^ target;
        int bitCount = Integer.bitCount(m);
        int i = 162969209;
        int k = bitCount ^ 0x9b6b679;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            if (m << (i & 0x1f) > k) {
                i -= m + m;
                m += this.seed * i;
            } else {
                i = k * v + (i ^ i);
            }
            int x = m ^ i - v;
            int y = k + ((k | x) ^ k & 0x25c ^ k - x);
            m = x ^ Integer.rotateLeft(x, x & 0x1f);
            k = y - (m - v - (m + i));
            for (int t = 0; t < 2; t++) {
                if ((i + m) * 645 <= i) {
                    m += k * k - i * i;
                } else {
                    k += k * m;
                }
            }
            // There is no early exit, so a later match overwrites best and the highest matching
            // index is returned.
            if ((Integer.rotateLeft(i, 15) ^ m ^ k) == target) best = idx;
        }
        return best;
    }

    /**
     * Running-sum counterpart of accumulateLongs: each element's 64-bit record is added, so out[i]
     * is the wrapped long sum of records 0 through i. At most 32 elements are read, and a null
     * array gives an empty result.
     */
    public long[] foldLongs(int[] arr) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969208;
        int k = reverseBytes ^ 0x9b6b678;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = m ^ (m ^ v ^ h - m);
            h += x * h + k * k;
            // Addition binds before &, so the branch is (v + x) & 3, a value from 0 to 3 taken
            // from the low two bits of the sum.
            switch (v + x & 3) {
                case 0: h += h - x;
                    break;
                case 1: h ^= (x + x) * 541;
                    break;
                case 2: k -= h << (k & 0x1f);
                    break;
                case 3: k ^= k - x;
                    break;
                default: h ^= x * h - (this.seed + k) * 421;
                    break;
            }
            m = x ^ Integer.rotateRight(h, h & 0x1f);
            for (int t = 3; t > 0; t--) {
                if ((k + h) * 715 >= t) {
                    k = (h ^ k) - (k - k);
                } else {
                    h -= k * k ^ (h + t) * 859;
                }
            }
            // High half is (rotl(h,29) - k) ^ m and low half is h as unsigned bits; the
            // accumulator keeps growing across elements.
            acc += (long) (Integer.rotateLeft(h, 29) - k ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs value through derive on a new MixHasher2 instance, then mixes that result x with seed
     * through a fixed chain of operations and one branch. There is no loop over input, so the cost
     * is constant.
     */
    public int mixInt(int value) {
        int x = (new MixHasher2()).derive(value);
        int m = this.seed ^ x;
        int k = Integer.bitCount(m) ^ 0x9b6b68c;
        int h = k + ((Integer.reverse(x) ^ k) + (k - m)) - (m >> 12);
        int shift = h & 0x1f;
        int g = 162969228 + (Integer.rotateRight(m, shift) - (m ^ h));
        int r = Integer.reverseBytes(x) ^ g ^ ((g | x) ^ g & 0x71);
        if (x + h > h) {
            g += r - h ^ g >> shift;
            h += ((h | g) ^ h & 0x3ac) + (h - g);
        } else {
            r ^= Integer.bitCount(g);
        }
        // Trace of the loop: pass 0 sets r = 2g and h = 2g; pass 1 gives r = g - 2g + (2g + g) =
        // 2g again and h = 2g - 1 (all mod 2^32). The return therefore depends on g alone. Example
        // g = 5: r = 10, h = 9, result (rotl(5,16) + 9) ^ 10 = 327689 ^ 10 = 327683.
        for (int pass = 0; pass < 2; pass++) {
            r = g - h + (h + g);
            h = r - pass;
        }
        return Integer.rotateLeft(g, 16) + h ^ r;
    }

    /**
     * Splits the first 64 characters visited from last to first, so pieces hold reversed text. For
     * "abc" the characters come as c, b, a and joining the pieces gives "cba". A piece closes when
     * the low two bits of ((rotl(i,12) - k) ^ m) are zero, and no piece is empty.
     */
    public List<String> splitReversed(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int i = 162969083;
        int k = bitCount ^ 0x9b6b5fb;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < end; idx++) {
            // The index counts down from end - 1, so for text longer than 64 the reversal covers
            // only the first 64 characters and the rest is never read.
            int c = s.charAt(end - 1 - idx);
            // The k ^ k inside cancels, so this assigns k = c ^ (highestOneBit(m) ^ m) and drops
            // the previous k.
            k ^= k ^ c ^ (Integer.highestOneBit(m) ^ m);
            int sh = k & 0x1f;
            i = i - (k + c + (k + i)) ^ (k << sh) - (k - c);
            for (int t = 2; t >= 0; t--) {
                if (m << sh != m) i += Integer.rotateRight(i, m & 0x1f);
                else m += (k | t) ^ k & 0x225 ^ (m + t) * 181;
            }
            cur.append((char) c);
            if (((Integer.rotateLeft(i, 12) - k ^ m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 15, returned in ascending key order because
     * the map is a TreeMap. The array is walked from its last element to its first, so each bucket
     * lists entries in reverse input order. Only buckets that receive a value appear. Each stored
     * entry is v ^ k, using the k reached after that element, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] arr) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int i = 162969238;
        int k = reverse ^ 0x9b6b696;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[n - 1 - idx];
            k -= (i | v) ^ i & 0x16b;
            int x = i - ((m >> (v & 0x1f)) - ((this.seed | i) ^ i & 0x175));
            i = (x - (m ^ x ^ k << (x & 0x1f)) << (m & 0x1f)) - (m + v);
            for (int t = 0; t < 3; t++) {
                int y = i ^ (Integer.reverseBytes(this.seed) ^ k);
                i = y - (Integer.bitCount(t) ^ k ^ (Integer.reverseBytes(y) ^ y));
            }
            for (int t = 4; t > 0; t--) {
                int y = (this.seed ^ m) + (k + i);
                k = y - (y >>> (y & 0x1f));
            }
            m += (Integer.highestOneBit(i) ^ k) - (m - this.seed);
            // Clearing the sign bit before % keeps the key in 0..15. Without it a negative
            // remainder could appear, for example -5 % 16 = -5.
            int key = ((Integer.rotateLeft(i, 9) - k ^ m) & 0x7FFFFFFF) % 16;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(key, lst);
            }
            lst.add(v ^ k);
        }
        return map;
    }

    /**
     * Hashes up to the first 32 longs, visited from last to first, into one long. Each element is
     * first folded to 32 bits. The final state is packed with (rotl(h,23) + k) ^ m in the high
     * half and h's unsigned bits in the low half. A null or empty array returns the packed
     * starting state.
     */
    public long hashLongs(long[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969345;
        int k = bitCount ^ 0x9b6b701;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // Folds a long to an int by XORing its halves, for example 0x0000000100000002 gives 2
            // ^ 1 = 3, so values with swapped halves fold alike.
            int v = (int) (lv ^ (lv >>> 32));
            int x;
            if ((k + k) * 291 <= v) {
                x = m + ((Integer.lowestOneBit(k) ^ m) - (h + v)) ^ h >>> (v & 0x1f);
            } else {
                x = k * h + ((h | k) ^ h & 0x301);
            }
            h -= (k + v) * 537 + ((this.seed | k) ^ k & 0x3b2);
            Integer.rotateLeft(k, x & 0x1f);
            for (int t = 0; t < 2; t++) {
                x -= x * k;
            }
            m = x + (k >> (k & 0x1f));
            k -= h >> (v & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 23) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix taken
     * from state that carries across entries, so the same key at a different position gets a
     * different suffix. Values are copied as String.valueOf of the original. A null map gives an
     * empty map and a null prefix is read as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int m = this.seed;
        int h = 0x9b6b6cc ^ Integer.reverse(m);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing.
            String sk = String.valueOf(e.getKey());
            int hash = sk.hashCode();
            // m - m binds before the shift, so the shifted term is zero and x is h minus (m ^ (m &
            // 0x14a)).
            int x = h + ((m - m << (hash & 0x1f)) - ((m | m) ^ m & 0x14a));
            Integer.reverseBytes(x);
            for (int t = 0; t < 4; t++) {
            }
            int y = x + x ^ (x + m) * 353;
            int sh = x & 0x1f;
            int z = x - (m << sh ^ Integer.rotateLeft(y, sh));
            h = z ^ (Integer.bitCount(m) ^ z) ^ m - hash;
            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix has 1 to 8 digits. Example: prefix "p", key "a", mixed value 255 gives
            // "paff".
            String nk = prefix + sk + Integer.toHexString(Integer.rotateLeft(y, 20) - h ^ m);
            // If two entries produce the same new key, the later value replaces the earlier one
            // while the entry keeps the position of its first insertion.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to the first 32 doubles by a factor s / denom. The state is updated per index
     * without reading the element values, so for a given seed the factors form a fixed sequence by
     * position. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969201;
        int k = bitCount ^ 0x9b6b671;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int x = k + (m - h);
            int y = h + m * h;
            int z = x ^ (m << (this.seed & 0x1f)) + ((x | x) ^ x & 0x29);
            k = z >>> (this.seed & 0x1f) ^ (y + z) * 845;
            for (int t = 1; t > 0; t--) {
                if (y >> (this.seed & 0x1f) != m) {
                    y += this.seed;
                } else {
                    m ^= (m + m) * 571;
                }
            }
            h = y - (k ^ m ^ ((m | k) ^ m & 0x3a7));
            // s is the low seven bits plus one, so it lies in 1..128.
            double s = ((Integer.rotateLeft(h, 15) - k ^ m) & 0x7f) + 1.0;
            // Casting to double before abs keeps denom positive even for k = Integer.MIN_VALUE,
            // which gives 2147483648.0; denom is always at least 1.
            double denom = Math.abs((double) k) + 1.0;
            // Both factors are positive, so zero stays zero with its sign, NaN stays NaN and
            // infinities keep their sign.
            out[i] = arr[i] * s / denom;
        }
        return out;
    }

    /**
     * Like accumulateLongs, each of up to 32 elements yields a 64-bit record subtracted from a
     * running accumulator, and out[i] holds the accumulator after element i. The four op values
     * are taken from the state before they are folded into m, so their order of use matters.
     */
    public long[] mixLongs(int[] inputs) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162968895;
        int k = bitCount ^ 0x9b6b53f;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = inputs[i];
            int[] ops = new int[]{m - this.seed, h & 0x66 ^ (h | k), Integer.lowestOneBit(m) ^ m, m * k};
            for (int t = 0; t < 4; t++) {
                // & binds tighter than ^, so each step XORs (op | m) with (m & 0x3cc).
                m ^= (ops[t] | m) ^ m & 0x3cc;
            }
            int x = (k | v) ^ k & 0x122;
            m = (m + this.seed) * 429 ^ k + x;
            int y = this.seed * k + (x ^ Integer.highestOneBit(k));
            int z = y + m - (this.seed ^ k) ^ y;
            h = z ^ (z >>> (z & 0x1f)) - z * k;
            // High half (rotl(h,25) + k) ^ m, low half the unsigned bits of h.
            acc -= (long) (Integer.rotateLeft(h, 25) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes an int matrix row by row, reading at most 16 rows and 16 cells per row and skipping
     * null rows. Rows may have different lengths. m and h carry from cell to cell, so cell order
     * matters.
     */
    public long hashMatrix(int[][] mat) {
        int m = this.seed;
        int h = Integer.bitCount(m) ^ 0x9b6b803;
        int nr = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < nr; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int nc = Math.min(row.length, 16);
            for (int j = 0; j < nc; j++) {
                int v = mat[i][j];
                int x = (Integer.reverseBytes(162969603) ^ 0x9b6b803) + m * this.seed;
                // h - h ^ C evaluates as (h - h) ^ C = C, so g is simply h - 0x5e885009.
                int g = h - (h - h ^ 0x5e885009);
                int y = (g + 162969603) * 181 ^ x;
                m = y ^ (Integer.reverseBytes(v) ^ y) - (y + g) * 631;
                for (int t = 4; t > 0; t--) {
                    m ^= this.seed ^ m;
                    g += Integer.bitCount(162969603) ^ g;
                }
                h = g - (Integer.rotateRight(g, v & 0x1f) + 162969600);
            }
        }
        // Only the high half varies: it is rotl(162969603,1) ^ m ^ h, while the low 32 bits are
        // the literal 162969603 masked, the same for every input.
        return (long) (Integer.rotateLeft(162969603, 1) ^ m ^ h) << 32 ^ 162969603 & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 64 characters, visited from last to first, into 9 bins chosen from the
     * mixed state. Each character adds a weight of 1 to 4 to one bin, so for a text of n counted
     * characters the bins sum to between n and 4n. Empty or null text gives all zeros.
     */
    public int[] histogramString(String text) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int h = 162968984;
        int k = reverse ^ 0x9b6b598;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        int mod = 9;
        int[] bins = new int[mod];
        for (int i = 0; i < end; i++) {
            int c = s.charAt(end - 1 - i);
            int x = m - (m >>> (this.seed & 0x1f) ^ (h + c) * 497);
            m = x - (x - h - (k >>> (k & 0x1f)));
            Integer.rotateLeft(h, c & 0x1f);
            for (int t = 0; t < 3; t++) {
                m -= (h | k) ^ h & 0x54 ^ m + k;
            }
            h ^= (m | m) ^ m & 0xce;
            // Masking off the sign bit makes slot non-negative, so slot % mod lands in 0..8.
            int slot = (Integer.rotateLeft(h, 18) ^ m ^ k) & 0x7FFFFFFF;
            int bin = slot % mod;
            // The weight (k & 3) + 1 lies in 1..4; for example 10 characters give a total between
            // 10 and 40.
            bins[bin] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, skipping null rows. Within each row the cells are
     * read from right to left. The final state is packed with (rotl(h,2) + k) ^ m in the high half
     * and h's unsigned bits in the low half.
     */
    public long hashNestedArray(int[][] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969180;
        int k = bitCount ^ 0x9b6b65c;
        int n1 = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n1; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int n2 = Math.min(row.length, 16);
            for (int j = 0; j < n2; j++) {
                // n2 - 1 - j walks the capped row backwards, so in a longer row only its first 16
                // cells are read, last one first.
                int v = arr[i][n2 - 1 - j];
                for (int t = 2; t >= 0; t--) {
                    if (Integer.rotateRight(k, m & 0x1f) > t) {
                        k ^= Integer.reverseBytes(v) ^ k;
                    } else {
                        m = (m ^ Integer.bitCount(m)) - (k + k);
                    }
                }
                int x = m - (Integer.rotateLeft(h, h & 0x1f) + (h ^ k));
                if (h << (x & 0x1f) <= k) {
                    int y = x + x * x;
                    int z = Integer.highestOneBit(y) ^ k;
                    h += Integer.rotateLeft(y, y & 0x1f) ^ z;
                } else {
                    h -= x + k ^ k - h;
                }
                m = h + this.seed - (this.seed ^ k);
                k = m - k ^ m - h;
            }
        }
        return (long) (Integer.rotateLeft(h, 2) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Same contract as indexOfHash with a different mix: state starts from seed ^ target, each of
     * up to 32 elements yields a value compared with target, and the last matching index or -1 is
     * returned.
     */
    public int searchIndex(int[] arr, int target) {
        int m = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969161;
        int k = reverseBytes ^ 0x9b6b649;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = h ^ h;
            int x = k + (h + v + z);
            int y = m ^ z - (Integer.highestOneBit(this.seed) ^ m);
            m = (h ^ this.seed) + (y + h) * 117;
            h = (x ^ v) + (Integer.reverse(this.seed) ^ h) ^ h;
            for (int t = 2; t > 0; t--) {
                h += x >>> (m & 0x1f) ^ (x + m) * 375;
                m ^= Integer.rotateRight(m, x & 0x1f);
            }
            for (int t = 0; t < 2; t++) {
                h -= (Integer.lowestOneBit(this.seed) ^ m) - (x + h);
                x ^= h ^ h;
            }
            k = x - (Integer.bitCount(this.seed) ^ h);
            // Subtraction binds before XOR: the test is (rotl(h,11) - k) ^ m == target.
            if ((Integer.rotateLeft(h, 11) - k ^ m) == target) r = i;
        }
        return r;
    }

    /**
     * Maps up to the first 32 bytes to the same number of output bytes. The seed parameter shadows
     * the field and is XORed with it to start m. Output byte i depends on the bytes before it
     * through the carried state.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int m = seed ^ this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969145;
        int k = reverse ^ 0x9b6b639;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int sh = k & 0x1f;
            // Values 0 and 1 have their own arms, and values 2 and 3 share the default.
            switch (Integer.rotateLeft(k, sh) & 3) {
                case 0: m += Integer.rotateLeft(h, b & 0x1f);
                    break;
                case 1: h = h + m ^ m << (this.seed & 0x1f);
                    break;
                default: m ^= (m + k) * 389 + (m >> (this.seed & 0x1f));
                    break;
            }
            int bs = b & 0x1f;
            int[] parts = new int[4];
            int first = parts[0] = h << bs;
            parts[1] = k - h;
            parts[2] = Integer.rotateLeft(h, bs);
            parts[3] = this.seed ^ m;
            for (int t = 0; t < 4; t++) {
                m += k << (parts[t] & 0x1f);
            }
            int x = m + (b ^ h);
            k = (k ^ x) + Integer.rotateRight(h, sh);
            m = x + (Integer.reverse(h) ^ x ^ first);
            h -= k - h - h * m;
            // The cast keeps only the low 8 bits, for example 0x1FF becomes (byte) 0xFF = -1.
            out[i] = (byte) (Integer.rotateLeft(h, 5) - k ^ m);
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is seed clamped to 0..64. The same seed also
     * enters the state through seed ^ this.seed, so it sets both the count and the values.
     */
    public List<Long> generateLongSeq(int seed) {
        int m = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969178;
        int k = reverseBytes ^ 0x9b6b65a;
        List<Long> res = new ArrayList<Long>();
        // Clamping examples: seed -3 gives no values, 10 gives 10, 1000 gives 64.
        int iter = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iter; i++) {
            // a counts down from iter - 1 to 0 and feeds the first inner loop.
            int a = iter - 1 - i;
            for (int t = 2; t > 0; t--) {
                if ((this.seed + k) * 217 >= h) {
                    k -= k * k - (h ^ a);
                } else {
                    m = k << (k & 0x1f);
                }
            }
            k ^= this.seed ^ k;
            int sh = m & 0x1f;
            h += (m << sh) + Integer.rotateLeft(k, h & 0x1f);
            m += Integer.rotateRight(k, sh);
            int p1 = h >>> (h & 0x1f);
            int p2 = (h | k) ^ h & 0x17c;
            int p3 = m + k;
            int p4 = h + h;
            int[] cp = new int[]{p1, p2, p3, p4};
            // Each pass replaces h without reading it, so after the loop h equals p4 * m ^ (k +
            // p4); p4 was taken from h before the loop.
            for (int part : cp) {
                h = part * m ^ k + part;
            }
            long record = (long) (Integer.rotateLeft(h, 14) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            res.add(Long.valueOf(record));
        }
        return res;
    }

    /**
     * Generates seed-clamped-to-0..64 packed longs. Each record has rotl(h,2) ^ m ^ k in the high
     * half and h's unsigned bits in the low half, and the state carries from record to record.
     */
    public List<Long> generateSeries(int seed) {
        int m = this.seed ^ seed;
        int reverse = Integer.reverse(m);
        int h = 162969399;
        int k = reverse ^ 0x9b6b737;
        List<Long> res = new ArrayList<Long>();
        int iter = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iter; i++) {
            int x = Integer.reverseBytes(m) ^ m;
            // For i of 32 or more the mask wraps, for example i = 40 gives 8; rotation amounts use
            // only the low five bits anyway.
            int sh = i & 0x1f;
            h ^= x + Integer.rotateRight(h, sh);
            int y = m - h * h;
            Integer.rotateRight(y, h & 0x1f);
            for (int t = 0; t < 3; t++) {
                k = (Integer.bitCount(h) ^ y) - (k ^ Integer.bitCount(k));
            }
            k = y * i + (y & 0x6e ^ (y | y));
            m = Integer.bitCount(this.seed) ^ h;
            for (int t = 0; t < 2; t++) {
                h ^= (this.seed + m) * 743 - Integer.rotateRight(m, sh);
                k += (k | k) ^ k & 0x39e;
            }
            long val = (long) (Integer.rotateLeft(h, 2) ^ m ^ k) << 32 ^ h & 0xFFFFFFFFL;
            res.add(Long.valueOf(val));
        }
        return res;
    }

    /**
     * Same piece-splitting contract as splitByHash over the first 64 characters in order. A piece
     * closes when bits 0 and 2 of rotl(h,4) ^ m ^ k are both zero.
     */
    public List<String> splitWords(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969345;
        int k = bitCount ^ 0x9b6b701;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < end; idx++) {
            int c = s.charAt(idx);
            int x = k * m - Integer.rotateRight(m, k & 0x1f);
            int j = x + (x + c + (m + h) * 777);
            for (int t = 3; t >= 0; t--) {
                if (((h | t) ^ h & 0xd5) != m)
                    m += Integer.rotateRight(j, c & 0x1f);
                else
                    h ^= (j >> (m & 0x1f)) + (Integer.reverse(h) ^ m);
            }
            if (Integer.rotateRight(j, h & 0x1f) != m)
                m = Integer.lowestOneBit(h) ^ h;
            else
                m += (h << (j & 0x1f)) - (m - j);
            k = j ^ (j >>> (this.seed & 0x1f) ^ (Integer.lowestOneBit(h) ^ j));
            cur.append((char) c);
            if (((Integer.rotateLeft(h, 4) ^ m ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes a gcd of two bumped magnitudes and XORs it with a seeded mix of x ^ y. The loop
     * runs Euclid's algorithm on longs; since both operands are at least 1 it always ends with a
     * gcd of at least 1.
     */
    public long gcdHash(int x, int y) {
        int m = x ^ y ^ this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969599;
        int k = reverse ^ 0x9b6b7ff;
        int base = m ^ (Integer.rotateRight(k, k & 0x1f) ^ (Integer.reverseBytes(162969599) ^ k));
        for (int t = 0; t < 3; t++) {
            h ^= h + h + ((h | k) ^ h & 0x3d8);
        }
        int p = k - ((base | base) ^ base & 0x182);
        int q = h * p;
        int r = p - (q ^ q);
        int tail = r ^ h >> (r & 0x1f);
        // Widening to long before abs avoids overflow for Integer.MIN_VALUE, giving 2147483648.
        // The added byte plus one keeps both operands non-zero.
        long a = Math.abs((long) x) + (base & 0xFF) + 1L;
        long b = Math.abs((long) y) + (h & 0xFF) + 1L;
        // Euclid trace for a = 12, b = 8: remainder 4 gives a = 8, b = 4; remainder 0 gives a = 4,
        // b = 0, so the loop returns 4.
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Addition binds before ^, so the int part is base ^ (rotl(h,2) + tail). It is
        // sign-extended when XORed into the long a, so a negative int sets all of the high 32
        // bits.
        return a ^ (base ^ Integer.rotateLeft(h, 2) + tail);
    }

    /**
     * Generates seed-clamped-to-0..64 records. Each record has (rotl(h,15) + k) ^ m in the high
     * half and h's unsigned bits in the low half, and two inner loops of three and four branch
     * steps run per record.
     */
    public List<Long> generateHashes(int seed) {
        int m = this.seed ^ seed;
        int reverse = Integer.reverse(m);
        int h = 162968859;
        int k = reverse ^ 0x9b6b51b;
        List<Long> res = new ArrayList<Long>();
        int iter = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iter; i++) {
            for (int t = 0; t < 3; t++) {
                if ((Integer.bitCount(h) ^ m) < h) {
                    k -= (h >> (k & 0x1f)) + (h + m);
                } else {
                    m = h * k ^ (this.seed ^ k);
                }
            }
            m -= this.seed + k ^ k + h;
            k ^= (k | m) ^ k & 0x26;
            for (int t = 4; t > 0; t--) {
                if (k + h > t) {
                    m -= Integer.rotateRight(h, this.seed & 0x1f);
                } else {
                    h = k >>> (m & 0x1f) ^ k + m;
                }
            }
            h += (Integer.reverseBytes(m) ^ k) - Integer.rotateLeft(k, this.seed & 0x1f);
            long val = (long) (Integer.rotateLeft(h, 15) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            res.add(Long.valueOf(val));
        }
        return res;
    }

    /**
     * Hashes the first 64 characters in order to an int, starting from seed ^ this.seed. Null text
     * returns the starting mix of h, m and k, with the same result as empty text.
     */
    public int hashStringWith(String text, int seed) {
        int m = seed ^ this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969810;
        int k = reverse ^ 0x9b6b8d2;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        for (int i = 0; i < end; i++) {
            int c = s.charAt(i);
            int x = k ^ Integer.rotateRight(h, k & 0x1f);
            int y = m + ((m | h) ^ m & 0x2ac);
            for (int t = 4; t > 0; t--) {
                x ^= (h << (this.seed & 0x1f)) + (h << (h & 0x1f));
                y -= x - y;
            }
            k = x + (Integer.reverse(h) ^ y);
            h ^= c + k;
            for (int t = 0; t < 2; t++) {
                h ^= (y | y) ^ y & 0xe7;
            }
            m = Integer.reverse(this.seed) ^ k ^ Integer.rotateRight(k, k & 0x1f);
        }
        // Result is rotl(h,9) ^ m ^ k after the last character.
        return Integer.rotateLeft(h, 9) ^ m ^ k;
    }

    /**
     * Maps up to 32 ints to mixed ints one for one. Output i is rotl(h,14) ^ m ^ k after element
     * i, and m and k carry over, so outputs depend on earlier elements too.
     */
    public int[] mixIntArray(int[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162968958;
        int k = bitCount ^ 0x9b6b57e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = (h >> (h & 0x1f)) + (h << (m & 0x1f));
            for (int t = 1; t >= 0; t--) {
                k = k + (h + m) * 337 - ((m + m) * 805 ^ (h + t) * 831);
            }
            k ^= ((h | h) ^ h & 0x115) - (Integer.lowestOneBit(m) ^ h);
            int x = m - (k + m) * 259;
            m = x - (((x | x) ^ x & 0x354) - v * k);
            for (int t = 4; t > 0; t--) {
                m -= this.seed * k;
                k ^= h ^ t;
            }
            out[i] = Integer.rotateLeft(h, 14) ^ m ^ k;
        }
        return out;
    }

    /**
     * XOR-accumulating version of the running records: out[i] is the XOR of records 0 through i.
     * Each record has (rotl(h,8) + k) ^ m in the high half and h's unsigned bits in the low half.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969140;
        int k = reverse ^ 0x9b6b634;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int a = h + ((k + k) * 319 + (k - h));
            for (int t = 0; t < 2; t++) {
                if (a + a >= m) k -= this.seed ^ m;
                else a ^= k >>> (k & 0x1f) ^ m * m;
            }
            int y = (m >> (this.seed & 0x1f)) + (Integer.bitCount(a) ^ m);
            int[] mins = new int[]{(this.seed + k) * 541, m - y};
            for (int w : mins) k ^= m + m - (m + w);
            h = k >>> (m & 0x1f) ^ y;
            k -= (k ^ k) - Integer.rotateLeft(k, this.seed & 0x1f);
            acc ^= (long) (Integer.rotateLeft(h, 8) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and returns those mixed values sorted, not the inputs.
     * The first loop builds them and the second orders them by signed comparison, ascending or
     * descending by the flag.
     */
    public int[] sortIntArray(int[] arr, boolean descending) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969068;
        int k = bitCount ^ 0x9b6b5ec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            m = Integer.rotateRight(m, this.seed & 0x1f);
            int x = h ^ (m << (k & 0x1f) ^ k - this.seed);
            if ((this.seed + m) * 283 != x) {
                k = x * v;
            } else {
                x = x * x + Integer.rotateRight(k, 0);
            }
            h = x - (x >>> (v & 0x1f));
            for (int t = 2; t > 0; t--) {
                h += (k | k) ^ k & 0x11a ^ ((k | m) ^ k & 0x3cb);
                k += h - h + (h >> (h & 0x1f));
            }
            out[i] = Integer.rotateLeft(h, 19) - k ^ m;
        }
        // Selection sort: each pass finds the best remaining index and swaps it into position i,
        // which is quadratic but n is at most 32. Example ascending [3, 1, 2]: pass 0 swaps 1
        // forward giving [1, 3, 2]; pass 1 swaps 2 forward giving [1, 2, 3].
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison means equal values do not replace best, so among ties the
                // earliest remaining index is chosen.
                int cmp = descending
                        ? (out[j] > out[best] ? 1 : 0)
                        : (out[j] < out[best] ? 1 : 0);
                if (cmp != 0) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Running-sum records over up to 32 ints: out[i] is the wrapped long sum of records 0 through
     * i. Each record has rotl(h,5) ^ m ^ k in the high half and h's unsigned bits in the low half.
     */
    public long[] chainLongs(int[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969836;
        int k = bitCount ^ 0x9b6b8ec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            int q = h - ((Integer.reverseBytes(k) ^ m) + ((k | v) ^ k & 0x2a1))
                    + (m ^ m ^ (Integer.highestOneBit(m) ^ k));
            m -= Integer.rotateLeft(k, this.seed & 0x1f);
            // Both of the first two parts get 2m, so the for-each loop folds that term into k
            // twice before m - q and m + v.
            parts[1] = parts[0] = m + m;
            parts[2] = m - q;
            parts[3] = m + v;
            for (int w : parts) k ^= k - w;
            k += m ^ k;
            h = Integer.reverse(m) ^ m ^ (v ^ m);
            acc += (long) (Integer.rotateLeft(h, 5) ^ m ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |k| + 1, where the state reads
     * the low 32 bits of each element's IEEE bit pattern. Zero stays zero, NaN stays NaN, and the
     * sign is kept.
     */
    public double[] scaleDoublesHash(double[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969223;
        int k = bitCount ^ 0x9b6b687;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits; for example 1.0 and 2.0 both
            // have all-zero low words, so f is 0 for both.
            int f = (int) Double.doubleToLongBits(arr[i]);
            int sh = f & 0x1f;
            int v = Integer.rotateRight(h, sh) + (m - this.seed);
            for (int j = 3; j > 0; j--) {
                if (v >> (k & 0x1f) >= 14) {
                    k += (this.seed + v) * 391 - (v + m) * 945;
                } else {
                    v = Integer.rotateRight(v, m & 0x1f) + (m - v);
                }
            }
            k *= v;
            int x = v >> sh;
            if ((Integer.lowestOneBit(k) ^ v) > 29) {
                m = (v + f) * 563;
                k = (k ^ Integer.highestOneBit(k)) - (Integer.reverseBytes(f) ^ m);
            } else {
                m = x + v * v;
            }
            h = v ^ k - k ^ k >>> (k & 0x1f);
            double s = ((Integer.rotateLeft(h, 8) ^ m ^ k) & 0x7f) + 1.0;
            double denom = Math.abs((double) k) + 1.0;
            out[i] = arr[i] * s / denom;
        }
        return out;
    }

    /**
     * Counts strings under derived keys: each key is the trimmed string plus a hex digit or two
     * from the state, which carries across elements. The same string at different positions can
     * therefore land under different keys. Counts sum to the number of elements read, at most 32,
     * and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969228;
        int k = reverseBytes ^ 0x9b6b68c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes the empty base "", so it is counted
            // rather than rejected.
            int hs = (s == null) ? 0 : s.hashCode();
            int p = m + (((this.seed | k) ^ k & 0xba) + (Integer.reverseBytes(k) ^ k));
            m = p ^ h + p;
            int add;
            if ((Integer.bitCount(m) ^ m) == m) {
                m -= Integer.rotateLeft(m, hs & 0x1f) ^ (Integer.reverse(m) ^ h);
                add = (hs | m) ^ m & 0x3bd;
            } else {
                add = k >>> (m & 0x1f);
            }
            k += add;
            h ^= (k | h) ^ k & 0x27a;
            String base = (s == null) ? "" : s.trim();
            int bucket = Integer.rotateLeft(h, 26) ^ m ^ k;
            // bucket & 0x1f lies in 0..31, so the suffix runs from "0" to "1f".
            String key = base + Integer.toHexString(bucket & 0x1f);
            Integer cur = out.get(key);
            // A missing key starts at 1, and an existing one is incremented and stored again in
            // its original position.
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, visited from last to first, over 13 bins. Each
     * character adds a weight of 1 to 4, so the total lies between the count and four times it.
     */
    public int[] histogramChars(String text) {
        int reverse = Integer.reverse(this.seed);
        int h = 162968966;
        int k = reverse ^ 0x9b6b586;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        int mod = 13;
        int[] bins = new int[mod];
        for (int i = 0; i < end; i++) {
            int c = s.charAt(end - 1 - i);
            int a = k + ((k + k) * 741 + (k + h));
            // Only results 0 and 2 change the state; 1 and 3 fall through to the empty default.
            switch (Integer.rotateLeft(a, c & 0x1f) & 3) {
                case 0: h -= ((h | h) ^ h & 0x271) + (h + a) * 153;
                    break;
                case 2: a -= a + h;
                    break;
                default:
                    break;
            }
            // Precedence groups this as (((a | h) ^ (a & 0x2c7)) - (h + a)) & 0x1f, a shift in
            // 0..31.
            int sh = ((a | h) ^ a & 0x2c7) - (h + a) & 0x1f;
            int w = Integer.rotateRight(a, sh) + Integer.rotateLeft(a, sh);
            k = a ^ (w + a) * 455 - Integer.rotateLeft(h, w & 0x1f);
            for (int t = 0; t < 3; t++) {
                if (h * t <= t)
                    h -= (w ^ h) + Integer.rotateRight(k, h & 0x1f);
                else
                    w = k >> (t & 0x1f) ^ h >>> (h & 0x1f);
            }
            int slot = (Integer.rotateLeft(h, 21) + k ^ w) & 0x7FFFFFFF;
            int bin = slot % mod;
            int add = (k & 3) + 1;
            bins[bin] += add;
        }
        return bins;
    }

    /**
     * Buckets up to 32 values, walked from last to first, into keys 0..5. Keys appear in the order
     * first reached because the map is a LinkedHashMap, not in numeric order. Each stored entry is
     * v ^ h, using the h reached after that element.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int m = this.seed;
        int h = Integer.bitCount(m) ^ 0x9b6b58e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // m ^ m cancels, so this sets m = reverseBytes(h) and drops m's previous value.
            m ^= Integer.reverseBytes(h) ^ m;
            int x = (h + m) * 235;
            int y = x - ((x >> (x & 0x1f)) + (x >>> (v & 0x1f)));
            h = y - (Integer.bitCount(m) ^ y);
            for (int t = 2; t > 0; t--) {
                int z = m - (m >>> (h & 0x1f));
                m = z ^ ((0x9b6b58e | z) ^ 0x18e ^ z + h);
            }
            for (int t = 0; t < 3; t++) {
                h ^= -1565910332 - Integer.rotateLeft(162968974, h & 0x1f);
            }
            // Clearing the sign bit keeps slot % 6 in 0..5.
            int slot = (Integer.rotateLeft(162968974, 12) - h ^ m) & 0x7FFFFFFF;
            int key = slot % 6;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(key, lst);
            }
            lst.add(v ^ h);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order from the start value seed ^ this.seed. Each
     * character is mixed through k, a fixed branch, a shift-add step and four conditional updates
     * of k.
     */
    public int hashStringSeeded(String s, int seed) {
        int k = seed ^ this.seed;
        int h = Integer.reverse(k) ^ 0x9b6b663;
        String str = (s == null) ? "" : s;
        int end = Math.min(str.length(), 64);
        for (int i = 0; i < end; i++) {
            int c = str.charAt(i);
            k += h * c;
            // r uses only the literal and seed, not the character or state, so every character of
            // one call takes the same switch arm.
            int r = (162969187 + this.seed) * 771 & 3;
            switch (r) {
                case 0: h += Integer.rotateLeft(162969187, h & 0x1f) ^ k * h;
                    break;
                case 1: h -= (162969187 >>> (h & 0x1f)) + (this.seed ^ h);
                    break;
                case 2: h -= (162969187 + k) * 723;
                    break;
                case 3: k += 162969187 >> (k & 0x1f);
                    break;
                default: h = k + c;
                    break;
            }
            int x = h ^ (h >> 3) + c * 162969187;
            h = x + ((this.seed | 0x9b6b663) ^ 0x243 ^ 162969187 - x);
            for (int t = 0; t < 4; t++) {
                if ((Integer.lowestOneBit(k) ^ 0x9b6b663) >= 162969187)
                    k += this.seed + k + (Integer.highestOneBit(k) ^ 0x9b6b663);
                else
                    k = k & 5 ^ (k | k);
            }
        }
        // Result is (rotl(162969187,5) + h) ^ k after the last character.
        return Integer.rotateLeft(162969187, 5) + h ^ k;
    }

    /**
     * Mixes one int with seed through a fixed sequence and one branch, with no loop.
     */
    public int mixSingle(int value) {
        int m = this.seed ^ value;
        int reverse = Integer.reverse(m);
        int h = 162969503;
        int k = reverse ^ 0x9b6b79f;
        // True when the unsigned shift leaves k unchanged, for example when value & 0x1f is 0 or k
        // is 0.
        if (k >>> (value & 0x1f) == k) {
            h = (0x9b6b79f | k) ^ 0x18b;
            k ^= ((k | h) ^ k & 0x30b) + (m ^ h);
        } else {
            m ^= 162969503 * m;
        }
        int b = h * h;
        int c = h - (Integer.reverse(value) ^ h ^ b);
        int d = ((this.seed | m) ^ m & 0xe5) - Integer.rotateRight(c, k & 0x1f) ^ c;
        int e = m ^ k * k;
        int f = e ^ (e * k ^ Integer.rotateLeft(d, this.seed & 0x1f));
        return Integer.rotateLeft(d, 31) + k ^ f;
    }

    /**
     * Same contract as splitByHash but returns an array. The first 64 characters are read in
     * order, and a piece closes when the low two bits of rotl(h,10) ^ m ^ k are zero.
     */
    public String[] splitSegments(String text) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969176;
        int k = reverse ^ 0x9b6b658;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            int c = s.charAt(i);
            for (int t = 0; t < 3; t++) {
                if (k * h != h) {
                    k += h - h - (Integer.highestOneBit(k) ^ k);
                } else {
                    k ^= this.seed * k - k * k;
                }
            }
            int a = (k ^ m) + m * h;
            k += h - c - (k + h) * 597;
            m = a - (k >>> (a & 0x1f));
            Integer.reverseBytes(c);
            for (int t = 0; t < 2; t++)
                h -= (m << (this.seed & 0x1f)) - h * k;
            cur.append((char) c);
            if (((Integer.rotateLeft(h, 10) ^ m ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to the first 32 longs in order, each folded by XORing its halves. The result has
     * (rotl(h,10) + k) ^ m in the high half and h's unsigned bits in the low half.
     */
    public long hashLongArray(long[] arr) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969299;
        int k = reverse ^ 0x9b6b6d3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            int v = (int) (lv ^ (lv >>> 32));
            int x = k ^ v;
            if ((h + h) * 349 < h) {
                k += (h + k) * 433 - ((this.seed | h) ^ h & 0x2b3);
                h -= Integer.rotateLeft(x, v & 0x1f) - (x + h);
            } else {
                k = k ^ Integer.lowestOneBit(h) ^ (k ^ h);
            }
            int y = h ^ (this.seed ^ k) + (Integer.reverseBytes(v) ^ x);
            m = k * y + x;
            h = y + (((m | m) ^ m & 0x1eb) - (Integer.highestOneBit(m) ^ m));
        }
        return (long) (Integer.rotateLeft(h, 10) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Like bucketInts but uses a TreeMap, so keys 0..5 come out ascending. Values are read from
     * last to first and stored as v ^ k, using the k after that element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] arr) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h = 162969625;
        int k = reverseBytes ^ 0x9b6b819;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int x = h * v + Integer.rotateLeft(h, this.seed & 0x1f);
            h -= (k + v) * 161;
            for (int t = 0; t < 4; t++) {
                k ^= x;
                x ^= k + x ^ k + t;
            }
            int y = k + v;
            int z = k ^ (y - h ^ (h + v) * 281);
            k = z + (z - h + (y >> (h & 0x1f)));
            // The sign bit is cleared before the modulo so the key stays in 0..5.
            int slot = (y ^ Integer.rotateLeft(h, 22) ^ k) & 0x7FFFFFFF;
            int key = slot % 6;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(key, lst);
            }
            int stored = v ^ k;
            lst.add(stored);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes from a state started with key ^ seed. Each output is the
     * low 8 bits of (rotl(h,14) + k) ^ m.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        int m = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969146;
        int k = reverseBytes ^ 0x9b6b63a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int x = h + h * this.seed;
            int y = m + (k >>> (this.seed & 0x1f));
            for (int t = 0; t < 3; t++) {
                if ((k + y) * 395 >= k) {
                    y ^= y ^ y;
                } else {
                    x += y >> (x & 0x1f) ^ y * t;
                }
            }
            m = (y & 0x13e ^ (y | k)) + (y >>> (this.seed & 0x1f));
            h = x - k * x;
            out[i] = (byte) (Integer.rotateLeft(h, 14) + k ^ m);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, skipping null rows and reading each row right to
     * left. The result has (rotl(h,16) - k) ^ m in the high half and h's unsigned bits in the low
     * half.
     */
    public long hashIntMatrix(int[][] mat) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969148;
        int k = reverseBytes ^ 0x9b6b63c;
        int nr = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < nr; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int nc = Math.min(row.length, 16);
            for (int j = 0; j < nc; j++) {
                int v = mat[i][nc - 1 - j];
                int x = k + (k - v) ^ Integer.rotateRight(h, m & 0x1f);
                // Addition binds before &, so the arm is (h + v) & 3, which reaches the four cases
                // 0 to 3.
                switch (h + v & 3) {
                    case 0: x += ((h | m) ^ h & 0x349) - (h ^ v);
                        break;
                    case 1: m ^= ((h | x) ^ h & 0x1ad) + x * m;
                        break;
                    case 2: h ^= (Integer.reverse(x) ^ h) - (Integer.reverseBytes(m) ^ m);
                        break;
                    case 3: h -= this.seed * m + (m >>> (x & 0x1f));
                        break;
                    default: m -= x - x + m * m;
                        break;
                }
                k = x ^ m >> (h & 0x1f);
                for (int t = 0; t < 3; t++) {
                    m = k - k;
                    k += h;
                }
                h ^= (k >> (v & 0x1f)) - (h ^ h);
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - k ^ m) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Byte mixer with a caller seed XORed into the field seed. Each of up to 32 input positions
     * yields one byte, the low 8 bits of (rotl(h,10) - k) ^ m.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int m = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969458;
        int k = reverseBytes ^ 0x9b6b772;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            m += (h ^ m) - (h - h);
            int x = h ^ h + k;
            for (int t = 0; t < 2; t++) {
                if (k * k == t) m = (x + k) * 157;
                else x = m * t;
            }
            int y = (x ^ m - this.seed) - (Integer.highestOneBit(k) ^ m ^ m * k);
            h = y + ((this.seed + y) * 917 ^ ((m | m) ^ m & 0x343));
            out[i] = (byte) (Integer.rotateLeft(h, 10) - k ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters visited from last to first, so joining the pieces gives that
     * prefix reversed. A piece closes when (rotl(h,17) + k) ^ m is even, and no piece is empty.
     */
    public List<String> splitOddChunks(String s) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969706;
        int k = bitCount ^ 0x9b6b86a;
        String str = (s == null) ? "" : s;
        int end = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < end; idx++) {
            int c = str.charAt(end - 1 - idx);
            h = (k | h) ^ h & 0x181 ^ h;
            for (int t = 3; t > 0; t--) {
                h -= h + h;
            }
            k = h + m ^ m - c;
            m ^= this.seed ^ k ^ ((h | k) ^ h & 0x2ce);
            cur.append((char) c);
            if (((Integer.rotateLeft(h, 17) + k ^ m) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 64 characters in order into 7 bins. Each adds 1 to 4 to the bin chosen by
     * the non-negative slot modulo 7.
     */
    public int[] histogramSeven(String text) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969723;
        int k = reverse ^ 0x9b6b87b;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        int mod = 7;
        int[] freq = new int[mod];
        for (int i = 0; i < end; i++) {
            int c = s.charAt(i);
            h ^= m >>> (this.seed & 0x1f);
            int x = m - ((k | k) ^ k & 0x100 ^ m - m);
            if ((h + x) * 83 != k) {
                h += x * h;
                x ^= Integer.highestOneBit(c) ^ k ^ (Integer.reverseBytes(k) ^ h);
            } else {
                k += (x >>> (k & 0x1f)) - (c + h);
            }
            m = (x ^ h * k) + (Integer.rotateRight(h, h & 0x1f) + (h + k));
            for (int t = 2; t > 0; t--) {
                h = (h ^ (Integer.reverse(k) ^ h)) + t;
            }
            k += (m ^ h) - (h >> (h & 0x1f));
            int slot = (Integer.rotateLeft(h, 21) + k ^ m) & 0x7FFFFFFF;
            int bin = slot % mod;
            freq[bin] += (k & 3) + 1;
        }
        return freq;
    }

    /**
     * Generates seed-clamped-to-0..64 records. Each record has (rotl(h,24) + k) ^ m in the high
     * half and h's unsigned bits in the low half, and m carries the state forward.
     */
    public List<Long> generateSequence(int seed) {
        int m = this.seed ^ seed;
        int reverse = Integer.reverse(m);
        int h = 162969717;
        int k = reverse ^ 0x9b6b875;
        List<Long> res = new ArrayList<Long>();
        int iter = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iter; i++) {
            for (int t = 0; t < 3; t++) {
                if ((Integer.reverseBytes(h) ^ k) == t) {
                    k = h ^ i;
                } else {
                    h ^= h << (m & 0x1f);
                }
            }
            int x = m >>> (m & 0x1f);
            k ^= Integer.rotateRight(m, k & 0x1f);
            h = x + (x ^ this.seed);
            int y = m ^ (Integer.bitCount(this.seed) ^ m ^ h * i);
            m = y + Integer.rotateRight(k, y & 0x1f);
            long record = (long) (Integer.rotateLeft(h, 24) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            res.add(Long.valueOf(record));
        }
        return res;
    }

    /**
     * Generates seed-clamped-to-0..64 records. Each record has rotl(h,23) ^ m ^ k in the high half
     * and h's unsigned bits in the low half.
     */
    public List<Long> generateChain(int seed) {
        int m = this.seed ^ seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969605;
        int k = bitCount ^ 0x9b6b805;
        List<Long> res = new ArrayList<Long>();
        int iter = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iter; i++) {
            int x = k + (h ^ k ^ (m ^ k));
            // iter - 1 - i counts down, so the first record mixes in the largest remaining count.
            k = x - ((iter - 1 - i + x) * 327 ^ (Integer.highestOneBit(m) ^ h));
            for (int t = 2; t > 0; t--) {
                if (k >> (this.seed & 0x1f) > m)
                    k += Integer.rotateLeft(m, h & 0x1f);
                else
                    h = k - t - (m >> (this.seed & 0x1f));
            }
            m ^= m - k;
            long record = (long) (Integer.rotateLeft(h, 23) ^ m ^ k) << 32 ^ h & 0xFFFFFFFFL;
            res.add(Long.valueOf(record));
        }
        return res;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length equals
     * min(length, 64), and null gives "". Characters carry over through h and m, so an output
     * character depends on the input characters before it.
     */
    public String mangleString(String s) {
        int m = this.seed;
        int h = 0x9b6b89f ^ Integer.reverseBytes(m);
        String str = (s == null) ? "" : s;
        int end = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) {
            int c = str.charAt(i);
            int z = h ^ h;
            int x = z - (m + c + (Integer.bitCount(h) ^ z));
            int y = h - (Integer.reverseBytes(h) ^ m ^ m * c);
            h = y + (Integer.reverseBytes(m) ^ y ^ y << (y & 0x1f));
            m -= Integer.rotateLeft(x, m & 0x1f);
            for (int t = 4; t > 0; t--) {
                if ((x ^ m) > m)
                    m -= m ^ c;
                else
                    m ^= (x | x) ^ x & 0x36;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 25) + h ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, visited from last to first, from the start value seed ^
     * this.seed. It returns rotl(h,29) ^ m ^ k.
     */
    public int hashStringAlt(String text, int seed) {
        int m = seed ^ this.seed;
        int reverse = Integer.reverse(m);
        int h = 162969641;
        int k = reverse ^ 0x9b6b829;
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        for (int i = 0; i < end; i++) {
            int c = s.charAt(end - 1 - i);
            for (int t = 4; t > 0; t--) {
                if (h - k < t)
                    h -= h * m ^ (Integer.reverseBytes(k) ^ k);
                else
                    m = (h >> (m & 0x1f)) + (m + h);
            }
            int x = h - (k ^ c);
            int y = m + ((m | x) ^ m & 0x3c7);
            h = x - (c * k ^ ((x | x) ^ x & 0x3c7));
            m = y ^ h + y + (this.seed ^ h);
            for (int t = 4; t > 0; t--) {
                int z = (h ^ ((this.seed | k) ^ k & 0x17f)) + k;
                h = z ^ z * 209;
            }
        }
        return Integer.rotateLeft(h, 29) ^ m ^ k;
    }

    /**
     * Maps up to 32 ints to ints one for one. Output i is (rotl(h,18) - z) ^ m, and m and h carry
     * into the next element.
     */
    public int[] mixIntsToInts(int[] arr) {
        int m = this.seed;
        Integer.reverse(m);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = 162969664;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = (m | m) ^ m & 0x291;
            int y = m & 0x26d ^ (m | v) ^ h;
            m = x ^ y;
            for (int t = 3; t > 0; t--) {
                x -= (Integer.lowestOneBit(x) ^ x) + (y << (y & 0x1f));
                m -= (y | m) ^ y & 0x29f;
            }
            int z = x ^ (x + x) * 971 - ((x | m) ^ x & 0x2ac);
            int g = y + z;
            int w;
            // The comparison is signed after wraparound, so g = y + z can fall below z when the
            // addition overflows or y is negative.
            if (g >= z)
                w = g * 541 + (m ^ z);
            else
                w = this.seed + y + Integer.rotateRight(z, v & 0x1f) + y;
            h = Integer.highestOneBit(v) ^ w;
            out[i] = Integer.rotateLeft(h, 18) - z ^ m;
        }
        return out;
    }

    /**
     * Generates seed-clamped-to-0..64 records, with c counting down from iter - 1. Each record has
     * (rotl(h,28) - k) ^ m in the high half and h's unsigned bits in the low half.
     */
    public List<Long> generateChainAlt(int seed) {
        int m = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969280;
        int k = reverseBytes ^ 0x9b6b6c0;
        List<Long> res = new ArrayList<Long>();
        int iter = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iter; i++) {
            int c = iter - 1 - i;
            int x = m ^ (h ^ m ^ k - m);
            switch (h + h & 3) {
                case 0: x = x * h + ((c | k) ^ k & 0x89);
                    break;
                case 1: k += this.seed * k;
                    break;
                case 2: k = Integer.rotateRight(x, x & 0x1f);
                    break;
                default: h = (h >> (this.seed & 0x1f)) - (Integer.reverse(k) ^ x);
                    break;
            }
            int y = x - (x + h - (x - h));
            h -= (k << (y & 0x1f)) + (y + k);
            for (int t = 0; t < 3; t++) {
                k ^= Integer.bitCount(y) ^ k;
            }
            m = y - (this.seed + k) * 685;
            k ^= h ^ h;
            long record = (long) (Integer.rotateLeft(h, 28) - k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            res.add(Long.valueOf(record));
        }
        return res;
    }

    /**
     * Splits the first 64 characters in order. A piece closes when the low two bits of
     * rotl(162969033,21) ^ m ^ h are zero, and joining the pieces rebuilds the prefix.
     */
    public List<String> splitRuns(String s) {
        int m = this.seed;
        int h = Integer.bitCount(m) ^ 0x9b6b5c9;
        String str = (s == null) ? "" : s;
        int end = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < end; idx++) {
            int c = str.charAt(idx);
            int x = m + h * 162969033;
            int y = x - (x + h);
            if ((Integer.lowestOneBit(c) ^ y) <= h)
                h = Integer.rotateRight(162969033, y & 0x1f) ^ 162969033 - h;
            else
                h += 0 - y * this.seed;
            m = (h | c) ^ h & 0x2e9;
            cur.append((char) c);
            if (((Integer.rotateLeft(162969033, 21) ^ m ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int through three passes of a do-while; acc starts at zero because prod - prod
     * cancels. shift is taken from base, which does not change inside the loop, so each pass uses
     * the same amount.
     */
    public int mixIntValue(int x) {
        int k = Integer.reverse(x ^ this.seed) ^ 0x9b6b5e8;
        int g = 162969064 + k;
        int base = g * 369;
        int prod = g * 6042472;
        int acc = prod - prod;
        int t = 3;
        int shift;
        do {
            int sq = k * k;
            k = sq - (k + this.seed) * 107;
            shift = base & 0x1f;
            acc -= (k >>> shift) - Integer.rotateLeft(k, this.seed & 0x1f);
        } while (--t > 0);
        return Integer.rotateLeft(base, shift) ^ Integer.rotateLeft(acc, 29) - k;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |k| + 1 computed in double. The
     * low 32 bits of each element's bit pattern feed the state, so the factor depends on the
     * element values.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162968950;
        int k = bitCount ^ 0x9b6b576;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int f = (int) Double.doubleToLongBits(arr[i]);
            int v = k ^ h - this.seed;
            for (int j = 2; j >= 0; j--) {
                if (v - m > m)
                    v += this.seed * v;
                else
                    h -= (h + j) * 827 + (m >>> (m & 0x1f));
            }
            int x = m ^ (h >>> (m & 0x1f) ^ (Integer.lowestOneBit(f) ^ m));
            int y = v - (h + v - (x - f));
            m = Integer.rotateRight(y, x & 0x1f);
            k = y ^ (y >>> (f & 0x1f)) + (Integer.bitCount(y) ^ y);
            double res = arr[i] * (((Integer.rotateLeft(h, 23) ^ m ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Splits the first 64 characters visited from last to first into an array of pieces whose
     * concatenation is that prefix reversed. A piece closes when bits 0 and 2 of (rotl(x,12) + h)
     * ^ m are both zero.
     */
    public String[] splitByMask(String text) {
        int m = this.seed;
        int h = 0x9b6b77a ^ Integer.reverseBytes(m);
        String s = (text == null) ? "" : text;
        int end = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < end; i++) {
            int c = s.charAt(end - 1 - i);
            for (int t = 0; t < 4; t++)
                Integer.bitCount(this.seed);
            int z = m - m;
            h ^= (z >>> (this.seed & 0x1f)) + (z + z);
            // XOR with itself sets m to 0, so from here on m contributes nothing to the cut test.
            m ^= m;
            int x = z - (Integer.rotateLeft(z, this.seed & 0x1f) - Integer.rotateRight(h, z & 0x1f));
            cur.append((char) c);
            if (((Integer.rotateLeft(x, 12) + h ^ m) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds an insertion-ordered copy whose keys are p + original key + a hex suffix from the
     * state carried across entries. Null keys and values become "null", a null map gives an empty
     * map, and a null p is read as "". Colliding new keys keep the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String p) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969739;
        int k = bitCount ^ 0x9b6b88b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String sk = String.valueOf(e.getKey());
            h -= (k >>> (this.seed & 0x1f)) + (h << (m & 0x1f));
            m -= Integer.reverse(this.seed) ^ h;
            k = (k ^ (k + h) * 791) + (m + h);
            for (int t = 3; t > 0; t--) {
                h ^= h * this.seed;
                m ^= (this.seed | h) ^ h & 0xd5;
            }
            String newKey = p + sk + Integer.toHexString(Integer.rotateLeft(h, 26) ^ m ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same counting contract as countStrings with a different state update. The key is the trimmed
     * string plus bucket & 0x1f in hex, null elements count under the suffix alone, and first-seen
     * order is kept.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int h = 162969398;
        int k = bitCount ^ 0x9b6b736;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();
            int a = k | m;
            k = (m & 4 ^ a) - (a ^ m & 0x39b);
            int x = h + (h * h + (k ^ hs));
            for (int t = 0; t < 2; t++) {
                x -= k * this.seed - (this.seed ^ x);
            }
            h = x + (m * hs - (hs + m));
            for (int t = 4; t > 0; t--) {
                k ^= (this.seed + k) * 293;
                m -= k << (h & 0x1f) ^ h - m;
            }
            String base = (s == null) ? "" : s.trim();
            int bucket = Integer.rotateLeft(h, 6) ^ m ^ k;
            String key = base + Integer.toHexString(bucket & 0x1f);
            Integer cur = out.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * State starts from seed ^ target. Each of up to 32 values yields (rotl(h,19) + k) ^ m, and
     * the last index where it equals target is returned, or -1.
     */
    public int searchIndexAlt(int[] values, int target) {
        int m = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 162969737;
        int k = reverseBytes ^ 0x9b6b889;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = h ^ (Integer.lowestOneBit(h) ^ m);
            int y = m + v;
            for (int t = 0; t < 2; t++) {
                k -= this.seed * k;
            }
            int z = k - (Integer.rotateRight(k, m & 0x1f) ^ m + x);
            h = x ^ (m ^ x);
            int w = z ^ y * 829;
            k = w - ((Integer.bitCount(v) ^ m) - (v ^ w));
            if ((Integer.rotateLeft(h, 19) + k ^ m) == target) idx = i;
        }
        return idx;
    }
}
