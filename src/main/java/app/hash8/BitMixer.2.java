/*
 * Deterministic scramblers that turn ints, strings, longs, string arrays, int pairs and bytes into
 * derived values. Each method starts three int registers (t, h1, h2) from the public seed and
 * fixed constants, runs them through one loop over the input, and builds each output from the
 * updated registers, so every result depends on all earlier elements. Inputs are capped at 32 or
 * 64 elements, and null input is treated as empty. No method writes to a field, so output depends
 * only on the arguments and on seed, which is read at several points during a call rather than
 * once.
 */
package app.hash8;

import app.hash128.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitMixer {

    /**
     * Not final, so a change here changes every method's output from the next call on.
     */
    public int seed = 635873;
    public final long baseKey;

    public BitMixer() {
        baseKey = 172145423L;
    }

    /**
     * Returns min(length, 32) values, or an empty array for null; t and h2 carry over between
     * iterations, so out[i] depends on values[0..i].
     */
    public int[] mixInts(int[] values) {
        int t = seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BC69;
        int h2 = 172145769;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            t = t + ((t + h1) * 537 ^ Integer.rotateRight(t, seed & 31));

            int[] tmp = new int[2];
            tmp[0] = h2 * t;
            tmp[1] = h2 - t;
            for (int k = 0; k < 2; k++) t ^= h2 + t + 179 * (tmp[k] + h2);

            int step = Integer.lowestOneBit(t) ^ t;
            t = t - (h1 - v ^ step);
            h2 ^= t * t;

            out[i] = Integer.rotateLeft(h2, 13) + h1 ^ t;
        }

        return out;
    }

    /**
     * Returns at most 64 characters, one per input character, and an empty string for null.
     */
    public String mixString(String s) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BE25;
        int h2 = 172146213;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rr = h1 & 31;
            // h1 - h1 is zero, so this adds only the rotated h1 to t.
            t = t + (h1 - h1 + Integer.rotateLeft(h1, rr));

            // The character c is never negative, so this holds for c == 0 and otherwise only when
            // h2 - c wraps, e.g. h2 = Integer.MIN_VALUE and c = 1 gives Integer.MAX_VALUE.
            if (h2 - c >= h2) {
                t ^= h1;
                h1 = (t << rr) + (t << (c & 31));
            } else {
                h2 += (h1 + c) * 107 ^ h2 * h2;
            }

            t = t ^ h1 - h1 - (c + h2);
            h2 -= t << (seed & 31);

            // The masked value lies in 0..63, so each output char falls in the range ' ' (32) to
            // '_' (95).
            b.append((char) (((Integer.rotateLeft(h2, 12) - h1 ^ t) & 0x3f) + 32));
        }

        return b.toString();
    }

    public List<Long> generateLongs(int count) {
        // count is folded into the start state, so a shorter call does not generally yield a
        // prefix of a longer one.
        int t = seed ^ count;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BCB8;
        int h2 = 172145848;
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, and at most 64 values are produced.
        int limit = Math.max(0, count);
        int n = Math.min(64, limit);

        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int m = h1 + (h2 + h1 ^ (h1 ^ h2));

            // Without overflow this is h2 >= 0; wrap-around of the sum flips the result.
            if (h2 + m >= m) {
                int k = h2 - (h2 - h2 + ((h2 | v) ^ h2 & 0x32E));
                h2 = k ^ m - k;
            } else {
                m ^= m << (t & 31) ^ (m ^ t);
            }

            int w = m + (m - v);
            h1 = w - (t << (seed & 31) ^ t - w);

            // The shift pushes the sign-extended bits out, so the high half is the mixed int and
            // the low half is h2 as an unsigned value.
            out.add((((long) (Integer.rotateLeft(h2, 29) + h1 ^ t)) << 32) ^ (h2 & 0xffffffffL));
        }

        return out;
    }

    public long hashLongs(long[] values) {
        int t = seed;
        int h1 = Integer.reverse(t) ^ 0x0A42BD3F;
        int h2 = 172145983;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Walks the first min(length, 32) entries from last to first, and folds each long into
            // an int by XORing its halves.
            long raw = values[n - 1 - i];
            int v = (int) (raw ^ (raw >>> 32));
            h2 = h2 - (h2 * v + (h2 + h2));
            int op = Integer.rotateRight(h2, h1 & 31) & 3;

            switch (op) {
                case 0:
                    t += (t | h1) ^ t & 0x372;
                    break;
                case 1:
                    t -= (v + h2) * 571;
                    break;
                case 2:
                    t += t >>> (v & 31);
                    break;
                case 3:
                    t -= t * v - (h1 << (v & 31));
                    break;
                default:
                    h1 = h1 & 0x1A1 ^ (h1 | h2);
                    break;
            }

            int rr = t & 31;
            int w = h1 + ((seed ^ h2) - Integer.rotateRight(h1, rr));
            int mix = w ^ w + t;
            t += Integer.rotateRight(t, rr);

            // t ^ t is zero, so this branch runs exactly when mix is non-negative.
            if ((t ^ t) <= mix) {
                h2 = Integer.rotateLeft(t, t & 31);
                h1 = mix + (Integer.rotateRight(h2, h2 & 31) + (h2 >> (mix & 31)));
            } else {
                h1 = mix - h2 - (t - seed);
            }
        }

        return (((long) (Integer.rotateLeft(h2, 12) - h1 ^ t)) << 32) ^ (h2 & 0xffffffffL);
    }

    public Map<String, Integer> countStrings(String[] values) {
        int t = seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BE40;
        int h2 = 172146240;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = values[i];
            // A null entry hashes as 0 and gets an empty tag, so it shares keys with empty and
            // all-blank strings.
            int code = raw == null ? 0 : raw.hashCode();

            for (int r = 0; r < 4; r++) {
                // XORing t with h2 ^ t leaves t equal to h2.
                t ^= h2 ^ t;
                h2 = h2 ^ Integer.rotateRight(h1, h2 & 31) - (t ^ h2);
            }

            int rot = t & 31;
            switch (((h1 >> rot) & 3)) {
                case 0:
                    h1 = h1 + Integer.rotateLeft(h1, rot);
                    break;
                case 1:
                    // Under wrapping arithmetic this sets h1 to t.
                    h1 = h1 - (h1 - t);
                    break;
                case 2:
                    h1 = h1 + Integer.rotateLeft(h1, seed & 31);
                    break;
                case 3:
                    h1 = h1 + (h1 << (h1 & 31));
                    break;
                default:
                    t ^= (Integer.reverse(h2) ^ t) - (t + h1) * 569;
                    break;
            }

            h1 = h1 - ((h2 | t) ^ (t & 932) ^ ((code | t) ^ (t & 204))) - seed * t;

            int m = ((t ^ h1) - (h1 ^ h1)) ^ (Integer.rotateLeft(t, t & 31) - (t + t));
            h2 = m + (h1 * h1 - (h1 ^ m));

            String tag = raw == null ? "" : raw.trim();
            int bucketBits = (Integer.rotateLeft(h2, 8) + h1) ^ t;
            // The bucket is 0..31 in hex, so for a raw value of "  ab " and bucketBits & 31 = 26,
            // the key is "ab1a". Trimmed duplicates can still land in different buckets, because
            // code comes from the untrimmed string.
            String key = tag + Integer.toHexString(bucketBits & 31);

            Integer prev = out.get(key);
            int current = prev == null ? 1 : prev + 1;
            // The LinkedHashMap keeps keys in first-seen order while counting repeats.
            out.put(key, current);
        }

        return out;
    }

    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.reverseBytes(t) ^ 0x0A42BEEE;
        int h2 = Integer.highestOneBit(a) ^ h1;
        h2 = h2 + 172146414 * seed - seed * h1;
        t = (t ^ Integer.rotateLeft(h2, h2 & 31) + (h1 ^ h2)) - ((h2 | a) ^ h2 & 0xE3);

        for (int i = 0; i < 4; i++) {
            if (h1 - h1 < 24) {
                h2 -= (h1 | h1) ^ h1 & 0xB2 ^ seed + h2;
            } else {
                int d = h1 - i;
                h2 += d - d;
            }
        }

        int spin = 2;
        while (spin-- > 0) {
            if ((h2 + t) * 717 <= 3) {
                t ^= t + a;
            } else {
                h2 = (h2 >>> (h1 & 31)) + (t >>> (seed & 31));
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes
        // both x and y at least 1, so the loop starts with a non-zero divisor.
        long x = Math.abs((long) a) + (t & 255) + 1;
        long y = Math.abs((long) b) + (h2 & 255) + 1;

        // Euclid's algorithm
        long g = x;
        long r = y;
        // For x = 12 and y = 18, the pairs (g, r) run (18, 12), (12, 6), (6, 0), giving g = 6.
        while (r != 0) {
            long q = g % r;
            g = r;
            r = q;
        }

        // The int mix is sign-extended, so a negative mix flips the high 32 bits of the gcd.
        return g ^ ((long) ((t ^ Integer.rotateLeft(h2, 18)) ^ h1));
    }

    public byte[] mixBytes(byte[] data, int key) {
        int t = key ^ seed;
        int h1 = Integer.bitCount(t) ^ 0x0A42BE4E;
        int h2 = 172146254;
        // Returns min(length, 32) bytes, and key XOR seed forms the starting state.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h1 -= h2 ^ seed;
            int m = h2 ^ h1 - seed + h1 * t;
            int w = Integer.reverseBytes(t) ^ h1;
            int k = m - ((m | m) ^ m & 0x2F0) - (w ^ (h1 ^ seed));
            h2 = k + (((k | b) ^ k & 0x25E) - ((t | b) ^ t & 0x15F));

            // Masking with 3 keeps op in 0..3.
            int op = ((h2 | b) ^ h2 & 0x82) & 3;
            switch (op) {
                case 0:
                    h2 ^= (Integer.reverse(h2) ^ t) - Integer.rotateLeft(t, b & 31);
                    break;
                case 1:
                    h1 ^= (Integer.reverseBytes(h2) ^ t) - (t - h2);
                    break;
                case 2:
                    h1 ^= seed * h2;
                    break;
                case 3:
                    t ^= t * t;
                    break;
                default:
                    h2 += b + t;
                    break;
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 28) + h1 ^ t);
        }

        return out;
    }

}
