/*
 * Deterministic bit-mixing routines turn ints, longs, strings, byte arrays, matrices and string
 * maps into ints, packed longs, split strings, counters or rehashed maps. Each method starts its
 * local state from the public seed and fixed constants, then feeds the input in one element at a
 * time through add, XOR, shift and rotate steps, carrying that state from element to element.
 * Methods share no state other than the fields, and none assigns them, so a call's result depends
 * only on its arguments and the current seed, and calls may come in any order. Inputs are capped
 * at 32 array elements, 64 chars, 16x16 matrix cells or 64 sequence items, and null inputs give
 * empty results. Long results pack a folded 32-bit value in the high half and another 32-bit state
 * value in the low half.
 */
package app.hash90;

import hashing.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No method writes a field, so one instance can serve many calls and gives repeatable results
 * while seed stays unchanged.
 */
public final class HashMixer10 {
    /**
     * Read by the methods as their starting key. Changing it changes every later result, so stored
     * outputs only match outputs computed with the same seed.
     */
    public int seed = 240261;
    /**
     * The methods that take a salt argument use that parameter, which shadows this field.
     */
    public final long salt = 165452727L;

    /**
     * Returns one long per element for at most 32 elements. out[i] is the running XOR of the
     * packed words of elements 0..i, so out[i] ^ out[i-1] gives element i's own word. A null array
     * gives an empty array.
     */
    public long[] computeLongHashes(int[] nums) {
        int h = seed;
        int mix = Integer.reverse(seed) ^ 0x09DC9F26;
        int c = 165453606;
        int cap = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = nums[i];
            h = h + Integer.rotateRight(h, h & 31) + Integer.rotateRight(mix, seed & 31);
            // (h*h)&3 is 0 for even h and 1 for odd h, so the branch follows the parity of the
            // updated h.
            switch ((h * h) & 3) {
                case 0:
                    c = (c - seed) - (c + mix) * 747;
                    break;
                case 1:
                    h += (mix ^ Integer.lowestOneBit(v));
                    break;
                default:
                    c = (c ^ seed) + seed * h;
                    break;
            }
            int r = h & 31;
            // mix ^ mix cancels, so mix becomes v ^ rotateRight(old mix, r). This is one of the
            // points where the element enters the state.
            mix ^= mix ^ v ^ Integer.rotateRight(mix, r);
            c ^= (h >> r) - (c - mix);
            // Runs for j = 3, 2, 1. When mix + j >= 5, the mix ^ mix part cancels and mix becomes
            // h + v. Otherwise mix is adjusted by its own rotation.
            for (int j = 3; j > 0; j--) {
                int t = mix + j;
                mix = (t >= 5) ? (mix ^ mix ^ (h + v))
                        : (mix - ((mix ^ j) - Integer.rotateLeft(mix, j & 31)));
            }
            int fold = (Integer.rotateLeft(c, 14) + mix) ^ h;
            // Shift binds tighter than XOR: acc ^ (fold << 32) ^ (unsigned c). The high word comes
            // from fold and the low word from c.
            acc = acc ^ (fold & 0xFFFFFFFFL) << 32 ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * The result depends on x only through y. z is the same for every call.
     */
    public int scrambleInt(int x) {
        int y = x ^ seed;
        y = y + ((Integer.bitCount(y) ^ 0x09DC9DE2) + 165453282) * 653;
        y = y - (seed * y) - 165453282;
        // rotateLeft(0, 0) is 0, so z is just the literal.
        int z = Integer.rotateLeft(0, 0) ^ 0x09DC9DE2;
        // Subtraction binds tighter than XOR, so this is (y - shifted z) ^ rotated z.
        return y - (z >> (z & 31)) ^ Integer.rotateLeft(z, 23);
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces. Joined in order, the pieces give
     * those chars back. Null or empty input gives an empty array.
     */
    public String[] splitByHash(String s) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x09DC9BD2;
        int b = 165452754;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int sq = h * h;
            int d = b - sq;
            int t = a - (d + h) * 15;
            // h ^ h is 0, so a becomes t + ((d | t) ^ (d & 0x1B6)).
            a = t + ((d | t) ^ (d & 0x1B6) ^ (h ^ h));
            int t2 = a + d;
            // Only the first branch mixes the current char into h. The else branch updates b from
            // the state alone.
            if (t2 > 20) {
                b = d ^ (sq - Integer.rotateLeft(d, h & 31));
                h ^= (b | ch) ^ (b & 0x3B2);
            } else {
                b = d ^ (t2 * 299 + h * d);
            }
            cur.append(ch);
            // Cuts after the current char when bits 1 and 2 of the mixed value are both zero. For
            // example, a value of 9 (binary 1001) & 6 is 0 and cuts, while 10 (1010) & 6 is 2 and
            // does not.
            if ((((Integer.rotateLeft(b, 8) - a) ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Trailing chars become the last piece, so no char is dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns min(max(n, 0), 64) longs: n = -5 gives an empty list and n = 100 gives 64. n is also
     * XORed into h, so a different n gives a different sequence, not just a longer or shorter one.
     */
    public List<Long> generateLongSequence(int n) {
        int h = seed ^ n;
        int u = Integer.reverse(h) ^ 0x09DC9F52;
        int d = 165453650;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            // idx counts down from cap-1 to 0 and feeds case 3 and the final h update.
            int idx = cap - 1 - i;
            int t = d ^ (Integer.lowestOneBit(seed) ^ u ^ (d + u));
            // t ^ t cancels, so d = t + (u << (seed & 31)). With the default seed 240261, seed &
            // 31 is 5.
            d = t + (t ^ t ^ (u << (seed & 31)));
            switch (Integer.rotateLeft(h, d & 31) & 3) {
                case 0:
                    h -= (u + h) * 915;
                    break;
                case 1:
                    u = u + (seed * u);
                    break;
                case 2:
                    // Resets d to zero for this step.
                    d = h - h;
                    break;
                default:
                    h += h + idx + h * idx;
                    break;
            }
            for (int k = 2; k >= 0; k--) {
                // Compares each of the three right-rotations of d (by 2, 1 and 0) with u for exact
                // equality.
                if (Integer.rotateRight(d, k & 31) == u) {
                    u ^= (Integer.bitCount(h) ^ u) + (seed + u);
                } else {
                    h += (Integer.bitCount(d) ^ d) - (d - seed);
                }
            }
            u -= seed + d;
            h -= d - idx;
            // The int expression is sign-extended to long here, but the next line keeps only its
            // low 32 bits.
            long foldHi = Integer.rotateLeft(d, 19) ^ h ^ u;
            long valHi = (foldHi & 0xFFFFFFFFL) << 32;
            long valLo = d & 0xFFFFFFFFL;
            out.add(valHi ^ valLo);
        }
        return out;
    }

    /**
     * Mixes two ints into one. a also enters on its own beyond a ^ b, so the arguments are not
     * interchangeable in the formula.
     */
    public int mixPair(int a, int b) {
        int m = a ^ b ^ seed;
        int k = Integer.bitCount(m) ^ 0x09DC9EB5;
        int y = 165453493;
        int g = m ^ ((0x09DC9EB5 | m) ^ 0x21 ^ ((k + a) * 555));
        // Four rounds in which g stays fixed and y is rewritten from its previous value.
        for (int i = 4; i > 0; i--) {
            int t = y - (Integer.reverse(g) ^ g);
            y = t ^ (k - t + seed * t);
        }
        int z = g - ((y | a) ^ (y & 0x116) ^ (g - a));
        for (int i = 3; i >= 0; i--) {
            // bitCount(i) for i = 3, 2, 1, 0 is 2, 1, 1, 0, so the test is almost the signed
            // comparison z > k.
            if ((Integer.bitCount(i) ^ z) > k) {
                k -= Integer.rotateLeft(k, y & 31) + (seed + k) * 337;
            } else {
                y += z * i;
            }
        }
        // Java shifts use only the low 5 bits of the count, which a & 31 makes explicit.
        int t2 = z << (a & 31);
        int u2 = z ^ ((Integer.reverse(t2) ^ z) + a * z);
        int v2 = k + (Integer.highestOneBit(k) ^ u2);
        return u2 ^ (Integer.rotateLeft(t2, 15) + v2);
    }

    /**
     * Mixes one int with seed-derived constants and returns an int.
     */
    public int mixValue(int x) {
        int y = x ^ seed;
        int carriersMask = 165453033;
        int zBits = Integer.bitCount(y);
        int seedBits = Integer.bitCount(seed);
        int key = 0x09DC9CE9 ^ seedBits;
        int rot = Integer.rotateLeft(carriersMask, seed & 31);
        int m = y ^ rot;
        int k = key + ((m + m) * 41);
        for (int i = 0; i < 3; i++) {
            // (k | k) is k, so hot is k with bits 0xDA cleared. For example, k = 0xFF gives 0x25 =
            // 37, which is not below 29, so the shift branch runs.
            int hot = (k | k) ^ (k & 0xDA);
            if (hot < 29) {
                m ^= k + x;
            } else {
                // For i = 0 the shift is 0, so k doubles. For i = 1 and 2, k grows by a half and a
                // quarter of itself.
                k += k >> (i & 31);
            }
        }
        int dBits = Integer.highestOneBit(carriersMask);
        int rot2 = Integer.rotateLeft(carriersMask, m & 31);
        int a = rot2 + (dBits ^ 0x09DC9CE9);
        // With the default seed, 165453033 - 240261 = 165212772, which exceeds 13, so folded is m
        // unless seed is changed.
        int folded = 165453033 - seed <= 13
                ? m + ((a ^ m) + (a + m)) - (165453033 - a)
                : m;
        return folded ^ (Integer.rotateLeft(Integer.rotateLeft(a, seed & 31), 20) + a);
    }

    /**
     * Reads the first 64 chars from last to first and emits one char each. The output has the same
     * length as the part read, and every output char lies in the printable range 32..95.
     */
    public String encodeChars(String s) {
        int h = seed;
        int p = Integer.reverseBytes(h) ^ 0x09DC9F51;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int bit = Integer.lowestOneBit(ch);
            int rot = Integer.rotateLeft(p, 17);
            for (int k = 0; k < 4; k++) {
                // The subtraction cancels h, leaving h = 165453649 + seed * 165453649 with int
                // wrap-around.
                h -= h - 165453649 - seed * 165453649;
            }
            int acc = h - (((p + ch) * 683) ^ (165453649 * seed));
            // acc ^ acc is 0, so q equals p.
            int q = p ^ (acc ^ acc);
            h = acc - (acc >>> (q & 31));
            int r = Integer.reverse(seed) ^ h;
            p = q + (Integer.reverseBytes(ch) ^ h ^ r);
            // & 63 keeps 0..63, and adding 32 below maps that to the range from space to
            // underscore.
            int c = ((Integer.rotateLeft(165453649, 3) + p) ^ h) & 63;
            sb.append((char) (32 + c));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to new ints. r, u and len carry across elements, so each output depends
     * on all earlier inputs.
     */
    public int[] transformInts(int[] arr) {
        int r = seed;
        int u = Integer.reverse(r) ^ 0x09DC9F60;
        int len = 165453664;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = len + (r + r);
            // (u ^ seed) & 3 is always 0..3, so one of the four numbered cases runs.
            switch ((u ^ seed) & 3) {
                case 0:
                    u += ((u | u) ^ (u & 0x119)) - (s - r);
                    break;
                case 1:
                    r += (u * u) ^ ((s + u) * 991);
                    break;
                case 2:
                    s += (u >>> (r & 31)) ^ (s ^ r);
                    break;
                case 3:
                    s += s + u;
                    break;
                default:
                    r += (s ^ seed) ^ ((s | u) ^ (s & 0x2E8));
                    break;
            }
            // The arithmetic shift keeps r's sign, and seed & 31 bounds the shift count.
            len = s - (r >> (seed & 31));
            int k = 3;
            while (k > 0) {
                u ^= (u ^ len) + (seed + r) * 843;
                // len is XORed with ((len | r) ^ (len & 0xEA)).
                len ^= (len | r) ^ (len & 0xEA);
                k--;
            }
            int low = Integer.lowestOneBit(v) ^ len;
            u = (u - u * r) ^ Integer.reverseBytes(v) ^ low;
            r = (u - r) ^ (Integer.bitCount(u) ^ len);
            // Rotating left by 31 is the same as rotating right by 1.
            o[i] = Integer.rotateLeft(len, 31) ^ r ^ u;
        }
        return o;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, so ragged rows are fine. A null row is skipped
     * and leaves the state unchanged. Null or empty input returns the packing of the initial
     * state.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x09DC9E28;
        int y = 165453352;
        int rowsCap = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowsCap; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int colsCap = Math.min(row.length, 16);
            for (int j = 0; j < colsCap; j++) {
                int v = rows[i][j];
                int t = acc - (Integer.highestOneBit(y) ^ acc ^ (y * acc));
                int w = mix - (Integer.lowestOneBit(seed) ^ mix);
                // The shift count is w's low 5 bits, and the comparison is signed.
                if (w << (w & 31) > y) {
                    t += w >>> (v & 31);
                    y = (t + v) * 683;
                } else {
                    y -= (t >>> (seed & 31)) + (seed + w) * 297;
                }
                // zero is always 0, so q = w + v - t and acc becomes t.
                int zero = t ^ t;
                int q = w + (zero - (t - v));
                mix = q + (v + q);
                acc = t - zero;
            }
        }
        long fold = (Integer.rotateLeft(y, 6) ^ acc ^ mix) & 0xFFFFFFFFL;
        // Packs fold into the high 32 bits and y into the low 32 bits.
        return (fold << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Returns the index of the last of the first 32 elements whose fold matches target, because
     * later matches overwrite result. Returns -1 when nothing matches or the array is null.
     */
    public int findIndexOfHash(int[] arr, int target) {
        int t = seed ^ target;
        int u = 0x09DC9D07 ^ Integer.reverseBytes(t);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = t ^ ((u + u) * 533);
            int k = w - (u ^ w);
            int x = w * u ^ (u ^ k);
            t = k ^ (u - v);
            Integer.reverseBytes(v);
            Integer.reverseBytes(v);
            // x is rewritten four times, each time rotating t by the low 5 bits of the previous x.
            for (int p = 0; p < 4; p++) {
                x = Integer.rotateLeft(t, x & 31);
            }
            int fold = Integer.rotateLeft(x, 7) + u;
            if ((fold ^ t) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap in in's iteration order, keyed by prefix + key + hex(fold). Null
     * keys and values become the text "null", and a null map gives an empty map. a, b and h carry
     * across entries, so a key's suffix depends on its position. When two generated keys collide,
     * the later entry's value wins.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int a = Integer.reverse(h) ^ 0x09DC9CEE;
        int b = 165453038;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // Recomputed for each entry from the current a, b and h before b is rewritten.
            int[] steps = new int[4];
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            steps[0] = (b + h) * 519;
            steps[1] = h * b;
            steps[2] = (a + a) * 201;
            steps[3] = Integer.reverseBytes(hc) ^ a;
            // Each of the four rounds folds one step value into b using b's current value.
            for (int i = 0; i < 4; i++) {
                b = ((steps[i] | h) ^ (h & 0x1DA)) - (b - seed);
            }
            // The product may wrap, and the comparison is signed.
            if (a * b < hc) {
                int mixed = a + (h - seed ^ (b + hc) * 729);
                a = mixed + ((Integer.reverse(h) ^ mixed) - (b - hc));
            } else {
                h += Integer.rotateRight(b, hc & 31) - (b - h);
            }
            int t = a - (h + h) * 885;
            a = t - hc * t;
            b ^= a >>> (a & 31);
            int fold = Integer.rotateLeft(b, 1) ^ h ^ a;
            // toHexString reads fold as unsigned and drops leading zeros, so -1 gives "ffffffff"
            // and 10 gives "a".
            out.put(p + key + Integer.toHexString(fold), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns each of the first 32 inputs into a derived int, then sorts those derived ints. The
     * returned array holds derived values, not the inputs, and the input array is left as it is.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = 0x09DC9DA7 ^ Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // >>> binds tighter than ^, so only b is shifted, by its own low 5 bits.
            int s0 = Integer.lowestOneBit(seed) ^ a ^ b >>> (b & 31);
            int r0 = a ^ (Integer.rotateLeft(b, seed & 31) + (seed ^ s0));
            Integer.lowestOneBit(r0);
            for (int j = 0; j < 4; j++) {
                // r0 does not change inside this loop, so b is XORed with itself shifted by the
                // same count four times.
                b ^= b >>> (r0 & 31);
            }
            int sel = (r0 | b) ^ (r0 & 0x160);
            int br = sel & 3;
            switch (br) {
                case 0:
                    r0 = (r0 + s0) * 11;
                    break;
                case 1:
                    s0 ^= r0 ^ r0 ^ (Integer.bitCount(r0) ^ r0);
                    break;
                case 2:
                    b = v * r0;
                    break;
                case 3:
                    // b - (b - v) leaves b equal to v.
                    b -= b - v;
                    break;
                default:
                    b = b - ((s0 | b) ^ s0 & 0x290 ^ (r0 ^ b));
            }
            a = r0 ^ Integer.rotateLeft(b, seed & 31);
            out[i] = (Integer.rotateLeft(s0, 7) + b) ^ a;
        }
        // Selection sort: each pass finds the smallest value in out[i..] (the largest when
        // descending) and swaps it into i. The strict comparison picks the first of equal values.
        // With n at most 32, the quadratic cost stays small.
        for (int i = 0; i < n; i++) {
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

    public int scrambleIntAlt(int x) {
        int y = x ^ seed;
        int u = Integer.reverseBytes(y) ^ 0x09DC9CAA;
        int t = 165452970;
        t = t + (y ^ u);
        int w = u - ((Integer.reverseBytes(seed) ^ t) - (t + t));
        // The second subtraction repeats the first, so t drops by 2*(w + y) with wrap-around.
        t -= w + y;
        t -= w + y;
        int z = y + (seed * y + (y + t) * 489);
        return z ^ (Integer.rotateLeft(t + Integer.rotateLeft(z, t & 31), 24) - w);
    }

    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int w = 0x09DC9DB1 ^ Integer.reverseBytes(x);
        // & binds tighter than ^, so this is (w | constant) ^ (w & 0xED).
        int t = w - (165453233 - (((w | 0x09dc9db1) ^ w & 0xED) + x));
        int k = Integer.rotateRight(t, 17);
        for (int i = 0; i < 2; i++) {
        }
        int y = (Integer.reverseBytes(a) ^ t) + a * t;
        // y << (t & 31) shifts by t's low 5 bits, and any overflow wraps.
        y = y + ((y << (t & 31)) - Integer.rotateLeft(t, seed & 31));
        return (Integer.rotateLeft(165453233, 26) - t) ^ y;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from "0" to
     * "1f". The tag depends on the running state, so the same string can be counted under
     * different keys at different positions. A null string counts under "" plus a tag. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x09DC9EE9;
        int y = 165453545;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                int lhs = a - j;
                if (lhs <= a) b = b ^ (y + y);
                else a = y ^ y;
            }
            for (int j = 1; j > 0; j--) {
                int mixed = y ^ y;
                if (mixed < 19) {
                    y = (y ^ a) - (y + b) * 477;
                } else {
                    y = Integer.rotateRight(a, b & 31) - (b + b) * 647;
                }
            }
            int t = a + ((y >> (y & 31)) + (Integer.reverse(a) ^ b));
            a = t + (((hc | y) ^ (y & 0x335)) - (t - y));
            b = (b + ((seed ^ b) + ((a + b) * 449))) ^ (a * a);
            String key0 = (s == null) ? "" : s.trim();
            // & 31 keeps the tag in 0..31, so it is one or two hex digits.
            String tag = Integer.toHexString(((Integer.rotateLeft(y, 1) + b) ^ a) & 31);
            String key = key0 + tag;
            Integer cur = m.get(key);
            // A key's first occurrence stores 1, and each repeat adds 1.
            int nv = (cur == null) ? 1 : cur + 1;
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Computes the gcd of two derived positive longs, then XORs in an int mix of the state.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int u = Integer.reverseBytes(v);
        int w = 165453525;
        int x = v - ((u ^ 0x09DC9ED5) - v + (v << (v & 31)));
        int hb = Integer.highestOneBit(seed);
        int m = 165453525 - seed;
        if (x * 165453525 >= 165453525) {
            x = Integer.rotateRight(x, m & 31);
            m ^= (330907050 - seed) * 729 + x * m;
        } else {
            w = 165453525 + (m + m + 165453525 * m);
        }
        w = w - ((seed | w) ^ (w & 0x325));
        // Casting to long before abs keeps Integer.MIN_VALUE positive: (long) -2147483648 gives
        // 2147483648. With 0..255 added plus 1, lo is at least 1.
        long lo = (x & 0xFFL) + Math.abs((long) a) + 1L;
        long hi = (w & 0xFFL) + Math.abs((long) b) + 1L;
        // The swap does not affect the result: if hi < lo, the first remainder just swaps them
        // back (hi 12, lo 18 gives r = 12, then hi 18, lo 12).
        long t = lo;
        lo = hi;
        hi = t;
        // Euclid's algorithm on the two derived values
        while (lo != 0L) {
            // Trace: hi 18, lo 12 gives r 6; then hi 12, lo 6 gives r 0, and the loop ends with hi
            // = 6, the gcd.
            long r = hi % lo;
            hi = lo;
            lo = r;
        }
        // The int operand is sign-extended to long, so a negative mix also flips the upper 32 bits
        // of the gcd.
        return hi ^ (x ^ (Integer.rotateLeft(w, 27) + m));
    }

    public long gcdObtaLix(int a, int b) {
        int m = a ^ b ^ seed;
        int t = Integer.reverseBytes(m) ^ 0x09DC9E4C ^ Integer.highestOneBit(165453388);
        for (int i = 0; i < 3; i++) {
            // selector depends only on seed, so it is the same in all three rounds while t may
            // change.
            int selector = (seed | 0x09DC9E4C) ^ 0x20C;
            if (selector > t) {
                m ^= Integer.reverseBytes(165453388);
            } else {
                t = t - (Integer.rotateLeft(t, seed & 31) ^ Integer.rotateRight(165453388, t & 31));
            }
        }
        int x = (165453388 - (t + t)) ^ (t + m);
        // Arithmetic shift by a's low 5 bits, so m's sign is kept.
        int y = m >> (a & 31);
        int z = x - (Integer.rotateLeft(y, x & 31) - Integer.rotateLeft(x, y & 31));
        // Same bounds as in gcdMix: each operand is at least 1, so % never divides by zero.
        long lo = (y & 0xFFL) + Math.abs((long) a) + 1L;
        long hi = (z & 0xFFL) + Math.abs((long) b) + 1L;
        long p = lo;
        lo = hi;
        hi = p;
        // Euclid's algorithm on the two derived values
        while (lo != 0L) {
            long r = hi % lo;
            hi = lo;
            lo = r;
        }
        return hi ^ (y ^ (Integer.rotateLeft(z, 14) + t));
    }

    /**
     * Hashes up to 32 longs from last to first, so reversing the array changes the result. Each
     * long is folded to an int by XORing its two halves.
     */
    public long hashLongsA(long[] arr) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x09DC9E66;
        int m = 165453414;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[cap - 1 - i];
            int r = x ^ (((a | m) ^ (a & 0x271)) + (x ^ m));
            for (int j = 0; j < 3; j++) {
                m = m + seed;
                a = a - (Integer.rotateRight(a, seed & 31) ^ ((seed + m) * 303));
            }
            int q = r | m;
            a = (r & 0xB3) ^ q;
            int w = r ^ ((r >>> (seed & 31)) + (q ^ (r & 0x226)));
            // << binds tighter than ^, so the shifted a and the folded element are both XORed into
            // m.
            m ^= a << (m & 31) ^ (int) (v ^ (v >>> 32));
            x = a ^ w;
        }
        // + binds tighter than ^. The int result is widened to long, and its upper bits are masked
        // off below.
        long hi = Integer.rotateLeft(m, 29) + x ^ a;
        return (hi & 0xFFFFFFFFL) << 32 ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Like hashLongsA, but reads elements from first to last and mixes them differently.
     */
    public long hashLongsB(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x09DC9C4A;
        int y = 165452874;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[i];
            int low = (int) (v ^ (v >>> 32));
            // Chooses the update by a signed comparison of b and a. Both branches rewrite a from b
            // and a.
            a = b <= a ? (a - (b + low ^ a * a)) : (a ^ (((b | a) ^ (b & 0x209)) - (b + b) * 769));
            a = a - (y ^ low);
            int t = (a * y) + (b >>> (b & 31));
            // Takes the first branch unless the masked value of t happens to equal y exactly.
            if (((t | seed) ^ (t & 0x95)) != y) {
                y = y * t ^ ((t + low) * 731) ^ y;
                a ^= t ^ y;
            } else {
                t = (y << (t & 31)) - seed * a;
            }
            b = (Integer.lowestOneBit(y) ^ t) - (y - seed) + t;
        }
        long hi = Integer.rotateLeft(y, 25) - b ^ a;
        return (hi & 0xFFFFFFFFL) << 32 ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Same counting scheme as countOccurrences: trimmed string plus a 0..31 hex tag, with null
     * counted as "". Only the mixing that produces the tag differs.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int u = Integer.reverseBytes(a) ^ 0x09DC9CA9;
        int y = 165452969;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m2 = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            Integer.rotateLeft(y, u & 31);
            for (int j = 0; j < 4; j++) {
                u -= (u | a) ^ (u & 0x357);
            }
            int r = seed ^ u;
            int s1 = r + ((r >>> (y & 31)) - (u - y));
            for (int j2 = 0; j2 < 4; j2++) {
                // u ^ u cancels, so u becomes reverse(y).
                u ^= Integer.reverse(y) ^ u;
                y ^= Integer.rotateLeft(u, j2 & 31) ^ (u ^ s1);
            }
            a = Integer.bitCount(seed) ^ y;
            // This is where the string's hash code enters y, after the fixed mixing rounds.
            y -= a * y - (hc + y);
            String key0 = (s == null) ? "" : s.trim();
            String tag = Integer.toHexString(((Integer.rotateLeft(y, 28) - u) ^ a) & 31);
            String key = key0 + tag;
            Integer cur = m2.get(key);
            int nv = (cur == null) ? 1 : cur + 1;
            m2.put(key, nv);
        }
        return m2;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into pieces. Each piece holds
     * chars in reversed order: for "abc" the chars are taken as c, b, a, so joining all pieces
     * gives "cba".
     */
    public String[] splitByParity(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x09DC9C6B;
        int c = 165452907;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // * binds tighter than &, so the selector is (a * ch) & 3.
            int sel = (a * ch & 3);
            switch (sel) {
                case 0:
                    c += c * ch - (b >>> (a & 31));
                    break;
                case 1:
                    // & binds tighter than ^, so the subtrahend is b with bits 0x2E6 cleared.
                    c ^= (b + ch) * 649 - ((b | b) ^ b & 0x2E6);
                    break;
                default:
                    a += b * a - (Integer.highestOneBit(a) ^ c);
                    break;
            }
            int t = b - a;
            int u = b - (t + b * seed);
            a += a ^ u;
            int s3 = a + a;
            // s3 ^ s3 is 0 and drops out.
            b = ((u - ((u | seed) ^ (u & 0x214))) ^ (s3 ^ s3)) - ((c ^ seed) + (a ^ c));
            for (int k = 0; k < 2; k++) {
                a -= c ^ a;
            }
            cur.append(ch);
            // Only the low bit is used: a piece ends after this char when it is 0.
            int parity = ((Integer.rotateLeft(c, 28) + b) ^ a) & 1;
            if (parity == 0) {
                parts.add(cur.toString());
                // toString has already copied the text, so clearing the builder for the next piece
                // does not change the stored part.
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same cutting scheme as splitByParity, but reads the first 64 chars forward and returns a
     * List.
     */
    public List<String> splitToList(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x09DC9E73;
        int c = 165453427;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // + binds tighter than ^, and b ^ b is 0, so b becomes b ^ (a + ch).
            b = b ^ (b ^ b) + (a + ch);
            c -= (a + b) ^ (a * c);
            int t1 = Integer.rotateRight(c, seed & 31);
            int t2 = Integer.rotateLeft(c, b & 31);
            int t3 = b * a;
            int t4 = a ^ b;
            // t1..t4 were taken from c before these four additions, so each addend uses the
            // earlier c.
            c = c + ((t1 + a) * 251);
            c = c + ((t2 + a) * 251);
            c = c + ((t3 + a) * 251);
            c = c + ((t4 + a) * 251);
            b = b - ((c | b) ^ (c & 0x184));
            cur.append(ch);
            int check = (Integer.rotateLeft(c, 1) + b) ^ a;
            if ((check & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns three weighted counters. Each of up to 64 chars adds 1..4 to one counter, so the
     * total lies between cap and 4*cap. Null gives [0, 0, 0].
     */
    public int[] histogramMod3(String s) {
        int r = seed;
        int d = 0x09DC9DAC ^ Integer.reverseBytes(r);
        String str = s == null ? "" : s;
        int cap = Math.min(str.length(), 64);
        int[] h = new int[3];
        for (int i = 0; i < cap; i++) {
            char ch = str.charAt(i);
            int a = Integer.rotateRight(d, r & 31);
            int b = Integer.rotateRight(d, ch & 31);
            int v = a + b;
            Integer.reverseBytes(v);
            Integer.rotateRight(v, v & 31);
            for (int j = 0; j < 4; j++) {
                // d ^ d is 0, so v just grows by (r + v) * 311 each round.
                v = v + (((r + v) * 311) ^ (d ^ d));
            }
            for (int j = 4; j > 0; j--) {
                int t = v ^ (d - r - ((v | v) ^ (v & 0x330)));
                v = t + ((t ^ d) - t * t);
            }
            r ^= ((seed | d) ^ (d & 0x1DA)) - (Integer.reverse(v) ^ d);
            // Clearing the sign bit keeps the index in 0..2, because Java's % keeps the sign of
            // the dividend.
            int idx = (((Integer.rotateLeft(v, 22) + d) ^ r) & 0x7FFFFFFF) % 3;
            // The weight (d & 3) + 1 is always 1..4.
            h[idx] += ((d & 3) + 1);
        }
        return h;
    }

    /**
     * Reads up to 32 ints from last to first and puts each into one of buckets 0..6. Each list
     * stores v ^ b rather than v. Only buckets that received a value appear, in the order they
     * were first used.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x09DC9F4A;
        int c = 165453642;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cap; i++) {
            int v = arr[cap - 1 - i];
            b = b ^ (a >>> (a & 31));
            int k = (a - seed * a);
            int w = (b - k) ^ Integer.rotateRight(k, k & 31);
            a = (Integer.highestOneBit(v) ^ c) - ((w & 0x3CA) ^ (w | v));
            // c - (c - seed) reduces to seed, wrap-around included.
            int z = c - (c - seed);
            int y = z - (a * b ^ ((a | z) ^ (a & 0x10D)));
            c = y - (y + y);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = (((Integer.rotateLeft(c, 4) + b) ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> list = g.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                g.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return g;
    }

    /**
     * Like histogramMod3, but with eight counters and different mixing. Each char adds 1..4 to one
     * bin.
     */
    public int[] histogramMod8(String s) {
        int r = seed;
        int d = Integer.bitCount(r) ^ 0x09DC9D6E;
        int u = 165453166;
        String str = s == null ? "" : s;
        int cap = Math.min(str.length(), 64);
        int[] h = new int[8];
        for (int i = 0; i < cap; i++) {
            char ch = str.charAt(i);
            int a = r ^ ((d >>> (ch & 31)) - (d + u));
            int b = d - (ch + d);
            for (int k = 0; k < 2; k++) {
                // (u | u) ^ (u & 0x246) is u with bits 0x246 cleared, and u - u is 0.
                int v1 = b + (((u | u) ^ (u & 0x246)) - (u - u));
                b = v1 + (((u + v1) * 853) ^ (u << (v1 & 31)));
            }
            r = a - (u >> (u & 31));
            u = u ^ (b - u);
            d = (b + r) * 271 + (Integer.reverseBytes(r) ^ r);
            int mix = Integer.rotateLeft(u, 10) ^ r ^ d;
            // On a non-negative value, % 8 keeps its low three bits.
            int idx = (mix & 0x7FFFFFFF) % 8;
            h[idx] += ((d & 3) + 1);
        }
        return h;
    }

    /**
     * Same row and cell traversal as hashMatrix: null rows are skipped, and at most 16x16 cells
     * are read.
     */
    public long hashMatrixB(int[][] rows) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x09DC9E59;
        int c = 165453401;
        int cap = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < cap; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = rows[i][j];
                c -= seed ^ a;
                int t = Integer.reverseBytes(v) ^ a ^ (c ^ a);
                int sel = (Integer.lowestOneBit(v) ^ t);
                switch (sel & 3) {
                    case 0:
                        t += a - c;
                        break;
                    case 1:
                        t += (t >> (seed & 31)) + v * c;
                        break;
                    default:
                        // (a | a) is a and c - c is 0, so c grows by a with bits 0x202 cleared.
                        c = c + (((a | a) ^ (a & 0x202)) - (c - c));
                }
                b = (t << (a & 31)) + t;
            }
        }
        // + binds tighter than ^, and the mask keeps 32 bits for the high word.
        long fold = (Integer.rotateLeft(c, 24) + b ^ a) & 0xFFFFFFFFL;
        return (fold << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Like histogramMod3, but with sixteen counters. Each char adds 1..4 to one counter.
     */
    public int[] histogramMod16(String s) {
        int r = seed;
        int d = Integer.reverseBytes(r) ^ 0x09DC9C81;
        String str = s == null ? "" : s;
        int cap = Math.min(str.length(), 64);
        int[] h = new int[16];
        int base = 165452929;
        for (int i = 0; i < cap; i++) {
            char ch = str.charAt(i);
            for (int k = 0; k < 2; k++) {
                // base is positive, so base + d <= d holds only when the sum wraps, that is when d
                // is at least 2147483647 - 165452929 + 1 = 1982030719.
                if (base + d <= d) {
                    d = d + ((r | d) ^ (r & 0x17F));
                } else {
                    d = d + Integer.rotateLeft(d, seed & 31);
                }
            }
            // >> binds tighter than ^, so the char term is ch ^ (ch >> 4).
            d = d ^ (1868921089 + ((r + d + (ch ^ ch >> 4)) * 315));
            int t = r - (base - d);
            // (t | t) is t, so r becomes t with bits 0x18A cleared.
            r = (t & 0x18A) ^ (t | t);
            int x = (Integer.rotateLeft(base, 18) + d) ^ r;
            int idx = (x & 0x7FFFFFFF) % 16;
            h[idx] += ((d & 3) + 1);
        }
        return h;
    }

    /**
     * Passes x through BitMixer.scramble first, then mixes that result with the seed.
     */
    public int mixWithScrambler(int x) {
        int s = new BitMixer().scramble(x);
        int y = seed ^ s;
        int t = (Integer.reverse(y) ^ 0x09DC9C6E) + 597832348;
        int m;
        // True when s is non-negative and s + 165452910 does not wrap, that is 0 <= s <=
        // 1982030737. A negative or larger s takes the else branch.
        if (165452910 + s >= 165452910) {
            t = y + seed;
            m = 165452910 - ((165452910 >> (seed & 31)) - (t ^ s));
        } else {
            m = 165452910 + (Integer.highestOneBit(y) ^ t ^ (y << (s & 31)));
        }
        int k = t ^ (m ^ s);
        for (int i = 3; i > 0; i--) {
            // The loop runs three times. m is rescaled unless the masked y | k equals exactly 14.
            if (((y | k) ^ (y & 0xDD)) != 14) {
                m = (m + y) * 237;
            } else {
                y += Integer.rotateLeft(y, m & 31);
            }
        }
        return (Integer.rotateLeft((s + m) ^ m, 11) + k) ^ y;
    }

    /**
     * Same contract as rehashKeys: entry order is kept, the key becomes prefix + key + hex(fold),
     * null becomes "null", and later colliding keys overwrite earlier ones. Only the mixing
     * differs.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x09DC9F85;
        int c = 165453701;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // Arithmetic shift by c's own low 5 bits, compared signed with b.
            int cond = c >> (c & 31);
            if (cond > b) {
                c ^= Integer.rotateLeft(b, seed & 31);
                a ^= (c | b) ^ (c & 0x365) ^ (c << (b & 31));
            } else {
                b = (Integer.highestOneBit(hc) ^ c) - b * hc;
            }
            for (int i = 0; i < 4; i++) {
                int z = c & 31;
                // z is taken from c before the update, and the comparison is signed.
                if (c >> z >= a) {
                    c -= (c << (hc & 31)) - Integer.rotateLeft(b, z);
                } else {
                    a -= (c + b) * 937;
                }
            }
            a = a + (c + a);
            int rot = Integer.rotateLeft(a, seed & 31);
            b ^= Integer.rotateRight(b, hc & 31) ^ rot;
            c += (b | a) ^ (b & 0x35A);
            // toHexString writes fold as unsigned hex without leading zeros.
            int fold = Integer.rotateLeft(c, 8) ^ a ^ b;
            out.put(p + key + Integer.toHexString(fold), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another gcd-based mix: it derives t and s, takes the gcd of two positive operands built from
     * them and a, b, then XORs in a state mix.
     */
    public long gcdHashB(int a, int b) {
        int t = a ^ b ^ seed;
        int q = Integer.reverseBytes(t) ^ 0x09DC9D79;
        int base = 165453177 - ((q + q) * 871 - t * t);
        int r = base - t - ((t | t) ^ (t & 0xA9));
        int s = base - Integer.rotateLeft(t, base & 31);
        for (int i = 0; i < 3; i++) {
            int cond = (t | seed) ^ (t & 0x1D);
            if (cond <= t) {
                r -= Integer.rotateLeft(s, a & 31) + seed * r;
            } else {
                t += seed + t + (t + r) * 367;
            }
        }
        // The third entry, s - s, is 0, so its step adds bitCount(0) ^ s ^ 0 and simply doubles s.
        int[] u = new int[] {
                r ^ t,
                r << (r & 31),
                s - s,
                ((s | a) ^ (s & 0x134))
        };
        for (int j = 0; j < u.length; j++) {
            // * binds tighter than ^, so each step adds bitCount(u[j]) ^ s ^ (u[j] * r).
            s += Integer.bitCount(u[j]) ^ s ^ u[j] * r;
        }
        // Each operand is at least 1, as in gcdMix, so the loop below terminates without dividing
        // by zero.
        long lo = (t & 0xFFL) + Math.abs((long) a) + 1L;
        long hi = (s & 0xFFL) + Math.abs((long) b) + 1L;
        long p = lo;
        lo = hi;
        hi = p;
        // Euclid's algorithm on the two derived values
        while (lo != 0L) {
            long rem = hi % lo;
            hi = lo;
            lo = rem;
        }
        // The XORed int is sign-extended to long, as in gcdMix.
        return hi ^ (t ^ (Integer.rotateLeft(s, 18) + r));
    }

    public int combineIntsAlt(int a, int b) {
        int t = a ^ b ^ seed;
        int c = Integer.reverseBytes(t) ^ 0x09DC9E03;
        int r = 165453315;
        // The right side depends only on seed. Since t = a ^ b ^ seed, the first branch runs only
        // for one specific value of a ^ b.
        if (((0x09DC9E03 | seed) ^ 0x203) == t) {
            c = (c >>> (seed & 31)) + 361401382;
            r = (t - 165453315) ^ (c >> (a & 31));
        } else {
            t = t ^ Integer.rotateRight(165453315, 3);
        }
        int u = r ^ ((r ^ a) - (seed + c) * 841);
        int s = c ^ ((t | u) ^ (t & 0x2E3));
        // * binds tighter than ^, so s * a is one of the XORed terms.
        return a ^ t ^ s * a ^ (Integer.rotateLeft(u, 27) + s);
    }

    /**
     * Returns min(length, 32) bytes, and a null array gives an empty one. The salt parameter only
     * seeds m, and each output byte depends on all earlier input bytes through a.
     */
    public byte[] xorBytes(byte[] in, int salt) {
        int m = salt ^ seed;
        int a = Integer.reverseBytes(m) ^ 0x09DC9D7B;
        int b = 165453179;
        int cap = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte x = in[i];
            for (int j = 0; j < 3; j++) {
                int k = (a + b) * 669;
                // k may wrap, and the comparison with b is signed.
                if (k <= b) {
                    b = ((b | a) ^ (a & 0x2AD)) + (b ^ a);
                } else {
                    // m ^ m is 0, so m drops by a * a.
                    m -= a * a - (m ^ m);
                }
            }
            int t = a + ((a | a) ^ (a & 0x132)) - (b + b) * 581;
            a = t ^ (t - x);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 8) ^ m ^ a);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read forward, into pieces. A piece ends when bits 1 and 2 of the
     * mixed value are zero, and the trailing chars form the last piece.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int t = Integer.reverse(a) ^ 0x09DC9E65;
        int b = 165453413;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            t ^= Integer.reverse(ch) ^ b;
            int u = t + b;
            if (u <= a) {
                t ^= u * 217;
            } else {
                a -= (t + 1) * 975 - (a + 1);
            }
            // The three addends are fixed before the loop. Each round sets b to 2b plus an addend,
            // so b is doubled three times in total.
            int[] steps = new int[3];
            int k = Integer.highestOneBit(b) ^ a;
            int w = a * ch;
            b -= k + w;
            steps[0] = (b + a) * 595;
            steps[1] = t << (ch & 31);
            steps[2] = w;
            for (int j = 0; j < 3; j++) {
                b += steps[j] + b;
            }
            a -= (seed | t) ^ (t & 0xC6);
            cur.append(ch);
            // & 6 tests bits 1 and 2 together, as in splitByHash.
            int sel = ((Integer.rotateLeft(b, 31) + t) ^ a) & 6;
            if (sel == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Like computeLongHashes: out[i] is the running XOR of the packed words of elements 0..i, for
     * at most 32 elements.
     */
    public long[] cumulativeLongs(int[] arr) {
        int b = Integer.reverse(seed) ^ 0x09DC9F57;
        int c = 165453655;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            Integer.bitCount(c);
            int w = c * v;
            Integer.rotateLeft(b, seed & 31);
            Integer.bitCount(w);
            for (int j = 0; j < 3; j++) {
                // w and b do not change inside the loop, so c is XORed with the same value three
                // times, which leaves c ^ X.
                c ^= Integer.rotateLeft(w, b & 31);
            }
            b = (c + v) ^ ((v | c) ^ (c & 0x3DE));
            long hi = (Integer.rotateLeft(c, 22) + b) ^ (w + (b + w) * 143);
            // The high word comes from hi and the low word from c, and both are XORed into the
            // running acc.
            acc ^= (hi & 0xFFFFFFFFL) << 32 ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs, and n also enters h, as in generateLongSequence.
     */
    public List<Long> generateSequenceA(int n) {
        int h = seed ^ n;
        int mix = Integer.reverseBytes(h) ^ 0x09DC9F33;
        int acc = 165453619;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int t1 = h + ((h ^ acc) - Integer.rotateRight(acc, mix & 31));
            int t2 = acc + (mix ^ i);
            // (mix + i) & 3 is always 0..3, so one of the four numbered cases runs.
            switch ((mix + i) & 3) {
                case 0:
                    t1 += t1 + t2;
                    break;
                case 1:
                    mix = mix - (((seed + t1) * 369) - (t1 - mix));
                    break;
                case 2:
                    t2 *= mix;
                    break;
                case 3:
                    t1 += Integer.lowestOneBit(mix) ^ t1 ^ (mix - i);
                    break;
                default:
                    mix += t2 - mix - (seed + t1);
                    break;
            }
            // h keeps only what t1 and t1 ^ seed differ by, with wrap-around.
            h = t1 - (t1 ^ seed);
            // Java shifts use only the low 5 bits, so i = 32 shifts mix by 0 again, just as i & 31
            // gives.
            acc = (mix << (i & 31)) - Integer.rotateRight(t2 ^ ((h >>> (seed & 31)) - (t2 + seed)), seed & 31);
            long hi = (Integer.rotateLeft(acc, 9) + mix) ^ h;
            long vHi = (hi & 0xFFFFFFFFL) << 32;
            long vLo = acc & 0xFFFFFFFFL;
            out.add(vHi ^ vLo);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order. Each long is folded to its XOR of halves and drives the
     * branch and the update of a.
     */
    public long hashLongsC(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x09DC9F2C;
        int y = 165453612;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            int w = b ^ (b >> (seed & 31));
            for (int j = 0; j < 3; j++) {
                int z = w + a;
                // Three rounds that each XOR w with (w + a) * 298, written as z * 299 - z.
                w ^= z * 299 - z;
            }
            int x = w - ((Integer.lowestOneBit(lo) ^ a) - Integer.rotateLeft(w, w & 31));
            a ^= Integer.rotateLeft(y, seed & 31) - (a ^ lo);
            int q = x - (seed + y + (x - y));
            // Signed comparison of the masked q with the folded element. Only the first branch
            // replaces q before it feeds b.
            if (((q | 0x09DC9F2C) ^ (q & 0x2D1)) >= lo) {
                q = ((a | 0x09DC9F2C) ^ (a & 0x13B)) + 40393;
            } else {
                a = Integer.rotateLeft(y, a & 31);
            }
            b = Integer.rotateLeft(q, seed & 31) ^ (seed + a) * 65;
        }
        long hi = Integer.rotateLeft(y, 27) ^ a ^ b;
        return (hi & 0xFFFFFFFFL) << 32 ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Returns min(max(n, 0), 64) longs from a state seeded with seed ^ n. Each item packs a fold
     * of t, m and h over the low 32 bits of t.
     */
    public List<Long> generateSequenceB(int n) {
        int h = seed ^ n;
        int m = 0x09DC9DFC ^ Integer.reverse(h);
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int w = h ^ (Integer.reverseBytes(seed) ^ m);
            int t = m ^ seed ^ (w + seed) * 795;
            h = w - (m + w);
            switch ((h - m) & 3) {
                case 0:
                    t = t + (seed + h);
                    break;
                case 1:
                    t += ((seed + m) * 857) ^ (m - seed);
                    break;
                case 2:
                    m ^= Integer.highestOneBit(m) ^ h;
                    break;
                default:
                    // Arithmetic shift by i & 31, which keeps m's sign. i = 32 shifts by 0.
                    m >>= i & 31;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                h = h + (Integer.rotateRight(m, h & 31)
                        + ((seed | t) ^ (t & 0x351)));
                // t - (m + t) reduces to -m, so after each round t is the negation of m.
                t = t - (m + t);
            }
            m += (t ^ t) + (t + m) * 707;
            long hi = (Integer.rotateLeft(t, 29) + m ^ h) & 0xFFFFFFFFL;
            out.add((hi << 32) ^ (t & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same cell traversal as hashMatrix, with null rows skipped and 16x16 cells at most. The
     * output packs a fold of y, b and a over y.
     */
    public long hashMatrixC(int[][] rows) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x09DC9F95;
        int y = 165453717;
        int cap = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < cap; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = rows[i][j];
                int t = y ^ (b - seed);
                b ^= (a * a) ^ (t - seed);
                // b ^ b is 0, so t keeps its value here.
                t = t - (b ^ b);
                // * binds tighter than &, so the selector is ((seed + t) * 693) & 3.
                switch (((seed + t) * 693 & 3)) {
                    case 0:
                        b ^= (v ^ t) - a * b;
                        break;
                    case 1:
                        a ^= Integer.rotateLeft(a, t & 31) - (b + b) * 497;
                        break;
                    case 2:
                        t = Integer.rotateRight(a, t & 31);
                        t ^= b * b;
                        break;
                    default:
                        t ^= b - a + (b ^ a);
                        break;
                }
                for (int k = 0; k < 4; k++) {
                    int s = b + t;
                    int u = b ^ (s ^ s * 179);
                    b = u + ((t >>> (seed & 31)) ^ (u + k));
                }
                y = t + (Integer.lowestOneBit(t) ^ a ^ ((a | t) ^ (a & 0x47)));
                a ^= seed * b;
            }
        }
        long hi = (Integer.rotateLeft(y, 19) + b ^ a) & 0xFFFFFFFFL;
        return (hi << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1 when none
     * does. A null array gives -1.
     */
    public int findLastIndexOfHash(int[] arr, int target) {
        int t = seed ^ target;
        int u = Integer.reverse(t) ^ 0x09DC9E2B;
        int y = 165453355;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t = t - (y * t ^ (t | y) ^ (t & 0x141));
            t = t + ((v + t) * 215 + ((y & 0x24) ^ (y | y)));
            for (int j = 0; j < 3; j++) {
                // seed & 31 bounds the arithmetic shift, so u keeps its sign while it drifts by
                // -seed each round.
                u = u - seed + (u >> (seed & 31));
            }
            for (int j = 0; j < 3; j++) {
                t = t - (Integer.reverse(t) ^ t);
            }
            y = (seed | u) ^ (u & 0x378) ^ ((u + u) * 935);
            int hmix = Integer.rotateLeft(y, 8);
            int res = hmix ^ t ^ u;
            // Later matches overwrite earlier ones, so the highest matching index is kept.
            if (res == target) last = i;
        }
        return last;
    }

    /**
     * Returns min(length, 32) mixed bytes, and a null array gives an empty one. mix carries each
     * input byte into the next position.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int mix = salt ^ seed;
        int u = Integer.reverseBytes(mix) ^ 0x09DC9BFD;
        int k = 165452797;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = in[i];
            int r = mix ^ (u - mix) + (k ^ Integer.highestOneBit(seed));
            for (int j = 0; j < 2; j++) {
                // k ^ (seed ^ k) cancels k, so after this loop k equals seed.
                k = k ^ (seed ^ k);
                u = Integer.rotateRight(u, k & 31);
            }
            for (int j = 0; j < 2; j++) {
                // Both rounds assign the same value, u = k << (r & 31).
                u = k << (r & 31);
            }
            int d = u & 31;
            // d is u's low 5 bits, so the input byte enters mix here.
            mix = r ^ (Integer.rotateRight(r, d) + (u << d)) ^ b;
            k = (seed + u) * 933;
            // The cast keeps the low 8 bits.
            out[i] = (byte) ((Integer.rotateLeft(k, 1) - u) ^ mix);
        }
        return out;
    }

    /**
     * Turns each of the first 32 inputs into a derived int and sorts those. The returned array
     * holds derived values, not the inputs.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x09DC9CA9;
        int y = 165452969;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            a = b - a;
            y = y * v + ((v | b) ^ (b & 0x190) ^ (Integer.reverseBytes(v) ^ a));
            for (int j = 0; j < 2; j++) {
                a ^= a * b;
                // b - (b - a) leaves b equal to a.
                b -= b - a;
            }
            b += y - y;
            Integer.rotateLeft(b, y & 31);
            for (int j = 0; j < 4; j++) {
                // The XOR with a cancels a, so each round sets a to reverseBytes(b) ^
                // lowestOneBit(y) ^ b.
                a ^= Integer.reverseBytes(b) ^ a ^ (Integer.lowestOneBit(y) ^ b);
            }
            out[i] = Integer.rotateLeft(y, 18) ^ a ^ b;
        }
        // Insertion sort: each key moves left past larger values (smaller ones when descending).
        // The strict comparison keeps equal values in their derived order.
        for (int i = 1; i < cap; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from last to first, each folded to an int by XORing its halves. The
     * result packs a fold of y, b and a over y.
     */
    public long hashLongsD(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x09DC9F65;
        int y = 165453669;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[cap - 1 - i];
            int low = (int) (v ^ (v >>> 32));
            int t = y ^ ((b * y) + (Integer.bitCount(y) ^ a));
            for (int k = 0; k < 2; k++) {
                // a - t may wrap before the signed comparison with b.
                if (a - t < b) {
                    t ^= (seed | a) ^ (a & 0x337);
                } else {
                    int w = b | t;
                    t += ((b & 0x289) ^ w) - (w ^ (b & 0x178));
                }
            }
            int z = t ^ Integer.highestOneBit(low) ^ (b >>> (low & 31));
            b = (b << (seed & 31)) + (a + b);
            y = z + (((a | low) ^ (a & 0x1DF)) - (Integer.bitCount(a) ^ a));
            int mixy = y + low;
            // Takes the low two bits of y plus the element: 0 and 1 pick the first two cases, and
            // 2 and 3 go to the default.
            int sel = mixy & 3;
            switch (sel) {
                case 0:
                    a += y - low;
                    break;
                case 1:
                    y -= (y * b) ^ (b ^ b);
                    break;
                default:
                    y -= (y ^ b) - (b - seed);
            }
        }
        long hi = (Integer.rotateLeft(y, 18) + b) ^ a;
        return (hi & 0xFFFFFFFFL) << 32 ^ (y & 0xFFFFFFFFL);
    }
}
