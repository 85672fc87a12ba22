/*
 * Mixer scrambles ints, strings and long arrays into derived ints, longs or string pieces, and
 * each method seeds its local state from the public seed field. No method writes seed, so for a
 * fixed seed the same input always gives the same output. scrambleInt first passes its value
 * through HashMixer5.hash, while the other methods use only local arithmetic.
 */
package app.hash103;

import app.hash69.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing helpers driven by {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method reads this, so reassigning it changes the output of all of them.
     */
    public int seed = 609689;
    public final long key = 794944634L;

    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed, y = Integer.bitCount(x) ^ 0x2F61E5CC;
        int t = x ^ y * x - ((x | a) ^ x & 376);
        int u = y + (794944972 - t);
        int v = (u & 0x104 ^ (u | t)) - ((0x2F61E5CC | a) ^ 64);
        int w = 0x2F61E5CC ^ (t + t) * 363;
        // Only one of the four adjustments runs per call, picked by the low two bits of (v + v) *
        // 403.
        switch ((v + v) * 403 & 3) {
            case 0:
                v += Integer.rotateRight(v, v & 31);
                break;
            case 1:
                w -= (w + t) * 471 - (t >>> (seed & 31));
                break;
            case 2:
                v ^= t - seed;
                break;
            case 3:
                t += (t + v) * 945 + Integer.rotateLeft(w, seed & 31);
                break;
        }
        int r = v - a * t;
        return Integer.rotateLeft(w, 9) - r ^ t;
    }

    public String[] splitByMask(String s) {
        int x = seed, y = Integer.bitCount(x) ^ 0x2F61E486;
        // A null string is treated as empty and so gives a zero-length array.
        if (s == null) s = "";
        // Only the first 64 characters are split; any beyond that are dropped.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y - (x + x) * 281;
            x = x ^ (Integer.lowestOneBit(794944646) ^ t) - 794944646 * x ^ 0xBD8792;
            if (Integer.rotateRight(x, 6) >= 15) x += t + t;
            else x -= t + x;
            y = t - (t + t) * 651;
            sb.append(c);
            // A piece closes when the low three bits of the mixed state are zero, and since a
            // character is appended first, no piece is ever empty.
            if (((Integer.rotateLeft(794944646, 20) ^ x ^ y) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // This keeps the trailing characters that came after the last cut.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }


    public int scrambleInt(int value) {
        int hashed = new HashMixer5().hash(value);
        int x = seed ^ hashed, y = Integer.reverseBytes(x) ^ 0x2F61E6E7;
        int shift = hashed & 31;
        Integer.rotateRight(y, shift);
        for (int j = 0; j < 2; j++) {
            y = 794945255 >>> (y & 31);
        }
        Integer.rotateRight(x, seed & 31);
        for (int j = 0; j < 2; j++) {
            Integer.lowestOneBit(x);
        }
        return Integer.rotateLeft(y << shift, 8) ^ x ^ y;
    }


    public long foldLongs(long[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2F61E489;
        // A null array counts as empty, and only the first 32 elements are folded.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // The high and low halves are XORed, so 0x0000000100000002L becomes 3.
            int v = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                y -= 794944649 * y + y * y;
            }
            int t = x - (y + y);
            y += Integer.rotateLeft(y, 9) - (v ^ 0x2F61E489);
            x = t - ((seed + 794944649) * 157 ^ 794944649 + seed);
        }
        // Shift binds before the bitwise operators, so the high 32 bits hold (rotated constant +
        // y) ^ x and the low 32 bits are always 794944649.
        return (long) (Integer.rotateLeft(794944649, 27) + y ^ x) << 32 ^ 794944649 & 0xFFFFFFFFL;
    }
}
