/*
 * Deterministic integer, string, array, grid and map transforms keyed by the public state word:
 * each method mixes its inputs with state through fixed rounds of rotations, shifts, wrapping
 * multiplications and XORs, then returns a hash, a packed long, or a new collection derived from
 * the input. No method writes state or keeps anything between calls, so apart from the external
 * call in mixExternal, equal inputs under an equal state always give equal results. Inputs are
 * bounded before mixing: grids to 16 by 16, arrays to 32 elements, strings to 64 characters and
 * counts to 0..64, and null inputs count as empty. Throughout, a ^ b & m parses as a ^ (b & m) and
 * x - y ^ z as (x - y) ^ z, because & and the arithmetic operators bind tighter than ^.
 */
package app.hash73;

import app.hash4.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no caches; every list, map or array returned is created fresh inside the call and belongs
 * to the caller.
 */
public final class HashMixer3 {

    /**
     * Seed word read by every method and written by none. Because it is public and mutable, a
     * caller that changes it between two calls changes every result, so it must stay fixed across
     * calls whose outputs are compared.
     */
    public int state = 127892;
    public final long salt;

    /**
     * Sets salt to a fixed literal; state keeps its field initializer, so every new instance
     * starts with identical parameters.
     */
    public HashMixer3() {
        salt = 910560164L;
    }

    /**
     * Walks at most 16 rows and 16 columns, skipping null rows; a null grid skips the loop and
     * returns a value derived from state alone.
     */
    public long hashGrid(int[][] g) {
        int h = state;
        int bits = Integer.bitCount(h);
        int acc = 910561125;
        int r = bits ^ 0x36460f65;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row backwards over its kept columns: with cols = 3, j = 0, 1, 2 reads
                // indices 2, 1, 0, and a row longer than 16 has index 15 read first.
                int v = g[i][cols - 1 - j];
                h += r * v + Integer.rotateRight(h, r & 31);
                int t = r + (((state | h) ^ h & 0x188) + (r + acc));
                r = t + ((Integer.highestOneBit(v) ^ t) - Integer.rotateRight(h, acc & 31));
                // Depending on the running values, either v is folded into h or h is rotated into
                // acc, so which word changes is decided by the data, not the position.
                if (((r | h) ^ r & 0x2b9) <= acc) {
                    h ^= ((v | acc) ^ acc & 0x30f) - (r << (r & 31));
                } else {
                    acc ^= Integer.rotateLeft(h, r & 31);
                }
            }
        }
        // High 32 bits are (rotateLeft(acc, 25) - r) ^ h; the low 32 bits are acc masked to
        // unsigned so its sign does not spread into the high half. Example: a high word of 1 with
        // acc = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 25) - r ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * a and b first meet as b ^ a, but a also enters t on its own, so swapping the arguments
     * changes the result whenever a differs from b.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        Integer.bitCount(x);
        int y = 910561078;
        // y is XORed with 4, 3, 2 and 1 in turn, which nets to 4 ^ 3 ^ 2 ^ 1 = 4.
        for (int i = 4; i > 0; i--) {
            Integer.reverseBytes(state);
            y ^= i;
        }
        int s1 = x + x;
        int t = y + ((a + x) * 655 - s1);
        // Unsigned shift by state & 31: with the initial state 127892 this is 20, so rot keeps
        // only the top 12 bits of t.
        int rot = t >>> (state & 31);
        int sum = rot + t;
        return rot + (sum - sum * 845) ^ (x - (s1 + (x - x)) ^ Integer.rotateLeft(t, 13));
    }

    /**
     * Hashes at most the first 64 characters of s, null as empty, seeding from seed ^ state; each
     * character runs four multiply rounds over a four-lane array before being folded into mix and
     * h.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ state;
        int rev = Integer.reverseBytes(h);
        int acc = 910560413;
        int mix = rev ^ 0x36460c9d;
        String str = (s == null) ? "" : s;
        int cap = Math.min(str.length(), 64);
        for (int i = 0; i < cap; i++) {
            // A new lane array per character, so nothing carries between characters through the
            // lanes; only acc, mix and h carry forward.
            int[] ln = new int[4];
            char c = str.charAt(i);
            int k = h ^ (mix >>> (acc & 31) ^ h + acc);
            ln[0] = Integer.bitCount(state) ^ acc;
            ln[1] = (acc + acc) * 461;
            ln[2] = (acc + c) * 961;
            ln[3] = k - state;
            for (int j = 0; j < 4; j++) {
                // Lanes feed acc in order 0 to 3 and each round squares acc, so reordering the
                // lane assignments changes the hash.
                acc = acc * acc - (acc + ln[j]) * 857;
            }
            acc = Integer.bitCount(acc) ^ mix ^ k << (acc & 31);
            // Taken only when (mix + acc) * 691 wraps exactly back to mix; the usual branch mixes
            // the character c into mix a second time.
            if ((mix + acc) * 691 == mix) {
                int t = mix + (mix ^ mix);
                mix = t ^ ((acc | t) ^ acc & 0x3df);
            } else {
                mix ^= acc + acc + (c ^ mix);
            }
            h = k - Integer.rotateRight(acc, state & 31);
        }
        // For null or empty s the loop never runs and the result depends only on seed and state.
        return Integer.rotateLeft(acc, 15) - mix ^ h;
    }

    public int scramble(int seed) {
        int s = state ^ seed;
        int bits = Integer.bitCount(s);
        int q = 910560488;
        int t = bits ^ 0x36460ce8;
        // (s | s) is s, and s ^ (s & 0xed) clears the bits of s that 0xed sets; e.g. s = 0xff
        // gives 0x12. The comparison with seed is signed.
        if (((s | s) ^ s & 0xed) >= seed) {
            t -= (Integer.bitCount(state) ^ t) - Integer.rotateRight(t, s & 31);
        } else {
            s += Integer.rotateLeft(t, s & 31) ^ t - state;
        }
        // t is not changed inside this loop, so once the first branch runs, q is untouched and the
        // second round takes the same branch again.
        for (int i = 0; i < 2; i++) {
            if ((Integer.highestOneBit(t) ^ q) != t) {
                s = Integer.reverse(s) ^ q;
            } else {
                q -= ((t | t) ^ t & 0x247) - ((state | t) ^ t & 0x111);
            }
        }
        int rot = s & 31;
        int a = t - Integer.rotateRight(s, rot);
        int b = Integer.rotateLeft(a, rot);
        int c = b + (q ^ state);
        return Integer.rotateLeft(c ^ a + a + (a - c), 30) - a ^ (s & 0x360 ^ (state | s) ^ c - state);
    }

    /**
     * Combines a, b and state: n = a ^ b ^ state seeds s and m, which a fixed loop updates before
     * a rotate-by-18 finish.
     */
    public int combinePair(int a, int b) {
        int n = b ^ a ^ state;
        int rev = Integer.reverse(n);
        int s = 910560168;
        int m = rev ^ 0x36460ba8;
        int loops = 4;
        // A do-while runs at least once; starting loops at 4 with a pre-decrement test gives
        // exactly four rounds.
        do {
            s ^= Integer.reverseBytes(a) ^ n;
            m -= (s | n) ^ s & 0x1d9;
        } while (--loops > 0);
        int p = (state | n) ^ n & 0x2d9 ^ m * m;
        int u = p - n;
        // m >> (a & 31) is an arithmetic shift, so a negative m fills with ones; the shift count
        // comes from a alone, tying the result to a apart from n.
        int h = u ^ (m >> (a & 31)) + (p ^ u);
        return Integer.rotateLeft(p + ((a | h) ^ h & 0x354 ^ m >>> (m & 31)), 18) - m ^ h;
    }

    /**
     * Returns min(64, max(0, count)) packed longs: count = -3 gives an empty list, 5 gives five,
     * 1000 gives 64. count also seeds v via state ^ count, so changing count changes every
     * element, not just the length.
     */
    public List<Long> expandLongs(int count) {
        int v = state ^ count;
        int rev = Integer.reverseBytes(v);
        int q = 910561060;
        int p = rev ^ 0x36460f24;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int w = v ^ p - p - (p - i);
            // z is in 0..3; z == 0 resets q from w and i, while other values leave q as carried
            // from the previous element.
            int z = (Integer.highestOneBit(state) ^ p) & 3;
            if (z == 0) {
                q = w + i;
            } else if (z == 1) {
                Integer.reverseBytes(w);
            }
            v = Integer.highestOneBit(p) ^ q;
            p ^= v * i ^ q - p;
            int x = q >> (state & 31) ^ (Integer.reverseBytes(state) ^ v);
            q = x - ((v + x) * 993 ^ state + x);
            for (int k = 0; k < 2; k++) {
                v ^= q + v;
            }
            // Each element packs (rotateLeft(q, 7) - p) ^ v in the high word and q as unsigned in
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 7) - p ^ v) << 32 ^ q & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives mix words w and res from a, b and state, runs Euclid's algorithm on adjusted
     * magnitudes of a and b, and XORs the gcd with the mix words.
     */
    public long gcdMix(int a, int b) {
        int v = (a ^ b) ^ state;
        int flip = Integer.bitCount(v) ^ 0x36460ce2;
        for (int i = 3; i > 0; i--) {
            v -= (flip >>> (state & 31)) + (v ^ v);
            flip -= flip;
        }
        int u = v - ((v | flip) ^ v & 0x3c6 ^ ((flip | a) ^ flip & 0x187));
        int w = u ^ u + 910560482;
        int t;
        if (flip * w < w) {
            t = 910560482 + (w * 910560482 + state * w);
            w ^= (w >> (w & 31)) - (flip >> (a & 31));
        } else {
            t = 910560482 + (flip - flip);
        }
        int x = flip + (Integer.rotateRight(t, flip & 31) + (t + w));
        int res = t - (x >>> (t & 31));
        // Widening to long before Math.abs avoids the int overflow on Integer.MIN_VALUE, giving
        // 2147483648; adding (w & 0xff) + 1 keeps ga at least 1. Example: a = 4 with w & 0xff = 7
        // gives ga = 12.
        long ga = Math.abs((long) a) + (w & 0xff) + 1L;
        // Same adjustment for b using res, so gb starts at least 1 and the first modulus never
        // divides by zero.
        long gb = Math.abs((long) b) + (res & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (gb != 0) {
            // Stops when gb reaches 0 with the gcd in ga; e.g. ga = 12, gb = 18 steps through (18,
            // 12), (12, 6), (6, 0) and yields 6. Both start at 1 or more, so the gcd is at least
            // 1.
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int term w ^ (rotateLeft(res, 5) - x) is sign-extended to long before the XOR, so a
        // negative term sets all 32 high bits of the result.
        return ga ^ (w ^ Integer.rotateLeft(res, 5) - x);
    }

    /**
     * Mixes seed with state through four rounds on r, then combines r, n, seed and mix in one
     * expression; seed enters through both n and mix.
     */
    public int foldBits(int seed) {
        int n = state ^ seed;
        Integer.reverse(n);
        int r = 910560875;
        int mix = 0x36460e6b ^ seed;
        for (int i = 4; i > 0; i--) {
            int d;
            if ((n ^ i) != n) {
                r ^= Integer.bitCount(r);
                d = n ^ n;
            } else {
                d = (Integer.lowestOneBit(mix) ^ r) + ((state | r) ^ r & 0x3bd);
            }
            r += d;
        }
        // Parsed as rotateLeft(r, 12) ^ (n + ((seed + mix) ^ ((r | n) ^ (r & 0x2ff)))) ^ mix.
        return Integer.rotateLeft(r, 12) ^ n + (seed + mix ^ ((r | n) ^ r & 0x2ff)) ^ mix;
    }

    /**
     * Maps the first 32 elements (a null array as none) to a new array of that length; the input
     * is only read. Each output depends on all earlier elements through the carried seed and acc.
     */
    public int[] transformInts(int[] arr) {
        int seed = state;
        int bits = Integer.bitCount(seed);
        int acc = 910561044;
        int h = bits ^ 0x36460f14;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int j = arr[i];
            int k = acc ^ ((seed | h) ^ seed & 0x2e) + Integer.rotateLeft(h, seed & 31);
            int d = seed - ((state | seed) ^ seed & 0x261);
            int o = h | j;
            int e = d - ((h & 0x387 ^ o) + Integer.rotateRight(h, k & 31));
            // Signed compare after a wrapping multiply: any product below 18, including every
            // product that overflowed to negative, takes the first branch.
            if ((e + h) * 109 < 18) {
                acc = k + Integer.rotateLeft(h, h & 31);
                e = (e + acc) * 225;
            } else {
                acc = h ^ h;
            }
            // j & 31 keeps the shift in 0..31, the same range Java applies to int shift counts.
            seed = e + (h << (j & 31) ^ (o ^ h & 0x4c));
            // Uses the updated acc and seed, so an equal input value at two positions generally
            // maps to different outputs.
            out[i] = Integer.rotateLeft(acc, 24) - h ^ seed;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hash-derived hex tag, so
     * equal tokens may get different tags and their counts split across keys.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int u = state;
        int rev = Integer.reverseBytes(u);
        int p = 910561017;
        int v = rev ^ 0x36460ef9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token uses hash 0 and an empty text part, so its key is the tag alone.
            int h = (in[i] == null) ? 0 : in[i].hashCode();
            int w = u + u + (v + p) * 867;
            int x = w - ((p | state) ^ p & 0x2da) + (state + u) * 797;
            v = x ^ (h + x) * 383;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each choosing its update by a signed compare of reverseBytes(u) ^ u
                // against 12.
                u += (Integer.reverseBytes(u) ^ u) >= 12 ? Integer.reverse(v) ^ u
                        : (state + u) * 155 - (p << (v & 31));
            }
            if ((Integer.reverseBytes(1) ^ v) >= u) {
                p ^= v;
            } else {
                p += (p + p) * 289;
            }
            // The tag is a value masked to 0..31 printed in hex, so one or two lowercase digits: 5
            // gives "5", 26 gives "1a". Keys can collide across tokens, e.g. "a" with tag "1a" and
            // "a1" with tag "a" both give "a1a".
            String key = ((in[i] == null) ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 11) + v ^ u) & 31);
            Integer c = m.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key raises its count, new
            // keys start at 1.
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    public int mixSalted(int a) {
        int v = state ^ a;
        int bits = Integer.bitCount(v);
        int s = 910561116;
        int w = bits ^ 0x36460f5c;
        int r = Integer.reverse(a) ^ w;
        int z = w ^ r - (v - state);
        // Takes bits 28 and 29 of v; & 3 drops the sign fill of the arithmetic shift, so v =
        // 0x20000000 gives 2 and v = 0xF0000000 gives 3.
        int rot = (v >> 28) & 3;
        // Cases 0 and 1 rewrite v while cases 2 and 3 rewrite s, so the loop below starts from a
        // different pair depending on rot.
        switch (rot) {
            case 0:
                v = Integer.rotateLeft(z, 28);
                break;
            case 1:
                v = (v ^ Integer.bitCount(910561116)) + (910561116 - state);
                break;
            case 2:
                s = v + 1821122232;
                break;
            case 3:
                s = 910561116 + (a ^ v ^ 910561116 >> (z & 31));
                break;
            default:
                v ^= Integer.bitCount(z) ^ z;
                break;
        }
        for (int i = 0; i < 4; i++) {
            // Holds when v & 31 is 0, including v = 0, since a zero shift leaves v as is; then z
            // is scaled by s, otherwise v becomes twice v ^ z.
            if (v << (v & 31) == v) {
                z += s * z;
            } else {
                int t = v ^ z;
                v = t + t;
            }
        }
        int u = ((Integer.lowestOneBit(state) ^ z) - Integer.rotateRight(v, state & 31) ^ z) + v
                + (s + v) * 231;
        // Parsed as v ^ (rotateLeft(s, 25) + u).
        return v ^ Integer.rotateLeft(s, 25) + u;
    }

    /**
     * Mixes a, b and state through three rounds on seed and t, then a switch picks one of four
     * finishing steps before the final rotate-by-10 combine.
     */
    public int mixTwo(int a, int b) {
        int seed = (a ^ b) ^ state;
        int t = Integer.reverseBytes(seed) ^ 0x36460bb8;
        int root = state;
        // root is state, so seed * root is seed * state; all products wrap at 32 bits.
        int cst = 910560184 + ((seed + seed) * 297 - seed * root);
        int u = cst - (cst >>> (seed & 31) ^ cst - root);
        for (int i = 0; i < 3; i++) {
            seed += Integer.reverse(u) ^ t ^ seed - state;
            t += (t + t) * 7 + (Integer.reverseBytes(seed) ^ t);
        }
        int a1 = u ^ t + seed;
        int b1 = seed - a1 ^ (seed ^ t);
        int c1 = b1 + ((b1 | a1) ^ b1 & 0x1e);
        // The selector is in 0..3; e.g. bitCount(a) = 5 and c1 = 2 give 7 & 3 = 3, which runs the
        // default. The braces on case 2 scope its local sh.
        switch ((Integer.bitCount(a) ^ c1) & 3) {
            case 0:
                t -= a1 ^ c1;
                break;
            case 1:
                a1 += state + c1 ^ Integer.rotateRight(a1, t & 31);
                break;
            case 2: {
                int sh = a1 & 31;
                c1 = (c1 << sh) - Integer.rotateRight(a1, sh);
                break;
            }
            default:
                c1 += Integer.rotateRight(c1, c1 & 31) + (a1 - c1);
                break;
        }
        return Integer.rotateLeft(a1, 10) ^ c1 ^ t;
    }

    /**
     * Builds a running total over up to 32 derived longs; each step subtracts the packed word, so
     * out[i] is the negated sum of words 0..i under 64-bit wraparound and the last entry holds the
     * full total.
     */
    public long[] prefixSums(int[] in) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int b = 910560323;
        int a = bits ^ 0x36460c43;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int d = b + (a ^ state);
            int c = a + Integer.rotateLeft(mix, state & 31);
            int e;
            if ((Integer.reverse(mix) ^ c) <= mix) {
                int q = c & 0x196 ^ (c | val);
                e = q - (Integer.rotateLeft(d, q & 31) - (d + q) * 231);
            } else {
                e = c ^ (d - val ^ Integer.rotateRight(d, mix & 31));
            }
            // Each round recomputes e from d, mix and val, then rotates d by e, so d evolves over
            // the three rounds and e ends from the last one.
            for (int j = 3; j > 0; j--) {
                e = d + mix ^ Integer.rotateRight(mix, val & 31);
                d ^= Integer.rotateLeft(d, e & 31);
            }
            mix ^= (d + e) * 179;
            a = e + ((e ^ val) + (d ^ val));
            b = d - (val + a - ((state | d) ^ d & 0x277));
            // High half (rotateLeft(b, 29) ^ mix) ^ a, low half b unsigned; subtracting from acc
            // wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(b, 29) ^ mix ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same adjusted-gcd scheme as gcdMix with mix words x, t and q; it returns that gcd
     * XORed with the mix, not a remainder.
     */
    public long reduceMod(int a, int b) {
        int v = (a ^ b) ^ state;
        int s = Integer.reverse(v) ^ 0x36460bbc;
        int w = s - (v + s) * 613 - 910560188;
        int x = v ^ (v + w ^ (state ^ v));
        int t = 910560188 + (910560188 * x ^ (x + x) * 949);
        int q = w ^ Integer.rotateLeft(x, x & 31) - (x ^ w);
        int m = (q ^ q) & 3;
        if (m == 0) {
            x ^= Integer.rotateRight(x, t & 31) + (x >> (q & 31));
        } else if (m == 1) {
            t ^= x - q - (x - a);
        } else {
            q = x * x;
        }
        // (x & 0xff) + 1 adds 1..256, so ai is at least 1 and at most 2^31 + 256; e.g. a = -6 with
        // x & 0xff = 3 gives ai = 10.
        long ai = Math.abs((long) a) + (x & 0xff) + 1L;
        long bi = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (bi != 0) {
            // Example: ai = 10, bi = 4 steps to (4, 2), then (2, 0), leaving 2 in ai.
            long tmp = ai % bi;
            ai = bi;
            bi = tmp;
        }
        // Parsed as ai ^ (x ^ (rotateLeft(t, 11) + q)), with the int part sign-extended to long.
        return ai ^ (x ^ Integer.rotateLeft(t, 11) + q);
    }

    /**
     * Same length rule as expandLongs; back counts down from limit - 1 to 0, so the last element
     * always uses back = 0.
     */
    public List<Long> expandLongsCapped(int count) {
        int h = state ^ count;
        int rev = Integer.reverseBytes(h);
        int r = 910560398;
        int mix = rev ^ 0x36460c8e;
        List<Long> outList = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int scaled = h + ((r | h) ^ r & 0x16b ^ r * back);
            mix = (Integer.reverseBytes(state) ^ r) + (mix - r);
            // Compares a masked mix of r and state with the descending index back; the first
            // branch rebuilds r from scaled, the second only perturbs mix.
            if (((r | state) ^ r & 0x287) >= back) {
                int b = state * scaled + (r ^ Integer.highestOneBit(back));
                r = (scaled << (b & 31)) + (b - b);
            } else {
                mix ^= (r ^ state) - Integer.rotateRight(mix, state & 31);
            }
            for (int j = 0; j < 4; j++) r = r ^ mix;
            h = scaled ^ (r + scaled) * 969;
            // High word (rotateLeft(r, 28) - mix) ^ h, low word r as unsigned.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(r, 28) - mix ^ h) << 32 ^ r & 0xffffffffL));
        }
        return outList;
    }

    public int mixLoop(int a, int b) {
        int c = (a ^ b) ^ state;
        int n = Integer.reverseBytes(c) ^ 0x36460ce8;
        int d = 910560488 * state;
        for (int i = 2; i > 0; i--) {
            // d - d is 0, so a round takes the first branch only when n is zero or negative.
            if (d - d >= n) {
                d -= (Integer.highestOneBit(a) ^ n) + Integer.rotateRight(n, n & 31);
            } else {
                n = Integer.rotateRight(c, (i - 1) & 31) ^ Integer.rotateRight(c, c & 31);
            }
        }
        // A positive n is replaced by a masked mix of state and c; otherwise c is perturbed by an
        // unsigned shift of itself, which then feeds e.
        if (n > 0) {
            n = (state | c) ^ c & 0x10c;
        } else {
            c += c >>> (state & 31);
        }
        int e = c + ((c + a) * 987 - c * c) + state;
        // Parsed as rotateLeft(d, 10) ^ e ^ ((d ^ a) + (n + a) * 907).
        return Integer.rotateLeft(d, 10) ^ e ^ (d ^ a) + (n + a) * 907;
    }

    /**
     * Generates one derived int per input element (up to 32) and returns them sorted; input values
     * steer the mixing only through v & 31 and do not appear in the output themselves.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int s = state;
        int rev = Integer.reverseBytes(s);
        int k = 910560917;
        int n = rev ^ 0x36460e95;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = state;
            s ^= k >>> (base & 31);
            k ^= n + s;
            n = (n + base) * 169 ^ Integer.rotateRight(k, v & 31);
            int sel = s - s & 3;
            if (sel != 0) {
                if (sel == 1) {
                    n = (n | k) ^ k & 0x1a0;
                } else if (sel == 2) {
                    n -= s * n - (n - n);
                } else if (sel != 3) {
                    k += state + s ^ n >> (state & 31);
                } else {
                    k -= k - k + (n >> (s & 31));
                }
            } else {
                k -= state * k - Integer.rotateLeft(k, s & 31);
            }
            out[i] = Integer.rotateLeft(k, 23) + n ^ s;
        }
        // Selection sort: each pass swaps the chosen extreme of out[i..len-1] into position i.
        // With asc true it picks the largest, so the result is descending; with asc false it is
        // ascending. Example: [3, 1, 2] becomes [3, 2, 1] when asc is true.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (asc) {
                    if (out[j] > out[idx]) idx = j;
                } else {
                    if (out[j] < out[idx]) idx = j;
                }
            }
            // When idx equals i the swap writes the same value back, so no guard is needed.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Reads cells in row-major order within 16 by 16, skipping null rows; each cell runs four
     * conditional rounds on h and acc and two multiply rounds on r.
     */
    public long hashMatrixPlain(int[][] g) {
        int h = state;
        int bits = Integer.bitCount(h);
        int acc = 910560954;
        int r = bits ^ 0x36460eba;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][j];
                for (int k = 0; k < 4; k++) {
                    if ((Integer.reverseBytes(acc) ^ r) <= acc) {
                        // Adds h shifted by v & 31, i.e. multiplies h by 1 + 2^(v & 31) modulo
                        // 2^32; v = 3 makes h nine times itself.
                        h += h << (v & 31);
                    } else {
                        acc -= h >> (h & 31) ^ (Integer.bitCount(state) ^ acc);
                    }
                }
                r = (r + h) * 909 ^ (acc ^ h);
                for (int k = 2; k > 0; k--) {
                    r = (r + (acc + v) + h) * 197;
                }
                h = (h ^ h + h) - (state * acc + (r >> (r & 31)));
            }
        }
        // High word rotateLeft(acc, 25) ^ h ^ r, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 25) ^ h ^ r) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies in into a new LinkedHashMap keyed by pre + key + hex tag, with String.valueOf of each
     * value; a null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
        int h = state;
        int rev = Integer.reverseBytes(h);
        int a = 910561126;
        int b = rev ^ 0x36460f66;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // tagged like any key.
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            int w = h - (h - state ^ (b ^ h));
            // Selector is in 0..3; values 2 and 3 both take the default, which updates b instead
            // of a.
            switch ((Integer.reverseBytes(b) ^ b) & 3) {
                case 0:
                    a ^= w + w - b * ch;
                    break;
                case 1:
                    a += (b + ch) * 951;
                    break;
                default:
                    b = a - b ^ Integer.rotateLeft(w, b & 31);
                    break;
            }
            int x = w + ch;
            a += Integer.rotateRight(x, a & 31);
            h = x - ((a >> (a & 31)) - (state ^ x));
            // Tags depend on every earlier entry through a, b and h, so reordering the input
            // changes tags; a later put with an identical full key replaces the earlier value.
            String tag = Integer.toHexString(Integer.rotateLeft(a, 9) - b ^ h);
            out.put(p + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed tokens under text-plus-tag keys as countTokens does; here each
     * token's own hash feeds hash and e directly, along with the running k, seed and t.
     */
    public Map<String, Integer> countTrimmed(String[] in) {
        int t = state;
        int bits = Integer.bitCount(t);
        int k = 910560736;
        int seed = bits ^ 0x36460de0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> report = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hash = t ^ (((in[i] == null) ? 0 : in[i].hashCode()) + seed) * 929;
            int e = hash + ((seed | seed) ^ seed & 0x68 ^ Integer.rotateLeft(hash, hash & 31));
            k ^= e * seed - Integer.rotateRight(seed, k & 31);
            // Signed test that holds for every negative rotated value; it decides whether k or
            // seed absorbs e.
            if (Integer.rotateLeft(e, e & 31) <= 1) k = k + (seed * e);
            else seed += k + k ^ e - seed;
            t = e - ((k | seed) ^ k & 0x83);
            // Tag is masked to 0..31 and printed as one or two hex digits, so distinct tokens can
            // still share a key.
            String bucket = ((in[i] == null) ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 28) - seed ^ t) & 31);
            Integer c = report.get(bucket);
            report.put(bucket, (c == null) ? 1 : (c + 1));
        }
        return report;
    }

    /**
     * Spreads up to the first 64 characters over 11 buckets by a running hash, adding a weight of
     * 1 to 4 each, so the bucket total lies between cap and 4 * cap; null or empty input returns
     * 11 zeros.
     */
    public int[] charHistogram(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int p = 910560670;
        int t = rev ^ 0x36460d9e;
        String str = (s == null) ? "" : s;
        int cap = Math.min(str.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < cap; i++) {
            char c = str.charAt(i);
            // (t * p) & 3 is in 0..3; 2 and 3 share the default branch.
            switch ((t * p) & 3) {
                case 0:
                    Integer.rotateRight(mix, p & 31);
                    break;
                case 1:
                    p = p + (mix * mix);
                    break;
                default:
                    mix -= t & 0x150 ^ (t | p);
                    break;
            }
            int x = Integer.highestOneBit(c) ^ mix;
            int y = x ^ (Integer.rotateLeft(mix, mix & 31) ^ x * c);
            int z = mix ^ (p + c) * 553 - ((c | p) ^ p & 0x1a6);
            int cnt = 4;
            while (cnt > 0) {
                // z + p <= z holds when p is not positive or the addition wraps; it then alters y,
                // otherwise p becomes an arithmetic shift of z.
                if (z + p <= z) {
                    y += (z | z) ^ z & 0x279;
                } else {
                    p = z >> (p & 31);
                }
                cnt--;
            }
            t = y - (Integer.highestOneBit(y) ^ p);
            mix = z + (Integer.reverseBytes(state) ^ t);
            // Clearing the sign bit keeps k non-negative so k % 11 lands in 0..10; a negative k
            // would give a negative index.
            int k = (Integer.rotateLeft(p, 4) + t ^ mix) & 0x7fffffff;
            int bucket = k % 11;
            // Weight is (t & 3) + 1, e.g. t & 3 = 2 adds 3.
            hist[bucket] = hist[bucket] + ((t & 3) + 1);
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces whose concatenation is that
     * prefix reversed; "abc" yields pieces that join to "cba". A piece closes after a character
     * when the running hash's low three bits are zero.
     */
    public List<String> splitChunks(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int p = 910561105;
        int t = rev ^ 0x36460f51;
        String str = (s == null) ? "" : s;
        int cap = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = str.charAt(cap - 1 - i);
            // Signed compare of the wrapped t - p against the character's value 0..65535.
            if (t - p < c) {
                int x = t ^ mix ^ p * state;
                t = x + (Integer.reverse(state) ^ x);
            } else {
                mix += (mix ^ t) + (p + c);
            }
            int cnt = 2;
            do {
                int zero = p - p;
                p = Integer.rotateRight(mix, p & 31) ^ zero;
                mix = (mix + mix) * 321 + Integer.rotateLeft(p, cnt & 31);
            } while (--cnt > 0);
            p = (Integer.lowestOneBit(t) ^ mix) - p * t;
            Integer.rotateRight(mix, p & 31);
            mix = Integer.rotateLeft(t, state & 31) * c + p * t;
            // Each character is appended before the boundary test, so it belongs to the piece it
            // closes and no piece is ever empty.
            cur.append(c);
            if (((Integer.rotateLeft(p, 8) + t ^ mix) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last open piece; empty input yields an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    public long hashMatrixMixed(int[][] g) {
        int h = state;
        int bits = Integer.bitCount(h);
        int k = 910560413;
        int r = bits ^ 0x36460c9d;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][j];
                // (h | h) ^ (h & 0x3d0) clears bits of h set in 0x3d0, none of which are in the
                // low two bits, so the selector equals h & 3; e.g. h = 6 picks case 2, which
                // leaves r as is.
                switch (((h | h) ^ h & 0x3d0) & 3) {
                    case 0:
                        r = k >> (v & 31);
                        break;
                    case 1: {
                        int x = Integer.bitCount(state) ^ h;
                        r = Integer.rotateRight(r, state & 31) ^ x;
                        break;
                    }
                    case 2:
                        break;
                    case 3:
                        r ^= state * h;
                        break;
                    default:
                        h -= (state ^ k) + (k ^ v);
                        break;
                }
                int w = h + r;
                for (int cnt = 3; cnt > 0; cnt--) {
                    // Each of three rounds chooses its increment by comparing reverseBytes(r) ^ w
                    // with 13.
                    w += (Integer.reverseBytes(r) ^ w) != 13 ? (r + r) * 923 : state + h + (h + w) * 953;
                }
                r *= w;
                k = ((h | v) ^ h & 0x185 ^ w - state) + w;
            }
        }
        // High word (rotateLeft(k, 26) + r) ^ h, low word k as unsigned.
        return (long) (Integer.rotateLeft(k, 26) + r ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Reads each row's first 16 entries right to left, as hashGrid does; v enters only as the
     * rotation count v & 31.
     */
    public long hashRows(int[][] g) {
        int h = state;
        int r = Integer.reverse(h) ^ 0x36460eed;
        int len = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = g[i][m - 1 - j];
                for (int k = 0; k < 3; k++) {
                    r -= Integer.rotateRight(r, 13) + Integer.rotateLeft(910561005, state & 31);
                }
                int x = (r << 13) + (h ^ Integer.lowestOneBit(r)) + Integer.rotateLeft(r, v & 31);
                int y = x + Integer.rotateLeft(x, 13);
                h = (Integer.bitCount(910561005) ^ r) - (r - y) + y;
                r ^= (r ^ r) - Integer.rotateLeft(h, state & 31);
            }
        }
        // r and h, the only words that depend on the grid, enter through the high 32 bits.
        return (long) (Integer.rotateLeft(910561005, 11) - r ^ h) << 32 ^ 910561005 & 0xffffffffL;
    }

    /**
     * Same reversed-prefix chunking as splitChunks with its own running hash; a piece closes when
     * the low three bits of (rotateLeft(t, 23) + mix) ^ x are zero.
     */
    public List<String> splitByHash(String s) {
        int x = state;
        int rev = Integer.reverseBytes(x);
        int t = 910560837;
        int mix = rev ^ 0x36460e45;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            t = Integer.rotateRight(t, state & 31) ^ x * state;
            int y = x + (mix + t + (x + ch) * 363);
            x = y + ((mix - ((y ^ mix) - Integer.rotateLeft(mix, y & 31)) + ch) * 791
                    ^ ((y | ch) ^ y & 0x26c));
            int sh = t & 31;
            mix = x >> sh;
            // (x + x) * 325 wraps, so for large x the signed compare with ch can go either way.
            if ((x + x) * 325 >= ch) {
                x = (x ^ Integer.rotateRight(x, sh)) + (((t | mix) ^ t & 0x2fd) + (mix + mix) * 137);
            } else {
                t += (t + x) * 921;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(t, 23) + mix ^ x) & 7) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) outList.add(sb.toString());
        return outList;
    }

    /**
     * Length is min(64, max(0, count)); a, t and x carry across elements, so each long depends on
     * all earlier ones.
     */
    public List<Long> generateLongs(int count) {
        int t = state ^ count;
        int rev = Integer.reverseBytes(t);
        int x = 910561042;
        int a = rev ^ 0x36460f12;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = x - ((a ^ x) - (state + a));
            int w = t + ((a | y) ^ a & 0x110 ^ ((t | t) ^ t & 0x356));
            a += (y + a) * 433 ^ Integer.rotateRight(w, w & 31);
            t = w ^ ((a | i) ^ a & 0x29b ^ (state ^ w));
            int z = y - ((Integer.lowestOneBit(a) ^ t) + (t + y));
            // Signed test; at i = 0 it holds for every non-negative rotated a.
            if (Integer.rotateLeft(a, i & 31) >= i) {
                t += (a + z) * 655 - (Integer.lowestOneBit(a) ^ z);
                x = (Integer.bitCount(t) ^ t) - (z >> (t & 31));
            } else {
                x = z + (z + z) * 459;
            }
            // High word (rotateLeft(x, 30) + a) ^ t, low word x as unsigned.
            res.add(Long.valueOf((long) (Integer.rotateLeft(x, 30) + a ^ t) << 32 ^ x & 0xffffffffL));
        }
        return res;
    }

    /**
     * Emits one character per input character for the first 64, processing from last to first;
     * output length is min(length, 64).
     */
    public String toPrintable(String s) {
        int h = state;
        int rev = Integer.reverse(h);
        int t = 910561086;
        int a = rev ^ 0x36460f3e;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            h += Integer.rotateRight(t, c & 31) + (h ^ c);
            int w = a + (h + t) * 973;
            for (int k = 0; k < 2; k++) {
                t ^= (state + t) * 727;
                h += w * t;
            }
            a = w ^ (state ^ h) + (c + w) * 375;
            // (hash & 63) + 32 keeps every output char in 32..95, space through underscore; a
            // masked value of 33 gives char 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(t, 1) + a ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    public long hashMatrixSalted(int[][] g) {
        int h = state;
        int bits = Integer.bitCount(h);
        int acc = 910560929;
        int r = bits ^ 0x36460ea1;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = g[i][j];
                h ^= acc << (r & 31);
                int w = acc ^ r * acc;
                int base = state;
                int x = r - (r - base - (w - base));
                r = x ^ base + w - Integer.rotateRight(x, h & 31);
                for (int k = 0; k < 3; k++) {
                    if ((r ^ r) != 12) {
                        r ^= (r + w) * 523 + (w - h);
                    } else {
                        h = (state + w) * 789 ^ w + r;
                    }
                }
                // acc restarts from w - w = 0 and is rebuilt from h, h * h and h rotated by v &
                // 31, so v reaches the hash only through that rotation.
                int[] parts = new int[3];
                acc = w - w;
                parts[0] = (acc + h) * 761;
                parts[1] = h * h;
                parts[2] = Integer.rotateLeft(h, v & 31);
                for (int k = 0; k < 3; k++) {
                    acc += (parts[k] + h) * 463 + (r >> (state & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ h ^ r) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes a through a new HashMixer11 instance's mixInt and mixes its result b with state; a
     * fresh instance is created on every call.
     */
    public int mixExternal(int a) {
        int b = new HashMixer11().mixInt(a);
        int v = state ^ b;
        int rev = Integer.reverseBytes(v);
        int u = 910560516;
        int w = (rev ^ 0x36460d04) + (v + b) * 831;
        int z = v + ((Integer.reverseBytes(w) ^ w) + (910560516 >> (b & 31)));
        int y = w - ((w << (w & 31)) + (z << (state & 31)));
        int t = 0;
        while (t < 3) {
            // Each of three rounds compares z - u with u; the else branch rebuilds u from z, y and
            // the round number t.
            if (z - u > u) y ^= b;
            else u = z ^ y ^ y + t;
            t++;
        }
        return Integer.rotateLeft(u, 28) - y ^ z;
    }

    /**
     * Like gcdMix, but bi is built from a and ai from b; Euclid divides by ai and leaves the gcd
     * in bi.
     */
    public long gcdHash(int a, int b) {
        int mix = Integer.reverse(a ^ b ^ state) ^ 0x36460d13;
        int val = (mix << (mix & 31)) + (910560531 << (a & 31));
        int k = 0;
        for (; k < 3; k++) {
            if (Integer.rotateRight(val, state & 31) > k) {
                val ^= (val * mix - 910560528);
            } else {
                mix -= (state ^ 0x36460d13);
            }
        }
        for (k = 0; k < 2; k++) {
            // mix is fixed in this loop, so val gains the same term twice.
            val += (Integer.rotateLeft(mix, 19) ^ 0x68980000);
        }
        int c = mix - (val ^ val) + (0x36460d13 ^ Integer.lowestOneBit(910560531));
        int d = Integer.bitCount(val) ^ val;
        // (val & 0xff) + 1 and (d & 0xff) + 1 add 1..256, keeping both operands at least 1 so the
        // first modulus is defined.
        long bi = Math.abs((long) a) + (val & 0xff) + 1L;
        long ai = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (ai != 0) {
            long tmp = bi % ai;
            bi = ai;
            ai = tmp;
        }
        // Parsed as bi ^ (val ^ (rotateLeft(d, 24) + c)), with the int part sign-extended.
        return bi ^ (val ^ Integer.rotateLeft(d, 24) + c);
    }

    /**
     * Same contract as prefixKeys: new ordered map, null map gives empty, keys become pre + key +
     * hex tag; the tag comes from a different running mix over k, mix and base.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String pre) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int k = 910560934;
        int base = bits ^ 0x36460ea6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String ksrc = String.valueOf(e.getKey());
            int ch = ksrc.hashCode();
            int w;
            // Clearing the top set bit changes any nonzero mix, so this holds for every nonzero
            // mix and only mix = 0 takes the else branch.
            if ((Integer.highestOneBit(mix) ^ mix) != mix) {
                w = mix + (k ^ base);
                k ^= w + k + (k >>> (ch & 31));
            } else {
                w = mix ^ base * k + ((mix | ch) ^ mix & 0x1aa);
            }
            int x = w ^ ((w | k) ^ w & 0x354) + (w - ch);
            mix = x + (Integer.highestOneBit(k) ^ x);
            base -= (k + state) * 869 - base * k;
            int y = mix + base;
            int z = (k & 0xcb ^ (k | k)) + y * 535;
            k = z + (((mix | ch) ^ mix & 0x2df) - (z - state));
            int sel = mix * mix & 3;
            if (sel == 0) {
                mix += Integer.rotateLeft(base, state & 31) ^ Integer.rotateRight(mix, base & 31);
            } else if (sel == 1) {
                mix = Integer.rotateLeft(mix, mix & 31) - mix * base;
            } else if (sel != 2) {
                base -= y * 379;
            } else {
                mix += Integer.reverseBytes(ch) ^ k ^ base + k;
            }
            // Tag depends on all earlier entries through k, mix and base; identical full keys
            // overwrite.
            String tag = Integer.toHexString(Integer.rotateLeft(k, 11) ^ mix ^ base);
            out.put(p + ksrc + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * ri runs from rounds - 1 down to 0; w - state <= ri is signed, so a wrapped negative
     * difference always takes the first branch.
     */
    public List<Long> generateLongsAlt(int count) {
        int h = state ^ count;
        int rev = Integer.reverse(h);
        int s = 910560773;
        int w = rev ^ 0x36460e05;
        List<Long> outList = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int ri = rounds - 1 - i;
            int mix;
            if (w - state <= ri) {
                mix = (w ^ h) - state * w;
                h += Integer.bitCount(mix) ^ w;
            } else {
                mix = s ^ (Integer.reverseBytes(ri) ^ h);
            }
            for (int j = 0; j < 3; j++) {
                if (w * h >= h) {
                    h += Integer.reverse(mix) ^ mix;
                } else {
                    w -= (h + w) * 891 ^ (Integer.reverse(w) ^ w);
                }
            }
            h = mix ^ w;
            w ^= (h | w) ^ h & 0x39c ^ ((mix | w) ^ mix & 0x17f);
            // Unsigned shift of h by the descending index, so late elements use small shifts.
            s = mix + ((h >>> (ri & 31)) - (w - mix));
            // High word (rotateLeft(s, 19) - w) ^ h, low word s as unsigned.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(s, 19) - w ^ h) << 32 ^ s & 0xffffffffL));
        }
        return outList;
    }

    /**
     * Running sum like prefixSums, but adding. seed restarts each element from a literal minus
     * val, so the word added for element i depends only on in[i]; e.g. in = {5, 5} gives out[1] =
     * 2 * out[0] modulo 2^64.
     */
    public long[] prefixSumsAlt(int[] in) {
        int seed = state;
        int a = Integer.bitCount(seed) ^ 0x36460c46;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            a = (a + (seed >>> (seed & 31) ^ a * a) ^ val) + (seed >> (val & 31));
            seed = -1530725690 - val;
            int rounds = 4;
            // Runs four times; inside the body rounds reads 3, 2, 1, 0.
            while (rounds-- > 0) {
                a = (seed + seed) * 295;
                seed += (a | 0x36460c46) ^ a & 0x37e ^ 910560326 - rounds;
            }
            acc += (long) (Integer.rotateLeft(910560326, 22) - a ^ seed) << 32 ^ 910560326 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reversed-prefix chunking like splitChunks; a piece closes when the low two bits of
     * (rotateLeft(shifted, 11) - mix) ^ h are zero.
     */
    public List<String> splitWords(String s) {
        int h = state;
        int mix = 0x36460f44 ^ Integer.reverseBytes(h);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int rot = c & 31;
            int shifted = mix << rot;
            h ^= (h | shifted) ^ h & 0x27d;
            mix = mix + (h - state - (mix >>> rot)) ^ state + h;
            // Three identical assignments; h ends as mix + mix.
            for (int k = 0; k < 3; k++) h = mix + mix;
            cur.append(c);
            if (((Integer.rotateLeft(shifted, 11) - mix ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * n counts down from max - 1 to 0 and sets the rotation applied to t in the final update of m.
     */
    public List<Long> generateLongsLoop(int count) {
        int m = state ^ count;
        int p = 0x36460da9 ^ Integer.reverse(m);
        int t = 910560681;
        List<Long> res = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int n = max - 1 - i;
            for (int k = 3; k > 0; k--) {
                if ((state + t) * 495 >= m) {
                    t -= (p + m) * 337 - ((m | n) ^ m & 0xeb);
                } else {
                    t ^= Integer.highestOneBit(k) ^ p;
                }
            }
            t = (m | m) ^ m & 0x21b ^ m + m;
            for (int k = 2; k > 0; k--) {
                t ^= m - state;
                m ^= t ^ t;
            }
            m = m - (state + t) * 733 + (Integer.rotateLeft(t, n & 31) + (state ^ p));
            // High word (rotateLeft(t, 25) + p) ^ m, low word t as unsigned.
            res.add(Long.valueOf((long) (Integer.rotateLeft(t, 25) + p ^ m) << 32 ^ t & 0xffffffffL));
        }
        return res;
    }

    /**
     * Walks the first 32 elements from last to first, assigns each a bucket 0..3 from the running
     * hash and stores val ^ seed there; only buckets that receive a value appear, in first-use
     * order, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int v = state;
        int a = 910560866;
        int seed = 0x36460e62 ^ Integer.reverseBytes(v);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[n - 1 - i];
            int x = seed - (a ^ a);
            int y;
            if (x >> (a & 31) < x) {
                y = a ^ (a << (state & 31) ^ a - x);
                x += (x + y) * 659;
            } else {
                y = a - (v << (v & 31));
            }
            a = y - (v + state + (Integer.bitCount(state) ^ v));
            int cnt = 2;
            for (; cnt > 0; cnt--) {
                if (((v | x) ^ v & 0x124) != x) {
                    a ^= x + a + (a - x);
                } else {
                    x += (Integer.bitCount(state) ^ x) + x * x;
                }
            }
            v = (state | a) ^ a & 0x393;
            seed = x + (v >> (v & 31));
            // Clearing the sign bit before % 4 keeps the bucket non-negative; a masked value of 10
            // goes to bucket 2.
            int bucket = ((Integer.rotateLeft(a, 8) + seed ^ v) & 0x7fffffff) % 4;
            List<Integer> lst = m.get(bucket);
            // get returns null for an absent key, so the list is created and stored on first use
            // of a bucket.
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(Integer.valueOf(val ^ seed));
        }
        return m;
    }

    /**
     * Maps the first 32 elements to a new array; each element is byte-reversed before mixing, and
     * a, p and t carry into later elements.
     */
    public int[] mixArray(int[] in) {
        int t = state;
        int a = Integer.reverse(t) ^ 0x36460bd9;
        int p = 910560217;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = p - (Integer.reverseBytes(in[i]) ^ a);
            a += z >> (t & 31);
            p = z - (z ^ z ^ (Integer.lowestOneBit(z) ^ a));
            for (int k = 0; k < 3; k++) {
                if (a + t >= p) {
                    a = t * t;
                } else {
                    t -= (p ^ k) + (p + k) * 851;
                }
            }
            Integer.rotateRight(p, p & 31);
            for (int k = 0; k < 4; k++) {
                // Each round sets t to t * (t + 1) modulo 2^32, a product of consecutive integers,
                // so t is even after the first round.
                t += t * t;
            }
            t += Integer.highestOneBit(t) ^ p;
            out[i] = Integer.rotateLeft(p, 21) + a ^ t;
        }
        return out;
    }

    /**
     * Like charHistogram but with six buckets and characters read last to first; each adds (a & 3)
     * + 1, so totals lie between n and 4n.
     */
    public int[] histogramMod6(String s) {
        int v = state;
        int a = Integer.reverseBytes(v) ^ 0x36460e6f;
        int p = 910560879;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                v += ((v | a) ^ v & 0x2fc) - p * p;
            }
            a = a - Integer.rotateLeft(a, a & 31) + p;
            int rounds = 4;
            while (rounds-- > 0) {
                v -= p + a - (a ^ state);
                p += Integer.rotateRight(a, state & 31);
            }
            p -= (state ^ v) - (p - c);
            // Clearing the sign bit makes h % 6 fall in 0..5.
            int h = (Integer.rotateLeft(p, 5) + a ^ v) & 0x7fffffff;
            out[h % 6] += ((a & 3) + 1);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with its own running mix over a, k and t.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String pre) {
        int a = state;
        int k = 910560315;
        int t = Integer.bitCount(a) ^ 0x36460c3b;
        Map<String, String> m = new LinkedHashMap<>();
        if (in == null) return m;
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hcode = key.hashCode();
            int sh = k & 31;
            int x = a - (Integer.rotateLeft(t, sh) ^ k * t);
            int y = k << (t & 31) ^ (Integer.highestOneBit(hcode) ^ x);
            int z;
            if (x >>> (y & 31) >= y) {
                x -= k ^ x;
                z = (state | k) ^ k & 0xdd;
            } else {
                z = k << sh ^ ((state | x) ^ x & 0x198);
            }
            int d = y - z;
            int rot = x & 31;
            Integer.rotateLeft(k, rot);
            // Unsigned shift, so k is non-negative whenever rot is nonzero.
            k = d >>> rot;
            a = (x ^ (Integer.reverse(hcode) ^ x)) - (k + k);
            // Under wrapping arithmetic d + (k - d) equals k.
            t = d + (k - d);
            m.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 14) + t ^ a), String.valueOf(en.getValue()));
        }
        return m;
    }

    /**
     * Reversed-prefix chunking like splitChunks with a two-bit boundary test, returned as an
     * array; toArray(new String[0]) sizes it to the piece count, and empty input gives a
     * zero-length array.
     */
    public String[] splitToArray(String s) {
        int q = state;
        int h = Integer.reverse(q) ^ 0x36460c89;
        int k = 910560393;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int iter = 2;
            while (iter > 0) {
                if ((q >> (iter & 31)) < h) k ^= k * q;
                else k = k & 0x345 ^ (k | iter);
                iter--;
            }
            int w = k ^ ((state | h) ^ h & 0x5e) - Integer.rotateRight(k, h & 31);
            // q absorbs the highest set bit of each character, so characters of the same magnitude
            // class affect q alike.
            q ^= Integer.highestOneBit(c);
            for (int z = 0; z < 3; z++) {
                if (w + z < z) w = Integer.rotateLeft(w, c & 31);
                else w += (q + w) * 461;
            }
            int d = q - w;
            h -= (q ^ d) + d * h;
            k = d ^ d - d;
            cur.append(c);
            if (((Integer.rotateLeft(k, 17) + h ^ q) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }
}
