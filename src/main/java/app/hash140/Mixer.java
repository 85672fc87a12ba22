package app.hash140;

import app.hash74.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, bytes and strings, keyed by {@link #key}.
 * Inputs are truncated to a fixed maximum length before processing.
 */
public final class Mixer {

    /**
     * Deterministic only while key is unchanged: key is a public mutable field, and every method
     * reads it on each call. Apart from mixViaHelper, which also depends on HashMixer, each call
     * starts from fixed constants, so the same key and input always give the same result.
     */
    public final long seed = 333_601_408L;
    public int key = 59_264;

    public List<String> splitChunks(String text) {
        int k = key;
        int a = 333_601_519;
        int b = Integer.reverseBytes(k) ^ 0x13E25AEF;

        // A null text is treated as the empty string, so it yields an empty list rather than
        // throwing.
        if (text == null) text = "";

        // The 64-character cap counts UTF-16 units, so a surrogate pair that straddles position 64
        // is cut in half.
        int maxLen = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // Characters are read from the end of the capped prefix backwards, so each chunk holds
            // text in reverse. For "abc" with no split, the result is ["cba"].
            char c = text.charAt(maxLen - 1 - i);

            for (int r = 0; r < 3; r++) {
                int current = key;
                if ((k + current) * 111 > 24) b += current ^ k;
                else k = k + b + a * k;
            }

            int t = a - ((b & 0x180) ^ (b | a));
            int shifted = t << (c & 31);
            b = shifted ^ (k * t + (shifted + k) * 731);
            k ^= k - b - (b - t);
            a = (k | b) ^ (k & 0x1E6) ^ (b >>> (key & 31));

            cur.append(c);

            // A split happens only right after an append, so no chunk is ever empty. Joining the
            // chunks in order gives back the reversed 64-character prefix.
            if ((((Integer.rotateLeft(a, 14) + b) ^ k) & 2) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // This flushes the characters after the last split; without it the tail of the text would
        // be lost.
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    public byte[] transformBytes(byte[] in, int addKey) {
        int k = addKey ^ key;
        int a = 333_602_171;
        int b = Integer.reverseBytes(k) ^ 0x13E25D7B;

        // At most 32 bytes are used, and a null array gives an empty result, so the output length
        // is min(in.length, 32).
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = in[i];

            Integer.rotateLeft(a, a & 31);
            int t = Integer.reverseBytes(key) ^ b;
            int current = key;
            int u = t - (k << (current & 31));
            k = b + u - (current + u);
            a = u + (b + v - (k ^ u));

            if ((Integer.highestOneBit(a) ^ b) <= v) {
                b ^= (key | k) ^ (k & 0x7C);
                a += v * k;
            } else {
                b += v ^ k;
            }

            for (int r = 0; r < 4; r++) {
                int cur = key;
                if ((k ^ cur) == 22) k += k ^ k;
                else a = Integer.rotateRight(b, cur & 31);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(a, 29) - b) ^ k);
        }
        return out;
    }

    public int[] transformInts(int[] in) {
        int k = key;
        int a = 333_601_875;
        int b = Integer.reverseBytes(k) ^ 0x13E25C53;

        // A null input or one with no elements gives an empty array. Elements past index 31 are
        // ignored, and out[i] corresponds to in[i].
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            int flag = (key * a) & 3;

            if (flag == 0) {
                k = (k + b) ^ (b >>> (v & 31));
            } else if (flag == 1) {
                b = (b | k) ^ (k & 0x85) ^ ((a | a) ^ (a & 0xD3));
            } else {
                a = b ^ b;
            }

            int t = k - (b + b);
            b ^= t + v + Integer.rotateLeft(b, a & 31);
            k = t * b + Integer.rotateLeft(t, v & 31);
            a ^= (a * a) ^ (k - key);

            out[i] = (Integer.rotateLeft(a, 13) + b) ^ k;
        }
        return out;
    }

    public int mixInt(int x) {
        int k = key ^ x;
        int b = 0x13E25B3A ^ Integer.reverseBytes(k);
        int c = (b + x) * 569;
        int rot = Integer.rotateLeft(b, key & 31);
        int d = k - ((x + rot) ^ ((c & 0x2E7) ^ (c | rot)));
        int e = d >>> (key & 31);

        for (int i = 0; i < 2; i++) {
            d -= (e | e) ^ (e & 0x1B6);
        }

        return (Integer.rotateLeft(e, 18) + rot) ^ d;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] ids) {
        int k = key;
        int acc = 333_601_883;
        int salt = Integer.reverseBytes(k) ^ 0x13E25C5B;

        int len = (ids == null) ? 0 : Math.min(ids.length, 32);
        // A TreeMap returns the buckets in ascending order (0 to 3), whatever order they were
        // first filled in.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = ids[i];
            int current = key;

            int t = k + ((k >> (current & 31)) + acc * v);
            int shift = v & 31;
            acc = ((acc ^ (salt ^ current)) >>> shift) ^ (t << (t & 31));
            if (acc + salt != salt) {
                t = acc >>> (acc & 31);
                salt -= (acc >>> (t & 31)) + (salt + t) * 259;
            } else {
                acc = Integer.rotateRight(salt, current & 31);
            }
            k = t - (acc * v + Integer.rotateLeft(salt, shift));

            // Masking the sign bit keeps the remainder in 0..3. Without the mask a negative int
            // gives a negative bucket, for example -5 % 4 == -1.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ k ^ salt) & 0x7fffffff) % 4;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            // The stored value is v XORed with the salt as updated in this step, not the raw id.
            list.add(Integer.valueOf(v ^ salt));
        }
        return map;
    }

    public int[] sortInts(int[] in, boolean asc) {
        int k = key;
        int mix = 333_601_822;
        int salt = Integer.reverse(k) ^ 0x13E25C1E;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // The step that runs for t == 1 changes k, so it also changes the test for t == 0.
            for (int t = 1; t >= 0; t--) {
                if (Integer.rotateLeft(k, k & 31) >= t) {
                    k = Integer.reverseBytes(v) ^ mix;
                } else {
                    mix += (mix ^ salt) + (mix << (key & 31));
                }
            }

            k ^= (mix & 0x2C4) ^ (mix | mix);
            salt ^= k * k;
            mix = k - key + ((k | k) ^ (k & 0x16C));

            // The sort below orders these mixed values, not the input values.
            out[i] = (Integer.rotateLeft(mix, 7) + salt) ^ k;
        }

        // selection sort: largest first when asc is true, smallest first otherwise
        for (int i = 0; i < len; i++) {
            // Selection sort is quadratic, which is acceptable only because len is capped at 32.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public int hashString(String text, int addKey) {
        int k = addKey ^ key;
        int a = 333_601_473;
        int b = Integer.reverse(k) ^ 0x13E25AC1;

        if (text == null) text = "";

        // For a null or empty text the loop never runs, so the hash depends only on key and
        // addKey.
        int maxLen = Math.min(text.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int current = key;

            k = ((a | ch) ^ (a & 0x2C9)) + ((a | a) ^ (a & 0xB));
            b += k + k;
            a ^= b - current;

            int t = (k + ch) & 3;
            if (t == 0) {
                a -= k * k - ((b | b) ^ (b & 0x154));
            } else if (t == 1) {
                a = b - ch - (ch ^ a);
            } else {
                b -= Integer.rotateRight(b, current & 31) - (b - a);
            }
        }

        return (Integer.rotateLeft(a, 12) + b) ^ k;
    }

    public int foldString(String text, int addKey) {
        int k = addKey ^ key;
        int a0 = 333_602_202;
        int b0 = Integer.bitCount(k) ^ 0x13E25D9A;

        if (text == null) text = "";

        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int p = k ^ (a0 - ch);
            int q = b0 ^ (a0 * b0);
            if ((q + q) * 83 <= 30) {
                int s = q & 31;
                a0 ^= (a0 >> s) - Integer.rotateRight(p, s);
            } else {
                p = ((p + a0) * 121) ^ Integer.rotateRight(p, 0);
            }

            a0 -= Integer.rotateRight(a0, key & 31) ^ (q << (ch & 31));
            k = p + ((ch | a0) ^ (a0 & 0x258) ^ ((q | p) ^ (q & 0x389)));
            b0 = q + (a0 + a0 + (Integer.reverseBytes(q) ^ k));

            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateLeft(k, r & 31) == k) k -= key;
                else k += a0 + b0;
            }
        }

        return Integer.rotateLeft(a0, 9) ^ k ^ b0;
    }

    public long foldMatrix(int[][] m) {
        int k = key;
        int a = 333_602_146;
        int b = Integer.reverse(k) ^ 0x13E25D62;

        // Only the first 16 rows are read, and null rows still count towards those 16. Within each
        // row only the first 16 columns are used.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left, so the mix depends on element order within a
                // row. m[i] here is the same array as row.
                int v = m[i][(cols - 1 - j)];

                Integer.rotateRight(b, a & 31);
                int current = key;
                b = a + k;
                k ^= ((current | b) ^ (b & 0x35C)) - b * v;

                for (int t = 0; t < 2; t++) {
                    b -= (b + v) * 797 - k * k;
                    a += (key + a) * 745;
                }
            }
        }

        // The mask 0xFFFFFFFFL stops a from being sign-extended. For a == -1 it gives
        // 0x00000000FFFFFFFF, which leaves the high half from the rotated mix intact when XORed
        // in.
        return ((long) (Integer.rotateLeft(a, 17) ^ k ^ b) << 32) ^ (a & 0xFFFFFFFFL);
    }

    public int scramble(int x) {
        int k = key ^ x;
        int r = Integer.reverseBytes(k) ^ 0x13E25AB9;
        int s = r & 31;
        int a = 333_601_465 - (Integer.rotateRight(333_601_465, s) - (r >>> (key & 31)));
        int b;

        if (k - x < k) {
            b = k ^ (a * k + (k - r));
            a += b + b;
        } else {
            b = k - (k - k);
        }

        int c = a ^ Integer.rotateLeft(b, a & 31);
        int d = c - r * c;
        int e = (b >> (d & 31)) - (d - x);

        return (Integer.rotateLeft(d - (Integer.rotateRight(e, s) - (r - key)), 9) + r) ^ e;
    }

    public List<Long> generateLongs(int n) {
        int k = key ^ n;
        int a = 333_601_672;
        int b = Integer.reverse(k) ^ 0x13E25B88;

        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64, so a negative n gives an empty list and n > 64 gives 64
        // values.
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            // j runs from len-1 down to 0, so the first value is mixed with the largest index.
            int j = len - 1 - i;

            int c = b - k * a;

            for (int t = 0; t < 3; t++) {
                if (Integer.rotateRight(c, k & 31) >= k) c -= Integer.lowestOneBit(a) ^ a;
                else a = (a + key) * 297;
            }

            int d = c - (((c | a) ^ (c & 0xE2)) + ((a | k) ^ (k & 0x2F5)));
            int e = (d >> (d & 31)) + (d + d);
            b = d ^ ((d >>> (j & 31)) ^ (k << (e & 31)));
            a = e + (k - j + (e << (b & 31)));

            // High 32 bits come from the mixed int, low 32 bits from a, zero-extended.
            long packed = ((long) ((Integer.rotateLeft(a, 21) - b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(Long.valueOf(packed));
        }

        return out;
    }

    public long[] accumulateNegatives(int[] src) {
        int k = key;
        Integer.bitCount(k);

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        int a = 333_601_428;

        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int current = key;
            int b = (current * a) ^ ((k + current) * 963);

            for (int r = 3; r >= 0; r--) {
                if (a >> (a & 31) == b) {
                    k = a * b;
                } else {
                    a ^= (b << (b & 31)) - Integer.rotateRight(k, r & 31);
                }
            }

            k += v ^ k;
            a -= (k << (k & 31)) + (Integer.bitCount(b) ^ a);

            // total is a long that wraps silently on overflow. out[i] is the running total after
            // the first i+1 elements.
            total -= ((long) ((Integer.rotateLeft(a, 28) + b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    public long[] accumulateXor(int[] src) {
        int k = key;
        int a = 333_601_837;
        int b = Integer.reverse(k) ^ 0x13E25C2D;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long total = 0;

        for (int i = 0; i < len; i++) {
            int[] bits = new int[2];
            int v = src[i];

            k ^= (a | a) ^ (a & 0x2F4) ^ (Integer.lowestOneBit(b) ^ k);
            a = key * a - (a - b);
            int c = b - (b - v);
            bits[0] = c >>> (v & 31);
            bits[1] = (a + c) * 213;
            for (int r = 0; r < 2; r++) {
                c = c * c + Integer.rotateLeft(c, bits[r] & 31);
            }

            if ((k ^ a) >= v) {
                int d = ((c + c) * 505) ^ a;
                a = d - ((Integer.lowestOneBit(v) ^ d) + ((d | d) ^ (d & 0x38E)));
            } else {
                k = k ^ Integer.reverse(v) ^ Integer.rotateRight(c, c & 31);
            }

            int e = a - c + ((k | a) ^ (k & 0xEC));
            b = ((e & 0x20D) ^ (v | e)) + ((k | v) ^ (k & 0xE2));

            // This is a running XOR, so out[i] is the XOR of all packed values up to index i.
            total ^= ((long) (Integer.rotateLeft(a, 14) ^ k ^ b) << 32) ^ (a & 0xFFFFFFFFL);

            out[i] = total;
        }
        return out;
    }

    public int scrambleBits(int v) {
        int k = key ^ v;
        int count = Integer.bitCount(k);
        int a = count ^ 0x13E25B2C;
        int s = k & 31;
        int b = (count ^ 0x13E25B2C) << s;
        int c;

        if (((b | a) ^ (b & 0x244)) < 1) {
            c = b + (Integer.highestOneBit(b) ^ b ^ ((key | b) ^ (b & 0x14F)));
            k ^= (k + a) * 311;
        } else {
            c = Integer.rotateLeft(k, s) + (key ^ k);
        }

        for (int r = 2; r > 0; r--) {
            if ((k - k) == c) {
                k -= c ^ v;
            } else {
                a = (a + r) * 791;
            }
        }

        int d = v + k - a * key;
        return k ^ (Integer.rotateLeft(c, 16) + d);
    }

    public int hashWithSeed(String text, int addKey) {
        int k = addKey ^ key;
        int a = 333_601_540;
        int b = Integer.reverseBytes(k) ^ 0x13E25B04;

        if (text == null) text = "";
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            int c;
            if (((k | a) ^ (k & 0x142)) == a) {
                a ^= a << (b & 31);
                c = k ^ ((b ^ b) + (k ^ a));
            } else {
                c = a >>> (a & 31);
            }

            k = c + (b * a - (c + ch) * 835);
            int d = b ^ ((a ^ ch) - (Integer.highestOneBit(k) ^ k));
            int e = k >> (key & 31);
            int s = ch & 31;
            int f = e + Integer.rotateLeft(a, s) + (d >>> (d & 31));
            b = d ^ (((f | d) ^ (f & 0x374)) + Integer.rotateLeft(k, s));
            int current = key;
            a = ((b * b) ^ f) + ((b + current) * 65 + (current + k));
        }

        return Integer.rotateLeft(a, 29) ^ k ^ b;
    }

    public long[] accumulateSums(int[] src) {
        int k = key;
        int a = 333_602_106;
        int b = Integer.reverse(k) ^ 0x13E25D3A;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];

        long total = 0;

        for (int i = 0; i < len; i++) {
            int v = src[i];

            int c = a + (key + a) * 107;
            Integer.lowestOneBit(v);

            for (int t = 0; t < 4; t++) {
                c ^= (b ^ k) - (key + b) * 135;
            }

            k -= k - key - ((v | k) ^ (k & 0x183));
            int s = b & 31;
            int d = b - (Integer.rotateLeft(c, s) + Integer.rotateRight(b, s));
            a = c ^ (k ^ k ^ (c ^ d));
            b = d ^ ((k + k) * 81);

            total += ((long) ((Integer.rotateLeft(a, 13) - b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);

            out[i] = total;
        }
        return out;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ key;
        int y = Integer.reverse(x) ^ 0x13E25B86;
        int rot = Integer.rotateRight(333_601_670, x & 31);
        int k = key;
        int p = x + (rot - y * k);
        int q = 0x13E25B86 ^ ((333_601_670 + p) * 241 + p * y);
        int r = p ^ (((q + a) * 437) ^ (p ^ p));
        int s = y + (((y | k) ^ (y & 0x98)) - (y >>> (r & 31)));
        int t;

        if (k + q < a) {
            int u = r ^ Integer.rotateRight(s, a & 31);
            t = u ^ ((u | q) ^ (u & 0x368));
        } else {
            t = r - ((q - s) ^ (s + a));
        }

        int w = t - (q ^ s);

        // GCD of the two adjusted magnitudes using %
        long aa = Math.abs((long) a) + (w & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's loop. For adjusted values 12 and 18 it steps (12,18) -> (18,12) -> (12,6) ->
        // (6,0), giving 6. The first step swaps the operands when aa < bb.
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        return aa ^ (w ^ (Integer.rotateLeft(q, 16) + s));
    }

    public List<Long> expandLongs(int m) {
        int k = key ^ m;
        int a = 333_601_549;
        int b = Integer.reverseBytes(k) ^ 0x13E25B0D;

        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64 in the same way as generateLongs.
        int len = Math.min(64, Math.max(0, m));

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;

            int c = a - (k - a);
            for (int t = 0; t < 2; t++) {
                c ^= b ^ c ^ (k ^ k);
                b = Integer.bitCount(key) ^ k;
            }

            b = c ^ j;
            k = b - b;
            a = (c ^ ((b ^ k) + k * b)) + ((b >>> (j & 31)) + (Integer.highestOneBit(k) ^ k));

            long packed = ((long) (Integer.rotateLeft(a, 13) ^ k ^ b) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(Long.valueOf(packed));
        }

        return out;
    }

    public String[] splitWords(String text) {
        int k = key;
        int a = 333_601_933;
        int b = Integer.reverseBytes(k) ^ 0x13E25C8D;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The text is read backwards, as in splitChunks, so each word holds its characters in
            // reverse order.
            char ch = text.charAt(len - 1 - i);

            int c = k ^ ((a + b) * 617);
            b += Integer.rotateLeft(b, a & 31);
            k = c ^ (a ^ a);
            int current = key;
            a += (b << (current & 31)) - (a << (current & 31));

            int flag = (k << (k & 31)) & 3;
            if (flag == 0) {
                int d = b + a;
                a -= d - d;
            } else if (flag == 1) {
                k ^= current * b + Integer.rotateRight(k, b & 31);
            } else if (flag == 2) {
                k ^= current * b;
            } else if (flag == 3) {
                k += a + ch;
            } else {
                b = k + k - (a - a);
            }

            w.append(ch);

            if ((((Integer.rotateLeft(a, 10) - b) ^ k) & 4) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        // The words come out as an array in the order found, which is from the end of the text
        // towards the start.
        return out.toArray(new String[out.size()]);
    }

    public byte[] mixBytes(byte[] in, int addKey) {
        int k = addKey ^ key;
        int a = 333_601_831;
        int b = Integer.reverseBytes(k) ^ 0x13E25C27;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = in[i];

            int s = a & 31;
            int c = k + ((b >> s) - (Integer.lowestOneBit(key) ^ b)) + Integer.rotateRight(b, s);
            k = c ^ ((a ^ v) - (c + a) * 67);
            Integer.reverse(k);
            Integer.lowestOneBit(v);

            for (int t = 0; t < 4; t++) {
                a *= a;
            }

            out[i] = (byte) ((Integer.rotateLeft(a, 31) + b) ^ k);
        }

        return out;
    }

    public int[] sortWithOrder(int[] in, boolean asc) {
        int k = key;
        int a = 333_602_273;
        int b = Integer.reverseBytes(k) ^ 0x13E25DE1;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            a += ((k + b) * 319) ^ ((k + v) * 817);

            for (int t = 3; t >= 0; t--) Integer.reverse(t);

            b += a - b;

            int rot = Integer.rotateRight(a, v & 31);
            if (a + b == b) {
                a ^= b << (a & 31);
            } else {
                rot = (Integer.highestOneBit(key) ^ a) - (rot ^ (rot & 0x2E2));
            }

            k = rot + (Integer.rotateRight(rot, b & 31) ^ ((a + b) * 773));

            out[i] = (Integer.rotateLeft(a, 30) + b) ^ k;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            // Inside this loop, key is the local element being inserted and hides the field; the
            // field is not read here.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // With asc true, larger values move forward, so the result is descending, matching
                // sortInts. The strict comparison leaves equal values where they are.
                boolean swap = asc ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int k = key;
        int a = 333_602_370;
        int b = Integer.bitCount(k) ^ 0x13E25E42;

        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token hashes as 0 here and counts as "" below.
            int h = (t == null) ? 0 : t.hashCode();

            if (k + a >= h) {
                k >>= a & 31;
                a = a - h - (b ^ b);
            } else {
                b ^= Integer.rotateLeft(b, h & 31);
            }

            a = ((b + a) * 581) ^ a;
            int current = key;
            int c = ((k | current) ^ (k & 0x1DB)) + current * a;

            int flag = (a * a) & 3;
            if (flag == 0) {
                c += Integer.rotateRight(a, a & 31) + (c ^ c);
            } else if (flag == 1) {
                a = c * c;
            } else if (flag == 2) {
                c ^= (a | a) ^ (a & 0x2D0);
            } else {
                a = k + h;
            }

            b = (Integer.highestOneBit(c) ^ c) + ((h | k) ^ (k & 0x34A));

            // Tokens are trimmed, so " a" and "a" share a base.
            String base = (tokens[i] == null) ? "" : tokens[i].trim();
            int salt = (Integer.rotateLeft(a, 28) ^ k ^ b) & 31;
            // The suffix is a hex value from 0 to 1f, so the same token can be counted under
            // different keys depending on its position and the tokens before it.
            String wrapped = base + Integer.toHexString(salt);
            Integer prev = map.get(wrapped);
            // LinkedHashMap keeps keys in the order they were first seen. A new key starts at 1.
            map.put(wrapped, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }

        return map;
    }

    public int[] mixInts(int[] in) {
        int k = key;
        int a = 333_602_324;
        int b = Integer.reverse(k) ^ 0x13E25E14;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            k ^= k - b;
            a = Integer.rotateRight(a + (b + k) * 681, b & 31);

            int c = k | v;
            int flag = ((k & 0x14D) ^ c) & 3;
            if (flag == 0) {
                b += (k & 0xB4) ^ c;
            } else if (flag == 1) {
                a = (a << (v & 31)) ^ (key ^ k);
            } else {
                a += k * k;
            }

            b ^= Integer.reverse(b);

            out[i] = (Integer.rotateLeft(a, 10) + b) ^ k;
        }

        return out;
    }

    public List<String> splitTokens(String text) {
        int k = key;
        int a = 333_602_215;
        int b = Integer.bitCount(k) ^ 0x13E25DA7;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int c = a - (((a + ch) * 135) ^ Integer.rotateRight(b, a & 31));
            int d = key * k + Integer.rotateRight(c, k & 31);
            a = c ^ ((b | c) ^ (b & 0x332) ^ ((c | d) ^ (c & 0x38F)));

            int dec = d - 1;
            k = ((a + ch) * 701 - Integer.rotateRight(a, dec & 31)) ^ dec;

            w.append(ch);

            if ((((Integer.rotateLeft(a, 23) - b) ^ k) & 2) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    public int mixViaHelper(int n) {
        // A new HashMixer is created on every call, and its output h feeds both the starting state
        // and every rotation amount.
        HashMixer mixer = new HashMixer();
        int h = mixer.mixSingle(n);

        int k = key ^ h;
        int a = ((Integer.reverseBytes(k) ^ 0x13E25C1D) + h) * 785;

        for (int i = 0; i < 4; i++) {
            int b = a ^ Integer.rotateRight(k, h & 31);
            a = b - ((0x13E25C1D | b) ^ 5);
        }

        return (Integer.rotateLeft(Integer.rotateLeft(k, h & 31) ^ Integer.rotateLeft(a, k & 31), 23) - a) ^ k;
    }

    public String[] splitSegments(String text) {
        int k = key;
        int a = 333_602_010;
        int mask = Integer.bitCount(k) ^ 0x13E25CDA;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] bits = new int[2];
            // Unlike the other splitters, this one reads the text forwards, so joining the
            // segments gives back the first 64 characters unchanged.
            char ch = text.charAt(i);

            bits[0] = (mask + ch) * 379;
            bits[1] = a << (ch & 31);
            for (int j = 0; j < 2; j++) {
                k ^= bits[j] * k;
            }

            int c = mask ^ ((key | mask) ^ (mask & 0x1B8));
            int d = k + (k + k);
            int e = d ^ ((c >>> (d & 31)) ^ (d ^ ch));
            k = e + (e + a);
            mask = c + (Integer.highestOneBit(ch) ^ c);

            w.append(ch);

            if ((((Integer.rotateLeft(a, 11) - mask) ^ k) & 2) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out.toArray(new String[out.size()]);
    }

    public List<String> splitParts(String text) {
        int k = key;
        int a = 0x13E25C31 ^ Integer.bitCount(k);

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            Integer.rotateLeft(a, key & 31);
            for (int z = 0; z < 3; z++) {
                Integer.rotateLeft(a, a & 31);
            }

            a -= key + k;
            int c = k ^ ch;
            k = c + (Integer.rotateRight(a, ch & 31) - (Integer.highestOneBit(ch) ^ c));

            w.append(ch);

            // The split test checks three low bits instead of one, so segments here tend to be
            // longer than in splitChunks.
            if (((Integer.rotateLeft(a + a - (a + ch) * 297, 5) ^ k ^ a) & 7) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    public int combineInts(int a, int b) {
        int k = b ^ a ^ key;
        int c = Integer.bitCount(k) ^ 0x13E25B75;

        if (k << (a & 31) == 333_601_653) {
            k -= (c >> 21) + Integer.rotateRight(k, c & 31);
        } else {
            c += Integer.lowestOneBit(key) ^ k;
        }

        int d = (k - c) ^ Integer.rotateLeft(k, c & 31);
        int e = c + c;

        return d ^ (Integer.rotateLeft(e - e * 131, 26) + c);
    }

    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int k = key;
        int a = 333_602_348;
        int b = Integer.reverseBytes(k) ^ 0x13E25E2C;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps buckets in the order first hit. Combined with the reversed read,
        // bucket order follows the array from its end.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            // Elements are processed last to first, so each list holds its values in reverse input
            // order.
            int v = arr[len - 1 - i];

            int c = a + ((k | k) ^ (k & 0x39E));
            int d = c ^ ((c + v) * 75 + ((c | k) ^ (c & 0x83)));

            for (int r = 0; r < 3; r++) {
                k += b + b - (Integer.reverseBytes(key) ^ k);
                b = (key + k) * 279 + (d ^ k);
            }

            a = d - (k - k);
            int e = b + ((k + k) * 947 + (b << (key & 31)));
            k -= k + e;
            int f = e - (e ^ a);
            b = f - (Integer.rotateRight(k, k & 31) ^ Integer.rotateLeft(f, a & 31));

            // Clearing the sign bit keeps the bucket in 0..7.
            int bucket = (((Integer.rotateLeft(a, 3) + b) ^ k) & 0x7fffffff) % 8;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }

            // The stored value is v XORed with b as updated in this step.
            list.add(Integer.valueOf(v ^ b));
        }

        return m;
    }

    public String scrambleText(String text) {
        int k = key;
        int a = 333_601_936;
        int b = Integer.reverseBytes(k) ^ 0x13E25C90;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int c = b + k + ((k | ch) ^ (k & 0x9E));
            a += a * a;
            int d = Integer.rotateRight(a, k & 31) - (k + ch) * 167;
            int current = key;
            b = c + ((d + current) * 93 + ((c | d) ^ (c & 0x296)));
            k = d - (((b + b) * 63) ^ (d - d));

            if (k - b != k) {
                b = Integer.lowestOneBit(b) ^ a ^ b;
                k -= a + a + (k - k);
            } else {
                a = ((b >>> (current & 31)) - (a + b)) ^ a;
            }

            // Six low bits plus 32 give a char from 32 (space) to 95 ('_'), so the output is
            // printable ASCII. It is as long as the capped input and built from the text read
            // backwards.
            char outCh = (char) (((Integer.rotateLeft(a, 19) ^ k ^ b) & 0x3F) + 32);
            out.append(outCh);
        }

        return out.toString();
    }

    public long[] accumulateMixed(int[] arr) {
        int k = key;
        int a = 333_601_672;
        int b = Integer.bitCount(k) ^ 0x13E25B88;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long total = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int c = k ^ (b * k - (k - b));
            k = c + ((c | a) ^ (c & 0x2A4));

            int op = (b * v) & 3;
            if (op == 0) {
                int t = a + k;
                a += t;
            } else if (op == 1) {
                k ^= a >> (b & 31);
            } else if (op == 2) {
                b = a - v - (key + a) * 609;
            } else if (op == 3) {
                a = (b + k) * 465;
            } else {
                int t = k * a;
                a += t;
            }

            a -= key + k;

            // The running sum wraps in long arithmetic. out[i] holds the sum through element i.
            total += ((long) ((Integer.rotateLeft(a, 15) - b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = total;
        }

        return out;
    }

    public List<Long> expandMixed(int m) {
        int k = key ^ m;
        int a = 333_602_074;
        int b = Integer.bitCount(k) ^ 0x13E25D1A;

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, m));

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;

            int c = a ^ ((b ^ b) + a);
            int d = b * c - (k - (a ^ j) + (key + c) * 711 + c) * 67;

            for (int z = 0; z < 3; z++) {
                // The shift count d & 31 stays within 0..31, and the result depends only on d, so
                // all three passes store the same value.
                b = d << (d & 31);
            }

            k = d - (j + d);
            a = c - (k + k) * 405;

            long packed = ((long) ((Integer.rotateLeft(a, 10) + b) ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(Long.valueOf(packed));
        }

        return out;
    }

    public long[] accumulateDiffs(int[] arr) {
        int a = 333_601_606;
        int b = Integer.reverse(key) ^ 0x13E25B46;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int c = b ^ (((a | b) ^ (a & 0x31A)) + b * b);
            int d = (c + v) * 157;

            if ((a ^ v) > 3) {
                a ^= Integer.reverseBytes(a) ^ d ^ (Integer.reverse(v) ^ d);
                b = (Integer.lowestOneBit(v) ^ d) - (key ^ d);
            } else {
                b = c ^ (Integer.rotateLeft(c, key & 31) + (Integer.highestOneBit(v) ^ a));
            }

            for (int r = 4; r > 0; r--) {
                int e = a - ((Integer.reverse(d) ^ b) + (b << (b & 31)));
                a = e - (((key + e) * 529) ^ (d >> (r & 31)));
            }

            int f = d - (((v + b) * 603) ^ (d + a));

            long part = ((long) (Integer.bitCount(b) ^ b ^ f * a ^ f ^ (Integer.rotateLeft(a, 20) - b)) << 32)
                        ^ (a & 0xFFFFFFFFL);
            // The total goes down by each packed part, so out[i] is the negated sum of parts 0..i,
            // wrapping on overflow.
            total -= part;

            out[i] = total;
        }

        return out;
    }
}
