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
   * Every method reads this at call time, so outputs repeat only while it keeps the same value. It
   * is neither final nor volatile, so a write from one thread has no guaranteed visibility in
   * another without outside synchronization.
   */
  public int seed = 898651;
  public final long salt = 277154097;

    /**
     * Every int maps to some int; the result depends on both v and seed, and no input is rejected.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int k = Integer.reverseBytes(x);
        int h = 277154737;
        int z = k ^ 0x10850bb1;
        int j = 3;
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
        // (z | z) ^ z & 0x1fb parses as z ^ (z & 0x1fb), which is z with the bits of 0x1fb
        // cleared.
        if (((z | z) ^ z & 0x1fb) >= n) {
            w += z - n ^ (s ^ z);
            u = w >>> (z & 0x1f);
        } else {
            u = v + n ^ w - z;
        }
        int y = w + u;
        // Parses as (rotateLeft(n, 1) + z) ^ y, since + binds tighter than ^.
        return Integer.rotateLeft(n, 1) + z ^ y;
    }

    /**
     * Null reads as empty and gives nine zero counts. Only the first 64 chars count, read from the
     * last of them back to the first. Each char adds 1 to 4 to one bucket, so the counts sum to
     * between t and 4t; for example, 10 chars sum to 10..40.
     */
    public int[] bucketCountsSixtyFour(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154170;
        int k = r ^ 0x1085097a;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            for (int j = 0; j < 4; j ++) {
                x += Integer.rotateRight(h, k & 0x1f);
            }
            switch (h + x & 3) {
                case 0:
                    k ^= (k << (h & 0x1f)) - (x >> (x & 0x1f));
                    break;
                case 1:
                    h -= h - h;
                    break;
                case 2:
                    k -= x * x - h * c;
                    break;
                default:
                    h += h ^ k;
                    break;
            }
            int z = h ^ (x + h) * 703;
            k ^= c + z - ((seed | x) ^ x & 0x31f);
            h = z + (x - k);
            // Clearing the sign bit keeps the index in 0..8; a plain % on a negative int would
            // give a negative index.
            b[((Integer.rotateLeft(h, 8) ^ x ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Each long is folded to an int by xoring its high and low halves, so longs with the same fold
     * (for example 0 and 0x100000001L) feed the same value. Only the first 32 elements are read,
     * last to first, and null counts as empty.
     */
    public long mixLongs(long[] arr) {
        int x = seed;
        int r = Integer.reverseBytes(x);
        int h = 277154902;
        int k = r ^ 0x10850c56;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < t; i ++) {
            long v = arr[t - 1 - i];
            int z = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j ++) {
                h ^= ((k | k) ^ k & 0xd2) + (Integer.lowestOneBit(seed) ^ h);
            }
            for (int j = 0; j < 4; j ++) {
                int rot = Integer.rotateLeft(x, seed & 0x1f);
                h -= rot + (x + seed);
                x ^= Integer.rotateRight(k, seed & 0x1f) - Integer.rotateLeft(x, x & 0x1f);
            }
            h ^= k >>> (seed & 0x1f);
            int m = k + ((k >>> (z & 0x1f)) - (k - x));
            int n = m + ((Integer.highestOneBit(seed) ^ x) - (h >> (m & 0x1f)));
            int w = x & 0x1f;
            k = n ^ Integer.rotateLeft(n, w);
            x += (k >>> w) - (k + k) * 343;
        }
        // The high word comes from the mixed state and the low word is h. Masking h with
        // 0xffffffffL stops its sign extension from overwriting the high word; for example, h = -1
        // gives low word 0xffffffff and leaves the high word intact.
        return (long) (Integer.rotateLeft(h, 9) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * A cut happens right after a char is appended, so no piece is empty and the pieces joined
     * give back the first 64 chars in order. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154311;
        int k = r ^ 0x10850a07;
        if (s == null) {
            s = "";
        }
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
            if (((Integer.rotateLeft(h, 28) - k ^ x) & 3) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Keeps the tail that got no cut after its last char.
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l.toArray(new String[l.size()]);
    }

    /**
     * Output length equals min(length, 64), and chars come out in reverse input order. Each char
     * lies in ' ' (32) to '_' (95): six state bits plus 32.
     */
    public String encodeText(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154136;
        int k = bc ^ 0x10850958;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            for (int j = 0; j < 2; j ++) {
                if ((h ^ x) > k) {
                    h ^= h * c + (h + c) * 331;
                } else {
                    h += (h << (seed & 0x1f)) - x * h;
                }
            }
            switch ((x + seed) * 963 & 3) {
                case 0:
                    x -= k >> (seed & 0x1f);
                    break;
                case 1:
                    x += k;
                    break;
                case 2:
                    k += Integer.rotateLeft(x, x & 0x1f);
                    break;
                default:
                    x ^= (x << (seed & 0x1f)) - (Integer.reverse(k) ^ h);
                    break;
            }
            k -= Integer.reverseBytes(k) ^ h;
            int z = h ^ (Integer.highestOneBit(k) ^ x);
            h = z - (z ^ k);
            // Map the state onto printable characters starting at ' '.
            b.append((char) (((Integer.rotateLeft(h, 1) - k ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Same counting rules as bucketCountsSixtyFour over four buckets; the sign mask keeps the
     * index in 0..3.
     */
    public int[] bucketCountsFour(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154165;
        int k = r ^ 0x10850975;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[4];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            for (int j = 0; j < 2; j ++) {
                if (seed + x < j) {
                    h ^= (Integer.reverse(c) ^ x) + (k + h) * 981;
                } else {
                    k ^= k >>> (h & 0x1f);
                }
            }
            h -= (x | k) ^ k & 0x23d ^ h * h;
            int m = (seed | k) ^ k & 0x115;
            int j = 2;
            do {
                if ((seed + k) * 645 > 29) {
                    k -= k * c;
                } else {
                    k += Integer.lowestOneBit(k) ^ m ^ (k ^ h);
                }
            } while (--j > 0);
            k = Integer.bitCount(k) ^ m;
            x = m ^ h - seed;
            b[((Integer.rotateLeft(h, 6) + k ^ x) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Same counting rules over 15 buckets; the sign mask keeps the index in 0..14.
     */
    public int[] bucketCountsFifteen(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154590;
        int k = r ^ 0x10850b1e;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            int z = x - (((seed | k) ^ k & 0x1d5) - h * k);
            h ^= Integer.bitCount(h) ^ h;
            switch (h * z & 3) {
                case 0:
                    h ^= seed ^ k;
                    break;
                case 1:
                    z -= k * h;
                    break;
                default:
                    h ^= Integer.lowestOneBit(k) ^ h ^ ((seed | k) ^ k & 0x287);
                    break;
            }
            x = z ^ (Integer.reverseBytes(h) ^ h ^ z + h);
            k -= k + h + (Integer.reverse(c) ^ x);
            b[((Integer.rotateLeft(h, 31) ^ x ^ k) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Keys are 0..2, each present only once an element lands there, and TreeMap iterates them
     * ascending. Elements are read last to first, so each list holds them in reverse input order.
     * k never changes inside the loop, so every stored value is its input xored with one constant,
     * and xoring again with that constant restores the input.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] arr) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154154;
        int k = bc ^ 0x1085096a;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> y = new TreeMap<>();
        for (int i = 0; i < t; i ++) {
            int z = arr[t - 1 - i];
            if ((Integer.highestOneBit(h) ^ h) > z) {
                x -= h * z;
                h = h >>> (seed & 0x1f) ^ (k + z) * 843;
            } else {
                x ^= ((h | x) ^ h & 0x92) - ((h | k) ^ h & 0x1a9);
            }
            int m = h + ((k | h) ^ k & 0x11b);
            int n = x - seed;
            int w = x & 0x1f;
            int u = m + (n + Integer.rotateRight(x, w));
            h = u ^ (u - x ^ Integer.rotateRight(x, w));
            int key = ((Integer.rotateLeft(h, 28) ^ x ^ k) & 0x7fffffff) % 3;
            List<Integer> l = y.computeIfAbsent(key, j -> new ArrayList<>());
            l.add(z ^ k);
        }
        return y;
    }

    /**
     * Like groupByModThree but with keys 0..3. Elements are read in input order, so each list
     * keeps that order. k again stays fixed for the whole call.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] arr) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277155034;
        int k = bc ^ 0x10850cda;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> y = new TreeMap<>();
        for (int i = 0; i < t; i ++) {
            int z = arr[i];
            int j = 3;
            while (j-- > 0) {
                x -= x >>> (z & 0x1f);
                h ^= k - j - Integer.rotateRight(x, seed & 0x1f);
            }
            int[] q = new int[3];
            int m = x ^ ((x | seed) ^ x & 0x290);
            x = m + ((h | h) ^ h & 0x37a ^ ((h | m) ^ h & 0x27c));
            q[0] = (h + seed) * 451;
            q[1] = k ^ h;
            q[2] = seed * x;
            for (int n = 0; n < 3; n ++) {
                x -= x + h - (Integer.lowestOneBit(q[n]) ^ k);
            }
            h += (h + h) * 321;
            int key = ((Integer.rotateLeft(h, 4) ^ x ^ k) & 0x7fffffff) % 4;
            List<Integer> l = y.computeIfAbsent(key, e -> new ArrayList<>());
            l.add(z ^ k);
        }
        return y;
    }

    /**
     * Output length is min(length, 64), chars come out in reverse input order, and each char lies
     * in 32..95.
     */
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
            b.append((char) (((Integer.rotateLeft(h, 1) - k ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * A cut falls after a char whenever bit 0 of the mixed value is zero. Pieces keep input order,
     * none is empty, and together they rebuild the first 64 chars.
     */
    public List<String> splitWords(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154278;
        int k = r ^ 0x108509e6;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int j = 3;
            do {
                if ((h ^ seed) >= j) {
                    k += Integer.rotateRight(h, seed & 0x1f) ^ (k ^ x);
                } else {
                    k -= (h ^ h) - (seed ^ h);
                }
            } while (--j > 0);
            int z;
            if (((k | seed) ^ k & 0x20f) < h) {
                z = k - (seed + k) * 503;
                h ^= (z | h) ^ z & 0x25d;
            } else {
                z = (Integer.bitCount(seed) ^ x) + (Integer.bitCount(h) ^ h);
            }
            int m = h ^ h;
            k = z - (z - m);
            h = m + ((x >>> (c & 0x1f)) - (seed + k));
            b.append(c);
            if (((Integer.rotateLeft(h, 28) + k ^ x) & 1) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l;
    }

    /**
     * Chars are read last to first, so each piece holds its chars reversed and the pieces joined
     * give the first 64 chars reversed. A cut needs bits 1 and 2 both zero.
     */
    public List<String> splitTokens(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154281;
        int k = bc ^ 0x108509e9;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            int z = k + h;
            switch (z * 711 & 3) {
                case 0: {
                    int n = c & 0x1f;
                    k += Integer.rotateLeft(h, n) - (x << n);
                    break;
                }
                case 1:
                    x -= z * 127 + Integer.rotateRight(k, h & 0x1f);
                    break;
                default:
                    x = Integer.lowestOneBit(x) ^ k ^ (x + c) * 987;
                    break;
            }
            x ^= seed + x - ((h ^ (x * seed ^ h * seed)) >> (x & 0x1f));
            h = x * x;
            k -= Integer.rotateRight(x, k & 0x1f) - (x - x);
            b.append(c);
            if (((Integer.rotateLeft(h, 22) ^ x ^ k) & 6) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l;
    }

    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        Integer.reverse(z);
        Integer.reverse(seed);
        int h = 277154257;
        int k = (277154257 << (a & 0x1f)) - (seed ^ z);
        for (int j = 0; j < 3; j++) {
            h = (h + (k - z)) * z;
        }
        int w = h >>> (h & 0x1f);
        int n = w & 0x1f;
        switch (3 & Integer.rotateRight(h, n)) {
            case 0:
                k -= (w >> n) - (w - seed);
                break;
            case 1:
                h -= w >> (seed & 0x1f);
                break;
            case 2:
                h = h - h ^ (Integer.lowestOneBit(a) ^ h);
                break;
            default:
                k = h * a;
                break;
        }
        return Integer.rotateLeft(h, 2) + k ^ w;
    }

    /**
     * Uses the same fold as mixLongs but reads elements in input order, so the two methods differ
     * on the same array.
     */
    public long mixLongArray(long[] arr) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154585;
        int k = r ^ 0x10850b19;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < t; i ++) {
            long v = arr[i];
            int z = (int) (v ^ v >>> 32);
            int m = Integer.rotateRight(h, seed & 0x1f) ^ ((x | x) ^ x & 0x221);
            int n = m - (m ^ m ^ (m ^ seed));
            if ((n ^ z) > k) {
                n += x ^ k;
                x ^= k ^ z;
            } else {
                int u = n + k;
                x = u + u * 273;
            }
            int w = n - ((n >> (seed & 0x1f)) + ((n | k) ^ n & 0x137));
            int j = 3;
            do {
                w += x - z;
                x += Integer.rotateRight(w, j & 0x1f);
            } while (--j > 0);
            h = w - (Integer.reverseBytes(seed) ^ w);
            k ^= x + x;
        }
        return (long) (Integer.rotateLeft(h, 29) - k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * A null map gives an empty map, and a null prefix counts as "". A null key or value becomes
     * the text "null". There is no size cap, unlike the array methods. Two entries can yield the
     * same output key; the later value then wins, while the key keeps its first insertion
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> z, String prefix) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int h = 277155004;
        int k = rb ^ 0x10850cbc;
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (z == null) {
            return r;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : z.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hh = key.hashCode();
            int j = 2;
            while (j-- > 0) {
                int u = h - (k + x) * 471;
                h = u ^ (Integer.reverseBytes(seed) ^ u ^ (k ^ x));
            }
            k = Integer.bitCount(hh) ^ h;
            int m = h - (seed + k ^ (h + k) * 695);
            int n = m ^ (Integer.highestOneBit(hh) ^ m);
            h = n ^ (n ^ seed);
            x ^= (seed ^ x) - (k - k);
            for (int y = 0; y < 4; y ++) {
                k = k + (k ^ hh) + ((h | y) ^ h & 0xcd);
            }
            // The hex suffix has no leading zeros and at most eight digits; a negative state
            // prints in its unsigned form.
            r.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ x ^ k),
                    String.valueOf(e.getValue()));
        }
        return r;
    }

    public long pairHashLong(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154105;
        int k = bc ^ 0x10850939;
        int x = z + (Integer.rotateLeft(z, seed & 0x1f) + (z + 277154105));
        if (277154105 << (x & 0x1f) <= 10) {
            x ^= bc + x * x;
            k += 277154105 + a;
        } else {
            h = 0x10850939 ^ x >>> (a & 0x1f);
        }
        int n = k + (h + h);
        for (int i = 0; i < 4; i ++) {
            int m = n + x;
            if (m != x) {
                x += Integer.reverseBytes(seed) ^ h;
            } else {
                h += m;
            }
        }
        int u = x ^ x * n + (x + a) * 595;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 keeps both operands at 1 or more, so the gcd loop always ends.
        long ya = Math.abs((long) a) + (u & 0xff) + 1L;
        long yb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                // Returns the gcd xored with the mix. For example, ya = 12 and yb = 18 leave yc =
                // 6 when ya reaches 0.
                return yc ^ (u ^ Integer.rotateLeft(h, 23) ^ n);
            }
            yb = yc % ya;
        }
    }

    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x);
        int k = 277154879;
        int v = r ^ 0x10850c3f;
        int j = 3;
        do {
            k += k - v - Integer.rotateRight(x, v & 0x1f);
            v ^= Integer.rotateLeft(v, k & 0x1f);
        } while (--j > 0);
        int w = k ^ x ^ v * v - Integer.rotateLeft(x, x & 0x1f);
        switch (((w | x) ^ w & 0x37b) & 3) {
            case 0:
                v += Integer.rotateLeft(v, seed & 0x1f) ^ v - seed;
                break;
            case 1:
                v -= v - w ^ ((x | v) ^ x & 3);
                break;
            case 2:
                v += Integer.reverse(v) ^ v;
                break;
            case 3:
                v = ((v | x) ^ x & 0x116) + (v << (a & 0x1f));
                break;
            default:
                x ^= w + w;
                break;
        }
        int m = v + (v + x ^ ((x | a) ^ x & 0x1fd));
        int n = w & 0x354 ^ (seed | w);
        int u = x ^ n >> (x & 0x1f);
        // Same rule as pairHashLong: widening before abs and adding at least 1 keep both operands
        // positive.
        long ya = Math.abs((long) a) + (u & 0xff) + 1L;
        long yb = Math.abs((long) b) + (n & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (u ^ Integer.rotateLeft(n, 3) + m);
            }
            yb = yc % ya;
        }
    }

    public int combinePair(int a, int b) {
        int z = b ^ a ^ seed;
        int k = Integer.reverse(z) ^ 0x10850c6d;
        int h = 277154925 + (z - k + (seed ^ k));
        int j = 4;
        while (j-- > 0) {
            h = h - seed ^ k * k;
            k = z - seed;
        }
        int m = h + (k << (h & 0x1f));
        int n = k + (z + k + Integer.rotateLeft(z, m & 0x1f));
        return Integer.rotateLeft(m - (a ^ n), 21) - n ^ z - (m + z) * 723;
    }

    /**
     * v is mixed with seed into the start state, so the same string hashes differently per v. Null
     * equals empty, and only the first 64 chars count.
     */
    public int hashStringSalted(String s, int v) {
        int x = v ^ seed;
        int bc = Integer.bitCount(x);
        int h = 277154637;
        int k = bc ^ 0x10850b4d;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int j = 1;
            while (j-- > 0) {
                if (((k | k) ^ k & 0x3b7) < h) {
                    h -= (k ^ seed) + seed * h;
                } else {
                    k -= (k << (h & 0x1f)) - (k + x) * 535;
                }
            }
            int m = x + (k - h ^ (h ^ x));
            int n = (h | k) ^ k & 0x2c2 ^ seed + k;
            int w = k & 0x1f;
            h = n >> w ^ Integer.rotateLeft(k, w);
            x = m - ((Integer.lowestOneBit(seed) ^ m) + (h << (c & 0x1f)));
        }
        return Integer.rotateLeft(h, 12) - k ^ x;
    }

    /**
     * Same input rules as hashStringSalted: null is empty, the first 64 chars count, and v seeds
     * the state.
     */
    public int hashStringRotated(String s, int v) {
        int x = v ^ seed;
        int r = Integer.reverse(x);
        int h = 277154396;
        int k = r ^ 0x10850a5c;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            x += h * k;
            h = Integer.rotateRight(k, seed & 0x1f) - ((x | k) ^ x & 0x1ab);
            int j = 3;
            while (j-- > 0) {
                h ^= k << (c & 0x1f);
                x ^= (k | h) ^ k & 0x334;
            }
            k ^= h + h;
        }
        return Integer.rotateLeft(h, 18) ^ x ^ k;
    }

    public int blendPair(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154467;
        int k = (bc ^ 0x10850aa3) - ((z ^ 0x10850aa3) - (Integer.lowestOneBit(277154467) ^ 0x10850aa3));
        for (int j = 0; j < 3; j++) {
            if ((k ^ h) <= h) {
                h += (h | j) ^ h & 0x2d3;
            }
        }
        int m = h + (h ^ k ^ h + k);
        int n = m + (Integer.highestOneBit(k) ^ m);
        return k + k ^ Integer.rotateLeft(n, 29) + (k - (n - n));
    }

    /**
     * Chars are read in input order. Output length is min(length, 64), and each char lies in
     * 32..95.
     */
    public String encodeForward(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154432;
        int k = r ^ 0x10850a80;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int z = h - (h + k) * 747;
            k += k >> (c & 0x1f);
            int j = 4;
            while (j-- > 0) {
                int m = z + (((z | seed) ^ z & 0x37e) + ((z | c) ^ z & 0xb));
                z = m - seed * m;
            }
            int n = k + z;
            x = x - z * seed ^ n * 555 - n * 347;
            h = z + ((seed + x) * 793 ^ Integer.rotateLeft(z, x & 0x1f));
            b.append((char) (((Integer.rotateLeft(h, 31) + k ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * A null array yields an empty map. A null element counts as "" with hash 0. Only the first 32
     * elements count, and keys keep first-seen order. Strings equal after trimming that draw the
     * same suffix share one count, so " a" and "a" can merge.
     */
    public Map<String, Integer> tallyKeys(String[] arr) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154597;
        int k = r ^ 0x10850b25;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> b = new LinkedHashMap<>();
        for (int i = 0; i < t; i ++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j ++) {
                if (x + k >= x) {
                    h ^= k ^ hash;
                } else {
                    h -= (h + j) * 423 - ((k | j) ^ k & 0x336);
                }
            }
            int rot = Integer.rotateLeft(h, h & 0x1f);
            h += h ^ hash;
            int m = k + (rot - seed ^ ((rot | rot) ^ rot & 0xd9));
            x = rot ^ h + rot - rot * hash;
            k = m + (h - hash - Integer.rotateRight(m, x & 0x1f));
            switch (k >>> (seed & 0x1f) & 3) {
                case 0:
                    x -= x >> (k & 0x1f);
                    break;
                case 1:
                    k += k - hash + ((h | k) ^ h & 0x166);
                    break;
                case 2:
                    k += (hash + k) * 93;
                    break;
                default:
                    x ^= Integer.rotateRight(x, hash & 0x1f);
                    break;
            }
            // Masking with 0x1f gives 0..31, so the suffix runs from "0" to "1f" and is never
            // negative.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + k ^ x) & 0x1f);
            Integer count = b.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            b.put(key, n);
        }
        return b;
    }

    /**
     * Output length is min(length, 32), and null gives an empty array. Each value is multiplied by
     * a factor in 1..128 and divided by |k| + 1, which is at least 1. NaN stays NaN and zero stays
     * zero. Only the low 32 bits of each value's bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] a) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154316;
        int k = bc ^ 0x10850a0c;
        int t = (a == null) ? 0 : Math.min(a.length, 32);
        double[] r = new double[t];
        for (int i = 0; i < t; i ++) {
            int s = (int) Double.doubleToLongBits(a[i]);
            k -= h * x - (seed ^ x);
            int m = x ^ (k * x ^ x - k);
            int j = 4;
            while (j-- > 0) {
                k += Integer.lowestOneBit(m) ^ h;
                h = h + m + (k - seed);
            }
            x = m ^ (m >>> (m & 0x1f)) - (k >> (k & 0x1f));
            for (j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(h) ^ h) > x) {
                    k += (k + s) * 37;
                } else {
                    x = k >> (h & 0x1f);
                }
            }
            // Casting k to double before abs avoids Math.abs(Integer.MIN_VALUE) staying negative.
            // For example, k = 0 with low bits 127 scales the input by 128.
            r[i] = a[i] * (((Integer.rotateLeft(h, 17) + k ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return r;
    }

    /**
     * Builds a new HashMixer6 on every call; its result, not v, is the input to the rest of this
     * mix.
     */
    public int mixViaHelper(int v) {
        int s = new HashMixer6().mixSeed(v);
        int x = seed ^ s;
        int k = Integer.reverse(x) ^ 0x10850b81;
        int n = s & 0x1f;
        int h = 0x10850b81 ^ (x >> n) - (x >>> (k & 0x1f));
        int rot = Integer.rotateLeft(k, n);
        int m = (k ^ (rot ^ x - seed)) + (h + s) * 779;
        int w = x + (h - m ^ seed + m) + (m >>> (m & 0x1f));
        int j = 3;
        do {
            h -= (h >>> (w & 0x1f)) - w * m;
            m ^= h;
        } while (--j > 0);
        int u;
        if (h - h > s) {
            int y = w + h ^ w;
            u = y + ((seed | y) ^ y & 0x3d9);
        } else {
            u = (h | w) ^ h & 0x77 ^ w;
        }
        return u ^ Integer.rotateLeft(h, 2) ^ m;
    }

    public int mixReverse(int v) {
        int x = v ^ seed;
        Integer.reverseBytes(x);
        int k = x & 0x1f;
        int a = x >> k;
        int b = 277154912;
        int c = Integer.rotateLeft(277154912, k);
        int j = 4;
        do {
            if (c - seed < c) {
                c = Integer.rotateLeft(b, b & 0x1f);
            } else {
                b ^= Integer.highestOneBit(seed);
            }
        } while (--j > 0);
        return c + (b + a) ^ a - a ^ Integer.rotateLeft(b, 7) - a;
    }

    /**
     * Same key and counting rules as tallyKeys: null is "" with hash 0, keys are trimmed text plus
     * a suffix from "0" to "1f", and keys keep first-seen order.
     */
    public Map<String, Integer> countTokenKeys(String[] a) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154591;
        int k = bc ^ 0x10850b1f;
        int t = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> b = new LinkedHashMap<>();
        for (int i = 0; i < t; i ++) {
            String s = a[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 2; j ++) {
                int m = x + (seed + h) * 281;
                x = m ^ k - m + h * m;
            }
            int n = h ^ seed;
            int w = n + (k + k + (seed + n) * 253);
            int j = 4;
            do {
                w += (x | w) ^ x & 3;
                x -= w ^ x;
            } while (--j > 0);
            h = w - (Integer.reverseBytes(seed) ^ w ^ (Integer.reverse(x) ^ k));
            x -= (Integer.reverseBytes(hash) ^ h) + Integer.rotateRight(h, k & 0x1f);
            k -= Integer.bitCount(x) ^ x;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ x ^ k) & 0x1f);
            b.put(key, Integer.valueOf(b.getOrDefault(key, 0) + 1));
        }
        return b;
    }

    /**
     * Same length, null and scaling rules as scaleDoubles, with a factor in 1..128 over |k| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154114;
        int k = bc ^ 0x10850942;
        int t = (values == null) ? 0 : Math.min(values.length, 32);
        double[] r = new double[t];
        for (int i = 0; i < t; i ++) {
            int z = (int) Double.doubleToLongBits(values[i]);
            x = (h ^ z) + (x + h) * 287;
            int n = x & 0x1f;
            int m = k + ((k + z) * 193 + (x >> n));
            h -= (m + x) * 553 ^ h - z;
            if (h >> (h & 0x1f) >= 5) {
                m ^= (m + seed) * 741 + (seed + x) * 527;
                h = x - h - (m >> n);
            } else {
                x ^= (h + m) * 625 - (z ^ h);
            }
            k = m - (Integer.reverseBytes(m) ^ x);
            int j = 2;
            while (j-- > 0) {
                if (h * k < h) {
                    x = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    k = (h << (j & 0x1f)) + (h >> (h & 0x1f));
                }
            }
            r[i] = values[i] * (((Integer.rotateLeft(h, 27) - k ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return r;
    }

    /**
     * Same counting rules over seven buckets, but chars are read in input order.
     */
    public int[] bucketCountsSeven(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154382;
        int k = bc ^ 0x10850a4e;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int j = 3;
            while (j-- > 0) {
                if ((seed ^ x) < j) {
                    x += Integer.rotateLeft(x, h & 0x1f) + (x + c);
                } else {
                    h += Integer.bitCount(k) ^ x;
                }
            }
            int z = h + (k - seed);
            x += ((x | x) ^ x & 0x143) + (Integer.reverseBytes(k) ^ k);
            h = (z + c) * 615 ^ ((x | x) ^ x & 0x167);
            b[((Integer.rotateLeft(h, 18) + k ^ x) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return b;
    }

    public long gcdBlendLong(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154722;
        int k = bc ^ 0x10850ba2;
        if ((277154722 + a) * 901 > 16) {
            z ^= bc ^ k >> (k & 0x1f);
            k += (Integer.highestOneBit(277154722) ^ k) + (k - 277154722);
        } else {
            h = 277154722 + ((Integer.reverseBytes(z) ^ k) - ((0x10850ba2 | a) ^ 0x82));
        }
        int m = z - z + (h + k);
        int n = m ^ Integer.rotateLeft(m, a & 0x1f) + (k + k) * 223;
        for (int j = 0; j < 2; j++) {
            k = (k + h) * 617;
        }
        int w = k + k ^ k;
        // Both operands start at 1 or more, so the gcd loop below always ends.
        long ya = Math.abs((long) a) + (n & 0xff) + 1L;
        long yb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (n ^ Integer.rotateLeft(h, 18) ^ w);
            }
            yb = yc % ya;
        }
    }

    public int mixShifted(int v) {
        int x = seed ^ v;
        int k = Integer.reverse(x) ^ 0x10850ca2;
        int h = (277154978 >> (v & 0x1f)) + (k >>> 2);
        int m = x - ((k ^ seed) + (x - seed));
        int n = k ^ (k ^ k) - (k - v) ^ ((h | m) ^ h & 0x33b);
        // 74n equals n modulo 2^32 only when 73n is 0, and since 73 is odd that holds only for n
        // == 0.
        if ((n + n) * 37 == n) {
            int rot = Integer.rotateRight(n, m & 0x1f);
            n = rot ^ m * rot;
        } else {
            m ^= m * n;
        }
        return m ^ Integer.rotateLeft(h + Integer.rotateRight(m, n & 0x1f), 4) + n;
    }

    public long gcdArrayLong(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154914;
        int k = bc ^ 0x10850c62;
        int m = z - (277154914 - k) ^ (Integer.bitCount(a) ^ 0x10850c62);
        for (int j = 0; j < 3; j++) {
            if (h - j <= m) {
                h -= m * k + Integer.rotateLeft(h, h & 0x1f);
            } else {
                m = m ^ k ^ h * m;
            }
        }
        int[] q = new int[3];
        int n = h << (k & 0x1f);
        int w = Integer.rotateRight(k, seed & 0x1f) ^ ((k | a) ^ k & 0x74);
        q[0] = n - seed;
        q[1] = (n | k) ^ n & 0xa7;
        int y = q[2] = k + n;
        for (int j = 0; j < 3; j++) {
            w ^= q[j] * k + (k + k) * 195;
        }
        int u = n + (k - k - y);
        // Both operands start at 1 or more, so the gcd loop below always ends.
        long ya = Math.abs((long) a) + (w & 0xff) + 1L;
        long yb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (Integer.rotateLeft(u, 13) - k ^ w);
            }
            yb = yc % ya;
        }
    }

    /**
     * A cut falls after a char whenever bit 2 of the mixed value is zero. Pieces keep input order
     * and none is empty.
     */
    public List<String> splitSegments(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154697;
        int k = r ^ 0x10850b89;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            int[] q = new int[3];
            char c = s.charAt(i);
            q[0] = h * c;
            q[1] = k >>> (x & 0x1f);
            q[2] = x * x;
            for (int j = 0; j < 3; j ++) {
                h -= h - h - (x << (q[j] & 0x1f));
            }
            int m = h + ((Integer.bitCount(x) ^ k) + x * c);
            k = k & 0x12b ^ (k | m) ^ m * x;
            int j = 3;
            do {
                k = k - Integer.rotateRight(x, m & 0x1f) ^ (Integer.bitCount(seed) ^ x);
            } while (--j > 0);
            h = m ^ (k + k) * 823;
            x += Integer.highestOneBit(x) ^ k;
            b.append(c);
            if (((Integer.rotateLeft(h, 25) + k ^ x) & 4) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int h = 277154591;
        int k = rb ^ 0x10850b1f;
        // Only the first 32 elements are compared, so a match beyond them is never reported.
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < t; i ++) {
            int z = arr[i];
            for (int j = 0; j < 4; j ++) {
                // h * x == x holds exactly when (h - 1) * x is 0 modulo 2^32, for example whenever
                // x is 0 or h is 1.
                if (h * x == x) {
                    int n = z & 0x1f;
                    x += h >>> n ^ Integer.rotateLeft(h, n);
                } else {
                    k = (h | x) ^ h & 0x3e0;
                }
            }
            switch (x - (((k | z) ^ k & 0x18b) + ((x | k) ^ x & 0xbe)) + seed & 3) {
                case 0:
                    k += h - k;
                    break;
                case 1:
                    h = (Integer.bitCount(h) ^ k) + (h + z) * 959;
                    break;
                case 2:
                    h = (h | h) ^ h & 0x3aa ^ h;
                    break;
                case 3:
                    k -= (h ^ h) + (h << (h & 0x1f));
                    break;
                default:
                    h += h * h;
                    break;
            }
            x = (h + k) * 245;
            k = (k ^ k >> (x & 0x1f)) - seed * x;
            // target also seeds x, and the state carries over from every earlier element, so equal
            // values at different indexes need not both match.
            if ((Integer.rotateLeft(h, 8) + k ^ x) == target) {
                found = i;
            }
        }
        return found;
    }
}
