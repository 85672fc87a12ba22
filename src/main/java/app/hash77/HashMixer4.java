/*
 * Bundles many independent, deterministic routines that fold ints, longs, doubles, strings, byte
 * arrays, matrices or string maps into 32-bit accumulators named h1, h2 and usually h3, then turn
 * that state into hashes, rewritten keys, counts, sorted keys, buckets, text pieces or scaled
 * values. Each routine starts its accumulators from the public seed field and fixed constants, and
 * for collection inputs it updates them once per element, so a per-element result depends on the
 * elements before it. No routine writes seed, so results change only when a caller reassigns it
 * between calls. Oversized inputs are cut rather than rejected: arrays to 32 elements, strings to
 * 64 chars, matrices to 16 by 16, and generated lists to between 0 and 64 entries. Null arrays,
 * strings and maps act as empty input, and null matrix rows are skipped.
 */
package app.hash77;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are capped at
 * 16, 32 or 64 elements depending on the routine.
 */
public final class HashMixer4 {

    public final long salt;
    /**
     * Read by every routine when it is called; a value that has already been returned keeps the
     * seed it was computed with, while later calls see any new value.
     */
    public int seed = 722241;

    public HashMixer4() {
        salt = 922097276L;
    }

    /**
     * Returns one output char for each of the first 64 input chars, so the result length is
     * min(text.length(), 64), and null or empty text gives an empty string. Because h1, h2 and h3
     * carry over between positions, the same char at two positions usually produces different
     * output chars.
     */
    public String digestText(String text) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097409;
        int h3 = bits ^ 0x36f61701;
        if (text == null) text = "";
        // Only the first 64 chars are read, so anything after them has no effect on the result.
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            h2 ^= h2 - h2 - h3 * c;
            // The branch depends only on the sign of h1; on the first pass h1 is seed itself, and
            // after that it is the value assigned at the end of the previous step.
            if (h1 > 0) {
                // & binds tighter than ^ in Java, so the subtracted term is (seed | h3) ^ (h3 &
                // 0x20a).
                h1 = (h1 + seed) * 275 - ((seed | h3) ^ h3 & 0x20a);
            } else {
                h2 -= (Integer.highestOneBit(0) ^ h2) - (h2 >> (h2 & 0x1f));
            }
            int t = h3 + c + (h1 + h1);
            if ((Integer.lowestOneBit(h2) ^ t) > h1) {
                h1 += h2;
                h2 *= h1;
            } else {
                t = Integer.reverse(c) ^ h1 ^ Integer.rotateLeft(h2, h1 & 0x1f);
            }
            // Masking with 0x1f keeps the rotate distance in 0..31, and both rotations below use
            // this same distance, so h3 and h1 see h2 turned opposite ways.
            int shift = h2 & 0x1f;
            h3 = t ^ (h1 + t) * 345 - Integer.rotateRight(h2, shift);
            h1 = Integer.rotateLeft(h2, shift) + (seed ^ h3);
            // The low 6 bits (0..63) plus 32 keep each char in the range 32..95, which runs from
            // space to underscore; for example, a mix whose low bits are 33 yields char 65, 'A'.
            out.append((char) (((Integer.rotateLeft(h2, 9) ^ h1 ^ h3) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array of up to 32 keys, derived from the values and the running state, sorted
     * ascending or, when descending is true, descending; the input values themselves do not appear
     * in the result. A null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922098200;
        int h3 = rev ^ 0x36f61a18;
        // Arrays longer than 32 are cut to their first 32 elements, and that count also sets the
        // length of the returned array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h3 * h1;
            // Both masked terms read as (a | b) ^ (a & mask), because & binds tighter than ^.
            h1 -= ((h1 | t) ^ h1 & 0x292) + ((t | v) ^ t & 0x11a);
            // The & 3 keeps mode in 0..3, so each element picks one of four update rules from bits
            // of v and h2.
            int mode = ((v | h2) ^ h2 & 0x101) & 3;
            switch (mode) {
                case 0:
                    h1 = t - h2;
                    break;
                case 1:
                    t = h2 << (h1 & 0x1f);
                    break;
                case 2:
                    h2 ^= ((h2 | h2) ^ h2 & 0x12e) - (Integer.reverseBytes(t) ^ h2);
                    break;
                case 3:
                    h1 = h2 + t;
                    break;
                default:
                    h1 += seed ^ h2;
            }
            h2 ^= (t | h2) ^ t & 0x5a;
            h3 = t ^ t * t;
            // Subtraction binds tighter than ^, so the key is (rotateLeft(h2, 30) - h3) ^ h1.
            keys[i] = Integer.rotateLeft(h2, 30) - h3 ^ h1;
        }
        // Insertion sort over the derived keys; with at most 32 keys its quadratic cost stays
        // small. Strict comparisons stop at equal keys, so ties keep their derivation order. For
        // example, with ascending keys [5, 2, 9]: at i = 1, 5 > 2 moves 5 right and 2 lands at
        // index 0; at i = 2, 5 > 9 fails, giving [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int key = keys[i];
            int j = i - 1;
            // The descending flag flips only the comparison; both orders share the same shifting
            // logic.
            while (j >= 0 && (descending ? keys[j] < key : keys[j] > key)) {
                keys[j + 1] = keys[j];
                j--;
            }
            keys[j + 1] = key;
        }
        return keys;
    }

    /**
     * Mixes a and b with seed into one int. The starting value h1 = b ^ a ^ seed is symmetric, but
     * a is also used alone when h3 is reset, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097516;
        int h3 = rb ^ 0x36f6176c;
        int rounds = 4;
        // Runs four passes with k = 3, 2, 1, 0; each pass compares a rotation of h3 with the
        // current k to choose between resetting h3 and updating h2.
        for (int k = 3; k >= 0; k--) {
            if (Integer.rotateLeft(h3, h1 & 0x1f) != k) {
                h3 = h2 - a;
            } else {
                h2 -= (h1 | h2) ^ h1 & 0x394 ^ h3 - h2;
            }
        }
        // & binds tighter than ^, so the middle term is (seed | h1) ^ (h1 & 0x213).
        int t = h1 + (((seed | h1) ^ h1 & 0x213) + h2 * h1);
        int u = Integer.rotateLeft(t, h3 & 0x1f) ^ seed * h3;
        // >> is an arithmetic shift, so a negative t keeps its sign bits; the shift amount is the
        // low five bits of u.
        int w = (t >> (u & 0x1f)) + (u + h3) * 579;
        // rounds starts at 4 and is pre-decremented after each pass, so the body runs exactly four
        // times while the test sees 3, 2, 1 and then 0.
        do {
            t ^= h3;
            h3 = t & 0xc5 ^ (t | w);
        } while (--rounds > 0);
        return Integer.rotateLeft(w, 1) ^ t ^ h3;
    }

    /**
     * Builds a new insertion-ordered map in the input's iteration order. Each key becomes prefix +
     * key + hex tag, and each value passes through String.valueOf, so a null key or value becomes
     * the text "null". A null map returns an empty map, and a null prefix is treated as empty. An
     * entry's tag depends on the state left by earlier entries, so the same key gets a different
     * tag when the input order differs, and if two rewritten keys coincide only the later value is
     * kept.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x36f6170f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // h1 is only read inside this loop, so offset has the same value for every entry.
            int offset = h1 - 922097423;
            int t = (h2 ^ kh) - offset;
            Integer.rotateLeft(t, 15);
            // Three multiply-add rounds; int overflow wraps modulo 2^32 and is part of the mix.
            for (int i = 0; i < 3; i++) {
                t = t * 922097423 + (seed + h1);
            }
            h2 = (t ^ (Integer.rotateRight(h1, kh & 0x1f) ^ (922097423 + t) * 269)) + 922097423 + offset;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 chars long; for example, 255 gives "ff" and -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(922097423, 8) - h2 ^ h1);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets numbered 0 to 5, storing each value XORed with that
     * step's h3 rather than the raw value. Buckets appear in the map in the order they first
     * receive an element, and a bucket that gets nothing is absent. A null or empty array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097482;
        int h3 = rev ^ 0x36f6174a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h1 & 0x1f;
            // Both this shift and the rotate below use the low five bits of h1, so their distance
            // is in 0..31.
            int t = (h3 + v) * 935 + (h3 >> shift);
            int u = t - h1 ^ h2;
            h3 = t + (Integer.rotateLeft(u, shift) - (Integer.lowestOneBit(h1) ^ h1));
            int w = u >> (seed & 0x1f) ^ ((seed | h3) ^ h3 & 0x12b);
            // The comparison uses wrapped int arithmetic: h3 - v can overflow and flip sign, which
            // changes which branch runs.
            if (h3 - v <= w) {
                h1 = ((h3 | h3) ^ h3 & 0x37e) - Integer.rotateRight(h3, v & 0x1f);
                w -= h3 * h3;
            } else {
                h1 += Integer.rotateRight(w, h3 & 0x1f);
            }
            int vShift = v & 0x1f;
            h2 = h3 - w ^ Integer.rotateRight(h3, vShift);
            // mode is 0..3, taken from the two low bits of the rotated h2; each case updates only
            // h2 or only h3.
            int mode = Integer.rotateLeft(h2, h1 & 0x1f) & 3;
            switch (mode) {
                case 0:
                    h2 -= ((h3 | v) ^ h3 & 0x382) + (Integer.bitCount(h1) ^ h3);
                    break;
                case 1:
                    h2 ^= h2 ^ h1;
                    break;
                case 2:
                    h3 += Integer.rotateRight(h1, vShift);
                    break;
                case 3:
                    h3 += h1 ^ v;
                    break;
                default:
                    h3 = (h1 + h1) * 195 - h2 * v;
                    break;
            }
            // Clearing the sign bit keeps the remainder non-negative, so buckets stay in 0..5. For
            // example, a mix of -7 (0xfffffff9) becomes 2147483641, and 2147483641 % 6 = 1.
            int bucket = ((Integer.rotateLeft(h2, 26) + h3 ^ h1) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored number is v ^ h3; getting v back needs the same h3, which only a replay
            // with the same seed and the same earlier values reproduces.
            list.add(v ^ h3);
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps; x enters through h1 and again in the
     * second loop.
     */
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097929;
        int h3 = rb ^ 0x36f61909;
        int t = h1 - (0x36f61909 | h1);
        // With iters set to 1, the loop body runs once.
        int iters = 1;
        for (int i = 0; i < iters; i++) {
            if ((h3 >> (seed & 0x1f)) != 4) {
                h2 *= h3;
            } else {
                h2 ^= h2 - h2;
            }
        }
        int u = h3 + (h2 ^ t) ^ h2 - seed - (h2 + h2);
        // t is not modified inside this loop, so both passes take the same branch: either h2
        // absorbs u * x twice, or u is remixed twice.
        for (int i = 0; i < 2; i++) {
            // Reads as (t | t) ^ (t & 0x3cd), because & binds tighter than ^.
            if (((t | t) ^ t & 0x3cd) < 17) {
                h2 ^= u * x;
            } else {
                u = u * h2 + (u + h2) * 803;
            }
        }
        // Evaluates as (rotateLeft(h2, 3) - u) ^ t.
        return Integer.rotateLeft(h2, 3) - u ^ t;
    }

    /**
     * Folds a jagged matrix into a 64-bit hash. It reads at most 16 rows and, in each row, the
     * first 16 columns from right to left. Null rows are skipped without touching the state, so a
     * null row, an empty row and an absent row all hash alike. A null matrix returns the hash of
     * the starting state.
     */
    public long hashMatrix(int[][] m) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097431;
        int h3 = rev ^ 0x36f61717;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index runs from cols - 1 down to 0; for a row of length 20, cols is 16, so c
                // = 0 reads index 15 and indices 16 to 19 are never read.
                int v = m[r][cols - 1 - c];
                int t = h3 ^ ((h2 | h3) ^ h2 & 0x3b6);
                // Four rounds in which h2 and t feed each other; the shift uses the low five bits
                // of h1, and a left shift drops any bits pushed past bit 31.
                for (int k = 0; k < 4; k++) {
                    h2 ^= t << (h1 & 0x1f);
                    t ^= h1 - t;
                }
                h1 ^= t + h2;
                // This loop runs once, with k = 0.
                for (int k = 0; k < 1; k++) {
                    h2 -= h2 * h1 + ((h1 | h2) ^ h2 & 0x1b6);
                    h1 = h2 * t;
                }
                h2 ^= Integer.rotateRight(t, t & 0x1f) - (h1 - v);
                h3 = t + ((Integer.reverseBytes(v) ^ h1) - h1 * h2);
            }
        }
        // The high word mixes all three accumulators, and the low word is h2 read as unsigned. The
        // & 0xffffffffL stops sign extension, so h2 = -1 contributes 0x00000000ffffffffL instead
        // of setting all 64 bits.
        return ((long) (Integer.rotateLeft(h2, 26) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Constant-time mix of x with seed; x enters through h1 and again through its bit count.
     */
    public int foldInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x36f617f3;
        int t = h2 + (h2 * h1 ^ h2 >> (seed & 0x1f));
        int u = 922097651 + (Integer.bitCount(x) ^ h1);
        int w = t - (h1 * u - (h1 - t)) - (seed + h1) * 45;
        int rounds = 3;
        // rounds starts at 3 and is pre-decremented, so this body runs three times; only u changes
        // inside it.
        do {
            u = u + ((h1 | w) ^ h1 & 0x238) + (Integer.rotateRight(w, w & 0x1f) + (seed + h1));
        } while (--rounds > 0);
        // Evaluates as (rotateLeft(u, 3) - w) ^ h1.
        return Integer.rotateLeft(u, 3) - w ^ h1;
    }

    /**
     * Cuts the first 64 chars into consecutive, non-empty pieces kept in their original order,
     * ending a piece after any char where bit 2 of the mix is zero. Joining the pieces gives back
     * the truncated text. Null or empty text yields a zero-length array.
     */
    public String[] splitChunks(String text) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097328;
        int h3 = bits ^ 0x36f616b0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            h3 ^= h1 * c - (h1 + c);
            // Runs four passes with k = 4 down to 1; each pass compares h3 ^ k against 6 to choose
            // which way h3 moves.
            for (int k = 4; k > 0; k--) {
                if ((h3 ^ k) >= 6) {
                    h3 += Integer.lowestOneBit(h1) ^ h3 ^ ((h2 | c) ^ h2 & 0x1a7);
                } else {
                    h3 -= (h1 | h2) ^ h1 & 0x32d ^ (seed + h1) * 21;
                }
            }
            h1 -= Integer.rotateRight(h3, h2 & 0x1f) - ((h2 | c) ^ h2 & 0x290);
            // Runs three passes; the branch can differ from one pass to the next, because the else
            // branch changes h1, which the test reads.
            for (int k = 0; k < 3; k++) {
                if (h3 + seed <= h1) {
                    h2 -= Integer.lowestOneBit(h1) ^ h3;
                } else {
                    h1 -= h2 * h3 - Integer.rotateRight(h3, seed & 0x1f);
                }
            }
            h2 += h1 + h3;
            // The char is appended before the split test, so it closes the current piece rather
            // than starting the next one.
            sb.append(c);
            // A piece ends when bit 2 of the mix is 0; for example, a mix whose low bits are 011
            // (value 3) splits, and one ending in 100 (value 4) does not.
            boolean emit = ((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) & 4) == 0;
            if (emit) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Chars after the last split form a final piece, and this check keeps an empty piece out
        // of the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix of one or two
     * lowercase digits (0 to 1f) taken from the running state. Because the suffix changes as the
     * state moves on, repeated equal items can be counted under different keys. A null item uses
     * "" as its base and 0 as its hash.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097579;
        int h3 = rb ^ 0x36f617ab;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The hash is taken before trimming, so " a" and "a" share a base key but feed
            // different hashes into the state.
            int h = s == null ? 0 : s.hashCode();
            int shift = h1 & 0x1f;
            int t = h3 << shift;
            h2 -= t >> (seed & 0x1f);
            // << binds tighter than &, so this is (h2 << shift) & 3. When shift is 2 or more, the
            // two bits shifted in are zero and stage is 0; when shift is 1, stage can only be 0 or
            // 2.
            int stage = h2 << shift & 3;
            switch (stage) {
                case 0:
                    h2 -= (t << shift) + Integer.rotateRight(h2, t & 0x1f);
                    break;
                case 1:
                    t += Integer.bitCount(h1) ^ t;
                    break;
                case 2:
                    t = Integer.rotateLeft(t, shift);
                    break;
                case 3:
                    t = Integer.reverseBytes(t) ^ h2;
                    break;
                default:
                    h1 += Integer.bitCount(h) ^ h1;
                    break;
            }
            // The middle term is (h2 | h2) ^ (h2 & 0x308), because & binds tighter than ^.
            int x = t + (((h2 | h2) ^ h2 & 0x308) - (t << (h1 & 0x1f)));
            for (int j = 0; j < 2; j++) {
                h1 -= ((h1 | x) ^ h1 & 0x381) - ((x | h2) ^ x & 0x146);
            }
            h3 = x ^ h2 * h1 - (h2 ^ h2);
            // The suffix is masked to 0..31, so toHexString gives "0" to "1f"; for example,
            // "apple" with masked value 26 becomes the key "apple1a".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 26) ^ h1 ^ h3) & 0x1f);
            Integer cnt = out.get(k);
            // The first occurrence of a key stores 1 and later ones add 1; LinkedHashMap keeps
            // keys in the order they were first inserted.
            out.put(k, cnt == null ? 1 : cnt + 1);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order into one 64-bit value; a null or empty array returns the hash
     * of the starting state.
     */
    public long hashLongs(long[] values) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097750;
        int h3 = rev ^ 0x36f61856;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long to 32 bits by XORing its two halves; for example, 0x0000000100000001L
            // gives 0x0000000100000000L, whose low int is 0.
            int x = (int) (v ^ (v >>> 32));
            int t = ((h3 | h2) ^ h3 & 0x217) - (Integer.highestOneBit(h3) ^ h2);
            int shift = h2 & 0x1f;
            h1 = (t ^ (h3 << shift ^ t >>> shift)) - h3 * h2 - (h2 - x);
            // Four rounds that update h1 from h2, h3 and seed; these rounds do not read x.
            for (int k = 0; k < 4; k++) {
                int u = h1 - ((h2 ^ h3) + (h3 - h2));
                h1 = u + (h3 - u + seed * h3);
            }
            // * binds tighter than &, and mode comes from h2 and seed only, so an element's value
            // affects the case choice only through earlier steps.
            int mode = (h2 + seed) * 415 & 3;
            switch (mode) {
                case 0:
                    h1 += h2 ^ x ^ Integer.rotateRight(h3, h3 & 0x1f);
                    break;
                case 1:
                    h3 -= ((h1 | h2) ^ h1 & 0x62) - (h3 >> (seed & 0x1f));
                    break;
                case 2:
                    h3 += (h1 ^ h1) + (seed + h3);
                    break;
                default:
                    h3 += Integer.rotateRight(h3, x & 0x1f);
                    break;
            }
            h2 -= (seed + h1) * 357 - (Integer.reverse(x) ^ h3);
        }
        // The low word is h2 masked to unsigned, so sign extension cannot overwrite the high word.
        return ((long) (Integer.rotateLeft(h2, 21) - h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Hashes up to 32 longs, visiting them from the last kept element back to the first; with more
     * than 32 elements, element 31 is visited first and the rest are ignored.
     */
    public long foldLongs(long[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922098042;
        int h3 = bits ^ 0x36f6197a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept prefix backwards.
            long v = values[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            // Parses as h1 ^ ((h2 >> s) + h2 * h1), because + and * bind tighter than ^.
            int t = h1 ^ (h2 >> (seed & 0x1f)) + h2 * h1;
            int u = t + ((h2 + seed) * 789 - (t ^ x));
            h2 += h2 + x;
            h1 = u >> (seed & 0x1f) ^ h3 - x;
            // The test uses wrapped int addition; the first branch updates both h3 and h2, while
            // the second updates only h3.
            if (h3 + h1 != 29) {
                h3 ^= Integer.rotateRight(h2, h2 & 0x1f);
                h2 ^= h3 - x ^ h2 >> (h1 & 0x1f);
            } else {
                h3 ^= (Integer.reverse(seed) ^ h3) + (x ^ h1);
            }
        }
        return ((long) (Integer.rotateLeft(h2, 20) - h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Same shape as sortInts but with its own update rules: returns up to 32 derived keys sorted
     * ascending or descending, not ranks, indices or the input values.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097436;
        int h3 = rev ^ 0x36f6171c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((h1 + h2) * 217 != 24) {
                h2 += h2 ^ h1;
                h3 -= h2 ^ h2;
            } else {
                h3 ^= (seed + h2) * 91 + (h3 - h1);
            }
            h1 += ((h1 | v) ^ h1 & 0xba) + (h2 + v) * 241;
            int t = h2 - (Integer.lowestOneBit(seed) ^ h2);
            h2 = t ^ (Integer.reverseBytes(v) ^ h1 ^ ((t | t) ^ t & 0x2c6));
            // (v + h3) * 179 & 3 selects 0, 1 or the default rule, which covers both 2 and 3.
            int mode = (v + h3) * 179 & 3;
            switch (mode) {
                case 0:
                    h1 ^= (seed + h2) * 751 - (h3 ^ h3);
                    break;
                case 1:
                    h1 += Integer.reverse(seed) ^ h3;
                    break;
                default:
                    h2 = ((h2 | h3) ^ h2 & 0x1dd) + (h2 + h2) * 517;
                    break;
            }
            // Combines three words into the key, with ^ applied after the rotate.
            keys[i] = Integer.rotateLeft(h2, 22) ^ h1 ^ h3;
        }
        // The same insertion sort as in sortInts; ties keep their derivation order.
        for (int i = 1; i < n; i++) {
            int key = keys[i];
            int j = i - 1;
            while (j >= 0 && (descending ? keys[j] < key : keys[j] > key)) {
                keys[j + 1] = keys[j];
                j--;
            }
            keys[j + 1] = key;
        }
        return keys;
    }

    /**
     * Mixes the first 64 chars of text with x and seed into one int; null text counts as empty, so
     * the result then comes from x and seed alone.
     */
    public int mixStringSeed(String text, int x) {
        int h1 = x ^ seed;
        int rev = Integer.reverse(h1);
        int h2 = 922098199;
        int h3 = rev ^ 0x36f61a17;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // By precedence, the subtracted term is (h1 | seed) ^ (h1 & 0x339) ^ (h3 ^ h3).
            int t = h1 - ((h1 | seed) ^ h1 & 0x339 ^ (h3 ^ h3));
            if ((h2 + 1) * 147 != t) {
                h3 += h2 - h2 - Integer.rotateLeft(h2, seed & 0x1f);
            } else {
                h2 = h3 + h3 ^ h3 >>> (seed & 0x1f);
            }
            int u = t - ((t ^ h2) + (h2 - h2));
            h2 += h2 + h3 + (h2 ^ c);
            int w = ((h2 | seed) ^ h2 & 0x14d) + (u ^ seed);
            // Compares the rotated w, as a signed int, with the char code (0..65535); any negative
            // rotation fails this test.
            if (Integer.rotateRight(w, h3 & 0x1f) >= c) {
                h1 = (w ^ w) - (c + h3) ^ w;
                h3 -= (h2 + h2) * 935;
            } else {
                h1 = w ^ (c + h2) * 459 - ((h2 | h2) ^ h2 & 0x192);
            }
        }
        // Evaluates as (rotateLeft(h2, 8) + h3) ^ h1.
        return Integer.rotateLeft(h2, 8) + h3 ^ h1;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by s / d, where s is
     * 1..128 from the state and d = |h3| + 1. Since s and d are both positive, signs are kept,
     * zero stays zero, NaN stays NaN and infinities stay infinite. Each result's magnitude is at
     * most 128 times the input's.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097494;
        int h3 = rb ^ 0x36f61756;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state; for example, 1.0 has
            // bits 0x3ff0000000000000L, so x is 0.
            long bits = Double.doubleToLongBits(values[i]);
            int x = (int) bits;
            int t = h2 ^ h2 >>> (h1 & 0x1f);
            // Runs once with k = 0, so the test compares h3 with 0.
            for (int k = 0; k < 1; k++) {
                if (h3 >>> (k & 0x1f) == k) {
                    h1 ^= h3 + h3 ^ Integer.rotateRight(h1, h1 & 0x1f);
                } else {
                    h1 -= t * k - (Integer.bitCount(h3) ^ t);
                }
            }
            int u = Integer.rotateRight(h3, seed & 0x1f) + Integer.rotateLeft(h3, x & 0x1f);
            if (h3 + x > u) {
                u = Integer.bitCount(t) ^ t;
                h3 -= (h3 | u) ^ h3 & 0x3d;
            } else {
                t ^= h3 * h3;
            }
            h2 = t - (h3 - x - (u >>> (u & 0x1f)));
            h1 = u + (u << (h2 & 0x1f));
            // The low 7 bits (0..127) plus 1.0 give a multiplier between 1 and 128.
            double s = ((Integer.rotateLeft(h2, 4) - h3 ^ h1) & 0x7f) + 1.0;
            // Converting to double before abs matters: Math.abs of the int Integer.MIN_VALUE stays
            // negative, but here d becomes 2147483649.0.
            double d = Math.abs((double) h3) + 1.0;
            // Evaluated as (values[i] * s) / d; for example, value 3.0 with s = 8 and h3 = -5
            // gives 24.0 / 6.0 = 4.0.
            out[i] = values[i] * s / d;
        }
        return out;
    }

    /**
     * Returns running sums: entry i is the sum of the 64-bit words derived for elements 0..i, with
     * long overflow wrapping. A null or empty array gives an empty result.
     */
    public long[] accumulateInts(int[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097574;
        int h3 = bits ^ 0x36f617a6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] ks = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 ^ v;
            int u = h3 ^ (h2 + h3) * 647 + t;
            int w = u - ((h2 + h2) * 53 ^ (u ^ h2));
            int z = w - ((h2 + h1) * 627 + (Integer.reverseBytes(h1) ^ w));
            // The unsigned shift binds tighter than ^, so only the final h1 is shifted before it
            // is XORed in.
            h3 = (z + z) * 939 ^ (h1 ^ z) ^ h1 >>> (seed & 0x1f);
            // Parses as (h2 - seed) & 3, which picks one of four cases.
            int mode = h2 - seed & 3;
            switch (mode) {
                case 0:
                    h2 = v * h3;
                    break;
                case 1:
                    h2 += Integer.rotateRight(h3, h2 & 0x1f) - Integer.rotateLeft(h1, h1 & 0x1f);
                    break;
                case 2:
                    h2 ^= Integer.rotateLeft(h3, seed & 0x1f);
                    break;
                case 3:
                    h2 -= h3 ^ v ^ h3 << (v & 0x1f);
                    break;
                default:
                    h1 = (h1 + seed) * 219 ^ t;
                    break;
            }
            // Each step's word has h2 as unsigned in its low half and a mix in its high half, and
            // is added to acc. ks[i] records acc after element i, so ks[i] - ks[i-1] is that
            // element's word.
            acc += ((long) (Integer.rotateLeft(h2, 26) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
            ks[i] = acc;
        }
        return ks;
    }

    /**
     * Like accumulateInts but subtracting: entry i is 0 minus the wrapped sum of the words for
     * elements 0..i.
     */
    public long[] accumulateNegInts(int[] values) {
        int h1 = seed;
        int h2 = 0x36f6199e ^ Integer.reverse(h1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] ks = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(h1, h2 & 0x1f);
            Integer.rotateLeft(rot, h1 & 0x1f);
            // Three subtractions of 2 * rot from h1; rot stays fixed during this loop, so h1 drops
            // by 6 * rot modulo 2^32.
            for (int k = 0; k < 3; k++) {
                h1 -= rot + rot;
            }
            int t = h2 + (h1 ^ rot ^ (Integer.bitCount(seed) ^ h1));
            h1 -= Integer.bitCount(t) ^ rot;
            h2 = t - ((rot ^ h1) + (Integer.reverse(h1) ^ t));
            // The low half here is rot read as unsigned, not h2.
            acc -= ((long) (Integer.rotateLeft(rot, 22) - h2 ^ h1) << 32) ^ (rot & 0xffffffffL);
            ks[i] = acc;
        }
        return ks;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a one- or two-digit hex
     * suffix (0 to 1f); equal items can receive different suffixes as the state moves on. A null
     * item counts under the base "" with hash 0.
     */
    public Map<String, Integer> countSeeded(String[] items) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x36f61796;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Parses as (h2 - (h2 - h2)) ^ ((922097558 << s) - h * h1), because - and << bind
            // tighter than ^.
            h2 = h2 - (h2 - h2) ^ (922097558 << (seed & 0x1f)) - h * h1;
            // Runs three passes with j = 0, 1, 2. The test reads h1, which this loop does not
            // change, and bitCount(j) is 0, 1, 1, so passes 1 and 2 always take the same branch.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(j) ^ h1) < 922097558) {
                    h2 += (h2 + h1) * 591;
                } else {
                    h2 = (h2 + j) * 161;
                }
            }
            // Within this loop, h1 changes only here: a fixed constant is shifted right by the low
            // five bits of h1 and XORed in.
            h1 ^= 922097558 >> (h1 & 0x1f);
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(922097558, 18) ^ h1 ^ h2) & 0x1f);
            Integer cInt = out.get(k);
            out.put(k, cInt == null ? 1 : cInt + 1);
        }
        return out;
    }

    /**
     * Advances the state once per cell, over up to 16 rows of up to 16 columns each, read left to
     * right; null rows are skipped.
     */
    public long hashGrid(int[][] g) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097896;
        int h3 = rev ^ 0x36f618e8;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][c];
                int t = h1 + h3;
                Integer.highestOneBit(h2);
                // Three passes that each subtract the same quantity from h2, since h1, seed and t
                // stay fixed inside the loop.
                for (int k = 0; k < 3; k++) {
                    h2 -= Integer.rotateRight(h1, seed & 0x1f) ^ t;
                }
                h3 -= (h1 + h2) * 153;
                h1 = h1 - (h3 + h1 ^ h2 << (h2 & 0x1f)) + (h3 >>> (seed & 0x1f));
            }
        }
        return ((long) (Integer.rotateLeft(h2, 20) ^ h1 ^ h3) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Same contract as prefixKeys: a new insertion-ordered map whose keys are prefix + key + a hex
     * tag from the running state, with values through String.valueOf; a null map gives an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922098010;
        int h3 = bits ^ 0x36f6195a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h3 + (h3 + h1) - (h2 << (kh & 0x1f));
            // Each branch changes just one value, h1 or t; which one depends on whether
            // bitCount(kh) ^ h2 equals t exactly.
            if ((Integer.bitCount(kh) ^ h2) != t) {
                int u = h1 - (Integer.highestOneBit(kh) ^ h2);
                h1 = u - (u + u);
            } else {
                t += h2 * kh - (t - kh);
            }
            h2 -= (t + t) * 955 - (t + h2) * 799;
            int w = (h2 | h1) ^ h2 & 0x3b9;
            h3 = Integer.highestOneBit(h1) ^ h2 ^ w;
            // Runs three passes. h3 falls by the same rotated h2 each time, because h2 is fixed
            // here, and h1 ends as seed times the last h3.
            for (int j = 0; j < 3; j++) {
                h3 -= Integer.rotateLeft(h2, h2 & 0x1f);
                h1 = seed * h3;
            }
            String hex = Integer.toHexString(Integer.rotateLeft(h2, 2) + h3 ^ h1);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from mixOnce(x) called on a new app.hash82.HashMixer4, which is a different class
     * from this one despite the shared simple name, so the result depends on that class as well as
     * on seed.
     */
    public int mixWithHelper(int x) {
        int helper = new app.hash82.HashMixer4().mixOnce(x);
        int h1 = seed ^ helper;
        Integer.reverse(h1);
        int h2 = 922097897;
        // Parses as (h1 << s) ^ (h1 + 922097897), because + and << bind tighter than ^.
        int mixed = h1 << (seed & 0x1f) ^ h1 + 922097897;
        int t = mixed - ((mixed ^ mixed) + (mixed >>> (seed & 0x1f)));
        // Two bits of t, picked by a right rotation by 9, select one of four rules.
        int flag = Integer.rotateRight(t, 9) & 3;
        switch (flag) {
            case 0:
                h1 -= seed + t - (h1 + h1);
                break;
            case 1:
                t = (922097897 << (h1 & 0x1f)) - (t ^ t);
                break;
            case 2:
                t ^= h1 + t;
                break;
            case 3:
                t -= h1 - seed;
                break;
            default:
                h2 = 922097897 >> (seed & 0x1f);
                break;
        }
        int u = h2 + ((t ^ h2) + (h1 - h2));
        // Three passes that feed the helper result into u each time, while t shifts left by its
        // own low five bits and loses its high bits.
        for (int i = 0; i < 3; i++) {
            u += u ^ helper;
            t = (t << (t & 0x1f)) + ((seed | u) ^ u & 0x93);
        }
        return Integer.rotateLeft(u, 31) ^ h1 ^ t;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row right to left starting from its
     * 16th kept element; null rows are skipped.
     */
    public long hashRows(int[][] m) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097534;
        int h3 = bits ^ 0x36f6177e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = h2 + (Integer.rotateLeft(h3, h2 & 0x1f) - h1 * v);
                int u = h3 - h3 - (t + seed);
                h2 = (Integer.lowestOneBit(seed) ^ h1) - Integer.rotateRight(u, h1 & 0x1f);
                // Both branches set h3 from u and differ only in what they add to it.
                if ((h1 + seed) * 85 == u) {
                    h3 = u + (h1 ^ h2);
                    Integer.reverseBytes(seed);
                } else {
                    h3 = u + (h1 & 0x90 ^ (v | h1));
                }
                // h1 for the next cell depends on this cell's h3 and h2.
                h1 = ((h3 | h2) ^ h3 & 0x2ae) + (h3 ^ h2);
            }
        }
        return ((long) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Splits the first 64 chars, read from the last kept char back to the first, into non-empty
     * pieces. Each piece holds its chars in reversed order, and joining the pieces gives the
     * reversed truncated text; for example, if no split happens, "abc" yields the single piece
     * "cba". For text longer than 64 chars, it is the first 64 that are reversed.
     */
    public String[] splitReversed(String text) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922098198;
        int h3 = rb ^ 0x36f61a16;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // h1 keeps its previous value only when this mix equals exactly 6.
            if (((h2 + h3) * 557 ^ (h3 ^ h1) ^ Integer.bitCount(c)) != 6) {
                h1 = Integer.rotateLeft(h3, h3 & 0x1f);
            }
            h2 = h1 - h3 - (h3 + h3) * 907;
            h1 = seed + h1 - (h1 & 0x115 ^ (h1 | h3));
            sb.append(c);
            // & 6 tests bits 1 and 2; a piece ends only when both are zero.
            boolean emit = ((Integer.rotateLeft(h2, 17) - h3 ^ h1) & 6) == 0;
            if (emit) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row right to left; null rows are
     * skipped.
     */
    public long hashColumns(int[][] g) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922098034;
        int h3 = bits ^ 0x36f61972;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][cols - 1 - c];
                int zero = h1 - h1;
                h3 ^= zero;
                // Parses as ((h3 | v) ^ (h3 & 0x56)) & 3, which gives cases 0, 1, 2, or the
                // default for 3.
                int s = ((h3 | v) ^ h3 & 0x56) & 3;
                switch (s) {
                    case 0:
                        h3 += h2 ^ h2 ^ h2 + h2;
                        break;
                    case 1:
                        h1 ^= Integer.rotateLeft(h3, v & 0x1f);
                        break;
                    case 2:
                        h3 += (seed + h3) * 531 ^ ((h3 | seed) ^ h3 & 0x255);
                        break;
                    default:
                        h1 -= v * h3 ^ zero;
                        break;
                }
                // The new h1 mixes the shifted h3 with the lowest set bit of h3 and with h1, then
                // subtracts a term built from seed and h2.
                h1 = h1 + (h3 << (h1 & 0x1f) ^ (Integer.lowestOneBit(h3) ^ h1))
                        - ((Integer.reverseBytes(seed) ^ h2) + ((h2 | h2) ^ h2 & 0xf2));
                // Two passes, with k = 1 and then 0, where k is also the shift distance. Each pass
                // reassigns h2 outright, so the k = 0 pass decides the final h2.
                for (int k = 1; k >= 0; k--) {
                    int shift = k & 0x1f;
                    if (h3 << shift != 26) {
                        h2 = (h1 | h1) ^ h1 & 0x2c5;
                    } else {
                        h2 = Integer.rotateRight(h3, shift);
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(h2, 7) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Same scaling contract as scaleDoubles: each of up to 32 values is multiplied by a factor of
     * 1..128 and divided by |h3| + 1, which keeps sign, zero, NaN and infinity.
     */
    public double[] weightDoubles(double[] values) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097441;
        int h3 = rb ^ 0x36f61721;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int x = (int) bits;
            int t = h1 ^ (Integer.highestOneBit(h2) ^ h3);
            int u = t - ((Integer.lowestOneBit(h2) ^ t) - (Integer.highestOneBit(seed) ^ h2));
            h3 -= u << (x & 0x1f) ^ Integer.rotateRight(h2, u & 0x1f);
            // Runs four passes; which branch runs depends on u, and u changes only in the first
            // branch.
            for (int a = 0; a < 4; a++) {
                if (((u | u) ^ u & 0x2fc) == 1) {
                    u ^= (seed + h3) * 5 ^ (h2 ^ u);
                } else {
                    h2 -= (h3 + h3) * 829;
                }
            }
            h1 = u - seed * h2;
            for (int b = 0; b < 1; b++) {
                if (h2 >>> (b & 0x1f) >= h2) {
                    h3 -= (Integer.bitCount(h3) ^ h3) - (seed + h3);
                } else {
                    h1 ^= Integer.highestOneBit(seed) ^ h1 ^ (h1 + seed) * 317;
                }
            }
            // The multiplier s is the low 7 bits plus 1, so it lies between 1.0 and 128.0.
            double s = ((Integer.rotateLeft(h2, 5) + h3 ^ h1) & 0x7f) + 1.0;
            double d = Math.abs((double) h3) + 1.0;
            out[i] = values[i] * s / d;
        }
        return out;
    }

    /**
     * Running sums of one 64-bit word per element, over up to 32 elements, with wrapping long
     * overflow; ks[i] holds the total through element i.
     */
    public long[] prefixSums(int[] values) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097504;
        int h3 = rev ^ 0x36f61760;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] ks = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 - (h2 - h2);
            // Rotates h3 by its own low five bits, so h3 stays the same whenever those bits are
            // zero.
            h3 = Integer.rotateLeft(h3, h3 & 0x1f);
            for (int m = 0; m < 4; m++) {
                t ^= (Integer.reverse(t) ^ t) - (h3 - h3);
            }
            h2 ^= Integer.reverseBytes(h2) ^ h3;
            // v enters the state only here, through h1.
            h1 = t - (v ^ t);
            acc += ((long) (Integer.rotateLeft(h2, 26) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
            ks[i] = acc;
        }
        return ks;
    }

    /**
     * Generates min(64, max(0, n)) longs; for example, n = -5 gives an empty list and n = 100
     * gives 64 entries. Because n is also mixed into the starting h1, the list for n = 3 is not in
     * general the first three entries of the list for n = 5.
     */
    public List<Long> generateLongs(int n) {
        int h1 = seed ^ n;
        int rev = Integer.reverse(h1);
        int h2 = 922098271;
        int h3 = rev ^ 0x36f61a5f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = (Integer.highestOneBit(h3) ^ h3) - (h2 >>> (h3 & 0x1f));
            // The rotation distance follows the index, and since i < 64, i & 0x1f repeats after
            // 32.
            int shift = i & 0x1f;
            int u = t - Integer.rotateLeft(h1, shift);
            int w = u - ((h2 << (h2 & 0x1f)) - ((h2 | u) ^ h2 & 0x21));
            h3 = Integer.rotateRight(w, shift) ^ w;
            // Two passes in which h3 and h1 both move while h2 stays fixed.
            for (int m = 0; m < 2; m++) {
                h3 = h3 - seed + (h2 << (seed & 0x1f));
                h1 += h2 ^ h2 ^ (h1 + h2) * 139;
            }
            // Two passes, with m = 2 and then 1; the test compares a signed rotation of h1 with m.
            for (int m = 2; m > 0; m--) {
                if (Integer.rotateRight(h1, h1 & 0x1f) > m) {
                    h2 += h2 << (h2 & 0x1f) ^ (h2 ^ h1);
                } else {
                    h3 -= h2 * h3 + (h3 + h3) * 575;
                }
            }
            long key = ((long) (Integer.rotateLeft(h2, 3) - h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
            out.add(Long.valueOf(key));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read back to front, into non-empty pieces whose chars are in
     * reversed order; a piece ends when bit 2 of the mix is zero.
     */
    public String[] chunkText(String text) {
        int h1 = seed;
        int h2 = 0x36f61a26 ^ Integer.reverse(h1);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = seed + h2;
            int u = h1 + (h2 << (c & 0x1f));
            h1 = (u ^ Integer.rotateLeft(t, u & 0x1f) - (Integer.lowestOneBit(t) ^ h2)) + (h2 - h2);
            // Parses as ((h2 + c) * 27) & 3.
            int mode = (h2 + c) * 27 & 3;
            switch (mode) {
                case 0:
                    t -= h1 * h2 ^ (h1 + c) * 29;
                    break;
                case 1:
                    t = h2 + h2 + Integer.rotateRight(h2, h1 & 0x1f);
                    break;
                case 2:
                    h1 ^= h1 * h1 - (h1 - t);
                    break;
                case 3:
                    // Parses as (h2 & 0x339) ^ (h2 | c).
                    h2 = h2 & 0x339 ^ (h2 | c);
                    break;
                default:
                    h1 += h2 >> (t & 0x1f) ^ t - h2;
                    break;
            }
            sb.append(c);
            boolean emit = ((Integer.rotateLeft(t, 16) ^ h1 ^ h2) & 4) == 0;
            if (emit) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from 0 to 1f; a
     * null item counts under the base "" with hash 0.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int h1 = seed;
        int h2 = 0x36f619dc ^ Integer.bitCount(h1);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // An arithmetic shift of h1 by the low five bits of the item's hash.
            int t = h1 >> (h & 0x1f);
            // Modes 0 and 1 have their own rules; modes 2 and 3 both go to the default.
            int mode = (h ^ h2) & 3;
            switch (mode) {
                case 0:
                    h1 -= Integer.highestOneBit(seed) ^ t;
                    break;
                case 1:
                    t -= (h2 | h2) ^ h2 & 0x1e9;
                    break;
                default:
                    h1 ^= ((h2 | h1) ^ h2 & 0x91) - ((h1 | t) ^ h1 & 0x32a);
                    break;
            }
            int u = t - (h2 >> (h1 & 0x1f));
            h2 -= (u | h1) ^ u & 0x1e5 ^ (h1 + u) * 929;
            int sq = u * u;
            int w = sq ^ h2 >> (seed & 0x1f) ^ u;
            // The inner expression parses as (rotateLeft(w - (h1 - h1 + (seed + w)), 5) + h2) ^
            // h1, and the result is then masked to 0..31.
            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(w - (h1 - h1 + (seed + w)), 5) + h2 ^ h1) & 0x1f);
            Integer cInt = out.get(k);
            out.put(k, cInt == null ? 1 : cInt + 1);
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 positions of data, computed from key and seed
     * through the chained state; null data gives an empty array.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097354;
        int h3 = rb ^ 0x36f616ca;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = h3 + (h2 - h3 ^ h3 >> (seed & 0x1f));
            for (int a = 3; a > 0; a--) {
                int q = p + h1;
                // q * 173 can overflow and wrap, so whether this comparison holds does not grow
                // steadily with q.
                if (q * 173 >= p) {
                    h2 -= q;
                } else {
                    h1 -= p ^ h1;
                }
            }
            if (Integer.rotateLeft(h2, p & 0x1f) <= h2) {
                h2 -= h1 >>> (h1 & 0x1f);
                h1 ^= h2 - h2 + (h2 ^ h1);
            } else {
                h2 ^= ((h2 | h2) ^ h2 & 0x1a5) - ((p | h2) ^ p & 0x312);
            }
            h3 = p ^ (p ^ p);
            h1 -= ((h2 | h3) ^ h2 & 0x3f) - (h2 >>> (h2 & 0x1f));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h2, 13) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Returns the gcd of two positive longs, offset from |a| and |b| by low bytes of the mix,
     * XORed with another mix value.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x36f61713;
        int t = h1 + (922097427 << (h1 & 0x1f));
        for (int r = 0; r < 2; r++) {
            int u = h2 ^ 0x6de;
            h2 = u + (((seed | u) ^ u & 0x2c1) - 1587047273);
        }
        int w = 922097427 - (h2 * 922097427 + (h2 + t) * 825);
        int z = t - (t + a);
        int q = z ^ (z + h2) * 687;
        // Widening to long before abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and adding 1 plus a byte keeps x at least 1.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            // For example, x = 5 and y = 7 give 5 % 7 = 5, then 7 % 5 = 2, 5 % 2 = 1 and 2 % 1 =
            // 0, ending with x = 1. The loop ends because y stays non-negative and gets strictly
            // smaller on each pass.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // the upper 32 bits of x.
        return x ^ (q ^ Integer.rotateLeft(w, 3) - h2);
    }

    /**
     * Generates min(64, max(0, n)) longs, each pairing a mix of all three state words with h2 as
     * the unsigned low word; n is also mixed into the starting h1.
     */
    public List<Long> generateSeries(int n) {
        int h1 = seed ^ n;
        int bits = Integer.bitCount(h1);
        int h2 = 922097779;
        int h3 = bits ^ 0x36f61873;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            h1 = (h2 ^ i) - (h1 + seed) * 23;
            // Three passes that multiply h1 by h2, with h2 and h3 fixed throughout.
            for (int a = 0; a < 3; a++) {
                h1 = h1 * h2 - (h3 ^ h3);
            }
            int t = h3 ^ (seed ^ h2 ^ h2 + h3) ^ ((h2 | h2) ^ h2 & 0x1ea);
            // Runs three passes; the first branch runs only when h2 + t equals exactly 27.
            for (int b = 3; b > 0; b--) {
                if (h2 + t == 27) {
                    t -= t - seed ^ t << (seed & 0x1f);
                } else {
                    h2 = h2 + h1 - (h1 - seed);
                }
            }
            h3 = t ^ (seed ^ t);
            h2 -= h1 ^ i;
            long key = ((long) (Integer.rotateLeft(h2, 27) ^ h1 ^ h3) << 32) ^ (h2 & 0xffffffffL);
            out.add(Long.valueOf(key));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 3, storing v ^ h3 for each; buckets appear in the
     * order they are first used, and empty ones are absent.
     */
    public Map<Integer, List<Integer>> groupByMix(int[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922098231;
        int h3 = bits ^ 0x36f61a37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 - (Integer.reverse(h1) ^ h2) + (Integer.highestOneBit(seed) ^ h3);
            h3 = t - v - (Integer.rotateLeft(h1, t & 0x1f) ^ h1 + t);
            int u = t ^ (h1 ^ v) - (seed + h1) * 381;
            h2 = u ^ u + v - h1 * h1;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3; for example, a mix of -1
            // becomes 2147483647, and 2147483647 % 4 = 3.
            int bucket = ((Integer.rotateLeft(h2, 14) - h3 ^ h1) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h3);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with a different tag: a new insertion-ordered map with prefix +
     * key + hex tag keys, values through String.valueOf, and an empty result for a null map.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097366;
        int h3 = bits ^ 0x36f616d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            if (h2 * h2 != h2) {
                h1 += (seed ^ h1) + (h2 << (h3 & 0x1f));
            } else {
                h2 ^= h1 * h3;
            }
            // A fresh four-slot array for each entry; its slots are filled from t, h2 and h1, then
            // folded into h1 in index order.
            int[] parts = new int[4];
            int t = h3 ^ (Integer.bitCount(kh) ^ h2 ^ h2 - h3);
            h2 -= t >> (t & 0x1f);
            h1 ^= (t ^ t) - (t >>> (h2 & 0x1f));
            parts[0] = Integer.lowestOneBit(t) ^ h2;
            parts[1] = (t | h2) ^ t & 0x313;
            parts[2] = t - t;
            parts[3] = h2 * h1;
            // Each pass assigns h1 from t and one slot, taking the slots in index order 0 to 3.
            for (int j = 0; j < 4; j++) {
                h1 = t << (seed & 0x1f) ^ (Integer.reverseBytes(parts[j]) ^ t);
            }
            h3 = t - (t - h2);
            String hex = Integer.toHexString(Integer.rotateLeft(h2, 26) - h3 ^ h1);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from 0 to 1f; a
     * null item uses "" and hash 0.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097922;
        int h3 = rev ^ 0x36f61902;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = h3 - (h1 + h ^ (seed ^ h2));
            if ((h2 ^ h2) > t) {
                h2 -= h1 * t;
            } else {
                t += h2 + 1 - (h1 ^ Integer.highestOneBit(t));
            }
            h1 = (h2 | t) ^ h2 & 0x3d6;
            // Four passes that each add the same amount to t, since h1, h2, h and seed do not
            // change here, so t grows by four times that amount modulo 2^32.
            for (int j = 0; j < 4; j++) {
                t = t + (h1 + h) * 895 + ((h1 + h2) * 105 - (seed + h1) * 181);
            }
            h2 -= Integer.rotateLeft(t, seed & 0x1f) ^ (h1 + h2) * 563;
            // h comes from the untrimmed item, so whitespace affects the state even though the
            // key's base is trimmed.
            h3 = t - ((seed + t) * 903 - (h + t));
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 27) - h3 ^ h1) & 0x1f);
            Integer cInt = out.get(k);
            out.put(k, cInt == null ? 1 : cInt + 1);
        }
        return out;
    }

    /**
     * Like gcdMix, except that y is always |b| + 211, so for b = 0 the gcd is taken against 211,
     * and x is |a| plus the low byte of h1 plus 1.
     */
    public long gcdSpread(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x36f617d2;
        int t = h2 + (h2 + a) * 641;
        for (int r = 0; r < 2; r++) {
            // Two passes, so h1 ends multiplied by seed squared, modulo 2^32.
            h1 *= seed;
        }
        int u = Integer.rotateLeft(t, 18) + (t ^ Integer.lowestOneBit(h1));
        int w = u - (u + a - (922097618 << (h1 & 0x1f)));
        int z = w + Integer.rotateLeft(w, w & 0x1f);
        int q = (seed | z) ^ z & 0x205 ^ (h1 ^ z) ^ z;
        long x = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long y = Math.abs((long) b) + 210 + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (h1 ^ Integer.rotateLeft(922097618, 25) - q);
    }

    /**
     * Constant-time mix of x with seed; x comes back into several later steps.
     */
    public int scrambleInt(int x) {
        int h1 = seed ^ x;
        int bits = Integer.bitCount(h1);
        int h2 = 922097925;
        int h3 = bits ^ 0x36f61905;
        int t = h1 ^ h1 >>> (h1 & 0x1f);
        int u = h3 + (Integer.rotateLeft(h3, seed & 0x1f) + seed * t);
        for (int k = 0; k < 3; k++) {
            // Runs three passes; the test compares a shifted t with h2, and each branch changes
            // h2, so a later pass can switch branch.
            if (t << (h2 & 0x1f) == h2) {
                h2 -= h2 - x - Integer.rotateRight(t, seed & 0x1f);
            } else {
                h2 ^= t - seed;
            }
        }
        int w = Integer.bitCount(t) ^ u;
        int z = t ^ (t * x ^ t - x);
        // Two passes, with k = 1 and then 0; w is reset to z + x each time, so only u accumulates.
        for (int k = 1; k >= 0; k--) {
            w = z + x;
            u -= (w + k) * 207;
        }
        return Integer.rotateLeft(w - (x + w), 2) + u ^ z;
    }

    /**
     * Returns one derived int for each of the first 32 elements, each depending on that element
     * and on the state left by earlier ones.
     */
    public int[] mixInts(int[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922098184;
        int h3 = bits ^ 0x36f61a08;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 ^ h2 ^ Integer.rotateLeft(h3, h3 & 0x1f);
            h3 = (h3 + t) * 207 ^ (t ^ h2);
            // The low five bits of v set both the unsigned shift and the rotation below.
            int shift = v & 0x1f;
            int u = h2 + (h3 >>> shift);
            int w = t * h3 ^ (h3 ^ h3);
            int z = u - (Integer.rotateLeft(u, shift) - (Integer.reverse(v) ^ h3));
            h1 = (z >> (w & 0x1f)) - (z + w);
            h2 = Integer.rotateRight(h3, h3 & 0x1f);
            out[i] = Integer.rotateLeft(h2, 11) ^ h1 ^ h3;
        }
        return out;
    }

    /**
     * Like digestText but reads the first 64 chars from last to first; the output has the same
     * length, and each char lies in 32..95.
     */
    public String digestReversed(String text) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097369;
        int h3 = rb ^ 0x36f616d9;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int shift = h1 & 0x1f;
            h3 = h3 - Integer.rotateRight(h3, shift) ^ seed + h2 + (h2 + h2) * 789;
            int rot = Integer.rotateRight(h1, shift);
            // seed * h1 < h1 compares a wrapped product, so the branch depends on overflow as well
            // as on sign.
            if (seed * h1 < h1) {
                int t = rot - (h1 + h1 + ((rot | h1) ^ rot & 0x257));
                rot = t + (t + h1 + (h3 - c));
            } else {
                h1 ^= Integer.highestOneBit(c) ^ h1;
            }
            h2 = rot ^ Integer.rotateLeft(h3, c & 0x1f);
            out.append((char) (((Integer.rotateLeft(h2, 13) ^ h1 ^ h3) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same contract as prefixKeys, with its own tag mix.
     */
    public Map<String, String> prefixMixed(Map<String, String> map, String prefix) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922098137;
        int h3 = rb ^ 0x36f619d9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = kh & 0x1f;
            h2 ^= Integer.rotateLeft(h3, shift) - h2 * h2;
            if ((h3 ^ h2) >= h2) {
                h1 += Integer.rotateRight(h2, shift);
                h2 = seed * h3 ^ kh + h1;
            } else {
                h3 -= h1 ^ h2;
            }
            // h1 is scaled by seed for every entry, whichever branch ran.
            h1 *= seed;
            h3 += h2 - h2;
            String hex = Integer.toHexString(Integer.rotateLeft(h2, 9) ^ h1 ^ h3);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Constant-time mix of x with seed. First one of four rules, chosen from a rotation of h1, is
     * applied, then three passes fold h1 into h2.
     */
    public int twistInt(int x) {
        int h1 = seed ^ x;
        int rev = Integer.reverse(h1);
        int h2 = 922097521;
        // + binds tighter than ^, so the last term is h1 + 922097521.
        int h3 = rev ^ 0x36f61771 ^ seed ^ h1 + 922097521;
        int rot = Integer.rotateLeft(h1, x & 0x1f);
        // Rotating h1 left by the low five bits of x and then applying & 3 selects the case.
        int mode = rot & 3;
        switch (mode) {
            case 0:
                h1 = (h3 ^ 0x36f61771) + ((seed | h3) ^ h3 & 0x1b8);
                break;
            case 1:
                h3 -= ((h3 | h3) ^ h3 & 0x3c5) + Integer.rotateRight(922097521, h3 & 0x1f);
                break;
            case 2:
                h3 ^= Integer.reverse(h1) ^ h1;
                break;
            default:
                h3 -= h1 * h1;
                break;
        }
        // Three passes, with k = 3, 2, 1; each pass ends by subtracting t from h2.
        for (int k = 3; k > 0; k--) {
            int shift = h2 & 0x1f;
            int t;
            if (h1 << shift == k) {
                h2 = h1 * h3;
                t = h3 + h1;
            } else {
                t = Integer.rotateRight(h1, shift) ^ (seed ^ h2);
            }
            h2 -= t;
        }
        return h1 ^ Integer.rotateLeft(h2, 27) + ((x * h1 + h2 * h2 ^ h3 + (h1 - h3 + (h1 >> (h2 & 0x1f)))) - (h1 ^ h2));
    }

    /**
     * Returns running differences: entry i is 0 minus the wrapped sum of the 64-bit words for
     * elements 0..i.
     */
    public long[] subtractMixed(int[] values) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097515;
        int h3 = rev ^ 0x36f6176b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] ks = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((h3 | v) ^ (h3 & 0x3f)) & 3.
            int mode = ((h3 | v) ^ h3 & 0x3f) & 3;
            switch (mode) {
                case 0:
                    h2 += Integer.rotateRight(h3, h2 & 0x1f);
                    break;
                case 1:
                    h3 = (h1 ^ h2) + (h1 - v);
                    break;
                case 2:
                    h2 = Integer.rotateLeft(h2, h1 & 0x1f);
                    break;
                default:
                    h1 += Integer.rotateRight(h3, h2 & 0x1f) + (seed + h3) * 437;
                    break;
            }
            int shift = h1 & 0x1f;
            if (Integer.rotateLeft(h1, shift) >= h2) {
                h2 -= Integer.rotateLeft(h3, shift) ^ (h3 + h1) * 259;
                h1 -= h1 - h1;
            } else {
                h3 += (h1 + v) * 549;
            }
            h1 = h1 ^ h3 ^ h3 << (seed & 0x1f);
            // Parses as h3 ^ ((h3 >> s) + (h1 >> the low five bits of v)).
            int t = h3 ^ (h3 >> (h2 & 0x1f)) + (h1 >> (v & 0x1f));
            h3 = t ^ t - t;
            h2 += h3 ^ h3;
            acc -= ((long) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3) << 32) ^ (h2 & 0xffffffffL);
            ks[i] = acc;
        }
        return ks;
    }

    /**
     * Same scaling contract as scaleDoubles, except that d comes from h3 = t << (seed & 0x1f);
     * with the default seed 722241, seed & 0x1f is 1, so t is shifted left by 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097744;
        int h3 = bits ^ 0x36f61850;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateRight(h3, h2 & 0x1f) - seed * h2;
            int u = t + x;
            h2 += u * 741 ^ (h1 ^ h1);
            int w = h1 + (t + h1 ^ ((h2 | x) ^ h2 & 0x13d));
            h1 = w - Integer.rotateLeft(t, w & 0x1f);
            // Three passes; t and x stay fixed, so each pass uses the same XOR mask.
            for (int k = 0; k < 3; k++) {
                int z = h1 ^ (t ^ x);
                h1 = z - h2 * z;
            }
            int q = h1 ^ u * 953;
            h1 = q + (h2 - q + (q + t) * 261);
            h3 = t << (seed & 0x1f);
            double s = ((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 0x7f) + 1.0;
            double d = Math.abs((double) h3) + 1.0;
            out[i] = values[i] * s / d;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs; back runs from count - 1 down to 0, so the index enters
     * the mix in reverse.
     */
    public List<Long> generateReversed(int n) {
        int h1 = seed ^ n;
        int bits = Integer.bitCount(h1);
        int h2 = 922098152;
        int h3 = bits ^ 0x36f619e8;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            int t = h1 + (h2 ^ back);
            h2 -= h2 ^ h2;
            // The product wraps, so the comparison with h3 depends on overflow.
            if ((h3 + back) * 715 >= h3) {
                h3 = t - t;
                h2 ^= Integer.highestOneBit(h3) ^ h2 ^ h3 - h3;
            } else {
                h3 += h3 ^ back ^ (h2 ^ h3);
            }
            int u = t & 0x9c ^ (t | h3);
            h1 = u ^ ((h3 | seed) ^ h3 & 0x113);
            // Parses as (seed + h3) & 3.
            int mode = seed + h3 & 3;
            switch (mode) {
                case 0:
                    h1 -= (h3 ^ h2) + (h2 - back);
                    break;
                case 1:
                    h3 -= h3 - h3;
                    break;
                case 2:
                    h1 += h3 - h2 ^ (h2 + h3) * 253;
                    break;
                default:
                    h2 += (h2 + h1) * 147;
                    break;
            }
            long key = ((long) (Integer.rotateLeft(h2, 29) ^ h1 ^ h3) << 32) ^ (h2 & 0xffffffffL);
            out.add(Long.valueOf(key));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read back to front, into non-empty reversed pieces returned as a
     * List; a piece ends when the two low bits of the mix are both zero.
     */
    public List<String> splitWords(String text) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097835;
        int h3 = rb ^ 0x36f618ab;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            h2 += (h3 + h3) * 139;
            h3 = ((h1 | h2) ^ h1 & 0x36e) - Integer.rotateRight(h2, c & 0x1f);
            // Two passes; h1 is set from h2 and seed only, and h2 does not change here, so both
            // passes give h1 the same value while h3 moves each time.
            for (int j = 0; j < 2; j++) {
                h3 -= (seed ^ h2) - (h3 + h3) * 807;
                h1 = (h2 + seed) * 131;
            }
            h1 -= h1 - seed ^ ((h1 | h2) ^ h1 & 0x171);
            sb.append(c);
            boolean emit = ((Integer.rotateLeft(h2, 17) ^ h1 ^ h3) & 3) == 0;
            if (emit) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars, read back to front, into non-empty reversed pieces; a piece ends
     * when bit 1 of the mix is zero.
     */
    public String[] splitTokens(String text) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097661;
        int h3 = rev ^ 0x36f617fd;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t1 = h3 + h3;
            int t2 = h2 ^ (h2 >> (h1 & 0x1f)) + t1;
            // Parses as (t1 * 601) & 3; case 0 leaves the state as it is.
            int mode = t1 * 601 & 3;
            switch (mode) {
                case 0:
                    break;
                case 1:
                    t2 ^= Integer.lowestOneBit(c) ^ t2;
                    break;
                case 2:
                    h1 = (h1 + c) * 191 - (h3 & 0x148 ^ (h3 | h3));
                    break;
                case 3:
                    Integer.highestOneBit(t2);
                    break;
            }
            h3 = ((t2 | c) ^ t2 & 0xfa) - h1 * t2 + (Integer.rotateRight(t2, t2 & 0x1f) ^ ((t2 | h1) ^ t2 & 0x3df));
            h2 = t2 - t2 ^ (seed + h1) * 127;
            sb.append(c);
            boolean emit = ((Integer.rotateLeft(h2, 1) - h3 ^ h1) & 2) == 0;
            if (emit) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs in order; each long affects the state only through the low five bits
     * of its folded halves, which serve as the shift distance in the test below.
     */
    public long foldLongsMix(long[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097855;
        int h3 = bits ^ 0x36f618bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = h2 - h1 + (h3 ^ h2);
            int u = Integer.rotateRight(t, h2 & 0x1f) ^ t;
            if (h2 << ((int) (v ^ v >>> 32) & 0x1f) == h1) {
                u ^= Integer.highestOneBit(h2) ^ h2;
                h2 += h1 + u;
            } else {
                h1 = (Integer.reverse(seed) ^ h2) - (h1 >> (seed & 0x1f));
            }
            h3 = u ^ h1 + h2;
            // h1 is reset from seed and h2 at the end of each element.
            h1 = Integer.bitCount(seed) ^ h2;
        }
        return ((long) (Integer.rotateLeft(h2, 28) - h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns of a jagged grid, reading each row right to left
     * and skipping null rows.
     */
    public long hashMatrixAlt(int[][] g) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097627;
        int h3 = rb ^ 0x36f617db;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][cols - 1 - c];
                h1 = Integer.lowestOneBit(h2) ^ h3;
                for (int k = 0; k < 2; k++) {
                    // Two passes; when bitCount(h3) ^ h1 is below h1, the subtracted term is (h3 ^
                    // h3) - h1 * v, and otherwise it is a term built from seed, h3 and h1.
                    h2 -= (Integer.bitCount(h3) ^ h1) < h1 ? (h3 ^ h3) - h1 * v : (seed + h3) * 553 + (h3 - h1);
                }
                h3 += Integer.rotateRight(h2, h2 & 0x1f) ^ ((h2 | h2) ^ h2 & 0xd5);
            }
        }
        return ((long) (Integer.rotateLeft(h2, 20) - h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Generates min(64, max(0, n)) longs; n is mixed into the starting h1.
     */
    public List<Long> generateChain(int n) {
        int h1 = seed ^ n;
        int h2 = Integer.bitCount(h1) ^ 0x36f61a05;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int s = h1 + (h1 + seed + ((h2 | h2) ^ h2 & 0x6c));
            int t = h2 + ((0x36f61a05 ^ h2) - Integer.rotateRight(922098181, seed & 0x1f))
                    ^ ((s | 0x36f61a05) ^ s & 0x245);
            // Three rounds: t absorbs itself shifted left by 5, then s is shifted by its own low
            // five bits and adjusted by t - s.
            for (int k = 0; k < 3; k++) {
                t ^= t << 5;
                s = (s << (s & 0x1f)) + (t - s);
            }
            h2 = t + ((t ^ t) + Integer.rotateLeft(922098181, s & 0x1f));
            h1 = s ^ (seed ^ s) + (Integer.reverseBytes(922098181) ^ 0x36f61a05);
            long key = ((long) (Integer.rotateLeft(922098181, 22) - h2 ^ h1) << 32) ^ (922098181 & 0xffffffffL);
            out.add(Long.valueOf(key));
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from 0 to 1f; a
     * null item uses "" and hash 0.
     */
    public Map<String, Integer> countIndexed(String[] items) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922098040;
        int h3 = bits ^ 0x36f61978;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = h3 - (h1 - h3 - Integer.rotateLeft(h3, h2 & 0x1f));
            h1 ^= (t + h2) * 65;
            int u = h2 - (h1 - h);
            Integer.rotateRight(h1, h & 0x1f);
            Integer.rotateLeft(h1, u & 0x1f);
            // Four passes that add the same amount to t, since u, h1 and seed stay fixed here.
            for (int j = 0; j < 4; j++) {
                t += (u >>> (seed & 0x1f)) + Integer.rotateLeft(u, h1 & 0x1f);
            }
            h3 = t + (h1 >> (t & 0x1f) ^ t - t);
            h2 = u + (seed + h1 ^ h1 - seed);
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 27) ^ h1 ^ h3) & 0x1f);
            Integer cInt = out.get(k);
            out.put(k, cInt == null ? 1 : cInt + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from 0 to 1f; a
     * null item uses "" and hash 0.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 922097291;
        int h3 = rb ^ 0x36f6168b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Two passes, with b = 2 and then 1; the else branch changes h3, which the test reads,
            // so the second pass can take the other branch.
            for (int b = 2; b > 0; b--) {
                if (((h3 | h2) ^ h3 & 0x2f3) > h2) {
                    h1 ^= (h3 ^ h3) - (h1 >>> (h3 & 0x1f));
                } else {
                    h3 = h3 * h1 - (Integer.lowestOneBit(h2) ^ h1);
                }
            }
            int t = h3 - (h3 + h2 ^ (h3 ^ seed));
            h3 = t + ((t + h1) * 157 - (h2 + t) * 167);
            h2 += h1 >>> (seed & 0x1f);
            // Three passes, each subtracting h1 rotated by its own low five bits.
            for (int j = 0; j < 3; j++) {
                h1 -= Integer.rotateLeft(h1, h1 & 0x1f);
            }
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 10) ^ h1 ^ h3) & 0x1f);
            Integer cInt = out.get(k);
            out.put(k, cInt == null ? 1 : cInt + 1);
        }
        return out;
    }

    /**
     * Running sums over up to 32 elements, built like accumulateInts but with a different word for
     * each step.
     */
    public long[] accumulateOffset(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x36f61a2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] ks = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = h2 + 922098223;
            // The else branch runs when 0x36f61a2f ^ c is below 2, which includes every negative
            // value.
            if ((0x36f61a2f ^ c) >= 2) {
                h2 = c - (h1 + seed - ((v | 0x36f61a2f) ^ 0x20c));
                h1 ^= (h1 | seed) ^ h1 & 0x3cd ^ (seed | 0x36f61a2f);
            } else {
                h2 = 922098223 << (seed & 0x1f);
            }
            int t = h1 + Integer.rotateRight(922098223, h1 & 0x1f);
            h1 = t - (0x36f61a2f ^ t);
            acc += ((long) (Integer.rotateLeft(922098223, 14) ^ h1 ^ h2) << 32) ^ (922098223 & 0xffffffffL);
            ks[i] = acc;
        }
        return ks;
    }

    /**
     * Returns nine counters filled from the first 64 chars, read back to front. Each char adds
     * between 1 and 4 to one counter, so the counters sum to between n and 4n; for example, "abc"
     * gives a total between 3 and 12. Null or empty text gives nine zeros.
     */
    public int[] histogramChars(String text) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 922097459;
        int h3 = bits ^ 0x36f61733;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array for each char, filled from this step's state and read by
            // the loop below.
            int[] peek = new int[3];
            char c = text.charAt(n - 1 - i);
            int t = h1 - (h2 + h1) * 405;
            h1 = t ^ (h3 << (seed & 0x1f)) - (h2 ^ t);
            int u = h2 ^ h3 - seed - h2 * c;
            peek[0] = (c | h1) ^ h1 & 0x3d1;
            peek[1] = (h3 | u) ^ h3 & 0x113;
            peek[2] = h3 + u;
            int w = peek[2];
            for (int a = 0; a < 3; a++) {
                h1 -= u << (peek[a] & 0x1f) ^ w;
            }
            h2 = Integer.reverseBytes((Integer.bitCount(u) ^ u) + u * h1) ^ h3;
            // The bin is the sign-cleared mix modulo 9, so it lies in 0..8, and the increment (h3
            // & 3) + 1 lies in 1..4.
            out[((Integer.rotateLeft(h2, 9) - h3 ^ h1) & 0x7fffffff) % 9] += (h3 & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in original order, into non-empty pieces; a piece ends when the
     * low three bits of the mix are all zero.
     */
    public String[] chunkByMask(String text) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h2 = 922097744;
        int h3 = rev ^ 0x36f61850;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Two passes; each lowers h1 by h3 and sets h2 from h1 shifted right by the low five
            // bits of the previous h2.
            for (int j = 0; j < 2; j++) {
                h1 -= h3;
                h2 = (h1 >> (h2 & 0x1f)) - (h1 - h1);
            }
            int t1 = Integer.reverseBytes(h1) ^ h1;
            h3 ^= h1 ^ Integer.reverse(seed) ^ t1;
            h1 = h3 * h2;
            sb.append(c);
            boolean emit = ((Integer.rotateLeft(h2, 2) - h3 ^ h1) & 7) == 0;
            if (emit) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Constant-time mix of x with seed; x reaches the result through h2 and h3, and directly in
     * the first branch below.
     */
    public int mixWithMixer(int x) {
        int h1 = seed ^ x;
        Integer.rotateLeft(Integer.reverseBytes(h1) ^ 0x36f61761, 1);
        int h2 = 922097505 - (h1 + 922097505 + h1);
        int h3 = (h2 ^ x) + (h2 ^ h2 & 0x2b3);
        for (int k = 0; k < 2; k++) {
            h1 = seed * 291;
        }
        int t = 0 - ((h3 ^ h3) + (h1 << (seed & 0x1f)));
        // The test compares signed ints; the first branch changes t and h3, and the second changes
        // only h1.
        if ((h3 ^ seed) < h3) {
            t += h3 ^ x;
            h3 -= h3 >>> (x & 0x1f);
        } else {
            h1 ^= h3 ^ t ^ (h1 ^ h3);
        }
        return Integer.rotateLeft(h3, 3) ^ h1 ^ t;
    }
}
