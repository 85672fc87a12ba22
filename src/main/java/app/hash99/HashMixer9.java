/*
 * Deterministic, non-cryptographic helpers that reduce ints, int pairs, arrays, matrices, bytes,
 * doubles, strings and string maps to mixed ints, longs, buckets, chunks, counts and tags. Each
 * method starts from the public seed field and fixed constants, carries a few local int registers
 * (usually m, h, k, s) through a per-element loop, and packs them into the result; int arithmetic
 * is expected to wrap modulo 2^32. Methods read seed but never write it and don't call each other,
 * so call order never changes results. Inputs are capped at 32 elements, 64 chars or 16x16, and
 * null acts as empty.
 */
package app.hash99;

import app.hash137.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer9:
 * - Non-cryptographic, deterministic mixing helpers over ints, longs, doubles,
 *   arrays, 2D arrays, strings, lists and maps.
 *
 * NOTE: Not collision-resistant or cryptographically secure.
 */
public final class HashMixer9 {

    // Per-instance seed mixed into every helper
    public int seed = 792283;

    /**
     * Set once by the constructor and immutable afterwards.
     */
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer, and because seed is public, a
     * caller that changes it changes every method's output from then on.
     */
    public HashMixer9() {
        key = 974053086L;
    }

    // -------- Basic numeric utilities --------

    public int mixIntA(int value) {
        // k folds the seed into the input; every later value derives from k, value and constants,
        // so the same seed and value always give the same int.
        int k = seed ^ value;
        int h = Integer.reverse(k) ^ 0x3a0ee147;
        int m = 0x3a0ee147 ^ Integer.rotateLeft(974053703, h & 0x1f);
        // A reading aid for the whole class: & binds tighter than ^ and |, so a ^ b & c is a ^ (b
        // & c), and + - * bind tighter than all three.
        int acc = h + ((m | value) ^ m & 0x22c ^ (Integer.reverseBytes(k) ^ k));
        int t = k - ((value ^ m) - (k - m));
        Integer.reverse(m);
        Integer.rotateRight(m, acc & 0x1f);

        // Mixture pipeline with simple rounds
        for (int i = 0; i < 4; i++) {
            // Four rounds, each parsed as acc ^= (t + acc) ^ (m + t); acc feeds back into itself
            // while t and m stay fixed.
            acc ^= t + acc ^ m + t;
        }
        // small fold
        for (int i = 0; i < 2; i++) {
            // Two rounds with i = 0 then 1; subtracting i makes the rounds differ even though t
            // and m are unchanged between them.
            acc = acc - (Integer.reverse(t) ^ m) ^ t - i + (Integer.reverse(m) ^ m);
        }

        // A left rotate by 31 is the same as a right rotate by one bit.
        return Integer.rotateLeft(m, 31) ^ t ^ acc;
    }

    /**
     * Same shape as mixIntA but shorter: the loop below runs exactly once, with i = 0.
     */
    public int scrambleInt(int value) {
        int k = value ^ seed;
        int h = Integer.reverse(k) ^ 0x3a0ee039;
        int m = h + ((seed | h) ^ h & 0x306);
        // Parsed as 0x3a0ee039 ^ ((lowestOneBit(k) ^ 0x3a0ee039) - ((k | m) ^ (k & 0x32b)));
        // lowestOneBit(0) is 0, so k == 0 needs no special case.
        int n = 0x3a0ee039 ^ (Integer.lowestOneBit(k) ^ 0x3a0ee039) - ((k | m) ^ k & 0x32b);
        int t = k ^ (seed ^ k) - Integer.rotateRight(m, n & 0x1f);
        for (int i = 0; i < 1; i++) {
            m = Integer.rotateRight(m, m & 0x1f) - ((m | n) ^ n & 0x2d5);
            // m * seed wraps modulo 2^32; overflow here and throughout the class is part of the
            // mixing, never an error.
            n ^= m * seed - (Integer.reverseBytes(seed) ^ t);
        }
        // Parsed as t ^ (rotateLeft(n, 11) - (m + (t ^ n))).
        return t ^ Integer.rotateLeft(n, 11) - (m + (t ^ n));
    }

    public int mixIntP(int x) {
        int k = seed ^ x;
        // bitCount(k) is 0..32, so h differs from the constant only in its low six bits until m
        // spreads them.
        int h = Integer.bitCount(k) ^ 0x3a0ee158;
        int m = (h + 974053720) * 149 ^ ((h | x) ^ h & 0x213);
        int t = 0x3a0ee158 ^ (Integer.lowestOneBit(m) ^ m);
        int u;
        // highestOneBit(k) ^ k clears k's top set bit, e.g. 12 (binary 1100) becomes 4; the signed
        // comparison with m picks one of two formulas for u.
        if ((Integer.highestOneBit(k) ^ k) > m) {
            // k >>> (k & 0x1f) shifts k by its own low five bits; Java masks int shift distances
            // to 0..31 anyway, so the mask only makes the range visible.
            u = t + ((m + k) * 537 + (k >>> (k & 0x1f)));
        } else {
            u = t - Integer.rotateRight(m, 1);
        }
        Integer.reverse(seed);
        int v = x * u ^ u;
        // Parsed as ((seed | v) ^ (v & 0x313)) ^ (v + v).
        int w = (seed | v) ^ v & 0x313 ^ v + v;
        return Integer.rotateLeft(v, 25) ^ k ^ w;
    }

    public int mixIntW(int x) {
        int k = x ^ seed;
        int h = 0x3a0edf96 ^ Integer.reverseBytes(k);
        int m = k ^ ((seed + h) * 627 ^ ((k | seed) ^ k & 0x2cc));
        // (h | h) is h, and h ^ (h & 0x18d) equals h & ~0x18d, so t is h with the mask's bits
        // cleared; for h = 0x18d, t is 0.
        int t = (h | h) ^ h & 0x18d;
        int u = t ^ ((t | h) ^ t & 0x2ff);
        Integer.reverse(m);
        for (int i = 0; i < 2; i++) {
            m = Integer.rotateLeft(u, seed & 0x1f);
        }
        return m ^ Integer.rotateLeft(u, 9) ^ h;
    }

    public int mixIntF(int x) {
        int k = seed ^ x;
        int rev = Integer.reverse(k);
        int h = rev ^ 0x3a0ee224;
        // A logical shift: zeros fill from the left, so a negative h gives a non-negative term
        // unless the shift distance is 0.
        int m = k + (h >>> (x & 0x1f));
        for (int i = 0; i < 4; i++) {
            // Four xor rounds whose mask (constant | m) depends on the current m, so each round's
            // change depends on the previous one.
            m ^= (0x3a0ee224 | m) ^ 0x24 ^ rev;
        }
        int t = h + Integer.rotateRight(m, seed & 0x1f);
        int u = 974053924 + ((seed | t) ^ t & 0x85);
        int w = (u | t) ^ u & 0x139 ^ m;
        // Parsed as (w + ((t | w) ^ (t & 0x158))) ^ (rotateLeft(u, 27) - t).
        return w + ((t | w) ^ t & 0x158) ^ Integer.rotateLeft(u, 27) - t;
    }

    public int mixIntL(int x) {
        int k = seed ^ x;
        int h = 0x3a0ee1d2 ^ Integer.reverseBytes(k);
        int m = h + (seed ^ h);
        int rot = Integer.rotateLeft(k, 18);
        Integer.rotateLeft(k, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            m ^= rot ^ k;
        }
        int t = rot ^ k;
        // shift is taken from m after the loop and shared by the rotate below and by case 0's
        // arithmetic shift.
        int shift = m & 0x1f;
        int u = t - ((k + k) * 595 ^ Integer.rotateLeft(t, shift));
        // The selector is masked to 0..3, so exactly one case runs per call; cases 0 and 1 change
        // m or u, cases 2 and 3 change k, each a different term of the result.
        switch (((u | seed) ^ u & 0x3c1) & 3) {
            // u >> shift is an arithmetic shift, so a negative u keeps its sign.
            case 0: m = u * k - (u >> shift); break;
            case 1: u += m - x; break;
            // m - m is zero, so this just adds rotateRight(k, k & 0x1f) to k.
            case 2: k += m - m + Integer.rotateRight(k, k & 0x1f); break;
            default: k ^= m ^ seed;
        }
        return Integer.rotateLeft(u, 19) - m ^ k;
    }

    /**
     * Runs value through scrambleInt of a HashMixer6 built fresh on every call, then mixes that
     * result with this object's seed; this seed is not passed to the helper, so changing it
     * affects only the second stage.
     */
    public int mixWithHelper(int value) {
        // Use HashMixer6 to transform
        int mixed = new HashMixer6().scrambleInt(value);

        // Continue mixing deterministically
        int k = seed ^ mixed;
        int h = Integer.reverse(k) ^ 0x3a0edfc1;
        int m = 974053313 + (h << (k & 0x1f));
        // Counts down from 2, so two rounds; h is updated first and m then uses the new h.
        for (int i = 2; i > 0; i--) {
            h += Integer.reverseBytes(m) ^ h ^ (k + h) * 227;
            // m >> (m & 0x1f) shifts m by its own low five bits, keeping its sign.
            m -= (Integer.bitCount(seed) ^ h) - (m >> (m & 0x1f));
        }
        // m - m is zero, so t equals m.
        int t = m - (m - m);
        // t ^ t is zero, so u is (mixed + t) ^ t.
        int u = mixed + t - (t ^ t) ^ t;
        // u + u * h equals u * (h + 1) with wraparound.
        return Integer.rotateLeft(u + u * h, 2) ^ k ^ h;
    }

    /**
     * x and y meet symmetrically in k, but x is also added on its own below, so mixPair(x, y) and
     * mixPair(y, x) generally differ.
     */
    public int mixPair(int x, int y) {
        int k = y ^ x ^ seed;
        int bits = Integer.bitCount(k);
        int g = 974053134;
        Integer.rotateLeft(k, (bits ^ 0x3a0edf0e) & 0x1f);
        int t = x + k + (seed + k);
        int m = t ^ k - t;
        // k * k wraps, and highestOneBit of any negative k is Integer.MIN_VALUE.
        int u = k ^ (Integer.highestOneBit(k) ^ 0x3a0edf0e) - k * k;
        // Three rounds with i = 0, 1, 2; i reaches g only through (m | i), so round 0 uses m
        // alone.
        for (int i = 0; i < 3; i++) {
            m ^= Integer.rotateLeft(m, seed & 0x1f);
            g ^= (m | i) ^ m & 0x124;
        }
        // Parsed as (u + (u + m)) ^ (rotateLeft(g, 29) + m).
        return u + (u + m) ^ Integer.rotateLeft(g, 29) + m;
    }

    public int mixPairAlt(int x, int y) {
        // k mixes x and y symmetrically, but x is used alone again in the final step, so argument
        // order matters.
        int k = y ^ x ^ seed;
        int g = 974053342;
        int h = Integer.reverseBytes(k) ^ 0x3a0edfde;
        int m = (k ^ Integer.reverse(h)) - ((0x3a0edfde | h) ^ 0x294);
        // r runs 3, 2, 1, 0: four rounds; a signed comparison decides per round whether g is
        // multiplied down by seed or m absorbs h and g.
        for (int r = 3; r >= 0; r--) {
            if (Integer.rotateRight(h, g & 0x1f) > g) {
                g -= seed * g;
            } else {
                m ^= (Integer.highestOneBit(seed) ^ h) + ((g | r) ^ g & 0x9d);
            }
        }
        int t = g + (h * g + (m ^ g));
        // t * x - (x + t) * 245 brings x back in, and the sum is rotated by 8 before h is added
        // and m xored.
        return Integer.rotateLeft(t + (t * x - (x + t) * 245), 8) + h ^ m;
    }

    public long mixPairGcd(int x, int y) {
        int k = x ^ y ^ seed;
        int g = 974053513;
        int h = Integer.bitCount(k) ^ 0x3a0ee089;
        int t = k | 0x3a0ee089;
        // Parsed as ((k & 0x3e2) ^ t) < x, a signed comparison against the raw x that picks
        // whether h and k or g is recomputed.
        if ((k & 0x3e2 ^ t) < x) {
            h = (k >> (k & 0x1f)) + Integer.rotateRight(k, seed & 0x1f);
            k += t ^ k & 0xc5;
        } else {
            g = 0x3a0ee089 ^ seed * 974053513;
        }
        int u = k + ((h + k) * 315 ^ (g ^ k));
        int v = h ^ (Integer.lowestOneBit(g) ^ h) - (u << (h & 0x1f));
        int w = v ^ ((g | v) ^ g & 0x273 ^ (g + g) * 35);
        int z = g ^ Integer.rotateLeft(u, g & 0x1f) - Integer.rotateRight(g, seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (u & 0xff) + 1 makes p at least 1 and at most |x| + 256; q is built the same way,
        // so the loop never divides by zero.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's gcd of the two offsets
        while (q != 0L) {
            // Euclid's steps: for p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving p
            // = 6. The gcd is at least 1 and never exceeds the smaller offset.
            long rest = p % q;
            p = q;
            q = rest;
        }
        // The int on the right is sign-extended before the xor; since p fits in 32 bits, a
        // negative mixed value makes the whole result negative.
        return p ^ (u ^ Integer.rotateLeft(z, 22) - w);
    }

    public long mixPairGcdAlt(int x, int y) {
        int k = x ^ y ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x3a0ee109;
        int m = h - seed + ((seed | k) ^ k & 0x12f);
        int g = 974053641 + ((Integer.highestOneBit(k) ^ k) + (k + seed));
        int t = ((m | m) ^ m & 0x210) + g * g;
        for (int i = 0; i < 3; i++) {
            t = Integer.rotateLeft(m, m & 0x1f);
            // g absorbs three rounds, each adding (g ^ t) minus (m + m) * 703.
            g += (g ^ t) - (m + m) * 703;
        }
        int u = g + (g - m);
        int w = (t | u) ^ u & 0x155 ^ (Integer.bitCount(m) ^ m);
        for (int i = 0; i < 2; i++) {
            // Parsed as (u | w) ^ (w & 0x279).
            u = (u | w) ^ w & 0x279;
        }
        // Same offset rule as mixPairGcd, each operand being |x| or |y| plus 1..256, with the
        // small parts taken from w and u.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's gcd of the two offsets
        while (q != 0L) {
            long rest = p % q;
            p = q;
            q = rest;
        }
        return p ^ (w ^ Integer.rotateLeft(u, 7) - m);
    }

    // -------- Arrays of ints/longs --------

    /** Bucket ints by (mixed hash) mod 14. */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] values) {
        // s starts as seed and is replaced per element from m, h and k, so each bucket choice
        // depends on all earlier elements; reordering the input can move values to other buckets.
        int s = seed;
        int h = 974053552;
        int k = Integer.reverseBytes(s) ^ 0x3a0ee0b0;
        // Null gives n = 0 and an empty map; only the first 32 values are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending index order; an index that received nothing is
        // absent rather than mapped to an empty list.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.rotateRight(k, s & 0x1f) ^ (Integer.bitCount(seed) ^ h);
            int m = t ^ h - k + ((t | v) ^ t & 0x159);
            k += h + h + (m >>> (m & 0x1f));
            // Each element clears h's top set bit, so after as many elements as h has set bits it
            // is 0 and stays 0.
            h ^= Integer.highestOneBit(h);
            // Only when the masked value equals 26 is m rebuilt directly from v; otherwise k
            // absorbs a rotated h.
            if (((m | 1) ^ m & 0x64) == 26) {
                m = h + v - (Integer.lowestOneBit(seed) ^ k);
            } else {
                k += Integer.rotateRight(h, k & 0x1f);
            }
            s = m ^ h * k;
            // Masking with 0x7fffffff clears the sign bit so % 14 gives 0..13; a mixed value of -1
            // becomes 2147483647, and 2147483647 % 14 = 1.
            int idx = ((Integer.rotateLeft(h, 13) ^ s ^ k) & 0x7fffffff) % 14;
            List<Integer> b = out.get(idx);
            if (b == null) { b = new ArrayList<>(); out.put(idx, b); }
            // Buckets hold v ^ k, not the input itself; duplicates are kept as separate entries.
            b.add(v ^ k);
        }
        return out;
    }

    /** Bucket ints (read back to front) by (mixed hash) mod 15. */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int s = seed;
        int h = 974053697;
        int k = Integer.reverse(s) ^ 0x3a0ee141;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each index was first hit, unlike the TreeMap of
        // the mod-14 and mod-11 versions.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads index n - 1 down to 0 with n capped at 32, so a 40-element array is read from
            // index 31, not from its last element.
            int v = values[n - 1 - i];
            int t = h ^ (s >> (v & 0x1f)) - (s + s);
            int u;
            // Branches on whether t ^ v is exactly 1; only the first branch advances k.
            if ((t ^ v) != 1) {
                k += t - seed;
                u = t - (seed ^ k ^ (Integer.bitCount(s) ^ t));
            } else {
                u = t + ((s + t) * 247 ^ (k + k) * 509);
            }
            h = u ^ (u ^ seed) ^ k * s + (s ^ v);
            k ^= seed + k + h * k;
            for (int r = 0; r < 1; r++) {
                // s ^ s is 0 and the loop runs once with r = 0, so the comparison is false and the
                // else branch is the one that updates s.
                if ((s ^ s) != r) {
                    k += (k ^ h) - (h + k) * 845;
                } else {
                    s ^= (h | s) ^ h & 0x9d ^ s + r;
                }
            }
            // Index 0..14 after the sign mask.
            int idx = ((Integer.rotateLeft(h, 15) ^ s ^ k) & 0x7fffffff) % 15;
            List<Integer> b = out.get(idx);
            if (b == null) { b = new ArrayList<>(); out.put(idx, b); }
            b.add(v ^ k);
        }
        return out;
    }

    /** Bucket ints by (mixed hash) mod 11. */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        int s = seed;
        int h = 974053960;
        int k = Integer.reverseBytes(s) ^ 0x3a0ee248;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // shift takes v's low five bits, so the input value controls how far h and k are
            // shifted.
            int shift = v & 0x1f;
            int hs = h >> shift;
            Integer.bitCount(k);
            for (int r = 0; r < 3; r++) {
                // k - k is zero, so each round sets k to h - s and all three leave the same value.
                k = k - k + (h - s);
            }
            int t = k >>> shift ^ (Integer.lowestOneBit(k) ^ h);
            int u = k + h * seed;
            int w = t + ((Integer.reverseBytes(seed) ^ h) + hs);
            for (int r = 3; r > 0; r--) {
                h = h - (u - seed + (u + w))
                        - (Integer.rotateLeft(w, seed & 0x1f) - (Integer.reverseBytes(r) ^ u));
            }
            s = w - ((Integer.reverse(h) ^ u) + (Integer.bitCount(seed) ^ u));
            k = u ^ u - h + (s + v);
            // Parsed as ((rotateLeft(h, 29) - k) ^ s) & 0x7fffffff, then % 11 gives 0..10.
            int idx = ((Integer.rotateLeft(h, 29) - k ^ s) & 0x7fffffff) % 11;
            List<Integer> b = out.get(idx);
            if (b == null) { b = new ArrayList<>(); out.put(idx, b); }
            b.add(v ^ k);
        }
        return out;
    }

    /** Bucket ints (read back to front) by (mixed hash) mod 16. */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] values) {
        int s = seed;
        int h = 974053211;
        int k = Integer.reverseBytes(s) ^ 0x3a0edf5b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // None of t, s, h or k reads v, so the bucket index depends only on position and seed;
            // for equal lengths the same positions land in the same buckets, and only the stored v
            // ^ k reflects the values.
            int t = k - s ^ h * s ^ h;
            s = seed * k;
            h = t - t * k;
            for (int r = 0; r < 2; r++) {
                // s += s * s makes s equal s * (s + 1), which is always even, so s is even after
                // the first round and stays even.
                s += s * s;
                k ^= h - s;
            }
            // After the sign mask, % 16 equals taking the low four bits, giving 0..15.
            int idx = ((Integer.rotateLeft(h, 18) - k ^ s) & 0x7fffffff) % 16;
            List<Integer> b = out.get(idx);
            if (b == null) { b = new ArrayList<>(); out.put(idx, b); }
            b.add(v ^ k);
        }
        return out;
    }

    /** Bucket ints by (mixed hash) mod 6. */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int s = seed;
        int h = 974053912;
        int k = Integer.reverse(s) ^ 0x3a0ee218;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s + (Integer.rotateRight(k, h & 0x1f) + (k + v));
            int u = h ^ Integer.rotateRight(h, seed & 0x1f);
            h = u ^ k >>> (seed & 0x1f);
            // An arithmetic right shift never raises a non-negative k, so the first branch runs
            // for k >= 0; for k < -1 with a nonzero shift the value moves toward -1 and the else
            // branch runs.
            if (k >> (h & 0x1f) <= k) {
                // h -= h - seed leaves h equal to seed.
                h -= h - seed;
                k ^= (t + v) * 97;
            } else {
                t ^= h * t;
            }
            s = t ^ k - seed + (h << (k & 0x1f));
            // Four rounds; k changes inside the loop, so the signed comparison with the wrapped (s
            // + s) * 471 can pick different branches per round.
            for (int r = 0; r < 4; r++) {
                if ((s + s) * 471 <= k) {
                    k += h - seed - Integer.rotateLeft(h, v & 0x1f);
                } else {
                    h -= (h | s) ^ h & 0x2ba;
                }
            }
            int idx = ((Integer.rotateLeft(h, 21) ^ s ^ k) & 0x7fffffff) % 6;
            List<Integer> b = out.get(idx);
            if (b == null) { b = new ArrayList<>(); out.put(idx, b); }
            b.add(v ^ k);
        }
        return out;
    }

    /** Fold ints into a running long per element. */
    public long[] mixLongsA(int[] values) {
        int s = seed;
        int h = 974053338;
        int k = Integer.reverse(s) ^ 0x3a0edfda;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at 0 and is xored with each element's 64-bit value, so out[i] is the xor over
        // elements 0..i and out[n - 1] covers the whole capped input.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ Integer.rotateRight(s, h & 0x1f) + (h + k) * 741;
            s -= (s | t) ^ s & 0x208;
            int m = t - (Integer.lowestOneBit(seed) ^ t);
            // r = 3, 2, 1: three rounds, with r used only as a rotate distance.
            for (int r = 3; r > 0; r--) {
                if ((k ^ m) >= m) {
                    int shift = s & 0x1f;
                    m += Integer.rotateRight(m, shift) - (m >> shift);
                } else {
                    k += Integer.bitCount(seed) ^ k ^ Integer.rotateLeft(s, r & 0x1f);
                }
            }
            // k becomes k + k + v - 46k, which is v - 44k with wraparound; for k = 1, v = 0 it is
            // -44.
            k += k + v - (k + k) * 23;
            h = m - (Integer.rotateRight(k, k & 0x1f) - (Integer.reverseBytes(v) ^ m));
            // (long) X << 32 puts X in the high half, and h & 0xffffffffL keeps h unsigned in the
            // low half so a negative h doesn't fill the high bits; X = 1, h = -1 gives
            // 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(h, 22) ^ s ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Fold ints into a running long per element (xor accumulation). */
    public long[] foldToLongsV(int[] in) {
        int s = seed;
        int h = 974053205;
        int k = Integer.reverse(s) ^ 0x3a0edf55;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = Integer.reverse(s) ^ h;
            int u = k ^ (k & 0x1dc ^ (k | seed) ^ t);
            // Parsed as ((s + seed) * 519) ^ (s << (s & 0x1f)).
            s = (s + seed) * 519 ^ s << (s & 0x1f);
            k = u ^ (u + s) * 77 ^ (s - seed ^ s - seed);
            // The selector is masked to 0..3, choosing among cases 0 to 3 from s and the input
            // value.
            switch (((s | v) ^ s & 0x35d) & 3) {
                case 0: k ^= ((h | seed) ^ h & 0x4c) + (k ^ s); break;
                case 1: k -= (h ^ h) + (Integer.highestOneBit(seed) ^ s); break;
                case 2: s += h ^ s ^ k - seed; break;
                case 3: k += k >>> (h & 0x1f); break;
                default: h -= (v + h) * 837;
            }
            for (int r = 0; r < 4; r++) {
                // s and h are fixed inside this loop, so each of the four rounds lowers k by the
                // same amount, (s ^ h) + seed * h.
                k = k - (s ^ h) - seed * h;
            }
            // Same packing as mixLongsA with a rotate of 15; out[i] is again the running xor.
            acc ^= (long) (Integer.rotateLeft(h, 15) ^ s ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Fold ints into a running long per element (additive accumulation). */
    public long[] foldToLongs(int[] in) {
        int s = seed;
        int h = 974053293;
        int k = Integer.reverse(s) ^ 0x3a0edfad;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // acc is a running sum that wraps modulo 2^64.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = k - (s >> (h & 0x1f));
            // h - s != s compares h with 2s under wraparound; in the equal case s is bumped
            // instead of t being rewritten.
            if (h - s != s) {
                int u = t + (s + s);
                t = u - ((u ^ v) - u * u);
            } else {
                s += t + s + (Integer.lowestOneBit(v) ^ h);
            }
            int w = h ^ (v ^ h) + s * t;
            for (int r = 0; r < 3; r++) {
                s += w ^ s ^ Integer.rotateRight(s, t & 0x1f);
            }
            h = ((s | t) ^ s & 0x315) - (w - seed);
            k = t + ((t | h) ^ t & 0x1f);
            // Adds rather than xors, so out[i] is the sum of packed values 0..i; changing one
            // element's packed value shifts every later entry by the same difference.
            acc += (long) (Integer.rotateLeft(h, 22) ^ s ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Expand a single int into a pseudo-random long list of at most 64 entries. */
    public List<Long> expandToLongs(int count) {
        // count is both part of the starting state through x and the requested length.
        int x = seed ^ count;
        int h = 974053764;
        int k = Integer.reverseBytes(x) ^ 0x3a0ee184;
        List<Long> out = new ArrayList<>();
        // Zero or negative count gives an empty list; counts above 64 give exactly 64 entries, and
        // expandToLongs(64) and expandToLongs(100) still differ because x depends on count.
        int limit = Math.min(64, Math.max(0, count)); // bounded by input for caller control
        for (int i = 0; i < limit; i++) {
            // back counts down, e.g. 2, 1, 0 for limit 3, and serves as a rotate distance and as
            // part of the h update.
            int back = limit - 1 - i;
            int shift = back & 0x1f;
            int t = x + ((k | k) ^ k & 0x23f ^ Integer.rotateRight(x, shift));
            x = t - (h + h ^ h - t);
            // r = 3..0: four rounds updating h from x, back and k.
            for (int r = 3; r >= 0; r--) {
                int m = h - (x + back);
                h = m ^ ((m + r) * 345 ^ Integer.rotateLeft(k, k & 0x1f));
            }
            h -= (h >> (seed & 0x1f)) - (k + h) * 427;
            k = k + (Integer.rotateRight(k, shift) ^ h >> (x & 0x1f)) - ((back | h) ^ h & 0x231);
            out.add((long) (Integer.rotateLeft(h, 23) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Expand a single int into a pseudo-random long list of at most 64 entries (variant). */
    public List<Long> expandToLongsAlt(int count) {
        int x = Integer.reverseBytes(seed ^ count) ^ 0x3a0edf2c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // h and k are rebuilt from x and constants for every entry, so x is the only state
            // carried from one entry to the next.
            int back = limit - 1 - i;
            int h = Integer.rotateRight(x, 12) - (Integer.highestOneBit(x) ^ 0x3a0edf2c);
            int k = (seed | 0x3a0edf2c) ^ 0x24;
            for (int r = 2; r >= 0; r--) {
                h ^= k + k - (974053164 - h);
                k -= (0x3a0edf2c ^ r) + (h + 974053164) * 41;
            }
            int t = k - Integer.rotateLeft(k, h & 0x1f);
            int u = t - (Integer.rotateLeft(t, seed & 0x1f) - (h - 974053164));
            x = u + (Integer.rotateRight(h, back & 0x1f) - (h - u));
            // The low 32 bits come from the constant alone, so every entry has the same low half;
            // only the high half varies with x and h.
            out.add((long) (Integer.rotateLeft(974053164, 10) - x ^ h) << 32 ^ 974053164 & 0xffffffffL);
        }
        return out;
    }

    /** Locate a matching hash among a small sample; returns last matching index or -1. */
    public int indexOfHash(int[] sample, int needle) {
        // needle enters the starting state through x and is also the comparison target, so the
        // same sample can match one needle and not another.
        int x = seed ^ needle;
        int h = 974053774;
        int k = Integer.reverse(x) ^ 0x3a0ee18e;
        int n = sample == null ? 0 : Math.min(sample.length, 32);
        int winner = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot scratch array per element; each slot is subtracted in turn into x
            // below.
            int[] tmp = new int[4];
            int v = sample[i];
            int t = k ^ x * h + h * v;
            k = t + (v * t + ((x | h) ^ x & 0x2b9));
            h = x - h + (h + h);
            tmp[0] = k + h;
            tmp[1] = Integer.highestOneBit(h) ^ k;
            tmp[2] = k + x;
            tmp[3] = x + x;
            for (int j = 0; j < 4; j++) {
                x -= seed ^ h ^ tmp[j] + h;
            }
            // No break: later matches overwrite winner, so the last match is returned; -1 if none
            // of the first 32 match or sample is null or empty.
            if ((Integer.rotateLeft(h, 15) ^ x ^ k) == needle) winner = i;
        }
        return winner;
    }

    /** Locate a matching hash among a small sample; returns last matching index or -1 (variant). */
    public int indexOfHashAlt(int[] sample, int needle) {
        int x = seed ^ needle;
        int g = 974053633;
        int h = Integer.bitCount(x) ^ 0x3a0ee101;
        int n = sample == null ? 0 : Math.min(sample.length, 32);
        int winner = -1;
        for (int i = 0; i < n; i++) {
            int t = (x ^ sample[i]) + (seed + g) * 109;
            for (int r = 0; r < 3; r++) {
                // g, h and seed don't change inside this loop, so all three rounds subtract the
                // same amount from t.
                t -= (seed | g) ^ g & 0x25f ^ g + h;
            }
            h -= Integer.lowestOneBit(t) ^ h;
            x = t ^ (Integer.reverseBytes(seed) ^ g);
            g ^= Integer.rotateRight(h, seed & 0x1f) ^ h >>> (x & 0x1f);
            for (int r = 0; r < 3; r++) {
                g += h * h;
                // lowestOneBit(0) is 0, so when x is zero this sets x to h.
                x = Integer.lowestOneBit(x) ^ h;
            }
            if ((Integer.rotateLeft(g, 12) + h ^ x) == needle) winner = i;
        }
        return winner;
    }

    /** Fold longs (read back to front) into a single long. */
    public long mixLongsT(long[] arr) {
        int s = seed;
        int h = 974053553;
        int k = Integer.reverseBytes(s) ^ 0x3a0ee0b1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements in reverse order.
            long v = arr[n - 1 - i];
            // Folds 64 bits into 32 by xoring the halves: 0x0000000100000002L gives 1 ^ 2 = 3,
            // while 0 and 0x0000000100000001L both give 0.
            int vi = (int) (v ^ v >>> 32);
            int t = s ^ h * seed;
            h ^= Integer.reverse(seed) ^ t ^ (Integer.highestOneBit(k) ^ h);
            int u = t ^ (k * t ^ seed * h);
            for (int r = 0; r < 1; r++) {
                u -= Integer.rotateRight(u, h & 0x1f) ^ h * u;
            }
            int rounds = 2;
            int w;
            // do-while with rounds = 2: the body runs, --rounds gives 1, it runs again, then 0
            // ends it, two passes in all.
            do {
                w = (u ^ vi) - (u + u);
                h += seed ^ h;
            } while (--rounds > 0);
            s = u ^ (vi + h) * 935;
            k = w ^ ((h | h) ^ h & 0x1d5);
        }
        // For null or empty input the loop is skipped and the result depends only on seed.
        return (long) (Integer.rotateLeft(h, 3) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /** Fold longs (read back to front) into a single long (variant). */
    public long mixLongsW(long[] arr) {
        int s = seed;
        int h = 974053579;
        int k = Integer.bitCount(s) ^ 0x3a0ee0cb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            int t = s ^ s + vi;
            int u = h ^ (seed ^ k ^ t - seed);
            for (int r = 0; r < 1; r++) {
                // t >> (t & 0x1f) shifts t by its own low five bits before the equality test with
                // k.
                if (t >> (t & 0x1f) == k) {
                    u -= (u ^ u) + (Integer.lowestOneBit(t) ^ u);
                } else {
                    k ^= Integer.highestOneBit(r) ^ u;
                }
            }
            // r = 4..1: four rounds; t grows by k ^ vi each round and u absorbs t * k.
            for (int r = 4; r > 0; r--) {
                t += k ^ vi;
                u ^= t * k;
            }
            k = (Integer.reverseBytes(k) ^ k) + (t + vi) + k;
            h = u + (k - vi);
            s = t ^ (seed + t) * 155;
        }
        return (long) (Integer.rotateLeft(h, 17) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /** Fold longs into a single long. */
    public long mixLongs(long[] arr) {
        int s = seed;
        int h = 974053543;
        int k = Integer.reverseBytes(s) ^ 0x3a0ee0a7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int vi = (int) (v ^ v >>> 32);
            h = (h ^ s * h + Integer.rotateLeft(k, s & 0x1f)) + (k + s);
            for (int r = 4; r > 0; r--) {
                // seed + h can wrap to negative, sending that round to the else branch.
                if (seed + h > 8) {
                    k = (k >> (k & 0x1f)) + (Integer.reverseBytes(s) ^ s);
                } else {
                    h += k + r - h * s;
                }
            }
            for (int r = 0; r < 2; r++) {
                // Two rounds; the first branch overwrites s from h and vi alone, the else branch
                // mixes the previous s.
                if (Integer.rotateRight(k, h & 0x1f) != r) {
                    s = (h | vi) ^ h & 0x3b9;
                } else {
                    s = Integer.reverse(s) ^ k;
                }
            }
            s += vi + h;
        }
        return (long) (Integer.rotateLeft(h, 17) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /** Fold longs into a single long; the low half is a fixed constant. */
    public long mixLongsC(long[] arr) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x3a0ee020;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int vi = (int) (v ^ v >>> 32);
            int t = h ^ (s + vi) * 247;
            int u;
            if ((seed ^ t) != vi) {
                t += Integer.rotateRight(974053408, t & 0x1f) + (974053408 + t) * 163;
                u = s + ((974053408 + s) * 197 - (t >> (t & 0x1f)));
            } else {
                u = s - (t - s);
            }
            int w = t ^ Integer.rotateRight(t, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                w -= (0x3a0ee020 | u) ^ ((u | w) ^ u & 0x17c);
                u += u;
            }
            s = u + ((u + w) * 443 - (w - u));
            // rotateLeft by 0 is the constant itself; h is rebuilt from vi alone each element, so
            // after the loop h reflects only the last element and earlier ones reach the result
            // through s.
            h = Integer.rotateLeft(974053408, 0) + (vi + 974053408) * 347;
        }
        // The low half is the fixed constant; only the high half mixes s and h.
        return (long) (Integer.rotateLeft(974053408, 4) ^ s ^ h) << 32 ^ 974053408 & 0xffffffffL;
    }

    /** Fold longs into a single long; the low half is a fixed constant (variant). */
    public long mixLongsD(long[] arr) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x3a0ee245;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int vi = (int) (v ^ v >>> 32);
            // r = 3..0: four rounds that depend only on h and seed, not on the element.
            for (int r = 3; r >= 0; r--) {
                h += Integer.rotateLeft(h, seed & 0x1f) ^ h + r;
            }
            int rot = Integer.rotateLeft(974053957, vi & 0x1f);
            h -= (rot + seed) * 407;
            int t = rot - ((Integer.reverse(seed) ^ 0x3a0ee245) - (974053957 + h) * 705);
            // The previous s is never read in the loop, so only h carries history across elements;
            // s comes from the last element.
            s = t - ((t >> 5) - (seed + 974053957));
        }
        return (long) (Integer.rotateLeft(974053957, 19) + h ^ s) << 32 ^ 974053957 & 0xffffffffL;
    }

    // -------- Byte mixers --------

    public byte[] mixBytes(byte[] in, int salt) {
        // salt and seed set the starting x; the output has one byte per input byte, up to 32.
        int x = salt ^ seed;
        int h = 0x3a0ee09b ^ Integer.reverse(x);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed and sign-extends to int, so byte 0xFF acts as -1 in reverseBytes(b)
            // while b & 0x1f still gives 31.
            byte b = in[i];
            int sq = h * h;
            int m = sq + (sq - seed);
            int shift = b & 0x1f;
            int r = x ^ (x << (m & 0x1f)) - (h >>> shift);
            if (((r | r) ^ r & 0x156) < 20) {
                r += (r | m) ^ r & 0x254 ^ Integer.rotateRight(h, r & 0x1f);
                h -= r - seed - (r >>> (r & 0x1f));
            } else {
                m -= (seed + m) * 745;
            }
            int t = r - (Integer.reverseBytes(b) ^ r);
            int u = t ^ seed + t + (h + h);
            // u + u wraps; the signed comparison with m picks one of two ways to rebuild x, which
            // carries state to the next byte.
            if (u + u >= m) {
                x = u + ((Integer.reverseBytes(u) ^ h) - (m >>> shift));
            } else {
                x = u * h;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 5) ^ x ^ h);
        }
        return out;
    }

    /** Produce bytes from a rolling state; the input only sets the length. */
    public byte[] mixByteArray(byte[] in, int salt) {
        int x = salt ^ seed;
        int g = 974053978;
        int h = Integer.bitCount(x) ^ 0x3a0ee25a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        // Output bytes depend on position, seed and salt only, so two inputs of equal length give
        // identical bytes.
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int r = 0; r < 3; r++) {
                h -= Integer.reverse(x) ^ h;
                // h changes from the current x each round, and x is then replaced by h * g, three
                // times over.
                x = h * g;
            }
            x ^= g * x;
            int t = g + (g ^ x ^ h * x);
            g = t - (x ^ t);
            for (int r = 0; r < 3; r++) {
                h = Integer.reverseBytes(seed) ^ x;
            }
            out[i] = (byte) (Integer.rotateLeft(g, 1) - h ^ x);
        }
        return out;
    }

    // -------- Doubles --------

    /** Scale each double by a factor derived from the rolling state. */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int h = 974053336;
        int k = Integer.reverse(s) ^ 0x3a0edfd8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the IEEE bit pattern to int keeps only its low 32 bits, so values differing
            // only above them, such as 1.0 and 2.0 (both low halves zero), feed the same bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            h = (h ^ (h + k) * 355 - Integer.rotateLeft(s, seed & 0x1f)) - (k - bits ^ (s + k) * 729);
            for (int r = 0; r < 1; r++) {
                int t = h ^ Integer.rotateRight(h, h & 0x1f);
                h = t * s + ((t | r) ^ t & 0x110);
            }
            int u = k - (s - h ^ ((k | h) ^ k & 0x253));
            k = u - ((h + s) * 215 ^ ((u | h) ^ u & 0x23d));
            // The multiplier is 1..128 and the divisor |k| + 1 is at least 1; converting k to
            // double before Math.abs keeps Integer.MIN_VALUE positive. With mask result 0 and k =
            // 0 the input is returned unchanged; NaN stays NaN and zero stays zero.
            out[i] = in[i] * (((Integer.rotateLeft(h, 7) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // -------- Strings --------

    /** Chunk a string into pieces cut where the rolling hash says so. Deterministic. */
    public List<String> chunkString(String s) {
        int m = seed;
        int h = 974053842;
        int k = Integer.reverseBytes(m) ^ 0x3a0ee1d2;
        if (s == null) s = "";
        // Only the first 64 chars are used, so joining the blocks gives s.substring(0, min(length,
        // 64)).
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = k + (m + m) * 849;
            k = t + (seed + t - ((h | m) ^ h & 0x1ef));
            m = Integer.rotateRight(k, m & 0x1f);
            Integer.reverseBytes(ch);
            for (int rnd = 0; rnd < 4; rnd++) {
                // h is fixed inside this loop, so every round sets k to seed + h and that is its
                // final value.
                k = seed + h;
            }
            h = h - m ^ (seed ^ m);
            bld.append(ch);
            // & 5 tests bits 0 and 2; a cut follows this char when both are clear. The char is
            // appended first, so each block ends with its cutting char and no block is empty.
            if (((Integer.rotateLeft(h, 16) ^ m ^ k) & 5) == 0) {
                blocks.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        // Flushes trailing chars that didn't end in a cut; a null or empty string yields an empty
        // list.
        if (bld.length() > 0) blocks.add(bld.toString());
        return blocks;
    }

    /** Chunk a string into pieces cut where the rolling hash says so (variant). */
    public List<String> chunkStringAlt(String s) {
        int m = seed;
        int h = 974053697;
        int k = Integer.reverseBytes(m) ^ 0x3a0ee141;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // Parsed as h - ((h >> shift) - (h << (h & 0x1f))), with shift from the char's low
            // five bits.
            int t = h - ((h >> shift) - (h << (h & 0x1f)));
            h = t ^ (Integer.rotateRight(t, shift) ^ seed * m);
            for (int r = 0; r < 3; r++) {
                // reverseBytes of a char widened to int moves its 16 bits into the top two bytes;
                // 'A' (0x41) gives 0x41000000.
                int u = m - ((Integer.reverseBytes(ch) ^ k) + (m << shift));
                m = (u + r) * 539 ^ Integer.rotateRight(u, h & 0x1f);
            }
            k -= (m | ch) ^ m & 0x136 ^ m * h;
            bld.append(ch);
            // Same bits 0 and 2 cut rule as chunkString, applied to a different mix.
            if (((Integer.rotateLeft(h, 15) + k ^ m) & 5) == 0) {
                blocks.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        if (bld.length() > 0) blocks.add(bld.toString());
        return blocks;
    }

    /** Hash a String to a single int using per-char rolling ops + simple branches. */
    public int hashString(String s, int seed0) {
        int k = seed0 ^ seed;
        int g = 974053366;
        int h = Integer.bitCount(k) ^ 0x3a0edff6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 1; r++) {
                // With r = 0 this asks whether the wrapped (k + seed) * 641 is zero or negative;
                // if so k is reset from seed and g.
                if ((k + seed) * 641 <= r) k = (seed + g) * 303;
                else h += g + g + (Integer.lowestOneBit(g) ^ k);
            }
            g -= Integer.rotateLeft(k, h & 0x1f);
            k ^= g * h;
            // Selector 0..3: case 0 replaces k from g and the char, case 1 folds the char into h,
            // cases 2 and 3 subtract g-derived values from k.
            switch (Integer.rotateLeft(k, seed & 0x1f) & 3) {
                case 0: k = (g | ch) ^ g & 0x139; break;
                case 1: h ^= ((h | ch) ^ h & 7) + ((g | h) ^ g & 0x203); break;
                case 2: k -= Integer.lowestOneBit(seed) ^ g; break;
                case 3: k -= (seed | g) ^ g & 0x1d; break;
                default: g -= k ^ ch ^ ((k | h) ^ k & 0x356);
            }
            int t = h - (ch + g ^ (h ^ seed)) - (g + seed) * 461;
            // t - t is zero, so h becomes t plus its rotation by seed's low five bits.
            h = t + (t - t ^ Integer.rotateRight(t, seed & 0x1f));
        }
        // For a null or empty string the loop is skipped and the result depends only on seed0 and
        // seed.
        return Integer.rotateLeft(g, 7) ^ k ^ h;
    }

    /** Hash a String to a single int (variant). */
    public int hashStringAlt(String s, int salt) {
        int x = salt ^ seed;
        int g = 974053099;
        int h = Integer.reverse(x) ^ 0x3a0edeeb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Both steps are computed from h before either is applied; the loop then applies them
            // in order, so the second multiplies the h already changed by the first.
            int[] steps = {h >>> (g & 0x1f), Integer.rotateLeft(h, x & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h += steps[j] * h;
            }
            int t = g - (x + g ^ g + h);
            int u = t - (t - ch + (t ^ h));
            g = u ^ u * x;
            int w = h ^ ((seed | g) ^ g & 0x376) - (g + x) * 801;
            // x >>> (ch & 0x1f) brings the char in as a shift distance; x itself stays fixed for
            // the whole loop.
            h = w - ((x >>> (ch & 0x1f)) - (x + w) * 551);
        }
        return Integer.rotateLeft(g, 4) + h ^ x;
    }

    /** Fold a string into a single int; only its length (up to 64) matters. */
    public int mixStringInt(String s, int k) {
        int x = k ^ seed;
        int h = Integer.reverse(x) ^ 0x3a0ee25a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = h ^ Integer.rotateRight(x, 26) + (974053978 - h);
            int u = t - (974053978 + t + x * t);
            h = u ^ (Integer.reverse(seed) ^ u);
            for (int r = 0; r < 4; r++) {
                // Four additions per char, so after n chars x is (k ^ seed) plus n * 4 *
                // 401352082, wrapped.
                x += 401352082;
            }
        }
        return Integer.rotateLeft(974053978, 19) + h ^ x;
    }

    // -------- Maps --------

    /** Recreate a map with transformed keys: key' = prefix + key + hex(h) where h is a small hash. */
    public Map<String, String> rekeyMapA(Map<String, String> in, String prefix) {
        int m = seed;
        int h = 974054043;
        int t = Integer.bitCount(m) ^ 0x3a0ee29b;
        Map<String, String> outM = new LinkedHashMap<>();
        // A null map gives an empty result; otherwise the output follows the iteration order of
        // in.
        if (in == null) return outM;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way when
            // stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // x = 0 then 1; the comparison (t ^ m) == x picks a branch per round.
            for (int x = 0; x < 2; x++) {
                if ((t ^ m) == x) m -= Integer.lowestOneBit(t) ^ h;
                else h += t >>> (m & 0x1f) ^ h - m;
            }
            for (int r = 3; r > 0; r--) {
                int mk = m ^ kh;
                h = h - (mk + (t << (seed & 0x1f))) ^ (t >>> (m & 0x1f) ^ (t + seed) * 91);
            }
            int h2 = h + (m + h) * 223;
            m -= t - h2 ^ seed + t;
            h = (h2 ^ m) - (h2 + t);
            // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8
            // digits; if two entries yield the same new key, put keeps the later value at the
            // earlier position.
            outM.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 24) ^ m ^ t), String.valueOf(e.getValue()));
        }
        return outM;
    }

    /** Recreate a map with transformed keys: key' = prefix + key + hex(h) (variant). */
    public Map<String, String> rekeyMapB(Map<String, String> in, String prefix) {
        int m = seed;
        int h = 974053247;
        int t = Integer.reverse(m) ^ 0x3a0edf7f;
        Map<String, String> outM = new LinkedHashMap<>();
        if (in == null) return outM;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // m, h and t carry across entries, so each suffix depends on every earlier entry; the
            // key's own hash enters only through v near the end.
            m = (m + h) * 423 ^ h - m;
            Integer.highestOneBit(h);
            Integer.rotateLeft(m, t & 0x1f);
            for (int i = 0; i < 3; i++) {
                t -= Integer.rotateRight(m, h & 0x1f) - (m << (t & 0x1f));
            }
            t -= m << (m & 0x1f);
            for (int i = 3; i > 0; i--) {
                int rot = Integer.rotateRight(m, t & 0x1f);
                h += rot + m * seed;
                m ^= ((h | t) ^ h & 0xdc) + (h >> (seed & 0x1f));
            }
            int v = h ^ kh + h + (Integer.reverse(seed) ^ m);
            h = v - (m * v + Integer.rotateRight(t, m & 0x1f));
            outM.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 29) + t ^ m), String.valueOf(e.getValue()));
        }
        return outM;
    }

    /** Recreate a map with transformed keys: key' = prefix + key + hex(h) (variant). */
    public Map<String, String> rekeyMapC(Map<String, String> in, String prefix) {
        int m = seed;
        int h = 974053662;
        int t = Integer.bitCount(m) ^ 0x3a0ee11e;
        Map<String, String> outM = new LinkedHashMap<>();
        if (in == null) return outM;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Parsed as (m >> (t & 0x1f)) & 3, giving 0..3.
            switch (m >> (t & 0x1f) & 3) {
                case 0: h += h - t; break;
                case 1: m = (Integer.bitCount(seed) ^ t) + (Integer.bitCount(seed) ^ h); break;
                case 2: h -= t - seed; break;
                case 3: m -= t ^ h; break;
                default: m -= (kh | t) ^ t & 0x1c1;
            }
            int x = m ^ (Integer.reverseBytes(t) ^ t) - Integer.rotateLeft(m, h & 0x1f);
            int u = x - h * seed;
            int w = t ^ (Integer.bitCount(seed) ^ h) + (t ^ u);
            m = u * seed;
            t = w * seed ^ (h ^ m);
            outM.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 18) - t ^ m), String.valueOf(e.getValue()));
        }
        return outM;
    }

    // -------- Strings -> arrays of strings --------

    /** Split a string into pieces cut where the rolling hash says so. */
    public String[] splitByHash(String s) {
        int m = seed;
        int h = 974053926;
        int k = Integer.bitCount(m) ^ 0x3a0ee226;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = m + (h - c ^ (Integer.reverse(seed) ^ k));
            k -= seed ^ k;
            m = t + ((h >>> (k & 0x1f)) + (t + k));
            for (int r = 0; r < 2; r++) {
                // Two rounds; h - k <= r is a signed wrapped comparison that multiplies either m
                // by k or h by m.
                if (h - k <= r) m *= k;
                else h *= m;
            }
            int u = h + (k * k - (k + c));
            h = u ^ m * u - (u >>> (c & 0x1f));
            cur.append(c);
            // & 7 needs the low three bits clear, one more bit than chunkString's & 5 test.
            if (((Integer.rotateLeft(h, 8) - k ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Pieces come back in order; a null or empty string gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Split a string into pieces (variant). */
    public String[] splitAlt(String s) {
        int m = seed;
        Integer.reverseBytes(m);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 974053744;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Arithmetic shift of h by its own low five bits; a non-negative h shrinks here until
            // the rounds below refill it.
            h >>= h & 0x1f;
            int t = (Integer.lowestOneBit(m) ^ m) - Integer.rotateRight(m, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                h -= (t | h) ^ t & 0x2c1 ^ (t + c) * 753;
                m = (seed | t) ^ t & 0x137 ^ h * t;
            }
            // reverseBytes of any char leaves the low 16 bits zero, so the selector equals h & 3.
            switch ((Integer.reverseBytes(c) ^ h) & 3) {
                case 0: t -= seed + h ^ (m + c) * 423; break;
                case 1: t ^= (h << (t & 0x1f)) + (m + m); break;
                default: h = (t >> (t & 0x1f)) - (t << (m & 0x1f));
            }
            m += m >> (m & 0x1f) ^ (t + t) * 675;
            cur.append(c);
            // & 4 tests bit 2 alone.
            if (((Integer.rotateLeft(h, 29) + t ^ m) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Split a string read back to front into pieces. */
    public String[] splitReversed(String s) {
        int m = seed;
        Integer.reverse(m);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 974053726;

        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 64) chars from last to first, so joining the pieces
            // gives that prefix reversed.
            char c = s.charAt(n - 1 - i);
            // The shift distance seed & 0x1f is the same for the whole call.
            int t = (m << (seed & 0x1f)) - (h + h);
            switch (((t | m) ^ t & 0x3b6) & 3) {
                case 0: m ^= Integer.reverseBytes(t) ^ h ^ (m + h) * 641; break;
                case 1: h += (t + c) * 81; break;
                case 2: m = (m + h) * 515; break;
                case 3: m = m * c - h * c; break;
                default: m += Integer.highestOneBit(t) ^ m ^ h * c;
            }
            m ^= h - seed;
            Integer.bitCount(c);
            cur.append(c);
            // (m | m) ^ (m & 0x297) equals m & ~0x297.
            if (((Integer.rotateLeft(h, 16) - ((m | m) ^ m & 0x297) ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Split a string into pieces (variant). */
    public String[] splitByShift(String s) {
        int m = seed;
        int h = 974053301;
        int k = Integer.reverse(m) ^ 0x3a0edfb5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Arithmetic shift by the char's low five bits.
            k ^= m >> (c & 0x1f);
            int t = m ^ (Integer.lowestOneBit(m) ^ m ^ m + c);
            int u = t ^ (k * seed ^ h + k);
            // Signed comparison of k ^ seed against the char code, 0..65535.
            if ((k ^ seed) > c) {
                // h ^ h is zero, so m becomes u.
                m = u - (h ^ h);
                // Logical shift; with a nonzero distance, repeating this drives h toward 0.
                h >>>= seed & 0x1f;
            } else {
                m = (Integer.reverse(seed) ^ h) + (u << (h & 0x1f));
            }
            cur.append(c);
            // & 6: a cut when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(h, 23) - k ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Split a string into pieces (variant). */
    public String[] splitByRounds(String s) {
        int m = seed;
        int h = 974053119;
        int k = Integer.reverseBytes(m) ^ 0x3a0edeff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // parts is filled before the loop, so both entries use m and k from before this char's
            // update.
            int[] parts = new int[2];
            char c = s.charAt(i);
            parts[0] = Integer.highestOneBit(c) ^ k;
            parts[1] = Integer.lowestOneBit(m) ^ m;
            for (int j = 0; j < 2; j++) {
                m = k - m - (Integer.highestOneBit(parts[j]) ^ h);
            }
            for (int r = 4; r > 0; r--) {
                h = h + seed - (m + c) * 187;
                // The distance seed & 0x1f is fixed, so four rounds rotate m by 4 * (seed & 0x1f)
                // bits overall.
                m = Integer.rotateLeft(m, seed & 0x1f);
            }
            int t = m ^ h * c + (h - seed);
            k += t;
            int u = h - (h * seed + (h + c) * 31);
            m = t + ((k >> (seed & 0x1f)) + (Integer.highestOneBit(k) ^ u));
            h = u * c;
            cur.append(c);
            // Same bits 1 and 2 cut rule as splitByShift.
            if (((Integer.rotateLeft(h, 28) - k ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // -------- Arrays of strings --------

    /** Produce a map of counts (key -> count) from an array of strings. */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = 974053728;
        int k = Integer.reverseBytes(seed) ^ 0x3a0ee160;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus suffix.
            int sh = (s == null ? 0 : s.hashCode());
            int t = k << (sh & 0x1f);
            int u = h - (h + h - (t - sh));
            h = u - (t + u);
            int count = 1;
            switch (k + k & 3) {
                case 0: h ^= t * k; break;
                case 1: t = seed * h; break;
                default: h += h - k;
            }
            int w = t - (h + k + (h ^ k));
            int z;
            if (Integer.rotateLeft(h, w & 0x1f) < k) {
                z = w - ((h ^ sh) + (Integer.reverseBytes(sh) ^ h));
                h -= z * h;
            } else {
                z = w ^ (w ^ h);
            }
            // The suffix is a 0..0x1f value in hex, one or two chars; trimming lets " a" and "a"
            // share a key, and "a" with suffix "1b" equals "a1" with suffix "b".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 21) ^ z ^ k) & 0x1f);

            Integer cur = counts.get(key);
            // Repeated keys increment the stored count; counts add up to the number of elements
            // read, at most 32.
            if (cur != null) count = 1 + cur;
            counts.put(key, count);
        }
        return counts;
    }

    // -------- 2D utilities (int[][]) --------

    /** Fold a matrix of up to 16x16 ints into a long. */
    public long mixMatrix(int[][] grid) {
        int m = seed;
        int h = 974053493;
        int k = Integer.reverse(m) ^ 0x3a0ee075;
        // Rows and columns are each capped at 16; null rows are skipped but still count toward the
        // 16, and rows may differ in length.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    k -= m * m;
                    int t = k * k + ((v | m) ^ m & 0x26f);
                    // Only an exact match of lowestOneBit(k) ^ t with m takes the first branch.
                    if ((Integer.lowestOneBit(k) ^ t) == m) {
                        m -= m - k - (Integer.highestOneBit(seed) ^ k);
                        t += seed + t;
                    } else {
                        k += m + m;
                    }
                    for (int j = 0; j < 2; j++) {
                        // Two rounds: if (seed ^ k) > t then t becomes -k, otherwise k becomes 0.
                        if ((seed ^ k) > t) t -= k + t;
                        else k = t - t;
                    }
                    h = k - t - (t + t) * 805 ^ t;
                }
            }
        }
        // A null or empty grid returns the packed starting h, k and m.
        return (long) (Integer.rotateLeft(h, 20) - k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /** Fold a matrix of up to 16x16 ints (rows read back to front) into a long. */
    public long mixMatrixAlt(int[][] grid) {
        int m = seed;
        int h = 974053219;
        int k = Integer.reverseBytes(m) ^ 0x3a0edf63;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Rows go top to bottom; within a row the first cols entries are read right to
                    // left, e.g. indices 15 down to 0 for a 20-entry row.
                    int v = grid[r][cols - 1 - c];
                    int t = m ^ h;
                    switch (t & 3) {
                        case 0: m = (m ^ Integer.bitCount(seed)) + (seed + h); break;
                        case 1: h -= t - (h + m) * 355; break;
                        case 2: m ^= ((h | k) ^ h & 0x201) + ((v | k) ^ k & 0x3e3); break;
                        default: k += (h | m) ^ h & 0x1f7;
                    }
                    // k ^= (2k) * 743, wrapped.
                    k ^= (k + k) * 743;
                    int u = m - (k >>> (k & 0x1f) ^ (Integer.reverse(k) ^ h));
                    for (int j = 4; j > 0; j--) {
                        // k - k is zero, so each of the four rounds sets u to u + (seed ^ u) + k.
                        u = u + (seed ^ u ^ k - k) + k;
                    }
                    m = u + (u - h - ((k | u) ^ k & 0x15c));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) ^ m ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Fold a matrix of up to 16x16 ints (rows read back to front) into a long (variant). */
    public long mixLongsGrid(int[][] grid) {
        int m = seed;
        int h = 974053727;
        int k = Integer.reverseBytes(m) ^ 0x3a0ee15f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the capped width.
                    int v = grid[r][cols - 1 - c];
                    for (int j = 0; j < 4; j++) {
                        // m is set from h at the start of each round before h changes, so m ends
                        // as the shifted h from the fourth round.
                        m = h << (seed & 0x1f);
                        h = (h + j) * 235 ^ (k + m) * 199;
                    }
                    int t = k - ((m << (k & 0x1f)) + (v ^ m));
                    h ^= t * h;
                    int u = t - (t - h + (t + h));
                    k = u ^ h - u;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    // -------- Sorting-ish wrappers --------

    /**
     * Produce one mixed value per input slot, then selection-sort them:
     * largest first when descending is set, smallest first otherwise.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int m = seed;
        int h = 974053460;
        int k = Integer.reverseBytes(m) ^ 0x3a0ee054;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t;
            // A left shift can flip the sign, so this signed comparison can go either way.
            if (m << (seed & 0x1f) > m) {
                h = Integer.highestOneBit(h) ^ m;
                t = k - ((m | h) ^ m & 0xc1 ^ Integer.rotateRight(k, m & 0x1f));
            } else {
                t = k + h ^ Integer.rotateLeft(k, seed & 0x1f);
            }
            h ^= (Integer.highestOneBit(h) ^ m) + (t ^ h);
            int u = t - (h ^ h);
            m -= (u ^ m) + Integer.rotateRight(h, m & 0x1f);
            k = u + (m - m);
            for (int r = 2; r >= 0; r--) {
                if ((m ^ k) > h) m -= seed + k;
                else h = (h + r) * 731 ^ seed * h;
            }
            // out holds mixed values, not inputs; sorting them drops any link to input positions.
            out[i] = Integer.rotateLeft(h, 6) + k ^ m;
        }
        // selection sort with custom compare
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 entries with strict comparisons, so among equal
            // values the first found stays best. Ascending {3, 1, 2}: i = 0 picks 1 giving {1, 3,
            // 2}; i = 1 picks 2 giving {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i this swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Transform ints -> ints with different deterministic behavior. */
    public int[] transformInts(int[] in) {
        int m = seed;
        int h = 974053863;
        int k = Integer.bitCount(m) ^ 0x3a0ee1e7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Signed wrapped comparison; for v = 0 it is 0 >= 0, so zeros always take the first
            // branch.
            if (k * v >= v) {
                k -= (m + v) * 73;
                m -= (seed | k) ^ k & 0x6f;
            } else {
                k ^= (h + seed) * 189;
            }
            int t = Integer.rotateLeft(m, m & 0x1f) - (k << (seed & 0x1f));
            // m ^ m is zero, so m becomes m ^ (t + m).
            m ^= t + m ^ (m ^ m);
            int u = t + (Integer.lowestOneBit(k) ^ t) ^ (m + m) * 673;
            // h = u * (v + 1) with wraparound.
            h = u + v * u;
            out[i] = Integer.rotateLeft(h, 14) - k ^ m;
        }
        return out;
    }

    // -------- Printable tags --------

    /** Produce a printable tag (chars 32..95) from a string read back to front. */
    public String hashToString(String s) {
        int m = seed;
        int h = 974053514;
        int k = Integer.reverse(m) ^ 0x3a0ee08a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars back to front; a 100-char string starts at index 63.
            char c = s.charAt(n - 1 - i);
            int t = m - ((k ^ c) + (h ^ k));
            // k ^= k ^ t sets k to t.
            k ^= k ^ t;
            if (Integer.rotateRight(k, k & 0x1f) > k) {
                m = h - seed + (h << (c & 0x1f)) - ((h >> (seed & 0x1f)) + (k - c));
            } else {
                m = t + (t - seed);
            }
            h -= m ^ m;
            // (x & 0x3f) + 32 lies in 32..95, space through underscore; the tag has one char per
            // char read.
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ m ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produce a printable tag (chars 32..95); only the string's length (up to 64) matters. */
    public String hashToStringForward(String s) {
        int m = seed;
        int h = 974053881;
        int k = Integer.reverseBytes(m) ^ 0x3a0ee1f9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // No state change here reads the char, so equal-length strings give the same tag.
            m += (k + m) * 919 - (seed + h) * 537;
            switch ((m ^ h) & 3) {
                case 0: k ^= (k | h) ^ k & 0x24c; break;
                case 1: h ^= k - k + (h + m); break;
                case 2: k ^= m; break;
                default: m -= ((m | k) ^ m & 0x21) + (h << (h & 0x1f));
            }
            h += Integer.rotateRight(k, h & 0x1f);
            k += m - seed;
            sb.append((char) (((Integer.rotateLeft(h, 1) + k ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // -------- Char histograms --------

    /** Count chars (read back to front) into 6 buckets picked by the rolling hash. */
    public int[] countChars(String s) {
        int m = seed;
        int h = 974053386;
        int k = Integer.reverse(m) ^ 0x3a0ee00a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as h - ((m ^ m) ^ (k << (m & 0x1f))), and m ^ m is zero.
            int t = h - (m ^ m ^ k << (m & 0x1f));
            int u = Integer.lowestOneBit(c) ^ t;
            int w = m + (u ^ (k ^ seed));
            k ^= w + seed ^ w + c;
            // A signed wrapped test: true when w is negative and the sum doesn't underflow, or w
            // is positive and the sum overflows.
            if (w + t < t) {
                k -= w + w ^ ((k | w) ^ k & 0x31e);
                t = (t ^ w) - t * seed;
            } else {
                w -= t - c;
            }
            m = w ^ w + c + (w ^ t);
            h = t - (c ^ t ^ Integer.rotateRight(k, c & 0x1f));
            // Each char adds (k & 3) + 1, 1 to 4, to one of six buckets, so the totals sum to
            // between n and 4n, e.g. 3..12 for three chars.
            buckets[((Integer.rotateLeft(h, 16) ^ m ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Count chars (read back to front) into 7 buckets picked by the rolling hash. */
    public int[] countChars7(String s) {
        int m = seed;
        int h = 974053674;
        int k = Integer.reverse(m) ^ 0x3a0ee12a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = Integer.reverseBytes(k) ^ h;
            for (int r = 0; r < 3; r++) {
                // Three rounds each subtract 2m, so h drops by 6m in total.
                h -= m + m;
            }
            h ^= h >>> (h & 0x1f);
            m ^= (t + h) * 747 - (h >>> (m & 0x1f));
            k = t - (t - c - (m + t));
            // Bucket 0..6 after the sign mask and % 7.
            buckets[((Integer.rotateLeft(h, 3) + k ^ m) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Count chars into 6 buckets picked by the rolling hash. */
    public int[] countCharsForward(String s) {
        int m = seed;
        int h = 974053131;
        int k = Integer.reverseBytes(m) ^ 0x3a0edf0b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h -= Integer.highestOneBit(k) ^ m;
            int t = k * c - (h + seed);
            m += t - seed - (m + h);
            int u = t - (Integer.highestOneBit(h) ^ t);
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateRight(u, u & 0x1f) > h) {
                    h ^= Integer.rotateRight(m, m & 0x1f);
                } else {
                    u = (u ^ Integer.reverseBytes(r)) + (m + m);
                }
            }
            // An exact equality of the wrapped product with 30; otherwise the char's low five bits
            // rotate h into m.
            if ((h + u) * 257 == 30) {
                int w = h ^ (u * m ^ (m ^ m));
                h = w - ((Integer.bitCount(seed) ^ w) + (Integer.reverse(u) ^ m));
            } else {
                m += Integer.rotateLeft(h, c & 0x1f);
            }
            k = u + ((seed | h) ^ h & 0x1c3);
            buckets[((Integer.rotateLeft(h, 10) ^ m ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Count chars (read back to front) into 3 classes picked by the rolling hash. */
    public int[] countCharsReversed(String s) {
        int m = seed;
        int h = 974053214;
        int k = Integer.reverse(m) ^ 0x3a0edf5e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] classes = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            m += k ^ c;
            int t = h - (k - k ^ (m + m) * 509);
            // Selector 0..3 from m rotated by t's low five bits.
            switch (Integer.rotateLeft(m, t & 0x1f) & 3) {
                case 0: k -= ((c | m) ^ m & 0x11d) - (t + m); break;
                case 1: m -= t >>> (c & 0x1f); break;
                case 2: m += m + seed + (seed + m) * 931; break;
                // k ^ k is zero, so t becomes (seed | m) ^ (m & 0x1d5).
                default: t = k ^ k ^ ((seed | m) ^ m & 0x1d5);
            }
            h = t ^ (t + t) * 107;
            // Three classes, index 0..2, each char adding 1 to 4.
            classes[((Integer.rotateLeft(h, 11) ^ m ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return classes;
    }
}
