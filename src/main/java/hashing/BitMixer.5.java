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
     * Every routine reads this field both at entry and again inside its loops, so changing it
     * changes every output. No method writes it.
     */
    public int seed = 562710;
    public final long baseKey;

    public BitMixer() {
        baseKey = 297913896L;
    }

    /**
     * Returns one value per input element, at most 32. Each value is the input scaled by a
     * state-dependent positive factor. A null input gives an empty array.
     */
    public double[] hashDoubles(double[] v) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x11C1CF91;
        int len = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ
            // only in sign, exponent or upper mantissa feed the same b. For example, 1.0 and 2.0
            // both have all-zero low words, so b is 0 for both.
            int b = (int) Double.doubleToLongBits(v[i]);
            switch ((acc + acc) & 3) {
                case 0:
                    s = s ^ ((seed + s) * 489);
                    break;
                case 1:
                    acc = acc - ((s + 297914257) * 505);
                    break;
                default:
                    acc = acc ^ (acc * b - (297914257 >>> (s & 31)));
                    break;
            }
            int t1 = acc - (((acc + acc) * 345) ^ Integer.rotateRight(s, s & 31));
            int t2 = t1 - (t1 + 297914257);
            acc = t2 - (Integer.bitCount(b) ^ t2);
            s = s ^ (acc - s);
            if (297913344 >= s) {
                acc = acc - (acc ^ acc);
            } else {
                s = s - (Integer.rotateRight(297914257, acc & 31) ^ 0x23839F22);
            }
            int sprayed = (Integer.rotateLeft(297914257, 29) ^ s ^ acc) & 0x7F;

            // The multiplier is in 1..128 because sprayed is masked to 0..127. acc is widened to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483649 rather than a negative
            // divisor. NaN stays NaN, an infinity stays an infinity of the same sign, and zero
            // keeps its sign.
            out[i] = v[i] * (sprayed + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into non-empty chunks. A null input gives an
     * empty list.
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
            // Characters are read from index n-1 down to 0. Joining the returned parts therefore
            // gives that prefix reversed; "abc" yields chunks of "cba".
            int c = s1.charAt(n - 1 - i);
            if ((Integer.reverse(s) ^ acc) != m) {
                m = (acc ^ acc) - Integer.rotateRight(s, acc & 31);
                s -= m - c;
            } else {
                acc ^= acc + s + (Integer.lowestOneBit(m) ^ s);
            }
            // In expressions like this, & binds tighter than ^ and | but looser than + and -. So
            // `(seed | s) ^ s & 0x59` is `(seed | s) ^ (s & 0x59)`. The same reading applies to
            // every `x ^ y & MASK` in this class.
            int t = s ^ ((seed | s) ^ s & 0x59) + Integer.rotateLeft(acc, m & 31);
            s = t - ((acc << (t & 31)) - ((m | t) ^ m & 0x2FB));
            m ^= ((acc | c) ^ acc & 0x89) - acc * acc;
            sb.append((char) c);
            // A chunk closes whenever bit 1 of the mixed value is zero. Every chunk therefore
            // holds at least one character.
            if (((Integer.rotateLeft(m, 29) + acc ^ s) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk. Because of the length check, no empty string is ever added.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Groups at most 32 elements into buckets 0..11. The TreeMap iterates keys in ascending order,
     * and only buckets that received an element are present.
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
                m ^= s ^ m;
            }
            // Masking with MAX_VALUE clears the sign bit first. Java's % keeps the sign of the
            // dividend, so a negative h would otherwise give a bucket as low as -11.
            int h = (Integer.rotateLeft(m, 3) ^ s ^ acc) & Integer.MAX_VALUE;
            int b = h % 12;
            List<Integer> l = mm.get(b);
            if (l == null) {
                l = new ArrayList<>();
                mm.put(b, l);
            }
            // The stored value is the element XORed with the current acc, not the element itself.
            l.add(x ^ acc);
        }
        return mm;
    }

    /**
     * Returns three counters. Each of the first min(length, 64) characters adds 1..4 to one of
     * them, so the total lies between n and 4n; 10 characters give a total from 10 to 40.
     */
    public int[] countBuckets(String s0) {
        int s = seed;
        int m = 297914058;
        int acc = Integer.reverseBytes(s) ^ 0x11C1CECA;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        int[] c = new int[3];
        for (int i = 0; i < n; i++) {
            s1.charAt(n - 1 - i);
            s = s - ((acc >>> (acc & 31)) + (Integer.reverse(seed) ^ m)) + (m - m);
            int k = 3;
            do {
                m -= m;
                int sh = s & 31;
                acc = (m >> sh) + (m << sh);
            } while (--k > 0);
            m += s ^ acc;
            // The sign bit is cleared so that h % 3 stays in 0..2 and the array index is valid.
            int h = (Integer.rotateLeft(m, 4) ^ s ^ acc) & Integer.MAX_VALUE;
            int bi = h % 3;
            int inc = acc & 3;
            c[bi] += (1 + inc);
        }
        return c;
    }

    /**
     * Same output contract as hashDoubles: at most 32 values, each the input times a factor of
     * 1..128 divided by |acc| + 1.
     */
    public double[] mixDoubles(double[] v) {
        int s = seed;
        int m = 297914041;
        int acc = Integer.reverse(s) ^ 0x11C1CEB9;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int b = (int) Double.doubleToLongBits(v[i]);
            s ^= s ^ acc;
            for (int k = 0; k < 4; k++) {
                s -= m * acc;
                m ^= m + acc + (Integer.reverse(s) ^ acc);
            }
            acc -= s >>> (b & 31) ^ (seed + m) * 609;
            m ^= m * m;
            int sprayed = (Integer.rotateLeft(m, 25) - acc ^ s) & 0x7F;

            out[i] = v[i] * (sprayed + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * One output per input, at most 32, in input order. The state carries across iterations, so
     * each output depends on every earlier element too.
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
            // This parses as (acc + x) & 3, so k is 0..3 and the default branch handles the value
            // 3.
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
     * Twelve counters. Each of the first min(length, 64) characters, taken last to first, adds a
     * salt of 1..4 to one bucket, so the total is between n and 4n.
     */
    public int[] charHistogram(String s0) {
        int s = seed;
        int m = 297914608;
        int acc = Integer.reverse(s) ^ 0x11C1D0F0;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < n; i++) {
            int ch = s1.charAt(n - 1 - i);
            int t = s - (s - m ^ seed * m);
            int rot = Integer.rotateRight(m, t & 31);
            m = rot + (rot + acc);
            s = t + ((acc + acc) * 339 + (m >> (ch & 31)));
            acc ^= m - m;
            int k = 0;
            do {
                acc = acc + (Integer.rotateLeft(acc, s & 31) - ((s | acc) ^ s & 0x74))
                        + ((Integer.reverse(seed) ^ s) - (seed + s) * 911);
                k++;
            } while (k < 1);
            Integer.rotateLeft(m, seed & 31);
            for (int j = 0; j < 2; j++) {
                m = (m ^ s) - (seed ^ s);
            }
            // The sign bit is cleared before % 12 so the bucket index is 0..11.
            int hash = (Integer.rotateLeft(m, 30) + acc ^ s) & Integer.MAX_VALUE;
            int bucket = hash % 12;
            int salt = 1 + (3 & acc);
            h[bucket] += salt;
        }
        return h;
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Ragged rows are fine. A null row is skipped
     * and leaves the state unchanged, so it hashes the same as an absent row.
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
                acc = v * t4 ^ t4;
                m -= t3 + m;
                int r;
                int k = 3;
                do {
                    r = Integer.reverse(acc) ^ m;
                } while (--k > 0);
                s = m * r ^ acc - r ^ r;
            }
        }
        long mixed = (long) (Integer.rotateLeft(m, 4) - acc ^ s);
        // The mixed value is cast and then shifted, so its upper 32 bits come only from the shift.
        // The 0xFFFFFFFFL mask keeps a negative m from sign-extending. With m = -1 the low half
        // becomes 0xFFFFFFFF; without the mask it would be -1L, and the XOR would invert the whole
        // upper half.
        return (mixed << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * A fresh Mixer2 is created on every call. Its result is combined with seed before any further
     * mixing.
     */
    public int scrambleInt(int x) {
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
        // The body runs twice, with round equal to 2 and then 1.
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
     * Returns a new insertion-ordered map; a null map gives an empty one. Every entry of m0 is
     * processed. Null keys and values become the text "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> m0, String prefix0) {
        int s = seed;
        int m = 297914148;
        int acc = Integer.bitCount(s) ^ 0x11C1CF24;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m0 == null) return out;
        String s1 = (prefix0 == null ? "" : prefix0);
        for (Map.Entry<String, String> e : m0.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t1 = acc + ((k.hashCode() | m) ^ m & 0x2A4 ^ (Integer.bitCount(m) ^ s));
            int t2 = m + (t1 - seed + ((seed | m) ^ m & 0x12D));
            m = t2 + (t1 >> (t2 & 31));
            s -= Integer.bitCount(s) ^ m ^ (t1 + s) * 393;
            int t3 = t1 ^ t1 + s;
            acc = t3 ^ (seed + t3) * 81;
            // The new key is prefix + original key + unsigned hex of the mix. toHexString drops
            // leading zeros, so the suffix is 1 to 8 characters: 255 gives "ff" and -1 gives
            // "ffffffff".
            String c = s1 + k + Integer.toHexString(Integer.rotateLeft(m, 10) - acc ^ s);
            // If two entries produce the same new key, the later entry's value replaces the
            // earlier one.
            out.put(c, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * At most 32 bytes. The salt is folded into the key together with seed, so different salts
     * give different outputs for the same bytes.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int k = salt ^ seed;
        int m = 297914467;
        int acc = Integer.bitCount(k) ^ 0x11C1D063;
        int len = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended, so b is -128..127.
            int b = bytes[i];
            int t = acc ^ acc;
            // A zero byte sets m to 0 at this point.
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
     * Same 16×16 cap and null-row rule as hashMatrix. This variant shifts and rotates by the
     * element value v itself.
     */
    public long hashMatrixAlt2(int[][] a0) {
        int s = seed;
        int m = 297914060;
        int acc = Integer.reverse(s) ^ 0x11C1CECC;
        int rr = (a0 == null ? 0 : Math.min(a0.length, 16));
        for (int i = 0; i < rr; i++) {
            int[] a = a0[i];
            if (a == null) continue;
            int cc = Math.min(a.length, 16);
            for (int j = 0; j < cc; j += 1) {
                int v = a0[i][j];
                int sh = v & 31;
                s -= Integer.rotateLeft(m, sh);
                int t1 = m - (acc >>> sh);
                int t2 = t1 - (t1 + acc);
                acc = (v + t2) * 7 ^ acc;
                m = t2 + (acc + s) * 195;
                int k = 2;
                do {
                    if (m - acc != 18) {
                        s ^= m + acc + (s ^ acc);
                    } else {
                        m -= Integer.highestOneBit(s) ^ s;
                    }
                } while (--k > 0);
            }
        }
        int mix = Integer.rotateLeft(m, 29) ^ s ^ acc;
        // The high half holds the mix and the low half holds m. The mask stops sign extension of a
        // negative m.
        return (((long) mix) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * The output has one character per input character: the first min(length, 64) characters, read
     * last to first.
     */
    public String encodeChars(String p0) {
        int s = seed;
        int m = 297914504;
        int acc = Integer.reverse(s) ^ 0x11C1D088;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = p1.charAt(n - 1 - i);
            acc -= m * seed;
            m = s ^ c;
            for (int k = 2; k >= 0; k--) {
                int sh = k & 31;
                if (Integer.rotateLeft(m, sh) < m) {
                    s ^= Integer.reverse(seed) ^ s;
                } else {
                    s ^= (Integer.reverseBytes(k) ^ acc) + Integer.rotateLeft(s, sh);
                }
            }
            s -= acc - s;
            // Masking to 0x3F and adding 32 gives code points 32..95, from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(m, 13) + acc ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Keys are the trimmed token plus a one- or two-digit hex suffix in 0..31 ("0" to "1f").
     * Values count how often each key occurred, starting at 1.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int s = seed;
        int m = 297914099;
        int acc = Integer.reverse(s) ^ 0x11C1CEF3;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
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
            String clean = (raw == null ? "" : raw.trim());
            int hh = (Integer.rotateLeft(m, 22) - acc ^ s) & 31;
            String suffix = Integer.toHexString(hh);
            // The suffix depends on the running state, so the same token at different positions
            // can be counted under different keys.
            String outKey = clean + suffix;
            Integer cur = map.get(outKey);
            int next = cur == null ? 1 : 1 + cur;
            map.put(outKey, next);
        }
        return map;
    }

    public long hashLongs(long[] v) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x11C1D19A;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last down to index 0.
            long x = v[n - 1 - i];
            // Folds the long into an int by XORing its two halves.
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
        return (r << 32) ^ (297914778 & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints with seed into one int. There is no loop over data and no cap.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x11C1CECB;
        int m = 297914059 + (Integer.rotateRight(h, x & 31) + (297914059 + a) * 307);
        int sh;
        int k = 4;
        do {
            sh = m & 31;
            if (h << sh < m) {
                x += (h | h) ^ h & 0x2D7;
            } else {
                x ^= (seed | h) ^ h & 0x1CA;
            }
        } while (--k > 0);
        int t = (x + x) * 537 - ((x | m) ^ m & 0x35A);
        int r = t >> sh ^ h;
        int u = t + (r - a + (seed + r));
        return Integer.rotateLeft(m, 2) + r ^ u;
    }

    /**
     * Reads at most the first 64 characters, in order. The salt enters through m, so equal strings
     * with different salts hash differently.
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
     * At most 32 bytes; salt and seed are folded together into s0. Bytes are sign-extended, so b
     * and the shift amount b & 31 come from -128..127.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int salt) {
        int s0 = salt ^ seed;
        int m = 297914739;
        int s = Integer.bitCount(s0) ^ 0x11C1D173;
        int len = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = bytes[i];
            int t = s0 - ((m + b) * 571 - (s + s0));
            int u = m - ((s ^ seed) - (seed ^ s));
            int sh = b & 31;
            int w = s ^ Integer.rotateLeft(u, sh) + u * u;
            m = (u << sh ^ Integer.rotateLeft(w, seed & 31)) - (t >> (w & 31));
            s0 = t ^ ((seed + t) * 863 ^ (t + w) * 325);
            int j = 2;
            do {
                w += m * w;
                s0 += m >>> (w & 31) ^ ((m | j) ^ m & 0xD0);
            } while (--j > 0);
            s = w + b + (s0 + s0) * 535;
            out[i] = (byte) (Integer.rotateLeft(m, 23) + s ^ s0);
        }
        return out;
    }

    /**
     * Returns the derived values, not the input values, sorted. At most 32 are sorted, ascending
     * by default or descending when requested.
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
                boolean move = descending ? (a[h] < key) : (a[h] > key);
                if (!move) break;
                a[h + 1] = a[h];
                h--;
            }
            a[h + 1] = key;
        }
        return a;
    }

    /**
     * At most 32 bytes. The output depends on the position, seed and key, through k.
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
            do {
                int t = s ^ k;
                s = t ^ k - t - (h - h);
                j++;
            } while (j < 1);
            s = s - (Integer.lowestOneBit(k) ^ k);
            h = h + ((seed + h) * 865) - ((s | s) ^ s & 0x398);
            int rot = Integer.rotateLeft(h, 12);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (rot ^ k ^ s);
        }
        return out;
    }

    /**
     * Like sortInts, this sorts the derived values. Every pass swaps, even when pivot equals i,
     * which leaves the array unchanged.
     */
    public int[] selectionSortInts(int[] v, boolean descending) {
        int s = seed;
        int m = 297914449;
        int k = Integer.reverseBytes(s) ^ 0x11C1D051;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = m + x;
            // The lane is always 0..3.
            int lane = 3 & t;
            switch (lane) {
                case 0:
                    s = s - seed + ((s | m) ^ s & 0x135);
                    break;
                case 1:
                    s = k * k - (s + m) * 933;
                    break;
                case 2:
                    k = k - (k - s);
                    break;
                case 3:
                    k = (Integer.highestOneBit(seed) ^ m) + ((s | s) ^ s & 0x3BA);
                    break;
                default:
                    s = s ^ (seed + m);
            }
            int u = ((m ^ (t ^ (s + m) * 143)) + k) * 67;
            k -= u - x;
            int sh = k & 31;
            m = u ^ (Integer.rotateRight(u, sh) ^ s - seed);
            s = (Integer.lowestOneBit(s) ^ m) + Integer.rotateRight(k, sh);
            a[i] = Integer.rotateLeft(m, 31) ^ s ^ k;
        }
        // Selection sort. Each pass takes the extreme of the unsorted tail into position i; ties
        // keep the earliest index as the pivot.
        for (int i = 0; i < n; i++) {
            int pivot = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (a[j] > a[pivot]) : (a[j] < a[pivot]);
                if (better) pivot = j;
            }
            int tmp = a[i];
            a[i] = a[pivot];
            a[pivot] = tmp;
        }
        return a;
    }

    /**
     * Reads at most 64 characters in order. The key and seed together form the starting state.
     */
    public int hashStringWith(String s0, int key) {
        int s = key ^ seed;
        int m = 297914265;
        int k = Integer.reverse(s) ^ 0x11C1CF99;
        String s1 = (s0 == null ? "" : s0);
        int n = java.lang.Math.min(s1.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s1.charAt(i);
            int a = k + (k * seed - (m + c));
            int b = s - (s - c + ((s | seed) ^ s & 0x61)) - ((seed | m) ^ m & 0x2C0);
            Integer.rotateLeft(b, c & 31);
            Integer.rotateLeft(m, seed & 31);
            for (int j = 0; j < 4; j++) m += m + b;
            for (int t = 0; t < 4; t++) {
                int u = a ^ a * c + (b >> (seed & 31));
                a = u + (Integer.bitCount(u) ^ m);
            }
            s = m ^ m;
            k = a + ((c | s) ^ s & 0x4D ^ Integer.rotateRight(a, s & 31));
        }
        return Integer.rotateLeft(m, 10) ^ s ^ k;
    }

    /**
     * One output character in 32..95 for each of the first min(length, 64) input characters,
     * processed last to first.
     */
    public String encodeString(String s0) {
        int s = seed;
        int m = 297914725;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D165;
        String s1 = s0 == null ? "" : s0;
        int n = Math.min(s1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s1.charAt(n - 1 - i);
            switch (((m | m) ^ m & 0x33D) & 3) {
                case 0:
                    acc ^= (Integer.bitCount(s) ^ s) + (Integer.lowestOneBit(s) ^ acc);
                    break;
                case 1:
                    s ^= m + acc ^ (acc + c) * 525;
                    break;
                case 2:
                    s += (Integer.reverse(seed) ^ m) + ((m | acc) ^ m & 0x1C0);
                    break;
                case 3:
                    acc += Integer.rotateRight(m, s & 31) ^ (seed + s) * 41;
                    break;
                default:
                    m ^= (m << (seed & 31)) - (Integer.highestOneBit(s) ^ m);
            }
            int t = s ^ (acc ^ acc);
            int u = t ^ (m >> (seed & 31)) + (m + m);
            m += Integer.rotateRight(acc, seed & 31) + Integer.rotateLeft(u, u & 31);
            s = u + ((c + m) * 225 - (Integer.bitCount(acc) ^ u));
            char out = (char) (((Integer.rotateLeft(m, 30) - acc ^ s) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none does.
     * Elements are never compared to target directly.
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
            acc = u ^ w;
            int out = Integer.rotateLeft(m, 16) ^ k ^ acc;
            if (out == target) idx = i;
        }
        return idx;
    }

    /**
     * Same caps and null-row rule as hashMatrix. Each row is read from its last capped column back
     * to column 0.
     */
    public long hashMatrixReverse(int[][] a) {
        int s = seed;
        int m = 297914049;
        int k = Integer.reverseBytes(s) ^ 0x11C1CEC1;
        int rr = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < rr; ++i) {
            int[] row = a[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; ++j) {
                int v = a[i][cc - 1 - j];
                int t = m - (s + v) * 223;
                m = (k | s) ^ s & 0x2E6 ^ (Integer.lowestOneBit(s) ^ t) ^ t;
                k = Integer.rotateLeft(m, m & 31) ^ m - s;
                switch (s - s & 3) {
                    case 0:
                        s = (s & 0x12 ^ (s | s)) + (k ^ k);
                        break;
                    case 1:
                        k = seed + k + (k - s);
                        break;
                    case 2:
                        m ^= s + m - (m - seed);
                        break;
                    case 3:
                        m = (seed + k) * 691;
                        break;
                    default:
                        m += m + m;
                        break;
                }
                s ^= Integer.rotateLeft(m, v & 31);
            }
        }
        // The shift binds tighter than ^, so the mix fills the upper 32 bits and the masked m
        // fills the lower 32.
        long hash = ((long) (Integer.rotateLeft(m, 3) ^ s ^ k)) << 32 ^ (m & 0xFFFFFFFFL);
        return hash;
    }

    /**
     * At most 32 longs, first to last. Each is folded to an int by XORing its two halves.
     */
    public long hashLongsMix(long[] a) {
        int s = seed;
        int m = 297914575;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D0CF;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < n; i += 1) {
            long x = a[i];
            int v = (int) (x ^ (x >>> 32));
            Integer.rotateRight(acc, v & 31);
            for (int k = 0; k < 3; k++) {
                s += seed ^ m;
            }
            int t = acc + (Integer.reverseBytes(v) ^ s);
            int u = t + Integer.rotateRight(t, seed & 31);
            m += Integer.reverseBytes(s) ^ s;
            acc = u - ((s >>> (m & 31)) + (v + s) * 567);
        }
        long r = (long) (Integer.rotateLeft(m, 17) - acc ^ s) << 32 ^ m & 0xFFFFFFFFL;
        return r;
    }

    /**
     * At most 32 longs, read from the last down to index 0.
     */
    public long hashLongsAlt(long[] a) {
        int s = seed;
        int m = 297914838;
        int acc = Integer.bitCount(s) ^ 0x11C1D1D6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; ++i) {
            long x = a[n - 1 - i];
            int y = (int) (x ^ (x >>> 32));
            acc -= m - m;
            s += (acc | acc) ^ acc & 0x2E4;
            int key = (seed + acc) * 895 & 3;
            switch (key) {
                case 0:
                    s = s * acc - m * m;
                    break;
                case 1:
                    acc ^= Integer.bitCount(s) ^ s;
                    break;
                default:
                    m -= (m | m) ^ m & 0x381;
                    break;
            }
            m += seed ^ s;
            for (int k = 0; k < 3; k++) {
                if ((m ^ m) <= k) {
                    acc ^= (acc ^ y) - (m + s) * 897;
                } else {
                    acc -= acc - k;
                }
            }
        }
        long r = (long) (Integer.rotateLeft(m, 11) - acc ^ s) << 32 ^ m & 0xFFFFFFFFL;
        return r;
    }

    /**
     * One character in 32..95 for each of the first min(length, 64) input characters, in forward
     * order.
     */
    public String encodeStringAlt(String s0) {
        int s = seed;
        int m = 297914757;
        int k = Integer.bitCount(s) ^ 0x11C1D185;
        String s1 = s0 == null ? "" : s0;
        int n = Math.min(s1.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            int c = s1.charAt(i);
            int f;
            if (m >> (c & 31) >= c) {
                int sh = m & 31;
                f = k ^ s >>> sh;
                s += (s >> sh) + (Integer.highestOneBit(m) ^ m);
            } else {
                f = k + (k * s - (m + s));
            }
            int g = f ^ f + s;
            int h2 = s - ((s ^ s) + (m >> (m & 31)));
            m += m * m + g * g;
            k = g + (g + g);
            s = h2 + (((c | k) ^ k & 0x186) - (seed ^ h2));
            char out_char = (char) (((Integer.rotateLeft(m, 20) - k ^ s) & 0x3F) + 32);
            out.append(out_char);
        }
        return out.toString();
    }

    /**
     * Combines two ints with seed into a long that includes a gcd term.
     */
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
        int[] parts = {Integer.reverse(h) ^ rot, h - m, h ^ h, m * rot};
        for (int k = 0; k < 4; k++) {
            m -= (m ^ h) + (rot - parts[k]);
        }
        int v = h + (h + a) * 131;
        int w = rot + (m * a + (v + a) * 323);
        // Each operand is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding 0..255 and then 1 makes aa and bb at least 1, so the
        // loop ends and the first divisor is never zero. For example, a = 4 and b = 6 with both
        // low bytes 0 give aa = 5, bb = 7 and a gcd of 1.
        long aa = Math.abs((long) a) + (v & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (m & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long nextA = bb;
            long nextB = aa % bb;
            aa = nextA;
            bb = nextB;
        }
        long g = aa;
        return g ^ (v ^ Integer.rotateLeft(m, 11) ^ w);
    }

    public long pairHashB(int x, int y) {
        int h = x ^ y ^ seed;
        int state = Integer.reverse(h) ^ 0x11C1CFAB;
        int m = state - ((0x11C1CFAB | state) ^ 0x208);
        for (int i = 0; i < 3; i++) {
            m += 297913353;
        }
        int hv = Integer.rotateLeft(m, x & 31) + (Integer.reverse(seed) ^ h);
        int hk = h ^ (h >>> (hv & 31) ^ h * hv);
        int t = m + ((seed ^ hk) + (hk + m));
        int u = t + (((hv | hv) ^ hv & 0x1AD) + (t - t));
        // Same widening as in pairHash. Together with the + 1 below, it keeps both gcd operands at
        // 1 or more.
        long ma = Math.abs((long) x);
        long mb = Math.abs((long) y);
        long res = ma + (hk & 255) + 1;
        long ky = mb + (hv & 255) + 1;
        long ga = res;
        long gb = ky;
        // Euclid's algorithm
        while (gb != 0) {
            long nA = gb;
            long nB = ga % gb;
            ga = nA;
            gb = nB;
        }
        long g = ga;
        return g ^ (hk ^ Integer.rotateLeft(hv, 10) - u);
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
            u ^= u >>> (seed & 31);
        }
        return Integer.rotateLeft(hv, 11) ^ u ^ acc;
    }

    /**
     * out[i] is the running total after element i. Each step subtracts a packed 64-bit value, and
     * long arithmetic wraps on overflow.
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
                if (s - s == acc) {
                    s ^= Integer.rotateLeft(s, m & 31) + (m >>> (x & 31));
                } else {
                    acc ^= s - acc ^ (s ^ s);
                }
            }
            int t = acc - acc - (s - seed);
            int u = acc + (acc + seed + ((seed | acc) ^ acc & 0x319));
            acc = u + ((Integer.reverseBytes(u) ^ s) + (u + s));
            m = t + ((t | acc) ^ t & 0x2EB);
            s2 -= (long) (Integer.rotateLeft(m, 4) + acc ^ s) << 32 ^ m & 0xFFFFFFFFL;
            out[i] = s2;
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) values. A zero or negative n gives an empty list, and n is also
     * mixed into the starting state.
     */
    public List<Long> sequenceLongs(int n) {
        int s = seed ^ n;
        int m = 297914864;
        int acc = Integer.bitCount(s) ^ 0x11C1D1F0;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.max(0, n);
        if (lim > 64) lim = 64;
        for (int i = 0; i < lim; i += 1) {
            int t = m * s;
            if ((t ^ s) < i) {
                t -= t ^ t;
                s ^= t - i;
            } else {
                s += s * s - (t ^ acc);
            }
            int u = acc ^ (acc + i) * 575;
            m = t + (u >>> (s & 31)) + (Integer.highestOneBit(s) ^ s);
            acc = u - (s + u) * 779;
            long pack = (long) (Integer.rotateLeft(m, 29) ^ s ^ acc) << 32 ^ m & 0xFFFFFFFFL;
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Same key rules as prefixKeys: a null map gives an empty result, null keys and values become
     * "null", and keys that collide keep the later value.
     */
    public Map<String, String> prefixKeysReverse(Map<String, String> src, String prefix) {
        int s = seed;
        int m = 297914629;
        int k = Integer.reverseBytes(s) ^ 0x11C1D105;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String col = String.valueOf(e.getKey());
            int h = col.hashCode();
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(k) ^ m) > s) {
                    m -= (s | s) ^ s & 0x21F ^ k >>> (h & 31);
                } else {
                    s = m ^ m;
                }
            }
            int t = m ^ (Integer.reverseBytes(h) ^ s);
            int u = Integer.lowestOneBit(seed) ^ s;
            s += t << (seed & 31) ^ u;
            m = k * seed ^ s - seed;
            String hex = Integer.toHexString(Integer.rotateLeft(m, 31) ^ s ^ k);
            String keyOut = p + col + hex;
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, in order, into non-empty pieces. Concatenating
     * the pieces gives that prefix back unchanged.
     */
    public String[] splitTokens(String s0) {
        int s = seed;
        int m = 297914803;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D1B3;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s1.charAt(i);
            int sh = c & 31;
            int t = (s + (m - m ^ Integer.rotateRight(acc, sh)) + acc) * 291;
            int u = t + ((acc | seed) ^ acc & 0x2A4);
            s = u - (m + u) * 635;
            if ((Integer.highestOneBit(seed) ^ acc) <= c) {
                acc = (acc ^ m) - (s ^ c);
                s -= s >>> (m & 31);
            } else {
                m ^= s >>> sh;
            }
            int[] parts = {(acc + acc) * 211, (s + acc) * 85};
            for (int k = 0; k < 2; k++) {
                s -= parts[k] ^ acc;
            }
            cur.append(c);
            // A piece ends whenever the low bit of the mix is zero.
            if (((Integer.rotateLeft(m, 8) + acc ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups at most 32 elements into buckets 0..6, keyed in ascending order. Stored values are
     * the element XORed with acc.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] a) {
        int s = seed;
        int m = 297914029;
        int acc = Integer.bitCount(s) ^ 0x11C1CEAD;
        int n = a == null ? 0 : Math.min(a.length, 32);
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int[] t = new int[]{Integer.reverse(acc) ^ m, (acc | x) ^ acc & 0xBE};

            for (int k = 0; k < 2; k++) {
                m += (s >> (t[k] & 31)) + (acc - s);
            }
            acc += Integer.bitCount(acc) ^ acc;
            s += (s + m) * 249 ^ Integer.rotateLeft(s, m & 31);
            m = m + acc * s - ((s | x) ^ s & 0x68);
            for (int k = 0; k < 4; k++) {
                if (seed * m <= s) {
                    acc = (m >> (s & 31)) - acc * acc;
                } else {
                    acc ^= (acc ^ acc) + (Integer.reverseBytes(k) ^ acc);
                }
            }

            // The sign bit is cleared before % 7 so the bucket index is 0..6.
            int bm = (Integer.rotateLeft(m, 19) - acc ^ s) & Integer.MAX_VALUE;
            int b = bm % 7;
            List<Integer> L = buckets.get(b);
            if (L == null) {
                L = new ArrayList<>();
                buckets.put(b, L);
            }
            L.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Builds keys as prefix + key + hex suffix, following the same null and collision rules as
     * prefixKeys.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m0, String prefix0) {
        int s = seed;
        int m = 297914060;
        int acc = Integer.reverseBytes(s) ^ 0x11C1CECC;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m0 == null) return out;
        String p = (prefix0 == null ? "" : prefix0);
        for (Map.Entry<String, String> e : m0.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            acc -= (s | s) ^ s & 0xFC;
            int t = s + Integer.rotateLeft(m, seed & 31);
            for (int k = 1; k >= 0; k--) {
                if (((t | k) ^ t & 0x3D2) < t) {
                    m ^= m - acc;
                } else {
                    t = acc - m ^ acc + k;
                }
            }
            int sh = acc & 31;
            Integer.rotateRight(t, sh);
            for (int k = 0; k < 4; k++) {
                m += seed ^ m ^ Integer.rotateRight(acc, sh);
            }
            s = t - ((t | m) ^ t & 0x283 ^ t << (m & 31));
            String suffix = Integer.toHexString(Integer.rotateLeft(m, 16) ^ s ^ acc);
            String lhs = p + k0;
            String keyOut = lhs + suffix;
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Both the target and seed
     * shape the starting state.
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
     * Twelve counters filled from the first min(length, 64) characters in forward order. Each
     * character adds 1..4.
     */
    public int[] charHistogram12(String s0) {
        int s = seed;
        int acc = 0x11C1D1CD ^ Integer.reverse(s);
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s1.charAt(i);
            int m = (acc + acc) * 957 + (s << (c & 31));
            if (m + acc < 30) {
                int t = m - seed + (m ^ acc);
                s = t - seed - (acc + c) ^ t;
            }
            int u = Integer.bitCount(seed) ^ s;
            int b = m ^ (m + c) * 983;
            int w = u - (Integer.reverseBytes(u) ^ b);
            switch ((b ^ seed) & 3) {
                case 0:
                    s ^= seed * s + (Integer.bitCount(s) ^ b);
                    break;
                case 1:
                    w -= w + w ^ (s ^ w);
                    break;
                case 2:
                    w = (w + b) * 913 ^ c * b;
                    break;
                default:
                    b -= Integer.bitCount(seed) ^ b;
            }
            acc = w ^ b - b + (seed ^ w);
            int idx = (Integer.rotateLeft(b, 20) ^ s ^ acc);
            // Clearing the sign bit before % 12 keeps the index within 0..11.
            idx = idx & Integer.MAX_VALUE;
            idx = idx % 12;
            int inc = 1 + (acc & 3);
            h[idx] += inc;
        }
        return h;
    }

    /**
     * One character in 32..95 for each input character, in forward order, up to 64.
     */
    public String encodeMixed(String p0) {
        int s = seed;
        int m = 297914142;
        int acc = Integer.reverse(s) ^ 0x11C1CF1E;
        String p1 = p0 == null ? "" : p0;
        int n = Math.min(p1.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p1.charAt(i);
            for (int k = 0; k < 3; k++) {
                if (acc >>> (acc & 31) != acc) {
                    acc -= seed ^ s;
                } else {
                    s ^= acc - k + (s - acc);
                }
            }
            int t = s ^ Integer.rotateLeft(acc, acc & 31);
            int u = t - (m << (t & 31));
            m = ((u | acc) ^ u & 0xD9) - (m - c);
            s = u ^ (m ^ acc);
            char oc = (char) (((Integer.rotateLeft(m, 9) - acc ^ s) & 0x3F) + 32);
            out.append(oc);
        }
        return out.toString();
    }

    public int mixScalar(int a, int b) {
        int x = b ^ a ^ seed;
        int m = Integer.reverse(x) ^ 0x11C1CF2E;
        int t = x - ((x ^ x) + (Integer.reverseBytes(297914158) ^ m));
        int u = (t + m) * 35 ^ t * t;
        for (int i = 0; i < 1; i++) {
            if ((m >>> (t & 31)) > t) t = t + (seed ^ m);
            else u = u ^ t >> (i & 31);
        }
        int w = (m | m) ^ m & 0x347 ^ m;
        int rot = Integer.rotateRight(u, a & 31);
        return (a + w) * 913 ^ w ^ (Integer.rotateLeft(u, 5) ^ rot);
    }

    /**
     * Same splitting contract as splitTokens. A piece ends when the low three bits of the mix are
     * all zero.
     */
    public String[] splitByMask(String p0) {
        int s = seed;
        int m = 297914796;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D1AC;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p1.charAt(i);
            int t = s - (acc ^ seed);
            s = t - ((t >>> (seed & 31)) + (m + c) * 219);
            switch ((m + m) * 739 & 3) {
                case 0: acc = (m | s) ^ m & 0xC9; break;
                case 1: acc += seed + s - (Integer.reverse(acc) ^ acc); break;
                case 2: acc -= s * c + (s >> (seed & 31)); break;
                case 3: acc += m << (m & 31); break;
                default:
                    acc -= Integer.rotateLeft(m, c & 31);
            }
            m = (acc + s) * 659 - ((s | s) ^ s & 0x8D);
            sb.append(c);
            if (((Integer.rotateLeft(m, 14) + acc ^ s) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same gcd construction as pairHash. Both operands are at least 1 because of the
     * long-widened abs plus a 0..255 byte plus 1.
     */
    public long pairHashLong(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = Integer.reverse(h) ^ 0x11C1CF9A;
        for (int i = 0; i < 3; i++) {
            h = h ^ Integer.reverseBytes(acc) ^ 0x228E68A4 ^ acc ^ (seed ^ acc);
        }
        int m = h - (297914266 << (h & 31));
        int v = 297914266 - (seed ^ m ^ 297914266 * x);
        for (int i = 1; i >= 0; i--) {
            acc -= (m + x) * 209;
            v = Integer.rotateRight(acc, i & 31) ^ (Integer.reverseBytes(seed) ^ m);
        }
        int w = v ^ Integer.rotateLeft(v, seed & 31) - (m >> (seed & 31));
        int r = acc - (Integer.rotateRight(m, acc & 31) + Integer.rotateRight(w, m & 31));
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        long ka = ax + (m & 255) + 1;
        long kb = ay + (w & 255) + 1;
        long ga = ka, gb = kb;
        // Euclid's algorithm
        while (gb != 0) { long t = gb; gb = ga % t; ga = t; }
        long g = ga;
        return g ^ (m ^ Integer.rotateLeft(w, 23) + r);
    }

    /**
     * One character in 32..95 for each of the first min(length, 64) characters, read last to
     * first.
     */
    public String encodeAlt(String p0) {
        int s = seed;
        int m = 297914334;
        int acc = Integer.reverse(s) ^ 0x11C1CFDE;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = p1.charAt(n - 1 - i);
            int f = (acc >> (s & 31)) - (m << (c & 31));
            s = f + (f - m);
            int r = m - Integer.rotateRight(m, 1);
            Integer.reverseBytes(c);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                int t = Integer.reverseBytes(s) ^ acc;
                s = s + seed + t;
            }
            m = r - ((seed | s) ^ s & 0x35A ^ r + acc);
            acc -= s + acc ^ Integer.rotateRight(s, acc & 31);
            sb.append((char) (((Integer.rotateLeft(m, 11) - acc ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Fourteen counters, one update of 1..4 per character. The mix is masked to non-negative
     * before % 14, so the index is 0..13.
     */
    public int[] charHistogram14(String p0) {
        int s = seed;
        int m = 297914695;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D147;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        int[] h = new int[14];
        for (int i = 0; i < n; ++i) {
            int c = p1.charAt(n - 1 - i);
            switch (s + seed & 3) {
                case 0: acc -= seed * acc ^ m >> (m & 31); break;
                case 1: m += m ^ acc; break;
                case 2: s -= (s ^ acc) - ((m | m) ^ m & 0x2A8); break;
                default: acc -= m * acc + m * c;
            }
            int[] t = new int[4];
            s -= s;
            int b = m >> (m & 31) ^ (m ^ c);
            int j = b + b;
            acc ^= j * 127 - (s ^ s);
            t[0] = Integer.rotateLeft(s, acc & 31);
            t[1] = (acc | acc) ^ acc & 0xB1;
            t[2] = b ^ c;
            t[3] = s >> (c & 31);
            for (int k = 0; k < 4; k++) {
                acc ^= acc - t[k];
            }
            m = b ^ (Integer.reverseBytes(b) ^ s ^ j * 803);
            // Rotate and subtract bind before ^, and ^ binds before &, so the whole mix is masked
            // before the modulus.
            int idx = ((Integer.rotateLeft(m, 5) - acc ^ s) & Integer.MAX_VALUE) % 14;
            h[idx] += ((acc & 3) + 1);
        }
        return h;
    }

    /**
     * One output per input, at most 32, in order.
     */
    public int[] mixIntsCopy(int[] a0) {
        int s = seed;
        int m = 297914633;
        int acc = Integer.reverse(s) ^ 0x11C1D109;
        int n = (a0 == null ? 0 : Math.min(a0.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a0[i];
            int t = acc ^ Integer.rotateRight(s, acc & 31);
            int u = t + (m - t);
            acc = u ^ m - seed - (v ^ u);
            switch ((Integer.lowestOneBit(m) ^ m) & 3) {
                case 0: s ^= acc ^ acc; break;
                case 1: s += (s + s) * 619 - (s >> (seed & 31)); break;
                default: m = acc + acc - (Integer.reverse(acc) ^ acc);
            }
            out[i] = Integer.rotateLeft(m, 23) ^ s ^ acc;
        }
        return out;
    }

    /**
     * One output per input, at most 32, in order.
     */
    public int[] mixIntsAlt(int[] a0) {
        int s = seed;
        int m = 297914476;
        int acc = Integer.reverse(s) ^ 0x11C1D06C;
        int n = (a0 == null ? 0 : Math.min(a0.length, 32));
        int[] z = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = a0[i];
            s -= acc ^ m;
            int f = m & 0x340 ^ (m | m);
            int r = Integer.rotateRight(acc, f & 31);
            int sw = r & 3;
            switch (sw) {
                case 0: acc = s * f; break;
                case 1: acc ^= Integer.rotateLeft(acc, v & 31) - (v + acc); break;
                default: s -= f << (acc & 31); break;
            }
            m = f + (s + s - ((f | acc) ^ f & 0x1A7));
            acc ^= Integer.rotateLeft(s, seed & 31);
            z[i] = Integer.rotateLeft(m, 10) ^ s ^ acc;
        }
        return z;
    }

    /**
     * At most 32 outputs. Each is the input times a factor in 1..128 divided by |acc| + 1, and acc
     * is widened before abs.
     */
    public double[] mixDoublesAlt(double[] v) {
        int s = seed;
        int m = 297914395;
        int acc = Integer.reverse(s) ^ 0x11C1D01B;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] u = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int t = s ^ s + s - (acc + acc) * 901;
            int mm = s ^ t + t;
            s = mm + (Integer.rotateRight(t, mm & 31) + (m + m) * 887);
            acc = t ^ (Integer.reverse(m) ^ t);
            int j = 2;
            do {
                acc ^= s;
                m -= m << (j & 31);
            } while (--j > 0);
            u[i] = v[i] * (((Integer.rotateLeft(m, 3) - acc ^ s) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return u;
    }

    /**
     * One character in 32..95 for each of the first min(length, 64) characters, read last to
     * first.
     */
    public String encodeAltTwo(String p0) {
        int s = seed;
        int m = 297914724;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D164;
        String p1 = p0 == null ? "" : p0;
        int n = Math.min(p1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            int c = p1.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                if (((m | j) ^ m & 0xC) > m) {
                    s ^= ((m | seed) ^ m & 0x21F) + (acc - seed);
                } else {
                    s ^= (acc + j) * 707 ^ (Integer.reverse(m) ^ acc);
                }
            }
            switch ((Integer.bitCount(s) ^ m) & 3) {
                case 0: acc ^= Integer.rotateLeft(s, acc & 31); break;
                case 1: m += acc - s - (m >> (acc & 31)); break;
                case 2: acc = Integer.rotateRight(m, seed & 31); break;
                case 3: m ^= s >>> (s & 31); break;
                default: s = s + acc ^ seed * s;
            }
            acc = acc + m + ((m | m) ^ m & 0xBB);
            m = Integer.rotateLeft(m, seed & 31) - Integer.rotateLeft(acc, acc & 31);
            s = s + s ^ Integer.rotateRight(acc, c & 31);
            sb.append((char) (((Integer.rotateLeft(m, 1) ^ s ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Same 16×16 cap and null-row rule as hashMatrix. The result packs the mix above the masked m.
     */
    public long hashMatrixLong(int[][] g) {
        int s = seed;
        int m = 297914802;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D1B2;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = g[i][j];
                acc ^= acc >> (v & 31) ^ acc + v;
                int sh = s & 31;
                int sel = s >>> sh & 3;
                switch (sel) {
                    case 0: s ^= m + v - v * acc; break;
                    case 1: acc -= seed + s + (s >>> (acc & 31)); break;
                    case 2: acc ^= m + s; break;
                    case 3: acc += ((m | m) ^ m & 0x68) + Integer.rotateLeft(acc, acc & 31); break;
                    default: m = acc >> sh;
                }
                int t = s + (Integer.reverseBytes(m) ^ s);
                for (int k = 0; k < 2; k++) {
                    m ^= m + m;
                }
                s = t - ((acc | t) ^ acc & 0x186);
            }
        }
        long hh = (long) (Integer.rotateLeft(m, 19) + acc ^ s);
        return (hh << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Same keying as countTokens: trimmed token plus a hex suffix in 0..31. Null tokens count
     * under the empty-string key.
     */
    public Map<String, Integer> countTokensHashed(String[] toks) {
        int s = seed;
        int m = 297913932;
        int acc = Integer.bitCount(s) ^ 0x11C1CE4C;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int h = t == null ? 0 : t.hashCode();
            if (s * acc >= m) {
                acc += (s - (m - seed ^ m + s)) * h;
            } else {
                Integer.reverseBytes(acc);
            }
            m ^= Integer.highestOneBit(seed) ^ acc;
            int u = h * m;
            s = u - (m + u);
            String raw = toks[i];
            String clean = (raw == null ? "" : raw.trim());
            String outKey = clean + Integer.toHexString((Integer.rotateLeft(m, 5) ^ s ^ acc) & 0x1F);
            Integer cur = map.get(outKey);
            int next = cur == null ? 1 : 1 + cur;
            map.put(outKey, next);
        }
        return map;
    }

    /**
     * Single-int mix combining x with seed. There is no loop over data and no cap.
     */
    public int mixIntSeeded(int x) {
        int s = x ^ seed;
        int m = 297914224;
        int acc = Integer.bitCount(s) ^ 0x11C1CF70;
        if (((0x11C1CF70 | s) ^ 0x150) == 30) {
            m = 0x11C1CF70 ^ ((acc | s) ^ acc & 0x23D) - (acc - 297914224);
            acc = (m + acc) * 315 - (acc ^ s);
        } else {
            s -= seed ^ s;
        }
        int t = m - (Integer.rotateLeft(s, s & 31) ^ Integer.rotateRight(m, m & 31));
        int u = t - (Integer.reverse(s) ^ t);
        return s ^ Integer.rotateLeft(u + seed * u, 1) + (acc - (s - seed));
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 if none does.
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
            s ^= (acc + m) * 745;
            for (int k = 0; k < 4; k++) {
                acc >>= m & 31;
                m = (acc | s) ^ acc & 0x1A1;
            }
            m += Integer.rotateLeft(s, acc & 31);
            int k = 2;
            do {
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
