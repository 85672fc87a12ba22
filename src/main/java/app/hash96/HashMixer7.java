/*
 * Deterministic integer mixing routines turn scalars, pairs, strings, arrays, grids and string
 * maps into hashed ints and longs, scrambled byte and int arrays, printable strings, chunk lists,
 * bucket tallies and re-keyed maps. Every method reads the public seed field and otherwise keeps
 * its state in locals, so calls are independent and repeat for a given seed. Array and string
 * inputs are capped before use (32 elements, 64 characters, 16 by 16 grids), and null inputs are
 * treated as empty. Methods returning a long pack two 32-bit words as (high << 32) ^ (low &
 * 0xffffffffL). Only scrambleInt calls into another class of the program, HashMixer3.
 */
package app.hash96;

import app.hash66.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

    /**
     * Mixed into the starting state of every method. No method writes it, but several reread it
     * inside their loops, so it must stay unchanged while a call runs or one result would blend
     * two seeds.
     */
    public int seed = 709714;
    public final long salt = 9_2378_1197L;

    /**
     * Folds the pair into a long. The int mixing yields mix, offset and folded, then the gcd of
     * two small positive numbers built from |x| and |y| is XORed with them. Swapping x and y can
     * change the result, because x alone feeds offset and left.
     */
    public long mixPair(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x370fcc21;
        // Precedence makes this mixed ^ ((mixed + 923782177) * 501), and the product wraps on
        // overflow like all Java int arithmetic.
        int acc = mixed ^ (mixed + 923782177) * 501;
        // acc += acc + acc triples acc each round, so three rounds multiply it by 27 modulo 2^32.
        // For acc = 1 the values run 3, 9, 27.
        for (int round = 0; round < 3; round++) {
            acc += acc + acc;
        }
        int folded = swapped ^ (Integer.bitCount(swapped) ^ 0x370fcc21);
        // folded - folded is zero, so mix starts equal to acc.
        int mix = acc + (folded - folded);
        int offset = 923782177 + (923782177 - x - Integer.rotateRight(mix, mix & 0x1f));
        // Counts down from 3, so next takes 2, 1 and 0, and each round feeds the updated folded
        // back into mix.
        for (int remaining = 3; remaining > 0; remaining--) {
            int next = remaining - 1;
            folded -= (mix + mix) * 787 ^ (Integer.highestOneBit(folded) ^ folded);
            // (folded | folded) ^ folded & 0x32 parses as folded ^ (folded & 0x32), which is
            // folded with bits 0x32 cleared. The same (a | b) ^ a & K shape recurs throughout the
            // class.
            mix += mix - next + ((folded | folded) ^ folded & 0x32);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus one makes left at least 1, and right likewise, so the first modulo below
        // never divides by zero.
        long left = Math.abs((long) x) + (mix & 0xff) + 1L;
        long right = Math.abs((long) y) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts (left, right) to (right, left % right) and stops when the new left
            // is zero, returning the old one. For 12 and 18 the pairs go (18, 12), (12, 6), (6,
            // 0), giving gcd 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended when XORed with the long gcd, so a negative
                // mix term sets all 32 high bits of the result.
                return previous ^ (mix ^ Integer.rotateLeft(offset, 17) ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Returns a copy of the same length, at most 32 bytes and empty for null, where each byte is
     * mixed through a running key. key absorbs the input byte on every step, so output byte i
     * depends on tweak, seed and all input bytes up to i.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int key = tweak ^ this.seed;
        int mask = 0x370fcac9 ^ Integer.reverseBytes(key);
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // mask is never reassigned in the loop, so square and the rotation subtracted from key
            // in each round below are the same for every byte; only key and the byte vary.
            int square = mask * mask;
            int mixed = square + ((Integer.reverse(square) ^ key) + (this.seed + square));
            for (int round = 0; round < 2; round++) {
                // b is sign-extended from byte to int here, so bytes 0x80 to 0xFF contribute as
                // -128 to -1.
                mixed ^= (mixed ^ b) + (Integer.highestOneBit(key) ^ key);
                key -= Integer.rotateRight(mask, this.seed & 0x1f);
            }
            int folded = mixed - ((mask | mask) ^ mask & 0x23c);
            // key >> (mask & 0x1f) is an arithmetic shift by a fixed amount; the byte-dependent
            // term then chains this byte into the next iteration.
            key = (key >> (mask & 0x1f)) + (b ^ folded);
            // Precedence gives (rotateLeft(folded, 1) - mask) ^ key, and the cast keeps only the
            // low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(folded, 1) - mask ^ key);
        }
        return out;
    }

    /**
     * Starts from HashMixer3.mixCode(x), building a new HashMixer3 on each call. The seed is XORed
     * in, one of two updates is chosen by comparing the wrapped square of mixed with base, and the
     * words are folded into the returned int.
     */
    public int scrambleInt(int x) {
        int base = new HashMixer3().mixCode(x);
        int mixed = this.seed ^ base;
        int reversed = Integer.reverse(mixed);
        int left = 923781754;
        int right = reversed ^ 0x370fca7a;
        // mixed * mixed wraps, so the square can be negative and the test is a signed comparison.
        // For mixed = 46341 the square overflows to -2147479015.
        if (mixed * mixed < base) {
            left = Integer.rotateRight(mixed, base & 0x1f) ^ 0xd;
        } else {
            right ^= 923781754 * right;
        }
        int folded = left ^ ((right | left) ^ right & 0x1b2);
        Integer.rotateLeft(right, base & 0x1f);
        for (int round = 0; round < 2; round++) {
            right = ((folded | folded) ^ folded & 0x267) + this.seed * mixed;
        }
        int seedValue = this.seed;
        int sum = right - base + (right + seedValue);
        int product = (sum + sum) * 527 ^ mixed + base;
        // Reads as (product + seedValue * product) ^ rotateLeft(folded, 3) ^ (sum + 0), since +
        // binds tighter than ^.
        return product + seedValue * product ^ Integer.rotateLeft(folded, 3) ^ sum + (product - product);
    }

    /**
     * Counts keys built from each of the first 32 strings: the string trimmed (null becomes empty)
     * plus a hex suffix of one or two digits taken from a state that evolves across the array.
     * Because the suffix changes with position, two equal strings are counted together only when
     * their suffixes match. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] sa) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 923781856;
        int mask = bitCount ^ 0x370fcae0;
        int count = sa == null ? 0 : Math.min(sa.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = sa[index];
            // hashCode is taken from the untrimmed string, so surrounding spaces change the mixing
            // but not the trimmed key text.
            int hash = s == null ? 0 : s.hashCode();
            int base = acc - (mask ^ acc);
            int rounds = 4;
            // Four rounds. The branch touches mask only when state squared, with wrapping, equals
            // mask; otherwise state is shifted by its own low bits and folded with mask.
            do {
                if (state * state == mask) {
                    mask ^= mask + state;
                } else {
                    state ^= (state << (state & 0x1f)) + (state + mask);
                }
            } while (--rounds > 0);
            int[] parts = new int[4];
            acc = base ^ ((state | state) ^ state & 0x293 ^ (this.seed ^ state));
            mask = (mask ^ Integer.bitCount(mask)) + this.seed * state;
            parts[0] = mask + state;
            parts[1] = Integer.rotateLeft(state, state & 0x1f);
            parts[2] = hash + acc;
            parts[3] = mask + acc;
            for (int part = 0; part < 4; part++) {
                // Each of the four parts sets a rotation of acc by its low five bits. The string
                // hash enters the state only through parts[2], so string content reaches the
                // suffix only here.
                mask -= Integer.rotateRight(acc, 0x1f & parts[part]) - (Integer.reverse(state) ^ mask);
            }
            String string = sa[index];
            String string1 = (string == null ? "" : string.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 31) - mask ^ state) & 0x1f);
            Integer integer = map.get(string1);
            // total starts at 1 for a new key and otherwise becomes the stored count plus one. put
            // then replaces the entry without moving it in the iteration order.
            int total = 1;
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(string1, total);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, skipping null rows and reading every row right
     * to left. The cell value only sets how far acc is rotated, so the data reaches state and mask
     * only through acc.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 923781782;
        int mask = bitCount ^ 0x370fca96;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks from the last kept column back to index 0. A row longer
                    // than 16 contributes only its first 16 cells, still in reverse.
                    int value = grid[r][cols - 1 - c];
                    int rot = state - (mask + mask) * 931;
                    // acc is fixed inside this loop, so rot ends as acc rotated right by 2 from
                    // the last round, while mask is folded with acc three times.
                    for (int k = 0; k < 3; k++) {
                        mask = mask + acc ^ ((mask | acc) ^ mask & 0xd5);
                        rot = Integer.rotateRight(acc, k & 0x1f);
                    }
                    state = rot ^ acc ^ acc - acc;
                    mask = (Integer.bitCount(mask) ^ mask) - (mask ^ this.seed);
                    // Only the low five bits of the cell matter here, so 5 and 37 both rotate acc
                    // by 5.
                    acc = Integer.rotateLeft(acc, value & 0x1f);
                }
            }
        }
        // acc & 0xffffffffL zero-extends acc, so for acc = -1 the low word is 0x00000000ffffffff
        // and the XOR leaves the shifted high word intact.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation is that prefix. A
     * chunk closes after a character when bits 1 and 2 of a mixed value are both zero, and any
     * remaining characters form a last chunk. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String string) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 923781293;
        int mask = reverseBytes ^ 0x370fc8ad;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // The state updates in this loop use seed, mask, acc and state but never c, so for a given
        // seed the cut positions depend only on the index, not on the text.
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            Integer.reverseBytes(mask);
            for (int round = 0; round < 4; round++) {
                state ^= (this.seed + mask) * 59 + (acc + state);
            }
            int seedValue = this.seed;
            acc = acc - mask * seedValue ^ state ^ (state ^ seedValue);
            state = state + (state + acc) * 125 + ((acc >>> (seedValue & 0x1f)) + ((acc | mask) ^ acc & 0x273));
            builder.append(c);
            // & 6 tests bits 1 and 2, so for a mixed value ending in binary 000 or 001 the current
            // chunk is emitted and a fresh builder started.
            if (((Integer.rotateLeft(acc, 5) + mask ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Without this, characters after the last cut would be dropped. The length check also
        // keeps an empty string out of the result.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one printable character per input character, reading the first 64 characters from
     * last to first, so output position 0 comes from the last kept input character.
     */
    public String mixString(String string) {
        int state = this.seed;
        Integer.reverse(state);
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 923781547;
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(length - 1 - i);
            // ch is used only in the output expression below, so each output character depends on
            // its own input character and its position, not on neighbouring characters.
            state = acc * acc + (state + acc);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                acc -= (state + seedValue) * 365;
                // state ^= seedValue ^ state leaves state equal to the seed, so only the first
                // round uses the freshly built state.
                state ^= seedValue ^ state;
            }
            int rotateRight = Integer.rotateRight(state, state & 0x1f);
            // & 0x3f gives 0..63 and + 32 shifts it to 32..95, the printable range from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 28) ^ state
                    ^ rotateRight - ((rotateRight ^ rotateRight) + ch * acc)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a single int. x is XORed with the seed, bit-reversed and combined through a multiply
     * by x, then three rounds fold result with mixed before a final rotate and shift.
     */
    public int mixIntWide(int x) {
        int mixed = this.seed ^ x;
        int reversed = Integer.reverse(mixed) ^ 0x370fcbde;
        int seedValue = this.seed;
        // The two shifted terms are identical and cancel, so folded is the same for every x and
        // seed.
        int folded = 0x370fcbde ^ (reversed >>> (seedValue & 0x1f) ^ reversed >>> (seedValue & 0x1f));
        int acc = reversed * x + ((Integer.bitCount(mixed) ^ folded) + Integer.rotateLeft(mixed, folded & 0x1f));
        int result = (this.seed + folded) * 285 ^ (Integer.reverseBytes(acc) ^ mixed) ^ folded;
        for (int round = 0; round < 3; round++) {
            // Only the low five bits of the seed set the shift, matching Java's own masking of int
            // shift counts.
            int step = result - (result * mixed - (mixed << (this.seed & 0x1f)));
            result = step + (step + acc);
        }
        // acc >>> (acc & 0x1f) is a logical shift, so for a negative acc the top bits fill with
        // zeros. The final ^ mixed binds last.
        return Integer.rotateLeft(result, 3) + (acc + (acc >>> (acc & 0x1f))) ^ mixed;
    }

    /**
     * Folds up to 16 by 16 cells read row by row, left to right, skipping null rows. The local
     * seed shadows the field and evolves, while this.seed stays fixed and supplies shift amounts.
     * The two words are packed into a long as in hashMatrix.
     */
    public long foldMatrix(int[][] grid) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int folded = 923781278;
        int number = bitCount ^ 0x370fc89e;
        int rowCount = (null == grid ? 0 :
                Math.min(grid.length, 16));
        for (int i = 0; i < rowCount; i++) {
            int[] row = grid[i];
            if (null == row) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int val = grid[i][j];
                int seedValue = this.seed;
                int mixed = seed + (((folded | folded) ^ folded & 0x302) - (folded ^ seedValue));
                folded ^= ((number | mixed) ^ number & 0xaa) + Integer.rotateLeft(folded, seedValue & 0x1f);
                // The cell value only picks the shift applied to mixed, so as in hashMatrix only
                // its low five bits matter.
                number ^= mixed << (val & 0x1f);
                seed = mixed + (mixed >>> (folded & 0x1f));
                // Runs exactly once: round starts at 1 and the loop stops when it reaches 0.
                for (int round = 1; round > 0; round--) {
                    seed ^= number >>> (seed & 0x1f);
                    folded -= (Integer.reverseBytes(this.seed) ^ number) - folded * folded;
                }
                int rounds = 3;
                do {
                    // >>= is arithmetic, so when the shift amount is non-zero, repeated shifts
                    // drive a non-negative seed toward 0 and a negative one toward -1.
                    seed >>= this.seed & 0x1f;
                    number ^= (seed + folded) * 799 + (folded >>> (seed & 0x1f));
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(folded, 8) + number ^ seed) << 32 ^ folded & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when none matches or arr is null. It does not compare the elements themselves with
     * target.
     */
    public int findHashIndex(int[] arr, int target) {
        int seed = this.seed ^ target;
        int bitCount = Integer.bitCount(seed);
        int prev = 923781292;
        int mask = bitCount ^ 0x370fc8ac;
        int len = null == arr ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Each element enters through mask, and seed and prev are rebuilt from it. A match at
            // index i therefore depends on all elements up to i and on target, which also seeds
            // the state.
            mask ^= (prev + value) * 833 - (value + mask) * 33;
            int shift = mask & 0x1f;
            prev = (seed >> shift) + seed * seed;
            int diff = seed - Integer.rotateRight(prev, shift);
            if (prev - mask != diff) {
                prev = mask - mask - (prev << (this.seed & 0x1f));
            } else {
                diff = diff + diff ^ (Integer.lowestOneBit(diff) ^ mask);
            }
            seed = diff * prev;
            Integer.lowestOneBit(prev);
            for (int s = 0; s < 3; s++) {
                mask ^= mask ^ mask;
            }
            // Later matches overwrite found, so the loop keeps scanning and the last match wins.
            if ((Integer.rotateLeft(prev, 24) + mask ^ seed) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix from a running
     * mix, and whose values are the input values as strings. A null map gives an empty map, and a
     * null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int counter = 923781392;
        int keyMix = reverseBytes ^ 0x370fc910;
        Map<String, String> output = new LinkedHashMap<>();
        if (null == input) return output;
        if (null == prefix) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null. Null
            // values likewise become "null" at put.
            String key = String.valueOf(entry.getKey());

            int hashCode = key.hashCode();
            int base = counter - (seed * counter ^ (Integer.lowestOneBit(keyMix) ^ seed));
            // shift comes from the key's hash and is the only way the key's content enters the
            // mix.
            int shift = hashCode & 0x1f;
            counter = base + ((keyMix << shift) - Integer.rotateLeft(keyMix, base & 0x1f));

            for (int round = 0; round < 2; round++) {
                int rot = keyMix & 0x1f;
                if (Integer.rotateLeft(keyMix, rot) <= 7) {
                    seed ^= (Integer.highestOneBit(counter) ^ seed) + Integer.rotateRight(seed, rot);
                } else {
                    keyMix ^= (seed << rot) + Integer.rotateRight(seed, counter & 0x1f);
                }
            }

            int shifted = seed + (counter << shift);
            seed = shifted - (shifted >>> (keyMix & 0x1f));
            // toHexString gives 1 to 8 lowercase hex digits without padding. If two entries
            // produce the same output key, the later put overwrites the earlier value.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(counter, 18) + keyMix ^ seed),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Generates min(64, max(0, maxSize)) packed longs, so zero or negative sizes give an empty
     * list. maxSize is also XORed into the starting state, so the list for 5 need not match the
     * first five entries of the list for 10.
     */
    public List<Long> hashSequence(int maxSize) {
        int ps = this.seed ^ maxSize;
        int reverseBytes = Integer.reverseBytes(ps);
        int acc = 923781552;
        int pk = reverseBytes ^ 0x370fc9b0;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, maxSize));

        for (int i = 0; i < limit; i++) {
            // reversedIndex counts from limit - 1 down to 0 and enters acc only through its bit
            // count.
            int reversedIndex = limit - 1 - i;
            ps += (pk + acc) * 459 - (this.seed + ps);
            int mid = acc - ((pk | acc) ^ pk & 0x179);
            Integer.reverseBytes(reversedIndex);
            for (int round = 0; round < 2; round++) {
                // Parses as ps ^= (seed | ps) ^ (ps & 0x244).
                ps ^= (this.seed | ps) ^ ps & 0x244;
            }
            int seedValue = this.seed;
            int rot = pk + seedValue ^ Integer.rotateLeft(mid, seedValue & 0x1f);
            pk = rot ^ (mid - ps ^ (Integer.highestOneBit(this.seed) ^ rot));
            acc = (Integer.bitCount(reversedIndex) ^ ps) - Integer.rotateRight(mid, pk & 0x1f);
            // Same packing as the other long results: the high word is rotateLeft(acc, 12) - pk ^
            // ps and the low word is acc zero-extended.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - pk ^ ps) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Same size rule and packing as hashSequence, but each step branches on a signed comparison
     * with the loop index.
     */
    public List<Long> hashSequenceAlt(int maxSize) {
        int ps = this.seed ^ maxSize;
        int bitCount = Integer.bitCount(ps);
        int acc = 923781546;
        int pk = bitCount ^ 0x370fc9aa;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, maxSize));
        for (int i = 0; i < limit; i++) {
            int mixed = acc ^ pk * ps - (Integer.highestOneBit(ps) ^ pk);
            // Parses as ((ps | mixed) ^ (ps & 0x1e2)) <= i. Any negative left side takes the first
            // branch, which multiplies ps by pk.
            if (((ps | mixed) ^ ps & 0x1e2) <= i) {
                pk -= Integer.reverse(i) ^ mixed;
                // mixed - mixed is zero, leaving ps * pk.
                ps = mixed - mixed + ps * pk;
            } else {
                mixed += (pk | pk) ^ pk & 0x2fb;
            }
            pk -= ((this.seed | pk) ^ pk & 0x2d8) - (pk - mixed);
            int sum = mixed + (ps ^ i);
            acc = sum - (ps ^ sum);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - pk ^ ps) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Like splitChunks, but reads the first 64 characters from last to first and cuts when the low
     * three bits of the mixed value are zero. Each chunk holds characters in reversed order, and
     * the joined chunks reverse that prefix.
     */
    public String[] splitChunksAlt(String string) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 923782019;
        int mask = reverseBytes ^ 0x370fcb83;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = string.charAt(length - 1 - i);
            // Unlike splitChunks, c enters mixed, mask and sum here, so cut positions depend on
            // the text.
            int mixed = acc ^ (Integer.rotateLeft(acc, c & 0x1f) ^ (Integer.reverseBytes(state) ^ acc));
            state += (Integer.lowestOneBit(state) ^ state) - (state >>> (mask & 0x1f));
            mask = state + mixed - mask * c;
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // The ternary binds after the comparison. When mask - next is below 16, including
                // any negative value, mask is XORed with seed + mixed; otherwise it is XORed with
                // the longer expression.
                mask ^= mask - next < 16 ? this.seed + mixed
                        : (state + state) * 757 - ((this.seed | mask) ^ mask & 0x257);
            }
            int sum = mixed + ((mask ^ state) - (mask + c) * 229);
            acc = sum ^ ((this.seed | sum) ^ sum & 0x2d2);
            sb.append(c);
            // A chunk closes when the low three bits are 000; the trailing check after the loop
            // adds whatever remains.
            if (((Integer.rotateLeft(acc, 31) + mask ^ state) & 7) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Produces running totals. Each of the first 32 values yields a packed long that is subtracted
     * from hash, and result[i] holds the total after i + 1 elements, wrapping modulo 2^64. Null
     * input gives an empty array.
     */
    public long[] cumulativeHash(int[] intArray) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 923782032;
        int mask = reverseBytes ^ 0x370fcb90;
        int position = (intArray == null) ? 0 : Math.min(intArray.length, 32);
        long[] result = new long[position];
        long hash = 0L;
        for (int i = 0; i < position; i++) {
            int value = intArray[i];
            // acc ^= mask ^ acc sets acc to mask.
            acc ^= mask ^ acc;
            mask = mask - this.seed - Integer.rotateLeft(state, acc & 0x1f) - (acc - acc);
            // Parses as ((value | acc) ^ (acc & 0xa)) & 3 and picks one of four updates. For value
            // 5 and acc 0 it is 5 & 3 = 1, the state ^= branch.
            int branch = ((value | acc) ^ acc & 0xa) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= mask * acc ^ Integer.rotateLeft(acc, mask & 0x1f);
                    } else {
                        int seedValue = this.seed;
                        state -= acc - seedValue + (Integer.bitCount(seedValue) ^ state);
                    }
                } else {
                    state ^= state + mask ^ Integer.rotateLeft(mask, state & 0x1f);
                }
            } else {
                state -= (state ^ mask) - (Integer.highestOneBit(state) ^ acc);
            }
            // Four rounds with next running 3, 2, 1, 0. state is multiplied and rotated by mask's
            // low bits, then acc is pulled toward state.
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                state = (state + mask) * 457 + Integer.rotateLeft(state, mask & 0x1f);
                acc -= (acc ^ next) + (acc - state);
            }
            // The packed value is subtracted, not added, so the first entry is the negation of the
            // first packed value.
            hash -= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
            result[i] = hash;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters from last to first under a caller salt XORed with the seed.
     * An empty or null string returns the starting mix of salt and seed.
     */
    public int hashStringSeeded(String string, int salt) {
        int seed = salt ^ this.seed;
        int bitCount = Integer.bitCount(seed);
        int scale = 923781734;
        int cursor = bitCount ^ 0x370fca66;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = string.charAt(length - 1 - i);

            // cursor * cursor wraps, so the branch is a signed test on the square. For cursor = 4
            // the square 16 falls below 17, so cursor is advanced instead of scale.
            if (cursor * cursor >= 17) {
                scale += (scale + cursor) * 395;
            } else {
                cursor += this.seed ^ seed;
            }
            int next = cursor + (seed * cursor - (seed ^ cursor));
            scale += scale - this.seed;
            // Parses as next ^ ((next - seed) ^ (scale + c)), feeding the character into cursor.
            cursor = next ^ (next - seed ^ scale + c);
            seed = (Integer.bitCount(c) ^ scale) - (seed ^ (cursor ^ seed) ^ scale);
        }
        return Integer.rotateLeft(scale, 20) + cursor ^ seed;
    }

    /**
     * Returns the first 32 doubles, each multiplied by (k + 1) / (|ckey| + 1), where k is a 7-bit
     * value from the running state. The factor is positive, so signs are kept and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] da) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int check = 923781417;
        int ckey = reverse ^ 0x370fc929;
        int length = (da == null) ? 0 : Math.min(da.length, 32);
        double[] result = new double[length];
        // The array values never enter the state: ckey and check evolve only from the seed, so
        // under one seed the factor at each index is the same for every input array.
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(da[i]);
            Integer.rotateLeft(check, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                ckey = (ckey ^ check) - (seed - seed);
            }
            ckey ^= (Integer.reverse(check) ^ check) - ckey * ckey;
            check = check + (seed + check) * 437 ^ (ckey + seed ^ (Integer.reverseBytes(seed) ^ seed));
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE). The
            // divisor is at least 1 and the multiplier lies in 1..128, so for ckey = 0 and k = 127
            // a value of 0.5 becomes 64.0.
            result[i] = da[i] * (((Integer.rotateLeft(check, 6) - ckey ^ seed) & 0x7f) + 1.0)
                    / (Math.abs((double) ckey) + 1.0);
        }
        return result;
    }

    /**
     * Counts trimmed strings tagged with a position-dependent hex suffix, like countStrings. Here
     * each string's hash is mixed into key directly, and the branch tests counter shifted by that
     * hash.
     */
    public Map<String, Integer> countStringsSeeded(String[] sa) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int key = 923781667;
        int counter = reverseBytes ^ 0x370fca23;
        int len = sa == null ? 0 : Math.min(sa.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = sa[i];
            int h = s == null ? 0 : s.hashCode();
            int shift = h & 0x1f;
            // Precedence groups this as (key - (counter >> s)) ^ ((seed >>> shift) + counter *
            // counter) ^ (counter - h).
            int mixed = key - (counter >> (counter & 0x1f)) ^ (seed >>> shift) + counter * counter ^ counter - h;
            int scaled = (seed + counter) * 327;
            int seedValue = this.seed;
            key = mixed + (scaled ^ seed + seedValue);

            // counter >>> shift is unsigned, so a negative counter with a shift between 1 and 26
            // always passes the >= 31 test.
            if (counter >>> shift >= 31) {
                counter -= (key | seed) ^ key & 0x320 ^ ((seedValue | key) ^ key & 0x228);
                key -= (Integer.reverse(counter) ^ key) - (counter ^ key);
            } else {
                seed += key;
            }
            String string = sa[i];
            String string2 = (string == null ? "" : string.trim())
                    + Integer.toHexString((Integer.rotateLeft(key, 21) - counter ^ seed) & 0x1f);
            Integer n = map.get(string2);
            int total = 1;
            if (n != null) {
                total = 1 + n.intValue();
            }
            map.put(string2, total);
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, chaining key and ckey from one element to the
     * next. The local seed is never reassigned, so it equals this.seed throughout.
     */
    public int[] mixArray(int[] ia) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int key = 923782083;
        int ckey = bitCount ^ 0x370fcbc3;
        int length = ia == null ? 0 : Math.min(ia.length, 32);
        int[] outs = new int[length];
        for (int i = 0; i < length; i++) {
            int value = ia[i];
            int sum = ckey + (seed - key);
            int scaled = (key + seed) * 783;
            int mixed = sum + ((Integer.bitCount(sum) ^ seed) - (seed + value) * 469);
            // Parses as scaled ^ (scaled - value).
            key = scaled ^ scaled - value;
            int shifted = mixed ^ (mixed << (this.seed & 0x1f)) + (Integer.reverse(seed) ^ key);
            int rotateRight;
            int extra;
            // The left side depends only on the seed, so it acts as a fixed signed threshold:
            // values below it take the rotate path, others the doubling path.
            if (Integer.rotateLeft(seed, this.seed & 0x1f) > value) {
                rotateRight = Integer.rotateRight(shifted, value & 0x1f);
                extra = Integer.highestOneBit(key) ^ key;
            } else {
                rotateRight = seed + seed;
                extra = seed + key;
            }
            ckey = rotateRight + extra;
            outs[i] = Integer.rotateLeft(key, 1) - ckey ^ seed;
        }
        return outs;
    }

    /**
     * Maps up to 32 bytes to new bytes under a key XORed with the seed. acc, mixed and mask carry
     * across bytes, so each output also depends on the earlier input bytes.
     */
    public byte[] mixBytes(byte[] byteArray, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 923781684;
        int mask = reverse ^ 0x370fca34;
        int length = byteArray == null ? 0 : Math.min(byteArray.length, 32);
        byte[] result = new byte[length];
        for (int j = 0; j < length; j++) {
            byte b = byteArray[j];
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                // Combines the lowest set bit of acc with mixed and acc ^ mixed;
                // Integer.lowestOneBit(0) is 0.
                acc += Integer.lowestOneBit(acc) ^ mixed ^ (acc ^ mixed);
                mixed ^= (acc | next) ^ acc & 0x3d2;
            }
            int folded = mixed - (this.seed + mixed) * 965;
            for (int k = 0; k < 3; k++) {
                // Three rounds. When mask shifted by acc's low bits equals folded, acc grows;
                // otherwise folded absorbs its wrapped square and a shifted acc.
                if (mask >>> (acc & 0x1f) == folded) {
                    acc += mask >> (folded & 0x1f);
                } else {
                    folded += (acc >> (k & 0x1f)) + folded * folded;
                }
            }
            mask += acc >>> (folded & 0x1f);
            // The byte enters only here. Precedence gives (b | mask) ^ (mask & 0x11c), with b
            // sign-extended first.
            mixed = folded + (mask - acc - ((b | mask) ^ mask & 0x11c));
            result[j] = (byte) (Integer.rotateLeft(acc, 22) ^ mixed ^ mask);
        }
        return result;
    }

    /**
     * Same contract as prefixKeys with a different mix for the hex suffix: a new LinkedHashMap in
     * input order, an empty map for a null map, an empty prefix for a null prefix, and null keys
     * or values rendered as "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 923781246;
        int mask = reverse ^ 0x370fc87e;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (null == map) {
            return result;
        }
        if (null == prefix) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state is never reassigned, and acc changes only when bitCount(seed) ^ acc equals 24.
            // Otherwise each round XORs acc + state into mask.
            for (int round = 0; round < 2; round++) {
                if ((Integer.bitCount(this.seed) ^ acc) == 24) {
                    acc += acc - this.seed;
                } else {
                    mask ^= acc + state;
                }
            }
            // The key's hash enters only here, through acc - hash.
            int mixed = mask + (acc - hash ^ mask - acc);
            mask = mixed - ((mixed | mixed) ^ mixed & 0x364) + (acc - state ^ ((acc | acc) ^ acc & 0x1a9));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mask),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a sorted array of mixed values derived from the first 32 inputs, not of the inputs
     * themselves; isDescending picks the order. Null input gives an empty array.
     */
    public int[] sortInts(int[] ia, boolean isDescending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int key = 923781915;
        int keyMask = reverseBytes ^ 0x370fcb1b;
        int length = ia == null ? 0 : Math.min(ia.length, 32);
        int[] b = new int[length];

        for (int i = 0; i < length; i++) {
            int tag = ia[i];
            int seedValue = this.seed;
            int mixed = keyMask + (keyMask ^ seedValue);
            // + binds before &, so this is (tag + key) & 3, choosing among four updates of mixed
            // or key.
            int branch = tag + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed -= key * seed - (seed + key) * 909;
                    } else {
                        mixed = key << (key & 0x1f);
                    }
                } else {
                    key = key - seed - (key ^ Integer.highestOneBit(seed));
                }
            } else {
                mixed ^= seed >>> (seedValue & 0x1f);
            }
            keyMask = mixed - ((key | seed) ^ key & 0x275);
            seed ^= (keyMask + seed) * 891;
            for (int mi = 4; mi > 0; mi--) {
                int next = mi - 1;
                keyMask += seed * key;
                // Each round sets seed to Integer.reverse(next), so after the round with next = 0
                // seed is 0, and the next element starts from that.
                seed ^= Integer.reverse(next) ^ seed;
            }
            b[i] = Integer.rotateLeft(key, 16) ^ seed ^ keyMask;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < length; i++) {
            // Insertion sort on [3, 1, 2] ascending: 1 shifts 3 right to give [1, 3, 2], then 2
            // shifts 3 to give [1, 2, 3]. Equal values never move past each other, so the sort is
            // stable.
            int tag = b[i];
            int ti;
            // The loop stops at the first element that is not out of order with tag, or at index
            // -1, and tag is written just after it.
            for (ti = i - 1; ti >= 0 && (isDescending ? b[ti] < tag : b[ti] > tag); ti--) {
                b[ti + 1] = b[ti];
            }
            b[ti + 1] = tag;
        }
        return b;
    }

    /**
     * Splits the first 64 characters, read forward, into chunks cut where bit 1 of a mixed value
     * is zero, and returns a List rather than an array. Null input gives an empty list.
     */
    public List<String> splitString(String string) {
        int key = this.seed;
        int state = 0x370fc95a ^ Integer.bitCount(key);
        if (string == null) string = "";
        int pos = Math.min(string.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pos; i++) {
            char c = string.charAt(i);
            // c sets the shift of state, so cut positions depend on the characters.
            int ns = Integer.rotateLeft(key, state & 0x1f) + (state << (c & 0x1f));
            int sum = state + ((Integer.lowestOneBit(state) ^ ns) + (ns - ns));
            state = sum ^ (this.seed ^ sum) - (sum + key);
            for (int p2 = 0; p2 < 3; p2++) {
                // Compares a seed-and-key value with ns as signed ints. The true branch clears
                // key's highest set bit, which for a negative key is the sign bit.
                if (((this.seed | key) ^ key & 0x11b) < ns) {
                    key ^= Integer.highestOneBit(key);
                } else {
                    ns = state - key;
                }
            }
            int tail = ns + Integer.rotateRight(key, state & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(tail, 25) - state ^ key) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Folds x, y and the seed into an int. y enters only through the initial XOR, while x also
     * drives shifts and the branch test.
     */
    public int mixPairInt(int x, int y) {
        int scalingFactor = y ^ x ^ this.seed;
        int reverse = Integer.reverse(scalingFactor);
        int refCounter = 923781935;
        int scale = reverse ^ 0x370fcb2f;
        // Runs once, with next = 0.
        for (int cmax = 1; cmax > 0; cmax--) {
            int next = cmax - 1;
            int cleared = refCounter - (Integer.highestOneBit(x) ^ refCounter);
            refCounter = cleared ^ (this.seed ^ scale) - (cleared + next) * 771;
        }
        int checksum = scalingFactor ^ ((refCounter | x) ^ refCounter & 0x33b) + (refCounter ^ scale);
        int spread = refCounter ^ (scale >> (x & 0x1f)) + (this.seed + scale) * 171;
        int counter = scale - ((checksum + spread) * 321 ^ (Integer.reverseBytes(checksum) ^ checksum));
        int folded = spread ^ (Integer.bitCount(counter) ^ checksum);
        // (x + counter) * 179 wraps, so this is a signed comparison of a wrapped product with
        // checksum.
        if ((x + counter) * 179 <= checksum) {
            counter -= (this.seed + counter) * 881 - (folded ^ folded);
            checksum += (folded + counter) * 213;
        } else {
            folded = counter & 0x20c ^ (counter | counter);
        }
        int result = counter - (Integer.reverseBytes(folded) ^ folded);
        return Integer.rotateLeft(folded, 15) - result ^ checksum;
    }

    /**
     * Running totals like cumulativeHash: each packed long is subtracted from hash, and results[i]
     * holds the total after i + 1 of the first 32 values.
     */
    public long[] cumulativeHashArr(int[] ia) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 923781937;
        int loopCnt = reverseBytes ^ 0x370fcb31;
        int cmax = (ia == null) ? 0 : Math.min(ia.length, 32);
        long[] results = new long[cmax];
        long hash = 0L;

        for (int i = 0; i < cmax; i++) {
            int baseAddr = ia[i];
            int mixed = loopCnt ^ acc * key + (key + key);
            key -= key >> (mixed & 0x1f);
            loopCnt = mixed ^ ((mixed | mixed) ^ mixed & 0x212) + (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                // Integer.reverse(0) is 0 and Integer.reverse(1) is Integer.MIN_VALUE. The first
                // round tests acc > acc, which is false; the second is true only when acc, after
                // the first round, is negative.
                if ((Integer.reverse(k) ^ acc) > acc) {
                    acc = (loopCnt | loopCnt) ^ loopCnt & 0x1bf;
                } else {
                    acc += key << (loopCnt & 0x1f);
                }
            }
            // The value enters only here, as a rotation amount from its low five bits and through
            // acc ^ baseAddr.
            acc = Integer.rotateLeft(acc, baseAddr & 0x1f) - (acc ^ baseAddr);
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (loopCnt - next <= key) {
                    loopCnt -= loopCnt * loopCnt + (loopCnt ^ loopCnt);
                } else {
                    int rot = next & 0x1f;
                    key -= Integer.rotateRight(key, rot) + Integer.rotateRight(loopCnt, rot);
                }
            }
            hash -= (long) (Integer.rotateLeft(acc, 4) + loopCnt ^ key) << 32 ^ acc & 0xffffffffL;
            results[i] = hash;
        }
        return results;
    }

    /**
     * Maps up to 32 bytes under a caller key XORed with the seed, chaining key2, mixed and mask
     * across bytes. Each byte also picks one of four updates through (folded + b) & 3.
     */
    public byte[] mixBytesKeyed(byte[] inputBytes, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int key2 = 923781368;
        int mask = reverse ^ 0x370fc8f8;
        int n = ((inputBytes == null) ? 0 : Math.min(inputBytes.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = inputBytes[i];
            int rotateLeft;
            // Tests whether (mixed + key2) * 803 wraps back to exactly mixed; otherwise rotateLeft
            // is just key2 - mixed.
            if ((mixed + key2) * 803 == mixed) {
                key2 -= this.seed * mask;
                rotateLeft = Integer.rotateLeft(mixed, mask & 0x1f);
            } else {
                rotateLeft = key2 - mixed;
            }
            int folded = key2 ^ rotateLeft;
            int branch = folded + b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        folded ^= (mask | mask) ^ mask & 0xfa;
                    } else {
                        mask -= (mixed | mixed) ^ mixed & 0x39b;
                    }
                } else {
                    mask ^= (this.seed | mixed) ^ mixed & 0x39b;
                }
            } else {
                mixed -= (folded + mixed) * 747;
            }
            mixed = (mask >>> (this.seed & 0x1f)) - mixed * mixed;
            mask += b + mixed;
            int shift = mask & 0x1f;
            key2 = folded + (mixed >> shift ^ Integer.rotateLeft(mask, shift)) ^ (Integer.bitCount(mask) ^ mixed);
            // (rotateLeft(key2, 13) - mask) ^ mixed, truncated to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(key2, 13) - mask ^ mixed);
        }
        return out;
    }

    /**
     * Running sums over the first 32 ints: each step adds a packed long to hash, and built[t]
     * records the total. taken and occ carry state between elements.
     */
    public long[] hashArray(int[] ia) {
        int taken = this.seed;
        int occ = Integer.reverseBytes(taken) ^ 0x370fc89b;
        int left = (ia == null) ? 0 : Math.min(ia.length, 32);
        long[] built = new long[left];
        long hash = 0L;
        for (int t = 0; t < left; t++) {
            int hr = occ + ((ia[t] | occ) ^ occ & 0x79) + taken * taken;
            // Parses as (hr >> (hr & 0x1f)) & 3. Branch 1 rotates taken by its own low bits before
            // XORing, branches 2 and 3 share the delta path, and branch 0 folds hr instead.
            int branch = hr >> (hr & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = hr - this.seed + 923781275 * taken;
                } else {
                    taken = Integer.rotateRight(taken, taken & 0x1f);
                    delta = (this.seed | 0x370fc89b) ^ 0x13;
                }
                taken ^= delta;
            } else {
                hr += (hr | 0x370fc89b) ^ hr & 0x317;
            }
            int folded = hr & 0x1dd ^ (hr | hr);
            taken ^= folded - taken;
            int combined = taken | folded;
            occ = folded - (combined ^ folded & 0x1e0 ^ (taken & 0x28c ^ combined));
            // Only the high word varies; the low word added at each step is the literal 923781275
            // masked to 32 bits.
            hash += (long) (Integer.rotateLeft(923781275, 26) - occ ^ taken) << 32 ^ 923781275 & 0xffffffffL;
            built[t] = hash;
        }
        return built;
    }

    /**
     * Running sums like hashArray, with a three-way branch on acc shifted by mixed's low bits.
     */
    public long[] hashArrayAlt(int[] ia) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 923781458;
        int mask = reverseBytes ^ 0x370fc952;
        int length = (ia == null) ? 0 : Math.min(ia.length, 32);
        long[] result = new long[length];
        long hash = 0L;
        for (int sh = 0; sh < length; sh++) {
            int h = ia[sh];
            int mixed = mask - (acc ^ h) - (acc + h);
            int shift = mixed & 0x1f;
            // << binds before &, so this is (acc << shift) & 3; values 2 and 3 both take the first
            // nested path.
            int branch = acc << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc ^ mixed ^ mixed << shift;
                } else {
                    state ^= Integer.bitCount(acc) ^ state;
                }
            } else {
                mixed += Integer.highestOneBit(mixed) ^ acc;
            }
            // The element enters again here as h * mixed, besides its earlier use in mixed.
            acc += (acc + acc) * 469 + h * mixed;
            mask = mixed + (mixed + acc);
            Integer.rotateLeft(state, state & 0x1f);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                // mask ^ mask is zero, so each round subtracts state ^ acc from state.
                state -= mask ^ mask ^ (state ^ acc);
            }
            hash += (long) (Integer.rotateLeft(acc, 21) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            result[sh] = hash;
        }
        return result;
    }

    /**
     * Same shape as mixPair. x, y and the seed are mixed, a four-way branch on (mixed ^ x) & 3
     * adjusts one word, and the gcd of two clamped positive numbers is XORed with the result.
     */
    public long mixPairLong(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int folded = 0x370fcae5 ^ Integer.bitCount(mixed);
        int doubled = folded + folded;
        int rot = doubled - Integer.rotateRight(mixed, x & 0x1f);
        int acc = folded ^ doubled * 833 + (rot + mixed);
        int branch = (mixed ^ x) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed = (acc | rot) ^ acc & 0xed;
                } else {
                    acc += (Integer.lowestOneBit(mixed) ^ mixed) - (rot - rot);
                }
            } else {
                acc -= mixed >> (rot & 0x1f) ^ (this.seed + rot) * 615;
            }
        } else {
            rot += rot ^ rot ^ mixed * x;
        }
        int product = mixed ^ mixed * x;
        int spread = Integer.bitCount(this.seed) ^ product ^ rot;
        int sum = acc + (acc - spread);
        // As in mixPair, both operands are at least 1 because a low byte and 1 are added to a
        // widened absolute value.
        long left = Math.abs((long) x) + (product & 0xff) + 1L;
        long right = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (product ^ (rotateLeft(spread, 26) + sum)), with the int
                // part sign-extended to long.
                return previous ^ (product ^ Integer.rotateLeft(spread, 26) + sum);
            }
            right = previous % left;
        }
    }

    /**
     * Like mixString it gives one character in 32..95 per input character, reading the first 64
     * from last to first. Here each character feeds scalarKey, ctr and mctr, so it also affects
     * later output.
     */
    public String mixStringChars(String string) {
        int scalarKey = this.seed;
        int reverse = Integer.reverse(scalarKey);
        int mctr = 923781803;
        int ctr = reverse ^ 0x370fcaab;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(length - 1 - i);
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                ctr ^= mctr ^ mctr;
                mctr = (mctr + ctr) * 503 + (mctr + next);
            }
            int seedValue = this.seed;
            scalarKey = (scalarKey ^ scalarKey + ch) + ((ctr | seedValue) ^ ctr & 0x8d)
                    + ((mctr ^ ch) + (mctr >> (seedValue & 0x1f)));
            ctr += ctr ^ ctr ^ ctr * scalarKey;
            // Four rounds with k from 4 to 1, each rebuilding ctr and mctr from scalarKey and the
            // character.
            int k = 4;
            do {
                ctr = scalarKey + ch + (mctr - ctr);
                mctr = this.seed + ctr + (scalarKey ^ k);
            } while (--k > 0);
            sb.append((char) (((Integer.rotateLeft(mctr, 19) ^ scalarKey ^ ctr) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output alphabet as mixString but reads forward. The character enters only through base,
     * and key, mutated and condition carry across characters.
     */
    public String mixStringAlt(String string) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int condition = 923781738;
        int mutated = reverse ^ 0x370fca6a;
        if (string == null) {
            string = "";
        }
        int cmax = Math.min(string.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cmax; i++) {
            char charBytes = string.charAt(i);
            Integer.rotateRight(mutated ^ condition >> (key & 0x1f), condition & 0x1f);
            int base = condition - (key - condition ^ (charBytes + condition) * 607);
            int rounds = 4;
            do {
                int shift = key & 0x1f;
                // shift is recomputed from key each round because key grows by base >>> shift.
                mutated = Integer.rotateLeft(base, shift) + (key ^ base);
                key += base >>> shift;
            } while (--rounds > 0);
            condition = base + (Integer.rotateRight(base, mutated & 0x1f) + Integer.rotateLeft(mutated, key & 0x1f));
            out.append((char) (((Integer.rotateLeft(condition, 5) - mutated ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Another pair-to-long fold, with two signed branches and the same gcd finish as mixPair.
     */
    public long mixPairBlend(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x370fc8f1;
        int seedValue = this.seed;
        int base = mixed - ((swapped | seedValue) ^ swapped & 0x1ba);
        int acc = 0x370fc8f1 ^ ((base + seedValue) * 653 ^ swapped * seedValue);
        int offset;
        // base * x wraps; the else branch runs only when the wrapped product is exactly 11.
        if (base * x != 11) {
            offset = swapped - (seedValue + base ^ ((base | base) ^ base & 0xb9));
            acc ^= (offset + x) * 689 - ((acc | base) ^ acc & 0x77);
        } else {
            offset = swapped + Integer.rotateLeft(acc, x & 0x1f);
        }
        int spread;
        if ((acc + base) * 983 > 1) {
            spread = base - ((acc | base) ^ acc & 0x40);
        } else {
            spread = base * acc;
        }
        // spread ^ (spread ^ x) cancels to x, so left below is built from x in both of its terms.
        int product = spread ^ (spread ^ x);
        int shifted = offset - Integer.rotateRight(acc, acc & 0x1f);
        int folded = acc - (shifted ^ acc);
        long left = Math.abs((long) x) + (product & 0xff) + 1L;
        long right = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(folded, 21) + shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Maps up to 32 bytes under a caller key. Each byte only sets the shift of mixed into folded,
     * and a four-way branch on folded's shifted bits updates mixed, folded or acc.
     */
    public byte[] shiftBytes(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 923781748;
        int mask = reverse ^ 0x370fca74;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // Parses as mask ^ (mixed >>> (data[i] & 0x1f)), so only the byte's low five bits are
            // used.
            int folded = mask ^ mixed >>> (data[i] & 0x1f);
            int shift = folded & 0x1f;
            int branch = folded >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= Integer.rotateLeft(folded, shift);
                    } else {
                        folded += ((folded | folded) ^ folded & 0x2a4) + (folded ^ acc);
                    }
                } else {
                    mixed = folded >>> (acc & 0x1f);
                }
            } else {
                acc = mixed * folded + (acc ^ Integer.lowestOneBit(folded));
            }
            mask = mixed + acc + ((mixed << (acc & 0x1f)) - (folded ^ Integer.lowestOneBit(acc)));
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - mask ^ mixed);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 7 buckets. Each character adds a weight of 1 to 4 to
     * one bucket, so the bucket sum lies between the number of characters and four times it. Null
     * or empty input gives seven zeros.
     */
    public int[] tallyChars(String string) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 923781317;
        int mask = reverse ^ 0x370fc8c5;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            // - binds before &, so branch is (mask - state) & 3, one of 0..3.
            int branch = mask - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mask = Integer.rotateRight(mask, c & 0x1f);
                    } else if (branch == 3) {
                        state -= state + state;
                    } else {
                        mask += (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateRight(acc, mask & 0x1f);
                    }
                } else {
                    mask += Integer.rotateLeft(state, acc & 0x1f);
                }
            } else {
                acc ^= mask + state + (this.seed + mask) * 815;
            }
            state ^= acc ^ mask;
            int offset = acc + (mask - c);
            mask += (offset + mask) * 439;
            int rounds = 4;
            do {
                // offset ^ offset is zero, so the test is offset >= 0. A non-negative offset adds
                // to mask; a negative one is itself advanced.
                if ((offset ^ offset) <= offset) {
                    mask += offset + state;
                } else {
                    offset += Integer.rotateLeft(mask, rounds & 0x1f) ^ state >> (state & 0x1f);
                }
            } while (--rounds > 0);
            int weighted = (Integer.highestOneBit(offset) ^ state) + offset * c;
            acc = this.seed + state + (Integer.lowestOneBit(state) ^ weighted);
            // & 0x7fffffff clears the sign so % 7 lands in 0..6. For -1 this gives 2147483647 % 7
            // = 1.
            buckets[((Integer.rotateLeft(acc, 14) - mask ^ state) & 0x7fffffff) % 7] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 ints, read from last to first, into buckets 0..6 in a LinkedHashMap
     * ordered by first use. Each list stores value ^ mask, using the mask current at that element,
     * not the original value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 923781257;
        int mask = reverse ^ 0x370fc889;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            state = Integer.rotateLeft(mask, mask & 0x1f) + (state ^ value)
                    - ((mask | value) ^ mask & 0x2f4 ^ Integer.rotateRight(acc, acc & 0x1f));
            int rounds = 3;
            do {
                int shift = state & 0x1f;
                acc = Integer.rotateLeft(mask, shift);
                // Three rounds with rounds = 3, 2, 1 XORed in; acc ends as mask rotated by the
                // last round's shift.
                state = state ^ rounds ^ Integer.rotateRight(state, shift);
            } while (--rounds > 0);
            int accShift = acc & 0x1f;
            int folded = (state << accShift) - ((state | state) ^ state & 0x33) - (state >>> accShift);
            mask = (folded + value) * 885 + (folded + folded) * 141;
            // The sign bit is cleared before % 7, as in tallyChars.
            int bucket = ((Integer.rotateLeft(acc, 25) - mask ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return map;
    }

    /**
     * Hashes one int in four rounds. mixed is either shifted right by its own low bits or advanced
     * by a round-dependent constant, then combined with the byte-swapped value.
     */
    public int mixIntRounds(int x) {
        int mixed = x ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x370fc94b;
        int rounds = 4;
        do {
            // Rotating leaves a value unchanged only for a zero rotation or a rotation-symmetric
            // value such as 0 or -1, so the shift branch runs only in those cases.
            if (Integer.rotateRight(mixed, swapped & 0x1f) == mixed) {
                mixed >>= mixed & 0x1f;
            } else {
                mixed += (923781451 + rounds) * 201;
            }
        } while (--rounds > 0);
        Integer.rotateLeft(swapped, 11);
        int seedValue = this.seed;
        return (mixed + swapped) * 121 ^ Integer.rotateLeft((swapped + seedValue) * 551 - (swapped - seedValue), 9) ^ swapped;
    }

    /**
     * Combines x, y and the seed into an int. y enters only through the first XOR, and x also sets
     * shift for the signed branch test.
     */
    public int mixPairRotated(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int folded = Integer.bitCount(mixed) ^ 0x370fca35;
        int swapped = Integer.reverseBytes(923781685
                - (Integer.rotateLeft(folded, this.seed & 0x1f) - (mixed >>> (this.seed & 0x1f)))) ^ mixed;
        int shift = x & 0x1f;
        int result;
        if (Integer.rotateLeft(swapped, shift) > mixed) {
            folded = Integer.rotateRight(mixed, folded & 0x1f);
            result = folded >>> shift;
        } else {
            // Parses as mixed ^ (mixed & 0xe3) ^ mixed, which leaves mixed & 0xe3.
            result = (mixed | mixed) ^ mixed & 0xe3 ^ mixed;
        }
        return result + ((result ^ result) - (folded ^ swapped)) ^ Integer.rotateLeft(swapped, 8) ^ folded;
    }

    /**
     * Hashes the first 32 longs, read from last to first, into one packed long. A null array
     * returns the packed starting state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 923781804;
        int mask = reverseBytes ^ 0x370fcaac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds the long into 32 bits by XORing its halves; for 0x0000000100000002 this gives
            // 3.
            int folded = (int) (value ^ value >>> 32);
            mask += ((state | folded) ^ state & 0x41) + (state + state) * 159;
            // state << (mask & 0x1f) < 1 is true when the shifted value is zero or negative.
            if (state << (mask & 0x1f) < 1) {
                mask += Integer.rotateRight(mask, folded & 0x1f);
            } else {
                state++;
                state = state * 979 ^ acc + mask;
            }
            int mixed = state ^ mask + state + (state + folded) * 975;
            Integer.bitCount(folded);
            int shift = acc & 0x1f;
            for (int round = 0; round < 2; round++) {
                mask = (mask + acc) * 291 - (mask << (this.seed & 0x1f));
            }
            acc ^= Integer.rotateRight(acc, shift) + ((this.seed | mask) ^ mask & 0xdf);
            int sum = mixed + (mask ^ mixed);
            state = sum ^ Integer.rotateLeft(sum, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 4) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first under a caller key. Each character decides
     * whether mixed is rebuilt from folded, then feeds both words.
     */
    public int hashStringReversed(String string, int key) {
        int mixed = key ^ this.seed;
        int folded = Integer.bitCount(mixed) ^ 0x370fcaa4;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = string.charAt(length - 1 - i);
            int shift = c & 0x1f;
            // The positive literal shifted by the character's low five bits is compared with the
            // character. For characters whose low five bits are all ones the shifted value is 0,
            // below any such character, so the rebuild is skipped.
            if (923781796 >>> shift >= c) {
                int rotateLeft = Integer.rotateLeft(folded, mixed & 0x1f);
                mixed = rotateLeft + (((folded | rotateLeft) ^ folded & 0x3dc) + (rotateLeft + folded));
            }
            folded = folded - (folded >>> (this.seed & 0x1f))
                    + (((mixed | mixed) ^ mixed & 0x1b2) + (923781796 >>> (mixed & 0x1f)));
            mixed = mixed - (923781796 >> shift ^ (folded + 923781796) * 363) - ((c + 923781796) * 77 - (folded + folded));
        }
        return Integer.rotateLeft(923781796, 6) + folded ^ mixed;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, chaining acc, mask and state across elements.
     * The value enters only as the rotation amount of mixed into acc, so only its low five bits
     * matter.
     */
    public int[] mixArrayAlt(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 923781352;
        int mask = reverse ^ 0x370fc8e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int seedValue = this.seed;
            int diff = acc - (acc ^ seedValue);
            int square = diff + (diff * diff + ((mask | seedValue) ^ mask & 0x103));
            int base = state - ((mask >> (seedValue & 0x1f)) - (square + seedValue) * 569);
            int mixed = square ^ base + seedValue;
            mask += Integer.rotateLeft(mixed, seedValue & 0x1f) ^ (base ^ mixed);
            state = base ^ ((this.seed | mixed) ^ mixed & 0x54);
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // The rotate branch runs only when mask XORed with its byte-swapped self equals 7.
                if ((Integer.reverseBytes(mask) ^ mask) == 7) {
                    state = Integer.rotateLeft(mixed, state & 0x1f);
                } else {
                    mixed += (mask ^ next) + Integer.rotateLeft(state, next & 0x1f);
                }
            }
            acc = mixed + Integer.rotateRight(mixed, value & 0x1f);
            out[i] = Integer.rotateLeft(acc, 18) + mask ^ state;
        }
        return out;
    }

    /**
     * Hashes one int through two mixing rounds and a four-way branch on ((shifted + x) * 269) & 3.
     * Each branch adjusts shifted or folded before the final rotate and XOR.
     */
    public int mixIntBranch(int x) {
        int mixed = this.seed ^ x;
        int reverse = Integer.reverse(mixed);
        int acc = 923781928;
        int mask = reverse ^ 0x370fcb28;
        int diff = mask - (mixed ^ mask);
        int folded = diff - ((diff | x) ^ diff & 0x250);
        int rounds = 2;
        do {
            acc ^= (acc ^ acc) + (acc + acc) * 493;
            mixed += mixed ^ folded;
        } while (--rounds > 0);
        int shifted = acc ^ mixed << (x & 0x1f);
        // mixed ^ mixed is zero, so kept is a copy of mixed.
        int kept = mixed - (mixed ^ mixed);
        int branch = (shifted + x) * 269 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    shifted ^= (shifted >> (folded & 0x1f)) + (shifted ^ kept);
                } else {
                    folded += x * folded + Integer.rotateLeft(kept, kept & 0x1f);
                }
            } else {
                folded -= Integer.rotateLeft(shifted, kept & 0x1f);
            }
        } else {
            folded -= this.seed ^ shifted;
        }
        return Integer.rotateLeft(shifted, 21) ^ kept ^ folded;
    }

    /**
     * Hashes one int through a four-way branch that may overwrite mask or acc, then two rounds
     * that rebuild result depending on a signed test of mask * folded.
     */
    public int mixIntSwitch(int x) {
        int mixed = this.seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int acc = 923782176;
        int mask = bitCount ^ 0x370fcc20;
        // mixed - (mixed - mask) cancels to mask, so base starts equal to mask.
        int base = mixed - (mixed - mask);
        int branch = base + x & 3;
        if (branch != 0) {
            if (branch == 1) {
                mask = 1847564352;
            } else if (branch != 2) {
                acc = 0x370fcc20 ^ (mask ^ base ^ (923782176 + mask) * 939);
            } else {
                mask -= base - base + (base - 923782176);
            }
        } else {
            mask -= base >> (x & 0x1f) ^ (Integer.bitCount(base) ^ mask);
        }
        int combined = acc | mask;
        int folded = base ^ (acc & 0x2ac ^ combined);
        int result = acc - ((combined ^ mask & 0x28c) - (folded + mask));
        for (int rounds = 2; rounds > 0; rounds--) {
            // mask * folded wraps. At 13 or above, result absorbs a scaled copy of itself;
            // otherwise it is replaced by a multiple of folded.
            if (mask * folded >= 13) {
                result ^= (folded ^ folded) + (this.seed + result) * 693;
            } else {
                result = (folded + folded) * 855;
            }
        }
        return Integer.rotateLeft(result, 6) + mask ^ folded;
    }

    /**
     * Groups the first 32 ints, read forward, into buckets 0..6. The TreeMap returns buckets in
     * ascending order, and each list stores value ^ mask rather than the value.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 923781342;
        int mask = bitCount ^ 0x370fc8de;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mixed = acc + ((Integer.lowestOneBit(state) ^ mask) - (state - acc));
            int diff = mask - (mask + mixed);
            int folded = state - (state >> (diff & 0x1f) ^ (mixed ^ state));
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                // Three rounds with next = 2, 1, 0. A signed test on mixed - folded picks whether
                // diff absorbs the value or mixed absorbs diff.
                if (mixed - folded > next) {
                    diff ^= ((mixed | mixed) ^ mixed & 0x2c5) + diff * value;
                } else {
                    mixed ^= folded - folded - diff * next;
                }
            }
            int doubled = mixed + mixed;
            state = folded + ((diff + value) * 175 - doubled);
            mask = diff - (state >> (mixed & 0x1f) ^ Integer.rotateLeft(mixed, diff & 0x1f));
            acc = mixed - this.seed - doubled * 527;
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mask) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return map;
    }

    /**
     * Like tallyChars, but with 3 buckets and the first 64 characters read from last to first;
     * each character adds a weight of 1 to 4 to one bucket.
     */
    public int[] tallyCharsReversed(String string) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 923781603;
        int mask = reverse ^ 0x370fc9e3;
        if (string == null) {
            string = "";
        }
        int length = Math.min(string.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < length; i++) {
            char c = string.charAt(length - 1 - i);
            int seedValue = this.seed;
            int mixed = acc ^ (mask ^ seedValue);
            acc = (mixed + mixed) * 669;
            state += (state << (acc & 0x1f)) - seedValue * mask;
            int rotated = mask + (Integer.rotateLeft(acc, state & 0x1f) - ((state | mask) ^ state & 0x270));
            int shifted = rotated - (acc >> (rotated & 0x1f));
            // When state ^ acc equals shifted, mask and acc both absorb the character; otherwise
            // only mask does, through c + state.
            if ((state ^ acc) == shifted) {
                mask = shifted - (state - c ^ shifted * c);
                acc ^= acc * state;
            } else {
                mask = shifted ^ c + state;
            }
            buckets[((Integer.rotateLeft(acc, 9) ^ state ^ mask) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix from "0" to "1f", like countStrings. Here
     * the string's hash enters only in branch 2, through acc, so the other branches tag the string
     * from the running state alone.
     */
    public Map<String, Integer> countStringsKeyed(String[] sa) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 923781629;
        int mask = reverseBytes ^ 0x370fc9fd;
        int count = sa == null ? 0 : Math.min(sa.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = sa[index];
            int hash = s == null ? 0 : s.hashCode();
            int swapped = mask ^ Integer.reverseBytes(acc);
            int rotated = state ^ Integer.rotateRight(swapped, acc & 0x1f) - acc * swapped;
            int mixed = rotated ^ (this.seed + rotated) * 401 + ((rotated | rotated) ^ rotated & 0x25b);
            int shift = mixed & 0x1f;
            // The low two bits of mixed, rotated by its own low five bits, pick the branch.
            int branch = Integer.rotateLeft(mixed, shift) & 3;
            // total is set before the branch and raised to the stored count plus one when the key
            // already exists.
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= branch != 3 ? this.seed ^ swapped : swapped + swapped - Integer.rotateRight(acc, shift);
                    } else {
                        acc = acc ^ mixed ^ hash * swapped;
                    }
                } else {
                    mixed = this.seed * swapped;
                }
            } else {
                acc += mixed - this.seed;
            }
            state = mixed - (mixed - this.seed - (mixed + acc) * 845);
            mask = swapped ^ ((acc | state) ^ acc & 0x337);
            String string = sa[index];
            String string1 = (string == null ? "" : string.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mask) & 0x1f);
            Integer integer = map.get(string1);
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(string1, total);
        }
        return map;
    }
}
