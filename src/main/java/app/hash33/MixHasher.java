/*
 * Turns ints, int arrays, doubles and strings into scrambled ints, longs, strings, histograms and
 * string-count maps, each method running its own fixed sequence of integer steps that starts from
 * the public seed field. Apart from mixWithHelper, which also folds in RoundMixer.mixRounds, each
 * method's result depends only on its arguments and seed. No method writes a field, so calls may
 * come in any order, and changing seed between calls changes later results. Array inputs are cut
 * to their first 32 elements and strings to their first 64 characters, with null treated as empty.
 * In the array and string methods, working ints carry from one element to the next, so an output
 * can depend on earlier elements as well as its own.
 */
package app.hash33;

import mixing.RoundMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Array inputs are
 * capped at 32 elements and string inputs at 64 characters.
 */
public final class MixHasher {
    /**
     * Read by every method as part of the starting state and often as a shift or rotate amount
     * through seed & 31; with 752892, seed & 31 is 28. Since it is public and mutable, setting it
     * changes every later result.
     */
    public int seed = 752892;
    public final long salt = 649019471L;

    /**
     * Returns one int per element, at most 32: a 40-element array yields 32 outputs and null
     * yields an empty array. a, b and c carry across elements, so reordering the input changes
     * every later output.
     */
    public int[] scrambleInts(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26af4113;
        int c = 649019667;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // (b - b) is zero, so d is c ^ ((seed + a) * 387), because * binds before ^. All
            // arithmetic here wraps on overflow without error.
            int d = c ^ (seed + a) * 387 - (b - b);
            int e = d - (v + b ^ (Integer.reverse(b) ^ d));
            // Runs twice, k = 1 then 0. lowestOneBit(k) is 1 then 0, so the test compares a ^ 1
            // and then a itself with 11.
            for (int k = 1; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ a) < 11) b ^= (e + a) * 231;
                else b = (b + b) * 863;
            }
            a = Integer.reverseBytes(b) ^ e;
            c = e - ((Integer.reverseBytes(b) ^ a) - ((a | e) ^ a & 0x19));
            // Parsed as (rotateLeft(c, 18) - b) ^ a, since - binds before ^.
            out[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }
        return out;
    }

    /**
     * n both seeds x and sets the list length, clamped to 0..64: n = -3 gives an empty list and n
     * = 100 gives 64 longs. Because n enters the starting state, lists for different n are not
     * built from one shared sequence.
     */
    public List<Long> generateLongs(int n) {
        int x = n ^ seed;
        int y = 649019794;
        int z = Integer.reverse(x) ^ 0x26af4192;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            x ^= seed * x;
            // i & 31 keeps the rotate distance in 0..31. rotateLeft uses only those bits anyway,
            // so this only makes the range explicit.
            int t = y + Integer.rotateLeft(x, i & 31);
            z -= z ^ t;
            int u = t ^ Integer.rotateLeft(x, x & 31) - z * t;
            for (int k = 0; k < 2; k++) {
                // Java uses only the low five bits of an int shift count, so seed & 31 equals what
                // >> would use. With seed 752892 this is a shift of 28.
                x -= u >> (seed & 31);
                u = ((x | seed) ^ x & 0xcb) + ((x | z) ^ x & 0x134);
            }
            y = u - (Integer.lowestOneBit(z) ^ x);
            long hi = (long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32;
            // The mask keeps y as its unsigned low 32 bits. A plain cast of a negative int
            // sign-extends, so y = -1 would become all ones and flip every bit of hi in the XOR
            // below.
            long lo = 0xffffffffL & (long) y;
            list.add(hi ^ lo);
        }
        return list;
    }

    /**
     * Counts how many inputs map to each key, where a key is the trimmed string plus a hex suffix
     * 0..1f taken from the mixing state. The LinkedHashMap keeps keys in first-seen order, and a
     * null element is hashed as 0 and labelled as the empty string.
     */
    public Map<String, Integer> countStrings(String[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int a = seed;
        int b = 0x26af40e4 ^ Integer.reverseBytes(a);
        for (int i = 0; i < len; i++) {
            String sVal = values[i];
            // The hash comes from the untrimmed string, so "a" and " a" feed different values into
            // the state even though their labels trim alike.
            int s = (sVal == null) ? 0 : sVal.hashCode();
            int t = ((a | s) ^ a & 0x1a7) + Integer.rotateRight(a, a & 31);
            int c;
            // & binds before ^, so the test is ((t | a) ^ (t & 0x261)) <= b, a signed comparison.
            if (((t | a) ^ t & 0x261) <= b) {
                c = t + (a ^ b);
                a = b ^ c;
            } else {
                c = t ^ (t + t) * 853;
            }
            a ^= a >>> (a & 31);
            int u = b ^ Integer.rotateRight(a, b & 31) - Integer.rotateRight(b, s & 31);
            b = u - (a << (seed & 31));
            String label = sVal == null ? "" : sVal;
            // & 31 limits the suffix value to 0..31, so toHexString yields "0" to "1f". For
            // example, label "ab" with a masked value of 26 gives key "ab1a".
            String key = label.trim()
                    + Integer.toHexString((Integer.rotateLeft(b + b - (c >>> (seed & 31)), 18) + b ^ a) & 31);
            // get returns null for a new key, which counts as 0, so the first occurrence stores 1.
            map.put(key, (map.get(key) == null ? 0 : map.get(key)) + 1);
        }
        return map;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals target. It
     * returns -1 when none matches or arr is null or empty. The loop does not stop at a match, so
     * later matches overwrite earlier ones, and target also seeds m.
     */
    public int findIndex(int[] arr, int target) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int m = seed ^ target;
        int p = Integer.reverse(m) ^ 0x26af4115;
        int q = 649019669;
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int r = q + ((p + v) * 631 - (q + m) * 443);
            p = (m | r) ^ m & 0x336;
            // p * v may wrap on overflow, which changes the branch taken but never throws.
            if (p * v > 11) {
                m -= r << (p & 31);
            } else {
                p = m - p - (m >> (v & 31));
            }
            q = Integer.rotateRight(p, p & 31);
            m ^= Integer.rotateRight(m, seed & 31) - (p >> (seed & 31));
            int t = 4;
            // Runs exactly four times, with t = 4, 3, 2, 1, because --t is tested after each pass.
            do {
                if (Integer.rotateRight(q, q & 31) > t) {
                    m += m;
                } else {
                    q >>= seed & 31;
                }
            } while (--t > 0);
            int res = Integer.rotateLeft(q, 11) ^ m ^ p;
            if (res == target) found = i;
        }
        return found;
    }

    /**
     * Maps one int to another using only n and seed.
     */
    public int mixInt(int n) {
        int x = n ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x26af413a;
        int z = x - 649019706;
        // y never changes in this loop, so shift is the same in all four rounds. Each round
        // rotates z and XORs it with itself, and adds y >>> shift to x.
        for (int k = 0; k < 4; k++) {
            int shift = y & 31;
            z ^= Integer.rotateRight(z, shift);
            x += y >>> shift;
        }
        int w = y + ((y + z) * 735 + (z + z));
        int j = 2;
        // Runs with j = 2 and then 1. z + z is always even, so the test can hold only when j = 2,
        // for z = 1 or z = 0x80000001; otherwise w is reduced on that pass.
        do {
            if (z + z == j) {
                z ^= (z >>> (z & 31)) - (z ^ w);
            } else {
                w -= Integer.rotateRight(x, j & 31);
            }
        } while (--j > 0);
        return x ^ Integer.rotateLeft(z + (z + z) * 629, 19) - w;
    }

    /**
     * Multiplies each value by (lowByte + 1) / (|j| + 1), so the sign is kept, zero stays zero and
     * NaN stays NaN. For example, 2.0 with lowByte 3 and j = -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int m = seed;
        int j = Integer.reverseBytes(m) ^ 0x26af43d7;
        int k = 649020375;
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. So 1.0 and 2.0,
            // whose low words are both zero, start from the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = ((m | m) ^ m & 0x209) - (m + m) * 727;
            int n = Integer.reverseBytes(bits) ^ base;
            int shift = k & 31;
            int p = base + (n - (base >> shift));

            // Multiplication binds before &, so the selector is ((p + seed) * 749) & 3, one of 0
            // to 3.
            switch ((p + seed) * 749 & 3) {
                case 0 -> k += p ^ j ^ k * j;
                case 1 -> j += p >> shift;
                case 2 -> p = (p >> (seed & 31)) - k * j;
                // p ^= p sets p to zero.
                case 3 -> p ^= p;
                default -> k -= (bits + p) * 499;
            }
            for (int t = 0; t < 3; t++) {
                k ^= Integer.rotateRight(j, p & 31) + ((k | p) ^ k & 0x99);
                j += p << (seed & 31);
            }
            m = p + j + p;
            // & 0x7f keeps lowByte in 0..127, so the multiplier on the next line is 1 to 128.
            int lowByte = (Integer.rotateLeft(k, 23) - j ^ m) & 0x7f;
            // j is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative. The + 1.0 keeps the divisor at least 1.
            out[i] = values[i] * (lowByte + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same key shape and counting as countStrings: trimmed label plus a hex suffix 0..1f,
     * kept in first-seen order. A different state recipe drives it, and seed is read on every
     * element.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int p = Integer.reverseBytes(seed);
        int q = 649020321;
        int r = p ^ 0x26af43a1;
        for (int i = 0; i < len; i++) {
            String sVal = arr[i];
            int s = (sVal == null) ? 0 : sVal.hashCode();
            int t = (seed | r) ^ r & 0x2aa;
            int qShift = q & 31;
            int sShift = s & 31;
            int u = t - (Integer.rotateRight(t, qShift) ^ t << sShift);
            // Without overflow this holds exactly when r <= 0; wrap-around in q - r can flip it.
            if (q - r >= q) {
                // r -= r + q leaves r equal to -q, wrapping.
                r -= r + q;
                q -= Integer.rotateLeft(r, sShift) - r * r;
            } else {
                Integer.rotateRight(q, u & 31);
                Integer.rotateLeft(u, qShift);
            }
            int idx = (s + q) * 805;
            String label = sVal == null ? "" : sVal;
            String key = label.trim() + Integer.toHexString((idx ^ Integer.rotateLeft(q, 27) ^ r) & 31);
            map.put(key, (map.get(key) == null ? 0 : map.get(key)) + 1);
        }
        return map;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed values for elements
     * 0..i. So out[0] is the first packed value, and each later entry adds one more.
     */
    public long[] accumulateLongs(int[] arr) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x26af4249;
        int r = 649019977;
        for (int i = 0; i < len; i++) {
            int s = arr[i];
            // Signed compare: whenever q and r differ in their sign bit, q ^ r is negative and the
            // else branch runs.
            if ((q ^ r) > 4) r -= r >> (seed & 31);
            else r ^= (p + q) * 929 + ((q | q) ^ q & 0x37e);
            int shift = r & 31;
            int t = s * q - Integer.rotateRight(q, shift);
            for (int u = 0; u < 2; u++) {
                // True exactly when q is positive and q & 31 is non-zero. Negative or zero q, or a
                // zero shift, takes the else branch.
                if (q >>> (q & 31) < q) q += (q + q) * 401 - (q + t);
                else t += (t + q) * 277 - (Integer.reverseBytes(t) ^ t);
            }
            p = t - Integer.rotateRight(q, seed & 31);
            r += Integer.rotateLeft(p, shift) + (seed ^ q);
            long hi = (long) (Integer.rotateLeft(r, 29) ^ p ^ q) << 32;
            long lo = 0xffffffffL & (long) r;
            // acc can overflow and wrap; nothing checks for it.
            acc += hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * a stays equal to seed throughout, so only b and c carry state between elements.
     */
    public int[] transformInts(int[] arr) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26af4128;
        int c = 649019688;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.rotateLeft(b, seed & 31);
            for (int k = 0; k < 2; k++) {
                b += Integer.rotateRight(c, c & 31) - ((a | b) ^ a & 0x331);
            }
            // c - c is zero, so the left operand of the outer ^ is c - a.
            c = c - c - (a - c) ^ (b * a ^ ((seed | b) ^ b & 0x227));
            // b becomes (a + a) ^ v, so the next element's b depends directly on this element's
            // input.
            b = a + a ^ v;
            out[i] = Integer.rotateLeft(c, 22) + b ^ a;
        }
        return out;
    }

    /**
     * Returns one int per element; m, n and k carry between elements.
     */
    public int[] mixArray(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int m = seed;
        int n = Integer.bitCount(m) ^ 0x26af40a0;
        int k = 649019552;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as k -= (n - k) ^ v, since - binds before ^.
            k -= n - k ^ v;
            int t = n + (Integer.rotateRight(k, k & 31) + (m + n));
            m = t - k;
            n = t - ((t + k) * 905 - (m << (seed & 31)));
            // Runs for u = 2, 1, 0. At u = 0, n ^ u equals n, so the test is false and m ^= m
            // clears m; m is therefore zero after this loop.
            for (int u = 2; u >= 0; u--) {
                if ((n ^ u) < n) k ^= (k + n) * 983;
                else m ^= m;
            }
            out[i] = Integer.rotateLeft(k, 31) - n ^ m;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over six counters. Each character adds 1 to 4 to one bucket,
     * so the total lies between len and 4 * len, and a null or empty string returns six zeros.
     */
    public int[] hashToBuckets(String str) {
        final String s = str == null ? "" : str;
        final int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        int u = seed;
        int t = Integer.reverseBytes(u) ^ 0x26af4063;
        int v = 649019491;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int m = t >> (seed & 31) ^ v - u;
            int n = u ^ (Integer.lowestOneBit(u) ^ v);
            for (int k = 0; k < 2; k++) {
                // v * v wraps on overflow before the XOR.
                v ^= v * v;
                n += Integer.rotateLeft(n, v & 31);
            }
            t = m ^ (m ^ c ^ n - seed);
            u = n + ((v + t) * 761 + (n + n) * 119);
            int r;
            // v + t == v holds exactly when t is 0, because wrapping addition still cancels.
            if (v + t == v) {
                t = (u | c) ^ u & 0x1b2;
                r = Integer.rotateLeft(v, c & 31);
            } else {
                r = (t + t) * 251 ^ t;
            }
            t ^= r;
            int mix = Integer.rotateLeft(v, 16) + t ^ u;
            // Clearing the sign bit makes % 6 give 0..5. For example, mix = -7 becomes 2147483641,
            // which lands in bucket 1.
            buckets[(mix & 0x7FFFFFFF) % 6] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like findIndex, returns the last index among the first 32 whose mixed value equals target,
     * or -1. target both seeds m and is the value compared.
     */
    public int lastMatchIndex(int[] arr, int target) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int m = seed ^ target;
        int p = 0x26af40d3 ^ Integer.bitCount(m);
        int q = -1;
        for (int i = 0; i < len; i++) {
            int s = arr[i];
            int shift = s & 31;
            int t = Integer.rotateLeft(m, shift);
            int r = 4;
            do {
                // m ^ m is zero, so p -= p + seed leaves p equal to -seed.
                if (p >>> (seed & 31) > 13) p -= p + seed + (m ^ m);
                else t += t - r;
            } while (--r > 0);
            int d = m - (t >> shift);
            // Holds when t equals 2 * s under wrapping arithmetic.
            if (t - s == s) {
                d -= Integer.rotateLeft(p, seed & 31);
                t = d * seed;
            } else {
                p -= Integer.rotateLeft(t, d & 31);
            }
            int e = d ^ (Integer.rotateLeft(d, p & 31) ^ t >> (seed & 31));
            m = e & 0x330 ^ (s | e);
            int r2 = Integer.rotateLeft(p + e - (e + e) ^ t, 1) ^ m ^ p;
            if (r2 == target) q = i;
        }
        return q;
    }

    /**
     * Uses four counters. Each processed character adds (t & 3) + 1, from 1 to 4, to the counter
     * chosen by mix, so a 3-character string adds between 3 and 12 in total.
     */
    public int[] hashChars(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] out = new int[4];
        int u = seed;
        int t = Integer.reverseBytes(u) ^ 0x26af421a;
        int v = 649019930;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            // The test is true when u or v is zero, and also when the product wraps to zero, as
            // with u = 65536 and v = 65536.
            if (v * u == 0) {
                u = Integer.rotateRight(t, seed & 31);
            } else {
                t -= (u << (v & 31)) - Integer.rotateRight(v, seed & 31);
            }
            // The selector ((u + t) * 807) & 3 is one of 0 to 3.
            switch ((u + t) * 807 & 3) {
                case 0 -> t = ((t | u) ^ u & 0x1b3) + (seed + u) * 851;
                case 1 -> v = Integer.rotateRight(u, t & 31) ^ seed * u;
                case 2 -> u ^= Integer.rotateRight(v, seed & 31) + (seed + t) * 639;
                case 3 -> v += seed ^ t;
                default -> t = v * v;
            }
            // The char is widened to int, so its UTF-16 code unit enters the state; a surrogate
            // pair counts as two characters.
            t -= c * v;
            int p = v ^ (v ^ t ^ (v + t) * 345);
            u += t + t;
            v = p * u + seed * p;
            int mix = Integer.rotateLeft(v, 5) + t ^ u;
            out[(mix & 0x7FFFFFFF) % 4] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. target and
     * seed set the starting m.
     */
    public int findMatch(int[] arr, int target) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int m = seed ^ target;
        int p = Integer.bitCount(m) ^ 0x26af4399;
        int q = 649020313;
        int found = -1;
        for (int i = 0; i < len; i++) {
            int s = arr[i];
            int shift = m & 31;
            // m ^ m is zero, so t is p + (m >> shift), where shift is m's own low five bits.
            int t = p + (m >> shift) - (m ^ m);
            if (Integer.rotateLeft(t, shift) < q) {
                p = t ^ seed;
                q += q >> (p & 31);
            } else p = t - (((q | q) ^ q & 0x30b) - (q << (seed & 31)));
            int r = q ^ p;
            m += Integer.rotateLeft(p, shift) ^ r;
            int d = q - (s ^ m);
            q = d + (Integer.rotateLeft(m, d & 31) + m * m);
            // Parsed as ((rotateLeft(q, 2) + p) ^ m) == target.
            if ((Integer.rotateLeft(q, 2) + p ^ m) == target) found = i;
        }
        return found;
    }

    /**
     * Maps one int to another using only n and seed. n enters through x and again in the first
     * branch.
     */
    public int mixValue(int n) {
        int x = n ^ seed;
        int y = Integer.bitCount(x) ^ 0x26af41c4;
        int z = x ^ (x + 649019844 ^ (Integer.bitCount(x) ^ x));
        int w = y - (seed + 649019844);
        int v;
        // Signed compare: a negative XOR result takes the else branch, which sets v to a fixed
        // value.
        if ((0x26af41c4 ^ Integer.reverse(z)) > 26) {
            v = Integer.lowestOneBit(w) ^ w;
            z ^= n + z;
        } else {
            v = 401425068;
        }
        int u = z + (w + z);
        int shift = v & 31;
        int t = w + ((v << shift) - (v >> shift));
        // Three rounds in which v and u feed each other, while t stays fixed from before the loop.
        for (int i = 0; i < 3; i++) {
            v -= Integer.reverseBytes(u) ^ t;
            u += v >> (t & 31);
        }
        return Integer.rotateLeft(v, 30) - t ^ u;
    }

    /**
     * Groups the values v ^ n into buckets 0..10. A bucket key appears only once an element lands
     * in it, and keys keep the order in which buckets were first used. Each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int m = seed;
        int n = 0x26af42d6 ^ Integer.reverse(m);
        int k = 649020118;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // n absorbs each input through its bit-reversal, so an element's bucket depends on all
            // earlier elements.
            n ^= Integer.reverse(v) ^ 0x26af42d6;
            int t = m + (n - v);
            m = t - (Integer.highestOneBit(t) ^ n);

            // n * k may wrap, so the sign of the product, not of n alone, picks the branch.
            if (n * k < 11) {
                int u = m + (k - v);
                m = u - ((n + u) * 807 + (k - seed));
            } else {
                n ^= n * v;
            }

            // Clearing the sign bit before % 11 keeps the key in 0..10; a negative mix would
            // otherwise give a negative key.
            int bucket = ((Integer.rotateLeft(k, 3) ^ m ^ n) & 0x7FFFFFFF) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ n);
        }
        return buckets;
    }

    /**
     * Returns one int from n and seed. n is used through x and again in the final rotate.
     */
    public int digestInt(int n) {
        int x = n ^ seed;
        int y = 0x26af40c8 ^ Integer.reverseBytes(x);
        if (seed * y != 14) {
            x ^= y * x;
        } else {
            Integer.bitCount(x);
        }
        int z = x >> (x & 31);
        int w = y ^ (Integer.reverseBytes(seed) ^ z);
        int k = 4;
        do {
            if (((x | w) ^ x & 0x1e4) < w) w += x + z;
            else x += w ^ w;
        } while (--k > 0);
        // Parsed as w + ((x >> (w & 31)) ^ (lowestOneBit(w) ^ w)).
        int r = w + (x >> (w & 31) ^ (Integer.lowestOneBit(w) ^ w));
        return Integer.rotateLeft(n + x, 3) + r ^ x;
    }

    /**
     * Fills thirteen slots. p is never reassigned, so each character adds the same amount, (p & 3)
     * + 1, fixed by seed, and the slot totals sum to len times that amount.
     */
    public int[] hashStringSlots(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] out = new int[13];
        int q = seed;
        int p = Integer.reverse(q) ^ 0x26af4281;
        int m = 649020033;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            Integer.rotateLeft(p, p & 31);
            Integer.bitCount(c);
            for (int t = 0; t < 4; t++) q ^= m;
            // Parsed as q + ((q + p) ^ (p ^ q)).
            int n = q + (q + p ^ (p ^ q));
            for (int t = 3; t > 0; t--) {
                int r = n * p;
                if (r > m) m ^= seed;
                else n += r;
            }
            q = (Integer.bitCount(m) ^ p) + (n & 0x2e8 ^ (n | m)) - (c + m) * 515 - seed;
            m += ((q | p) ^ q & 0x198) + Integer.rotateRight(q, q & 31);
            int mix = Integer.rotateLeft(m, 6) ^ q ^ p;
            // Only the slot index varies per character, through m and q.
            out[(mix & 0x7FFFFFFF) % 13] += (p & 3) + 1;
        }
        return out;
    }

    /**
     * Fills four counters the way hashChars does, but with a different state recipe. k stays equal
     * to seed throughout.
     */
    public int[] bucketChars(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] out = new int[4];
        int k = seed;
        int p = 0x26af442a ^ Integer.bitCount(k);
        int q = 649020458;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            // Since k equals seed, this subtracts seed * seed three times, wrapping.
            for (int j = 0; j < 3; j++) p -= seed * k;
            int shift = c & 31;
            // shift is the character's low five bits, so characters 32 apart, such as 'A' (65) and
            // 'a' (97), use the same shift.
            p = (q >> shift) + Integer.rotateRight(p ^ (k ^ k) + (k + p) * 81, shift);
            q += Integer.rotateRight(k, seed & 31);
            for (int u = 4; u > 0; u--) {
                if (((p | p) ^ p & 0x77) <= 9) p -= (q ^ q) + (seed + p);
                else q = Integer.rotateLeft(q, q & 31) + (q + p);
            }
            int mix = Integer.rotateLeft(q, 26) ^ k ^ p;
            out[(mix & 0x7FFFFFFF) % 4] += (p & 3) + 1;
        }
        return out;
    }

    /**
     * Nine counters, with characters read from position len - 1 down to 0. A 100-character string
     * is read from index 63 back to 0, not from its last character. n is never reassigned, so each
     * character adds the same (n & 3) + 1.
     */
    public int[] bucketReversed(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] out = new int[9];
        int n = Integer.reverse(seed) ^ 0x26af405f;
        int k = 649019487;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            k += (n >> (n & 31)) - (k << (k & 31));
            Integer.lowestOneBit(seed);
            int t = 2;
            int m;
            do {
                int u = (n + t) * 831;
                // >>> binds before ^, so this is (((k + ch) ^ (k ^ ch)) >>> (seed & 31)) ^ u.
                m = (k + ch ^ (k ^ ch)) >>> (seed & 31) ^ u;
            } while (--t > 0);
            int mix = Integer.rotateLeft(k, 16) - n ^ m;
            out[(mix & 0x7FFFFFFF) % 9] += (n & 3) + 1;
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) longs, like generateLongs, with n also mixed into the starting m.
     */
    public List<Long> expandLongs(int n) {
        int m = seed ^ n;
        int p = Integer.reverse(m) ^ 0x26af4069;
        int r = 649019497;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            m ^= r * r;
            // Parsed as r ^ (r + p + (p - seed)).
            int t = r ^ r + p + (p - seed);
            int shift = m & 31;
            r = t ^ ((m | i) ^ m & 0x274) + Integer.rotateRight(t, shift);
            // The ternary is evaluated first, then XORed with m << (r & 31), since << binds before
            // ^.
            p = (Integer.rotateLeft(p, shift) < r ? p + (m + r) : p - r) ^ m << (r & 31);
            long hi = (long) (Integer.rotateLeft(r, 25) - p ^ m) << 32;
            long lo = 0xffffffffL & (long) r;
            list.add(hi ^ lo);
        }
        return list;
    }

    /**
     * Folds up to 64 characters into one int, from the last processed character back to the first.
     * seedValue and seed combine into m, so seedValue changes the starting state.
     */
    public int foldString(String text, int seedValue) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int m = seedValue ^ seed;
        int p = Integer.reverseBytes(m) ^ 0x26af425f;
        int q = 649019999;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = p ^ m >> (m & 31);
            for (int k = 0; k < 4; k++) {
                t = t + m ^ q + ch;
                q -= Integer.rotateRight(m, k & 31);
            }
            int u = q & 0x28c ^ (q | t) ^ m >> (ch & 31);
            p = t * u;
            m -= m - m;
            // u ^ (x ^ u) is x, so q becomes Integer.reverseBytes(seed) on every character.
            q = u ^ (Integer.reverseBytes(seed) ^ u);
            for (int r = 2; r > 0; --r) {
                // m ^= highestOneBit(seed) ^ m sets m to highestOneBit(seed).
                if (((q | m) ^ q & 0x369) > 25) m ^= Integer.highestOneBit(seed) ^ m;
                else p += q * q;
            }
        }
        return Integer.rotateLeft(q, 30) - p ^ m;
    }

    /**
     * Produces one output character per input character, so the result length is min(length, 64);
     * null gives an empty string.
     */
    public String scrambleString(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int k = 649020006;
        int n = Integer.reverseBytes(seed) ^ 0x26af4266;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = ((k | k) ^ k & 0x293) - Integer.rotateLeft(k, k & 31);
            k = k - (m - k + n * n) ^ n << (seed & 31);
            int z = n - n * m;
            int shift = k & 31;
            // k >> shift uses k's own low five bits as the shift amount.
            if (k >> shift != z) {
                int t = z ^ ((ch | m) ^ m & 0x4a);
                z = t - (Integer.rotateLeft(t, seed & 31) - (seed + t));
            } else {
                k = Integer.rotateRight(m, shift);
            }
            // z - (z - m) is m, so n takes m's value.
            n = z - (z - m);
            // printable ASCII in the range 32..95
            sb.append((char) (((Integer.rotateLeft(k, 5) ^ m ^ n) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Eleven counters; each character adds (n & 3) + 1, between 1 and 4, to the slot chosen by
     * idx.
     */
    public int[] histogramString(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] hist = new int[11];
        int m = seed;
        int n = Integer.bitCount(m) ^ 0x26af438d;
        int k = 649020301;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int r = n - (m + n) * 613;
            n = r & 0x134 ^ (r | c) ^ k - r;
            int t = m - (k - c ^ ((k | n) ^ k & 0x1ba));
            // Three rounds of k = (k + seed) * 965, wrapping.
            for (int j = 0; j < 3; j++) k = (k + seed) * 965;
            k ^= (t | k) ^ t & 0x34d;
            for (int u = 0; u < 3; u++) {
                k -= (n >> (k & 31)) - (n + t);
                // n ends as n * t * t * t, wrapping. When t is even that product has at least
                // three trailing zero bits, so the histogram step adds exactly 1.
                n *= t;
            }
            m = t - ((t | k) ^ t & 0x95);
            int idx = Integer.rotateLeft(k, 15) + n ^ m;
            hist[(idx & 0x7FFFFFFF) % 11] += (n & 3) + 1;
        }
        return hist;
    }

    /**
     * Eight counters, reading the first 64 characters from last to first, as bucketReversed does.
     */
    public int[] histogramReversed(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        int[] hist = new int[8];
        int m = seed;
        int n = Integer.reverseBytes(m) ^ 0x26af435c;
        int k = 649020252;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Signed compare: a rotated n that is negative or in 0..4 takes the else branch.
            if (Integer.rotateLeft(n, n & 31) > 4) {
                n ^= m * ch;
                k ^= Integer.rotateRight(n, k & 31) - Integer.rotateLeft(n, n & 31);
            } else {
                // n - n is zero, so m grows by k << (seed & 31).
                m += k << (seed & 31) ^ n - n;
            }
            k = k * m + Integer.rotateLeft(m, n & 31) + seed;
            n -= (m ^ k) + ((ch | k) ^ k & 0xf1);
            int idx = Integer.rotateLeft(k, 6) + n ^ m;
            hist[(idx & 0x7FFFFFFF) % 8] += (n & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a fresh RoundMixer on each call and mixes the result of mixRounds(n) with seed. Only
     * r, not n itself, enters the later steps.
     */
    public int mixWithHelper(int n) {
        int r = new RoundMixer().mixRounds(n);
        int a = seed ^ r;
        int d = 649019645;
        int b = Integer.reverse(a) ^ 0x26af40fd;
        // Parsed as a ^ (a + 649019645 + a * b).
        int c = a ^ a + 649019645 + a * b;
        int e = b ^ ((c | 0x26af40fd) ^ c & 0xec) - (649019645 >>> (b & 31));
        for (int k = 0; k < 3; k++) {
            // Signed test on the doubled c; wrap-around can make a large positive c count as
            // negative.
            if (c + c >= 29) e -= ((e | r) ^ e & 0xba) + (649019645 - seed);
            else c = Integer.lowestOneBit(c) ^ e;
        }
        Integer.rotateLeft(e, c & 31);
        Integer.bitCount(e);
        for (int k = 0; k < 2; k++) {
            d += Integer.reverse(e) ^ e;
        }
        // (d | d) is d, so the result is c ^ (rotateLeft(d, 31) + (d ^ (d & 0x312))).
        return c ^ Integer.rotateLeft(d, 31) + ((d | d) ^ d & 0x312);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Every character is appended before the
     * split test, so no piece is empty, and joining the pieces gives back the processed prefix.
     * Null or empty input gives an empty array.
     */
    public String[] splitString(String text) {
        final String s = text == null ? "" : text;
        final int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        int m = seed;
        int n = Integer.bitCount(m) ^ 0x26af4213;
        int k = 649019923;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = k - (n - k);
            int u = t & 0x35d ^ (t | ch) ^ Integer.rotateLeft(m, ch & 31);
            k = u - ((seed | n) ^ n & 0x12c ^ m * seed);
            n -= (m | k) ^ m & 0x184;
            for (int c = 4; c > 0; --c) {
                if (k - m != m) k ^= k + n;
                else m ^= m - m;
            }
            cur.append(ch);
            // close the current piece when bit 1 of the mix is clear
            if (((Integer.rotateLeft(k, 17) - n ^ m) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece only when the last character did not already close one.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[0]);
    }

    /**
     * Returns one int per element. v enters only through its highest set bit and bit count, so
     * inputs sharing both, such as 5 and 6, give the same b from the same prior state.
     */
    public int[] rotateInts(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26af40ea;
        int c = 649019626;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            c -= (c + c) * 569;
            int t = b - ((seed | b) ^ b & 0x38f);
            // (a ^ a) and (a - a) are zero, so the three rounds leave t ^ ((c + a) * 589).
            for (int k = 3; k > 0; k--) t = (t ^ (a ^ a ^ (c + a) * 589)) - (a - a);
            // Each round uses the updated a, so the three rounds differ.
            for (int k = 0; k < 3; k++) a ^= a - t;
            int j = t - (((seed | a) ^ a & 0x26a) + (a + a) * 13);
            b = j + ((Integer.highestOneBit(v) ^ c) - (Integer.bitCount(v) ^ j));
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed longs for elements 0..i, so out[i - 1] ^ out[i] recovers
     * element i's packed value.
     */
    public long[] prefixXorLongs(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int m = seed;
        int n = Integer.bitCount(m) ^ 0x26af4183;
        int k = 649019779;
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p = k ^ ((k + k) * 577 ^ (k ^ n));
            int t;
            // Without overflow this means v <= 0; wrap-around in p + v can flip it.
            if (p + v <= p) {
                t = n - (seed ^ m);
                p += (v | m) ^ m & 0x2d0;
            } else t = n ^ Integer.rotateRight(n, seed & 31);
            k = p - ((seed | p) ^ p & 0x200);
            n = t + (Integer.bitCount(t) ^ m);
            long hi = (long) (Integer.rotateLeft(k, 16) ^ m ^ n) << 32;
            long lo = 0xffffffffL & (long) k;
            acc ^= hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same counting and key shape as countStrings, with a state recipe driven by each
     * string's hash.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int k = 649020386;
        int m = Integer.bitCount(seed) ^ 0x26af43e2;
        for (int i = 0; i < len; i++) {
            String sVal = values[i];
            int s = (sVal == null) ? 0 : sVal.hashCode();
            int n = ((m | m) ^ m & 0xa ^ Integer.rotateLeft(m, seed & 31)) - ((k ^ s) - m * m);
            // - binds before &, so the case is (m - k) & 3.
            switch (m - k & 3) {
                case 0 -> m ^= ((k | m) ^ k & 0x12f) - (k >>> (seed & 31));
                case 1 -> k = k + s + (k ^ k);
                case 2 -> k ^= (n + m) * 959 + (k + m) * 349;
                case 3 -> k ^= Integer.rotateRight(m, s & 31) ^ k + n;
                default -> m += (seed + n) * 191 + (n >> (k & 31));
            }
            for (int u = 1; u >= 0; u--) {
                // For u = 1, k - 1 < k holds unless k is Integer.MIN_VALUE, where k - 1 wraps. For
                // u = 0 it is k < k, which is false, so the second pass takes the else branch.
                if (k - u < k) k -= (n << (k & 31)) - (k << (n & 31));
                else n = n + k + seed * m;
            }
            m = k << (m & 31);
            String label = sVal == null ? "" : sVal;
            String key = label.trim() + Integer.toHexString((Integer.rotateLeft(k, 8) - m ^ n) & 31);
            map.put(key, (map.get(key) == null ? 0 : map.get(key)) + 1);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 whose mix equals target, or -1.
     */
    public int searchIndex(int[] arr, int target) {
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        int m = seed ^ target;
        int p = Integer.reverse(m) ^ 0x26af4109;
        int q = 649019657;
        int found = -1;
        for (int i = 0; i < len; i++) {
            int s = arr[i];
            int t = q - (q * q + Integer.rotateLeft(p, q & 31));
            for (int r = 2; r > 0; r--) {
                if ((Integer.reverse(t) ^ m) >= t) m += Integer.rotateLeft(m, s & 31);
                else t += t - m;
            }
            // Compares the rotated state with the raw element; on equality, m is reset to s + t
            // instead of being mixed.
            if (Integer.rotateRight(m, p & 31) != s) {
                p -= p >> (seed & 31);
                m ^= Integer.rotateLeft(m, t & 31) ^ (seed + p) * 741;
            } else m = s + t;
            q = t + Integer.rotateRight(p, seed & 31);
            p ^= ((q | q) ^ q & 0x191) + Integer.rotateRight(m, p & 31);
            int mix = Integer.rotateLeft(q, 28) - p ^ m;
            if (mix == target) found = i;
        }
        return found;
    }

    /**
     * acc starts at 0 and subtracts each packed long, so out[i] is the negated wrapping sum of
     * packed values 0..i.
     */
    public long[] diffLongs(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        int m = seed;
        int n = Integer.reverse(m) ^ 0x26af409b;
        int k = 649019547;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = m - ((m + n) * 647 - (Integer.reverseBytes(k) ^ n));
            // The element's low five bits choose how far t shifts before it is added to k.
            k += t >>> (v & 31);
            m = t + (t - v);
            // k ^ k is zero, so n becomes n + (t >> (k & 31)) - 2 * m, wrapping.
            n = n - ((k ^ k) - (t >> (k & 31))) - (m + m);
            for (int j = 0; j < 2; j++) {
                if (k * n < n) k += Integer.reverseBytes(n) ^ n ^ m >>> (k & 31);
                else m = n >>> (n & 31) ^ (seed ^ n);
            }
            int mix = Integer.rotateLeft(k, 5) - n ^ m;
            long hi = (long) mix << 32;
            long lo = 0xffffffffL & (long) k;
            acc -= hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Treats a and b differently: b enters only through x, while a is also used alone in later
     * steps.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int p = bits ^ 0x26af4347;
        // + binds before ^, so q is ((p >> (seed & 31)) + (p >>> (p & 31))) ^ (649020231 + bits).
        int q = (p >> (seed & 31)) + (p >>> (p & 31)) ^ 649020231 + bits;
        int t = x - (x * a - (x >>> (q & 31)));
        int u = t + (t + q ^ (Integer.bitCount(p) ^ t));
        int w = u - ((q + u) * 837 ^ p << (a & 31));
        return Integer.rotateLeft(seed * w - (a + w) * 719, 5) - p ^ w;
    }

    /**
     * Returns one mixed int per element in the same position. The outputs are not a reordering of
     * the input values.
     */
    public int[] shuffleInts(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int m = seed;
        int n = Integer.reverseBytes(m) ^ 0x26af4061;
        int k = 649019489;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int t = 0; t < 2; t++) {
                // The ternary picks the amount to subtract; its test n - k <= m uses wrapping
                // subtraction.
                n -= n - k <= m ? seed * n : (m >> (t & 31)) + Integer.rotateLeft(m, m & 31);
            }
            n ^= ((k | v) ^ k & 0x27f) - ((k | m) ^ k & 0x34);
            m = k >>> (m & 31);
            k += ((m | v) ^ m & 0x30) + Integer.rotateRight(k, k & 31);
            int shift = n & 31;
            // Only 0 and 1 have their own cases; selectors 2 and 3 go to default.
            switch (Integer.rotateLeft(k, shift) & 3) {
                case 0 -> k += Integer.rotateRight(n, shift);
                case 1 -> m = (n >> (v & 31)) - (k >>> (m & 31));
                default -> n = (k | m) ^ k & 0x90;
            }
            int mix = Integer.rotateLeft(k, 3) + n ^ m;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Returns one int from n and seed, applying one of four updates chosen by ((a + n) * 649) & 3.
     */
    public int mixBits(int n) {
        int a = seed ^ n;
        int b = 0x26af41b5 ^ Integer.bitCount(a);
        int c = a - (a ^ b ^ a + a);
        int d = c ^ c + seed;
        // (b - b) is zero, so e is ((b ^ (d ^ seed)) * seed) ^ (d * n).
        int e = (b ^ (d ^ seed) + (b - b)) * seed ^ d * n;
        switch ((a + n) * 649 & 3) {
            case 0 -> d += e - n + (Integer.reverseBytes(d) ^ e);
            case 1 -> e += d << (seed & 31) ^ (Integer.lowestOneBit(seed) ^ e);
            case 2 -> d -= (d | e) ^ d & 0x13c;
            default -> a = Integer.rotateRight(e, e & 31);
        }
        return Integer.rotateLeft(d, 18) ^ a ^ e;
    }

    /**
     * Like diffLongs, acc subtracts each packed long, so out[i] is the negated wrapping sum of
     * packed values 0..i.
     */
    public long[] cumulateLongs(int[] values) {
        final int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int m = seed;
        int n = Integer.reverse(m) ^ 0x26af4123;
        int k = 649019683;
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = k ^ (n ^ m);
            if (((t | t) ^ t & 0x30e) == 2) t += t - seed;
            else n += (t + n) * 239;
            int u = t - (v * n ^ seed + t);
            // u ^ (x ^ u) is x, so k becomes Integer.highestOneBit(n): zero or a single set bit.
            k = u ^ (Integer.highestOneBit(n) ^ u);
            long hi = (long) (Integer.rotateLeft(k, 29) + n ^ m) << 32;
            long lo = 0xffffffffL & (long) k;
            acc -= hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

}
