/*
 * Scrambles input values, using the mutable `seed` field as their only shared state. `mixInt` and
 * `mixPair` return an int. `splitChunks` cuts up to 64 characters of a string into pieces, and
 * `scaleDoubles` and `mixBytes` return arrays of at most 32 entries. No method writes `seed`, so
 * each result depends only on the arguments and `seed`, and setting `seed` changes every output.
 */
package app.hash3;

import app.hash44.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt = 971376604L;
    /**
     * The salt value fits in an int, so the cast leaves it unchanged as the starting seed.
     */
    public int seed = (int) salt;

    public int mixInt(int x) {
        int v = this.seed ^ x;
        int c = Integer.bitCount(v);
        int acc = 971376654;
        int d = c ^ 0x39e6080e;
        int h = v * d;
        int thr = h - ((d | 0x39e6080e) ^ d & 0x223 ^ ((this.seed | h) ^ h & 0x9e));
        // The loop makes four passes, with i going 4, 3, 2, 1. Each pass either lowers acc or
        // rewrites thr.
        int i = 4;
        do {
            if ((acc ^ i) >= thr) {
                acc -= (d ^ x) - (this.seed + d) * 695;
            } else {
                thr = d - i + Integer.rotateRight(thr, acc & 0x1f);
            }
        } while (--i > 0);
        int t = d << (acc & 0x1f) ^ acc;
        for (int k = 3; k > 0; k--) {
            t += t >> (this.seed & 0x1f);
            d -= t >>> (this.seed & 0x1f);
        }
        return Integer.rotateLeft(t + (thr + thr), 24) ^ thr ^ d;
    }

    public List<String> splitChunks(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 971377557;
        int mix = reverse ^ 0x39e60b95;
        // A null string is treated as empty, which makes the method return an empty list.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            // Characters are read from the end, so the chunks hold them reversed: "abc" is visited
            // as c, b, a.
            char ch = s.charAt(len - 1 - k);
            int t1 = (acc + acc) * 551 ^ seed * acc;
            int t2 = acc - (t1 - t1 - (acc << (mix & 0x1f)));
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(t2) ^ t1) <= 20) {
                    t2 ^= Integer.rotateRight(mix, t1 & 0x1f) + mix * ch;
                } else {
                    t2 -= (t1 | mix) ^ t1 & 0x153;
                }
            }
            acc = t2 ^ (Integer.rotateRight(mix, t1 & 0x1f) ^ mix - t2);
            sb.append(ch);
            // A chunk is closed whenever the low three bits of this value are zero. Any remainder
            // is added after the loop, so no chunk is empty.
            if ((7 & (t1 ^ Integer.rotateLeft(acc, 7) + mix)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 971377526;
        int mix = reverseBytes ^ 0x39e60b76;
        // A null array gives an empty result, and only the first 32 values are scaled.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int xb = (int) Double.doubleToLongBits(in[i]);
            for (int jj = 0; jj < 2; jj++) {
                acc += (mix >>> (mix & 0x1f)) - this.seed * mix;
                mix = mix * state ^ (state + acc) * 211;
            }
            int t1 = state ^ acc + acc;
            int t2 = mix ^ Integer.reverse(mix);
            mix = t2 + t2 - (t1 & 0x2e0 ^ (t1 | t1));
            int kk = 4;
            do {
                mix -= mix ^ xb;
                state = Integer.reverseBytes(this.seed) ^ acc;
            } while (--kk > 0);
            // The multiplier lies between 1 and 128, and the divisor is at least 1. A zero input
            // therefore stays zero, and no output is more than 128 times its input in magnitude.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public byte[] mixBytes(byte[] in, int k) {
        int state = k ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 971377431;
        int mix = bitCount ^ 0x39e60b17;
        // A null array gives an empty result, and at most 32 bytes are produced.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // This loop runs exactly once with j equal to 0, so mix | j is just mix.
            for (int j = 0; j < 1; j++) {
                acc -= Integer.highestOneBit(state) ^ state;
                mix = (mix & 0x277 ^ (mix | j)) + (state + mix);
            }
            mix = (state ^ acc) - (mix & 0x23e ^ (b | mix));
            int r = 2;
            do {
                if ((Integer.reverse(acc) ^ mix) >= r) {
                    state = (acc + mix) * 963;
                } else {
                    state -= Integer.highestOneBit(mix) ^ acc;
                }
            } while (--r > 0);
            acc = mix + state ^ (seed + state) * 913;
            state += Integer.reverseBytes(mix) ^ mix;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ state);
        }
        return out;
    }

    public int mixPair(int x, int y) {
        // Only x ^ y is used, so swapping the arguments gives the same result. Equal arguments
        // reduce h to the seed alone.
        int h = x ^ y ^ seed;
        int c = ((Integer.reverseBytes(h) ^ 0x39e60822) + 971376674) * 517;
        int a = h ^ 971376674 - h;
        int b = a + (Integer.rotateRight(a, c & 0x1f) + (Integer.lowestOneBit(a) ^ c));
        int d = 0x39e60822 ^ b >> 2;
        int e = b - (c >> (b & 0x1f));
        if ((Integer.lowestOneBit(c) ^ c) != d) {
            d = ((d ^ d >> (e & 0x1f)) + e) * 189;
        } else {
            c = e - c;
        }
        return e ^ Integer.rotateLeft(d, 6) + c;
    }
}
