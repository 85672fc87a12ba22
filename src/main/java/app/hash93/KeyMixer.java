/*
 * Turns integers, arrays, strings, maps and matrices into deterministic pseudo-random results:
 * hashes, mixed arrays, packed longs, bucket maps, chunked strings, counts and last-match indexes,
 * all driven by the public seed field. Each method is independent. It seeds local state from seed
 * and fixed constants, walks a capped prefix of its input (32 elements, 64 characters, a 16 by 16
 * matrix window or 64 list entries), and folds each element into that state with rotations, bit
 * reversals, bit counts and multiplications that wrap on int overflow. No method writes seed or
 * any other field, so the same seed and input give the same output on every call. Null arrays,
 * strings and maps are handled as empty input.
 */
package app.hash93;

import app.hash93.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, hashing and bucketing routines. Inputs are truncated
 * to fixed maximum sizes before processing.
 */
public final class KeyMixer {
    /**
     * Read by every method, often several times inside loops. The methods never assign it, so a
     * caller changes outputs only by assigning this field between calls.
     */
    public int seed = 748611;
    public final long salt;

    /**
     * Leaves seed at its initial value and fixes salt, which is final and can only be set here.
     */
    public KeyMixer() {
        salt = 150267991L;
    }

    /**
     * Places each of the first 32 values, in input order, into one of seven buckets keyed 0 to 6,
     * storing the value XORed with the running state b rather than the value itself. The
     * LinkedHashMap lists buckets in the order they are first used and has no entry for an unused
     * bucket. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x8f4e9f6;
        int c = 150268406;

        int max = Math.min(data != null ? data.length : 0, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            int cur = data[i];
            // Java binds subtraction tighter than XOR, so this is c XOR ((b - b) -
            // (highestOneBit(seed) ^ b)).
            int t = c ^ b - b - (Integer.highestOneBit(seed) ^ b);
            int k = 4;
            // The do-while body runs four times, with k at 3, 2, 1 and 0 when compared.
            do {
                k--;
                if (Integer.rotateLeft(b, seed & 31) != k) {
                    // a - (a - b) equals b, so this branch sets a to b.
                    a -= a - b;
                } else {
                    t += (b | t) ^ b & 0x216;
                }
            } while (k > 0);
            b += a + a;
            c = t ^ Integer.rotateRight(b, seed & 31) - (Integer.reverse(seed) ^ b);
            a += seed * a + (a + cur);
            // Masking with 0x7fffffff clears the sign bit so the remainder lands in 0..6. For
            // example, a mixed value of -1 becomes 2147483647, and 2147483647 % 7 is 1.
            int idx = ((Integer.rotateLeft(c, 13) - b ^ a) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Recovering cur from a stored entry needs the b of that step, which depends on every
            // earlier element.
            int mixed = cur ^ b;
            list.add(mixed);
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte for at most the first 32, each derived from state left by
     * the earlier bytes. The caller's s is XORed with seed first, so both values select the
     * stream.
     */
    public byte[] mixBytes(byte[] input, int s) {
        s ^= seed;

        int n = Math.min(input != null ? input.length : 0, 32);
        byte[] result = new byte[n];
        int y = Integer.reverse(s) ^ 0x8f4e96a;
        int x = 150268266;
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so input values 128..255 enter the arithmetic as -128..-1
            // after sign extension.
            byte ch = input[i];
            int t = y - (x ^ seed) - (x - seed - Integer.rotateRight(s, seed & 31));
            x += t * t;
            y = t - ((x + t) * 71 - ((x | s) ^ x & 0x243));
            s ^= y * ch - (x >> (y & 31));
            // Three rounds, each feeding the previous s back in.
            for (int k = 3; k > 0; k--) {
                s = (s + ch) * 59 - x * x ^ (Integer.highestOneBit(seed) ^ x);
            }
            // The cast keeps only the low 8 bits of the int.
            result[i] = (byte) (Integer.rotateLeft(x, 7) ^ s ^ y);
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters, reading them from the last one back to the first, so
     * "abc" is consumed as c, b, a and characters past the 64th have no effect. A null text hashes
     * like the empty string, whose result comes from seed, s and the starting constants alone.
     */
    public int hashString(String text, int s) {
        s ^= seed;

        int acc = 150268062;
        int res = Integer.reverseBytes(s) ^ 0x8f4e89e;
        text = (text == null) ? "" : text;
        int size = Math.min(text.length(), 64);

        for (int idx = 0; idx < size; idx++) {
            // size - 1 - idx walks the capped prefix backwards.
            char ch = text.charAt(size - 1 - idx);
            int shift = res & 31;
            int m = s - (acc >> shift);
            int t = acc - (Integer.reverse(seed) ^ res);
            // & binds tighter than ^, so the inner term is (m | m) ^ (m & 0x155).
            acc = t ^ (t - m ^ ((m | m) ^ m & 0x155));
            // Three passes with k at 2, 1 and 0.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(m, shift) == k) {
                    acc -= (seed ^ res) - Integer.rotateRight(acc, shift);
                } else {
                    m += (seed | acc) ^ acc & 0x3ce;
                }
            }
            if (acc - seed >= 13) {
                s = m - (ch * m ^ m >> (m & 31));
                acc -= (Integer.bitCount(acc) ^ acc) - (Integer.reverseBytes(res) ^ s);
            } else {
                s = m - (res - m);
            }
        }
        // Evaluated as (rotateLeft(acc, 1) - res) ^ s.
        return Integer.rotateLeft(acc, 1) - res ^ s;
    }

    /**
     * Splits the first 64 characters into pieces, appending them from last to first, so the joined
     * pieces give that prefix reversed: "abcd" yields pieces that concatenate to "dcba". A piece
     * is closed right after a character whenever the low bit of the mixed value is zero, so no
     * piece is empty. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String str) {
        int u = seed;
        int i = 150268864;
        int v = Integer.bitCount(u) ^ 0x8f4ebc0;

        str = (str == null) ? "" : str;
        int lim = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < lim; k++) {
            char ch = str.charAt(lim - 1 - k);
            int t = i + (v - seed) ^ ch;

            // The & 3 result is 0..3; values 2 and 3 both take the default branch.
            switch ((Integer.lowestOneBit(seed) ^ t) & 3) {
                case 0:
                    v -= Integer.lowestOneBit(ch) ^ v;
                    break;
                case 1:
                    break;
                default:
                    t = (Integer.reverse(u) ^ u) - (u ^ Integer.highestOneBit(v));
            }
            u = t * ch;
            // >>> binds tighter than ^, so only v is shifted.
            i = t ^ v >>> (seed & 31);
            sb.append(ch);

            if (((Integer.rotateLeft(i, 5) - v ^ u) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were not followed by a cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order. seed2 is XORed with seed first, so both the
     * argument and the field select the result.
     */
    public int hashStringSeeded(String data, int seed2) {
        seed2 ^= seed;
        int a = Integer.bitCount(seed2) ^ 0x8f4ec0c;
        int b = 150268940;
        data = (data == null) ? "" : data;
        int len = Math.min(data.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = data.charAt(i);
            // The char c widens to its UTF-16 code unit value in these int expressions.
            b ^= (seed2 ^ c) + (a - c);
            seed2 ^= Integer.rotateLeft(b, c & 31);
            a -= seed2 - seed2;

            // & binds tighter than ^, so the test is ((a | seed2) ^ (a & 0x47)) == a.
            if (((a | seed2) ^ a & 0x47) == a) {
                int d = b - (Integer.bitCount(c) ^ a);
                b = d ^ (seed2 << (a & 31) ^ Integer.rotateRight(d, d & 31));
            } else {
                seed2 -= (b ^ a) - (seed2 - a);
            }

            // Three rounds; the multiplication by 971 wraps silently on overflow.
            for (int j = 3; j > 0; j--) {
                b = (b - (Integer.reverseBytes(b) ^ b) + a) * 971;
            }
        }
        return Integer.rotateLeft(b, 9) ^ seed2 ^ a;
    }

    /**
     * Returns running totals: out[i] is the accumulator after folding elements 0..i, so out has
     * the capped input's length and each entry depends on all before it. Each step subtracts a
     * 64-bit word whose two halves come from the mixed state.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int m = Integer.reverse(a) ^ 0x8f4e9a7;
        int k = 150268327;

        int size = Math.min(values != null ? values.length : 0, 32);
        long[] out = new long[size];
        long acc = 0;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            a = a - ((k | m) ^ k & 0x2e0) + m * m;
            m -= (a + m) * 589 - (a + v) * 471;
            int t = k + v * m;
            for (int j = 0; j < 3; j++) {
                t ^= Integer.highestOneBit(seed) ^ t;
            }
            k = t + (a ^ m);
            for (int j = 1; j >= 0; j--) {
                int step;
                // Two passes with j = 1 and then j = 0, so the threshold the rotated a must reach
                // drops from 1 to 0.
                if (Integer.rotateRight(a, m & 31) >= j) {
                    k ^= Integer.lowestOneBit(m);
                    step = a * a;
                } else {
                    step = m - j;
                }
                k += step;
            }
            // Parsed as acc -= ((long) X << 32) ^ (k & 0xFFFFFFFFL). The mask keeps k as an
            // unsigned low word so a negative k cannot fill the high half with ones; for example,
            // k = -1 contributes 4294967295.
            acc -= (long) (Integer.rotateLeft(k, 16) - m ^ a) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long whose high and low halves come from the
     * final r, q and a.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int r = Integer.reverse(a) ^ 0x8f4ea6b;
        int q = 150268523;
        int size = Math.min(data != null ? data.length : 0, 32);

        for (int i = 0; i < size; i++) {
            long v = data[size - 1 - i];
            // XORs the high and low 32 bits into one int; for example, 0x0000000100000002L gives
            // 3.
            int h = (int) (v ^ (v >>> 32));

            // Cases 0 and 1 change q; values 2 and 3 change r instead.
            switch ((Integer.reverse(h) ^ q) & 3) {
                case 0:
                    q -= Integer.rotateLeft(r, a & 31);
                    break;
                case 1:
                    q -= (r | q) ^ r & 0x133;
                    break;
                default:
                    r ^= (r | a) ^ r & 0x26;
            }

            int t = r ^ Integer.rotateRight(q, q & 31) + (Integer.reverse(r) ^ q);
            // t ^ t ^ (q + t) is q + t, so a becomes (a ^ (q + t)) plus the second bracket.
            a = (a ^ (t ^ t ^ q + t)) + (q + q - (t << (seed & 31)));
            r = t + (seed + q) * 741;

            for (int k = 3; k > 0; k--) {
                if (((r | r) ^ r & 0x230) <= a) {
                    r = (r & 0x3be ^ (seed | r)) - ((a | h) ^ a & 0x2d2);
                } else {
                    a = (a ^ q) - (q ^ q);
                }
            }

            q -= seed + r;
        }
        // Packs (rotateLeft(q, 6) + r) ^ a into the high 32 bits and q, masked as unsigned, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(q, 6) + r ^ a) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a new int, in order, with e, f and a carried between
     * elements so each output depends on the whole prefix before it.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int e = Integer.bitCount(a) ^ 0x8f4ea48;
        int f = 150268488;
        int sz = Math.min(arr != null ? arr.length : 0, 32);
        int[] ret = new int[sz];

        for (int i = 0; i < sz; i++) {
            int v = arr[i];
            int t = e + (e * f + (f + v) * 157);
            int u = t + (t + v) * 351;
            f = f - a + (Integer.reverse(a) ^ u);
            a ^= (a | v) ^ a & 0x250;
            // The rotation amount comes from the input's low five bits.
            int rotated = Integer.rotateLeft(f, v & 31);
            e = (u + seed) * 187 + rotated;

            // Runs four times; the post-decrement makes j 3, 2, 1 and 0 inside the body.
            for (int j = 4; j-- > 0;) {
                if ((Integer.reverse(e) ^ e) >= e) {
                    f ^= (f ^ seed) - (f - seed);
                } else {
                    a -= (seed + a) * 977 + (a << (j & 31));
                }
            }
            // Evaluated as (rotateLeft(f, 24) + e) ^ a.
            ret[i] = Integer.rotateLeft(f, 24) + e ^ a;
        }
        return ret;
    }

    /**
     * Like groupByBucket, but reads the first 32 values from last to first, buckets them by a
     * mixed value modulo 7 and stores each value XORed with the updated s.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] nums) {
        int a = seed;
        int s = Integer.reverse(a) ^ 0x8f4eb73;
        int t = 150268787;
        int range = Math.min(nums != null ? nums.length : 0, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int i = 0; i < range; i++) {
            int v = nums[range - 1 - i];

            for (int j = 0; j < 4; j++) {
                // Compares the wrapped product t * s with the loop counter 0..3.
                if (t * s == j) {
                    a += s << (a & 31) ^ Integer.rotateLeft(s, seed & 31);
                } else {
                    a -= (Integer.lowestOneBit(a) ^ t) + Integer.rotateRight(s, s & 31);
                }
            }

            Integer.rotateRight(t, t & 31);

            for (int j = 0; j < 4; j++) {
                a += (s | s) ^ s & 0xf5;
            }

            a -= t;
            // s ^ s is zero, so t decreases by (s | v) ^ (s & 0x1e8).
            t -= s ^ s ^ ((s | v) ^ s & 0x1e8);
            s ^= ((seed | s) ^ s & 0x35f) - (Integer.reverse(s) ^ s);

            int hash2 = Integer.rotateLeft(t, 13) ^ a ^ s;
            // Clearing the sign bit keeps the bucket in 0..6.
            int bucket = ((hash2 & 0x7fffffff) % 7);

            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }
            int encoded = v ^ s;
            bucketList.add(encoded);
        }
        return result;
    }

    /**
     * Mixes each of the first 32 ints with state carried across elements; the output array has the
     * capped length.
     */
    public int[] mixIntArray(int[] input) {
        int a = seed;
        int v = Integer.bitCount(a) ^ 0x8f4ec37;
        int y = 150268983;
        int len = Math.min(input != null ? input.length : 0, 32);
        int[] res = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];

            for (int j = 0; j < 3; j++) {
                // Rotates y right by its own low five bits three times in a row, recomputing the
                // amount each time.
                y = Integer.rotateRight(y, y & 31);
            }
            if (y + a != 1) {
                v ^= a + v + (v - seed);
            } else {
                y += Integer.reverse(a) ^ a;
            }
            int p = v * a;
            // p + (p + p) is 3 * p, wrapped.
            v = p + (p + p);
            // The input sets both the rotation amount (its low five bits) and a direct XOR term.
            v ^= Integer.rotateLeft(y, val & 31) ^ val;
            y = Integer.reverseBytes(v) ^ a;
            res[idx] = Integer.rotateLeft(y, 11) ^ a ^ v;
        }
        return res;
    }

    /**
     * Mixes each of the first 32 values into a new int and returns those mixed values sorted, not
     * the inputs: ascending when d is false, descending when d is true.
     */
    public int[] sortInts(int[] data, boolean d) {
        int v = seed;
        int t = Integer.reverse(v) ^ 0x8f4ea04;
        int k = 150268420;
        int L = Math.min(data != null ? data.length : 0, 32);
        int[] output = new int[L];

        for (int i = 0; i < L; i++) {
            int val = data[i];
            // Each element's starting m mixes the current val with the v, t and k left by the
            // previous element.
            int m = v + (t + k - v * val) - (Integer.rotateLeft(k, k & 31) ^ (Integer.reverse(t) ^ t));
            k ^= seed;
            for (int ix = 4; ix > 0; ix--) {
                m ^= k + val - (k ^ val);
                k = Integer.highestOneBit(m) ^ m ^ (Integer.highestOneBit(m) ^ m);
            }
            // >>> binds tighter than &, so the low two bits of m, shifted by val's low five bits,
            // pick the case.
            switch (m >>> (val & 31) & 3) {
                case 0:
                    m ^= Integer.rotateRight(m, m & 31);
                    break;
                case 1:
                    t = Integer.rotateLeft(m, m & 31) + (seed + k);
                    break;
                default:
                    t -= m + t;
            }
            v = m ^ seed + k;
            output[i] = Integer.rotateLeft(k, 20) - t ^ v;
        }
        // Selection sort, descending when d is true.
        for (int i = 0; i < L; i++) {
            // Scans i..L-1 for the smallest entry, or the largest when d is set. With [3, 1, 2]
            // ascending, i = 0 picks 1 to give [1, 3, 2], then i = 1 picks 2 to give [1, 2, 3].
            int minIx = i, j = i + 1;
            while (j < L) {
                if (d ? output[j] > output[minIx] : output[j] < output[minIx]) {
                    minIx = j;
                }
                j++;
            }
            // Swaps even when minIx equals i, which leaves the array unchanged.
            int tmpV = output[i];
            output[i] = output[minIx];
            output[minIx] = tmpV;
        }
        return output;
    }

    /**
     * Copies each entry into a new LinkedHashMap. The new key is pfx, then the key, then a
     * lowercase unsigned hex suffix from the running state; the value is String.valueOf of the
     * original value. State carries across entries, so a key's suffix depends on the entries
     * iterated before it, and the source map's iteration order matters. If two entries produce the
     * same new key, the later value replaces the earlier one. A null src returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String pfx) {
        int a = seed;
        int p = Integer.reverse(a) ^ 0x8f4e971;
        int q = 150268273;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        pfx = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing.
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();
            int shift = kc & 31;
            // Parsed as rotateRight(p + ((a >>> (seed & 31)) ^ (p >> shift)), seed & 31) + (a + q)
            // * 809.
            int t = Integer.rotateRight(p + (a >>> (seed & 31) ^ p >> shift), seed & 31) + (a + q) * 809;
            for (int j = 0; j < 3; j++) {
                q += seed * q;
                a += Integer.rotateRight(t, a & 31);
            }
            p = t + (Integer.rotateRight(a, shift) ^ t >>> (a & 31)) + a * q;
            // toHexString prints the int as unsigned without leading zeros, so -1 gives "ffffffff"
            // and 10 gives "a".
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(q, 23) + p ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, row by row. Null rows are skipped and ragged
     * rows use their own length, so a 20-column row contributes only its first 16 cells.
     */
    public long hashMatrix(int[][] mat) {
        int rk = Integer.reverseBytes(seed) ^ 0x8f4e884, rm = seed;
        int rows = Math.min(mat != null ? mat.length : 0, 16);

        for (int a = 0; a < rows; a++) {
            int[] rowA = mat[a];
            if (rowA == null) continue;
            int cols = Math.min(rowA.length, 16);
            for (int b = 0; b < cols; b++) {
                int cell = mat[a][b];
                rm ^= rk - seed - (rm + 150268036) * 459;
                // Parsed as ((rk ^ cell) * 459) ^ (150268036 << (seed & 31)).
                int t = (rk ^ cell) * 459 ^ 150268036 << (seed & 31);
                for (int p = 0; p < 4; p++) {
                    rm = Integer.rotateRight(t, p & 31) +
                            Integer.rotateLeft(150268036, seed & 31);
                }
                rk = t ^ (rm ^ 0x8f4e884);
            }
        }
        // Packs (rotateLeft of the fixed constant by 6, minus rk) ^ rm into the high word and rk
        // as unsigned into the low word.
        return (long) (Integer.rotateLeft(150268036, 6) - rk ^ rm) << 32 ^ rk & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals needle, or
     * -1 when none match or the array is null or empty. needle also seeds u, so it shapes the
     * values compared against it.
     */
    public int findLastMatch(int[] discounts, int needle) {
        int u = seed ^ needle, w = Integer.reverseBytes(u) ^ 0x8f4eae5;
        int x = 150268645;
        int idx = -1;
        int len = Math.min(discounts != null ? discounts.length : 0, 32);

        for (int j = 0; j < len; j++) {
            int d = discounts[j];
            x += u * w;
            if (Integer.rotateLeft(x, x & 31) > w) {
                x ^= (x ^ seed) + (seed ^ x);
            }
            Integer.rotateRight(w, seed & 31);
            u = (((Integer.bitCount(d) ^ w) + (w - d) | w) ^ w & 0x69) + (w + x);
            // w ^ (w ^ x) equals x, so w takes the value of x.
            w ^= w ^ x;

            // A later match overwrites idx, which is why the last match wins.
            if ((Integer.rotateLeft(x, 3) + w ^ u) == needle) {
                idx = j;
            }
        }
        return idx;
    }

    /**
     * Same contract as prefixKeys: pfx, key and a hex suffix from state carried across entries,
     * values passed through String.valueOf, later duplicates replacing earlier ones, and an empty
     * map for null input.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String pfx) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x8f4e8a9;
        int k = 150268073;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        pfx = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> ent : input.entrySet()) {
            String key = String.valueOf(ent.getKey());
            // The key's String hashCode feeds the branch test and the rotation amounts below.
            int hash = key.hashCode();

            if (Integer.rotateLeft(k, a & 31) > k) {
                h = k * hash;
            } else {
                a = (k | h) ^ k & 0x20a;
            }

            int shift = hash & 31;
            int t = h + Integer.rotateLeft(a, shift);
            // k - k is zero, so d is 0 here.
            int d = k - k;
            h = t + (a * k ^ d);
            int u = a ^ Integer.rotateLeft(h, shift);
            int w;

            // & binds tighter than ^, so the left side is (seed | k) ^ (k & 0x79).
            if (((seed | k) ^ k & 0x79) != hash) {
                k += d;
                w = u ^ ((hash | u) ^ u & 0x3d9 ^ ((k | h) ^ k & 0x247));
            } else {
                w = u - (Integer.bitCount(hash) ^ u ^ Integer.rotateRight(u, k & 31));
            }

            a = w - ((Integer.reverse(h) ^ k) - h * w);
            k ^= Integer.rotateRight(h, h & 31);

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(k, 25) + h ^ a), String.valueOf(ent.getValue()));
        }

        return out;
    }

    /**
     * Combines p, m and seed into a long by running Euclid's algorithm on two numbers derived from
     * |p| and |m| and XORing the gcd with mixed bits.
     */
    public long mixPair(int p, int m) {
        int n = p ^ m ^ seed, i = Integer.bitCount(n) ^ 0x8f4e8d7;

        // Two rounds, with j = 2 and then 1.
        for (int j = 2; j > 0; j--) {
            n += (n + i) * 761 - (i & 0x2b0 ^ (i | 0x8f4e8d7));
            i = n + seed;
        }
        int x = n - (i * p - (i ^ seed));
        int y = i << (x & 31) ^ (i + 150268119) * 697;
        int z = x - ((y | 0x8f4e8d7) ^ y & 0x17c);
        int w = 150268119 - Integer.rotateLeft(z, seed & 31);
        int h = z + z * z;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE correct: its absolute value,
        // 2147483648, fits in a long but not in an int.
        long t1 = Math.abs((long) p);
        long t2 = Math.abs((long) m);
        // Adding (h & 0xFF) + 1, which is at least 1, makes g1 and g2 positive, so the loop ends
        // and the gcd is at least 1. For example, with p = 3, m = 5, h & 0xFF = 2 and w & 0xFF =
        // 4, the pair is 6 and 10.
        long g1 = (t1 + (h & 0xFF) + 1);
        long g2 = (t2 + (w & 0xFF) + 1);

        // Euclid's algorithm on the two derived values.
        while (g2 != 0) {
            // Tracing 6 and 10: (10, 6), (6, 4), (4, 2), (2, 0), leaving g1 = 2.
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int on the right is computed first and widened with sign extension, so a negative
        // value sets all 32 high bits of the result.
        return g1 ^ (h ^ Integer.rotateLeft(w, 16) + y);
    }

    /**
     * Mixes one int with seed in a single pass, with no loop or carried state.
     */
    public int mixInt(int v) {
        int base = seed ^ v;
        int prod = Integer.reverseBytes(base) ^ 0x8f4ec24;
        // The shift uses the input's low five bits, so r depends on v as well as on the constant.
        int r = 150268964 + (150268964 << (v & 31));
        // +, - and * bind tighter than ^, so the result is the XOR of v * r, (seed + r) * 305, 3 *
        // base, and rotateLeft(r, 21) + (prod - ...).
        return v * r ^ (seed + r) * 305 ^ base + (base + base)
                ^ Integer.rotateLeft(r, 21) + (prod - ((prod + seed) * 117 ^ (base ^ seed)));
    }

    /**
     * Same contract as findLastMatch: the index of the last of the first 32 values whose mixed
     * value R equals key, else -1. key also seeds t.
     */
    public int findLastMatchMixed(int[] values, int key) {
        int t = seed ^ key, u = Integer.bitCount(t) ^ 0x8f4eab2;
        int w = 150268594;
        int idx = -1;
        int len = Math.min(values != null ? values.length : 0, 32);

        for (int i = 0; i < len; i++) {
            int v = values[i];

            for (int k = 4; k > 0; k--) {
                // Compares the wrapped product with 22 on each of four passes.
                if ((u + u) * 429 == 22) {
                    u -= (w + u) * 657 + (u >>> (seed & 31));
                } else {
                    t ^= w;
                }
            }
            int s = t + (w + w + (u - w));
            t = s + ((Integer.bitCount(s) ^ s) - (s ^ u));
            w ^= w + seed - Integer.rotateLeft(t, seed & 31);
            // u - u is zero, so this is u += t + v.
            u -= u - u - (t + v);

            switch ((w ^ w) & 3) {
                case 0:
                    u = t >>> (w & 31) ^ (w ^ t ^ v);
                    break;
                case 1:
                    u -= Integer.rotateRight(w, seed & 31) ^ (Integer.reverseBytes(w) ^ t);
                    break;
                default:
                    t += t >> (v & 31);
            }
            // Evaluated as (rotateLeft(w, 12) - u) ^ t.
            int R = Integer.rotateLeft(w, 12) - u ^ t;
            if (R == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one output byte per input byte, up to 32, with sd XORed with seed first. L, M and
     * sd carry across bytes.
     */
    public byte[] mixBytesSeeded(byte[] src, int sd) {
        sd ^= seed;
        int L = Integer.reverse(sd) ^ 0x8f4eb46;
        int M = 150268742;
        int max = Math.min(src != null ? src.length : 0, 32);
        byte[] outArr = new byte[max];

        for (int idx = 0; idx < max; idx++) {
            byte x = src[idx];
            int[] arr = new int[2];
            // x is a signed byte, so bytes 128..255 multiply L by a negative factor.
            L += L * x;
            arr[0] = M - seed;
            arr[1] = L ^ M;

            for (int k : arr) {
                sd = L >> (k & 31);
            }
            // Arithmetic binds before &, and & before ^, so the inner term is (sd | M) ^ (sd &
            // 0x399) ^ (sd - M).
            int q = sd * sd - ((M - ((sd | M) ^ sd & 0x399 ^ sd - M)) * x ^ Integer.bitCount(seed));
            sd += Integer.rotateLeft(sd, seed & 31);

            // True when rotating sd by L's low five bits changes it. A rotation of 0, or an sd of
            // 0 or -1, leaves it equal.
            if (Integer.rotateRight(sd, L & 31) != sd) {
                L += (Integer.bitCount(L) ^ q) - (seed ^ q);
                M = q - ((sd | q) ^ sd & 0x3e1);
            } else {
                M = (Integer.highestOneBit(L) ^ sd) + Integer.rotateRight(q, seed & 31);
            }
            // The cast keeps only the low 8 bits.
            outArr[idx] = (byte) (Integer.rotateLeft(M, 2) + L ^ sd);
        }
        return outArr;
    }

    /**
     * Hashes the first 64 characters in forward order; p is XORed with seed to form r.
     */
    public int hashStringMixed(String s, int p) {
        int r = p ^ seed, m = Integer.reverse(r) ^ 0x8f4ebc9;
        int k = 150268873;
        s = (s == null) ? "" : s;
        int bound = Math.min(s.length(), 64);

        for (int i = 0; i < bound; i++) {
            char cur = s.charAt(i);
            int q = r - cur;

            // With wrapping addition, m + r equals m only when r is zero, so this branch runs
            // whenever r is non-zero.
            if (m + r != m) {
                int d = q - seed;
                q = d + m ^ (Integer.highestOneBit(d) ^ r);
            } else {
                m = r + r;
            }

            r += Integer.rotateRight(r, r & 31) ^ cur;
            // q ^ q is zero, so k is set to q.
            k = q - (q ^ q);

            // The arithmetic shift keeps the sign, so the test holds for any k <= 0. It also holds
            // when the shift leaves 0, for example k = 5 with r & 31 = 3.
            if (k >> (r & 31) <= 0) {
                k += (k >>> (seed & 31)) + (m - k);
            } else {
                m = r;
            }
        }
        // Evaluated as rotateLeft(k, 23) ^ r ^ m.
        return Integer.rotateLeft(k, 23) ^ r ^ m;
    }

    /**
     * Folds up to 32 longs, in input order, into one long, turning each into an int by XORing its
     * halves.
     */
    public long foldLongsMixed(long[] inputs) {
        int a = seed;
        int prev = Integer.reverse(a) ^ 0x8f4eb66, n = 150268774;
        int c = Math.min(inputs != null ? inputs.length : 0, 32);

        for (int x = 0; x < c; x++) {
            long v = inputs[x];
            // >>> binds tighter than ^, so this is v ^ (v >>> 32), narrowed to the low 32 bits.
            int word = (int) (v ^ v >>> 32);
            int chunk = Integer.reverseBytes(word) ^ a;
            prev -= Integer.lowestOneBit(word) ^ n;

            // Two rounds with i = 2 and then 1; reverseBytes(i) moves those small counters into
            // the top byte.
            for (int i = 2; i > 0; i--) {
                prev += ((chunk | n) ^ chunk & 0x227) - (prev ^ chunk);
                n += (Integer.reverseBytes(i) ^ chunk) + (prev << (chunk & 31));
            }
            a = Integer.rotateRight(prev, seed & 31);
        }
        // High word from (rotateLeft(n, 15) - prev) ^ a, low word from n as unsigned.
        return (long) (Integer.rotateLeft(n, 15) - prev ^ a) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line steps; the branch chooses how A, r and p are first
     * prepared.
     */
    public int mixIntSeeded(int w0) {
        int r = seed ^ w0, p = Integer.reverseBytes(r) ^ 0x8f4ea94;
        int A = 150268564;

        if ((0x8f4ea94 ^ w0) >= r) {
            A = 0x8f4ea94 ^ (Integer.lowestOneBit(150268564) ^ r);
            r ^= (p + r) * 239 ^ r + r;
        } else {
            p ^= r - p;
        }

        // A's low five bits set how far r is shifted.
        int C = p - w0 - (r << (A & 31)) + (Integer.highestOneBit(w0) ^ A);
        int B = Integer.bitCount(A) ^ A;
        int D = p + (B + (p - seed));
        int E = A - (w0 ^ A);
        E = E + ((E + E) * 235 ^ E - seed);
        int F = D + (Integer.reverse(C) ^ D ^ C >>> (E & 31));
        // lowestOneBit(0) is 0, so G equals 2 * C.
        int G = C + (Integer.lowestOneBit(0) ^ C);
        // Evaluated as rotateLeft(E, 14) ^ G ^ F.
        return Integer.rotateLeft(E, 14) ^ G ^ F;
    }

    /**
     * Groups the first 32 values, read last to first, into four buckets keyed 0..3, storing each
     * value XORed with r after that step's update. The TreeMap returns buckets in ascending key
     * order regardless of which bucket filled first. Unused keys are absent.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] nums) {
        int a = seed;
        int r = Integer.reverse(a) ^ 0x8f4eaa7;
        int h = 150268583;
        int len = Math.min(nums != null ? nums.length : 0, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            int c = h + r * r;
            a ^= a * r ^ c >> (c & 31);
            int d = c + (c + c ^ c * v);
            h = d + (Integer.reverse(a) ^ d ^ a >>> (seed & 31));

            // + binds tighter than &, so the low two bits of h + r pick the case; values 2 and 3
            // share the default.
            switch (h + r & 3) {
                case 0:
                    r ^= ((r | r) ^ r & 0x45) + (a ^ h);
                    break;
                case 1:
                    h = Integer.rotateRight(r, a & 31);
                    break;
                default:
                    a += Integer.lowestOneBit(v) ^ a;
            }

            // Clearing the sign bit keeps the key in 0..3.
            int hash = ((Integer.rotateLeft(h, 27) - r ^ a) & 0x7fffffff) % 4;
            List<Integer> bucket = result.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(hash, bucket);
            }
            bucket.add(v ^ r);
        }
        return result;
    }

    /**
     * Mixes each of the first 32 values into a new int and returns those mixed values sorted,
     * ascending or, when the flag is set, descending. The inputs themselves are not returned.
     */
    public int[] insertionSortInts(int[] nums, boolean descending) {
        int a = seed;
        int b = 150268982;
        int c = Integer.reverseBytes(a) ^ 0x8f4ec36;
        int lim = Math.min(nums != null ? nums.length : 0, 32);
        int[] arr = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = nums[i];
            int y = a ^ b + a;
            int x = b + (Integer.rotateLeft(b, 1) - (Integer.reverseBytes(b) ^ y));
            for (int z = 0; z < 4; z++) {
                int step;
                if (y >> (seed & 31) != c) {
                    step = Integer.rotateRight(c, seed & 31) ^ (x ^ c);
                } else {
                    // Uses the loop counter, so x becomes c with the bits of z (0..3) set.
                    x = c | z;
                    step = c & 0x2a8;
                }
                x ^= step;
            }
            int w = y - ((Integer.reverseBytes(y) ^ y) + (Integer.reverseBytes(x) ^ y));
            int u = w ^ (Integer.highestOneBit(x) ^ x ^ (Integer.reverse(c) ^ w));
            b = x * v;
            a = u - ((c | b) ^ c & 0x35);
            arr[i] = Integer.rotateLeft(b, 2) - c ^ a;
        }
        // Insertion sort, descending when the flag is set.
        for (int i = 1; i < lim; i++) {
            int key = arr[i], j = i - 1;
            // Strict comparison stops at equal values. With [3, 1, 2] ascending, key 1 shifts 3 to
            // give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // Drops key into the gap left after the larger (or, when descending, smaller) entries
            // moved right.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells in row-major order, skipping null rows, and packs the
     * final cc, rr and a into a long.
     */
    public long hashMatrixLong(int[][] mat2) {
        int a = seed;
        int rr = Integer.bitCount(a) ^ 0x8f4eb96, cc = 150268822;
        int r1 = mat2 == null ? 0 : Math.min(mat2.length, 16);

        for (int i = 0; i < r1; i++) {
            int[] row = mat2[i];
            if (row == null) continue;
            int c1 = Math.min(row.length, 16);
            for (int j = 0; j < c1; j++) {
                int v = mat2[i][j];
                // cc - (cc + v) equals -v, so cc becomes the negated cell value.
                cc -= cc + v;
                int rotated = Integer.rotateLeft(cc, seed & 31);
                int shift = cc & 31;
                int t2 = rr ^ (rotated ^ cc << shift);
                rr = t2 ^ (t2 * a ^ ((a | t2) ^ a & 0x3d1));
                // a - a is zero, so a decreases by seed ^ a.
                a -= a - a + (seed ^ a);

                // >> binds tighter than &, so the low two bits of a shifted right by shift pick
                // the case.
                switch (a >> shift & 3) {
                    case 0:
                        cc ^= Integer.rotateRight(a, rr & 31) - (cc >>> shift);
                        break;
                    case 1:
                        cc += v * rr;
                        break;
                    default:
                        a ^= a + cc + v * a;
                }
            }
        }
        // High word from (rotateLeft(cc, 4) + rr) ^ a, low word from cc as unsigned.
        return (long) (Integer.rotateLeft(cc, 4) + rr ^ a) << 32 ^ cc & 0xffffffffL;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets keyed 0..5 by a mixed value
     * modulo 6. Each value is stored XORed with c1, which is set once from seed and never changes
     * during the call, so XORing a stored entry with the same c1 restores the input.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] vals) {
        int p1 = seed;
        int c1 = 0x8f4e91f ^ Integer.reverse(p1);
        int l1 = Math.min(vals != null ? vals.length : 0, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < l1; i++) {
            int v = vals[l1 - 1 - i];
            Integer.rotateRight(p1, p1 & 31);
            int b2 = Integer.highestOneBit(c1) ^ p1;
            int dd = p1 - (Integer.rotateLeft(p1, v & 31) + ((p1 | c1) ^ p1 & 0xd7));
            int x2;
            // Signed comparison of the wrapped difference c1 - dd with b2.
            if (c1 - dd >= b2) {
                b2 -= Integer.bitCount(dd) ^ dd;
                x2 = seed * c1;
            } else {
                x2 = c1 + v;
            }
            int z = b2 - x2;
            p1 = dd + z ^ (dd + c1) * 51;
            // Masking the sign bit keeps the key in 0..5.
            int finalVal = ((Integer.rotateLeft(z, 2) - c1 ^ p1) & 0x7fffffff) % 6;
            List<Integer> list = map.get(finalVal);
            if (list == null) {
                list = new ArrayList<>();
                map.put(finalVal, list);
            }
            int y = v ^ c1;
            list.add(y);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows, skipping null ones, and reads each row's first 16 columns from right
     * to left, so a row of 20 ints is read at indexes 15 down to 0.
     */
    public long hashMatrixReversed(int[][] A) {
        int a = seed;
        int p = Integer.bitCount(a) ^ 0x8f4ea4a;
        int q = 150268490;
        int h = A == null ? 0 : Math.min(A.length, 16);

        for (int i = 0; i < h; i++) {
            if (A[i] == null) continue;
            int L = Math.min(A[i].length, 16);
            for (int j = 0; j < L; j++) {
                int val = A[i][L - 1 - j];
                int z = p + (p - val ^ Integer.rotateRight(p, q & 31));
                // Two passes; the test is re-evaluated with the updated a and z.
                for (int t = 0; t < 2; t++) {
                    if (((q | seed) ^ q & 0x3ac) != z) {
                        a -= z * a - ((q | q) ^ q & 0x201);
                    } else {
                        z ^= seed * a ^ a * z;
                    }
                }
                q = Integer.highestOneBit(q) ^ z;
                int z2 = val + a;
                p = z ^ ((q | q) ^ q & 0x12d) + z2 * 379;
                if ((seed ^ a) <= a) {
                    q += Integer.reverse(q) ^ q;
                } else {
                    // Rotating by 0 leaves p unchanged, so q ^= p.
                    q ^= Integer.rotateRight(p, 0);
                }
                a ^= z2;
            }
        }
        // High word from (rotateLeft(q, 24) - p) ^ a, low word from q as unsigned.
        return (long) (Integer.rotateLeft(q, 24) - p ^ a) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a new int, with a, hv and ix carried between elements.
     */
    public int[] mixIntArrayAlt(int[] nums3) {
        int a = seed;
        int hv = Integer.bitCount(a) ^ 0x8f4e917;
        int ix = 150268183;
        int v2 = Math.min(nums3 != null ? nums3.length : 0, 32);
        int[] output3 = new int[v2];

        for (int j = 0; j < v2; j++) {
            int val = nums3[j];

            switch (Integer.rotateLeft(hv, a & 31) & 3) {
                case 0:
                    a += hv ^ hv;
                    break;
                case 1:
                    a -= (a | a) ^ a & 0x36c;
                    break;
                case 2:
                    hv = (a | val) ^ a & 0x174;
                    break;
                case 3:
                    // ix - (ix - a) equals a, so ix takes a's value.
                    ix -= ix - a;
                    break;
                default:
                    a = a * hv ^ ((hv | a) ^ hv & 0x1d2);
            }
            a ^= (ix | a) ^ ix & 0x3c7;
            int s = ix + (hv >>> (a & 31) ^ Integer.rotateRight(ix, seed & 31));
            int t = s ^ hv << (s & 31);
            // Parsed as t ^ val ^ (a + t + (lowestOneBit(hv) ^ hv)).
            ix = t ^ val ^ a + t + (Integer.lowestOneBit(hv) ^ hv);

            for (int z = 0; z < 3; z++) {
                // Three passes, each rotating a by ix's current low five bits and adding the
                // result.
                ix += Integer.rotateLeft(a, ix & 31);
            }
            hv ^= (ix | a) ^ ix & 0x37d;
            output3[j] = Integer.rotateLeft(ix, 12) ^ a ^ hv;
        }
        return output3;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string plus a hex suffix of
     * 0..31 taken from the running state, so equal strings at different positions may be counted
     * under different keys. A null element counts as "" plus its suffix. Keys appear in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int num = seed;
        Integer.bitCount(num);
        int len = Math.min(arr != null ? arr.length : 0, 32);

        Map<String, Integer> countMap = new LinkedHashMap<>();
        int q = 150268844;

        for (int i = 0; i < len; i++) {
            // Null elements hash as 0 here.
            int h = Integer.reverseBytes(arr[i] != null ? arr[i].hashCode() : 0) ^ q;
            int w;
            if (((q | num) ^ q & 0x30b) <= num) {
                w = h - (q ^ q);
                num = Integer.rotateRight(q, num & 31) ^ (w ^ q);
            } else {
                w = num - h - (h & 0x36a ^ (h | num));
            }

            for (int j = 0; j < 2; j++) {
                int t = w & 31;
                // Shifts w right, unsigned, by its own low five bits and compares the result as a
                // signed int.
                if (w >>> t <= 9) {
                    w -= num * q - (num >>> t);
                } else {
                    num = (q + j) * 165 + Integer.rotateRight(w, num & 31);
                }
            }
            q -= (num + num) * 799;
            num -= Integer.reverse(num) ^ num ^ q * w;
            int u = w - (w << (seed & 31));
            // The suffix is one or two hex digits ("0" to "1f"), so different pairs can merge: "a"
            // with suffix 27 ("1b") and "a1" with suffix 11 ("b") both give "a1b" and share one
            // count.
            String entry = (arr[i] != null ? arr[i].trim() : "") +
                    Integer.toHexString((num ^ Integer.rotateLeft(q, 11) - u) & 31);
            Integer old = countMap.get(entry);
            // The first sighting stores 1, and each repeat adds 1.
            int nv = (old == null) ? 1 : (old + 1);
            countMap.put(entry, nv);
        }
        return countMap;
    }

    /**
     * Same contract as countStrings, with z absorbing each non-null string's hashCode. A null
     * element leaves z as it was and is counted as "" plus a suffix.
     */
    public Map<String, Integer> countTrimmed(String[] a) {
        int b = seed;
        int r = Integer.reverseBytes(b) ^ 0x8f4e940;
        int z = 150268224;
        int w = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < w; i++) {
            if (a[i] != null) {
                z ^= a[i].hashCode();
            }

            // Signed comparison of the wrapped difference r - z with b.
            if (r - z >= b) {
                r = r + ((b << (r & 31)) + (Integer.highestOneBit(seed) ^ r))
                        + (Integer.rotateLeft(b, seed & 31) ^ (Integer.lowestOneBit(b) ^ z));
            } else {
                b -= (seed | r) ^ r & 0xe8;
            }
            int y = r - (z * r + r * b);
            z = b * y - ((seed | b) ^ b & 0x14a);
            b -= y * z;
            r = y ^ z - b;

            // (rotateLeft(z, 28) - r) ^ b, masked to 0..31, gives a suffix of one or two hex
            // digits, so keys can merge in the same way as in countStrings.
            String key = (a[i] != null ? a[i].trim() : "") +
                    Integer.toHexString(
                            (Integer.rotateLeft(z, 28) - r ^ b) & 31);

            Integer exist = map.get(key);
            int val = (exist == null) ? 1 : exist + 1;
            map.put(key, val);
        }
        return map;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the 64-bit words built for elements 0..i, and out
     * has the capped input length.
     */
    public long[] prefixLongs(int[] arr2) {
        int a = seed;
        int reg = Integer.bitCount(a) ^ 0x8f4e9e3;
        int carry = 150268387;
        int limit = Math.min(arr2 != null ? arr2.length : 0, 32);
        long[] out = new long[limit];
        long sum = 0;

        for (int i = 0; i < limit; i++) {
            int value = arr2[i];
            for (int z = 0; z < 3; z++) {
                // reg - (carry - reg) is 2 * reg - carry, applied three times.
                reg -= carry - reg;
            }
            int t = carry - ((reg | carry) ^ reg & 0x3bd);
            int shift = a & 31;
            carry = Integer.rotateRight(t, shift);
            reg = (reg + (t ^ a) - (seed ^ a) + a) * 53 ^ a << shift;

            for (int z = 0; z < 3; z++) {
                // Tests whether the wrapped product reg * a equals a; this holds, for example,
                // when reg is 1 or a is 0.
                if (reg * a == a) {
                    carry += carry * value;
                } else {
                    a ^= a - value;
                }
            }
            // The high word comes from (rotateLeft(carry, 27) + reg) ^ a and the low word from
            // carry as unsigned. XOR keeps the effect of the earlier sum bits.
            sum ^= (long) (Integer.rotateLeft(carry, 27) + reg ^ a) << 32 ^ carry & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys, with u and v as the state carried across entries and the key's
     * hashCode feeding the inner rounds.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String pfx) {
        int u = Integer.reverse(seed) ^ 0x8f4e96c;
        int v = 150268268;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        pfx = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // + binds tighter than &, and & tighter than ^, so this is (u | v) ^ (u & 0x3b6) ^ (v
            // + u).
            int t = (u | v) ^ u & 0x3b6 ^ v + u;
            int w;
            // Arithmetic shift by t's low five bits, compared as signed, so any negative u passes.
            if (u >> (t & 31) < 29) {
                u = (t | t) ^ t & 0x234 ^ Integer.rotateRight(t, seed & 31);
                w = t - (Integer.bitCount(v) ^ t);
            } else {
                w = t ^ t * t - (seed + u);
            }
            int x = Integer.rotateRight(u, w & 31) ^ v - seed;
            for (int j = 0; j < 2; j++) {
                // Two rounds in which x absorbs the key hash kh, and v then absorbs x.
                x ^= ((x | kh) ^ x & 0x2c9) + (seed + x) * 827;
                v ^= Integer.reverse(v) ^ v ^ (w + x) * 507;
            }
            u = x - (w - v);

            String outKey = pfx
                    + k
                    + Integer.toHexString(Integer.rotateLeft(v, 20) ^ w ^ u);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, with ret1, ret2 and ww carried between
     * elements.
     */
    public int[] mixIntsAlt(int[] vv) {
        int ret1, ret2, ww, zz;
        // The inner assignment runs first, so ret2 starts as seed and ret1 as reverseBytes(seed)
        // XOR the constant.
        ret1 = Integer.reverseBytes(ret2 = seed) ^ 0x8f4eb15;
        ww = 150268693;
        zz = vv == null ? 0 : Math.min(vv.length, 32);
        int[] arrOut = new int[zz];

        for (int idx = 0; idx < zz; idx++) {
            int val = vv[idx];
            ret2 -= (ret1 ^ ww) - ret1 * ret2;
            // Cases 0 and 1 update ret1 or ww; values 2 and 3 replace ret1 with ww * val.
            switch (Integer.rotateLeft(ret1, ret1 & 31) & 3) {
                case 0:
                    ret1 += (ret2 >> (ret2 & 31)) + (ret1 - ret2);
                    break;
                case 1:
                    ww -= ret1 * ret1 ^ ((ret1 | val) ^ ret1 & 0x39);
                    break;
                default:
                    ret1 = ww * val;
            }
            int tmp = ret1 + (ret1 + ret1 - (ww - seed));
            ret1 = tmp + (Integer.rotateRight(tmp, ret2 & 31) - (val ^ ret2));
            // Evaluated as (rotateLeft(ww, 21) + ret1) ^ ret2.
            arrOut[idx] = Integer.rotateLeft(ww, 21) + ret1 ^ ret2;
        }
        return arrOut;
    }

    /**
     * Spreads the first 64 characters over five bins. Each character adds (pivot & 3) + 1, between
     * 1 and 4, to one bin, so the bin total lies between the character count and four times it.
     * Empty or null input gives five zeros.
     */
    public int[] histogramChars(String str) {
        int a = seed;
        int rb = 150268196, pivot = Integer.bitCount(a) ^ 0x8f4e924;
        str = (str == null) ? "" : str;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[5];

        for (int u = 0; u < len; u++) {
            a ^= str.charAt(u);
            // The bracketed pair XORs a value with itself, giving zero, so t equals a.
            int t = a ^ (Integer.reverse(seed) ^ pivot ^ (Integer.reverse(seed) ^ pivot));
            int w = t + ((rb | t) ^ rb & 0x247 ^ (pivot ^ seed));
            int rotated = Integer.rotateLeft(w, seed & 31);
            int x = w - (rotated - (pivot ^ seed));
            // Signed comparison of the wrapped difference pivot - seed.
            if (pivot - seed < 1) {
                pivot ^= pivot + pivot;
            } else {
                rb += x + x + (x + pivot) * 747;
            }
            int y = x - (rb ^ pivot ^ pivot - x);
            a = y ^ Integer.rotateLeft(pivot, y & 31);
            // The masked value modulo 5 picks a bin index in 0..4, within the array bounds.
            int mod = ((Integer.rotateLeft(rb, 21) + pivot ^ a) & 0x7fffffff) % 5;
            bins[mod] += (pivot & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes z through a new MixHasher3's mixInt, then mixes the result with seed in straight-line
     * steps, so the final value depends on that class's output as well as on seed.
     */
    public int mixWithTable(int z) {
        MixHasher3 mh3 = new MixHasher3();
        z = mh3.mixInt(z);

        int a7 = seed ^ z;
        int b7 = (Integer.bitCount(a7) ^ 0x8f4eb01) - (150268673 >> (z & 31))
                + (a7 << (seed & 31) ^ (Integer.reverseBytes(z) ^ 0x8f4eb01));
        int c7 = Integer.rotateLeft(a7, 1) - (b7 ^ 0x8f4eb01);
        for (int k = 2; k > 0; k--) {
            // Two passes, each re-testing b7 after the previous pass.
            if ((b7 ^ 0x8f4eb01) >= 150268673) {
                c7 -= Integer.bitCount(c7) ^ b7;
            } else {
                b7 ^= Integer.lowestOneBit(c7) ^ 0x191d3d03;
            }
        }
        // Evaluated as rotateLeft(const, 23) ^ (c7 + (...)); the result is then XORed with b7.
        int res = Integer.rotateLeft(150268673, 23)
                ^ c7 + ((z | b7) ^ b7 & 0x31 ^ (c7 + c7) * 215);
        res = (res ^ b7);
        return res;
    }

    /**
     * Same contract as findLastMatch: the last of the first 32 indexes whose mixed value equals
     * tt, else -1. tt seeds oo through this.seed ^ tt.
     */
    public int findLastMatchAlt(int[] zz, int tt) {
        int oo = this.seed ^ tt, ww = Integer.reverse(oo) ^ 0x8f4e8fe;
        int vv = 150268158, res = -1, limit = Math.min(zz != null ? zz.length : 0, 32);

        for (int n = 0; n < limit; n++) {
            int curr = zz[n];

            int x = vv ^ curr ^ vv >> (oo & 31);
            ww += oo + seed;
            int y = x ^ ((seed | ww) ^ ww & 0x2a7 ^ oo + x);
            int shift = ww & 31;
            for (int k = 0; k < 3; k++) {
                // Three rounds of multiply-and-XOR on oo; the multiplications wrap.
                oo ^= (ww + oo) * 609 ^ (seed + oo) * 585;
            }
            vv = y ^ (Integer.rotateLeft(ww, shift) ^ oo - oo);
            // Four passes of a signed test that is re-evaluated each time.
            for (int k = 4; k > 0; k--) {
                if ((ww ^ oo) <= vv) {
                    vv ^= ww;
                } else {
                    oo -= Integer.reverseBytes(vv) ^ vv;
                }
            }
            oo = (oo + ww) * 229 ^ Integer.rotateRight(vv, vv & 31);
            // Compared with tt on every element, so a later match replaces res.
            if ((Integer.rotateLeft(vv, 3) ^ oo ^ ww) == tt) {
                res = n;
            }
        }
        return res;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs: a negative n gives an empty list and n = 100 gives
     * 64. idx counts down, so n = 3 uses idx 2, 1, 0.
     */
    public List<Long> longList(int n) {
        int d1 = Integer.bitCount(seed ^ n) ^ 0x8f4ea3d;
        int stk = 150268477;
        List<Long> out = new ArrayList<>();
        int rem = Math.min(64, Math.max(0, n));

        for (int i = 0; i < rem; i++) {
            int idx = (rem - 1) - i;
            Integer.rotateRight(d1, idx & 31);
            Integer.reverseBytes(d1);
            // For the final entry idx is 0, so a6 starts at 0.
            int a6 = idx * d1;
            for (int k = 0; k < 2; k++) {
                d1 += d1 << (d1 & 31) ^ (a6 ^ stk);
            }
            // a6 ^ d1 equals d1 only when a6 is zero, so this replaces a6 whenever it is non-zero;
            // for idx 0, a6 stays 0.
            if ((a6 ^ d1) != d1) {
                a6 = d1 ^ Integer.reverse(stk);
            }
            stk = Integer.reverse(seed) ^ d1;
            // High word from a6 ^ rotateLeft(stk, 11) ^ d1, low word from stk as unsigned.
            long packed = (long) (a6 ^ Integer.rotateLeft(stk, 11) ^ d1) << 32 ^ stk & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces appended from last to first, cutting after a
     * character when the low two bits of the mixed value are zero. No piece is empty, and the list
     * is empty for null or empty input.
     */
    public List<String> splitWords(String t) {
        int p, q, r, u, L;
        q = seed;
        t = (t == null) ? "" : t;
        L = Math.min(t.length(), 64);
        p = Integer.reverseBytes(q) ^ 0x8f4ec06;
        r = 150268934;
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int j = 0; j < L; j++) {
            char ch = t.charAt(L - 1 - j);
            int v = 2;

            // Runs twice; v is checked before each decrement.
            while (v-- > 0) {
                if (q << (seed & 31) != p) {
                    q -= Integer.bitCount(seed) ^ r;
                } else {
                    p += (Integer.reverseBytes(r) ^ q) + (q ^ r);
                }
            }
            q ^= Integer.rotateRight(q, q & 31);
            u = p - (r ^ ch);
            Integer.rotateRight(r, ch & 31);
            Integer.reverse(ch);

            for (int w = 0; w < 4; w++) {
                // Four passes, each replacing r with its own bit count XOR q.
                r = Integer.bitCount(r) ^ q;
            }

            p = u + (u >>> (q & 31));
            cur.append(ch);

            if (((Integer.rotateLeft(r, 3) ^ q ^ p) & 3) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        return pieces;
    }

    /**
     * Like splitWords, but cuts on the low bit of a different mixed value; characters are still
     * appended last to first.
     */
    public List<String> splitWordsAlt(String w) {
        int Aa, Bb, Cc, Dd;
        Aa = seed;
        Bb = Integer.reverseBytes(Aa) ^ 0x8f4eae6;
        Cc = 150268646;
        String str = (w == null) ? "" : w;
        Dd = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < Dd; i++) {
            char c9 = str.charAt(Dd - 1 - i);

            // Values 2 and 3 take the default, which recomputes Cc from Bb and Aa.
            switch (Integer.rotateRight(Bb, seed & 31) & 3) {
                case 0:
                    Aa -= Bb - Cc + Bb * Cc;
                    break;
                case 1:
                    Aa ^= Integer.reverse(Cc) ^ Cc;
                    break;
                default:
                    Cc = Integer.reverseBytes(Bb) ^ Aa;
            }
            Aa -= Integer.rotateLeft(Aa, Aa & 31) - (Cc ^ c9);

            // Three rounds; the rotation amount is the round number 0, 1 or 2.
            for (int k = 0; k < 3; k++) {
                Cc -= (Cc ^ Aa) + ((seed | Aa) ^ Aa & 0xd);
                Aa += Integer.rotateRight(Cc, k & 31) + (Bb & 0x3db ^ (seed | Bb));
            }

            int Ee = Integer.rotateRight(Aa, Bb & 31) + (Aa >>> (Cc & 31));
            Bb = Ee - (Ee + c9 + Ee * Cc);
            cur.append(c9);
            // Evaluated as (rotateLeft(Cc, 15) - Bb) ^ Aa; only its low bit is used.
            int flag = Integer.rotateLeft(Cc, 15) - Bb ^ Aa;

            if ((flag & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters, read last to first, cutting when the low three bits of the
     * mixed state are zero, and returns the pieces as an array. state[0] holds seed and is never
     * reassigned, while state[1] and state[2] carry across characters.
     */
    public String[] splitWordsChunks(String texts) {
        int[] state = new int[]{seed, 150268524, 0};
        texts = (texts == null) ? "" : texts;
        int L = Math.min(texts.length(), 64);
        // Overwrites the placeholder 0 before the loop.
        state[2] = Integer.reverse(state[0]) ^ 0x8f4ea6c;
        List<String> result = new ArrayList<>();
        StringBuilder pile = new StringBuilder();

        for (int pos = 0; pos < L; pos++) {
            char ch = texts.charAt(L - 1 - pos);

            state[2] = state[2] - ((seed + state[2]) * 159 ^ state[1] * state[0]) - (state[1] - state[0]);
            // Expanding gives state[1] - state[0] - state[1] + state[0] - ch, which is -ch, so
            // state[1] becomes the negated character.
            state[1] -= state[0] + state[1] - (state[0] - ch);

            // Three passes, with loop = 2, 1 and 0.
            for (int loop = 2; loop >= 0; loop--) {
                if (state[1] - seed <= state[0]) {
                    state[2] += state[0] * state[1];
                } else {
                    state[2] ^= state[2] * loop;
                }
            }

            pile.append(ch);

            // Tests the low three bits of (rotateLeft(state[1], 14) ^ state[0]) ^ state[2].
            if ((((Integer.rotateLeft(state[1], 14) ^ state[0]) ^ state[2]) & 7) == 0) {
                result.add(pile.toString());
                pile = new StringBuilder();
            }
        }
        if (pile.length() > 0) {
            result.add(pile.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order; roo is XORed with seed first.
     */
    public int hashStringAlt(String tt2, int roo) {
        roo = roo ^ seed;
        int tt = Integer.reverse(roo) ^ 0x8f4e9f4, xx = 150268404;
        tt2 = (tt2 == null) ? "" : tt2;
        int L = Math.min(tt2.length(), 64);

        for (int idx = 0; idx < L; idx++) {
            char ch = tt2.charAt(idx);
            int nn = (tt ^ ch) * 459 ^ xx;

            // The four cases cover every value of & 3.
            switch ((Integer.reverseBytes(xx) ^ roo) & 3) {
                case 0:
                    roo -= nn * xx - (xx >> (xx & 31));
                    break;
                case 1:
                    xx -= xx - nn;
                    break;
                case 2:
                    nn += xx - roo;
                    break;
                default:
                    xx -= Integer.highestOneBit(xx) ^ roo ^ roo - roo;
            }

            // Runs once, with jj = 0.
            for (int jj = 0; jj >= 0; jj--) {
                xx += (Integer.highestOneBit(roo) ^ nn) - ((nn | nn) ^ nn & 0x285);
                nn += xx * jj + ((xx | jj) ^ xx & 0x13c);
            }
            // Evaluated as (roo - seed) ^ ((roo | nn) ^ (roo & 0x1e0)).
            xx = roo - seed ^ ((roo | nn) ^ roo & 0x1e0);
            tt = nn + (Integer.reverse(xx) ^ xx);
            roo ^= xx ^ xx;
        }
        // Evaluated as (rotateLeft(xx, 9) - tt) ^ roo.
        return Integer.rotateLeft(xx, 9) - tt ^ roo;
    }
}
