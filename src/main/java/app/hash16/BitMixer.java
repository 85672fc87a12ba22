/*
 * Deterministic mixing routines for ints, longs, strings, arrays, byte and double arrays, and
 * matrices, all keyed by the public mutable field seed1. No method assigns seed1, so each result
 * depends on the arguments and on seed1's value at the time of the call, and changing seed1
 * between calls changes later outputs. The per-element methods cap their input (32 array items, 64
 * chars, a 16 by 16 matrix). They carry running words named h, k and state from one element to the
 * next, so an element's output depends on everything before it. The three gcd methods turn their
 * inputs into two positive longs, run Euclid's algorithm on them, and xor the gcd with mixed
 * words.
 */
package app.hash16;

import app.hash53.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * BitMixer combines bit ops, hashing, maps, lists, and strings.
 * All methods are deterministic for a given seed.
 */
public final class BitMixer {

    /** Internal seed. */
    public int seed1 = 376092;

    /** A fixed value assigned by the constructor. */
    public final long fixedValue;

    public BitMixer() {
        fixedValue = 308281082L;
    }

    /**
     * x joins both inputs with seed1, and y and z come from byte-reversed and bit-reversed forms
     * of x.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed1;
        int y = Integer.reverseBytes(x) ^ 0x125fffe7;
        int z = x - ((Integer.reverse(x) ^ 0x125fffe7) - y * a);
        int w = 0x125fffe7 ^ (z + z) * 113;
        Integer.lowestOneBit(seed1);

        for (int i = 0; i < 3; i++) {
            w = y * z;
        }

        int k = (y >>> (z & 0x1f)) + (seed1 + y);
        int r = w ^ (k ^ a ^ ((k | a) ^ k & 0x68));

        // Because & binds tighter than ^, this is y ^ (y & 0x2de), which clears the bits of y that
        // are set in 0x2de. The & 3 then keeps the low two bits to choose a case.
        int sel = ((y | y) ^ y & 0x2de) & 3;
        switch (sel) {
            case 0: r ^= ((a | y) ^ y & 0x17d) - y * r; break;
            case 1: r += a ^ r; break;
            default: k -= (k | r) ^ k & 0x3b1; break;
        }

        // Evaluated as (rotateLeft(r, 7) + y) ^ k, where k may have been reduced by the default
        // case above.
        return Integer.rotateLeft(r, 7) + y ^ k;
    }

    /**
     * Reads at most the first 32 elements, and a null or empty array gives an empty map. Each
     * element goes into bucket 0 to 3 of a TreeMap, so keys iterate in ascending order, and only
     * buckets that receive a value appear. The stored value is v ^ k using k after this element's
     * update, so it is not the raw input. Buckets follow the running h, k and state rather than v
     * alone, so equal values at different positions can land in different buckets.
     */
    public Map<Integer, List<Integer>> bucketByLowBits(int[] arr) {
        int state = seed1;
        int h = 308281854;
        int k = Integer.bitCount(state) ^ 0x126001fe;

        int limit = (arr == null ? 0 : arr.length);
        if (limit > 32) limit = 32;

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            // m is recomputed for each element from the k and state left by the previous element.
            int m = k ^ (state + k) * 765;

            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(seed1) ^ m) >= 7) {
                    // This is the only step where v itself feeds into h, as a shift count of v &
                    // 0x1f.
                    h += state * m + (h >> (v & 0x1f));
                } else {
                    m = Integer.bitCount(state) ^ h;
                }
            }

            if (state << (m & 0x1f) == h) {
                h -= (m >>> (seed1 & 0x1f)) - h * h;
            } else {
                Integer.rotateLeft(m, v & 0x1f);
            }

            // state ^ state is zero, so k is h rotated left by the low five bits of state.
            k = Integer.rotateLeft(h, state & 0x1f) + (state ^ state);
            state += (state + h) * 45;

            // Precedence gives ((rotateLeft(h, 27) - k) ^ state). Masking with 0x7fffffff clears
            // the sign bit, so % 4 yields 0 to 3. For example, a masked value of 10 picks bucket
            // 2.
            int bucket = ((Integer.rotateLeft(h, 27) - k ^ state) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            // An empty list is created the first time a bucket is hit and is then reused for later
            // elements.
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(v ^ k);
        }
        return out;
    }

    /**
     * Builds two positive longs from p and q plus low bytes of the mixed words C and B, takes
     * their gcd, and xors it with a mix of C, B and u.
     */
    public long euclidMix(int p, int q) {
        int t = p ^ q ^ seed1;

        int u = Integer.reverse(t) ^ 0x125fffa7;
        // The three entries become the shift sources for the three rounds below; only their low
        // five bits are used.
        int[] sh = new int[]{u - seed1, t + p, 0x125fffa7 ^ t};

        for (int i = 0; i < 3; i++) {
            u ^= (t + u) * 325 - (t >> (sh[i] & 0x1f));
        }

        int base = 616562510 + p;
        // Shifts bind tighter than ^, so this is t ^ ((t >> (t & 0x1f)) ^ (t << (p & 0x1f))).
        int C = t ^ (t >> (t & 0x1f) ^ t << (p & 0x1f));
        int B = base - (Integer.reverseBytes(seed1) ^ base);

        // Counts down from 2 to 0. On the last pass B * i is zero and u | i is just u, so only u ^
        // (u & 0x35b) reaches B.
        for (int i = 2; i >= 0; i--) {
            u += (u ^ C) - (seed1 + u) * 225;
            B += (u | i) ^ u & 0x35b ^ B * i;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both operands nonzero, so the loop ends with m holding a gcd of at
        // least 1.
        long m = Math.abs((long) p) + (C & 0xff) + 1L;
        long n = Math.abs((long) q) + (B & 0xff) + 1L;

        // Euclid's algorithm
        while (n != 0L) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // The int operand C ^ (rotateLeft(B, 20) - u) is sign-extended to long, so a negative
        // value flips all upper 32 bits of the gcd.
        return m ^ (C ^ Integer.rotateLeft(B, 20) - u);
    }

    public int scramble(int n) {
        int x = seed1 ^ n;
        int base = 308281552;
        int h = Integer.bitCount(x) ^ 0x126000d0;
        // Rotating by 0 leaves the constant unchanged, so this compares the constant with h. h is
        // bitCount(x) xored into a fixed word.
        if (Integer.rotateRight(308281552, 0) >= h) {
            // Parsed as h += (h * 308281552) ^ (308281552 + n).
            h += h * 308281552 ^ 308281552 + n;
        } else {
            x += (seed1 + h) * 57;
        }

        int k = h + h ^ (h + 308281552) * 137;

        // The product wraps on overflow, so this branch runs only when x * n is exactly 20 modulo
        // 2^32. Otherwise base is moved instead of x.
        if (x * n == 20) {
            int innerShift = x & 0x1f;
            x += (k >> innerShift) + Integer.rotateRight(k, innerShift);
        } else {
            base = 308281552 + (k + k);
        }

        int m = base - ((k ^ n) - (Integer.bitCount(x) ^ x));
        int shift = n & 0x1f;
        int r = x - (Integer.rotateLeft(k, shift) ^ x >> shift);
        // Inside the shift, m - (m - n) equals n under wrapping arithmetic, so the unsigned shift
        // is by n & 0x1f. The result is (rotateLeft(reverse(seed1) ^ r ^ (r >>> (n & 0x1f)), 20) +
        // k) ^ r.
        return Integer.rotateLeft(Integer.reverse(seed1) ^ r ^ r >>> (m - (m - n) & 0x1f), 20) + k ^ r;
    }

    /**
     * Starts from HashMixer5.mixDigest(A), using a fresh HashMixer5 on every call, and then folds
     * that digest with seed1 through shifts, rotations and one data-dependent branch.
     */
    public int fold(int A) {
        int K = new HashMixer5().mixDigest(A);

        int x = seed1 ^ K;
        int y = Integer.reverse(x) ^ 0x125fff44;
        int z = x - (y << (y & 0x1f));
        int w = 0x125fff44 ^ y - z - Integer.rotateLeft(308281156, seed1 & 0x1f);

        Integer.reverseBytes(z);
        // Two rounds of y = 2y * 763 - y * y, with wrapping multiplication.
        for (int i = 0; i < 2; i++) y = (y + y) * 763 - y * y;

        int q = z >> (y & 0x1f) ^ w;
        int r = (q | z) ^ q & 0xc7 ^ q * z;

        // q + q may wrap, and the comparison with K is signed.
        if (q + q > K) {
            r -= (r << (r & 0x1f)) + (q ^ Integer.reverseBytes(r));
            q = Integer.rotateRight(z, K & 0x1f);
        } else {
            z += z + r;
        }

        // Evaluated as (rotateLeft(q, 28) + r) ^ z, where z was changed only when the else branch
        // ran.
        return Integer.rotateLeft(q, 28) + r ^ z;
    }

    public int spread(int L) {
        int x = seed1 ^ L;
        int t = Integer.bitCount(x) ^ 0x125fff5b;
        int h;
        // t - t is zero, so the first branch runs exactly when t is positive.
        if (t - t < t) {
            h = 308281179 + (x * L - (308281179 >> (x & 0x1f)));
            x -= (t + L) * 491;
        } else {
            h = 308281179 + (Integer.lowestOneBit(t) ^ x);
        }

        // Parsed as (h + x) ^ (t + t).
        int k = h + x ^ t + t;
        int m = x + (k + x ^ (Integer.bitCount(x) ^ x));
        int p = Integer.rotateLeft(k, L & 0x1f) ^ t;
        // p | p is p, so the inner term is p ^ (p & 0x168): p with the bits of 0x168 cleared.
        int w = p ^ ((k + p) * 87 ^ ((p | p) ^ p & 0x168));

        // Runs twice. w absorbs seed1 each time, and m adds a rotation of itself by k's low five
        // bits.
        for (int r = 2; r > 0; r--) {
            w ^= (seed1 + w) * 183;
            m += Integer.rotateRight(m, k & 0x1f);
        }
        return w ^ (m ^ Integer.rotateLeft(k, 7));
    }

    /**
     * Emits one character for each of the first 64 input characters, and null or empty input
     * yields an empty string. Each output character lies in the range 32 to 95, from space to
     * underscore, so the key is printable ASCII. It depends on every earlier character through the
     * running h, k and state.
     */
    public String toTextKey(String s) {
        int state = seed1;
        int h = 308281586;
        int k = Integer.bitCount(state) ^ 0x126000f2;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = state - ((h | h) ^ h & 0x330);
            // t - t is zero, so state simply becomes t.
            state = t + (t - t);

            // Masking with 3 gives 0 to 3, so cases 0, 1 and 2 plus default cover every value.
            int r = (ch + k) * 911 & 3;
            int m;
            switch (r) {
                case 0: m = h + seed1; break;
                case 1: m = h ^ ((Integer.bitCount(h) ^ h) + (Integer.highestOneBit(state) ^ state)); break;
                case 2: m = state - k - (k + state) * 423; break;
                default: m = h ^ Integer.bitCount(state); break;
            }

            k += m >>> (k & 0x1f);
            // k ^ k is zero, so h becomes m - (reverse(state) ^ m).
            h = m - (Integer.reverse(state) ^ m ^ (k ^ k));

            // The masked value lies in 0 to 63, and adding 32 shifts it into the printable range.
            // For example, a masked value of 1 gives '!'.
            char mix = (char) (((Integer.rotateLeft(h, 5) - k ^ state) & 0x3f) + 32);
            sb.append(mix);
        }
        return sb.toString();
    }

    public int combine(int A, int B) {
        int x = B ^ A ^ seed1;
        int t = Integer.bitCount(x) ^ 0x1260027c;
        int h = 308281980 - (((0x1260027c | x) ^ 0x78) - Integer.rotateLeft(x, t & 0x1f));
        int k = x + (x ^ A);
        int m = h - (k + t) * 847;

        // m | m is m, so this is m with the bits of 0x3e cleared, keeping the low two bits as the
        // selector.
        int sel = ((m | m) ^ m & 0x3e) & 3;
        switch (sel) {
            case 0: t -= (k + A) * 275; break;
            case 1: m += t - m - (Integer.highestOneBit(A) ^ k); break;
            case 2: m -= m - k - (m - t); break;
            default: k -= sel != 3 ? m * A : (m + m) * 513; break;
        }

        int r = k - (m - A);
        // Evaluated as (rotateLeft(m, 23) - t) ^ r.
        return Integer.rotateLeft(m, 23) - t ^ r;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in their original order, so
     * joining the result gives that prefix back. Null or empty input gives an empty array. A piece
     * ends after any character where the tested mix bits come out zero.
     */
    public String[] splitChunks(String s) {
        int h = 308281574;
        int k = Integer.reverseBytes(seed1) ^ 0x126000e6;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int m;
            int round = 3;
            // The body recomputes m from the same h and k on each of its three passes, so m ends
            // as the value of one pass.
            do {
                int p = h - k ^ (k + k) * 29;
                m = p - (k * p - (p - k));
            } while (--round > 0);

            // state is reset to seed1 for each character; only h and k carry over between
            // characters.
            int state = seed1;
            int t = k ^ ((m | state) ^ m & 0x130);
            int p = t - (h + t) * 771;
            int q = m + (h + p);
            k = p - (Integer.rotateLeft(q, state & 0x1f) + (q ^ ch));
            h -= q * ch;

            sb = sb.append(ch);

            // Tests bits 1 and 2 of (rotateLeft(h, 3) + k) ^ q. When both are zero the buffer is
            // closed as a piece, and a new one is started.
            if (((Integer.rotateLeft(h, 3) + k ^ q) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed, so no input character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one int for each of the first 32 inputs, in input order, and null gives an empty
     * array. Each output depends on the current value and, through h, k and state, on all earlier
     * ones.
     */
    public int[] transformInts(int[] in) {
        int state = seed1;
        int h = 308282050;
        int k = Integer.bitCount(state) ^ 0x126002c2;
        int[] out;

        int limit = (in == null ? 0 : in.length);
        if (limit > 32) limit = 32;

        out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = in[i];

            h ^= (k - ((state >> (h & 0x1f)) - ((state | h) ^ state & 0x18e)) ^ Integer.reverse(state)) - (state - v);

            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(state, seed1 & 0x1f);
            }

            // k is rebuilt from the popcount of v and the new h, then used to move state for the
            // next element.
            k = (Integer.bitCount(v) ^ h) - (h ^ state);
            state -= k + k + (h + k) * 679;
            // Evaluated as (rotateLeft(h, 23) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 23) - k ^ state;
        }
        return out;
    }

    /**
     * Counts keys built from at most the first 32 strings. Each key is the trimmed string (null
     * becomes "") followed by a lowercase hex tag between 0 and 1f. The LinkedHashMap keeps keys
     * in the order they first appear, and a repeated key increments its count from 1.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int state = seed1;
        int h = 308281232;
        int k = Integer.bitCount(state) ^ 0x125fff90;
        int limit = (arr == null ? 0 : arr.length);
        if (limit > 32) limit = 32;

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            // A null entry contributes hash 0 to the mixing.
            int sh = (s == null ? 0 : s.hashCode());

            // The product wraps, and the comparison is signed.
            if (seed1 * h > h) {
                k = (h + h) * 495 + (sh + h);
                h -= state ^ h;
            } else {
                state = Integer.rotateLeft(h, sh & 0x1f) - Integer.rotateRight(k, seed1 & 0x1f);
            }

            for (int j = 4; j > 0; j--) {
                int current = seed1;
                if ((k ^ current) > state) {
                    int t = k + h;
                    state += t + t;
                } else {
                    h -= (current + state) * 721 ^ state + current;
                }
            }

            h ^= h << (h & 0x1f);
            int low = Integer.lowestOneBit(k) ^ k;
            k -= Integer.reverseBytes(low) ^ low ^ low * low;
            state = low - (low >> (h & 0x1f));

            // The tag is masked to five bits, so Integer.toHexString gives one or two hex digits.
            // For example, a value of 0x1a turns " ab " into "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 1 : cur + 1));
        }
        return counts;
    }

    /**
     * Does not sort the input values themselves. It first turns each of the first 32 inputs into a
     * mixed int, then sorts those mixed values ascending, or descending when desc is true, and
     * returns them. Null gives an empty array.
     */
    public int[] selectionSort(int[] in, boolean desc) {
        int state = seed1;
        int h = 308281550;
        int k = Integer.reverseBytes(state) ^ 0x126000ce;
        int limit = (in == null ? 0 : in.length);
        if (limit > 32) limit = 32;

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            // In this loop state is never reassigned, so it stays equal to seed1.
            h += in[i] + k;

            for (int j = 4; j > 0; j--) {
                k += ((state | h) ^ state & 0x77) + seed1 * k;
                h += state + h;
            }

            int t = k - (state - h - (state + state)) + ((state | h) ^ state & 0x151);
            k = t + t;
            out[i] = Integer.rotateLeft(h, 30) ^ state ^ k;
        }

        // Selection sort over at most 32 items. Each pass finds the smallest (or largest)
        // remaining entry and swaps it into position i, which is a no-op when it is already there.
        // Example ascending: {5,1,3} becomes {1,5,3}, then {1,3,5}.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, reading them from last to first, seeded by n and seed1. An
     * empty or null string returns a mix of the initial words.
     */
    public int hashString(String s, int n) {
        int x = n ^ seed1;
        int h = 308281104;
        int k = Integer.reverse(x) ^ 0x125fff10;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            // The character's low five bits choose how far x is shifted before it is subtracted
            // from h.
            h -= x << (ch & 0x1f);
            int shift = x & 0x1f;
            // Signed comparison: the rotation is folded into k only when h shifted left by x's low
            // bits is at most 1.
            if (h << shift <= 1) {
                k ^= Integer.rotateRight(h, shift);
            }
            x = h ^ ch;
            k -= h;
        }

        // Evaluated as (rotateLeft(h, 15) - k) ^ x.
        return Integer.rotateLeft(h, 15) - k ^ x;
    }

    /**
     * Visits the first 32 elements (fewer for short arrays) from last to first. Each one goes into
     * bucket 0 to 15 of a TreeMap, whose keys iterate in ascending order, and the stored value is
     * t ^ k. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed1;
        int h = 308281604;
        int k = Integer.bitCount(state) ^ 0x12600104;

        int limit = (arr == null ? 0 : arr.length);
        if (limit > 32) limit = 32;

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int t = arr[limit - 1 - i];

            h += h << (seed1 & 0x1f);
            int m = state - (state - t + (h ^ t));

            Integer.highestOneBit(m);
            Integer.reverse(k);

            // Three rounds, each folding seed1 and an arithmetic self-shift of h back into h.
            for (int j = 0; j < 3; j++) h ^= seed1 + h + (h >> (h & 0x1f));

            state = m + (m + t);
            for (int j = 3; j > 0; j--) {
                // seed1 ^ k differs from k exactly when seed1 is nonzero. So a nonzero seed
                // multiplies state by h three times, and a zero seed updates k instead.
                if ((seed1 ^ k) != k) {
                    state *= h;
                } else {
                    k -= (state << (j & 0x1f)) - (k + k) * 979;
                }
            }

            // Masking the sign bit keeps the remainder in 0 to 15.
            int bucket = ((Integer.rotateLeft(h, 16) + k ^ state) & 0x7fffffff) % 16;

            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(t ^ k);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n yields an empty list. n also seeds x and
     * k.
     */
    public List<Long> generateLongs(int n) {
        int x = seed1 ^ n;
        int h = 308281448;
        int k = Integer.reverseBytes(x) ^ 0x12600068;
        List<Long> out = new ArrayList<Long>();

        int limit = (Math.min(64, Math.max(0, n)));
        for (int i = 0; i < limit; i++) {
            h ^= (k >> (seed1 & 0x1f)) + k * i;
            x -= (x + k) * 279;
            int m = k + (k - x - x * h);

            for (int t = 1; t >= 0; t--) {
                int p = x ^ m - seed1 - (x + m) * 415;
                x = p + ((p | t) ^ p & 0x38a);
            }

            k = (h ^ i) + (((h | i) ^ h & 0x1ed) + (m ^ seed1));
            // The cast covers (rotateLeft(h, 17) + k) ^ x, which is then shifted into the upper 32
            // bits. Because & binds tighter than ^ and the shifted word has zero low bits, the
            // lower 32 bits are exactly h read as unsigned.
            long z = (long) (Integer.rotateLeft(h, 17) + k ^ x) << 32 ^ h & 0xffffffffL;
            out.add(z);
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, seeded by n and seed1. Null gives an
     * empty array.
     */
    public byte[] mixBytes(byte[] in, int n) {
        int x = n ^ seed1;
        int h = 308282013;
        int k = Integer.reverse(x) ^ 0x1260029d;
        byte[] out;

        int limit = (in == null ? 0 : in.length);
        if (limit > 32) limit = 32;

        out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = in[i];

            // k ^ k is zero, so t = x ^ -((x + h) * 895).
            int t = x ^ (k ^ k) - (x + h) * 895;
            x = t ^ (h ^ t) + (Integer.reverseBytes(k) ^ t);

            for (int j = 2; j > 0; j--) {
                if ((Integer.reverse(k) ^ h) >= j) {
                    h ^= ((x | h) ^ x & 0x1e1) - (h ^ b);
                } else {
                    k += x - k - (Integer.highestOneBit(k) ^ k);
                }
            }

            // h - h is evaluated first and is zero, so h becomes (b | k) ^ (k & 0x213). Here b is
            // sign-extended, so a negative byte sets the high bits.
            h = h - h ^ ((b | k) ^ k & 0x213);

            // The cast keeps only the low 8 bits of (rotateLeft(h, 21) + k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 21) + k ^ x);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so each part holds reversed text, and
     * joining the parts gives that prefix reversed. A part closes whenever bit 1 of the mix is
     * zero. Null or empty input gives an empty list.
     */
    public List<String> splitIntoList(String s) {
        int state = seed1;
        int h = 308281671;
        int k = Integer.reverseBytes(state) ^ 0x12600147;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int t = k * h;
            // Parsed as (state - t) >> (h & 0x1f), an arithmetic shift.
            int m = state - t >> (h & 0x1f);
            if (k * m > 1) {
                int q = h - (Integer.rotateLeft(m, ch & 0x1f) - t);
                int shift = m & 0x1f;
                h = q - (Integer.rotateLeft(q, shift) + Integer.rotateLeft(m, shift));
            } else {
                k += k * ch + Integer.rotateRight(h, m & 0x1f);
            }

            int p = h + (h * m + seed1 * h);
            state = m ^ p * p - (p >> (p & 0x1f));
            h = p - (k + ch) * 299;

            buf = buf.append(ch);

            // Tests bit 1 of (rotateLeft(h, 28) - k) ^ state.
            if (((Integer.rotateLeft(h, 28) - k ^ state) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Splits the first 64 characters, read forward, into non-empty segments that rejoin to that
     * prefix. A cut follows any character where bit 2 of the final mix is zero.
     */
    public String[] splitSegments(String s) {
        int state = seed1;
        int h = 308281929;
        int k = Integer.bitCount(state) ^ 0x12600249;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> segs = new ArrayList<String>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int t = (h >> (ch & 0x1f)) - (state + k) * 811;
            state = t + (h >> (k & 0x1f) ^ h << (t & 0x1f));

            // The low two bits pick one of four updates, and default handles 3.
            int sel = (Integer.lowestOneBit(h) ^ state) & 3;
            switch (sel) {
                case 0: state += k - state - Integer.rotateLeft(k, h & 0x1f); break;
                case 1: state -= state ^ ch; break;
                case 2: h -= seed1 + state - (k - h); break;
                default: h = k ^ Integer.bitCount(h); break;
            }

            for (int j = 4; j > 0; j--) {
                int m;
                // k ^ state differs from k exactly when state is nonzero. In that case k is
                // rebuilt from state each pass; a zero state uses the reverse-based formula.
                if ((k ^ state) != k) {
                    k = Integer.rotateRight(state, state & 0x1f);
                    m = (seed1 + h) * 47;
                } else {
                    m = (Integer.reverse(k) ^ k) - (state >>> (h & 0x1f));
                }
                k ^= m;
            }

            h -= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(state, seed1 & 0x1f);
            b = b.append(ch);

            // Tests bit 2 of rotateLeft(h, 25) ^ state ^ k.
            if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 4) == 0) {
                segs.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) segs.add(b.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (f + 1) / (|k| + 1), where f is a 7-bit mix. The
     * factor is therefore between 1/(|k|+1) and 128/(|k|+1). Zero stays zero, and NaN or infinity
     * passes through the arithmetic.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed1;
        int h = 308281728;
        int k = Integer.bitCount(state) ^ 0x12600180;
        int limit = (in == null ? 0 : in.length);
        if (limit > 32) limit = 32;

        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(in[i]);

            int m = k - (Integer.reverse(state) ^ state);

            for (int t = 4; t > 0; t--) {
                if (m * h >= h) state ^= Integer.lowestOneBit(state);
                else h ^= state + h - (m + h);
            }

            int p = m - h;
            state = (state ^ (m - bits ^ m * m)) - p;
            k = m + (p + Integer.rotateRight(state, state & 0x1f));

            // Evaluated left to right. For example, with input 2.0, a masked value of 3 and k =
            // -5, the result is 2.0 * 4.0 / 6.0, about 1.333. Widening k to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            double d = in[i] * (((Integer.rotateLeft(h, 6) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
            out[i] = d;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, driven by n and seed1. Null gives an
     * empty array.
     */
    public byte[] mixBytesWith(byte[] in, int n) {
        int x = n ^ seed1;
        int h = 308281341;
        int k = Integer.reverseBytes(x) ^ 0x125ffffd;

        int limit = (in == null ? 0 : in.length);
        if (limit > 32) limit = 32;

        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = in[i];

            h -= (x | h) ^ x & 0x234;
            // x ^ x is zero and k - (k + b) is -b, so k becomes the negated, sign-extended byte.
            k = k - (k + b) + (x ^ x);
            x ^= x + h;

            for (int t = 2; t > 0; t--) {
                x += x + b + ((x | h) ^ x & 0xab);
                k ^= (k + k) * 627;
            }

            // The byte cast keeps the low 8 bits of rotateLeft(h, 16) ^ x ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 16) ^ x ^ k);
        }
        return out;
    }

    /**
     * Builds a 14-bucket histogram over the first 64 character positions. Each position adds a
     * weight of 1 to 4 taken from h's low two bits. So for n positions the buckets sum to between
     * n and 4n, and an empty or null string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed1;
        int h = Integer.bitCount(state) ^ 0x12600155;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = (h ^ (Integer.highestOneBit(308281685) ^ state ^ 308281685 + h))
                    + (308281685 - state ^ (Integer.lowestOneBit(308281685) ^ 0x12600155));
            Integer.reverseBytes(state);
            for (int j = 0; j < 2; j++) {
                // Two rounds of state = 2 * state * 13, wrapping on overflow.
                state = (state + state) * 13;
            }
            h = t * 308281685;

            // Clearing the sign bit keeps the index in 0 to 13.
            int bucket = ((Integer.rotateLeft(308281685, 11) - h ^ state) & 0x7fffffff) % 14;
            buckets[bucket] += ((h & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes T and U with seed1, folds four values derived from y into z, and then finishes through
     * a two-bit switch.
     */
    public int mixPair(int T, int U) {
        int x = U ^ T ^ seed1;

        int y = (Integer.reverse(x) ^ 0x1260002e) + x * T;
        int z = x + (Integer.rotateLeft(y, seed1 & 0x1f) - (x - y));

        int[] steps = new int[]{
                308281390 - y,
                Integer.reverse(y) ^ z,
                y ^ 0x1260002e,
                Integer.rotateLeft(y, seed1 & 0x1f)
        };

        // Each of the four step values is bit-reversed into z, and its low five bits shift y.
        for (int t : steps) {
            z = (z ^ Integer.reverse(t)) + (y >> (t & 0x1f));
        }

        int state = seed1;
        int m = (z + state) * 991 ^ (y + state) * 713;
        int p = Integer.highestOneBit(308281390) ^ m;
        int shift = T & 0x1f;
        int q = 0x1260002e ^ p + Integer.rotateLeft(m, shift);

        int r;
        // The selector is 0 to 3; default handles both 2 and 3.
        switch ((seed1 ^ q) & 3) {
            case 0: r = (q << (y & 0x1f)) + y; break;
            case 1: r = y + q; break;
            default: r = m >>> shift ^ Integer.rotateLeft(m, y & 0x1f); break;
        }

        // Under wrapping arithmetic r - (r - m) equals m, so eq is m.
        int eq = r - (r - m);
        // Evaluated as m ^ (rotateLeft(q, 1) - eq).
        return m ^ Integer.rotateLeft(q, 1) - eq;
    }

    /**
     * Visits the first 32 elements from last to first and puts each into bucket 0 to 12. It uses a
     * LinkedHashMap, so keys appear in the order buckets are first used, not sorted. The stored
     * value is v ^ k after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int state = seed1;
        int h = 308281124;
        int k = Integer.reverseBytes(state) ^ 0x125fff24;

        int limit = (arr == null ? 0 : arr.length);
        if (limit > 32) limit = 32;

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];

            int m = state - (state ^ h ^ ((k | v) ^ k & 0x268));

            // Three passes with t = 2, 1, 0. k gains m + t each time, so k increases by 3m + 3 in
            // total.
            for (int t = 2; t >= 0; t--) {
                h += (h << (seed1 & 0x1f)) + (Integer.reverse(m) ^ h);
                k += m + t;
            }

            h = k * h - h * m;
            state = h - (m ^ (h + m ^ k * h)) + (h ^ k);

            int bucket = ((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x7fffffff) % 13;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
            lst.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters in order, seeded by n and seed1. Null is treated as empty.
     */
    public int seededStringHash(String s, int n) {
        int x = n ^ seed1;
        int h = 308281964;
        int k = Integer.reverseBytes(x) ^ 0x1260026c;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            for (int j = 4; j > 0; j--) {
                k += seed1 + x + ((x | k) ^ x & 0x232);
                h += (k >> (x & 0x1f)) - (h >>> (j & 0x1f));
            }

            int m = x + (h + x);
            // Parsed as (h << (ch & 0x1f)) & 3. A shift of 2 or more clears both low bits and
            // picks case 0. For example, 'A' (65) shifts by 1, giving 0 or 2.
            switch (h << (ch & 0x1f) & 3) {
                case 0: k -= Integer.rotateLeft(m, m & 0x1f) ^ m * h; break;
                case 1: k += ch * k + (m + m); break;
                // Unsigned shift of h by its own low five bits.
                case 2: h >>>= h & 0x1f; break;
                default: m = m & 0x36c ^ (m | k); break;
            }

            // state is seed1 again for each character; only x, h and k carry over.
            int state = seed1;
            int p = m ^ m * state;
            x = p + (p - h - (p ^ k)) - Integer.rotateRight(k, state & 0x1f);
            h ^= (x | k) ^ x & 0x305;
        }

        return Integer.rotateLeft(h, 19) + k ^ x;
    }

    /**
     * Builds two positive longs from p and q plus the low bytes of x and z, takes their gcd, and
     * xors it with the sign-extended int x ^ rotateLeft(z, 10) ^ r.
     */
    public long euclidCombine(int p, int q) {
        int x = p ^ q ^ seed1;
        int h = 308281232;
        int k = Integer.reverseBytes(x) ^ 0x125fff90;

        Integer.rotateRight(x, 16);
        for (int i = 0; i < 3; i++) {
            h -= (x | h) ^ x & 0x27c;
        }

        int z = h ^ ((seed1 | k) ^ k & 0x2bf) + (k + x);
        int m = k + (Integer.rotateRight(z, p & 0x1f) ^ z + x) - x * x;
        int r = m - (x - p ^ (x ^ m)) + (Integer.lowestOneBit(z) ^ x);

        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the loop
        // stops with first as their gcd.
        long first = Math.abs((long) p) + (x & 0xff) + 1L;
        long second = Math.abs((long) q) + (z & 0xff) + 1L;

        // Euclid's algorithm
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }

        return first ^ (x ^ Integer.rotateLeft(z, 10) ^ r);
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4, from k's low
     * two bits, to one of 10 buckets per character.
     */
    public int[] textHistogram(String s) {
        int state = seed1;
        int h = 308281940;
        int k = Integer.bitCount(state) ^ 0x12600254;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            k += state * h;
            int current = seed1;
            state = h + h ^ ((k | k) ^ k & 0x135);

            // Masking with 3 yields only 0 to 3.
            int r = (h + current) * 785 & 3;
            switch (r) {
                case 0: state -= h << (ch & 0x1f); break;
                case 1: k ^= state + state + (h << (k & 0x1f)); break;
                case 2: k -= Integer.highestOneBit(current) ^ h ^ k - h; break;
                case 3: k += (state + state) * 197; break;
                default: h = state << (ch & 0x1f) ^ (Integer.reverseBytes(current) ^ k); break;
            }

            // Four rounds, each folding the character into k and moving h by a multiple of k.
            for (int j = 0; j < 4; j++) {
                k ^= k - ch;
                h -= (k + k) * 487;
            }

            buckets[((Integer.rotateLeft(h, 26) + k ^ state) & 0x7fffffff) % 10] += ((k & 3) + 1);
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, reading every row from right to left and
     * skipping null rows; rows may differ in length. The upper 32 bits of the result come from
     * (rotateLeft(h, 16) - k) ^ state, and the lower 32 bits are h read as unsigned.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed1;
        int h = 308281245;
        int k = Integer.reverse(state) ^ 0x125fff9d;

        int limit = (mat == null ? 0 : mat.length);
        if (limit > 16) limit = 16;

        for (int i = 0; i < limit; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Same element as row[cols - 1 - j], taken from the right end of the capped row.
                int v = mat[i][cols - 1 - j];

                int current = seed1;
                int m = state + (k - v + (state << (k & 0x1f))) - ((k + current) * 815 + (h + current));
                int p = h - (current ^ h);
                Integer.reverse(k);
                Integer.highestOneBit(p);
                for (int t = 0; t < 4; t++) {
                    k ^= Integer.reverseBytes(seed1) ^ p ^ ((m | k) ^ m & 0x95);
                }

                h = k - m + (k >> (v & 0x1f));
                // m ^ (k ^ m) equals k, so state takes the value of k.
                state = m ^ (k ^ m);
            }
        }

        return (long) (Integer.rotateLeft(h, 16) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes f, g and seed1 into one int through a few multiply, shift and rotate steps.
     */
    public int mixTwo(int f, int g) {
        int x = g ^ f ^ seed1;
        int h = 308281616;
        int k = Integer.bitCount(x) ^ 0x12600110;

        Integer.rotateLeft(308281616, k & 0x1f);
        // Subtracts x + k three times, so h ends as the start constant minus 3 * (x + k), with
        // wrapping.
        for (int i = 0; i < 3; i++) {
            h -= x + k;
        }

        int state = seed1;
        int m = h + h * state;
        int p = (k * state ^ (m + state) * 631) - (m << (x & 0x1f));
        int r = m - (f * m ^ x * m);

        // Evaluated as ((r + x) * 519 + (x >> (p & 0x1f))) ^ x ^ (rotateLeft(r, 18) + p).
        return (r + x) * 519 + (x >> (p & 0x1f)) ^ x ^ Integer.rotateLeft(r, 18) + p;
    }

    /**
     * Takes the gcd of |x| and |y|, each raised by a low byte of div or mul plus 1, and xors it
     * with div, a rotation of mul, and mix.
     */
    public long pairGcd(int x, int y) {
        int h = x ^ y ^ seed1;

        Integer.reverse(h);
        Integer.rotateLeft(308281188, h & 0x1f);
        int t = h ^ x;
        int mix = t ^ (Integer.reverseBytes(h) ^ t) - ((t | x) ^ t & 0x12);
        int mul = Integer.rotateLeft(h, mix & 0x1f) - mix * h ^ Integer.rotateLeft(h, x & 0x1f);
        int div;

        // Signed comparison. Only the first branch also rewrites mix, which then changes the final
        // xor.
        if ((Integer.reverseBytes(x) ^ mix) > mix) {
            div = h + (mul * mix ^ mul + h);
            mix = seed1 * mix - (mix - mul);
        } else {
            div = h - (Integer.lowestOneBit(x) ^ h);
        }

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands nonzero.
        long na = Math.abs((long) x) + (div & 0xff) + 1L;
        long nb = Math.abs((long) y) + (mul & 0xff) + 1L;

        // Euclid's algorithm
        while (nb != 0) {
            long tmp = na % nb;
            na = nb;
            nb = tmp;
        }

        long gcd = na;
        return gcd ^ (div ^ Integer.rotateLeft(mul, 28) ^ mix);
    }

    /**
     * Hashes the first 64 characters in order, seeded by n and seed1.
     */
    public int seededHash(String s, int n) {
        int x = n ^ seed1;
        int h = 308281156;
        int k = Integer.reverseBytes(x) ^ 0x125fff44;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = x * h;
            int state = seed1;
            int m = t ^ ((t | state) ^ t & 0x143) + (h & 0x3ad ^ (h | h));
            // Arithmetic shift of m by its own low five bits.
            h = m >> (m & 0x1f);
            if (x * ch > h) {
                Integer.reverse(state);
            }

            for (int j = 0; j < 2; j++) {
                int p = m ^ (Integer.highestOneBit(h) ^ h);
                m = p + ((Integer.lowestOneBit(p) ^ h) - (seed1 ^ p));
            }

            // Parsed as (h | m) ^ (h & 0x200) ^ (seed1 + m).
            x = (h | m) ^ h & 0x200 ^ seed1 + m;
            k = m - (Integer.highestOneBit(ch) ^ m ^ h >> (ch & 0x1f));
        }

        return Integer.rotateLeft(h, 4) + k ^ x;
    }

    /**
     * Returns one mixed int for each of the first 32 inputs, in order. Null gives an empty array.
     */
    public int[] transformArray(int[] arr) {
        int state = seed1;
        int h = 308281252;
        int k = Integer.bitCount(state) ^ 0x125fffa4;

        int limit = (arr == null ? 0 : arr.length);
        if (limit > 32) limit = 32;

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int t = h + (h - arr[i] ^ k * k);

            for (int j = 0; j < 2; j++) {
                // Two rounds, each xoring t with (seed1 | t) ^ (t & 0x3c5).
                t ^= (seed1 | t) ^ t & 0x3c5;
            }
            int current = seed1;
            h = t ^ (k ^ current) ^ Integer.highestOneBit(current);
            k = Integer.rotateRight(k - ((h | h) ^ h & 0x188), h & 0x1f);
            // state is never reassigned here, so it contributes seed1 to every output.
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ k;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4, from k's low
     * two bits, to one of six buckets per character.
     */
    public int[] sixBucketHistogram(String s) {
        int state = seed1;
        int h = 308281959;
        int k = Integer.reverse(state) ^ 0x12600267;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int t = state - (k << (k & 0x1f));
            int current = seed1;
            // With a positive seed1, k + seed1 is less than k only when the sum wraps past
            // Integer.MAX_VALUE.
            if (k + current < k) h -= (k + k) * 135 - (current + t) * 425;
            else h = t * k - (h ^ Integer.lowestOneBit(current));

            int rotated = Integer.rotateLeft(h, seed1 & 0x1f);
            int shift = h & 0x1f;
            state = rotated + Integer.rotateRight(t, shift);
            int m = state * ch - (h ^ ch) ^ k;

            // A char is at most 0xFFFF, so reversing its bytes leaves the low 16 bits zero. The
            // case therefore depends only on state & 3.
            switch ((Integer.reverseBytes(ch) ^ state) & 3) {
                case 0: h = (m | ch) ^ m & 0x2e1; break;
                case 1: state += seed1 * m; break;
                case 2: state = ((m | m) ^ m & 0x3db) + (Integer.bitCount(state) ^ m); break;
                default: state = (h << shift) - seed1 * h; break;
            }

            int p = m + (state ^ h ^ (Integer.lowestOneBit(seed1) ^ m));
            int finalShift = h & 0x1f;
            k = p - ((p >>> finalShift) + Integer.rotateRight(h, finalShift));

            // Clearing the sign bit keeps the key in 0 to 5.
            int key = ((Integer.rotateLeft(h, 18) ^ state ^ k) & 0x7fffffff) % 6;
            buckets[key] += ((k & 3) + 1);
        }

        return buckets;
    }
}
