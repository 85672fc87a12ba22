/*
 * Deterministic integer mixing over single ints, int pairs, strings, byte, int, long and double
 * arrays, string maps and int matrices, with every result driven by the public mutable seed field.
 * Each method copies seed into local variables, advances them once per input element through
 * rotations, byte or bit reversals, shifts and wrapping arithmetic, and folds the final values
 * into the result. Only the constructor assigns seed or baseKey, so calls do not depend on each
 * other's order, but assigning seed between calls changes every later result. Null arrays, maps
 * and strings are treated as empty, and inputs are cut to the caps in the class comment. Every
 * map, list and array returned is built fresh on each call.
 */
package app.hash28;

import app.hash44.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Inputs are capped:
 * 32 array elements, 16x16 matrix cells and 64 characters.
 */
public final class HashMixer4 {

    public final long baseKey;
    /**
     * Read by every method at call time as the starting point of its local mixing state; since it
     * is public and non-final, callers can change it, and only the constructor here assigns it.
     */
    public int seed;

    /**
     * Fixed starting values, so any two freshly built instances give identical results for
     * identical inputs until seed is reassigned.
     */
    public HashMixer4() {
        this.seed = 869557;
        this.baseKey = 456157113L;
    }

    /**
     * Sorts up to 32 values into buckets 0..15 and returns a TreeMap, so keys iterate in ascending
     * bucket order and only buckets that received a value appear. A null or empty array returns an
     * empty map. Each stored entry is x ^ key, using key as updated for that element, so lists
     * hold transformed values, not the inputs. state, mix and key carry over from element to
     * element, so an element's bucket depends on every element before it.
     */
    public Map<Integer, List<Integer>> bucketByHash16(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 456157176;
        int key = reversed ^ 0x1B3067F8;

        // The cap means elements from index 32 onward never affect the result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            mix ^= Integer.reverseBytes(state) ^ state;
            int shift = mix & 31;

            // Unsigned shift of state, then a signed comparison with x; a negative x never
            // satisfies it unless state >>> shift is also negative, which only happens when shift
            // is 0.
            if (state >>> shift <= x) {
                state -= state - seed - (state >> shift);
                mix ^= mix >>> shift;
            } else {
                key += (Integer.reverse(x) ^ mix) - Integer.rotateLeft(mix, state & 31);
            }

            // key and mix here already include this element's branch update.
            int diff = state - (key + mix);
            state = diff ^ key ^ (seed ^ mix);

            // + binds tighter than ^, so this is (rotateLeft(mix, 7) + key) ^ state. Clearing the
            // sign bit keeps % 16 in 0..15; for example -5 & 0x7FFFFFFF is 0x7FFFFFFB, and
            // 0x7FFFFFFB % 16 is 11.
            int bucket = ((Integer.rotateLeft(mix, 7) + key ^ state) & 0x7FFFFFFF) % 16;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(x ^ key);
        }

        return buckets;
    }

    /**
     * Combines two ints into one through a single branch and four rounds of mixing; a ^ b ^ seed
     * is symmetric, so swapping a and b gives the same result.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int base = 456157940;
        int key = reversed ^ 0x1B306AF4;
        int delta;

        // (x | x) is x and & binds before ^, so the tested value is x with the bits of 0x1C9
        // cleared; the signed comparison sends every negative x to the else branch.
        if (((x | x) ^ x & 0x1C9) >= 5) {
            // In this branch base and delta depend only on seed and key, not directly on b or a
            // beyond x.
            base = 456157940 + ((seed | 0x1B306AF4) ^ 0xA0);
            delta = Integer.reverse(base) ^ key ^ (Integer.lowestOneBit(key) ^ base);
        } else {
            delta = seed ^ x;
        }

        int diff = base - delta;
        int spread = key + (diff * key ^ x - key);
        int acc = x ^ (x >> (seed & 31)) - Integer.rotateRight(x, x & 31);
        int fold = diff - (seed ^ acc ^ ((spread | diff) ^ spread & 0x18E));
        int tail = spread + Integer.rotateRight(spread, spread & 31);

        // fold and tail stay fixed through the rounds; only acc changes, so the branch test is
        // re-evaluated against the new acc each round.
        for (int round = 0; round < 4; round++) {
            int step;
            if (((acc | tail) ^ acc & 0x22C) == 8) {
                acc *= fold;
                step = Integer.lowestOneBit(fold) ^ tail;
            } else {
                step = (fold + acc) * 447 ^ tail + fold;
            }
            acc ^= step;
        }

        // Operator precedence groups this as (acc - ((tail + acc) * 149 - (fold >> (fold & 31))))
        // ^ (rotateLeft(fold, 19) + tail); all arithmetic wraps at 32 bits.
        return acc - ((tail + acc) * 149 - (fold >> (fold & 31))) ^ Integer.rotateLeft(fold, 19) + tail;
    }

    /**
     * Counts up to 32 items under derived keys: the trimmed item text (empty for null) followed by
     * a lowercase hex suffix from 0 to 1f. The suffix depends on the running state, so equal items
     * can land under different keys, and different items can merge into one. For example "x1" with
     * suffix value 15 and "x" with suffix value 31 both produce "x1f". The LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int sSeed = seed;
        int reversed = Integer.reverseBytes(sSeed);
        int acc = 456157508;
        int h = reversed ^ 0x1B306944;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            // A null item contributes 0 in place of a hash code.
            int k = (items[i] == null) ? 0 : items[i].hashCode();
            // & 3 gives 0..3, so the default branch handles op 3.
            int op = (h - k) & 3;

            switch (op) {
                case 0:
                    acc ^= (seed ^ h) - ((h | acc) ^ h & 0x388);
                    break;
                case 1:
                    h -= Integer.rotateRight(acc, k & 31) - (h - sSeed);
                    break;
                case 2:
                    sSeed -= acc >> (h & 31);
                    break;
                default:
                    sSeed -= h + k ^ sSeed >> (k & 31);
                    break;
            }

            // Applied for every item whatever op was chosen, so h keeps moving even when the
            // switch changed only acc or sSeed.
            h -= (Integer.bitCount(seed) ^ acc) + Integer.rotateLeft(h, acc & 31);
            int swapped = acc ^ Integer.reverseBytes(acc);
            int flipped = Integer.reverse(swapped) ^ sSeed;
            acc = swapped + (flipped ^ sSeed - seed);
            sSeed += Integer.rotateRight(sSeed, seed & 31);

            // The test value is h with the bits of 0x12C cleared; only an exact match of 28 takes
            // the first branch.
            if (((h | h) ^ h & 0x12C) == 28) {
                h += Integer.reverseBytes(sSeed) ^ h ^ acc << (sSeed & 31);
                acc += k ^ sSeed;
            } else {
                sSeed = sSeed >>> (seed & 31) ^ sSeed >> (acc & 31);
            }

            // & 0x1F limits the suffix to 0..31, printed as one or two hex digits without padding.
            String k2 = ((items[i] == null) ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) - h ^ sSeed) & 0x1F);

            Integer current = map.get(k2);
            // Increments an existing count or starts at 1; the count is the number of items that
            // produced this exact key.
            map.put(k2, (current == null) ? 1 : current + 1);
        }

        return map;
    }

    /**
     * Scrambles one int through two rounds and a final fold; base and k are fixed from seed ^
     * value before the loop, so only h evolves.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        int reversed = Integer.reverseBytes(h);
        int k = reversed ^ 0x1B306B21;
        int base = 456157985 - reversed;

        for (int i = 0; i < 2; i++) {
            // & binds before ^, so the subtracted term is (h & 0x2A3) ^ (h | value).
            int v = h + value - (h & 0x2A3 ^ (h | value));
            h = (Integer.reverseBytes(seed) ^ base ^ Integer.rotateLeft(k, v & 31)) + v;
        }

        int folded = h + Integer.rotateRight(k, seed & 31);
        // Groups as (rotateLeft(base, folded & 31) + rotateRight(base, k & 31)) ^ k ^ (folded ^
        // rotateLeft(base, 28)).
        return Integer.rotateLeft(base, folded & 31) + Integer.rotateRight(base, k & 31) ^ k
                ^ (folded ^ Integer.rotateLeft(base, 28));
    }

    /**
     * Folds one int through four rounds on k, then a final combination with seed * k; value feeds
     * the start, one shift amount and the last XOR.
     */
    public int foldInt(int value) {
        int h = seed ^ value;
        int scrambled = Integer.reverseBytes(h) ^ 0x1B306A84;
        // The left shift uses only the low five bits of value, so values differing by a multiple
        // of 32 shift h by the same amount.
        int k = h + (h << (value & 31));
        // + binds before ^, so this is scrambled ^ (scrambled + value).
        int spread = scrambled ^ scrambled + value;

        for (int i = 0; i < 4; i++) {
            // The condition compares only constants and i, so each round takes the same branch on
            // every call; in the false arm k ^= k + i.
            k ^= (0x1B306A84 ^ i) > 456157828 ? (spread + spread) * 453 ^ 0x880FBC68 : k + i;
        }

        // Multiplication wraps; shift is taken from the final k and reused twice below.
        int product = seed * k;
        int shift = k & 31;
        int mixed = spread ^ product + Integer.rotateLeft(456157828, shift);

        return (value ^ mixed) - (mixed + mixed) ^ mixed
                ^ (((k | 0x1B306A84) ^ 0x80) - Integer.rotateLeft(456157828, shift)
                ^ Integer.rotateLeft(456157828, 19));
    }

    /**
     * Finalizes one int with four rounds on k and one round on spread, then a combined return.
     */
    public int finalizeInt(int value) {
        int h = seed ^ value;
        int k = Integer.reverseBytes(h) ^ 0x1B306B3B;
        int folded = 0x1B306B3B ^ ((h | h) ^ h & 0x108 ^ 456158011 - k);
        // folded cancels under the double XOR, so mask always equals value.
        int mask = folded ^ (folded ^ value);
        int spread = h + (h >>> (value & 31));

        for (int i = 0; i < 4; i++) {
            // mask and spread are fixed during these rounds; only k changes, each round feeding
            // back its previous value.
            k = k + (((seed | k) ^ k & 0x28E) - (k + k)) - (mask - spread);
        }

        // Runs exactly once, so spread is updated a single time.
        for (int i = 0; i < 1; i++) {
            int t = spread + (((k | value) ^ k & 0x2C6) + ((mask | spread) ^ mask & 0x2C9));
            spread = t ^ (Integer.reverseBytes(t) ^ mask);
        }

        // Groups as (rotateLeft(mask, 19) - k) ^ (spread + ((value | spread) ^ (spread & 0x3C5))).
        return Integer.rotateLeft(mask, 19) - k ^ spread + ((value | spread) ^ spread & 0x3C5);
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to 32 bits, then mixed
     * into state, h and k. An empty or null array returns a value derived only from seed.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 456157974;
        int h = reversed ^ 0x1B306B16;
        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        while (i < n) {
            long v = arr[i];
            // XOR of the high and low halves, so a long whose two halves are equal folds to 0.
            int t = (int) (v ^ (v >>> 32));
            int mixed = state ^ (h * state ^ h * k);

            // The product wraps at 32 bits, so the signed comparison with k can go either way for
            // large values; it decides whether k and mixed absorb t or only h does.
            if ((k + t) * 655 < k) {
                mixed += (h + t) * 983 ^ Integer.rotateLeft(k, h & 31);
                k = ((seed | mixed) ^ mixed & 0x20F) + (k - h);
            } else {
                h ^= h >>> (t & 31);
            }

            int sum = h + k;
            // state uses the h from this iteration before h is replaced by sum on the next line,
            // so h and state advance one step apart.
            state = mixed + sum * 13 ^ Integer.rotateRight(h, t & 31);
            i++;
            h = sum;
        }

        // << binds before ^ and & before ^, so the high 32 bits come from (rotateLeft(k, 5) + h) ^
        // state and the low 32 bits from k. Masking with 0xFFFFFFFFL stops sign extension of k
        // from flipping the high half; for example k = -1 gives 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(k, 5) + h ^ state) << 32
                ^ k & 0xFFFFFFFFL;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + the original key as text + a
     * hex suffix, and whose values are the original values as text. The suffix comes from salt,
     * which advances once per entry, so results depend on the input's iteration order. Two entries
     * that produce the same new key keep one slot holding the later value. A null input returns an
     * empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int salt = seed;
        Integer.bitCount(salt);

        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();

        if (input == null) {
            return out;
        }

        // A null prefix acts as no prefix.
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a slot.
            String k = String.valueOf(e.getKey());

            // Four rounds per entry; round & 31 equals round here, since round runs 3 down to 0.
            for (int round = 3; round >= 0; round--) {
                salt -= Integer.rotateRight(salt, 21) + Integer.rotateLeft(456157525, round & 31);
            }

            int c = salt * seed - salt * salt;
            salt = (salt << (salt & 31)) - c;

            // Integer.toHexString prints the int as unsigned, up to eight lowercase digits, so
            // negative values still give a suffix without a minus sign.
            String key2 = p + k
                    + Integer.toHexString(Integer.rotateLeft(456157525, 26)
                    - (c + (c - seed ^ salt * 456157525)) ^ salt);

            // A null value is stored as the text "null", not as null.
            out.put(key2, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns up to 32 derived values sorted ascending, or descending when the flag is set; the
     * array holds the mixed values, not the input numbers. A null input yields an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 456157717;
        int x = bits ^ 0x1B306A15;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int mixed = x - ((state | seed) ^ state & 0x25D) ^ (seed + state ^ (t ^ v));
            // mixed - mixed is 0, so this only XORs in mixed >>> (v & 31); v enters the chain
            // through this shift and the line above.
            t ^= mixed - mixed + (mixed >>> (v & 31));
            int square = state * state;
            for (int j = 0; j < 2; j++) {
                // mixed ^ mixed is 0, so both rounds set mixed to square.
                mixed = square - (mixed ^ mixed);
            }
            // mixed cancels under the double XOR, so x becomes the current state.
            x = mixed ^ (mixed ^ state);
            state += x >>> (t & 31) ^ (seed ^ x);

            tmp[i] = Integer.rotateLeft(t, 2) ^ state ^ x;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;

            // Strict comparisons stop at equal values, so equal elements are not moved past each
            // other.
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }

            // j stopped one slot before the insertion point, so key goes into j + 1.
            tmp[j + 1] = key;
        }

        return tmp;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long. Null rows are skipped and each row
     * uses its own length, so ragged matrices work. The result packs a mixed high half over k in
     * the low half.
     */
    public long foldIntMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 456157646;
        int h = reversed ^ 0x1B3069CE;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            // Columns are capped per row, so a long row is cut to 16 cells while a short row uses
            // all of its cells.
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Reads each row from its last kept cell back to the first.
                int v = matrix[r][cols - 1 - c];

                // state is updated once per visited cell, so the number of non-null cells in the
                // first 16 rows matters even where the values do not.
                state -= ((h | k) ^ h & 0x282) + Integer.rotateRight(state, state & 31);
                Integer.bitCount(v);
                for (int j = 0; j < 3; j++) {
                    state ^= Integer.reverse(k) ^ h;
                }

                int shifted = h + (h << (state & 31));
                for (int j = 0; j < 2; j++) {
                    int t = k + (((state | shifted) ^ state & 0x76) - (state + shifted));
                    k = t ^ (t ^ j);
                }

                h = shifted ^ (state ^ seed) - (seed + state);
            }
        }

        // Same packing as foldLongs: high half from rotateLeft(k, 29) ^ state ^ h, low half from k
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(k, 29) ^ state ^ h) << 32
                ^ k & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints; a and b enter symmetrically through x, but a alone also sets the shift
     * amount for right, so swapping them can change the result.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1B30698E;

        // Runs once, and the assignment replaces the y computed just above.
        for (int i = 0; i < 1; i++) {
            y = (x ^ i) - (seed + 456157582) * 373;
        }

        int left = y - Integer.rotateLeft(y, seed & 31);
        // Arithmetic shift, so a negative x shifts in ones; the amount uses only the low five bits
        // of a.
        int right = 456157582 - (x - 456157582) - (x >> (a & 31));
        int mixed = (right + right) * 653 - ((left | left) ^ left & 0x268);

        // Groups as mixed ^ (rotateLeft(right, 8) - (left - (mixed + left + (mixed + mixed)))).
        return mixed ^ Integer.rotateLeft(right, 8) - (left - (mixed + left + (mixed + mixed)));
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32..95 (space to
     * underscore), so the output length equals the kept input length. Character values enter only
     * in one branch, and state, t and k carry between characters, so each output character depends
     * on all earlier ones.
     */
    public String toPrintable(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 456157593;
        int k = bits ^ 0x1B306999;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);

            int grown = k + (Integer.highestOneBit(k) ^ k);
            // t cancels, so shifted equals grown.
            int shifted = t + (grown - t);
            int counted = Integer.bitCount(shifted) ^ shifted;
            k = grown ^ counted + ((state | seed) ^ state & 0x31);
            t = shifted ^ ((state | shifted) ^ state & 0x339) - seed * state;
            // This update uses only state itself, so the state sequence does not depend on the
            // input text.
            state -= state * state - (Integer.reverseBytes(state) ^ state);

            // Shifting left drops bit 31, so this is true only when bit 30 of t is clear and some
            // lower bit is set; t = 0x40000000 and t = 0 both take the else branch.
            if (t << 1 >= 1) {
                t = (t ^ state) - (t - c);
            } else {
                state -= t + 1;
            }

            // & 0x3F gives 0..63, and adding 32 keeps every character printable ASCII.
            b.append((char) (((Integer.rotateLeft(t, 2) - k ^ state) & 0x3F) + 32));
        }

        return b.toString();
    }

    /**
     * Folds up to 16 by 16 cells read left to right; null rows are skipped. The low 32 bits of the
     * result come from the constant alone, so only the high half depends on the matrix.
     */
    public long foldMatrixLong(int[][] matrix) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1B306AE0;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                int base = h - ((state | v) ^ state & 0x330);
                int k;
                // Signed comparison, so a flipped sign bit in the XOR decides the branch.
                if ((0x1B306AE0 ^ base) > base) {
                    k = base - (456157920 - v);
                } else {
                    k = base ^ 456157920 + base;
                }

                int t = state + (k * v - (seed + 456157920));
                h = k ^ (k + t ^ (k ^ 0x1B306AE0));

                // When the constant minus v is below t, state becomes the constant shifted right
                // by h & 31; otherwise it takes a product of h.
                if (456157920 - v < t) {
                    state = 456157920 >> (h & 31);
                } else {
                    state = h * 456157920 - (Integer.lowestOneBit(v) ^ h);
                }
            }
        }

        return (long) (Integer.rotateLeft(456157920, 2) + h ^ state) << 32
                ^ 456157920 & 0xFFFFFFFFL;
    }

    /**
     * Encodes the first 64 characters into the same 32..95 printable range as toPrintable but with
     * a separate state chain; the character enters through t and m, which both carry to the next
     * position.
     */
    public String encodeStringPrintable(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 456157890;
        int m = reversed ^ 0x1B306AC2;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int q = seed * m;
            // Precedence makes this (t + (state - t)) ^ (m + q), and t cancels, so mixed is state
            // ^ (m + q).
            int mixed = t + (state - t) ^ m + q;
            int rotated = m ^ Integer.rotateRight(q, mixed & 31);
            // state depends only on q, that is on seed and m.
            state = (q + q) * 701;
            int shift = state & 31;
            Integer.rotateRight(mixed, shift);
            for (int j = 0; j < 3; j++) {
                // state ^ state is 0, so each round computes mixed = 2 * mixed + seed; after three
                // rounds mixed is 8 * m0 + 7 * seed, for example m0 = 1 and seed = 1 give 3, 7,
                // then 15.
                mixed += (state ^ state) + (seed + mixed);
            }
            t = mixed - c - (state << shift);
            m = rotated - ((c | rotated) ^ rotated & 0x1BC ^ Integer.rotateLeft(t, seed & 31));

            out.append((char) (((Integer.rotateLeft(t, 26) + m ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Derives up to 32 values from the input, then sorts them ascending, or descending when the
     * flag is set; the returned values are the mixed ones, not the inputs.
     */
    public int[] selectSortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int z = 456157982;
        int s = reversed ^ 0x1B306B1E;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // s - s is 0, so base equals z.
            int base = z - (s - s);
            int spread = base + (base >>> (seed & 31));
            s = s * s ^ (Integer.reverse(state) ^ s);
            z = spread - (spread + v);
            state -= s * z;

            // The selector is masked to 0..3; the default arm handles 3.
            switch (((v + z) * 903) & 3) {
                case 0:
                    state += Integer.rotateLeft(state, s & 31) ^ (Integer.lowestOneBit(seed) ^ state);
                    break;
                case 1:
                    state *= z;
                    state += seed * z;
                    break;
                case 2:
                    z += (state | s) ^ state & 0x209 ^ s - seed;
                    break;
                default:
                    state ^= ((state | s) ^ state & 0x1A1) - Integer.rotateRight(z, s & 31);
                    break;
            }

            out[i] = Integer.rotateLeft(z, 31) + s ^ state;
        }

        // selection sort, largest first when descending is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value in the unsorted tail and swaps it into position i;
            // the swap runs even when chosen equals i.
            int chosen = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending && out[j] > out[chosen]) || (!descending && out[j] < out[chosen])) {
                    chosen = j;
                }
            }
            int temp = out[i];
            out[i] = out[chosen];
            out[chosen] = temp;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. p, q and state carry across elements, so
     * each output depends on all earlier inputs, while the element itself enters only as the
     * rotation amount for p.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int q = 456157285;
        int p = reversed ^ 0x1B306865;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // p - p is 0, so t starts from the current state.
            int t = state + (p - p);

            for (int j = 0; j < 3; j++) {
                t -= (q + t) * 791;
                p ^= (Integer.highestOneBit(p) ^ t) - (seed + q);
            }

            for (int j = 0; j < 4; j++) {
                // The shift is re-read each round from t, which stays fixed in this loop, so all
                // four rounds shift by the same amount.
                int shift = t & 31;
                q += (q >> shift) + (p >> shift);
                int flipped = Integer.reverse(p) ^ p;
                p += flipped ^ q + seed;
            }

            int mixed = p ^ (p - q ^ ((q | t) ^ q & 0x33D));
            q ^= mixed ^ seed;
            state = t + t * mixed;
            p = mixed - Integer.rotateLeft(mixed, v & 31);

            out[i] = Integer.rotateLeft(q, 7) - p ^ state;
        }

        return out;
    }

    /**
     * Transforms up to 32 bytes under key ^ seed and returns a new array of the same kept length.
     * s and k carry across bytes, so each output byte depends on all earlier ones.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int r = Integer.reverseBytes(key ^ seed);
        int s = 456157946;
        int k = r ^ 0x1B306AFA;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A fresh three-slot scratch array is filled per byte and read only by the loop below.
            int[] tmp = new int[3];
            // Java bytes are signed, so values 0x80 and above become negative ints in the
            // arithmetic below.
            byte b = input[i];

            s -= Integer.lowestOneBit(b) ^ s;
            int v = b + k;
            tmp[0] = k * v;
            tmp[1] = k ^ s;
            tmp[2] = v - k;

            for (int j = 0; j < 3; j++) {
                v -= s - tmp[j] ^ (Integer.lowestOneBit(seed) ^ k);
            }
            k = s - k;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (v - Integer.rotateLeft(k, seed & 31) ^ Integer.rotateLeft(s, 21) ^ k);
        }

        return out;
    }

    /**
     * Counts up to 32 items under trimmed text plus a hex suffix from 0 to 1f, in first-seen
     * order. state is never reassigned inside the loop, so the suffix sequence depends only on
     * seed and position, not on item text. Equal items at different positions can therefore land
     * under different keys.
     */
    public Map<String, Integer> countHashedStringsMixed(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 456157166;
        int h = reversed ^ 0x1B3067EE;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            if (items[i] != null) {
                items[i].hashCode();
            }

            // Multiplications wrap at 32 bits; acc and h from the previous item feed this item's
            // v.
            int v = acc ^ (acc + state) * 883 - (state + h) * 265;
            h ^= v + state;

            for (int j = 0; j < 4; j++) {
                // state stays fixed in the loop, so for a given seed the branch pattern over j is
                // the same for every item.
                if (state + j != 2) {
                    v += state - seed;
                } else {
                    int t = v + j;
                    h ^= t * 781 - t;
                }
            }

            acc = (state | h) ^ state & 0x3CE;

            // A null item contributes an empty text part; & 31 keeps the suffix in 0..31.
            String key2 = ((items[i] == null) ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) - h ^ state) & 31);

            Integer current = map.get(key2);
            map.put(key2, current == null ? 1 : current + 1);
        }

        return map;
    }

    /**
     * Scans up to 32 positions and returns the last index whose computed value equals needle,
     * since later matches overwrite res; -1 when none match or the array is null or empty. The
     * computed value comes from the q, r, v chain seeded by seed ^ needle and advanced once per
     * position.
     */
    public int findIndex(int[] arr, int needle) {
        int v = seed ^ needle;
        int reversed = Integer.reverseBytes(v);
        int q = 456157577;
        int r = reversed ^ 0x1B306989;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // & binds before ^, so this subtracts (v & 0xB5) ^ v, that is v with the bits of 0xB5
            // cleared.
            q -= v & 0xB5 ^ (v | v);
            v = r + q;
            r = (v >> (v & 31)) + (Integer.rotateLeft(r, q & 31) - (r ^ seed));

            if ((Integer.rotateLeft(q, 14) + r ^ v) == needle) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Buckets up to 32 ints into 0..9, visiting the kept elements from last to first, so each
     * bucket's list follows reversed input order. v is never reassigned in the loop, so every
     * stored value is the input XORed with the same seed-derived v and can be recovered by XORing
     * v again.
     */
    public Map<Integer, List<Integer>> bucketByHash10(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int q = 456157184;
        int v = bits ^ 0x1B306800;

        // Only the first 32 elements are kept before the reversal, so index n - 1 is the last kept
        // element, not the array's last element.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];

            q -= state - v + (q - state);
            Integer.lowestOneBit(v);

            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(q, q & 31);
            }

            int t = q ^ v;
            state = t + (Integer.rotateRight(v, seed & 31) - (t + v));

            for (int j = 0; j < 1; j++) {
                state ^= state * q;
                q += (seed + v) * 873;
            }

            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(q, 16) - v ^ state) & 0x7FFFFFFF) % 10;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(x ^ v);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from the end backward, into chunks; a chunk closes when
     * the low three bits of the mixed value are zero. Chunks hold characters in reversed order, so
     * joining them yields the reversed prefix, for example "abc" yields pieces that join to "cba".
     * Every chunk is non-empty, and null or empty input returns an empty list.
     */
    public List<String> splitByHash(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 456157709;
        int z = reversed ^ 0x1B306A0D;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            state += (y + ch) * 75;
            int t = y + (y ^ z);

            // Two rounds with j at 1 then 0; j enters only as the small term in the t update.
            for (int j = 1; j >= 0; j--) {
                int u = t - ((Integer.reverse(ch) ^ z) - Integer.rotateLeft(state, seed & 31));
                t = u - (z - state - (u - j));
            }

            y = t + (Integer.rotateRight(z, z & 31) ^ ((state | ch) ^ state & 0x24D));
            b.append(ch);

            if (((Integer.rotateLeft(y, 20) + z ^ state) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end on a boundary.
        if (b.length() > 0) {
            out.add(b.toString());
        }

        return out;
    }

    /**
     * Returns the last index whose computed value equals needle, or -1 when none do. The chain is
     * seeded from seed ^ needle, and each element's value steers the branch below.
     */
    public int lastIndexOfMatch(int[] arr, int needle) {
        int z = seed ^ needle;
        int y = Integer.reverseBytes(z) ^ 0x1B306B76;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int value = arr[i];

            int x = z ^ z * 456158070;

            // Signed comparison, so whether y or x is updated depends on the sign after the XOR as
            // well as on magnitude.
            if (((0x1B306B76 | value) ^ 0x254) < y) {
                x = y + y ^ (x << (y & 31)) + x * seed;
            } else {
                y += seed * x ^ y >>> (seed & 31);
            }

            int t = (y ^ (456158070 + x) * 175 - ((value | y) ^ y & 0x2D5)) + x;
            int u = t * 411;
            int shift = u & 31;
            z = u << shift;
            Integer.rotateLeft(u, shift);
            for (int j = 0; j < 2; j++) {
            }
            // Multiplying by a negative constant wraps at 32 bits like any other product.
            y = t * -1497594254 ^ Integer.rotateLeft(u, seed & 31) ^ u;

            if ((Integer.rotateLeft(456158070, 23) - y ^ z) == needle) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Splits the first 64 characters in forward order into chunks that close when bit 1 of the
     * mixed value is zero, so joining the returned pieces gives back the kept prefix. Every piece
     * is non-empty, and null or empty input returns an empty array.
     */
    public String[] splitWords(String input) {
        int w = seed;
        int bits = Integer.bitCount(w);
        int z = 456157965;
        int r = bits ^ 0x1B306B0D;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;

            w += seed + z;

            // The test value is w with the bits of 0x3D9 cleared, compared signed against the
            // current z.
            if (((w | w) ^ w & 0x3D9) >= z) {
                t = z + Integer.rotateRight(r, r & 31);
                w += (seed + t) * 263 - w * ch;
            } else {
                t = z + ((r | ch) ^ r & 0x1A0);
            }

            z = t ^ t + r - (r - seed);
            r = r - z ^ (w ^ ch);

            for (int j = 0; j < 2; j++) {
                // Arithmetic shift by z & 31; the branch can change between the two rounds because
                // both arms update w or r.
                if (r >> (z & 31) >= 24) {
                    w += z * ch;
                } else {
                    r -= (w + w) * 891;
                }
            }

            b.append(ch);

            if (((Integer.rotateLeft(z, 24) - r ^ w) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) {
            out.add(b.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles: each output is the input times a factor from 1 to 128, divided by
     * |k| + 1, so the magnitude never exceeds 128 times the input. Zero stays zero, NaN stays NaN,
     * and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m = 456157599;
        int k = reversed ^ 0x1B30699F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so values differing
            // only in the upper bits feed the same t.
            int t = (int) Double.doubleToLongBits(arr[i]);

            for (int j = 0; j < 2; j++) {
                m ^= state + t ^ m >>> (m & 31);
                k += m * state - (k >>> (m & 31));
            }

            m += (m + m) * 667;
            state = state - (state + k) ^ ((k | m) ^ k & 0x2C);
            k += Integer.rotateRight(k, t & 31) - ((k | k) ^ k & 0xDC);

            // & 0x7F gives 0..127, so the multiplier is 1.0 to 128.0. k is converted to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead of overflowing; for
            // example k = -3 divides by 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 26) - k ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Reduces a pair to one int; a ^ b ^ seed is symmetric, so swapping the arguments gives the
     * same result.
     */
    public int reducePair(int a, int b) {
        int v = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(v);
        int q = 456157120;
        int m = reversed ^ 0x1B3067C0;
        int base = seed;

        int mixed = m - ((v | base) ^ v & 0x262 ^ (m ^ base));
        int diff = v - (456157120 - v) - (456157120 - mixed);

        // The product wraps at 32 bits, so the signed comparison does not follow ordinary
        // arithmetic for large values.
        if (diff * mixed > diff) {
            mixed = (0x1B3067C0 | base) ^ 0x80;
        } else {
            // Subtracting a negative constant adds its magnitude.
            q = 456157120 - (mixed - diff - -1396345984);
        }

        // Left shift by q's own low five bits, then subtracted from mixed.
        int t = mixed - (q << (q & 31));
        return diff ^ Integer.rotateLeft(q, 12) + t;
    }

    /**
     * Maps up to 32 ints to outputs while state, acc and h carry across elements, so each output
     * depends on every earlier input. The element enters by multiplying into state, so a zero
     * element sets state to 0 at that point.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 456157931;
        int h = reversed ^ 0x1B306AEB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            state *= arr[i];
            int t = acc + (((h | state) ^ h & 0xE3) + (acc - seed)) + (h >> (state & 31));
            acc = t ^ h + t;

            for (int j = 0; j < 4; j++) {
                // Re-tested each round, since both arms change state.
                if (state - seed < 23) {
                    state -= (h << (seed & 31)) - (h - seed);
                } else {
                    state += acc * acc;
                }
            }

            // Masked to 0..3, so the default arm handles 3.
            switch ((Integer.reverseBytes(state) ^ state) & 3) {
                case 0:
                    h = acc >> (h & 31);
                    break;
                case 1:
                    acc ^= h - h;
                    break;
                case 2:
                    acc -= (h ^ state) + (acc >>> (state & 31));
                    break;
                default:
                    h ^= (seed | h) ^ h & 0x25B;
                    break;
            }

            out[i] = Integer.rotateLeft(acc, 25) + h ^ state;
        }

        return out;
    }

    /**
     * Hashes one int: two rounds on h whose branch tests the seeded input, then a combination with
     * acc built from value directly.
     */
    public int hashInt(int value) {
        int v = seed ^ value;
        int h = Integer.bitCount(v) ^ 0x1B30694A;

        for (int j = 0; j < 2; j++) {
            // The test value is h ^ (v with... ) grouped as (h | v) ^ (h & 0x21D), compared for
            // exact inequality, so almost every input takes the first arm.
            if (((h | v) ^ h & 0x21D) != 456157514) {
                h += Integer.rotateLeft(456157514, 10) ^ h >>> (seed & 31);
            } else {
                h = (h | 0x1B30694A) ^ 0x4A;
            }
        }

        int acc = (456157514 >>> (v & 31)) + ((0x1B30694A | value) ^ 0x4A);

        // Groups as acc ^ (((acc | h) ^ (acc & 0x25A)) - (highestOneBit(value) ^ h)) ^
        // (rotateLeft(...) - h), with every product wrapping at 32 bits.
        return acc ^ ((acc | h) ^ acc & 0x25A) - (Integer.highestOneBit(value) ^ h)
                ^ Integer.rotateLeft(456157514 - ((acc + value) * 191 - 456157514 * value), 25) - h;
    }

    /**
     * Produces one long per kept element, each the running sum of the per-element packed values,
     * so out[i] includes every earlier element; the sum wraps on long overflow.
     */
    public long[] expandToLongs(int[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1B3067CB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 3; j++) {
                // Three equal subtractions, so h drops by three times the constant per element,
                // modulo 2^32.
                h -= 642833882;
            }

            h ^= Integer.rotateLeft(456157131, v & 31);
            int t = h - state;
            // t cancels under the double XOR, so state becomes v.
            state = t ^ (v ^ t);

            // The low 32 bits of each added term come from the constant alone, and the high half
            // from the rotated constant ^ state ^ h.
            sum += (long) (Integer.rotateLeft(456157131, 6) ^ state ^ h) << 32 ^ 456157131 & 0xFFFFFFFFL;

            out[i] = sum;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element enters only through the bit count of its
     * two 32-bit halves XORed together, since >>> binds before ^. Elements with the same count are
     * interchangeable; for example 1L and 2L both count 1.
     */
    public long foldLongsMix(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 456158097;
        int h = bits ^ 0x1B306B91;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = k - ((Integer.bitCount((int) (v ^ v >>> 32)) ^ h) + (seed + h));

            state = ((state + h) * 771 ^ (Integer.reverseBytes(h) ^ t)) + state;
            k = (h >> (t & 31)) - ((t | h) ^ t & 0x150) ^ t;
            h -= state - seed + state * k;

            for (int j = 0; j < 3; j++) {
                // Three rounds; h and state stay fixed here, so only k feeds back on itself.
                k = (state ^ h) + ((h << (h & 31)) + (k ^ state));
            }
        }

        // Same high and low packing as foldLongs, with k rotated by 8.
        return (long) (Integer.rotateLeft(k, 8) ^ state ^ h) << 32
                ^ k & 0xFFFFFFFFL;
    }

    /**
     * Hashes value after first passing it through a new HashMixer3 built on each call; the result
     * depends on what mixIntSingle returns and then on seed.
     */
    public int hashWithHelper(int value) {
        int mixed = new HashMixer3().mixIntSingle(value);
        int v = seed ^ mixed;
        int reversed = Integer.reverseBytes(v);
        int acc = 456157880;
        int t = reversed ^ 0x1B306AB8;

        // A positive constant shifted right is smaller than itself for any shift of 1..31, so this
        // branch is taken unless t & 31 is 0.
        if (456157880 >> (t & 31) < 456157880) {
            v += v ^ t;
            t = (Integer.bitCount(t) ^ 0x1B306AB8) - (Integer.lowestOneBit(t) ^ v);
        } else {
            acc = 456157880 + Integer.rotateRight(456157880, seed & 31);
        }

        int square = acc + acc * acc;
        int rest = v - (square + t);
        int folded = (t ^ square + rest ^ Integer.lowestOneBit(seed)) + ((mixed | rest) ^ rest & 0x131);

        return folded * folded ^ (rest ^ Integer.rotateLeft(folded, 17));
    }

    /**
     * Splits the first 64 characters, read from the end backward, into chunks that close when bits
     * 1 and 2 of the mixed value are both zero. Pieces hold characters in reversed order; every
     * piece is non-empty, and null or empty input returns an empty array.
     */
    public String[] splitEncoded(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 456157941;
        int key = bits ^ 0x1B306AF5;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder bb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int shift = state & 31;
            int t = key + (state - acc + Integer.rotateLeft(key, shift));
            acc += (t >> (seed & 31)) - (acc >>> (t & 31));
            int u = t ^ Integer.rotateRight(acc, shift);

            for (int j = 0; j < 2; j++) {
                // u ^ u is 0, so the test is acc <= 0.
                if ((u ^ u) >= acc) {
                    state -= (state + state) * 909 - acc * ch;
                } else {
                    state += (u ^ acc) - (acc + state) * 373;
                }
            }

            key = u ^ Integer.rotateRight(acc, seed & 31) - (state ^ acc);

            for (int j = 0; j < 2; j++) {
                if (state - key < 27) {
                    key -= state + ch + (Integer.bitCount(acc) ^ acc);
                } else {
                    // state - state is 0, so state becomes the negation of acc shifted by the old
                    // state's low five bits.
                    state = state - state - (acc >> (state & 31));
                }
            }

            state = Integer.rotateLeft(state, seed & 31) ^ ((key | acc) ^ key & 0x257);
            bb.append(ch);

            // Masking with 6 tests two bits, so on average about one character in four closes a
            // chunk.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 6) == 0) {
                out.add(bb.toString());
                bb = new StringBuilder();
            }
        }

        if (bb.length() > 0) {
            out.add(bb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits and XORed into h,
     * while the k and state updates run the same way whatever the element.
     */
    public long foldLongsSimple(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 456157739;
        int h = bits ^ 0x1B306A2B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = (int) (v ^ (v >>> 32));

            // j runs 4, 3, 2, 1, so lowestOneBit(j) gives 4, 1, 2, 1 across the rounds.
            for (int j = 4; j > 0; j--) {
                k = k + (k - seed) ^ (Integer.lowestOneBit(j) ^ state);
            }

            h ^= t + k;
            k ^= (k + h) * 131 - (state ^ seed);
            // state advances using only seed and itself, so its sequence is fixed per position.
            state -= (seed + state) * 673;
        }

        return (long) (Integer.rotateLeft(k, 15) - h ^ state) << 32
                ^ k & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index whose computed value equals needle, or -1 when none do. Each element
     * only steers the first branch by comparison against a seed-derived value.
     */
    public int lastMatchIndex(int[] arr, int needle) {
        int s = seed ^ needle;
        int bits = Integer.bitCount(s);
        int q = 456157829;
        int w = bits ^ 0x1B306A85;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // s ^ s is 0, so z is q ^ (s + seed).
            int z = q ^ s + seed + (s ^ s);

            if (((s | seed) ^ s & 0x152) >= v) {
                w += z ^ seed ^ s + seed;
                s += (w | z) ^ w & 0x31A;
            } else {
                z -= w - z;
            }

            // Selector masked to 0..3; cases 1 and 2 leave s and w unchanged.
            switch (((seed + w) * 549) & 3) {
                case 0: {
                    int t = z + w;
                    s += t ^ t * 297;
                    break;
                }
                case 1:
                    Integer.bitCount(w);
                    break;
                case 2:
                    break;
                default:
                    s ^= w * w;
                    break;
            }

            Integer.rotateLeft(w, w & 31);
            q = seed + s + ((s | s) ^ s & 0x5E);

            if ((Integer.rotateLeft(q, 7) ^ s ^ w) == needle) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Scrambles one int: a four-way switch on the seeded value adjusts k or t, then two rounds on
     * q and a final fold with product and sum.
     */
    public int scrambleSingle(int value) {
        int f = seed ^ value;
        int reversed = Integer.reverse(f);
        int k = 456157626;
        int t = reversed ^ 0x1B3069BA;

        // The selector is masked to 0..3, so exactly one of the four arms runs.
        switch (((t + seed) * 655) & 3) {
            case 0:
                k = Integer.rotateLeft(t, t & 31) - Integer.rotateLeft(t, seed & 31);
                break;
            case 1:
                t = f ^ Integer.highestOneBit(value);
                break;
            case 2:
                t += (Integer.bitCount(t) ^ 0x1B3069BA) - reversed;
                break;
            default:
                k = (t >>> 26) + Integer.rotateLeft(f, seed & 31);
                break;
        }

        // + binds before ^, so this is f ^ (k + k).
        int q = f ^ k + k;
        Integer.rotateLeft(q, t & 31);
        Integer.reverse(seed);

        for (int i = 0; i < 2; i++) {
            q -= t ^ q;
        }

        int product = q * t;
        int sum = t + (Integer.rotateLeft(product, q & 31) + ((product | product) ^ product & 0x268));
        int folded = sum + Integer.rotateLeft(sum, sum & 31);

        return q ^ Integer.rotateLeft(product, 26) - folded;
    }

    /**
     * Buckets up to 32 ints into 0, 1 or 2 in a TreeMap; each stored value is the input XORed with
     * m as updated for that element, so different elements use different masks.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 456157220;
        int m = bits ^ 0x1B306824;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The test value is (m | seed) ^ (m & 0x17F), compared for equality with the current
            // k.
            if (((m | seed) ^ m & 0x17F) == k) {
                int grown = k + (m + m) * 469;
                k = grown ^ seed + grown;
            } else {
                state += (m >> (seed & 31)) - (Integer.bitCount(state) ^ state);
            }

            state -= (m + m) * 223;
            int t = k + (k + m) * 493;
            k = (t ^ (state << (t & 31) ^ m + 1)) - (state << (seed & 31)) - (m ^ m);
            m -= Integer.rotateLeft(k, k & 31);

            // Clearing the sign bit before % 3 keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(k, 26) ^ state ^ m) & 0x7FFFFFFF) % 3;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(v ^ m);
        }

        return out;
    }

    /**
     * Generates min(64, n) longs for non-negative n and none for negative n; n also seeds m, so
     * different lengths give different sequences.
     */
    public List<Long> longSequence(int n) {
        int m = seed ^ n;
        int reversed = Integer.reverseBytes(m);
        int t = 456157750;
        int k = reversed ^ 0x1B306A36;

        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int shift = i & 31;
            int tmp = m ^ t >>> shift;

            // Masked to 0..3, so the four listed cases cover every selector value.
            switch ((Integer.bitCount(i) ^ t) & 3) {
                case 0:
                    tmp = Integer.rotateRight(k, tmp & 31);
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    // t cancels under the XOR, so t becomes Integer.reverse(seed).
                    t ^= Integer.reverse(seed) ^ t;
                    break;
                default:
                    t ^= (t >> shift) + (k ^ t);
                    break;
            }

            k = (seed + tmp) * 561;
            int u = tmp * i ^ (t + i) * 821;
            m = u - (k + u - (t + k) * 341);
            t = (t + t) * 931;

            // High half from rotateLeft(t, 1) ^ m ^ k, low half from t masked to 32 bits.
            out.add((long) (Integer.rotateLeft(t, 1) ^ m ^ k) << 32
                    ^ t & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows, into a long that packs a mixed high half
     * over k. h is never reassigned in the loop, so cells act through their bit count and through
     * state.
     */
    public long foldMatrixSimple(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 456157885;
        int h = reversed ^ 0x1B306ABD;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                Integer.lowestOneBit(v);
                // k is replaced for each cell, so each cell restarts k from the bit count of its
                // value, h and the rotated h.
                k = Integer.bitCount(v) ^ h ^ Integer.rotateLeft(h, state & 31);
                state += k >>> (seed & 31);
                Integer.bitCount(v);
                Integer.bitCount(h);

                // Three rounds, each replacing k from state shifted by the previous k's low five
                // bits.
                for (int j = 0; j < 3; j++) {
                    k = (state << (k & 31)) + (seed ^ h);
                }
            }
        }

        return (long) (Integer.rotateLeft(k, 20) + h ^ state) << 32
                ^ k & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from the end backward, into chunks that close when the
     * low three bits of the mixed value are zero. Pieces hold characters in reversed order; every
     * piece is non-empty, and null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 456157754;
        int key = bits ^ 0x1B306A3A;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder bb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 2; j > 0; j--) {
                // The product wraps at 32 bits; j takes 2 then 1.
                if (state * j < acc) {
                    state ^= acc * ch;
                } else {
                    state -= (key | key) ^ key & 0x1AB ^ seed + key;
                }
            }

            int t = acc - Integer.rotateRight(acc, acc & 31);
            acc = t - state * t - (key - key ^ (Integer.reverseBytes(key) ^ state));

            bb.append(ch);

            if (((Integer.rotateLeft(acc, 5) ^ state ^ key) & 7) == 0) {
                out.add(bb.toString());
                bb = new StringBuilder();
            }
        }

        if (bb.length() > 0) {
            out.add(bb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 64 characters, read from the end backward, under salt ^ seed. Each character
     * acts only through its low five bits as a rotation amount, so characters congruent modulo 32
     * hash the same. An empty string returns a value from the starting state alone.
     */
    public int hashStringWithSeed(String input, int salt) {
        int t = salt ^ seed;
        int bits = Integer.bitCount(t);
        int ah = 456157376;
        int af = bits ^ 0x1B3068C0;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int u = t - ah * t;

            for (int j = 2; j > 0; j--) {
                // u - u is 0, so af depends only on u's lowest set bit and ah.
                af = (Integer.lowestOneBit(u) ^ ah) + (u - u);
                ah ^= af - j - (ah + af);
            }

            for (int j = 0; j < 2; j++) {
                ah = ah - (Integer.rotateRight(af, ch & 31) ^ ah >> (ah & 31)) - j;
            }

            int mixed = (u | ah) ^ u & 0x2AD;
            int grown = mixed + mixed * af;
            t = grown + Integer.rotateRight(grown, ah & 31);
        }

        // Groups as (rotateLeft(ah, 18) - af) ^ t.
        return Integer.rotateLeft(ah, 18) - af ^ t;
    }

    /**
     * Derives up to 32 values, then selection-sorts them ascending, or descending when the flag is
     * set; the returned array holds the mixed values, not the inputs.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 456157699;
        int v = reversed ^ 0x1B306A03;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int base = k + ((k | state) ^ k & 0x46);
            int t = v + ((Integer.lowestOneBit(seed) ^ state) - ((base | x) ^ base & 0x15E));
            int u = state - (Integer.bitCount(x) ^ state);
            // t ^ t is 0, so v is t minus (lowestOneBit(seed) ^ base).
            v = t + ((t ^ t) - (Integer.lowestOneBit(seed) ^ base));
            k = base - (x + base) * 537;
            state = u ^ k - u - (Integer.bitCount(u) ^ u);

            tmp[i] = Integer.rotateLeft(k, 3) ^ state ^ v;
        }

        // selection sort, largest first when descending is set
        for (int i = 0; i < n; i++) {
            int chosen = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending && tmp[j] > tmp[chosen]) || (!descending && tmp[j] < tmp[chosen])) {
                    chosen = j;
                }
            }
            int temp = tmp[i];
            tmp[i] = tmp[chosen];
            tmp[chosen] = temp;
        }

        return tmp;
    }

    /**
     * Transforms up to 32 bytes under key ^ seed; m, k and v carry across bytes, and each output
     * keeps only the low 8 bits of the final mix.
     */
    public byte[] transformBytesKeyed(byte[] input, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverse(m);
        int k = 456157883;
        int v = reversed ^ 0x1B306ABB;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            // Masked to 0..3, so the four listed cases cover every selector value.
            switch (((m + m) * 711) & 3) {
                case 0:
                    k += seed + v - Integer.rotateLeft(v, k & 31);
                    break;
                case 1:
                    v = v - m ^ (v + v) * 375;
                    break;
                case 2:
                    m += k + k - (Integer.lowestOneBit(v) ^ v);
                    break;
                case 3:
                    m ^= v - v ^ k >>> (b & 31);
                    break;
                default:
                    k ^= Integer.rotateLeft(v, v & 31) - (m << (b & 31));
                    break;
            }

            int t = k + Integer.rotateRight(m, v & 31);

            // salt[1] uses the signed byte, so high bytes subtract a negative number.
            int[] salt = new int[4];
            salt[0] = v - seed;
            salt[1] = m - b;
            salt[2] = (seed + m) * 71;
            salt[3] = Integer.lowestOneBit(v) ^ v;

            for (int j = 0; j < 4; j++) {
                v += salt[j] * t;
            }

            m ^= v + t + (v + v) * 591;
            k = t ^ m - b;

            out[i] = (byte) (Integer.rotateLeft(k, 4) - v ^ m);
        }

        return out;
    }

    /**
     * Derives up to 32 values, then insertion-sorts them ascending, or descending when the flag is
     * set; the output holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int z = 456157217;
        int q = reversed ^ 0x1B306821;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int doubled = state + state;

            switch (((q | x) ^ q & 0x264) & 3) {
                case 0:
                    q += seed ^ q;
                    break;
                case 1:
                    // q - q is 0, so doubled loses reverse(z) ^ doubled.
                    doubled -= q - q + (Integer.reverse(z) ^ doubled);
                    break;
                case 2:
                    z = z & 0x2A1 ^ (z | z);
                    break;
                case 3:
                    q = q & 0x1CD ^ (seed | q);
                    break;
                default:
                    z = doubled - doubled;
                    break;
            }

            q = (q + x) * 255 ^ ((doubled | doubled) ^ doubled & 0x28A);

            for (int j = 0; j < 2; j++) {
                // q ^ doubled differs from q exactly when doubled is non-zero.
                if ((q ^ doubled) != q) {
                    q ^= seed + q;
                } else {
                    q += z >>> (doubled & 31);
                }
            }

            state = doubled * seed ^ (doubled + z) * 623;

            out[i] = Integer.rotateLeft(z, 16) + q ^ state;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }

            // The loop left j one slot before the insertion point, so j is stepped forward before
            // placing key.
            j++;
            out[j] = key;
        }

        return out;
    }

    /**
     * Buckets up to 32 ints into 0..15 in a TreeMap; each stored value is the input XORed with q
     * as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByHashMod16(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int p = 456157773;
        int q = reversed ^ 0x1B306A4D;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = state + q;
            // x - x is 0, so cleared is always 0 and t equals p.
            int cleared = x - x;
            int t = p ^ cleared >> (q & 31);

            state = cleared - (((t | t) ^ t & 0x23C) + (cleared + v));
            q -= t * v;

            for (int j = 0; j < 2; j++) {
                if (state * state != t) {
                    t -= (q | t) ^ q & 0x4B;
                } else {
                    q = Integer.highestOneBit(seed) ^ state;
                }
            }

            p = t ^ (Integer.reverseBytes(state) ^ t ^ Integer.rotateRight(q, state & 31));

            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(p, 4) + q ^ state) & 0x7FFFFFFF) % 16;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(v ^ q);
        }

        return out;
    }

    /**
     * Transforms up to 32 bytes under key ^ seed; v1, acc and salt carry across bytes, so each
     * output byte depends on all earlier input bytes.
     */
    public byte[] transformBytesSeeded(byte[] input, int key) {
        int salt = key ^ seed;
        int reversed = Integer.reverseBytes(salt);
        int v1 = 456157855;
        int acc = reversed ^ 0x1B306A9F;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            int j = 4;
            // The post-decrement runs the body four times with j equal to 3, 2, 1, then 0.
            while (j-- > 0) {
                v1 -= (acc | v1) ^ acc & 0x75;
                acc -= (salt ^ acc) + (salt >>> (j & 31));
            }

            // The signed byte enters here; values 0x80 and above arrive negative.
            v1 -= b ^ v1;
            acc -= ((salt | v1) ^ salt & 0x4E) + (Integer.highestOneBit(v1) ^ v1);
            salt -= v1 - acc - (seed + salt);

            out[i] = (byte) (Integer.rotateLeft(v1, 15) + acc ^ salt);
        }

        return out;
    }
}
