/*
 * Turns strings, ints, int and double arrays, token lists and string maps into deterministic
 * scrambled results: single ints or longs, tagged count maps, buckets, sorted mixed values,
 * running 64-bit sums and string pieces. Each method seeds its local registers (mostly h, i, j)
 * from the public field state and its input, updates them with wrapping shifts, rotations, xors
 * and multiplications, and ends with a combination such as (rotateLeft(j, n) ± i) ^ h. No method
 * assigns state, so calls do not affect each other, and the results change only when a caller
 * assigns state. Arrays and token lists are capped at 32 elements, strings at 64 chars and
 * sequence lengths at 64, and a null input is treated as empty.
 */
package app.hash138;

import app.hash14.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {

    public final long seed = 697131501L;
    /**
     * Read by every method as its starting mix value; changing it changes every output.
     */
    public int state = 519858;

    /**
     * Counts the first 32 tokens under derived keys: the trimmed token plus a five-bit hex tag
     * from the running mix, with equal keys sharing one count in first-seen order. A null token
     * gives an empty text part and hash 0.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d628b;
        int j = 697131659;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = tokens[k];
            int ht = t == null ? 0 : t.hashCode();
            // (j | j) ^ j & 0x114 parses as j ^ (j & 0x114), which is j with the 0x114 bits
            // cleared, because & binds tighter than ^.
            h ^= (i << (h & 0x1f)) - ((j | j) ^ j & 0x114);
            i = Integer.reverseBytes(ht) ^ h;
            // i ^ i is 0, so u equals j.
            int u = j ^ (i ^ i);
            j = u - (u << (h & 0x1f));
            int z = 2;
            do {
                // state + h == h holds only when state is 0, so with a nonzero state both passes
                // take the rotate arm.
                j ^= state + h == h ? ((h | ht) ^ h & 0xdd) - (j + i) : Integer.rotateLeft(j, i & 0x1f) ^ j - z;
            } while (--z > 0);
            // The tag is masked to 0-31, so the suffix is one or two hex digits, and different
            // pairs can form one key: "a" with tag 17 and "a1" with tag 1 both give "a11".
            String key = (tokens[k] == null ? "" : tokens[k].trim()) + Integer.toHexString((Integer.rotateLeft(j, 15) - i ^ h) & 0x1f);
            // A missing key reads null and starts at 1; otherwise the stored count goes up by one.
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s in forward order into one int, with start folded into the
     * initial h. A null or empty s returns the final formula applied to the initial registers.
     */
    public int mixString(String s, int start) {
        int h = start ^ state;
        int i = Integer.bitCount(h) ^ 0x298d62f4;
        int j = 697131764;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // h is rebuilt for each char from j, c, i and state and does not read its old value,
            // so earlier chars reach the result only through i and j.
            h = j - c - ((state | i) ^ i & 0x266);
            j = i * i ^ j;
            int t;
            // The product by 557 wraps, so the test is on the wrapped signed value, not on j + i.
            if ((j + i) * 557 >= i) {
                int u = i - (j >>> (j & 0x1f));
                t = u >> (c & 0x1f) ^ ((u | c) ^ u & 0x42);
            } else {
                t = i - Integer.rotateRight(j, h & 0x1f);
            }
            // t + (j - t - j * t) reduces to j - j * t under wrapping arithmetic; for example, j =
            // 3 and t = 2 give -3.
            i = t + (j - t - j * t);
            // The do-while runs four passes, with z going 4, 3, 2, 1; z only counts the passes.
            int z = 4;
            do {
                int u = j + ((j | c) ^ j & 0x2d);
                j = u - (u + i ^ (state + h) * 743);
            } while (--z > 0);
        }
        // ^ binds looser than -, so this is (rotateLeft(j, 21) - i) ^ h.
        return Integer.rotateLeft(j, 21) - i ^ h;
    }

    public int mixInt(int x) {
        int h = state ^ x;
        int i = (Integer.reverseBytes(h) ^ 0x298d62a0) + Integer.rotateLeft(697131680, state & 0x1f);
        int j = h + (i + state) * 259;
        // Parsed as (j + x) & 3; op values 2 and 3 both take the final else.
        int op = j + x & 3;
        if (op == 0) {
            i = (i + 697131680) * 553;
        } else if (op == 1) {
            j = i ^ 0x298d62a0;
        } else {
            i ^= ((i | state) ^ i & 0x3a8) - (j ^ j);
        }
        int d = j - i;
        int m = i ^ (state + 697131680) * 93;
        // Each pass sets m from the current d, and then d -= d + d negates d. After three passes d
        // is the negated start value, while m used the start value, since two negations cancel
        // before the last pass: d = 5 ends as -5, with m built from 5.
        for (int z = 0; z < 3; z++) {
            m = state + d - 697131680 * x;
            d -= d + d;
        }
        return Integer.rotateLeft(697131680 + (Integer.reverse(m) ^ m), 1) - m ^ d;
    }

    /**
     * Builds a map in the input's iteration order. Each key becomes prefix + key text + the
     * unsigned hex of a running mix (up to 8 digits), and each value is copied as text. A null key
     * or value becomes "null" through String.valueOf, and a later entry with an equal generated
     * key replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int h = state;
        int i = Integer.reverseBytes(h) ^ 0x298d6485;
        int j = 697132165;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int p = h + ((Integer.bitCount(i) ^ j) + (h ^ j));
            int q = p ^ (p << (p & 0x1f)) - p * state;
            int r = i ^ (q + i) * 837 + (state ^ i);
            int z = 4;
            do {
                // The compare is signed. Each of the four passes either grows r by q ^ r or
                // replaces j.
                if (Integer.rotateLeft(q, z & 0x1f) <= r) r += q ^ r;
                else j = r * q + Integer.rotateRight(r, r & 0x1f);
            } while (--z > 0);
            // Parsed as (q & 0x79) ^ q ^ (j * hk).
            h = q & 0x79 ^ (q | q) ^ j * hk;
            i = r ^ (Integer.rotateLeft(r, r & 0x1f) ^ j * j);
            int op = (hk + i) * 309 & 3;
            if (op == 0) h ^= Integer.rotateRight(h, h & 0x1f);
            else if (op == 1) h ^= h >>> (j & 0x1f);
            else if (op == 2) i ^= (h + h) * 493;
            else if (op == 3) h += (state + i) * 823;
            else i ^= ((h | j) ^ h & 0x295) - (j + i);
            // Integer.toHexString prints the value unsigned, so a mix of -1 yields "ffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(j, 20) + i ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int scrambleInt(int v) {
        int h = state ^ v;
        int i = Integer.reverseBytes(h) ^ 0x298d6200;
        int j = 697131520;
        // op depends only on constants, so every call takes the same branch whatever v and state
        // are.
        int op = (Integer.reverseBytes(697131520) ^ 0x298d6200) & 3;
        if (op == 0) {
            j = 0x298d6200 ^ ((v | h) ^ h & 0x2dc) - (697131520 >>> (i & 0x1f));
        } else if (op == 1) {
            Integer.lowestOneBit(697131520);
        } else if (op == 2) {
            int shift = v & 0x1f;
            h ^= Integer.rotateLeft(i, shift) ^ 697131520 << shift;
        }
        Integer.bitCount(j);
        int g = Integer.highestOneBit(state) ^ h;
        int r = h ^ g * h;
        int z = 3;
        do {
            // For z = 3, 2, 1, r shrinks when g << z is at most r; otherwise j -= j * j. Both
            // sides are wrapped signed ints.
            if (g << (z & 0x1f) <= r) r -= (Integer.bitCount(r) ^ g) + (r ^ j);
            else j -= j * j;
        } while (--z > 0);
        // Parsed as r ^ (rotateLeft(j, 23) + g).
        return r ^ Integer.rotateLeft(j, 23) + g;
    }

    /**
     * Returns running sums of one 64-bit word per element with long wraparound, so out[k] is the
     * sum of words 0..k; for example, words 5 and 7 give {5, 12}.
     */
    public long[] cumulativeLongs(int[] v) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d64f4;
        int j = 697132276;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int k = 0; k < n; k++) {
            int x = v[k];
            i = i ^ (i + j) * 945;
            j = j - state - ((j | i) ^ i & 0x124);
            // parts is filled from the current i and j before the inner loop, so updating i there
            // does not change its entries.
            int[] parts = {(j + j) * 673, i - h, Integer.rotateRight(i, h & 0x1f)};
            for (int t = 0; t < 3; t++) {
                // Each pass multiplies i by 1 + parts[t], with wraparound.
                i = i + parts[t] * i;
            }
            h = h + i - (i >> (x & 0x1f));
            int op = ((i | j) ^ i & 0xd1) & 3;
            if (op == 0) i += j + h ^ i << (j & 0x1f);
            else if (op == 1) j -= i + j;
            else if (op == 2) h += Integer.highestOneBit(h) ^ i ^ j * i;
            else j += h + j;
            // The cast binds before << 32, so the mix fills the high word, and j & 0xffffffffL
            // adds j unsigned as the low word (j = -1 gives 0xffffffff, not -1). The whole parses
            // as (high << 32) ^ (j & mask).
            acc += (long) (Integer.rotateLeft(j, 14) - i ^ h) << 32 ^ j & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Scores the first 64 chars into 11 buckets, adding 1 to 4 per char, so the bucket totals sum
     * to between n and 4n; an empty string leaves every bucket at 0.
     */
    public int[] charBuckets(String s) {
        int h = state;
        Integer.bitCount(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        int j = 697132083;
        for (int k = 0; k < n; k++) {
            // n - 1 - k walks the capped prefix backwards: for "abc" the order is c, b, a.
            char c = s.charAt(n - 1 - k);
            int t = state + j;
            for (int spin = 0; spin < 2; spin++) {
                h = h - state ^ (j + t) * 761;
                t -= state ^ h;
            }
            int shift = c & 0x1f;
            int u = t - (h >> shift);
            int w = h + (Integer.rotateLeft(j, state & 0x1f) ^ ((u | h) ^ u & 0x31f));
            int r = u + state * w;
            int d = j - (Integer.reverse(c) ^ j);
            h = w << shift;
            // d ^ d is 0, so every char after the first starts with j = 0.
            j = d ^ d;
            // Clearing the sign bit keeps b non-negative, so b % 11 is an index from 0 to 10.
            int b = (Integer.rotateLeft(j, 9) - r ^ h) & 0x7fffffff;
            buckets[b % 11] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars, read in reverse, into pieces. Each char joins the current piece,
     * and the piece closes when bit 0 of the mix is 0. Joining the pieces gives the capped prefix
     * reversed, no piece is empty, and empty input gives an empty array.
     */
    public String[] splitByParity(String s) {
        int h = state;
        int i = Integer.reverseBytes(h) ^ 0x298d6247;
        int j = 697131591;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int t = ((i | j) ^ i & 0x7c) + Integer.rotateLeft(i, h & 0x1f);
            int u = j * state - (j + state);
            // op is masked to 0-3; values 2 and 3 share the last branch.
            int op = (i + t) & 3;
            if (op == 0) i = i + (i ^ t) + ((t | u) ^ u & 0x70);
            else if (op == 1) u = u - ((i + u) * 573 ^ i << (i & 0x1f));
            else i = i - (((u | c) ^ u & 0x12d) - t * u);
            h = u - state;
            int z = 4;
            do {
                int s2 = i + u;
                // Over four passes, h changes only when i + u equals the current z; otherwise u is
                // reduced.
                if (s2 == z) h = h ^ s2 * 911;
                else u = u - (((u | state) ^ u & 0x2a2) + (u >>> (state & 0x1f)));
            } while (--z > 0);
            j = (u ^ i) - (i + c);
            cur.append(c);
            int b = (Integer.rotateLeft(j, 20) + i ^ h) & 1;
            // A zero bit closes the piece after the current char: for "abc", cuts after the first
            // and third reads give {"c", "ba"}.
            if (b == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A tail that no cut closed becomes the last piece, and the length check keeps out empty
        // pieces.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces n clamped to 0-64 longs, with t counting down from len - 1 to 0 as an input to each
     * step; a negative n gives an empty list.
     */
    public List<Long> longSequence(int n) {
        int i = state ^ n;
        int j = Integer.bitCount(i) ^ 0x298d63e3;
        List<Long> seq = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int k = 0; k < len; k++) {
            int t = len - 1 - k;
            // Parsed as i ^ (i + j).
            int u = i ^ i + j;
            int w = u + 697132003;
            int[] parts = {Integer.rotateRight(j, t & 0x1f), w * 667};
            for (int p = 0; p < 2; p++) {
                // Parsed as j = j - ((parts[p] * j) ^ w).
                j -= parts[p] * j ^ w;
            }
            i = u - (697132003 - t);
            long high = (long) (Integer.rotateLeft(697132003, 28) - j ^ i) << 32;
            // Parsed as high ^ (constant & 0xffffffffL), so every entry has the same low 32 bits
            // and only the high word varies.
            seq.add(high ^ 697132003 & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Splits in the same reverse-order way as splitByParity, but a piece closes only when the low
     * three bits of the mix are all 0.
     */
    public String[] splitByMask(String s) {
        int h = state;
        int i = 0x298d6240 ^ Integer.reverse(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int t = state + h;
            // The unbraced for takes the whole if/else as its body. Each of the two passes either
            // adds to t when a rotation of t equals 21, or triples h.
            for (int spin = 0; spin < 2; spin++)
                if (Integer.rotateRight(t, spin & 0x1f) == 21) t = t + ((h | t) ^ h & 0x1a5) + ((t | t) ^ t & 0x2bc);
                else h = h + (h + h);
            t = t + (((state | i) ^ i & 0x248) + ((h | t) ^ h & 0xa7));
            int spin = 4;
            do {
                // Over four passes, the wrapped sum i + h chooses between reducing t and
                // rebuilding i.
                if (i + h < 11) {
                    t = t - ((h | t) ^ h & 0x1c8 ^ h >> (i & 0x1f));
                } else {
                    i = i - ((Integer.reverseBytes(state) ^ i) - i * t);
                }
            } while (--spin > 0);
            i = (i << (h & 0x1f)) + ((t | c) ^ t & 0xfb);
            cur.append(c);
            int b = (Integer.rotateLeft(t, 24) ^ h ^ i) & 7;
            if (b == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Puts transformed inputs into up to 10 lists keyed 0-9, with keys in first-use order; each
     * stored value is x ^ i, using the i of that step.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] v) {
        int h = state;
        int i = Integer.reverse(h) ^ 0x298d6404;
        int j = 697132036;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int x = v[k];
            int u = h - ((h + x) * 19 - (h - j));
            // The unbraced for takes the if/else as its body for three passes.
            for (int spin = 0; spin < 3; spin++)
                if ((Integer.lowestOneBit(j) ^ u) < 21) i = i + (i - j);
                else u = u ^ ((j | spin) ^ j & 0x3cd ^ (state ^ u));
            for (int z = 0; z < 4; z++) {
                i = i + (Integer.rotateLeft(i, x & 0x1f) ^ (Integer.lowestOneBit(state) ^ j));
                // i ^ i is 0, so this is u - (u - j), which sets u to j on every pass.
                u = u - (i ^ i ^ u - j);
            }
            j = j ^ Integer.rotateRight(u, state & 0x1f);
            h = u ^ (j ^ i);
            // Clearing the sign bit keeps b % 10 in the range 0-9.
            int b = (Integer.rotateLeft(j, 6) + i ^ h) & 0x7fffffff;
            List<Integer> bucket = out.get(b % 10);
            // The list is created on a key's first use, and later inputs with that key append to
            // it.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(b % 10, bucket); }
            bucket.add(x ^ i);
        }
        return out;
    }

    /**
     * Folds p and q into a long: the gcd of two positive magnitudes built from them, xored with a
     * sign-extended int mix.
     */
    public long mixPair(int p, int q) {
        int h = Integer.reverseBytes(p ^ q ^ state) ^ 0x298d6292;
        int k = 1394263332;
        for (int spin = 0; spin < 4; spin++) {
            int t = h - (state ^ 0x531ac524);
            h = t + (Integer.rotateLeft(t, 18) - (state ^ t));
        }
        // op depends only on constants, so the same branch runs on every call.
        int op = Integer.rotateLeft(697131666, 18) & 3;
        if (op == 0) {
            k = 0x531ac524 ^ (h + p) * 867;
        } else if (op == 1) {
            k = 0x531ac524 ^ (h + h) * 841;
        } else {
            h += 1394263332 >>> (state & 0x1f);
        }
        int m = k + (697131666 + p ^ k - p);
        // m - m is 0, so j equals m.
        int j = m + (m - m);
        int u = 0x298d6292 ^ ((h | h) ^ h & 0x18e ^ j - 697131666);
        int w = u + (u >> (h & 0x1f) ^ u * p);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0-255 and then 1 makes a and b at least 1, so the gcd ends at least 1.
        long a = Math.abs((long) p) + (j & 0xff) + 1L;
        long b = Math.abs((long) q) + (w & 0xff) + 1L;
        // greatest common divisor of the two seeded magnitudes
        while (b != 0) {
            // Euclid's steps: a = 12, b = 18 goes to (18, 12), then (12, 6), then (6, 0), leaving
            // 6.
            long t = a;
            a = b;
            b = t % b;
        }
        // The int term is sign-extended when xored with the long a, so a negative mix sets all
        // high 32 bits.
        return a ^ (j ^ Integer.rotateLeft(w, 5) - h);
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals target, or -1 if none
     * matches. The scan does not stop at a hit.
     */
    public int indexOfMatch(int[] v, int target) {
        int h = state ^ target;
        int i = Integer.reverseBytes(h) ^ 0x298d64c1;
        int j = 697132225;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int hit = -1;
        for (int k = 0; k < n; k++) {
            int x = v[k];
            h = h + (state ^ j) - (j + i) * 285;
            int z = 4;
            do {
                // j ^ j is 0, so the first arm leaves h as it is; the other arm sets j to j ^ (j *
                // h).
                if (i * j >= z) h += j ^ j;
                else j = j ^ j * h ^ h - h;
            } while (--z > 0);
            i = (h << (j & 0x1f)) - (state + h);
            // x enters the mix only here, as (x | j) ^ (j & 0x95).
            j = j + ((x | j) ^ j & 0x95);
            int rot = (Integer.rotateLeft(j, 24) - i ^ h);
            if (rot == target) {
                hit = k;
            }
        }
        return hit;
    }

    /**
     * Turns each of the first 32 inputs into a mixed int and returns those values sorted,
     * ascending or descending as requested; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d62fc;
        int j = 697131772;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int x = v[k];
            int t = i + (j ^ h);
            int u = h & 0x3e1 ^ (h | t);
            h = u * t ^ Integer.rotateRight(u, j & 0x1f);
            i = t ^ x;
            int op = (h * i) & 3;
            if (op == 0) i ^= state * j ^ (i + state) * 775;
            else if (op == 1) j -= Integer.rotateRight(i, state & 0x1f);
            else if (op == 2) i -= j >>> (state & 0x1f) ^ (h + h) * 313;
            else if (op == 3) h += x + j;
            else h = (j + i) * 201;
            for (int w = 0; w < 4; w++) {
                h = Integer.reverseBytes(h) ^ j;
                i ^= h + w - (h ^ j);
            }
            // Parsed as (rotateLeft(j, 13) + i) ^ h.
            out[k] = Integer.rotateLeft(j, 13) + i ^ h;
        }
        // selection sort
        for (int k2 = 0; k2 < n; k2++) {
            // Each outer pass finds the smallest (or largest) value from k2 onward and swaps it
            // into k2; with n at most 32 the quadratic cost stays small.
            int m = k2;
            for (int q = k2 + 1; q < n; q++) {
                if (descending ? out[q] > out[m] : out[q] < out[m]) m = q;
            }
            int tmp = out[k2]; out[k2] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Counts tokens with the same trimmed-token-plus-five-bit-tag keys as countHashedTokens, using
     * a different mix.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d6553;
        int j = 697132371;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = tokens[k];
            int ht = t == null ? 0 : t.hashCode();
            h = h ^ ((j | h) ^ j & 0x2e1);
            int op = (h * j) & 3;
            if (op == 0) i = i + (j - i - state * h);
            else if (op == 1) i = i + ((Integer.bitCount(j) ^ j) - (h >> (state & 0x1f)));
            else if (op == 2) h = h - (h - h - ((j | ht) ^ j & 0xc3));
            else h = h + i + ((j | i) ^ j & 0x3bb);
            // i - (i - ht) reduces to ht, so u is the token's hash.
            int u = i - (i - ht);
            int w = j - (h * h ^ Integer.rotateLeft(u, state & 0x1f));
            j = w + (w - state ^ (u + h) * 741);
            int z = 2;
            do {
                // u - u is 0, so the test is h <= 0.
                if (u - u >= h)
                    h = h - (u + j ^ (state + h) * 217);
                else
                    j = j ^ j ^ z;
            } while (--z > 0);
            // j ^ j adds 0, so i = u ^ (h << (j & 0x1f)).
            i = u ^ (h << (j & 0x1f)) + (j ^ j);
            String key = (tokens[k] == null ? "" : tokens[k].trim()) + Integer.toHexString((Integer.rotateLeft(j, 1) + i ^ h) & 0x1f);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    public int mixCode(int n) {
        int h = Integer.reverse(state ^ n) ^ 0x298d65b8;
        // (h | h) ^ h & 0x59 is h with the 0x59 bits cleared; h = 0xFF gives 0xA6.
        int i = (h | h) ^ h & 0x59;
        int spin = 2;
        do {
            int k = (i + 697132472) * 939;
            h = h ^ k - (0x298d65b8 ^ state);
            i = i - ((state + 697132472) * 477 + (i >>> (spin & 0x1f)));
        } while (--spin > 0);
        int r = Integer.rotateRight(h, n & 0x1f) ^ i;
        int j = 697132472 * state;
        // r >>> 24 takes r's top byte unsigned (0-255) before the xor.
        int x = (0x298d65b8 ^ (r >>> 24));
        int y;
        // Only r ^ n equal to exactly 14 takes the else branch.
        if ((r ^ n) != 14) {
            x = x + ((Integer.highestOneBit(n) ^ r) + (Integer.reverseBytes(state) ^ j));
            y = j + ((x ^ j) - (Integer.reverse(state) ^ r));
        } else {
            y = j - (x + x - (Integer.reverse(state) ^ j));
        }
        return Integer.rotateLeft(x + ((r | r) ^ r & 0x20b), 25) ^ r ^ y;
    }

    /**
     * Groups inputs into up to 9 lists keyed 0-8. A TreeMap is used, so keys come out in ascending
     * order.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] v) {
        int h = state;
        int i = Integer.reverse(h) ^ 0x298d63e8;
        int j = 697132008;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int x = v[k];
            int u = j - ((Integer.reverse(i) ^ i) - (j - j));
            int spin = 3;
            do {
                i = i + ((i << (u & 0x1f)) + (h + u) * 973);
                u = u - (state ^ h);
            } while (--spin > 0);
            for (int w = 0; w < 4; w++) {
                u = u + ((state + i) * 527 - (i >>> (i & 0x1f)));
                i = i ^ ((i | i) ^ i & 0x2f7);
            }
            // Only x's highest set bit enters j, so 5 and 6 (both 4) contribute alike.
            j = u ^ Integer.highestOneBit(x);
            // j ^ j is 0, so i resets to 0. Each stored value x ^ i is x itself, each input
            // appears unchanged in one group, and the next element starts with i = 0.
            i = j ^ j;
            int b = (Integer.rotateLeft(j, 19) ^ h ^ i) & 0x7fffffff;
            List<Integer> g = out.get(b % 9);
            if (g == null) { g = new ArrayList<>(); out.put(b % 9, g); }
            g.add(x ^ i);
        }
        return out;
    }

    /**
     * Mixes a and b with state into one int; b enters only through the initial h.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ state;
        int i = Integer.reverseBytes(h) ^ 0x298d658b;
        int j = 697132427 - h * 697132427;
        int low = Integer.lowestOneBit(a) ^ j;
        int shift = a & 0x1f;
        // Parsed as i - (low ^ (h << shift)), with the shift taken from a's low five bits.
        int k = i - (low ^ h << shift);
        for (int spin = 0; spin < 4; spin++) {
            // The two lowestOneBit(j) terms cancel, so the first arm is k ^ j. A pass takes that
            // arm when the rotated h is below 31, and otherwise takes a rotation of k by h.
            h = Integer.rotateLeft(h, k & 0x1f) < 31
                    ? Integer.lowestOneBit(j) ^ k ^ (Integer.lowestOneBit(j) ^ j)
                    : Integer.rotateLeft(k, h & 0x1f);
        }
        // h ^ h is 0, so m = h - a * k.
        int m = h - ((h ^ h) + a * k);
        int r = m + (Integer.rotateRight(j, m & 0x1f) - Integer.rotateLeft(k, j & 0x1f));
        return Integer.rotateLeft(j - (Integer.rotateRight(r, shift) + ((k | k) ^ k & 0x1b0)), 28) - k ^ r;
    }

    /**
     * Splits the first 64 chars in forward order, so joining the pieces gives the prefix
     * unchanged. A piece closes when bit 1 (value 2) of the mix is 0.
     */
    public String[] splitOnBits(String s) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d6257;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int t = (h >> (state & 0x1f)) < h ? i * i : h * c + (i - h);
            // t ^ t is 0, so u is t with the 0x307 bits cleared.
            int u = t ^ t ^ ((t | t) ^ t & 0x307);
            // h depends on i, t and u; the char reaches h through t, but only in the second arm of
            // the choice above.
            h = ((u ^ t + t - (u + i) * 723) + i) * 753;
            int w = t ^ c;
            int r = w - (i - w - (i >>> (c & 0x1f)));
            cur.append(c);
            int b = (Integer.rotateLeft(r, 17) ^ h ^ i) & 2;
            if (b == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds x and y into a long through the gcd of two positive magnitudes and a sign-extended int
     * mix, after a four-pass register loop.
     */
    public long mixPairWide(int x, int y) {
        int h = x ^ y ^ state;
        int i = Integer.bitCount(h) ^ 0x298d6466;
        int j = i + (h * i + (i - 697132134));
        int spin = 4;
        do {
            j ^= j + state + j * state;
            h -= j - state + (j >>> 6);
        } while (--spin > 0);
        int k = (Integer.reverse(j) ^ h) - Integer.rotateRight(h, x & 0x1f);
        int m = k + state - (j + k);
        int op = (m + m) * 345 & 3;
        if (op == 0) {
            m -= ((k | k) ^ k & 0x2eb) + (m - state);
        } else if (op == 1) {
            k *= h;
        } else {
            h -= m - h;
        }
        // Widening before abs and adding 1 keep both operands at least 1, so the loop ends with a
        // >= 1.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (k & 0xff) + 1L;
        // greatest common divisor of the two seeded magnitudes
        while (b != 0) {
            // With a = 9 and b = 6, the pair steps to (6, 3), then (3, 0), leaving 3.
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int part is sign-extended when it meets the long a.
        return a ^ (h ^ Integer.rotateLeft(k, 27) ^ m);
    }

    /**
     * Folds x with state into one int, choosing branches by the low two bits of h * x and then by
     * comparing m * k with k.
     */
    public int foldInt(int x) {
        int i = Integer.reverseBytes(state ^ x) ^ 0x298d6555;
        int h = i + state;
        int k = (697132373 + h) * 521;
        int p = h * x;
        int m = i + ((k << (i & 0x1f)) + p);
        int op = p & 3;
        if (op == 0) {
            h += h - x - (h - k);
        } else if (op == 1) {
            h -= (h | state) ^ h & 0xea ^ ((k | k) ^ k & 0x2ae);
        } else if (op == 2) {
            h -= m ^ h;
        } else {
            k += k >>> (state & 0x1f) ^ (k ^ x);
        }
        int r;
        // m * k wraps, so the comparison is on the wrapped product; when it holds, h is also
        // reset.
        if (m * k <= k) {
            r = k + (m + k) * 793;
            // Parsed as state ^ m ^ (m - x).
            h = state ^ m ^ m - x;
        } else {
            r = k ^ (Integer.bitCount(x) ^ m) + k * h;
        }
        // Parsed as ((m with bit 0x40 cleared) + (m << (r & 0x1f))) ^ h ^ (rotateLeft(r, 23) + m).
        return ((m | m) ^ m & 0x40) + (m << (r & 0x1f)) ^ h ^ Integer.rotateLeft(r, 23) + m;
    }

    /**
     * Returns a running xor of one 64-bit word per element, so out[k] ^ out[k - 1] recovers word
     * k; words 6 and 3 give {6, 5}.
     */
    public long[] prefixXorLongs(int[] v) {
        int i = Integer.bitCount(state) ^ 0x298d63cc;
        int j = 697131980;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int k = 0; k < n; k++) {
            int x = v[k];
            int t = Integer.rotateLeft(j, i & 0x1f) + (j >> (j & 0x1f));
            int u = j ^ ((i | t) ^ i & 0x363)
                    ^ ((i | x) ^ i & 0x19b);
            // The compare is signed, so any x ^ i with the sign bit set takes the else branch.
            if ((x ^ i) >= 15) {
                i += i * t ^ t >>> (state & 0x1f);
                u = u - (((t | state) ^ t & 0x27b) + (t - t));
            } else {
                t = t ^ ((state | i) ^ i & 0x374);
            }
            int w = t + (u * i + u * u);
            j = Integer.rotateRight(i, i & 0x1f);
            // The cast and shift put the mix in the high word, and j & 0xffffffffL supplies j
            // unsigned as the low word.
            acc ^= (long) (Integer.rotateLeft(j, 15) - i ^ w) << 32 ^ j & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed-token-plus-five-bit-tag keys, in first-seen order.
     */
    public Map<String, Integer> countPrefixedKeys(String[] tokens) {
        int h = state;
        int i = Integer.reverse(h) ^ 0x298d6445;
        int j = 697132101;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = tokens[k];
            int ht = t == null ? 0 : t.hashCode();
            int u = j ^ ((h | h) ^ h & 0x60);
            int w;
            // The product wraps, and the first branch runs only when it equals exactly 27.
            if ((i + ht) * 995 == 27) {
                u ^= (i + i) * 153 - (u + i);
                w = i * u ^ (u ^ h);
            } else {
                w = i - ((h << (u & 0x1f)) + (i + h));
            }
            int r = w + (h * w - (Integer.highestOneBit(u) ^ h));
            j = u - ((h << (h & 0x1f)) - u * h);
            h ^= (ht + h) * 937 + ((r | state) ^ r & 0x311);
            i = r + (j - state);
            String key = (tokens[k] == null ? "" : tokens[k].trim()) + Integer.toHexString((Integer.rotateLeft(j, 6) ^ h ^ i) & 0x1f);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |i| + 1, which
     * is at least 1. Signs are kept, zero stays zero, NaN stays NaN, infinities stay infinite, and
     * |out[k]| is at most 128 * |v[k]|.
     */
    public double[] scaleDoubles(double[] v) {
        int h = state;
        int i = Integer.reverse(h) ^ 0x298d6253;
        int j = 697131603;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The cast to int keeps only the low 32 bits of the raw IEEE bits.
            int x = (int) Double.doubleToLongBits(v[k]);
            h -= h << (h & 0x1f) ^ (Integer.reverseBytes(h) ^ j);
            for (int spin = 0; spin < 4; spin++) {
                int shift = i & 0x1f;
                j = Integer.rotateLeft(i, shift) < 14
                        ? j + (i << shift ^ (state + i) * 33)
                        : (h ^ i);
            }
            if (j + i < 4) {
                int t = i - (j * j ^ Integer.rotateLeft(j, h & 0x1f));
                // t ^ t is 0, so i becomes t.
                i = t + (t ^ t);
            } else {
                j -= j * i;
            }
            int u = (j | h) ^ h & 0x2fe;
            j = u ^ ((x + i) * 703 ^ h - u);
            // Casting to double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE).
            // Example: a masked value of 3 and i = -1 give v * 4 / 2 = 2v.
            out[k] = v[k] * (((Integer.rotateLeft(j, 5) ^ h ^ i) & 0x7f) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Produces n clamped to 0-64 longs. Each has j as its unsigned low word and a mix of j, i and
     * m as its high word.
     */
    public List<Long> longSequenceB(int n) {
        int i = Integer.reverseBytes(state ^ n) ^ 0x298d6522;
        int j = 697132322;
        List<Long> seq = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int k = 0; k < len; k++) {
            int t = len - 1 - k;
            int u = j - state;
            int w = j - (Integer.highestOneBit(u) ^ i ^ u + u);
            int r = w ^ (Integer.bitCount(w) ^ w) - Integer.rotateLeft(u, w & 0x1f);
            int op = (r - i) & 3;
            // i - i is 0, so i is reduced by r with the 0x4b bits cleared.
            if (op == 0) i += i - i - ((r | r) ^ r & 0x4b);
            else if (op == 1) u -= i * i + (u - state);
            else if (op == 2) r -= u + t - (i + u);
            else r ^= (r | i) ^ r & 0x3a2;
            int m = u + ((r | u) ^ r & 0x235);
            j = r - (m - t);
            long high = (long) (Integer.rotateLeft(j, 26) + i ^ m) << 32;
            seq.add(high ^ j & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Subtracts one word per element from acc, so out[k] is minus the sum of words 0..k with
     * wraparound. The low 32 bits of every word are the same constant.
     */
    public long[] accumulateLongs(int[] v) {
        int h = state;
        int i = Integer.reverse(h) ^ 0x298d63d5;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int k = 0; k < n; k++) {
            int x = v[k];
            // Parsed as i ^ (i + state); j is rebuilt for each element.
            int j = i ^ i + state;
            // op depends only on state, so every element of a call takes the same branch.
            int op = (Integer.reverse(this.state) ^ 0x298d63d5) & 3;
            if (op == 0) h -= 697131989 >> (h & 0x1f) ^ j - x;
            else if (op == 1) j ^= (j + j) * 645;
            else h ^= h ^ j;
            int rot = Integer.rotateRight(j, x & 0x1f);
            int diff = j - state ^ rot;
            int zero = h - h;
            // zero is 0, so h becomes rotateLeft(constant, state & 0x1f) + diff.
            h = zero ^ Integer.rotateLeft(697131989, state & 0x1f) + (zero ^ diff);
            i = (diff | h) ^ h & 0x1dc ^ x + h;
            acc -= (long) (Integer.rotateLeft(697131989, 21) - i ^ h) << 32 ^ 697131989 & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Splits in reverse order and returns a List. A piece closes when bits 1 and 2 (mask 6) of the
     * mix are both 0.
     */
    public java.util.List<String> splitByBitmask(String s) {
        int h = state;
        int i = Integer.reverseBytes(h) ^ 0x298d62bc;
        int j = 697131708;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            for (int spin = 0; spin < 2; spin++) {
                i = i - (Integer.rotateRight(j, state & 0x1f) ^ (Integer.lowestOneBit(h) ^ j)) + ((h + h) * 387 + (Integer.highestOneBit(state) ^ j));
            }
            // i -= (i - c) leaves i equal to the char code; 'a' gives 97.
            i -= (i - c);
            int m = h - i;
            j = m + ((m + m) * 405 - (h + m));
            h = (i >>> (i & 0x1f)) - (h + j);
            cur.append(c);
            int b = (Integer.rotateLeft(j, 14) ^ h ^ i) & 6;
            if (b == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 64 chars in forward order, with seed folded into the start; an empty s yields a
     * value from seed and state alone.
     */
    public int mixStringSeed(String s, int seed) {
        int h = seed ^ state;
        int i = Integer.reverse(h) ^ 0x298d65a3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int a = i + h + c;
            for (int spin = 0; spin < 2; spin++) {
                h -= ((h ^ 0x298d65a3) + (Integer.reverse(697132451) ^ a));
                a -= ((Integer.rotateRight(697132451, 3) ^ (Integer.lowestOneBit(state) ^ a)));
            }
            // i is rebuilt from a, h and state, and h then absorbs i with the 0x3b7 bits handled
            // through (i | h) ^ (i & 0x3b7).
            i = a ^ ((h + state) * 425 ^ (h + a) * 279);
            h = h ^ ((i | h) ^ i & 0x3b7) - (state + 697132451) * 481;
        }
        // Parsed as (rotateLeft(constant, 24) - i) ^ h.
        return Integer.rotateLeft(697132451, 24) - i ^ h;
    }

    /**
     * Produces mixed values for the first 32 elements and returns them sorted, ascending or
     * descending; the inputs themselves are not returned.
     */
    public int[] sortAlternate(int[] arr, boolean descending) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d622a;
        int j = 697131562;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int x = arr[k];
            j = j - ((h + h) * 565);
            int t = i + (i + j + (Integer.highestOneBit(state) ^ i));
            Integer.rotateRight(h, state & 0x1f);
            for (int spin = 0; spin < 3; spin++) {
                // The body ignores spin and repeats the same update three times on the changing h.
                h = (Integer.highestOneBit(state) ^ j) - (t - h);
            }
            // (h - h) is 0, so this is h + (t << (h & 0x1f)).
            h = h - ((h - h) - (t << (h & 0x1f)));
            i = Integer.rotateRight(j, h & 0x1f);
            int op = ((h | j) ^ h & 0x198) & 3;
            if (op == 0) i = i * h + (state + h);
            else if (op == 1) h = h + ((x | h) ^ h & 0x144) + (j ^ h);
            else if (op == 2) i = i - state * j;
            else i = i + h;
            out[k] = Integer.rotateLeft(j, 2) ^ h ^ i;
        }
        // selection sort
        for (int k2 = 0; k2 < n; k2++) {
            int m = k2;
            for (int q = k2 + 1; q < n; q++) {
                if (descending ? out[q] > out[m] : out[q] < out[m]) m = q;
            }
            int tmp = out[k2]; out[k2] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Applies prefix to keys, not values: each key becomes prefix + key text + the unsigned hex of
     * the mix, and each value is copied as text in input order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int h = state;
        int i = Integer.reverse(h) ^ 0x298d6323;
        int j = 697131811;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = j * h;
            i += h - t;
            j = t ^ (t + i) * 955 + (i >>> (t & 0x1f));
            // Three unbraced passes give j += 3 * i, with wraparound.
            for (int w = 0; w < 3; w++)
                j = j + i;
            int u = h | i;
            // Parsed as ((h & 0x347) ^ u) != i.
            if ((h & 0x347 ^ u) != i) {
                i -= state + j;
                h = h - j - (h & 0x169 ^ (h | i));
            } else {
                j = h & 0x35a ^ u;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(j, 14) - i ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed-token-plus-five-bit-tag keys, in first-seen order.
     */
    public Map<String, Integer> tallyHashKeys(String[] tokens) {
        int h = state;
        int i = Integer.reverseBytes(h) ^ 0x298d6460;
        int j = 697132128;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = tokens[k];
            int ht = t == null ? 0 : t.hashCode();
            // The arm is chosen by comparing the wrapped difference h - i with the token hash.
            int u = h - i < ht
                    ? h - ((j ^ h) - (ht + h) * 589) ^ Integer.rotateRight(i, i & 0x1f)
                    : h - ((ht + j) * 733 - (state + h));
            j ^= i * state + (i - j);
            i = (i & 0x2be ^ (i | j)) + Integer.rotateRight(u, state & 0x1f);
            h = u ^ ((i | j) ^ i & 0xd4);
            for (int z = 0; z < 2; z++) {
                // On z = 0 i is compared with itself, so the first pass always xors i with state *
                // j.
                if (Integer.rotateLeft(i, z & 0x1f) >= i) i ^= state * j;
                else h -= (h + i) * 51;
            }
            String key = (tokens[k] == null ? "" : tokens[k].trim()) + Integer.toHexString((Integer.rotateLeft(j, 28) ^ h ^ i) & 0x1f);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Counts tokens under trimmed-token-plus-five-bit-tag keys, with a four-pass inner mix.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] tokens) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d6279;
        int j = 697131641;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = tokens[k];
            int ht = t == null ? 0 : t.hashCode();
            // The body does not read j, so both passes assign the same value.
            for (int spin = 0; spin < 2; spin++)
                j = Integer.rotateLeft(i, state & 0x1f) + i * i;
            int u = h - (i - state);
            j ^= (Integer.reverseBytes(state) ^ i) - (Integer.highestOneBit(ht) ^ j);
            int r = u ^ i << (u & 0x1f);
            int w = 4;
            do {
                // sum is taken before i and j change, so both updates in a pass use the same sum.
                int sum = j + r;
                i -= sum * 187;
                j += sum * 935 - (r >> (state & 0x1f));
            } while (--w > 0);
            h = r + (r + i) * 275;
            i ^= h + h;
            String key = (tokens[k] == null ? "" : tokens[k].trim()) + Integer.toHexString((Integer.rotateLeft(j, 29) + i ^ h) & 0x1f);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Produces n clamped to 0-64 longs, each with j as its unsigned low word, and t counting down
     * as an input to each step.
     */
    public List<Long> longSequenceC(int n) {
        int h = state ^ n;
        int i = Integer.reverse(h) ^ 0x298d6255;
        int j = 697131605;
        List<Long> seq = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int k = 0; k < len; k++) {
            int t = len - 1 - k;
            int u = j + state;
            // Parsed as (i - (i - t)) ^ (h ^ t), which reduces to t ^ h ^ t, that is h.
            i = i - (i - t) ^ (h ^ t);
            int w = u ^ u >> (t & 0x1f);
            // Only a rotation of h equal to exactly 17 takes the else branch.
            if (Integer.rotateLeft(h, state & 0x1f) != 17) {
                j = w + (i * h + state * w);
                h ^= (h | t) ^ h & 0x1d1;
            } else {
                j = w - ((h | h) ^ h & 0x396 ^ h + h);
            }
            h += t ^ j ^ h + j;
            long lv = (long) (Integer.rotateLeft(j, 28) ^ h ^ i) << 32;
            seq.add(lv ^ j & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Starts from the int a new MixHasher6 returns from mixLoop(n), then mixes it with state.
     */
    public int mixViaHelper(int n) {
        int h = new MixHasher6().mixLoop(n);
        int i = state ^ h;
        int j = Integer.bitCount(i) ^ 0x298d64ef;
        int k = 697132271;
        if (Integer.rotateRight(i, i & 0x1f) >= h) {
            k = 0x298d64ef ^ (i + h) * 671;
            j = (j ^ h) + (k + k);
        } else {
            i ^= Integer.rotateLeft(j, state & 0x1f);
        }
        int p = j * k - (k - k);
        int q = p - (p >>> (state & 0x1f) ^ (i + state) * 453);
        int r = i ^ ((k | i) ^ k & 0x21c) + (k << (h & 0x1f));
        Integer.rotateRight(q, r & 0x1f);
        // r ^ (highestOneBit(k) ^ r) is highestOneBit(k), so r ends as 0 or a single set bit; k =
        // 0xF0 gives 0x80.
        for (int z = 0; z < 4; z++) r = r ^ (Integer.highestOneBit(k) ^ r);
        // Parsed as r ^ (rotateLeft(k, 6) + q).
        return r ^ Integer.rotateLeft(k, 6) + q;
    }

    /**
     * Mixes the first 32 elements and returns the mixed values sorted, ascending or descending.
     */
    public int[] sortWithTies(int[] v, boolean descending) {
        int h = state;
        int i = Integer.reverseBytes(h) ^ 0x298d6441;
        int j = 697132097;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int x = v[k];
            for (int spin = 0; spin < 2; spin++) {
                h += (i + j) * 561;
                i ^= h - i;
            }
            int u = i + (j + h) * 717;
            h -= ((j | x) ^ j & 0x200) + j * x;
            i = u ^ (u << (x & 0x1f)) - (u + j);
            // m = i - i is 0, so the (m & 3) == 0 branch runs and h becomes -j for each element.
            int m = i - i;
            if ((m & 3) == 0) h = h - (j + h);
            else if ((m & 3) == 1) i = i ^ h * i;
            else if ((m & 3) == 2) i = i - Integer.rotateLeft(h, j & 0x1f);
            else if ((m & 3) == 3) h = h ^ (Integer.bitCount(j) ^ j);
            else j = j ^ (i - state);
            j = j ^ ((state + i) * 507);
            // Parsed as (rotateLeft(j, 26) + i) ^ h.
            out[k] = Integer.rotateLeft(j, 26) + i ^ h;
        }
        // selection sort
        for (int k2 = 0; k2 < n; k2++) {
            int m2 = k2;
            for (int q = k2 + 1; q < n; q++) {
                if (descending ? out[q] > out[m2] : out[q] < out[m2]) m2 = q;
            }
            int tmp = out[k2]; out[k2] = out[m2]; out[m2] = tmp;
        }
        return out;
    }

    /**
     * Mixes the first 32 elements in order, without sorting. h, i and j carry over between
     * elements, so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] v) {
        int h = state;
        int i = Integer.bitCount(h) ^ 0x298d658f;
        int j = 697132431;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int x = v[k];
            // x's low five bits serve as a rotation distance for h.
            int m = x & 0x1f;
            j += (h ^ i) - Integer.rotateRight(h, m);
            int op = (i * j) & 3;
            if (op == 0) j = j + i ^ Integer.rotateLeft(i, j & 0x1f);
            else if (op == 1) j = j + ((state + h) * 349);
            else if (op == 2) j = j ^ ((state + i) * 379);
            else if (op == 3) i = i ^ (j >> (i & 0x1f));
            else j = j + (((state | i) ^ i & 0x1f9) - (i * x));
            i -= Integer.rotateLeft(h, m);
            int u = h - (j << (h & 0x1f));
            int w;
            // The first branch needs a rotation of j to equal u exactly.
            if (Integer.rotateLeft(j, i & 0x1f) == u) {
                w = i + i;
                j -= (w ^ x) - (x + w) * 963;
            } else {
                w = u ^ state + i;
            }
            int r = w + (state + j) * 787;
            h = (r + r) * 327 ^ r - i;
            // Parsed as (rotateLeft(j, 3) + i) ^ h.
            out[k] = Integer.rotateLeft(j, 3) + i ^ h;
        }
        return out;
    }

    /**
     * Splits in reverse order and returns a List. A piece closes when bits 0 and 2 (mask 5) of the
     * mix are both 0.
     */
    public java.util.List<String> splitBySpread(String s) {
        int h = state;
        int j = Integer.bitCount(h) ^ 0x298d65cc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int i = h ^ (j * 697132492);
            for (int spin = 0; spin < 2; spin++)
                if (Integer.rotateRight(j, i & 0x1f) > j) j = j + (state + j);
                else j = j - Integer.rotateRight(i, 12);
            int u = i + (i * 697132492 - (i ^ c));
            // (u | u) ^ u & 0x3bf is u with the 0x3bf bits cleared.
            j = (u | u) ^ u & 0x3bf;
            h = u + (state + 697132492);
            cur.append(c);
            // The rotated constant is the same for every char, so only j and h change the cut
            // test.
            int b = (Integer.rotateLeft(697132492, 21) - j ^ h) & 5;
            if (b == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
