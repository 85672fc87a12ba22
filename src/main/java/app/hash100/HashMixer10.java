/*
 * Turns strings, int, long, byte and double arrays, int matrices and string maps into
 * deterministic hash-derived results, all driven by the mutable seed field, which every method
 * reads when it runs. Each method is self-contained: it starts local state words (mostly h, u and
 * t) from seed and its own constants, walks a bounded prefix of the input (64 chars, 32 elements,
 * or 16 by 16 cells), updates that state per element, and emits per-element values, a folded int
 * or long, token splits, histograms, sorted arrays or rebuilt maps. No method assigns a field, so
 * calls need no particular order. Only mixViaHelper uses another class of this program, a fresh
 * HashMixer.
 */
package app.hash100;

import app.hash135.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing utilities that hash strings, arrays and maps with a fixed seed.
 *
 * NOTE: This is not cryptography.
 */
public final class HashMixer10 {
    public final long key = 381982226L;
    /**
     * Every method reads this value at call time and none writes it, so assigning a new seed
     * changes all later outputs; code that stores results and recomputes them for comparison must
     * keep the seed the same between the two calls.
     */
    public int seed = 601893;

    /** hashString — maps up to 64 chars, read backwards, to printable chars. */
    public String hashString(String s) {
        // Each character read is XORed into u, so a change in any of the first 64 characters
        // alters u and all characters emitted after it; two strings sharing their first 64
        // characters give the same result because the rest is never read.
        int h = seed;
        int u = 381982548;
        int t = 0x16c49754 ^ Integer.reverseBytes(seed);
        // A null string is handled as an empty one, so the loop does not run and the empty result
        // follows.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            u ^= s.charAt(n - 1 - i);
            int m = t - Integer.rotateLeft(h, u & 0x1f);
            // Because & binds tighter than ^, the first term is (u | h) ^ (u & 0x17c); all
            // arithmetic here wraps silently modulo 2^32.
            h += ((u | h) ^ u & 0x17c) - (Integer.highestOneBit(seed) ^ h);
            // The branch test uses only m, which the loop body never assigns, so all four rounds
            // take the same branch.
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(m) ^ m) >= 5) {
                    h = h * h - (h + m);
                } else {
                    u = u & 0x392 ^ (seed | u);
                }
            }
            int x = Integer.highestOneBit(m) ^ u;
            int y = x ^ u * x;
            t = y - (y + u - (Integer.bitCount(seed) ^ h));
            // The low six bits plus 32 give a code in 32..95, printable ASCII from space to
            // underscore; for example low bits 0x21 (33) give 65, 'A'. One character is emitted
            // per character read, so the output length equals n.
            char out = (char) (((Integer.rotateLeft(u, 28) - t ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /** splitTokens — splits up to 64 chars, read backwards, at hash-chosen points. */
    public String[] splitTokens(String s) {
        // Characters are taken from the end of the 64-char prefix toward its start, so every token
        // holds reversed text and joining all tokens gives the reverse of that prefix; for "abc"
        // the tokens concatenate to "cba" whatever the cut points.
        int h = seed;
        int u = 381982780;
        int t = 0x16c4983c ^ Integer.reverseBytes(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            switch ((Integer.reverse(t) ^ h) & 3) {
                case 0: u ^= (h + u) * 159 - seed * u; break;
                case 1: break;
                case 2: Integer.highestOneBit(t); break;
                default: Integer.lowestOneBit(h); break;
            }
            // Parsed as (t | u) ^ (t & 0x273), since & binds before ^.
            int m = (t | u) ^ t & 0x273;
            t = (m + m + m) * 281 ^ (u + m) * 281;
            h = m + (u + u);
            u ^= seed + h;
            sb.append(c);
            // A token closes after the current character when bits 0 and 2 of the mixed value are
            // both clear (mask 5); for example 0b1010 & 5 is 0 and cuts, while 0b0001 & 5 is 1 and
            // does not.
            int z = (Integer.rotateLeft(u, 18) - t ^ h) & 5;
            if (z == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final token, so no character is lost and no token
        // is empty; a null or empty string returns a zero-length array.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /** hashLongs — folds up to 32 longs into one long. */
    public long hashLongs(long[] values) {
        // Only the first 32 longs are read, and a null array is treated as empty, so the result
        // then comes from the start values alone.
        int h = seed;
        int u = 381983003;
        int t = 0x16c4991b ^ Integer.reverse(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds each long by XORing its high and low halves; for example 0x0000000100000002
            // gives 1 ^ 2 = 3, so longs whose halves XOR to the same int mix identically.
            int k = (int) (lv ^ (lv >>> 32));
            int m = Integer.reverse(seed) ^ t;
            t ^= m ^ t - seed;
            int v;
            // The branch depends only on h and t, not on the input; only the else branch mixes k
            // into v, but k still reaches u through the v ^ k * v step that follows both branches.
            if (h - t <= t) {
                v = u + (h + t) * 195;
                h -= Integer.reverse(seed) ^ v;
            } else {
                v = u - ((h + k) * 679 ^ t << (u & 0x1f));
            }
            u = v ^ k * v;
            h += (u + h) * 79 - h * h;
        }
        // The mixed int is widened to long and shifted left 32, filling the high word (its
        // sign-extension bits shift out), and u & 0xffffffffL supplies the low word without sign
        // extension, so the low 32 bits of the result equal u.
        return (long) (Integer.rotateLeft(u, 23) + t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /** sortInts — hashes up to 32 ints and returns them selection-sorted. */
    public int[] sortInts(int[] a, boolean descending) {
        // First each input is mapped to a hashed value in out, then out is sorted in place; the
        // result holds hash values, not the inputs, and because h, u and t carry across elements
        // each value depends on every earlier input.
        int h = seed;
        int u = 381982970;
        int t = 0x16c498fa ^ Integer.bitCount(seed);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int m = h - t - (t + h) * 671;
            u = (h << (h & 0x1f)) + (u + u) * 361 ^ u;
            // Three rounds; m can change inside a round, so different rounds may take different
            // branches.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(h) ^ h) > m) {
                    m = Integer.rotateRight(m, v & 0x1f) + h * h;
                } else {
                    u ^= h - j;
                }
            }
            int r = u & 0x1f;
            t = m - Integer.rotateLeft(h, r) + h * u;
            switch ((t + t) * 417 & 3) {
                case 0: h = Integer.rotateRight(h, r); break;
                case 1: h += u; break;
                case 2: t = Integer.reverse(u) ^ u; break;
                default: u += seed * u; break;
            }
            // Parsed as (rotl(u, 16) + t) ^ h, since + binds before ^.
            out[i] = Integer.rotateLeft(u, 16) + t ^ h;
        }
        // selection sort for values
        for (int i = 0; i < n; i++) {
            // For each position i the inner scan finds the index of the smallest remaining value
            // (largest when descending) and swaps it into i; with out = [5, 2, 9] ascending, i = 0
            // picks index 1 and yields [2, 5, 9]. Strict comparisons keep the first of several
            // equal values as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** charHistogram — 9-bucket histogram of hashed chars. */
    public int[] charHistogram(String s) {
        // Characters are read forward, and each adds a weight of 1 to 4 ((t & 3) + 1) to one of
        // nine buckets, so the bucket total lies between n and 4n; a null or empty string yields
        // nine zeros.
        int h = seed;
        int u = 381982347;
        int t = 0x16c4968b ^ Integer.reverseBytes(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // reverse(c) moves the character's bits to the top of the int, so characters affect
            // both the low and high bits of m.
            int m = h - ((h ^ c) + (Integer.reverse(c) ^ h));
            t = t + (u >> (t & 0x1f)) - ((m | c) ^ m & 0x3e);
            switch ((t ^ c) & 3) {
                case 0: t ^= (c + u) * 929 ^ (Integer.bitCount(u) ^ t); break;
                case 1: u -= Integer.lowestOneBit(m) ^ t; break;
                case 2: u = (m >> (t & 0x1f)) + Integer.rotateLeft(m, seed & 0x1f); break;
                case 3: u ^= c ^ m; break;
                default: m ^= (seed | m) ^ m & 0x20; break;
            }
            h = ((m & 0x3a6 ^ (m | m)) + u) * 231;
            // Clearing the sign bit keeps b non-negative so b % 9 is 0..8; a negative b would give
            // a negative index and throw.
            int b = (Integer.rotateLeft(u, 14) - t ^ h) & 0x7fffffff;
            buckets[b % 9] += (t & 3) + 1;
        }
        return buckets;
    }

    /** mixInts — mix an int[] into another int[]. */
    public int[] mixInts(int[] a) {
        // Only u and t carry between elements, and the input v feeds the output alone, never the
        // state; changing one input therefore changes just its own output, while every output
        // still depends on its position through t.
        int u = 381983044;
        int t = 0x16c49944 ^ Integer.reverseBytes(seed);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int m = u - (Integer.reverse(t) ^ u);
            int w = (t + m) * 677;
            u = m - (t + t);
            // Parsed as (t - ((v | w) ^ (w & 0x1a7))) ^ (rotl(u, 2) - w), since & binds before ^
            // and - before ^.
            out[i] = t - ((v | w) ^ w & 0x1a7) ^ Integer.rotateLeft(u, 2) - w;
            t = w;
        }
        return out;
    }

    /** scrambleBytes — produces one output byte per input byte (up to 32). */
    public byte[] scrambleBytes(byte[] a, int other) {
        // The extra int is XORed with seed to start h, so two calls with different other values
        // produce different byte streams for the same input.
        int h = other ^ seed;
        int t = Integer.reverse(h) ^ 0x16c498e7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int m = t >>> (h & 0x1f) ^ (Integer.reverse(t) ^ t);
            for (int j = 0; j < 2; j++) {
                t += m ^ t;
            }
            // Parsed as m ^ (t - m) ^ ((seed + 381982951) * 685) ^ b, with b sign-extended; the
            // result becomes h, which sets the shift for the next byte, chaining outputs.
            h = m ^ t - m ^ (seed + 381982951) * 685 ^ b;
            t ^= t ^ t;
            // The cast keeps only the low eight bits, so output values lie in -128..127 and the
            // array has one entry per byte read.
            out[i] = (byte) (Integer.rotateLeft(381982951, 19) ^ h ^ t);
        }
        return out;
    }

    /** hashLongsReversed — hashes up to 32 longs in reverse order. */
    public long hashLongsReversed(long[] values) {
        // Walks the first n longs from last to first; with a 40-element array n is 32, so indexes
        // 31 down to 0 are used and the last eight are never read.
        int h = seed;
        int u = 381982386;
        int t = 0x16c496b2 ^ Integer.reverseBytes(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int k = (int) (lv ^ (lv >>> 32));
            Integer.rotateRight(u, k & 0x1f);
            int sq = h * h;
            u = sq + ((seed + sq) * 691 ^ (sq + h) * 307);
            h += h >> (t & 0x1f);
            // Four rounds fold the input into u; k reaches the state only here, through the h ^ k
            // term.
            for (int j = 0; j < 4; j++) {
                u ^= (t ^ h) - (h ^ k);
                t ^= t * t;
            }
        }
        return (long) (Integer.rotateLeft(u, 22) + t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /** hashStringSeeded — string hash, read backwards, mixed with an extra int. */
    public int hashStringSeeded(String s, int alt) {
        // The alt argument enters only through h = alt ^ seed and t derived from it, so any pair
        // of alt and seed with the same XOR starts from the same state.
        int h = alt ^ seed;
        int u = 381982983;
        int t = Integer.reverse(h) ^ 0x16c49907;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h -= (seed + u) * 479 + (Integer.reverse(u) ^ t);
            int r = h & 0x1f;
            int m = t + ((t >> (u & 0x1f)) - (h << r));
            // The body runs once, with left going from 1 to 0, so next is 0 inside it.
            for (int left = 1; left > 0; left--) {
                int next = left - 1;
                m += seed;
                u += (m ^ next) + (Integer.highestOneBit(m) ^ h);
            }
            t = m + (Integer.highestOneBit(c) ^ u);
            int w = u ^ Integer.reverse(u) ^ h - c;
            // The test is ((w | c) ^ (w & 0x128)) == t; when it holds, u is rebuilt from t shifted
            // right by r and t is remixed, otherwise u is rebuilt from w and c and t keeps its
            // value.
            if (((w | c) ^ w & 0x128) == t) {
                u = t >>> r;
                int z = t + h;
                t -= z ^ z * 163;
            } else {
                u = w - ((c | h) ^ h & 0x8a);
            }
        }
        // Parsed as (rotl(u, 13) - t) ^ h.
        return Integer.rotateLeft(u, 13) - t ^ h;
    }

    /** hashMatrix — hash a 2D int matrix (bounded to 16x16). */
    public long hashMatrix(int[][] m) {
        // Visits at most 16 rows and at most 16 columns per row in row-major order; a null or
        // empty row leaves the state untouched, so it hashes like the same matrix with that row
        // removed unless the removal brings a further row under the 16-row cap.
        int h = seed;
        int u = 381983217;
        int t = 0x16c499f1 ^ Integer.bitCount(seed);
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                // h + t != h holds exactly when t is non-zero, even with wraparound, so the else
                // branch runs only while t is 0.
                if (h + t != h) {
                    t ^= (h ^ t) + (Integer.highestOneBit(u) ^ t);
                    h += (u + v) * 883;
                } else {
                    t ^= (seed + u) * 331;
                }
                int w = t + v;
                int x = u + (u >>> (h & 0x1f)) - ((h + v) * 611 ^ w);
                // The selector is (x - seed) & 3; cases 0 and 1 rewrite h, and cases 2 and 3
                // rewrite x before it flows into u.
                switch (x - seed & 3) {
                    case 0: h = Integer.highestOneBit(h) ^ t ^ (x ^ x); break;
                    case 1: h -= Integer.rotateRight(h, x & 0x1f) ^ w * 425; break;
                    case 2: x ^= (x | seed) ^ x & 0x1e7 ^ x - x; break;
                    case 3: x -= h + h + ((x | seed) ^ x & 0x1fe); break;
                    default: x += Integer.reverse(x) ^ t ^ Integer.rotateLeft(t, v & 0x1f); break;
                }
                // u = x + h + x, so x counts twice in the carried state.
                u = x + (h + x);
            }
        }
        return (long) (Integer.rotateLeft(u, 22) + t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /** transformBytes — iterative per-byte transform. */
    public byte[] transformBytes(byte[] a, int other) {
        // The extra int is XORed with seed to start h, so other acts as a per-call key for the
        // byte stream.
        int h = other ^ seed;
        int u = 381982689;
        int t = Integer.reverse(h) ^ 0x16c497e1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // The product wraps, so the test is true for every negative result as well as small
            // non-negative ones; for example h = 0 gives 0 < 17 and takes the first branch.
            if ((h + h) * 803 < 17) {
                int rot = Integer.rotateLeft(u, seed & 0x1f);
                t = rot - (u + u - (u + rot));
            } else {
                h ^= t;
            }
            for (int j = 0; j < 4; j++) {
                u = t + h + (t ^ h);
            }
            // The input byte enters only as the rotate distance b & 0x1f, so at any position bytes
            // 0x01, 0x21 and 0xE1, which share their low five bits, produce the same output and
            // the same following state.
            int w = (t + (Integer.reverse(seed) ^ u ^ ((u | t) ^ u & 0x72)) + Integer.rotateLeft(u, b & 0x1f)) * h
                    ^ (u + u) * 397;
            t = w - (h + w + (Integer.highestOneBit(u) ^ u));
            u -= Integer.highestOneBit(t) ^ u;
            // The cast keeps the low eight bits of (rotl(u, 31) - t) ^ h.
            out[i] = (byte) (Integer.rotateLeft(u, 31) - t ^ h);
        }
        return out;
    }

    /** splitByMask — splits up to 64 chars, read backwards, at hash-chosen points. */
    public String[] splitByMask(String s) {
        int h = seed;
        // Only h and t carry between characters, and t starts from the reversed seed XORed with a
        // constant.
        int t = 0x16c49814 ^ Integer.reverse(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-char prefix, so tokens hold reversed
            // text; for "xyz" they concatenate to "zyx".
            char c = s.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(t, h & 0x1f);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                // Parsed as t -= (h - rot) ^ (rot >>> (seed & 0x1f)); rot stays fixed across both
                // rounds.
                t -= h - rot ^ rot >>> (seed & 0x1f);
            }
            t ^= Integer.rotateLeft(t, t & 0x1f);
            int m;
            switch (t - t & 3) {
                case 0: m = rot - seed ^ ((h | c) ^ h & 0x1c7); h += m; break;
                case 1: m = seed + t - (h + rot) * 771; h += m; break;
                case 2: t = t ^ seed ^ t * rot; break;
                default: t = (seed + h) * 129 ^ h * rot; break;
            }
            sb.append(c);
            // A token closes when bit 2 of the mixed value is clear (mask 4); 0b0011 gives 0 and
            // cuts, 0b0100 gives 4 and keeps the token open.
            int test = (Integer.rotateLeft(rot, 21) - t ^ h) & 4;
            if (test == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The remainder after the last cut becomes a final token, so a null or empty string
        // returns an empty array and no token is empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** hashLongsMixed — hash driven by the count of up to 32 longs; their values are not mixed in. */
    public long hashLongsMixed(long[] values) {
        int h = seed;
        int u = 381982420;
        int t = 0x16c496d4 ^ Integer.reverse(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Parsed as t ^ ((seed + u) * 665 + rotl(u, u & 0x1f)), since + binds before ^.
            int m = t ^ (seed + u) * 665 + Integer.rotateLeft(u, u & 0x1f);
            int w = m ^ Integer.reverse(m);
            int x = w - (u >> (seed & 0x1f));
            u -= ((seed | x) ^ x & 0x210) - (u + x);
            Integer.lowestOneBit(x);
            Integer.rotateRight(u, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                x ^= (x ^ u) + u * h;
            }
            h = Integer.rotateRight(u, h & 0x1f);
            if (u - u != 5) {
                t = x - (h ^ u);
                h = (Integer.reverseBytes(u) ^ t) + (t - h);
            } else {
                t = x ^ x << (h & 0x1f);
            }
        }
        // Same packing as the other long hashes: the high word is (rotl(u, 4) - t) ^ h and the low
        // word equals u.
        return (long) (Integer.rotateLeft(u, 4) - t ^ h) << 32 ^ u & 0xffffffffL;
    }

    /** prefixMapKeys — prefix each key and append a hex hash to it. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Entries are read in the input map's iteration order and written to a LinkedHashMap, so
        // output order follows input order; h, u and t carry from entry to entry, so a key's
        // suffix depends on all keys before it and the same map iterated in another order gives
        // other suffixes.
        int h = seed;
        int u = 381982360;
        int t = 0x16c49698 ^ Integer.bitCount(seed);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is used as empty text.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", whose hashCode then feeds the
            // mixing like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            t ^= Integer.rotateLeft(u, h & 0x1f) - (u + h) * 913;
            h += Integer.reverse(kh) ^ t;
            u -= (h + h) * 119;
            for (int i = 0; i < 2; i++) {
                t += u * u;
                h -= (h ^ h) + (h - seed);
            }
            // The new key is prefix + key + unsigned lowercase hex of the mixed int, 1 to 8 digits
            // with no padding; prefix "p_", key "id" and mixed value 255 give "p_idff". When two
            // entries build the same key, put keeps the later value.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(u, 27) - t ^ h);
            // String.valueOf turns a null value into the text "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** scaleDoubles — scales each of up to 32 doubles by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int t = 0x16c49623 ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // parts holds two words, the reversed input bits and seed + h, which the following two
            // steps fold into h one after the other.
            int[] parts = new int[2];
            double v = values[i];
            // Casting the long bit pattern to int keeps only the low 32 bits; 1.0 and 2.0 both
            // have zero low words, so they contribute the same bits here and differ only through v
            // in the scaling.
            int bits = (int) Double.doubleToLongBits(v);
            int m = t - ((h ^ 0x16c49623) + (Integer.bitCount(t) ^ h));
            h += Integer.rotateRight(h, h & 0x1f);
            parts[0] = Integer.reverse(bits) ^ 0x16c49623;
            parts[1] = seed + h;
            for (int j = 0; j < 2; j++) {
                h = h * 381982243 - (parts[j] + m);
            }
            t = seed + h - (Integer.bitCount(bits) ^ h);
            // The factor is ((…) & 0x7f) + 1, in 1..128, divided by |t| + 1, which is at least 1;
            // t is cast to double before Math.abs so Integer.MIN_VALUE does not overflow. Zero
            // stays zero, NaN stays NaN, infinities stay infinite, and the sign of v is kept.
            out[i] = v * (((Integer.rotateLeft(381982243, 2) - t ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /** countStrings — counts trimmed strings, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] keys) {
        int h = seed;
        int u = 381982427;
        int t = 0x16c496db ^ Integer.reverse(seed);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null element hashes as 0, like the empty string, and is keyed from empty text;
            // strings of only spaces also trim to empty text but keep their own hash.
            int sh = s == null ? 0 : s.hashCode();
            int m = (h ^ (t + seed) * 293) + (t + seed);
            int dbl = t + t;
            switch (dbl & 3) {
                case 0: t = u + m; break;
                case 1: u ^= m ^ u; break;
                case 2: t ^= dbl * 273; break;
                case 3: m = sh * m - (m ^ m); break;
                default: u += m ^ seed; break;
            }
            h = m + (m - u);
            Integer.rotateRight(h, t & 0x1f);
            Integer.reverseBytes(u);
            for (int j = 0; j < 4; j++) {
                u ^= t << (seed & 0x1f);
            }
            // The key is the trimmed text plus one or two hex digits of a 5-bit value (0..1f);
            // since the suffix length varies, "a" with suffix "1f" and "a1" with suffix "f" both
            // give "a1f" and are counted together.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 27) ^ h ^ t) & 0x1f);
            // Absent keys start at 1 and present ones are incremented; the LinkedHashMap keeps
            // keys in order of first occurrence.
            counts.put(key, counts.get(key) == null ? 1 : counts.get(key) + 1);
        } return counts;
    }

    /** hashToString — maps up to 64 chars to printable chars. */
    public String hashToString(String s) {
        int h = seed;
        int u = 381982496;
        int t = 0x16c49720 ^ Integer.bitCount(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read forward, unlike the backward-reading string methods.
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // The sum wraps, so this is not the same as t >= 0; h = Integer.MAX_VALUE with t =
                // 1 wraps to Integer.MIN_VALUE and takes the else branch.
                if (h + t >= h) h += Integer.rotateLeft(h, t & 0x1f);
                else t ^= u;
            }
            int m = t ^ ((h | c) ^ h & 0xae) - (u + h);
            int w = m - h * seed;
            u = (c + m) * 807 - (w >>> (seed & 0x1f));
            Integer.reverse(seed);
            Integer.rotateLeft(w, w & 0x1f);
            Integer.rotateRight(h, u & 0x1f);
            t = h * h;
            // Six low bits plus 32 give a printable code in 32..95, one per character read.
            sb.append((char) (((Integer.rotateLeft(u, 21) + t ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** rehashIntsX — maps up to 32 ints to hashed ints. */
    public int[] rehashIntsX(int[] values) {
        int h = seed;
        int u = 381982700;
        int t = 0x16c497ec ^ Integer.reverse(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            u -= t * u;
            int m = h ^ t - u;
            // Rotating m by the input's low five bits lets the input steer which state word
            // changes; values 0 and 1 have their own labels and 2 and 3 share the default.
            switch (Integer.rotateRight(m, v & 0x1f) & 3) {
                case 0: t ^= Integer.rotateRight(u, m & 0x1f) ^ u - u; break;
                case 1: t = (t + v) * 93; break;
                default: u = Integer.rotateLeft(t, seed & 0x1f); break;
            }
            Integer.bitCount(u);
            for (int j = 0; j < 4; j++) {
                t -= Integer.highestOneBit(t) ^ m;
            }
            t += u - u;
            // Parsed as ((m | u) ^ (m & 0xe5)) + (m - v).
            int w = ((m | u) ^ m & 0xe5) + (m - v);
            // Parsed as (t - u - (seed + w) * 791) ^ w.
            h = t - u - (seed + w) * 791 ^ w;
            out[i] = Integer.rotateLeft(u, 23) + t ^ h;
        }
        return out;
    }

    /** rehashMapValues — prefixes each key with salt and appends a hex hash; values are kept. */
    public Map<String, String> rehashMapValues(Map<String, String> in, String salt) {
        // The suffix never uses the key or value, and t is never reassigned in the loop, so h
        // advances the same way for every entry and the n-th entry of any map gets the same suffix
        // for a given seed.
        int t = 0x16c49714 ^ Integer.reverseBytes(seed);
        int h = seed;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rot = Integer.rotateRight(t, seed & 0x1f);
            int m = h + rot ^ (Integer.reverse(t) ^ t);
            h = m + ((rot + seed) * 787 - (seed ^ rot));
            Integer.lowestOneBit(rot);
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                h ^= h - t - (Integer.lowestOneBit(h) ^ t);
            }
            // The key is salt + key + hex suffix; values pass through String.valueOf, so a null
            // value becomes "null", and a repeated built key keeps the later value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(rot, 5) - t ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** splitOnMask — splits up to 64 chars, read backwards, at hash-chosen points. */
    public String[] splitOnMask(String s) {
        int h = seed;
        int u = 381982958;
        int t = 0x16c498ee ^ Integer.reverseBytes(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read backward, so tokens hold reversed text.
            char c = s.charAt(n - 1 - i);
            if ((u + t) * 619 < 12) Integer.rotateLeft(u, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                // u is updated only from t and seed, and nothing in the loop assigns t, so h takes
                // the same value at every character; the cut points therefore depend only on
                // position, not on which characters appear.
                u ^= Integer.rotateRight(u, t & 0x1f) - (seed + t);
            }
            h = Integer.reverseBytes(seed) ^ t;
            sb.append(c);
            // A cut happens when bits 0 and 2 are both clear (mask 5), as in splitTokens.
            int m = (Integer.rotateLeft(u, 26) - t ^ h) & 5;
            if (m == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** mixInt — basic single int mix. */
    public int mixInt(int x) {
        int h = x ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x16c49625;
        // Parsed as h - (h ^ (h & 0x1fd) ^ (381982245 >>> (t & 0x1f))); h ^ (h & 0x1fd) is h with
        // the 0x1fd bits cleared.
        int m = h - ((h | h) ^ h & 0x1fd ^ 381982245 >>> (t & 0x1f));
        int w = t + ((m ^ t) - (Integer.reverseBytes(381982245) ^ m));
        int z = 0x16c49625 ^ m + m;
        int r = m - (z - w ^ ((m | z) ^ m & 0xb7));
        // r * r wraps modulo 2^32, so the else branch runs only for inputs where w equals that
        // wrapped square.
        if (r * r != w) {
            w ^= Integer.lowestOneBit(seed) ^ r ^ Integer.rotateRight(z, z & 0x1f);
            z = Integer.rotateRight(z, r & 0x1f);
        } else {
            r += z - seed ^ (r + z) * 525;
        }
        // Parsed as r ^ (rotl(z, 7) + w).
        return r ^ Integer.rotateLeft(z, 7) + w;
    }

    /** mixIntPair — mix two ints together. */
    public int mixIntPair(int a, int b) {
        // a and b enter h through a ^ b, which is symmetric, but a also sets the shift distance in
        // w, so swapping the arguments can change the result.
        int h = b ^ a ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x16c49857;
        int m = 0x16c49857 ^ (Integer.bitCount(h) ^ t) - (Integer.lowestOneBit(381982807) ^ t);
        int w = t - ((t + h) * 907 - (t >>> (a & 0x1f)));
        int z = w ^ (m + seed ^ (m + w) * 745);
        int r = m + (seed ^ m);
        int rounds = 4;
        // The do-while body runs four times; rounds is 4, 3, 2, 1 at the tests that continue and
        // reaches 0 on the last.
        do {
            if ((z + z) * 901 <= z) {
                z -= z - seed - ((h | r) ^ h & 0x1d3);
            } else {
                z ^= Integer.lowestOneBit(seed) ^ z ^ r >> (r & 0x1f);
            }
        } while (--rounds > 0);
        // Parsed as (rotl(r, 17) + z) ^ h.
        return Integer.rotateLeft(r, 17) + z ^ h;
    }

    /** hashStringChars — one printable char per input char (up to 64). */
    public String hashStringChars(String s) {
        int h = seed;
        int u = 381982715;
        int t = 0x16c497fb ^ Integer.bitCount(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character, read from the end of the prefix backward, is XORed into h before any
            // other step.
            h ^= s.charAt(n - 1 - i);
            int m = t - (((t | u) ^ t & 0x212) - Integer.rotateRight(h, t & 0x1f));
            for (int j = 0; j < 4; j++) {
                // The test is ((m | u) ^ (m & 0x11f)) == j, so the first branch runs only on a
                // round whose counter matches this masked value.
                if (((m | u) ^ m & 0x11f) == j) {
                    u += Integer.rotateRight(u, u & 0x1f);
                } else {
                    int sum = m + j;
                    m += sum * 613 - sum * 185;
                }
            }
            // The same r serves as the arithmetic shift and the rotate distance for u in the next
            // step.
            int r = u & 0x1f;
            t = Integer.rotateRight(m ^ (u >> r ^ Integer.rotateRight(u, r)), seed & 0x1f);
            // Six low bits plus 32 keep the output character in 32..95.
            char cc = (char) (((Integer.rotateLeft(u, 29) ^ h ^ t) & 0x3f) + 32);
            sb.append(cc);
        }
        return sb.toString();
    }

    /** scaleDoublesAlt — alternative numeric mapping for doubles. */
    public double[] scaleDoublesAlt(double[] values) {
        int u = 381982320;
        int t = 0x16c49670 ^ Integer.reverse(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(v);
            int m = (t + u) * 33;
            u ^= m * u + ((u | u) ^ u & 0x2e3);
            int w = u >>> (m & 0x1f);
            // Runs three rounds with j = 3, 2, 1; highestOneBit(j) is 2, 2 and 1 in those rounds.
            int j = 3;
            do {
                if (((w | j) ^ w & 0x2dc) > t) {
                    t = Integer.reverse(t) ^ u;
                } else {
                    // t ^ t cancels, so this sets t to highestOneBit(j).
                    t ^= Integer.highestOneBit(j) ^ t;
                }
            } while (--j > 0);
            int z = w - (u - seed ^ (u ^ w)) - (t ^ t);
            // The body runs once; it is the only place where the input bits enter t.
            for (int left = 1; left > 0; left--) {
                t -= seed ^ t ^ t + bits;
                z ^= u << (t & 0x1f) ^ ((t | z) ^ t & 0x20f);
            }
            // The factor ((…) & 0x7f) + 1 lies in 1..128 and the divisor |t| + 1 is at least 1, so
            // zero stays zero and the sign of v is kept.
            out[i] = v * (((Integer.rotateLeft(u, 21) + t ^ z) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        } return out;
    }

    /** hashStringRounds — string hash, driven by the string's length, mixed with a salt. */
    public int hashStringRounds(String s, int salt) {
        // The salt is XORed with seed to start h, so salt and seed act only through their XOR at
        // the start.
        int h = salt ^ seed;
        int u = 381982628;
        int t = Integer.reverseBytes(h) ^ 0x16c497a4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // The loop runs n = min(length, 64) times and its updates use no character, so strings of
        // equal length, such as "ab" and "zz", give the same hash for a given salt and seed.
        for (int round = 0; round < n; round++) {
            s.charAt(n - 1 - round);
            t ^= (h | t) ^ h & 0x2d0;
            for (int j = 0; j < 2; j++) {
                u = (u - seed ^ ((t | u) ^ t & 0x252)) + (Integer.bitCount(t) ^ h);
            }
            int m = u + (t + t);
            u = m + (Integer.rotateLeft(m, m & 0x1f) - (h + t) * 135);
        }
        // Parsed as (rotl(u, 26) + t) ^ h.
        return Integer.rotateLeft(u, 26) + t ^ h;
    }

    /** hashIntsToLongs — one long per int, XOR-accumulated. */
    public long[] hashIntsToLongs(int[] values) {
        int h = seed;
        int u = 381982813;
        int t = 0x16c4985d ^ Integer.reverseBytes(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[i];
            int m = Integer.rotateLeft(u, u & 0x1f) + u * t;
            // parts[0] is h ^ h, which is 0, so the first step subtracts (0 ^ h) - (h - m), which
            // is m; the input enters in the second step through parts[1].
            parts[0] = h ^ h;
            parts[1] = (m + v) * 93;
            for (int j = 0; j < 2; j++) {
                t -= (parts[j] ^ h) - (h - m);
            }
            int w = h ^ ((seed | h) ^ h & 0xf8);
            // Parsed as (reverse(v) ^ t) - (m >>> (w & 0x1f)); reverse(v) moves the input's low
            // bits to the top.
            h = (Integer.reverse(v) ^ t) - (m >>> (w & 0x1f));
            int z = m + (t + t);
            switch (((z | z) ^ z & 0x11b) & 3) {
                case 0: h = h * h - (h ^ t); break;
                case 1: h = (seed | z) ^ z & 0x46; break;
                case 2: t += seed * z ^ ((h | z) ^ h & 0x275); break;
                default: h += (h ^ h) - Integer.rotateLeft(t, t & 0x1f); break;
            }
            u = (z + h) * 89 - Integer.rotateLeft(h, h & 0x1f);
            // Each element's packed long is XORed into acc, so out[i] is the running XOR of
            // entries 0..i, and out[0] ^ out[1] gives back the second packed value.
            acc ^= (long) (Integer.rotateLeft(u, 13) + t ^ h) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        } return out;
    }

    /** mixIntArray — elementwise mix of an int array. */
    public int[] mixIntArray(int[] values) {
        int h = seed;
        int u = 381982885;
        int t = 0x16c498a5 ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t ^ t cancels, so h loses rotateRight(u, t & 0x1f) for each element.
            h -= t ^ t ^ Integer.rotateRight(u, t & 0x1f);
            // reverseBytes brings seed's top byte down, so the selector uses bits 24 and 25 of
            // seed XORed with u's two low bits.
            switch ((Integer.reverseBytes(seed) ^ u) & 3) {
                case 0: t ^= v + h; break;
                case 1: u += h * u; break;
                case 2: t ^= v * h ^ ((u | u) ^ u & 0x186); break;
                default: t += t - u; break;
            }
            int m = t - u;
            // Parsed as m - ((m >> (m & 0x1f)) - (t + h) * 591); >> keeps the sign bit.
            int w = m - ((m >> (m & 0x1f)) - (t + h) * 591);
            t = h + w;
            u = w ^ ((h | t) ^ h & 0x10d);
            out[i] = Integer.rotateLeft(u, 11) ^ h ^ t;
        } return out;
    }

    /** mixBytesSeeded — seeded byte mixing with carry. */
    public byte[] mixBytesSeeded(byte[] in, int seedByte) {
        // seedByte is a full int XORed with seed to start h, not only one byte.
        int h = seedByte ^ seed;
        int u = 381982817;
        int t = Integer.reverseBytes(h) ^ 0x16c49861;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // Parsed as u + ((t + v) ^ (t * u)), with v the sign-extended byte.
            int m = u + (t + v ^ t * u);
            t -= (t ^ h) - (seed + t) * 97;
            int w;
            if ((Integer.reverseBytes(h) ^ h) > t) {
                t -= (Integer.bitCount(seed) ^ h) + (h ^ m);
                w = ((m | t) ^ m & 0x128) + (m ^ m);
            } else {
                w = h ^ Integer.reverseBytes(v);
            }
            u = w ^ m;
            Integer.rotateLeft(t, t & 0x1f);
            int z = t ^ seed;
            Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // t - t is 0, so each round sets t to u with the 0x30 bits cleared, and the second
                // round repeats the first.
                t = t - t ^ ((u | u) ^ u & 0x30);
            }
            h = Integer.rotateRight(z, z & 0x1f);
            // The cast keeps the low eight bits of (rotl(u, 1) + t) ^ h.
            out[i] = (byte) (Integer.rotateLeft(u, 1) + t ^ h);
        } return out;
    }

    /** mixIntArrayAlt — alternate elementwise int array mix. */
    public int[] mixIntArrayAlt(int[] values) {
        int h = seed;
        int u = 381982859;
        int t = 0x16c4988b ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = t - (u ^ h);
            // u - (u + …) cancels u, leaving u = -(m + ((h | u) ^ (h & 0x187))).
            u -= u + m + ((h | u) ^ h & 0x187);
            int w = m ^ h >> (h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // (bitCount(w) ^ w) == h picks the branch; only the first branch mixes the input v
                // into u.
                if ((Integer.bitCount(w) ^ w) == h) {
                    u += w * w - (u - v);
                } else {
                    h -= Integer.rotateRight(w, seed & 0x1f) - (w + h) * 443;
                }
            }
            // h ^ h is 0, so t becomes w.
            t = w + (h ^ h);
            out[i] = Integer.rotateLeft(u, 20) ^ h ^ t;
        } return out;
    }

    /** mixSingleInt — a minimal single-int mixer. */
    public int mixSingleInt(int x) {
        int h = seed ^ x;
        int t = Integer.reverse(h) ^ 0x16c4974c;
        int rot = Integer.rotateLeft(381982540, t & 0x1f);
        int m = rot + (h >>> (seed & 0x1f));
        int w = t + (m >>> (seed & 0x1f));
        int z = h - (w + h) * 301;
        // Since + binds before &, sel is (seed + w) & 3; 0 updates w, 1 takes the multiply-add
        // form and 2 or 3 take the XOR-product form.
        int sel = seed + w & 3;
        if (sel != 0) {
            z += sel != 1 ? x ^ m ^ m * x : (x + w) * 947 + Integer.rotateRight(m, z & 0x1f);
        } else {
            w += (x + m) * 721;
        }
        int r = m * w ^ w;
        // Parsed as z ^ (rotl(m, 18) - r).
        return z ^ Integer.rotateLeft(m, 18) - r;
    }

    /** hashMatrixAlt — alternate matrix hashing with different mixing. */
    public long hashMatrixAlt(int[][] m) {
        int h = seed;
        int u = 381982693;
        int t = 0x16c497e5 ^ Integer.bitCount(seed);
        // Bounds and null-row handling match hashMatrix: at most 16 rows by 16 columns, null rows
        // skipped.
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                for (int k = 0; k < 3; k++) {
                    // u * u wraps; only the else branch changes u, so once the first branch is
                    // taken it repeats for the remaining rounds of this cell.
                    if (u * u >= 8) {
                        t += u + t ^ t * v;
                    } else {
                        u -= Integer.highestOneBit(seed) ^ h;
                    }
                }
                int w = u ^ Integer.rotateLeft(t, u & 0x1f);
                int z = (w & 0x27e ^ (v | w)) + Integer.rotateRight(h, t & 0x1f);
                h += Integer.lowestOneBit(t) ^ t ^ h * h;
                u = z ^ (Integer.highestOneBit(seed) ^ t ^ t * t);
            }
        }
        // The high word is rotl(u, 16) ^ h ^ t and the low word equals u.
        return (long) (Integer.rotateLeft(u, 16) ^ h ^ t) << 32 ^ u & 0xffffffffL;
    }

    /** mixBytesAlt — alternate byte mixer. */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int h = salt ^ seed;
        int u = 381982759;
        int t = Integer.bitCount(h) ^ 0x16c49827;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int m = u - ((h | seed) ^ h & 0x20a);
            // t * t wraps before the comparison; the branch taken decides whether t and m or h
            // absorb the extra mixing for this byte.
            if (t * t < m) {
                t ^= m ^ h;
                m = (m + h) * 497 - seed * t;
            } else {
                h ^= seed * t;
            }
            // The input byte enters here as t - v and again when h absorbs (v | h) ^ (h & 0xc4).
            int w = m + (t - v);
            u = (w & 0x2ce ^ (w | w)) - Integer.rotateLeft(t, h & 0x1f);
            h += (v | h) ^ h & 0xc4;
            t = Integer.rotateLeft(t, u & 0x1f) - (Integer.reverseBytes(seed) ^ u);
            // The cast keeps the low eight bits of rotl(u, 28) ^ h ^ t.
            out[i] = (byte) (Integer.rotateLeft(u, 28) ^ h ^ t);
        } return out;
    }

    /** pairHash — pair two ints into a single hash. */
    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int u = 381982544;
        int t = (Integer.reverseBytes(h) ^ 0x16c49750) + (h + 381982544);
        int m = h ^ t * a ^ Integer.rotateRight(t, 16);
        int w = t ^ (Integer.bitCount(seed) ^ m);
        int rounds = 4;
        // w -= m + w leaves -m and u -= u + m leaves -m, so after the four rounds both hold -m.
        do {
            w -= m + w;
            u -= u + m;
        } while (--rounds > 0);
        int z = w + m * m;
        int r = (z ^ Integer.bitCount(z) ^ m - a) + u;
        // Working in long lets Math.abs of Integer.MIN_VALUE give 2147483648 instead of a negative
        // int; adding a low byte and 1 keeps A and B at least 1, so the loop never takes a
        // remainder by zero.
        long A = Math.abs((long) a) + (m & 0xff) + 1L;
        long B = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (B != 0) { long tmp = A % B; A = B; B = tmp; }
        // The int expression m ^ (rotl(u, 10) - r) is widened with sign extension, so a negative
        // value sets all 32 high bits before the XOR with A.
        return A ^ (m ^ Integer.rotateLeft(u, 10) - r);
    }

    /** countStringsAlt — alternate counting approach for strings. */
    public Map<String, Integer> countStringsAlt(String[] keys) {
        int h = seed;
        int u = 381983185;
        int t = 0x16c499d1 ^ Integer.reverse(seed);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int sh = s == null ? 0 : s.hashCode();
            int m = (t + u) * 821;
            t += m - (h ^ seed);
            // Parsed as ((sh | t) ^ (t & 0x2a7)) > h; the string's hash enters only here and in
            // the suffix text.
            if (((sh | t) ^ t & 0x2a7) > h) {
                u = (u ^ (u >>> (u & 0x1f) ^ h * h)) - (t << (t & 0x1f) ^ ((h | seed) ^ h & 0x333));
            } else {
                t += u * u ^ t + t;
            }
            // The body runs once with next = 0, so the test rotl(t, 0) == 0 holds only when t is
            // 0.
            for (int left = 1; left > 0; left--) {
                int next = left - 1;
                if (Integer.rotateLeft(t, next & 0x1f) == next) {
                    t = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    h -= Integer.reverseBytes(u) ^ t ^ t + t;
                }
            }
            u = (h + h) * 743;
            // Same key form as countStrings: trimmed text plus one or two hex digits of a 0..1f
            // value, so some different texts can meet under one key.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 20) + t ^ h) & 0x1f);
            counts.put(key, counts.get(key) == null ? 1 : counts.get(key) + 1);
        } return counts;
    }

    /** prefixMapKeysAlt — alternate implementation for key prefixing. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int h = seed;
        Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        int u = 381982574;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // u += u + h doubles u and adds h before the key is mixed in.
            u += u + h;
            int x = u - h + u * u;
            // (u + h) & 3 selects; 0 and 1 have their own labels, 2 and 3 share the default, and
            // only case 0 uses the key hash.
            switch (u + h & 3) {
                case 0: u = Integer.rotateLeft(x, kh & 0x1f); break;
                case 1: h = Integer.rotateRight(u, h & 0x1f); break;
                default: u += (h | h) ^ h & 0xd0; break;
            }
            int w = h + Integer.rotateLeft(x, x & 0x1f);
            h = w ^ x >>> (w & 0x1f);
            // The new key is prefix + key + unsigned hex of rotl(u, 26) ^ h ^ x; h and u carry
            // across entries, so suffixes depend on entry order.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(u, 26) ^ h ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        } return out;
    }

    /** sortInsertion — hashes up to 32 ints and returns them insertion-sorted. */
    public int[] sortInsertion(int[] a, boolean descending) {
        int h = seed;
        int u = 381982884;
        int t = 0x16c498a4 ^ Integer.reverseBytes(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Parsed as u -= (t + t) ^ (u << (u & 0x1f)) ^ v, so the input enters by XOR.
            u -= t + t ^ u << (u & 0x1f) ^ v;
            int m = u | u;
            int w = h - ((u & 0x2b1 ^ m) + (Integer.reverseBytes(h) ^ u));
            t = m ^ u & 0x36b;
            h = Integer.rotateRight(u, (w ^ u - w) & 0x1f);
            int rounds = 2;
            // The do-while body runs twice.
            do {
                int z = u * h;
                t = (t ^ z) - (z + (seed + u) * 809);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(u, 16) + t ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Inserts out[i] into the sorted prefix by shifting larger values (smaller when
            // descending) one slot right; strict comparisons stop at equal values, so equal values
            // keep their order. Ascending [7, 3, 5]: i = 1 gives [3, 7, 5], i = 2 gives [3, 5, 7].
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = descending ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            // After the scan j is the slot left of the insertion point, -1 when the key goes
            // first.
            out[j + 1] = key;
        }
        return out;
    }

    /** sortMixed — hashes up to 32 ints and returns them insertion-sorted. */
    public int[] sortMixed(int[] a, boolean descending) {
        int h = seed;
        int u = 381983023;
        int t = 0x16c4992f ^ Integer.reverseBytes(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The input does not enter the state until after the four rounds, through the t update
            // and the default case.
            int m = Integer.rotateLeft(t, t & 0x1f) - u * h;
            for (int j = 0; j < 4; j++) {
                // Parsed as ((seed | t) ^ (t & 0x1e1)) == m; m and t can change between rounds.
                if (((seed | t) ^ t & 0x1e1) == m) {
                    t -= m + m - (Integer.bitCount(m) ^ h);
                } else {
                    m += h - t - (h - j);
                }
            }
            t ^= ((seed | h) ^ h & 0x251) + ((t | v) ^ t & 0x128);
            switch (Integer.rotateRight(t, h & 0x1f) & 3) {
                case 0: m ^= Integer.rotateLeft(m, t & 0x1f); break;
                case 1: m += (m ^ m) + (h + m); break;
                case 2: m -= Integer.rotateLeft(t, t & 0x1f) ^ (Integer.highestOneBit(m) ^ h); break;
                default: t += h * h - Integer.rotateRight(h, v & 0x1f); break;
            }
            u = h ^ t ^ Integer.rotateLeft(m, m & 0x1f);
            out[i] = Integer.rotateLeft(u, 24) + t ^ h;
        }
        // Same insertion sort as sortInsertion, written with a for loop; j ends at -1 when the key
        // belongs at index 0.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            for (; j >= 0; j--) {
                boolean shouldMove = descending ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** hashStringAlt — alternate string hash mixed with a salt. */
    public int hashStringAlt(String s, int salt) {
        int h = salt ^ seed;
        int u = 381983101;
        int t = Integer.reverse(h) ^ 0x16c4997d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = h - (u + u);
            // m ^ m cancels, so w = m - (u + m) * 167.
            int w = m - (m ^ m ^ (u + m) * 167);
            // Parsed as w ^ (seed + w + t * c).
            int z = w ^ seed + w + t * c;
            t ^= t + z;
            Integer.rotateLeft(u, u & 0x1f);
            for (int j = 0; j < 4; j++) {
                u += Integer.reverseBytes(t) ^ u;
            }
            // Parsed as (z + c) ^ (u * u).
            h = z + c ^ u * u;
        }
        return Integer.rotateLeft(u, 23) - t ^ h;
    }

    /** cumulativeLongs — one long per int, summed cumulatively. */
    public long[] cumulativeLongs(int[] values) {
        int h = seed;
        int u = 381982364;
        int t = 0x16c4969c ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h + u - h cancels the old h, so h becomes u - (u << (u & 0x1f)).
            h += u - h - (u << (u & 0x1f));
            u -= Integer.rotateLeft(h, seed & 0x1f) - (Integer.highestOneBit(h) ^ u);
            // The input's low five bits set the shift of h before it is XORed into t.
            t ^= h << (v & 0x1f);
            switch (h - h & 3) {
                case 0: u += u; break;
                case 1: h = (h ^ Integer.bitCount(t)) + ((v | t) ^ t & 0x275); break;
                default: u ^= (v | t) ^ t & 0x113 ^ Integer.rotateRight(h, t & 0x1f); break;
            }
            // acc is a wrapping long sum, so out[i] is the sum of the packed values 0..i modulo
            // 2^64, and out[i] - out[i - 1] gives back element i's packed value.
            acc += (long) (Integer.rotateLeft(u, 22) ^ h ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        } return out;
    }

    /** scaleDoublesMixed — mixed numeric scaling variant for doubles. */
    public double[] scaleDoublesMixed(double[] values) {
        int h = seed;
        int u = 381982709;
        int t = 0x16c497f5 ^ Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            double v = values[i];
            // Only the low 32 bits of the double's bit pattern are used, and all products wrap.
            h = h * u - ((int) Double.doubleToLongBits(v) + u) * 125 + ((seed + u) * 81 + (u + t) * 357);
            t -= (h | t) ^ h & 0xec;
            parts[0] = u + u;
            parts[1] = h + u;
            parts[2] = h * t;
            // Each of the three parts is folded into u in turn, using its low five bits as an
            // arithmetic shift of u.
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                u -= (h ^ part) - (u >> (part & 0x1f));
            }
            u ^= u ^ u;
            // The factor lies in 1..128 and the divisor |t| + 1 is at least 1, so zero stays zero
            // and the sign of v is kept.
            out[i] = v * (((Integer.rotateLeft(u, 7) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        } return out;
    }

    /** mixViaHelper — mixes an int after folding it with the shared HashMixer. */
    public int mixViaHelper(int in) {
        // A new HashMixer is built on every call and only its foldInt result is used; every later
        // step depends on that folded value and seed.
        HashMixer hm = new HashMixer();
        int h = hm.foldInt(in);
        int m = seed ^ h;
        int t = Integer.bitCount(m) ^ 0x16c498b9;
        for (int i = 0; i < 2; i++) {
            if ((Integer.highestOneBit(m) ^ 0x16c498b9) > m) {
                t = t & 0xfb ^ (t | m);
            } else {
                // (t | t) ^ (t & 0x32a) is t with the 0x32a bits cleared.
                m = (t | t) ^ t & 0x32a;
            }
        }
        int w = m - (m >> (h & 0x1f));
        // + binds before ^, so z = t ^ (381982905 + seed).
        int z = t ^ 381982905 + seed;
        // Parsed as (z >>> (seed & 0x1f)) ^ (381982905 + z).
        int r = z >>> (seed & 0x1f) ^ 381982905 + z;
        int y = w + Integer.rotateRight(r, w & 0x1f);
        return Integer.rotateLeft(r, 13) + z ^ y;
    }

    /** negativeCumulative — one long per int, subtracted cumulatively. */
    public long[] negativeCumulative(int[] values) {
        int h = seed;
        int u = 381983043;
        int t = 0x16c49943 ^ Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t += (u + t) * 691 - (h + v) * 285;
            u -= (u + v) * 123 - ((u | t) ^ u & 0x1fd);
            h += Integer.rotateRight(u, t & 0x1f) - Integer.rotateLeft(u, v & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Parsed as u - ((h * h) ^ (u + u)).
                int m = u - (h * h ^ u + u);
                u = m + (m + h);
            }
            // Each packed value is subtracted from acc, so out[i] is the negated wrapping sum of
            // values 0..i and out[0] is the negation of the first.
            acc -= (long) (Integer.rotateLeft(u, 24) - t ^ h) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        } return out;
    }

    /** charBuckets — 6-bucket histogram of hashed chars, read backwards. */
    public int[] charBuckets(String s) {
        int h = seed;
        int u = 381983125;
        int t = 0x16c49995 ^ Integer.bitCount(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m;
            // The test is true for every negative h as well as small non-negative ones, since
            // bitCount is at most 32.
            if ((Integer.bitCount(h) ^ h) <= 16) {
                m = u & 0x119 ^ (seed | u);
                t -= t + m;
            } else {
                m = u - (t - c);
            }
            int w = h ^ t * seed;
            u = m - (w >> (m & 0x1f));
            int z = w + (Integer.rotateLeft(t, seed & 0x1f) - u * c);
            int r = z + (c + z ^ z - u);
            h = r + t + u * r;
            // Clearing the sign bit keeps bucket % 6 in 0..5; each character then adds a weight of
            // 1 to 4.
            int bucket = (Integer.rotateLeft(u, 22) + t ^ h) & 0x7fffffff;
            buckets[bucket % 6] += (t & 3) + 1;
        }
        return buckets;
    }

    /** bucketIntegers — groups masked ints into 16 hash buckets, read backwards. */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        // Reads the first n ints from last to first into a TreeMap, so keys iterate in ascending
        // order within 0..15 and only buckets that got a value exist; each list keeps the reversed
        // reading order.
        int h = seed;
        int u = 381982879;
        int t = 0x16c4989f ^ Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int lv = values[n - 1 - i];
            int m = h + (u ^ lv ^ (h + seed) * 357);
            parts[0] = (u + seed) * 251;
            parts[1] = seed + m;
            parts[2] = u - m;
            for (int j = 0; j < 3; j++) {
                u ^= parts[j] + t ^ (Integer.reverse(seed) ^ m);
            }
            // >> is arithmetic, so a negative m keeps its sign in h.
            h = m >> (t & 0x1f);
            t ^= h * t;
            // The sign bit is cleared before % 16 so the key is 0..15.
            int key = ((Integer.rotateLeft(u, 26) - t ^ h) & 0x7fffffff) % 16;
            List<Integer> l = buckets.get(key);
            if (l == null) { l = new ArrayList<>(); buckets.put(key, l); }
            // Stores lv ^ t rather than the input; t has already been updated for this element, so
            // the stored number matches the input only when that t is 0.
            l.add(lv ^ t);
        }
        return buckets;
    }

    /** countStringsSeeded — seeded counting variant for strings. */
    public Map<String, Integer> countStringsSeeded(String[] keys) {
        int h = seed;
        int u = 381982266;
        int t = 0x16c4963a ^ Integer.reverse(h);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int sh = s == null ? 0 : s.hashCode();
            int[] parts = new int[3];
            // The string enters the state through bitCount(sh) here and through sh itself when u
            // is rebuilt.
            t = (u >>> (seed & 0x1f)) + (t ^ Integer.bitCount(sh));
            parts[0] = Integer.reverse(t) ^ u;
            parts[1] = (u | h) ^ u & 0x1e0;
            parts[2] = t * t;
            for (int j = 0; j < 3; j++) {
                t -= parts[j] ^ t;
            }
            Integer.reverseBytes(u);
            Integer.reverseBytes(t);
            // t ^ t is 0, so u = sh * t + (h + h) * 67; nothing in the loop assigns h, so it stays
            // equal to seed.
            u = sh * t + ((h + h) * 67 + (t ^ t));
            // The key is trimmed text plus one or two hex digits of a 0..1f value.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 3) + t ^ h) & 0x1f);
            counts.put(key, counts.get(key) == null ? 1 : counts.get(key) + 1);
        }
        return counts;
    }

    /** mixBytesThird — third byte mixing variant. */
    public byte[] mixBytesThird(byte[] in, int salt) {
        int h = salt ^ seed;
        int u = 381982845;
        int t = Integer.reverse(h) ^ 0x16c4987d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            for (int j = 0; j < 3; j++) {
                // Rotating u right by j (0, 1, 2) before comparing makes the branch depend on the
                // round number.
                if (Integer.rotateRight(u, j & 0x1f) >= j) {
                    int m = seed + h;
                    t = Integer.rotateRight(u, t & 0x1f) ^ m;
                } else {
                    u ^= ((t | j) ^ t & 0x398) - Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            int w = t - (t * u + (u ^ t));
            int z;
            // The rotated u is compared as a signed int, so every negative value passes; the input
            // byte enters only on this branch, otherwise the output at this position does not
            // depend on v.
            if (Integer.rotateLeft(u, seed & 0x1f) <= 19) {
                w -= Integer.lowestOneBit(v) ^ u;
                h -= u;
                z = (seed + w) * 279;
            } else {
                z = (seed + u) * 681;
            }
            h ^= z;
            u -= (u | h) ^ u & 0x11a ^ w * w;
            t = (w + u) * 669;
            // The cast keeps the low eight bits of (rotl(u, 17) - t) ^ h.
            out[i] = (byte) (Integer.rotateLeft(u, 17) - t ^ h);
        }
        return out;
    }

    /** scaleDoublesSeeded — seeded numeric scaling for doubles. */
    public double[] scaleDoublesSeeded(double[] values) {
        int h = seed;
        int u = 381982728;
        int t = 0x16c49808 ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            t += Integer.reverseBytes(seed) ^ h ^ (t + h) * 477;
            int m = h + (h * t ^ (Integer.lowestOneBit(h) ^ t));
            for (int j = 0; j < 2; j++) {
                // The input bits multiply u in each of the two rounds, so a double whose low word
                // is 0 drops that product term.
                u = u + ((u ^ m) - u * bits) + ((m | t) ^ m & 0x198);
            }
            // The input's low five bits also set the rotate of m in the first part.
            int[] parts = {Integer.rotateLeft(m, bits & 0x1f), (t + m) * 227};
            for (int j = 0; j < 2; j++) {
                u ^= u - parts[j];
            }
            // u ^ u is 0, so h = m ^ (bits * u).
            h = m ^ (bits * u ^ (u ^ u));
            // The factor lies in 1..128 and the divisor |t| + 1 is at least 1, so zero stays zero
            // and the sign of v is kept.
            out[i] = v * (((Integer.rotateLeft(u, 14) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        } return out;
    }

    /** rehashMapKeys — prefixes each key and appends a hex hash to it. */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int u = 381982627;
        int t = 0x16c497a3 ^ Integer.reverseBytes(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // t - (t - seed) reduces to seed, so m equals seed at every entry and the following
            // test takes the same branch for all entries of a call.
            int m = t - (t - seed);
            if (((m | m) ^ m & 0x1c9) != 22) {
                h ^= m + m ^ m * m;
                t = m ^ u + kh;
            } else {
                t = m - ((m | h) ^ m & 0x32e);
            }
            int w = h + kh + (u + seed);
            int r = w & 0x1f;
            int z = u + (u >> r);
            int mixed;
            // (z ^ seed) & 3 selects; 0 and 1 have their own labels, 2 and 3 share the default,
            // and every path mixes in the key hash.
            switch ((z ^ seed) & 3) {
                case 0: mixed = z ^ (t ^ seed ^ (z + w) * 311); break;
                case 1: mixed = z - (t - kh); break;
                default: mixed = z ^ ((w ^ kh) - (t ^ w)); break;
            }
            int y = (t + seed) * 627;
            u = mixed - (Integer.lowestOneBit(seed) ^ mixed ^ y);
            h = w - (kh * t + Integer.rotateRight(w, r));
            // The key is prefix + key + unsigned hex of (rotl(u, 13) + t) ^ h; u, h and t carry
            // across entries, so suffixes depend on entry order.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(u, 13) + t ^ h);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** accumulateLongs — one long per int, summed cumulatively. */
    public long[] accumulateLongs(int[] values) {
        int u = 381982259;
        int t = 0x16c49633 ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // The input's low five bits are its only contribution, setting the left shift of u;
            // inputs 1 and 33 therefore give the same m.
            int m = (u >>> (t & 0x1f)) + (u << (values[i] & 0x1f));
            // Adds seed * t four times, so m gains 4 * seed * t with wraparound.
            for (int j = 0; j < 4; j++) m += seed * t;
            for (int left = 1; left > 0; left--) {
                u -= t * seed;
                m -= Integer.rotateRight(m, seed & 0x1f);
            }
            int r = u & 0x1f;
            u ^= Integer.rotateRight(t, r);
            // Parsed as (rotl(u, 29) ^ (m - (t >>> r)) ^ t) in the high word and u in the low
            // word, added to the wrapping sum acc.
            acc += (long) (Integer.rotateLeft(u, 29) ^ m - (t >>> r) ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        } return out;
    }

    /** prefixKeysHashed — prefixes each key and appends a hex hash to it. */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int u = Integer.reverse(seed) ^ 0x16c497e7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] parts = new int[3];
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            parts[0] = (381982695 + kh) * 789;
            parts[1] = u * seed;
            parts[2] = seed + 381982695;
            for (int j = 0; j < 3; j++) {
                // u -= u - parts[j] sets u to parts[j], so after the loop u equals parts[2], seed
                // + 381982695, for every entry; the suffix then depends only on seed and the low
                // five bits of the key's hashCode, not on earlier entries.
                u -= u - parts[j];
            }
            int m = (381982695 + u) * 917 + seed * 381982695;
            u -= Integer.rotateRight(381982695, kh & 0x1f);
            int w = m + 381982695;
            int x = w * 911 ^ w;
            int y;
            // u - x == u holds only when x is 0.
            if (u - x == u) {
                x -= seed * 381982695;
                y = x >> 7;
            } else {
                y = 0x16c497e7 ^ u ^ ((seed | x) ^ x & 0x27b);
            }
            int d = x - y;
            int r = d + (Integer.rotateRight(u, d & 0x1f) ^ d >>> (u & 0x1f));
            // The key is prefix + key + unsigned hex of (rotl(381982695, 9) - u) ^ r; keys whose
            // hashCodes share their low five bits get the same suffix.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(381982695, 9) - u ^ r);
            out.put(nk, String.valueOf(e.getValue()));
        } return out;
    }

}
