/*
 * Offers a collection of bit-mixing routines. They turn int, long, double and byte arrays,
 * strings, string maps, int matrices and single ints or int pairs into scrambled values, index
 * searches, weighted bucket counts, sorted or grouped outputs and 64-bit signatures. Each routine
 * copies the public seed into local mixers, usually named state, mix and acc, and then folds each
 * input element into them with additions, multiplications, xors, shifts and rotations. No method
 * writes any field, so the methods can be called in any order and repeatedly, and only an
 * assignment to seed changes later results. Inputs are clipped to 32 array entries, 64 characters,
 * or 16 rows by 16 columns, and null arrays, strings and maps give empty or starting-value
 * results.
 */
package app.hash7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScrambleHasher {

    /**
     * Read by each method after the constructor, either as seed or as this.seed. It is public and
     * not final, so assigning a new value changes the results of every later call on this
     * instance.
     */
    public int seed = 988046;
    public final long salt;

    public ScrambleHasher() {
        salt = 631667030L;
    }

    // Returns the last index whose mixed value equals target, or -1.
    public int findMatchingIndex(int[] nums, int target) {
        // Starting key from seed ^ target means the target steers the whole mixing sequence, so
        // the same nums can give different indices for different targets.
        int key = seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int mix = 631667382;
        int state = swapped ^ 0x25a67ab6;
        // Only the first 32 entries are examined. A null array gives n = 0, so the loop is skipped
        // and -1 comes back.
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Java precedence groups this as mix - ((state | mix) ^ (state & 0x28e)), because &
            // binds before ^. The mask expressions throughout the class follow the same rule, so
            // adding parentheses anywhere changes the results.
            int step = mix - ((state | mix) ^ state & 0x28e);
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds overwrites step from key and seed, so the only thing
                // one round passes to the next is the low five bits of step, used as the rotation
                // amount.
                step = Integer.rotateLeft(key, step & 0x1f) + seed * key;
            }
            int folded = state ^ step;
            mix = (step + state) * 345;
            state = Integer.rotateLeft(state, state & 0x1f) + (folded - mix);
            for (int r = 0; r < 3; r++) {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                folded = Integer.rotateRight(mix, folded & 0x1f) + rotated;
                mix ^= mix - r - mix * folded;
            }
            // The current element enters the mixers only here, as a shift count. Elements that
            // agree in their low five bits, such as 3 and 35 (35 & 31 = 3), therefore give the
            // same key, and the outcome at index i depends only on those five bits of nums[0..i].
            key = state << (v & 0x1f);
            // The test is ((rotateLeft(mix, 17) + state) ^ key) == target, since + binds tighter
            // than ^. Later matches overwrite result, so a match at index 5 replaces one found at
            // index 2.
            if ((Integer.rotateLeft(mix, 17) + state ^ key) == target) result = i;
        }
        return result;
    }

    // Maps each character (read back to front) to a printable character.
    public String scrambleText(String str) {
        // The three mixers carry over from one character to the next, so each output character
        // depends on every character processed before it.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667068;
        int acc = reversed ^ 0x25a6797c;

        if (str == null) str = "";
        // n counts from the front, so the loop reads the first n characters from index n-1 down to
        // 0. The output has exactly min(length, 64) characters.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int step = mix + ((state | acc) ^ state & 0x277);
            // acc * step is a wrapping 32-bit product. This signed test is therefore true for any
            // product of 4 or less, including every negative result.
            if (acc * step <= 4) {
                mix = step + (acc + step) * 307;
                // lowestOneBit isolates the lowest set bit, and the xor clears it. For state 12
                // (binary 1100) the result is 8, and a state of 0 stays 0.
                state ^= Integer.lowestOneBit(state);
            } else {
                // Precedence makes this step ^ ((acc ^ step) + ((acc | ch) ^ (acc & 0x307))). Only
                // this branch reads the character directly.
                mix = step ^ (acc ^ step) + ((acc | ch) ^ acc & 0x307);
            }
            int shifted = state + (mix >> (acc & 0x1f));
            int next = acc ^ (acc >>> (this.seed & 0x1f) ^ (shifted + this.seed) * 591);
            state = shifted ^ (shifted - ch ^ next >>> (shifted & 0x1f));
            acc = next + Integer.rotateRight(mix, state & 0x1f);
            // Masking with 0x3f gives 0..63, and adding 32 moves that to code points 32..95, from
            // space through underscore. Every output character is therefore printable ASCII.
            sb.append((char) (((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters of str, in their original order, into consecutive pieces
     * whose ends are chosen by the mixers. Joining the returned pieces gives back exactly those
     * characters, and null or empty input gives an empty array.
     */
    public String[] splitIntoChunks(String str) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667973;
        int acc = swapped ^ 0x25a67d05;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int rounds = 4;
            // The do-while with --rounds > 0 runs the body four times, folding the same character
            // into state and mix on each pass.
            do {
                state ^= (Integer.lowestOneBit(ch) ^ mix) - mix * ch;
                mix += Integer.reverseBytes(acc) ^ mix;
            } while (--rounds > 0);
            int shift = state & 0x1f;
            int rotated = mix ^ Integer.rotateLeft(acc, shift);
            int mixed = state ^ rotated;
            int folded = acc ^ mixed;
            int candidate = folded - ((folded + state) * 263 - (Integer.reverseBytes(rotated) ^ state));
            mix = rotated + (mixed ^ state >>> shift);
            // ch is never negative, so state - ch >= state holds when ch is 0 or when the
            // subtraction wraps from near Integer.MIN_VALUE to a large positive value. Otherwise
            // acc is reset from seed and state.
            if (state - ch >= state) {
                acc = candidate + state * ch;
                state ^= (mix << shift) + (this.seed + state) * 875;
            } else {
                acc = this.seed ^ state;
            }

            cur = cur.append(ch);

            // a chunk ends whenever the mixed value has bit 2 clear
            if (((Integer.rotateLeft(mix, 4) + acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The leftover piece is added only when it is nonempty. Together with the rule above, no
        // element of the returned array is an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running values for the first 32 inputs. out[i] equals 0 minus the sum of the 64-bit
     * words packed for elements 0..i, with long arithmetic wrapping on overflow. A null array
     * gives an empty result.
     */
    public long[] accumulateLongsNegated(int[] vals) {
        int state = this.seed;
        // bitCount of seed is 0..32, so it changes only the low six bits of the constant that acc
        // starts from.
        int bits = Integer.bitCount(state);
        int mix = 631667117;
        int acc = bits ^ 0x25a679ad;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = state + (vals[i] ^ mix);
            for (int r = 0; r < 2; r++) {
                // Precedence gives (highestOneBit(seed) ^ acc) + (reverseBytes(mix) ^ mix). Both
                // rounds subtract this from value after mix is updated by the previous round.
                value -= (Integer.highestOneBit(this.seed) ^ acc) + (Integer.reverseBytes(mix) ^ mix);
                mix -= mix - acc ^ ((this.seed | value) ^ value & 0x387);
            }
            mix -= mix >> (this.seed & 0x1f);
            state = value ^ mix * value;
            acc = mix - state + (mix - mix);
            // Each word holds ((rotateLeft(mix, 4) + acc) ^ state) in its upper 32 bits and mix,
            // read as unsigned, in its lower 32 bits. For mix = -1 the low half is 0xffffffff, not
            // a sign-extended -1.
            total -= (long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            // The total is stored after the subtraction, so out[0] already includes the first
            // element.
            out[i] = total;
        }

        return out;
    }

    /**
     * Derives one mixed int from each of the first 32 inputs, then sorts those derived values
     * rather than the inputs. The order is ascending, or descending when desc is true.
     */
    public int[] selectionSortInts(int[] vals, boolean desc) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667625;
        int acc = swapped ^ 0x25a67ba9;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // This sets acc to 2 * acc - seed, wrapping on overflow.
            acc += acc - this.seed;
            state = state - (acc + state) * 633 - (mix + v);
            // The selector is ((acc | mix) ^ (acc & 0x2a0)) & 3, which is 0..3. Values 2 and 3
            // both fall to the default arm.
            switch (((acc | mix) ^ acc & 0x2a0) & 3) {
                case 0:
                    acc += (acc >>> (v & 0x1f)) + (acc ^ state);
                    break;
                case 1:
                    mix ^= state;
                    break;
                default:
                    acc += mix >> (mix & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(mix, 2) - acc ^ state;
        }

        // selection sort
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of str under both the caller's seedIn and the instance seed.
     * For null or empty input, the loop is skipped and the result comes from the starting key, mix
     * and acc.
     */
    public int hashStringWithSeed(String str, int seedIn) {
        int key = seedIn ^ this.seed;
        int bits = Integer.bitCount(key);
        int mix = 631667386;
        int acc = bits ^ 0x25a67aba;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // doubled and rotated come only from the previous mix and key, so the character read
            // on this pass reaches them on the next pass.
            int doubled = (mix + mix) * 839;
            int rotated = doubled + Integer.rotateRight(doubled, key & 0x1f);
            int rounds = 2;
            // Both rounds assign the same product, leaving key = seed * rotated. The next rotation
            // amount and the final result read this value.
            do {
                key = this.seed * rotated;
            } while (--rounds > 0);
            // Shift binds tighter than xor, so this is acc ^ ch ^ (acc << (key & 0x1f)) ^ rotated.
            mix = acc ^ ch ^ acc << (key & 0x1f) ^ rotated;
            // This sets acc to acc ^ (2 * acc). For acc = 5 it gives 5 ^ 10 = 15.
            acc ^= acc + acc;
        }

        // The return is (rotateLeft(mix, 16) + acc) ^ key.
        return Integer.rotateLeft(mix, 16) + acc ^ key;
    }

    // Counts trimmed strings tagged with a 5-bit mixed suffix.
    public Map<String, Integer> countTrimmedHashes(String[] strs) {
        int state = this.seed;
        Integer.reverse(state);
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int mix = 631667166;

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            // A null element hashes as 0 and is keyed under the empty string plus its tag.
            int h = (s == null) ? 0 : s.hashCode();
            int step = mix ^ state + state;
            int folded = state + h - state * mix ^ (step + h) * 327;
            int rounds = 3;
            do {
                int shift = step & 0x1f;
                state = Integer.rotateRight(state, shift) - (state ^ this.seed);
                step ^= state >> shift;
            } while (--rounds > 0);
            state = (state + step) * 363;
            mix = step + (h ^ folded);

            // The key is the trimmed string followed by the 5-bit tag written as one or two
            // lowercase hex digits ("0".."1f"). Equal trimmed strings can land under different
            // keys because the tag follows the mixers. Different strings can also share a key:
            // "a1" with tag 15 and "a" with tag 31 both give "a1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 3) + folded ^ state) & 0x1f);
            // A missing key starts at 0, so each value counts how many of the first 32 elements
            // produced that key. LinkedHashMap keeps keys in first-seen order.
            Integer cur = m.get(key);
            if (cur == null) cur = 0;
            m.put(key, cur + 1);
        }

        return m;
    }

    /**
     * Spreads weights from the first 64 characters, read back to front, over 12 buckets and
     * returns the 12 totals. Null or empty input returns all zeros.
     */
    public int[] bucketCharsInto12(String str) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667213;
        int acc = swapped ^ 0x25a67a0d;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Precedence gives ((mix | ch) ^ (mix & 0xa9)) < mix, a signed comparison that picks
            // one of two ways to fold ch into acc.
            if (((mix | ch) ^ mix & 0xa9) < mix) {
                int rotated = acc ^ Integer.rotateLeft(mix, this.seed & 0x1f);
                acc = rotated ^ mix - ch + ((state | rotated) ^ state & 0x386);
            } else {
                acc = (acc + ch) * 563 + (mix + mix) * 839;
            }
            mix = mix + (mix * acc - (Integer.reverse(this.seed) ^ acc)) ^ acc + state
                    ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            // Clearing the sign bit keeps the index in 0..11. For -13, plain % would give -1,
            // while (-13 & 0x7fffffff) % 12 = 7. Each character adds (acc & 3) + 1, which is 1..4,
            // so the totals sum to between n and 4n.
            buckets[((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }

        return buckets;
    }

    // Copies the map, prefixing each key and appending a mixed hex tag.
    public Map<String, String> rekeyWithPrefix(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 631667128;
        int acc = bits ^ 0x25a679b8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the new empty map at once, and a null prefix then acts as the empty
        // string.
        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so such an entry is prefixed and tagged
            // like any other.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int rounds = 2;
            do {
                // This is a signed, wrapping comparison of acc * seed against state, and it runs
                // twice per entry.
                acc += acc * this.seed >= state ? this.seed + acc : (this.seed + mix) * 459;
            } while (--rounds > 0);
            int shifted = state + state
                    - (state << (mix - (Integer.rotateRight(acc, h & 0x1f) + (mix + acc) * 759) & 0x1f));
            mix = shifted + (shifted - shifted ^ Integer.rotateRight(shifted, this.seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                mix -= mix - mix - (acc ^ h);
                state = (acc + mix) * 461 + Integer.rotateRight(acc, acc & 0x1f);
            }
            // The tag is the full 32-bit mixed value in unsigned hex, 1 to 8 digits with no
            // padding, and a null value is stored as "null". If two entries produce the same full
            // key, the later value replaces the earlier one, but the key keeps its first position
            // in iteration order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 7) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Uses the same weighting as the 12-bucket version, but over 13 buckets and reading the first
     * 64 characters front to back.
     */
    public int[] bucketCharsInto13(String str) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667455;
        int acc = reversed ^ 0x25a67aff;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // state - state is 0, so mix simply gains a copy of itself rotated by its own low five
            // bits.
            mix += state - state + Integer.rotateLeft(mix, mix & 0x1f);
            acc = (state >>> (acc & 0x1f)) + (acc & 0x1f9 ^ (ch | acc)) + (mix * state - (this.seed + mix));
            for (int r = 0; r < 2; r++) {
                // lowestOneBit(r) is 0 for r = 0 and 1 for r = 1. The test is therefore state > 0
                // in round 0 and (1 ^ state) > 1 in round 1, and state does not change inside this
                // loop.
                if ((Integer.lowestOneBit(r) ^ state) > r) {
                    acc -= mix * acc;
                } else {
                    mix += state - acc - (acc ^ mix);
                }
            }
            // The masked value % 13 gives an index of 0..12, and the weight is again 1..4.
            buckets[((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Derives a value from each of the first 32 inputs, then insertion-sorts those derived values
     * ascending, or descending when desc is true.
     */
    public int[] insertionSortInts(int[] vals, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667674;
        int acc = reversed ^ 0x25a67bda;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int r = 0; r < 2; r++) {
                // state ^ state is 0, so the first arm runs whenever acc is non-negative.
                if ((state ^ state) <= acc) {
                    acc ^= Integer.reverseBytes(mix) ^ mix ^ state >> (acc & 0x1f);
                } else {
                    state -= state - state;
                }
            }
            state = this.seed + acc - (mix + acc) * 797;
            int rotated = Integer.rotateLeft(state, mix & 0x1f) - (v + acc);
            mix = rotated - (state * state + (rotated + rotated) * 297);
            out[i] = Integer.rotateLeft(mix, 9) ^ state ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Walks up to 16 rows of mat and up to 16 columns of each, taking a row's kept columns right
     * to left and updating the three mixers once per entry. It packs the mixers into one 64-bit
     * value, and null rows are skipped.
     */
    public long hashIntMatrix(int[][] mat) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667417;
        int acc = swapped ^ 0x25a67ad9;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            // cols is computed per row, so ragged rows are fine. For a row of length 20, only
            // indices 15 down to 0 are read.
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int value = state ^ mat[r][cols - 1 - col] * state;
                for (int k = 0; k < 3; k++) {
                    int step = value - (acc - acc + (value - this.seed));
                    value = step - ((mix + mix) * 887 + (step >>> (acc & 0x1f)));
                }
                int shifted = value - (mix >>> (mix & 0x1f));
                acc += Integer.highestOneBit(this.seed) ^ acc;
                state = shifted ^ shifted * this.seed + (mix - this.seed);
                mix -= acc ^ mix;
            }
        }

        // The upper half holds ((rotateLeft(mix, 28) + acc) ^ state), and the lower half holds mix
        // as unsigned. With no entries read, the result comes from the starting mixers alone.
        return (long) (Integer.rotateLeft(mix, 28) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a 5-bit hex tag. Here
     * the mixers that produce the tag never read the string, so the tag for each element depends
     * only on its position and seed.
     */
    public Map<String, Integer> countTrimmedKeys(String[] strs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667432;
        int acc = reversed ^ 0x25a67ae8;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            if (s != null) {
                s.hashCode();
            }
            for (int r = 0; r < 3; r++) {
                // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared. Each of the
                // three rounds compares that, signed, against mix and then either rewrites mix or
                // lowers state.
                if ((Integer.lowestOneBit(acc) ^ acc) < mix) {
                    mix = ((acc | state) ^ acc & 0x181) - ((state | state) ^ state & 0x77);
                } else {
                    state -= mix + acc;
                }
            }
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int sum = mix + rotated;
            int shift = rotated & 0x1f;
            mix = sum + Integer.rotateRight(sum, shift);
            acc = rotated ^ rotated >> shift;

            // A null element is keyed as the empty string plus its tag. As in the other counting
            // methods, LinkedHashMap keeps first-seen order.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x1f);
            Integer cur = counts.get(key);
            if (cur == null) cur = 0;
            counts.put(key, cur + 1);
        }

        return counts;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys with a 5-bit hex tag. The tag is
     * computed from seed and the element's position, without reading the string.
     */
    public Map<String, Integer> countTrimmedNames(String[] strs) {
        int state = this.seed;
        // mix starts from seed with its byte order reversed, xored with a constant, and state
        // starts as seed itself.
        int mix = Integer.reverseBytes(state) ^ 0x25a67c61;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            if (s != null) {
                s.hashCode();
            }
            int step = state + (Integer.rotateRight(mix, mix & 0x1f) - (Integer.bitCount(this.seed) ^ mix));
            Integer.reverseBytes(mix);
            for (int r = 0; r < 4; r++) {
                mix += step * step + (this.seed ^ step);
            }
            // r runs 2, 1, 0. For r = 1, mix * 1 > mix never holds, and for r = 0 the test holds
            // exactly when mix is negative. For r = 2 it compares the wrapping product 2 * mix
            // with mix.
            for (int r = 2; r >= 0; r--) {
                if (mix * r > mix) {
                    mix ^= (step + step) * 575;
                } else {
                    step += Integer.rotateRight(mix, 1) - (mix + 631667809) * 475;
                }
            }
            // The unsigned shift clears the sign bit, so mix is non-negative until the next
            // element changes it.
            mix >>>= 1;
            state = step + ((this.seed | 0x25a67c61) ^ 0x21);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(631667809, 27) - mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            if (cur == null) cur = 0;
            counts.put(key, cur + 1);
        }

        return counts;
    }

    /**
     * Derives two positive longs from x, y and seed, runs Euclid's algorithm on them, and returns
     * their greatest common divisor xored with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int tag = Integer.reverse(x ^ y ^ this.seed) ^ 0x25a67a21;
        int step = 631667233 - tag;
        int mixed = 0x25a67a21 ^ step * x;
        int branch = step - step & 3;
        if (branch == 0) {
            tag += (Integer.lowestOneBit(this.seed) ^ mixed) - (tag + step) * 77;
        } else if (branch == 1) {
            tag ^= Integer.rotateLeft(mixed, mixed & 0x1f);
        } else if (branch == 2) {
            mixed = Integer.rotateRight(tag, x & 0x1f);
        } else {
            step -= branch != 3 ? mixed >> (step & 0x1f) : step - mixed + (tag - tag);
        }
        int state = this.seed;
        int low = mixed - (step >>> (state & 0x1f));
        int high = step ^ ((state + step) * 947 ^ ((tag | x) ^ tag & 0x3c6));
        int spread = tag + ((tag + tag) * 469 ^ tag >> (tag & 0x1f));
        // Taking the absolute value as a long avoids overflow: x = Integer.MIN_VALUE gives
        // 2147483648. Adding (high & 0xff) + 1 puts p between |x| + 1 and |x| + 256, and q is
        // bounded the same way, so both start at 1 or more.
        long p = Math.abs((long) x) + (high & 0xff) + 1L;
        long q = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = p;
            p = q;
            // Each pass moves (p, q) to (q, p % q). Starting from (12, 18), the pairs are (18,
            // 12), (12, 6) and (6, 0), and the next pass returns with prev = 6.
            if (p == 0L) {
                // The int part high ^ (rotateLeft(low, 31) + spread) is sign-extended to long
                // before the xor, so a negative mix sets all upper 32 bits of the result.
                return prev ^ (high ^ Integer.rotateLeft(low, 31) + spread);
            }
            q = prev % p;
        }
    }

    /**
     * Combines x, y and seed into one int. x and y enter only as x ^ y, so mixPair(3, 5),
     * mixPair(5, 3) and mixPair(6, 0) all return the same value.
     */
    public int mixPair(int x, int y) {
        int base = x ^ y ^ this.seed;
        int tag = Integer.reverse(base) ^ 0x25a67984;
        int sum = base + (Integer.reverseBytes(this.seed) ^ tag);
        int shift = tag & 0x1f;
        int step = sum + (631667076 >> shift ^ (Integer.lowestOneBit(this.seed) ^ tag));
        // step - step is 0, so rotated is step ^ rotateLeft(step, shift).
        int rotated = step ^ (Integer.rotateLeft(step, shift) ^ step - step);
        int high = 631667076 - (Integer.highestOneBit(rotated) ^ tag);
        int merged = rotated | tag;
        int low = (rotated & 0x20a ^ merged) + (merged ^ tag & 0x19e);
        int state = this.seed;
        // - binds before &, so branch is (tag - state) & 3, a value of 0..3.
        int branch = tag - state & 3;
        if (branch == 0) {
            high ^= low ^ tag;
        } else if (branch == 1) {
            low -= low * high;
        } else if (branch == 2) {
            high *= low;
        } else if (branch == 3) {
            low += state;
        } else {
            tag ^= low ^ tag;
        }
        // The result xors low, high rotated left by 15, and tag.
        return low ^ Integer.rotateLeft(high, 15) ^ tag;
    }

    /**
     * Walks up to 16 by 16 entries of mat, taking each row right to left, with a different mixing
     * sequence from hashIntMatrix, and packs the mixers into a 64-bit value.
     */
    public long hashIntMatrixWide(int[][] mat) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667407;
        int acc = swapped ^ 0x25a67acf;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = mat[r][cols - 1 - col];
                // acc - acc is 0, so limit is (highestOneBit(seed) ^ mix) + state.
                int limit = acc - acc + (Integer.highestOneBit(this.seed) ^ mix) + state;
                int step = mix - (this.seed + acc) * 769;
                int rounds = 4;
                do {
                    // acc ^ acc is 0, so the test is 0 >= limit, and limit does not change inside
                    // the loop, so all four rounds take the same arm. When limit is at most 0, acc
                    // becomes lowestOneBit(v). Otherwise, each round adds a rotation of acc to
                    // step.
                    if ((acc ^ acc) >= limit) {
                        acc ^= Integer.lowestOneBit(v) ^ acc;
                    } else {
                        step += Integer.rotateRight(acc, this.seed & 0x1f);
                    }
                } while (--rounds > 0);
                state = (limit + this.seed) * 641;
                Integer.bitCount(step);
                Integer.reverseBytes(this.seed);
                for (int k = 0; k < 2; k++) {
                    step += Integer.lowestOneBit(this.seed) ^ state;
                }
                // The entry reaches step here, and through it mix, even when the loop above did
                // not read it.
                int folded = step - ((v ^ state) - (this.seed ^ acc));
                mix = folded - (folded + state + (Integer.bitCount(acc) ^ acc));
            }
        }

        // The upper half is rotateLeft(mix, 31) ^ state ^ acc, and the lower half is mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 31) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads weights from the first 64 characters, read back to front, over 4 buckets.
     */
    public int[] bucketCharsInto4(String str) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667897;
        int acc = swapped ^ 0x25a67cb9;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // This signed test on mix ^ ch against state decides whether mix and state are both
            // reworked or only acc changes.
            if ((mix ^ ch) > state) {
                mix += mix * state ^ ((state | mix) ^ state & 0x3b3);
                state += acc * mix - (Integer.reverse(state) ^ acc);
            } else {
                // acc ^ acc is 0, so acc loses (lowestOneBit(ch) ^ acc).
                acc -= acc ^ acc ^ (Integer.lowestOneBit(ch) ^ acc);
            }
            state -= ch ^ acc;
            acc ^= (state >>> (acc & 0x1f)) - state * acc;
            mix += acc >> (this.seed & 0x1f);
            Integer.reverseBytes(mix);
            for (int r = 0; r < 2; r++) {
                // Precedence gives (mix >>> (acc & 0x1f)) ^ (mix - acc). Both rounds use the same
                // acc.
                mix = mix >>> (acc & 0x1f) ^ mix - acc;
            }
            // The masked value % 4 gives 0..3, and each character adds a weight of 1..4.
            buckets[((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 32 longs, taken from index n-1 down to 0, into a 64-bit value.
     */
    public long hashLongSignature(long[] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667944;
        int acc = reversed ^ 0x25a67ce8;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[n - 1 - i];
            // This xors the upper half into the lower, so 0x0000000500000003 folds to 5 ^ 3 = 6.
            // The folded value is read only as a rotation amount in the else arm, so only its low
            // five bits matter.
            int folded = (int) (value ^ value >>> 32);
            int rotated = acc + Integer.rotateRight(mix, state & 0x1f);
            int offset = mix + (state - this.seed);
            int combined = rotated + (((state | 1) ^ state & 0x2f1) - (Integer.lowestOneBit(offset) ^ rotated));
            acc = combined + (offset + combined) * 965;
            state += (this.seed + offset) * 99 + (Integer.reverse(state) ^ state);
            // acc + acc is a wrapping 2 * acc, compared signed with state.
            if (acc + acc > state) {
                mix = offset + acc ^ state - state;
                acc -= Integer.reverse(state) ^ acc;
            } else {
                int low = Integer.lowestOneBit(offset) ^ offset;
                mix = offset ^ (Integer.rotateLeft(state, folded & 0x1f) ^ low);
            }
        }

        // The upper half is rotateLeft(mix, 12) ^ state ^ acc, and the lower half is mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through four derived values that are held in a small array and then
     * added back into acc.
     */
    public int mixInt(int value) {
        int[] parts = new int[4];
        int key = seed ^ value;
        int tag = 0x25a67d29 ^ Integer.reverse(key);
        int flipped = Integer.reverse(value) ^ key;
        // diff is always 0, so base is flipped ^ tag, and terms like (x | diff) ^ (diff & mask)
        // reduce to x.
        int diff = tag - tag;
        int base = flipped ^ tag + diff;
        int acc = base - (Integer.rotateRight(tag, tag & 0x1f) + (Integer.reverseBytes(seed) ^ base));
        parts[0] = acc >> (acc & 0x1f);
        parts[1] = tag >> (diff & 0x1f);
        parts[2] = diff + acc;
        parts[3] = acc >>> (seed & 0x1f);
        // parts is filled before this loop from one snapshot of acc. With diff at 0, the loop adds
        // parts[0..3] and subtracts 4 * seed in total, wrapping.
        for (int k = 0; k < 4; k++) {
            acc = acc - seed + ((parts[k] | diff) ^ diff & 0x1fe);
        }
        return acc ^ Integer.rotateLeft(diff - (tag >> (acc & 0x1f) ^ ((seed | acc) ^ acc & 0x36c)), 22) ^ tag;
    }

    /**
     * Maps each of the first 32 values to an int, carrying state and mix from one element to the
     * next.
     */
    public int[] transformInts(int[] vals) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x25a67b47;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int step = mix + (state + v) * 977;
            state ^= (step + state) * 939;
            mix = step + (Integer.bitCount(v) ^ step);
            // r runs 1, then 0. When the rotated mix is at least state, state is reset to a
            // constant xor v. Otherwise mix is xored with that constant shifted right by r.
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateRight(mix, this.seed & 0x1f) >= state) {
                    state = 0x25a67b47 ^ v;
                } else {
                    mix ^= (631667527 >> (r & 0x1f)) + (mix - mix);
                }
            }
            // Precedence gives (rotateLeft(constant, 17) - mix) ^ state.
            out[i] = Integer.rotateLeft(631667527, 17) - mix ^ state;
        }

        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes under seedIn and seed. A null
     * array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        int key = seedIn ^ seed;
        int reversed = Integer.reverse(key);
        int mix = 631667584;
        int acc = reversed ^ 0x25a67b80;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = (mix ^ mix * acc - (key + mix)) + (acc + seed) * 551;
            // b is promoted to int with sign extension before the xor, so byte 0xff enters as -1,
            // not 255.
            acc = (step ^ key) - (b ^ step);
            int rounds = 2;
            do {
                acc += (acc | key) ^ acc & 0x1ba;
                // Inside the body, rounds is 2 and then 1, so the left rotation is by 2 on the
                // first pass and by 1 on the second.
                step += Integer.rotateRight(acc, step & 0x1f) - Integer.rotateLeft(acc, rounds & 0x1f);
            } while (--rounds > 0);
            mix = step ^ (Integer.lowestOneBit(key) ^ key);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 17) ^ key ^ acc);
        }

        return out;
    }

    /**
     * Derives a value from each of the first 32 inputs, then insertion-sorts those values
     * ascending, or descending when desc is true, as in insertionSortInts.
     */
    public int[] insertionSortIntsV2(int[] vals, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667928;
        int acc = reversed ^ 0x25a67cd8;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int step = acc + this.seed * state;
            // step ^ step is 0, so mix gains rotateLeft(step, step & 0x1f).
            mix -= (step ^ step) - Integer.rotateLeft(step, step & 0x1f);
            int spread = state - mix + (step + mix) * 651;
            Integer.rotateRight(state, spread & 0x1f);
            for (int r = 0; r < 2; r++) {
                state += mix - mix;
            }
            // (state | state) is state, so the first bracket is state ^ (state & 0x288): state
            // with the bits of 0x288 cleared.
            acc = spread + this.seed - (((state | state) ^ state & 0x288) - (v + state) * 987);
            out[i] = Integer.rotateLeft(mix, 3) + acc ^ state;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. nums[i] enters only through
     * acc at the end of each step, and key and acc carry over, so each test sees all earlier
     * elements.
     */
    public int findMatchingIndexV2(int[] nums, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int mix = 631667054;
        int acc = reversed ^ 0x25a6796e;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int rounds = 3;
            do {
                // Precedence gives ((mix | rounds) ^ (mix & 0x1d5)) < 23, a signed test made with
                // rounds equal to 3, 2 and 1.
                if (((mix | rounds) ^ mix & 0x1d5) < 23) {
                    acc -= (seed + acc) * 189;
                } else {
                    mix += mix - acc;
                }
            } while (--rounds > 0);
            key ^= seed * mix;
            int shift = acc & 0x1f;
            // The element joins as ((v | key) ^ (key & 0x2ed)) plus a wrapping multiple of seed +
            // key.
            acc = acc - (Integer.rotateRight(mix, shift) + Integer.rotateLeft(mix, shift))
                    + (((v | key) ^ key & 0x2ed) + (seed + key) * 485);
            // The test is ((rotateLeft(mix, 27) + acc) ^ key) == target, and a later match
            // overwrites an earlier one.
            if ((Integer.rotateLeft(mix, 27) + acc ^ key) == target) result = i;
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to an int, with state, mix and acc carried forward.
     */
    public int[] transformIntsV2(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667993;
        int acc = reversed ^ 0x25a67d19;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Precedence gives state ^ (vals[i] * mix).
            int step = state ^ vals[i] * mix;
            state = step + (acc + mix - (Integer.highestOneBit(this.seed) ^ step));
            int spread = acc ^ acc - state + state * state;
            for (int r = 0; r < 2; r++) {
                int merged = state | spread;
                // mix ^ mix is 0, and & binds first, so mix is xored with (spread & 6) ^ merged.
                mix ^= spread & 6 ^ merged ^ (mix ^ mix);
                // state becomes merged ^ (spread & 0x280), and the second round merges that new
                // state with the same spread.
                state = merged ^ spread & 0x280;
            }
            acc = spread - (Integer.bitCount(this.seed) ^ state ^ mix >>> (this.seed & 0x1f));
            out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667927;
        int acc = swapped ^ 0x25a67cd7;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixers. For 1.0
            // (0x3FF0000000000000) those bits are 0.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int step = acc >>> (state & 0x1f) ^ (mix + mix) * 811 ^ mix;
            int scaled = (acc + step) * 51;
            int spread = step ^ (scaled << (bits & 0x1f)) - (scaled ^ scaled);
            // This is a signed test on the wrapping sum acc + bits, and it picks whether spread or
            // scaled is reworked.
            if (acc + bits >= acc) {
                spread = (spread ^ ((acc | spread) ^ acc & 0xe3) - this.seed * scaled) + (scaled ^ acc);
            } else {
                scaled ^= spread * spread + (acc ^ acc);
            }
            int sum = spread + bits - (acc >> (acc & 0x1f));
            mix = sum & 0x40 ^ (this.seed | sum);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            acc = Integer.rotateLeft(acc, scaled & 0x1f) + rotated;
            state = scaled + (Integer.reverse(mix) ^ mix ^ acc * mix);
            // The multiplier is 1..128, and the divisor |acc| + 1 is at least 1 (acc =
            // Integer.MIN_VALUE gives 2147483649), so zero, infinities and NaN keep their kind.
            // For example, 2.0 with a masked value of 2 and acc = -5 gives 2.0 * 3 / 6 = 1.0.
            out[i] = vals[i] * (((Integer.rotateLeft(mix, 26) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Derives a value from each of the first 32 inputs, then insertion-sorts those derived values
     * in the order chosen by desc.
     */
    public int[] insertionSortIntsV3(int[] vals, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 631667101;
        int acc = bits ^ 0x25a6799d;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int shift = acc & 0x1f;
            int step = (state - Integer.rotateLeft(mix, shift) + acc) * 629;
            int scaled = (this.seed + mix) * 699;
            int sum = step + acc;
            int folded = mix ^ scaled + sum;
            // Precedence makes this folded - ((folded >>> shift) ^ (folded >>> (step & 0x1f))) +
            // sum * 25.
            mix = folded - (folded >>> shift ^ folded >>> (step & 0x1f)) + sum * 25;
            // mix << (seed & 0x1f) uses a shift that stays fixed for the instance until seed
            // changes.
            state = (step ^ Integer.reverseBytes(mix)) + acc * acc - (acc - mix + (mix << (this.seed & 0x1f)));
            out[i] = Integer.rotateLeft(mix, 30) + acc ^ state;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1, for the first 32 entries.
     */
    public int findMatchingIndexV3(int[] nums, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int mix = 631667450;
        int acc = reversed ^ 0x25a67afa;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Precedence gives key -= (key - seed) ^ ((key | mix) ^ (key & 0x2da)).
            key -= key - seed ^ ((key | mix) ^ key & 0x2da);
            for (int r = 3; r >= 0; r--) {
                // r runs 3 down to 0, and each pass picks one of the two arms with the signed test
                // mix + r < key.
                acc += mix + r < key ? (key >> (acc & 0x1f)) + (mix - key)
                        : Integer.rotateLeft(acc, r & 0x1f) ^ (key + key) * 195;
            }
            mix = mix * key ^ (seed ^ acc);
            // v enters only as a shift count, so elements that agree in their low five bits, such
            // as 1 and 33, affect acc the same way.
            acc += acc << (v & 0x1f);
            if ((Integer.rotateLeft(mix, 10) ^ key ^ acc) == target) result = i;
        }
        return result;
    }

    /**
     * Walks up to 16 by 16 entries of data, reading rows left to right, and packs the mixers into
     * a 64-bit value.
     */
    public long hashIntRowSig(int[][] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667351;
        int acc = reversed ^ 0x25a67a97;

        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = data[r][col];
                // mix - mix is 0, so base equals acc.
                int base = acc - (mix - mix);
                int spread = state + (state >>> (state & 0x1f));
                int step;
                // The first arm runs only when the wrapping product (mix + v) * 767 equals spread
                // exactly.
                if ((mix + v) * 767 == spread) {
                    mix += mix + mix - (base + mix) * 531;
                    step = Integer.bitCount(v) ^ mix;
                } else {
                    step = mix - base + (spread + base) * 721;
                }
                state = spread - step;
                acc = base ^ (base ^ state) + (state + mix) * 257;
                // The body runs once. acc ^= 0 leaves acc as it is, and state becomes (state &
                // 0x217) ^ (state | acc).
                for (int k = 0; k < 1; k++) {
                    acc ^= acc - acc;
                    state = state & 0x217 ^ (state | acc);
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 28) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs, read from the end, into a 64-bit value.
     */
    public long hashLongArray(long[] data) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667249;
        int acc = swapped ^ 0x25a67a31;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // mix -= mix - seed sets mix back to seed at the start of each element, before the
            // branches below change it.
            mix -= mix - this.seed;
            acc -= this.seed + acc ^ Integer.rotateLeft(state, acc & 0x1f);
            // The selector is ((state | folded) ^ (state & 0xf0)) & 3, which is 0..3, so it always
            // matches one of the four numbered arms.
            int branch = ((state | folded) ^ state & 0xf0) & 3;
            if (branch == 0) {
                mix -= this.seed * state;
            } else if (branch == 1) {
                mix += (acc + acc) * 433;
            } else if (branch == 2) {
                mix += this.seed * state ^ Integer.rotateRight(state, mix & 0x1f);
            } else if (branch == 3) {
                state -= (folded | mix) ^ mix & 0x3c1;
            } else {
                state ^= (mix | acc) ^ mix & 0x2a0;
            }
            // The subtracted term (mix | mix) ^ (mix & 0x16f) is mix with the bits of 0x16f
            // cleared.
            state = (state ^ Integer.rotateLeft(acc, state & 0x1f)) - ((mix | mix) ^ mix & 0x16f);
        }

        return (long) (Integer.rotateLeft(mix, 22) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys with a 5-bit hex tag, where the
     * string's hashCode feeds the mixers.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 631667566;
        int acc = bits ^ 0x25a67b6e;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            int h = (s == null) ? 0 : s.hashCode();
            // The low five bits of the hash set a shift. A null element uses hash 0, and therefore
            // shift 0.
            int shift = h & 0x1f;
            mix -= (acc >>> shift) + (state - h);
            for (int r = 0; r < 4; r++) {
                // Each round sets state to mix shifted right arithmetically by a count taken from
                // the previous state, so the four rounds form a chain.
                state = mix >> ((state ^ Integer.rotateRight(acc, this.seed & 0x1f)) & 0x1f);
            }
            int step = state - (mix >>> (acc & 0x1f));
            acc = acc >> shift ^ (h ^ step);
            int rounds = 3;
            do {
                // Precedence gives ((mix + (mix + acc) * 959) >>> (step & 0x1f)) ^ (seed ^ acc).
                mix = mix + (mix + acc) * 959 >>> (step & 0x1f) ^ (this.seed ^ acc);
            } while (--rounds > 0);
            state = step ^ step - mix;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x1f);
            Integer cur = counts.get(key);
            if (cur == null) cur = 0;
            counts.put(key, cur + 1);
        }

        return counts;
    }

    /**
     * Mixes one int with seed through four rounds that either shrink step or scramble key.
     */
    public int mixIntV2(int value) {
        int key = value ^ seed;
        int tag = 0x25a67d15 ^ Integer.reverseBytes(key);
        int step = (tag + tag) * 245;
        for (int r = 0; r < 4; r++) {
            // bitCount(r) is 0, 1, 1, 2 for r = 0..3, and (that ^ step) <= 1 is a signed
            // comparison.
            if ((Integer.bitCount(r) ^ step) <= 1) {
                step -= tag + step;
            } else {
                int swapped = Integer.reverseBytes(step) ^ key;
                key = Integer.rotateRight(key, step & 0x1f) ^ swapped;
            }
        }
        // step - (step - seed) equals seed even with wrapping, so the shift count is seed & 0x1f.
        return key ^ Integer.rotateLeft(key >>> (step - (step - seed) & 0x1f), 1) ^ tag;
    }

    /**
     * Returns running values: out[i] is 0 minus the wrapping sum of the words packed for elements
     * 0..i.
     */
    public long[] accumulateLongsNegatedV2(int[] vals) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667593;
        int acc = swapped ^ 0x25a67b89;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            // Integer.reverse flips the bit order, so an input of 1 enters as Integer.MIN_VALUE.
            int step = state - (Integer.reverse(vals[i]) ^ mix);
            state = Integer.rotateLeft(mix, step & 0x1f) + step * mix;
            int shifted = mix ^ mix << (state & 0x1f);
            acc ^= (state ^ this.seed) - (state - shifted);
            int spread = shifted + (shifted - this.seed - Integer.rotateLeft(acc, this.seed & 0x1f));
            Integer.rotateRight(acc, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds sets acc to acc + (reverseBytes(seed) ^ acc).
                acc += Integer.reverseBytes(this.seed) ^ acc;
            }
            int folded = spread + (spread - state ^ acc * spread);
            mix = folded ^ (this.seed ^ acc ^ Integer.rotateLeft(folded, folded & 0x1f));
            // The upper half of each word is (rotateLeft(mix, 12) - acc) ^ state, and the lower
            // half is mix as unsigned.
            total -= (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Returns a running xor, not a sum: pref[i] is the xor of the words built for elements 0..i.
     */
    public long[] accumulateLongsV2(int[] nums) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x25a67a3d;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] pref = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int base = state - ((0x25a67a3d | state) ^ 0x209) + 1263334522;
            int step = mix + 631667261 + (base << (mix & 0x1f));
            // v is used only as a rotation amount here, so only its low five bits reach mix.
            mix = Integer.rotateLeft(step, v & 0x1f) + ((step | 0x25a67a3d) ^ step & 0x29e);
            state = base + (mix << (base & 0x1f));
            int rounds = 2;
            do {
                state += 631667261;
                mix += Integer.rotateRight(state, rounds & 0x1f) + (Integer.reverseBytes(631667261) ^ mix);
            } while (--rounds > 0);
            // The low half of each word is the fixed constant rather than mix. Because of the
            // running xor, pref[i] has that constant in its low 32 bits at even i and 0 at odd i.
            acc ^= (long) (Integer.rotateLeft(631667261, 1) - mix ^ state) << 32 ^ 631667261 & 0xffffffffL;
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Spreads weights from the first 64 characters, read front to back, over 4 buckets.
     */
    public int[] bucketCharsInto4V2(String str) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 631667395;
        int acc = swapped ^ 0x25a67ac3;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // acc - acc is 0, so step = mix - rotateLeft(acc, mix & 0x1f).
            int step = mix + (acc - acc - Integer.rotateLeft(acc, mix & 0x1f));
            for (int r = 0; r < 1; r++) {
                step += acc >>> (acc & 0x1f) ^ step + ch;
                Integer.reverseBytes(step);
            }
            // Precedence gives (step | acc) ^ (step & 0x2d0).
            int merged = (step | acc) ^ step & 0x2d0;
            int spread = step ^ (step + acc) * 343;
            acc *= merged;
            int sum = seed + merged;
            mix = spread + (Integer.rotateLeft(merged, ch & 0x1f) ^ sum);
            // The index is 0..3 after masking and % 4. The weight (acc & 3) + 1 is read after acc
            // was multiplied by merged.
            buckets[((Integer.rotateLeft(mix, 1) - acc ^ merged) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps the first 64 characters, read front to back, to printable characters from space to
     * underscore.
     */
    public String scrambleTextV2(String str) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667390;
        int acc = swapped ^ 0x25a67abe;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int step = acc + ((state + ch) * 53 ^ state - ch);
            int shifted = mix - ch;
            int spread = step + (state * state + (step ^ shifted));
            mix = shifted - ((state << (shifted & 0x1f)) - (state ^ this.seed));
            acc = spread + ((ch + spread) * 85 ^ mix - this.seed);
            for (int r = 0; r < 4; r++) {
                int merged = state ^ acc;
                // The arithmetic shift by seed & 0x1f and the fixed acc make the four rounds apply
                // the same step to state.
                state = merged - (merged >> (this.seed & 0x1f));
            }
            // The mask and offset put each output code point in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces one output byte per index for the first 32 entries under seedIn and seed.
     */
    public byte[] scrambleBytesV2(byte[] data, int seedIn) {
        int key = seedIn ^ seed;
        int swapped = Integer.reverseBytes(key);
        int mix = 631667715;
        int acc = swapped ^ 0x25a67c03;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // r runs 3 down to 0. The signed test key - mix <= r picks between lowering key and
            // setting mix to acc * key.
            for (int r = 3; r >= 0; r--) {
                if (key - mix <= r) {
                    key -= mix * acc + (key >>> (mix & 0x1f));
                } else {
                    mix = acc * key;
                }
            }
            // mix is reassigned here, so its changes inside the loop only affect later rounds and
            // key.
            mix = acc ^ key;
            // Since mix = acc ^ key, spread equals acc.
            int spread = mix ^ key;
            acc = spread + ((spread + spread) * 579 ^ ((spread | spread) ^ spread & 0x1ad)) ^ (seed + mix) * 869;
            out[i] = (byte) (Integer.rotateLeft(mix, 25) - acc ^ key);
        }

        return out;
    }

    // Groups the values (read back to front) into up to 8 buckets.
    public Map<Integer, List<Integer>> groupInts(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667317;
        int acc = reversed ^ 0x25a67a75;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Each element steers the mixers through its low five bits as a rotation amount.
            int v = vals[n - 1 - i];
            int shift = v & 0x1f;
            int step = acc ^ Integer.rotateLeft(acc, shift);
            int rounds = 4;
            do {
                state -= (mix + step) * 397;
                mix += Integer.rotateRight(step, step & 0x1f);
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(step, shift);
            for (int r = 0; r < 2; r++) {
                rotated = step - rotated;
                step -= rotated - this.seed + Integer.rotateLeft(state, state & 0x1f);
            }
            mix = Integer.rotateRight(rotated, state & 0x1f);
            acc = step ^ (state + step) * 511 + (Integer.lowestOneBit(step) ^ state);
            state ^= state - state;
            // Masking and % 8 give bucket keys 0..7.
            int bucket = ((Integer.rotateLeft(mix, 19) - acc ^ state) & 0x7fffffff) % 8;
            // A list is created on a bucket's first use, so every list in the map is nonempty.
            // LinkedHashMap orders the buckets by first use.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ acc, not v itself, and values are appended in reading order
            // (back to front).
            list.add(Integer.valueOf(v ^ acc));
        }

        return groups;
    }

    /**
     * Walks up to 16 by 16 entries of mat, left to right, and packs the mixers into a 64-bit
     * value.
     */
    public long hashIntMatrixV3(int[][] mat) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 631667672;
        int acc = swapped ^ 0x25a67bd8;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = mat[r][col];
                int rounds = 3;
                do {
                    // Each round sets acc to 0, so after the loop acc is 0 and mix is unchanged.
                    acc = mix ^ mix;
                    mix ^= acc >> (rounds & 0x1f);
                } while (--rounds > 0);
                int sum = state + (state + acc + (Integer.highestOneBit(v) ^ mix));
                // The entry joins twice here, once through acc ^ v and once as the rotation amount
                // for mix.
                int step = mix - ((acc ^ v) - Integer.rotateLeft(mix, v & 0x1f));
                mix = step ^ acc + acc + ((v | step) ^ step & 0x70);
                state = sum + (acc >> (this.seed & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int with seed after passing it through hashing20.IntMixer.
     */
    public int mixIntV3(int value) {
        // A new hashing20.IntMixer is created on each call, and only its result is mixed further
        // with seed below.
        int mixed = new hashing20.IntMixer().mixInt(value);
        int key = seed ^ mixed;
        int tag = Integer.reverseBytes(key) ^ 0x25a67976;
        // highestOneBit(key) ^ key clears the top set bit. For a negative key that is bit 31, so
        // the value compared with 10 is non-negative.
        if ((Integer.highestOneBit(key) ^ key) >= 10) {
            tag += Integer.lowestOneBit(631667062) ^ tag ^ tag - key;
        } else {
            key++;
            key *= 837;
        }
        int step = 631667062 + (tag << (key & 0x1f));
        int spread = tag ^ tag * step - (step << (tag & 0x1f));
        // Doubling clears bit 0, so (step + step) & 3 is 0 or 2.
        int branch = step + step & 3;
        if (branch == 0) {
            key ^= Integer.rotateLeft(spread, step & 0x1f);
        } else if (branch == 1) {
            step = key ^ key;
        } else {
            step -= key + key - (spread + spread) * 961;
        }
        // mixed enters again here, so the IntMixer output reaches the result both through key and
        // directly.
        int folded = spread + (mixed + key ^ (spread + mixed) * 801);
        return Integer.rotateLeft(step, 25) - folded ^ key;
    }

    /**
     * Maps each of the first 32 values to an int, with state, mix and acc carried forward.
     */
    public int[] transformIntsV3(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631668014;
        int acc = reversed ^ 0x25a67d2e;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int step = mix - (acc - this.seed ^ mix * acc);
            // A single pass with r = 0, so the rotation by r & 0x1f is by 0.
            for (int r = 0; r < 1; r++) {
                if (((this.seed | state) ^ state & 0xb8) > acc) {
                    step ^= state + v - (acc + acc);
                } else {
                    acc = Integer.rotateRight(step, r & 0x1f) - (acc ^ Integer.reverseBytes(this.seed));
                }
            }
            mix = step ^ ((this.seed + step) * 571 ^ step * state);
            acc = (acc ^ v) - (Integer.lowestOneBit(acc) ^ mix);
            // Integer.reverse(v) flips the bit order of the element before it is folded into
            // state.
            state = Integer.rotateRight(state, state & 0x1f) - (state ^ Integer.reverse(v));
            out[i] = Integer.rotateLeft(mix, 22) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Combines x, y and seed into one int, with a final step that reads seed again.
     */
    public int mixPairV2(int x, int y) {
        int tag = Integer.reverseBytes(y ^ x ^ this.seed) ^ 0x25a67cbc;
        // With wrapping, x + C - (C - tag) equals x + tag.
        int acc = x + 631667900 - (631667900 - tag);
        Integer.lowestOneBit(631667900);
        int doubled = tag + tag;
        for (int r = 0; r < 4; r++) {
            // Precedence gives acc ^= (doubled * 779) ^ ((seed | acc) ^ (acc & 0x21f)), applied
            // four times.
            acc ^= doubled * 779 ^ ((this.seed | acc) ^ acc & 0x21f);
        }
        // The two xors with acc cancel, so high = tag + (highestOneBit(seed) ^
        // highestOneBit(constant)).
        int high = tag + (Integer.highestOneBit(this.seed) ^ acc ^ (Integer.highestOneBit(631667900) ^ acc));
        int state = this.seed;
        int low = 631667900 - ((0x25a67cbc | state) ^ 0x14);
        // Precedence gives rotateLeft(low ^ (state + low), 4), and low depends only on seed.
        return acc ^ Integer.rotateLeft(low ^ state + low, 4) ^ high;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys with a 5-bit hex tag, where each
     * string's hashCode reaches mix.
     */
    public Map<String, Integer> countTrimmedEntries(String[] strs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667526;
        int acc = reversed ^ 0x25a67b46;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strs[i];
            int h = (s == null) ? 0 : s.hashCode();
            acc ^= acc + this.seed;
            int step = (mix + this.seed) * 463;
            state ^= step - state ^ state >>> (step & 0x1f);
            // The test holds for any negative acc, for 0, and for a positive acc whose low five
            // bits are 0. For acc = 7 it compares 7 >> 7 = 0 with 7 and fails.
            if (acc >> (acc & 0x1f) >= acc) {
                acc += (acc + state) * 933 ^ acc - state;
                step -= state * state;
            } else {
                state ^= (Integer.bitCount(state) ^ state) + ((step | state) ^ step & 0x1c7);
            }
            // The string's hash enters the mixers only here, through mix.
            mix = step + h;
            int branch = state * state & 3;
            if (branch == 0) {
                mix = (acc + state) * 277;
            } else if (branch == 1) {
                state -= Integer.rotateLeft(mix, this.seed & 0x1f);
            } else if (branch == 2) {
                acc += Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(state, acc & 0x1f) - (acc >> (mix & 0x1f));
            }

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x1f);
            Integer cur = counts.get(key);
            if (cur == null) cur = 0;
            counts.put(key, cur + 1);
        }

        return counts;
    }

    /**
     * Returns a running xor of packed words: pref[i] is the xor of the words built for elements
     * 0..i.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667269;
        int acc = reversed ^ 0x25a67a45;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] pref = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int step = mix * v + mix * acc;
            // step ^ step ^ step equals step.
            mix = step ^ step ^ step;
            int spread = acc + ((state ^ this.seed) - (mix + state));
            // The selector (spread ^ seed) & 3 is 0..3, and values 2 and 3 share the last arm.
            int branch = (spread ^ this.seed) & 3;
            if (branch == 0) {
                state -= ((mix | v) ^ mix & 0x1d2) + Integer.rotateRight(mix, v & 0x1f);
            } else if (branch == 1) {
                // (state | state) ^ (state & 0x30e) is state with the bits of 0x30e cleared. It is
                // added to (state | seed) ^ (state & 0xd8).
                spread = ((state | state) ^ state & 0x30e) + ((state | this.seed) ^ state & 0xd8);
            } else {
                spread ^= this.seed + spread;
            }
            acc = spread + ((state ^ mix) - (Integer.reverseBytes(mix) ^ mix));
            // The upper half of each word is (rotateLeft(mix, 16) + acc) ^ state, and the lower
            // half is mix as unsigned.
            total ^= (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            pref[i] = total;
        }

        return pref;
    }

    /**
     * Walks up to 16 by 16 entries of grid, taking each row right to left, and packs the mixers
     * into a 64-bit value.
     */
    public long hashIntNested(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 631667977;
        int acc = bits ^ 0x25a67d09;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = grid[r][cols - 1 - col];
                int shift = mix & 0x1f;
                Integer.rotateLeft(mix, shift);
                for (int k = 0; k < 2; k++) {
                    // The first round sets acc to -state, and the second leaves it there, since
                    // -state - (state - state) = -state.
                    acc -= state + acc;
                }
                // The selector ((mix + seed) * 775) & 3 is 0..3.
                int branch = (mix + this.seed) * 775 & 3;
                if (branch == 0) {
                    state = (state + mix) * 875;
                } else if (branch == 1) {
                    state ^= (mix | v) ^ mix & 0xd6 ^ (Integer.reverse(this.seed) ^ state);
                } else if (branch == 2) {
                    mix -= Integer.rotateLeft(state, shift) + (state >> (state & 0x1f));
                } else if (branch == 3) {
                    acc ^= mix * mix;
                } else {
                    acc += (acc | state) ^ acc & 0x136;
                }
                int squared = state * state;
                // The wrapping square of state feeds mix together with reverse(seed) ^ acc.
                mix = mix + (squared - (state + this.seed)) + (Integer.reverse(this.seed) ^ acc);
                acc = acc + (state + acc ^ mix * acc) + (state >> (this.seed & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running values: out[i] is the xor of the words built for elements 0..i.
     */
    public long[] accumulateLongsV3(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 631667183;
        int acc = reversed ^ 0x25a679ef;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // mix ^ (state ^ mix) equals state.
            int step = mix ^ (state ^ mix);
            mix = step ^ acc * v + (v ^ step);
            for (int r = 0; r < 2; r++) {
                // mix ^ mix is 0, so each round sets acc to -mix.
                acc += (mix ^ mix) - (mix + acc);
            }
            acc ^= (mix | state) ^ mix & 0x13;
            // The upper half is rotateLeft(mix, 19) ^ state ^ acc, and the lower half is mix as
            // unsigned.
            total ^= (long) (Integer.rotateLeft(mix, 19) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Maps the first 64 characters, read back to front, to printable characters from space to
     * underscore.
     */
    public String scrambleTextV3(String str) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 631667708;
        int acc = bits ^ 0x25a67bfc;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int step = mix - ((mix | state) ^ mix & 0x1bf);
            int scaled = this.seed * step;
            int shift = acc & 0x1f;
            int spread = state ^ scaled + Integer.rotateRight(state, shift);
            int folded = spread ^ acc - this.seed;
            state = folded & 0x27d ^ (this.seed | folded) ^ (Integer.bitCount(acc) ^ acc);
            for (int r = 0; r < 2; r++) {
                // Each round sets state to acc shifted left by the previous state's low five bits,
                // so the two rounds chain.
                state = acc << (state & 0x1f);
                step -= (step >>> shift) + (state + step);
            }
            // The character enters only here, as a rotation amount, so characters that agree in
            // their low five bits affect mix the same way.
            mix = step - Integer.rotateRight(acc, ch & 0x1f);
            sb.append((char) (((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Groups the values (read back to front) into up to 11 buckets, ordered by bucket.
    public Map<Integer, List<Integer>> groupIntsSorted(int[] vals) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x25a67cc5;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // TreeMap iterates the bucket keys 0..10 in ascending order, whatever order they were
        // first used in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            // Branch 0 subtracts a term built from v, branch 1 adds highestOneBit(seed) ^ mix, and
            // branches 2 and 3 add a constant rotation xored with state ^ v.
            int branch = (state ^ 0x25a67cc5) & 3;
            if (branch != 0) {
                state += branch != 1 ? Integer.rotateRight(631667909, 5) ^ (state ^ v)
                        : Integer.highestOneBit(this.seed) ^ mix;
            } else {
                state -= (631667909 + v) * 915 - (Integer.bitCount(v) ^ state);
            }
            int step = mix - (mix - state);
            mix = (step ^ (step >>> (state & 0x1f) ^ (state ^ v))) - ((state | state) ^ state & 0x26a);
            // Masking and % 11 give bucket keys 0..10.
            int bucket = ((Integer.rotateLeft(631667909, 4) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ mix, and values are appended in reading order (back to
            // front).
            list.add(Integer.valueOf(v ^ mix));
        }

        return groups;
    }
}
