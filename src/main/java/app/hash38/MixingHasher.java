/*
 * Turns ints, longs, doubles, bytes, strings, arrays, small matrices and string maps into
 * deterministic derived values: single mixed ints and longs, sequences of longs, sorted or
 * bucketed arrays, running totals, split strings and keyed count maps. Each method starts from the
 * public seed field and method-specific constants, then carries a few local ints from one input
 * element to the next, so an element's output depends on its position and on the elements read
 * before it. Input is bounded: at most 32 array elements, 64 characters or list entries, and 16 by
 * 16 matrix cells, with null arrays, strings and maps treated as empty. No method writes seed,
 * baseKey or its arguments, so calls can come in any order and repeat calls with the same seed and
 * input repeat their results; finalizeHash additionally relies on ArrayHasher.scramble.
 */
package app.hash38;

import app.hash52.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions driven by a seed.
 */
public final class MixingHasher {

    /**
     * Read directly at many steps inside every method, not just at the start, so every result
     * depends on it throughout a call; with the default 49047, expressions such as seed & 0x1f
     * evaluate to 23 and seed & 3 to 3.
     */
    public int seed = 49047;

    /**
     * Final, so the constructor's assignment holds for the life of the instance.
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer value until a caller changes
     * it.
     */
    public MixingHasher() {
        baseKey = 107146804L;
    }

    /**
     * Generates a sequence of long keys.
     *
     * @param count the count, clamped to 0..64
     * @return the list
     */
    public List<Long> mixLongs(int count) {
        // The count is part of the starting state as well as the length, so a shorter list need
        // not be a prefix of a longer one for the same seed.
        int t = seed ^ count;
        int reversed = Integer.reverseBytes(t);
        int u = 107147158;
        int key = reversed ^ 0x662ef96;
        List<Long> result = new ArrayList<>();
        // Negative counts give an empty list and large ones stop at 64; for example -5 yields no
        // elements and 100 yields 64.
        int lim = Math.min(64, Math.max(0, count));
        for (int rnd = 0; rnd < lim; rnd++) {
            // With the default seed the shift distance is 23, so each round subtracts u >>> 23
            // from u.
            u -= u >>> (seed & 0x1f);
            t ^= (key | t) ^ key & 0x328;
            for (int round = 0; round < 3; round++) {
                u += key + u + (u - key);
            }
            int mix = key ^ key + u + Integer.rotateRight(t, seed & 0x1f);
            int folded = mix ^ mix - mix;
            int extra = folded - (folded ^ u) - (t - 1);
            key = extra - (t + extra) * 33;
            // By Java precedence this is ((long) X << 32) ^ (u & 0xffffffffL): the high half is X
            // and the low half is u's bits read as unsigned, and the mask stops a negative u from
            // sign-extending over the high half. For X = 1 and u = -1 the element is
            // 0x00000001FFFFFFFFL.
            result.add(Long.valueOf((long) (Integer.rotateLeft(u, 19) ^ t ^ key) << 32 ^ u & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes up to 32 values and returns them sorted.
     *
     * @param values the array
     * @param descending sorts largest first when true
     * @return the sorted mixed values
     */
    public int[] sortInts(int[] values, boolean descending) {
        // state, u and key carry from one element to the next, so each mixed value depends on
        // every earlier element as well as its own.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int u = 107147453;
        int key = reversed ^ 0x662f0bd;
        // Only the first 32 elements are mixed and returned; a null array gives an empty result.
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int c = 0; c < total; c++) {
            int value = values[c];
            for (int round = 2; round > 0; round--) {
                // The else arm changes u, which the test reads, so the two rounds can take
                // different arms for the same element.
                if ((seed ^ u) >= u) {
                    state ^= state ^ state ^ u >>> (key & 0x1f);
                } else {
                    u ^= (u + state) * 179;
                }
            }
            int mix = state ^ Integer.rotateLeft(u, state & 0x1f) - ((key | key) ^ key & 0x344);
            key -= key - key;
            // The element enters both as a rotation distance (its low five bits) and added in
            // full, so all of its bits affect state.
            state = mix - (Integer.rotateRight(u, value & 0x1f) ^ u + value);
            // Values are first written in input order; the sort that follows reorders them, so an
            // output position no longer shows which input produced it.
            out[c] = Integer.rotateLeft(u, 18) ^ state ^ key;
        }
        // selection sort: move the extreme remaining element to each position
        for (int p = 0; p < total; p++) {
            // bestIdx tracks the smallest (or, when descending, the largest) value in
            // out[p..total-1], and the swap fixes one position per pass. For ascending [3, 1, 2],
            // pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3]; 32 elements need at most 496
            // comparisons.
            int bestIdx = p;
            for (int q = p + 1; q < total; q++) {
                // Strict comparison keeps the earliest of equal extremes; because the values are
                // plain ints, ties give the same array either way.
                if (descending ? out[q] > out[bestIdx] : out[q] < out[bestIdx]) {
                    bestIdx = q;
                }
            }
            // When bestIdx is still p the swap writes the value back onto itself and changes
            // nothing.
            int tmp = out[p];
            out[p] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Finds the last position whose mixed value equals the key.
     *
     * @param values the array
     * @param key the key
     * @return the index, or -1 if none matches
     */
    public int indexOfMixed(int[] values, int key) {
        // x starts as the key mixed with the seed but is rebuilt from u and t after each element,
        // so only the first element sees it in this form.
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int u = 107146947;
        int t = reversed ^ 0x662eec3;
        // Elements from index 32 on are never examined, so a match there is never reported.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence groups the right side as ((x | x) ^ (x & 0x3d4)) ^ (t << (u & 0x1f)), and
            // the result is xored with x again.
            int w = x ^ ((x | x) ^ x & 0x3d4 ^ t << (u & 0x1f));
            int round = 2;
            // The do-while body runs exactly twice; the u * u != u test uses wrapping
            // multiplication, so it holds for every u except the few whose square wraps back to
            // themselves, such as 0 and 1.
            do {
                if (u * u != u) {
                    u += Integer.rotateRight(t, t & 0x1f);
                } else {
                    t ^= w * u;
                }
            } while (--round > 0);
            int mixed = w - (((u | seed) ^ u & 0x20e) + (u - t));
            t ^= (u << (seed & 0x1f)) + (mixed ^ v);
            // Addition binds tighter than &, so the low two bits of t + seed choose the arm; a sum
            // ending in binary 10 runs case 2.
            switch (t + seed & 3) {
                case 0:
                    t += ((t | mixed) ^ t & 0x2dc) - (Integer.highestOneBit(mixed) ^ u);
                    break;
                case 1:
                    break;
                case 2:
                    u -= seed + t;
                    break;
                default:
                    t = mixed - v - (u ^ u) ^ t;
                    break;
            }
            Integer.reverseBytes(u);
            // x is rebuilt from byte-reversed u and t before the match test, so the comparison
            // below sees this element's state.
            x = Integer.reverseBytes(u) ^ t;
            // The expression groups as ((rotateLeft(u, 13) - t) ^ x). idx is overwritten on each
            // match instead of returning, so the last matching position wins, and -1 remains when
            // nothing matches, including null or empty input.
            if ((Integer.rotateLeft(u, 13) - t ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Computes bucket counts over fourteen buckets from the characters of a string, read backwards.
     *
     * @param text the string input
     * @return the fourteen bucket counts
     */
    public int[] bucketCountsFourteen(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147484;
        int t = reversed ^ 0x662f0dc;
        // Null text is treated as empty, which returns fourteen zeros.
        String s = (text != null) ? text : "";
        int maxLen = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < maxLen; i++) {
            // Reads the first maxLen characters from last to first, so "abc" is processed as c, b,
            // a; characters past the 64th are ignored.
            char ch = s.charAt(maxLen - 1 - i);
            int x = state + ((u ^ seed) + ((t | u) ^ t & 0xe8));
            int y = u - (seed + x);
            // Four rounds update x and y from each other and from t; shift distances come from y's
            // low five bits.
            int round = 4;
            do {
                x -= t << (y & 0x1f);
                y -= t ^ y ^ (t ^ x);
            } while (--round > 0);
            // The character enters only through Integer.highestOneBit(ch), so characters sharing
            // their highest set bit, such as 'a' and 'b', move the state the same way.
            u = y + (t - y + (Integer.highestOneBit(ch) ^ t));
            int folded = u ^ u;
            state = folded ^ folded - t;
            // Clearing the sign bit keeps the index in 0..13 even for a negative mix; -1 becomes
            // 2147483647, and 2147483647 % 14 is 1. Each character adds a weight of (t & 3) + 1,
            // from 1 to 4, so the counts total between maxLen and 4 * maxLen.
            counts[((Integer.rotateLeft(u, 7) + t ^ state) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Computes bucket counts over six buckets from the characters of a string.
     *
     * @param text the string input
     * @return the six bucket counts
     */
    public int[] bucketCountsSix(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147322;
        int t = reversed ^ 0x662f03a;
        String s = (text != null) ? text : "";
        // At most the first 64 characters are read, in forward order here.
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int p = 0; p < m; p++) {
            char ch = s.charAt(p);
            int x = (u ^ t) + (u >>> (state & 0x1f));
            int round = 3;
            // Each of the three rounds overwrites x from t, seed and the previous x, so only the
            // final round's value survives the loop.
            do {
                int shift = x - (state + t);
                int scaled = (seed + t) * 693;
                x = Integer.rotateLeft(t, shift & 0x1f) + scaled;
            } while (--round > 0);
            u = x + ((state >> (x & 0x1f)) + (t - x));
            // The character enters through (ch + u) * 303, so every bit of it reaches state.
            state ^= t - t ^ (ch + u) * 303;
            for (int j = 0; j < 2; j++) {
                // Precedence makes this (seed | u) ^ (u & 0x14e), added to u twice in a row.
                u += (seed | u) ^ u & 0x14e;
            }
            // Same sign-clearing modulo as the fourteen-bucket method, giving indexes 0..5 and a
            // weight of 1 to 4 per character.
            buckets[((Integer.rotateLeft(u, 22) - t ^ state) & 0x7fffffff) % 6] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 entries of a long array into a single value.
     *
     * @param values the input array
     * @return the result
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147315;
        int t = reversed ^ 0x662f033;
        // Only the first 32 values are folded; null or empty input returns the packing of the
        // starting state alone.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the long into an int by xoring its high half into its low half, the same fold
            // Long.hashCode uses; 0x0000000100000002L folds to 1 ^ 2 = 3.
            t ^= (int) (value ^ value >>> 32);
            int mix = t + ((t + u) * 195 + (Integer.lowestOneBit(u) ^ u));
            int bits = Integer.bitCount(seed) ^ mix;
            t = mix + (bits - (u ^ seed));
            u = t - seed;
            // 223 leaves remainder 3 when divided by 4, so the arm is three times the low two bits
            // of state + u, modulo 4: sums ending in 00, 01, 10, 11 select case 0, the default
            // arm, case 2 and case 1.
            switch ((state + u) * 223 & 3) {
                case 0:
                    state -= u;
                    break;
                case 1:
                    u -= ((t | u) ^ t & 0x2a) + Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    u -= u - t ^ (seed + state) * 645;
                    break;
                default:
                    u ^= Integer.highestOneBit(state) ^ state;
                    break;
            }
        }
        // High half is rotateLeft(u, 19) ^ state ^ t, low half is u read as unsigned, packed as in
        // mixLongs.
        return (long) (Integer.rotateLeft(u, 19) ^ state ^ t) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Folds a small two-dimensional matrix into a single value.
     *
     * @param matrix a matrix (only the first 16x16 entries are used; null rows are skipped)
     * @return combined result
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147022;
        int t = reversed ^ 0x662ef0e;
        // Reads at most 16 rows and 16 columns per row; rows may differ in length, and a null row
        // is skipped without touching the state.
        int rowsLen = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowsLen; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int colsLen = Math.min(row.length, 16);
                for (int c = 0; c < colsLen; c++) {
                    // Reads the same element as row[c].
                    int x = matrix[r][c];
                    int seedMixed = (state >>> (seed & 0x1f)) + (state + seed);
                    int stride = u + seed + state * seed;
                    // 693 leaves remainder 1 when divided by 4, so the arm equals the low two bits
                    // of seedMixed + stride; a sum ending in binary 11 selects case 3.
                    switch ((seedMixed + stride) * 693 & 3) {
                        case 0:
                            stride += seedMixed * stride;
                            break;
                        case 1:
                            state = Integer.reverse(seed) ^ seedMixed;
                            state ^= seedMixed + x;
                            break;
                        case 2:
                            state = (state + stride) * 53;
                            state += Integer.bitCount(seed) ^ seedMixed;
                            break;
                        case 3:
                            state += Integer.rotateLeft(state, x & 0x1f);
                            break;
                        default:
                            state ^= ((seedMixed | seedMixed) ^ seedMixed & 0x3c0) + ((stride | x) ^ stride & 0x72);
                            break;
                    }
                    // Taken only when Integer.reverse(seedMixed) ^ stride equals exactly 20;
                    // otherwise the element is folded in with state += x ^ state.
                    if ((Integer.reverse(seedMixed) ^ stride) == 20) {
                        seedMixed += state * state;
                        state ^= seedMixed * seed - (state >> (seed & 0x1f));
                    } else {
                        state += x ^ state;
                    }
                    // t and u are rebuilt from this cell's values and carry into the next cell,
                    // including across rows.
                    t = seedMixed - ((state | seedMixed) ^ state & 0x1e2);
                    u = stride + t;
                }
            }
        }
        // Precedence gives (rotateLeft(u, 28) + t) ^ state for the high half, with u unsigned in
        // the low half.
        return (long) (Integer.rotateLeft(u, 28) + t ^ state) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Counts strings by their trimmed text plus a mixed hex suffix, in insertion order.
     *
     * @param items up to 32 items
     * @return map key = trimmed string plus mixed suffix, value = count
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147513;
        int t = reversed ^ 0x662f0f9;
        // Only the first 32 items are counted.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            // Null items hash as 0 and count under the empty text. The hash comes from the
            // untrimmed string, so " a" and "a" share their text part but feed different hashes
            // into the state.
            int h = s == null ? 0 : s.hashCode();
            int sh = h & 0x1f;
            int rotated = Integer.rotateLeft(state, sh);
            int p = t ^ rotated + state * seed;
            int q = u + (u - seed ^ Integer.rotateRight(u, u & 0x1f));
            // rot takes 1 then 0, so sum > rot is tested against those two thresholds in turn.
            for (int rot = 1; rot >= 0; rot--) {
                int sum = p + q;
                if (sum > rot) {
                    q ^= state - h - (q - q);
                } else {
                    q = sum - (q ^ seed);
                }
            }
            // Uses wrapping multiplication, so the product can overflow and either arm can run
            // whatever the sign of state.
            if (state * q < state) {
                t = p + (Integer.reverseBytes(q ^ (q ^ state)) ^ p);
            } else {
                t = p + ((p >>> sh) + (q + p) * 287);
            }
            int high = Integer.highestOneBit(t) ^ t;
            u = high + ((high + high) * 301 ^ t >> (seed & 0x1f));
            // The key is the trimmed text followed by the hex of a five-bit value, "0" to "1f".
            // Because the suffix follows the running state, equal items can get different keys and
            // are counted apart; item "x" with a suffix value of 26 gives "x1a".
            String keyStr = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(u, 16) ^ state ^ t) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key keeps its position
            // while its count rises by one.
            Integer prev = result.get(keyStr);
            int cnt = (prev == null ? 1 : 1 + prev.intValue());
            result.put(keyStr, Integer.valueOf(cnt));
        }
        return result;
    }

    /**
     * Mixes a single integer.
     *
     * @param value a value
     * @return mixed
     */
    public int mixInt(int value) {
        int t = seed ^ value;
        int reversed = Integer.reverseBytes(t);
        int u = 107147681;
        int key = reversed ^ 0x662f1a1;
        int w = key + (key + seed);
        // t is still seed ^ value here, so t ^ value cancels value and the arm depends on seed & 3
        // alone: every value takes the same arm under one seed, case 3 for the default 49047.
        switch ((t ^ value) & 3) {
            case 0:
                w = Integer.rotateRight(w, seed & 0x1f) - (w + 107147681);
                break;
            case 1:
                u = 107147681 + (w ^ w);
                break;
            case 2:
                t ^= 107147681 * value + (seed + t) * 5;
                break;
            case 3:
                t += (0x662f1a1 ^ value) + ((w | w) ^ w & 0x1aa);
                break;
            default:
                u = 107147681 - (seed + t);
                break;
        }
        Integer.lowestOneBit(t);
        // Two rounds subtract rotations of t and of w from t, with distances from w & 0x1f and
        // seed & 0x1f.
        for (int mm = 0; mm < 2; mm++) {
            t -= Integer.rotateLeft(t, w & 0x1f) + Integer.rotateRight(w, seed & 0x1f);
        }
        // Wrapping int arithmetic throughout; the input appears both here and in the value * u
        // term of the result.
        int mix = (w + u) * 713 - (w + value);
        // Addition binds tighter than xor, so this is rotateLeft(u - (value * u ^ rotateRight(u, u
        // & 0x1f)), 17) ^ (t + (u ^ mix)) ^ mix.
        return Integer.rotateLeft(u - (value * u ^ Integer.rotateRight(u, u & 0x1f)), 17) ^ t + (u ^ mix) ^ mix;
    }

    /**
     * Prefixes map keys with a string and appends a mixed hex suffix.
     *
     * @param map the input map
     * @param prefix the prefix
     * @return new map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int u = 107147095;
        int v = reversed ^ 0x662ef57;
        // A null map returns this new empty map; the input map is never changed.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null prefix is treated as empty.
        String pre = (prefix != null) ? prefix : "";
        // Entries are visited in the input map's iteration order, and u, v and t carry between
        // entries, so a key's suffix depends on the keys before it and can differ between maps
        // that order the same entries differently.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so that text and its hash are used;
            // values are converted the same way when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mix = u ^ t - h;
            int shifted = mix ^ (mix >>> (t & 0x1f)) - Integer.rotateRight(t, mix & 0x1f);
            // Unsigned shift of v by its own low five bits; a shift of 0 leaves v unchanged.
            v >>>= v & 0x1f;
            u = shifted ^ v + h - ((seed | v) ^ v & 0x84);
            for (int iter = 3; iter > 0; iter--) {
                // Precedence groups the right side as (t << (seed & 0x1f)) unless the rotation
                // equals 31, in which case (t ^ iter) - (t - v) is used; the chosen value is xored
                // into t each of three rounds.
                t ^= Integer.rotateRight(t, t & 0x1f) != 31 ? t << (seed & 0x1f) : (t ^ iter) - (t - v);
            }
            // v - v is always 0, so this arm runs exactly when v is non-negative.
            if (v - v <= v) {
                v = v - u ^ h + t;
                t ^= (u ^ v) + ((t | t) ^ t & 0x2ef);
            } else {
                u += (u + u) * 361;
            }
            // Integer.toHexString writes the int as unsigned hex without leading zeros, one to
            // eight digits; its argument groups as (rotateLeft(u, 23) + v) ^ t. If two entries
            // produce the same new key, put keeps the later value at the earlier position.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(u, 23) + v ^ t);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks at mixing-determined boundaries.
     *
     * @param text the string to split
     * @return list of chunks
     */
    public List<String> splitChunks(String text) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int h = 107147111;
        int u = reversed ^ 0x662ef67;
        String s = (text != null) ? text : "";
        // Only the first 64 characters are considered.
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters are read from last to first within those 64.
            char ch = s.charAt(len - 1 - idx);
            u ^= t ^ ch;
            int mix = t ^ u;
            t = mix - mix;
            int w = h ^ (t + t) * 845 - (h ^ h);
            // The test compares a rotation of u with t after t has just been recomputed; the two
            // arms update different variables, so later values differ by branch.
            if (Integer.rotateLeft(u, w & 0x1f) == t) {
                u ^= (Integer.lowestOneBit(u) ^ u) - w * ch;
                t += u - w + ((w | ch) ^ w & 0x222);
            } else {
                w += (t + w) * 609 - (seed + w);
            }
            // Each round shifts u left by mm, which is 3, 2 then 1, so its low bits are cleared at
            // each step before the next xor.
            for (int mm = 3; mm > 0; mm--) {
                u = (u ^ (w + w) * 965 + ((t | u) ^ t & 0x120)) << (mm & 0x1f);
            }
            h = w ^ (u + w) * 347 - (Integer.lowestOneBit(w) ^ u);
            // The character is appended before the boundary test, so every chunk holds at least
            // one character; a chunk ends when bit 2 of (rotateLeft(h, 6) + u) ^ t is clear.
            cur.append(ch);
            if (((Integer.rotateLeft(h, 6) + u ^ t) & 4) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so joining the chunks gives the first 64 characters
        // reversed; "hello" always joins back to "olleh". Empty input gives an empty list.
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        return toks;
    }

    /**
     * Generates a digest of a bounded 2D matrix (up to 16x16).
     *
     * @param matrix matrix input
     * @return combined value
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147294;
        int t = reversed ^ 0x662f01e;
        // Reads at most 16 rows and 16 columns per row; null rows are skipped.
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int mix = matrix[i][j];
                    // & binds tighter than ^, so this is ((u & 0x31e) ^ (u | state)) - (state +
                    // t).
                    u = (u & 0x31e ^ (u | state)) - (state + t);
                    for (int round = 0; round < 2; round++) {
                        // Precedence groups the xored value as rotateRight(t, u & 0x1f) ^ ((seed |
                        // u) ^ (u & 0x29b)); both rounds read the u just updated.
                        u ^= Integer.rotateRight(t, u & 0x1f) ^ ((seed | u) ^ u & 0x29b);
                        Integer.reverseBytes(t);
                    }
                    // The cell value enters only here, as state += (t + u) ^ mix; t is not
                    // reassigned anywhere in the loop, so it keeps its starting value.
                    state += t + u ^ mix;
                }
            }
        }
        // High half (rotateLeft(u, 10) + t) ^ state, low half u as unsigned.
        return (long) (Integer.rotateLeft(u, 10) + t ^ state) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Produces running sums of per-element hashes.
     *
     * @param values the input array
     * @return output array
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int u = 107147797;
        // bitCount(state) is between 0 and 32, so t starts as that count xored with a fixed
        // constant.
        int t = bits ^ 0x662f215;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The output has one entry per element read, at most 32.
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t = Integer.reverse(t) ^ state;
            u = u - ((Integer.reverse(v) ^ u) + (t << (t & 0x1f))) - ((Integer.reverse(state) ^ t) + state * v);
            int j = 4;
            // Four rounds alternately move state by t + v and t by state * u, tying each element
            // into both.
            do {
                state -= t + v;
                t += state * u;
            } while (--j > 0);
            int mix = state ^ u;
            for (int k = 0; k < 2; k++) {
                t ^= (Integer.highestOneBit(state) ^ t) - (seed ^ u);
            }
            state = mix + v * u;
            // Each element's packed long is added into acc, with long overflow wrapping; sums[i]
            // is the total for elements 0..i, so packed values 5 and 7 would give 5 and 12.
            acc += (long) (Integer.rotateLeft(u, 21) + t ^ state) << 32 ^ u & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Seeded string hash producing a single int output.
     *
     * @param text the string input
     * @param salt the salt value
     * @return hash numeric
     */
    public int hashStringSeeded(String text, int salt) {
        // The salt enters only through this xor with the seed.
        int u = salt ^ seed;
        int reversed = Integer.reverse(u);
        int w = 107147715;
        int t = reversed ^ 0x662f1c3;
        String s = (text != null) ? text : "";
        // At most 64 characters, read from last to first.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // u ^ (u ^ t) is t, so u takes t's value at the start of each character.
            u ^= u ^ t;
            // ch enters twice, through (ch + w) * 869 and through u ^ ch, so all of its bits reach
            // v.
            int v = (t ^ ((u | t) ^ u & 0x279)) + ((ch + w) * 869 ^ (u ^ ch))
                    + (Integer.lowestOneBit(w) ^ w);
            if (((w | u) ^ w & 0x1da) == v) {
                w >>= v & 0x1f;
                t = v + (u + w) * 439;
            } else {
                t = v - ((w + u) * 765 ^ v * w);
            }
            // mm runs 4, 3, 2, 1; the else arm uses t - mm, so the round number itself enters u.
            for (int mm = 4; mm > 0; mm--) {
                if (((u | t) ^ u & 0x163) == t) {
                    t ^= ((seed | w) ^ w & 0x284) - (w + t);
                } else {
                    u += (t << (seed & 0x1f)) + (t - mm);
                }
            }
            // w - (w - t) is t, so w ends each character equal to t.
            w -= w - t;
        }
        // Empty text skips the loop and returns the mix of the starting values.
        return Integer.rotateLeft(w, 1) ^ u ^ t;
    }

    /**
     * Produces doubles scaled by a mixed integer factor.
     *
     * @param values the input values
     * @return output values scaled
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int v = 107147500;
        int u = reversed ^ 0x662f0ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw IEEE 754 bits to int keeps only the low 32 bits, and only their low
            // five are used below; 1.0 and 2.0 both have zero low bits and so act alike here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // j takes 1 then 0, and state is fully recomputed in each round from its previous
            // value rotated by the element's bits.
            for (int j = 1; j >= 0; j--) {
                int rotated = Integer.rotateLeft(state, bits & 0x1f);
                state = rotated ^ v * seed ^ seed + v - (u >> (j & 0x1f));
            }
            v -= (seed + u) * 941;
            int low = u ^ Integer.lowestOneBit(state);
            u = (low ^ low * state) - (Integer.highestOneBit(seed) ^ state ^ v << (v & 0x1f));
            // The multiplier is the masked value plus 1, from 1 to 128, divided by |u| + 1.
            // Converting u to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. With a mask result of 127 and u = -3, 2.0 becomes 2.0 * 128 /
            // 4 = 64.0.
            out[i] = values[i] * (((Integer.rotateLeft(v, 3) ^ state ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Counts strings by their trimmed text plus a mixed hex suffix.
     *
     * @param items the strings
     * @return a map of counts
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        // u is set once and never changes in the loop; per-item variation comes from state and the
        // item's hash.
        int u = reversed ^ 0x662eedd;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            int hh = s == null ? 0 : s.hashCode();
            // The item's hash enters twice, as a shift distance for u and through
            // Integer.reverse(hh).
            state = (state - (state + u + reversed) + u * u - ((seed | 0x662eedd) ^ 0x1c) ^ u << (hh & 0x1f))
                    - (Integer.reverse(hh) ^ 0x662eedd);
            // Two rounds rebuild state from state | 0x662eedd, so bits set by that constant are
            // always set before the rotation.
            for (int mm = 0; mm < 2; mm++) {
                int t = (state | 0x662eedd) ^ 0x28d;
                state = t ^ (Integer.rotateLeft(t, u & 0x1f) ^ reversed);
            }
            // Suffix is the hex of a five-bit value, "0" to "1f"; null items count under the empty
            // text.
            String keyStr = (items[idx] == null ? "" : items[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(107146973, 20) ^ state ^ u) & 0x1f);
            // Same LinkedHashMap counting as countHashedStrings: first-seen order, count raised on
            // repeat.
            Integer prev = result.get(keyStr);
            int cnt = (prev == null ? 1 : 1 + prev.intValue());
            result.put(keyStr, Integer.valueOf(cnt));
        }
        return result;
    }

    /**
     * Computes bucket counts over four buckets from characters of a string, read backwards.
     *
     * @param text the string
     * @return the counts
     */
    public int[] bucketCountsFour(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rb = 107147084;
        int ui = bits ^ 0x662ef4c;
        String s = (text != null) ? text : "";
        int mx = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int p = 0; p < mx; p++) {
            // A fresh three-slot array each character holds the shift sources for the three rounds
            // below.
            int[] r = new int[3];
            // At most 64 characters, read from last to first.
            char ch = s.charAt(mx - 1 - p);
            // Only Integer.lowestOneBit(ch) enters here; the full character is mixed into rb later
            // in the step.
            r[0] = Integer.lowestOneBit(ch) ^ rb;
            r[1] = (state + ui) * 969;
            r[2] = seed ^ rb;
            for (int k = 0; k < 3; k++) {
                ui ^= (rb << (r[k] & 0x1f)) - ui * ui;
            }
            int x = state ^ state * rb;
            int tt = rb & 0x1f;
            // Cases 1 and 2 change x; low bits of 0 or 3 fall to default and leave x as is.
            switch (Integer.rotateRight(x, tt) & 3) {
                case 1:
                    x = Integer.rotateLeft(rb, tt) - x * seed;
                    break;
                case 2:
                    x += (ui | rb) ^ rb & 0x34b;
                    break;
                default:
                    break;
            }
            // x - x is 0, so ui becomes -(x + rb).
            ui = x - x - (x + rb);
            rb = (rb ^ ch) + ui * seed;
            state = (seed | ui) ^ ui & 0x21;
            // Sign-cleared modulo keeps the index in 0..3; each character adds a weight of (ui &
            // 3) + 1, from 1 to 4.
            buckets[((Integer.rotateLeft(rb, 28) + ui ^ state) & 0x7fffffff) % 4] += (ui & 3) + 1;
        }
        return buckets;
    }

    /**
     * Another mixing operation producing a sequence.
     *
     * @param n the count, clamped to 0..64
     * @return list of longs
     */
    public List<Long> mixLongsAlt(int n) {
        int ks = seed ^ n;
        int bits = Integer.bitCount(ks);
        int ui = 107146867;
        int br = bits ^ 0x662ee73;
        List<Long> result = new ArrayList<>();
        // Same clamp as mixLongs: negative counts give an empty list, counts above 64 give 64
        // elements.
        int limit = Math.min(64, Math.max(0, n));
        for (int rnd = 0; rnd < limit; rnd++) {
            int prod = ks * br;
            ui = ui - (ks * ui ^ prod) + (prod - (br - ks)) + ((br | br) ^ br & 0x167);
            int j = 4;
            // Four rounds alternately update ks and ui from each other with wrapping arithmetic.
            do {
                ks -= ks * ui + (ui + ks) * 133;
                ui += ks - seed ^ (ui ^ ui);
            } while (--j > 0);
            ks = ks + ui - (ks - ui);
            for (int q = 0; q < 3; q++) {
                ui = (ui + ui) * 645;
                ks -= ks + br;
            }
            // High half (rotateLeft(ui, 13) + br) ^ ks, low half ui as unsigned.
            result.add(Long.valueOf((long) (Integer.rotateLeft(ui, 13) + br ^ ks) << 32 ^ ui & 0xffffffffL));
        }
        return result;
    }

    /**
     * Generates a sequence of long keys, an alternate version.
     *
     * @param n the count, clamped to 0..64
     * @return the list
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp; n also enters the start state through seed ^ n.
        int limit = Math.min(64, Math.max(0, n));
        int w = 107147735;
        for (int i = 0; i < limit; i++) {
            // rc counts down as i counts up; with limit 3 it takes 2, 1, 0.
            int rc = limit - 1 - i;
            int zero = x - x;
            int mix = zero ^ Integer.rotateRight(zero, seed & 0x1f);
            // The loop body runs once, with s = 0.
            for (int s = 0; s >= 0; s--) {
                x ^= mix;
                w += mix * s;
            }
            w -= x - x + Integer.rotateLeft(x, mix & 0x1f);
            int l = rc + mix ^ mix;
            x -= l - seed;
            // Precedence gives x ^ (rotateLeft(w, 23) - l) for the high half, with w unsigned in
            // the low half.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(w, 23) - l) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the reversed string into tokens at mixing-determined boundaries, returning an array.
     *
     * @param text the input string
     * @return the tokens as an array
     */
    public String[] splitToArray(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 107146991;
        int b = bits ^ 0x662eeef;
        String src = (text != null) ? text : "";
        // Only the first 64 characters, read from last to first.
        int len = Math.min(src.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // The shift distance comes from the low five bits of b * u, so it changes as both
            // evolve.
            u += u << (b * u & 0x1f) ^ ((s | u) ^ s & 0x211);
            for (int round = 0; round < 2; round++) {
                s -= seed + u;
                u += s - round - (u >> (s & 0x1f));
            }
            b = s - s;
            cur.append(ch);
            // The character is already appended, so every token is non-empty; a token ends when
            // bit 2 of (rotateLeft(u, 22) - b) ^ s is clear.
            if (((Integer.rotateLeft(u, 22) - b ^ s) & 4) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        // Tokens keep their order; empty input gives a zero-length array.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Alternative single value mixing path.
     *
     * @param n input
     * @return int return
     */
    public int mixIntAlt(int n) {
        int x = seed ^ n;
        // x + 107146916 + (x - 107146916) wraps to x + x, so t is bitCount(x) ^ 0x662eea4 ^ (2 *
        // x).
        int t = Integer.bitCount(x) ^ 0x662eea4 ^ x + 107146916 + (x - 107146916);
        // The t * seed >= t test uses wrapping multiplication and picks one of two expressions to
        // subtract from 107146916 before the xors.
        int q = t ^ (107146916 - (t * seed >= t ? Integer.rotateRight(107146916, seed & 0x1f) - (x + x) * 867
                : (Integer.reverse(x) ^ x) + ((seed | x) ^ x & 0x2f7)) ^ t);
        // The two x terms cancel, so z2 equals n ^ q.
        int z2 = n ^ x ^ (x ^ q);
        // Addition binds tighter than xor: rotateLeft(z2, 27) ^ x ^ (q + ((q ^ z2) - x * q)).
        return Integer.rotateLeft(z2, 27) ^ x ^ q + ((q ^ z2) - x * q);
    }

    /**
     * Scales doubles by a mixed factor.
     *
     * @param values the input values
     * @return scaled output
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        // Only the first 32 values are scaled.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int u = 107147360;
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the raw double bits; all of them enter v below.
            int key = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateLeft(u, seed & 0x1f);
            Integer.rotateRight(state, key & 0x1f);
            int v = u - key - (state >>> (state & 0x1f));
            state ^= v + seed;
            // Low two bits of lowestOneBit(seed) ^ v select case 0 or 1; values 2 and 3 take the
            // default arm.
            switch ((Integer.lowestOneBit(seed) ^ v) & 3) {
                case 0:
                    u ^= (Integer.bitCount(key) ^ state) + ((state | v) ^ state & 0x291);
                    break;
                case 1:
                    state += state * state;
                    break;
                default:
                    u = (v >> (v & 0x1f)) + (u ^ v);
                    break;
            }
            // Multiplier from 1 to 128 divided by |v| + 1; as in scaleDoubles, v is widened to
            // double before Math.abs so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(u, 18) + v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Rolls long-based keys with a different flow.
     *
     * @param n the count, clamped to 0..64
     * @return list
     */
    public List<Long> rollLongs(int n) {
        int u = seed ^ n;
        int reversed = Integer.reverse(u);
        int t = 107147314;
        int b = reversed ^ 0x662f032;
        List<Long> result = new ArrayList<>();
        // Same 0..64 clamp as the other sequence methods.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            u += u * b;
            // + binds tighter than >>>, so the whole sum is shifted; with the default seed the
            // shift is 23, leaving t between 0 and 511.
            t = t + (u - b ^ ((u | b) ^ u & 0x107)) >>> (seed & 0x1f);
            int mix = b * u ^ (u ^ b);
            b = mix ^ ((t | t) ^ t & 0x1b9) + (t - mix);
            // High half rotateLeft(t, 22) ^ u ^ b, low half t as unsigned.
            result.add(Long.valueOf((long) (Integer.rotateLeft(t, 22) ^ u ^ b) << 32 ^ t & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps each character of the input to a printable character derived from the mixing state.
     *
     * @param s the input string
     * @return scrambled string
     */
    public String scrambleText(String s) {
        int v = seed;
        int reversed = Integer.reverse(v);
        int q = 107147617;
        int r = reversed ^ 0x662f161;
        String src = (s != null) ? s : "";
        // At most the first 64 characters, read in forward order.
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // Only the low five bits of the character choose the rotation here; the full character
            // enters only in the else arm.
            int shift = ch & 0x1f;
            q -= Integer.rotateRight(q, shift);
            r -= Integer.bitCount(v) ^ r ^ v * q;
            int ts = v + v * v;
            int sum = q + r;
            int alt = ts - (sum - (ts - ts));
            int rot = q & 0x1f;
            // When the rotation differs from alt, both q and r are rewritten; otherwise alt is
            // rebuilt from the character.
            if (Integer.rotateRight(q, rot) != alt) {
                r ^= Integer.rotateLeft(alt, rot) ^ sum * 939;
                q = (alt | alt) ^ alt & 8;
            } else {
                alt = ch * r - (r >> shift);
            }
            v = alt ^ Integer.rotateLeft(q, seed & 0x1f) - Integer.rotateRight(r, seed & 0x1f);
            // Six masked bits plus 32 put each output character in 32..95, space through
            // underscore in ASCII, giving one output character per input character read.
            sb.append((char) (((Integer.rotateLeft(q, 5) - r ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Weights doubles by a mixed factor.
     *
     * @param values the input values
     * @return output
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 107147252;
        int b = bits ^ 0x662eff4;
        // Only the first 32 values are weighted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the raw double bits.
            int bv = (int) Double.doubleToLongBits(values[i]);
            int p = x + (Integer.highestOneBit(b) ^ x);
            int j = 4;
            // Four rounds rebuild b from p and then update p, so b leaves the loop set from the
            // third round's p.
            do {
                b = (Integer.reverse(seed) ^ p) - (b & 0x59 ^ (b | b));
                p -= (seed + y) * 37 ^ Integer.rotateRight(p, y & 0x1f);
            } while (--j > 0);
            x = p + ((b | bv) ^ b & 0x11);
            y ^= (b >>> (x & 0x1f)) - (Integer.reverseBytes(x) ^ b);
            int mix = b - (bv ^ x ^ b - y);
            b = mix + (x >> (y & 0x1f) ^ ((seed | mix) ^ mix & 0x23d));
            // Multiplier from 1 to 128 divided by |b| + 1, with b widened to double before
            // Math.abs.
            out[i] = values[i] * (((Integer.rotateLeft(y, 14) + b ^ x) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Finalizes the input value via ArrayHasher#scramble and additional mixing.
     *
     * @param value the intermediate value
     * @return result
     */
    public int finalizeHash(int value) {
        // A new ArrayHasher is made per call and its scramble result replaces value; value enters
        // nowhere else.
        int scrambled = new ArrayHasher().scramble(value);
        int u = seed ^ scrambled;
        int v = Integer.bitCount(u) ^ 0x662ef50;
        int w = u + (u * 107147088 - (107147088 - seed));
        Integer.rotateRight(107147088, v & 0x1f);
        Integer.highestOneBit(scrambled);
        // Four rounds add to v a term built from its own bit count, so each round depends on the
        // previous one.
        for (int second = 0; second < 4; second++) {
            v += (Integer.bitCount(v) ^ 0x662ef50) + Integer.rotateRight(w, seed & 0x1f);
        }
        // w >> 16 is an arithmetic shift, so a negative w keeps its sign bits in r's added term.
        int r = 107147088 + (w >> 16);
        int mix = v + ((Integer.reverseBytes(v) ^ r) - (r - seed));
        // Result is rotateLeft(r, 18) ^ w ^ mix.
        return Integer.rotateLeft(r, 18) ^ w ^ mix;
    }

    /**
     * Scrambles up to 32 bytes using this hasher as an internal keystream.
     *
     * @param input the bytes
     * @param keyVal a key input integer
     * @return bytes out
     */
    public byte[] mixBytes(byte[] input, int keyVal) {
        int t = keyVal ^ seed;
        int reversed = Integer.reverseBytes(t);
        int u = 107147614;
        int v = reversed ^ 0x662f15e;
        // Only the first 32 bytes are scrambled; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            Integer.rotateRight(t, t & 0x1f);
            t = u * seed;
            int k = u - ((Integer.reverse(seed) ^ u) + (t ^ v));
            for (int j = 0; j < 4; j++) {
                // Wrapping multiplication; for j = 0 the product is 0, so the first round takes
                // this arm exactly when k is positive.
                if (k * j < k) {
                    t -= v - k + (k << (seed & 0x1f));
                } else {
                    t ^= (v + v) * 457;
                }
            }
            // The byte is sign-extended before adding v, so a byte of -1 enters as the int -1.
            int mix = k + (b + v) * 329;
            u = mix ^ t + mix;
            // The cast keeps only the low 8 bits of rotateLeft(u, 8) ^ t ^ v.
            out[i] = (byte) (Integer.rotateLeft(u, 8) ^ t ^ v);
        }
        return out;
    }

    /**
     * A gcd-based mixing function producing a long result for two ints.
     *
     * @param first first value
     * @param second second value
     * @return result
     */
    public long gcdMix(int first, int second) {
        // first and second are combined with the seed here but also used separately below, in tail
        // and in the gcd operands.
        int b = first ^ second ^ seed;
        int reversed = Integer.reverse(b);
        int w = 107147351;
        int u = reversed ^ 0x662f057;
        int p = u + ((u | 0x662f057) ^ u & 0x3d6);
        for (int jj = 2; jj >= 0; jj--) {
            // jj runs 2, 1, 0; p is replaced when the rotated b is at most jj, otherwise w is
            // updated.
            if (Integer.rotateLeft(b, p & 0x1f) <= jj) {
                p = seed ^ b;
            } else {
                w ^= b - w;
            }
        }
        int shift = w & 0x1f;
        int q = b - ((p + p) * 947 - (b << shift));
        int r = w + (Integer.rotateLeft(q, shift) ^ w + q);
        int s = q + (Integer.reverse(p) ^ p);
        int tail = p + (p + first);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding the low byte of s plus 1 makes x at least 1; y is built the same way from second
        // and r, so the remainder never divides by zero.
        long x = Math.abs((long) first) + (s & 0xff) + 1L;
        long y = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For x = 12 and y = 18 the pairs become (18, 12), (12, 6), (6, 0), leaving x = 6, the
            // greatest common divisor.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // high 32 bits of the result.
        return x ^ (s ^ Integer.rotateLeft(r, 29) ^ tail);
    }

    /**
     * Hashes a pair of ints into a single value.
     *
     * @param first first
     * @param second second
     * @return hash
     */
    public int pairHash(int first, int second) {
        // The arguments enter only through first ^ second ^ seed, so swapping them, or passing any
        // pair with the same xor, gives the same hash.
        int x = first ^ second ^ seed;
        int t = 0x662f10d ^ Integer.reverse(x);
        int u = 214295066 - t;
        int w = x ^ Integer.rotateLeft(u, t & 0x1f);
        // Squaring t four times wraps freely, and u is xored with its own bit count each round.
        for (int i = 0; i < 4; i++) {
            t *= t;
            u ^= Integer.bitCount(u);
        }
        if (Integer.rotateRight(t, seed & 0x1f) <= u) {
            int mix = u ^ w;
            u = mix * mix;
        } else {
            w += t + u + Integer.rotateLeft(u, t & 0x1f);
        }
        int r = t - ((u | w) ^ u & 0x1a8);
        // Result is w ^ rotateLeft(u, 24) ^ r.
        return w ^ Integer.rotateLeft(u, 24) ^ r;
    }

    /**
     * Returns a mixed version of up to 32 values.
     *
     * @param values the input array
     * @return array mixed
     */
    public int[] mixIntArray(int[] values) {
        int bits = Integer.bitCount(seed);
        int g = 107147202;
        int m = bits ^ 0x662efc2;
        // Only the first 32 values are mixed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] r = new int[3];
            int value = values[i];
            int low = Integer.lowestOneBit(m) ^ g;
            // The element enters only here, through q, which then drives both g and the three
            // rounds below.
            int q = g - (low - value);
            m = (m + low) * 789;
            r[0] = Integer.rotateRight(low, m & 0x1f);
            r[1] = Integer.rotateLeft(low, q & 0x1f);
            // m - m is 0, so the third round subtracts nothing scaled by low.
            r[2] = m - m;
            for (int j = 0; j < 3; j++) {
                m ^= ((m | q) ^ m & 0x162) - r[j] * low;
            }
            g = q - (low - seed);
            // g, low and m carry the state; g is kept for the next element.
            out[i] = Integer.rotateLeft(g, 29) ^ low ^ m;
        }
        return out;
    }

    /**
     * Accumulates per-element hashes by subtraction into a running long.
     *
     * @param values the ints
     * @return the accumulating long array
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147526;
        int t = reversed ^ 0x662f106;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int doubled = u + u;
            int p = state + doubled ^ doubled;
            u += t ^ p;
            for (int j = 0; j < 4; j++) {
                t ^= (t | u) ^ t & 0x243;
                u -= t - t ^ u - j;
            }
            state = Integer.bitCount(p) ^ t ^ value;
            // Each element's packed value is subtracted, so out[i] is the negated running total;
            // packed values 5 and 7 give -5 and -12.
            acc -= (long) (Integer.rotateLeft(u, 19) ^ state ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Finds the last position whose mixed value equals the key.
     *
     * @param values the source array
     * @param k the key
     * @return the index, or -1 if none matches
     */
    public int firstMatchIndex(int[] values, int k) {
        // t starts from the key mixed with the seed, so the same array gives different mixed
        // values for different keys.
        int t = Integer.reverse(seed ^ k) ^ 0x662eeb3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int j = 2;
            int product;
            // The body runs twice with t unchanged, so product ends as t * 107146931.
            do {
                Integer.lowestOneBit(v);
                product = t * 107146931;
            } while (--j > 0);
            int sum = 107146931 + t;
            int mix = sum - sum * 767 ^ product;
            // With the old t, this leaves t equal to Integer.reverse(v) ^ (t * mix), since the two
            // plain t terms cancel.
            t ^= Integer.reverse(v) ^ t ^ t * mix;
            // found is overwritten on every match, so the highest matching index among the first
            // 32 is returned, or -1 when none matches.
            if ((Integer.rotateLeft(107146931, 5) ^ mix ^ t) == k) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes up to 32 values and returns them sorted.
     *
     * @param values the array
     * @param desc sorts largest first when true
     * @return sorted array
     */
    public int[] sortMixed(int[] values, boolean desc) {
        int bits = Integer.bitCount(seed);
        int u = 107146835;
        int t = bits ^ 0x662ee53;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element enters only as a shift distance, so just its low five bits matter; at
            // the same position and state, 3 and 35 give the same output.
            int p = u + (t << (values[i] & 0x1f));
            t ^= (Integer.highestOneBit(p) ^ t) - (p + p);
            for (int j = 2; j > 0; j--) {
                // The test compares against 29 in signed order, so negative xor results take the
                // else arm.
                if ((Integer.reverse(t) ^ p) > 29) {
                    p ^= Integer.rotateRight(p, seed & 0x1f) - Integer.rotateRight(t, seed & 0x1f);
                } else {
                    p += (t >>> (j & 0x1f)) + (seed + p) * 601;
                }
            }
            int q = t + seed;
            u = (p | q) ^ q & 0x1fd;
            int mix = q + ((Integer.reverse(seed) ^ t) + u * u);
            out[i] = Integer.rotateLeft(u, 29) + t ^ mix;
        }
        // selection sort: move the extreme remaining element to each position
        for (int p = 0; p < n; p++) {
            int bestIdx = p;
            for (int q = p + 1; q < n; q++) {
                if (desc ? out[q] > out[bestIdx] : out[q] < out[bestIdx]) {
                    bestIdx = q;
                }
            }
            int tmp = out[p];
            out[p] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Mixes and scrambles an integer.
     *
     * @param value input
     * @return output
     */
    public int scrambleInt(int value) {
        int s = seed ^ value;
        int bits = Integer.bitCount(s);
        int u = 107147548;
        int key = bits ^ 0x662f11c;
        int w = s ^ (107147548 >> (seed & 0x1f)) + (107147548 - s);
        Integer.rotateLeft(key, 28);
        Integer.rotateRight(w, value & 0x1f);
        for (int c = 0; c < 3; c++) {
            // w - w is 0 and neither key nor w changes in the loop, so each of the three rounds
            // sets u to -(key << (w & 0x1f)).
            u = w - w - (key << (w & 0x1f));
        }
        int z = u + (Integer.reverse(value) ^ key);
        int x = w + (seed + w);
        // Wrapping multiplications mix z, x and key into y.
        int y = z - (z * x ^ (key + x) * 737);
        int mix = key + ((x | y) ^ x & 0xb0 ^ (Integer.reverse(key) ^ y));
        // Groups as (rotateLeft(y, 24) - mix) ^ x.
        return Integer.rotateLeft(y, 24) - mix ^ x;
    }

    /**
     * Combines two integers into a single int value.
     *
     * @param first first
     * @param second second
     * @return combined
     */
    public int combineInts(int first, int second) {
        int q = second ^ first ^ seed;
        Integer.reverseBytes(q);
        // Arithmetic right shift of a positive constant by the low five bits of q, so s is between
        // 0 and that constant.
        int s = 107147524 >> (q & 0x1f);
        // The arm follows the low two bits of (q + q) * 303.
        switch ((q + q) * 303 & 3) {
            case 0:
                s += (s + 107147524) * 811 ^ 107147524 - first;
                break;
            case 1:
                s *= s;
                s ^= 1714360384;
                break;
            case 2:
                q -= ((s | first) ^ s & 0x22d) + ((0x662f104 | first) ^ 4);
                break;
            case 3:
                s ^= s << 4;
                break;
            default:
                s ^= seed ^ q;
                break;
        }
        int r = 107147524 - q * q;
        int p = s - (Integer.rotateLeft(q, seed & 0x1f) + (s + first) * 695);
        int w = q - (p << (first & 0x1f));
        // Shift binds tighter than comparison, so p is shifted by its own low five bits before the
        // signed comparison with 14.
        if (p << (p & 0x1f) > 14) {
            p += (p + r) * 211 - (p + p) * 519;
        } else {
            r ^= w;
        }
        // Groups as (p << (p & 0x1f)) ^ rotateLeft(r, 19) ^ p.
        return p << (p & 0x1f) ^ Integer.rotateLeft(r, 19) ^ p;
    }

    /**
     * Folds up to 32 longs into a single value.
     *
     * @param values the array
     * @return combined
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 107147259;
        int t = reversed ^ 0x662effb;
        // Only the first 32 values are folded.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long mix = values[i];
            int s = state >>> (t & 0x1f);
            // Folds the long as Long.hashCode does, xors in s and compares signed with s.
            if (((int) (mix ^ mix >>> 32) ^ s) > s) {
                state = (state ^ state * s + (s ^ s)) + ((h >>> (h & 0x1f)) - (s - h));
            } else {
                s += s + s;
            }
            t = s + (h * seed - (h >> (s & 0x1f)));
            // h is updated from itself and seed only, so its sequence, and the low 32 bits of the
            // result, depend on seed and on how many values were folded, not on their contents.
            h = (h + seed) * 391 + (h - seed);
            state = (state & 0x106 ^ (state | h)) + (h ^ t);
        }
        // High half (rotateLeft(h, 25) - t) ^ state, low half h as unsigned.
        return (long) (Integer.rotateLeft(h, 25) - t ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes with alternate mixing logic.
     *
     * @param src the source
     * @param k the key integer
     * @return output
     */
    public byte[] mixBytesAlt(byte[] src, int k) {
        int s = k ^ seed;
        int reversed = Integer.reverse(s);
        int h = 107147106;
        int t = reversed ^ 0x662ef62;
        // Only the first 32 bytes; null gives an empty array.
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = src[i];
            int u = t - (h + s - (Integer.lowestOneBit(t) ^ s));
            int w = s ^ h - seed + ((seed | u) ^ u & 0xd6);
            // Subtraction binds tighter than &, so the low two bits of w - u pick the arm.
            switch (w - u & 3) {
                case 0:
                    u ^= Integer.reverse(w) ^ w;
                    break;
                case 1:
                    u ^= w * u;
                    break;
                case 2:
                    w -= h * u + (u ^ w);
                    break;
                case 3:
                    // Only the byte's low five bits are used here, as the unsigned shift distance
                    // for u.
                    w ^= u >>> (bv & 0x1f) ^ ((w | h) ^ w & 0x201);
                    break;
                default:
                    h = h & 0x74 ^ (h | u);
                    break;
            }
            s = w - Integer.rotateRight(u, w & 0x1f);
            t = s - s;
            // The cast keeps only the low 8 bits of rotateLeft(h, 22) ^ s ^ t.
            out[i] = (byte) (Integer.rotateLeft(h, 22) ^ s ^ t);
        }
        return out;
    }

    /**
     * Computes a gcd-based mixing value as long.
     *
     * @param first the first
     * @param second the second
     * @return result
     */
    public long gcdLong(int first, int second) {
        int key = first ^ second ^ seed;
        int reversed = Integer.reverse(key);
        int r = 107146827;
        // Groups as ((reversed ^ 0x662ee4b) * 107146827) ^ (key << (seed & 0x1f)).
        int d = (reversed ^ 0x662ee4b) * 107146827 ^ key << (seed & 0x1f);
        // Four rounds alternately fold key - r into d and d back into r.
        for (int round = 4; round > 0; round--) {
            d ^= key - r;
            r ^= (r + d) * 621 + (d >> (key & 0x1f));
        }
        int x = key - (d - key);
        int tail = d + ((d + d) * 521 + (x + r));
        // Same construction as gcdMix: each operand is at least 1, so the loop never divides by
        // zero.
        long sum = Math.abs((long) first) + (x & 0xff) + 1L;
        long mod = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (mod != 0L) {
            long tmp = sum % mod;
            sum = mod;
            mod = tmp;
        }
        // Groups as sum ^ (x ^ (rotateLeft(r, 7) - tail)), with the int part sign-extended to
        // long.
        return sum ^ (x ^ Integer.rotateLeft(r, 7) - tail);
    }

    /**
     * Splits the reversed string into tokens at mixing-determined boundaries, returning an array.
     *
     * @param s the string
     * @return tokens array
     */
    public String[] splitTokens(String s) {
        int v = seed;
        int reversed = Integer.reverseBytes(v);
        int h = 107147521;
        int x = reversed ^ 0x662f101;
        String input = (s != null) ? s : "";
        // At most 64 characters, read from last to first.
        int cnt = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            char c = input.charAt(cnt - 1 - i);
            int g = h + ((h >>> (x & 0x1f)) + (v ^ h));
            for (int j = 0; j < 2; j++) {
                int shifted = x >> (g & 0x1f);
                x = shifted ^ (g * shifted ^ (Integer.lowestOneBit(shifted) ^ g));
            }
            // Precedence gives ((g | v) ^ (g & 0x348)) for the first slot.
            int[] parts = {(g | v) ^ g & 0x348, g ^ x};
            // Each pass overwrites g from x and one slot, so the value left is the one built from
            // the second slot.
            for (int k = 0; k < 2; k++) {
                int t = parts[k];
                g = x + t - Integer.rotateRight(v, t & 0x1f);
            }
            int mix = g - (Integer.rotateLeft(v, c & 0x1f) + (x << (seed & 0x1f)));
            h = mix - (x - mix);
            cur.append(c);
            // A token ends when both of the two lowest bits of rotateLeft(h, 27) ^ v ^ x are
            // clear; the character is appended first, so tokens are never empty.
            if (((Integer.rotateLeft(h, 27) ^ v ^ x) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        // Tokens keep their order; empty input gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Prefixes map keys with a string and appends a mixed hex suffix, alternate mixing.
     *
     * @param m the map
     * @param p the prefix
     * @return new map
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String p) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int u = 107147628;
        int v = reversed ^ 0x662f16c;
        // A null map returns this empty map; the input is not changed.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = (p != null) ? p : "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // A null key becomes "null", and values are converted with String.valueOf too.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int mix = state + ((u | h) ^ u & 0xdf);
            state = mix ^ (v + h) * 825 - (mix << (mix & 0x1f));
            for (int k = 2; k >= 0; k--) {
                // k runs 2, 1, 0; reverseBytes moves k into the top byte, giving 0x02000000,
                // 0x01000000 and 0 before the xor with state.
                if ((Integer.reverseBytes(k) ^ state) > k) {
                    v ^= (u ^ state) + (state << (v & 0x1f));
                } else {
                    u ^= state - u - (state + v) * 479;
                }
            }
            u += u - seed;
            // The arm follows the low two bits of (v + v) * 459.
            switch ((v + v) * 459 & 3) {
                case 0:
                    state -= (v >> (state & 0x1f)) + (h + v);
                    break;
                case 1:
                    v -= (h + state) * 197 ^ (v ^ u);
                    break;
                case 2:
                    state -= (Integer.reverse(u) ^ state) + seed * u;
                    break;
                case 3:
                    v += seed;
                    break;
                default:
                    state -= h ^ state;
                    break;
            }
            // Hex suffix of (rotateLeft(u, 5) + v) ^ state, one to eight digits; a repeated new
            // key keeps the later value.
            String hashedKey = pre + key + Integer.toHexString(Integer.rotateLeft(u, 5) + v ^ state);
            out.put(hashedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups mixed values into five bins, processing the input backwards.
     *
     * @param values the array
     * @return map of bins
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147479;
        int t = reversed ^ 0x662f0d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bins in ascending key order, and a bin exists only after it receives a
        // value.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from the last of the first 32 back to the first.
            int value = values[n - 1 - i];
            u -= ((state | u) ^ state & 0x3d0) - (t ^ u);
            state ^= Integer.rotateLeft(state, value & 0x1f) + (state + value);
            // 201 leaves remainder 1 when divided by 4, so the arm equals the low two bits of u +
            // value.
            switch ((u + value) * 201 & 3) {
                case 0:
                    u += Integer.rotateRight(state, u & 0x1f);
                    break;
                case 1:
                    u = t * state;
                    break;
                case 2:
                    Integer.rotateLeft(t, state & 0x1f);
                    break;
                default:
                    u = state ^ state ^ u;
                    break;
            }
            t = u + value - (state - u);
            // Sign-cleared modulo keeps the bin key in 0..4.
            int key = ((Integer.rotateLeft(u, 24) ^ state ^ t) & 0x7fffffff) % 5;
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            // Stores value ^ t rather than the input; each list holds its values in processing
            // order, which is reverse input order.
            lst.add(Integer.valueOf(value ^ t));
        }
        return buckets;
    }

    /**
     * Weights doubles by a mixed factor, alternate combination.
     *
     * @param values the source
     * @return output
     */
    public double[] weightDoublesAlt(double[] values) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x662eeae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the raw double bits; they enter t through k.
            int k = (int) Double.doubleToLongBits(values[i]);
            // u is rebuilt from t each element, with no other state carried in.
            int u = t + (t + 107146926 ^ (107146926 + seed) * 767);
            state += state >>> (seed & 0x1f);
            t = u - ((k | u) ^ u & 0x1dc);
            Integer.lowestOneBit(107146926);
            for (int j = 0; j < 2; j++) {
                state += (seed | state) ^ state & 0x23d;
            }
            // Multiplier from 1 to 128 divided by |t| + 1, with t widened to double before
            // Math.abs.
            out[i] = values[i] * (((Integer.rotateLeft(107146926, 28) + t ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs via a distinct structure.
     *
     * @param values the longs
     * @return folded
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x662f12b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // Same high-into-low fold as Long.hashCode.
            int k = (int) (val ^ val >>> 32);
            int u = t + (t >>> 11);
            int w = state + Integer.rotateLeft(u, 11);
            // Three rounds either add to w or reset it, depending on whether rotateRight(u, 11)
            // equals w.
            for (int s = 0; s < 3; s++) {
                if (Integer.rotateRight(u, 11) != w) {
                    w += (0x662f12b | u) ^ 8 ^ w - 107147563;
                } else {
                    w = 107147563 - u;
                }
            }
            int v;
            // The left side uses wrapping multiplication, so its sign and size vary with u.
            if ((107147563 + u) * 135 >= 26) {
                v = w - ((0x662f12b | w) ^ 0x10b);
                u ^= v >>> (k & 0x1f);
            } else {
                v = w - u + (u >>> (u & 0x1f));
            }
            state = v - (u - k);
            t = u - Integer.rotateLeft(u, k & 0x1f);
        }
        // High half is (rotateLeft(107147563, 27) + t) ^ state; the low half is built from the
        // constant.
        return (long) (Integer.rotateLeft(107147563, 27) + t ^ state) << 32 ^ 107147563 & 0xffffffffL;
    }

    /**
     * Splits the reversed string into chunks at mixing-determined boundaries.
     *
     * @param text the string
     * @return tokens
     */
    public List<String> splitWords(String text) {
        int cursor = seed;
        int reversed = Integer.reverseBytes(cursor);
        int localA = 107147039;
        int localB = reversed ^ 0x662ef1f;
        String s = (text != null) ? text : "";
        // At most 64 characters, read from last to first.
        int cnt = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cnt; idx++) {
            // A fresh pair holds the two values added into x in the loop below.
            int[] items = new int[2];
            char chVal = s.charAt(cnt - 1 - idx);
            // The character enters here multiplied into localB and again later through localA |
            // chVal.
            int x = (localA + seed) * 233 ^ localB * chVal;
            int y = localB ^ (x - x ^ localB - seed);
            items[0] = Integer.bitCount(y) ^ y;
            items[1] = Integer.highestOneBit(cursor) ^ y;
            for (int r = 0; r < 2; r++) {
                x += items[r] + y;
            }
            localB = y + (x ^ cursor);
            int shifted = localB >>> (seed & 0x1f);
            localA = (Integer.reverseBytes(x) ^ cursor) + shifted;
            cursor ^= cursor * localB + ((localA | chVal) ^ localA & 0x29a);
            sb.append(chVal);
            // A chunk ends when bits 1 and 2 of (rotateLeft(localA, 15) - localB) ^ cursor are
            // both clear; the character is appended first, so chunks are never empty.
            if (((Integer.rotateLeft(localA, 15) - localB ^ cursor) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk is kept, so joining the list gives the first 64 characters reversed.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * Mixes up to 32 values and returns them sorted.
     *
     * @param arr the array
     * @param desc sorts largest first when true
     * @return sorted array
     */
    public int[] sortMixedAlt(int[] arr, boolean desc) {
        int p = seed;
        int reversed = Integer.reverse(p);
        int u = 107147234;
        int q = reversed ^ 0x662efe2;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // The low two bits of lowestOneBit(seed) ^ q choose cases 0 to 2, and 3 takes the
            // default arm.
            switch ((Integer.lowestOneBit(seed) ^ q) & 3) {
                case 0:
                    q -= Integer.reverse(u) ^ u;
                    break;
                case 1:
                    p ^= ((u | p) ^ u & 0x5b) - ((p | x) ^ p & 0x39c);
                    break;
                case 2:
                    p -= q * u;
                    break;
                default:
                    q -= Integer.rotateRight(p, p & 0x1f);
                    break;
            }
            int mix = p + ((p + u) * 983 - (p << (u & 0x1f)));
            // u - (u - mix) is mix, so u takes mix's value.
            u -= u - mix;
            Integer.rotateRight(u, mix & 0x1f);
            // Four rounds add the same seed ^ q, so mix grows by four times it, with wrapping.
            for (int round = 0; round < 4; round++) {
                mix += seed ^ q;
            }
            int sum = mix + (q + u) * 431;
            // The element enters only through Integer.lowestOneBit(x), so inputs sharing their
            // lowest set bit feed p alike.
            p = (sum & 0xcf ^ (sum | q)) + (Integer.lowestOneBit(x) ^ q) - (q * q - ((u | q) ^ u & 0x144));
            out[i] = Integer.rotateLeft(u, 25) - q ^ p;
        }
        // selection sort: move the extreme remaining element to each position
        for (int p2 = 0; p2 < m; p2++) {
            int bestIdx = p2;
            for (int q2 = p2 + 1; q2 < m; q2++) {
                if (desc ? out[q2] > out[bestIdx] : out[q2] < out[bestIdx]) {
                    bestIdx = q2;
                }
            }
            int tmp2 = out[p2];
            out[p2] = out[bestIdx];
            out[bestIdx] = tmp2;
        }
        return out;
    }

    /**
     * Finds the last position whose mixed value equals the key.
     *
     * @param arr the array
     * @param key the key
     * @return index, or -1 if none matches
     */
    public int lastMatchIndex(int[] arr, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int u = 107147148;
        int t = reversed ^ 0x662ef8c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Groups as t ^ ((t | seed) ^ (t & 0x357)).
            int w = t ^ ((t | seed) ^ t & 0x357);
            u -= ((x | u) ^ x & 0x37d) + (u ^ w);
            // The shift binds before the comparison: w >>> (x & 0x1f) is compared signed with u.
            if (w >>> (x & 0x1f) <= u) {
                t = w - ((x + w) * 7 + Integer.rotateRight(u, u & 0x1f));
            } else {
                t = w ^ seed * w;
            }
            Integer.bitCount(x);
            // x is replaced by u shifted left by the seed's low five bits, 23 with the default
            // seed.
            x = u << (seed & 0x1f);
            // The element enters neither this test nor the state, so whether position i matches
            // depends only on the key, seed and i; idx is overwritten so the last match wins, or
            // -1 remains.
            if ((Integer.rotateLeft(u, 21) - t ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns a mixed version of up to 32 values.
     *
     * @param arr the array
     * @return mixed
     */
    public int[] mixIntsAlt(int[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 107147490;
        int u = reversed ^ 0x662f0e2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element is used only as this shift, so only its low five bits affect the result.
            int shift = arr[i] & 0x1f;
            int q = s - Integer.rotateLeft(u, shift);
            for (int j = 0; j < 2; j++) {
                // Two rounds of t ^= (t + t) * 397 depend on t alone.
                t ^= (t + t) * 397;
            }
            int w = q - (t + q - ((seed | t) ^ t & 0x23b));
            // Signed comparison; when taken, t loses its lowest set bit, since u ^ u is 0.
            if ((t ^ 1) <= w) {
                t = (t ^ Integer.lowestOneBit(t)) - (u ^ u);
            }
            s = w + (Integer.reverseBytes(seed) ^ w);
            u = t * t + Integer.rotateRight(s, shift);
            // Result is (rotateLeft(t, 21) - u) ^ s.
            out[i] = Integer.rotateLeft(t, 21) - u ^ s;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a keyed mixing state.
     *
     * @param data the bytes
     * @param k the key integer
     * @return bytes output
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int s = k ^ seed;
        int bits = Integer.bitCount(s);
        int u = 107147582;
        int t = bits ^ 0x662f13e;
        // Only the first 32 bytes; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int mm = 0; mm < 2; mm++) {
                // Signed comparison of the rotated s with 25 picks which of t or u changes in each
                // of the two rounds.
                if (Integer.rotateLeft(s, t & 0x1f) < 25) {
                    t -= u ^ t ^ u * t;
                } else {
                    u = (u + t) * 651;
                }
            }
            // Groups as s ^ (t + s) ^ (b + u), with the byte sign-extended.
            s = s ^ t + s ^ b + u;
            t ^= Integer.rotateRight(u, t & 0x1f) ^ s + s;
            // The cast keeps the low 8 bits of (rotateLeft(u, 22) + t) ^ s.
            out[i] = (byte) (Integer.rotateLeft(u, 22) + t ^ s);
        }
        return out;
    }

    /**
     * Accumulates per-element hashes by xor into a running long.
     *
     * @param values the values
     * @return hashed longs
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int u = 107147361;
        int t = bits ^ 0x662f061;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds mix the element into t and u with wrapping arithmetic.
            for (int j = 0; j < 4; j++) {
                t += (u + v) * 729 - t * t;
                u -= ((t | u) ^ t & 0x27e) + (u + t);
            }
            state ^= u * v ^ u + t;
            int w = u + ((t | state) ^ t & 0x1d6);
            for (int round = 3; round > 0; round--) {
                int sum = t + w;
                // Signed comparison: sums at most 17, including all negative sums, adjust w;
                // larger sums rebuild state.
                if (sum <= 17) {
                    w -= (seed ^ t) + (state >>> (w & 0x1f));
                } else {
                    state = sum * 547 - ((w | round) ^ w & 0x143);
                }
            }
            u = w + (v + t);
            // acc is xored with each packed value, so sums[i] ^ sums[i - 1] gives element i's
            // packed value.
            acc ^= (long) (Integer.rotateLeft(u, 6) ^ state ^ t) << 32 ^ u & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Groups mixed values into nine bins, processing the input backwards.
     *
     * @param values the array
     * @return bins
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int u = 107147134;
        int t = reversed ^ 0x662ef7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Elements are taken from the last of the first 32 back to the first.
            int value = values[n - 1 - i];
            int low = t - (t * t ^ (Integer.lowestOneBit(t) ^ state));
            int prod = u * value;
            int sum = low + prod;
            parts[0] = (sum | sum) ^ sum & 0x39b;
            parts[1] = prod;
            for (int j = 0; j < 2; j++) {
                // Both passes rebuild state from sum and one slot, so the result carries the
                // second slot.
                state = ((parts[j] | u) ^ u & 0x349) - (state - sum);
            }
            // u ^ (u ^ value) is value, so u becomes the element itself.
            u ^= u ^ value;
            t = sum + ((u + state) * 865 - (state + state));
            // True exactly when state is odd: then state ^ 1 is state - 1, while for an even state
            // it is state + 1.
            if ((state ^ 1) <= state) {
                t -= Integer.lowestOneBit(value) ^ t;
            } else {
                u -= t;
            }
            // Sign-cleared modulo keeps the bin key in 0..8; lists keep processing order and hold
            // value ^ t.
            int key = ((Integer.rotateLeft(u, 12) + t ^ state) & 0x7fffffff) % 9;
            List<Integer> lst = bins.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                bins.put(key, lst);
            }
            lst.add(Integer.valueOf(value ^ t));
        }
        return bins;
    }

    /**
     * Counts tokens by their trimmed text plus a mixed hex suffix.
     *
     * @param tokens the array of tokens
     * @return map of counts
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int p = seed;
        int reversed = Integer.reverse(p);
        int u = 107146956;
        int r = reversed ^ 0x662eecc;
        // Only the first 32 tokens are counted.
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String token = tokens[i];
            // Null tokens hash as 0 and count under the empty text; the hash comes from the
            // untrimmed token.
            int base = token == null ? 0 : token.hashCode();
            int mix = (u + r) * 901 ^ p >> (base & 0x1f);
            int q = mix + base;
            int w = r + (mix >> (seed & 0x1f)) - (p + p + q);
            int countVal = 1;
            // Low two bits of p rotated by the seed's low five bits select case 0 or 1; 2 and 3
            // take the default arm.
            switch (Integer.rotateRight(p, seed & 0x1f) & 3) {
                case 0:
                    w += ((w | p) ^ w & 0x7f) - (mix >>> (mix & 0x1f));
                    break;
                case 1:
                    p ^= (mix ^ w) + (mix - p);
                    break;
                default:
                    w -= q;
                    break;
            }
            // Uses wrapping multiplication, so the square can come out below w.
            if (w * w < w) {
                int adj = w + (w - mix ^ mix >> (seed & 0x1f));
                w = adj - (p ^ adj);
            } else {
                p -= seed + mix;
            }
            r = w + (((p | base) ^ p & 0x37b) - ((base | mix) ^ mix & 0x391));
            u = mix - (seed + p + (p ^ mix));
            // The key is the trimmed token plus the hex of a five-bit value, "0" to "1f", so equal
            // tokens can land under different keys.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(u, 7) - r ^ p) & 0x1f);
            Integer cur = out.get(key);
            // A repeated key raises its stored count by one and keeps its first-seen position in
            // the LinkedHashMap.
            if (cur != null) {
                countVal = 1 + cur.intValue();
            }
            out.put(key, Integer.valueOf(countVal));
        }
        return out;
    }
}
