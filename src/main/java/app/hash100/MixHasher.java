/*
 * Derives deterministic hash values of many shapes (ints, longs, printable strings, byte arrays,
 * long lists, bucket maps, chunked strings and maps with suffixed keys) from integer and string
 * inputs mixed with the mutable `seed`. Each method copies `seed` and a few fixed constants into
 * local state, runs wrapping `int` mixing rounds per input element, and packs the final state into
 * its result. No method writes `seed`, so results depend only on the inputs and the current
 * `seed`. Inputs are bounded: strings at 64 chars, arrays at 32 entries, matrices at 16 by 16, and
 * sequence counts to 0..64. Null inputs are treated as empty.
 */
package app.hash100;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances keep no state between calls apart from the two fields, so any method can be called in
 * any order and repeated calls with equal inputs and `seed` return equal results.
 */
public final class MixHasher {

    /**
     * Public and mutable, and read by every method, often again inside loops; assigning a new
     * value changes every later result.
     */
    public int seed = 507563;
    /**
     * Fixed by the constructor to the same value for every instance.
     */
    public final long salt;

    public MixHasher() {
        salt = 847334837L;
    }

    /**
     * Returns a single `int` that depends on `a`, `b` and `seed`, using wrapping arithmetic
     * throughout, so no input can overflow or throw.
     */
    public int combineInts(int a, int b) {
        int y = b ^ a ^ seed;
        int k = 0x32814e0f ^ Integer.reverse(y) ^ Integer.reverse(y);
        int x = seed;
        // Every shift and rotate count is masked with `& 31`, which matches the range of 0 to 31
        // that Java uses for `int` shift distances.
        int z = k - (k << (x & 31));
        int r = Integer.rotateRight(z, x & 31);
        int t;
        // `y + y` can wrap to a negative number, so the branch depends on the signed value after
        // overflow, not on twice the mathematical value of `y`.
        if (y + y > a) {
            y += Integer.lowestOneBit(r) ^ y;
            t = (Integer.reverseBytes(r) ^ r) + (a ^ r);
        } else {
            t = (z >> (r & 31)) - (r << (a & 31));
        }
        int d = r - t;
        int m = Integer.rotateRight(d, z & 31) ^ y;
        int n = d - (seed + m);
        return m ^ Integer.rotateLeft(z, 21) ^ n;
    }

    /**
     * Returns a list of `s` longs, where `s` is `size` clamped to 0..64; for example, -3 gives an
     * empty list and 100 gives 64 entries.
     */
    public List<Long> generateLongs(int size) {
        // The raw `size` is folded into the state before clamping, so sizes 64 and 100 both
        // produce 64 entries but with different values.
        int v = seed ^ size;
        int w = Integer.bitCount(v) ^ 0x3281516e;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, size));

        for (int i = 0; i < s; i++) {
            // `t` counts down from `s - 1` to 0 and is used only as a shift distance at the inner
            // loop below.
            int t = s - 1 - i;
            int u = w - (v >>> (v & 31));
            // Because `+` binds tighter than `^`, this is `u ^ ((u >>> 14) + (...) * 25)`.
            w = u ^ (u >>> 14) + (847335790 + seed) * 25;
            int d = v - Integer.rotateRight(v, seed & 31);
            v = d + (d ^ 0x3281516e);
            for (int j = 0; j < 2; j++) {
                v ^= w + 847335790 + (Integer.reverseBytes(seed) ^ 0x3281516e);
                w += Integer.lowestOneBit(seed) ^ 0x3281516e;
            }
            for (int j = 0; j < 2; j++) {
                v = (v ^ (0x3281516e ^ v) - (w >>> (t & 31))) + 1694671580;
            }
            // Since `<<` binds tighter than `&`, and `&` tighter than `^`, the mixed `int` is
            // sign-extended, moved into the high 32 bits, and XORed with the masked constant
            // 847335790, which forms the low word of every entry.
            list.add((long) (Integer.rotateLeft(847335790, 18) + w ^ v) << 32 ^ 847335790 & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Produces one printable char per input char for up to 64 chars, so the output length equals
     * `min(length, 64)`; null and empty input both give an empty string.
     */
    public String hashString(String in) {
        String s = in == null ? "" : in;
        int h = seed;
        int v = 847335257;
        int k = Integer.reverse(h) ^ 0x32814f59;
        // Strings that agree in their first 64 chars give equal results, because later chars are
        // never read.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from index `len - 1` down to 0, so the first output char comes from the last
            // char read; for "abc" it comes from 'c'.
            int c = s.charAt(len - 1 - i);
            int t = k + ((v << (v & 31)) - (v ^ c));
            for (int j = 0; j < 3; j++) {
                // Parses as `v += (t | v) ^ (t & 0x2f9)` because `&` binds tighter than `^`.
                v += (t | v) ^ t & 0x2f9;
                t ^= Integer.rotateLeft(h, h & 31) + (v - v);
            }
            // `h` and `k` carry from one char to the next, so each output char depends on every
            // char processed before it.
            h += t ^ h;
            k = seed ^ v ^ Integer.rotateLeft(h, c & 31) + (c + v) * 679;
            v ^= k ^ k ^ h >>> (k & 31);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(v, 28) + k ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 transformed values into buckets keyed 0..11. A `TreeMap` is used, so buckets
     * come back in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int n = a == null ? 0 : Math.min(a.length, 32);
        int x = seed;
        int w = 847334852;
        int y = Integer.reverseBytes(x) ^ 0x32814dc4;
        for (int i = 0; i < n; i++) {
            // Walks the first `n` elements backwards, from index `n - 1` to 0, so for arrays
            // longer than 32 it starts at index 31, not at the array's end.
            int v = a[n - 1 - i];
            y += Integer.rotateRight(x, y & 31) + (x ^ x);
            int t = (y + y) * 67 + (seed + w) * 545;
            // Parses as `(t + (t ^ y ^ (y - v)) | w) ^ (w & 0x145)`, following the precedence of
            // `-`, `+`, `&`, `^` and `|` in that order.
            x = (t + (t ^ y ^ y - v) | w) ^ w & 0x145;
            for (int j = 0; j < 2; j++) {
                if ((w ^ w) == y) {
                    y ^= (x + y) * 521;
                } else {
                    w ^= Integer.rotateLeft(w, x & 31) ^ x - w;
                }
            }
            // Masking with `Integer.MAX_VALUE` clears the sign bit so the remainder is never
            // negative; for example, a mixed value of -5 becomes 2147483643, and 2147483643 % 12 =
            // 3.
            int idx = ((Integer.rotateLeft(w, 15) + y ^ x) & Integer.MAX_VALUE) % 12;
            List<Integer> row = map.get(idx);
            if (row == null) {
                row = new ArrayList<>();
                map.put(idx, row);
            }
            // Stores `v ^ y` rather than the element itself, so an original value can only be
            // recovered by someone who knows the `y` for that step.
            row.add(v ^ y);
        }
        return map;
    }

    public int hashInt(int v) {
        // Holds two values derived from `s1`, which the next loop uses to fold their top bits back
        // into `s1`.
        int[] keys = new int[2];
        // A new hashing12.MixHasher is built on each call, and its mixInt result feeds every step
        // below, so any change there changes every hashInt value.
        int s1 = new hashing12.MixHasher().mixInt(v) ^ seed;
        int r = 847334967;
        int s2 = Integer.bitCount(s1) ^ 0x32814E37;
        keys[0] = Integer.rotateRight(s2, seed & 0x1F);
        keys[1] = 847334967 + s1;

        // Each pass subtracts `highestOneBit(keys[i]) ^ s1` using the current `s1`, so the second
        // pass sees the result of the first.
        for (int i = 0; i < 2; i++) s1 -= Integer.highestOneBit(keys[i]) ^ s1;

        int a = s1 - seed * s2;
        int b = a ^ a * s2 + (Integer.reverseBytes(a) ^ 0x32814E37);

        for (int i = 0; i < 2; i++) {
            // The left shift happens before the signed comparison with 7, so whether the branch
            // runs depends on the shifted and possibly wrapped value of `r`.
            if (r << (r & 31) >= 7) {
                r = Integer.bitCount(seed) ^ s2;
            } else {
                r += Integer.reverseBytes(b) ^ b;
            }
        }

        // Both the two-pass `r` and the mixed `b` feed the result, which ties it to `seed`, to
        // `s2`, and through them to the external `mixInt` value.
        return b - (s2 - b + (r >>> (seed & 31))) ^ Integer.rotateLeft(r, 27) ^ s2;
    }

    /**
     * Mixes `a`, `b` and `seed` into several ints, runs Euclid's algorithm on adjusted copies of
     * `a` and `b`, and XORs the resulting divisor into a mixed `long`.
     */
    public long gcdMixHash(int a, int b) {
        int s = a ^ b ^ seed;
        int k = Integer.reverse(s) ^ 0x3281505b;
        int p = k + (847335515 - (k << (s & 31)) + k ^ k - s);
        int sh = a & 31;
        int q = s + (p * a ^ Integer.rotateRight(p, sh));
        int r1 = p * p + seed * p;

        // Only the low two bits select a branch, so values 2 and 3 both take `default`.
        switch (Integer.rotateRight(p, sh) & 3) {
            case 0:
                r1 -= (q | q) ^ q & 0x10B;
                break;
            case 1:
                q ^= Integer.lowestOneBit(r1) ^ p;
                break;
            default:
                p -= seed * r1;
        }

        int r2 = p ^ r1 - a;

        // Widening to `long` before `Math.abs` keeps `Integer.MIN_VALUE` at 2147483648 instead of
        // overflowing. Adding a low byte (0..255) and 1 gives at least 1, so `bx` starts nonzero
        // and the loop below runs and ends.
        long ax = Math.abs((long) a) + (q & 0xFF) + 1L;
        long bx = Math.abs((long) b) + (r1 & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (bx != 0) {
            // For example, with `ax = 12` and `bx = 8`, the pairs go (8, 4), then (4, 0), leaving
            // `ax = 4`. The result is always at least 1.
            long t = ax % bx;
            ax = bx;
            bx = t;
        }

        // The expression is evaluated as an `int` and then sign-extended to `long`, so its upper
        // 32 bits are copies of bit 31 before `ax` is XORed in.
        long h = q ^ Integer.rotateLeft(r1, 30) ^ r2;
        return h ^ ax;
    }

    /**
     * Scans up to the first 32 elements while evolving a mixed state seeded from `target`, and
     * returns the index of the last step whose mixed value equals `target`, or -1 when the array
     * is null, empty or has no match.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int q = 847335577;
        int p = Integer.reverseBytes(h) ^ 0x32815099;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The product `p * seed` wraps, so this signed comparison can go either way for large
            // operands.
            if (p * seed < h) {
                int g = h + p * h;
                h = g + Integer.rotateLeft(g, p & 31);
            } else {
                q -= Integer.lowestOneBit(seed) ^ h ^ q << (seed & 31);
            }
            h += p + h;
            int d = p + (h - q);
            int m = q + (q + seed) * 39;
            p = d - (d + seed + (m + m));

            // The low two bits of `h * p` choose the branch. The element `v` enters the state only
            // in the branches that read it.
            switch (h * p & 3) {
                case 0:
                    p = m | seed;
                    p ^= m & 0x1F6;
                    break;
                case 1:
                    m += (h | p) ^ h & 0x19B ^ m >> (m & 31);
                    break;
                case 2:
                    m -= p >> (v & 31);
                    break;
                case 3:
                    m ^= v ^ h;
                    break;
                default:
                    p ^= Integer.rotateRight(m, v & 31) ^ ((p | p) ^ p & 0xEA);
            }

            q = m + (seed ^ h ^ (h ^ m));

            // Later matches overwrite `idx`, so when several steps match, the highest index is
            // returned.
            if ((Integer.rotateLeft(q, 31) + p ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns one `long` per element (up to 32), where `out[i]` is the running XOR of all packed
     * values from index 0 to `i`; null or empty input gives an empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int s = seed;
        int w = 847334867;
        int x = Integer.reverseBytes(s) ^ 0x32814DD3;
        int nn = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[nn];
        long sum = 0L;

        for (int i = 0; i < nn; i++) {
            int c = arr[i];
            // Two passes run before each element is read, and their branch depends on whether `s +
            // s`, which may wrap, exceeds `w`.
            for (int j = 0; j < 2; j++) {
                if (s + s > w) {
                    x = (x << (seed & 31)) - (x ^ Integer.lowestOneBit(s));
                } else {
                    w += seed * w;
                }
            }
            int t = s & 0x2CA ^ (s | x) ^ ((seed | x) ^ x & 0xC3);
            // The element `c` first enters the state here, and then again through the product `w *
            // c` on the next line.
            s = t - (w - x ^ t + c);
            w = w * c ^ Integer.rotateRight(s, s & 31);
            // Masking `w` with `0xFFFFFFFFL` keeps its sign bits out of the high word, so the high
            // 32 bits come only from the shifted mixed value and the low 32 bits from `w`.
            sum ^= (long) (Integer.rotateLeft(w, 3) ^ s ^ x) << 32 ^ w & 0xFFFFFFFFL;

            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns 10 counters. Each of up to 64 chars adds between 1 and 4 to one counter, so the
     * counters sum to between `len` and `4 * len`; for "ab" that is 2 to 8.
     */
    public int[] countHashBuckets(String txt) {
        String s = txt == null ? "" : txt;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        int v = seed;
        int w = 847335568;
        int h = Integer.reverseBytes(v) ^ 0x32815090;

        for (int i = 0; i < len; i++) {
            // Unlike the reversed readers, this reads chars forward from index 0.
            int c = s.charAt(i);
            w -= h + v;
            int t = h - (w - h);
            for (int j = 0; j < 3; j++) {
                v -= ((w | c) ^ w & 0x2FE) - (w + v) * 955;
                t += v + j;
            }
            v ^= (t + t) * 293 - Integer.rotateRight(w, v & 31);
            h = t ^ c * w;
            // Clearing the sign bit before `% 10` keeps the bucket index in 0..9.
            int idx = ((Integer.rotateLeft(w, 13) ^ v ^ h) & Integer.MAX_VALUE) % 10;
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces whose concatenation equals those chars. A
     * piece ends after any char whose mixed value has bits 1 and 2 both clear.
     */
    public String[] splitByHash(String txt) {
        String s = txt == null ? "" : txt;
        int len = Math.min(s.length(), 64);
        int a = seed;
        int w = 847335788;
        int p = Integer.reverseBytes(a) ^ 0x3281516C;
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            w = seed * w - (w - p);
            a = a + (Integer.rotateLeft(p, c & 31) ^ w * a) - (Integer.bitCount(w) ^ p);
            int j = 4;
            while (j-- > 0) a = a ^ (a ^ w) + (p + c) ^ seed * w + (w + j);
            for (int k = 3; k > 0; k--) {
                p -= (p | w) ^ p & 0x119;
                w -= (w ^ k) + (w + k) * 247;
            }
            // The char is appended before the boundary test, so every piece that gets closed holds
            // at least one char and no empty string is produced.
            b.append((char) c);
            if (((Integer.rotateLeft(w, 29) - p ^ a) & 6) == 0) {
                { parts.add(b.toString()); }
                b = new StringBuilder();
            }
        }

        // Any chars left after the last boundary become the final piece; empty input therefore
        // yields an empty array.
        if (b.length() > 0)
            { parts.add(b.toString()); }

        return parts.toArray(new String[0]);
    }

    /**
     * Mixes `x`, `y` and `seed`, runs Euclid's algorithm on adjusted copies of `x` and `y`, and
     * folds the result into a mixed `long` in the same way as `gcdMixHash`.
     */
    public long gcdMixLong(int x, int y) {
        int m = x ^ y ^ seed;
        int k = Integer.bitCount(m) ^ 0x32814E4C;
        int r = m ^ (m + 847334988 ^ (m + x) * 769);

        switch ((Integer.reverseBytes(x) ^ k) & 3) {
            case 0:
                k += 847334988 >> (seed & 31);
                break;
            case 1:
                r -= (r >> (x & 31)) + (seed ^ r);
                break;
            default:
                r = (r >> 12) - Integer.rotateLeft(k, r & 31);
        }

        int z = 847334988 - (Integer.lowestOneBit(x) ^ k ^ ((r | k) ^ r & 0x31E));
        int fx = z & 0x55 ^ (z | k);
        // `>>` is an arithmetic shift, so a negative `k` gives a negative `fy`.
        int fy = k >> (k & 31);

        // As in `gcdMixHash`, both operands become at least 1 and `Integer.MIN_VALUE` widens to
        // 2147483648 without overflow.
        long ax = Math.abs((long) x) + (r & 0xFF) + 1L;
        long bx = Math.abs((long) y) + (fx & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (bx != 0) {
            long t = ax % bx;
            ax = bx;
            bx = t;
        }

        // Parses as `r ^ (rotateLeft(fx, 8) - fy)`, computed in `int` and then sign-extended
        // before the XOR with `ax`.
        long out = r ^ Integer.rotateLeft(fx, 8) - fy;
        return out ^ ax;
    }

    /**
     * Like `hashString`, this gives one char in the range 32..95 per input char for up to 64
     * chars, read from the last towards the first, but it uses a different mixing schedule.
     */
    public String hashChars(String txt) {
        String s = txt == null ? "" : txt;
        int len = Math.min(s.length(), 64);
        int v = seed;
        int w = 847334901;
        int h = Integer.bitCount(v) ^ 0x32814DF5;
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            h += Integer.rotateRight(v, seed & 31) ^ c;
            v = (w - w ^ h - seed) - (seed + h) * 625;

            // Two passes, with `j` equal to 2 and then 1, and the branch chosen by a signed
            // comparison of the wrapped sum `h + v`.
            for (int j = 2; j > 0; j--) {
                if (h + v <= 18) {
                    v ^= (h + h) * 991;
                } else {
                    w += w + j ^ ((h | h) ^ h & 0x33E);
                }
            }

            out.append((char) (((Integer.rotateLeft(w, 10) ^ v ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns an `int` built from `v` and `seed` through one data-dependent branch and four
     * folding steps.
     */
    public int mixSingle(int v) {
        int s = seed ^ v;
        int r = Integer.reverseBytes(s) ^ 0x32814E97;
        int t = s - (0x32814E97 ^ ((s | s) ^ s & 0x33B));
        int r2 = r + (Integer.rotateLeft(s, s & 31) ^ (s + r) * 541);

        // Parses as `(t - v) & 3`, so residues 2 and 3 both fall to `default`.
        switch (t - v & 3) {
            case 0:
                s += t + t - (s << (v & 31));
                break;
            case 1:
                s ^= s >> (t & 31);
                break;
            default:
                t += (t + v) * 353;
        }

        // The four entries mix squares and products of `r3`, `t`, `r2` and `v`, and each is folded
        // into `r2` in order.
        int[] parts = new int[4];
        int r3 = s - ((Integer.highestOneBit(seed) ^ r2) - (t + v) * 701);
        parts[0] = r3 * r3;
        parts[1] = r3 ^ t;
        parts[2] = r2 * r2;
        parts[3] = v * r3;
        for (int j = 0; j < 4; j++) {
            // Each step uses the `r2` left by the previous step, so changing the order of `parts`
            // changes the result.
            r2 -= (Integer.reverse(parts[j]) ^ r2) - Integer.rotateLeft(r3, parts[j] & 31);
        }
        int x = r3 + (Integer.bitCount(r2) ^ t);
        return Integer.rotateLeft(t, 20) + r2 ^ x;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces in order, ending a piece after
     * any char whose mixed value has bit 1 clear; it returns a `List` rather than an array.
     */
    public List<String> splitChunks(String txt) {
        String s = txt == null ? "" : txt;
        int len = Math.min(s.length(), 64);
        int h = Integer.reverseBytes(seed) ^ 0x3281512A;
        int v = 847335722;
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            int t = v * c;
            h = t - c + (h & 0x13A ^ (h | t));

            for (int j = 0; j < 3; j++) {
                // `lowestOneBit(v) ^ t == t` holds only when `lowestOneBit(v)` is 0, which happens
                // only when `v` is 0.
                if ((Integer.lowestOneBit(v) ^ t) == t) v ^= (v + v) * 873 ^ h * v;
                else h ^= t - t;
            }

            for (int j = 0; j < 2; j++) {
                // Parses as `v += (v + t) ^ (t << (t & 31))`.
                v += v + t ^ t << (t & 31);
            }

            v ^= Integer.rotateLeft(v, v & 31);
            b.append((char) c);

            if (((Integer.rotateLeft(v, 15) + h ^ t) & 2) == 0) {
                { out.add(b.toString()); }
                b = new StringBuilder();
            }
        }

        if (b.length() > 0)
            { out.add(b.toString()); }

        return out;
    }

    /**
     * Hashes each of the first 32 elements into a new array and sorts those hashes, not the
     * inputs; the input array is never written.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = seed;
        int v = Integer.reverse(h) ^ 0x328150E0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int j = 1;
            while (j-- > 0) {
                if ((847335648 + v) * 19 != 23) {
                    h = h - v - (0x328150E0 ^ v);
                } else {
                    v ^= (v | 0x328150E0) ^ v & 0x13D;
                }
            }

            int t = h + (Integer.bitCount(847335648) ^ 0x328150E0);
            int u = t - (1755980864 + (seed + t) * 623);
            h = u ^ ((u | v) ^ u & 0x233) - (u + u);
            // The element enters only as the shift distance `x & 31`, so only its low five bits
            // affect the output.
            v += h << (x & 31) ^ (Integer.lowestOneBit(h) ^ h);

            out[i] = Integer.rotateLeft(847335648, 26) - v ^ h;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < n; i++) {
            // Each pass picks the smallest value (or the largest when `desc` is set) from
            // positions `i` onward and swaps it into position `i`; for example, ascending [3, 1,
            // 2] becomes [1, 3, 2] and then [1, 2, 3].
            int min = i;
            for (int k = i + 1; k < n; k++) {
                if (desc ? out[k] > out[min] : out[k] < out[min]) min = k;
            }
            int temp = out[i];
            out[i] = out[min];
            out[min] = temp;
        }
        return out;
    }

    /**
     * Groups up to 32 transformed values into slots 0..14. A `LinkedHashMap` is used, so slots
     * appear in the order each was first hit.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] arr) {
        Map<Integer, List<Integer>> k = new LinkedHashMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int s = seed;
        int w = 847334875;
        int a = Integer.reverseBytes(s) ^ 0x32814DDB;

        for (int j = 0; j < n; j++) {
            // Elements are read from index `n - 1` back to 0.
            int v = arr[n - 1 - j];
            w -= a - v - w * a;
            a = a ^ s * v + ((w | w) ^ w & 0x1B6) ^ (w ^ s);

            switch ((s + v) * 811 & 3) {
                case 0:
                    w ^= Integer.rotateLeft(w, a & 31);
                    break;
                case 1:
                    a = a ^ Integer.reverse(v) ^ ((s | w) ^ s & 0x25A);
                    break;
                case 2:
                    a = Integer.rotateRight(w, s & 31);
                    break;
                default:
                    a -= (w | s) ^ w & 0x17 ^ w - v;
            }

            // `s` is updated twice per element and carried to the next one, so later slots depend
            // on every earlier element.
            for (int r = 0; r < 2; r++) {
                int t = s + Integer.rotateLeft(a, s & 31);
                s = t + (seed ^ t);
            }

            // Clearing the sign bit keeps the slot in 0..14 after `% 15`.
            int slot = ((Integer.rotateLeft(w, 31) + a ^ s) & Integer.MAX_VALUE) % 15;
            List<Integer> bin = k.get(slot);

            if (bin == null) {
                bin = new ArrayList<>();
                k.put(slot, bin);
            }
            bin.add(Integer.valueOf(v ^ a));
        }
        return k;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one `long`. Null rows are skipped and rows
     * may differ in length; a null or empty matrix returns the packed initial state.
     */
    public long hashMatrix(int[][] m) {
        int nr = m == null ? 0 : Math.min(m.length, 16);
        int s = seed;
        int w = 847335676;
        int a = Integer.reverse(s) ^ 0x328150FC;

        for (int r = 0; r < nr; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int nc = Math.min(row.length, 16);

            for (int c = 0; c < nc; c++) {
                // Cells are visited in row-major order, and the state carries across row
                // boundaries.
                int v = m[r][c];
                int t = a ^ (Integer.highestOneBit(v) ^ s);
                s -= (t + t) * 421;
                int u = t - (w - v);
                w -= w * u;
                int g;
                if ((w ^ w) <= s) {
                    s ^= u * v;
                    g = u ^ (u + s) * 131;
                } else {
                    g = seed + s;
                }
                a = g + (v ^ w);
            }
        }

        // The high 32 bits come from the mixed value and the low 32 bits from `w`, masked so its
        // sign does not spread into the high word.
        return (long) (Integer.rotateLeft(w, 13) + a ^ s) << 32 ^ w & 0xFFFFFFFFL;
    }

    /**
     * Combines `seedIn` with `seed` and hashes up to 64 chars, read from the last towards the
     * first, into one `int`.
     */
    public int seededStringHash(String txt, int seedIn) {
        String s = txt == null ? "" : txt;
        int v = seedIn ^ seed;
        int a = 847335559;
        int h = Integer.bitCount(v) ^ 0x32815087;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            int t = a - ((a | seed) ^ a & 0x37A);
            int u = t + (v + seed - t * t);
            // A char enters only through `Integer.highestOneBit(c)`, so chars with the same
            // highest set bit, such as 'a' and 'b', have the same effect at this step.
            v ^= (seed | u) ^ u & 0x26 ^ (Integer.highestOneBit(c) ^ u);

            // A rotation leaves `v` unchanged whenever `v & 31` is 0, for example when `v` is 0 or
            // 32, and in those cases the `else` branch runs.
            if (Integer.rotateRight(v, v & 31) != v) {
                v += v >> (h & 31);
                a = u + (Integer.reverse(h) ^ u);
            } else {
                a = u ^ (u - c ^ h >> (h & 31));
            }
        }
        return Integer.rotateLeft(a, 18) + h ^ v;
    }

    /**
     * Returns `n` clamped to 0..64 longs, with the raw `n` folded into the starting state; `j`
     * counts down from `target - 1` to 0.
     */
    public List<Long> mixLongs(int n) {
        int v = seed ^ n;
        int p = 847334873;
        int h = Integer.reverse(v) ^ 0x32814DD9;

        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, n));

        for (int i = 0; i < target; i++) {
            int j = target - 1 - i;
            int q = v + ((Integer.highestOneBit(p) ^ v) - (v - h));
            int r = p + (h >> (p & 31));
            p = ((q | j) ^ q & 0x6A) + (r + r);
            v = p + j - (p >> (q & 31));

            for (int k = 0; k < 2; k++) {
                v += (p + j) * 827;
                p = Integer.bitCount(h) ^ v;
            }

            // The low two bits of the wrapped product choose one of the four numbered cases.
            switch ((p + j) * 399 & 3) {
                case 0:
                    v += (p + h) * 725 + Integer.rotateLeft(p, v & 31);
                    break;
                case 1:
                    p -= p - j;
                    break;
                case 2:
                    v = (h - p - Integer.rotateLeft(h, seed & 31)) ^ v;
                    break;
                case 3:
                    p = j * v;
                    break;
                default:
                    v = (Integer.reverse(seed) ^ h ^ seed * p) ^ v;
            }

            // The high word comes from the mixed value and the low word is `p` read as unsigned.
            out.add((long) (Integer.rotateLeft(p, 25) + h ^ v) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key `prefix + key + hex
     * suffix`. Null keys and values become "null", a null map gives an empty result, and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> m, String pref) {
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = pref == null ? "" : pref;

        int v = seed;
        int h = Integer.bitCount(v) ^ 0x32815183;
        int a = 847335811;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's `hashCode` feeds the suffix through `h`, so equal keys at the same
            // position get equal suffixes.
            int slot = key.hashCode();

            for (int i = 0; i < 3; i++) {
                if ((a ^ a) < 8) {
                    v = v * h + ((seed | h) ^ h & 0x1C7);
                } else {
                    v ^= (a | i) ^ a & 0x41 ^ Integer.rotateLeft(a, i & 31);
                }
            }

            a -= Integer.bitCount(seed) ^ a;
            h = (a | slot) ^ a & 0x2DE;
            int t = v - (v * h ^ (Integer.reverseBytes(a) ^ v));
            int sel = ((seed | t) ^ t & 0x378) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a -= t + t;
                } else {
                    Integer.reverseBytes(a);
                }
            }

            v = Integer.rotateRight(a, seed & 31);
            // `Integer.toHexString` renders the value as unsigned, lowercase and without leading
            // zeros, from "0" up to "ffffffff". If two concatenated keys coincide, `put` keeps the
            // later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(a, 29) ^ v ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds suffixed keys like `prefixHashedKeys`, but the suffix here depends only on `seed` and
     * the number of entries processed before, never on the key's content.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> map, String pre) {
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;

        int v = seed;
        int w = 847335450;
        int h = Integer.reverse(v) ^ 0x3281501A;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());

            // Both updates run twice per entry before the key is written, so the first entry
            // already gets a suffix from advanced state.
            for (int i = 0; i < 2; i++) {
                h -= Integer.rotateRight(v, v & 31);
                w += w ^ v;
            }

            int t = w + ((h + h) * 827 - Integer.rotateLeft(w, h & 31));
            h -= (h ^ t) - Integer.rotateRight(v, seed & 31);
            w = t + (Integer.rotateRight(t, h & 31) - (seed + t) * 857);

            for (int i = 0; i < 4; i++) {
                v += h * v ^ v << (w & 31);
            }

            // A later entry whose concatenated key equals an earlier one replaces its value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(w, 21) - h ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one `int`, carrying `h` and `w` from element to
     * element, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int v = seed;
        int w = 847335810;
        int h = Integer.reverse(v) ^ 0x32815182;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 3; j++) {
                // The signed comparison of `h + j` with `w` is re-evaluated on each of the three
                // passes as `w` changes.
                if (h + j < w) {
                    w -= v * w - (h + h);
                } else {
                    w += seed * h + ((w | w) ^ w & 0x28A);
                }
            }

            int[] parts = new int[4];
            // `v` is rebuilt from `seed` and `w` for each element rather than carried over.
            v = Integer.reverseBytes(seed) ^ w;
            int t = h - (h + x);
            int u = v + w;
            h = t - (t * x + (w - t)) + u;
            parts[0] = (x + w) * 875;
            parts[1] = h * w;
            parts[2] = u;
            parts[3] = (h | v) ^ h & 0xE5;
            for (int j = 0; j < 4; j++) {
                v = Integer.reverse(parts[j]) ^ h;
            }

            out[i] = Integer.rotateLeft(w, 15) - h ^ v;
        }
        return out;
    }

    /**
     * Returns one `long` per element (up to 32), where `out[i]` is the running wrapped difference,
     * starting from 0, of the packed values for elements 0 through `i`.
     */
    public long[] cumulativeHashes(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int v = seed;
        int w = 847335815;
        int h = Integer.reverseBytes(v) ^ 0x32815187;
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            w -= ((v | x) ^ v & 0x295) + (w + w) * 793;
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateLeft(v, w & 31);
                v -= h - seed + (seed + w);
            }
            int t = v - ((w >> (w & 31)) + (w - x));
            v = t - (h + w - t * t);
            // The compound `-=` subtracts the whole packed value. Long overflow wraps silently, so
            // the result does not throw.
            sum -= (long) (Integer.rotateLeft(w, 29) - h ^ v) << 32 ^ w & 0xFFFFFFFFL;

            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..15 in first-hit order, reading elements
     * from index `n - 1` back to 0.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int v = seed;
        int w = 847335813;
        int h = Integer.reverse(v) ^ 0x32815185;

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            w = (h ^ h) + (w + seed) * 917;
            for (int j = 0; j < 4; j++) {
                // `sh` stays the same for all four passes because `h` is not changed inside this
                // loop.
                int sh = h & 31;
                w += Integer.rotateLeft(w, sh);
                v += v >>> sh;
            }
            h += (seed + h) * 397 - (Integer.lowestOneBit(v) ^ w);
            for (int j = 0; j < 3; j++) {
                if (w + w == v) {
                    v = (w << (v & 31)) + (Integer.reverse(seed) ^ h);
                } else {
                    w ^= (Integer.highestOneBit(h) ^ v) - (seed + h) * 675;
                }
            }
            v -= h - seed;

            int idx = ((Integer.rotateLeft(w, 13) + h ^ v) & Integer.MAX_VALUE) % 16;
            List<Integer> row = map.get(idx);
            if (row == null) {
                row = new ArrayList<>();
                map.put(idx, row);
            }
            // Stores `x ^ h` using the `h` computed for this element.
            row.add(x ^ h);
        }
        return map;
    }

    /**
     * Returns 5 counters. Each of up to 64 chars, read from the last towards the first, adds
     * between 1 and 4 to the counter chosen by the cleared-sign remainder mod 5.
     */
    public int[] tallyHashBuckets(String txt) {
        String s = txt == null ? "" : txt;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        int v = seed;
        int w = 847334869;
        int h = Integer.bitCount(v) ^ 0x32814DD5;

        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            w -= Integer.highestOneBit(c) ^ v ^ Integer.rotateRight(h, c & 31);
            int t = h - ((w | h) ^ w & 0x2C1);
            v = v * w + (w ^ v);
            for (int j = 0; j < 2; j++) {
                int u = w ^ c ^ (w ^ w);
                t = v + u - (u ^ Integer.reverse(v));
            }
            h = t + ((v ^ v) - ((v | t) ^ v & 0x1F4));
            int idx = ((Integer.rotateLeft(w, 27) - h ^ v) & Integer.MAX_VALUE) % 5;
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines `key` with `seed` and hashes up to 64 chars, read from the last towards the first,
     * into one `int`.
     */
    public int rotatingStringHash(String txt, int key) {
        String s = txt == null ? "" : txt;
        int v = key ^ seed;
        int a = 847335623;
        int h = Integer.reverseBytes(v) ^ 0x328150C7;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                int sh = v & 31;
                // `>>>` is a logical shift, so this comparison is made on the shifted bits with
                // zeros filled in from the top.
                if (a >>> sh != h) {
                    a += Integer.rotateRight(h, sh) - seed * v;
                } else {
                    a -= (v ^ j) - h * j;
                }
            }
            int t = c + h;
            // The char enters through `t = c + h`, both in the product with `seed` and in the
            // `(seed + t) * 733` term.
            v = (v ^ t * seed - ((v | h) ^ v & 0x325)) + ((seed + t) * 733 - (h << (h & 31)));
            h = v * v;
            a = h - v + t;
        }
        return Integer.rotateLeft(a, 28) ^ v ^ h;
    }

    /**
     * Evolves a state from `target` over up to the first 32 elements and returns the last index
     * where the mixed value equals `target`, or -1 when there is none.
     */
    public int findMixedIndex(int[] arr, int target) {
        int h = seed ^ target;
        int q = 847334935;
        int p = Integer.reverseBytes(h) ^ 0x32814E17;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            int sq = p * p;
            int d = sq - (h + h);
            parts[0] = q + q;
            parts[1] = v ^ d;
            int e = parts[2] = p + d;
            parts[3] = d - seed;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            int u = sq + Integer.rotateRight(p, p & 31);
            h = d - (e * 115 - Integer.rotateRight(u, d & 31));
            q = p + p - (Integer.reverse(seed) ^ u);

            // Later matches overwrite earlier ones, so the highest matching index is kept.
            if ((Integer.rotateLeft(q, 11) ^ h ^ p) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines `key` with `seed` and hashes up to 64 chars, read from the last towards the first,
     * through two inner loops of four steps each.
     */
    public int foldedStringHash(String txt, int key) {
        String s = txt == null ? "" : txt;
        int v = key ^ seed;
        int a = 847335654;
        int h = Integer.bitCount(v) ^ 0x328150E6;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            int t = h ^ a + v + (seed ^ h);
            for (int j = 0; j < 4; j++) {
                a = t - v + v * seed;
                v ^= Integer.rotateLeft(a, seed & 31);
            }
            // Only the low five bits of the char set the rotate and shift distance used below.
            int sh = c & 31;
            int u = a ^ (a ^ a) + Integer.rotateLeft(t, sh);
            for (int j = 0; j < 4; j++) {
                v -= ((v | seed) ^ v & 0x2D) + (t - seed);
            }
            int g = (seed + u) * 529 - (u - t);
            a = u + (u - g ^ g >> sh);
            h = a + g;
        }
        return Integer.rotateLeft(a, 13) + h ^ v;
    }

    /**
     * Returns `n` clamped to 0..64 longs. Each step branches on two bits of `a` shifted right
     * arithmetically by `seed & 31`, and case 2 leaves the state as it is.
     */
    public List<Long> longSeries(int n) {
        int v = seed ^ n;
        int a = 847334940;
        int h = Integer.bitCount(v) ^ 0x32814E1C;

        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, n));

        for (int i = 0; i < target; i++) {
            switch (a >> (seed & 31) & 3) {
                case 0:
                    a ^= Integer.rotateLeft(h, h & 31);
                    break;
                case 1:
                    a += h - i;
                    break;
                case 2:
                    break;
                default:
                    v += a + v ^ (seed ^ a);
            }
            h = (seed + a) * 371 - (a >>> (a & 31));
            a ^= a * a;
            v = (v - ((Integer.highestOneBit(h) ^ v) + (h - a))) * seed + (a - a);
            // The high word comes from the mixed value and the low word is `a` read as unsigned.
            out.add((long) (Integer.rotateLeft(a, 27) ^ v ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns a new array of the same length as the input, capped at 32; a null input gives an
     * empty array, and the input is never written.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        byte[] res = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        int v = key ^ seed;
        int a = 847335159;
        int h = Integer.reverse(v) ^ 0x32814EF7;

        for (int i = 0; i < res.length; i++) {
            // A `byte` is sign-extended in arithmetic, so for example 0x80 takes part as -128 and
            // bit counts are taken on the 32-bit value.
            byte b = bytes[i];
            int t = h ^ Integer.rotateLeft(h, h & 31);
            int u = v - (Integer.rotateLeft(v, v & 31) ^ (Integer.bitCount(b) ^ v));
            a -= t * b ^ (seed ^ t);
            h = (u ^ (t ^ a)) >> (b & 31);
            v = (h | a) ^ h & 0x2E6;

            switch ((h + h) * 901 & 3) {
                case 0:
                    h += b * a - (Integer.lowestOneBit(a) ^ a);
                    break;
                case 1:
                    a += a + a;
                    break;
                case 2:
                    a ^= a ^ a;
                    break;
                default:
                    h -= Integer.rotateRight(a, a & 31) + (Integer.reverseBytes(h) ^ a);
            }

            // The cast keeps only the low 8 bits of the mixed `int`.
            res[i] = (byte) (Integer.rotateLeft(a, 1) + h ^ v);
        }
        return res;
    }

    /**
     * Builds suffixed keys like `prefixHashedKeys`. Each key's `hashCode` enters only as a rotate
     * distance (`slot & 31`), so keys whose hash codes share the low five bits affect the suffix
     * in the same way.
     */
    public Map<String, String> prefixKeysFolded(Map<String, String> map, String pre) {
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;

        int v = seed;
        int w = 847335137;
        int h = Integer.bitCount(v) ^ 0x32814EE1;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int slot = key.hashCode();
            int[] parts = new int[3];
            v -= w ^ w;
            w ^= (h + seed) * 751;
            parts[0] = v << (seed & 31);
            parts[1] = v * h;
            parts[2] = (v + v) * 33;
            for (int j = 0; j < 3; j++) {
                w = (w ^ w) + ((parts[j] | v) ^ v & 0x163);
            }
            int t = h ^ (Integer.rotateRight(w, slot & 31) ^ v * v);
            for (int j = 0; j < 3; j++) {
                int u = w + Integer.rotateRight(w, t & 31);
                w = u ^ (v + u ^ t - seed);
            }
            h = t + ((t + w) * 229 + Integer.rotateLeft(t, v & 31));
            // Colliding concatenated keys keep the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(w, 18) + h ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns an `int` derived from `v` and `seed` through four conditional folding steps.
     */
    public int finalizeHash(int v) {
        int s = seed ^ v;
        int a = 847335132;
        int h = Integer.reverseBytes(s) ^ 0x32814EDC;
        int t = Integer.rotateLeft(h, s & 31) ^ ((0x32814EDC | s) ^ 4);
        int z = t - t;
        int x = z + ((z >>> (z & 31)) - Integer.rotateLeft(h, v & 31));

        // `i-- > 0` runs the body four times, with `i` equal to 3, 2, 1 and 0 inside it.
        for (int i = 4; i-- > 0; ) {
            if ((a + x) * 495 == i) x += (Integer.bitCount(a) ^ x) - (x ^ a);
            else                     a ^= Integer.bitCount(x) ^ x;
        }

        return Integer.rotateLeft(a, 26) + h ^ x;
    }

    /**
     * Returns `n` clamped to 0..64 longs, with the raw `n` folded into the starting state.
     */
    public List<Long> longSequence(int n) {
        int v = seed ^ n;
        int a = 847335588;
        int h = Integer.reverse(v) ^ 0x328150A4;

        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, n));

        for (int i = 0; i < target; i++) {
            h ^= a + i;

            for (int k = 0; k < 2; k++) {
                // Parses as `((v | k) ^ (v & 0x36A)) > h`, a signed comparison.
                if (((v | k) ^ v & 0x36A) > h) {
                    h = h ^ Integer.reverseBytes(h) ^ (v + a) * 55;
                } else {
                    a -= (a ^ v) + (v ^ v);
                }
            }

            int rot = h & 31;
            a = Integer.rotateLeft(h, rot) - Integer.rotateLeft(h, rot);
            v = seed + a - (a - h);

            out.add((long) (Integer.rotateLeft(a, 5) - h ^ v) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns a new array of the same length as `b`, capped at 32, using `x` and `seed` as the
     * starting state; `b` is never written.
     */
    public byte[] mixBytes(byte[] b, int x) {
        byte[] res = new byte[b == null ? 0 : Math.min(b.length, 32)];
        int v = x ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x32814E5F;
        int a = 847335007;

        for (int i = 0; i < res.length; i++) {
            // The byte is sign-extended, so values from 0x80 up take part as negative ints.
            int byteVal = b[i];

            for (int j = 2; j > 0; j--) {
                if (a << (j & 31) > h) {
                    h -= Integer.rotateLeft(h, seed & 31) - (h >>> (h & 31));
                } else {
                    a = (v | v) ^ v & 0x106;
                }
            }

            // Shifting `a` left by `h & 31` before masking means the branch depends on the low
            // bits of the shifted value; the four numbered cases cover every result of `& 3`.
            switch (a << (h & 31) & 3) {
                case 0:
                    h = Integer.rotateLeft(h, v & 31);
                    break;
                case 1:
                    h += (a ^ a) + (Integer.lowestOneBit(v) ^ h);
                    break;
                case 2:
                    v = seed * a - (v & 0x360 ^ (v | v));
                    break;
                case 3:
                    v ^= h >>> (seed & 31);
                    break;
                default:
                    a += v;
            }

            a += (a + a) * 855;

            int t = h ^ ((v | byteVal) ^ v & 0x1BE);
            h = t ^ byteVal + t + a * v;
            // Only the low 8 bits of the mixed value are stored.
            res[i] = (byte) (Integer.rotateLeft(a, 24) ^ v ^ h);
        }
        return res;
    }

    /**
     * `rounds` only enters the starting state through `h`. Each char always gets two passes in
     * each of the two inner loops, and up to 64 chars are read from the last towards the first.
     */
    public int hashStringRounds(String s, int rounds) {
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);

        int h = rounds ^ seed;
        int a = Integer.bitCount(h) ^ 0x32815182;
        int b = 847335810;

        for (int i = 0; i < len; i++) {
            int c = txt.charAt(len - 1 - i);
            int m = h ^ b - c;

            int t = 2;
            while (t-- > 0) {
                int g = a - (a ^ m ^ ((b | c) ^ b & 0x3E4));
                a = g ^ (Integer.rotateRight(b, b & 31) ^ Integer.rotateRight(g, g & 31));
            }

            a = (a ^ m) - ((m | b) ^ b & 0x1BD);
            // An arithmetic shift, so a negative `a` keeps its sign in `h`.
            h = a >> (b & 31);

            int r = 2;
            while (r-- > 0) {
                a += (a >>> (c & 31)) - (a ^ h);
                b -= seed * b + ((b | a) ^ b & 0x171);
            }
        }

        return Integer.rotateLeft(b, 28) + a ^ h;
    }

    /**
     * Builds suffixed keys like `prefixHashedKeys`, carrying `x` and `y` from entry to entry so
     * each suffix depends on all earlier keys.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String pre) {
        int x = seed;
        Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;

        int y = 847335766;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();

            int r = Integer.reverse(x) ^ y;
            x ^= (y | k) ^ y & 0x231;
            int t = r ^ (y >>> (r & 31)) - (r ^ x);

            // `x * k` wraps, and its low two bits choose one of the four numbered cases.
            switch (x * k & 3) {
                case 0:
                    t += seed * t + ((t | x) ^ t & 0x9C);
                    break;
                case 1:
                    y = seed + t;
                    break;
                case 2:
                    t -= y >> (t & 31);
                    break;
                case 3:
                    t -= t - t + (y >>> (y & 31));
                    break;
                default:
                    t -= (Integer.reverseBytes(x) ^ y) - Integer.rotateLeft(y, y & 31);
            }

            int u = y + (t - y);

            // The signed comparison of `u ^ k` with `t` decides whether `t` is squared and mixed
            // further or left unchanged.
            if ((u ^ k) > t) {
                y = u ^ ((t | k) ^ t & 0x27D) + (k ^ t);
                t = t * t ^ (y + y) * 41;
            } else {
                y = x ^ k ^ x - t;
            }

            int hh = t - ((Integer.reverse(y) ^ y) - (x + y));
            // As in the other key builders, a repeated concatenated key keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(y, 14) ^ x ^ hh), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on `|a|` and `|b|`, each widened to `long` and raised by a mixed low
     * byte plus 1, and XORs the divisor into a value mixed from `a`, `b` and `seed`.
     */
    public long gcdLong(int a, int b) {
        int y = a ^ b ^ seed;
        int z = Integer.bitCount(y) ^ 0x32814ECA;
        int sh = z & 31;
        int ex = y - ((847335114 >>> sh) + Integer.rotateLeft(z, sh));
        int m = 847335114 + (seed ^ ex ^ z * 847335114);
        int p = (z ^ Integer.reverseBytes(a)) + (ex + ex);
        int q = p ^ p + a;
        int f = m ^ (Integer.bitCount(a) ^ q);
        int ey = f + (q - seed);
        // The comparison uses wrapped sums, so either branch can run for large operands.
        if (ex + ey > q) {
            ey += ey - seed;
        } else {
            q ^= (q >> (ex & 31)) + ey;
        }

        int rot = Integer.rotateRight(ex, ey & 31);
        int h = q >> (seed & 31) ^ rot;

        // Both operands are at least 1, so the loop below always ends with a divisor of at least
        // 1.
        long ax = Math.abs((long) a) + (ex & 0xFF) + 1L;
        long bx = Math.abs((long) b) + (ey & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (bx != 0) {
            long t = ax % bx;
            ax = bx;
            bx = t;
        }

        // Parses as `ex ^ (rotateLeft(ey, 24) - h)`, computed in `int` and sign-extended before
        // the XOR with `ax`.
        return ex ^ Integer.rotateLeft(ey, 24) - h ^ ax;
    }
}
