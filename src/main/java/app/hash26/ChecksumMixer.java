/*
 * Deterministic mixing over ints, bytes, strings, doubles, maps and 2D grids: every method
 * combines the seed field with fixed constants in local int registers (usually state, acc and
 * salt, sometimes mix or spread), walks a capped prefix of its input while updating them, and
 * turns the register values into its result. Results come out as packed longs, byte or int arrays,
 * printable strings, scaled doubles, bucket or count maps, split pieces, or int arrays sorted
 * after mixing. No method writes a field, so calls may come in any order, and the same seed and
 * inputs give the same result, apart from what BitMixer.scrambleInt and an input map's iteration
 * order contribute. Null inputs are treated as empty, and array and string inputs are capped at 32
 * elements, 64 characters or 16 rows of 16 cells.
 */
package app.hash26;

import app.hash142.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines over ints, bytes, strings and arrays, driven by the seed field.
// Inputs are truncated to fixed lengths before mixing.
public final class ChecksumMixer {

    /**
     * Read at call time by every method and assigned by none of them, so changing it between calls
     * changes the starting registers of the calls that follow.
     */
    public int seed = 319814;
    public final long baseKey;

    /**
     * Sets baseKey; seed keeps the value from its field initializer.
     */
    public ChecksumMixer() {
        baseKey = 299037098L;
    }

    /**
     * Walks up to 16 rows and 16 columns of grid in row-major order, skipping null rows, and feeds
     * each cell through state, salt and acc; a null or empty grid leaves the registers at their
     * seeded start and still yields a packed value.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037324;
        int salt = reversed ^ 0x11d2f28c;

        // Rows past the 16th are ignored, and cols is capped the same way for each row, so ragged
        // rows of any length are accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];

                // The multiply wraps in int arithmetic, so this comparison depends on the
                // overflowed bits rather than on the magnitudes of salt and acc.
                if ((salt + acc) * 803 <= salt) {
                    acc += (salt ^ salt) + (seed + state);
                } else {
                    state -= salt + salt;
                }

                state -= state - state;
                salt = (salt ^ (state + value) * 193) + ((seed | state) ^ state & 0x30f);

                // Both the byte-reversed cell and the cell plus salt are folded into acc, so the
                // byte order and the raw value of the cell each reach the result.
                int[] lanes = { Integer.reverseBytes(value) ^ salt, value + salt };

                for (int k = 0; k < 2; k++) {
                    acc = acc + salt ^ ((lanes[k] | salt) ^ salt & 0x7a);
                }
            }
        }

        // Packs two words: the high half is rotated acc XOR state XOR salt, and the low half is
        // acc masked to its unsigned bits, so sign extension cannot spill into the high half; for
        // example a high word of 1 and acc of -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits at most the first 64 characters of text into consecutive pieces, reading them from
     * the last of those characters backward, so each piece holds reversed text; a null text gives
     * an empty array.
     */
    public String[] chunkString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299038084;
        int salt = reversed ^ 0x11d2f584;

        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int step = 0; step < limit; step++) {
            // Indexing from limit - 1 down to 0 visits "abc" as c, b, a, so joining the returned
            // pieces in order gives "cba".
            char ch = safe.charAt(limit - 1 - step);

            int round = 2;
            // The body runs twice, with round 2 and then 1, before the decrement reaches zero and
            // ends the loop.
            do {
                if (((state | round) ^ state & 0x18f) == salt) {
                    acc += (state | ch) ^ state & 0x3e4 ^ state << (state & 0x1f);
                } else {
                    state -= Integer.rotateLeft(acc, state & 0x1f) ^ (seed ^ state);
                }
            } while (--round > 0);

            // The current character enters base through (salt + ch) * 531, and base then drives
            // scaled, folded, salt and acc in that order.
            int base = acc + (salt + ch) * 531;
            int scaled = base * seed + ((base | base) ^ base & 0x1bb);
            int folded = scaled + (Integer.bitCount(seed) ^ state ^ scaled >> (scaled & 0x1f));

            for (int k = 0; k < 4; k++) {
                folded -= base >> (folded & 0x1f);
            }

            salt = folded >> (state & 0x1f);
            acc = (base ^ Integer.highestOneBit(salt)) + (base ^ salt);

            cur.append(ch);

            // A piece closes whenever bit 2 of the mixed value is clear; the character is appended
            // before the test, so no piece is ever empty.
            if (((Integer.rotateLeft(acc, 19) + salt ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut form a final piece; the length check avoids adding an
        // empty piece when the last character already closed one.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, with key and seed together
     * setting the starting mix; acc, salt and mix carry from byte to byte, so each output depends
     * on the bytes before it, and a null input yields an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 299037136;
        int salt = reversed ^ 0x11d2f1d0;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte bit = input[i];

            // bit is a signed byte, but masking with 0x1f keeps the rotation distance in 0..31
            // even for negative bytes such as -1.
            int spread = mix * salt ^ Integer.rotateLeft(mix, bit & 0x1f) ^ salt;
            int q = seed ^ acc;
            // Three passes each feed spread and the byte into q and then q into acc, so acc
            // depends on the byte before the switch runs.
            for (int t = 0; t < 3; t++) {
                q += (spread + spread) * 831 - (spread ^ bit);
                acc += ((q | t) ^ q & 0xd8) - (spread + acc) * 777;
            }

            int sum = acc + q;

            // The low two bits of acc + q choose which register gets the extra update for this
            // byte.
            switch (sum & 3) {
                case 0:
                    q = spread - acc - (acc >>> (acc & 0x1f));
                    break;
                case 1:
                    acc -= (acc | spread) ^ acc & 0x1b0;
                    break;
                case 2:
                    spread -= (Integer.reverse(q) ^ acc) - ((q | spread) ^ q & 0x1b8);
                    break;
                case 3:
                    q = acc ^ bit ^ sum * 663;
                    break;
                default:
                    acc -= (spread + q) * 265;
            }

            salt = spread + (q + spread) * 499;
            mix = (Integer.bitCount(seed) ^ salt) - (q & 0x33c ^ (bit | q));

            // The cast keeps only the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mix ^ salt);
        }

        return out;
    }

    /**
     * Returns one output character per input character for at most 64 characters, each drawn from
     * the 64 codes 32 to 95; a null input gives an empty string.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037672;
        int salt = reversed ^ 0x11d2f3e8;

        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            Integer.highestOneBit(state);

            // Four passes fold acc times state back into acc, with state held fixed during the
            // loop.
            for (int k = 0; k < 4; k++) {
                acc ^= acc * state ^ ((state | state) ^ state & 0x1cd);
            }

            int spread = salt ^ (salt * acc ^ salt << (acc & 0x1f));
            acc = acc ^ ((acc | acc) ^ acc & 0x3bb) - (Integer.highestOneBit(acc) ^ spread) ^ (spread ^ spread);
            state = (state ^ acc) + ((state | acc) ^ state & 0x30b);
            salt = acc - seed;

            // Masking with 0x3f gives 0..63, and adding 32 shifts that to the range from space to
            // underscore; for example 0 maps to ' ' and 63 to '_'.
            char filler = (char) (((Integer.rotateLeft(acc, 9) ^ state ^ salt) & 0x3f) + 32);

            out.append(filler);
        }

        return out.toString();
    }

    /**
     * Returns up to 32 longs where entry i is the running total after subtracting the packed mixes
     * of elements 0..i, so each entry depends on every earlier element; a null array gives an
     * empty result.
     */
    public long[] cumulativeLongs(int[] numbers) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037377;
        int salt = reversed ^ 0x11d2f2c1;

        int size = numbers == null ? 0 : Math.min(numbers.length, 32);

        long[] out = new long[size];
        long accum = 0L;

        for (int i = 0; i < size; i++) {
            int val = numbers[i];

            int shifted = state - (acc - acc ^ acc >> (state & 0x1f));
            state = shifted ^ (shifted << (acc & 0x1f) ^ (acc + acc) * 775);
            int spread = acc - (Integer.rotateLeft(state, salt & 0x1f) - ((acc | acc) ^ acc & 0x3e2));

            // The doubled state times 643 is masked to 0..3: 0 lowers spread by seed, 1 rewrites
            // salt from its own bits, and 2 or 3 scales salt by the input, which is the only arm
            // that reads val.
            int choice = (state + state) * 643 & 3;
            if (choice != 0) {
                if (choice != 1) {
                    salt += val * salt;
                } else {
                    int doubled = salt | salt;
                    salt -= (salt & 0x3bd ^ doubled) + (doubled ^ salt & 0x2a5);
                }
            } else {
                spread -= seed;
            }

            acc = salt - ((spread | state) ^ state & 0x1da) ^ (state ^ salt);

            // The packed value is subtracted from accum, which wraps on overflow like any long;
            // the first entry is therefore the negation of the first packed value.
            accum -= (long) (Integer.rotateLeft(acc, 3) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Scales each of at most 32 doubles by a factor computed from the seed-driven registers and
     * the low 32 bits of the value's IEEE 754 bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037729;
        int salt = reversed ^ 0x11d2f421;

        int size = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            // The cast to int keeps only the low 32 bits of the bit pattern, so the sign, exponent
            // and top mantissa bits do not enter the register mix.
            int bits = (int) Double.doubleToLongBits(input[i]);

            state = state * state ^ (Integer.highestOneBit(state) ^ salt);

            Integer.highestOneBit(bits);
            for (int j = 0; j < 4; j++) {
                state += (salt + state) * 127;
            }

            acc = acc - state + Integer.rotateLeft(state, seed & 0x1f);

            // This loop form runs its body exactly once: j starts at 1, the test sees 1 and leaves
            // j at 0, and the next test sees 0.
            for (int j = 1; j-- > 0;) {
                if ((Integer.reverseBytes(seed) ^ salt) < 25) {
                    salt += state + state + (salt + state);
                } else {
                    acc = salt - seed;
                }
            }

            salt ^= bits * acc + Integer.rotateLeft(salt, state & 0x1f);

            // The multiplier (masked value) + 1 lies in 1..128 and the divisor |salt| + 1 is at
            // least 1, so the sign of the input is kept; for example input 2.0 with masked value 3
            // and salt -9 gives 2.0 * 4 / 10 = 0.8, and NaN stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Like chunkString, it reads at most the first 64 characters last to first and appends each to
     * the current piece, but a piece closes when bit 0 of the mixed value is clear; the pieces
     * hold reversed text, and a null input gives an empty array.
     */
    public String[] splitByParity(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299038028;
        int salt = bits ^ 0x11d2f54c;

        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int round = 3;
            // Three rounds fold salt and state into acc and then square state; round is added to
            // acc inside the XOR, so each pass differs.
            do {
                acc ^= salt * state ^ ((salt | state) ^ salt & 0x52);
                state = state * state ^ acc + round;
            } while (--round > 0);

            int base = (Integer.bitCount(ch) ^ acc) - seed + (salt - salt);
            salt ^= acc - ch ^ salt - acc;
            state = base - (acc ^ salt);

            sb.append(ch);

            if (((Integer.rotateLeft(acc, 10) ^ state ^ salt) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts at most the first 32 items under derived keys: each key is the trimmed item followed
     * by a hex tag from 0 to 1f taken from the running registers, so equal items can land under
     * different keys when their tags differ.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299037738;
        int salt = bits ^ 0x11d2f42a;

        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String item = items[i];
            // A null item is hashed as 0 and keyed as the empty string plus a tag, so it is
            // counted rather than rejected.
            int hash = item == null ? 0 : item.hashCode();

            switch ((Integer.lowestOneBit(seed) ^ acc) & 3) {
                case 0:
                    state += Integer.lowestOneBit(state) ^ state;
                    break;
                case 1:
                    salt ^= Integer.rotateRight(state, state & 0x1f) - (salt ^ state);
                    break;
                case 2:
                    state += salt - state;
                    break;
                case 3:
                    state ^= (salt >>> (hash & 0x1f)) - (acc >> (state & 0x1f));
                    break;
                default:
                    salt -= Integer.highestOneBit(state) ^ state ^ (seed + acc) * 137;
            }

            if (acc * state <= 1) {
                state = acc << (acc & 0x1f);
            } else {
                acc += (salt & 0xb0 ^ (seed | salt)) - (acc - state);
            }

            salt = state * hash;

            // Integer.toHexString of a value masked to 0x1f gives one or two lowercase digits; for
            // example " ab " with tag 26 gives the key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ salt) & 0x1f);

            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count
            // instead of adding a new entry.
            Integer hit = freq.get(key);

            freq.put(key, hit == null ? 1 : hit + 1);
        }

        return freq;
    }

    /**
     * Starts from BitMixer.scrambleInt of value XORed with seed, then runs three rounds that
     * couple mix and acc through salt before folding them into one int.
     */
    public int mixInt(int value) {
        int mix = new BitMixer().scrambleInt(value) ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 299038053;
        int salt = reversed ^ 0x11d2f565;

        for (int i = 0; i < 3; i++) {
            mix += ((acc | salt) ^ acc & 0xc1) + mix * salt;
            acc -= Integer.rotateLeft(salt, salt & 0x1f) ^ (Integer.reverse(salt) ^ mix);
        }

        int result = mix + ((salt + acc) * 379 ^ acc - seed);

        for (int j = 0; j < 3; j++) {
        }

        // Rotating acc left by 12 before the XOR lets both its high and low bits reach the low
        // bits of the result.
        return result ^ Integer.rotateLeft(acc, 12) ^ (acc ^ acc);
    }

    /**
     * Derives acc, tail and high from a, b and seed, offsets the absolute values of a and b by low
     * bytes of acc and tail, and returns the greatest common divisor of the two offset values
     * XORed with a mask built from acc, tail and high.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int salt = Integer.reverse(mix) ^ 0x11d2f37f;
        int acc = mix + 299037567;
        int base = salt + ((0x11d2f37f | seed) ^ 0x20a ^ acc);
        int folded = base - (299037567 << (seed & 0x1f) ^ base - seed);

        for (int round = 2; round > 0; round--) {
            folded = folded + (folded * 299037567 + 598075134) - ((Integer.bitCount(acc) ^ acc) + (round + 299037566) * 65);
        }

        int high = folded + (Integer.highestOneBit(acc) ^ folded);
        int tail = 299037567 + ((high + 299037567) * 333 + (seed ^ high));

        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // and adding a byte in 0..255 plus 1 keeps both operands at least 1, so the divisor found
        // is at least 1.
        long y = Math.abs((long) a) + (acc & 0xff) + 1L;
        long x = Math.abs((long) b) + (tail & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            // Each pass moves the pair one step of Euclid's algorithm: from y = 12 and x = 8 the
            // pairs become (8, 4) then (4, 0), and the next pass returns 4 XORed with the mask;
            // the modulo runs only after y was checked for zero.
            long prev = y;
            y = x;
            if (y == 0L) {
                // The int mask is sign-extended when XORed with the long, so a negative mask sets
                // all 32 high bits of the result.
                return prev ^ (acc ^ Integer.rotateLeft(tail, 15) + high);
            }
            x = prev % y;
        }
    }

    /**
     * Splits at most the first 64 characters of input, in their original order, into consecutive
     * pieces that close when the low three bits of a mixed value are zero; a null input gives an
     * empty list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037981;
        int salt = reversed ^ 0x11d2f51d;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rot = acc & 0x1f;

            // The rotation distance comes from acc's low five bits, and the low two bits of the
            // rotated state pick one of four register updates, two of which fold in the current
            // character.
            switch (Integer.rotateLeft(state, rot) & 3) {
                case 0:
                    salt -= (seed | salt) ^ salt & 0x1e4 ^ state + ch;
                    break;
                case 1:
                    acc = (acc >> rot) - (salt >>> rot);
                    break;
                case 2:
                    salt ^= salt - ch;
                    break;
                case 3:
                    salt += seed ^ acc;
                    break;
                default:
                    state -= acc * state;
            }

            // state is recomputed from salt three times, and acc is left as twice the final state.
            for (int j = 0; j < 3; j++) {
                state = (state | salt) ^ salt & 0x3bc;
                acc = state + state;
            }

            int spread = salt ^ (seed + acc) * 231 + (Integer.lowestOneBit(state) ^ salt);
            salt = spread ^ acc - seed + (acc + spread) * 491;
            // Resetting acc to salt XOR the character makes the current character reach the split
            // test that follows.
            acc = salt ^ ch;

            cur.append(ch);

            if (((Integer.rotateLeft(acc, 20) + salt ^ state) & 7) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing partial piece is kept, so joining the returned list reproduces the first 64
        // characters of input.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens;
    }

    /**
     * Maps each of at most 32 inputs to a mixed int and then insertion-sorts the mixed values, not
     * the inputs; the result has the length of the capped input.
     */
    public int[] sortInts(int[] input, boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037209;
        int salt = reversed ^ 0x11d2f219;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            // Each element is offset by acc before it reaches state, and state, acc and salt carry
            // over, so an element's mixed value depends on all earlier elements.
            int x = input[i] + acc;

            state ^= state + state ^ x;
            int rot = acc & 0x1f;
            int spread = salt - (Integer.rotateLeft(salt, rot) - (acc + salt));

            // (state - seed) & 3 picks the arm: 0 rotates acc, 1 shifts state into spread, and 2
            // or 3 adds the element times 337 to spread.
            int choice = state - seed & 3;
            if (choice != 0) {
                if (choice != 1) {
                    spread += x * 337;
                } else {
                    spread ^= state >> (state & 0x1f);
                }
            } else {
                acc = Integer.rotateLeft(acc, rot);
            }

            salt = spread - (((acc | state) ^ acc & 0x6d) - (spread - state));

            out[i] = Integer.rotateLeft(acc, 22) + salt ^ state;
        }

        // Insertion sort with strict comparisons: with asc true, earlier entries smaller than key
        // shift right, so the array ends non-increasing, and asc false ends non-decreasing; for
        // [3, 1, 2] with asc true the passes give [3, 1, 2] then [3, 2, 1], and equal values never
        // pass each other.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = asc ? out[j] < key : out[j] > key;

                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Follows the same pattern as sortInts with a different register chain: mix each of at most 32
     * inputs, then insertion-sort the mixed values using the same asc rule.
     */
    public int[] sortIntsCopy(int[] input, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037412;
        int salt = reversed ^ 0x11d2f2e4;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int x = input[i];

            int spread = salt ^ ((salt | state) ^ salt & 0xd5);

            // The low two bits of state XOR spread choose the update; the value 3 falls to the
            // default arm, which adds acc squared to spread.
            switch ((state ^ spread) & 3) {
                case 0:
                    spread += ((spread | acc) ^ spread & 0x252) - (Integer.highestOneBit(spread) ^ spread);
                    break;
                case 1:
                    state += Integer.highestOneBit(seed) ^ spread;
                    break;
                case 2:
                    state -= (Integer.bitCount(spread) ^ spread) + Integer.rotateLeft(state, x & 0x1f);
                    break;
                default:
                    spread += acc * acc;
            }

            acc ^= x + spread;
            salt = spread ^ (spread ^ spread);
            state += acc - state;

            // After these four passes salt is state with its highest set bit cleared and acc is
            // state + 3, because neither assignment reads its own earlier value.
            for (int m = 0; m < 4; m++) {
                salt = Integer.highestOneBit(state) ^ state;
                acc = state + m;
            }

            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ salt;
        }

        // The same strict insertion sort as sortInts, so asc true leaves the mixed values
        // non-increasing.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = asc ? out[j] < key : out[j] > key;

                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Folds at most 32 longs into one packed long; each long is first reduced to an int by XORing
     * its high and low halves, so its upper word still affects the result.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299038088;
        int salt = reversed ^ 0x11d2f588;

        int size = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < size; i++) {
            long raw = input[i];
            // For raw 0x0000000100000002 the fold gives 2 ^ 1 = 3.
            int val = (int) (raw ^ raw >>> 32);
            int rot = acc & 0x1f;

            int spread = state ^ Integer.rotateRight(salt, rot) + (acc - salt);
            Integer.rotateLeft(salt, rot);

            // spread leaves this loop equal to seed + acc, since salt - salt is zero.
            for (int j = 0; j < 4; j++) {
                spread = seed + acc + (salt - salt);
            }

            // The arm that updates acc mixes in val twice, once as a shift distance and once
            // subtracted inside the rotation term; the other arm rotates salt by val's low five
            // bits.
            if (((salt | spread) ^ salt & 0x38f) != acc) {
                acc = acc - (seed * salt + (acc >> (val & 0x1f))) + (Integer.rotateLeft(spread, spread & 0x1f) - (salt - val));
            } else {
                salt -= Integer.rotateRight(salt, val & 0x1f);
            }

            int folded = Integer.bitCount(seed) ^ acc;
            salt ^= acc * seed - (salt >>> (salt & 0x1f));
            state = folded ^ seed * folded - salt * salt;
            acc = Integer.highestOneBit(salt) ^ salt ^ val * salt;
        }

        // The same packing as the grid hashes: the high word is (rotated acc - salt) XOR state and
        // the low word is acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 9) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 running values where each entry is the previous entry XORed with the packed
     * mix for the current input, so entry i is the XOR of the packed mixes of elements 0..i.
     */
    public long[] prefixLongs(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037839;
        int salt = reversed ^ 0x11d2f48f;

        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long accum = 0L;

        for (int i = 0; i < size; i++) {
            int val = input[i];

            acc ^= Integer.rotateRight(salt, salt & 0x1f);
            // The rotation distance is val's low five bits, 0..31; for example val 37 rotates by
            // 5.
            int rot = val & 0x1f;
            state = (Integer.bitCount(val) ^ acc) + Integer.rotateLeft(state - (salt * state + (acc >> rot)), rot);
            salt = state - salt;

            for (int j = 0; j < 4; j++) {
                if ((state ^ state) == 7) {
                    salt += state << (acc & 0x1f) ^ state - seed;
                } else {
                    state += state + salt;
                }
            }

            // XORing two neighbouring entries recovers the packed mix of a single element, since
            // the earlier contributions cancel.
            accum ^= (long) (Integer.rotateLeft(acc, 15) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Runs one round of the state, salt and acc chain per position for at most 32 positions and
     * emits that round's packed int; a null array gives an empty result.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037419;
        int salt = reversed ^ 0x11d2f2eb;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            state = state + (acc * state - (salt >>> (acc & 0x1f))) + (seed ^ acc);
            int spread = ((salt | acc) ^ salt & 0x27c) + Integer.rotateRight(state, salt & 0x1f);
            salt = spread - (Integer.reverse(spread) ^ state);

            // Two passes, with j at 1 then 0: salt leaves the loop as 2 * (acc + state) of the
            // values on entry, and acc as 4 * acc + 3 * state.
            for (int j = 2; j-- > 0;) {
                salt = acc + state;
                acc += salt;
            }

            acc = salt ^ Integer.reverse(salt);

            out[i] = Integer.rotateLeft(acc, 7) - salt ^ state;
        }

        return out;
    }

    /**
     * Mixes one int with seed in straight-line code; the branch compares fold shifted by its own
     * low five bits with value and, when they match, rebuilds result and fold from sum.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int salt = 0x11d2f30a ^ Integer.reverseBytes(mix);
        int lead = (salt + mix) * 529 - (mix - salt);
        int spread = lead - (Integer.rotateRight(salt, salt & 0x1f) ^ (lead + lead) * 561);
        int base = salt ^ (mix ^ mix);
        int fold = mix - (spread * spread ^ (Integer.bitCount(value) ^ mix));
        int sum = base + (fold ^ base);

        int result;
        // Java uses only the low five bits of a shift distance, so this shifts fold by its own low
        // five bits; for example fold 3 becomes 24.
        if (fold << (fold & 0x1f) == value) {
            result = spread + (fold * seed - (sum - fold));
            fold = sum << (sum & 0x1f) ^ seed + sum;
        } else {
            result = sum ^ Integer.lowestOneBit(sum);
        }

        return Integer.rotateLeft(result, 18) - sum ^ fold;
    }

    /**
     * Returns up to 32 longs in input order, where entry i is the running total after subtracting
     * the packed mixes of elements 0..i; nothing is reordered.
     */
    public long[] sortIntsSorted(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037457;
        int salt = reversed ^ 0x11d2f311;

        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        long accum = 0L;

        for (int i = 0; i < size; i++) {
            int val = input[i];

            if (((salt | salt) ^ salt & 0x2dc) != 7) {
                salt <<= acc & 0x1f;
                acc = acc * state ^ ((state | state) ^ state & 0x16c);
            } else {
                acc -= acc - val - (state + acc);
            }

            Integer.rotateLeft(salt, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= Integer.rotateLeft(acc, state & 0x1f) + seed * state;
            }

            // val enters here multiplied by salt, so an element's effect on state scales with the
            // running salt.
            state = state - ((Integer.lowestOneBit(salt) ^ acc) - (acc + state) * 383) ^ val * salt - (salt - acc);
            salt += (acc + salt) * 687;

            accum -= (long) (Integer.rotateLeft(acc, 13) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Mixes each of at most 32 inputs through state, acc and salt, then insertion-sorts the mixed
     * values with the same asc rule as sortInts.
     */
    public int[] sortIntsOrdered(int[] input, boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037524;
        int salt = reversed ^ 0x11d2f354;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int x = input[i];

            for (int j = 0; j < 3; j++) {
                state = Integer.highestOneBit(state) ^ acc;
            }

            int doubled = acc + acc;
            state = salt & 9 ^ (x | salt) ^ doubled;

            // The low two bits pick the update; case 0 negates doubled, because it subtracts twice
            // its value from itself.
            switch (((state | doubled) ^ state & 0x257) & 3) {
                case 0:
                    doubled -= doubled + doubled + (acc ^ acc);
                    break;
                case 1:
                    state ^= Integer.rotateLeft(state, acc & 0x1f);
                    break;
                case 2:
                    acc += state;
                    break;
                case 3:
                    state += Integer.rotateLeft(acc, seed & 0x1f) - (doubled - acc);
                    break;
                default:
                    doubled = seed + acc;
            }

            // salt is rebuilt from doubled, acc and seed alone, so the input reaches it only
            // through the earlier state and acc updates.
            salt = doubled ^ acc + doubled + (doubled + doubled) * 867 ^ seed + acc;

            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ salt;
        }

        // The same strict insertion sort as sortInts, so asc true leaves the mixed values
        // non-increasing.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = asc ? out[j] < key : out[j] > key;

                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters of s together with value and seed into one int; acc
     * is rebuilt from each character and mix, while mix and salt carry across characters, so
     * earlier characters still reach the result.
     */
    public int hashStringInt(String s, int value) {
        int mix = value ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 299037503;
        int salt = reversed ^ 0x11d2f33f;

        String str = s == null ? "" : s;
        int size = Math.min(str.length(), 64);

        for (int i = 0; i < size; i++) {
            char ch = str.charAt(i);

            Integer.rotateRight(acc, ch & 0x1f);
            // acc is overwritten from the character and mix, so at the end it reflects the last
            // character directly and earlier ones only through mix.
            acc = (ch + mix) * 493;

            for (int j = 0; j < 3; j++) {
                mix ^= (Integer.reverseBytes(salt) ^ mix) - (seed + mix);
                salt ^= (salt + mix) * 809 - (salt + j) * 549;
            }

            salt ^= seed + mix;
        }

        return Integer.rotateLeft(acc, 22) - salt ^ mix;
    }

    /**
     * Visits each kept row of up to 16 rows right to left over its first 16 cells and folds the
     * cells into a packed long; null rows are skipped.
     */
    public long hashGridAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037394;
        int salt = reversed ^ 0x11d2f2d2;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped prefix backwards, so for a 20-cell row cells 15
                // down to 0 are read.
                int val = grid[r][cols - 1 - c];

                int round = 3;
                do {
                    // acc grows by seed + acc only while acc + round is at most 16; once acc
                    // passes that bound, this loop leaves it unchanged.
                    if (acc + round <= 16) {
                        acc += seed + acc;
                    }
                } while (--round > 0);

                int spread = ((state | seed) ^ state & 0x370) + (acc + seed);
                salt = spread - (Integer.highestOneBit(seed) ^ state ^ ((acc | spread) ^ acc & 0xfd));
                // An arithmetic shift by the cell's low five bits: a cell of 0 subtracts acc from
                // itself and zeroes it, while larger distances subtract less.
                acc -= acc >> (val & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines a, b and seed in straight-line code; a and b enter symmetrically through a ^ b,
     * except in the branch, which tests and uses a alone.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 299037379;
        int base = 299037379 - mix - seed;
        int s1 = base ^ base >> (base & 0x1f);
        int salt = reversed ^ 0x11d2f2c3 ^ Integer.rotateLeft(299037379, 3);

        int spread;
        if ((0x11d2f2c3 ^ salt) != a) {
            acc = 299037379 - (299037379 * salt - (Integer.lowestOneBit(299037379) ^ s1));
            spread = s1 + s1;
        } else {
            spread = (a + salt) * 87 ^ salt + salt;
        }

        int sum = salt + spread;

        // sum + (acc - sum) equals acc under wrapping int arithmetic, so the value is
        // (rotateLeft(acc, 1) - acc) XOR s1.
        return Integer.rotateLeft(acc, 1) - (sum + (acc - sum)) ^ s1;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes; key and seed set the starting mix,
     * and mix, salt and acc carry between bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 299037659;
        int salt = bits ^ 0x11d2f3db;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            int byteVal = input[i];

            int spread = mix - ((seed | salt) ^ salt & 0x370 ^ (acc + acc) * 135);
            Integer.highestOneBit(byteVal);

            for (int j = 0; j < 2; j++) {
                acc ^= salt + salt;
            }

            mix = spread - ((Integer.reverse(spread) ^ salt) + (salt ^ Integer.reverse(spread)));
            // Because mix - byteVal is subtracted, the sign-extended byte is effectively added to
            // salt, so a byte of -1 adds -1.
            salt = (mix << (acc & 0x1f)) - (mix - byteVal);

            out[i] = (byte) (Integer.rotateLeft(acc, 12) ^ mix ^ salt);
        }

        return out;
    }

    /**
     * Maps each of at most 32 ints to a mixed int, carrying state, acc and salt forward so each
     * output depends on earlier elements.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299037757;
        int salt = bits ^ 0x11d2f43d;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];
            int rot = val & 0x1f;

            // Since - binds tighter than &, the rotation distance is (acc - rotateLeft(state,
            // rot)) & 0x1f.
            int rotated = Integer.rotateLeft(state, acc - Integer.rotateLeft(state, rot) & 0x1f);
            int spread = salt - ((rotated + rotated) * 687 - ((rotated | salt) ^ salt & 0x153));

            // (state ^ state) < state holds exactly when state is positive, and each of the three
            // passes assigns acc from spread and val only.
            int round = 3;
            do {
                if ((state ^ state) < state) {
                    acc = spread - val;
                } else {
                    acc = Integer.reverse(spread) ^ spread;
                }
            } while (--round > 0);

            int scaled = spread - ((spread + seed) * 795 + (spread << (seed & 0x1f)));
            salt = scaled + (acc - val + (scaled >>> rot));

            // Four passes with r = 3, 2, 1, 0; each adds twice acc * state to acc and rotates
            // state right by r, six places in total.
            for (int r = 4; r-- > 0;) {
                int product = acc * state;
                acc += product + product;
                state = Integer.rotateRight(state, r & 0x1f);
            }

            out[i] = Integer.rotateLeft(acc, 9) + salt ^ state;
        }

        return out;
    }

    /**
     * Puts each of at most 32 numbers into one of 13 buckets chosen from the mixed registers,
     * storing val ^ salt rather than val; TreeMap returns buckets in ascending key order, and only
     * buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037686;
        int salt = reversed ^ 0x11d2f3f6;

        int size = numbers == null ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int val = numbers[i];

            for (int j = 1; j-- > 0;) {
                if (state * state < 4) {
                    salt = seed + state + (state - acc);
                } else {
                    acc = state - acc;
                }
            }

            int[] shifts = { acc << (state & 0x1f), Integer.rotateLeft(acc, salt & 0x1f) };
            for (int j = 0; j < 2; j++) {
                salt = salt * state + (acc >>> (shifts[j] & 0x1f));
            }

            state ^= (state | val) ^ state & 0x31a;
            salt = salt - (salt + salt) * 205 + seed * state;

            // Clearing the sign bit before % keeps the index in 0..12; for example a mixed value
            // of -1 becomes 2147483647, whose remainder by 13 is 10.
            int bucket = ((Integer.rotateLeft(acc, 1) - salt ^ state) & 0x7fffffff) % 13;

            List<Integer> bucketList = buckets.get(bucket);

            // Lists are created on first use, so each list keeps its values in input order.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }

            bucketList.add(val ^ salt);
        }

        return buckets;
    }

    /**
     * Maps each of at most 32 ints to a mixed int, with state, acc and salt carried between
     * elements.
     */
    public int[] mapInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299037886;
        int salt = bits ^ 0x11d2f4be;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];

            for (int k = 0; k < 2; k++) {
                state += acc ^ salt;
            }

            int base = salt + (state - state);
            state -= acc;
            // Since - binds tighter than ^, spread is base XOR (state - val), which is where the
            // element first enters.
            int spread = base ^ state - val;
            acc = state - acc - (state ^ val) - (spread - state);
            salt = spread + (Integer.reverseBytes(seed) ^ spread ^ ((state | acc) ^ state & 0x398));

            out[i] = Integer.rotateLeft(acc, 25) - salt ^ state;
        }

        return out;
    }

    /**
     * Emits one byte per input byte for at most 32 bytes; a switch on the low bits of 2 * salt
     * picks how mix or salt is perturbed before acc, salt and mix are refreshed.
     */
    public byte[] hashBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 299037206;
        int salt = bits ^ 0x11d2f216;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];

            switch ((salt + salt) & 3) {
                case 0:
                    salt += Integer.reverseBytes(salt) ^ acc;
                    break;
                case 1:
                    mix ^= Integer.highestOneBit(mix);
                    break;
                case 2:
                    mix ^= mix - salt;
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(acc, acc & 0x1f) - ((seed | salt) ^ salt & 0x7a);
                    break;
                default:
                    salt -= (Integer.reverseBytes(val) ^ acc) - (mix + salt) * 925;
            }

            acc += (mix | acc) ^ mix & 0x25;
            int spread = mix - (acc - acc);
            salt += (Integer.bitCount(acc) ^ spread) - (spread - salt);
            mix = (Integer.lowestOneBit(salt) ^ salt) + ((acc | acc) ^ acc & 0x6e);

            // The cast keeps the low eight bits of rotated acc XOR mix XOR salt.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ mix ^ salt);
        }

        return out;
    }

    /**
     * Emits one byte per input byte for at most 32 bytes; mix rotated by seed's low five bits
     * picks one of three updates, with values 2 and 3 sharing the default, and val feeds salt in
     * case 0, mix in the default and mix again in the common step.
     */
    public byte[] hashBytesAlt(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 299037644;
        int salt = reversed ^ 0x11d2f3cc;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];

            switch (Integer.rotateLeft(mix, seed & 0x1f) & 3) {
                case 0:
                    salt = Integer.highestOneBit(val) ^ acc ^ mix >> (acc & 0x1f);
                    break;
                case 1:
                    mix += acc ^ salt;
                    break;
                default:
                    mix ^= (seed + mix) * 551 ^ salt - val;
            }

            int spread = acc - ((acc ^ mix) + acc * acc);
            mix = mix ^ spread + salt - (salt << (spread & 0x1f)) ^ (seed ^ salt) + ((val | salt) ^ salt & 0x3e3);
            acc = spread + mix;

            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ mix ^ salt);
        }

        return out;
    }

    /**
     * Generates one mixed int per position for at most 32 positions, then insertion-sorts them
     * with the same asc rule as sortInts.
     */
    public int[] sortedInts(int[] input, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037858;
        int salt = reversed ^ 0x11d2f4a2;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int spread = salt ^ Integer.rotateRight(state, acc & 0x1f) + (acc + acc);

            // Four passes; each XORs acc with state minus its highest set bit and shrinks spread
            // by a rotated acc XOR acc squared.
            int round = 4;
            do {
                acc ^= Integer.highestOneBit(state) ^ state;
                spread -= Integer.rotateRight(acc, spread & 0x1f) ^ acc * acc;
            } while (--round > 0);

            state ^= acc - seed + Integer.rotateRight(acc, acc & 0x1f);
            salt = spread - (acc + state);

            out[i] = Integer.rotateLeft(acc, 22) - salt ^ state;
        }

        // The same strict insertion sort as sortInts, so asc true leaves the values
        // non-increasing.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = asc ? out[j] < key : out[j] > key;

                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Visits up to 16 by 16 cells in row-major order, skipping null rows, and folds each cell into
     * acc, state and salt before packing them into one long.
     */
    public long hashGridB(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037664;
        int salt = reversed ^ 0x11d2f3e0;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];

                // k counts 2, 1, 0, so there are three passes; each drains acc unless reversed
                // salt XOR state equals acc, in which case state is remixed instead.
                for (int k = 3; k-- > 0;) {
                    if ((Integer.reverse(salt) ^ state) != acc) {
                        acc -= acc >> (salt & 0x1f) ^ ((salt | state) ^ salt & 0x149);
                    } else {
                        state = (state ^ salt) - (state >> (acc & 0x1f));
                    }
                }

                acc += (state + state) * 823;
                int spread = (salt ^ (salt - val ^ (state + val) * 717)) + (acc - val);
                int scaled = (state + spread) * 129 ^ spread * seed;

                // The first arm runs only when spread squared, with int wrapping, equals acc.
                if (spread * spread == acc) {
                    int inner = (spread ^ seed) - (scaled ^ spread);
                    state = spread * seed ^ (spread ^ inner) ^ inner;
                } else {
                    state = ((scaled | spread) ^ spread & 0x201) - (spread - seed);
                }

                salt = spread - (seed + acc) * 657;
            }
        }

        return (long) (Integer.rotateLeft(acc, 26) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Iterates over up to 16 rows and 16 columns, skipping null rows, updating acc and salt once
     * per visited cell, then packs them with state into one long.
     */
    public long hashGridC(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299037187;
        int salt = bits ^ 0x11d2f203;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int spread = acc - (acc - state);
                // Two passes of spread = state - spread return spread to its entry value, which is
                // state because acc - (acc - state) equals state.
                for (int k = 0; k < 2; k++) {
                    spread = state - spread;
                }

                int folded = spread ^ Integer.bitCount(state);
                salt += Integer.rotateRight(state, seed & 0x1f) - (salt >>> (folded & 0x1f));
                acc = folded + (state + folded - (Integer.bitCount(seed) ^ folded));
            }
        }

        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed; apart from a ^ b, a enters alone as two shift distances, so swapping a
     * and b can change the result.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 299037934;
        int salt = reversed ^ 0x11d2f4ee;

        // a & 0x1f is the left-shift distance for mix; for example a = 35 shifts by 3.
        int first = (mix ^ (mix << (a & 0x1f)) - (seed ^ 0x11d2f4ee)) - ((salt | 0x11d2f4ee) ^ salt & 0x122);

        // Four passes with idx 0..3; the test compares reversed acc XOR salt with idx as signed
        // ints, so negative values take the shifting arm.
        for (int idx = 0; idx < 4; idx++) {
            if ((Integer.reverse(acc) ^ salt) >= idx) {
                acc ^= ((salt | salt) ^ salt & 0x3c6) - acc * salt;
            } else {
                acc -= salt << (idx & 0x1f);
            }
        }

        int spread = acc ^ ((salt | seed) ^ salt & 0x24d) + (salt << (a & 0x1f));
        int rotated = Integer.rotateRight(spread + (seed + spread), salt & 0x1f);

        return Integer.rotateLeft(rotated + (rotated - seed), 25) - salt ^ first;
    }

    /**
     * Visits up to 16 by 16 cells in row-major order, skipping null rows, and folds each cell into
     * salt and state before two rounds couple state and acc.
     */
    public long hashGridD(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037408;
        int salt = reversed ^ 0x11d2f2e0;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];

                int spread = salt + (salt ^ val ^ (acc ^ state));
                salt = spread + val ^ spread;
                int shifted = state - (acc - acc - (salt ^ salt));
                state = shifted + (acc >>> (shifted & 0x1f) ^ (val + shifted) * 869);
                acc = acc ^ acc ^ (acc & 0x1c5 ^ (seed | acc));

                // Two passes with round 2 then 1; each adds state XOR acc plus state * acc to
                // state, then rebuilds acc as seed * salt minus the old acc plus round.
                int round = 2;
                do {
                    state += (state ^ acc) + state * acc;
                    acc = seed * salt - (acc - round);
                } while (--round > 0);
            }
        }

        return (long) (Integer.rotateLeft(acc, 22) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry of mapIn into a new insertion-ordered map whose keys are prefix +
     * original key + a hex tag from the register chain, with values passed through String.valueOf;
     * a null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> mapIn, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037689;
        int salt = reversed ^ 0x11d2f3f9;

        Map<String, String> mapOut = new LinkedHashMap<>();

        if (mapIn == null) {
            return mapOut;
        }

        String safePrefix = prefix == null ? "" : prefix;

        // Registers carry over between entries, so an entry's tag depends on how many entries came
        // before it in mapIn's iteration order.
        for (Map.Entry<String, String> e : mapIn.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key does not throw
            // here.
            String key = String.valueOf(e.getKey());

            for (int i = 0; i < 3; i++) {
                salt += (acc ^ seed) - (seed + state);
            }

            for (int j = 0; j < 4; j++) {
                if (((state | salt) ^ state & 0x2be) == state) {
                    state -= seed * state;
                } else {
                    acc -= seed + state;
                }
            }

            int base = state ^ (Integer.bitCount(seed) ^ state);
            int spread = salt ^ acc + salt;
            int folded = base ^ Integer.rotateRight(spread, acc & 0x1f);
            salt = spread - Integer.rotateRight(acc, folded & 0x1f);
            state = folded ^ seed;

            // Integer.toHexString treats the int as unsigned and omits leading zeros, so the tag
            // is one to eight lowercase hex digits; for example prefix "p", key "k" and tag 255
            // give "pkff".
            String outKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ salt);
            mapOut.put(outKey, String.valueOf(e.getValue()));
        }

        return mapOut;
    }

    /**
     * Mixes each of at most 32 inputs with a single acc register and seed, then selection-sorts
     * the mixed values.
     */
    public int[] selectionSortInts(int[] input, boolean asc) {
        Integer.reverse(seed);

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        int acc = 299037486;

        for (int i = 0; i < size; i++) {
            int val = input[i];

            int square = acc * acc;
            int spread = (Integer.highestOneBit(seed) ^ acc) + square;
            int diff = acc * spread - acc * val;

            if (square == diff) {
                diff += (spread + acc) * 701 + (acc ^ diff);
            } else {
                acc ^= spread + val;
            }

            acc ^= (seed + acc) * 577 + (val + diff);

            // Both passes compute folded from the same acc, so folded is acc XOR its bit count.
            int round = 2;
            int folded;
            do {
                folded = Integer.bitCount(acc) ^ acc;
            } while (--round > 0);

            out[i] = Integer.rotateLeft(acc, 17) + folded ^ diff;
        }

        // Selection sort: with asc true each pass picks the largest remaining value, so the array
        // ends non-increasing, and asc false ends non-decreasing; for [1, 3, 2] with asc true the
        // passes give [3, 1, 2] then [3, 2, 1].
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Counts at most the first 64 characters, read last to first, into 6 weighted buckets; each
     * character adds 1 to 4 to one bucket, so the total lies between the capped length and four
     * times it, and a null string gives all zeros.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037396;
        int salt = reversed ^ 0x11d2f2d4;

        String str = s == null ? "" : s;
        int buckets = 6;
        int size = Math.min(str.length(), 64);
        int[] hist = new int[buckets];

        for (int i = 0; i < size; i++) {
            char ch = str.charAt(size - 1 - i);

            int round = 2;
            do {
                // The product seed * acc wraps, so which arm runs depends on its overflowed sign
                // and size.
                if (seed * acc > round) {
                    state += Integer.rotateRight(state, acc & 0x1f) - ((acc | ch) ^ acc & 0x39);
                } else {
                    acc += Integer.rotateLeft(state, state & 0x1f) ^ acc + round;
                }
            } while (--round > 0);

            salt += salt ^ salt;

            for (int k = 0; k < 2; k++) {
                salt -= Integer.rotateLeft(state, salt & 0x1f) + (seed + salt) * 287;
            }

            int mixed = (salt | ch) ^ salt & 0x304;
            acc = (salt | mixed) ^ salt & 0x2da ^ (mixed ^ salt) ^ mixed;
            state = salt << (salt & 0x1f);

            // Clearing the sign bit and taking % 6 keeps idx in 0..5.
            int idx = ((Integer.rotateLeft(acc, 12) ^ state ^ salt) & 0x7fffffff) % buckets;

            hist[idx] += (salt & 3) + 1;
        }

        return hist;
    }

    /**
     * Emits one byte per input byte for at most 32 bytes; mix, salt and acc advance before the
     * byte is used, and the byte enters through the four-pass loop, on the arm that multiplies it
     * by salt.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 299037856;
        int salt = reversed ^ 0x11d2f4a0;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];

            mix ^= Integer.rotateLeft(acc, seed & 0x1f) ^ (salt ^ seed);
            int spread = acc ^ (Integer.bitCount(salt) ^ salt) + Integer.rotateLeft(acc, seed & 0x1f);
            salt -= Integer.highestOneBit(mix) ^ spread;
            acc = spread - (mix + mix) * 523;

            // idx counts 3 down to 0, so there are four passes, and the comparison (mix ^ acc) >=
            // salt is signed.
            for (int idx = 4; idx-- > 0;) {
                if ((mix ^ acc) >= salt) {
                    mix += (seed | salt) ^ salt & 0x1af ^ salt * val;
                } else {
                    mix ^= seed ^ mix ^ salt + salt;
                }
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ mix ^ salt);
        }

        return out;
    }

    /**
     * Maps each of at most 32 ints to a mixed int, with state, salt and acc carried between
     * elements.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299038094;
        int salt = bits ^ 0x11d2f58e;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];

            int sum = state + salt;

            // sum * 393 & 3 lies in 0..3; cases 2 and 3 leave the registers unchanged.
            switch (sum * 393 & 3) {
                case 0:
                    state += (acc + salt) * 901 ^ sum;
                    break;
                case 1:
                    salt -= ((salt | val) ^ salt & 0x94) - Integer.rotateLeft(salt, salt & 0x1f);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    salt ^= Integer.rotateRight(salt, salt & 0x1f) + (state ^ state);
                    break;
            }

            acc = Integer.highestOneBit(salt) ^ salt;
            int spread = salt - (seed + salt ^ (salt ^ state));
            salt = spread + Integer.rotateLeft(spread, state & 0x1f);

            int drop;
            // acc - acc is zero, so the first arm runs whenever salt is nonzero, and the second
            // only when salt is 0, where salt << 1 is also 0.
            if (acc - acc != salt) {
                state = Integer.lowestOneBit(acc) ^ salt;
                drop = salt * acc;
            } else {
                drop = salt << 1;
            }
            state -= drop;

            out[i] = Integer.rotateLeft(acc, 28) + salt ^ state;
        }

        return out;
    }

    /**
     * Folds value and seed through one mixing step per character position, for at most 64
     * positions, into a single int.
     */
    public int hashStringSeed(String s, int value) {
        int mix = value ^ seed;
        int salt = Integer.reverse(mix) ^ 0x11d2f47a;

        String str = s == null ? "" : s;
        int size = Math.min(str.length(), 64);

        for (int i = 0; i < size; i++) {
            str.charAt(size - 1 - i);

            mix = (mix ^ mix >>> (salt & 0x1f)) + salt ^ (Integer.reverse(salt) ^ salt);

            // The else arm runs only when mix equals this one fixed value; otherwise salt is reset
            // from seed's highest set bit.
            if (-857497788 != mix) {
                salt = (salt ^ salt) + (Integer.highestOneBit(seed) ^ 0x11d2f47a);
            } else {
                mix = Integer.rotateLeft(salt, 26);
            }

            salt += ((0x11d2f47a | salt) ^ 0x52) - 946734084;
        }

        return Integer.rotateLeft(299037818, 30) + salt ^ mix;
    }

    /**
     * Works like histogramString but with 9 buckets and its own register chain: at most the first
     * 64 characters, read last to first, each add 1 to 4 to the bucket picked by idx in 0..8.
     */
    public int[] histogramNine(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299038074;
        int salt = reversed ^ 0x11d2f57a;

        String str = s == null ? "" : s;
        int buckets = 9;
        int size = Math.min(str.length(), 64);
        int[] hist = new int[buckets];

        for (int i = 0; i < size; i++) {
            char ch = str.charAt(size - 1 - i);

            int round = 3;
            do {
                // The unsigned shift matches 26 only for particular acc and shift pairs, for
                // example acc 26 with shift 0 or acc 52 with shift 1.
                if (acc >>> (salt & 0x1f) == 26) {
                    state = Integer.rotateLeft(salt, ch & 0x1f);
                } else {
                    acc -= Integer.bitCount(round) ^ salt;
                }
            } while (--round > 0);

            int tmp = salt + (salt + acc ^ Integer.rotateRight(state, acc & 0x1f));

            state -= state >>> (ch & 0x1f) ^ ((acc | tmp) ^ acc & 0x255);
            salt = tmp + ((tmp | state) ^ tmp & 0x3ba);

            int idx = ((Integer.rotateLeft(acc, 1) ^ state ^ salt) & 0x7fffffff) % buckets;

            hist[idx] += (salt & 3) + 1;
        }

        return hist;
    }

    /**
     * Scales each of at most 32 doubles by ((mixed & 0x7f) + 1) / (|salt| + 1), as scaleDoubles
     * does, with a register chain that also reads the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037740;
        int salt = reversed ^ 0x11d2f42c;

        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            // state - seed & 3 parses as (state - seed) & 3, so on the first element, where state
            // still equals seed, case 0 runs.
            switch (state - seed & 3) {
                case 0:
                    state -= (state << (salt & 0x1f)) - (state + acc) * 29;
                    break;
                case 1:
                    state ^= (salt + state) * 447 ^ (acc ^ seed);
                    break;
                case 2:
                    acc = (state | state) ^ state & 0x308 ^ acc;
                    break;
                default:
                    state ^= seed;
                    state -= acc >> (seed & 0x1f);
            }

            int spread = Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateRight(acc, bits & 0x1f);
            state = (Integer.reverse(state) ^ acc) + (bits + acc) * 15;
            salt = spread + (((state | seed) ^ state & 0x1b) - (seed + state) * 783);

            out[i] = input[i] * (((Integer.rotateLeft(acc, 17) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Scales doubles by the same kind of factor; the low 32 bits of each value are byte-reversed
     * into salt before the four-pass acc update, and the factor uses acc rotated left by 24.
     */
    public double[] scaleDoublesB(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037490;
        int salt = reversed ^ 0x11d2f332;

        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            int spread = state ^ acc - salt + Integer.rotateRight(acc, seed & 0x1f);
            salt ^= Integer.reverseBytes(bits) ^ acc;

            // k counts 3, 2, 1, 0; each pass sets acc to 2 * step + k, where step already includes
            // acc.
            for (int k = 4; k-- > 0;) {
                int step = acc + ((salt + spread) * 461 - ((spread | acc) ^ spread & 0x229));
                acc = step + (step + k);
            }

            state = spread ^ (spread ^ spread) + (salt >> (seed & 0x1f));

            out[i] = input[i] * (((Integer.rotateLeft(acc, 24) + salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return out;
    }

    /**
     * Maps at most the first 64 characters, read last to first, to the same number of characters
     * in the range 32 to 95; each character's low five bits set the rotation that selects the
     * register update.
     */
    public String scrambleTextAlt(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037209;
        int salt = reversed ^ 0x11d2f219;

        String str = s == null ? "" : s;
        int size = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = str.charAt(size - 1 - i);

            int spread = salt - (salt >>> (state & 0x1f));
            acc += acc + spread;
            int rot = ch & 0x1f;

            // acc >>> rot & 3 parses as (acc >>> rot) & 3, so the character picks which pair of
            // acc bits chooses the arm.
            switch (acc >>> rot & 3) {
                case 0:
                    acc -= Integer.rotateLeft(spread, seed & 0x1f) + (acc ^ acc);
                    break;
                case 1:
                    spread += Integer.rotateRight(spread, rot) ^ state + spread;
                    break;
                case 2:
                    spread ^= (spread ^ spread) - (Integer.highestOneBit(seed) ^ spread);
                    break;
                case 3:
                    state -= acc ^ state;
                    break;
                default:
                    state = Integer.rotateLeft(state, rot);
            }

            salt = spread + (Integer.reverseBytes(acc) ^ acc);

            char mapped = (char) (((Integer.rotateLeft(acc, 15) + salt ^ state) & 0x3f) + 32);

            sb.append(mapped);
        }

        return sb.toString();
    }

    /**
     * Mixes value and seed in straight-line code; the low five bits of value set the rotation that
     * picks one of four updates and the shift used in the default arm.
     */
    public int mixOne(int value) {
        int mix = seed ^ value;
        int salt = 0x11d2f345 ^ Integer.reverseBytes(mix);
        int t1 = (mix | salt) ^ mix & 0x29a;
        int t2 = salt + Integer.rotateRight(salt, salt & 0x1f);
        // delta starts at zero, since t2 - t2 cancels, and only case 2 changes it.
        int delta = t2 - t2;
        int spread = t1 - (mix ^ t1 ^ t1 * t1) ^ (seed ^ delta);
        int sel = value & 0x1f;

        switch (Integer.rotateLeft(spread, sel) & 3) {
            case 0:
                spread += ((spread | t2) ^ spread & 0x3b8) + ((delta | delta) ^ delta & 0x1cb);
                break;
            case 1:
                spread += (spread >>> (delta & 0x1f)) + (seed + delta) * 585;
                break;
            case 2:
                delta += t2 * t2 + (spread ^ t2);
                break;
            default:
                t2 ^= Integer.rotateRight(t2, seed & 0x1f) - (spread >> sel);
        }

        int q = delta - (Integer.bitCount(delta) ^ spread ^ delta - spread);

        return Integer.rotateLeft(spread, 11) ^ q + q * q ^ t2;
    }

    /**
     * Emits one byte per position for at most 32 positions, advancing salt, acc and mix each step
     * from a start set by key and seed.
     */
    public byte[] mixBytesB(byte[] input, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 299037631;
        int salt = bits ^ 0x11d2f3bf;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            salt -= acc - salt - (salt >> (acc & 0x1f));
            acc = acc + (mix * acc + (Integer.reverseBytes(seed) ^ salt)) ^ salt + mix;
            mix ^= Integer.reverseBytes(mix) ^ salt;

            // This parses as (salt << k) & 3 with k = salt & 0x1f; any k of 2 or more clears both
            // low bits and selects case 0.
            switch (salt << (salt & 0x1f) & 3) {
                case 0:
                    mix ^= (seed + salt) * 369;
                    break;
                case 1:
                    acc -= Integer.reverse(salt) ^ mix;
                    break;
                case 2:
                    mix -= (salt + mix) * 467 - (mix - mix);
                    break;
                case 3:
                    acc ^= (mix + mix) * 361;
                    break;
                default:
                    acc ^= acc ^ mix;
            }

            for (int m = 0; m < 2; m++) {
                salt = (salt ^ salt + mix + acc * acc) - (Integer.highestOneBit(acc) ^ mix);
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 2) - salt ^ mix);
        }

        return out;
    }

    /**
     * Emits one byte per position for at most 32 positions; salt grows by a seed-rotated constant
     * four times per position, and each byte combines salt with the bit-reversed input byte.
     */
    public byte[] fillBytes(byte[] input, int key) {
        int salt = Integer.bitCount(key ^ seed) ^ 0x11d2f392;

        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            int val = input[i];

            salt -= salt - salt;
            Integer.lowestOneBit(val);
            Integer.rotateLeft(299037586, ((seed | salt) ^ salt & 0xcd) & 0x1f);

            for (int k = 0; k < 4; k++) {
                salt += Integer.rotateRight(299037586, seed & 0x1f);
            }

            // val is a sign-extended byte, so reversing a negative byte moves its run of sign bits
            // to the low end of the int; -2 becomes 0x7FFFFFFF.
            int spread = (Integer.bitCount(299037586) ^ salt) + (Integer.reverse(val) ^ salt);

            out[i] = (byte) (Integer.rotateLeft(299037586, 21) - salt ^ spread);
        }

        return out;
    }

    /**
     * Mixes a, b and seed in a few straight-line steps plus two rounds; a also enters alone
     * through the product that seeds rot, so swapping the arguments can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int mix = b ^ a ^ seed;
        int salt = 0x11d2f480 ^ Integer.reverseBytes(mix);
        int rot = (a + mix) * 543 - (mix - salt);
        int acc = (salt | rot) ^ salt & 0x38e;

        int idx = 2;
        // idx is 2 then 1, so rot is rotated left by 3 in total before the final rotation by 3.
        do {
            acc += salt ^ acc;
            rot = Integer.rotateLeft(rot, idx & 0x1f);
        } while (--idx > 0);

        return Integer.rotateLeft(rot, 3) ^ (acc ^ rot - acc) ^ salt;
    }

    /**
     * Reads at most the first 32 numbers from last to first and puts val ^ salt into one of 7
     * buckets; LinkedHashMap keeps buckets in the order they were first hit, and only hit buckets
     * appear.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] numbers) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 299037773;
        int salt = bits ^ 0x11d2f44d;

        int size = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            int val = numbers[size - 1 - i];

            int folded = Integer.bitCount(salt) ^ salt;
            int spread = acc - (folded + (salt + seed) * 177);
            Integer.highestOneBit(seed);
            Integer.reverseBytes(spread);
            Integer.highestOneBit(seed);

            for (int j = 0; j < 4; j++) {
                salt -= spread - spread;
            }

            state -= spread ^ spread ^ (Integer.highestOneBit(val) ^ salt);
            acc = spread - (state - state);

            int rot = Integer.rotateLeft(acc, 6);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((rot - salt ^ state) & 0x7fffffff) % 7;

            List<Integer> list = buckets.get(bucket);

            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(val ^ salt);
        }

        return buckets;
    }

    /**
     * Combines a, b and seed through two data-dependent branches; a is used alone in the second
     * test and in several terms, so swapping a and b can change the result.
     */
    public int mixPairB(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 299037907;
        int salt = reversed ^ 0x11d2f4d3;

        int xv = mix ^ (salt - 299037907 ^ (salt ^ a));

        // The comparison is signed, so whenever xv XOR the constant is negative the else arm runs.
        if ((xv ^ 0x11d2f4d3) >= 299037904) {
            acc = 0x11d2f4d3 ^ Integer.rotateLeft(299037907, xv & 0x1f)
                    - Integer.rotateRight(xv, a & 0x1f);
        } else {
            xv ^= (0x11d2f4d0 ^ xv) - (xv + 299037904);
        }

        int spread = acc - (Integer.reverse(xv) ^ acc ^ (299037904 + a) * 945);

        int inner;
        if (((spread | spread) ^ spread & 0x25e) == a) {
            inner = seed ^ spread ^ 0x11d2f4d0;
            xv += Integer.bitCount(a) ^ inner;
        } else {
            inner = spread * xv ^ 0x11d2f4d0;
        }

        int added = inner + (seed * spread + (xv - a));

        return Integer.lowestOneBit(a) ^ xv ^ added ^ (xv ^ Integer.rotateLeft(spread, 30));
    }

    /**
     * Has the same contract as countStrings with a different register chain: keys are the trimmed
     * item plus a hex tag in 0 to 1f, counted in first-seen order over at most 32 items.
     */
    public Map<String, Integer> countStringsAlt(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 299037656;
        int salt = reversed ^ 0x11d2f3d8;

        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();

            int base = state + (salt + state) * 17;
            int spread = salt ^ (Integer.highestOneBit(base) ^ acc) - (base ^ acc);
            // The item's hash sets the shift distance through its low five bits; for example a
            // hash ending in binary 00101 shifts base left by 5.
            acc -= base << (hash & 0x1f);
            salt = spread - (acc - base ^ acc - seed);
            state = base - (base ^ base);

            // Three passes; the signed test acc - seed >= salt picks between adding salt * hash
            // and a shift-and-rotate step on state.
            for (int j = 0; j < 3; j++) {
                if (acc - seed >= salt) {
                    state += salt * hash;
                } else {
                    int rot = state & 0x1f;
                    state += (state << rot) - Integer.rotateLeft(salt, rot);
                }
            }

            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) - salt ^ state) & 0x1f);

            Integer hit = freq.get(key);

            freq.put(key, hit == null ? 1 : hit + 1);
        }

        return freq;
    }

    /**
     * Mixes each of at most 32 inputs through state, acc and salt, then insertion-sorts the mixed
     * values with the same asc rule as sortInts.
     */
    public int[] sortIntsOrdered2(int[] input, boolean asc) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 299037776;
        int salt = reversed ^ 0x11d2f450;

        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int x = input[i];

            int spread = state + ((salt + x) * 695 + (x ^ acc));

            // Three passes with j = 0, 1, 2; the rotate arm runs only when spread - salt equals
            // the pass number.
            for (int j = 0; j < 3; j++) {
                if (spread - salt != j) {
                    spread = (seed ^ acc) + spread * salt;
                } else {
                    spread += Integer.rotateRight(spread, j & 0x1f) + (acc + j) * 119;
                }
            }

            acc ^= acc >>> (acc & 0x1f) ^ salt * salt;
            state = spread - Integer.rotateRight(salt, salt & 0x1f);
            salt = (salt ^ (acc + state) * 473 + ((salt | acc) ^ salt & 0x1cd)) - (Integer.lowestOneBit(acc) ^ state);

            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ salt;
        }

        // The same strict insertion sort as the other sorting methods, so with asc true the mixed
        // values end in non-increasing order.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = asc ? out[j] < key : out[j] > key;

                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

}
