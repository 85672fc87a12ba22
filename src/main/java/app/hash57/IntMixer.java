/*
 * Turns ints, longs, doubles, strings, string maps, int matrices or a count into scrambled output,
 * using only local int registers derived from the public seed field. Each method builds its own
 * locals afresh and walks its input in a fixed order, front to back or back to front. It folds
 * every element into the registers with wrapping 32-bit arithmetic, shifts and rotations. The
 * final registers are then packed into a long, mapped to printable characters, used as bucket keys
 * or hex key suffixes, or used to scale doubles. No method assigns seed, so calls do not change
 * one another's results; mixIntSeven also depends on HashMixer12.
 */
package app.hash57;

import app.hash79.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines. Inputs are capped at fixed lengths
 * (32 elements, 16x16 matrices or 64 characters).
 */
public final class IntMixer {

    /**
     * Methods start their registers from seed, so reassigning this public field changes the output
     * of later calls; no method here writes it.
     */
    public int seed = 762386;
    public final long salt;

    public IntMixer() {
        salt = 166717832L;
    }

    /**
     * Splits up to the first 32 values into buckets 0..12 chosen from the running registers. Each
     * value is stored XORed with the current mix, not raw. LinkedHashMap keeps buckets in the
     * order each was first hit, and a null or empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int state = seed;
        int acc = 166718320;
        int mix = Integer.bitCount(state) ^ 0x9EFEB70;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Java binds & before ^, so the selector is ((acc | mix) ^ (acc & 0x31F)) & 3; case 1
            // leaves the registers as they are for this element.
            switch (((acc | mix) ^ acc & 0x31F) & 3) {
                case 0:
                    state -= (acc + acc) * 723 ^ state - state;
                    break;
                case 1:
                    break;
                case 2:
                    state -= mix ^ value;
                    break;
                default:
                    mix -= acc >> (seed & 31) ^ (acc + mix) * 57;
                    break;
            }
            // These three updates run in order: acc reads the mix and state from the switch, mix
            // reads the new acc, and state reads the new acc again, so reordering them changes
            // every bucket.
            acc = (mix | state) ^ mix & 0xCD;
            mix = (state << ((mix + acc) * 35 & 31)) + (acc + value) * 249;
            state += (seed + acc) * 407;
            // Masking with 0x7fffffff clears the sign bit before %, so the bucket stays in 0..12
            // even when the sum overflows negative; for example a sum of -1 masks to 2147483647,
            // and 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 13;
            // computeIfAbsent creates the list on the first hit, and values that land in the same
            // bucket keep their input order.
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows by 16 columns, row-major, into a long. Null rows are skipped and extra
     * rows or columns are ignored. A null or empty matrix never enters the loop, so the result
     * comes from the initial registers alone.
     */
    public long mixMatrixForward(int[][] matrix) {
        int state = seed;
        int acc = 166718695;
        int mix = Integer.bitCount(state) ^ 0x9EFECE7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            if (values == null) {
                continue;
            }
            // Each row is bounded on its own, so ragged rows work: a 3-element row reads 3 cells
            // and a 20-element row reads 16.
            int cols = Math.min(values.length, 16);
            for (int col = 0; col < cols; col++) {
                int matrixValue = matrix[row][col];
                // The four amounts are computed from acc and mix before the loop, so the loop sees
                // a fixed snapshot even though it updates acc; each is masked to 0..31 when
                // applied.
                int[] shifts = {(acc + acc) * 681, (mix + mix) * 967, (acc + mix) * 289, mix >>> (seed & 31)};
                for (int shift : shifts) {
                    acc += acc >>> (shift & 31);
                }
                // Addition binds tighter than ^, so this is state ^ ((acc ^ seed) + matrixValue).
                int folded = state ^ (acc ^ seed) + matrixValue;
                // With precedence this is folded ^ (mix - folded + (folded - acc)); the two folded
                // terms cancel, giving folded ^ (mix - acc).
                state = folded ^ mix - folded + (folded - acc);
                acc += state - acc - (state >>> (acc & 31));
                mix ^= (mix >> (mix & 31)) - Integer.rotateRight(state, seed & 31);
                // The shifted value is compared as a signed int, so the first branch runs when the
                // shift leaves the sign bit set or the result zero.
                if (state << (state & 31) <= 0) {
                    acc ^= state + mix;
                } else {
                    // (state | state) ^ (state & 0x38A) equals state with the bits of 0x38A
                    // cleared.
                    mix = (state | state) ^ state & 0x38A;
                }
            }
        }
        // The high word is (rotateLeft(acc, 23) + mix) ^ state and the low word is acc. Masking
        // acc with 0xFFFFFFFFL stops sign extension from flipping the high word: acc = -1
        // contributes only 0x00000000FFFFFFFFL.
        return ((long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Has the same bounds and null-row handling as mixMatrixForward, but reads each row's first 16
     * columns right to left. For a row of length 20, cols is 16, so index 0 reads column 15 and
     * index 15 reads column 0; columns 16..19 are never read.
     */
    public long mixMatrixReverse(int[][] matrix) {
        int state = seed;
        int acc = 166718536;
        int mix = Integer.reverse(state) ^ 0x9EFEC48;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, 16);
            for (int index = 0; index < cols; index++) {
                int matrixValue = matrix[row][cols - 1 - index];
                int temp = (state ^ acc + state + ((acc | acc) ^ acc & 0x5F)) - ((acc | mix) ^ acc & 0x21D);
                int rotated;
                // highestOneBit(temp) is 0 or a single power of two, so the test holds only when
                // mix equals that value ^ 1; temp = 12 gives 8 and needs mix = 9.
                if ((Integer.highestOneBit(temp) ^ mix) == 1) {
                    rotated = acc ^ Integer.rotateLeft(acc, matrixValue & 31);
                } else {
                    rotated = acc - (temp - seed + (acc - seed));
                }
                // The rotation amount comes from the value just chosen above, so the branch taken
                // there also steers which case runs here.
                switch (Integer.rotateRight(mix, rotated & 31) & 3) {
                    case 0:
                        temp = temp + temp - (temp + mix) * 351;
                        break;
                    case 1:
                        temp -= (rotated << (matrixValue & 31)) + (mix ^ mix);
                        break;
                    case 2:
                        rotated += Integer.rotateLeft(mix, matrixValue & 31);
                        break;
                    default:
                        temp -= (rotated | rotated) ^ rotated & 0x399 ^ (mix + matrixValue) * 539;
                        break;
                }
                // This is temp * (matrixValue + 1) with wrapping: a cell of 0 leaves state = temp,
                // and a cell of -1 makes state zero.
                state = temp + matrixValue * temp;
                mix += rotated * state ^ (rotated ^ mix);
                // acc is rebuilt from rotated and from state folded with its own byte-reversed
                // form, so earlier acc reaches it only through rotated.
                acc = rotated ^ (Integer.reverseBytes(state) ^ state);
            }
        }
        // The long is packed as in mixMatrixForward, with a rotation of 3 instead of 23.
        return ((long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 64 characters, front to back, to one output character, so the result
     * length is min(length, 64) and a null text gives "".
     */
    public String mixStringChars(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x9EFEB72;
        // A null text is read as "" here and at each charAt, so null input simply skips the loop.
        int limit = Math.min((text == null ? "" : text).length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int position = 0; position < limit; position++) {
            char ch = (text == null ? "" : text).charAt(position);
            for (int step = 0; step < 2; step++) {
                // The condition depends only on seed. With the default seed, 166718322 - 762386 =
                // 165955936, which is not 18, so acc is reduced by (seed ^ 0x9EFEB72) twice per
                // character.
                acc = 166718322 - seed != 18 ? acc - (seed ^ 0x9EFEB72) : acc ^ (seed + 166718322);
            }
            int rotateRight = Integer.rotateRight(acc, 18);
            // shift is taken from state before state is updated, and both the XOR below and the
            // four subtractions use this same amount.
            int shift = state & 31;
            acc ^= rotateRight ^ Integer.rotateRight(state, shift);
            Integer.rotateRight(state, ch & 31);
            for (int step = 0; step < 4; step++) {
                acc -= Integer.rotateLeft(acc, shift);
            }
            // Precedence gives ((state & 0x181) ^ (ch | state)) + (acc >> (seed & 31)); >> is
            // arithmetic, so a negative acc adds a negative term.
            state = (state & 0x181 ^ (ch | state)) + (acc >> (seed & 31));
            // (x & 63) + 32 always lies in 32..95, the ASCII range from space to underscore. The
            // rotated constant is the same for every character, so only state and acc vary the
            // output.
            builder.append((char) (((Integer.rotateLeft(166718322, 20) ^ state ^ acc) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 64 characters to an int, reading them from the last of those back to
     * the first. start enters through state, which seeds mix; state itself is then rebuilt for
     * each character. Empty or null text returns a value from the initial registers, which still
     * depends on start.
     */
    public int foldStringSeeded(String text, int start) {
        int state = start ^ seed;
        int acc = 166718520;
        int mix = Integer.reverseBytes(state) ^ 0x9EFEC38;
        int limit = Math.min((text == null ? "" : text).length(), 64);
        for (int position = 0; position < limit; position++) {
            // For text "abc" this consumes c, b, a; for a 100-character text it reads indices 63
            // down to 0, and later characters are ignored.
            char ch = (text == null ? "" : text).charAt(limit - 1 - position);
            int sum = mix + seed;
            int rotateRight = Integer.rotateRight(sum, seed & 31);
            int folded = sum ^ acc;
            mix ^= rotateRight ^ folded;
            // Precedence gives ((sum | sum) ^ (sum & 0x201)) & 3; sum is fixed at the top of the
            // iteration, so the choice does not see the mix update just above.
            switch (((sum | sum) ^ sum & 0x201) & 3) {
                case 0:
                    acc += ch + mix - folded;
                    break;
                case 1:
                    break;
                case 2:
                    mix += sum - sum + (acc - ch);
                    break;
                case 3:
                    mix = acc * sum - (sum ^ sum);
                    break;
                default:
                    Integer.rotateLeft(mix, acc & 31);
                    break;
            }
            // state is overwritten from mix and acc each round, so its previous value reaches the
            // result only through those two registers.
            state = (Integer.reverse(mix) ^ mix) - Integer.rotateRight(acc, acc & 31);
        }
        return Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }

    /**
     * Mixes one int with fixed arithmetic and no input-dependent branches: value enters state,
     * left, right and the loop, and three rounds update mix and right together.
     */
    public int mixIntPair(int value) {
        int state = seed ^ value;
        int acc = Integer.bitCount(state) ^ 0x9EFE9BD;
        int left = 0x9EFE9BD ^ (acc ^ value) - state * seed;
        int right = acc ^ (acc + value) * 297 + seed * state;
        int mix = state ^ state - left;
        // mix is updated before right in each round, so each round's mix uses the right value from
        // the round before.
        for (int step = 0; step < 3; step++) {
            mix += right * value + (right - mix);
            // This is right = right * (2 - seed) - seed with wrapping; with seed 3 and right 10 it
            // gives -13.
            right += right - seed - seed * right;
        }
        // The inner expression equals -left - (right ^ left) before rotation, so left reaches the
        // result only through this term.
        return Integer.rotateLeft(left - (left + left + (right ^ left)), 17) ^ mix ^ right;
    }

    /**
     * Returns min(length, 32) doubles, each input scaled by a factor from 1 to 128 and divided by
     * |mix| + 1, where mix is taken after that element is folded in. A null array gives an empty
     * result and elements past 32 are dropped.
     */
    public double[] mixDoublesBits(double[] values) {
        int state = seed;
        int acc = 166718231;
        int mix = Integer.reverse(state) ^ 0x9EFEB17;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. Values that differ
            // only in sign, exponent or high mantissa bits therefore fold in the same bits: 1.0
            // and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotate = Integer.rotateLeft(mix, acc & 31);
            // Binary minus binds before ^, so this is acc ^ (acc - rotate).
            int folded = acc ^ acc - rotate;
            int sum = folded + rotate;
            state ^= (state ^ seed) + sum;
            // The selector is computed before any case runs, so cases 0 and 1 change rotate and
            // the default changes folded, and every later step uses whichever was changed.
            switch (((rotate | folded) ^ rotate & 0x78) & 3) {
                case 0:
                    rotate -= seed + rotate;
                    break;
                case 1:
                    rotate = state + seed + (seed + folded);
                    break;
                default:
                    folded ^= sum * 279 + (folded >>> (bits & 31));
                    break;
            }
            int doubled;
            int rounds = 4;
            // rotate does not change inside the loop, so all four rounds take the same branch.
            // doubled >= rotate holds for 0 <= rotate < 2^30 and, through overflow, for rotate <
            // -2^30; rotate = 5 gives 10 >= 5.
            do {
                doubled = rotate + rotate;
                if (doubled >= rotate) {
                    folded ^= (state + bits) * 353 ^ rotate - folded;
                } else {
                    folded += folded + state;
                }
            } while (--rounds > 0);
            // doubled is assigned in the do-while body, which runs at least once, so it is always
            // set here.
            acc = doubled - (folded + folded);
            mix = rotate + (bits ^ acc);
            // The multiplier lies in 1..128 and the divisor is at least 1. The division is done in
            // double, so a mix of Integer.MIN_VALUE gives 2147483649.0 instead of overflowing. NaN
            // and infinite inputs stay NaN or infinite, and zero stays zero with its sign.
            results[index] = values[index] * (((Integer.rotateLeft(acc, 29) - mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, front to back; a
     * null or empty text gives "".
     */
    public String mixStringAlt(String text) {
        int state = seed;
        int acc = 166717856;
        int mix = Integer.bitCount(state) ^ 0x9EFE9A0;
        int limit = Math.min((text == null ? "" : text).length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int position = 0; position < limit; position++) {
            char ch = (text == null ? "" : text).charAt(position);
            mix += (mix + seed) * 855;
            acc = acc - (ch + state ^ (Integer.reverseBytes(seed) ^ mix)) - (Integer.reverse(state) ^ mix);
            int rounds = 4;
            // The body runs four times with rounds 4, 3, 2, 1, so mix * rounds weights each pass
            // differently; each state update reads acc from the previous pass.
            do {
                state ^= (state ^ mix) + Integer.rotateLeft(mix, acc & 31);
                acc = (acc + mix) * 399 + mix * rounds;
            } while (--rounds > 0);
            // As in the other string mixers, (x & 63) + 32 keeps each output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans up to the first 32 values and returns the last position whose derived code
     * (rotateLeft(acc, 21) - mix) ^ state equals value; it returns -1 when nothing matches or the
     * array is null or empty. The test is against the derived code, and value also seeds state.
     */
    public int lastIndexMatching(int[] values, int value) {
        int state = seed ^ value;
        int acc = 166718556;
        int mix = Integer.bitCount(state) ^ 0x9EFEC5C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Starts at -1, and each later match overwrites it, so the last matching position wins.
        int index = -1;
        for (int position = 0; position < limit; position++) {
            int number = values[position];
            // Precedence gives mix ^ (state + mix).
            int folded = mix ^ state + mix;
            switch (((state | number) ^ state & 0x180) & 3) {
                case 0:
                    acc += ((seed | state) ^ state & 0xDE) - (state + acc) * 495;
                    break;
                case 1:
                    state = state * state ^ (Integer.highestOneBit(state) ^ acc);
                    break;
                case 2:
                    folded ^= (folded | folded) ^ folded & 0x1C4;
                    break;
                default:
                    acc ^= folded;
                    break;
            }
            // This is folded ^ (number + acc), so the element enters mix only after the switch has
            // used it.
            mix = folded ^ number + acc;
            for (int step = 0; step < 2; step++) {
                state += Integer.reverse(state) ^ acc;
            }
            int reversed = Integer.reverse(acc) ^ state;
            state = Integer.rotateLeft(state, mix & 31) ^ reversed;
            // Subtraction binds before ^, so the code is (rotateLeft(acc, 21) - mix) ^ state.
            if ((Integer.rotateLeft(acc, 21) - mix ^ state) == value) {
                index = position;
            }
        }
        return index;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, renaming each
     * key to prefix + key + a hex suffix from the registers. Values become String.valueOf(value),
     * so a null value turns into "null". A null map returns an empty map.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> entries, String prefix) {
        int state = seed;
        int acc = 166718044;
        int mix = Integer.bitCount(state) ^ 0x9EFEA5C;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        // A null prefix is used as "", so the new keys start with the original key.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix += (Integer.bitCount(acc) ^ acc) - (state + acc) * 595;
            for (int step = 0; step < 2; step++) {
                // The sum is compared as a wrapped signed int, so large positive operands can
                // overflow negative and take the first branch.
                if (mix + state < 19) {
                    state += state + acc + acc * acc;
                } else {
                    acc ^= Integer.rotateLeft(mix, seed & 31);
                }
            }
            // acc becomes 2 * scaled + hash, so the key's hash first enters the registers here and
            // carries into the next entry through mix and state.
            int scaled = (state + state) * 349;
            acc = scaled + (hash + scaled);
            // toHexString prints the unsigned value without leading zeros, 1 to 8 lowercase
            // digits: 255 becomes "ff" and -1 becomes "ffffffff". If two renamed keys coincide,
            // put keeps the first position and replaces the value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to one output int. Registers carry over between elements,
     * so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int acc = 166718567;
        int mix = Integer.reverse(state) ^ 0x9EFEC67;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int first = state - ((Integer.reverseBytes(acc) ^ state) + Integer.rotateLeft(mix, value & 31));
            // (acc & 0x2A9) ^ acc equals acc with the bits of 0x2A9 cleared: 0x2A9 becomes 0 and
            // 0xFFF becomes 0xD56.
            acc = acc & 0x2A9 ^ (acc | acc);
            int second = first - (first * mix - (seed + mix) * 721);
            int third = mix + ((second | 1) ^ second & 0x23C);
            state = second - Integer.rotateRight(third, acc & 31);
            mix = third - (Integer.rotateLeft(state, third & 31) ^ state * state);
            // Addition binds before ^, so each result is (rotateLeft(acc, 7) + mix) ^ state.
            results[index] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return results;
    }

    /**
     * Mixes one int in straight-line steps; value enters only through state = value ^ seed.
     */
    public int mixIntLoop(int value) {
        int state = value ^ seed;
        int acc = 0x9EFE996 ^ Integer.reverse(state);
        int masked = (acc | acc) ^ acc & 0x68;
        int base = state - ((acc | state) ^ state & 0x338 ^ acc * state);
        int scaled = masked + (masked + masked) * 103;
        // >>> fills with zeros, so shifted is nonnegative unless the shift amount is 0.
        int shifted = base >>> (scaled & 31);
        int product = scaled * shifted;
        int result = base + (product ^ product);
        // The loop runs once with step = 1, so the test is (Integer.reverse(seed) ^ shifted) >= 0,
        // that is, whether that XOR has its sign bit clear.
        for (int step = 1; step > 0; step--) {
            if ((Integer.reverse(seed) ^ shifted) >= step - 1) {
                shifted = Integer.reverseBytes(scaled) ^ result;
            } else {
                shifted ^= Integer.rotateLeft(result, result & 31) - ((seed | shifted) ^ shifted & 0xBB);
            }
        }
        // Subtraction binds before ^, so the result is result ^ (rotateLeft(scaled, 7) - shifted).
        return result ^ Integer.rotateLeft(scaled, 7) - shifted;
    }

    /**
     * Hashes up to the first 64 characters from last to first. state stays at start ^ seed
     * throughout, so start affects every character's temp as well as the final XOR; an empty text
     * returns a value from the initial acc and state.
     */
    public int hashStringWithSeed(String text, int start) {
        int state = start ^ seed;
        int acc = Integer.bitCount(state) ^ 0x9EFEBC6;
        int limit = Math.min((text == null ? "" : text).length(), 64);
        for (int position = 0; position < limit; position++) {
            char ch = (text == null ? "" : text).charAt(limit - 1 - position);
            // temp is rebuilt from state and acc for each character, so the order of characters
            // matters only through acc.
            int temp = ((0x9EFEBC6 | state) ^ 0x282) - (acc - seed);
            int mixed = Integer.lowestOneBit(temp) ^ 0x9EFEBC6 ^ temp;
            Integer.reverseBytes(seed);
            for (int step = 0; step < 3; step++) {
                // Three rounds multiply by 847 after adding state and ch, so each character is
                // added three times at different scales.
                mixed = (mixed + state + ch) * 847;
            }
            // Precedence gives acc += mixed ^ (mixed + 166718406).
            acc += mixed ^ mixed + 166718406;
        }
        // Precedence gives (rotateLeft(166718406, 14) - acc) ^ state; the rotated constant is the
        // same on every call.
        return Integer.rotateLeft(166718406, 14) - acc ^ state;
    }

    /**
     * Returns 12 counters. Each of up to 64 characters, read last to first, adds a weight of 1..4
     * to one counter, so the total is between limit and 4 * limit. A null or empty text returns
     * all zeros.
     */
    public int[] countCharBuckets(String text) {
        Integer.reverse(seed);
        int limit = Math.min((text == null ? "" : text).length(), 64);
        int[] buckets = new int[12];
        for (int position = 0; position < limit; position++) {
            // Precedence gives (ch | 0x9EFEC74) ^ 0x40, so the constant's set bits hide those bits
            // of the character.
            int code = ((text == null ? "" : text).charAt(limit - 1 - position) | 0x9EFEC74) ^ 0x40;
            Integer.rotateRight(166718580, code & 31);
            int rounds = 3;
            int offset;
            // The body runs three times, each time subtracting 166718580 >> (seed & 31) from code
            // and setting offset to seed + 166718580.
            do {
                code -= 166718580 >> (seed & 31);
                offset = seed + 166718580;
            } while (--rounds > 0);
            // Each round maps offset to 166718580 - 2 * seed - offset. Starting from seed +
            // 166718580, it alternates with -3 * seed and ends after four rounds where it started.
            for (int step = 0; step < 4; step++) {
                offset = 166718580 - seed - (offset + seed);
            }
            // Masking the sign bit before % 12 keeps the index in 0..11, inside the 12-slot array.
            int bucket = ((code ^ Integer.rotateLeft(166718580, 11) - offset) & 0x7fffffff) % 12;
            // offset does not depend on the character, so every character adds the same weight for
            // a given seed; the default gives (167480966 & 3) + 1 = 3.
            buckets[bucket] += (offset & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: results[i] is minus the sum of the mixed 64-bit words for elements
     * 0..i, wrapping on long overflow. A null array gives an empty result and only 32 elements are
     * used.
     */
    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        int acc = 166718436;
        int mix = Integer.bitCount(state) ^ 0x9EFEBE4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc reads state before state is updated in each of the four rounds, and precedence
            // gives (state - value) ^ (state ^ mix).
            for (int step = 0; step < 4; step++) {
                acc -= state - value ^ (state ^ mix);
                state -= (state ^ seed) - (seed + mix);
            }
            // lowestOneBit isolates the lowest set bit (12 gives 4, 0 gives 0), and state is reset
            // from it and acc.
            state = Integer.lowestOneBit(value) ^ acc;
            mix -= Integer.rotateLeft(mix, state & 31);
            acc -= acc - mix + (Integer.reverse(value) ^ mix);
            for (int step = 0; step < 2; step++) {
                acc += Integer.reverseBytes(acc) ^ mix ^ (state ^ mix);
            }
            // The word is packed like the other long results (high word from the rotation
            // expression, low word acc), then subtracted from total.
            total -= ((long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
            results[index] = total;
        }
        return results;
    }

    /**
     * Scales like mixDoublesBits, giving factors 1..128 divided by |mix| + 1. The registers
     * advance here from seed and position alone, so two arrays of the same length get the same
     * factor at each index.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int acc = 166718348;
        int mix = Integer.bitCount(state) ^ 0x9EFEB8C;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        for (int index = 0; index < count; index++) {
            Integer.reverseBytes((int) Double.doubleToLongBits(values[index]));
            // Three rounds each XOR mix with (state + mix) * 745, and state is fixed during them.
            for (int step = 0; step < 3; step++) {
                mix ^= (state + mix) * 745;
            }
            // Precedence gives (state - (acc << (mix & 31))) ^ (mix + acc).
            int folded = state - (acc << (mix & 31)) ^ mix + acc;
            int rounds = 3;
            // rounds takes the values 3, 2, 1, and each pass compares them with
            // (Integer.reverse(mix) ^ folded), whose mix may change in the else branch.
            do {
                if ((Integer.reverse(mix) ^ folded) != rounds) {
                    acc ^= mix + mix;
                } else {
                    mix ^= mix * mix + (mix >>> (rounds & 31));
                }
            } while (--rounds > 0);
            state = folded - (Integer.bitCount(acc) ^ acc);
            // The same factor rule as mixDoublesBits applies: the multiplier is 1..128 and the
            // divisor is at least 1.
            results[index] = values[index] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Has the same contract as prefixMapKeysHashed: source order, null map gives an empty map,
     * null prefix is "", values become String.valueOf(value), and each key gets a hex suffix from
     * this method's registers.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> entries, String prefix) {
        int state = seed;
        int acc = 166717874;
        int mix = Integer.bitCount(state) ^ 0x9EFE9B2;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Precedence gives acc ^ ((state - key.hashCode()) ^ Integer.rotateRight(state, seed &
            // 31)).
            int folded = acc ^ (state - key.hashCode() ^ Integer.rotateRight(state, seed & 31));
            int sum = folded + (folded - seed + (state ^ state));
            mix = (mix | state) ^ state & 0x324;
            state = (sum + state) * 173 - (state + seed);
            int shifted;
            // The square wraps, so the test holds for state 0 and 1 but not for 2 (4 > 2) or -1 (1
            // > -1); larger values can pass when the square overflows negative.
            if (state * state <= state) {
                mix ^= (sum | mix) ^ sum & 0x19;
                shifted = mix >>> (sum & 31);
            } else {
                shifted = mix << (state & 31);
            }
            acc = sum + shifted;
            // The suffix is toHexString of (rotateLeft(acc, 24) - mix) ^ state, 1 to 8 lowercase
            // digits.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, reading them last
     * to first, so "ab" is processed as b then a.
     */
    public String mixStringRound(String text) {
        int state = seed;
        int acc = 166718005;
        int mix = Integer.reverseBytes(state) ^ 0x9EFEA35;
        int limit = Math.min((text == null ? "" : text).length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int position = 0; position < limit; position++) {
            char ch = (text == null ? "" : text).charAt(limit - 1 - position);
            mix += Integer.rotateRight(acc, ch & 31) - (state & 0x350 ^ (state | mix));
            // The two acc terms cancel, so acc becomes Integer.reverse(ch), which moves the
            // character into the top bits: 'A' (0x41) becomes 0x82000000.
            acc ^= Integer.reverse(ch) ^ acc;
            for (int step = 0; step < 2; step++) {
                if (((acc | acc) ^ acc & 0x10) >= acc) {
                    Integer.rotateRight(mix, acc & 31);
                }
            }
            // state restarts each iteration from the mix updated above and the current character.
            state = mix ^ ch;
            Integer.rotateRight(mix, seed & 31);
            // Three rounds each subtract a rotation of state plus (mix + acc) * 751; mix and acc
            // are fixed during them.
            for (int step = 0; step < 3; step++) {
                state -= Integer.rotateRight(state, acc & 31) + (mix + acc) * 751;
            }
            // Each output character is ((rotateLeft(acc, 17) ^ state ^ mix) & 63) + 32, in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int in straight-line steps plus one four-way switch. value enters state, acc,
     * spread and right directly.
     */
    public int mixIntTwo(int value) {
        int state = seed ^ value;
        int acc = Integer.reverse(state) ^ 0x9EFEB35 ^ 166718261 + value - ((0x9EFEB35 | state) ^ 0x320);
        // The test compares state - acc as a wrapped signed int with the constant, choosing
        // between a rotated constant and acc << 21.
        int adjusted = acc + (state - acc >= 166718261 ? Integer.rotateLeft(166718261, value & 31) : acc << 21);
        int spread = 166718261 - (166718261 + adjusted + adjusted * value);
        // state & 31 sets the shift, so state 0 gives 0 and state 1 gives 1 - 2 = -1.
        int shifted = state - (state << (state & 31));
        int left = adjusted + (shifted >> (seed & 31) ^ adjusted + seed);
        int right = spread + (Integer.bitCount(value) ^ shifted ^ (seed + spread) * 707);
        // All four selector values occur, depending on the low two bits of left ^ seed; case 1
        // sets right to zero.
        switch ((left ^ seed) & 3) {
            case 0:
                left += shifted - seed ^ (shifted ^ left);
                break;
            case 1:
                right = left ^ left;
                break;
            case 2:
                shifted += seed * shifted;
                break;
            default:
                left -= (seed + shifted) * 567 ^ (left + right) * 129;
                break;
        }
        // Precedence gives (rotateLeft(right, 14) - left) ^ shifted.
        return Integer.rotateLeft(right, 14) - left ^ shifted;
    }

    /**
     * Maps each of the first 32 values to one output int, with registers carried across elements,
     * so each output depends on all earlier inputs.
     */
    public int[] mixIntArrayCopy(int[] values) {
        int state = seed;
        int acc = 166718679;
        int mix = Integer.reverseBytes(state) ^ 0x9EFECD7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // goal is fixed for the four rounds below, while state or mix change in each round, so
            // the branch taken can switch from round to round.
            int goal = acc & 0x1E9 ^ (acc | mix);
            for (int step = 0; step < 4; step++) {
                if (((state | mix) ^ state & 0x6F) > goal) {
                    state ^= (state + mix) * 243 + (mix - value);
                } else {
                    mix += goal + mix;
                }
            }
            int adjusted = goal - (mix + value) * 789;
            acc = adjusted + (mix + state - (state + adjusted) * 865);
            int product = state * value;
            // The product wraps before this signed comparison, so large inputs can flip the
            // branch.
            if (product >= acc) {
                mix -= product ^ state << (seed & 31);
                acc = Integer.rotateRight(acc, value & 31) + (acc ^ Integer.bitCount(mix));
            } else {
                // This sets state equal to acc.
                state += acc - state;
            }
            int folded = mix + (mix * state - Integer.rotateLeft(state, mix & 31));
            mix = folded ^ (folded - value ^ ((state | value) ^ state & 0xB));
            // Each result is (rotateLeft(acc, 28) - mix) ^ state.
            results[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        return results;
    }

    /**
     * Folds up to 32 longs, front to back, into one long. A null or empty array returns a value
     * built from the initial registers.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int acc = 166718495;
        int mix = Integer.reverseBytes(state) ^ 0x9EFEC1F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int shift = state & 31;
            // acc is reset from state for each element, so earlier acc values carry forward only
            // through state and mix.
            acc = Integer.rotateRight(state, shift);
            for (int step = 0; step < 3; step++) {
                // state is fixed during these rounds while acc or mix change, so the branch can
                // differ from round to round.
                if (state * state < mix) {
                    acc = (acc + seed) * 843;
                } else {
                    mix *= seed;
                }
            }
            int sum = state + Integer.rotateLeft(state, shift);
            int masked = sum & 0xC1 ^ (sum | sum);
            // (int) (value ^ (value >>> 32)) XORs the long's high and low halves:
            // 0x0000000100000001L contributes 0 and 5L contributes 5.
            state = masked - ((masked | masked) ^ masked & 0x20B ^ mix << (masked & 31)) + (int) (value ^ (value >>> 32));
        }
        // Packed as high word (rotateLeft(acc, 17) ^ state ^ mix) and low word acc.
        return ((long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. Here mix is
     * a local rebuilt from acc and state for every element, not carried between elements.
     */
    public double[] scaleDoublesBits(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        int acc = 166718148;
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int sum = acc + state;
            // Precedence gives sum + ((acc + sum) * 895 - (state + sum)).
            int mix = sum + ((acc + sum) * 895 - (state + sum));
            acc ^= mix << (mix & 31);
            Integer.reverseBytes(state);
            // bitCount(seed) is 0..32, so state becomes mix with only its low six bits possibly
            // flipped.
            state = Integer.bitCount(seed) ^ mix;
            // Precedence gives ((mix | seed) ^ (mix & 0x84)) & 3.
            switch (((mix | seed) ^ mix & 0x84) & 3) {
                case 0:
                    state += (state << (bits & 31)) + ((seed | mix) ^ mix & 0x289);
                    break;
                case 1:
                    acc += ((state | seed) ^ state & 0x3AE) + (Integer.lowestOneBit(seed) ^ acc);
                    break;
                case 2:
                    state = Integer.rotateLeft(state, state & 31);
                    break;
                case 3:
                    state ^= Integer.rotateRight(acc, bits & 31) - (bits + state);
                    break;
                default:
                    mix ^= mix ^ mix;
                    break;
            }
            // Multiplier 1..128 from (rotateLeft(acc, 27) ^ state ^ mix), divided by |mix| + 1, as
            // in the other scalers.
            results[index] = values[index] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Combines two ints in straight-line code. left and right enter only as left ^ right, so
     * combineInts(a, b) equals combineInts(b, a), and combineInts(5, 5) equals combineInts(0, 0).
     */
    public int combineInts(int left, int right) {
        int state = left ^ right ^ seed;
        // acc adds the byte-reversed state to a seed rotation of the constant minus 166718809 *
        // state, with multiplication wrapping.
        int acc = (Integer.reverseBytes(state) ^ 0x9EFED59) + (Integer.rotateRight(166718809, seed & 31) - 166718809 * state);
        int mix = 166718809 + (state >>> (seed & 31));
        int rotateRight = Integer.rotateRight(state, acc & 31);
        int diff = acc - (rotateRight ^ acc);
        // Subtraction binds before ^, so the last term is rotateLeft(...) - diff. The ternary uses
        // mix + acc when rotateRight shifted arithmetically by its own low bits is at least 1.
        return rotateRight ^ (diff + diff ^ rotateRight * diff) ^ Integer.rotateLeft(mix
                ^ (rotateRight >> (rotateRight & 31) >= 1 ? mix + acc : rotateRight - rotateRight + (mix ^ 1)), 14) - diff;
    }

    /**
     * Folds up to the first 32 longs, reading them last to first; for 40 elements it reads indices
     * 31 down to 0. Each long enters as the XOR of its two halves.
     */
    public long mixLongsReverse(long[] values) {
        int state = seed;
        int acc = 166718819;
        int mix = Integer.bitCount(state) ^ 0x9EFED63;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int square = state * state;
            // The new acc subtracts a rotation of the old acc's combination with state and square,
            // so the previous acc still feeds in.
            acc = Integer.rotateRight(mix, seed & 31) - Integer.rotateRight(acc + ((acc | state) ^ acc & 0x2EE ^ square), state & 31);
            mix += mix * state ^ square ^ (int) (value ^ (value >>> 32));
            // Two rounds: state reads the current mix, then mix is rebuilt from acc rotated by the
            // new state.
            for (int step = 0; step < 2; step++) {
                state ^= (mix + state) * 451;
                mix = Integer.rotateLeft(acc, state & 31) - ((seed | acc) ^ acc & 0x31A);
            }
        }
        // Packed as high word (rotateLeft(acc, 22) ^ state ^ mix) and low word acc.
        return ((long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Has the same contract as prefixMapKeysHashed, with its own register updates; the key hash
     * feeds the switch as well as the mix update below.
     */
    public Map<String, String> prefixMapKeysThird(Map<String, String> entries, String prefix) {
        int state = seed;
        int acc = 166718405;
        int mix = Integer.reverse(state) ^ 0x9EFEBC5;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence gives ((acc | mix) ^ (acc & 0x58)) & 3; the selector depends on the
            // registers from earlier entries, not on this key.
            switch (((acc | mix) ^ acc & 0x58) & 3) {
                case 0:
                    state -= mix + state + (mix >> (acc & 31));
                    break;
                case 1:
                    acc ^= (acc + hash) * 759 ^ (Integer.highestOneBit(hash) ^ state);
                    break;
                case 2:
                    state -= mix - hash ^ mix * state;
                    break;
                case 3:
                    acc = (mix + mix) * 513;
                    break;
                default:
                    acc ^= Integer.lowestOneBit(mix) ^ acc;
                    break;
            }
            // The two state terms cancel, so mix becomes acc ^ Integer.reverse(hash).
            mix = acc ^ state ^ (Integer.reverse(hash) ^ state);
            acc += (mix ^ seed) + (acc + seed) * 609;
            state ^= seed;
            // The suffix is toHexString of rotateLeft(acc, 4) ^ state ^ mix, and the value is
            // String.valueOf(entry.getValue()).
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Has the same contract as prefixMapKeysHashed but keeps only acc, mix and a per-entry folded
     * value.
     */
    public Map<String, String> prefixMapKeysFourth(Map<String, String> entries, String prefix) {
        int acc = 166718097;
        int mix = Integer.reverse(seed) ^ 0x9EFEA91;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int folded = Integer.lowestOneBit(seed) ^ acc;
            // Precedence gives (acc << (seed & 31)) & 3. A shift of 2 or more clears both low
            // bits, so for such seeds, including the default (762386 & 31 = 18), case 0 runs.
            switch (acc << (seed & 31) & 3) {
                case 0:
                    folded ^= seed ^ acc;
                    break;
                case 1:
                    folded *= acc;
                    break;
                case 2:
                    folded += mix - folded ^ folded * mix;
                    break;
                case 3:
                    mix -= folded;
                    break;
                default:
                    mix -= seed;
                    break;
            }
            // acc becomes acc - (highestOneBit(hash) ^ acc).
            acc -= Integer.highestOneBit(hash) ^ acc;
            int next;
            // The first branch runs only when (mix + mix) * 483, wrapped, equals the key hash
            // exactly.
            if ((mix + mix) * 483 == hash) {
                next = Integer.rotateLeft(acc, hash & 31) ^ (folded ^ hash);
                int rotateRight = Integer.rotateRight(folded, next & 31);
                folded = (folded ^ Integer.highestOneBit(folded)) + rotateRight;
            } else {
                next = mix + Integer.rotateLeft(mix, folded & 31);
            }
            // The next terms cancel, so mix becomes the lowest set bit of the hash: 12 gives 4 and
            // 0 gives 0.
            mix = next ^ (Integer.lowestOneBit(hash) ^ next);
            // The suffix is toHexString of (rotateLeft(acc, 26) - mix) ^ folded.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ folded), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 values to mixed ints and returns those mixed values sorted, not the inputs.
     * flag chooses descending order.
     */
    public int[] sortInts(int[] values, boolean flag) {
        int state = seed;
        int acc = 166718550;
        int mix = Integer.reverse(state) ^ 0x9EFEC56;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int first = state + ((mix >>> (state & 31)) + ((mix | value) ^ mix & 0x166));
            int second = first ^ ((seed + first) * 531 ^ (mix ^ first));
            int third = second + ((second + second) * 481 + (mix ^ second));
            for (int round = 3; round > 0; round--) {
                // round takes the values 3, 2, 1, so the signed shifted value is compared with 2,
                // 1 and 0.
                if (third << (third & 31) > round - 1) {
                    acc += (acc + third) * 13 - ((acc | acc) ^ acc & 0x274);
                } else {
                    third ^= mix - seed - Integer.rotateLeft(third, mix & 31);
                }
            }
            acc -= Integer.rotateLeft(third, acc & 31);
            state = third + ((seed + mix) * 799 ^ mix - seed);
            // Multiplication binds before &, so the selector is the low two bits of (acc + state)
            // * 871.
            switch (3 & (acc + state) * 871) {
                case 0:
                    mix += (Integer.bitCount(value) ^ mix) - (state + mix);
                    break;
                case 1:
                    acc -= Integer.rotateLeft(state, state & 31);
                    break;
                case 2:
                    acc ^= (mix | state) ^ mix & 0xE1 ^ acc + mix;
                    break;
                default:
                    acc ^= (Integer.reverse(value) ^ mix) - state * state;
                    break;
            }
            // Each unsorted result is (rotateLeft(acc, 19) + mix) ^ state.
            results[index] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        // selection sort: descending when flag is set, ascending otherwise
        for (int outer = 0; outer < count; outer++) {
            int best = outer;
            for (int inner = outer + 1; inner < count; inner++) {
                // The strict comparison keeps the earliest of equal candidates as best, so equal
                // values are not swapped past one another in this scan.
                boolean better = flag ? results[inner] > results[best] : results[inner] < results[best];
                if (better) {
                    best = inner;
                }
            }
            // The swap also runs when best == outer, which leaves the array as it was.
            int temp = results[outer];
            results[outer] = results[best];
            results[best] = temp;
        }
        return results;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list. n also seeds state,
     * so different n give different sequences from the start.
     */
    public List<Long> longSequence(int n) {
        int state = seed ^ n;
        int acc = 166718177;
        int mix = Integer.bitCount(state) ^ 0x9EFEAE1;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int value = mix ^ (acc >> (index & 31)) - (state << (seed & 31));
            int shift = value & 31;
            // >> binds before &, so the selector is (value >> shift) & 3, with shift taken from
            // value's own low five bits.
            int selector = value >> shift & 3;
            if (selector != 0) {
                // Selectors 2 and 3 take the first arm and selector 1 takes (value + acc) * 579.
                state += selector != 1 ? ((acc | index) ^ acc & 0xF3) + (state + index) * 523 : (value + acc) * 579;
            } else {
                acc = Integer.rotateLeft(state, state & 31);
            }
            // Both parts are computed before the loop, so the second XOR uses acc - mix from
            // before state changes.
            int[] parts = new int[2];
            mix = (Integer.lowestOneBit(value) ^ state) + (value >>> shift);
            parts[0] = state >> (state & 31);
            parts[1] = acc - mix;
            for (int step = 0; step < 2; step++) {
                state ^= parts[step] * mix;
            }
            acc = Integer.rotateRight(state, (acc + seed) * 361 & 31) + (state + mix);
            // Packed with high word (rotateLeft(acc, 16) - mix) ^ state and low word acc.
            results.add(Long.valueOf(((long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL)));
        }
        return results;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f, so one string can be split over several keys. A null element counts under "" plus a
     * suffix, and key order is first occurrence.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 166718262;
        int mix = Integer.reverseBytes(state) ^ 0x9EFEB36;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // A null element contributes hash 0.
            int value = values[index] == null ? 0 : values[index].hashCode();
            // state ^ state is zero, so this block runs whenever state is nonzero.
            if ((state ^ state) != state) {
                acc -= acc * mix ^ (Integer.lowestOneBit(value) ^ mix);
                Integer.rotateRight(acc, value & 31);
            }
            int sum = mix + acc;
            state = mix ^ acc ^ sum * 349;
            mix = sum * 61;
            acc = acc - (acc - state + (state + acc)) - (state + state + Integer.rotateLeft(state, value & 31));
            // The hash is taken before trimming, so " a" and "a" share the base "a" but may get
            // different suffixes.
            String key = (values[index] == null ? "" : values[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 31);
            // compute stores 1 for a new key and adds 1 to an existing count.
            result.compute(key, (unused, current) -> current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Derives two offsets from the mixed registers plus |left| and |right|, then returns their
     * greatest common divisor XORed with a register mix.
     */
    public long combineLongs(int left, int right) {
        int state = left ^ right ^ seed;
        int acc = Integer.bitCount(state) ^ 0x9EFEA80;
        int mix = 166718080 + (((0x9EFEA80 | acc) ^ 0x280) - (Integer.highestOneBit(seed) ^ 0x9EFEA80));
        int spread = acc - (mix * mix + (acc + left));
        int step = 3;
        do {
            // step takes the values 3, 2, 1, and the first branch runs only when spread rotated by
            // step equals step.
            if (Integer.rotateLeft(spread, step & 31) == step) {
                spread ^= state - state - Integer.rotateLeft(state, seed & 31);
            } else {
                state = state ^ Integer.highestOneBit(state) ^ state + state;
            }
        } while (--step > 0);
        int cleared = spread ^ spread;
        // cleared is zero, so folded reduces to Integer.rotateRight(spread, mix & 31), and kept on
        // the next line equals mix.
        int folded = cleared + ((cleared | cleared) ^ cleared & 0x27C ^ Integer.rotateRight(spread, mix & 31));
        int kept = mix - (mix - mix);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
        // 2147483648). Adding 1 plus a byte makes both offsets at least 1.
        long first = Math.abs((long) left) + (folded & 255) + 1L;
        long second = Math.abs((long) right) + (kept & 255) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            // The loop ends when the remainder reaches zero. For 12 and 18 the pairs go (18, 12),
            // (12, 6), (6, 0), returning 6 XORed with the register mix.
            if (first == 0L) {
                // The int XOR term widens with sign extension, so when it is negative the high 32
                // bits of the gcd are flipped too.
                return previous ^ (folded ^ Integer.rotateLeft(kept, 15) ^ spread);
            }
            second = previous % first;
        }
    }

    /**
     * A new HashMixer12 is created on each call, and its scramble result replaces value as the
     * input to the mixing steps.
     */
    public int mixIntSeven(int value) {
        HashMixer12 mixer = new HashMixer12();
        int map = mixer.scramble(value);
        int state = seed ^ map;
        int acc = Integer.reverseBytes(state) ^ 0x9EFEAB1;
        // Three rounds update acc from itself and state; state stays fixed during them.
        for (int step = 0; step < 3; step++) {
            int sum = acc + ((state + acc) * 867 - (acc ^ state));
            acc = sum + (0x9EFEAB1 ^ sum);
        }
        int mix = acc - map + ((0x9EFEAB1 | seed) ^ 0x231);
        int masked = acc - ((acc | seed) ^ acc & 0x162);
        int product = masked - masked * state;
        // step counts 4 down to 1, so remaining is 3, 2, 1, 0. Only mix changes in the loop, and
        // the signed overflow test chooses which pair is XORed into it.
        for (int step = 4; step > 0; step--) {
            int remaining = step - 1;
            int left;
            int right;
            if (mix * state < mix) {
                left = mix | state;
                right = mix & 0xDA;
            } else {
                left = state - remaining;
                right = product * product;
            }
            mix += left ^ right;
        }
        // Precedence gives (rotateLeft(mix, 24) - product) ^ state.
        return Integer.rotateLeft(mix, 24) - product ^ state;
    }

    /**
     * Returns min(max(n, 0), 64) longs. Each step uses element = limit - 1 - index, so n = 3 gives
     * elements 2, 1, 0, and any n above 64 counts down from 63.
     */
    public List<Long> longSequenceReverse(int n) {
        int state = seed ^ n;
        int acc = 166718221;
        int mix = Integer.reverse(state) ^ 0x9EFEB0D;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int element = limit - 1 - index;
            int first = mix + (Integer.rotateLeft(mix, acc & 31) ^ acc + state);
            int second = acc ^ (first - seed ^ (state ^ acc));
            int third = first ^ ((second | element) ^ second & 0x78);
            // The two second terms cancel, so fourth is the lowest set bit of third, or 0 when
            // third is 0.
            int fourth = second ^ (Integer.lowestOneBit(third) ^ second);
            mix = third - (Integer.reverse(fourth) ^ state);
            acc = fourth - (mix + mix + Integer.rotateLeft(fourth, element & 31));
            // Packed with high word rotateLeft(acc, 15) ^ state ^ mix and low word acc.
            results.add(Long.valueOf(((long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL)));
        }
        return results;
    }

    /**
     * Combines two ints. state uses left ^ right, but mix also reads left, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int left, int right) {
        int state = right ^ left ^ seed;
        int acc = Integer.bitCount(state) ^ 0x9EFECCD;
        int mix = acc + (((acc | left) ^ acc & 0xF0) - Integer.rotateLeft(166718669, acc & 31));
        int sub = state - mix + (mix >>> (state & 31));
        for (int step = 2; step > 0; step--) {
            // step takes the values 2 and 1, so (mix + 1) * 405 and then mix * 405 are compared
            // with sub.
            if ((mix + step - 1) * 405 != sub) {
                mix += mix * mix;
            } else {
                sub += (sub + state) * 877;
            }
        }
        int result = (sub ^ (state + seed) * 707) - (seed + state) * 461;
        // Four rounds, each either rebuilding mix from left or subtracting from result, depending
        // on whether mix ^ step equals state.
        for (int step = 0; step < 4; step++) {
            if ((mix ^ step) == state) {
                mix = mix & 0x31D ^ (mix | left);
            } else {
                result -= (Integer.reverse(state) ^ state) + (mix >>> (mix & 31));
            }
        }
        return Integer.rotateLeft(result, 14) + mix ^ state;
    }

    /**
     * Mixes one int in straight-line steps with one branch; value enters state, sub and the
     * rotation amount.
     */
    public int mixIntThree(int value) {
        int state = seed ^ value;
        int acc = Integer.reverse(state) ^ 0x9EFEA6B;
        int mix = state + acc - (state & 0x214 ^ (state | state));
        int sub = 166718059 + (166718059 + value + acc * mix) - (acc ^ acc);
        int result = mix - (acc - mix + (sub + acc) * 947);
        // The else branch runs only when (sub + 1) * 317, wrapped, equals result exactly.
        if ((sub + 1) * 317 != result) {
            acc -= Integer.rotateRight(sub, value & 31);
        } else {
            result = seed + result - (Integer.lowestOneBit(result) ^ sub);
        }
        // Precedence gives (rotateLeft(sub, 10) - acc) ^ result.
        return Integer.rotateLeft(sub, 10) - acc ^ result;
    }

    /**
     * Has the same counting contract as countStrings: trimmed string plus a hex suffix of 0 to 1f,
     * counts start at 1, and null elements count under "" plus a suffix.
     */
    public Map<String, Integer> countStringsTrimmed(String[] values) {
        int state = seed;
        int acc = 166718114;
        int mix = Integer.bitCount(state) ^ 0x9EFEAA2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // The hash is taken from the untrimmed string and a null element gives 0.
            int value = values[index] == null ? 0 : values[index].hashCode();
            int first = (seed + state) * 879 - Integer.rotateRight(acc, mix & 31);
            mix -= Integer.rotateLeft(state, seed & 31) ^ (mix + state) * 473;
            int masked = (first | state) ^ first & 0x294;
            Integer.rotateRight(mix, seed & 31);
            for (int step = 0; step < 3; step++) {
                state ^= (masked | masked) ^ masked & 0x361;
            }
            acc = masked + ((Integer.reverseBytes(value) ^ state) + (masked - state));
            state -= mix * mix;
            for (int step = 0; step < 2; step++) {
                int folded = mix ^ state;
                // folded is compared as a signed int, so negative values take the else branch.
                if (folded >= 30) {
                    acc -= ((acc | value) ^ acc & 0x32D) + (mix - mix);
                } else {
                    state = state - seed ^ folded;
                }
            }
            // The suffix comes from (rotateLeft(acc, 20) ^ state ^ mix) & 31.
            String key = (values[index] == null ? "" : values[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 31);
            result.compute(key, (unused, current) -> current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Has the same contract as lastIndexMatching: the last position whose code (rotateLeft(acc, 6)
     * ^ state ^ mix) equals value, or -1.
     */
    public int lastIndexMatching2(int[] values, int value) {
        int state = seed ^ value;
        int acc = 166718662;
        int mix = Integer.reverseBytes(state) ^ 0x9EFECC6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int position = 0; position < limit; position++) {
            int number = values[position];
            mix -= (acc >> (state & 31)) - ((acc | number) ^ acc & 0x1E0);
            for (int step = 0; step < 4; step++) {
                // >> is arithmetic, so a negative state shifted stays negative and is at most acc
                // more often.
                if (state >> (mix & 31) <= acc) {
                    mix = mix & 0x31C ^ (mix | state) ^ Integer.rotateLeft(mix, number & 31);
                } else {
                    acc += (mix ^ state) + (mix + mix) * 181;
                }
            }
            acc += number ^ mix;
            state -= Integer.rotateRight(acc, mix & 31);
            // A later match overwrites index, so the last matching position is returned.
            if ((Integer.rotateLeft(acc, 6) ^ state ^ mix) == value) {
                index = position;
            }
        }
        return index;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row's first 16 columns right to left
     * and skipping null rows.
     */
    public long mixMatrixLong(int[][] matrix) {
        int state = seed;
        int acc = 166718230;
        int mix = Integer.reverse(state) ^ 0x9EFEB16;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                // product is taken before this cell's updates and used twice below, so those uses
                // see acc and state from the previous cell.
                int product = acc * state;
                int folded = mix ^ state - seed;
                switch (((folded | value) ^ folded & 0x40) & 3) {
                    case 0:
                        folded = Integer.rotateLeft(folded, product & 31) ^ Integer.rotateLeft(state, value & 31);
                        break;
                    case 1:
                        state = (state ^ Integer.reverse(folded)) + (state - folded);
                        break;
                    case 2:
                        folded ^= folded;
                        break;
                    default:
                        state = state - seed - (seed ^ folded);
                        break;
                }
                // The loop runs once with step = 1.
                for (int step = 1; step > 0; step--) {
                    // Precedence gives state ^ state ^ (folded - state), so this adds folded -
                    // state and sets state to folded.
                    state += state ^ state ^ folded - state;
                    folded ^= product + product;
                }
                acc = product ^ (product + value) * 233 ^ (state + state) * 453;
                mix = folded ^ (Integer.bitCount(folded) ^ folded) - Integer.rotateLeft(state, value & 31);
            }
        }
        // Packed with high word (rotateLeft(acc, 2) - mix) ^ state and low word acc.
        return ((long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 values to mixed ints like sortInts, then sorts those mixed values by insertion
     * sort; flag chooses descending order.
     */
    public int[] insertionSortInts(int[] values, boolean flag) {
        int state = seed;
        int acc = 166718490;
        int mix = Integer.bitCount(state) ^ 0x9EFEC1A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = state + (mix ^ value);
            // >>> binds before &, so the selector is (mix >>> (value & 31)) & 3.
            switch (mix >>> (value & 31) & 3) {
                case 0:
                    mix += mix + acc;
                    break;
                case 1:
                    acc = seed * mix - ((mix | sum) ^ mix & 0xC7);
                    break;
                default:
                    acc = (seed | mix) ^ mix & 0x2A6;
                    break;
            }
            state = Integer.reverseBytes(sum) ^ acc ^ Integer.rotateLeft(acc, acc & 31);
            mix = (mix ^ (value + mix) * 619) + ((seed | state) ^ state & 0x35C);
            // Each unsorted result is (rotateLeft(acc, 17) + mix) ^ state.
            results[index] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        // insertion sort: descending when flag is set, ascending otherwise
        for (int outer = 1; outer < count; outer++) {
            int temp = results[outer];
            int inner = outer - 1;
            // Shifts earlier entries one slot right while they are out of order with temp. inner
            // stops at -1 when temp belongs first: ascending [5, 3] moves 5 to index 1 and writes
            // 3 at index 0.
            while (inner >= 0 && (flag ? results[inner] < temp : results[inner] > temp)) {
                results[inner + 1] = results[inner];
                inner--;
            }
            results[inner + 1] = temp;
        }
        return results;
    }

    /**
     * Emits one printable character per input character for up to 64 characters, reading them last
     * to first.
     */
    public String mixStringThird(String text) {
        int state = seed;
        int acc = 166718167;
        int mix = Integer.reverse(state) ^ 0x9EFEAD7;
        int limit = Math.min((text == null ? "" : text).length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int position = 0; position < limit; position++) {
            char ch = (text == null ? "" : text).charAt(limit - 1 - position);
            // next captures the character along with the registers before state is changed below.
            int next = mix + ch + ((state + acc) * 279 - (Integer.reverse(state) ^ acc));
            Integer.rotateLeft(acc, state & 31);
            for (int step = 0; step < 3; step++) {
                // Each round sets state to acc, so after the loop state equals acc.
                state ^= acc ^ state;
            }
            // Precedence gives next ^ (state >> (acc & 31)).
            mix = next ^ state >> (acc & 31);
            acc -= (seed + state) * 751 - (Integer.reverseBytes(state) ^ acc);
            // rotateLeft by 31 is the same as rotateRight by 1.
            builder.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(max(n, 0), 64) longs, with element counting down from limit - 1 to 0 as in
     * longSequenceReverse.
     */
    public List<Long> longSequenceShifted(int n) {
        int state = seed ^ n;
        int acc = 166718519;
        int mix = Integer.bitCount(state) ^ 0x9EFEC37;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int element = limit - 1 - index;
            int folded = acc - (Integer.highestOneBit(acc) ^ state);
            state = mix + folded - (state ^ folded);
            acc = Integer.rotateLeft((mix | folded) ^ mix & 0x172 ^ folded, mix & 31);
            for (int step = 0; step < 2; step++) {
                // Each round adds rotateLeft(mix, seed & 31) - mix to state, so the two rounds add
                // twice that amount.
                state = Integer.rotateLeft(mix, seed & 31) - (mix - state);
            }
            // The selector mixes the element's bit count into the low two bits of acc.
            switch ((Integer.bitCount(element) ^ acc) & 3) {
                case 0:
                    // A left shift discards high bits and fills low bits with zeros, so acc & 3 is
                    // 0 after any shift of 2 or more.
                    acc <<= state & 31;
                    break;
                case 1:
                    acc = Integer.rotateLeft(acc, element & 31);
                    break;
                case 2:
                    acc = mix ^ element ^ seed + state;
                    break;
                default:
                    state = (mix | element) ^ mix & 0xBF ^ state;
                    break;
            }
            // Packed with high word (rotateLeft(acc, 31) - mix) ^ state and low word acc.
            results.add(Long.valueOf(((long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL)));
        }
        return results;
    }

    /**
     * Maps up to 32 values to one int each, carrying only state between elements.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The constant's set bits are forced on, so value reaches combined only in the bits
            // the constant leaves clear.
            int combined = 0x9EFEAA9 | value;
            int shifted = state >>> (seed & 31) ^ (combined ^ 0x229);
            state += ((0x9EFEAA9 | state) ^ 0x228) + ((seed | state) ^ state & 0x18B);
            int result = shifted - Integer.rotateRight(166718121, shifted & 31);
            // Precedence gives (result ^ (result & 0x384)), that is, result with those bits
            // cleared, compared signed with the constant.
            if (((result | result) ^ result & 0x384) < 166718121) {
                result = 166718121 - state + (Integer.reverseBytes(result) ^ state) + (166718121 >> (value & 31) ^ (combined ^ 0x288));
            } else {
                state = state + 166718121 ^ Integer.rotateRight(state, seed & 31);
            }
            // Each output is (rotateLeft(166718121, 2) + result) ^ state.
            results[index] = Integer.rotateLeft(166718121, 2) + result ^ state;
        }
        return results;
    }

    /**
     * Buckets up to 32 values into keys 0..8. TreeMap returns the buckets in ascending key order,
     * and each value is stored XORed with the current mix.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int state = seed;
        int acc = 166718543;
        int mix = Integer.reverseBytes(state) ^ 0x9EFEC4F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int step = 0; step < 2; step++) {
                // Two rounds: acc reads state before state is rotated and XORed in the same round.
                acc += (state + mix) * 75 - Integer.rotateRight(state, acc & 31);
                state ^= Integer.rotateRight(state, mix & 31);
            }
            int sum = mix + value;
            int rotated = Integer.rotateRight(sum - (state - acc), acc & 31) ^ ((seed | mix) ^ mix & 0x2C8);
            state = rotated ^ (acc + rotated) * 409 - (mix << (mix & 31));
            int adjusted = acc - ((state + state) * 361 - sum);
            acc = adjusted - (mix ^ state ^ adjusted + value);
            // The sign mask keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 9;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Buckets up to the first 32 values, read last to first, into keys 0..3 in a TreeMap. Each
     * value is stored XORed with acc.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x9EFEB5D;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int shift = value & 31;
            // The shift amount comes from the value's low five bits, so values that differ by
            // multiples of 32 shift acc equally.
            acc = (acc >>> shift) - Integer.rotateLeft(166718301, shift);
            for (int k = 0; k < 3; k++) {
                int sum = acc + (acc >>> (seed & 31));
                acc = sum - (((state | k) ^ state & 0x3B4) - (sum + state) * 335);
            }
            // This update does not read the value, so state follows the same sequence for any
            // input of a given length.
            state -= (state + state) * 13 + (seed ^ state);
            int bucket = ((Integer.rotateLeft(166718301, 12) - acc ^ state) & 0x7fffffff) % 4;
            // Values in one bucket keep the order they were read, which is reverse input order.
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, where mix is updated
     * from each element's low 32 bits.
     */
    public double[] scaleDoublesThird(double[] values) {
        int state = seed;
        int acc = 166718140;
        int mix = Integer.reverse(state) ^ 0x9EFEABC;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            state -= (seed + mix) * 13;
            mix -= (mix >> (mix & 31)) - Integer.rotateRight(mix, bits & 31);
            // Multiplication binds before &, so the selector is the low two bits of state * acc.
            switch (state * acc & 3) {
                case 0:
                    acc -= (mix + state) * 701;
                    break;
                case 1:
                    acc = Integer.rotateLeft(acc, seed & 31) + (mix - bits);
                    break;
                case 2:
                    acc ^= mix << (acc & 31);
                    break;
                case 3:
                    acc -= bits ^ state;
                    break;
                default:
                    mix ^= state - mix;
                    break;
            }
            // Precedence gives acc ^= rotateLeft(mix, state & 31) ^ (seed + state).
            acc ^= Integer.rotateLeft(mix, state & 31) ^ seed + state;
            results[index] = values[index] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Maps up to 32 values to one int each, with state and mix carried between elements.
     */
    public int[] mixIntArrayThird(int[] values) {
        int state = seed;
        int acc = 166718526;
        int mix = Integer.bitCount(state) ^ 0x9EFEC3E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            switch ((state ^ state) & 3) {
                case 0:
                    mix = acc >>> (seed & 31);
                    break;
                case 1:
                    acc += acc - acc;
                    break;
                default:
                    acc = mix ^ mix;
                    break;
            }
            // The value enters acc as mix * value, with wrapping multiplication.
            acc -= mix * value;
            Integer.rotateRight(acc, mix & 31);
            // Each round sets mix to mix * (mix + 1): starting at 1 it goes 2, 6, 42, 1806.
            for (int k = 0; k < 4; k++) {
                mix += mix * mix;
            }
            // lowestOneBit(mix) ^ mix clears mix's lowest set bit (12 gives 8), and that is
            // subtracted from state ^ value.
            state = (state ^ value) - ((Integer.lowestOneBit(mix) ^ mix) - (mix - mix));
            // Each result is (rotateLeft(acc, 6) - mix) ^ state.
            results[index] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return results;
    }
}
