/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, arrays, maps and grids
 * into hashed ints, longs, scaled doubles, chunk lists, histograms, sorted arrays, index lookups
 * and keyed maps. Each method starts from local state derived from the seed field and fixed
 * constants, then folds each input element into that state with add, XOR, shift and rotate steps
 * before reading out a result. The only instance state is key, which no method reads, and seed,
 * which every method reads and none writes, so outputs for a given input change only when a caller
 * reassigns seed. The methods do not call one another and need no call order; chainedMix alone
 * also calls HashMixer5. Inputs are capped (32 array elements, 64 characters or sequence entries,
 * a 16 by 16 grid), and a null array, string or map is handled as empty.
 */
package app.hash20;

import hashing.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lab utility for combining simple integers into a hash-like value.
 */
public final class HashMixer7 {

    /**
     * Set once in the constructor and never read by any method here; being public and final,
     * callers can read it but not change it.
     */
    public final long key;
    /**
     * Public and mutable: every method reads it as the root of its starting state, so assigning a
     * new value changes all later results, while no method assigns it.
     */
    public int seed;

    /**
     * Creates a mixer with the default seed.
     */
    public HashMixer7() {
        // Fixed defaults, so two mixers built with this constructor return identical results for
        // identical inputs until one of them has its seed reassigned.
        this.seed = 426950;
        this.key = 303097437L;
    }

    /**
     * Combines two values into a hash.
     *
     * @param x first value
     * @param y second value
     * @return hash of the pair
     */
    public long pairHash(int x, int y) {
        // t is symmetric in x and y, but u and w then depend on x alone, so pairHash(x, y) and
        // pairHash(y, x) generally differ.
        int t = x ^ y ^ this.seed;
        int u = (Integer.reverse(t) ^ 0x1210e7dc) - (t - x);
        int v = t - (303097820 * t ^ u >>> (t & 0x1f));
        int w = (303097820 << (x & 0x1f)) * u;
        // Each pass sets v to v - (v - u), which equals u under int wrap-around, so w gains
        // reverse(seed) ^ u on all three passes.
        for (int i = 0; i < 3; i++) {
            v -= v - u;
            w += Integer.reverse(this.seed) ^ v;
        }
        // Euclid's gcd of the adjusted magnitudes
        long g = Math.abs((long) x) + (v & 0xff) + 1L;
        // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // instead of staying negative, and adding a masked byte plus one keeps g and h at least 1,
        // so the modulo below never divides by zero. Example: x = 12, y = 18 with v & 0xff = 3 and
        // w & 0xff = 5 give g = 16 and h = 24.
        long h = Math.abs((long) y) + (w & 0xff) + 1L;
        // Remainder loop: from g = 16, h = 24 the pair becomes (24, 16), then (16, 8), then (8,
        // 0), leaving g = 8; h strictly decreases after the first step, so the loop ends.
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all upper 32
        // bits while the gcd only affects the low bits.
        return g ^ (v ^ Integer.rotateLeft(w, 14) ^ u);
    }

    /**
     * Returns a pseudo-random long sequence based on the seed.
     *
     * @param n number of elements
     * @return list of longs
     */
    public List<Long> longSequence(int n) {
        int t = this.seed ^ n;
        int u = 0x1210ea26 ^ Integer.reverse(t);
        List<Long> values = new ArrayList<>();
        // Length is clamped to 0..64: n = -5 returns an empty list and n = 100 returns 64 entries;
        // the unclamped n still seeds t, so n = 64 and n = 100 give different sequences.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // v is read from u before t and u advance in this round, so each entry depends on the
            // state the previous round left.
            int v = u >>> (t & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += u - this.seed + Integer.rotateRight(u, t & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                v -= this.seed ^ t;
                u ^= Integer.lowestOneBit(t) ^ t ^ (Integer.reverse(this.seed) ^ u);
            }
            // lo masks v to its unsigned 32 bits so it does not sign-extend into the high half; hi
            // is an int widened to long, and the shift by 32 below drops its sign extension.
            long lo = v & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(v, 9) - u ^ t);
            // Upper 32 bits come from hi, lower 32 from v; for example hi = -1 and v = 5 give
            // 0xFFFFFFFF00000005.
            values.add((hi << 32) ^ lo);
        }
        return values;
    }

    /**
     * Mixes an integer using a simple transformation.
     *
     * @param n value to mix
     * @return mixed value
     */
    public int mixInt(int n) {
        int t = this.seed ^ n;
        int u = Integer.bitCount(t) ^ 0x1210e849;
        int rotated = Integer.rotateRight(u, t & 0x1f);
        int acc = u ^ Integer.highestOneBit(this.seed) ^ rotated;
        int v = 0x1210e849 ^ ((303097929 + t) * 889 ^ 303097929 - t);
        int shift = n & 0x1f;
        Integer.rotateLeft(v, shift);
        // Each pass shifts t left by the low five bits of seed and adds w; when those bits are
        // zero, t simply gains w on all three passes.
        for (int i = 0; i < 3; i++) {
            int w = Integer.highestOneBit(v) ^ t;
            t = (t << (this.seed & 0x1f)) + w;
        }
        int q = t - ((t | n) ^ t & 0x2e4);
        // sel takes the low two bits of q ^ v, so exactly one branch below runs and it changes
        // either v or acc, both of which feed the return value.
        int sel = (q ^ v) & 3;
        if (sel == 0) {
            v ^= Integer.rotateLeft(acc, shift) + Integer.rotateLeft(acc, this.seed & 0x1f);
        } else if (sel == 1) {
            acc -= q * v;
        } else if (sel == 2) {
            int p = this.seed + v;
            acc = Integer.rotateLeft(q, v & 0x1f) ^ p;
        } else {
            // This branch is reached only with sel == 3, so v is XORed with q shifted right
            // arithmetically by the low five bits of v.
            v ^= (sel != 3) ? (n * acc - (q + acc)) : (q >> (v & 0x1f));
        }
        return Integer.rotateLeft(v, 12) ^ q ^ acc;
    }

    /**
     * Calculates cumulative hashes for each int.
     */
    public long[] cumulativeHashes(int[] values) {
        int t = this.seed;
        int v = 303098013;
        int u = Integer.reverseBytes(t) ^ 0x1210e89d;
        // At most the first 32 values are hashed, and a null or empty array yields an empty result
        // array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int e = values[i];
            int w = (u + e) * 485 ^ (v + t) * 567;
            u = w - ((v | w) ^ v & 0x396);
            t = t + (((this.seed | t) ^ t & 0x3c7) - (t ^ u)) ^ v - e ^ v;

            for (int j = 0; j < 3; j++) {
                v += (t | v) ^ t & 0x1d8 ^ (Integer.highestOneBit(t) ^ v);
                t ^= this.seed ^ u;
            }

            // Because << binds tighter than ^ and & tighter than ^, the added value is
            // ((rotateLeft(v, 30) + u) ^ t) in the upper word XOR the unsigned low word of v.
            sum += (long) (Integer.rotateLeft(v, 30) + u ^ t) << 32 ^ v & 0xFFFFFFFFL;
            // Each slot holds the running total of all entries so far, wrapping modulo 2^64;
            // result[0] is the first entry alone.
            result[i] = sum;
        }
        return result;
    }

    /**
     * Combines longs into a hash by mixing their halves.
     */
    public long hashLongs(long[] values) {
        int t = this.seed;
        int v = 303097722;
        int u = Integer.bitCount(t) ^ 0x1210e77a;
        int m = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < m; i++) {
            long lv = values[i];
            // Folds the long by XORing its two halves: 0x0000000100000002L gives
            // 0x0000000100000003L, whose int cast is 3.
            int e = (int) (lv ^ (lv >>> 32));

            // u is rebuilt from t each round, so its previous value survives only through t and v.
            u = t + t;
            int p = this.seed * v;
            int shift = u & 0x1f;
            v = p - (t >>> shift) ^ v;
            t ^= Integer.rotateLeft(u, e & 0x1f);

            int safety = 4;
            while (safety-- > 0) {
                // u + t != t holds exactly when u is nonzero under wrap-around, so only a zero u
                // sends all four passes into the else branch that adds to v.
                if (u + t != t) {
                    t ^= u - u;
                } else {
                    v += (u >> shift) - (Integer.lowestOneBit(v) ^ u);
                }
            }

            // v ^ v is zero and u does not change inside this loop, so the test is just u < 0 and
            // all three passes take the same branch.
            for (int k = 0; k < 3; k++) {
                if ((v ^ v) > u) {
                    v -= (u ^ e) + (t - e);
                } else {
                    t += (t | t) ^ t & 0x20c;
                }
            }
        }

        // A null or empty array skips the loop and still returns a value built from the
        // seed-derived start state alone.
        return (long) (Integer.rotateLeft(v, 7) + u ^ t) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Transforms ints into a new array.
     */
    public int[] transformInts(int[] values) {
        int t = this.seed;
        int v = 303097701;
        int u = Integer.reverse(t) ^ 0x1210e765;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int e = values[i];
            int w = u - t ^ (v + v) * 39;
            v -= u >> (this.seed & 0x1f);
            // v ^ v is zero, so this sets u to u ^ (u + v).
            u ^= u + v + (v ^ v);

            t = w ^ (u - e ^ ((v | e) ^ v & 0xa1));

            // Three fixed passes; the multiplication can wrap, so the comparison is on the wrapped
            // product, not the true one.
            int safety = 3;
            while (safety-- > 0) {
                if ((v + t) * 735 <= t) {
                    // t ^ t is zero, so u becomes u - (t + u), which is -t.
                    u -= t + u ^ (t ^ t);
                } else {
                    // & binds tighter than ^, so this computes (v | t) ^ (t & 0x11).
                    v = (v | t) ^ t & 0x11;
                }
            }

            out[i] = Integer.rotateLeft(v, 12) ^ t ^ u;
        }

        return out;
    }

    /**
     * Scrambles ints using selective shifts.
     */
    public int[] scrambleInts(int[] values) {
        int t = this.seed;
        int v = 303097522;
        int u = Integer.bitCount(t) ^ 0x1210e6b2;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int e = values[i];
            int q = 4;

            // Each pass rewrites v from t and u only, so just the last pass's v reaches the code
            // below.
            int safety = 4;
            while (safety-- > 0) {
                v = Integer.bitCount(t) ^ t ^ (u ^ t);
                t ^= (u + v) * 391;
            }

            Integer.rotateRight(u, u & 0x1f);
            int w = v + u;
            t = (u + u) * 565 + w * 411;
            int p = v - ((this.seed + v) * 19 + w);

            // With q starting at 4 the body runs four times with shifts of 4, 3, 2 and 1, and e
            // enters only through highestOneBit(e).
            do {
                u = t * p - (u ^ Integer.highestOneBit(e));
                t ^= (t << (q & 0x1f)) - (u + t);
            } while (--q > 0);

            // XORing u with e ^ u cancels u, leaving u equal to e.
            u ^= e ^ u;
            // p - (p - seed) reduces to seed under wrap-around.
            v = p - (p - this.seed);

            // With u = e and v = seed, the slot is (rotateLeft(seed, 26) - e) ^ t, so the input
            // reaches the output both directly and through t.
            out[i] = Integer.rotateLeft(v, 26) - u ^ t;
        }

        return out;
    }

    /**
     * Scrambles bytes into new bytes.
     */
    public byte[] scrambleBytes(byte[] values, int c) {
        // The extra argument c is folded into the start state, so the same bytes scrambled with
        // different c values give different output.
        int t = c ^ this.seed;
        int v = 303098423;
        int u = Integer.reverseBytes(t) ^ 0x1210ea37;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[m];

        for (int idx = 0; idx < m; idx++) {
            // b is a signed byte in -128..127 and is sign-extended wherever it meets an int below.
            byte b = values[idx];

            u ^= v ^ t;
            int w = t + (u ^ b);
            int shift = u & 0x1f;
            int rotated = Integer.rotateLeft(u, shift);

            if (rotated + b == w) {
                v = rotated - (this.seed + w + (w - b));
                w += (u + v) * 841;
            } else {
                v = (this.seed + w) * 183 ^ u >>> shift;
            }

            // Four per-byte values whose low five bits serve only as rotation distances in the
            // loop that follows.
            int[] rs = {
                u - b,
                Integer.rotateLeft(v, w & 0x1f),
                w * w,
                Integer.rotateRight(w, v & 0x1f)
            };

            for (int i = 0; i < 4; i++) {
                v -= Integer.rotateRight(u, rs[i] & 0x1f) ^ (Integer.reverseBytes(u) ^ v);
            }

            int p = w + (w + v - u * u);
            t = p - ((Integer.highestOneBit(this.seed) ^ u) - (this.seed + p) * 733);
            // The cast keeps the low eight bits of the int mix; for example 0x1FF becomes (byte)
            // -1.
            out[idx] = (byte) (Integer.rotateLeft(v, 17) ^ t ^ u);
        }

        return out;
    }

    /**
     * Splits text into chunks using a hash-driven toggle.
     */
    public List<String> splitChunks(String s) {
        int u = 303097612;
        int w = Integer.bitCount(this.seed) ^ 0x1210e70c;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int g = 1;

            // g starts at 1, so the body runs exactly once per character.
            while (g-- > 0) {
                w = (u + c) * 949;
                u += w * w;
            }

            // (u | u) is u and u ^ (u & mask) clears the mask bits, so h = w + u - (u & ~0x289),
            // which is w + (u & 0x289).
            int h = w + u - ((u | u) ^ u & 0x289);
            u = u - c + (Integer.highestOneBit(h) ^ u);

            int mix = w ^ h - c;
            // Only the low two bits are used, so toggle values 2 and 3 both take the last branch.
            int toggle = (mix ^ c) & 3;
            if (toggle == 0) {
                // mix ^ (u ^ mix) cancels mix, so w becomes u.
                w = mix ^ (u ^ mix);
            } else if (toggle == 1) {
                w = Integer.rotateLeft(h, c & 0x1f);
            } else {
                w = mix - this.seed * u;
            }

            // The character is appended before the break test, so every chunk ends with the
            // character that closed it and no chunk is empty.
            buf.append(c);

            // Only bit 1 of the mix is tested; when it is zero the current chunk closes.
            int hMark = (Integer.rotateLeft(u, 29) - w ^ h) & 2;
            if (hMark == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Characters after the last break become the final chunk; a null or empty string returns
        // an empty list, and text past 64 characters is ignored.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Hash-assisted selection sort for integers.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int t = this.seed;
        int v = 303098111;
        int u = Integer.reverseBytes(t) ^ 0x1210e8ff;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[m];

        // The first loop replaces each input with a hashed value, and the sort below orders those
        // hashed values, so the result holds hashes, not the original inputs.
        for (int i = 0; i < m; i++) {
            int e = values[i];
            int w;
            if ((Integer.reverseBytes(u) ^ u) >= v) {
                w = u + ((u | t) ^ u & 0x2eb);
                t ^= w >> (w & 0x1f);
            } else {
                // u - (u - e) equals e under wrap-around.
                w = u - (u - e);
            }

            t ^= v + w - Integer.rotateRight(w, t & 0x1f);
            int q = v ^ ((e | w) ^ w & 0x259);
            Integer.rotateRight(q, w & 0x1f);

            for (int k = 0; k < 4; k++) {
                q -= ((t | t) ^ t & 6) + (q ^ w);
            }

            u = w - w * q;
            v = (q * u ^ Integer.rotateLeft(u, u & 0x1f)) + u;
            out[i] = Integer.rotateLeft(v, 19) - u ^ t;
        }

        // Selection sort over at most 32 entries: each position takes the extreme of the remaining
        // tail and swaps it in. Ascending example: [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1,
        // 2, 3] after i = 1.
        for (int i = 0; i < m; i++) {
            int key = i;
            for (int j = i + 1; j < m; j++) {
                // Strict comparison keeps the earliest of equal values as the pick.
                boolean better = descending ? (out[j] > out[key]) : (out[j] < out[key]);
                if (better) {
                    key = j;
                }
            }
            int tmp = out[i];
            out[i] = out[key];
            out[key] = tmp;
        }

        return out;
    }

    /**
     * Mixes two integers into one by blending hashed shifts.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ this.seed;
        int bits = Integer.bitCount(t);
        // bits ^ (bits ^ 0x1210e951) cancels bits, so p is that constant for every input.
        int p = bits ^ (bits ^ 0x1210e951);
        // The constant is shifted right by the low five bits of a, so a enters u only as a shift
        // amount.
        int u = 303098193 >>> (a & 0x1f);
        int v = t ^ ((u | u) ^ u & 0x14e ^ t >> (t & 0x1f));

        // u ^ ((u | u) ^ (u & 0x84)) leaves u & 0x84, so after the first pass u holds only those
        // bits and later passes leave it unchanged.
        for (int i = 0; i < 4; i++) {
            u ^= (u | u) ^ u & 0x84;
            v -= Integer.reverse(this.seed) ^ v;
        }

        return Integer.rotateLeft(u + (this.seed + p) * 605, 3) ^ v ^ p;
    }

    /**
     * Builds a pseudo-histogram of characters into 13 buckets.
     */
    public int[] charHistogram(String s) {
        int t = this.seed;
        int v = 303098274;
        int w = Integer.bitCount(t) ^ 0x1210e9a2;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        // Thirteen buckets, all starting at zero; characters are read from the end of the capped
        // text toward its start.
        int[] out = new int[13];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // + binds tighter than ^, so this is (t + t) ^ (w + c).
            t = t + t ^ w + c;

            if ((w ^ c) < w) {
                int h = w - (c * t + (this.seed ^ t));
                w = h ^ (v * h ^ ((h | h) ^ h & 0xe4));
            } else {
                int shift = c & 0x1f;
                v = (w >> shift) - (t >>> shift);
            }

            for (int j = 0; j < 3; j++) {
                if (this.seed + w != j) {
                    t -= (t | w) ^ t & 0x1a1;
                } else {
                    t += (t >>> (t & 0x1f)) - v * t;
                }
            }

            // v ^ (w ^ v) cancels v, so v becomes w.
            v ^= w ^ v;
            w ^= Integer.rotateRight(w, t & 0x1f) - (v + v) * 267;

            // Masking with 0x7FFFFFFF clears the sign bit so the remainder lies in 0..12; a masked
            // value of 27 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(v, 30) + w ^ t) & 0x7FFFFFFF) % 13;
            // Each character adds between 1 and 4, so the counts sum to between len and 4 * len.
            out[bucket] += (w & 3) + 1;
        }

        return out;
    }

    /**
     * Linear search using hashed comparisons.
     */
    public int findIndex(int[] values, int target) {
        int u = this.seed ^ target;
        int w = 303097753;
        int v = Integer.bitCount(u) ^ 0x1210e799;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < m; i++) {
            int e = values[i];

            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, so w gains (w | u) ^ (w & 0xe0) on each of the three
                // passes.
                w += (w | u) ^ w & 0xe0;
            }

            u += (v + v) * 233 - (u - w);
            int p = (v ^ w + u + (Integer.bitCount(this.seed) ^ w)) - Integer.rotateRight(u, w & 0x1f);

            // The product p * seed can wrap, so the branch depends on the wrapped int, not the
            // true product.
            if (p * this.seed > p) {
                w = p - w - (w ^ this.seed);
            } else {
                u += u * w + (p + w) * 605;
            }

            v = p ^ (this.seed + p) * 481;
            // There is no early exit: every capped element is processed and a later match
            // overwrites an earlier one, so the last matching index is returned, or -1 if none.
            if ((Integer.rotateLeft(w, 15) + v ^ u) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Sums hashed differences into a longs array.
     */
    public long[] cumulativeDifferences(int[] values) {
        int t = this.seed;
        Integer.bitCount(t);
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        int u = 303097960;
        long sum = 0;

        for (int i = 0; i < m; i++) {
            int e = values[i];
            int p = u * this.seed;
            int q = (p ^ e) - (t + u) * 971;

            // The branch depends on the wrapped sum q + e; the else branch folds e into u.
            if (q + e == u) {
                int r = p + (p ^ u);
                p = r ^ r * u;
            } else {
                u ^= (u | e) ^ u & 0x177;
            }

            int d = p - (p ^ this.seed ^ (u + u) * 939);
            // q ^ q is zero, so u becomes (u | e) ^ (u & 0x355).
            u = ((u | e) ^ u & 0x355) - (q ^ q);
            t = Integer.rotateRight(q, q & 0x1f) - (u + u) * 375 + q;

            // The packed value is subtracted, so each slot holds the negated running total of all
            // entries so far, wrapping modulo 2^64.
            sum -= (long) (Integer.rotateLeft(u, 4) ^ t ^ d) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Mixes ints by shifting, scaling, and folding.
     */
    public int[] mixInts(int[] values) {
        int v = 303097898;
        int u = Integer.reverseBytes(this.seed) ^ 0x1210e82a;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int e = values[i];
            // v is shifted right without sign by the low five bits of e, then u * v is subtracted
            // with wrap-around.
            int w = (v >>> (e & 0x1f)) - u * v;
            int q;
            if (w * w >= v) {
                u = (Integer.reverseBytes(u) ^ w) + (w + w);
                q = w + ((u | w) ^ u & 0x361);
            } else {
                // + binds tighter than ^, so q is w ^ (seed + u).
                q = w ^ this.seed + u;
            }

            u += v + e;
            int p = v + ((u >> (v & 0x1f)) - (Integer.reverseBytes(e) ^ q));
            int d = p ^ q;
            int r = p + (d >>> (this.seed & 0x1f));
            int f = r - ((Integer.lowestOneBit(this.seed) ^ r) + (d >> (r & 0x1f)));
            // Shift binds tighter than ^, so v becomes (f << (d & 0x1f)) ^ (u ^ f).
            v = f << (d & 0x1f) ^ (u ^ f);

            // + binds tighter than ^, so the slot is d ^ (rotateLeft(v, 5) + u).
            out[i] = d ^ Integer.rotateLeft(v, 5) + u;
        }

        return out;
    }

    /**
     * Folds long values into the hash using high/low splits.
     */
    public long foldLongs(long[] values) {
        int t = this.seed;
        int v = 303097516;
        int u = Integer.reverse(t) ^ 0x1210e6ac;
        int m = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < m; i++) {
            long lv = values[i];
            // Each long is folded to an int by XORing its upper and lower halves before mixing.
            int e = (int) (lv ^ (lv >>> 32));
            // j counts 4, 3, 2, 1, so the do-while body runs four times.
            int j = 4;

            do {
                if ((u + t) * 925 != 16) {
                    t -= v * t;
                } else {
                    v += u ^ j;
                }
            } while (--j > 0);

            // u - (u - e) reduces to e, so u takes the folded input value.
            u -= u - e;
            int p = t * t ^ ((this.seed | u) ^ u & 0x15e);
            Integer.reverse(e);

            // Four passes of v ^= v * p; with p = 0 they leave v unchanged.
            for (int k = 0; k < 4; k++) {
                v ^= v * p;
            }

            t = p * e + p * v;
        }

        // Upper word from ((rotateLeft(v, 9) + u) ^ t), lower word from v masked to unsigned,
        // combined with XOR.
        return (long) (Integer.rotateLeft(v, 9) + u ^ t) << 32
            ^ v & 0xFFFFFFFFL;
    }

    /**
     * Computes a gcd-like hash using the given pair with additional mixing.
     */
    public long gcdHash(int x, int y) {
        int[] arr = new int[3];
        int t = x ^ y ^ this.seed;
        Integer.reverseBytes(t);
        int u = this.seed * 303097463;
        int v = 303097463 + ((t ^ 0x1210e677) + (u + 303097463) * 937);
        int w = u - v - (Integer.bitCount(v) ^ v);
        int p = w - (Integer.highestOneBit(this.seed) ^ u ^ w << (this.seed & 0x1f)) - (u + v - u * x);
        // - binds tighter than ^, and p - p is zero, so q = v - (reverseBytes(p) ^ u).
        int q = v - (Integer.reverseBytes(p) ^ u ^ p - p);

        arr[0] = Integer.reverse(x) ^ u;
        arr[1] = Integer.rotateRight(q, this.seed & 0x1f);
        arr[2] = p - q;
        // q is reduced by u * r + r * p for each of the three array entries in order.
        for (int i = 0; i < 3; i++) {
            int r = arr[i];
            q -= u * r + r * p;
        }

        // Euclid's gcd of the adjusted magnitudes
        long g = Math.abs((long) x) + (p & 0xff) + 1L;
        // As in the other pair hashes, widening before Math.abs and adding a masked byte plus one
        // keeps both operands positive for the remainder loop.
        long h = Math.abs((long) y) + (q & 0xff) + 1L;

        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }

        // The gcd is XORed with the sign-extended int mix of p, the rotated q and u.
        return g ^ (p ^ Integer.rotateLeft(q, 25) ^ u);
    }

    /**
     * Hashes a 2D int matrix by circular mixing.
     */
    public long matrixHash(int[][] grid) {
        int t = this.seed;
        int v = 303098347;
        int u = Integer.bitCount(t) ^ 0x1210e9eb;
        // At most 16 rows and 16 columns per row are read; rows may have different lengths.
        int m = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < m; r++) {
            int[] row = grid[r];
            // A null row is skipped without touching the state.
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int c = 0; c < n; c++) {
                int e = grid[r][c];
                int h = Integer.highestOneBit(u) ^ t;
                int shift = e & 0x1f;
                v -= h ^ u >> shift;
                int d = t - u;

                for (int i = 0; i < 4; i++) {
                    u ^= v + d;
                    v -= u ^ i;
                }

                // (v | v) is v and v ^ (v & 3) ^ (v ^ v) clears the two low bits, so f = v & ~3.
                int f = (v | v) ^ v & 3 ^ (v ^ v);
                // j starts at 1, so the body runs once with j = 0; f * j is then zero and the test
                // is 0 >= u.
                for (int j = 1; j-- > 0;) {
                    if (f * j >= u) {
                        v += Integer.rotateLeft(v, u & 0x1f) ^ (Integer.reverse(this.seed) ^ u);
                    } else {
                        u -= this.seed * v - Integer.rotateRight(v, u & 0x1f);
                    }
                }
                t = f - ((v >>> shift) - (f >>> (u & 0x1f)));
            }
        }

        return (long) (Integer.rotateLeft(v, 22) + u ^ t) << 32
            ^ v & 0xFFFFFFFFL;
    }

    /**
     * Collects characters and breaks into chunks based on hash bits.
     */
    public List<String> splitByHash(String s) {
        int t = this.seed;
        int v = 303098298;
        int u = Integer.bitCount(t) ^ 0x1210e9ba;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // - binds tighter than ^, so q = u ^ ((highestOneBit(c) ^ v) - (reverseBytes(u) ^ v)).
            int q = u ^ (Integer.highestOneBit(c) ^ v)
                - (Integer.reverseBytes(u) ^ v);
            // t ^ (t ^ c) cancels t, so p is the character code c.
            int p = t ^ (t ^ c);
            t = p ^ q - this.seed - (this.seed + p);

            Integer.rotateLeft(q, c & 0x1f);
            for (int y = 0; y < 3; y++) {
                v ^= (q + v) * 191;
            }
            // q - (q - q) is q, so u = q - ((v | t) ^ (v & 0xac)).
            u = q - (q - q) - ((v | t) ^ v & 0xac);

            // i1 starts at 1, so the body runs once with i1 = 0.
            for (int i1 = 1; i1-- > 0;) {
                if (v + t <= t) {
                    u = v - t;
                } else {
                    v += u ^ i1;
                }
            }

            buf.append(c);
            // Only bit 2 of the mix is tested; a zero bit closes the chunk that ends with the
            // current character.
            int score = (Integer.rotateLeft(v, 9) - u ^ t) & 4;
            if (score == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Counts strings into a map with synthetic keys.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int t = this.seed;
        int v = 303097599;
        int u = Integer.reverseBytes(t) ^ 0x1210e6ff;
        int m = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = strs[i];
            // A null string contributes a hash of 0 and an empty key prefix.
            int e = (s == null) ? 0 : s.hashCode();

            // Subtraction binds tighter than &, so j is (t - v) & 3, which lies in 0..3.
            int j = t - v & 3;
            if (j == 0) {
                t = Integer.rotateRight(t, this.seed & 0x1f);
            } else if (j == 1) {
                v = u - t;
            } else if (j == 2) {
                t += (u + u) * 25 - (v ^ v);
            } else if (j == 3) {
                u -= Integer.rotateLeft(v, u & 0x1f);
            } else {
                v += t << (u & 0x1f);
            }

            int p = u ^ u * v;
            // t - (t - e) reduces to e under wrap-around.
            int d = t - (t - e);
            u = p ^ (p ^ d) + Integer.rotateRight(p, e & 0x1f);
            t = d ^ (d + u) * 207 - Integer.rotateLeft(d, d & 0x1f);
            v ^= (this.seed | u) ^ u & 0x33b;

            StringBuilder keyHash = new StringBuilder();
            // The suffix is the hex form of a value in 0..31, one or two lowercase digits.
            keyHash.append(Integer.toHexString((Integer.rotateLeft(v, 29) + u ^ t) & 0x1f));

            String baseKey = strs[i];
            // Keys are the trimmed input plus the hex suffix, so "a " and "a" share a prefix but
            // may still get different suffixes.
            String prefix = (baseKey == null) ? "" : baseKey.trim();
            String key = prefix + keyHash.toString();
            // Identical keys increment one counter; the LinkedHashMap keeps keys in the order they
            // first appear.
            Integer acc = out.get(key);
            int val = (acc == null) ? 1 : acc + 1;
            out.put(key, val);
        }
        return out;
    }

    /**
     * Scales doubles using mixed ints.
     */
    public double[] scaleDoubles(double[] vals) {
        int t = this.seed;
        int v = 303097684;
        int u = Integer.bitCount(t) ^ 0x1210e754;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used; 1.0 and 0.0 both have
            // all-zero low bits and give e = 0.
            int e = (int) Double.doubleToLongBits(vals[i]);

            t += Integer.bitCount(this.seed) ^ u;
            int r = (v + u) * 129 - (v ^ Integer.lowestOneBit(v));
            u ^= (r | r) ^ r & 0x25e ^ Integer.rotateLeft(u, this.seed & 0x1f);

            // e + t != t holds exactly when e is nonzero, so inputs with zero low bits, such as
            // 1.0, take the else branch.
            if (e + t != t) {
                v = r - (r + this.seed) * 215;
                u -= this.seed * t;
            } else {
                v = r * r - (t + u) * 367;
            }

            // The multiplier is an integer from 1 to 128 and the divisor is at least 1; computing
            // |u| in double avoids the Integer.MIN_VALUE overflow. NaN and infinities pass through
            // the arithmetic as IEEE 754 defines.
            out[i] = vals[i] * (((Integer.rotateLeft(v, 19) - u ^ t) & 0x7f) + 1.0)
                / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Generates a hash sequence for a count.
     */
    public List<Long> hashSequence(int n) {
        int u = this.seed ^ n;
        int v = 303097494;
        int w = Integer.reverseBytes(u) ^ 0x1210e696;
        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64, while the unclamped n still seeds u.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // q counts down from m - 1 to 0 as i goes up.
            int q = m - 1 - i;
            v = v + (Integer.rotateRight(v, w & 0x1f) - Integer.rotateRight(w, v & 0x1f))
                - ((this.seed ^ u) + (Integer.reverse(q) ^ u));

            // j starts at 1, so the body runs once with j = 0.
            for (int j = 1; j-- > 0;) {
                if (u + u > w) {
                    u = this.seed ^ v;
                } else {
                    w ^= w - u;
                }
            }

            // Both passes compute the same value, so w ends as (seed + u) * 815.
            for (int j = 0; j < 2; j++) {
                w = (this.seed + u) * 815;
            }

            w ^= q * w ^ (Integer.highestOneBit(w) ^ w);

            int h = Integer.rotateLeft(v, 13) ^ u ^ w;
            // Upper word from h, lower word from v masked to unsigned.
            out.add(((long) h << 32) ^ (v & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Pair hashing with multiple rounds.
     */
    public long seededPairHash(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0x1210e8f6;
        // + binds tighter than ^, so v = u ^ (seed + u).
        int v = u ^ this.seed + u;
        int w = 303098102 + t * a;

        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(v, t & 0x1f) >= w) {
                t -= v + w - (v + v) * 743;
            } else {
                // t - t - (t - i) is i - t, so w is reduced by i - t.
                w -= t - t - (t - i);
            }
        }

        int p = t - ((w | t) ^ w & 0x101);
        int q = p - (w * a + Integer.rotateLeft(p, v & 0x1f));
        // Euclid's gcd of the adjusted magnitudes
        long g = Math.abs((long) a) + (q & 0xff) + 1L;
        // Operands are widened and offset so both stay positive and the remainder loop never
        // divides by zero.
        long h = Math.abs((long) b) + (w & 0xff) + 1L;

        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }

        // + binds tighter than ^, so the gcd is XORed with q ^ (rotateLeft(w, 13) + v).
        return g ^ (q ^ Integer.rotateLeft(w, 13) + v);
    }

    /**
     * Builds a longs sequence based on shuffled seeds.
     */
    public List<Long> shuffledLongs(int n) {
        int u = this.seed ^ n;
        int v = 303098145;
        int w = Integer.bitCount(u) ^ 0x1210e921;
        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64, while the unclamped n still seeds u and w.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int q = m - 1 - i;
            int p = v + v * u;
            u += w >> (q & 0x1f);
            v = p - q * w;

            // j starts at 1, so the body runs once with j = 0.
            for (int j = 1; j-- > 0;) {
                if ((w ^ u) != v) {
                    v -= u * v;
                } else {
                    w ^= ((w | j) ^ w & 0x1cd) + (v + u);
                }
            }

            int h = Integer.rotateLeft(v, 23) - w ^ u;
            // Upper word from h, lower word from v masked to unsigned.
            long part = ((long) h << 32) ^ (v & 0xFFFFFFFFL);
            out.add(part);
        }
        return out;
    }

    /**
     * Pair hash variant returning mixed int output.
     */
    public int mixPairInt(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverse(t) ^ 0x1210e810;
        // + binds tighter than ^, so v = t ^ (rotateRight(u, 16) + (lowestOneBit(303097872) ^ u)).
        int v = t ^ Integer.rotateRight(u, 16) + (Integer.lowestOneBit(303097872) ^ u);
        int w = u - (Integer.rotateLeft(303097872, 16) + (v + v) * 955);
        int p = 0x1210e810 ^ ((this.seed | w) ^ w & 0x3c3);
        int q = v - (Integer.rotateLeft(w, v & 0x1f) + (w + w));

        for (int i = 0; i < 2; i++) {
            int shift = p & 0x1f;
            // (w >>> s) - (w >> s) is zero when w is non-negative or s is 0; for negative w it is
            // 2^(32 - s), so s = 4 subtracts 2^28 from q.
            q -= (w >>> shift) - (w >> shift);
            w ^= (w + q) * 975;
        }

        return q ^ Integer.rotateLeft(p, 6) ^ w;
    }

    /**
     * Renames map keys using a hash-based tag.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String tag) {
        int t = this.seed;
        int v = 303098110;
        int u = Integer.reverseBytes(t) ^ 0x1210e8fe;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null tag becomes an empty prefix.
        if (map == null) {
            return out;
        }
        String prefix = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> ent : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing.
            String k = String.valueOf(ent.getKey());
            int hk = k.hashCode();

            u += t + this.seed;
            int p = t + (this.seed * u ^ (v ^ t));
            v ^= Integer.bitCount(u);
            t = p + (v * u ^ (p + u) * 739);

            // * binds tighter than &, so sel is (u * u) & 3.
            int sel = u * u & 3;
            if (sel == 0) {
                v ^= (t >> (t & 0x1f)) + Integer.rotateLeft(u, hk & 0x1f);
            } else if (sel == 1) {
                u = (v + this.seed) * 857 - (t - this.seed);
            } else if (sel == 2) {
                t += Integer.reverseBytes(t) ^ v;
            } else {
                v ^= Integer.rotateLeft(t, t & 0x1f);
            }

            int h = Integer.rotateLeft(v, 19) + u ^ t;
            // The new key is prefix, original key and hex hash; if two entries produce the same
            // new key, the later put replaces the earlier value. A null value is stored as "null".
            out.put(prefix + k + Integer.toHexString(h), String.valueOf(ent.getValue()));
        }

        return out;
    }

    /**
     * Finds an index whose scored hash equals target.
     */
    public int indexOfHash(int[] values, int target) {
        int t = this.seed ^ target;
        int v = 303098422;
        int u = Integer.reverse(t) ^ 0x1210ea36;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < m; i++) {
            int e = values[i];
            int p = v ^ (u + u ^ ((t | v) ^ t & 0x1a2)) ^ u;

            // Compares p rotated by its own low five bits against u; the first branch folds the
            // element e into u.
            if (Integer.rotateLeft(p, p & 0x1f) != u) {
                int r = (Integer.bitCount(t) ^ u) + (u ^ e);
                u = Integer.rotateRight(r, t & 0x1f) ^ r;
            } else {
                p -= Integer.rotateRight(t, this.seed & 0x1f);
            }

            // Three passes, each subtracting lowestOneBit(t) ^ u from u before p is updated from
            // the new u.
            for (int i1 = 0; i1 < 3; i1++) {
                u -= Integer.lowestOneBit(t) ^ u;
                p -= u - this.seed ^ u - p;
            }

            u -= u >> (this.seed & 0x1f);
            v = p - (u - e ^ u * p);
            int h = Integer.rotateLeft(v, 17) ^ t ^ u;
            // Matches overwrite earlier ones, so the last matching index is returned, or -1.
            if (h == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Builds a pseudo-histogram of characters into 10 buckets.
     */
    public int[] charHistogramAlt(String s) {
        int t = this.seed;
        int v = 303098405;
        int u = Integer.reverseBytes(t) ^ 0x1210ea25;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] out = new int[10];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int p = (this.seed ^ t) - (v ^ u);
            int q = t + (Integer.rotateRight(t, c & 0x1f) + (p + t));
            int r = p + (q ^ p);
            // q ^ (q ^ q) is q, so t takes q.
            t = q ^ (q ^ q);
            // & and >> bind tighter than ^, so w = (t | r) ^ (t & 8) ^ (r >> (seed & 0x1f)).
            int w = (t | r) ^ t & 8 ^ r >> (this.seed & 0x1f);

            // k takes 2, 1, 0 inside the body, so three passes compare u * u against each.
            for (int k = 3; k-- > 0;) {
                if (u * u != k) {
                    w = u * t;
                } else {
                    t ^= u * w;
                }
            }

            if ((Integer.reverse(w) ^ t) >= w) {
                u += w * this.seed;
                v = t >>> (this.seed & 0x1f);
            } else {
                v = w ^ (w ^ this.seed) - (Integer.reverse(this.seed) ^ u);
            }

            // The sign bit is cleared so the remainder lies in 0..9.
            int bucket = ((Integer.rotateLeft(v, 3) - u ^ t) & 0x7FFFFFFF) % 10;
            // Each character adds between 1 and 4 to its bucket.
            out[bucket] += (u & 3) + 1;
        }

        return out;
    }

    /**
     * Alternate pair hash combining mixing rounds with a gcd.
     */
    public long pairHashAlt(int x, int y) {
        int t = x ^ y ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0x1210e777;
        Integer.rotateLeft(303097719, 23);
        Integer.rotateRight(303097719, t & 0x1f);
        Integer.rotateLeft(t, x & 0x1f);
        // Four passes fold seed, u and t back into t.
        for (int i = 0; i < 4; i++) {
            t ^= this.seed + u ^ (t + 303097719) * 507;
        }
        int v = (u ^ (0x1210e777 ^ Integer.highestOneBit(this.seed))) + Integer.rotateLeft(t, t & 0x1f);
        int w = (this.seed | t) ^ t & 0x215;
        int p = v ^ v * w + ((v | x) ^ v & 0x2a3);
        int q;
        if ((Integer.reverseBytes(w) ^ p) > x) {
            q = t - (t + t ^ t - x);
            // w ^ w is zero, so p += w - p leaves p equal to w.
            p += (w ^ w) + (w - p);
        } else {
            q = t ^ (Integer.bitCount(this.seed) ^ p);
        }
        // Euclid's gcd of the adjusted magnitudes
        long g = Math.abs((long) x) + (q & 0xff) + 1L;
        // Widening before Math.abs and adding a masked byte plus one keeps both operands positive
        // for the loop below.
        long h = Math.abs((long) y) + (w & 0xff) + 1L;
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        // The gcd is XORed with the sign-extended int mix of q, the rotated w and p.
        return g ^ (q ^ Integer.rotateLeft(w, 5) ^ p);
    }

    /**
     * Mixes an integer after passing it through another mixer.
     */
    public int chainedMix(int n) {
        // A new HashMixer5 is created on each call, and its mixValue result s replaces n for the
        // rest of the method.
        int s = new HashMixer5().mixValue(n);
        int t = this.seed ^ s;
        int u = 0x1210ea06 ^ Integer.reverse(t);
        int p = t - s;
        for (int i = 0; i < 2; i++) {
            t += t << (u & 0x1f);
        }
        int v = u - (t ^ this.seed);
        // w starts at zero, and the first loop branch adds a rotation of zero, so w stays zero;
        // the second branch therefore reduces to p = v.
        int w = v - v;
        // k takes 3, 2, 1, 0, so the loop runs four passes.
        for (int k = 4; k-- > 0;) {
            if (v >> (p & 0x1f) <= 1) {
                w += Integer.rotateRight(w, v & 0x1f);
            } else {
                p ^= (v ^ p) + p * w;
            }
        }
        // & binds tighter than ^ and - tighter than &, so the result is (s | p) ^ (p & 0x38c) ^
        // (rotateLeft(p, 27) - v).
        return (s | p) ^ p & 0x38c ^ Integer.rotateLeft(p, 27) - v;
    }

    /**
     * Alternate combination of longs into a hash.
     */
    public long hashLongsAlt(long[] values) {
        int t = this.seed;
        int v = 303097773;
        int u = Integer.reverseBytes(t) ^ 0x1210e7ad;
        int m = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < m; i++) {
            long lv = values[i];
            int e = (int) (lv ^ (lv >>> 32));
            // Two passes of u -= seed ^ u, taken before the element is used.
            for (int j = 0; j < 2; j++) {
                u -= this.seed ^ u;
            }
            // << binds tighter than ^, so the subtracted term is highestOneBit(t) ^ u ^ (t <<
            // (seed & 0x1f)), and then e is added.
            v = v - (Integer.highestOneBit(t) ^ u ^ t << (this.seed & 0x1f)) + e;
            t = t - v - (Integer.rotateRight(u, u & 0x1f) ^ u * v);
            u += Integer.rotateLeft(t, v & 0x1f);
        }

        // Upper word from ((rotateLeft(v, 9) - u) ^ t), lower word from v masked to unsigned.
        return (long) (Integer.rotateLeft(v, 9) - u ^ t) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Groups mixed ints into 11 hash buckets.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int t = this.seed;
        int u = Integer.reverseBytes(t) ^ 0x1210e79e;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket numbers in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            int e = values[i];
            // Multiplying by the element means a zero element sets t to zero at this step.
            t *= e;
            int w = u - (u * e - Integer.rotateLeft(t, 30)) ^ 0x1210e702;
            for (int j = 0; j < 2; j++) {
                t ^= ((t | t) ^ t & 0x19e) + (w << (t & 0x1f));
            }
            u = Integer.rotateRight(w, this.seed & 0x1f);
            // The sign bit is cleared so the bucket lies in 0..10.
            int bucket = ((Integer.rotateLeft(303097758, 15) ^ t ^ u) & 0x7FFFFFFF) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is e ^ u, not e itself; within a bucket values keep input order.
            list.add(e ^ u);
        }
        return groups;
    }

    /**
     * Alternate transformation of ints into a new array.
     */
    public int[] transformIntsAlt(int[] values) {
        int t = this.seed;
        int v = 303097678;
        int u = Integer.reverse(t) ^ 0x1210e74e;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int e = values[i];
            // v ^ v is zero, so p = t - seed * t.
            int p = t - (this.seed * t + (v ^ v));
            // v - p ^ v - v parses as (v - p) ^ 0, so w = u + v - p.
            int w = u + (v - p ^ v - v);
            t = p + (Integer.rotateLeft(p, e & 0x1f) + p * v);
            int d = w + w;
            v += d * 821;
            // * binds tighter than &, so sel is (v * e) & 3.
            int sel = v * e & 3;
            if (sel == 0) {
                t -= d * 503;
            } else if (sel == 1) {
                w -= Integer.rotateLeft(v, this.seed & 0x1f);
            } else if (sel == 2) {
                t -= Integer.rotateLeft(t, w & 0x1f);
            } else {
                // Reached only with sel == 3, so the inner else runs: w becomes v - w and then
                // gains (e | t) ^ (t & 0x23f).
                int f;
                if (sel != 3) {
                    f = Integer.reverseBytes(this.seed) ^ v;
                } else {
                    w = v - w;
                    f = (e | t) ^ t & 0x23f;
                }
                w += f;
            }
            u = w + t * t;
            out[i] = Integer.rotateLeft(v, 26) ^ t ^ u;
        }
        return out;
    }

    /**
     * Alternate double scaler using mixed ints.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int t = this.seed;
        int v = 303097683;
        int u = Integer.reverse(t) ^ 0x1210e753;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern of each double are used.
            int e = (int) Double.doubleToLongBits(vals[i]);
            for (int j = 0; j < 4; j++) {
                if ((v + v) * 551 == 27) {
                    t += (v | v) ^ v & 0x21b;
                } else {
                    t ^= (this.seed | u) ^ u & 0x6f;
                }
            }
            int p = u - (this.seed ^ u);
            Integer.highestOneBit(p);
            // All three passes assign the same value, so v ends as p ^ t.
            for (int j = 0; j < 3; j++) {
                v = p ^ t;
            }
            u = p + (e + p - (this.seed + v) * 605);
            t -= u * v ^ (v + u) * 827;
            // The multiplier is an integer from 1 to 128 and the divisor is at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(v, 14) - u ^ t) & 0x7f) + 1.0)
                / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Splits reversed text into chunks using rolling hashes.
     */
    public String[] charBuckets(String s) {
        int t = this.seed;
        int v = Integer.reverse(t) ^ 0x1210e7fa;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh four-entry array per character; only each entry's low five bits are used, as
            // shift distances in the loop below.
            int[] rs = new int[4];
            char c = text.charAt(len - 1 - i);
            rs[0] = Integer.rotateRight(t, 26);
            rs[1] = (303097850 + t) * 283;
            rs[2] = (303097850 + c) * 895;
            int shift = c & 0x1f;
            rs[3] = Integer.rotateLeft(303097850, shift);

            for (int i1 = 0; i1 < 4; i1++) {
                int r = rs[i1];
                v ^= (v << (r & 0x1f)) - (303097850 << (r & 0x1f));
            }

            int q = v + ((Integer.highestOneBit(c) ^ t) + (v + 303097850));
            v = Integer.rotateRight(t, this.seed & 0x1f) ^ (q ^ this.seed);
            // & binds tighter than ^, so the subtracted term is (0x1210e7fa | v) ^ 0x1d0.
            t = (Integer.reverseBytes(v) ^ v) - ((0x1210e7fa | v) ^ 0x1d0);

            if ((t + 303097850) * 145 != 303097850) {
                int w = (t >>> 26) + (v + v) * 473;
                // w - (w - c) reduces to c, so t becomes the character code.
                t = w - (w - c);
            } else {
                v += Integer.rotateRight(v, shift) ^ (Integer.reverseBytes(v) ^ 0x1210e7fa);
            }

            buf.append(c);
            // A chunk closes when the low three bits of the mix are all zero.
            int score = (Integer.rotateLeft(303097850, 8) ^ t ^ v) & 7;
            if (score == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Characters are read from the end of the capped text, so chunks come out in reversed
        // order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Finds an index matching target after scoring mixes.
     */
    public int indexOfMatch(int[] values, int target) {
        int u = this.seed ^ target;
        int v = 303098039;
        int w = Integer.reverseBytes(u) ^ 0x1210e8b7;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < m; i++) {
            int e = values[i];
            int p = v + u * u;
            int q;
            if ((u ^ p) <= e) {
                int rotated = Integer.rotateLeft(p, u & 0x1f);
                u = rotated + (p - this.seed);
                q = p - this.seed * p;
            } else {
                q = p * p + (Integer.bitCount(u) ^ w);
            }

            // (w | w) ^ (w & 0x29c) is w with those mask bits cleared, so sel is its low two bits
            // and values 2 and 3 both take the last branch.
            int sel = ((w | w) ^ w & 0x29c) & 3;
            if (sel == 0) {
                // XORing w with bitCount(w) ^ w cancels w, so w becomes its own bit count.
                w ^= Integer.bitCount(w) ^ w;
            } else if (sel == 1) {
                u -= (w ^ q) + Integer.rotateRight(q, u & 0x1f);
            } else {
                // q ^ q is zero, so u is reset to 0.
                u = q ^ q;
            }

            u -= (this.seed + w) * 837;
            // w ^ w is zero, so d = w - rotateLeft(w, e & 0x1f).
            int d = w - (Integer.rotateLeft(w, e & 0x1f) - (w ^ w));
            v = q + (Integer.rotateRight(q, q & 0x1f) ^ q - d);
            w = (d & 0x101 ^ (d | u)) + (Integer.reverse(v) ^ v);

            // Later matches overwrite earlier ones, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(v, 26) ^ u ^ w) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Counts mixed hashed tokens into a map.
     */
    public Map<String, Integer> countStringsAlt(String[] vals) {
        int t = this.seed;
        int v = 303097778;
        int u = Integer.reverse(t) ^ 0x1210e7b2;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = vals[i];
            int h = (s == null) ? 0 : s.hashCode();

            int p = u + u * h;
            // (v | v) ^ (v & 0x178) clears those mask bits in v, and the low two bits choose one
            // of four branches.
            int sel = ((v | v) ^ v & 0x178) & 3;
            if (sel == 0) {
                // p - p is zero, so p is just shifted left by the low five bits of seed.
                p = (p << (this.seed & 0x1f)) + (p - p);
            } else if (sel == 1) {
                t = p * v;
            } else if (sel == 2) {
                t -= v + v + (this.seed ^ p);
            } else {
                v ^= this.seed * t + (v ^ p);
            }

            // u = p - ((p >> (seed & 0x1f)) - (p - seed)), computed with int wrap-around.
            u = p - ((p >> (this.seed & 0x1f)) - (p - this.seed));
            t += (v + this.seed) * 379 ^ (u + u) * 863;
            v = t * t + (h + t);

            StringBuilder key = new StringBuilder();
            int idx = Integer.rotateLeft(v, 19) + u ^ t;
            // The suffix is the hex form of a value in 0..31, one or two lowercase digits.
            key.append(Integer.toHexString(idx & 0x1f));

            String base = vals[i];
            String prefix = (base == null) ? "" : base.trim();
            String key2 = prefix + key.toString();
            // A null string uses an empty prefix; identical keys share one counter, and first-seen
            // order is kept.
            Integer acc = out.get(key2);
            int add = (acc == null) ? 1 : acc + 1;
            out.put(key2, add);
        }
        return out;
    }

    /**
     * Splits text per character using hashed toggles.
     */
    public List<String> splitChunksAlt(String s) {
        int t = this.seed;
        int v = 303097688;
        int u = Integer.reverseBytes(t) ^ 0x1210e758;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int p = u ^ v;
            t += p;
            int q = u - (p - (v ^ Integer.highestOneBit(t)));
            Integer.highestOneBit(t);
            v = t - c;
            // q ^ q is zero, so the test is v >= 0.
            if ((q ^ q) <= v) {
                v ^= Integer.reverseBytes(q);
            } else {
                q -= Integer.rotateRight(v, q & 0x1f);
            }
            // t + v can wrap, so a large positive sum may turn negative and take the else branch.
            if (t + v > 13) {
                q = v - t + t * t;
                // (q | q) ^ (q & 0x67) clears those mask bits of q before XORing into t.
                t ^= (q | q) ^ q & 0x67;
            } else {
                v = (v >> (t & 0x1f)) + Integer.rotateRight(q, q & 0x1f);
            }
            u = q - (t + c);

            buf.append(c);
            // A chunk closes when the low three bits of the mix are all zero; leftover characters
            // form the last chunk.
            int score = (Integer.rotateLeft(v, 27) ^ t ^ u) & 7;
            if (score == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Opaque mixing function for ints.
     */
    public int mixIntAlt(int n) {
        // Unqualified seed is the same instance field the other methods read as this.seed.
        int t = seed ^ n;
        int u = Integer.reverse(t) ^ 0x1210e70b;
        int v = 0x1210e70b ^ (t + 303097611) * 591;

        int w;
        // & binds tighter than ^, so the test is ((u | n) ^ (u & 0x38)) > v.
        if (((u | n) ^ u & 0x38) > v) {
            int f = v - (v >>> (seed & 0x1f));
            // f ^ f is zero, so w equals f.
            w = f - (f ^ f);
        } else {
            w = Integer.rotateRight(v, v & 0x1f) ^ v - n;
        }

        int p = t ^ (Integer.bitCount(n) ^ w);
        int q = w - (u + p);
        // + binds tighter than ^, so r = q ^ ((highestOneBit(seed) ^ q) + (p >> (u & 0x1f))).
        int r = q ^ (Integer.highestOneBit(seed) ^ q) + (p >> (u & 0x1f));
        int d = p + Integer.rotateRight(u, n & 0x1f);

        // - binds tighter than ^, so the result is (rotateLeft(r, 31) - u) ^ d.
        return Integer.rotateLeft(r, 31) - u ^ d;
    }

    /**
     * Obfuscated double scaler with alternate arithmetic.
     */
    public double[] scaleDoublesTwo(double[] vals) {
        int t = seed;
        int v = 303097991;
        int u = Integer.reverse(t) ^ 0x1210e887;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are mixed; the original double is
            // still scaled below.
            int lbits = (int) Double.doubleToLongBits(vals[i]);
            int w = u + (v ^ lbits);

            if ((t ^ v) > w) {
                int p = w + (seed + t) * 633;
                w = p + ((t | p) ^ t & 0x18d);
            } else {
                t ^= Integer.reverseBytes(lbits);
            }

            u = w ^ ((v | t) ^ v & 0x29b) - (t >>> (w & 0x1f));
            int d = t - v * seed;
            v = seed * v - (v >> (d & 0x1f));
            int shift = v & 0x1f;

            // << binds tighter than &, so a shift of 2 or more forces idx to 0; a shift of 0 gives
            // d & 3, and a shift of 1 gives 0 or 2.
            int idx = d << shift & 3;
            if (idx == 0) {
                t = d ^ ((lbits + u) * 603 ^ Integer.rotateLeft(d, shift));
            } else if (idx == 1) {
                t = d - v * v;
            } else {
                t = d + (v + u) * 103;
            }

            // The multiplier is an integer from 1 to 128 and the divisor |u| + 1 is at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(v, 29) ^ t ^ u) & 0x7f) + 1.0)
                / (Math.abs((double) u) + 1.0);
        }

        return out;
    }
}
