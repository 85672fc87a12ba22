/*
 * Turns ints, longs, bytes, doubles, strings, pairs and maps into scrambled arrays, sorted arrays,
 * histograms, string pieces, running sums, match indexes and maps with hex-suffixed keys. Each
 * method starts its own local state, mostly a, b and c, from the public seed and fixed constants.
 * It then updates that state as it walks the input, so later outputs can depend on earlier
 * elements and on traversal order. No method here assigns seed, so repeated calls with the same
 * seed and input give the same result. All int arithmetic wraps on overflow, and that wrapping is
 * part of every result.
 */
package app.hash82;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines for ints, longs, bytes, doubles, strings and maps,
 * all driven by the mutable {@code seed}. Inputs are capped at 32 elements or 64 characters.
 */
public final class Mixer2 {
    /**
     * Every method reads this afresh at call time, so changing it between calls changes all later
     * results. Some methods read it several times in one call, so a write from another thread
     * during a call can mix old and new values.
     */
    public int seed = 190169;
    public final long key;

    public Mixer2() {
        key = 539694518L;
    }

    /**
     * Returns one int per input element, at most 32, and an empty array for null. The state a, b,
     * c carries from element to element, so an output also depends on the elements before it.
     */
    public int[] scrambleInts(int[] values) {
        int a = seed;
        int b = 539694784;
        int c = Integer.reverseBytes(a) ^ 0x202b16c0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c = Integer.reverse(c) ^ b;
            // Java binds & tighter than ^, so this is ((a | c) ^ (a & 0x4d)) & 3, a selector in
            // 0..3 that picks one of four updates.
            int sel = ((a | c) ^ a & 0x4d) & 3;
            if (sel == 0) {
                a ^= Integer.rotateLeft(c, c & 0x1f);
            } else if (sel == 1) {
                c -= a << (b & 0x1f);
            } else if (sel == 2) {
                c = Integer.rotateRight(a, b & 0x1f);
            } else {
                // This is the only branch that reads v. An element whose selector is not 3 gets an
                // output that does not depend on its own value. v & 0x1f keeps the rotation in
                // 0..31, and a - seed is evaluated before the ^.
                a ^= Integer.rotateRight(a, v & 0x1f) ^ a - seed;
            }
            int t = b + c * c;
            b = t ^ t - a;
            // Addition binds tighter than ^, so the output is (rotateLeft(b, 26) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 26) + c ^ a;
        }
        return out;
    }

    /**
     * Mixes each element, then insertion-sorts the mixed values. The result is an ordering of the
     * mixed values, not of the inputs. With at most 32 elements the sort makes at most 496
     * comparisons, and null gives an empty array.
     */
    public int[] transformSort(int[] values, boolean descending) {
        int b = 539695147;
        int c = Integer.bitCount(seed) ^ 0x202b182b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // a is reset to seed for each element, and c is fixed for the whole call, so b is the
            // only state carried between elements.
            int a = seed;
            b ^= (b | a) ^ b & 0x1f;
            int d = Integer.reverse(a) ^ b;
            // With wrapping arithmetic, b - seed equals b only when seed is 0. This branch
            // therefore runs for every nonzero seed, including the default 190169.
            if (b - seed != b) {
                int t = b ^ (d - v ^ c - d);
                b = t + (((c | seed) ^ c & 0xcf) + (t + d));
            } else {
                d += Integer.bitCount(v) ^ b;
            }
            out[i] = Integer.rotateLeft(b, 28) + c ^ d;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int x = out[i];
            int j = i - 1;
            // The strict comparison stops shifting at equal values, so equal mixed values keep
            // their mixing order. For example, descending [3, 7, 5] becomes [7, 3, 5] and then [7,
            // 5, 3].
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Reads the first n characters back to front and cuts them into pieces. Joined in order, the
     * pieces give those characters reversed: "abcd" yields pieces that join to "dcba". No piece is
     * ever empty, and null or empty text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int a = seed;
        int b = 539695156;
        int c = Integer.reverseBytes(a) ^ 0x202b1834;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Back-to-front read: with text "abcd", i = 0 reads 'd' at index 3. Text longer than
            // 64 characters starts from index 63.
            char ch = s.charAt(n - 1 - i);
            // Precedence makes this ((b | seed) ^ (b & 0x32c)) & 3, a selector in 0..3.
            int sel = ((b | seed) ^ b & 0x32c) & 3;
            if (sel == 0) {
                b += seed * a + Integer.rotateRight(b, ch & 0x1f);
            } else if (sel == 1) {
                b = b & 0x16a ^ (seed | b);
            } else if (sel == 2) {
                a += c * c + (c ^ c);
            } else if (sel == 3) {
                b ^= (a | ch) ^ a & 0x96;
            } else {
                b -= (c + b) * 889;
            }
            int t = c ^ c * b;
            c = t - Integer.rotateLeft(b, t & 0x1f);
            b ^= Integer.rotateLeft(c, b & 0x1f) + (b + ch);
            cur.append(ch);
            // The piece closes after this character when bit 2 of the mixed value is clear. The
            // character is appended first, so the cut falls after it.
            if (((Integer.rotateLeft(b, 31) + c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Emits the trailing piece that no boundary closed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps one int to another through fixed arithmetic on seed ^ value. Nothing outlives the call.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x202b17d5;
        // The unsigned shift applies only to the constant, so z = ((value + y) * 487) ^ (539695061
        // >>> (x & 0x1f)).
        int z = (value + y) * 487 ^ 539695061 >>> (x & 0x1f);
        int w = (seed ^ z) - Integer.rotateLeft(z, y & 0x1f);
        for (int i = 0; i < 4; i++) {
            // w * y wraps, so this signed test can change outcome as w changes. Each of the four
            // rounds tests it again.
            if (w * y < z) {
                // (z | z) ^ z & 3 equals z ^ (z & 3), which is z with its two low bits cleared.
                w += (z | z) ^ z & 3;
            } else {
                // Integer.lowestOneBit(i) is 0, 1, 2, 1 for i = 0, 1, 2, 3.
                w -= Integer.lowestOneBit(i) ^ y ^ (w + w) * 835;
            }
        }
        // Addition binds first, so this returns z ^ (rotateLeft(w, 11) + y).
        return z ^ Integer.rotateLeft(w, 11) + y;
    }

    /**
     * Splits the first n characters, read back to front, into pieces that join to those characters
     * reversed. A piece closes only when the low three bits of the mixed value are all clear.
     */
    public List<String> splitReversed(String text) {
        int a = seed;
        int b = 539694559;
        int c = Integer.reverse(a) ^ 0x202b15df;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a ^= Integer.rotateRight(b, ch & 0x1f) ^ (Integer.reverse(c) ^ c);
            b -= seed + c;
            // c does not change inside this loop, so all three rounds subtract the same amount. a
            // drops by three times that amount, modulo 2^32.
            for (int j = 0; j < 3; j++) {
                a -= (c + c) * 615 ^ (Integer.bitCount(c) ^ c);
            }
            int t = c + ((b | ch) ^ b & 0x1d2);
            c = t ^ (a * ch ^ ((seed | t) ^ t & 0xd0));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 15) ^ a ^ c) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scrambles one int. value enters through x = seed ^ value, through the shift distance, and
     * again when f subtracts e - value.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int b = 539694882;
        int c = Integer.reverse(x) ^ 0x202b1722;
        // value & 0x1f fixes one shift distance in 0..31. The loop and f both reuse it.
        int shift = value & 0x1f;
        for (int k = 4; k > 0; k--) {
            // Parsed as (x + b) ^ (c << shift). c stays fixed during the loop, b feeds back from x
            // each round, and k runs 4, 3, 2, 1.
            x = x + b ^ c << shift;
            b += (x + k) * 829;
        }
        int d = c + (c << (c & 0x1f) ^ (x + x) * 681);
        int e = d + seed * d;
        int f = x - (Integer.rotateLeft(x, shift) + (e - value));
        int g = b + (e << (e & 0x1f));
        int h = f - ((Integer.reverse(g) ^ e) - g * f);
        return Integer.rotateLeft(g, 17) - e ^ h;
    }

    /**
     * Returns 16 counters. Each of the first n characters adds (c & 3) + 1, between 1 and 4, to
     * one bin. The counters therefore sum to between n and 4n, and null or empty text leaves them
     * all zero.
     */
    public int[] reverseCharHistogram(String text) {
        int a = seed;
        int b = 539694631;
        int c = Integer.reverseBytes(a) ^ 0x202b1627;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = (b + a) * 423 - (Integer.lowestOneBit(b) ^ c);
            for (int k = 0; k < 4; k++) {
                t -= c - a ^ c << (t & 0x1f);
                a ^= c + c;
            }
            a <<= a & 0x1f;
            b = t - (a ^ c);
            c -= b * b;
            for (int j = 0; j < 3; j++) {
                c -= b - b;
                a += (Integer.reverse(j) ^ c) - (c ^ j);
            }
            // Masking with 0x7fffffff clears the sign bit before % 16, so the index stays in 0..15
            // even when the mixed value is negative.
            out[((Integer.rotateLeft(b, 9) - c ^ a) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first n characters in reading order into pieces that join back to them, returned
     * as an array. Null or empty text gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int b = 539695473;
        int c = Integer.reverseBytes(seed) ^ 0x202b1971;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // d starts from c shifted right unsigned by b & 0x1f, using b before this character
            // updates it.
            int d = c >>> (b & 0x1f);
            b += (Integer.reverse(c) ^ c) + c * b;
            int a = seed;
            // The arithmetic shift happens first and & 3 then gives 0..3. Selectors 2 and 3 both
            // take the last branch.
            int sel = b >> (a & 0x1f) & 3;
            if (sel == 0) {
                c += (Integer.lowestOneBit(a) ^ c) + ((seed | b) ^ b & 0x87);
            } else if (sel == 1) {
                b ^= b + b;
            } else {
                d += b >>> (c & 0x1f);
            }
            int e = c - (seed + b + (d - b));
            for (int k = 0; k < 1; k++) {
                b += Integer.rotateLeft(e, ch & 0x1f) ^ d + e;
                d = (d + d) * 831 ^ d * e;
            }
            c = e - (b + d - (e >>> (ch & 0x1f)));
            cur.append(ch);
            // The piece closes after this character when the low two bits of the mixed value are
            // clear.
            if (((Integer.rotateLeft(b, 28) ^ d ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none
     * matches or the array is null or empty. The scan never stops early, because each later match
     * overwrites found.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int b = 539694626;
        int c = Integer.reverse(x) ^ 0x202b1622;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (b + x) * 495 + (Integer.lowestOneBit(v) ^ x);
            // t + x wraps, so a large positive sum can turn negative and pass this test.
            if (t + x <= 8) {
                t = t - (x * x - (t ^ v)) - ((seed | c) ^ c & 0xd0);
            } else {
                x += x ^ c;
            }
            b = t ^ ((v + x) * 881 ^ (seed + t) * 375);
            // Parsed as (rotateLeft(b, 14) + c) ^ x. It is compared with the caller's target, not
            // with the mixed x.
            if ((Integer.rotateLeft(b, 14) + c ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Puts mixed values into at most 14 buckets keyed 0..13. Buckets appear in the order they are
     * first hit, and each list keeps input order. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int a = seed;
        int b = 539694692;
        int c = Integer.reverseBytes(a) ^ 0x202b1664;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c += Integer.rotateRight(c, b & 0x1f) ^ a - b;
            int sel = (Integer.reverse(b) ^ a) & 3;
            if (sel == 0) {
                b -= c >> (a & 0x1f) ^ b + c;
            } else if (sel == 1) {
                a += c >>> (seed & 0x1f);
            } else if (sel == 2) {
                a ^= (c + v) * 47;
            } else if (sel == 3) {
                c = c * a - ((b | b) ^ b & 0x19c);
            } else {
                c ^= b << (seed & 0x1f);
            }
            a ^= (a + v) * 953 ^ ((b | b) ^ b & 0x111);
            b = (b - (a + b)) * c - (a << (v & 0x1f));
            int t = b + a;
            if (t < c) {
                b = ((b ^ t + ((c | b) ^ c & 0x132)) >> (seed & 0x1f)) + (seed + c) * 129;
            } else {
                a -= t;
            }
            // Clearing the sign bit before % 14 gives 0..13. For example, a mixed value of -1
            // masks to 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(b, 11) - c ^ a) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ c, using the c of this step, rather than v itself.
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Copies each entry under the key root + name + a hex tag, with the value turned to text by
     * String.valueOf, so a null key or value becomes "null". State carries across entries, so tags
     * depend on the input map's iteration order. A null map gives an empty map, and a null root
     * counts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String root) {
        int a = seed;
        int b = 539694686;
        int c = Integer.bitCount(a) ^ 0x202b165e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (root == null) root = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int d = a - (b - hash - Integer.rotateLeft(a, a & 0x1f));
            int e;
            // An unsigned shift by a nonzero amount gives a non-negative value. Only a shift of 0
            // can leave a negative c here to compare against b.
            if (c >>> (c & 0x1f) >= b) {
                e = b ^ (b >>> (hash & 0x1f)) - (c + c);
                c = d >> (e & 0x1f);
            } else {
                e = Integer.rotateRight(c, seed & 0x1f);
            }
            // e + (d - e) wraps back to d, so f equals d whichever branch set e.
            int f = e + (d - e);
            b = f + ((f + c) * 687 - (Integer.lowestOneBit(seed) ^ d));
            c ^= (seed | d) ^ d & 0x14f;
            a = d - (Integer.lowestOneBit(b) ^ b);
            // Integer.toHexString prints the unsigned value in 1 to 8 digits without leading
            // zeros. If two entries build the same key, the later value replaces the earlier one,
            // and the LinkedHashMap keeps the first insertion position.
            out.put(root + name + Integer.toHexString(Integer.rotateLeft(b, 22) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. The high half is rotateLeft(b, 29) ^ a ^ c and the low
     * half is b. A null or empty array returns the packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 539694965;
        int c = Integer.reverse(a) ^ 0x202b1775;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the two halves together. For example, 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int d = a - (seed + c);
            for (int k = 3; k >= 0; k--) {
                // k runs 3, 2, 1, 0 and enters only through d | k. d itself stays fixed inside
                // this loop.
                if (((d | k) ^ d & 0x1c2) != d) {
                    c -= (d | folded) ^ d & 0x117;
                } else {
                    b = b - k - (Integer.bitCount(d) ^ d);
                }
            }
            b = (b - c * folded) * d;
            a = d - (d * c - (d - d));
            int sel = a - folded & 3;
            if (sel == 0) {
                b ^= c - folded;
            } else if (sel == 1) {
                a -= (seed ^ b) - (b - a);
            } else if (sel == 2) {
                a ^= Integer.reverse(a) ^ a;
            } else if (sel == 3) {
                a -= (folded | b) ^ b & 0x217;
            } else {
                b += Integer.rotateRight(a, b & 0x1f) - c * c;
            }
        }
        // Shift and & bind before ^, so this is (high << 32) ^ (b & 0xffffffffL). The mask keeps
        // b's sign bit from spreading into the high half.
        return (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, at most 32. Each byte is the low 8 bits of a 32-bit mix,
     * and salt enters only through the starting c.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int b = 539694915;
        int c = Integer.bitCount(salt ^ seed) ^ 0x202b1743;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // v is a signed byte, -128..127, widened to int. v & 0x1f then lies in 0..31; for
            // example, -1 gives 31.
            int p = c * v;
            int d = c + (Integer.rotateLeft(c, v & 0x1f) + p * p);
            // b - p wraps. b changes only when this test holds, so it can stay fixed across
            // several bytes.
            if (b - p <= 11) {
                b = seed + b + (b ^ p);
            }
            int e = Integer.rotateLeft(b, d & 0x1f) ^ (Integer.bitCount(seed) ^ d);
            c = d + ((v + e) * 933 ^ d * v);
            // The (byte) cast keeps the low 8 bits, so values above 127 come out negative.
            out[i] = (byte) (Integer.rotateLeft(b, 22) ^ e ^ c);
        }
        return out;
    }

    /**
     * Maps each byte through state started from salt ^ seed. x keeps that value for the whole
     * call.
     */
    public byte[] encodeBytes0(byte[] values, int salt) {
        int x = salt ^ seed;
        int b = 539694737;
        int c = Integer.reverseBytes(x) ^ 0x202b1691;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int d = c - (Integer.reverseBytes(c) ^ b);
            for (int k = 0; k < 2; k++) {
                // x - seed is the same for every element and both rounds, so one branch runs
                // throughout a call.
                if (x - seed < 1) {
                    b += d * x + seed * d;
                } else {
                    d = Integer.highestOneBit(b) ^ b;
                }
            }
            // A selector in 0..3 from the element's low two bits XORed with x.
            int sel = (x ^ v) & 3;
            if (sel == 0) {
                b += (seed + x) * 107;
            } else if (sel == 1) {
                b ^= (v + d) * 881 ^ ((d | b) ^ d & 0x40);
            } else if (sel == 2) {
                d ^= Integer.rotateRight(b, seed & 0x1f);
            } else {
                b -= d >>> (seed & 0x1f);
            }
            c = d + (d + x - (b ^ Integer.bitCount(seed))) ^ Integer.rotateRight(x, seed & 0x1f);
            // b is zeroed here, so the output below reduces to the low 8 bits of x ^ c. The next
            // element's d also sees b = 0.
            b = x ^ x;
            out[i] = (byte) (Integer.rotateLeft(b, 30) ^ x ^ c);
        }
        return out;
    }

    /**
     * Splits the first n characters, read back to front, into pieces. a, c and d hold the same
     * values for every character, so whether a piece closes after a character depends only on that
     * character and seed.
     */
    public List<String> chunkReversed(String text) {
        int a = seed;
        int c = 0x202b15e6 ^ Integer.bitCount(a);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.bitCount(a);
            for (int j = 0; j < 2; j++) {}
            int d = a + c - a * a;
            cur.append(ch);
            // The piece closes when the low two bits of the mixed value are clear.
            if (((Integer.rotateLeft(d - (((a | d) ^ a & 0x3a4) - a * ch), 25) ^ a ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one output character for each of the first n input characters, reading back to front.
     * The result has length min(length, 64), and null gives the empty string.
     */
    public String encodeString(String text) {
        int a = seed;
        int b = 539694634;
        int c = Integer.reverse(a) ^ 0x202b162a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // c is the value that carries changing state from character to character. a stays at
            // seed, and b is reset on every pass.
            c += c ^ b;
            b = b - (b >> (c & 0x1f)) + (ch * a + (c ^ a));
            for (int k = 0; k < 1; k++) {
                b = a + a;
            }
            // printable characters from ' ' to '_'
            out.append((char) (((Integer.rotateLeft(b, 12) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Multiplies each value by a positive factor of at most 128: an integer from 1 to 128 divided
     * by |c| + 1. Zero stays zero, and NaN or infinite inputs stay NaN or infinite with their
     * sign.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 539694928;
        int c = Integer.reverse(a) ^ 0x202b1750;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            a ^= (a | c) ^ a & 0x356;
            for (int k = 0; k < 3; k++) {
                // Three rounds of a = a * seed + (b ^ c), with b and c fixed in the loop.
                a = a * seed + (b ^ c);
            }
            b = Integer.rotateLeft(b, seed & 0x1f) ^ (a ^ c);
            int t = c + (b * a ^ a - seed);
            // t ^ (t ^ a) reduces to a, so c takes the current a.
            c = t ^ (t ^ a);
            // c is cast to double before Math.abs. For c = Integer.MIN_VALUE this gives
            // 2147483648.0 rather than an int overflow, keeping the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 3) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed longs from steps 0..i. The
     * long sum wraps on overflow, and null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = 539694904;
        int c = Integer.reverseBytes(a) ^ 0x202b1738;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (a - seed <= c) {
                a = a - b * seed + ((b + c) * 237 ^ seed + c);
            } else {
                a = c >>> (v & 0x1f);
            }
            int d = c - (Integer.highestOneBit(b) ^ a);
            b -= Integer.rotateRight(a, seed & 0x1f) - ((b | a) ^ b & 0x33e);
            c = d ^ (a + d) * 75;
            // Subtracts (high << 32) ^ (b & 0xffffffffL). For example, a packed value of 5 at the
            // first step makes out[0] = -5.
            sum -= (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. x is rebuilt from each
     * element, so c is the state carried between elements.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int c = Integer.reverseBytes(x) ^ 0x202b1841;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + c * v;
            c = (t + (Integer.highestOneBit(seed) ^ c ^ t << 1)) * 539695169 ^ c + ((0x202b1841 | v) + (seed + c));
            x = 539695169 - v;
            for (int k = 0; k < 1; k++) {
                // k is 0 in this single round, so the test asks whether reverse(c) ^ 0x202b1841 is
                // negative.
                if ((Integer.reverse(c) ^ 0x202b1841) < k) {
                    c *= v;
                } else {
                    x ^= 539695169 + x ^ ((x | 0x202b1841) ^ x & 0x314);
                }
            }
            if ((Integer.rotateLeft(539695169, 28) ^ x ^ c) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns running sums of one packed long per element. out[n - 1] is the grand total, and the
     * sums wrap on long overflow.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int b = 539694968;
        int c = Integer.reverse(a) ^ 0x202b1778;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                int t = a - (a + c) * 739;
                a = t - (t << (c & 0x1f));
            }
            int d = c ^ (Integer.rotateRight(a, seed & 0x1f) ^ c * v);
            // (seed + a) * 197 wraps. The else branch runs only when this product is exactly 5.
            if ((seed + a) * 197 != 5) {
                int u = a + ((a | b) ^ a & 0x3ad);
                a = u + (b - b ^ d + u);
            } else {
                b -= Integer.rotateLeft(d, d & 0x1f) ^ (Integer.bitCount(seed) ^ d);
            }
            // d - d is 0, so c becomes 0. Both rotations of c below then add 0 and m equals b, and
            // the next element starts with c at 0.
            c = d - d;
            int m = b + (Integer.rotateLeft(c, a & 0x1f) + Integer.rotateRight(c, b & 0x1f));
            b = m - ((Integer.bitCount(v) ^ a) - (seed + m));
            sum += (long) (Integer.rotateLeft(b, 6) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Combines two ints with seed. first also appears alone outside x = second ^ first ^ seed, so
     * swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int c = Integer.reverseBytes(x) ^ 0x202b15d3;
        Integer.rotateLeft(c, 19);
        for (int j = 0; j < 3; j++) {
            // x ^ x is 0 and seed and x are fixed, so every round subtracts the same amount. c
            // drops by 3 * ((seed + x) * 305), modulo 2^32.
            c -= (seed + x) * 305 - (x ^ x);
        }
        int d = 539694547 + ((0x202b15d3 | first) ^ 0x1d1 ^ 539694547 + c);
        int e = c >> (first & 0x1f);
        int f = (e + d) * 965 - (e - first);
        // Addition binds first, giving (c + f) & 3. Selector 0 sets f to 0.
        int sel = c + f & 3;
        if (sel == 0) {
            f ^= f;
        } else if (sel == 1) {
            f -= (Integer.reverseBytes(f) ^ d) - (d + d) * 435;
        } else if (sel == 2) {
            f += first * d;
        } else if (sel == 3) {
            c -= (Integer.lowestOneBit(c) ^ f) + ((c | c) ^ c & 0x10a);
        } else {
            f = (first + f) * 801 ^ (Integer.bitCount(f) ^ d);
        }
        // Parsed as (rotateLeft(d, 10) + c) ^ f.
        return Integer.rotateLeft(d, 10) + c ^ f;
    }

    /**
     * Splits the first n characters in reading order into pieces that join back to them. A piece
     * closes whenever bit 0 of the mixed value is clear; line breaks in the text play no special
     * part.
     */
    public String[] splitLines(String text) {
        int a = seed;
        int b = 539694609;
        int c = Integer.bitCount(a) ^ 0x202b1611;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // a * c wraps, and & 3 gives 0..3. Selectors 2 and 3 share the last branch.
            int sel = a * c & 3;
            if (sel == 0) {
                b += (a | c) ^ a & 0x31a;
            } else if (sel == 1) {
                a -= Integer.reverseBytes(c) ^ c ^ (c ^ a);
            } else {
                a += Integer.rotateRight(c, c & 0x1f);
            }
            int d = c ^ ((b | a) ^ b & 0xf4) - (a - c);
            int e = a + ((b ^ ch) - (Integer.highestOneBit(b) ^ a));
            b -= (b | e) ^ b & 0x123;
            c = d - (e >> (b & 0x1f));
            for (int k = 1; k >= 0; k--) {
                // rotateLeft(b, 0) equals 0 only when b is 0, and rotateLeft(b, 1) equals 1 only
                // when b is Integer.MIN_VALUE. When both rounds XOR in seed, b returns to its
                // value before the loop.
                if (Integer.rotateLeft(b, k & 0x1f) != k) {
                    b ^= seed;
                } else {
                    c = (b << (b & 0x1f)) - (c & 0x1d7 ^ (c | e));
                }
            }
            a = e + (Integer.rotateLeft(c, seed & 0x1f) ^ Integer.rotateLeft(e, ch & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 1) ^ a ^ c) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same key shape as hashKeys, but the tag never reads the entry's name or value. For
     * a given seed, the tag depends only on the entry's position in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String root) {
        int a = seed;
        int b = 539694672;
        int c = Integer.reverse(a) ^ 0x202b1650;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (root == null) root = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(a, a & 0x1f) <= a) {
                    a ^= ((c | b) ^ c & 0x333) - (c + b);
                } else {
                    a += c ^ c;
                }
            }
            a = b - a;
            b -= b * a;
            c -= b >>> (a & 0x1f);
            out.put(root + name + Integer.toHexString(Integer.rotateLeft(b, 23) - c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one int per element. c stays fixed for the call, a is reset to seed, and b carries
     * across elements.
     */
    public int[] mixInts(int[] values) {
        int b = 539695104;
        int c = Integer.bitCount(seed) ^ 0x202b1800;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(c);
            for (int k = 0; k < 4; k++) {
                // An unsigned shift of a non-negative value never makes it larger. This test
                // therefore holds only when c is negative and b & 0x1f is nonzero.
                if (c >>> (b & 0x1f) > c) {
                    b = seed ^ c;
                }
            }
            int a = seed;
            int d = c + a ^ ((c | c) ^ c & 0xe8);
            b += a * c;
            for (int j = 0; j < 2; j++) {
                b ^= seed ^ d ^ d + d;
            }
            // Subtraction binds first, so the last term is rotateLeft(b, 26) - c. The three XORed
            // terms before it are ((seed + d) * 633), ((b | c) ^ (b & 0x18c)) and d.
            out[i] = (seed + d) * 633 ^ ((b | c) ^ b & 0x18c) ^ d ^ Integer.rotateLeft(b, 26) - c;
        }
        return out;
    }

    /**
     * Returns 14 counters built like the 16-bin histograms, reading the first n characters back to
     * front. The counters sum to between n and 4n.
     */
    public int[] tallyChars(String text) {
        int a = seed;
        int b = 539694738;
        int c = Integer.reverse(a) ^ 0x202b1692;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 1; k >= 0; k--) {
                a ^= (a + ch) * 343;
                c += (a | k) ^ a & 0x27f;
            }
            int d = a >> (c & 0x1f) ^ (b ^ b);
            c = d + (d >> (a & 0x1f) ^ seed * a);
            for (int j = 0; j < 2; j++) {
                int t = a + (c >> (seed & 0x1f));
                a = t + (c >>> (c & 0x1f) ^ ((t | c) ^ t & 0x55));
            }
            a = c << (a & 0x1f);
            b = seed + c;
            // The index lies in 0..13 after the sign bit is cleared.
            out[((Integer.rotateLeft(b, 14) + c ^ a) & 0x7fffffff) % 14] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first n characters in reading order into pieces that join back to them. A piece
     * closes when the low three bits of the mixed value are clear.
     */
    public String[] splitParts(String text) {
        int a = seed;
        int b = 539694779;
        int c = Integer.reverse(a) ^ 0x202b16bb;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = a + (c + seed) * 531;
            c = b + d - ((b >> (b & 0x1f) ^ ((seed | b) ^ b & 0x2b7)) + d) * 537;
            b = d * c;
            for (int j = 0; j < 4; j++) {
                // b - b is 0, so this tests c != 0. When c is nonzero, b ^= b ^ ch sets b to ch on
                // every round. When c is zero, c -= b * c keeps it zero.
                if (b - b != c) {
                    b ^= b ^ ch;
                } else {
                    c -= b * c;
                }
            }
            int e;
            if ((Integer.reverse(ch) ^ d) >= c) {
                e = Integer.rotateLeft(d, ch & 0x1f) + (Integer.lowestOneBit(d) ^ c);
                b += Integer.rotateLeft(b, b & 0x1f);
            } else {
                e = d - c;
            }
            int shift = ch & 0x1f;
            a = e ^ Integer.rotateRight(c, shift) - (c >> shift);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 1) + c ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns 16 counters over the first n characters in reading order. Each character adds 1 to 4
     * to one bin, so the counters sum to between n and 4n.
     */
    public int[] charHistogram(String text) {
        int a = seed;
        int b = 539694817;
        int c = Integer.bitCount(a) ^ 0x202b16e1;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 1; k++) {
                b ^= a + c ^ (c + ch) * 357;
                a -= (b + a) * 813 ^ (seed + a) * 657;
            }
            int shift = ch & 0x1f;
            // The character's low five bits give the shift, 0..31, used for both c terms.
            a = a - ((c << shift) - Integer.rotateRight(a, b & 0x1f)) - Integer.rotateRight(c, shift);
            c += a;
            out[((Integer.rotateLeft(b, 24) - c ^ a) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with seed and a fixed constant. No loop is involved.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int c = Integer.reverse(x) ^ 0x202b1704;
        int a = seed;
        int d = value ^ 0x202b1704 ^ (c + a) * 397 ^ x;
        int e = d ^ ((d + 539694852) * 649 ^ (a ^ d));
        // A rotation by 0 leaves the constant unchanged, so the else branch runs at least whenever
        // e & 0x1f is 0.
        if (Integer.rotateLeft(539694852, e & 0x1f) != 539694852) {
            Integer.highestOneBit(c);
        } else {
            c ^= Integer.highestOneBit(e) ^ 0x202b1704;
        }
        // The shift binds first, so this is (c >> (c & 0x1f)) ^ rotateLeft(539694852, 27) ^ c.
        return c >> (c & 0x1f) ^ Integer.rotateLeft(539694852, 27) ^ c;
    }

    /**
     * Combines two ints with seed. first also enters alone in selector 2 and in the result, so
     * swapping the arguments can change the output.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int c = 0x202b1624 ^ Integer.bitCount(x);
        int d = 1378427700;
        // c is positive here, because the constant's top bit is clear and bitCount only touches
        // low bits. So x + c > x holds unless the addition overflows, which happens when x >
        // Integer.MAX_VALUE - c.
        if (x + c > x) {
            x = (c + 1378427700) * 165;
        } else {
            c ^= Integer.rotateRight(x, seed & 0x1f);
        }
        int sel = seed * c & 3;
        if (sel == 0) {
            c = x ^ x;
        } else if (sel == 1) {
            c += (x >> (c & 0x1f)) + ((0x52292334 | x) ^ 0x24);
        } else if (sel == 2) {
            // x - (x - first) wraps back to first, so this sets x to first.
            x -= x - first;
        } else {
            d = (x ^ x) + (x ^ 0x52292334);
        }
        return x ^ (d + x) * 403 - (first ^ x) ^ c ^ Integer.rotateLeft(d, 3) - c;
    }

    /**
     * Uses the same key shape as hashKeys, with the key's hashCode feeding the state. Tags depend
     * on the names and on the input map's iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String root) {
        int a = seed;
        int b = 539694687;
        int c = Integer.reverseBytes(a) ^ 0x202b165f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (root == null) root = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            b ^= Integer.highestOneBit(c) ^ a;
            int sel = b - c & 3;
            if (sel == 0) {
                c -= (a ^ c) + (b ^ b);
            } else if (sel == 1) {
                b += (hash + a) * 487 ^ seed + a;
            } else {
                b = ((c | hash) ^ c & 0x119) - (c - hash);
            }
            int d = (c & 0x1f2 ^ (c | a)) + ((seed | a) ^ a & 0x177);
            c = d ^ a + a - d * a;
            out.put(root + name + Integer.toHexString(Integer.rotateLeft(b, 4) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first n characters in reading order into pieces that join back to them. A piece
     * closes when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitRuns(String text) {
        int a = seed;
        int b = 539694883;
        int c = Integer.bitCount(a) ^ 0x202b1723;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (a >> (c & 0x1f) > c) {
                Integer.rotateRight(a, a & 0x1f);
                b = seed + a;
            } else {
                c -= Integer.reverse(a) ^ c;
            }
            int shift = b & 0x1f;
            c ^= Integer.rotateLeft(b, shift);
            a = a - ((a | ch) ^ a & 0x274) - (c ^ b);
            // A selector in 0..3 from a XORed with seed's highest set bit.
            int sel = (Integer.highestOneBit(seed) ^ a) & 3;
            if (sel == 0) {
                a = b >>> (ch & 0x1f) ^ (Integer.lowestOneBit(ch) ^ c);
            } else if (sel == 1) {
                c ^= Integer.rotateLeft(c, shift) - ((a | ch) ^ a & 0x27);
            } else if (sel == 2) {
                a -= a + b ^ (Integer.highestOneBit(c) ^ b);
            } else if (sel == 3) {
                b -= (seed | b) ^ b & 0x1d0;
            } else {
                b += seed + b;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 27) - c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Finds the greatest common divisor of two positive numbers built from first and second, then
     * XORs it with an int mix. The int is sign-extended to long, so a negative mix flips all upper
     * 32 bits of the divisor.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int b = 539694653;
        int c = Integer.reverse(x) ^ 0x202b163d;
        for (int k = 0; k < 3; k++) {
            int t = x ^ c * first;
            x = t + (t - seed);
        }
        // This rotates a constant by seed & 0x1f, so the selector depends only on seed. For a
        // given seed, every call takes the same branch.
        int sel = 3 & Integer.rotateRight(539694653, seed & 0x1f);
        if (sel == 0) {
            c += c << (seed & 0x1f);
        } else if (sel == 1) {
            b = c - x - (x - seed);
        } else {
            c ^= (seed ^ c) - ((0x202b163d | x) ^ 0x3d);
        }
        int a = seed;
        int d = c ^ (b ^ a);
        int e = d + (d + a) * 843;
        int f = e + (Integer.rotateRight(b, a & 0x1f) ^ e * first);
        // Math.abs is applied to the long, so first = Integer.MIN_VALUE gives 2147483648 without
        // overflow. Adding the low byte of x plus 1 makes p at least 1, and q below is built the
        // same way.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (b & 0xff) + 1L;
        // Euclid's algorithm; p ends as the greatest common divisor
        while (q != 0L) {
            // q is at least 1 on entry, so the first remainder never divides by zero. For example,
            // p = 12 and q = 18 step through (18, 12), (12, 6) and (6, 0), ending with p = 6.
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (x ^ Integer.rotateLeft(b, 29) ^ f);
    }

    /**
     * Uses the same key shape as hashKeys, with the name's hashCode setting the rotation applied
     * to b. State carries across entries in iteration order.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String root) {
        int a = seed;
        int b = 539694590;
        int c = Integer.reverseBytes(a) ^ 0x202b15fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (root == null) root = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int d = (Integer.reverseBytes(c) ^ a) + (b - b);
            for (int j = 0; j < 2; j++) {
                b += (a | a) ^ a & 0x6f ^ d >> (seed & 0x1f);
            }
            int e = a + (d + a) * 369;
            c = d - (Integer.rotateLeft(b, hash & 0x1f) ^ (b + d) * 673);
            // e * seed wraps, and the first branch needs it to equal c exactly.
            if (e * seed == c) {
                a = e ^ seed + c;
                b += (hash + c) * 215 ^ c + a;
            } else {
                a = e ^ c * e - (c >> (b & 0x1f));
            }
            out.put(root + name + Integer.toHexString(Integer.rotateLeft(b, 16) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates values from seed and count alone. count is clamped to 0..64, so a negative count
     * gives an empty list and 100 gives 64 values. count also seeds x, so the first values for
     * counts 3 and 4 can differ.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int b = 539695261;
        int c = Integer.reverseBytes(x) ^ 0x202b189d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int a = seed;
            int d = b ^ a ^ x >> (a & 0x1f);
            // The arithmetic shift happens first and & 3 follows. Selector 1 uses x * i, selectors
            // 2 and 3 use d - a, and selector 0 takes the else branch.
            int sel = x >> (a & 0x1f) & 3;
            if (sel != 0) {
                c ^= sel != 1 ? d - a : (c ^ c) + x * i;
            } else {
                c += d * x - (c ^ x);
            }
            int shift = c & 0x1f;
            int e = x - (x << shift);
            int f = e ^ (e ^ a) - (Integer.reverse(a) ^ c);
            Integer.lowestOneBit(f + (f ^ c ^ f >> shift));
            b = d + (c >>> (d & 0x1f));
            x = c * b;
            // Packs (rotateLeft(b, 26) ^ x ^ c) into the high half and b, unsigned, into the low
            // half.
            out.add((long) (Integer.rotateLeft(b, 26) ^ x ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes each element and then insertion-sorts the mixed values, like transformSort but with a
     * different mix. Null gives an empty array.
     */
    public int[] transformSort0(int[] values, boolean descending) {
        int a = seed;
        int b = 539694809;
        int c = Integer.reverseBytes(a) ^ 0x202b16d9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b + seed ^ (a ^ v);
            for (int k = 0; k < 1; k++) {
                // The test compares bitCount(a) XORed with c against 8, not the bit count itself.
                if ((Integer.bitCount(a) ^ c) != 8) {
                    d ^= c * c + (Integer.reverseBytes(v) ^ a);
                } else {
                    a ^= (seed + d) * 239 + ((c | k) ^ c & 0x12b);
                }
            }
            for (int k = 4; k > 0; k--) {
                // d - (d - seed) wraps to seed, so every round sets d to seed. The element
                // re-enters only through b and c below.
                d -= d - seed;
                a = (c + k) * 461 - (a << (a & 0x1f));
            }
            b = d + (d + v) * 403;
            c = a << (seed & 0x1f) ^ (b ^ b) - (c & 0x11a ^ (v | c));
            out[i] = Integer.rotateLeft(b, 28) - c ^ a;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the first n elements from last to first.
     * For example, a 40-element array is read at indexes 31 down to 0, and its last 8 elements do
     * not take part.
     */
    public long hashLongArray(long[] values) {
        int a = seed;
        int b = 539695003;
        int c = Integer.bitCount(a) ^ 0x202b179b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // k runs 1 then 0. In the k = 0 round c += 0, so only b changes.
            for (int k = 1; k >= 0; k--) {
                b ^= b * folded;
                c += c * k - b * k;
            }
            int d = (c ^ b) + (a + seed);
            int e = d + folded - (d >> (seed & 0x1f));
            b = d - (((e | e) ^ e & 0x3c) + (Integer.highestOneBit(folded) ^ e));
            c = (b | b) ^ b & 0x2f2 ^ e + folded;
        }
        return (long) (Integer.rotateLeft(b, 1) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus a hex suffix. A null
     * element uses hash 0 and an empty base. State carries across elements, so equal strings can
     * land under different tags, and tags keep first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = 539695469;
        int c = Integer.bitCount(a) ^ 0x202b196d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = values[i];
            int hash = raw == null ? 0 : raw.hashCode();
            int d = c ^ (b ^ hash ^ b - hash);
            for (int k = 3; k >= 0; k--) {
                if (d << (a & 0x1f) <= k) {
                    d = Integer.rotateLeft(d, hash & 0x1f);
                } else {
                    d -= (b + a) * 177 + (d + k);
                }
            }
            int e = b - (((a | a) ^ a & 0x1e5) + Integer.rotateRight(d, hash & 0x1f));
            b = e ^ a + e;
            c = d ^ (Integer.rotateLeft(b, b & 0x1f) ^ (a ^ a));
            for (int k = 0; k < 3; k++) {
                c += c >>> (b & 0x1f);
                b = c + c;
            }
            a ^= c;
            // & 0x1f limits the suffix to "0" through "1f". trim applies only to the tag's base;
            // the hash above used the untrimmed string.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 4) ^ a ^ c) & 0x1f);
            Integer seen = out.get(tag);
            int total = 1;
            if (seen != null) {
                total = 1 + seen;
            }
            // total is 1 for a new tag and one more than the stored count otherwise. The count is
            // stored boxed.
            out.put(tag, total);
        }
        return out;
    }

    /**
     * Splits the first n characters in reading order into pieces that join back to them. A piece
     * closes when the low three bits of the mixed value are clear.
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int b = 539695411;
        int c = Integer.bitCount(a) ^ 0x202b1933;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = b ^ (Integer.reverse(a) ^ a) + c * ch;
            int sel = c * c & 3;
            if (sel == 0) {
                int t = Integer.reverse(a) ^ a;
                a = Integer.rotateLeft(a, seed & 0x1f) + t;
            } else if (sel == 1) {
                d -= Integer.lowestOneBit(a) ^ c;
            } else if (sel == 2) {
                c += (a + c) * 353;
            } else {
                a -= (c ^ a) - ((a | c) ^ a & 0x3e1);
            }
            // Parsed as (a - ((a << (ch & 0x1f)) ^ (d - c))) ^ (c - ch).
            a = a - (a << (ch & 0x1f) ^ d - c) ^ c - ch;
            b = d + ((a | c) ^ a & 0x187);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 17) - c ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Runs value through a fresh HashMixer2's mix, then mixes that result with seed and the
     * constant 16.
     */
    public int deriveInt(int value) {
        int u = new HashMixer2().mix(value);
        int x = seed ^ u;
        int c = 0x202b1619 ^ Integer.reverseBytes(x);
        int d = 16;
        // Integer.highestOneBit(16) is 16, so this holds only when x is 0.
        if ((Integer.highestOneBit(16) ^ x) == 16) {
            c = (c ^ seed + c) + (0x10 | u);
        } else {
            x += 16 + u;
        }
        int e = u + 16;
        int a = seed;
        int f = e + (x ^ a) ^ c;
        // A selector in 0..3. Selector 1 leaves f, x and d unchanged, and only selector 3 moves d
        // away from 16.
        int sel = f + x & 3;
        if (sel == 0) {
            f += Integer.reverseBytes(a) ^ 0x10;
        } else if (sel == 2) {
            x = Integer.highestOneBit(x) ^ f;
        } else if (sel == 3) {
            d = 16 + (f - x + (f + 16));
        } else if (sel != 1) {
            f += (a + f) * 11 + (0x10 ^ x);
        }
        // Shifts and subtraction bind before ^, so g = (f >>> (seed & 0x1f)) ^ (d - x).
        int g = f >>> (seed & 0x1f) ^ d - x;
        // Subtraction binds first, so this returns x ^ (rotateLeft(d, 18) - g).
        return x ^ Integer.rotateLeft(d, 18) - g;
    }
}
