/*
 * Derives hashes, byte streams, scaled doubles, string chunks and token counts from the public
 * seed field, with an optional per-call salt. Each method starts its own local mixing state from
 * seed, so reassigning seed changes every later result, and no method writes seed back. Inputs are
 * capped: strings at 64 characters and arrays at 32 elements. A null input is treated as empty,
 * and the state carried from one element to the next makes each output depend on everything before
 * it.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.IntMixer;

public final class HashMixer4 {

    public int seed = 912074;

    private long baseKey;

    public HashMixer4() {
        this.baseKey = 787167597L;
    }

    /**
     * Only the first 64 characters are mixed. With empty or null input the loop is skipped, so the
     * result is rotateLeft(787168333, 7) ^ (salt ^ seed) ^ (bitCount(salt ^ seed) ^ 0x2eeb3c4d).
     */
    public int hashString(String input, int salt) {
        int s = salt ^ seed;
        final int bits = Integer.bitCount(s);
        int a = 787168333;
        int m = bits ^ 0x2eeb3c4d;
        if (input == null) input = "";
        final int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] taken = new int[2];
            final char ch = input.charAt(i);
            int t0 = s + (s + a + (m + ch));
            taken[0] = m ^ m;
            taken[1] = (a | ch) ^ a & 0x302;
            for (int i2 = 0; i2 < taken.length; i2++) {
                int p = seed * t0;
                m = (m + taken[i2]) * 351 ^ p;
            }
            int u0 = t0 ^ (Integer.lowestOneBit(seed) ^ m);
            final int sd = seed;
            int w = m - (u0 + sd) * 561;
            m = w ^ (Integer.reverse(sd) ^ w);
            s = u0 - (Integer.highestOneBit(ch) ^ m);
            for (int i3 = 0; i3 < 4; i3++) {
                int g = a ^ s * s - (s + a) * 725;
                a = g + Integer.rotateLeft(m, g & 0x1f);
            }
        }
        return Integer.rotateLeft(a, 7) ^ s ^ m;
    }

    /**
     * Returns a new array the length of the input capped at 32, or an empty array for null input.
     */
    public byte[] mixBytes(byte[] buf, int salt) {
        int s = salt ^ seed;
        final int rb = Integer.reverseBytes(s);
        int h = 787168123;
        int m = rb ^ 0x2eeb3b7b;
        final int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so values 0x80 to 0xFF enter the product as negative
            // ints.
            int a = h + buf[i] * m;
            for (int k = 0; k < 3; k++) {
                if (s - m == a) {
                    s += s >> (s & 0x1f) ^ Integer.rotateLeft(a, m & 0x1f);
                } else {
                    m = (s + k) * 725 + (a - seed);
                }
            }
            h = a - ((m << (s & 0x1f)) - m * m);
            int g = s + (Integer.rotateLeft(h, h & 0x1f) ^ h * s);
            s = g + ((m ^ m) - g * h);
            for (int i2 = 0; i2 < 3; i2++) {
                final int sd = seed;
                int w = m ^ (h ^ sd) + (sd + m);
                m = w ^ ((h | w) ^ h & 0xf0);
            }
            // Only the low 8 bits of the mixed word survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ s ^ m);
        }
        return out;
    }

    /**
     * Each output is the input times a factor built from the running state. The factor is (1 to
     * 128) / (|m| + 1).
     */
    public double[] scaleDoubles(double[] ds) {
        int h0 = seed;
        final int rev = Integer.reverse(h0);
        int h = 787168117;
        int m = rev ^ 0x2eeb3b75;
        final int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE bit pattern. Values that
            // differ only in their high bits mix the same here.
            int t = (h + (int) Double.doubleToLongBits(ds[i])) * 959 + m * h0;
            int u = h0 + h0 * t;
            h = t + m * u;
            h0 = u + (h ^ m);
            for (int it = 0; it < 4; it++) {
                if (h * m < 12) {
                    h += seed ^ m;
                } else {
                    h = (h + seed) * 565;
                }
            }
            // Masking with 0x7f gives 0 to 127, so the numerator is 1.0 to 128.0. m is cast to
            // double before Math.abs, so Integer.MIN_VALUE yields a positive divisor. NaN or
            // infinite inputs stay NaN or infinite.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 15) + m ^ h0) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first. Concatenating the returned chunks
     * therefore gives that prefix reversed: for "abc", the result joins to "cba". Every chunk
     * holds at least one character, and empty input returns an empty array.
     */
    public String[] splitChunks(String s) {
        int h0 = seed;
        final int bits = Integer.bitCount(h0);
        int s1 = 787167900;
        int k = bits ^ 0x2eeb3a9c;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final int[] r = new int[4];
            final char ch = s.charAt(n - 1 - i);
            h0 = (h0 + k) * 149 ^ (Integer.reverseBytes(seed) ^ s1);
            final int gate = s1 + ((h0 >>> (s1 & 0x1f)) + (seed + h0));
            int m = gate ^ (Integer.rotateLeft(h0, ch & 0x1f) ^ (Integer.reverseBytes(seed) ^ gate));
            int acc = k - (h0 + h0 + (k ^ k));
            s1 = m - (m * h0 - Integer.rotateLeft(acc, m & 0x1f));
            r[0] = (seed + acc) * 233;
            r[1] = acc - h0;
            r[2] = Integer.highestOneBit(acc) ^ h0;
            r[3] = s1 - seed;
            for (int i2 = 0; i2 < r.length; i2++) {
                acc += r[i2] + h0 - (acc + acc) * 313;
            }
            if (acc + s1 != s1) {
                k = acc + ((s1 | ch) ^ s1 & 0x35a);
            } else {
                k = acc ^ ((s1 | acc) ^ s1 & 0x23e) - (s1 ^ acc);
            }
            cur.append(ch);
            // close the current chunk when bit 1 of the mixed state is clear
            if (((Integer.rotateLeft(s1, 18) + k ^ h0) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were never closed into a chunk.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts keys in first-insertion order. A key is the trimmed token plus one lowercase hex
     * suffix from "0" to "1f". The suffix depends on the running state, so equal tokens at
     * different positions may land under different keys.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int s = seed;
        final int rb = Integer.reverseBytes(s);
        int h = 787167651;
        int mode = rb ^ 0x2eeb39a3;
        final int n = toks == null ? 0 : Math.min(toks.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String t = toks[i];
            // A null token mixes as hash 0 and contributes an empty prefix to its key.
            final int h0 = t == null ? 0 : t.hashCode();
            h ^= s * mode - (s - s);
            int a = Integer.highestOneBit(mode) ^ mode;
            int count = 1;
            switch (mode - mode & 3) {
                case 0:
                    a += h << (h & 0x1f);
                    break;
                case 1:
                    h -= mode + mode;
                    break;
                case 2:
                    mode += ((a | h0) ^ a & 0x1a9) + (h + a);
                    break;
                case 3:
                    h -= Integer.rotateRight(mode, h0 & 0x1f);
                    break;
                default:
                    a ^= a - mode;
                    break;
            }
            int b = mode - mode ^ h0 + h;
            s = a - (((seed | b) ^ b & 0xd5) + Integer.rotateLeft(b, h & 0x1f));
            mode = b ^ (seed + b ^ h + h);
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) ^ s ^ mode) & 0x1f);
            Integer prev = map.get(key);
            // A repeated key stores its previous count plus one, so each value is the number of
            // positions that produced that key.
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

}
