/*
 * Turns ints, longs, bytes, doubles, strings, string maps and small int matrices into scrambled
 * results. Each method starts its own int registers (usually state, mix and key) from the public
 * seed field, call arguments and literal constants, then walks a capped prefix of its input: 32
 * elements, 64 characters, 64 steps, or a 16 by 16 corner. Every method returns a new array, list,
 * map, string or number and assigns no field, so seed is the only shared state and changing it
 * changes later results everywhere. Most 64-bit results pack a mixed word in the upper half and
 * mix in the lower half. One method also draws a value from HashMixer5 before mixing.
 */
package app.hash43;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash65.HashMixer5;

// Deterministic: no randomness, pure hash chaining with per-instance seed.

public final class HashMixer2 {

    /**
     * Public and mutable, and read on every call by each method, so assigning it between calls
     * changes all later outputs.
     */
    public int seed = 998986;
    /**
     * Fixed by the constructor. In methods that take a parameter named salt, the bare name salt
     * means that parameter, not this field.
     */
    public final long salt;

    public HashMixer2() {
        this.salt = 788032741L;
    }

    /**
     * Yields one long for each of the first 32 entries of nums; null or empty input gives an empty
     * array. acc64 is a running total, so out[i] is the wrapped sum of the words built at
     * positions 0 through i.
     */
    public long[] mixIntsToLongs(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788032843;
        int key = bitCount ^ 0x2ef86d4b;
        int length = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[length];
        long acc64 = 0L;
        for (int i = 0; i < length; i++) {
            int v = nums[i];
            // Masking with 0x1f keeps the shift count in 0..31. Java masks int shift counts the
            // same way, but the mask makes the range explicit.
            int step = key + (key << (key & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Subtraction binds tighter than XOR, so this is mix ^ (rotl(mix, step) -
                // rotl(mix, mix)). Regrouping it would change every output.
                int temp = mix ^ Integer.rotateLeft(mix, step & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
                mix = Integer.rotateLeft(temp, temp & 0x1f) - (Integer.bitCount(temp) ^ step);
            }
            // mix -= mix + mix + step * step leaves -mix - step * step, with int wraparound.
            mix -= mix + mix + step * step;
            state += state * mix ^ step - step;
            key = step + ((state | step) ^ state & 0x241);
            // Packs 64 bits. The cast and shift put the rotated XOR word in the upper half, and
            // mix & 0xffffffffL supplies mix as an unsigned lower half; & binds before ^, so the
            // low half is never sign-extended. For example, upper word 1 and mix -1 give
            // 0x00000001FFFFFFFF, which is then added to acc64.
            acc64 += (long) (Integer.rotateLeft(mix, 14) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit value. For null or empty input the loop is
     * skipped and the result is the packing of the starting registers, which depend only on seed.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033429;
        int key = bitCount ^ 0x2ef86f95;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            // Reduces the long to 32 bits by XORing its halves; for example 0x0000000100000002
            // becomes 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            key += key * key;
            // Each round recomputes state from key, seed and mix alone, so only the last round's
            // state survives, while key keeps changing from round to round.
            for (int round = 0; round < 4; round++) {
                state = key - this.seed - (Integer.reverse(key) ^ mix);
                key ^= this.seed * key ^ key - key;
            }
            mix ^= state + key;
            // Parses as state ^ ((mix ^ folded) - (mix >> s)). The shift is arithmetic, so a
            // negative mix shifts in ones.
            int temp = state ^ (mix ^ folded) - (mix >> (key & 0x1f));
            state = temp ^ (Integer.reverse(folded) ^ key) - (Integer.highestOneBit(temp) ^ mix);
        }
        // final fold into 64-bit
        return (long) (Integer.rotateLeft(mix, 12) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so n of zero or below gives an empty list. n is
     * also XORed into the starting state, so it changes the values as well as the count.
     */
    public List<Long> expandToLongs(int n) {
        int state = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033543;
        int key = reverseBytes ^ 0x2ef87007;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // idx counts down from steps - 1 to 0, so the first element is built with the largest
            // index.
            int idx = steps - 1 - i;
            int temp = state - (state >> (this.seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ key));
            mix ^= temp >> (key & 0x1f);
            state = temp ^ (mix ^ temp);
            int current = this.seed;
            // The branch depends only on key and seed. key carries across iterations, so the
            // branch taken can differ from element to element.
            if ((key ^ current) > 31) {
                key ^= current ^ mix ^ mix + state;
                state -= (mix + mix) * 389;
            } else {
                key -= mix - idx - (mix + state) * 391;
            }
            // Each round doubles state and multiplies it by 165 with wraparound, while mix takes
            // in key shifted by its own low bits and by idx.
            for (int round = 0; round < 4; round++) {
                mix += (key >> (key & 0x1f)) + (key << (idx & 0x1f));
                state = (state + state) * 165;
            }
            // Same packing as elsewhere: the upper half holds rotl(mix, 24) - key XOR state, and
            // the lower half holds mix unsigned.
            result.add((long) (Integer.rotateLeft(mix, 24) - key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return result;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells of a possibly jagged matrix. A null matrix gives
     * zero rows, null rows are skipped, and each row contributes its first min(length, 16) values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2ef86e59;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // matrix[r][c] is the same element as row[c].
                int val = matrix[r][c];
                int iter = 2;
                // The body runs exactly twice. The test sees iter as 2 and then 1, and inside the
                // body iter holds 1 and then 0.
                while (iter-- > 0) {
                    if (-134178063 > mix) {
                        state -= mix - mix + 788033113 * mix;
                    } else {
                        mix ^= Integer.lowestOneBit(788033113) ^ state ^ mix - iter;
                    }
                }
                // The cell value val enters only here. state carries across cells and rows, so the
                // order of the cells matters.
                state = state ^ this.seed ^ (788033113 + state) * 7 ^ val;
                // mix is reset after each cell, so from the second cell on the loop above starts
                // from 0. Only the first cell sees the seed-derived starting mix.
                mix = 0;
            }
        }
        // When no cell is visited, the result depends only on seed, through the starting state and
        // mix.
        return (long) (Integer.rotateLeft(788033113, 3) + mix ^ state) << 32 ^ 788033113 & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, n)) entries. state and key are updated in sequence, so entry i depends
     * on every earlier step as well as on n and seed.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int key = Integer.reverse(state) ^ 0x2ef86e37;
        List<Long> result = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // A fresh two-element array for each step. The loop below consumes sides[0] and then
            // sides[1].
            int[] sides = new int[2];
            int idx = steps - 1 - i;
            int temp = key + (key + 788033079) * 343;
            state += idx * 788033079 ^ (Integer.reverseBytes(idx) ^ temp);
            sides[0] = 0x2ef86e37 ^ state;
            sides[1] = temp + temp;
            for (int side : sides) {
                // highestOneBit keeps only the top set bit, for example 0x00F0 becomes 0x0080. It
                // returns 0 for 0 and Integer.MIN_VALUE for any negative value.
                state ^= (Integer.highestOneBit(side) ^ 0x2ef86e37) - (Integer.highestOneBit(seed) ^ state);
            }
            // The rotation distance comes from temp's low five bits.
            key = seed + 788033079 - Integer.rotateRight(temp, temp & 0x1f);
            result.add((long) (Integer.rotateLeft(788033079, 18) ^ state ^ key) << 32 ^ 788033079 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). Null gives an empty string.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033429;
        int key = bitCount ^ 0x2ef86f95;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(i);
            // & binds before ^, so this is (state | mix) ^ (mix & 0x248).
            state = (state | mix) ^ mix & 0x248;
            mix ^= state * state;
            key = key - key - (key ^ Integer.highestOneBit(state)) - (Integer.lowestOneBit(c) ^ state);
            for (int round = 0; round < 2; round++) {
                // The test rotates state by seed's low five bits and compares the result with 9.
                // On the other branch, mix takes in state and key.
                if (Integer.rotateLeft(state, this.seed & 0x1f) == 9) {
                    key = state + this.seed;
                } else {
                    mix = (mix + state) * 387 + ((this.seed | key) ^ key & 0x111);
                }
            }
            // (x & 0x3f) + 32 keeps every output code in 32..95, from space to underscore. For
            // example, a masked value of 33 yields 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 9) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first min(length, 64) characters, read from the last of them back to index 0,
     * into non-empty chunks. Each chunk holds its characters in reversed order, and joining the
     * chunks gives the reversed prefix; for example "abc" is read as c, b, a.
     */
    public List<String> chunkText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033424;
        int key = bitCount ^ 0x2ef86f90;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i); // reverse iteration
            int current = this.seed;
            mix += (mix + current) * 627;
            // * binds before &, so the selector is the low two bits of state * seed, always 0..3.
            switch (state * current & 3) {
                case 0:
                    mix = key - state;
                    break;
                case 1:
                    state ^= mix << (mix & 0x1f);
                    break;
                case 2:
                    mix += key - current;
                    break;
                default:
                    state += key - key;
            }
            int shift = state & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 4; round++) {
                // & binds before ^, so 0xec masks only state: ((state | mix) ^ (state & 0xec)).
                key += ((state | mix) ^ state & 0xec) - (key + key) * 485;
            }
            key += Integer.highestOneBit(key) ^ key;
            Integer.rotateRight(key, shift);
            // The current character enters state here, so later branch choices depend on the text.
            state = mix - c;
            cur.append(c);
            // A chunk ends when the low three bits of the test word are zero. The character just
            // appended stays in the chunk being closed.
            if (((Integer.rotateLeft(mix, 25) + key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Empty input adds nothing and yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same reversed chunking as chunkText, but returns an array and closes a chunk when bits 1 and
     * 2 of the test word are both clear.
     */
    public String[] chunkTextHashed(String input) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2ef86e60;
        String txt = (input == null) ? "" : input;
        int lim = Math.min(txt.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = txt.charAt(lim - 1 - i);
            // lowestOneBit isolates the least set bit; for example 12 gives 4 and 0 gives 0.
            int base = -679739584 + (state ^ Integer.lowestOneBit(state));
            for (int k = 0; k < 3; k++) {
                // + binds before ^, so mix is XORed with the constant plus the character code.
                int temp = mix ^ 788033120 + c;
                mix = temp ^ 788033120 - k - (temp - temp);
            }
            int acc = base - ((788033120 + mix) * 415 + (0x2ef86e60 | c));
            for (int round = 0; round < 3; round++) {
                int probe = 0x2ef86e60 ^ mix;
                // The comparison is signed, so any negative probe takes the first branch.
                if (probe <= 18) {
                    acc = acc & 0x1f ^ (this.seed | acc) ^ mix << (mix & 0x1f);
                } else {
                    acc -= probe - (Integer.highestOneBit(acc) ^ mix);
                }
            }
            // state now carries the character into the split test and into the next step.
            state = mix ^ c;
            b.append(c);
            if (((Integer.rotateLeft(788033120, 11) + mix ^ state) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        // The presized array receives the parts in list order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + a hex
     * suffix. A null map returns an empty map and a null prefix becomes empty. String.valueOf
     * turns null keys and values into the text "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788032928;
        int key = reverse ^ 0x2ef86da0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        // Entries are visited in the input map's iteration order, and the registers carry from one
        // entry to the next. The suffix of an entry therefore depends on the keys before it, and
        // the same entries given in another order can get other suffixes.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The selector is 0..3; values 2 and 3 both fall to the default branch.
            switch ((mix + h) * 615 & 3) {
                case 0:
                    key += this.seed;
                    break;
                case 1:
                    mix -= (mix + state) * 281 ^ state >> (this.seed & 0x1f);
                    break;
                default:
                    mix ^= (key << (key & 0x1f)) - ((key | key) ^ key & 0x30d);
            }
            // (state | state) is state, so this is state ^= state ^ (state & 0x38c), which leaves
            // state & 0x38c.
            state ^= (state | state) ^ state & 0x38c;
            // per-key recursive mix
            int r = 4;
            // Runs four times, with r equal to 3, 2, 1 and 0 inside the body.
            while (r-- > 0) {
                int t = mix ^ h;
                key = t - (mix + t ^ (t ^ r));
            }
            int rotated = Integer.rotateLeft(key, this.seed & 0x1f);
            int current = this.seed;
            mix -= mix - (key + (rotated - (mix - current))) - (state << (h & 0x1f));
            key = Integer.highestOneBit(current) ^ mix;
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, for example
            // -1 gives ffffffff. No separator is placed between k and the suffix.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 26) + key ^ state);
            // If two entries produce the same new key, the later value replaces the earlier one,
            // and the key keeps the position of its first insertion.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one output byte for each of the first 32 input bytes. The salt parameter, XORed with
     * seed, sets the starting state.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033192;
        int key = reverseBytes ^ 0x2ef86ea8;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            for (int j = 0; j < 4; j++) {
                // Reads as ((state | key) ^ (state & 0x56)) < j, a signed comparison against the
                // round number.
                if (((state | key) ^ state & 0x56) < j) {
                    mix ^= (key >> (mix & 0x1f)) - (Integer.reverse(seed) ^ mix);
                } else {
                    key = Integer.rotateRight(key, state & 0x1f) ^ mix + j;
                }
            }
            int temp = state ^ key + key - ((state | mix) ^ state & 0xab);
            key += mix * mix;
            // val is a signed byte, so 0xFF enters as -1. Its low five bits set the rotation
            // distance.
            int folded = temp - (Integer.rotateRight(temp, val & 0x1f) + (val + key) * 457);
            state = folded + (mix ^ folded);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 12) + key ^ state);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) packed longs from seed ^ n, with idx counting down from steps - 1.
     */
    public List<Long> mixLongs(int n) {
        int state = seed ^ n;
        Integer.reverse(state);
        List<Long> res = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        int mix = 788033465;
        for (int i = 0; i < steps; i++) {
            int idx = steps - 1 - i;
            int acc = (mix | idx) ^ mix & 8 ^ (state ^ mix);
            int r = 2;
            // With r starting at 2 and the test --r > 0, the body runs twice.
            do {
                mix ^= Integer.lowestOneBit(seed) ^ mix;
                acc -= mix - state;
            } while (--r > 0);
            int temp = acc - (mix >> (state & 0x1f));
            int folded = temp - temp + mix * idx;
            // The branch is taken only when the wrapped product (folded + mix) * 51 equals mix.
            // Otherwise state takes in idx and folded.
            if ((folded + mix) * 51 == mix) {
                int t = (state | mix) ^ state & 0x1a0 ^ folded;
                folded = ((t | state) ^ t & 0x363 ^ ((mix | mix) ^ mix & 0x21f)) + t;
            } else {
                state -= mix - idx ^ ((seed | folded) ^ folded & 0x1e6);
            }
            res.add((long) (Integer.rotateLeft(mix, 30) + folded ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return res;
    }

    /**
     * Same contract as rekeyMap, with the salt string used as the prefix. New keys are salt + key
     * + hex suffix, placed in input iteration order.
     */
    public Map<String, String> rekeyMapWithSalt(Map<String, String> in, String salt) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033117;
        int key = bitCount ^ 0x2ef86e5d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix += (state + state) * 79;
            int rotated = Integer.rotateLeft(key, this.seed & 0x1f);
            // The shift is arithmetic, so a negative rotated value fills with ones before the XOR.
            int folded = rotated ^ rotated >> (mix & 0x1f);
            int temp = mix ^ folded;
            state ^= temp;
            int current = this.seed;
            // 0x1a masks folded only. The key's hash h reaches state only on the first branch.
            if (((folded | current) ^ folded & 0x1a) != 10) {
                state = state - (temp ^ Integer.rotateLeft(mix, current & 0x1f)) ^ ((h | mix) ^ mix & 0x241);
            } else {
                mix = (state + folded) * 921;
            }
            key = folded - (mix << (state & 0x1f));
            String nk = salt + k + Integer.toHexString(Integer.rotateLeft(mix, 8) + key ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another by combining value with seed, followed by three fixed rounds.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int mix = 788033137;
        int key = reverse ^ 0x2ef86e71;
        int temp = key + (key - state);
        int folded = temp - (Integer.reverseBytes(temp) ^ state);
        // - binds before ^, so acc is state ^ (788033137 - value).
        int acc = state ^ 788033137 - value;
        int result = (value ^ 0x2ef86e71) + seed * acc ^ folded;
        int r = 3;
        // The rounds see r equal to 2, 1 and 0.
        while (r-- > 0) {
            // Under wraparound, acc + r >= r is false when acc is negative, and also when acc + r
            // overflows past Integer.MAX_VALUE.
            if (acc + r >= r) {
                acc -= mix - mix - (result - seed);
            } else {
                mix ^= (mix << (r & 0x1f)) - (mix + mix);
            }
        }
        return result ^ (acc ^ Integer.rotateLeft(mix, 4));
    }

    /**
     * Combines the greatest common divisor of two adjusted inputs with the mixed words mixed,
     * folded and diff.
     */
    public long gcdMix(int x, int y) {
        int state = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033036;
        int key = reverseBytes ^ 0x2ef86e0c;
        int acc = key - (Integer.rotateLeft(788033036, key & 0x1f) + (788033036 >> (state & 0x1f)));
        for (int round = 0; round < 4; round++) {
            mix = state + state + (seed + acc);
        }
        int folded = acc * seed ^ mix;
        int diff = state - folded;
        // The doubled product wraps, so the branch does not follow the sign of diff.
        if ((diff + diff) * 391 < 2) {
            folded = (state + state) * 803;
        } else {
            folded = diff * diff;
        }
        int tail = state + (folded + x - (folded + diff) * 971);
        int mixed = tail ^ ((folded | tail) ^ folded & 0x51);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus 1 makes both operands at least 1, so the loop never divides by zero.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (second != 0L) {
            long t = first % second;
            first = second;
            second = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative word also
        // flips the upper 32 bits of the gcd.
        return first ^ (mixed ^ Integer.rotateLeft(folded, 26) ^ diff);
    }

    /**
     * Same key-rewriting contract as rekeyMap. Here the suffix comes from the registers alone,
     * which advance once per entry, so it depends on the entry's position and on seed rather than
     * on the key's content.
     */
    public Map<String, String> rekeyMapTwo(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788032897;
        int key = bitCount ^ 0x2ef86d81;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int acc = mix - (state - state * key);
            for (int round = 0; round < 3; round++) {
                // Compares bitCount(mix) ^ mix with key. On the else branch, acc is replaced by
                // key shifted right without sign by its own low bits.
                if ((Integer.bitCount(mix) ^ mix) == key) {
                    key = (key >>> (acc & 0x1f)) + (this.seed + mix);
                } else {
                    acc = key >>> (key & 0x1f);
                }
            }
            int folded = acc ^ Integer.reverseBytes(key);
            // key * folded wraps, so this test does not follow the sign of folded.
            if (key * folded <= key) {
                key -= mix + key;
                int t = folded + key;
                mix += t - t * 481;
            } else {
                mix -= key * mix ^ (this.seed + key) * 961;
            }
            state = folded + (mix + key);
            key ^= Integer.rotateLeft(key, mix & 0x1f) + ((this.seed | key) ^ key & 0x20a);
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ state ^ key);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Like mixIntsToLongs, but each packed word is subtracted from acc64, so out[i] is the negated
     * wrapped sum of the words for positions 0 through i.
     */
    public long[] foldIntsToLongs(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788033508;
        int key = reverse ^ 0x2ef86fe4;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            // parts is rebuilt for each element from base, mix and key before mix takes each of
            // them in order.
            int[] parts = new int[4];
            int base = state + (this.seed ^ state);
            parts[0] = base >> (base & 0x1f);
            parts[1] = Integer.rotateLeft(base, mix & 0x1f);
            parts[2] = mix + base;
            parts[3] = key * mix;
            for (int j = 0; j < 4; j++) {
                // Reads as (key >> s) ^ (seed + key): + binds tighter than >>, and >> binds
                // tighter than ^.
                mix -= key >> (parts[j] & 0x1f) ^ this.seed + key;
            }
            mix ^= this.seed * mix;
            for (int j = 0; j < 2; j++) {
                // In round j = 0 the test is 0 < key, so the first round's branch depends only on
                // whether key is positive.
                if (base * j < key) {
                    // v is read only here, as a rotation distance. Only its low five bits matter,
                    // and only when this branch runs.
                    base += Integer.rotateLeft(base, v & 0x1f);
                } else {
                    key = (key << (mix & 0x1f)) + (key ^ base);
                }
            }
            state = base - Integer.rotateRight(mix, base & 0x1f);
            acc64 -= (long) (Integer.rotateLeft(mix, 8) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Returns one output byte for each of the first 32 bytes of data, starting from salt ^ seed.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 788032955;
        int key = reverse ^ 0x2ef86dbb;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            state += (Integer.reverse(key) ^ key) - (state ^ state);
            // (state ^ key) & 3 is always 0..3, so one of the four numbered cases runs.
            switch ((state ^ key) & 3) {
                case 0:
                    state = Integer.rotateRight(state, key & 0x1f) ^ seed * key;
                    break;
                case 1:
                    mix += (key + mix) * 481;
                    break;
                case 2:
                    state -= Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 3:
                    // bitCount sees the sign-extended byte, so negative bytes count 25 to 32 set
                    // bits and non-negative bytes count 0 to 7.
                    mix ^= (Integer.bitCount(val) ^ state) + ((state | state) ^ state & 0x184);
                    break;
                default: {
                    int shift = key & 0x1f;
                    state ^= (mix >> shift) - Integer.rotateLeft(key, shift);
                }
            }
            int temp = key ^ seed * mix + ((key | key) ^ key & 0x89);
            key = temp + (temp + mix - (mix ^ mix));
            // The byte cast keeps the low eight bits of the final word.
            out[i] = (byte) (Integer.rotateLeft(mix, 7) + key ^ state);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from seed ^ n, with j counting down from steps - 1.
     */
    public List<Long> generateLongsHashed(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788032911;
        int key = reverseBytes ^ 0x2ef86d8f;
        List<Long> r = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            int keyShift = key & 0x1f;
            int temp = mix - (mix + j) * 107 + (Integer.rotateLeft(key, keyShift) + (j + state) * 769);
            int folded = state ^ key * key;
            mix = temp + ((temp | key) ^ temp & 0x12b);
            int mixShift = mix & 0x1f;
            // The rotation distances come from mix and key, both taken before this update.
            state = folded - (Integer.rotateLeft(folded, mixShift) - Integer.rotateRight(mix, keyShift));
            int rounds = 2;
            do {
                // key >>> mixShift < key holds only when key is positive and mixShift is non-zero.
                // In that case seed is subtracted; otherwise key takes in mix and state.
                if (key >>> mixShift < key) {
                    key -= seed;
                } else {
                    key += mix - state - (mix >>> (state & 0x1f));
                }
            } while (--rounds > 0);
            r.add((long) (Integer.rotateLeft(mix, 22) - key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return r;
    }

    /**
     * Hashes up to the first 64 characters into an int. Null and empty strings both return the
     * value derived from salt ^ seed alone.
     */
    public int hashStringInt(String s, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033323;
        int key = reverseBytes ^ 0x2ef86f2b;
        String text = (s == null) ? "" : s;
        int lim = Math.min(text.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            int sum = key + ch;
            state += sum * 43 + (mix - ch);
            int temp;
            // key ^ key is 0, so the first branch runs whenever state is non-zero.
            if ((key ^ key) != state) {
                temp = mix ^ (key ^ state) - (seed + key);
                key -= key >>> (key & 0x1f) ^ temp - temp;
            } else {
                temp = mix - sum;
            }
            // + and - bind before ^, so this is (temp + (key - state - rot)) ^ (state - key).
            mix = temp + (key - state - Integer.rotateRight(temp, state & 0x1f)) ^ state - key;
        }
        return Integer.rotateLeft(mix, 25) ^ state ^ key;
    }

    /**
     * Splits the first 64 characters in their original order. Joining the chunks gives back that
     * prefix, no chunk is empty, and a chunk closes when the low three bits of the test word are
     * zero.
     */
    public List<String> chunkTextByMask(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788032827;
        int key = reverseBytes ^ 0x2ef86d3b;
        String txt = (input == null) ? "" : input;
        int lim = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            // op is 0..3. Value 0 updates key, 1 takes the XOR form below, and 2 and 3 take the
            // arithmetic form.
            int op = (this.seed + key) * 397 & 3;
            if (op != 0) {
                mix += op != 1 ? mix - key + state * key : (key | key) ^ key & 0x1f2 ^ Integer.rotateLeft(key, mix & 0x1f);
            } else {
                key += Integer.reverse(mix) ^ state;
            }
            int temp;
            // The comparison is signed and uses mix minus the character code.
            if (mix - ch < key) {
                int current = this.seed;
                temp = key - (key ^ current) ^ ((current | mix) ^ mix & 0x3e1) - state * state;
            } else {
                temp = key - (Integer.lowestOneBit(key) ^ key);
            }
            int folded = state - (Integer.lowestOneBit(mix) ^ temp);
            int base = this.seed;
            key = temp ^ (folded >>> (base & 0x1f)) + (folded - ch);
            int sum = folded + (base ^ mix);
            // Arithmetic shift of sum by its own low five bits; for example sum = 40 shifts by 8
            // and gives 0.
            state = sum >> (sum & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 17) ^ state ^ key) & 7) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Forward split of the first 64 characters, closing a chunk when the low three bits of the
     * test word are zero.
     */
    public List<String> chunkTextSimple(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033006;
        int key = reverseBytes ^ 0x2ef86dee;
        String txt = (text == null) ? "" : text;
        int lim = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            // state ^ state is 0, so base equals state.
            int base = state + (state ^ state);
            mix = (base >>> (mix & 0x1f)) - Integer.rotateLeft(base, key & 0x1f);
            key += Integer.lowestOneBit(base) ^ base;
            int temp = base - (key * base ^ (key + base) * 157);
            int sum = key + mix;
            Integer.bitCount(ch);
            for (int round = 0; round < 4; round++) {
                temp -= (temp + key) * 429 - sum;
            }
            // The character reaches state here, and reaches key at the next step through base.
            state = temp + (key + ch) * 409;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 29) ^ state ^ key) & 7) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Produces min(64, max(0, n)) packed longs whose upper halves come from state and key after
     * each step.
     */
    public List<Long> generateLongsWide(int n) {
        int state = seed ^ n;
        int key = Integer.reverse(state) ^ 0x2ef87046;
        List<Long> r = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            // The literal is shifted left by key's low five bits, and bits past the top are
            // dropped.
            state -= 788033606 << (key & 0x1f);
            int temp = key - (state - key);
            int shifted = 788033606 >>> (state & 0x1f);
            key = temp - (788033606 - temp - shifted);
            // shifted & 3 chooses the update; values 2 and 3 fall to the multiply.
            switch (shifted & 3) {
                case 0:
                    key += j ^ 0x2ef87046 ^ (Integer.reverse(788033606) ^ state);
                    break;
                case 1:
                    state -= (788033606 << (seed & 0x1f)) - (Integer.highestOneBit(state) ^ 0x2ef87046);
                    break;
                default:
                    state *= key;
            }
            // All three values are computed before the loop, so each assignment inside the loop
            // uses these fixed inputs and not the updated state.
            int[] hs = new int[] { state - key, Integer.lowestOneBit(788033606) ^ key, 788033606 * state };
            for (int h : hs) {
                state = (state & 0x191 ^ (h | state)) - (788033606 << (seed & 0x1f));
            }
            r.add((long) (Integer.rotateLeft(788033606, 6) ^ state ^ key) << 32 ^ 788033606 & 0xffffffffL);
        }
        return r;
    }

    /**
     * Returns one int for each of the first 32 entries. Each output depends on its own value
     * through sum and on all earlier entries through state, mix and key.
     */
    public int[] mixIntArray(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033519;
        int key = bitCount ^ 0x2ef86fef;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int acc = key - Integer.rotateRight(key, key & 0x1f);
            int temp = (mix | state) ^ state & 0x1f9 ^ state + mix;
            // Compares bitCount(state) ^ temp with state itself, as signed ints.
            if ((Integer.bitCount(state) ^ temp) >= state) {
                state = acc - temp + Integer.rotateLeft(temp, val & 0x1f);
                acc ^= (temp | state) ^ temp & 0x118;
            } else {
                temp ^= Integer.lowestOneBit(state);
            }
            // 0x32b masks acc only, and the final & 3 gives 0..3, so one of the four numbered
            // cases runs.
            switch (((acc | state) ^ acc & 0x32b) & 3) {
                case 0:
                    state ^= state - acc - acc * state;
                    break;
                case 1:
                    acc -= acc ^ val;
                    break;
                case 2:
                    state ^= Integer.rotateLeft(state, temp & 0x1f);
                    break;
                case 3: {
                    int current = this.seed;
                    acc -= state * current - (temp >>> (current & 0x1f));
                    break;
                }
                default:
                    acc ^= Integer.lowestOneBit(val);
            }
            int rotated = acc ^ Integer.rotateRight(state, temp & 0x1f);
            int sum = val + state;
            // * and + bind before ^, so this is temp + ((temp + state) ^ (sum * 231)).
            mix = temp + (temp + state ^ sum * 231);
            key = rotated ^ sum;
            out[i] = Integer.rotateLeft(mix, 22) + key ^ state;
        }
        return out;
    }

    /**
     * out[i] is a running wrapped sum of packed words. Null or empty data gives an empty array.
     */
    public long[] accumulateLongs(int[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788032945;
        int key = reverse ^ 0x2ef86db1;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            mix += state + mix;
            // v sets only the rotation distance here, so values with the same low five bits, such
            // as 1 and 33, give the same step when the earlier entries are the same.
            state = Integer.rotateLeft(key, v & 0x1f);
            Integer.reverse(key);
            for (int k = 0; k < 2; k++) {
                // << binds before ^, so mix is shifted first and then XORed with the product.
                mix = mix << (key & 0x1f) ^ (mix + state) * 739;
            }
            key -= (state ^ state) - mix * state;
            acc64 += (long) (Integer.rotateLeft(mix, 5) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Same key-rewriting contract as rekeyMap, using pfx as the prefix.
     */
    public Map<String, String> rekeyMapFour(Map<String, String> map, String pfx) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033146;
        int key = reverseBytes ^ 0x2ef86e7a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int temp;
            // The test is false exactly when the shift count is 0 or state is 0 or -1, because an
            // arithmetic shift leaves 0 and -1 unchanged.
            if (state >> (mix & 0x1f) != state) {
                key -= (this.seed | state) ^ state & 0x31;
                temp = state - ((state + key) * 253 + Integer.rotateLeft(mix, key & 0x1f));
            } else {
                temp = state + mix ^ Integer.rotateRight(state, key & 0x1f);
            }
            mix += mix * mix;
            // Each round sets key from mix, temp and j without reading the old key, so the j = 1
            // round decides the result.
            for (int j = 0; j < 2; j++) {
                key = (Integer.rotateLeft(mix, mix & 0x1f) ^ (this.seed ^ temp)) + ((Integer.reverse(j) ^ temp) - (temp ^ temp));
            }
            int folded = temp ^ (key + h) * 61 + (key ^ this.seed);
            Integer.lowestOneBit(h);
            state = folded - (mix - mix);
            // The key hash h feeds both state, through folded, and the next key.
            key = (state + h) * 871 ^ h * mix;
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 27) + key ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key-rewriting contract as rekeyMap.
     */
    public Map<String, String> rekeyMapFive(Map<String, String> inMap, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788032915;
        int key = bitCount ^ 0x2ef86d93;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (inMap == null) return outMap;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : inMap.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // op 0 takes the rotate branch, 1 the bitCount form, and 2 or 3 the key - hc form.
            int op = (mix + mix) * 267 & 3;
            int temp;
            if (op != 0) {
                temp = state - (op != 1 ? key - hc : Integer.bitCount(state) ^ key ^ mix * state);
            } else {
                temp = state + (Integer.rotateRight(key, hc & 0x1f) - (Integer.bitCount(state) ^ mix));
            }
            key = Integer.rotateLeft(key, hc & 0x1f);
            int folded = temp - (((temp | temp) ^ temp & 0x32c) + Integer.rotateLeft(key, this.seed & 0x1f));
            int current = this.seed;
            state = folded ^ (mix + current) * 993;
            // mix changes only through this left shift inside the loop. With a shift of s > 0 it
            // becomes 0 after ceil(32 / s) entries, for example 4 entries when s = 8.
            mix <<= current & 0x1f;
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 22) + key ^ state);
            outMap.put(nk, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Returns scaled copies of the first 32 values. Each value is multiplied by a factor from 1 to
     * 128 and divided by |key| + 1, so signs are kept and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033702;
        int key = reverseBytes ^ 0x2ef870a6;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(data[i]);
            int current = this.seed;
            int temp = state - (key - current);
            int folded = key - (Integer.highestOneBit(current) ^ key ^ mix + temp);
            state = Integer.rotateRight(mix, folded & 0x1f) - (mix >> (temp & 0x1f));
            for (int j = 0; j < 3; j++) {
                // mix * mix wraps and can be negative, in which case it passes this test.
                if (mix * mix <= folded) {
                    mix = (mix + this.seed) * 643;
                } else {
                    state = ((this.seed | folded) ^ folded & 0x2b9) - (state << (state & 0x1f));
                }
            }
            key = folded - (this.seed + folded);
            // Worked example: a masked word of 3 and key = -9 give data[i] * 4.0 / 10.0. key is
            // converted to double before Math.abs, so Integer.MIN_VALUE stays positive.
            out[i] = data[i] * (((Integer.rotateLeft(mix, 21) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Forward split of the first 64 characters, closing a chunk when bits 1 and 2 of the test word
     * are both clear.
     */
    public String[] chunkTextPaired(String input) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x2ef86da6;
        String txt = (input == null) ? "" : input;
        int maxlen = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxlen; i++) {
            char ch = txt.charAt(i);
            int base = state ^ ((this.seed + 788032934) * 245 ^ 0x5df0db4c);
            Integer.reverse(mix);
            for (int j = 0; j < 4; j++) {
                mix += 0x2ef86da6 ^ base ^ Integer.rotateLeft(base, mix & 0x1f);
            }
            int temp = (Integer.reverseBytes(base) ^ base) - (788032934 >> (mix - ((base | base) ^ base & 0x10b) & 0x1f));
            // base - (base - seed) equals seed under wraparound, so next holds seed.
            int next = base - (base - this.seed);
            // The character's low five bits set the arithmetic shift; for example 'a' (97) shifts
            // by 1.
            int shifted = temp >> (ch & 0x1f);
            state = next + (Integer.lowestOneBit(ch) ^ shifted);
            mix = shifted ^ (Integer.bitCount(788032934) ^ shifted ^ shifted << (state & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(788032934, 3) ^ state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like scrambleText: one character in 32..95 for each of the first 64 input characters.
     */
    public String scrambleChars(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033220;
        int key = bitCount ^ 0x2ef86ec4;
        String txt = (input == null) ? "" : input;
        int lim = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            int temp = state - ((key + ch) * 745 ^ mix * mix);
            // 0x182 masks mix only. The comparison is signed, so a negative word takes the else
            // branch.
            if (((mix | temp) ^ mix & 0x182) >= 10) {
                int current = this.seed;
                mix += (mix << (current & 0x1f)) - (key - ch);
                // Arithmetic right shift by seed's low five bits.
                temp >>= current & 0x1f;
            } else {
                key = temp + mix - Integer.rotateLeft(mix, mix & 0x1f);
            }
            int shift = ch & 0x1f;
            // shift comes from the character's low five bits and sets both the left shift here and
            // the rotate below.
            int folded = key + ((temp << shift) - (key - temp));
            state = temp + ((this.seed ^ temp) + Integer.rotateRight(temp, shift));
            key = folded - (state * folded ^ state + state) - (mix + mix - (mix - mix));
            out.append((char) (((Integer.rotateLeft(mix, 8) + key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * acc64 is built by XOR, so out[i] is the XOR of the packed words for positions 0 through i.
     * Unlike the summing variants, it has no overflow.
     */
    public long[] accumulateLongsHash(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788033332;
        int key = reverse ^ 0x2ef86f34;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int current = this.seed;
            state ^= (state + current) * 669 - (current ^ mix);
            key += (mix + state) * 825;
            int temp = mix - (key + val);
            // Each round recomputes temp from key, val and state without reading its own previous
            // value.
            for (int j = 0; j < 2; j++) {
                temp = key * val ^ (Integer.bitCount(state) ^ key) ^ state;
            }
            mix = temp ^ (state + key ^ key - key);
            for (int j = 0; j < 2; j++) {
                int base = this.seed;
                // Each round adds a seed-scaled mix into key and folds seed into state.
                key += mix * base + (state + key) * 75;
                state ^= base + state;
            }
            acc64 ^= (long) (Integer.rotateLeft(mix, 10) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Subtracts each packed word from acc64, so out[i] is the negated wrapped sum of words 0
     * through i.
     */
    public long[] subtractIntsToLongs(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788033271;
        int key = reverse ^ 0x2ef86ef7;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int[] m = new int[3];
            int v = nums[i];
            m[0] = mix * key;
            m[1] = mix + key;
            m[2] = mix + v;
            // Each of the three m values is multiplied by key and folded into mix, in order.
            for (int mv : m) {
                int product = mv * key;
                mix += this.seed ^ key ^ product;
            }
            int current = this.seed;
            int masked = (state | current) ^ state & 0x288;
            mix ^= ((state | state) ^ state & 0x1e9) - (masked - current);
            int temp;
            // Signed comparison of the value against the wrapped sum mix + state.
            if (mix + state <= v) {
                temp = masked + ((state | masked) ^ state & 0x22a);
                state += temp + state + (state + state) * 107;
            } else {
                int shift = mix & 0x1f;
                temp = state >> shift ^ state << shift;
            }
            // temp - temp is 0, so this is (v * temp) + temp, which is (v + 1) * temp with
            // wraparound; for example v = 2 and temp = 5 give 15.
            key = (temp - temp ^ v * temp) + temp;
            acc64 -= (long) (Integer.rotateLeft(mix, 25) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 entries, and each depends on all earlier entries.
     */
    public int[] mixIntsToInts(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788032900;
        int key = reverse ^ 0x2ef86d84;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // v enters both through the multiplied sum and as the rotation distance of key.
            state = (state + (mix + v) * 925 ^ mix) - Integer.rotateRight(key, v & 0x1f);
            key -= mix - state - ((this.seed | state) ^ state & 0x19);
            int r = 3;
            // Three rounds with r equal to 2, 1 and 0 inside the body.
            while (r-- > 0) {
                mix += state;
                key += (state + r) * 669 + (key + state) * 417;
            }
            // - binds before ^, so this is (rotl(mix, 20) - key) ^ state.
            out[i] = Integer.rotateLeft(mix, 20) - key ^ state;
        }
        return out;
    }

    /**
     * Same key-rewriting contract as rekeyMap, using pfx as the prefix.
     */
    public Map<String, String> rekeyMapSix(Map<String, String> map, String pfx) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033704;
        int key = bitCount ^ 0x2ef870a8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            mix -= (Integer.lowestOneBit(this.seed) ^ key) + (mix ^ state);
            int t = state + (Integer.reverseBytes(state) ^ state);
            int m = key * t;
            int folded;
            // m = key * t, so for example a key of 0 makes m equal key and selects the else
            // branch.
            if (m != key) {
                mix += Integer.reverseBytes(hc) ^ mix;
                // (mix | mix) is mix, so folded is mix ^ (mix & 0x316), which is mix with the bits
                // of 0x316 cleared.
                folded = (mix | mix) ^ mix & 0x316;
            } else {
                folded = (t + mix) * 363 + m;
            }
            state = (t ^ folded) - Integer.rotateRight(key, key & 0x1f);
            int iter = 1;
            // iter starts at 1, so the body runs once, with iter equal to 0.
            while (iter-- > 0) {
                mix -= state * key != iter ? Integer.highestOneBit(key) ^ mix ^ key - state : Integer.reverseBytes(mix) ^ state;
            }
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 10) + key ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads weights over four buckets. Each of the first 64 characters, read from the end
     * backward, adds 1 to 4 to one bucket, so the total lies between the scanned length and four
     * times it. Null or empty input gives four zeros.
     */
    public int[] charHistogram(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033433;
        int key = reverseBytes ^ 0x2ef86f99;
        String txt = (input == null) ? "" : input;
        int lim = Math.min(txt.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(lim - 1 - i); // reverse iteration
            int st = 4;
            int current;
            // Four rounds. current ends holding seed and is reused below.
            do {
                current = this.seed;
                int t = mix ^ state + current;
                mix = t - t * key;
            } while (--st > 0);
            int temp = mix ^ (Integer.reverseBytes(current) ^ key) - (Integer.highestOneBit(ch) ^ state);
            key += (ch | temp) ^ temp & 0x37e;
            for (int j = 0; j < 2; j++) {
                // temp - temp is 0, so this tests state <= 0.
                if (temp - temp >= state) {
                    state = ((state | temp) ^ temp & 0x2bd) - (temp + key);
                } else {
                    state ^= (state + state) * 675 ^ Integer.rotateRight(state, key & 0x1f);
                }
            }
            mix = temp ^ ((temp + temp) * 389 ^ Integer.rotateRight(key, temp & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..3. For example, a masked value of 10
            // picks bucket 2, and key & 3 = 2 adds 3.
            hist[((Integer.rotateLeft(mix, 21) - key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the largest index among the first 32 entries whose derived word equals key, or -1
     * when there is no match or arr is null. Each word depends only on the entries up to its own
     * position, so appending entries cannot change earlier matches.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int state = seed ^ key;
        int reverse = Integer.reverse(state);
        int mix = 788033235;
        int acc = reverse ^ 0x2ef86ed3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int vv = arr[i];
            for (int rep = 0; rep < 2; rep++) {
                // Runs twice. Each time it compares a rotation of mix with state to choose which
                // register changes.
                if (Integer.rotateRight(mix, state & 0x1f) > state) {
                    mix -= mix + state ^ (state ^ mix);
                } else {
                    acc ^= (seed | acc) ^ acc & 0xcc;
                }
            }
            // The rotated mix is compared with 12. On the usual path, mix and acc take in the
            // current value vv.
            if (Integer.rotateRight(mix, seed & 0x1f) != 12) {
                mix = (mix + acc) * 705;
                acc = state - mix - (mix + vv) * 151;
            } else {
                acc = acc * seed ^ (state ^ state);
            }
            int shift = acc & 0x1f;
            int temp = mix + ((mix >> shift) + (acc + vv));
            state -= acc * vv;
            mix = (temp ^ (acc >> shift) + (vv + temp) * 709) + Integer.rotateRight(state, seed & 0x1f);
            // A later match overwrites last, so the scan does not stop at the first hit.
            if ((Integer.rotateLeft(mix, 13) - acc ^ state) == key) last = i;
        }
        return last;
    }

    /**
     * Forward split of the first 64 characters. A chunk closes whenever the test word is even.
     */
    public String[] chunkTextMasked(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033599;
        int key = bitCount ^ 0x2ef8703f;
        String txt = (input == null) ? "" : input;
        int maxlen = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxlen; i++) {
            char ch = txt.charAt(i);
            int temp = state + (Integer.rotateLeft(key, key & 0x1f) - (state - state));
            key += this.seed ^ key;
            // The shift count is ((temp & 0xf7) ^ temp ^ key * key) masked to five bits.
            state = key << ((temp & 0xf7 ^ (temp | temp) ^ key * key) & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each round folds the character's lowest set bit into mix; for example 'b' (98)
                // contributes 2.
                mix ^= Integer.lowestOneBit(ch) ^ key ^ ((this.seed | mix) ^ mix & 0x3a2);
                state ^= key * state + (mix - state);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 30) - key ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same key-rewriting contract as rekeyMap, walked with an explicit iterator that only reads
     * entries.
     */
    public Map<String, String> rekeyMapSeven(Map<String, String> map, String pfx) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033501;
        int key = reverseBytes ^ 0x2ef86fdd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] hs = new int[2];
            Map.Entry<String, String> ent = iterator.next();
            String k = String.valueOf(ent.getKey());
            int hc = k.hashCode();
            int temp = mix + ((this.seed + mix) * 271 ^ (key + mix) * 911);
            // first keeps state + hc for use in case 1 below.
            int first = hs[0] = state + hc;
            hs[1] = temp + temp;
            for (int h : hs) {
                temp -= state - key + (state >>> (h & 0x1f));
            }
            int current = this.seed;
            // Subtraction binds before &, so the selector is (state - seed) & 3, in 0..3.
            switch (state - current & 3) {
                case 0:
                    state += (state + temp) * 289 ^ key >> (current & 0x1f);
                    break;
                case 1:
                    state -= first * 523 - (Integer.highestOneBit(key) ^ state);
                    break;
                case 2:
                    key ^= temp - temp + (Integer.lowestOneBit(key) ^ key);
                    break;
                case 3:
                    temp = (key + key) * 549;
                    break;
                default:
                    key ^= Integer.rotateLeft(key, state & 0x1f);
            }
            int folded = state - ((state | hc) ^ state & 0x1f);
            // highestOneBit yields 0 or a single bit, so mix becomes key with at most one bit
            // flipped.
            mix = Integer.highestOneBit(temp - (hc ^ folded)) ^ key;
            state = folded + (Integer.lowestOneBit(this.seed) ^ mix);
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 30) - key ^ state);
            out.put(nk, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backward, into reversed non-empty chunks, closing one
     * when the low two bits of the test word are zero.
     */
    public String[] chunkTextReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033714;
        int key = reverseBytes ^ 0x2ef870b2;
        String txt = (text == null) ? "" : text;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i); // reverse scanning
            int lane = key ^ Integer.rotateRight(mix, key & 0x1f) + (state + key) * 729;
            // (lane ^ mix) & 3 is 0..3, so one of the four numbered cases runs.
            switch ((lane ^ mix) & 3) {
                // >>>= fills with zeros from the top whatever the sign.
                case 0: lane >>>= mix & 0x1f; break;
                case 1: lane += lane - state; break;
                case 2: mix += Integer.bitCount(ch) ^ lane; break;
                case 3: mix ^= lane << (state & 0x1f); break;
                default: mix -= (mix + ch) * 557;
            }
            // + binds before ^, so the rotated value is XORed with state + state.
            key = Integer.rotateRight((lane + mix) * 485 + (state ^ ch), ch & 0x1f) ^ state + state;
            mix += key + key;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 5) + key ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tallies the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f. Null entries count under an empty text. The map keeps the order in which each
     * key first appeared, and a repeated key increments its count.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 788033000;
        int key = reverse ^ 0x2ef86de8;
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = strings[i];
            // A null entry hashes as 0. The untrimmed hashCode is used, so " a" and "a" are mixed
            // differently even though both trim to "a".
            int temp = mix ^ ((s == null ? 0 : s.hashCode()) ^ key);
            for (int k = 0; k < 3; k++) {
                if (((state | temp) ^ state & 0x1bb) > state) {
                    temp = state * state;
                } else {
                    state = (key | temp) ^ key & 0xcb;
                }
            }
            int folded = state ^ key;
            mix = temp - (temp - key - folded) ^ ((state | key) ^ state & 0x68);
            state += this.seed + state ^ folded;
            Integer.rotateRight(key, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                state += mix ^ state;
            }
            // The suffix is the word masked to 0..31 in hex, one or two digits; for example 26
            // gives "1a".
            String k = ((strings[i] == null) ? "" : strings[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) + key ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            tally.put(k, tally.getOrDefault(k, 0) + 1);
        }
        return tally;
    }

    /**
     * Like gcdMix: adjusts |x| and |y| by the low bytes of mixed words plus 1, takes their gcd and
     * XORs a mixed word into it.
     */
    public long combineGcd(int x, int y) {
        int state = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033294;
        int temp = state ^ seed + 788033294;
        int key = (reverseBytes ^ 0x2ef86f0e) - reverseBytes;
        int op = (Integer.reverse(temp) ^ key) & 3;
        if (op != 0) {
            // op 2 and 3 take the first form and op 1 the second. In the second form, >> binds
            // tighter than ^.
            key += op != 1 ? (key + key) * 221 - temp * 788033294 : temp * x ^ 788033294 >> (seed & 0x1f);
        } else {
            mix = 788033294 - ((temp | x) ^ temp & 0x3c1);
        }
        int shifted = key + Integer.rotateRight(temp, seed & 0x1f);
        int folded = temp - (mix * temp ^ shifted * mix);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive. The added low byte plus 1
        // keeps both operands at least 1.
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (second != 0L) {
            long t = first % second;
            first = second;
            second = t;
        }
        // - binds before ^, so the int is folded ^ (rotl(mix, 21) - shifted), sign-extended before
        // the XOR with the long gcd.
        return first ^ (folded ^ Integer.rotateLeft(mix, 21) - shifted);
    }

    /**
     * Folds up to the first 32 longs into state and mix, reducing each long to 32 bits by XORing
     * its halves.
     */
    public long foldLongsHash(long[] arr) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2ef86f14;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int acc = (state & 0xf ^ (state | 0x2ef86f14)) + (mix - 788033300);
            int j = 4;
            // The do-while runs four times. The branch depends on the wrapped product of a
            // constant and seed.
            do {
                int current = this.seed;
                if (788033300 * current > 9) {
                    acc -= current ^ 0x2ef86f14 ^ (mix ^ folded);
                } else {
                    acc ^= Integer.rotateRight(788033300, 20);
                }
            } while (--j > 0);
            for (int q = 0; q < 3; q++) {
                mix ^= mix - 788033300;
            }
            int temp = acc + (1576066600 + (acc ^ folded));
            mix += (mix << (temp & 0x1f)) - (this.seed + temp);
            // - binds before ^, so state is temp ^ (mix - folded).
            state = temp ^ mix - folded;
        }
        return (long) (Integer.rotateLeft(788033300, 7) ^ state ^ mix) << 32 ^ 788033300 & 0xffffffffL;
    }

    /**
     * Same key-rewriting contract as rekeyMap, using pfx as the prefix.
     */
    public Map<String, String> rekeyMapEight(Map<String, String> map, String pfx) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033135;
        int key = bitCount ^ 0x2ef86e6f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hc = k.hashCode();
            Integer.lowestOneBit(mix);
            Integer.rotateLeft(state, this.seed & 0x1f);
            Integer.rotateRight(mix, key & 0x1f);
            // Four multiply-and-XOR rounds on state, using this entry's fixed key.
            for (int j = 0; j < 4; j++) {
                state ^= (state + key) * 521;
            }
            int temp = state - ((this.seed ^ state) + Integer.rotateLeft(state, hc & 0x1f));
            for (int j = 0; j < 3; j++) {
                // True when seed is positive and the subtraction does not wrap; for example seed
                // 998986 with temp 0 gives -998986 < 0.
                if (temp - this.seed < temp) {
                    temp ^= key;
                } else {
                    mix += key * key;
                }
            }
            int current = this.seed;
            // Reads as mix ^ (temp + seed - (temp << s)) ^ ((key | seed) ^ (key & 0x19c) ^ (temp -
            // seed)).
            int folded = mix ^ temp + current - (temp << (current & 0x1f)) ^ ((key | current) ^ key & 0x19c ^ temp - current);
            state = temp + (Integer.highestOneBit(current) ^ folded);
            // folded - (seed + folded) is -seed under wraparound, so mix holds the negated seed
            // after each entry.
            mix = folded - (this.seed + folded);
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 15) + key ^ state);
            out.put(nk, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backward, into reversed tokens, closing one when bit 1
     * of the test word is clear.
     */
    public String[] splitTokensHashed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 788033209;
        int key = reverseBytes ^ 0x2ef86eb9;
        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int current = this.seed;
            int temp = state - (mix ^ current) ^ Integer.reverseBytes(current);
            key += mix ^ c;
            // The selector is 0..3, and value 3 reaches the default block.
            switch ((this.seed + key) * 295 & 3) {
                case 0:
                    key -= key - mix;
                    break;
                case 1:
                    key = Integer.rotateLeft(key, mix & 0x1f) ^ mix * c;
                    break;
                case 2:
                    mix -= key ^ temp ^ (key + c) * 929;
                    break;
                default: {
                    int doubled = mix + mix;
                    temp += doubled ^ doubled;
                }
            }
            for (int j = 0; j < 3; j++) {
                // mix ^ lowestOneBit(mix) clears mix's lowest set bit before it is subtracted from
                // twice temp.
                mix = temp + temp - (mix ^ Integer.lowestOneBit(mix));
            }
            state = temp + mix;
            // The character enters mix a second time, after key has already taken it in above.
            mix += key ^ c;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 29) ^ state ^ key) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes one int. salt first goes through mixSingle on a new HashMixer5, and that result sets
     * state and a rotation distance and feeds the tail term.
     */
    public int mixWithLibrary(int salt) {
        // combines with HashMixer5
        int lib = new HashMixer5().mixSingle(salt);
        int state = seed ^ lib;
        int key = Integer.reverse(state) ^ 0x2ef86e8c;
        int base = state + (key - 788033164);
        int temp = 788033164 - (base + base) * 303;
        int acc = key - (Integer.rotateLeft(base, lib & 0x1f) + (Integer.lowestOneBit(seed) ^ temp));
        // acc grows by 0 + 1 + 2 + 3 = 6 across the loop. Each round XORs base - acc into temp
        // before acc is incremented.
        for (int i = 0; i < 4; i++) {
            temp ^= base - acc;
            acc += i;
        }
        int folded = temp ^ (base + lib) * 865;
        // base - folded can wrap, so this signed test does not follow the true difference.
        if (base - folded >= acc) {
            base += base - base;
        } else {
            base -= (base | folded) ^ base & 0x268;
        }
        int tail = (seed + folded) * 173 - (Integer.reverseBytes(lib) ^ folded);
        // Combines the rotated folded word with base and tail by XOR.
        return Integer.rotateLeft(folded, 20) ^ base ^ tail;
    }

    /**
     * Maps one int by mixing value with seed. key + seed picks one of four adjustments of key or
     * acc.
     */
    public int mixIntValue(int value) {
        int state = this.seed ^ value;
        int key = Integer.bitCount(state) ^ 0x2ef86d62;
        int acc = state + (state ^ key);
        int current = this.seed;
        // + binds before &, so the selector is (key + seed) & 3, in 0..3.
        switch (key + current & 3) {
            case 0:
                key -= key >> (key & 0x1f);
                break;
            case 1:
                acc += (key + value) * 351 + (key + 788032866);
                break;
            case 2:
                acc += (key + value) * 837 - (key + 788032866);
                break;
            case 3:
                acc ^= (Integer.highestOneBit(current) ^ key) + (key >> (this.seed & 0x1f));
                break;
            default:
                acc >>= current & 0x1f;
                acc += Integer.rotateLeft(788032866, value & 0x1f);
        }
        int mixed = 0x2ef86d62 ^ (this.seed + key) * 905;
        for (int j = 0; j < 2; j++) {
            // acc - seed != acc holds whenever seed is non-zero, whatever acc is.
            if (acc - this.seed != acc) {
                acc ^= acc * acc + (acc ^ key);
            } else {
                key = (mixed + acc) * 293;
            }
        }
        int temp = (Integer.lowestOneBit(acc) ^ mixed) + (this.seed + acc) * 705;
        int folded = temp - (temp + mixed + Integer.rotateRight(temp, value & 0x1f));
        // + binds before ^, so the result is (rotl(mixed, 30) + folded) ^ acc.
        return Integer.rotateLeft(mixed, 30) + folded ^ acc;
    }

    /**
     * Splits the first 64 characters, read backward, into reversed words, closing one when bits 0
     * and 2 of the test word are both clear.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033267;
        int key = bitCount ^ 0x2ef86ef3;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = 1;
            // step starts at 1, so the body runs once with step equal to 0. key * step is then 0
            // and the test becomes 0 <= mix.
            while (step-- > 0) {
                key -= key * step <= mix ? key - c : (state + step) * 269;
            }
            state ^= state + mix;
            mix += mix * key - (key - key);
            key ^= mix >> (key & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(mix, 22) ^ state ^ key) & 5) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Same scaling contract as scaleDoubles, but here the raw bits of each value feed the mixing.
     */
    public double[] scaleDoublesByBits(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 788033705;
        int key = bitCount ^ 0x2ef870a9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bits. For 1.0 and 2.0 those bits are
            // all zero, so h is 0.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int novelty;
            // The doubled mix times 867 wraps. A zero or negative product takes the key-based
            // form.
            if ((mix + mix) * 867 >= 1) {
                novelty = (mix + state) * 205;
            } else {
                novelty = key + ((key + 1) * 585 - (mix + 1));
            }
            mix += Integer.rotateRight(state, novelty & 0x1f) ^ mix + h;
            state -= state + state - ((novelty | h) ^ novelty & 0xdb);
            key = novelty ^ (Integer.reverseBytes(mix) ^ novelty) - (state - h);
            // The factor is 1 to 128 over |key| + 1, as in scaleDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 26) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 entries whose derived word equals salt, or -1 when
     * none does or arr is null.
     */
    public int lastMatchIndexAlt(int[] arr, int salt) {
        int state = this.seed ^ salt;
        int key = Integer.bitCount(state) ^ 0x2ef87015;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastMatch = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int r = 3;
            // Runs three times with r equal to 3, 2 and 1, so the subtracted r also takes those
            // values.
            do {
                key = (key ^ state) - key * key;
                state += key - r;
            } while (--r > 0);
            int[] parts = new int[3];
            int current = this.seed;
            int base = key + ((state ^ current) + current * state);
            // Arithmetic right shift of the literal by the value's low five bits.
            parts[0] = 788033557 >> (val & 0x1f);
            parts[1] = (base | val) ^ base & 0xfe;
            parts[2] = state * val;
            // Only the lowest set bit of each part reaches state.
            for (int part : parts) {
                state += Integer.rotateRight(base, 21) - (base ^ Integer.lowestOneBit(part));
            }
            int temp = state + (788033557 * state - 1576067114);
            key = base ^ 788033557 << (temp & 0x1f);
            state = temp - (val + temp) * 603;
            // A later match overwrites lastMatch, so the final hit wins.
            if ((Integer.rotateLeft(788033557, 18) - key ^ state) == salt) {
                lastMatch = i;
            }
        }
        return lastMatch;
    }

    /**
     * Splits the first 64 characters, read backward, into reversed chunks, closing one when bits 1
     * and 2 of the test word are both clear.
     */
    public List<String> chunkTextBytes(String input) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2ef86e34;
        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            for (int j = 0; j < 3; j++) {
                Integer.reverse(mix);
                // Each round sets mix from the literal's bit reversal and state, so mix leaves the
                // loop as that value for the current state.
                mix = Integer.reverse(788033076) ^ state;
            }
            for (int j = 0; j < 4; j++) {
                mix ^= state;
            }
            // Combines mix, the character and state. The second line subtracts a state term and a
            // seed term.
            int temp = mix - ((state + c) * 789 - (788033076 + mix))
                    - ((state & 0x2ea ^ (state | state)) - ((this.seed | 0x2ef86e34) ^ 0x34));
            // * binds before ^, and >> before ^, so this is ((temp + c) * 335) ^ (temp >> (c &
            // 0x1f)).
            state = (temp + c) * 335 ^ temp >> (c & 0x1f);
            mix = temp - (Integer.rotateLeft(temp, 20) ^ 788033076 + state);
            cur.append(c);
            if (((Integer.rotateLeft(788033076, 24) + mix ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        // Returns the ArrayList itself, so callers may modify it.
        return chunks;
    }
}
