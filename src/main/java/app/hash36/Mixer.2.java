/*
 * Derives scrambled values from bytes, doubles, ints and int pairs, mixing each input with the
 * instance's seed field through shifts, rotations, bit counts and multiplies. The array methods
 * treat null as empty and use at most the first 32 elements. They also carry running state from
 * one element to the next, so each output depends on the elements before it. None of the shown
 * methods writes seed, so their results depend only on seed and their arguments.
 */
package app.hash36;

import app.hash66.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines that derive hashes, buckets, digests and
 * scaled values from their inputs. Inputs are capped in length before mixing.
 */
public final class Mixer {
    /**
     * Read by every mixing method; it is public and mutable, so reassigning it changes all later
     * results.
     */
    public int seed = 788568;
    public final long salt;

    public Mixer() {
        salt = 205769011L;
    }

    public byte[] scrambleBytes(byte[] a, int k) {
        int u = k ^ this.seed;
        int bitCount = Integer.bitCount(u);
        int h = 205769417;
        int g = bitCount ^ 0xc43cac9;

        // A null input gives length 0 and an empty result; longer inputs are cut, so 40 bytes
        // yield 32 outputs.
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = a[i];

            for (int r = 2; r > 0; r--) {
                int t = h ^ u - b;
                h = t ^ (t ^ r);
            }

            g ^= (h + h) * 493 ^ u - h;
            u -= (h | b) ^ h & 0xdc;

            int w;
            // Taken only when h rotated by the low five bits of b equals u; otherwise w is simply
            // b times g.
            if (Integer.rotateLeft(h, b & 0x1f) == u) {
                g -= Integer.bitCount(h) ^ u;
                w = (u ^ h) + (Integer.lowestOneBit(h) ^ g);
            } else {
                w = b * g;
            }

            h = (w + this.seed) * 319;
            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 12) - g ^ u);
        }
        return out;
    }

    public double[] scaleDoubles(double[] a) {
        int mix = this.seed;
        int t = Integer.reverseBytes(mix) ^ 0xc43c9c1;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; v then feeds only a
            // rotate distance, through its low five bits.
            int v = (int) Double.doubleToLongBits(a[i]);
            Integer.rotateRight(205769153, t & 0x1f);

            for (int r = 0; r < 3; r++) {
                t ^= Integer.bitCount(this.seed) ^ 0xc43c9c1;
            }

            for (int k = 2; k >= 0; k--) {
                if (mix << (this.seed & 0x1f) < k) {
                    mix += Integer.highestOneBit(t) ^ mix;
                } else {
                    mix -= (205769153 >> (this.seed & 0x1f)) - Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }

            int u = t - this.seed * 205769153;
            int w = u - (Integer.rotateRight(205769153, v & 0x1f) ^ (0xc43c9c1 | u));
            mix += w + mix ^ ((mix | 0xc43c9c1) ^ mix & 0x1d4);
            int z = (this.seed + 205769153) * 747;
            t = w ^ Integer.highestOneBit(mix) ^ z;

            // The multiplier is between 1 and 128 (masked to seven bits, plus one). The divisor is
            // at least 1, and taking the absolute value after the cast to double means
            // Integer.MIN_VALUE cannot overflow, so zero inputs stay zero and NaN or infinite
            // inputs carry through.
            out[i] = a[i] * (((Integer.rotateLeft(205769153, 31) + t ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    public int[] transformInts(int[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769740;
        int u = bitCount ^ 0xc43cc0c;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Holds two rotations of mix whose low five bits serve as shift distances in the loop
            // below.
            int[] ts = new int[2];

            int w = t + (t - mix - (u << (t & 0x1f)));
            u -= Integer.reverse(mix) ^ w;
            mix ^= ((this.seed | w) ^ w & 0x15) - Integer.rotateLeft(u, u & 0x1f);

            ts[0] = Integer.rotateRight(mix, this.seed & 0x1f);
            ts[1] = Integer.rotateRight(mix, w & 0x1f);

            for (int j = 0; j < 2; j++) {
                u -= w >> (ts[j] & 0x1f) ^ ((w | mix) ^ w & 0x272);
            }

            t = w - ((Integer.highestOneBit(this.seed) ^ w) + v * u);
            out[i] = Integer.rotateLeft(t, 25) ^ mix ^ u;
        }
        return out;
    }

    public int mixInt(int a) {
        int t = this.seed ^ a;
        int u = Integer.reverse(t) ^ 0xc43c972;
        Integer.rotateRight(u, u & 0x1f);
        Integer.rotateLeft(205769074, 18);

        for (int r = 0; r < 3; r++) {
            u -= u - u;
        }

        int z = 205769074 + Integer.rotateRight(205769074, this.seed & 0x1f);
        int w = t - (u + z - (z & 0x207 ^ (z | a)));
        int p = w + this.seed + ((w | a) ^ w & 0x313);
        int x = p + ((w | p) ^ w & 0x24a);
        int y = w + ((u ^ this.seed) + ((this.seed | x) ^ x & 0x4c));

        // The low two bits choose one of four updates, to u or to x.
        int sel = (Integer.reverse(u) ^ y) & 3;
        switch (sel) {
            case 0:
                u += y - this.seed;
                break;
            case 1:
                u += a ^ x;
                break;
            case 2:
                u -= u + y + (u - this.seed);
                break;
            default:
                x ^= Integer.reverse(y) ^ y;
                break;
        }

        // Addition binds tighter than xor, so this is (rotateLeft(x, 26) + u) ^ y.
        return Integer.rotateLeft(x, 26) + u ^ y;
    }

    public long combinePair(int a, int b) {
        int bitCount = Integer.bitCount(a ^ b ^ this.seed);
        int t = 205769493;
        int u = bitCount ^ 0xc43cb15;

        int n = 205769493 << (u & 0x1f);
        for (int i = 0; i < 4; i++) {
            u = 411538986;
        }

        int v;
        if ((Integer.reverseBytes(n) ^ u) > a) {
            t = 0xc43cb15 ^ (this.seed + 205769493) * 425;
            v = (u + n) * 889;
        } else {
            v = 205769493 << (a & 0x1f);
        }

        int w = u + v;
        int shift = n & 0x1f;
        int p = t + (n >> shift);
        int q = n - Integer.rotateRight(w, shift);

        // Taking the absolute value as a long avoids overflow for Integer.MIN_VALUE, and adding 1
        // to 256 keeps x and y positive, so the loop below finds their greatest common divisor;
        // a=8 with q&0xff=3 and b=17 with p&0xff=0 give x=12, y=18, result 6.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        // Subtraction binds before xor, and the int xor result is sign-extended to long before it
        // is combined with the divisor.
        return x ^ (q ^ Integer.rotateLeft(p, 24) - w);
    }
}
