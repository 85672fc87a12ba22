package app.hash73;

import app.hash53.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Deterministic mixing routines over ints, strings, arrays and maps.
 * Inputs are capped (16, 32 or 64 elements) before mixing.
 */
public final class Mixer {

    /**
     * Every routine reads this public mutable seed, and several re-read it inside their loops.
     * Changing it changes every output, and it must stay fixed during a call for results to be
     * reproducible.
     */
    public int seed = 458174;

    public final long baseValue;

    public Mixer() {
        baseValue = 635546448L;
    }

    /**
     * Returns one int per input element, at most 32. A null input gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int v = 0x25e1af15 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            s ^= s + v;
            int p = v & 0x324 ^ (v | s);
            // Masking with 0x1f keeps rotate and shift distances in 0..31. Java applies the same
            // masking to int shifts, so the explicit mask only documents the range.
            int q = x * v - Integer.rotateLeft(s, seed & 0x1f);
            if (p + s >= s) {
                p -= q * s;
                s += s - s;
            } else {
                q = (p | p) ^ p & 0x2c0;
            }
            v = p ^ ((s | s) ^ s & 0x259);
            // Parses as (rotateLeft(q, 25) - v) ^ s, because additive operators bind tighter than
            // ^. The same precedence holds in every final mixing expression in this class.
            out[idx] = Integer.rotateLeft(q, 25) - v ^ s;
        }
        return out;
    }

    /**
     * Reads at most 16 rows of at most 16 cells. Null rows are skipped and leave the state
     * unchanged, so a null row and a missing row digest the same.
     */
    public long digestIntMatrix(int[][] rows) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546470;
        int v = bits ^ 0x25e1ab66;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // Cells are consumed from the end of the capped row, so permuting a row changes
                // the digest.
                int cell = rows[r][len - 1 - c];
                int t = u >>> (cell & 0x1f);
                int rounds = 2;
                do {
                    u = (u ^ t) + (Integer.reverseBytes(cell) ^ v);
                    t -= v + u;
                } while (--rounds > 0);
                int w = v - (Integer.rotateLeft(u, u & 0x1f) + ((u | cell) ^ u & 0x248));
                int base = seed;
                v = w + (u ^ base);
                u = Integer.reverse(base) ^ t;
                s = t - ((u + u) * 939 + (cell + u) * 795);
            }
        }
        // Parses as ((long) hi << 32) ^ (u & 0xffffffffL), because shifts bind tighter than & and
        // & binds tighter than ^. The mask stops u from sign-extending into the high word. For
        // example, hi = 1 and u = -1 give 0x00000001FFFFFFFF, whereas an unmasked u would also
        // flip the upper 32 bits.
        return (long) (Integer.rotateLeft(u, 31) ^ s ^ v) << 32 ^ u & 0xffffffffL;
    }

    public long hashIntRows(int[][] rows) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635547148;
        int v = bits ^ 0x25e1ae0c;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = rows[r][c];
                int p = u + (((s | u) ^ s & 0x43) + (Integer.reverse(u) ^ u));
                int shift = v & 0x1f;
                if (Integer.rotateLeft(s, shift) <= s) {
                    v -= (p >> shift) - (v + s) * 425;
                    p += v - p + (v - s);
                } else {
                    s = ((v | cell) ^ v & 0xf9) - (p ^ v);
                }
                u = p - (p * p - (v - p)) + (s - v);
            }
        }
        // Same packing as in digestIntMatrix: the high word comes from the mixed state, and the
        // low word is u with its sign bits masked off.
        return (long) (Integer.rotateLeft(u, 12) + v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * The result depends only on x and seed. parts[3] is always zero, because m ^ m cancels.
     */
    public int mixInt(int x) {
        int[] parts = new int[4];
        int v = seed ^ x;
        int r = Integer.reverse(v) ^ 0x25e1ae42;
        int s = seed;
        int m = 0x25e1ae42 ^ v + v - ((r | s) ^ r & 0x2e1);
        parts[0] = x * v;
        parts[1] = v ^ m;
        parts[2] = Integer.rotateLeft(v, s & 0x1f);
        parts[3] = m ^ m;
        for (int k = 0; k < 4; k++) {
            v += (Integer.lowestOneBit(parts[k]) ^ r) + (parts[k] ^ r);
        }
        int w = v - (m + m);
        int rounds = 3;
        int base;
        do {
            base = seed;
            if (r + base > 29) {
                w ^= (r >>> (r & 0x1f)) + (r + m);
            } else {
                r ^= r + r - (m - rounds);
            }
        } while (--rounds > 0);
        int p = m - ((w | base) ^ w & 0x2a8);
        int q = w + ((p ^ base) - Integer.rotateRight(p, w & 0x1f));
        return Integer.rotateLeft(p, 7) - r ^ q;
    }

    /**
     * A null string hashes like the empty string. Only the first 64 chars contribute, so longer
     * strings that share that prefix collide.
     */
    public int hashString(String q, int k) {
        int v = k ^ seed;
        int rev = Integer.reverse(v);
        int w = 635547329;
        int mix = rev ^ 0x25e1aec1;
        if (q == null) q = "";
        int cap = Math.min(q.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char c = q.charAt(idx);
            int s = seed;
            mix ^= v + s;
            v = w ^ s;
            w = v * v;
            int lim = 3;
            do {
                v = Integer.rotateLeft(v ^ ((w | c) ^ (w & 0x10f) ^ (v + v) * 63), lim & 31) - (Integer.bitCount(lim) ^ mix);
            } while (--lim > 0);
        }
        return Integer.rotateLeft(w, 1) + mix ^ v;
    }

    /**
     * Output length is min(arr.length, 32), and each byte keeps only the low 8 bits of the final
     * int via the narrowing cast.
     */
    public byte[] transformBytes(byte[] arr, int k) {
        int v = k ^ seed;
        int bits = Integer.bitCount(v);
        int w = 635546635;
        int p = bits ^ 0x25e1ac0b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte c = arr[idx];
            int z = w + Integer.rotateRight(p, p & 0x1f);
            v -= p - seed ^ ((p | v) ^ p & 0x35);
            int pass = 0;
            while (pass < 4) {
                v = (seed + p) * 751 ^ Integer.rotateRight(z, c & 0x1f);
                p -= (p + v) * 179 ^ Integer.rotateLeft(p, p & 0x1f);
                pass++;
            }
            int u = z - v;
            if ((u & 3) == 0) {
                v = v ^ z ^ z >> (c & 0x1f);
            } else if ((u & 3) == 1) {
                v = u;
            } else {
                z = p + p;
            }
            w = z - (v + v) * 617;
            out[idx] = (byte) (Integer.rotateLeft(w, 15) - p ^ v);
        }
        return out;
    }

    public long digestLongs(long[] vals) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546695;
        int v = rb ^ 0x25e1ac47;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long z = vals[idx];
            // Folds a long into an int by xoring its halves. For example, 0x0000000100000002 folds
            // to 1 ^ 2 = 3. Values that differ only by swapping their halves fold to the same int.
            int folded = (int) (z ^ z >>> 32);
            Integer.rotateRight(s, u & 0x1f);
            u = Integer.highestOneBit(s) ^ s;
            int rounds = 1;
            while (rounds-- > 0) {
                u -= (Integer.highestOneBit(folded) ^ s) - (u << (v & 0x1f));
                v = (s + u) * 7 ^ s - u;
            }
            s ^= (folded ^ u) - (Integer.bitCount(s) ^ s);
            v ^= Integer.rotateRight(u, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(u, 13) - v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map and leaves the input untouched. A null map gives an empty
     * result, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0X25e1ad3a;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens for null
            // values below.
            String kk = String.valueOf(e.getKey());
            // s is rebuilt from seed on every entry, so the hex suffix depends on seed and the
            // entry's position, never on the key text.
            int t = s + (Integer.rotateLeft(s, k & 0x1f) ^ 9);
            int mixes = t - (t + t - (t ^ 0x25e1ad3a));
            k -= (k | k) ^ (k & 0x267);
            Integer.rotateRight(mixes, 26);
            for (int p = 0; p < 2; p++) {
                mixes = seed + 635546938;
            }
            s = mixes + Integer.rotateRight(635546938, 26);
            // Two entries can produce the same final key, in which case put keeps the later value.
            // The suffix is lowercase hex without leading zeros.
            res.put(pre + kk + Integer.toHexString(Integer.rotateLeft(635546938, 16) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * One output byte per input byte, at most 32. keyBits only seeds the state through v.
     */
    public byte[] mixBytesWithKey(byte[] src, int keyBits) {
        int v = keyBits ^ seed;
        int bits = Integer.bitCount(v);
        int u = 635547382;
        int p = bits ^ 0x25e1aef6;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] output = new byte[n];
        for (int ii = 0; ii < n; ii++) {
            byte z = src[ii];
            int loop = 0;
            while (loop < 4) {
                u += seed + u;
                loop++;
            }
            v += u * p - Integer.rotateLeft(p, v & 0x1f);
            u += (Integer.highestOneBit(v) ^ u) - (v >>> (u & 0x1f));
            p ^= Integer.rotateLeft(p, z & 0x1f) + (z + v) * 75;
            if ((v ^ p) != v) {
                u = u - (Integer.lowestOneBit(p) ^ v ^ Integer.rotateLeft(v, seed & 0x1f)) + v;
            } else {
                p = p * v + (u << (seed & 0x1f));
            }
            output[ii] = (byte) (Integer.rotateLeft(u, 23) - p ^ v);
        }
        return output;
    }

    public int scrambleValue(int arg) {
        int v = seed ^ arg;
        int w = Integer.reverseBytes(v);
        int t = 635547025;
        int z = w ^ 0x25e1ad91;
        int rounds = 2;
        do {
            if (Integer.rotateLeft(v, rounds & 0x1f) == v) {
                v += (0x25e1ad91 | z) ^ 1;
            } else {
                z ^= z * z;
            }
        } while (--rounds > 0);
        int sel = Integer.rotateRight(z, z & 0x1f) & 3;
        switch (sel) {
            case 0:
                t = 0x25e1ad91 ^ 635547025 << (seed & 0x1f);
                break;
            case 1:
                v ^= (v + v) * 273;
                break;
            case 2:
                v -= (z << (seed & 0x1f)) - (635547025 - arg);
                break;
            default:
                z ^= sel != 3 ? 635547025 - arg : seed + v - ((z | v) ^ z & 0x39d);
                break;
        }
        int p = z ^ (v + t) * 679 + ((z | arg) ^ z & 0xf5);
        int q = t - (v + arg);
        int r = p ^ (v * p ^ Integer.rotateRight(v, v & 0x1f));
        return Integer.rotateLeft(q >> (arg & 0x1f) ^ q, 28) ^ v ^ r - ((q + q) * 63 ^ (v + r) * 713);
    }

    /**
     * One output byte per input byte, at most 32. A null array gives an empty result.
     */
    public byte[] mixBytesReverse(byte[] arr, int k) {
        int v = k ^ seed;
        int rev = Integer.reverse(v);
        int w = 635547286;
        int p = rev ^ 0x25e1ae96;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] rr = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = arr[idx];
            v = (v ^ (Integer.reverseBytes(p) ^ v) - Integer.rotateLeft(w, p & 0x1f)) + (p - w);
            int shift = w & 0x1f;
            int t = p - Integer.rotateLeft(v, shift);
            int rounds = 3;
            while (rounds-- > 0) {
                v -= t - t + (v - t);
                t -= Integer.rotateLeft(w, seed & 0x1f);
            }
            p = t ^ v >>> shift;
            w ^= (Integer.highestOneBit(p) ^ w) - seed * p;
            rr[idx] = (byte) (Integer.rotateLeft(w, 2) - p ^ v);
        }
        return rr;
    }

    /**
     * Walks the first 64 chars from last to first, so the chunks in order concatenate to the
     * reverse of that prefix. For example, "abc" yields chunks that join to "cba".
     */
    public List<String> splitChunks(String z) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635547216;
        int v = rb ^ 0x25e1ae50;
        if (z == null) z = "";
        int cap = Math.min(z.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int p = 0; p < cap; p++) {
            char ch = z.charAt(cap - 1 - p);
            int w = u ^ (Integer.rotateLeft(s, s & 0x1f) ^ Integer.rotateLeft(v, ch & 0x1f));
            for (int t = 0; t < 4; t++) {
                if ((s ^ w) <= s) {
                    v ^= (v | ch) ^ v & 0x1a7;
                } else {
                    s -= Integer.bitCount(s) ^ v;
                }
            }
            int base = seed;
            int prod = (w + base) * 601 + Integer.rotateRight(w, base & 0x1f);
            int m = (prod + ch) * 969 ^ s * base;
            u = m + (m + m);
            v = s - base + (u << (u & 0x1f)) + prod;
            int loop = 0;
            while (loop < 4) {
                u = ((u | s) ^ s & 0x2d8) + (s + v) * 391;
                loop++;
            }
            buf.append((char)(ch));
            // A chunk closes after the current char whenever bits 1 and 2 of the mixed value are
            // both clear. Chunk lengths therefore depend on seed and content.
            if (((Integer.rotateLeft(u, 28) - v ^ s) & 6) == 0) {
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The list never holds an empty string, and empty or
        // null input gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Like splitChunks, this reads the first 64 chars in reverse. Here a chunk closes whenever bit
     * 1 of dd is clear.
     */
    public List<String> splitByParity(String z) {
        int s = seed;
        int rev = Integer.reverse(s);
        int w = 635547315;
        int v = rev ^ 0x25e1aeb3;
        if (z == null) z = "";
        int cap = Math.min(z.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char q = z.charAt(cap - 1 - idx);
            if (w + q < q) {
                int t = w - ((Integer.reverseBytes(v) ^ s) - (s + v) * 449);
                w = t - Integer.rotateLeft(t, s & 0x1f);
            } else {
                v = v - v - (Integer.lowestOneBit(w) ^ s);
            }
            int r = v >>> (w & 0x1f);
            int base = seed;
            int p = v + (r - (s + base));
            int sel = w - base & 3;
            if (sel == 0) {
                s = Integer.rotateRight(p, p & 0x1f) - (s ^ Integer.reverseBytes(s));
            } else if (sel == 1) {
                p -= p - s ^ w - q;
            } else if (sel == 2) {
                w ^= s;
            } else {
                p += (s + w) * 831;
            }
            w -= seed + p;
            int d = p - q + ((p | w) ^ w & 0x315);
            v = w + q ^ (d & 0x3e2 ^ (d | q));
            buf.append((char)(q));
            int dd = Integer.rotateLeft(w, 8) - v ^ s;
            if ((dd & 2) == 0) { res.add(buf.toString()); buf = new StringBuilder(); }
        }
        // The final partial chunk is kept, and empty input returns an empty list.
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * The argument is first passed through Hasher.mixSingle, so this result also depends on that
     * routine.
     */
    public int computeCode(int v) {
        v = new Hasher().mixSingle(v);
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int w = 635546760;
        int p = bits ^ 0x25e1ac88;
        int q;
        if ((x ^ 0x25e1ac88) == 635546760) {
            w = x + v;
            q = p + ((p | w) ^ p & 0x13e);
        } else {
            q = Integer.rotateLeft(p, v & 0x1f);
        }
        int r = q ^ ((w | x) ^ w & 0x211) - (q - x);
        int d = r - (r + w);
        int e = d - (d ^ w ^ (w ^ x));
        int f = w * x + (e >> (x & 0x1f));
        int g = e - (e - v ^ (Integer.reverseBytes(f) ^ f));
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(x, f & 0x1f) != f) {
                f ^= f + v - ((f | f) ^ f & 0xd0);
            } else {
                g ^= g - g;
            }
        }
        return Integer.rotateLeft(f, 12) + g ^ x;
    }

    /**
     * Elements are consumed from last to first within the first 32, so reordering the array
     * changes the digest.
     */
    public long digestLongArray(long[] aa) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635547353;
        int v = rb ^ 0x25e1aed9;
        int n = (aa == null) ? 0 : Math.min(aa.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long xx = aa[n - 1 - idx];
            // Folds the long to an int by xoring its two halves, as in digestLongs.
            int lo = (int) (xx ^ xx >>> 32);
            int t = (v + v) * 633 ^ s ^ u - s;
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(u) ^ u) == t) {
                    s ^= u - s;
                } else {
                    u -= t * k ^ (t + s) * 995;
                }
            }
            s ^= s >>> (lo & 0x1f);
            u += (Integer.bitCount(lo) ^ t) + (s - u);
            v = t ^ s;
        }
        return (long) (Integer.rotateLeft(u, 20) + v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * p, q and seed together fix the result. Swapping p and q changes the offsets, so the result
     * is not symmetric.
     */
    public long gcdMix(int p, int q) {
        int x = p ^ q ^ seed;
        int u = Integer.bitCount(x) ^ 0x25e1ae05;
        for (int j = 0; j < 4; j++) {
            if (u - 635547141 != x) {
                x = Integer.rotateLeft(x, p & 0x1f) ^ x * p;
            } else {
                x *= x;
            }
        }
        int h = Integer.highestOneBit(seed) ^ u;
        int m = 635547141 - p ^ 0x25e1ae05;
        int s = seed;
        int d = h - m;
        int t = m - Integer.rotateRight(h, s & 0x1f);
        // Both operands are widened to long before Math.abs, so p = Integer.MIN_VALUE gives
        // 2147483648 instead of staying negative. Adding (d & 0xff) + 1 makes each operand at
        // least 1, so the Euclid loop never takes a remainder by zero.
        long mA = Math.abs((long) p) + (d & 0xff) + 1L;
        long mB = Math.abs((long) q) + (t & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm on two positive longs leaves their gcd in mA. For example, mA = 12
        // and mB = 18 step through (18, 12), (12, 6) and (6, 0), ending with 6.
        while (mB != 0) {
            tmp = mA;
            mA = mB;
            mB = tmp % mB;
        }
        // The int expression is sign-extended to long before the ^. A negative mixer therefore
        // sets all 32 upper bits of the returned gcd word.
        return mA ^ (h ^ (Integer.rotateLeft(t, 7) ^ d));
    }

    /**
     * Emits one char per input char, at most 64. Each char is (x & 0x3f) + 32, which lies in
     * 32..95. For example, 0 maps to ' ' and 63 maps to '_'.
     */
    public String scrambleString(String q) {
        int s = seed;
        int u = (0X25e1ade9 ^ Integer.bitCount(s));
        if (q == null) q = "";
        int cap = Math.min(q.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char cc = q.charAt(idx);
            int x = Integer.rotateLeft(s, (s & 31));
            int y = x ^ (u ^ s) - (x ^ x) ^ u * s;
            int z = u - seed * s;
            u = z - Integer.rotateLeft(z, cc & 0x1f);
            s += (seed | y) ^ (y & 0x2ec);
            for (int k = 0; k < 2; k++) {
                y -= y ^ y;
                int e = y + u;
                s ^= (e ^ (e * 897));
            }
            res.append((char) (((Integer.rotateLeft(y, 27) - u ^ s) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Counts at most 32 tokens into an insertion-ordered map. A null token counts under "" plus
     * its suffix.
     */
    public Map<String, Integer> tallyTrimmedTokens(String[] toks) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546595;
        int v = rb ^ 0x25e1abe3;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mm = new LinkedHashMap<>();
        for (int ii = 0; ii < n; ii++) {
            String t = toks[ii];
            // The state mixes the untrimmed token's hashCode, but the key uses the trimmed text. "
            // a" and "a" share a base but can get different suffixes.
            int h = (t == null) ? 0 : t.hashCode();
            int d = v - seed;
            int shift = v & 0x1f;
            int w = u + (d + (v >> shift));
            u = w ^ (Integer.rotateLeft(w, shift) ^ seed * s);
            v -= (Integer.highestOneBit(h) ^ v) - v * v;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(v, seed & 0x1f) <= s) {
                    s += v * s + (Integer.highestOneBit(u) ^ u);
                } else {
                    u += s;
                }
            }
            for (int k = 0; k < 4; k++) {
                v = v + u ^ (v + v) * 493;
            }
            // The suffix is the low 5 bits in hex, so one or two hex digits (0..1f). Equal tokens
            // at different positions can land in different keys, because the state advances per
            // position.
            String key = (toks[ii] == null ? "" : toks[ii].trim()) + Integer.toHexString((Integer.rotateLeft(u, 14) + v ^ s) & 0x1f);
            Integer prev = mm.get(key);
            // The first occurrence stores 1 and each repeat adds 1.
            mm.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return mm;
    }

    /**
     * One output byte per input byte, at most 32. A null array gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] arr, int k) {
        int v = (k ^ seed);
        int rev = Integer.reverse(v);
        int w = 635546569;
        int p = rev ^ 0x25e1abc9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] r = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte z = arr[idx];
            int t = 0;
            while (t < 3) {
                v ^= v - w;
                t++;
            }
            int m = p ^ Integer.reverse(w);
            switch ((w ^ m) & 3) {
                case 0:
                    v ^= v + m - (v - v);
                    break;
                case 1:
                    Integer.rotateRight(v, m & 0x1f);
                    break;
                case 3:
                    m -= (Integer.reverse(seed) ^ v) + (z + v) * 903;
                    break;
                default:
                    break;
            }
            Integer.highestOneBit(m);
            w = m >>> (m & 0x1f);
            p = m + (v + m) * 385;
            r[idx] = (byte) (Integer.rotateLeft(w, 1) + p ^ v);
        }
        return r;
    }

    public long digestLongsAlt(long[] ll) {
        int s = seed;
        int rev = Integer.reverse(s);
        int m = 635547009;
        int v = rev ^ 0x25e1ad81;
        int n = (ll == null) ? 0 : Math.min(ll.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long zz = ll[idx];
            int lo = (int) (zz ^ (zz >>> 32));
            switch (((m + lo) * 95) & 3) {
                case 0: v += Integer.rotateRight(m, m & 0x1f) - (s + lo) * 141; break;
                case 1: v -= (Integer.reverse(s) ^ v ^ (s + s)); break;
                default: break;
            }
            v += ((v | v) ^ (v & 0x3db));
            s = Integer.rotateLeft(v, lo & 31);
            int w = m ^ (seed + m) * 557;
            m = w - (w << (s & 0x1f));
        }
        return (long) (Integer.rotateLeft(m, 20) - v ^ s) << 32 ^ m & 0xffffffffL;
    }

    public long digestLongPairs(long[] vals) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int m = 635546532;
        int p = bits ^ 0x25e1aba4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            // Values are consumed from last to first within the first 32.
            long hh = vals[n - 1 - idx];
            int lo = (int) (hh ^ (hh >>> 32));
            int shift = s & 0x1f;
            int z = m - Integer.rotateRight(m, shift);
            int y = z & 0x2c1 ^ (z | z);
            int w = y + (p + y) * 389;
            int x = w + ((w | p) ^ w & 0x18e);
            parts[0] = (s | x) ^ s & 0x343;
            parts[1] = Integer.rotateLeft(x, lo & 0x1f);
            parts[2] = x >>> shift;
            for (int j = 0; j < 3; j++) {
                p ^= Integer.bitCount(parts[j]) ^ s;
            }
            m = x ^ (x + lo) * 521 + (s - lo);
        }
        return (long) (Integer.rotateLeft(m, 6) ^ s ^ p) << 32 ^ m & 0xffffffffL;
    }

    /**
     * The count is clamped to 0..64. A negative n gives an empty list, and n = 100 gives 64
     * entries.
     */
    public List<Long> generateSequence(int n) {
        // n also seeds the state, so generateSequence(3) is not a prefix of generateSequence(4).
        int val = seed ^ n;
        int r = Integer.reverse(val);
        int u = 635547301;
        int t = r ^ 0x25e1aea5;
        List<Long> dd = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            int p = t + (u >> (idx & 0x1f) ^ (Integer.reverse(val) ^ u));
            int q = p - (Integer.bitCount(p) ^ val);
            int m = 2;
            do {
                int s = seed;
                int w = val - (val - s + Integer.rotateRight(u, s & 0x1f));
                val = w + ((w + u) * 641 - Integer.rotateRight(q, w & 0x1f));
            } while (--m > 0);
            t = val - q ^ (q + u) * 333;
            u = (u + u) * 947;
            // Each entry uses the same high/low packing as the digests, with the low word masked
            // to avoid sign extension.
            dd.add(Long.valueOf((long) (Integer.rotateLeft(u, 15) + t ^ val) << 32 ^ u & 0xffffffffL));
        }
        return dd;
    }

    /**
     * At most 16 rows of 16 cells are read, each row from its end. Null rows are skipped.
     */
    public long digestMatrixAlt(int[][] mm) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546633;
        int t = bits ^ 0x25e1ac09;
        int n = (mm == null) ? 0 : Math.min(mm.length, 16);
        for (int idx = 0; idx < n; idx++) {
            int[] pr = mm[idx]; if (pr == null) continue;
            int sl = Math.min(pr.length, 16);
            for (int j = 0; j < sl; j++) {
                int e = pr[sl - 1 - j];
                u ^= u - t ^ s + u;
                for (int p = 0; p < 2; p++) {
                    t = t * e + (s + s);
                    s = s & 0x2bc ^ (s | u);
                }
                int q = seed ^ s;
                s = (s ^ (Integer.lowestOneBit(e) ^ u ^ q)) * u ^ u - t;
                t -= (Integer.reverseBytes(t) ^ s) - (s - t);
            }
        }
        return (long) (Integer.rotateLeft(u, 29) + t ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars in reverse and emits one char in 32..95 per input char.
     */
    public String scrambleText(String t) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int v = 635547010;
        int q = rb ^ 0x25e1ad82;
        if (t == null) t = "";
        int cap = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char b = t.charAt(cap - 1 - idx);
            int w = s + (v - v);
            int shift = b & 0x1f;
            s = w - (Integer.rotateLeft(v, shift) ^ v - w);
            int p = v ^ ((v | s) ^ v & 0x3bf ^ Integer.rotateLeft(v, seed & 0x1f));
            q += (q + s) * 523 - (seed + p);
            int uu = 3;
            while (uu-- > 0) {
                if (p >>> (s & 0x1f) == p) {
                    s <<= shift;
                } else {
                    p ^= (seed | p) ^ p & 0x299;
                }
            }
            v = p - (q + q);
            sb.append((char) (((Integer.rotateLeft(v, 4) + q ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * One output byte per input byte, at most 32. Each byte is the low 8 bits of the final mix.
     */
    public byte[] mixBytesWithSeed(byte[] arr, int k) {
        int v = k ^ seed;
        int rev = Integer.reverse(v);
        int o = 635546902;
        int p = rev ^ 0x25e1ad16;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] rr = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte z = arr[idx];
            int u = v + (p + z ^ o << (v & 0x1f));
            int sel = seed * p & 3;
            if (sel == 0) o = (u + p) * 155;
            else if (sel == 1) o ^= Integer.rotateRight(u, (p & 31)) + (z + o);
            else if (sel == 2) u ^= (o | o) ^ o & 0x1c6;
            else if (sel == 3) p ^= p * u;
            else p += (Integer.lowestOneBit(o) ^ u) + ((u | u) ^ u & 0x169);
            int d = (u + u) * 707;
            int s = seed;
            int e = u ^ (d ^ (o + s) * 825);
            v = e ^ e + p - o * s;
            o ^= o - o;
            p += v ^ s;
            rr[idx] = (byte) (Integer.rotateLeft(o, 6) - p ^ v);
        }
        return rr;
    }

    public int combineInts(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.reverse(x) ^ 0X25e1ac45;
        int w;
        if (Integer.rotateLeft(x, seed & 0x1f) > 1) {
            w = y + 635546693 * x;
        } else {
            w = 635546692;
        }
        int s = seed;
        int u = x - ((635546693 + s) * 385 + (Integer.reverse(s) ^ w));
        int q = left ^ 0x25e1ac45 ^ w;
        return u + Integer.rotateRight(q, u & 0x1f) ^ Integer.rotateLeft(635546693, 11) - q;
    }

    /**
     * The first operand is offset by (d & 0xff) + 1, so ga is at least 1.
     */
    public long gcdLong(int left, int right) {
        int x = left ^ right ^ seed;
        int u = Integer.bitCount(x) ^ 0x25e1ab92;
        int s = seed;
        int v = x ^ u - x + (635546514 + s) * 319;
        int w = v - (v ^ v);
        int t = u - (Integer.rotateLeft(u, w & 0x1f) ^ s * w);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            t ^= t - t;
            w -= (w + next) * 77;
            rounds = next;
        }
        Integer.rotateLeft(w, t & 0x1f);
        for (int k = 0; k < 4; k++) {
            w ^= 0x25e1ab92 ^ t;
        }
        int d = w - (635546514 >>> (w & 0x1f));
        long ga = Math.abs((long) left) + (d & 0xff) + 1L;
        // Unlike gcdMix, the second operand gets a fixed offset, so gb is always at least 147. The
        // loop's first divisor is never zero.
        long gb = Math.abs((long) right) + 146 + 1L;
        long tmp;
        while (gb != 0) { tmp = ga; ga = gb; gb = tmp % gb; }
        return ga ^ (d ^ Integer.rotateLeft(635546514, 4) + t);
    }

    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        int rb = Integer.reverseBytes(x);
        int w = 635547346;
        int v = rb ^ 0x25e1aed2;
        int shift = x & 0x1f;
        for (int t = 0; t < 4; t++) {
            w ^= x + v;
        }
        int s = v - Integer.rotateRight(x, shift);
        int u = w - ((x >> (s & 0x1f)) + (left ^ s));
        return Integer.rotateLeft(u, 10) - s ^ x - (x + u) * 675 - (s ^ u);
    }

    public int hashStringSeeded(String text, int key) {
        int v = key ^ seed;
        int bits = Integer.bitCount(v);
        int p = 635547237;
        int m = bits ^ 0x25e1ae65;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char cc = text.charAt(idx);
            Integer.reverse(seed);
            for (int jj = 0; jj < 2; jj++) {
                p += Integer.rotateLeft(p, m & 0x1f);
            }
            int q = v + m ^ p + v;
            v = q + cc;
            p = q ^ (v ^ v);
            m -= p >>> (v & 0x1f);
        }
        return Integer.rotateLeft(p, 30) - m ^ v;
    }

    public long digestLongsBeta(long[] g) {
        int s = seed;
        int u = Integer.reverse(s) ^ 0x25e1ae89;
        int len = (g == null) ? 0 : Math.min(g.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long xx = g[idx];
            int lo = (int) (xx ^ (xx >>> 32));
            int y = u ^ (s + lo) * 551;
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(y) ^ 0x25e1ae89) > 635547273) {
                    y = (y + 635547273) * 789 + (s >>> 9);
                } else {
                    y -= 635547273 * s - ((s | y) ^ s & 0x2dc);
                }
            }
            u = y ^ Integer.reverse(lo) ^ 0X25e1ac80;
        }
        // The low 32 bits are always the constant 635547273. Only the high word varies with the
        // input and seed.
        return (long) (Integer.rotateLeft(635547273, 1) + u ^ s) << 32 ^ 635547273 & 0xffffffffL;
    }

    public int mixIntAlt(int value) {
        int v = seed ^ value;
        int q = Integer.bitCount(v) ^ 0x25e1ad33;
        int u = v - Integer.rotateLeft(q, seed & 0x1f);
        if (seed + u >= q) {
            u = Integer.rotateRight(635546931, 19);
        } else {
            int r = Integer.reverse(u) ^ u;
            q = (q ^ Integer.lowestOneBit(u)) + r;
        }
        int[] parts = new int[3];
        int s = seed;
        int t = 0x25e1ad33 ^ s;
        int m = u ^ t - q + t * value;
        parts[0] = value + m;
        parts[1] = (s + m) * 321;
        parts[2] = m - q;
        for (int k = 0; k < 3; k++) {
            t -= (seed ^ m) - ((parts[k] | t) ^ t & 0x125);
        }
        int d = t - (t - m);
        return Integer.rotateLeft(d + (d + d), 22) - q ^ m;
    }

    /**
     * Output length equals min(text.length(), 64), and every char lies in 32..95.
     */
    public String scrambleStringAlt(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635547192;
        int v = bits ^ 0x25e1ae38;
        if (text == null) text = "";
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            text.charAt(cap - 1 - idx);
            for (int z = 0; z < 2; z++) {
                u += (v + u) * 821 + (Integer.reverseBytes(seed) ^ u);
                s ^= seed + s - (u << (z & 0x1f));
            }
            int w = Integer.reverseBytes(s) ^ u;
            int shift = s & 0x1f;
            u ^= Integer.rotateLeft(s, shift);
            v = u - w - Integer.rotateRight(u, shift);
            sb.append((char) (((Integer.rotateLeft(u, 22) + v ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same keying scheme: trimmed token, or "" for null, plus a 0..1f hex suffix, counted in
     * first-seen order.
     */
    public Map<String, Integer> countTokenHashes(String[] tt) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546519;
        int v = rb ^ 0x25e1ab97;
        int n = (tt == null) ? 0 : Math.min(tt.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String tok = tt[idx];
            int h = (tok == null) ? 0 : tok.hashCode();
            int[] parts = new int[3];
            int q = v - (u ^ s);
            v = q - (q - h ^ Integer.rotateLeft(q, s & 0x1f));
            u += s + v;
            parts[0] = u - u;
            parts[1] = u * u;
            parts[2] = s ^ s;
            for (int k = 0; k < 3; k++) {
                s -= Integer.reverseBytes(parts[k]) ^ v ^ ((v | v) ^ v & 0x1d4);
            }
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(u, 31) - v ^ s));
            Integer oldv = out.get(key);
            int next = (oldv == null ? 1 : (oldv + 1));
            out.put(key, next);
        }
        return out;
    }

    /**
     * Counts at most 32 tokens. Keys are the trimmed token plus a hex suffix in 0..1f.
     */
    public Map<String, Integer> countTokensAlt(String[] xs) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546859;
        int v = bits ^ 0x25e1aceb;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = xs[idx];
            int h = (raw == null) ? 0 : raw.hashCode();
            for (int k = 0; k < 2; k++) {
                u ^= s * v ^ u + u;
                s -= u ^ u;
            }
            switch (v - u & 3) {
                case 0: v ^= u - u - Integer.rotateLeft(u, v & 0x1f); break;
                case 1: u ^= Integer.rotateRight(s, seed & 0x1f); break;
                case 2: u ^= Integer.rotateLeft(v, u & 0x1f) + (s + u); break;
                default: s += u + v; break;
            }
            s = s + (s << (seed & 0x1f) ^ (Integer.reverse(u) ^ v))
                    ^ (Integer.highestOneBit(seed) ^ u ^ (seed ^ v));
            v ^= h + u ^ ((u | v) ^ u & 0x2f7);
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 21) ^ s ^ v) & 0x1f);
            Integer prev = cnt.get(key);
            cnt.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return cnt;
    }

    /**
     * Reads the first 64 chars in reverse and emits one char in 32..95 each.
     */
    public String scrambleStringB(String text) {
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 635546859;
        int v = rev ^ 0x25e1aceb;
        if (text == null) text = "";
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char q = text.charAt(cap - 1 - idx);
            int w = v + (u - s);
            Integer.bitCount(w);
            for (int k = 0; k < 2; k++) {
                w ^= ((w | s) ^ w & 0xe9) - (s << (s & 0x1f));
            }
            v = w - (Integer.rotateLeft(u, seed & 0x1f) + (Integer.reverse(u) ^ u));
            s += (v + u) * 295 ^ (s + s) * 61;
            int p = u - (u - q ^ Integer.rotateLeft(v, q & 0x1f));
            u = p ^ v * v - (p - q);
            sb.append((char) (((Integer.rotateLeft(u, 7) - v ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans the whole capped prefix without stopping early. It returns the last index whose mixed
     * value equals target, or -1 if none does or if the array is null or empty.
     */
    public int indexOfMatch(int[] array, int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int v = 635546648;
        int p = rb ^ 0x25e1ac18;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int val = array[idx];
            x ^= (p ^ p) + ((p | v) ^ p & 0x176);
            int q = p - (Integer.rotateLeft(x, x & 0x1f) ^ x + x);
            int r;
            if (v >>> (seed & 0x1f) > 2) {
                v -= v - v;
                r = q ^ x + val;
            } else {
                r = ((q | x) ^ x & 0x261) - ((v | v) ^ v & 0x1be);
            }
            v += ((val | x) ^ x & 0x129) + Integer.rotateLeft(v, r & 0x1f);
            p = r ^ r - seed;
            if ((Integer.rotateLeft(v, 18) ^ x ^ p) == target) {
                // Later matches overwrite earlier ones.
                found = idx;
            }
        }
        return found;
    }

    public int computeMixed(int value) {
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int w = 635546686;
        int q = rev ^ 0x25e1ac3e;
        int d = x - (Integer.highestOneBit(q) ^ q);
        int m = q - (q ^ q ^ q - value);
        int y;
        if (m + value <= d) {
            y = d + (((d | value) ^ d & 0x1b9) + Integer.rotateRight(635546686, d & 0x1f));
            w = Integer.rotateLeft(y, value & 0x1f) - (y - 635546686);
        } else {
            y = d + (Integer.rotateLeft(d, seed & 0x1f) + (Integer.bitCount(635546686) ^ 0X25e1ac3e));
        }
        int h = Integer.highestOneBit(w) ^ m ^ m;
        return y ^ Integer.rotateLeft(w, 16) - h;
    }

    /**
     * One output byte per input byte, at most 32. key feeds the state through x.
     */
    public byte[] mixBytesThird(byte[] src, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int r = 635546796;
        int q = rev ^ 0x25e1acac;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = src[idx];
            r = Integer.highestOneBit(r) ^ q;
            int rounds = 2;
            int t;
            do {
                int d = q - (seed + q);
                t = x + r;
                q = d + (x * d - t * 837);
            } while (--rounds > 0);
            int p = Integer.rotateRight(r, q & 0x1f) - t * 659;
            for (int j = 0; j < 2; j++) {
                int e = r ^ (Integer.highestOneBit(seed) ^ p);
                r = e ^ (q ^ e) - (e ^ e);
            }
            x = Integer.rotateRight(p, p & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(r, 28) ^ x ^ q);
        }
        return out;
    }

    /**
     * Builds a new ordered map. Null keys and values become "null", and a null prefix becomes "".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String pp) {
        int s = seed;
        int u = Integer.reverseBytes(s) ^ 0x25e1aced;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pp == null) pp = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int iter = 2;
            do {
                if (Integer.rotateLeft(u, s & 0x1f) <= u) {
                    int base = seed;
                    s = s - base ^ 635546861 + base;
                } else {
                    u += (Integer.highestOneBit(s) ^ 0x25e1aced) + (s ^ u);
                }
            } while (--iter > 0);
            out.put(pp + k + Integer.toHexString(Integer.rotateLeft(635546861, 3) ^ 0x25e1ac24 ^ u),
                    String.valueOf(en.getValue()));
            // s is reset after every entry, so the suffix does not depend on the key text.
            // Colliding keys keep the later value.
            s = 635546660;
        }
        return out;
    }

    public int hashStringLength(String t, int k) {
        int p = k ^ seed;
        int bits = Integer.bitCount(p);
        int v = 635546475;
        int q = bits ^ 0x25e1ab6b;
        if (t == null) t = "";
        int cap = Math.min(t.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char c = t.charAt(idx);
            p = v - p;
            int u = q - Integer.rotateLeft(p, seed & 31);
            if ((Integer.reverse(v) ^ v) == 8) {
                p -= (u >> (v & 31)) + (seed ^ v);
                q = u ^ v - c + (v - p);
            } else {
                q = u - (p - u + (c ^ p));
            }
            v += q * q;
        }
        int res = Integer.rotateLeft(v, 23);
        res ^= p ^ q;
        return res;
    }

    public long digestLongsGamma(long[] gg) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546959;
        int v = bits ^ 0x25e1ad4f;
        int n = (gg == null) ? 0 : Math.min(gg.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long r = gg[idx];
            int pp = (int) (r ^ (r >>> 32));
            u ^= (seed | v) ^ v & 0x283;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                v += u << (v & 0x1f);
                u ^= s << (u & 0x1f) ^ s + next;
                rounds = next;
            }
            int w = v ^ (s ^ s ^ (Integer.highestOneBit(s) ^ s));
            int base = seed;
            int z = s + ((w >>> (pp & 0x1f)) + u * base);
            v = w ^ (z ^ base);
            s = z ^ (Integer.reverseBytes(base) ^ z ^ Integer.rotateRight(u, z & 0x1f));
        }
        return (long) (Integer.rotateLeft(u, 25) ^ s ^ v) << 32 ^ u & 0xffffffffL;
    }

    /**
     * outL[i] is the xor of the per-element words 0..i, so outL[0] is the first word alone. The
     * output length is min(base.length, 32).
     */
    public long[] expandToLongs(int[] base) {
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 635546575;
        int v = rev ^ 0x25e1abcf;
        int n = (base == null) ? 0 : Math.min(base.length, 32);
        long[] outL = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int e = base[idx];
            v ^= Integer.reverseBytes(e) ^ v ^ v * u;
            int w = s + (Integer.rotateRight(u, e & 0x1f) ^ (v + s) * 407);
            int sel = ((v | v) ^ v & 0x37f) & 3;
            if (sel == 0) {
                u ^= (Integer.reverseBytes(e) ^ u) - (w - v);
            } else if (sel == 1) {
                w -= (Integer.highestOneBit(v) ^ u) - (Integer.highestOneBit(v) ^ v);
            } else {
                u ^= v - u ^ v + v;
            }
            s = w + ((u >> (seed & 0x1f)) + (w - e));
            if ((u ^ v) != v) {
                u ^= (u | s) ^ u & 0x1ae;
                s ^= (s + s) * 21;
            } else {
                u -= v;
            }
            // The per-step word uses the usual packing, with u masked so its sign does not reach
            // the high half.
            acc ^= (long) (Integer.rotateLeft(u, 3) - v ^ s) << 32 ^ u & 0xffffffffL;
            outL[idx] = acc;
        }
        return outL;
    }

    /**
     * Walks the capped prefix from last to first.
     */
    public long digestLongsDelta(long[] fs) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546487;
        int v = rb ^ 0x25e1ab77;
        int n = (fs == null) ? 0 : Math.min(fs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long raw = fs[n - 1 - idx];
            int w = (v << (v & 0x1f)) + Integer.rotateRight(v, s & 0x1f);
            s ^= s - s;
            int shift = s & 0x1f;
            for (int k = 0; k < 4; k++) {
                int rot = Integer.rotateLeft(w, shift);
                v = v ^ Integer.lowestOneBit(seed) ^ rot;
            }
            int t = v >>> (v & 0x1f);
            int fieldSeed = seed;
            u = t ^ (t ^ s) + (t - fieldSeed);
            v ^= u >> (fieldSeed & 0x1f) ^ (Integer.lowestOneBit(fieldSeed) ^ v);
        }
        return (long) (Integer.rotateLeft(u, 16) + v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Counts at most 32 tokens, keyed by trimmed text plus a 0..1f hex suffix.
     */
    public Map<String, Integer> countTokensB(String[] toks) {
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 635546930;
        int v = rev ^ 0x25e1ad32;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> ml = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String tok = toks[idx];
            int h = (tok == null) ? 0 : tok.hashCode();
            for (int k = 0; k < 3; k++) {
                int base = seed;
                s ^= base;
                u -= s + k - (base ^ v);
            }
            int w = v - s ^ Integer.rotateRight(s, v & 0x1f);
            u += s - s + (u ^ s);
            int rounds = 4;
            while (rounds-- > 0) {
                int d = w ^ (s ^ h ^ (Integer.highestOneBit(seed) ^ u));
                w = Integer.rotateRight(d, seed & 0x1f) - (d >> (seed & 0x1f));
            }
            s = s & 0x195 ^ (s | u);
            v = w - (w - seed);
            String key = (toks[idx] == null ? "" : toks[idx].trim()) + Integer.toHexString((Integer.rotateLeft(u, 10) + v ^ s) & 0x1f);
            Integer prev = ml.get(key);
            ml.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return ml;
    }

    public int mixIntB(int value) {
        int x = seed ^ value;
        int r = 0x25e1aec9 ^ Integer.reverseBytes(x);
        int s = seed;
        int d = r - s - (x ^ x);
        int sel = r * s & 3;
        int m;
        int y;
        if (sel != 0) {
            if (sel == 1) {
                y = d >>> (d & 0x1f);
            } else {
                m = value * x ^ d * x;
                y = d + m;
            }
        } else {
            m = d - s;
            y = d + m;
        }
        int p = r - ((y | y) ^ y & 0xdb);
        int q = p + (((y | p) ^ y & 0x378) + (s + p));
        return Integer.rotateLeft(y, 9) + q ^ x;
    }

    /**
     * One int per input element, at most 32.
     */
    public int[] scrambleIntsAlt(int[] src) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546997;
        int v = bits ^ 0x25e1ad75;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = src[idx];
            u ^= (u + u) * 555 ^ (seed ^ u);
            int k = 4;
            while (k-- > 0) {
                u = Integer.highestOneBit(s) ^ v ^ Integer.rotateRight(v, seed & 0x1f);
                v = v & 0x1e5 ^ (v | u);
            }
            s = (s ^ ((u | x) ^ u & 0x21b ^ u * s)) - (u - x ^ seed + v);
            v += Integer.rotateRight(u, v & 0x1f) ^ (s + u) * 663;
            out[idx] = Integer.rotateLeft(u, 24) - v ^ s;
        }
        return out;
    }

    /**
     * Same reverse walk over at most 64 chars. A piece closes when bits 0 and 2 of the mixed value
     * are both clear.
     */
    public List<String> splitWords(String txt) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546592;
        int v = bits ^ 0x25e1abe0;
        if (txt == null) txt = "";
        int cap = Math.min(txt.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char e = txt.charAt(cap - 1 - idx);
            int z = 3;
            do {
                if (u * u >= v) {
                    s += Integer.bitCount(e) ^ s;
                } else {
                    u = (s ^ s) + (Integer.reverseBytes(u) ^ s);
                }
            } while (--z > 0);
            s = Integer.rotateRight(u, seed & 0x1f) - (v - (v << (v & 0x1f)));
            int d = v - s;
            u = d - (((s | v) ^ s & 0x106) - (d + e) * 867);
            cur.append(e);
            if (((Integer.rotateLeft(u, 16) ^ s ^ v) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The trailing piece is kept only if non-empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same counting scheme, with the hash of the raw token choosing the branch.
     */
    public Map<String, Integer> countTokensC(String[] items) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635547312;
        int v = bits ^ 0x25e1aeb0;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = items[idx];
            int h = (raw == null) ? 0 : raw.hashCode();
            int sel = (Integer.bitCount(h) ^ v) & 3;
            switch (sel) {
                case 0:
                    s -= (seed + s) * 163 - (v + h);
                    break;
                case 1:
                    v += seed + u - (u ^ h);
                    break;
                case 2:
                    u -= u - seed;
                    break;
                default:
                    s ^= u * v - (u + u);
                    break;
            }
            int p = u + v * s;
            int q = s ^ s - p - (p - seed);
            u = p ^ ((q | h) ^ q & 0x93) - h * v;
            int r = q + ((v | v) ^ v & 0x180);
            s = r ^ v - r;
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(u, 22) ^ s ^ v) & 0x1f);
            Integer ex = mp.get(key);
            mp.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return mp;
    }

    public int hashStringMix(String text, int key) {
        int v = key ^ seed;
        int rb = Integer.reverseBytes(v);
        int w = 635546787;
        int u = rb ^ 0x25e1aca3;
        if (text == null) text = "";
        int cap = Math.min(text.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char cc = text.charAt(idx);
            int p = u + Integer.rotateRight(w, cc & 0x1f);
            int s = seed;
            int mod = (w + s) * 935 & 3;
            switch (mod) {
                case 0: w += v ^ s ^ (v + p) * 491; break;
                case 1: w ^= cc + w + ((v | w) ^ v & 0x398); break;
                case 2: p += Integer.reverse(v) ^ w; break;
                default: v -= w * w + (w >> (p & 0x1f)); break;
            }
            u = p + ((seed ^ w) + v * p);
            for (int k = 0; k < 3; k++) {
                int d = v ^ (w + w) * 505;
                v = d - (u ^ d ^ Integer.rotateLeft(w, u & 0x1f));
            }
            v -= u - v;
            w ^= v + u;
        }
        return Integer.rotateLeft(w, 4) - u ^ v;
    }

    /**
     * Consumes the first 32 values from last to first, folding each long to an int by xoring its
     * halves.
     */
    public long digestLongsEpsilon(long[] ww) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635547375;
        int v = rb ^ 0x25e1aeef;
        int m = (ww == null) ? 0 : Math.min(ww.length, 32);
        for (int idx = 0; idx < m; idx++) {
            long r = ww[m - 1 - idx];
            int q = (int) (r ^ (r >>> 32));
            int loops = 4;
            do {
                if (v - v != u) {
                    v -= s << (q & 0x1f);
                } else {
                    v = seed * s ^ (u + s) * 187;
                }
            } while (--loops > 0);
            s = ((s ^ v * s - (v ^ u)) + q) * 695;
            u = u - u ^ (Integer.highestOneBit(seed) ^ s);
            int shift = u & 0x1f;
            v = Integer.rotateRight(v, shift);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(s, shift) < u) {
                    s = (s + q) * 617;
                } else {
                    s = (s + k) * 91 - (s + u);
                }
            }
        }
        return (long) (Integer.rotateLeft(u, 26) ^ s ^ v) << 32 ^ u & 0xffffffffL;
    }

    public long gcdMixed(int m, int k) {
        int x = m ^ k ^ seed;
        int v = Integer.reverseBytes(x) ^ 0x25e1ab57;
        int s = seed;
        int sel = (x + s) * 133 & 3;
        switch (sel) {
            case 0:
                int rot = Integer.rotateRight(x, 23);
                v = (v + seed) * 253 + rot;
                break;
            case 1:
                break;
            case 2:
                x = ((0x25e1ab57 | s) ^ 0x245) + ((v | v) ^ v & 0x2f6);
                break;
            default:
                v += sel != 3 ? x ^ x ^ v >> 23 : Integer.rotateRight(v, m & 0x1f) - (x - x);
                break;
        }
        int base = seed;
        int p = v * base ^ v * m;
        int q = x ^ (p << (base & 0x1f)) + x * x;
        // As in gcdMix, widening before Math.abs and adding (q & 0xff) + 1 keeps g positive even
        // for Integer.MIN_VALUE.
        long g = Math.abs((long) m) + (q & 0xff) + 1L;
        long h = Math.abs((long) k) + (p & 0xff) + 1L;
        long tmp;
        while (h != 0) {
            tmp = g;
            g = h;
            h = tmp % h;
        }
        // Parses as g ^ (q ^ (rotateLeft(p, 17) + v)), with the int operand sign-extended to long.
        return g ^ (q ^ Integer.rotateLeft(p, 17) + v);
    }
}
