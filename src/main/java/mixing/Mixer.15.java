/*
 * Computes deterministic integer bit-mixing transforms over ints, longs, doubles, bytes, strings,
 * token arrays and small matrices. Each method starts its own local state words from seed, the
 * inputs and fixed constants, and then folds each input element into them in order. Methods share
 * no state beyond the fields, and none calls another, so they can be called in any order. Null
 * inputs act as empty, and each input is read only up to a fixed cap: 32 array elements, 64
 * characters, or 16 by 16 matrix cells.
 */
package mixing;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {

    public final long baseKey;
    /**
     * Read by every method and written by none of them, so assigning a new value changes every
     * later result; two instances with equal seeds give equal outputs.
     */
    public int seed;

    /**
     * Fixed starting values, so every freshly built instance mixes identically until seed is
     * reassigned.
     */
    public Mixer() {
        this.baseKey = 862393202L;
        this.seed = 803017;
    }

    public double[] mixDoubles(double[] in) {
        int state = seed;
        int x = 862393650;
        int y = Integer.reverseBytes(state) ^ 0x33671532;

        final int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            // low 32 bits of the double's representation
            int bits = (int) Double.doubleToLongBits(in[i]);

            int t = y - seed * state;
            Integer.rotateRight(state + (x ^ bits ^ Integer.rotateLeft(state, state & 31)), seed & 31);
            // Additive operators bind tighter than ^, so this is (t + t) ^ (seed * x).
            state = t + t ^ seed * x;
            y = t - Integer.rotateRight(x, t & 31);

            // The low two bits of y ^ x choose one of four updates, and default handles the value
            // 3.
            switch ((y ^ x) & 3) {
                case 0: y = (x + x) * 591 ^ (Integer.lowestOneBit(x) ^ x); break;
                case 1: x += (Integer.highestOneBit(seed) ^ x) + x * y; break;
                case 2: x -= y - x; break;
                default: x += ((seed | y) ^ y & 0x3D1) - (x - bits);
            }

            x ^= Integer.reverseBytes(bits);

            // The multiplier is 1 to 128 and the divisor is at least 1, so each |out[i]| is at
            // most 128 times |in[i]|; NaN stays NaN and zero stays zero. y is widened to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead of a negative
            // value.
            out[i] = in[i] * (((Integer.rotateLeft(x, 12) + y ^ state) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    public int mixInt(int v) {
        int x = seed ^ v;

        int h = Integer.reverseBytes(x) ^ 0x3367169A;
        // The arithmetic shift keeps the sign, so h >> 26 falls in -32..31.
        int k = 862394010 + (h >> 26);

        // Parses as ((x ^ h ^ v) + (bitCount(k) ^ h)) ^ (k - v), because - binds tighter than ^.
        int mix = (x ^ (h ^ v)) + (Integer.bitCount(k) ^ h) ^ k - v;

        int m = mix ^ ((h | mix) ^ h & 0x18C);

        int t = h - (k << (v & 31));

        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(k, seed & 31) != t) {
                // Modulo 2^32, m + v - (m - t) is v + t, so this step sets t to t ^ (v + t).
                t ^= m + v - (m - t);
            } else {
                k += Integer.reverseBytes(t) ^ t ^ m - i;
            }
        }
        // The leading k ^ k cancels, so the rotated word is (seed + t) ^ k; rotating left by 30 is
        // the same as rotating right by 2.
        return Integer.rotateLeft(k ^ k ^ seed + t ^ k, 30) + t ^ m;
    }

    public int hashStringWithSeed(String s, int v) {
        int x = v ^ seed;
        int hash = 862393741;
        int mix = Integer.reverse(x) ^ 0x3367158D;

        // Only the first 64 characters count; a null or empty string skips the loop and hashes v
        // and seed alone.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, so a 100-character string is read from index 63
            // down to 0.
            char c = s.charAt(n - 1 - i); // reversed traversal
            // Parses as x + (((mix | c) ^ (mix & 0xF8)) - (mix + hash) * 445), with c widened to
            // int.
            x = x + ((mix | c) ^ mix & 0xF8) - (mix + hash) * 445;

            switch ((x - seed) & 3) {
                case 0: x ^= Integer.reverseBytes(seed) ^ x; break;
                case 1: hash ^= x + hash + (c + mix) * 117; break;
                case 2: mix += mix << (x & 31); break;
                default: x -= hash - mix;
            }

            hash ^= hash >> (mix & 31);
            Integer.reverseBytes(hash);
            Integer.reverse(mix);

            for (int j = 0; j < 4; j++) {
                mix = (seed ^ hash) - (mix - x);
            }
        }

        // Final rotation and combination
        return Integer.rotateLeft(hash, 10) + mix ^ x;
    }

    public List<Long> generateLongs(int v) {
        int x = seed ^ v;
        int h = 862393944;
        int w = Integer.bitCount(x) ^ 0x33671658;

        List<Long> out = new ArrayList<>();
        // v is both the count and a mixing input: a negative v gives an empty list, 10 gives ten
        // values, and 100 is capped at 64.
        int n = Math.min(64, Math.max(0, v));

        for (int i = 0; i < n; i++) {
            int u = w + (x - i);
            x ^= u * h;

            // When i is 0, h * i is 0, so the first iteration always takes case 0.
            switch ((h * i) & 3) {
                case 0: h >>>= (h & 31); break;
                case 1: h -= ((h >> (seed & 31)) - (h - seed)); break;
                case 2: x ^= ((u + i) * 0x103 + (Integer.highestOneBit(i) ^ u)); break;
                default: h -= (h << (u & 31));
            }

            h -= (h + i) * 0x169;
            w = u + (h + x) * 775;

            // & binds tighter than ^, so the high 32 bits come from the rotated expression and the
            // low 32 bits are h read as unsigned.
            long val = (long) (Integer.rotateLeft(h, 11) ^ x ^ w) << 32 ^ h & 0xFFFFFFFFL;

            out.add(val);
        }

        return out;
    }

    public int scrambleInt(int v) {
        int w = v ^ seed;
        int h = Integer.bitCount(w) ^ 0x336714A3;
        int a = w + (Integer.reverse(seed) ^ 0x336714A3);

        int mixed;
        // highestOneBit returns 0, a single positive bit, or Integer.MIN_VALUE for negative h, so
        // the signed comparison changes with h's sign.
        if ((Integer.highestOneBit(h) ^ a) >= h) {
            mixed = a + (Integer.rotateRight(a, h & 31) - (seed ^ 0x336714A3));
        } else {
            mixed = a + (-1898717239 + ((0x336714A3 | h) ^ 0xA0));
        }

        int b = 862393507 - ((h >>> 3) - (h >> (mixed & 31)));
        int c = Integer.rotateLeft(h, seed & 31);
        int d = mixed ^ Integer.rotateLeft(b, 12) ^ c;

        return d;
    }

    /**
     * The result is not the input reordered; each a[i] is first mixed into a derived value, and
     * those values are then sorted.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int k = 862393719;
        int x = Integer.reverse(state) ^ 0x33671577;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = a[i];
            // Parses as x ^ (k - seed).
            int t = x ^ k - seed;
            int u = t ^ v;
            switch (u & 3) {
                case 0: k -= (Integer.reverse(t) ^ k) ^ Integer.rotateRight(k, k & 31); break;
                case 1: k -= (Integer.reverse(state) ^ state) ^ (t >> (k & 31)); break;
                default: state = t - k + u;
            }
            x = t + Integer.rotateLeft(k, v & 31);
            k = k + state + (x >>> (state & 31));
            state -= Integer.rotateRight(k, x & 31);
            // Parses as (rotateLeft(k, 3) + x) ^ state.
            out[i] = Integer.rotateLeft(k, 3) + x ^ state;
        }

        // insertion sort
        for (int p = 1; p < lim; p++) {
            int t = out[p];
            int q = p - 1;
            // Ascending order shifts only strictly greater values, so equal values keep their
            // relative order; for example, [3, 1, 2] becomes [1, 2, 3]. With at most 32 entries,
            // the quadratic cost stays bounded.
            while (q >= 0 && (descending ? out[q] < t : out[q] > t)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = t;
        }

        return out;
    }

    public byte[] transformBytes(byte[] a, int v) {
        int k = v ^ seed;
        int x = 862393691;
        int h = Integer.reverse(k) ^ 0x3367155B;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            // Java bytes are signed, so b is -128 to 127 and sign-extends when it is widened in
            // the int expressions below.
            byte b = a[i];

            switch ((k >> (seed & 31)) & 3) {
                case 0: x -= (h | b) ^ h & 0x32; break;
                case 1: k += seed ^ k; break;
                case 2: h = Integer.rotateRight(h, seed & 31); break;
                default: x ^= ((k | k) ^ k & 0x47) + (seed ^ h);
            }

            int t = h - Integer.rotateLeft(k, seed & 31);

            int mask = (x | t) ^ x & 0x14C;
            // Compares the int mask with the sign-extended byte, so a negative b sends most masks
            // into the first branch.
            if (mask >= b) {
                k += (Integer.reverse(t) ^ t) - Integer.rotateLeft((x ^ t) + (t + k) * 0x29B, seed & 31);
            } else {
                t += (Integer.lowestOneBit(t) ^ x) + (k >>> (x & 31));
            }

            x = (k + b) * 777 - (k + t);
            h = t + (b + t + Integer.rotateRight(k, x & 31));

            // The narrowing cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(x, 25) - h ^ k);
        }

        return out;
    }

    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int k = 862393626;
        int x = Integer.bitCount(state) ^ 0x3367151A;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String t = toks[i];
            // A null token hashes as 0 and is keyed under the empty string plus its suffix.
            int h = (t == null) ? 0 : t.hashCode();

            int a = k ^ (k >> (state & 31) ^ Integer.rotateLeft(x, x & 31));
            int[] parts = new int[3];
            parts[0] = a - seed;
            parts[1] = a ^ state;
            parts[2] = a >> (a & 31);
            for (int j = 0; j < 3; j++) a += parts[j] ^ a;

            // state ^ state cancels, so this is x ^ (x - h) ^ (state * state).
            int d = x ^ x - h ^ (state ^ state ^ state * state);
            k = a + (Integer.rotateLeft(d, h & 31) + (state + h));
            x = d - (k * state + (h ^ k));

            // The key is the trimmed token plus one or two lowercase hex digits for a value in
            // 0..31. Because the suffix comes from the running state, one token can be counted
            // under several keys, and different tokens can merge: "a1" with suffix 0 and "a" with
            // suffix 0x10 both give "a10".
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) - x ^ state) & 0x1F);
            Integer old = m.get(key);
            // Increments an existing count or starts at 1; LinkedHashMap keeps keys in
            // first-insertion order.
            m.put(key, old == null ? 1 : old + 1);
        }

        return m;
    }

    public int[] transformInts(int[] a) {
        int x = seed;
        int k = 862393982;
        int y = Integer.reverseBytes(x) ^ 0x3367167E;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int t = a[i];

            x = x - (y - x ^ ((y | t) ^ y & 0x3CF)) ^ y >> (seed & 31);

            // Runs once with j = 0, so k * j is 0; the body leaves x equal to -t and k equal to
            // the current y.
            for (int j = 0; j < 1; j++) {
                x -= x + t;
                k += k * j ^ y - k;
            }

            y ^= y - k;
            Integer.bitCount(t);

            for (int j = 0; j < 4; j++) {
                // Each of the four rounds reads the y written by the round before it.
                y ^= (x + y) * 433;
            }

            out[i] = Integer.rotateLeft(k, 16) ^ x ^ y;
        }

        return out;
    }

    public int foldPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x336715C9;
        int k = (x + h) * 183 + (Integer.reverseBytes(a) ^ h);
        int m = Integer.reverse(seed) ^ 0x336715C9 ^ h - seed ^ h;

        Integer.rotateRight(m, m & 31);
        for (int i = 0; i < 3; i++) {
            Integer.lowestOneBit(k);
        }

        // Clearing the highest set bit leaves zero only when k is 0 or has exactly one bit set,
        // including Integer.MIN_VALUE; any other k gives a positive value here.
        if ((Integer.highestOneBit(k) ^ k) <= 0) {
            m += seed ^ k;
        } else {
            Integer.rotateLeft(k, 0);
        }

        return m ^ (k ^ Integer.rotateLeft(Integer.rotateRight(m, m & 31), 8));
    }

    public String scrambleString(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3367155D;
        int k = 862393693;

        // The output has one character for each input position, up to 64.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            switch (((k + x) * 0xD9) & 3) {
                case 0: x += Integer.bitCount(seed) ^ x; break;
                case 1: k ^= y * k - seed * k; break;
                case 2: x >>>= seed & 31; break;
                default: k += (k | y) ^ (k & 0x3E5) ^ (Integer.bitCount(y) ^ y);
            }

            int a = k + (x * y + (Integer.reverse(y) ^ k));
            int b = a + (x ^ a);
            y ^= x + x + (x - b);
            k = b + ((b + y) * 0x25F ^ y * b) - (Integer.rotateLeft(y, x & 31) ^ (x + y) * 0x3C1);

            // Six masked bits plus 32 give code points 32 to 95, from space to underscore.
            out.append((char) (((Integer.rotateLeft(k, 31) ^ x ^ y) & 0x3F) + 32));
        }

        return out.toString();
    }

    public int indexOfMatch(int[] a, int v) {
        int w = seed ^ v;
        int y = 862393956;
        int z = Integer.bitCount(w) ^ 0x33671664;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;

        // The loop never exits early, so a later match overwrites an earlier one and the last
        // matching index is returned, or -1 when none matches.
        for (int i = 0; i < lim; i++) {
            int item = a[i];
            w = (w ^ (y - y ^ (seed + w) * 0xCB)) + (y + item);
            int r = Integer.rotateRight(w, z & 31);
            y = y - w - (y + w) * 0x235 - (r - ((z | seed) ^ z & 0xAF)) - z;

            switch ((z * w) & 3) {
                case 0: y = z - seed;
                break;
                case 1: z ^= (z >>> (w & 31)) + seed * y;
                break;
                case 2: z = y - item;
                break;
                default: w -= (w + w) * 0x37D;
            }

            if ((Integer.rotateLeft(y, 29) + z ^ w) == v) {
                idx = i;
            }
        }

        return idx;
    }

    public long[] accumulateLongs(int[] a) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x33671573;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];

        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = a[i];

            int t = y + (Integer.rotateLeft(x, seed & 31) - (Integer.reverseBytes(seed) ^ 0x33671573));
            int u = t - ((x + x) * 0x277 + ((0x33671573 | t) ^ 0x62));

            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(u) ^ x) != 9) {
                    u = 862393715 - seed;
                } else {
                    x = (u | u) ^ u & 0x3C2;
                }
            }

            x = (Integer.bitCount(v) ^ u) + (u + 862393715 - Integer.rotateLeft(862393715, 19));
            y = u + (u - v);

            // The high half varies with x and y, while the low half is the same masked constant on
            // every iteration.
            long term = (long) (Integer.rotateLeft(862393715, 25) ^ x ^ y) << 32 ^ 862393715 & 0xFFFFFFFFL;

            acc += term;
            // out[i] holds the running sum of terms 0..i, and it wraps modulo 2^64 on overflow.
            out[i] = acc;
        }

        return out;
    }

    public long foldLongs(long[] a) {
        int x = seed;
        int y = 862393851;
        int k = Integer.reverseBytes(x) ^ 0x336715FB;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < lim; i++) {
            // Walks the array from its last element to its first.
            int j = lim - 1 - i;
            long L = a[j];
            // Folds 64 bits into 32 by XORing the halves; for example, 0x0000000100000002L gives
            // 3.
            int lo = (int) L ^ (int) (L >>> 32);

            k = (seed ^ y) - ((k | x) ^ x & 0x34C);

            for (int r = 2; r > 0; r--) {
                y -= k ^ x;
            }

            int t = y - (k - y ^ (Integer.lowestOneBit(seed) ^ x));
            x += ((x | k) ^ x & 0x2D6) - (x << (k & 31));
            int u = t - (t - lo - (x + t));
            y = u - (x + u);
        }

        // The high word is (rotateLeft(y, 24) - k) ^ x, and the low word is y read as unsigned.
        return ((long) (Integer.rotateLeft(y, 24) - k ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    public long hashMatrix(int[][] a) {
        int x = seed;
        int y = 862393598;
        int k = Integer.bitCount(x) ^ 0x336714FE;

        // Reads at most 16 rows and 16 columns per row in row-major order; null rows are skipped,
        // and shorter rows contribute only their own length.
        final int rows = (a == null) ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int hh = a[r][c];

                int t = x - (seed + x - y * k);
                y += Integer.highestOneBit(hh) ^ y;
                x = t ^ y >> (hh & 31);
                Integer.rotateRight(y, y & 31);
                Integer.reverse(seed);

                for (int i = 0; i < 3; i++) {
                    x = y ^ k;
                }
            }
        }

        return ((long) (Integer.rotateLeft(y, 19) ^ x ^ k) << 32) ^ (y & 0xFFFFFFFFL);
    }

    public int[] scrambleInts(int[] a) {
        int k = 862394104;
        int x = Integer.bitCount(seed) ^ 0x336716F8;
        int y = seed;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = a[i];

            for (int j = 4; j > 0; j--) {
                if ((seed + x) <= y) {
                    int t = y + k;
                    // Equal to y ^= t * 1060, computed in wrapping int arithmetic.
                    y ^= t * 675 + t * 385;
                } else {
                    k ^= y;
                }
            }

            // These chained steps give k = y - v, then x = y - 2v, then y = seed ^ x, so each
            // element's state comes from the y carried in plus v.
            k = y - v;
            x = k - v;
            y = seed ^ x;

            out[i] = (Integer.rotateLeft(k, 22) - x) ^ y;
        }

        return out;
    }

    public int combinePair(int a, int b) {
        int t = b ^ a ^ seed;
        int x = Integer.bitCount(t) ^ 0x3367168E;
        int m = 862393998 + (a * x - (seed + t));

        // The loop body runs exactly once, with i equal to 1.
        for (int i = 1; i > 0; i--) {
            t ^= t - seed;
            // (x | x) ^ (x & 0x2D1) equals x with the bits of 0x2D1 cleared, and that value is
            // XORed into m * x.
            m = m * x ^ ((x | x) ^ x & 0x2D1);
        }

        int d = x - (m - t);
        int r = d - (((t | d) ^ t & 0x362) + (seed + d) * 211);

        return Integer.rotateLeft(m, 20) + r ^ t;
    }

    public List<String> splitToList(String s) {
        int x = seed;
        int y = 862393716;
        int z = Integer.reverseBytes(x) ^ 0x33671574;

        // A null or empty string yields an empty list; otherwise only the first 64 characters are
        // split.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int a;

            if ((x - z) < z) {
                int k = (z << (c & 31)) + ((z | y) ^ y & 0x38E);
                // x ^ x is 0, so a = k + (y << (k & 31)).
                a = k + ((x ^ x) + (y << (k & 31)));
            } else {
                a = z * c;
            }

            y = y - (Integer.rotateRight(a, y & 31) - (Integer.lowestOneBit(c) ^ x)) + (seed + a);
            int t = a ^ x;
            // t & 3 is 0 to 3, so the final else handles 3.
            int sel = t & 3;
            if (sel == 0) {
                a ^= t;
            } else if (sel == 1) {
                x = Integer.rotateLeft(x, c & 31);
            } else if (sel == 2) {
                x -= (Integer.reverseBytes(c) ^ y) + Integer.rotateLeft(y, c & 31);
            } else {
                t = x + c + ((y | y) ^ y & 0x13F);
                a ^= t;
            }

            z = a - (((x | x) ^ x & 0x282) + (a + c) * 897);
            // Every character is appended before the split check, so pieces are never empty and
            // together they rebuild the first n characters in order.
            cur.append(c);

            // Only bit 1 of the mixed value is tested; when it is 0, the current piece ends after
            // this character.
            int maskK = (Integer.rotateLeft(y, 31) ^ x ^ z) & 2;
            if (maskK == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Keeps any trailing characters that did not end with a split.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    public double[] mixDoublesAlt(double[] in) {
        int k = 862393460;
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x33671474;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            // Simplifies to k & 0x382, since (k | k) is k and k ^ (k ^ (k & 0x382)) leaves only
            // the masked bits.
            int t = k ^ ((k | k) ^ k & 0x382);
            int m;
            // y * seed can overflow, so the comparison uses the wrapped signed product.
            if (y * seed > 14) {
                m = x ^ (y + lo) * 0x1E5 - t * seed;
                y ^= y + t - (t >>> (seed & 31));
            } else {
                m = x - (Integer.rotateLeft(t, y & 31) ^ ((t | t) ^ t & 0x267));
            }

            k = t - ((y >>> (m & 31)) + (y >> (seed & 31)));
            x = m - y * k;

            // A shift of 2 or more clears the low two bits; for example, x & 31 = 5 always selects
            // case 0.
            switch ((k << (x & 31)) & 3) {
                case 0: k = (x + x) * 645; break;
                case 1: k = Integer.highestOneBit(y) ^ y; break;
                case 2: x ^= y + k; break;
                default:
                    x -= lo;
                    x ^= Integer.lowestOneBit(k) ^ y;
            }

            // output
            out[i] = in[i]
                    * (((Integer.rotateLeft(k, 20) ^ x ^ y) & 0x7F) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return out;
    }
}
