/*
 * Provides seeded, deterministic mixing routines that turn int, long, byte and String arrays,
 * pairs of ints, matrices and string maps into mixed numbers, byte arrays or rebuilt collections.
 * Each public method is self-contained: it copies the mutable seed field into local state, often
 * next to fixed starting constants, steps that state once per input element with shifts,
 * rotations, multiplications and XORs, and derives its output from the state. No method writes
 * seed, so results depend only on the arguments and the current seed, and changing seed between
 * calls changes every later result. Inputs are truncated (mostly to 32 elements or 64 characters,
 * 16 by 16 for matrices), and null arrays, strings and maps are read as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash4.Mixer2;

/**
 * Seeded integer mixing routines over arrays, strings and maps. Every routine
 * caps how much of its input it reads.
 */
public final class BitMixer {
    /**
     * Read by every method as starting state; public and non-final, so any caller that assigns it
     * changes all later outputs of this instance.
     */
    public int seed = 562710;
    public final long baseKey;

    /**
     * Fixes baseKey at construction; seed keeps its field initializer.
     */
    public BitMixer() {
        baseKey = 297913896L;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive chunks whose
     * boundaries come from the mixed state rather than from the text, so joining the parts gives
     * the reversed prefix: "abc" always comes back as pieces of "cba".
     */
    public List<String> splitChunks(String s0) {
        int s = seed;
        int m = 297914010;
        int acc = Integer.bitCount(s) ^ 0x11C1CE9A;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n-1-i visits s1[n-1] down to s1[0], so for a 70-character string only the
            // first 64 are read, the 64th first.
            int c = s1.charAt(n - 1 - i);
            if ((Integer.reverse(s) ^ acc) != m) {
                m = (acc ^ acc) - Integer.rotateRight(s, acc & 31);
                s -= m - c;
            } else {
                acc ^= acc + s + (Integer.lowestOneBit(m) ^ s);
            }
            int t = s ^ ((seed | s) ^ s & 0x59) + Integer.rotateLeft(acc, m & 31);
            s = t - ((acc << (t & 31)) - ((m | t) ^ m & 0x2FB));
            m ^= ((acc | c) ^ acc & 0x89) - acc * acc;
            sb.append((char) c);
            // A chunk closes whenever bit 1 of the mixed value is clear; each closed chunk holds
            // at least one character because the append comes first.
            if (((Integer.rotateLeft(m, 29) + acc ^ s) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk so no character is dropped; empty or null input gives an
        // empty list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Places a mixed copy of each of the first 32 values into one of 12 buckets chosen by the
     * evolving state; TreeMap keeps bucket numbers ascending, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a0) {
        int s = seed;
        int m = 297914206;
        int acc = Integer.reverse(s) ^ 0x11C1CF5E;
        int n = a0 == null ? 0 : Math.min(a0.length, 32);
        Map<Integer, List<Integer>> mm = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a0[i];
            m ^= (s ^ acc) - (m - acc);
            int t = s - ((s | s) ^ s & 0xC7 ^ (m ^ x));
            acc -= t + acc - (Integer.highestOneBit(acc) ^ m);
            s = (t ^ (m >> (acc & 31) ^ (m ^ m))) - (acc - x);
            for (int k = 0; k < 2; k++) {
                acc -= ((m | s) ^ m & 0x288) - (acc + s) * 507;
                // m ^= s ^ m leaves m equal to s, so after these rounds m only carries s forward.
                m ^= s ^ m;
            }
            // Clearing the sign bit makes h non-negative, so h % 12 stays in 0..11; a negative h
            // would give negative bucket keys.
            int h = (Integer.rotateLeft(m, 3) ^ s ^ acc) & Integer.MAX_VALUE;
            int b = h % 12;
            List<Integer> l = mm.get(b);
            if (l == null) {
                l = new ArrayList<>();
                mm.put(b, l);
            }
            // The stored value is x ^ acc, not x itself.
            l.add(x ^ acc);
        }
        return mm;
    }

    /**
     * Each output depends on its input and on every earlier input through the carried s, m and
     * acc; the result has min(length, 32) entries.
     */
    public int[] mixInts(int[] a) {
        int s = seed;
        int m = 297914319;
        int acc = Integer.reverse(s) ^ 0x11C1CFCF;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t1 = s - ((acc + m) * 773 - (s - m));
            int t2 = m + ((acc >> (t1 & 31)) + (t1 ^ acc));
            int t3 = t2 + ((t2 >> (t2 & 31)) - (t1 + t2) * 101);
            s = t1 - (t3 + t3);
            m = t3 - (acc - t3) ^ ((s | x) ^ s & 0x1DC);
            int sh = m & 31;
            acc -= Integer.rotateRight(m, sh) ^ (Integer.reverse(s) ^ s);
            // Parsed as (acc + x) & 3, which selects one of the four cases below.
            int k = acc + x & 3;
            switch (k) {
                case 0:
                    m = Integer.rotateLeft(m, sh) + (acc - acc);
                    break;
                case 1:
                    acc -= (x ^ m) - (Integer.highestOneBit(seed) ^ acc);
                    break;
                case 2:
                    m -= Integer.rotateLeft(s, x & 31) - (m - x);
                    break;
                default:
                    m ^= (m | m) ^ m & 0x1CE;
            }
            out[i] = Integer.rotateLeft(m, 16) - acc ^ s;
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns; null rows are skipped without touching the state, so a
     * null row hashes like an absent one.
     */
    public long hashMatrix(int[][] a) {
        int s = seed;
        int m = 297914021;
        int acc = Integer.bitCount(s) ^ 0x11C1CEA5;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = a[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = a[i][j];
                int t1 = Integer.bitCount(s) ^ m ^ (Integer.highestOneBit(seed) ^ m);
                int t2 = acc ^ m >> (acc & 31);
                int t3 = t1 - (seed + t1 - (t2 >>> (t1 & 31)));
                int t4 = t2 - m * m;
                // acc is replaced here, not accumulated, so earlier cells reach it only through m
                // and t2.
                acc = v * t4 ^ t4;
                m -= t3 + m;
                int r;
                int k = 3;
                do {
                    // Each pass computes the same value, so r ends as reverse(acc) ^ m.
                    r = Integer.reverse(acc) ^ m;
                } while (--k > 0);
                s = m * r ^ acc - r ^ r;
            }
        }
        long mixed = (long) (Integer.rotateLeft(m, 4) - acc ^ s);
        // The high 32 bits come from mixed and the low 32 from m; masking stops a negative m from
        // sign-extending over the high half.
        return (mixed << 32) ^ (m & 0xFFFFFFFFL);
    }

    public int scrambleInt(int x) {
        // Combines the value returned by Mixer2.mixIntBits for x with seed; every later step
        // starts from these two.
        int mixer = new Mixer2().mixIntBits(x);
        int seeded = seed ^ mixer;
        int s = Integer.reverseBytes(seeded) ^ 0x11C1CE62;
        int m = 297913954;
        int b = s + (Integer.rotateRight(297913954, s & 31) ^ ((seed | s) ^ s & 0x2C7));
        if (297913954 - b >= seeded) {
            b = (b - (Integer.rotateRight(b, b & 31) ^ (b + b) * 373) + 297913954) * 51 ^ 0xDA25DD84;
        } else {
            m = 297913954 + ((Integer.reverse(seeded) ^ b) - (297913954 + b) * 711);
        }
        int round = 2;
        // Runs with round 2 then 1; m is updated only when seeded + seed equals the current round,
        // otherwise b is reset to seeded - seed.
        do {
            if (seeded + seed == round) {
                m = m * mixer + (b ^ seeded);
            } else {
                b = seeded - seed;
            }
        } while (--round > 0);

        int r = b + ((Integer.reverseBytes(b) ^ m) + (seed + b) * 577);
        int t = r - ((r ^ seeded) + Integer.rotateLeft(seeded, mixer & 31));
        return Integer.rotateLeft(m, 4) - (t - (t - seeded)) ^ seeded;
    }

    /**
     * Builds a new map whose keys are prefix + original key + hex of a mixed value, in the
     * iteration order of m0; a null map gives an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m0, String prefix0) {
        int s = seed;
        int m = 297914148;
        int acc = Integer.bitCount(s) ^ 0x11C1CF24;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m0 == null) return out;
        String s1 = (prefix0 == null ? "" : prefix0);
        for (Map.Entry<String, String> e : m0.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash and the output key use that
            // text.
            String k = String.valueOf(e.getKey());
            int t1 = acc + ((k.hashCode() | m) ^ m & 0x2A4 ^ (Integer.bitCount(m) ^ s));
            int t2 = m + (t1 - seed + ((seed | m) ^ m & 0x12D));
            m = t2 + (t1 >> (t2 & 31));
            s -= Integer.bitCount(s) ^ m ^ (t1 + s) * 393;
            int t3 = t1 ^ t1 + s;
            acc = t3 ^ (seed + t3) * 81;
            // Example: prefix "p", key "id" and a mixed value of 255 give "pidff"; keys that come
            // out equal collide and the later entry overwrites the earlier one.
            String c = s1 + k + Integer.toHexString(Integer.rotateLeft(m, 10) - acc ^ s);
            // Null values are stored as the string "null".
            out.put(c, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 bytes with salt XORed into seed; changing either changes every output
     * byte.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int m = 297914467;
        int acc = Integer.bitCount(k) ^ 0x11C1D063;
        int len = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended to -128..127, and a zero byte sets m to 0 in the next
            // step.
            int b = bytes[i];
            int t = acc ^ acc;
            m *= b;
            if (((m | seed) ^ m & 0x10B) != 22) {
                t += (m << (b & 31)) - m * k;
                m = seed + t;
            } else {
                k -= Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(k, m & 31);
            }
            int j = 3;
            do {
                k = k ^ (k ^ m) + ((seed | t) ^ t & 0xE1) ^ (m ^ m);
            } while (--j > 0);
            acc = t + m - (k ^ m);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 9) - acc ^ k);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * state, so the same token at different positions can be counted under different keys.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int s = seed;
        int m = 297914099;
        int acc = Integer.reverse(s) ^ 0x11C1CEF3;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int h = t == null ? 0 : t.hashCode();
            int u = s - ((m << (h & 31)) + (Integer.reverse(seed) ^ m));
            int w = acc + (u + h + ((seed | m) ^ m & 0x184));
            switch ((u + u) * 279 & 3) {
                case 0:
                    w -= h * u + w * w;
                    break;
                case 1:
                    w -= (Integer.lowestOneBit(w) ^ u) + (h ^ w);
                    break;
                case 2:
                    u = w >>> (u & 31);
                    break;
                default:
                    w -= u * m;
            }
            acc = w + (m + m) * 519;
            m += Integer.rotateLeft(u, seed & 31) + (u - acc);
            s = (u | m) ^ m & 0x3E4;
            String raw = toks[i];
            // Null tokens are counted as "" plus the suffix.
            String clean = (raw == null ? "" : raw.trim());
            // Masking with 31 gives 0..31, so the suffix is "0" to "1f": " ab " with hh 26 becomes
            // key "ab1a".
            int hh = (Integer.rotateLeft(m, 22) - acc ^ s) & 31;
            String suffix = Integer.toHexString(hh);
            String outKey = clean + suffix;
            Integer cur = map.get(outKey);
            // A key's first occurrence stores 1 and each repeat adds 1.
            int next = cur == null ? 1 : 1 + cur;
            map.put(outKey, next);
        }
        return map;
    }

    /**
     * Reads the first 32 longs from last to first and folds each into acc and s.
     */
    public long hashLongs(long[] v) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x11C1D19A;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long x = v[n - 1 - i];
            // XORs the high 32 bits into the low 32 so both halves of x affect the hash.
            int lo = (int) (x ^ (x >>> 32));
            int t1 = acc - ((seed + s) * 627 ^ (297914778 + lo) * 243);
            int rot = Integer.rotateRight(297914778, t1 & 31);
            int t2 = t1 ^ seed ^ rot;
            int t3 = s - (t2 + lo) * 485;
            int t4 = t2 ^ 297914778 * t3;
            int t5 = t4 + (t4 - lo);
            acc = t5 - (Integer.rotateRight(t5, seed & 31) - (t3 - seed));
            if (((acc | t3) ^ acc & 0x12E) > 25) {
                s = t3 + (acc + lo + (acc >> (lo & 31)));
                acc ^= acc * 297914778;
            } else {
                s = t3 + (seed * t3 + (t3 << (acc & 31)));
            }
        }
        long r = Integer.rotateLeft(297914778, 26) + acc ^ s;
        // High half from r, low half from acc; the mask keeps acc from sign-extending into the
        // high bits.
        return (r << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters with salt XORed into seed; a null string hashes like "".
     */
    public int hashStringSeeded(String s, int salt) {
        int m = salt ^ seed;
        int k = 297914671;
        int c = Integer.bitCount(m) ^ 0x11C1D12F;
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int part;
            if (m + ch <= c) {
                c += m << (c & 31);
                part = m + (c ^ m);
            } else {
                part = (k + k) * 869;
            }
            int u = k << (part & 31) ^ c - seed;
            int w = u - ((k ^ c) - (u ^ c));
            k -= (c | seed) ^ c & 0x114 ^ c - ch;
            m = w + (k - seed - (ch + k) * 163) - seed;
        }
        return Integer.rotateLeft(k, 8) + c ^ m;
    }

    /**
     * Sorts derived values, not the inputs: each a[i] is computed from v[i] and the running state,
     * and only then are these values ordered.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int s = seed;
        int m = 297914130;
        int j = Integer.reverse(s) ^ 0x11C1CF12;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int t = j - ((j >> (m & 31)) + (s - m));
            int rot = Integer.rotateRight(t, seed & 31);
            j = t - (seed + m) * 401;
            m ^= (j | rot) ^ j & 0xB;
            s = rot - (j ^ j);
            int k = 0;
            do {
                m -= (j ^ x) + (m + m);
                j = (s + j) * 413 - Integer.rotateLeft(j, s & 31);
                k++;
            } while (k < 3);
            a[i] = Integer.rotateLeft(m, 8) ^ s ^ j;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = a[i];
            int h = i - 1;
            while (h >= 0) {
                // Strict comparisons stop at equal values, so equal entries keep their order;
                // ascending on [3,1,2] moves 3 right for key 1 giving [1,3,2], then for key 2
                // giving [1,2,3].
                boolean move = descending ? (a[h] < key) : (a[h] > key);
                if (!move) break;
                a[h + 1] = a[h];
                h--;
            }
            // h + 1 is the slot just after the last element that stayed, or 0 when every earlier
            // element moved.
            a[h + 1] = key;
        }
        return a;
    }

    /**
     * At most 32 bytes. The output depends on the bytes, position, seed and key, through k.
     */
    public byte[] scrambleBytes(byte[] src, int key) {
        int k = seed ^ key;
        int h = 297914492;
        int s = Integer.bitCount(k) ^ 0x11C1D07C;
        int len = (src == null ? 0 : Math.min(src.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = src[i];
            int j = 0;
            // The condition j < 1 makes this body run exactly once per byte.
            do {
                int t = s ^ k;
                s = t ^ k - t - (h - h);
                j++;
            } while (j < 1);
            s = s - (Integer.lowestOneBit(k) ^ k);
            h = h + ((seed + h) * 865) - ((s | s) ^ s & 0x398);
            int rot = Integer.rotateLeft(h, 12);
            // The keystream from h, k and s never reads the input bytes, so for the same seed and
            // key it depends only on position; scrambling the output again restores the first 32
            // input bytes.
            out[i] = (byte) (rot ^ k ^ s ^ b);
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, not the index of an element equal
     * to target, or -1 when none matches.
     */
    public int indexOfMatch(int[] a, int target) {
        int k = seed ^ target;
        int m = 297914669;
        int acc = Integer.reverse(k) ^ 0x11C1D12D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = acc - (Integer.bitCount(m) ^ k);
            m -= k * seed;
            int u = t ^ t << (k & 31);
            k ^= ((k | seed) ^ k & 0x338) - ((k | u) ^ k & 0x5F);
            int w;
            if (u + m >= k) {
                k += Integer.rotateRight(m, seed & 31);
                w = Integer.rotateRight(u, k & 31) + (seed + u) * 563;
            } else {
                w = (seed + m) * 131;
            }
            acc = u ^ w ^ x;
            int out = Integer.rotateLeft(m, 16) ^ k ^ acc;
            // The scan does not stop, so a later match replaces an earlier one.
            if (out == target) idx = i;
        }
        return idx;
    }

    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int u = 0x11C1CFA6 ^ Integer.reverse(h);
        int m = (u | u) ^ u & 0x3DC ^ ((seed | h) ^ h & 0xAE);
        Integer.rotateRight(m, u & 31);
        Integer.reverseBytes(seed);
        int rot = Integer.rotateRight(h, a & 31);
        for (int k = 0; k < 2; k++) {
            int t = (m ^ a) - (h >>> (m & 31));
            m = t ^ rot ^ t - t;
        }
        // The third entry, h ^ h, is always 0.
        int[] parts = {Integer.reverse(h) ^ rot, h - m, h ^ h, m * rot};
        for (int k = 0; k < 4; k++) {
            m -= (m ^ h) + (rot - parts[k]);
        }
        int v = h + (h + a) * 131;
        int w = rot + (m * a + (v + a) * 323);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the masked byte and 1 keeps both operands at least 1.
        long aa = Math.abs((long) a) + (v & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (m & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long nextA = bb;
            // Example: aa 12 and bb 18 step through (18, 12), (12, 6), (6, 0), leaving g = 6.
            long nextB = aa % bb;
            aa = nextA;
            bb = nextB;
        }
        long g = aa;
        // The int expression is sign-extended to long before the XOR, so a negative value sets the
        // high 32 bits.
        return g ^ (v ^ Integer.rotateLeft(m, 11) ^ w);
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = 0x11C1D0E8 ^ Integer.bitCount(x);
        int t = acc * a;
        int hv = t + ((x + x) * 301 + (x ^ t));
        Integer.bitCount(hv);
        for (int k = 0; k < 2; k++) {
            acc = acc - hv + ((acc | hv) ^ acc & 0x37C);
        }
        int u = (hv + a) * 127 + a * hv;
        for (int k = 0; k < 2; k++) {
            acc -= Integer.rotateRight(acc, u & 31) + (acc + hv) * 601;
            // When seed & 31 is 0 the shift is zero and this sets u to 0.
            u ^= u >>> (seed & 31);
        }
        return Integer.rotateLeft(hv, 11) ^ u ^ acc;
    }

    /**
     * Returns running totals: out[i] equals out[i-1] minus a 64-bit term built from the state
     * after input i, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] v) {
        int s = seed;
        int m = 297914690;
        int acc = Integer.bitCount(s) ^ 0x11C1D142;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long s2 = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int j = 0; j < 4; j++) {
                // s - s is 0, so this branch runs only while acc is 0.
                if (s - s == acc) {
                    s ^= Integer.rotateLeft(s, m & 31) + (m >>> (x & 31));
                } else {
                    acc ^= s - acc ^ (s ^ s);
                }
            }
            int t = acc - acc - (s - seed);
            int u = acc + (acc + seed + ((seed | acc) ^ acc & 0x319));
            acc = u + ((Integer.reverseBytes(u) ^ s) + (u + s)) ^ x;
            m = t + ((t | acc) ^ t & 0x2EB);
            // Parsed as s2 -= ((long) (...) << 32) ^ (m & 0xFFFFFFFFL), putting the mixed int in
            // the high half and m in the low half.
            s2 -= (long) (Integer.rotateLeft(m, 4) + acc ^ s) << 32 ^ m & 0xFFFFFFFFL;
            out[i] = s2;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; target also seeds s, so the
     * state differs for each target.
     */
    public int findIndex(int[] a, int target) {
        int s = seed ^ target;
        int m = 297914100;
        int acc = Integer.bitCount(s) ^ 0x11C1CEF4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = m - (m + x + (m << (seed & 31)));
            // One pass with k = 0, so s ^ k here is just s.
            for (int k = 0; k < 1; k++) {
                acc ^= Integer.rotateLeft(s, x & 31) ^ (acc ^ t);
                t ^= (s ^ k) + (s - t);
            }
            int u = t - ((acc + t) * 509 - ((acc | t) ^ acc & 0x157));
            int w;
            if (((s | x) ^ s & 0x1C3) <= x) {
                s ^= u + seed ^ acc + acc;
                w = seed ^ acc;
            } else {
                w = seed * s - Integer.rotateRight(acc, u & 31);
            }
            int z = s ^ w;
            s = (z ^ u) + (z + u);
            m = u - s * acc;
            if ((Integer.rotateLeft(m, 4) + acc ^ s) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same contract as findIndex, with a different mixing sequence and starting constants.
     */
    public int findIndexAlt(int[] a, int target) {
        int s = seed ^ target;
        int m = 297914736;
        int acc = Integer.bitCount(s) ^ 0x11C1D170;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            acc ^= Integer.reverse(m) ^ s;
            s ^= (acc + m) * 745 ^ x;
            for (int k = 0; k < 4; k++) {
                // Arithmetic shift, so a negative acc keeps its sign bits.
                acc >>= m & 31;
                m = (acc | s) ^ acc & 0x1A1;
            }
            m += Integer.rotateLeft(s, acc & 31);
            int k = 2;
            do {
                // reverse(s) ^ m equals m only when reverse(s) is 0, that is when s is 0.
                if ((Integer.reverse(s) ^ m) == m) {
                    s ^= (s | x) ^ s & 0xC4;
                } else {
                    m = (m | s) ^ s & 0x240;
                }
            } while (--k > 0);
            if ((Integer.rotateLeft(m, 19) ^ s ^ acc) == target) idx = i;
        }
        return idx;
    }
}
