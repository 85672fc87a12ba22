/*
 * Hashes, scrambles, splits, groups and rescales strings, numeric arrays, matrices and maps using
 * integer bit-mixing loops whose starting values come from the public seed field. Each public
 * method stands alone. It copies seed into local accumulators, folds each input element into them
 * in turn, and builds its result from the final or per-step accumulator values. Most methods
 * process only a bounded prefix of their input: 16 by 16 matrix cells, 32 array elements or 64
 * characters. No method writes seed or any other field, so apart from the Mixer call in
 * mixWithHelper, results depend only on seed and the arguments. Because state carries from one
 * element to the next, each element's contribution also depends on the elements processed before
 * it.
 */
package app.hash138;

import app.hash65.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Order-sensitive hashing and scrambling routines over strings, numbers, arrays and maps.
 * Every routine is driven by the mutable {@link #seed}.
 */
public final class Checksum {

    /**
     * Every method reads this field and none writes it. It sets each routine's starting
     * accumulators and is mixed in again at many later steps, so changing it between calls changes
     * the results of all later calls.
     */
    public int seed = 121841;
    public final long baseKey;

    public Checksum() {
        baseKey = 307016185L;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are prefix + key + a hex suffix and
     * whose values are the original values as strings. Each suffix comes from accumulators carried
     * over from the earlier entries, so it depends on the input's iteration order. Null input
     * gives an empty map and a null prefix counts as empty. A null key or value becomes the text
     * "null" through String.valueOf. If two composed keys coincide, the later put replaces the
     * earlier value and the entry keeps its first position.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        // bitCount yields 0 to 32, so depth starts as that small count xored into the constant.
        int bits = Integer.bitCount(state);
        int mix = 307016549;
        int depth = bits ^ 0x124cb365;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // & binds before ^, so the last term is (state | mix) ^ (state & 0xef). The key is not
            // involved yet, so t1 depends only on carried state.
            int t1 = mix - ((Integer.highestOneBit(seed) ^ mix) + ((state | mix) ^ state & 0xef));
            // Only the lowest set bit of the key's hash enters here; a key whose hashCode is 0
            // contributes 0.
            int t2 = state ^ (Integer.lowestOneBit(keyHash) ^ depth);
            int t3 = t1 - (Integer.highestOneBit(seed) ^ t1);
            // The ternary chooses between an update that uses the key's hash and one built only
            // from depth and seed. When the test value is above 1, this key reaches state only
            // through t2 in the next line.
            mix = t3 + (((t3 | depth) ^ t3 & 0x1fc) <= 1 ? (keyHash + t2) * 289 + t2 * t3 : depth * depth ^ (seed ^ depth));
            // This parses as ((t2 + mix) * 115) ^ (mix >>> (mix & 0x1f)), because * and + bind
            // before >>>, which binds before ^.
            state = (t2 + mix) * 115 ^ mix >>> (mix & 0x1f);
            depth ^= (Integer.reverse(depth) ^ mix) + depth * depth;
            // The suffix is (rotateLeft(mix, 29) + depth) ^ state in lowercase hex without leading
            // zeros, so it has 1 to 8 characters. For example, 255 gives "ff" and any negative
            // value gives 8 characters.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) + depth ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reduces at most the first 16 rows and 16 columns of matrix to one long, visiting cells row
     * by row. A null matrix or a null row contributes nothing and leaves the accumulators
     * unchanged, so {{1}, null} and {{1}} give the same result.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        // Integer.reverse mirrors all 32 bits of seed, moving its low bits into the high positions
        // before the constant is xored in.
        int mix = Integer.reverse(state) ^ 0x124cb3af;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // The body runs once, with round already decremented to 0, so the test asks
                    // whether seed + mix is nonzero. When it is, state is overwritten with mix +
                    // value, and earlier cells survive only through mix.
                    for (int round = 1; round-- > 0; ) {
                        if (seed + mix != round) {
                            state = mix + value;
                        } else {
                            state ^= mix >> (mix & 0x1f);
                        }
                    }
                    int t1 = mix + (state ^ 0x124cb3af ^ state - state);
                    // Two rounds: each multiplies t1 by the odd constant and xors the product into
                    // t1, then folds the new t1 into state.
                    for (int k = 0; k < 2; k++) {
                        t1 ^= t1 * 307016623;
                        state ^= t1 * state ^ ((state | 0x124cb3af) ^ state & 0x381);
                    }
                    int t2 = t1 ^ (0x124cb3af ^ state);
                    int t3 = t2 - (307016623 + t2);
                    // rotateRight uses only the low five bits of its distance; the explicit & 0x1f
                    // keeps the value 0 to 31, which matches that behaviour.
                    state ^= Integer.rotateRight(t3, t3 & 0x1f) + ((0x124cb3af | state) ^ 0x1ac);
                    // mix carries this cell's result into the next cell, and with the overwrite
                    // above it is the main link between cells.
                    mix = t3 ^ (state - 307016623 ^ (seed ^ 0x124cb3af));
                }
            }
        }
        // Shift binds before ^, and & before ^. So the high 32 bits are (rotateLeft(307016623, 31)
        // + mix) ^ state, and the low 32 bits are 307016623 masked as unsigned. The cast to long
        // comes before the shift, so no high bits are lost.
        return (long) (Integer.rotateLeft(307016623, 31) + mix ^ state) << 32 ^ 307016623 & 0xffffffffL;
    }

    /**
     * Same contract as digestMapKeys: a new LinkedHashMap, keys of prefix + key + hex suffix,
     * values via String.valueOf, and an empty map for null input. The per-entry mix differs and
     * branches on two bits of depth - state.
     */
    public Map<String, String> digestMapAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016301;
        int depth = bits ^ 0x124cb26d;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t1 = mix - mix * depth;
            // Subtraction binds before &, so branch is (depth - state) & 3, in the range 0 to 3.
            // Branches 2 and 3 xor a shifted depth into state, branch 1 xors depth squared into
            // depth, and branch 0 subtracts a multiple of state + depth.
            int branch = depth - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= depth >> (state & 0x1f);
                } else {
                    depth ^= depth * depth;
                }
            } else {
                depth -= (state + depth) * 871;
            }
            // The key's full hash enters here, ORed with t1, while depth is also rotated by
            // state's low five bits.
            depth ^= (t1 | keyHash) ^ t1 & 0x35a ^ Integer.rotateRight(depth, state & 0x1f);
            mix = t1 - (Integer.highestOneBit(keyHash) ^ depth ^ depth * depth);
            // The suffix uses a 16-bit rotation of mix here, where digestMapKeys uses 29.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 16) + depth ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines x and y into one int. They first enter symmetrically as x ^ y ^ seed, so swapping
     * them changes the result only through acc * x and lowestOneBit(x).
     */
    public int mixPair(int x, int y) {
        // Three intermediate values, consumed in index order by the subtraction loop below.
        int[] parts = new int[3];
        int mixed = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int step = 307016620;
        int folded = swapped ^ 0x124cb3ac;
        int acc = mixed & 0x121 ^ (mixed | 0x124cb3ac) ^ (folded + mixed) * 213;
        parts[0] = acc * x;
        parts[1] = Integer.rotateLeft(307016620, 12);
        parts[2] = folded ^ seed;
        for (int k = 0; k < 3; k++) {
            // Each round shifts the constant right by the part's low five bits and subtracts that
            // plus a second constant. For example, a part whose low five bits are 00011 shifts by
            // 3.
            acc -= (307016620 >> (parts[k] & 0x1f)) + 307016356;
        }
        // Subtracting -1430661336 adds 1430661336, with int overflow wrapping around.
        int out = (Integer.reverseBytes(acc) ^ 0x124cb3ac) - -1430661336;
        // Runs twice, with round 1 then 0. Each pass either xors a step-derived value into out or
        // advances step, and the second pass sees the first pass's changes.
        for (int round = 2; round-- > 0; ) {
            if (Integer.rotateLeft(out, round & 0x1f) >= 19) {
                out ^= (step + step) * 799 ^ acc >> (step & 0x1f);
            } else {
                step += Integer.bitCount(step) ^ step;
            }
        }
        int tail = step - ((Integer.lowestOneBit(x) ^ step) + seed * acc);
        // rotateRight is xored with out itself. If acc's low five bits are 0, the rotation is by 0
        // and those two terms cancel, leaving acc ^ rotateLeft(tail, 22).
        return Integer.rotateRight(out, acc & 0x1f) ^ out ^ (acc ^ Integer.rotateLeft(tail, 22));
    }

    /**
     * Hashes at most the first 32 longs, in order, into one long. Null or empty input skips the
     * loop and returns a value fixed by seed alone.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016647;
        int depth = bits ^ 0x124cb3c7;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Folds the long to 32 bits by xoring its halves. For example, 0x0000000100000002L
            // folds to 3, and 0x0000000500000005L folds to 0, the same as 0L.
            int folded = (int) (value ^ value >>> 32);
            int acc = mix + folded + (depth - seed);
            // Four rounds. Depending on the wrapping test mix + state <= mix, each round either
            // xors state and the element into acc or resets state.
            for (int k = 0; k < 4; k++) {
                if (mix + state <= mix) {
                    acc ^= (state + folded) * 923;
                } else {
                    // state ^ state is 0, so this adds -(seed + state), which leaves state equal
                    // to -seed.
                    state += (state ^ state) - (seed + state);
                }
            }
            int t = Integer.rotateRight(mix, mix & 0x1f) - (mix + mix) ^ acc;
            // The shift distance is state's low five bits; a distance of 0 makes this mix - mix,
            // which is 0.
            mix -= mix << (state & 0x1f);
            depth = t - mix * t;
            int branch = (state + state) * 47 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    depth -= Integer.reverseBytes(seed) ^ depth ^ ((state | state) ^ state & 0xd1);
                } else {
                    mix -= Integer.rotateRight(state, seed & 0x1f) - (depth - depth);
                }
            } else {
                state ^= mix * depth - depth * depth;
            }
        }
        // The high word is rotateLeft(mix, 29) ^ state ^ depth and the low word is mix. Masking
        // mix with 0xffffffffL stops a negative mix from sign-extending over the high word.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ depth) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of text. Salt is xored into seed, so one seed yields a
     * different hash for each salt. Null text is treated as empty, and then the result depends
     * only on salt and seed.
     */
    public int digestString(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 307016229;
        int depth = bits ^ 0x124cb225;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // This parses as mix ^ (rotateLeft(depth, mix & 0x1f) - (mix + acc) * 199).
            int t1 = mix ^ Integer.rotateLeft(depth, mix & 0x1f) - (mix + acc) * 199;
            int t2 = (acc ^ ((depth | seed) ^ depth & 0x1a2) + (depth + ch) * 365)
                    + ((depth ^ depth) - Integer.rotateRight(depth, seed & 0x1f));
            mix = t1 + (t2 - seed);
            // t2 ^ (x ^ t2) cancels to x, so acc becomes Integer.reverse(ch), the character's bits
            // mirrored into the top 16 positions. For example, 'A' (0x41) becomes 0x82000000.
            acc = t2 ^ (Integer.reverse(ch) ^ t2);
            for (int k = 0; k < 4; k++) {
                int t3 = Integer.rotateRight(acc, depth & 0x1f) + (mix + depth) * 829;
                mix = Integer.highestOneBit(depth) ^ t3 ^ t3;
            }
            // Rotates mix by depth's low five bits and keeps two bits, choosing among four
            // updates: 0 resets depth, 1 lowers mix by twice depth, and 2 and 3 add a computed t4
            // to mix.
            int branch = Integer.rotateLeft(mix, depth & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int t4;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (Integer.bitCount(ch) ^ acc) + ((depth | depth) ^ depth & 0x30);
                            continue;
                        }
                        // Branch 3 folds the character back in, as (depth - ch) ^ ((mix + mix) *
                        // 103).
                        t4 = depth - ch ^ (mix + mix) * 103;
                    } else {
                        t4 = ((acc | mix) ^ acc & 0x337) + ((acc | depth) ^ acc & 0x3e5);
                    }
                    mix += t4;
                } else {
                    mix -= depth + depth;
                }
            } else {
                // acc - acc is 0, so this branch zeroes depth for the next character.
                depth = acc - acc;
            }
        }
        // This parses as (rotateLeft(mix, 7) - depth) ^ acc.
        return Integer.rotateLeft(mix, 7) - depth ^ acc;
    }

    /**
     * Produces a list of derived longs whose length is count clamped to 0 to 64: a negative count
     * gives an empty list and 100 gives 64 elements. count is also xored into the starting acc, so
     * each element depends on count as well as on its position.
     */
    public List<Long> expandSeries(int count) {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int mix = 307017149;
        int depth = swapped ^ 0x124cb5bd;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // w folds the position into the carried mix; the index is the only per-element input.
            int w = mix ^ idx;
            acc -= ((seed | w) ^ w & 0x2ca) - (w - depth);
            depth += Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ acc);
            Integer.rotateRight(acc, w & 0x1f);
            Integer.lowestOneBit(idx);
            // Multiplying by idx makes mix 0 on the first pass, and the loop below does not touch
            // mix, so element 0 always has 0 in its low 32 bits.
            mix = depth * idx;
            for (int round = 1; round-- > 0; ) {
                // Runs once. It compares mix - acc with acc using wrapping int arithmetic, then
                // either perturbs depth or sets acc to mix shifted left by its own low five bits.
                if (mix - acc < acc) {
                    depth ^= Integer.highestOneBit(depth) ^ mix ^ acc - depth;
                } else {
                    acc = mix << (mix & 0x1f);
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 7) ^ acc ^ depth) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive operands built from |x| and |y| plus
     * small mixed offsets, xored with a mix of the accumulators. The result is a seed-dependent
     * variation of a gcd, not gcd(x, y) itself.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.bitCount(mixed);
        int doubled = mixed + mixed;
        int step = doubled * 695;
        int acc = mixed + (doubled * 155 ^ (Integer.lowestOneBit(mixed) ^ step));
        int mix = 307017033;
        // A single pass with round 0: either mix is lowered by seed + step, or step is shifted by
        // its own low bits and reduced by a rotation of acc.
        for (int round = 1; round-- > 0; ) {
            if (Integer.rotateRight(mix, acc & 0x1f) >= step) {
                mix -= seed + step;
            } else {
                step = (step << (step & 0x1f)) - Integer.rotateLeft(acc, mix & 0x1f);
            }
        }
        int tail = step + ((mix << (acc & 0x1f)) + step * step);

        // Euclid's algorithm on the two bounded operands
        long left = Math.abs((long) x) + (acc & 0xff) + 1L;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // overflowing. The mask and the + 1 add 1 to 256, so both operands are at least 1 and the
        // first % never divides by zero.
        long right = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Remainder loop: operands 12 and 8 step (12, 8) to (8, 4) to (4, 0). The loop ends when
        // the remainder reaches 0, leaving the gcd, here 4, in previous.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // This parses as previous ^ (acc ^ (rotateLeft(mix, 28) - tail)).
                return previous ^ (acc ^ Integer.rotateLeft(mix, 28) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Builds a string of the same length as the first 64 characters of text, walking them from
     * last to first. Characters after index 63 are ignored, so the walk starts at index 63. Each
     * output character is six bits of mixed state plus 32, which places it between space (32) and
     * underscore (95).
     */
    public String scrambleReverse(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307017015;
        int depth = swapped ^ 0x124cb537;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t1;
            // highestOneBit(mix) ^ mix clears mix's top set bit. When the result equals the
            // character code, the else branch mixes ch into t1; otherwise mix is updated and t1
            // reduces to state, since depth ^ state ^ depth cancels.
            if ((Integer.highestOneBit(mix) ^ mix) != ch) {
                mix ^= state - mix - (state >> (seed & 0x1f));
                t1 = depth ^ (state ^ depth);
            } else {
                t1 = depth + ((mix | ch) ^ mix & 0x346);
            }
            // state * ch weights the update by the character code.
            state += Integer.reverseBytes(mix) ^ state ^ state * ch;
            int t2 = Integer.rotateRight(state, ch & 0x1f) + Integer.rotateRight(state, mix & 0x1f);
            int t3 = t1 + (Integer.highestOneBit(ch) ^ state);
            depth = t3 ^ ((state + state) * 853 ^ (seed ^ t3));
            mix = t2 * state ^ t2;
            // & 0x3f keeps six bits (0 to 63), and + 32 shifts them into the range 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 27) ^ state ^ depth) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters of text with salt, like digestString but with a byte-swapped
     * start and a different per-character mix. Null text counts as empty.
     */
    public int digestWithSeed(String text, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 307016706;
        int depth = swapped ^ 0x124cb402;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = acc + (mix * acc + (seed ^ acc));
            // mix is rebuilt from depth and the current character, dropping its earlier value.
            // Earlier characters reach this step through depth, acc and t.
            mix = depth * ch ^ (depth ^ ch);
            for (int k = 0; k < 2; k++) {
                // Two rounds; the second uses the t computed at the end of the first, so the
                // character enters twice through t * ch.
                depth = Integer.bitCount(t) ^ mix ^ t * ch;
                t = mix * mix + (mix >> (mix & 0x1f));
            }
            depth = (depth + t) * 751;
            int shift = depth & 0x1f;
            // t >> shift is arithmetic, so a negative t shifts in ones.
            acc = t + (depth + depth - (t >> shift));
            Integer.rotateRight(depth, shift);
            for (int k = 0; k < 2; k++) {
                // mix ^ (mix ^ acc) is acc, so after this loop mix equals acc.
                mix ^= mix ^ acc;
            }
        }
        return Integer.rotateLeft(mix, 2) ^ acc ^ depth;
    }

    /**
     * Folds at most the first 32 longs into one long. It visits them from the last element of that
     * prefix back to the first, so the element at index n - 1 is absorbed first.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016512;
        int depth = swapped ^ 0x124cb340;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int acc = mix + (depth + depth) * 85;
            Integer.rotateLeft(depth, folded & 0x1f);
            Integer.bitCount(acc);
            for (int k = 0; k < 2; k++) {
                // Two rounds subtract depth shifted left by acc's low five bits. When those bits
                // are 0, each round sets depth to 0.
                depth -= depth << (acc & 0x1f);
            }
            int high = Integer.highestOneBit(acc) ^ acc;
            // Four rounds with round 3 down to 0. t feeds back into acc each time, while high and
            // depth stay fixed within the loop.
            for (int round = 4; round-- > 0; ) {
                int t = acc ^ (acc + high) * 297 + (high + depth);
                acc = t - (((high | t) ^ high & 0x3ce) - Integer.rotateRight(t, depth & 0x1f));
            }
            // state is rebuilt from high and depth only, replacing its earlier value.
            state = high + ((high | depth) ^ high & 0x1b5);
            depth ^= acc;
            // The element's folded value enters the accumulators here, through mix, which seeds
            // acc for the next element.
            mix = acc + (state - folded);
        }
        // The high word is (rotateLeft(mix, 25) + depth) ^ state; the low word is mix masked as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 25) + depth ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each derived from the matching input byte and
     * the accumulators carried from earlier bytes. Bytes past index 31 are dropped, null input
     * gives an empty array, and the input array is only read.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 307016828;
        int depth = bits ^ 0x124cb47c;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte is sign-extended when combined with ints below, so (byte) 0x80 acts as
            // 0xffffff80 and sets all the high bits in the ORs.
            byte current = data[idx];
            acc += depth * depth - acc * acc;
            int t;
            // With a nonzero shift, acc >>> shift is non-negative, so a negative depth takes the
            // first branch; the comparison itself is signed.
            if (acc >>> (seed & 0x1f) >= depth) {
                t = depth ^ (acc >>> (depth & 0x1f)) - (seed ^ mix);
                mix += (t + t) * 853 - (Integer.highestOneBit(acc) ^ acc);
            } else {
                t = depth ^ Integer.rotateLeft(acc, depth & 0x1f) + ((acc | current) ^ acc & 0xae);
            }
            for (int k = 0; k < 2; k++) {
                // Each pass computes acc - (seed + acc), which is -seed, so after the loop acc
                // equals -seed whatever came before.
                acc -= seed + acc;
            }
            depth = t - acc + ((current | mix) ^ mix & 0x14f) + (mix - acc) ^ Integer.rotateRight(acc, mix & 0x1f);
            // The cast keeps the low eight bits of (rotateLeft(mix, 2) + depth) ^ acc.
            out[idx] = (byte) (Integer.rotateLeft(mix, 2) + depth ^ acc);
        }
        return out;
    }

    /**
     * Same shape as scrambleReverse: it reads the first 64 characters from last to first and emits
     * one character between 32 and 95 for each. The mix differs, and the character enters only
     * when depth - t1 < state.
     */
    public String reverseMix(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016518;
        int depth = bits ^ 0x124cb346;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t1 = mix - (mix ^ mix);
            int t2;
            if (depth - t1 < state) {
                t1 ^= ch;
                // << uses seed's low five bits; >>> shifts state without sign extension.
                t2 = (t1 << (seed & 0x1f)) + (state >>> (depth & 0x1f));
            } else {
                t2 = t1 * state;
            }
            int t3 = depth + t2;
            // This parses as t3 ^ ((t3 + state) * 735).
            depth = t3 ^ (t3 + state) * 735;
            mix = Integer.rotateLeft(t1, t1 & 0x1f);
            // This parses as ((rotateLeft(mix, 27) + depth) ^ state) & 0x3f, then + 32.
            builder.append((char) (((Integer.rotateLeft(mix, 27) + depth ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters of text into consecutive chunks whose concatenation is exactly
     * that prefix. A chunk ends after any character for which bit 1 of the mixed test value is 0.
     * Null or empty text gives an empty array, not one holding an empty string, because a chunk is
     * added only after a character has been appended.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016529;
        int depth = swapped ^ 0x124cb351;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Four rounds, each growing or shrinking depth using seed and state; the current
            // character is not used until t1.
            for (int k = 0; k < 4; k++) {
                if (depth - state != mix) {
                    depth += seed ^ depth ^ depth * state;
                } else {
                    depth -= depth >>> (seed & 0x1f);
                }
            }
            int t1 = state - Integer.rotateRight(mix, ch & 0x1f);
            int t2 = t1 - (t1 >> (t1 & 0x1f));
            // Three passes, with round 2, 1 and 0; the test depends on seed's lowest set bit and
            // on mix.
            for (int round = 3; round-- > 0; ) {
                if ((Integer.lowestOneBit(seed) ^ mix) <= mix) {
                    mix += (t2 + ch) * 117 - t2 * mix;
                } else {
                    t2 ^= Integer.bitCount(depth) ^ t2;
                }
            }
            state = t2 ^ Integer.rotateLeft(depth, mix & 0x1f) - Integer.rotateLeft(t2, t2 & 0x1f);
            builder.append(ch);
            // This parses as ((rotateLeft(mix, 15) - depth) ^ state) & 2. The current character is
            // already in builder, so it ends the chunk it belongs to.
            if (((Integer.rotateLeft(mix, 15) - depth ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any trailing characters that did not end on a cut; without this they would be
        // lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts transformed copies of at most the first 32 values into buckets 0 to 13, walking from
     * the last element of that prefix to the first. The TreeMap returns buckets in ascending key
     * order and holds only buckets that received a value. Stored numbers are value ^ depth, not
     * the inputs.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016713;
        int depth = bits ^ 0x124cb409;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int round = 4;
            // Runs with round 4, 3, 2 and 1. Each pass either adds mix + depth to state or
            // replaces state with lowestOneBit(round) ^ depth, so the last pass decides whether
            // earlier passes carry over.
            do {
                if (mix * round == round) {
                    state += mix + depth;
                } else {
                    state = Integer.lowestOneBit(round) ^ depth;
                }
            } while (--round > 0);
            Integer.rotateRight(mix, depth & 0x1f);
            Integer.reverse(value);
            mix += state;
            depth = state + value ^ mix * 219;
            // Masking with 0x7fffffff clears the sign bit, so % 14 gives 0 to 13 and never a
            // negative key. For example, -1 masks to 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(mix, 19) ^ state ^ depth) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each bucket lists its values in the order visited, which is reverse input order.
            list.add(Integer.valueOf(value ^ depth));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 values to a derived int and returns those derived values sorted,
     * ascending or descending as the flag selects. The inputs themselves are not returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016697;
        int depth = swapped ^ 0x124cb3f9;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // diff = state - value is applied to mix now and reused by branch 3.
            int diff = state - value;
            mix -= diff;
            // state * value & 3 selects the update: 0 rotates mix by its own low bits, 1 adds
            // (depth + value) * 397 to state, 2 sets mix to state, and 3 rebuilds depth from diff.
            int branch = state * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.reverseBytes(mix) ^ depth;
                        } else {
                            depth = (depth >>> (state & 0x1f)) - diff;
                        }
                    } else {
                        mix += state - mix;
                    }
                } else {
                    state -= (state ^ state) - (depth + value) * 397;
                }
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f);
            }
            // Four rounds alternate a mix update with state -= mix - state, which is state = 2 *
            // state - mix.
            for (int round = 4; round-- > 0; ) {
                mix -= Integer.bitCount(mix) ^ mix;
                state -= mix - state;
            }
            int t = depth - (state * mix + (state >> (depth & 0x1f)));
            depth = t + (t + mix) * 233 + seed - (mix - value);
            // This parses as (rotateLeft(mix, 27) + depth) ^ state.
            out[idx] = Integer.rotateLeft(mix, 27) + depth ^ state;
        }

        // insertion sort, ascending or descending
        for (int i = 1; i < n; i++) {
            // Strict comparisons mean equal values never move past each other, so ties keep their
            // first-pass order. For example, sorting {3, 1, 2} ascending: i = 1 moves 3 right to
            // give {1, 3, 2}, then i = 2 moves 3 right again and stops at 1, giving {1, 2, 3}.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Like groupIntsByBucket, but with six buckets 0 to 5 and a different mix. Values are again
     * visited from the end of the 32-element prefix and stored xored with mix.
     */
    public Map<Integer, List<Integer>> groupIntsByMod6(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x124cb3b8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int round = 2;
            // Two passes: a positive mix is xored with state unsigned-shifted by mix's low five
            // bits minus a constant, while a zero or negative mix is lowered instead.
            do {
                if (mix > 0) {
                    mix ^= (state >>> (mix & 0x1f)) - 325768256;
                } else {
                    mix -= (state | state) ^ state & 0x27b;
                }
            } while (--round > 0);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            // & binds before ^, so the first term is state & 0x36a.
            int t = state & 0x36a ^ (seed | state) ^ rotated ^ (mix ^ state);
            state = 307016632 + t;
            // Substituting state = 307016632 + t, this evaluates to -307016632 in wrapping int
            // arithmetic whatever t is. So each stored value is value ^ -307016632, and the bucket
            // depends on state alone.
            mix = t - (state - t - (307016632 - state));
            // The sign bit is cleared before % 6, giving a bucket from 0 to 5.
            int bucket = ((Integer.rotateLeft(307016632, 16) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Emits one character between 32 and 95 for each of the first 64 characters of text, read
     * front to back, so the output length is min(length, 64).
     */
    public String scrambleText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016417;
        int depth = swapped ^ 0x124cb2e1;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // - binds before ^, and the xor chain cancels to mix ^ (mix ^ (mix - ch)), which
            // leaves mix - ch.
            mix ^= mix ^ mix ^ mix - ch;
            // Two bits of (state + ch) * 447 select the update: 2 and 3 subtract a rotated depth
            // xored with state squared, 1 adds mix shifted by its own low bits, and 0 folds depth
            // into mix.
            int branch = (state + ch) * 447 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= Integer.rotateRight(depth, depth & 0x1f) ^ state * state;
                } else {
                    state += mix << (mix & 0x1f);
                }
            } else {
                mix = mix - depth ^ mix;
            }
            // depth is replaced outright by a multiple of ch + state, so earlier depth reaches
            // later characters only through state and mix.
            depth = (ch + state) * 133;
            state -= Integer.reverseBytes(mix) ^ depth;
            builder.append((char) (((Integer.rotateLeft(mix, 28) + depth ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts occurrences of composed keys built from each of the first 32 entries: the trimmed key
     * (empty for null) followed by a hex suffix from 0 to 1f that depends on carried state. Equal
     * trimmed keys are counted together only when their suffixes match. The map lists each
     * composed key at its first appearance.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 307016889;
        int depth = swapped ^ 0x124cb4b9;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            int keyHash;
            // A null key hashes to 0, and lowestOneBit(0) is 0 below, so only the carried state
            // shapes its suffix.
            if (key == null) {
                keyHash = 0;
            } else {
                keyHash = key.hashCode();
            }
            mix = Integer.rotateLeft(mix, mix & 0x1f);
            int shifted = depth >> (seed & 0x1f);
            int count = 1;
            // A single pass with round 0, so the test is whether (mix + mix) * 737 is
            // non-negative.
            for (int round = 1; round-- > 0; ) {
                if ((mix + mix) * 737 >= round) {
                    mix -= shifted >> (shifted & 0x1f) ^ (Integer.lowestOneBit(keyHash) ^ shifted);
                } else {
                    shifted -= shifted >>> (shifted & 0x1f);
                }
            }
            int t = shifted - (Integer.rotateLeft(mix, seed & 0x1f) - (depth >>> (depth & 0x1f)));
            depth ^= Integer.lowestOneBit(keyHash) ^ t;
            String raw = keys[idx];
            // Trimming happens here, not before hashing, so " " and "" hash differently above (32
            // versus 0) yet share the same text part.
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 9) + depth ^ t + ((depth >> (t & 0x1f)) + t * depth)) & 0x1f);
            // count starts at 1 and becomes one more than any stored count, so the first
            // occurrence stores 1 and the third stores 3.
            Integer existing = counts.get(bucketKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(bucketKey, count);
        }
        return counts;
    }

    /**
     * Returns, for each of the first 32 values, the running total after that step; each step
     * subtracts a packed 64-bit term derived from the value and carried state. Long arithmetic
     * wraps on overflow. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016853;
        int depth = bits ^ 0x124cb495;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // When mix ^ value differs from depth, state grows by shifted copies of itself and
            // depth; otherwise depth absorbs state, mix and seed.
            if ((mix ^ value) != depth) {
                state += (state >> (state & 0x1f)) + (depth >> (seed & 0x1f));
            } else {
                depth += (Integer.reverseBytes(depth) ^ state) + mix * seed;
            }
            int doubled = state + state;
            mix = doubled * 861 ^ (Integer.highestOneBit(depth) ^ depth);
            // >> by seed's low five bits is arithmetic, so a negative mix keeps its sign.
            state = doubled + (mix >> (seed & 0x1f));
            depth = depth - ((value | depth) ^ depth & 0x150) - (seed + mix);
            // The term is ((long) ((rotateLeft(mix, 9) + depth) ^ state) << 32) ^ (mix &
            // 0xffffffffL). For example, a term of 5 after a total of 0 stores -5.
            total -= (long) (Integer.rotateLeft(mix, 9) + depth ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Passes x through mixStep on a new Mixer, then mixes that result with seed. The output
     * therefore depends on what mixStep returns as well as on seed.
     */
    public int mixWithHelper(int x) {
        int helped = new Mixer().mixStep(x);
        int mixed = seed ^ helped;
        int t1 = Integer.reverse(mixed) ^ 0x124cb2fc;
        int t2 = mixed - (t1 >> (mixed & 0x1f));
        int t3 = t1 ^ (t1 << (helped & 0x1f)) - (t1 >> (t2 & 0x1f));
        int t4 = t2 + (t2 + helped) * 993;
        int acc = (t3 ^ (Integer.reverse(helped) ^ t3 ^ ((t3 | 0x124cb2fc) ^ t3 & 0x23b))) + (307016444 - seed);
        // One pass. If acc xored with the constant equals 307016444, acc absorbs helped and t4
        // squared; otherwise acc becomes the negation of (acc & 6) ^ (acc | constant).
        for (int round = 1; round-- > 0; ) {
            if ((0x124cb2fc ^ acc) == 307016444) {
                acc ^= acc + helped + t4 * t4;
            } else {
                acc = 0 - (acc & 6 ^ (acc | 0x124cb2fc));
            }
        }
        // This parses as (rotateLeft(307016444, 15) + acc) ^ t4.
        return Integer.rotateLeft(307016444, 15) + acc ^ t4;
    }

    /**
     * Same gcd-based construction as gcdMix, with offsets taken from mixed and t and a different
     * final mix.
     */
    public long gcdLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        // This parses as ((bitCount(mixed) ^ constant) + x) * 661 - 307016758 * x, with both
        // products wrapping in int.
        int acc = ((Integer.bitCount(mixed) ^ 0x124cb436) + x) * 661 - 307016758 * x;
        int folded = 0x124cb436 ^ mixed;
        for (int round = 1; round-- > 0; ) {
            // One pass, comparing acc + seed with acc using wrapping addition. The first branch
            // replaces mixed with acc unsigned-shifted by seed's low five bits.
            if (acc + seed >= acc) {
                mixed = acc >>> (seed & 0x1f);
            } else {
                acc -= Integer.rotateRight(mixed, round & 0x1f);
            }
        }
        int[] parts = new int[2];
        int t = folded ^ (folded + seed) * 465 - (seed + folded);
        parts[0] = mixed - t;
        parts[1] = t - acc;
        // Applies parts in index order, each step computing (acc - parts[k]) ^ rotateRight(t, seed
        // & 0x1f).
        for (int k = 0; k < 2; k++) {
            acc = acc - parts[k] ^ Integer.rotateRight(t, seed & 0x1f);
        }

        // Euclid's algorithm on the two bounded operands
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        // As in gcdMix, widening to long and the + 1 keep both operands at least 1, here with
        // offsets of 0 to 255 taken from mixed and t.
        long right = Math.abs((long) y) + (t & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // This parses as previous ^ (mixed ^ rotateLeft(t, 7) ^ acc).
                return previous ^ (mixed ^ Integer.rotateLeft(t, 7) ^ acc);
            }
            right = previous % left;
        }
    }

    /**
     * Third gcd variant: the offsets come from mixed and tail after a short mix, and the gcd is
     * xored with mixed ^ (rotateLeft(tail, 25) - low).
     */
    public long gcdMixLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 307017119;
        int depth = reversed ^ 0x124cb59f;
        // Four passes; (depth ^ mixed) == mixed holds only when depth is 0.
        for (int round = 4; round-- > 0; ) {
            if ((depth ^ mixed) == mixed) {
                mix ^= Integer.rotateLeft(depth, depth & 0x1f);
            } else {
                mix -= mix ^ mix;
            }
        }
        // Clears the lowest set bit of mixed; for example, 12 (binary 1100) becomes 8.
        int low = Integer.lowestOneBit(mixed) ^ mixed;
        // + binds before ^, so t = mix ^ (low + low).
        int t = mix ^ low + low;
        for (int k = 0; k < 2; k++) {
            // Two passes with k = 0 and 1. Each pass either rebuilds mixed from t and low or
            // lowers low, and the second pass sees the first's changes.
            if (low + k >= t) {
                mixed = (t | t) ^ t & 0x142 ^ Integer.rotateLeft(low, t & 0x1f);
            } else {
                low -= (seed ^ mixed) + (low + low) * 995;
            }
        }
        int rotated = Integer.rotateLeft(low, t & 0x1f);
        int shift = low & 0x1f;
        int tail = Integer.rotateLeft(low, seed & 0x1f) - Integer.rotateRight(t - (rotated ^ low << shift), shift);

        // Euclid's algorithm on the two bounded operands
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        // The offsets here come from mixed and tail, each adding 0 to 255 before the + 1.
        long right = Math.abs((long) y) + (tail & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 25) - low);
            }
            right = previous % left;
        }
    }

    /**
     * Like digestMatrix, it covers at most 16 rows by 16 columns and skips null rows, but it reads
     * each row from the last capped column back to the first.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 307017139;
        int depth = reversed ^ 0x124cb5b3;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    // >> by seed's low bits is arithmetic; this step runs first, so the branch
                    // below sees the updated depth.
                    depth ^= (mix ^ state) + (depth >> (seed & 0x1f));
                    // Two bits select the update: 0 sets mix to 2 * state - value, 1 subtracts a
                    // mix of state and depth from state, 2 adjusts depth, and 3 sets state to
                    // depth with its top set bit cleared.
                    int branch = (Integer.reverseBytes(depth) ^ mix) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch == 2) {
                                depth -= (state ^ depth) - (state + state);
                            } else if (branch == 3) {
                                state = Integer.highestOneBit(depth) ^ depth;
                            } else {
                                state -= Integer.lowestOneBit(seed) ^ mix;
                            }
                        } else {
                            state -= (state | depth) ^ state & 0xe2;
                        }
                    } else {
                        mix -= mix + value - (state + state);
                    }
                    // The cell value enters state here whichever branch ran.
                    state += value + mix + (mix >> (state & 0x1f));
                    mix += depth * seed + (Integer.bitCount(seed) ^ mix);
                    // Three passes that move weight between mix and state depending on whether
                    // depth + state < mix.
                    for (int k = 0; k < 3; k++) {
                        if (depth + state < mix) {
                            mix = mix - state + (state ^ depth);
                        } else {
                            state -= state * mix;
                        }
                    }
                }
            }
        }
        // The high word is (rotateLeft(mix, 31) - depth) ^ state; the low word is mix masked as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 31) - depth ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds at most the first 32 longs into one long, last element of the prefix first. Each
     * element is folded to 32 bits by xoring its halves and then multiplied into mix.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016690;
        int depth = swapped ^ 0x124cb3f2;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int t1 = mix + (state - seed);
            int t2 = (state >> (state & 0x1f)) - (t1 >>> (seed & 0x1f));
            // The cast truncates to 32 bits before multiplying, and the whole expression parses as
            // ((int) folded * t1 - t2 * state) ^ t1.
            mix = (int) (value ^ value >>> 32) * t1 - t2 * state ^ t1;
            for (int k = 0; k < 4; k++) {
                if ((state + mix) * 377 == state) {
                    state -= ((t2 | mix) ^ t2 & 0x225) + (mix ^ mix);
                } else {
                    // mix >> (mix & 0x1f) is arithmetic, so when mix is negative this subtracts a
                    // negative amount and mix rises.
                    mix -= mix >> (mix & 0x1f);
                }
            }
            depth = t2 - ((mix >>> (mix & 0x1f)) + (Integer.reverseBytes(state) ^ state));
            for (int round = 4; round-- > 0; ) {
                // round runs from 3 down to 0, so the final + state * round term is 0 on the last
                // pass.
                mix = (mix ^ (depth << (depth & 0x1f)) - ((mix | state) ^ mix & 0x6d)) + state * round;
            }
        }
        return (long) (Integer.rotateLeft(mix, 4) - depth ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes x with seed through shifts, rotations and multiplications; x enters again near the end
     * through (x + t) * 743.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x124cb332;
        // mixed - mixed is 0, so the shifted term is the constant shifted left by x's low five
        // bits.
        int t = bits ^ ((0x124cb332 ^ mixed - mixed) << (x & 0x1f)) - ((bits | x) ^ bits & 0x231);
        int round = 4;
        int out;
        do {
            int shifted = t >>> (mixed & 0x1f);
            out = shifted - ((t + mixed) * 87 - (shifted << (seed & 0x1f)));
        } while (--round > 0);
        // This parses as (rotateLeft(out, 30) + (t + (x + t) * 743)) ^ mixed.
        return Integer.rotateLeft(out, 30) + (t + (x + t) * 743) ^ mixed;
    }

    /**
     * Counterpart of cumulativeLongs that adds each packed step term instead of subtracting it,
     * with its own mix; out[i] is the wrapping sum of terms 0 through i.
     */
    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016836;
        int depth = bits ^ 0x124cb484;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int round = 3;
            do {
                // depth - depth is 0, so the test is depth >= 0: a non-negative depth is xored and
                // a negative one is increased; the loop makes three passes.
                if (depth - depth <= depth) {
                    depth ^= mix * state ^ Integer.rotateLeft(depth, seed & 0x1f);
                } else {
                    depth += ((mix | state) ^ mix & 0x2f6) + Integer.rotateLeft(depth, depth & 0x1f);
                }
            } while (--round > 0);
            int t1 = state ^ (value ^ depth) + (state + mix);
            state = t1 - t1 * depth;
            mix += state + state - Integer.rotateRight(depth, mix & 0x1f);
            int t2 = (depth + mix) * 475 + (depth + state) * 567;
            depth = t2 ^ mix ^ t2;
            // The term is ((long) ((rotateLeft(mix, 23) - depth) ^ state) << 32) ^ (mix &
            // 0xffffffffL).
            total += (long) (Integer.rotateLeft(mix, 23) - depth ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * x and y enter only through x ^ y ^ seed, so swapping them gives the same result.
     */
    public int mixPairInt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x124cb5a1;
        int round = 2;
        do {
            // mixed >> 1 < mixed is true for positive mixed and false for zero or negative,
            // because an arithmetic shift moves positives toward 0 and negatives toward -1.
            if (mixed >> 1 < mixed) {
                mixed += Integer.highestOneBit(bits) ^ mixed ^ Integer.rotateRight(bits, 1);
            } else {
                bits = Integer.rotateLeft(bits, seed & 0x1f);
            }
        } while (--round > 0);
        // >>> shifts the constant right by mixed's low five bits without sign extension.
        int t1 = 153508560 + (307017121 >>> (mixed & 0x1f));
        int t2 = mixed - bits ^ (Integer.reverse(bits) ^ mixed);
        int t3 = t2 ^ t2 - seed - t2 * t2;
        // + binds before ^, so the result is t3 ^ (rotateLeft(t1, 4) + (bits - ((t3 ^ t1) - (seed
        // + bits) * 247))).
        return t3 ^ Integer.rotateLeft(t1, 4) + (bits - ((t3 ^ t1) - (seed + bits) * 247));
    }

    /**
     * Returns each of the first 32 values multiplied by an integer factor from 1 to 128 and
     * divided by |depth| + 1, where both come from mixing the value's low bit pattern with carried
     * state. A zero input gives zero and a NaN input gives NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 307016383;
        int depth = reversed ^ 0x124cb2bf;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern. Values whose low half is all
            // zero, such as 1.0 and 2.0, both give lowBits 0 and affect the mix identically.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int acc = mix - (mix + depth) * 201;
            for (int k = 0; k < 4; k++) {
                // Four passes. When taken, the first branch shifts by lowBits, so the value steers
                // acc here and again through mix below.
                if ((Integer.bitCount(acc) ^ depth) > acc) {
                    int shift = lowBits & 0x1f;
                    acc += Integer.rotateRight(depth, shift) - (state << shift);
                } else {
                    depth ^= Integer.rotateRight(depth, seed & 0x1f);
                }
            }
            int branch = (depth + depth) * 525 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= state - acc ^ seed * depth;
                } else {
                    state ^= state - seed;
                }
            } else {
                acc -= (acc | state) ^ acc & 0x1a6;
            }
            int t1 = acc >>> (acc & 0x1f);
            int t2 = (depth + seed) * 257 ^ (t1 ^ seed);
            int t3 = state >> (t2 & 0x1f);
            mix = t1 ^ t1 - lowBits - t3;
            depth = t2 ^ t3 - Integer.rotateLeft(t2, seed & 0x1f);
            // & 0x7f gives 0 to 127, so the multiplier is 1.0 to 128.0. Converting depth to double
            // before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE), so the divisor is
            // at least 1.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 18) + depth ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) depth) + 1.0);
        }
        return out;
    }

    /**
     * Same output formula as scaleDoubles, with a different mix and an 11-bit rotation in the
     * multiplier.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016313;
        int depth = swapped ^ 0x124cb279;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // Both the shift distance and highestOneBit read the value's low bit pattern.
            int acc = mix - ((state << (lowBits & 0x1f)) + (Integer.highestOneBit(lowBits) ^ depth));
            depth ^= acc;
            int round = 3;
            do {
                // round takes 3, 2 and 1, and the test compares (acc + round) * 397 with state in
                // wrapping int arithmetic.
                if ((acc + round) * 397 > state) {
                    acc ^= state >>> (acc & 0x1f);
                } else {
                    acc -= (seed + depth) * 873;
                }
            } while (--round > 0);
            // mix is replaced by acc rotated by state's low five bits, so it carries only this
            // element's acc forward.
            mix = Integer.rotateLeft(acc, state & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 11) + depth ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) depth) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles, with a different mix and a 14-bit
     * rotation in the multiplier.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307017088;
        int depth = bits ^ 0x124cb580;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // + binds before >>>, so depth + (state + mix) * 975 is shifted unsigned by mix's low
            // five bits.
            depth = (depth + (state + mix) * 975 >>> (mix & 0x1f)) + (mix ^ mix);
            state += (depth + lowBits) * 315 + (mix + depth);
            parts[0] = mix + mix;
            parts[1] = state - lowBits;
            // parts were fixed before the loop, so the two passes leave state equal to 2 * depth -
            // 2 * mix + lowBits, because parts[1] cancels the state held at loop entry.
            for (int k = 0; k < 2; k++) {
                state += depth - parts[k];
            }
            for (int round = 1; round-- > 0; ) {
                // A single pass that either rebuilds state from mix or subtracts mix ^ state from
                // mix.
                if ((depth ^ state) > state) {
                    state = (state | mix) ^ mix & 0x151;
                } else {
                    mix -= mix ^ state;
                }
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 14) + depth ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) depth) + 1.0);
        }
        return out;
    }

    /**
     * Like splitChunks but returns a List, and cuts after a character when bits 0 and 2 of the
     * test value are both 0. The tokens concatenate back to the first 64 characters, and null or
     * empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 307016733;
        int depth = swapped ^ 0x124cb41d;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            depth += Integer.rotateRight(state, seed & 0x1f) + (seed + depth);
            int round = 3;
            do {
                // Three passes; only the first branch uses the character.
                if ((mix + state) * 65 < depth) {
                    mix += state + ch;
                } else {
                    depth += mix * depth;
                }
            } while (--round > 0);
            // mix is rebuilt from state shifted left by depth's low five bits, dropping its
            // earlier value.
            mix = state << (depth & 0x1f);
            state -= seed + depth;
            builder.append(ch);
            // & 5 tests bits 0 and 2 together, so a cut needs both to be 0.
            if (((Integer.rotateLeft(mix, 1) ^ state ^ depth) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Hashes text with key into an int, running one step for each of the first 64 characters; null
     * text counts as empty.
     */
    public int digestStringAlt(String text, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 307016746;
        int depth = reversed ^ 0x124cb42a;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            // mix * depth & 3 selects the update: 2 and 3 rebuild mix from acc squared, 1 sets
            // depth to seed + acc, and 0 lowers depth.
            int branch = mix * depth & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = acc * acc - (mix >>> (depth & 0x1f));
                } else {
                    depth = seed + acc;
                }
            } else {
                depth -= (mix + acc) * 501;
            }
            int t = acc + (Integer.reverse(depth) ^ acc);
            // This parses as depth += (t << (depth & 0x1f)) ^ (mix - t).
            depth += t << (depth & 0x1f) ^ mix - t;
            for (int round = 3; round-- > 0; ) {
                // Three passes with round 2 down to 0; mix ^ round <= mix decides between scaling
                // depth by seed and reducing t by a rotation of itself.
                if ((mix ^ round) <= mix) {
                    int scaled = seed * depth;
                    depth = (depth ^ Integer.reverseBytes(depth)) + scaled;
                } else {
                    t -= Integer.rotateLeft(t, depth & 0x1f) ^ mix >> (mix & 0x1f);
                }
            }
            acc = t ^ (Integer.rotateLeft(mix, depth & 0x1f) ^ (Integer.bitCount(depth) ^ mix));
        }
        // This parses as (rotateLeft(mix, 20) + depth) ^ acc.
        return Integer.rotateLeft(mix, 20) + depth ^ acc;
    }

    /**
     * Returns four counters, each step adding 1 to 4 to one of them, with one step for each of the
     * first 64 characters. The bucket comes from the mixed state after each step, and null or
     * empty text leaves all four at 0.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = reversed ^ 0x124cb376;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(n - 1 - idx);
            int acc = state - reversed;
            int round = 2;
            do {
                if (307016566 <= round) {
                    acc = mix + 307016566 ^ ((mix | mix) ^ mix & 0x4d);
                } else {
                    acc -= mix + 307016566 ^ 307016566 >>> (seed & 0x1f);
                }
            } while (--round > 0);
            // This parses as (acc + ((acc | 0x124cb376) ^ (acc & 0x265)) + mix) * 83.
            state = (acc + ((acc | 0x124cb376) ^ acc & 0x265) + mix) * 83;
            // The sign bit is cleared before % 4, keeping the index in 0 to 3; the increment (mix
            // & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(307016566, 19) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 values by a multiplier from 1 to 128 and divides by |mix| + 1,
     * with mix evolved from the value's low bit pattern.
     */
    public double[] scaleDoublesByRatio(double[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x124cb37f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // state ^ state is 0, so t equals state.
            int t = state ^ (state ^ state);
            mix += mix >> (lowBits & 0x1f) ^ mix * t;
            int round = 2;
            do {
                // Two passes; 307016575 - t != 307016575 is the same as testing whether t is
                // nonzero.
                mix -= 307016575 - t != 307016575 ? t + 307016575 - (mix + mix) : (t + mix) * 933;
            } while (--round > 0);
            // This parses as t ^ (mix * 307016575).
            state = t ^ mix * 307016575;
            // The divisor uses mix here; converting it to double before abs keeps the divisor at
            // least 1.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(307016575, 8) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles, with a different mix in which the
     * value's low bits enter through t and through state += lowBits * t.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 307016688;
        int depth = bits ^ 0x124cb3f0;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // Two passes with round 1 then 0; >> binds before ^, so the first term is state ^ (mix
            // >> (mix & 0x1f)).
            for (int round = 2; round-- > 0; ) {
                state = (state ^ mix >> (mix & 0x1f)) + (depth + round + Integer.rotateRight(mix, depth & 0x1f));
            }
            int t = depth ^ ((depth | lowBits) ^ depth & 0x1cb);
            state += lowBits * t;
            depth = t + ((Integer.reverse(seed) ^ t) + (t - t));
            for (int k = 0; k < 4; k++) {
                // state - k != state is false only when k is 0, so the first pass takes the else
                // branch and the other three subtract seed ^ depth.
                if (state - k != state) {
                    state -= seed ^ depth;
                } else {
                    state ^= (mix ^ k) + (state << (state & 0x1f));
                }
            }
            mix -= ((seed | state) ^ state & 0x24f) - (state ^ depth);
            // & 0x7f gives a multiplier of 1.0 to 128.0, and the divisor |depth| + 1.0 is at least
            // 1.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 10) + depth ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) depth) + 1.0);
        }
        return out;
    }
}
