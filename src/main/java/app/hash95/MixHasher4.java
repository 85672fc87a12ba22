/*
 * Deterministic mixers that turn strings, int, long, double and byte arrays, int grids and pairs
 * of ints into scrambled ints, longs, strings, piece lists, counts, buckets and sorted arrays.
 * Each method builds fresh local state from the public seed field, sometimes combined with a key,
 * count or argument. It folds the input through wrapping 32-bit arithmetic, shifts and rotations.
 * Nothing is written back between calls, so equal seed and input always give equal output, and
 * changing seed changes every result. Inputs are capped at 64 characters or list entries, 32 array
 * elements or a 16 by 16 grid, and a null input is treated as empty.
 */
package app.hash95;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing helpers keyed by {@link #seed}.
 */
public final class MixHasher4 {
    /**
     * The only state shared across calls: every method reads it, often once per loop pass, and
     * none assigns it.
     */
    public int seed = 549752;
    public final long salt;

    public MixHasher4() {
        salt = 176764389L;
    }

    /**
     * Splits at most the first 64 characters of s into consecutive pieces, reading them back to
     * front and ending a piece whenever a mixed bit is zero. For "abc" the characters are read as
     * c, b, a; if the test fires only after b, the result is ["cb", "a"]. A null or empty s gives
     * an empty list, and joining the pieces gives the reversed prefix.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176765212;
        int acc = reversed ^ 0xa89391c;
        if (s == null) {
            s = "";
        }
        // charAt(n - 1 - idx) below means the first 64 characters are reversed, not the last 64; a
        // 100-character string reads indices 63 down to 0.
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = Integer.reverseBytes(h) ^ acc;
            int seedNow = this.seed;
            acc ^= t ^ ((h | seedNow) ^ h & 0x212);
            int k = h ^ state * h - (acc >> (state & 0x1f));
            if ((k ^ seedNow) < state) {
                acc = k - (acc ^ state - acc) ^ state - c;
            } else {
                k = (state + seedNow) * 697 - (k - seedNow);
            }
            // The mask gives a shift of 0 to 31. Because h, state and acc carry over from the
            // previous character, each split decision depends on every character read so far.
            int shift = acc & 0x1f;
            h = k ^ (k >> shift) - state * k;
            state = acc >>> shift;
            for (int step = 1; step >= 0; step--) {
                if (acc * state == step) {
                    state ^= state - this.seed ^ acc + c;
                } else {
                    state += (state | acc) ^ state & 0x27e;
                }
            }
            cur.append(c);
            // The current character is already appended, so a split closes the piece after it;
            // only bit 0 of the mixed value matters.
            if (((Integer.rotateLeft(h, 21) ^ state ^ acc) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is dropped; an empty builder is never added,
        // so the list holds no empty strings.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Returns count longs, clamped to 0..64, so a negative count gives an empty list and 100 gives
     * 64 entries. v starts from seed ^ count, so different counts give different sequences from
     * the first element on.
     */
    public List<Long> longSequence(int count) {
        int v = seed ^ count;
        int k = Integer.bitCount(v) ^ 0xa89397b;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = k ^ Integer.rotateLeft(k, k & 0x1f);
            int u = v ^ (Integer.bitCount(v) ^ t ^ 0xb43e353e);
            // The n - 1 - idx term makes each value depend on the list length as well as the
            // position.
            v = (u ^ Integer.rotateRight(176765307, u & 0x1f)) + ((n - 1 - idx | t) ^ t & 0x2b3) ^ (t
                    ^ Integer.rotateRight(176765307, seed & 0x1f)) * 176765307 + (Integer.bitCount(176765307) ^ 0xa89397b);
            k = Integer.rotateLeft(176765307, v & 0x1f);
            // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (constant
            // & mask): the high 32 bits come from k and v and the low 32 bits are the same for
            // every element.
            res.add(Long.valueOf((long) (Integer.rotateLeft(176765307, 7) + k ^ v) << 32 ^ 176765307 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Produces one int per element of the first 32 entries, or an empty array for null. h takes in
     * the current element and feeds the next iteration's t, so each output also depends on all
     * earlier elements.
     */
    public int[] mixInts(int[] xs) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0xa893937;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int seedNow = this.seed;
            int t = (0xa893937 | state) ^ 0x105 ^ (state >> (seedNow & 0x1f)) + (h & 0x355 ^ (seedNow | h));
            state -= 176765217;
            int k = Integer.rotateRight(t, 23) ^ (this.seed + 176765239) * 379;
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2, 1, exactly four passes; Integer.lowestOneBit
            // gives 4, 1, 2 and 1 for those values.
            do {
                state = state - (state + 176765239) + (k + 176765239 - (Integer.lowestOneBit(rounds) ^ k));
            } while (--rounds > 0);
            h = k ^ ((x | k) ^ k & 0x14 ^ ((state | x) ^ state & 0x1c7));
            res[idx] = Integer.rotateLeft(176765239, 30) ^ state ^ h;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read back to front, the same way splitByHash does but with
     * other mixing. The characters are only appended and never enter the mixing, so the split
     * positions depend on seed and position alone: two strings of equal length are cut at the same
     * places.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176764527;
        int acc = reversed ^ 0xa89366f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = state + (h + acc ^ state - h);
            int k = h + (h >> (h & 0x1f));
            state = t - (k >> (t & 0x1f));
            h = k ^ Integer.rotateRight(k, acc & 0x1f);
            // Four rounds; a round either rewrites h or grows acc, depending on whether shifting h
            // left by state & 0x1f leaves it at least as large.
            for (int r = 0; r < 4; r++) {
                if (h << (state & 0x1f) >= h) {
                    int p = acc * h;
                    h ^= p ^ p;
                } else {
                    acc += (h + h) * 275;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 4) ^ state ^ acc) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Counts the first 32 values under a key made of the trimmed string plus a hex suffix of a
     * 5-bit mixed value, in first-insertion order. Because the suffix depends on running state,
     * equal strings at different positions may land under different keys. Keys can also collide:
     * "a1" with suffix "1" and "a" with suffix "11" both give "a11" and share one count.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176765382;
        int acc = bits ^ 0xa8939c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            // A null element hashes as 0 and later contributes an empty prefix, so it is counted
            // rather than rejected.
            int hc = s == null ? 0 : s.hashCode();
            int[] parts = new int[2];
            int k = h + Integer.rotateLeft(acc, this.seed & 0x1f);
            parts[0] = k ^ k;
            parts[1] = acc >>> (acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += (parts[j] + k) * 17;
            }
            int mixed;
            // acc - acc is zero, so this tests 0 < k: the first branch runs for positive k, the
            // second for zero or negative k.
            if (acc - acc < k) {
                acc = ((state | hc) ^ state & 0x17d) - (acc ^ state);
                mixed = state ^ (acc >>> (k & 0x1f)) + Integer.rotateLeft(state, this.seed & 0x1f);
            } else {
                int p = (this.seed + acc) * 5;
                mixed = Integer.rotateLeft(state, k & 0x1f) ^ p;
            }
            acc += (k + hc) * 497;
            h = k - (hc + mixed);
            state = mixed ^ (mixed ^ acc);
            // toHexString of 0..31 gives one or two lowercase digits with no padding, for example
            // 5 gives "5" and 26 gives "1a", so " ab " with value 26 gets the key "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) + acc ^ state) & 0x1f);
            // getOrDefault starts a new key at 1; a second hit on the same key makes it 2.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Same key-and-count scheme as countStrings with different mixing: the string's hashCode
     * enters only as the rotation amount for state and through the later acc and h updates.
     */
    public Map<String, Integer> countHashed(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176765108;
        int acc = bits ^ 0xa8938b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            int hc = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 2; j++) {
                // Two passes with j = 0 and 1; each either doubles-and-shifts state or lowers h,
                // depending on how h - j compares with state.
                if (h - j <= state) {
                    state += state - this.seed + (state ^ state);
                } else {
                    h -= state - j;
                }
            }
            int k = Integer.rotateLeft(state, hc & 0x1f) + (acc + state) * 43;
            h = k + (k + acc);
            acc += this.seed + state;
            // The suffix again uses only the low five bits, so it ranges over "0" to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) - acc ^ state) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Scales each of the first 32 values by a positive factor: a numerator from 1 to 128 over |h|
     * + 1, which is at least 1. The sign of each result matches its input, zero stays zero, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] xs) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0xa8939b0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] res = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits
            // are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(xs[idx]);
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateRight(state, state & 0x1f);
                h = this.seed + state;
            }
            int t = h - (h + 176765360) * 133;
            int k = t ^ Integer.rotateLeft(t, this.seed & 0x1f) - ((0xa8939b0 | bits) ^ 0xa0);
            h = (k + k) * 31 - Integer.rotateLeft(state, bits & 0x1f);
            // Four passes with step 3, 2, 1, 0; the else branch rotates h right by step, so 0 in
            // the last pass.
            for (int step = 3; step >= 0; step--) {
                if (((0xa8939b0 | state) ^ 0xb0) < step) {
                    state = (Integer.highestOneBit(state) ^ 0xa8939b0) - (state + bits);
                } else {
                    int shift = step & 0x1f;
                    h = Integer.rotateRight(h, shift) - Integer.rotateLeft(176765360, shift);
                }
            }
            state = state & 6 ^ (this.seed | state) ^ 0x15127360;
            // Example: a masked value of 5 gives a numerator of 6; with h = -3 the denominator is
            // 4, so an input of 2.0 yields 3.0.
            res[idx] = xs[idx] * (((Integer.rotateLeft(176765360, 27) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Returns running differences: prev starts at 0 and each element subtracts a packed long, so
     * res[i] is minus the wrapped sum of packed values 0..i. Changing one input element changes
     * its own output and all later ones.
     */
    public long[] mixToLongs(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176765187;
        int acc = reversed ^ 0xa893903;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long prev = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            h -= (h | state) ^ h & 0xb1;
            int k = state + ((Integer.reverse(x) ^ acc) + (h + acc)) ^ (this.seed + h) * 37;
            // The product wraps on overflow, so a large h + x can come out negative and take the
            // first branch.
            if ((h + x) * 897 <= acc) {
                int shift = x & 0x1f;
                acc = (acc ^ Integer.rotateLeft(h, shift)) + ((this.seed ^ k) - Integer.rotateRight(h, shift));
            } else {
                h -= Integer.reverseBytes(x) ^ h;
            }
            acc -= (h | k) ^ h & 0x196;
            state = k ^ k ^ (x + k) * 637;
            // Shift binds tighter than ^ and & tighter than ^: the high half comes from the mix
            // and the low half from h; the subtraction wraps on long overflow.
            prev -= (long) (Integer.rotateLeft(h, 30) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
            res[idx] = prev;
        }
        return res;
    }

    /**
     * Mixes each of the first 32 elements into a value and then sorts those values, so an output
     * position no longer matches the input element that produced it.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176765205;
        int acc = bits ^ 0xa893915;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int t = acc ^ h - state;
            int k;
            // The difference wraps, so this is not simply t < state + 30.
            if (t - state < 30) {
                k = state & 0x3c3 ^ (state | x);
                Integer.rotateLeft(h, h & 0x1f);
            } else {
                k = Integer.highestOneBit(h) ^ h ^ t;
            }
            Integer.rotateLeft(h, x & 0x1f);
            for (int r = 0; r < 4; r++) {
                k = h - h;
            }
            int shift = k & 0x1f;
            state = (h >>> shift) - (this.seed + h) * 541;
            h = Integer.rotateRight(h, shift) - (state >>> (this.seed & 0x1f));
            acc = (h ^ x) + k;
            res[idx] = Integer.rotateLeft(h, 2) ^ state ^ acc;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With n at most 32 this makes at most 496 comparisons. Because the comparisons
                // are strict, the first of equal values stays the pick; ascending [3, 1, 2]
                // becomes [1, 3, 2] and then [1, 2, 3].
                if (desc ? res[j] > res[best] : res[j] < res[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Mixes a and b with seed into one int. They enter v symmetrically, but a also sets the shift
     * of m in p, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int v = b ^ a ^ this.seed;
        int reversed = Integer.reverse(v);
        int h = 176764931;
        int acc = reversed ^ 0xa893803;
        switch ((v ^ v) & 3) {
            case 0:
                acc -= v >> (acc & 0x1f) ^ (176764931 + acc) * 21;
                break;
            case 1:
                h = 0xa893803 ^ (acc ^ acc) - (acc + 176764931) * 735;
                break;
            case 2:
                v += (v | a) ^ v & 0x154 ^ 0x3b775009;
                break;
            default:
                v -= Integer.lowestOneBit(176764931) ^ v ^ (Integer.highestOneBit(v) ^ v);
                break;
        }
        int m = h + ((v + h) * 805 + (h + h) * 521);
        int p = m << (a & 0x1f) ^ v * acc ^ acc;
        int q = m + (m * m - (m >>> (m & 0x1f)));
        int seedNow = this.seed;
        int r = q + (p ^ seedNow ^ (p + p) * 883);
        int out;
        // The subtraction wraps, so this is not the same as v >= 0: with r = Integer.MIN_VALUE and
        // v = 1, r - v becomes Integer.MAX_VALUE and the else branch runs.
        if (r - v <= r) {
            v -= r - p;
            out = (v | r) ^ v & 0x123;
        } else {
            out = p - (seedNow + v - (p >>> (r & 0x1f)));
        }
        // The shift uses only the low five bits of r, as Java does for every int shift.
        int w = (out + out) * 353 - (v << (r & 0x1f));
        return out ^ (Integer.rotateLeft(r, 22) ^ w);
    }

    /**
     * Produces one int per element of the first 32; state and acc depend on the current element x
     * and feed the next iteration, chaining the outputs.
     */
    public int[] transformInts(int[] xs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176765128;
        int acc = bits ^ 0xa8938c8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int t = state ^ acc - state - Integer.rotateRight(h, x & 0x1f);
            int k;
            // h - h is zero, so the first branch runs when h is zero or positive and the second
            // when h is negative.
            if (h - h <= h) {
                k = t ^ (acc << (t & 0x1f)) + (acc - x);
                h ^= this.seed + acc;
            } else {
                k = t + ((acc + h) * 245 - (Integer.reverseBytes(this.seed) ^ acc));
            }
            int[] parts = new int[2];
            h ^= h - this.seed ^ k + h;
            parts[0] = h - acc;
            parts[1] = h >>> (k & 0x1f);
            // Two passes fold parts[0] and parts[1] into acc in that order; swapping them would
            // change acc.
            for (int j = 0; j < 2; j++) {
                acc ^= (h + acc) * 405 - (k - parts[j]);
            }
            state = k + this.seed * acc ^ x * acc;
            res[idx] = Integer.rotateLeft(h, 2) + acc ^ state;
        }
        return res;
    }

    /**
     * Returns an array as long as the first 32 elements of xs, or empty for null, filled from
     * state that t, acc and h carry from one position to the next.
     */
    public int[] scrambleInts(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176765166;
        int acc = reversed ^ 0xa8938ee;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int t = acc + (acc ^ state);
            state ^= state + t;
            acc = t ^ (Integer.rotateRight(state, this.seed & 0x1f) ^ state * t);
            // Subtraction binds tighter than &, so the case is (state - h) & 3; values 2 and 3
            // both take the default branch, for example state - h = 6 gives 2.
            switch (state - h & 3) {
                case 0: {
                    int p = state | acc;
                    acc -= (state & 0x18b ^ p) - (p ^ state & 0x267);
                    break;
                }
                case 1:
                    h ^= state * acc + (state + acc);
                    break;
                default:
                    h = (acc + state) * 593;
                    break;
            }
            res[idx] = Integer.rotateLeft(h, 22) + acc ^ state;
        }
        return res;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives that prefix
     * unchanged. Each character feeds t and k, so the cut points depend on the text as well as on
     * seed.
     */
    public List<String> splitSegments(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 176765033;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = h ^ (Integer.rotateLeft(state, state + h & 0x1f) ^ ((state | c) ^ state & 0x1bd));
            int seedNow = this.seed;
            h = t ^ t - seedNow - (state >> (seedNow & 0x1f));
            int k = ((h | c) ^ h & 0x350) + (Integer.reverse(c) ^ h);
            // An arithmetic shift of k by the character's low five bits is compared with state to
            // decide whether k or h is rewritten.
            if (k >> (c & 0x1f) <= state) {
                k = state * state + (h * c + (state >> (k & 0x1f)));
            } else {
                h = (Integer.bitCount(k) ^ k) - k * state;
            }
            cur.append(c);
            // Only bit 0 of the mixed value decides the cut.
            if (((Integer.rotateLeft(h, 9) - k ^ state) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Builds a string of the same length as the first 64 characters, read back to front, with
     * every output character between space (32) and underscore (95). Each input character only
     * chooses which branch updates state or acc.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176765005;
        int acc = bits ^ 0xa89384d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // & binds tighter than ^ and ^ tighter than !=, so this compares ((c | h) ^ (h &
            // 0x143)) with 3.
            if (((s.charAt(n - 1 - idx) | h) ^ h & 0x143) != 3) {
                state += (h + ((h + acc) * 147 - (acc - state))) * acc;
            } else {
                acc -= acc << (acc & 0x1f);
            }
            int t = state + state;
            h = t ^ (t + acc) * 985;
            // & 0x3f gives 0..63 and + 32 moves it into 32..95; a masked value of 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 2) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s, read back to front, under key ^ seed. A null or empty
     * string returns the value formed from the starting h, acc and v.
     */
    public int hashText(String s, int key) {
        int v = key ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 176765048;
        int acc = reversed ^ 0xa893878;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            for (int j = 0; j < 3; j++) {
                // Three passes per character; each either grows h or recomputes v from h.
                if (Integer.rotateRight(h, h & 0x1f) < 20) {
                    h += h + h + (seed + v) * 751;
                } else {
                    v = seed + h - (h << (v & 0x1f));
                }
            }
            // v is overwritten here, so its values from the inner loop reach the result only
            // through the h updates they fed.
            v = (acc | c) ^ acc & 0x18f;
            int k = c + h;
            int m = Integer.rotateRight(v, acc - k * 391 & 0x1f) - k * 963;
            acc = m ^ (Integer.bitCount(h) ^ m);
        }
        // + binds tighter than ^, so the result is (rotateLeft(h, 1) + acc) ^ v.
        return Integer.rotateLeft(h, 1) + acc ^ v;
    }

    /**
     * Mixes each of the first 32 elements and then sorts the mixed values, so positions no longer
     * match the input elements.
     */
    public int[] mixAndSortInts(int[] xs, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176764922;
        int acc = bits ^ 0xa8937fa;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            // Chooses between changing h and acc or growing state, by comparing acc shifted right
            // by h's low five bits with state.
            if (acc >> (h & 0x1f) <= state) {
                h -= (h >>> (x & 0x1f)) + (Integer.highestOneBit(this.seed) ^ acc);
                acc ^= (h << (this.seed & 0x1f)) - (this.seed + h) * 629;
            } else {
                state += (h + state) * 563;
            }
            for (int j = 0; j < 2; j++) {
                state = this.seed ^ h;
            }
            int seedNow = this.seed;
            acc += (acc | seedNow) ^ acc & 0x6a;
            int k = state ^ Integer.rotateLeft(state, seedNow & 0x1f) + (acc ^ acc);
            // The current element enters here, after state was reset from seed ^ h, so x affects
            // state, the output and later rounds.
            state = k + (x + h + h * k);
            res[idx] = Integer.rotateLeft(h, 24) ^ state ^ acc;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? res[j] > res[best] : res[j] < res[best]) {
                    best = j;
                }
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Returns running differences of packed longs, as mixToLongs does, with different mixing;
     * res[i] depends on all elements 0..i.
     */
    public long[] hashToLongs(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 176764475;
        int acc = reversed ^ 0xa89363b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long prev = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int shift = x & 0x1f;
            acc = (Integer.reverse(h) ^ state) - (acc + (h << shift) - state);
            // + binds tighter than &, so the case is (state + h) & 3, and each of the four values
            // has its own branch.
            switch (state + h & 3) {
                case 0:
                    state -= (state | x) ^ state & 0x3a8 ^ ((h | state) ^ h & 0x266);
                    break;
                case 1: {
                    int p = (this.seed | acc) ^ acc & 0x78;
                    int q = h >>> (state & 0x1f);
                    h ^= p ^ q;
                    break;
                }
                case 2:
                    state -= Integer.bitCount(h) ^ acc;
                    break;
                default:
                    h -= (acc | h) ^ acc & 0x11b;
                    break;
            }
            int k;
            // Compares state xor its bit reversal with h; for example state = 0 gives 0 and takes
            // the first branch when h >= 0.
            if ((Integer.reverse(state) ^ state) <= h) {
                int t = h - ((Integer.reverse(state) ^ h) + (state ^ state));
                k = x + t - (t << shift);
            } else {
                k = (Integer.bitCount(x) ^ state) - (state ^ acc) ^ h;
            }
            h = k - acc * k;
            state = state ^ Integer.rotateLeft(acc, this.seed & 0x1f) ^ h * acc;
            prev -= (long) (Integer.rotateLeft(h, 12) + acc ^ state) << 32 ^ h & 0xffffffffL;
            res[idx] = prev;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, read back to front, under key ^ seed, updating h four times
     * and acc twice per character.
     */
    public int hashTextSeeded(String s, int key) {
        int v = key ^ this.seed;
        int reversed = Integer.reverse(v);
        int h = 176764408;
        int acc = reversed ^ 0xa8935f8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            Integer.bitCount(v);
            int shift = c & 0x1f;
            for (int j = 0; j < 4; j++) {
                h -= (Integer.bitCount(this.seed) ^ acc) - (Integer.reverseBytes(h) ^ acc);
            }
            int k = (Integer.reverseBytes(this.seed) ^ acc) - Integer.rotateLeft(v, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes either subtracts a rotation of v, by the character's low
                // five bits, from acc or shifts acc right.
                if ((Integer.lowestOneBit(this.seed) ^ v) != acc) {
                    acc -= Integer.rotateRight(v, shift);
                } else {
                    // >>= is an arithmetic shift, so a negative acc stays negative.
                    acc >>= acc & 0x1f;
                }
            }
            int seedNow = this.seed;
            int m = k + (((acc | acc) ^ acc & 0x29c) - (v >> (seedNow & 0x1f)));
            int p = m - (acc - m);
            v += acc - p - (p - seedNow);
            h = p ^ seedNow + p - ((v | acc) ^ v & 0xb7);
        }
        return Integer.rotateLeft(h, 11) + acc ^ v;
    }

    /**
     * Takes the greatest common divisor of two positive values built from |a| and |b|, each plus a
     * low byte of a mixed value plus 1, and folds it into a mix of a, b and seed.
     */
    public long combineLongs(int a, int b) {
        int v = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int h = 176764804;
        int acc = reversed ^ 0xa893784;
        int t = acc - Integer.rotateRight(v, acc & 0x1f);
        if (t >> (t & 0x1f) > 176764804) {
            v ^= (v | t) ^ v & 0x37c ^ 176764804 >> (a & 0x1f);
        } else {
            h = 176764804 - (176764804 * t ^ ((t | t) ^ t & 0x2d6));
        }
        int seedNow = this.seed;
        int m = t - (h - seedNow + (h - a));
        int p = m + (h ^ m);
        int q = v ^ (seedNow + h) * 973 + (v + v);
        // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of staying
        // negative; adding at most 256 cannot overflow a long, and both x and y are at least 1.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12, y = 18 gives r = 12, then x = 18, y = 12, r = 6, then x = 12, y =
            // 6, r = 0, leaving x = 6. Because y starts above zero the loop ends with x >= 1.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips the
        // gcd's high 32 bits as well.
        return x ^ (q ^ Integer.rotateLeft(h, 14) - p);
    }

    /**
     * Returns running xors of packed longs whose low halves all equal the constant's low word. The
     * low 32 bits of res[i] are therefore that word when i is even and zero when i is odd, while
     * the high halves come from state and h.
     */
    public long[] foldToLongs(int[] xs) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0xa8937ee;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long prev = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int k = state - (h >> (h & 0x1f));
            for (int r = 0; r < 1; r++) {
                // A single pass that compares k shifted left by 14, with wraparound, against 8 to
                // decide whether h or k changes.
                if (k << 14 >= 8) {
                    h ^= Integer.reverse(x) ^ h;
                } else {
                    k ^= 176764910 - k;
                }
            }
            int t = k - ((h << (k & 0x1f)) - (Integer.lowestOneBit(x) ^ 0xa8937ee)) ^ (0xa8937ee ^ h);
            state = t + Integer.rotateRight(t, t & 0x1f);
            h ^= Integer.rotateLeft(176764910, x & 0x1f) - (x + h);
            prev ^= (long) (Integer.rotateLeft(176764910, 30) ^ state ^ h) << 32 ^ 176764910 & 0xffffffffL;
            res[idx] = prev;
        }
        return res;
    }

    /**
     * Returns running differences of packed longs built from state carried through a four-way
     * switch, a mixing step and three rounds per element.
     */
    public long[] chainToLongs(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 176765091;
        int acc = reversed ^ 0xa8938a3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long prev = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            // Integer.lowestOneBit(0) is 0, so a zero acc makes the case equal h & 3.
            switch ((Integer.lowestOneBit(acc) ^ h) & 3) {
                case 0:
                    acc -= h * x;
                    break;
                case 1:
                    acc = state + state ^ (state ^ state);
                    break;
                case 2:
                    h += state >> (h & 0x1f) ^ (state & 0x3a5 ^ (state | x));
                    break;
                default:
                    state -= (Integer.reverse(acc) ^ h) + (h ^ h);
                    break;
            }
            int seedNow = this.seed;
            int k = (acc + seedNow) * 871 - state * state;
            acc = k - seedNow ^ acc;
            state = acc * k ^ k;
            // Three rounds with step 2, 1, 0; each shifts state right by the element's low five
            // bits, so x changes every round.
            for (int step = 2; step >= 0; step--) {
                state ^= (acc ^ h) - (state >>> (x & 0x1f));
                acc = state - step - (h >> (step & 0x1f));
            }
            prev -= (long) (Integer.rotateLeft(h, 2) + acc ^ state) << 32 ^ h & 0xffffffffL;
            res[idx] = prev;
        }
        return res;
    }

    /**
     * Builds a string of the same length as the first 64 characters, read back to front, with
     * every output character in 32..95. Unlike scrambleText, each character enters state, h and p
     * directly.
     */
    public String scrambleChars(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 176765201;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = state - (h - h - h * h);
            int k = Integer.rotateRight(t, this.seed & 0x1f) - (t >> (this.seed & 0x1f));
            state = t ^ ((h | c) ^ h & 0x288);
            int m = h ^ (Integer.bitCount(h) ^ state) + (this.seed ^ k);
            int p;
            // The branch compares state ^ c with k; the first branch also folds the bit reversal
            // of state and seed into state.
            if ((state ^ c) > k) {
                int r = Integer.reverse(state) ^ state;
                int seedNow = this.seed;
                state ^= r ^ state * seedNow;
                p = k ^ (k << (seedNow & 0x1f)) + (Integer.reverseBytes(seedNow) ^ state);
            } else {
                p = k + state * c;
            }
            h = m ^ m + p - c * state;
            sb.append((char) (((Integer.rotateLeft(h, 23) ^ state ^ p) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches or xs is null. The mixed value is compared, not the element itself, so an element
     * equal to target need not match.
     */
    public int findIndex(int[] xs, int target) {
        int v = seed ^ target;
        int reversed = Integer.reverse(v);
        int h = 176764595;
        int acc = reversed ^ 0xa8936b3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int res = -1;
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int shift = v & 0x1f;
            Integer.rotateRight(v, shift);
            for (int j = 0; j < 4; j++) {
                h -= h << (h & 0x1f);
            }
            int t = v >>> shift;
            v = t ^ (Integer.highestOneBit(t) ^ t);
            h ^= (acc + v) * 661;
            int k = Integer.rotateLeft(acc, seed & 0x1f) ^ v - x;
            int vShift = v & 0x1f;
            if (Integer.rotateRight(h, vShift) > k) {
                h ^= k >>> vShift;
            } else {
                k -= (seed | v) ^ v & 0x22d;
            }
            acc = k + ((h | k) ^ h & 0x398);
            // There is no break, so a later match overwrites an earlier one and the result is the
            // highest matching index.
            if ((Integer.rotateLeft(h, 7) - acc ^ v) == target) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Mixes x with a new IntMixer on every call and then folds the result with seed through one of
     * four branches.
     */
    public int mixValue(int x) {
        int mixed = new IntMixer().mix(x);
        int v = this.seed ^ mixed;
        int acc = Integer.reverseBytes(v) ^ 0xa893835;
        int seedNow = this.seed;
        int h = 176764981 - ((0xa893835 | seedNow) ^ 0x11 ^ v << 21);
        // 211 leaves remainder 3 when divided by 4, so the case equals the low two bits of 3 * (v
        // + mixed); a sum of 1 gives 211 & 3 = 3, the default branch.
        switch ((v + mixed) * 211 & 3) {
            case 0:
                h -= v - seedNow;
                break;
            case 1:
                v ^= (Integer.reverseBytes(v) ^ acc) - (Integer.reverseBytes(acc) ^ v);
                break;
            case 2:
                h -= Integer.bitCount(acc) ^ v;
                break;
            default:
                h -= acc - acc;
                break;
        }
        int seedAfter = this.seed;
        int m = v + (v + seedAfter);
        int p = acc ^ ((acc | h) ^ acc & 0x344);
        return m ^ Integer.rotateLeft(h * seedAfter, 11) - (m - p ^ p + m ^ p);
    }

    /**
     * Returns six counters for the first 64 characters in forward order; each character adds 1 to
     * 4 to one bucket, so the total lies between n and 4n. Null or empty input gives six zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176764603;
        int acc = reversed ^ 0xa8936bb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            switch ((Integer.reverseBytes(c) ^ h) & 3) {
                case 0:
                    state ^= this.seed + acc - Integer.rotateRight(h, c & 0x1f);
                    break;
                case 1:
                    state ^= h ^ h;
                    break;
                case 2:
                    acc ^= h + state;
                    break;
                default:
                    h += (h | h) ^ h & 0x124 ^ state + state;
                    break;
            }
            int seedNow = this.seed;
            int k = state ^ ((acc | seedNow) ^ acc & 0x2a5) - (state - h);
            acc -= c ^ k;
            int m = k ^ (Integer.highestOneBit(seedNow) ^ k);
            state = m ^ h * m;
            // Clearing the sign bit makes the % 6 operand non-negative, so the index stays in
            // 0..5; for example 0x80000007 becomes 7, giving bucket 1.
            buckets[((Integer.rotateLeft(h, 26) - acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last to first, into one long whose high half comes from h and
     * state and whose low half is a fixed constant's low word. Null or empty input returns a value
     * built from seed alone.
     */
    public long chainLongs(long[] xs) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0xa8936d9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = xs[n - 1 - idx];
            // >>> binds tighter than ^, and the cast keeps the low word, so this is low half xor
            // high half: 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int k = state - ((Integer.highestOneBit(this.seed) ^ 0xa8936d9) + 176764633 * h);
            int rounds = 3;
            // rounds takes the values 3, 2, 1, so h is scaled by a different factor in each of the
            // three passes.
            do {
                k += k * 176764633;
                h = h * rounds + (h + 176764633) * 709;
            } while (--rounds > 0);
            h += 176764633 + k ^ (this.seed + k) * 667;
            state = k - (h + 176764633) * 691;
            if ((state ^ folded) != 8) {
                int t = state + (h + folded - ((folded | h) ^ h & 0x246));
                state = t + (Integer.rotateRight(t, t & 0x1f) + 176764633 * t);
            } else {
                h -= Integer.rotateLeft(176764633, 25);
            }
        }
        return (long) (Integer.rotateLeft(176764633, 13) + h ^ state) << 32 ^ 176764633 & 0xffffffffL;
    }

    /**
     * Returns count longs, clamped to 0..64, with v starting from seed ^ count; each value packs a
     * mix into the high half and h into the low half.
     */
    public List<Long> longSeries(int count) {
        int v = seed ^ count;
        int reversed = Integer.reverseBytes(v);
        int h = 176764618;
        int acc = reversed ^ 0xa8936ca;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // 0x3cc has its low two bits clear, so the low two bits of this expression equal those
            // of acc: sel is acc & 3.
            int sel = ((acc | acc) ^ acc & 0x3cc) & 3;
            if (sel == 0) {
                Integer.rotateRight(h, h & 0x1f);
            } else if (sel == 1) {
                Integer.rotateLeft(v, idx & 0x1f);
                Integer.rotateLeft(v, seed & 0x1f);
            } else if (sel == 2) {
                h -= acc * h ^ h << (v & 0x1f);
            }
            // >> binds tighter than ^, so this is (v >> idx) ^ (seed ^ v), shifting by the
            // position in the list.
            acc = v >> (idx & 0x1f) ^ (seed ^ v);
            h ^= (v + v) * 189;
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 3) - acc ^ v) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /**
     * Mixes a, b and seed in one pass. b enters only through v, while a also enters through k, the
     * shift in p and the final bit reversal.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int acc = 0xa893631 ^ Integer.reverse(v);
        int k = (acc | a) ^ acc & 0x33b;
        // k - k is zero, so the first branch runs when k is negative.
        if (k - k > k) {
            v ^= acc * acc;
        } else {
            acc ^= k - acc ^ (v ^ acc);
        }
        int m = acc ^ (v + k) * 201;
        int p = k ^ ((v + m) * 723 ^ k >>> (a & 0x1f));
        return (Integer.reverse(a) ^ v) - (v ^ v) ^ Integer.rotateLeft(p, 27) - m;
    }

    /**
     * Returns running wrapped sums of packed longs: prev starts at 0, and each element adds its
     * packed value after three rounds of mixing.
     */
    public long[] accumulateLongs(int[] xs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176764889;
        int acc = bits ^ 0xa8937d9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long prev = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            for (int j = 0; j < 3; j++) {
                int seedNow = this.seed;
                h -= (acc ^ seedNow) + (state & 0xc8 ^ (state | seedNow));
                state -= acc - seedNow ^ h >>> (state & 0x1f);
            }
            int k = acc + (h ^ h);
            h -= Integer.reverseBytes(k) ^ k;
            int m = k - (state - this.seed);
            // A single pass with step 0; Integer.reverse(0) is 0, so the test is state < m.
            for (int step = 0; step >= 0; step--) {
                if ((Integer.reverse(step) ^ state) < m) {
                    state += (m + state) * 523;
                } else {
                    m += ((this.seed | m) ^ m & 0x29) - (m ^ m);
                }
            }
            acc = ((state | state) ^ state & 0x67) + (h ^ state);
            state ^= h * state;
            // The high half comes from h, state and acc and the low half from h; the long sum
            // wraps on overflow.
            prev += (long) (Integer.rotateLeft(h, 8) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
            res[idx] = prev;
        }
        return res;
    }

    /**
     * Mixes a, b and seed through three rounds in which k either drops by a seed-based amount or m
     * is reflected to base - m.
     */
    public int mixShift(int a, int b) {
        int v = a ^ b ^ this.seed;
        Integer.reverse(v);
        int seedNow = this.seed;
        int base = 353529544 + seedNow;
        int k = v - seedNow ^ v >>> (v & 0x1f);
        int m = base << (k & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Compares k rotated by its own low five bits with k; when the low five bits are zero
            // the rotation leaves k unchanged and m is reflected.
            if (Integer.rotateLeft(k, k & 0x1f) < k) {
                k -= (this.seed + base) * 971;
            } else {
                m = base - m;
            }
        }
        return k ^ Integer.rotateLeft(base, 11) - m;
    }

    /**
     * Hashes the first 64 characters in forward order under key ^ seed; each character enters both
     * entries of parts and the acc update.
     */
    public int hashTextKeyed(String s, int key) {
        int v = key ^ this.seed;
        int reversed = Integer.reverse(v);
        int h = 176764916;
        int acc = reversed ^ 0xa8937f4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int k = (acc + acc) * 943;
            // Chooses v from acc or from k, each shifted right without sign by a masked amount.
            if (((k | acc) ^ k & 0x26a) <= v) {
                v = acc >>> (k & 0x1f);
            } else {
                v = k >>> (this.seed & 0x1f);
            }
            // Both entries include the character, so it sets the two rotation amounts applied to
            // acc below.
            int[] parts = {acc + c, (acc | c) ^ acc & 0xbd};
            for (int j = 0; j < 2; j++) {
                v += Integer.rotateRight(acc, parts[j] & 0x1f);
            }
            int seedNow = this.seed;
            acc = acc - (k + acc) ^ c * v ^ v - seedNow + (v + seedNow);
            h = k - (k >> (seedNow & 0x1f));
        }
        return Integer.rotateLeft(h, 29) + acc ^ v;
    }

    /**
     * Returns count longs, clamped to 0..64; r counts down from n - 1 to 0, so the last element
     * always uses r = 0.
     */
    public List<Long> rollingLongs(int count) {
        int v = seed ^ count;
        int reversed = Integer.reverse(v);
        int h = 176764783;
        int acc = reversed ^ 0xa89376f;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int r = n - 1 - idx;
            acc += Integer.bitCount(r) ^ acc;
            int k = (Integer.reverseBytes(h) ^ acc) - Integer.rotateLeft(h, v & 0x1f);
            int m = (h + acc) * 739 ^ h;
            int p;
            // The sum wraps, so this is not the same as acc <= 0: acc = 1 and r =
            // Integer.MAX_VALUE overflow to a negative sum and take the first branch.
            if (acc + r <= r) {
                k -= ((seed | m) ^ m & 0x1f3) + (Integer.lowestOneBit(r) ^ m);
                p = Integer.rotateLeft(acc, m & 0x1f) ^ ((k | k) ^ k & 0x365);
            } else {
                p = acc * r;
            }
            int t = p ^ k;
            v = t + (m + t - ((r | t) ^ t & 0x3aa));
            h = m ^ (v ^ m);
            res.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) - acc ^ v) << 32 ^ h & 0xffffffffL));
        }
        return res;
    }

    /**
     * Mixes x with seed through two passes, then a branch chosen by comparing a masked form of p
     * with base.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int acc = Integer.reverseBytes(v) ^ 0xa893711;
        int base = v + (176764689 + v);
        int rounds = 2;
        int k;
        // Each pass recomputes k from base and acc, which stay the same, so only the last pass,
        // where rounds is 1 and bitCount(1) is 1, decides k.
        do {
            int mixed = Integer.reverseBytes(base) ^ acc;
            k = mixed + ((Integer.bitCount(rounds) ^ base) + (mixed >>> (base & 0x1f)));
        } while (--rounds > 0);
        int m = Integer.rotateLeft(k, seed & 0x1f) - (k + seed) * 41;
        int shift = m & 0x1f;
        int p = acc ^ Integer.rotateRight(m, shift) + (seed ^ m);
        int q;
        if (((p | p) ^ p & 0x253) > base) {
            m ^= base >> shift ^ m * base;
            q = Integer.bitCount(x) ^ base;
        } else {
            q = base ^ m;
        }
        int w = p ^ q;
        // The inner mask keeps the rotation amount in 0..31; the result is then rotated by 25 and
        // combined with w and base.
        return Integer.rotateLeft(Integer.rotateLeft(base, Integer.rotateRight(w, x & 0x1f) - (m - seed) & 0x1f)
                - (base ^ w), 25) - w ^ base;
    }

    /**
     * Mixes x with seed through three rounds on h, then one of four branches chosen from k and v.
     */
    public int mixOnce(int x) {
        int v = seed ^ x;
        int reversed = Integer.reverse(v);
        int h = 176765202;
        int acc = reversed ^ 0xa893912;
        int k = acc ^ ((v | v) ^ v & 0x355 ^ 176765202 * acc) ^ v - v;
        int rounds = 3;
        do {
            // rounds takes 3, 2, 1; in the else branch h grows by v - rounds.
            if ((seed ^ h) < h) {
                h ^= (k | v) ^ k & 0x163;
            } else {
                h += v - rounds;
            }
        } while (--rounds > 0);
        int m = h + v * v;
        // The low two bits of k ^ v pick the case, and each of the four values has its own branch.
        switch ((k ^ v) & 3) {
            case 0:
                v ^= k * v;
                break;
            case 1:
                k += k - m;
                break;
            case 2:
                v -= (m + k) * 243;
                break;
            default:
                m -= x + k - Integer.rotateLeft(m, m & 0x1f);
                break;
        }
        return Integer.rotateLeft(m, 23) ^ v ^ k;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped and each row may
     * have its own length. Each row is read right to left, and state and acc carry across rows.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176765237;
        int acc = reversed ^ 0xa893935;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col reads the first 16 entries of the row from the last of them
                    // to the first.
                    int x = row[cols - 1 - col];
                    Integer.rotateRight(h, acc & 0x1f);
                    Integer.highestOneBit(this.seed);
                    for (int step = 0; step < 1; step++) {
                        state -= acc * x ^ (acc ^ state);
                        acc = (state + state) * 333 - (acc >>> (this.seed & 0x1f));
                    }
                    h = (acc | acc) ^ acc & 0x208;
                }
            }
        }
        // High half from h, acc and state; low half from h.
        return (long) (Integer.rotateLeft(h, 2) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes x with seed through one of three branches, chosen from the low two bits of v * p,
     * where 2 and 3 share the default, then three rounds that fold p ^ x into k and k into v.
     */
    public int scrambleInt(int x) {
        int v = seed ^ x;
        int acc = 0xa89366f ^ Integer.bitCount(v);
        int k = acc * x;
        int m = acc - ((v ^ acc) - (acc << (seed & 0x1f)));
        int p = m + (v + x - (m - m));
        int rounds = 3;
        switch (v * p & 3) {
            case 0:
                k = Integer.rotateLeft(v, k & 0x1f);
                break;
            case 1:
                v ^= (v | v) ^ v & 0xad ^ (k ^ x);
                break;
            default:
                p -= p - k;
                break;
        }
        do {
            k += p ^ x;
            v ^= (seed | k) ^ k & 0x3bb;
        } while (--rounds > 0);
        return Integer.rotateLeft(k, 1) ^ v ^ p;
    }

    /**
     * Splits the first 64 characters in forward order and returns the pieces as an array. The
     * characters are only appended and never mixed, so cut positions depend on seed and position
     * alone, and the test reads bit 1 instead of bit 0.
     */
    public String[] splitToArray(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 176764955;
        int acc = reversed ^ 0xa89381b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int k = acc - ((state ^ acc) + (state + acc));
            // Four passes, each adding k shifted by h's low five bits minus seed * h to state.
            for (int j = 0; j < 4; j++) {
                state += (k << (h & 0x1f)) - this.seed * h;
            }
            h ^= Integer.rotateLeft(k, state & 0x1f) - (Integer.highestOneBit(this.seed) ^ h);
            int seedNow = this.seed;
            int m = k + (state ^ seedNow ^ h * h);
            acc = m + h ^ (Integer.highestOneBit(seedNow) ^ m);
            cur.append(c);
            if (((Integer.rotateLeft(h, 8) + acc ^ state) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        // Sizing the array to res.size() fills it exactly; an empty string gives a zero-length
        // array.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Groups the first 32 elements, read last to first, into up to seven buckets keyed 0..6, in
     * the order each bucket is first used. Each group stores x ^ acc, not the element itself, and
     * null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 176764992;
        int acc = reversed ^ 0xa893840;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = xs[n - 1 - idx];
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            int seedNow = this.seed;
            int k = h - (rotated + (state >> (seedNow & 0x1f))) ^ acc >>> (seedNow & 0x1f);
            int m = acc - (Integer.highestOneBit(state) ^ state);
            for (int step = 0; step < 1; step++) {
                k = state * m;
            }
            h = k - (m * m ^ (Integer.reverseBytes(this.seed) ^ state));
            acc = m ^ (Integer.bitCount(this.seed) ^ state);
            // Clearing the sign bit keeps the % 7 result in 0..6; for example 0x8000000a becomes
            // 10, giving bucket 3.
            int bucket = ((Integer.rotateLeft(h, 31) - acc ^ state) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created on first use, so every list in the map holds at least one
            // value.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(x ^ acc));
        }
        return groups;
    }

    /**
     * Mixes the first 32 bytes under key ^ seed into an array of the same length. Each byte is
     * sign-extended when used in int arithmetic, which leaves its low five bits, used as a shift,
     * unchanged.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int v = key ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 176764804;
        int acc = reversed ^ 0xa893784;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bytes[idx];
            int k = v - (((acc | v) ^ acc & 0x272) - h * v);
            for (int j = 0; j < 2; j++) {
                // Two passes with j = 0 and 1, each comparing h xor its byte reversal with j to
                // decide whether acc or h changes.
                if ((Integer.reverseBytes(h) ^ h) <= j) {
                    acc ^= acc + acc + (acc - b);
                } else {
                    h ^= (k >>> (k & 0x1f)) + (Integer.bitCount(acc) ^ k);
                }
            }
            h -= h + h - (Integer.reverse(k) ^ acc);
            int m = acc - (Integer.highestOneBit(acc) ^ acc);
            v = k + ((seed + h) * 851 + Integer.rotateRight(h, b & 0x1f));
            acc = (m ^ v) + Integer.rotateRight(v, v & 0x1f);
            // Subtraction binds tighter than &, so the case is (v - acc) & 3, and each of the four
            // values has its own branch.
            switch (v - acc & 3) {
                case 0:
                    acc = v - seed;
                    break;
                case 1:
                    h = (b + acc) * 255;
                    break;
                case 2:
                    h ^= v - b;
                    break;
                default:
                    acc -= seed * h + v * h;
                    break;
            }
            // The cast keeps only the low 8 bits, for example 0x1ff becomes -1.
            res[idx] = (byte) (Integer.rotateLeft(h, 28) + acc ^ v);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read back to front, and returns the pieces as an array; a
     * cut needs bits 1 and 2 of the mixed value to both be zero. Each character rotates h, so the
     * text changes the cut points.
     */
    public String[] splitReversedToArray(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 176765088;
        int acc = bits ^ 0xa8938a0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = state - (state + acc);
            int k = t + t * h;
            Integer.reverseBytes(this.seed);
            // Three passes each xor k with the same acc + h, since neither changes inside the
            // loop.
            for (int j = 0; j < 3; j++) {
                k ^= acc + h;
            }
            state = k ^ ((k | k) ^ k & 0xd5);
            h = (acc | acc) ^ acc & 0x387 ^ Integer.rotateRight(h, c & 0x1f) + (h + this.seed);
            cur.append(c);
            if (((Integer.rotateLeft(h, 23) ^ state ^ acc) & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Mixes x with seed through a constant-based k, then a branch on whether rotating k by x's low
     * five bits leaves it unchanged.
     */
    public int twistInt(int x) {
        int[] parts = new int[2];
        int v = seed ^ x;
        int k = Integer.reverse(v) ^ 0xa8937b2 ^ 176764850 * x;
        parts[0] = k ^ x;
        parts[1] = 176764850 - k;
        // Each pass overwrites v from k alone, so only the last pass, using parts[1], decides v.
        for (int j = 0; j < 2; j++) {
            v = (k ^ k) - (k << (parts[j] & 0x1f));
        }
        int m = 176764850 + (k - x + Integer.rotateRight(176764850, 18));
        int shift = x & 0x1f;
        // The rotation leaves k unchanged when shift is 0, as for x = 32, or when k is 0 or -1;
        // then m is rewritten instead of v.
        if (Integer.rotateLeft(k, shift) == k) {
            m = m - (x * m - (m + m)) ^ k << shift;
        } else {
            v += seed ^ k ^ (m + k) * 503;
        }
        int p = v - ((Integer.highestOneBit(m) ^ v) + (v - k));
        return Integer.rotateLeft(m, 9) - k ^ p;
    }
}
