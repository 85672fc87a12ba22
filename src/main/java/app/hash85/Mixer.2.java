/*
 * Mixes integers, doubles, string maps and word arrays into hash-like outputs using fixed
 * constants and the seed field. Each method starts its own working state from seed. The array and
 * map methods carry that state from one element to the next, so each element's result depends on
 * every element before it. No method assigns seed, so calls may come in any order, but changing
 * seed changes every later result.
 */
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
    /**
     * Public and mutable; every method reads it, so two calls with equal input agree only while
     * seed is unchanged.
     */
    public int seed = 951203;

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
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 keeps both operands at least 1, so the gcd loop never divides by zero; for x=4,
        // y=6 with both low bytes 0, px=5 and py=7 give gcd 1.
        long px = Math.abs((long) x) + (h4 & 0xff) + 1L;
        long py = Math.abs((long) y) + (h6 & 0xff) + 1L;
        // Euclid's algorithm: px ends up as the gcd of both adjusted values
        long g = py;
        while (g != 0) {
            long tmp = g;
            g = px % g;
            px = tmp;
        }
        // Addition binds tighter than XOR, so the rotated h6 plus h7 is combined with h4 first;
        // the int result is sign-extended, so a negative mix sets all upper 32 bits of the
        // returned long.
        return px ^ (h4 ^ Integer.rotateLeft(h6, 28) + h7);
    }

    public int hashInt(int x) {
        int s = this.seed ^ x;
        int a = Integer.reverse(s) ^ 0x357cfadb;
        int b = s + x + s * a;
        int c = (Integer.reverse(x) ^ b) ^ b;
        // Only the low five bits of x choose the rotation distance, so x=3 and x=35 rotate a by
        // the same amount.
        int d = (a) + (Integer.rotateRight(a, x & 31) ^ (0x357cfadb ^ x));

        for (int i = 0; i < 2; i++) {
            if (((d + c) * 595) >= d) {
                c = c ^ ((0x357cfadb ^ c) - ((0x357cfadb | c) ^ 0x8));
            } else {
                d = d + ((c + 897383131) * 427);
            }
        }

        // The shift is arithmetic, so a negative c fills the vacated high bits with ones.
        int mix1 = (c >> (d & 31)) + (Integer.reverseBytes(x) ^ d);
        int mix2 = Integer.rotateRight(d, d & 31) + d;

        int out = (Integer.rotateLeft(mix1, 14) + mix2);
        return out ^ c;
    }

    /**
     * Walks at most the first 32 entries, evolving a, b and x from each value; later matches
     * overwrite found, so the last index whose derived cmp equals key is returned, or -1 when
     * nothing matches or data is null or empty.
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

            // Parsed as (rotateLeft(b, 28) + a) ^ x.
            int cmp = (Integer.rotateLeft(b, 28) + a ^ x);
            if (cmp == key) {
                found = i;
            }
        }

        return found;
    }

    public Map<String, String> prefixKeys(Map<String, String> inMap, String prefix) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x357cf9fd;
        int c = 897382909;

        // LinkedHashMap keeps the iteration order of inMap in the result; a null inMap gives an
        // empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (inMap == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : inMap.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to values
            // when they are stored.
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
            do {
                both = a | a;
                m = Integer.rotateRight(d, kh & 31) - (a & 0x256 ^ both);
            } while (--r > 0);

            // a, b and c persist across entries, so the hex suffix of each key depends on all keys
            // seen before it in iteration order.
            c = Integer.rotateLeft(a, this.seed & 31) + (Integer.highestOneBit(this.seed) ^ a) ^ m;
            b = d - (a & 0x16b ^ both);
            int hx = Integer.rotateLeft(c, 2) + b ^ a;

            // The output key is prefix, original key, then hex of hx; if two entries build the
            // same line, the later put replaces the earlier value.
            String line = pre + k + Integer.toHexString(hx);
            out.put(line, String.valueOf(e.getValue()));
        }

        return out;
    }

    public double[] scaleDoubles(double[] arr) {
        int u = this.seed;
        int v = Integer.reverse(u) ^ 0x357cf995;
        int w = 897382805;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        // The result holds min(length, 32) entries, so inputs beyond the 32nd are dropped and a
        // null array yields an empty array.
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the double's bit pattern feed the mix.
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

            // Masking with 0x7f gives 0..127, so s lies in 1..128, and den is at least 1, so the
            // division never has a zero denominator; with s=128 and v=-3 the output is arr[i]*32,
            // and NaN inputs stay NaN.
            double s = ((Integer.rotateLeft(w, 15) + v ^ u) & 0x7f) + 1.0;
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
        // w does not change inside the loop, so the four rounds subtract the same amount from v
        // four times, wrapping modulo 2^32.
        for (int k = 4; k > 0; k--) {
            v -= Integer.reverseBytes(w) ^ w;
        }
        int t = v - w ^ Integer.rotateRight(w, v & 31);

        // The low two bits of the rotated w pick one of cases 0..3.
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
            // As in scaleDoubles, only the low 32 bits of the double's bits are used, here
            // byte-reversed.
            int t = u ^ Integer.reverseBytes(mix);

            // Subtraction binds tighter than AND, so the rotation distance is the whole difference
            // masked to 0..31.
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

            // s again lies in 1..128 and den is at least 1, so each output is arr[i] scaled by s
            // and divided by 1 + |v|.
            double s = ((Integer.rotateLeft(w, 8) - v ^ u) & 0x7f) + 1.0;
            double den = 1.0 + Math.abs((double) v);
            out[i] = (arr[i] * s) / den;
        }

        return out;
    }

    public Map<String, Integer> countKeys(String[] words) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfb82;
        int c = 897383298;

        // A null array gives an empty map; only the first 32 words are counted.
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

            // The tag is the trimmed word, or empty for null, followed by a hex value in 0..31, so
            // the same word can land under different tags depending on its position.
            String tagged = ((word == null) ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 0x1f);
            Integer count = counts.get(tagged);
            // The first occurrence of a tag stores 1; each repeat adds 1, and LinkedHashMap keeps
            // first-seen order.
            counts.put(tagged, count == null ? 1 : count + 1);
        }

        return counts;
    }
}
