/*
 * Deterministic integer mixers, all keyed on the mutable seed field. Each method starts its local
 * state from seed and a fixed constant, walks its input in bounded order, and folds the evolving
 * state into an int, long, array, string, list or map. Null arrays, strings and maps count as
 * empty. String and count inputs stop at 64 items, flat arrays at 32, and matrices at 16 rows of
 * 16 cells, while maps are walked whole. Methods share nothing except seed, which none of them
 * writes, so they can be called in any order. deriveValue first passes its argument through
 * HashMixer4.mixInt, and the five pair mixers (gcdMix, combineLongs, mixLongPair,
 * mixPairWithFactor, mixPairWithSum) finish with a Euclid loop.
 */
package app.hash105;

import app.hash5.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method assigns seed, so equal arguments give equal results for as long as seed keeps its
 * value.
 */
public final class HashMixer3 {
    public final long salt = 698319302L;
    /**
     * Many steps use seed & 0x1f as a shift or rotation distance; with 467225 that distance is 25.
     * 467225 is odd, so Integer.lowestOneBit(seed) is 1.
     */
    public int seed = 467225;

    /**
     * Emits min(64, max(0, n)) longs: n = -3 yields an empty list and n = 100 yields 64 entries.
     * h0, mask and mix carry across iterations, so each element depends on all of the earlier
     * ones.
     */
    public List<Long> generateSequence(int n) {
        int h0 = seed ^ n;
        int folded = Integer.reverseBytes(h0);
        int mask = 698320272;
        int mix = folded ^ 0x299f8590;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int round = 2;
            do {
                // The do-while runs twice, with round 2 and then 1. Because & binds tighter than
                // ^, the term reads (mask | mix) ^ (mask & 0x13b).
                h0 = h0 - ((mask | mix) ^ mask & 0x13b) + mix * round;
            } while (--round > 0);
            int t = h0 ^ ((mix | i) ^ mix & 0x22f ^ h0 * i);
            // This parses as (t + mix) & 3, giving 0 to 3. A sel of 1 falls through every branch
            // and leaves mask and t as they were.
            int sel = t + mix & 3;
            if (sel == 0) {
                mask += mix ^ Integer.reverse(mask);
            } else if (sel == 2) {
                // Both the shift and the rotation use seed's low five bits, so with the default
                // seed mix is shifted left by 25 and rotated right by 25.
                t -= (mix << (seed & 0x1f)) - Integer.rotateRight(mix, seed & 0x1f);
            } else if (sel != 1) {
                mask -= sel != 3 ? seed + mask : (mask >> (mask & 0x1f)) - (Integer.bitCount(mask) ^ t);
            }
            int u = t + (Integer.rotateRight(mask, seed & 0x1f) + ((t | t) ^ t & 0x2c0));
            mix = Integer.highestOneBit(i) ^ u;
            int w = u - (mask * mask + (mask ^ mask));
            h0 = w ^ mix + w + (mask - seed);
            // The cast covers only the parenthesised int. That value is sign-extended, shifted
            // into the high 32 bits, and XORed with mask & 0xffffffffL, so the low word is exactly
            // mask's bits. The other long-returning methods pack their results the same way.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mask, 31) + mix ^ h0) << 32 ^ mask & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running sums rather than independent hashes: out[i] is the wrapped total of the
     * packed words for elements 0..i. A null array gives an empty array, and only the first 32
     * values are read.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319339;
        int h0 = folded ^ 0x299f81eb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h0 ^ (mask >> (v & 0x1f) ^ mask - state);
            for (int j = 0; j < 4; j++) {
                // Each pass assigns t afresh from state and mask, so the j = 3 pass alone decides
                // the t that reaches h0.
                t = Integer.rotateRight(state, seed & 0x1f) - ((mask + j) * 455 ^ Integer.rotateRight(mask, seed & 0x1f));
            }
            h0 = Integer.reverse(mask) ^ t;
            state = ((mask | t) ^ mask & 0x1c1) + (state + state) * 321 - seed;
            // The product wraps as a signed int before the comparison with v, so a large positive
            // mask + state can still come out negative and take the else branch.
            if ((mask + state) * 555 > v) {
                state = Integer.reverse(v) ^ h0;
                mask += mask + mask - v * h0;
            } else {
                h0 = seed * state;
            }
            // acc is a long and wraps silently on overflow; each slot stores the total so far, not
            // the word added.
            acc += (long) (Integer.rotateLeft(mask, 3) + h0 ^ state) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 16 rows and, in each row, up to 16 cells, so ragged rows are fine. Null rows are
     * skipped without changing state. For a null or empty matrix the result is the packing of the
     * starting mask, state and h0.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698319505;
        int h0 = folded ^ 0x299f8291;
        int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                // A cell enters the hash only as a rotation distance through its low five bits, so
                // cells holding 3 and 35 leave identical state.
                int rotated = Integer.rotateLeft(state, matrix[i][j] & 0x1f);
                // Java masks the shift distance to five bits anyway; the explicit & 0x1f keeps it
                // in 0..31.
                mask = rotated + (h0 << (rotated & 0x1f));
                for (int round = 0; round < 3; round++) {
                    h0 = Integer.rotateLeft(h0, mask & 0x1f) ^ ((mask | state) ^ mask & 0x2e3);
                }
                // Parsed as (h0 | state) ^ (h0 & 0x3f), compared with 3.
                if (((h0 | state) ^ h0 & 0x3f) == 3) {
                    Integer.reverse(h0);
                    mask -= mask * mask;
                } else {
                    state -= state * mask;
                }
                h0 = Integer.bitCount(state) ^ state;
                // Parsed as state -= (mask * h0) ^ (state + h0), so the old state feeds its own
                // update.
                state -= mask * h0 ^ state + h0;
            }
        }
        return (long) (Integer.rotateLeft(mask, 18) ^ state ^ h0) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Scrambles a, b and seed into z, w and v. It then runs Euclid on |a| and |b|, each lifted by
     * a mix-derived offset, and XORs the resulting gcd with a mix word. The result therefore
     * depends on both the arithmetic gcd and the scrambled state.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x299f830d;
        // Subtraction binds tighter than XOR, so this is x ^ (698319629 - a).
        int z = x ^ 698319629 - a;
        int w = ((seed | y) ^ y & 0x20d) + (z ^ y);
        int round = 2;
        do {
            w += (z + z) * 299;
            // The second round reuses w after its own update. The y update reads (w | round) ^ (w
            // & 0x1f1) ^ (y << (seed & 0x1f)).
            y += (w | round) ^ w & 0x1f1 ^ y << (seed & 0x1f);
        } while (--round > 0);
        for (int pass = 4; pass > 0; pass--) {
            z = (z ^ (y << (y & 0x1f) ^ w + y)) + ((w << (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ y));
        }
        int u = y ^ (Integer.rotateRight(z, a & 0x1f) ^ (Integer.reverse(seed) ^ y));
        int v = u + (z << (u & 0x1f) ^ ((z | z) ^ z & 0x2f7));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648,
        // instead of overflowing.
        long ax = Math.abs((long) a);
        long bx = Math.abs((long) b);
        // The offsets (z & 0xff) + 1 and (w & 0xff) + 1 lie in 1..256, so both operands start at 1
        // or more. Since ra is checked for zero before the %, the modulo never divides by zero.
        long ra = ax + ((long) (z & 0xff) + 1);
        long rb = bx + ((long) (w & 0xff) + 1);
        long t = 0;
        // Euclid's algorithm: t ends up as the gcd of the two derived values
        while (true) {
            long m;
            t = ra;
            ra = rb;
            // Worked example: with ra = 12 and rb = 18 the pairs go (18, 12), (12, 6), (6, 0), so
            // t = 6 is returned XORed with the mix word. That int word is sign-extended to long,
            // so a negative mix sets all high 32 bits.
            if (ra == 0) return t ^ (z ^ Integer.rotateLeft(w, 16) ^ v);
            m = t % ra;
            rb = m;
        }
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts a token whenever bit
     * 1 of the mix word is zero. Joining the returned tokens therefore gives that capped prefix
     * reversed. A null or empty text yields an empty array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mask = 698319485;
        int h0 = folded ^ 0x299f827d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            h0 += Integer.bitCount(h0) ^ mask ^ (Integer.bitCount(h0) ^ mask);
            int shift = ch & 0x1f;
            // The character chooses the rotation only through its low five bits; mask and state
            // pick the branch.
            if (Integer.rotateRight(mask, shift) != state) {
                int t = (Integer.highestOneBit(mask) ^ state) - Integer.rotateRight(state, state & 0x1f);
                mask = t + (t ^ t);
            } else {
                state = (mask | h0) ^ mask & 0x379;
            }
            int round = 3;
            do {
                if (state * h0 == state) {
                    mask = (h0 >> shift) - (h0 + state);
                } else {
                    state = (h0 + round) * 941;
                }
            } while (--round > 0);
            state += mask - h0 ^ (state + mask) * 71;
            mask = (mask + mask) * 945;
            cur.append(ch);
            // The cut happens after ch is appended, so each token ends with the character that
            // triggered it and is never empty.
            if (((Integer.rotateLeft(mask, 19) ^ state ^ h0) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so no input character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces up to 64 packed longs in the same shape as generateSequence, with a different
     * update chain. The count rule is the same: negative n gives an empty list.
     */
    public List<Long> generateLongs(int n) {
        int h0 = seed ^ n;
        int folded = Integer.reverse(h0);
        int mask = 698319511;
        int mix = folded ^ 0x299f8297;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            mix ^= h0 * mix + (h0 + h0) * 343;
            mask -= mask * h0 - (mask + mask);
            h0 = h0 - ((Integer.bitCount(seed) ^ mix) + (Integer.reverseBytes(seed) ^ h0)) - (mask + mask);
            // A signed comparison against the loop index. The sum mix + h0 may wrap negative and
            // so pass even for i = 0.
            if (mix + h0 < i) {
                mask = h0 >> (i & 0x1f);
                h0 += mix >>> (mix & 0x1f) ^ ((mix | i) ^ mix & 0x202);
            } else {
                mix = mix ^ Integer.lowestOneBit(mix) ^ mask * i;
            }
            for (int j = 0; j < 2; j++) {
                // Runs for j = 0 and j = 1. A negative rotation satisfies both passes, and the
                // first pass can change mix before the second test.
                if (Integer.rotateLeft(mix, mix & 0x1f) < j) {
                    mix = (seed + mask) * 293;
                } else {
                    mask -= (mix + mask) * 883 - mix * h0;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(mask, 11) ^ h0 ^ mix) << 32 ^ mask & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts items under derived keys. A key is the trimmed string, or "" for null, plus a hex
     * suffix from the running state. Equal strings can therefore land under different keys, and
     * the LinkedHashMap keeps keys in first-seen order. A null element contributes hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698320170;
        int h0 = folded ^ 0x299f852a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hash = (values[i] == null) ? 0 : values[i].hashCode();
            int t = mask - (h0 - hash);
            state = (state ^ seed) + (state >> (seed & 0x1f));
            mask = t - hash;
            for (int j = 0; j < 2; j++) {
                h0 = h0 + (state ^ mask) + ((mask | mask) ^ mask & 0x87);
            }
            h0 ^= Integer.bitCount(mask);
            // The & 0x1f limits the suffix to 0..31, so toHexString appends "0" through "1f". For
            // example " cat " with suffix 26 becomes "cat1a".
            String key = ((values[i] == null) ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(mask, 27) - h0 ^ state) & 0x1f);
            Integer prev = map.get(key);
            // A missing key starts at 1, and an existing key's count rises by one.
            int next = (prev == null) ? 1 : (prev + 1);
            map.put(key, Integer.valueOf(next));
        }
        return map;
    }

    /**
     * A pure function of value and seed. It runs four fixed mixing rounds, two data-dependent
     * rounds, then a multiply-and-rotate finish.
     */
    public int mixInt(int value) {
        int h0 = seed ^ value;
        int folded = Integer.bitCount(h0);
        int mask = 698319952;
        int mix = folded ^ 0x299f8450;
        for (int i = 0; i < 4; i++) {
            // The unsigned shift distance comes from h0, which the next line changes, so each of
            // the four rounds shifts by a different amount.
            mix ^= mix * 698319952 - (mix >>> (h0 & 0x1f));
            h0 += h0 - i - Integer.rotateLeft(698319952, mix & 0x1f);
        }
        for (int round = 1; round >= 0; round--) {
            // Compares h0 - mix with mix as wrapped signed ints. Which branch runs can change
            // between round 1 and round 0.
            if (h0 - mix >= mix) {
                mask = (mix ^ h0) + (h0 + mix) * 55;
            } else {
                h0 = (h0 + round) * 733 + (Integer.lowestOneBit(mask) ^ h0);
            }
        }
        int product = h0 * mask;
        int t = h0 - (mask - product - Integer.rotateRight(mask, value & 0x1f));
        int u = product - ((mask + t) * 433 ^ (product ^ product));
        return Integer.rotateLeft(mask - (u * mask + (mask ^ t)), 21) ^ t ^ u;
    }

    /**
     * Walks the same capped 16 by 16 region as hashMatrix, but the full cell value enters through
     * v. Cells feed t and u, and state and mask are rebuilt from them at the end of each cell.
     */
    public long hashNestedInts(int[][] matrix) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698319952;
        int h0 = folded ^ 0x299f8450;
        int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = matrix[i][j];
                // Parsed as state ^ (mask + v).
                int t = state ^ mask + v;
                int u = mask - Integer.rotateRight(mask, v & 0x1f);
                for (int round = 4; round > 0; round--) {
                    // u - h0 == h0 holds exactly when u equals 2 * h0 modulo 2^32.
                    if (u - h0 == h0) {
                        t ^= h0 << (t & 0x1f);
                    } else {
                        t -= (seed | u) ^ u & 0x24c;
                    }
                }
                // With the default odd seed, lowestOneBit(seed) is 1, so this tests whether h0 ^ 1
                // is at least 25 as a signed value.
                if ((Integer.lowestOneBit(seed) ^ h0) >= 25) {
                    t = (t ^ (u ^ v) - (h0 + t) * 701) + h0 * u;
                } else {
                    h0 ^= Integer.rotateLeft(u, seed & 0x1f);
                }
                state = t + (Integer.bitCount(v) ^ h0);
                mask = u + (seed ^ state) ^ state * h0;
            }
        }
        return (long) (Integer.rotateLeft(mask, 16) + h0 ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Works like splitTokens, walking the capped prefix backwards, but returns a List and cuts
     * only when bits 1 and 2 of the mix word are both zero. Joining the chunks gives the first
     * min(length, 64) characters reversed.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319984;
        int h0 = folded ^ 0x299f8470;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int round = 2;
            do {
                if (((h0 | h0) ^ h0 & 0x226) <= round) {
                    state += mask + ch;
                } else {
                    state -= state - h0;
                }
            } while (--round > 0);
            int t = mask + (state + ch) * 753;
            // With the default seed's distance of 25, any negative t shifts to a non-negative
            // value, so this branch runs exactly when t is non-negative.
            if (t >>> (seed & 0x1f) <= t) {
                int u = state + t;
                t += u & 0x143 ^ (u | u);
            }
            int shift = ch & 0x1f;
            Integer.highestOneBit(ch);
            int rotated = Integer.rotateRight(state, shift);
            int stateShift = state & 0x1f;
            h0 = rotated + (t << stateShift);
            mask = t - (Integer.rotateLeft(t, stateShift) ^ (state ^ state));
            cur.append(ch);
            // The & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(mask, 9) ^ state ^ h0) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The output holds one mixed int per input, not the inputs themselves. It is ordered
     * ascending, or descending when reverse is true. Only the first 32 values are read, and null
     * gives an empty array.
     */
    public int[] sortIntsByFlag(int[] values, boolean reverse) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698319475;
        int h0 = folded ^ 0x299f8273;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                state -= (Integer.reverseBytes(state) ^ state) - seed * state;
            }
            mask = mask * mask + (mask ^ h0);
            int shift = v & 0x1f;
            h0 -= (state ^ seed) + (state >>> shift);
            // The shift binds before &, so this is (mask << shift) & 3. Any shift of 2 or more
            // clears both low bits: v = 7 gives shift 7 and sel 0.
            int sel = mask << shift & 3;
            if (sel == 0) {
                Integer.rotateLeft(h0, seed & 0x1f);
            } else if (sel == 1) {
                mask -= h0 - state;
            } else if (sel == 2) {
                mask = Integer.rotateRight(state, shift) ^ mask;
            } else if (sel != 3) {
                h0 = Integer.rotateLeft(mask, seed & 0x1f);
            }
            // Parsed as (h0 >> (seed & 0x1f)) ^ ((h0 + h0) * 433). The arithmetic shift copies
            // h0's sign bit.
            state = h0 >> (seed & 0x1f) ^ (h0 + h0) * 433;
            out[i] = Integer.rotateLeft(mask, 16) - h0 ^ state;
        }
        for (int a = 0; a < n; a++) {
            int besti = a;
            // A selection sort of at most 32 items: it scans the unsorted tail for the extreme and
            // swaps it into slot a. The strict comparison picks the earliest of equal values.
            for (int b = a + 1; b < n; b++) if (reverse ? (out[b] > out[besti]) : (out[b] < out[besti])) besti = b;
            int tmp = out[a];
            out[a] = out[besti];
            out[besti] = tmp;
        }
        return out;
    }

    /**
     * Running totals like prefixHashes, with out[i] as the wrapped sum of packed words 0..i. Each
     * input enters only as a rotation distance.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319904;
        int h0 = folded ^ 0x299f8420;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // values[i] is read only through its low five bits, so inputs 5 and 37 drive identical
            // steps.
            int t = (Integer.rotateRight(mask, values[i] & 0x1f) ^ mask + mask) - (Integer.reverseBytes(seed) ^ h0);
            for (int j = 0; j < 3; j++) {
                // The test compares the wrapped sum state + h0 with j = 0, 1, 2. Once a pass
                // changes h0, the next test sees the new h0.
                if (state + h0 > j) {
                    t += state << (t & 0x1f);
                } else {
                    h0 = Integer.rotateLeft(h0, j & 0x1f);
                }
            }
            mask = t ^ (Integer.highestOneBit(h0) ^ t ^ ((state | t) ^ state & 0x1f7));
            h0 = h0 + state + (state + state);
            // acc accumulates, so out[i] also carries every earlier word.
            acc += (long) (Integer.rotateLeft(mask, 11) - h0 ^ state) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Renames every entry as preferredLang + key + hex suffix and keeps values as strings. A null
     * key or value becomes "null" through String.valueOf, and a null preferredLang becomes "". A
     * null map returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String preferredLang) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319973;
        int h0 = folded ^ 0x299f8465;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (preferredLang == null) preferredLang = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int sfold = k.hashCode() & 0x1f;
            int t = state + Integer.rotateLeft(state, sfold);
            state = t - t;
            for (int round = 4; round > 0; round--) {
                h0 -= Integer.rotateLeft(state, h0 & 0x1f);
                mask -= h0 - h0 ^ (mask + h0) * 443;
            }
            mask -= state << sfold;
            String newKey = preferredLang + k + Integer.toHexString(Integer.rotateLeft(mask, 22) + h0 ^ state);
            // If two renamed keys coincide, LinkedHashMap keeps the first key's position and the
            // later value.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The result is built from w, which comes from seed alone, and y, the byte-reversed a ^ b ^
     * seed. The arguments therefore enter only through a ^ b: combineInts(1, 2) equals
     * combineInts(2, 1) and also combineInts(3, 0).
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x299f8261;
        int z = x ^ seed + 698319457;
        int s = 0;
        while (s < 4) {
            // The signed comparison depends on whether subtracting the constant wraps z past
            // Integer.MIN_VALUE.
            if ((z - 698319457) < z) {
                z -= (seed + 698319457) * 543;
            } else {
                z += Integer.rotateLeft(z, y & 0x1f);
            }
            s += 1;
        }
        int w = 698319457 - seed ^ 0x533f04c2;
        return w + (w + 698319457) ^ Integer.rotateLeft(698319457, 26) ^ y;
    }

    /**
     * Like sortIntsByFlag, it builds one mixed int per input and sorts those values, ascending or
     * descending when desc is true. The inputs are never returned as they stand.
     */
    public int[] sortIntsCopy(int[] values, boolean desc) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mask = 698320195;
        int h0 = folded ^ 0x299f8543;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h0 ^ (mask >>> (v & 0x1f) ^ h0 * mask);
            int sel = (state + mask) * 359 & 3;
            if (sel == 0) {
                mask -= (seed + state) * 727;
            } else if (sel == 1) {
                state ^= Integer.highestOneBit(state) ^ t;
            } else {
                t = state * mask;
            }
            h0 = t - t;
            int rotated = Integer.rotateLeft(h0, mask & 0x1f);
            mask = rotated * rotated;
            // v is folded into state, which carries to the next element, so each output depends on
            // the whole prefix of inputs.
            state += state + v + (v ^ state);
            out[i] = Integer.rotateLeft(mask, 29) - h0 ^ state;
        }
        for (int a = 0; a < n; a++) {
            int besti = a;
            // The same selection sort as sortIntsByFlag, with desc picking the direction.
            for (int b = a + 1; b < n; b++) if (desc ? (out[b] > out[besti]) : (out[b] < out[besti])) besti = b;
            int tmp = out[a];
            out[a] = out[besti];
            out[besti] = tmp;
        }
        return out;
    }

    /**
     * The parameter salt hides the field of the same name, so the caller's value is mixed here.
     * Characters are read forwards, up to 64 of them.
     */
    public int hashString(String text, int salt) {
        int h0 = salt ^ seed;
        int folded = Integer.bitCount(h0);
        int mask = 698320031;
        int mix = folded ^ 0x299f849f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            mask -= (h0 ^ ch) + Integer.rotateRight(mask, shift);
            // sel is (h0 ^ seed) & 3, so one of the first four arms handles each character.
            int sel = (h0 ^ seed) & 3;
            if (sel == 0) {
                mask -= h0 * mask;
            } else if (sel == 1) {
                h0 = seed + h0 - (h0 & 0x240 ^ (h0 | mix));
            } else if (sel == 2) {
                mask ^= mix << shift;
            } else if (sel == 3) {
                mask = Integer.rotateRight(mix, mask & 0x1f);
            } else {
                mix ^= (mask + ch) * 695;
            }
            // Parsed as mix ^ (mix * h0 + mix * ch).
            int t = mix ^ mix * h0 + mix * ch;
            h0 += mask ^ mask;
            for (int j = 0; j < 4; j++) {
                // The four passes alternate: each new h0 feeds the next mask update, and t stays
                // fixed across them.
                h0 = (mask ^ t) - h0 * ch;
                mask -= t * t - ((h0 | mask) ^ h0 & 0xae);
            }
            mix = t ^ (mask ^ t);
        }
        return Integer.rotateLeft(mask, 18) ^ h0 ^ mix;
    }

    /**
     * Same caps and null-row rule as hashMatrix. Within each row it reads the first min(length,
     * 16) cells from right to left: a row of 20 cells is visited at indices 15 down to 0.
     */
    public long hashNestedReverse(int[][] matrix) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698320292;
        int h0 = folded ^ 0x299f85a4;
        int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = matrix[i][(k - 1 - j)];
                // The unsigned shift by h0's low five bits pulls in the state left over from the
                // previous cell.
                int t = h0 + ((seed ^ state) + (state >>> (h0 & 0x1f)));
                int turn = 3;
                do {
                    state -= Integer.highestOneBit(state) ^ mask;
                    t += state ^ mask;
                } while (--turn > 0);
                h0 = t + (state + v);
                // Parsed as mask ^= (v * h0) ^ ((state + state) * 279).
                mask ^= v * h0 ^ (state + state) * 279;
            }
        }
        return (long) (Integer.rotateLeft(mask, 22) - h0 ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Another gcd pair mixer. z, w, y and u are derived from a, b and seed, and Euclid then runs
     * on |a| + (z & 0xff) + 1 and |b| + (u & 0xff) + 1. Both operands are therefore at least 1.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x299f8478;
        // x >> 24 is an arithmetic shift, so a negative x contributes -1 to -128 here.
        int z = x + ((0x299f8478 ^ a) - (x >> 24));
        int w = 698319992 + (z * z - (y + 698319992));
        Integer.rotateRight(z, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            y ^= Integer.highestOneBit(z) ^ w;
        }
        int u = w - (z + z) - (z - y);
        long ax = Math.abs((long) a);
        long bx = Math.abs((long) b);
        long ra = ax + ((long) (z & 0xff) + 1);
        long rb = bx + ((long) (u & 0xff) + 1);
        long t = 0;
        while (true) {
            long m;
            t = ra;
            ra = rb;
            // Parsed as t ^ (z ^ (Integer.rotateLeft(u, 21) - y)), with the int sign-extended to
            // long.
            if (ra == 0) return t ^ (z ^ Integer.rotateLeft(u, 21) - y);
            m = t % ra;
            rb = m;
        }
    }

    /**
     * The salt parameter hides the field, as in hashString. Output length is min(length, 32), and
     * a null array gives an empty array. Each output byte is the low 8 bits of a running mix word.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int h0 = salt ^ seed;
        int folded = Integer.reverse(h0);
        int mask = 698320296;
        int mix = folded ^ 0x299f85a8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte, so 0xff arrives as -1 and h0 * b can subtract.
            int t = h0 + h0 * b - Integer.rotateRight(mask, mask & 0x1f);
            for (int j = 0; j < 2; j++) {
                mask = (mask ^ mix - b + (t ^ mask)) - (t ^ t);
            }
            h0 = t + (mix - mask);
            // The & 3 keeps sel in 0..3, and the value comes from mask just after the inner loop.
            int sel = (Integer.bitCount(seed) ^ mask) & 3;
            if (sel == 0) {
                mask += Integer.highestOneBit(b) ^ mask ^ (h0 + mix) * 457;
            } else if (sel == 1) {
                mask -= (mask + h0) * 671 ^ h0 >>> (seed & 0x1f);
            } else if (sel == 2) {
                h0 -= (h0 | h0) ^ h0 & 0x3a5;
            } else if (sel == 3) {
                h0 += (seed | mask) ^ mask & 0x1c;
            } else {
                h0 -= (mask + mask) ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            // The byte cast keeps only the low 8 bits of (rotateLeft(mask, 11) + mix) ^ h0.
            out[i] = (byte) (Integer.rotateLeft(mask, 11) + mix ^ h0);
        }
        return out;
    }

    /**
     * Builds a 13-bucket histogram over up to 64 characters read forwards. Each character adds 1
     * to 4 to one bucket, so the total across buckets is between n and 4n. For example, "ab" adds
     * between 2 and 8.
     */
    public int[] transformText(String text) {
        int state = seed;
        int h0 = Integer.reverseBytes(state) ^ 0x299f82ca;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int round = 2; round >= 0; round--) {
                // Each of the three passes multiplies h0 + round by 113 with wraparound before
                // comparing with 9.
                if ((h0 + round) * 113 >= 9) {
                    h0 = Integer.bitCount(h0) ^ state;
                } else {
                    h0 += h0 ^ round;
                }
            }
            int top = Integer.highestOneBit(state) ^ state;
            int shift = ch & 0x1f;
            int t = h0 >> shift ^ top;
            for (int j = 0; j < 4; j++) {
                t ^= t - seed;
            }
            // The constant 698319562 is rotated by seed and by the character's low five bits and
            // also shifted by state, so h0 depends on ch only through those five bits and the
            // earlier t.
            h0 = (t ^ Integer.rotateLeft(698319562, seed & 0x1f) + (state - 698319562))
                    + ((698319562 << (state & 0x1f)) + Integer.rotateLeft(698319562, shift));
            // Clearing the sign bit keeps % 13 in 0..12, and (h0 & 3) + 1 sets the weight from 1
            // to 4.
            buckets[((Integer.rotateLeft(698319562, 24) - h0 ^ state) & 0x7fffffff) % 13] += (h0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Buckets the first 32 values into keys 0..6 in first-seen order. Each list stores v ^ h0
     * rather than v, so to recover v a caller would need that step's h0.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698320089;
        int h0 = folded ^ 0x299f84d9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mask -= state ^ mask;
            int t = state - (h0 & 0x236 ^ (h0 | seed));
            int zero = t ^ t;
            // zero is t ^ t, which is 0, so the inner term reduces to (t ^ (t & 0x1b1)) - (mask ^
            // v) before it is XORed into t.
            state = t ^ ((t | zero) ^ t & 0x1b1) - (mask ^ v);
            Integer.rotateRight(mask, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = mask + zero;
            }
            h0 = (state | v) ^ state & 0xb4;
            // Masking the sign bit before % 7 keeps the key in 0..6.
            int b = ((Integer.rotateLeft(mask, 19) ^ state ^ h0) & 0x7fffffff) % 7;
            java.util.List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(b, lst);
            }
            lst.add(Integer.valueOf(v ^ h0));
        }
        return buckets;
    }

    /**
     * A single-value mixer. It takes one of four arms chosen by (value ^ u) & 3, then finishes
     * with a rotated constant.
     */
    public int mixValue(int value) {
        int h0 = seed ^ value;
        int mix = Integer.reverseBytes(h0) ^ 0x7aa08745;
        int rotated = Integer.rotateLeft(698319555, seed & 0x1f);
        int t = h0 + (rotated + (mix - seed)) - (mix + value) * 359;
        int u = t - ((t | mix) ^ t & 0x139);
        Integer.rotateLeft(698319555, seed & 0x1f);
        for (int j = 0; j < 3; j++) {
            u = (Integer.bitCount(698319555) ^ mix) - (mix >>> (seed & 0x1f));
        }
        int sel = (value ^ u) & 3;
        if (sel == 0) {
            u = Integer.rotateRight(mix, mix & 0x1f) ^ ((mix | 0x299f82c3) ^ mix & 0x9b);
        } else if (sel == 1) {
            u += u * mix;
        } else if (sel == 2) {
            mix += u + mix - ((seed | 0x299f82c3) ^ 0x203);
        } else {
            mix = u + 698319555 + ((0x299f82c3 | mix) ^ 0x281);
        }
        // Parsed as (Integer.rotateLeft(698319555, 8) + mix) ^ u.
        return Integer.rotateLeft(698319555, 8) + mix ^ u;
    }

    /**
     * Emits one character per input character, up to 64 read forwards. Each output character is in
     * 32..95 because of the & 0x3f plus 32. A null or empty text gives "".
     */
    public String scrambleString(String text) {
        int h0 = seed;
        Integer.bitCount(h0);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int mask = 698319728;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int x = Integer.bitCount(seed) ^ h0;
            int mix = h0 + h0;
            h0 = (h0 + mask) * 149 + (mask - ch);
            // Parsed as (x ^ ((x >> (ch & 0x1f)) + mix * 75)) - mix * 533 + ((mask | mask) ^ (mask
            // & 0x231)).
            int fold = (x ^ (x >> (ch & 0x1f)) + mix * 75) - mix * 533 + ((mask | mask) ^ mask & 0x231);
            int j = 1;
            // The post-decrement test runs the body exactly once, with j going from 1 to 0.
            while (j-- > 0) {
                mask -= h0 * mask ^ (h0 ^ ch);
                h0 += (h0 | fold) ^ h0 & 0x27f;
            }
            out.append((char) (((Integer.rotateLeft(mask, 14) ^ h0 ^ fold) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * A new HashMixer4 is built on each call, and its mixInt result replaces base before seed is
     * applied. The value then passes through three derived offsets and one conditional fold.
     */
    public int deriveValue(int base) {
        int[] offsets = new int[3];
        HashMixer4 m4 = new HashMixer4();
        base = m4.mixInt(base);
        int x = seed ^ base;
        int y = Integer.reverse(x) ^ 0x299f8203;
        int z = y + (Integer.highestOneBit(y) ^ y);
        int w = x + (z ^ x ^ (Integer.lowestOneBit(z) ^ z));
        int pos = 698319363 + (w + base - w * 698319363);
        int u = w ^ (pos >> (base & 0x1f)) - (pos + pos) * 129;
        int acc = u + (Integer.lowestOneBit(base) ^ u);
        offsets[0] = Integer.lowestOneBit(z) ^ z;
        offsets[1] = Integer.rotateLeft(pos, pos & 0x1f);
        offsets[2] = (z | base) ^ z & 0xdf;
        int k = 0;
        while (k < offsets.length) {
            // The three offsets are applied in order 0, 1, 2, each folding into pos together with
            // acc shifted by pos's own low bits.
            pos -= (offsets[k] + pos) * 787 + (acc >> (pos & 0x1f));
            k += 1;
        }
        // The branch compares a value derived from acc with pos. The first arm also changes pos,
        // and the second changes only z.
        if (((acc | acc) ^ acc & 0x34c) < pos) {
            acc = acc + base + (pos - base);
            pos ^= Integer.rotateLeft(z, seed & 0x1f) ^ (acc + seed) * 627;
        } else {
            z ^= Integer.lowestOneBit(pos) ^ z;
        }
        return Integer.rotateLeft(pos, 25) - z ^ acc;
    }

    /**
     * Returns the last index in the first 32 values whose mixed word equals target, or -1 if none
     * does. It compares the evolving hash, not values[i], with target. If steps 2 and 5 both
     * match, 5 is returned.
     */
    public int findIndex(int[] values, int target) {
        int h0 = seed ^ target;
        int folded = Integer.bitCount(h0);
        int mask = 698320160;
        int mix = folded ^ 0x299f8520;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -(1);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int round = 2; round >= 0; round--) {
                if ((h0 ^ mask) == round) {
                    mix ^= Integer.rotateRight(mask, h0 & 0x1f);
                } else {
                    // An arithmetic right shift, so a negative h0 fills with ones and can settle
                    // at -1.
                    h0 >>= mix & 0x1f;
                }
            }
            // mix += mix + mix triples mix, with wraparound.
            mix += mix + mix;
            int t = mask + (mask - h0);
            int u = t - (((t | v) ^ t & 0x3b8) + (h0 - v));
            int w = u + (Integer.rotateLeft(mix, u & 0x1f) + (h0 ^ h0));
            mask = w - Integer.rotateLeft(w, v & 0x1f);
            // Parsed as ((Integer.rotateLeft(mask, 17) + mix) ^ h0) == target. Later matches
            // overwrite found.
            if ((Integer.rotateLeft(mask, 17) + mix ^ h0) == target) found = i;
        }
        return found;
    }

    /**
     * A gcd pair mixer. Three path values, from y, a and z, shift-fold mask, and then Euclid runs
     * on |a| + (u & 0xff) + 1 and |b| + (w & 0xff) + 1.
     */
    public long mixLongPair(int a, int b) {
        int[] paths = new int[3];
        int x = a ^ b ^ seed;
        int folded = Integer.bitCount(x);
        int mask = 698319726;
        int y = folded ^ 0x299f836e;
        int z = x - (x * 698319726 - seed * 698319726);
        paths[0] = 698319726 + y;
        paths[1] = 698319726 + a;
        paths[2] = z * 698319726;
        for (int s0 = 0; s0 < 3; s0++) {
            // Each path affects mask only through its low five bits, as a shift distance.
            mask ^= mask >> (paths[s0] & 0x1f);
        }
        int rotated = Integer.rotateRight(y ^ mask, mask & 0x1f);
        int w = (z + z) * 449;
        int u = z - (rotated >>> (w & 0x1f) ^ rotated + a);
        int round = 2;
        do {
            w = Integer.rotateRight(w, w & 0x1f);
            // Two rounds, each using the w just rotated by its own low bits.
            u ^= (u + u) * 749 - (w ^ rotated);
        } while (--round > 0);
        long ax = Math.abs((long) a);
        long bx = Math.abs((long) b);
        long ra = ax + ((long) (u & 0xff) + 1);
        long rb = bx + ((long) (w & 0xff) + 1);
        long t = 0;
        while (true) {
            long m;
            t = ra;
            ra = rb;
            // Parsed as t ^ (u ^ (Integer.rotateLeft(w, 25) + rotated)), with the int
            // sign-extended.
            if (ra == 0) return t ^ (u ^ Integer.rotateLeft(w, 25) + rotated);
            m = t % ra;
            rb = m;
        }
    }

    /**
     * Produces one int per input, up to 32. h0 carries between elements and state stays at seed,
     * so each output depends on all earlier inputs through h0.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h0 = Integer.reverseBytes(state) ^ 0x299f821e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h0 + ((v + state) * 569 ^ (state ^ v));
            h0 = t ^ 698319390 * t;
            int round = 2;
            do {
                // Whichever arm the constant test picks, h0 shrinks by an expression. The first
                // arm reads (state * state) ^ (h0 >>> (seed & 0x1f)).
                h0 -= (698319390 + round) * 625 != 698319390 ? state * state ^ h0 >>> (seed & 0x1f)
                        : 698319390 - seed - ((h0 | round) ^ h0 & 0x3bd);
            } while (--round > 0);
            out[i] = Integer.rotateLeft(698319390, 12) + h0 ^ state;
        }
        return out;
    }

    /**
     * A gcd pair mixer whose second operand uses a fixed offset: rb = |b| + 131, so b = -5 gives
     * 136. Only ra carries a mix-derived offset, (mask & 0xff) + 1.
     */
    public long mixPairWithFactor(int a, int b) {
        int x = a ^ b ^ seed;
        int folded = Integer.reverseBytes(x);
        int mix = folded ^ 0x299f8582;
        int shift = a & 0x1f;
        int y = x - Integer.rotateLeft(698320258, shift);
        // Parsed as y ^ (folded ^ (mix << (y & 0x1f))).
        int z = y ^ (folded ^ mix << (y & 0x1f));
        for (int s0 = 0; s0 < 4; s0++) {
            // Each of the four passes compares a rotation of the constant, set by z's low five
            // bits, with the pass index. A pass that changes z changes the next pass's rotation.
            if (Integer.rotateLeft(698320258, z & 0x1f) <= s0) {
                mix += seed + 698320258 ^ (698320258 + a) * 37;
            } else {
                z ^= Integer.reverse(698320258) ^ 0x299f8582;
            }
        }
        int u = z ^ z << (mix & 0x1f);
        int w = mix + (((u | 0x299f8582) ^ u & 0x313) - ((mix | u) ^ mix & 0x3e0));
        int mask = u - u * w;
        Integer.rotateLeft(w, shift);
        Integer.bitCount(w);
        for (int round = 0; round < 4; round++) {
            mask ^= seed * w;
        }
        long ax = Math.abs((long) a);
        long bx = Math.abs((long) b);
        long ra = ax + ((long) (mask & 0xff) + 1);
        long rb = bx + 130 + 1L;
        long t = 0;
        while (true) {
            long m;
            t = ra;
            ra = rb;
            if (ra == 0) return t ^ (mask ^ Integer.rotateLeft(698320258, 25) ^ w);
            m = t % ra;
            rb = m;
        }
    }

    /**
     * A gcd pair mixer. It runs four rounds that adjust mask or h0, then four rounds on s and
     * mask, and finally Euclid on |a| + (w & 0xff) + 1 and |b| + (u & 0xff) + 1.
     */
    public long mixPairWithSum(int a, int b) {
        int x = a ^ b ^ seed;
        int folded = Integer.reverse(x);
        int mask = 698319340;
        int h0 = folded ^ 0x299f81ec;
        // The two x terms cancel, so s starts as Integer.bitCount(a), between 0 and 32.
        int s = x ^ (Integer.bitCount(a) ^ x);
        int round = 4;
        do {
            if (((h0 | mask) ^ h0 & 0x70) <= h0) {
                mask = mask & 0x3cb ^ (mask | a);
            } else {
                h0 += h0 ^ s;
            }
        } while (--round > 0);
        int v = h0 - (((mask | a) ^ mask & 0x259) + Integer.rotateLeft(h0, h0 & 0x1f));
        for (int s0 = 0; s0 < 4; s0++) {
            s += Integer.bitCount(seed) ^ v;
            mask -= v - seed + (mask << (mask & 0x1f));
        }
        int u = mask ^ ((s | s) ^ s & 0x1ca) - s * v ^ (s ^ v);
        int w = s + (u * a - (s + v) * 199);
        long ax = Math.abs((long) a);
        long bx = Math.abs((long) b);
        long ra = ax + ((long) (w & 0xff) + 1);
        long rb = bx + ((long) (u & 0xff) + 1);
        long t = 0;
        while (true) {
            long m;
            t = ra;
            ra = rb;
            // Parsed as t ^ (w ^ (Integer.rotateLeft(u, 15) - v)).
            if (ra == 0) return t ^ (w ^ Integer.rotateLeft(u, 15) - v);
            m = t % ra;
            rb = m;
        }
    }

    /**
     * Emits up to 64 packed longs with the same count rule as generateSequence. Each step mixes
     * the loop index i into mask, h0 and the branch choice.
     */
    public List<Long> generateHashes(int n) {
        int h0 = seed ^ n;
        int folded = Integer.bitCount(h0);
        int mask = 698319417;
        int mix = folded ^ 0x299f8239;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = h0 + (mix * mask + (h0 - h0));
            int shift = i & 0x1f;
            mask ^= (mask + mask) * 459 ^ Integer.rotateRight(mix, shift);
            h0 = t - (mix * t + (t + i) * 765);
            // Parsed as ((mix | i) ^ (mix & 0x203)) & 3, so the loop index can move the branch.
            int sel = ((mix | i) ^ mix & 0x203) & 3;
            if (sel == 0) {
                h0 += (mask + i) * 675;
            } else if (sel == 1) {
                mask += (h0 + i) * 673;
            } else {
                h0 ^= mask + mask + (h0 >>> shift);
            }
            int cond = (mix | h0) ^ h0 & 0xde;
            mix = (cond & 0xe0 ^ (cond | cond)) - (h0 + h0);
            int mixShift = mix & 0x1f;
            // Both sides are signed: mix is shifted arithmetically by its own low five bits before
            // the comparison with h0.
            if (mix >> mixShift < h0) {
                mask = (mask + (Integer.rotateRight(h0, h0 & 0x1f) - (Integer.highestOneBit(mask) ^ mix)) | mix) ^ mix & 0x2ae;
            } else {
                h0 -= (mask << mixShift) + (mask - seed);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(mask, 22) - mix ^ h0) << 32 ^ mask & 0xffffffffL));
        }
        return out;
    }

    /**
     * Renames entries to prefix + key + hex suffix, walking the map in its iteration order. Null
     * keys and values become "null", a null prefix becomes "", and a null map gives an empty map.
     * Colliding new keys keep the later value.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> input, String prefix) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mask = 698319527;
        int h0 = folded ^ 0x299f82a7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kv = k.hashCode();
            int product = state * kv;
            int diff = h0 - mask;
            // h0 - mask wraps, so this compares the wrapped difference with h0 rather than testing
            // the sign of mask.
            if (diff >= h0) {
                mask = mask + mask * h0 + ((h0 | product) ^ h0 & 0x94);
            } else {
                mask += (product >>> (mask & 0x1f)) - diff;
            }
            state = product - (mask - kv);
            // XORing h0 with a term that starts with h0 cancels it. h0 becomes mask ^ ((h0 |
            // state) ^ (h0 & 0x2c2)), using the old h0.
            h0 ^= h0 ^ mask ^ ((h0 | state) ^ h0 & 0x2c2);
            StringBuilder nk = new StringBuilder();
            nk.append(prefix);
            nk.append(k);
            nk.append(Integer.toHexString(Integer.rotateLeft(mask, 14) - h0 ^ state));
            String newKey = nk.toString();
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters read forwards. The salt parameter hides the field, as in
     * hashString, and mask, mix and h0 carry from one character to the next.
     */
    public int hashStringSeeded(String text, int salt) {
        int h0 = salt ^ seed;
        int folded = Integer.bitCount(h0);
        int mask = 698319949;
        int mix = folded ^ 0x299f844d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // After the inner XOR the whole value is shifted left by seed's low five bits. With
            // the default seed only the low 7 bits survive into the top of t.
            int t = (mask ^ ((mask | mask) ^ mask & 0xf8 ^ Integer.rotateLeft(h0, ch & 0x1f))) << (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                t += Integer.rotateRight(h0, seed & 0x1f);
            }
            mix -= h0 - t + (seed ^ mix);
            int u = ((h0 | ch) ^ h0 & 0x2b6) + ((mix | mix) ^ mix & 0x2c8);
            for (int j = 0; j < 3; j++) {
                mix = u * ch ^ h0 + u;
            }
            mask = u ^ (ch + u) * 473;
        }
        // Parsed as (Integer.rotateLeft(mask, 19) - mix) ^ h0.
        return Integer.rotateLeft(mask, 19) - mix ^ h0;
    }

    /**
     * Buckets the first 32 values, read from last to first, into keys 0..9. Keys appear in the
     * LinkedHashMap in first-seen order, and each list stores v ^ h0 rather than v.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mask = 698319876;
        int h0 = folded ^ 0x299f8404;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1 - i)];
            // The doubling and multiplication wrap before & 3 picks one of the four arms.
            int sel = (mask + mask) * 49 & 0x3;
            if (sel == 0) {
                h0 = (h0 + seed) * 31 + (h0 >> (seed & 0x1f));
            } else if (sel == 1) {
                int t = state + h0;
                mask = t + t * 987;
            } else if (sel == 2) {
                h0 ^= seed * mask + (mask + state);
            } else if (sel == 3) {
                mask -= (seed + state) * 23 + state * h0;
            } else {
                state ^= state * mask;
            }
            int shift = v & 0x1f;
            int u = h0 + (mask << shift);
            int w = state + u - (seed + mask) * 473;
            state = w + ((mask ^ w) - (w >>> shift));
            mask ^= (state | v) ^ state & 0x2a6 ^ (Integer.reverseBytes(mask) ^ u);
            h0 = u ^ Integer.reverseBytes(mask) ^ (seed ^ mask);
            // The sign bit is cleared before % 10, so the key lies in 0..9.
            int b = ((Integer.rotateLeft(mask, 8) ^ state ^ h0) & 0x7fffffff) % 10;
            java.util.List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(b, lst);
            }
            lst.add(Integer.valueOf(v ^ h0));
        }
        return buckets;
    }

    /**
     * Walks the capped 16 by 16 region as hashMatrix does, feeding each cell through its
     * byte-reversed form into u. A special fold runs only when cond equals 1.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319840;
        int h0 = folded ^ 0x299f83e0;
        int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = matrix[i][j];
                for (int round = 1; round >= 0; round--) {
                    int t = h0 - mask;
                    // Two rounds: the second starts from the h0 left by the first.
                    h0 = t - round + (t << (t & 0x1f));
                }
                int u = (state ^ Integer.rotateRight(state, state & 0x1f) - (h0 ^ mask)) + (Integer.reverseBytes(v) ^ mask);
                mask = (mask ^ u) + mask * h0;
                state = u * mask;
                // Parsed as (state | mask) ^ (state & 0x1f3). The special branch runs only when
                // this is exactly 1.
                int cond = (state | mask) ^ state & 0x1f3;
                if (cond == 1) {
                    mask = state + state - (mask - h0) ^ mask;
                    state += Integer.rotateRight(state, v & 0x1f) ^ state - state;
                } else {
                    h0 += v * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(mask, 11) - h0 ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Produces one int per input, up to 32. state, h0 and mask carry across elements, and v itself
     * enters only in the sel == 1 arm.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319398;
        int h0 = folded ^ 0x299f8226;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state = Integer.rotateRight(state, seed & 0x1f) - (state ^ mask) ^ (h0 + h0) * 487;
            // state's low five bits set both the rotation here and the left shift inside the loop
            // below.
            int shift = state & 0x1f;
            h0 = Integer.rotateRight(state, shift) - (Integer.highestOneBit(seed) ^ state ^ state - seed);
            for (int round = 2; round > 0; round--) {
                mask ^= h0 >>> (h0 & 0x1f) ^ h0 - mask;
                h0 = (h0 << shift) + Integer.rotateLeft(h0, mask & 0x1f);
            }
            // The product wraps before & 3. Values 2 and 3 both take the last arm.
            int sel = (state + h0) * 119 & 0x3;
            if (sel == 0) {
                h0 -= mask - seed ^ Integer.rotateLeft(mask, mask & 0x1f);
            } else if (sel == 1) {
                mask = v + mask + (mask << shift);
            } else {
                h0 = state - mask + Integer.rotateRight(mask, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(mask, 24) ^ state ^ h0;
        }
        return out;
    }

    /**
     * Returns the last index in the first 32 values whose mixed word equals target, or -1. Like
     * findIndex, it compares hash state rather than raw values.
     */
    public int findIndexLast(int[] values, int target) {
        int h0 = seed ^ target;
        int folded = Integer.reverseBytes(h0);
        int mask = 698320077;
        int mix = folded ^ 0x299f84cd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -(1);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mask += ((seed | h0) ^ h0 & 0x2bf) - ((h0 | v) ^ h0 & 0x1ea);
            int t = mix + (Integer.rotateRight(mix, v & 0x1f) + (mix + mix) * 497);
            mix = t - (v * t ^ (mask ^ t));
            for (int round = 4; round > 0; round--) {
                mask += (h0 ^ Integer.reverse(mask)) + (mix >> (mix & 0x1f));
                h0 = mix - seed;
            }
            // Parsed as (Integer.rotateLeft(mask, 6) ^ h0 ^ mix) == target. A later match replaces
            // an earlier one.
            if ((Integer.rotateLeft(mask, 6) ^ h0 ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Emits up to 64 packed longs. Each step folds three parts, from mix and h0, into mask before
     * updating mix and h0.
     */
    public List<Long> generateChain(int n) {
        int h0 = seed ^ n;
        int folded = Integer.reverse(h0);
        int mask = 698320246;
        int mix = folded ^ 0x299f8576;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // The parts array is rebuilt from the current mix and h0 on every iteration.
            int[] parts = {seed + mix, Integer.lowestOneBit(h0) ^ h0, h0 << (seed & 0x1f)};
            for (int j = 0; j < 3; j++) {
                mask += (parts[j] + mix) * 787;
            }
            int t = h0 ^ h0 + h0 - (mix ^ mask);
            mix += (t | t) ^ t & 0x213 ^ (mix ^ t);
            int u = mix * mask - (t >> (seed & 0x1f));
            mask += mix & 0x356 ^ mix;
            h0 = ((mask | mix) ^ mask & 0x67) + u;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mask, 20) + mix ^ h0) << 32 ^ mask & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long. A null or empty
     * array returns the packing of the initial state.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319397;
        int h0 = folded ^ 0x299f8225;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            state = mask - seed + (Integer.highestOneBit(state) ^ state) + state;
            // v ^ (v >>> 32) cast to int is the same high-low fold Long.hashCode uses, so both
            // halves of v affect mask.
            mask = seed ^ mask ^ (int) (v ^ v >>> 32);
            h0 -= Integer.bitCount(state) ^ h0;
            int round = 2;
            do {
                // The doubling and multiplication wrap before the signed comparison with h0.
                if ((mask + mask) * 471 < h0) {
                    h0 += Integer.rotateRight(h0, h0 & 0x1f);
                } else {
                    mask += mask - mask;
                }
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(mask, 12) - h0 ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Like prefixHashes, but the packed words are subtracted. out[i] is therefore minus the
     * wrapped sum of words 0..i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319563;
        int h0 = folded ^ 0x299f82cb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as ((state | h0) ^ (state & 0x286)) & 3. Values 2 and 3 both take the last
            // arm.
            int sel = ((state | h0) ^ state & 0x286) & 3;
            if (sel == 0) {
                mask -= mask - seed ^ (h0 + mask) * 943;
            } else if (sel == 1) {
                h0 ^= seed * h0;
            } else {
                state -= h0 ^ mask;
            }
            int t = mask - (mask * mask ^ (h0 ^ mask));
            int u = state + (((state | t) ^ state & 0x294) - t * h0);
            mask = t ^ (Integer.rotateRight(h0, seed & 0x1f) ^ u - u);
            state = u + Integer.rotateRight(h0, h0 & 0x1f);
            // The only place v enters, after state is rebuilt, so v's influence reaches mask and
            // state from the next element on.
            h0 += (v ^ state) + (mask >> (state & 0x1f));
            acc -= (long) (Integer.rotateLeft(mask, 23) + h0 ^ state) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |y| + 1. The
     * divisor is at least 1, so no division by zero happens. NaN and infinities pass through under
     * IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int mask = 698319464;
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 and 2.0 these
            // bits are all zero, so both give db = 0.
            int db = (int) Double.doubleToLongBits(values[i]);
            int t = (Integer.reverse(mask) ^ state) - (Integer.bitCount(db) ^ state) - (Integer.reverse(db) ^ state);
            if (mask + seed <= state) {
                int u = mask ^ ((seed + t) * 803 ^ (state ^ mask));
                mask = u ^ Integer.rotateLeft(t, u & 0x1f);
            } else {
                state ^= t >> (state & 0x1f);
            }
            int w = t - (state ^ state);
            int x = (db + w) * 865 ^ w;
            int y = x ^ (state ^ x);
            for (int j = 0; j < 2; j++) {
                state = seed * y;
            }
            // For example, masked bits of 7 with y = -3 give values[i] * 8 / 4, twice the input.
            // Converting y to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 4) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed capped prefix like splitTokens, but cuts only when the low three bits of
     * the mix word are all zero. Tokens therefore tend to be longer.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698319818;
        int h0 = folded ^ 0x299f83ca;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            state = state * h0 ^ h0 + h0;
            // Parsed as h0 ^ (Integer.rotateLeft(state, h0 & 0x1f) - (state - ch)).
            int t = h0 ^ Integer.rotateLeft(state, h0 & 0x1f) - (state - ch);
            int round = 3;
            do {
                if (mask + state < mask) {
                    t += t << (state & 0x1f) ^ (state ^ state);
                } else {
                    mask ^= round;
                }
            } while (--round > 0);
            h0 = t ^ (mask >>> (t & 0x1f)) - (state + mask) * 789;
            cur.append(ch);
            if (((Integer.rotateLeft(mask, 4) ^ state ^ h0) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index in the first 32 values whose mixed word equals key, or -1 when none
     * does. It compares evolving state with key, not values[i].
     */
    public int countKeysSeeded(int[] values, int key) {
        int h0 = seed ^ key;
        int folded = Integer.bitCount(h0);
        int mask = 698319620;
        int mix = folded ^ 0x299f8304;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -(1);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (mask ^ v) & 3 lies in 0..3, so one of the first four arms handles each value.
            int sel = (mask ^ v) & 0x3;
            if (sel == 0) {
                mask ^= h0 * v;
            } else if (sel == 1) {
                mask -= h0 ^ mask;
            } else if (sel == 2) {
                mix ^= h0 - seed - (h0 << (v & 0x1f));
            } else if (sel == 3) {
                h0 ^= (seed | h0) ^ h0 & 0x3b;
            } else {
                h0 -= seed ^ h0;
            }
            mix ^= h0 ^ v;
            int t = h0 + (mix - mix);
            h0 = (t + t ^ ((v | mask) ^ mask & 0x1e4) ^ seed + mix) + Integer.rotateRight(mix, mix & 0x1f);
            // Parsed as ((Integer.rotateLeft(mask, 10) + mix) ^ h0) == key, and a later match
            // replaces best.
            if ((Integer.rotateLeft(mask, 10) + mix ^ h0) == key) best = i;
        }
        return best;
    }

    /**
     * Emits up to 64 longs. The packing uses the fixed constant in place of a running mask, so the
     * low 32 bits of every element are the same and only the high word varies.
     */
    public List<Long> hashOccurrences(int n) {
        int h0 = seed ^ n;
        int mix = Integer.reverse(h0) ^ 0x299f8453;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int bits = mix | 0x299f8453;
            // Parsed as h0 ^ (((mix & 0xb4) ^ bits) - (Integer.reverseBytes(i) ^ 0x299f8453)), so
            // the byte-reversed index enters high in the word.
            int t = h0 ^ (mix & 0xb4 ^ bits) - (Integer.reverseBytes(i) ^ 0x299f8453);
            int round = 4;
            do {
                int u = t + (mix & 0x35a ^ bits);
                t = u - (u - 698319955 + Integer.rotateLeft(mix, mix & 0x1f));
            } while (--round > 0);
            mix -= (698319955 >>> (t & 0x1f)) + (mix + t) * 193;
            h0 = t ^ (t - i ^ ((seed | t) ^ t & 0x353));
            out.add(Long.valueOf((long) (Integer.rotateLeft(698319955, 11) + mix ^ h0) << 32 ^ 698319955 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Outputs min(length, 32) bytes, each the low 8 bits of a running mix word. The salt parameter
     * hides the field, as in hashString.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h0 = salt ^ seed;
        int folded = Integer.reverseBytes(h0);
        int mask = 698319396;
        int mix = folded ^ 0x299f8224;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int j = 0; j < 3; j++) {
                int t = mask + ((mask | h0) ^ mask & 0x3a7);
                mask = t ^ (t ^ h0);
            }
            mask *= mix;
            int round = 4;
            do {
                if (mix - mix >= 27) {
                    h0 -= (mix >>> (seed & 0x1f)) + ((h0 | mask) ^ h0 & 0x1d7);
                } else {
                    h0 += (mix ^ mix) + Integer.rotateLeft(mask, h0 & 0x1f);
                }
            } while (--round > 0);
            h0 ^= (mix + mask) * 313 + ((mask | h0) ^ mask & 0xb4);
            // v is a signed byte, so its sign extends before the XOR with mask.
            mix += (v ^ mask) + (mix ^ h0);
            // The byte cast drops all but the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mask, 14) ^ h0 ^ mix);
        }
        return out;
    }

    /**
     * A single-value mixer. It picks one of four arms from (h0 + value) * 905 & 3, then a one-pass
     * conditional on h0 * h0.
     */
    public int mixSingle(int value) {
        int h0 = seed ^ value;
        int t = (Integer.reverseBytes(h0) ^ 0x299f831e) - (698319646 + value);
        int rotated = Integer.rotateLeft(698319646, seed & 0x1f);
        int sum = t + (rotated + (t >> (seed & 0x1f)));
        int sel = (h0 + value) * 905 & 3;
        if (sel == 0) {
            h0 += (h0 << (sum & 0x1f)) - (Integer.reverseBytes(sum) ^ sum);
        } else if (sel == 1) {
            sum = h0 ^ value;
        } else if (sel == 2) {
            h0 ^= sum;
        } else {
            sum -= ((h0 | seed) ^ h0 & 0x9c) + (h0 >> 30);
        }
        int hv = sum ^ (Integer.reverseBytes(698319646) ^ 0x299f831e);
        int shift = value & 0x1f;
        int rotv = hv - (Integer.rotateRight(h0, shift) - value * 698319646);
        int remaining = 1;
        // The post-decrement runs the body once, with remaining at 0 inside it.
        while (remaining-- > 0) {
            // h0 * h0 wraps, so a large h0 can square to a negative number and pass the test.
            if (h0 * h0 < 19) {
                h0 -= Integer.rotateLeft(rotv, shift) + seed * 698319646;
            } else {
                rotv -= h0 - remaining ^ h0 - 698319646;
            }
        }
        // Parsed as (Integer.rotateLeft(698319646, 7) + rotv) ^ (h0 - 698319646).
        return Integer.rotateLeft(698319646, 7) + rotv ^ h0 - 698319646;
    }

    /**
     * Mixes a, b and seed. a also enters directly through y's update, so unlike combineInts the
     * result is not symmetric in its arguments.
     */
    public int combineMix(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x299f8572;
        int z = 698320242 - x * x;
        int w = z * z - ((y | z) ^ y & 0x2c3);
        for (int round = 1; round >= 0; round--) {
            // Compares Integer.lowestOneBit(y) ^ w with w as signed values. The loop runs round 1
            // and then round 0.
            if ((Integer.lowestOneBit(y) ^ w) >= w) {
                y += (y + a) * 911;
            } else {
                y -= y + round - Integer.rotateRight(y, z & 0x1f);
            }
        }
        int u = w + Integer.rotateLeft(z, w & 0x1f);
        int v = (u + seed) * 731;
        // Parsed as u ^ ((v + z) * 435 + (seed + u) * 881) ^ (Integer.rotateLeft(z, 14) - v).
        return u ^ (v + z) * 435 + (seed + u) * 881 ^ Integer.rotateLeft(z, 14) - v;
    }

    /**
     * Unlike the other splitters, it reads the first min(length, 64) characters forwards, so
     * joining the segments gives that prefix unchanged. A cut happens when bits 0 and 2 of the mix
     * word are both zero.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int h0 = 0x299f8595 ^ Integer.bitCount(state);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = state ^ h0 + h0;
            int mask = t >>> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                h0 ^= h0;
            }
            int round = 4;
            do {
                t ^= Integer.rotateLeft(t, seed & 0x1f);
                mask -= (t | mask) ^ t & 0x383;
            } while (--round > 0);
            state = t + ((h0 | ch) ^ h0 & 0x2ce ^ seed + mask);
            cur.append(ch);
            // The & 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(mask, 28) + h0 ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0..13. The TreeMap returns keys in ascending numeric
     * order rather than first-seen order, and each list holds v ^ h0.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319354;
        int h0 = folded ^ 0x299f81fa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int round = 4;
            do {
                // The multiplication wraps before the signed comparison with h0. Each of the three
                // rounds can take a different arm.
                if ((mask + seed) * 551 < h0) {
                    mask -= seed * state;
                } else {
                    h0 ^= h0 ^ state;
                }
            } while (--round > 0);
            h0 = (state * mask ^ h0) - v;
            Integer.lowestOneBit(v);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(mask, mask & 0x1f);
            }
            state = mask - mask;
            // The sign bit is cleared before % 14, so the key lies in 0..13.
            int b = ((Integer.rotateLeft(mask, 14) - h0 ^ state) & 0x7fffffff) % 14;
            java.util.List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(b, lst);
            }
            lst.add(Integer.valueOf(v ^ h0));
        }
        return map;
    }

    /**
     * A 9-bucket histogram over up to 64 characters read from last to first. Each character adds 1
     * to 4 to one bucket.
     */
    public int[] histogramNine(String text) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698319925;
        int h0 = folded ^ 0x299f8435;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Integer.reverse moves the character's bits to the top of the word, so characters
            // mostly disturb h0's high bits.
            int t = h0 ^ Integer.reverse(ch);
            mask += (state | mask) ^ state & 0x247;
            int sel = t + t & 3;
            if (sel == 0) {
                mask += (seed ^ state) + (state << (state & 0x1f));
            } else if (sel == 1) {
                state ^= (Integer.lowestOneBit(state) ^ mask) ^ (t + state);
            } else if (sel == 2) {
                state ^= (Integer.bitCount(ch) ^ t) ^ (t ^ t);
            } else {
                t = seed ^ state;
            }
            h0 = t & 0x1b5 ^ (t | t);
            state -= mask ^ h0 ^ (Integer.bitCount(h0) ^ h0);
            // Clearing the sign bit keeps % 9 in 0..8, and (h0 & 3) + 1 gives a weight from 1 to
            // 4.
            buckets[((Integer.rotateLeft(mask, 6) + h0 ^ state) & 0x7fffffff) % 9] += (h0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, but divides by |h0| + 1. db comes
     * from the low 32 bits of each value's IEEE pattern.
     */
    public double[] scaleDoubleArray(double[] values) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mask = 698319612;
        int h0 = folded ^ 0x299f82fc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int db = (int) Double.doubleToLongBits(values[i]);
            int mix = h0 * mask;
            int sel = mix & 0x3;
            if (sel == 0) {
                mask += mix + (h0 + db);
            } else if (sel == 1) {
                h0 -= state * h0;
            } else if (sel == 2) {
                state = Integer.rotateLeft(state, db & 0x1f);
            } else if (sel == 3) {
                state += state - mask;
            } else {
                mask ^= (state + db) * 603 ^ h0 - mask;
            }
            Integer.reverse(mask);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // Subtracts h0 from state four times, so state drops by 4 * h0 with wraparound.
                state -= h0;
            }
            Integer.rotateLeft(mask, state & 0x1f);
            Integer.reverseBytes(db);
            mask = Integer.rotateRight(state, seed & 0x1f);
            state = state - ((db | state) ^ state & 0xe2) - Integer.rotateRight(mask, seed & 0x1f);
            // The factor is 1 to 128 and the divisor is at least 1. A zero h0 leaves the divisor
            // at 1.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 24) - h0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h0) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read forwards, into one long. As in hashOccurrences, the low word
     * is the fixed constant, and only the high word reflects state and h0.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int h0 = Integer.bitCount(state) ^ 0x299f844a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds both halves of v into one int, as Long.hashCode does.
            int r = (int) (v ^ v >>> 32);
            int t = state ^ ((h0 + 1) * 909 ^ 0x533f0894);
            // 0 minus the XOR negates the whole mixed value, and lowestOneBit(seed) is 1 for the
            // default seed.
            h0 = 0 - (h0 + ((t + h0) * 829 + (h0 >>> (seed & 0x1f))) ^ Integer.lowestOneBit(seed));
            for (int j = 0; j < 3; j++) {
                if (698319946 * t >= j) {
                    t += seed + h0 ^ (t ^ r);
                } else {
                    h0 += (t + h0) * 693;
                }
            }
            state = t - ((Integer.reverseBytes(seed) ^ h0) + (t - h0));
        }
        return (long) (Integer.rotateLeft(698319946, 4) ^ state ^ h0) << 32 ^ 698319946 & 0xffffffffL;
    }

    /**
     * Emits one character in 32..95 per input character. It reads the capped prefix from last to
     * first, so output position 0 corresponds to input index min(length, 64) - 1.
     */
    public String transformText2(String text) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319685;
        int h0 = folded ^ 0x299f8345;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int round = 4;
            do {
                mask += h0 + ch ^ mask * state;
                h0 += h0 * state;
            } while (--round > 0);
            int t = h0 + Integer.rotateRight(state, ch & 0x1f);
            mask -= t - mask;
            // Parsed as (t - ch) & 3. Values 2 and 3 share the last arm.
            int sel = t - ch & 3;
            if (sel == 0) {
                mask ^= Integer.bitCount(seed) ^ t;
            } else if (sel == 1) {
                t -= mask + ch ^ (Integer.bitCount(state) ^ t);
            } else {
                t ^= state + mask;
            }
            h0 = t ^ (Integer.highestOneBit(ch) ^ state);
            out.append((char) (((Integer.rotateLeft(mask, 17) ^ state ^ h0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs, read forwards. Each value enters state through its high-low int
     * fold after h0 and mask are updated.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319345;
        int h0 = folded ^ 0x299f81f1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Parsed as ((h0 | state) ^ (h0 & 0x2d4)) != 24, so h0 is rebuilt from mask in most
            // steps.
            if (((h0 | state) ^ h0 & 0x2d4) != 24) {
                h0 = Integer.rotateLeft(mask, seed & 0x1f) + ((seed | mask) ^ mask & 0xbc);
            } else {
                mask ^= Integer.rotateRight(state, 1) ^ h0 + 1;
            }
            int t = state + (h0 - seed ^ (Integer.bitCount(mask) ^ h0)) ^ ((seed | mask) ^ mask & 0x3b2);
            state = t + (Integer.rotateRight(t, t & 0x1f) ^ (mask ^ h0) ^ (int) (v ^ v >>> 32));
        }
        return (long) (Integer.rotateLeft(mask, 23) + h0 ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Builds one mixed int per input, up to 32, then insertion-sorts those values ascending or
     * descending. The inputs themselves are not returned.
     */
    public int[] insertionSort(int[] values, boolean desc) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mask = 698319643;
        int h0 = folded ^ 0x299f831b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int round = 4;
            do {
                if (state + round > 26) {
                    mask += mask << (mask & 0x1f);
                } else {
                    mask -= h0 + h0 + (Integer.bitCount(seed) ^ state);
                }
            } while (--round > 0);
            int t = h0 ^ v;
            int u = state ^ mask - t;
            h0 = t ^ seed + u;
            int w = u + ((h0 << (v & 0x1f)) + (h0 ^ u));
            state = w + ((w + w) * 477 ^ w + mask);
            arr[i] = Integer.rotateLeft(mask, 16) - h0 ^ state;
        }
        for (int a = 1; a < n; a++) {
            int key = arr[a];
            int j = a - 1;
            // The strict comparison shifts only elements that must move past key, so equal values
            // keep their original order and the sort is stable.
            while (j >= 0 && (desc ? (arr[j] < key) : (arr[j] > key))) {
                arr[j + 1] = arr[j];
                j -= 1;
            }
            arr[j + 1] = key;
        }
        return arr;
    }
}
