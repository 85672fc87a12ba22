/*
 * Derives scrambled ints, longs, bytes, strings and maps from its inputs through chains of xor,
 * add, multiply, shift and rotate steps that all start from the public seed field. Each method
 * keeps its running values (mostly named state, acc and mix) in locals and resets them on entry,
 * so calls do not affect one another. The seed is the only thing calls share, and writing it
 * changes every later result. Inputs are clipped to fixed prefixes (32 array elements, 64
 * characters, 16 rows by 16 columns), and null inputs are treated as empty. Several methods then
 * sort, chunk, bucket, tally, search or take a gcd of the derived values.
 */
package app.hash90;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash105.IntMixer;

public final class ChecksumMixer {
    /**
     * Every method rereads this field, often several times within one call. Assigning a new value
     * between calls therefore changes all later outputs of this instance. Because the field is
     * public and mutable, any code holding the instance can do that.
     */
    public int seed = 929299;

    /**
     * Assigned exactly once in the constructor, so it stays fixed for the life of the instance.
     */
    public final long salt;

    public ChecksumMixer() {
        salt = 866849599L;
    }

    /**
     * First passes value through a new IntMixer's mixSingle and keeps that result as mixed. It
     * then xors mix from seed and mixed and derives state from it. A final test, whether rotating
     * state by seed's low five bits reproduces mix, picks one of two ways to build square and
     * tail. mixed is reused in the return expression, so the result depends on the helper's output
     * as well as on this seed.
     */
    public int mixInt(final int value) {
        int mixed = new IntMixer().mixSingle(value);
        int mix = this.seed ^ mixed;
        int reverse = Integer.reverse(mix);
        int acc = 866850151;
        // Subtraction binds tighter than xor, so this is reverse ^ constant ^ (rotateLeft(...) -
        // mix * mixed). The rotate distance mix & 0x1f is always 0..31.
        int state = reverse ^ 0x33ab1567 ^ Integer.rotateLeft(866850151, mix & 0x1f) - mix * mixed;
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = acc ^ state - this.seed + (Integer.reverse(acc) ^ state);
            acc = step + ((Integer.reverse(state) ^ mix) - (step + remaining));
            rounds = remaining;
        }
        int current = this.seed;
        int square = state * state - (state >> (current & 0x1f));
        int tail;
        // square is reworked only on the unequal path. On the equal path only tail is computed,
        // and it includes the masked state term.
        if (Integer.rotateLeft(state, current & 0x1f) != mix) {
            square ^= (this.seed ^ state) - (Integer.lowestOneBit(state) ^ square);
            tail = state - (mix - mix ^ (square ^ square));
        } else {
            tail = state + ((this.seed | state) ^ state & 0x373);
        }
        // Precedence makes this (rotateLeft(..., 1) - tail) ^ mix, with the subtraction inside the
        // rotate done first.
        return Integer.rotateLeft((square ^ tail) - (square - mixed), 1) - tail ^ mix;
    }

    /**
     * Xors value with seed, byte-reverses the result and derives acc. It then runs four rounds
     * whose arm depends on whether acc * rounds, with int wraparound, exceeds acc. For example,
     * acc = 10 and rounds = 4 give 40 > 10, so the constant is subtracted from acc. acc = -10
     * gives -40, which is not greater, so mix is xored instead.
     */
    public int mixSingle(final int value) {
        int mix = seed ^ value;
        int state = Integer.reverseBytes(mix) ^ 0x33ab1617;
        int blended = state ^ (state + 866850327 ^ seed + mix);
        int acc = blended - (Integer.lowestOneBit(blended) ^ blended ^ Integer.rotateLeft(866850327, mix & 0x1f));
        int rounds = 4;
        // The decrement sits in the loop test, so the body runs four times, with rounds equal to
        // 4, 3, 2 and 1.
        do {
            if (acc * rounds > acc) {
                acc -= 1733700654;
            } else {
                mix ^= Integer.reverseBytes(866850327) ^ acc;
            }
        } while (--rounds > 0);
        int tail = acc - 866850327 - (866850327 + seed);
        Integer.lowestOneBit(value);
        // Three folds, each using the tail left by the previous one, so changing the pass count
        // changes the result.
        for (int round = 0; round < 3; round++) {
            tail ^= tail - acc;
        }
        return Integer.rotateLeft(tail, 14) ^ mix ^ acc;
    }

    /**
     * Returns one derived int for each of the first 32 inputs. state, acc and mix carry from
     * element to element, so each output depends on every earlier input as well as its own.
     * Changing or reordering one input changes all later outputs. A null array gives an empty
     * result.
     */
    public int[] mapInts(final int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 866850127;
        int mix = reverse ^ 0x33ab154f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // A 50-element input yields 32 outputs, and the remaining 18 elements are never read.
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int product = state * mix;
            // The low two bits of the rotated product choose one of four updates: 0 reworks
            // product, 1 and 3 change acc, and 2 changes mix.
            int branch = Integer.rotateLeft(product, this.seed & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= mix + value;
                    } else {
                        delta = product - product;
                        acc += delta;
                    }
                } else {
                    delta = acc + value - (Integer.highestOneBit(acc) ^ acc);
                    acc += delta;
                }
            } else {
                product += Integer.rotateLeft(product, acc & 0x1f) - (acc - this.seed);
            }
            // Precedence gives product ^ (mix + value). folded is then blended ^ ((blended | acc)
            // ^ (blended & 0x35b)).
            int blended = product ^ mix + value;
            int folded = blended ^ ((blended | acc) ^ blended & 0x35b);
            mix -= folded * value + (acc >> (value & 0x1f));
            state = folded - ((value ^ mix) - (this.seed + mix));
            // Parses as (rotateLeft(acc, 4) + mix) ^ state. Adding parentheses elsewhere would
            // change the output.
            out[idx] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters of text into consecutive pieces. Joined in order, the
     * pieces give back exactly that prefix. Where a piece ends is decided by the running state,
     * not by which characters appear. Null text is treated as empty and gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866850055;
        int mix = bitCount ^ 0x33ab1507;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part, so a 100-character string yields pieces covering
        // characters 0..63.
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int shift = ch & 0x1f;
                    mix -= Integer.rotateLeft(state, shift) - (mix << shift);
                } else {
                    acc -= Integer.rotateLeft(mix, acc & 0x1f);
                }
            } else {
                mix += Integer.reverse(ch) ^ state;
            }
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int current = this.seed;
            mix ^= rotated - (acc + current);
            int folded = (mix | current) ^ mix & 0x2c1;
            acc = folded ^ current * folded;
            // The character is appended before the boundary test. So every chunk has at least one
            // character, and the character that triggers a cut is the last one in its chunk.
            builder = builder.append(ch);
            // a chunk ends wherever the running state is divisible by four
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the characters after the last cut; without this step they would be dropped. For
        // empty text the builder stays empty and nothing is added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one output byte for each of up to 32 input bytes. It starts from key xored with
     * seed and carries acc and mix across positions, so each output byte depends on all earlier
     * input bytes. Null input gives an empty array.
     */
    public byte[] scrambleBytes(final byte[] bytes, final int key) {
        int mix = key ^ seed;
        Integer.reverseBytes(mix);
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        int acc = 866850257;
        for (; idx < count; idx++) {
            byte current = bytes[idx];
            // current is a signed byte, so 0x80..0xFF arrive sign-extended (0xFF as -1).
            // Precedence reads (acc | current) ^ (acc & 0x186).
            int state = (acc | current) ^ acc & 0x186;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // This loop runs once, with remaining 0. The first arm is taken only when the
                // folded value is zero or negative.
                if (((state | acc) ^ state & 0x3b7) <= remaining) {
                    state = acc - state;
                } else {
                    acc += mix << (remaining & 0x1f);
                }
                rounds = remaining;
            }
            int passes = 4;
            do {
                // Four passes, each feeding the previous acc back in. The rotate distance state &
                // 0x1f stays in 0..31.
                acc = (acc ^ Integer.rotateRight(state, state & 0x1f) + (Integer.reverseBytes(current) ^ acc)) + mix;
            } while (--passes > 0);
            // Reads as (state >>> (current & 0x1f)) ^ state. A byte of -1 gives a shift distance
            // of 31.
            int shifted = state >>> (current & 0x1f) ^ state;
            mix = acc - mix - (mix & 0x3a ^ (mix | acc));
            acc = shifted - acc;
            // The cast keeps only the low 8 bits of the combined int.
            out[idx] = (byte) (mix ^ Integer.rotateLeft(acc, 8) - shifted);
        }
        return out;
    }

    /**
     * Derives one int for each of up to 32 inputs, then sorts these derived values in place. The
     * order is ascending, or descending when the flag is true. The sort works on the derived
     * numbers, so out[0] need not come from values[0].
     */
    public int[] sortedCopy(final int[] values, final boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 866850329;
        int mix = reverse ^ 0x33ab1619;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = this.seed;
            int step = state + (acc * current ^ acc + acc);
            // The multiplication happens before the mask, so the branch is (step * step) & 3.
            int branch = step * step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= ((mix | mix) ^ mix & 0x182) + (acc - current);
                } else {
                    step ^= Integer.highestOneBit(mix);
                }
            } else {
                acc += acc - value ^ acc - step;
            }
            state = step ^ mix - acc;
            // Two rounds. The else arm mixes in reverseBytes(round), which is 0 for round 0 and
            // 0x01000000 for round 1.
            for (int round = 0; round < 2; round++) {
                if (this.seed * state <= mix) {
                    state += Integer.rotateRight(mix, mix & 0x1f) - ((state | value) ^ state & 0x395);
                } else {
                    mix += Integer.reverseBytes(round) ^ mix;
                }
            }
            acc ^= mix * mix;
            out[idx] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        // selection sort
        int nextStart;
        // Each outer step finds the extreme element in the unsorted tail and swaps it into
        // position start. Ascending [3, 1, 2] becomes [1, 3, 2] after the first step and [1, 2, 3]
        // after the second.
        for (; start < count; start = nextStart) {
            int probe;
            nextStart = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                // The strict comparison keeps the earliest of equal extremes as best. The swap can
                // still move an equal element past another one.
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Walks up to 32 values, derives a check value from each element and the running state, and
     * records idx whenever the check equals target. found is overwritten on each match, so the
     * last matching index is returned. The result is -1 when there is no match or values is null
     * or empty. target is compared with the derived value, not with values[idx].
     */
    public int findMatchingIndex(final int[] values, final int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 866849878;
        int state = bitCount ^ 0x33ab1456;
        // At most 32 elements are examined, so a match that exists only at index 32 or later is
        // never found.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Under wrapping arithmetic, state + (mix - state) is exactly mix, so state takes
            // mix's value before mix is rebuilt from it.
            state += mix - state;
            mix = Integer.rotateLeft(state, seed & 0x1f);
            int next = acc + (state * mix - ((mix | value) ^ mix & 0x5a)) ^ state >> (seed & 0x1f);
            int passes = 3;
            int rounds = 3;
            // Three rounds, with remaining equal to 2, 1 and 0. Each round's mix feeds the next
            // state update.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix - state - (mix + state) * 815;
                state -= (mix ^ remaining) - (Integer.highestOneBit(mix) ^ state);
                rounds = remaining;
            }
            acc = next + value * mix;
            // Three passes, with passes equal to 3, 2 and 1. The counter itself enters the mix
            // term.
            do {
                state += acc * mix;
                mix -= ((mix | passes) ^ mix & 0x19) + Integer.rotateRight(acc, acc & 0x1f);
            } while (--passes > 0);
            // Precedence gives (rotateLeft(acc, 2) + state) ^ mix == target.
            if ((Integer.rotateLeft(acc, 2) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds a running sum. Each element contributes a 64-bit value, and out[i] holds the sum of
     * contributions 0..i. The long sum wraps silently on overflow. state does not exist here, so
     * acc and mix carry all history.
     */
    public long[] accumulateLongs(final int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 866850027;
        int mix = reverseBytes ^ 0x33ab14eb;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = (Integer.reverseBytes(acc) ^ mix) + (acc - mix);
            // (acc + mix) & 3 selects one of the update arms. The value is always in 0..3.
            int branch = acc + mix & 3;
            int accDelta;
            if (branch != 0) {
                if (branch != 1) {
                    int mixDelta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (mix + mix) * 81;
                        } else {
                            mixDelta = mix ^ step ^ step + step;
                            mix += mixDelta;
                        }
                    } else {
                        mixDelta = (step + mix) * 265;
                        mix += mixDelta;
                    }
                } else {
                    accDelta = step - acc;
                    acc += accDelta;
                }
            } else {
                accDelta = Integer.highestOneBit(value) ^ step ^ Integer.rotateRight(mix, value & 0x1f);
                acc += accDelta;
            }
            int folded = mix ^ (Integer.reverse(value) ^ acc);
            mix = folded + ((acc ^ folded) + ((acc | folded) ^ acc & 0x1da));
            // Shift binds before &, and & before ^. So the contribution is (X << 32) ^ (acc &
            // 0xffffffffL). The high half comes from X and the low half is acc as an unsigned
            // value. For example, acc = -1 gives 0x00000000FFFFFFFF rather than a sign-extended
            // -1.
            total += (long) (Integer.rotateLeft(acc, 12) ^ step + (mix + mix) ^ mix) << 32 ^ acc & 0xffffffffL;
            // Stores the total after this element, so the last entry is the full sum.
            out[idx] = total;
        }
        return out;
    }

    /**
     * Keeps a running total that decreases by one 64-bit term per element, for up to 32 elements.
     * out[i] holds the total after i + 1 terms. Each term's high half comes from acc and state,
     * and its low half is the same constant every time.
     */
    public long[] mixToLongs(final int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x33ab1686;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int step;
            // When state * value equals acc, acc is reworked and step becomes zero. Otherwise step
            // scales state + value by 125.
            if (state * value == acc) {
                acc ^= (Integer.reverseBytes(this.seed) ^ acc) - (Integer.bitCount(acc) ^ acc);
                step = state - state;
            } else {
                step = state + (state + value) * 125;
            }
            int scaled = 866850438 - acc - (step + this.seed) * 851;
            state = scaled - ((scaled + scaled) * 777 - (Integer.reverseBytes(value) ^ scaled));
            int rotated = acc + Integer.rotateLeft(866850438, state & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (rotated - state == 866850438) {
                    rotated += state ^ state;
                } else {
                    state ^= state ^ rotated ^ state >>> (remaining & 0x1f);
                }
                rounds = remaining;
            }
            acc = rotated + state * state;
            // Precedence gives total -= (constant & 0xffffffffL) ^ (X << 32).
            total -= 866850438 & 0xffffffffL ^ (long) (Integer.rotateLeft(866850438, 15) + acc ^ state) << 32;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Derives one int per input from the running acc, mix and state, for up to 32 elements. On
     * each step a seed-derived quantity is compared with the input. That comparison decides
     * whether acc is rebuilt from mix or mix is pulled back to state.
     */
    public int[] transformInts(final int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866850135;
        int mix = reverseBytes ^ 0x33ab1557;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            acc = (mix + mix) * 393 - state * acc ^ acc;
            Integer.reverse(this.seed);
            int current = this.seed;
            mix = acc * acc + state * current;
            // The left side is reverseBytes(seed) ^ acc. Only an input equal to it takes the else
            // arm.
            if ((Integer.reverseBytes(current) ^ acc) != value) {
                acc = Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                // mix + (state - mix) is state under wrapping arithmetic, so mix becomes equal to
                // state.
                mix += state - mix;
            }
            int sum = acc + state;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= sum * 685;
                } else {
                    state += mix + state - ((value | acc) ^ acc & 0x16f);
                }
            } else {
                acc -= (value + mix) * 625 - (mix - mix);
            }
            // Parses as (rotateLeft(acc, 14) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return out;
    }

    /**
     * Derives one int per input, for up to 32 elements. step is scaled from the value, then mix,
     * acc and state are updated in that order. The branch reads mix after its update, so moving
     * these lines changes which arm runs.
     */
    public int[] scrambleInts(final int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866850141;
        int mix = bitCount ^ 0x33ab155d;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = mix - ((mix + value) * 405 - (mix - acc));
            mix = step + ((state + step) * 831 ^ ((acc | step) ^ acc & 0x20c));
            acc = acc + (mix >>> (state & 0x1f)) ^ state;
            // The shift binds before &, so this is (mix >>> (mix & 0x1f)) & 3, always 0..3.
            int branch = mix >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (acc | mix) ^ acc & 0x19f;
                } else {
                    acc = acc * acc + (acc & 0xe9 ^ (value | acc));
                }
            } else {
                acc += acc - acc + ((this.seed | mix) ^ mix & 0x62);
            }
            // Parses as (rotateLeft(acc, 6) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row left to right and
     * skipping null rows. A row shorter than 16 contributes only its own cells. The low 32 bits of
     * the result are always the same constant, so only the high half varies with the input.
     */
    public long digestMatrix(final int[][] rows) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x33ab13e9;
        // Only the first 16 rows are considered. A row with 40 entries still contributes just its
        // first 16.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    int value = rows[rowIdx][colIdx];
                    // seed ^ acc equals acc exactly when seed is zero. So with any non-zero seed
                    // the first arm runs for every cell.
                    if ((this.seed ^ acc) != acc) {
                        acc = Integer.rotateLeft(state, state & 0x1f) - Integer.rotateRight(state, 9);
                        state ^= (state | 0x33ab13e9) ^ state & 0x309;
                    } else {
                        acc -= 866849769 - acc ^ (acc ^ value);
                    }
                    int folded = state ^ acc + 866849769;
                    int spread = folded + ((folded >> (folded & 0x1f)) - Integer.rotateLeft(folded, 9));
                    int mixed = spread - ((spread | value) ^ spread & 0x18b ^ 866849769 * value);
                    // mixed - (mixed - acc) equals acc under wrapping arithmetic. So state becomes
                    // acc plus (value + constant) ^ ((seed + acc) * 655).
                    state = mixed - (mixed - acc) + (value + 866849769 ^ (this.seed + acc) * 655);
                }
            }
        }
        // The high half is (rotated constant ^ state ^ acc) shifted left by 32. The low half is
        // the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(866849769, 5) ^ state ^ acc) << 32 ^ 866849769 & 0xffffffffL;
    }

    /**
     * Mixes a single int with seed through mix, state, acc and base. A two-bit value taken from
     * the rotated base then picks one adjustment to result or acc. The return expression combines
     * the adjusted result rotated by seed's low five bits with the rotated acc minus base.
     */
    public int mixValue(final int value) {
        int mix = seed ^ value;
        int state = Integer.reverse(mix) ^ 0x33ab144a ^ seed * mix - (mix >> (mix & 0x1f));
        // Only the low five bits of value set shift. For example, value = 33 gives shift 1.
        int shift = value & 0x1f;
        int acc = 866849866 - value - (866849866 >> shift);
        int base = state + (mix ^ mix);
        int result = mix + (Integer.rotateLeft(acc, base & 0x1f) - seed * base);
        int branch = Integer.rotateRight(base, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch != 3) {
                        result ^= Integer.reverseBytes(result) ^ acc;
                    } else {
                        delta = (value + base) * 89;
                        result -= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(base, acc & 0x1f);
                    result -= delta;
                }
            } else {
                acc ^= Integer.rotateRight(acc, result & 0x1f) + (value ^ result);
            }
        } else {
            acc += (result >> shift) - (base ^ result);
        }
        // Parses as rotateRight(result, seed & 0x1f) ^ (rotateLeft(acc, 26) - base).
        return Integer.rotateRight(result, seed & 0x1f) ^ Integer.rotateLeft(acc, 26) - base;
    }

    /**
     * Copies map into a new insertion-ordered map. Each key becomes prefix, the key text and a hex
     * suffix computed from the key's hashCode and the running state. Values are converted with
     * String.valueOf. state, acc and mix carry from entry to entry, so a key's suffix depends on
     * the keys before it in the input's iteration order.
     */
    public Map<String, String> hashKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866850475;
        int mix = bitCount ^ 0x33ab16ab;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map before prefix is checked. A null prefix is treated as
        // empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf of a null key yields the text "null", so such an entry is hashed and
            // emitted under that text.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 3; round++) {
                state ^= (mix ^ hashCode) + (acc - state);
                acc ^= (acc >>> (round & 0x1f)) - (acc - acc);
            }
            mix = acc - this.seed - (mix ^ hashCode);
            acc = (acc + (state ^ mix)) * state - (Integer.highestOneBit(hashCode) ^ mix);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // characters; -1 becomes "ffffffff". If two entries produce the same final key, the
            // later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Keeps a running long total across up to 32 elements. Each element adds a term whose high
     * half comes from acc, mix and state and whose low half is acc as unsigned. out[i] holds the
     * total after i + 1 terms.
     */
    public long[] foldToLongs(final int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866849714;
        int mix = bitCount ^ 0x33ab13b2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The first arm runs only when reverse(acc) ^ state is exactly 11. Otherwise mix is
            // rebuilt from value and state.
            if ((Integer.reverse(acc) ^ state) == 11) {
                int folded = Integer.bitCount(mix) ^ acc;
                int shift = value & 0x1f;
                mix ^= folded - (mix >>> shift);
                state ^= (mix << shift) - (mix - state);
            } else {
                mix = ((value | state) ^ state & 0x3ce) - (state >> (mix & 0x1f));
            }
            int step = state ^ (state * state ^ acc - acc);
            acc -= this.seed ^ mix;
            // Three rounds, each taking its shift distance from the current mix.
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                // This is a signed comparison, so any shifted result with the top bit set counts
                // as less than 16.
                if (mix << shift < 16) {
                    step ^= mix >> shift ^ (acc ^ acc);
                } else {
                    mix ^= (acc | acc) ^ acc & 0x31f;
                }
            }
            int reduced = step - (step ^ mix ^ ((mix | mix) ^ mix & 0xdc));
            int diff = reduced - (mix + reduced);
            state = diff - (diff >>> (acc & 0x1f));
            // Same layout as the other running totals: (X << 32) ^ (acc & 0xffffffffL), added to
            // total.
            total += (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns an array with the same clipped length as the input, for up to 32 elements. Each
     * entry is a computed value, not an input element moved to a new position. acc, mix and state
     * carry between elements, so later outputs depend on earlier inputs.
     */
    public int[] shuffleInts(final int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866850369;
        int mix = reverseBytes ^ 0x33ab1641;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step;
            // Precedence gives ((mix | acc) ^ (mix & 0x365)) <= acc, a signed comparison. The
            // first arm also scales state.
            if (((mix | acc) ^ mix & 0x365) <= acc) {
                step = acc - (state - mix - (state + value) * 839);
                state -= (state + mix) * 255;
            } else {
                step = acc - (Integer.reverse(value) ^ state);
            }
            int current = this.seed;
            acc = (step ^ current) - (value ^ mix);
            state += mix ^ mix;
            mix += current + mix - ((acc | acc) ^ acc & 0x218);
            // Parses as (rotateLeft(acc, 20) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 words. Each word's key is the trimmed word plus a hex suffix in 0..1f
     * computed from the running state. Equal words can therefore fall under different keys, and
     * each word's position influences the keys of the words after it. The LinkedHashMap keeps the
     * order in which keys were first seen.
     */
    public Map<String, Integer> countKeys(final String[] words) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866849916;
        int mix = reverseBytes ^ 0x33ab147c;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            // A null word hashes as 0 and becomes an empty string before the suffix is added.
            int hash = word == null ? 0 : word.hashCode();
            int step = (Integer.highestOneBit(acc) ^ mix) + (state >> (mix & 0x1f));
            int diff = acc - (acc ^ hash);
            for (int round = 0; round < 2; round++) {
                step -= (step + diff) * 447;
            }
            acc = diff ^ (this.seed * diff ^ (Integer.reverse(step) ^ step));
            state = (Integer.reverse(this.seed) ^ acc) + step;
            String original = words[idx];
            // The 0x1f mask limits the suffix to 0..31, printed as 1 or 2 hex characters; 10
            // prints as "a" and 31 as "1f". So "a1" with suffix f and "a" with suffix 1f both give
            // "a1f" and share a count.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
            // A new key starts at 1, and each repeat adds 1 to the stored count.
            Integer existing = map.get(key);
            int tally = 1;
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Mixes both ints and seed into step and acc over four rounds plus a conditional adjustment.
     * It then takes the gcd of |first| and |second|, each raised by a small amount taken from the
     * low byte of step or acc. The returned long is that gcd xored with a value built from step,
     * acc and tail.
     */
    public long combineLongs(final int first, final int second) {
        int mix = first ^ second ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x33ab154c;
        int acc = 866850124 * seed;
        int sum = mix + acc;
        int step = sum ^ state - acc + (Integer.reverse(state) ^ sum);
        int rounds = 4;
        do {
            step ^= state;
            acc += acc + acc ^ step * state;
        } while (--rounds > 0);
        if (Integer.rotateLeft(step, first & 0x1f) != acc) {
            state ^= Integer.rotateRight(step, acc & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
            step ^= step << (seed & 0x1f) ^ (step + first) * 619;
        } else {
            acc ^= seed ^ acc;
        }
        int tail = (state + state) * 633 - (acc + first);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // (step & 0xff) + 1 makes left at least 1; for example, first = -5 with step & 0xff = 3
        // gives 9. right is built the same way, so neither operand starts at zero.
        long left = Math.abs((long) first) + (step & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (true) {
            // Euclid's loop on 12 and 18: right becomes 12, then 6, then 0. previous is then 6, so
            // 6 is the gcd that gets xored.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The xor term is an int sign-extended to long. A negative term therefore flips
                // the upper 32 bits of the gcd as well.
                return previous ^ (step ^ Integer.rotateLeft(acc, 21) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Combines two ints and seed in a single pass with no loop. A two-bit branch taken from step
     * picks one adjustment to mix, acc or step before the final fold. The final fold uses
     * reverseBytes and rotations by first's and seed's low five bits.
     */
    public int combinePair(final int first, final int second) {
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 866849730;
        int state = reverse ^ 0x33ab13c2;
        int step = state - ((Integer.reverse(state) ^ 0x33ab13c2) - (mix ^ first));
        int merged = step | step;
        // step | step is step, and 0x28 has no bits in the low two positions. So ((step & 0x28) ^
        // step) & 3 reduces to step & 3.
        int branch = (step & 0x28 ^ merged) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix -= Integer.rotateRight(step, seed & 0x1f) + ((mix | mix) ^ mix & 0xaa);
                } else {
                    acc = mix >> 2;
                }
            } else {
                step += mix * mix ^ (mix + step) * 689;
            }
        } else {
            mix = Integer.reverse(first) ^ 0x33ab13c2 ^ (merged ^ step & 0x2f5);
        }
        int sum = mix ^ step - mix + (acc + first);
        int spread = sum + (step - sum + Integer.rotateRight(sum, first & 0x1f));
        int folded = (Integer.reverseBytes(spread) ^ spread) - Integer.rotateRight(step, seed & 0x1f) ^ acc;
        int tail = spread - (seed * spread - spread * folded);
        return Integer.rotateLeft(folded, 14) ^ tail ^ step;
    }

    /**
     * Copies map into a new insertion-ordered map. Each key gets prefix and a hex suffix from its
     * hashCode, with values passed through String.valueOf. Only acc and mix carry between entries;
     * state is rebuilt for each key. Later suffixes therefore depend on earlier keys in iteration
     * order. A null map gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> hashEntries(final Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(this.seed);
        int acc = 866849679;
        int mix = reverse ^ 0x33ab138f;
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
            int rotated = Integer.rotateRight(mix, hashCode & 0x1f);
            int current = this.seed;
            acc -= (mix + current) * 589 ^ mix - mix;
            int sum = mix + hashCode;
            int state = mix - (sum * 545 ^ sum * 565);
            // Subtraction binds before &, so the branch is (rotated - acc) & 3.
            int branch = rotated - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = ((state | acc) ^ state & 0xb9) - (acc << (rotated & 0x1f));
                        } else {
                            acc = acc ^ state ^ current * acc;
                        }
                    } else {
                        state -= (hashCode + state) * 45;
                    }
                } else {
                    acc = state - acc - hashCode * rotated;
                }
            } else {
                rotated = rotated & 0x21e ^ (rotated | current);
            }
            Integer.lowestOneBit(rotated);
            // Three arithmetic right shifts by the same distance, folded into state with xor. The
            // sign of state is preserved.
            for (int round = 0; round < 3; round++) {
                state ^= state >> (rotated & 0x1f);
            }
            mix = acc * rotated - Integer.rotateRight(rotated, state & 0x1f);
            // The suffix is unsigned lowercase hex of (rotateLeft(acc, 4) ^ rotated ^ mix). A
            // later entry with the same final key overwrites the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ rotated ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits one character per input character for up to 64 characters, so the output length is
     * min(length, 64). Each output character is 6 bits of the running state plus 32, for example 0
     * gives ' ' and 63 gives '_'. Because the state chains from character to character, changing
     * one input character alters every later output character. Null text gives an empty string.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866849684;
        int mix = reverseBytes ^ 0x33ab1394;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int diff = mix - (acc + ch);
            mix = diff ^ (acc + ((diff + diff) * 469 - ((this.seed | diff) ^ diff & 0x1a5)) ^ Integer.reverse(ch));
            int rounds = 4;
            // Four passes in which state and acc feed each other. state is replaced right after
            // the loop, but acc keeps the effect of the passes into the output.
            do {
                state ^= Integer.highestOneBit(mix) ^ mix;
                acc = mix - state ^ state * mix;
            } while (--rounds > 0);
            // The character's low five bits set the rotate distance for the state used in this
            // output character.
            state = Integer.rotateRight(mix, ch & 0x1f);
            // printable character in the range ' ' .. '_'
            builder.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans up to 64 characters from the last toward the first. For each character it adds a
     * weight of 1 to 4 to one of twelve buckets. The array always has length 12; null or empty
     * text leaves all twelve at zero.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866849910;
        int mix = reverseBytes ^ 0x33ab1476;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < min; idx++) {
            // Reads backwards, so "abc" is processed as c, b, a.
            char ch = text.charAt(min - 1 - idx);
            int branch = ((acc | mix) ^ acc & 0x322) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    step = acc - (Integer.rotateRight(state, ch & 0x1f) - Integer.rotateRight(state, mix & 0x1f));
                } else {
                    int current = this.seed;
                    step = acc + (mix & 0x174 ^ (current | mix) ^ mix << (current & 0x1f));
                }
            } else {
                step = acc - (acc >>> (mix & 0x1f));
            }
            int blended = state - step + ((step + state) * 641 + (state ^ step));
            int current = this.seed;
            mix = blended + (((step | current) ^ step & 0x3e2) + (state - blended));
            int zero = (step ^ step) - (state ^ state);
            acc = zero - (zero - current);
            // Clearing the sign bit before % 12 keeps the index in 0..11; a negative dividend
            // would give a negative index. The weight (mix & 3) + 1 is 1..4, so the total across
            // the buckets lies between min and 4 * min.
            buckets[((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters of text, read from the last character to the first. key is xored
     * with seed to start mix. Each character enters through mix, which then feeds step and state
     * on the next character. A null text hashes the same as an empty one.
     */
    public int hashString(String text, final int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 866849965;
        int state = bitCount ^ 0x33ab14ad;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            // Reads backwards, so the last character is mixed in first.
            char ch = text.charAt(min - 1 - idx);
            acc ^= acc << 13;
            int step = mix + ((seed | state) ^ state & 0x223);
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step += ((state | step) ^ state & 0x222) - (acc ^ acc);
                } else {
                    state -= acc * state;
                }
            } else {
                step ^= Integer.bitCount(step);
            }
            int product = step * state ^ ((state | state) ^ state & 0x3f);
            // Parses as product + ((state >> (ch & 0x1f)) ^ ((product | ch) ^ (product & 0x1fb))).
            mix = product + (state >> (ch & 0x1f) ^ ((product | ch) ^ product & 0x1fb));
        }
        return Integer.rotateLeft(acc, 26) + state ^ mix;
    }

    /**
     * Derives one int per input, for up to 32 elements, then sorts the derived values with
     * insertion sort. The order is ascending, or descending when the flag is true. Sorting acts on
     * the derived numbers, not on the inputs.
     */
    public int[] insertionSortInts(final int[] values, final boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866850298;
        int mix = bitCount ^ 0x33ab15fa;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = acc ^ (Integer.rotateRight(mix, state & 0x1f) ^ ((state | state) ^ state & 0x189));
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.rotateLeft(mix, step & 0x1f);
            int current = this.seed;
            int diff = state - (state + current + Integer.rotateLeft(state, current & 0x1f));
            int currentSeed = this.seed;
            int product = diff * currentSeed + (diff ^ diff);
            acc = step - (diff + currentSeed);
            state = diff + (Integer.reverseBytes(currentSeed) ^ acc ^ (product + diff) * 271);
            mix = (acc ^ value) + product;
            out[idx] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int element = out[pos];
            int prev;
            // Shifts larger elements one slot right, or smaller ones when descending. The strict
            // comparison stops at an equal element, so equal values keep their relative order. For
            // example, inserting 2 into [1, 3] ascending moves 3 right and places 2 at index 1.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < element : out[prev] > element); prev--) {
                out[prev + 1] = out[prev];
            }
            // The scan stops one slot before the insertion point, or at -1, hence the increment.
            prev++;
            out[prev] = element;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, first to last, with key xored into seed. Each step's arm depends
     * on whether (ch + mix) * 893 equals acc. The usual arm rebuilds state from mix and acc; the
     * other keeps state. A null text hashes the same as an empty one.
     */
    public int hashText(String text, final int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 866850008;
        int state = reverseBytes ^ 0x33ab14d8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            state += state - state;
            int step;
            // The character enters only through this comparison, so two texts differ in effect
            // only where it chooses a different arm.
            if ((ch + mix) * 893 != acc) {
                state = mix ^ acc ^ acc + mix;
                step = mix - (acc + acc) * 593;
            } else {
                step = mix + (acc * mix + (acc << (mix & 0x1f)));
            }
            acc += step ^ Integer.highestOneBit(state) ^ seed + acc;
            // mix is rebuilt only from acc, so each step reaches the next through acc.
            mix = (acc + acc) * 563;
        }
        return Integer.rotateLeft(acc, 9) + state ^ mix;
    }

    /**
     * Copies map into a new insertion-ordered map. Each key becomes prefix, the key text and a hex
     * suffix derived from the key's hashCode and the running state and acc. Values go through
     * String.valueOf. A null map gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x33ab15d7;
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
            int mix = state ^ Integer.rotateLeft(state, state & 0x1f);
            // The positive constant lies between 2^29 and 2^30. Shifting it right stays positive
            // for distances 0..29 and reaches 0 only for 30 and 31, which take the else arm.
            if (866850263 >> (mix & 0x1f) > 0) {
                acc += (hashCode + 866850263) * 569;
            } else {
                mix = (mix | 0x33ab15d7) ^ 0x56 ^ Integer.rotateLeft(866850263, this.seed & 0x1f);
            }
            int square = mix * mix;
            int current = this.seed;
            int sum = acc + (square - ((mix | current) ^ mix & 0xc2));
            state = mix + square;
            int folded = sum ^ (sum + state) * 231 + (current + sum);
            acc = folded + (folded ^ folded);
            // Runs once, with remaining 0, so state is rebuilt from the keyed seed and acc exactly
            // once per entry.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int keyed = this.seed ^ 0x33ab15d7;
                state = keyed ^ (keyed - remaining ^ (Integer.reverseBytes(acc) ^ acc));
                rounds = remaining;
            }
            // A later entry whose final key matches an earlier one replaces its value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(866850263, 16) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Keeps a running long total that decreases by one term per element, for up to 32 elements.
     * out[i] holds the total after i + 1 terms. Each term's low 32 bits are the same constant, and
     * its high half carries acc and state.
     */
    public long[] cumulativeInts(final int[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x33ab1514;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int rounds = 3;
            // Three passes, each adding a rotated constant to acc and folding acc and seed into
            // state.
            do {
                int current = this.seed;
                state += acc + current - (current + state) * 937;
                acc += Integer.rotateRight(866850068, acc & 0x1f);
            } while (--rounds > 0);
            // An arithmetic shift by value's low five bits, so acc's sign is kept.
            int shifted = acc >> (value & 0x1f);
            int step = shifted + ((Integer.highestOneBit(this.seed) ^ shifted) + (shifted ^ shifted));
            state = state + (state << (state & 0x1f)) ^ (Integer.lowestOneBit(value) ^ 0x33ab1514);
            acc = step + (866850068 >>> (step & 0x1f));
            // Precedence gives total -= (X << 32) ^ (constant & 0xffffffffL).
            total -= (long) (Integer.rotateLeft(866850068, 18) - acc ^ state) << 32 ^ 866850068 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, skipping null rows. Each row is read
     * from its last kept cell back to the first. The high half of the result comes from acc, mix
     * and state, and the low half is acc as unsigned.
     */
    public long digestGrid(final int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 866850060;
        int mix = reverse ^ 0x33ab150c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    // For a row of length 20, min is 16, so indices 15 down to 0 are read and
                    // 16..19 are ignored.
                    int value = rows[rowIdx][min - 1 - colIdx];
                    int current = this.seed;
                    int blended = state + (state ^ current);
                    int next = mix - (Integer.rotateRight(blended, current & 0x1f) ^ (blended + value) * 571);
                    state = blended - ((Integer.bitCount(acc) ^ next) - (acc + next));
                    mix = next - (this.seed + state) * 255;
                    int rounds = 4;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Four rounds, with remaining equal to 3, 2, 1 and 0. The signed
                        // comparison against remaining chooses between updating mix and replacing
                        // state.
                        if (((acc | state) ^ acc & 0x296) <= remaining) {
                            mix += (acc + value) * 39 ^ Integer.rotateRight(mix, mix & 0x1f);
                        } else {
                            state = (mix + acc) * 271 ^ mix >> (acc & 0x1f);
                        }
                        rounds = remaining;
                    }
                    int passes = 2;
                    do {
                        acc += Integer.rotateLeft(mix, this.seed & 0x1f);
                        state += (acc + mix) * 657;
                    } while (--passes > 0);
                }
            }
        }
        // Parses as (long) ((rotateLeft(acc, 27) + mix) ^ state) << 32, xored with acc masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the same clipped cells, up to 16 rows of 16, skipping null rows and reading each row
     * from its last kept cell back. It updates state, acc and mix once per cell and packs them
     * into a long. The high half comes from acc, mix and state, and the low half is acc as
     * unsigned.
     */
    public long digestRows(final int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866849682;
        int mix = bitCount ^ 0x33ab1392;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    // Reads right to left within the first 16 columns of the row.
                    int value = rows[rowIdx][min - 1 - colIdx];
                    int current = this.seed;
                    int blended = acc ^ ((current + acc) * 107 ^ acc * current);
                    state = (state + mix) * 7 ^ mix - blended;
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Three rounds; remaining (2, 1, 0) is the rotate distance in the
                        // comparison.
                        if (Integer.rotateRight(mix, remaining & 0x1f) == blended) {
                            blended ^= Integer.reverseBytes(mix) ^ state;
                        } else {
                            state -= (this.seed + blended) * 609;
                        }
                        rounds = remaining;
                    }
                    acc = blended ^ (Integer.reverse(this.seed) ^ mix);
                }
            }
        }
        // Parses as ((rotateLeft(acc, 5) + mix) ^ state) << 32 ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed. Four rounds update step and acc from each other, then tail
     * folds acc with mix and first. The return expression mixes step, tail and rotations of tail.
     */
    public int mixPair(final int first, final int second) {
        int mix = second ^ first ^ seed;
        int state = Integer.bitCount(mix) ^ 0x33ab1695;
        int acc = 866850453 - (state ^ state);
        int step = Integer.rotateRight(mix, state & 0x1f) ^ ((mix | first) ^ mix & 0x69);
        int rounds = 4;
        // Four rounds. step changes first, and acc then uses that new step, so the two lines must
        // stay in this order.
        do {
            step -= (Integer.highestOneBit(acc) ^ step) + (seed + mix);
            acc -= (step | mix) ^ step & 0x247 ^ step * mix;
        } while (--rounds > 0);
        int tail = acc - (mix + first) * 711;
        // Parses as ((first ^ step) + (step ^ tail)) ^ mix ^ (((lowestOneBit(step) ^ mix) + (tail
        // << (seed & 0x1f))) ^ rotateLeft(tail, 20)).
        return (first ^ step) + (step ^ tail)
                ^ (mix ^ (Integer.lowestOneBit(step) ^ mix) + (tail << (seed & 0x1f)) ^ Integer.rotateLeft(tail, 20));
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check equals target. It
     * returns -1 when nothing matches or values is null or empty. The check mixes acc, state and
     * mix, which carry over from earlier elements.
     */
    public int locateIndex(final int[] values, final int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 866850174;
        int state = reverseBytes ^ 0x33ab157e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int blended = state ^ (state ^ state) + (acc + mix);
            int shift = acc & 0x1f;
            int step = blended - acc + (blended >>> shift);
            int branch = (step + value) * 583 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (step >>> shift) + Integer.rotateRight(step, mix & 0x1f);
                } else {
                    step -= Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                int mixShift = mix & 0x1f;
                acc = Integer.rotateLeft(mix, mixShift) - (step << mixShift);
            }
            acc += mix - seed - (step ^ value);
            // A signed comparison, so a negative reverse(acc) ^ step takes the else arm.
            if ((Integer.reverse(acc) ^ step) >= 3) {
                state = (step | value) ^ step & 0x129;
                acc ^= (mix + acc) * 389 + Integer.rotateRight(state, mix & 0x1f);
            } else {
                state = step - (value * acc - Integer.rotateLeft(acc, acc & 0x1f));
            }
            // Parses as (rotateLeft(acc, 24) + state) ^ mix == target. A later match overwrites
            // found.
            if ((Integer.rotateLeft(acc, 24) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, skipping null rows and reading each row
     * from its last kept cell back. The high half of the result comes from acc, mix and state, and
     * the low half is acc as unsigned.
     */
    public long digestTable(final int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 866849729;
        int mix = reverse ^ 0x33ab13c1;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    int value = rows[rowIdx][min - 1 - colIdx];
                    // Parses as ((((acc ^ reverse(mix)) - (state + mix) * 337) | state) ^ (state &
                    // 0x233)) ^ (highestOneBit(state) ^ state).
                    acc = ((acc ^ Integer.reverse(mix)) - (state + mix) * 337 | state) ^ state & 0x233
                            ^ (Integer.highestOneBit(state) ^ state);
                    // Signed comparison of (bitCount(seed) ^ state) with state. It decides whether
                    // state is rebuilt or mix is reworked.
                    if ((Integer.bitCount(this.seed) ^ state) >= state) {
                        int current = this.seed;
                        int diff = state - ((state ^ current) + (acc ^ mix));
                        state = diff + (Integer.rotateLeft(mix, current & 0x1f) ^ Integer.rotateLeft(diff, this.seed & 0x1f));
                    } else {
                        mix ^= mix + mix + (acc ^ mix);
                    }
                    state += (acc + acc) * 841 - (value + state) * 465;
                    // Three rounds. Each one either adds to mix when sum * 425 equals acc, or
                    // subtracts twice mix from state.
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int sum = state + acc;
                        if (sum * 425 == acc) {
                            mix += (acc ^ state) + sum * 649;
                        } else {
                            state -= mix + mix;
                        }
                        rounds = remaining;
                    }
                }
            }
        }
        // Parses as ((rotateLeft(acc, 16) + mix) ^ state) << 32 ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check equals target, or -1
     * when none does. The check uses acc, state and mix, which are carried across elements.
     */
    public int searchIndex(final int[] values, final int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 866849985;
        int state = reverse ^ 0x33ab14c1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // A fresh three-entry array per element, holding the distances used to fold state into
            // acc this step.
            int[] shifts = new int[3];
            int current = this.seed;
            int step = mix - ((mix >> (current & 0x1f)) + (mix >>> (current & 0x1f)));
            shifts[0] = current * step;
            int shift = step & 0x1f;
            shifts[1] = Integer.rotateRight(state, shift);
            shifts[2] = step << shift;
            // Three xors of state shifted left by the low five bits of each entry, in order.
            for (int round = 0; round < 3; round++) {
                acc ^= state << (shifts[round] & 0x1f);
            }
            mix = step - (acc - state ^ ((acc | state) ^ acc & 0x6c));
            acc = (state | mix) ^ state & 0x27a;
            state -= ((value | mix) ^ mix & 0x194) - (state - acc);
            // Parses as (rotateLeft(acc, 3) + state) ^ mix == target.
            if ((Integer.rotateLeft(acc, 3) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, skipping null rows and reading each row
     * from its last kept cell back. The high half of the result comes from acc, mix and state, and
     * the low half is acc as unsigned.
     */
    public long digestBlocks(final int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866850021;
        int mix = reverseBytes ^ 0x33ab14e5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < min; colIdx++) {
                    int value = rows[rowIdx][min - 1 - colIdx];
                    int step = state ^ (acc << (acc & 0x1f)) - (acc >> (state & 0x1f));
                    mix ^= acc - mix ^ (this.seed + step) * 879;
                    int rounds = 4;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // mix * step == step holds, for example, when step is 0 or mix is 1.
                        if (mix * step == step) {
                            acc ^= (this.seed | mix) ^ mix & 0x305;
                        } else {
                            step += Integer.rotateRight(acc, remaining & 0x1f);
                        }
                        rounds = remaining;
                    }
                    int reduced = step - ((Integer.lowestOneBit(this.seed) ^ acc) + (mix - step));
                    int product = reduced ^ acc * reduced;
                    int shifted = mix >>> (product & 0x1f);
                    int diff = acc - shifted;
                    acc = diff ^ (diff ^ mix);
                    state = product - shifted;
                }
            }
        }
        // Parses as ((rotateLeft(acc, 11) - mix) ^ state) << 32 ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check equals target, or -1
     * when none does. state is rebuilt from the value and mixed with mix, which carries over
     * between elements.
     */
    public int matchIndex(final int[] values, final int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 866849640;
        int state = bitCount ^ 0x33ab1368;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = this.seed;
            // The shift distance depends only on seed. With the initial seed 929299 it is 929299 &
            // 0x1f = 19.
            acc >>>= current & 0x1f;
            state = (state + (state + value)) * value + (current + mix) * 877;
            for (int round = 0; round < 3; round++) {
                int liveSeed = this.seed;
                // The two seed terms cancel, so each round xors mix into state. Three rounds have
                // the same effect as one xor with mix.
                state = state ^ liveSeed ^ (mix ^ liveSeed);
            }
            for (int round = 0; round < 2; round++) {
                state *= mix;
                mix ^= (mix | acc) ^ mix & 0x1c3 ^ (state + state) * 867;
            }
            mix ^= ((mix | mix) ^ mix & 0x2de) - (state + acc) * 899;
            // Parses as (rotateLeft(acc, 23) + state) ^ mix == target. A later match overwrites
            // found.
            if ((Integer.rotateLeft(acc, 23) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 words. Each word's key is the trimmed word plus a hex suffix in 0..1f from
     * the running state and acc. Equal words may fall under different keys, and suffixes depend on
     * the words before. A null word hashes as 0 and counts under the bare suffix.
     */
    public Map<String, Integer> tallyKeys(final String[] words) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x33ab1604;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // Parses as ((acc ^ (acc - hash)) | constant) ^ 0x200.
            int folded = (acc ^ acc - hash | 0x33ab1604) ^ 0x200;
            int current = this.seed;
            int step = state ^ ((state | current) ^ state & 0x249) - Integer.rotateRight(folded, current & 0x1f);
            state = step - (866850308 - step);
            acc = folded - (hash + 866850308) * 993;
            String original = words[idx];
            // The suffix is 0..31 in hex, one or two characters, so "b" with suffix 1f and "b1"
            // with suffix f share the key "b1f".
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(866850308, 13) ^ state ^ acc) & 0x1f);
            // A new key starts at 1 and each repeat adds 1. Insertion order follows first
            // appearance.
            Integer existing = map.get(key);
            int tally = 1;
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Combines two ints with seed into sum, state and step. Four rounds then set acc or step, and
     * the return expression folds tail, sum and step.
     */
    public int blendPair(final int first, final int second) {
        int mix = second ^ first ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 866850359;
        int sum = mix + reverse;
        int state = (866850359 + sum) * 599 - (sum >> (this.seed & 0x1f)) ^ (reverse ^ 0x33ab1637);
        int shift = sum & 0x1f;
        int step = state ^ (sum + first) * 943 + Integer.rotateLeft(866850359, shift);
        // Four rounds. When the else arm runs in every round, acc ends as sum + 3.
        for (int round = 0; round < 4; round++) {
            int current = this.seed;
            if ((acc + current) * 211 == 6) {
                // step ^ (current ^ step) is current, so this arm sets step to seed.
                step ^= current ^ step;
            } else {
                acc = sum + round;
            }
        }
        int tail = first * sum + (this.seed + sum) * 563 ^ acc;
        // Parses as rotateLeft(tail, 31) ^ sum ^ ((step >> shift) - ((tail | sum) ^ (tail &
        // 0x109))).
        return Integer.rotateLeft(tail, 31) ^ sum ^ (step >> shift) - ((tail | sum) ^ tail & 0x109);
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check equals target, or -1
     * when none does. state and mix carry between elements.
     */
    public int probeIndex(final int[] values, final int target) {
        int mix = seed ^ target;
        int state = Integer.reverse(mix) ^ 0x33ab15d0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = state - ((Integer.lowestOneBit(866850256) ^ 0x33ab15d0) - 866850256 * mix);
            int next = mix + ((866850256 + value) * 777 - (mix ^ step));
            int branch = (step ^ value) & 3;
            if (branch != 0) {
                // branch 2 or 3 subtracts constant + next from step. branch 1 subtracts step ^
                // next ^ 0x33ab.
                step -= branch != 1 ? 866850256 + next : step ^ next ^ 0x33ab;
            } else {
                next -= Integer.rotateLeft(next, 16);
            }
            mix = next - (((value | 0x33ab15d0) ^ 0x150) + ((next | step) ^ next & 0xf6));
            state = (step + mix) * 163;
            // Parses as (rotated constant + state) ^ mix == target.
            if ((Integer.rotateLeft(866850256, 31) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters, first to last, with key xored into seed. Each character is
     * folded into state, then acc and mix are rebuilt from it. A null text hashes the same as an
     * empty one.
     */
    public int digestText(String text, final int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 866849653;
        int state = reverse ^ 0x33ab1375;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            // The character is xored straight into state, so its effect reaches acc and mix
            // through state.
            state ^= text.charAt(idx);
            int shifted = state >>> (state & 0x1f);
            acc = (state | mix) ^ state & 0x2e2 ^ shifted;
            // Runs once, with remaining 0. mix takes in seed and acc, and acc is then rebuilt from
            // the new mix.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (seed + acc) * 761;
                acc = mix << (acc & 0x1f) ^ shifted;
                rounds = remaining;
            }
            int sum = state + acc;
            state = sum + (mix + sum + acc * sum);
        }
        // Parses as (rotateLeft(acc, 18) - state) ^ mix.
        return Integer.rotateLeft(acc, 18) - state ^ mix;
    }
}
