/*
 * Provides a set of seeded mixing routines over ints, longs, doubles, bytes, strings, string
 * arrays and maps. Each method sets up its own local working words from the public seed and fixed
 * constants, then walks its input once. It produces per-element outputs, a single folded value,
 * the index of a match, split segments, bucket tallies or keyed counts. The methods never assign
 * seed or any shared state, so each result depends only on the arguments and on seed at the moment
 * of the call, and the methods can be called in any order. Counts for the generated lists are
 * clamped to 0..64, and a null input is handled like an empty one.
 */
package app.hash27;

import app.hash58.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher5 - hashing and mixing utility.
 *
 * Every transformation is deterministic for a given seed. Array inputs are capped at
 * 32 elements and string inputs at 64 characters.
 */
public final class MixHasher5 {

    /**
     * Public and mutable; every method copies or reads it at call time, so assigning a new value
     * between calls changes every later result, while a value changed during a call from another
     * thread is not guarded against.
     */
    public int seed = 330432;
    public final long baseKey;

    public MixHasher5() {
        baseKey = 458148957L;
    }

    // Transformations

    public double[] mixDoubles(double[] in) {
        // Scales each input element by a positive factor taken from the running state, so element
        // i also depends on every earlier element. The loop carries h, g and s forward, and the
        // output array length equals the capped input length.
        int s = seed, h = 458149436, g = Integer.reverse(s) ^ 0x1b4ece3c;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so values whose
            // patterns differ only in the high word mix identically: 1.0 and 2.0 both give bits 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int mixed;
            if ((g + bits) * 795 >= bits) {
                h ^= h + s + Integer.rotateLeft(h, seed & 0x1f);
                mixed = Integer.reverse(bits);
            } else {
                mixed = Integer.rotateLeft(g, bits & 0x1f);
            }
            g ^= mixed;
            int t = h + seed * s + (g - s);
            for (int j = 0; j < 2; j++) {
                t -= Integer.reverseBytes(g) ^ s;
            }
            int u = t - s;
            h = u ^ u * s - (u + g);
            // The multiplier is in 1..128 and the divisor is at least 1, so the sign of the input
            // is kept, zero stays zero, NaN stays NaN and infinities stay infinite. Casting g to
            // double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of a
            // negative value.
            out[i] = in[i] * (((Integer.rotateLeft(h, 27) - g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the capped string into consecutive pieces; joining the returned pieces in order
     * rebuilds exactly the first 64 characters. Each character is appended before the boundary
     * test, so no piece is empty.
     */
    public String[] splitChunks(String in) {
        int s = seed, h = 458149740, g = Integer.reverseBytes(s) ^ 0x1b4ecf6c;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = Integer.reverseBytes(seed) ^ s;
            int u = h + c;
            g -= t - u;
            int v = (s ^ (h ^ g) + (h - seed)) + g * h;
            h = h ^ v ^ u;
            Integer.reverse(v);
            for (int j = 0; j < 2; j++) {
                v += g - seed;
            }
            s = v ^ (h + h) * 879;
            cur.append(c);
            // Closes the current piece when the low two bits of the mixed value are both zero; the
            // character that triggered the test ends that piece rather than starting the next one.
            if (((Integer.rotateLeft(h, 9) - g ^ s) & 3) == 0) {
                res.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Flushes the tail that followed the last boundary; without it the final characters would
        // be lost. An empty or null input leaves the list empty and returns a zero-length array.
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Folds the capped array from the last element to the first into one long, so reordering
     * elements changes the result. An empty or null array skips the loop and returns a value
     * derived from seed alone.
     */
    public long foldLongs(long[] in) {
        int s = seed, h = 458149441, g = Integer.reverseBytes(s) ^ 0x1b4ece41;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = len - 1; i >= 0; i--) {
            long v = in[i];
            // Xors the high and low halves of each long into one int, for example
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            g ^= (s + g) * 887 ^ Integer.rotateRight(g, h & 0x1f);
            h = h - Integer.rotateRight(h, x & 0x1f) ^ g + x;
            if ((Integer.reverse(seed) ^ h) <= h) {
                int t = g + (h >> (seed & 0x1f));
                g = t + ((t + t) * 95 + (Integer.bitCount(seed) ^ t));
            } else {
                s += x ^ g;
            }
            Integer.reverse(g);
            for (int j = 0; j < 4; j++) {
                g += (h + h) * 875;
            }
        }
        // The cast and shift place the first expression in the high 32 bits, and masking h with
        // 0xffffffffL zero-extends it into the low 32 bits, so a negative h does not sign-extend
        // and flip the high word.
        return (long) (Integer.rotateLeft(h, 21) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Replays a seeded state walk over the capped keys and returns the position of the last step
     * whose check value equals target, or -1 when none matches or keys is null or empty. Matches
     * at positions 1 and 4 return 4.
     */
    public int findChecksumIndex(int[] keys, int target) {
        int h = seed ^ target;
        int p = 458149800;
        int g = Integer.bitCount(h) ^ 0x1b4ecfa8;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        int mark = -1;
        for (int t = 0; t < len; t++) {
            int key = keys[t];
            int sel = h * h & 3;
            int a;
            if (sel != 0) {
                a = h ^ (sel != 1 ? seed : (g << (g & 0x1f)) - (seed + g));
            } else {
                a = h - (p - h);
            }
            g ^= (a + p) * 367;
            for (int j = 0; j < 4; j++) {
                p ^= (g << (a & 0x1f)) - (g - seed);
            }
            int m = p * g;
            h = a - (m - (g + g));
            // The key enters p here, and p carries into the next step, so whether position t
            // matches depends on every key before it as well as on target.
            p = m + (key + h) * 171;
            // mark is overwritten on every match instead of the loop stopping, which is why the
            // last match wins.
            if ((Integer.rotateLeft(p, 13) ^ h ^ g) == target) {
                mark = t;
            }
        }
        return mark;
    }

    /**
     * Maps one int to another using only in and seed, with no loop over input, so equal arguments
     * always give equal results for a fixed seed.
     */
    public int mixInt(int in) {
        int h = seed ^ in;
        int g = Integer.reverseBytes(h) ^ 0x1b4ecf18;
        int i = 2;
        do {
            h += ((0x1b4ecf18 | i) ^ 0x108) > h ? Integer.rotateLeft(458149656, h & 0x1f)
                    : g + i ^ h << (seed & 0x1f);
        } while (--i > 0);
        int u = g + (Integer.reverse(seed) ^ g ^ h >>> (seed & 0x1f));
        int v = 458149656 + ((h | in) ^ h & 0xec);

        // Two bits of v, picked by a seed-dependent shift, choose which of h, u or v is updated
        // before the final combination.
        switch (v >> (seed & 0x1f) & 3) {
            case 0: u += (h + v) * 807 - (u ^ h); break;
            case 1: h ^= seed * u - (h + h); break;
            default: v ^= u ^ v;
        }
        int w = v ^ (Integer.reverse(in) ^ v);
        int x = h - u - (h >>> (in & 0x1f));

        // Combines w, u and x with a rotate by 10; the cast-free int arithmetic wraps on overflow.
        return Integer.rotateLeft(w - (u - x ^ w + u), 10) - u ^ x;
    }

    /**
     * Same search contract as the other find methods: the last position whose check equals target,
     * or -1 for no match or a null or empty array.
     */
    public int findMixedIndex(int[] keys, int target) {
        int h = seed ^ target;
        int g = 458149234;
        int b = Integer.reverseBytes(h) ^ 0x1b4ecd72;
        int mark = -1;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        for (int t = 0; t < len; t++) {
            int key = keys[t];
            int a = b - ((h + h) * 945 ^ Integer.rotateLeft(b, h & 0x1f));
            int s = seed;
            h = g ^ s ^ g + s;
            g -= (s | a) ^ a & 0x251;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(a, a & 0x1f) < h) {
                    h -= (Integer.bitCount(a) ^ g) + (a + a) * 903;
                } else {
                    h ^= a >>> (seed & 0x1f);
                }
            }
            b = g >> (seed & 0x1f);

            switch (g - g & 3) {
                case 0: b ^= (g ^ g) + (Integer.bitCount(g) ^ b); break;
                case 1: g = (g >>> (h & 0x1f)) + (g << (b & 0x1f)); break;
                default: g -= (b ^ g) + ((b | b) ^ b & 0x358);
            }

            if ((Integer.rotateLeft(g, 3) ^ h ^ b) == target) {
                mark = t;
            }
        }
        return mark;
    }

    /**
     * Produces up to 64 longs from a state seeded by both seed and n, so a longer request is not
     * an extension of a shorter one: the first three values of generateLongs(5) need not match
     * generateLongs(3).
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int p = 458149816;
        int g = Integer.bitCount(h) ^ 0x1b4ecfb8;
        List<Long> res = new ArrayList<>();
        // Clamps the count: n = 100 yields 64 values and any negative n yields an empty list.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int a = g + h - (p ^ p);
            int b = a - (a * i + ((a | i) ^ a & 0xfe));
            h += h + b + ((p | b) ^ p & 0x34d);
            int r = h & 0x1f;
            g = b ^ Integer.rotateRight(h, r);
            switch (Integer.rotateRight(g, seed & 0x1f) & 3) {
                case 0: h = (seed + h) * 801 - (h >>> r); break;
                case 1: h = Integer.rotateRight(h, g & 0x1f); break;
                case 2: g += (p | g) ^ p & 0x1d2; break;
                case 3: h ^= (p | g) ^ p & 0x1af; break;
                default: p -= h; break;
            }
            // Signed comparison, so a large positive sum that wraps negative also takes the first
            // branch.
            if (g + p <= 11) {
                g = (g + seed) * 989;
                h += Integer.rotateLeft(h, seed & 0x1f);
            } else {
                p += g ^ h;
            }

            // The high word holds the rotated mix of p, h and g; p masked with 0xFFFFFFFFL fills
            // the low word without sign-extending into the high half.
            res.add((long) (Integer.rotateLeft(p, 23) ^ h ^ g) << 32 ^ p & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Walks the capped keys while each key feeds g through the final step, and reports the last
     * position whose check equals target, or -1.
     */
    public int findHashIndex(int[] keys, int target) {
        int h = seed ^ target;
        int p = 458149194;
        int g = Integer.bitCount(h) ^ 0x1b4ecd4a;
        int mark = -1;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        for (int t = 0; t < len; t++) {
            int key = keys[t];
            int a = g + ((g | h) ^ g & 0x22d ^ (Integer.highestOneBit(seed) ^ p));
            Integer.highestOneBit(a);
            for (int i = 0; i < 4; i++) {
                h -= Integer.reverseBytes(h) ^ p;
            }
            h -= a * seed;
            if (h << (seed & 0x1f) == 25) {
                a ^= ((h | h) ^ h & 0x397) + Integer.rotateRight(h, a & 0x1f);
            } else {
                h += a + h ^ p;
            }
            p = p + (p - p) + (h - h);
            g = (a + p) * 411 ^ (key + h) * 925;

            if ((Integer.rotateLeft(p, 1) ^ h ^ g) == target) {
                mark = t;
            }
        }
        return mark;
    }

    /**
     * Splits like splitChunks but returns the mutable ArrayList itself; the same concatenation
     * rule holds, joining the pieces rebuilds the first 64 characters.
     */
    public List<String> splitWords(String in) {
        int s = seed, h = 458149847, g = Integer.reverse(s) ^ 0x1b4ecfd7;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = g - (seed + s) * 255;
            for (int j = 0; j < 4; j++) {
                if (h * t < t) {
                    t -= h * s ^ h - t;
                } else {
                    s ^= seed ^ t;
                }
            }
            switch ((h + t) * 969 & 3) {
                case 0: h += Integer.rotateRight(s, s & 0x1f) - (t ^ c); break;
                case 1:
                case 2: break;
                default: h = s + seed;
            }
            h = s * c + ((h | c) ^ h & 0x1f6);
            g = h ^ c;
            cur.append(c);
            // The boundary test uses the low two bits of a mix of h, g and s after the character
            // has been appended, so each piece ends with its triggering character.
            if (((Integer.rotateLeft(h, 5) + g ^ s) & 3) == 0) {
                res.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Builds up to 64 longs; n both seeds h and sets the count, so different n start from
     * different states.
     */
    public List<Long> deriveLongs(int n) {
        int h = seed ^ n;
        int p = 458149479;
        int g = Integer.reverse(h) ^ 0x1b4ece67;
        List<Long> res = new ArrayList<>();
        // Clamps in two steps: n = 100 becomes 64 and n = -5 becomes 0, giving an empty list.
        int len = Math.max(0, n);
        len = Math.min(64, len);
        for (int i = 0; i < len; i++) {
            int a = g + (Integer.rotateRight(p, p & 0x1f) ^ (g ^ g));
            int b = p + ((a ^ i) + (p - i));
            g = a ^ h + b + Integer.rotateRight(b, b & 0x1f);
            p = (b + i) * 19;
            h = g - i ^ (g ^ i);

            int k = 2;
            do {
                if (p * h < k) {
                    h *= h;
                } else {
                    h -= (Integer.highestOneBit(seed) ^ h) + seed * p;
                }
            } while (--k > 0);

            // Same packing as the other long generators: mixed value in the high word, p
            // zero-extended in the low word.
            res.add((long) (Integer.rotateLeft(p, 28) - g ^ h) << 32 ^ p & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Reads the first 64 characters backwards and splits them, so joining the result gives that
     * prefix reversed.
     */
    public String[] splitChunksReversed(String in) {
        int s = seed, h = 458149113, g = Integer.bitCount(s) ^ 0x1b4eccf9;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes from len rather than the full length, so for a 70-character string positions
            // 63 down to 0 are used and the last six characters are skipped.
            char c = str.charAt(len - 1 - i);

            int b = 2;
            while (b-- > 0) {
                if (((g | seed) ^ g & 0x22d) >= g) {
                    s ^= Integer.rotateRight(g, g & 0x1f);
                } else {
                    s = g + seed;
                }
            }
            s = (s | h) ^ h & 0x26f;
            g ^= h * h;
            Integer.rotateRight(h, c & 0x1f);
            for (int j = 0; j < 2; j++) g -= h - h;
            h -= (g + s) * 219;
            cur.append(c);
            // Tests bit 2 (mask 4) instead of the low two bits, so boundaries fall on a different
            // condition than in the forward splitters.
            if (((Integer.rotateLeft(h, 17) - g ^ s) & 4) == 0) {
                res.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Returns a running total per key, where each step subtracts a packed 64-bit value from sum;
     * out[i] covers keys 0..i.
     */
    public long[] accumulateLongs(int[] keys) {
        int s = seed, h = 458149441, g = Integer.bitCount(s) ^ 0x1b4ece41;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int key = keys[i];

            g = g & 0x3c9 ^ (g | h) ^ h >> (key & 0x1f);
            s ^= h + g;
            int t = h ^ (key + g ^ h - g);
            for (int j = 0; j < 4; j++) {
                g ^= g * g;
            }
            h = t + (g - g);

            // With per-step packed values 5 and 7, out becomes [-5, -12]; long subtraction wraps
            // silently on overflow.
            sum -= (long) (Integer.rotateLeft(h, 14) ^ s ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps one int using a fixed two-pass loop; the result depends only on in and seed.
     */
    public int mixIntAlt(int in) {
        int h = seed ^ in;
        int g = Integer.bitCount(h) ^ 0x1b4ecd0e;
        int up = 458149134 + (Integer.reverse(in) ^ g);
        int a = up ^ (Integer.rotateLeft(up, h & 0x1f) ^ g - in);
        int b = h << (g & 0x1f) ^ (seed ^ h);
        int u = g + ((g | g) ^ g & 0x19d);
        for (int i = 2; i > 0; i--) {
            if ((Integer.bitCount(seed) ^ a) < i - 1) {
                b -= Integer.rotateRight(u, a & 0x1f) ^ (u ^ in);
            } else {
                u ^= (b + b) * 719 ^ b >> (a & 0x1f);
            }
        }

        return Integer.rotateLeft(a - (b + u), 21) - u ^ b;
    }

    /**
     * Produces one printable character per input character, so the output length equals the capped
     * input length.
     */
    public String encodePrintable(String in) {
        int s = seed, h = 458149812, g = Integer.reverse(s) ^ 0x1b4ecfb4;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (s + seed > c) {
                s = h + c;
            } else {
                g += (h + h) * 989 ^ (Integer.reverseBytes(seed) ^ g);
            }
            h ^= g * s;
            s += Integer.rotateRight(g, g & 0x1f);

            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(h, j & 0x1f) > h) {
                    g += seed ^ s;
                } else {
                    h *= h;
                }
            }
            g += h - seed;
            // Masking to 6 bits and adding 32 keeps every output character in 32..95, from space
            // to underscore: 0 gives space and 63 gives underscore.
            sb.append((char) (((Integer.rotateLeft(h, 18) + g ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts inputs under keys made of the trimmed text plus a state-derived hex suffix, so one
     * string can be counted under different keys at different positions. LinkedHashMap keeps keys
     * in order of first appearance.
     */
    public Map<String,Integer> countOccurrences(String[] in) {
        int s = seed, h = 458149257, g = Integer.bitCount(s) ^ 0x1b4ecd89;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = in[i];
            // A null element contributes hash 0 and an empty text part. The hash is taken before
            // trimming, so "a " and "a" share a text part but feed different hashes.
            int p = (x == null) ? 0 : x.hashCode();
            int[] d = new int[2];
            int a = g ^ (Integer.rotateRight(g, h + (h - h) & 0x1f) ^ s + g);
            h = (a + p) * 937;
            s <<= seed & 0x1f;
            int b = s + p;
            g = a + (b - b);
            d[0] = Integer.rotateRight(s, p & 0x1f);
            d[1] = Integer.bitCount(s) ^ h;

            for (int k = 0; k < 2; k++) {
                s = ((seed | g) ^ g & 0x315) - (s ^ Integer.bitCount(d[k]));
            }

            // The suffix is the low five bits in hex, "0" to "1f". Keys are plain concatenation,
            // so "a1" with suffix "f" and "a" with suffix "1f" both give "a1f" and share one
            // count.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) - g ^ s) & 0x1f);
            Integer prev = m.get(key);
            // The first sighting stores 1 and later ones add 1 to the stored count.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Maps each element to one output int while h, g and s carry over, so output i depends on all
     * earlier elements as well.
     */
    public int[] transformInts(int[] in) {
        int s = seed, h = 458149493, g = Integer.reverse(s) ^ 0x1b4ece75;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            Integer.lowestOneBit(g);
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                g ^= g - s;
            }
            int a = g - x + Integer.rotateLeft(g, x & 0x1f);
            int b = a + a - (Integer.reverse(x) ^ s);
            int c = s ^ Integer.lowestOneBit(s);
            h = a - (b - a);
            int e = b + (c - b);
            s = (seed + h) * 675;
            g = e - ((h ^ e) + (s ^ s));
            out[i] = Integer.rotateLeft(h, 14) ^ s ^ g;
        }
        return out;
    }

    /**
     * Tallies weighted hits into 12 buckets while scanning the first 64 characters from last to
     * first. Each character adds between 1 and 4 in total, so a 10-character string adds 10 to 40
     * across the array.
     */
    public int[] bucketCounts(String in) {
        int s = seed, h = 458149307, g = Integer.reverseBytes(s) ^ 0x1b4ecdbb;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int sq = g * g;
            int a;
            if (sq != s) {
                a = s + ((g << (h & 0x1f)) - seed * g);
                g += h - c ^ h * c;
            } else {
                a = s + ((s | g) ^ s & 0x2dd ^ sq);
            }
            int r = h & 0x1f;
            s = (a >> r) + Integer.rotateRight(g, r);

            for (int j = 0; j < 2; j++) {
                g = (g + h) * 425;
            }

            h = h - seed + (Integer.rotateLeft(s, seed & 0x1f) - seed * s);
            g -= Integer.reverseBytes(s) ^ s;
            // Clearing the sign bit before % keeps the index in 0..11, because Java's % keeps a
            // negative dividend's sign; a mixed value of -1 becomes 2147483647 and lands in bucket
            // 7.
            counts[((Integer.rotateLeft(h, 23) + g ^ s) & 0x7fffffff) % 12] += (g & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes each byte with a state seeded from both k and seed, so the same bytes give different
     * output for different k.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int h = k ^ seed;
        int g = 458149123;
        int b = Integer.bitCount(h) ^ 0x1b4ecd03;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // v is sign-extended when used in int arithmetic below, so byte -1 acts as 0xffffffff,
            // not 255.
            byte v = in[i];
            int[] z = new int[3];
            int a = h + (g - b);
            z[0] = a - a;
            z[1] = a ^ g;
            z[2] = g >>> (a & 0x1f);

            for (int j = 0; j < 3; j++) {
                g ^= b * b - (b >>> (z[j] & 0x1f));
            }
            g -= (a + b) * 333 + ((v | b) ^ b & 0x104);
            h = a - (b - b);

            int r = 3;
            do {
                if (h + seed <= r) {
                    g = (g + h) * 963;
                } else {
                    b = seed * g + Integer.rotateLeft(h, b & 0x1f);
                }
            } while (--r > 0);
            // Rotating g left by 24 equals rotating right by 8, so g's bits 8 to 15 reach the low
            // byte kept by the cast before the xor with h and b.
            out[i] = (byte) (Integer.rotateLeft(g, 24) ^ h ^ b);
        }
        return out;
    }

    /**
     * Maps each capped byte to one output byte; h carries into the next element, and g is rebuilt
     * from the current byte and seed at each step.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int h = k ^ seed;
        int g = Integer.reverse(h) ^ 0x1b4ecfdb;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            // bitCount sees the sign-extended int, so byte -1 counts 32 set bits, not 8.
            int a = (458149851 >> (g & 0x1f)) + (h ^ Integer.bitCount(v));
            int b = a + 458149851;
            int c = (g ^ seed) + b;
            int d = (b ^ a + c) - (c * c - (458149851 + v));
            h = d ^ (d >> 27 ^ Integer.rotateRight(d, d & 0x1f));
            g = 458149851 << (seed & 0x1f) ^ v * 458149851;
            int u = 2;
            while (u-- > 0) {
                g = g + (g - h ^ ((h | 0x1b4ecfdb) ^ h & 0x203)) + (916299702 + (Integer.highestOneBit(seed) ^ h));
            }

            out[i] = (byte) (Integer.rotateLeft(458149851, 17) + g ^ h);
        }
        return out;
    }

    /**
     * Splits the capped string with a boundary test on bit 1 (mask 2) of the mixed value; joining
     * the pieces rebuilds the first 64 characters.
     */
    public String[] splitBoundaries(String in) {
        int s = seed, h = 458149567, g = Integer.reverseBytes(s) ^ 0x1b4ecebf;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            switch (h * s & 3) {
                case 0: s -= (g | s) ^ g & 0x91; break;
                case 1: h ^= (h ^ s) + (Integer.bitCount(h) ^ s); break;
                default: s += Integer.reverse(g) ^ h;
            }
            g = g + c - (h + h);
            s += Integer.rotateLeft(s, seed & 0x1f) ^ g << (c & 0x1f);
            for (int j = 0; j < 4; j++)
                g = g - (h + g) ^ (Integer.highestOneBit(s) ^ s) - h * j;
            h -= g - seed;
            cur.append(c);
            if (((Integer.rotateLeft(h, 28) + g ^ s) & 2) == 0) {
                res.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Only the bit count of the helper's result xored with seed is used, a value in 0..32, so for
     * a fixed seed this method returns at most 33 distinct results. A new MixDigest is created on
     * each call.
     */
    public int mixViaHelper(int in) {
        int bits = Integer.bitCount(new MixDigest().mixRotate(in) ^ seed);
        int g = bits ^ 0x1b4ece57;
        int s = seed;
        int h = 458149463 + s - bits;
        int t = h - (Integer.rotateLeft(h, s & 0x1f) + (Integer.reverseBytes(h) ^ h));
        return Integer.rotateLeft(916298926 - (g - (g - 458149463)), 10) ^ t ^ h >> 1;
    }

    /**
     * Same counting scheme as countOccurrences with a different state walk and rotate, so the same
     * input array generally gets different suffixes here.
     */
    public Map<String,Integer> countSuffixKeys(String[] in) {
        int s = seed, h = 458149530, g = Integer.reverseBytes(s) ^ 0x1b4ece9a;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = in[i];
            int p = (x == null) ? 0 : x.hashCode();
            int a = s - (g - g + p * h);
            int[] d = new int[3];
            h -= h >>> (h & 0x1f);
            s = a ^ (h ^ seed);
            d[0] = Integer.rotateRight(g, seed & 0x1f);
            d[1] = Integer.lowestOneBit(g) ^ g;
            d[2] = (seed + h) * 979;

            for (int k = 0; k < 3; k++) {
                s = (s + h) * 299 ^ ((d[k] | h) ^ h & 0x8f);
            }

            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) - g ^ s) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Same trimmed-text-plus-hex-suffix counting, with a two-round inner loop in which the element
     * hash p enters both g and h.
     */
    public Map<String,Integer> countHexKeys(String[] in) {
        int s = seed, h = 458149311, g = Integer.bitCount(s) ^ 0x1b4ecdbf;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = in[i];
            int p = (x == null) ? 0 : x.hashCode();
            int a = g ^ (g >>> (h & 0x1f) ^ h + h);
            g = a - (s - seed ^ a - p);

            int t = s ^ g << (p & 0x1f);
            for (int j = 0; j < 2; j++) {
                g += Integer.rotateLeft(h, h & 0x1f) + (h ^ p);
                h ^= (g + t) * 349 - g * j;
            }
            s = g + h + (seed + h);
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) + g ^ s) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * s stays equal to seed throughout, while h and g carry across elements, so each output still
     * depends on earlier inputs. The output length equals the capped input length.
     */
    public int[] transformIntsAlt(int[] in) {
        int s = seed, h = 458149437, g = Integer.reverse(s) ^ 0x1b4ece3d;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int a = g + (Integer.rotateRight(h, h & 0x1f) - (h + g) * 955);
            for (int b = 3; b > 0; b--) {
                h = (a + a + (a ^ x) >> ((b - 1) & 0x1f)) - seed * a;
            }
            int r = s & 0x1f;
            int e = a - (h << r ^ (Integer.bitCount(s) ^ s));
            int q = x & 0x1f;
            int c = e - ((e >> q) + (h + s) * 247);
            switch (((c | s) ^ c & 0x3b4) & 3) {
                case 0: Integer.rotateRight(c, seed & 0x1f); break;
                case 1: break;
                case 2: h += (Integer.reverseBytes(h) ^ s) + (c + c) * 643; break;
                default: h += s >> r;
            }
            g = s << q;
            out[i] = Integer.rotateLeft(h, 3) + g ^ s;
        }
        return out;
    }

    /**
     * Emits one character per input position, each in 32..95 by the same mask-and-offset rule as
     * encodePrintable, with an output length equal to the capped input length.
     */
    public String encodeAlt(String in) {
        int s = seed, h = 458149220, g = Integer.bitCount(s) ^ 0x1b4ecd64;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int a = h ^ Integer.rotateRight(s, seed & 0x1f);
            h = a + (a ^ a ^ (seed + a) * 339);
            for (int j = 0; j < 1; j++) {
                if (g << (h & 0x1f) == h) {
                    s = ((h | g) ^ h & 0x3d5) + ((seed | h) ^ h & 0x106);
                } else {
                    g += Integer.rotateLeft(s, s & 0x1f);
                }
            }
            Integer.rotateLeft(s, seed & 0x1f);
            Integer.reverseBytes(h);
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(s, h & 0x1f);
            }
            g = Integer.rotateRight(s, seed & 0x1f) + (s + h) * 691;

            sb.append((char) (((Integer.rotateLeft(h, 19) ^ s ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last position whose check equals target, or -1 for no match or a null or empty
     * array.
     */
    public int findSeedIndex(int[] keys, int target) {
        int h = seed ^ target;
        Integer.reverse(h);
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        int mark = -1;
        int g = 458149058;
        for (int t = 0; t < len; t++) {
            int key = keys[t];
            h -= (g | h) ^ g & 0x34b;
            int a = Integer.rotateRight(h, seed & 0x1f) + (Integer.bitCount(h) ^ g);
            g -= Integer.rotateLeft(a, a & 0x1f);
            int b = a - (h ^ h);
            for (int j = 0; j < 4; j++) {
                g -= b >> (g & 0x1f) >= b ? (g | b) ^ g & 0x2a3 : Integer.highestOneBit(h) ^ b;
            }
            // Addition binds tighter than xor, so this compares h ^ (rotated g + b) with target.
            if ((h ^ Integer.rotateLeft(g, 4) + b) == target) {
                mark = t;
            }
        }
        return mark;
    }

    /**
     * Nine-bucket variant of bucketCounts, again scanning the first 64 characters backwards and
     * adding 1 to 4 per character.
     */
    public int[] bucketCountsNine(String in) {
        int s = seed, h = 458149052, g = Integer.reverseBytes(s) ^ 0x1b4eccbc;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            h += Integer.rotateRight(s, c & 0x1f) ^ Integer.rotateRight(s, seed & 0x1f);
            int a = g - Integer.rotateRight(h, seed & 0x1f);
            for (int j = 1; j > 0; j--) {
                if (a - (j - 1) != a) {
                    a += seed * h;
                } else {
                    a += h;
                }
            }
            g = a ^ h;
            s += (Integer.highestOneBit(c) ^ h) + (c ^ h);
            // Clearing the sign bit before % 9 keeps the index in 0..8; a mixed value of -1
            // becomes 2147483647 and lands in bucket 1.
            counts[((Integer.rotateLeft(h, 14) + g ^ s) & 0x7fffffff) % 9] += (g & 3) + 1;
        }
        return counts;
    }

    /**
     * Follows the shared search contract: the last matching position, or -1 for no match or a null
     * or empty array.
     */
    public int findTagIndex(int[] keys, int target) {
        int h = seed ^ target;
        int g = Integer.bitCount(h) ^ 0x1b4ecf0d;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        int mark = -1;
        for (int t = 0; t < len; t++) {
            int key = keys[t];
            int a = h - ((seed | 0x1b4ecf0d) ^ 0x208);
            int k = 3;
            int s;
            do {
                s = seed;
                if (458149645 + s == a) {
                    g += -1855846743 + ((0x1b4ecf0d | s) ^ 0x300);
                } else {
                    g += 458149645 >>> (s & 0x1f) ^ 458149645 >> (g & 0x1f);
                }
            } while (--k > 0);
            Integer.rotateRight(g, s & 0x1f);
            h = Integer.rotateLeft(458149645, 13);
            if ((Integer.rotateLeft(458149645, 28) + g ^ h) == target) {
                mark = t;
            }
        }
        return mark;
    }

    /**
     * Counts trimmed strings under hex-suffixed keys; the suffix uses a rotate by 10 combined with
     * s and g.
     */
    public Map<String,Integer> countKeysMixed(String[] in) {
        int s = seed, h = 458149874, g = Integer.bitCount(s) ^ 0x1b4ecff2;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = in[i];
            int p = (x == null) ? 0 : x.hashCode();
            h -= g - seed;
            // Signed comparison, so any negative xor result takes the first branch.
            if ((h ^ g) <= 19) {
                s += g * h;
            } else {
                s ^= (Integer.reverseBytes(g) ^ s) + (Integer.lowestOneBit(h) ^ g);
            }

            for (int j = 3; j > 0; j--) {
                if ((g + h) * 933 <= j - 1) {
                    g ^= h ^ g;
                } else {
                    g = Integer.rotateRight(g, (j - 1) & 0x1f);
                }
            }

            int a = g ^ h - g + Integer.rotateLeft(h, p & 0x1f);
            g = a + ((a | h) ^ a & 0xb0);
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ s ^ g) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Byte mixer keyed by k and seed; b, g and h carry across elements, so each output byte
     * depends on all earlier input bytes.
     */
    public byte[] mixBytesWithKey(byte[] in, int k) {
        int h = k ^ seed;
        int g = 458149798;
        int b = Integer.bitCount(h) ^ 0x1b4ecfa6;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            for (int j = 0; j < 4; j++) {
                if (h - seed <= h) {
                    g = h + h;
                } else {
                    h += Integer.rotateLeft(h, seed & 0x1f);
                }
            }
            // h ^ h is zero, so this xors h with the negated sum of b and the sign-extended byte.
            h ^= (h ^ h) - (b + v);

            if (g >>> (b & 0x1f) > h) {
                b *= seed;
                g += h + g ^ b << (v & 0x1f);
            } else {
                h += Integer.reverseBytes(h) ^ b ^ (seed ^ h);
            }
            b ^= (h + g) * 811;
            g -= Integer.rotateRight(h, v & 0x1f) + (Integer.reverseBytes(b) ^ b);
            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(g, 24) - b ^ h);
        }
        return out;
    }

    /**
     * Walks the capped keys, where each key feeds g, and returns the last position whose check
     * equals target, or -1.
     */
    public int findCodeIndex(int[] keys, int target) {
        int h = seed ^ target;
        Integer.reverseBytes(h);
        int mark = -1;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        int g = 458149178;
        for (int i = 0; i < len; i++) {
            int key = keys[i];
            int s = seed;
            int a = h & 0x226 ^ (h | s);
            int b = a ^ a - a;
            int c = g + s;
            h = b ^ (b + c) * 579 - (c << (s & 0x1f));
            g -= (key + c) * 53;

            for (int j = 0; j < 2; j++) {
                g += h;
                c = Integer.rotateRight(c, j & 0x1f);
            }

            if ((Integer.rotateLeft(g, 31) ^ h ^ c) == target) {
                mark = i;
            }
        }
        return mark;
    }

    /**
     * Builds a new map whose keys are the prefix, the original key text and a hex state suffix,
     * and whose values are the original values as strings; a null map returns an empty map and a
     * null prefix acts as empty.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int s = seed, h = 458149510, g = Integer.bitCount(s) ^ 0x1b4ece86;
        Map<String,String> m = new LinkedHashMap<>();
        if (in == null) return m;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashing never sees null.
            String key = String.valueOf(e.getKey());
            int p = key.hashCode();
            int a = s ^ Integer.rotateRight(g, h & 0x1f) - ((h | p) ^ h & 0x382);
            g >>>= g & 0x1f;
            int b = a - (a - seed - ((h | a) ^ h & 0x19e));

            if (h + g < g) {
                s = b - ((Integer.bitCount(h) ^ g) + (h ^ g));
                h = (seed + s) * 533;
            } else {
                s = b ^ h ^ (seed + h) * 45;
            }

            h = (h * g ^ p + s) - (Integer.reverse(g) ^ g ^ g >>> (s & 0x1f));

            switch (s + s & 3) {
                case 0: h = g - s + (s - h); break;
                case 1: g -= Integer.rotateLeft(h, g & 0x1f) ^ s * g; break;
                default: s += Integer.highestOneBit(g) ^ s;
            }

            // toHexString prints the full unsigned int, 1 to 8 digits: 10 gives "a" and -1 gives
            // "ffffffff". If two entries produce the same new key, the later put replaces the
            // earlier value.
            m.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 23) ^ s ^ g), String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Shares the search contract: the last matching position, or -1 for no match or a null or
     * empty array.
     */
    public int findKeyIndex(int[] keys, int target) {
        int h = seed ^ target;
        int p = 458149249;
        int g = Integer.reverseBytes(h) ^ 0x1b4ecd81;
        int mark = -1;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        for (int i = 0; i < len; i++) {
            int key = keys[i];

            int j = 3;
            do {
                // Signed compare of a rotated p against the loop counter j, which runs 3, 2, 1.
                if (Integer.rotateRight(p, seed & 0x1f) < j) {
                    h = (p + p) * 627;
                } else {
                    g += Integer.highestOneBit(j) ^ p;
                }
            } while (--j > 0);

            h = Integer.rotateRight(h, seed & 0x1f) + (g - p);
            Integer.highestOneBit(p);
            g = (h >> (p & 0x1f)) - h * h - (p + p);
            p ^= g >> (h & 0x1f);

            if ((Integer.rotateLeft(p, 8) ^ h ^ g) == target) {
                mark = i;
            }
        }
        return mark;
    }

    /**
     * Scales each element by a factor in 1..128 over a divisor of at least 1, as in mixDoubles, so
     * sign, zero, NaN and infinities carry through unchanged in kind.
     */
    public double[] mixDoublesAlt(double[] in) {
        int s = seed, h = 458149311, g = Integer.bitCount(s) ^ 0x1b4ecdbf;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern enter the state, so 1.0 and 2.0 feed the
            // same bits value.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int m = s * s;
            for (int j = 0; j < 2; j++) {
                int a = (h ^ g) + (g - bits);
                h = a + (g * j + (Integer.lowestOneBit(a) ^ m));
            }
            int b = m - (seed + m + (Integer.bitCount(h) ^ h));
            h += h + g;
            g = g + g + Integer.rotateLeft(h, seed & 0x1f);
            s = b ^ bits * h;
            out[i] = in[i] * (((Integer.rotateLeft(h, 7) ^ s ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }
}
