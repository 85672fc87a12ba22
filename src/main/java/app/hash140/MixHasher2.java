/*
 * Deterministic integer mixing routines that each start from fixed constants and the seed field
 * and fold a bounded part of their input through local running values. The outputs take several
 * forms: string chunks, weighted character histograms, token count maps, bucketed lists,
 * transformed and sorted int arrays, folded longs, byte arrays and GCD-based longs. Inputs are
 * capped before mixing: 64 characters, 32 array elements, 16 by 16 matrix cells, or 64 generated
 * values. Methods share only seed, which none of them assigns, so calls do not depend on one
 * another or on their order. Changing seed changes every later result. Null inputs are treated as
 * empty.
 */
package app.hash140;

import app.hash15.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Public and non-final, so callers may change it between calls. Every method reads it again
     * inside its loops, not only at entry, so a change takes effect on the next call.
     */
    public int seed = 210328;

    public final long salt = 871390988L;

    /**
     * Cuts the first 64 characters into consecutive pieces, with a split decided after each
     * appended character. Concatenating the returned strings in order gives back exactly those
     * characters. No piece is ever empty, because a piece is only closed right after a character
     * was appended. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int h = 871391532;
        int k = Integer.bitCount(state) ^ 0x33f0612c;
        if (input == null) input = "";
        // Characters past index 63 are ignored entirely. For example, a 100-character string is
        // split only over its first 64 characters.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            h ^= seed * state ^ (Integer.bitCount(k) ^ h);
            int t = state ^ (Integer.rotateLeft(h, state & 0x1f) ^ state * h);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes shifts k by the low five bits of the h from the pass
                // before, so the passes chain rather than repeat one value.
                h = k << (h & 0x1f);
            }
            state = t - (seed + t);
            cur.append(c);
            // close the current chunk whenever the low bits of the mix are zero
            if (((Integer.rotateLeft(h, 30) - k ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the text after the last split point, which would otherwise be lost. The length
        // check stops an empty string being added when the last character already closed a piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens, keyed by the trimmed token (null becomes "") plus a hex suffix taken
     * from the running mix. The same token can land under different keys at different positions.
     * Different tokens can share a key: "a1" with suffix "f" and "a" with suffix "1f" both give
     * "a1f". The LinkedHashMap keeps keys in first-seen order, and a null array gives an empty
     * map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h = 871391657;
        int k = Integer.reverseBytes(state) ^ 0x33f061a9;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Only the token's hashCode enters the mix. The text itself is used solely to build
            // the key.
            int token = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            int t = h + (state - h);
            int u = state + (((k | t) ^ k & 0x2fc) - (t ^ t));
            int v = (u | token) ^ u & 0x3cf;
            h = t + (v + (k >>> (seed & 0x1f)));
            k -= (u + k) * 467 - (h << (k & 0x1f));
            // This is a signed comparison, so any negative result also takes the first branch.
            if ((Integer.bitCount(seed) ^ h) <= 11) {
                state = (k + token) * 941 - (u ^ k);
                h = Integer.rotateLeft(h, k & 0x1f);
            } else {
                state = (h << (u & 0x1f)) - ((k | k) ^ k & 0x2ca);
            }
            for (int j = 2; j > 0; j--) {
                if (h * state > k) {
                    state += (h ^ token) - (h + k);
                } else {
                    h ^= k >> (seed & 0x1f);
                }
            }
            // The mask keeps 0 to 31, so the suffix is one or two hex digits, "0" through "1f".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + k ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // A key not yet present maps to null and starts at 1. Otherwise the stored count grows
            // by one.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long. The elements are visited in reverse within the capped
     * range: with 40 values, values[31] is read first and values[0] last. A null or empty array
     * returns a value built only from the starting constants and seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = 871391426;
        int k = Integer.reverse(state) ^ 0x33f060c2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Xors the high and low halves of the long into one int. For example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = k + ((k | state) ^ k & 0x11d);
            int u = h - (t + state + state * t);
            // u is shifted arithmetically by its own low five bits before the comparison, so the
            // branch depends on both u's sign and its bit pattern.
            if (u >> (u & 0x1f) == folded) {
                h = u + ((Integer.lowestOneBit(state) ^ state) - ((folded | t) ^ t & 0x3cf));
                t ^= h - state + (state << (state & 0x1f));
            } else {
                h = u + (seed + u);
            }
            k = t ^ state << (t & 0x1f);
        }
        // Packs two ints into the result: the high half comes from the combined value and the low
        // half is h. The 0xffffffffL mask stops a negative h from sign-extending into the high 32
        // bits and overwriting them through the xor.
        return (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a 12-bucket histogram over the first 64 characters. Each character adds a weight from
     * 1 to 4, taken from k, to one bucket. The bucket totals therefore sum to the total weight,
     * not to the character count. Null input yields all zeros.
     */
    public int[] charHistogram12(String input) {
        int state = seed;
        int h = 871391211;
        int k = Integer.reverse(state) ^ 0x33f05feb;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            if (state + k != h) {
                state += k * h;
                // The character enters the running values only here, when the first branch is
                // taken.
                k = c * h;
            } else {
                k += seed + k - (Integer.highestOneBit(state) ^ k);
            }
            int t = state ^ h * h;
            h += t + (t + k) * 909;
            for (int j = 2; j > 0; j--) {
                h ^= (Integer.reverseBytes(j) ^ h) + (h << (h & 0x1f));
            }
            state = Integer.bitCount(seed) ^ k;
            // Clearing the sign bit before % 12 keeps the index in 0..11. Without the mask, a mix
            // of -5 would give -5 % 12 = -5, which is not a valid index.
            hist[((Integer.rotateLeft(h, 16) + k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes two ints into one. x treats a and b symmetrically, but t, v and w also use a on its
     * own. Swapping the arguments can therefore change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = 871391911;
        int k = Integer.bitCount(x) ^ 0x33f062a7;
        int t = x - (-1457239823 + (871391911 >>> (a & 0x1f)));
        int v = 0x33f062a7 | a;
        int w = (k - ((x | k) ^ x & 0x219) ^ 871391911 * x) - ((v ^ 0xa1) - (v ^ 0x2a1));
        for (int j = 3; j > 0; j--) {
            // True only when t + j overflows, which happens when t lies within j of
            // Integer.MAX_VALUE. For example, t = MAX_VALUE - 1 with j = 3 wraps to a negative
            // number. In every other case, h is multiplied by t.
            if (t + j < t) {
                t += h * h + ((w | a) ^ w & 0x36b);
            } else {
                h *= t;
            }
        }
        // Three rounds in which each new t depends on h, w and the previous t. The shift amounts
        // come from the low five bits of h and w.
        for (int r = 0; r < 3; r++) {
            int z = t - ((h >> (w & 0x1f)) - seed * h);
            t = z + ((z << (h & 0x1f)) + (w - z));
        }
        return Integer.rotateLeft(h, 20) - w ^ t + (h + t) * 917;
    }

    /**
     * Five-bucket histogram over the first 64 characters. k is never reassigned inside the loop,
     * so the shift and the added weight (k & 3) + 1 stay the same for every character. Each call's
     * totals therefore sum to that weight times the number of characters read.
     */
    public int[] charHistogram5(String input) {
        int state = seed;
        int h = 871391753;
        int k = Integer.reverseBytes(state) ^ 0x33f06209;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int shift = k & 0x1f;
            h ^= Integer.rotateLeft(state, shift) + (Integer.highestOneBit(k) ^ h);
            state = (state ^ ((k | state) ^ k & 0x168)) + (h << shift);
            // Subtraction binds tighter than &, so the switch value is (h - seed) & 3. Values 2
            // and 3 both take the default branch.
            switch (h - seed & 3) {
                case 0:
                    h ^= h ^ h;
                    break;
                case 1:
                    state -= Integer.rotateRight(k, h & 0x1f);
                    break;
                default:
                    // Apart from the bucket choice, this default branch is the only place the
                    // character code enters the mix.
                    state += Integer.rotateLeft(k, seed & 0x1f) - (h - c);
                    break;
            }
            hist[((Integer.rotateLeft(h, 11) - k ^ state) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, walking every row from its last capped cell to
     * its first. Ragged rows are accepted. A null row is skipped without touching h, k or state,
     * so it hashes the same as an empty row.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = 871391711;
        int k = Integer.reverse(state) ^ 0x33f061df;
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < limit; r++) {
            if (matrix[r] == null) continue;
            int rowLimit = Math.min(matrix[r].length, 16);
            for (int c = 0; c < rowLimit; c++) {
                // Reads the row backwards within the capped width. With a 20-cell row, cell 15 is
                // read first and cell 0 last.
                int v = matrix[r][rowLimit - 1 - c];
                int t = state + (Integer.rotateLeft(h, state & 0x1f) - (state + state) * 595);
                h ^= h - h;
                for (int i = 0; i < 2; i++) {
                    h = (h | k) ^ k & 0x212;
                }
                k ^= Integer.rotateLeft(k, t & 0x1f) - h * k;
                // This equality path changes h and state differently from the usual step. The cell
                // value v affects the result only through this comparison.
                if (t - v == k) {
                    h += h - seed;
                    state = (t << (k & 0x1f)) + ((seed | h) ^ h & 0x3a1);
                } else {
                    state = t - (seed + t) * 721;
                }
            }
        }
        // Same packing as in the other long-returning methods: mixed value in the high half, h
        // masked to 32 bits in the low half.
        return (long) (Integer.rotateLeft(h, 3) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input, for at most 32 inputs. h, k and state carry over between
     * elements, so out[i] depends on every earlier element as well as values[i]. A null input
     * gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = 871391430;
        int k = Integer.bitCount(state) ^ 0x33f060c6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            for (int j = 0; j < 4; j++) {
                h ^= k - k;
            }
            int t = k - ((h << shift) - (k - h));
            h -= t - state + (state - v);
            for (int j = 2; j > 0; j--) {
                // A signed comparison that is evaluated twice. state can change on the first pass,
                // so the second pass may take the other branch.
                if (seed + t < h) {
                    state += h ^ v;
                } else {
                    t += (t ^ h) - (t >> (t & 0x1f));
                }
            }
            k = t ^ (t ^ v) + (v ^ state);
            out[i] = Integer.rotateLeft(h, 26) + k ^ state;
        }
        return out;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed int, then sorts those mixed ints. The input
     * values themselves are not returned. Ascending order uses signed comparison, so negative
     * results come first.
     */
    public int[] sortTransformed(int[] values, boolean descending) {
        int state = seed;
        int h = 871391426;
        int k = Integer.reverse(state) ^ 0x33f060c2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] temp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ state + k;
            for (int j = 0; j < 2; j++) {
                if (seed * t < t) {
                    k -= Integer.rotateRight(k, t & 0x1f) ^ (seed ^ t);
                } else {
                    t ^= k >>> (h & 0x1f);
                }
            }
            int u = h ^ (Integer.reverseBytes(v) ^ h ^ Integer.rotateRight(k, t & 0x1f));
            for (int j = 3; j > 0; j--) {
                // The product can overflow, so the test is on the wrapped signed value, not on the
                // mathematical product.
                if ((t + u) * 329 > 21) {
                    k += (t + t) * 809 - (seed + k);
                } else {
                    u -= Integer.bitCount(u) ^ u;
                }
            }
            h = u * v;
            state = (t >>> (k & 0x1f)) + (k - h);
            k = state + state;
            temp[i] = Integer.rotateLeft(h, 26) - k ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = temp[i];
            int j = i - 1;
            // The strict comparison never moves an element past an equal one, so the sort is
            // stable. For example, [3, -1, 3] ascending becomes [-1, 3, 3] with the two 3s in
            // their original order.
            while (j >= 0 && (descending ? temp[j] < key : temp[j] > key)) {
                temp[j + 1] = temp[j];
                j--;
            }
            temp[j + 1] = key;
        }
        return temp;
    }

    /**
     * Passes x through a freshly created Mixer and then mixes only that result with seed. After
     * the first line x is not used again, so two inputs that mixValue maps to the same int give
     * the same output.
     */
    public int scrambleInt(int x) {
        int mixed = new Mixer().mixValue(x);
        int h = seed ^ mixed;
        int k = Integer.reverseBytes(h) ^ 0x33f06076;
        // Depends only on literals, so base is the same on every call. The branch below compares a
        // rotation of h against it as signed ints.
        int base = 871391350 + Integer.rotateLeft(871391350, 22);
        int m;
        if (Integer.rotateRight(h, mixed & 0x1f) > base) {
            int v = Integer.bitCount(seed) ^ k;
            m = v ^ ((seed | v) ^ v & 0x3d1) + (v + k) * 839;
        } else {
            m = base - base * k;
        }
        int u = h ^ (Integer.reverse(seed) ^ k ^ k - k);
        int w = u ^ Integer.highestOneBit(u) ^ u + u;
        return Integer.rotateLeft(m, 17) + k ^ w;
    }


    /**
     * Copies the map into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key text + hex suffix, and each value becomes its String.valueOf text, so a
     * null key or value turns into "null". A null map returns an empty map, and a null prefix
     * counts as "". If two built keys are equal, the later value replaces the earlier one but the
     * key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 871391477;
        int k = Integer.bitCount(state) ^ 0x33f060f5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key2 = String.valueOf(e.getKey());
            int hash = key2.hashCode();
            int t = (state + h) * 695;
            for (int j = 3; j > 0; j--) {
                if ((t + t) * 643 > 28) {
                    t ^= h * hash ^ h + k;
                } else {
                    t -= h * h ^ ((t | h) ^ t & 0x218);
                }
            }
            for (int j = 0; j < 2; j++) {
                if (h - k == k) {
                    Integer.reverseBytes(k);
                }
            }
            state = k * k - (k ^ k);
            h ^= (k << (h & 0x1f)) + Integer.rotateLeft(k, k & 0x1f);
            k += state ^ k;
            // The suffix is the hex form of an unmasked int, from one to eight digits. Negative
            // values print as two's complement, so -1 gives "ffffffff". The suffix comes from h, k
            // and state, which advance once per entry.
            out.put(p + key2 + Integer.toHexString(Integer.rotateLeft(h, 9) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Ten-bucket histogram over the first 64 characters. Each character adds (h & 3) + 1 to the
     * bucket chosen from t, h and state. Null input yields ten zeros.
     */
    public int[] charHistogram10(String input) {
        int state = seed;
        int h = 0x33f06227 ^ Integer.reverse(state);
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // Compares state - h with the character's code unit. Only when they are equal does the
            // character feed into h through this branch.
            if (state - h == c) {
                h = (c + h) * 5 + Integer.rotateRight(state, h & 0x1f) - ((state | state) ^ state & 0xa4);
            } else {
                Integer.rotateRight(state, c & 0x1f);
            }
            int t = state * h + (state + h);
            state += t ^ h;
            h -= Integer.highestOneBit(h) ^ h ^ ((h | h) ^ h & 0x3ba);
            switch ((Integer.lowestOneBit(h) ^ h) & 3) {
                case 0:
                    h = ((state | t) ^ state & 0x179) + (h ^ state);
                    break;
                case 1:
                    state += seed ^ t;
                    break;
                default:
                    h -= (h | h) ^ h & 0x54;
                    break;
            }
            // Masking before % 10 keeps the index in 0..9 even when the mixed value is negative.
            hist[((Integer.rotateLeft(t, 31) + h ^ state) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Sorts up to 32 values into 7 buckets. The result is a TreeMap, so keys iterate in ascending
     * order. Only buckets that received a value appear. Each list entry is v ^ k, using the k of
     * that step, so the original v can be recovered only by replaying the same mix.
     */
    public Map<Integer, List<Integer>> groupByBucket7(int[] values) {
        int state = seed;
        int h = 871391007;
        int k = Integer.reverseBytes(state) ^ 0x33f05f1f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k - seed ^ k - v;
            // The post-decrement test lets the body run exactly once, with left equal to 0 inside
            // it.
            for (int left = 1; left-- > 0; ) {
                int mix = state + v + t * state;
                t = mix - ((Integer.reverseBytes(left) ^ mix) + Integer.rotateRight(state, mix & 0x1f));
            }
            int u = t ^ (h ^ seed);
            int rot = Integer.rotateRight(h, seed & 0x1f);
            int w = u - (rot + u * seed);
            k = w ^ (Integer.reverse(state) ^ state ^ seed + w);
            // state cancels in the xor, so state becomes the byte-reversed v before the switch.
            state ^= Integer.reverseBytes(v) ^ state;
            // Multiplication binds tighter than &, so the switch value is ((state + v) * 513) & 3,
            // always in 0..3.
            switch ((state + v) * 513 & 3) {
                case 0:
                    h += Integer.rotateRight(state, k & 0x1f) ^ Integer.rotateRight(k, h & 0x1f);
                    break;
                case 1:
                    state ^= (Integer.reverse(state) ^ k) + (h + v) * 877;
                    break;
                case 2:
                    k ^= state >> (seed & 0x1f) ^ state >>> (h & 0x1f);
                    break;
                case 3:
                    state ^= h * h ^ (h + state) * 981;
                    break;
                default:
                    k -= h - seed;
                    break;
            }
            // Index 0..6. The sign bit is cleared first so that % 7 cannot be negative.
            int bucket = ((Integer.rotateLeft(h, 29) - k ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Six-bucket grouping of up to 32 values, stored as v ^ k. A LinkedHashMap keeps buckets in
     * the order each was first used, not in numeric order.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
        int state = seed;
        int h = 871391585;
        int k = Integer.reverse(state) ^ 0x33f06161;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k ^ (state + v) * 763;
            switch (Integer.rotateLeft(h, state & 0x1f) & 3) {
                case 0:
                    t += seed * state;
                    break;
                case 1:
                    t = h ^ h;
                    break;
                case 2:
                    h -= Integer.bitCount(t) ^ t;
                    break;
                case 3:
                    state ^= t + state + (Integer.bitCount(seed) ^ h);
                    break;
                default:
                    state -= state >>> (t & 0x1f) ^ state >> (v & 0x1f);
                    break;
            }
            int u = (Integer.bitCount(h) ^ h) - (t ^ h);
            state -= state - seed;
            k = u - (h + u + (h + v)) - (state >>> (state & 0x1f));
            // Bucket key in 0..5, taken from h, state and the k just computed for this element.
            int key2 = ((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(key2);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key2, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, for at most 32. Each output byte is the low 8 bits of a
     * mixed int. The input byte b enters only in case 1 of the switch. For switch values 2 and 3,
     * h is left as it is for that step.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int t = x ^ seed;
        int h = 871391392;
        int k = Integer.bitCount(t) ^ 0x33f060a0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int u = t + seed * h;
            int w = u + ((k + k) * 719 - (u + h));
            switch (k * h & 3) {
                case 0:
                    h = w - h ^ h;
                    break;
                case 1:
                    h -= (k + w) * 941 + (w - b);
                    break;
            }
            // t is replaced by w squared and k by twice that. Earlier t and k therefore reach
            // later steps only through w.
            t = w * w;
            k = t + t;
            out[i] = (byte) (Integer.rotateLeft(h, 29) + k ^ t);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose running mix equals x, or -1 if none does.
     * The match is against the mix, not against values[i]. Because idx is overwritten on every
     * match, a later match replaces an earlier one, and the loop never stops early.
     */
    public int indexOfMatch(int[] values, int x) {
        int t = seed ^ x;
        int h = 871391753;
        int k = Integer.bitCount(t) ^ 0x33f06209;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 2; j > 0; --j) {
                k += (h + v) * 815;
                h ^= h * k - (k + h) * 787;
            }
            t = ((k | k) ^ k & 0x309) - (t ^ h);
            h -= Integer.highestOneBit(t) ^ k;
            k ^= t - h;
            // Subtraction binds tighter than xor, so the tested value is (rotateLeft(h, 30) - k) ^
            // t.
            if ((Integer.rotateLeft(h, 30) - k ^ t) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by an offset of 1 to 256
     * taken from w and h, then xors the result with further mixed bits. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE from staying negative: it becomes 2147483648.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int h = 871391636;
        int k = (Integer.reverse(t) ^ 0x33f06194) - ((Integer.reverseBytes(t) ^ t) - ((t | 0x33f06194) ^ t & 0x302));
        switch (Integer.rotateLeft(t, a & 0x1f) & 3) {
            case 0:
                k += Integer.reverseBytes(t) ^ t ^ ((k | a) ^ k & 0x21);
                break;
            case 1:
                k ^= 871391636 + t;
                break;
            case 2:
                h = 871391636 * t + k * t;
                break;
            case 3:
                h = 871391636 - (seed + 871391636) * 165;
                break;
            default:
                k = t >> 20;
                break;
        }
        int u = t + k * a;
        int w = u ^ (k + u) * 877;
        int z = k ^ w + seed;
        int r = z - (z - seed ^ z - a);
        // Both operands are at least 1, so d never starts at zero and the loop ends. For example,
        // a = 4 with w & 0xff = 0 gives m = 5, and b = 6 with h & 0xff = 2 gives d = 9.
        long m = Math.abs((long) a) + (w & 0xff) + 1L;
        long d = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (d != 0L) {
            // Tracing m = 5, d = 9: the pairs go (9, 5), (5, 4), (4, 1), (1, 0), so m ends as 1.
            long temp = m % d;
            m = d;
            d = temp;
        }
        // The int on the right is sign-extended when xored into the long. A negative mix therefore
        // sets all of the high 32 bits.
        return m ^ (w ^ Integer.rotateLeft(h, 1) + r);
    }

    /**
     * Same contract as indexOfMatch, with its own mixing: the last index among the first 32 whose
     * mix equals x, or -1 if none does.
     */
    public int findMatchIndex(int[] values, int x) {
        int t = seed ^ x;
        int h = 871391291;
        int k = Integer.reverse(t) ^ 0x33f0603b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low two bits of t * h pick the branch. Values 2 and 3 share the default
            // case.
            switch (t * h & 3) {
                case 0:
                    t -= k + t ^ (h + h) * 3;
                    break;
                case 1:
                    k += t;
                    break;
                default:
                    k -= Integer.bitCount(t) ^ t ^ h - k;
                    break;
            }
            int u = h ^ (t + seed) * 619;
            h = u - ((seed | k) ^ k & 0x30c ^ (Integer.reverseBytes(u) ^ t));
            for (int j = 4; j > 0; j--) {
                h -= Integer.rotateRight(k, t & 0x1f);
                t += k - k + (Integer.reverseBytes(j) ^ k);
            }
            k += k - seed + (seed + k);
            if ((Integer.rotateLeft(h, 26) - k ^ t) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 strings, keyed by trimmed text (null becomes "") plus a suffix from "0" to
     * "1f". The same text can appear under several keys, and insertion order of first sight is
     * kept.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x33f062ab;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            state = (state | 0x33f062ab) ^ 0x222;
            int t = h - (Integer.rotateRight(871391915, seed & 0x1f) - (state - state)) + (hash + state) * 865;
            if ((Integer.reverse(t) ^ t) <= state) {
                h = t - (Integer.lowestOneBit(state) ^ state);
            } else {
                h = t + (t ^ state);
            }
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(871391915, 3) + h ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor: a numerator from 1 to 128 divided by
     * |k| + 1, which is at least 1. Since the factor is positive, signs are kept, zero stays zero,
     * NaN stays NaN and infinities stay infinite. Converting k to double before Math.abs avoids
     * the negative result that int abs gives for Integer.MIN_VALUE.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 871391301;
        int k = Integer.bitCount(state) ^ 0x33f06045;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign and
            // exponent do not enter the mix. For example, 1.0 and 2.0 both have low bits 0 and
            // feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state * h;
            switch (t & 3) {
                case 0:
                    h ^= t ^ state - bits;
                    break;
                case 1:
                    k = k * state + (state >> (seed & 0x1f));
                    break;
                case 2:
                    h += state * state + (h - h);
                    break;
                default:
                    k ^= Integer.rotateRight(k, h & 0x1f) + (state - bits);
                    break;
            }
            state = (state ^ bits + h - (state + h)) + k;
            k += (h ^ k) + ((h | k) ^ h & 0x2c4);
            h += state * state;
            out[i] = values[i] * (((Integer.rotateLeft(h, 25) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into ints and returns them sorted by a stable insertion sort. The
     * inputs are not returned, only their mixed replacements. Ascending order is by signed value,
     * and descending flips the comparison.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int h = 871391667;
        int k = Integer.reverse(state) ^ 0x33f061b3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] temp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k - (h + state) * 505;
            for (int j = 0; j < 3; j++) {
                h ^= (h | state) ^ h & 0x3d2;
                state ^= h;
            }
            int u = t ^ (state ^ state);
            h = (u + u) * 917;
            k = u + (state + seed);
            for (int j = 0; j < 2; j++) {
                state = k * k;
                h -= (seed | k) ^ k & 0x346;
            }
            temp[i] = Integer.rotateLeft(h, 20) - k ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = temp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? temp[j] < key : temp[j] > key)) {
                temp[j + 1] = temp[j];
                j--;
            }
            temp[j + 1] = key;
        }
        return temp;
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a two-digit-at-most hex suffix, in first-seen
     * order. Only the token's hashCode reaches the mix, through u.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x33f05fdd;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = tokens[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h - (state >> (h & 0x1f));
            for (int j = 0; j < 2; j++) {
                t += ((state | t) ^ t & 0x15a) - (t - seed);
                state = t << (seed & 0x1f) ^ Integer.rotateRight(871391197, t & 0x1f);
            }
            int u = t - ((hash | state) ^ state & 0x173);
            h = u - (u ^ 0x33f05fdd);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(871391197, 21) ^ state ^ h) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Mixes up to 32 inputs, then orders them with selection sort. Each pass picks the first of
     * any equal extremes because the comparison is strict. The swap runs even when best equals i,
     * which leaves the array unchanged.
     */
    public int[] selectionSortTransformed(int[] values, boolean descending) {
        int state = seed;
        int h = 871391116;
        int k = Integer.reverseBytes(state) ^ 0x33f05f8c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 4; j > 0; j--) {
                // A signed, possibly overflowing product chooses between the two updates on each
                // of the four passes.
                state += (state + j) * 323 <= 17 ? state + state - (state >>> (k & 0x1f)) : state - h ^ h * j;
            }
            int t = state + ((seed | state) ^ state & 0x3b6 ^ ((state | k) ^ state & 0x1d9));
            for (int j = 0; j < 2; j++) {
                h = ((k | t) ^ k & 0xf7) - k * v;
                t ^= (seed + k) * 895 ^ h - t;
            }
            state = Integer.rotateRight(t, k & 0x1f) + (h + v) * 763;
            int u = h ^ (seed + state) * 839;
            h = u + (v ^ u);
            out[i] = Integer.rotateLeft(h, 4) - k ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, with state carried from one element to the
     * next. A null input gives an empty array.
     */
    public int[] transformInts2(int[] values) {
        int state = seed;
        int h = 871391084;
        int k = Integer.reverse(state) ^ 0x33f05f6c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 4;
            int twice;
            // The do-while runs its body four times, for j = 4, 3, 2 and 1. twice keeps the value
            // from the last pass and is reused when h is rebuilt below.
            do {
                twice = state + state;
                k += h + h + twice;
                h += (seed | h) ^ h & 0x30e ^ twice * 557;
            } while (--j > 0);
            int t = (h ^ (state ^ k)) + ((v + k) * 295 + Integer.rotateRight(state, state & 0x1f));
            int u = t - ((t + t) * 623 ^ Integer.rotateRight(t, k & 0x1f));
            h = u + (state >>> (u & 0x1f) ^ twice);
            state += ((k | state) ^ k & 0x29a) - (seed + k);
            out[i] = Integer.rotateLeft(h, 7) - k ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, reading them in reverse within the cap as foldLongs does. Each value
     * enters the mix only through the highest set bit of its folded int x. The result packs a
     * mixed high half with h in the low half.
     */
    public long foldLongs2(long[] values) {
        int state = seed;
        int h = 871391968;
        int k = Integer.reverse(state) ^ 0x33f062e0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds a long into 32 bits by xoring its halves. The parentheses make the shift
            // happen before the xor.
            int x = (int) (v ^ (v >>> 32));
            int t;
            switch (seed * k & 3) {
                case 0:
                    t = state ^ (state + h);
                    break;
                case 1:
                    t = state - (h ^ h);
                    break;
                case 2:
                    t = state ^ ((Integer.highestOneBit(x) ^ state) - (state - h));
                    break;
                case 3:
                    t = state + ((state ^ k) - (h >>> (state & 0x1f)));
                    break;
                default:
                    t = state - (k + k) * 381;
                    break;
            }
            h = (Integer.highestOneBit(x) ^ k) + (h ^ Integer.highestOneBit(seed));
            int u = (h << (t & 0x1f)) - (t << (h & 0x1f));
            int w = k - (u + h ^ k + u);
            state = u - ((seed + u) * 825 + (w ^ h));
            k = w ^ h >>> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                int shift = h & 0x1f;
                k = seed + state - (state >>> shift);
                h = k - k + (k >>> shift);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Twelve-bucket histogram over the first 64 characters. Each character adds (k & 3) + 1 to the
     * bucket chosen by the mix of h, k and state.
     */
    public int[] bucketCodeUnits(String input) {
        int state = seed;
        int h = 871391002;
        int k = Integer.bitCount(state) ^ 0x33f05f1a;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // state cancels, so t is just the byte-reversed code unit. For example, 'A' (0x41)
            // becomes 0x41000000.
            int t = state ^ (Integer.reverseBytes(c) ^ state);
            int u;
            if ((k ^ seed) >= t) {
                u = k ^ (Integer.reverse(k) ^ k);
                h += (u | t) ^ u & 0x180;
            } else {
                u = k + seed ^ c * t;
            }
            int twice = t + t;
            k = u - (twice - (h + seed) * 289);
            state = t ^ (k - k ^ (seed + k) * 895);
            h += h - k + h * k;
            hist[((Integer.rotateLeft(h, 11) - k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes two ints with three rounds in which x and h update each other. The round index i is
     * folded into h on each pass, so the rounds are not identical.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0x33f061ee;
        int h = (0x33f061ee ^ a) + ((k ^ x) + ((seed | x) ^ x & 0x255));
        for (int i = 0; i < 3; i++) {
            x -= (h + a) * 525;
            h ^= x + i;
        }
        // The inner rotation amount comes from seed, and the outer rotation is fixed at 25. k,
        // taken from the reversed starting x, is added before the final xor.
        return Integer.rotateLeft(h + Integer.rotateLeft(x, seed & 0x1f), 25) + k ^ x;
    }

    /**
     * Computes the GCD of |a| and |b|, each raised by 1 to 256 taken from u and h, then mixes that
     * in. Because both operands are at least 1, the loop always ends and m is at least 1.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 871391364;
        int k = Integer.bitCount(x) ^ 0x33f06084;
        // A signed, possibly overflowing product. When it falls below k, both h and x are reseeded
        // before t is derived.
        if ((x + x) * 149 < k) {
            h = 871391364 + (Integer.rotateRight(x, x & 0x1f) - (x - k));
            x = (x + a) * 793;
        }
        int t = (x + a) * 633;
        int u = h - h ^ (Integer.lowestOneBit(h) ^ h);
        int w = t + (t >> (u & 0x1f));
        long m = Math.abs((long) a) + (u & 0xff) + 1L;
        long d = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (d != 0L) {
            long temp = m % d;
            m = d;
            d = temp;
        }
        return m ^ (u ^ Integer.rotateLeft(h, 11) + w);
    }

    /**
     * Builds up to 32 mixed ints from the inputs and returns them sorted by stable insertion sort.
     * The comparison is signed, and the flag reverses it.
     */
    public int[] insertionSortCopy(int[] values, boolean descending) {
        int state = seed;
        int h = 871391512;
        int k = Integer.bitCount(state) ^ 0x33f06118;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] temp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r;
            if (state - h >= k) {
                r = state - (k >> (h & 0x1f));
                h -= seed + r;
            } else {
                r = state ^ Integer.rotateRight(k, v & 0x1f);
            }
            int u = k - (h + r);
            state = r ^ (r ^ r);
            int w = u + ((Integer.highestOneBit(seed) ^ u) - (h + state));
            k = w + (h >>> (seed & 0x1f) ^ w + seed);
            h *= k;
            temp[i] = Integer.rotateLeft(h, 1) + k ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = temp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? temp[j] < key : temp[j] > key)) {
                temp[j + 1] = temp[j];
                j--;
            }
            temp[j + 1] = key;
        }
        return temp;
    }

    /**
     * One mixed int per input, for at most 32. state grows by state ^ v each step, and k is then
     * state with its highest set bit cleared.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int h = 871391289;
        int k = Integer.reverse(state) ^ 0x33f06039;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k - (state + v);
            for (int j = 0; j < 3; j++) {
                // Clearing the highest set bit of a negative state gives a non-negative number, so
                // a negative state always takes the first branch.
                if ((Integer.highestOneBit(state) ^ state) >= state) {
                    h ^= state - h ^ state * v;
                } else {
                    t += (seed + h) * 705;
                }
            }
            int u = h - (Integer.reverse(v) ^ state);
            state += state ^ v;
            h = u + (t ^ Integer.lowestOneBit(v) ^ t + u);
            k = Integer.highestOneBit(state) ^ state;
            out[i] = Integer.rotateLeft(h, 2) - k ^ state;
        }
        return out;
    }

    /**
     * Produces one int per input position, for at most 32 elements. Each output is derived from h,
     * a and k as they stand after that position's update.
     */
    public int[] rotateInts(int[] values) {
        int h = 871391903;
        int k = Integer.reverseBytes(seed) ^ 0x33f0629f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = k & 0x1f;
            int a = k >> shift;
            int t = h ^ h << shift;
            int u = k + (t >>> shift);
            if (t >> (a & 0x1f) < t) {
                int w = t + (u - t);
                h = w ^ w - seed + (a - w);
            } else {
                h = t - seed ^ t - a;
            }
            // u cancels out, so k becomes the negated masked combination of h and a.
            k = u - u - ((h | a) ^ h & 0x1b9);
            out[i] = Integer.rotateLeft(h, 9) ^ a ^ k;
        }
        return out;
    }

    /**
     * Eight-bucket histogram over the first 64 characters, weighted by (h & 3) + 1. state is
     * rebuilt from the character at the start of each step.
     */
    public int[] charHistogram8(String input) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x33f061b4;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            h -= state ^ Integer.bitCount(871391668);
            state = 871391668 * c - (seed ^ 0x33f061b4);
            // Runs four times, with left equal to 3, 2, 1 and 0 inside the body.
            for (int left = 4; left-- > 0; ) {
                if ((state + state) * 181 < left) {
                    state = Integer.rotateLeft(871391668, state & 0x1f) ^ (h ^ c);
                } else {
                    state += 1176513944 - (871391668 - seed);
                }
            }
            hist[((Integer.rotateLeft(871391668, 15) ^ state ^ h) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns running xors: out[i] is the xor of the per-element longs for elements 0 through i.
     * Xoring two neighbours, out[i] ^ out[i - 1], recovers element i's own long. out[0] is that
     * element's long because acc starts at 0.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int h = 871391393;
        int k = Integer.reverse(state) ^ 0x33f060a1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k += (Integer.highestOneBit(seed) ^ k) + (state ^ state);
            int t = h ^ (Integer.highestOneBit(k) ^ h) + h * state;
            int u = state + ((t >> (v & 0x1f)) - (t - v));
            for (int j = 0; j < 2; j++) {
                u += t - k ^ u + k;
            }
            state = u + (k * k + ((t | v) ^ t & 0x54));
            h = t - (v + t + (t - t));
            // High half from the mix, low half from h masked to 32 bits, in the same layout as the
            // fold methods.
            acc ^= (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One output byte per input byte, for at most 32. The byte enters through the rotation amount
     * of k and the masked xor applied to t.
     */
    public byte[] mixBytes2(byte[] data, int x) {
        int h = x ^ seed;
        int k = Integer.reverse(h) ^ 0x33f05fcb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Runs once, with j = 1.
            for (int j = 1; j > 0; --j) {
                int mix = h + h * 871391179;
                h = mix ^ ((j + 871391178) * 547 ^ (mix ^ k));
            }
            int t = h - (k >>> (k & 0x1f));
            int u = Integer.rotateRight(k, b & 0x1f) + (Integer.bitCount(k) ^ t);
            for (int j = 0; j < 3; j++) {
                if (((t | t) ^ t & 0x276) >= t) {
                    t ^= (t | b) ^ t & 0x285;
                } else {
                    t -= seed * t ^ 871391179 - seed;
                }
            }
            k = u - (-1569174791 + (t - seed));
            h = t + ((t | k) ^ t & 0x2b7);
            out[i] = (byte) (Integer.rotateLeft(871391179, 30) - k ^ h);
        }
        return out;
    }

    /**
     * Prefix-xor array in the same form as prefixHashes, but with its own per-element mix. out[i]
     * ^ out[i - 1] gives element i's packed long.
     */
    public long[] prefixHashesLong(int[] values) {
        int state = seed;
        int h = 871391237;
        int k = Integer.reverse(state) ^ 0x33f06005;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + (h * h ^ (Integer.reverse(seed) ^ state));
            k += (t ^ t) - (k ^ h);
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(seed) ^ k) < h) {
                    k ^= (h + h) * 871;
                } else {
                    h -= (seed | h) ^ h & 0xc ^ ((t | k) ^ t & 0x2f1);
                }
            }
            h -= t ^ h;
            state = t ^ Integer.rotateRight(h, seed & 0x1f);
            acc ^= (long) (Integer.rotateLeft(h, 23) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Eight-bucket histogram over the first 64 characters. k is not reassigned in the loop, so
     * each character adds the same weight (k & 3) + 1. The totals therefore equal that weight
     * times the number of characters read.
     */
    public int[] charHistogram8b(String input) {
        int state = seed;
        int h = 871391392;
        int k = Integer.reverseBytes(state) ^ 0x33f060a0;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = state ^ (Integer.reverseBytes(k) ^ state);
            int u = t - ((t ^ c) + Integer.rotateLeft(k, t & 0x1f));
            h -= ((h | h) ^ h & 0x2ca) - (Integer.lowestOneBit(h) ^ u);
            // Signed comparison against the code unit. Since a char is at most 65535, any larger
            // mix takes the else branch.
            if ((Integer.reverse(seed) ^ h) <= c) {
                int w = h - (u ^ c);
                h = (w + c) * 365 + (w >> (c & 0x1f));
            } else {
                u = h + c;
            }
            state = u + (k * k + Integer.rotateRight(u, seed & 0x1f));
            hist[((Integer.rotateLeft(h, 30) - k ^ state) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes up to 32 inputs, using r = v * k inside each step, then returns the mixed values
     * sorted by stable insertion sort.
     */
    public int[] sortTransform2(int[] values, boolean descending) {
        int state = seed;
        int h = 871391939;
        int k = Integer.reverseBytes(state) ^ 0x33f062c3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] temp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= h ^ k ^ (state ^ k);
            int t = Integer.rotateLeft(k, seed & 0x1f) - (k - v);
            int r = v * k;
            h = (t - (k + t) * 261 ^ ((state | k) ^ state & 0xd7 ^ (state + state) * 227)) - r;
            if ((k ^ h) >= state) {
                h = h + ((seed ^ h) - Integer.rotateLeft(state, k & 0x1f)) ^ k - seed - r;
            } else {
                k ^= Integer.rotateRight(k, seed & 0x1f) - (Integer.lowestOneBit(k) ^ state);
            }
            temp[i] = Integer.rotateLeft(h, 20) + k ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = temp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? temp[j] < key : temp[j] > key)) {
                temp[j + 1] = temp[j];
                j--;
            }
            temp[j + 1] = key;
        }
        return temp;
    }

    /**
     * Another GCD mix. The two operands are |a| and |b|, each raised by the low byte of z or u
     * plus 1, so both are at least 1 and the loop ends. The final value xors the GCD with z and
     * the rotated u plus w, sign-extended to long.
     */
    public long gcdMix2(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x33f06115;
        int h = 871391509 + (Integer.highestOneBit(871391509) ^ k);
        for (int i = 0; i < 2; i++) {
            int t = (Integer.lowestOneBit(a) ^ x) + (k ^ Integer.reverse(k));
            k = t - (Integer.rotateRight(x, seed & 0x1f) ^ (Integer.bitCount(h) ^ t));
        }
        int u = h + k * seed;
        int w = k - ((x ^ x) + (k >> (x & 0x1f)));
        int z = x + seed * u;
        long l1 = Math.abs((long) a) + (z & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (l2 != 0) {
            long t = l1 % l2;
            l1 = l2;
            l2 = t;
        }
        return l1 ^ (z ^ Integer.rotateLeft(u, 13) + w);
    }

    /**
     * Splits up to 32 values into 3 buckets, with LinkedHashMap order of first use. Each list
     * holds v ^ k for the k of that step.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int state = seed;
        int h = 871391337;
        int k = Integer.reverseBytes(state) ^ 0x33f06069;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - Integer.rotateRight(state, h & 0x1f);
            h = (t ^ (seed ^ t)) - (((k | k) ^ k & 0x3e3) + Integer.rotateLeft(state, k & 0x1f));
            k ^= k + state - h * v;
            int bits = k | k;
            switch ((k & 0x81 ^ bits) & 3) {
                case 0:
                    k = (h | v) ^ h & 0x83 ^ h - h;
                    break;
                case 1:
                    state += seed * h;
                    break;
                case 2:
                    k -= (state ^ h) - (bits ^ k & 0x3a9);
                    break;
                case 3:
                    state ^= state + h + seed * k;
                    break;
                default:
                    h += (state | state) ^ state & 0xaa;
                    break;
            }
            state += k - k ^ (Integer.highestOneBit(state) ^ k);
            // Bucket index 0..2, from the sign-cleared mix.
            int b = ((Integer.rotateLeft(h, 20) - k ^ state) & 0x7fffffff) % 3;
            List<Integer> idx = buckets.get(b);
            if (idx == null) {
                idx = new ArrayList<Integer>();
                buckets.put(b, idx);
            }
            idx.add(v ^ k);
        }
        return buckets;
    }

    /**
     * One output byte per input byte, for at most 32. A fresh four-slot parts array each step
     * supplies the rotation amounts that fold u into itself.
     */
    public byte[] mixBytes3(byte[] data, int x) {
        int t = x ^ seed;
        int h = 871391523;
        int k = Integer.reverseBytes(t) ^ 0x33f06123;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Masking the sign-extended byte with 0x1f still gives a rotation of 0 to 31. A
            // negative byte is therefore handled like any other value.
            int u = h ^ Integer.rotateLeft(t, data[i] & 0x1f) - (k + k);
            int rot = Integer.rotateRight(t, seed & 0x1f);
            t += rot - (k + seed) * 873;
            parts[0] = seed * t;
            parts[1] = (u | u) ^ u & 0x1ba;
            parts[2] = Integer.rotateRight(k, k & 0x1f);
            parts[3] = t + u;
            for (int j = 0; j < 4; j++) {
                u += Integer.rotateLeft(u, parts[j] & 0x1f) ^ Integer.rotateRight(k, seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                u ^= (k ^ t) - (seed ^ u);
                t ^= Integer.bitCount(k) ^ k ^ u - t;
            }
            int w = k * t - (seed + u);
            int shift = u & 0x1f;
            h = Integer.rotateLeft(u, shift) + Integer.rotateRight(w, shift);
            k = w + (h ^ h);
            out[i] = (byte) (Integer.rotateLeft(h, 27) - k ^ t);
        }
        return out;
    }

    /**
     * Mixes one int through u, h and w. The pair of values in the small array below feeds two
     * further subtraction rounds into u.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        Integer.bitCount(t);
        int u = t ^ Integer.bitCount(x);
        int h = 871391642;
        int w = (u + 871391642) * 845 + (871391642 - seed);
        for (int i = 0; i < 2; ++i) {
            h = u ^ x;
            u ^= u - seed;
        }
        int r = (x + u) * 593 ^ u + u ^ w;
        // Both slots use the h and u left by the loop above. The second slot shifts u by the low
        // five bits of h.
        int[] k = {h ^ u, u >>> (h & 0x1f)};
        for (int j = 0; j < 2; j++) {
            u -= h - k[j] ^ (seed + h) * 187;
        }
        return u ^ Integer.rotateLeft(h, 20) - r;

    }

    /**
     * One output byte per input byte, for at most 32. The input byte enters only through z = u ^
     * b.
     */
    public byte[] mixBytes4(byte[] data, int x) {
        int t = x ^ seed;
        int h = 871391664;
        int k = Integer.reverseBytes(t) ^ 0x33f061b0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int u = (t + t) * 153 ^ k * h;
            int w = Integer.reverseBytes(k) ^ k;
            h += Integer.rotateRight(k, u & 0x1f) ^ w;
            int z = u ^ b;
            // Runs three times, with left = 2, 1 and 0. Because z * left is 0 on the last pass,
            // that pass always takes the first branch.
            for (int left = 3; left-- > 0; ) {
                if (z * left != 15) {
                    u = z >>> (z & 0x1f);
                } else {
                    h ^= h * h - (z ^ h);
                }
            }
            k = h * u;
            t = u - ((Integer.bitCount(u) ^ u) - Integer.rotateRight(k, h & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(h, 27) - k ^ t);

        }

        return out;
    }

    /**
     * Mixes one int. Two rounds update h from u and then shrink u by its product with seed. The
     * results w, z and r are built from what those rounds leave.
     */
    public int mixInt2(int x) {
        int t = seed ^ x;
        int k = 0x33f05f4e ^ Integer.reverseBytes(t);
        int u = k * k ^ seed * t;
        int h = k ^ t + k;
        for (int i = 0; i < 2; i += 1) {
            h ^= Integer.lowestOneBit(t) ^ u;
            u = u - i - u * seed;
        }
        int w = u - (h - seed + (Integer.reverseBytes(x) ^ u));
        int z = t + (Integer.rotateLeft(w, seed & 0x1f) - (h ^ t));
        int r = z - (z - h + (z - seed));
        return Integer.rotateLeft(w, 25) + h ^ r;
    }

    /**
     * Folds up to 32 longs in forward order, unlike foldLongs and foldLongs2, which read
     * backwards. Each long is first reduced to its xored halves.
     */
    public long foldLongs3(long[] values) {
        int state = seed;
        int h = 871391517;
        int k = Integer.bitCount(state) ^ 0x33f0611d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            int t = ((state | state) ^ state & 0xfd) - (k - state);
            state = t * seed;
            int u = h - t;
            // A signed comparison. Any negative state, and any state below 23, takes the else
            // branch.
            if (state + 1 >= 24) {
                u = state ^ state;
            } else {
                t += (seed + t) * 581 - ((t | t) ^ t & 0xe1);
            }
            h = u ^ ((t | x) ^ t & 0x3c2);
            k = (t | t) ^ t & 0x127;

        }
        return (long) (Integer.rotateLeft(h, 29) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * The parameter seed shadows the field. this.seed is named explicitly where the field is
     * meant, and t combines both values. Only the first 64 characters are read.
     */
    public int hashStringSeeded(String s, int seed) {
        int t = seed ^ this.seed;
        int h = 871391943;
        int k = Integer.reverseBytes(t) ^ 0x33f062c7;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // characters are consumed from last to first
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The character enters only through its bit count here, and through its low five bits
            // in case 1. For example, '!' (0x21) and 'A' (0x41) both have two set bits and low
            // bits 1, so they affect the hash identically.
            h = (h + (h + t) - ((k >> (k & 0x1f)) - t * k) ^ Integer.bitCount(c)) - (this.seed ^ t);

            switch (k >>> (h & 0x1f) & 3) {
                case 0:
                    h += h * h;
                    break;
                case 1:
                    t ^= Integer.rotateRight(h, c & 0x1f) ^ h - k;
                    break;
                default:
                    h ^= h * h ^ (Integer.reverseBytes(h) ^ t);
                    break;
            }
            t += t - h;
        }
        return Integer.rotateLeft(h, 12) ^ t ^ k;
    }

    /**
     * One mixed int per input, for at most 32. h, k and state carry across elements, so each
     * output depends on every earlier input.
     */
    public int[] transformInts3(int[] values) {
        int state = seed;
        int h = 871391894;
        int k = Integer.reverse(state) ^ 0x33f06296;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = h - (Integer.reverseBytes(v) ^ h) + (state + state);
            k -= Integer.rotateRight(state, k & 0x1f) + (Integer.bitCount(h) ^ k);
            state ^= state + k;
            // Runs once, with left equal to 0 inside the body.
            for (int left = 1; left-- > 0; ) {
                if ((k ^ left) > k) {
                    h -= Integer.rotateLeft(state, seed & 0x1f) + (k + v);
                } else {
                    k ^= state - left - (k - left);
                }
            }
            out[i] = Integer.rotateLeft(h, 8) + k ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count alone. A negative count gives an
     * empty list. Because count is also mixed into t, the list for a smaller count is not in
     * general a prefix of the list for a larger one.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int h = 871391573;
        int k = Integer.reverseBytes(t) ^ 0x33f06155;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 4; j++) {
                if (k - t != t) {
                    t -= Integer.rotateLeft(k, t & 0x1f) ^ (k + h) * 731;
                } else {
                    k ^= Integer.bitCount(t) ^ h;
                }
            }
            int u = t - (k - seed + (h << (t & 0x1f)));
            h ^= (h + seed) * 91;
            t = (u | k) ^ k & 0x368;
            Integer.rotateLeft(h, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= seed + k;
            }
            // High half from h, k and t, low half from h masked so its sign cannot spread into the
            // high bits.
            out.add((long) (Integer.rotateLeft(h, 4) - k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a suffix from "0" to "1f", in first-seen
     * order. The token's hashCode enters through u and through state.
     */
    public Map<String, Integer> tallyTokens2(String[] tokens) {
        int state = seed;
        int h = 871391245;
        int k = Integer.reverse(state) ^ 0x33f0600d;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            int token = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            int t = state ^ state - k - (k >> (state & 0x1f));
            // A fresh four-slot array each step. Each slot adds one term to u in the loop below.
            int[] tmp = new int[4];
            int u = h - Integer.rotateRight(k, token & 0x1f);
            tmp[0] = (k | seed) ^ k & 0x169;
            tmp[1] = k - u;
            tmp[2] = k * u;
            tmp[3] = seed ^ k;
            for (int i1 = 0; i1 < tmp.length; i1++) {
                u += Integer.rotateRight(t, k & 0x1f) ^ tmp[i1] * t;
            }
            h = u - k * u;
            state = (t ^ k + token + k * t | k) ^ k & 0x249 ^ (token + h) * 271;
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 11) - k ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Generates up to 64 longs. v counts down from n - 1 to 0, so each position uses a different
     * rotation for the switch below. A negative count returns an empty list.
     */
    public List<Long> generateLongs2(int count) {
        int t = seed ^ count;
        int h = 871391809;
        int k = Integer.reverse(t) ^ 0x33f06241;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int u = k ^ (t + h) * 171 - (t + k) * 773;
            h -= (u << (seed & 0x1f)) + (Integer.bitCount(seed) ^ u);
            k = u & 0x309 ^ (seed | u);
            Integer.reverseBytes(v);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes xors t with a rotation of itself, using a rotation
                // amount fixed by seed.
                t ^= Integer.rotateLeft(t, seed & 0x1f);
            }
            switch (Integer.rotateLeft(k, v & 0x1f) & 3) {
                case 0:
                    t += t - h;
                    break;
                case 1:
                    k += Integer.highestOneBit(t) ^ h;
                    break;
                case 2:
                    h ^= Integer.lowestOneBit(t) ^ t ^ ((seed | k) ^ k & 0x1c);
                    break;
                default:
                    k ^= v * h + ((k | t) ^ k & 0xb1);
                    break;
            }
            long acc = (long) (Integer.rotateLeft(h, 14) + k ^ t) << 32 ^ h & 0xffffffffL;
            out.add(acc);
        }
        return out;
    }

    /**
     * Generates up to 64 longs. count enters only as the bit count of seed ^ count. Two counts
     * with the same bit count start identically, so the shorter list is a prefix of the longer
     * one.
     */
    public List<Long> generateLongs3(int count) {
        int h = 871391404;
        int k = Integer.bitCount(seed ^ count) ^ 0x33f060ac;
        List<Long> out = new ArrayList<>();
        int iter = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iter; i++) {
            int mix = Integer.rotateLeft(k, k & 0x1f) - (Integer.reverse(k + k) ^ h);
            k ^= k + h ^ mix >>> (mix & 0x1f);
            for (int j = 3; j > 0; j--) {
                // j runs 3, 2, 1. A negative k ^ j fails the test and takes the else branch.
                if ((k ^ j) >= j) {
                    h += Integer.highestOneBit(mix) ^ h;
                } else {
                    h ^= k ^ mix ^ h << (h & 0x1f);
                }
            }

            long acc = (long) (Integer.rotateLeft(h, 9) - k ^ mix) << 32 ^ h & 0xffffffffL;
            out.add(acc);
        }
        return out;
    }

    /**
     * Mixes one int through k, u, w and r. One of them is then adjusted by a switch on the low two
     * bits of k * k before the final combination.
     */
    public int twistInt(int x) {
        int t = seed ^ x;
        int k = 0x33f06126 ^ Integer.reverse(t);
        int u = Integer.lowestOneBit(t) ^ k;
        int w = t ^ (k >>> (seed & 0x1f) ^ t >>> (u & 0x1f));
        int r = u ^ w - k;
        switch (k * k & 3) {
            case 0:
                w -= (w ^ w) - (Integer.reverse(k) ^ k);
                break;
            case 1:
                r = (r << (k & 0x1f)) + (k - seed);
                break;
            default:
                k += (x ^ k) + (w - seed);
                break;
        }
        return Integer.rotateLeft(r, 18) ^ w ^ k;
    }

    /**
     * GCD mix in which b is always raised by 234, so d = |b| + 234 and is never zero. a is raised
     * by 1 to 256 taken from r.
     */
    public long gcdLong2(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x33f05fe9;
        for (int j = 3; j > 0; --j) {
            if ((871391209 + k) * 699 > j) {
                h += 871391209;
            } else {
                k = Integer.rotateRight(871391209, 9);
            }
        }
        // The masked or-xor combines h with a before q and r are built from it.
        int p = h + ((h | a) ^ h & 0x1ae);
        int q = k + seed * p;
        int r = p ^ Integer.lowestOneBit(871391209);
        int t = q ^ ((q | r) ^ q & 0xa4 ^ 871391209 - a);
        if ((t ^ r) > 871391209) {
            t = t + (t - seed) ^ ((seed | r) ^ r & 0x1c6);
        } else {
            r ^= t >>> (seed & 0x1f);
        }
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        long d = Math.abs((long) b) + 233 + 1L;
        // Euclid's algorithm
        while (d != 0L) {
            long temp = m % d;
            m = d;
            d = temp;
        }
        return m ^ (r ^ Integer.rotateLeft(871391209, 26) - t);
    }

    /**
     * Returns one character per input character, for the first 64 only. Each output is built from
     * the running h, k and state. The input character enters only in the else branch, through c *
     * k.
     */
    public String encodeAscii(String text) {
        int state = seed;
        int h = 871391644;
        int k = Integer.bitCount(state) ^ 0x33f0619c;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t;
            // This branch is taken when state + k is not greater than k, which with overflow
            // includes a state of zero or a negative state.
            if (state + k <= k) {
                t = state + Integer.rotateRight(state, seed & 0x1f);
                h = k + t;
            } else {
                t = state - ((Integer.highestOneBit(k) ^ k) + c * k);
            }
            int u = h + t;
            state = t - (Integer.rotateRight(k, seed & 0x1f) ^ u);
            k = (seed + state) * 421 + (Integer.bitCount(h << (seed & 0x1f)) ^ h);
            // printable characters from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(h, 5) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Sixteen-bucket histogram over the first 64 characters, read from last to first. Each
     * character adds (h & 3) + 1 to the bucket chosen by the sign-cleared mix % 16.
     */
    public int[] charHistogram16(String input) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x33f060ca;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            for (int j = 3; j > 0; --j) {
                if ((Integer.lowestOneBit(871391434) ^ 0x33f060ca) <= 10) {
                    state -= Integer.rotateLeft(871391434, h & 0x1f);
                } else {
                    state += (state | 0x33f060ca) ^ state & 0x109;
                }
            }
            // Compares the character's highest set bit xored with state as a signed int, so a
            // negative state always goes to the else branch.
            if ((Integer.highestOneBit(c) ^ state) > 871391434) {
                h += state + 871391434;
                state = state * seed ^ (state ^ 0x33f060ca);
            } else {
                h += (state + h) * 911 + ((state | c) ^ state & 0x21a);
            }
            state = state + (Integer.rotateRight(871391434, 10) + 850968) - ((seed | h) ^ h & 0x80) + (871391434 - c);
            // Index 0..15, because the sign bit is cleared before the remainder.
            int bucket = ((Integer.rotateLeft(871391434, 9) + h ^ state) & 0x7fffffff) % 16;
            hist[bucket] += (h & 3) + 1;
        }
        return hist;
    }
}
