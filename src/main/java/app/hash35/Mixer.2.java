/*
 * Derives scrambled values from a public, mutable seed using fixed-constant integer arithmetic.
 * mixInt folds one int. splitChunks cuts a string into pieces at points chosen by a running hash.
 * scrambleText maps a string to printable characters. The three methods read seed without writing
 * it, so their results depend on its value at call time.
 */
package app.hash35;

import app.hash62.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, strings, arrays and maps.
 */
public final class Mixer {
  /**
   * Every method reads seed, so assigning it changes all later outputs.
   */
  public int seed = 898651;
  public final long salt = 277154097;

    public int mixInt(int v) {
        int x = seed ^ v;
        int k = Integer.reverseBytes(x);
        int h = 277154737;
        int z = k ^ 0x10850bb1;
        int j = 3;
        // The loop runs for j = 3, 2, 1, so exactly three rounds. Each round either rewrites z or
        // adds to h, depending on a signed comparison.
        do {
            if ((Integer.reverseBytes(z) ^ h) > j) {
                z ^= (Integer.lowestOneBit(seed) ^ z) - (x + z) * 269;
            } else {
                h += z - seed ^ Integer.rotateLeft(z, j & 0x1f);
            }
        } while (--j > 0);
        int s = seed;
        int m = x + (h + s);
        int n = h + (h + s - h * s);
        int w = m - (z ^ m ^ (m ^ m));
        int u;
        if (((z | z) ^ z & 0x1fb) >= n) {
            w += z - n ^ (s ^ z);
            // Masking with 0x1f keeps the shift count in 0..31.
            u = w >>> (z & 0x1f);
        } else {
            u = v + n ^ w - z;
        }
        int y = w + u;
        return Integer.rotateLeft(n, 1) + z ^ y;
    }

    public String[] splitChunks(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154311;
        int k = r ^ 0x10850a07;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count. A null input becomes empty, so the result is an
        // empty array.
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int z;
            if ((x + k) * 863 < 4) {
                z = x + (h << (x & 0x1f));
                h ^= h ^ h ^ seed * k;
            } else {
                z = x ^ (x ^ c);
            }
            int m = z + (h - h);
            int n = seed * k - (m ^ k);
            int w = (k + n) * 131 ^ k;
            int u = w - (n * h ^ (w + h) * 187);
            x = (Integer.lowestOneBit(n) ^ n) + (n ^ seed);
            h = Integer.rotateRight(x, h & 0x1f);
            k = u + ((x ^ h) - (u >> (c & 0x1f)));
            b.append(c);
            // A chunk closes when the low two bits of the mixed state are zero. Because any
            // leftover text is added after the loop, the chunks joined in order equal the
            // truncated input.
            if (((Integer.rotateLeft(h, 28) - k ^ x) & 3) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l.toArray(new String[l.size()]);
    }

    public String scrambleText(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int h = 277154160;
        int k = rb ^ 0x10850970;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            // Characters are read from index t-1 down to 0, so the output length equals t.
            char c = s.charAt(t - 1 - i);
            int j = 3;
            do {
                k = ((k | h) ^ h & 0x33b) + (k + h) * 115;
                x += (k >> (seed & 0x1f)) + (k ^ x);
            } while (--j > 0);
            int n = c & 0x1f;
            k += (x >> n) - Integer.rotateLeft(k, n);
            x ^= h + x;
            h -= h - seed;
            // Masking gives 0..63, and adding 32 maps that to characters 32..95, so 0 becomes a
            // space and 63 becomes '_'.
            b.append((char) (((Integer.rotateLeft(h, 1) - k ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }
}
