/*
 * Computes deterministic keyed transforms of ints, longs, doubles, bytes, strings and int
 * matrices. Each method sets up local state words (h0, h1, h2) from the seed field, a constant of
 * its own and a bit permutation of seed or an argument, then folds each input element into that
 * state in turn. It then builds its result from the state: bucket maps, weighted histograms,
 * sorted arrays, running totals, split strings or one packed long. None of the methods writes a
 * field, so calls may come in any order, but reassigning seed changes every later result. Inputs
 * are capped at 32 array elements, 16 rows by 16 columns, 64 characters or 64 list entries, and
 * null arrays or strings are handled as empty.
 */
package app.hash97;

import app.hash84.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Keyed integer mixing routines; every result depends on {@link #seed}. */
public final class MixHasher2 {

    public final long baseKey;

    /**
     * Public and mutable, and read afresh at each use inside a method rather than copied once; the
     * starting state of every method includes it.
     */
    public int seed = 699915;

    /**
     * Fixes baseKey; seed keeps its field initializer value until a caller assigns a new one.
     */
    public MixHasher2() {
        baseKey = 228243519L;
    }

    /**
     * Places up to 32 values into buckets keyed 0..12, with TreeMap keeping keys in ascending
     * order and each list keeping input order. The state updates never read v, so the bucket
     * chosen for position i depends only on seed and i; v only changes the stored value. Null or
     * empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModThirteen(int[] in) {
        int h0 = seed;
        int h1 = 228244394;
        int h2 = Integer.reverse(h0) ^ 0xd9abbaa;
        // Elements beyond the 32nd are ignored, so an array of 40 values fills buckets from in[0]
        // through in[31] only.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Only the low two bits of h1 squared are kept, so exactly one of the update rules
            // below runs per element.
            int sel = h1 * h1 & 3;
            if (sel == 0) {
                h0 -= (h0 - seed) ^ (h1 - h0);
            } else if (sel == 1) {
                h1 -= h0 >> (h1 & 0x1f);
            } else if (sel == 2) {
                h0 -= ((h0 | h1) ^ h0 & 6) ^ (h2 + h1) * 485;
            } else if (sel != 3) {
                h2 += seed + h2;
            } else {
                h1 -= Integer.rotateLeft(h1, seed & 0x1f) ^ h1 * h0;
            }
            h2 += h2 + h2 - ((h1 | h0) ^ h1 & 0xce);
            // Precedence makes this h1 ^ ((h0 - h1) + rotateRight(h1, ...)), because + and - bind
            // tighter than ^.
            int t = h1 ^ h0 - h1 + Integer.rotateRight(h1, seed & 0x1f);
            Integer.bitCount(h0);
            Integer.rotateRight(h2, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                h2 -= (t + h2) * 51;
            }
            h1 = t + (((t | h2) ^ t & 0x219) + ((t | h0) ^ t & 0x309));
            // Clearing the sign bit before % keeps the key in 0..12; a negative left operand would
            // give a negative remainder. Example: -1 & 0x7fffffff is 2147483647, and 2147483647 %
            // 13 = 2147483647 - 13 * 165191049 = 10.
            int bucket = ((Integer.rotateLeft(h1, 22) - h2 ^ h0) & 0x7fffffff) % 13;
            // Get-or-create: the first element routed to a key allocates its list, and later
            // elements for that key append to it.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores the input XORed with the h2 reached for this element, so a list holds the raw
            // input only where h2 happened to be zero.
            bucketList.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Same bucketing contract with 15 keys (0..14), but the LinkedHashMap lists buckets in the
     * order they were first used rather than sorted. Unlike the mod-13 variant, v feeds the state,
     * so equal inputs at the same position can land in different buckets when earlier inputs
     * differ.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] in) {
        int h0 = seed;
        int h1 = 228244155;
        int h2 = Integer.reverse(h0) ^ 0xd9ababb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Only the lowest set bit of v enters here: v = 12 contributes 4, and v = 0
            // contributes 0.
            int t = (Integer.lowestOneBit(v) ^ h1) + (h1 - h0);
            h1 = (t >> (h0 & 0x1f)) + t;
            h2 = (h2 ^ (h0 >> (seed & 0x1f)) - (h2 - h1)) + ((seed + h1) * 105 + (h1 - h0));
            // Signed comparison; the branch taken decides whether h0 absorbs v or h2 is reshuffled
            // instead.
            if ((Integer.highestOneBit(h0) ^ h2) >= h1) {
                int u = h0 + (h2 * h2 - h0 * v);
                h0 = u - ((h2 + v) * 151 ^ (Integer.reverse(seed) ^ u));
            } else {
                h2 ^= h2 - seed ^ (Integer.highestOneBit(h2) ^ h2);
            }
            // The mask keeps the left operand non-negative, so the remainder stays in 0..14.
            int bucket = ((Integer.rotateLeft(h1, 31) ^ h0 ^ h2) & 0x7fffffff) % 15;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, left to right, into the state. Null rows are
     * skipped without changing the state, and ragged rows use their own lengths. Returns one long
     * whose high half comes from the final mix and whose low half is h1.
     */
    public long mixMatrixChecksum(int[][] m) {
        int h0 = seed;
        int h1 = 228243850;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab98a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The element enters only through h0 ^= h0 - v below; the other steps stir the
                // state independently of the matrix.
                int v = m[r][c];
                int t = h2 - (seed + h1) * 315;
                // Three rounds mix t and h1 together before the element is absorbed.
                for (int k = 0; k < 3; k++) {
                    t -= t & 0x258 ^ (t | seed);
                    h1 ^= (h1 | t) ^ h1 & 0x1a5 ^ t << (seed & 0x1f);
                }
                h0 ^= h0 - v;
                h2 = t - (h1 << (h1 & 0x1f));
                Integer.reverse(h2);
                for (int k = 0; k < 4; k++) {
                    h0 -= h2 - h2 + (seed + h1) * 409;
                }
            }
        }
        // Precedence reads this as ((long) ((rotateLeft(h1, 3) - h2) ^ h0) << 32) ^ (h1 &
        // 0xffffffffL). Masking h1 as unsigned stops sign extension: h1 = -1 contributes
        // 0x00000000ffffffff rather than all ones, which would flip the whole high half.
        return (long) (Integer.rotateLeft(h1, 3) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from the last toward the first, so
     * each chunk holds its characters in reverse order. Concatenating the chunks gives that
     * reversed prefix. The cut test never reads the characters, so for a given seed the chunk
     * lengths follow a fixed pattern that the text length only cuts short. Null or empty text
     * gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h0 = seed;
        int h1 = 228244207;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9abaef;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc", i = 0 reads 'c'. For text longer than 64 characters, indices 63 down to 0
            // are read and the rest is ignored.
            char ch = text.charAt(len - 1 - i);
            int[] steps = new int[4];
            h1 ^= h0 - h1;
            h2 += (h0 << (h0 & 0x1f)) - ((seed | h1) ^ h1 & 0x2f6);
            h0 = Integer.bitCount(h0) ^ h2;
            steps[0] = Integer.rotateLeft(h0, h1 & 0x1f);
            steps[1] = h1 - h2;
            steps[2] = h2 - h1;
            steps[3] = h1 >>> (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                h0 = steps[k] + h2;
            }
            cur.append(ch);
            // A chunk ends when the low three bits of the mix are all zero; & binds tighter than
            // == but looser than + and ^, hence the explicit parentheses.
            if ((7 & (Integer.rotateLeft(h1, 7) + h2 ^ h0)) == 0) {
                chunks.add(cur.toString());
                // Resetting the length reuses the builder; the string already added is a separate
                // copy and is unaffected.
                cur.setLength(0);
            }
        }

        // Flushes the tail after the last cut, so no character is dropped and no empty chunk is
        // ever added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }

    /**
     * Counts occurrences of keys made of a trimmed item plus a one- or two-digit hex suffix taken
     * from the mix. The same trimmed text can therefore be counted under several keys.
     * LinkedHashMap keeps keys in order of first appearance, and at most the first 32 items are
     * read.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int h0 = seed;
        int h1 = 228243545;
        int h2 = Integer.reverse(h0) ^ 0xd9ab859;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = items[i];
            // A null item is hashed as 0 and later canonicalized to the empty string, so nulls
            // still produce a key.
            int codeVal = raw == null ? 0 : raw.hashCode();
            h2 = (h1 >> (h1 & 0x1f)) - (h2 ^ h0);
            // Values 2 and 3 share the last branch, so that rule runs for half of the possible
            // selector values.
            int sel = h1 << (h2 & 0x1f) & 3;
            int ck;
            if (sel == 0) {
                ck = h0 - (h2 ^ h2);
            } else if (sel == 1) {
                ck = (h1 | codeVal) ^ h1 & 0x108;
            } else {
                ck = h0 + (h1 - h2 ^ (h1 + h1) * 825);
            }
            int round = 4;
            // The do-while body runs four times, with round 4, 3, 2 and 1; round only feeds the
            // rotation distance.
            do {
                h1 ^= h1 * ck;
                h2 -= Integer.rotateLeft(h2, round & 0x1f);
            } while (--round > 0);
            int t = ck + (h1 + codeVal) * 425;
            h0 = t ^ t >>> (t & 0x1f);
            h1 = h1 - (Integer.reverseBytes(codeVal) ^ h2) + Integer.rotateRight(h0, h0 & 0x1f);
            String canonical = (raw == null ? "" : raw.trim());
            // The masked value is 0..31, so toHexString gives "0" to "1f". Example: " ab " with a
            // mix of 26 becomes the key "ab1a".
            String pk = canonical + Integer.toHexString((Integer.rotateLeft(h1, 13) + h2 ^ h0) & 0x1f);
            Integer prev = freq.get(pk);
            // The first sighting stores 1, and later sightings replace the count with prev + 1.
            freq.put(pk, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Turns each of up to 32 inputs into a mixed value and returns those values sorted, not the
     * inputs themselves. The output length is min(in.length, 32), and null input returns an empty
     * array.
     */
    public int[] selectionSortInts(int[] in, boolean descending) {
        int h0 = seed;
        int h1 = 228244486;
        int h2 = Integer.bitCount(h0) ^ 0xd9abc06;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = h1 & 0x1f;
            // Parses as h1 ^ ((h2 >> shift) + (h0 >>> shift)). The arithmetic shift keeps h2's
            // sign, while the unsigned one fills h0's top bits with zeros.
            int t = h1 ^ (h2 >> shift) + (h0 >>> shift);
            h1 = t ^ ((h2 | h2) ^ h2 & 0x3ad ^ h0 - t);
            int u = h0 + Integer.rotateRight(h1, h0 & 0x1f);
            for (int k = 0; k < 4; k++) {
                u -= Integer.rotateLeft(h2, h2 & 0x1f);
            }
            h2 -= u + u;
            h0 = Integer.rotateLeft(h1, h2 & 0x1f) - (u ^ v);
            out[i] = Integer.rotateLeft(h1, 10) - h2 ^ h0;
        }

        // selection sort, largest first when descending
        for (int s = 0; s < n; s++) {
            // Each pass finds the smallest (or largest) value in out[s..n-1] and swaps it into
            // place. Example, ascending [3, 1, 2]: s = 0 picks index 1 giving [1, 3, 2], then s =
            // 1 picks index 2 giving [1, 2, 3].
            int best = s;
            for (int j = s + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best, so ties cause no
                // extra swaps beyond the self-swap.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[s];
            out[s] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (k + 1) / (|h2| + 1), where k is
     * 0..127, so signs are kept, zero stays zero and NaN stays NaN. The low 32 bits of each
     * double's bit pattern drive the mix.
     */
    public double[] scaleDoubles(double[] in) {
        int h0 = seed;
        int h1 = 228243748;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab924;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
            // (0x3ff0000000000000) that is 0, so values whose mantissas end in 32 zero bits all
            // feed the same u.
            int u = (int) Double.doubleToLongBits(in[i]);
            h2 += Integer.highestOneBit(h2) ^ h0 ^ h1 - h2;
            int c = h1 + (Integer.reverse(h2) ^ h1);
            int round = 4;
            do {
                // The four rounds branch on a signed comparison that can change between rounds as
                // h0 or h2 moves.
                if (h0 + seed > c) {
                    int shift = h0 & 0x1f;
                    h0 -= h2 >> shift ^ h0 >> shift;
                } else {
                    h2 -= ((c | c) ^ c & 0x1d5) + (h2 + c) * 755;
                }
            } while (--round > 0);
            h0 -= ((c | u) ^ c & 0x247) - ((h0 | seed) ^ h0 & 0x304);
            if (Integer.rotateLeft(h2, seed & 0x1f) == 29) {
                h1 = h2 * h0 - (h0 >>> (u & 0x1f));
                h0 -= h1 >> (h0 & 0x1f);
            } else {
                h1 = c + (u + h0) * 775;
            }
            // |h2| is taken after widening to double, so h2 = Integer.MIN_VALUE gives 2147483648.0
            // rather than the negative int that Math.abs returns. Example: mask result 5 and h2 =
            // -3 give in[i] * 6 / 4, that is 1.5 times the input.
            out[i] = in[i] * (((Integer.rotateLeft(h1, 19) - h2 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..9, read from the last element back to the first. As in
     * the mod-13 variant, v never enters the state, so the bucket chosen depends only on seed and
     * step count; v only alters the stored value.
     */
    public Map<Integer, List<Integer>> bucketReversedTree(int[] in) {
        int h0 = seed;
        int h1 = 228243734;
        int h2 = Integer.reverse(h0) ^ 0xd9ab916;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With n capped at 32, an array of 40 values is read from in[31] down to in[0];
            // in[32..39] are ignored.
            int v = in[n - 1 - i];
            int t = h2 - seed * h2 - ((h0 | h0) ^ h0 & 0x18e);
            int u = h1 + h0;
            h2 = t - (u + u * 843);
            for (int k = 0; k < 2; k++) {
                h0 += Integer.rotateLeft(h0, h1 & 0x1f) - (h1 + h1);
                h1 -= (seed + h0) * 907;
            }
            // Sign bit cleared before % so keys stay within 0..9.
            int bucket = ((Integer.rotateLeft(h1, 5) - h2 ^ h0) & 0x7fffffff) % 10;
            List<Integer> bucketList = tree.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                tree.put(bucket, bucketList);
            }
            bucketList.add(v ^ h2);
        }

        return tree;
    }

    /**
     * Folds a matrix like mixMatrixChecksum, but reads each row's first 16 columns from right to
     * left. Null rows are skipped, and the same packed-long layout is returned.
     */
    public long mixMatrixReversed(int[][] m) {
        int h0 = seed;
        int h1 = 228243696;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab8f0;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of length 20, cols is 16 and the reads go from index 15 down to 0;
                // columns 16..19 are never read.
                int v = m[r][cols - 1 - c];
                int round = 4;
                do {
                    // Compares the rotated h1 against the current round number (4 down to 1); the
                    // branch taken can differ from round to round.
                    if (Integer.rotateLeft(h1, h0 & 0x1f) <= round) {
                        h2 ^= h1 ^ h2 ^ Integer.rotateRight(h2, seed & 0x1f);
                    } else {
                        h1 += seed ^ h2;
                    }
                } while (--round > 0);
                // Precedence gives (h0 | v) ^ (h0 & 3), which is where the element enters h1.
                h1 -= (h0 | v) ^ h0 & 3;
                int t = Integer.reverseBytes(seed) ^ h2;
                h0 = (h0 ^ t + (h1 + seed) * 149) - ((h1 | seed) ^ h1 & 0x19 ^ h1 << (seed & 0x1f));
                for (int k = 0; k < 4; k++) {
                    // The test reads h1 and seed only, so all four passes take the same branch;
                    // with the first branch, h2 absorbs v four times.
                    if ((seed ^ h1) != 5) {
                        h2 += h2 - v;
                    } else {
                        h0 ^= (h2 | k) ^ h2 & 0x152;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 12) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0..8 in ascending order, reading the input from last to
     * first; v feeds both h1 and h0, so the buckets depend on the values as well as their
     * positions.
     */
    public Map<Integer, List<Integer>> bucketByModNine(int[] in) {
        int h0 = seed;
        int h1 = 228243948;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab9ec;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int t = h0 ^ h0 * h0 - Integer.rotateRight(h1, seed & 0x1f);
            int round = 3;
            do {
                // Parses as ((t | h1) ^ (t & 0x14d)) == h1; t stays fixed across the three rounds,
                // while h1 changes and may flip the branch.
                if (((t | h1) ^ t & 0x14d) == h1) {
                    h1 ^= ((t | h2) ^ t & 0x3ab) - h2 * v;
                } else {
                    h1 -= seed * t ^ (t ^ seed);
                }
            } while (--round > 0);
            // Precedence gives t ^ ((t | v) ^ (t & 0xb0)).
            h0 = t ^ ((t | v) ^ t & 0xb0);
            h1 -= h2 + h1;
            int bucket = ((Integer.rotateLeft(h1, 30) ^ h0 ^ h2) & 0x7fffffff) % 9;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Mixes one int through a fresh HashMixer4's mixInt and then with seed and fixed constants.
     * The result depends on v only through that helper's return value; a new helper object is made
     * on every call.
     */
    public int mixWithHelper(int v) {
        int helper = new HashMixer4().mixInt(v);
        int h2 = Integer.reverse(seed ^ helper) ^ 0xd9ab9e8;
        int t = h2 >>> (h2 & 0x1f);
        int u = (seed + 228243944) * 803;
        int w = u + (u ^ h2);
        // Selector values 0 and 1 leave h2 as computed, while 2 and 3 each apply a different
        // adjustment.
        int sel = (228243944 + helper) * 489 & 3;
        if (sel != 0 && sel != 1) {
            if (sel != 2) {
                h2 ^= (w | w) ^ w & 0x395;
            } else {
                h2 ^= t + 456487888;
            }
        }
        int r = h2 + w;
        // Two XORs with the same seed cancel, so r leaves the loop equal to h2 + w.
        for (int k = 0; k < 2; k++) {
            r ^= seed;
        }
        return Integer.rotateLeft(r, 31) ^ w ^ h2;
    }

    /**
     * Maps each of up to 32 inputs to one output while state carries over between positions. v
     * enters only as Integer.bitCount(v), so arrays whose elements have the same bit counts give
     * identical outputs: [1, 2] and [4, 8] both feed counts 1 and 1.
     */
    public int[] transformInts(int[] in) {
        int h0 = seed;
        int h1 = 228243752;
        int h2 = Integer.reverse(h0) ^ 0xd9ab928;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h1 ^= (seed + h0) * 523;
            h0 ^= (h2 + h1) * 197;
            int round = 4;
            do {
                if (h2 + h0 != 30) {
                    // h0 ^ h0 is zero, so this sets h1 to -(h1 + h0) in wrapping int arithmetic.
                    h1 = (h0 ^ h0) - (h1 + h0);
                } else {
                    h0 += Integer.lowestOneBit(h1) ^ h0;
                }
            } while (--round > 0);
            int t = seed * h1;
            h2 = h2 ^ Integer.bitCount(v) ^ t;
            out[i] = Integer.rotateLeft(h1, 31) ^ h0 ^ h2;
        }
        return out;
    }

    /**
     * Keeps a running long total that subtracts each packed term, so out[i] is the negation of the
     * wrapping sum of terms 0..i rather than a sum of the inputs themselves. Null input gives an
     * empty array.
     */
    public long[] prefixLongSums(int[] in) {
        int h0 = seed;
        int h1 = 228244328;
        int h2 = Integer.reverse(h0) ^ 0xd9abb68;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h1 ^ (Integer.reverse(h0) ^ h0 ^ seed + h0);
            int shift = h2 & 0x1f;
            int u = h0 ^ Integer.rotateRight(h0, shift) + (Integer.highestOneBit(h2) ^ h0);
            int w;
            // t is shifted arithmetically before a signed comparison, so a negative t can take the
            // first branch even when u is small.
            if (t >> shift <= u) {
                t ^= h2 >>> (u & 0x1f);
                w = Integer.lowestOneBit(t) ^ t;
            } else {
                w = Integer.bitCount(v) ^ h2;
            }
            h0 = u ^ w;
            // Selector 0 rescales h2, selector 3 shifts it left by seed's low five bits, and
            // selectors 1 and 2 leave it unchanged.
            int sel = (h2 + v) * 775 & 3;
            if (sel == 0) {
                h2 -= (t + h2) * 761 - (h0 ^ h0);
            } else if (sel != 1 && sel != 2) {
                if (sel != 3) {
                    h2 ^= h2 - h2 - (t + v);
                } else {
                    h2 <<= seed & 0x1f;
                }
            }
            h1 = (h2 + v) * 179 + (h2 ^ h0);
            h2 = h2 - (v + h1) ^ ((h1 | h0) ^ h1 & 0xa9) - (h1 + h1) * 743;
            // Builds the same high-half mix and low-half unsigned h1 layout as the checksum
            // methods; long subtraction wraps silently on overflow.
            run -= (long) (Integer.rotateLeft(h1, 26) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[i] = run;
        }

        return out;
    }

    /**
     * Fills six bins with weights of 1..4 per character for up to 64 characters. The bins chosen
     * depend on seed and the number of characters processed, so the total of all bins lies between
     * len and 4 * len.
     */
    public int[] histogramModSix(String text) {
        int h0 = seed;
        int h1 = 228243996;
        int h2 = Integer.bitCount(h0) ^ 0xd9aba1c;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                h1 = seed * h0;
                h2 = Integer.highestOneBit(h2) ^ h0;
            }
            int t = h2 + (h0 + h0);
            // Precedence gives h1 - ((h1 >> s) ^ ((t + h0) * 849)).
            h1 -= h1 >> (seed & 0x1f) ^ (t + h0) * 849;
            h0 += h0 - seed - (seed ^ h1);
            h2 = t ^ ((h1 | t) ^ h1 & 0xb);
            // The sign bit is cleared so the index stays in 0..5, and the weight (h2 & 3) + 1 adds
            // 1 to 4 to that bin.
            hist[((Integer.rotateLeft(h1, 9) + h2 ^ h0) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }

        return hist;
    }

    /**
     * Builds a six-bin weighted histogram from up to 64 characters, read from last to first; each
     * character feeds the state, so the same characters in a different order usually land
     * differently.
     */
    public int[] countCharsModSix(String text) {
        int h0 = seed;
        int h1 = 228244225;
        int h2 = Integer.bitCount(h0) ^ 0xd9abb01;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = h1 ^ h0 << (h1 & 0x1f);
            // The char is widened to int for the comparison, so 'A' compares as 65.
            if ((Integer.bitCount(h2) ^ t) != ch) {
                h0 ^= (Integer.lowestOneBit(t) ^ t) + (Integer.reverseBytes(h2) ^ h2);
                h1 = t + (h2 + h2);
            } else {
                int u = t | h2;
                h1 = t - (u ^ t & 0x2b1 ^ (t & 0x2c9 ^ u));
            }

            // Parses as (h1 + h2) & 3; selector values 2 and 3 share the last branch.
            int sel = h1 + h2 & 3;
            if (sel == 0) {
                h1 -= Integer.rotateLeft(h2, ch & 0x1f);
            } else if (sel == 1) {
                h0 ^= (h0 ^ h1) + (h2 + h2);
            } else {
                h2 = h1 >> (seed & 0x1f);
            }

            h2 ^= h0 ^ h0;
            // Precedence gives ((h1 | h1) ^ (h1 & 0x25d)) ^ (ch + h2).
            h0 = (h1 | h1) ^ h1 & 0x25d ^ ch + h2;
            counts[((Integer.rotateLeft(h1, 15) + h2 ^ h0) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }

        return counts;
    }

    /**
     * Stores running long totals of one packed term per input: out[i] is the wrapping sum of terms
     * 0..i, so out[i] - out[i - 1] recovers term i. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int h0 = seed;
        int h1 = 228244462;
        int h2 = Integer.reverse(h0) ^ 0xd9abbee;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h0 = (h0 + h2) * 275;
            int round = 3;
            do {
                h2 -= h1 + v;
                // round (3, 2, 1) is XORed into h2 here, so each of the three passes uses a
                // slightly different value.
                h1 -= (h2 ^ round) + (Integer.reverseBytes(h1) ^ h0);
            } while (--round > 0);
            h2 = Integer.rotateLeft(h0, seed & 0x1f) - Integer.rotateLeft(h2 + ((h2 | h2) ^ h2 & 0x120), h1 & 0x1f);
            acc += (long) (Integer.rotateLeft(h1, 18) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 inputs whose mixed value equals target, or -1
     * if none does. Later matches overwrite earlier ones, so with matches at positions 2 and 7 the
     * result is 7. target also seeds h0, so the mix sequence differs for each target.
     */
    public int findMatchIndexAlt(int[] in, int target) {
        int h0 = seed ^ target;
        int h1 = 228244010;
        int h2 = Integer.bitCount(h0) ^ 0xd9aba2a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The low five bits of v set the rotation here and again in the selector-1 branch
            // below.
            int shift = v & 0x1f;
            h1 = Integer.rotateLeft(h0, shift) + (Integer.highestOneBit(h1) ^ h2);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(h2) ^ h1) <= h0) {
                    h0 = Integer.highestOneBit(h0) ^ h1 ^ Integer.rotateLeft(h1, h1 & 0x1f);
                } else {
                    h2 += Integer.rotateLeft(h0, h0 & 0x1f) ^ h0 >>> (seed & 0x1f);
                }
            }
            int t = ((h1 | v) ^ h1 & 0x1b1) - (h0 - v);
            h2 = h2 + ((h0 | seed) ^ h0 & 0x2f5) ^ h1 >>> (seed & 0x1f);
            // Parses as (h2 - v) & 3; selectors 1 to 3 each adjust t or h1 before h0 is replaced
            // by t.
            int sel = h2 - v & 3;
            if (sel == 0) {
                h0 = h1 + h2 ^ t;
            } else {
                if (sel == 1) {
                    t += Integer.rotateLeft(t, shift) ^ t + h1;
                } else if (sel == 2) {
                    h1 = t << (h2 & 0x1f) ^ h1 >> (seed & 0x1f) ^ h1;
                } else {
                    h1 += h2 ^ seed ^ (Integer.highestOneBit(v) ^ t);
                }
                h0 = t;
            }
            // The comparison uses the state after this element, so earlier elements affect whether
            // a later one matches.
            if ((Integer.rotateLeft(h1, 18) ^ h0 ^ h2) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last to first, into the state and returns one packed long.
     */
    public long foldLongsReversed(long[] in) {
        int h0 = seed;
        int h1 = 228243856;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab990;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            int[] rot = new int[2];
            long raw = in[n - 1 - i];
            // Folds a long to 32 bits by XORing its halves: 0x0000000100000002 becomes 1 ^ 2 = 3,
            // so longs with equal half-XORs feed the same value.
            int folded = (int) (raw ^ raw >>> 32);
            rot[0] = h2 - h1;
            // t and rot[1] both hold h1 * folded; rot[0] and rot[1] then set two different
            // rotation distances for the loop.
            int t = rot[1] = h1 * folded;
            for (int k = 0; k < 2; k++) {
                h0 += Integer.rotateLeft(h1, rot[k] & 0x1f);
            }
            int u = h0 ^ h2;
            // u - u is zero, so h0 becomes t.
            h0 = u - u + t;
            h2 += Integer.rotateLeft(h1, h2 & 0x1f);
            int sel = Integer.rotateLeft(h2, seed & 0x1f) & 3;
            if (sel == 0) {
                h0 ^= h2 ^ h2 ^ Integer.rotateRight(h0, seed & 0x1f);
            } else if (sel == 1) {
                h1 ^= Integer.rotateRight(h1, h2 & 0x1f);
            } else if (sel == 2) {
                h0 += h2;
            } else if (sel != 3) {
                h2 = Integer.rotateLeft(h0, seed & 0x1f) + (h2 ^ h2);
            } else {
                h0 = (h2 | h1) ^ h2 & 0xc0;
                h0 ^= Integer.rotateLeft(h1, folded & 0x1f);
            }
            int w = h1 ^ (seed + h2) * 345 + ((h0 | h0) ^ h0 & 0x304);
            // Parses w as h1 ^ (((seed + h2) * 345) + ((h0 | h0) ^ (h0 & 0x304))).
            h1 = w + h2 * w;
        }
        return (long) (Integer.rotateLeft(h1, 25) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 inputs to an output through state that carries across positions; v
     * enters through t on every element.
     */
    public int[] transformIntsAlt(int[] in) {
        int h0 = seed;
        int h1 = 228244265;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9abb29;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h1 - v ^ (h2 + v) * 871;
            for (int k = 0; k < 2; k++) {
                // The branch is re-evaluated on each of the two passes because h2 can change in
                // the second branch.
                if ((h2 ^ seed) == t) {
                    h0 += (seed + h2) * 831 ^ h0 + t;
                } else {
                    h2 += (h0 + k) * 939 + (Integer.highestOneBit(t) ^ t);
                }
            }
            // Shift binds tighter than +, so this adds t, h2 shifted left by seed's low five bits,
            // and h2.
            h0 += t + (h2 << (seed & 0x1f)) + h2;
            Integer.lowestOneBit(seed);
            h1 = (h0 | h2) ^ h0 & 0x341;
            out[i] = Integer.rotateLeft(h1, 11) ^ h0 ^ h2;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles, with factor (k + 1) / (|h2| + 1) where k is 0..127,
     * but with a different mix and a rotation of 28.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int h0 = seed;
        int h1 = 228243795;
        int h2 = Integer.reverse(h0) ^ 0xd9ab953;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(in[i]);
            h1 ^= h1 * h0 - (h0 + v);
            // The selector is masked to 0..3, so one of the four preceding branches handles every
            // element.
            int sel = (h0 + h2) * 847 & 3;
            if (sel == 0) {
                h0 -= h2 * h1 + (Integer.highestOneBit(v) ^ h2);
            } else if (sel == 1) {
                h0 ^= h2 ^ h1 ^ (Integer.reverse(h0) ^ h0);
            } else if (sel == 2) {
                h1 += h2 + h2 + (h1 ^ v);
            } else if (sel == 3) {
                h1 ^= (Integer.highestOneBit(h0) ^ h2) + Integer.rotateRight(h1, v & 0x1f);
            } else {
                h1 ^= h1 + seed + (seed + h2);
            }
            for (int k = 0; k < 2; k++) {
                h0 = h1 >>> (h0 & 0x1f) ^ ((seed | h2) ^ h2 & 0xe2);
                h1 = h1 * h2 + (Integer.reverse(h0) ^ h0);
            }
            h2 -= h0 >> (h2 & 0x1f);
            // The shift of h1 is set by v's low five bits, so the raw input steers the last step.
            h0 ^= h1 >> (v & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(h1, 28) ^ h0 ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Computes one mixed value per input, up to 32, and returns them sorted by insertion sort in
     * ascending or descending order.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int h0 = seed;
        int h1 = 228243721;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab909;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.lowestOneBit(h1);
            int shift = h0 & 0x1f;
            for (int k = 0; k < 4; k++) {
                h2 = h1 * h1 - (h2 & 0x3af ^ (h2 | h1));
            }
            int round = 4;
            int t = h1 - ((seed | h1) ^ h1 & 0x18);
            do {
                int u = h2 | round;
                // u changes each round because round is ORed into it, while t may also change in
                // the first branch.
                if ((h2 & 0x75 ^ u) >= t) {
                    t ^= seed * h2;
                } else {
                    h2 += (u ^ h2 & 0x3cb) + (t - h0);
                }
            } while (--round > 0);
            h0 = (h0 >> shift) + h2 * t;
            h1 = t + ((Integer.reverse(h0) ^ h2) - (h0 ^ t));
            h2 += (Integer.lowestOneBit(h0) ^ h0) + ((v | h2) ^ h2 & 0x1bb);
            out[i] = Integer.rotateLeft(h1, 18) - h2 ^ h0;
        }

        // insertion sort, largest first when descending
        for (int s = 1; s < n; s++) {
            // Shifts larger (or smaller, when descending) earlier values one slot right and drops
            // key into the gap. Example, ascending [3, 1, 2]: key 1 moves 3 right giving [1, 3,
            // 2], then key 2 moves 3 right giving [1, 2, 3].
            int key = out[s];
            int j = s - 1;
            // Strict comparison stops at an equal value, so equal keys keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 inputs whose mix equals target, or -1; target also
     * enters the starting state.
     */
    public int findMatchIndex(int[] in, int target) {
        int h0 = seed ^ target;
        int h1 = 228243700;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab8f4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h2 - ((h1 | h2) ^ h1 & 0xa8 ^ h2 + seed);
            int u = h1 - ((h1 >>> (h1 & 0x1f)) - Integer.rotateLeft(h0, seed & 0x1f));
            int round = 4;
            do {
                // Four rounds, each mixing v into h0; round also enters u at every pass.
                h0 = seed * u - (h0 & 0x1f3 ^ (h0 | v));
                u += u ^ h0 ^ t + round;
            } while (--round > 0);
            // t - (t - v) equals v even with wraparound, so h2 takes the current input value.
            h2 = t - (t - v);
            h0 += u - u + (Integer.bitCount(h0) ^ u);
            h1 = u + (h0 - seed);
            if ((Integer.rotateLeft(h1, 14) ^ h0 ^ h2) == target) found = i;
        }

        return found;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps with no loop; one of four rules, picked
     * from u and h1, adjusts h1 or w.
     */
    public int mixScalar(int v) {
        int h0 = seed ^ v;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab894;
        // h0 ^ h0 is zero, so h1 is a constant that depends on neither v nor seed.
        int h1 = 228243604 + (h0 ^ h0 ^ (Integer.bitCount(228243604) ^ 0xd9ab894));
        int t = Integer.rotateRight(h0, h0 & 0x1f) + (h2 + (h2 + 228243604) ^ Integer.reverseBytes(v));
        int u = h0 - (t - t - (Integer.highestOneBit(seed) ^ t));
        int w = t - (Integer.rotateRight(h1, h1 & 0x1f) ^ (Integer.reverseBytes(u) ^ h1));
        int sel = u + h1 & 3;
        if (sel == 0) {
            h1 ^= u * u ^ ((u | h1) ^ u & 0x3a0);
        } else if (sel == 1) {
            w = u * h1 - (w - u);
        } else if (sel == 2) {
            // XORing w in twice cancels, so w becomes Integer.reverseBytes(v).
            w ^= Integer.reverseBytes(v) ^ w;
        } else {
            w += w + w;
        }
        return Integer.rotateLeft(h1, 18) + w ^ u;
    }

    /**
     * Mixes both ints with seed, then takes the gcd of their magnitudes, each raised by 1..256
     * from the mix, and XORs it with a further mix. The result is a long.
     */
    public long mixPairLong(int first, int second) {
        int h0 = first ^ second ^ seed;
        int h2 = Integer.reverse(h0) ^ 0xd9ab963;
        int h1 = 228243811 - (0xd9ab963 ^ h0);
        int round = 4;
        do {
            h2 += h2 + h0 ^ Integer.rotateRight(h0, h2 & 0x1f);
            h0 -= (h0 ^ h1) - (h2 + h2) * 203;
        } while (--round > 0);
        int[] parts = new int[3];
        int t = h0 ^ h1 - h1;
        int u = t + t;
        parts[0] = (u | u) ^ u & 0x301;
        parts[1] = u << (t & 0x1f);
        parts[2] = Integer.rotateLeft(u, first & 0x1f);
        for (int k = 0; k < 3; k++) {
            u += parts[k] + h1;
        }
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding at least 1
        // keeps both operands positive, so Euclid's loop never divides by zero. Example: first 5
        // with (t & 0xff) = 0 gives 6; second 8 with (h1 & 0xff) = 1 gives 10; gcd(6, 10) steps 6,
        // 10 to 10, 6, then 6, 4, then 4, 2, then 2, 0, ending with 2.
        long an = Math.abs((long) first) + (t & 0xff) + 1L;
        long bn = Math.abs((long) second) + (h1 & 0xff) + 1L;
        // Euclid's algorithm
        while (bn != 0) {
            long rem = an % bn;
            an = bn;
            bn = rem;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix flips all 32 high
        // bits of the gcd.
        return an ^ (t ^ Integer.rotateLeft(h1, 4) - u);
    }

    /**
     * Folds up to 32 longs, first to last, each reduced to 32 bits by XORing its halves, and
     * returns the packed long.
     */
    public long mixLongArray(long[] in) {
        int h0 = seed;
        int h1 = 228243690;
        int h2 = Integer.reverse(h0) ^ 0xd9ab8ea;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = in[i];
            int t = (h0 + h1) * 747;
            int u = h0 - (int) (raw ^ raw >>> 32) - (Integer.reverse(h1) ^ t);
            for (int k = 0; k < 4; k++) {
                // The test is re-read on each of the four passes, because the first branch
                // replaces u and the second changes h1.
                if (u - seed > 17) {
                    u = (t + h1) * 57;
                } else {
                    h1 += seed * h1 ^ (t + h1) * 715;
                }
            }
            h0 = (u + seed) * 697 ^ h1 - t;
            h2 = t + h0 - (Integer.highestOneBit(seed) ^ h0);
        }
        // The high half holds the final mix, and the low half holds h1 as an unsigned value.
        return (long) (Integer.rotateLeft(h1, 10) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Six-bin weighted histogram over up to 64 characters read first to last; each character
     * shapes t, u and the branch taken.
     */
    public int[] histogramModSixAlt(String text) {
        int h0 = seed;
        int h1 = 228243805;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab95d;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parses as h2 - (h2 ^ ch); the char is widened to int.
            int t = h2 - (h2 ^ ch);
            int u = t - (t >> (h0 & 0x1f));
            // Signed comparison of u - h1 against the char code.
            if (u - h1 <= ch) {
                u -= h0 * u;
                h0 = Integer.rotateRight(u, ch & 0x1f);
            } else {
                h0 -= ((h0 | h1) ^ h0 & 5) + (h1 >> (seed & 0x1f));
            }
            h1 -= h1 >> (u & 0x1f);
            h2 = u ^ ch * u;
            hist[((Integer.rotateLeft(h1, 25) + h2 ^ h0) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }

        return hist;
    }

    /**
     * Splits the first 64 characters into pieces in their original order, so concatenating the
     * pieces gives that prefix. The characters feed the state, so the cut points depend on the
     * text. Null or empty text gives an empty array.
     */
    public String[] splitArray(String text) {
        int h1 = 228244385;
        int h2 = Integer.reverseBytes(seed) ^ 0xd9abba1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            h1 ^= h1 - h2;
            int t = h2 - (h2 + ch) * 325;
            int u = h1 * ch;
            // Only the low two bits of u select the branch, and the fourth branch alters u itself
            // before h2 is computed.
            int sel = u & 3;
            if (sel == 0) {
                h1 ^= t + ch ^ t * h1;
            } else if (sel == 1) {
                h1 = seed * t;
            } else if (sel == 2) {
                t -= u + u;
            } else {
                u ^= seed + u ^ (Integer.highestOneBit(ch) ^ h1);
            }
            h2 = t + ((t | t) ^ t & 0x35c ^ (Integer.lowestOneBit(u) ^ u));
            cur.append(ch);
            // & 5 tests bits 0 and 2 together: a mix of 10 (binary 1010) has both clear and cuts
            // here, while 4 (binary 100) does not.
            if (((Integer.rotateLeft(h1, 12) + h2 ^ u) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes any characters left after the last cut, so an empty piece is never added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Passing a zero-length array lets toArray allocate one of the right size.
        return parts.toArray(new String[0]);
    }

    /**
     * Computes one mixed value per input, up to 32, and returns them selection-sorted; the while
     * loop does the same scan as the for loop in selectionSortInts.
     */
    public int[] selectionSortUnordered(int[] in, boolean descending) {
        int h0 = seed;
        int h1 = 228244329;
        int h2 = Integer.reverse(h0) ^ 0xd9abb69;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h0 + (h0 - h2 ^ ((h2 | h1) ^ h2 & 0xaf));
            // The low five bits of v give the shift used both for u here and for the rotation of u
            // further down.
            int shift = v & 0x1f;
            int u = h2 + (h1 >>> shift);
            int sel = Integer.rotateRight(u, h1 & 0x1f) & 3;
            if (sel == 0) {
                h1 -= (u | v) ^ u & 0x1d9;
            } else if (sel == 1) {
                t = Integer.rotateRight(h1, t & 0x1f) - (h1 - seed);
            } else if (sel == 2) {
                h1 *= u;
            } else if (sel == 3) {
                t = t & 0x1df ^ (t | t);
            } else {
                h1 -= u - t + t * v;
            }
            int w = t ^ (h1 + u) * 213;
            // Signed comparison; the first branch rebuilds both h1 and h0, while the second
            // changes only h0.
            if ((Integer.lowestOneBit(v) ^ u) <= u) {
                h1 = Integer.rotateRight(u, shift) + (h1 & 0x298 ^ (h1 | h1));
                h0 = ((u | u) ^ u & 0x2d0) + w * u;
            } else {
                h0 = w - (w >> (seed & 0x1f));
            }
            h2 = u + ((h0 >> (h0 & 0x1f)) - (u - h1));
            out[i] = Integer.rotateLeft(h1, 25) + h2 ^ h0;
        }

        // selection sort, largest first when descending
        for (int s = 0; s < n; s++) {
            int best = s;
            int j = s + 1;
            while (j < n) {
                // Strict comparison keeps the first of equal candidates as best.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
                j++;
            }

            int tmp = out[s];
            out[s] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns count packed longs, clamped to 0..64, so a negative count gives an empty list. count
     * is XORed into the starting state, so each count produces its own sequence, not a prefix of a
     * longer one.
     */
    public List<Long> listLongs(int count) {
        int h0 = seed ^ count;
        int h2 = 0xd9abbeb ^ Integer.reverse(h0);
        List<Long> outList = new ArrayList<>();
        // count = 100 gives 64 entries; count = -5 gives 0 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 and supplies the shift amount.
            int r = n - 1 - i;
            int shift = r & 0x1f;
            int t = h2 << shift;
            // Parses as t ^ (t + seed).
            int u = t ^ t + seed;
            h2 ^= u ^ u;
            int sel = seed + h0 & 3;
            if (sel == 0) {
                h0 ^= Integer.lowestOneBit(u) ^ h2 ^ u - h0;
            } else if (sel == 1) {
                h2 += (u | u) ^ u & 7;
            } else if (sel == 2) {
                h2 += (h2 >> shift) ^ (h2 + h0);
            } else if (sel == 3) {
                h0 -= h0 >> (u & 0x1f);
            } else {
                h2 -= (r | h0) ^ h0 & 0x326;
            }
            h0 += (h2 >>> (u & 0x1f)) + (h2 - h2);
            // The high half comes from the mix of u, h2 and h0, and the low half is u taken as
            // unsigned.
            outList.add((long) (Integer.rotateLeft(u, 28) - h2 ^ h0) << 32 ^ u & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Mixes both arguments with seed, takes the gcd of their magnitudes each raised by 1..256, and
     * XORs the gcd with another mix.
     */
    public long mixGcd(int first, int second) {
        int h0 = first ^ second ^ seed;
        int h1 = 228244490;
        int h2 = Integer.reverse(h0) ^ 0xd9abc0a;
        int r = 3;
        // Post-decrement means the body sees r as 2, 1 and then 0 over its three passes.
        while (r-- > 0) {
            h1 -= Integer.rotateRight(h2, h0 & 0x1f) > h0 ? h1 + h2 : (h1 + r) * 69 ^ h0 >> (seed & 0x1f);
        }

        int t = seed + h0;
        int u = h1 + h0 * t;
        int w = h0 - (t ^ u);
        // As in mixPairLong, widening before abs and adding 1..256 keeps both operands positive,
        // so the remainder loop ends and never divides by zero.
        long an = Math.abs((long) first) + (w & 0xff) + 1L;
        long bn = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (bn != 0) {
            long rem = an % bn;
            an = bn;
            bn = rem;
        }

        long gcd = an;
        // Parses as gcd ^ (w ^ (rotateLeft(u, 26) + t)), with the int part sign-extended to long.
        return gcd ^ (w ^ Integer.rotateLeft(u, 26) + t);
    }

    /**
     * Maps each of up to 32 inputs to a mixed output; v enters through t, one selector branch and
     * the h0 update.
     */
    public int[] mixIntArray(int[] in) {
        int h0 = seed;
        int h1 = 228243573;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab875;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (h0 ^ (h1 ^ h2) + (h2 - v)) - Integer.rotateLeft(h1, h1 & 0x1f);
            // Since x ^ (x & m) equals x & ~m, this clears whichever bits of 0x130 are set in h1.
            h1 = h1 & 0x130 ^ (h1 | h1);
            int sel = ((h2 | h2) ^ h2 & 0x3d6) & 3;
            if (sel == 0) {
                h2 ^= (t >>> (seed & 0x1f)) - h1 * h1;
            } else if (sel == 1) {
                t ^= h2 - h2;
            } else if (sel == 2) {
                h2 ^= v;
            } else {
                h1 ^= (h1 ^ h2) + (h1 + h1);
            }
            h2 -= Integer.rotateRight(h1, h2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                h2 += (seed + h1) * 109 + (t - h1);
            }
            // Parses as (t ^ reverseBytes(v)) - ((v + h2) * 133).
            h0 = (t ^ Integer.reverseBytes(v)) - (v + h2) * 133;
            out[i] = Integer.rotateLeft(h1, 13) + h2 ^ h0;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to 32 bits by XORing its halves, and
     * returns a packed long.
     */
    public long foldLongs(long[] in) {
        int h0 = seed;
        int h1 = 228244117;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9aba95;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = in[n - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            h2 -= h0 - seed - (h2 - folded);
            h1 ^= h0 + h0;
            int t = h0 - (seed * h0 + Integer.rotateRight(h0, h2 & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Four rounds; t changes each round, so the rotation of h1 added to h2 varies from
                // round to round.
                t ^= seed + h2 - (Integer.highestOneBit(folded) ^ h2);
                h2 += Integer.rotateLeft(h1, t & 0x1f);
            }
            // Parses as t ^ ((seed ^ t) - rotateLeft(h2, ...)).
            h0 = t ^ (seed ^ t) - Integer.rotateLeft(h2, h2 & 0x1f);
        }
        return (long) (Integer.rotateLeft(h1, 7) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Four-bin weighted histogram over up to 64 characters, read from last to first. Each bin
     * gains 1..4 per character.
     */
    public int[] histogramModFour(String text) {
        int h0 = seed;
        int h1 = 228244328;
        int h2 = Integer.bitCount(h0) ^ 0xd9abb68;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int sel = h2 - h2 & 3;
            if (sel == 0) {
                h1 = (Integer.highestOneBit(h2) ^ h2) - (h0 << (h1 & 0x1f));
            } else if (sel == 1) {
                h2 = h0 - h2 ^ h2 * h0;
            } else if (sel == 2) {
                h0 += (Integer.lowestOneBit(seed) ^ h1) - (h1 >>> (h2 & 0x1f));
            } else if (sel == 3) {
                h2 = Integer.reverse(h1) ^ h0;
            } else {
                h2 ^= (h1 + ch) * 901;
            }

            int t = Integer.bitCount(h0) ^ h2;
            int u = h1 ^ h0;
            h2 ^= t + u;
            int w = h0 + (u + (h0 + ch));
            h1 += ch ^ w;
            // The product may wrap around; the first branch updates both h2 and h0, while the
            // second sets h0 from w alone.
            if (h1 * h1 != w) {
                h2 -= w * h2 - (h1 << (h2 & 0x1f));
                h0 = w + (((seed | h1) ^ h1 & 0x87) + (h1 - h1));
            } else {
                h0 = w - w * w;
            }

            // The sign bit is cleared so the index is 0..3.
            counts[((Integer.rotateLeft(h1, 4) - h2 ^ h0) & 0x7fffffff) % 4] += (h2 & 3) + 1;
        }

        return counts;
    }

    /**
     * Folds a matrix reading each row's first 16 columns right to left, skipping null rows, and
     * returns a packed long.
     */
    public long mixMatrixSum(int[][] m) {
        int h0 = seed;
        int h1 = 228244504;
        int h2 = Integer.reverse(h0) ^ 0xd9abc18;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = h1 + (h1 + h2);
                Integer.reverseBytes(h0);
                for (int k = 0; k < 4; k++) {
                    t -= h2 ^ h2;
                }
                // The rotation distance comes from the element's low five bits, so v = 33 rotates
                // t by 1.
                h2 = Integer.rotateLeft(t, v & 0x1f);
                h1 = (t & 0x32b ^ (v | t)) - (h0 ^ h0);
            }
        }

        // h0 is never reassigned in this method, so it is still seed when it enters this final
        // mix.
        return (long) (Integer.rotateLeft(h1, 18) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, first to last, each reduced to 32 bits by XORing its halves, and
     * returns a packed long.
     */
    public long accumulateLongs(long[] in) {
        int h0 = seed;
        int h1 = 228243646;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab8be;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = in[i];
            int folded = (int) (raw ^ raw >>> 32);
            for (int k = 0; k < 3; k++) {
                h2 ^= (Integer.reverse(seed) ^ h1) + (h0 - h1);
            }

            // The folded value enters only here, multiplied after adding h0.
            h1 ^= (folded + h0) * 343 ^ (Integer.reverseBytes(h2) ^ h1);
            int t = h2 + ((h0 >> (h1 & 0x1f)) - (h0 ^ h0));
            h0 = h0 + seed - (h1 + h1);
            h2 = t - (h0 + h1);
        }

        return (long) (Integer.rotateLeft(h1, 25) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32; mask is XORed with seed to start the
     * state, so the same data under different masks gives different output.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int h0 = mask ^ seed;
        int h1 = 228244290;
        int h2 = Integer.reverse(h0) ^ 0xd9abb42;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in int arithmetic, so (byte) 0xff enters the mix
            // as -1, not 255.
            byte value = data[i];
            int t = h2 ^ Integer.rotateRight(h1, h0 & 0x1f) + Integer.rotateLeft(h0, h2 & 0x1f);
            int u = h0 ^ Integer.rotateLeft(t, seed & 0x1f);
            // The shift distance is u's low five bits when t * t equals u, and seed's low five
            // bits otherwise.
            h1 = u << (t * t == u ? u & 0x1f : seed & 0x1f);
            h2 = (h1 >> (t & 0x1f)) + (h1 - value);
            int w;
            // Signed comparison of a doubled u, which may have wrapped around.
            if (u + u > 25) {
                h1 = h1 + value + u * seed;
                w = u ^ seed * h2;
            } else {
                w = u + ((h1 | u) ^ h1 & 0x2cc ^ (u ^ u));
            }
            int sum = w + h1;
            h0 = w - (sum * 187 ^ sum * 553);
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 16) - h2 ^ h0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed output; v enters through h2 and through the equality
     * test on h2 * seed.
     */
    public int[] scrambleInts(int[] in) {
        int h1 = 228243571;
        int h2 = Integer.reverse(seed) ^ 0xd9ab873;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h2 -= Integer.rotateLeft(h1, v & 0x1f) - (h1 + v) * 577;
            int t = (h1 ^ h1) + (h2 + h2);
            int u;
            if (h2 * seed == v) {
                t ^= seed * h2 + (h2 + h1);
                u = h1 - (t - t);
            } else {
                u = h1 ^ Integer.rotateRight(h1, h1 & 0x1f) - h1 * t;
            }
            Integer.rotateRight(u, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Precedence gives (t | u) ^ (u & 0xe6); u stays fixed across the three passes.
                t = (t | u) ^ u & 0xe6;
            }
            h1 = (u ^ Integer.highestOneBit(h2)) - (t - t);
            out[i] = Integer.rotateLeft(h1, 4) - h2 ^ t;
        }
        return out;
    }

    /**
     * Folds a matrix reading each row's first 16 columns right to left, skipping null rows, into a
     * packed long.
     */
    public long mixMatrixShift(int[][] m) {
        int h0 = seed;
        int h1 = 228243747;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab923;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    h2 -= h1 - h0;
                }
                int t = h2 >> (seed & 0x1f);
                int shift = h0 & 0x1f;
                // Parses as (h0 >> shift) - ((h2 - (t - rotateRight(h1, shift))) << shift); shift
                // is masked to 0..31.
                h2 = (h0 >> shift) - (h2 - (t - Integer.rotateRight(h1, shift)) << shift);
                h1 ^= seed ^ h2;
            }
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Computes one mixed value per input, up to 32, and returns them insertion-sorted; the sort
     * works as in insertionSortInts.
     */
    public int[] insertionSortMixed(int[] in, boolean descending) {
        int h0 = seed;
        int h1 = 228243557;
        int h2 = Integer.reverse(h0) ^ 0xd9ab865;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h2 ^ h2 - h1;
            // Shift binds tighter than ^, so this is (h0 << (v & 0x1f)) ^ ((h0 + h0) * 269).
            h0 = h0 << (v & 0x1f) ^ (h0 + h0) * 269;
            h1 = h1 + (h0 * t - ((v | t) ^ t & 0x2c7)) - (t + t) * 97;
            for (int k = 0; k < 4; k++) {
                int u = Integer.highestOneBit(h1) ^ h0;
                h1 = Integer.rotateLeft(h1, t & 0x1f) + u;
                t += ((h0 | h0) ^ h0 & 0x2f6) - (h1 - seed);
            }
            h2 = t - (t + h0) * 323;
            int round = 4;
            // Post-decrement runs the body four times, with round 3 down to 0 inside it.
            while (round-- > 0) {
                // Signed comparison re-read each pass; the second branch changes h2 but not h1, so
                // once it is taken it keeps being taken.
                if ((h1 ^ seed) < 22) {
                    h0 -= (h2 | h0) ^ h2 & 0x255;
                } else {
                    h2 ^= seed + h2 ^ h2 << (h1 & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(h1, 29) - h2 ^ h0;
        }

        // insertion sort, largest first when descending
        for (int s = 1; s < n; s++) {
            int key = out[s];
            int j = s - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to 32 bits by XORing its halves. Each step
     * sets h1 from t and h0, then h2 as h1 times the folded value.
     */
    public long foldLongsAlt(long[] in) {
        int h0 = seed;
        int h1 = 228244222;
        int h2 = Integer.bitCount(h0) ^ 0xd9abafe;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = in[n - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            int t = h1 - Integer.rotateRight(h2, h2 & 0x1f);
            Integer.highestOneBit(seed);
            Integer.rotateRight(t, folded & 0x1f);
            for (int k = 0; k < 4; k++) {}
            h1 = t + (h0 + h0);
            h2 = h1 * folded;
        }
        // Same packed layout: the mix of h1, h0 and h2 in the high half, and h1 unsigned in the
        // low half.
        return (long) (Integer.rotateLeft(h1, 23) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed into one int through two conditional rounds and a selector on t -
     * first.
     */
    public int mixPair(int first, int second) {
        int h0 = second ^ first ^ seed;
        int h1 = 228243794;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab952;
        int round = 2;
        // Post-decrement gives round 1 and then 0 inside the body, and that value is XORed into h0
        // in the second branch.
        while (round-- > 0) {
            // True when adding h2 lowers h0: either h2 is negative without overflow, or the sum
            // overflows. Example: h0 = Integer.MAX_VALUE and h2 = 1 give Integer.MIN_VALUE, which
            // is less than h0.
            if (h2 + h0 < h0) {
                h1 += Integer.rotateLeft(h1, h1 & 0x1f) ^ (Integer.bitCount(h2) ^ h2);
            } else {
                h0 = (h0 ^ round) + Integer.rotateRight(h2, h2 & 0x1f);
            }
        }
        int t = h1 - ((h1 | seed) ^ h1 & 0x147);
        int sel = t - first & 3;
        int u;
        if (sel != 0) {
            // Selector 1 uses h0 * seed; selectors 2 and 3 use t XORed with a rotation of h0.
            u = sel != 1 ? t ^ Integer.rotateLeft(h0, seed & 0x1f) : h0 * seed;
        } else {
            int shift = h2 & 0x1f;
            u = t + (Integer.rotateRight(h2, shift) + (t >>> shift));
        }
        int w = first + h0 ^ u;
        int z = h2 + seed;
        return Integer.rotateLeft(w, 11) + z ^ h0;
    }

    /**
     * Computes one mixed value per input, up to 32, and returns them selection-sorted as in
     * selectionSortInts.
     */
    public int[] selectionSortMixed(int[] in, boolean descending) {
        int h0 = seed;
        int h1 = 228244479;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9abbff;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h2 + ((h1 | h0) ^ h1 & 0xeb);
            int round = 2;
            do {
                // Rotation by h0's own low bits, then a signed comparison against h0.
                if (Integer.rotateLeft(h0, h0 & 0x1f) < h0) {
                    h1 ^= Integer.rotateRight(t, v & 0x1f);
                } else {
                    h0 -= h1 - t;
                }
            } while (--round > 0);
            h1 = Integer.rotateLeft(t, seed & 0x1f) - (h1 >> (h1 & 0x1f));
            round = 2;
            while (round-- > 0) {
                if (((h0 | h0) ^ h0 & 0x54) <= t) {
                    h0 ^= (seed | t) ^ t & 0x214;
                } else {
                    t = (t + seed) * 877;
                }
            }
            int u = h0 ^ (seed + h1) * 683;
            h0 = u + (t >> (u & 0x1f));
            h2 = t + ((h0 + h0) * 277 + (h1 + h1) * 911);
            out[i] = Integer.rotateLeft(h1, 29) ^ h0 ^ h2;
        }

        // selection sort, largest first when descending
        for (int s = 0; s < n; s++) {
            int best = s;
            for (int j = s + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[s];
            out[s] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to 32 bits by XORing its halves, and
     * returns a packed long.
     */
    public long foldLongsReversedAlt(long[] in) {
        int h0 = seed;
        int h1 = 228244068;
        int h2 = Integer.bitCount(h0) ^ 0xd9aba64;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = in[n - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            int t = h0 - ((h1 + folded) * 895 ^ Integer.rotateRight(h0, h0 & 0x1f));
            if ((Integer.reverseBytes(h2) ^ h1) >= h1) {
                h2 = h1 ^ t;
            } else {
                t += (seed | t) ^ t & 0x83;
            }
            // Low two bits of the wrapping product; 2 and 3 share the last branch.
            int sel = 3 & h2 * h1;
            if (sel == 0) {
                h2 = Integer.rotateLeft(h1, h1 & 0x1f);
                h2 ^= (seed + t) * 405;
            } else if (sel == 1) {
                h2 ^= (t | h2) ^ t & 0x182 ^ Integer.rotateLeft(t, t & 0x1f);
            } else {
                h1 += (seed ^ h2) + (Integer.bitCount(t) ^ h2);
            }
            int u = h1 * seed;
            h0 = (t ^ h2) - (folded + u) * 113;
            h1 = u - (u >>> (u & 0x1f));
        }
        return (long) (Integer.rotateLeft(h1, 3) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Keeps a running XOR of one packed term per input, so out[i] ^ out[i - 1] recovers term i and
     * out[0] is term 0.
     */
    public long[] xorLongSums(int[] in) {
        int h0 = seed;
        int h1 = 228243991;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9aba17;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h1 - (h1 - seed - (Integer.reverseBytes(h0) ^ h0));
            int u = t ^ (h0 - seed ^ t - h0);
            int shift = h2 & 0x1f;
            // The unsigned shift makes the left side non-negative before the signed comparison
            // with 25.
            if (u >>> shift <= 25) {
                h2 -= (u << (seed & 0x1f)) - u * v;
                h0 -= u << (v & 0x1f);
            } else {
                u += (h2 >>> shift) - (seed ^ u);
            }
            h0 -= ((h2 | h2) ^ h2 & 0x109) + (Integer.lowestOneBit(h2) ^ u);
            h2 = u * u ^ seed * h0;
            h1 = u - ((Integer.reverse(u) ^ h2) + (h0 + h0));
            int round = 3;
            do {
                // round is 3, 2 and 1 across the three passes, and the test is re-read on each.
                if (h1 - h0 == round) {
                    h0 -= (h1 >> (seed & 0x1f)) - (h0 >> (h0 & 0x1f));
                } else {
                    h0 = Integer.rotateRight(h1, seed & 0x1f) + (h1 ^ h2);
                }
            } while (--round > 0);
            acc ^= (long) (Integer.rotateLeft(h1, 26) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, with mask XORed into the starting state
     * as in xorBytes.
     */
    public byte[] xorBytesAlt(byte[] data, int mask) {
        int h0 = mask ^ seed;
        int h1 = 228243785;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab949;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            h0 += (h2 ^ value) + (h2 ^ h0);
            int t = h2 ^ (h0 >>> (h1 & 0x1f)) - Integer.rotateRight(h0, h2 & 0x1f);
            // The shift uses the byte's low five bits, so a negative byte such as -1 shifts by 31.
            int sel = h0 << (value & 0x1f) & 3;
            if (sel == 0) {
                h1 += (h1 + h0) * 619 ^ (h0 + t) * 627;
            } else if (sel == 1) {
                h0 -= (h0 >> (h0 & 0x1f)) + (Integer.highestOneBit(h0) ^ h1);
            } else {
                h0 += h1 * t;
            }
            Integer.rotateLeft(h0, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                h0 -= (seed + h1) * 289;
            }
            h2 = t - value + ((h0 | h0) ^ h0 & 0xcc);
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h1, 14) ^ h0 ^ h2);
        }
        return out;
    }

    /**
     * Seven-bin weighted histogram over up to 64 characters read first to last; each bin gains
     * 1..4 per character.
     */
    public int[] histogramModSeven(String text) {
        int h0 = seed;
        int h1 = 228243617;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9ab8a1;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = h2 - (h2 + h0) * 851;
            h1 -= Integer.lowestOneBit(h1) ^ h0;
            int u = t - (t >> (h0 & 0x1f));
            int round = 1;
            // Runs exactly once, with round already 0 inside the body.
            while (round-- > 0) {
                h1 = (Integer.lowestOneBit(u) ^ u) - (seed + u);
                u = u - h0 - (h0 + round);
            }
            for (int k = 0; k < 4; k++) {
                // Compares h1 - k against h0 for each k from 0 to 3; the first branch changes h0,
                // so later passes may choose differently.
                if (h1 - k != h0) {
                    h0 ^= seed ^ h0 ^ ((h0 | h1) ^ h0 & 0x2a0);
                } else {
                    u = (h1 >> (u & 0x1f)) + (h1 ^ h1);
                }
            }
            // The character's low five bits set the rotation, so 'A' (65) rotates u by 1.
            h2 = Integer.rotateLeft(u, ch & 0x1f);
            hist[((Integer.rotateLeft(h1, 14) + h2 ^ h0) & 0x7fffffff) % 7] += (h2 & 3) + 1;
        }

        return hist;
    }

    /**
     * Mixes one int with seed through a four-way selector and four conditional rounds.
     */
    public int mixIntAlt(int v) {
        int h0 = seed ^ v;
        int h1 = 228243702;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab8f6;
        int t = h2 + v;
        int u = h0 ^ t * 583;
        int sel = t * 611 & 3;
        if (sel == 0) {
            // Shift binds tighter than ^, so this is (228243702 >> s) ^ (reverse(v) ^ u).
            h1 = 228243702 >> (seed & 0x1f) ^ (Integer.reverse(v) ^ u);
        } else if (sel == 1) {
            h2 ^= (u + u) * 883;
        } else if (sel == 2) {
            h1 = 228243702 - t;
        } else if (sel == 3) {
            h1 = 228243702 + (228243702 >>> (u & 0x1f));
        } else {
            u -= Integer.reverseBytes(u) ^ h2;
        }

        int w = h2 + seed * u;
        int round = 4;
        do {
            // Compares w shifted left by seed's low five bits with the current round (4 down to
            // 1); u changes in the second branch, while w stays the same.
            if (w << (seed & 0x1f) <= round) {
                h1 ^= (h1 >> (v & 0x1f)) + ((u | u) ^ u & 0x22);
            } else {
                u -= Integer.bitCount(h1) ^ h1;
            }
        } while (--round > 0);
        int z = h1 - ((u ^ h1) - Integer.rotateRight(u, h1 & 0x1f));
        return u ^ Integer.rotateLeft(z, 16) + (z - v);
    }

    /**
     * Hashes at most the first 64 characters with salt XORed into the starting state. Strings that
     * share a 64-character prefix hash the same, and null hashes as the empty string.
     */
    public int hashString(String text, int salt) {
        int h0 = salt ^ seed;
        int h1 = 228243980;
        int h2 = Integer.reverseBytes(h0) ^ 0xd9aba0c;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int round = 2;
            do {
                // Rotated by the character's low five bits, so 'a' (97) and 'A' (65) rotate h2 by
                // 1.
                h2 ^= (h2 + h0) * 805 ^ Integer.rotateRight(h2, ch & 0x1f);
                h1 -= h1 >>> (seed & 0x1f);
            } while (--round > 0);
            int t = (h1 & 0x30e ^ (h1 | h1)) - (h0 ^ ch);
            h0 += ((h0 | h0) ^ h0 & 0x2e9) + (h2 >> (h2 & 0x1f));
            round = 2;
            while (round-- > 0) {
                // The doubled h2 may wrap around before the signed comparison.
                if (h2 + h2 <= h0) {
                    h0 ^= h2 + h0;
                } else {
                    t += t - seed - (seed ^ h0);
                }
            }
            h1 = t + (ch + h0);
            // As x ^ (x & m) equals x & ~m, this clears the 0x139 bits of h2.
            h2 = h2 & 0x139 ^ (h2 | h2);
        }
        return Integer.rotateLeft(h1, 27) + h2 ^ h0;
    }

    /**
     * Maps each of up to 32 inputs to an output through state carried across positions; v enters
     * h1 and t on every element.
     */
    public int[] transformIntsShifted(int[] in) {
        int h0 = seed;
        int h1 = 228243761;
        int h2 = Integer.bitCount(h0) ^ 0xd9ab931;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Arithmetic shift of h1 by h2's low five bits, compared with 4; the second branch
            // sets h0 to seed.
            if (h1 >> (h2 & 0x1f) != 4) {
                h1 = h1 ^ (h0 ^ v) + Integer.rotateRight(h2, h0 & 0x1f) ^ h0 * v;
            } else {
                h0 ^= seed ^ h0;
            }
            int t = h1 - (h2 + v) * 825;
            h2 += (h2 + t) * 163;
            h1 = t - ((v | t) ^ t & 0x18);
            out[i] = Integer.rotateLeft(h1, 27) - h2 ^ h0;
        }
        return out;
    }
}
