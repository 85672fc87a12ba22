/*
 * Deterministic bit-mixing routines turn strings, ints, longs, byte, double and int arrays, int
 * grids and string maps into scrambled ints, longs, arrays, lists or rekeyed maps. Each method
 * starts a few local words, mostly named state, acc and mix, from the public seed, a fixed
 * constant and sometimes a key, value or count. It runs them over at most 16, 32 or 64 input items
 * and packs them into its result. Null arrays, strings, grids and maps count as empty. Nothing
 * carries over between calls except the seed field, which the methods read on each call, so
 * reassigning it changes all later results.
 */
package app.hash7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash61.MixHasher9;

/**
 * No instance state changes during a call, so methods may be called in any order and give the same
 * output for the same input and seed. The seed is public and non-final, though, so an assignment
 * to it between two calls changes what the second call returns.
 */
public final class HashMixer8 {
    /**
     * Read fresh by the methods, often through "seed & 0x1f" as a rotate or shift amount, where
     * only its low five bits count. Its full value still enters XORs and products.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed values, so two new instances return identical results for identical
     * input until one of them has its seed reassigned.
     */
    public HashMixer8() {
        this.seed = 129895;
        this.salt = 525093447L;
    }

    /**
     * Returns one printable character per input character, up to 64. A null or empty string gives
     * "". Each character's code point is folded into state after that step's mixing, so it changes
     * its own output character and, through state, every later one.
     */
    public String mixString(String string) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 525094197;
        int mix = reversed ^ 0x1f4c4d35;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            int current = this.seed;
            int step = state - (state << (current & 0x1f) ^ mix - current);
            int folded = step ^ acc - step;
            int rounds = 1;
            // The body runs exactly once. On the first pass rounds is 1 and next is 0, so the
            // update happens and rounds becomes 0. On the second pass rounds is 0 and the loop
            // breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= acc - folded != next ? Integer.rotateRight(acc, this.seed & 0x1f) : folded + folded;
                rounds = next;
            }
            int shift = mix & 0x1f;
            state = folded ^ acc << shift;
            // The input character enters only here. Mixing it in after state is rebuilt keeps it
            // from being overwritten before it affects the output below.
            state ^= string.charAt(index);
            acc ^= Integer.rotateLeft(acc, shift) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            // The low six bits plus 32 keep the character between 32 and 95. For example, bits 0
            // give a space and bits 63 give an underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * The count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64
     * elements. The unclamped count is also XORed into the starting state, so counts of 64 and 100
     * still give different lists.
     */
    public List<Long> buildLongList(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 525093974;
        int mix = reversed ^ 0x1f4c4c56;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int value = state + Integer.rotateRight(acc, seed & 0x1f) - seed;
            mix += (value ^ index) + (Integer.reverseBytes(value) ^ acc);
            // Shift binds tighter than &, so this is (acc << n) & 3. Whenever the shift amount is
            // 2 or more, the two low bits are zero and case 0 is taken.
            switch (acc << (mix & 0x1f) & 3) {
                case 0: {
                    value = (acc + index) * 185 + (acc + mix) * 967;
                    break;
                }
                case 1: {
                    value += seed ^ value;
                    break;
                }
                case 2: {
                    acc += (mix | value) ^ mix & 0x20c;
                    break;
                }
                case 3: {
                    value ^= Integer.reverseBytes(index) ^ mix;
                    break;
                }
                default: {
                    acc = seed * value;
                }
            }
            // The element's final value times the seed becomes the next state, so each element
            // depends on all elements before it.
            state = value * seed;
            // The high half is the mixed int shifted up 32 bits. acc & 0xffffffffL widens acc and
            // keeps only its low 32 bits, so a negative acc does not flood the high half. For
            // example, acc = -1 contributes 0x00000000ffffffff, not -1L.
            arrayList.add((long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return arrayList;
    }

    /**
     * Reads at most 16 rows and 16 cells per row. A null grid or null row is skipped and leaves
     * the hash at its seeded starting value.
     */
    public long hashIntGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 525093961;
        int mix = reversed ^ 0x1f4c4c49;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Cells are read right to left over the first 16 columns. A 20-cell row is
                    // read from index 15 down to 0, and indices 16 to 19 are not read.
                    int value = grid[row][columns - 1 - column];
                    // & binds before ^, so the test is ((seed | mix) ^ (mix & 0x19)) == 1. Only
                    // then does the cell value enter acc. Otherwise mix is folded with state.
                    if (((this.seed | mix) ^ mix & 0x19) == 1) {
                        acc = acc + acc * value - (mix * value ^ mix - state);
                    } else {
                        mix ^= mix - state;
                    }
                    int step = state ^ (mix - state ^ state >>> (value & 0x1f));
                    // step - (step + step) equals -step in wrapping arithmetic. For example, step
                    // 5 gives 5 - 10 = -5, which is then XORed with the highest set bit of the
                    // cell value.
                    state = (step - (step + step) ^ Integer.highestOneBit(value)) + Integer.rotateRight(mix, this.seed & 0x1f);
                }
            }
        }
        // Packs the same way as the list builders: the mixed int goes in the high 32 bits and acc
        // unsigned in the low 32.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The mixed value is only an offset here. The result is the greatest common divisor of two
     * adjusted magnitudes, XORed with a final mix of acc, folded and square.
     */
    public long hashPair(int first, int second) {
        int state = first ^ second ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 525094168;
        int mix = reversed ^ 0x1f4c4d18;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The comparison target next counts 3, 2, 1, 0 over the four rounds, so the same
            // condition is tested against a different value each round.
            acc += (state + acc) * 965 != next ? (this.seed + mix) * 983 - (acc ^ state)
                    : (Integer.reverseBytes(state) ^ state) + (mix << (state & 0x1f));
            rounds = next;
        }
        int scaled = (acc + acc) * 745;
        int spread = state - Integer.rotateRight(state, state & 0x1f) + scaled * acc;
        // Subtraction and multiplication bind before XOR, so this is 0 ^ scaled * scaled, the
        // wrapping square. For example, scaled 3 gives 9.
        int square = scaled - scaled ^ scaled * scaled;
        // square cancels inside the sum, leaving spread ^ (first + spread) in wrapping arithmetic.
        int folded = spread ^ square + first + (spread - square);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus 1 makes both operands at least 1, so the Euclid loop ends with a
        // divisor of at least 1.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for left 12, right 8: (12,8) becomes (8,4), then (4,0). The next pass sees
            // left 0 and returns 4 XORed with the mix term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // sets all upper 32 bits of the result.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 16) - square);
            }
            right = previous % left;
        }
    }

    /**
     * The output has min(length, 32) bytes, and a null array gives an empty one. The key is XORed
     * with the seed, so different keys give different byte streams for the same input.
     */
    public byte[] mixBytes(byte[] byArray, int key) {
        int state = key ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 525093618;
        int mix = reversed ^ 0x1f4c4af2;
        int length = byArray == null ? 0 : Math.min(byArray.length, 32);
        byte[] byArray2 = new byte[length];
        for (int index = 0; index < length; index++) {
            // Bytes are signed, so 0xFF enters every sum and product below as -1, not 255.
            byte value = byArray[index];
            int step = state - (mix + value + (mix >>> (mix & 0x1f)));
            // Integer.reverse(1) is Integer.MIN_VALUE, so the else branch runs only when mix
            // equals MIN_VALUE ^ 6.
            if ((Integer.reverse(1) ^ mix) != 6) {
                acc -= (step + mix) * 197;
            } else {
                acc ^= (mix << (step & 0x1f)) - ((mix | mix) ^ mix & 0x2e);
            }
            int spread = mix ^ (Integer.highestOneBit(mix) ^ step) - Integer.rotateLeft(mix, acc & 0x1f);
            int product;
            if (this.seed * step == 27) {
                step -= step << (spread & 0x1f);
                product = spread + value;
            } else {
                product = step * spread + (Integer.reverseBytes(step) ^ step);
            }
            int diff = spread - product;
            state = step + (Integer.reverse(value) ^ step ^ step - value) ^ (diff - acc ^ (this.seed + diff) * 21);
            // A zero input byte makes mix zero for the next byte, because the byte value is a
            // factor here.
            mix = diff * value;
            // The cast keeps only the low 8 bits of the mixed int.
            byArray2[index] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ state);
        }
        return byArray2;
    }

    /**
     * Counts entries by derived key. Each key is the trimmed string, or "" for null, followed by
     * the hex form of a 5-bit value (0..31, so "0" to "1f"). Equal input strings can get different
     * suffixes because the suffix depends on the running state, and different strings can meet on
     * the same key. The map keeps first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] stringArray) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 525093672;
        int mix = reversed ^ 0x1f4c4b28;
        int count = stringArray == null ? 0 : Math.min(stringArray.length, 32);
        LinkedHashMap<String, Integer> hashMap = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String entry = stringArray[index];
            // The hash comes from the untrimmed string, while the key below uses the trimmed one.
            // So " a" and "a" mix differently but can still produce the same key prefix.
            int hash = entry == null ? 0 : entry.hashCode();
            // state ^ state is 0, so step starts equal to state.
            int step = state - (state ^ state);
            acc -= Integer.rotateLeft(acc, hash & 0x1f);
            int rounds = 3;
            do {
                int temp = step - (mix * hash + Integer.rotateRight(step, this.seed & 0x1f));
                step = temp ^ (temp ^ mix) + (temp >>> (mix & 0x1f));
            } while (--rounds > 0);
            state = acc - hash;
            // The product acc * mix wraps, so this signed comparison can go either way for large
            // values.
            if (acc * mix >= hash) {
                state = mix >> (state & 0x1f);
                mix += this.seed * acc;
            } else {
                acc += acc + mix;
            }
            mix -= (this.seed + state) * 601;
            String raw = stringArray[index];
            // For example, "a " with suffix value 10 becomes key "aa", and with value 31 becomes
            // "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x1f);
            // getOrDefault supplies 0 for a new key, so the first occurrence stores 1 and each
            // repeat adds one.
            hashMap.put(key, hashMap.getOrDefault(key, 0) + 1);
        }
        return hashMap;
    }

    /**
     * Hashes up to the first 64 characters into one int. A null string hashes like "", leaving
     * only the key, seed and constant mixing.
     */
    public int hashString(String string, int key) {
        int state = key ^ this.seed;
        // bitCount gives 0..32, so mix starts as the constant with at most its low six bits
        // changed.
        int mix = Integer.bitCount(state) ^ 0x1f4c4c1c;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        for (int index = 0; index < count; index++) {
            char character = string.charAt(index);
            // When the shifted state is at most 1, only mix is scaled and the character is not
            // folded in this step. Only the else branch reads the character.
            if (state >>> (mix & 0x1f) <= 1) {
                mix = (mix + mix) * 179;
            } else {
                state ^= state - character + ((this.seed | 0x1f4c4c1c) ^ 4);
            }
            int rotated = Integer.rotateLeft(525093916, 28);
            int current = this.seed;
            mix -= rotated + state * current;
            state += current + mix;
        }
        return Integer.rotateLeft(525093916, 15) - mix ^ state;
    }

    /**
     * Same grid bounds and right-to-left cell order as the other grid hash. Here the cell value
     * enters only through the mix update.
     */
    public long mixIntGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 525094155;
        int mix = reversed ^ 0x1f4c4d0b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][columns - 1 - column];
                    int step = mix + (state * acc + (this.seed ^ state));
                    // The shift amount comes from state itself, so a state whose low five bits are
                    // zero becomes state ^ state, which is 0.
                    state ^= state << (state & 0x1f);
                    int rotated = Integer.rotateLeft(state, step & 0x1f);
                    // Either branch is taken depending on the sign and size of state against 2 *
                    // acc, both compared as signed wrapping ints.
                    if (acc + acc <= state) {
                        acc ^= rotated * state;
                    } else {
                        rotated += Integer.reverse(state) ^ acc;
                    }
                    mix = rotated - (((this.seed | state) ^ state & 0x259) + (value + state) * 391);
                    acc = acc - mix ^ (mix + mix) * 431;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Output length and null handling match the other byte mixer. Here the starting mix uses the
     * bit count of key ^ seed rather than its bit reversal.
     */
    public byte[] scrambleBytes(byte[] byArray, int key) {
        int state = key ^ this.seed;
        int bits = Integer.bitCount(state);
        int acc = 525093649;
        int mix = bits ^ 0x1f4c4b11;
        int length = byArray == null ? 0 : Math.min(byArray.length, 32);
        byte[] byArray2 = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = byArray[index];
            // Each round sets acc from state alone, so only the first round sees the incoming acc,
            // while mix accumulates across all four rounds.
            for (int round = 0; round < 4; round++) {
                mix += (acc ^ value) - (mix + state) * 29;
                acc = (state + state) * 801;
            }
            mix += mix * value - (state + mix) * 871;
            int sum = mix + value;
            int step = state - (sum * 849 ^ sum * 981);
            state = step + ((mix << (value & 0x1f)) + Integer.rotateLeft(step, mix & 0x1f));
            Integer.rotateLeft(mix, 1);
            // mix - mix is 0, so acc is reset to zero for every byte. The output byte reduces to
            // the low 8 bits of -mix ^ state.
            acc = mix - mix;
            byArray2[index] = (byte) (Integer.rotateLeft(acc, 3) - mix ^ state);
        }
        return byArray2;
    }

    /**
     * Each slot holds the running XOR of all packed values so far. For packed values p0 and p1 the
     * output is [p0, p0 ^ p1], so a change in one input alters its own slot and every later slot.
     */
    public long[] deriveLongs(int[] nArray) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 525094286;
        int mix = bits ^ 0x1f4c4d8e;
        int count = nArray == null ? 0 : Math.min(nArray.length, 32);
        long[] lArray = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = nArray[index];
            // Only cases 0 and 1 are listed, so the default branch handles both 2 and 3.
            switch (((state | acc) ^ state & 0x397) & 3) {
                case 0: {
                    mix -= Integer.reverse(acc) ^ acc;
                    break;
                }
                case 1: {
                    acc -= (this.seed + mix) * 483 - (state - mix);
                    break;
                }
                default: {
                    mix ^= (Integer.lowestOneBit(value) ^ mix) + Integer.rotateLeft(state, acc & 0x1f);
                }
            }
            int step = mix - (value + acc);
            int rotated = Integer.rotateRight(step, this.seed & 0x1f);
            int picked;
            // When taken, acc is cleared to 0 and picked becomes the seed itself.
            if ((Integer.highestOneBit(this.seed) ^ acc) == step) {
                acc -= acc;
                picked = this.seed ^ acc;
            } else {
                picked = Integer.rotateRight(acc, rotated & 0x1f) ^ this.seed * rotated;
            }
            int combined = rotated ^ picked;
            int current = this.seed;
            state = combined + (step - acc ^ step - current);
            // state - state is 0, so mix becomes highestOneBit(seed) ^ acc.
            mix = (Integer.highestOneBit(current) ^ acc) - (state - state);
            chain ^= (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            lArray[index] = chain;
        }
        return lArray;
    }

    /**
     * Walks the array from its last element to its first, so reversing the input changes the hash.
     */
    public long hashLongs(long[] lArray) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 525093614;
        int mix = reversed ^ 0x1f4c4aee;
        int count = lArray == null ? 0 : Math.min(lArray.length, 32);
        for (int index = 0; index < count; index++) {
            long value = lArray[count - 1 - index];
            state += mix ^ state;
            // Each long is folded to an int by XORing its halves. For example, 0x0000000100000002
            // folds to 2 ^ 1 = 3.
            acc += Integer.rotateLeft(acc, (int) (value ^ value >>> 32) & 0x1f) ^ (int) (value ^ value >>> 32);
            int current = this.seed;
            int step = acc ^ current ^ state * current;
            // Arithmetic shift, so a negative step stays negative and subtracts a value with its
            // sign bits filled.
            acc -= step >> (current & 0x1f);
            mix = step + (state * current + (current ^ step));
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input, up to 32. state and acc carry across elements, so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] nArray) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = nArray == null ? 0 : Math.min(nArray.length, 32);
        int[] nArray2 = new int[count];
        int acc = 525094055;
        for (int index = 0; index < count; index++) {
            int value = nArray[index];
            int rounds = 3;
            int spread;
            // The loop runs three times, and spread keeps its value from the last pass, when
            // rounds is 1.
            do {
                spread = Integer.reverse(value) ^ state;
                state = (state + acc) * 231 ^ (Integer.highestOneBit(rounds) ^ spread);
            } while (--rounds > 0);
            int step = acc + (((acc | value) ^ acc & 0x2c5) - (value ^ state));
            int current = this.seed;
            // step - step is 0 and XOR binds last, so this adds (state + seed) * 917 to state.
            state += (state + current) * 917 ^ step - step;
            // spread ^ spread is 0, so acc becomes step + step * step + state.
            acc = step + step * step + state + (spread ^ spread);
            // Three cases plus default cover all four values of the low two bits of state * seed.
            switch (3 & state * current) {
                case 0: {
                    state = Integer.rotateRight(acc, current & 0x1f) - (Integer.reverseBytes(acc) ^ spread);
                    break;
                }
                case 1: {
                    spread = acc - state;
                    break;
                }
                case 2: {
                    state = (acc | spread) ^ acc & 0x2a4;
                    break;
                }
                default: {
                    spread -= Integer.rotateRight(spread, acc & 0x1f);
                }
            }
            nArray2[index] = Integer.rotateLeft(acc, 13) ^ state ^ spread;
        }
        return nArray2;
    }

    /**
     * Folds each long to an int as in the other long hashes and mixes it into state and acc in
     * array order.
     */
    public long foldLongs(long[] lArray) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1f4c4e1f;
        int count = lArray == null ? 0 : Math.min(lArray.length, 32);
        for (int index = 0; index < count; index++) {
            long value = lArray[index];
            int folded = (int) (value ^ value >>> 32);
            int step = state + (525094431 - folded);
            state = step - ((this.seed + step) * 683 + (acc + acc) * 807);
            int shifted = acc ^ 0x1f4c4e16;
            acc = shifted + (folded + shifted) * 441;
            for (int round = 0; round < 2; round++) {}
        }
        // The low 32 bits of the result come from a fixed constant, so only the high half depends
        // on the input and seed.
        return (long) (Integer.rotateLeft(525094431, 17) - acc ^ state) << 32 ^ 525094431 & 0xffffffffL;
    }

    /**
     * Builds a new map and leaves the argument unchanged. Null keys and values become "null"
     * through String.valueOf, and a null prefix counts as "". Each new key is prefix + key +
     * unsigned hex of a mixed int. If two entries produce the same key, the later put replaces the
     * earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String string) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 525094344;
        int mix = reversed ^ 0x1f4c4dc8;
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        if (map == null) {
            return hashMap;
        }
        if (string == null) {
            string = "";
        }
        // The result follows the source map's iteration order, and the running state makes each
        // suffix depend on all earlier entries.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = mix + (((key.hashCode() | state) ^ state & 0x1b6) - (mix + mix));
            int current = this.seed;
            // On the first entry state still equals seed, so state - seed is 0 and case 0 is
            // taken. The default branch is not reachable because & 3 yields only 0..3.
            switch (state - current & 3) {
                case 0: {
                    acc -= ((acc | state) ^ acc & 0x164) + current * step;
                    break;
                }
                case 1: {
                    acc = (step >> (state & 0x1f)) + (step + state);
                    break;
                }
                case 2: {
                    acc -= Integer.rotateLeft(step, current & 0x1f) + (step + acc) * 445;
                    break;
                }
                case 3: {
                    acc -= (state ^ acc) + (acc + step);
                    break;
                }
                default: {
                    acc ^= ((step | state) ^ step & 0x3e5) + (state + state) * 751;
                }
            }
            mix = step - (step - acc - (Integer.reverse(state) ^ state));
            state ^= acc + mix + (Integer.reverse(this.seed) ^ acc);
            hashMap.put(string + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return hashMap;
    }

    /**
     * The count is clamped like the other list builders. remaining counts down from limit - 1 to 0
     * alongside index.
     */
    public List<Long> buildHashSequence(int count) {
        int state = this.seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 525094194;
        int mix = bits ^ 0x1f4c4d32;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            int step = mix - (mix - acc + (Integer.highestOneBit(mix) ^ mix));
            int current = this.seed;
            int delta = ((step | current) ^ step & 0xbb) - ((state | current) ^ state & 0x100);
            switch (((step | state) ^ step & 0x220) & 3) {
                case 0: {
                    state += Integer.rotateRight(state, delta & 0x1f);
                    break;
                }
                case 1: {
                    // delta ^ delta is 0, so this subtracts seed + state from step.
                    step -= current + state ^ (delta ^ delta);
                    break;
                }
                case 2: {
                    // highestOneBit(remaining) becomes 0 on the last element, where remaining is
                    // 0.
                    state ^= Integer.reverseBytes(current) ^ delta ^ (Integer.highestOneBit(remaining) ^ step);
                    break;
                }
                case 3: {
                    step -= (Integer.reverse(step) ^ state) - this.seed * state;
                    break;
                }
                default: {
                    step = step - this.seed + Integer.rotateRight(state, state & 0x1f);
                }
            }
            // The new acc is built from delta, step, remaining and state, not from the old acc, so
            // acc carries into the next element only through mix.
            acc = delta - (step + remaining + (delta + state) * 213);
            int latest = this.seed;
            int spread = step ^ step + latest - (latest + acc);
            mix = spread - (remaining * spread ^ spread * acc);
            arrayList.add((long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return arrayList;
    }

    /**
     * Mixes one int with the seed in fixed steps, with no input-length cap.
     */
    public int hashInt(int value) {
        int state = this.seed ^ value;
        int bits = Integer.bitCount(state);
        int acc = 525093936;
        int mix = bits ^ 0x1f4c4c30;
        int spread = state * state + (mix << 16);
        // Neither seed nor mix changes inside the loop, so both rounds XOR the same value and
        // spread leaves the loop as it entered.
        for (int round = 0; round < 2; round++) {
            spread ^= this.seed + 525093936 - (mix - 525093936);
        }
        int step = mix + ((spread | 0x1f4c4c30) ^ spread & 3 ^ spread - value) - Integer.rotateRight(spread, value & 0x1f);
        // Cases 0 to 2 plus default cover all four values of the low two bits.
        switch ((525093936 + spread) * 327 & 3) {
            case 0: {
                step -= (this.seed | spread) ^ spread & 0x103 ^ spread - 525093936;
                break;
            }
            case 1: {
                acc = 525093936 + (Integer.bitCount(spread) ^ step);
                break;
            }
            case 2: {
                spread = (spread + step) * 371;
                break;
            }
            default: {
                acc = 0x1f4c4c30 ^ ((value | step) ^ step & 0x7a ^ (Integer.reverse(this.seed) ^ step));
            }
        }
        int current = this.seed;
        int masked = spread ^ ((spread | current) ^ spread & 0x24b);
        return Integer.rotateLeft(acc, 7) ^ masked ^ step - (step + masked - (masked >>> (current & 0x1f)));
    }

    /**
     * Same contract as the prefix-keyed map method: a new ordered map, "null" for null keys and
     * values, "" for a null prefix, and later duplicates overwrite. Here state is never
     * reassigned, so it stays the seed and entries chain only through acc and mix.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String string) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 525093735;
        int mix = bits ^ 0x1f4c4b67;
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        if (map == null) {
            return hashMap;
        }
        if (string == null) {
            string = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sum = state + mix;
            acc += sum * 383;
            int step = mix - (sum ^ mix - acc);
            // The comparison is signed, so any negative acc ^ step takes the first branch.
            if ((acc ^ step) < 25) {
                acc = acc - ((step | step) ^ step & 0x105) ^ ((hash | step) ^ step & 0x10e);
            } else {
                step += step * state;
            }
            int shifted = step - ((acc >> (this.seed & 0x1f)) - Integer.rotateRight(step, state & 0x1f));
            mix = (Integer.bitCount(acc) ^ state) - (shifted - acc);
            hashMap.put(string + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return hashMap;
    }

    /**
     * Forward pass over at most 32 longs, each folded to an int by XORing its halves.
     */
    public long mixLongArray(long[] lArray) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 525093477;
        int mix = bits ^ 0x1f4c4a65;
        int count = lArray == null ? 0 : Math.min(lArray.length, 32);
        for (int index = 0; index < count; index++) {
            long value = lArray[index];
            int folded = (int) (value ^ value >>> 32);
            int sum = mix + acc;
            int step = state + (sum * 499 - acc * acc);
            int rounds = 2;
            // Parsed as 3 & (mix - step). Cases 0 to 2 are listed, and default handles 3.
            switch (3 & mix - step) {
                case 0: {
                    acc += (acc | acc) ^ acc & 0xf5 ^ (this.seed ^ acc);
                    break;
                }
                case 1: {
                    acc += folded + step + ((acc | step) ^ acc & 0x22a);
                    break;
                }
                case 2: {
                    acc = step >> (mix & 0x1f);
                    break;
                }
                default: {
                    mix = sum * 455 + (folded + step);
                }
            }
            int spread = mix - (step & 7 ^ (step | step) ^ ((this.seed | acc) ^ acc & 0x307));
            int current;
            // Two passes with rounds 2 then 1, so state leaves the loop as acc - 1.
            do {
                current = this.seed;
                spread = (spread & 0x2b4 ^ (spread | current)) + (acc ^ current);
                state = acc - rounds;
            } while (--rounds > 0);
            int combined = spread + (((spread | acc) ^ spread & 0xd4) - (state + acc) * 73);
            // current holds the seed, assigned inside the do-while, which always runs at least
            // once.
            mix = (combined + combined) * 499 - ((current | acc) ^ acc & 0xfb);
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one int per input, up to 32, with state, acc and mix carrying across elements.
     */
    public int[] transformInts(int[] nArray) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 525093510;
        int mix = reversed ^ 0x1f4c4a86;
        int count = nArray == null ? 0 : Math.min(nArray.length, 32);
        int[] nArray2 = new int[count];
        for (int index = 0; index < count; index++) {
            int value = nArray[index];
            int[] parts = new int[2];
            // state - state is 0, so state is unchanged.
            state -= state - state;
            parts[0] = mix ^ mix;
            parts[1] = state - this.seed;
            // parts[0] is 0 and parts[1] is state - seed, so state becomes 2 * state - seed. For
            // example, state 10 with seed 3 gives 17.
            for (int part = 0; part < 2; part++) {
                state += parts[part];
            }
            int current = this.seed;
            acc ^= Integer.highestOneBit(current) ^ mix ^ ((mix | current) ^ mix & 0x113);
            int step = mix + (Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateLeft(state, value & 0x1f));
            mix = step - step * acc;
            int rounds = 1;
            // The body runs once, like the single-round loop in the string mixer.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += this.seed * mix;
                state += mix - mix ^ (Integer.reverse(state) ^ acc);
                rounds = next;
            }
            nArray2[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        return nArray2;
    }

    /**
     * A fresh MixHasher9 is created on each call, and its mixSingle result is XORed with the seed
     * to start the chain.
     */
    public int expandSequence(int value) {
        int seeded = new MixHasher9().mixSingle(value);
        int state = seed ^ seeded;
        int mix = Integer.reverse(state) ^ 0x1f4c4b42;
        int spread = Integer.rotateLeft(mix, mix & 0x1f) - mix * mix;
        int step = state + ((spread | spread) ^ spread & 0x36e);
        int combined = step + spread ^ (525093698 + seeded) * 805;
        int scaled = (combined + spread) * 875 - Integer.rotateLeft(spread, step & 0x1f);
        int diff = combined - scaled * scaled;
        int doubled = scaled + (scaled - spread);
        // A fixed sequence of arithmetic with no loop, so the cost is constant for every input
        // value.
        return Integer.rotateLeft(diff, 20) + spread ^ doubled + (diff - doubled ^ doubled * doubled);
    }

    /**
     * Reads the array from last to first, folding each long to an int by XORing its halves.
     */
    public long hashLongValues(long[] lArray) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 525093979;
        int mix = bits ^ 0x1f4c4c5b;
        int count = lArray == null ? 0 : Math.min(lArray.length, 32);
        for (int index = 0; index < count; index++) {
            long value = lArray[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            int step = state - (state + current) * 51;
            if ((mix ^ current) >= 13) {
                acc = (step | current) ^ step & 7 ^ step * mix;
                step += mix << (mix & 0x1f);
            } else {
                mix = mix - acc + (current + mix) * 267;
            }
            for (int round = 0; round < 2; round++) {
                acc = (mix ^ step) - (acc ^ Integer.reverseBytes(folded));
                // highestOneBit(round) is 0 in round 0 and 1 in round 1.
                step -= Integer.highestOneBit(round) ^ mix ^ (step ^ round);
            }
            int sum = mix + (acc + folded) * 401;
            int latest = this.seed;
            state = step - (step ^ latest);
            acc -= ((folded | sum) ^ sum & 0x1e6) + (acc ^ sum);
            mix = sum + (state + acc + Integer.rotateRight(state, latest & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running-XOR output like the int-to-long expander above, so slot i holds the XOR of packed
     * values 0..i.
     */
    public long[] expandInts(int[] nArray) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 525094012;
        int mix = reversed ^ 0x1f4c4c7c;
        int count = nArray == null ? 0 : Math.min(nArray.length, 32);
        long[] lArray = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = nArray[index];
            int step;
            if (this.seed * acc >= state) {
                acc ^= Integer.rotateRight(mix, state & 0x1f);
                step = state + ((mix ^ state) + (state >> (mix & 0x1f)));
            } else {
                // acc ^ acc is 0, so step is 0 on this branch.
                step = acc ^ acc;
            }
            int combined = step + ((acc | value) ^ acc & 0x131);
            int shifted = (combined << (acc & 0x1f)) - (Integer.reverse(mix) ^ combined);
            int current = this.seed;
            state = combined + (current ^ mix ^ shifted >>> (current & 0x1f));
            acc = shifted ^ ((state | value) ^ state & 0xf9);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc ^ acc cancels on the right-hand side, so this XORs state * value into acc. A
                // zero input value leaves acc unchanged in all four rounds.
                acc ^= acc ^ acc ^ state * value;
                state ^= (Integer.bitCount(acc) ^ acc) - state * state;
                rounds = next;
            }
            mix -= Integer.lowestOneBit(value) ^ state;
            chain ^= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            lArray[index] = chain;
        }
        return lArray;
    }

    /**
     * Runs at most 32 iterations. The three-round loop and the two-round loop update state and
     * step, and acc is rebuilt at the end of each iteration.
     */
    public long digestLongs(long[] lArray) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1f4c4d47;
        int count = lArray == null ? 0 : Math.min(lArray.length, 32);
        for (int index = 0; index < count; index++) {
            long value = lArray[index];
            int step = acc + ((state | acc) ^ state & 0x335);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state << (step & 0x1f) >= state) {
                    state ^= 525094215 - this.seed;
                } else {
                    step -= this.seed + 525094215;
                }
                rounds = next;
            }
            Integer.bitCount(this.seed);
            // Both rounds assign step from the same state and seed, so it ends with that single
            // value.
            for (int round = 0; round < 2; round++) {
                step = (state + 525094215) * 465 ^ (this.seed ^ state);
            }
            int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
            int current = this.seed;
            int mixed = step & 0x3b9 ^ (step | current) ^ rotated;
            acc = (mixed ^ current + mixed) - 261;
        }
        // The low 32 bits are a fixed constant, and only the high half varies.
        return (long) (Integer.rotateLeft(525094215, 4) ^ state ^ acc) << 32 ^ 525094215 & 0xffffffffL;
    }

    /**
     * The count is clamped to 0..64 and also XORed into the starting state.
     */
    public List<Long> buildLongSeries(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 525093887;
        int mix = reversed ^ 0x1f4c4bff;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            mix += Integer.highestOneBit(acc) ^ mix;
            acc ^= (mix | state) ^ mix & 0x2ee ^ state - acc;
            for (int round = 0; round < 2; round++) {
                state ^= (seed | acc) ^ acc & 0x2d0;
            }
            // state ^ state is 0, so step is state ^ (reverseBytes(mix) ^ acc).
            int step = state ^ (Integer.reverseBytes(mix) ^ acc) - (state ^ state);
            // step * step equals step only for 0 and 1 in wrapping 32-bit arithmetic. For example,
            // 1 * 1 = 1, so only those two values take the second form.
            state = (step * step != step ? step >> (seed & 0x1f) : step - (step - 1 ^ step * acc)) + (Integer.reverse(acc) ^ acc);
            arrayList.add((long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return arrayList;
    }

    /**
     * Each element's low 32 bits come from the same fixed constant, so the elements differ only in
     * their high halves.
     */
    public List<Long> generateSeries(int count) {
        int state = seed ^ count;
        int mix = Integer.bitCount(state) ^ 0x1f4c4de9;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[2];
            int step = state + ((state | 0x1f4c4de9) ^ state & 0x22c ^ (mix ^ state));
            parts[0] = Integer.rotateRight(step, mix & 0x1f);
            parts[1] = Integer.reverseBytes(mix) ^ mix;
            for (int part = 0; part < 2; part++) {
                mix ^= (parts[part] ^ step) - (525094377 >>> (seed & 0x1f));
            }
            state = step - (Integer.rotateLeft(step, mix & 0x1f) - (Integer.lowestOneBit(525094377) ^ mix));
            for (int round = 0; round < 2; round++) {
                // In round 0 the branch needs a negative value, and in round 1 a value of at most
                // 0.
                if (((mix | mix) ^ mix & 0x2be) < round) {
                    mix += state ^ 0x1f4c4de9;
                } else {
                    state += 0x1f4c4de9 ^ state;
                }
            }
            mix ^= (525094377 + index) * 827 + (state ^ mix);
            arrayList.add((long) (Integer.rotateLeft(525094377, 28) ^ state ^ mix) << 32 ^ 525094377 & 0xffffffffL);
        }
        return arrayList;
    }

    /**
     * Two rounds over state and mix, then a fixed combining step.
     */
    public int hashRounds(int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x1f4c4b24;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((mix + state) * 447 < 28) {
                mix -= state - value + (525093668 + mix);
            } else {
                // mix += state - mix sets mix equal to state.
                mix += state - mix;
            }
            rounds = next;
        }
        int offset = 525093668 - (mix - 525093668);
        // The zero terms drop out, so step is offset + offset - state. For example, offset 10 and
        // state 4 give 16.
        int step = offset - ((offset ^ offset) - (offset - state)) - (state - state);
        return mix ^ Integer.rotateLeft(state, state & 0x1f) + (state << (value & 0x1f))
                ^ (state ^ Integer.rotateLeft(step - ((mix + value) * 133 + (step + state) * 95), 28));
    }

    /**
     * Counts strings under suffixed keys like the other counting method, with its own mixing. Here
     * state is rebuilt from each string's hash and acc accumulates.
     */
    public Map<String, Integer> countStrings(String[] stringArray) {
        int state = seed;
        int acc = 0x1f4c4bcd ^ Integer.reverseBytes(state);
        int count = stringArray == null ? 0 : Math.min(stringArray.length, 32);
        LinkedHashMap<String, Integer> hashMap = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String entry = stringArray[index];
            int hash = entry == null ? 0 : entry.hashCode();
            // base is always 0, so state below is reverse(hash) - (state + hash), and the suffix
            // uses rotateLeft(0, 30), which is 0.
            int base = state - state;
            state = (Integer.reverse(hash) ^ base) - (state + hash);
            acc ^= (hash + acc) * 831;
            // Each round triples state, so two rounds multiply it by 9. For example, 2 becomes 6,
            // then 18.
            for (int round = 0; round < 2; round++) {
                state += state + state;
            }
            String raw = stringArray[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(base, 30) - acc ^ state) & 0x1f);
            hashMap.put(key, hashMap.getOrDefault(key, 0) + 1);
        }
        return hashMap;
    }

    /**
     * Mixes one int with the seed through byte reversal and a seed-based rotation, with no loop.
     */
    public int mixRotated(int value) {
        int mix = Integer.reverseBytes(seed ^ value) ^ 0x1f4c4bc2;
        int rotated = Integer.rotateLeft(mix, seed & 0x1f);
        if ((mix >> (rotated & 0x1f) & 3) == 1) {
            Integer.rotateRight(525093826, 2);
        }
        int sum = seed + mix;
        int step = ((rotated | sum) ^ rotated & 0x10c) - (sum >>> (sum & 0x1f)) ^ sum;
        return Integer.rotateLeft(step ^ (Integer.reverse(step) ^ rotated), 4) - (mix + (value ^ rotated)) ^ rotated;
    }

    /**
     * Scales each input by (k + 1) / (|mix| + 1), where k is a 7-bit value 0..127. Both factors
     * are positive and finite, so the sign is kept, 0.0 stays 0.0, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] dArray) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 525094346;
        int mix = reversed ^ 0x1f4c4dca;
        int count = dArray == null ? 0 : Math.min(dArray.length, 32);
        double[] dArray2 = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(dArray[index]);
            int step = state + (Integer.highestOneBit(mix) ^ mix);
            // The shift uses mix's own low bits, and acc * mix wraps. Each round feeds on the
            // previous one.
            for (int round = 0; round < 3; round++) {
                mix ^= (mix >> (mix & 0x1f)) + acc * mix;
            }
            int current = this.seed;
            state = step ^ ((mix | current) ^ mix & 0x36b);
            mix = (acc << (mix & 0x1f)) + Integer.rotateRight(state, current & 0x1f);
            acc = acc - mix ^ (this.seed + mix) * 67;
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive. For example,
            // an input of 2.0 with k 3 and mix -1 gives 2.0 * 4 / 2 = 4.0.
            dArray2[index] = dArray[index] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return dArray2;
    }

    /**
     * The count is clamped to 0..64, and state starts from seed ^ count.
     */
    public List<Long> buildChain(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 525093910;
        int mix = reversed ^ 0x1f4c4c16;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = acc - (Integer.reverse(mix) ^ state);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next counts 3, 2, 1, 0, so each round compares the rotated step with a different
                // value.
                if (Integer.rotateLeft(step, step & 0x1f) != next) {
                    // mix - mix is 0, so step drops by 2 * mix.
                    step -= mix + mix + (mix - mix);
                } else {
                    // state - state is 0, so step becomes seed * mix.
                    step = state - state ^ seed * mix;
                }
                rounds = next;
            }
            // The element index enters state here, so equal step values at different positions
            // still diverge.
            state = (step + index) * 289;
            acc = step + ((step | step) ^ step & 0x357 ^ seed + mix) ^ mix >> (mix & 0x1f);
            arrayList.add((long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return arrayList;
    }

    /**
     * Same rekeying contract as the other map methods, with mix and state rebuilt from acc and
     * each key's hash.
     */
    public Map<String, String> rehashMap(Map<String, String> map, String string) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 525094393;
        int mix = bits ^ 0x1f4c4df9;
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        if (map == null) {
            return hashMap;
        }
        if (string == null) {
            string = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = this.seed;
            // Precedence makes this (state * acc) ^ (mix + (mix >> n)).
            mix = state * acc ^ mix + (mix >> (current & 0x1f));
            int rounds = 2;
            state = mix * acc - ((acc ^ hash) - (mix >>> (current & 0x1f)));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (acc + hash) * 33 - Integer.rotateRight(mix, this.seed & 0x1f);
                state ^= Integer.highestOneBit(state) ^ mix;
                rounds = next;
            }
            acc -= mix ^ state;
            hashMap.put(string + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return hashMap;
    }

    /**
     * Mixes each input into an int, then sorts the results. A true flag gives descending order and
     * false gives ascending. Output length is min(length, 32).
     */
    public int[] sortInts(int[] nArray, boolean bl) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 525093580;
        int mix = reversed ^ 0x1f4c4acc;
        int count = nArray == null ? 0 : Math.min(nArray.length, 32);
        int[] nArray2 = new int[count];
        for (int index = 0; index < count; index++) {
            int value = nArray[index];
            int current = this.seed;
            mix = mix - (state >> (mix & 0x1f)) - (((state | state) ^ state & 0x302) - ((state | current) ^ state & 0x2b1));
            // mix - mix is 0, so this branch runs exactly when the input value is 0.
            if (mix - mix == value) {
                state = state + (mix + current) - (acc - value);
            } else {
                acc += mix ^ state;
            }
            state -= mix * state ^ current * state;
            int rounds = 2;
            do {
                // state cancels on the right-hand side and acc ^ acc is 0. The new state depends
                // only on mix and seed, so both rounds give the same value.
                state = state ^ (state ^ mix ^ ((mix | mix) ^ mix & 0x3bf)) ^ (acc ^ acc ^ Integer.rotateRight(mix, this.seed & 0x1f));
            } while (--rounds > 0);
            nArray2[index] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }
        // Insertion sort, descending when the flag is set
        for (int index = 1; index < count; index++) {
            int pivot = nArray2[index];
            int position;
            // The comparisons are strict, so equal values are not moved past each other. Trace for
            // ascending [3, 1, 2]: 1 moves to the front, giving [1, 3, 2], then 2 is placed before
            // 3, giving [1, 2, 3].
            for (position = index - 1; position >= 0 && (bl ? nArray2[position] < pivot : nArray2[position] > pivot); position--) {
                nArray2[position + 1] = nArray2[position];
            }
            // The loop exits one slot to the left of the insertion point, so the position is moved
            // back right before the pivot is stored.
            position++;
            nArray2[position] = pivot;
        }
        return nArray2;
    }

    /**
     * Walks the array from last to first, folding each long to an int.
     */
    public long hashLongList(long[] lArray) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 525094144;
        int mix = reversed ^ 0x1f4c4d00;
        int count = lArray == null ? 0 : Math.min(lArray.length, 32);
        for (int index = 0; index < count; index++) {
            long value = lArray[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // acc is rebuilt from state and mix for every element, so the previous element's acc
            // reaches this one only through state and mix.
            acc = state ^ mix;
            int step = mix ^ (Integer.reverseBytes(acc) ^ acc);
            for (int round = 0; round < 3; round++) {
                acc += step + step;
                step += (state >>> (step & 0x1f)) - (step >>> (this.seed & 0x1f));
            }
            state += Integer.rotateLeft(state, this.seed & 0x1f);
            int rounds = 4;
            // Four rounds with next counting 3 down to 0. lowestOneBit(next) and the rotation by
            // next vary per round.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int spread = step + ((step + step) * 129 + (state ^ folded));
                step = spread + (Integer.lowestOneBit(next) ^ spread ^ Integer.rotateLeft(spread, next & 0x1f));
                rounds = next;
            }
            mix = step ^ ((step + acc) * 835 ^ ((this.seed | acc) ^ acc & 0x124));
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The count is clamped to 0..64, and state starts from seed ^ count.
     */
    public List<Long> buildTrail(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 525094172;
        int mix = bits ^ 0x1f4c4d1c;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[3];
            int step = mix - (mix + acc) * 993;
            acc -= (acc | index) ^ acc & 0x240;
            parts[0] = (step | acc) ^ step & 0x398;
            parts[1] = (acc | index) ^ acc & 0x38d;
            parts[2] = step - acc;
            // Folds the bit counts of the three derived words into state one after another,
            // rotating state by step between them.
            for (int part = 0; part < 3; part++) {
                state += (Integer.bitCount(parts[part]) ^ state) - Integer.rotateLeft(state, step & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                // The rotation leaves acc equal to itself when seed & 0x1f is 0, or for words like
                // 0 and -1. In those cases the second branch is used in all four rounds.
                if (Integer.rotateLeft(acc, seed & 0x1f) != acc) {
                    step ^= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    step -= (Integer.highestOneBit(acc) ^ state) + (seed ^ acc);
                }
            }
            // The element index enters mix here, and mix chains into the next element's step.
            mix = step ^ (Integer.lowestOneBit(acc) ^ state ^ step + index);
            arrayList.add((long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return arrayList;
    }
}
