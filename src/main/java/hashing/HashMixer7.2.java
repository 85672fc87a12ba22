/*
 * Each public method turns a bounded input into output drawn from a few int registers. Arrays are
 * cut to their first 32 elements and strings to their first 64 characters. The registers start
 * from the public field state and a per-method constant, and transformBytes also takes a seed.
 * Null input is treated as empty. No method writes state, so calls are independent and their order
 * does not matter unless a caller changes state between them.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import scrambling.IntScrambler;

/**
 * Deterministic integer mixing routines seeded by {@link #state}.
 */
public final class HashMixer7 {

    private final long salt;

    /**
     * Public and mutable; every method reads it at call time, so assigning a new value changes all
     * later outputs for the same input.
     */
    public int state = 519570;

    public HashMixer7() {
        salt = 817971064L;
    }

    public byte[] transformBytes(byte[] data, int seed) {
        int k0 = seed ^ state;
        int k2 = 817971738;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c1421a;
        // A null array yields an empty result; a 40-byte array yields 32 output bytes, one per
        // kept input position.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            // The product wraps in int arithmetic, so this test follows the bit patterns of k1 and
            // k2 rather than their true magnitudes.
            if (k1 * k2 > k1) {
                // Masking with 0x1f keeps the rotation distance in 0..31.
                t = (Integer.highestOneBit(k0) ^ k2) - Integer.rotateLeft(k1, state & 0x1f);
                k0 = (state + t) * 381;
            } else {
                t = k1 - Integer.rotateLeft(k0, state & 0x1f);
            }
            Integer.rotateRight(k2, state & 0x1f);
            for (int j = 0; j < 3; j++) k2 -= (state + k0) * 575;
            k0 = k0 + (k0 + k2) * 477 ^ state * k2;
            k1 = t - (k0 << (t & 0x1f));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k2, 18) + k1 ^ k0);
        }
        return out;
    }

    public int[] transformInts(int[] data) {
        int k0 = state;
        int k2 = 817971430;
        int k1 = Integer.reverse(k0) ^ 0x30c140e6;
        // The same null and 32-element limits as transformBytes apply, so out.length equals the
        // number of kept inputs.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = (k2 + k0) * 519;
            k1 += t * t;
            for (int j = 3; j-- > 0; ) {
                // state is fixed for the whole call, so which branch runs changes only as k1
                // changes inside the inner loop.
                if ((state ^ k1) <= 31) {
                    k1 -= (t >> (x & 0x1f)) - (t + k0) * 89;
                } else {
                    k0 = t * j;
                }
            }
            // Shift distances taken from x & 0x1f stay in 0..31.
            k2 = t + x ^ t << (x & 0x1f);
            k0 = k0 + k2 + k1 * k2;
            out[i] = Integer.rotateLeft(k2, 26) ^ k0 ^ k1;
        }
        return out;
    }

    public String scrambleString(String s) {
        int k0 = state;
        int k2 = 817971588;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c14184;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the kept prefix, so the first output character
            // comes from the last kept input character.
            char c = str.charAt(len - 1 - i);
            int t = k2 + ((k1 >>> (k0 & 0x1f)) - (Integer.highestOneBit(k2) ^ k0));
            k1 += (Integer.reverse(k0) ^ k1) - (c ^ k1);
            Integer.reverse(t);
            for (int j = 0; j < 3; j++) {
                k0 += state * t;
            }
            k2 = t - (k0 - t ^ (k0 + k0) * 777);
            // Masking to 6 bits and adding 32 keeps every output character in 32..95; the output
            // length equals the number of kept characters.
            b.append((char) (((Integer.rotateLeft(k2, 29) - k1 ^ k0) & 0x3f) + 32));
        }
        return b.toString();
    }

    public double[] scaleDoubles(double[] xs) {
        int k0 = state, k1 = Integer.reverse(k0) ^ 0x30c14228, n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Only the low 32 bits of each double's bit pattern enter the mix; for 1.0 those bits
            // are all zero.
            int v = (int) Double.doubleToLongBits(xs[i]);
            int t = k0 - (-1052628992 - (k0 >> (k0 & 0x1f)));
            parts[0] = k1 * v;
            parts[1] = k1 >> (k1 & 0x1f);
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            int u = t ^ (Integer.reverseBytes(817971752) ^ t);
            int w = u + 817971752 - (817971752 - state);
            int y = u ^ ((v | 0x30c14228) ^ 0x200 ^ ((u | v) ^ u & 0x32b));
            // The key depends only on constants: rotating 0x30C14228 left by 8 puts 0x30 in the
            // low byte, so the key is 0 on every iteration.
            switch (Integer.rotateLeft(817971752, 8) & 3) {
                case 0:
                    k0 = -894305904;
                    break;
                case 1:
                    k0 = y - ((w ^ w) - (w ^ y));
                    break;
                default:
                    k0 = (y + w) * 565;
                    break;
            }
            k1 = w + ((state + 817971752) * 341 - (k0 >>> (k0 & 0x1f)));
            // The multiplier is an integer in 1..128 and the divisor is at least 1. Zero stays
            // zero, each finite element keeps its sign, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = xs[i] * (((Integer.rotateLeft(817971752, 9) ^ k0 ^ k1) & 0x7f) + 1.0)
                    / (Math.abs((double) k1) + 1.0);
        }
        return out;
    }

    public long foldLongs(long[] vals) {
        int k0 = state;
        int k2 = 817971679;
        int k1 = Integer.reverse(k0) ^ 0x30c141df;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix from index n-1 down to 0.
            long v = vals[n - 1 - i];
            // XORing the high half into the low half lets all 64 bits affect x.
            int x = (int) (v ^ (v >>> 32));
            int t = k1 ^ k1 + k2;
            for (int j = 0; j < 2; j++) {
                int u = t ^ ((k0 | x) ^ k0 & 0x140);
                t = u - (k0 << (u & 0x1f));
            }
            k1 = t ^ Integer.bitCount(x);
            k2 += Integer.rotateLeft(k0, k2 & 0x1f);
        }
        // The high word holds the mixed value. The low word is k2, masked so its sign bit does not
        // spread into the high word before the XOR.
        return (long) (Integer.rotateLeft(k2, 17) ^ k0 ^ k1) << 32 ^ k2 & 0xffffffffL;
    }

    public long[] accumulateLongs(int[] data) {
        int k0 = state;
        int k2 = 817971901;
        int k1 = Integer.bitCount(k0) ^ 0x30c142bd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] acc = new long[n];
        // h is a running total that wraps on long overflow. Each acc[i] holds the total after
        // element i, so the result reads as a list of prefix sums.
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = k1 - ((k1 + k2) * 939 - (k1 + k1));
            switch (Integer.rotateRight(k0, k0 & 0x1f) & 3) {
                case 0:
                    break;
                case 1:
                    k2 -= t >> (x & 0x1f);
                    break;
                case 2:
                    t = k2 * k2 - (k2 - k2);
                    break;
                default:
                    t -= k0 * k0 ^ t * k0;
                    break;
            }
            int u = k2 + (t + k2) * 203;
            k2 = u ^ Integer.rotateRight(u, u & 0x1f);
            k1 = t - ((k2 | k2) ^ k2 & 0x31);
            k0 = (k1 | k2) ^ k1 & 0x53;
            // Built like foldLongs' result: mixed value in the high word, k2 zero-extended in the
            // low word.
            h += (long) (Integer.rotateLeft(k2, 25) - k1 ^ k0) << 32 ^ k2 & 0xffffffffL;
            acc[i] = h;
        }
        return acc;
    }

    public int[] sortInts(int[] xs, boolean descending) {
        int k0 = state;
        int k2 = 817971719;
        int k1 = Integer.reverseBytes(k0) ^ 0x30c14207;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = k0 ^ k1 + k1;
            int u = k1 - (state + k1);
            switch ((k2 ^ x) & 3) {
                case 0:
                    u ^= t * k2;
                    break;
                case 1:
                    break;
                case 2:
                    u ^= u - k2;
                    break;
                case 3:
                    break;
                default:
                    k2 = t * t ^ k2;
                    break;
            }
            k0 = u - x;
            k1 = u - (k0 + u - (Integer.reverse(u) ^ u));
            // The values collected and sorted are these derived ints, not the input elements
            // themselves.
            out[i] = Integer.rotateLeft(k2, 16) - k1 ^ k0;
        }
        // insertion sort of the derived values
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order; descending only flips the direction of the test.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public List<String> splitWords(String s) {
        int k0 = state;
        int k2 = 817971470;
        int k1 = Integer.reverse(k0) ^ 0x30c1410e;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are consumed in reverse, so the pieces together spell the kept prefix
            // backwards.
            char c = str.charAt(len - 1 - i);
            int t = k0 ^ k2 * k0;
            k1 -= ((k2 | k2) ^ k2 & 0x1ab) - (Integer.lowestOneBit(k1) ^ k1);
            int u = t + ((t ^ k1) + (t ^ t));
            int st = state;
            k2 = k2 * c - (k2 - st);
            switch (((u | u) ^ u & 0x223) & 3) {
                case 0:
                    k1 -= k2 ^ st;
                    break;
                case 1:
                    k2 += (u ^ k2) - (k2 - u);
                    break;
                default:
                    u = u - k2 ^ k2 + st;
                    break;
            }
            int[] mix = new int[2];
            k0 = u + (st + u);
            mix[0] = (k0 | k2) ^ k0 & 0x380;
            mix[1] = (k0 | c) ^ k0 & 0x193;
            for (int j = 0; j < 2; j++) {
                k2 -= Integer.bitCount(mix[j]) ^ k2 ^ k1 << (k2 & 0x1f);
            }
            cur.append(c);
            // Bit 1 of the mixed value decides whether the current piece ends after this
            // character, so no piece added here is empty.
            if (((Integer.rotateLeft(k2, 21) ^ k0 ^ k1) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the unfinished trailing piece; empty or null input returns an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }
}
