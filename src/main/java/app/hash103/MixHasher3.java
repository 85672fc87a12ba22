/*
 * Derives ints, packed longs, printable strings, string splits, sorted or bucketed arrays and
 * scaled doubles from their inputs, using chains of rotations, byte and bit reversals, wrapping
 * multiplications and XORs that start from the public seed field. Each method keeps its own local
 * state, and no method writes seed or any other field, so one call does not change the result of
 * another. Inputs are capped at 64 characters, 32 array elements or 16 by 16 grid cells, and null
 * inputs are treated as empty. The splitter methods append each character to a current piece and
 * close that piece when a masked state test is zero. The bucket methods group values in a TreeMap
 * keyed by a state value taken modulo a fixed count.
 */
package app.hash103;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash23.MixHasher11;

/*
 * Rotation and bias hashing toolkit.
 */
public final class MixHasher3 {

    /**
     * Every method reads this field as starting material, and no method assigns it. Because it is
     * public and mutable, assigning it changes every later result. It is read several times within
     * a call, so a write from another thread while a method is running can mix the old and new
     * values in one result.
     */
    public int seed = 495396;
    public final long salt = 632165672L;

    /**
     * Maps one int to another. The input is XORed with seed and byte-reversed, then one subtract
     * round runs, then three do-while passes each either fold bits into folded or rotate-subtract
     * shifted, chosen by a signed comparison.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x25ae187c;
        int acc = mix + (state >>> (mix & 31));
        // The body runs exactly once because rounds starts at 1. All arithmetic wraps modulo 2^32,
        // as Java int arithmetic always does.
        for (int rounds = 1; rounds > 0; rounds--) {
            acc -= (state + 632166524) * 947;
        }
        int shifted = state + (Integer.lowestOneBit(632166524) ^ 0x25ae187c);
        int folded = acc - (Integer.lowestOneBit(value) ^ shifted);
        int step = 3;
        // The do-while sees step values 3, 2 and 1. In the passes where the comparison fails,
        // shifted is rotated right by that many bits.
        do {
            if ((0x25ae187c ^ folded) <= 632166524) {
                // Because & binds tighter than ^, this is (seed | folded) ^ (folded & 0x2ca), and
                // that value is added to folded.
                folded += (seed | folded) ^ folded & 0x2ca;
            } else {
                shifted -= Integer.rotateRight(shifted, step & 31);
            }
        } while (--step > 0);
        // By precedence this is rotateLeft(...) ^ (shifted + (-200762776 - folded * folded)) ^
        // folded, so the addition is done before either XOR.
        return Integer.rotateLeft(632166524, 21) ^ shifted + (-200762776 - folded * folded) ^ folded;
    }

    /**
     * Produces one output character for each of the first 64 input characters, read back to front.
     * The output is exactly as long as the capped input, and null or empty text gives an empty
     * string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int mix = 632165898;
        int bias = Integer.bitCount(state) ^ 0x25ae160a;
        text = text == null ? "" : text;
        // For example, a 100-character text gives length 64. The index length - 1 - i then visits
        // positions 63 down to 0, so the first 64 characters are used in reverse order, not the
        // last 64.
        int length = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int scramble = mix ^ seed * state - (Integer.lowestOneBit(ch) ^ bias);
            // The top set bit of the character is XORed with bias, and two bits of the result pick
            // which of bias or state is updated for this character.
            switch ((Integer.highestOneBit(ch) ^ bias) & 3) {
                case 0:
                    bias -= state * state;
                    break;
                case 1:
                    state ^= Integer.rotateRight(state, bias & 31) - (scramble >>> (scramble & 31));
                    break;
                case 2:
                    break;
                case 3:
                    state -= bias ^ state;
                    break;
                default:
                    bias -= bias >> (scramble & 31);
            }
            // mix is rebuilt from state on every character, so its starting constant only affects
            // the scramble value of the first character.
            mix = state << (seed & 31);
            state += seed ^ bias;
            // (x & 0x3f) + 32 keeps every output code between 32 and 95, the ASCII range from
            // space to underscore. By precedence x is (rotateLeft(mix, 17) - bias) ^ state.
            output.append((char) (((Integer.rotateLeft(mix, 17) - bias ^ state) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Splits the reversed first 64 characters into pieces. Each character is appended to the
     * current piece, and the piece is closed when the low three bits of a state-derived value are
     * zero. Every piece is non-empty, and the pieces joined in order equal the reversed, capped
     * text.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = 632166156;
        int bias = Integer.reverseBytes(state) ^ 0x25ae170c;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int swapped = Integer.reverseBytes(state) ^ bias;
            int delta = bias - ch;
            int value = state + (swapped - delta);
            switch (Integer.rotateLeft(value, seed & 31) & 3) {
                case 0:
                    mix += (value + bias) * 845;
                    break;
                case 1:
                    value += Integer.rotateRight(mix, ch & 31) ^ Integer.rotateLeft(value, mix & 31);
                    break;
                default:
                    value ^= Integer.rotateLeft(mix, bias & 31) - (mix >> (mix & 31));
            }
            // The three terms are taken before the loop runs, so changes to bias inside the loop
            // do not feed back into terms[1].
            int[] terms = {delta, bias + bias, value - mix};
            for (int step = 0; step < 3; step++) {
                bias -= (terms[step] + mix) * 185;
            }
            state = value - value * mix;
            bias = (bias ^ (Integer.reverseBytes(state) ^ state) ^ state - mix) - state;
            output.append(ch);
            // The test runs after the append, so a closed piece always ends with the current
            // character. For example, if the masked value is zero after the fifth character, that
            // piece holds five characters and the next piece starts empty.
            if (((Integer.rotateLeft(mix, 25) - bias ^ state) & 7) == 0) {
                chunks.add(output.toString());
                output = new StringBuilder();
            }
        }
        // Adds a trailing piece that never met the split test. Empty or null text skips this and
        // gives a zero-length array.
        if (output.length() > 0) {
            chunks.add(output.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Uses the same append-then-test splitting over the reversed first 64 characters. The mask of
     * 4 means that only bit 2 of the state-derived value decides a split.
     */
    public String[] splitByParity(String text) {
        int mix = 632165702;
        int bias = Integer.reverseBytes(seed) ^ 0x25ae1546;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int shifted = mix >> (bias & 31);
            int value = shifted + ((seed ^ shifted) + mix * ch);
            int step = 2;
            do {
                // This is a signed comparison of a rotated copy of bias with bias, so the outcome
                // depends on the sign of the rotated value as well as its bit pattern. The two
                // passes use rotations of 2 and 1 bits.
                if (Integer.rotateLeft(bias, step & 31) <= bias) {
                    bias = (value ^ mix) + value * mix;
                } else {
                    mix ^= bias - bias;
                }
            } while (--step > 0);
            // Precedence gives (mix | ch) ^ (mix & 0xc1), which must equal exactly 28 for the key
            // branch to run.
            if (((mix | ch) ^ mix & 0xc1) == 28) {
                int key = seed ^ bias;
                mix = Integer.rotateRight(value, key & 31) - (bias - key);
            } else {
                value = bias * seed;
            }
            // In wrapping int arithmetic this is mix = 2 * mix - value.
            mix -= value - mix;
            output.append(ch);
            if (((Integer.rotateLeft(mix, 17) + bias ^ value) & 4) == 0) {
                groups.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            groups.add(output.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Maps one int to another. depth takes the low five bits of the input and fixes the rotate and
     * shift amounts used in all four mixing passes. For example, value 37 gives depth 5.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x25ae15c0;
        int depth = value & 31;
        // + binds tighter than ^, so offset = 0x25ae15c0 ^ ((632165824 >>> depth) +
        // (reverse(value) ^ state)).
        int offset = 0x25ae15c0 ^ (632165824 >>> depth) + (Integer.reverse(value) ^ state);
        for (int pass = 0; pass < 4; pass++) {
            // By precedence this subtracts rotateLeft(mix, depth) - ((state | mix) ^ (state &
            // 0x48)) from mix. state is read before the next line changes it in the same pass.
            mix -= Integer.rotateLeft(mix, depth) - ((state | mix) ^ state & 0x48);
            state ^= seed + offset;
        }
        int fold = mix ^ state + mix;
        int spread = state - ((fold ^ state) + (state + fold));
        int acc = offset + ((Integer.bitCount(value) ^ fold) + (fold - offset));
        // The body runs once with next = 0. reverseBytes(0) is 0, so the test is fold < fold,
        // which is false, and fold becomes 2 * fold + spread.
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            if ((Integer.reverseBytes(next) ^ fold) < fold) {
                acc ^= fold * spread;
            } else {
                fold += fold + spread;
            }
        }
        // Precedence gives (rotateLeft(acc, 16) + fold) ^ spread.
        return Integer.rotateLeft(acc, 16) + fold ^ spread;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged matrix into a long. A null matrix
     * or a null row contributes nothing, and within each row the cells are read from right to
     * left.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mix = 632165873;
        int bias = Integer.bitCount(state) ^ 0x25ae15f1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A row of length 3 is read at indices 2, 1 and 0. A row longer than 16 uses its
                // first 16 entries, starting from index 15.
                int cell = matrix[r][cols - 1 - c];
                int step = 4;
                // Four passes rotate mix right by 4, 3, 2 and 1 bits, and each pass first
                // subtracts a multiple of the current mix from bias.
                do {
                    bias -= (mix + mix) * 187;
                    mix = Integer.rotateRight(mix, step & 31);
                } while (--step > 0);
                mix = bias & 0x215 ^ (bias | bias);
                int delta = state - (state + mix);
                bias = (mix + cell) * 875 ^ ((delta | delta) ^ delta & 0xca ^ delta + delta);
                // The low two bits of bias * cell pick the update, so a zero cell always takes
                // case 0.
                switch (bias * cell & 3) {
                    case 0:
                        bias ^= Integer.highestOneBit(mix) ^ mix;
                        break;
                    case 1:
                        mix ^= delta ^ mix;
                        break;
                    case 2:
                        mix = delta + bias;
                        break;
                    case 3:
                        delta = mix - seed - (delta >> (cell & 31));
                        break;
                    default:
                        bias = mix * mix;
                }
                state = delta + (((bias | mix) ^ bias & 0x309) + (mix ^ mix));
            }
        }
        // Packs the result into a long: the high 32 bits are rotateLeft(mix, 22) ^ state ^ bias,
        // and the low 32 bits are mix zero-extended by the 0xffffffffL mask. Shift binds tighter
        // than &, and & tighter than ^. An empty or null matrix still returns a fixed value that
        // depends only on seed.
        return (long) (Integer.rotateLeft(mix, 22) ^ state ^ bias) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines a, b and seed into one int. a and b enter the starting state only as a ^ b, and a
     * is used again only through its lowest set bit. Swapping a and b therefore changes the result
     * only through that lowest-bit term.
     */
    public int combinePair(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 632165759;
        int value = reverse ^ 0x25ae157f;
        int step = 2;
        // The body runs twice. value does not change inside the loop, so the unsigned shift by
        // value & 31 is the same in both passes.
        do {
            state -= mix ^ mix ^ (Integer.lowestOneBit(a) ^ state);
            mix ^= mix - seed ^ value >>> (value & 31);
        } while (--step > 0);
        int folded = (mix | mix) ^ mix & 0x222 ^ value;
        int scaled = (folded + seed) * 899;
        // The result has the form (A - B) ^ (rotateLeft(scaled, 31) - folded); the trailing
        // subtraction binds tighter than the final XOR.
        return (mix * seed ^ state * value ^ state) - (((folded | scaled) ^ folded & 0x396) - Integer.rotateLeft(folded, seed & 31))
                ^ Integer.rotateLeft(scaled, 31) - folded;
    }

    /**
     * Returns a new array of at most 32 entries. Each entry is the input times a factor from 1 to
     * 128, divided by |bias| + 1. The sign of each input is kept, and NaN or infinite inputs stay
     * NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = 632166264;
        int bias = Integer.bitCount(state) ^ 0x25ae1778;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign and
            // exponent bits of the double never reach bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shifted = bias + (Integer.reverse(seed) ^ state);
            bias = shifted - ((state ^ state) + Integer.rotateLeft(state, shifted & 31));
            mix ^= (state | bias) ^ state & 0x2a7;
            state -= (mix >> (bits & 31)) - ((state | mix) ^ state & 0x3b8);
            for (int pass = 4; pass > 0; pass--) {
                int sum = bias + state;
                // sum * 273 can overflow and wrap, so this comparison with bias is made on the
                // wrapped value.
                if (sum * 273 > bias) {
                    state = (mix >> (state & 31)) + (seed + bias) * 835;
                } else {
                    mix = sum * 35;
                }
            }
            // Taking the absolute value as a double avoids the overflow of
            // Math.abs(Integer.MIN_VALUE). For example, bias = -2147483648 gives a divisor of
            // 2147483649.0, and bias = 0 gives 1.0.
            output[i] = values[i] * (((Integer.rotateLeft(mix, 2) ^ state ^ bias) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return output;
    }

    /**
     * Maps one int to another in straight-line steps. shift is the input's low five bits, and the
     * low two bits of gate choose whether right or spread gets a final adjustment before the three
     * parts are XORed.
     */
    public int finishInt(int value) {
        int mix = seed ^ value;
        int base = 0x25ae18fe ^ Integer.reverse(mix);
        int left = seed + mix + (base + base) * 25;
        int right = mix + (((base | left) ^ base & 0xb2) - (mix - base));
        int core = base ^ Integer.rotateLeft(base, base & 31) - seed * base;
        int shift = value & 31;
        int span = left * core - (left >>> shift);
        // rotateRight uses right's own low five bits as the distance, so the rotation amount
        // depends on the value being rotated.
        int spread = core - (Integer.rotateRight(right, right & 31) + Integer.rotateRight(core, shift));
        int gate = Integer.reverseBytes(spread) ^ span;
        switch (gate & 3) {
            case 0:
                right -= (Integer.reverseBytes(right) ^ right) - (Integer.reverseBytes(value) ^ right);
                break;
            case 1:
                spread ^= seed ^ spread;
                break;
            case 2:
                spread = spread * span + (right + span);
                break;
            default:
                // >>> binds tighter than ^, so this is ((span + span) * 993) ^ (spread >>> shift).
                spread = (span + span) * 993 ^ spread >>> shift;
        }
        // Precedence: rotateLeft(span, 27) ^ right ^ spread, three independent terms XORed.
        return Integer.rotateLeft(span, 27) ^ right ^ spread;
    }

    /**
     * Fills ten counters over up to 64 steps, one per text position. Each step adds 1 to 4 to one
     * counter, so the counters always sum to between length and 4 * length.
     */
    public int[] histogram(String text) {
        int state = seed;
        int mix = 632166650;
        int bias = Integer.reverseBytes(state) ^ 0x25ae18fa;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        // For example, a 5-character text makes five increments of 1 to 4 each, so the ten
        // counters sum to between 5 and 20. Empty or null text returns all zeros.
        int[] buckets = new int[10];
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int delta = state - seed * state;
            int step = 2;
            do {
                if (((delta | bias) ^ delta & 0x12f) == bias) {
                    delta -= seed + bias + ((bias | mix) ^ bias & 0x1db);
                } else {
                    bias = mix ^ step;
                }
            } while (--step > 0);
            mix = (mix + delta) * 293;
            state = delta + bias;
            bias ^= (state >>> (seed & 31)) - (state >> (seed & 31));
            // Clearing the sign bit before % 10 keeps the index in 0..9. A negative dividend would
            // give a negative remainder and an ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(mix, 19) - bias ^ state) & 0x7fffffff) % 10] += (bias & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces a list of packed longs whose length is seedValue clamped to 0..64. seedValue also
     * enters the starting state, so the same count under a different seed field gives different
     * values.
     */
    public List<Long> sequenceLongs(int seedValue) {
        int state = seed ^ seedValue;
        int value = 632166622;
        int mix = Integer.bitCount(state) ^ 0x25ae18de;
        List<Long> digests = new ArrayList<Long>();
        // For example, seedValue -3 gives an empty list, 10 gives ten entries and 500 gives 64.
        int count = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < count; i++) {
            mix += (value | state) ^ value & 0x3a0;
            value += Integer.rotateLeft(mix, mix & 31);
            int step = 3;
            // Three passes with step 3, 2 and 1. The signed test mix - step < state decides
            // whether state or mix absorbs this pass, and i enters only in the state branch.
            do {
                if (mix - step < state) {
                    state += state - value - (mix + i) * 609;
                } else {
                    mix += seed + value;
                }
            } while (--step > 0);
            state = state - (Integer.rotateRight(state, value & 31) + (state << (mix & 31))) ^ mix + value - (value ^ i);
            // The high half is (rotateLeft(value, 1) + mix) ^ state, and the low half is value
            // zero-extended.
            long digest = (long) (Integer.rotateLeft(value, 1) + mix ^ state) << 32 ^ value & 0xffffffffL;
            digests.add(digest);
        }
        return digests;
    }

    /**
     * Splits the first 64 characters in their given order, not reversed, into a list of non-empty
     * pieces. A piece is closed when the low three bits of a state-derived value are zero.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int mix = 632166662;
        int value = Integer.bitCount(state) ^ 0x25ae1906;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            state -= (value + ch) * 579 + (Integer.reverseBytes(seed) ^ value);
            value = value * ch + (mix >>> (value & 31));
            mix += seed * mix;
            // Three passes in which next runs 2, 1 and 0. next is only used when state is reset
            // from mix.
            for (int step = 3; step > 0; step--) {
                int next = step - 1;
                // This is a signed comparison of seed-rotated state against value. It chooses
                // between growing mix by multiplication and resetting state.
                if (Integer.rotateRight(state, seed & 31) <= value) {
                    mix += (mix + mix) * 985 + value * mix;
                } else {
                    state = mix + next;
                }
            }
            output.append(ch);
            if (((Integer.rotateLeft(mix, 25) ^ state ^ value) & 7) == 0) {
                words.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            words.add(output.toString());
        }
        return words;
    }

    /**
     * Builds one printable character per position for the first 64 positions, each taken from a
     * state chain that key and seed update. The output length equals the capped text length, and
     * null gives an empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        Integer.reverse(state);
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);
            int key = state ^ 0x25ae15b2;
            int mixed = state + (632165810 + key) * 603;
            // The new state depends on the previous state only through key and mixed, so the chain
            // is fully fixed by seed.
            state = mixed - (key * seed ^ Integer.rotateRight(mixed, 18));
            // Each character is (x & 0x3f) + 32, so it falls in 32..95.
            output.append((char) (((Integer.rotateLeft(632165810, 16) + (seed ^ state ^ (state + seed) * 507) ^ state) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces. The mask of 6 means a piece
     * ends only when bits 1 and 2 of the test value are both zero.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int mix = 632165879;
        int value = Integer.reverseBytes(state) ^ 0x25ae15f7;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int blend = mix ^ seed + mix;
            value += (value >>> (value & 31)) + (value ^ state);
            // Two passes that feed value into blend. value is updated before blend reads it, so
            // the second pass sees the first pass's result.
            for (int step = 2; step > 0; step--) {
                value += (state | value) ^ state & 0xa4;
                blend = blend + blend ^ (seed + value) * 965;
            }
            int digest = blend ^ Integer.rotateLeft(value, blend & 31);
            // lowestOneBit(seed) is fixed for the whole call. When seed is odd it flips bit 0 of
            // the selector; when seed's lowest set bit is 4 or higher it does not affect the two
            // selector bits.
            switch ((Integer.lowestOneBit(seed) ^ value) & 3) {
                case 0:
                    state -= digest + ch;
                    break;
                case 1:
                    digest = Integer.lowestOneBit(digest) ^ state;
                    break;
                case 2:
                    // The unsigned shift by digest & 31 can clear up to 31 high bits of state, and
                    // a shift of 0 leaves state unchanged.
                    state >>>= digest & 31;
                    break;
                case 3:
                    value ^= (Integer.reverse(state) ^ state) - (value << (digest & 31));
                    break;
                default:
                    state -= ((digest | state) ^ digest & 0x42) - (digest + state);
            }
            int sum = value + digest;
            mix = digest - (sum ^ sum);
            output.append(ch);
            if (((Integer.rotateLeft(mix, 8) + value ^ state) & 6) == 0) {
                tokens.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            tokens.add(output.toString());
        }
        return tokens;
    }

    /**
     * Mixes a, b and seed into digest, acc and folded. It then XORs the gcd of two positive longs,
     * built from |a| and |b|, into the returned long.
     */
    public long pairHash(int a, int b) {
        int state = a ^ b ^ seed;
        int value = Integer.reverseBytes(state) ^ 0x25ae187c;
        int lifted = value + (state >> (seed & 31) ^ (value ^ a));
        int mixed = lifted + (632166524 << (a & 31) ^ Integer.rotateLeft(lifted, lifted & 31));
        int acc = 0x25ae187c ^ (Integer.highestOneBit(mixed) ^ mixed ^ (Integer.highestOneBit(a) ^ mixed));
        // Four rounds with next = 3, 2, 1 and 0. state loses mixed each round, and acc grows by a
        // product whose acc * next part vanishes in the last round.
        for (int round = 4; round > 0; round--) {
            int next = round - 1;
            state -= mixed;
            acc += (mixed + next) * 41 + acc * next;
        }
        int folded = mixed - (mixed + seed ^ ((state | state) ^ state & 0x309));
        int digest = state ^ (seed ^ folded) + Integer.rotateRight(acc, acc & 31);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive. The
        // added byte and the +1 make ga at least 1.
        long ga = Math.abs((long) a) + (digest & 0xff) + 1L;
        long gb = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm; both operands start positive, so it ends with ga holding their gcd.
        // For ga = 13 and gb = 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), giving 1.
        while (gb != 0L) {
            long tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return ga ^ (digest ^ Integer.rotateLeft(acc, 13) ^ folded);
    }

    /**
     * Splits the first 64 characters in their given order. The mask of 1 ends a piece whenever bit
     * 0 of the test value is zero.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int mix = 632165841;
        int value = Integer.reverse(state) ^ 0x25ae15d1;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int blend = value ^ (seed ^ value ^ mix + seed);
            for (int pass = 0; pass < 2; pass++) {
                // Each pass sets mix to mix * (1 + mix) in wrapping arithmetic.
                mix += mix * mix;
            }
            // Since mix | mix is mix, precedence makes the left side mix ^ (mix & 0x33), which is
            // mix with the 0x33 bits cleared, compared signed with blend.
            if (((mix | mix) ^ mix & 0x33) <= blend) {
                int scaled = (blend + blend) * 631 - (mix ^ blend);
                state = scaled + (seed + mix ^ scaled + ch);
            } else {
                mix = Integer.rotateRight(mix, state & 31) ^ state - state;
            }
            value = blend + (blend - ch);
            state = (value ^ ch) - Integer.rotateLeft(state, mix & 31);
            output.append(ch);
            if (((Integer.rotateLeft(mix, 26) ^ state ^ value) & 1) == 0) {
                segments.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            segments.add(output.toString());
        }
        return segments;
    }

    /**
     * Splits the first 64 characters in their given order, closing a piece when the low three bits
     * of the test value are zero. Each character enters state through its highest set bit and sets
     * a shift of value through its low five bits.
     */
    public List<String> splitRuns(String text) {
        int state = seed;
        int mix = 632165909;
        int value = Integer.reverseBytes(state) ^ 0x25ae1615;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            state += Integer.highestOneBit(ch) ^ value;
            int blend = mix + (Integer.rotateLeft(value, mix & 31) + (value ^ Integer.reverse(value)));
            // This shifts state right, unsigned, by the character's low five bits; for 'A' (65)
            // the shift is 1.
            value = state >>> (ch & 31);
            for (int step = 0; step < 3; step++) {
                // value - state wraps on overflow, so this signed comparison can go either way
                // even though it looks like a test of state's sign.
                if (value - state <= value) {
                    value += Integer.rotateLeft(state, value & 31) ^ value + blend;
                } else {
                    blend ^= state - blend;
                }
            }
            mix = blend + (value + blend);
            output.append(ch);
            if (((Integer.rotateLeft(mix, 8) + value ^ state) & 7) == 0) {
                runs.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            runs.add(output.toString());
        }
        return runs;
    }

    /**
     * Groups at most 32 inputs into a TreeMap keyed 0..13, so iteration visits keys in ascending
     * order. Each key's list holds the entries in input order, and only keys that receive an entry
     * appear.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = seed;
        int digest = 632166355;
        int mix = Integer.reverseBytes(state) ^ 0x25ae17d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rotated = digest - Integer.rotateLeft(digest, seed & 31);
            digest = rotated ^ ((state + mix) * 547 ^ (Integer.reverseBytes(rotated) ^ rotated));
            // Precedence gives mix ^ (rotateLeft(mix, value & 31) - (reverseBytes(seed) ^ mix)).
            // This is the point where the input value first steers the chain.
            int gate = mix ^ Integer.rotateLeft(mix, value & 31) - (Integer.reverseBytes(seed) ^ mix);
            int step = 2;
            do {
                if ((state + step) * 371 <= gate) {
                    state ^= seed + digest;
                } else {
                    state += (digest + digest) * 215;
                }
            } while (--step > 0);
            int[] offsets = new int[3];
            int base = gate - (Integer.reverse(seed) ^ gate);
            offsets[0] = (seed + base) * 205;
            offsets[1] = (base + digest) * 175;
            offsets[2] = (state + base) * 861;
            for (int index = 0; index < 3; index++) {
                digest += (offsets[index] + state) * 745;
            }
            mix = base + (base ^ state ^ digest << (digest & 31));
            // Masking the sign bit before % 14 keeps every key in 0..13.
            int bucket = ((Integer.rotateLeft(digest, 8) ^ state ^ mix) & 0x7fffffff) % 14;
            // The list is created on the first entry for a bucket and stored in the map, so later
            // entries for the same key append to it.
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            // The stored entry is the input XORed with the mix just computed for this element, not
            // the raw input.
            bucketValues.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Combines the result of a freshly created MixHasher11's mixValue with seed. A signed test on
     * key and helper decides whether factor is recomputed from lane or keeps its constant.
     */
    public int mixViaHelper(int value) {
        int helper = new MixHasher11().mixValue(value);
        int state = seed ^ helper;
        int reverse = Integer.reverse(state);
        int factor = 632165799;
        int key = reverse ^ 0x25ae15a7;
        int lane;
        // Precedence gives (key | helper) ^ (key & 0x315), compared signed with key.
        if (((key | helper) ^ key & 0x315) >= key) {
            lane = reverse - (seed + state) * 713;
            factor = 632165799 * lane + (Integer.reverseBytes(state) ^ state);
        } else {
            lane = (632165799 + state) * 659;
        }
        int spread = (lane >>> (state & 31)) + (factor + state) * 943;
        int delta = state - lane * helper;
        int gap = spread - delta;
        int twisted = Integer.rotateRight(spread, helper & 31) ^ gap;
        // The result is delta ^ (rotateLeft(spread, 14) - twisted).
        return delta ^ Integer.rotateLeft(spread, 14) - twisted;
    }

    /**
     * Groups at most 32 inputs into a TreeMap keyed 0..7, walking the array from its last used
     * element to its first. Each entry stored is the input XORed with value at that step.
     */
    public Map<Integer, List<Integer>> bucketIndexed(int[] values) {
        int state = seed;
        int mix = 632166336;
        int value = Integer.reverseBytes(state) ^ 0x25ae17c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int input = values[count - 1 - i];
            int blend = (mix ^ seed) - (state >>> (state & 31));
            int folded = blend ^ mix ^ mix;
            int offset = blend & 31;
            // value is only ever changed by this unsigned right shift, so it never gains bits.
            // Once it reaches zero, the entries stored are the inputs themselves.
            value >>>= offset;
            mix = folded - (value + seed + folded * blend);
            Integer.rotateLeft(value, seed & 31);
            Integer.rotateLeft(mix, offset);
            for (int step = 0; step < 4; step++) {
                mix -= (seed + mix) * 633;
            }
            state = (mix | blend) ^ mix & 0x37b ^ blend;
            // Clearing the sign bit before % 8 keeps keys in 0..7.
            int bucket = ((Integer.rotateLeft(mix, 31) + value ^ state) & 0x7fffffff) % 8;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(input ^ value);
        }
        return buckets;
    }

    /**
     * Fills an array of min(length, 32) ints from a seeded state chain, one entry per position. It
     * then orders the array ascending, or descending when the flag is set.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 632166394;
        int digest = Integer.reverseBytes(state) ^ 0x25ae17fa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int input = values[i];
            int value;
            // (digest + digest) * 401 is even, so its low two bits are 0 or 2. The two low bits
            // pick how value is derived.
            switch ((digest + digest) * 401 & 3) {
                case 0:
                    value = (state + mix) * 7 ^ mix;
                    break;
                case 1:
                    value = (state + state) * 521;
                    break;
                default:
                    value = state * digest;
            }
            digest -= Integer.lowestOneBit(value) ^ value;
            state = digest * digest;
            mix = value - (seed * state ^ state) - (state + state);
            int step = 2;
            do {
                if ((Integer.highestOneBit(digest) ^ mix) >= state) {
                    digest = (digest + mix) * 697;
                } else {
                    mix = (state | step) ^ state & 0x193;
                }
            } while (--step > 0);
            output[i] = Integer.rotateLeft(mix, 26) - digest ^ state;
        }
        // Selection sort: for each position it scans the rest of the array for the smallest value,
        // or the largest when descending, and swaps it in. With at most 32 entries this is at most
        // 496 comparisons.
        int left = 0;
        while (left < count) {
            int right = left + 1;
            int bestIndex = left;
            while (right < count) {
                // The comparison is strict, so among equal values the first one found stays the
                // best.
                boolean takeBetter = descending ? output[right] > output[bestIndex] : output[right] < output[bestIndex];
                if (takeBetter) {
                    bestIndex = right;
                }
                right++;
            }
            int temp = output[left];
            output[left] = output[bestIndex];
            output[bestIndex] = temp;
            left++;
        }
        return output;
    }

    /**
     * Returns at most 32 doubles, each the input times a factor from 1 to 128, divided by |bias| +
     * 1. Signs are kept, and NaN stays NaN.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int mix = 632166475;
        int bias = Integer.bitCount(state) ^ 0x25ae184b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // Precedence gives bias -= ((low 32 bits of the input's bit pattern) + mix) ^
            // rotateRight(mix, bias & 31).
            bias -= (int) Double.doubleToLongBits(values[i]) + mix ^ Integer.rotateRight(mix, bias & 31);
            for (int step = 0; step < 3; step++) {
                // Three passes; bias and state do not change inside the loop, so each pass adds
                // seed ^ bias ^ (bias - state) to mix.
                mix += seed ^ bias ^ bias - state;
            }
            mix = mix ^ bias ^ state >> (mix & 31);
            state += bias << (bias & 31) ^ seed * bias;
            output[i] = values[i] * (((Integer.rotateLeft(mix, 6) + bias ^ state) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return output;
    }

    /**
     * Returns running totals: output[i] is the wrapping long sum of the packed hashes of elements
     * 0 through i, so the last entry covers all used inputs.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int mix = 632166505;
        int bias = Integer.reverseBytes(state) ^ 0x25ae1869;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = mix - (state + bias) * 813;
            // The body runs once with next = 0, so bias becomes -(base * state) computed after
            // state has grown by 2 * bias.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                state += bias + bias;
                bias = state * next - base * state;
            }
            int square = bias + base * base;
            int twisted = base ^ Integer.rotateRight(square, value & 31);
            bias = square + Integer.rotateLeft(twisted, seed & 31);
            mix = twisted - (seed + state) * 839;
            // Each element's packed long is added to sum, and overflow wraps silently as with any
            // Java long.
            sum += (long) (Integer.rotateLeft(mix, 26) + bias ^ state) << 32 ^ mix & 0xffffffffL;
            output[i] = sum;
        }
        return output;
    }

    /**
     * Splits the first 64 characters in their given order into an array of non-empty pieces. A
     * piece ends when bits 0 and 2 of the test value are both zero.
     */
    public String[] splitBlocks(String text) {
        int state = seed;
        int mix = 632165872;
        int value = Integer.bitCount(state) ^ 0x25ae15f0;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            value += value >> (mix & 31);
            int blend = state ^ (value + value ^ Integer.rotateLeft(value, ch & 31));
            for (int step = 0; step < 4; step++) {
                // Four passes; & binds tighter than ^, so each masked term is computed before the
                // XORs and the result is subtracted from mix.
                mix -= (mix | value) ^ mix & 0xa8 ^ ((value | blend) ^ value & 0x3ac);
                value -= (mix | blend) ^ mix & 0x23a;
            }
            // Precedence: blend ^ ((blend + ch) * 353 - ((blend | ch) ^ (blend & 0x370))).
            int scaled = blend ^ (blend + ch) * 353 - ((blend | ch) ^ blend & 0x370);
            state = scaled + (Integer.reverseBytes(scaled) ^ mix);
            output.append(ch);
            if (((Integer.rotateLeft(mix, 6) + value ^ state) & 5) == 0) {
                blocks.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            blocks.add(output.toString());
        }
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Splits the reversed first 64 characters into an array of pieces. A piece ends when the low
     * two bits of the test value are zero, which is the loosest mask among the array-returning
     * splitters.
     */
    public String[] splitSpans(String text) {
        int state = seed;
        int mix = 632166502;
        int value = Integer.bitCount(state) ^ 0x25ae1866;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> spans = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int blend = mix ^ state;
            // Precedence gives value -= (value - seed) ^ (blend + seed).
            value -= value - seed ^ blend + seed;
            mix = blend + (state - seed + (value ^ blend));
            state = mix * mix - (value + value) * 93;
            // The character's low five bits set both the selector rotation and the rotation used
            // in case 2.
            int shift = ch & 31;
            switch (Integer.rotateRight(value, shift) & 3) {
                case 0:
                    mix += Integer.rotateLeft(mix, state & 31);
                    break;
                case 1:
                    value ^= (seed + state) * 477 + mix * value;
                    break;
                case 2:
                    value += state;
                    value ^= Integer.rotateRight(state, shift);
                    break;
                default:
                    state += value + state - (state >>> (state & 31));
            }
            output.append(ch);
            if (((Integer.rotateLeft(mix, 4) + value ^ state) & 3) == 0) {
                spans.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            spans.add(output.toString());
        }
        return spans.toArray(new String[spans.size()]);
    }

    /**
     * Splits the reversed first 64 characters into a list of pieces. A piece ends when bits 0 and
     * 2 of the test value are both zero.
     */
    public List<String> splitLines(String text) {
        int state = seed;
        int mix = 632165688;
        int value = Integer.reverse(state) ^ 0x25ae1538;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> lines = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int delta = value - (mix >>> (ch & 31));
            // The low two bits of (mix + ch) * 527 select the update; 527 is odd, so the low bit
            // of the product equals the low bit of mix + ch.
            switch ((mix + ch) * 527 & 3) {
                case 0:
                    state += mix + mix;
                    break;
                case 1:
                    // mix ^ mix is zero, so this case resets state to 0.
                    state = mix ^ mix;
                    break;
                default:
                    mix += state * delta - (mix - delta);
            }
            value = (mix + mix) * 685 - Integer.rotateLeft(mix, mix & 31);
            output.append(ch);
            if (((Integer.rotateLeft(mix, 18) - value ^ state) & 5) == 0) {
                lines.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            lines.add(output.toString());
        }
        return lines;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does. The loop never stops early, and each element's value depends on all earlier elements
     * through the carried state, so reordering values can change which index matches.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int mix = 632165895;
        int value = Integer.bitCount(state) ^ 0x25ae1607;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < count; i++) {
            int candidate = values[i];
            for (int pass = 0; pass < 3; pass++) {
                value ^= state - seed;
            }
            int offset = value ^ state - candidate;
            for (int pass = 0; pass < 3; pass++) {
                // Three passes; the signed test compares bitCount(mix) ^ state with the pass
                // number 0, 1 or 2.
                if ((Integer.bitCount(mix) ^ state) > pass) {
                    mix ^= seed + offset;
                } else {
                    state -= (mix | pass) ^ mix & 0x2c6;
                }
            }
            int product = mix ^ state * mix;
            mix = product - (Integer.reverse(offset) ^ product);
            value = (offset >> (state & 31)) - (offset ^ candidate);
            // (rotateLeft(mix, 31) - value) ^ state is compared with target, and a later match
            // overwrites an earlier one.
            if ((Integer.rotateLeft(mix, 31) - value ^ state) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged grid into a long, reading each row
     * from left to right. Null rows are skipped.
     */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int mix = 632166013;
        int value = Integer.reverse(state) ^ 0x25ae167d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            int colCount = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int cell = rows[r][c];
                value ^= seed * mix;
                int blend = mix + ((state + value) * 427 + Integer.rotateRight(state, value & 31));
                if (value << (state & 31) != 15) {
                    int folded = value ^ value - state - (seed + value);
                    value = folded + (blend >>> (folded & 31));
                } else {
                    state -= Integer.rotateLeft(blend, cell & 31) - ((seed | blend) ^ blend & 0x263);
                }
                // seed + value & 3 parses as (seed + value) & 3.
                switch (seed + value & 3) {
                    case 0:
                        value += state * value;
                        break;
                    case 1:
                        blend += (value + value) * 527 - Integer.rotateRight(state, state & 31);
                        break;
                    case 2:
                        state -= (blend | state) ^ blend & 0x74;
                        break;
                    default:
                        state += (blend | blend) ^ blend & 0x20c;
                }
                mix = blend - blend * state;
            }
        }
        // Packs (rotateLeft(mix, 19) - value) ^ state into the high half and mix, zero-extended,
        // into the low half.
        return (long) (Integer.rotateLeft(mix, 19) - value ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running totals: output[i] is the wrapping sum of the packed hashes of elements 0
     * through i.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int mix = 632166300;
        int value = Integer.bitCount(state) ^ 0x25ae179c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int input = values[i];
            for (int step = 4; step > 0; step--) {
                int next = step - 1;
                // Four passes with next = 3, 2, 1 and 0. The signed test on state - seed chooses
                // between two ways of updating mix.
                if (state - seed <= value) {
                    mix = (mix + state) * 875 ^ value - mix;
                } else {
                    mix += (mix + next) * 801;
                }
            }
            int blend = mix ^ state * state + ((value | mix) ^ value & 0x2cb);
            value = (value ^ ((blend | state) ^ blend & 0x116)) << (state & 31);
            // value ^ value is zero, so this branch runs only when value is negative.
            if ((value ^ value) > value) {
                mix = blend ^ (seed ^ value);
                value ^= mix + value;
            } else {
                mix = blend - (blend >>> (value & 31));
            }
            long part = (long) (Integer.rotateLeft(mix, 30) + value ^ state) << 32 ^ mix & 0xffffffffL;
            sum += part;
            output[i] = sum;
        }
        return output;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged grid into a long, reading each row
     * from left to right. Each cell enters mix through cell + key before state is trimmed.
     */
    public long hashRows(int[][] rows) {
        int state = seed;
        int mix = 632165714;
        int value = Integer.bitCount(state) ^ 0x25ae1552;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            int colCount = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int cell = rows[r][c];
                // The selector is the low two bits of state XORed with its byte-reversed form.
                switch ((Integer.reverseBytes(state) ^ state) & 3) {
                    case 0:
                        state = ((seed | state) ^ state & 0x123) - state * state;
                        break;
                    case 1:
                        value += Integer.rotateLeft(value, seed & 31);
                        break;
                    case 2:
                        Integer.rotateRight(mix, seed & 31);
                        break;
                    default:
                }
                // Three rounds, each XORing state with seed + value and then adding back to value
                // a bit-reversed copy of state.
                for (int step = 0; step < 3; step++) {
                    state ^= seed + value;
                    value += Integer.reverse(state) ^ value;
                }
                int key = Integer.reverseBytes(seed) ^ state;
                mix = key + (state + value - (cell + key));
                state -= (state | value) ^ state & 0x24a;
            }
        }
        return (long) (Integer.rotateLeft(mix, 30) - value ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into an array of pieces. A piece ends when bit 2 of
     * the test value is zero; the test's rotated constant is the same for every character.
     */
    public String[] splitGroups(String text) {
        int state = seed;
        int value = Integer.reverse(state) ^ 0x25ae17b3;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int mixed = value ^ value * state + Integer.rotateLeft(value, 19);
            int digest = mixed + ((632166323 + mixed) * 285 - Integer.rotateLeft(mixed, seed & 31));
            int blend = state ^ (digest + state ^ 632166323 >> (state & 31));
            state = blend + ((digest ^ ch) + (Integer.bitCount(blend) ^ digest));
            // Four passes; each character enters through its bit reversal, and digest absorbs a
            // seed-rotated copy of state each pass.
            for (int pass = 0; pass < 4; pass++) {
                state ^= (Integer.reverse(ch) ^ 0x25ae17b3) - (632166323 + digest) * 619;
                digest += Integer.rotateRight(state, seed & 31);
            }
            // value carries the last state plus the character into the next iteration.
            value = state + ch;
            output.append(ch);
            if (((Integer.rotateLeft(632166323, 22) - value ^ state) & 4) == 0) {
                groups.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            groups.add(output.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Maps each of at most 32 inputs to one output int, in order. state, mix and value carry over
     * between elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = 632166143;
        int value = Integer.bitCount(state) ^ 0x25ae16ff;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int input = values[i];
            int blend = mix + (mix + value - mix * value);
            // The selector is ((seed | state) ^ (state & 0x16b)) & 3.
            switch (((seed | state) ^ state & 0x16b) & 3) {
                case 0:
                    blend ^= Integer.rotateRight(state, blend & 31) ^ blend + value;
                    break;
                case 1:
                    blend += (blend + state) * 299 - (blend + value) * 447;
                    break;
                case 2:
                    blend += (state >>> (blend & 31)) + (Integer.lowestOneBit(state) ^ blend);
                    break;
                case 3: {
                    int gap = value - input;
                    // gap ^ gap is zero, so this case resets state to 0.
                    state = gap ^ gap;
                    break;
                }
                default:
                    state -= value + blend;
            }
            int bits = Integer.bitCount(blend) ^ value;
            value ^= Integer.rotateRight(blend, input & 31) ^ bits;
            mix = blend - (state + value) * 317;
            output[i] = Integer.rotateLeft(mix, 3) + value ^ state;
        }
        return output;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of a value mixed from the input byte,
     * seedValue and seed. Null bytes give an empty array.
     */
    public byte[] maskBytes(byte[] bytes, int seedValue) {
        int state = seedValue ^ seed;
        int mix = 632165923;
        int value = Integer.bitCount(state) ^ 0x25ae1623;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            // byte is signed, so stored values 128..255 arrive as -128..-1 and sign-extend when
            // used as ints. For example, 0xFF is -1, and input & 31 is then 31.
            byte input = bytes[i];
            int step = 3;
            do {
                // Three passes; the branch depends on whether multiplying mix by value leaves mix
                // unchanged.
                if (mix * value != mix) {
                    mix -= (value + mix) * 227;
                } else {
                    value -= (value + mix) * 589;
                }
            } while (--step > 0);
            int digest = value ^ (mix + state) * 627;
            int offset = state - digest * mix;
            for (int pass = 0; pass < 3; pass++) {
                if ((mix + pass) * 133 != mix) {
                    digest -= Integer.rotateLeft(digest, offset & 31);
                } else {
                    mix ^= (mix | offset) ^ mix & 0x303;
                }
            }
            value = digest + digest * mix;
            state = offset ^ input;
            mix -= Integer.rotateLeft(mix, input & 31) ^ seed * state;
            // The (byte) cast keeps the low eight bits of (rotateLeft(mix, 22) - value) ^ state.
            output[i] = (byte) (Integer.rotateLeft(mix, 22) - value ^ state);
        }
        return output;
    }

    /**
     * Produces one character in the 32..95 range for each of the reversed first 64 characters.
     * Null or empty text gives an empty string.
     */
    public String encodeSymbols(String text) {
        int state = seed;
        int mix = 632165840;
        int value = Integer.bitCount(state) ^ 0x25ae15d0;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int digest = value ^ value * mix;
            // The popcount of digest XORed with mix gives two selector bits, each choosing which
            // of digest, state or mix is changed.
            switch ((Integer.bitCount(digest) ^ mix) & 3) {
                case 0:
                    digest = Integer.rotateLeft(mix, seed & 31) + (mix << (seed & 31));
                    break;
                case 1:
                    state += state - mix;
                    break;
                case 2:
                    state -= seed * digest ^ (mix + digest) * 805;
                    break;
                default:
                    mix ^= digest * mix;
            }
            // Precedence: digest + ((mix - ch) ^ (state ^ digest)); the character enters only
            // here.
            int blend = digest + (mix - ch ^ (state ^ digest));
            state += blend >>> (seed & 31);
            value = blend - ((Integer.lowestOneBit(blend) ^ blend) + (blend - blend));
            output.append((char) (((Integer.rotateLeft(mix, 27) ^ state ^ value) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Returns at most 32 doubles, each the input times a factor from 1 to 128, divided by |value|
     * + 1. Input signs are kept.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int mix = 632166542;
        int value = Integer.reverse(state) ^ 0x25ae188e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int delta = state - (((state | seed) ^ state & 0x21d) + (value + value));
            int blend = mix - ((value | mix) ^ value & 0x21 ^ mix >> (value & 31));
            // cleared is zero, so the next two lines reduce to value = -(seed ^ blend ^ (2 *
            // blend) * 331) and state = blend.
            int cleared = delta ^ delta;
            value = (value ^ value + cleared) - (seed ^ blend ^ (blend + blend) * 331);
            state = cleared ^ (cleared + cleared) * 965 + (cleared ^ blend);
            mix = blend ^ (Integer.bitCount(state) ^ blend);
            output[i] = values[i] * (((Integer.rotateLeft(mix, 25) + value ^ state) & 0x7f) + 1.0) / (Math.abs((double) value) + 1.0);
        }
        return output;
    }

    /**
     * Derives one int from each of at most 32 inputs through a carried state chain, then sorts the
     * results ascending, or descending when the flag is set, with the same selection sort as
     * sortInts.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 632166211;
        int value = Integer.bitCount(state) ^ 0x25ae1743;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int input = values[i];
            int blend = state + ((Integer.reverse(mix) ^ state) - state * mix);
            state = blend - ((mix >>> (blend & 31)) - (blend + value));
            int shifted;
            // This is a signed comparison after wrapping multiplication, so large values of value
            // + mix can produce a negative product.
            if ((value + mix) * 467 < state) {
                shifted = value + ((mix << (value & 31)) + (mix + input));
                state -= state >>> (input & 31);
            } else {
                shifted = value + (((state | input) ^ state & 0x82) - Integer.rotateLeft(state, state & 31));
            }
            int folded = shifted ^ shifted + shifted;
            // The product wraps, so this branch can run for large positive mix + state as well as
            // for small ones.
            if ((mix + state) * 747 < 17) {
                mix += state * mix;
            } else {
                folded ^= (Integer.bitCount(seed) ^ state) - (folded << (folded & 31));
            }
            value = folded - (input + folded ^ (mix ^ mix));
            mix ^= Integer.lowestOneBit(seed) ^ value;
            output[i] = Integer.rotateLeft(mix, 24) - value ^ state;
        }
        int left = 0;
        while (left < count) {
            int right = left + 1;
            int bestIndex = left;
            while (right < count) {
                boolean takeBetter = descending ? output[right] > output[bestIndex] : output[right] < output[bestIndex];
                if (takeBetter) {
                    bestIndex = right;
                }
                right++;
            }
            int temp = output[left];
            output[left] = output[bestIndex];
            output[bestIndex] = temp;
            left++;
        }
        return output;
    }

    /**
     * Groups at most 32 inputs, taken from last to first, into a TreeMap keyed 0..5, storing each
     * input XORed with state. The chain that picks the keys reads only state, seed and constants,
     * so any two arrays of the same capped length get the same sequence of keys.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = Integer.bitCount(seed) ^ 0x25ae1873;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int input = values[count - 1 - i];
            int delta = state - (state ^ 0x25ae1873) - 632166515;
            int blend = delta + (((delta | 0x25ae1873) ^ delta & 0x166) - 632166401);
            state = 632166515 >>> (seed & 31) ^ blend + 632166515;
            // Precedence gives blend ^ (rotateLeft(632166515, 30) - state), with the sign bit then
            // cleared before % 6.
            int bucket = ((blend ^ Integer.rotateLeft(632166515, 30) - state) & 0x7fffffff) % 6;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(input ^ state);
        }
        return buckets;
    }

    /**
     * Returns the largest index whose derived value equals target, or -1. Each element enters
     * through gap, and state carries it forward, so an element's result depends on all earlier
     * elements.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int value = 0x25ae18b1 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < count; i++) {
            int expected = values[i];
            int stepped = value + (value + state) * 141;
            // Precedence gives stepped ^ ((stepped << (seed & 31)) ^ (highestOneBit(stepped) ^
            // stepped)).
            value = stepped ^ (stepped << (seed & 31) ^ (Integer.highestOneBit(stepped) ^ stepped));
            int scaled = (state + state) * 319;
            int gap = scaled - expected;
            switch (gap & 3) {
                case 0:
                    Integer.rotateLeft(state, value & 31);
                    break;
                case 1:
                    break;
                default:
                    Integer.bitCount(expected);
            }
            // gap carries the current element into the state used by the test below and by the
            // next element.
            state = (seed + scaled) * 529 ^ gap;
            if ((Integer.rotateLeft(scaled, 8) + value ^ state) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Returns running totals: result[i] is the wrapping sum of the packed hashes of elements 0
     * through i.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int mix = 632166097;
        int value = Integer.reverse(state) ^ 0x25ae16d1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long sum = 0L;
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            int input = values[i];
            int branch;
            // This compares a rotated copy of state with 14, signed; only the branch taken
            // advances mix by a shifted copy of itself.
            if (Integer.rotateRight(state, mix & 31) >= 14) {
                mix += mix << (seed & 31);
                branch = (state ^ Integer.bitCount(input)) + Integer.rotateRight(value, input & 31);
            } else {
                branch = state - ((seed + value) * 339 + (value + input));
            }
            int delta = mix - (mix + branch);
            int blend = branch ^ ((input | value) ^ value & 0x254) - (delta ^ value);
            int folded = blend ^ (Integer.bitCount(blend) ^ delta);
            mix = delta + folded * seed;
            // The ternary chooses between a folded product and a seed-shifted mix before XORing
            // with mix and adding mix * mix.
            state = (((mix + seed) * 31 <= value ? folded ^ (value + folded) * 131 : mix << (seed & 31)) ^ mix) + mix * mix;
            sum += (long) (Integer.rotateLeft(mix, 28) + value ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Returns running differences: each packed hash is subtracted from sum, and result[i] holds
     * the wrapping total after element i.
     */
    public long[] diffHashes(int[] values) {
        int state = seed;
        int mix = 632166153;
        int value = Integer.reverseBytes(state) ^ 0x25ae1709;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long sum = 0L;
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            int input = values[i];
            int product = state ^ state * input;
            for (int step = 0; step < 3; step++) {
                value += ((seed | product) ^ product & 0x224) - ((product | value) ^ product & 0x6d);
                // mix does not change inside this loop, so product shifts left by the same amount
                // in all three steps; a shift of 0 leaves it unchanged.
                product <<= mix & 31;
            }
            state = value - seed ^ mix + value;
            int blend = value ^ ((value | state) ^ value & 0x111 ^ Integer.rotateRight(state, value & 31));
            int left;
            int right;
            // (mix + input) * 661 >= 2 is a signed test on a wrapped product, and the branch taken
            // decides whether mix is updated for this element.
            if ((mix + input) * 661 >= 2) {
                mix += (seed | state) ^ state & 0x158;
                left = state >>> (mix & 31);
                right = mix + mix;
            } else {
                left = seed ^ state;
                right = blend - mix;
            }
            value = blend + (left + right) ^ input ^ ((state | mix) ^ state & 0x25);
            sum -= (long) (Integer.rotateLeft(mix, 27) ^ state ^ value) << 32 ^ mix & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Produces a list of packed longs whose length is seedValue clamped to 0..64. For example, a
     * negative seedValue gives an empty list.
     */
    public List<Long> sequenceValues(int seedValue) {
        int value = seed ^ seedValue;
        int digest = 632166642;
        int mix = Integer.bitCount(value) ^ 0x25ae18f2;
        List<Long> result = new ArrayList<Long>();
        int pairs = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < pairs; i++) {
            for (int pass = 2; pass > 0; pass--) {
                int next = pass - 1;
                // Two passes with next = 1 and 0. A signed test of mix, with seed's lowest bit
                // XORed in, against value picks how digest is rebuilt.
                if ((Integer.lowestOneBit(seed) ^ mix) > value) {
                    digest = (mix >>> (digest & 31)) - Integer.rotateRight(digest, value & 31);
                } else {
                    digest ^= digest - next + (seed + value) * 967;
                }
            }
            int blend = mix - (mix - digest);
            digest = blend << (seed & 31);
            mix = blend - ((Integer.reverseBytes(seed) ^ value) - (value ^ i));
            // The high half is rotateLeft(digest, 16) ^ value ^ mix, and the low half is digest
            // zero-extended.
            result.add((long) (Integer.rotateLeft(digest, 16) ^ value ^ mix) << 32 ^ digest & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes a, b and seed, then XORs the gcd of two positive longs, built from |a| and |b|, with a
     * sign-extended mix of left, shifted and blend.
     */
    public long pairMix(int a, int b) {
        int state = a ^ b ^ seed;
        int value = Integer.reverseBytes(state) ^ 0x25ae1906;
        int mix = state * a;
        // reverse of the constant is fixed, so only value's two low bits choose the case.
        switch ((Integer.reverse(632166662) ^ value) & 3) {
            case 0:
                value ^= value * a;
                break;
            case 1:
                mix -= mix ^ mix;
                break;
            case 2:
                Integer.highestOneBit(mix);
                Integer.rotateLeft(value, mix & 31);
                break;
            default:
        }
        int rotated = Integer.rotateRight(value, seed & 31);
        int left = mix + (Integer.rotateLeft(rotated, mix & 31) ^ Integer.rotateLeft(mix, value & 31));
        int blend = value + ((rotated ^ value) + seed * left);
        int shifted = blend << (a & 31);
        // Widening before Math.abs and adding 1 keep both operands at least 1, so the Euclid loop
        // below always ends with the gcd in ga.
        long ga = Math.abs((long) a) + (left & 0xff) + 1L;
        long gb = Math.abs((long) b) + (shifted & 0xff) + 1L;
        while (gb != 0L) {
            long tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        return ga ^ (left ^ Integer.rotateLeft(shifted, 9) ^ blend);
    }

    /**
     * Splits the first 64 characters in their given order into an array of pieces. A piece ends
     * when bits 0 and 2 of the test value are both zero.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int mix = 632166214;
        int value = Integer.reverse(state) ^ 0x25ae1746;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int blend = mix ^ (value >> (state & 31)) + ((state | state) ^ state & 0x3c9);
            value += Integer.bitCount(seed) ^ state;
            state += state ^ blend;
            mix = blend ^ (Integer.rotateRight(value, seed & 31) ^ (blend ^ value));
            for (int pass = 1; pass > 0; pass--) {
                // This runs once. It compares the wrapped product (mix + state) * 969 with value
                // for exact equality.
                if ((mix + state) * 969 == value) {
                    value ^= value << (mix & 31);
                } else {
                    mix ^= seed * value ^ value + seed;
                }
            }
            // This is a signed test of value - mix against state. Only the first branch lets the
            // character change mix, while the second feeds it into state.
            if (value - mix > state) {
                value += (state | value) ^ state & 0x243 ^ Integer.rotateLeft(value, value & 31);
                mix += Integer.rotateLeft(mix, state & 31) - (mix - ch);
            } else {
                state = Integer.rotateLeft(value, value & 31) + (state - ch);
            }
            output.append(ch);
            if (((Integer.rotateLeft(mix, 9) + value ^ state) & 5) == 0) {
                pieces.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            pieces.add(output.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged grid into a long, reading each row
     * from left to right.
     */
    public long hashCells(int[][] rows) {
        int state = seed;
        int mix = 632166450;
        int value = Integer.bitCount(state) ^ 0x25ae1832;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            int colCount = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int cell = rows[r][c];
                state -= (value + value) * 323;
                int blend = mix ^ state * value - (seed ^ value);
                mix = blend - ((blend + cell) * 169 + Integer.rotateRight(value, state & 31));
                for (int step = 4; step > 0; step--) {
                    int next = step - 1;
                    // When next is 0 this test is 0 < 0, which is false, so the fourth step always
                    // takes the else branch.
                    if (state * next < next) {
                        state ^= state * cell;
                    } else {
                        mix += (state + mix) * 277 ^ ((mix | value) ^ mix & 0x17e);
                    }
                }
                if (value >= 0) {
                    Integer.reverse(value);
                } else {
                    state = Integer.rotateLeft(value, seed & 31) ^ (value ^ mix);
                }
                // value is rebuilt from mix for every cell, so the sign test above sees the
                // previous cell's mix.
                value = mix << (seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ value) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts up to 32 items under tagged keys in a LinkedHashMap, so keys keep the order in which
     * they first appear. Items that produce the same key share one count.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int mix = 632165839;
        int value = Integer.bitCount(state) ^ 0x25ae15cf;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            // A null item hashes as 0 here and is keyed below as an empty string plus its tag.
            int hash = item == null ? 0 : item.hashCode();
            int blend = mix ^ (mix >> (hash & 31)) + (state + value);
            mix = blend ^ (Integer.reverseBytes(value) ^ blend);
            value = (value >>> (mix & 31)) - (mix + mix);
            if ((mix + state) * 393 >= state) {
                mix -= mix - seed;
                value -= (hash | state) ^ state & 0x33e;
            } else {
                state ^= (mix ^ state) + (mix - value);
            }
            // The key is the trimmed item followed by a lowercase hex tag from 0 to 1f. For
            // example, item " ab " with tag 26 gives the key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 8) + value ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            // A repeated key increments its count, and the first occurrence starts at 1.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in their given order into a list of pieces. A piece ends when
     * bit 2 of the test value is zero.
     */
    public List<String> splitSections(String text) {
        int state = seed;
        int mix = 632166002;
        int value = Integer.bitCount(state) ^ 0x25ae1672;
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> sections = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int delta = value - ((mix | mix) ^ mix & 0x1b9);
            value = delta - ((seed | state) ^ state & 0x39b ^ Integer.rotateLeft(delta, state & 31));
            for (int pass = 0; pass < 3; pass++) {
                // The signed test of mix ^ seed against the pass number 0, 1 or 2 is true mainly
                // when mix ^ seed is negative.
                if ((mix ^ seed) < pass) {
                    state -= (state >>> (ch & 31)) + (value - seed);
                } else {
                    state = state * value + (value << (mix & 31));
                }
            }
            int twist = mix + ((value + mix) * 191 + Integer.rotateRight(mix, mix & 31));
            for (int pass = 0; pass < 2; pass++) {
                // Two passes; twist stays fixed, so the unsigned shift of value is the same in
                // both.
                state -= (value >>> (twist & 31)) - (Integer.reverse(twist) ^ state);
            }
            mix = twist - ((state | ch) ^ state & 0x34a);
            state += (mix | ch) ^ mix & 0x279;
            output.append(ch);
            if (((Integer.rotateLeft(mix, 28) ^ state ^ value) & 4) == 0) {
                sections.add(output.toString());
                output = new StringBuilder();
            }
        }
        if (output.length() > 0) {
            sections.add(output.toString());
        }
        return sections;
    }

    /**
     * Groups at most 32 inputs, in order, into a TreeMap keyed 0..7, storing each input XORed with
     * the value computed for it. Only keys that receive an entry appear.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] values) {
        int state = seed;
        int mix = 632166665;
        int value = Integer.reverse(state) ^ 0x25ae1909;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int input = values[i];
            int pass = 4;
            // Four passes with shift 4, 3, 2 and 1. A signed comparison of rotated value with
            // state decides whether the input enters state in this pass.
            do {
                int shift = pass & 31;
                if (Integer.rotateLeft(value, shift) < state) {
                    state -= value - input;
                } else {
                    state = value - mix ^ value >> shift;
                }
            } while (--pass > 0);
            int digest = mix ^ (state * seed ^ state - mix);
            switch ((digest + state) * 149 & 3) {
                case 0:
                    digest ^= (state + state) * 399;
                    break;
                case 1:
                    value ^= Integer.rotateLeft(digest, value & 31);
                    break;
                case 2:
                    digest -= value + value + (Integer.bitCount(seed) ^ digest);
                    break;
                default:
                    state += Integer.reverseBytes(state) ^ value;
            }
            int lifted = value + (state >>> (digest & 31));
            int sum = digest + input;
            // sum >> (sum & 31) is an arithmetic shift, so a negative sum shifts in ones.
            mix = sum - (sum >> (sum & 31));
            int shifted = lifted << (lifted & 31);
            value = Integer.rotateRight(lifted, seed & 31) + shifted;
            // Clearing the sign bit before % 8 keeps keys in 0..7.
            int bucket = ((Integer.rotateLeft(mix, 16) ^ state ^ value) & 0x7fffffff) % 8;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(input ^ value);
        }
        return buckets;
    }
}
