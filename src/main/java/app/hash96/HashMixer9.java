/*
 * Provides a set of mixing routines: string and integer hashes, pair mixers that fold in a
 * greatest common divisor, splitters that cut a string into chunks, histograms, bucket maps,
 * sorted and prefix-xor arrays, index searches and scalers for doubles. Each method copies seed
 * into local words, runs a fixed sequence of xor, add, multiply, shift and rotate steps over its
 * input, and never assigns any field, so calls can come in any order and none depends on an
 * earlier one. Apart from hashInt, which also runs its input through an IntMixer, a result depends
 * only on the arguments and the value of seed at call time. Inputs are clamped before mixing:
 * strings to 64 characters, arrays to 32 elements, matrices to 16 rows of 16 columns, and a null
 * string or array is treated as empty.
 */
package app.hash96;

import app.hash72.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class HashMixer9 {
    /**
     * Final and set once by the constructor; none of the routines below reads it.
     */
    public final long salt;
    /**
     * Read by every method, often at several points within one call, and written by none of them,
     * so the value it holds during a call fixes that call's result.
     */
    public int seed = 475738;

    public HashMixer9() {
        salt = 372717271L;
    }

    /**
     * Hashes up to the first 64 characters of s from last to first, starting from seedIn xored
     * with seed. Three words v0, v1 and v2 change with each character and are folded together at
     * the end; a null or empty s skips the loop and returns the fold of the starting words.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int v0 = seedIn ^ seed;
        int v1 = Integer.reverse(v0) ^ 0x1637388F;
        int v2 = 0x1637388F;
        String t = s == null ? "" : s;
        int n = t.length();
        // Longer strings are cut to 64 characters, so two strings that share their first 64
        // characters hash the same; for a 100-character string the loop reads indices 63 down to
        // 0.
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            for (int r = 0; r < 3; r++) {
                // The shift distance is v0's low five bits, which is all Java uses for an int
                // shift anyway. When v0 & 31 is 0 the shift is zero and v1 ^ v1 clears v1 to 0 on
                // each of the three passes.
                v1 = v1 ^ (v1 >>> (v0 & 31));
            }
            // Subtraction binds tighter than xor, so this is v2 ^ ((reverseBytes(v2) ^ v2) - (v1
            // << (c & 31))).
            v2 = v2 ^ (Integer.reverseBytes(v2) ^ v2) - (v1 << (c & 31));
            // Under wrapping arithmetic v1 - (v1 - c + r) equals c - r, so the new v1 is the
            // character minus v1 rotated by v2's low five bits.
            v1 = v1 - (v1 - c + Integer.rotateLeft(v1, v2 & 31));
            int w = v0 ^ (((c + v0) * 657) ^ (v2 + seed));
            v0 = w + (((w | v1) ^ (w & 0x1D8)) + seed * v1);
        }
        int out = Integer.rotateLeft(v2, 11) - v1;
        out ^= v0;
        return out;
    }

    /**
     * Returns a long that xors the greatest common divisor of two offset magnitudes of a and b
     * with a scrambled 32-bit word built from a ^ b ^ seed. The int word is sign-extended when
     * xored into the long, so a negative word sets the upper 32 bits of the result.
     */
    public long mixPairEuclid(int a, int b) {
        int mix = a ^ b ^ seed;
        int rev = Integer.reverse(mix) ^ 0x16373935;
        int tmp = Integer.rotateRight(mix, mix & 31) + (rev & 0x16B ^ (rev | 0x16373935));
        for (int k = 4; k > 0; k--) {
            // lowestOneBit(seed) ^ mix differs from mix exactly when seed is nonzero, so seed
            // alone picks the branch for all four passes: a nonzero seed such as the default
            // always subtracts, and seed 0 always takes the xor path.
            if ((Integer.lowestOneBit(seed) ^ mix) != mix) {
                tmp -= (mix + a) * 581 - 372717877 * mix;
            } else {
                tmp = tmp ^ (mix * tmp + (mix + (k - 1)));
            }
        }
        // Addition binds tighter than xor, so this is ((seed * 372717877 + (mix ^ K)) ^ K) with K
        // the same constant on both sides.
        int folded = seed * 372717877 + (mix ^ 0x16373935) ^ 0x16373935;
        int spread = tmp + (372717877 + mix) * 279 - Integer.rotateRight(folded, folded & 31);
        // Triples spread with int wraparound.
        int tripled = spread + (spread + spread);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // +1 makes both operands at least 1, so the loop below never divides by zero and leaves g1
        // at least 1.
        long g1 = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (folded & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (g2 != 0) { long t = g1 % g2; g1 = g2; g2 = t; }
        // Example: entering with g1 = 12 and g2 = 18, the pairs become (18, 12), (12, 6) and (6,
        // 0), so mod is 6.
        long mod = g1;
        // Xor binds looser than the call and the parentheses, so the gcd is xored with mix ^
        // rotateLeft(folded, 25) ^ tripled after sign extension to long.
        long out = mod ^ (mix ^ Integer.rotateLeft(folded, 25) ^ tripled);
        return out;
    }

    /**
     * Maps up to the first 32 elements of in to an array of the same clamped length. Each output
     * word comes from state, h and u, which carry over from element to element, so an earlier
     * input can change every later output while the last input changes only the last output; null
     * gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int h = 372718213;
        int u = Integer.bitCount(state) ^ 0x16373A85;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int shift = h & 31;
            int t1;
            // The first branch runs unless h rotated by its own low five bits happens to equal
            // state.
            if (Integer.rotateLeft(h, shift) != state) {
                t1 = h - (Integer.rotateLeft(state, shift) + (state >> (x & 31)));
            } else {
                t1 = state >>> (u & 31) ^ Integer.rotateLeft(state, 1);
            }
            int t2 = u ^ Integer.lowestOneBit(state);
            // Precedence groups this as state + ((seed | t2) ^ (t2 & 0x151) ^ (t1 + t2)).
            int t3 = state + ((seed | t2) ^ t2 & 0x151 ^ t1 + t2);
            h = t1 - t1 * t3;
            u = t2 - (h - t2);
            // Clearing h's top set bit gives a smaller value only for positive h; for h = 0 both
            // sides are 0, and for negative h the sign bit is cleared, giving a non-negative value
            // above h. The first branch therefore runs exactly when h > 0.
            if ((Integer.highestOneBit(h) ^ h) < h) {
                // u ^ u is 0, so this subtracts rotateRight(u, seed & 31) from u.
                u -= u ^ u ^ Integer.rotateRight(u, seed & 31);
                state = t3 + (t3 + x - x * u);
            } else {
                state = t3 - x * h;
            }
            // The output mixes the three carried words after this element's updates, so out[i]
            // already reflects in[i].
            out[i] = Integer.rotateLeft(h, 26) ^ state ^ u;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s in forward order, starting from seedIn xored with
     * seed. k, h and g form the state, with g fixed for the whole call; null acts as empty.
     */
    public int hashStringReversed(String s, int seedIn) {
        int k = seedIn ^ seed;
        int h = 372717319;
        int g = Integer.reverseBytes(k) ^ 0x16373707;
        String t = s == null ? "" : s;
        int n = t.length();
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Multiplication binds tighter than xor, so m = k ^ (h * c).
            int m = k ^ h * c;
            h += (g + h) * 929;
            // g is not reassigned inside the loop, so the two bits picked by seed & 31 choose the
            // same case for every character of a call.
            switch ((g >>> (seed & 31)) & 3) {
                case 0: {
                    int sum = m + h;
                    m = sum - sum * 361;
                    break;
                }
                case 1: h += (Integer.reverseBytes(c) ^ g) - g * c; break;
                // g ^ g is 0, so this case sets m to zero.
                case 2: m = g ^ g; break;
                // Xoring h with seed ^ h leaves h equal to seed.
                default: h ^= seed ^ h;
            }
            // Groups as m - ((h >>> (m & 31)) ^ (g + m)).
            int w = m - (h >>> (m & 31) ^ g + m);
            // The two w terms cancel, so k becomes reverseBytes(c) ^ (h - seed).
            k = w ^ (Integer.reverseBytes(c) ^ w) ^ h - seed;
        }
        int v = Integer.rotateLeft(h, 30) + g;
        return v ^ k;
    }

    /**
     * Splits up to the first 64 characters of s, read from last to first, into non-empty chunks
     * whose boundaries come from the evolving mix; joining the returned chunks in order gives
     * those characters reversed. Null or empty input gives an empty list.
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int h = 372717761;
        int u = Integer.reverseBytes(state) ^ 0x163738C1;
        String t = s == null ? "" : s;
        int n = t.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            Integer.rotateRight(h, c & 31);
            for (int rep = 0; rep < 3; rep++) {
                u += state + h ^ ((u | h) ^ u & 0x359);
            }
            int w = u - (u * state - h * u);
            state -= state >>> (h & 31);
            h += h * c;
            // w - (w - c) is c, so u carries only the current character into the next step.
            u = w - (w - c);
            cur.append(c);
            // A chunk closes when bits 0 and 2 of the mix are both clear; the character is
            // appended first, so no chunk is empty. A mix ending in binary 1010 gives 1010 & 0101
            // = 0 and closes the chunk.
            if (((Integer.rotateLeft(h, 4) + u ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk, so no character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns of m into a long, skipping null rows and clamping each
     * row's length on its own, so ragged rows are fine. Each row is read from its last clamped
     * column back to its first; null m or zero rows returns the fold of the starting h, u and
     * state.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int h = 372717275;
        int u = Integer.reverseBytes(state) ^ 0x163736DB;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a 20-column row cols is 16, so c = 0..15 reads columns 15 down to 0 and
                // columns 16 to 19 never enter.
                int v = m[r][cols - 1 - c];
                for (int k = 0; k < 2; k++) {
                    // state ^ state is 0, so each pass sets h to h - (seed + h), which is -seed
                    // whatever h held before.
                    h -= state ^ state ^ seed + h;
                }
                int w = h ^ (h ^ v) - (h ^ h);
                h = w - ((v | w) ^ w & 0x13D);
                for (int k = 0; k < 3; k++) {
                    h = u - seed;
                    state -= Integer.rotateRight(u, k & 31);
                }
                state += Integer.rotateLeft(h, u & 31) ^ (seed + u) * 509;
            }
        }
        // Shift and & bind tighter than xor, so the upper 32 bits hold (rotateLeft(h, 30) - u) ^
        // state and the lower 32 hold h; the 0xFFFFFFFFL mask stops a negative h from
        // sign-extending into the upper half.
        return (long) (Integer.rotateLeft(h, 30) - u ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 values as in[i] * scale / den, with scale from 1 to 128 and den =
     * |u| + 1 at least 1. Division by zero cannot occur and each output keeps its input's sign;
     * NaN stays NaN and zero stays zero. The mix reads the low 32 bits of each input's bit
     * pattern.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int h = 372718222;
        int u = Integer.reverse(state) ^ 0x16373A8E;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0, whose
            // low halves are both zero, feed the same ibits.
            int ibits = (int) Double.doubleToLongBits(in[i]);
            // Groups as h ^ (((u + ibits) * 547) ^ (u >> (state & 31))).
            h ^= (u + ibits) * 547 ^ u >> (state & 31);
            int t = u + (ibits ^ state ^ Integer.rotateRight(state, h & 31));
            for (int r = 0; r < 3; r++) {
                if (h + state < t) {
                    h += (h | h) ^ h & 0x249;
                } else {
                    state -= (t >>> (state & 31)) - ((seed | t) ^ t & 0x186);
                }
            }
            // t - t is 0, so u is (seed + h) * 161.
            u = (seed + h) * 161 - (t - t);
            double num = in[i];
            // Addition binds before xor, so (rotateLeft(h, 5) + u) ^ state is masked to 0..127 and
            // shifted to 1..128.
            double scale = ((Integer.rotateLeft(h, 5) + u ^ state) & 0x7F) + 1.0;
            // Converting u to double before abs gives 2147483648.0 for Integer.MIN_VALUE instead
            // of an int that would stay negative.
            double den = Math.abs((double) u) + 1.0;
            // Example: in[i] = 3.0 with scale 64 and u = -7 gives den 8 and y = 24.0.
            double y = num * scale / den;
            out[i] = y;
        }
        return out;
    }

    /**
     * Distributes up to 32 values, visited from the last clamped element back to the first, into
     * keys 0..12 of a LinkedHashMap. Each stored value is x ^ u, not x itself; keys iterate in the
     * order they first appear, and a key that receives nothing has no entry rather than an empty
     * list.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] in) {
        int state = seed;
        int h = 372717715;
        int u = Integer.reverse(state) ^ 0x16373893;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With 40 inputs n is 32, so this visits in[31] down to in[0] and in[32..39] are never
            // read.
            int x = in[n - 1 - i];
            int t = u ^ ((seed | state) ^ state & 0xA7);
            h += Integer.reverseBytes(t) ^ h ^ state + t;
            u = t - (t >>> (state & 31));
            for (int r = 4; r > 0; r--) {
                // Each of the four passes either shrinks u or recomputes state from h and the pass
                // number r, depending on an unsigned shift of u compared against h.
                if (u >>> (state & 31) >= h) {
                    u -= u ^ state ^ Integer.rotateRight(u, h & 31);
                } else {
                    state = h - r + h * h;
                }
            }
            state -= Integer.rotateLeft(state, seed & 31) - h * x;
            switch (Integer.rotateRight(u, seed & 31) & 3) {
                case 0: u = h >> (u & 31); break;
                // state cancels in the xor, so this sets state to reverse(h).
                case 1: state ^= Integer.reverse(h) ^ state; break;
                case 2: u ^= (h + u) * 407 ^ (Integer.bitCount(h) ^ state); break;
                case 3:
                    u = h >> (state & 31);
                    u ^= Integer.reverse(x) ^ state;
                    break;
                default: u = state + x + (state - state);
            }
            // Clearing the sign bit keeps the remainder in 0..12; without it a negative value such
            // as -5 would give -5 % 13 = -5.
            int key = ((Integer.rotateLeft(h, 6) - u ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> bin = buckets.get(key);
            // Lists are created when a key is first hit, so every list in the map holds at least
            // one value.
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(key, bin);
            }
            bin.add(x ^ u);
        }
        return buckets;
    }

    /**
     * Scrambles x with seed over three rounds of y and s, with t computed once from seed and the
     * first y and then reused.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int s = Integer.reverseBytes(y) ^ 0x16373755;
        int t = 0x16373755 ^ ((seed | y) ^ (y & 0x295));
        for (int i = 0; i < 3; i++) {
            // The shift is arithmetic, so a negative y shifts in ones; x's low five bits set the
            // distance on every round.
            y = y ^ ((y >> (x & 31)) - (t + t));
            s = s - (s + y ^ (t * t));
        }
        // Groups as (x | t) ^ (t & 0x395) ^ (y ^ ((t * y) - (s - y))).
        int q = (x | t) ^ t & 0x395 ^ (y ^ t * y - (s - y));
        int u = s + Integer.rotateLeft(q, seed & 31);
        return q ^ Integer.rotateLeft(t, 16) ^ u;
    }

    /**
     * Mixes a, b and seed into one int through four conditional passes over m and m2, then a final
     * fold that also reads a directly.
     */
    public int mixPairSteps(int a, int b) {
        int m = b ^ a ^ seed;
        int m2 = 372717692;
        int t1 = (Integer.bitCount(m) ^ 0x1637387C) - (((m | 0x1637387C) ^ m & 0x316) - (m ^ 0x1637387C));
        for (int i = 4; i > 0; i--) {
            // i runs 4, 3, 2, 1, so lowestOneBit(i) is 4, 1, 2 and 1 on successive passes.
            if ((Integer.lowestOneBit(i) ^ m) < m2) {
                // m - m and t1 ^ t1 are both 0, so this branch subtracts zero from m2.
                m2 -= m - m - (t1 ^ t1);
            } else {
                // Subtracting 0 - seed * t1 adds seed * t1 to m with wraparound.
                m -= m - m - seed * t1;
            }
        }
        int mixed = m2 ^ Integer.reverseBytes(seed) ^ (t1 ^ t1);
        int acc = m + (Integer.rotateLeft(m, mixed & 31) + (m + m) * 841);
        // Groups as (rotateLeft(mixed, 12) - t1) ^ (acc + (a * t1 + ((t1 | acc) ^ (t1 & 0x15D)))).
        return Integer.rotateLeft(mixed, 12) - t1 ^ acc + (a * t1 + ((t1 | acc) ^ t1 & 0x15D));
    }

    /**
     * Scales up to 32 values by the same in[i] * scale / den form as scaleDoubles. Here state, h
     * and u evolve from seed alone, so for a given seed the factor at position i is the same for
     * every input array.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int h = 372717368;
        int u = Integer.reverseBytes(state) ^ 0x16373738;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // The loop runs once with k = 1, so the rotation distance (k - 1) & 31 is 0.
            for (int k = 1; k > 0; k--) {
                h += state >> (seed & 31);
                u += (Integer.reverseBytes(state) ^ h) + Integer.rotateRight(u, (k - 1) & 31);
            }
            // Rotates h by its own low five bits.
            h = Integer.rotateLeft(h, h & 31);
            for (int k = 3; k > 0; k--) {
                // Groups as ((seed | u) ^ (u & 0xE7)) < u, a signed comparison.
                if (((seed | u) ^ u & 0xE7) < u) {
                    h ^= Integer.lowestOneBit(u);
                } else {
                    // u - u is 0, so state gains reverseBytes(h) ^ u.
                    state += u - u + (Integer.reverseBytes(h) ^ u);
                }
            }
            int w = state - (((u | h) ^ u & 0x2D7) - (h + h));
            u = u * w + u * u;
            state = w - ((u | w) ^ u & 0x359);
            double base = in[i];
            double scale = ((Integer.rotateLeft(h, 29) + u ^ state) & 0x7F) + 1.0;
            double den = Math.abs((double) u) + 1.0;
            double y = base * scale / den;
            out[i] = y;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order whose keys are the prefix, the key
     * text and a hex suffix, and whose values are String.valueOf of the input values. The suffix
     * words h and u evolve from seed and entry position only. A null map yields an empty map, a
     * null prefix acts as empty, and null keys or values become the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = Integer.bitCount(seed) ^ 0x16373A73;
        int u = 372718195;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The three parts are rebuilt for each entry from the current h and u; the middle part
            // is always 0.
            for (int part : new int[]{h ^ u, u - u, Integer.rotateLeft(u, seed & 31)}) {
                u += (part + u) * 745 ^ h - part;
            }
            int w = h + ((h | h) ^ h & 0x190);
            // w - (w - u) is u, so h takes u's value.
            h = w - (w - u);
            u ^= Integer.rotateRight(seed, u & 31) + Integer.rotateLeft(u, h & 31);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // becomes ffffffff. When two entries produce the same key, put keeps the later value
            // and the key stays at its first position.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(u, 18) ^ seed ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes up to 32 values in forward order into keys 0..5 of a TreeMap, so iteration runs
     * by ascending key. Each stored value is x ^ u, and unused keys have no entry.
     */
    public Map<Integer, List<Integer>> bucketIntoTreeMap(int[] in) {
        int state = seed;
        int h = 372718045;
        int u = Integer.reverseBytes(state) ^ 0x163739DD;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int current = seed;
            // Groups as (u ^ ((u | state) ^ (u & 0x236))) - ((state - current) ^ (state * state)).
            u = (u ^ ((u | state) ^ u & 0x236)) - (state - current ^ state * state);
            Integer.reverseBytes(current);
            // Multiplies state by seed three times per element, so with seed 0 state becomes 0 and
            // stays 0.
            for (int k = 0; k < 3; k++) { state *= seed; }
            int w = h + (h + u) * 719;
            // Groups as w + ((w >>> (x & 31)) ^ (w >>> (seed & 31))), so x enters h only as a
            // shift distance.
            h = w + (w >>> (x & 31) ^ w >>> (seed & 31));
            // The masked value modulo 6 falls in 0..5.
            int key = ((Integer.rotateLeft(h, 27) + u ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> list = m.get(key);
            if (list == null) { list = new ArrayList<>(); m.put(key, list); }
            list.add(x ^ u);
        }
        return m;
    }

    /**
     * Walks up to 32 positions and returns the index of the last one whose derived word equals q,
     * or -1 when none matches or the input is null or empty. The words h, g and u start from seed
     * ^ q and are updated at each position.
     */
    public int findIndexMixed(int[] in, int q) {
        int h = seed ^ q;
        int g = 372717970;
        int u = Integer.reverse(h) ^ 0x16373992;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int y = in[i];
            for (int k = 2; k > 0; k--) {
                // The rotated h is compared as a signed int, so any negative rotation also takes
                // the first branch.
                if (Integer.rotateLeft(h, seed & 31) <= 8) {
                    u -= (g ^ u) + (g - g);
                } else {
                    h += u - seed + (seed + h) * 171;
                }
            }
            // Groups as (u << (seed & 31)) ^ (h + h).
            int w = u << (seed & 31) ^ h + h;
            u += (u | h) ^ u & 0x13B;
            for (int j = 0; j < 3; j++) {
                h = w >> (seed & 31);
                w += (u ^ j) + (h - seed);
            }
            g = w - ((Integer.reverse(seed) ^ h) - (u + w) * 477);
            // A later match overwrites an earlier one and the loop never stops early, so the last
            // matching index wins.
            if ((Integer.rotateLeft(g, 10) - u ^ h) == q) out = i;
        }
        return out;
    }

    /**
     * Counts up to 64 characters into 16 buckets, adding a weight of 1 to 4 per character, so the
     * bucket totals sum to between n and 4n. A null or empty string gives all zeros.
     */
    public int[] histogram16(String s) {
        int h = Integer.reverseBytes(seed) ^ 0x16373A3B;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            int mixed = h ^ t.charAt(i) * 787;
            // Rotating 0 gives 0, and the loop below keeps u at 0, since 0 & 31 is 0 and 0 >>> 0
            // is 0.
            int u = Integer.rotateRight(0, 27);
            // Groups as mixed - ((seed | mixed) ^ (mixed & 0x37C)).
            int w = mixed - ((seed | mixed) ^ mixed & 0x37C);
            h = w + ((Integer.lowestOneBit(372718139) ^ 0x16373A3B) - (u ^ w));
            Integer.reverseBytes(u);
            for (int j = 0; j < 3; j++) { u += u >>> (u & 31); }
            // Clearing the sign bit keeps the index in 0..15 before % 16.
            int idx = ((Integer.rotateLeft(372718139, 27) + h ^ u) & 0x7FFFFFFF) % 16;
            // (h & 3) + 1 is between 1 and 4, so each character adds at least 1.
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds up to 32 words from h and state, which start from seed, then sorts them with the
     * selection sort below. The order is ascending, or descending when the flag is true; null
     * input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x16373A3C;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] parts = {Integer.highestOneBit(372718140) ^ 0x16373A3C, Integer.bitCount(h) ^ state, (h | state) ^ state & 0x282};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            Integer.lowestOneBit(372718140);
            h = Integer.lowestOneBit(372718140) ^ state;
            out[i] = Integer.rotateLeft(372718140, 23) - h ^ state;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining word and swaps it
        // into position i. For n = 32 this is 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal words as best, and a swap with
                // best == i changes nothing.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from last to first, into 8 buckets with weights 1 to 4
     * taken from u.
     */
    public int[] histogram8(String s) {
        int state = seed;
        int h = 372717779;
        int u = Integer.bitCount(state) ^ 0x163738D3;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int w = u - (Integer.lowestOneBit(state) ^ state);
            switch (((state | state) ^ state & 0x368) & 3) {
                case 0: h += Integer.rotateRight(h, w & 31); break;
                case 1: Integer.rotateRight(state, c & 31); break;
                default: h -= (w >> (w & 31)) - (state >>> (seed & 31)); break;
            }
            // Groups as ((seed + h) * 235) ^ (state + h).
            u = (seed + h) * 235 ^ state + h;
            h += state * h;
            // The masked value modulo 8 gives an index in 0..7.
            int idx = ((Integer.rotateLeft(h, 23) - u ^ state) & 0x7FFFFFFF) % 8;
            buckets[idx] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a long that xors the gcd of two offset magnitudes with a word mixed from a ^ b ^
     * seed. The second operand is always |b| + 237, so b = -3 gives 240.
     */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.rotateRight(x, (Integer.reverse(x) ^ 0x163739EC) + (x + 372718060) & 31);
        // Groups as ((K | x) ^ 0x16C) - (x >> (x & 31)), with the shift reading x's own low five
        // bits.
        int t = ((0x163739EC | x) ^ 0x16C) - (x >> (x & 31));
        // Three rounds, each adding t and t rotated by x's low bits to x before the xor.
        for (int i = 0; i < 3; i++) { x ^= x + t + Integer.rotateLeft(t, x & 31); }
        long g1 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (236) + 1L;
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        long mod = g1;
        // Groups as mod ^ (x ^ (rotateLeft(372718060, 6) + t)), with the int sign-extended to
        // long.
        return mod ^ (x ^ Integer.rotateLeft(372718060, 6) + t);
    }

    /**
     * Distributes up to 32 values, visited from last to first, into keys 0..7 of a TreeMap,
     * storing x ^ u under each key.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] in) {
        int state = seed;
        int h = 372718253;
        int u = Integer.reverseBytes(state) ^ 0x16373AAD;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[n - 1 - i];
            int s = state >>> (x & 31);
            h = (h ^ (s ^ u ^ h - u)) - (u + s);
            // s ^ s is 0, so state becomes s: the previous state shifted right without sign by x's
            // low five bits.
            state = s - (s ^ s);
            // The product wraps, so the signed comparison can go either way for large u or h.
            if ((u + h) * 499 >= u) {
                u += (Integer.reverseBytes(state) ^ u) - ((seed | state) ^ state & 0x23C);
            } else {
                u ^= Integer.rotateRight(h, 1) + ((state | h) ^ state & 0x2F5);
            }
            int key = ((Integer.rotateLeft(h, 18) - u ^ state) & 0x7FFFFFFF) % 8;
            List<Integer> list = res.get(key);
            if (list == null) { list = new ArrayList<>(); res.put(key, list); }
            list.add(x ^ u);
        }
        return res;
    }

    /**
     * Splits up to the first 64 characters of s, in forward order, into non-empty chunks; joining
     * them gives back those characters.
     */
    public List<String> splitChunksAlt(String s) {
        int state = seed;
        int h = 372717656;
        int u = Integer.reverse(state) ^ 0x16373858;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // state ^ state is 0, so j is h - (seed + h) * 119.
            int j = h + ((state ^ state) - (seed + h) * 119);
            u = u - ((state | u) ^ state & 0x174) - (j + state);
            for (int m = 2; m > 0; m--) {
                // Two passes multiply state by the character code and mix in u, so each character
                // enters state twice.
                state = state * c + ((u | state) ^ u & 0x35A);
                j += (Integer.lowestOneBit(state) ^ u) + (j - (m - 1));
            }
            h = j + ((Integer.lowestOneBit(j) ^ u) - (u ^ u));
            state += Integer.rotateRight(u, u & 31) - (u + h);
            cur.append(c);
            // & 6 tests bits 1 and 2: a mix ending in binary 1001 closes the chunk and one ending
            // in 0010 does not.
            if (((Integer.rotateLeft(h, 2) + u ^ state) & 6) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Hashes up to 16 by 16 cells of m into a long, skipping null rows and reading each row from
     * its last clamped column back. After each cell a case picked by two bits of state applies one
     * more update.
     */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int h = 372717542;
        int u = Integer.reverse(state) ^ 0x163737E6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads columns right to left within the 16-column clamp, the same layout as
                // hashMatrix.
                int v = m[r][cols - 1 - c];
                int w = state ^ (state + state) * 53;
                // u loses reverse(v) ^ u, so the cell value enters with its bits mirrored.
                u -= Integer.reverse(v) ^ u;
                int z = w + Integer.rotateRight(h, w & 31);
                state = z + (u >> (u & 31) ^ (u + seed) * 817);
                h = state + v - (state >>> (v & 31));
                switch (((state | state) ^ state & 0x3D) & 3) {
                    case 0: h = Integer.lowestOneBit(seed) ^ u; break;
                    case 1: u = (Integer.lowestOneBit(state) ^ state) + seed * h; break;
                    case 2: u += (Integer.reverse(state) ^ u) - (v ^ u); break;
                    case 3: state = Integer.rotateLeft(u, state & 31) + (v + h) * 867; break;
                    default: state -= h + state ^ ((h | u) ^ h & 0x3DB);
                }
            }
        }
        // Upper 32 bits hold (rotateLeft(h, 18) - u) ^ state and the lower 32 hold h, masked so
        // its sign does not spread upward.
        return (long) (Integer.rotateLeft(h, 18) - u ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed into one int. A rare branch taken when a rotation of z equals 17 changes
     * z and w, then four passes fold z and q.
     */
    public int mixPairWide(int a, int b) {
        int x = b ^ a ^ seed;
        int r = Integer.reverse(x) ^ 0x16373713;
        int z = 372717331 + (((r | 0x16373713) ^ r & 0x17F) + (r + x));
        int w;
        // The first branch runs only when z rotated right by r's low five bits is exactly 17.
        if (Integer.rotateRight(z, r & 31) == 17) {
            z -= (r ^ a) + Integer.rotateRight(x, x & 31);
            w = Integer.bitCount(x) ^ r;
        } else {
            w = x + x * a;
        }
        int sq = w + w * w;
        // a's low five bits serve as both a shift and a rotation distance for sq and r.
        int shift = a & 31;
        int q = sq >>> shift ^ Integer.rotateRight(sq, shift);
        for (int i = 4; i > 0; i--) {
            // Groups as z -= (z - q) ^ (r ^ a).
            z -= z - q ^ (r ^ a);
            q = z - seed ^ ((z | (i - 1)) ^ z & 0x24);
        }
        // z - z is 0, so the rotation acts on z itself.
        return Integer.rotateLeft(z + (z - z), 30) - (r - (r >>> shift)) ^ q;
    }

    /**
     * Counts up to 64 characters, in forward order, into 12 buckets with weights 1 to 4 from u's
     * low two bits.
     */
    public int[] histogram12(String s) {
        int state = seed;
        int h = 372717616;
        int u = Integer.reverse(state) ^ 0x16373830;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            h -= state >>> (seed & 31);
            // Groups as u - (u ^ c ^ (u - h)).
            int mixed = u - (u ^ c ^ u - h);
            int folded = mixed - (Integer.bitCount(c) ^ mixed ^ (seed ^ mixed));
            u = folded ^ (Integer.bitCount(folded) ^ h);
            for (int k = 2; k > 0; k--) {
                // Groups as ((state | k) ^ (state & 0x72)) <= state; the first branch doubles
                // state and adds c.
                if (((state | k) ^ state & 0x72) <= state) {
                    state += state + c;
                } else {
                    h = (state + state) * 709 + Integer.rotateLeft(h, k & 31);
                }
            }
            // The masked value modulo 12 lands in 0..11, matching the bucket array length.
            int idx = ((Integer.rotateLeft(h, 11) ^ state ^ u) & 0x7FFFFFFF) % 12;
            buckets[idx] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 by 16 cells of m into a long, skipping null rows and reading each row left
     * to right. A case picked by two bits of reverse(state) ^ state applies one extra update per
     * cell.
     */
    public long hashMatrixSum(int[][] m) {
        int state = seed;
        int h = 372717874;
        int u = Integer.reverseBytes(state) ^ 0x16373932;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int z = state + (Integer.lowestOneBit(seed) ^ h);
                // Subtraction binds before xor and z - z is 0, so w equals h.
                int w = h ^ z - z;
                // u ^ u is 0, so state becomes z.
                state = z ^ (u ^ u);
                // The arithmetic shift keeps u's sign, and its own low five bits set the distance.
                u >>= u & 31;
                h = w * state + w;
                for (int k = 2; k > 0; k--) {
                    // (u ^ h) equals h exactly when u is 0.
                    if ((u ^ h) == h) {
                        u ^= Integer.rotateRight(state, h & 31);
                    } else {
                        state -= seed ^ h;
                    }
                }
                switch ((Integer.reverse(state) ^ state) & 3) {
                    case 0: u += Integer.rotateRight(state, u & 31); break;
                    case 1: u = h - v - Integer.rotateLeft(state, u & 31); break;
                    case 2: h ^= (v + h) * 781; break;
                    case 3: u ^= (seed ^ h) + (state + state); break;
                    default: state ^= Integer.bitCount(state);
                }
            }
        }
        // Upper 32 bits hold (rotateLeft(h, 20) - u) ^ state and the lower 32 hold h.
        return (long) (Integer.rotateLeft(h, 20) - u ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into non-empty chunks and
     * returns them as an array. A chunk closes when the mix's low three bits are all zero.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int h = 372717430;
        int u = Integer.reverseBytes(state) ^ 0x16373776;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int shift = c & 31;
            h ^= (h ^ u) + Integer.rotateLeft(state, shift);
            int w = state ^ state * seed;
            int z = u + (u + w) * 77;
            // Groups as ((w + seed) * 59) & 3, giving a case from 0 to 3.
            switch ((w + seed) * 59 & 3) {
                case 0: w -= (w + z) * 247 + (z ^ h); break;
                case 1: h += z * w; break;
                case 2: z ^= (Integer.highestOneBit(seed) ^ z) - (seed ^ w); break;
                default: w ^= (h >> shift) + (z + c) * 253;
            }
            state = w + h * seed;
            u = z - ((z + state) * 35 - (seed + state));
            cur.append(c);
            int mix = Integer.rotateLeft(h, 29) - u ^ state;
            if ((mix & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized exactly to the list, so toArray fills it and returns it.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 values as in[i] * scale / den, with scale in 1..128 and den at least 1. The
     * mix reads the low 32 bits of each input's bit pattern.
     */
    public double[] scaleDoublesWide(double[] in) {
        int state = seed;
        int h = 372718167;
        int u = Integer.reverseBytes(state) ^ 0x16373A57;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            for (int k = 2; k > 0; k--) {
                // The first branch runs unless (state + h) * 639 wraps to exactly h.
                if ((state + h) * 639 != h) {
                    state -= (h ^ x) - (Integer.reverse(seed) ^ h);
                } else {
                    u += (state ^ (k - 1)) - (h + h);
                }
            }
            // Groups as (u ^ (h * x)) + (bitCount(x) ^ state).
            u = (u ^ h * x) + (Integer.bitCount(x) ^ state);
            h = (h ^ ((state | h) ^ state & 0x336)) + u + ((u | state) ^ u & 0x1F9);
            double den = Math.abs((double) u) + 1.0;
            // Rotation, xor and mask give 0..127, then + 1.0 gives a factor in 1..128.
            double y = in[i] * (((Integer.rotateLeft(h, 3) ^ state ^ u) & 0x7F) + 1.0) / den;
            out[i] = y;
        }
        return out;
    }

    /**
     * Hashes x by first passing it through a new IntMixer's mixValue, then folding seed, a
     * four-entry parts array and one conditional step into an int.
     */
    public int hashInt(int x) {
        int[] parts = new int[4];
        int mixed = new IntMixer().mixValue(x);
        int k = seed ^ mixed;
        int r = 0x163737D6 ^ Integer.reverse(k);
        int acc = 745435052 - mixed;
        int joined = acc | r;
        parts[0] = acc & 0x16F ^ joined;
        parts[1] = Integer.rotateRight(k, seed & 31);
        // The chained assignment stores r ^ k in both parts[2] and pair.
        int pair = parts[2] = r ^ k;
        // Groups as joined ^ (r & 0x319).
        parts[3] = joined ^ r & 0x319;
        // Each of the four rounds adds a part, r and (k + acc) * 65, so each round depends on the
        // previous acc.
        for (int i = 0; i < 4; i++) acc += parts[i] + r + (k + acc) * 65;
        int w = r - (acc + acc + pair);
        // Signed comparison of a wrapped sum; either branch can run.
        if (k + w < mixed) {
            int scaled = (acc + mixed) * 189;
            acc = scaled - ((scaled | k) ^ scaled & 0x2E3);
        } else {
            w = acc & 0x86 ^ (acc | w);
        }
        int mix = acc - acc * seed - Integer.rotateLeft(w, seed & 31);
        // k ^ k cancels, so the result is bitCount(w) ^ rotateLeft(mix, 15) ^ w.
        return Integer.bitCount(w) ^ k ^ k ^ Integer.rotateLeft(mix, 15) ^ w;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from the
     * running mix, so equal strings at different positions can land on different keys. Keys keep
     * first-seen order; null elements count as "" with a suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int h = 372717907;
        int u = Integer.reverseBytes(state) ^ 0x16373953;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            // A null element contributes 0 where other strings contribute their hashCode.
            int k = x == null ? 0 : x.hashCode();
            int j = state ^ ((h | u) ^ h & 0x359);
            for (int r = 4; r > 0; r--) {
                j = Integer.rotateRight(j, k & 31);
                u += h * u + (h ^ u);
            }
            u += seed + j;
            int w = h ^ (Integer.reverse(k) ^ h) + Integer.rotateLeft(u, seed & 31);
            if ((Integer.reverse(seed) ^ w) != w) {
                state = j - (Integer.rotateLeft(u, j & 31) + (w << (u & 31)));
            } else {
                state = j + (seed + u);
            }
            h = w ^ (state + state) * 989;
            // & 0x1F limits the suffix to 0..31, printed as "0" to "1f", so " ab " with suffix 10
            // gives "aba". Since suffix length varies, "a" with suffix 0x11 and "a1" with suffix
            // 0x1 both give "a11", and their counts merge.
            String nk = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) - u ^ state) & 0x1F);
            Integer c = out.get(nk);
            // The first occurrence stores 1 and later ones add 1.
            out.put(nk, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns a long that xors the gcd of two offset magnitudes with a word mixed from a ^ b ^
     * seed. A two-bit case picks one update to u or mix before the rotation.
     */
    public long mixPairRotate(int a, int b) {
        int mix = a ^ b ^ seed;
        int u = 372718241;
        int s = Integer.bitCount(mix) ^ 0x16373AA1;
        int state = seed;
        int t;
        // Groups as ((s | state) ^ (s & 0x17E)) != mix.
        if (((s | state) ^ s & 0x17E) != mix) {
            t = s + ((mix | s) ^ mix & 0x129 ^ state * s);
            u = -139410873;
        } else {
            t = s + mix * mix;
        }
        int w = t * u;
        switch (w & 3) {
            case 0: u = t << (mix & 31); break;
            case 1: u ^= u + mix; break;
            case 2: u -= mix >>> (u & 31) ^ w; break;
            // This case changes mix itself, so rot below uses u + u rather than the xor of the
            // inputs.
            default: mix = u + u;
        }
        // u | u is u, so v is u ^ (u & 0x3DC).
        int v = (u | u) ^ u & 0x3DC;
        int rot = Integer.rotateLeft(mix, u & 31);
        // Both operands are at least 1 after widening and + 1, so the gcd loop never divides by
        // zero.
        long x = Math.abs((long) a) + (rot & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        while (y != 0) { long tmp = x % y; x = y; y = tmp; }
        long g = x;
        // Groups as g ^ (rot ^ (rotateLeft(u, 28) - v)).
        return g ^ (rot ^ Integer.rotateLeft(u, 28) - v);
    }

    /**
     * Scales up to 32 values as in[i] * scale / den, mixing the low 32 bits of each input into u
     * after state is set.
     */
    public double[] scaleDoublesShift(double[] in) {
        int state = seed;
        int h = 372718020;
        int u = Integer.bitCount(state) ^ 0x163739C4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            int p = h ^ (u >> (seed & 31)) + (h - seed);
            int q = u + (((state | u) ^ state & 0x2DB) - Integer.rotateRight(p, u & 31));
            // The loop body runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int left;
                int right;
                // Holds at least when p & 31 is 0 or q is 0; otherwise the shifted q usually
                // differs.
                if (q << (p & 31) == q) {
                    left = state ^ Integer.bitCount(state);
                    right = (q + p) * 807;
                } else {
                    left = p >>> (seed & 31);
                    right = p << (q & 31);
                }
                state = left ^ right;
            }
            // state - state is 0, so w is p - (p ^ q).
            int w = p - ((p ^ q) - (state - state));
            h = w - (w + q) * 457;
            u = q ^ h * state + (x + h);
            // h doubles on each of three passes, ending at eight times its value with wraparound,
            // and state drops by h shifted after each doubling.
            for (int k = 3; k > 0; k--) {
                h += h;
                state -= h >> (state & 31);
            }
            double den = Math.abs((double) u) + 1.0;
            double y = in[i] * (((Integer.rotateLeft(h, 26) - u ^ state) & 0x7F) + 1.0) / den;
            out[i] = y;
        }
        return out;
    }

    /**
     * Scales up to 32 values with the same in[i] * scale / den form. State, h and u evolve from
     * seed alone, so the factor at each position is fixed for a given seed.
     */
    public double[] scaleDoublesSimple(double[] in) {
        int state = seed;
        int h = 372718063;
        int u = Integer.reverseBytes(state) ^ 0x163739EF;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int w = u - (state + h) * 557;
            int twice = w + w;
            Integer.rotateLeft(w, state & 31);
            // The xored value does not change inside the loop, so three xors equal one: h ends as
            // h ^ rotateRight(w, seed & 31) ^ twice.
            for (int k = 0; k < 3; k++) { h ^= Integer.rotateRight(w, seed & 31) ^ twice; }
            u = (h >> (h & 31)) - w * state;
            // Groups as state ^= (h | state) ^ (h & 0x3D).
            state ^= (h | state) ^ h & 0x3D;
            double den = Math.abs((double) u) + 1.0;
            double y = in[i] * (((Integer.rotateLeft(h, 25) ^ state ^ u) & 0x7F) + 1.0) / den;
            out[i] = y;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells of m into a long, reading each row left to right and skipping
     * null rows.
     */
    public long hashMatrixRotate(int[][] m) {
        int state = seed;
        int h = 372717778;
        int u = Integer.reverseBytes(state) ^ 0x163738D2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int rot = Integer.rotateRight(state, h & 31);
                int t = h ^ (rot ^ ((h | seed) ^ h & 0x2D0));
                // Groups as t ^ ((state * state) + (t >>> (t & 31))) ^ ((u - v) + (state ^ seed));
                // the cell value enters through u - v.
                h = t ^ state * state + (t >>> (t & 31)) ^ u - v + (state ^ seed);
                // Groups as u ^ (rotateRight(h, h & 31) + (reverseBytes(state) ^ h)).
                int w = u ^ Integer.rotateRight(h, h & 31) + (Integer.reverseBytes(state) ^ h);
                Integer.bitCount(h);
                for (int k = 0; k < 4; k++) { h ^= state + state ^ w - w; }
                u = w - ((seed + w) * 141 ^ Integer.rotateRight(state, w & 31));
            }
        }
        // Upper 32 bits hold rotateLeft(h, 13) ^ state ^ u and the lower 32 hold h.
        return (long) (Integer.rotateLeft(h, 13) ^ state ^ u) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces one int for each of up to 32 positions from the carried words state, h and u, which
     * start from seed.
     */
    public int[] transformIntsShift(int[] in) {
        int state = seed;
        int h = 372717762;
        int u = Integer.bitCount(state) ^ 0x163738C2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            state -= Integer.rotateLeft(u, u & 31) ^ h - u;
            u ^= Integer.bitCount(h) ^ state;
            for (int k = 0; k < 4; k++) {
                // Shifting state by its own low bits and comparing signed; for state = 0 or a zero
                // distance the comparison holds.
                if (state << (state & 31) <= state) {
                    h += seed + state;
                } else {
                    u ^= seed + h - ((h | k) ^ h & 0x25D);
                }
            }
            for (int j = 1; j > 0; j--) {
                // h - h is 0, so the first branch runs exactly when u is negative.
                if (h - h > u) {
                    state += (Integer.lowestOneBit(h) ^ h) + ((h | u) ^ h & 0x2CF);
                } else {
                    // j is 1 here, so the shift distance is 0 and state drops by h - 2u.
                    state -= (h >>> ((j - 1) & 31)) - (u + u);
                }
            }
            int w = h - h * state;
            h = w - ((w | u) ^ w & 0x1AF);
            out[i] = Integer.rotateLeft(h, 31) ^ state ^ u;
        }
        return out;
    }

    /**
     * Returns running xor sums: out[i] is the xor of the 64-bit words made at positions 0..i, so
     * out[0] is the first word and each later entry differs from the one before by exactly the new
     * word.
     */
    public long[] prefixHashes(int[] in) {
        int state = seed;
        Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int h = 372718015;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int shift = h & 31;
            // Arithmetic shift of h by its own low bits minus seed * h.
            int w = (h >> shift) - seed * h;
            switch (h - h & 3) {
                case 0: h ^= state ^ state; break;
                case 1: w = w * h + (state >> shift); break;
                default: state ^= state >>> (state & 31);
            }
            state -= w;
            int z = w + (w - state ^ state * state);
            // The input enters only through its lowest set bit, so 12 and 4 (both with lowest bit
            // 4) contribute the same y, and 0 contributes 0.
            int y = z + (Integer.lowestOneBit(x) ^ z);
            // The upper 32 bits of the new word are rotateLeft(h, 10) ^ state ^ y and the lower 32
            // are h, masked against sign extension.
            acc ^= (long) (Integer.rotateLeft(h, 10) ^ state ^ y) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds up to 32 words from in and the carried state, h and u, then sorts them with the
     * selection sort below.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int state = seed;
        int h = 372717575;
        int u = Integer.reverseBytes(state) ^ 0x16373807;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 2; k > 0; k--) {
                int twice = h + h;
                // k is 2 then 1, so the test compares twice first with 1 and then with 0.
                if (twice >= k - 1) {
                    u -= h << (state & 31);
                } else {
                    state = twice * 237;
                }
            }
            // Only x's lowest set bit enters p; the full x enters later through h.
            int p = state ^ Integer.lowestOneBit(x);
            int w = u - (p >> (u & 31));
            for (int j = 3; j > 0; j--) {
                p ^= h << (h & 31);
                h += (w + j) * 249 ^ h * w;
            }
            u = (w ^ Integer.reverseBytes(w)) - Integer.rotateRight(p, seed & 31);
            // Groups as ((p | u) ^ (p & 0x117)) ^ ((x + u) * 175).
            h = (p | u) ^ p & 0x117 ^ (x + u) * 175;
            state = p + (p >> (h & 31));
            out[i] = Integer.rotateLeft(h, 12) - u ^ state;
        }
        // Selection sort as in sortInts: the strict comparison keeps the earliest of equal words,
        // and at most 496 comparisons run for 32 elements.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales up to 32 values as in[i] * scale / den. State, h and u evolve from seed alone, so
     * each position's factor is fixed for a given seed.
     */
    public double[] scaleDoublesMix(double[] in) {
        int state = seed;
        int h = 372718111;
        int u = Integer.bitCount(state) ^ 0x16373A1F;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // u cancels in the xor, so w is reverse(state).
            int w = u ^ (Integer.reverse(state) ^ u);
            u = w + (((w | seed) ^ w & 5) + (state + h) * 39) - h * h;
            // Groups as ((state | u) ^ (state & 0x24A)) ^ (seed + u).
            h = (state | u) ^ state & 0x24A ^ seed + u;
            if (((state | state) ^ state & 0x1AD) != u) {
                state ^= u - h;
            } else {
                state = (u >>> (h & 31)) + (u << 1);
            }
            double den = Math.abs((double) u) + 1.0;
            double y = in[i] * (((Integer.rotateLeft(h, 31) - u ^ state) & 0x7F) + 1.0) / den;
            out[i] = y;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into non-empty chunks,
     * cutting when bit 1 of the mix is clear, and returns them as an array.
     */
    public String[] splitToArrayAlt(String s) {
        int state = seed;
        int h = 372718236;
        int u = Integer.reverse(state) ^ 0x16373A9C;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // u ^ u is 0, so h is xored with the negation of h shifted right arithmetically by
            // seed's low bits.
            h ^= (u ^ u) - (h >> (seed & 31));
            Integer.rotateRight(u, state & 31);
            for (int k = 0; k < 2; k++) { u -= Integer.highestOneBit(state) ^ h ^ seed * state; }
            // u | u is u, so the last term is u ^ (u & 0x90).
            state = state + (Integer.lowestOneBit(c) ^ u) + ((u | u) ^ u & 0x90);
            cur.append(c);
            if (((Integer.rotateLeft(h, 1) ^ state ^ u) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last of up to 32 positions whose derived word equals q, or -1 if
     * none does.
     */
    public int findIndexShift(int[] in, int q) {
        int h = seed ^ q;
        int g = 372718004;
        int u = Integer.reverse(h) ^ 0x163739B4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = u ^ h >>> (u & 31);
            // h += g - h sets h to g.
            h += g - h;
            int z = g - (g >>> (x & 31) ^ h * h);
            Integer.rotateLeft(h, z & 31);
            Integer.reverseBytes(h);
            // Four rounds, each xoring z with (reverseBytes(z) ^ z) plus h shifted by seed's low
            // bits.
            for (int k = 0; k < 4; k++) { z ^= (Integer.reverseBytes(z) ^ z) + (h >>> (seed & 31)); }
            g = z - ((x | w) ^ w & 0x4D);
            u = w - (((seed | h) ^ h & 0x161) + (g + h));
            // A later match overwrites an earlier one, so the highest matching index is returned.
            if ((Integer.rotateLeft(g, 19) + u ^ h) == q) { out = i; }
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into non-empty chunks, cutting after
     * any character whose mix has bit 0 clear.
     */
    public List<String> splitChunksRotate(String s) {
        int state = seed;
        int h = 372717737;
        int u = Integer.reverse(state) ^ 0x163738A9;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int w = u + ((h ^ u) - state * u);
            for (int k = 0; k < 3; k++) {
                w = (seed + h) * 77 - (state ^ h);
                h ^= w - h;
            }
            int z = h - (Integer.bitCount(seed) ^ w);
            u = w ^ Integer.reverse(seed) ^ state * w;
            // Groups as ((z + z) * 679) & 3 to select the case.
            switch ((z + z) * 679 & 3) {
                case 0: state ^= seed * u; break;
                case 1: u -= (z + c) * 791 ^ (u ^ c); break;
                case 2: z = Integer.highestOneBit(c) ^ state; break;
                default: state -= (z | u) ^ z & 0x282;
            }
            h = z - Integer.rotateRight(u, u & 31);
            // Groups as state += (h | c) ^ (h & 0x1A2), so each character enters state directly.
            state += (h | c) ^ h & 0x1A2;
            cur.append(c);
            if (((Integer.rotateLeft(h, 7) ^ state ^ u) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds up to 32 words from in and carried state, h and u, then sorts them with a selection
     * sort.
     */
    public int[] sortIntsWide(int[] in, boolean descending) {
        int state = seed;
        int h = 372717901;
        int u = Integer.reverseBytes(state) ^ 0x1637394D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = state + ((u >>> (seed & 31)) + (u >>> (u & 31)));
            for (int k = 3; k > 0; k--) {
                // The product wraps before the signed comparison with u.
                if ((seed + u) * 475 <= u) {
                    u = (h + h) * 865;
                } else {
                    w ^= (u + w) * 817 + (u + k) * 727;
                }
            }
            int z = u + (Integer.rotateLeft(u, x & 31) - (h - seed));
            state = w - ((z | h) ^ z & 0x165 ^ (Integer.reverseBytes(h) ^ w));
            h -= Integer.bitCount(state) ^ z;
            u = z - ((state + z) * 139 ^ seed + h);
            for (int j = 3; j > 0; j--) {
                state -= u - h;
                // On the last pass j - 1 is 0, so u ends this loop at 0 and the output word is
                // rotateLeft(h, 12) ^ state.
                u = h * (j - 1) - u * (j - 1);
            }
            out[i] = Integer.rotateLeft(h, 12) ^ state ^ u;
        }
        // Selection sort as in sortInts: ascending unless descending is true, with ties resolved
        // to the earliest position.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running xor sums of one 64-bit word per input, so out[i] ^ out[i - 1] is the word
     * made at position i.
     */
    public long[] prefixHashesAlt(int[] in) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int h = 372718012;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int m = h + x;
            int w;
            // Signed comparison of h - state against x, both wrapping.
            if (h - state > x) {
                h += m ^ x;
                w = state - ((m + state) * 697 ^ state >>> (x & 31));
            } else {
                w = state ^ (Integer.reverse(x) ^ state) - (seed ^ h);
            }
            for (int k = 0; k < 2; k++) {
                // m + k equals 9 only in rare cases; otherwise m grows by m - x - rotateRight(h, x
                // & 31).
                if (m + k != 9) {
                    m += m - x - Integer.rotateRight(h, x & 31);
                } else {
                    int z = Integer.bitCount(m) ^ m;
                    m = m & 0x89 ^ (seed | m) ^ z;
                }
            }
            // Rotates h by m's low five bits.
            h = Integer.rotateRight(h, m & 31);
            state = w ^ h;
            // The upper 32 bits of the word are (rotateLeft(h, 20) + m) ^ state and the lower 32
            // are h.
            acc ^= (long) (Integer.rotateLeft(h, 20) + m ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns a long that xors the gcd of two offset magnitudes with a word mixed from a ^ b ^
     * seed.
     */
    public long mixPairXor(int a, int b) {
        int mix = a ^ b ^ seed;
        int g = 372718162;
        int r = Integer.reverseBytes(mix) ^ 0x16373A52;
        int m2 = mix + 372718162;
        for (int i = 4; i > 0; i--) {
            g ^= ((m2 | a) ^ m2 & 0x202) - (Integer.bitCount(seed) ^ m2);
            r ^= Integer.highestOneBit(seed);
        }
        int x = r + Integer.rotateLeft(m2, g & 31);
        for (int j = 0; j < 2; j++) {
            // j is 0 then 1, so the tests are m2 >= 0 and then m2 - 1 >= 1, both signed.
            if (m2 - j >= j) {
                x += (Integer.bitCount(g) ^ x) - (g - seed);
            } else {
                x ^= x << (seed & 31);
            }
        }
        // Groups as x - (((x | m2) ^ (x & 0x51)) - seed * x).
        int q = x - (((x | m2) ^ x & 0x51) - seed * x);
        // Both operands are at least 1, so the gcd loop terminates without dividing by zero.
        long g1 = Math.abs((long) a) + (m2 & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (g & 0xFF) + 1L;
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        // Groups as g1 ^ (m2 ^ (rotateLeft(g, 12) + q)).
        return g1 ^ (m2 ^ Integer.rotateLeft(g, 12) + q);
    }

    /**
     * Splits up to the first 64 characters, in forward order, into non-empty chunks, cutting
     * whenever bit 0 of the mix is clear.
     */
    public List<String> splitChunksShift(String s) {
        int state = seed;
        int h = 372717722;
        int u = Integer.bitCount(state) ^ 0x1637389A;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            state ^= u >> (h & 31) ^ (state ^ h);
            // Groups as (u - c) & 3, so the character picks the case together with u.
            switch (u - c & 3) {
                case 0: state = Integer.reverse(u) ^ u; break;
                // u ^ u is 0, so u drops by h * u.
                case 1: u += (u ^ u) - h * u; break;
                default: h -= h + state + (state - u);
            }
            int k = h ^ (u + u) * 447;
            h = k - (((state | k) ^ state & 0x2DA) - Integer.rotateRight(state, state & 31));
            for (int j = 2; j > 0; j--) {
                state -= u + c - Integer.rotateLeft(u, state & 31);
                u ^= (u >>> (j & 31)) - (seed ^ h);
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 21) - u ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into non-empty chunks,
     * cutting when the mix's low three bits are zero. u is rebuilt from h and the character at
     * each step.
     */
    public List<String> splitChunksXor(String s) {
        int state = seed;
        int h = 0x1637398D ^ Integer.reverseBytes(state);
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int u = h + c;
            state ^= (Integer.lowestOneBit(h) ^ h) + (h + state);
            // h - u equals -c here, so the case depends only on the character: for 'A' (65), -65 &
            // 3 is 3 and the default runs.
            switch (h - u & 3) {
                case 0: h += (state ^ c) + (h - seed); break;
                case 1: u += (Integer.lowestOneBit(h) ^ h) + (h >>> (c & 31)); break;
                default: state ^= state - state + (h ^ h);
            }
            // Groups as h ^= ((state >> (seed & 31)) - (reverse(c) ^ u)).
            h ^= (state >> (seed & 31)) - (Integer.reverse(c) ^ u);
            cur.append(c);
            if (((Integer.rotateLeft(u, 10) + h ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns a long that xors the gcd of two offset magnitudes of a and b with a word built from
     * a ^ b ^ seed in a fixed chain of steps.
     */
    public long mixPairMod(int a, int b) {
        int mix = b ^ a ^ seed;
        int x = Integer.bitCount(mix) ^ 0x163739D5;
        // Groups as mix ^ ((mix - a) - (372718037 + mix) * 755).
        int m1 = mix ^ mix - a - (372718037 + mix) * 755;
        // m1 ^ m1 is 0, so m2 is -m1 * seed.
        int m2 = (m1 ^ m1) - m1 * seed;
        int m3 = m1 + (m2 ^ seed);
        // Groups as m3 ^ ((m3 - seed) - (x + a)).
        int t1 = m3 ^ m3 - seed - (x + a);
        int d1 = m2 - (m2 ^ x);
        long g1 = Math.abs((long) a) + (t1 & 0xFF) + 1L;
        // The low bytes of t1 and d1 offset the magnitudes, so both operands are at least 1.
        long g2 = Math.abs((long) b) + (d1 & 0xFF) + 1L;
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        long modv = g1;
        modv = modv ^ (t1 ^ Integer.rotateLeft(d1, 14) ^ x);
        return modv;
    }

    /**
     * Mixes a, b and seed into one int through a short fixed chain and one conditional step.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int s = Integer.bitCount(x) ^ 0x1637378D;
        int t1 = (372717453 + a) * 71 + (x - a);
        int u1 = s + (372717453 >> (s & 31)) - ((t1 | a) ^ t1 & 0x256);
        int shift = u1 & 31;
        int u2 = 372717453 + (t1 - a ^ Integer.rotateRight(u1, shift));
        // u2 ^ u2 is 0, so u3 equals seed.
        int u3 = seed ^ u2 ^ u2;
        for (int i = 1; i > 0; i--) {
            int step = i - 1;
            // The loop runs once with step 0, so the test is 0 <= u1: the rotate branch runs when
            // u1 is non-negative, and otherwise t1 becomes u1 - (t1 + u3).
            if (t1 * step <= u1) {
                t1 += Integer.rotateLeft(t1, shift);
            } else {
                t1 = u1 - step - (t1 + u3);
            }
        }
        return Integer.rotateLeft(u3, 1) ^ t1 ^ u1;
    }

    /**
     * Returns the index of the last of up to 32 positions whose derived word equals q, or -1; the
     * words start from seed ^ q.
     */
    public int findIndexXor(int[] in, int q) {
        int h = seed ^ q;
        int g = 372717367;
        int u = Integer.reverseBytes(h) ^ 0x16373737;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = u - ((h ^ g) - (h + seed));
            switch ((g + g) * 893 & 3) {
                case 0: h += seed * g; break;
                case 1: h = Integer.rotateRight(h, h & 31); break;
                case 2: g ^= (g + x) * 897; break;
                default: g += (g ^ w) + (h << (w & 31));
            }
            u = w + (g - h) - (seed + h);
            // Signed comparison of h ^ g against g decides which of g and u is updated.
            if ((h ^ g) > g) {
                g = u >> (u & 31) ^ Integer.rotateRight(h, h & 31) ^ Integer.reverseBytes(u);
            } else {
                u += u - x;
            }
            h -= (Integer.reverse(u) ^ u) - (Integer.highestOneBit(g) ^ g);
            // Groups as ((rotateLeft(g, 17) - u) ^ h) == q; a later match replaces an earlier one.
            if ((Integer.rotateLeft(g, 17) - u ^ h) == q) { out = i; }
        }
        return out;
    }

    /**
     * Fills 8 buckets over n steps, where n is the length of s capped at 64, adding a weight of 1
     * to 4 at each step from the carried state, h and u.
     */
    public int[] histogram8Alt(String s) {
        int state = seed;
        int h = 372717720;
        int u = Integer.reverse(state) ^ 0x16373898;
        String t = s == null ? "" : s;
        int n = t.length(); if (n > 64) n = 64;
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            state = state + u ^ (h ^ Integer.reverse(u));
            // state | state is state, so each pass sets state to (state & 0x227) ^ (state * u).
            for (int k = 0; k < 2; k++) { state ^= (state | state) ^ state & 0x227 ^ state * u; }
            int shift = state & 31;
            h = Integer.rotateRight(state, shift) + u * state - ((seed | state) ^ state & 0x320);
            for (int j = 4; j > 0; j--) {
                // Four passes either fold state into h or set u to state squared, by a signed
                // comparison of h + j with state.
                if (h + j > state) h = (h + state) * 947 + (u >> shift);
                else u = state * state;
            }
            // state - state is 0, so u becomes h * h.
            u = h * h - (state - state);
            // The masked value modulo 8 gives a bucket in 0..7.
            int idx = ((Integer.rotateLeft(h, 9) ^ state ^ u) & 0x7FFFFFFF) % 8;
            buckets[idx] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x and seed into one int; a two-bit case from (mix + seed) * 609 picks one final update
     * to u or h.
     */
    public int mixIntRotate(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x1637381D;
        int u = k + (r - seed);
        int shift = u & 31;
        int w = r >>> shift;
        // Groups as 372717597 + ((w << (x & 31)) ^ rotateLeft(372717597, shift)).
        int h = 372717597 + (w << (x & 31) ^ Integer.rotateLeft(372717597, shift));
        int mix = w - ((Integer.reverseBytes(seed) ^ u) + (u + u));
        switch ((mix + seed) * 609 & 3) {
            case 0: u -= seed + u ^ (Integer.reverse(mix) ^ h); break;
            case 1: u ^= mix + h; break;
            default: h -= (Integer.reverse(mix) ^ h) + (u - u); break;
        }
        return Integer.rotateLeft(h, 11) ^ u ^ mix;
    }

    /**
     * Returns the index of the last of up to 32 positions whose derived word equals q, or -1; h
     * starts at seed ^ q and u from its byte reversal.
     */
    public int findIndexRotate(int[] in, int q) {
        int h = seed ^ q;
        int g = 372717574;
        int u = Integer.reverseBytes(h) ^ 0x16373806;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 2; k > 0; k--) {
                int step = k - 1;
                // step is 1 then 0, so the tests are g - 1 < 1 and then g < 0, both signed.
                if (g - step < step) {
                    u -= u >> (g & 31) ^ g * h;
                } else {
                    u = h * g;
                }
            }
            int rot = Integer.rotateLeft(g, g & 31);
            int w = Integer.rotateRight(h, x & 31) ^ rot;
            // Groups as (u | x) ^ (u & 0x104), so h is rebuilt from u and the input.
            h = (u | x) ^ u & 0x104;
            g = w + (h - w ^ w >> (w & 31));
            if ((Integer.rotateLeft(g, 21) ^ h ^ u) == q) { out = i; }
        }
        return out;
    }

    /**
     * Mixes x and seed into one int through three derived terms and two conditional passes.
     */
    public int mixIntSteps(int x) {
        int[] terms = new int[3];
        int m = x ^ seed;
        int h = 372718252;
        int u = Integer.reverseBytes(m) ^ 0x16373AAC;
        int v = Integer.rotateRight(u, m & 31) ^ ((m | u) ^ m & 0x3AC);
        terms[0] = v + v;
        terms[1] = (u | 0x16373AAC) ^ u & 0x317;
        terms[2] = (372718252 + v) * 739;
        // Each pass overwrites h, so h ends as bitCount(terms[2]) ^ u.
        for (int k = 0; k < 3; k++) h = Integer.bitCount(terms[k]) ^ u;
        for (int k = 0; k < 2; k++) {
            // When u - v equals h, h is xored with 2u; otherwise u is xored with h - seed.
            if (u - v == h) { h ^= u + u; } else { u ^= h - seed; }
        }
        int w = (h + u) * 903;
        // Groups as (v + (u - seed)) ^ ((((w | w) ^ (w & 0x298)) - (reverseBytes(seed) ^ u))) ^
        // (rotateLeft(w, 25) + u).
        return v + (u - seed) ^ ((w | w) ^ w & 0x298) - (Integer.reverseBytes(seed) ^ u)
                ^ Integer.rotateLeft(w, 25) + u;
    }

    /**
     * Maps up to 32 bytes to an array of the same clamped length; x and d carry between bytes, so
     * each output depends on the bytes before it as well as its own. Null input gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] in, int q) {
        int x = q ^ seed;
        Integer.bitCount(x);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int d = 372718217;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            Integer.rotateRight(x, x & 31);
            int t;
            int k = 3;
            // The body runs three times as k counts 3, 2, 1, and since it always runs at least
            // once, t is assigned before its use below.
            do {
                t = (x | x) ^ x & 0x129;
                x += Integer.highestOneBit(seed) ^ t ^ t * t;
            } while (--k > 0);
            // b is sign-extended, so byte 0xFF takes part as -1.
            x += t << (d & 31) ^ t + b;
            d = Integer.rotateLeft(x, t & 31) - (x + b) * 275;
            // For a negative byte, b & 31 still gives 0..31; -1 gives a shift of 31.
            int w = t + (t >> (b & 31) ^ seed * t);
            // The cast keeps only the low 8 bits, so an int ending in 0x1FF becomes the byte -1.
            out[i] = (byte) (Integer.rotateLeft(d, 11) - w ^ x);
        }
        return out;
    }
}
