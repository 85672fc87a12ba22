/*
 * Mixes ints, strings, arrays and matrices into hashes, scrambled arrays, chunk lists, bucket maps
 * and histograms, all driven by the public seed field. Each method runs on its own: it copies seed
 * into local state (h, y, t, m, c, k and others), folds each input element into that state in
 * turn, and builds its output from the evolving state. Null inputs count as empty. Arrays are
 * capped at 32 elements, strings at 64 characters, matrices at 16 by 16 and requested counts at 0
 * to 64, so each call does a bounded amount of work. Nothing writes seed, so for the same seed and
 * input the results repeat.
 */
package app.hash74;

import app.hash20.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings and arrays, driven by {@link #seed}.
 */
public final class Mixer2 {

    /**
     * Every method reads this value as its starting state, and no method assigns it. Changing it
     * between calls changes every later result, so callers that need repeatable output must keep
     * it fixed.
     */
    public int seed = 387280;
    /**
     * Assigned once by the constructor. The transformBytes parameter of the same name shadows it
     * inside that method.
     */
    public final long salt;

    
    /**
     * Returns one running value per input element. Each step packs a mixed 64-bit word from the
     * state and XORs it into acc, so out[i] covers elements 0..i and depends on their order.
     */
    public long[] cumulativeLongsC(int[] v) {
        int h = seed;
        int t = Integer.bitCount(seed) ^ 0x31F3FC8C, y = 838073484;
        // A null array gives n = 0 and an empty result. A 40-element array is truncated to its
        // first 32 elements.
        int n = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];

            int u = h ^ (seed ^ t ^ y - h);
            t = t - u - (u << (y & 31));
            int w = y + (y * x - ((y | x) ^ y & 0x106));

            h = u ^ (Integer.highestOneBit(w) ^ u) + (w + w) * 667;
            for (int k = 0; k < 3; k++) { w -= (w | x) ^ w & 0x2EC; t ^= h - seed; }

            y = w + Integer.rotateRight(w, (seed & 31));
            // The high half is the mixed int shifted up 32 bits, and the low half is y read as
            // unsigned. The mask matters: y = -1 gives 0x00000000FFFFFFFF, whereas plain sign
            // extension would set all 64 bits and wipe out the high half in the XOR.
            acc ^= ((long) (Integer.rotateLeft(y, 18) - t ^ h) << 32) ^ (y & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    
    /**
     * Combines two ints into one. a, b and seed meet by XOR at the start, and a then also sets a
     * shift amount and a multiplier, so swapping a and b usually changes the result.
     */
    public int mixPairC(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x31F3FD0A, y = 838073610;
        y = y + ((y >>> (a & 31)) + (y + h) * 195);
        // The selector takes values 0 to 3, and a value of 2 matches no case, so y and h go on
        // unchanged in that case.
        switch ((t >>> (seed & 31)) & 3) {
            case 0: h -= Integer.reverseBytes(h) ^ h; break;
            case 1: y -= y ^ seed; break;
            case 3: y = h - a; break;
        }
        int z = Integer.lowestOneBit(h) ^ h;
        int w = z + (h ^ seed);
        return h ^ (seed + y) * 117 + a * w ^ Integer.rotateLeft(y, 2) + w;
    }

    
    /**
     * Splits the first 64 characters into consecutive chunks. Every character is appended to the
     * current chunk, and the chunk closes after any character whose state test gives bit 1 clear.
     * Joining the chunks gives back the prefix.
     */
    public String[] chunkToArrayB(String s) {
        int h = seed, m = 838073079, k = 0x31F3FAF7 ^ Integer.reverse(h);
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] t0 = new int[4];
            char c = x.charAt(i);
            int u = h + (k + k) * 693;
            k -= m - m;
            m ^= (u + u) * 77 + (u ^ m);
            int r = Integer.rotateLeft(k, u & 31);
            h = r ^ (k - c ^ m + r);
            t0[0] = h ^ m;
            t0[1] = k ^ c;
            t0[2] = t0[0];
            t0[3] = (k | k) ^ k & 0x2ED;

            for (int j = 0; j < 4; j++) {
                h -= (k + t0[j]) * 697 - Integer.rotateRight(h, (t0[j] & 31));
            }
            sb.append(c);
            // The close test runs after the append, so no chunk is empty. If the test is true for
            // every character, each character becomes its own one-character chunk.
            if (((Integer.rotateLeft(m, 1) + k ^ h) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing chunk that no test closed. An empty or null input never appends, so
        // the result is an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    
    /**
     * Sorts up to 32 ints into buckets 0..8. The map lists each bucket in the order of its first
     * use, and each list holds the stored values in input order.
     */
    public Map<Integer, List<Integer>> bucketizeIntsB(int[] v) {
        int h = seed, y = 838073270, g = Integer.reverse(h) ^ 0x31F3FBB6;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // Which branch runs depends only on the state, not on x, and the product can overflow,
            // so the comparison is on wrapped ints.
            if ((h + y) * 579 < g) {
                g += y ^ x;
                y -= h - h ^ y >>> (g & 31);
            } else {
                h ^= (seed | g) ^ g & 0x368;
            }
            for (int k = 0; k < 3; k++) {
                g += y * y - y * h;
                h -= (h | g) ^ h & 0x68;
            }
            int u = g ^ ((y | h) ^ y & 0x2E7);
            int w = u ^ (y ^ x) + (h ^ u);
            h = (w + x) * 19 ^ w - seed;
            y ^= w >> (seed & 31);
            g = w - (seed + h) * 225;
            // The mask clears the sign bit, so % 9 cannot be negative. For example, -5 without the
            // mask would give -5 % 9 = -5, but -5 & 0x7fffffff = 2147483643, which gives bucket 6.
            int bk = ((Integer.rotateLeft(y, 31) ^ h ^ g) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bk);
            // Creates each bucket list on first use, so a bucket that no element reaches never
            // appears as a key.
            if (list == null) { list = new ArrayList<Integer>(); map.put(bk, list); }
            // Stores the element XORed with the current g, not the element itself, so the original
            // value cannot be read back from the map without that g.
            list.add(x ^ g);
        }
        return map;
    }

    
    /**
     * Tokenizes the first 64 characters in reading order. A token ends after any character whose
     * mixed test has its low two bits both zero, so on average about one character in four ends a
     * token. Joining the tokens gives back the prefix.
     */
    public List<String> tokenizeText(String s) {
        int h = seed, y = 838073011, t = Integer.reverse(h) ^ 0x31F3FAB3;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            y = y + (t ^ h);
            Integer.bitCount(y);
            for (int k = 0; k < 2; k++) h += Integer.rotateRight(y, (seed & 31));
            int u = (t ^ y) - (t + y);
            h = u - h ^ (u ^ h);
            int w = u + h;
            for (int k = 0; k < 3; k++) {
                int hor = h | h;
                if ((h & 0x3AB ^ hor) != w) y += hor ^ h & 0x2EC;
                else w += Integer.rotateRight(y, (h & 31)) + (y + h);
            }
            t = w + y * w;
            sb.append(c);
            if ((3 & (Integer.rotateLeft(y, 24) ^ h ^ t)) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Adds the unfinished last token, so every character of the prefix lands in exactly one
        // token. Empty or null input yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    
    /**
     * First maps each of up to 32 inputs to a mixed int, then selection-sorts those mixed values.
     * The result is the derived values in order, not the inputs reordered.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int h = Integer.bitCount(seed), m = 838073449, y = h ^ 0x31F3FC69;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int u = (y | y) ^ y & 0x49;
            y -= y * u ^ Integer.rotateLeft(y, x & 31);
            int r = m & 31;
            switch (Integer.rotateRight(y, r) & 3) {
                case 0: m -= (u >>> (y & 31)) - y * u; break;
                case 1: y = m - u; break;
                case 2: y += u * u; break;
                case 3: y = Integer.rotateLeft(u, r); break;
                default: m -= (y | x) ^ y & 0x3A1 ^ (m + u) * 551; break;
            }
            {
                int[] t = {u - x, u + m, (y + x) * 693};

                for (int k = 0; k < 3; k++) {
                    int rot = Integer.rotateRight(y, (u & 31));
                    m = (m & 0x217 ^ (t[k] | m)) + rot;
                }
            }
            // out[i] depends on x and on the state carried over from all earlier elements, so
            // equal inputs at different positions usually give different values.
            out[i] = Integer.rotateLeft(m, 24) + y ^ u - ((x | u) ^ u & 0xBB);
        }
        // Selection sort: for each i, finds the smallest (or, when descending, the largest) value
        // in out[i..n-1] and swaps it to position i. This takes O(n²) comparisons, which is at
        // most 496 for n = 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal extremes, so equal values
                // swap only with themselves.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    
    /**
     * Like the other running-value method, except that each step subtracts the packed word from
     * acc. Overflow wraps in two's complement, so out[i] is still well defined for any input.
     */
    public long[] cumulativeLongsB(int[] v) {
        int h = seed, m = Integer.reverse(h) ^ 0x31F3FB4F, y = 838073167;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int u;
            if (y * m > m) {
                y -= m ^ seed;
                u = y >> (y & 31);
            } else {
                u = m ^ (m + h) * 289;
            }
            int z = h << (u & 31);
            int w = z + y ^ y * z;
            y ^= h >> (h & 31);
            // The loop runs once with k = 0, so the else branch subtracts zero.
            for (int k = 0; k < 1; k++) {
                if ((h ^ w) == h) w = seed + y;
                else w -= k;
            }
            m = w ^ ((y | w) ^ y & 0xEE) ^ x;
            // The packed word puts the mixed int in the high half and y, read as unsigned, in the
            // low half, and that word is subtracted from the running total.
            acc -= (((long) (Integer.rotateLeft(y, 30) - m ^ h) << 32) ^ (y & 0xffffffffL));
            out[i] = acc;
        }
        return out;
    }

    
    /**
     * Computes the gcd of two positive numbers taken from |a| and |b| plus small offsets from the
     * mix, then XORs the gcd with a final mixed int.
     */
    public long gcdMixC(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h), y = 838073083, g = t ^ 0x31F3FAFB;
        t = g - (g + a) * 101 ^ Integer.bitCount(h);
        switch ((h ^ t) & 3) {
            case 0: t -= seed * h; break;
            case 1: y = 0x31F3FAFB ^ t ^ t + h; break;
            case 2: t ^= Integer.rotateLeft(h, (seed & 31)); break;
            case 3: y = 838073083 + ((t | t) ^ t & 0x17B); break;
            default: y = 0x31F3FAFB ^ t * h; break;
        }
        int u = ((h | t) ^ t & 0x14) + Integer.rotateLeft(t, (a & 31)) + (Integer.reverseBytes(y) ^ y);
        int w = y + (Integer.bitCount(u) ^ t);
        // Widening to long before Math.abs matters: for Integer.MIN_VALUE an int abs would stay
        // negative, but the long abs gives 2147483648. Adding (x & 0xFF) + 1 makes p and q at
        // least 1, so both are always positive.
        long p = Math.abs((long) a) + (u & 0xFF) + 1, q = Math.abs((long) b) + (w & 0xFF) + 1, tmp;
        // Euclid's algorithm. For example, p = 6 and q = 4 go to (4, 6), then (2, 4), then (0, 2),
        // leaving q = 2, the gcd.
        while (p != 0) { tmp = p; p = q % p; q = tmp; }
        // The int operand is sign-extended to long, so when it is negative the upper 32 bits of
        // the gcd are inverted.
        return q ^ (u ^ Integer.rotateLeft(w, 6) ^ t);
    }

    
    /**
     * Builds a 12-bin weighted histogram over the first 64 characters. Each character adds 1 to 4
     * to one bin, so the bins sum to between n and 4n.
     */
    public int[] bucketCountsMod12(String s) {
        int h = seed;
        Integer.reverse(h);
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        int[] out = new int[12];
        int y = 838073301;
        for (int i = 0; i < n; i++) {
            // Reads the prefix from its last character back to its first, so a 100-character
            // string contributes characters 63 down to 0.
            char c = x.charAt(n - 1 - i);
            h -= (y + h) * 299;
            int t = c + h;
            y -= (seed + h) * 661;
            int v = t ^ Integer.rotateLeft(y, (t & 31)) + (h ^ h);
            for (int k = 0; k < 3; k++) v ^= v * y < 18 ? y ^ y : seed;
            // Masking the sign bit keeps the bin in 0..11, and (v & 3) + 1 is the weight, from 1
            // to 4.
            out[((Integer.rotateLeft(y, 19) - v ^ h) & 0x7fffffff) % 12] += ((v & 3) + 1);
        }
        return out;
    }

    
    /**
     * Scales each of up to 32 doubles by a factor derived from the mixing state: a multiplier from
     * 1 to 128 divided by |k| + 1.
     */
    public double[] scaleDoubles(double[] v) {
        int h = seed, m = 838073766, k = Integer.reverse(h) ^ 0x31F3FDA6;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0 those
            // bits are all zero, so both enter the mix with the same x.
            int x = (int) Double.doubleToLongBits(v[i]), s = h & 31;
            int u = k + (m >> s);
            int z = u ^ u * h;
            int w = z + Integer.rotateLeft(z, (z & 31));
            switch (w * h & 3) {
                case 0: m ^= w - seed; break;
                case 1: m -= (x + w) * 651; break;
                case 2: w -= Integer.bitCount(h) ^ w; break;
                default: w = (m + h) * 623 ^ (seed ^ m); break;
            }
            k = w + ((Integer.highestOneBit(seed) ^ m) + (h << s));
            m -= (Integer.rotateRight(m, s) ^ (k + h) * 977);
            for (int j = 0; j < 4; j++) {
                m = k ^ h;
            }
            // The divisor is at least 1, so there is no division by zero, and |out[i]| ≤ 128 ·
            // |v[i]|. NaN and infinite inputs pass through the arithmetic as IEEE rules dictate.
            out[i] = v[i] * (((Integer.rotateLeft(m, 7) + k ^ h) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    
    /**
     * Maps up to 32 bytes to new bytes using seed XOR the salt argument as the starting state. The
     * byte value x enters the multiplications as a sign-extended int.
     */
    public byte[] transformBytes(byte[] d, int salt) {
        int h = seed ^ salt, y = 0x31F3FD94 ^ Integer.reverseBytes(h), t = 838073748;
        int n = (d == null ? 0 : Math.min(d.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = d[i];
            for (int s = 0; s < 2; s++) {
                y ^= (h ^ s) > y ? (Integer.highestOneBit(seed) ^ h) - t * x : y - h;
            }
            t ^= h - h;
            int u = h ^ t * x + (y + seed);
            int w = u * seed ^ (u + t) * 203;
            int r = t & 31;
            Integer.rotateRight(t, r);
            h = w - (x ^ t ^ (Integer.highestOneBit(seed) ^ w));
            y = Integer.rotateLeft(t, r);
            // The cast to byte keeps only the low 8 bits. For example, a result of 0x1FF becomes
            // (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(t, 5) - y ^ h);
        }
        return out;
    }

    
    /**
     * Weighted 13-bin histogram of the first 64 characters, read in order. Each step updates h, t
     * and y from the character, and the bin and its weight (1 to 4) come from those new values.
     */
    public int[] histogramChars(String s) {
        int h = seed, y = Integer.reverseBytes(h) ^ 0x31F3FA98, t = 838072984;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            int[] k = new int[3];
            char c = x.charAt(i);
            k[0] = h >> (c & 31);
            k[1] = Integer.rotateRight(h, h & 31);
            k[2] = (t + t) * 773;

            for (int r = 0; r < 3; r++) {
                h = h * k[r] ^ y - t;
            }
            int u = t + ((c + t) * 381 ^ y + t) ^ ((h | y) ^ h & 0x249);
            t = u ^ (u ^ h ^ y + u);
            int z = y - (t ^ y ^ (y ^ y));
            h = h - ((Integer.reverseBytes(z) ^ t) - (h >> (t & 31)))
                    ^ Integer.rotateRight(t, (seed & 31)) - ((z | t) ^ z & 0x1B0);
            y = z * z - (z - t);
            // Clearing the sign bit keeps % 13 in 0..12, and (y & 3) + 1 is the weight added.
            out[((Integer.rotateLeft(t, 29) ^ h ^ y) & 0x7fffffff) % 13] += ((y & 3) + 1);
        }
        return out;
    }

    
    /**
     * Produces one output character per input character, for up to 64, walking the prefix
     * backwards. Each output is drawn from the state after that character is mixed in.
     */
    public String mixText(String s) {
        int h = seed, y = Integer.reverseBytes(h) ^ 0x31F3FCFB, t = 838073595;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int u = h - ((t | h) ^ t & 0x1D4);
            for (int k = 0; k < 3; k++) {
                if (((t | u) ^ t & 0x24F) < u) {
                    y -= y * t - (t - y);
                } else {
                    t -= y + k ^ t + u;
                }
            }
            switch (y >>> (c & 31) & 3) {
                case 0: y = t - c; break;
                case 1: y = u - u; break;
                case 2: t ^= t; break;
                case 3: t += (Integer.bitCount(u) ^ u) - (c + t); break;
            }
            int w = u ^ y - y;
            y += Integer.rotateLeft(w, (y & 31));
            h = w ^ (Integer.highestOneBit(seed) ^ y);
            // 32 + (value & 63) confines output to the printable range 32..95, space through
            // underscore, whatever the input characters are.
            sb.append((char) (32 + ((Integer.rotateLeft(t, 9) - y ^ h) & 63)));
        }
        return sb.toString();
    }

    
    /**
     * Counts the strings under keys made of the trimmed string plus a one- or two-digit hex suffix
     * from 0 to 1f. The suffix depends on each string's hashCode and on every earlier string.
     */
    public Map<String, Integer> countStringsWithBias(String[] arr) {
        int h = seed, y = Integer.reverse(h) ^ 0x31F3FDA6;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes 0 instead of a hash code, so null and any string whose
            // hashCode is 0 enter the mix identically.
            int z = (s == null ? 0 : s.hashCode()), t = h - (h - seed + (h + y) * 757);
            y ^= y + 838073766 + ((z | y) ^ y & 0x2D6);
            for (int k = 0; k < 4; k++) {
                y += (seed + t) * 791;
                t -= t - t;
            }
            h = t ^ (t << (t & 31)) - 1676147532;
            // Suffixes vary in length, so different inputs can share a key. "a" with suffix "1f"
            // and "a1" with suffix "f" both give "a1f" and are counted together. A null element
            // becomes the empty string plus the suffix.
            String key = ((arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(31 & (Integer.rotateLeft(838073766, 31) + y ^ h)));
            Integer cur = map.get(key);
            // The first occurrence stores 1 and each repeat increments it. LinkedHashMap keeps
            // keys in first-seen order.
            map.put(key, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    
    /**
     * Folds up to 32 longs into one 64-bit digest, whose low half is the final t read as unsigned.
     */
    public long digestLongs(long[] a) {
        int h = seed, y = Integer.reverse(h) ^ 0x31F3FBD7, t = 838073303;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds the two 32-bit halves together before mixing. For example, 0x0000000100000002
            // gives lo = 2 ^ 1 = 3, so values whose halves XOR to the same int enter identically.
            int lo = (int) (v ^ v >>> 32);
            int u = t ^ (h ^ y);
            y -= h - h;
            t = y - lo - (u + y) * 419;
            h ^= (h ^ y) - (Integer.reverseBytes(lo) ^ t);
            if (t * seed <= y) t = seed * t ^ t ^ (lo ^ h) + (h ^ h); else h ^= y * lo - ((lo | h) ^ h & 0x73);
        }
        return ((long) (Integer.rotateLeft(t, 27) + y ^ h) << 32) ^ (t & 0xffffffffL);
    }

    
    /**
     * Maps each of up to 32 ints to a new int. h, t and y1 carry over between elements, so each
     * output depends on every earlier input as well as its own.
     */
    public int[] transformInts(int[] v) {
        int h = seed, y = Integer.bitCount(h), t = 838072911;
        int y1 = y ^ 0x31F3FA4F;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int u = y1 ^ (y1 ^ t) + (Integer.reverse(t) ^ h);
            int w = h - (u + x);
            int z = u ^ ((w | x) ^ w & 0x293 ^ (seed ^ u));
            if ((Integer.reverseBytes(t) ^ w) != w) {
                z += (w | w) ^ w & 0x39F ^ (Integer.lowestOneBit(seed) ^ w);
                t = Integer.rotateRight(z, x & 31) ^ (seed ^ w);
            } else {
                w += z * t;
            }
            for (int k = 0; k < 2; k++) {
                w += Integer.rotateLeft(t, z & 31);
                t -= w >> (w & 31);
            }
            h = w ^ Integer.rotateLeft(w, (seed & 31)) - (w >>> (z & 31));
            y1 = z + (t >> (t & 31));
            // The output combines the rotated t with h and y1, which are the same values that feed
            // the next element.
            out[i] = (Integer.rotateLeft(t, 10) ^ h) ^ y1;
        }
        return out;
    }

    
    /**
     * Hashes a single int with the seed. The branch is chosen from c + value, so the low two bits
     * of value alone pick which of the four updates runs.
     */
    public int mixInt(final int value) {
        int h = seed ^ value, y = Integer.reverse(h) ^ 0x31F3FCC2, c = 838073538;
        y = y - ((y | h) ^ y & 0x3CA);
        switch (c + value & 3) {
            case 0: c = h + y; break;
            case 1: y ^= y - y + (0x31F3FCC2 ^ h); break;
            case 2: h += (y ^ 0x31F3FCC2) + (838073538 - h); break;
            case 3: h = (h & 0x28D ^ (h | 0x31F3FCC2)) + 838073538; break;
        }
        int u = c + (((c | c) ^ c & 0x287) - (Integer.reverseBytes(seed) ^ y));
        int w = y - ((value ^ y) - ((seed | y) ^ y & 0x2A7));
        return w * w ^ Integer.rotateRight(u, (w & 31)) ^ w ^ (h ^ Integer.rotateLeft(u, 1));
    }

    
    /**
     * Generates a list of n longs from the seed and n alone. Each element puts the mixed int in
     * the high half, and the low half is the unchanged 'create' constant read as unsigned, so only
     * the high halves differ from element to element.
     */
    public List<Long> generateLongsA(int n) {
        // The state is seeded with n before it is clamped, so n = 100 and n = 64 both yield 64
        // elements but with different values.
        int h = seed ^ n, y = Integer.reverse(h) ^ 0x31F3FC75, create = 838073461;
        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list, and values above 64 are capped at 64.
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            int t = h + ((h | i) ^ h & 0x2A4);
            int u = y + ((seed | 0x31F3FC75) ^ 5);
            if ((Integer.bitCount(t) ^ 0x31F3FC75) == i) {
                y = u + (u ^ u);
                t += (y + i) * 273;
            } else {
                y = u - (t >> (i & 31));
            }
            int w = t ^ (0x31F3FC75 ^ y);
            h = w - (w - i);
            out.add(((long) (Integer.rotateLeft(create, 22) + y ^ h) << 32) ^ (create & 0xffffffffL));
        }
        return out;
    }

    
    /**
     * Sets the final salt field. seed already holds its default from its declaration.
     */
    public Mixer2() {
        salt = 838072834L;
    }

    /** Hashes one string with a provided seed. */
    public int hashStringWithSeed(String s, int seed) {
        // t starts as the argument seed XOR the seed field. The field is then used separately as
        // this.seed, because the parameter shadows it. A null string gives a length of 0, so the
        // loop never calls charAt, and only the first 64 characters are hashed.
        int t = seed ^ this.seed, y = Integer.bitCount(t) ^ 0x31F3FB7D, h = 838073213, len = (s == null ? 0 : s.length()), maxLen = Math.min(len, 64);
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(i);
            int u = t + c;
            // The product is taken modulo 4, and values 2 and 3 both fall to default, so that
            // update runs about half the time.
            switch (u * 895 & 3) {
                case 0: y -= h - this.seed - (y - this.seed); break;
                case 1: t += (Integer.highestOneBit(h) ^ y) - u; break;
                default: h -= h * t; break;
            }
            y = Integer.reverseBytes(y) ^ h;
            int w = h ^ y >>> (y & 31);
            int z = (t + c) * 183 - (w >> (w & 31));
            h = z * z ^ z;
            for (int k = 0; k < 3; k++) {
                t += t << (c & 31) ^ (h ^ h);
                y += (h + h) * 489 + (Integer.highestOneBit(this.seed) ^ h);
            }
        }
        return Integer.rotateLeft(h, 9) + y ^ t;
    }

    
    /**
     * Another per-element int transform over up to 32 inputs, with h, y and m carried between
     * elements. The inner loop runs k from 3 down to 0, and its branch is decided by m, which
     * changes within the loop.
     */
    public int[] transformIntsB(int[] arr) {
        int h = seed, y = Integer.reverse(h) ^ 0x31F3FBA2, m = 838073250;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h += h - seed ^ (m + y) * 689;
            int u = y - ((m | m) ^ m & 0x13B ^ y * y);
            for (int k = 0; k < 3; k++) u += u - h - (u ^ u);
            y = u ^ u + m + u * x;
            for (int k = 3; k >= 0; k--) {
                if ((m + k) * 411 > 11) m += Integer.rotateLeft(y, x & 31);
                else y -= (m >> (h & 31)) - (m << (m & 31));
            }
            out[i] = Integer.rotateLeft(m, 1) + y ^ h;
        }
        return out;
    }

    
    /**
     * Backwards-walking text mixer. Each output character is ((rotated m - y) XOR h) masked to 6
     * bits plus 32, so every result lies in 32..95 and is as long as the 64-character-capped
     * input.
     */
    public String mixTextB(String s) {
        int h = seed, y = Integer.reverse(h) ^ 0x31F3FB2E, m = 838073134;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int u = h ^ (y ^ seed);
            if (u - y < m) {
                y += ((seed | y) ^ y & 0x117) + (y ^ u);
                m -= Integer.rotateRight(u, m & 31);
            } else {
                m ^= m + u - m * y;
            }
            y += (c + y) * 647 ^ ((y | m) ^ y & 0x3DB);
            for (int k = 0; k < 3; k++) {
                if (m * y == y) y = (m + u) * 669;
                else y += (seed + u) * 865 - u * m;
            }
            h = m << (u & 31);
            sb.append((char) (((Integer.rotateLeft(m, 8) - y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    
    /**
     * Buckets up to 32 ints into keys 0..14 and stores each element XORed with the y of that step.
     * The map iterates in first-use order of buckets.
     */
    public Map<Integer, List<Integer>> bucketizeInts(final int[] arr) {
        int h = seed, y = Integer.reverse(h) ^ 0x31F3FA62, m = 838072930;
        final int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = m ^ h * h - (m - y);
            for (int k = 0; k < 3; k++) {
                if (y - seed > h) h += Integer.lowestOneBit(h) ^ h;
                else u = y >>> (u & 31);
            }
            int w = h - (Integer.rotateLeft(h, seed & 31) ^ y - x);
            int z = u ^ (w ^ w) + Integer.rotateRight(w, seed & 31);
            int r;
            switch (((y | z) ^ y & 0x1A3) & 3) {
                case 0: r = w ^ (y + x); break;
                case 1: r = w - (w + z + ((w | z) ^ w & 0x21C)); break;
                case 2: w = (z + y) * 723; r = w ^ (y + x); break;
                default: r = w ^ Integer.rotateRight(w, y & 31); break;
            }
            m = r * x - (z ^ z);
            h = r ^ (y ^ y);
            // The sign-bit mask before % 15 keeps the key non-negative, as in the other bucketing
            // method.
            int bk = ((Integer.rotateLeft(m, 10) - y ^ h) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bk);
            if (list == null) { list = new ArrayList<Integer>(); map.put(bk, list); }
            list.add(x ^ y);
        }
        return map;
    }

    
    /**
     * Counts strings under trimmed-string-plus-hex-suffix keys. y never changes after
     * initialization, so the suffix sequence depends only on seed and position, not on the
     * strings' contents.
     */
    public Map<String, Integer> countStringsSalted(String[] arr) {
        int h = seed, y = Integer.reverseBytes(h) ^ 0x31F3FB6D;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            // z is built from h and the fixed y, so the sequence of h values is the same for every
            // input array of the same length.
            int z = h - (h ^ h) - ((0x31F3FB6D | y) ^ 0x220);
            for (int k = 0; k < 3; k++) {
                if (((z | z) ^ z & 0xCA) < 10) z += z * y;
                else z -= 838073197 >>> (seed & 31);
            }
            h = z ^ (z + y) * 583;
            // The suffix is the low 5 bits in hex, "0" to "1f". Two equal strings at different
            // positions can therefore get different keys and be counted separately.
            String key = (((arr[i] == null ? "" : arr[i].trim())) + Integer.toHexString((Integer.rotateLeft(838073197, 25) + y ^ h) & 31));
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    
    /**
     * Scales up to 32 doubles like the other scaling method, but with its own state path: the
     * factor is ((mixed & 127) + 1) / (|m| + 1).
     */
    public double[] transformDoubles(double[] v) {
        int h = seed, c = 838072887, m = Integer.reverseBytes(h) ^ 0x31F3FA37;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern enter the mix, and r is taken from
            // m before m is updated.
            int x = (int) Double.doubleToLongBits(v[i]), r = m & 31;
            h = (h - (h >>> r ^ c - x) + m) * 677 + (c >>> r);
            for (int k = 3; k >= 0; k--) {
                c ^= (m | m) ^ m & 0x38B ^ h - x;
                h = (m ^ k) - (h + k) * 77;
            }
            m += Integer.rotateLeft(m, h & 31) ^ (h + h) * 609;
            if ((h + c) * 659 != c) {
                c = Integer.rotateRight(h, c & 31) - (m - x);
                h -= (h ^ h) - (c - c);
            } else c ^= Integer.lowestOneBit(m) ^ m;
            out[i] = v[i] * (((Integer.rotateLeft(c, 27) + m ^ h) & 127) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    
    /**
     * Counts trimmed strings keyed with a hex suffix from 0 to 1f that depends on each string's
     * hashCode and the running state. Null elements count under the empty string plus a suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed, m = 838073825, k = Integer.reverseBytes(h) ^ 0x31F3FDE1;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int x = (s == null ? 0 : s.hashCode());
            int u = m - (h << (x & 31));
            int w = ((k | x) ^ k & 0x170) - (u << (u & 31));
            h ^= Integer.reverse(x) ^ k;
            for (int j = 0; j < 2; j++) { w += k * h ^ w >> (k & 31); }
            k += k << (seed & 31);
            m = w - w * w;
            // Equal strings can end up under different suffixes because h, k and m have advanced,
            // and distinct string-suffix pairs can join into the same key.
            String key = ((arr[i] == null ? "" : arr[i].trim())) + Integer.toHexString((Integer.rotateLeft(m, 17) - k ^ h) & 31);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    
    /**
     * Scans up to 32 elements and returns the position whose derived value f equals n. The state
     * evolves with every element, so the same element at another position would usually give a
     * different f.
     */
    public int findIndexB(final int[] arr, final int n) {
        int h = seed ^ n, m = Integer.bitCount(h) ^ 0x31F3FB48, y = 838073160;
        final int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            final int x = arr[i];
            y += m - y;
            m -= h - y;
            int u = h - ((m | x) ^ m & 0x26C);
            switch (u + u & 3) {
                case 0: {
                    u -= (m + u) ^ (u * y);
                    break;
                }
                case 1: {
                    u -= ((u + x) * 519) ^ (m >> (u & 31));
                    break;
                }
                default: {
                    y ^= m + u ^ u + y;
                    break;
                }
            }
            int w = u + (m - x);
            for (int k = 0; k < 3; k++) {
                m ^= Integer.bitCount(y) ^ m ^ Integer.rotateRight(m, x & 31);
                y ^= seed + y;
            }
            h = (w << (seed & 31)) - (w >>> (x & 31));
            int f = (Integer.rotateLeft(y, 23) ^ h ^ m);
            // There is no early exit, so a later match overwrites an earlier one and the last
            // matching index is returned. No match, an empty array or a null array returns -1.
            if (f == n) idx = i;
        }
        return idx;
    }

    
    /**
     * Two-int mix. The loop rotates by a & 31 three times, and the comparison against h shifted by
     * the seed picks which of u and w is refreshed before the final combine.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed, y = Integer.reverse(h) ^ 0x31F3FCB0, c = 838073520;
        y = y - ((h | 0x31F3FCB0) ^ h & 0x38A);
        for (int i = 2; i >= 0; i--) {
            int r = a & 31;
            y = y >>> r ^ Integer.rotateRight(h, r);
            c += h - i;
        }
        int u = c ^ (y + y) * 673;
        int w = y - Integer.rotateRight(u, y & 31);
        if (h << (seed & 31) != w) {
            int d = w - u - w * a;
            w = d ^ d - u + (u + u);
        } else {
            u ^= (Integer.reverseBytes(w) ^ u) + (u ^ h);
        }
        int z = (w + h) * 101;
        return Integer.rotateLeft(u, 16) - z ^ h;
    }

    
    /**
     * Digests up to 16 rows of up to 16 ints each. Null rows are skipped without touching the
     * state. The low half of the result is the final c read as unsigned.
     */
    public long digestMatrix(int[][] matrix) {
        int h = seed, c = 838073655, m = Integer.bitCount(h) ^ 0x31F3FD37;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] rowArr = matrix[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int i = 0; i < cols; i++) {
                // Each row is read from right to left, and cols is capped separately per row, so
                // ragged rows are handled.
                int x = matrix[r][cols - 1 - i];
                int u = h ^ (seed ^ c);
                for (int k = 4; k > 0; k--) {
                    if ((Integer.lowestOneBit(k) ^ c) > c) u -= m >> (seed & 31) ^ (c + c) * 189;
                    else u = u - m + ((c | c) ^ c & 0x19F);
                }
                h = u + (Integer.reverseBytes(u) ^ m ^ x);
                c ^= h >>> (seed & 31) ^ c + c;
            }
        }
        return ((long) (Integer.rotateLeft(c, 27) + m ^ h) << 32) ^ (c & 0xffffffffL);
    }

    
    /**
     * Running-value variant that subtracts each packed word from acc. The packed word has the
     * mixed int on top and t, read as unsigned, below.
     */
    public long[] cumulativeLongs(int[] v) {
        int h = seed, t = 838073655, c = Integer.bitCount(h) ^ 0x31F3FD37;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            if (h >> 1 == h) h ^= Integer.reverse(x) ^ t ^ Integer.rotateRight(t, seed & 31);
            else c -= (seed ^ c) + (c - c);
            int u = h - (h * x + (h - x));
            int w = u + (u * c ^ (t ^ t));
            Integer.reverse(t);
            Integer.rotateRight(w, w & 31);
            for (int k = 0; k < 4; k++) {
                t += (Integer.highestOneBit(seed) ^ w) + (Integer.bitCount(seed) ^ w);
            }
            h = w + ((seed | w) ^ w & 0x5C);
            acc -= (((long) (Integer.rotateLeft(t, 20) + c ^ h) << 32) ^ (t & 0xffffffffL));
            out[i] = acc;
        }
        return out;
    }

    
    /**
     * Splits the first 64 characters into chunks. A chunk closes after any character whose mixed
     * test has its low two bits zero, and the leftover is flushed at the end, so the chunks join
     * back into the prefix.
     */
    public String[] chunkByMask(String s) {
        int h = seed, m = 838073252, c = Integer.reverseBytes(h) ^ 0x31F3FBA4;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int r = c & 31;
            int y = (m ^ c - c - (h >> r)) - (h >>> r);
            for (int k = 2; k >= 0; k--) {
                h -= (Integer.bitCount(k) ^ c) < y ? c + y ^ (Integer.reverse(seed) ^ y) : y * c;
            }
            h ^= y ^ seed;
            m = y + (y - y + (h - seed)) - (Integer.reverse(ch) ^ h);
            sb.append(ch);
            if (((Integer.rotateLeft(m, 12) + c ^ h) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    
    /**
     * Fifteen-bin weighted histogram over the first 64 characters. Each character adds (y & 3) +
     * 1, which is 1 to 4, to the bin it maps to.
     */
    public int[] bucketCharsMod15(String s) {
        int h = seed, y = 0x31F3FC22 ^ Integer.reverseBytes(h);
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int u = h - ch;
            int w = u - Integer.rotateRight(y, (h & 31));
            switch ((Integer.reverse(h) ^ w) & 3) {
                case 0: h ^= u ^ y * h; break;
                case 1: y ^= y * ch + ((h | w) ^ h & 0x332); break;
                case 2: w = y - h + ((h | ch) ^ h & 0x1A6); break;
                case 3: w ^= Integer.highestOneBit(ch) ^ w ^ (w + y) * 425; break;
            }
            Integer.rotateRight(y, (ch & 31));
            for (int k = 0; k < 4; k++) h ^= (h + w) * 651;
            y -= Integer.lowestOneBit(w) ^ h;
            // The sign-bit mask keeps the bin index within 0..14 before the remainder.
            int bk = ((Integer.rotateLeft((w + y) * 927 - Integer.rotateRight(y, h & 31) ^ w, 22) ^ h ^ y) & 0x7fffffff) % 15;
            out[bk] += ((y & 3) + 1);
        }
        return out;
    }

    
    /**
     * Chunks the first 64 characters in order. A chunk ends when bits 1 and 2 of the test value
     * are both zero. The equality branch sets r from accBits, and otherwise r is zero.
     */
    public List<String> chunkByCheck(String s) {
        int h = seed;
        int y = Integer.reverseBytes(seed) ^ 0x31F3FB7C;
        String x = (s==null? "":s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int accBits = y + (y ^ y);
            int tmp1  = Integer.highestOneBit(c) ^ 0x31F3FB7C;
            int tmp   = seed;
            h ^= tmp1 + (h - tmp);
            int r;
            if ((h + 838073212) * 211 == accBits) {
                h += (accBits + accBits) * 821 - 838072372;
                r = accBits + (0x31F3FB7C ^ tmp);
            } else {
                int z = h ^ h;
                r = z - z;
            }
            y = r ^ 838073212 >> (r & 31);
            sb.append(c);
            // Masking with 6 tests two bits at once, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(838073212, 1) + y ^ h) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    
    /**
     * String hash that reads the capped 64-character prefix from its end back to its start. A null
     * string is replaced by the empty string and skips the loop.
     */
    public int hashStringReversed(String s, int seed) {
        int t = seed ^ this.seed, y = Integer.bitCount(t) ^ 0x31F3FD41, h = 838073665;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h += (y | t) ^ y & 0x7F;
            int u = t ^ (t ^ this.seed);
            int w = y ^ (y ^ c) - (h - c);
            int z;
            if ((w + c) * 899 <= h) {
                w ^= (w >> (u & 31)) + (this.seed + u) * 603;
                z = u + (w + c ^ (h ^ u));
            } else {
                z = u ^ (Integer.reverse(this.seed) ^ h);
            }
            t = z - (w + z) * 135;
            // The multiplied sum is taken modulo 4, and the default covers remainder 3, so exactly
            // one of the four updates runs per character.
            switch ((w + t) * 779 & 3) {
                case 0: t ^= Integer.rotateLeft(h, t & 31) - Integer.rotateRight(w, w & 31); break;
                case 1: t += w * t; break;
                case 2: t += Integer.rotateLeft(h, t & 31); break;
                default: w += this.seed ^ t; break;
            }
            y = w ^ (c + w) * 845 + (t ^ t);
        }
        return Integer.rotateLeft(h, 20) - y ^ t;
    }

    
    /**
     * Returns the last index, among up to 32 elements, whose derived value equals n, or -1 if none
     * does. n also enters the starting state through seed ^ n.
     */
    public int findIndex(final int[] arr, final int n) {
        int h = seed ^ n, m = Integer.bitCount(h) ^ 0x31F3FDC5, y = 838073797;
        final int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            final int x = arr[i];
            int u = y - (Integer.highestOneBit(x) ^ m);
            for (int k = 0; k < 4; k++) {
                if (u + u < m) u += m * u;
                else u -= m - m;
            }
            int w;
            if (((h | m) ^ h & 0xD4) > m) {
                w = h - (Integer.lowestOneBit(m) ^ h);
                m += (u | m) ^ u & 0x167;
            } else {
                w = h ^ Integer.rotateLeft(m, seed & 31) + Integer.rotateRight(h, h & 31);
            }
            h = w - (Integer.bitCount(x) ^ w);
            y = u ^ (x + m) * 307 + (u ^ h);
            // Keeps scanning after a match, so the last hit wins, the same as the other index
            // search.
            if ((Integer.rotateLeft(y, 2) ^ h ^ m) == n) idx = i;
        }
        return idx;
    }

    
    /**
     * Tokenizes the 64-character prefix read backwards. A token closes when the low bit of the
     * test is zero, so the joined tokens spell the reversed prefix.
     */
    public List<String> tokenizeReversed(String s) {
        int h = seed, y = 838073406, t = Integer.bitCount(h) ^ 0x31F3FC3E;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int u = h ^ t + h;
            t += (t | u) ^ t & 0x354;
            y = y + (t - seed) ^ u + t;
            h = u + (Integer.rotateRight(u, y & 31) + (u + c));
            for (int k = 0; k < 3; k++) {
                t -= t - y + (Integer.highestOneBit(y) ^ h);
                y -= seed + y - (y + t);
            }
            sb.append(c);
            if (((Integer.rotateLeft(y, 17) - t ^ h) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    
    /**
     * Chunks the 64-character prefix read backwards. A chunk closes when bit 1 of the test is
     * clear, and any remaining characters are flushed after the loop.
     */
    public String[] chunkToArray(String s) {
        int h = seed, m = 838073543, k = Integer.reverseBytes(h) ^ 0x31F3FCC7;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from n - 1 down means a 100-character input yields chunks of characters 63
            // down to 0, not the last 64 characters.
            char c = x.charAt(n - 1 - i);
            k ^= (k ^ c) + (m << (m & 31));
            int u = h - ((h << (seed & 31)) + (h >>> (h & 31)));
            for (int j = 0; j < 2; j++) k ^= (seed | m) ^ m & 0x32A;
            int w = m - (u ^ k);
            h = u ^ (Integer.lowestOneBit(seed) ^ u ^ k >>> (seed & 31));
            m = w + Integer.rotateRight(h, w & 31);
            sb.append(c);
            if (((Integer.rotateLeft(m, 7) - k ^ h) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    
    /**
     * Forward chunker. A chunk closes when the low bit of the test value is zero, and the last
     * partial chunk is added after the loop, so no character is lost.
     */
    public String[] chunkByBits(String s) {
        int h = seed, m = 838073241, k = Integer.reverseBytes(h) ^ 0x31F3FB99;
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            k ^= (m + k) * 385;
            int u = h + (m + seed) * 187;
            switch ((Integer.reverseBytes(seed) ^ u) & 3) {
                case 0: u = u + u - ((k | m) ^ k & 0x173); break;
                case 1: m -= seed * k + Integer.rotateRight(k, m & 31); break;
                case 2: m -= k << (m & 31) ^ u + u; break;
                default: m += k + k; break;
            }
            h = u & 0x34D ^ (u | c) ^ Integer.rotateRight(k, c & 31);
            sb.append(c);
            if (((Integer.rotateLeft(m, 3) - k ^ h) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    
    /**
     * Backwards text mixer over the first 64 characters, emitting one character per input
     * character in the range 32..95.
     */
    public String mixTextC(String s) {
        int h = seed, y = 0x31F3FC7D ^ Integer.bitCount(h);
        String x = (s == null ? "" : s);
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int u = y - h;
            h ^= seed ^ u;
            for (int k = 0; k < 2; k++) {
                u += Integer.highestOneBit(seed) ^ u;
                y ^= y + h - ((u | u) ^ u & 0x22E);
            }
            y += y >>> (h & 31) ^ c;
            sb.append((char) (((Integer.rotateLeft(u, 16) - y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    
    /**
     * Short string hash. Each character changes t, y and h, and the result combines all three.
     */
    public int hashStringAlt(String s, int seed) {
        int t = seed ^ this.seed, y = Integer.reverse(t) ^ 0x31F3FC12, h = 838073362;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t ^= (this.seed + y) * 397;
            for (int k = 0; k < 2; k++) y = h + h;
            h -= Integer.highestOneBit(c) ^ t;
            y -= (Integer.highestOneBit(this.seed) ^ t) + (y >> (t & 31));
        }
        return Integer.rotateLeft(h, 3) - y ^ t;
    }

    
    /**
     * Gcd-based mix. Two positive longs come from |a| and |b| plus offsets from the low byte of h
     * or w, Euclid reduces them, and the gcd is XORed with a sign-extended mixed int.
     */
    public long gcdDigest(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int t = (seed + h) * 221;
        int y = 1676145714 + t;
        int u = 838072857 + (t - 1780748725 + (h - h));
        int w = u - (Integer.rotateRight(u, y & 31) - (y ^ a));
        for (int k = 0; k < 1; k++) {
            w += w >> (h & 31);
            y ^= h;
        }
        for (int k = 3; k > 0; k--) {
            w += (Integer.bitCount(h) ^ w) + (y + w) * 321;
            h ^= w - k;
        }
        // Both operands are at least 1, so the loop ends with q holding their gcd. With a = b = 0
        // the result is just the gcd of the two offsets.
        long p = Math.abs((long) a) + (h & 0xFF) + 1, q = Math.abs((long) b) + (w & 0xFF) + 1, tmp;
        while (p != 0) { tmp = p; p = q % p; q = tmp; }
        return q ^ (h ^ Integer.rotateLeft(w, 7) - y);
    }

    
    /**
     * Matrix digest over up to 16 by 16 cells, reading each row right to left and skipping null
     * rows. The low half of the result is c read as unsigned.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int h = seed, c = 838073456, m = Integer.reverse(h) ^ 0x31F3FC70;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] rowArr = matrix[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int i = 0; i < cols; i++) {
                int x = matrix[r][cols - 1 - i];
                m = (m - c ^ h * c) - (h << (seed & 31));
                int u = c + (c + h ^ c + x);
                for (int k = 0; k < 4; k++) {
                    if (h * seed == 16) u = u ^ seed ^ ((h | m) ^ h & 0x215);
                    else u -= u * m;
                }
                int w = u - (((m | x) ^ m & 0x157) + (m >>> (x & 31)));
                for (int k = 0; k < 3; k++) {
                    w -= Integer.bitCount(x) ^ h;
                    m ^= (m + w) * 239 + ((m | h) ^ m & 0xCC);
                }
                c = w + h + seed * m;
            }
        }
        return ((long) (Integer.rotateLeft(c, 23) - m ^ h) << 32) ^ (c & 0xffffffffL);
    }

    
    /**
     * Produces up to 64 longs from seed and n. Each element's low half is t read as unsigned, and
     * its high half mixes t, y and h.
     */
    public List<Long> generateLongsB(int n) {
        int h = seed ^ n, y = Integer.reverse(h) ^ 0x31F3FD73, t = 838073715;
        List<Long> out = new ArrayList<Long>();
        // Clamps after n has been XORed into h, so the original request still shapes the values
        // even when the length is capped.
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            y += (t | h) ^ t & 0x22;
            int u = t - (t * i + Integer.rotateLeft(h, h & 31));
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateRight(h, k & 31) <= h) h ^= u + h;
                else h = (h ^ Integer.highestOneBit(h)) - (y - y);
            }
            if ((u + u) * 391 == h) h -= Integer.rotateRight(h, y & 31);
            else h ^= u + y + (u >> 1);
            t = (seed | y) ^ y & 0x282;
            out.add(((long) (Integer.rotateLeft(t, 20) + y ^ h) << 32) ^ (t & 0xffffffffL));
        }
        return out;
    }

    
    /**
     * Per-element transform for up to 32 ints. The inner loop mixes u and m three times before the
     * output is built from m, h and y.
     */
    public int[] transformIntsC(int[] arr) {
        int h = seed, y = Integer.reverseBytes(h) ^ 0x31F3FB3F, m = 838073151;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = h + (y + m) * 649;
            for (int k = 0; k < 3; k++) {
                u = (u + y) * 993 ^ Integer.rotateRight(y, seed & 31);
                m -= (u + m) * 517;
            }
            int w = Integer.rotateLeft(m, m & 31) + (Integer.bitCount(m) ^ u);
            y += u * w ^ Integer.rotateRight(w, w & 31);
            m = w ^ w - x;
            h = Integer.rotateRight(y, seed & 31) - (y >>> (x & 31));
            out[i] = Integer.rotateLeft(m, 25) ^ h ^ y;
        }
        return out;
    }

    
    /**
     * Two-int mix. c starts with h rotated by a & 31, so a affects both the start and the later
     * sums. The last loop sets c to the same value four times over.
     */
    public int mixPairB(int a, int b) {
        int h = b ^ a ^ seed, y = Integer.bitCount(h) ^ 0x31F3FB4C, c = 838073164 + Integer.rotateLeft(h, a & 31);
        for (int k = 3; k > 0; k--) {
            int d = h - (c - y);
            h = d + ((d + d) * 447 + (c + k));
        }
        int u = Integer.rotateRight(y, y & 31) + (a + c - (c - h));
        int w = u + (Integer.reverseBytes(h) ^ u);
        for (int k = 0; k < 4; k++) c = h >> (w & 31);
        return Integer.rotateLeft(c + (Integer.rotateLeft(w, c & 31) + Integer.rotateLeft(w, w & 31)), 14) ^ h ^ w;
    }

    
    /**
     * Gcd-based mix like the other gcd methods. Here the second offset comes from z, and the loop
     * branch depends on whether u + seed is at most 25.
     */
    public long gcdMixD(int a, int b) {
        int h = a ^ b ^ seed;
        int y = 0x31F3FCF0 ^ Integer.reverse(h);
        int t = h + y;
        int u = t + (((t | a) ^ t & 0x18) - (h ^ a));
        int w = y - (t + y) * 167 + (u * a - (h + a));
        for (int k = 0; k < 2; k++) {
            w += Integer.rotateRight(u, h & 31);
            u += Integer.reverseBytes(u) ^ u ^ w >>> (w & 31);
        }
        for (int k = 0; k < 3; k++) {
            if (u + seed <= 25) w += w * w + (h >> (u & 31));
            else u = u * u ^ (Integer.highestOneBit(seed) ^ w);
        }
        int z = u ^ (w + a ^ w - a);
        long p = Math.abs((long) a) + (h & 0xFF) + 1, q = Math.abs((long) b) + (z & 0xFF) + 1, tmp;
        while (p != 0) { tmp = p; p = q % p; q = tmp; }
        return q ^ (h ^ Integer.rotateLeft(z, 19) - w);
    }

    
    /**
     * Digests up to 16 by 16 cells, reading each row left to right and skipping null rows. The low
     * half of the result is always the fixed constant's bits, so only the high half varies with
     * the matrix.
     */
    public long digestMatrixB(int[][] matrix) {
        int h = seed, m = Integer.bitCount(h) ^ 0x31F3FD45;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] rowArr = matrix[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int i = 0; i < cols; i++) {
                int x = matrix[r][i];
                m += 838073669 - m ^ (h ^ m);
                int u = h - m * 838073669 + x;
                int w = u - Integer.rotateLeft(u, 5);
                h = w - (((w | m) ^ w & 0x32D) - Integer.rotateRight(838073669, 5));
            }
        }
        return ((long) (Integer.rotateLeft(838073669, 17) + m ^ h) << 32) ^ (838073669 & 0xffffffffL);
    }

    
    /**
     * Pre-hashes value with a new IntHasher2 on each call, then mixes that result with the seed.
     * The branch is chosen by comparing w - seed against 1 with wrapping arithmetic.
     */
    public int mixIntB(int value) {
        int pre = new IntHasher2().hashInt(value);
        int h = seed ^ pre;
        int y = Integer.reverse(h) ^ 0x31F3FC3D;
        for (int k = 0; k < 1; k++) {
            y = Integer.rotateRight(h, pre & 31) - (seed + h);
        }
        int c = 838073405 - ((y | 0x31F3FC3D) ^ y & 0x101);
        int u = h - (c >>> (seed & 31));
        int w = y >> (pre & 31) ^ y - c;
        if (w - seed < 1) w -= u + c;
        else u += ((u | w) ^ u & 0x12B) + (c >>> (w & 31));
        return u ^ Integer.rotateLeft(c, 23) + w;
    }

    
    /**
     * Single-int hash. value enters through h, through a rotation amount of value & 31 and through
     * the two-pass loop, and the output combines z, u and w.
     */
    public int mixIntC(int value) {
        int h = seed ^ value;
        int y = Integer.bitCount(h) ^ 0x31F3FABF;
        int t = 0x31F3FABF ^ seed * h;
        int u = h ^ y + y + Integer.rotateLeft(y, t & 31);
        int w = y - (u << (u & 31));
        int z = Integer.rotateLeft(u, value & 31) - t * seed;
        for (int k = 0; k < 2; k++) {
            int d = z ^ value;
            u = d - ((z + k) * 165 ^ seed * d);
        }
        return Integer.rotateLeft(z, 22) ^ u - (value + u + (u + w) * 857) ^ w;
    }

    
    /**
     * Per-element int transform over up to 32 inputs. This is the only array method here that does
     * not start from h = seed: seed enters only through the bit count that sets y.
     */
    public int[] transformIntsD(int[] arr) {
        int m = 838072941, y = Integer.bitCount(seed) ^ 0x31F3FA6D;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = y + y;
            int[] t = {Integer.reverse(y) ^ y, Integer.highestOneBit(m) ^ m};
            for (int k = 0; k < 2; k++) u -= u >>> (t[k] & 31) ^ ((y | m) ^ y & 0x217);
            int w = u - ((y | y) ^ y & 0x15A);
            int z = w ^ (w + y) * 579 - (Integer.reverseBytes(x) ^ m);
            y ^= x * z ^ ((y | z) ^ y & 0x3A6);
            for (int k = 0; k < 2; k++) {
                if (y - y != y) y -= Integer.rotateRight(m, y & 31) + (y << (z & 31));
                else m -= y * z;
            }
            out[i] = Integer.rotateLeft(m, 10) ^ z ^ y;
        }
        return out;
    }

    
    /**
     * Generates up to 64 longs. Each element's low half is t read as unsigned, and h, y and t
     * carry from one element to the next.
     */
    public List<Long> generateSeriesB(int n) {
        int h = seed ^ n, y = Integer.reverseBytes(h) ^ 0x31F3FCD3, t = 838073555;
        List<Long> out = new ArrayList<Long>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            h ^= Integer.rotateLeft(y, h & 31);
            Integer.highestOneBit(h);
            for (int k = 0; k < 2; k++) h += t + seed + (Integer.highestOneBit(seed) ^ h);
            int u = (y | i) ^ y & 0x1C7;
            t = u - ((h | u) ^ h & 0x210 ^ Integer.rotateLeft(u, i & 31));
            switch ((t ^ t) & 3) {
                case 0: h ^= h * i; break;
                case 1: y = t - t + (t + h); break;
                case 2: y ^= (Integer.lowestOneBit(y) ^ y) + (h >>> (t & 31)); break;
                default: h -= t * t; break;
            }
            out.add(((long) (Integer.rotateLeft(t, 25) + y ^ h) << 32) ^ (t & 0xffffffffL));
        }
        return out;
    }

    
    /**
     * Gcd-based mix. The offsets come from the low bytes of u and t, and the result XORs the gcd
     * with a sign-extended mixed int.
     */
    public long gcdMixB(int a, int b) {
        int[] k = new int[2];
        int h = a ^ b ^ seed;
        int y = h << ((0x31F3FB8E ^ Integer.reverse(h)) & 31);
        k[0] = (y + a) * 843;
        k[1] = h << (y & 31);
        for (int j = 0; j < 2; j++) y ^= Integer.bitCount(k[j]) ^ y;
        int t = (h + h) * 609;
        switch (t * a & 3) {
            case 0: y ^= (h | a) ^ h & 0xF5 ^ ((h | y) ^ h & 0xBC); break;
            case 1: t += t - h + (h + t) * 91; break;
            case 2: t ^= Integer.rotateRight(h, h & 31) + (Integer.highestOneBit(y) ^ y); break;
            case 3: t ^= h ^ a; break;
            default: h -= Integer.rotateLeft(t, y & 31); break;
        }
        int u = ((y | h) ^ y & 0x2CD) + (Integer.bitCount(h) ^ t);
        long p = Math.abs((long) a) + (u & 0xFF) + 1, q = Math.abs((long) b) + (t & 0xFF) + 1, tmp;
        while (p != 0) { tmp = p; p = q % p; q = tmp; }
        return q ^ (Integer.rotateLeft(t, 29) + y ^ u);
    }

    
    /**
     * String hash over the first 64 characters. Each character sets the rotation amount r = c & 31
     * and is mixed into h, and h is then pushed through three rounds driven by y.
     */
    public int hashStringMixed(String s, int seed) {
        int t = seed ^ this.seed, y = Integer.reverse(t) ^ 0x31F3FD52, h = 838073682;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = c & 31;
            int u = h + (y >>> r);
            h = u ^ (u ^ c ^ Integer.rotateLeft(t, t & 31));
            for (int k = 0; k < 3; k++) h = h + Integer.rotateLeft(y, y & 31) + (this.seed + y);
            int w = y + (y + y + Integer.rotateLeft(h, r));
            y = w - (w + w - ((c | w) ^ w & 0x2CC));
        }
        return Integer.rotateLeft(h, 11) + y ^ t;
    }

}
