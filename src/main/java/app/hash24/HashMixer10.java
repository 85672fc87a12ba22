/*
 * Turns ints, strings, arrays, 16-by-16 grids and string maps into deterministic scrambled values,
 * sequences, splits, counts or sorted outputs. Each method starts a few int registers from the
 * mutable seed field, usually with a constant, and then folds each input element through shifts,
 * rotations, multiplies and xors. Methods keep no state between calls, so the same seed and input
 * give the same output. Arrays are capped at 32 elements, strings at 64 chars, grids at 16 by 16
 * and generated lists at 64 items, while maps are walked in full. The index searches return the
 * last position whose running mix equals the key, or -1.
 */
package app.hash24;

import app.hash146.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and collection mixing routines keyed by {@link #seed}.
 */
public final class HashMixer10 {

    /**
     * Every method reads this field when it is called, so assigning a new value changes the output
     * of all later calls. The methods that take an int parameter also named seed reach the field
     * through this.seed.
     */
    public int seed = 757475;

    public final long baseKey = 108700278L;

    /**
     * Mixes one int into one int with no loop. Java precedence matters throughout: + and - bind
     * tighter than shifts, shifts tighter than comparisons, and & tighter than ^, which is tighter
     * than |.
     */
    public int mixInt(int v) {
        int h0 = seed ^ v;
        int h1 = Integer.bitCount(h0) ^ 0x67aa658;
        // Parsed as 108701272 - ((((108701272 + h1) * 705) ^ (h0 - h1))), because the subtraction
        // binds before the xor.
        int h2 = 108701272 - ((108701272 + h1) * 705 ^ h0 - h1);
        // The two low bits of reverseBytes(v) ^ h1 pick one of three updates: 0 adjusts h0, 1
        // rewrites h1, and 2 or 3 xor h2, which leaves h2 equal to seed.
        int branch0 = (Integer.reverseBytes(v) ^ h1) & 3;
        if (branch0 != 0) {
            if (branch0 != 1) {
                h2 ^= seed ^ h2;
            } else {
                // h1 | h1 is h1, so this is (h1 ^ (h1 & 0x3a)) - (h1 + h2), which clears the bits
                // of 0x3a in h1 before subtracting.
                h1 = ((h1 | h1) ^ h1 & 0x3a) - (h1 + h2);
            }
        } else {
            h0 -= Integer.rotateRight(h1, h2 & 0x1f) ^ (seed ^ h0);
        }
        if ((h1 + h0) * 373 != h1) {
            h2 ^= Integer.rotateRight(h1, h2 & 0x1f);
        } else {
            h1 -= h2 >> (h0 & 0x1f) ^ h0 - h2;
        }
        // lowestOneBit(v) is 0 when v is 0. The shift count is masked to 0..31, so any v gives a
        // legal arithmetic shift.
        int t1 = h1 ^ (Integer.lowestOneBit(v) ^ h0) - (h0 >> (v & 0x1f));
        // (t1 & 0x56) ^ t1 clears the bits of 0x56 in t1. For example t1 = 0xFF gives 0xA9.
        int t2 = t1 & 0x56 ^ (t1 | t1);
        // Evaluated as h0 ^ (rotateLeft(h2, 18) - 3 * t2).
        return h0 ^ Integer.rotateLeft(h2, 18) - (t2 + (t2 + t2));
    }

    /**
     * The state registers change with every element, so whether position i matches depends on all
     * the elements before it. The loop does not stop at a match, so the last matching index wins.
     * A null array, or one with no match, returns -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h0 = seed ^ target;
        int bitCount = Integer.bitCount(h0);
        int h1 = 108701250;
        int h2 = bitCount ^ 0x67aa642;
        // Only the first 32 elements are examined, and null counts as empty.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int element = arr[i];
            int t;
            if (Integer.rotateRight(h0, seed & 0x1f) != 20) {
                t = h2 << (h1 & 0x1f);
                h1 += Integer.bitCount(seed) ^ h2 ^ (Integer.bitCount(seed) ^ t);
            } else {
                t = h0 - h2 * h1;
            }
            h2 += Integer.rotateLeft(t, h1 & 0x1f) ^ (h1 + element) * 615;
            h0 = t ^ ((seed | h1) ^ h1 & 0x8a) - (t + t) * 437;
            h1 = (h1 ^ (element + h2) * 167 + (h1 - h2)) * h0;
            // The do-while body runs three times, with rounds at 3, 2 and 1, and rounds itself
            // enters h0 on the else path.
            int rounds = 3;
            do {
                if ((Integer.highestOneBit(seed) ^ h0) >= h2) {
                    h1 += (h0 >> (seed & 0x1f)) + (h0 + h2) * 643;
                } else {
                    h0 += h0 - rounds;
                }
            } while (--rounds > 0);
            // The element at i is counted as found when this derived value equals target, not when
            // arr[i] itself equals target.
            if ((Integer.rotateLeft(h1, 13) - h2 ^ h0) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Reads the first n chars (n at most 64) from last to first, and emits one output char per
     * input char, so the output length is n. Null input becomes empty and yields an empty string.
     */
    public String encodeString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 108700815;
        int mix = reverse ^ 0x67aa48f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Parsed as (acc << (acc & 0x1f)) <= state, a signed comparison.
            if (acc << (acc & 0x1f) <= state) {
                mix ^= state + state;
            } else {
                state ^= ((seed | state) ^ state & 0xce) + (state >> 1);
            }
            state += mix + ch;
            int t = mix + (Integer.rotateLeft(state, seed & 0x1f) + (mix ^ state));
            mix = t + (ch + t ^ acc >>> (seed & 0x1f));
            acc += (state | state) ^ state & 0x301 ^ state >> (seed & 0x1f);
            // Six mixed bits plus 32 give a char in the range 32 to 95. For example 0 gives a
            // space and 63 gives an underscore.
            result.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Builds a new LinkedHashMap, so output entries follow the input's iteration order. A null map
     * yields an empty map and a null prefix is treated as empty. Null keys and values become the
     * text "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 108700310;
        int mix = reverseBytes ^ 0x67aa296;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // t is fixed for this entry, so the three rounds below change only state.
            int t = acc - acc * state;
            int rounds = 3;
            do {
                // The unsigned shift binds looser than the subtraction, so the whole difference (t
                // + mix) * 75 - (...) is shifted right by seed & 0x1f.
                state = (t + mix) * 75 - (state - ((Integer.reverseBytes(state) ^ mix) - (mix >> (state & 0x1f))) >>> (seed & 0x1f));
            } while (--rounds > 0);
            int t2 = state + (Integer.highestOneBit(mix) ^ mix);
            state = t2 ^ ((t | t2) ^ t & 0x1ba);
            int t3 = t - ((seed ^ mix) + Integer.rotateLeft(state, state & 0x1f));
            acc = t3 ^ (Integer.rotateLeft(t3, seed & 0x1f) ^ (Integer.highestOneBit(t3) ^ t3));
            // Each output key is prefix + original key + a hex suffix. If two entries produce the
            // same text, put keeps the later value and the map holds fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks the first n chars in reverse and cuts a chunk after any char whose mixed value has
     * bits 0 and 2 clear. Joining the returned chunks gives the reversed prefix. Null or empty
     * input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108701039;
        int mix = bitCount ^ 0x67aa56f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t1 = state - Integer.rotateRight(mix, mix & 0x1f);
            int t2 = acc ^ (acc + mix) * 529;
            state = Integer.rotateRight(t1, t2 & 0x1f);
            if ((Integer.highestOneBit(ch) ^ state) == state) {
                mix ^= mix + mix;
                t2 += state - state;
            } else {
                mix += (seed + state) * 873;
            }
            acc = t2 + (state * ch + (state + mix) * 759);
            sb.append(ch);
            // Evaluated as ((rotateLeft(acc, 16) + mix) ^ state) & 5, so the cut needs both bit 0
            // and bit 2 of that value to be zero.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 5) == 0) {
                String chunk = sb.toString();
                results.add(chunk);
                sb = new StringBuilder();
            }
        }
        // Flushes the chars that came after the last cut so that no input char is lost.
        if (sb.length() > 0) {
            String chunk = sb.toString();
            results.add(chunk);
        }
        return results.toArray(new String[results.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a single long. Null rows are skipped. A null
     * matrix, or one with only null or empty rows, returns the packed initial registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108701205;
        int mix = bitCount ^ 0x67aa615;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its first cols entries. For a row of length
                // 20, cells 15 down to 0 are used.
                int element = matrix[i][cols - 1 - j];
                int t = acc + ((seed | mix) ^ mix & 0x9f);
                Integer.bitCount(t);
                Integer.rotateRight(t, state & 0x1f);
                // The body runs four times, and t and mix stay constant across the four rounds.
                for (int k = 0; k < 4; k++) {
                    state += state - mix + ((t | mix) ^ t & 0x1a8);
                }
                acc = state - t + element;
                if (Integer.rotateRight(state, acc & 0x1f) == mix) {
                    state += Integer.rotateRight(acc, state & 0x1f);
                } else {
                    state -= acc;
                }
                int t2 = state * acc;
                mix = (mix + acc) * 431 ^ acc >> (mix & 0x1f) ^ t2 + t2;
            }
        }
        // Packs two words: (X << 32) ^ (acc & 0xffffffffL). The mask stops the sign extension of a
        // negative acc from touching the high word. For example acc = -1 adds only
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same search contract as findMatchIndex, with its own mixing: at most 32 values, the last
     * match wins, and -1 means none.
     */
    public int locateValue(int[] values, int needle) {
        int h0 = seed ^ needle;
        int reverse = Integer.reverse(h0);
        int h1 = 108701045;
        int h2 = reverse ^ 0x67aa575;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = h2 + ((values[i] | h0) ^ h0 & 0x36c ^ h0 >> (h1 & 0x1f));
            int t2;
            // The left side is h0 ^ (h0 & 0x2b), that is h0 with the bits of 0x2b cleared,
            // compared signed against t.
            if (((h0 | h0) ^ h0 & 0x2b) < t) {
                t2 = t + ((t ^ h1) + (t + h0));
            } else {
                t2 = t ^ h0 - h0 + Integer.rotateLeft(h0, h0 & 0x1f);
            }
            h2 = t2 ^ (Integer.rotateRight(t2, t2 & 0x1f) ^ seed * h1);
            h0 ^= h2 - h1;
            h1 = Integer.rotateLeft(h1, h2 & 0x1f) - (h1 + h1) * 921;
            if ((Integer.rotateLeft(h1, 16) ^ h0 ^ h2) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Unlike splitChunks, chars are read in forward order. A chunk is cut when bits 1 and 2 of the
     * mixed value are both zero, and any leftover text is flushed at the end.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 108700714;
        int mix = reverse ^ 0x67aa42a;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            mix += acc + mix + seed * acc;
            state ^= acc * ch ^ acc - mix;
            int t = acc + (state >> (ch & 0x1f) ^ (Integer.reverse(ch) ^ mix));
            int rounds = 4;
            do {
                // mix - mix is 0, so this test holds only while mix is 0. Otherwise the else path
                // rewrites mix on each of the four rounds.
                if (mix - mix == mix) {
                    state -= t - mix ^ mix * mix;
                } else {
                    mix ^= Integer.rotateLeft(t, seed & 0x1f) + mix * mix;
                }
            } while (--rounds > 0);
            acc = t ^ Integer.rotateRight(t, state & 0x1f) - (mix >>> (mix & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 6) == 0) {
                String chunk = sb.toString();
                results.add(chunk);
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            String chunk = sb.toString();
            results.add(chunk);
        }
        return results.toArray(new String[results.size()]);
    }

    /**
     * Everything depends on x and y only through x ^ y ^ seed, except the highestOneBit(x) term.
     * So swapping the arguments changes the result only when x and y have different top set bits:
     * mixPair(6, 5) equals mixPair(5, 6), since both top bits are 4.
     */
    public int mixPair(int x, int y) {
        int h0 = y ^ x ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x67aa5b0;
        int h2 = h0 - ((Integer.bitCount(seed) ^ h0) + (108701104 - h0));
        int h3 = 0x67aa5b0 ^ h1 * h1;
        int h4 = h1 + (Integer.highestOneBit(x) ^ h3);
        for (int k = 0; k < 3; k++) {
            h4 -= h2 * h2;
            // Subtracts h4 with the bits of 0x181 cleared, and the three rounds alternate between
            // updating h4 and updating h2.
            h2 -= (h4 | h4) ^ h4 & 0x181;
        }
        int t = h2 - (seed + h3);
        return Integer.rotateLeft(h3, 24) + h4 ^ t;
    }

    /**
     * The parameter seed and this.seed are combined into h0, so different parameter values give
     * different streams under the same field value. At most 32 bytes are produced, and null input
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int h0 = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 108700642;
        int h2 = reverseBytes ^ 0x67aa3e2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t1 = h2 + (h0 - h1);
            int t2 = h0 ^ h1 * h1 + (h0 >> (t1 & 0x1f));
            h2 = t1 + (t2 + t2 + (t2 ^ t2));
            int t3 = h2 - t2;
            // Parsed as (h2 << (this.seed & 0x1f)) >= t3. On this path the current byte b does not
            // enter the registers.
            if (h2 << (this.seed & 0x1f) >= t3) {
                h1 = (h1 + h2) * 251 - (h1 + t3);
                h0 = t3 ^ ((t3 | h2) ^ t3 & 0x20);
            } else {
                // Only this path feeds the input byte into h0, once through (h2 + b) * 357 and
                // once as a rotation amount of b & 0x1f.
                h0 = t3 ^ (h2 + b) * 357 - Integer.rotateLeft(h1, b & 0x1f);
            }
            h1 = (h1 + h2) * 433;
            // The cast keeps the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(h1, 17) ^ h0 ^ h2);
        }
        return output;
    }

    /**
     * Cuts the first 64 chars, read forward, into pieces ending where the low two bits of the
     * mixed value are zero. It returns the ArrayList itself rather than an array.
     */
    public List<String> tokenize(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108700350;
        int mix = bitCount ^ 0x67aa2be;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Parsed as mix ^= ((state + mix) * 413) ^ (seed ^ acc).
            mix ^= (state + mix) * 413 ^ (seed ^ acc);
            acc += Integer.rotateRight(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix ^= state + state;
                state ^= (state + mix) * 609;
            }
            state = state ^ acc * acc ^ mix * ch - ((acc | acc) ^ acc & 0x38);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 3) == 0) {
                String chunk = sb.toString();
                list.add(chunk);
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            String chunk = sb.toString();
            list.add(chunk);
        }
        return list;
    }

    /**
     * The parameter serves twice: xored into h0 and, clamped to 0..64, as the number of longs. For
     * example -3 yields an empty list and 100 yields 64 longs.
     */
    public List<Long> generateLongs(int seed) {
        int h0 = this.seed ^ seed;
        Integer.bitCount(h0);
        List<Long> result = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        int h1 = 108700351;
        for (int i = 0; i < count; i++) {
            // pos counts down from count - 1 to 0, and it feeds both a rotation amount and h1.
            int pos = count - 1 - i;
            int h2 = h0 - h0 ^ Integer.rotateLeft(h0, pos & 0x1f);
            int t = h1 + (h0 << (h1 & 0x1f));
            for (int k = 0; k < 3; k++) {
                // A signed comparison against k, which is 0, 1 or 2, so a negative value of
                // reverse(this.seed) ^ t selects the first update.
                if ((Integer.reverse(this.seed) ^ t) < k) {
                    h0 -= (t ^ t) - (this.seed + t) * 973;
                } else {
                    h0 ^= h2 - h0;
                }
            }
            int t2 = t + h0;
            if (t2 * 411 >= pos) {
                int t3 = h0 + (t2 * 325 - ((h0 | this.seed) ^ h0 & 0x2d0));
                h0 = t3 ^ Integer.rotateRight(t3, this.seed & 0x1f);
            } else {
                h2 -= (h0 | h2) ^ h0 & 0x11d;
            }
            h1 = t + (pos ^ t ^ t - h2);
            // High word rotateLeft(h1, 29) + h2 ^ h0, low word h1 masked to stop its sign
            // extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h1, 29) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Like prefixMapKeys, but the suffix is driven by each key's String.hashCode. Insertion order
     * is kept, colliding output keys keep the later value, a null map gives an empty map and a
     * null prefix is treated as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 108701131;
        int mix = reverse ^ 0x67aa5cb;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.lowestOneBit(hashCode);
            for (int k = 0; k < 3; k++) {
                mix -= (mix + acc) * 437;
            }
            int t = mix - (Integer.rotateLeft(state, state & 0x1f) ^ acc >>> (hashCode & 0x1f));
            state = state + (t + t ^ t * seed) ^ (acc ^ hashCode);
            mix = t + (t >>> (t & 0x1f));
            // The low two bits pick the update: 0 subtracts a hash-based term from acc, 1 rewrites
            // state, 2 adds a state-based term to acc, and 3 subtracts state from mix.
            int branch0 = ((mix | hashCode) ^ mix & 0x331) & 3;
            if (branch0 != 0) {
                if (branch0 != 1) {
                    if (branch0 != 2) {
                        if (branch0 == 3) {
                            mix -= state;
                        } else {
                            int t1 = mix - acc;
                            int t2 = mix ^ acc;
                            acc += t1 ^ t2;
                        }
                    } else {
                        int t1 = state ^ seed;
                        int t2 = (state + acc) * 601;
                        acc += t1 ^ t2;
                    }
                } else {
                    state = (state | acc) ^ acc & 0x26e;
                }
            } else {
                int t1 = hashCode + mix;
                acc -= t1 ^ t1 * 405;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Another last-match search over at most 32 elements. Here the element is folded into h1
     * before three inner rounds.
     */
    public int findIndexOf(int[] data, int key) {
        int h0 = seed ^ key;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 108701200;
        int h2 = reverseBytes ^ 0x67aa610;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int elem = data[i];
            int t = h1 + h1;
            int t2 = h2 ^ t * 515;
            h2 = t2 - (t2 << (h0 & 0x1f));
            h1 -= elem * h0 + t;
            for (int j = 0; j < 3; j++) {
                h0 += h1 * h0 + (h1 & 0x2e ^ (h1 | h1));
                // highestOneBit(j) yields 0, 1 and 2 for j = 0, 1 and 2, so each round adds a
                // different small constant to the rotation.
                h1 = Integer.rotateLeft(h2, h0 & 0x1f) + (Integer.highestOneBit(j) ^ h0);
            }
            if ((Integer.rotateLeft(h1, 3) ^ h0 ^ h2) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * The output length is the input length capped at 32. A null array yields an empty array, and
     * the parameter seed is combined with this.seed into h0.
     */
    public byte[] encryptBytes(byte[] plain, int seed) {
        int h0 = seed ^ this.seed;
        int reverse = Integer.reverse(h0);
        int h1 = 108700323;
        int h2 = reverse ^ 0x67aa2a3;
        int n = plain == null ? 0 : Math.min(plain.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = plain[i];
            // A fresh four-slot array for each byte holds inputs taken from the current h0, h1 and
            // h2 before the inner loop reassigns h0.
            int[] parts = new int[4];
            h1 -= (h2 | h2) ^ h2 & 0x332;
            parts[0] = h2 + this.seed;
            parts[1] = h0 ^ h2;
            parts[2] = (h0 | h1) ^ h0 & 0x2d1;
            parts[3] = (this.seed + h0) * 127;
            for (int j = 0; j < 4; j++) {
                h0 = (h2 >>> (h1 & 0x1f)) + (parts[j] + h1) * 503;
            }
            int t = h2 - (Integer.highestOneBit(this.seed) ^ h0);
            h2 = t - (((h1 | this.seed) ^ h1 & 0x283) + ((h0 | t) ^ h0 & 0x13e));
            int t2 = h0 ^ h0 - this.seed + (h0 + h1) * 231;
            h0 = t2 + (Integer.highestOneBit(t2) ^ h1 ^ (h1 ^ h2));
            out[i] = (byte) (Integer.rotateLeft(h1, 22) - h2 ^ h0);
        }
        return out;
    }

    /**
     * Runs the argument through a new HashMixer13's transformInt first, then mixes that result
     * with this.seed and a fixed constant.
     */
    public int mixSeed(int seed) {
        HashMixer13 mixer13 = new HashMixer13();
        int mixed = mixer13.transformInt(seed);
        int h0 = this.seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 108700483;
        int h2 = reverseBytes ^ 0x67aa343;
        int t;
        // The else path is taken only when mixed equals 4 - 108700483, which is -108700479 under
        // int wraparound.
        if (108700483 + mixed != 4) {
            h2 -= 108700483 >>> (h2 & 0x1f);
            t = (h0 + h2) * 771 - Integer.rotateLeft(h2, h2 & 0x1f);
        } else {
            t = h0 ^ (h0 ^ mixed) - ((this.seed | 0x67aa343) ^ 0x340);
        }
        int t2 = t - (this.seed * t + (t + mixed) * 199);
        int t3 = h2 + ((0x67aa343 | mixed) ^ 1);
        int t4 = t2 ^ (t2 + t3) * 439;
        // Three rounds, with t4 fixed: each round updates t3 from h1 and t4, then advances h1.
        int rounds = 3;
        do {
            t3 = t3 + h1 ^ h1 - t4;
            h1 += (Integer.highestOneBit(h1) ^ t4) - Integer.rotateLeft(h1, h1 & 0x1f);
        } while (--rounds > 0);
        int t5 = t3 - (t3 << (t4 & 0x1f));
        return Integer.rotateLeft(h1 + ((Integer.highestOneBit(mixed) ^ t4) - (t5 - h1)), 2) - t5 ^ t4;
    }

    /**
     * Maps each of at most 32 ints to one output int. state, acc and mix carry over, so each
     * output depends on every earlier input too.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 108700964;
        int mix = reverse ^ 0x67aa524;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Two rounds of state -= 2 * state * 907, applied before the current value v is used.
            for (int j = 0; j < 2; j++) {
                state -= (state + state) * 907;
            }
            acc = mix - acc ^ ((state | v) ^ state & 0xcb);
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (mix ^ acc) + (acc - state);
                        } else {
                            mix ^= (Integer.bitCount(seed) ^ state) - (v + mix) * 911;
                        }
                    } else {
                        state += v ^ acc ^ (acc ^ acc);
                    }
                } else {
                    acc += mix >> (acc & 0x1f);
                }
            } else {
                acc += Integer.rotateRight(mix, mix & 0x1f);
            }
            state += (acc | mix) ^ acc & 0x1cf;
            mix += acc ^ mix;
            out[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        return out;
    }

    /**
     * Single-value mixer combining the parameter with this.seed. The branch depends only on the
     * shift of h0 and on the parameter's low five bits.
     */
    public int mixValue(int seed) {
        int h0 = this.seed ^ seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 108701049;
        int h2 = bitCount ^ 0x67aa579 ^ (h0 ^ h0);
        int h3;
        // Parsed as ((0x67aa579 | h0) ^ 0x138) >= 27, a signed test on h0's bits merged with the
        // constant.
        if (((0x67aa579 | h0) ^ 0x138) >= 27) {
            h3 = h0 << (seed & 0x1f);
            h1 = 108701049 + ((this.seed | h3) ^ h3 & 0x1d2 ^ h2 - seed);
        } else {
            h3 = h0 + (Integer.rotateLeft(h0, seed & 0x1f) + ((this.seed | h2) ^ h2 & 0x1e0));
        }
        int t = h1 + h1 * this.seed;
        int t2 = ((seed | t) ^ t & 0x33a) - ((h3 | this.seed) ^ h3 & 0xc3);
        int t3 = h2 + (t2 + h2);
        for (int k = 0; k < 3; k++) {
            t2 -= (h3 + t3) * 43;
            t3 -= (t2 | h3) ^ t2 & 0x311;
        }
        return Integer.rotateLeft(t2, 20) - t3 ^ h3;
    }

    /**
     * The first loop replaces each input by a mixed value, and the second loop sorts those mixed
     * values, not the inputs. down true gives descending order and false gives ascending.
     */
    public int[] sortInts(int[] input, boolean down) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108700504;
        int mix = bitCount ^ 0x67aa358;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t = mix | value;
            state = acc - seed - (state ^ (mix & 0x3b5 ^ t ^ mix * acc) ^ mix);
            if ((Integer.highestOneBit(mix) ^ state) == value) {
                state = (mix & 0xf5 ^ t) + (mix * value ^ (acc + acc) * 955);
            } else {
                acc -= Integer.rotateLeft(acc, mix & 0x1f) - (state + acc);
            }
            int t2 = (acc + acc) * 319;
            for (int k = 0; k < 3; k++) {
                t2 += (seed + acc) * 327;
            }
            mix = t2 + (Integer.rotateLeft(t2, state & 0x1f) - (Integer.lowestOneBit(acc) ^ acc));
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        // Selection sort: for each slot a, the variable max ends as the index of the largest value
        // (down) or the smallest (ascending) in a..n-1, then that value is swapped into slot a.
        // For example [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int a = 0; a < n; a++) {
            int max = a;
            int b;
            for (b = a + 1; b < n; b++) {
                if (down) {
                    if (out[b] > out[max]) max = b;
                } else if (out[b] < out[max]) max = b;
            }
            int tmp = out[a];
            out[a] = out[max];
            out[max] = tmp;
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a mixed factor. A null array yields an empty result.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108700408;
        int mix = bitCount ^ 0x67aa2f8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = mix + ((mix | acc) ^ mix & 0x2c5 ^ (seed + state) * 111);
            int rounds = 3;
            do {
                // Three rounds in which acc subtracts either state * t or (acc | t) ^ (acc &
                // 0xaa), depending on whether rotateRight(state, acc & 0x1f) is at most 6 when
                // compared signed.
                acc -= Integer.rotateRight(state, acc & 0x1f) <= 6 ? state * t : (acc | t) ^ acc & 0xaa;
            } while (--rounds > 0);
            acc += Integer.rotateLeft(acc, state & 0x1f) + (acc + t);
            mix = Integer.highestOneBit(t) ^ state;
            for (int k = 0; k < 2; k++) {
                acc -= (mix ^ acc) + (acc - state);
            }
            // The multiplier is 1.0 to 128.0, because the masked bits run 0..127 plus one. The
            // divisor is |mix| + 1 computed in double, so it is at least 1 even for
            // Integer.MIN_VALUE. Zeros, infinities and NaN keep their kind, and a finite input is
            // at most 128 times larger in magnitude.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, combining the parameter seed with this.seed.
     * Null and empty input both return the hash of the initial registers.
     */
    public int hashString(String input, int seed) {
        int h0 = seed ^ this.seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 108700950;
        int h2 = bitCount ^ 0x67aa516;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // reverseBytes moves the char's low byte to the top byte. For example 'A' (0x41)
            // becomes 0x41000000.
            int t = h2 + (Integer.reverseBytes(ch) ^ h2);
            int rounds = 2;
            do {
                t -= (h0 + this.seed) * 693;
                h1 -= Integer.rotateLeft(h0, this.seed & 0x1f);
            } while (--rounds > 0);
            h2 = t - (t + h0);
            h0 ^= Integer.rotateLeft(h2, ch & 0x1f) + h2 * h1;
            int t2 = h0 + h2;
            // The low two bits of h0 + h2 pick the update: 0 subtracts t2 from h0, 1 rewrites h2
            // from h1, and 2 or 3 add a char-based term to h2.
            int branch0 = t2 & 3;
            if (branch0 != 0) {
                if (branch0 != 1) {
                    h2 += (ch + h2) * 565;
                } else {
                    h2 = h2 ^ this.seed ^ (h1 + h1) * 279;
                }
            } else {
                h0 -= t2;
            }
        }
        return Integer.rotateLeft(h1, 27) ^ h0 ^ h2;
    }

    /**
     * Folds at most 32 longs into one packed long. A null array returns the packed initial
     * registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108701009;
        int mix = bitCount ^ 0x67aa551;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Xors the two halves of the long into 32 bits. For example 0x0000000100000002L folds
            // to 1 ^ 2 = 3.
            int foldedValue = (int) (value ^ value >>> 32);
            int rounds = 1;
            // The post-decrement test lets the body run exactly once.
            while (rounds-- > 0) {
                if (((mix | state) ^ mix & 0x376) >= acc) {
                    mix = seed * acc;
                } else {
                    acc -= Integer.reverseBytes(mix) ^ state ^ ((acc | acc) ^ acc & 0x2be);
                }
            }
            mix -= mix + seed;
            acc = acc ^ (state + seed) * 295 - Integer.rotateRight(acc, seed & 0x1f) ^ seed * state;
            for (int k = 0; k < 2; k++) {
                int t = acc - (Integer.bitCount(foldedValue) ^ acc);
                acc = t - (t + t ^ ((mix | t) ^ mix & 0xd8));
            }
            state ^= acc * foldedValue - foldedValue * mix;
        }
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars over 8 buckets. Each char adds 1 to 4 to one bucket, so the
     * bucket total lies between n and 4n.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 108700850;
        int mix = reverseBytes ^ 0x67aa4b2;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            acc = (acc - (state ^ seed)) * seed ^ state * ch;
            mix -= Integer.rotateRight(acc, ch & 0x1f);
            int rounds = 1;
            while (rounds-- > 0) {
                if (mix >>> (state & 0x1f) <= acc) {
                    state += seed ^ mix;
                } else {
                    acc += (state | state) ^ state & 0x162;
                }
            }
            // Masking with 0x7fffffff clears the sign bit so that % 8 yields 0..7. For example -1
            // becomes 0x7fffffff, which lands in bucket 7. The weight (mix & 3) + 1 ranges over
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * The output has one char per input position, up to 64, each in the range 32..95 like
     * encodeString's.
     */
    public String encodeChars(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 108700531;
        int mix = reverse ^ 0x67aa373;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int t = acc - mix;
            int t2 = state ^ t - (acc - acc);
            acc += t + (t2 >> (t2 & 0x1f));
            state = (acc | mix) ^ acc & 0x3e1;
            Integer.highestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                acc += acc - seed;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reverse-order splitter like splitChunks. Chunks end where bits 0 and 2 of rotateLeft(acc,
     * 10) - mix ^ state are both zero, and trailing chars are flushed at the end.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 108701105;
        int mix = bitCount ^ 0x67aa5b1;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            mix ^= acc * ch;
            acc = (mix << (seed & 0x1f)) - ((seed | state) ^ state & 0xb);
            int t = state + (state >> (ch & 0x1f));
            Integer.bitCount(acc);
            for (int k = 0; k < 2; k++) {
                mix ^= (t ^ mix) - (Integer.bitCount(seed) ^ mix);
            }
            // Four rounds that feed acc into t: each round adds twice mix ^ acc to t.
            int rounds = 4;
            do {
                acc += Integer.rotateLeft(acc, seed & 0x1f) + (mix + t);
                int t2 = mix ^ acc;
                t += t2 + t2;
            } while (--rounds > 0);
            state = t ^ t >> (mix & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * count is both xored into h0 and, clamped to 0..64, the number of longs produced. A negative
     * count gives an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        int h0 = seed ^ count;
        int reverse = Integer.reverse(h0);
        int h1 = 108701209;
        int h2 = reverse ^ 0x67aa619;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            h0 -= h2 >>> (seed & 0x1f);
            int t = h1 - (h0 ^ seed ^ h1 * h0);
            int t2 = ((seed | t) ^ t & 0xa) - (h2 + h0);
            for (int k = 0; k < 4; k++) {
                h0 -= Integer.rotateLeft(h0, seed & 0x1f) ^ ((t | h0) ^ t & 0x30b);
                t ^= t2 * t2;
            }
            // For seed 0 this always holds. For a positive seed it fails only when h0 + seed
            // overflows, and for a negative seed it holds only when the sum wraps.
            if (seed + h0 >= h0) {
                h1 = Integer.reverse(t) ^ h0 ^ h0 * h0;
                h0 += (h0 ^ h1) - (Integer.highestOneBit(h1) ^ t2);
            } else {
                h1 = t - (Integer.rotateLeft(h0, h0 & 0x1f) - (Integer.lowestOneBit(t2) ^ t));
            }
            h2 = h1 >> (h1 & 0x1f) ^ t2;
            result.add(Long.valueOf((long) (Integer.rotateLeft(h1, 12) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Derives two positive longs from a, b and the mixed registers, takes their gcd, and xors in
     * another mixed int.
     */
    public long gcdHash(int a, int b) {
        int h0 = a ^ b ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x67aa5b8;
        int h2;
        if (h1 - h0 > h0) {
            int t = h0 - (108701112 >>> (a & 0x1f));
            h2 = t - ((Integer.bitCount(t) ^ 0x67aa5b8) + (108701112 - h1));
        } else {
            h2 = h0 ^ Integer.rotateLeft(108701112, a & 0x1f);
        }
        int t2 = h2 + ((0x67aa5b8 | a) ^ 0xa0 ^ h1 >> (a & 0x1f));
        int t3 = t2 - 108701112 ^ h1 + seed;
        int t4 = t3 + (((t3 | a) ^ t3 & 0x116) + (t3 + a));
        int t5 = (0x67aa5b8 ^ t3 - t3) - ((t4 << (seed & 0x1f)) + (t4 >>> (t4 & 0x1f)));
        // Both operands are at least 1, and abs is taken on the long, so Integer.MIN_VALUE gives
        // 2147483648 without overflow. The loop therefore never divides by zero: for example x =
        // 12, y = 18 steps to (18, 12), then (12, 6), then (6, 0), giving 6.
        long x = Math.abs((long) a) + (t4 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t5 & 0xff) + 1L;
        // Euclid's algorithm: x ends up holding the gcd
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the gcd.
        return x ^ (t4 ^ Integer.rotateLeft(t5, 20) - h1);
    }

    /**
     * Per-element mixer over at most 32 ints. The input value enters only through mix, after acc
     * has been chosen for this step.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 108700825;
        int mix = reverseBytes ^ 0x67aa499;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t = acc + ((seed | state) ^ state & 0x9d);
            int t2 = mix ^ t;
            int t3 = t - (Integer.bitCount(state) ^ t2) ^ (state + state) * 565;
            if (Integer.rotateLeft(state, t2 & 0x1f) == t2) {
                acc = t3 + state + (state + seed + seed) * 97;
            } else {
                acc = (seed ^ state) - (t3 + t3) ^ t3;
            }
            mix = acc + state + (state >>> (state & 0x1f)) ^ value;
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        return out;
    }

    /**
     * Last-match search over at most 32 ints. Here the element is subtracted into t2, and t2 takes
     * part directly in the comparison with key.
     */
    public int searchIndex(int[] data, int key) {
        int reverseBytes = Integer.reverseBytes(seed ^ key);
        int h0 = 108700404;
        int h1 = reverseBytes ^ 0x67aa2f4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int elem = data[i];
            Integer.rotateRight(h1, h1 & 0x1f);
            int t = Integer.reverseBytes(seed) ^ h0;
            Integer.rotateRight(h0, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                h1 -= (seed | t) ^ t & 0x1a0 ^ h1 - t;
            }
            int t2 = (Integer.highestOneBit(seed) ^ h0) - (t + elem);
            h0 += h1 ^ h1;
            if ((Integer.rotateLeft(h0, 2) ^ t2 ^ h1) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Grid hash with the same limits as hashMatrix: 16 rows, 16 cells per row read right to left,
     * and null rows skipped. The result packs rotateLeft(acc, 17) ^ state ^ mix into the high word
     * and acc into the low word.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 108701183;
        int mix = reverse ^ 0x67aa5ff;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                // Two passes. In the first, state + state rarely equals mix, so acc is usually set
                // to state + mix.
                for (int i = 0; i < 2; i++) {
                    if (state + state == mix) {
                        state = (state | mix) ^ mix & 0x267;
                    } else {
                        acc = state + mix;
                    }
                }
                int t = acc ^ acc * acc;
                int t2 = t >>> (cell & 0x1f) ^ t;
                int rounds = 3;
                do {
                    mix ^= (t2 + cell) * 889 + (Integer.reverseBytes(t2) ^ mix);
                    state ^= (t2 ^ mix) - (t2 ^ seed);
                } while (--rounds > 0);
                acc = mix - seed + (Integer.lowestOneBit(seed) ^ t2);
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Straight-line int mixer with one data-dependent branch and a three-step loop.
     */
    public int digestInt(int value) {
        int h0 = seed ^ value;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 108701222;
        int h2 = reverseBytes ^ 0x67aa626;
        int base;
        if ((h2 + seed) * 659 > 11) {
            base = h2 - (0x67aa626 ^ value);
            h1 = 108701222 + (Integer.lowestOneBit(seed) ^ base);
        } else {
            base = h2 + ((seed + h2) * 435 ^ 0x62fd25b4);
        }
        int t = base - (h1 ^ base ^ (h0 ^ value));
        int t2 = h1 + (h0 >>> (h1 & 0x1f));
        int t3 = h0 ^ t >> (seed & 0x1f);
        int rounds = 3;
        // The post-decrement means the body sees rounds as 2, 1 and then 0, so the last term
        // shifts t3 by 2, 1 and 0.
        while (rounds-- > 0) {
            t = t + ((t3 >>> (t2 & 0x1f)) - seed * t3) - (t3 >> (rounds & 0x1f));
        }
        return Integer.rotateLeft(t2 - (Integer.highestOneBit(value) ^ t), 23) + t ^ t3;
    }

    /**
     * Maps each input to a mixed value using acc and mix only, then sorts those values with the
     * same selection sort as sortInts.
     */
    public int[] sortMixed(int[] input, boolean down) {
        int bitCount = Integer.bitCount(seed);
        int acc = 108700472;
        int mix = bitCount ^ 0x67aa338;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int shifted = acc << (value & 0x1f);
            int pred = Integer.highestOneBit(value) ^ shifted;
            int t = mix - (pred + (acc + seed) * 67);
            int evol = t ^ ((t | shifted) ^ t & 0x1c8);
            if (((acc | shifted) ^ acc & 0x22d) == shifted) {
                acc += Integer.reverseBytes(value) ^ evol;
            } else {
                evol += shifted ^ seed ^ evol * acc;
            }
            int shift = acc & 0x1f;
            mix = evol - (acc << shift);
            acc += acc >> shift;
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ shifted;
        }
        for (int a = 0; a < n; a++) {
            int max = a;
            for (int b = a + 1; b < n; b++) {
                if (down) {
                    if (out[b] > out[max]) max = b;
                } else if (out[b] < out[max]) max = b;
            }
            int tmp = out[a];
            out[a] = out[max];
            out[max] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: acc starts at 0 and each element subtracts a packed 64-bit value, so
     * out[i] - out[i - 1] is minus that element's value, with long overflow wrapping.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int step = 108700898;
        int mix = bitCount ^ 0x67aa4e2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = state - ((mix << (mix & 0x1f)) + (mix + state));
            step ^= (step + v) * 699;
            for (int w = 0; w < 4; w++) {
                t ^= t >> (seed & 0x1f) ^ (Integer.highestOneBit(step) ^ step);
                mix = mix * step + (t + step) * 657;
            }
            int t2 = mix - (step ^ t);
            int t3 = t2 ^ (t2 ^ step);
            if (t - seed < step) {
                step += t + t3;
                mix = t3 ^ (t >>> (step & 0x1f) ^ Integer.rotateLeft(step, t3 & 0x1f));
            } else {
                mix = t3 - (step + v - (t >>> (seed & 0x1f)));
            }
            state = t - (step - v);
            // Parsed as acc -= (X << 32) ^ (step & 0xffffffffL), with X = (rotateLeft(step, 1) -
            // mix) ^ state.
            acc -= (long) (Integer.rotateLeft(step, 1) - mix ^ state) << 32 ^ step & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same clamped-count contract as generateLongs: the parameter sets h0 and, clamped to 0..64,
     * the list size, and pos runs down from count - 1 to 0.
     */
    public List<Long> generateHashes(int seed) {
        int h0 = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 108700733;
        int h2 = reverseBytes ^ 0x67aa43d;
        List<Long> result = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int pos = count - 1 - i;
            h1 = h1 + h1 ^ this.seed + h1;
            for (int j = 0; j < 2; j++) {
                h2 ^= h0 + h1 - Integer.rotateLeft(h0, this.seed & 0x1f);
                h0 ^= h2 - h2 - this.seed * h0;
            }
            h2 = (h1 | pos) ^ h1 & 0x37f ^ h1 * h0;
            int t = h0 ^ h2 - pos;
            int rotated = Integer.rotateLeft(t, pos & 0x1f);
            h0 = t - (Integer.reverseBytes(pos) ^ t ^ rotated);
            result.add(Long.valueOf((long) (Integer.rotateLeft(h1, 12) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a hex suffix of 0..1f,
     * such as "5" or "1f". Null strings count under the empty string plus a suffix. The map keeps
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 108701064;
        int mix = reverseBytes ^ 0x67aa588;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = acc - (state - mix);
            for (int k = 0; k < 4; k++) {}
            acc = t ^ ((seed | t) ^ t & 0x3f);
            Integer.rotateRight(acc, hash & 0x1f);
            mix = Integer.lowestOneBit(acc) ^ state;
            // state depends on all earlier strings, so the same string at two positions can get
            // different suffixes and be counted under separate keys.
            state = mix * acc + hash * mix;
            String base = strings[i];
            String baseClean = base == null ? "" : base.trim();
            // The hash comes from the untrimmed string, while the key text uses the trimmed one,
            // so " a" and "a" share key text but not a hash.
            String hex = Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1f);
            String key = baseClean + hex;

            Integer existing = counts.get(key);
            // A key seen for the first time starts at 1, and each repeat adds 1.
            int nv = (existing == null) ? 1 : existing + 1;
            counts.put(key, nv);
        }
        return counts;
    }
}
