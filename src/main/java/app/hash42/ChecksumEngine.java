/*
 * Derives seed-dependent checksums, scrambled copies, sorted orderings, string splits, tallies and
 * bucket groupings from ints, strings, bytes, doubles and small grids, each method running its own
 * wrapping 32-bit mix over its input. Every method starts from the shared seed field plus its own
 * starting constants, walks the input once in a fixed direction, and carries local state, bias and
 * spice words from element to element before turning them into outputs. No method writes seed, so
 * each call's result depends on its arguments and seed's value during that call. Inputs are capped
 * at 32 array elements, 64 characters or 16x16 cells, and null is treated as empty.
 */
package app.hash42;

import app.hash14.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from seed, every working value is a local created anew on each call, so one method's call
 * never changes another method's later output.
 */
public final class ChecksumEngine {

    /**
     * Public and mutable: every method reads it, most of them repeatedly inside their loops, so
     * reassigning it between calls changes every result, and reassigning it while a call runs can
     * make that call mix the old and new values.
     */
    public int seed = 527499;
    public final long salt = 532570421L;

    /**
     * Derives one word per element from the carried state, bias and spice, then sorts those
     * derived words, so the caller receives sorted mixed words rather than the inputs. The array
     * length matches the input length capped at 32.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570424;
        int spice = reversed ^ 0x1fbe6138;
        // Only the first 32 elements are used; null counts as length 0, so neither loop runs and
        // an empty array comes back.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int[] steps = new int[3];
            int zero = steps[0] = spice - spice;
            steps[1] = state + spice;
            // The & binds tighter than ^, so this is (seed | bias) ^ (bias & 0x47).
            steps[2] = (seed | bias) ^ bias & 0x47;
            for (int k = 0; k < 3; k++) {
                // Three passes fold the step words into state; the multiply by 639 wraps modulo
                // 2^32 with no overflow check.
                state = (state + steps[k]) * 639;
            }
            // The shift is evaluated before &, so pick = (spice >>> (state & 31)) & 3, a value in
            // 0..3. For example spice = 0b1100 with state & 31 = 2 gives 0b11, pick 3, which goes
            // to the default branch.
            int pick = spice >>> (state & 0x1f) & 3;
            switch (pick) {
                case 0:
                    state += zero - (bias + bias);
                    break;
                case 1:
                    bias += seed * spice;
                    break;
                case 2:
                    bias += bias * spice - (bias ^ bias);
                    break;
                default:
                    // The two state terms cancel, so state becomes Integer.reverseBytes(v); for
                    // example v = 0x00000001 sets state to 0x01000000. This branch is the only
                    // place the element value is read.
                    state ^= Integer.reverseBytes(v) ^ state;
                    break;
            }
            int mixed = state - ((state ^ state) - (Integer.lowestOneBit(state) ^ bias));
            spice -= Integer.rotateRight(spice, mixed & 0x1f);
            int current = seed;
            state = mixed - current - Integer.rotateLeft(bias, current & 0x1f);
            // The emitted word is taken after state, bias and spice are updated, so out[i] also
            // reflects every earlier iteration.
            out[i] = Integer.rotateLeft(bias, 27) ^ state ^ spice;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: each pass finds the smallest remaining word (or the largest when
            // descending) and swaps it into position i, costing at most 32 x 32 comparisons. For
            // [3,1,2] ascending, pass 0 swaps 1 forward to give [1,3,2], and pass 1 swaps 2
            // forward to give [1,2,3].
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps best at the earlier index on ties, so equal words
                // are not swapped among themselves.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable character per input character, reading the first 64 characters from the
     * last one back to the first. The result is empty for null or empty input and is never longer
     * than 64.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571339;
        int spice = reversed ^ 0x1fbe64cb;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Because len - 1 - i runs over the capped prefix backwards, a 100-character input is
            // read at indices 63 down to 0 and its last 36 characters are never read.
            char c = text.charAt(len - 1 - i);
            int step = bias + (bias - c);
            int mix = step - (Integer.bitCount(step) ^ step);
            for (int k = 0; k < 2; k++) {
                state -= mix >>> (mix & 0x1f);
            }
            // Precedence makes this mix - ((mix ^ c) ^ (seed * state)); the character reaches bias
            // here and through step above.
            bias = mix - (mix ^ c ^ seed * state);
            spice -= ((spice | spice) ^ spice & 0xd1) - (Integer.bitCount(c) ^ bias);
            // Keeping the low 6 bits and adding 32 maps every output to a code from 32 to 95, from
            // space up to underscore in ASCII; a mixed value ending in binary 000001 gives '!'
            // (33).
            sb.append((char) (((Integer.rotateLeft(bias, 20) ^ state ^ spice) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a single int under seed with no loop: a fixed run of wrapping operations plus one
     * data-dependent branch.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        // bitCount gives 0..32, so only the low six bits of the constant can differ between calls.
        int spice = Integer.bitCount(state) ^ 0x1fbe631d;
        int bias = 532570909 + ((Integer.highestOneBit(value) ^ 0x1fbe631d) - seed * state);
        int folded = spice - Integer.rotateRight(spice, spice & 0x1f);
        int mix = state - ((folded ^ folded) - (seed + folded));
        // Shifts bind tighter than ^ and subtraction tighter than shifts, so this is (mix >>>
        // (bias & 31)) ^ (folded - mix).
        int shifted = mix >>> (bias & 0x1f) ^ folded - mix;
        int result;
        // The & binds before ^, so the test is ((mix | shifted) ^ (mix & 0x28)) > folded, a signed
        // comparison. The first branch also rewrites mix, which then feeds the return value.
        if (((mix | shifted) ^ mix & 0x28) > folded) {
            result = shifted - ((mix >>> (value & 0x1f)) - value * shifted);
            mix ^= (result | mix) ^ result & 0x29b;
        } else {
            result = shifted ^ (Integer.reverse(folded) ^ shifted);
        }
        // Grouped as (rotateLeft(result, 17) + folded) ^ mix, since + binds tighter than ^.
        return Integer.rotateLeft(result, 17) + folded ^ mix;
    }

    /**
     * Hashes one int under seed through four fixed rounds and a four-way switch chosen by the low
     * two bits of total - value.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int bias = 532570783;
        int spice = bits ^ 0x1fbe629f;
        int mix = spice - (spice * state ^ state + 532570783);
        int fold = state ^ state + mix - (532570783 >>> (mix & 0x1f));
        int rounds = 4;
        // A do-while with --rounds > 0 and rounds starting at 4 runs the body exactly four times:
        // rounds 4, 3, 2 and 1 enter, and 0 stops.
        do {
            // Neither fold nor seed changes inside the loop, so the outcome of this test can
            // change only after the else branch has altered bias.
            if ((seed ^ fold) != bias) {
                mix ^= bias + value;
            } else {
                bias ^= bias << (mix & 0x1f);
            }
        } while (--rounds > 0);
        int total = mix + (Integer.reverseBytes(bias) ^ fold);
        // Subtraction binds before &, so pick = (total - value) & 3; for example total = 10 and
        // value = 3 give 7 & 3 = 3, case 3.
        int pick = total - value & 3;
        switch (pick) {
            case 0:
                fold ^= bias - total;
                break;
            case 1:
                fold = total * total ^ total - seed;
                break;
            case 2:
                total += bias - seed + (total - fold);
                break;
            case 3:
                bias ^= (seed + total) * 839;
                break;
            default:
                total += Integer.rotateLeft(total, value & 0x1f);
                break;
        }
        // Grouped as (rotateLeft(bias, 21) - total) ^ fold.
        return Integer.rotateLeft(bias, 21) - total ^ fold;
    }

    /**
     * Digests up to 16 rows and, within each row, up to 16 cells in row-major order, then packs
     * the final words into a long. Ragged rows are handled because each row's own length bounds
     * its columns.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571030;
        int spice = reversed ^ 0x1fbe6396;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row leaves the state untouched, just like an empty row, so the two produce
            // the same digest.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int mix = spice + (state + spice);
                for (int k = 3; k > 0; k--) {
                    state = (state ^ state) + ((seed + mix) * 479 + (mix ^ (k - 1)));
                }
                int[] steps = new int[3];
                int shifted = mix - (Integer.highestOneBit(state) ^ bias);
                steps[0] = state >> (shifted & 0x1f);
                steps[1] = shifted * bias;
                steps[2] = state + v;
                for (int k = 0; k < 3; k++) {
                    // The three step words fold into bias in index order, and each pass reads the
                    // bias left by the previous pass, so reordering the steps changes the digest.
                    bias ^= (bias >> (bias & 0x1f)) + (shifted ^ steps[k]);
                }
                // The ^ binds looser than + and *, so spice = shifted - ((v * bias) ^ (shifted +
                // state)); together with steps[2], this is where the cell value enters.
                spice = shifted - (v * bias ^ shifted + state);
                bias ^= Integer.reverse(seed) ^ state;
            }
        }
        // Packs two words into a long: (long) x << 32 puts the rotated combination in the high
        // half, and the shift discards its sign extension; bias & 0xffffffffL adds bias as an
        // unsigned low half, so bias = -1 contributes 0x00000000ffffffff rather than all ones. For
        // a null or empty grid only the starting values reach this line.
        return (long) (Integer.rotateLeft(bias, 15) ^ state ^ spice) << 32 ^ bias & 0xffffffffL;
    }

    /**
     * Returns running totals: acc starts at 0 and each element subtracts one packed 64-bit word,
     * so out[i] reflects elements 0..i and the last entry covers the whole capped input.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532571096;
        int spice = bits ^ 0x1fbe63d8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state ^= spice * bias ^ (spice ^ v);
            for (int k = 3; k > 0; k--) {
                // lowestOneBit(bias) ^ state equals state only when lowestOneBit(bias) is 0, which
                // happens only for bias == 0; any nonzero bias takes the else branch.
                if ((Integer.lowestOneBit(bias) ^ state) == state) {
                    bias += ((state | state) ^ state & 0x7a) + Integer.rotateLeft(spice, v & 0x1f);
                } else {
                    spice += seed ^ spice;
                }
            }
            int rounds = 4;
            do {
                // Clearing the lowest set bit never raises an int except Integer.MIN_VALUE, which
                // becomes 0. So the first alternative applies only when state is MIN_VALUE;
                // otherwise each of the four passes adds reverse(seed) ^ bias.
                state += (Integer.lowestOneBit(state) ^ state) > state ? bias + state : Integer.reverse(seed) ^ bias;
            } while (--rounds > 0);
            bias = Integer.reverse(state) ^ state;
            // The long subtraction wraps silently; the packed word has the rotated combination in
            // its high half and bias, unsigned, in its low half.
            acc -= (long) (Integer.rotateLeft(bias, 13) - spice ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs one round for each of up to 64 characters in forward order, starting from value ^ seed,
     * so the same call with a different value or seed starts from a different state.
     */
    public int hashStringSeeded(String input, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570460;
        int spice = reversed ^ 0x1fbe615c;
        String text = input == null ? "" : input;
        // Only the first 64 characters are visited; null becomes the empty string, so the loop is
        // skipped and the return uses the starting words.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = spice - (bias ^ spice);
            int mix = state - (state << (step & 0x1f));
            spice = step - (Integer.highestOneBit(c) ^ bias);
            for (int k = 2; k > 0; k--) {
                spice = mix - mix + (mix - bias);
                bias = mix * (k - 1);
            }
            Integer.bitCount(mix);
            for (int k = 0; k < 2; k++) {
                // Precedence gives mix += ((seed + mix) * 577) ^ (spice << (mix & 31)); the shift
                // applies to spice, not to the product.
                mix += (seed + mix) * 577 ^ spice << (mix & 0x1f);
            }
            state = mix + (bias ^ mix);
        }
        // Grouped as rotateLeft(bias, 20) ^ state ^ spice.
        return Integer.rotateLeft(bias, 20) ^ state ^ spice;
    }

    /**
     * Mixes the pair under seed into low, total and high, then runs Euclid's algorithm on two
     * positive longs built from the inputs and those words. It returns their greatest common
     * divisor XORed with a mixed word.
     */
    public long combinePair(int first, int second) {
        int state = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571056;
        int spice = reversed ^ 0x1fbe63b0;
        int square = spice - spice * spice;
        int mix = state + (square * first ^ square + 532571056);
        int current = seed;
        // Shift binds before &, so pick = (mix >>> (seed & 31)) & 3.
        int pick = mix >>> (current & 0x1f) & 3;
        switch (pick) {
            case 0:
                mix ^= square * mix;
                break;
            case 1:
                mix ^= (square + square) * 539 ^ Integer.rotateRight(532571056, square & 0x1f);
                break;
            case 2:
                mix += 532571056;
                break;
            default:
                bias = 532571056 - (square * current - (current + mix) * 701);
                break;
        }
        int shift = mix & 0x1f;
        Integer.rotateLeft(mix, first & 0x1f);
        for (int k = 0; k < 4; k++) {
            // Each of the four passes reads the bias left by the previous one, so the loop cannot
            // be collapsed into one step.
            bias ^= (Integer.reverseBytes(seed) ^ mix) + mix * square;
        }
        int total = bias + (seed + bias);
        int low = mix ^ (Integer.rotateRight(total, shift) ^ total - mix);
        int high = square ^ total * square;
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // giving 2147483648 instead. Adding a byte (0..255) plus 1 keeps both operands at least 1,
        // so the first loop pass never returns and the remainder never divides by zero.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (total & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For left = 12 and right = 8: prev 12, left 8, right 4; prev 8, left 4, right 0; prev
            // 4, left 0, so the gcd 4 is combined and returned. The remainder strictly shrinks
            // each pass, so the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // Grouped as prev ^ (low ^ (rotateLeft(total, 28) + high)), since + binds tighter
                // than ^.
                return prev ^ (low ^ Integer.rotateLeft(total, 28) + high);
            }
            right = prev % left;
        }
    }

    /**
     * Returns count packed longs, with count clamped to 0..64, so a negative count gives an empty
     * list. Because count is XORed into the starting state, lists of different lengths are
     * computed from different starting values.
     */
    public List<Long> expandSequence(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int bias = 532571277;
        int spice = bits ^ 0x1fbe648d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back runs from limit - 1 down to 0, so the shift applied to spice counts down across
            // the sequence.
            int back = limit - 1 - i;
            for (int k = 2; k > 0; k--) {
                spice -= bias + spice + (spice << (back & 0x1f));
                state += Integer.rotateRight(bias, seed & 0x1f) - (Integer.lowestOneBit(k - 1) ^ bias);
            }
            int mix = bias - ((spice | bias) ^ spice & 0x2a8 ^ (Integer.lowestOneBit(spice) ^ state));
            int rounds = 4;
            do {
                // state - seed is a signed, wrapping difference, and this four-pass loop
                // re-evaluates it each time even though neither side changes inside it.
                if (state - seed > 18) {
                    mix = Integer.rotateRight(state, spice & 0x1f) + (mix + seed) * 131;
                } else {
                    mix = Integer.rotateRight(state, mix & 0x1f);
                }
            } while (--rounds > 0);
            int sum = spice + state;
            int next = mix + (sum - (state >> (seed & 0x1f)));
            bias = next - (state + state + ((next | spice) ^ next & 0x2a));
            state -= sum * 271 ^ spice >>> (spice & 0x1f);
            // Each element packs the rotated combination into the high half and bias, unsigned,
            // into the low half.
            out.add((long) (Integer.rotateLeft(bias, 18) + spice ^ state) << 32 ^ bias & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a derived int in input order, without sorting. State carries
     * across elements, so out[i] depends on earlier inputs as well as values[i].
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532571211;
        int spice = reversed ^ 0x1fbe644b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                // Since spice ^ spice is 0, each of the three passes computes bias - (bias + v) *
                // 375 with wrapping arithmetic; the multiply binds before the subtraction.
                bias = bias - (bias + v) * 375 ^ (spice ^ spice);
            }
            // The arithmetic shift keeps the sign, so a negative state always gives a negative
            // spice.
            spice = state >> (state & 0x1f);
            bias = bias + state ^ state - spice;
            // The left shift by seed's low five bits can move bits into the sign position, which
            // flips the signed comparison with spice.
            if (bias << (seed & 0x1f) <= spice) {
                spice ^= Integer.rotateLeft(bias, state & 0x1f);
            } else {
                state += (Integer.lowestOneBit(spice) ^ state) - state * spice;
            }
            // Grouped as (rotateLeft(bias, 14) + spice) ^ state.
            out[i] = Integer.rotateLeft(bias, 14) + spice ^ state;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from the mixing. Every output
     * therefore keeps its input's sign, zero stays zero with its sign, and NaN and infinities pass
     * through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570931;
        int spice = reversed ^ 0x1fbe6333;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE 754
            // encoding; 1.0 is 0x3FF0000000000000, whose low half is 0. Only the low five of these
            // bits are used, as a rotation distance.
            int bits = (int) Double.doubleToLongBits(values[i]);
            spice = Integer.rotateRight(bias, spice & 0x1f);
            state = state ^ Integer.bitCount(spice) ^ (bias + bias) * 145;
            int shift = spice & 0x1f;
            bias += Integer.rotateLeft(spice, shift) + (bias >>> shift);
            for (int k = 3; k > 0; k--) {
                spice -= Integer.rotateRight(state, bits & 0x1f);
                state = (state ^ Integer.bitCount(bias)) + state * spice;
            }
            // The multiplier is (x & 0x7f) + 1.0, so 1 to 128, and the divisor is |spice| + 1.0
            // taken after widening to double, so it is at least 1 and Integer.MIN_VALUE gives
            // 2147483649.0 without overflow. For example, input 2.0 with mask result 3 and spice
            // -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(bias, 24) - spice ^ state) & 0x7f) + 1.0) / (Math.abs((double) spice) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces at cut points
     * chosen by the mixing, so concatenating the pieces gives back the capped prefix exactly.
     */
    public String[] chunkString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570654;
        int spice = reversed ^ 0x1fbe621e;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int rounds = 3;
            do {
                state -= state + spice;
                bias -= (spice | state) ^ spice & 0x280;
            } while (--rounds > 0);
            // Shifts bind before ^, so this subtracts (state << (spice & 31)) ^
            // (highestOneBit(seed) ^ bias).
            state -= state << (spice & 0x1f) ^ (Integer.highestOneBit(seed) ^ bias);
            spice += seed * spice;
            for (int k = 0; k < 4; k++) {
                state += spice - spice;
            }
            // The & binds before ^, so bias += (state | c) ^ (state & 0x10f); this is where the
            // character reaches the cut decision.
            bias += (state | c) ^ state & 0x10f;
            buffer.append(c);
            // A piece ends after c whenever the low three bits of the mixed word are all zero.
            // Since c is appended before the test, every piece ends on the character that
            // triggered the cut.
            if (((Integer.rotateLeft(bias, 2) ^ state ^ spice) & 7) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; an empty input never enters the loop and
        // yields a zero-length array.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        // Passing a zero-length array lets toArray allocate a String[] of exactly the right size.
        return chunks.toArray(new String[0]);
    }

    /**
     * Counts keys made of each of the first 32 strings, trimmed, plus a position-dependent hex
     * suffix. The LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
     * count.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570502;
        int spice = bits ^ 0x1fbe6186;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null string hashes as 0 and contributes an empty base, so null and blank strings
            // share the empty base even though they may mix differently.
            int h = s == null ? 0 : s.hashCode();
            int current = seed;
            // The & 3 yields 0..3; values 2 and 3 both take the default branch.
            int pick = (state ^ current) & 3;
            switch (pick) {
                case 0:
                    bias -= spice >>> (bias & 0x1f) ^ spice + bias;
                    break;
                case 1:
                    spice += (bias + state) * 857;
                    break;
                default:
                    state -= spice - h - (bias ^ current);
                    break;
            }
            // Precedence reads ((state >>> (h & 31)) ^ ((state | state) ^ (state & 0x292))) * seed
            // - (spice ^ bias).
            int mix = (state >>> (h & 0x1f) ^ ((state | state) ^ state & 0x292)) * current - (spice ^ bias);
            spice = Integer.rotateRight(bias, current & 0x1f);
            state = mix + ((spice | spice) ^ spice & 0x1f9);
            // The suffix is the low 5 bits in lowercase hex without padding, so it is one or two
            // characters: 10 gives "a" and 26 gives "1a". " x " with suffix 10 becomes key "xa".
            // State carries over, so the same string at different positions can get different
            // suffixes.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(bias, 26) - spice ^ state) & 0x1f);
            // getOrDefault makes a key's first occurrence count as 1.
            int cur = counts.getOrDefault(key, 0);
            counts.put(key, cur + 1);
        }
        return counts;
    }

    /**
     * Returns the index of the last element whose mixed word equals target, or -1 when none does
     * or the input is null or empty. target is also XORed into the starting state.
     */
    public int indexOfMixed(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int bias = 532570601;
        int spice = bits ^ 0x1fbe61e9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 1; k > 0; k--) {
                // (seed + bias) * 229 wraps and is compared signed against spice; this single-pass
                // loop runs only with k = 1, so k - 1 is 0 in the rotation.
                if ((seed + bias) * 229 <= spice) {
                    spice = (spice ^ state) - (spice - spice);
                } else {
                    bias ^= Integer.rotateLeft(spice, (k - 1) & 0x1f) ^ bias >>> (bias & 0x1f);
                }
            }
            int mix = bias - (((spice | state) ^ spice & 0xbe) + spice * state);
            state -= spice;
            int current = seed;
            // Precedence gives mix ^ ((spice + v) + (mix + seed) * 625), so the element value
            // enters bias here and spice on the next line.
            bias = mix ^ spice + v + (mix + current) * 625;
            spice ^= v * state - (spice >>> (current & 0x1f));
            // idx is overwritten on every hit and the loop has no early exit, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(bias, 1) + spice ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives one word per element from the value and the carried words, then returns those words
     * sorted; the caller receives derived words, not the inputs.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532571128;
        int spice = bits ^ 0x1fbe63f8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // values[i] enters only here; the multiply by 953 wraps.
            int mix = state + (values[i] + state) * 953;
            Integer.lowestOneBit(bias);
            for (int k = 0; k < 3; k++) {
                spice ^= (bias >> (mix & 0x1f)) + (mix + mix) * 53;
            }
            for (int k = 3; k > 0; k--) {
                mix = spice - mix;
                // The left shift of spice uses k - 1, which is 2, 1 and then 0 across the three
                // passes.
                spice -= Integer.rotateRight(bias, spice & 0x1f) + (spice << ((k - 1) & 0x1f));
            }
            state = mix - (mix << (spice & 0x1f));
            bias ^= Integer.rotateRight(state, seed & 0x1f) ^ spice + state;
            // The word is taken after bias, state and spice are updated, so it reflects earlier
            // elements as well.
            out[i] = Integer.rotateLeft(bias, 25) ^ state ^ spice;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Same selection sort as in mixSorted: each pass swaps the smallest remaining word (or
            // largest when descending) into slot i.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into a list of non-empty pieces whose
     * concatenation equals that prefix.
     */
    public List<String> splitAlt(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532571178;
        int spice = bits ^ 0x1fbe642a;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            state = state * spice + (spice + c);
            spice -= (bias + c) * 369;
            int mix = bias + ((state << (bias & 0x1f)) - (state + spice) * 593);
            int rounds = 3;
            do {
                int current = seed;
                // (state ^ seed) <= 19 is signed, so any negative XOR also takes the first branch.
                if ((state ^ current) <= 19) {
                    spice += state + mix - (mix >> (current & 0x1f));
                } else {
                    mix = (spice + state) * 319;
                }
            } while (--rounds > 0);
            int next = mix - (state - state ^ (Integer.bitCount(state) ^ mix));
            bias = next ^ next * state - (state - seed);
            buf.append(c);
            // The mask 2 tests only bit 1: a piece ends after c when that bit is clear, whatever
            // the other bits are.
            if (((Integer.rotateLeft(bias, 4) - spice ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unfinished tail; an empty or null input yields an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Digests up to 16x16 cells in row-major order, skipping null rows, and packs the result into
     * a long. Each cell value feeds bias, a rotation distance and the mix.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532570575;
        int spice = reversed ^ 0x1fbe61cf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] steps = new int[3];
                int v = grid[r][c];
                // Precedence gives bias -= (state + v) + (spice + bias), which reads the old bias.
                bias -= state + v + (spice + bias);
                steps[0] = spice * bias;
                steps[1] = (spice + spice) * 141;
                steps[2] = Integer.rotateRight(state, v & 0x1f);
                for (int k = 0; k < 3; k++) {
                    Integer.bitCount(steps[k]);
                }
                spice = state + state;
                // The & binds before ^: state + (((state | v) ^ (state & 0x64)) - ((spice | v) ^
                // (spice & 0x10b))).
                int mix = state + (((state | v) ^ state & 0x64) - ((spice | v) ^ spice & 0x10b));
                state = mix - mix * spice;
                for (int k = 4; k > 0; k--) {
                    // spice + (k - 1) <= bias is signed and re-evaluated each pass as spice
                    // changes, so the four passes can switch branches.
                    if (spice + (k - 1) <= bias) {
                        spice += ((spice | v) ^ spice & 0x10c) - (spice - spice);
                    } else {
                        spice -= spice - state + ((spice | state) ^ spice & 0x22b);
                    }
                }
            }
        }
        // Packs (rotateLeft(bias, 11) + spice) ^ state into the high half and bias, unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(bias, 11) + spice ^ state) << 32 ^ bias & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters in forward order, starting from value ^ seed. A per-character
     * switch on the low bits of state + spice decides whether the character feeds spice or state
     * is multiplied.
     */
    public int foldString(String input, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverse(state);
        int bias = 532570973;
        int spice = reversed ^ 0x1fbe635d;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            state -= bias - bias - (spice >> (bias & 0x1f));
            spice ^= bias - spice;
            int current = seed;
            int mix = bias - (spice - spice) + (spice >> (current & 0x1f));
            int sum = state + spice;
            // sum & 3 gives 0..3; 0 and 1 have their own cases, while 2 and 3 share the default.
            int pick = sum & 3;
            switch (pick) {
                case 0:
                    // This is the only branch that reads the character, and both products wrap.
                    spice = (c + spice) * 167 + (spice + spice) * 723;
                    break;
                case 1:
                    spice = sum + (spice + mix) * 845;
                    break;
                default:
                    state += spice * state;
                    break;
            }
            bias = mix ^ (Integer.reverse(current) ^ mix);
        }
        // Grouped as (rotateLeft(bias, 18) - spice) ^ state.
        return Integer.rotateLeft(bias, 18) - spice ^ state;
    }

    /**
     * Produces one derived word per capped input slot (at most 32), then sorts them with the same
     * selection sort as the other sorting methods.
     */
    public int[] sortTransformed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532571362;
        int spice = bits ^ 0x1fbe64e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = bias & 0x1f;
            // Shift binds before ^: (spice << shift) ^ ((state + bias) * 385), where shift is
            // taken from bias before bias is updated.
            int mix = spice << shift ^ (state + bias) * 385;
            int next = state ^ (mix + mix ^ (bias ^ bias));
            if (mix + bias == next) {
                Integer.bitCount(v);
                spice = (next + next) * 419;
            } else {
                spice = mix + seed;
            }
            // Arithmetic shift of next by the shift captured from the old bias, minus spice
            // rotated by seed's low five bits.
            state = (next >> shift) - Integer.rotateLeft(spice, seed & 0x1f);
            bias -= Integer.reverseBytes(seed) ^ bias;
            // Grouped as (rotateLeft(bias, 4) + spice) ^ state.
            out[i] = Integer.rotateLeft(bias, 4) + spice ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int without a loop. first and second are not
     * interchangeable, because first alone sets the rotation distance, a product term and the
     * masked term.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int spice = Integer.bitCount(state) ^ 0x1fbe6490;
        int shift = first & 0x1f;
        Integer.rotateLeft(spice, shift);
        for (int k = 0; k < 4; k++) {
            spice = state + 532571280;
        }
        // The outer rotation uses shift = first & 31; the inner one rotates the constant by
        // state's low five bits.
        int rotated = Integer.rotateLeft(532571280 + (Integer.rotateLeft(532571280, state & 0x1f) - (532571280 - spice)),
                shift);
        int mix = spice + (state ^ rotated ^ ((spice | first) ^ spice & 0x1ce)) + first * state;
        // Grouped as ((mix + rotated) * 23) ^ mix ^ (state ^ rotateLeft(rotated, 4)).
        return (mix + rotated) * 23 ^ mix ^ (state ^ Integer.rotateLeft(rotated, 4));
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces and returns them as a list;
     * concatenation restores the capped prefix.
     */
    public List<String> splitList(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571002;
        int spice = reversed ^ 0x1fbe637a;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int mix = Integer.rotateRight(spice, spice & 0x1f) - (state >> (bias & 0x1f));
            state += spice;
            int current = seed;
            // Addition binds before &, so pick = (spice + seed) & 3; 2 and 3 take the default
            // branch.
            int pick = spice + current & 3;
            switch (pick) {
                case 0:
                    mix = spice >>> (mix & 0x1f);
                    break;
                case 1:
                    state ^= mix - mix;
                    break;
                default:
                    mix += (spice + spice) * 869;
                    break;
            }
            int next = spice + (mix + current - (state - spice));
            // The & binds before ^: next ^ (((seed | next) ^ (next & 0x3a2)) + ((mix | next) ^
            // (mix & 0x3ce))).
            spice = next ^ ((current | next) ^ next & 0x3a2) + ((mix | next) ^ mix & 0x3ce);
            bias = mix << (state & 0x1f) ^ mix;
            buf.append(c);
            // A piece ends after c whenever bit 0 of the mixed word is clear.
            if (((Integer.rotateLeft(bias, 7) + spice ^ state) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Runs one mixing round per element for up to 32 longs and packs the final words into one
     * long; null or empty input returns the packed starting words.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570981;
        int spice = bits ^ 0x1fbe6365;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int current = seed;
            int shift = spice & 0x1f;
            bias = spice * current - (bias << shift);
            // Multiply binds before &, and since 177 leaves remainder 1 mod 4, pick equals (spice
            // + state) & 3. For example, a sum of 6 gives 6 * 177 = 1062, and 1062 & 3 = 2.
            int pick = (spice + state) * 177 & 3;
            switch (pick) {
                case 0:
                    state ^= (spice >> shift) - (Integer.bitCount(spice) ^ state);
                    break;
                case 1:
                    bias = bias >> (bias & 0x1f) ^ Integer.rotateLeft(state, current & 0x1f);
                    break;
                case 2:
                    spice += current + bias + (spice + bias) * 589;
                    break;
                default:
                    spice = Integer.bitCount(spice) ^ bias;
                    break;
            }
            int mix = state + (spice - spice);
            int next = mix + mix ^ (bias + bias) * 939;
            for (int k = 0; k < 2; k++) {
                // Each of the two passes shifts mix by the bias left from the previous pass.
                bias -= mix << (bias & 0x1f);
            }
            spice = next ^ next - bias;
            state = mix ^ (mix ^ bias);
        }
        // Packs (rotateLeft(bias, 25) + spice) ^ state high and bias, unsigned, low.
        return (long) (Integer.rotateLeft(bias, 25) + spice ^ state) << 32 ^ bias & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read last to first, over ten buckets and adds a weight of 1
     * to 4 per character, so the bucket total lies between len and 4 * len. The array always has
     * ten slots, all zero for empty input.
     */
    public int[] histogramTen(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        int bias = 532571347;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int shifted = bias >>> (c & 0x1f);
            int mix;
            if ((Integer.reverse(c) ^ bias) == bias) {
                state = Integer.rotateLeft(shifted, bias & 0x1f);
                mix = shifted - ((shifted + state) * 407 ^ ((state | c) ^ state & 0x312));
            } else {
                mix = (seed ^ state) + (state ^ c);
            }
            // Precedence gives state ^= (state >> (state & 31)) ^ (state * c).
            state ^= state >> (state & 0x1f) ^ state * c;
            int folded = Integer.reverse(mix) ^ mix;
            int current = seed;
            bias += folded ^ (bias + current) * 113;
            // (state - seed) & 3 gives 0..3, and each value has its own case.
            int pick = state - current & 3;
            switch (pick) {
                case 0:
                    state ^= mix ^ state;
                    break;
                case 1:
                    state -= (c ^ mix) + (mix ^ mix);
                    break;
                case 2:
                    state -= (Integer.lowestOneBit(mix) ^ bias) + (c ^ mix);
                    break;
                case 3:
                    bias = (mix + state) * 717;
                    break;
                default:
                    state += mix + state;
                    break;
            }
            int latest = seed;
            int weight = mix + (state - latest + (latest + mix) * 735);
            // Masking with 0x7fffffff clears the sign bit so the bucket is 0..9; a mixed value of
            // -7 becomes 2147483641, which lands in bucket 1. The weight (weight & 3) + 1 adds 1
            // to 4.
            buckets[((Integer.rotateLeft(bias, 8) - weight ^ state) & 0x7fffffff) % 10] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index whose mixed word equals target, or -1; target is also XORed into the
     * starting state.
     */
    public int locateMatch(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int bias = 532570939;
        int spice = reversed ^ 0x1fbe633b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Addition binds before ^, so mix = spice ^ (spice + v).
            int mix = spice ^ spice + v;
            int shift = v & 0x1f;
            int next = bias + (Integer.rotateRight(state, shift) - Integer.rotateRight(mix, shift));
            int low = mix - (Integer.lowestOneBit(seed) ^ next);
            int scaled = (next + state) * 291;
            // The & binds before ^: ((scaled | low) ^ (scaled & 0x3ac)) + rotateLeft(state, scaled
            // & 31).
            state += ((scaled | low) ^ scaled & 0x3ac) + Integer.rotateLeft(state, scaled & 0x1f);
            spice = low ^ scaled >> (seed & 0x1f);
            bias = scaled ^ spice + spice;
            // A later hit overwrites idx, so the last match wins.
            if ((Integer.rotateLeft(bias, 24) + spice ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns running totals in which each element subtracts one packed word from acc, starting at
     * 0, so out[i] covers elements 0..i.
     */
    public long[] chainSubtract(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570728;
        int spice = bits ^ 0x1fbe6268;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shifted = bias << (spice & 0x1f);
            // Precedence gives state -= rotateLeft(shifted, v & 31) ^ (seed + state); only v's low
            // five bits pick the rotation.
            state -= Integer.rotateLeft(shifted, v & 0x1f) ^ seed + state;
            spice = shifted + (Integer.lowestOneBit(state) ^ bias);
            bias = bias + (v ^ spice) - (spice - state);
            // The long subtraction wraps; the packed word has the rotated combination high and
            // bias, unsigned, low.
            acc -= (long) (Integer.rotateLeft(bias, 25) ^ state ^ spice) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse order, so joining the pieces gives the
     * capped prefix reversed; for "abc" the pieces concatenate to "cba".
     */
    public String[] chunkReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532571167;
        int spice = reversed ^ 0x1fbe641f;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = bias + Integer.rotateRight(bias, bias & 0x1f);
            int mix = state ^ step + step;
            bias = step - (mix + spice ^ mix - mix);
            spice -= bias ^ spice;
            state = mix << (seed & 0x1f);
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                spice -= state ^ state;
            }
            buffer.append(c);
            // The mask 6 tests bits 1 and 2, and a cut needs both to be clear.
            if (((Integer.rotateLeft(bias, 11) + spice ^ state) & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters in forward order from value ^ seed; each character feeds a step
     * word, the branch choice and spice.
     */
    public int hashChars(String input, int value) {
        int state = value ^ seed;
        int spice = Integer.bitCount(state) ^ 0x1fbe626a;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] steps = new int[3];
            char c = text.charAt(i);
            int mix = spice - ((spice | spice) ^ spice & 0x4f);
            // The & binds before ^: (mix | c) ^ (mix & 0x1b).
            steps[0] = (mix | c) ^ mix & 0x1b;
            steps[1] = state ^ mix;
            steps[2] = (mix + state) * 403;
            for (int k = 0; k < 3; k++) {
                mix += (steps[k] | state) ^ state & 0x1b3;
            }
            // Grouped as ((state | c) ^ (state & 0x348)) & 3; 2 and 3 share the default branch.
            int pick = ((state | c) ^ state & 0x348) & 3;
            switch (pick) {
                case 0:
                    mix = (mix + state) * 35 ^ (seed + state) * 557;
                    break;
                case 1:
                    state += seed ^ mix ^ mix * 532570730;
                    break;
                default:
                    mix = (mix ^ state) + seed * mix;
                    break;
            }
            // state is rebuilt from itself and seed after every character, with a wrapping
            // multiply.
            state = (state + seed) * 541;
            spice = mix + (c ^ mix);
        }
        // Grouped as (rotateLeft(532570730, 31) - spice) ^ state; the rotated constant is the same
        // on every call.
        return Integer.rotateLeft(532570730, 31) - spice ^ state;
    }

    /**
     * Returns the last index whose mixed word equals target, or -1 when there is none or the input
     * is empty.
     */
    public int searchMatch(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570457;
        int spice = reversed ^ 0x1fbe6159;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int[] steps = new int[3];
            int v = values[i];
            steps[0] = (seed + bias) * 293;
            steps[1] = state ^ v;
            steps[2] = state + spice;
            for (int k = 0; k < 3; k++) {
                state = spice << (steps[k] & 0x1f);
            }
            int diff = bias - (spice + state);
            int rot = spice ^ Integer.rotateLeft(spice, diff & 0x1f);
            // The & binds before ^: state ^= (state | diff) ^ (state & 0x203).
            state ^= (state | diff) ^ state & 0x203;
            int mix = diff - ((diff | rot) ^ diff & 0x137);
            // Precedence gives (mix << ((rot ^ mix) & 31)) ^ rotateLeft(mix, v & 31).
            spice = mix << ((rot ^ mix) & 0x1f) ^ Integer.rotateLeft(mix, v & 0x1f);
            bias = mix ^ v * mix - (state >> (state & 0x1f));
            // No early exit, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(bias, 23) ^ state ^ spice) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed strings with a five-bit hex suffix, as countStrings does, but with its own
     * mixing, so the same input yields different keys from that method.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570806;
        int spice = bits ^ 0x1fbe62b6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int mix = bias - (bias - bias - bias * state);
            spice -= spice ^ spice;
            for (int k = 0; k < 2; k++) {
                // Shifts bind before ^: (spice >> (h & 31)) ^ rotateLeft(mix, mix & 31), using the
                // string's hashCode as a shift distance.
                state ^= spice >> (h & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
                mix -= (mix | k) ^ mix & 0xdb;
            }
            int product = mix * spice;
            bias = product - ((product + product) * 141 ^ state >>> (h & 0x1f));
            // Subtracting h ties state, and so later suffixes, to every earlier string.
            state += bias - h;
            // The suffix is 0..1f in unpadded lowercase hex, one or two characters; a null string
            // contributes an empty base.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(bias, 14) ^ state ^ spice) & 0x1f);
            int cur = counts.getOrDefault(key, 0);
            counts.put(key, cur + 1);
        }
        return counts;
    }

    /**
     * Running XOR: out[i] is the XOR of the packed words of elements 0..i, so out[i] ^ out[i-1]
     * recovers element i's own word.
     */
    public long[] chainXor(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571256;
        int spice = reversed ^ 0x1fbe6478;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = bias + ((state ^ v) - Integer.rotateLeft(bias, spice & 0x1f));
            // highestOneBit(v) keeps only v's top set bit, giving Integer.MIN_VALUE for any
            // negative v and 0 for v = 0.
            state = Integer.rotateRight(state, mix & 0x1f) ^ (Integer.highestOneBit(v) ^ spice);
            bias = mix - (state * mix + (state - state));
            int rounds = 4;
            do {
                // spice - rounds >= state is compared signed, with rounds taking 4, 3, 2 and 1
                // across the passes.
                if (spice - rounds >= state) {
                    bias = bias * state ^ (Integer.reverseBytes(seed) ^ state);
                } else {
                    bias += ((bias | bias) ^ bias & 0x2fa) - (bias + bias) * 381;
                }
            } while (--rounds > 0);
            for (int k = 1; k > 0; k--) {
                // This single-pass loop runs only with k = 1, so the test reduces to spice > 22.
                if ((spice ^ (k - 1)) > 22) {
                    state += bias + state + (spice + state) * 321;
                } else {
                    state -= spice * state;
                }
            }
            spice -= Integer.lowestOneBit(seed) ^ bias;
            // XORs in the packed word: the rotated combination high, bias unsigned low.
            acc ^= (long) (Integer.rotateLeft(bias, 11) - spice ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the pair under seed into mix, product and fold, then runs Euclid's algorithm on two
     * positive longs and returns the gcd XORed with those words.
     */
    public long mixPairGcd(int first, int second) {
        int state = first ^ second ^ seed;
        int spice = (Integer.reverse(state) ^ 0x1fbe6465) + (532571237 + first);
        int current = seed;
        int mix;
        if (state - current == 3) {
            mix = state - ((0x1fbe6465 | first) ^ 0x45);
        } else {
            mix = state ^ ((spice + spice) * 307 ^ state * 532571237);
        }
        // Precedence gives spice ^ ((bitCount(seed) ^ spice) + seed * 532571237).
        int fold = spice ^ (Integer.bitCount(current) ^ spice) + seed * 532571237;
        int product = 532571237 - (fold * 532571237 ^ mix * 532571237);
        for (int k = 2; k > 0; k--) {
            // mix * product wraps and is compared with k - 1, which is 1 and then 0.
            if (mix * product >= k - 1) {
                fold = product - fold;
            } else {
                fold = Integer.rotateLeft(product, fold & 0x1f);
            }
        }
        // The long abs avoids Integer.MIN_VALUE overflow, and adding a byte plus 1 keeps both
        // operands at least 1, so no division by zero occurs.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For left 9 and right 6: prev 9, left 6, right 3; prev 6, left 3, right 0; prev 3,
            // left 0, so 3 is returned combined.
            long prev = left;
            left = right;
            if (left == 0L) {
                // Grouped as prev ^ (mix ^ (rotateLeft(product, 17) - fold)).
                return prev ^ (mix ^ Integer.rotateLeft(product, 17) - fold);
            }
            right = prev % left;
        }
    }

    /**
     * Groups up to 32 values into buckets 0..9 chosen by a mixed word. Each group stores v ^
     * spice, not v, and the TreeMap iterates keys in ascending order with only non-empty buckets
     * present.
     */
    public Map<Integer, List<Integer>> bucketByTen(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532570486;
        int spice = reversed ^ 0x1fbe6176;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // values[len - 1 - i] visits the capped prefix backwards, so each group's list holds
            // later elements first.
            int v = values[len - 1 - i];
            int mix;
            // bias ^ spice differs from spice exactly when bias is nonzero.
            if ((bias ^ spice) != spice) {
                mix = state - (bias ^ state);
                spice = (Integer.highestOneBit(seed) ^ bias) + seed * bias;
            } else {
                mix = state + bias * bias;
            }
            int merged = spice | v;
            // The & binds before ^: mix - ((spice & 0x170) ^ merged).
            state = mix - (spice & 0x170 ^ merged);
            bias = (bias ^ Integer.highestOneBit(spice)) - (merged ^ spice & 3);
            for (int k = 0; k < 2; k++) {
                state -= (Integer.reverse(seed) ^ spice) - (seed + spice) * 579;
            }
            spice -= spice - state;
            // Clearing the sign bit before % 10 keeps the key in 0..9; -7 becomes 2147483641, key
            // 1.
            int key = ((Integer.rotateLeft(bias, 4) + spice ^ state) & 0x7fffffff) % 10;
            // The first element with a given key creates and stores its list, and later ones
            // append to it.
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // The stored number is the value XORed with the updated spice, which is not returned
            // alongside it.
            group.add(v ^ spice);
        }
        return groups;
    }

    /**
     * Emits one printable character (code 32 to 95) for each of the first 64 characters, read in
     * forward order.
     */
    public String encodeText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571107;
        int spice = reversed ^ 0x1fbe63e3;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 4; k++) {
                spice ^= Integer.rotateLeft(state, seed & 0x1f);
            }
            // Precedence gives state ^ (rotateLeft(spice, state & 31) - (state ^ bias)).
            int mix = state ^ Integer.rotateLeft(spice, state & 0x1f) - (state ^ bias);
            int sum = bias + (bias ^ spice);
            int current = seed;
            // (mix ^ seed) <= 28 is signed, so every negative value takes the first branch.
            if ((mix ^ current) <= 28) {
                state = mix - ((current + spice) * 483 + mix * spice);
                Integer.lowestOneBit(sum);
            } else {
                state = current + mix - (mix - mix);
            }
            // Each character directly rebuilds bias as (c + state) * 947, with a wrapping
            // multiply, and this is how c reaches the output.
            bias = (c + state) * 947;
            // The low 6 bits plus 32 give a character from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(bias, 2) + spice ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in reverse order into non-empty pieces, so the concatenation
     * is the capped prefix reversed.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532571369;
        int spice = reversed ^ 0x1fbe64e9;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int rounds = 2;
            // current is declared outside the do-while so the statement after the loop can read
            // it; a do-while body always runs once, so the compiler counts it as assigned.
            int current;
            do {
                int latest = seed;
                int mix = state ^ spice + latest - (Integer.reverseBytes(latest) ^ spice);
                current = seed;
                state = mix ^ (mix + current) * 329;
            } while (--rounds > 0);
            int next = spice - ((bias | current) ^ bias & 0x261);
            state -= Integer.reverse(next) ^ next ^ (next + bias) * 259;
            spice = next - (next ^ next);
            // Grouped as ((state | spice) ^ (state & 0x28f)) & 3, and all four values have cases.
            int pick = ((state | spice) ^ state & 0x28f) & 3;
            switch (pick) {
                case 0:
                    spice += spice - spice ^ (bias + spice) * 823;
                    break;
                case 1:
                    bias = (bias & 0x16b ^ (bias | state)) + (state + c);
                    break;
                case 2:
                    bias -= seed;
                    break;
                case 3:
                    bias -= Integer.highestOneBit(bias) ^ spice;
                    break;
                default:
                    state += spice - spice;
                    break;
            }
            // Only the character's low five bits set the shift of state.
            bias += state << (c & 0x1f);
            buffer.append(c);
            // A piece ends after c when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(bias, 20) - spice ^ state) & 2) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to as many output bytes, mixed with amount and seed; each output is the
     * low 8 bits of a mixed word.
     */
    public byte[] mixByteArray(byte[] bytes, int amount) {
        int state = amount ^ seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571096;
        int spice = reversed ^ 0x1fbe63d8;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            // Precedence gives spice ^= (state * spice) ^ (lowestOneBit(bias) ^ bias), and XORing
            // lowestOneBit(bias) into bias clears its lowest set bit.
            spice ^= state * spice ^ (Integer.lowestOneBit(bias) ^ bias);
            state += state ^ state;
            if ((seed ^ spice) <= bias) {
                int mix = state ^ spice << (bias & 0x1f);
                // v widens to int with sign extension, so (byte) 0x80 enters as 0xffffff80 in (v |
                // bias).
                state = mix ^ mix + mix + ((v | bias) ^ bias & 0x28c);
            } else {
                bias ^= spice << (bias & 0x1f);
            }
            bias = bias & 0x2a3 ^ (bias | state) ^ (bias ^ bias);
            // The (byte) cast keeps only the low 8 bits, so 0x12345678 becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(bias, 19) ^ state ^ spice);
        }
        return out;
    }

    /**
     * Running XOR of one packed word per element, so out[i] ^ out[i-1] gives element i's word.
     */
    public long[] chainXorShift(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570435;
        int spice = bits ^ 0x1fbe6143;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            int rot = Integer.rotateLeft(bias, shift) - (bias >> shift);
            int mix = rot + (Integer.rotateLeft(rot, seed & 0x1f) - ((state | spice) ^ state & 0x139));
            int current = seed;
            int next = spice - (state + spice) * 167;
            int sum = mix + (spice + spice - (state + current)) - Integer.rotateRight(state, current & 0x1f);
            int latest = seed;
            spice = next + latest - (next - sum);
            bias = sum - (Integer.bitCount(latest) ^ state);
            // pick = (bias << shift) & 3: with shift of 2 or more the two low bits are shifted-in
            // zeros and pick is 0, shift 1 allows only 0 or 2, and only shift 0 can give 1 or 3.
            int pick = bias << shift & 3;
            switch (pick) {
                case 0:
                    bias = (state + bias) * 83 ^ bias;
                    break;
                case 1:
                    state -= (state + spice) * 205 ^ (Integer.reverseBytes(spice) ^ bias);
                    break;
                case 2:
                    state -= Integer.rotateLeft(spice, seed & 0x1f);
                    break;
                case 3:
                    spice -= bias ^ bias;
                    break;
                default:
                    bias -= state ^ state;
                    break;
            }
            // Packs (rotateLeft(bias, 6) + spice) ^ state high and bias, unsigned, low.
            acc ^= (long) (Integer.rotateLeft(bias, 6) + spice ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one word per element from the value and the carried words, then sorts the derived
     * words with selection sort.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532570950;
        int spice = reversed ^ 0x1fbe6346;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = bias ^ (Integer.bitCount(v) ^ state);
            int shift = v & 0x1f;
            // Precedence gives mix - (rotateLeft(state, shift) - (mix - v)), where shift is v's
            // low five bits.
            int next = mix - (Integer.rotateLeft(state, shift) - (mix - v));
            spice = spice + state + (spice + next);
            for (int k = 2; k > 0; k--) {
                int current = seed;
                int delta;
                // The wrapping product state * seed is compared signed with state; with seed 1 the
                // two are equal and the first branch is never taken.
                if (state * current < state) {
                    state = Integer.rotateRight(spice, shift);
                    delta = next * spice;
                } else {
                    delta = (current ^ state) - (state + state) * 781;
                }
                state += delta;
            }
            state -= ((state | next) ^ state & 0x154) + state * spice;
            int current = seed;
            bias = next + ((spice ^ current) + (current + state) * 701);
            // The word is read after bias, state and spice have all been updated for this element.
            out[i] = Integer.rotateLeft(bias, 18) ^ state ^ spice;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort as in mixSorted, choosing the largest remaining word instead when
            // descending.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts trimmed strings with a five-bit hex suffix in first-seen order, mixing each string's
     * hashCode through four rotation steps.
     */
    public Map<String, Integer> tallyKeys(String[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int bias = 532570489;
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int[] steps = new int[4];
            // rot comes from the bias left by the previous string, so every position starts from a
            // different rotation.
            int rot = Integer.rotateLeft(bias, seed & 0x1f);
            steps[0] = rot * h;
            steps[1] = bias - h;
            steps[2] = bias - state;
            steps[3] = rot + state;
            for (int k = 0; k < 4; k++) {
                // The step words act only as rotation distances here, so only their low five bits
                // matter.
                bias ^= rot * rot + Integer.rotateLeft(rot, steps[k] & 0x1f);
            }
            int mix = bias + ((bias >> (rot & 0x1f)) - ((rot | state) ^ rot & 0x2d1));
            int next = rot + mix * rot;
            bias = mix & 0x36f ^ (mix | next);
            // The suffix is 0..1f in unpadded lowercase hex, and a null string contributes an
            // empty base.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(bias, 18) + next ^ state) & 0x1f);
            int cur = counts.getOrDefault(key, 0);
            counts.put(key, cur + 1);
        }
        return counts;
    }

    /**
     * Returns the last index whose mixed word equals target, or -1.
     */
    public int scanMatch(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int bias = 532570601;
        int spice = bits ^ 0x1fbe61e9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // state * state wraps and can be negative, so this compares a wrapped square with
            // bias.
            if (state * state < bias) {
                state = (state ^ (state - spice ^ (Integer.reverseBytes(state) ^ spice))) - ((v + spice) * 413 + (bias + bias) * 241);
            } else {
                bias = spice - seed;
            }
            int diff = state - (bias + spice);
            spice -= diff * bias;
            for (int k = 0; k < 2; k++) {
                spice ^= (spice + spice) * 609;
                bias = (bias ^ spice) + (diff >> (diff & 0x1f));
            }
            // Precedence gives (bias & 0x296) ^ (bias | spice) ^ (spice >>> (spice & 31)).
            int mix = bias & 0x296 ^ (bias | spice) ^ spice >>> (spice & 0x1f);
            state = diff ^ (Integer.rotateLeft(spice, diff & 0x1f) ^ spice + diff);
            bias = mix ^ spice + spice - (state ^ mix);
            // A later hit replaces an earlier one, and there is no early exit.
            if ((Integer.rotateLeft(bias, 6) + spice ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds one derived word per capped input slot (at most 32), then orders the words with
     * insertion sort.
     */
    public int[] insertSorted(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int bias = 532570912;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = state + state ^ (Integer.reverse(seed) ^ bias);
            // The & binds before ^, so the test is ((seed | mix) ^ (mix & 0x2c3)) > mix, compared
            // signed.
            if (((seed | mix) ^ mix & 0x2c3) > mix) {
                mix ^= bias - bias;
                state -= mix - state;
            }
            bias = (Integer.highestOneBit(state) ^ mix) - ((state | state) ^ state & 0xc7);
            int next = mix + (bias + state ^ (seed + bias) * 253);
            out[i] = state ^ Integer.rotateLeft(bias, 25) + next;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort: current is lifted out and larger earlier words (smaller when
            // descending) shift one slot right until its place is found. For [3,1,2] ascending, i
            // = 1 gives [1,3,2], and i = 2 shifts 3 right and places 2, giving [1,2,3].
            int current = out[i];
            int j;
            // Strict comparisons stop at an equal word, so equal words keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j ends just before the insertion point, or at -1 when current belongs at the front.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, cutting when the low three
     * bits of the mixed word are zero.
     */
    public List<String> chunkList(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532571282;
        int spice = bits ^ 0x1fbe6492;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int mix = bias - (Integer.bitCount(c) ^ spice);
            int current = seed;
            // The & binds before ^: ((state & 0x9c) ^ (state | spice) ^ (mix * seed)) - (mix +
            // spice + ((spice | c) ^ (spice & 0x248))).
            state = (state & 0x9c ^ (state | spice) ^ mix * current) - (mix + spice + ((spice | c) ^ spice & 0x248));
            // The multiply binds before &, so pick = (mix * state) & 3, and each of 0..3 has a
            // case.
            int pick = mix * state & 3;
            switch (pick) {
                case 0:
                    mix -= spice - c ^ ((spice | mix) ^ spice & 0x328);
                    break;
                case 1:
                    spice += ((spice | mix) ^ spice & 0x75) - ((state | state) ^ state & 0x49);
                    break;
                case 2:
                    spice += current + state + Integer.rotateLeft(spice, mix & 0x1f);
                    break;
                case 3:
                    state += spice >> (spice & 0x1f) ^ (Integer.reverseBytes(c) ^ spice);
                    break;
                default:
                    mix = (mix | state) ^ state & 0x250;
                    break;
            }
            Integer.rotateRight(mix, c & 0x1f);
            Integer.highestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                state ^= seed ^ spice;
            }
            bias = mix + (spice >>> (state & 0x1f));
            buf.append(c);
            // A piece ends after c when the low three bits are all clear.
            if (((Integer.rotateLeft(bias, 8) + spice ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Runs value through a new Mixer2 instance's mixInt before combining it with seed, then applies
     * four fixed passes. The result therefore depends on Mixer2.mixInt as well as on seed.
     */
    public int mixWithMixer(int value) {
        int state = new Mixer2().mixInt(value) ^ seed;
        int spice = Integer.reverse(state) ^ 0x1fbe6427;
        int sum = state + (0x1fbe6427 ^ state);
        int shift = sum & 0x1f;
        int mix = spice ^ (spice >> shift) + (spice - seed);
        for (int k = 0; k < 4; k++) {
            int next = ((mix | mix) ^ mix & 0x295) - (mix >>> (seed & 0x1f));
            // sum is shifted right by k, which is 0 to 3 across the passes, and the & binds before
            // ^ inside the subtracted term.
            mix = (sum >>> (k & 0x1f)) - ((next | next) ^ next & 0x3bf) + next;
        }
        // Grouped as sum ^ (rotateLeft(sum >>> shift, 10) - mix).
        return sum ^ Integer.rotateLeft(sum >>> shift, 10) - mix;
    }

    /**
     * Hashes up to the first 64 characters read last to first, starting from value ^ seed.
     */
    public int hashCharsReversed(String input, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverse(state);
        int bias = 532570951;
        int spice = reversed ^ 0x1fbe6347;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // lowestOneBit(state) ^ state clears state's lowest set bit; for example 12 (1100)
            // becomes 8 (1000).
            bias += (Integer.lowestOneBit(state) ^ state) + (bias + c);
            // The & binds before ^: (spice & 0x32e) ^ (spice | bias).
            spice = spice & 0x32e ^ (spice | bias);
            int rot = state ^ Integer.rotateRight(spice, state & 0x1f);
            int mixed = c ^ spice;
            int next = rot - (mixed - rot * rot);
            state = next + (mixed - (Integer.highestOneBit(next) ^ bias));
        }
        // Grouped as rotateLeft(bias, 10) ^ state ^ spice.
        return Integer.rotateLeft(bias, 10) ^ state ^ spice;
    }

    /**
     * Hashes one int under seed with three mixing rounds, two coupled update passes and a rotation
     * whose distance comes from mix.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        Integer.bitCount(state);
        int mix = Integer.reverseBytes(value) ^ state;
        int rounds = 3;
        do {
            // The do-while runs three times, each pass feeding the previous mix back in with
            // wrapping arithmetic.
            mix = (mix ^ ((state + mix) * 161 ^ seed * 532571232)) - (Integer.reverseBytes(state) ^ state);
        } while (--rounds > 0);
        int current = seed;
        // Shift binds before ^, so this is (state ^ (532571232 >>> (seed & 31))) - (532571232 +
        // value - (seed ^ mix)).
        int next = (state ^ 532571232 >>> (current & 0x1f)) - (532571232 + value - (current ^ mix));
        for (int k = 2; k > 0; k--) {
            mix -= (next + mix) * 775;
            next = (next + 532571232) * 79;
        }
        int fold = next ^ (seed ^ 0x1fbe6460) - (next - mix);
        int rot = Integer.rotateLeft(fold, mix & 0x1f);
        // value's low five bits set the rotation of mix.
        int result = mix - (Integer.rotateLeft(mix, value & 0x1f) ^ rot);
        return Integer.rotateLeft(532571232, 12) + result ^ fold;
    }

    /**
     * Maps up to 32 ints to derived ints in input order, carrying the words across elements, with
     * no sorting.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532571282;
        int spice = reversed ^ 0x1fbe6492;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = spice ^ (spice >>> (bias & 0x1f)) + (seed + bias);
            state = Integer.bitCount(state) ^ mix ^ ((bias | mix) ^ bias & 0xf3);
            int sum = bias + (state + v);
            spice = mix + (sum - sum - ((mix | v) ^ mix & 0x191));
            // Compares state shifted by its own low five bits against state, signed; the shift can
            // flip the sign.
            if (state << (state & 0x1f) > state) {
                Integer.reverse(v);
                state = spice ^ sum;
            } else {
                spice ^= sum * state;
            }
            // bias is rebuilt as sum rotated right by v's low five bits.
            bias = Integer.rotateRight(sum, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                // (seed + spice) * 707 wraps and is compared signed; k changes the else update
                // between passes.
                if ((seed + spice) * 707 <= state) {
                    spice -= state * state;
                } else {
                    spice ^= bias + k;
                }
            }
            out[i] = Integer.rotateLeft(bias, 3) + spice ^ state;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte (up to 32), derived from amount, seed and the number
     * of rounds already run.
     */
    public byte[] foldBytes(byte[] bytes, int amount) {
        int state = amount ^ seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571311;
        int spice = reversed ^ 0x1fbe64af;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            // spice changes only through this multiply, so once it becomes 0 it stays 0 for the
            // remaining bytes.
            spice *= state;
            bias = bias >>> (bias & 0x1f) ^ (state ^ Integer.bitCount(bias));
            int rounds = 3;
            do {
                state = ((spice | bias) ^ spice & 0x36b) - (bias - seed - rounds);
            } while (--rounds > 0);
            // The (byte) cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(bias, 3) ^ state ^ spice);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces, ending a piece when bit 0
     * of the mixed word is clear.
     */
    public String[] splitByMix(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570963;
        int spice = reversed ^ 0x1fbe6353;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] steps = new int[3];
            char c = text.charAt(i);
            steps[0] = spice - bias;
            steps[1] = Integer.lowestOneBit(bias) ^ spice;
            steps[2] = (spice + c) * 293;
            for (int k = 0; k < 3; k++) {
                state = bias >> (steps[k] & 0x1f) ^ Integer.rotateRight(bias, seed & 0x1f);
            }
            // Grouped as (reverseBytes(spice) ^ bias) & 3, with values 0..2 cased and 3 taking the
            // default.
            int pick = (Integer.reverseBytes(spice) ^ bias) & 3;
            switch (pick) {
                case 0:
                    state += (state << (state & 0x1f)) - ((state | spice) ^ state & 0x95);
                    break;
                case 1:
                    state ^= (Integer.bitCount(bias) ^ bias) + (state - state);
                    break;
                case 2:
                    bias ^= (state + bias) * 465;
                    break;
                default:
                    spice -= ((spice | c) ^ spice & 0x21a) + (spice << (c & 0x1f));
                    break;
            }
            int shift = bias & 0x1f;
            // Precedence gives (spice - ((bias << shift) + spice * state)) ^ (state + c).
            int mix = spice - ((bias << shift) + spice * state) ^ state + c;
            spice = mix ^ Integer.rotateRight(bias, shift) - mix * c;
            buffer.append(c);
            if (((Integer.rotateLeft(bias, 2) + spice ^ state) & 1) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the tail; null or empty input yields a zero-length array.
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Running sum: each element adds one packed word to acc, starting at 0, so out[i] covers
     * elements 0..i and long overflow wraps.
     */
    public long[] chainAdd(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532571049;
        int spice = reversed ^ 0x1fbe63a9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rounds = 2;
            do {
                // (spice + rounds) * 43 is compared signed with bias, with rounds 2 and then 1.
                if ((spice + rounds) * 43 <= bias) {
                    state ^= (bias >>> (spice & 0x1f)) + (spice >> (v & 0x1f));
                } else {
                    bias ^= bias >>> (state & 0x1f);
                }
            } while (--rounds > 0);
            // Precedence gives spice -= (v * spice) ^ (reverseBytes(state) ^ bias).
            spice -= v * spice ^ (Integer.reverseBytes(state) ^ bias);
            int shifted = (spice >>> (bias & 0x1f)) - (state + state);
            state ^= (spice | state) ^ spice & 0x325;
            int mix = spice - state - (shifted + shifted);
            bias = (mix + mix) * 793;
            // Packs (rotateLeft(bias, 27) + spice) ^ state high and bias, unsigned, low.
            acc += (long) (Integer.rotateLeft(bias, 27) + spice ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets 0..6 in a TreeMap. Each group
     * stores v ^ spice, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> bucketBySeven(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532570607;
        int spice = reversed ^ 0x1fbe61ef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int mix = bias - (spice + spice);
            Integer.rotateLeft(spice, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                state ^= mix + mix;
            }
            // bias is rebuilt from state rotated by seed's low five bits, XORed with state ^ v, so
            // each value enters here.
            bias = Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ v);
            state ^= spice >>> (bias & 0x1f);
            // Clearing the sign bit keeps the key in 0..6; -7 becomes 2147483641, and 2147483641 %
            // 7 = 0.
            int key = ((Integer.rotateLeft(bias, 11) ^ state ^ spice) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // The stored number is the value XORed with spice.
            group.add(v ^ spice);
        }
        return groups;
    }

    /**
     * Returns the last index whose mixed word equals target, or -1; target is also XORed into the
     * starting state.
     */
    public int findSeeded(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int bias = 532571145;
        int spice = bits ^ 0x1fbe6409;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            spice ^= values[i] + state;
            int rounds = 2;
            do {
                // When (state + bias) * 481 equals bias, state drops by lowestOneBit(seed) ^ spice
                // ^ rotateRight(spice, bias & 31); otherwise it drops by seed ^ spice. The
                // do-while runs twice.
                state -= (state + bias) * 481 == bias ? Integer.lowestOneBit(seed) ^ spice ^ Integer.rotateRight(spice, bias & 0x1f) : seed ^ spice;
            } while (--rounds > 0);
            for (int k = 0; k < 2; k++) {
                // With k = 0 the product is 0, so the test is 0 > state, true only for a negative
                // state; with k = 1 it is state > state, which never holds.
                if (state * k > state) {
                    state = state - state ^ Integer.rotateLeft(spice, bias & 0x1f);
                } else {
                    bias += (bias + k) * 947;
                }
            }
            int mix = bias - ((bias ^ bias) + (bias - bias));
            bias = mix - ((seed | mix) ^ mix & 0x160 ^ state - state);
            state = state - spice ^ (bias + bias) * 193;
            // A later match replaces an earlier index.
            if ((Integer.rotateLeft(bias, 28) ^ state ^ spice) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, mixed with amount, seed and each byte's value.
     */
    public byte[] scrambleBytes(byte[] bytes, int amount) {
        int state = amount ^ seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532571188;
        int spice = reversed ^ 0x1fbe6434;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            // v widens with sign extension before reverseBytes: (byte) -1 becomes 0xffffffff,
            // which reverses to itself, and (byte) 1 becomes 0x01000000.
            int mix = spice ^ (Integer.reverseBytes(v) ^ bias) - (Integer.highestOneBit(seed) ^ bias);
            state -= state ^ state ^ (Integer.highestOneBit(state) ^ mix);
            // The shift uses the byte's low five bits; for negative bytes those are the same bits,
            // so -1 gives 31.
            int shift = v & 0x1f;
            spice = mix ^ Integer.rotateLeft(bias, shift);
            for (int k = 0; k < 3; k++) {
                state += bias >> shift;
                bias ^= bias - seed;
            }
            int next = (Integer.bitCount(bias) ^ spice) + (spice << shift);
            int current = seed;
            bias = next + ((spice ^ current) + (current + state));
            for (int k = 3; k > 0; k--) {
                // The rotated state must equal spice exactly, tested on each of three passes as
                // bias changes.
                if (Integer.rotateLeft(state, spice & 0x1f) == spice) {
                    bias -= state << (seed & 0x1f);
                } else {
                    bias = bias ^ Integer.reverse(seed) ^ spice + state;
                }
            }
            // Keeps the low 8 bits of (rotateLeft(bias, 14) + spice) ^ state.
            out[i] = (byte) (Integer.rotateLeft(bias, 14) + spice ^ state);
        }
        return out;
    }

    /**
     * Running totals in which each element subtracts one packed word from acc, starting at 0.
     */
    public long[] accumulateSigned(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int bias = 532571245;
        int spice = reversed ^ 0x1fbe646d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = spice & 0x1f;
            // Precedence gives bias - ((state << (bias & 31)) - (bias >> shift)).
            int mix = bias - ((state << (bias & 0x1f)) - (bias >> shift));
            int pick = spice + spice & 3;
            switch (pick) {
                case 0:
                    mix += (state ^ spice) - (spice >>> (seed & 0x1f));
                    break;
                case 1:
                    spice -= (mix | state) ^ mix & 0x8e;
                    break;
                case 2:
                    mix = (mix + state) * 325 ^ ((seed | mix) ^ mix & 0x34);
                    break;
                case 3:
                    mix = spice >> (seed & 0x1f);
                    mix += Integer.highestOneBit(spice) ^ spice;
                    break;
                default:
                    state = Integer.rotateRight(state, state & 0x1f) ^ state >>> shift;
                    break;
            }
            spice = (spice ^ state - mix) - (mix >>> (seed & 0x1f));
            state = mix * state - (state ^ spice);
            int rotShift = spice & 0x1f;
            // The rotated spice is compared signed against mix, and the branch taken decides how
            // bias is rebuilt.
            if (Integer.rotateLeft(spice, rotShift) < mix) {
                state = Integer.rotateRight(spice, rotShift) ^ state;
                bias = mix + (mix - spice ^ Integer.rotateRight(mix, seed & 0x1f));
            } else {
                bias = (mix << (mix & 0x1f)) + (spice + state);
            }
            // The packed word has (rotateLeft(bias, 30) + spice) ^ state high and bias, unsigned,
            // low.
            acc -= (long) (Integer.rotateLeft(bias, 30) + spice ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over seven buckets with a weight of 1
     * to 4 each, so the total lies between len and 4 * len.
     */
    public int[] histogramSeven(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570767;
        int spice = bits ^ 0x1fbe628f;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int mix = bias - (bias + state - (bias + bias));
            for (int k = 0; k < 2; k++) {
                state ^= Integer.rotateLeft(spice, spice & 0x1f);
                // The & binds before ^: (mix | state) ^ (mix & 0x120).
                spice = (mix | state) ^ mix & 0x120;
            }
            int diff = spice - mix;
            // The character widens to int before reverseBytes, so its bits land in the top two
            // bytes.
            state ^= (Integer.bitCount(state) ^ diff) + (Integer.reverseBytes(c) ^ state);
            int next = diff + ((state + diff) * 649 - (spice - c));
            for (int k = 0; k < 2; k++) {
                state += next ^ state;
            }
            bias = next - (state - spice);
            // The key is the sign-cleared mixed word modulo 7, and the weight is (spice & 3) + 1.
            buckets[((Integer.rotateLeft(bias, 27) ^ state ^ spice) & 0x7fffffff) % 7] += (spice & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and seed into one int with a branch on folded and four fixed carry passes.
     */
    public int mixPairAlt(int first, int second) {
        int state = first ^ second ^ seed;
        int bits = Integer.bitCount(state);
        int spice = bits ^ 0x1fbe62dd;
        int mix = state - (state - spice);
        // Precedence gives spice ^ ((532570845 >>> (mix & 31)) - bits).
        int shifted = spice ^ (532570845 >>> (mix & 0x1f)) - bits;
        int folded = mix + (Integer.reverseBytes(mix) ^ mix);
        int carry = shifted ^ (Integer.reverseBytes(seed) ^ shifted) + (shifted + 532570845);
        int shift = folded & 0x1f;
        int result;
        // folded is shifted arithmetically by its own low five bits, then compared signed with 31.
        if (folded >> shift > 31) {
            result = 532570845 + (carry >> shift);
            carry = folded ^ result;
        } else {
            int current = seed;
            result = 532570845 - (folded - current + (Integer.highestOneBit(current) ^ 0x1fbe62dd));
        }
        for (int k = 0; k < 4; k++) {
            result = carry << (seed & 0x1f);
            carry += (folded + result) * 955 + (carry - carry);
        }
        // Grouped as folded ^ rotateLeft(result, 19) ^ carry.
        return folded ^ Integer.rotateLeft(result, 19) ^ carry;
    }

    /**
     * Running XOR of one packed word per element, so out[i] ^ out[i-1] gives element i's word.
     */
    public long[] accumulateBits(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 532570488;
        int spice = reversed ^ 0x1fbe6178;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state ^= Integer.rotateRight(bias, spice & 0x1f) - (bias + v);
            int mix = bias ^ spice;
            // mix - mix is 0, so drift starts every element at zero.
            int drift = mix - mix;
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 and then 1 compared against state shifted
                // by drift.
                if (state >> (drift & 0x1f) < rounds) {
                    drift -= spice - drift ^ state * spice;
                } else {
                    spice = (spice + rounds) * 185 - (spice + drift) * 967;
                }
            } while (--rounds > 0);
            int next = spice - (drift >> (spice & 0x1f));
            int result;
            // drift shifted left by state's low five bits is compared signed with v, and v also
            // reaches spice below.
            if (drift << (state & 0x1f) <= v) {
                int current = seed;
                next += state + current - (next >> (current & 0x1f));
                result = state >>> (current & 0x1f);
            } else {
                result = drift ^ (next >>> (seed & 0x1f)) - (next - drift);
            }
            // The two result terms cancel under XOR, so bias becomes Integer.reverse(result).
            bias = result ^ (Integer.reverse(result) ^ result);
            spice = next ^ (v ^ next ^ (next + v) * 395);
            // XORs in (rotateLeft(bias, 31) + spice) ^ state as the high half and bias, unsigned,
            // as the low half.
            acc ^= (long) (Integer.rotateLeft(bias, 31) + spice ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 values each, skipping null rows and reading each row from
     * its last capped column back to the first.
     */
    public long digestPairs(int[][] pairs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 532570781;
        int spice = bits ^ 0x1fbe629d;
        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = pairs[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] steps = new int[2];
                // cols - 1 - c walks each row backwards from its last capped column, so a 20-value
                // row is read at index 15 down to 0.
                int v = pairs[r][cols - 1 - c];
                bias = bias - bias - (Integer.reverseBytes(state) ^ state);
                steps[0] = bias + state;
                // The & binds before ^: (spice | v) ^ (spice & 0x1c5); only the low five bits of
                // each step are used below.
                steps[1] = (spice | v) ^ spice & 0x1c5;
                for (int k = 0; k < 2; k++) {
                    spice = Integer.rotateRight(state, steps[k] & 0x1f);
                }
                int mix = spice - ((state >>> (state & 0x1f)) - spice * spice);
                int next = state ^ (mix + state) * 13 + (bias ^ mix);
                // The first branch runs only when bias rotated right by v's low five bits equals
                // next exactly; otherwise mix and bias carry on unchanged.
                if (Integer.rotateRight(bias, v & 0x1f) == next) {
                    int folded = Integer.reverse(next) ^ next;
                    int current = seed;
                    bias = folded ^ bias >> (current & 0x1f);
                    mix = next - current;
                }
                spice = mix ^ (Integer.bitCount(seed) ^ bias ^ Integer.rotateRight(bias, seed & 0x1f));
                state = Integer.rotateRight(spice, bias & 0x1f);
            }
        }
        // Packs rotateLeft(bias, 3) ^ state ^ spice high and bias, unsigned, low; a null or empty
        // input packs the starting words.
        return (long) (Integer.rotateLeft(bias, 3) ^ state ^ spice) << 32 ^ bias & 0xffffffffL;
    }
}
