package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.IntMixer;

/**
 * These are deterministic mixing helpers. Every method reads the public seed field and none
 * assigns it, so for a fixed seed each result depends only on the arguments, and changing seed
 * changes every later result. Most inputs are capped at 32 elements, 64 chars or 16 by 16 values,
 * and anything longer is ignored. Null arrays, strings and maps behave as empty.
 */
public final class HashMixer4 {

    public int seed = 912074;
    public final long baseKey;

    public HashMixer4() {
        this.baseKey = 787167597L;
    }

    /**
     * Only the first 64 chars count, so strings that share a 64-char prefix hash alike. The salt
     * is XORed with seed, so equal salt and seed XOR values give equal hashes.
     */
    public int hashString(String input, int salt) {
        int s = salt ^ seed;
        final int bits = Integer.bitCount(s);
        int a = 787168333;
        int m = bits ^ 0x2eeb3c4d;
        // null hashes exactly like the empty string.
        if (input == null) input = "";
        final int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] taken = new int[2];
            final char ch = input.charAt(i);
            int t0 = s + (s + a + (m + ch));
            taken[0] = m ^ m;
            // & binds tighter than ^, so this is (a | ch) ^ (a & 0x302). The same holds for every
            // "x ^ y & mask" in this class, and regrouping any of them changes the results.
            taken[1] = (a | ch) ^ a & 0x302;
            for (int i2 = 0; i2 < taken.length; i2++) {
                int p = seed * t0;
                m = (m + taken[i2]) * 351 ^ p;
            }
            int u0 = t0 ^ (Integer.lowestOneBit(seed) ^ m);
            final int sd = seed;
            int w = m - (u0 + sd) * 561;
            m = w ^ (Integer.reverse(sd) ^ w);
            s = u0 - (Integer.highestOneBit(ch) ^ m);
            for (int i3 = 0; i3 < 4; i3++) {
                int g = a ^ s * s - (s + a) * 725;
                a = g + Integer.rotateLeft(m, g & 0x1f);
            }
        }
        return Integer.rotateLeft(a, 7) ^ s ^ m;
    }

    /**
     * This returns one mixed int per input slot, at most 32. A null input gives an empty array.
     */
    public int[] mapInts(int[] xs) {
        int h = seed;
        Integer.reverse(h);
        final int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[len];
        int t = 787168283;
        for (int i = 0; i < len; i++) {
            final int v = xs[i];
            int m = seed ^ h;
            int u0 = Integer.lowestOneBit(h) ^ t ^ m;
            t -= (t + t) * 257;
            final int s = seed;
            h = t - s + (((t | s) ^ t & 0x1da) + (u0 - u0));
            // The product wraps on overflow, so the branch follows the wrapped value. With v = 1
            // the test is h < h and always false; with v = 0 it is taken whenever h > 0.
            if (v * h < h) {
                int g = h - (Integer.rotateRight(t, s & 0x1f) - (u0 ^ t));
                h = t - seed + (g >>> (g & 0x1f));
            } else {
                u0 ^= t + u0;
            }
            out[i] = u0 ^ (Integer.rotateLeft(t, 9) ^ h);
        }
        return out;
    }

    /**
     * This builds one mixed value per input slot, at most 32, then sorts those values. The
     * returned array holds the mixed values, not the inputs.
     */
    public int[] insertionSortMixed(int[] xs, boolean descending) {
        int h0 = seed;
        int h = Integer.bitCount(h0) ^ 0x2eeb3c46;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = xs[i];
            int[] u2 = new int[3];
            int t = h + ((h << (h0 & 0x1f)) - h * h);
            h0 -= (h0 + 787168326) * 11 ^ (t + h0) * 725;
            h = t - (Integer.rotateLeft(t, 6) ^ (Integer.highestOneBit(h0) ^ h0));
            u2[0] = h + h;
            u2[1] = 0;
            u2[2] = h - seed;
            for (int i2 = 0; i2 < u2.length; i2++) {
                h ^= u2[i2] * h0 - (h ^ h);
            }
            out[i] = Integer.rotateLeft(787168326, 5) + h ^ h0;
        }
        // insertion sort, descending when the flag is set
        for (int a = 1; a < n; a++) {
            final int key = out[a];
            int b = a - 1;
            // The comparison is strict, so equal values stay in place and the sort is stable.
            // Ascending shifts larger earlier values right, and descending shifts smaller ones.
            // The quadratic cost is bounded by n <= 32.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * This produces up to 32 values that are mixed from each input and the running state, then
     * sorted. The result holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int s = seed;
        int mix = 787168471;
        int mode = Integer.bitCount(s) ^ 0x2eeb3cd7;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            final int x = xs[j];
            int rotA = mode & 0x1f;
            s -= ((mix | mode) ^ mode & 0x141) - Integer.rotateRight(s, rotA);
            int rotB = s & 0x1f;
            int h = Integer.rotateRight(mode, rotB);
            for (int it = 0; it < 2; it++) {
                h ^= Integer.rotateRight(s, rotA);
            }
            mix = Integer.rotateRight(h, rotB) ^ h;
            mode += (s >> (x & 0x1f)) - (mix + mode);
            out[j] = Integer.rotateLeft(mix, 20) + mode ^ s;
        }
        // insertion sort, descending when the flag is set
        for (int a = 1; a < n; a++) {
            final int key = out[a];
            int b = a - 1;
            // The sort is stable for the same reason as above, because equal values never move
            // past each other.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * At most 16 rows of 16 values each are read. Null rows are skipped and add nothing, so a null
     * array, an empty array and all-null rows return the same value.
     */
    public long hashNested(int[][] ys) {
        int h = seed;
        final int bits = Integer.bitCount(h);
        int s = 787167857;
        int u = bits ^ 0x2eeb3a71;
        final int outer = (ys == null) ? 0 : Math.min(ys.length, 16);
        for (int i = 0; i < outer; i++) {
            final int[] row = ys[i];
            if (row == null) continue;
            final int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // The kept part of the row is read backwards. For a 20-element row, j = 0 reads
                // index 15, not 19.
                final int z = ys[i][inner - 1 - j];
                for (int k = 0; k < 4; k++) {
                    h = u - u + (s + s) * 497;
                }
                int t = s + (Integer.rotateRight(u, s & 0x1f) - Integer.rotateRight(s, z & 0x1f));
                s = t + (Integer.rotateLeft(u, h & 0x1f) + ((t | t) ^ t & 0x1f7));
                u >>>= u & 0x1f;
            }
        }
        // The long is (high 32 bits) << 32 XOR (s & 0xffffffffL). Shift binds tighter than ^, and
        // & binds tighter than ^. The mask stops a negative s from sign-extending over the high
        // half: with s = -1 the low part is 0xffffffffL, not -1L.
        return (long) (Integer.rotateLeft(s, 19) - u ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Each new key is prefix + original key + a hex tag taken from the running state. A key's tag
     * therefore depends on every entry before it in src's iteration order. Null keys and values
     * become "null" through String.valueOf, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int k = seed;
        final int bits = Integer.bitCount(k);
        int h = 787168423;
        int d = bits ^ 0x2eeb3ca7;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            final String key = String.valueOf(en.getKey());
            int a = key.hashCode();
            final int s = seed;
            int t;
            if (((h | s) ^ h & 3) > d) {
                d -= (s | d) ^ d & 0x171;
                int sh = d & 0x1f;
                t = h + ((h >>> sh) + (k >>> sh));
            } else {
                t = k >>> (k & 0x1f);
            }
            d += (a | k) ^ k & 0x23c ^ (t + t) * 371;
            for (int i = 0; i < 4; i++) {
                if (d * k <= 30) {
                    t = seed + d - (t + d) * 611;
                } else {
                    t = Integer.bitCount(d) ^ d;
                }
            }
            k = k + d - Integer.rotateLeft(d, seed & 0x1f);
            h = t ^ d + k;
            // toHexString gives 1 to 8 lowercase digits with no leading zeros. If two entries
            // produce the same new key, the later value replaces the earlier one and the
            // LinkedHashMap keeps the first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) + d ^ k), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * The output has at most 32 bytes, each the low 8 bits of the mixed int. Input bytes enter
     * signed, so 0xFF contributes -1 * m.
     */
    public byte[] mixBytes(byte[] buf, int salt) {
        int s = salt ^ seed;
        final int rb = Integer.reverseBytes(s);
        int h = 787168123;
        int m = rb ^ 0x2eeb3b7b;
        final int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int a = h + buf[i] * m;
            for (int k = 0; k < 3; k++) {
                if (s - m == a) {
                    s += s >> (s & 0x1f) ^ Integer.rotateLeft(a, m & 0x1f);
                } else {
                    m = (s + k) * 725 + (a - seed);
                }
            }
            h = a - ((m << (s & 0x1f)) - m * m);
            int g = s + (Integer.rotateLeft(h, h & 0x1f) ^ h * s);
            s = g + ((m ^ m) - g * h);
            for (int i2 = 0; i2 < 3; i2++) {
                final int sd = seed;
                int w = m ^ (h ^ sd) + (sd + m);
                m = w ^ ((h | w) ^ h & 0xf0);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ s ^ m);
        }
        return out;
    }

    /**
     * The result is a pure function of x and seed.
     */
    public int scramble(int x) {
        int s = seed ^ x;
        int r = Integer.reverseBytes(s) ^ 0x2eeb39cf;
        int k = 787167695 - ((r >> (x & 0x1f)) + (s + s));
        int m = seed + r - (r + s) * 625;
        for (int i = 0; i < 1; i++) {
            int w = seed ^ s ^ m + m;
            k = Integer.lowestOneBit(i) ^ w ^ ((m | s) ^ m & 0x2a6) ^ w;
        }
        int g = m ^ (Integer.highestOneBit(seed) ^ m) - k * m;
        final int s0 = seed;
        int t;
        if (k >>> (s0 & 0x1f) >= s) {
            s += Integer.highestOneBit(g) ^ k;
            t = g & 0x124 ^ (g | g);
        } else {
            t = g - (s - s0 ^ s + k);
        }
        int q = k << (k & 0x1f) ^ k;
        return t ^ (s + (Integer.rotateLeft(q, t & 0x1f) - (t >>> (seed & 0x1f))) ^ Integer.rotateLeft(q, 22));
    }

    /**
     * The first 64 chars are read from last to first, so the order of chars affects which buckets
     * fill.
     */
    public int[] charHistogram10(String s) {
        int h0 = seed;
        int h = 0x2eeb3ab5 ^ Integer.reverse(h0);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int buckets = 10;
        final int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            final char ch = s.charAt(n - 1 - i);
            Integer.rotateRight(h, h0 & 0x1f);
            final int s1 = seed;
            int x = h >> (h0 & 0x1f);
            h0 -= (x << (x & 0x1f)) - (x - x);
            int t = h ^ (x ^ s1) + Integer.rotateLeft(h0, s1 & 0x1f);
            final int s2 = seed;
            if ((t + s2) * 459 != h0) {
                h0 = ch + t - ((h0 | t) ^ t & 0x133);
                t ^= (h0 + t) * 699;
            } else {
                x ^= (x + x) * 471 ^ h0 * x;
            }
            h = t - (Integer.rotateLeft(h0, s2 & 0x1f) + (Integer.highestOneBit(seed) ^ t));
            // Masking to the low 31 bits before % keeps the index in 0..9. Java's % keeps the sign
            // of the dividend, so -7 % 10 is -7 and would throw ArrayIndexOutOfBoundsException.
            // Each char adds (h & 3) + 1, which is 1 to 4, so the counts sum to between n and 4n,
            // at most 256 for 64 chars.
            counts[((Integer.rotateLeft(x, 20) + h ^ h0) & 0x7fffffff) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    public double[] scaleDoubles(double[] ds) {
        int h0 = seed;
        final int rev = Integer.reverse(h0);
        int h = 787168117;
        int m = rev ^ 0x2eeb3b75;
        final int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the state. doubleToLongBits
            // maps every NaN to one pattern, so all NaNs mix alike.
            int t = (h + (int) Double.doubleToLongBits(ds[i])) * 959 + m * h0;
            int u = h0 + h0 * t;
            h = t + m * u;
            h0 = u + (h ^ m);
            for (int it = 0; it < 4; it++) {
                if (h * m < 12) {
                    h += seed ^ m;
                } else {
                    h = (h + seed) * 565;
                }
            }
            // The multiplier is 1..128 and the divisor |m| + 1 is at least 1. Neither is negative,
            // so each output keeps its input's sign, and zero, NaN and infinities come out
            // unchanged. Taking abs on the double avoids Math.abs(Integer.MIN_VALUE), which stays
            // negative as an int but is 2147483648.0 as a double.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 15) + m ^ h0) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Same as charHistogram10 but with 14 buckets and the chars read in forward order.
     */
    public int[] charHistogram14(String s) {
        int h0 = seed;
        int h = Integer.reverse(h0) ^ 0x2eeb3b7f;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int buckets = 14;
        final int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            final char ch = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                h = (h ^ h0) + Integer.rotateRight(h, 31);
            }
            final int s0 = seed;
            h0 = (h0 ^ h0 - ch ^ 787168127 + s0) - (787168127 << (s0 & 0x1f));
            // The 31-bit mask keeps the index in 0..13 despite negative mixes.
            counts[((Integer.rotateLeft(787168127, 7) - h ^ h0) & 0x7fffffff) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * This has the same key layout and iteration-order dependence as rekeyMap, but a different
     * state update. Output order follows src.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> src, String prefix) {
        int k = seed;
        Integer.reverseBytes(k);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        int h = 787168424;
        for (Map.Entry<String, String> en : src.entrySet()) {
            final String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int t = (seed + k) * 353 + (h >>> (hc & 0x1f));
            h -= t ^ k;
            switch (t >>> (k & 0x1f) & 3) {
                case 0:
                    t -= k + k;
                    break;
                case 1:
                    h = hc * t - (h + k) * 487;
                    break;
                default:
                    h = t - t - (h & 0x26f ^ (hc | h));
                    break;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) ^ k ^ t), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * The hex tag goes after the original key, and the prefix still goes in front. Colliding new
     * keys keep the last value.
     */
    public Map<String, String> rekeyWithSuffix(Map<String, String> src, String prefix) {
        int h0 = seed;
        int t = 0x2eeb3976 ^ Integer.bitCount(h0);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            final String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int x = t >> (t & 0x1f);
            for (int i = 0; i < 2; i++) {
                int tmp = x | x;
                if ((x & 0x332 ^ tmp) < 11) {
                    x -= h0 >>> (h0 & 0x1f) ^ x >>> (hc & 0x1f);
                } else {
                    h0 = h0 ^ Integer.reverse(seed) ^ (tmp ^ x & 3);
                }
            }
            int mixed = x + (seed * t - ((t | h0) ^ t & 0x2b1));
            h0 = Integer.rotateRight(h0, h0 & 0x1f) - (seed + mixed) * 893;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 2) - t ^ h0), String.valueOf(en.getValue()));
        }
        return out;
    }

    public long[] runningHash(int[] arr) {
        int m = seed;
        Integer.reverseBytes(m);
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        int r = 787168377;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            int k = (m | m) ^ m & 0x393;
            int p = m * k;
            int t = r - p;
            m += p ^ Integer.rotateLeft(k, seed & 0x1f);
            Integer.bitCount(t);
            for (int it = 0; it < 4; it++) {
                m -= Integer.bitCount(k) ^ m;
            }
            r = t ^ t + t;
            // This uses the same high/low packing, but the value is added into acc. So out[i] is
            // the wrapping 64-bit sum of all packed values up to i, and a change at one step
            // shifts every later entry.
            acc += (long) (m ^ Integer.rotateLeft(r, 12) + k) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] nums) {
        int h0 = seed;
        final int rb = Integer.reverseBytes(h0);
        int h = 787168192;
        int m = rb ^ 0x2eeb3bc0;
        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            final long value = nums[i];
            // This XORs the high and low halves, as Long.hashCode does. For example, 0x100000002L
            // folds to 1 ^ 2 = 3.
            final int folded = (int) (value ^ value >>> 32);
            int t = (h0 - ((m | m) ^ m & 0x308)) * folded ^ seed + m;
            h -= m ^ t;
            m += (t + h) * 921;
            for (int k = 0; k < 2; k++) {
                h += h * t;
            }
            h0 = t + (folded + m);
        }
        // The result is packed with rotated h, m and h0 in the high half and the unsigned h in the
        // low half.
        return (long) (Integer.rotateLeft(h, 1) + m ^ h0) << 32 ^ h & 0xffffffffL;
    }

    public long[] xorHashes(int[] arr) {
        int h = seed;
        final int rev = Integer.reverse(h);
        int m = 787168450;
        int k = rev ^ 0x2eeb3cc2;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int t = h - (seed + h ^ Integer.rotateRight(k, h & 0x1f));
            switch ((t ^ v) & 3) {
                case 0:
                    t += t << (t & 0x1f) ^ t * k;
                    break;
                case 1:
                    k ^= Integer.bitCount(k) ^ k;
                    break;
                case 2:
                    m ^= t * v;
                    break;
                default:
                    t = (k + m) * 741 - (t ^ Integer.reverseBytes(m));
                    break;
            }
            final int s0 = seed;
            final int trip = t + (v * k ^ (t ^ s0));
            h = trip - (k << (m & 0x1f) ^ trip * m);
            k ^= Integer.rotateRight(k, s0 & 0x1f) - (m + k) * 735;
            // acc is a running XOR, so out[i] is the XOR of every packed value from 0 to i.
            acc ^= (long) (Integer.rotateLeft(m, 26) ^ h ^ k) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] digestMatrixLongs(int[] arr) {
        int k = seed;
        final int rev = Integer.reverse(k);
        int z = 787168354;
        int t = rev ^ 0x2eeb3c62;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int a = z - (k - z ^ z + z);
            int b = t + (a << (k & 0x1f));
            k += Integer.rotateLeft(k, a & 0x1f) + a * v;
            int c = b - ((a >>> (b & 0x1f)) - (a + v));
            t = c - (c + k ^ k - a);
            int d = a + (t - v ^ t - seed);
            z = d ^ ((k | d) ^ k & 0x2e6);
            for (int j = 0; j < 4; j++) {
                t ^= t + t;
            }
            // acc is a running XOR of the packed values, so each entry depends on all earlier
            // steps.
            acc ^= (long) (Integer.rotateLeft(z, 1) + t ^ k) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] cumulativeHashes(int[] nums) {
        int s0 = seed;
        final int rev = Integer.reverse(s0);
        int h = 787167701;
        int k = rev ^ 0x2eeb39d5;
        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        final long[] acc = new long[n];
        long hi = 0L;
        for (int i = 0; i < n; i++) {
            final int x = nums[i];
            final int sd = seed;
            k ^= s0 - sd;
            switch ((k + k) * 883 & 3) {
                case 0:
                    Integer.rotateRight(s0, k & 0x1f);
                    break;
                case 1:
                    s0 -= h << (sd & 0x1f);
                    break;
                default:
                    s0 = (h ^ x) + (h + k);
                    break;
            }
            h = (k ^ s0) + (Integer.lowestOneBit(s0) ^ s0);
            s0 -= h >> (x & 0x1f);
            // hi is a wrapping running sum, so acc[i] is the sum of the packed values from 0 to i.
            hi += (long) (Integer.rotateLeft(h, 20) + k ^ s0) << 32 ^ h & 0xffffffffL;
            acc[i] = hi;
        }
        return acc;
    }

    /**
     * A new IntMixer is created on every call, and its output XORed with seed is the starting
     * state.
     */
    public int hashX(int x) {
        int mixed = new IntMixer().mix(x);
        int a = seed ^ mixed;
        int b = Integer.reverse(a) ^ 0x2eeb3c2c;
        int sh = b & 0x1f;
        int c = Integer.rotateLeft(787168300 + (a + b - (b << (mixed & 0x1f))) + (a >>> sh), sh) ^ a;
        for (int k = 0; k < 4; k++) {
            b ^= Integer.rotateRight(b, b & 0x1f) - (seed + a) * 271;
            a = Integer.rotateLeft(b, a & 0x1f) - ((seed | c) ^ c & 0x322);
        }
        int d = a + (Integer.rotateRight(a, a & 0x1f) - b * c);
        for (int k = 0; k < 4; k++) {
            c ^= Integer.highestOneBit(seed) ^ d;
            b ^= d + d;
        }
        return Integer.rotateLeft(c, 8) + b ^ d;
    }

    /**
     * The keys are bucket numbers 0..3 in ascending TreeMap order, and only buckets that receive
     * an element appear. The input is read from the end, so each list holds values in reverse
     * input order. Each stored value is x ^ h, not x.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = seed;
        final int rev = Integer.reverse(s);
        int h0 = 787168036;
        int h = rev ^ 0x2eeb3b24;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            final int x = arr[n - 1 - i];
            final int sd = seed;
            int t = h0 + (h + sd);
            h0 = t - (sd + t) * 111;
            for (int b = 0; b < 3; b++) {
                h += (seed + s) * 975;
                h0 = s << (b & 0x1f);
            }
            int step = 4;
            // The body runs exactly four times, with step 4, 3, 2 and 1.
            do {
                if (h - s > step) {
                    s -= h0 ^ s;
                } else {
                    h -= (h ^ s) - (Integer.reverseBytes(s) ^ h);
                }
            } while (--step > 0);
            s -= (s + h) * 45;
            // The 31-bit mask keeps the bucket in 0..3 even when the mix is negative.
            int bucket = ((Integer.rotateLeft(h0, 16) - h ^ s) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(x ^ h);
        }
        return map;
    }

    public int[] mixIntArray(int[] arr) {
        int h0 = seed;
        final int rb = Integer.reverseBytes(h0);
        int t = 787168259;
        int m = rb ^ 0x2eeb3c03;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int d = Integer.rotateLeft(h0, m & 0x1f) - (m >>> (t & 0x1f));
            final int s0 = seed;
            t += h0 * s0;
            int g = t * s0 + (t ^ d);
            h0 = g + (g + d - Integer.rotateLeft(d, s0 & 0x1f));
            m = Integer.rotateRight(h0, seed & 0x1f) + Integer.rotateLeft(h0, t & 0x1f);
            if (Integer.rotateRight(m, seed & 0x1f) != t) {
                h0 = t >>> (seed & 0x1f);
            } else {
                t -= (v | t) ^ t & 0x17 ^ t - seed;
            }
            out[i] = Integer.rotateLeft(t, 11) + m ^ h0;
        }
        return out;
    }

    /**
     * The first 64 chars are walked from last to first, so joining the chunks gives those chars
     * reversed; for "abc" the chunks join to "cba". A chunk closes only right after a char is
     * appended, and the remainder is added only when non-empty, so no chunk is empty. Null or
     * empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int s1 = 787167900;
        int k = bits ^ 0x2eeb3a9c;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final int[] r = new int[4];
            final char ch = s.charAt(n - 1 - i);
            h0 = (h0 + k) * 149 ^ (Integer.reverseBytes(seed) ^ s1);
            final int gate = s1 + ((h0 >>> (s1 & 0x1f)) + (seed + h0));
            int m = gate ^ (Integer.rotateLeft(h0, ch & 0x1f) ^ (Integer.reverseBytes(seed) ^ gate));
            int acc = k - (h0 + h0 + (k ^ k));
            s1 = m - (m * h0 - Integer.rotateLeft(acc, m & 0x1f));
            r[0] = (seed + acc) * 233;
            r[1] = acc - h0;
            r[2] = Integer.highestOneBit(acc) ^ h0;
            r[3] = s1 - seed;
            for (int i2 = 0; i2 < r.length; i2++) {
                acc += r[i2] + h0 - (acc + acc) * 313;
            }
            if (acc + s1 != s1) {
                k = acc + ((s1 | ch) ^ s1 & 0x35a);
            } else {
                k = acc ^ ((s1 | acc) ^ s1 & 0x23e) - (s1 ^ acc);
            }
            cur.append(ch);
            // close the current chunk when bit 1 of the mixed state is clear
            if (((Integer.rotateLeft(s1, 18) + k ^ h0) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Each key is the trimmed token plus a 1- or 2-digit hex tag from 0 to 1f, and the value
     * counts how often that exact key occurs. Null tokens start from the empty string. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int s = seed;
        final int rb = Integer.reverseBytes(s);
        int h = 787167651;
        int mode = rb ^ 0x2eeb39a3;
        final int n = toks == null ? 0 : Math.min(toks.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String t = toks[i];
            final int h0 = t == null ? 0 : t.hashCode();
            h ^= s * mode - (s - s);
            int a = Integer.highestOneBit(mode) ^ mode;
            int count = 1;
            switch (mode - mode & 3) {
                case 0:
                    a += h << (h & 0x1f);
                    break;
                case 1:
                    h -= mode + mode;
                    break;
                case 2:
                    mode += ((a | h0) ^ a & 0x1a9) + (h + a);
                    break;
                case 3:
                    h -= Integer.rotateRight(mode, h0 & 0x1f);
                    break;
                default:
                    a ^= a - mode;
                    break;
            }
            int b = mode - mode ^ h0 + h;
            s = a - (((seed | b) ^ b & 0xd5) + Integer.rotateLeft(b, h & 0x1f));
            mode = b ^ (seed + b ^ h + h);
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) ^ s ^ mode) & 0x1f);
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    public long gcdMixLong(int a, int b) {
        int z = a ^ b ^ seed;
        final int rev = Integer.reverse(z);
        int y = 787168008;
        int w = rev ^ 0x2eeb3b08;
        int k = w + ((w >> (a & 0x1f)) - (w - a));
        for (int i = 0; i < 2; i++) {
            z += Integer.rotateLeft(z, k & 0x1f);
            y ^= y << 8;
        }
        int t2 = y - (Integer.rotateRight(z, seed & 0x1f) ^ (Integer.reverse(seed) ^ z));
        int c = k - ((seed + k) * 675 + (z - k));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The
        // 0..255 offset plus 1 makes u and v at least 1, so % never divides by zero and the loop
        // ends with u >= 1. For example, a = -12 with z & 0xff = 3 gives u = 16.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (t2 & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // u is the gcd, between 1 and 2147483904. The int expression on the right is sign-extended
        // to long before the XOR, so a negative value also sets the high 32 bits.
        return u ^ (z ^ Integer.rotateLeft(t2, 14) + c);
    }

    public long gcdMixA(int p, int q) {
        int a = p ^ q ^ seed;
        int r = Integer.bitCount(a) ^ 0x2eeb3a0e;
        int b = 787167758 + Integer.rotateLeft(787167758, a & 0x1f);
        Integer.reverse(a);
        for (int i = 0; i < 3; i++) {
            r -= (a + r) * 793;
        }
        int step = 4;
        do {
            if (seed + a == a) {
                a ^= a - a;
            } else {
                b -= b * step ^ Integer.rotateLeft(b, b & 0x1f);
            }
        } while (--step > 0);
        int t = (r ^ b) + Integer.rotateRight(b, a & 0x1f) << (seed & 0x1f);
        int c = t ^ b * t + Integer.rotateRight(t, b & 0x1f);
        // abs is taken on the long, and the offset is at least 1, so v is never zero and Euclid
        // terminates.
        long u = Math.abs((long) p) + (a & 0xff) + 1L;
        long v = Math.abs((long) q) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (a ^ Integer.rotateLeft(b, 25) - c);
    }

    public long gcdMixB(int p, int q) {
        int a = p ^ q ^ seed;
        int r = Integer.reverseBytes(a) ^ 0x2eeb3ac2;
        int z = a - a;
        int t = r ^ z - 787167938 * r;
        switch (a << 2 & 3) {
            case 0:
                t = a * p;
                break;
            case 1:
                t += Integer.rotateLeft(t, seed & 0x1f);
                break;
            default:
                a += t - t ^ z;
                break;
        }
        int b = a ^ (t + p) * 17 + t * t;
        int c = 1574335876 + b;
        for (int i = 0; i < 3; i++) {
            c -= seed;
        }
        // Both operands are at least 1 and at most 2147483904, so the long modulo cannot overflow
        // or divide by zero.
        long u = Math.abs((long) p) + (b & 0xff) + 1L;
        long v = Math.abs((long) q) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (b ^ Integer.rotateLeft(c, 11) ^ t);
    }

    public long gcdMixC(int p, int q) {
        int u = p ^ q ^ seed;
        final int rb = Integer.reverseBytes(u);
        int ru = 787168362;
        int w = (rb ^ 0x2eeb3c6a) + (seed ^ u);
        int t = u - (u ^ u ^ u * p);
        for (int i = 0; i < 2; i++) {
            w += Integer.highestOneBit(seed) ^ t;
            ru += w * i;
        }
        int g = w ^ t << (t & 0x1f);
        int y = g >> (g & 0x1f);
        for (int i = 0; i < 4; i++) {
            if ((Integer.lowestOneBit(y) ^ y) < y) {
                y -= ((y | p) ^ y & 0x338) + (y - ru);
            } else {
                t -= t - seed;
            }
        }
        int c = ru ^ (t + y ^ ((seed | t) ^ t & 0x30));
        // Here a and b are the Euclid operands, and both are at least 1.
        long a = Math.abs((long) p) + (t & 0xFF) + 1L;
        long b = Math.abs((long) q) + (c & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        return a ^ (t ^ Integer.rotateLeft(c, 21) - y);
    }

    public long combinePair(int x, int y) {
        int z = x ^ y ^ seed;
        int h = Integer.reverseBytes(z) ^ 0x2eeb3a36;
        int step = 4;
        // The body runs four times, with step going from 4 down to 1.
        do {
            if (787167798 + z < step) {
                h ^= z ^ 0x2eeb3a36;
            } else {
                h += h >> (z & 0x1f);
            }
        } while (--step > 0);
        int b = h ^ x;
        int c = h ^ (seed ^ z) + ((z | h) ^ z & 0x27c);
        int d = z - ((b | c) ^ b & 0x2e);
        // Widening first keeps Math.abs of Integer.MIN_VALUE positive, and both operands stay at
        // least 1.
        long u = Math.abs((long) x) + (d & 0xff) + 1L;
        long v = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long r = u % v;
            u = v;
            v = r;
        }
        return u ^ (d ^ Integer.rotateLeft(b, 1) - c);
    }

    public double[] rescaleDoubles(double[] ds) {
        int h0 = seed;
        final int rev = Integer.reverse(h0);
        int h = 787168044;
        int m = rev ^ 0x2eeb3b2c;
        final int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            final int v = (int) Double.doubleToLongBits(ds[i]);
            int t = m - (Integer.reverse(h) ^ h) + (h0 ^ h);
            h += (Integer.reverseBytes(t) ^ h0) + ((t | h) ^ t & 0x340);
            int g = t ^ h * t - (t ^ v);
            final int sh = v & 0x1f;
            m = g - (Integer.rotateLeft(h, sh) ^ (h + g) * 877);
            switch (m >> sh & 3) {
                case 0:
                    h -= (h >> sh) + (h0 >> (h0 & 0x1f));
                    break;
                case 1:
                    h -= (seed + m) * 377 + ((h0 | h0) ^ h0 & 0x9d);
                    break;
                case 2:
                    h -= Integer.rotateLeft(h0, sh) - (h - seed);
                    break;
                case 3:
                    h0 -= (h ^ m) + m * h0;
                    break;
                default:
                    h += h << (m & 0x1f);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                m = h0 >>> (h & 0x1f);
            }
            // m is recomputed for each element here, so unlike scaleDoubles the divisor varies per
            // element. The multiplier stays 1..128 and the divisor at least 1.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 23) ^ h0 ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * The result is a pure function of x and seed.
     */
    public int mixSingle(int x) {
        int s = seed ^ x;
        final int bits = Integer.bitCount(s);
        int a = 787167644;
        int b = bits ^ 0x2eeb399c;
        if (b + 787167644 != b) {
            int d = b + b;
            a = 787167644 - d ^ d;
        } else {
            b += b >> (x & 0x1f) ^ (s ^ x);
        }
        int c = (b | a) ^ b & 0x3a1;
        int rot = Integer.rotateRight(c, c & 0x1f);
        return Integer.rotateLeft(c ^ Integer.reverse(seed), 19) - rot ^ s;
    }

    /**
     * The first 64 chars are read last to first into 11 buckets. A char reaches the state only
     * when the rotated h has both low bits set.
     */
    public int[] charHistogram11(String s) {
        int h0 = seed;
        int h = 0x2eeb399f ^ Integer.reverse(h0);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int buckets = 11;
        final int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            final char ch = s.charAt(n - 1 - i);
            int x = h0 ^ h0 << (h0 & 0x1f);
            if ((Integer.rotateLeft(h, seed & 0x1f) & 3) == 3) {
                h ^= ch;
            }
            final int s0 = seed;
            h0 = x ^ Integer.rotateRight(h, s0 & 0x1f);
            // The 31-bit mask keeps the index in 0..10. Each char adds 1 to 4.
            counts[((Integer.rotateLeft(x * s0, 20) ^ h0 ^ h) & 0x7fffffff) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list. count is also XORed into
     * the starting state, so sequences for different counts start from different states.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        final int rb = Integer.reverseBytes(s);
        int h = 787167784;
        int m = rb ^ 0x2eeb3a28;
        List<Long> list = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            final int rev = n - 1 - i;
            h = s - h ^ m + h;
            int t = s ^ s >> (m & 0x1f);
            m ^= h >>> (t & 0x1f);
            Integer.bitCount(rev);
            for (int k = 0; k < 3; k++) {
                m -= m ^ h ^ seed + h;
            }
            for (int k = 1; k >= 0; k--) {
                m -= (m ^ t) - Integer.rotateRight(h, rev & 0x1f);
                t -= m * k + (t << (t & 0x1f));
            }
            s = t ^ h + t - (h >>> (t & 0x1f));
            // Each element is packed on its own, with no running accumulation.
            list.add((long) (Integer.rotateLeft(h, 26) ^ s ^ m) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * The scan continues after a hit, so the result is the highest matching index among the first
     * 32. It is -1 when nothing matches or arr is null or empty.
     */
    public int findMatchIndex(int[] arr, int key) {
        int k = seed ^ key;
        final int rev = Integer.reverse(k);
        int r = 787167952;
        int m = rev ^ 0x2eeb3ad0;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int y = (m ^ (Integer.reverse(k) ^ r) + (r >>> (r & 0x1f))) - k * k;
            for (int j = 0; j < 3; j++) {
                if (k >>> (y & 0x1f) >= 17) {
                    r -= y - r;
                } else {
                    k = r + j;
                }
            }
            if (r - y > v) {
                final int s0 = seed;
                r -= (y | s0) ^ y & 0x31f;
                k += s0 + r;
            } else {
                r ^= (k | r) ^ k & 0x138;
            }
            m = y ^ Integer.rotateLeft(y, y & 0x1f);
            if ((Integer.rotateLeft(r, 29) + m ^ k) == key) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * This also returns the last matching index among the first 32, or -1 when none matches.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int k = seed ^ key;
        final int rev = Integer.reverse(k);
        int t = 787167977;
        int m = rev ^ 0x2eeb3ae9;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            final int sh = k & 0x1f;
            m ^= Integer.rotateRight(m, sh) ^ k >> sh;
            k = t - k;
            switch (m * k & 3) {
                case 0:
                    k -= (m >>> (k & 0x1f)) - Integer.rotateRight(m, seed & 0x1f);
                    break;
                case 1:
                    t -= t >>> (m & 0x1f);
                    break;
                case 2:
                    m += k + v ^ m * m;
                    break;
                default:
                    m -= (Integer.reverse(seed) ^ t) - Integer.rotateRight(k, v & 0x1f);
                    break;
            }
            for (int j = 0; j < 1; j++) {
                if (t - m > m) {
                    k ^= Integer.rotateLeft(m, m & 0x1f) ^ (Integer.lowestOneBit(seed) ^ m);
                } else {
                    t += Integer.highestOneBit(k) ^ t;
                }
            }
            t -= (t ^ t) - (v + k);
            if ((Integer.rotateLeft(t, 3) + m ^ k) == key) {
                ans = i;
            }
        }
        return ans;
    }

}
