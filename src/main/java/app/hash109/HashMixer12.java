/*
 * Turns ints, longs, doubles, byte arrays, strings, string arrays, maps and int matrices into
 * deterministic mixed outputs: int or long digests, transformed arrays, running long accumulators,
 * hash-driven string splits and scrambles, keyed counts, hash buckets and sorted derived values.
 * Each method starts from the public seed field plus its own constants, runs a small local state
 * machine (state, h1, h2 and so on) over its input, and builds the result from that state. No
 * method here assigns a field, so calls do not affect one another through this object. Inputs are
 * capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 sequence items, and a
 * null input is handled as empty.
 */
package app.hash109;

import app.hash78.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer12 — deterministic integer, string and array mixing routines driven by a mutable seed.
 */
public final class HashMixer12 {

    /**
     * Public and mutable, and read by every method here at call time rather than cached, so
     * outputs are reproducible only for a fixed value; no method here assigns it.
     */
    public int seed = 481688;
    /**
     * Final and assigned once in the constructor, so it cannot change after construction.
     */
    public final long salt;

    /**
     * Leaves seed at its initializer value; no constructor takes a seed, so a different seed has
     * to be assigned to the public field after construction.
     */
    public HashMixer12() {
        this.salt = 150731278L;
    }

    // ===================== hashMatrix =====================
    public long hashMatrix(int[][] matrix) {
        // h1 starts from a fixed constant while h2 also depends on seed through its byte-reversed
        // value, so two seeds start from different states.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150731390;
        int h2 = reversedBytes ^ 0x8FBFA7E;
        // A null matrix and rows past index 15 are ignored; columns are capped separately for each
        // row, so ragged rows work.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // A skipped row changes no state and the row index is never mixed in, so {null, r}
            // hashes the same as {r}.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left: with cols = 3, j = 0, 1, 2 visit indices 2, 1, 0.
                // The cell's low five bits pick the arithmetic shift applied to h1.
                int t = h1 + (h1 >> (matrix[i][cols - 1 - j] & 0x1f));
                // Parsed as (h2 << (state & 31)) ^ rotateLeft(state, h2 & 31), because shift binds
                // tighter than xor.
                h2 = h2 << (state & 0x1f) ^ Integer.rotateLeft(state, h2 & 0x1f);
                // t and h2 do not change inside this loop, so state grows by 2 * (t ^ h2), modulo
                // 2^32.
                for (int k = 0; k < 2; k++) {
                    state += t ^ h2;
                }
                h1 = (t + state) * 395 + Integer.rotateRight(t, h2 & 0x1f);
                int rounds = 3;
                // do-while with a predecrement test runs the body exactly three times, for rounds
                // 3, 2 and 1.
                do {
                    state = (state ^ state * h2) - (h1 ^ h2);
                } while (--rounds > 0);
                // h2 - seed is evaluated first, then xored with reverse(h2) and the current state,
                // and the whole value is subtracted from state.
                state -= Integer.reverse(h2) ^ state ^ h2 - seed;
            }
        }
        // The upper 32 bits hold rotateLeft(h1, 29) ^ state ^ h2 and the lower 32 bits hold h1 as
        // unsigned. The mask stops sign extension: with h1 = -1, the low half becomes 0xFFFFFFFF
        // instead of 64 one-bits that would flip the upper half.
        return (long) (Integer.rotateLeft(h1, 29) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // ===================== bucketByHash =====================
    public java.util.Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731506;
        int h2 = reversed ^ 0x8FBFAF2;
        // Only the first 32 elements are considered, and they are consumed from the end of that
        // prefix backwards.
        int n = data == null ? 0 : Math.min(data.length, 32);
        java.util.Map<Integer, List<Integer>> result = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0, 1, 2 reads data[2], data[1], data[0].
            int v = data[n - 1 - i];
            // k takes 1 then 0. state advances only when h2 shifted right by state's low five bits
            // equals k; otherwise h2 is rewritten from state's byte reversal.
            for (int k = 2; k-- > 0;) {
                if (h2 >> (state & 0x1f) == k) {
                    state += seed ^ h1;
                } else {
                    h2 ^= (Integer.reverseBytes(state) ^ state) + ((seed | h1) ^ h1 & 0x280);
                }
            }
            int doubled = h1 + h1;
            int t = h2 + (doubled * 709 ^ (h2 ^ h1));
            h2 = t - ((h1 + v) * 33 + t * v);
            h1 ^= doubled;
            // Clearing the sign bit before % 9 keeps the bucket in 0..8. Without it a negative
            // value would leave a negative remainder, for example -7 % 9 = -7.
            int bucket = ((Integer.rotateLeft(h1, 20) + h2 ^ state) & 0x7FFFFFFF) % 9;
            // Lists are created on first use, so the map holds only buckets that received a value,
            // in order of first use because the map is a LinkedHashMap.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            // Stores v xored with the current h2, so list entries are mixed values, not the
            // inputs.
            list.add(v ^ h2);
        }
        return result;
    }

    // ===================== mixSequence =====================
    public List<Long> mixSequence(int count) {
        // count seeds h1 as well as bounding the loop, so changing count can change every element,
        // not just the length of the list.
        int h1 = seed ^ count;
        int reversed = Integer.reverse(h1);
        int h2 = 150731579;
        int h3 = reversed ^ 0x8FBFB3B;
        List<Long> result = new ArrayList<Long>();
        // Clamps the length to 0..64: a negative count gives an empty list, and 100 gives 64
        // elements.
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int t = h3 ^ Integer.rotateRight(h2, h1 & 0x1f) + (h2 + h1) * 707;
            // n - 1 - k counts down from n - 1 to 0, so each position mixes in its bit-reversed
            // remaining index.
            int u = t - ((Integer.reverse(n - 1 - k) ^ t) + (h2 + h2) * 277);
            int rounds = 4;
            // Four rounds, each folding u with h2 ^ h1 and then feeding u's set-bit count back
            // into h2.
            do {
                u ^= h2 ^ h1;
                h2 ^= Integer.bitCount(u);
            } while (--rounds > 0);
            // h2 >>> (seed & 31) is evaluated before the xor with u; >>> fills with zeros, so a
            // negative h2 turns non-negative when the shift is nonzero.
            h3 = u ^ h2 >>> (seed & 0x1f);
            h1 = (h1 ^ h3 + h3) + Integer.rotateLeft(h2, h2 & 0x1f);
            // Packs (rotateLeft(h2, 24) + h3) ^ h1 into the upper half and h2 as unsigned into the
            // lower half, then autoboxes the result into the list.
            result.add((long) (Integer.rotateLeft(h2, 24) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return result;
    }

    // ===================== mixArray =====================
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731614;
        int h2 = reversed ^ 0x8FBFB5E;
        // The result has one slot for each of the first 32 inputs, kept in input order.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v enters here only through its bit count; the full value reaches state on the next
            // line.
            int t = h2 - (h2 + state + (Integer.bitCount(v) ^ h1));
            state = state + (v * h1 - (h1 + state) * 653) - h1 * t;
            h2 = (t + t) * 311;
            h1 = state ^ h2;
            // Three identical additions, so state grows by 3 * (seed + h1) * 415, modulo 2^32.
            for (int k = 0; k < 3; k++) {
                state += (seed + h1) * 415;
            }
            // + binds before ^, so this is (rotateLeft(h1, 18) + h2) ^ state.
            result[i] = Integer.rotateLeft(h1, 18) + h2 ^ state;
        }
        return result;
    }

    // ===================== splitChunks =====================
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731725;
        int h2 = reversed ^ 0x8FBFBCD;
        // A null string becomes empty and yields an empty array.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the capped text backwards and appends each char as it goes, so the pieces hold
            // reversed text: "abc" with no cut gives {"cba"}.
            char c = str.charAt(n - 1 - i);
            int t = h1 ^ (state + h2) * 745 + (h2 + c) * 977;
            // Compares the wrapped product with t. When it is smaller, h2 is rebuilt from h2 * h2
            // and a rotated t; otherwise h2 only loses an arithmetic right shift of itself.
            if ((t + t) * 643 < t) {
                int shift = state & 0x1f;
                h2 = h2 * h2 ^ Integer.rotateRight(t, shift);
                t -= Integer.rotateRight(t, shift) ^ Integer.rotateLeft(t, t & 0x1f);
            } else {
                h2 -= h2 >> (h2 & 0x1f);
            }
            h1 = t + ((t ^ state) - (state + h2));
            state ^= state - c;
            sb.append(c);
            // Cuts after the current char when bits 0 and 2 of the mixed value are both clear
            // (mask 5). The char is appended first, so no piece is empty.
            if (((Integer.rotateLeft(h1, 4) - h2 ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail, so the pieces concatenate back to the reversed, capped input.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== sortInts (insertion sort, descending flag) =====================
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731538;
        int h2 = reversed ^ 0x8FBFB12;
        // Up to 32 inputs are read. The array returned holds values derived from them, sorted, not
        // the inputs themselves.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 + state;
            int u = t * 601 - t * 227;
            Integer.highestOneBit(u);
            for (int k = 0; k < 3; k++) {
                h2 ^= Integer.lowestOneBit(seed);
            }
            // v reaches state only through v * state, so for v = 0 that term is 0 and only the
            // other terms change state.
            state += Integer.bitCount(seed) ^ u ^ v * state;
            h1 = seed * h2 ^ u;
            result[i] = Integer.rotateLeft(h1, 25) + h2 ^ state;
        }
        // Insertion sort over the derived values: ascending [3, 1, 2] becomes [1, 3, 2] after key
        // 1, then [1, 2, 3] after key 2.
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal values keep their relative
            // order; descending flips the test so larger values move left.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    // ===================== chunkString =====================
    public List<String> chunkString(String s) {
        int state = seed;
        // h2 starts from seed's set-bit count rather than a reversal, so seeds with the same
        // number of set bits start h2 identically.
        int bits = Integer.bitCount(state);
        int h1 = 150732084;
        int h2 = bits ^ 0x8FBFD34;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // k runs 3, 2, 1, 0. When (h1 + k) * 833 differs from h1, h2 * h1 is added; otherwise
            // (state - seed) ^ (h2 * k) is added, since - and * bind tighter than ^.
            for (int k = 4; k-- > 0;) {
                h1 += (h1 + k) * 833 != h1 ? h2 * h1 : state - seed ^ h2 * k;
            }
            state -= state << (h2 & 0x1f);
            int rounds = 3;
            do {
                // (state ^ seed) == state holds only when seed is 0, so for any nonzero seed each
                // round clears h2's lowest set bit instead: 0b1100 becomes 0b1000, then 0, then
                // stays 0.
                if ((state ^ seed) == state) {
                    state ^= state - seed + state * c;
                } else {
                    h2 ^= Integer.lowestOneBit(h2);
                }
            } while (--rounds > 0);
            h1 += (h2 << (h1 & 0x1f)) + (state - state);
            int t = h2 ^ (seed + h1) * 509;
            h2 = t ^ Integer.rotateRight(t, h1 & 0x1f) + ((t | c) ^ t & 0x1b6);
            sb.append(c);
            // Cuts when bits 1 and 2 of the mixed value are both clear (mask 6). Characters are
            // taken from the end, so pieces are reversed text.
            if (((Integer.rotateLeft(h1, 16) - h2 ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Returns the ArrayList itself rather than an array.
        return parts;
    }

    // ===================== transformInts =====================
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731617;
        int h2 = bits ^ 0x8FBFB61;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (h2 + v) & 3, which stays in 0..3 even for negative sums: h2 + v = -5
            // gives 3 and takes the default branch.
            switch (h2 + v & 3) {
                case 0: h1 -= Integer.rotateLeft(h2, state & 0x1f) - (Integer.bitCount(h2) ^ h1); break;
                case 1: state ^= (state ^ h2) + ((state | h1) ^ state & 0x276); break;
                // Cases 2 and 3 land here. >>= is an arithmetic shift, so a negative h2 stays
                // negative.
                default: h2 >>= state & 0x1f;
            }
            int rotated = Integer.rotateLeft(h2, state & 0x1f);
            int shift = v & 0x1f;
            int t = h1 + (rotated - (h1 >>> shift));
            // Compares the wrapped product with t; with seed = 1 the product equals t, so the else
            // branch runs.
            if (t * seed < t) {
                int u = state + (Integer.rotateRight(h2, shift) + (Integer.highestOneBit(seed) ^ state));
                h2 ^= t + seed - (u + seed) * 309;
            } else {
                h2 += (h2 << (seed & 0x1f)) - ((state | h2) ^ h2 & 0x120);
            }
            // & binds tighter than ^, so this is (h2 | t) ^ (h2 & 0x297).
            state = (h2 | t) ^ h2 & 0x297;
            int w = t + (state + seed ^ (t + state) * 715);
            h1 = w + (((seed | w) ^ w & 0x143) + h2 * h2) - (v ^ state);
            // Computed as (rotateLeft(h1, 11) - h2) ^ state.
            result[i] = Integer.rotateLeft(h1, 11) - h2 ^ state;
        }
        return result;
    }

    // ===================== countHashedKeys =====================
    public java.util.Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        Integer.reverseBytes(state);
        // Only the first 32 keys are counted.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        int h1 = 150731491;
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key hashes as 0 and contributes an empty prefix to its id.
            int kh = key == null ? 0 : key.hashCode();
            int t = h1 - (h1 + state);
            int zero = t - t;
            int u = (state >> (kh & 0x1f)) + zero;
            // zero is always 0, so this branch runs exactly when the key hash is 0, for example
            // for a null key or "", whose String hash is 0.
            if (zero == kh) {
                int w = u + (Integer.rotateLeft(state, seed & 0x1f) - (u + state));
                u = w ^ w * seed + (Integer.highestOneBit(seed) ^ w);
            }
            h1 = Integer.rotateRight(state, u & 0x1f) + (seed + u) * 91 + (state - state + (state + u));
            // The id is the trimmed key plus a hex suffix of a 5-bit value in 0..31, written as
            // "0" through "1f": key "ab " with value 26 gives "ab1a". The same key can therefore
            // appear under several ids.
            String id = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 12) ^ state ^ u) & 0x1F);
            // A first sighting stores 1 and each repeat adds one; the LinkedHashMap keeps ids in
            // the order they first appeared.
            Integer c = counts.get(id);
            counts.put(id, (c == null ? 0 : c) + 1);
        }
        return counts;
    }

    // ===================== mixPair =====================
    public int mixPair(int a, int b) {
        // a and b enter symmetrically here, but a is used alone below, so swapping the arguments
        // can change the result.
        int h1 = a ^ b ^ seed;
        int h2 = 0x8FBFDAC ^ Integer.reverseBytes(h1);
        int h3 = h2 ^ h2 * a;
        // An arithmetic shift of h1 by its own low five bits.
        int t = h1 >> (h1 & 0x1f);
        int u = h1 - ((h3 | h1) ^ h3 & 0x1F0);
        int w = t - ((seed ^ t) + (Integer.highestOneBit(t) ^ h3));
        // u, a and w stay fixed across the four rounds; only h3 accumulates.
        for (int k = 0; k < 4; k++) {
            h3 = h3 + (u + a) * 553 - w * u;
        }
        int z = w + Integer.rotateRight(h3, seed & 0x1f);
        // + and - bind before ^, so the result is (rotateLeft(z, 29) - (h3 - (z * h3 + (z - a))))
        // ^ (u ^ (z + u) * 939).
        return Integer.rotateLeft(z, 29) - (h3 - (z * h3 + (z - a))) ^ (u ^ (z + u) * 939);
    }

    // ===================== scrambleInts =====================
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731994;
        int h2 = reversed ^ 0x8FBFCDA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (h1 + seed);
            // Parsed as (t >> (h1 & 31)) ^ (h2 + seed); the h1 in the shift is its previous value.
            h1 = t >> (h1 & 0x1f) ^ h2 + seed;
            // (t - h1) & 3 picks case 0, case 1, or the default for 2 and 3.
            switch (t - h1 & 3) {
                case 0: h2 -= h2 << (h1 & 0x1f); break;
                // This case rebuilds t from h1 and v, and it is the only place where the element v
                // is read.
                case 1: t = (h1 | v) ^ h1 & 0x3B2; break;
                default: t -= h2 - t;
            }
            h2 ^= (seed + h2) * 413;
            state = t - (Integer.reverse(h1) ^ h2 ^ t * t);
            // Computed as (rotateLeft(h1, 13) + h2) ^ state, one output for each input position.
            result[i] = Integer.rotateLeft(h1, 13) + h2 ^ state;
        }
        return result;
    }

    // ===================== gcdHash =====================
    public long gcdHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x8FBFAB0;
        int h3 = h1 + ((0x8FBFAB0 | h2) ^ 0x290) ^ (0x8FBFAB0 ^ a);
        int h4 = h3 - 150731440 - ((0x8FBFAB0 | h3) ^ h3 & 0x22c);
        int h5 = (h4 + a) * 219 + (h4 - seed) ^ h4;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding h3's low byte plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (h3 & 0xFF) + 1;
        // y is at least 1 too, so the loop below runs at least once and never divides by zero.
        long y = Math.abs((long) b) + (h5 & 0xFF) + 1;
        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0) {
            // Euclid's steps on adjusted magnitudes 12 and 18: (12, 18) becomes (18, 12), then
            // (12, 6), then (6, 0), leaving x = 6.
            long t = x;
            x = y;
            y = t % y;
        }
        // The int expression rotateLeft(h5, 17) + h2 is xored with h3 and then sign-extended to
        // long, so a negative value sets all upper 32 bits of the returned gcd mix.
        return x ^ (h3 ^ Integer.rotateLeft(h5, 17) + h2);
    }

    // ===================== scrambleString =====================
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731389;
        int h2 = reversed ^ 0x8FBFA7D;
        String str = s == null ? "" : s;
        // The output length equals the input length capped at 64.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Output char i comes from input char n - 1 - i, so the scramble runs over the
            // reversed text.
            char c = str.charAt(n - 1 - i);
            state ^= h1 * c - h2 * h1;
            h2 = seed ^ state;
            for (int k = 0; k < 3; k++) {
                // Parsed as (highestOneBit(c) ^ state) + ((h2 & 0x28) ^ (h2 | state)), with h1 and
                // h2 rewritten on each of the three rounds.
                h1 = (Integer.highestOneBit(c) ^ state) + (h2 & 0x28 ^ (h2 | state));
                h2 = state - k ^ (h1 + state) * 935;
            }
            // Four values are derived from h1 and h2 and folded into state one at a time below.
            int[] mix = new int[]{h2 * h2, h2 >> (h1 & 0x1f), Integer.rotateLeft(h1, seed & 0x1f), Integer.reverse(h1) ^ h1};
            for (int k = 0; k < 4; k++) {
                state ^= (h1 << (state & 0x1f)) - (Integer.highestOneBit(mix[k]) ^ h1);
            }
            // The 6-bit key in 0..63 gives a printable char from code 32 (space) to 95
            // (underscore); key 33 gives 'A'.
            int key = (Integer.rotateLeft(h1, 13) ^ state ^ h2) & 0x3F;
            sb.append((char) (32 + key));
        }
        return sb.toString();
    }

    // ===================== pairGcdHash =====================
    public long pairGcdHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        // h2 combines h1's set-bit count with seed.
        int h2 = (Integer.bitCount(h1) ^ 0x8FBFA1A) + (seed + 150731290);
        int h3 = 0x8FBFA1A ^ (Integer.highestOneBit(h1) ^ h2) + Integer.rotateLeft(150731290, h1 & 0x1f);
        int h4 = h2 ^ h2 * h3 + Integer.rotateRight(h1, seed & 0x1f);
        // Integer.bitCount(1) is 1, so the test is (1 ^ h3) != 1, which holds whenever h3 is
        // nonzero; the else branch runs only for h3 == 0.
        if ((Integer.bitCount(1) ^ h3) != 1) {
            h3 -= h4 + a ^ (seed ^ h3);
        } else {
            h1 += Integer.rotateRight(h4, h4 & 0x1f);
        }
        // Same adjustment as in gcdHash: long arithmetic avoids abs overflow, and the + 1 keeps
        // both operands at least 1.
        long x = Math.abs((long) a) + (h1 & 0xFF) + 1;
        long y = Math.abs((long) b) + (h3 & 0xFF) + 1;
        // Plain Euclid: it ends with x holding the gcd of the two adjusted magnitudes.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The gcd is xored with h1 ^ (rotateLeft(h3, 19) - h4), sign-extended to long.
        return x ^ (h1 ^ Integer.rotateLeft(h3, 19) - h4);
    }

    // ===================== mixInt =====================
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x8FBFAA6;
        int state = seed;
        // h1 ^ h1 is 0, so h3 equals h2 * seed.
        int h3 = (h1 ^ h1) + h2 * state;
        // + and - bind before &, and & before ^, so this is (h2 << (x & 31)) ^ (h2 + h3) ^
        // (150731430 - ((h2 | state) ^ (h2 & 0x10E) ^ (h3 ^ h2)) - (rotateLeft(h2, state & 31) ^
        // (reverse(h2) ^ h3))).
        int h4 = h2 << (x & 0x1f) ^ h2 + h3 ^ 150731430 - ((h2 | state) ^ h2 & 0x10E ^ (h3 ^ h2))
                - (Integer.rotateLeft(h2, state & 0x1f) ^ (Integer.reverse(h2) ^ h3));
        int h5 = h3 + (h2 - seed + ((h4 | h2) ^ h4 & 0x19e));
        Integer.lowestOneBit(h5);
        // Four rounds in which h2 absorbs its xor with seed's top bit and loses seed * h5.
        for (int k = 0; k < 4; k++) {
            h2 += (Integer.highestOneBit(seed) ^ h2) - seed * h5;
        }
        // Computed as (rotateLeft(h4, 10) + h2) ^ h5.
        return Integer.rotateLeft(h4, 10) + h2 ^ h5;
    }

    // ===================== cumulativeLongs =====================
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int h1 = 0x8FBFD2E ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(v);
            Integer.highestOneBit(h1);
            // Parsed as h1 -= (h1 - v) ^ (state >>> (v & 31)); >>> makes the shifted state
            // non-negative whenever v's low five bits are nonzero.
            h1 -= h1 - v ^ state >>> (v & 0x1f);
            int rounds = 3;
            int t;
            // h1 and state do not change inside the loop, so t ends up as h1 >> (state & 31).
            do {
                t = h1 >> (state & 0x1f);
            } while (--rounds > 0);
            // Four rounds stir state with seed and t.
            for (int k = 0; k < 4; k++) {
                state = (state ^ (state + seed) * 217) + (seed + t);
            }
            // Parsed as (t & 0xFFFFFFFFL) ^ ((long) (...) << 32): the lower half is t unsigned and
            // the upper half is the mix. The subtraction wraps modulo 2^64.
            acc -= t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 10) + h1 ^ state) << 32;
            // Each slot holds the running total so far: packed values p0 and p1 give result[0] =
            // -p0 and result[1] = -p0 - p1.
            result[i] = acc;
        }
        return result;
    }

    // ===================== mixWithPeer =====================
    public int mixWithPeer(int x) {
        // A new MixHasher4 is built on each call, and its mixWord(x) result replaces x as input,
        // so the output depends on that class as well as on seed.
        MixHasher4 peer = new MixHasher4();
        int base = peer.mixWord(x);
        int h1 = seed ^ base;
        int reversed = Integer.reverse(h1);
        int h2 = 150732043;
        int h3 = reversed ^ 0x8FBFD0B;
        int h4 = (h1 + h3) * 965 + (h3 ^ Integer.highestOneBit(seed));
        int rounds = 3;
        do {
            // Three rounds. Each one compares h2 rotated by h1's low five bits with h2 and updates
            // either h2 or h4.
            if (Integer.rotateLeft(h2, h1 & 0x1f) >= h2) {
                h2 -= seed ^ h1 ^ h4 * base;
            } else {
                h4 -= (seed + h2) * 345;
            }
        } while (--rounds > 0);
        int state = seed;
        // Evaluated as (rotateLeft(...) - h4) ^ (h1 - (h4 * state - (h1 - h2))), where state is
        // seed.
        return Integer.rotateLeft(h2 + ((state | h2) ^ h2 & 0x282), 17) - h4 ^ h1 - (h4 * state - (h1 - h2));
    }

    // ===================== selectionSortInts =====================
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150732004;
        int h2 = bits ^ 0x8FBFCE4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (state - seed * h2) ^ (reverseBytes(h2) ^ h1).
            state = state - seed * h2 ^ (Integer.reverseBytes(h2) ^ h1);
            // ((h1 + state) * 261) & 3 chooses among the four branches; the default handles 3.
            switch ((h1 + state) * 261 & 3) {
                case 0: h2 -= ((state | v) ^ state & 0x43) - (h2 >> (v & 0x1f)); break;
                case 1: h1 ^= (v | state) ^ state & 0x108 ^ (state ^ v); break;
                case 2: state ^= (state | h1) ^ state & 0x1a9; break;
                default: h1 ^= ((h1 | h2) ^ h1 & 0x2a4) + (v ^ h1);
            }
            h1 += Integer.rotateRight(state, seed & 0x1f);
            result[i] = Integer.rotateLeft(h1, 25) ^ state ^ h2;
        }
        // Selection sort: each pass finds the smallest (or largest) value from i onward and swaps
        // it into place. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // With the strict comparison, the first of several equal candidates stays as pick.
                if (descending ? result[j] > result[pick] : result[j] < result[pick]) {
                    pick = j;
                }
            }
            // When pick equals i, the swap writes the same value back.
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

    // ===================== scrambleChars =====================
    public String scrambleChars(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150731793;
        int h2 = reversedBytes ^ 0x8FBFC11;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The char's low five bits serve as a rotation and shift distance.
            int charShift = c & 0x1f;
            int rotated = Integer.rotateLeft(h2, charShift);
            int shift = h2 & 0x1f;
            h1 -= rotated - Integer.rotateRight(h1, shift);
            // (h2 * seed) & 3 picks the branch; with seed 0 the product is 0 and case 0 runs for
            // every character.
            switch (h2 * seed & 3) {
                case 0: h1 ^= h1 * h1; break;
                case 1: h1 -= h1 << charShift; break;
                case 2: state ^= Integer.reverseBytes(seed) ^ h2 ^ (h1 + h1) * 691; break;
                default: state -= h2 - c;
            }
            // Takes the long rewrite only when h2 ^ c exactly equals state; otherwise state is
            // multiplied by h1.
            if ((h2 ^ c) == state) {
                state = state - ((c | state) ^ state & 0x11B ^ h1 - state) + ((h2 | h2) ^ h2 & 0x194);
            } else {
                state *= h1;
            }
            int t = h2 ^ ((state + h1) * 889 ^ h2 - h1);
            h2 = t + Integer.rotateRight(h1, t & 0x1f);
            // (rotateLeft(h1, 10) - h2) ^ state is cut to 6 bits, so each char lies in codes
            // 32..95. Input is read backwards, so output position i reflects input char n - 1 - i.
            sb.append((char) (32 + ((Integer.rotateLeft(h1, 10) - h2 ^ state) & 0x3F)));
        }
        return sb.toString();
    }

    // ===================== mixTriple =====================
    public int mixTriple(int a, int b) {
        int[] terms = new int[3];
        int h1 = b ^ a ^ seed;
        // h2 is h1's set-bit count xored with a constant.
        int h2 = Integer.bitCount(h1) ^ 0x8FBFA54;
        int state = seed;
        int h3 = h1 + ((h2 + h2) * 773 + (h2 - state));
        int h4 = (h2 + h3) * 883 - (150731348 + state) * 669;
        terms[0] = (h3 + h4) * 179;
        terms[1] = Integer.reverseBytes(h4) ^ h2;
        terms[2] = (h3 + h3) * 145;
        // The three terms are computed before this loop from h4's earlier value; the loop then
        // subtracts (term + h2) * 229 once for each.
        for (int k = 0; k < 3; k++) {
            h4 -= (terms[k] + h2) * 229;
        }
        int h5 = h2 + (seed + h3 + (h2 - h2));
        // Returns (rotateLeft(..., 14) - h5) ^ h3; a also enters through reverse(a).
        return Integer.rotateLeft(h4 - (((h5 | h5) ^ h5 & 0x1C8) - (Integer.reverse(a) ^ h4)), 14) - h5 ^ h3;
    }

    // ===================== splitByMask =====================
    public String[] splitByMask(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150732195;
        int h2 = bits ^ 0x8FBFDA3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads forward and appends each char, so the pieces join back to the capped input:
            // "hello" always rejoins as "hello".
            char c = str.charAt(i);
            int t = h2 - ((h2 | seed) ^ h2 & 0x36d);
            h1 -= (state + h1) * 901;
            state = ((state | t) ^ t & 0x287) + (t - h1);
            h2 = t >>> (c & 0x1f) ^ (state + c) * 189;
            // The switch value is ((h1 | state) ^ (h1 & 0x2e4)) & 3, which selects one of the four
            // updates to state or h2.
            switch (((h1 | state) ^ h1 & 0x2e4) & 3) {
                case 0: state ^= h1 * h2 - (h1 - h1); break;
                case 1: state = state + state + h1 * h1; break;
                case 2: h2 -= Integer.reverse(h1) ^ state ^ ((h2 | h2) ^ h2 & 0xC6); break;
                default: h2 += Integer.rotateLeft(h1, h2 & 0x1f);
            }
            sb.append(c);
            // Cuts when the low three bits of the mixed value are all clear (mask 7).
            if (((Integer.rotateLeft(h1, 1) - h2 ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== hashMatrixAlt =====================
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150731832;
        int h2 = reversedBytes ^ 0x8FBFC38;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read left to right here, unlike hashMatrix.
                int v = matrix[i][j];
                int t;
                // Compares h2 - state with state using wrapped int arithmetic. The first branch
                // advances state and builds t from it; the second takes t from h1 rotated by
                // seed's low bits.
                if (h2 - state >= state) {
                    state += (Integer.highestOneBit(state) ^ h2) - ((h1 | h2) ^ h1 & 0x33);
                    t = h2 - (seed + state - (state + h2) * 915);
                } else {
                    t = Integer.rotateLeft(h1, seed & 0x1f);
                }
                h1 ^= h1 + t ^ ((state | h1) ^ state & 0x316);
                // k runs 2, 1, 0; state - k feeds the countdown into h1.
                for (int k = 3; k-- > 0;) {
                    t -= (state >>> (seed & 0x1f)) - h1 * seed;
                    h1 ^= ((seed | t) ^ t & 0x53) - (state - k);
                }
                // Computed as (t ^ ((h1 >>> (seed & 31)) - t * h1)) + seed - (h1 - h1).
                h2 = (t ^ (h1 >>> (seed & 0x1f)) - t * h1) + seed - (h1 - h1);
            }
        }
        // Same layout as hashMatrix: the upper half is (rotateLeft(h1, 17) - h2) ^ state and the
        // lower half is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 17) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // ===================== splitWords =====================
    public String[] splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731352;
        int h2 = reversed ^ 0x8FBFA58;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads forward, so the pieces rejoin to the capped input.
            char c = str.charAt(i);
            int t = h2 + (seed + state) * 313;
            int u = t ^ (Integer.rotateRight(h1, h1 & 0x1f) ^ state >>> (t & 0x1f));
            for (int k = 0; k < 3; k++) {
                int shift = state & 0x1f;
                // Compares u shifted left by state's low five bits with the round number k (0, 1,
                // 2), using signed int comparison.
                if (u << shift >= k) {
                    h1 ^= (h1 | h1) ^ h1 & 0xA2;
                } else {
                    u -= (u + h1) * 411 + Integer.rotateLeft(u, shift);
                }
            }
            h2 = u ^ (u + u) * 365 - (h1 ^ state);
            h1 = h1 ^ (h1 + h2 ^ (Integer.reverse(h1) ^ h1)) ^ h2 >> (c & 0x1f);
            sb.append(c);
            // Cuts when bits 1 and 2 of rotateLeft(h1, 30) ^ state ^ h2 are both clear.
            if (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== splitBlocks =====================
    public String[] splitBlocks(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150732141;
        int h2 = reversedBytes ^ 0x8FBFD6D;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads forward, so the pieces rejoin to the capped input.
            char c = str.charAt(i);
            int t = h1 - (state + h2);
            int u = h2 ^ (t ^ t ^ state - h2);
            int shift = state & 0x1f;
            h2 = u - (u << shift);
            h1 = t - (state >>> shift ^ (state ^ t));
            // Three rounds alternate between rebuilding h2 from h1 and pulling state down by a
            // rotated h2.
            for (int j = 0; j < 3; j++) {
                h2 = h1 + h1 - (Integer.reverseBytes(h2) ^ h1);
                state -= Integer.rotateLeft(h2, h1 & 0x1f) - (Integer.reverse(h2) ^ h1);
            }
            sb.append(c);
            // Cuts when the low three bits of (rotateLeft(h1, 8) + h2) ^ state are clear.
            if (((Integer.rotateLeft(h1, 8) + h2 ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== splitTokens =====================
    public String[] splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731896;
        int h2 = reversed ^ 0x8FBFC78;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards while appending, so each piece holds reversed text.
            char c = str.charAt(n - 1 - i);
            int t = h2 - (state * h2 - (state - c));
            int u = h1 - ((state | h1) ^ state & 0x2e2);
            h2 = t + (Integer.reverseBytes(t) ^ u ^ t * state);
            // Two rounds: depending on a signed comparison of seed * h2 with u, either u absorbs a
            // shifted h2 or h2 is reduced by h2 * u.
            for (int j = 0; j < 2; j++) {
                if (seed * h2 <= u) {
                    u ^= h2 >>> (c & 0x1f);
                } else {
                    h2 -= h2 * u;
                }
            }
            // j runs 2, 1, 0. h2 becomes u unless state * state happens to equal u.
            for (int j = 3; j-- > 0;) {
                if (state * state != u) {
                    h2 += u - h2;
                } else {
                    h2 -= Integer.rotateLeft(u, seed & 0x1f) - ((h2 | j) ^ h2 & 0x278);
                }
            }
            h1 = u - (seed + state) * 217;
            sb.append(c);
            // Cuts when bits 1 and 2 of rotateLeft(h1, 19) ^ state ^ h2 are both clear.
            if (((Integer.rotateLeft(h1, 19) ^ state ^ h2) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== countMixedKeys =====================
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150732033;
        int h2 = reversed ^ 0x8FBFD01;
        // Only the first 32 keys are counted; null entries become empty ids plus a suffix.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int t = h2 - (((seed | h2) ^ h2 & 0x397) + (Integer.lowestOneBit(h2) ^ state));
            int u;
            // Arithmetic shifting never raises a non-negative t, so this holds for t >= 0, for t =
            // -1, and for any t when seed's low five bits are 0. Otherwise, for example -8 >> 1 =
            // -4, it fails.
            if (t >> (seed & 0x1f) <= t) {
                int w = h1 - (Integer.rotateLeft(h1, state & 0x1f) - (h1 ^ state));
                u = w - (((seed | t) ^ t & 0x17) - (Integer.highestOneBit(state) ^ w));
            } else {
                u = h1 ^ ((t | t) ^ t & 0x264);
            }
            h2 = t + Integer.rotateRight(u, t & 0x1f);
            h1 = u - (seed * u - (h2 + u));
            // The id is the trimmed key plus a hex suffix in "0".."1f" taken from the 5-bit mix.
            String id = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 10) - h2 ^ state) & 0x1F);
            // Counts occurrences of each id, keeping first-seen order.
            Integer c = counts.get(id);
            counts.put(id, (c == null ? 0 : c) + 1);
        }
        return counts;
    }

    // ===================== prefixKeys =====================
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731331;
        int h2 = reversed ^ 0x8FBFA43;
        // The map is built before the null check, so a null source returns an empty map rather
        // than null.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        // A null prefix is treated as empty.
        String head = prefix == null ? "" : prefix;
        // Both the state evolution and the result order follow the source map's entry iteration
        // order, so the same entries in a different order produce different suffixes.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", and it hashes as that text.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            state += h1 * h2 - (seed + state) * 679;
            h1 = (state << (state & 0x1f)) - Integer.rotateRight(h2, kh & 0x1f);
            h2 -= state >> (h2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds. Unless h2 ^ h1 equals the round number, h2 is replaced by state
                // rotated right by h2's low bits.
                if ((h2 ^ h1) == k) {
                    h1 += (state | state) ^ state & 0x304;
                } else {
                    h2 = Integer.rotateRight(state, h2 & 0x1f);
                }
            }
            // The new key is prefix + key + the mixed value in hex (1 to 8 digits): prefix "p_",
            // key "id" and value 255 give "p_idff". A generated key that repeats overwrites the
            // earlier entry, and null values become "null".
            result.put(head + key + Integer.toHexString(Integer.rotateLeft(h1, 1) + h2 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // ===================== scaleDoubles =====================
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731486;
        int h2 = bits ^ 0x8FBFADE;
        // One output for each of the first 32 inputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = h1 + (h1 + state) * 9;
            // Parsed as ((t & 0x1e4) ^ (t | state)) < h2, a signed comparison.
            if ((t & 0x1e4 ^ (t | state)) < h2) {
                state ^= (state | 1) ^ state & 0x99;
            }
            int shift = state & 0x1f;
            h2 ^= h2 >>> shift;
            h1 = state + h2;
            // Four rounds; shift is fixed before the loop, so each round rotates h2 by the same
            // distance.
            for (int k = 0; k < 4; k++) {
                h1 += Integer.rotateLeft(h2, shift);
                h2 = (h2 + h2) * 933 - h2 * state;
            }
            // The factor is an integer 1..128 and the divisor is |h2| + 1 >= 1, computed in double
            // so h2 = Integer.MIN_VALUE gives 2147483649. Zero stays zero and NaN stays NaN. For
            // example, factor 3 with h2 = -4 gives v * 3 / 5.
            result[i] = values[i] * (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    // ===================== xorChainLongs =====================
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150732248;
        int h2 = reversedBytes ^ 0x8FBFDD8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // The element's low five bits choose the left shift subtracted from h1; h2 + h2 is
            // then subtracted as well.
            h1 = h1 - (h1 << (values[i] & 0x1f)) - (h2 + h2);
            for (int k = 0; k < 3; k++) {
                // Three rounds compare h1 with its top bit cleared against state and update state
                // or h1.
                if ((Integer.highestOneBit(h1) ^ h1) <= state) {
                    state = state * h1 - (state + h2);
                } else {
                    h1 ^= (Integer.reverse(state) ^ h1) - (h2 ^ h1);
                }
            }
            state = state - Integer.rotateLeft(h2, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ h2) + (h1 + h2) * 497;
            // Running XOR of packed values: result[1] = p0 ^ p1, so xoring two adjacent results
            // recovers the newer packed value.
            acc ^= (long) (Integer.rotateLeft(h1, 31) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    // ===================== gcdShifted =====================
    public long gcdShifted(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x8FBFBB7;
        // Parsed as 0x8FBFBB7 ^ (h1 << 23).
        int h3 = 0x8FBFBB7 ^ h1 << 23;
        int h4 = h2 ^ (h3 * a ^ h2 - a);
        int h5 = h3 + h4 - h1 * h1;
        Integer.bitCount(h5);
        for (int k = 0; k < 2; k++) {
            h4 ^= h1 - h1;
        }
        // As in the other gcd methods, long arithmetic plus 1 keeps both operands positive.
        long x = Math.abs((long) a) + (h1 & 0xFF) + 1;
        long y = Math.abs((long) b) + (h5 & 0xFF) + 1;
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // Computed as x ^ (h1 ^ (rotateLeft(h5, 6) - h4)), with the int sign-extended to long.
        return x ^ (h1 ^ Integer.rotateLeft(h5, 6) - h4);
    }

    // ===================== chunkStringAlt =====================
    public List<String> chunkStringAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731934;
        int h2 = reversed ^ 0x8FBFC9E;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards while appending, so the pieces hold reversed text.
            char c = str.charAt(n - 1 - i);
            int t = (h2 + c) * 797 + Integer.rotateRight(h2, seed & 0x1f);
            int u = h1 - ((seed ^ h1) + Integer.rotateRight(t, state & 0x1f));
            h1 = u + (Integer.rotateLeft(u, u & 0x1f) + (seed + state) * 363);
            h2 = t + (h1 + state ^ h1 * state);
            // lowestOneBit(h1) ^ h1 clears h1's lowest set bit (12 becomes 8); the first branch
            // runs only when that equals state.
            if ((Integer.lowestOneBit(h1) ^ h1) == state) {
                state ^= Integer.highestOneBit(h1) ^ state ^ (h2 ^ state);
                h2 = (Integer.bitCount(c) ^ state) + (h2 + c) * 283;
            } else {
                h1 = h2 ^ h1;
            }
            sb.append(c);
            // Cuts when bits 1 and 2 of (rotateLeft(h1, 5) - h2) ^ state are clear.
            if (((Integer.rotateLeft(h1, 5) - h2 ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Returns the list itself, not an array.
        return parts;
    }

    // ===================== hashGrid =====================
    public long hashGrid(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150732065;
        int h2 = bits ^ 0x8FBFD21;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped, and rows and columns are each capped at 16.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Four rounds shift h2 left by h1's low five bits each time, since h1 ^ h1 adds 0.
                for (int k = 0; k < 4; k++) {
                    h2 = (h2 << (h1 & 0x1f)) + (h1 ^ h1);
                }
                int t = h2 ^ state;
                // state drops by 4 * seed for each cell, modulo 2^32.
                for (int k = 0; k < 4; k++) {
                    state -= seed;
                }
                h2 = t ^ t * t - (state + v) * 175;
                // Parsed as ((state ^ v) + (t >> (state & 31))) ^ (state - v).
                h1 = (state ^ v) + (t >> (state & 0x1f)) ^ state - v;
            }
        }
        // The upper half is (rotateLeft(h1, 25) - h2) ^ state and the lower half is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 25) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // ===================== findMatchIndex =====================
    public int findMatchIndex(int[] values, int target) {
        // target is mixed into the starting state as well as being compared, so the derived values
        // depend on it.
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 150731285;
        int h3 = reversed ^ 0x8FBFA15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state is reset to seed for each element, while h1, h2 and h3 carry over.
            int state = seed;
            // (h3 * seed) & 3 selects how h3 or h1 changes.
            switch (h3 * state & 3) {
                case 0: h3 ^= Integer.lowestOneBit(h2) ^ h3 ^ h3 - h1; break;
                case 1: h3 ^= h1 ^ h1; break;
                case 2: h1 -= h3 - h1 - (state + h2) * 179; break;
                default: h3 ^= h1 * h2;
            }
            // Four terms are built from the element and the current state; each term's lowest set
            // bit, xored with h1, is then folded into h3.
            int[] terms = new int[]{h3 * v, h2 - h3, h1 - v, h1 * h2};
            for (int k = 0; k < 4; k++) {
                int low = Integer.lowestOneBit(terms[k]) ^ h1;
                h3 = (h3 ^ Integer.reverse(h3)) + low;
            }
            int t = h2 ^ (Integer.rotateRight(h3, h2 & 0x1f) ^ h2 >>> (h1 & 0x1f));
            h2 = t + (seed + t) * 461;
            h3 -= h3 + h3;
            // There is no break, so a later match overwrites an earlier one: matches at indices 2
            // and 5 return 5, and no match returns -1.
            if ((Integer.rotateLeft(h2, 14) - h3 ^ h1) == target) {
                found = i;
            }
        }
        return found;
    }

    // ===================== splitSegments =====================
    public String[] splitSegments(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731546;
        int h2 = bits ^ 0x8FBFB1A;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads forward, so the pieces rejoin to the capped input.
            char c = str.charAt(i);
            int t = h1 + h2 + state * h2;
            int shift = t & 0x1f;
            h1 += Integer.rotateLeft(t, shift);
            for (int k = 4; k-- > 0;) {
                // k runs 3, 2, 1, 0; each round tests h1 >>> k, an unsigned value, against 20.
                if (h1 >>> (k & 0x1f) > 20) {
                    h1 -= Integer.highestOneBit(h2) ^ h2;
                } else {
                    h1 = (t >>> shift) + (t ^ t);
                }
            }
            for (int k = 0; k < 2; k++) {
                // The threshold test uses t shifted logically by seed's low five bits, so it does
                // not change across the two rounds.
                if (t >>> (seed & 0x1f) > 11) {
                    h1 ^= Integer.rotateLeft(h1, h1 & 0x1f) + (Integer.lowestOneBit(c) ^ h2);
                } else {
                    h1 += h1 * h1;
                }
            }
            int u = Integer.bitCount(t) ^ h2;
            h2 ^= u - (h2 - seed);
            state = h1 + h2 - ((seed | h1) ^ h1 & 0x22) + t;
            sb.append(c);
            // Mask 1: cuts whenever the lowest bit of (rotateLeft(h1, 25) - h2) ^ state is clear.
            if (((Integer.rotateLeft(h1, 25) - h2 ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== mixScalar =====================
    public int mixScalar(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x8FBFD14;
        Integer.rotateLeft(150732052, seed & 0x1f);
        int doubled = h2 + h2;
        // h1 loses doubled * 735 three times, which is 3 * doubled * 735 modulo 2^32.
        for (int k = 0; k < 3; k++) {
            h1 -= doubled * 735;
        }
        int h3 = h1 - ((0x8FBFD14 | x) ^ 4);
        int state = seed;
        int h4 = 150732052 + ((h3 + state) * 325 + (h3 >> (x & 0x1f)));
        // + binds before ^, so this is rotateLeft(h4, 27) ^ h3 ^ (h2 + (...) + (...)).
        return Integer.rotateLeft(h4, 27) ^ h3 ^ h2 + ((x ^ h3) - (state + h3)) + ((h4 | h3) ^ h4 & 0x289);
    }

    // ===================== hashLongs =====================
    public long hashLongs(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150731297;
        int h2 = reversedBytes ^ 0x8FBFA21;
        // Only the first 32 longs are hashed; null gives the value built from the initial state.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the long into an int by xoring its halves: 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            // Three rounds adjust h1 and h2 before the element is mixed in.
            for (int k = 0; k < 3; k++) {
                h1 -= (seed | h1) ^ h1 & 0x277;
                h2 -= state ^ h2;
            }
            int t = h2 + (Integer.rotateRight(state, h1 & 0x1f) - (Integer.bitCount(seed) ^ h2));
            h1 = (state + t) * 33;
            int u = Integer.rotateLeft(h1, h1 & 0x1f) + state * folded ^ t;
            // k runs 4 down to 1, so state absorbs arithmetic shifts of 4, 3, 2 and 1.
            for (int k = 4; k > 0; k--) {
                h1 ^= Integer.rotateRight(h1, h1 & 0x1f);
                state ^= (state >> (k & 0x1f)) + (h1 + u);
            }
            h2 = u - (h1 ^ folded ^ u >>> (state & 0x1f));
        }
        // The upper half is (rotateLeft(h1, 4) + h2) ^ state and the lower half is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 4) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // ===================== countShiftedKeys =====================
    public Map<String, Integer> countShiftedKeys(String[] keys) {
        int state = seed;
        // h1 starts from seed's set-bit count xored with a constant.
        int h1 = Integer.bitCount(state) ^ 0x8FBFC19;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            // Shifts a positive constant arithmetically, so t is never negative.
            int t = 150731801 >> (state & 0x1f);
            h1 ^= (h1 + t) * 181;
            state = t ^ (Integer.reverse(seed) ^ 0x8FBFC19);
            int rounds = 4;
            // Four rounds; the key's hash is not read in this mixing, so the suffix sequence
            // depends on seed and position.
            do {
                state -= Integer.highestOneBit(state) ^ h1 ^ (seed ^ 0x8FBFC19);
                h1 += (state << (h1 & 0x1f)) - (h1 + h1) * 205;
            } while (--rounds > 0);
            // The id is the trimmed key, or "" for null, plus a 5-bit hex suffix.
            String id = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(150731801, 4) ^ state ^ h1) & 0x1F);
            Integer c = counts.get(id);
            counts.put(id, (c == null ? 0 : c) + 1);
        }
        return counts;
    }

    // ===================== blendInts =====================
    public int[] blendInts(int[] values) {
        int state = seed;
        int h1 = 0x8FBFBC3 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t doubles state and scales it, wrapping modulo 2^32.
            int t = (state + state) * 739;
            state ^= (h1 ^ v) + (t + v);
            for (int k = 0; k < 4; k++) {
                // Wrapped subtraction: h1 - state >= h1 holds for state <= 0 unless the
                // subtraction overflows.
                if (h1 - state >= h1) {
                    h1 += t + t;
                } else {
                    h1 ^= t ^ t;
                }
            }
            // Four rounds shift t left by v's low five bits and fold reverse(u) ^ u into h1.
            for (int k = 0; k < 4; k++) {
                int u = h1 ^ (t << (v & 0x1f)) - (seed + t);
                h1 = u + (Integer.reverse(u) ^ u);
            }
            // Computed as (rotateLeft(...) - h1) ^ state.
            result[i] = Integer.rotateLeft(t - (state - state + (h1 + state)), 19) - h1 ^ state;
        }
        return result;
    }

    // ===================== accumulateLongs =====================
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        int h1 = 150731445;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (h1 + v) * 339;
            Integer.reverse(v);
            Integer.rotateRight(h1, v & 0x1f);
            // state drops by 4 * t, modulo 2^32.
            for (int k = 0; k < 4; k++) {
                state -= t;
            }
            int u = t + state * h1;
            // The switch value is ((h1 | u) ^ (h1 & 0x291)) & 3.
            switch (((h1 | u) ^ h1 & 0x291) & 3) {
                case 0: state -= Integer.rotateRight(h1, seed & 0x1f); break;
                case 1: state = u + u + (h1 >>> (seed & 0x1f)); break;
                case 2: h1 -= (h1 << (seed & 0x1f)) - (h1 >>> (state & 0x1f)); break;
                default: h1 -= u * v ^ h1 - seed;
            }
            state -= u - v ^ Integer.rotateLeft(u, u & 0x1f);
            // Subtracts the packed value, whose upper half is (rotateLeft(h1, 4) + u) ^ state and
            // lower half is h1 unsigned; result[i] is the running difference.
            acc -= (long) (Integer.rotateLeft(h1, 4) + u ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    // ===================== scaleDoublesAlt =====================
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731773;
        int h2 = bits ^ 0x8FBFBFD;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern, which is 0 for 1.0.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int t = (state ^ seed) - (h2 + h2);
            // The switch value is ((t | h1) ^ (t & 0xaf)) & 3; only the default branch reads
            // lowBits.
            switch (((t | h1) ^ t & 0xaf) & 3) {
                case 0: h1 ^= Integer.lowestOneBit(t) ^ h2; break;
                case 1: h2 = h2 - t + (h2 >>> (h1 & 0x1f)); break;
                case 2: h2 -= h1 - seed; break;
                default: t ^= h2 - lowBits ^ (h1 + lowBits) * 719;
            }
            h2 ^= Integer.rotateLeft(h2, seed & 0x1f) ^ h2 >>> (seed & 0x1f);
            int rounds = 3;
            do {
                // Three rounds, each a signed comparison of h2 - seed with t.
                if (h2 - seed >= t) {
                    h2 += (h1 | lowBits) ^ h1 & 0x53;
                } else {
                    t = (Integer.bitCount(h2) ^ h2) - seed * h2;
                }
            } while (--rounds > 0);
            int u = (t * h1 + h1) * 163;
            state = u + (seed + u) * 337;
            // Same bounds as scaleDoubles: a factor of 1..128 divided by |h2| + 1.
            result[i] = values[i] * (((Integer.rotateLeft(h1, 6) - h2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    // ===================== hashWithKey =====================
    public int hashWithKey(String s, int key) {
        // key and seed together set the starting h1.
        int h1 = key ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 150731515;
        int h3 = reversed ^ 0x8FBFAFB;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are folded last to first.
            char c = str.charAt(n - 1 - i);
            h2 = (h2 + h3) * 863;
            int t = h3 - (h1 * h3 - (h2 - c));
            for (int k = 0; k < 2; k++) {
                // A signed test: for most large h2 the else branch doubles h2 and subtracts seed.
                if (h2 + k < 9) {
                    t ^= h2 * t ^ h2 >> (seed & 0x1f);
                } else {
                    h2 += h2 - seed - (t - t);
                }
            }
            int u = t - t * c;
            h1 -= (h1 >> (c & 0x1f)) - (h2 ^ h1);
            h3 = u ^ ((h2 + h1) * 719 ^ seed + u);
        }
        // A null or empty string skips the loop, so both give the value built from key and seed
        // alone.
        return Integer.rotateLeft(h2, 27) ^ h1 ^ h3;
    }

    // ===================== bucketMod5 =====================
    public Map<Integer, List<Integer>> bucketMod5(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731438;
        int h2 = bits ^ 0x8FBFAAE;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap, so buckets come back in ascending order within 0..4.
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h1 -= (Integer.reverse(h2) ^ state) + (h1 + state) * 61;
            if ((h2 + state) * 205 < h1) {
                h2 += state + v;
            } else {
                h1 -= (h2 | state) ^ h2 & 0x18b ^ state * state;
            }
            state -= h1 + state - (h1 ^ state);
            h2 += h1 - state ^ h1 - seed;
            // Clearing the sign bit before % 5 keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            // Stores the element xored with h2, not the element itself.
            list.add(v ^ h2);
        }
        return result;
    }

    // ===================== foldInts =====================
    public int[] foldInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731492;
        int h2 = bits ^ 0x8FBFAE4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h2 = (h2 ^ h2) + state * h1;
            int t = state ^ (state + state) * 783 + (h2 >> (h1 & 0x1f));
            int u = (t + h2) * 515;
            for (int k = 0; k < 4; k++) {
                // u leaves the loop as t ^ v, which is how v reaches h1 and the output.
                u = t ^ v;
                h2 ^= t - seed + (t - seed);
            }
            int w = t ^ Integer.rotateRight(h2, seed & 0x1f);
            h1 = u + (((seed | w) ^ w & 0x13b) - u);
            // state becomes 2 * w + v, modulo 2^32.
            state = w + (v + w);
            // Computed as rotateLeft(h1, 9) ^ state ^ h2.
            result[i] = Integer.rotateLeft(h1, 9) ^ state ^ h2;
        }
        return result;
    }

    // ===================== mixBytes =====================
    public byte[] mixBytes(byte[] data, int key) {
        // key and seed together set h1.
        int h1 = key ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 150732161;
        int h3 = bits ^ 0x8FBFD81;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used as an int, so (byte) 0x80 is read as -128.
            byte value = data[i];
            int t = ((h2 ^ (h2 ^ h2) - (Integer.reverse(value) ^ h1)) + h1) * 191;
            int u = h1 - (value ^ t);
            h2 = t + (u << (u & 0x1f));
            h1 = u ^ Integer.rotateRight(h2, seed & 0x1f);
            Integer.rotateRight(h1, h3 & 0x1f);
            for (int k = 0; k < 2; k++) {
                h3 ^= (h3 ^ h3) - (h3 - h1);
            }
            // The cast keeps the low 8 bits of (rotateLeft(h2, 27) + h3) ^ h1; the output has
            // min(length, 32) bytes.
            result[i] = (byte) (Integer.rotateLeft(h2, 27) + h3 ^ h1);
        }
        return result;
    }

    // ===================== stirInts =====================
    public int[] stirInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 150731472;
        int h2 = reversed ^ 0x8FBFAD0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (h1 - ((h1 | h2) ^ (h1 & 0x30))) ^ (seed ^ h2 ^ (reverse(state) ^ state)).
            h1 = h1 - ((h1 | h2) ^ h1 & 0x30) ^ (seed ^ h2 ^ (Integer.reverse(state) ^ state));
            // Four rounds rebuild state from h1 and a squared t.
            for (int k = 0; k < 4; k++) {
                int t = state + ((Integer.reverseBytes(h1) ^ h1) + (h2 ^ h1));
                state = t ^ (h1 >>> (t & 0x1f)) - t * t;
            }
            int u = state + (state + v + (h2 - state));
            h2 += (h1 >> (u & 0x1f)) + (v + u);
            // state is cleared to 0 here, so every element after the first starts its rounds from
            // 0 while h1 and h2 carry over.
            state = u - u;
            result[i] = Integer.rotateLeft(h1, 31) + h2 ^ state;
        }
        return result;
    }

    // ===================== bucketMod14 =====================
    public java.util.Map<Integer, List<Integer>> bucketMod14(int[] data) {
        // No state variable: seed is read directly, and h2 starts from its byte reversal.
        int reversedBytes = Integer.reverseBytes(seed);
        int h1 = 150732103;
        int h2 = reversedBytes ^ 0x8FBFD47;
        int n = data == null ? 0 : Math.min(data.length, 32);
        java.util.Map<Integer, List<Integer>> result = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int[] terms = new int[2];
            // Parsed as (h1 >>> (h1 & 31)) + seed * h1.
            int t = (h1 >>> (h1 & 0x1f)) + seed * h1;
            terms[0] = t >> (t & 0x1f);
            terms[1] = t * t;
            for (int k = 0; k < 2; k++) {
                h2 += terms[k] + h1;
            }
            int u = t + (t * h1 ^ Integer.rotateRight(h1, h2 & 0x1f));
            h2 ^= u ^ u;
            int rounds = 3;
            // rounds runs 3, 2, 1, and each round xors the round number into u.
            do {
                h2 ^= h1 + u;
                u ^= h2 ^ rounds;
            } while (--rounds > 0);
            h1 ^= u >> (seed & 0x1f);
            // Parsed as (u ^ (rotateLeft(h1, 28) + h2)) with the sign bit cleared, then % 14,
            // which gives a bucket in 0..13.
            int bucket = ((u ^ Integer.rotateLeft(h1, 28) + h2) & 0x7FFFFFFF) % 14;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return result;
    }

    // ===================== bucketMod3 =====================
    public java.util.Map<Integer, List<Integer>> bucketMod3(int[] data) {
        int state = seed;
        int h1 = 0x8FBFAB8 ^ Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap, so bucket keys 0..2 come back in ascending order.
        java.util.Map<Integer, List<Integer>> result = new java.util.TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = (h1 + v) * 223;
            h1 = (state ^ h1) - (Integer.reverse(h1) ^ state);
            int rounds = 3;
            do {
                h1 += (t + seed) * 243 - (state + h1);
                state += Integer.rotateRight(t, seed & 0x1f) + (h1 - t);
            } while (--rounds > 0);
            // A wrapped signed comparison of a product with v; when it holds, state is rebuilt
            // from h1.
            if ((t + (h1 + t) * 661) * v <= v) {
                Integer.lowestOneBit(state);
                state = (h1 | h1) ^ h1 & 0x276;
            }
            // After clearing the sign bit, % 3 gives a bucket in 0..2.
            int bucket = ((Integer.rotateLeft(seed + h1 - ((h1 + h1) * 175 + (state + state)), 24) - h1 ^ state)
                    & 0x7FFFFFFF) % 3;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            // Stores the element xored with h1.
            list.add(v ^ h1);
        }
        return result;
    }

    // ===================== gcdSeeded =====================
    public long gcdSeeded(int a, int b) {
        int[] pair = new int[2];
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x8FBFC1A;
        int h3 = h1 - (((seed | h2) ^ h2 & 0x14f) + (h2 + 150731802));
        pair[0] = Integer.rotateLeft(h2, h3 & 0x1f);
        pair[1] = Integer.highestOneBit(a) ^ 0x8FBFC1A;
        // h2 absorbs both pair values, the second being a's top bit xored with a constant.
        for (int k = 0; k < 2; k++) {
            h2 ^= h2 - pair[k];
        }
        int state = seed;
        int h4 = h3 + ((h3 + state) * 223 - (Integer.reverse(state) ^ 0x8FBFC1A));
        int h5 = h2 + (Integer.bitCount(h2) ^ 0x8FBFC1A);
        int h6 = 150731802 + (h5 + seed + (seed + h5) * 815);
        // Long arithmetic and + 1 keep both Euclid operands at least 1.
        long x = Math.abs((long) a) + (h4 & 0xFF) + 1;
        long y = Math.abs((long) b) + (h6 & 0xFF) + 1;
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The gcd is xored with h4 ^ rotateLeft(h6, 25) ^ h5, sign-extended to long.
        return x ^ (h4 ^ Integer.rotateLeft(h6, 25) ^ h5);
    }

    // ===================== mixSingle =====================
    public int mixSingle(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x8FBFAB4;
        int h3 = 150731444 + ((h2 << (x & 0x1f)) + (Integer.reverseBytes(x) ^ h1));
        int h4 = h1 ^ ((h3 | x) ^ h3 & 0x112);
        int h5 = h4 ^ ((h2 | h4) ^ h2 & 0x206);
        int state = seed;
        int h6 = h5 + (h3 + state - (h5 + x));
        int h7 = h3 + (h6 + x + (Integer.reverseBytes(state) ^ h6));
        // The loop runs once, with k = 0.
        for (int k = 0; k < 1; k++) {
            h7 -= h6 - h2 ^ (Integer.bitCount(x) ^ h2);
            h6 ^= (h7 + h7) * 785 + (h2 ^ k);
        }
        // Computed as (rotateLeft(h7, 6) + h2) ^ h6.
        return Integer.rotateLeft(h7, 6) + h2 ^ h6;
    }

    // ===================== splitOnMask =====================
    public String[] splitOnMask(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731447;
        int h2 = bits ^ 0x8FBFAB7;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards while appending, so the pieces hold reversed text.
            char c = str.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                int t = state ^ h2 >>> (seed & 0x1f);
                state = t & 0x3A0 ^ (t | seed);
            }
            int u = h1 - (h2 ^ ((h1 | h2) ^ h1 & 0x1b) + ((h1 | seed) ^ h1 & 0x2aa)) ^ (h1 + state) * 643;
            state ^= state - h1 - (state + seed);
            int w = u - ((h1 | u) ^ h1 & 0x210);
            // (h1 + w) & 3 chooses which of h1, w or state changes.
            switch (h1 + w & 3) {
                case 0: h1 += (w >>> (w & 0x1f)) - ((w | seed) ^ w & 0xEB); break;
                case 1: w -= (w << (state & 0x1f)) - (Integer.reverseBytes(seed) ^ state); break;
                case 2: state -= (h1 ^ c) - (Integer.highestOneBit(h1) ^ h1); break;
                default: w ^= (state | w) ^ state & 0x248;
            }
            h2 = w - (seed + w) * 289;
            sb.append(c);
            // Mask 4: cuts whenever bit 2 of (rotateLeft(h1, 10) + h2) ^ state is clear.
            if (((Integer.rotateLeft(h1, 10) + h2 ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ===================== mixPairAlt =====================
    public int mixPairAlt(int a, int b) {
        int h1 = a ^ b ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 150732118;
        int h3 = bits ^ 0x8FBFD56;
        // (h1 * a) & 3 picks the branch; with a = 0 the product is 0 and case 0 runs.
        switch (h1 * a & 3) {
            case 0: h3 -= seed + 150732118 ^ (h1 + 150732118) * 487; break;
            case 1: h1 = (h1 + 150732118) * 841 ^ h1 + h1; break;
            default: h2 = 150732118 - ((h1 | 0x8FBFD56) ^ h1 & 0x2C3);
        }
        int t = h3 + (h1 ^ h3);
        // t is 0 only when h3 + (h1 ^ h3) wraps to 0; then t is rebuilt from seed and h2 and h1 is
        // kept.
        if (t == 0) {
            t = t + seed ^ h2 + t;
        } else {
            h1 = ((t | h2) ^ t & 0x247) + (h2 - t);
        }
        int u = t - h1 * h1;
        // Computed as (rotateLeft(..., 9) + u) ^ h1.
        return Integer.rotateLeft(((t | a) ^ t & 0x281) + (h2 - a), 9) + u ^ h1;
    }

    // ===================== countTrimmedKeysAlt =====================
    public java.util.Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731824;
        int h2 = bits ^ 0x8FBFC30;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key hashes as 0 and appears as an empty prefix in its id.
            int kh = k == null ? 0 : k.hashCode();
            // The branch comes from the low two bits of state rotated by h2's low five bits.
            switch (Integer.rotateLeft(state, h2 & 0x1f) & 3) {
                case 0: state = Integer.rotateLeft(state, state & 0x1f); break;
                case 1: h1 ^= (h1 >> (kh & 0x1f)) + h1 * state; break;
                case 2: state ^= h2 - state; break;
                default: state -= (state << (seed & 0x1f)) - (h2 >>> (h1 & 0x1f));
            }
            int t = state + (state >> (kh & 0x1f) ^ h2 * h1);
            h1 -= t - h1 + kh * t;
            state = t - (seed + h2);
            // The id is the trimmed key plus a 5-bit hex suffix; counts keep first-seen order.
            String id = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 20) - h2 ^ state) & 0x1F);
            Integer c = counts.get(id);
            counts.put(id, (c == null ? 0 : c) + 1);
        }
        return counts;
    }

    // ===================== mixSequenceAlt =====================
    public List<Long> mixSequenceAlt(int count) {
        int h1 = seed ^ count;
        int bits = Integer.bitCount(h1);
        int h2 = 150731485;
        int h3 = bits ^ 0x8FBFADD;
        List<Long> result = new ArrayList<Long>();
        // Clamped to 0..64, so a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int t = h2 + (((h2 | h2) ^ h2 & 0x2ae) - ((h1 | h3) ^ h1 & 0x32B));
            int u = h3 + (h1 << (t & 0x1f));
            // state is reset to seed on each iteration, while h1, h2 and h3 carry over.
            int state = seed;
            int w = ((u | state) ^ u & 0x209) - (t - (t >> (u & 0x1f)) ^ state);
            int sum = w + u;
            int z = sum ^ sum * 535 ^ w;
            h2 = z + (h1 - h1 + (z + state) * 975);
            int total = h1 + h2;
            h3 = (u ^ h2) + total;
            // ((h1 + h3) * 929) & 3 selects one last update to h1 or h3.
            switch ((h1 + h3) * 929 & 3) {
                case 0: h3 = h2 ^ state; break;
                case 1: h1 ^= h1 + h1; break;
                case 2: h1 += h1 * h3; break;
                default: h3 ^= total;
            }
            // The upper half is (rotateLeft(h2, 25) + h3) ^ h1 and the lower half is h2 unsigned.
            result.add((long) (Integer.rotateLeft(h2, 25) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return result;
    }

    // ===================== hashGridAlt =====================
    public long hashGridAlt(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 150731867;
        int h2 = bits ^ 0x8FBFC5B;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // A fresh four-slot array for each cell holds terms derived from v and state.
                int[] mix = new int[4];
                int v = matrix[i][j];
                state += h1 >>> (seed & 0x1f);
                h2 -= state ^ state;
                mix[0] = v + state;
                mix[1] = state + state;
                mix[2] = Integer.rotateLeft(h2, state & 0x1f);
                mix[3] = (seed | state) ^ state & 0x4B;
                // Parsed as h1 = (h1 - mix[k]) ^ (h1 + h2) for each term.
                for (int k = 0; k < 4; k++) {
                    h1 = h1 - mix[k] ^ h1 + h2;
                }
                h1 -= h2 * state;
                // Four rounds; state becomes h1 rotated by seed's low bits before h1 is updated.
                for (int k = 0; k < 4; k++) {
                    state = Integer.rotateRight(h1, seed & 0x1f);
                    h1 -= seed + h1 + (h1 - h2);
                }
            }
        }
        // The upper half is (rotateLeft(h1, 7) - h2) ^ state and the lower half is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 7) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    // ===================== histogramChars =====================
    public int[] histogramChars(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 150731747;
        int h2 = reversedBytes ^ 0x8FBFBE3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Always 13 counters, so an empty or null string returns 13 zeros.
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h1 ^ ((h2 | seed) ^ h2 & 0x40 ^ h2 * h2);
            // A logical shift, so h2 turns non-negative unless seed's low five bits are 0.
            h2 >>>= seed & 0x1f;
            h1 = (t ^ ((h2 | c) ^ h2 & 0x1B8)) + (state + h2) * 935;
            for (int k = 0; k < 2; k++) {
                state ^= (h1 >> (c & 0x1f)) - state * c;
                h2 -= state >>> (seed & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                state += Integer.bitCount(seed) ^ h1 ^ (Integer.highestOneBit(h2) ^ state);
            }
            // After clearing the sign bit, % 13 gives a bucket in 0..12.
            int bucket = ((Integer.rotateLeft(h1, 18) + h2 ^ state) & 0x7FFFFFFF) % 13;
            // Each character adds a weight of 1..4 from h2's low two bits, so "ab" leaves counters
            // summing to between 2 and 8.
            counts[bucket] += (h2 & 3) + 1;
        }
        return counts;
    }
}
