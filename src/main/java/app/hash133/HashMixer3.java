/*
 * Builds deterministic, non-cryptographic mixes of ints, int pairs, strings, arrays, matrices,
 * maps, bytes and doubles. Each method copies the public `state` key and some fixed constants into
 * local registers, runs a loop over its input, and folds the registers into the result. Input
 * loops are capped: 64 chars, 64 generated longs, 32 array elements, 16 matrix rows of 16 cells.
 * No method writes `state` or `seed`, so calls can come in any order; the results change only when
 * a caller reassigns `state`. A null input is handled as empty, and every array, list or map
 * returned is newly built by the call.
 */
package app.hash133;

import app.hash65.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, keyed by {@link #state}.
 */
public final class HashMixer3 {

    /** Key mixed into every call. */
    public int state = 76513;

    /**
     * Assigned once by the constructor and final, so it cannot change after construction.
     */
    public final long seed;

    public HashMixer3() {
        seed = 348761582L;
    }

    /** Mix into longs. */
    public List<Long> mixLongs(int k) {
        // Xoring in `state` means the same `k` yields a different stream for a different key.
        int y = this.state ^ k;
        int p = 348762495;
        int r = Integer.bitCount(y) ^ 0x14c9b17f;
        List<Long> res = new ArrayList<Long>();
        // The output length is `k` clamped to 0..64: k = -5 gives an empty list, k = 10 gives 10
        // longs, k = 100 gives 64.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // `s` counts down from n-1 to 0, so the right shift of `p` is largest on the first
            // pass. For n = 64, s = 63 masks to 31.
            int s = n - 1 - i;
            p = p >> (s & 31);
            int q = p + y;
            int t = r - (q * 237 + q);
            for (int j = 0; j < 2; j++) {
                // Runs twice with `t` and `y` fixed, so `p` drops by the same shifted `t` two
                // times.
                p = p - (t >> (y & 31));
            }
            r = t - ((y >> (p & 31)) + (Integer.reverseBytes(this.state) ^ y));
            // The high word comes from the rotated mix and the low word is `p` zero-extended.
            // Without the 0xffffffffL mask a negative `p` would sign-extend: p = -1 would give -1L
            // and flip all high bits, instead of 0xFFFFFFFF.
            long v = ((long) (Integer.rotateLeft(p, 10) ^ y ^ r) << 32) ^ (p & 0xffffffffL);
            res.add(Long.valueOf(v));
        }
        return res;
    }

    /** Mix into a string. */
    public String mixString(String s) {
        int x = this.state;
        int p = 348761878;
        int q = Integer.bitCount(x) ^ 0x14c9af16;
        // A null string is treated as "", so the loop body never runs and the result is "".
        String in = (s == null) ? "" : s;
        // Only the first 64 chars are mixed, and the output has exactly one char per char mixed.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            for (int j = 0; j < 2; j++) {
                p = p ^ Integer.rotateRight(p, c & 31);
                x = x ^ (x - q + (q + q));
            }
            // `q ^ (q ^ x)` cancels to `x`, so `u` keeps the value `x` reached in the loop above
            // before the next loop overwrites `x` from `p`.
            int u = q ^ (q ^ x);
            for (int j = 0; j < 2; j++) {
                x = p >>> (p & 31);
            }
            x = x ^ Integer.rotateLeft(u, x & 31);
            q = u - (x >>> (this.state & 31));
            int v = ((Integer.rotateLeft(p, 9) + q) ^ x) & 63;
            // `v` is 0..63, so the char is 32..95, printable ASCII from space to underscore: v = 0
            // gives ' ', v = 33 gives 'A', v = 63 gives '_'.
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /** Mix into longs with reversed state use. */
    public List<Long> reverseMixLongs(int k) {
        int y = this.state ^ k;
        int p = 348761807;
        int r = Integer.reverse(y) ^ 0x14c9aecf;
        List<Long> res = new ArrayList<Long>();
        // Same clamp as mixLongs: the list length is `k` limited to 0..64.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                // For j = 0 the test is just r < 0. For j = 1 or 2 it can also hold when r + j
                // wraps, e.g. r = Integer.MAX_VALUE, j = 1 gives Integer.MIN_VALUE < 1.
                r += (r + j < j) ? y >> (i & 31) : (r | r) ^ (r & 0x1a1) ^ (r << (this.state & 31));
            }
            // The terms are taken from `y`, `r` and `p` before the loop below changes `p`, so
            // every round of that loop uses the same snapshot.
            int[] terms = new int[] { (y + y) * 241, (r | i) ^ (r & 0x14a), p + p, (y + p) * 843 };
            for (int j = 0; j < 4; j++) {
                p = p ^ ((p << (terms[j] & 31)) - (Integer.bitCount(y) ^ y));
            }
            int u = this.state ^ y;
            int idx = i & 31;
            int t = r + (u - Integer.rotateRight(r, idx));
            int w = p - ((y >>> (y & 31)) - (y ^ t));
            // `y` is rewritten on every pass, so each long depends on all the passes before it,
            // not only on `i`.
            y = (w | i) ^ (w & 0x255) ^ (t + w);
            p = w + Integer.rotateLeft(w, idx);
            r = t - (this.state + p) * 381;
            // Packed the same way as mixLongs: rotated mix in the high word, `p` zero-extended in
            // the low word.
            long v = ((long) (Integer.rotateLeft(p, 21) ^ y ^ r) << 32) ^ (p & 0xffffffffL);
            res.add(Long.valueOf(v));
        }
        return res;
    }

    /** Bucket by modulo of mixed values. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int x = this.state;
        int p = 348762118;
        int q = Integer.bitCount(x) ^ 0x14c9b006;
        // A null array gives an empty map. At most the first 32 values are used.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Walks the first n values from last to first: with 40 values, i = 0 reads values[31],
            // not values[39].
            int v = values[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                // Neither `p` nor `state` changes inside this loop, so all three rounds take the
                // same branch. In the else branch the total drop in `x` is 0 + 1 + 2 = 3.
                if (p << (this.state & 31) >= 13) {
                    x = x - (p + v - q * v);
                } else {
                    x = x - j;
                }
            }
            int base = this.state;
            if (q << (base & 31) != q) {
                // By precedence this is q -= (q * p) ^ (x - v), because subtraction binds tighter
                // than xor.
                q -= q * p ^ x - v;
                p ^= (q << (x & 31)) + q * base;
            } else {
                // Parses as x -= (p - v) ^ (q + x).
                x -= p - v ^ q + x;
            }
            int t = q - (q + base - (base ^ q));
            p = (p - p * v ^ ((t | x) ^ t & 0x309)) - (Integer.bitCount(x) ^ x);
            q = t - (t ^ x);
            // Clearing the sign bit before % 7 keeps the bucket key in 0..6. A raw -1 becomes
            // 2147483647, which leaves remainder 1.
            int m = ((Integer.rotateLeft(p, 2) + q ^ x) & 0x7fffffff) % 7;
            // LinkedHashMap keeps the buckets in the order they were first created, not in key
            // order.
            List<Integer> bucket = out.get(Integer.valueOf(m));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(m), bucket);
            }
            // The stored value is `v` xored with the updated `q`, so the bucket lists do not hold
            // the input values themselves.
            bucket.add(Integer.valueOf(v ^ q));
        }
        return out;
    }

    /** Mix into longs with rotations. */
    public List<Long> rotateMixLongs(int k) {
        int y = this.state ^ k;
        int p = 348762433;
        int r = Integer.reverseBytes(y) ^ 0x14c9b141;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // Parses as p ^ ((y >> (y & 31)) - (r ^ y)).
            int t = p ^ (y >> (y & 31)) - (r ^ y);
            // `j` runs 4, 3, 2, 1, so the rotate in the else branch uses distances 4 down to 1.
            for (int j = 4; j > 0; j--) {
                if (((t | y) ^ (t & 0x287)) >= y) {
                    y = y ^ Integer.rotateLeft(y, i & 31);
                } else {
                    t = t - (y - t + Integer.rotateRight(y, j & 31));
                }
            }
            int idx = i & 31;
            int u = r >> idx;
            y = y - (y + r) * 409 + u;
            // The multiply wraps on overflow, so the branch depends on the wrapped signed product.
            if ((this.state + y) * 509 <= r) {
                r = t + t;
                y -= Integer.rotateLeft(r, y & 31) ^ ((y | i) ^ y & 0x218);
            } else {
                r = r ^ (Integer.rotateLeft(r, idx) + u);
            }
            // In wrapping int arithmetic `t - (t - r)` always equals `r`.
            int w = t - (t - r);
            p = w - ((w ^ y) - (r - this.state));
            // The high word is ((rotateLeft(p, 3) - r) ^ y). The low word is `p`, zero-extended.
            long z = ((long) (Integer.rotateLeft(p, 3) - r ^ y) << 32) ^ (p & 0xffffffffL);
            res.add(Long.valueOf(z));
        }
        return res;
    }

    /** Sort by repeated selection and mixing. */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int x = this.state;
        int p = 348762150;
        int q = Integer.reverseBytes(x) ^ 0x14c9b026;
        // A null array gives an empty result. At most 32 values are used.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as x ^ (x + q).
            int t = x ^ x + q;
            int u = t ^ (Integer.reverse(t) ^ p);
            int w = q + u + p * v;
            int[] terms = new int[] { (w + w) * 369, (u | v) ^ (u & 0x124), u - u, w << (v & 31) };
            for (int j = 0; j < 4; j++) {
                p = p ^ ((terms[j] + p) * 457 + Integer.rotateRight(u, u & 31));
            }
            x = u + (Integer.highestOneBit(p) ^ u);
            q = w ^ Integer.rotateRight(x, this.state & 31);
            // Each slot holds a mixed value; the input values themselves are not returned.
            out[i] = Integer.rotateLeft(p, 20) ^ x ^ q;
        }
        // Selection sort over the mixed values, at most 32*31/2 = 496 comparisons. Because the
        // comparison is strict, the first of several equal extremes is chosen. A swap with best ==
        // i leaves the array as it was.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Descending picks the largest remaining value, ascending the smallest. Example:
                // [5, -3, 9] ascending becomes [-3, 5, 9].
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mix into longs with shifts. */
    public List<Long> shiftMixLongs(int k) {
        int y = this.state ^ k;
        int q = 348762046;
        int r = Integer.reverseBytes(y) ^ 0x14c9afbe;
        List<Long> res = new ArrayList<Long>();
        // The list length is `k` clamped to 0..64.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int s = n - 1 - i;
            // `r` stays fixed during these four rounds. Each round xors `y` with a value built
            // from `r` and the current bit count of `y`.
            for (int j = 0; j < 4; j++) {
                int t = this.state * r + (Integer.bitCount(y) ^ r);
                y = y ^ t;
            }
            // Parses as y ^ (((y + s) * 963) - (s + q)).
            int u = y ^ ((y + s) * 963) - (s + q);
            int v = q ^ (u ^ r ^ (Integer.reverseBytes(this.state) ^ u));
            y = u - v * v;
            q = v ^ (y - this.state);
            // The low word here is `q`, zero-extended, instead of `p` as in the other long
            // streams.
            long w = ((long) (Integer.rotateLeft(q, 21) ^ y ^ r) << 32) ^ (q & 0xffffffffL);
            res.add(Long.valueOf(w));
        }
        return res;
    }

    /** Random-ish gcd mix. */
    public long gcdMix(int a, int b) {
        int y = a ^ b ^ this.state;
        int p = Integer.bitCount(y) ^ 0x14c9b0c5;
        int q = 348762309 + ((p + 348762309) * 331 - (this.state ^ 0x14c9b0c5));
        int t = y ^ Integer.reverseBytes(a);
        Integer.highestOneBit(p);
        for (int i = 0; i < 3; i++) {
            q = q - ((p << (p & 31)) + ((t | t) ^ (t & 0x50)));
        }
        int u = q - (t + q) * 959;
        int w = t + (u >> (t & 31));
        int rot = Integer.rotateRight(u, p & 31);
        // The selector (rot >> (u & 31)) & 3 is 0..3. A value of 3 reaches the default branch,
        // which changes `u` rather than `rot`.
        switch (rot >> (u & 31) & 3) {
        case 0:
            rot = rot + (((rot | w) ^ (rot & 0x17c)) + (w ^ a));
            break;
        case 1:
            rot = rot + ((u | u) ^ (u & 0x150));
            break;
        case 2:
            rot = rot + (rot + rot) * 569;
            break;
        default:
            u = w * w - Integer.rotateLeft(w, this.state & 31);
            break;
        }
        // `a` is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648, not a
        // negative value. Adding (w & 0xff) + 1 makes both operands at least 1, so the first
        // divisor is never zero.
        long va = Math.abs((long) a) + (w & 0xff) + 1L;
        long vb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: the remainder shrinks each pass. Example: va = 4, vb = 6 goes to (6,
        // 4), then (4, 2), then (2, 0), so the gcd is 2.
        while (vb != 0) {
            long t2 = va % vb;
            va = vb;
            vb = t2;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all 32 high bits
        // of the xor.
        return va ^ (w ^ Integer.rotateLeft(u, 19) ^ rot);
    }

    /** Mix string in reverse order. */
    public String mixStringReverse(String s) {
        int x = this.state;
        int p = 348761945;
        int q = Integer.bitCount(x) ^ 0x14c9af59;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 64) chars from the last one back to index 0.
            char c = in.charAt(n - 1 - i);
            q = q ^ ((Integer.lowestOneBit(x) ^ x) - (Integer.reverse(x) ^ x));
            int t = p - Integer.rotateLeft(p, c & 31);
            int base = this.state;
            // With the default state 76513, base & 31 is 1, so the low bit of the shifted `t` is
            // zero and only cases 0 and 2 occur. A state whose low five bits are 2 or more always
            // selects case 0.
            switch ((t << (base & 31)) & 3) {
            case 0:
                q = (c + x) * 483;
                break;
            case 1:
                q = q - x * t;
                break;
            case 2:
                t = t + (t * base - (t + q) * 901);
                break;
            case 3:
                x = (x + q) * 609 ^ q * base;
                break;
            default:
                q = q - (q ^ t);
                break;
            }
            x = x ^ (q + q);
            p = t + Integer.rotateLeft(x, base & 31);
            // Parses as ((rotateLeft(p, 10) + q) ^ x) & 63, so the appended char is in 32..95.
            int w = ((Integer.rotateLeft(p, 10) + q ^ x) & 63);
            sb.append((char) (w + 32));
        }
        return sb.toString();
    }

    /** Mix one int. */
    public int mixInt(int k) {
        int y = this.state ^ k;
        int q = Integer.reverseBytes(y) ^ 0x14c9afa4;
        int r = 348762020 - (this.state + y) * 99;
        int u = Integer.rotateRight(q, y & 31);
        int base = this.state;
        int mixed = y ^ (u - (y >>> (base & 31)));
        // The selector is 0..3. Cases 2 and 3 both reach the default branch.
        switch (((q | base) ^ (q & 0x16f)) & 3) {
        case 0:
            r = r << (r & 31) ^ (q ^ q);
            break;
        case 1:
            q = q ^ ((mixed + mixed) * 559 - (r ^ k));
            break;
        default:
            mixed = (mixed + r) * 121 ^ (r ^ base);
            break;
        }
        int t = r - (q + k ^ r * base);
        // Inside the rotate, & binds tighter than ^, so this is k ^ t ^ ((t & 0x37b) ^ (t |
        // base)).
        return Integer.rotateLeft(k ^ t ^ (t & 0x37b ^ (t | base)), 23) ^ mixed ^ q;
    }

    /** Split into chunks after mixing a mask. */
    public String[] splitChunks(String s) {
        int x = this.state;
        int y = 348762349;
        int z = Integer.bitCount(x) ^ 0x14c9b0ed;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read in reverse, so the parts, joined in order, spell the first
            // min(length, 64) chars backwards: "abc" yields parts that join to "cba".
            char c = in.charAt(n - 1 - i);
            int base = this.state;
            y = y ^ (z + base);
            // Parses as y - (z ^ (base + z)) compared with the char's code as a signed int.
            if (y - (z ^ base + z) > c) {
                x = x ^ Integer.rotateLeft(x, c & 31);
            }
            z = y + c;
            int t = x ^ z - y - (x << (x & 31));
            x = t ^ ((z + t) * 217);
            sb.append(c);
            // The mask keeps bits 1 and 2, giving 0, 2, 4 or 6. A chunk is cut after this char
            // only when both bits are clear.
            int r = ((Integer.rotateLeft(y, 13) - z ^ x) & 6);
            // The char is appended before the cut, so no part is ever empty.
            if (r == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. An empty input gives an empty array, not an array
        // holding "".
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mix array shifting. */
    public int[] mixArray(int[] values) {
        int x = this.state;
        Integer.bitCount(x);
        // A null array gives an empty result. At most 32 values are used.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int y = 348761742;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low five bits of `v` steer the shift and the rotate.
            int cl = v & 31;
            int shifted = x << cl;
            y = y - Integer.rotateLeft(y, cl);
            // `j` takes 1 then 0, so the first test compares x + 1 with y.
            for (int j = 1; j >= 0; j--) {
                if ((x + j) < y) {
                    x = x - (((y | x) ^ (y & 0x50)) - (y ^ shifted));
                } else {
                    shifted = shifted - ((shifted >>> (this.state & 31)) - (shifted >> (shifted & 31)));
                }
            }
            int rounds = 4;
            int w;
            // The do-while body runs exactly four times: rounds goes 4, 3, 2, 1 and stops at 0.
            // `shifted` is fixed inside, so `y` gets the same value each round while `x` keeps
            // changing.
            do {
                x = x ^ ((y + x) * 653);
                w = shifted | shifted;
                y = shifted & 0x1b3 ^ w;
            } while (--rounds > 0);
            // `w` is the value left by the last round of the loop.
            x = x ^ ((x - v) - (w ^ (shifted & 0xf6)));
            int mixed = Integer.rotateLeft(y, 28) ^ x ^ shifted;
            out[i] = mixed;
        }
        return out;
    }

    /** Hash a matrix-like structure. */
    public long hashMatrix(int[][] m) {
        int acc = this.state;
        int q = Integer.reverse(acc) ^ 0x14c9ae0e;
        // At most 16 rows. A null row is skipped and leaves the accumulators unchanged.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            // Rows may differ in length, and each contributes at most 16 cells, read from the
            // rightmost column down to column 0.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int[] terms = new int[] { acc >>> (acc & 31), (q + 348761614) * 771 };
                for (int k = 0; k < 2; k++) {
                    int term = terms[k];
                }
                // `q ^ (x ^ q)` cancels, so `q` becomes the highest set bit of `state`.
                q = q ^ (Integer.highestOneBit(this.state) ^ q);
                int rounds = 3;
                while (--rounds > 0) {
                }
                acc = (this.state + q) * 435;
            }
        }
        int mixed = ((Integer.rotateLeft(348761614, 30) + q) ^ acc);
        // The mix fills the high word. The low word is the fixed constant, zero-extended.
        return (((long) mixed) << 32) ^ (348761614 & 0xffffffffL);
    }

    /** Insertion sort via mixing. */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int x = this.state;
        int y = 348762483;
        int z = Integer.reverseBytes(x) ^ 0x14c9b173;
        // A null array gives an empty result. At most 32 values are used.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] terms = new int[] { (z + v) * 359, (z + y) * 227, z ^ x };
            for (int j = 0; j < 3; j++) {
                x = x ^ (y >>> (terms[j] & 31));
            }
            int t = z + (y + v) * 581;
            // Multiplication binds tighter than &, so the selector is ((y + x) * 45) & 3, in 0..3.
            switch ((y + x) * 45 & 3) {
            case 0:
                x = x + (this.state + y);
                break;
            case 1:
                t = t ^ ((x + v) * 295);
                break;
            case 2:
                t = (t + t) * 265;
                break;
            case 3:
                x = x ^ (t ^ v);
                break;
            default:
                y = y ^ ((Integer.reverse(this.state) ^ y) + y * t);
                break;
            }
            int u = t ^ v;
            int base = this.state;
            // Parses as x - (u ^ (y << (base & 31))).
            x = x - (u ^ y << (base & 31));
            z = t >>> (y & 31);
            y = z - base - (base + z);
            // Parses as (rotateLeft(y, 17) - z) ^ x.
            int mixed = Integer.rotateLeft(y, 17) - z ^ x;
            out[i] = mixed;
        }
        // Insertion sort over the mixed values. The scan stops at an equal element, so equal
        // values keep their order. Example ascending: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending) {
                    if (out[j] >= key) {
                        break;
                    }
                } else {
                    if (out[j] <= key) {
                        break;
                    }
                }
                // Moves the larger (or, when descending, the smaller) element one slot right to
                // open the gap where `key` goes.
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Mix one int using a different branching sequence. */
    public int mixIntAlt(int k) {
        int a = this.state ^ k;
        int c = Integer.reverse(a) ^ 0x14c9afb0;
        int base = this.state;
        // Wraps on overflow: with state 1, `d` is 0.
        int d = 348762032 - 348762032 * base;
        // Parses as (a & 0x35e) ^ (a | c) ^ (base * c).
        int e = a & 0x35e ^ (a | c) ^ base * c;
        if (e - d == c) {
            e = (Integer.highestOneBit(Integer.rotateRight(c, e & 31)) ^ c) + (d - k);
        } else {
            c = c - ((d << (c & 31)) ^ Integer.rotateLeft(c, e & 31));
        }
        // This is a signed comparison, so any xor with the sign bit set takes the else branch.
        if ((Integer.reverseBytes(c) ^ d) > 14) {
            c = c ^ (Integer.reverseBytes(e) ^ c);
        } else {
            e = e - (e - d - ((c | c) ^ (c & 0x2dc)));
        }
        return Integer.rotateLeft(d, 3) ^ e ^ c;
    }

    /** Apply prefix to map keys. */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int x = this.state;
        int q = 348762433;
        int p = Integer.bitCount(x) ^ 0x14c9b141;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map, not null.
        if (m == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int u = key.hashCode();
            x = x ^ (x - x + ((this.state | p) ^ (p & 0x2d2)));
            int y = p + (q >> (x & 31));
            // Parses as y ^ (q + q + (y >> (u & 31))).
            p = y ^ q + q + (y >> (u & 31));
            // The loop runs once, with i = 0, so the test is whether reverseBytes(p) ^ p is
            // negative.
            for (int i = 0; i < 1; i++) {
                if ((Integer.reverseBytes(p) ^ p) < i) {
                    x = x + (q * q ^ Integer.rotateRight(q, x & 31));
                } else {
                    // Parses as (p & 0x179) ^ (p | 0) ^ (state + q).
                    p = p & 0x179 ^ (p | i) ^ this.state + q;
                }
            }
            q = Integer.rotateLeft(x, p & 31) ^ (Integer.reverse(this.state) ^ p);
            // The new key is prefix + key + an unsigned lowercase hex suffix: -1 gives "ffffffff",
            // 255 gives "ff". The registers carry over between entries, so suffixes depend on the
            // input map's iteration order.
            String t = (pre + key + Integer.toHexString((Integer.rotateLeft(q, 31) ^ x ^ p)));
            // If two built keys are equal, the later put replaces the earlier value. A null value
            // becomes "null".
            out.put(t, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Small mix of two ints. */
    public int mixPair(int a, int b) {
        int y = b ^ a ^ this.state;
        Integer.reverse(y);
        int r = Integer.reverse(348762062) ^ y;
        for (int i = 0; i < 1; i++) {
            // The loop body runs once, and `r` is rebuilt from `a` alone.
            r = (0x14c9afce | a) ^ 0x2ca;
            y = y + ((y ^ 0x14c9afce) - Integer.rotateLeft(y, 14));
        }
        int t = y - (r + r - (0x14c9afce ^ y));
        int p = t + (Integer.rotateRight(348762062, a & 31) ^ (Integer.reverse(a) ^ t));
        int u = r - ((Integer.reverse(r) ^ 0x14c9afce) - (Integer.reverse(a) ^ r));
        // Parses as (rotateLeft(C, 16) - u) ^ (p - ((C + p) * 497 - (p ^ p))), where C is the
        // repeated constant.
        return Integer.rotateLeft(348762062, 16) - u ^ p - ((348762062 + p) * 497 - (p ^ p));
    }

    /** Mix string in reverse order into printable characters. */
    public String mixStringBlocks(String s) {
        int x = this.state;
        int y = 348762540;
        int p = Integer.reverse(x) ^ 0x14c9b1ac;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like mixStringReverse, this walks the first 64 chars backwards.
            char c = in.charAt(n - 1 - i);
            int q = p + p * x;
            x = x ^ (Integer.highestOneBit(y) ^ y ^ (y + q));
            // This is a signed test on a wrapping sum, so a large positive q + x can wrap negative
            // and take the else branch.
            if (q + x >= 2) {
                x = Integer.reverseBytes(q) ^ q;
                q = q + (q * x + (c + q) * 395);
            } else {
                y = y ^ ((x | y) ^ (x & 0x26a) ^ (q + q) * 73);
            }
            int t = y + (q + q + (y << (q & 31)));
            // Four rounds. The if branch changes `x`, so later rounds may switch branches.
            for (int j = 0; j < 4; j++) {
                if (((x | x) ^ (x & 0x141)) > 1) {
                    x = x ^ ((this.state | q) ^ (q & 0x148));
                } else {
                    t = ((q | q) ^ (q & 0x12)) - (x - j);
                }
            }
            p = q ^ this.state;
            y = t - (x + t);
            int v = ((Integer.rotateLeft(y, 26) ^ x ^ p) & 63);
            // `v` is 0..63, so the char is printable, 32..95.
            sb.append((char) (v + 32));
        }
        return sb.toString();
    }

    /** Count strings deterministically. */
    public Map<String, Integer> countStrings(String[] a) {
        int p = this.state;
        Integer.reverseBytes(p);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int q = 348761712;
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null string counts with hash 0 and the base text "".
            int u = (s == null) ? 0 : s.hashCode();
            int rounds = 3;
            int v;
            // The body runs three times, each time feeding the new `p` back into the product.
            do {
                v = p * q;
                p = p + (p >>> (v & 31));
            } while (--rounds > 0);
            int t = p - ((p | q) ^ (p & 0x197));
            int w = q + (q + q ^ Integer.rotateRight(v, u & 31));
            int z = (v + w) * 249;
            int r;
            if (u + z >= w) {
                z = z + Integer.rotateRight(z, w & 31);
                r = this.state + z - (t + w);
            } else {
                r = this.state ^ w;
            }
            int mixed = z - r;
            p = t - (w + mixed - mixed * w);
            q = w - (w ^ mixed);
            // The key is the trimmed string plus one or two hex digits of a 0..31 value, "0" to
            // "1f". The same text can therefore appear under several keys, and " a" and "a" share
            // a key only when their suffixes match.
            String key = ((s == null ? "" : s.trim()) + Integer
                    .toHexString((Integer.rotateLeft(q, 14) ^ p ^ mixed) & 31));
            Integer prev = counts.get(key);
            // The counts are 1-based. Across all keys they add up to the number of strings
            // processed. Keys keep their first-seen order.
            counts.put(key, Integer.valueOf(1 + (prev == null ? 0 : prev.intValue())));
        }
        return counts;
    }

    /** Find the last index whose mixed value equals the key. */
    public int indexOfMixed(int[] values, int key) {
        int x = this.state ^ key;
        int p = 348762470;
        int q = Integer.reverseBytes(x) ^ 0x14c9b166;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Stays -1 when no mixed value equals `key`, including for a null or empty array.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = p * x + x * v;
            x = x ^ (w * w + (x - v));
            Integer.rotateRight(x, v & 31);
            for (int j = 0; j < 2; j++) {
                w = w ^ (Integer.reverse(this.state) ^ w);
            }
            // (x ^ 1) != 1 holds exactly when x is not 0. The second arm parses as (w + w) ^ ((w |
            // x) ^ (w & 0x2c6)).
            q = q - ((x ^ 1) != 1 ? Integer.bitCount(v) ^ x : w + w ^ ((w | x) ^ (w & 0x2c6)));
            p = (w | q) ^ (q & 0x2d0);
            int mixed = (Integer.rotateLeft(p, 14) ^ x ^ q);
            // A later match overwrites an earlier one, so the last matching index among the first
            // 32 is returned.
            if (mixed == key) {
                idx = i;
            }
        }
        return idx;
    }

    /** Mix with rotations and signed ops. */
    public int mixIntRotate(int k) {
        int a = this.state ^ k;
        int c = Integer.bitCount(a) ^ 0x14c9b1d2;
        int d = 348762578;
        // Parses as (c - (A + B)) ^ ((C + a) * 519), where A and B are the bracketed sums.
        int e = c - ((this.state + 348762578) * 247 + (c + 348762578)) ^ (348762578 + a) * 519;
        // The selector is the low two bits of the constant rotated by e & 31.
        switch (Integer.rotateRight(348762578, e & 31) & 3) {
        case 0:
            d = (e + e) * 9 + (e - e);
            break;
        case 1:
            Integer.rotateRight(348762578, a & 31);
            break;
        case 2:
            d = 348762578 - (Integer.rotateLeft(348762578, k & 31) ^ 0x299363a4);
            break;
        default:
            d = 0x14c9b1d2 ^ e + k;
            break;
        }
        int prod = k * a;
        // Parses as a ^ (rotateLeft(d, 2) + prod). Both `prod` and the sum wrap.
        return a ^ Integer.rotateLeft(d, 2) + prod;
    }

    /** Split using mask across rotation. */
    public String[] splitByMask(String s) {
        int x = this.state;
        int y = Integer.bitCount(x) ^ 0x14c9afa2;
        String in = (s == null) ? "" : s;
        // Unlike splitChunks, chars are read forward, so the parts join back to the first 64 chars
        // in order.
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int base = this.state;
            int t = x + (((0x14c9afa2 | base) ^ 0x120) - (y - x));
            y = 348762018 * base;
            int u = t - (t * 348762018 ^ (y + y) * 561);
            // `c` is never negative, so this fails only when y - c wraps: y = Integer.MIN_VALUE
            // with c = 'a' wraps positive and takes the else branch. A zero char always takes the
            // if branch.
            if (y - c <= y) {
                x = u - ((base + 348762018) * 493 - Integer.rotateLeft(y, y & 31));
                y = y + ((x | x) ^ (x & 0xc6) ^ (y >>> (c & 31)));
            } else {
                // Parses as u ^ (C - y).
                x = u ^ 348762018 - y;
            }
            sb.append(c);
            // A cut follows this char when the low three bits of the mix are zero.
            int r = ((Integer.rotateLeft(348762018, 9) + y ^ x) & 7);
            if (r == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Hash with modulo buckets. */
    public int[] histogramMod3(String s) {
        int x = this.state;
        int y = 348761735;
        int z = Integer.bitCount(x) ^ 0x14c9ae87;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        // One counter per residue 0..2.
        int[] hist = new int[3];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int p = z - ((Integer.highestOneBit(y) ^ z) + (x >> (x & 31)));
            int[] terms = new int[] { (x + y) * 189, Integer.highestOneBit(p) ^ y, p * x, (y + y) * 595 };
            for (int j = 0; j < 4; j++) {
                p = p ^ (y - terms[j] ^ (Integer.reverseBytes(this.state) ^ y));
            }
            int base = this.state;
            int q = p - (((x | base) ^ (x & 0xde)) - (y - base));
            z = q ^ (base ^ x) + (x + q) * 939;
            y = y - ((x + z) * 347 - c * z);
            // The sign bit is masked off before % 3, so the index is 0..2.
            int idx = ((Integer.rotateLeft(y, 11) - z ^ x) & Integer.MAX_VALUE) % 3;
            // Each char adds 1..4 to one slot, so the three counts sum to between n and 4n. An
            // empty input gives [0, 0, 0].
            hist[idx] += (z & 3) + 1;
        }
        return hist;
    }

    /** Mix with 2-round transforms. */
    public String mixStringRound(String s) {
        int q = this.state;
        int y = 348762161;
        int t = Integer.reverseBytes(q) ^ 0x14c9b031;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            in.charAt(i);
            // `j` takes 1 then 0, so the first test is q - 1 < y.
            for (int j = 1; j >= 0; j--) {
                if (q - j < y) {
                    y = y ^ (t * y ^ Integer.rotateLeft(q, this.state & 31));
                } else {
                    t = t - ((t | y) ^ (t & 0x18b));
                }
            }
            int base = this.state;
            y = Integer.reverse(base) ^ q ^ (q + base) * 369;
            for (int j = 0; j < 2; j++) {
                // Signed comparison of t ^ y against q.
                if ((t ^ y) <= q) {
                    t = this.state ^ y;
                } else {
                    y = y - (q ^ q ^ (t ^ q));
                }
            }
            t = t - (t >>> (y & 31));
            // The mask gives 0..63, so each output char is in 32..95.
            int v = ((Integer.rotateLeft(y, 22) - t ^ q) & 63);
            sb.append((char) (v + 32));
        }
        return sb.toString();
    }

    /** Variant of gcd mix. */
    public long gcdMixLong(int a, int b) {
        int y = a ^ b ^ this.state;
        // Both additions wrap on overflow.
        int p = (Integer.reverse(y) ^ 0x14c9aeac) + ((0x14c9aeac | a) ^ 4) - 1695891456;
        int q = y + ((y >> (y & 31)) - (Integer.reverseBytes(y) ^ y));
        int r = 0x14c9aeac ^ this.state + p;
        int t = p ^ (p ^ p);
        // Subtraction binds tighter than &, so the selector is (q - t) & 3. Cases 2 and 3 reach
        // the default branch.
        switch (q - t & 3) {
        case 0:
            r = r ^ (t ^ t);
            break;
        case 1:
            q = q + (r + r + ((t | a) ^ (t & 0x1a9)));
            break;
        default:
            t = t - (q >> (t & 31));
            break;
        }
        // As in gcdMix, widening before Math.abs and adding at least 1 keeps both operands
        // positive.
        long x = Math.abs((long) a) + (long) (q & 0xff) + 1;
        long y2 = Math.abs((long) b) + (long) (r & 0xff) + 1;
        while (y2 != 0) {
            long z = x % y2;
            x = y2;
            y2 = z;
        }
        // Parses as x ^ (q ^ (rotateLeft(r, 17) - t)). The int part is sign-extended into the
        // long.
        return x ^ (q ^ Integer.rotateLeft(r, 17) - t);
    }

    /** Hash a matrix with nested rotation rounds. */
    public long hashMatrixRounds(int[][] m) {
        int acc = this.state;
        int p = 348761957;
        int q = Integer.reverseBytes(acc) ^ 0x14c9af65;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within each row, up to 16 per row.
                int v = m[i][cols - 1 - j];
                int t = (acc + q) * 927;
                // `k` takes 2, 1, 0, so `p` is rotated by 2, 1 and then 0 bits.
                for (int k = 2; k >= 0; k--) {
                    t = t ^ ((t << (v & 31)) + (p - v));
                    q = q + (Integer.rotateLeft(p, k & 31) - (q ^ t));
                }
                int u = p + (p << (v & 31));
                for (int k = 3; k > 0; k--) {
                    // Three rounds. The branch is taken again each round, since `u` and `t`
                    // change.
                    if (Integer.rotateRight(u, t & 31) != q) {
                        u = u - u * u;
                    } else {
                        t = t - ((t + u) * 111 ^ q >> (k & 31));
                    }
                }
                q = (t ^ q) + (u - v);
                p = u - ((Integer.lowestOneBit(this.state) ^ q) + (q + q));
                acc = t - (p + q);
            }
        }
        int mixed = ((Integer.rotateLeft(p, 10) + q) ^ acc);
        // High word: rotated `p` plus `q`, xored with `acc`. Low word: `p`, zero-extended.
        return (((long) mixed) << 32) ^ (p & 0xffffffffL);
    }

    /** Sort mixed values by repeated selection. */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        int x = this.state;
        int p = 348761654;
        int q = Integer.reverse(x) ^ 0x14c9ae36;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The terms are taken before the loop below updates `q`. The third term is `x` minus
            // the key.
            int[] terms = new int[] { x - p, Integer.reverseBytes(x) ^ q, x - this.state };
            for (int j = 0; j < 3; j++) {
                q = q ^ ((q | p) ^ (q & 0xb5) ^ (terms[j] + p) * 355);
            }
            int t = x - (q + x) * 655;
            int u = t ^ (t + q) * 303;
            int w = p + Integer.rotateRight(p, u & 31);
            p = w + ((q | w) ^ (q & 0x90));
            x = u + Integer.rotateRight(u, q & 31);
            out[i] = Integer.rotateLeft(p, 4) - q ^ x;
        }
        // Same selection sort as selectionSortInts, applied to these mixed values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mix string in reverse order into printable characters. */
    public String mixStringForward(String s) {
        int q = this.state;
        int p = 348761929;
        int r = Integer.bitCount(q) ^ 0x14c9af49;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 chars are taken from the last back to the first.
            char c = in.charAt(n - 1 - i);
            int t = p ^ p;
            int u = r + t;
            int w = q ^ Integer.rotateLeft(p, q & 31);
            // The selector is ((u | w) ^ (u & 0x7d)) & 3, in 0..3.
            switch (((u | w) ^ (u & 0x7d)) & 3) {
            case 0:
                w = w ^ ((p >>> (w & 31)) + (Integer.reverse(this.state) ^ u));
                break;
            case 1:
                w = w - t;
                break;
            case 2:
                w = w + Integer.rotateRight(u, c & 31);
                break;
            case 3:
                u = u ^ (Integer.rotateRight(p, w & 31) - (p ^ c));
                break;
            default:
                p = ((p | w) ^ (w & 0x2ee)) + (this.state + w) * 637;
                break;
            }
            q = w + (p - this.state);
            p = p ^ (c * u + (p - p));
            r = u - p - (u ^ p);
            // Parses as ((rotateLeft(p, 20) + r) ^ q) & 63, giving a char in 32..95.
            int s2 = (Integer.rotateLeft(p, 20) + r ^ q) & 63;
            sb.append((char) (s2 + 32));
        }
        return sb.toString();
    }

    /** Hash a matrix with a fixed number of inner rounds. */
    public long hashMatrixMix(int[][] m) {
        int p = this.state;
        int r = 348762051;
        int t = Integer.reverse(p) ^ 0x14c9afc3;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left, up to 16 per row.
                int v = m[i][cols - 1 - j];
                int u = p + (this.state + r) * 421;
                p = u + ((Integer.highestOneBit(t) ^ r) + ((u | t) ^ (u & 0x53)));
                for (int k = 0; k < 4; k++) {
                    // Wrapping test: holds when p equals 2 * r modulo 2^32.
                    if (p - r == r) {
                        r = r - (t ^ t);
                    } else {
                        r = t + p - (r & 0xf1 ^ (r | r));
                    }
                }
                r = r ^ (Integer.reverse(p) ^ p ^ (this.state + t) * 429);
                t = t - (r - v);
            }
        }
        int mixed = ((Integer.rotateLeft(r, 3) + t) ^ p);
        // High word: the mix. Low word: `r`, zero-extended.
        return (((long) mixed) << 32) ^ (r & 0xffffffffL);
    }

    /** Histogram of chars by mixing. */
    public int[] histogramMod9(String s) {
        int p = this.state;
        int r = 348761640;
        int q = Integer.reverseBytes(p) ^ 0x14c9ae28;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        // One counter per residue 0..8.
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int u = (p + Integer.rotateRight(r, c & 31) + this.state) * 901 - Integer.rotateRight(r, r & 31);
            int v = r & 0x3c6 ^ (r | c) ^ r * c;
            for (int j = 1; j >= 0; j--) {
                // `j` takes 1 then 0: the first round needs the shifted `q` to be at least 1, the
                // second only non-negative.
                if ((q >> (u & 31)) >= j) {
                    int base = this.state;
                    q = q ^ ((base + v) * 75 ^ (v + base) * 527);
                } else {
                    u = u + Integer.rotateRight(v, q & 31);
                }
            }
            // Shift binds tighter than ^ and - tighter than shift, so this adds (q - q) ^ (v <<
            // s), which is v << (state & 31).
            q = q + (q - q ^ v << (this.state & 31));
            p = u + ((q ^ v) + (u ^ v));
            r = v ^ c;
            int idx = ((Integer.rotateLeft(r, 2) ^ p ^ q) & Integer.MAX_VALUE) % 9;
            // Each char adds 1..4, so the counts sum to between n and 4n.
            hist[idx] += (q & 3) + 1;
        }
        return hist;
    }

    /** Small transform variant with sum-based rounds. */
    public int mixIntSum(int k) {
        int y = this.state ^ k;
        Integer.bitCount(y);
        int r = 348762509 * this.state + Integer.rotateLeft(y, y & 31);
        int d = y + y;
        // `d` is 2y, and the product wraps, so the test compares (2y)^2 modulo 2^32 with k.
        if (d * d == k) {
            int base = this.state;
            d = d + (r * base + y * k);
            y = y - base;
        } else {
            r = r ^ (this.state * y + (d + y) * 209);
        }
        int cl = r & 31;
        int t = y - (Integer.rotateLeft(d, cl) - (Integer.reverseBytes(k) ^ r));
        int u = r + Integer.rotateRight(t, cl);
        int v = u ^ d + u + Integer.rotateRight(t, k & 31);
        // Parses as t ^ (rotateLeft(d, 15) + v).
        return t ^ Integer.rotateLeft(d, 15) + v;
    }

    /** Hash xor-based rounds. */
    public long hashMatrixXor(int[][] m) {
        int p = this.state;
        int q = 348761602;
        int t = Integer.reverseBytes(p) ^ 0x14c9ae02;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left, up to 16 per row.
                int v = m[i][cols - 1 - j];
                int u = p + ((p | p) ^ (p & 0x1e3) ^ Integer.rotateRight(p, t & 31));
                // The selector is (q ^ t) & 3. Cases 2 and 3 reach the default branch.
                switch ((q ^ t) & 3) {
                case 0:
                    t = t - (Integer.rotateLeft(u, v & 31) - (Integer.lowestOneBit(t) ^ t));
                    break;
                case 1:
                    q = (u | t) ^ (t & 0x114) ^ q;
                    break;
                default:
                    Integer.reverse(q);
                    break;
                }
                // Parses as (t * v) ^ (state + t).
                int w = t * v ^ this.state + t;
                t = t ^ (((w * t ^ (Integer.highestOneBit(w) ^ w)) << (t & 31)) + (t + t) * 469);
                p = Integer.rotateLeft(t, t & 31) ^ v * q;
            }
        }
        int mixed = (Integer.rotateLeft(q, 23) ^ p ^ t);
        // High word: the mix. Low word: `q`, zero-extended.
        return (((long) mixed) << 32) ^ (q & 0xffffffffL);
    }

    /** Map keys values mixed. */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int p = this.state;
        int t = 348762221;
        int r = Integer.bitCount(p) ^ 0x14c9b06d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map.
        if (m == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes "null". Only the keys get the prefix and hex suffix; values are
            // copied as text, and a null value becomes "null".
            String key = String.valueOf(e.getKey());
            int u = key.hashCode();
            int rot = Integer.rotateLeft(r, t & 31);
            int base = this.state;
            p = p - (rot + base - (r + p) * 657);
            t = rot * rot;
            if (((p | t) ^ (p & 0x154)) != p) {
                p = Integer.rotateRight(t, base & 31) + (u + t) * 537;
            } else {
                Integer.bitCount(r);
            }
            int v = p - p;
            // `v` is zero, so `w` is `p` when the wrapping product t * p is at least 23, and zero
            // otherwise.
            int w = v + (t * p >= 23 ? p - v : p ^ p);
            r = w ^ ((t | w) ^ (t & 0x1ec)) + (p + p);
            // Parses as (rotateLeft(t, 2) - r) ^ p, written as unsigned hex. Equal built keys
            // overwrite earlier entries.
            String k2 = pre + key + Integer.toHexString(Integer.rotateLeft(t, 2) - r ^ p);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mix two ints with rotations and bit counts. */
    public int mixPairRotate(int a, int b) {
        int q = Integer.reverseBytes(b ^ a ^ this.state) ^ 0x14c9b027;
        Integer.rotateLeft(q, 7);
        // Three rounds, each subtracting a rotation of the current `q` plus a xor.
        for (int i = 0; i < 3; i++) {
            q = q - (Integer.rotateLeft(q, 7) + (0x2e73a5f1 ^ q));
        }
        int r = 348762151 - (Integer.bitCount(q) ^ 0x14c9b027);
        int t;
        // A rotation is zero only for a zero input, so this branch is taken exactly when r == 0.
        if (Integer.rotateLeft(r, r & 31) == 0) {
            t = q - a * r;
        } else {
            t = q ^ 0x2e73a4a0;
        }
        // Parses as bitCount(t) ^ C ^ (779331057 - t) ^ t.
        int u = Integer.bitCount(t) ^ 0x2e73a5f1 ^ 779331057 - t ^ t;
        // Parses as C ^ (rotateLeft(r, 8) + u).
        return 0x2e73a5f1 ^ Integer.rotateLeft(r, 8) + u;
    }

    /** Produce normalized doubles. */
    public double[] scaleDoubles(double[] values) {
        int x = this.state;
        int q = 348762121;
        int p = Integer.reverse(x) ^ 0x14c9b009;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Double.doubleToLongBits collapses every NaN to one bit pattern, and the cast keeps
            // only the low 32 bits.
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            int t = x - (Integer.rotateRight(q, x & 31) + (x + v) * 271);
            // The selector is 0..3. Cases 2 and 3 leave `p` as it is.
            switch (((p | p) ^ (p & 0x1b5)) & 3) {
            case 0:
                p = p ^ (((q | q) ^ (q & 0xe0)) - (q + q) * 481);
                break;
            case 1:
                p = p ^ Integer.rotateLeft(t, v & 31);
                break;
            default:
                break;
            }
            int w = v + q;
            x = (this.state ^ p) + ((p | p) ^ (p & 0x33e)) ^ w * 479;
            q = q ^ ((Integer.bitCount(p) ^ p) - ((q | x) ^ (q & 0xe1)));
            // The factor is in 1..128 and the divisor |p| + 1 is at least 1, so |out| <= 128 *
            // |in| and the sign is kept. Zero, NaN and infinity stay as they are. Example: 2.0
            // with mask 5 and p = -3 gives 2.0 * 6 / 4 = 3.0. Casting before Math.abs lets
            // Integer.MIN_VALUE give 2147483648.0.
            double scaled = values[i] * (((Integer.rotateLeft(q, 26) - p ^ x) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /** Alternative gcd mix with modulos. */
    public long gcdMixAlt(int a, int b) {
        int y = a ^ b ^ this.state;
        int q = Integer.reverseBytes(y) ^ 0x14c9afb7;
        int r = 348762039;
        int t = (this.state + q) * 299 + (q - 348762039);
        Integer.highestOneBit(t);
        // Two rounds, each shifting `t` right by the low five bits of the current `r`.
        for (int i = 0; i < 2; i++) {
            r = r ^ ((t >>> (r & 31)) + (Integer.lowestOneBit(t) ^ t));
        }
        int u = t + (t - r - (y >>> (y & 31)));
        int w = u - ((y | r) ^ (y & 0x158) ^ r * u);
        int z2 = y ^ (Integer.reverseBytes(a) ^ r);
        // Both gcd operands are at least 1, as in gcdMix.
        long x = Math.abs((long) a) + (long) (z2 & 0xff) + 1;
        long y2 = Math.abs((long) b) + (long) (r & 0xff) + 1;
        while (y2 != 0) {
            long z = x % y2;
            x = y2;
            y2 = z;
        }
        // Parses as x ^ (z2 ^ (rotateLeft(r, 9) + w)), sign-extended to long.
        return x ^ (z2 ^ Integer.rotateLeft(r, 9) + w);
    }

    /** Hash list of longs. */
    public long hashLongs(long[] values) {
        int x = this.state;
        int z = Integer.reverseBytes(x) ^ 0x14c9aea6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The first 32 values are walked from last to first.
            long v = values[n - 1 - i];
            int t = x - (0x14c9aea6 ^ x);
            x = t + (t ^ t);
            // Two rounds. Each adds a shifted `z` and the constant to `z`.
            for (int j = 0; j < 2; j++) {
                z = (z >> (x & 31)) + (z + 348761766);
            }
            int base = this.state;
            int u = z ^ (z + base) * 599 + (Integer.reverseBytes(base) ^ 0x14c9aea6);
            z = u - (((u | 0x14c9aea6) ^ (u & 0xed)) - (this.state + 348761766) * 481);
        }
        int mixed = (Integer.rotateLeft(348761766, 18) + z ^ x);
        // The high word holds the mix of `z` and `x`. The low word is the constant, zero-extended.
        return (((long) mixed) << 32) ^ (348761766 & 0xffffffffL);
    }

    /** Split into chunks by mixed bit decisions. */
    public List<String> splitList(String s) {
        int x = this.state;
        int y = 348762011;
        int z = Integer.reverse(x) ^ 0x14c9af9b;
        String in = (s == null) ? "" : s;
        // Chars are read forward, and the result is a List rather than an array.
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int t = x - z ^ Integer.rotateRight(x, this.state & 31);
            int base = this.state;
            int u = x - base;
            int w = t + u * u;
            z = w + (y + u ^ (w ^ y));
            x = u + (z - base - (y >> (z & 31)));
            // `j` takes 1 then 0, and `y` is rebuilt from `x`, `z` and its own value each round.
            for (int j = 1; j >= 0; j--) {
                int v = y + (x + x - (y - z));
                y = v & 0x18e ^ (v | j) ^ (Integer.reverseBytes(x) ^ v);
            }
            // Parses as (x | x) ^ (x & 0xf3), which is 1 only for a few values of x.
            if (((x | x) ^ (x & 0xf3)) == 1) {
                y = y ^ (x - y + (z << (x & 31)));
            } else {
                x = y;
            }
            sb.append(c);
            // Only bit 2 is kept, so a cut follows this char when that bit of the mix is clear.
            int r = ((Integer.rotateLeft(y, 12) ^ x ^ z) & 4);
            if (r == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing part. Every part holds at least one char.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Bucket values with ordered keys. */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int x = this.state;
        int z = 0x14c9b016 ^ Integer.reverseBytes(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap returns the bucket keys in ascending order, unlike bucketByModulo.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are taken from last to first, up to 32.
            int v = values[n - 1 - i];
            // Signed comparison: any negative x ^ v takes the first branch.
            if ((x ^ v) < 28) {
                z = z ^ ((Integer.reverse(this.state) ^ x) + (z + z) * 685);
                Integer.rotateRight(z, v & 31);
            } else {
                x = (z + z) * 745;
            }
            // `x ^ (h ^ x)` cancels, so `x` becomes the highest set bit of `v` (0 for v = 0).
            x = x ^ (Integer.highestOneBit(v) ^ x);
            int m = z + (z + v + (x - v));
            Integer.reverse(v);
            z = m + (Integer.reverse(v) ^ m);
            int i2 = (Integer.rotateLeft(x - z + this.state * z, 12) ^ x ^ z) & Integer.MAX_VALUE;
            // Masking first keeps the key in 0..12.
            int bkey = i2 % 13;
            List<Integer> bucket = out.get(Integer.valueOf(bkey));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(bkey), bucket);
            }
            // Stores `v` xored with the updated `z`.
            bucket.add(Integer.valueOf(v ^ z));
        }
        return out;
    }

    /** Hash matrix with signed additions. */
    public long hashMatrixAdd(int[][] m) {
        int p = this.state;
        int r = 348762553;
        int q = Integer.bitCount(p) ^ 0x14c9b1b9;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left, up to 16 per row.
                int v = m[i][cols - 1 - j];
                p = p + (this.state ^ p);
                int t = Integer.rotateRight(p, p & 31) + p * p;
                r = t + ((this.state + q) * 673 ^ ((t | p) ^ (t & 0x186)));
                for (int k = 0; k < 3; k++) {
                    // Three rounds. The test uses wrapping subtraction, so it is not a plain r >=
                    // 2q.
                    if (r - q >= q) {
                        r = r - (r + r - (Integer.reverseBytes(r) ^ p));
                    } else {
                        q = q - (r ^ p);
                    }
                }
                q = Integer.rotateLeft(p, r & 31) + (p ^ r);
            }
        }
        int mixed = (Integer.rotateLeft(r, 9) ^ p ^ q);
        // High word: the mix. Low word: `r`, zero-extended.
        return (((long) mixed) << 32) ^ (r & 0xffffffffL);
    }

    /** Split into words using mask over bits. */
    public String[] splitByRotate(String s) {
        int x = this.state;
        int y = 348762531;
        int z = Integer.reverse(x) ^ 0x14c9b1a3;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 chars are read backwards, so the parts spell them in reverse.
            char c = in.charAt(n - 1 - i);
            int cl = c & 31;
            int t = x + (((y | x) ^ (y & 0xfc)) + (x >> cl));
            for (int j = 0; j < 2; j++) {
                int u = t ^ (y >> (z & 31)) - y * c;
                t = u ^ (u >>> (u & 31) ^ Integer.rotateRight(u, this.state & 31));
            }
            x = t - ((z + c) * 19 - Integer.rotateRight(z, cl));
            // Three rounds, each subtracting state ^ x from x.
            for (int j = 0; j < 3; j++) {
                x = x - (this.state ^ x);
            }
            y = y + (x + z - (this.state + y));
            sb.append(c);
            // A cut follows this char when the low three bits of the mix are zero.
            int r = ((Integer.rotateLeft(y, 15) + z ^ x) & 7);
            if (r == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Hash long array folding each value to an int. */
    public long hashLongArray(long[] values) {
        int x = this.state;
        int y = 348761643;
        int z = Integer.reverseBytes(x) ^ 0x14c9ae2b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are taken from last to first, up to 32.
            long v = values[n - 1 - i];
            // Folds the two 32-bit halves together: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            x = x + z * x - ((y | y) ^ (y & 0x1f1));
            // Four rounds feed `x` into `y` with shifts and rotates.
            for (int k = 0; k < 4; k++) {
                int t = y ^ (this.state ^ x) - (x + x);
                y = t + (((t | x) ^ (t & 0x2b4)) + (x << (t & 31)));
            }
            y = y - folded * z;
        }
        int mixed = (Integer.rotateLeft(y, 25) ^ x ^ z);
        // High word: the mix. Low word: `y`, zero-extended.
        return (((long) mixed) << 32) ^ (y & 0xffffffffL);
    }

    /** Mix one int using seeded helper. */
    public int mixIntDelegated(int k) {
        // A new helper is built on every call, and its mixOne result seeds all the arithmetic
        // below.
        SeededHasher sh = new SeededHasher();
        int a = sh.mixOne(k) ^ this.state;
        int c = Integer.reverse(a) ^ 0x14c9af7d;
        // The constants are combined with wrapping arithmetic.
        int d = 348761981 - (697523962 - (a + 348761981));
        int e = c - c * a;
        // The test is ((e | a) ^ (e & 0x9e)) <= a, a signed comparison.
        int f = d - (((e | a) ^ (e & 0x9e)) <= a ? (a ^ d) - (a + a) : a * 283);
        int g = e - ((this.state + e) * 791 - e * a);
        return a ^ Integer.rotateLeft(f + (e + f) * 665, 7) ^ g;
    }

    /** Hash matrix summing rows with mixing. */
    public long hashMatrixSum(int[][] m) {
        int p = this.state;
        int r = 348762253;
        int q = Integer.reverseBytes(p) ^ 0x14c9b08d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Unlike the other matrix hashes, this one reads cells left to right.
                int v = m[i][j];
                int u = r - (q ^ q);
                int w = (p ^ v) - (p ^ q);
                // Two rounds, and the second can switch branch after `w` or `q` changes.
                for (int k = 0; k < 2; k++) {
                    if (Integer.rotateRight(w, u & 31) <= q) {
                        w = w - ((w >>> (q & 31)) ^ (w >>> (w & 31)));
                    } else {
                        q = (this.state | u) ^ (u & 0x82);
                    }
                }
                int base = this.state;
                r = (w ^ base) - (q ^ q) ^ u;
                int s = q + base;
                // Wrapping test: without overflow it holds exactly when s is negative.
                if (r - s > r) {
                    p = s + ((base ^ r) - Integer.rotateRight(s, r & 31));
                    q = (q << (q & 31)) + Integer.rotateRight(r, p & 31) ^ q;
                } else {
                    p = s - ((s + v) * 109 - Integer.rotateRight(s, v & 31));
                }
            }
        }
        int mixed = Integer.rotateLeft(r, 18) + q ^ p;
        // High word: the mix. Low word: `r`, zero-extended.
        return (((long) mixed) << 32) ^ (r & 0xffffffffL);
    }

    /** Mix bytes into a new array. */
    public byte[] mixBytes(byte[] src, int k) {
        int x = k ^ this.state;
        int y = 348762487;
        int z = Integer.reverseBytes(x) ^ 0x14c9b177;
        // A null array gives an empty result. At most 32 bytes are used.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed (-128..127) and sign-extend when used in int arithmetic.
            byte b = src[i];
            Integer.reverseBytes(x);
            for (int j = 0; j < 4; j++) {
                y = y + z - this.state * z;
            }
            int t = z ^ b ^ (Integer.reverseBytes(y) ^ z);
            y = y + (Integer.rotateRight(t, this.state & 31) - (t - b));
            // The selector is the low two bits of `x` rotated by the byte's low five bits.
            switch (Integer.rotateRight(x, b & 31) & 3) {
            case 0:
                x = this.state + y;
                x = x - (y >>> (t & 31));
                break;
            case 1:
                y = y + (x - x);
                break;
            case 2:
                x = x - t * b;
                break;
            default:
                y = y ^ Integer.rotateRight(x, y & 31);
                break;
            }
            z = t ^ (b ^ t) - ((this.state | y) ^ (y & 0x1d6));
            // Parses as (rotateLeft(y, 1) + z) ^ x. The cast keeps only the low 8 bits.
            byte mixed = (byte) (Integer.rotateLeft(y, 1) + z ^ x);
            out[i] = mixed;
        }
        return out;
    }

    /** Alternative mix bytes with rotation. */
    public byte[] mixBytesAlt(byte[] src, int k) {
        int z = Integer.reverseBytes(k ^ this.state) ^ 0x14c9b0db;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int acc = 348762331;
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            z = z - (acc - this.state - ((z | acc) ^ (z & 0x98)));
            // The signed byte is sign-extended before it is added to `acc`.
            int t = (acc + b) * 361;
            int u = t - ((Integer.bitCount(acc) ^ t) + (t >>> (b & 31)));
            // `j` takes 2, 1, 0. Each round subtracts the same product and then z - j.
            for (int j = 2; j >= 0; j--) {
                acc = acc - (this.state + u) * 353 - (z - j);
            }
            acc = acc + ((z ^ z) - (this.state ^ z));
            // The cast keeps the low 8 bits of the mix.
            byte mb = (byte) (Integer.rotateLeft(acc, 1) ^ u ^ z);
            out[i] = mb;
        }
        return out;
    }

    /** Prefix sums of ints with mixing. */
    public long[] prefixSums(int[] values) {
        int x = this.state;
        int t = 348761860;
        int z = Integer.bitCount(x) ^ 0x14c9af04;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // The running total is a long. Past Long.MAX_VALUE it wraps silently.
        long total = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cl = z & 31;
            int shifted = t + (t >> cl);
            int base = this.state;
            t = shifted - shifted * base;
            // The selector is (z * z) & 3. Squares have only 0 or 1 in their low two bits, so only
            // cases 0 and 1 occur.
            switch ((z * z) & 3) {
            case 0:
                z = z - (v + t);
                break;
            case 1:
                t = t ^ ((Integer.reverse(x) ^ x) - Integer.rotateLeft(x, cl));
                break;
            case 2:
                x = t * t;
                break;
            default:
                z = z ^ (z - v + (x - base));
                break;
            }
            x = x + (z + x);
            total = total + ((((long) (Integer.rotateLeft(t, 18) - z ^ x) << 32) ^ (t & 0xffffffffL)));
            // out[i] holds the sum of the first i + 1 packed values: packed values 1, 2, 3 give
            // [1, 3, 6].
            out[i] = total;
        }
        return out;
    }

    /** Split by runs with xor to decide. */
    public String[] splitByPattern(String s) {
        int x = this.state;
        int y = 348762474;
        int z = Integer.reverse(x) ^ 0x14c9b16a;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // Parses as z ^ (rotateLeft(x, z & 31) ^ (z - z)), which xors `z` with the rotated
            // `x`.
            z = z ^ (Integer.rotateLeft(x, z & 31) ^ z - z);
            int t;
            if ((y + x) * 61 >= z) {
                int base = this.state;
                t = y + (base ^ x ^ z * base);
                x = x ^ ((t ^ x) - (z - c));
            } else {
                t = y - ((x + c) * 871 + x * z);
            }
            // z + z is even, so the selector is 0 or 2, taking case 0 or the default branch.
            switch (z + z & 3) {
            case 0:
                z = z ^ (Integer.reverse(t) ^ z);
                break;
            case 1: {
                int p = z ^ c;
                t = t - (p - p);
                break;
            }
            default:
                t = t ^ Integer.lowestOneBit(this.state) ^ (this.state + x) * 995;
                break;
            }
            x = x ^ Integer.rotateRight(t, c & 31);
            int w = t - ((x ^ x) - (z + c));
            y = w + (x + z ^ ((x | w) ^ (x & 0x3ab)));
            sb.append(c);
            // The mask keeps bits 1 and 2, and a cut happens only when both are clear.
            int r = ((Integer.rotateLeft(y, 31) - z ^ x) & 6);
            if (r == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hash matrix with plain loops. */
    public long hashMatrixPlain(int[][] m) {
        int p = this.state;
        int r = 348761802;
        int t = Integer.reverseBytes(p) ^ 0x14c9aeca;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read left to right, up to 16 per row.
                int v = m[i][j];
                for (int k = 0; k < 3; k++) {
                    // Xoring with `v` three times leaves p ^ v after the loop.
                    p = p ^ v;
                    t = t - (Integer.rotateLeft(r, r & 31) + this.state * t);
                }
                int q = r - Integer.rotateRight(r, v & 31);
                p = p - (Integer.rotateLeft(t, this.state & 31) - (Integer.lowestOneBit(t) ^ q));
                t = Integer.rotateRight(q, p & 31);
                r = q - (this.state ^ p);
            }
        }
        int mixed = (Integer.rotateLeft(r, 1) ^ p ^ t);
        // High word: the mix. Low word: `r`, zero-extended.
        return (((long) mixed) << 32) ^ (r & 0xffffffffL);
    }

    /** Compute a normalized double value from doubles. */
    public double[] scaleDoublesAlt(double[] values) {
        int x = this.state;
        int y = 348761931;
        int z = Integer.reverse(x) ^ 0x14c9af4b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long lb = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int low = (int) lb;
            x = x + (z * low - (z + y));
            z = z + (z * z);
            for (int j = 0; j < 2; j++) {
                if (y << (y & 31) < x) {
                    y = y + (y * x ^ ((x | low) ^ (x & 0x320)));
                } else {
                    y = y + (Integer.rotateRight(y, j & 31) - (y + z));
                }
            }
            y = y + low + x * z;
            // Same bounds as scaleDoubles: the factor is 1..128 and the divisor is |z| + 1, so the
            // sign is kept and zero stays zero.
            double scaled = values[i] * (((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /** Build an int array by mixing with sums. */
    public int[] mixArrayAlt(int[] values) {
        int x = this.state;
        int y = 348762255;
        int z = Integer.reverse(x) ^ 0x14c9b08f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds of y = z - y with `z` fixed leave y = z - y, because two rounds cancel.
            for (int j = 0; j < 3; j++) {
                y = z - y;
            }
            y = y + ((y ^ v) - (Integer.highestOneBit(y) ^ y));
            z = this.state + x;
            int t = Integer.bitCount(y) ^ y;
            int base = this.state;
            x = (x - base ^ t) + z ^ y + z ^ z - y + ((y | base) ^ y & 0x3c6);
            // Wrapping test: it fails only when y equals 2v modulo 2^32.
            if (y - v != v) {
                z = y + y + ((y | y) ^ (y & 0x31e));
                y = y + (base + x);
            } else {
                x = x - (Integer.reverseBytes(x) ^ y);
            }
            // Parses as (rotateLeft(y, 12) + z) ^ x.
            int mixed = Integer.rotateLeft(y, 12) + z ^ x;
            out[i] = mixed;
        }
        return out;
    }

    /** Count trimmed strings with a mixed suffix. */
    public Map<String, Integer> countStringsTrim(String[] a) {
        int p = this.state;
        int z = Integer.reverseBytes(p) ^ 0x14c9af5a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null string counts with hash 0 and the base text "".
            int u = (s == null) ? 0 : s.hashCode();
            z = z + ((Integer.reverseBytes(p) ^ 0x14c9af5a) + Integer.rotateRight(348761946, this.state & 31)) + (p ^ p);
            int t = (Integer.bitCount(u) ^ z) + (z - u);
            int base = this.state;
            p = t ^ ((z | base) ^ z & 0x3c1) + (base + 348761946) * 369;
            // `p` is fixed during these two rounds, so the two xors cancel and leave `z`
            // unchanged.
            for (int j = 0; j < 2; j++) {
                z = z ^ (0x14c9af5a ^ p);
            }
            // The suffix is the low five bits in hex, "0" to "1f", appended to the trimmed text.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(348761946, 2) - z ^ p) & 31);
            Integer prev = counts.get(key);
            counts.put(key, Integer.valueOf(1 + (prev == null ? 0 : prev.intValue())));
        }
        return counts;
    }

    /** Gcd mix with squaring rounds. */
    public long gcdMixSecond(int a, int b) {
        int y = a ^ b ^ this.state;
        int p = Integer.reverseBytes(y) ^ 0x14c9b061;
        int q = y - 348762209 + (p + 348762209) * 301;
        // Three rounds. Each uses the current `p` and then replaces it with p - p*p.
        for (int i = 0; i < 3; i++) {
            q = q - (Integer.bitCount(a) ^ 0x14c9b061 ^ p >>> (p & 31));
            p = p - p * p;
        }
        int t = 348762209 - (p >> (a & 31));
        int v = t - (p - t);
        // Both gcd operands are at least 1, so the loop always starts with a nonzero divisor.
        long x = Math.abs((long) a) + (long) (q & 0xff) + 1;
        long y2 = Math.abs((long) b) + (long) (v & 0xff) + 1;
        while (y2 != 0) {
            long z = x % y2;
            x = y2;
            y2 = z;
        }
        // Parses as x ^ (q ^ (rotateLeft(v, 1) + p)), sign-extended to long.
        return x ^ (q ^ Integer.rotateLeft(v, 1) + p);
    }

    /** Mix string using branchy loops. */
    public String mixStringAlt(String s) {
        int p = this.state;
        Integer.bitCount(p);
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        int t = 348761984;
        for (int i = 0; i < n; i++) {
            // The first 64 chars are read backwards.
            char c = in.charAt(n - 1 - i);
            Integer.highestOneBit(c);
            int r = p + c;
            for (int j = 0; j < 4; j++) {
            }
            int q = t * c;
            int rounds = 2;
            int v;
            // The body runs twice. Only the highest set bit of `v` is xored into `q`.
            do {
                v = r * 935 + (this.state ^ p);
                q = q ^ Integer.highestOneBit(v);
            } while (--rounds > 0);
            p = p ^ ((p + v) * 401 ^ (v + v) * 441);
            t = q - ((Integer.bitCount(this.state) ^ q) - (p << (p & 31)));
            // The mask gives 0..63, so each char is in 32..95.
            int w = (Integer.rotateLeft(t, 9) + v ^ p) & 63;
            sb.append((char) (32 + w));
        }
        return sb.toString();
    }

    /** Mix string and seed with int. */
    public int mixStringSeed(String s, int seed) {
        int y = seed ^ this.state;
        int q = 348762454;
        int p = Integer.bitCount(y) ^ 0x14c9b156;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        // Runs min(length, 64) times, and `q`, `p` and `y` carry over from each pass to the next.
        for (int i = 0; i < n; i++) {
            in.charAt(i);
            // Signed test on a wrapping product.
            if ((q + y) * 729 <= p) {
                q = q ^ (p - y + (y + p));
            } else {
                p = p + (p + 1 - y * y);
            }
            int t = y + (p + y);
            int a = Integer.rotateRight(t, t & 31);
            y = Integer.rotateLeft(a, a & 31);
            p = a - (this.state ^ q);
        }
        // Parses as (rotateLeft(q, 4) + p) ^ y.
        return Integer.rotateLeft(q, 4) + p ^ y;
    }

    /** Mix one int with a shift-and-rotate loop. */
    public int mixIntFinal(int k) {
        int a = this.state ^ k;
        // & binds tighter than ^, so this is (a & 0x6b) ^ (a | k) ^ (a << (a & 31)) ^ (reverse(a)
        // ^ C).
        int d = a & 0x6b ^ (a | k) ^ a << (a & 31) ^ (Integer.reverse(a) ^ 0x14c9b0ac);
        int b = 348762284 - (d >> (k & 31));
        int e = b * k - (d >> (d & 31));
        int f;
        if (Integer.rotateRight(d, b & 31) <= e) {
            f = e - (d + d) - d * d;
        } else {
            f = b * d + (Integer.highestOneBit(k) ^ b);
        }
        // Four rounds. Each round rebuilds `d` from `f`, then `b` from the new `d` and the old
        // `b`.
        for (int i = 4; i > 0; i--) {
            d = d - Integer.rotateLeft(f, d & 31);
            b = f << (b & 31) ^ ((d | f) ^ (d & 0x228));
        }
        // Parses as (rotateLeft(b, 7) + d) ^ f.
        return (Integer.rotateLeft(b, 7) + d ^ f);
    }
}
