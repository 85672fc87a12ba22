/*
 * Derives deterministic int, long and string-chunk values from the inputs combined with the public
 * `seed` field, which every method reads on each call and none writes. The methods are
 * independent: they share no other state and need no call order. The hash and split methods look
 * only at the first 64 characters and treat null as an empty string. The two splitters walk that
 * prefix from its last character to its first and close a chunk whenever selected bits of their
 * running mix are zero.
 */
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
     * Public and mutable, so changing it between calls changes every later result; each method
     * copies it into locals.
     */
    public int seed = 458174;

    public final long baseValue;

    public Mixer() {
        baseValue = 635546448L;
    }

    public int mixInt(int x) {
        int[] parts = new int[4];
        int v = seed ^ x;
        int r = Integer.reverse(v) ^ 0x25e1ae42;
        int s = seed;
        // By Java precedence this is `0x25e1ae42 ^ ((v + v) - ((r | s) ^ (r & 0x2e1)))`, since `&`
        // binds tighter than `^`, and `^` tighter than `|`.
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
        // Declared outside the loop because its last value, which is always `seed`, is read again
        // after the loop.
        int base;
        // The body runs three times, for rounds 3, 2 and 1.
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
        // Parsed as `(rotateLeft(p, 7) - r) ^ q`.
        return Integer.rotateLeft(p, 7) - r ^ q;
    }

    public int hashString(String q, int k) {
        int v = k ^ seed;
        int rev = Integer.reverse(v);
        int w = 635547329;
        int mix = rev ^ 0x25e1aec1;
        // With an empty string the loop is skipped, so the result depends only on `k` and `seed`.
        if (q == null) q = "";
        int cap = Math.min(q.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char c = q.charAt(idx);
            int s = seed;
            mix ^= v + s;
            v = w ^ s;
            w = v * v;
            int lim = 3;
            // The inner loop runs for lim 3, 2 and 1, rotating by that amount on each pass.
            do {
                v = Integer.rotateLeft(v ^ ((w | c) ^ (w & 0x10f) ^ (v + v) * 63), lim & 31) - (Integer.bitCount(lim) ^ mix);
            } while (--lim > 0);
        }
        return Integer.rotateLeft(w, 1) + mix ^ v;
    }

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
            // Characters are taken from index cap-1 down to 0, so joining the returned chunks
            // gives the capped prefix reversed; "abc" yields pieces that join to "cba".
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
            buf.append(ch);
            // The chunk ends after the current character when bits 1 and 2 of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(u, 28) - v ^ s) & 6) == 0) {
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        // Flushes the tail, so no character is lost, and a null or empty input returns an empty
        // list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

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
        // Adding a byte plus 1 keeps both operands at least 1, and widening to long before `abs`
        // avoids overflow at `Integer.MIN_VALUE`.
        long mA = Math.abs((long) p) + (d & 0xff) + 1L;
        long mB = Math.abs((long) q) + (t & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm: mA ends as the gcd, e.g. 12 and 18 go (18,12), (12,6), (6,0), giving
        // 6.
        while (mB != 0) {
            tmp = mA;
            mA = mB;
            mB = tmp % mB;
        }
        // The int expression is sign-extended to long before it is XORed with the gcd.
        return mA ^ (h ^ (Integer.rotateLeft(t, 7) ^ d));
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
        // Parsed as `(rotateLeft(u, 10) - s) ^ (x - (x + u) * 675 - (s ^ u))`.
        return Integer.rotateLeft(u, 10) - s ^ x - (x + u) * 675 - (s ^ u);
    }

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
            // Here the chunk closes when bits 0 and 2 of the mix are zero.
            if (((Integer.rotateLeft(u, 16) ^ s ^ v) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }
}
