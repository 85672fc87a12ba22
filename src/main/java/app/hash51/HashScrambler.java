/*
 * Turns numbers, strings, byte and long arrays, maps and grids into scrambled values by running a
 * small integer state through rotations, bit counts, bit reversals, shifts and multiplications
 * that wrap on overflow. That state starts from the public seed and fixed constants. Each method
 * builds its own local state, reads the seed and returns a fresh result; no method writes a field,
 * so calls need no order, but changing seed between calls changes every output. Most collection
 * inputs are read only up to a cap (32 elements, 64 characters, 16 by 16 cells), and null counts
 * as empty. Results are ints, longs, bucket maps, chunk lists, running-xor long arrays or
 * insertion-sorted arrays.
 */
package app.hash51;

import app.hash47.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Fixed-seed hash-based reordering, grouping, mapping, and chunk streaming. */
public final class HashScrambler {
    public final long salt;
    /**
     * Read at the start of every method and inside many loops; because it is public and mutable,
     * the same input yields a different result once it is reassigned.
     */
    public int seed = 714148;

    /**
     * Only salt is set here; seed keeps its field initializer, so every new instance starts from
     * the same seed.
     */
    public HashScrambler() { this.salt = 510887106L; }

    /**
     * Spreads the first 32 values over buckets 0..12, storing x ^ g rather than the input itself.
     * Keys appear in the order each bucket is first hit, only buckets that received a value are
     * present, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] xs) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 510887163;
        int g = bits ^ 0x1e7384fb;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int q = 4;
            do {
                // Because & binds tighter than ^, this is g ^ (g & 0x34d), which equals g with the
                // bits of 0x34d cleared; subtracting that from g leaves only g's bits inside
                // 0x34d.
                g -= (g | g) ^ g & 0x34d;
                s ^= g - g;
            } while (--q > 0);
            h = h + s - ((g | x) ^ g & 0x126) ^ s * x;
            g += (h + x) * 495;
            int value = x ^ g;
            for (int z = 0; z < 4; z++) {
                s += h ^ h;
            }
            // Masking with 0x7fffffff clears the sign bit before % 13, so the key is always 0..12;
            // for a mixed value of -1 the mask gives 2147483647 and the key 10, whereas -1 % 13
            // alone would be -1.
            int bucket = ((Integer.rotateLeft(h, 3) - g ^ s) & 0x7fffffff) % 13;
            List<Integer> list = m.get(bucket);
            // The bucket's list is created on its first hit, so later values for that bucket
            // append in input order.
            if (list == null) { list = new ArrayList<Integer>(); m.put(bucket, list); }
            list.add(value);
        }
        return m;
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix of a 5-bit value, one or two
     * characters ("0" to "1f"). A null element hashes as 0 and contributes empty text. Because the
     * suffix depends on the running state, repeats of one string can land under different keys;
     * for " ab " with a suffix value 0x1a the key is "ab1a".
     */
    public Map<String, Integer> countStringOccurrences(String[] arr) {
        int s = seed;
        int rev = Integer.reverse(s);
        int h = 510887419;
        int g = rev ^ 0x1e7385fb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int x = arr[i] == null ? 0 : arr[i].hashCode();
            for (int q = 0; q < 3; q++) {
                h += s;
                // Precedence makes this ((seed + h) * 939) ^ (g + q).
                s = (seed + h) * 939 ^ g + q;
            }
            g ^= Integer.rotateRight(g, h & 0x1f) - (h + x);
            s = (Integer.bitCount(x) ^ h) - (g + g);
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) + g ^ s) & 0x1f);
            Integer c = m.get(k);
            // A missing entry means the first occurrence, so it starts at 1; later hits add 1 to
            // the stored count.
            m.put(k, c == null ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Starts from HashMixer5.foldInt applied to x, using a new mixer for each call, xored with
     * seed; the loop then runs three times with k at 3, 2 and 1.
     */
    public int mixBits(int x) {
        int v = new HashMixer5().foldInt(x) ^ seed;
        int b = Integer.bitCount(v) ^ 0x1e7384d8;
        int m = v + Integer.rotateLeft(v, b & 0x1f);
        int q = 510887128 + (seed + m) * 289;
        int g = b - ((Integer.highestOneBit(q) ^ m) - (b - q));
        int k = 3;
        do {
            int s = seed;
            // q - s wraps on overflow, so the branch is chosen on the wrapped difference, not on
            // the mathematical one.
            if (q - s <= k) {
                q ^= (s | m) ^ m & 0xd7;
            } else {
                g += s * m ^ g >>> (m & 0x1f);
            }
        } while (--k > 0);
        return m ^ Integer.rotateLeft(q, 10) ^ g;
    }

    /**
     * Returns five counters. The first 64 characters are read from last to first, and each one
     * adds 1 to 4 ((h & 3) + 1) to one counter, so the total is between n and 4n. A null or empty
     * string leaves all five at zero.
     */
    public int[] charBuckets(String s) {
        int hs = seed;
        int rev = Integer.reverse(hs);
        int acc = 510887114;
        int h = rev ^ 0x1e7384ca;
        String st = s == null ? "" : s;
        int n = Math.min(st.length(), 64);
        int[] b = new int[5];
        for (int g = 0; g < n; g++) {
            // Indexing with n - 1 - g walks the capped prefix backwards; a 100-character string is
            // read from index 63 down to 0.
            h ^= st.charAt(n - 1 - g);
            int t = h - seed + (Integer.highestOneBit(hs) ^ acc);
            int z = 1;
            // The body runs exactly once, and inside it z has already been decremented to 0.
            while (z-- > 0) {
                int p = acc + hs * t;
                acc = Integer.rotateRight(p, p & 0x1f) ^ hs * z;
            }
            int s1 = seed;
            int u = t + (t >>> (acc & 0x1f)) - ((acc | s1) ^ acc & 0x2a6);
            hs = (hs ^ t + acc) - (Integer.highestOneBit(s1) ^ u ^ acc - s1);
            h = u + (hs + acc);
            // The sign mask keeps the index in 0..4 so the array access cannot go negative.
            b[((Integer.rotateLeft(acc, 23) ^ hs ^ h) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return b;
    }

    /**
     * Picks one of three transforms by the low two bits of v ^ d; values 2 and 3 both fall to the
     * default, which replaces m instead of v. m is computed before the switch and is used in the
     * return unless the default overwrites it.
     */
    public int twistValue(int x) {
        int v = x ^ this.seed;
        int h = Integer.reverse(v) ^ 0x1e7385ae;
        int a = 510887342 + (((h | v) ^ h & 0x25a) + (h + h) * 725);
        int d = a ^ v;
        int m = v << (a & 0x1f);
        switch ((v ^ d) & 3) {
            case 0: v += Integer.rotateLeft(v, x & 0x1f); break;
            case 1: v = v >>> (d & 0x1f) ^ m - d; break;
            default: m = Integer.rotateLeft(v, x & 0x1f);
        }
        return Integer.rotateLeft(m, 4) + d ^ v;
    }

    /**
     * Builds three terms, adds each after xoring it with a into acc, then folds acc with the seed
     * and x through rotations and the 989 and 517 multipliers.
     */
    public int foldValue(int x) {
        int[] h3 = new int[3];
        int v = seed ^ x;
        int rev = Integer.reverse(v);
        int acc = 510887937;
        int a = rev ^ 0x1e738801;
        h3[0] = Integer.bitCount(v) ^ a;
        h3[1] = v ^ v;
        h3[2] = seed + 510887937;
        for (int i = 0; i < h3.length; i++) acc += h3[i] ^ a;
        int h = (acc ^ Integer.reverse(seed)) + seed * v;
        int p = v + (Integer.rotateRight(a, x & 0x1f) + ((v | h) ^ v & 0x56));
        int g = (x + a) * 517 ^ Integer.rotateRight(a, h & 0x1f) ^ h;
        return Integer.rotateLeft(g - (g * p ^ (p + a) * 989), 19) ^ p ^ a;
    }

    /**
     * Chooses a branch from (v << r) & 3 with r = p & 0x1f. If r is 2 or more both low bits are
     * shifted out and case 0 runs; r of 1 gives 0 or 2; only r of 0 can reach case 1 or the
     * default.
     */
    public int rotateMix(int x) {
        int v = x ^ this.seed;
        int bits = Integer.bitCount(v);
        int b = 510887317;
        int h = bits ^ 0x1e738595;
        int s = seed;
        int shift = v & 0x1f;
        int p = h + (s ^ 0x1e738595 ^ (h ^ s)) + Integer.rotateRight(v, shift);
        int r = p & 0x1f;
        switch (v << r & 3) {
            case 0: v += (Integer.reverse(v) ^ p) - Integer.rotateRight(510887317, r); break;
            // Precedence makes this (v >> 21) ^ rotateRight(v, r), with an arithmetic shift that
            // keeps v's sign.
            case 1: b = v >> 21 ^ Integer.rotateRight(v, r); break;
            case 2: v -= ((p | 0x1e738595) ^ p & 0x3b7) - (v + p); break;
            default: b = 510887317 + Integer.rotateRight(p, shift);
        }
        int t = p - Integer.rotateRight(v, b & 0x1f);
        return v ^ Integer.rotateLeft(b, 24) - t;
    }

    /**
     * Copies every entry, with no cap, into a new map in the source's iteration order. Each key
     * becomes prefix, key text and a hex suffix. Null keys and values become "null" through
     * String.valueOf, and a null prefix acts as empty. r, s and x carry over between entries, so
     * each suffix depends on all earlier keys. If two results share a key, put keeps only the
     * later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        String pf = prefix == null ? "" : prefix;
        int s = seed;
        int revBytes = Integer.reverseBytes(s);
        int r = 510887355;
        int x = revBytes ^ 0x1e7385bb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty result before any entry is visited.
        if (m == null) return out;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = r + r * h;
            int u = t - ((t + s) * 773 + Integer.rotateRight(s, h & 0x1f));
            r = u + ((s << (u & 0x1f)) - s * u);
            // An unsigned shift of a non-negative r can only keep or lower it, so this holds only
            // when r is negative and its low five bits are non-zero; r = -8 shifts by 24 to 255,
            // which is greater than -8.
            if (r >>> (r & 0x1f) > r) {
                x += Integer.reverse(x) ^ x;
                s -= (s | s) ^ s & 0x31d;
            } else {
                r += Integer.highestOneBit(s) ^ r;
            }
            int q = 2;
            do {
                // Runs twice, with q at 2 and then 1.
                if ((Integer.reverse(seed) ^ s) > q) {
                    r -= s * s;
                } else {
                    s = (Integer.reverseBytes(seed) ^ r) - (r - seed);
                }
            } while (--q > 0);
            out.put(pf + k + Integer.toHexString(Integer.rotateLeft(r, 3) ^ s ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards, appends each to a buffer and closes a chunk
     * whenever bit 2 of a mixed value is zero. Joining the chunks gives that reversed prefix
     * exactly, and no chunk is empty. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int r = 510887234;
        int g = bits ^ 0x1e738542;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int v = 0; v < n; v++) {
            char c = str.charAt(n - 1 - v);
            int t = a ^ (g * g ^ Integer.rotateLeft(g, a & 0x1f));
            a = t ^ (seed + t) * 739;
            int q = 3;
            // Runs three times, with q at 2, 1 and 0 inside the body.
            while (q-- > 0) {
                if ((g + r) * 649 != q) {
                    a = (a ^ Integer.reverse(c)) + Integer.rotateLeft(r, seed & 0x1f);
                } else {
                    g += a + q;
                }
            }
            int w = a + c;
            r -= g ^ g ^ w;
            g = w - (r << (w & 0x1f));
            if (Integer.rotateLeft(r, r & 0x1f) != c) {
                int d = r - ((a ^ c) + ((g | g) ^ g & 0x161));
                r = d - (a + d);
            } else {
                g -= (r ^ a) + (a ^ g);
            }
            sb.append(c);
            // Only bit 2 of the mixed value decides the cut, so on average about half of the
            // characters end a chunk.
            if (((Integer.rotateLeft(r, 22) ^ a ^ g) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the tail, whose last character did not trigger a cut, so no input character is
        // lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one byte for each of the first 32 input bytes. m absorbs the highest set bit of
     * every byte read, so each output depends on all earlier bytes. A null array gives an empty
     * result.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int m = mask ^ this.seed;
        int rev = Integer.reverse(m);
        int a = 510887870;
        int h = rev ^ 0x1e7387be;
        int n = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int r = 0; r < n; r++) {
            byte c = data[r];
            // Precedence makes this a ^ (a + a), a xored with its own double.
            a ^= a + a;
            for (int k = 0; k < 2; k++) {
                h -= ((a | m) ^ a & 0x35c) - (Integer.reverseBytes(h) ^ a);
            }
            int t = h - ((a ^ m) - (h - a));
            h = m >>> (t + (t >> (a & 0x1f)) & 0x1f);
            // The byte is sign-extended first: 5 contributes 4, 0 contributes nothing, and (byte)
            // 0x80 becomes 0xFFFFFF80, whose highest bit is Integer.MIN_VALUE.
            m ^= Integer.highestOneBit(c);
            // The cast keeps only the low 8 bits of the mixed int.
            out[r] = (byte) (Integer.rotateLeft(a, 8) ^ m ^ h);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, carrying a and h from element to element.
     */
    public long foldLongs(long[] ls) {
        int a = this.seed;
        int h = Integer.reverseBytes(a) ^ 0x1e7386c8;
        int n = ls == null ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ls[i];
            // Xors the high and low halves into an int; 0x0000000100000002 folds to 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));
            int sh = x & 0x1f;
            int rot = Integer.rotateLeft(h, sh);
            int b = a - (a >>> sh);
            int s = this.seed;
            switch ((b + s) * 889 & 3) {
                case 0: a = b - ((rot >> 8) ^ ((s | b) ^ b & 0x3d4)); break;
                case 1: a = b - ((rot << (s & 0x1f)) ^ Integer.rotateLeft(510887624, rot & 0x1f)); break;
                default: a = b ^ 510887624 * rot + (x + b);
            }
            h = rot + a * 510887624;
        }
        // Shifts and xor bind so that this is ((long) ((rotateLeft(...) + h) ^ a) << 32) ^
        // (510887624 & 0xffffffffL): the state fills only the upper 32 bits, and the lower 32 are
        // the constant's bits for every input.
        return (long) (Integer.rotateLeft(510887624, 22) + h ^ a) << 32 ^ 510887624 & 0xffffffffL;
    }

    /**
     * Mixes p ^ q ^ seed, so swapping p and q gives the same result; the loop runs twice and picks
     * a branch each time by comparing r + s with x as wrapped ints.
     */
    public int combinePair(int p, int q) {
        int h = p ^ q ^ this.seed;
        int rev = Integer.reverse(h);
        int b = 510887697;
        int t = rev ^ 0x1e738711;
        int r = (t - (t - t)) * this.seed;
        int x = h - (510887697 + h) * 831;
        int n = 2;
        while (n-- > 0) {
            int s = this.seed;
            if (r + s <= x) {
                b = (b & 0x19e ^ (b | x)) + Integer.rotateLeft(x, s & 0x1f);
            } else {
                r ^= r >> (s & 0x1f) ^ b - b;
            }
        }
        return x ^ Integer.rotateLeft(b, 4) ^ r;
    }

    /**
     * Produces one long per input (up to 32). Each slot is the running xor of every step's 64-bit
     * word, so out[c] ^ out[c - 1] recovers step c's word, and out[0] is the first word itself.
     */
    public long[] cumulativeHashes(int[] xs) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int a = 510887961;
        int p = bits ^ 0x1e738819;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int c = 0; c < n; c++) {
            int x = xs[c];
            int sh = x & 0x1f;
            // >> is arithmetic, so a negative h stays negative after the shift and tends to pass
            // this test.
            if (h >> sh <= a) {
                h = h << (p & 0x1f) ^ (a + x) * 925 + Integer.rotateRight(a, sh);
            } else {
                a ^= p >> (p & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                int s = this.seed;
                // Precedence makes this ((p | s) ^ (p & 0x3da)) < k, a signed comparison against k
                // in 0..3.
                if (((p | s) ^ p & 0x3da) < k) {
                    h += Integer.highestOneBit(s) ^ h;
                } else {
                    h = a - h ^ p - p;
                }
            }
            int v = p + x * a;
            int w = h - Integer.rotateRight(v, sh);
            p = v ^ (w ^ a) - ((v | v) ^ v & 0x3d8);
            h = w + (w >> sh);
            // The upper half holds (rotateLeft(a, 10) ^ h ^ p) and the lower half a's 32 bits,
            // both xored into acc.
            acc ^= (long) (Integer.rotateLeft(a, 10) ^ h ^ p) << 32 ^ a & 0xffffffffL;
            out[c] = acc;
        }
        return out;
    }

    /**
     * Mixes y ^ x ^ seed, then picks a branch on whether p + v, with wrapping, exceeds p.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ this.seed;
        int bits = Integer.bitCount(v);
        int b = 510887509;
        int p = bits ^ 0x1e738655;
        int a = p + v;
        // The signed test is true for a positive v unless p + v overflows, and for a negative v
        // only if the sum wraps past Integer.MIN_VALUE.
        if (a > p) {
            int s = this.seed;
            p += a * 601 ^ (p ^ s);
            b = 510887509 + s ^ 510887509 << (p & 0x1f);
        } else {
            v <<= x & 0x1f;
        }
        int r = v ^ ((v | b) ^ v & 0x8b) - Integer.rotateRight(b, x & 0x1f);
        int t = p + ((x | b) ^ b & 0x38d);
        // seed and t do not change inside the loop, so r grows by 3 * (seed + t) with 32-bit wrap.
        for (int i = 0; i < 3; i++) {
            r += this.seed + t;
        }
        return Integer.rotateLeft(b + (b + r) * 717, 20) + t ^ r;
    }

    /**
     * Derives an int from x, y and seed; after the do-while, p holds k * x and b holds seed * k -
     * k * x.
     */
    public int mixTriple(int x, int y) {
        int rev = Integer.reverse(y ^ x ^ this.seed);
        int h = 510888047;
        int k = rev ^ 0x1e73886f;
        for (int i = 0; i < 2; i++) {
            h -= k >>> (this.seed & 0x1f) ^ h - h;
        }
        int q = 2;
        int p;
        int b;
        do {
            int t = this.seed * k;
            p = k * x;
            b = t - p;
            h ^= Integer.rotateLeft(b, b & 0x1f);
        } while (--q > 0);
        int g = x * h ^ b;
        int w = p + (Integer.reverse(g) ^ h);
        return h << (g & 0x1f) ^ Integer.rotateLeft(h, 7) - w;
    }

    /**
     * Like cumulativeHashes, each slot is the running xor of per-element 64-bit words. Here the
     * upper half comes from (rotateLeft(k, 30) + b) ^ p and the lower half from k.
     */
    public long[] longHashes(int[] xs) {
        int p = this.seed;
        int rev = Integer.reverse(p);
        int k = 510887467;
        int b = rev ^ 0x1e73862b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long a = 0L;
        for (int g = 0; g < n; g++) {
            int x = xs[g];
            b ^= (this.seed ^ k) - ((x | k) ^ k & 0xfd);
            int sh = p & 0x1f;
            switch (Integer.rotateRight(b, sh) & 3) {
                case 0: p -= Integer.reverse(p) ^ k ^ k - this.seed; break;
                case 1: k -= Integer.highestOneBit(p) ^ p; break;
                default: k += Integer.rotateLeft(k, sh) - (p << (k & 0x1f));
            }
            int d = b + b;
            int s = this.seed;
            k ^= d + (k >>> (s & 0x1f));
            int t = p - (k ^ s ^ k << (b & 0x1f));
            p = (Integer.reverseBytes(t) ^ k) + (k - t);
            a ^= (long) (Integer.rotateLeft(k, 30) + b ^ p) << 32 ^ k & 0xffffffffL;
            out[g] = a;
        }
        return out;
    }

    /**
     * Groups the first 32 items, read from the last of them back to the first, into buckets 0..2,
     * storing x ^ h. The TreeMap iterates keys in ascending order, unlike the LinkedHashMap
     * groupers.
     */
    public Map<Integer, List<Integer>> groupTreeBuckets(int[] items) {
        int g = this.seed;
        int revBytes = Integer.reverseBytes(g);
        int a = 510887263;
        int h = revBytes ^ 0x1e73855f;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = items[n - 1 - i];
            int s = 1;
            // The body runs once with s already 0 inside it.
            while (s-- > 0) {
                if ((h + h) * 305 >= g) {
                    h += Integer.reverse(g) ^ h ^ g * g;
                } else {
                    a *= seed;
                }
            }
            a ^= a - h;
            int b = g + (((g | h) ^ g & 0x27e) - (seed + a));
            int t = h + (((a | h) ^ a & 0x310) - (Integer.reverseBytes(h) ^ a));
            // With wrapping addition x cancels out, so this is true exactly when t is non-zero.
            if (t + x != x) {
                h = t + Integer.rotateLeft(b, seed & 0x1f) ^ ((a | x) ^ a & 0x391);
            } else {
                h = a - b;
            }
            g = b + b * h;
            int bucket = ((Integer.rotateLeft(a, 15) - h ^ g) & 0x7fffffff) % 3;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); m.put(bucket, list); }
            list.add(x ^ h);
        }
        return m;
    }

    /**
     * Returns min(64, max(0, n)) longs; a negative n gives an empty list. v is seeded with the raw
     * n, so n of 64 and of 100 both yield 64 entries but different values.
     */
    public List<Long> sequenceLongs(int n) {
        int v = seed ^ n;
        int bits = Integer.bitCount(v);
        int h = 510887332;
        int g = bits ^ 0x1e7385a4;
        List<Long> out = new ArrayList<Long>();
        int t = Math.min(64, Math.max(0, n));
        for (int k = 0; k < t; k++) {
            // h cancels out, so a starts each step equal to v.
            int a = h ^ (v ^ h);
            // As in rotateMix, a shift of 2 or more clears the low two bits and selects case 0.
            switch (a << (a & 0x1f) & 3) {
                case 0: g -= a + v + (v >>> (v & 0x1f)); break;
                case 1: a += seed * g; break;
                default: v -= seed * g;
            }
            int w = g - (Integer.rotateRight(v, a & 0x1f) ^ ((a | k) ^ a & 0x1cf));
            h = a - (a >>> (w & 0x1f));
            g = w ^ (Integer.reverseBytes(seed) ^ v) + Integer.rotateRight(w, seed & 0x1f);
            // The upper 32 bits are (rotateLeft(h, 5) + g) ^ v and the lower 32 are h.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) + g ^ v) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same chunking scheme as splitChunks: the first 64 characters are read backwards and joined
     * back in that order. A chunk closes only when bits 0 and 2 of the mixed value are both zero,
     * so cuts are rarer, and the result is a List.
     */
    public List<String> splitWords(String s) {
        int g = this.seed;
        int revBytes = Integer.reverseBytes(g);
        int h = 510887276;
        int a = revBytes ^ 0x1e73856c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = str.charAt(n - 1 - i);
            int j = 3;
            while (j-- > 0) {
                h += (h ^ a) - (Integer.lowestOneBit(g) ^ g);
                a += a + g;
            }
            int d = a - (seed ^ h ^ ((g | x) ^ g & 0x2bf)) - h * x;
            int e = d + ((Integer.highestOneBit(d) ^ h) - (g >>> (h & 0x1f)));
            if ((e + x) * 719 >= x) {
                int t = h ^ seed * g;
                h = t - (e << (x & 0x1f) ^ Integer.rotateLeft(g, t & 0x1f));
            } else {
                h ^= x;
            }
            a = e - (Integer.reverse(h) ^ g);
            sb.append(x);
            if (((Integer.rotateLeft(h, 31) ^ g ^ a) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived value equals target, or
     * -1; it does not stop at the first match. target also seeds g, so different targets walk
     * different state.
     */
    public int indexOfMatch(int[] xs, int target) {
        int rev = Integer.reverse(this.seed ^ target);
        int b = 510888012;
        int g = rev ^ 0x1e73884c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int h = (g << (b & 0x1f)) - (xs[i] ^ g);
            int j = 1;
            while (j-- > 0) {
                int t = g & 0x1f;
                h += h + g + Integer.rotateLeft(g, t);
                b += h * g ^ g >> t;
            }
            int rot = Integer.rotateLeft(b, g & 0x1f);
            int a = rot ^ (Integer.highestOneBit(rot) ^ rot);
            b += a + b ^ b >> (a & 0x1f);
            for (int k = 0; k < 4; k++) {
                int d = b ^ b * g;
                b = d - (Integer.reverse(k) ^ d);
            }
            // A later match overwrites best, which is why the last matching index wins.
            if ((a ^ Integer.rotateLeft(b, 11) ^ g) == target) best = i;
        }
        return best;
    }

    /**
     * Maps each of the first 32 values to one output in the same position; a and h are recomputed
     * per element from the previous step, so outputs depend on earlier elements.
     */
    public int[] scrambleArray(int[] arr) {
        int a = this.seed;
        int h = 0x1e738742 ^ Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sh = x & 0x1f;
            int t = h >> sh ^ Integer.rotateRight(a, seed & 0x1f);
            int b = h + ((seed + a) * 471 ^ h * h);
            int j = 3;
            int s;
            do {
                s = seed;
                t -= t >>> (s & 0x1f) == j ? a - x : b ^ b;
            } while (--j > 0);
            int c = t + ((a >>> sh) - (a + t));
            // s holds the seed from the do-while's last pass; precedence makes this (a + s) & 3.
            int sel = a + s & 3;
            // sel 0 subtracts a bit mix of c from b, sel 1 multiplies b by a, and sel 2 and 3
            // share the last arm.
            int d = sel != 0 ? sel != 1 ? b + ((a ^ a) + (s + a)) : b * a : b - (Integer.highestOneBit(c) ^ c);
            int s2 = seed;
            h = d ^ (a >>> (s2 & 0x1f) ^ ((c | s2) ^ c & 0x2bd));
            out[i] = Integer.rotateLeft(c, 6) - h ^ a;
        }
        return out;
    }

    /**
     * Like indexOfMatch: returns the last of the first 32 indices whose derived value equals
     * target, or -1 when none does or the array is null.
     */
    public int findIndex(int[] xs, int target) {
        int revBytes = Integer.reverseBytes(this.seed ^ target);
        int v = 510887275;
        int h = revBytes ^ 0x1e73856b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int sh = v & 0x1f;
            int q = Integer.rotateLeft(h, sh);
            int a = v ^ h + h - (q << sh);
            int b = h * x ^ q;
            int c = h + a;
            // The ternary tests c * 919 >= a as wrapped signed ints; only the chosen arm feeds d.
            int d = a ^ (c * 919 >= a ? c * 469 ^ ((seed | b) ^ b & 0x37f) : h - b);
            v = d + Integer.rotateRight(h, x & 0x1f);
            if ((Integer.rotateLeft(v, 24) + h ^ b - d - ((d | x) ^ d & 0x78)) == target) best = i;
        }
        return best;
    }

    /**
     * Mixes b ^ a ^ seed; r is taken from the first h before the loop replaces it.
     */
    public int pairMix(int a, int b) {
        int d = b ^ a ^ this.seed;
        int g = 0x1e7384fd ^ Integer.bitCount(d);
        int h = g + Integer.rotateRight(g, this.seed & 0x1f);
        int t = a ^ h ^ h - a;
        int r = t + (t - h);
        // Each pass assigns the same value, so after the loop h is (seed + d) * 395 whatever it
        // held before.
        for (int i = 0; i < 3; i++) {
            h = (this.seed + d) * 395;
        }
        return Integer.rotateLeft(r, 12) - h ^ d;
    }

    /**
     * Generates one mixed value per input slot (up to 32) from the running state, then sorts them
     * in place: ascending, or descending when desc is true.
     */
    public int[] insertionSortArray(int[] xs, boolean desc) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int h = 510887534;
        int g = rev ^ 0x1e73866e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = a - (Integer.rotateLeft(a, seed & 0x1f) + h * a);
            switch ((h + h) * 969 & 3) {
                case 0: g += t << (t & 0x1f); break;
                case 1: t = t + h + (h >>> (seed & 0x1f)); break;
                default: t += h >>> (seed & 0x1f);
            }
            a = (t + t) * 781;
            g += g * g + ((seed | h) ^ h & 0x1bf);
            h ^= g + h - (g + g);
            out[i] = Integer.rotateLeft(h, 4) - g ^ a;
        }
        // Insertion sort; the strict comparisons stop at equal values, so equal entries keep their
        // generation order, and at most 32 entries bound the quadratic cost.
        for (int k = 1; k < n; k++) {
            int tmp = out[k], j = k - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. The state h starts from
     * seed ^ target and carries across elements.
     */
    public int lastMatchIndex(int[] xs, int target) {
        int h = this.seed ^ target;
        int bits = Integer.bitCount(h);
        int b = 510887629;
        int g = bits ^ 0x1e7386cd;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int s = this.seed;
            g ^= (h + s) * 457 + (b & 0x12e ^ (b | g));
            b = (h + h) * h;
            int[] arr = new int[]{ b - g, s + h, x ^ g };
            // Adds each of the three terms, xored with g, into h; x reaches the state only through
            // the third term.
            for (int j = 0; j < 3; j++) {
                h += arr[j] ^ g;
            }
            h += ((g | g) ^ g & 0x226) - (this.seed + b);
            if ((Integer.rotateLeft(b, 9) - g ^ h) == target) best = i;
        }
        return best;
    }

    /**
     * Groups the first 32 values, read from the last of them to the first, into buckets 0..13,
     * storing x ^ g. Keys appear in order of first use.
     */
    public Map<Integer, List<Integer>> groupBucket14(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int h = 510887706;
        int g = bits ^ 0x1e73871a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int s = this.seed;
            switch (a - s & 3) {
                case 0: g = s + g - (g + h); break;
                case 1: g += Integer.rotateRight(a, x & 0x1f) - g * h; break;
                case 2: g += a - h; break;
                default: a ^= (s + h) * 543 ^ a * a;
            }
            int b = ((h ^ g) + a) * 621 ^ a * g;
            int s2 = this.seed;
            h = b ^ (a + s2) * 183 - (g >>> (s2 & 0x1f));
            // The sign mask keeps the key in 0..13 before the remainder.
            int bucket = ((Integer.rotateLeft(h, 16) - g ^ a) & 0x7fffffff) % 14;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); m.put(bucket, list); }
            list.add(x ^ g);
        }
        return m;
    }

    /**
     * Computes one value per input from x and the carried state a, g, h, then insertion-sorts the
     * results in the direction chosen by desc.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int h = 510887558;
        int g = bits ^ 0x1e738686;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int b = a + (g << (g & 0x1f) ^ h - this.seed);
            int c = b + (b << (b & 0x1f));
            int j = h ^ (Integer.bitCount(c) ^ h) - (Integer.reverseBytes(this.seed) ^ g);
            a = c ^ (j ^ x);
            int k = 4;
            int q = 4;
            do {
                // Precedence makes the left side (g | j) ^ (g & 0x1bc); it runs four times.
                if (((g | j) ^ g & 0x1bc) == 14) {
                    a += g >>> (j & 0x1f) ^ a << (a & 0x1f);
                } else {
                    j += (this.seed + a) * 487 + (j + j);
                }
            } while (--q > 0);
            // Runs four times, with k at 3, 2, 1 and 0 inside the body.
            while (k-- > 0) {
                if (a - k <= j) {
                    g -= g + j;
                } else {
                    j -= Integer.rotateLeft(j, a & 0x1f) - g * j;
                }
            }
            h = j ^ j - this.seed - Integer.rotateLeft(j, x & 0x1f);
            out[i] = Integer.rotateLeft(h, 14) + g ^ a;
        }
        for (int k = 1; k < n; k++) {
            int tmp = out[k], j = k - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last of them to the first, each reduced to an int by
     * xoring its halves. As in foldLongs, the state lands only in the upper 32 bits and the lower
     * 32 bits are the constant's.
     */
    public long mixLongs(long[] ls) {
        int a = this.seed;
        int h = Integer.bitCount(a) ^ 0x1e73859d;
        int n = ls == null ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ls[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int b = a - Integer.rotateRight(a, a & 0x1f);
            int c = b << (this.seed & 0x1f);
            int k = 3;
            while (k-- > 0) {
                b ^= (510887325 + c) * 145 ^ (Integer.lowestOneBit(this.seed) ^ b);
                c -= (this.seed + b) * 505;
            }
            h = c ^ ((b | 0x1e73859d) ^ b & 0x280 ^ (Integer.lowestOneBit(this.seed) ^ c));
            int t = b ^ Integer.rotateRight(b, x & 0x1f) + (510887325 - b);
            a = t ^ t * 510887325;
        }
        return (long) (Integer.rotateLeft(510887325, 15) - h ^ a) << 32 ^ 510887325 & 0xffffffffL;
    }

    /**
     * Same two phases as sortMixed: mix each input into the running state, then insertion-sort the
     * outputs by desc.
     */
    public int[] sortMixedTwo(int[] arr, boolean desc) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int h = 510887660;
        int g = bits ^ 0x1e7386ec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Precedence makes this ((seed + a) * 331) & 3; values 2 and 3 share the default.
            switch ((this.seed + a) * 331 & 3) {
                case 0: g -= (a ^ g) - ((h | a) ^ h & 0x132); break;
                case 1: h ^= (g + h) * 145 ^ h * h; break;
                default: h = Integer.highestOneBit(x) ^ a;
            }
            int b = a - h;
            int c = Integer.rotateLeft(g - ((a >>> (x & 0x1f)) + a * g), h & 0x1f) ^ b;
            h += (a | h) ^ a & 0x27a;
            g = c + (this.seed + a - (a >>> (h & 0x1f)));
            out[i] = Integer.rotateLeft(h, 13) - g ^ a;
        }
        for (int k = 1; k < n; k++) {
            int tmp = out[k], j = k - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, with r counting down from u - 1 to 0.
     */
    public List<Long> sequenceLongsTwo(int n) {
        int t = this.seed ^ n;
        int bits = Integer.bitCount(t);
        int b = 510887253;
        int a = bits ^ 0x1e738555;
        List<Long> list = new ArrayList<Long>();
        int u = Math.min(64, Math.max(0, n));
        for (int f = 0; f < u; f++) {
            int r = u - 1 - f;
            // Xoring a with itself cancels, so a becomes r; b = a * r below is therefore r * r,
            // and for n = 3 the lower halves come out 4, 1, 0.
            a ^= a ^ r;
            int c = (b + (b + b) | t) ^ t & 0x5f ^ (a + r) * 447;
            int k = 3;
            do {
                // t - (t - seed) is seed, so t is reset to seed on each pass.
                t -= t - this.seed;
                c -= (c | a) ^ c & 0x126;
            } while (--k > 0);
            t -= (Integer.highestOneBit(a) ^ c) + Integer.rotateRight(t, c & 0x1f);
            b = a * r;
            list.add(Long.valueOf((long) (Integer.rotateLeft(b, 18) ^ t ^ a) << 32 ^ b & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|b| + 1), where m is a 7-bit value 0..127,
     * so the multiplier is 1..128 and the divisor at least 1. NaN and infinite inputs carry
     * through by IEEE rules.
     */
    public double[] scaleDoubles(double[] ds) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int h = 510888064;
        int b = revBytes ^ 0x1e738880;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of the IEEE-754 bit pattern.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            a ^= a * a;
            int s = this.seed;
            int c = h + (((a | h) ^ a & 0x121) + (b - s));
            h = c + ((b + c) * 615 + (a - a));
            int d = b - (Integer.rotateRight(b, s & 0x1f) ^ a + b);
            // d ^ d is zero, so this branch runs exactly when d is non-zero.
            if ((d ^ d) != d) {
                b = a - d;
                h += ((h | b) ^ h & 0xbb) + this.seed * b;
            } else {
                b = d ^ (Integer.reverse(this.seed) ^ a) + (d + a) * 839;
            }
            switch (a * bits & 3) {
                case 0: h -= bits; break;
                case 1: b ^= (a + h) * 727; break;
                case 2: b += bits * b + (a + h); break;
                default: h += h ^ h;
            }
            // b is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative; with m = 0 and b = -3 the result is ds[i] / 4.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 12) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Derives an int from x and seed through a bit count, byte reversal and rotations, with no
     * state beyond the call.
     */
    public int mixSingle(int x) {
        int v = this.seed ^ x;
        int b = Integer.bitCount(v) ^ 0x1e738691;
        int a = v - (seed + 510887569) * 537;
        int h = 510887569 - ((Integer.reverseBytes(b) ^ a) - (510887569 - seed));
        for (int i = 0; i < 4; i++) {
            h ^= a - b ^ (h ^ h);
        }
        int g = b ^ x ^ (Integer.reverseBytes(a) ^ a);
        int r = g - (Integer.rotateLeft(g, seed & 0x1f) ^ g >> (g & 0x1f));
        return Integer.rotateLeft(h, 29) ^ a - ((g ^ g) - (x + h)) ^ r;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row in row-major order, skipping null rows, so
     * jagged grids are accepted. The state carries across all cells.
     */
    public long foldMatrix(int[][] grid) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int h = 510887773;
        int b = rev ^ 0x1e73875d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int c = h ^ ((b | b) ^ b & 0x36 ^ (b ^ b));
                    for (int k = 0; k < 2; k++) {
                        b -= (a | b) ^ a & 0x3a1;
                    }
                    int d = c + (b << (c & 0x1f));
                    b = d - a ^ a + a;
                    a ^= Integer.rotateRight(a, d & 0x1f) ^ a + v;
                    for (int k = 0; k < 4; k++) {
                        int s = this.seed;
                        d ^= (b ^ s) + (a ^ a);
                        a -= s * d ^ b >>> (a & 0x1f);
                    }
                    h = (d + v) * 615;
                }
            }
        }
        // The upper 32 bits are (rotateLeft(h, 15) + b) ^ a and the lower 32 are h; a null or
        // empty grid returns a value built from the starting state alone.
        return (long) (Integer.rotateLeft(h, 15) + b ^ a) << 32 ^ h & 0xffffffffL;
    }
}
