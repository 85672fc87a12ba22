/*
 * Derives scrambled values from ints, longs, doubles, strings, maps and 2-D arrays by running
 * small register machines seeded from the public `state` field and fixed constants. Every method
 * copies `state` into locals and reads it again inside its loops, but no method assigns it.
 * Results therefore depend only on the arguments and the current `state`, and calls may come in
 * any order. Each method visits a bounded prefix of its input (32 elements, 16 by 16 rows, or 64
 * characters) and updates its registers per element with wrapping int arithmetic, rotations and
 * shifts. It then projects them into a hash, bucket index, scale factor, split decision or
 * printable character. Java precedence governs the dense expressions: additive before shifts,
 * shifts before relational, then &, ^ and |, so `a ^ b + c` means `a ^ (b + c)`.
 */
package app.hash98;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Starting point and per-step input for every method; nothing in this class writes it, so two
     * calls with the same arguments agree as long as outside code leaves it unchanged.
     */
    public int state = 215052;
    /**
     * Final, so it keeps the constructor's value for the object's lifetime.
     */
    public final long seed;

    /**
     * Every instance starts from the same `state` initializer, so fresh instances give identical
     * results.
     */
    public HashMixer() {
        seed = 716180963L;
    }

    /**
     * Spreads weight over 15 counters: each of the first 64 characters adds between 1 and 4 to one
     * counter, so the counts sum to between n and 4n; null or empty text gives 15 zeros.
     */
    public int[] charHistogram(String text) {
        int s = state;
        int x = Integer.reverseBytes(s) ^ 0x2ab00f3d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // `x >> (x & 0x1f)` is an arithmetic shift, so a negative x stays negative; only when
            // the shifted x equals s is the extra XOR step skipped.
            if (x >> (x & 0x1f) != s) {
                s ^= x & 0x11f ^ (x | s) ^ x >>> (s & 0x1f);
            }
            int shift = c & 0x1f;
            // The character's low five bits choose the rotation, e.g. 'A' (65) gives 65 & 31 = 1,
            // and the full character value is also added, so characters sharing low bits still
            // move s differently.
            s -= Integer.rotateLeft(s, shift) - (c + 716181309) * 941;
            x = 1432362618 - (s << shift);
            // Masking with 0x7fffffff drops the sign bit so `% 15` lands in 0..14 instead of going
            // negative; a masked value of 47 picks slot 2, which then grows by (x & 3) + 1.
            counts[((Integer.rotateLeft(716181309, 13) ^ s ^ x) & 0x7fffffff) % 15] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(length, 32) doubles, each the input times a factor from 1 to 128 divided by |y|
     * + 1; null gives an empty array. The scale is positive and finite, so sign and zero are kept
     * and NaN stays NaN.
     */
    public double[] hashDoubles(double[] in) {
        int s = state;
        int x = 716181751;
        int y = Integer.bitCount(s) ^ 0x2ab010f7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so a value such as 1.0
            // (0x3FF0000000000000) contributes b = 0.
            int b = (int) Double.doubleToLongBits(in[i]);
            int cur = state;
            // The low two bits of x ^ state pick the step; values 2 and 3 both take the shift
            // step.
            int splitCase = (x ^ cur) & 0x3;
            switch (splitCase) {
                case 0: s ^= y - b + ((y | cur) ^ y & 0x6f); break;
                case 1: y += (b + y) * 489 ^ (s + cur) * 669; break;
                default: s += y << (x & 0x1f); break;
            }
            int m = y ^ (x + s) * 291 + (x >> (cur & 0x1f));
            x -= s ^ cur;
            int shift = m & 0x1f;
            s ^= (m >> shift) - x * m;
            y = m - (s >> shift ^ m * m);
            // Casting y to double before Math.abs matters: for the int Integer.MIN_VALUE, int
            // Math.abs stays negative, while as a double it becomes 2147483648, so the divisor is
            // at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(x, 30) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0..12 of a TreeMap, so iteration runs in ascending key
     * order; values are visited last to first and each list stores v ^ y rather than the raw
     * input.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] in) {
        int x = 716181274;
        int y = Integer.reverse(state) ^ 0x2ab00f1a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            // `x - x` is always 0, so XORing with `zero` passes the other operand through
            // unchanged.
            int zero = x - x;
            // The two rounds add state to y twice and Integer.highestOneBit(state) to x twice.
            for (int i2 = 0; i2 < 2; i2++) {
                int cur = state;
                y += zero ^ cur;
                x += Integer.highestOneBit(cur) ^ zero;
            }
            y += Integer.rotateLeft(zero, x & 0x1f);
            // Clears x's highest set bit, e.g. 0b1011 becomes 0b0011; low is 0 when x has at most
            // one bit set.
            int low = Integer.highestOneBit(x) ^ x;
            int s = state;
            int t = (low - ((y | s) ^ y & 0x203)) * s;
            // The same top-bit clearing on t; the branch decides whether v feeds x through a
            // rotation or simply resets y to x + v.
            if ((Integer.highestOneBit(t) ^ t) > 27) {
                int u = x ^ t ^ y - v;
                x = u ^ state + t + Integer.rotateLeft(u, v & 0x1f);
            } else {
                y = x + v;
            }
            // The sign bit is masked before `% 13`, so the key stays in 0..12.
            int idx = ((t ^ Integer.rotateLeft(x, 11) - y) & 0x7fffffff) % 13;
            List<Integer> list = m.get(idx);
            // A bucket's list is created on its first hit; within a list, entries follow
            // processing order, which is reverse input order.
            if (list == null) { list = new ArrayList<Integer>(); m.put(idx, list); }
            list.add(v ^ y);
        }
        return m;
    }

    /**
     * Copies a map into a new LinkedHashMap that keeps the source's iteration order, renaming each
     * key to prefix + key + a hex suffix drawn from the registers. A null map gives an empty map,
     * and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int s = state;
        int y = Integer.reverseBytes(s) ^ 0x2ab0114b;
        int x = 716181835;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null"; null values get the same treatment
            // below.
            String k = String.valueOf(e.getKey());
            int t = s - ((x << (x & 0x1f)) - Integer.rotateLeft(x, y & 0x1f));
            x = (Integer.bitCount(y) ^ t) + (Integer.lowestOneBit(y) ^ y);
            int cur = state;
            s = (t >>> (x & 0x1f)) + (y ^ cur);
            y = cur + s + (y ^ Integer.reverseBytes(y));
            // op is the low two bits of y ^ s, so one of cases 0..3 runs for each entry.
            int op = (y ^ s) & 0x3;
            switch (op) {
                case 0: y = s * x ^ y; break;
                case 1: s -= x ^ y; break;
                case 2: s ^= y + s - (x - state); break;
                case 3: s = state ^ x; break;
                default: x -= x * state + ((state | y) ^ y & 0xd1); break;
            }
            // Integer.toHexString prints the suffix unsigned, e.g. -1 becomes "ffffffff". Two
            // source keys can yield the same new key (such as "a" with suffix "1f" and "a1" with
            // suffix "f"); put then keeps the later value at the earlier key's position.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 17) - y ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashDoubles: min(length, 32) outputs, each the input times (1..128)/(|y| +
     * 1), with null giving an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int s = state;
        int x = 716181050;
        int y = Integer.bitCount(s) ^ 0x2ab00e3a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // b is y minus the low 32 bits of the input's bit pattern, and the input reaches the
            // registers only through x on the next line.
            int b = y - (int) Double.doubleToLongBits(in[i]);
            int cur = state;
            x += b ^ ((x | cur) ^ x & 0x1e3);
            s ^= (y + y) * 893;
            y = y + ((Integer.highestOneBit(cur) ^ x) - (x >> (s & 0x1f))) ^ s + x;
            // Four rounds, k = 3 down to 0; the test reads ((y | k) ^ (y & 0x2b5)) < k, a signed
            // comparison that holds for any negative left side.
            for (int k = 3; k >= 0; k--) {
                if (((y | k) ^ y & 0x2b5) < k) {
                    s -= y + x;
                } else {
                    y ^= (state | s) ^ s & 0x232 ^ Integer.rotateRight(s, s & 0x1f);
                }
            }
            // Same output step as hashDoubles; only the rotation amount and the register values
            // differ.
            out[i] = in[i] * (((Integer.rotateLeft(x, 18) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and state into u, w and r, then returns the gcd of two operands built from |a|
     * and |b|, XORed with a register combination.
     */
    public long euclidHash(int a, int b) {
        int g = a ^ b ^ state;
        int p = Integer.reverse(g) ^ 0x2ab01026;
        // Additive operators bind before ^, so this is the constant XOR ((g - p) - (constant ^
        // a)).
        int q = 0x2ab01026 ^ g - p - (0x2ab01026 ^ a);
        int r = (p | q) ^ q & 0x1b6;
        int s = state;
        int u = g ^ (g * q ^ q * s);
        int w = (q ^ Integer.reverseBytes(s)) - state * u;
        for (int k = 0; k < 3; k++) {
            // Three rounds: one branch sets u to r with its top set bit cleared, the other rotates
            // r by its own low five bits.
            if (Integer.rotateLeft(w, w & 0x1f) != 26) {
                u = Integer.highestOneBit(r) ^ r;
            } else {
                r = Integer.rotateLeft(r, r & 0x1f);
            }
        }
        // A signed comparison of r ^ a against a decides whether u or w is rebuilt before the gcd.
        if ((r ^ a) <= a) {
            int t = (u ^ w) + w * a;
            u = t - ((r ^ t) - (r >>> (state & 0x1f)));
        } else {
            w = Integer.rotateRight(u, w & 0x1f) ^ r >> (a & 0x1f);
        }

        // Euclid's algorithm on the two derived values
        long d = Math.abs((long) a) + (u & 0xff) + 1L;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648, and adding
        // (w & 0xff) + 1 makes both operands at least 1, so the loop starts with e > 0 and ends
        // with d >= 1.
        long e = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's remainder loop: for d = 12, e = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving d = 6.
        while (e != 0) { long tmp = d % e; d = e; e = tmp; }
        // The right side is computed in 32 bits and sign-extended for the long XOR, so a negative
        // mix flips all high 32 bits of the gcd.
        return d ^ (u ^ Integer.rotateLeft(w, 29) ^ r);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a long; null rows are skipped, and a null or
     * empty array returns a value fixed by state alone.
     */
    public long hashIntRowsBackward(int[][] rows) {
        int s = state;
        int x = 716181567;
        int y = Integer.reverseBytes(s) ^ 0x2ab0103f;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Indexes from m - 1 down to 0, reversing only the first 16 entries: a row of 20
                // reads indices 15..0 and never 16..19.
                int w = rows[i][m - 1 - j];
                int shift = w & 0x1f;
                int t = y - (x >> shift);
                int u;
                if ((s + x) * 235 <= t) {
                    x = (s | t) ^ s & 0xf2 ^ s * s;
                    u = t - (((s | s) ^ s & 0x5f) - (x ^ s));
                } else {
                    u = t ^ (Integer.rotateLeft(x, x & 0x1f) ^ (s ^ w));
                }
                int z = u - s * u;
                int cur = state;
                // The low two bits of (s & 0x34a) ^ (s | state) pick the case; case 3 changes z,
                // which feeds y on the next line.
                switch ((s & 0x34a ^ (s | cur)) & 3) {
                    case 0: s += (z | w) ^ z & 0x3cf; break;
                    case 1: s += w + s; break;
                    case 2: s ^= (x + cur) * 571; break;
                    case 3: z = x - z - w * x; break;
                    default: x += (z >>> shift) - (s ^ z); break;
                }
                // (x | x) ^ (x & 0x31e) is x with the bits of 0x31e cleared.
                y = z - ((x + x) * 863 - ((x | x) ^ x & 0x31e));
                int r = s - cur * x;
                // With wrapping arithmetic r - (x + r) equals -x, so s leaves every element as the
                // negation of x.
                s = r - (x + r);
            }
        }
        // The shifted value forms the high word, and x & 0xffffffffL (masked after sign extension)
        // forms the low word, so the low 32 bits of the result are always the final x.
        return (long) (Integer.rotateLeft(x, 3) + y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, last to first, into a long whose low 32 bits are the final
     * x.
     */
    public long mixLongArray(long[] in) {
        int s = state;
        int x = 716180990;
        int y = Integer.reverseBytes(s) ^ 0x2ab00dfe;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long u = in[n - 1 - i];
            // Folds 64 bits to 32 by XORing the halves, e.g. 0x0000000100000002 gives 1 ^ 2 = 3.
            int v = (int) (u ^ (u >>> 32));
            int t = y ^ s * s + (s + x);
            // x - x is 0, so this amounts to x += t - state.
            x -= x - x - (t - state);
            int w = t + (s + v);
            Integer.bitCount(w);
            // Three doublings multiply x by 8 with wraparound.
            for (int k = 0; k < 3; k++) {
                x += x;
            }
            int z;
            // Signed comparison of the rotated s with v; the first branch also multiplies x by
            // state, so a state of 0 zeroes x there.
            if (Integer.rotateRight(s, w & 0x1f) < v) {
                x *= state;
                z = v + x;
            } else {
                // Precedence makes this (s - s) ^ (w + x), which is just w + x.
                z = s - s ^ w + x;
            }
            y = w - z;
        }
        return (long) (Integer.rotateLeft(x, 14) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, visited last to first, into pieces that each hold their
     * characters in reversed order, so joining the pieces gives the reversed prefix. Null or empty
     * text gives an empty array.
     */
    public String[] splitReversed(String text) {
        int s = state;
        Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = 716181406;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int now = state;
            // Mixes the running s and x; the character itself enters only through its bit count in
            // w.
            int t = (s + x) * 341;
            int u = t - x - Integer.rotateRight(x, now & 0x1f);
            x ^= (Integer.lowestOneBit(x) ^ t) + (t + x) * 883;
            int w = Integer.bitCount(c) ^ t;
            int z = t ^ Integer.lowestOneBit(state) ^ w;
            // After precedence this is ((z | 1) ^ (z & 0x88)) + u.
            s = ((z | 1) ^ z & 0x88) + u;
            cur.append(c);
            // A piece closes after the current character when bit 2 of s ^ (rotateLeft(x, 12) + z)
            // is clear.
            if (((s ^ Integer.rotateLeft(x, 12) + z) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so characters after the last closing test are kept.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same plan as euclidHash with different mixing: z, q and w are derived first, then the gcd of
     * operands built from |a| and |b| is XORed with them.
     */
    public long euclidMix(int a, int b) {
        int g = a ^ b ^ state;
        int p = Integer.reverse(g) ^ 0x2ab01044;
        int q = 0x2ab01044 ^ g + 716181572;
        int r = g - (state + q ^ q + g);
        int u;
        // p * p wraps, so this compares a truncated square with q as signed ints and may hold even
        // for large p.
        if (p * p <= q) {
            u = r ^ (q + r) * 21 + (Integer.reverseBytes(q) ^ p);
            q ^= u * q ^ (q + u) * 667;
        } else {
            u = Integer.rotateRight(p, a & 0x1f);
        }
        int shift = u & 0x1f;
        // << binds before &, so this is (q << shift) & 3; whenever shift >= 2 the low bits are
        // zero and case 0 runs, leaving cases 1 to 3 for shift 0 or 1.
        switch (q << shift & 3) {
            case 0: u += Integer.rotateRight(u, shift) ^ q >> (a & 0x1f); break;
            case 1: q = (q + q) * 361 ^ Integer.rotateRight(u, p & 0x1f); break;
            case 2: u -= (state + u) * 973; break;
            case 3: p = state + p - (p ^ u); break;
            default: p -= (q ^ p) + (p - state); break;
        }
        int w = p + ((Integer.lowestOneBit(q) ^ p) - ((q | a) ^ q & 0x2b9));
        int z = u + (Integer.reverseBytes(a) ^ w);

        // Euclid's algorithm on the two derived values
        long d = Math.abs((long) a) + (z & 0xff) + 1L;
        // Same operand construction as euclidHash: widened absolute value plus a byte plus one, so
        // both operands are at least 1.
        long e = Math.abs((long) b) + (q & 0xff) + 1L;
        while (e != 0) { long tmp = d % e; d = e; e = tmp; }
        // Parsed as d ^ (z ^ (rotateLeft(q, 20) - w)), with the int sign-extended before the long
        // XOR.
        return d ^ (z ^ Integer.rotateLeft(q, 20) - w);
    }

    /**
     * Folds up to the first 32 longs, last to first, into a long whose low word is the final x.
     */
    public long hashLongArray(long[] in) {
        int s = state;
        int x = 716181367;
        int y = Integer.reverse(s) ^ 0x2ab00f77;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long u = in[n - 1 - i];
            int v = (int) (u ^ (u >>> 32));
            int x2 = y - (y + v + x * v);
            int c2 = 3;
            // The do-while runs exactly three times per element.
            do {
                // s changes only when the wrapped product x * x2 equals s; otherwise x is rebuilt
                // from x2.
                if (x * x2 == s) {
                    s ^= (x2 >>> (v & 0x1f)) - (x ^ v);
                } else {
                    x = (x2 << (x & 0x1f)) - ((state | x2) ^ x2 & 0x214);
                }
            } while (--c2 > 0);

            int rot = Integer.rotateRight(s, s & 0x1f);
            // rot | rot is rot, so y is rot with the bits of 0x35f cleared, e.g. rot = 0xfff gives
            // 0xca0.
            y = rot & 0x35f ^ (rot | rot);
            x += (state + s) * 67 - (x ^ y);
        }

        return (long) (Integer.rotateLeft(x, 27) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 elements whose derived value equals q, or -1
     * when none matches or the array is null or empty; a later match overwrites an earlier one.
     */
    public int lastIndexOfMix(int[] in, int q) {
        int x = state ^ q;
        int y = Integer.reverseBytes(x) ^ 0x2ab00f62;
        int n2 = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1, n3 = 716181346;

        for (int i = 0; i < n2; i++) {
            int v = in[i];
            // Reduces to y & 0x64: y ^ (y & 0x64) clears those bits, and subtracting it leaves
            // only them, e.g. y = 0xff gives 0x64.
            int x2 = y - ((y | y) ^ y & 0x64);
            // Three rounds fold x2 and x into n3 and feed n3 back into x; n3 lives outside the
            // loop and so carries history across elements.
            for (int i2 = 0; i2 < 3; i2++) {
                n3 ^= Integer.highestOneBit(n3) ^ x ^ (n3 + x2) * 977;
                x ^= n3 >>> (state & 0x1f);
            }
            Integer.rotateLeft(x2, state & 0x1f);
            int n4 = x2 + (v + n3);
            x = (Integer.lowestOneBit(n4) ^ n4) + (Integer.reverseBytes(state) ^ n4);
            int s = state;
            y = n4 ^ (s + x ^ n4 - s);
            // Precedence groups this as ((rotateLeft(n3, 21) - y) ^ x) == q.
            if ((Integer.rotateLeft(n3, 21) - y ^ x) == q) idx = i;
        }

        return idx;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed step values for elements 0..i, so
     * out[i] ^ out[i - 1] recovers step i alone.
     */
    public long[] cumulativeHashes(int[] in) {
        int s = state;
        int x = 716181003;
        int y = Integer.reverse(s) ^ 0x2ab00e0b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = x & 0x1f;
            int t = y ^ Integer.rotateLeft(y, shift);
            // x ^ x is 0, so y becomes t + (t + x), that is 2t + x with wraparound.
            y = t + (x ^ x ^ t + x);
            // + binds before &, so the case is (s + x) & 3.
            switch (s + x & 3) {
                case 0: y -= (y >>> shift) + (Integer.lowestOneBit(x) ^ s); break;
                case 1: {
                    int low = Integer.lowestOneBit(x) ^ s;
                    y ^= Integer.rotateRight(x, state & 0x1f) ^ low;
                    break;
                }
                case 2: s = (y >>> shift) - (y - s); break;
                case 3:
                    Integer.rotateRight(s, v & 0x1f);
                    Integer.rotateLeft(y, shift);
                    break;
            }
            int d = y - v;
            int r = Integer.reverse(s) ^ y;
            // Combines the reversed s with d and r, so both y and v reach the next s.
            s = (Integer.reverse(s) ^ d) + r;
            x = y >> (d & 0x1f);
            // each entry folds in all previous ones
            acc ^= (long) (Integer.rotateLeft(x, 31) - y ^ s) << 32 ^ x & 0xffffffffL;
            // Stores the accumulator, so the last entry already summarizes every processed
            // element.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines a, b and state into one int through a fixed three-round loop.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2ab01190;
        int x2 = x - (Integer.lowestOneBit(716181904) ^ x);
        int n3 = x2 - (a ^ x2 ^ ((x2 | y) ^ x2 & 0x3e));
        // Parsed as state ^ constant ^ (constant << (n3 & 0x1f)).
        int x3 = state ^ 0x2ab01190 ^ 716181904 << (n3 & 0x1f);
        for (int i = 0; i < 3; i++) {
            // The wrapped product equals n3 when n3 is 0 or, for example, when x3 is 1; otherwise
            // x3 absorbs 2 * n3.
            if (x3 * n3 == n3) {
                y -= Integer.highestOneBit(state) ^ n3 ^ x3 * y;
            } else {
                x3 ^= n3 + n3;
            }
        }
        int n5 = n3 ^ Integer.rotateLeft(x3, x3 & 0x1f);
        return Integer.rotateLeft(x3, 19) ^ n5 ^ y;
    }

    /**
     * Counts keys after trimming each one and appending a hex suffix from 0 to 1f, keeping
     * first-seen order. Equal inputs at different positions can get different suffixes and so land
     * in different counters; a null key counts as "" with hash 0.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int s = state;
        int x = 716181017;
        int y = Integer.reverse(s) ^ 0x2ab00e19;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> mm = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            // Cases 0 and 1 leave the registers alone; cases 2 and 3 stir x or y.
            switch ((Integer.reverseBytes(h) ^ x) & 3) {
                case 0:
                case 1:
                    break;
                case 2: {
                    int shift = x & 0x1f;
                    x ^= Integer.rotateRight(s, shift) ^ Integer.rotateRight(x, shift);
                    break;
                }
                case 3: y = y * x ^ Integer.rotateLeft(y, y & 0x1f); break;
                default: x -= (s ^ y) - (y - y); break;
            }
            s = (state + x) * 347;
            x -= (h + x) * 807;
            // Compares the wrapped (y + 1) * 885 with y; when they differ, x absorbs a scaled
            // doubling of itself and y with its lowest bit cleared.
            if ((y + 1) * 885 != y) {
                x += (x + x) * 597 ^ (Integer.lowestOneBit(y) ^ y);
            } else {
                s -= y + x - s * x;
            }
            y -= y * s;

            String norm = (k == null) ? "" : k.trim();
            // & 0x1f limits the suffix to 0..31, printed as "0" through "1f", e.g. 26 prints as
            // "1a".
            String key = norm + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ s) & 0x1f);
            Integer c = mm.get(key);
            // A first occurrence stores 1; a repeat stores the old count plus 1.
            mm.put(key, (c == null) ? 1 : c + 1);
        }
        return mm;
    }

    /**
     * Same counting contract as countKeys, with a different register path choosing the 0..1f
     * suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int s = state;
        int x = 716181482;
        int y = Integer.reverse(s) ^ 0x2ab00fea;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> mm = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int t;
            // Signed test on the byte-reversed hash XOR s; the first branch feeds state into x and
            // derives s from x.
            if ((Integer.reverseBytes(h) ^ s) >= 18) {
                x ^= s * x + state * x;
                s = Integer.rotateRight(x, x & 0x1f);
                t = x - h;
            } else {
                t = (s + y) * 61;
            }
            int u = s ^ t;
            int[] parts = new int[3];
            x += u - h + (u ^ x);
            int w = u ^ ((h + u) * 191 ^ y + u);
            s = w - (w ^ x);
            parts[0] = (x | s) ^ x & 0x99;
            parts[1] = Integer.reverse(state) ^ s;
            parts[2] = s ^ y;
            // Three rounds XOR parts[j] + s into y.
            for (int j = 0; j < 3; j++) {
                y ^= parts[j] + s;
            }

            String norm = (k == null) ? "" : k.trim();
            // The suffix is (rotateLeft(x, 29) ^ s ^ y) & 0x1f, again "0" through "1f".
            String key = norm + Integer.toHexString((Integer.rotateLeft(x, 29) ^ s ^ y) & 0x1f);
            Integer c = mm.get(key);
            mm.put(key, (c == null) ? 1 : c + 1);
        }
        return mm;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position; each output depends on
     * that element and, through s, x and y, on all earlier ones.
     */
    public int[] scrambleInts(int[] in) {
        int s = state;
        int x = 716181497;
        int y = Integer.reverse(s) ^ 0x2ab00ff9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // (y | y) ^ (y & 0x53) is y with the bits of 0x53 cleared.
            int t = s - (y ^ s ^ ((y | y) ^ y & 0x53));
            // Shifts y left by v's low five bits, then compares signed with x to pick the branch.
            if (y << (v & 0x1f) < x) {
                x += (y ^ x) - (v + x) * 159;
                // t += y - t simply sets t to y.
                t += y - t;
            } else {
                y += x * t ^ y + y;
            }
            // y ^ y is 0, so s becomes (t + state) * 247.
            s = (t + state) * 247 ^ (y ^ y);
            out[i] = Integer.rotateLeft(x, 3) ^ s ^ y;
        }
        return out;
    }

    /**
     * Forward counterpart of hashIntRowsBackward with its own mixing: up to 16 rows by 16 columns,
     * null rows skipped, and the low word of the result is the final x.
     */
    public long hashIntRows(int[][] rows) {
        int s = state;
        int x = 716181603;
        int y = Integer.bitCount(s) ^ 0x2ab01063;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = rows[i]; if (r == null) continue;
            int m = Math.min(r.length, 16);
            for (int j = 0; j < m; j++) {
                int w = rows[i][j];
                // (y | s) ^ (y & 0x3a); its low two bits pick the case.
                int sop = (y | s) ^ y & 0x3a;
                switch (sop & 3) {
                    case 0: s ^= (state + s) * 769; break;
                    case 1: y ^= Integer.rotateLeft(x, x & 0x1f); break;
                    case 2: s += (x << (w & 0x1f)) - Integer.rotateRight(s, w & 0x1f); break;
                    case 3: x += Integer.bitCount(w) ^ y ^ Integer.rotateLeft(y, x & 0x1f); break;
                    default: x ^= y + s; break;
                }
                int t = y * x ^ x;
                int cnt = 4;
                // Four rounds feed state and y into s, and a rotation of s into t.
                do {
                    s -= state * y - s * s;
                    t ^= Integer.rotateLeft(s, y & 0x1f);
                } while (--cnt > 0);

                // y ^ y is 0, so x becomes t + 990t + w + s, that is 991t + w + s with wraparound.
                x = t + ((y ^ y) + (t + t) * 495) + (w + s);
            }
        }
        return (long) (Integer.rotateLeft(x, 12) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with state through a three-round loop and a four-round loop.
     */
    public int mixInt(int a) {
        int t = state ^ a;
        int x = Integer.bitCount(t) ^ 0x2ab00f33;
        // Precedence gives (t - t) ^ ((state + t) * 289), so y is the constant plus (state + t) *
        // 289.
        int y = 716181299 + (t - t ^ (state + t) * 289);

        for (int i = 0; i < 3; i++) {
            if (x * t != y) {
                int rot = Integer.rotateLeft(t, a & 0x1f);
                x = (x ^ state) + rot;
            } else {
                // y ^ y is 0, so this branch leaves t unchanged.
                t += y ^ y;
            }
        }

        // Parsed as x ^ a ^ (x - a).
        int u = x ^ a ^ x - a;
        int v = u + (u - a ^ (u + u) * 545);
        int w = y ^ (Integer.highestOneBit(v) ^ v);
        int n2 = w + (w ^ v);
        Integer.reverse(v);
        Integer.reverseBytes(a);

        for (int i = 0; i < 4; i++) {
            // Four rounds of v ^= v - n2, each using the current v.
            v ^= v - n2;
        }

        return Integer.rotateLeft(n2, 3) - x ^ v;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals q, or -1; null or empty
     * input gives -1.
     */
    public int lastIndexOfHash(int[] in, int q) {
        int x = state ^ q;
        int y = 716181030;
        int z = Integer.bitCount(x) ^ 0x2ab00e26;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = x ^ Integer.rotateRight(z, z & 0x1f) + y * x;
            y += (Integer.bitCount(t) ^ z) + (Integer.bitCount(v) ^ y);
            // Unsigned shift of y by state's low five bits, followed by a signed comparison with
            // t.
            if (y >>> (state & 0x1f) < t) {
                z ^= t >>> (t & 0x1f);
                t ^= Integer.highestOneBit(t) ^ z;
            } else {
                y = t - z;
            }
            int u = t ^ Integer.rotateLeft(z, state & 0x1f) - ((v | y) ^ y & 0x27f);
            x = u ^ z * u;
            Integer.lowestOneBit(state);
            // Two rounds add y * x to z.
            for (int k = 0; k < 2; k++) {
                z += y * x;
            }
            // Grouped as ((rotateLeft(y, 24) - z) ^ x) == q; a later match overwrites idx.
            if ((Integer.rotateLeft(y, 24) - z ^ x) == q) idx = i;
        }
        return idx;
    }

    /**
     * Passes value through IntMixer2, then combines the result with state over four shift rounds.
     */
    public int mixExternal(int value) {
        int[] steps = new int[4];
        // A new IntMixer2 is built on every call.
        int z = new IntMixer2().mix(value);
        int x = state ^ z;
        int y = Integer.reverseBytes(x) ^ 0x2ab00e80;
        steps[0] = state + y;
        int shift = z & 0x1f;
        steps[1] = 716181120 >>> shift;
        steps[2] = 716181120 * z;
        steps[3] = x;
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds shifts x by the low five bits of the matching steps entry.
            y = y + x + (x << (steps[i] & 0x1f));
        }
        int t = 0x2ab00e80 ^ (y + z) * 865 - (716181120 - z);
        int rot = Integer.rotateLeft(t, y & 0x1f);
        // Groups as rotateLeft(t ^ (rot << shift), 25) ^ (x + (x >> (rot & 0x1f))) ^ rot.
        return Integer.rotateLeft(t ^ rot << shift, 25) ^ x + (x >> (rot & 0x1f)) ^ rot;
    }

    /**
     * Buckets the first 32 values, last to first, into keys 0..10 of a LinkedHashMap, so buckets
     * appear in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] in) {
        int s = state;
        int x = 716181508;
        int y = Integer.bitCount(s) ^ 0x2ab01004;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> mm = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            x -= (x + y) * 887;
            // s - s is 0, and s keeps the value of state for the whole call because the loop never
            // assigns it.
            int zero = s - s;

            for (int i2 = 0; i2 < 4; i2++) {
                y = (y + s) * 617 + ((state | x) ^ x & 0x248);
            }

            // y - (y + s) wraps to -s, so n4 is -state on every element.
            int n4 = y - (y + s);

            for (int i2 = 0; i2 < 2; i2++) {
                // Two rounds subtract s * v and n4 ^ its bit reverse from x, which is how v
                // reaches the bucket index.
                x = x - s * v - (Integer.reverse(n4) ^ n4);
            }

            // y ends each element as -state, so every stored entry is v ^ -state; with state = 5,
            // a value 7 is stored as 7 ^ -5 = -4.
            y = n4 + zero;

            int idx = ((Integer.rotateLeft(x, 12) - y ^ s) & 0x7fffffff) % 11;
            List<Integer> list = mm.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); mm.put(idx, list); }
            list.add(v ^ y);
        }
        return mm;
    }

    /**
     * Hashes the first 64 characters together with salt and state into one int; null counts as
     * empty, which gives a value from salt and state alone.
     */
    public int hashString(String text, int salt) {
        int y = salt ^ state;
        int x = 716181607;
        int z = Integer.reverse(y) ^ 0x2ab01067;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Three rounds fold y into z before the character is used.
            for (int k = 0; k < 3; k++) {
                if (x - x > 24) {
                    x += x + y - (x - z);
                } else {
                    z += (z | y) ^ z & 0xa1;
                }
            }
            int t = x + ((y | y) ^ y & 0x225);
            // Uses the low two bits of lowestOneBit(c) ^ t; lowestOneBit(c) is 0 for c = 0 and
            // otherwise a single bit, e.g. 'l' (108) gives 4.
            switch (3 & (Integer.lowestOneBit(c) ^ t)) {
                case 0: z = (z + y) * 177 ^ Integer.rotateLeft(z, z & 0x1f); break;
                case 1: y = y + z - ((z | z) ^ z & 0x81); break;
                case 2: y += (y | z) ^ y & 0x41; break;
                default: t += t + y; break;
            }
            int u = t >>> (t & 0x1f);
            int s = state;
            // Parsed as t + (u ^ (z << (s & 0x1f))) - (c + y - (s + y) * 629).
            x = t + (u ^ z << (s & 0x1f)) - (c + y - (s + y) * 629);
        }
        return Integer.rotateLeft(x, 27) - z ^ y;
    }

    /**
     * Buckets the first 32 values, last to first, into TreeMap keys 0..11 with ascending
     * iteration, storing v ^ y.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] in) {
        int s = state;
        int x = 716181709;
        int y = Integer.reverse(s) ^ 0x2ab010cd;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> mm = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            int x2 = x + x;
            int n3 = s + (x - v) + x2 * 395;
            int n4;

            // x2 is x doubled with wraparound, so this is a signed comparison of x2 * 257 with x.
            if (x2 * 257 >= x) {
                n4 = n3 + (y + x);
                y += y - x;
            } else {
                n4 = n3 - (x & 0x3db ^ (state | x));
            }

            x = Integer.rotateRight(n4, v & 0x1f) ^ n4 >>> (y & 0x1f);
            // Grouped as n4 ^ ((n4 - x) - ((y | v) ^ (y & 0x3a6))).
            s = n4 ^ n4 - x - ((y | v) ^ y & 0x3a6);

            // The sign bit is masked before % 12, giving keys 0..11.
            int idx = ((Integer.rotateLeft(x, 13) + y ^ s) & 0x7fffffff) % 12;
            List<Integer> list = mm.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); mm.put(idx, list); }
            list.add(v ^ y);
        }
        return mm;
    }

    /**
     * Replaces each of the first 32 inputs with a derived int, then sorts the derived values; the
     * inputs themselves do not appear in the output.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = state;
        int x = Integer.reverse(s) ^ 0x2ab010bd;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 2; k++) {
                // s ^= lob ^ s leaves s equal to Integer.lowestOneBit of the constant whatever s
                // held, so t below is the same on every element and only x carries history.
                s ^= Integer.lowestOneBit(716181693) ^ s;
            }
            int t = s ^ Integer.rotateRight(716181693, 29);
            int cur = state;
            int u = t ^ (x + cur) * 259;
            int w = u ^ ((cur + u) * 881 ^ Integer.rotateRight(x, x & 0x1f));
            x -= Integer.rotateRight(716181693, w & 0x1f) ^ (state ^ x);
            // v enters only here, through s, which reaches out[i] but is reset at the top of the
            // next element.
            s = w - ((0x2ab010bd ^ x) + (v + w) * 855);
            out[i] = Integer.rotateLeft(716181693, 7) + x ^ s;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Each pass finds the smallest value in positions i..n-1 (the largest when
                // descending); for [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2,
                // 3].
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            // The swap is a no-op when best == i; with n at most 32, the quadratic scan stays
            // short.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by (1..128)/(|y| + 1); the inputs never enter the
     * registers, so the factors depend only on state and position.
     */
    public double[] weightDoubles(double[] in) {
        int s = state;
        int x = 716181535;
        int y = Integer.reverse(s) ^ 0x2ab0101f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = y + ((x ^ y) - (y >>> (x & 0x1f)));
            // x ^ (reverseBytes(s) ^ x) cancels x, so u is just the byte-reversed s.
            int u = x ^ (Integer.reverseBytes(s) ^ x);
            s -= t >>> (s & 0x1f);
            // Four rounds feed state into s, and s and u into t.
            for (int k = 0; k < 4; k++) {
                s -= (state + t) * 565;
                t ^= (s ^ u) - s * s;
            }
            x = u * t;
            y = t + ((t ^ s) + (Integer.reverseBytes(x) ^ t));
            // Same output step as hashDoubles, with rotation 24.
            out[i] = in[i] * (((Integer.rotateLeft(x, 24) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output; v enters only through x, and x, y and s carry
     * history across elements.
     */
    public int[] mixInts(int[] in) {
        int s = state;
        int x = 716181404;
        int y = Integer.bitCount(s) ^ 0x2ab00f9c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = s + Integer.rotateLeft(y, state & 0x1f);
            int cur = state;
            x ^= (v + y) * 297 - (y >> (cur & 0x1f));
            Integer.rotateLeft(y, cur & 0x1f);

            // Three rounds add (2y) * 857 to t, that is t += 5142 * y with wraparound.
            for (int k = 0; k < 3; k++) {
                t += (y + y) * 857;
            }

            s = t ^ (x >> (t & 0x1f) ^ (Integer.lowestOneBit(x) ^ t));

            // Each round sets x to 2x - state and XORs x squared into y, so after three rounds x =
            // 8x - 7 * state.
            for (int k = 0; k < 3; k++) {
                x += x - state;
                y ^= x * x;
            }

            out[i] = Integer.rotateLeft(x, 29) - y ^ s;
        }
        return out;
    }

    /**
     * Mixes a, b and state into one int with a switch step followed by three conditional rounds.
     */
    public int combinePair(int a, int b) {
        int g = b ^ a ^ state;
        int x = Integer.bitCount(g) ^ 0x2ab00f3b;
        int s = state;
        int p = 716181307 + (x ^ s);
        int r = x - s - (g - p);
        // Precedence: r ^ s ^ (x - r) ^ p ^ (lowestOneBit(a) ^ r).
        int u = r ^ s ^ x - r ^ p ^ (Integer.lowestOneBit(a) ^ r);
        int shifted = r >> (state & 0x1f);
        int rounds = 3;
        // shifted is r arithmetically shifted by state's low five bits; its low two bits pick the
        // case.
        switch (shifted & 3) {
            case 0: u ^= u - a; break;
            case 1:
                x = Integer.rotateRight(u, u & 0x1f);
                x -= (a + u) * 727;
                break;
            case 2: r -= Integer.rotateLeft(r, r & 0x1f); break;
            case 3: x ^= Integer.lowestOneBit(x) ^ u; break;
            default: x -= Integer.rotateRight(u, x & 0x1f) + (Integer.bitCount(r) ^ r); break;
        }
        do {
            // Signed comparison of reverseBytes(x) ^ r with the remaining round count 3, 2, then
            // 1.
            if ((Integer.reverseBytes(x) ^ r) < rounds) {
                x = r - u ^ ((u | u) ^ u & 0x138);
            } else {
                u = Integer.rotateLeft(x, x & 0x1f) ^ u;
            }
        } while (--rounds > 0);
        // Grouped as (r + u) ^ r ^ (rotateLeft(u, 28) + x).
        return r + u ^ r ^ Integer.rotateLeft(u, 28) + x;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in original order, so joining the
     * list gives the prefix back; null text gives an empty list.
     */
    public List<String> splitOnHash(String text) {
        int s = state;
        int x = 716181188;
        int y = Integer.reverseBytes(s) ^ 0x2ab00ec4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x2 = x - (Integer.rotateLeft(s, x & 0x1f) ^ (y ^ x));
            int now = state;
            // The low two bits of y ^ state pick the case; case 1 brings the character in early,
            // and it is also added into y further down.
            int sop = (y ^ now) & 0x3;
            switch (sop) {
                case 0: y += (x2 ^ y) + y * y; break;
                case 1: x2 = (s ^ c) - Integer.rotateRight(x2, s & 0x1f); break;
                case 2:
                    y = x2 << (now & 0x1f);
                    y += (x2 + s) * 295;
                    break;
                default: s += now + x2 ^ x2 + s; break;
            }

            x = x2 - ((state | y) ^ y & 0x364);

            int idx = y & 0x1f;
            int t = Integer.rotateRight(s, idx) ^ ((s | x) ^ s & 0x33a);
            int u = y - (y >>> idx);
            y = u ^ u + c;
            s = t + (x << (y & 0x1f));

            cur.append(c);
            // The piece closes after this character when bit 0 of (rotateLeft(x, 10) - y) ^ s is
            // clear.
            if (((Integer.rotateLeft(x, 10) - y ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unclosed tail so no characters are lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into a long whose low word is the final x.
     */
    public long foldLongArray(long[] in) {
        int s = state;
        int x = 716181808;
        int y = Integer.reverse(s) ^ 0x2ab01130;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long u = in[i];
            // XOR of the two 32-bit halves, as in mixLongArray.
            int v = (int) (u ^ (u >>> 32));
            int t = x + v;
            int w;
            // t == v exactly when x is 0, so the first branch runs only for a zero x.
            if (t == v) {
                w = s - (Integer.reverse(x) ^ x);
                y ^= t * 869;
            } else {
                w = s + ((Integer.reverse(state) ^ x) - Integer.rotateLeft(y, y & 0x1f));
            }
            // Four rounds subtract a shifted y and a self-rotation from x.
            for (int k = 0; k < 4; k++) {
                x -= (y << (state & 0x1f)) + Integer.rotateRight(x, x & 0x1f);
            }
            x -= w + y;
            s = w * x;
            y -= (x >>> (s & 0x1f)) - Integer.rotateRight(y, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 13) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in reverse order,
     * so the output length is min(length, 64).
     */
    public String encodeReversed(String text) {
        int s = state;
        int x = 716181541;
        int y = Integer.reverse(s) ^ 0x2ab01025;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            s ^= y >>> (x & 0x1f);
            y -= (state + y) * 45;
            // Integer.reverse(c) reverses all 32 bits of the char value, moving its bits into the
            // top half.
            x -= (x ^ y) - (Integer.reverse(c) ^ y);
            for (int k = 0; k < 2; k++) {
                s ^= Integer.rotateLeft(x, c & 0x1f);
                // k is 0 and then 1, so y ends as x + state + s, using the second round's s.
                y = x * k + (state + s);
            }
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 31) + y ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives g, r and u from a, b and state, then XORs them with the gcd of two operands built
     * from |a| and |b|.
     */
    public long euclidFold(int a, int b) {
        int g = a ^ b ^ state;
        int p = Integer.bitCount(g) ^ 0x2ab011a7;
        int q = 716181927 + (state + g) * 517;
        // g ^ g is 0, so r = q - (q >>> (p & 0x1f)).
        int r = q - ((q >>> (p & 0x1f)) - (g ^ g));
        int u = p + (Integer.rotateLeft(g, g & 0x1f) ^ (state ^ p));
        for (int k = 1; k >= 0; k--) {
            // Two rounds, k = 1 then 0; u + g < g is a signed test that holds when the wrapped sum
            // falls below g, and with k = 0 the second arm yields -(u << (u & 0x1f)).
            r ^= u + g < g ? (u | r) ^ u & 0x252 ^ u * r : u * k - (u << (u & 0x1f));
        }
        // (u << (u & 0x1f)) & 3; for shift amounts of 2 or more the low bits are zero and case 0
        // runs.
        switch (u << (u & 0x1f) & 3) {
            // The XOR cancels g, leaving g as the byte-reversed a.
            case 0: g ^= Integer.reverseBytes(a) ^ g; break;
            case 1: r -= r - state ^ (Integer.bitCount(a) ^ r); break;
            case 2: r -= Integer.rotateRight(u, r & 0x1f) - (r ^ u); break;
            case 3: g += ((g | r) ^ g & 0x371) + (g + a) * 29; break;
            default: g -= r * g - (u << (state & 0x1f)); break;
        }

        // Euclid's algorithm on the two derived values
        long d = Math.abs((long) a) + (g & 0xff) + 1L;
        // Both operands are at least 1, as in euclidHash, so the loop terminates with d >= 1.
        long e = Math.abs((long) b) + (r & 0xff) + 1L;
        while (e != 0) { long tmp = d % e; d = e; e = tmp; }
        // Grouped as d ^ (g ^ (rotateLeft(r, 13) + u)).
        return d ^ (g ^ Integer.rotateLeft(r, 13) + u);
    }

    /**
     * Combines a, b and state into one int; b reaches the result only through g, p and q.
     */
    public int blendPair(int a, int b) {
        int g = b ^ a ^ state;
        int p = Integer.reverse(g) ^ 0x2ab01015;
        int q = p + (Integer.rotateLeft(p, g & 0x1f) + (Integer.reverse(g) ^ p));
        // r depends only on state.
        int r = (state | 0x2ab01015) ^ 0x2ab01000;
        int rounds = 2;
        int t;
        // Each round overwrites t, so only the final round, with rounds = 1, decides t.
        do {
            t = (Integer.bitCount(state) ^ r) - ((q | rounds) ^ q & 0x3bc);
        } while (--rounds > 0);
        int s = state;
        int u = a + t - (q - s);
        // Grouped as (t + ((t | s) ^ (t & 0xdf) ^ rotateRight(u, s & 0x1f))) ^ (rotateLeft(r, 14)
        // + u).
        return t + ((t | s) ^ t & 0xdf ^ Integer.rotateRight(u, s & 0x1f)) ^ Integer.rotateLeft(r, 14) + u;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in original order; the characters
     * never enter the registers, so the split points depend only on state and position.
     */
    public List<String> splitOnMix(String text) {
        int s = state;
        int x = 716181560;
        int y = Integer.bitCount(s) ^ 0x2ab01038;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int[] terms = {y ^ y, x * s};
            // terms[0] is 0, so the first round sets y to 0, and the second subtracts x * s,
            // leaving y = -(x * s).
            for (int k = 0; k < 2; k++) {
                y -= terms[k] ^ y;
            }
            // y ^ y is 0, so this is (y + s * s) ^ ((2x) * 183).
            y = y - ((y ^ y) - s * s) ^ (x + x) * 183;
            s = (s ^ (y + s) * 535) - (Integer.lowestOneBit(x) ^ y);
            x ^= Integer.rotateLeft(x, y & 0x1f);
            cur.append(c);
            // Closes a piece when bits 1 and 2 of (rotateLeft(x, 17) + y) ^ s are both clear.
            if (((Integer.rotateLeft(x, 17) + y ^ s) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps the first 32 ints position for position; the registers collapse, so each output equals
     * (bitCount(v) << 23) ^ Integer.lowestOneBit(state).
     */
    public int[] foldInts(int[] in) {
        int s = state;
        int x = 716181122;
        int y = Integer.reverse(s) ^ 0x2ab00e82;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = x + (y - v ^ ((s | s) ^ s & 0x24c));
            Integer.lowestOneBit(t);
            for (int k = 0; k < 3; k++) {
                // s - (lowestOneBit(s) ^ s) equals lowestOneBit(s), e.g. s = 12 becomes 4, and
                // further rounds keep 4.
                s -= Integer.lowestOneBit(s) ^ s;
            }
            // t cancels, so x is the number of set bits in v.
            x = t ^ (Integer.bitCount(v) ^ t);
            // s now has at most one bit set, so y is 0.
            y = Integer.lowestOneBit(s) ^ s;
            // Example: v = 7 with state 12 gives (3 << 23) ^ 4 = 25165828.
            out[i] = Integer.rotateLeft(x, 23) - y ^ s;
        }
        return out;
    }

    /**
     * Mixes one int with state through two conditional rounds and a rotate-and-subtract output.
     */
    public int scrambleInt(int value) {
        int t = state ^ value;
        int x = Integer.bitCount(t) ^ 0x2ab010d6;
        // value ^ t equals state, so y is state ^ (constant - ((t << (state & 0x1f)) + x *
        // constant)).
        int y = value ^ t ^ 716181718 - ((t << (state & 0x1f)) + x * 716181718);
        int z = y - (Integer.rotateLeft(x, y & 0x1f) - (y >>> (state & 0x1f)));
        for (int k = 0; k < 2; k++) {
            // Signed comparison of a rotation of t with x; one branch multiplies t by x, the other
            // subtracts t's bit reverse XOR x.
            if (Integer.rotateLeft(t, z & 0x1f) <= x) {
                t *= x;
            } else {
                t -= Integer.reverse(t) ^ x;
            }
        }
        // Grouped as (rotateLeft(z, 18) + x) ^ (t - (z + x)).
        return Integer.rotateLeft(z, 18) + x ^ t - (z + x);
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, but the characters
     * never reach the registers, so the output depends only on state and min(length, 64).
     */
    public String maskString(String text) {
        int s = state;
        int x = 716181159;
        int y = Integer.bitCount(s) ^ 0x2ab00ea7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            // Signed comparison decides whether y is remixed or s absorbs a shifted y.
            if (Integer.rotateRight(s, y & 0x1f) >= x) {
                int t = y ^ x + s;
                y = t ^ ((t | x) ^ t & 0xf9) - (t >> (t & 0x1f));
            } else {
                s -= y << (x & 0x1f);
            }
            int t = y ^ Integer.rotateLeft(x, y & 0x1f);
            x += Integer.reverseBytes(x) ^ x;
            y = t + (t + x ^ Integer.rotateLeft(t, s & 0x1f));
            s ^= (Integer.reverse(s) ^ x) - (Integer.reverseBytes(y) ^ x);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 16) + y ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with state through four rounds and then two.
     */
    public int foldInt(int value) {
        int t = state ^ value;
        int bits = Integer.bitCount(t);
        int x = 716181387;
        int rot = Integer.rotateLeft(t, state & 0x1f);
        int shift = value & 0x1f;
        // The constant is shifted by value's low five bits.
        int y = t + (rot + (716181387 << shift));
        int s = state;
        int z = (bits ^ 0x2ab00f8b) + (s ^ 0x2ab00f8b ^ (y + s) * 909);
        Integer.rotateLeft(716181387, shift);
        for (int k = 0; k < 4; k++) {
            // Each round doubles x, subtracts state and adds z ^ y.
            x += x - state + (z ^ y);
        }
        int w = z + (((state | z) ^ z & 0x2b0) + (value + z));
        for (int k = 0; k < 2; k++) {
            x -= y ^ w;
            // When state & 0x1f is 0, the shift is 0 and each round sets w to 0.
            w -= w >>> (state & 0x1f);
        }
        return Integer.rotateLeft(x, 5) ^ y ^ w;
    }

    /**
     * Same contract as hashDoubles: min(length, 32) values scaled by (1..128)/(|y| + 1), and an
     * empty array for null.
     */
    public double[] rescaleDoubles(double[] in) {
        int y = Integer.bitCount(state) ^ 0x2ab0114b;
        int x = 716181835;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(in[i]);
            // x with its lowest set bit cleared.
            int low = Integer.lowestOneBit(x) ^ x;
            int shift = b & 0x1f;
            int t = x + (Integer.rotateLeft(x, shift) - Integer.rotateLeft(y, state & 0x1f));
            int u = Integer.reverseBytes(state) ^ low;
            int yShift = y & 0x1f;
            int z = low - (u ^ Integer.rotateRight(low, yShift));
            // (y ^ t) == y holds exactly when t is 0.
            if ((y ^ t) == y) {
                z += t << shift ^ t * y;
                x = t + (t >>> yShift ^ t - z);
            } else {
                // t ^ t is 0, so x becomes t.
                x = t - (t ^ t);
            }
            // y -= b * y gives y * (1 - b) with wraparound; b = 1 makes y 0 and the divisor 1.
            y -= b * y;
            out[i] = in[i] * (((Integer.rotateLeft(x, 18) ^ z ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state into a single result.
     */
    public int stirInt(int value) {
        int t = state ^ value;
        int x = Integer.bitCount(t) ^ 0x2ab0107b;
        // Grouped as x - (rotateRight(t, t & 0x1f) ^ (constant >> (x & 0x1f))).
        int y = x - (Integer.rotateRight(t, t & 0x1f) ^ 716181627 >> (x & 0x1f));
        for (int k = 3; k >= 0; k--) {
            // The constant is XORed four times and cancels, so t ends as t ^ (y + 3) ^ (y + 2) ^
            // (y + 1) ^ y.
            t = t ^ 0x2ab0107b ^ y + k;
        }
        int u = t + ((t | value) ^ t & 0x318);
        int w = 716181627 + ((716181627 + value) * 453 ^ (Integer.bitCount(y) ^ u));
        int z = y - (w ^ u);
        int s = state;
        // z shifted by value's low five bits, minus (z & 0x2c5) ^ (z | s).
        int r = (z << (value & 0x1f)) - (z & 0x2c5 ^ (z | s));
        return u ^ (Integer.highestOneBit(s) ^ u) + (Integer.highestOneBit(r) ^ w)
                ^ Integer.rotateLeft(w, 11) - r;
    }

    /**
     * Derives one int per input and sorts them as sortInts does; here each derived value reduces
     * to (rotateLeft(x, 9) - x) ^ x.
     */
    public int[] sortMixedInts(int[] in, boolean descending) {
        int s = state;
        int x = 716181462;
        int y = Integer.reverse(s) ^ 0x2ab00fd6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = y ^ ((y | v) ^ y & 0x48) - Integer.rotateLeft(x, s & 0x1f);
            int u = s ^ (t + x) * 233 + ((t | s) ^ t & 0x1ef);
            // A single round.
            for (int k = 0; k < 1; k++) {
                int cur = state;
                x ^= u >> (cur & 0x1f);
                // t ^ t is 0, so t is XORed with its own rotation by state's low five bits.
                t ^= (t ^ t) + Integer.rotateLeft(t, cur & 0x1f);
            }
            y = t ^ v + u - (state + t);
            Integer.rotateLeft(x, u & 0x1f);
            for (int k = 0; k < 2; k++) {
                // y -= y - x sets y to x, and the second round keeps it there.
                y -= y - x;
            }
            // u ^ (u ^ y) is y, so s also equals x.
            s = u ^ (u ^ y);
            out[i] = Integer.rotateLeft(x, 9) - y ^ s;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Same selection step as sortInts.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Same scaling contract as hashDoubles over the first 32 inputs.
     */
    public double[] attenuateDoubles(double[] in) {
        int s = state;
        int x = 716181629;
        int y = Integer.bitCount(s) ^ 0x2ab0107d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(in[i]);
            int t = y - ((x << (y & 0x1f)) + s * y);
            int u = t - Integer.rotateLeft(x, t & 0x1f);
            // * binds before &, so the case is ((x + u) * 949) & 3; values 2 and 3 both take the
            // default.
            switch ((x + u) * 949 & 3) {
                // The XOR cancels u, leaving Integer.lowestOneBit(x).
                case 0: u ^= Integer.lowestOneBit(x) ^ u; break;
                case 1: u ^= s; break;
                default: x -= Integer.rotateLeft(u, u & 0x1f) + (u - state); break;
            }
            x += (Integer.highestOneBit(u) ^ u) - (u ^ s);
            // The input's low 32 bits enter here through (b | s) ^ (s & 0x4d).
            s += (b | s) ^ s & 0x4d;
            y = (x >> (u & 0x1f)) - (s - x);
            out[i] = in[i] * (((Integer.rotateLeft(x, 24) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of 16 ints, in order, into a long whose low word is the final x; null
     * rows are skipped.
     */
    public long foldIntRows(int[][] rows) {
        int s = state;
        int x = 716181231;
        int y = Integer.reverseBytes(s) ^ 0x2ab00eef;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i]; if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int[] terms = new int[2];
                int w = rows[i][j];
                // Grouped as y ^= (x * w) ^ (x + s).
                y ^= x * w ^ x + s;
                int t = x ^ x - state - (s + w);
                s += t + y + (t + s);
                terms[0] = (y | w) ^ y & 0x347;
                terms[1] = w ^ t;
                // Two rounds subtract (terms[k] | y) ^ (y & 0x214) from t.
                for (int k = 0; k < 2; k++) {
                    t -= (terms[k] | y) ^ y & 0x214;
                }
                // Simplifies to (y >> (s & 0x1f)) - t.
                x = t - (t + t - (y >> (s & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(x, 22) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines a, b and state through three rounds on r.
     */
    public int foldPair(int a, int b) {
        int g = b ^ a ^ state;
        // The first shift uses g's low five bits and the second uses a's.
        int p = Integer.bitCount(g) ^ 0x2ab0102d ^ (716181549 << (g & 0x1f)) + (716181549 >>> (a & 0x1f));
        int q = p - (((p | p) ^ p & 0x85) - (716181549 + p));
        int r = q ^ g - q - (Integer.lowestOneBit(g) ^ g);
        for (int k = 0; k < 3; k++) {
            if (716181549 << (k & 0x1f) >= k) {
                r -= (state ^ 0x2ab0102d) - ((g | r) ^ g & 0x3e0);
            } else {
                r ^= r;
            }
        }
        // u is the popcount of state XORed with r.
        int u = Integer.bitCount(state) ^ r;
        return g - ((u >>> (state & 0x1f)) - (Integer.lowestOneBit(r) ^ u)) ^ Integer.rotateLeft(u, 14) - r;
    }

    /**
     * Maps the first 32 ints position for position; x and s carry history across elements.
     */
    public int[] stirInts(int[] in) {
        int s = state;
        int x = Integer.reverseBytes(s) ^ 0x2ab00fca;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Clears x's highest set bit and XORs in the constant.
            x ^= Integer.highestOneBit(x) ^ 0x2ab00fca;
            int rounds = 4;
            // Four rounds, rounds = 4 down to 1, each mixing s into x and x back into s.
            do {
                x += s ^ 0x2ab00fca;
                s -= (x | 0x2ab00fca) ^ x & 0x200 ^ (x + rounds) * 525;
            } while (--rounds > 0);
            int t = s + 716181450;
            for (int k = 0; k < 4; k++) {
                // s ^ s is 0, so the four rounds subtract (state | constant) ^ 0x102 from x four
                // times.
                x -= (s ^ s) + ((state | 0x2ab00fca) ^ 0x102);
            }
            // v enters the registers only here.
            int u = s ^ ((v | 0x2ab00fca) ^ 0xa) - t * 101;
            int w = (u + u) * 203;
            int z = w ^ Integer.rotateLeft(x, w & 0x1f);
            s = z + (716181450 - x - ((z | x) ^ z & 0x31b));
            out[i] = Integer.rotateLeft(716181450, 1) + x ^ s;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed pieces like splitReversed;
     * each character steers the rotations of x and s.
     */
    public String[] chunkReversed(String text) {
        int s = state;
        int x = Integer.reverse(s) ^ 0x2ab00ff7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int shift = c & 0x1f;
            x = x + Integer.rotateLeft(x, shift) + (Integer.rotateLeft(716181495, s & 0x1f) ^ s * s)
                    - Integer.rotateRight(716181495, shift);
            s += Integer.rotateLeft(716181495, shift) + (s ^ 0x2ab00ff7);
            for (int k = 0; k < 2; k++) {
                // Two rounds; the conditional compares x >>> k with k (0 and then 1) and picks
                // which term s loses.
                s -= x >>> (k & 0x1f) == k ? 716181495 >>> (s & 0x1f) : s * s + (x - x);
            }
            cur.append(c);
            // Closes a piece when bit 2 of (rotateLeft(constant, 6) - x) ^ s is clear.
            if (((Integer.rotateLeft(716181495, 6) - x ^ s) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed pieces; null or empty text
     * gives an empty array.
     */
    public String[] segmentReversed(String text) {
        int s = state;
        int x = 716181748;
        int y = Integer.bitCount(s) ^ 0x2ab010f4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The character only chooses the rotation of y here.
            int t = s - (((s | s) ^ s & 0x163) + Integer.rotateRight(y, c & 0x1f));
            int now = state;
            int u = t ^ (x ^ now);
            int w = u ^ now + u;
            y -= w - x - Integer.rotateLeft(x, w & 0x1f);
            s = w ^ state * w + (y + w);
            // For k = 1 the product equals y, so that round takes the else branch, which XORs in 0
            // and changes nothing; in other rounds x is set from y and s whenever y * k differs
            // from y.
            for (int k = 3; k >= 0; k--) {
                if (y * k != y) {
                    x = Integer.reverse(y) ^ s;
                } else {
                    y ^= x ^ x;
                }
            }
            Integer.rotateRight(x, s & 0x1f);
            // Three XORs with the same value leave a net effect of one s ^= state ^ x.
            for (int k = 0; k < 3; k++) {
                s ^= state ^ x;
            }
            cur.append(c);
            // Closes a piece when bit 0 of rotateLeft(x, 9) ^ s ^ y is clear.
            if (((Integer.rotateLeft(x, 9) ^ s ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
