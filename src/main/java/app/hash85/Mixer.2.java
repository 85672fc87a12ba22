package app.hash85;

import app.hash146.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are truncated (strings to 64 chars, arrays mostly to 32 entries).
 */
public final class Mixer {

    public final long salt;
    /**
     * Every method mixes this value in, so changing it changes all outputs. Two instances with
     * equal seeds give identical results for identical inputs.
     */
    public int seed = 951203;

    public Mixer() {
        salt = 897382773L;
    }

    /**
     * The salt argument shadows the field of the same name, so the field never enters this hash. A
     * null or empty text skips the loop, and the result then depends only on seed and salt. Only
     * the first 64 chars count, so longer strings sharing that prefix hash the same.
     */
    public int hashWithSeed(String text, int salt) {
        int s = this.seed ^ salt;
        int ex = 897383754;
        int ac = Integer.bitCount(s) ^ 0x357cfd4a;
        int len = (text == null) ? 0 : text.length();
        int limit = Math.min(len, 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateLeft(ac, ac & 31) > s) {
                    s -= (ac * ac);
                } else {
                    ex += (ac + r) * 199;
                }
            }
            ac = ac + ex;
            int t = (ex - s) - (ch + ac);
            ex -= ex - t;
            s = t ^ (t - ac);
        }
        // Addition binds tighter than XOR here, so this is (rotateLeft(ex, 5) + ac) ^ s.
        return Integer.rotateLeft(ex, 5) + ac ^ s;
    }

    /**
     * Mixes x, y and seed, then folds in the gcd of the two magnitudes after each is raised by a
     * mixed offset of 1 to 256.
     */
    public long pairHash(int x, int y) {
        int h1 = x ^ y ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x357cfc4d;
        int h0 = 897383501;
        for (int i = 0; i < 1; i++) {
            if (h1 * h1 != 4) {
                h1 -= (h2 + h1) * 867 - (this.seed + h0) * 519;
            } else {
                h0 -= h2 - h2 - (h1 - h1);
            }
        }
        int h3 = h0 ^ h2 - this.seed;
        int h4 = h1 + h1 ^ (h3 + h3) * 309;
        int h5 = h3 + (h4 * h3 + (h3 ^ h4));
        int h6 = h5 + (h5 + this.seed) * 763;
        int h7 = h2 ^ ((h4 | h6) ^ h4 & 0x183) - (this.seed ^ h6);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). The +1 makes
        // both values at least 1, so the modulo loop never divides by zero. Example: x = 4 and y =
        // 6 with both low bytes 0 give px = 5 and py = 7, so the gcd is 1.
        long px = Math.abs((long) x) + (h4 & 0xff) + 1L;
        long py = Math.abs((long) y) + (h6 & 0xff) + 1L;
        // Euclid's algorithm: px ends up as the gcd of both adjusted values
        long g = py;
        while (g != 0) {
            long tmp = g;
            g = px % g;
            px = tmp;
        }
        // The int on the right is sign-extended to long before the XOR. Its sign therefore decides
        // whether the upper 32 bits of the gcd are kept or all flipped.
        return px ^ (h4 ^ Integer.rotateLeft(h6, 28) + h7);
    }

    /**
     * The output has one char per input char, at most 64, each in the range ' ' (32) to '_' (95).
     */
    public String mixText(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfafb;
        int c = 897383163;
        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);

            int t = (a + b) - ch;
            int d = (t ^ t) - Integer.rotateRight(c, t & 31);

            if (c * c == 11) {
                d = c >>> (ch & 31);
            } else {
                c -= d - b * d;
            }

            int v = c - ((b + ch) - ((b | d) ^ b & 0x3d0));
            c = v + ((v << (v & 31)) - (this.seed + d) * 559);
            a = Integer.rotateRight(b, b & 31) - (d - ch) ^ d;

            // Masking to 63 and adding 32 maps every value onto 32..95. For example, 0 gives ' '
            // and 63 gives '_'.
            int w = ((Integer.rotateLeft(c, 14) - b) ^ a) & 63;
            sb.append((char) (w + 32));
        }
        return sb.toString();
    }

    /**
     * Returns mixed values derived from the first 32 inputs, sorted. The input values themselves
     * are not returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfcd9;
        int c = 897383641;
        int len = (values == null) ? 0 : values.length;
        // Null and empty input both give a zero-length array.
        int size = Math.min(len, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int cur = values[idx];
            Integer.rotateRight(b, a & 31);

            for (int i = 0; i < 4; i++) {
                b += (this.seed | a) ^ a & 0x33e;
            }

            c = c ^ (c + cur) * 965 ^ (b + a) * 609;
            a = a + (b - cur);
            int val = c ^ ((Integer.rotateRight(a, (b & 31)) - (c - c)) );
            c = val;

            out[idx] = ((Integer.rotateLeft(c, 16) + b ^ a) );
        }

        // Insertion sort. The strict comparison leaves equal values in their generated order. Its
        // quadratic cost is bounded by the 32-entry cap.
        for (int i = 1; i < out.length; i++) {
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
     * The argument first goes through HashMixer12.mixValue, on a new instance each call, so the
     * result depends on that class as well as on seed.
     */
    public int mixInt(int x) {
        HashMixer12 hm = new HashMixer12();
        x = hm.mixValue(x);

        int a = x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfb15;
        int e = 897383189;
        int c = b + (a - 897383189 - ((b | a) ^ b & 0x3b9));
        int d = a - Integer.rotateLeft(a, a & 31);

        // Masking with 3 keeps the selector in 0..3 even when the product is negative, so default
        // only takes the value 3.
        switch (((c + this.seed) * 805) & 3) {
            case 0:
                e = 897383189 + (this.seed + d - ((0x357cfb15 | c) ^ 0x101));
                break;
            case 1:
                c = c + 897383189 + Integer.rotateLeft(897383189, this.seed & 31);
                break;
            case 2:
                c = c + Integer.rotateLeft(c, d & 31);
                break;
            default:
                c = c - ( (d + d) * 961 + (this.seed ^ d) );
        }

        a = e - Integer.rotateRight(d, d & 31);
        b = c + (Integer.reverse(d) ^ a);
        return d ^ (Integer.rotateLeft(a, 20) + b);
    }

    /**
     * Reads the first 64 chars from last to first and ends a piece after each char whose cut value
     * is even. Concatenating the pieces gives those chars reversed; for example, "abc" kept whole
     * becomes "cba". No piece is empty, because a cut always follows an append.
     */
    public String[] tokenize(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfc87;
        int c = 897383559;
        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int v = c ^ b << (this.seed & 31);
            a = a + ((b ^ Integer.lowestOneBit(b)) + (b + ch) * 331);

            if ((Integer.reverse(a) ^ v) >= 23) {
                c = v ^ a * v;
                a = a - ((this.seed ^ a) ^ (this.seed + b) * 43);
            } else {
                c = v - (v ^ a);
            }

            b = (a + this.seed) * 945;

            cur = cur.append((char) ch);
            int cut = (a ^ b) ^ Integer.rotateLeft(c, 19);

            if ((cut & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Chars after the last cut form a final piece, so no input char is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    public int hashInt(int x) {
        int s = this.seed ^ x;
        int a = Integer.reverse(s) ^ 0x357cfadb;
        int b = s + x + s * a;
        int c = (Integer.reverse(x) ^ b) ^ b;
        int d = (a) + (Integer.rotateRight(a, x & 31) ^ (0x357cfadb ^ x));

        for (int i = 0; i < 2; i++) {
            if (((d + c) * 595) >= d) {
                c = c ^ ((0x357cfadb ^ c) - ((0x357cfadb | c) ^ 0x8));
            } else {
                d = d + ((c + 897383131) * 427);
            }
        }

        int mix1 = (c >> (d & 31)) + (Integer.reverseBytes(x) ^ d);
        int mix2 = Integer.rotateRight(d, d & 31) + d;

        int out = (Integer.rotateLeft(mix1, 14) + mix2);
        return out ^ c;
    }

    /**
     * The output length is min(data.length, 32), and null gives an empty array. Each output byte
     * is the low 8 bits of the mixed int.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int a = Integer.reverseBytes(x) ^ 0x357cfcc1;
        int b = 897383617;
        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            for (int r = 0; r < 3; r++) {
                a = a + (a + b) * 153;
            }
            for (int r = 0; r < 3; r++) {
                b = this.seed + x + (a + a);
            }

            a = a + (x - x);

            int t = Integer.rotateLeft(b, x & 31) ^ ((b | b) ^ b & 0x1b9);
            x = t - (a ^ b ^ Integer.rotateLeft(t, b & 31));

            int tmp = (Integer.rotateLeft(b, 3) - a) ^ x;
            out[i] = (byte) tmp;
        }

        return out;
    }

    /**
     * res[i] is the XOR of the 64-bit words from steps 0..i.
     */
    public long[] prefixXorLongs(int[] values) {
        int p1 = this.seed;
        int p2 = Integer.reverseBytes(p1) ^ 0x357cfbf3;

        int inLen = (values == null) ? 0 : values.length;
        int limit = Math.min(inLen, 32);
        long[] res = new long[limit];

        long carry = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];

            p2 = p2 - (p1 + p2) * 719;

            int bits = v & 31;
            Integer.rotateLeft(p1, bits);

            int mixB = (p2 >>> bits) - ((Integer.bitCount(p1)) ^ p2);

            int mixA;
            if (p1 - this.seed != p1) {
                mixA = (p1 | mixB) ^ mixB & 0x32e;
                Integer.reverseBytes(mixA);
            } else {
                mixA = mixB ^ (p2 + mixB) * 233 - (p1 >> (p2 & 31));
            }

            p1 = (mixA | p2) ^ mixA & 0x2d0;

            // Parsed as (high << 32) ^ (mixA & 0xFFFFFFFFL). The mask stops mixA's sign bit
            // spreading into the high half; for example, mixA = -1 contributes 0x00000000FFFFFFFF,
            // not all ones.
            carry ^= (long) (Integer.rotateLeft(mixA, 16) ^ p1 ^ p2) << 32 ^ mixA & 0xFFFFFFFFL;
            res[idx] = carry;
        }

        return res;
    }

    /**
     * Returns the last index among the first 32 whose mixed tag equals key. It returns -1 when
     * none matches or when data is null or empty.
     */
    public int findIndex(int[] data, int key) {
        int x = key ^ this.seed;
        int a = Integer.bitCount(x) ^ 0x357cfb73;
        int b = 897383283;

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = data[i];

            int t = Integer.rotateLeft(b, b & 31) ^ (x + x) * 881;
            int u = x + a;
            a += (t + a) * 619 ^ t + v;
            b = (u + v) * 741;
            x = a * v;

            for (int k = 0; k < 2; k++) {
                b = b - ((b >>> (this.seed & 31)) + ((x | a) ^ x & 0x114));
            }

            int cmp = (Integer.rotateLeft(b, 28) + a ^ x);
            // There is no break: later matches overwrite earlier ones, and the state keeps
            // advancing through every element.
            if (cmp == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * out[i] is the running XOR of each step's 64-bit word, built the same way as in
     * prefixXorLongs.
     */
    public long[] accumulateLongs(int[] values) {
        int p = this.seed;
        int q = Integer.reverseBytes(p) ^ 0x357cfc54;
        int r = 897383508;

        int len = (values == null) ? 0 : values.length;
        int limit = Math.min(len, 32);

        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int bits = v & 31;
            int u = (p >> bits) - (q - p);

            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(p, j & 31) >= j) {
                    u = u - (p >> (this.seed & 31));
                } else {
                    r = r + ((p - p) - ((r | j) ^ r & 0x1d8));
                }
            }

            int t = (Integer.rotateLeft(r, bits) - (p + u)) ^ r;
            r = t - v ^ t;
            q = (p ^ u) - ((u | u) ^ u & 0x24e);

            for (int k = 0; k < 4; k++) {
                if (((q | q) ^ q & 0x245) != r) {
                    p = p ^ (q + r - (Integer.highestOneBit(r) ^ q));
                } else {
                    q = p >>> (this.seed & 31);
                }
            }

            p = p + (r >> bits);

            acc ^= (long) (Integer.rotateLeft(r, 18) + q ^ p) << 32 ^ r & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Keys are 0..5, iterated in ascending order by the TreeMap, and only buckets that received a
     * value appear. The stored values are v ^ b, not the inputs.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x357cfc1e;
        int c = 897383454;

        int len = (nums == null) ? 0 : nums.length;
        int limit = Math.min(len, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = nums[i];

            c = c ^ (b + a) ^ (Integer.reverse(v) ^ a) + (b + b);
            int t = a << (c & 31);
            b = b + (Integer.rotateLeft(c, this.seed & 31) + ((t | c) ^ t & 0x39d));

            if ((b >> (b & 31)) > c) {
                b = b - Integer.rotateLeft(t, t & 31);
                t = t + v + (c ^ v);
            } else {
                b = c * c;
            }

            a = t ^ c - t;

            // Clearing the sign bit keeps the remainder non-negative. For example, -7 becomes
            // 2147483641, which gives 1, whereas -7 % 6 would give -1.
            int w = ((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(w);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(w, list);
            }

            list.add(v ^ b);
        }

        return buckets;
    }

    public String encode(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cf9b6;
        int c = 897382838;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            c = c ^ (c >>> (a & 31));

            switch ((a ^ this.seed) & 3) {
                case 0:
                    c = c & 0x208 ^ (c | b);
                    c ^= Integer.reverse(b) ^ b;
                    break;
                case 1:
                    a ^= ch + a ^ ((c | a) ^ c & 0x12f);
                    break;
                case 2:
                    c = c + ((c >>> (ch & 31)) ^ (this.seed + b));
                    break;
                case 3:
                    c ^= a >>> (this.seed & 31) ^ (a + c) * 77;
                    break;
                default:
                    a -= b;
            }

            b += c * b;

            c = (b + a) * 21;
            for (int i2 = 0; i2 < 4; i2++) {
                c = (c + ((c | a) ^ c & 0x2c7) + b) * 885;
            }

            int h = ((Integer.rotateLeft(c, 29) + b) ^ a) & 63;
            out.append((char) (h + 32));
        }

        return out.toString();
    }

    /**
     * Returns a new map in inMap's iteration order. A null map gives an empty map, and a null
     * prefix counts as empty. Null keys and values become "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> inMap, String prefix) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x357cf9fd;
        int c = 897382909;

        Map<String, String> out = new LinkedHashMap<>();
        if (inMap == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        // State carries over between entries, so a key's suffix depends on the entries iterated
        // before it and on the map's order.
        for (Map.Entry<String, String> e : inMap.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = a + kh;
            int d = b + (t * 475 - (Integer.reverseBytes(this.seed) ^ b));

            if (a * this.seed > kh) {
                int e1 = d - (((c | d) ^ c & 0x37b) + (c + c));
                d = e1 + (((e1 | this.seed) ^ e1 & 0x1e) + (Integer.reverseBytes(e1) ^ a));
            } else {
                a ^= (d + kh) * 791 ^ t * 285;
            }

            int both;
            int m;
            int r = 2;
            // Runs the body twice, as r goes 2, 1, 0.
            do {
                both = a | a;
                m = Integer.rotateRight(d, kh & 31) - (a & 0x256 ^ both);
            } while (--r > 0);

            c = Integer.rotateLeft(a, this.seed & 31) + (Integer.highestOneBit(this.seed) ^ a) ^ m;
            b = d - (a & 0x16b ^ both);
            int hx = Integer.rotateLeft(c, 2) + b ^ a;

            // toHexString prints negatives in two's complement (-1 gives "ffffffff"), so the
            // suffix is 1 to 8 hex digits. If two entries build the same line, the later value
            // replaces the earlier one but keeps the earlier position.
            String line = pre + k + Integer.toHexString(hx);
            out.put(line, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same contract as findIndex: the last matching index among the first 32, or -1.
     */
    public int lookupIndex(int[] data, int key) {
        int x = this.seed ^ key;
        int a = Integer.reverse(x) ^ 0x357cfcc7;
        int b = 897383623;

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = data[i];

            int c = a ^ ((a << (a & 31)) ^ (x - a));

            for (int j = 0; j < 2; j++) {
                c = (c ^ c ^ x - v) + (b ^ j);
            }

            a = c + c * v;

            int d = b - (Integer.lowestOneBit(b) ^ b);
            b = (d + v) * 201 ^ d >> (x & 31);

            int tag = (Integer.rotateLeft(b, 7) ^ x) ^ a;
            if (tag == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Each result is arr[i] scaled by s in 1..128 and divided by den, which is at least 1. So no
     * division by zero occurs and the sign of arr[i] is kept. NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int u = this.seed;
        int v = Integer.reverse(u) ^ 0x357cf995;
        int w = 897382805;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the IEEE bit pattern feed the mix. For example, 1.0
            // (0x3FF0000000000000) contributes 0.
            int mix = (int) bits;

            for (int r = 2; r >= 0; r--) {
                if ((w * v) > w) {
                    u += ((v | mix) ^ v & 0x1ed) + (v << (this.seed & 31));
                } else {
                    w += w * u ^ w - r;
                }
            }

            for (int r = 0; r < 2; r++) {
                u += (v + u) * 255;
                w += (u + u) * 897;
            }

            int t = v + (u ^ v ^ ((u | u) ^ u & 0x4a));
            w = Integer.rotateLeft(w, w & 31) ^ u + t;

            int next = t + (w - t);
            u = u - ((u + w) + (w ^ w));
            v = next ^ (u + next ^ ((next | w) ^ next & 0x29d));

            double s = ((Integer.rotateLeft(w, 15) + v ^ u) & 0x7f) + 1.0;
            // Taking abs after widening to double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            double den = 1.0 + Math.abs((double) v);
            out[i] = (arr[i] * s) / den;
        }

        return out;
    }

    public int combineInts(int a, int b) {
        int u = b ^ a ^ this.seed;
        Integer.bitCount(u);
        int v = 897383024 + (u + u);
        int w = u - (u + a + (v ^ v));
        for (int k = 4; k > 0; k--) {
            v -= Integer.reverseBytes(w) ^ w;
        }
        int t = v - w ^ Integer.rotateRight(w, v & 31);

        switch (Integer.rotateLeft(w, w & 31) & 3) {
            case 0:
                v += a * t + (w + v);
                break;
            case 1:
                t += Integer.rotateRight(v, a & 31) + ((t | v) ^ t & 0x82);
                break;
            case 2:
                t += v * w + (w + v);
                break;
            case 3:
                t += t ^ w;
                break;
            default:
                v += w ^ t;
                break;
        }

        int rotated = Integer.rotateLeft(v, 23) ^ w;
        return rotated ^ t;
    }

    public String scramble(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x357cfd5a;
        int c = 897383770;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            b ^= Integer.rotateLeft(c, ch & 31);
            int bb = b | b;
            int d = a ^ (b & 0x92 ^ bb ^ b - b);
            int e = d ^ d * d;
            int f = c + Integer.rotateRight(e, b & 31);
            int g = e - (e - f - (Integer.lowestOneBit(f) ^ f));

            if (((f | b) ^ f & 0x3c6) == f) {
                int t = f ^ ((b + this.seed) * 893 ^ (b + this.seed) * 317);
                int bits = Integer.bitCount(this.seed) ^ t;
                f = Integer.rotateRight(t, this.seed & 31) ^ bits;
            } else {
                g -= f - ch - (this.seed ^ b);
            }

            c = f - ((bb ^ b & 0x1a5) + (g + b));
            a = g ^ (ch + b) * 233;

            int k = ((Integer.rotateLeft(c, 23) ^ a ^ b) & 63) + 32;
            out.append((char) k);
        }

        return out.toString();
    }

    /**
     * Same contract as findIndex: the last matching index among the first 32, or -1.
     */
    public int searchIndex(int[] input, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x357cfa48;
        int c = 897382984;

        int len = (input == null) ? 0 : input.length;
        int limit = Math.min(len, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = input[i];

            if ((b + this.seed) * 95 != a) {
                c = c ^ ((c * b) ^ ((a | a) ^ a & 0x252));
                a = a + (b - v);
            } else {
                b = b + (b - a);
            }

            int d = c - (Integer.highestOneBit(c) ^ c);
            c = d ^ ((b + v) * 627 ^ (b ^ d));
            b = b + ((v ^ b) - ((c | a) ^ c & 0x306));

            int tag = (Integer.rotateLeft(c, 23) ^ (a ^ b));
            if (tag == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Reads at most 16 rows and at most 16 columns of each, with each row read right to left. Null
     * and empty rows leave the state unchanged, so they hash alike.
     */
    public long hashMatrix(int[][] mat) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x357cfa60;
        int z = 897383008;

        int rows = (mat == null) ? 0 : mat.length;
        rows = Math.min(rows, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = mat[r][cols - 1 - c];
                int mix = (z + y) * 557 ^ (this.seed + z);
                for (int i = 4; i > 0; i--) {
                    y = y + (mix - val ^ (mix >> (this.seed & 31)));
                    z = z - (z - i);
                }
                x = ((z ^ Integer.highestOneBit(y)) - (y + z) * 361 ^ (mix));
                y = y + (((z | y) ^ y & 0x1be) - (y >>> (val & 31)));
                z = x - y;
            }
        }

        // The low half is z, zero-extended by the mask. The high half is the mixed int shifted up.
        long a = (z & 0xFFFFFFFFL);
        long b = (Integer.rotateLeft(z, 30) - y ^ x);
        return (b << 32) ^ a;
    }

    /**
     * Same scaling rule as scaleDoubles: a factor of 1..128, a divisor of at least 1, and the sign
     * of each input kept.
     */
    public double[] mixDoubles(double[] arr) {
        int u = this.seed;
        int v = Integer.bitCount(u) ^ 0x357cfad4;
        int w = 897383124;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int mix = (int) bits;
            int t = u ^ Integer.reverseBytes(mix);

            w = Integer.rotateRight(t, w - ((v + t) * 485 + (Integer.reverse(t) ^ w)) & 31) ^ ((v | t) ^ v & 0x16d);
            int t2 = t + (this.seed ^ v);
            u = t2 ^ (Integer.highestOneBit(w) ^ w) - Integer.rotateLeft(t2, this.seed & 31);

            switch ((Integer.highestOneBit(mix) ^ w) & 3) {
                case 0:
                    v = v - (u << (u & 31));
                    break;
                case 1:
                    w = w ^ (v << (v & 31));
                    break;
                case 2:
                    u = u ^ (v * v);
                    break;
                case 3:
                    v = v + ((this.seed | w) ^ w & 0x206) + (u * u);
                    break;
                default:
                    w = w + (v ^ v);
            }

            double s = ((Integer.rotateLeft(w, 8) - v ^ u) & 0x7f) + 1.0;
            double den = 1.0 + Math.abs((double) v);
            out[i] = (arr[i] * s) / den;
        }

        return out;
    }

    /**
     * Returns 12 bins. Each of the first 64 chars, read last to first, adds 1 to 4 to one bin, so
     * the bin total lies between limit and 4 * limit.
     */
    public int[] histogramHash(String input) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x357cfc14;
        int z = 897383444;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);

        int[] bins = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            for (int t = 4; t > 0; t--) {
                y = (y ^ (this.seed * z ^ Integer.rotateRight(z, y & 31)));
                x = x + (Integer.highestOneBit(z) ^ z);
            }

            z = z - (Integer.lowestOneBit(ch) ^ z ^ Integer.rotateRight(y, y & 31));
            x = x + (this.seed * z);
            z = z + (((x ^ x)));

            // The sign bit is cleared so that idx % 12 is a valid index.
            int idx = (Integer.rotateLeft(z, 15) - y ^ x) & 0x7fffffff;
            int bin = idx % 12;
            bins[bin] = bins[bin] + ((y & 3) + 1);
        }

        return bins;
    }

    /**
     * Sorts mixed values derived from the first 32 inputs. This is a selection sort with swaps, so
     * equal values may change relative order.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int u = this.seed;
        int v = Integer.reverse(u) ^ 0x357cfb3c;
        int w = 897383228;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            int[] sh = new int[]{Integer.rotateLeft(v, v & 31), u >>> (v & 31)};

            for (int k = 0; k < 2; k++) {
                w = w + ((u >> (sh[k] & 31)) + (u - w));
            }

            int sum = u + w;

            switch ((sum * 507) & 3) {
                case 0:
                    w = w - (v + w + (w ^ u));
                    break;
                case 1:
                    u = u ^ (Integer.reverseBytes(val) ^ v) + sum * 819;
                    break;
                case 2:
                    u = u + ((this.seed + w) * 49 + (v >> (v & 31)));
                    break;
                case 3:
                    v = w * w;
                    break;
                default:
                    u = u - (this.seed * v);
            }

            w = w + (Integer.highestOneBit(w) ^ v);
            v = (v + (w - val)) ^ (v + (w - val));
            u = ((u + ((w + v) - (w * val))) * val) - (v >> (val & 31));

            out[i] = (Integer.rotateLeft(w, 10) + v) ^ u;
        }

        for (int i = 0; i < out.length; i++) {
            int minOrMax = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first extreme found when several values are
                // equal.
                boolean swap = descending ? (out[j] > out[minOrMax]) : (out[j] < out[minOrMax]);
                if (swap) minOrMax = j;
            }
            int tmp = out[i];
            out[i] = out[minOrMax];
            out[minOrMax] = tmp;
        }

        return out;
    }

    /**
     * The output has one char in 32..95 per input char, produced from the last char backwards.
     */
    public String encodeText(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfc7f;
        int c = 897383551;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int u = a + this.seed;
            int w = (b + (Integer.rotateRight(c, ch & 31) ^ u));
            a = ((w + w) * 983 + (a ^ Integer.lowestOneBit(this.seed)));

            for (int k = 3; k > 0; k--) {
                a = a + (w + k);
            }

            b = a * c;

            int tag = ((Integer.rotateLeft(c, 19) + b) ^ a);
            tag = tag & 63;

            out.append((char) (tag + 32));
        }

        return out.toString();
    }

    public int[] transformInts(int[] arr) {
        int m = this.seed;
        int p = Integer.bitCount(m) ^ 0x357cf9b6;
        int q = 897382838;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            if (((m + p) * 269) > m) {
                q = q ^ (q - this.seed);
            } else {
                m = m + ((p >>> (p & 31)) - (m + this.seed));
            }

            Integer.rotateLeft((m + (m << (m & 31)) - (p << (val & 31))) + (p << (q & 31)), this.seed & 31);
            m = (this.seed * q + (Integer.highestOneBit(val) ^ q));

            out[i] = (Integer.rotateLeft(q, 4) - p) ^ m;
        }

        return out;
    }

    /**
     * out[i] is 0 minus the sum of each step's 64-bit word so far, wrapping on long overflow.
     */
    public long[] checksumLongs(int[] arr) {
        int s = this.seed;
        int t = Integer.reverseBytes(s) ^ 0x357cfd11;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);

        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            int w = s + (897383697 + t + (Integer.reverse(this.seed) ^ t));
            int u = t + (t >>> (w & 31) ^ ((w | this.seed) ^ w & 0x328));
            s = 0x357cfd11 ^ this.seed;

            for (int j = 3; j > 0; j--) {
                int sum = u + s;
                if (sum < s) {
                    s = s ^ (u ^ 0x357cfd11);
                } else {
                    u = u ^ (sum - (u >>> (this.seed & 31)));
                }
            }

            t = u + (Integer.rotateRight(u, u & 31) ^ (((s | u) ^ s & 0x114)));

            acc -= (long) (Integer.rotateLeft(897383697, 12) ^ s ^ t) << 32 ^ 897383697 & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    public int mix(int x) {
        int[] buf = new int[3];
        int s = this.seed ^ x;
        int acc = 897383370;
        int shift = x & 31;

        int v1 = (Integer.bitCount(s) ^ 0x357cfbca) - (897383370 * this.seed + (s >> shift));
        int v2 = s ^ Integer.rotateRight(s, this.seed & 31);

        buf[0] = ((v1 + 897383370) * 205);
        buf[1] = (Integer.rotateLeft(897383370, shift));
        buf[2] = ((v2 + 897383370) * 41);

        for (int i = 0; i < buf.length; i++) {
            acc = acc - (buf[i] ^ acc ^ ((v1 | v1) ^ v1 & 0x21f));
        }

        int r = (acc + ((Integer.bitCount(v2) ^ v1) + v1 * x) ^ ((v2 & 0x389) ^ v2) + (v2 >> (v2 & 31)));
        r = Integer.rotateLeft(r + ((x | v2) ^ v2 & 0x2bb), 20) ^ v2;

        return r ^ v1 - v1 * v2;
    }

    /**
     * Same splitting rule as tokenize: chars are read last to first, pieces are never empty, and
     * their concatenation is the reversed first 64 chars.
     */
    public String[] splitWords(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x357cfc60;
        int c = 897383520;

        int len = (s == null) ? 0 : s.length();
        int limit = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int t = c ^ ((c | this.seed) ^ c & 0x30a) + a * c;
            int u = t ^ this.seed;
            a = u ^ ((t | u) ^ t & 0x2d);

            for (int k = 0; k < 2; k++) {
                b = (b ^ (Integer.rotateLeft(b, t & 31) ^ Integer.rotateRight(b, this.seed & 31)));
            }

            c = t - (t + ch);

            b -= (b >> (a & 31)) - ((c | a) ^ c & 0xa9);
            c += (c >>> (b & 31)) - (b + b) * 195;

            cur = cur.append((char) (ch));

            int flag = (Integer.rotateLeft(c, 5) - b) ^ a;
            if ((flag & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    public int[] mapInts(int[] arr) {
        int p = this.seed;
        Integer.reverse(p);
        int q = 897383493;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int y = q & 31;

            Integer.rotateRight(p, y);
            int d = p - this.seed;
            int e = d - (d + q - Integer.rotateRight(p, y));
            int t = e - ((e ^ this.seed) - ((q | e) ^ q & 0x39e));

            switch ((q + this.seed) * 297 & 3) {
                case 0:
                    p = p ^ (Integer.reverse(q) ^ t);
                    break;
                case 1:
                    t = t - ((q | t) ^ q & 0x331);
                    break;
                default:
                    q = q - (this.seed ^ p ^ (Integer.bitCount(p) ^ t));
            }

            out[i] = (Integer.rotateLeft(q, 10) - t) ^ p;
        }

        return out;
    }

    /**
     * Returns 14 bins. Each char adds 1 to 4 to one bin, as in histogramHash.
     */
    public int[] binCharacters(String input) {
        int a = this.seed;
        int c = 0x357cf9c0 ^ Integer.reverseBytes(a);

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);

        int[] bins = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int t = c + c ^ a << (c & 31);
            int u = (Integer.lowestOneBit(t) ^ t) + (a + this.seed) * 383;
            t = t + ((c + this.seed) * 227 ^ c - u) + (u - (u << (this.seed & 31)));

            a = c - this.seed - (this.seed + c) * 311;
            int w = t - (Integer.rotateLeft(c, t & 31) - (c + a) * 857);

            int idx = (Integer.rotateLeft(w + ((ch | w) ^ w & 0x114 ^ ((a | ch) ^ a & 0x2a4)), 6) ^ a ^ c) & 0x7fffffff;
            // The mask makes idx non-negative, so idx % 14 is a valid index.
            bins[idx % 14] += (c & 3) + 1;
        }

        return bins;
    }

    /**
     * Produces min(max(count, 0), 64) values. count is also mixed into the starting state, so a
     * smaller count does not in general give a prefix of a larger one.
     */
    public List<Long> generateLongs(int count) {
        int s = this.seed ^ count;
        int b = Integer.reverseBytes(s) ^ 0x357cfb0b;
        int a = 897383179;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            switch ((Integer.highestOneBit(b) ^ a) & 3) {
                case 0:
                    s -= (a + a) * 965 ^ Integer.rotateLeft(b, this.seed & 31);
                    break;
                case 1:
                    a += Integer.rotateRight(a, i & 31) ^ this.seed + s;
                    break;
                case 2:
                    b += a << (b & 31);
                    break;
                case 3:
                    s ^= (s + s) * 679 ^ (s ^ s);
                    break;
                default:
                    a = this.seed * s ^ Integer.rotateRight(b, i & 31);
            }

            a += a >>> (this.seed & 31) ^ a << (i & 31);
            b = b + (b - a ^ b * s) - ((a + a) * 161 ^ (Integer.highestOneBit(s) ^ s));
            s += Integer.rotateLeft(b, b & 31) - (this.seed + a);

            for (int r = 4; r > 0; r--) {
                a -= ((b | this.seed) ^ b & 0x17f) - (b ^ this.seed);
                b = (Integer.highestOneBit(this.seed) ^ a) - (b ^ s);
            }

            // The low half is a, zero-extended by the mask. The high half is the mixed int shifted
            // up.
            out.add((long) (Integer.rotateLeft(a, 13) - b ^ s) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Same length rule as generateLongs. rev runs from limit - 1 down to 0 and feeds the rotation
     * and the branch test.
     */
    public List<Long> descendingLongs(int count) {
        int b = Integer.bitCount(this.seed ^ count) ^ 0x357cfa56;
        int a = 897382998;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;

            a -= ((a | this.seed) ^ a & 0x3bf) + (b << (this.seed & 31));
            Integer.rotateRight(b, a & 31);
            Integer.reverseBytes(b);

            int c = Integer.highestOneBit(a) ^ a;
            if (Integer.rotateLeft(a, rev & 31) != c) {
                c = ((c ^ (a + this.seed) * 235) + a) * 581 - (b - this.seed);
            } else {
                b = (this.seed + a) * 921 ^ (rev + a) * 979;
            }

            out.add((long) (Integer.rotateLeft(a, 9) ^ c ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * The output length is min(data.length, 32), and null gives an empty array. Each byte is the
     * low 8 bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int a = Integer.reverse(x) ^ 0x357cfc92;
        int b = 897383570;

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            int t = x ^ (x + x) * 907;

            switch ((a ^ t) & 3) {
                case 0:
                    t -= a + b;
                    break;
                case 1:
                    a ^= b - this.seed;
                    break;
                case 2:
                    b -= (Integer.reverse(a) ^ a) + (t ^ v);
                    break;
                case 3:
                    b ^= (b >> (v & 31)) - a * b;
                    break;
                default:
                    t = a >> (a & 31);
                    t -= a - this.seed;
            }

            int u = a + (a - a + (t ^ v));
            if (u * u < t) {
                u += Integer.rotateLeft(t, b & 31) - ((this.seed | b) ^ b & 0x2f4);
                t = (t + b) * 907;
            } else {
                b -= this.seed + t - (v ^ b);
            }

            a = b - u;
            x = t - ((Integer.reverseBytes(b) ^ t) - (Integer.lowestOneBit(t) ^ t));
            b ^= (b + x) * 607;

            out[i] = (byte) (Integer.rotateLeft(b, 22) - a ^ x);
        }

        return out;
    }

    /**
     * Each key is the trimmed word plus the hex of a value in 0..31, so the suffix is one or two
     * chars ("0" to "1f"). Counts start at 1, keys keep first-seen order, and a null word counts
     * with an empty base.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfc22;
        int c = 897383458;

        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int h = (word == null) ? 0 : word.hashCode();

            int t = b * c ^ (this.seed + c) * 51;
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(t, a & 31) >= c) {
                    a -= a * h + (t - h);
                } else {
                    c ^= c - r + (this.seed + a) * 423;
                }
            }

            c = c - ((c + a) * 955 - (a >> (t & 31))) + (a - t - ((t | a) ^ t & 0x34));
            b = t + (this.seed + t) * 613;

            // The suffix depends on running state, so the same word can land under different keys
            // at different positions.
            String tagged = ((word == null) ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 0x1f);
            Integer count = counts.get(tagged);
            counts.put(tagged, count == null ? 1 : count + 1);
        }

        return counts;
    }

    /**
     * The output length is min(data.length, 32), and null gives an empty array.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        Integer.reverseBytes(x);

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);
        byte[] out = new byte[limit];

        int a = 897383764;

        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            int t = a ^ x + v;
            int u = x - x - (t << (t & 31));
            if ((x ^ u) == 30) {
                t = t * u ^ u - v;
            } else {
                u -= (t | x) ^ t & 0x250;
            }

            int w = x + (t >> (this.seed & 31));
            if (w * t == 0) {
                u = (Integer.reverse(w) ^ w) - u * t;
            } else {
                w -= w;
            }

            x = w - (w + w);
            a = (u | u) ^ u & 0x200;

            out[i] = (byte) (Integer.rotateLeft(a, 2) - u ^ x);
        }

        return out;
    }

    /**
     * Same shape as sortInts: mixed values from the first 32 inputs, then a stable insertion sort.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x357cfd3f;
        int c = 897383743;

        int len = (values == null) ? 0 : values.length;
        int size = Math.min(len, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int cur = values[idx];
            Integer.reverse(c);

            for (int i = 0; i < 3; i++) {
                a -= b + a;
            }

            int d = c - Integer.rotateLeft(c, b & 31);
            int e = b ^ Integer.rotateLeft(a, cur & 31) + b * a;

            if (this.seed * a == a) {
                a ^= (a + a) * 93;
            } else {
                d += Integer.rotateLeft(a, e & 31) ^ (Integer.bitCount(a) ^ d);
            }

            c = d - (Integer.lowestOneBit(e) ^ a);
            a -= (this.seed + a) * 271;
            b = e - (e + c) * 439;

            out[idx] = Integer.rotateLeft(c, 11) - b ^ a;
        }

        for (int i = 1; i < out.length; i++) {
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
     * out[i] is the running sum of each step's 64-bit word, wrapping on long overflow.
     */
    public long[] sumLongs(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfb6e;
        int c = 897383278;

        int len = (values == null) ? 0 : values.length;
        int limit = Math.min(len, 32);

        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int t = (b >>> (b & 31)) - c * a;
            int u = a + (t ^ v);
            int w = t - Integer.rotateRight(b, this.seed & 31);
            c = w - w * w;

            for (int k = 0; k < 4; k++) {
                if (u * b <= u) {
                    c += (b | b) ^ b & 0x2d7;
                } else {
                    u -= ((u | k) ^ u & 0x1c4) + (u - c);
                }
            }

            a = u - ((c | b) ^ c & 0x216 ^ (c ^ c));

            acc += (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Key format and counting are as in countTagged. Only the first 32 words are read, and null
     * words count with an empty base.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfb82;
        int c = 897383298;

        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }

            b += Integer.rotateRight(c, b & 31);

            a ^= a >> (b & 31) ^ c << (a & 31);
            b = a >> (c & 31);

            a ^= b << (c & 31);
            int t = c - a - (Integer.reverse(c) ^ a);
            int u = t - (a - a ^ (t + this.seed) * 927);

            if ((b ^ u) > a) {
                a ^= b >>> (b & 31) ^ b * a;
            } else {
                b += (a + a) * 35 + u * this.seed;
            }

            c = b * a;

            // The 0x1f mask keeps the suffix in "0".."1f".
            String tagged = ((word == null) ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 0x1f);
            Integer count = counts.get(tagged);
            counts.put(tagged, count == null ? 1 : count + 1);
        }

        return counts;
    }
}
