/*
 * Scrambles ints, longs, doubles, strings, arrays, int matrices and string maps into deterministic
 * outputs, and every step is seeded from the public salt field. Each method starts from locals
 * built from salt and fixed constants and keeps nothing between calls, so a result depends only on
 * the arguments and salt, plus, for mixWithHelper, on what MixHasher returns. Arrays are capped at
 * 32 elements, strings at 64 characters, matrices at 16 by 16 and longSequence at 64 entries,
 * while maps are processed in full. A null array, string or map is processed as empty. Only
 * mixWithHelper calls into another project class, passing its argument through a new MixHasher
 * first.
 */
package app.hash113;

import app.hash60.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixers over ints, longs, doubles, strings and collections, all keyed by {@link #salt}.
 */
public final class MixingHasher {

    /**
     * Seed mixed into every method. It is public and mutable and is read afresh at each use, so a
     * new value takes effect on the next call.
     */
    public int salt = 911022;

    public final long mask;

    /**
     * The constructor assigns only mask, so salt keeps its field initializer.
     */
    public MixingHasher() {
        mask = 461233001L;
    }

    /**
     * The xor that forms x is symmetric, but a alone also sets the shift in u, so swapping the
     * arguments can change the result.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ salt;
        // The rotate amount is the low five bits of the byte-swapped x xored with a constant. When
        // that amount is 0, the rotation returns the constant unchanged and y becomes 0.
        int y = 461233405 - Integer.rotateRight(461233405, (Integer.reverseBytes(x) ^ 0x1b7ddcfd) & 0x1f);
        int z = (x + x) * 409;
        // The >>> operator binds tighter than ^, so u is (z >>> (a & 31)) ^ z. When the low five
        // bits of a are 0, u is z ^ z, which is 0.
        int u = z >>> (a & 0x1f) ^ z;
        int v = x + (u + y) * 251;
        Integer.reverseBytes(y);
        // u does not change inside the loop, so the four identical additions raise v by 4 * u * u,
        // wrapping modulo 2^32 on overflow.
        for (int round = 0; round < 4; round++) {
            v += u * u;
        }
        // Subtraction binds tighter than xor, so this returns v ^ (rotateLeft(y, 4) - u).
        return v ^ Integer.rotateLeft(y, 4) - u;
    }

    /**
     * A fresh MixHasher instance transforms value first, and only its result is mixed with salt.
     */
    public int mixWithHelper(int value) {
        int helped = new MixHasher().mixScalar(value);
        int x = salt ^ helped;
        // bitCount yields 0 to 32, so key is the constant with at most its low six bits flipped.
        int bitCount = Integer.bitCount(x);
        int acc = 461233468;
        int key = bitCount ^ 0x1b7ddd3c;
        // Rotating right by 28 brings bits 28 and 29 of x to the bottom, so branch is those two
        // bits, from 0 to 3. Branch 0 rewrites acc, and the other branches rewrite x.
        int branch = Integer.rotateRight(x, 28) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        x = (461233468 + helped) * 439;
                    } else {
                        x -= (key | 0x1b7ddd3c) ^ key & 0x34;
                    }
                } else {
                    // Java gives & precedence over ^ and ^ over |, so this subtracts (salt | x) ^
                    // (x & 0x2ba). The same reading applies to every (a | b) ^ c & m pattern in
                    // this class.
                    x -= (salt | x) ^ x & 0x2ba;
                }
            } else {
                x += (461233468 + key) * 605;
            }
        } else {
            acc = 461233468 + ((0x1b7ddd3c ^ helped) - (x - 461233468));
        }
        int[] parts = {
            key - salt,
            Integer.rotateRight(x ^ ((key | key) ^ key & 0x144) - (key >> (key & 0x1f)), helped & 0x1f),
            key ^ key
        };
        // Each round overwrites acc instead of adding to it, so acc leaves the loop as parts[2] *
        // key. parts[2] is key ^ key, which is 0.
        for (int round = 0; round < 3; round++) {
            acc = parts[round] * key;
        }
        int sum = acc + key;
        int product = (acc ^ acc) + acc * key;
        // Subtraction binds tighter than xor, so the result is sum ^ (rotateLeft(...) - key).
        return sum ^ Integer.rotateLeft(product - ((key >> (sum & 0x1f)) - ((sum | product) ^ sum & 0x377)), 25) - key;
    }

    /**
     * Spreads the first 64 characters of s over four counters, visiting them from the last kept
     * character back to the first. A null or empty string gives four zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233372;
        // Nothing in the loop assigns key, so every character adds the same weight, (key & 3) + 1,
        // which is 1 to 4. The counters therefore sum to len times that weight. Example: if key &
        // 3 is 2, a 10-character string spreads a total of 30.
        int key = reverseBytes ^ 0x1b7ddcdc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int mixed = state ^ ch;
            Integer.rotateLeft(key, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                mixed ^= acc - key + Integer.rotateRight(mixed, key & 0x1f);
            }
            // state feeds the next character's mix, so each bucket choice depends on every
            // character visited before it.
            state = mixed ^ ((salt | acc) ^ acc & 0x2b);
            acc -= (state >>> (ch & 0x1f)) + (state + acc);
            // Masking with 0x7fffffff clears the sign bit, so % 4 yields an index from 0 to 3 even
            // when the mixed value is negative.
            out[((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces in their original order.
     * Joining the returned pieces rebuilds that prefix exactly, and null or empty input yields an
     * empty array.
     */
    public String[] chunkString(String input) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233753;
        int key = bitCount ^ 0x1b7dde59;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < maxLen; pos++) {
            char ch = input.charAt(pos);
            int sum = key + state;
            Integer.highestOneBit(key);
            Integer.bitCount(state);
            for (int round = 0; round < 4; round++) {
                acc ^= sum * 511 + salt * state;
            }
            int mixed = state + ((key ^ key) - state * ch);
            // Widening ch to int leaves its top 16 bits zero, and reverseBytes moves those zero
            // bytes to the bottom. The low two bits therefore come only from mixed, so branch is
            // mixed & 3.
            int branch = (Integer.reverseBytes(ch) ^ mixed) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    key -= mixed << (salt & 0x1f);
                } else {
                    acc = acc * key ^ key >>> (salt & 0x1f);
                }
            } else {
                acc = (acc & 0x39e) ^ (acc | key);
            }
            int next = acc + (mixed & 0x195 ^ (mixed | acc));
            acc = next + (next + key);
            // key - key is 0, so state enters every later character as 0. Only the first character
            // is mixed with salt as its state.
            state = key - key;
            // The character is appended before the boundary test, so each piece ends with the
            // character that triggered the cut and no piece is empty.
            cur.append(ch);
            // A cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(acc, 3) ^ state ^ key) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut become a final piece, so no input character is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to the first 32 strings. Each key is the trimmed string (or "" for null) plus a
     * hex suffix from 0 to 1f, and entries keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233035;
        int key = bitCount ^ 0x1b7ddb8b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 here and becomes the empty string in its key below.
            int mixed = state ^ (acc << (state & 0x1f)) + (((s == null ? 0 : s.hashCode()) | key) ^ key & 0x1b6);
            state = mixed ^ key * mixed;
            acc = (acc ^ state - state - (Integer.reverse(state) ^ state)) - (key << (state & 0x1f) ^ Integer.rotateLeft(state, salt & 0x1f));
            int count = 1;
            if ((key ^ acc) >= key) {
                state -= key >> (acc & 0x1f);
            } else {
                acc -= Integer.rotateRight(acc, 1) - (0x1b7ddb8a ^ bitCount);
            }
            // The suffix comes from running state, so the same string met twice may get different
            // suffixes and be counted separately. The suffix is also not delimited, so "a" with
            // suffix 1f and "a1" with suffix f share the key a1f.
            String key2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + key ^ state) & 0x1f);
            // A repeated key raises its stored count by one. Putting an existing key keeps its
            // original position in the LinkedHashMap.
            Integer prev = out.get(key2);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key2, count);
        }
        return out;
    }

    /**
     * Reduces up to 16 rows and 16 columns of matrix to a long. Null rows are skipped, and each
     * row is walked from its last kept column back to the first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233849;
        int key = reverse ^ 0x1b7ddeb9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    Integer.rotateLeft(state, matrix[i][cols - 1 - j] & 0x1f);
                    // key is rebuilt from state and acc for every cell, discarding the value
                    // carried from the previous cell.
                    key = Integer.rotateRight(state, acc & 0x1f);
                    int rounds = 3;
                    do {
                        // key + acc != acc holds exactly when key is not 0 under wrapping
                        // arithmetic. With key 0, the else branch sets key to 0 * salt, so key
                        // stays 0.
                        if (key + acc != acc) {
                            state -= Integer.rotateLeft(state, key & 0x1f) + (key - state);
                        } else {
                            key = acc - acc + key * salt;
                        }
                    } while (--rounds > 0);
                    int seed = salt;
                    acc = (acc - (acc - seed) ^ key) + (seed ^ state);
                }
            }
        }
        // The shift puts the first int in the high half of the long. Masking acc with 0xffffffffL
        // stops its sign extension from flipping those high bits. Example: acc = -1 contributes
        // 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(acc, 28) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive magnitudes from a and b and returns their greatest common divisor xored
     * with mixing terms.
     */
    public long hashLongPair(int a, int b) {
        int x = a ^ b ^ salt;
        int bitCount = Integer.bitCount(x);
        int acc = 461233698;
        int key = bitCount ^ 0x1b7dde22;
        // x - x is 0 and subtraction binds tighter than xor, so this is x ^ (-(salt * x)).
        int y = x ^ x - x - salt * x;
        int z = y + ((Integer.reverse(y) ^ 0x1b7dde22) + y * 461233698);
        int u;
        if (461233698 + a <= z) {
            acc = 0x1b7dde22 ^ key - salt;
            u = z + (acc + z ^ (key ^ a));
        } else {
            u = Integer.reverse(a) ^ key;
        }
        int v = u ^ Integer.rotateLeft(key, a & 0x1f) + (u + a) * 513;
        // acc + (key - acc) equals key under wrapping arithmetic, so w is key whichever branch set
        // acc.
        int w = acc + (key - acc);
        int t = w + ((key + w) * 119 - (w + w));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // the low byte of v plus 1 makes left at least 1, and right is built the same way. The
        // first modulo therefore never divides by zero.
        long left = Math.abs((long) a) + (v & 0xff) + 1L;
        long right = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Example: starting from left 6 and right 10, the pair steps through (10, 6), (6, 4),
            // (4, 2) and (2, 0). The loop then returns 2 mixed with v, t and key.
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev is the last non-zero remainder, which is the divisor. The int mixing term
                // is sign-extended to long before the xor, so a negative term sets the whole high
                // half.
                return prev ^ (v ^ Integer.rotateLeft(t, 28) + key);
            }
            right = prev % left;
        }
    }

    /**
     * Fills an array with values mixed from salt and from each input's low five bits, then sorts
     * that array; it does not return the inputs themselves. The result has min(length, 32)
     * entries.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int state = salt;
        int acc = Integer.reverseBytes(state) ^ 0x1b7ddbd7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of values[i] enter, as a shift amount. Two inputs that agree
            // in those bits therefore mix the same way at a given position.
            int mixed = state - (state >> (values[i] & 0x1f));
            for (int round = 0; round < 3; round++) {
                mixed ^= (salt ^ 0x1b7ddbd7) + (mixed ^ 0x1b7ddbd7);
            }
            int diff = acc - (922466222 + (mixed >> 23));
            int spread = mixed ^ Integer.rotateLeft(461233111, 23) + (diff << (mixed & 0x1f));
            acc = (diff - (461233111 - diff)) * spread - (spread + 461233111);
            // state and acc carry over to the next element, so each entry also depends on all
            // earlier ones.
            state = spread + ((Integer.reverse(acc) ^ 0x1b7ddbd7) - Integer.rotateRight(spread, spread & 0x1f));
            out[i] = Integer.rotateLeft(461233111, 22) ^ state ^ acc;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 entries. Each pass finds the extreme of the unsorted
            // tail and swaps it into place; when best stays i, the swap changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Sorts up to 32 inputs into buckets 0 to 3 of a TreeMap. Keys iterate in ascending order, a
     * bucket that receives nothing is absent, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = salt;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int acc = 461233872;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int delta = state - acc;
            for (int round = 0; round < 3; round++) {
                // delta * delta can overflow and turn negative, which steers the round into the
                // else branch.
                if (delta * delta >= state) {
                    state += acc - salt ^ acc * delta;
                } else {
                    // acc += acc + acc triples acc modulo 2^32.
                    acc += acc + acc;
                }
            }
            int doubled = (state + state) * 777;
            int mixed;
            if (doubled + acc < delta) {
                mixed = doubled ^ (acc + acc) * 87 - (acc ^ doubled);
                delta = (mixed | acc) ^ mixed & 0x22e;
            } else {
                mixed = acc - acc;
            }
            state = mixed + ((salt ^ mixed) - ((acc | acc) ^ acc & 0x38c));
            int bucket = ((Integer.rotateLeft(acc, 14) - delta ^ state) & 0x7fffffff) % 4;
            List<Integer> row = out.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                out.put(bucket, row);
            }
            // Stores the input xored with this step's delta, not the input itself.
            row.add(x ^ delta);
        }
        return out;
    }

    /**
     * Works like countCharBuckets but with seven counters. key is reassigned for each character,
     * so the added weight, from 1 to 4, can vary.
     */
    public int[] histogramChars(String s) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233393;
        int key = reverse ^ 0x1b7ddcf1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int next = acc + ((acc | key) ^ acc & 0x15a ^ state * key);
            int seed = salt;
            int shifted = state ^ state << (seed & 0x1f);
            state = shifted - (((key | key) ^ key & 0x2f2) + shifted);
            int mixed = key ^ (seed + key) * 411 - (state ^ ch);
            acc = next - (Integer.highestOneBit(ch) ^ mixed ^ (state + state) * 269);
            key = mixed ^ mixed >> (salt & 0x1f);
            // Clearing the sign bit keeps the % 7 index between 0 and 6.
            out[((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 characters of input.
     */
    public String encodeString(String input) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233343;
        int key = reverse ^ 0x1b7ddcbf;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            state -= acc - state - Integer.rotateLeft(state, state & 0x1f);
            int seed = salt;
            acc = acc - ((acc | seed) ^ acc & 0xe0) ^ (key ^ state) + Integer.rotateLeft(state, seed & 0x1f);
            // Runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                key = salt ^ state;
                acc ^= (acc + j) * 895 - (Integer.reverse(state) ^ acc);
            }
            // The low six bits plus 32 give a code from 32 (space) to 95 (underscore), so the
            // output stays within printable ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 5) ^ state ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of up to 32 ints to a mixed int. state, acc and key are threaded through the
     * array, so each output also depends on earlier inputs.
     */
    public int[] mixIntsSpread(int[] values) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233682;
        int key = reverseBytes ^ 0x1b7dde12;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int mixed = key - ((Integer.highestOneBit(salt) ^ acc) + (state ^ key));
            // The input enters only here, through x | state.
            key = (mixed & 0x25a ^ (mixed | acc)) + ((x | state) ^ state & 0x215);
            int rotated = acc + Integer.rotateLeft(acc, state & 0x1f);
            state -= (salt ^ key) + key * rotated;
            acc = rotated ^ rotated + rotated + (key >> (rotated & 0x1f));
            int j = 3;
            do {
                key ^= state - key + (acc + state);
                // Unsigned shifts by 3, 2 and 1 clear the top six bits of state across the three
                // rounds, so state is non-negative when the loop ends.
                state >>>= j & 0x1f;
            } while (--j > 0);
            out[i] = Integer.rotateLeft(acc, 12) - key ^ state;
        }
        return out;
    }

    /**
     * Counts strings like countStrings but with a different mix for the suffix. Each key is the
     * trimmed string (or "" for null) plus one or two hex digits.
     */
    public Map<String, Integer> countStringsOrdered(String[] values) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233197;
        int key = reverse ^ 0x1b7ddc2d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int count = 1;
            for (int round = 0; round < 1; round++) {
                state = state - Integer.rotateRight(state, key & 0x1f) - (acc - salt);
            }
            int product = salt * key;
            acc = product ^ Integer.rotateLeft(key, h & 0x1f) + (product + key);
            state -= (key + h) * 65;
            if ((acc ^ key) <= state) {
                acc = (acc ^ (acc - acc ^ Integer.rotateLeft(acc, key & 0x1f))) - ((key | state) ^ key & 0x128);
            } else {
                key += acc >>> (state & 0x1f);
            }
            key -= (h | key) ^ key & 0xb4 ^ (state ^ key);
            // Masking to five bits limits the suffix to 0 through 1f.
            String name = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - key ^ state) & 0x1f);
            Integer prev = out.get(name);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(name, count);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming the key
     * to prefix + key + a hex stamp. A null map gives an empty result, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = salt;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 461233968;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null"
            // instead of failing.
            String key = String.valueOf(entry.getKey());
            int rot = key.hashCode() & 0x1f;
            int rotated = Integer.rotateLeft(acc, rot) ^ (salt + state) * 751;
            int diff = rotated - (state + rotated);
            Integer.rotateLeft(acc, rot);
            for (int round = 0; round < 2; round++) {
                state = diff - salt + (Integer.reverseBytes(acc) ^ acc);
            }
            int seed = salt;
            int mixed = ((state | seed) ^ state & 0x261) - (state + seed) * 765;
            state += acc + mixed;
            acc -= seed + mixed;
            // The stamp is the full 32-bit value in hex, 1 to 8 digits. If two renamed keys
            // coincide, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mixed ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Follows the same contract as prefixMapKeys with its own mixing: the key is renamed with a
     * hex stamp and the value is copied as text.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233505;
        int key = reverseBytes ^ 0x1b7ddd61;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            state = Integer.rotateRight(key, state & 0x1f);
            // This parses as (acc - key) >>> (salt & 31). The shift count comes from salt, so it
            // is the same for every entry.
            key = acc - key >>> (salt & 0x1f);
            // round counts down from 1 to 0, and each pass compares the masked value with the
            // current round number.
            for (int round = 1; round >= 0; round--) {
                if (((key | acc) ^ key & 0x24c) == round) {
                    acc -= Integer.reverse(state) ^ acc;
                } else {
                    acc ^= Integer.rotateRight(acc, salt & 0x1f);
                }
            }
            for (int round = 0; round < 3; round++) {
                int mixed = key + (state * state + (Integer.lowestOneBit(acc) ^ key));
                key = mixed + Integer.rotateRight(mixed, state & 0x1f);
            }
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 20) - key ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, with one mixing step per element.
     */
    public long digestLongs(long[] values) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233566;
        int key = bitCount ^ 0x1b7ddd9e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            state -= state ^ key;
            int mixed = acc - ((state + acc) * 655 ^ (salt ^ acc));
            key -= state * key;
            for (int round = 0; round < 4; round++) {
                if ((state + state) * 773 == mixed) {
                    mixed ^= (state + key) * 687 ^ key - mixed;
                } else {
                    mixed += state ^ round ^ state * round;
                }
            }
            acc = mixed + (key * key ^ (Integer.highestOneBit(key) ^ mixed));
        }
        // Packs the final mix into the high half and acc, masked against sign extension, into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales each of up to 32 doubles by a positive factor, so signs are kept. Zero stays zero,
     * NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int reverse = Integer.reverse(salt);
        int acc = 461233131;
        int key = reverse ^ 0x1b7ddbeb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int seed = salt;
            int product = acc * seed;
            key = (key ^ acc + key) - Integer.rotateRight(acc, seed & 0x1f);
            int shift = bits & 0x1f;
            // The shift binds before &, so branch is the low two bits of product << shift. Any
            // shift of 2 or more makes branch 0.
            int branch = product << shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc += ((key | acc) ^ key & 0x11b) + product * acc;
                } else if (branch != 2) {
                    if (branch != 3) {
                        product = (product << (product & 0x1f)) - (product + key) * 125;
                    } else {
                        product -= product >> shift ^ (product ^ key);
                    }
                } else {
                    key += acc ^ product;
                }
            } else {
                key += acc * product;
            }
            Integer.reverse(acc);
            for (int round = 0; round < 3; round++) {
                product ^= acc << (salt & 0x1f);
            }
            // The multiplier (low seven bits plus 1) runs from 1 to 128, and the divisor |key| + 1
            // is at least 1. Converting key to double before abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((product ^ Integer.rotateLeft(acc, 16) - key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Uses a different mix from scaleDoublesAlt but the same 1 to 128 multiplier over |key| + 1.
     */
    public double[] scaleDoublesMore(double[] values) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233035;
        int key = reverse ^ 0x1b7ddb8b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // acc - acc is 0, so this xors key with acc + state.
            key ^= acc - acc + (acc + state);
            int mixed = (state >> (acc & 0x1f)) + (state & 0x79 ^ (state | state));
            // branch is the low two bits of mixed shifted right by its own low five bits.
            int branch = mixed >> (mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (salt + acc) * 883 + bits * acc ^ acc;
                } else {
                    int seed = salt;
                    mixed += acc * seed + (seed ^ mixed);
                }
            } else {
                mixed -= Integer.reverse(salt) ^ mixed ^ key * key;
            }
            state = acc * key ^ salt + key ^ mixed;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character from 32 to 95 for each of the first 64 characters of s, read last to
     * first, so output position i follows input character len - 1 - i.
     */
    public String reverseMixString(String s) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233217;
        int key = reverseBytes ^ 0x1b7ddc41;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = s.charAt(len - 1 - i);
            int rounds = 2;
            do {
                if (salt + state <= state) {
                    acc = acc >> (key & 0x1f) ^ Integer.rotateRight(key, acc & 0x1f);
                } else {
                    acc ^= acc * key - ((acc | state) ^ acc & 0x7c);
                }
            } while (--rounds > 0);
            int seed = salt;
            int mixed = (acc + key) * 461 ^ state + seed;
            // The input character enters only through (x + key) * 979.
            state += ((seed | state) ^ state & 0x3bd) - (x + key) * 979;
            // state - state is 0, so acc takes the value of mixed.
            acc = mixed + (state - state);
            key += Integer.reverseBytes(acc) ^ acc;
            out.append((char) (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Turns up to 32 ints into longs through a running total v that each step decreases, so out[i]
     * depends on inputs 0 through i.
     */
    public long[] longsFromInts(int[] values) {
        int state = salt;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int w = 461233592;
        long v = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int e = Integer.rotateLeft(w, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state -= (state >> (w & 0x1f)) + (e + x);
                // With j = 0 this xors with 0, so only the j = 1 pass changes w.
                w ^= e * j;
            }
            // e ^ e is 0, so mixed equals Integer.reverse(salt).
            int mixed = Integer.reverse(salt) ^ e ^ e;
            for (int j = 0; j < 2; j++) {
            }
            w = (state + state) * 403 - (salt ^ mixed);
            // The subtracted long holds the mixed int in its high half and the low 32 bits of w in
            // its low half; the mask stops sign extension.
            v -= (long) (state ^ Integer.rotateLeft(w, 15) + mixed) << 32 ^ w & 0xffffffffL;
            out[i] = v;
        }
        return out;
    }

    /**
     * Scans up to the first 32 entries and returns the last index whose mixed value, not the raw
     * entry, equals needle. It returns -1 when none match or when haystack is null or empty.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int x = salt ^ needle;
        int reverseBytes = Integer.reverseBytes(x);
        int v = 461233807;
        int w = reverseBytes ^ 0x1b7dde8f;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int value = haystack[i];
            // w and v carry across entries, so whether index i matches depends on every earlier
            // entry.
            w += (x ^ w) - (v + value);
            int mixed = v + ((v ^ x) + ((w | w) ^ w & 0x38d));
            int branch = x - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            Integer.highestOneBit(w);
                        }
                    } else {
                        Integer.rotateRight(mixed, salt & 0x1f);
                    }
                } else {
                    w ^= (w + w) * 795;
                }
            } else {
                w ^= mixed >>> (x & 0x1f);
            }
            v = (salt + x) * 179 + (value + w) * 949;
            // There is no break, so a later match overwrites result.
            if ((Integer.rotateLeft(v, 31) - w ^ x) == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into pieces. Joining the pieces
     * gives that prefix reversed, and null or empty input gives an empty array.
     */
    public String[] splitAtBoundary(String s) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233842;
        int key = reverseBytes ^ 0x1b7ddeb2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Subtraction binds before &, so branch is (state - ch) & 3.
            int branch = state - ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += key << (salt & 0x1f) ^ (state + key) * 751;
                        } else {
                            state ^= acc - ch ^ Integer.rotateRight(acc, state & 0x1f);
                        }
                    } else {
                        state = state & 0x56 ^ (state | ch) ^ key - state;
                    }
                } else {
                    key = salt + acc - (key & 0x3e0 ^ (key | ch));
                }
            } else {
                key ^= key * key ^ salt + state;
            }
            key ^= key + acc;
            state ^= acc - acc;
            for (int j = 0; j < 3; j++) {
                if ((state + j) * 77 > j) {
                    acc = ((state | ch) ^ state & 0x399) + (key + key);
                } else {
                    key = Integer.reverseBytes(j) ^ state;
                }
            }
            acc -= ((salt | acc) ^ acc & 0x19c) + ((key | state) ^ key & 0x3a3);
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 only, so a cut happens when both are zero, whatever bit 0
            // holds.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets up to 32 ints into keys 0 to 7 of a TreeMap, visiting index n - 1 down to 0. When
     * the array is longer than 32, that is the first 32 elements reversed.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(int[] values) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233537;
        int key = reverseBytes ^ 0x1b7ddd81;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int seed = salt;
            int mixed = state - (acc - seed);
            int branch = (acc + mixed) * 995 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = mixed - x + (acc - mixed);
                } else {
                    mixed = key + x;
                    delta = acc - x;
                }
                // Both non-zero branches set delta and subtract it from mixed, while branch 0
                // changes acc instead.
                mixed -= delta;
            } else {
                acc ^= key >> (mixed & 0x1f);
            }
            acc ^= mixed ^ x;
            state = mixed - (acc >> (acc & 0x1f) ^ (mixed + acc) * 607);
            key = key - seed + (key ^ seed);
            for (int j = 0; j < 2; j++) {
                if ((state ^ state) <= acc) {
                    state = Integer.bitCount(salt) ^ key;
                } else {
                    key += Integer.rotateRight(acc, j & 0x1f) - (key - j);
                }
            }
            int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ key) & 0x7fffffff) % 8;
            List<Integer> row = out.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                out.put(bucket, row);
            }
            // Stores the input xored with this step's final key.
            row.add(x ^ key);
        }
        return out;
    }

    /**
     * Uses the same scheme as groupIntsMod8 with three buckets and a different mix.
     */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] values) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233770;
        int key = bitCount ^ 0x1b7dde6a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            // state + (key - state) is key, so state restarts from key for every element.
            state += key - state;
            for (int j = 0; j < 3; j++) {
                if (((state | key) ^ state & 0x3c) <= key) {
                    key += state * acc;
                } else {
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f) + (Integer.bitCount(state) ^ state);
                }
            }
            int next = key ^ state - x;
            acc -= (acc | acc) ^ acc & 0x35d;
            // next ^ (acc ^ next) cancels next, leaving key equal to acc.
            key = next ^ (acc ^ next);
            // Clearing the sign bit keeps the % 3 index between 0 and 2.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x7fffffff) % 3;
            List<Integer> row = out.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                out.put(bucket, row);
            }
            row.add(x ^ key);
        }
        return out;
    }

    /**
     * In this counting variant, the string hash steers the branch and enters acc, and the key
     * suffix is one or two hex digits.
     */
    public Map<String, Integer> countStringsTrimmed(String[] values) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233105;
        int key = bitCount ^ 0x1b7ddbd1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int sum = (key + state) * 103;
            int seed = salt;
            int mixed = sum - (state >>> (seed & 0x1f));
            // Addition binds before &, so branch is (mixed + h) & 3.
            int branch = mixed + h & 3;
            int count = 1;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= acc >>> (h & 0x1f);
                } else {
                    mixed ^= acc;
                    mixed ^= (seed | acc) ^ acc & 0x5e;
                }
            } else {
                mixed ^= (seed | mixed) ^ mixed & 0x23c;
            }
            key = mixed - (acc ^ mixed);
            // t counts down 2, 1, 0, and each pass compares a masked mix of state and t against
            // key.
            for (int t = 2; t >= 0; t--) {
                if (((state | t) ^ state & 0xf) != key) {
                    key -= key * key;
                } else {
                    state ^= Integer.reverse(state) ^ state;
                }
            }
            int folded = (state | key) ^ state & 0x205;
            state = Integer.rotateLeft(key, state & 0x1f);
            acc = ((folded | key) ^ folded & 0x268) - (folded - h);
            String name = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + key ^ state) & 0x1f);
            Integer prev = out.get(name);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(name, count);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, with state, acc and w carried between elements.
     */
    public int[] mixArrayTwo(int[] values) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233871;
        int w = bitCount ^ 0x1b7ddecf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = values[i];
            state += (state + w) * 605;
            Integer.rotateLeft(w, b & 0x1f);
            for (int j = 0; j < 3; j++) {
                w = (acc | state) ^ acc & 0x348;
            }
            int rotated = Integer.rotateLeft(w, salt & 0x1f);
            w = Integer.rotateRight(w, acc & 0x1f) ^ rotated;
            int j = 4;
            int merged;
            // Runs four times with j = 4, 3, 2, 1. merged keeps the last round's acc | w for the
            // acc update after the loop.
            do {
                merged = acc | w;
                if ((acc & 0x1d2 ^ merged) != j) {
                    state -= state + w + (Integer.bitCount(state) ^ w);
                } else {
                    state ^= w - salt - acc * j;
                }
            } while (--j > 0);
            acc = (acc ^ ((w | w) ^ w & 0x7f) - (merged ^ w & 0x36c)) - w * w;
            out[i] = Integer.rotateLeft(acc, 30) ^ state ^ w;
        }
        return out;
    }

    /**
     * Only first ^ second ^ salt enters, so swapping the arguments gives the same result, and
     * pairs with an equal xor match. Example: mixPair(1, 2) equals mixPair(3, 0).
     */
    public int mixPair(int first, int second) {
        int x = first ^ second ^ salt;
        Integer.bitCount(x);
        int rotated = Integer.rotateLeft(x, salt & 0x1f);
        int product = x * rotated;
        int seed = salt;
        int acc = product * seed + (rotated >> 14);
        int diff = product - ((Integer.highestOneBit(seed) ^ acc) - 1320116340);
        int step = 461233486 + diff;
        // step is fixed, so the three rounds add 3 * 521 * step to acc, wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            acc += step * 521;
        }
        return diff ^ Integer.rotateLeft(461233486, 30) + acc;
    }

    /**
     * Scrambles one int starting from x = salt ^ value; value also chooses the shift in the first
     * branch.
     */
    public int scrambleInt(int value) {
        int x = salt ^ value;
        int swapped = Integer.reverseBytes(x) ^ 0x1b7dde80;
        int offset = 461233792 + x;
        int seed = salt;
        int y = (swapped ^ swapped >>> (offset & 0x1f)) + (offset >> (seed & 0x1f));
        int z = offset + (y - y + (seed ^ y));
        // Rotating by 0 returns z, and the expression parses as x ^ (x + x + z).
        int u = x ^ x + x + Integer.rotateLeft(z, 0);
        int v = z ^ y;
        int w = u ^ v - Integer.rotateRight(u, z & 0x1f);
        int t;
        // The branch rests on a signed comparison, so overflow in z - salt can pick either side.
        if (z - salt >= w) {
            t = y ^ v;
            z -= (z >> (value & 0x1f)) + (t ^ w);
        } else {
            t = y - ((value + w) * 193 ^ z * y);
        }
        return Integer.rotateLeft(z, 6) ^ w ^ t;
    }

    /**
     * Reduces up to 32 longs to one long, folding each to 32 bits first.
     */
    public long hashLongs(long[] values) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233800;
        int key = reverse ^ 0x1b7dde88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Xors the high half onto the low half. Example: 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            acc += salt + key;
            int mixed = key ^ Integer.reverseBytes(state) ^ key * state;
            key = mixed - (((acc | mixed) ^ acc & 0x2ca) - (acc - state));
            // state ^ (state ^ key) is key, so state takes the value of key here.
            state ^= state ^ key;
            for (int round = 0; round < 2; round++) {
                state = ((acc | folded) ^ acc & 0x18e) + Integer.rotateRight(acc, key & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints. Each step builds a four-entry parts array, and the low
     * five bits of each entry set a rotation applied to key.
     */
    public int[] mixInts(int[] values) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 461233581;
        int key = bitCount ^ 0x1b7dddad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int value = values[i];
            Integer.bitCount(key);
            key = Integer.rotateRight(state, value & 0x1f);
            parts[0] = Integer.lowestOneBit(key) ^ acc;
            parts[1] = Integer.bitCount(salt) ^ state;
            parts[2] = state * value;
            parts[3] = acc * state;
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateRight(key, parts[round] & 0x1f) + (acc - salt);
            }
            state += Integer.highestOneBit(state) ^ state;
            for (int round = 0; round < 3; round++) {
                state = key ^ value;
                // Each round does key ^= 2 * key. state is recomputed from key ^ value before each
                // update, so it ends from key after two updates.
                key ^= key + key;
            }
            out[i] = Integer.rotateLeft(acc, 17) - key ^ state;
        }
        return out;
    }

    /**
     * branch comes from a rotation of x by the low five bits of v and picks whether v or x is
     * reworked before the final combine.
     */
    public int twistInt(int value) {
        int x = salt ^ value;
        int y = Integer.bitCount(x) ^ 0x1b7ddca6;
        int z = y ^ Integer.rotateLeft(x, value & 0x1f) - (y + value);
        int u = 461233318 - ((0x1b7ddca6 | z) ^ 0xa4) - ((Integer.reverse(value) ^ x) - (x + z) * 577);
        int v = u + ((Integer.reverseBytes(salt) ^ u) + u * z);
        int w = z - (((z | value) ^ z & 0xb2) + (v - x));
        int branch = Integer.rotateRight(x, v & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                v += (v << (x & 0x1f)) - (value + v) * 507;
            } else {
                v = v & 0x2bd ^ (salt | v);
            }
        } else {
            int t = Integer.reverseBytes(w) ^ v;
            x = x & 0xa1 ^ (salt | x) ^ t;
        }
        // This parses as (rotateLeft(v, 23) - w) ^ x.
        return Integer.rotateLeft(v, 23) - w ^ x;
    }

    /**
     * z passes through two rounds, each chosen by comparing u - rounds with a constant.
     */
    public int foldInt(int value) {
        int x = salt ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1b7dde11;
        int z = (Integer.highestOneBit(y) ^ x) + (y ^ salt);
        int u = x ^ (Integer.reverse(x) ^ 0x1b7dde11 ^ 461233681 * x);
        int rounds = 2;
        do {
            if (u - rounds < 461233681) {
                z -= (Integer.highestOneBit(z) ^ u) + (z ^ value);
            } else {
                z += u >>> (salt & 0x1f) ^ (Integer.highestOneBit(u) ^ 0x1b7dde11);
            }
        } while (--rounds > 0);
        int v = u - (salt + u) ^ (Integer.bitCount(value) ^ 0x1b7dde11);
        int shift = value & 0x1f;
        Integer.rotateRight(z, shift);
        for (int round = 0; round < 2; round++) {
            z = v ^ v;
        }
        // This parses as (v >> shift) ^ v ^ (rotated constant + z), with >> keeping the sign of v.
        return v >> shift ^ v ^ Integer.rotateLeft(461233681, 25) + z;
    }

    /**
     * Rescales up to 32 doubles with multiplier 1 to 128 and divisor |spread| + 1, so signs,
     * zeros, NaN and infinities carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int state = salt;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int acc = 461233206;
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = acc & 0x1f;
            int mixed = (acc >>> shift) + (acc + bits);
            state -= (state ^ state) - Integer.rotateLeft(acc, shift);
            int branch = (acc ^ mixed) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= bits;
                } else if (branch != 2) {
                    if (branch != 3) {
                        state += mixed + acc;
                    } else {
                        mixed ^= acc ^ state;
                    }
                } else {
                    acc += Integer.rotateRight(mixed, mixed & 0x1f);
                }
            } else {
                acc += Integer.lowestOneBit(mixed) ^ state;
            }
            int spread = Integer.rotateLeft(mixed, salt & 0x1f) - (mixed + mixed) ^ mixed;
            for (int round = 0; round < 4; round++) {
                // >> is an arithmetic shift, so a negative state stays negative and always falls
                // into the else branch.
                if (state >> (acc & 0x1f) >= 25) {
                    state = (salt | acc) ^ acc & 0x226;
                } else {
                    state = (state + salt) * 479 ^ acc + state;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 8) - spread ^ state) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, visiting index n - 1 down to 0. Each folded value
     * chooses how far state is rotated in the key update.
     */
    public long digestLongsReversed(long[] values) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233135;
        int key = reverse ^ 0x1b7ddbef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int mixed = key - (acc ^ state ^ ((state | acc) ^ state & 0x259));
            int seed = salt;
            key = mixed + ((Integer.bitCount(mixed) ^ mixed) - Integer.rotateRight(state, (int) (value ^ value >>> 32) & 0x1f));
            Integer.rotateLeft(state, (acc ^ (state - seed ^ ((mixed | seed) ^ mixed & 0x160))) & 0x1f);
            // acc is rebuilt from state alone at each step.
            acc = (state + state) * 849;
        }
        return (long) (Integer.rotateLeft(acc, 12) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each of up to 32 inputs with salt and the running state, then sorts the mixed values
     * with the same selection sort as sortIntsCopy.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233141;
        int key = reverse ^ 0x1b7ddbf5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            acc = (acc + salt) * 555;
            for (int round = 0; round < 2; round++) {
                int mixed = key - ((acc << (key & 0x1f)) + (state - value));
                key = mixed - acc + ((mixed | round) ^ mixed & 0x23d);
            }
            state = state + (value ^ acc ^ (key + state) * 99) + (acc >>> (salt & 0x1f));
            out[i] = Integer.rotateLeft(acc, 26) + key ^ state;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public int shuffleInt(int value) {
        int x = value ^ salt;
        int bitCount = Integer.bitCount(x);
        int acc = 461233070;
        int key = bitCount ^ 0x1b7ddbae;
        // The arithmetic shift keeps the sign, so high is negative for negative x. Its low five
        // bits then set the shift of key.
        int high = x >> 14;
        int y = high + (key << (high & 0x1f));
        int z = key ^ ((y + key) * 651 ^ 0x36fbb75c);
        int branch = z - y & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 0x1b7ddbae ^ Integer.rotateLeft(y, 14) - (461233070 >> (z & 0x1f));
            } else {
                y ^= (Integer.reverseBytes(salt) ^ 0x1b7ddbae) - (z >> 14);
            }
        } else {
            // Branch 0 replaces acc with salt, while branch 1 changes y instead and keeps acc.
            acc = salt;
        }
        return y ^ Integer.rotateLeft(acc, 1) - z;
    }

    /**
     * Like hashMatrix, but visits cells row by row from left to right and feeds each cell value
     * into acc, key and state.
     */
    public long hashMatrixForward(int[][] matrix) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233279;
        int key = reverseBytes ^ 0x1b7ddc7f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int mixed = state ^ Integer.rotateRight(key, state & 0x1f);
                    // Multiplying by a zero cell sets acc to 0 at that step.
                    acc *= value;
                    int seed = salt;
                    key = (mixed | seed) ^ mixed & 0x76;
                    int branch = mixed * key & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc -= mixed + value;
                            } else {
                                key -= (key + acc) * 465 + (mixed ^ acc);
                            }
                        } else {
                            key = (acc + value) * 173;
                        }
                    } else {
                        mixed ^= acc + value;
                    }
                    state = mixed + (mixed - seed);
                    for (int round = 0; round < 3; round++) {
                        // state ^ (bitCount(value) ^ state) is bitCount(value). After the loop,
                        // state is the set-bit count of the cell, from 0 to 32, while key keeps
                        // multiplying by it.
                        state ^= Integer.bitCount(value) ^ state;
                        key ^= key * state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another rescaling variant, with multiplier 1 to 128 and divisor |key| + 1.
     */
    public double[] scaleDoublesWide(double[] values) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int acc = 461233066;
        int key = reverse ^ 0x1b7ddbaa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = state - ((state | acc) ^ state & 0x32b);
            key += mixed * mixed - (acc ^ acc);
            for (int round = 0; round < 3; round++) {
                if (mixed - salt != 5) {
                    acc ^= Integer.highestOneBit(acc);
                } else {
                    mixed += acc << (acc & 0x1f);
                }
            }
            state = mixed - (mixed * mixed - key * acc);
            int rounds = 3;
            do {
                // The test holds only when state is positive and the shift is non-zero. A negative
                // state shifted unsigned turns non-negative, and a zero shift leaves it equal.
                if (state >>> (key & 0x1f) < state) {
                    key = state + bits;
                } else {
                    key += state + key - salt * acc;
                }
            } while (--rounds > 0);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs: a negative count yields an empty list and 100
     * yields 64.
     */
    public List<Long> longSequence(int count) {
        int x = salt ^ count;
        int reverse = Integer.reverse(x);
        int acc = 461233203;
        int key = reverse ^ 0x1b7ddc33;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // remaining counts down from n - 1 to 0 and is mixed into this step's key.
            int remaining = n - 1 - i;
            for (int round = 0; round < 3; round++) {
                if (((acc | key) ^ acc & 0x136) == round) {
                    acc -= key - x + (x + key);
                } else {
                    x ^= (Integer.bitCount(acc) ^ key) + ((key | x) ^ key & 0x35e);
                }
            }
            int rotated = Integer.rotateRight(acc, key & 0x1f);
            int sum = acc + x;
            int mixed = rotated + sum * 949;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed = (mixed + remaining) * 643;
                    } else {
                        mixed -= sum;
                    }
                } else {
                    x += x ^ x;
                }
            } else {
                x ^= mixed * x;
            }
            key = mixed - ((remaining + mixed) * 689 - (acc << (x & 0x1f))) + (x + acc);
            int seed = salt;
            x = Integer.reverseBytes(seed) ^ key ^ acc >>> (seed & 0x1f);
            // Each entry packs a mixed int in the high half and the low 32 bits of acc in the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + key ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one character from 32 to 95 for each of the first 64 characters, reading input from
     * last to first.
     */
    public String encodeReversed(String input) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233385;
        int key = reverseBytes ^ 0x1b7ddce9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int seed = salt;
            acc = (acc | key) ^ key & 0x26f ^ (acc + seed) * 745;
            // The branch compares a masked mix of state and salt with exactly 26.
            if (((state | seed) ^ state & 0x384) == 26) {
                int shifted = state - (key - key);
                state = shifted + (Integer.reverse(shifted) ^ shifted);
            } else {
                acc -= state >> (seed & 0x1f) ^ (state + state) * 883;
            }
            // The character's low five bits set how far key is shifted before it is taken from
            // state.
            int mixed = state - (key << (ch & 0x1f));
            state = mixed - (key + key - (Integer.reverse(ch) ^ mixed));
            key = acc - key ^ (state ^ acc);
            out.append((char) (((Integer.rotateLeft(acc, 31) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Follows the same contract as prefixMapKeys: entries are copied in input order, keys become
     * prefix + name + hex stamp, and values are turned to text.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461233354;
        int key = reverseBytes ^ 0x1b7ddcca;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int seed = salt;
            int mixed = state + (acc + seed - (key >>> (acc & 0x1f)));
            // branch depends only on salt and acc, not on the entry, and branch 0 leaves key and
            // acc unchanged here.
            int branch = ((seed | acc) ^ acc & 0x370) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += ((key | hash) ^ key & 0x21) + ((key | key) ^ key & 0x94);
                        }
                    } else {
                        key = key ^ Integer.reverse(key) ^ mixed + hash;
                    }
                } else {
                    key = key + mixed ^ mixed >> (mixed & 0x1f);
                }
            }
            int rotated = Integer.rotateLeft(key, hash & 0x1f);
            int product = key ^ hash * key;
            key = product ^ product + product + (salt + acc);
            Integer.rotateRight(key, rotated & 0x1f);
            Integer.reverseBytes(salt);
            // The four rounds subtract from acc using rotated, which was fixed before the loop
            // from key and the name's hash.
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateRight(rotated, acc & 0x1f) ^ acc * key;
            }
            state = rotated - (Integer.rotateLeft(acc, salt & 0x1f) - (acc << (key & 0x1f)));
            // The stamp is the full 32-bit value in hex, 1 to 8 digits, and colliding renamed keys
            // keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) + key ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
