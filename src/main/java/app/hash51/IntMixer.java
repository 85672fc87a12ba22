/*
 * Deterministic mixing routines for ints, strings, arrays, matrices and maps, driven by the public
 * mutable seed field and the arguments. Each method copies seed and a few constants into local
 * state, then folds input elements in one at a time through rotations, bit or byte reversals and
 * multiplies. In the loop-based methods each output is taken from the state after its element, so
 * it depends on that element and on all earlier ones. No method writes seed or the caller's arrays
 * or maps: results go into fresh arrays, lists or maps, and null inputs are treated as empty. The
 * same arguments can give different results after seed is changed.
 */
package app.hash51;

import app.hash18.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are truncated
 * (32 array elements, 16x16 matrix cells, 64 characters) before mixing.
 */
public final class IntMixer {
    /**
     * Every method reads this field at entry and none assigns it, so results for fixed arguments
     * change only when outside code assigns a new value.
     */
    public int seed = 88341;
    /**
     * Set once in the constructor. hashString, hashStringSeeded and hashSeededAlt each take a
     * parameter also named salt, which hides this field inside those methods.
     */
    public final long salt;

    public IntMixer() {
        salt = 738260542L;
    }

    /**
     * Hashes one int by xoring it with seed and byte-reversing it, then picks one of two branches
     * by a signed comparison and one of four switch cases by the low two bits of a derived value;
     * the result combines d, e and b. Java precedence matters throughout: & binds tighter than ^,
     * so (b | x) ^ b & 0x260 means (b | x) ^ (b & 0x260).
     */
    public int mixBits(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x2c00f66d;
        int d = 738260589 - (((b | x) ^ b & 0x260) + Integer.rotateLeft(a, b & 31));
        if ((Integer.bitCount(seed) ^ a) > d) {
            b = b - d + (Integer.highestOneBit(seed) ^ b);
            d -= (a + d) * 873;
        } else {
            a = a & 0x3df ^ (seed | a);
        }
        int c = a - (a + d + seed * b);
        // Parses as ((b + b) * 329) & 3, which gives a case label from 0 to 3.
        switch ((b + b) * 329 & 3) {
            case 0:
                c = Integer.rotateRight(c, c & 31);
                break;
            case 1:
                b ^= b * d ^ c >>> (d & 31);
                break;
            case 2:
                d ^= d - x;
                break;
            default:
                b -= c + x;
                break;
        }
        // Parses as c + ((x | b) ^ (b & 0xe3)), because + binds tighter than ^ and & binds tighter
        // than ^.
        int e = c + ((x | b) ^ b & 0xe3);
        return Integer.rotateLeft(d, 9) ^ e ^ b;
    }

    /**
     * Cuts the string's first 64 characters into pieces, reading them from last to first. Each
     * piece therefore holds its characters in reverse order, and joining all pieces gives the
     * reversed prefix: for "abc" the pieces together read "cba", split wherever the gate fires.
     * Null and empty input return an empty list.
     */
    public List<String> splitByHash(String input) {
        int mask = seed;
        int reversed = Integer.reverse(mask);
        int idx = 738261331;
        int h2 = reversed ^ 0x2c00f953;

        String str = input == null ? "" : input;
        // Only indices 0..63 take part. A 100-character string is read from index 63 down to 0,
        // and everything after index 63 is ignored.
        int low = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // characters are consumed from the end of the string
        for (int i = 0; i < low; i++) {
            char ch = str.charAt(low - 1 - i);
            idx -= (seed | mask) ^ mask & 0x271;
            int t = h2 - (Integer.reverse(idx) ^ mask);
            int u = t - ((t | idx) ^ t & 0x307 ^ mask + ch) - (idx + ch + (seed ^ idx));
            // Three rounds, k = 3, 2, 1. Each round either lowers mask or rescales idx, depending
            // on a signed comparison of a rotated idx with mask.
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(idx, idx & 31) >= mask) {
                    mask -= u ^ mask;
                } else {
                    idx = (idx + (k - 1)) * 455;
                }
            }
            h2 = u ^ u * mask + (u + u) * 713;
            cur.append(ch);
            int gate = (Integer.rotateLeft(idx, 27) + h2) ^ mask;
            // A piece closes only after ch has been appended, so every piece holds at least one
            // character and no empty string is added.
            if ((gate & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece; without this step they would be
        // dropped from the result.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to as many mixed ints: a 40-element array gives 32 results, and null
     * gives an empty array. The state t, g and offset carries from element to element, so res[i]
     * depends on seed and on arr[0..i], not on arr[i] alone.
     */
    public int[] transformInts(int[] arr) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int t = 738260873;
        int g = reversed ^ 0x2c00f789;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = g - ((t + t) * 737 ^ Integer.rotateLeft(g, offset & 31));
            // The four identical additions amount to w += 4 * (seed + t), with int overflow
            // wrapping.
            for (int k = 0; k < 4; k++) {
                w += seed + t;
            }
            t = Integer.rotateLeft(w, w & 31);
            int z = offset ^ v ^ Integer.rotateLeft(offset, v & 31);
            int r = 3;
            // The do-while decrements r before its test, so the body runs three times, for r = 3,
            // 2 and 1.
            do {
                z ^= w + z;
                w -= (Integer.reverse(z) ^ t) - Integer.rotateLeft(w, w & 31);
            } while (--r > 0);
            g = (z ^ z) - (w ^ z);
            // Parses as z ^ (((g | t) ^ (g & 0x62)) + rotateLeft(g, g & 31)). offset feeds both
            // this element's output and the next element's z.
            offset = z ^ ((g | t) ^ g & 0x62) + Integer.rotateLeft(g, g & 31);
            res[i] = Integer.rotateLeft(t, 6) ^ offset ^ g;
        }
        return res;
    }

    /**
     * Derives one output byte per input byte, up to 32, from the key k, seed and running state. An
     * input byte affects the result only through the comparison q - v > v. There v is
     * sign-extended, so bytes 0x80..0xFF compare as -128..-1.
     */
    public byte[] transformBytes(byte[] b, int k) {
        int p = k ^ seed;
        int z = Integer.reverseBytes(p) ^ 0x2c00f78b;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            // Each of the three rounds reassigns p from z and the previous p. z is fixed inside
            // the loop, so only the rotation distance carries from round to round.
            for (int r = 0; r < 3; r++) {
                p = Integer.rotateLeft(z, p & 31);
            }
            int q = p ^ (p ^ z);
            int y = z - (1476521750 - Integer.rotateLeft(738260875, z & 31));
            if (q - v > v) {
                p = q - ((q ^ y) - Integer.rotateRight(y, seed & 31)) + (Integer.lowestOneBit(seed) ^ 0x2c00f78b);
            } else {
                p = Integer.rotateLeft(738260875, seed & 31) - (q >>> (y & 31));
            }
            z = (y | p) ^ p & 0xa;
            // The byte cast keeps only the low 8 bits of the mixed int, so out[i] lies in
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(738260875, 18) ^ p ^ z);
        }
        return out;
    }

    /**
     * Splits the string's first 64 characters, read from last to first, into non-empty pieces.
     * Like splitByHash, joining the pieces gives the reversed prefix, but the state update and the
     * cut rule differ. Null input gives an empty list.
     */
    public List<String> splitByMix(String input) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int t = 738260821;
        int y = reversed ^ 0x2c00f755;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                // The two identical additions leave y increased by 2 * (t ^ x ^ (seed + t)),
                // because t and x do not change inside the loop.
                y += t ^ x ^ (seed + t);
            }
            x += (Integer.reverse(t) ^ y) + (y + x);
            y ^= t * c;
            t += y + c;
            b.append(c);
            int gate = (Integer.rotateLeft(t, 9) - y) ^ x;
            // A cut needs bits 1 and 2 of gate both clear. Bit 0 is ignored, so gate values 0 and
            // 1 both cut.
            if ((gate & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0)
            out.add(b.toString());
        return out;
    }

    /**
     * Produces one mixed int per element, up to 32, and keeps them in input order. Each out[i]
     * combines cursor, base and h after element i is folded in, and all three carry forward to the
     * next element.
     */
    public int[] mixAndSort(int[] arr) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int cursor = 738261304;
        int h = bitCount ^ 0x2c00f938;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                // With the initial seed 88341, seed & 31 is 21, so this unsigned test holds
                // exactly when h >>> 21 is at most 27, that is when h is non-negative and below
                // 58720256.
                if ((h >>> (seed & 31)) <= 27) {
                    base ^= Integer.rotateRight(base, v & 31) + (base - base);
                } else {
                    h = cursor << j;
                }
            }
            cursor += cursor - h;
            // Parses as (base + h) ^ (h >>> (base & 31)). The shift is unsigned, so a negative h
            // contributes zeros from the top.
            int m = base + h ^ h >>> (base & 31);
            // The two m terms cancel under xor, so w equals Integer.reverseBytes(v).
            int w = m ^ (Integer.reverseBytes(v) ^ m);
            base = w ^ (Integer.reverse(w) ^ h);
            out[i] = Integer.rotateLeft(cursor, 1) ^ base ^ h;
        }
        return out;
    }

    /**
     * Hashes one int with seed through a fixed sequence of steps, with no loops or branches. Equal
     * arguments give equal results while seed stays the same.
     */
    public int hashInt(int v) {
        int a = v ^ seed;
        int m = Integer.reverse(a) ^ 0x2c00f8c8;
        // >> is an arithmetic shift, so a negative m lowers the subtrahend's sign-extended value
        // instead of shifting in zeros.
        int d = 738261192 - (m >> 8);
        int t = d ^ (a * d ^ (Integer.reverse(seed) ^ d));
        int q = m + (seed + t);
        // Parses as a ^ ((a - m) + t * t) ^ rotateLeft(t, 31) ^ q. Rotating left by 31 is the same
        // as rotating right by 1.
        return a ^ a - m + t * t ^ Integer.rotateLeft(t, 31) ^ q;
    }

    /**
     * Hashes the first 64 characters front to back, using the salt argument xored with seed.
     * Strings that share their first 64 characters hash alike, and null hashes the same as the
     * empty string. For empty input the loop is skipped, and the result depends only on salt ^
     * seed.
     */
    public int hashString(String s, int salt) {
        int m = salt ^ seed;
        int bitCount = Integer.bitCount(m);
        int t = 738261239;
        int h = bitCount ^ 0x2c00f8f7;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int shift = m & 31;
            // shift is recomputed from m for each character, because m can change at the end of
            // every iteration.
            int u = h + (Integer.rotateLeft(h, shift) ^ t * m);
            t ^= (u + ch) * 467 - Integer.rotateLeft(u, shift);
            h = u ^ t;
            if (m << (m & 31) == h) {
                h -= h + t - ((ch | m) ^ m & 0x249);
            } else {
                m += ((h | m) ^ h & 0x15a) - Integer.rotateLeft(m, h & 31);
            }
        }
        // Parses as (rotateLeft(t, 12) - h) ^ m.
        return Integer.rotateLeft(t, 12) - h ^ m;
    }

    /**
     * Mixes up to 32 inputs into new values, then sorts those mixed values with selection sort:
     * ascending by default, descending when the flag is true. The returned array holds the mixed
     * values, not the inputs. With 32 elements the sort makes 32 * 31 / 2 = 496 comparisons.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 738261148;
        int b = reversed ^ 0x2c00f89c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = c - (c + b);
            int e = d ^ a >>> (d & 31);
            // Signed subtraction that can wrap, so a large e minus seed may turn negative and take
            // the else branch.
            if (e - seed > 17) {
                b += a * e;
                e *= seed;
            } else {
                b += Integer.reverseBytes(e) ^ e;
            }
            a = a + a ^ e * a;
            int r = 3;
            // Three rounds, r = 3, 2, 1. c is reassigned each round from seed and b, and b does
            // not change in the loop, so all rounds give c the same value.
            do {
                a += (a ^ seed) - (b >> (v & 31));
                c = Integer.bitCount(seed) ^ b;
            } while (--r > 0);
            out[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
        }
        // Each pass finds the smallest (or largest) entry of out[p..len-1] and swaps it into
        // position p; when best equals p the swap changes nothing. Ascending on {5, 1, 3}: p = 0
        // picks index 1, giving {1, 5, 3}; p = 1 picks index 2, giving {1, 3, 5}.
        for (int p = 0; p < len; p++) {
            int best = p;
            for (int j = p + 1; j < len; j++) {
                // The comparison is strict, so among equal candidates the first one found stays
                // best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one. a and b enter together through b ^ a ^ seed, but a also
     * sets the shift in x >>> (a & 31) and appears in case 0, so combine(a, b) and combine(b, a)
     * can differ.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int t = (Integer.bitCount(x) ^ 0x2c00f874) - (x >>> (a & 31));
        int u = 738261108 + x;
        int v = t + u * 685;
        Integer.rotateLeft(x, seed & 31);
        for (int k = 0; k < 3; k++) {
            // v += v * x is v *= (1 + x). Three rounds multiply v by (1 + x) cubed, with int
            // overflow wrapping.
            v += v * x;
        }
        int w = 0x2c00f874 ^ (u * 91 ^ x * seed);
        // Parses as (x + x) & 3, giving a case label from 0 to 3.
        switch (x + x & 3) {
            case 0:
                v += ((x | v) ^ x & 0x353) - (a ^ v);
                break;
            case 1:
                x += (v | w) ^ v & 0x24;
                break;
            case 2:
                v ^= seed * v;
                break;
            default:
                v ^= w - seed;
                break;
        }
        // Parses as (rotateLeft(w, 7) + v) ^ x, using x after any change made by case 1.
        return Integer.rotateLeft(w, 7) + v ^ x;
    }

    /**
     * Copies each entry into a new LinkedHashMap, in the input's iteration order. The new key is
     * prefix + key + a hex suffix, and the value is String.valueOf(value), so null keys and null
     * values become "null"; a null prefix counts as empty. The suffix depends on the key's
     * hashCode and on state carried from earlier entries, so the same key can get different
     * suffixes at different positions. If two new keys coincide, the later value replaces the
     * earlier one but keeps the earlier position.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int q = 738261269;
        int h = reversed ^ 0x2c00f915;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ck = k.hashCode();
            int g = h + (h ^ q);
            t -= g - q;
            h = g + (t ^ seed ^ (t ^ g));
            int shift = ck & 31;
            // q << shift & 3 parses as (q << shift) & 3. A shift of 2 or more clears both low
            // bits, so only shifts of 0 and 1 can reach the other cases.
            switch (q << shift & 3) {
                case 0:
                    q -= seed * t;
                    break;
                case 1:
                    q += (ck | h) ^ h & 0x25c;
                    break;
                default:
                    t -= Integer.rotateLeft(h, shift) - (h << (h & 31));
                    break;
            }
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the suffix has 1 to 8 digits: -1 gives "ffffffff" and 0 gives "0".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(q, 14) ^ t ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is acc after element i's 64-bit contribution is xored in, so
     * out[i] ^ out[i - 1] recovers that element's contribution. Up to 32 elements are used.
     */
    public long[] toLongs(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 738260606;
        int b = bitCount ^ 0x2c00f67e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.rotateLeft(b, c & 31);
            int m = (a | v) ^ a & 0x80;
            int n;
            // a >>> (a & 31) is an unsigned shift by a's own low five bits. When those bits are
            // zero, a keeps its sign and can compare as negative against c.
            if (a >>> (a & 31) > c) {
                a -= (m + a) * 63 ^ m >> (seed & 31);
                n = c + (a + a);
            } else {
                n = c ^ c - c;
            }
            c = n + (n + m ^ m >>> (n & 31));
            int w = m - ((c + a) * 695 - (v ^ m));
            b = w ^ (Integer.bitCount(w) ^ w) + ((w | w) ^ w & 0x17d);
            // c is reassigned on every round and read only after the loop, so the final round,
            // with k = 0, decides it: c ends as b >>> 0, which is b.
            for (int k = 3; k >= 0; k--) {
                c = b >>> (k & 31);
            }
            // The high 32 bits come from (rotateLeft(c, 22) - b) ^ a, shifted up as a long. c &
            // 0xFFFFFFFFL zero-extends c into the low 32 bits, so a negative c does not fill the
            // high half with ones.
            acc ^= (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. The first branch runs only when z equals 738260657 - 20. In the
     * other branch y stays fixed, so each such round xors z with the same seed ^ y; four such
     * rounds in a row bring z back to its value before the loop.
     */
    public int mixPair(int p, int q) {
        int x = q ^ p ^ seed;
        int y = Integer.bitCount(x) ^ 0x2c00f6b1;
        int z = x ^ p;
        for (int k = 4; k > 0; k--) {
            if (738260657 - z == 20) {
                y += (738260657 + z) * 479;
            } else {
                z ^= seed ^ y;
            }
        }
        int w = y ^ y * y - (z >>> (p & 31));
        // Parses as z ^ (rotateLeft(738260657, 4) + (w + ((w | w) ^ (w & 0x53)))).
        return z ^ Integer.rotateLeft(738260657, 4) + (w + ((w | w) ^ w & 0x53));
    }

    /**
     * Scrambles one int through two loops with fixed round counts and returns a mix of v, f and r.
     */
    public int scrambleInt(int e) {
        int v = e ^ seed;
        int x = Integer.reverse(v) ^ 0x2c00f733;
        for (int k = 0; k < 4; k++) {
            x -= (Integer.bitCount(x) ^ x) + x * x;
        }
        int s = 0x2c00f733 ^ v - x;
        int f = s + ((s ^ s) + (s ^ seed));
        int q = x - (x + f);
        int r = q + ((f ^ seed) - ((q | v) ^ q & 0x207));
        for (int k = 0; k < 3; k++) {
            // A signed test. For k = 0 it never holds, so that round always takes the else branch.
            // For k = 1 and 2 it holds unless r is within k of Integer.MIN_VALUE, where r - k
            // wraps to a large positive value.
            if (r - k < r) {
                v -= Integer.rotateRight(v, v & 31) - (seed ^ v);
            } else {
                r += Integer.bitCount(r) ^ f ^ ((f | r) ^ f & 0x324);
            }
        }
        return v ^ Integer.rotateLeft(f + Integer.rotateRight(f, v & 31), 8) - r;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive finite factor: a numerator from 1 to 128
     * over |h| + 1. Because the factor is positive and finite, zeros keep their sign, infinities
     * stay infinite and NaN stays NaN. Only the low 32 bits of each value's bit pattern feed the
     * state.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int s = 738261474;
        int h = bitCount ^ 0x2c00f9e2;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast of the 64-bit pattern keeps its low 32 bits, which hold mostly mantissa
            // bits.
            int b = (int) Double.doubleToLongBits(in[i]);
            int k = 3;
            // Two rounds, k = 3 and 2. k is also subtracted inside s's update, so the rounds
            // differ.
            do {
                h += a >>> (s & 31);
                s ^= (a >> (h & 31)) - (s + k);
            } while (--k > 0);
            h ^= seed;
            int m = s - h * seed;
            int n = a >> (a & 31) ^ ((seed | m) ^ m & 0x2a1);
            Integer.rotateRight(m, n & 31);
            for (int j = 0; j < 4; j++) {
                n -= h ^ n;
            }
            s = m - ((Integer.bitCount(m) ^ h) - (b ^ m));
            a = n - (n ^ n);
            // h is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the denominator is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(s, 18) - h ^ a) & 0x7f) + 1d) / (Math.abs((double) h) + 1d);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string plus a hex suffix from "0" to
     * "1f" taken from the running state. Equal strings at different positions can therefore land
     * under different keys. Keys appear in order of first occurrence. For example, " ab " with
     * suffix value 26 is counted under "ab1a".
     */
    public Map<String, Integer> countStrings(String[] arr) {

        int a = seed;
        int bitCount = Integer.bitCount(a);
        int t = 738260986;
        int s = bitCount ^ 0x2c00f7fa;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String val = arr[i];
            // "".hashCode() is also 0, and both null and "" give an empty key stem, so null and
            // empty elements in the same state produce the same key.
            int hv = (val == null) ? 0 : val.hashCode();
            int u = t - (Integer.bitCount(hv) ^ s);
            int w = u + ((Integer.bitCount(s) ^ a) - (u - a));
            int m = a + (s * w ^ (w ^ a));
            int n = w - (Integer.rotateRight(s, w & 31) - (s + w) * 63);
            // Parses as ((s | m) ^ (s & 0x91)) & 3, giving a case label from 0 to 3.
            switch (((s | m) ^ s & 0x91) & 3) {
                case 0:
                    a = m ^ ((seed | s) ^ s & 0x2fd) - (hv ^ s);
                    break;
                case 1:
                    a = m - ((hv + m) * 141 - (Integer.bitCount(m) ^ m));
                    break;
                case 2:
                    a = m + seed * n;
                    break;
                default:
                    a = m + (m - s - (n + m));
                    break;
            }
            t = n ^ Integer.rotateLeft(s, s & 31);

            String key = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - s ^ a) & 0x1f);
            Integer prev = out.get(key);
            // The first sighting of a key stores 1; each repeat stores the previous count plus
            // one.
            int nextCount = (prev == null) ? 1 : (prev + 1);
            out.put(key, nextCount);
        }
        return out;
    }

    /**
     * Splits the string's first 64 characters, read front to back, into non-empty pieces; joining
     * them gives that prefix unchanged. A cut happens after a character when bits 1 and 2 of mask
     * are both clear, and leftover characters form the final piece. Null input gives an empty
     * list.
     */
    public List<String> chunkByMix(String in) {
        int reversed = Integer.reverse(seed);
        int b = 738261476;
        int c = reversed ^ 0x2c00f9e4;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Arithmetic shift by the character's low five bits: 'a' (97) shifts by 1, and ' '
            // (32) shifts by 0, leaving t equal to b.
            int t = b >> (ch & 31);
            c ^= (Integer.lowestOneBit(c) ^ b) - Integer.rotateRight(b, t & 31);
            int rounds = 4;
            // Four rounds, rounds = 4 down to 1. Each round either grows t or leaves b as it is,
            // since c ^ c is zero.
            do {
                if ((Integer.highestOneBit(t) ^ b) < c) {
                    t += t - b;
                } else {
                    b -= c ^ c;
                }
            } while (--rounds > 0);
            b ^= Integer.reverse(t) ^ c;
            // Parses as (t + t) & 3. t + t is even, so the label is 0 or 2.
            switch (t + t & 3) {
                case 0:
                    b = b - b ^ ((b | c) ^ b & 0x8a);
                    break;
                case 1:
                    t ^= c * ch;
                    break;
                default:
                    c -= c >>> (seed & 31);
                    break;
            }
            int u = t + b * c;
            buf.append(ch);
            int mask = (Integer.rotateLeft(b, 29) ^ u ^ c) & 6;
            if (mask == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns one character per input character for the first 64 characters, so the output length
     * is min(length, 64) and null gives "". a and b2 carry over between characters, so the same
     * character at different positions can map to different outputs.
     */
    public String mixChars(String s) {

        int a = seed;
        int b2 = 0x2c00f798 ^ Integer.bitCount(a);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            for (int k = 0; k < 2; k++) {
                a += b2 * b2 + (seed + b2) * 935;
            }
            int t = a & 31;
            Integer.rotateRight(a, t);
            Integer.rotateRight(a, b2 & 31);
            int u = ch + b2;
            int w = u - (u + a) * 939;
            switch (Integer.rotateLeft(a, seed & 31) & 3) {
                case 0:
                    w ^= (b2 + b2) * 19;
                    break;
                case 1:
                    w += (a | b2) ^ a & 0x11c;
                    break;
                case 2:
                    w += a ^ b2;
                    break;
                case 3:
                    a = (a + w) * 651;
                    break;
                default:
                    b2 = w >> t;
                    break;
            }
            // The shift distance is seed's low five bits, so with the initial seed 88341 this is
            // b2 -= b2 << 21.
            b2 -= b2 << (seed & 31);
            // maps into the printable range 32..95
            char out = (char) (((Integer.rotateLeft(w, 14) - b2 ^ a) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 inputs into new values, then insertion-sorts those mixed values: ascending by
     * default, descending when the flag is true. The comparisons are strict, so a key stops
     * shifting at the first element not strictly beyond it, and equal values keep their relative
     * order.
     */
    public int[] sortArray(int[] array, boolean descending) {

        int a = seed;
        int reversed = Integer.reverse(a);
        int t = 738261244;
        int b2 = reversed ^ 0x2C00F8FC;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = array[i];
            int u = (b2 ^ a) + Integer.rotateRight(t, seed & 31);
            b2 ^= a ^ a;
            int w = u + (seed + b2 - (Integer.reverse(u) ^ u));
            int m = (seed + w) * 83 + (w ^ val);
            for (int k = 0; k < 2; k++) {
                m += m - b2;
                a ^= seed + b2;
            }
            // Parses as m + (((b2 | a) ^ (b2 & 0x266)) - (val ^ b2)).
            t = m + (((b2 | a) ^ b2 & 0x266) - (val ^ b2));
            out[i] = Integer.rotateLeft(t, 22) + b2 ^ a;
        }

        // Ascending on {4, 2, 3}: at i = 1, key 2 shifts 4 right, giving {2, 4, 3}; at i = 2, key
        // 3 shifts 4 right, giving {2, 3, 4}.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (cond) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns into a long. Null rows are skipped, longer rows are cut
     * at 16, and ragged rows are fine because each row uses its own length. The high 32 bits hold
     * a mix of d, a2 and b, and the low 32 bits hold d.
     */
    public long hashMatrix(int[][] m) {

        int a2 = seed;
        int reversed = Integer.reverse(a2);
        int d = 738260605;
        int b = reversed ^ 0x2C00F67D;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            // Skipping a null row leaves the state unchanged, so a null row and a missing row
            // affect the hash alike only when no later row follows.
            if (r == null) {
                continue;
            }

            int cols = Math.min(r.length, 16);
            // each row is read from its last used column backwards
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                // Each of the four rounds shifts b by the current d's low five bits, so the
                // distance can change from round to round.
                for (int k = 0; k < 4; k++) {
                    d ^= b << (d & 31);
                }

                b ^= (a2 | d) ^ a2 & 0x5f ^ (a2 + d) * 285;
                int s = d + b;
                int u = a2 ^ s;
                int w = u - seed * u;
                switch (s & 3) {
                    case 0:
                        b += d * b;
                        break;
                    case 1:
                        d += v * b ^ w >> (w & 31);
                        break;
                    case 2:
                        d += w + d;
                        break;
                    case 3:
                        b += (w + v) * 811 - v * d;
                        break;
                    default:
                        b ^= (Integer.reverse(d) ^ w) + (b - seed);
                        break;
                }
                a2 = w + (seed + w);
            }
        }
        // d & 0xFFFFFFFFL zero-extends d into the low half, so a negative d does not set the high
        // bits.
        return (long) (Integer.rotateLeft(d, 7) ^ a2 ^ b) << 32 ^ d & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 doubles by a positive finite factor: 1 to 128 over |n| + 1. Zero
     * keeps its sign, and infinities and NaN pass through in kind. State k and n carry from value
     * to value.
     */
    public double[] normalizeDoubles(double[] d2) {

        int k = seed;
        int n = Integer.reverse(k) ^ 0x2c00f926;
        int len = (d2 == null) ? 0 : Math.min(d2.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int b = (int) (Double.doubleToLongBits(d2[i]));
            // Parses as ((k + 738261286) * 205) & 3, giving a case label from 0 to 3.
            switch ((k + 738261286) * 205 & 3) {
                case 0:
                    k ^= k + n + b * 738261286;
                    break;

                case 1:
                    k += k * k - (b ^ n);
                    break;

                case 2:
                    k -= 738261286 * k + (seed + n) * 585;
                    break;

                case 3:
                    k -= n >> 6;
                    break;

                default:
                    k = k & 0xd2 ^ (seed | k);
                    break;
            }
            Integer.rotateLeft(n, k & 31);
            Integer.highestOneBit(seed);
            Integer.reverse(738261286);
            n = ((k | k) ^ k & 0x3d3) - (k - seed);
            // n is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and
            // the denominator stays at least 1.
            out[i] = d2[i] * (((Integer.rotateLeft(738261286, 16) ^ k ^ n) & 127) + 1d) / (Math.abs((double) n) + 1d);
        }
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns in row-major order, skipping null rows, and folds each
     * cell into a1 and a2. The high 32 bits of the result carry the mix of a1 and a2, and the low
     * 32 bits are 738261050 & 0xFFFFFFFF for every input.
     */
    public long hashMatrixLong(int[][] in) {

        int a1 = seed;
        int a2 = Integer.reverse(a1) ^ 0x2c00f83a;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = in[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = in[i][j];
                int w = a1 + v ^ (a2 ^ a1);
                int t = w + (a2 + 738261050 - (w << (seed & 31))) + (a2 + a2);
                if (((Integer.reverse(seed) ^ t) & 3) == 1) {
                    a2 -= 1888842852;
                }
                // A signed comparison against the cell value, so a negative cell passes more
                // easily than a large positive one.
                if ((Integer.highestOneBit(738261050) ^ a2) >= v) {
                    a2 -= ((t | t) ^ t & 0x22a) - (Integer.reverseBytes(738261050) ^ a2);
                    a1 = t - (Integer.rotateRight(738261050, v & 31) ^ 738261050 + v);
                } else {
                    a1 = t ^ t * t;
                }
            }
        }
        return (long) (Integer.rotateLeft(738261050, 6) ^ a1 ^ a2) << 32 ^ 738261050 & 0xFFFFFFFFL;
    }

    /**
     * Produces up to 32 bytes from the input, the key and seed. a1 and z1 carry across bytes, so
     * each output byte depends on every earlier input byte. Each byte is sign-extended to int
     * before reverseBytes: 0x80 becomes 0xFFFFFF80, whose byte reversal is 0x80FFFFFF.
     */
    public byte[] xorBytes(byte[] in, int key) {

        int a1 = key ^ seed;
        Integer.reverse(a1);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        int z1 = 738261439;
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            int r = Integer.reverseBytes(v) ^ a1;
            int shift = a1 & 31;
            int p = (r << shift) - (z1 >> shift);
            // Low five bits of the sign-extended byte: -1 gives 31 and -128 gives 0.
            int vs = v & 31;
            int t = (p ^ v) - Integer.rotateLeft(r, vs) ^ r;
            switch (Integer.rotateLeft(t, seed & 31) & 3) {
                case 0:
                    z1 += Integer.rotateRight(z1, z1 & 31);
                    break;
                case 1:
                    z1 += ((v | z1) ^ z1 & 0x28b) + Integer.rotateLeft(t, z1 & 31);
                    break;
                case 2:
                    t ^= (Integer.bitCount(v) ^ t) ^ (t >> (z1 & 31));
                    break;
                default:
                    t ^= (t >> vs) ^ Integer.rotateRight(p, t & 31);
                    break;
            }
            a1 = p - z1 + Integer.rotateLeft(z1, seed & 31) + p;
            // Parses as a1 ^ (rotateLeft(z1, 14) - t); the byte cast then keeps the low 8 bits.
            out[i] = (byte) (a1 ^ Integer.rotateLeft(z1, 14) - t);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into new values, then insertion-sorts those values with a while loop,
     * ascending unless descending is true. The mixing state a1 and b1 carries across elements, so
     * out[i] depends on all earlier inputs.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {

        int a1 = seed;
        int b1 = 0x2C00F9E6 ^ Integer.reverseBytes(a1);

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // Unsigned shift by b1's low five bits, computed before the switch can change a1.
            int c = a1 >>> (b1 & 31);

            switch ((b1 + a1) & 3) {

                case 0: a1 -= Integer.bitCount(b1) ^ c; break;
                case 1: a1 ^= b1; break;

                case 2: c = a1 + a1; break;
                default: c ^= ((a1 | a1) ^ a1 & 0x382) + (c - seed); break;
            }
            b1 ^= c + c;
            int t = (c >>> (v & 31)) - (b1 + a1);
            a1 ^= seed + t;
            out[i] = Integer.rotateLeft(t, 23) + b1 ^ a1;
        }
        int p = 1;
        while (p < len) {
            int key = out[p];
            int j = p - 1;
            while (j >= 0) {
                boolean aff = descending ? (out[j] < key) : (out[j] > key);
                if (aff) {out[j + 1] = out[j];j--;} else {break;}

            }
            out[j + 1] = key;
            p++;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in input order with key prefix + key + hex suffix, and values
     * passed through String.valueOf. The key's hashCode enters only through b1 *= hk. For the
     * empty key, hk is 0, so b1 becomes 0 and the suffix is rotateLeft(c, 4) ^ a1; that zero b1
     * also carries into the next entry.
     */
    public Map<String,String> rekeyMapAlt(Map<String,String> in, String prefix) {

        int a1   = seed;
        int bitCount = Integer.bitCount(a1);
        int c    = 738260759;
        int b1   = bitCount ^ 0x2C00F717;

        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String,String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            int t = b1 - (c - b1 - c * b1);
            a1 -= (t + a1) * 895 - (seed ^ a1);
            int u = t ^ Integer.rotateRight(a1, t & 31);
            c -= (seed | c) ^ c & 0x31b ^ c * seed;
            b1 = u + (Integer.bitCount(c) ^ a1);
            for (int i = 0; i < 3; i++) {
                // Signed test on (a1 + a1) * 519. Any negative product passes, and a1 does not
                // change in the else branch, so once the else branch runs, the same branch runs
                // again until a1 changes.
                if ((a1 + a1) * 519 < 29) {
                    a1 = (seed + b1) * 263 + ((b1 | b1) ^ b1 & 0x2ba);
                } else {
                    b1 += seed;
                }
            }
            for (int k = 3; k > 0; k--) {
                b1 *= hk;
                a1 -= a1 ^ a1;
            }

            int mix = Integer.rotateLeft(c, 4) + b1 ^ a1;

            out.put(pref + key + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed. t -= t + p sets t to -p, so after each round t is -p whatever it
     * held before: p = 5 gives t = -5 and a shift distance of (-5) & 31 = 27.
     */
    public int mixPairAlt(int p, int q) {

        int x = q ^ p ^ seed;
        int reversed = Integer.reverse(x);
        int c = 738261311;
        int y = reversed ^ 0x2C00F93F;
        int t = y ^ (y + 738261311 ^ ((x | p) ^ x & 0x210));

        for (int k = 2; k > 0; k--) {
            t -= t + p;
            c += x >> (t & 31);
        }

        int u = (c | t) ^ c & 0xb0;
        // Parses as (rotateLeft(((p | u) ^ (u & 0x1c3)) ^ c, 26) + (t ^ (c + p))) ^ u.
        return Integer.rotateLeft((p | u) ^ u & 0x1c3 ^ c, 26) + (t ^ c + p) ^ u;
    }

    /**
     * Hashes the first 64 characters from last to first, with salt ^ seed as its starting key.
     * Reversing a string's first 64 characters therefore generally changes the hash. For null or
     * empty input the loop is skipped, and the result comes from the initial state alone.
     */
    public int hashStringSeeded(String s, int salt) {

        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int a1 = 738261167;
        int b1 = reversed ^ 0x2C00F8AF;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        // characters are consumed from the end of the string
        for (int i = 0; i < len; i++) {

            char ch = str.charAt(len - 1 - i);

            int k = 3;
            do {
                // a1 ^ a1 is zero, so the first branch runs exactly when x is positive.
                if ((a1 ^ a1) < x) {
                    a1 ^= x * ch + (Integer.reverseBytes(b1) ^ b1);
                } else {
                    b1 += (x | k) ^ x & 0x340;
                }
            } while (--k > 0);
            int[] parts = new int[2];
            int c = seed * a1 + (x + x) * 567;
            parts[0] = a1 + x;
            parts[1] = c ^ c;
            // a1 += parts[j] ^ a1 uses the a1 from before each addition, so the two rounds
            // compound rather than add independently.
            for (int j = 0; j < 2; j++) {
                a1 += parts[j] ^ a1;
            }
            b1 = c ^ a1 + seed - (Integer.highestOneBit(seed) ^ c);
            x -= b1 - a1 + (b1 << (b1 & 31));
        }

        return Integer.rotateLeft(a1, 15) + b1 ^ x;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over four bins. Each character
     * adds a weight from 1 to 4 to one bin, so the bin total is between len and 4 * len: "abc"
     * totals 3 to 12. Null or empty input returns four zeros.
     */
    public int[] histogram4(String s) {

        int a1   = seed;
        int bitCount = Integer.bitCount(a1);
        int c    = 738261438;
        int b1   = bitCount ^ 0x2C00F9BE;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        int[] bins = new int[4];

        for (int i = 0; i < len; i++) {

            char ch = str.charAt(len - 1 - i);

            int t = c + ((Integer.highestOneBit(a1) ^ b1) - (b1 + b1) * 615);
            b1 -= (b1 ^ b1) - (Integer.bitCount(t) ^ t);
            if (b1 + b1 != t) {
                t -= b1 + ch;
                b1 -= Integer.reverseBytes(t) ^ t;
            }
            a1 = t * ch;
            int k = 2;
            do {
                int u = a1 - (a1 * b1 ^ b1 * t);
                a1 = u - ((t >> (b1 & 31)) + Integer.rotateLeft(u, seed & 31));
            } while (--k > 0);
            c = t - (((ch | t) ^ t & 0x358) + (seed + b1) * 245);

            // Clearing the sign bit before % 4 keeps the index in 0..3; a negative left side would
            // give a negative remainder and an out-of-range index.
            int idx = ((Integer.rotateLeft(c, 18) - b1 ^ a1) & 0x7FFFFFFF) % 4;
            bins[idx] += (b1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a new LinkedHashMap in input order with key prefix + key + hex suffix. Values go
     * through String.valueOf, so null keys and values become "null". The suffix depends on the
     * key's hashCode and on state from earlier entries, and a later entry whose new key coincides
     * with an earlier one replaces its value.
     */
    public Map<String,String> prefixMap(Map<String,String> in, String prefix) {

        int a1   = seed;
        int reversed = Integer.reverse(a1);
        int c    = 738261311;
        int b1   = reversed ^ 0x2C00F93F;

        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = (prefix == null) ? "" : prefix;


        for (Map.Entry<String,String> e : in.entrySet()) {

            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            // The first branch runs only when c - a1 is exactly 28.
            if (c - a1 == 28) {
                a1 = (b1 + seed) * 881 - ((b1 << (hk & 31)) + Integer.rotateLeft(b1, seed & 31));
            } else {
                c += a1 - b1;
            }
            b1 = (b1 ^ Integer.rotateRight(c, hk & 31)) - (a1 * a1 + (a1 ^ a1));

            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(b1) ^ b1) < k) {
                    a1 = (b1 | c) ^ b1 & 0x255;
                } else {
                    a1 += Integer.rotateRight(b1, seed & 31) - (a1 << (b1 & 31));
                }
            }
            c ^= c - hk ^ c + c;
            int mix = Integer.rotateLeft(c, 21) + b1 ^ a1;
            out.put(pref + key + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to 32 bits by xoring its
     * halves, as Long.hashCode does, so values that differ only by the same bits in both halves
     * fold alike. The low 32 bits of the result hold c1.
     */
    public long foldLongs(long[] in) {

        int x1 = seed;
        int reversed = Integer.reverse(x1);
        int c1 = 738260680;
        int x2 = reversed ^ 0x2C00F6C8;

        int len = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = in[i];
            int v = (int) (lv ^ (lv >>> 32));

            for (int j = 2; j > 0; j--) {
                // Signed test. c1 does not change inside the loop, so both rounds take the same
                // branch.
                if ((Integer.reverseBytes(c1) ^ c1) < 31) {
                    x1 -= x1 - seed + (c1 - v);
                } else {
                    x2 = x2 + c1 + (x2 + x1);
                }
            }
            c1 = Integer.rotateLeft(x2, v & 31);
        }
        return (long) (Integer.rotateLeft(c1, 8) ^ x1 ^ x2) << 32 ^ c1 & 0xFFFFFFFFL;
    }

    /**
     * Buckets up to 32 ints, read from last to first, into keys 0 to 10 of a TreeMap, so keys
     * iterate in ascending order and only buckets that receive an element appear. Each list holds
     * v ^ c2 rather than v, in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {

        int c1 = seed;
        int reversedBytes = Integer.reverseBytes(c1);
        int t = 738260990;
        int c2 = reversedBytes ^ 0x2C00F7FE;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();

        // elements are consumed from the end of the array
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];

            for (int k = 0; k < 2; k++) {
                // Two rounds multiply t by seed twice, that is t *= seed * seed, with wrapping.
                t *= seed;
            }
            int u = t ^ ((c1 + c2) * 321 ^ t * c1);
            c1 -= u >>> (c1 & 31) ^ (c1 + u) * 359;
            int w = u + (u ^ v ^ (c2 ^ u));
            // The loop writes c2 = w + v four times with the same value, while c1 is doubled and
            // offset four times.
            for (int k = 4; k > 0; k--) {
                c2 = w + v;
                c1 = c1 + c1 + seed * w;
            }
            t = w - (c2 - seed);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10; without it a negative
            // value would give a negative key.
            int bucket = ((Integer.rotateLeft(t, 7) + c2 ^ c1) & 0x7FFFFFFF) % 11;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ c2);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, starting from salt ^ seed. The parameter s is
     * reassigned, so null becomes "" before length is read. For empty input the loop is skipped,
     * and the result depends only on salt ^ seed.
     */
    public int hashSeededAlt(String s, int salt) {

        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int c2 = 738260689;
        int c3 = reversed ^ 0x2C00F6D1;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {

            char ch = s.charAt(i);
            int t = c3 + (((c3 | x) ^ c3 & 0x33a) + (Integer.lowestOneBit(seed) ^ x));
            c3 = t + t * ch;
            int z = x * c2;
            int shift = ch & 31;
            // A signed test. When ch & 31 is 0, as for ' ' or '@', the rotation leaves c3
            // unchanged, so the test holds and the first branch runs.
            if (Integer.rotateLeft(c3, shift) <= c3) {
                z = (c2 >> (c2 & 31)) - (ch ^ c2);
            } else {
                c2 ^= Integer.highestOneBit(seed) ^ c2 ^ z - seed;
            }
            // All three steps are computed from c3 and c2 before the loop, so later changes to c3
            // inside the loop do not alter them.
            int[] steps = {(c3 + c2) * 933, Integer.rotateRight(c2, shift), (c3 | c2) ^ c3 & 0x1ab};
            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                c3 -= (c2 >>> (step & 31)) - (c3 - step);
            }
            x = (z + c3) * 899;
        }

        return Integer.rotateLeft(c2, 22) ^ x ^ c3;
    }

    /**
     * Folds up to 32 longs into one long, reducing each to 32 bits by xoring its halves. The first
     * branch runs only when the fold exactly equals reverseBytes(t) ^ c1. The low 32 bits of the
     * result hold t.
     */
    public long hashLongs(long[] arr) {

        int c1 = seed;
        int bitCount = Integer.bitCount(c1);
        int t = 738261317;
        int c2 = bitCount ^ 0x2C00F945;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            int v = (int) (lv ^ (lv >>> 32));

            if ((Integer.reverseBytes(t) ^ c1) == v) {
                t ^= c2 * t;
                c1 -= Integer.rotateRight(c2, c2 & 31) + (c1 - seed);
            } else {
                c1 -= (c2 ^ seed) - (seed ^ t);
            }
            int[] parts = new int[2];
            int u = t ^ (Integer.reverse(c1) ^ c1);
            parts[0] = Integer.lowestOneBit(u) ^ c2;
            parts[1] = (seed | c1) ^ c1 & 0xa0;
            for (int k = 0; k < 2; k++) {
                c2 += parts[k] * c1 ^ (Integer.reverse(c2) ^ u);
            }
            int w = u - (((c1 | u) ^ c1 & 0x2f8) + (u ^ u));
            // Parses as ((w - ((w | v) ^ (w & 0x1d9))) ^ ((bitCount(c1) ^ c2) + (highestOneBit(v)
            // ^ c1))).
            t = w - ((w | v) ^ w & 0x1d9) ^ (Integer.bitCount(c1) ^ c2) + (Integer.highestOneBit(v) ^ c1);
        }
        return (long) (Integer.rotateLeft(t, 27) ^ c1 ^ c2) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 32 inputs into new values and insertion-sorts them. Equal values keep their
     * relative order, and the result holds mixed values rather than the inputs.
     */
    public int[] sortCopy(int[] arr, boolean descending) {
        int a1   = seed;
        int b1   = 0x2C00F8F0 ^ Integer.reverse(a1);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int c = a1 + b1;
            int u = a1 - (a1 - seed ^ b1 * c);
            int w = u ^ (Integer.rotateRight(b1, seed & 31) ^ u);
            a1 = w ^ (b1 + c ^ b1 + w) ^ v;
            for (int k = 2; k > 0; k--) {
                // c and seed do not change inside this loop, so both rounds take the same branch:
                // either b1 grows twice or a1 is xored twice.
                if (Integer.rotateLeft(c, seed & 31) < 9) {
                    b1 += Integer.rotateRight(c, c & 31);
                } else {
                    a1 ^= b1 - seed;
                }
            }

            out[i] = Integer.rotateLeft(c, 8) - b1 ^ a1;
        }

        for (int j = 1; j < len; j++) {
            int key = out[j];
            int s = j - 1;
            while (s >= 0) {
                boolean aff = descending ? (out[s] < key) : (out[s] > key);
                if (aff) {
                    out[s + 1] = out[s];
                    s--;
                } else {
                    break;
                }
            }
            out[s + 1] = key;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in one pass. h1, h2 and sm carry forward, so res[i] depends on seed and
     * on arr[0..i].
     */
    public int[] mixInts(int[] arr) {

        int sm = seed;
        int sm0 = Integer.reverseBytes(sm);
        int h1 = 738260673;
        int h2 = sm0 ^ 0x2C00F6C1;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int u = h1 + (sm - v);
            int w = (h2 ^ (h1 ^ h2) - h1 * sm) + (u + sm) * 265;
            // Parses as w ^ ((w + u) - (u >> (v & 31))), because + and - bind tighter than ^.
            h2 = w ^ w + u - (u >> (v & 31));
            h1 = u - ((h2 >>> (h2 & 31)) + sm);
            sm ^= sm + seed + (Integer.highestOneBit(seed) ^ h2);

            res[i] = Integer.rotateLeft(h1, 18) ^ sm ^ h2;
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a positive finite factor: 1 to 128 over |h2| + 1. Zero
     * keeps its sign, and infinities and NaN pass through in kind. Only the low 32 bits of each
     * bit pattern affect the state.
     */
    public double[] weighDoubles(double[] in) {

        int sm = seed;
        int sm0 = Integer.reverse(sm);
        int h1 = 738261417;
        int h2 = sm0 ^ 0x2C00F9A9;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {

            int b = (int) (Double.doubleToLongBits(in[i]));
            int s = h1 ^ ((sm | h2) ^ sm & 0x146);
            int t = sm + (sm - seed);
            h2 ^= h2 << (t & 31);
            sm = t - (s ^ t ^ t - h2);
            // Parses as (s - b) & 3. Labels 2 and 3 both fall to the default branch.
            switch (s - b & 3) {
                case 0:
                    sm -= (h2 << (seed & 31)) - ((sm | s) ^ sm & 0x22b);
                    break;
                case 1:
                    s = h2 - b - (h2 - sm);
                    break;
                default:
                    sm -= (Integer.highestOneBit(seed) ^ sm) + (seed ^ s);
                    break;
            }
            h1 = s ^ seed ^ Integer.rotateLeft(sm, h2 & 31);
            out[i] = in[i] * (((Integer.rotateLeft(h1, 16) ^ sm ^ h2) & 127) + 1d) / (Math.abs((double) h2) + 1d);
        }
        return out;
    }

    /**
     * Runs e through finalizeMix on a newly created HashMixer2, then mixes that value with seed
     * through fixed rounds. e reaches the output only through the helper's result h, so inputs the
     * helper maps to the same h give the same output.
     */
    public int scrambleViaHelper(int e) {
        int h = new HashMixer2().finalizeMix(e);
        int m = Integer.reverseBytes(seed ^ h) ^ 0x2C00F80B;
        int s = m >> 11;
        int c = Integer.rotateLeft(738261003, m & 31) ^ m * m;
        int w = m ^ (Integer.highestOneBit(h) ^ c);
        int k = 3;
        // Three rounds, k = 3, 2, 1; s and c are updated from w, which stays fixed.
        do {
            s ^= seed + w;
            c = (w >>> (c & 31)) - (c ^ c);
        } while (--k > 0);
        for (int j = 3; j > 0; j--) {
            if (c << (s & 31) > 16) {
                c += s * h;
            } else {
                c -= (w ^ c) - (c ^ s);
            }
        }
        return Integer.rotateLeft(c, 5) - w ^ s;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and 100 gives 64
     * entries. n also enters the starting state through seed ^ n, so the sequences for n = 3 and n
     * = 4 can differ from their first element on.
     */
    public List<Long> longSequence(int n) {
        int sm0 = Integer.reverseBytes(seed ^ n);
        int h1 = 738261262;
        int h2 = sm0 ^ 0x2C00F90E;
        int i = 0;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        while (i < len) {

            // At i = 0, a1 starts at 0 whatever h1 holds.
            int a1 = h1 * i;
            for (int k = 0; k < 2; k++) {
                h1 += (seed ^ h1) + (Integer.reverseBytes(a1) ^ h1);
                a1 -= Integer.rotateLeft(a1, h2 & 31);
            }

            if ((Integer.highestOneBit(h1) ^ a1) == i) {
                a1 = (h1 | h1) ^ h1 & 0x33c;
                h1 -= h1 ^ h1;
            } else {
                h2 -= Integer.rotateRight(h2, seed & 31) + (a1 - h1);
            }

            h1 += a1 * h2;
            int shift = h1 & 31;
            h2 = h2 - (h2 >> shift) - (h1 >> shift);

            // The high 32 bits mix a1, h1 and h2; h1 & 0xFFFFFFFFL places h1 zero-extended in the
            // low 32 bits.
            out.add((long) (a1 ^ Integer.rotateLeft(h1, 5) ^ h2) << 32 ^ h1 & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read from last to first, into TreeMap keys 0 to 7. Each list holds v
     * ^ h2, with h2 taken after v has been folded in, in reverse input order; only keys that
     * receive an element appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {

        int sm = seed;
        int sm0 = Integer.reverseBytes(sm);
        int h1 = 738261447;
        int h2 = sm0 ^ 0x2C00F9C7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        // elements are consumed from the end of the array
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            // Parses as sm ^ ((h1 - h1) + (sm + seed)), which is sm ^ (sm + seed).
            int s = sm ^ h1 - h1 + (sm + seed);
            int t = (h1 << (h2 & 31)) + h2 * h2;
            switch ((t ^ t) & 3) {
                case 0:
                    s += t - seed ^ (s ^ t);
                    break;
                case 1:
                    h2 ^= h2 - t ^ (h2 ^ h2);
                    break;
                case 2:
                    t += h2 - t ^ (h2 + s) * 231;
                    break;
                case 3:
                    s = t + t;
                    break;
                default:
                    s ^= Integer.reverseBytes(t);
                    break;
            }
            h1 = Integer.rotateLeft(h2, t & 31);
            sm = s ^ ((s | h1) ^ s & 0x1e) - (h1 - seed);
            int shift = sm & 31;
            Integer.rotateLeft(sm, shift);
            Integer.rotateRight(h2, v & 31);
            Integer.rotateLeft(h1, h1 & 31);
            for (int k = 0; k < 3; k++) {
                h1 -= (h2 + h1) * 501 - Integer.rotateLeft(h1, h2 & 31);
            }
            // h2 takes in v here, before the key is derived and before v ^ h2 is stored, so the
            // stored value depends on v twice.
            h2 = (h2 + v) * 403 ^ Integer.rotateRight(h2, shift);

            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int key = ((Integer.rotateLeft(h1, 24) ^ sm ^ h2) & 2147483647) % 8;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            lst.add(v ^ h2);
        }
        return out;
    }
}
