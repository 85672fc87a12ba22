/*
 * Derives scrambled ints, byte arrays and printable strings from their inputs by mixing them with
 * XOR, rotation, bit and byte reversal and wrapping int multiplication. Every method reads the
 * shared mutable seed, so the same input gives the same output only while seed is unchanged. No
 * method keeps state between calls.
 */
package app.hash38;

import app.hash45.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// BitMixer — int-bit oriented mixing.
public final class BitMixer {
    public final long salt = 340170697L;
    /**
     * Public and mutable, so a caller who changes it alters every later result of every method.
     */
    public int seed = 410269;

    public byte[] scrambleBytes(byte[] in, int keyInt) {
        int key = keyInt ^ seed;
        int acc = 340171549;
        int mix = Integer.reverseBytes(key) ^ 0x14469b1d;
        // A null input yields an empty array, and only the first 32 bytes are mixed, so a 40-byte
        // input returns 32 bytes.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int t = key ^ (acc ^ acc);
            for (int k = 0; k < 3; k++) {
                t ^= Integer.rotateRight(t, mix & 0x1f);
            }
            int u = acc + (mix + mix) * 287;
            // The byte x is signed, so a negative byte sign-extends across all 32 bits before the
            // OR; & binds tighter than ^ here.
            int v = (u | x) ^ u & 0x264;
            int w = u ^ (mix ^ u);
            acc = w - (Integer.bitCount(v) ^ v ^ (w ^ mix));
            // The product wraps on overflow, so the branch can flip for large v.
            if ((v + v) * 643 >= 23) {
                acc = mix - v;
                key = (v + acc) * 115 - (seed + mix) * 131;
            } else {
                key = v + (mix - x + (Integer.reverse(acc) ^ acc));
            }
            // The addition happens before the XOR, and the cast keeps only the low 8 bits.
            r[i] = (byte) (Integer.rotateLeft(acc, 7) + mix ^ key);
        }
        return r;
    }

    public int foldInt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x14469b09;
        int acc = 0x14469b09 ^ (Integer.reverse(key) ^ mix) + (340171529 - value);
        int t = mix + (Integer.rotateLeft(key, mix & 0x1f) + ((key | mix) ^ key & 0x20d));
        int u = acc + Integer.rotateRight(key, key & 0x1f);
        int left;
        int right;
        // With wrapping addition this holds only when seed is zero, so the default seed takes the
        // else branch.
        if (u + seed == u) {
            left = Integer.rotateRight(key, t & 0x1f) ^ seed + t;
            right = t + u;
        } else {
            left = t | seed;
            right = t & 0x31d;
        }
        int v = left ^ right;
        return Integer.rotateLeft(u, 14) ^ v ^ (t ^ ((u | u) ^ u & 0x12e ^ (t + u) * 357));
    }

    public String encodeText(String s) {
        int mix = seed;
        int acc = 340170894;
        int key = Integer.reverse(mix) ^ 0x1446988e;
        if (s == null) {
            s = "";
        }
        // Null is treated as empty, and at most 64 characters are encoded.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= key * c;
            for (int k = 0; k < 2; k++) {
                mix ^= acc * acc + (Integer.highestOneBit(c) ^ mix);
                acc += Integer.rotateLeft(key, acc & 0x1f);
            }
            mix = (mix - (mix + acc) + seed) * 837 + (key ^ seed);
            key += key * acc;
            // Masking to six bits and adding 32 keeps each output character in 32 to 95, so a
            // masked value of 0x3f becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 9) - key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int combineInts(int first, int second) {
        int key = first ^ second ^ seed;
        int acc = Integer.bitCount(key) ^ 0x144699e5;
        for (int k = 0; k < 4; k++) {
            acc = acc - seed - ((acc | 0x144699e5) ^ 0xe4);
        }
        int t = acc - (key * seed - (340171237 + acc));
        int shift = t & 0x1f;
        // The shift is already in 0 to 31, and >> is arithmetic, so a negative t stays negative.
        int u = key + ((seed | key) ^ key & 0x173 ^ t >> shift);
        int v = 340171237 - (Integer.bitCount(u) ^ 0x144699e5);
        // Both additions bind tighter than the XOR between them.
        return u + (v + t) * 693 ^ Integer.rotateLeft(v - Integer.rotateLeft(v, shift), 25) + t;
    }

    public int twistInt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x144697fb;
        int acc = 340170747 - (seed + mix) * 895;
        for (int k = 0; k < 2; k++) {
            acc ^= key + mix + (seed ^ key);
            key += Integer.lowestOneBit(acc) ^ acc;
        }
        int t = key - (((mix | key) ^ mix & 0x2bf) + (Integer.reverse(seed) ^ mix));
        // Masking with 3 keeps sel in 0 to 3, picking one of the branches below.
        int sel = (Integer.highestOneBit(seed) ^ t) & 3;
        if (sel == 0) {
            t += value + acc;
        } else if (sel == 1) {
            mix += Integer.rotateLeft(mix, acc & 0x1f) ^ t - mix;
        } else if (sel == 2) {
            mix += ((value | acc) ^ acc & 0xfc) + (t - mix);
        } else if (sel == 3) {
            // The subtracted term equals 2 * mix, so this negates mix, turning 5 into -5.
            mix -= mix - seed + (seed + mix);
        } else {
            mix ^= acc + acc;
        }
        // acc - acc is zero, so u equals t.
        int u = t + (acc - acc);
        int v = u - ((acc | u) ^ acc & 0x1fb);
        return Integer.rotateLeft(acc, 21) + mix ^ v;
    }
}
