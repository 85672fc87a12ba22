/*
 * Scrambles ints, bytes and strings into deterministic outputs that depend on the public seed
 * field. The six methods are independent and share no state except seed, which each one reads and
 * none writes. The array methods read at most 32 elements and the string methods at most 64
 * characters. A null argument is handled as an empty input.
 */
package app.hash126;

import app.hash112.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of integer-based mixing/hash functions.
 */
public final class Mixer {
    /**
     * Every method reads this field, so changing it changes all outputs; 746129 has low five bits
     * 21, which sets several shift and rotate distances below.
     */
    public int seed = 746129;

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xfcba4dc;
        int z = (x >>> (x & 0x1f)) + (x & 0x33f ^ (x | a));
        int w = 265004252 - (Integer.reverse(y) ^ 0xfcba4dc);
        int m;
        // Shift before compare: w is shifted left by the low five bits of a, then compared with y,
        // choosing which way w and m are updated.
        if (w << (a & 0x1f) != y) {
            w -= Integer.rotateRight(y, z & 0x1f);
            m = (Integer.bitCount(a) ^ y) - (z - seed) ^ y;
        } else {
            m = ((y + w) * 77 ^ (w ^ y)) + y;
        }
        int rotated = Integer.rotateLeft(m, z & 0x1f);
        int p = z - (rotated - (z - seed));
        int q = m + (m ^ p);
        int t = (q | p) ^ q & 0x20 ^ p;
        // Addition binds tighter than &, so this is (seed + q) & 3, a value from 0 to 3, and one
        // of the four numbered cases always runs.
        int sw = seed + q & 3;
        switch (sw) {
            case 0: t += (Integer.bitCount(w) ^ w) - (w - t); break;
            case 1: w -= w ^ t; break;
            case 2: q = q * q ^ a + w; break;
            case 3: w ^= (a | t) ^ t & 0x16f; break;
            default: q = (a ^ w) - Integer.rotateLeft(w, t & 0x1f); break;
        }
        // Parsed as (rotateLeft(w, 21) + q) ^ t.
        return Integer.rotateLeft(w, 21) + q ^ t;
    }

    /**
     * Transform ints to new array (different but deterministic content).
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003832;
        int mix = reversed ^ 0xfcba338;
        // A null array gives an empty result, and a 40-element input gives 32 outputs.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = h & 0x1f;
            acc = Integer.rotateLeft(acc, shift) + (acc >>> (mix & 0x1f));
            for (int s = 0; s < 4; s++) {
                int t = acc | h;
                // & binds tighter than ^, so this is (acc & 0x39a) ^ t, compared with the round
                // number s.
                if ((acc & 0x39a ^ t) == s) {
                    mix -= mix >>> shift;
                } else {
                    acc = acc ^ Integer.lowestOneBit(acc) ^ (t ^ h & 0x222);
                }
            }
            int k = h - ((acc ^ h) - (acc >> (seed & 0x1f))) - (mix + acc);
            h = k - k ^ mix - acc ^ Integer.reverse(seed);
            // Each input value rotates h, and h carries into the next element, so out[i] depends
            // on arr[0] through arr[i].
            h = Integer.rotateRight(h, v & 0x1f);
            for (int s = 0; s < 2; s++) {
                h -= ((seed | mix) ^ mix & 0x398) + ((h | mix) ^ h & 0x159);
            }
            int val = Integer.rotateLeft(acc, 19) + mix ^ h;
            out[i] = val;
        }
        return out;
    }

    /**
     * Split the reversed string (up to 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitChunks(String s) {
        Integer.reverseBytes(seed);
        String str = (s == null ? "" : s);
        // Only the first 64 characters count, read from index n - 1 down to 0; for "abc" the
        // characters are appended in the order c, b, a.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 265003886;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int rot = Integer.rotateRight(acc, acc & 0x1f);
            int t = acc - ((rot ^ c) + (acc + rot) * 647);
            int mask = (rot | rot) ^ rot & 0x24f;
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int u = rotated - (rot << (seed & 0x1f));
            if (rot - mask <= rot) {
                acc = u ^ (rot + u) * 861;
                mask = mask + acc - (mask << (rot & 0x1f));
            } else {
                acc = u ^ seed + u;
            }
            sb.append(c);
            // A chunk closes when the low two bits are zero, so joining all chunks gives the
            // reversed prefix.
            if (((Integer.rotateLeft(acc, 26) ^ mask ^ rot) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing remainder; an empty or null string yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produce a byte array mix of up to 32 bytes.
     */
    public byte[] mixBytes(byte[] arr, int seedOffset) {
        // seedOffset varies the output without touching the shared seed.
        int h = seedOffset ^ seed;
        int acc = 0xfcba234 ^ Integer.reverse(h);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int sq = acc * acc;
            h += (seed ^ acc) + ((sq | b) ^ sq & 0x1ac);
            int cc = 3;
            // Post-decrement from 3 runs the body exactly three times.
            while (cc-- > 0) {
                if ((Integer.reverse(acc) ^ acc) <= h) {
                    h ^= acc - b;
                } else {
                    sq -= seed + sq;
                }
            }
            // With the default seed this is an arithmetic shift right by 21 for every element.
            acc >>= seed & 0x1f;
            int outv = Integer.rotateLeft(sq + (sq - seed), 30) + acc ^ h;
            // The cast keeps only the low 8 bits of outv.
            out[i] = (byte)outv;
        }
        return out;
    }

    /**
     * Split a string (up to 64 chars) into pieces at hash-chosen points.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265004186;
        int mix = bits ^ 0xfcba49a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Characters are read forwards here, so joining the returned pieces gives the first n
        // characters unchanged.
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = acc - (seed + acc);
            int p = 2;
            // The do-while runs twice, since p goes from 2 to 1 to 0.
            do {
                t ^= Integer.reverse(t);
                h ^= h * h;
            } while (--p > 0);
            int sh = c & 0x1f;
            int u = Integer.rotateLeft(mix, sh) - (h >> (h & 0x1f));
            int w = u ^ Integer.rotateLeft(u, sh);
            acc = t - (h + t ^ h - h);
            mix = w - h - (w - w);
            sb.append(c);
            // A piece ends whenever the low bit of the mixed value is zero; a null string yields
            // an empty array.
            if (((Integer.rotateLeft(acc, 3) + mix ^ h) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mix ints into a new array and sort it, descending when requested.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003496;
        int mix = bits ^ 0xfcba1e8;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix ^ (h ^ v) - (h + acc) * 837;
            int u = acc - (t - acc);
            mix = t - ((u | h) ^ u & 0x18d ^ (Integer.reverse(u) ^ u));
            // u ^ u is always 0, so h is unchanged here and acc restarts from the input value v.
            int zero = u ^ u;
            h -= zero;
            acc = zero + (v + zero);
            // Two rounds, k = 0 and k = 1, each rotating mix by the current low five bits of h.
            for (int k = 0; k < 2; k++) {
                acc += (acc ^ acc) + Integer.rotateLeft(mix, h & 0x1f);
                h += mix + k;
            }
            int outv = Integer.rotateLeft(acc, 30) ^ h ^ mix;
            out[i] = outv;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values never pass each other, which keeps the
            // sort stable; descending flips the test so larger values move to the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
