/*
 * Deterministic integer mixing routines turn strings, ints, byte, int and double arrays, small
 * matrices and maps into scrambled ints, longs, arrays, groupings and counts. Every method starts
 * by folding the public state field into its local values, and no method assigns state, so results
 * change whenever a caller changes that field. The methods do not call one another and keep
 * nothing between calls. Apart from scrambleWithHelper, which also goes through
 * hashing13.HashMixer, equal arguments and equal state give equal results. Null inputs count as
 * empty, and most sequence inputs are capped at 32 elements, 64 characters or 16 by 16 cells.
 */
package app.hash7;

import hashing13.HashMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
    /**
     * Set once in the constructor; the methods that take an int parameter named seed use that
     * parameter, which shadows this field inside them.
     */
    public final long seed;
    /**
     * Public and mutable: code outside the class can reassign it, and every method then gives
     * different outputs for the same arguments.
     */
    public int state = 428128;

    /**
     * Fixes only seed; state already holds its field initializer value when this body runs.
     */
    public HashMixer7() {
        seed = 236841851L;
    }

    /**
     * Null input hashes like "", and only the first 64 chars are read, so strings sharing a
     * 64-char prefix give the same result. With no chars the loop is skipped and the result
     * depends only on seed and state.
     */
    public int hashWithSeed(String input, int seed) {
        int s0 = seed ^ state;
        int bits = Integer.bitCount(s0);
        int m = 236841876;
        int t = bits ^ 0xE1DEB94;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Wrap-aware test: for s0 > 0 it is true only when m + s0 overflows, and for s0 < 0 it
            // is true unless the sum wraps below Integer.MIN_VALUE; s0 == 0 gives false.
            if (m + s0 < m) {
                // Precedence makes this m ^ (s0 * c) ^ (((s0 + s0) * 601) ^ (s0 - t)), with all
                // products wrapping in 32 bits.
                m = m ^ s0 * c ^ ((s0 + s0) * 601 ^ s0 - t);
            } else {
                s0 += ((m | s0) ^ m & 0x2A) - Integer.rotateLeft(t, c & 31);
            }
            int u = t - t * c;
            // Runs three passes, k = 2, 1, 0, each feeding the updated m back into u.
            for (int k = 2; k >= 0; k--) {
                m ^= s0 ^ u;
                // The arithmetic shift copies the sign bit, and its distance m & 31 stays in
                // 0..31.
                u -= (s0 >> (m & 31)) + ((u | k) ^ u & 0x2F3);
            }
            // Only the low five bits of the char pick the shift; 'A' (65) gives 1 and 'a' (97)
            // also gives 1.
            int shift = c & 31;
            // Parsed as s0 ^ ((s0 >>> shift) + (s0 - c)), since + binds tighter than ^.
            int w = s0 ^ (s0 >>> shift) + (s0 - c);
            int x = u + (state + m);
            // Equals x + (x << shift) + 2x with wrapping, so the char's low bits scale how far x
            // spreads.
            t = x + ((x << shift) + (x + x));
            s0 = w + ((Integer.reverseBytes(t) ^ t) - (Integer.highestOneBit(w) ^ w));
        }
        // Parsed as (rotateLeft(m, 7) - t) ^ s0.
        return Integer.rotateLeft(m, 7) - t ^ s0;
    }

    /**
     * The combined value b ^ a ^ state is symmetric in a and b, but a is also used alone when
     * forming w, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int s0 = b ^ a ^ state;
        int rev = Integer.reverse(s0);
        int u = 236842784;
        int t = rev ^ 0xE1DEF20;
        int v = s0 + (t + s0);
        int w = (t & 0x1B ^ (t | a)) - a;
        // w is not changed inside the loop, so the passes settle after at most two: if w + u >=
        // 24, v becomes rotateRight(w, w & 31); otherwise u drops to 0 and the next pass tests w
        // >= 24 alone.
        for (int i = 0; i < 3; i++) {
            if (w + u >= 24) {
                v = Integer.rotateRight(w, w & 31);
            } else {
                // w - w is always zero, so this branch resets u to 0.
                u = w - w;
            }
        }
        // The product wraps in 32 bits, so a large u can make u * w negative and send control to
        // the else branch.
        if (u * w > w) {
            w ^= u >>> (v & 31);
        } else {
            v = w ^ 1;
        }
        // Parsed as w - ((v + v) * 771).
        int x = w - (v + v) * 771;
        // Parsed as (rotateLeft(u, 12) - x) ^ v.
        return Integer.rotateLeft(u, 12) - x ^ v;
    }

    /**
     * Returns -1 for a null or empty array or when no position matches; because v is overwritten
     * on each hit, the last matching index among the first 32 wins. The test compares key with a
     * value derived from the running mix, and arr[i] enters that value only through y[1].
     */
    public int findMatchIndex(int[] arr, int key) {
        int s0 = state ^ key;
        int rev = Integer.reverseBytes(s0);
        int t = 236842739;
        int u = rev ^ 0xE1DEEF3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int v = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per element holds the terms that the inner loop folds into
            // u.
            int[] y = new int[4];
            int w = arr[i];
            t ^= (Integer.reverseBytes(state) ^ s0) - u * s0;
            int x = s0 + Integer.rotateRight(u, s0 & 31);
            // u ^ (bitCount(u) ^ u) cancels u, so u becomes its own bit count in 0..32; for
            // example u = 0xFF becomes 8.
            u ^= Integer.bitCount(u) ^ u;
            y[0] = (state + x) * 47;
            y[1] = Integer.rotateRight(t, w & 31);
            y[2] = state * u;
            int shift = x & 31;
            // The shift distance comes from x itself, so x = 37 (shift 5) gives 1.
            y[3] = x >>> shift;
            for (int k = 0; k < y.length; k++) {
                // Four passes, one per slot of y, each multiplying the running sum by 279 with
                // wrapping.
                u -= (y[k] + u) * 279;
            }
            // Parsed as x ^ (u >>> shift), reusing the shift taken from x above.
            s0 = x ^ u >>> shift;
            // Parsed as ((rotateLeft(t, 23) + u) ^ s0) == key.
            if ((Integer.rotateLeft(t, 23) + u ^ s0) == key) {
                v = i;
            }
        }
        return v;
    }

    /**
     * x first goes through finalizeInt on a new hashing13.HashMixer, created on each call, and the
     * mixing below works on that result rather than on x.
     */
    public int scrambleWithHelper(int x) {
        int h0 = new HashMixer().finalizeInt(x);
        int s0 = state ^ h0;
        int rev = Integer.reverseBytes(s0);
        int u = 236841973;
        int t = rev ^ 0xE1DEBF5;
        // s0, t and the loop-invariant part do not change here, so after four passes u equals its
        // start plus 8 * s0 + 4 * t + 6 (the 6 being 0 + 1 + 2 + 3), with wrapping.
        for (int i = 0; i < 4; i++) {
            u = u + (s0 + s0) + (t + i);
        }
        // Parsed as s0 + ((h0 + s0) ^ (u ^ h0)).
        int w = s0 + (h0 + s0 ^ (u ^ h0));
        // Parsed as (rotateLeft(A, 23) + t) ^ w, where A = ((reverseBytes(t) ^ w) - rotateRight(u,
        // state & 31)) ^ ((state + w) * 419).
        return Integer.rotateLeft((Integer.reverseBytes(t) ^ w) - Integer.rotateRight(u, state & 31) ^ (state + w) * 419, 23) + t ^ w;
    }

    public int foldInt(int x) {
        int y = x ^ state;
        int t = Integer.reverseBytes(y) ^ 0xE1DEC11;
        int u = (t + 236842001) * 571 ^ (t + t) * 217;
        int w = 0xE1DEC11 ^ Integer.rotateLeft(u, y & 31);
        for (int k = 0; k < 2; k++) {
            // Adds w ^ u to u, so the low bits of u that match w become carries.
            u += w ^ u;
            // w - w is zero, so this is y += y * y, giving y = y * (y + 1) per pass with wrapping;
            // y = 2 becomes 6 and then 42.
            y -= w - w - y * y;
        }
        // y - y is zero and XOR with zero changes nothing, so the result equals rotateLeft(state +
        // u + (((w + y) * 599) ^ y), 27) + u.
        return y - y ^ Integer.rotateLeft(state + u + ((w + y) * 599 ^ y), 27) + u;
    }

    /**
     * Returns up to 32 values derived from the inputs and the running mix, sorted; the array does
     * not hold copies of in. A null or empty input gives a zero-length array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int m = 236842344;
        int t = rev ^ 0xE1DED68;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            t += (s0 >> (state & 31)) - m * v;
            s0 ^= Integer.highestOneBit(t) ^ m;
            for (int k = 2; k > 0; k--) {
                int st = state;
                // Tested with k = 2 and then k = 1, so the two passes can take different branches.
                if ((t ^ st) >= k) {
                    // t ^ t is zero, so this branch leaves m unchanged.
                    m -= t ^ t;
                } else {
                    t += (Integer.lowestOneBit(st) ^ s0) - (s0 >> (state & 31));
                }
            }
            int w = m + ((s0 + m) * 61 ^ state + m);
            int x = w ^ Integer.rotateRight(t, w & 31);
            int y = Integer.highestOneBit(state) ^ x;
            m = x - (Integer.rotateRight(s0, v & 31) ^ y);
            // Parsed as (rotateLeft(m, 29) + t) ^ s0.
            a[i] = Integer.rotateLeft(m, 29) + t ^ s0;
        }
        // insertion sort
        if (descending) {
            // The strict < test moves only smaller values right, so key stops behind any equal
            // value; [3, 1, 2] becomes [3, 2, 1].
            for (int t2 = 1; t2 < n; t2++) {
                int key = a[t2], j = t2 - 1;
                while (j >= 0 && a[j] < key) {
                    a[j + 1] = a[j];
                    j--;
                }
                a[j + 1] = key;
            }
        } else {
            // The strict > test moves only larger values right; [3, 1, 2] becomes [1, 2, 3]. With
            // at most 32 values the quadratic worst case stays small.
            for (int t3 = 1; t3 < n; t3++) {
                int key = a[t3], j = t3 - 1;
                while (j >= 0 && a[j] > key) {
                    a[j + 1] = a[j];
                    j--;
                }
                a[j + 1] = key;
            }
        }
        return a;
    }

    /**
     * Walks the first 64 chars from the end backwards and writes one output char per input char,
     * so the output is as long as the read prefix and null gives "".
     */
    public String encodeString(String input) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int u = 236842611;
        int t = rev ^ 0xE1DEE73;
        String str = (input == null) ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For a 100-char string n is 64, so reading goes from index 63 down to 0.
            char ch = str.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // Tested four times with k = 0..3; the first branch changes u, so later passes can
                // switch branches.
                if ((s0 ^ k) > u) {
                    u ^= Integer.rotateLeft(t, u & 31);
                } else {
                    t = Integer.bitCount(k) ^ u;
                }
            }
            Integer.reverse(state);
            for (int j = 0; j < 2; j++) {
                // Two passes, each subtracting (reverseBytes(ch) ^ s0) - (lowestOneBit(ch) ^ s0)
                // from s0, where ch widens to int.
                s0 -= (Integer.reverseBytes(ch) ^ s0) - (Integer.lowestOneBit(ch) ^ s0);
            }
            // s0 - s0 is zero, so u is 0 here, t += s0 * u + (s0 ^ u) reduces to t += s0, and the
            // rotation below contributes nothing.
            u = s0 - s0;
            t += s0 * u + (s0 ^ u);
            // The mask keeps six bits (0..63) and + 32 moves them to 32..95, from space to
            // underscore; low bits 0x21 give 65, which is 'A'.
            r.append((char) (((Integer.rotateLeft(u, 14) ^ s0 ^ t) & 0x3F) + 32));
        }
        return r.toString();
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix from the running mix, in
     * first-seen order. Equal strings can land under different keys, and different pairs can meet:
     * "x1" with suffix "0" and "x" with suffix "10" both give "x10".
     */
    public Map<String,Integer> countStrings(String[] in) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int m = 236841873;
        int t = rev ^ 0xE1DEB91;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element counts as hash 0 here and as "" when the key is built below.
            int v = (in[i] == null) ? 0 : in[i].hashCode();
            // Parsed as s0 ^ ((s0 >>> (state & 31)) + (t ^ m)).
            int u = s0 ^ (s0 >>> (state & 31)) + (t ^ m);
            int shift = (v & 31);
            Integer.rotateRight(m, shift);
            Integer.rotateLeft(m, shift);
            for (int k = 0; k < 4; k++) {
                // The added term uses only state, t and u, none of which change in the loop, so m
                // grows by four times ((state + t) * 959) ^ (u ^ t), with wrapping.
                m += (state + t) * 959 ^ (u ^ t);
            }
            s0 = u - t * m;
            // The rotation distance parses as (m + (m - state)) & 31, since t - t is zero.
            m = Integer.rotateLeft(t, m + (m - state + (t - t)) & 31) ^ ((v | s0) ^ s0 & 0x3B6);
            t ^= (m + s0) * 365 + (Integer.highestOneBit(s0) ^ m);
            String raw = (in[i] == null) ? "" : in[i];
            // value & 31 lies in 0..31, so the suffix is one hex digit "0".."f" or two digits
            // "10".."1f".
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(m, 6) - t ^ s0) & 31);
            int count = 1;
            Integer prev = map.get(key);
            if (prev != null) {
                // An existing count is added to 1, so a key seen three times ends at 3.
                count += prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 and divides by |h| + 1, which is at
     * least 1. The sign of each input is kept, NaN stays NaN and an infinite input stays infinite;
     * for example 2.0 with factor 3 and h = -5 gives 6.0 / 6.0 = 1.0.
     */
    public double[] transformDoubles(double[] in) {
        int s0 = state;
        int rev = Integer.reverse(s0);
        int m = 236841887;
        int h = rev ^ 0xE1DEB9F;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing the 64-bit pattern keeps its low 32 bits, so 1.0, whose low half is zero,
            // gives v = 0.
            int v = (int) Double.doubleToLongBits(in[i]);
            if (s0 - h >= 4) {
                // h << (v & 31) shifts by 0..31 places; low bits pushed past bit 31 are lost.
                h <<= v & 31;
            } else {
                m -= h;
            }
            int w = (m & 0x44 ^ (m | s0)) + Integer.rotateLeft(h, h & 31);
            int x = w + ((Integer.reverseBytes(v) ^ w) + (s0 >> (s0 & 31)));
            Integer.rotateRight(x, state & 31);
            for (int j = 0; j < 3; j++)
                h ^= (s0 + s0) * 21;
            // Parsed as h -= (h << (h & 31)) - (s0 - v).
            h -= (h << (h & 31)) - (s0 - v);
            m = x + ((x ^ h) + (x << (x & 31)));
            double x0 = in[i];
            // & 127 gives 0..127, so mul is in 1.0..128.0 and never zero.
            double mul = ((Integer.rotateLeft(m, 22) ^ s0 ^ h) & 127) + 1.0;
            // h is widened to double before Math.abs, so h = Integer.MIN_VALUE gives 2147483648.0
            // instead of wrapping.
            out[i] = x0 * mul / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int s0 = b ^ a ^ state;
        int rev = Integer.reverseBytes(s0);
        int m = 236842809;
        int u = rev ^ 0xE1DEF39;
        // The test uses only s0 and state, which are fixed in the loop, so all three passes take
        // the same branch: either m is updated three times or u is updated with i = 0, 1, 2.
        for (int i = 0; i < 3; i++) {
            int st = state;
            // Parsed as ((s0 | st) ^ (s0 & 0x17D)) > 29.
            if (((s0 | st) ^ s0 & 0x17D) > 29) {
                m = (m >>> (s0 & 31)) + st * u;
            } else {
                u ^= (u + i) * 107;
            }
        }
        // Parsed as s0 ^ ((state + u) * 971).
        int t = s0 ^ (state + u) * 971;
        // Parsed as u ^ (rotateRight(t, t & 31) + (highestOneBit(a) ^ m)).
        int w = u ^ Integer.rotateRight(t, t & 31) + (Integer.highestOneBit(a) ^ m);
        int x = t + (w + t) * 841;
        int y = Integer.highestOneBit(m) ^ x;
        int z = w & 0x340 ^ (state | w) ^ y;
        // Parsed as x ^ (rotateLeft(m, 22) - z).
        return x ^ Integer.rotateLeft(m, 22) - z;
    }

    /**
     * Spreads the first 32 values over buckets 0..4 in first-seen bucket order. Each stored entry
     * is v ^ t rather than v, and buckets that get nothing are absent from the map.
     */
    public Map<Integer,List<Integer>> groupByHash(int[] in) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int m = 236842516;
        int t = bits ^ 0xE1DEE14;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            if (Integer.rotateRight(s0, t & 31) > m) {
                m ^= t + v;
            } else {
                // Squares s0 with wrapping, so a value near 2^16 or above loses its high bits.
                s0 *= s0;
            }
            t ^= state ^ s0 ^ (m ^ t);
            int u = m + (s0 ^ t);
            // Parsed as (s0 * t) & 3, which lies in 0..3 and selects one of the four numbered
            // cases.
            switch (s0 * t & 3) {
                case 0:
                    t = Integer.rotateRight(t, s0 & 31);
                    break;
                case 1:
                    t += u * s0;
                    break;
                case 2:
                    t = (t + s0) * 543;
                    t += (u + v) * 401;
                    break;
                case 3:
                    s0 += (t + v) * 527;
                    break;
                default:
                    u ^= (u | u) ^ u & 0x248;
                    break;
            }
            m = u - ((Integer.highestOneBit(u) ^ s0) - (s0 + v) * 375);
            // Clearing the sign bit keeps the remainder in 0..4; without it Java's % would give -2
            // for -7 % 5.
            int bucket = ((Integer.rotateLeft(m, 10) ^ s0 ^ t) & 0x7FFFFFFF) % 5;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // Entries within a bucket keep input order.
            lst.add(v ^ t);
        }
        return map;
    }

    /**
     * Maps the first 32 values to one mixed int each, position by position. Nothing assigns s0
     * after its start, so it equals state for the whole call.
     */
    public int[] mixArray(int[] in) {
        int s0 = state;
        int rev = Integer.reverse(s0);
        int m = 236842091;
        int t = rev ^ 0xE1DEC6B;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // t - (t ^ s0) clears the bits of t that differ from s0 and subtracts what remains.
            t -= t ^ s0;
            int u = m + (t >>> (m & 31));
            for (int k = 0; k < 4; k++) {
                // The test depends only on state, so every element and pass takes the same branch.
                if (state * s0 > 4) {
                    t += ((s0 | s0) ^ s0 & 0x4C) - t * t;
                } else {
                    // t - t is zero, so each pass sets u to s0 * t; with t unchanged, four passes
                    // equal one.
                    u = s0 * t + (t - t);
                }
            }
            m = u - (s0 + t) * 417;
            // Picks from the low two bits of t rotated by m & 31: 0 and 1 have their own cases and
            // 2 and 3 share the default.
            switch (Integer.rotateRight(t, m & 31) & 3) {
                case 0:
                    t = (Integer.highestOneBit(s0) ^ t) + t * m;
                    break;
                case 1:
                    m -= (v + t) * 153;
                    break;
                default:
                    m = m ^ Integer.bitCount(s0) ^ t >>> (v & 31);
                    break;
            }
            // Parsed as (rotateLeft(m, 13) + t) ^ s0.
            out[i] = Integer.rotateLeft(m, 13) + t ^ s0;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] adds one packed 64-bit word per element to everything before
     * it, wrapping on long overflow. t is never reassigned, so it keeps its initial value for the
     * whole array.
     */
    public long[] hashToLongs(int[] in) {
        int rev = Integer.reverseBytes(state);
        int m = 236842176;
        int t = rev ^ 0xE1DECC0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long u = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The wrapping product of the running m and the fixed t starts the per-element mix.
            int p = m * t;
            // Parsed as p + ((highestOneBit(state) ^ p) - ((t | p) ^ (t & 0x368))).
            int w = p + ((Integer.highestOneBit(state) ^ p) - ((t | p) ^ t & 0x368));
            m = (w ^ v) + (w + w);
            Integer.rotateRight(m, t & 31);
            for (int k = 0; k < 4; k++) {
                // Four passes, each adding ((state | m) ^ (m & 0x31D)) to m.
                m += (state | m) ^ m & 0x31D;
            }
            // Precedence packs the word as ((long) high << 32) ^ ((m ^ v) & 0xffffffffL). The high
            // half takes the mixed value and the low half takes m ^ v unsigned. For example, high =
            // 1 and m ^ v = -1 give 0x1_FFFFFFFF.
            u += (long) (w ^ Integer.rotateLeft(m, 6) - t) << 32 ^ (m ^ v) & 0xffffffffL;
            // Stores the running total, so the last slot holds the sum of all packed words.
            out[i] = u;
        }
        return out;
    }

    /**
     * Takes the GCD of two positive numbers built from |a| and |b| plus up to 256 derived from the
     * mix, then XORs in a mixed int. Since p and q are at least 1 the loop ends, and for p = 12, q
     * = 18 it runs 12 % 18 = 12, 18 % 12 = 6, 12 % 6 = 0, giving 6.
     */
    public long gcdHash(int a, int b) {
        int s0 = a ^ b ^ state;
        int t = Integer.reverseBytes(s0) ^ 0xE1DEE35;
        // The rotation distance parses as ((s0 ^ (s0 + a)) - (-600890754 + (t + t) * 971)) & 31.
        int r = Integer.rotateLeft(236842549, (s0 ^ s0 + a) - (-600890754 + (t + t) * 971) & 31);
        int x = r + (t - r + (state ^ t));
        int w = 0xE1DEE35 ^ (Integer.reverse(t) ^ x);
        Integer.bitCount(t);
        for (int k = 0; k < 4; k++) {
            // t ^ (bitCount(t) ^ t) leaves bitCount(t), so t falls to 0..32 and then to 0 or 1;
            // 0xFF goes 8, 1, 1, 1.
            t ^= Integer.bitCount(t) ^ t;
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of wrapping.
        long p = Math.abs((long) a) + (x & 255) + 1L;
        long q = Math.abs((long) b) + (w & 255) + 1L;
        // greatest common divisor of p and q
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int operand is sign-extended to long, so a negative x ^ (rotateLeft(w, 23) + t) sets
        // all 32 high bits of the result.
        return p ^ (x ^ Integer.rotateLeft(w, 23) + t);
    }

    /**
     * Like a prefix sum: out[i] holds the wrapping 64-bit sum of one packed word per element up to
     * i.
     */
    public long[] accumulateLongs(int[] in) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int m = 236842632;
        int t = rev ^ 0xE1DEE88;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            t -= m - t;
            int st = state;
            // Parsed as m ^= ((s0 | m) ^ (s0 & 0xCC)) ^ (s0 << (st & 31)).
            m ^= (s0 | m) ^ s0 & 0xCC ^ s0 << (st & 31);
            // Equals s0 * (1 + m) with wrapping, so m = -1 sets s0 to 0.
            s0 += s0 * m;
            // Parsed as (m + s0) & 3; 0 and 1 have their own cases and 2 and 3 share the default.
            switch (m + s0 & 3) {
                case 0:
                    m += (m ^ st) - (v ^ t);
                    break;
                case 1:
                    t = t * m ^ (m + m) * 277;
                    break;
                default:
                    s0 = s0 & 0x30A ^ (s0 | m);
                    break;
            }
            // The high half is (rotateLeft(m, 16) + t) ^ s0 and the low half is m read as
            // unsigned.
            acc += (long) (Integer.rotateLeft(m, 16) + t ^ s0) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and files v ^ t into keys 0..2, so lists hold
     * values in reverse input order.
     */
    public Map<Integer,List<Integer>> groupReversed(int[] in) {
        int s0 = state;
        int rev = Integer.reverse(s0);
        int m = 236842783;
        int t = rev ^ 0xE1DEF1F;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int u = m ^ ((t + t) * 639 ^ (m ^ t));
            for (int k = 0; k < 4; k++) {
                // Wrap-aware: true for s0 >= 0 unless u - s0 wraps, and for s0 < 0 only when it
                // wraps. The first branch sets t to the same u - v each time, while the second
                // changes s0, so a later pass can switch.
                if (u - s0 <= u) {
                    t = u - v;
                } else {
                    s0 += (state + u) * 129;
                }
            }
            // Parsed as (s0 - t) ^ (u >> (t & 31)).
            int w = s0 - t ^ u >> (t & 31);
            for (int k = 0; k < 3; k++) {
                int st = state;
                // Parsed as t -= ((st + t) * 499) ^ (u - st).
                t -= (st + t) * 499 ^ u - st;
            }
            t ^= (state + t) * 941 - t * u;
            m = u + Integer.rotateLeft(w, u & 31);
            s0 = w ^ t * m + (m - state);
            // The cleared sign bit keeps % 3 in 0..2.
            int key = ((Integer.rotateLeft(m, 17) + t ^ s0) & 0x7FFFFFFF) % 3;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(v ^ t);
        }
        return map;
    }

    /**
     * Turns each of the first 32 bytes into one output byte, namely the low 8 bits of a mixed int,
     * so out has the same length as the read part of in.
     */
    public byte[] mixBytesWith(byte[] in, int seed) {
        int s0 = seed ^ state;
        int bits = Integer.bitCount(s0);
        int m = 236842834;
        int t = bits ^ 0xE1DEF52;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte xb = in[i];
            s0 ^= Integer.reverse(m) ^ t;
            int u = t + s0 ^ Integer.rotateRight(t, t & 31);
            int w;
            // xb is sign-extended, so bytes 0x80..0xFF act as -128..-1 in this product.
            if (m * xb > u) {
                // Negative bytes still give a shift in range: -1 & 31 is 31.
                w = m + (state * u + Integer.rotateRight(u, xb & 31));
                u = Integer.rotateLeft(u, w & 31);
            } else {
                int st = state;
                w = m + ((st | m) ^ m & 0x386 ^ (m + st) * 727);
            }
            int st = state;
            // The arithmetic shift of s0 by state & 31 is added to u to form the next t.
            t = u + (s0 >> (st & 31));
            m = w + s0 * t ^ (st ^ t);
            // The cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(m, 5) ^ s0 ^ t);
        }
        return out;
    }

    /**
     * Produces one packed long per step for len = n clamped to 0..64, so n = -3 gives an empty
     * list and n = 100 gives 64 entries, while the full n still enters s0.
     */
    public List<Long> generateSeries(int n) {
        int s0 = state ^ n;
        int rev = Integer.reverse(s0);
        int u = 236842156;
        int t = rev ^ 0xE1DECAC;
        List<Long> l = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // Parsed as s0 + (((s0 | t) ^ (s0 & 0x364)) - (s0 >>> (state & 31))).
            int w = s0 + (((s0 | t) ^ s0 & 0x364) - (s0 >>> (state & 31)));
            int x = t + ((u << (u & 31)) - (t + i) * 315);
            // Wrap-aware sign test of w: true for w > 0 unless u - w wraps.
            if (u - w < u) {
                u -= w ^ x;
                Integer.rotateRight(x, i & 31);
            }
            int shift = x & 31;
            // At i = 0 this zeroes s0, so the first element's s0 does not depend on earlier
            // mixing.
            s0 = x * i;
            t = Integer.reverse(i) ^ u ^ x >>> shift;
            // The high half is (rotateLeft(u, 20) ^ s0 ^ t) and the low half is u read as
            // unsigned.
            l.add((long) (Integer.rotateLeft(u, 20) ^ s0 ^ t) << 32 ^ u & 0xffffffffL);
        }
        return l;
    }

    /**
     * Running 64-bit sums like accumulateLongs: out[i] includes the packed words of elements 0..i.
     */
    public long[] hashSequence(int[] in) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int m = 236842107;
        int t = rev ^ 0xE1DEC7B;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long m0 = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = s0 - (Integer.reverse(t) ^ s0);
            Integer.reverse(u);
            Integer.highestOneBit(v);
            for (int k = 0; k < 3; k++) {
                // u | u is u, so each of the three passes subtracts (u & 0x9B) ^ u ^ ((t + u) *
                // 945).
                t -= u & 0x9B ^ (u | u) ^ (t + u) * 945;
            }
            // Parsed as (m - v) & 3, choosing one of the four numbered cases.
            switch (m - v & 3) {
                case 0:
                    m ^= u + v - (u + t) * 249;
                    break;
                case 1:
                    m = (t >> (t & 31)) + (t + t);
                    break;
                case 2:
                    m = ((t | u) ^ t & 0x32D) + ((u | u) ^ u & 0x20F);
                    break;
                case 3:
                    t += Integer.reverse(t) ^ u ^ (m ^ t);
                    break;
                default:
                    u = u * state + ((m | u) ^ m & 0x10C);
                    break;
            }
            // Parsed as m += ((m | v) ^ (m & 0xC9)) ^ (m + t).
            m += (m | v) ^ m & 0xC9 ^ m + t;
            s0 = u - (m - t);
            // The high half is rotateLeft(m, 16) ^ s0 ^ t and the low half is m read as unsigned.
            m0 += (long) (Integer.rotateLeft(m, 16) ^ s0 ^ t) << 32 ^ m & 0xffffffffL;
            out[i] = m0;
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and files v ^ t under keys 0..10, with keys in
     * first-seen order.
     */
    public Map<Integer,List<Integer>> groupByRemainder(int[] in) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int m = 236841929;
        int t = rev ^ 0xE1DEBC9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int u;
            // Parsed as ((s0 | v) ^ (s0 & 0x175)) >= m.
            if (((s0 | v) ^ s0 & 0x175) >= m) {
                s0 ^= t << (t & 31);
                // Parsed as ((s0 | t) ^ (s0 & 0x325)) ^ (s0 + t).
                u = (s0 | t) ^ s0 & 0x325 ^ s0 + t;
            } else {
                u = m - (t * v - (m + s0) * 987);
            }
            int st = state;
            int w = u + s0 * st;
            // The low two bits of s0 rotated by state & 31 select one of the four numbered cases.
            switch (Integer.rotateLeft(s0, st & 31) & 3) {
                case 0:
                    t *= v;
                    break;
                case 1:
                    w += state ^ w;
                    break;
                case 2:
                    w -= (t + w) * 129;
                    break;
                case 3:
                    // Parsed as (t + v) ^ (t - v).
                    t = t + v ^ t - v;
                    break;
                default:
                    s0 ^= w * v ^ (w + v) * 265;
                    break;
            }
            // Parsed as t ^= (t * v) + (w ^ s0).
            t ^= t * v + (w ^ s0);
            s0 ^= Integer.reverseBytes(t);
            m = state + s0;
            // The cleared sign bit keeps % 11 in 0..10.
            int key = ((Integer.rotateLeft(m, 7) - t ^ s0) & 0x7FFFFFFF) % 11;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(v ^ t);
        }
        return map;
    }

    /**
     * Same GCD scheme as gcdHash: res and t2 are at least 1, so the loop ends with a divisor of at
     * least 1 that is XORed with a mixed int.
     */
    public long pairHash(int a, int b) {
        int s0 = a ^ b ^ state;
        int rev = Integer.reverse(s0);
        int m = 236842614;
        int t = rev ^ 0xE1DEE76;
        int u = 0xE1DEE76 | s0;
        // Only the low two bits of u ^ 0x54 matter, so the four cases are picked by the two low
        // bits of s0 as merged into u.
        switch ((u ^ 0x54) & 3) {
            case 0:
                m = 236842614 - ((Integer.reverse(236842614) ^ 0xE1DEE76) - (t << (t & 31)));
                break;
            case 1:
                t = Integer.rotateLeft(s0, t & 31) - (t + s0) * 937;
                break;
            case 2:
                s0 ^= (Integer.reverse(a) ^ s0) - (t >>> (state & 31));
                break;
            default:
                s0 += u ^ s0 & 0x39E ^ (Integer.highestOneBit(236842614) ^ 0xE1DEE76);
                break;
        }
        // The body reads neither m nor k, so four passes give the same m as one.
        for (int k = 0; k < 4; k++) {
            m = s0 ^ t ^ s0 * s0;
        }
        int w = state * s0;
        int shift = s0 & 31;
        int x = m - (w + Integer.rotateLeft(s0, shift));
        // Parsed as t + (state ^ t ^ (t + t)).
        int y = t + (state ^ t ^ t + t);
        // y ^ y is zero, so z = x + (s0 >>> shift).
        int z = x + (s0 >>> shift ^ (y ^ y));
        long res = Math.abs((long) a) + (s0 & 255) + 1L;
        long t2 = Math.abs((long) b) + (z & 255) + 1L;
        // greatest common divisor of res and t2
        while (t2 != 0) {
            long r = res % t2;
            res = t2;
            t2 = r;
        }
        // The int mix is sign-extended before the XOR, so a negative mix sets the high 32 bits.
        return res ^ (s0 ^ Integer.rotateLeft(z, 25) ^ y);
    }

    public int mixShifted(int a, int b) {
        int s0 = b ^ a ^ state;
        Integer.reverseBytes(s0);
        // a & 31 is used both as a shift distance and, below, to shift u a second time.
        int m = a & 31;
        int u = s0 >> m;
        int v = 236842510 + (s0 - a - ((s0 | u) ^ s0 & 0x230));
        // The unsigned shift result is then compared as a signed int with a, so a negative a makes
        // the test true.
        if (u >>> m >= a) {
            // v - v is zero, so this branch clears s0.
            s0 = v - v;
            int st = state;
            // Parsed as (v - st) ^ (st ^ u).
            v = v - st ^ (st ^ u);
        } else {
            // Equals u = 2u - v with wrapping.
            u -= v - u;
        }
        // Parsed as (v - s0 - rotateLeft(s0, state & 31)) ^ s0.
        int w = v - s0 - Integer.rotateLeft(s0, state & 31) ^ s0;
        // Parsed as w ^ rotateLeft(v, 2) ^ (((u | w) ^ (u & 3)) - (v << (u & 31))).
        return w ^ Integer.rotateLeft(v, 2) ^ ((u | w) ^ u & 3) - (v << (u & 31));
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces, ending a piece after a char when
     * a mixed value has a clear low bit. Joined back together the pieces give that prefix; "abc"
     * cut after 'a' gives ["a", "bc"], and null or "" gives a zero-length array.
     */
    public String[] splitString(String s) {
        int t = state;
        int rev = Integer.reverse(t);
        int m = 236842818;
        int u = rev ^ 0xE1DEF42;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            t -= m + c;
            int p = u + (((t | u) ^ t & 0xA3) - (t + t) * 471);
            int st = state;
            // c is in 0..65535, so this holds only when p + st, which wraps, is at most the char
            // code.
            if (p + st <= c) {
                t -= (m | c) ^ m & 0xFD ^ m * t;
                p ^= st * p + (t ^ p);
            } else {
                m = (m ^ Integer.reverseBytes(st)) + (p ^ t);
            }
            int shift = c & 31;
            int q = m >>> shift;
            int st2 = state;
            u = p - (q - (t + st2));
            m += m >> shift ^ st2 * m;
            cur.append(c);
            // A zero low bit ends the current piece right after c.
            if (((Integer.rotateLeft(m, 14) - u ^ t) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the chars after the last cut, and adds nothing when the last char ended a piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keeping position.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int s0 = seed ^ state;
        int rev = Integer.reverseBytes(s0);
        int m = 236842479;
        int t = rev ^ 0xE1DEDEF;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = in[j];
            for (int k = 0; k < 3; k++) {
                int st = state;
                // m * st wraps; the first branch changes m, so later passes can take the other
                // branch.
                if (m * st > t) {
                    // t - t is zero, so this equals m = 2m - st.
                    m += m - st - (t - t);
                } else {
                    // s0 ^ s0 cancels, so this is s0 ^= t + s0.
                    s0 ^= s0 ^ s0 ^ t + s0;
                }
            }
            // s0 - (s0 - t) equals t even with wrapping, so w is always t here.
            int w = s0 - (s0 - t);
            // Parsed as (w - b) ^ (t ^ (m + ((m * t) ^ (t - b)))).
            m = w - b ^ (t ^ m + (m * t ^ t - b));
            // b is sign-extended, so byte 0xFF contributes -1.
            t = (b + w) * 217;
            s0 = w ^ state * m;
            out[j] = (byte) (Integer.rotateLeft(m, 12) ^ s0 ^ t);
        }
        return out;
    }

    public byte[] scrambleBytesAlt(byte[] x, int seed) {
        int s0 = seed ^ state;
        int rev = Integer.reverseBytes(s0);
        int m = 236841860;
        int t = rev ^ 0xE1DEB84;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = x[i];
            // Parsed as (t + s0) * 65, so t carries the previous s0 forward.
            t = (t + s0) * 65;
            int st = state;
            int r = Integer.rotateRight(t, st & 31);
            // Parsed as (m + st) ^ (((r + r) * 431) + (r >>> (t & 31))).
            int w = m + st ^ (r + r) * 431 + (r >>> (t & 31));
            s0 = w ^ ((w | r) ^ w & 0x1BF ^ (t ^ w));
            // s0 ^ s0 is zero, so zero bytes take the else branch and all other bytes take the
            // first.
            if ((s0 ^ s0) != b) {
                t -= Integer.rotateRight(s0, b & 31);
                // s0 ^ (s0 & 0x15E) clears the 0x15E bits of s0; s0 = 0x1FF becomes 0xA1.
                r = (s0 | s0) ^ s0 & 0x15E;
            } else {
                s0 ^= t - state;
            }
            // m keeps r, either rotated t or masked s0, for the next byte.
            m = r;
            // Parsed as (rotateLeft(m, 24) - t) ^ s0, truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(m, 24) - t ^ s0);
        }
        return out;
    }

    public byte[] mixBytes(byte[] in, int seed) {
        int s0 = seed ^ state;
        int rev = Integer.reverse(s0);
        int m = 236842006;
        int t = rev ^ 0xE1DEC16;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // (s0 | s0) ^ (s0 & 0x1FB) is s0 with the 0x1FB bits cleared, added to reverseBytes(t)
            // ^ t.
            t ^= ((s0 | s0) ^ s0 & 0x1FB) + (Integer.reverseBytes(t) ^ t);
            int u;
            if (state * t < s0) {
                int shift = b & 31;
                // Parsed as ((m + t) * 335) ^ (t >>> shift).
                u = (m + t) * 335 ^ t >>> shift;
                // Parsed as m ^= (m >>> shift) ^ (t + u).
                m ^= m >>> shift ^ t + u;
            } else {
                u = s0 + (Integer.rotateRight(s0, m & 31) ^ t - m);
            }
            // Parsed as u - ((t | u) ^ (t & 0x13B)).
            s0 = u - ((t | u) ^ t & 0x13B);
            // Parsed as (m - (m >>> (t & 31))) ^ (t - b).
            m = m - (m >>> (t & 31)) ^ t - b;
            // s0 changes only in the else branch, so if all four passes compare unequal, m is
            // XORed four times with the same reverse(s0) and ends unchanged.
            for (int k = 3; k >= 0; k--) {
                if (m * k != t) {
                    m ^= Integer.reverse(s0);
                } else {
                    s0 -= (t + k) * 357;
                }
            }
            // Parsed as (rotateLeft(m, 29) - t) ^ s0, truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(m, 29) - t ^ s0);
        }
        return out;
    }

    /**
     * Folds at most 16 rows and 16 cells per row, each row read right to left; null rows are
     * skipped, and a null or empty matrix returns a value built from the initial mix alone.
     */
    public long hashMatrix(int[][] rows) {
        int s0 = state;
        int rev = Integer.reverse(s0);
        int m = 236842265;
        int t = rev ^ 0xE1DED19;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = row[len - 1 - j];
                    // Parsed as (t ^ s0) >= s0.
                    if ((t ^ s0) >= s0) {
                        int st = state;
                        int u = m ^ m * st;
                        m = u - t ^ ((st | u) ^ u & 0x1AF);
                    } else {
                        // Parsed as s0 ^= (t * v) + (highestOneBit(v) ^ m).
                        s0 ^= t * v + (Integer.highestOneBit(v) ^ m);
                    }
                    int w = t ^ ((m | v) ^ m & 0x311);
                    t = w ^ (w - v ^ Integer.rotateRight(m, state & 31));
                    // s0 is fixed in this loop, so t ends as s0 * 329 from the k = 0 pass, while
                    // each pass adds to m using the t left by the previous one.
                    for (int k = 2; k >= 0; k--) {
                        m += (s0 >>> (t & 31)) + (s0 + s0);
                        t = (s0 + k) * 329;
                    }
                    // Parsed as m -= ((s0 + s0) * 297) ^ (state * s0).
                    m -= (s0 + s0) * 297 ^ state * s0;
                }
            }
        }
        // The high half is (rotateLeft(m, 17) - t) ^ s0 and the low half is m read as unsigned.
        return (long) (Integer.rotateLeft(m, 17) - t ^ s0) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Adds 1..4 to one of 12 counters per char, over the first 64 chars read backwards, so the
     * counts sum to between n and 4n: "ab" gives a total from 2 to 8. s0 is never reassigned and
     * stays equal to state.
     */
    public int[] bucketChars(String input) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int m = 236842475;
        int t = bits ^ 0xE1DEDEB;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int[] y = {Integer.rotateLeft(s0, m & 31), (state + s0 ^ c) * 663};
            for (int k = 0; k < 2; k++) {
                // Adds y[0] + y[1] + 2 * s0 to m across the two passes.
                m += y[k] + s0;
            }
            int st = state;
            // Parsed as t - (((m | st) ^ (m & 0x319)) ^ (t * t)).
            int u = t - ((m | st) ^ m & 0x319 ^ t * t);
            int w = u + (((s0 | m) ^ s0 & 0xAD) - (u ^ m));
            // Parsed as ((w & 0x127) ^ (w | st)) - (s0 >>> (st & 31)).
            t = (w & 0x127 ^ (w | st)) - (s0 >>> (st & 31));
            // The masked value % 12 picks a counter in 0..11, and (t & 3) + 1 adds 1..4.
            counts[((Integer.rotateLeft(m, 23) - t ^ s0) & 0x7FFFFFFF) % 12] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Like generateSeries: len is n clamped to 0..64 and each step appends one packed long.
     */
    public List<Long> buildSeries(int n) {
        int s0 = state ^ n;
        int rev = Integer.reverse(s0);
        int u = 236842208;
        int t = rev ^ 0xE1DECE0;
        List<Long> l = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int back = len - 1 - i;
            int k = 3;
            int st;
            // The do-while runs its body three times (k = 3, 2, 1) and always at least once, so st
            // is assigned before it is read after the loop.
            do {
                st = state;
                // s0, st and u are fixed here, so all three passes take the same branch.
                if ((s0 + st) * 661 <= u) {
                    t = (s0 | st) ^ s0 & 0x386;
                } else {
                    // t += u - t equals t = u.
                    t += u - t;
                }
            } while (--k > 0);
            Integer.rotateRight(t, st & 31);
            Integer.rotateRight(t, back & 31);
            for (int j = 0; j < 4; j++) {
                // u ^ u is zero, so s0 ends at 0 however many passes run.
                s0 = u ^ u;
            }
            // s0 is 0 here, so this is u * 333 with wrapping.
            u = (u + s0) * 333;
            s0 = s0 + Integer.rotateLeft(u, t & 31) - (u - state);
            // The high half is (rotateLeft(u, 29) + t) ^ s0 and the low half is u read as
            // unsigned.
            l.add((long) (Integer.rotateLeft(u, 29) + t ^ s0) << 32 ^ u & 0xffffffffL);
        }
        return l;
    }

    /**
     * Null counts as "", and only the first 64 chars are read; each char updates m, u, t and s0 in
     * turn, and an empty string returns a value from the initial mix alone.
     */
    public int hashString(String input, int seed) {
        int s0 = seed ^ state;
        int bits = Integer.bitCount(s0);
        int m = 236841957;
        int t = bits ^ 0xE1DEBE5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int st = state;
            // s0 - s0 is zero, so u = t - s0 * st.
            int u = t - (s0 * st - (s0 - s0));
            // Parsed as m + ((s0 * s0) ^ (t ^ c)) + (s0 >>> (u & 31)).
            m = m + (s0 * s0 ^ (t ^ c)) + (s0 >>> (u & 31));
            if ((m ^ st) >= u) {
                // Parsed as (m & 0xA0) ^ (m | u).
                m = m & 0xA0 ^ (m | u);
            } else {
                u -= m * s0 - (s0 - u);
            }
            // Parsed as u ^ ((st * u) ^ (m ^ c)).
            t = u ^ (st * u ^ (m ^ c));
            // Parsed as (m * c) & 3; 0 and 1 have their own cases and 2 and 3 share the default.
            switch (3 & m * c) {
                case 0:
                    // lowestOneBit of the char keeps its lowest set bit; 'b' (98) gives 2.
                    t = Integer.lowestOneBit(c) ^ m;
                    break;
                case 1:
                    s0 -= c * s0;
                    break;
                default:
                    s0 -= (t + t) * 345 - ((s0 | t) ^ s0 & 0x6C);
                    break;
            }
        }
        // Parsed as (rotateLeft(m, 3) + t) ^ s0.
        return Integer.rotateLeft(m, 3) + t ^ s0;
    }

    /**
     * Same GCD scheme as gcdHash, with the two additions taken from w and y.
     */
    public long foldPair(int a, int b) {
        int s0 = a ^ b ^ state;
        int rev = Integer.reverse(s0);
        int m = 236841864;
        int t = rev ^ 0xE1DEB88;
        // Parsed as t ^ ((t + 236841864) - rotateLeft(s0, s0 & 31)).
        int u = t ^ t + 236841864 - Integer.rotateLeft(s0, s0 & 31);
        int w = s0 ^ u - state;
        // The branch depends on a alone, against a fixed threshold, before the mix is used.
        if (473683728 > a) {
            m = 0xE1DEB88 ^ (236841864 * u ^ w << (u & 31));
            // Parsed as u -= m ^ u.
            u -= m ^ u;
        } else {
            w ^= Integer.reverseBytes(236841864);
        }
        // Parsed as m - (((u + m) * 843) ^ (w >>> (a & 31))).
        int x = m - ((u + m) * 843 ^ w >>> (a & 31));
        // Parsed as (x * u) & 3, choosing one of the four numbered cases.
        switch (x * u & 3) {
            case 0:
                w += (w | u) ^ w & 0x144;
                break;
            case 1:
                u += (state + x) * 887;
                break;
            case 2:
                w = (w >> (state & 31)) - (Integer.lowestOneBit(u) ^ x);
                break;
            case 3:
                u = u + u ^ (w + u) * 387;
                break;
            default:
                x = w - a - (x & 0x37E ^ (state | x));
                break;
        }
        // Equals x - 2u with wrapping.
        int y = x - (u + u);
        long p = Math.abs((long) a) + (w & 255) + 1L;
        long q = Math.abs((long) b) + (y & 255) + 1L;
        // greatest common divisor of p and q
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parsed as p ^ (w ^ (rotateLeft(y, 1) + u)) after sign-extending the int part.
        return p ^ (w ^ Integer.rotateLeft(y, 1) + u);
    }

    /**
     * Copies entries in the map's iteration order into a new LinkedHashMap under prefix + key +
     * hex suffix, leaving the input map as it is. A null map gives an empty map, and a null prefix
     * acts as "". Keys that coincide after the suffix is added overwrite earlier ones, so the
     * result can have fewer entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int m = 236842358;
        int t = rev ^ 0xE1DED76;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf(Object) turns a null key into "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int u = t + (Integer.highestOneBit(hash) ^ m ^ (state ^ m));
            for (int k = 0; k < 2; k++) {
                // True exactly when reverse(m) ^ u is positive.
                if ((Integer.reverse(m) ^ u) >= 1) {
                    // Parsed as s0 -= (s0 - hash) ^ (reverse(m) ^ u).
                    s0 -= s0 - hash ^ (Integer.reverse(m) ^ u);
                } else {
                    m ^= state * u;
                }
            }
            s0 ^= u * hash ^ Integer.rotateLeft(u, hash & 31);
            t = u - (Integer.rotateLeft(u, u & 31) + Integer.rotateRight(s0, s0 & 31));
            for (int k = 0; k < 2; k++) {
                int st = state;
                // The product wraps, so a large s0 + st can make it negative and pick the else
                // branch.
                if ((s0 + st) * 507 >= m) {
                    // Parsed as s0 ^ reverse(m) ^ (t >>> (s0 & 31)).
                    s0 = s0 ^ Integer.reverse(m) ^ t >>> (s0 & 31);
                } else {
                    s0 = m ^ st;
                }
            }
            int w = m - (t + m) * 225;
            m = w - (hash ^ w);
            // toHexString writes the mix unsigned with no leading zeros, one to eight digits: -1
            // gives "ffffffff" and 255 gives "ff"; null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 25) ^ s0 ^ t), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same GCD scheme as gcdHash, with the two additions taken from s0 and w.
     */
    public long digestPair(int a, int b) {
        int s0 = a ^ b ^ state;
        int t = Integer.bitCount(s0) ^ 0xE1DED04;
        int st = state;
        // Parsed as 0xE1DED04 ^ ((t >> (a & 31)) + (t << (st & 31))).
        int u = 0xE1DED04 ^ (t >> (a & 31)) + (t << (st & 31));
        // u - (s0 + u) equals -s0 with wrapping, so w starts as the negation of s0.
        int w = u - (s0 + u);
        int x = s0 * a + (Integer.reverseBytes(st) ^ w);
        for (int k = 0; k < 3; k++) {
            x += x ^ s0 ^ Integer.rotateRight(s0, state & 31);
            int y = w + x;
            // y - y is zero, so w is unchanged and the loop only updates x three times.
            w -= y - y;
        }
        // Parsed as ((x + x) * 687) ^ (x >> (x & 31)).
        int z = (x + x) * 687 ^ x >> (x & 31);
        for (int k = 0; k < 2; k++) {
            // Tested with k = 0 and then k = 1, so the first branch needs w ^ s0 positive and then
            // above 1.
            if ((w ^ s0) > k) {
                // Parsed as (s0 - z) ^ (reverse(state) ^ s0).
                w = s0 - z ^ (Integer.reverse(state) ^ s0);
            } else {
                z += Integer.bitCount(state) ^ z ^ w - s0;
            }
        }
        long p = Math.abs((long) a) + (s0 & 255) + 1L;
        long q = Math.abs((long) b) + (w & 255) + 1L;
        // greatest common divisor of p and q
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parsed as p ^ (s0 ^ (rotateLeft(w, 16) - z)) after sign-extending the int part.
        return p ^ (s0 ^ Integer.rotateLeft(w, 16) - z);
    }

    /**
     * Adds 1..4 to one of 14 counters per char over the first 64 chars read backwards; null acts
     * as "", which leaves all counters zero.
     */
    public int[] tallyChars(String input) {
        int s0 = state;
        int t = 0xE1DEE57 ^ Integer.bitCount(s0);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            int[] y = new int[2];
            char c = input.charAt(n - 1 - i);
            // Parsed as (s0 - c) + ((t | c) ^ (t & 0x39)).
            int u = s0 - c + ((t | c) ^ t & 0x39);
            y[0] = c + s0;
            y[1] = state * u;
            // Each pass overwrites t, so only k = 1 counts and t ends as u - state * u.
            for (int k = 0; k < 2; k++) {
                t = u - y[k];
            }
            // The low two bits of highestOneBit(t) ^ u select one of the four cases.
            switch ((Integer.highestOneBit(t) ^ u) & 3) {
                case 0:
                    // Adds u ^ s0 to s0.
                    s0 += u ^ s0;
                    break;
                case 1:
                    t = t - s0 + (Integer.reverse(u) ^ t);
                    break;
                case 2:
                    // Parsed as u -= bitCount(state) ^ u.
                    u -= Integer.bitCount(state) ^ u;
                    break;
                default:
                    // Parsed as t += (s0 | t) ^ (s0 & 0xCF).
                    t += (s0 | t) ^ s0 & 0xCF;
                    break;
            }
            int w = Integer.rotateLeft(s0, t & 31) - (t + s0);
            t = Integer.rotateLeft(s0, s0 & 31) ^ w;
            // The masked value % 14 picks a counter in 0..13, and (t & 3) + 1 adds 1..4.
            counts[((Integer.rotateLeft(u, 6) + t ^ s0) & 0x7FFFFFFF) % 14] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds at most 16 rows and 16 cells per row, each read right to left, into one packed long;
     * null rows are skipped, and a null matrix gives a value from the initial mix alone.
     */
    public long digestMatrix(int[][] rows) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int m = 236842380;
        int t = bits ^ 0xE1DED8C;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = row[len - 1 - j];
                    int u;
                    // Parsed as ((t + (m + s0)) >>> (m & 31)) <= 0, true when the shifted sum is
                    // zero, or when the shift is 0 and the sum is not positive.
                    if (t + (m + s0) >>> (m & 31) <= 0) {
                        u = m + (m - v + state * m);
                    } else {
                        u = m ^ Integer.rotateRight(m, state & 31) + s0;
                    }
                    int w = (state + u) * 687;
                    // w - w is zero, so x = w - (v + u) * 719.
                    int x = w + (w - w - (v + u) * 719);
                    for (int k = 0; k < 4; k++) {
                        int y = u * s0;
                        // y is recomputed from the current s0 on each of the four passes, so
                        // branches can change between passes.
                        if (y < u) {
                            s0 += (x | u) ^ x & 0x278;
                        } else {
                            // s0 ^ s0 is zero, so this adds y to s0.
                            s0 -= (s0 ^ s0) - y;
                        }
                    }
                    // Parsed as rotateLeft(s0, u & 31) + ((x | s0) ^ (x & 0x186)).
                    m = Integer.rotateLeft(s0, u & 31) + ((x | s0) ^ x & 0x186);
                    // Parsed as x ^ ((highestOneBit(x) ^ m) + rotateRight(m, x & 31)).
                    t = x ^ (Integer.highestOneBit(x) ^ m) + Integer.rotateRight(m, x & 31);
                }
            }
        }
        // The high half is (rotateLeft(m, 14) + t) ^ s0 and the low half is m read as unsigned.
        return (long) (Integer.rotateLeft(m, 14) + t ^ s0) << 32 ^ m & 0xffffffffL;
    }
}
