package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing functions over numbers, strings and arrays.
 * Array inputs are capped at 32 (16 per matrix dimension) elements and
 * string inputs at 64 characters.
 */
public final class MixHasher3 {
    /**
     * Every method reads seed when it runs rather than caching it. Assigning a new value changes
     * all later results, and because the field is public and not final, any caller can do so.
     */
    public int seed = 781757;

    public final long salt;

    public MixHasher3() {
        salt = 950836501L;
    }

    public long mixLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837432;
        int m = bitCount ^ 0x38aca0b8;
        // A null array is treated as empty, and the result then depends only on seed.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are consumed last to first, so reordering the input changes the result.
            // Only the first 32 elements are read, and each long is folded to 32 bits by XOR-ing
            // its two halves.
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int t = s - (h ^ s);
            h -= seed + h >= 1 ? h - t : m * h + (t ^ m);
            // Java uses only the low 5 bits of an int shift or rotate distance anyway. The & 0x1f
            // makes that explicit and keeps the count in 0 to 31 even for negative x.
            int sh = x & 0x1f;
            int u = m ^ Integer.rotateRight(m, sh);
            int w = t - h;
            Integer.rotateRight(u, sh);
            for (int k = 0; k < 2; k++) { w -= h * u - (h + h); }
            m = u - ((u | w) ^ u & 0x384);
            s = w - (m + m - Integer.rotateRight(w, m & 0x1f));
        }
        // Masking h with 0xFFFFFFFFL stops sign extension from overwriting the upper word. For h =
        // -1 and an upper part of 0, the result is 0x00000000FFFFFFFF rather than -1. The upper
        // word holds the second mix and the lower word holds h itself.
        return ((long) (Integer.rotateLeft(h, 19) - m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837016;
        int m = reverse ^ 0x38ac9f18;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // Insertion order keeps keys in the order they were first seen. A repeated key increments
        // its count instead of adding an entry.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            // A null element hashes as 0, and hashCode is never called on it.
            int x = (v == null) ? 0 : v.hashCode();
            int sh = x & 0x1f;
            int t = s - (((h | s) ^ h & 0x80) + (h >>> sh));
            for (int k = 0; k < 4; k++) {
                if (m * k <= t) {
                    m ^= m ^ x;
                } else {
                    m <<= h & 0x1f;
                }
            }
            h = h - Integer.rotateLeft(t, t & 0x1f) ^ (x ^ m);
            s = t + (t - t);
            int u = (m + m) * 725 ^ Integer.rotateRight(s, seed & 0x1f);
            m = u + ((u + u) * 839 + (u ^ u)) ^ Integer.rotateLeft(s, sh);
            // A key is the trimmed string plus one or two lowercase hex digits of a 5-bit value
            // ("0" to "1f"). Inputs that differ only in surrounding whitespace can therefore share
            // a key, and a null element contributes an empty prefix.
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + m ^ s) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    public int mixInt(int x) {
        // The fully qualified name is required because inside this class the simple name
        // MixHasher3 means this class, not the one in package rounds. A new instance is built on
        // every call.
        int r = new rounds.MixHasher3().mixIntRounds(x);
        int t = seed ^ r;
        int u = Integer.reverseBytes(t) ^ 0x38ac9de0;
        int w = 950836704 - (950836704 - t + (u << (t & 0x1f)));
        int v = w + (w - r);
        int y;
        if (v << (r & 0x1f) > 27) {
            y = t * u ^ t;
            v = y >>> (seed & 0x1f);
        } else {
            y = t - ((t | v) ^ t & 0x1dc);
        }
        int z = (u | y) ^ u & 0x14d;
        Integer.reverse(seed);
        Integer.reverseBytes(z);
        for (int i = 0; i < 4; i++) { z += (seed | v) ^ v & 0x2f1; }
        return y ^ Integer.rotateLeft((y | v) ^ y & 0xd ^ v << (v & 0x1f) ^ v, 13) ^ z;
    }

    /**
     * Characters are read from the end, so each chunk and the chunk order are reversed. Joining
     * the chunks yields the first 64 characters in reverse. A chunk closes whenever bit 2 of the
     * mix is zero, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836799;
        int m = reverse ^ 0x38ac9e3f;
        if (text == null) { text = ""; }
        // The limit counts UTF-16 chars, so a supplementary character at positions 63 and 64 is
        // cut in half.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            m += (m | s) ^ m & 0x201 ^ ((s | h) ^ s & 0x131);
            h = (s >> (c & 0x1f)) + (h + h) * 527;
            s ^= (s + h) * 673 + (Integer.highestOneBit(h) ^ h);
            switch (s - c & 0x3) {
                case 0: h -= (m ^ m) - ((seed | h) ^ h & 0x1f0); break;
                case 1: m = h - seed; break;
                case 2: m *= m; break;
                case 3: s ^= h - c; break;
                default: m = Integer.rotateLeft(m, h & 0x1f);
            }
            buf = buf.append((char) c);
            if (((Integer.rotateLeft(h, 2) + m ^ s) & 0x4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        // The tail that never reached a boundary is still emitted, so no character is lost and no
        // chunk is ever empty.
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out.toArray(new String[out.size()]);
    }

    public Map<String, Integer> countHashedKeys(String[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837303;
        int m = bitCount ^ 0x38aca037;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            h ^= h + h;
            int t = s - ((s ^ s) + s * m);
            int sh = t & 0x1f;
            int u;
            if (t >> sh >= 18) {
                m += (seed | t) ^ t & 0x3f;
                u = (h + t) * 411 ^ ((m | m) ^ m & 0x1cd);
            } else {
                u = Integer.rotateRight(t, sh);
            }
            int w = t ^ u;
            int hs = h & 0x1f;
            int rotated = Integer.rotateLeft(m, hs);
            s = w + (Integer.rotateRight(h, hs) ^ rotated);
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ s ^ m) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x38aca0de;
        int w = Integer.rotateRight(u, 30) - (950837470 - u);
        switch ((seed ^ t) & 0x3) {
            case 0: u += ((u | u) ^ u & 0x2bb) + Integer.rotateLeft(w, t & 0x1f); break;
            case 1: t = w - a; break;
            case 2: u = u & 0x223 ^ (u | a); break;
            default: w += t ^ w ^ Integer.rotateLeft(u, t & 0x1f);
        }
        int y = w - ((w | u) ^ w & 0x1d7);
        int z = u + Integer.rotateLeft(y, a & 0x1f) ^ y >> (t & 0x1f);
        int q = y + (z + z);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 1, plus 0 to 255 mixed bits, makes both operands at least 1, so the GCD is of
        // positive numbers and is never zero.
        long g = Math.abs((long) a) + (t & 0xff) + 1L;
        long r = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0) { long rem = g % r; g = r; r = rem; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips all 32 upper bits of the GCD.
        return g ^ (t ^ Integer.rotateLeft(q, 11) ^ z);
    }

    public List<Long> hashSequence(int n) {
        int s = seed ^ n;
        int bitCount = Integer.bitCount(s);
        int h = 950836678;
        int m = bitCount ^ 0x38ac9dc6;
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list and n above 64 gives 64 entries. n also enters the start
        // state through seed ^ n, so results for different n need not share a prefix.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int sh = m & 0x1f;
            int t = s + (s * h ^ Integer.rotateRight(s, sh));
            Integer.rotateRight(t, sh);
            for (int k = 0; k < 3; k++) { h -= m + m + Integer.rotateLeft(t, seed & 0x1f); }
            int u = m ^ (m - h ^ seed * h);
            s = t - (h >> (t & 0x1f) ^ t * h);
            int w = h - u;
            switch (w & 0x3) {
                case 0: u = Integer.rotateLeft(u, s & 0x1f); break;
                case 1: s = (s + u) * 483; break;
                case 2: h -= w ^ Integer.rotateLeft(u, u & 0x1f); break;
                case 3: s -= (Integer.bitCount(i) ^ u) + (u + i); break;
                default: h -= (Integer.lowestOneBit(i) ^ s) + ((h | h) ^ h & 0x235);
            }
            m = u ^ (Integer.lowestOneBit(i) ^ h) + (u << (s & 0x1f));
            out.add(Long.valueOf(((long) (Integer.rotateLeft(h, 30) - m ^ s) << 32) ^ (h & 0xFFFFFFFFL)));
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950836740;
        int m = bitCount ^ 0x38ac9e04;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // The output has one entry per element read, at most 32, and null input gives an empty
        // array.
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. Doubles that differ
            // only in sign, exponent or upper mantissa bits therefore feed the same x.
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = s ^ h - seed;
            m = (m ^ h) + Integer.rotateLeft(t, x & 0x1f);
            s = t + (((m | t) ^ m & 0x25c) - (h - m));
            Integer.reverseBytes(s);
            for (int k = 0; k < 3; k++) { h = s << (h & 0x1f); }
            for (int k = 0; k < 4; k++) {
                if (((s | s) ^ s & 0x25d) != s) {
                    s += Integer.bitCount(seed) ^ m;
                } else {
                    h += s * k - (s - m);
                }
            }
            // The factor is (k + 1) / (|m| + 1) with k in 0 to 127. Converting m to double before
            // abs avoids Math.abs(Integer.MIN_VALUE) overflowing, and the +1 keeps the divisor at
            // least 1. For example, 2.0 with k = 3 and m = -7 gives 2.0 × 4 / 8 = 1.0. Since the
            // factor is positive, zero stays zero, NaN stays NaN and an infinity keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(h, 4) - m ^ s) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public int[] charBuckets(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837055;
        int m = reverse ^ 0x38ac9f3f;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        // The bucket count is fixed at fifteen regardless of length, and null or empty text
        // returns all zeros.
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            switch ((Integer.bitCount(s) ^ h) & 0x3) {
                case 0: h ^= Integer.rotateRight(m, m & 0x1f); break;
                case 1: h -= (m + h) * 743; break;
                case 2: h += h * c; break;
                case 3: s ^= s ^ c ^ (Integer.bitCount(m) ^ m); break;
                default: h -= (m | m) ^ m & 0xce;
            }
            int[] parts = new int[4];
            h -= (seed | m) ^ m & 0xcc;
            parts[0] = (h + c) * 117;
            parts[1] = s - c;
            parts[2] = Integer.bitCount(h) ^ m;
            parts[3] = s + s;
            for (int k = 0; k < 4; k++) { m -= (m ^ s) + (h & 0x344 ^ (parts[k] | h)); }
            int t = s ^ (Integer.bitCount(m) ^ h);
            m -= (t + h) * 533;
            int u = t + ((m >> (t & 0x1f)) - (t - c));
            s = u ^ c + u + Integer.rotateRight(m, u & 0x1f);
            // Clearing the sign bit before % keeps the index in 0 to 14, since % on a negative int
            // is negative in Java. For example, a mix of -1 becomes 2147483647 and lands in bucket
            // 7. Each character adds 1 to 4, so the counts sum to between limit and 4 × limit.
            out[((Integer.rotateLeft(h, 22) - m ^ s) & 0x7FFFFFFF) % 15] += (m & 3) + 1;
        }
        return out;
    }

    public long[] prefixHashes(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837471;
        int m = reverse ^ 0x38aca0df;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = m ^ s - s - (s >> (s & 0x1f));
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(t, t & 0x1f) > t) {
                    h ^= s;
                } else {
                    h ^= s ^ h;
                }
            }
            m = t ^ s + seed - x * h;
            s = seed * m - (s + m) * 365;
            // acc is a running XOR, so out[i] covers elements 0 to i, and out[i] ^ out[i - 1]
            // recovers element i's own term.
            acc ^= ((long) (Integer.rotateLeft(h, 29) + m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public long[] cumulativeHashes(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836611;
        int m = reverseBytes ^ 0x38ac9d83;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = h - ((s + s) * 711 + Integer.rotateRight(h, m & 0x1f));
            for (int k = 0; k < 3; k++) {
                if (s * seed != s) {
                    m -= ((m | m) ^ m & 0x1a4) + (t - s);
                } else {
                    m = (t | t) ^ t & 0x140;
                }
            }
            h = (s | seed) ^ s & 0x270;
            s ^= (x + h) * 441;
            // This uses the same running XOR: the XOR of neighbouring outputs isolates one
            // element's term.
            acc ^= ((long) (Integer.rotateLeft(h, 19) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836780;
        int m = reverseBytes ^ 0x38ac9e2c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            h = h - (Integer.rotateRight(s, h & 0x1f) + (s - x)) + (m * s + s);
            int t = m - (s - seed) ^ ((seed | s) ^ s & 0x20c);
            int u = ((s - ((t ^ h) - (s + t) * 415) | h) ^ h & 0x348) + (Integer.highestOneBit(h) ^ h);
            if (Integer.rotateRight(t, t & 0x1f) >= t) {
                h ^= ((u | u) ^ u & 0x113) + (t ^ Integer.highestOneBit(t));
                m = h - u;
            } else {
                m = t + (Integer.reverse(seed) ^ u);
            }
            s = u - (h + x + (h - h));
            // TreeMap returns buckets in ascending order from 0 to 11, and buckets that receive
            // nothing are absent. A mix of -1 lands in bucket 7.
            int bucket = ((Integer.rotateLeft(h, 27) - m ^ s) & 0x7FFFFFFF) % 12;
            List<Integer> bin = out.get(bucket);
            if (bin == null) { bin = new ArrayList<Integer>(); out.put(bucket, bin); }
            // The stored value is x ^ m, not x itself, so the bin does not hold the original
            // inputs.
            bin.add(Integer.valueOf(x ^ m));
        }
        return out;
    }

    public Map<String, Integer> countPadded(String[] values) {
        int reverse = Integer.reverse(seed);
        int h = 950836772;
        int m = reverse ^ 0x38ac9e24;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            h ^= ((v == null) ? 0 : v.hashCode()) * m;
            Integer.rotateRight(m, m & 0x1f);
            for (int k = 0; k < 4; k++) {
                Integer.lowestOneBit(h);
            }
            int t = seed ^ m;
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((t ^ Integer.rotateLeft(h, 27) ^ m) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    /**
     * There is no loop: the result depends only on n and seed.
     */
    public int mixBits(int n) {
        int t = seed ^ n;
        int u = Integer.reverse(t) ^ 0x38aca0b6;
        int w = u - (t - n + ((u | u) ^ u & 0x226));
        if ((w + seed) * 617 > 950837430) {
            t ^= (w + seed) * 885 - (Integer.lowestOneBit(seed) ^ t);
        } else {
            w -= w + w;
        }
        int y = Integer.reverseBytes(950837430) ^ w ^ 0xf9740164 ^ t;
        int z = (950837430 + seed) * 465;
        int q = y >> (z & 0x1f) ^ z;
        return y ^ Integer.rotateLeft(q, 1) ^ (w ^ q);
    }

    /**
     * The output has the input's length up to 32 bytes, and null gives an empty array. k affects
     * the result only through k ^ seed.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int t = k ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 950837021;
        int m = bitCount ^ 0x38ac9f1d;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is sign-extended when promoted to int, so bytes 0x80 to 0xFF enter the product as
            // negative values.
            int u = t - (m - t * b);
            for (int n = 4; n > 0; n--) { Integer.lowestOneBit(n); }
            t = u - (h ^ h);
            m = (h | h) ^ h & 5 ^ t + t;
            h += (m >> (b & 0x1f)) - (h + h);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 15) ^ t ^ m);
        }
        return out;
    }

    /**
     * Mixing runs first and sorting afterwards, so output positions no longer correspond to input
     * positions.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836556;
        int m = reverseBytes ^ 0x38ac9d4c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int k = 0; k < 3; k++) {
                if (h * s != s) {
                    s = h >> (x & 0x1f);
                } else {
                    h ^= m + k ^ h + h;
                }
            }
            int t = m + h * h;
            if (Integer.rotateLeft(h, h & 0x1f) < t) {
                h = seed + t;
            } else {
                s = h - h;
            }
            m = t * seed ^ h << (s & 0x1f);
            int u = s ^ h - m - (h >> (seed & 0x1f));
            s = u + (seed ^ u);
            out[i] = Integer.rotateLeft(h, 31) - m ^ s;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i]; int j = i - 1;
            // Shifting only on strict comparison keeps equal values in order, which makes the sort
            // stable. With at most 32 elements, there are at most 496 comparisons.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    public int findLastIndex(int[] values, int target) {
        int t = seed ^ target;
        int reverse = Integer.reverse(t);
        int h = 950837144;
        int m = reverse ^ 0x38ac9f98;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int u = t - ((m + h) * 731 - (t + t));
            for (int k = 0; k < 3; k++) {
                int v = m + ((m >> (m & 0x1f)) - h * x);
                m = v ^ v - k;
            }
            int w = h - (u + m) * 241;
            for (int k = 0; k < 3; k++) {
                if (((seed | w) ^ w & 0x2bd) <= u) {
                    u += w + m + (u + u);
                } else {
                    w += m << (u & 0x1f);
                }
            }
            t = u - (m ^ seed);
            h = w + (w - seed);
            // Scanning continues after a hit, so the last matching index wins. -1 means no match
            // among the first 32 elements, or a null array.
            if ((Integer.rotateLeft(h, 24) + m ^ t) == target) { found = i; }
        }
        return found;
    }

    public double[] scaleDoublesRounds(double[] dots) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837416;
        int m = reverseBytes ^ 0x38aca0a8;
        int len = (dots == null) ? 0 : Math.min(dots.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(dots[i]);
            int t = m - ((seed + s) * 477 - (Integer.lowestOneBit(s) ^ s));
            int u = t + h * t;
            switch ((u + h) & 0x3) {
                case 0: h ^= (s >> (x & 0x1f)) - Integer.rotateLeft(s, h & 0x1f); break;
                case 1: u ^= (s + h) * 843; break;
                default: s -= (h ^ x) + ((u | h) ^ u & 0x194);
            }
            int w = u + ((h ^ u) + (h + u) * 751);
            m = w - w;
            for (int k = 0; k < 3; k++) {
                int sh = s & 0x1f;
                int p;
                int q;
                if (Integer.rotateRight(h, sh) <= s) {
                    p = h ^ h;
                    q = m ^ x;
                } else {
                    p = s >>> sh;
                    q = Integer.reverse(seed) ^ s;
                }
                h -= p + q;
            }
            out[i] = dots[i] * (((Integer.rotateLeft(h, 5) + m ^ s) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public int[] mixIntArray(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837218;
        int m = reverse ^ 0x38ac9fe2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            s -= m + (h >> (m & 0x1f)) - x;
            for (int k = 2; k > 0; k--) {
                m = (h >>> (s & 0x1f)) + (h ^ s);
                h ^= h << (k & 0x1f);
            }
            h -= m - x + Integer.rotateLeft(h, h & 0x1f);
            out[i] = Integer.rotateLeft(h, 30) - m ^ s;
        }
        return out;
    }

    public int[] bucketCounts13(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836979;
        int m = reverse ^ 0x38ac9ef3;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            m = m - (h - h) - (seed + s - (s >> (s & 0x1f)));
            for (int k = 0; k < 4; k++) {
                h += Integer.bitCount(m) ^ h;
                m += (h | s) ^ h & 0x22d;
            }
            s -= ((c | m) ^ m & 0x3b1) - (m >> (m & 0x1f));
            // This is the same non-negative reduction with 13 buckets, so a mix of -1 lands in
            // bucket 10. Characters are read from the end.
            out[((Integer.rotateLeft(h, 6) + m ^ s) & 0x7FFFFFFF) % 13] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * There is no loop: the result depends only on x and seed.
     */
    public int mixSeed(int x) {
        int[] parts = new int[2];
        int t = seed ^ x;
        Integer.reverseBytes(t);
        int u = t - 650547078;
        int w = seed * u + (950837123 >>> (x & 0x1f));
        parts[0] = 0x38ac9f83 ^ u;
        parts[1] = -983237608;
        for (int k = 0; k < 2; k++) {
            w ^= (Integer.highestOneBit(parts[k]) ^ u) - Integer.rotateRight(w, seed & 0x1f);
        }
        return Integer.rotateLeft(950837123, 7) ^ u + ((u + u) * 379 - (950837123 - w)) ^ w;
    }

    public String encodeText(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836956;
        int m = reverse ^ 0x38ac9edc;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            s += (seed + h) * 881;
            int t = h - (Integer.rotateLeft(m, c & 0x1f) ^ Integer.rotateRight(h, s & 0x1f));
            int u;
            if (seed + t <= s) {
                u = t + (Integer.rotateRight(s, t & 0x1f) + m * t);
                s = Integer.lowestOneBit(u) ^ u;
            } else {
                u = t ^ (Integer.reverse(t) ^ m) + (seed + s) * 957;
            }
            int w = u + (m - m - (s << (m & 0x1f)));
            h = w - (w + w) * 485;
            m = s - h + h * s;
            for (int k = 3; k >= 0; k--) {
                if ((s + h) * 637 <= k) {
                    s ^= (seed + s) * 97 ^ s + seed;
                } else {
                    h ^= seed ^ h;
                }
            }
            // The low six bits plus 32 give characters from 32 to 95, space through underscore;
            // for example, 33 yields 'A'. Output length equals the number of characters read,
            // which is at most 64.
            buf.append((char) (((Integer.rotateLeft(h, 20) + m ^ s) & 0x3F) + 32));
        }
        return buf.toString();
    }

    public int[] mixAndSort(int[] values, boolean descending) {
        int reverse = Integer.reverse(seed);
        int h = 950836601;
        int m = reverse ^ 0x38ac9d79;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int k = 0; k < 4; k++) { m ^= (m >> (m & 0x1f)) + (m ^ h); }
            int t = (m | h) ^ m & 0xd9;
            int u = t + h;
            for (int k = 0; k < 4; k++) { m += u * 461; }
            h ^= t >> (m & 0x1f);
            out[i] = t ^ Integer.rotateLeft(h, 21) ^ m;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, Integer> countSuffixed(String[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836561;
        int m = reverseBytes ^ 0x38ac9d51;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String pad = values[i];
            int v = (pad == null) ? 0 : pad.hashCode();
            int t = s - seed * h;
            int sh = v & 0x1f;
            switch (Integer.rotateRight(m, sh) & 0x3) {
                case 0: h -= t; break;
                case 1: t += (m | h) ^ m & 0x2a3; break;
                default: h -= (h + t) * 325;
            }
            int u = t - Integer.rotateLeft(t, sh);
            for (int k = 0; k < 3; k++) { h += (u ^ u) + (Integer.bitCount(seed) ^ h); }
            s = u + (h - u - (u >> sh));
            String key = ((pad == null) ? "" : pad.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + m ^ s) & 0x1F);
            Integer prev2 = out.get(key);
            out.put(key, (prev2 == null) ? 1 : prev2.intValue() + 1);
        }
        return out;
    }

    /**
     * Characters are read from the end, so joining the chunks gives the first 64 characters
     * reversed. A chunk closes when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitByHash(String text) {
        int s = seed;
        int h = 0x38ac9ee9 ^ Integer.reverseBytes(s);
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                int u = s + seed + (s ^ seed);
                h = (seed ^ u) + u * h;
            }
            s += h - h;
            for (int k = 0; k < 2; k++) {
                if ((s + h) * 35 >= h) {
                    h -= (s + s) * 143;
                }
            }
            int t = Integer.highestOneBit(seed) ^ s ^ s - seed;
            buf = buf.append((char) c);
            if (((Integer.rotateLeft(t ^ (t + h) * 955, 21) - h ^ s) & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    public double[] scaleDoublesMixed(double[] dots) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950836561;
        int m = bitCount ^ 0x38ac9d51;
        int limit = (dots == null) ? 0 : Math.min(dots.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int x = (int) Double.doubleToLongBits(dots[i]);
            int t = h - h - (s >>> (m & 0x1f));
            m = t * h;
            switch ((Integer.highestOneBit(seed) ^ m) & 0x3) {
                case 0: m = m & 0x387 ^ (m | m); break;
                case 1: m += (h + m) * 93; break;
                case 2: m ^= t; m -= h * x; break;
                case 3: m -= t * t - (t ^ m); break;
                default: t += Integer.rotateRight(m, m & 0x1f);
            }
            s = t - ((m | h) ^ m & 0xa7);
            int u = h ^ m + h;
            for (int k = 0; k < 4; k++) {
                int w;
                if (((seed | m) ^ m & 0x176) < m) {
                    w = (m + x) * 771 + (s - u);
                } else {
                    m = Integer.rotateLeft(m, m & 0x1f);
                    w = (u + k) * 351;
                }
                m -= w;
            }
            h = u + ((s | m) ^ s & 0x43);
            // This uses the same positive-factor formula as scaleDoubles, with k taken from a
            // different mix.
            out[i] = dots[i] * (((Integer.rotateLeft(h, 4) ^ s ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public long[] deltaHashes(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837043;
        int m = reverseBytes ^ 0x38ac9f33;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = s ^ (values[i] + h ^ (m + h) * 951);
            int u = Integer.rotateLeft(m, seed & 0x1f) - h * t;
            h = u - (seed * u ^ m - t);
            if (h >> (m & 0x1f) == 16) {
                m -= ((m | m) ^ m & 0x197) - (t - m);
                t = h + m;
            } else {
                h = m - m + (Integer.lowestOneBit(m) ^ m);
            }
            s = t - (t + t) * 381;
            m ^= Integer.rotateLeft(s, h & 0x1f);
            // This is a running difference, so out[i - 1] - out[i] gives element i's term, with
            // long wrap-around on overflow.
            acc -= ((long) (Integer.rotateLeft(h, 8) - m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950836977;
        int m = bitCount ^ 0x38ac9ef1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            int t;
            if (m + x != h) {
                int u = h ^ ((m + seed) * 647 ^ m * seed);
                t = m * u - (u & 0x330 ^ (seed | u));
            } else {
                t = h + (s ^ s);
            }
            int w = s ^ s - x + m * m;
            int sh = t & 0x1f;
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) { w = w & 0x1e1 ^ (w | w); }
            h = t + (t >>> sh) - m * x;
            int ms = m & 0x1f;
            s = w + (w >> ms);
            m -= ((x | h) ^ h & 0xe1) + (h >> ms);
        }
        return ((long) (Integer.rotateLeft(h, 2) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public Map<String, Integer> countMixed(String[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836559;
        int m = reverse ^ 0x38ac9d4f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            int x = (v == null) ? 0 : v.hashCode();
            s += seed + s ^ (h + h) * 611;
            m = m + Integer.rotateRight(s, x & 0x1f) - s * s;
            for (int k = 0; k < 3; k++) {
                s ^= Integer.bitCount(m) ^ h;
                h -= (h + h) * 649;
            }
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) ^ s ^ m) & 0x1F);
            Integer prev2 = out.get(key);
            out.put(key, (prev2 == null) ? 1 : prev2.intValue() + 1);
        }
        return out;
    }

    public long hashMatrix(int[][] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837120;
        int m = reverseBytes ^ 0x38ac9f80;
        int rLen = (values == null) ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rLen; i++) {
            int[] row = values[i];
            // Null rows are skipped and rows may differ in length. At most 16 rows and 16 columns
            // are read, 256 cells in all, and each row is read right to left.
            if (row == null) { continue; }
            int cLen = Math.min(row.length, 16);
            for (int j = 0; j < cLen; j++) {
                int v = values[i][cLen - 1 - j];
                h += Integer.rotateLeft(m, m & 0x1f) - (h - m);
                for (int k = 0; k < 3; k++) {
                    int t = m - (seed + h - (m + m) * 947);
                    m = t + (s * h - (t << (h & 0x1f)));
                }
                Integer.rotateLeft(h, h & 0x1f);
                for (int k = 0; k < 3; k++) {
                    int t = Integer.bitCount(m) ^ h;
                    s = Integer.rotateLeft(m, s & 0x1f) ^ t;
                }
                m += s << (v & 0x1f);
                s += Integer.reverse(v) ^ s;
            }
        }
        return ((long) (Integer.rotateLeft(h, 22) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * a and b enter only through a ^ b ^ seed. As a result, mixPair(a, b) equals mixPair(b, a),
     * and mixPair(5, 5) equals mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.bitCount(t) ^ 0x38ac9e56;
        int w = 0x38ac9e56 ^ u * 950836822 - (seed ^ 0x38ac9e56);
        int v = u + Integer.rotateRight(u, w & 0x1f);
        for (int k = 0; k < 3; k++) {
            t -= Integer.highestOneBit(w) ^ v;
            w ^= Integer.reverseBytes(w) ^ t;
        }
        int y = v ^ (Integer.highestOneBit(v) ^ w) - v * w;
        return t ^ Integer.rotateLeft(w, 10) + y;
    }

    /**
     * Characters are read in order, so joining the chunks gives the first 64 characters unchanged.
     * A chunk closes on an even mix.
     */
    public List<String> splitByParity(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837197;
        int m = bitCount ^ 0x38ac9fcd;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                s += m - h;
                m >>>= m & 0x1f;
            }
            int t = h - ((s | s) ^ s & 0x374);
            for (int k = 0; k < 2; k++) { t ^= s - m; }
            h = t - ((m + t) * 253 - Integer.rotateRight(t, c & 0x1f)) ^ m * s;
            m = m + ((h | m) ^ h & 0x2e6) ^ (s + h) * 893;
            buf = buf.append((char) c);
            if (((Integer.rotateLeft(h, 24) + m ^ s) & 0x1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    public int hashTextSeeded(String text, int seed) {
        // The parameter seed shadows the field, so this.seed is the instance field and the bare
        // name is the argument. Both enter only through their XOR, so hashTextSeeded(text, a) on
        // an instance whose field is b equals the call with a and b swapped.
        int t = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 950836864;
        int m = reverseBytes ^ 0x38ac9e80;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int u = t ^ Integer.reverse(h) ^ m;
            int w = (u + h) * 807;
            h = w - h + ((w | u) ^ w & 0x19c);
            m = u + (w - u + w * h);
            for (int k = 0; k < 2; k++) { m += Integer.rotateRight(h, w & 0x1f); }
            t = w ^ (w >> (c & 0x1f) ^ ((h | c) ^ h & 0x373));
        }
        return Integer.rotateLeft(h, 23) ^ t ^ m;
    }

    /**
     * Characters are read from the end, so output position i encodes input character limit - 1 -
     * i. Output uses the same 32 to 95 range.
     */
    public String transformText(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837085;
        int m = reverse ^ 0x38ac9f5d;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            s ^= (s | s) ^ s & 0x342;
            // A NUL character sets h to zero here.
            h *= c;
            for (int k = 0; k < 1; k++) {
                int t = m ^ h * h - ((seed | m) ^ m & 0x39b);
                m = t - (Integer.lowestOneBit(h) ^ h ^ (Integer.lowestOneBit(s) ^ t));
            }
            m = Integer.rotateRight(m, c & 0x1f) ^ (Integer.highestOneBit(h) ^ h);
            Integer.reverseBytes(s);
            for (int k = 0; k < 4; k++) { h = Integer.rotateLeft(s, h & 0x1f) - Integer.rotateLeft(h, s & 0x1f); }
            buf.append((char) (((Integer.rotateLeft(h, 5) ^ s ^ m) & 0x3F) + 0x20));
        }
        return buf.toString();
    }

    public long gcdMixed(int a, int b) {
        int t = a ^ b ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 950837036;
        int m = bitCount ^ 0x38ac9f2c;
        for (int k = 0; k < 2; k++) { h = (h + t) * 917 - Integer.rotateLeft(t, m & 0x1f); }
        int u = (h | m) ^ h & 0x36a;
        int w = m ^ (Integer.lowestOneBit(a) ^ m);
        int v = u - w;
        int y = w - v + Integer.rotateLeft(v, seed & 0x1f);
        long g = Math.abs((long) a) + (u & 0xff) + 1L;
        // Same rule as gcdMix: the long widening and the +1 keep both operands at least 1, even
        // for Integer.MIN_VALUE.
        long r = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0) {
            long rem = g % r; g = r; r = rem;
        }
        return g ^ (u ^ Integer.rotateLeft(v, 13) + y);
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837402;
        int m = reverse ^ 0x38aca09a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = h + ((m << (m & 0x1f)) - s * s);
            m -= t >>> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                s += Integer.reverse(seed) ^ t ^ (s ^ t);
                m = Integer.rotateRight(t, k & 0x1f);
            }
            if (seed + m != t) {
                s = (s ^ m) + (t & 0x20f ^ (t | m));
            } else {
                m += s * m - Integer.rotateLeft(t, x & 0x1f);
            }
            h = s + x ^ s * m;
            // This is the same reduction with 16 buckets, so a mix of -1 lands in bucket 15.
            int n = ((Integer.rotateLeft(h, 9) + m ^ s) & 0x7FFFFFFF) % 16;
            List<Integer> b = out.get(n);
            if (b == null) { b = new ArrayList<Integer>(); out.put(n, b); }
            b.add(Integer.valueOf(x ^ m));
        }
        return out;
    }

    public int[] hashBuckets12(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836980;
        int m = reverse ^ 0x38ac9ef4;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = s ^ (s ^ s) - Integer.rotateRight(h, m & 0x1f);
            int u = t ^ (m + t) * 457 - Integer.rotateLeft(h, h & 0x1f);
            Integer.rotateRight(u, c & 0x1f);
            int w = u + u;
            for (int k = 0; k < 4; k++) { m ^= u ^ u ^ (Integer.reverse(m) ^ h); }
            int v = u - (w * 553 + (u + m));
            s = v + (v ^ m ^ seed * m);
            h += h * h + m * m;
            // This is the same reduction with 12 buckets, so a mix of -1 lands in bucket 7.
            out[((Integer.rotateLeft(h, 10) - m ^ s) & 0x7FFFFFFF) % 12] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Characters are read in order. A chunk closes when the low three bits of the mix are zero,
     * and the tail is emitted after the loop.
     */
    public List<String> splitAtMarks(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837041;
        int m = reverseBytes ^ 0x38ac9f31;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            if (s + c != 22) {
                s -= Integer.rotateLeft(s, s & 0x1f);
                m += (s | c) ^ s & 0x21b;
            } else {
                s ^= s >>> (m & 0x1f);
            }
            int t = h - ((m | c) ^ m & 0x33f);
            h = t ^ ((m | t) ^ m & 0x97) + (m + t) * 817 ^ Integer.reverseBytes(m);
            buf = buf.append((char) c);
            if (((Integer.rotateLeft(h, 16) + m ^ s) & 7) == 0) {
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    public int findIndex(int[] values, int target) {
        int t = seed ^ target;
        int bitCount = Integer.bitCount(t);
        int h = 950837116;
        int m = bitCount ^ 0x38ac9f7c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int u = h ^ (m ^ x);
            switch (t >> (seed & 0x1f) & 0x3) {
                case 0: t -= Integer.rotateLeft(t, u & 0x1f); break;
                case 1: m = (m & 0x1ad ^ (m | x)) + (t - u); break;
                default: u += u + x;
            }
            int w = u + ((u | m) ^ u & 0x119);
            h = w - (Integer.rotateLeft(w, x & 0x1f) + t * w);
            t += m + h - (x + m);
            // The loop does not stop at a hit, so this also returns the last matching index, or
            // -1.
            if ((Integer.rotateLeft(h, 15) - m ^ t) == target) { found = i; }
        }
        return found;
    }

    public long foldMatrix(int[][] values) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x38ac9f30;
        int len = (values == null) ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = values[i];
            // Null rows are skipped; up to 16 by 16 cells are read in row order, left to right.
            if (row == null) { continue; }
            int cLen = Math.min(row.length, 16);
            for (int j = 0; j < cLen; j++) {
                int v = values[i][j];
                switch ((Integer.bitCount(h) ^ h) & 0x3) {
                    case 0: h ^= 950837040 - h - (seed + h) * 103; break;
                    case 1: h ^= h - h; break;
                    default: s -= s * h + (h ^ s);
                }
                int t = s - (h + s) * 387;
                h = (0x38ac9f30 | t) ^ 0x210;
                int u = t ^ Integer.highestOneBit(950837040);
                s = u - (950837040 + u);
            }
        }
        return ((long) (Integer.rotateLeft(950837040, 16) ^ s ^ h) << 32) ^ (950837040 & 0xFFFFFFFFL);
    }

    public int[] mixIntsSeeded(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837081;
        int m = reverseBytes ^ 0x38ac9f59;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            m -= Integer.lowestOneBit(h) ^ m;
            s ^= Integer.highestOneBit(s) ^ h ^ m + s;
            h = (h & 0xd2 ^ (h | v)) - m * s ^ (m >>> (v & 0x1f)) - (s + seed);
            switch (((v | m) ^ m & 0x10d) & 0x3) {
                case 0: s ^= ((m | s) ^ m & 0xd0) - (Integer.reverse(seed) ^ s); break;
                case 1: m += (Integer.bitCount(m) ^ m) - (s - s); break;
                default: h = (h + s) * 87;
            }
            out[i] = Integer.rotateLeft(h, 2) + m ^ s;
        }
        return out;
    }

    public long foldLongsSeeded(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837083;
        int m = reverseBytes ^ 0x38ac9f5b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are consumed last to first, as in mixLongs.
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            m += Integer.lowestOneBit(m) ^ m;
            Integer.reverseBytes(h);
            for (int k = 0; k < 3; k++) { h -= m >>> (m & 0x1f); }
            int t = h + (((seed | s) ^ s & 0x300) - (x + m) * 21);
            int u = m + s;
            int w = t ^ ((s | t) ^ s & 0xff ^ u);
            int sh = s & 0x1f;
            h = ((w + (m + w) ^ Integer.rotateLeft(s, sh)) << sh) + u * 377;
            s ^= Integer.rotateRight(s, seed & 0x1f);
        }
        return ((long) (Integer.rotateLeft(h, 17) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public List<Long> hashSequenceSeeded(int n) {
        int t = seed ^ n;
        int m = Integer.reverseBytes(t) ^ 0x38ac9e26;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // r counts down from len - 1 to 0 while i counts up.
            int r = len - 1 - i;
            int u = m + (t + t) * 659;
            for (int k = 2; k > 0; k--) {
                int w = t ^ t >>> (seed & 0x1f);
                t = w + ((u + k) * 219 - Integer.rotateRight(w, w & 0x1f));
            }
            m = u ^ t << (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                if ((t ^ t) != t) {
                    m = m - 950836774 + (t << (t & 0x1f));
                } else {
                    m += (seed + 950836774) * 705;
                }
            }
            int y = t + (seed | 0x38ac9e26);
            t = y ^ y - r;
            out.add(Long.valueOf(((long) (Integer.rotateLeft(950836774, 23) + m ^ t) << 32) ^ (950836774 & 0xFFFFFFFFL)));
        }
        return out;
    }

    public long foldLongsAlt(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837488;
        int m = bitCount ^ 0x38aca0f0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are consumed last to first, and each long is folded to 32 bits before
            // mixing.
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            m = s + seed;
            s -= (m | h) ^ m & 0x2f4 ^ h + s;
            switch (m * x & 0x3) {
                case 0: h = s >> (x & 0x1f) ^ m * m ^ h; break;
                case 1: m -= Integer.highestOneBit(seed) ^ m; break;
                case 2: s += s - seed ^ s * h; break;
                case 3: h += (m | m) ^ m & 0x352; break;
                default: s -= h * s;
            }
        }
        return ((long) (Integer.rotateLeft(h, 3) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public String encodeTextSpaced(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837007;
        int m = bitCount ^ 0x38ac9f0f;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h += (s + c) * 43;
            int t = m + ((s + m) * 941 ^ (seed ^ m));
            int u = s - (Integer.highestOneBit(c) ^ h ^ s * h);
            for (int k = 0; k < 3; k++) {
                t += (u >>> (seed & 0x1f)) + (u >> (c & 0x1f));
                u = (u ^ Integer.lowestOneBit(u)) - (h + t);
            }
            s = u ^ (Integer.bitCount(h) ^ u) + (h + h);
            m = t ^ s + s - (t >> (seed & 0x1f));
            // The output range is again space through underscore, with one output character per
            // input character.
            buf.append((char) (((Integer.rotateLeft(h, 30) ^ s ^ m) & 0x3F) + 32));
        }
        return buf.toString();
    }

    public String encodeTextShifted(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837444;
        int m = bitCount ^ 0x38aca0c4;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h - h ^ (Integer.reverse(seed) ^ s);
            switch ((m ^ seed) & 0x3) {
                case 0: break;
                case 1: m ^= t * m ^ s * m; break;
                case 2: s += (t + m) * 25 ^ ((m | s) ^ m & 0x261); break;
                case 3: m += (m | seed) ^ m & 0x271; break;
                default: Integer.rotateRight(m, c & 0x1f);
            }
            h = (m >> (seed & 0x1f)) + ((m | seed) ^ m & 0x32);
            buf.append((char) (((Integer.rotateLeft(h, 18) ^ s ^ m) & 0x3F) + 32));
        }
        return buf.toString();
    }

    public long foldLongsMixed(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836899;
        int m = reverseBytes ^ 0x38ac9ea3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            h -= m + s;
            m ^= m;
            s = s - (Integer.rotateLeft(h, s & 0x1f) + ((int) (v ^ (v >>> 32)) ^ s)) - (h + m) * 869;
            for (int k = 2; k >= 0; k--) {
                s -= m - s + (m + m) * 391;
                m += (Integer.highestOneBit(k) ^ h) - (m ^ m);
            }
        }
        return ((long) (Integer.rotateLeft(h, 6) + m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

}
