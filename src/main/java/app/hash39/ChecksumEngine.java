/*
 * Deterministic integer mixing that turns numbers, arrays, strings, token lists, matrices and
 * string maps into mixed values, index lookups, chunkings, bucket counts and tagged keys. Each
 * method seeds its locals from the public seed field and a constant of its own. Most then carry
 * three ints named state, acc and mix through wrapping arithmetic, shifts, rotations and bit
 * counts, one input element at a time, and build the result from how those ints end up. No method
 * writes a field, so calls need no order, and one instance gives the same output for the same seed
 * and input. Array, token and string inputs are capped (32 elements, 64 characters, 16 rows of 16
 * columns), map inputs are not, and null inputs are treated as empty.
 */
package app.hash39;

import app.hash.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChecksumEngine {
    /**
     * Public and mutable. Every method reads it at call time and builds its starting state from
     * it, so reassigning it between calls changes every later result; nothing in this class writes
     * it.
     */
    public int seed = 473143;
    public final long salt;

    public ChecksumEngine() {
        salt = 928655273L;
    }

    /**
     * Returns one scaled double per input element. Each element is multiplied by a small factor
     * derived from the running mix state and divided by a positive denominator, so the sign of
     * each output matches its input.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x375a2afa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are used. The result has that same length, and a null
            // array gives an empty array rather than null.
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            // Only the low 32 bits of the IEEE bit pattern reach the mixing. For doubles such as
            // 1.0, 2.0 or 3.0 the low half of the pattern is zero, so those inputs feed identical
            // bits into the mixing here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Integer overflow in these updates wraps silently, as Java int arithmetic does. Shift
            // and rotate amounts are masked with 0x1f, which keeps them in 0..31.
            state += Integer.bitCount(this.seed) ^ mix;
            int base = mix + (state + state) * 271;
            int acc = base + ((base + bits) * 757 - Integer.rotateLeft(state, this.seed & 0x1f));
            parts[0] = (acc + bits) * 5;
            parts[1] = (state | acc) ^ state & 0x1bf;
            parts[2] = state - 928656122;
            parts[3] = Integer.rotateLeft(928656122, bits & 0x1f);
            // Four passes, one over each entry of parts, all folding into state before mix and the
            // output are derived.
            for (int k = 0; k < 4; k++) {
                state ^= 928656122 + acc ^ (parts[k] + 928656122) * 79;
            }
            mix = (acc + 928656122 | state) ^ state & 0x5c;
            // The numerator factor is the masked value plus one, so it lies in 1..128. The
            // denominator is |mix| + 1 computed in double, so it is at least 1 and mix =
            // Integer.MIN_VALUE gives 2147483649.0 without overflow. Example: input 3.0, masked
            // value 9 and mix -4 give 3.0 * 10 / 5 = 6.0. A NaN input stays NaN.
            result[idx] = values[idx] * (((Integer.rotateLeft(928656122, 30) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position. Each output depends on
     * that element and on all earlier elements through the carried state, acc and mix.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928656260;
        int mix = bitCount ^ 0x375a2b84;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateRight(acc, state & 0x1f);
            // Two passes. Each rebuilds acc from state, seed and the previous acc, so the second
            // pass compounds the first.
            for (int k = 0; k < 2; k++) {
                acc = state * state - (acc & 0x275 ^ (this.seed | acc));
            }
            // The shift binds tighter than the mask, so mix is first shifted right by its own low
            // five bits and then reduced to 0..3. Example: mix = 0x20 has low bits 0, so it is not
            // shifted and 0x20 & 3 selects branch 0.
            int branch = mix >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix -= acc + acc;
                    } else if (branch == 3) {
                        acc = mix << (acc & 0x1f);
                    } else {
                        acc = Integer.reverseBytes(state) ^ mix;
                        delta = mix - this.seed;
                        acc ^= delta;
                    }
                } else {
                    // Branch 1 is the only branch that feeds the current element into acc before
                    // the common update below.
                    delta = (state + mix) * 363 - (mix - value);
                    acc ^= delta;
                }
            } else {
                acc += (state | acc) ^ state & 0x79 ^ this.seed + state;
            }
            // x ^ (x ^ a) equals a, so this leaves mix equal to acc whichever branch ran, and
            // acc's value carries into the next element's branch choice.
            mix ^= mix ^ acc;
            state += mix * mix;
            // The element enters acc here whatever branch ran, together with state shifted by the
            // seed's low five bits.
            acc = (acc + value) * 763 - (state << (this.seed & 0x1f));
            result[idx] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        return result;
    }

    /**
     * Folds up to a 16 by 16 block of ints into one long, with each row's columns taken last to
     * first.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928656170;
        int mix = bitCount ^ 0x375a2b2a;
        // Rows beyond the sixteenth are ignored, and a null matrix leaves the initial values to be
        // packed.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            // A null row is skipped without touching state, acc or mix, so it has the same effect
            // as an empty row.
            if (row != null) {
                // The column cap comes before the reversal. A 20-element row is read at indices 15
                // down to 0, and its elements 16 to 19 never contribute.
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    // each row is read from its end
                    int value = rows[rowIdx][min - 1 - colIdx];
                    acc ^= (acc + mix) * 261 - (Integer.highestOneBit(value) ^ state);
                    // The loop computes next before the check and stops once rounds reaches zero,
                    // so its body runs exactly twice for each element.
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state += state * mix - (state >>> (mix & 0x1f));
                        acc ^= acc + state;
                        rounds = next;
                    }
                    state += Integer.rotateRight(state, this.seed & 0x1f);
                    int folded = Integer.reverseBytes(value) ^ acc;
                    mix = folded ^ folded - state;
                }
            }
        }
        // The high 32 bits come from a combination of acc, mix and state, and the low 32 bits are
        // acc. Masking acc keeps its sign from spreading: acc = -1 adds 0x00000000FFFFFFFF, not
        // all ones.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into consecutive chunks. A chunk is closed
     * whenever the running mix gives an even value.
     */
    public List<String> chunkByParity(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655406;
        int mix = reverse ^ 0x375a282e;
        // A null string becomes empty, so the loop does not run and the result is an empty list.
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            // Characters are taken from the end of the capped prefix, so each chunk holds reversed
            // text. For "abc", the chunks joined in list order give "cba".
            char ch = s.charAt(min - 1 - idx);
            acc ^= (Integer.lowestOneBit(acc) ^ acc) + ((state | mix) ^ state & 0x1b6);
            int round = 3;
            // The do-while runs with round equal to 3, 2 and 1, so three passes. Each pass
            // compares acc with its lowest set bit cleared against the round number to decide
            // whether mix or state changes.
            do {
                if ((Integer.lowestOneBit(acc) ^ acc) != round) {
                    mix += (state + acc) * 347;
                } else {
                    state ^= (mix + round) * 163;
                }
            } while (--round > 0);
            state = state - (state ^ state ^ (Integer.bitCount(acc) ^ state)) - (mix + ch) * 221;
            Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            }
            builder = builder.append(ch);
            // The character is appended before the test, so every closed chunk holds at least one
            // character. The chunk closes when the low bit of the final combination is 0.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last close form the final chunk. Empty input adds nothing.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Derives two positive longs from the arguments and the mixed state, runs Euclid's algorithm
     * on them, and XORs the resulting gcd with a mixed int.
     */
    public long gcdMixPair(int x, int y) {
        int state = x ^ y ^ seed;
        int t = (Integer.reverse(state) ^ 0x375a29fd) - Integer.rotateLeft(928655869, seed & 0x1f);
        int u = (state ^ t) - (t + t);
        int shift = u & 0x1f;
        int mix = Integer.rotateLeft(t, shift) ^ ((state | x) ^ state & 0x2ec);
        int fin;
        if (seed + mix > 9) {
            state += u ^ u;
            fin = u ^ u + x + (Integer.reverse(x) ^ mix);
        } else {
            fin = u - (Integer.rotateLeft(state, shift) + (state >> (state & 0x1f)));
        }
        // Each operand is |argument| + (a low byte from 0 to 255) + 1, so both are at least 1 and
        // the loop's first remainder is defined. Math.abs is applied to a long, so x =
        // Integer.MIN_VALUE gives 2147483648 rather than a negative value.
        long left = Math.abs((long) x) + (state & 0xff) + 1L;
        long right = Math.abs((long) y) + (fin & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            // The loop ends when the new divisor is zero, and prev then holds the gcd. For left 14
            // and right 21, the pairs go (21, 14), (14, 7), (7, 0), leaving prev at 7. The int
            // mixed in is sign-extended to long, so a negative value also flips the high 32 bits.
            if (left == 0L) {
                return prev ^ (state ^ Integer.rotateLeft(fin, 9) + mix);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the first 64 characters, taken in reverse, into chunks in the same way as
     * chunkByParity. The mixing differs here: each character also sets a rotation amount, and the
     * closing test uses the final acc, mix and state.
     */
    public List<String> chunkByMask(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655974;
        int mix = reverse ^ 0x375a2a66;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int round = 3;
            do {
                // The product wraps, so this comparison can go either way for large values. The
                // character enters mix only on the first path.
                if ((acc + mix) * 869 > mix) {
                    mix ^= ((state | ch) ^ state & 0xef) - state * state;
                } else {
                    mix += acc + round + mix * round;
                }
            } while (--round > 0);
            // The rotation amount comes from the character's low five bits. For example, 'A' (65)
            // rotates acc right by 1.
            int shift = ch & 0x1f;
            int t = Integer.rotateRight(acc, shift) ^ (Integer.reverse(this.seed) ^ state);
            mix = mix ^ (mix + state) * 335 ^ t >> (t & 0x1f);
            state += t >> shift ^ (mix ^ t);
            int branch = 3 & state + state;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= state - t - (t + mix) * 425;
                } else {
                    state += state ^ mix ^ mix + t;
                }
            } else {
                t += (mix + state) * 573;
            }
            acc = t ^ ((mix | t) ^ mix & 0x28);
            builder = builder.append(ch);
            // A chunk closes when the low bit of (rotated acc + mix) ^ state is zero, and closed
            // chunks are never empty.
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when none matches or values is null. Target is also folded into the starting state, so it
     * affects every step, not only the comparison.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 928655832;
        int mix = reverse ^ 0x375a29d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = state & 0x1f;
            int t = mix ^ (mix >>> shift) - (acc >> shift);
            int u = t ^ state + value + ((t | acc) ^ t & 0x120);
            // Four passes. Each multiplies state by acc and adds the product, so state compounds
            // quickly.
            for (int k = 0; k < 4; k++) {
                state += state * acc - (u - u);
            }
            int w = acc ^ u >> (seed & 0x1f);
            mix = u ^ (Integer.reverseBytes(w) ^ w);
            acc = w + (mix - value);
            // There is no break, so a later match replaces an earlier one and found ends as the
            // last matching index.
            if ((Integer.rotateLeft(acc, 14) + mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Combines two ints and the seed into one mixed int through a two-entry table and two short
     * rounds.
     */
    public int mixPair(int x, int y) {
        int[] parts = new int[2];
        int state = y ^ x ^ this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x375a2b69;
        parts[0] = acc ^ state;
        parts[1] = 928656233 - acc;
        int idx = 0;
        int rounds;
        // This loop walks both entries of parts into acc. rounds is set to 2 on every pass,
        // including the one that breaks, so the next loop runs twice.
        while (true) {
            rounds = 2;
            if (idx >= 2) {
                break;
            }
            acc += (parts[idx] | acc) ^ acc & 0x1ec;
            idx++;
        }
        int t = state + (state + 928656233);
        int mix = t + ((acc + 928656233) * 731 - (t + 928656233) * 229);
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each of the two rounds updates mix or acc, depending on the comparison. The else
            // branch rotates mix by the remaining round count, which is 1 and then 0.
            if (mix + 928656233 > acc) {
                int current = this.seed;
                mix -= acc >> (current & 0x1f) ^ 928656233 * current;
            } else {
                acc -= (this.seed + acc) * 385 - Integer.rotateRight(mix, next & 0x1f);
            }
            rounds = next;
        }
        int current = this.seed;
        int fin = 928656233 - ((acc << 9) + (0x375a2b69 ^ current));
        // The result folds x, mix, fin and acc together. The final acc enters only here, through
        // the closing XOR.
        return (x ^ mix) + (fin + mix) * 667 ^ mix ^ fin >>> (current & 0x1f) ^ Integer.rotateLeft(fin, 19) ^ acc;
    }

    /**
     * Mixes one int with the seed in a fixed sequence of steps with no loop-carried input.
     */
    public int mixInt(int x) {
        int reverse = Integer.reverse(seed ^ x);
        int mix = reverse ^ 0x375a28fe;
        int acc = -47686652 - reverse;
        int t = Integer.rotateRight(mix, x & 0x1f) - ((0x375a28fe | acc) ^ 0xd2) ^ 0x375a28fe;
        int u = acc - (acc + mix - (x + t));
        int result = ((u | mix) ^ u & 0x12f) - u * mix;
        Integer.rotateLeft(mix, mix & 0x1f);
        Integer.reverse(t);
        // Four passes, each multiplying result by t and subtracting the product, so t scales
        // result repeatedly.
        for (int k = 0; k < 4; k++) {
            result += mix - mix - result * t;
        }
        return result + (mix * mix + (Integer.reverseBytes(t) ^ result)) ^ Integer.rotateLeft(t, 14) - mix;
    }

    /**
     * Returns one printable character for each of the first 64 input characters, in input order.
     * The output length is min(length, 64), and null gives an empty string.
     */
    public String hashString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655341;
        int mix = reverse ^ 0x375a27ed;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = state + (state << (acc & 0x1f));
            // The branch value lies in 0..3. Branches 2 and 3 both reset t from mix and seed,
            // branch 1 changes acc instead, and branch 0 enlarges t.
            int branch = (Integer.reverse(this.seed) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = mix - this.seed;
                } else {
                    acc ^= t >> (this.seed & 0x1f);
                }
            } else {
                t += t + t ^ acc - mix;
            }
            int u = t + ((mix ^ ch) + (mix - ch));
            mix = (this.seed ^ mix) - Integer.rotateLeft(acc, mix & 0x1f);
            int w = u ^ u + u;
            state = w + Integer.rotateRight(w, this.seed & 0x1f);
            // Four rounds, with round counting from 4 down to 1. Each rebuilds acc from state,
            // mix, seed and the round number.
            int round = 4;
            do {
                int v = acc - ((state + mix) * 525 ^ state - mix);
                acc = v + (this.seed + v ^ (mix ^ round));
            } while (--round > 0);
            // one printable character per input character
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 32 longs, taken last to first, into one long packed from the final ints.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655439;
        int mix = reverseBytes ^ 0x375a284f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Each long is folded to an int by XORing its halves. For example, 0x0000000100000002L
            // gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = state - ((acc | state) ^ acc & 0x159);
            Integer.highestOneBit(this.seed);
            // Two passes, each subtracting from mix a value built from mix's top bit, t and a
            // seed-based rotation.
            for (int k = 0; k < 2; k++) {
                mix -= Integer.highestOneBit(mix) ^ mix ^ Integer.rotateRight(t, this.seed & 0x1f);
            }
            // The test compares mix ^ t against mix, so it depends on t's bits and sign. The first
            // path changes mix; the second replaces acc with its bit count XOR mix.
            if ((mix ^ t) > mix) {
                mix = mix + (this.seed + t - (acc >>> (mix & 0x1f))) - (Integer.reverse(acc) ^ t);
            } else {
                acc = Integer.bitCount(acc) ^ mix;
            }
            state = t - (acc + acc) * 851 - (acc << (folded & 0x1f) ^ acc * acc);
        }
        // Packs the result the same way as hashMatrixReversed: the masked acc forms the low 32
        // bits and the mixed combination forms the high 32 bits.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like hashLongs, this reads the first 32 longs last to first and folds each to an int, but it
     * uses one update round per element and its own packing rotation.
     */
    public long hashLongsSeeded(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655797;
        int mix = reverse ^ 0x375a29b5;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // With rounds at 1, the loop body runs exactly once for each element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (this.seed ^ mix) + (mix << (folded & 0x1f));
                acc = (acc + mix) * 369 - (mix + state) * 651;
                rounds = next;
            }
            int t = acc - ((this.seed | state) ^ state & 0x14b);
            acc = t ^ (mix + folded ^ Integer.rotateLeft(t, folded & 0x1f));
            mix = Integer.rotateLeft(state, acc & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix from the running mix
     * state. Only the first 32 tokens are read, and the map keeps keys in order of first
     * appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655404;
        int mix = reverseBytes ^ 0x375a282c;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            // A null token hashes as 0 and, as the key below shows, uses the empty string as its
            // key base.
            if (token == null) {
                hash = 0;
            } else {
                // The hash comes from the untrimmed token, so " a" and "a" mix differently but
                // share the key base "a".
                hash = token.hashCode();
            }
            // Three passes; each either shifts acc right by state's low bits or subtracts from it.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mix | next) ^ mix & 0x3bd) >= acc) {
                    acc >>= state & 0x1f;
                } else {
                    int current = this.seed;
                    acc -= acc + current + current * mix;
                }
                rounds = next;
            }
            int t = state - (state - hash - (mix + acc));
            int branch = 3 & (Integer.reverse(mix) ^ acc);
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.rotateLeft(acc, t & 0x1f) + (this.seed + t);
                    } else {
                        mix += t >>> (hash & 0x1f);
                    }
                } else {
                    acc = (Integer.highestOneBit(hash) ^ t) - (t - acc);
                }
            } else {
                t -= (hash | mix) ^ mix & 0x25d;
            }
            acc ^= this.seed + acc;
            state = t ^ acc ^ (Integer.reverse(mix) ^ mix);
            String original = tokens[idx];
            // The suffix is a masked value from 0 to 31, written as "0" to "1f", so a token's
            // count can be split across several suffixes. Example: token " a " with masked value
            // 26 gives key "a1a".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            // A repeated key has its count raised by one. LinkedHashMap keeps the key's first
            // position when put replaces its value.
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     * Target is also folded into the starting state.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 928655869;
        int mix = bitCount ^ 0x375a29fd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = acc + value - (state & 0x25f ^ (state | acc));
            int u = mix - (t * acc - Integer.rotateRight(acc, mix & 0x1f));
            state = t - Integer.rotateLeft(t, u & 0x1f);
            // Two passes, with k = 0 and then 1. In each, state ^ k is compared against acc to
            // choose between scaling u by seed and folding state and u into acc.
            for (int k = 0; k < 2; k++) {
                if ((state ^ k) > acc) {
                    u -= seed * u;
                } else {
                    acc ^= state + u;
                }
            }
            acc ^= seed * acc;
            mix = u - (value + u) * 681;
            // Later matches overwrite earlier ones, because the loop never breaks.
            if ((Integer.rotateLeft(acc, 20) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters in order, together with key and seed, into one int. For a
     * null or empty string the result depends only on key and seed.
     */
    public int hashStringSeeded(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655771;
        int mix = reverseBytes ^ 0x375a299b;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = mix >>> (acc & 0x1f);
            // The character enters only through this step; every later update works on mix, state
            // and acc.
            mix = t ^ (t << (state & 0x1f)) + ((ch | acc) ^ acc & 0x287);
            for (int k = 0; k < 2; k++) {
                acc = (state | mix) ^ state & 0x25b;
            }
            acc += Integer.bitCount(mix) ^ state ^ acc - acc;
            // state is multiplied each step, and the product wraps on overflow.
            state = (state + mix) * 795;
        }
        return Integer.rotateLeft(acc, 17) + mix ^ state;
    }

    /**
     * Mixes each of the first 32 ints into a new int, then sorts those mixed ints. The array
     * returned holds mixed values, not the inputs, and has min(length, 32) entries.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655874;
        int mix = reverseBytes ^ 0x375a2a02;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int pos;
        // pos is reset to 1 on every pass, including the one that breaks, so the sort below starts
        // at index 1. With zero or one element the sort loop does not run.
        while (true) {
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            state = ((acc | mix) ^ acc & 0x28e) - ((state ^ (Integer.bitCount(mix) ^ state)) + acc) * 287;
            acc += mix ^ value;
            int shift = acc & 0x1f;
            int shifted = acc >> shift;
            // The branch is 0..3, taken from acc shifted right by its own low five bits.
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= Integer.rotateRight(state, shift);
                        } else {
                            mix = value * acc ^ shifted;
                        }
                    } else {
                        acc ^= this.seed * state - ((state | acc) ^ state & 0x81);
                    }
                } else {
                    acc = this.seed * state;
                }
            } else {
                acc += acc >>> (value & 0x1f);
            }
            result[idx] = Integer.rotateLeft(acc, 14) + mix ^ state;
            idx++;
        }
        // insertion sort of the mixed values
        for (; pos < count; pos++) {
            int key = result[pos];
            int j;
            // Insertion sort. Comparisons are strict, so equal values keep their order, and
            // descending reverses the test. Ascending example: [5, 2, 9] becomes [2, 5, 9] after
            // key 2 shifts 5 right; key 9 moves nothing.
            for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in order with key and seed, keeping only state and mix.
     */
    public int hashStringAlt(String s, int key) {
        int state = key ^ seed;
        int mix = Integer.bitCount(state) ^ 0x375a2831;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            // Each of the three passes sets mix from the constant and state alone, so all passes
            // give the same value.
            for (int k = 0; k < 3; k++) {
                mix = 928655409 + state;
            }
            int t = state - (state << (mix & 0x1f));
            state = (t ^ (t ^ mix) - (t ^ 0x375a2831)) - (928655409 * mix + Integer.rotateLeft(928655409, 17));
            mix = (mix + (Integer.rotateLeft(state, state & 0x1f) ^ (state ^ 0x375a2831))) * ch;
        }
        // The result depends only on the final mix and state.
        return Integer.rotateLeft(928655409, 22) + mix ^ state;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     * Each element sets both a rotation amount and a shift.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 928655656;
        int mix = bitCount ^ 0x375a2928;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = mix - (acc - state ^ (Integer.highestOneBit(seed) ^ mix));
            int reversed = Integer.reverse(seed) ^ state;
            // The element's low five bits are used twice: to rotate state into acc, and to shift
            // acc into state below.
            int shift = value & 0x1f;
            acc ^= reversed ^ Integer.rotateLeft(state, shift);
            int rounds = 3;
            // The loop body runs three times, rebuilding u and then t from state, acc and the
            // previous t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = (seed + state) * 661 + (t + acc) * 75;
                t = (state << (state & 0x1f)) - Integer.rotateLeft(acc, u & 0x1f) + u;
                rounds = next;
            }
            state ^= acc << shift;
            int w = t + (acc >> (acc & 0x1f));
            // Addition binds before the mask, so the branch is (state + w) & 3 and lies in 0..3.
            // Branches 2 and 3 both rotate acc into w.
            int branch = 3 & state + w;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    w ^= Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    delta = state * value + Integer.rotateLeft(state, seed & 0x1f);
                    state -= delta;
                }
            } else {
                delta = w ^ w;
                state -= delta;
            }
            mix = w ^ ((value | acc) ^ acc & 0x70) - (state ^ acc);
            // A match records idx without stopping, so the last match wins.
            if ((Integer.rotateLeft(acc, 7) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     * The byte-reversed element takes part in the mixing.
     */
    public int findIndexByBytes(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 928655470;
        int mix = reverse ^ 0x375a286e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // x ^ (x ^ m) equals m, so this sets acc to mix.
            acc ^= acc ^ mix;
            int t = state ^ mix - mix - (Integer.reverseBytes(value) ^ state);
            // Only the first path feeds the element into mix directly; the other path changes acc
            // from mix and t.
            if (((mix | mix) ^ mix & 0x34c) <= 6) {
                mix ^= mix + value;
                t ^= seed * mix;
            } else {
                acc -= mix * acc ^ t >> (t & 0x1f);
            }
            int u = t + (t + value - (mix >> (value & 0x1f)));
            int w = u + (u ^ acc);
            state = w - Integer.rotateRight(w, w & 0x1f);
            // A match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 3) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters, last to first, with key and seed. For an empty string acc
     * keeps its initial constant and mix and state stay at their seeded values.
     */
    public int hashStringReversed(String s, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928656097;
        int mix = bitCount ^ 0x375a2ae1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = (state ^ mix) + (mix >>> (this.seed & 0x1f)) + ch;
            // With rounds at 1, the loop body runs exactly once per character.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t << (t & 0x1f) <= next) {
                    mix ^= mix + state ^ mix + mix;
                } else {
                    mix += t >>> (this.seed & 0x1f);
                }
                rounds = next;
            }
            int u = (Integer.reverse(state) ^ state) - (t + state);
            int current = this.seed;
            // acc is rebuilt from u for each character rather than accumulated, so only the last
            // character's u sets acc directly.
            acc = u - (u >>> (current & 0x1f));
            mix += acc - current ^ acc << (mix & 0x1f);
        }
        return Integer.rotateLeft(acc, 8) - mix ^ state;
    }

    /**
     * Mixes x through HashMixer8 first, then combines that output with the seed in a fixed
     * sequence of steps.
     */
    public int mixWithHelper(int x) {
        // A new HashMixer8 is created on every call. Everything after this line works on its
        // mixInt result, so this method's output also depends on that class.
        int mixed = new HashMixer8().mixInt(x);
        int state = seed ^ mixed;
        int reverse = Integer.reverse(state);
        int acc = 928656078;
        int mix = reverse ^ 0x375a2ace;
        int t = mix - (mix - seed);
        int u = state * state ^ (Integer.bitCount(mixed) ^ t);
        int w = u + (928656078 - u) - (((0x375a2ace | t) ^ 0xce) - (t + t) * 17);
        int v;
        // The first path rotates w and builds v from t and the helper output; the other path
        // shifts the constant by t's low bits.
        if ((Integer.highestOneBit(mixed) ^ 0x375a2ace) == t) {
            w ^= Integer.rotateLeft(w, 14);
            v = t - ((t | t) ^ t & 0x3be ^ 928656078 + mixed);
        } else {
            v = t + (928656078 << (t & 0x1f));
        }
        int fin = w + (v + 928656078) * 541;
        // Subtraction binds before the mask, so the branch is (v - constant) & 3, in 0..3.
        int branch = v - 928656078 & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                acc = 0x375a2ace ^ mixed + 928656078;
            } else if (branch != 2) {
                v = fin - 928656078 ^ 928656078 - v;
            } else {
                delta = v - v ^ 928656078 * v;
                v += delta;
            }
        } else {
            delta = seed * v - (928656078 + fin);
            v += delta;
        }
        // acc is the seeded value unless branch 1 replaced it, and it is combined with the final v
        // and fin.
        return Integer.rotateLeft(acc, 6) + v ^ fin;
    }

    /**
     * Folds up to a 16 by 16 block of ints, row by row and column by column in forward order, into
     * one long.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655725;
        int mix = reverseBytes ^ 0x375a296d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            // Null rows are skipped and change nothing. Columns past the sixteenth are ignored.
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    int value = rows[rowIdx][colIdx];
                    mix ^= state;
                    int t = acc - acc * acc;
                    // Addition binds first, so the branch is (t + value) & 3. Branches 2 and 3
                    // both update mix; branch 1 updates t; branch 0 updates state.
                    int branch = t + value & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix ^= t * value - state * state;
                        } else {
                            t += ((mix | value) ^ mix & 0xc6) + (this.seed ^ t);
                        }
                    } else {
                        state = state & 0x1d9 ^ (state | t) ^ (Integer.highestOneBit(value) ^ mix);
                    }
                    // acc is replaced rather than accumulated, so it depends on the last element
                    // only through t and value.
                    acc = (t + value) * 855;
                }
            }
        }
        // High 32 bits: rotated acc minus mix, XOR state. Low 32 bits: acc masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one mixed int. x also sets a rotation amount used twice.
     */
    public int combine(int x, int y) {
        int state = y ^ x ^ seed;
        int t = Integer.reverse(state) ^ 0x375a2905 ^ state - x - Integer.rotateLeft(state, state & 0x1f);
        int u = t + (Integer.bitCount(928655621) ^ state ^ (t ^ state));
        int acc = 928655621 + (u - seed);
        int shift = x & 0x1f;
        int mix = u ^ (state + acc) * 467 + Integer.rotateRight(acc, shift);
        // With k = 0 the rotation is by zero, so the test holds and the first pass always updates
        // state. The second pass compares a one-bit rotation of mix against mix.
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateRight(mix, k & 0x1f) >= mix) {
                state ^= Integer.rotateRight(mix, acc & 0x1f) ^ acc >>> (seed & 0x1f);
            } else {
                acc ^= state >> (state & 0x1f) ^ acc * state;
            }
        }
        int fin;
        // The comparison uses wrapped int values. The first path also rotates mix before it
        // reaches the result.
        if (mix - x > acc) {
            mix ^= Integer.rotateLeft(mix, acc & 0x1f);
            fin = state + acc;
        } else {
            fin = (acc >> shift) + (x + mix);
        }
        return Integer.rotateLeft(acc, 13) + mix ^ fin;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index, carrying state across
     * elements through acc and mix.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928655708;
        int mix = bitCount ^ 0x375a295c;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = acc + (acc * acc ^ state * acc);
            acc = t ^ ((state | mix) ^ state & 0x1e0) + this.seed * t;
            // The loop body runs exactly twice. Each pass either adds to mix or resets it to acc
            // plus the remaining round count.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state << (mix & 0x1f) >= mix) {
                    mix += acc - state;
                } else {
                    mix = acc + next;
                }
                rounds = next;
            }
            // The element enters only here, through mix, before the output is formed.
            mix += state - value - (acc - state);
            result[idx] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        return result;
    }

    /**
     * Mixes one int with the seed. Three rounds update acc, and the result combines t, u and the
     * rotated acc.
     */
    public int mixSingle(int x) {
        int state = x ^ seed;
        int acc = Integer.reverse(state) ^ 0x375a29d7;
        int low = Integer.lowestOneBit(state) ^ acc;
        int shift = acc & 0x1f;
        int t = state + (low - Integer.rotateRight(state, shift));
        int u = 928655831 - ((Integer.reverse(acc) ^ acc) + (acc >> shift));
        int round = 3;
        // Three passes. Unless seed ^ t equals 24, acc is XORed with t stripped of its highest set
        // bit, because highestOneBit(t) ^ t clears that bit.
        do {
            if ((seed ^ t) == 24) {
                acc >>>= t & 0x1f;
            } else {
                acc ^= Integer.highestOneBit(t) ^ t;
            }
        } while (--round > 0);
        int rotateLeft = Integer.rotateLeft(acc, u & 0x1f);
        // The subtraction binds before the XOR, so the result is t ^ (rotated u - rotated acc).
        return t ^ Integer.rotateLeft(u, 4) - rotateLeft;
    }

    /**
     * Like gcdMixPair, this builds two positive operands from the arguments and mixed values,
     * takes their gcd by Euclid's algorithm, and XORs it with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int state = x ^ y ^ seed;
        int shift = (Integer.reverse(state) ^ 0x375a28ac) & 0x1f;
        int acc = 928655532 + (928655532 >> shift ^ Integer.rotateRight(state, shift));
        Integer.highestOneBit(acc);
        Integer.rotateLeft(state, seed & 0x1f);
        // Three passes of acc ^= acc * acc, each using the previous result.
        for (int k = 0; k < 3; k++) {
            acc ^= acc * acc;
        }
        int t = (state >> (acc & 0x1f)) + (state ^ x);
        int mix = (acc ^ Integer.highestOneBit(acc)) + (t + x);
        // Each operand is |argument| + (a low byte from 0 to 255) + 1, so it is at least 1. Using
        // long keeps |Integer.MIN_VALUE| positive.
        long left = Math.abs((long) x) + (state & 0xff) + 1L;
        long right = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            // prev holds the gcd when the divisor reaches zero. The int mixed in is sign-extended
            // to long before the XOR.
            if (left == 0L) {
                return prev ^ (state ^ Integer.rotateLeft(mix, 25) ^ t);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the first 64 characters, taken in reverse, into chunks; the chunk length depends on
     * bits 1 and 2 of the mixed value.
     */
    public List<String> chunkByBits(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928656102;
        int mix = reverse ^ 0x375a2ae6;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int shift = mix & 0x1f;
            acc += Integer.rotateLeft(mix, shift) + acc * acc;
            if (Integer.rotateRight(acc, shift) < mix) {
                state = Integer.rotateRight(mix, shift);
            } else {
                mix -= acc >> (this.seed & 0x1f) ^ mix - mix;
            }
            int round = 2;
            // Two passes, with round equal to 2 and then 1. The first path sets mix from state and
            // the character, and the second works on mix, acc and state.
            do {
                if (state << (round & 0x1f) == round) {
                    mix = state - ch;
                } else {
                    mix -= (acc + state) * 755 - (mix << (state & 0x1f));
                }
            } while (--round > 0);
            int t = state & 0x1a0 ^ (state | acc);
            state = t - ((t ^ acc) + (Integer.bitCount(ch) ^ mix));
            builder = builder.append(ch);
            // The mask 6 tests bits 1 and 2. A chunk closes only when both are zero: a value of 9
            // (binary 1001) closes one and 10 (1010) does not.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Trailing characters form the final chunk, so no character is dropped from the capped,
        // reversed input.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into chunks that close only when the low
     * three bits of the mixed value are zero.
     */
    public List<String> chunkByRange(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655759;
        int mix = reverse ^ 0x375a298f;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = acc + (Integer.rotateLeft(acc, mix & 0x1f) + (Integer.highestOneBit(acc) ^ mix)) ^ this.seed + state;
            // The loop body runs exactly twice, each time either rotating t into state or setting
            // mix to state.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(mix) ^ t) >= mix) {
                    state = Integer.rotateLeft(t, state & 0x1f);
                } else {
                    mix ^= state ^ mix;
                }
                rounds = next;
            }
            // Three passes, each XORing t with the same expression built from state and seed,
            // because state does not change inside this loop.
            for (int k = 0; k < 3; k++) {
                t ^= ((state | state) ^ state & 0x3cc) + ((this.seed | state) ^ state & 0x25a);
            }
            mix ^= mix + t;
            acc = t + ((t + ch) * 727 - (state + ch) * 383);
            builder = builder.append(ch);
            // The chunk closes only when the masked value is 0, so a value of 8 closes one and 12
            // does not.
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into chunks closed by the low bit of a
     * mixed value, with four state rounds per character.
     */
    public List<String> chunkByShift(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655360;
        int mix = reverseBytes ^ 0x375a2800;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = mix ^ state * acc + mix * acc;
            state = state + this.seed ^ t + state;
            int shift = state & 0x1f;
            int u = acc - Integer.rotateLeft(t, shift);
            mix = t ^ u + u;
            acc = u ^ state >> shift;
            int round = 4;
            // Four rounds with round counting down from 4. The character enters state in each
            // round, and mix is rotated by the round number.
            do {
                state = state - (mix + mix + (state ^ ch)) + (Integer.reverse(mix) ^ mix ^ Integer.rotateLeft(mix, round & 0x1f));
            } while (--round > 0);
            if ((Integer.reverseBytes(acc) ^ state) > acc) {
                int w = acc ^ (this.seed + acc) * 565;
                acc = w ^ (w + state) * 173;
            } else {
                mix ^= (this.seed + acc) * 627 ^ mix * acc;
            }
            builder = builder.append(ch);
            // Closes the chunk when the low bit is zero; the character is appended first, so no
            // chunk is empty.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads the first 64 characters, taken in reverse, over 13 buckets. Each character adds a
     * weight of 1 to 4 to one bucket, so the bucket total lies between n and 4n for n characters.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655807;
        int mix = reverse ^ 0x375a29bf;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = state + acc;
            int u = acc ^ t * 693 + t * 763;
            // Addition binds first, so the branch is (state + u) & 3. Branches 2 and 3 both add to
            // state.
            int branch = state + u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += this.seed * u + (u + u) * 105;
                } else {
                    u ^= u - mix ^ ((mix | mix) ^ mix & 0x129);
                }
            } else {
                state -= u >>> (this.seed & 0x1f) ^ u - state;
            }
            int w = u - ((Integer.bitCount(this.seed) ^ mix) + Integer.rotateRight(mix, ch & 0x1f));
            int v = mix - (w + mix);
            int current = this.seed;
            mix = v ^ (w ^ current) - (current ^ v);
            acc = w + (mix ^ state);
            // Masking off the sign bit keeps the index in 0..12; for example, a masked value of 30
            // selects bucket 30 % 13 = 4. The weight (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex tag from the running mix
     * state, with each value turned into a string. Entries follow the input map's iteration order.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x375a27ed;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty new map, never null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and tagged like
            // any other key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = state - (state * state + (state - hashCode));
            // With k = 0 the test acc + 0 > acc is false, so the first pass always rotates t.
            // Later passes depend on whether acc + k wraps.
            for (int k = 0; k < 4; k++) {
                if (acc + k > acc) {
                    acc ^= (acc >>> (hashCode & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ acc);
                } else {
                    t ^= Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }
            int u = t - ((928655341 + t) * 121 + ((t | t) ^ t & 3));
            int w = 928655341 + u;
            acc = acc - w * 105 - ((Integer.reverse(u) ^ u) + w);
            state = u - (u >> (hashCode & 0x1f) ^ (acc + hashCode) * 191);
            // The branch is the product's low two bits, 0..3.
            int branch = acc * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = 1857310682 - this.seed * acc;
                        } else {
                            state ^= Integer.rotateRight(state, 13);
                        }
                    } else {
                        int current = this.seed;
                        acc = (928655341 + current) * 585 + (928655341 - current);
                    }
                } else {
                    state = hashCode * acc;
                }
            } else {
                state += 928655341 + acc - (acc << (acc & 0x1f));
            }
            // The tag is the whole int in hex, so a negative value gives eight digits, -1 giving
            // "ffffffff". If two entries produce the same tagged key, the later value replaces the
            // earlier one. A null value is stored as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(928655341, 24) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one printable character, from 32 to 95, for each of the first 64 input characters,
     * taken in reverse.
     */
    public String encodeReversed(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928656134;
        int mix = bitCount ^ 0x375a2b06;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t;
            // The product wraps, so either path can be taken. Only the first path rewrites mix
            // before t is derived.
            if ((mix + state) * 569 > state) {
                int combined = acc | state;
                mix = (acc & 0x379 ^ combined) - (state >>> (mix & 0x1f));
                t = acc - ((mix + mix) * 335 ^ (combined ^ state & 0x1b6));
            } else {
                t = acc - (Integer.bitCount(this.seed) ^ state);
            }
            int u = (state >> (this.seed & 0x1f)) + Integer.rotateLeft(t, mix & 0x1f);
            int w = state + u;
            state = w + w;
            // Four passes; each adds mix and a rotation of u by state's low bits back into u.
            for (int k = 0; k < 4; k++) {
                u ^= u + mix + Integer.rotateRight(u, state & 0x1f);
            }
            // The character enters only here, subtracted from mix before it is folded into acc.
            acc = (Integer.rotateRight(state, this.seed & 0x1f) ^ mix - ch) + u;
            // one printable character per input character
            builder.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f, in the
     * same way as countTokens but with different mixing. Only the first 32 tokens are read.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928656035;
        int mix = reverse ^ 0x375a2aa3;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            acc ^= (acc + acc) * 161 + Integer.rotateLeft(acc, hash & 0x1f);
            int t;
            // This path runs only when the token hash plus mix equals state; it resets t and
            // changes acc by the seed's lowest set bit.
            if (hash + mix == state) {
                t = mix ^ (state ^ mix);
                acc ^= Integer.lowestOneBit(this.seed) ^ acc;
            } else {
                t = mix ^ (state + acc) * 921 - (acc ^ acc);
            }
            int current = this.seed;
            int u = t ^ (state >> (current & 0x1f)) + ((current | state) ^ state & 0x272);
            int round = 3;
            do {
                // state + round == round holds only when state is 0. In that case acc is XORed
                // with its bit reversal, and otherwise u absorbs the round and state.
                if (state + round == round) {
                    acc ^= Integer.reverse(acc);
                } else {
                    u += (u ^ round) + (state + state) * 215;
                }
            } while (--round > 0);
            mix = u - (acc + state) * 565;
            String original = tokens[idx];
            // The suffix is masked to 0..31. The key base is the trimmed token, or "" for a null
            // token.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x1f);
            Integer existing = map.get(key);
            int occurrences = 1;
            // A repeated key has its count raised. LinkedHashMap keeps first-insertion order
            // across updates.
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Folds the first 32 longs, taken last to first, into one long, with two four-round loops for
     * each element.
     */
    public long hashLongsRounds(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928655994;
        int mix = bitCount ^ 0x375a2a7a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int k = 0;
            int rounds;
            // Four passes over state and acc. rounds is set to 4 on every iteration, including the
            // one that breaks, so the do-while below also runs four times.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                state ^= acc & 0x1a3 ^ (acc | folded) ^ mix + mix;
                acc = mix * state ^ (Integer.reverse(state) ^ state);
                k++;
            }
            int t;
            // t is declared outside the loop, so its last value, mix ^ folded, is still in scope
            // for the update of mix after the loop.
            do {
                t = mix ^ folded;
                int u = acc + t;
                acc = u ^ Integer.rotateRight(state, u & 0x1f) - (u + u) * 615;
            } while (--rounds > 0);
            int current = this.seed;
            mix += t + (acc + current) * 693;
            state = mix - mix + state;
            acc -= Integer.lowestOneBit(current) ^ state ^ (this.seed + acc) * 649;
        }
        // Packs rotated acc ^ state ^ mix into the high 32 bits and the masked acc into the low 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one mixed int, with four rounds that rebuild acc.
     */
    public int mixPairTwo(int x, int y) {
        int state = y ^ x ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928655315;
        int current = this.seed;
        int t = (bitCount ^ 0x375a27d3) + (928655315 + current);
        int u = state + (t + state - t * state);
        int w = (t >> (current & 0x1f)) - (t ^ 0x375a27d3);
        int round = 4;
        // Four rounds. w, x and u stay fixed, so only acc carries from one round to the next.
        do {
            int v = w ^ x;
            int latest = this.seed;
            int d = v - (acc ^ latest);
            acc = (w ^ latest ^ (d + u) * 421) + d;
        } while (--round > 0);
        // Subtraction binds before the XOR, so the result is (rotated acc - (w + u * u)) ^ u.
        return Integer.rotateLeft(acc, 22) - (w + u * u) ^ u;
    }

    /**
     * Mixes one int with the seed through byte reversal, three rounds on t and two conditional
     * passes.
     */
    public int mixIntAlt(int x) {
        int state = this.seed ^ x;
        int acc = Integer.reverseBytes(state) ^ 0x375a28d0;
        int t = state ^ ((acc | acc) ^ acc & 0x380);
        int round = 3;
        // Three passes. Unless t minus the round equals the constant, t is reset to the
        // byte-reversed seed XOR acc.
        do {
            if (t - round != 928655568) {
                t = Integer.reverseBytes(this.seed) ^ acc;
            } else {
                t ^= acc - acc;
            }
        } while (--round > 0);
        int u = acc ^ (Integer.rotateLeft(t, x & 0x1f) ^ (Integer.bitCount(x) ^ t));
        int current = this.seed;
        int w = t ^ ((t | current) ^ t & 0x11a) - (u + u) * 367;
        int v = 0x375a28d0 ^ w + w + (928655568 - w);
        int fin = x ^ v ^ u * current;
        // Two passes, with k = 0 and then 1. Each either folds v's bit count into w or adds a
        // multiple of w + k into fin.
        for (int k = 0; k < 2; k++) {
            if (((v | k) ^ v & 0x27d) <= v) {
                w ^= Integer.bitCount(v) ^ w;
            } else {
                fin ^= (w + k) * 265;
            }
        }
        return w ^ Integer.rotateLeft(v, 27) - fin;
    }

    /**
     * Mixes one int with the seed. Three rounds update acc and then state, and the result is built
     * from the final state and derived values.
     */
    public int mixIntRounds(int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 928655869;
        int mix = reverse ^ 0x375a29fd;
        // Three rounds. acc is updated from the old state before state itself is updated.
        for (int k = 0; k < 3; k++) {
            acc -= (Integer.highestOneBit(seed) ^ state) + (mix + state) * 457;
            state += state - mix - (mix >>> (state & 0x1f));
        }
        int shift = state & 0x1f;
        int t = Integer.rotateLeft(state, shift) - (mix + acc);
        int u = acc + (Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(state, acc & 0x1f));
        int w = (seed | u) ^ u & 0x33d ^ t;
        return state + (((u | state) ^ u & 0x368) - (u << shift))
                ^ Integer.rotateLeft(u, 29) - (w + ((w | u) ^ w & 0x2b1));
    }

    /**
     * Sorts the first 32 ints into five groups keyed 0 to 4 by a mixed value. Each group keeps its
     * entries in input order, and only groups that receive an entry appear.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655854;
        int mix = reverseBytes ^ 0x375a29ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = acc ^ Integer.rotateRight(mix, this.seed & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                // mix + seed == mix holds only when the seed is 0, so with any other seed the
                // second path runs.
                if (mix + current == mix) {
                    state ^= (Integer.bitCount(state) ^ t) + t * value;
                } else {
                    t = t ^ mix ^ state - current;
                }
                rounds = next;
            }
            int u = t + value - (t >> (t & 0x1f));
            state = t ^ t ^ (this.seed + u ^ Integer.rotateLeft(mix, u & 0x1f));
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = u - (u + state);
                } else {
                    acc = Integer.rotateRight(u, mix & 0x1f) ^ state * mix;
                }
            } else {
                acc = u + (u << (mix & 0x1f));
            }
            // one of five groups
            int group = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 5;
            // The list for a group is created on first use and stored once; later entries of that
            // group are appended to the same list.
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // What is stored is value ^ mix, not the original element.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Folds the first 32 longs in forward order into one long. The packed result is returned from
     * inside the loop once idx reaches count.
     */
    public long hashLongsForward(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655823;
        int mix = reverseBytes ^ 0x375a29cf;
        int idx = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        while (true) {
            // rounds is reset to 2 for each element, so the inner loop below runs twice per
            // element.
            int rounds = 2;
            if (idx >= count) {
                return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            }
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = mix + ((acc ^ mix) - (Integer.highestOneBit(folded) ^ mix));
            state ^= Integer.reverseBytes(acc) ^ state;
            int current = this.seed;
            // The shift uses the seed's low five bits, and the result is compared against 31 as a
            // signed int.
            if (state << (current & 0x1f) <= 31) {
                acc -= state - current ^ state + acc;
                t -= (state | state) ^ state & 0x21a;
            } else {
                state += t + folded - (state - acc);
            }
            mix = t - (Integer.lowestOneBit(current) ^ acc) ^ folded;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(next) ^ state) < acc) {
                    state ^= (Integer.bitCount(this.seed) ^ acc) + acc * folded;
                } else {
                    acc ^= Integer.rotateRight(state, this.seed & 0x1f) ^ ((state | state) ^ state & 0x7f);
                }
                rounds = next;
            }
            idx++;
        }
    }

    /**
     * Spreads the first 64 characters, in order, over five buckets. Each character adds a weight
     * of 1 to 4 to one bucket.
     */
    public int[] bucketChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655722;
        int mix = reverseBytes ^ 0x375a296a;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int current = this.seed;
            int t = mix + ((mix >> (current & 0x1f)) + (mix + acc) * 903);
            mix = t ^ ((current | t) ^ t & 0x18) + (state + t);
            state = state - (((acc | ch) ^ acc & 0x1cd) - (mix + acc) * 371) - (Integer.rotateLeft(acc, mix & 0x1f) - (mix - ch));
            // Four passes, each folding mix and the character into acc and then rotating mix by
            // state's low bits.
            for (int k = 0; k < 4; k++) {
                acc ^= (this.seed + mix) * 785 ^ (state + ch) * 675;
                mix = Integer.rotateRight(mix, state & 0x1f);
            }
            // Masking off the sign bit keeps the index in 0..4; for example, 12 selects bucket 12
            // % 5 = 2.
            buckets[((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds tagged keys as prefix + key + a hex tag and keeps values as strings, in the same way
     * as tagKeys but with different mixing. A null map gives an empty map.
     */
    public Map<String, String> tagKeysAlt(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928655425;
        int mix = bitCount ^ 0x375a2841;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = (Integer.bitCount(mix) ^ acc) + (acc + mix) * 833;
            int shift = hashCode & 0x1f;
            // The branch comes from state shifted right by the key hash's low five bits, masked to
            // 0..3.
            int branch = state >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= this.seed * mix;
                    } else {
                        t >>= state & 0x1f;
                    }
                } else {
                    state = this.seed ^ t ^ (Integer.lowestOneBit(mix) ^ mix);
                }
            } else {
                t -= t + hashCode;
            }
            int product = mix * t;
            acc = t + (Integer.rotateRight(mix, shift) ^ product);
            int u = mix - ((mix | mix) ^ mix & 0x1cc ^ state + hashCode);
            // This test compares a value derived from state with the key's hash. Only the first
            // path changes acc a second time.
            if (((state | state) ^ state & 0xba) >= hashCode) {
                state += (state ^ state) + ((u | state) ^ u & 0x30c);
                acc -= acc * acc + Integer.rotateRight(state, acc & 0x1f);
            } else {
                state ^= state * acc + (state ^ hashCode);
            }
            mix = ((hashCode | acc) ^ acc & 0x165) - ((u ^ (acc + u ^ this.seed + state)) + state);
            // The tag is the full int in hex. Identical tagged keys leave the later entry's value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into chunks and returns them as an array. Chunk
     * ends come from the low two bits of a mixed value.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 928655651;
        int mix = bitCount ^ 0x375a2923;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            // Subtraction binds first, so the branch is (acc - ch) & 3. Branches 2 and 3 both add
            // acc - mix to state.
            int branch = acc - ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += acc - mix;
                } else {
                    state -= Integer.rotateRight(mix, ch & 0x1f);
                }
            } else {
                mix = this.seed ^ acc;
            }
            int t = acc - (acc - state);
            state -= (t + state) * 257;
            mix ^= Integer.rotateLeft(t, this.seed & 0x1f);
            int current = this.seed;
            int u = t + state * current;
            acc = u ^ (current + u) * 133;
            builder = builder.append(ch);
            // A chunk closes only when both low bits are zero. The character is appended first, so
            // no chunk is empty.
            if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // An empty or null input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to a 16 by 16 block of ints, forward by rows and columns, into one long. Each
     * element takes three rounds.
     */
    public long hashMatrixRounds(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655642;
        int mix = reverseBytes ^ 0x375a291a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    int value = rows[rowIdx][colIdx];
                    int round = 3;
                    // Three passes, with round equal to 3, 2 and 1. The comparison uses the
                    // wrapped product of seed and mix.
                    do {
                        if (this.seed * mix < 25) {
                            state -= acc;
                        } else {
                            mix = mix & 0x1fb ^ (mix | round);
                        }
                    } while (--round > 0);
                    int t = mix + Integer.rotateLeft(acc, acc & 0x1f);
                    int current = this.seed;
                    state = (state >> (current & 0x1f)) + (acc + value);
                    mix = t + (state + state);
                    // acc is replaced by state plus seed, so it carries only the latest state.
                    acc = state + current;
                }
            }
        }
        // Packs rotated acc ^ state ^ mix into the high 32 bits and the masked acc into the low 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close when the low bit of a mixed
     * value is zero, and returns them as an array.
     */
    public String[] splitWordsAlt(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655387;
        int mix = reverse ^ 0x375a281b;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int rounds = 3;
            // The loop body runs exactly three times. The character plays no part in this loop and
            // affects only which chunk it joins.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                int t = state ^ (mix ^ current);
                state = t - (current ^ mix ^ mix * t);
                rounds = next;
            }
            acc -= Integer.reverseBytes(acc) ^ acc;
            mix += (acc + acc) * 177 + (state ^ acc);
            state ^= state * mix - (state + acc);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes one int with the seed. Two rounds multiply state by t.
     */
    public int mixIntShort(int x) {
        int state = this.seed ^ x;
        int acc = Integer.reverseBytes(state) ^ 0x375a2afa;
        int t = acc ^ 928656122 - acc - 928656122 * state;
        int rounds = 2;
        // Two passes. state shrinks by state * t, and t then grows by state, because the seed
        // terms cancel.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state -= state * t;
            int current = this.seed;
            t = t + current + (state - current);
            rounds = next;
        }
        int u = state - (t >>> (x & 0x1f));
        return Integer.rotateLeft(928656122 + Integer.rotateRight(u, u & 0x1f), 11) ^ u ^ t;
    }

    /**
     * Builds tagged keys as prefix + key + a hex tag in the same way as tagKeys, with three
     * rotation rounds and a branch on (seed + acc) * 475. A null map gives an empty map.
     */
    public Map<String, String> tagKeysMixed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655886;
        int mix = reverse ^ 0x375a2a0e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 3;
            // The loop body runs three times. acc becomes a rotation of state, and mix absorbs
            // state ^ acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = Integer.rotateRight(state, acc & 0x1f);
                mix -= state ^ acc;
                rounds = next;
            }
            int t = mix - state;
            mix = t - (t + acc);
            // The masked product lies in 0..3. Branch 0 replaces acc with a rotation of mix, and
            // branch 1 subtracts twice mix.
            int branch = (this.seed + acc) * 475 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.reverseBytes(hashCode) ^ mix;
                        } else {
                            state ^= (state | hashCode) ^ state & 0x273;
                        }
                    } else {
                        acc += acc * state + (state + hashCode) * 193;
                    }
                } else {
                    delta = mix + mix;
                    acc -= delta;
                }
            } else {
                acc = Integer.rotateLeft(mix, mix & 0x1f);
                delta = this.seed ^ mix;
                acc -= delta;
            }
            state -= hashCode + acc ^ (Integer.bitCount(acc) ^ mix);
            // The tag is the whole int in hex, and a null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds tagged keys as prefix + key + a hex tag. Here the key's content is never mixed, so
     * the tag depends only on the seed and the entry's position in iteration order.
     */
    public Map<String, String> tagKeysShifted(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 928655907;
        int mix = reverse ^ 0x375a2a23;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = acc - (state ^ mix);
            state -= t - state - (mix >> (mix & 0x1f));
            // Three passes. Each either updates mix from state, seed and t or adds mix shifted by
            // its own low bits into t.
            for (int k = 0; k < 3; k++) {
                if (state >> (t & 0x1f) > 9) {
                    mix += (this.seed + state) * 111 - (mix + t) * 885;
                } else {
                    t += mix - mix ^ mix >>> (mix & 0x1f);
                }
            }
            acc = t + (mix - state - state * t);
            mix += Integer.rotateRight(state, mix & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc);
            // If two entries produce the same tagged key, the later value replaces the earlier
            // one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     * Target is folded into the starting state.
     */
    public int findIndexAlt(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 928655883;
        int mix = reverseBytes ^ 0x375a2a0b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t;
            // The product wraps, so either path can run. Only the first path rebuilds acc before t
            // is derived.
            if (state * acc < mix) {
                acc = (acc + state) * 855 ^ mix - state;
                t = mix + ((acc | mix) ^ acc & 0x51 ^ mix - mix);
            } else {
                t = mix - (state - seed);
            }
            int u = t ^ acc + state;
            acc += (seed + acc) * 519;
            int round = 3;
            // Three passes. Each subtracts u from acc and then reshapes u using the round and acc.
            do {
                acc -= u;
                u ^= (u | round) ^ u & 0x297 ^ acc >>> (acc & 0x1f);
            } while (--round > 0);
            // (b ^ u) ^ u... here u ^ (b ^ u) equals b, so mix becomes the element's lowest set
            // bit, or 0 when the element is 0.
            mix = u ^ (Integer.lowestOneBit(value) ^ u);
            // A later match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 27) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }
}
