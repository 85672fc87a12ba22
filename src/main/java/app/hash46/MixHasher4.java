/*
 * Deterministic integer mixers keyed by the public, mutable seed field. Each method starts its
 * local variables from seed, fixed constants and its arguments. The array, string and matrix
 * routines then walk their input one element at a time, carrying those variables from one element
 * to the next. No method assigns seed or keeps anything between calls, so, apart from what
 * IntTransform.apply returns, equal seed and input give equal results. Results come back as
 * arrays, lists, maps, printable strings, or a long packed from two 32-bit halves.
 */
package app.hash46;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * Deterministic integer mixing routines. Every routine caps its input
 * (32 array elements, 64 characters, 16x16 matrix cells) before mixing.
 */
public final class MixHasher4 {

    /**
     * Every method reads this as its starting state, and many also use seed & 0x1f as a shift
     * distance. It is public and not final, so assigning it between calls changes every later
     * result; no method here writes it.
     */
    public int seed = 954440;
    public final long marker;

    /**
     * Only marker is assigned here; seed keeps its field initializer until a caller overwrites it.
     */
    public MixHasher4() {
        marker = 45315092L;
    }

    /**
     * Produces one long per input element as a running chain: out[i] is out[i-1] minus a packed
     * step value, starting from 0. Changing one element therefore changes that position and every
     * later one. A null array gives an empty result, and int overflow wraps silently, so no step
     * can throw.
     */
    public long[] mixToLongs(int[] arr) {
        final int maxLen = 32;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315175;
        int y = reversed ^ 0x2b37467;
        int n = arr == null ? 0 : Math.min(arr.length, maxLen);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // ^ binds looser than & and +, so this adds (y | state) ^ (y & 0x2b9) to y; every (a |
            // b) ^ a & mask term in this class groups the same way.
            y += (y | state) ^ y & 0x2b9;
            // The 0x1f mask keeps the rotation distance in 0..31, which Integer.rotateRight would
            // use anyway. The trailing ^ value applies to the whole difference, so the element
            // enters z last.
            int z = x - (Integer.rotateRight(state, state & 0x1f) + (x + y)) ^ value;
            state += (state + z) * 53 + ((z | state) ^ z & 0xa5);
            int w = z + (Integer.rotateRight(state, z & 0x1f) + (state ^ y));
            // When the masked expression exceeds w, state += w - state leaves state equal to w,
            // even with wraparound; otherwise w is rebuilt from y and state.
            if (((seed | w) ^ w & 0x3df) > w) {
                state += w - state;
            } else {
                w = Integer.reverseBytes(y) ^ state ^ state - 1;
            }
            x = w - (state ^ y);
            // The high half comes from rotated x, y and state, and the low half is x masked to its
            // unsigned 32 bits. Without the 0xffffffffL mask, a negative x would sign-extend and
            // flip all the high bits; x = -2 would XOR 0xFFFFFFFF into the high half.
            chain -= (long) (Integer.rotateLeft(x, 1) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Turns each input byte into one output byte, while k (key ^ seed), x and y change at every
     * position. An output byte therefore depends on the key, the seed, its own byte and all
     * earlier bytes. The output length equals the capped input length, and null gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);
        byte[] out = new byte[n];
        int k = key ^ seed;
        int x = 45315965;
        int y = Integer.bitCount(k) ^ 0x2b3777d;
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic, so a byte of -1 acts as 0xFFFFFFFF in
            // (k | v) and in k + v.
            byte v = in[i];
            x -= y - x + x * y;
            // r keeps the two low bits and picks one of four cases; if (k | v) ^ (k & 0x234) ends
            // in binary 10, case 2 runs.
            int r = ((k | v) ^ k & 0x234) & 3;
            switch (r) {
                case 0 -> y ^= (seed + k) * 763 ^ k * x;
                // Groups as (k + v) ^ (x << (v & 0x1f)), so the shift distance is the byte's low
                // five bits.
                case 1 -> y += k + v ^ x << (v & 0x1f);
                case 2 -> x += x << (seed & 0x1f) ^ (k ^ x);
                default -> x = y * y - (k - y);
            }
            int z = (y ^ Integer.lowestOneBit(k)) + (x + v);
            // The four-element array is built once, before the loop, from the k and x of that
            // moment, so the changes to k inside the loop do not alter the later elements. The
            // value k - seed appears twice and is applied twice.
            for (int j : new int[] { k * k, k - seed, k - seed, (k + x) * 785 }) {
                k -= (j | k) ^ k & 0x8d;
            }
            // z - (z + z) leaves y equal to -z.
            y = z - (z + z);
            k += v ^ x;
            // The cast keeps only the low eight bits, so output bytes span the full -128..127
            // range.
            out[i] = (byte) (Integer.rotateLeft(x, 18) + y ^ k);
        }
        return out;
    }

    /**
     * A single pass with no loop. The input enters through x = seed ^ input, directly in z, and
     * through its highest one bit in u, which is 0 for input 0.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x2b376e8;
        int z = 0x2b376e8 ^ Integer.rotateRight(45315816, seed & 0x1f) - (45315816 - input);
        int w = x - ((Integer.reverse(y) ^ z) + ((x | y) ^ x & 0x80));
        int u = z + (Integer.highestOneBit(input) ^ w);
        // Precedence makes this w ^ u ^ (Integer.rotateLeft(u, 4) + y).
        return w ^ u ^ Integer.rotateLeft(u, 4) + y;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so each piece
     * holds characters in reverse order and joining the pieces gives the reversed prefix. For
     * "abc" the walk sees c, b, a, and one possible result is ["cb", "a"]. Null or empty input
     * gives an empty list, and no piece is ever empty.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 45315123;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int y = Integer.bitCount(ch) ^ x;
            for (int j = 0; j < 4; j++) {
                // True for j = 0; for larger j it is false only when state + j wraps past
                // Integer.MAX_VALUE. With state = Integer.MAX_VALUE and j = 1 the sum is
                // Integer.MIN_VALUE, so the else branch runs.
                if (state + j >= state) {
                    // XORing state into itself cancels, leaving state equal to Integer.reverse(y).
                    state ^= Integer.reverse(y) ^ state;
                } else {
                    x += x + y;
                }
            }
            x += (state >>> (y & 0x1f)) - (y + ch) * 955;
            int z = y ^ y * ch + Integer.rotateRight(state, seed & 0x1f);
            state = Integer.rotateRight(z, z & 0x1f) + x * ch;
            cur.append(ch);
            // A cut follows the current character when the low three bits of the mixed value are
            // all zero; the character was appended first, so it ends the piece.
            if (((state ^ Integer.rotateLeft(x, 30) + z) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Only a non-empty remainder is added, so input that ends right after a cut adds no empty
        // piece.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 items under derived keys: the trimmed item followed by one or two hex digits
     * from a value masked to 0..31 (toHexString gives "0" through "1f"). Equal keys add up, so two
     * items that trim to "a" and both get the suffix "7" yield "a7" -> 2. A null item counts as
     * hash 0 with an empty prefix. LinkedHashMap keeps the keys in first-seen order.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 45315601;
        int y = reversed ^ 0x2b37611;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int r = 0; r < 2; r++) {
                int shift = state & 0x1f;
                int z = state + ((x >> shift) + Integer.rotateRight(state, shift));
                state = z ^ (z << (seed & 0x1f)) - (x + y);
            }
            int w = state ^ (state * x ^ (state + y) * 817);
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                x += x + w ^ (Integer.bitCount(y) ^ x);
            }
            // This replaces the state built by the rounds above; those rounds still shape x and y,
            // which carry forward.
            state = Integer.reverseBytes(hash) ^ y;
            String raw = items[i];
            // The suffix comes from the untrimmed hashCode but the prefix is trimmed, so " a" and
            // "a" share a prefix yet may get different suffixes.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ state) & 0x1f);
            // A missing key starts at 1 and an existing count is incremented, so duplicates
            // accumulate instead of overwriting.
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Emits count longs, where count is seedIn clamped to 0..64: -3 gives an empty list, 5 gives
     * five values and 1000 gives 64. seedIn also starts x through seed ^ seedIn, so it sets both
     * the length and the content.
     */
    public List<Long> expandToLongs(int seedIn) {
        int x = seed ^ seedIn;
        int reversed = Integer.reverse(x);
        int y = 45315390;
        int z = reversed ^ 0x2b3753e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < count; i++) {
            // back runs from count - 1 down to 0, so one position gets a different term under
            // different counts.
            int back = count - 1 - i;
            if ((Integer.highestOneBit(y) ^ y) > x) {
                y -= (z + z) * 807;
                z = z + back - (z - x);
            } else {
                y -= (seed | x) ^ x & 0x2b0 ^ y + y;
            }
            int w = z - ((Integer.highestOneBit(x) ^ x) - z * x);
            x = x >> (x & 0x1f) ^ x * w;
            z = w - (y + x) - (Integer.reverse(back) ^ y);
            Integer.reverseBytes(x);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                y -= (seed + x) * 477 - (Integer.lowestOneBit(y) ^ x);
            }
            // The high half is the mixed value and the low half is y's unsigned bits; the mask
            // stops a negative y from flipping the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return out;
    }

    /**
     * Maps each input int to one output int. x, y and state carry between elements, so out[i]
     * depends on in[0] through in[i]. The input enters only through x = y + y - v * u and from
     * there reaches both the output and the next element. Null gives an empty array.
     */
    public int[] mixInts(int[] in) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);
        int[] out = new int[n];

        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315872;
        int y = bits ^ 0x2b37720;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = state & 0x1f;
            int z = (y - (Integer.rotateRight(y, shift) + (y + y)) ^ Integer.highestOneBit(x)) - (state + state) * 823;
            int w = state - (z << shift);
            // Three rounds count r down from 2; z ^ z is zero, so z becomes (z + w) * 781, and w
            // absorbs the new z minus r.
            for (int r = 2; r >= 0; r--) {
                z = (z + w) * 781 + (z ^ z);
                w += (x >>> (seed & 0x1f)) + (z - r);
            }
            int u = w + (Integer.highestOneBit(seed) ^ x);
            y = z + (x + z ^ (z + u) * 193);
            x = y + y - v * u;
            state = u + (y + u) * 353;
            out[i] = Integer.rotateLeft(x, 26) + y ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, front to back. Each long is reduced to an int by
     * XORing its high and low halves, so 0x0000000100000002 folds to 3, and only that folded int
     * reaches y. Null or empty input skips the loop and returns the packing of the starting x, y
     * and state.
     */
    public long mixLongs(long[] seq) {
        final int maxLen = 32;
        int n = seq == null ? 0 : Math.min(seq.length, maxLen);

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315629;
        int y = reversed ^ 0x2b3762d;

        for (int i = 0; i < n; i++) {
            long v = seq[i];
            // state * state can wrap negative, so the branch follows the wrapped product, not the
            // true square.
            if (state * state >= x) {
                state ^= x + state;
                x += Integer.reverse(state) ^ state;
            } else {
                x = (y | y) ^ y & 0x39d;
            }
            int z = y - ((x ^ x) + ((seed | x) ^ x & 0x4d));
            // Each round sets x to t plus a rotation of state, since x -= x - t - r leaves t + r;
            // z meanwhile absorbs z + x.
            for (int t = 0; t < 4; t++) {
                z ^= z + x;
                x -= x - t - Integer.rotateRight(state, z & 0x1f);
            }
            int w = z - state;
            int u = z + (w ^ w);
            int q = u ^ u * seed;
            // Only the folded value of v enters, after q has been mixed from z and seed.
            y ^= q ^ seed * q ^ (int) (v ^ v >>> 32);
        }
        return (long) (Integer.rotateLeft(x, 8) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows by 16 columns into a packed long, visiting rows top to bottom and
     * cells left to right. Null rows are skipped, and a ragged row contributes its own length up
     * to 16. state, x and y carry across rows.
     */
    public long hashMatrixLong(int[][] m) {
        final int rowCap = 16, colCap = 16;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45316046;
        int y = reversed ^ 0x2b377ce;

        int r = m == null ? 0 : Math.min(m.length, rowCap);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, colCap);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // The three terms are captured from y, state, v and x before the loop subtracts
                // them, so the loop's changes to state do not alter t.
                int[] t = {
                        y ^ state,
                        y << (state & 0x1f),
                        (v + x) * 693
                };
                for (int k = 0; k < t.length; k++)
                    state -= t[k] + x;
                int z = seed * state;
                int w = z ^ z >> (y & 0x1f);
                for (int k = 0; k < 4; k++) {
                    // w - w is zero, so state is 0 on each pass and y grows by y minus the masked
                    // term.
                    state = w - w;
                    y += state + y - ((y | k) ^ y & 0x14);
                }
                x = (w & 0x245 ^ (w | state)) - (state + state);
            }
        }
        // The high half mixes rotated x, state and y; the low half is x's unsigned bits.
        return (long) (Integer.rotateLeft(x, 29) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315753;
        int y = bits ^ 0x2b376a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // state - x can wrap, so the test uses the wrapped difference, not the true distance.
            if (state - x < 31) {
                y = y - (state + folded + (y + y) * 579) ^ x >>> (state & 0x1f);
            } else {
                int shift = state & 0x1f;
                x += Integer.rotateRight(x, shift) + (y >>> shift);
            }
            int z = state ^ (y << (x & 0x1f) ^ x * y);
            int w = x | x;
            state = z ^ (x & 0x3ad ^ w) - (Integer.lowestOneBit(z) ^ x);
            y += w ^ x & 0x30d;
            int u = x ^ state * x;
            // u ^ u is zero, so this branch runs when u is non-negative and the else branch when u
            // is negative.
            if ((u ^ u) <= u) {
                y ^= Integer.rotateRight(u, folded & 0x1f) + ((seed | y) ^ y & 0x2de);
            } else {
                state += Integer.rotateLeft(y, seed & 0x1f) + (y ^ u);
            }
            x = u + (u * seed + (Integer.bitCount(seed) ^ state));
        }
        return (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same packing as hashLongs, but it walks the capped values from last to first: for {a, b, c}
     * the order is c, b, a. The cap keeps the first 32 elements, and those are then walked in
     * reverse.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315255;
        int y = bits ^ 0x2b374b7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                int z = state + x * x;
                state = z - (Integer.reverseBytes(j) ^ z ^ x << (j & 0x1f));
            }
            y = Integer.rotateLeft(y, 7) ^ (int) (v ^ v >>> 32);
            int w = state >>> (x & 0x1f) ^ (x ^ x) ^ (int) (v ^ v >>> 32);
            // w - w is zero, so this branch runs exactly when x is zero or negative.
            if (w - w >= x) {
                y ^= seed * x;
                state = w ^ w + w;
            } else {
                state = w - (x + w) * 787;
            }
            // Doubles x and adds seed at each element, wrapping on overflow.
            x += seed + x;
        }
        return (long) (Integer.rotateLeft(x, 21) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Another last-to-first fold. x is recomputed from state at the start of each step, so only
     * state and y carry information from one element to the next, and the final x comes from the
     * last step.
     */
    public long hashLongsReversedAlt(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315983;
        int y = reversed ^ 0x2b3778f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int shift = state & 0x1f;
            int z = y + Integer.rotateRight(state, shift);
            x = state * state - (seed ^ state);
            for (int t = 0; t < 3; t++) {
                // state ^ state is zero, so each of the three rounds subtracts state ^ z from z.
                z -= (state ^ state) + (state ^ z);
            }
            int w;
            // The first branch runs only when the rotated z equals exactly 17.
            if (Integer.rotateRight(z, x & 0x1f) == 17) {
                x -= Integer.rotateRight(z, shift) + x * z;
                w = Integer.rotateLeft(x, shift) ^ state * x;
            } else {
                w = z + state + (x - x);
            }
            int u = state ^ w;
            state = u ^ (u - folded ^ (Integer.reverseBytes(x) ^ z));
            y = z + state;
        }
        return (long) (Integer.rotateLeft(x, 30) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like expandToLongs, it emits count0 clamped to 0..64 values, but x starts from the unclamped
     * count0, so inputs 64 and 100 both give 64 values, starting from different x.
     */
    public List<Long> expandSequence(int count0) {
        int count = Math.min(64, Math.max(0, count0));
        List<Long> out = new ArrayList<>();

        int x = this.seed ^ count0;
        int reversed = Integer.reverse(x);
        int y = 45315290;
        int z = reversed ^ 0x2b374da;

        for (int i = 0; i < count; i++) {
            x += this.seed * x ^ (y ^ i);
            int w = y ^ Integer.rotateRight(x, x & 0x1f);
            z += (w | this.seed) ^ w & 0x2ec ^ z - i;
            // The case comes from the low two bits of bitCount(seed) ^ z; cases 1 and 2 change
            // only w, and cases 0 and 3 change x.
            switch ((Integer.bitCount(this.seed) ^ z) & 3) {
                case 0 -> x ^= z * z + Integer.rotateRight(w, z & 0x1f);
                case 1 -> w = (z >> (z & 0x1f)) - Integer.rotateLeft(w, i & 0x1f);
                // w -= w + w leaves -w.
                case 2 -> w -= w + w;
                default -> {
                    x = w + z;
                    x ^= Integer.rotateLeft(w, w & 0x1f);
                }
            }
            // Both steps are fixed before the loop, so the updates to w inside it do not change
            // them.
            int[] steps = { x - z, (seed + w) * 89 };
            for (int k = 0; k < 2; k++) {
                w ^= seed + z + (steps[k] + w) * 127;
            }
            // u folds w with w shifted by seed's low five bits; y then folds u with u shifted by
            // u's own low five bits.
            int u = w ^ w >>> (seed & 0x1f);
            y = u ^ u >> (u & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return out;
    }

    /**
     * Scales each double by (k + 1) / (|y| + 1), where k is seven mixed bits in 0..127 and y is
     * the running mixed int. The factor is positive, so signs are kept, and zero, infinity and NaN
     * stay zero, infinity and NaN. For 2.0 with k = 3 and y = -3 the output is 2.0 * 4 / 4 = 2.0.
     */
    public double[] mixDoubles(double[] seqIn) {
        final int maxLen = 32;
        int n = seqIn == null ? 0 : Math.min(seqIn.length, maxLen);
        double[] out = new double[n];

        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315898;
        int y = bits ^ 0x2b3773a;

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; those bits are zero for both
            // 1.0 and 0.0, so the mixer sees the same di for them.
            int di = (int) Double.doubleToLongBits(seqIn[i]);
            int z = x - (seed + y) * 521;
            int w = y + (y >> (y & 0x1f));
            x = z - w;
            for (int t = 0; t < 4; t++) {
                int u = x + (x >> (seed & 0x1f));
                x = u + (seed ^ u);
            }
            y = w ^ w - di + Integer.rotateLeft(x, state & 0x1f);
            // state << (y & 0x1f) can overflow negative and then compare below y.
            if (state << (y & 0x1f) <= y) {
                state -= Integer.rotateRight(x, seed & 0x1f);
                x -= (seed | state) ^ state & 0x36;
            } else {
                state -= Integer.reverse(seed) ^ state;
            }
            // Converting y to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of leaving it negative, so the denominator is at least 1.
            out[i] = seqIn[i] * (((Integer.rotateLeft(x, 31) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Same scaling as mixDoubles, with the denominator taken from the running x; state and x are
     * the only values carried between elements.
     */
    public double[] mixDoublesB(double[] in) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x2b37698;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int z = (x + 45315736) * 91 ^ (x ^ 0x2b37698);
            // The rotated state's low two bits choose the case: 0 mixes in the value's bits, 1
            // adjusts z, and 2 or 3 move state instead.
            switch (Integer.rotateLeft(state, z & 0x1f) & 3) {
                case 0 -> z ^= 45315736 + bits + state * bits;
                case 1 -> z -= (0x2b37698 | state) ^ 0x288;
                default -> state -= Integer.rotateLeft(45315736, seed & 0x1f) ^ 45315736 << (state & 0x1f);
            }
            x = z ^ ((state | 0x2b37698) ^ state & 0x33b) - seed * 45315736;
            state ^= 45315736 - bits ^ (x + x) * 617;
            out[i] = in[i] * (((Integer.rotateLeft(45315736, 23) ^ state ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Only the low five bits of each double's pattern enter the mixing, as a rotation and shift
     * distance; the value itself reaches the output only through the final multiply. Two inputs
     * that share those five bits take the same mixing step from the same prior state.
     */
    public double[] mixDoublesC(double[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315432;
        int y = reversed ^ 0x2b37568;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int shift = (int) Double.doubleToLongBits(in[i]) & 0x1f;
            int z = state ^ Integer.rotateRight(x, shift);
            int w;
            if ((x ^ seed) < y) {
                x -= y * y + (y << (seed & 0x1f));
                w = y - (x * x - (z + x) * 395);
            } else {
                w = y ^ x << (x & 0x1f);
            }
            int u = x + (((z | w) ^ z & 0x182) - (x >> shift));
            int zShift = z & 0x1f;
            int rotated = Integer.rotateLeft(z, zShift);
            x = u ^ (Integer.rotateLeft(w, zShift) ^ rotated);
            // Four rounds that either shrink w by its own rotation or grow z by a rotation of x,
            // chosen by comparing a rotation of x with z; x does not change inside the loop.
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateLeft(x, x & 0x1f) <= z) {
                    w -= Integer.rotateRight(w, w & 0x1f);
                } else {
                    z += Integer.rotateRight(x, w & 0x1f);
                }
            }
            state = z ^ z - seed;
            y = w + (Integer.lowestOneBit(state) ^ state);
            out[i] = in[i] * (((Integer.rotateLeft(x, 6) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Scales like mixDoubles, with the running x as the denominator; state and x carry between
     * elements, and the low 32 bits of each double feed z.
     */
    public double[] mixDoublesD(double[] in) {
        int state = seed;
        int x = 0x2b374a8 ^ Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int z = state ^ bits;
            state += Integer.bitCount(z) ^ state;
            // The case depends on the low two bits of bits * z, which come only from the low two
            // bits of each factor; bits ending in 01 and z ending in 11 give 3.
            int w = switch (bits * z & 3) {
                case 0 -> z + (x + state);
                case 1 -> state - z + (x >> (z & 0x1f));
                case 2 -> z - (Integer.highestOneBit(z) ^ x ^ Integer.rotateRight(state, seed & 0x1f));
                case 3 -> z ^ (x >> (x & 0x1f)) - ((seed | state) ^ state & 0xbb);
                default -> z + (state - z);
            };
            int u = x + ((w | seed) ^ w & 0x2b7);
            x = (u ^ u - state) + (w >>> (seed & 0x1f));
            out[i] = in[i] * (((Integer.rotateLeft(w, 12) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into pieces, so joining the pieces
     * reproduces that prefix. The cut test never reads the character: state, x, h and w evolve
     * from seed alone, so two strings of the same length are cut at the same positions.
     */
    public List<String> splitByHash(String s) {
        int state = seed;
        int x = 0x2b375e1 ^ Integer.reverseBytes(state);
        List<String> out = new ArrayList<>();
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            int h = Integer.highestOneBit(state) ^ state;
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateRight(h, shift) >= j) {
                    h += state - seed - (h << (x & 0x1f));
                } else {
                    x = Integer.rotateRight(x, h & 0x1f) ^ (seed + state) * 845;
                }
            }
            state ^= (x ^ h) - (seed + state) * 339;
            int hShift = h & 0x1f;
            x ^= state * state + Integer.rotateRight(state, hShift);
            int w = h + (h ^ x ^ Integer.rotateRight(x, hShift));
            cur.append(c);
            // Only bit 2 of the mixed value is tested.
            boolean boundary = ((Integer.rotateLeft(w, 22) ^ state ^ x) & 4) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Cuts in original order, but each character feeds state through Integer.lowestOneBit, so only
     * its lowest set bit matters: 'a' (97) and 'c' (99) both give 1 and drive the same step.
     */
    public List<String> splitByHashAlt(String s) {
        int state = seed;
        Integer.bitCount(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int x = state ^ 0x2b3765a;
            int y = state + (x + x);
            int z = (seed + 45315674) * 743 - (Integer.bitCount(45315674) ^ y);
            state = y + (Integer.lowestOneBit(ch) ^ 0x2b3765a ^ (seed + y) * 903);
            for (int j = 0; j < 4; j++) {
                // The test fails only when z equals 2 * state, with wraparound; otherwise z
                // shrinks by a rotation of state.
                if (z - state != state) {
                    z -= Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state = z * 45315674;
                }
            }
            int w = z ^ (z + 45315674) * 317 + (Integer.reverse(45315674) ^ state);
            cur.append(ch);
            if (((Integer.rotateLeft(45315674, 6) + w ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Sorts up to 32 values into 12 buckets, walking the capped array from last to first. Each
     * bucket lists its values in walk order, and the stored value is v ^ y, not v. LinkedHashMap
     * keeps buckets in the order they first receive a value, and a bucket that receives none is
     * absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] seq) {
        final int maxLen = 32;
        int n = seq == null ? 0 : Math.min(seq.length, maxLen);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315927;
        int y = reversed ^ 0x2b37757;

        for (int i = 0; i < n; i++) {
            int v = seq[n - 1 - i];
            int shift = v & 0x1f;
            int z = state - (Integer.rotateLeft(y, shift) + Integer.rotateLeft(state, shift));
            x = z - x;
            y += z + x ^ x * z;
            // The loop body runs once, with t = 0.
            for (int t = 0; t < 1; t++) {
                if (((x | t) ^ x & 0x2fd) < y)
                    y = z - v - (y & 0x340 ^ (y | y));
                else
                    x = z >> (seed & 0x1f);
            }
            int w = (seed + x) * 411 + (z ^ Integer.bitCount(y));
            if (Integer.rotateLeft(y, seed & 0x1f) <= y) {
                state = w + (Integer.highestOneBit(seed) ^ y);
            } else {
                state = x ^ w;
            }

            // Clearing the sign bit keeps the remainder in 0..11; without it, -5 % 12 would be -5.
            int bucket = ((Integer.rotateLeft(x, 1) ^ state ^ y) & 0x7fffffff) % 12;
            // computeIfAbsent creates a bucket's list only on its first value; later values append
            // to that same list.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }

        return map;
    }

    /**
     * Same scheme with 16 buckets and a last-to-first walk, but a TreeMap returns the bucket keys
     * in ascending order, whatever the order they were filled in.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] seq) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 45315621;
        int y = reversed ^ 0x2b37625;
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = seq[n - 1 - i];
            int z = x - (Integer.rotateLeft(y, x & 0x1f) ^ y + state);
            int w = state ^ (state ^ v) - ((y | z) ^ y & 0xac);
            x = z + (w + w);
            state = w ^ (y + w) * 57;
            y = (state | state) ^ state & 0x32;
            for (int t = 0; t < 1; t++) {
                state += y << (v & 0x1f);
                y = (state + t) * 549 ^ ((x | t) ^ x & 0x31a);
            }
            int bucket = ((Integer.rotateLeft(x, 7) - y ^ state) & 0x7fffffff) % 16;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    /**
     * Eleven buckets with a front-to-back walk; the stored value is w = y ^ v, using y after this
     * element's first update.
     */
    public Map<Integer, List<Integer>> groupInEleven(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315414;
        int y = bits ^ 0x2b37556;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            y -= (y | v) ^ y & 0x202;
            int z = state ^ x + state - (Integer.bitCount(x) ^ x) ^ x - y + (Integer.bitCount(x) ^ y);
            int w = y ^ v;
            int u = (z - (z ^ v) ^ x - seed + w ^ y >>> (y & 0x1f)) + (x ^ y ^ x + seed);
            int t = y + u;
            // The first branch runs unless t * 363 equals v exactly, with wraparound; only that
            // branch updates x.
            if (t * 363 != v) {
                x = u * u ^ t;
                state = u + (u << (seed & 0x1f));
            } else {
                state = (u + x) * 397;
            }
            int bucket = ((Integer.rotateLeft(x, 29) ^ state ^ y) & 0x7fffffff) % 11;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(w);
        }
        return map;
    }

    /**
     * Produces one character per input character, from the last of the first 64 back to the first.
     * Each output is six mixed bits plus 32, so it lies in 32..95, from space to underscore. Null
     * or empty input gives an empty string.
     */
    public String encodeToPrintable(String s) {
        final int maxLen = 64;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315300;
        int y = reversed ^ 0x2b374e4;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), maxLen);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            x ^= Integer.rotateLeft(y, shift);
            int z = y + (x + x) * 705;
            int w = z + (z + x + state * seed);
            // (seed + w) * 865 can wrap negative, so the comparison with w is on the wrapped
            // values.
            if ((seed + w) * 865 > w) {
                y = ((w | x) ^ x & 0xbf) - (state >> shift);
                x -= (ch | state) ^ state & 0x360;
            } else {
                y = w - ((ch | w) ^ w & 0x324 ^ w * w);
            }
            out.append((char) (((Integer.rotateLeft(x, 21) ^ state ^ y) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Combines x, y and seed in fixed steps with no loop. After z = y ^ x ^ seed the two arguments
     * are treated differently: only x multiplies u and sets shift distances.
     */
    public int mixPair(int x, int y) {
        int z = y ^ x ^ seed;
        int w = Integer.bitCount(z) ^ 0x2b3749d;
        int u;
        if ((w >> 29) != 45315229) {
            u = 45315229 - (z - w + w * x);
            z = (z ^ Integer.reverse(seed)) + u * x;
        } else {
            u = 0x2b3749d ^ (w * w ^ Integer.rotateLeft(w, w & 0x1f));
        }
        // Groups as (z << s) & 3 with s = x & 0x1f. For s of 2 or more the low bits are zero and
        // case 0 runs; s = 1 gives only 0 or 2; case 1 needs s = 0.
        switch (z << (x & 0x1f) & 3) {
            case 0 -> z += z ^ w;
            case 1 -> z -= x ^ w;
            default -> w += (w + w) * 265 + Integer.rotateRight(u, seed & 0x1f);
        }

        int t = z + u * u;
        int q = w >>> (t & 0x1f) ^ u;
        int p = t ^ (seed + t) * 389 - (q + w) * 683;
        return Integer.rotateLeft(q, 13) - w ^ p;
    }

    /**
     * second enters only through bitCount(second ^ first ^ seed), so pairs with the same bit count
     * in that XOR share z; first also enters directly through t.
     */
    public int mixPairAlt(int first, int second) {
        int z = Integer.bitCount(second ^ first ^ seed) ^ 0x2b3750a;
        int w = 45315338 - z + Integer.rotateLeft(45315338, z & 0x1f);
        int u;
        // The first branch runs for just one value of first, the fixed rotation on this line.
        if (Integer.rotateRight(45315338, 10) == first) {
            w += Integer.rotateLeft(z, first & 0x1f);
            u = 0x2b3750a ^ 45315338 + w;
        } else {
            u = 45315338 - (w + 45315338);
        }
        int t = first ^ u ^ (Integer.highestOneBit(w) ^ u);
        return t - ((z >>> (seed & 0x1f)) + (seed ^ t)) ^ Integer.rotateLeft(u, 3) ^ z;
    }

    /**
     * Both arguments enter only through z = x ^ y ^ seed, so combineInts(a, b) equals
     * combineInts(b, a).
     */
    public int combineInts(int x, int y) {
        int z = x ^ y ^ seed;
        int w = Integer.reverseBytes(z) ^ 0x2b376e9;
        int rotated = Integer.rotateLeft(z, seed & 0x1f);
        int u = w - (Integer.rotateLeft(rotated, 9) + Integer.rotateRight(w, seed & 0x1f));
        int t = (rotated ^ u) + (Integer.reverseBytes(u) ^ 0x2b376e9);
        // Two passes add the constant twice, wrapping on overflow.
        for (int j = 0; j < 2; j++) {
            rotated += 45315817;
        }
        return rotated ^ Integer.rotateLeft(45315817, 12) ^ t;
    }

    /**
     * Derives one mixed value per input, in input order with chained state, then sorts the derived
     * values. The array holds these values, not the inputs, so the link to input positions is
     * lost.
     */
    public int[] sortInts(int[] value, boolean descending) {
        final int maxLen = 32;
        int n = value == null ? 0 : Math.min(value.length, maxLen);
        int[] out = new int[n];

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315547;
        int y = reversed ^ 0x2b375db;

        for (int i = 0; i < n; i++) {
            int v = value[i];
            int z = state * v;
            y += z;
            int w = x ^ (z ^ (y ^ x));
            int u = state ^ (w + w) * 189;
            state = u - (u - seed);
            int t = y + w;
            int q;
            // t is y + w, so t == w holds exactly when y is zero.
            if (t == w) {
                q = w + ((state + v) * 439 + Integer.rotateLeft(w, seed & 0x1f));
                y -= (state | y) ^ state & 0x50;
            } else {
                q = w ^ t - (state + v) * 37;
            }
            x = Integer.rotateLeft(state, q & 0x1f) + (v + state) * 913;
            out[i] = Integer.rotateLeft(x, 14) - y ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // pick ends at the extreme value among i..n-1; the strict comparisons keep the first
            // of equal values.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick])
                    pick = j;
            }
            // When pick equals i, the swap writes the same value back.
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }

        return out;
    }

    /**
     * Same derive-then-sort shape as sortInts, with x and y carried between elements instead of
     * state.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int reversed = Integer.reverse(seed);
        int x = 45315147;
        int y = reversed ^ 0x2b3744b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = x + x + Integer.rotateLeft(x, v & 0x1f);
            x ^= x - y;
            int w = (x ^ z) + (v * z ^ Integer.bitCount(seed));
            y = w ^ (Integer.reverseBytes(seed) ^ w ^ z >> (w & 0x1f));
            Integer.rotateRight(z, y & 0x1f);
            Integer.rotateRight(z, z & 0x1f);
            // Four rounds subtract a rotation of y and add x - seed; x and y stay fixed here,
            // while the rotation distance follows z.
            for (int t = 0; t < 4; t++) {
                z -= Integer.rotateRight(y, z & 0x1f) - (x - seed);
            }
            out[i] = Integer.rotateLeft(x, 3) ^ z ^ y;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick])
                    pick = j;
            }
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }
        return out;
    }

    /**
     * Derives values the way sortInts does, then orders them with insertion sort. The strict
     * comparisons stop at equal values, so ties are never moved past each other.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        final int maxLen = 32;
        int n = arr == null ? 0 : Math.min(arr.length, maxLen);
        int[] out = new int[n];

        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 45315711;
        int y = reversed ^ 0x2b3767f;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = x + (x * state ^ state * state);
            // The case uses the low two bits of bitCount(v) ^ y, so 3 and 5, both with two set
            // bits, pick the same case for a given y.
            switch ((Integer.bitCount(v) ^ y) & 3) {
                case 0:
                    state = y + z;
                    state ^= z >> (v & 0x1f);
                    break;
                case 1:
                    // state ^= state ^ z leaves state equal to z.
                    state ^= state ^ z;
                    break;
                case 2:
                    z ^= (state << (y & 0x1f)) + seed * y;
                    break;
                default:
                    y = y ^ Integer.reverse(state) ^ ((state | z) ^ state & 0x3c3);
                    break;
            }
            x = z ^ (Integer.reverseBytes(state) ^ state);
            y = Integer.rotateLeft(x, y & 0x1f);
            state = (state ^ Integer.highestOneBit(y)) + ((y | state) ^ y & 0x3a6);
            out[i] = Integer.rotateLeft(x, 30) - y ^ state;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger elements right (smaller ones when descending) until key fits; for {5,
            // 2} ascending, 5 moves to index 1 and 2 lands at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a 16-counter histogram from the first 64 characters, read last to first. Each
     * character adds 1 to 4 to one counter, so the counters sum to between n and 4n; "abc" gives a
     * total of 3 to 12. The array always has 16 entries, all zero for null or empty input.
     */
    public int[] hashToBuckets(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315943;
        int y = bits ^ 0x2b37767;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            int z = x ^ ((str.charAt(n - 1 - i) | x) ^ x & 0x349) - (state + state) * 261;
            state -= y >> (state & 0x1f);
            y -= y * z + (y >> (z & 0x1f));
            int loops = 4;
            // loops-- > 0 tests before decrementing, so the body runs four times, with loops equal
            // to 3, 2, 1 and 0 inside.
            while (loops-- > 0) {
                if (y - seed >= loops) {
                    z += ((state | state) ^ state & 0x2cd) + ((state | z) ^ state & 0x2f6);
                } else {
                    state ^= (state | z) ^ state & 0x2ff;
                }
            }
            x = z + ((state | y) ^ state & 0x2cd);
            // Clearing the sign bit keeps the index in 0..15, and (y & 3) + 1 is the weight, from
            // 1 to 4.
            buckets[((Integer.rotateLeft(x, 8) - y ^ state) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the reversed first 64 characters into pieces like splitReversed, but returns an
     * array. Each character feeds x twice and state once before the cut test.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315522;
        int y = reversed ^ 0x2b375c2;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int loops = 2; loops > 0; loops--) {
                int z = x - ((x ^ y) - x * ch);
                x = z + ((z + y) * 491 + z * z);
            }
            y = (x >>> (y & 0x1f)) - (y + state) * 939;
            state = (state ^ (x >> (seed & 0x1f)) - ((state | ch) ^ state & 0xac)) - (y - ch);

            cur.append(ch);

            // Mask 5 checks bits 0 and 2 and cuts when both are zero.
            if (((Integer.rotateLeft(x, 10) ^ state ^ y) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Five buckets, walking from the last capped element to the first; stored values are v ^ y,
     * with y already updated for this element.
     */
    public Map<Integer, List<Integer>> groupInFive(int[] vals) {
        final int maxLen = 32;
        int n = vals == null ? 0 : Math.min(vals.length, maxLen);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315659;
        int y = bits ^ 0x2b3764b;

        for (int i = n - 1; i >= 0; i--) {
            int v = vals[i];
            // y cancels, so z starts each element as the highest one bit of seed; for the default
            // seed 954440 that is 524288.
            int z = y ^ (Integer.highestOneBit(seed) ^ y);
            // The loop runs once.
            for (int loops = 1; loops > 0; loops--) {
                z = x - (z - (((state | v) ^ state & 0x11a) - ((x | x) ^ x & 0x1c2)));
            }
            x -= z * v;
            int w = z + (x + z);
            y = w + ((state + state) * 939 + (Integer.bitCount(seed) ^ w));

            int bucket = ((Integer.rotateLeft(x, 20) + y ^ state) & 0x7fffffff) % 5;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    /**
     * Same histogram idea as hashToBuckets with 13 counters. Characters, read from last to first,
     * are XORed into b, and each adds (b & 3) + 1 to one counter.
     */
    public int[] hashToThirteen(String data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 45315646;
        int b = reversed ^ 0x2b3763e;
        String text = data == null ? "" : data;
        int lengthLimit = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < lengthLimit; i++) {
            b ^= text.charAt(lengthLimit - 1 - i);
            b += b * b - (state + state);
            state ^= Integer.rotateRight(c, b & 0x1f) ^ (b + c) * 899;
            for (int k = 0; k < 2; k++) {
                int z = state - ((state + state) * 885 + Integer.rotateRight(c, c & 0x1f));
                state = z - (z + k) * 15;
            }
            c += state * state;
            out[((Integer.rotateLeft(c, 9) - b ^ state) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into p, c and q. It then builds two positive longs from the arguments'
     * absolute values plus a mixed low byte, and returns their greatest common divisor XORed with
     * a mix of p, c and q.
     */
    public long pairHash(int x, int y) {
        int z = x ^ y ^ seed;
        int reversed = Integer.reverse(z);
        int c = 45315437;
        int w = reversed ^ 0x2b3756d;
        // Each pass computes the same value, so w ends as z with the 0x320 bits cleared: (z | z)
        // is z, and XORing z & 0x320 removes those bits.
        for (int i = 0; i < 2; i++) {
            w = (z | z) ^ z & 0x320;
        }
        int u = w - (z - w ^ ((0x2b3756d | z) ^ 0x109));
        int m = z + Integer.rotateLeft(u, x & 0x1f);
        int q = (u ^ Integer.highestOneBit(m)) + 45315437 * x;
        for (int i = 1; i >= 0; i--) {
            // The conditional covers the whole added term: when c - i equals 6 it also mixes m +
            // c, otherwise it is seed + q. The loop runs for i = 1, then 0.
            c += c - i == 6 ? seed + q ^ (m + c) * 465 : seed + q;
        }
        int p = m - m * c;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 makes
        // first at least 1; x = -3 with p & 0xff = 10 gives 14.
        long first = Math.abs((long) x) + (p & 0xff) + 1L;
        long second = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With first = 12 and second = 18, the pairs go (18, 12), (12, 6), (6, 0), and the
            // method returns 6 XORed with the mix. second starts at 1 or more and each remainder
            // is smaller than its divisor, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(c, 11) ^ q);
            }
            second = prev % first;
        }
    }

    /**
     * Visits up to 16 by 16 cells like hashMatrixLong. y keeps its starting value and appears only
     * in the final packing, so the cells reach the result through x and state.
     */
    public long hashMatrixAlt(int[][] m) {
        final int rowCap = 16, colCap = 16;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 45315372;
        int y = reversed ^ 0x2b3752c;

        int r = (m == null ? 0 : Math.min(m.length, rowCap));

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int colsLimit = Math.min(row.length, colCap);
            for (int j = 0; j < colsLimit; j++) {
                int v = m[i][j];
                int shift = x & 0x1f;
                Integer.rotateRight(state, shift);
                for (int k = 0; k < 2; k++) {
                    // The first pass sets state to -x and the second leaves -x again, since -x -
                    // (-x + x) is -x.
                    state -= state + x;
                }
                int z = state + (x - seed);
                int w = z + Integer.rotateLeft(z, shift);
                int u = x - (seed + w);
                state = w ^ ((u + v) * 555 ^ (Integer.lowestOneBit(v) ^ u));
                x = u ^ Integer.rotateRight(u, v & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(x, 31) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Visits rows top to bottom but each row's capped cells right to left. A cell value enters x
     * in the first loop and multiplies state at the end, so a zero cell sets state to 0.
     */
    public long hashMatrixReversed(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 45315407;
        int y = bits ^ 0x2b3754f;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                x = ((x | state) ^ x & 0x80) - x * state + (y + y) * 215;
                for (int loop = 4; loop > 0; loop--) {
                    if ((x ^ y) < y) {
                        x ^= (y + v) * 969 ^ y + state;
                    } else {
                        // y ^ y is zero, so this leaves y unchanged and the loop keeps testing the
                        // same condition until x changes.
                        y += y ^ y;
                    }
                }
                for (int t = 0; t < 3; t++) {
                    if ((Integer.reverse(x) ^ y) == state) {
                        state += Integer.highestOneBit(x) ^ x;
                    } else {
                        x = state * state - (y ^ t);
                    }
                }
                state *= v;
            }
        }
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Fixed-step mix of n with seed. n enters through x and again through Integer.reverse(n) when
     * c is rebuilt; the result is (rotated constant - u) ^ c.
     */
    public int mixIntAlt(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x2b3770b;
        int c = Integer.rotateLeft(x, x & 0x1f) + (Integer.highestOneBit(y) ^ y);
        // Folds y with its arithmetic right shift by 11, spreading high bits into the low ones.
        int d = y ^ y >> 11;
        int w = d + (0x2b3770b ^ d) + (Integer.lowestOneBit(45315851) ^ 0x2b3770b);
        int u;
        if (c - c != 45315851) {
            u = w + 45315851 - (c + c) * 625;
            c = Integer.rotateLeft(u, u & 0x1f) + (Integer.reverse(n) ^ u);
        } else {
            u = w ^ (w ^ 0x2b3770b);
        }
        return Integer.rotateLeft(45315851, 6) - u ^ c;
    }

    /**
     * The switch reads only seed, so for a given seed every input takes the same case; the input
     * then enters through x, value and its lowest one bit.
     */
    public int mixIntB(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 45315396;
        int z = reversed ^ 0x2b37544;
        switch (((seed | 0x2b37544) ^ 0x104) & 3) {
            case 0 -> z += Integer.rotateLeft(z, x & 0x1f) - 45315396 * x;
            case 1 -> y = 0x2b37544 ^ z + z;
            case 2 -> y = 45315396 + ((x + value) * 849 ^ z << (x & 0x1f));
            default -> y = 45315396 + value;
        }
        int w = y ^ (z + y) * 961;
        Integer.reverseBytes(seed);
        // Four passes add the same (x + w) * 905, so z grows by four times that product, modulo
        // 2^32.
        for (int j = 0; j < 4; j++) {
            z += (x + w) * 905;
        }
        int u = z ^ ((x | value) ^ x & 0xd5);
        int t = w - ((w | x) ^ w & 0x46) + (Integer.lowestOneBit(value) ^ u ^ u - value);
        return Integer.rotateLeft(t, 13) + u ^ x + (t + u ^ ((u | t) ^ u & 0x2ef));
    }

    /**
     * Fixed-step mix whose case comes from the low two bits of (y | z) ^ (y & 0x2d4); only case 3
     * changes x.
     */
    public int mixIntE(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2b375a3;
        int z = 45315491 - 45315491 * x + (y >>> (seed & 0x1f));
        switch (((y | z) ^ y & 0x2d4) & 3) {
            case 0 -> z -= y - value;
            case 1 -> y -= Integer.rotateRight(z, value & 0x1f);
            case 2 -> y -= (value | y) ^ y & 0x2fa;
            case 3 -> x += value + y ^ y << (y & 0x1f);
            default -> y -= seed * y;
        }
        int w = x + (z ^ x);
        int u = y - ((seed + z) * 149 ^ (y ^ z));
        return Integer.rotateLeft(z, 7) + u ^ w - (u - w);
    }

    /**
     * Passes value through IntTransform.apply, using a new IntTransform on each call, and mixes
     * only the returned int with seed. Inputs that apply maps to the same int give the same
     * result.
     */
    public int mixIntTransformed(int value) {
        int mixed = new IntTransform().apply(value);
        int x = seed ^ mixed;
        int y = (Integer.reverseBytes(x) ^ 0x2b374a8) - (seed ^ x);
        int z = x ^ Integer.rotateLeft(45315240, x & 0x1f) - (y + y) * 259 ^ mixed ^ y - 45315240;
        int w = 0x2b374a8 ^ y * mixed;
        int u = w - (y - w) + (y >> (mixed & 0x1f));
        // Groups as (y - seed) & 3.
        switch (y - seed & 3) {
            case 0 -> y ^= (z + y) * 393;
            case 1 -> z -= Integer.reverse(seed) ^ u;
            // Arithmetic shift by u's own low five bits; a negative u stays negative.
            case 2 -> u >>= u & 0x1f;
            case 3 -> y += Integer.reverseBytes(seed) ^ u;
            default -> y ^= seed + z;
        }
        return Integer.rotateLeft(u, 8) ^ z ^ y;
    }

    public int mixIntD(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x2b376e9;
        int z = x ^ Integer.bitCount(45315817);
        int w = Integer.rotateLeft(z, seed & 0x1f) ^ (y ^ seed);
        int u;
        // (y + n) * 801 can wrap, so the branch follows the wrapped product.
        if ((y + n) * 801 > z) {
            u = z ^ w << (seed & 0x1f);
            y += Integer.rotateLeft(u, n & 0x1f) + u * w;
        } else {
            u = z + (y >>> (n & 0x1f));
        }
        int t = Integer.reverse(seed) ^ y;
        return u ^ Integer.rotateLeft(w, 7) - t;
    }

    public int mixIntC(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int y = 45315719;
        int z = reversed ^ 0x2b37687;
        int w = z + ((z ^ x) - (x ^ 0x2b37687));
        int u;
        // x - x is zero, so this branch runs when x is negative and uses fixed values plus n's low
        // five bits.
        if (x - x > x) {
            u = 45315076;
            y = 90631438 - Integer.rotateRight(45315076, n & 0x1f);
        } else {
            u = w - (w << 7);
        }
        int t = u - (x + y + (u << (y & 0x1f)));
        Integer.bitCount(seed);
        int q = t ^ y ^ ((seed | t) ^ t & 0x3d);
        // t ^ t is zero, so q is XORed with the same rotation of y three times, which nets to
        // once, while t absorbs a shifted q each round.
        for (int i = 3; i > 0; i--) {
            t ^= q >>> (seed & 0x1f);
            q ^= Integer.rotateRight(y, seed & 0x1f) + (t ^ t);
        }
        return q ^ Integer.rotateLeft(y, 31) ^ t;
    }

    /**
     * Hashes the first 64 characters, read last to first, into an int keyed by key ^ seed. For
     * null or empty s the loop is skipped and the result comes from the starting x, y and z.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 45315598;
        int z = reversed ^ 0x2b3760e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            Integer.rotateRight(z, ch & 0x1f);
            y = z + seed;
            if ((y ^ z) > x) {
                int w = y - (z << (y & 0x1f) ^ (z ^ z));
                y = (seed + x) * 977 ^ z + w ^ w;
            } else {
                x -= Integer.rotateRight(x, seed & 0x1f);
            }
            z ^= Integer.reverseBytes(ch) ^ x;
            int rounds = 2;
            // The do-while runs exactly twice: rounds is 2, the body runs, --rounds gives 1 and it
            // repeats, then 0 stops it.
            do {
                if (Integer.rotateRight(z, y & 0x1f) == 12) {
                    x -= z >>> (seed & 0x1f);
                } else {
                    x = y >> (z & 0x1f);
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(y, 21) - z ^ x;
    }

    /**
     * k = key ^ seed stays fixed for the whole array; chaining between bytes comes from a and b,
     * so each output byte depends on all earlier bytes.
     */
    public byte[] scrambleBytesC(byte[] in, int key) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);
        byte[] out = new byte[n];
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int a = 45315973;
        int b = reversed ^ 0x2b37785;

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int z = a + Integer.rotateRight(a, k & 0x1f);
            int w = z + ((k + b) * 301 - (v ^ z));
            for (int loops = 2; loops > 0; loops--) {
                b = (b + w) * 441 + (k - seed);
                w -= (w + k) * 699;
            }
            a = w ^ (w ^ k ^ b - w);
            out[i] = (byte) (Integer.rotateLeft(a, 29) ^ k ^ b);
        }
        return out;
    }

    /**
     * Here k is rewritten after each byte, so the key's influence passes forward through k, a and
     * b.
     */
    public byte[] scrambleBytesAlt(byte[] in, int key) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);
        byte[] out = new byte[n];
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int b = 45315263;
        int a = reversed ^ 0x2b374bf;

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            for (int loop = 0; loop < 4; loop++) {
                // Each pass stores the same k - b, so a enters this byte's step as k - b.
                a = k - b;
            }
            b ^= Integer.bitCount(b) ^ b ^ b * k;

            int z = k + (a + a - (b - b));

            a = (a ^ ((z | seed) ^ z & 0x58) + v * b) + (b ^ seed);

            k = z + b - (a ^ seed);

            out[i] = (byte) (Integer.rotateLeft(b, 8) - a ^ k);
        }
        return out;
    }

    /**
     * Each element doubles c four times, multiplying it by 16 (3 becomes 48), and resets a from b.
     * Then v mixes into c and b, and out[i] combines b, a and c; only b and c carry to the next
     * element.
     */
    public int[] mixIntsAlt(int[] in) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);
        int[] out = new int[n];

        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 45315592;
        int c = reversed ^ 0x2b37608;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int loop = 0; loop < 4; loop++) {
                c += c;
                a = Integer.bitCount(seed) ^ b;
            }
            int z = c - (c + v) * 409;
            int w = b & 0x3d7 ^ (b | z);
            c = z + (((z | v) ^ z & 0x14f) - z * z);
            b = w - (v * w + (c + w) * 707);
            a += a * b + (seed ^ b);

            out[i] = Integer.rotateLeft(b, 21) ^ a ^ c;
        }
        return out;
    }

    /**
     * a is fixed from key and seed for the whole array, while b and k change per byte; k -= a - v
     * folds the byte into k for the next position.
     */
    public byte[] scrambleBytesB(byte[] in, int key) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);
        byte[] out = new byte[n];
        int k = key ^ seed;
        int a = Integer.reverse(k) ^ 0x2b37613;
        int b = 45315603;

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            b = (b ^ k >> (a & 0x1f)) + (k - a + ((a | v) ^ a & 0x31f));
            for (int loop = 0; loop < 3; loop++) {
                int z = b + (Integer.reverseBytes(seed) ^ k ^ Integer.rotateRight(k, b & 0x1f));
                b = z ^ k + z;
            }

            k -= a - v;

            out[i] = (byte) (Integer.rotateLeft(b, 18) + a ^ k);
        }
        return out;
    }

    /**
     * Reversed-order splitter that returns an array. a, b and c evolve from seed and each
     * character, and a cut follows any character where bit 1 of the mixed value is zero.
     */
    public String[] splitWordsAlt(String s) {
        final int LIM = 64;
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2b37782;
        int c = 45315970;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), LIM);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            c -= c - seed + (b >>> (seed & 0x1f));
            // Since 801 is odd with 800 divisible by 4, the case equals (a + ch) & 3; a + ch
            // ending in binary 10 picks case 2.
            int x = (a + ch) * 801 & 3;
            switch (x) {
                case 0:
                    c -= b + a + Integer.rotateLeft(a, a & 0x1f);
                    break;
                case 1:
                    c += a - c;
                    break;
                case 2:
                    Integer.rotateLeft(b, ch & 0x1f);
                    break;
                default:
                    a -= (b ^ Integer.highestOneBit(a)) + (a ^ ch);
                    break;
            }
            a = (a + ch) * 725;
            b = a - ch - Integer.rotateLeft(a, ch & 0x1f);
            cur.append(ch);
            boolean boundary = ((Integer.rotateLeft(c, 16) + b ^ a) & 2) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index below 32 whose derived value equals target, or -1. arr values enter
     * only through their highest one bit, so the match is on the mixed value, not on arr[i] ==
     * target.
     */
    public int findIndex(int[] arr, int target) {
        final int maxLen = 32;
        int n = arr == null ? 0 : Math.min(arr.length, maxLen);

        int b = seed ^ target;
        int bits = Integer.bitCount(b);
        int c = 45315898;
        int d = bits ^ 0x2b3773a;

        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = (c ^ c * b) - d ^ seed * b;
            for (int loop = 3; loop > 0; loop--) {
                // (seed + d) * 127 may wrap; when it is below 17 w is reshaped, otherwise d moves.
                if ((seed + d) * 127 < 17) {
                    w -= Integer.rotateLeft(w, w & 0x1f) - ((w | v) ^ w & 0x52);
                } else {
                    d -= (w + b) * 939;
                }
            }
            int u = b - ((seed | d) ^ d & 0x164);
            int t = Integer.highestOneBit(v) ^ d;
            b = u ^ d - t;
            c = t + d;
            d -= c >>> (seed & 0x1f);

            int computedH = Integer.rotateLeft(c, 6) + d ^ b;
            // result is overwritten on each match, so the last matching index wins.
            if (computedH == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Same contract as findIndex: the last index whose computed value equals target, else -1, with
     * arr[i] entering only through its highest one bit.
     */
    public int findIndexAlt(int[] arr, int target) {
        final int maxLen = 32;
        int n = arr == null ? 0 : Math.min(arr.length, maxLen);
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x2b37696;
        int c = 45315734;

        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = Integer.rotateLeft(b, seed & 0x1f) - (c + (c - a) >> (b & 0x1f));
            Integer.bitCount(b);
            for (int loop = 2; loop > 0; loop--) {
                b ^= seed * a + a * d;
            }
            c = (Integer.highestOneBit(v) ^ a) + d;
            int computedH = Integer.rotateLeft(c, 3) + b ^ a;
            if (computedH == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Reversed-order splitter in which characters are appended but never enter the mixing: a stays
     * at seed, and b and c evolve only from seed. Cut positions therefore depend on seed and
     * position alone, and a cut follows any character where bit 0 of the mixed value is zero.
     */
    public String[] splitWords(String s) {
        final int LIM = 64;
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2b3757c;
        int c = 45315452;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), LIM);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int z = b ^ this.seed + b;
            int w = c ^ a;
            b = (z ^ w) + (Integer.rotateRight(c, a & 0x1f) ^ Integer.rotateLeft(c, c & 0x1f));
            // The steps are taken once per character from the current a, b and w; c then absorbs
            // each one.
            int[] steps = {
                    a * b,
                    Integer.lowestOneBit(seed) ^ a,
                    w
            };
            for (int j = 0; j < 3; j++) {
                c += steps[j] ^ a ^ Integer.rotateLeft(a, b & 0x1f);
            }

            cur.append(ch);

            boolean boundary = ((Integer.rotateLeft(c, 22) - b ^ a) & 1) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs front to back into a packed long with b as the low half; each value is
     * first reduced to v1 by XORing its halves.
     */
    public long hashLongsAlt(long[] in) {
        final int maxLen = 32;
        int n = in == null ? 0 : Math.min(in.length, maxLen);

        int a = seed;
        int b = 45315328;
        int c = Integer.reverse(a) ^ 0x2b37500;
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int v1 = (int) (v ^ (v >>> 32));

            for (int loop = 4; loop > 0; loop--) {
                // When c's low five bits are zero the shift does nothing, so a negative c stays
                // negative and the else branch runs.
                if (c >>> (c & 0x1f) >= loop) {
                    c ^= (seed + c) * 687 - b * v1;
                } else {
                    a += (b ^ a) - (a + b) * 851;
                }
            }

            int z = b - c * c;
            for (int t = 0; t < 3; t++) {
                int w = z - (Integer.bitCount(v1) ^ a);
                z = w - ((c ^ a) - (w - c));
            }
            c ^= z ^ a;
            b = z + c ^ a >> (v1 & 0x1f);
        }

        return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * count0 clamped to 0..64 sets the length, and the unclamped count0 starts a; each element
     * packs a mix of c, b and a over c's unsigned bits.
     */
    public List<Long> expandSequenceAlt(int count0) {
        int count = Math.min(64, Math.max(0, count0));
        List<Long> out = new ArrayList<>();
        int a = seed ^ count0;
        int b = Integer.reverseBytes(a) ^ 0x2b37570;
        int c = 45315440;
        for (int i = 0; i < count; i++) {
            int w;
            if ((a >>> (c & 0x1f)) > b) {
                w = a ^ (c + c) * 411 - (c - a);
            } else {
                w = a + (a + c + (seed ^ a));
            }
            int u = c ^ ((b | w) ^ b & 0x1fa);
            int t = w + (u + u);
            c = u ^ (Integer.lowestOneBit(seed) ^ u) - (Integer.highestOneBit(seed) ^ b);
            int shift = t & 0x1f;
            // b is shifted right by i without sign and XORed with its own rotation; for i = 0 the
            // first term is b itself.
            b = b >>> (i & 0x1f) ^ Integer.rotateRight(b, shift);
            if (b - c >= i) {
                c -= Integer.reverse(c) ^ c;
                a = t - ((b ^ i) + (seed + t));
            } else {
                a = t + (t >> shift);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex tag and whose values are the input
     * values as strings. A null prefix becomes empty and a null map gives an empty map. Each tag
     * depends on every earlier key in the input map's iteration order, and when output keys
     * collide the later value wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 45315361;
        int b = reversed ^ 0x2b37521;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is called on that string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int[] vals = {
                    Integer.rotateLeft(a, seed & 0x1f),
                    b + a,
                    c - a
            };
            for (int j = 0; j < 3; j++) {
                c ^= (c << (vals[j] & 0x1f)) - (b ^ c);
            }
            int z = b + (a - kh);
            if (a >>> (z & 0x1f) == z) {
                int w = z + (a + a) * 921;
                z = w - (a ^ w);
            } else {
                c -= (seed | a) ^ a & 0x69;
            }
            a += Integer.rotateLeft(c, seed & 0x1f);
            b = z - (Integer.bitCount(c) ^ a);
            c += (kh | a) ^ a & 0x91;
            // toHexString prints the tag unsigned with no leading zeros, so it has 1 to 8 digits;
            // -1 becomes ffffffff.
            out.put(
                pref + k + Integer.toHexString(Integer.rotateLeft(c, 2) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }
}
