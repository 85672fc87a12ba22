/*
 * Turns ints, strings, arrays, byte arrays and string maps into scrambled outputs. Each method
 * runs its input through three local int registers (state, acc and mix), starts them from the seed
 * field and, in some methods, a caller key, count or target, and updates them once per element.
 * Methods share nothing but seed, which they only read, so a result depends only on seed and the
 * arguments. Work is capped at 64 characters, 32 array elements, 64 sequence entries or a 16 by 16
 * grid. Long results put a mixed int in the high 32 bits and acc's raw bits in the low 32 bits.
 */
package app.hash10;

import app.hash30.util4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines keyed by {@link #seed}. */
public final class codec {

    public final long baseKey = 225369185L;
    /**
     * Every method mixes this value into its starting registers, so two instances with different
     * seeds give different outputs for the same input, and changing it between calls changes all
     * later results.
     */
    public int seed = 797662;

    /**
     * Returns the index of the last element, among at most the first 32, whose mixed value equals
     * target, or -1 if none does or values is null or empty; target also seeds state, so the same
     * array can match at different places for different targets.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 225369807;
        int mix = bitCount ^ 0xd6edecf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // XOR with acc twice cancels, so acc becomes exactly the current element; earlier
            // elements reach later checks only through state and mix.
            acc ^= acc ^ value;
            int rounds = 2;
            // Runs exactly two passes: rounds goes 2, 1, and the break fires once it reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = Integer.lowestOneBit(value) ^ state;
                // The shift uses only acc's low five bits, 0 to 31; a shift of 0 XORs state with
                // itself and leaves it 0.
                state ^= state >>> (acc & 0x1f);
                rounds = next;
            }
            int sum = acc + state;
            // + binds tighter than ^, so this is mix ^ (2 * sum).
            int folded = mix ^ sum + sum;
            // folded cancels out, wraparound included, so mix becomes the negation of acc.
            mix = folded - (acc + folded);
            // A match overwrites found instead of leaving the loop, so the last matching index is
            // the one returned.
            if ((Integer.rotateLeft(acc, 13) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes text under key with at most 64 loop iterations; a null text counts as empty, and then
     * the result comes from the starting registers alone.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 225369621;
        int mix = reverse ^ 0xd6ede15;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            // mix - mix is zero, so step is state + (state ^ acc).
            int step = state + (mix - mix + (state ^ acc));
            // * binds before + and + before ^, so spread is mix ^ ((acc + mix) * 755).
            int spread = mix ^ (acc + mix) * 755;
            mix = (spread >> (acc & 0x1f)) - (spread + seed) * 113 + spread;
            state = step ^ ((acc | seed) ^ acc & 0x224) + (step + acc) * 933;
            int rounds = 3;
            // The do-while runs its body three times, with rounds 3, 2, 1, decrementing after each
            // pass.
            do {
                acc += Integer.reverse(seed) ^ acc;
                state -= mix - rounds + Integer.rotateRight(mix, seed & 0x1f);
            } while (--rounds > 0);
        }
        // + binds tighter than ^, so this is (rotl(acc, 31) + mix) ^ state; a left rotation by 31
        // equals a right rotation by 1.
        return Integer.rotateLeft(acc, 31) + mix ^ state;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces: each character is appended
     * in order and a piece closes when a mixed value's low three bits are zero, so joining the
     * list gives back the capped text. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369774;
        int mix = reverseBytes ^ 0xd6edeae;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // branch is 0 to 3 from the two low bits of a rotation of state; branch 3 passes both
            // inner tests and leaves acc as it is.
            int branch = Integer.rotateLeft(state, acc & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = Integer.rotateRight(acc, mix & 0x1f);
                        acc -= delta;
                    }
                } else {
                    delta = seed * mix;
                    acc -= delta;
                }
            } else {
                // Only branch 0 feeds the character code into acc.
                acc += mix * ch;
            }
            int doubled = acc + acc;
            state = doubled + (doubled - mix);
            mix ^= Integer.rotateLeft(state, acc & 0x1f) - state * mix;
            // >>> fills with zeros, so acc is non-negative unless seed & 0x1f is 0; with the
            // default seed that shift is 30.
            acc = mix >>> (seed & 0x1f);
            builder.append(ch);
            // The piece closes when (rotl(acc, 3) - mix) ^ state has its low three bits all zero;
            // a fresh builder starts the next piece.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail that never reached a cut, which would otherwise be lost; an empty builder
        // is skipped, so no piece is ever empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Returns a new array of at most 32 entries: each input value is multiplied by a factor from 1
     * to 128 and divided by |mix| + 1, with mix evolving from the low 32 bits of each value's IEEE
     * 754 pattern. The input array is only read.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369206;
        int mix = reverseBytes ^ 0xd6edc76;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Narrowing the long keeps only its low 32 bits, the low part of the significand; for
            // 1.0, 2.0 or 0.5 these are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix - (Integer.reverse(acc) ^ mix ^ mix >>> (state & 0x1f)) ^ ((acc | state) ^ acc & 0x2ab) - (acc >>> (bits & 0x1f));
            state ^= step ^ bits ^ (acc ^ bits);
            acc ^= seed * acc + (bits + acc);
            mix = step ^ (state + step) * 815 + step * state;
            int rounds = 3;
            // Three passes, with rounds 3, 2, 1; each either resets state from acc or adds to acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(state) ^ state) < mix) {
                    state = acc >> (acc & 0x1f);
                } else {
                    acc += state + mix + mix * acc;
                }
                rounds = next;
            }
            // (x & 0x7f) is 0 to 127, so the multiplier is 1.0 to 128.0; mix is cast to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather than staying
            // negative, and the divisor is at least 1. NaN stays NaN and infinities stay infinite.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list; each
     * long packs a mixed value above acc's bits.
     */
    public List<Long> buildLongSequence(int count) {
        // The raw count, not the clamped limit, seeds state, so counts 64 and 100 give lists of
        // equal length that start from different states.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 225370016;
        int mix = bitCount ^ 0xd6edfa0;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // + binds tighter than ^, so step is state ^ (2 * state).
            int step = state ^ state + state;
            int shift = index & 0x1f;
            // Shifts bind tighter than &, so this is (mix >>> shift) & 3; index & 0x1f makes index
            // 32 reuse shift 0.
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += Integer.highestOneBit(index) ^ mix;
                        } else {
                            step += mix - seed;
                        }
                    } else {
                        mix += seed ^ step;
                    }
                } else {
                    // mix -= mix - acc leaves mix equal to acc.
                    mix -= mix - acc;
                }
            } else {
                step = step - index ^ ((acc | index) ^ acc & 0x352);
            }
            state = (step + index) * 561 - (step ^ mix);
            int folded = (acc ^ acc) - (mix ^ Integer.bitCount(mix)) + Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateLeft(folded, shift);
            for (int round = 0; round < 2; round++) {
                folded ^= (folded | acc) ^ folded & 0x356;
            }
            mix = folded - ((Integer.highestOneBit(state) ^ folded) + (Integer.reverseBytes(folded) ^ acc));
            // Parses as ((long) x << 32) ^ (acc & 0xffffffffL): the shift leaves the low half zero
            // and the mask strips acc's sign extension, so the low half holds acc's bits
            // unchanged. For acc = -1 the low half is 0xffffffff and the high half is untouched.
            result.add((long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Uses the same length rule and long packing as buildLongSequence, with its own rounds: state,
     * scaled by seed, is added to acc four times before the index is mixed into step.
     */
    public List<Long> buildMixedLongs(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369597;
        int mix = reverseBytes ^ 0xd6eddfd;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            Integer.reverseBytes(index);
            Integer.rotateLeft(state, seed & 0x1f);
            // Four identical additions amount to acc += 4 * seed * state, with int wraparound.
            for (int round = 0; round < 4; round++) {
                acc += seed * state;
            }
            // acc is shifted by its own low five bits; * binds before +, so the index enters as
            // (state + index) * 469.
            int step = state + ((state + index) * 469 + (acc << (acc & 0x1f)));
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds either subtracts a masked mix term or adds mix + acc +
                // (mix - acc), depending on a signed comparison with mix.
                if ((Integer.bitCount(step) ^ step) <= mix) {
                    step -= (mix | index) ^ mix & 0x2c5;
                } else {
                    step += mix + acc + (mix - acc);
                }
            }
            acc ^= Integer.lowestOneBit(mix) ^ mix;
            // mix ^ mix is zero, so state becomes acc shifted left by seed's low five bits.
            state = (acc << (seed & 0x1f)) - (mix ^ mix);
            result.add((long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Uses the same length rule and packing as the other sequence builders; which step is taken
     * depends on how many entries remain after the current one.
     */
    public List<Long> buildFoldedLongs(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 225369911;
        int mix = reverse ^ 0xd6edf37;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0.
            int remaining = limit - 1 - index;
            int step;
            // On the last entry remaining is 0, so state * 0 equals 0 and the else branch runs;
            // with remaining 1 the else branch runs only when state is 1, and otherwise only when
            // the wrapped product equals remaining.
            if (state * remaining != remaining) {
                // * and + bind before ^, so step is (acc * mix) ^ (acc + mix).
                step = acc * mix ^ acc + mix;
                state -= seed + step - (mix ^ mix);
            } else {
                step = acc + (Integer.rotateRight(mix, seed & 0x1f) ^ state - acc);
            }
            // state ^ state is zero, so folded equals step.
            int folded = step + (state ^ state);
            // & binds before ^ and ^ before |, so the term is (mix | state) ^ (mix & 0x3cb).
            state += (mix | state) ^ mix & 0x3cb;
            int sum = state + folded;
            // sum * 537 + sum is sum * 538, with int wraparound.
            acc = folded + (sum * 537 + sum);
            result.add((long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Combines two ints under seed in a fixed number of steps; second enters only through the XOR
     * that forms state, while first also enters alone through its bit reversal, its highest one
     * bit and the branch update.
     */
    public int hashPair(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.bitCount(state) ^ 0xd6edcf8;
        // & binds tighter than ^, and ^ tighter than |, so the bracket is (mix | c) ^ (mix & 0xce)
        // ^ (reverse(first) ^ c).
        int acc = 225369336 + ((mix | 0xd6edcf8) ^ mix & 0xce ^ (Integer.reverse(first) ^ 0xd6edcf8));
        // >> keeps acc's sign; the shift comes from seed's low five bits.
        int step = acc - (Integer.rotateRight(state, state & 0x1f) ^ acc >> (seed & 0x1f));
        // Two rounds; each sets state to 2 * state - mix.
        for (int round = 0; round < 2; round++) {
            state += state - mix;
            // step is shifted by its own low five bits; when those bits are 0 the shift is 0 and
            // step doubles.
            step += step >> (step & 0x1f);
        }
        int folded = step - state * state;
        int spread = Integer.highestOneBit(first) ^ state ^ Integer.rotateLeft(folded, folded & 0x1f);
        int offset;
        // The product wraps, so which branch runs can change when state * seed overflows.
        if (state * seed < folded) {
            state += (first ^ folded) - (seed ^ state);
            offset = (spread >> (state & 0x1f)) - (folded + state) * 893;
        } else {
            offset = (folded + folded) * 885 ^ state + folded;
        }
        int sum = state + offset;
        return Integer.rotateLeft(folded, 21) ^ sum ^ spread;
    }

    /**
     * Has the same output rules as scaleDoubles (at most 32 entries, factor 1 to 128 over |mix| +
     * 1); after each element state is reset to seed ^ mix.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369903;
        int mix = bitCount ^ 0xd6edf2f;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Keeps the low 32 bits of the IEEE 754 pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = state & 0x1f;
            // * binds before ^, and >> before ^, so step is acc + ((acc * acc) ^ (state >>
            // shift)).
            int step = acc + (acc * acc ^ state >> shift);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison with 21, so any negative rotation takes the first branch.
                if (Integer.rotateRight(step, shift) < 21) {
                    step += state + state - (state - step);
                } else {
                    mix -= Integer.rotateLeft(step, shift);
                }
                rounds = next;
            }
            int offset = state - bits;
            Integer.lowestOneBit(step);
            for (int round = 0; round < 4; round++) {
                // & binds before ^, and ^ before |, so each of the four rounds XORs step with (mix
                // | step) ^ (mix & 0x264).
                step ^= (mix | step) ^ mix & 0x264;
            }
            acc = step - (offset ^ (bits ^ step));
            // state is rebuilt from seed and mix alone, so the previous state reaches the next
            // element only through acc and mix.
            state = seed ^ mix;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Has the same output rules as scaleDoubles: min(32, n) entries, each value times 1 to 128
     * over |mix| + 1.
     */
    public double[] scaleDoublesBiased(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369550;
        int mix = bitCount ^ 0xd6eddce;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(values[index]);
            int rounds = 3;
            // Three passes; acc drops by 2 * mix on each one, so by 6 * mix per element with
            // wraparound.
            do {
                acc -= mix + mix;
                state -= Integer.rotateRight(mix, mix & 0x1f) ^ state * mix;
            } while (--rounds > 0);
            Integer.lowestOneBit(state);
            int shift = acc & 0x1f;
            // >> keeps the sign, so mix is state shifted arithmetically by acc's low five bits.
            mix = state >> shift;
            // mix | mix is mix, and & binds before ^, so the middle term is mix ^ (mix & 0x10d)
            // plus mix + acc.
            state = (state ^ (Integer.rotateLeft(state, shift) ^ (Integer.reverse(mix) ^ mix))) - (((mix | mix) ^ mix & 0x10d) + (mix + acc))
                    - Integer.rotateRight(mix, shift);
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns running sums: result[i] is the wrapped long sum of the packed values for elements 0
     * to i. At most 32 elements are read, and null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 225369514;
        int mix = reverse ^ 0xd6eddaa;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // mix + (state - mix) equals state.
            int base = mix + (state - mix);
            // acc ^ acc is zero, so step is 3 * base.
            int step = base + (base + base + (acc ^ acc));
            int branch = Integer.rotateRight(state, seed & 0x1f) & 3;
            int rounds = 2;
            int product;
            int difference;
            // Branch 0 and branch 1 move state, branch 2 and branch 3 move acc, and only branch 0
            // reads the element here.
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            step -= state * step ^ step << (value & 0x1f);
                        } else {
                            acc = (acc + state) * 451;
                            delta = (step + state) * 767;
                            acc ^= delta;
                        }
                    } else {
                        delta = (state | acc) ^ state & 0x3a2;
                        acc ^= delta;
                    }
                } else {
                    product = acc * state;
                    difference = acc - state;
                    state -= product + difference;
                }
            } else {
                product = state >> (value & 0x1f);
                difference = step ^ value;
                state -= product + difference;
            }
            // When acc is 0 its lowest one bit is 0, so state becomes 2 * state.
            state += Integer.lowestOneBit(acc) ^ state;
            mix = step - (((acc | seed) ^ acc & 0x1ce) - ((seed | acc) ^ acc & 0x6b));
            // Two passes, with next 1 and then 0 used as the shift in the else branch.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (state + mix) * 89 wraps, so overflow can flip the comparison.
                if ((state + mix) * 89 >= mix) {
                    mix -= (acc >>> (state & 0x1f)) - (state + value) * 263;
                } else {
                    acc ^= state << (next & 0x1f);
                }
                rounds = next;
            }
            // The packed long is added to the running total, which wraps on overflow.
            total += (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Finds the last matching index like indexOfMatch, checking rotl(acc, 22) ^ state ^ mix
     * against target and running a four-pass inner loop.
     */
    public int indexOfMatchB(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369777;
        int mix = reverseBytes ^ 0xd6edeb1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = state + ((Integer.reverse(state) ^ mix) - (acc >>> (seed & 0x1f)));
            // acc ^= step ^ acc sets acc to step.
            acc ^= step ^ acc;
            for (int round = 0; round < 2; round++) {
                int sum = step + acc;
                int delta = sum - (step + seed);
                // Works out to mix = -(step + acc + seed), the same value in both rounds.
                mix = delta - (sum + (seed + delta));
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of reverse(acc) ^ step with step picks between reducing mix
                // and shifting step down.
                if ((Integer.reverse(acc) ^ step) > step) {
                    mix -= (step | value) ^ step & 0x249;
                } else {
                    step -= step >>> (step & 0x1f);
                }
                rounds = next;
            }
            // The element enters only here, through total, which feeds state and mix for the
            // check.
            int total = value + mix;
            state = mix + mix ^ total;
            mix -= total;
            if ((Integer.rotateLeft(acc, 22) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from first and second plus small
     * offsets, then XORs the gcd with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int[] parts = new int[3];
        int state = first ^ second ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xd6ede46;
        // (state | state) is state and & binds before ^, so the bracket is state & ~0x163, and
        // step keeps only state's bits inside 0x163.
        int step = state - ((state | state) ^ state & 0x163);
        int acc = 225369670 + (Integer.lowestOneBit(225369670) ^ mix);
        parts[0] = step << (step & 0x1f);
        parts[1] = mix ^ acc;
        parts[2] = (acc + first) * 997;
        for (int index = 0; index < 3; index++) {
            mix ^= Integer.highestOneBit(parts[index]) ^ mix;
        }
        int sum = mix + acc;
        int spread = mix + (mix + mix) * 531;
        int folded = sum - (sum >>> (sum & 0x1f));
        // Taking abs on the long means first = -2147483648 gives 2147483648; adding (folded &
        // 0xff) + 1 keeps dividend between 1 and 2^31 + 256, so it is never zero.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        // Same bounds for divisor, with acc's low byte as the offset.
        long divisor = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm, folded with the mixed state at the end
        while (true) {
            // Example: dividend 12 and divisor 8 give divisor 4, then divisor 0, and the next pass
            // returns 4 mixed with the state.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right is sign-extended to long before the XOR; + binds before ^,
                // so it is folded ^ (rotl(acc, 5) + spread).
                return previous ^ (folded ^ Integer.rotateLeft(acc, 5) + spread);
            }
            // % on positive longs gives a value from 0 up to one less than dividend, so divisor
            // shrinks and the loop ends.
            divisor = previous % dividend;
        }
    }

    /**
     * Copies source into a new map whose keys are prefix + key + a hex tag; keys and values become
     * strings through String.valueOf, so null turns into "null". A null source gives an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> rehashMapKeysB(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225370118;
        int mix = reverseBytes ^ 0xd6ee006;
        // LinkedHashMap keeps the source's iteration order; if two entries build the same key, the
        // later value replaces the earlier one and the entry keeps its first position.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The registers are updated the same way for every entry, so the tag depends on seed
            // and the entry's position in iteration order.
            if (state << (seed & 0x1f) >= mix) {
                acc = acc + (acc * acc - (Integer.reverseBytes(state) ^ state)) ^ mix;
            } else {
                mix += acc >> (state & 0x1f);
            }
            mix -= state * acc + (seed + mix);
            int sum = state + (mix ^ state);
            state = sum - ((Integer.reverse(mix) ^ acc) + (sum + sum));
            // toHexString prints the int as unsigned lowercase hex with no leading zeros: 0 gives
            // "0" and -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Passes value through util4's transform, then hashes the result with seed in straight-line
     * code; the mapped value also chooses one shift amount.
     */
    public int hashIntC(int value) {
        // A new util4 is created on every call.
        int mapped = new util4().transform(value);
        int state = seed ^ mapped;
        int mix = Integer.bitCount(state) ^ 0xd6ee02a;
        // The subtracted term is the same in both rounds, so mix drops by twice the constant XOR
        // state.
        for (int round = 0; round < 2; round++) {
            mix -= 0xd6ee02a ^ state;
        }
        // * binds before -, and - before ^, so acc is c ^ ((mix >>> (mix & 0x1f)) - (state +
        // 225370154) * 665).
        int acc = 0xd6ee02a ^ (mix >>> (mix & 0x1f)) - (state + 225370154) * 665;
        int folded = (state + Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.lowestOneBit(mix) ^ acc))
                + (mix >>> (mapped & 0x1f) ^ (acc ^ mix));
        return Integer.rotateLeft(acc, 11) ^ folded ^ mix;
    }

    /**
     * Counts up to 32 items under tagged keys: each item is trimmed (null becomes "") and suffixed
     * with a hex tag from "0" to "1f" chosen by the registers, so equal items at different
     * positions can land under different keys. The map keeps first-seen order.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 225369560;
        int mix = reverse ^ 0xd6eddd8;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            int step = acc + (mix + mix);
            for (int round = 0; round < 2; round++) {
                // & binds before ^, and ^ before |, so the test is ((seed | mix) ^ (mix & 0x37e))
                // < state.
                if (((seed | mix) ^ mix & 0x37e) < state) {
                    step += Integer.lowestOneBit(state) ^ step;
                } else {
                    mix = (state + round) * 505;
                }
            }
            mix = (mix + state) * 363;
            // step >> 1 == 2 holds only for step 4 or 5.
            if (step >> 1 == 2) {
                mix ^= (mix + state) * 555;
            } else {
                state += mix - state;
            }
            // acc is step shifted by seed's low five bits; with the default shift of 30 only
            // step's two low bits survive, at the top of acc.
            acc = step << (seed & 0x1f);
            String raw = items[index];
            // The tag is 0 to 31, printed as one or two hex digits, so "a " tagged 3 becomes "a3",
            // and "a1" tagged f and "a" tagged 1f both give "a1f" and share a count.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // A new key starts at 1 and a repeated key goes up by one, so each value is the number
            // of times that tagged string was produced.
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Like gcdMix, runs Euclid's algorithm on offset absolute values of first and second and mixes
     * the gcd with the register state.
     */
    public long gcdMixB(int first, int second) {
        int state = first ^ second ^ seed;
        int mix = Integer.bitCount(state) ^ 0xd6edfed;
        int acc = 225370093 + (seed + mix) * 305;
        int rounds = 2;
        // Two passes: each rotates mix by its own low bits, or changes state when state >>> its
        // own low bits equals acc.
        do {
            if (state >>> (state & 0x1f) != acc) {
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                state ^= seed + state;
            }
        } while (--rounds > 0);
        // + and * bind before ^, so spread is (state + mix) ^ (mix * seed).
        int spread = state + mix ^ mix * seed;
        // spread + (2 * spread) * 713 is spread * 1427, with wraparound.
        int scaled = spread + (spread + spread) * 713;
        int offset = mix + (acc - mix - (seed ^ mix));
        int shift = scaled & 0x1f;
        // Parses as offset ^ ((offset + scaled) - rotr(offset, shift)).
        int folded = offset ^ offset + scaled - Integer.rotateRight(offset, shift);
        int combined = folded + (Integer.highestOneBit(acc) ^ folded);
        int tail = (acc + first) * 9 - Integer.rotateRight(combined, shift);
        // As in gcdMix, the low byte plus 1 keeps dividend and divisor at least 1 and abs on the
        // long avoids overflow.
        long dividend = Math.abs((long) first) + (tail & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm, folded with the mixed state at the end
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int is sign-extended to long before it is XORed into the gcd.
                return previous ^ (Integer.rotateLeft(acc, 21) ^ tail ^ combined);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Builds the same kind of map as rehashMapKeysB, but each key's String hashCode enters the
     * registers, so the tag depends on the key text as well as its position.
     */
    public Map<String, String> rehashMapKeysC(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369317;
        int mix = bitCount ^ 0xd6edce5;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // A null key has already become "null", so this hashes that text.
            int hashCode = key.hashCode();
            mix -= Integer.reverse(mix) ^ acc;
            // mix cancels out, so sum is acc + seed + hashCode.
            int sum = acc + (seed + mix - (mix - hashCode));
            int swapped = Integer.reverseBytes(sum) ^ state;
            int merged = state | state;
            // & binds before ^, and - before ^, so the first bracket is sum ^ (swapped - ((state &
            // 0x2e7) ^ merged)).
            acc = (sum ^ swapped - (state & 0x2e7 ^ merged)) - (state + mix) * 383 ^ mix - mix - (merged ^ state & 0x130);
            // mix >>> k is non-negative for k above 0, so a negative hashCode then always takes
            // the else branch.
            if (mix >>> (state & 0x1f) < hashCode) {
                acc -= (state + seed) * 241;
                state -= acc >>> (seed & 0x1f);
            } else {
                mix += state - acc - (seed ^ acc);
            }
            // + binds before ^, so the tag is (rotl(acc, 11) + mix) ^ state, printed as unsigned
            // hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly ragged grid in row-major order: null rows are
     * skipped, short rows give only their own cells, and a null or empty grid returns the packed
     * starting registers.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369593;
        int mix = reverseBytes ^ 0xd6eddf9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    // acc ^ acc is zero and mix is fixed inside the loop, so the three passes add
                    // the same term three times.
                    for (int round = 0; round < 3; round++) {
                        state = state + ((mix >>> (seed & 0x1f)) - (acc ^ acc)) + Integer.rotateLeft(mix, mix & 0x1f);
                    }
                    int shift = state & 0x1f;
                    int step = state + (state >>> shift ^ Integer.rotateLeft(acc, shift));
                    acc = Integer.rotateRight(acc, seed & 0x1f) ^ mix + mix;
                    // The cell value enters only here, scaled by 273 through (value + acc).
                    state = step - ((value + acc) * 273 - (mix - seed));
                    // mix += acc - mix sets mix to acc.
                    mix += acc - mix;
                }
            }
        }
        // Packs (rotl(acc, 20) ^ state ^ mix) into the high half and acc's raw bits into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a string as long as the first 64 characters of text, built from the last of those
     * characters toward the first; each output char lies from space (32) to underscore (95).
     */
    public String scrambleString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369706;
        int mix = bitCount ^ 0xd6ede6a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // index 0 reads the character at length - 1, so output position i is computed from
            // input position length - 1 - i.
            char ch = text.charAt(length - 1 - index);
            int step = mix ^ ((acc | ch) ^ acc & 0x3b4);
            mix = step - (step >>> (state & 0x1f));
            int rounds = 3;
            do {
                // Each pass picks its addend by whether mix, rotated right by its own low bits,
                // equals 28.
                acc += Integer.rotateRight(mix, mix & 0x1f) != 28 ? state + acc : (Integer.lowestOneBit(rounds) ^ acc) + (mix ^ acc);
            } while (--rounds > 0);
            // * binds before ^, and - before ^, so acc is (acc * mix) ^ (state - seed).
            acc = acc * mix ^ state - seed;
            // state changes only here, by left shifts, so it is seed shifted by the total of the
            // characters' low five bits, and 0 once that total reaches 32.
            state <<= ch & 0x1f;
            // & 0x3f gives 0 to 63, and adding 32 maps that onto characters 32 through 95.
            builder.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters into pieces like splitChunks, cutting when bits 0 and 2 of
     * the mixed value are both zero; joining the pieces gives back the capped text.
     */
    public List<String> splitChunksB(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369832;
        int mix = reverseBytes ^ 0xd6edee8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = (state >>> (state & 0x1f)) - (acc - mix);
            int product = mix * state;
            // product ^ product is zero, so folded starts at 0 for every character.
            int folded = product ^ product;
            // One pass: rounds 1 runs the body, then 0 breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                folded -= (folded + step) * 281 - folded * folded;
                state ^= state * step;
                rounds = next;
            }
            mix = folded ^ (seed * step ^ folded + seed);
            int shift = mix & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 3; round++) {
                mix -= step + state - seed * mix;
            }
            // The character code enters state here, together with step.
            state -= step + ch;
            acc = Integer.rotateLeft(step, mix & 0x1f);
            builder.append(ch);
            // & 5 tests bits 0 and 2 only.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Same output rules as scrambleString: one char from 32 to 95 per input character, last to
     * first, with at most 64.
     */
    public String scrambleStringB(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369369;
        int mix = reverseBytes ^ 0xd6edd19;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // mix ^= mix ^ X sets mix to X, here acc ^ ((acc + ch) * 209).
            mix ^= mix ^ acc ^ (acc + ch) * 209;
            state ^= (mix + state) * 149 - (state - seed);
            Integer.reverse(mix);
            for (int round = 0; round < 2; round++) {
                // state ^ state is zero, so each of the two passes subtracts highestOneBit(state)
                // ^ acc.
                mix -= Integer.highestOneBit(state) ^ acc ^ (state ^ state);
            }
            acc = (acc ^ state - ch) - (Integer.rotateLeft(mix, seed & 0x1f) ^ state - seed);
            // One pass: the body runs with rounds 1 and the loop breaks at 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (mix + acc) * 205 - acc * ch;
                // & binds before ^, so state is ((state | mix) ^ (mix & 0x3d2)) ^ (mix * mix).
                state = (state | mix) ^ mix & 0x3d2 ^ mix * mix;
                rounds = next;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds the same kind of map as rehashMapKeysC; each key's hashCode drives the updates to mix
     * and acc.
     */
    public Map<String, String> rehashMapKeysD(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369250;
        int mix = bitCount ^ 0xd6edca2;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // * binds before -, so mix drops by state - acc - (acc + hashCode) * 463.
            mix -= state - acc - (acc + hashCode) * 463;
            acc ^= (Integer.bitCount(hashCode) ^ state) - (acc ^ acc);
            state += mix - state - (acc + state);
            // The else branch runs only when reverse(seed) ^ acc exactly equals the key's hash
            // code.
            if ((Integer.reverse(seed) ^ acc) != hashCode) {
                acc ^= (seed + mix) * 103;
                mix -= state - mix;
            } else {
                state -= mix * acc ^ ((state | mix) ^ state & 0x3a2);
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 0 in the single pass, so this compares mix itself with acc.
                if (mix >>> (next & 0x1f) <= acc) {
                    acc += mix + state;
                } else {
                    acc -= (mix | next) ^ mix & 0x1d4;
                }
                rounds = next;
            }
            // + binds before ^, so the tag is (rotl(acc, 2) + mix) ^ state, printed as unsigned
            // hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same output rules as scrambleString: at most 64 output characters, each from 32 to 95.
     */
    public String scrambleStringC(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369697;
        int mix = bitCount ^ 0xd6ede61;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // acc ^= state ^ acc ^ X replaces acc with state ^ X, where X is (mix | state) ^
                // (mix & 0xa9).
                acc ^= state ^ acc ^ ((mix | state) ^ mix & 0xa9);
            }
            // + binds before ^, so state becomes state ^ (2 * state).
            state ^= state + state;
            int step = ((mix | acc) ^ mix & 0x187) + (acc + state);
            int folded = step - ((step >> (step & 0x1f)) + Integer.rotateRight(state, seed & 0x1f));
            mix ^= mix >> (folded & 0x1f) ^ folded * folded;
            acc = (seed ^ mix) + (mix - state) ^ folded;
            // The low six bits of (rotl(acc, 6) - mix) ^ state, plus 32, give the output
            // character.
            builder.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits like splitChunks (cut when the low three bits are zero) but returns an array; null or
     * empty text gives an empty array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369432;
        int mix = reverseBytes ^ 0xd6edd58;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc + state * mix;
            // - binds before &, so branch is (mix - state) & 3.
            int branch = mix - state & 3;
            // Branch 1 subtracts the character code from state, branch 2 adds it through right,
            // branch 3 rebuilds state from itself and seed, and branch 0 changes only step.
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= step + ch;
                        } else {
                            left = state >>> (state & 0x1f);
                            right = state ^ Integer.lowestOneBit(seed);
                            state = left + right;
                        }
                    } else {
                        left = (step + mix) * 385;
                        right = state + ch;
                        state = left + right;
                    }
                } else {
                    state -= ch;
                }
            } else {
                step ^= state - step ^ seed + mix;
            }
            int folded = step - ((Integer.lowestOneBit(step) ^ mix) - (Integer.bitCount(state) ^ step));
            acc = folded - (mix ^ folded);
            builder.append(ch);
            // (rotl(acc, 30) - mix) ^ state with its low three bits all zero closes the piece.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The array is sized to the list, so it holds exactly the pieces in order.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes at most 64 characters, from last to first, under key; a null text counts as empty and
     * then the result comes from the starting registers.
     */
    public int hashStringB(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369442;
        int mix = bitCount ^ 0xd6edd62;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // state is rebuilt from mix and the character at the start of each character.
            state = (Integer.highestOneBit(mix) ^ mix) - (mix + ch);
            int step = mix ^ acc * mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state -= state * ch multiplies state by (1 - ch) with wraparound; for 'a' (97)
                // that is -96 on each of the three passes.
                state -= state * ch;
                // seed and step stay fixed in the loop, and XORing the same value three times has
                // the effect of one XOR.
                acc ^= seed + step;
                rounds = next;
            }
            mix = step + ((ch | step) ^ step & 0x245);
        }
        // + and - bind before ^, so the result is (rotl(acc, 6) - mix) ^ state.
        return Integer.rotateLeft(acc, 6) - mix ^ state;
    }

    /**
     * Walks the grid under the same bounds as hashMatrix: at most 16 rows and 16 columns, null
     * rows skipped, and ragged rows read to their own length.
     */
    public long hashMatrixB(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369468;
        int mix = bitCount ^ 0xd6edd7c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    int shift = value & 0x1f;
                    // >>> and << bind before +, and + before ^, so step is acc ^ ((state >>>
                    // shift) + (mix << shift)).
                    int step = acc ^ (state >>> shift) + (mix << shift);
                    int mixShift = mix & 0x1f;
                    // branch comes from the two low bits of mix rotated by its own low bits;
                    // branch 1, 2 or 3 changes state and branch 0 changes step.
                    int branch = Integer.rotateLeft(mix, mixShift) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                // state - state - r is -r, so this adds rotr(mix, state & 0x1f) to
                                // state.
                                state -= state - state - Integer.rotateRight(mix, state & 0x1f);
                            } else {
                                state = Integer.rotateLeft(state, shift);
                            }
                        } else {
                            state ^= (mix >>> mixShift) + (mix - seed);
                        }
                    } else {
                        step ^= (value | step) ^ step & 0xde;
                    }
                    for (int round = 0; round < 2; round++) {
                        step -= Integer.lowestOneBit(step) ^ step;
                    }
                    int sum = state + (mix << (seed & 0x1f));
                    // acc is reset from seed and mix only.
                    acc = Integer.reverse(seed) ^ mix;
                    state = sum + ((acc | sum) ^ acc & 0x134);
                }
            }
        }
        // Packs (rotl(acc, 22) ^ state ^ mix) into the high half and acc's raw bits into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints under seed in straight-line code; second enters only through the XOR that
     * forms state.
     */
    public int hashPairB(int first, int second) {
        int state = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369555;
        int mix = reverseBytes ^ 0xd6eddd3;
        int step;
        if (state + state == 29) {
            step = mix + (mix >> 19);
            acc = 225369555 - first;
        } else {
            step = mix * mix - (mix - 225369555);
        }
        // * binds before +, and + before ^, so folded is step + (((state + step) * 433) ^ (acc +
        // first)).
        int folded = step + ((state + step) * 433 ^ acc + first);
        // & binds after +, so the inner shift is (acc + folded - first) & 0x1f; the outer result
        // is (rotl(..., 12) - folded) ^ state.
        return Integer.rotateLeft(first ^ folded ^ ((state << (acc + (folded - first) & 0x1f)) + (folded >>> (seed & 0x1f)) ^ state), 12) - folded ^ state;
    }

    /**
     * Combines two ints under seed with a signed comparison that decides whether mix or state
     * takes the last update.
     */
    public int hashPairC(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.bitCount(state) ^ 0xd6ede63;
        // & binds before ^, and - before ^, so acc is c ^ ((lowestOneBit(first) ^ c) - ((seed |
        // state) ^ (state & 0x241))).
        int acc = 0xd6ede63 ^ (Integer.lowestOneBit(first) ^ 0xd6ede63) - ((seed | state) ^ state & 0x241);
        for (int round = 0; round < 3; round++) {
            acc = state + acc - (acc - state);
        }
        // * binds before ^, so the bracket is (state | first) ^ (state & 0x1b7) ^ ((acc + acc) *
        // 231).
        int step = acc + ((state | first) ^ state & 0x1b7 ^ (acc + acc) * 231);
        // Signed test: any negative state ^ mix takes the first branch.
        if ((state ^ mix) < 19) {
            mix = (mix ^ step + state) - Integer.rotateLeft(step, first & 0x1f);
        } else {
            state -= mix - state + (step + step) * 323;
        }
        // The three parts are XORed, with step rotated left by 6.
        return Integer.rotateLeft(step, 6) ^ state ^ mix;
    }

    /**
     * Counts up to 32 tagged items like countTagged, but each item's hashCode (0 for null) enters
     * acc and state, so the tag also depends on the item's text.
     */
    public Map<String, Integer> countTaggedB(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 225369955;
        int mix = reverse ^ 0xd6edf63;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // + binds before ^, so acc is XORed with (mix + state + (bitCount(acc) ^ acc)), the
            // hash and lowestOneBit(state) ^ state.
            acc = acc ^ mix + state + (Integer.bitCount(acc) ^ acc) ^ hash ^ (Integer.lowestOneBit(state) ^ state);
            // Parses as state += (state << (hash & 0x1f)) ^ (seed + acc).
            state += state << (hash & 0x1f) ^ seed + acc;
            int count = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 0 in the single pass, so this tests whether the wrapped mix - acc is
                // zero or negative.
                if (mix - acc <= next) {
                    state += state - state + seed * mix;
                } else {
                    state = (acc + acc) * 969;
                }
                rounds = next;
            }
            String raw = items[index];
            // The tag, 0 to 31, is printed as one or two hex digits after the trimmed item, as in
            // countTagged.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Same output rules as scrambleString: reads last to first, at most 64 characters, and each
     * output char is from 32 to 95.
     */
    public String scrambleStringD(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369744;
        int mix = bitCount ^ 0xd6ede90;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int shift = ch & 0x1f;
            int step = (acc >>> shift) + (seed + mix);
            int folded;
            // step + step wraps, so a large positive step can double into a negative value and
            // take the first branch.
            if (step + step < 12) {
                int merged = mix | state;
                // merged cancels in the XOR, so folded is (mix & 0xff) ^ (mix & 0x3a6).
                folded = mix & 0xff ^ merged ^ (mix & 0x3a6 ^ merged);
                mix = state + folded ^ ((state | folded) ^ state & 0x1cb);
            } else {
                folded = step + (mix >> shift ^ Integer.rotateRight(mix, shift));
            }
            // folded is shifted by its own low five bits with zero fill, and the result is
            // subtracted from state.
            state -= folded >>> (folded & 0x1f);
            int spread = (Integer.reverse(folded) ^ folded) + (folded + ch);
            // (spread - spread) ^ spread equals spread.
            acc = spread - spread ^ spread;
            builder.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes one int under seed in straight-line code plus a three-pass loop; value enters at the
     * start and again in the last two steps.
     */
    public int hashInt(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369227;
        int mix = reverseBytes ^ 0xd6edc8b;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // ^ binds after -, so each pass XORs acc with rotr(state, state & 0x1f) and mix -
            // next, with next 2, 1 and 0.
            acc = acc ^ Integer.rotateRight(state, state & 0x1f) ^ mix - next;
            rounds = next;
        }
        int step = state & 0x356 ^ (state | seed) ^ ((state | acc) ^ state & 0xb);
        int folded = acc - ((step ^ seed) - ((acc | step) ^ acc & 0x394)) - Integer.rotateRight(step, seed & 0x1f);
        int spread = step ^ Integer.rotateLeft(folded, mix & 0x1f) + (step ^ value);
        int offset = spread ^ (Integer.lowestOneBit(mix) ^ spread) - (spread - folded);
        int sum = folded + offset;
        // Parses as (rotl(folded, 11) + sum) ^ (offset + (offset - value + offset * sum)).
        return Integer.rotateLeft(folded, 11) + sum ^ offset + (offset - value + offset * sum);
    }

    /**
     * Combines two ints under seed; first also chooses the shift amounts, so it enters twice.
     */
    public int hashPairD(int first, int second) {
        int state = second ^ first ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369674;
        int mix = bitCount ^ 0xd6ede4a;
        int rounds = 4;
        // Four passes, with rounds 4, 3, 2, 1; acc * rounds wraps before the comparison with mix.
        do {
            if (acc * rounds >= mix) {
                acc -= acc >> (first & 0x1f) ^ (acc + acc) * 523;
            } else {
                acc ^= mix ^ state;
            }
        } while (--rounds > 0);
        int step = (seed ^ state) - (state & 0x292 ^ (state | mix));
        int shift = first & 0x1f;
        int folded = step - (Integer.rotateRight(step, shift) ^ (Integer.lowestOneBit(acc) ^ step));
        int spread = mix + mix ^ folded * mix ^ folded;
        int total = acc + (spread << (mix & 0x1f));
        // Two rounds; total += total * mix multiplies total by (1 + mix) each round, with
        // wraparound.
        for (int round = 0; round < 2; round++) {
            spread ^= (spread >>> shift) + spread * spread;
            total += total * mix;
        }
        // + binds before ^, so the result is (rotl(total, 1) + mix) ^ spread.
        return Integer.rotateLeft(total, 1) + mix ^ spread;
    }

    /**
     * Finds the last matching index like indexOfMatch, with rotation 23 in the check and a fresh
     * four-part array per element.
     */
    public int indexOfMatchC(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 225369307;
        int mix = bitCount ^ 0xd6edcdb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int[] parts = new int[4];
            int value = values[index];
            // Parses as (state - (mix - acc)) ^ ((lowestOneBit(mix) ^ mix) + (acc ^ value)).
            state = state - (mix - acc) ^ (Integer.lowestOneBit(mix) ^ mix) + (acc ^ value);
            int step = acc - ((Integer.highestOneBit(mix) ^ acc) + (acc + state));
            mix = (step ^ seed) - (step ^ value);
            acc = step ^ Integer.rotateLeft(step, seed & 0x1f) - (step - seed);
            // & binds before ^, so parts[0] is (acc | mix) ^ (acc & 0x33) and parts[3] is (state |
            // acc) ^ (state & 0xf2).
            parts[0] = (acc | mix) ^ acc & 0x33;
            parts[1] = Integer.rotateRight(mix, value & 0x1f);
            parts[2] = (value + state) * 719;
            parts[3] = (state | acc) ^ state & 0xf2;
            for (int part = 0; part < 4; part++) {
                mix = Integer.reverse(parts[part]) ^ state;
            }
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 23) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0 to 6 in a TreeMap, so keys come out in ascending order
     * and only non-empty buckets appear; each list holds value ^ mix in input order, not the raw
     * values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369854;
        int mix = bitCount ^ 0xd6edefe;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = acc ^ Integer.rotateRight(mix, mix & 0x1f);
            // Branch 0 scales and mixes mix, branch 1 XORs a state term into mix, branch 2 sets
            // mix from step and state, and branch 3 lowers step.
            int branch = ((step | state) ^ step & 0x1ec) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step -= ((seed | mix) ^ mix & 0x2e0) + (state ^ mix);
                    } else {
                        mix = step ^ state;
                    }
                } else {
                    delta = Integer.rotateRight(state, state & 0x1f) ^ (seed ^ state);
                    mix ^= delta;
                }
            } else {
                mix = (mix + step) * 235;
                delta = (seed + state) * 755;
                mix ^= delta;
            }
            // (step + seed) * 169 wraps, so overflow can decide which branch runs.
            if ((step + seed) * 169 <= step) {
                int shift = mix & 0x1f;
                state = (state << shift) - (state >>> (seed & 0x1f));
                mix -= Integer.rotateLeft(mix, shift) - (state >> (seed & 0x1f));
            } else {
                state ^= (Integer.bitCount(mix) ^ state) + ((mix | value) ^ mix & 0x216);
            }
            int folded = (step + step) * 681 + (Integer.rotateLeft(state, seed & 0x1f) - (mix + mix) * 231);
            mix ^= folded << (seed & 0x1f);
            acc = folded ^ ((seed | mix) ^ mix & 0x85);
            // Masking off the sign keeps % 7 in 0 to 6; for x = -1 the mask gives 2147483647, and
            // 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            // A bucket's list is created the first time that bucket is hit.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Returns running sums like cumulativeLongs: result[i] is the wrapped long sum of the packed
     * values for elements 0 to i, at most 32.
     */
    public long[] cumulativeLongsB(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369786;
        int mix = bitCount ^ 0xd6edeba;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            // The element enters only as a rotation distance, so only its low five bits count.
            acc += Integer.rotateRight(state, values[index] & 0x1f);
            int step = state - ((mix + state) * 531 ^ (Integer.reverse(state) ^ acc));
            int rounds = 2;
            do {
                // The first branch runs only when the wrapped product equals 2 on the first pass
                // or 1 on the second.
                if ((acc + step) * 505 == rounds) {
                    mix += mix - seed;
                } else {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) + (acc + seed) * 621;
                }
            } while (--rounds > 0);
            // Parses as step ^ ((seed + step) * 945 + (step - acc)).
            state = step ^ (seed + step) * 945 + (step - acc);
            total += (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns running XORs: result[i] is the XOR of the packed values for elements 0 to i, at most
     * 32.
     */
    public long[] cumulativeLongsC(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369221;
        int mix = bitCount ^ 0xd6edc85;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc << k equals 1 only when k is 0 and acc is 1, because any shift above 0
                // clears bit 0.
                if (acc << (state & 0x1f) == 1) {
                    mix ^= mix ^ state ^ Integer.rotateLeft(acc, value & 0x1f);
                } else {
                    // seed + mix - (mix - next) is seed + next, so mix grows by seed + next.
                    mix += seed + mix - (mix - next);
                }
                rounds = next;
            }
            int offset = state - state;
            // offset is zero, so mix grows by mix ^ state.
            mix -= offset - (mix ^ state);
            int step = (state ^ Integer.reverseBytes(seed)) - offset;
            acc += mix - step;
            state = step - (step >> (seed & 0x1f));
            if ((Integer.reverse(acc) ^ acc) < state) {
                int folded = acc - (seed * state - (state + acc) * 565);
                acc = folded - ((Integer.bitCount(mix) ^ folded) - (state << (seed & 0x1f)));
            } else {
                mix ^= acc ^ state;
            }
            // The packed long is XORed into the running total instead of being added.
            total ^= (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns one mixed int per input value, for at most 32 values; null or empty input gives an
     * empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369736;
        int mix = bitCount ^ 0xd6ede88;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                acc += (acc ^ state) - (state + seed);
                // & binds before ^, and ^ before |, so state is (state & 0x10e) ^ (state | mix) ^
                // rotl(acc, seed & 0x1f).
                state = state & 0x10e ^ (state | mix) ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            int step = (mix + seed) * 411 - acc * acc;
            int sum = mix + (Integer.reverseBytes(seed) ^ mix);
            int spread = acc << (sum & 0x1f) ^ sum;
            // The element enters only here, through (value | step) ^ (step & 0x2f7).
            state = step - (acc + seed - ((value | step) ^ step & 0x2f7));
            mix = Integer.rotateLeft(spread, seed & 0x1f) + (spread >> (acc & 0x1f)) + spread;
            // + binds before ^, so each output is (rotl(acc, 31) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        return result;
    }

    /**
     * Hashes one int under seed; the loop ends by returning, after exactly two passes.
     */
    public int hashIntB(int value) {
        int state = seed ^ value;
        int mix = 0xd6edd6a ^ Integer.reverse(state);
        int acc = (Integer.lowestOneBit(state) ^ mix) - value + (state + mix) * 471;
        int step = state + ((acc >> (state & 0x1f)) + (Integer.reverse(state) ^ acc));
        int folded = acc + ((acc | step) ^ acc & 0x392);
        int spread = folded << (seed & 0x1f) ^ mix;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // + binds before ^, so the result is step ^ (rotl(folded, 22) + spread).
                return step ^ Integer.rotateLeft(folded, 22) + spread;
            }
            // spread is multiplied by (1 + step), with wraparound.
            spread += spread * step;
            step ^= spread >>> (step & 0x1f) ^ Integer.rotateLeft(spread, seed & 0x1f);
            rounds = next;
        }
    }

    /**
     * Builds the same kind of map as rehashMapKeysC; each key's hashCode picks the branch and, in
     * the first branch, adds to step.
     */
    public Map<String, String> rehashMapKeysE(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369370;
        int mix = reverseBytes ^ 0xd6edd1a;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // * binds before ^, so step is acc ^ (mix * state).
            int step = acc ^ mix * state;
            int base = state - (mix - seed);
            // Signed comparison: the key's hash code, bit-reversed and XORed with base, is
            // compared with the hash code itself.
            if ((Integer.reverse(hashCode) ^ base) >= hashCode) {
                step += Integer.bitCount(hashCode) ^ mix;
                mix ^= Integer.rotateLeft(step, seed & 0x1f);
            } else {
                mix -= ((base | step) ^ base & 0x1c6) + (step + step);
            }
            state = base - ((base | mix) ^ base & 0xc2);
            acc = step - (step ^ mix);
            // - binds before ^, so the tag is (rotl(acc, 3) - mix) ^ state.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same output rules as scaleDoubles: min(32, n) entries, each value times 1 to 128 over |mix|
     * + 1.
     */
    public double[] scaleDoublesC(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 225369788;
        int mix = bitCount ^ 0xd6edebc;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // + binds before ^, so step is acc ^ (acc + state).
            int step = acc ^ acc + state;
            int folded = step ^ Integer.rotateRight(step, step & 0x1f);
            state += state << (seed & 0x1f);
            // The low bits of the element's pattern set the shift of folded.
            acc = folded + (folded << (bits & 0x1f) ^ ((mix | mix) ^ mix & 0x312));
            Integer.rotateRight(state, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each pass maps acc to acc * (1 - acc) with wraparound, so an acc of 0 or 1 ends
                // as 0.
                acc -= acc * acc;
            }
            // As in scaleDoubles, the divisor |mix| + 1 is at least 1 and the multiplier is 1 to
            // 128.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Uses the same length rule and packing as buildLongSequence; each entry runs a four-pass loop
     * that feeds folded into acc and mix.
     */
    public List<Long> buildLongSequenceB(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 225369868;
        int mix = reverse ^ 0xd6edf0c;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Parses as state - ((seed * state) ^ (acc - mix)).
            int step = state - (seed * state ^ acc - mix);
            int folded = step - (Integer.reverseBytes(acc) ^ step);
            // mix - mix - mix * folded is -(mix * folded).
            acc ^= mix - mix - mix * folded;
            mix -= (folded >>> (folded & 0x1f)) + Integer.rotateRight(mix, acc & 0x1f);
            int rounds = 4;
            // Four passes, with rounds 4, 3, 2, 1 entering mix's update through (mix | rounds).
            do {
                acc += ((folded | acc) ^ folded & 0x38f) + (Integer.highestOneBit(seed) ^ mix);
                mix -= folded << (mix & 0x1f) ^ ((mix | rounds) ^ mix & 0xaf);
            } while (--rounds > 0);
            state = folded - seed * mix;
            result.add((long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns five counters filled from at most 64 characters read last to first; each character
     * adds 1 to 4 to one counter, so for n characters the counters sum to between n and 4n, and
     * null or empty text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 225369623;
        int mix = reverse ^ 0xd6ede17;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // state >> k equals state only when k is 0, or when state is 0 or -1.
            if (state >> (acc & 0x1f) == state) {
                state += (state ^ ch) + (mix - state);
            } else {
                mix -= acc ^ state;
            }
            int step = acc - (state + mix - (state - mix)) - ((Integer.reverse(ch) ^ mix) + (mix ^ state));
            state += state * mix;
            acc = step * mix - ch;
            // The masked value mod 5 picks the counter, 0 to 4, and (mix & 3) + 1 is the
            // increment, 1 to 4.
            counts[((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Finds the last matching index like indexOfMatch, with rotation 8 in the check.
     */
    public int indexOfMatchD(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 225370165;
        int mix = reverse ^ 0xd6ee035;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int offset = state - state;
            mix -= offset + offset;
            int step = (acc ^ (mix ^ value)) - ((state + mix) * 487 + (state + value));
            // state is rebuilt from the element and mix for each element.
            state = (value + mix) * 685;
            for (int round = 0; round < 2; round++) {
                int shifted = state >>> (0x1f & seed);
                state = Integer.rotateRight(state, state & 0x1f) ^ shifted;
            }
            int rounds = 4;
            do {
                // Signed comparison with 31, so any negative reverseBytes(step) ^ mix takes the
                // first branch.
                if ((Integer.reverseBytes(step) ^ mix) <= 31) {
                    state += mix + mix;
                } else {
                    step -= step * rounds ^ (step + rounds) * 81;
                }
            } while (--rounds > 0);
            // << binds before ^, so acc is step ^ (mix << (state & 0x1f)).
            acc = step ^ mix << (state & 0x1f);
            if ((Integer.rotateLeft(acc, 8) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits like splitToArray, cutting when bits 1 and 2 of the mixed value are both zero;
     * returns an array sized to the pieces.
     */
    public String[] splitToArrayB(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225370139;
        int mix = reverseBytes ^ 0xd6ee01b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            char ch = text.charAt(index);
            parts[0] = state ^ acc;
            parts[1] = state ^ Integer.reverse(ch);
            for (int part = 0; part < 2; part++) {
                int element = parts[part];
            }
            mix ^= (acc + mix) * 81;
            // The character code is multiplied into step through acc * ch.
            int step = acc * ch + (mix - acc);
            acc ^= (step + ch) * 929;
            for (int round = 0; round < 4; round++) {
                // Signed test: step ^ acc at most 1, including any negative value, takes the else
                // branch.
                if ((step ^ acc) > 1) {
                    step = (step ^ mix) + (mix - mix);
                } else {
                    acc -= (acc | round) ^ acc & 0x33d ^ (step + step) * 85;
                }
            }
            state = step ^ Integer.rotateRight(acc, mix & 0x1f);
            builder.append(ch);
            // & 6 tests bits 1 and 2 only.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Finds the last matching index like indexOfMatch, checking (rotl(acc, 10) + mix) ^ state
     * against target.
     */
    public int indexOfMatchE(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369955;
        int mix = reverseBytes ^ 0xd6edf63;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = acc - Integer.rotateRight(state, state & 0x1f);
            // (step | step) ^ (step & 0x3b4) keeps step's bits outside the mask, that is step &
            // ~0x3b4.
            int masked = (step | step) ^ step & 0x3b4;
            acc = step - (Integer.reverseBytes(mix) ^ mix);
            // mix ^ mix is zero, so the first branch runs whenever masked is non-zero.
            if ((mix ^ mix) != masked) {
                state = mix - masked;
                mix = (acc + state) * 733 - (seed + state);
            } else {
                state = masked + mix * masked;
            }
            int delta = state - mix;
            // & binds after *, so branch is the two low bits of (acc + value) * 139.
            int branch = (acc + value) * 139 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        delta ^= acc << (value & 0x1f) ^ Integer.rotateLeft(delta, state & 0x1f);
                    } else {
                        state += delta + delta;
                    }
                } else {
                    state -= delta + delta ^ (delta + acc) * 435;
                }
            } else {
                acc += acc * delta + (seed + acc);
            }
            mix = delta - Integer.rotateLeft(state, state & 0x1f);
            if ((Integer.rotateLeft(acc, 10) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Finds the last matching index like indexOfMatch, checking rotl(acc, 31) ^ state ^ mix
     * against target.
     */
    public int indexOfMatchF(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 225369635;
        int mix = reverseBytes ^ 0xd6ede23;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step;
            // Signed comparison with the element, so the element chooses between moving mix and a
            // masked copy of state.
            if ((Integer.reverseBytes(mix) ^ state) <= value) {
                step = state + (acc >> (mix & 0x1f));
                mix ^= seed + mix - (acc >>> (value & 0x1f));
            } else {
                // (state | state) is state, so step is state & ~0x3a2.
                step = state & 0x3a2 ^ (state | state);
            }
            int folded = step + ((mix | mix) ^ mix & 0x251);
            acc ^= (Integer.reverse(folded) ^ folded) - (mix + acc);
            // branch is the two low bits of folded squared, with wraparound.
            int branch = folded * folded & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = folded * acc ^ acc >> (acc & 0x1f);
                } else if (branch == 2) {
                    mix = mix * value + (mix ^ Integer.lowestOneBit(acc));
                } else if (branch == 3) {
                    acc = Integer.lowestOneBit(value) ^ mix;
                } else {
                    delta = folded - seed ^ ((mix | acc) ^ mix & 0x167);
                    acc -= delta;
                }
            } else {
                delta = mix * value + (seed + acc);
                acc -= delta;
            }
            // state is rebuilt from acc and the element for the next check.
            state = (acc ^ value) + (Integer.highestOneBit(acc) ^ acc);
            if ((Integer.rotateLeft(acc, 31) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes at most 64 characters, from last to first, under key; a null text counts as empty.
     */
    public int hashTextB(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 225369490;
        int mix = reverse ^ 0xd6edd92;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // & binds before ^, and ^ before |, so step is state - ((acc | state) ^ (acc & 0xeb)).
            int step = state - ((acc | state) ^ acc & 0xeb);
            state = step - ((step + ch) * 39 + Integer.rotateRight(acc, acc & 0x1f));
            // The unsigned shift by the character's low five bits makes acc non-negative unless
            // that shift is 0.
            acc = state >>> (ch & 0x1f);
            mix = (acc | state) ^ acc & 0x63;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 2, 1 and 0 across the passes, and highestOneBit gives 2, 1 and 0 for
                // them.
                if ((Integer.highestOneBit(next) ^ mix) != 24) {
                    state += Integer.bitCount(mix) ^ state ^ state + ch;
                } else {
                    acc += Integer.reverse(acc) ^ acc;
                }
                rounds = next;
            }
            // (acc | acc) ^ (acc & 0x25c) is acc & ~0x25c.
            int[] parts = {(acc | acc) ^ acc & 0x25c, (mix + acc) * 863};
            // Each of the two parts is XORed into acc, then its bit reversal XOR state is added.
            for (int part = 0; part < 2; part++) {
                int reversed = Integer.reverse(parts[part]) ^ state;
                acc = (acc ^ parts[part]) + reversed;
            }
        }
        return Integer.rotateLeft(acc, 28) - mix ^ state;
    }

    /**
     * Returns a new array with one byte per input byte, for at most 32 bytes; each output is the
     * low eight bits of a mixed int, and the input is only read.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.reverse(state) ^ 0xd6edd54;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            // A byte sign-extends in int arithmetic, so 0xff enters (current + mix) as -1.
            byte current = data[index];
            int rounds = 4;
            // Four passes, with rounds 4, 3, 2, 1.
            do {
                if (((mix | mix) ^ mix & 0x3e) == state) {
                    mix = Integer.rotateLeft(state, 20) - (mix + 225369428);
                } else {
                    mix ^= (mix >> (seed & 0x1f)) - (seed + state);
                }
            } while (--rounds > 0);
            mix -= ((mix | 0xd6edd54) ^ mix & 0x4d) + (current + mix) * 813;
            int masked = 0xd6edd54 ^ seed;
            state = (Integer.highestOneBit(seed) ^ masked ^ (seed ^ masked)) + masked;
            // The cast to byte keeps the low eight bits.
            result[index] = (byte) (Integer.rotateLeft(225369428, 1) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Hashes under key with at most 64 loop iterations; a null text counts as empty.
     */
    public int hashStringC(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 225370179;
        int mix = reverse ^ 0xd6ee043;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            // acc ^ (lowestOneBit(acc) ^ acc) is the lowest one bit of acc.
            int step = acc ^ (Integer.lowestOneBit(acc) ^ acc);
            Integer.rotateRight(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                step ^= Integer.rotateLeft(state, seed & 0x1f);
            }
            int folded = step ^ Integer.rotateLeft(state, seed & 0x1f);
            // Parses as ((mix ^ (folded - seed)) + state) * 377.
            mix = ((mix ^ folded - seed) + state) * 377;
            // * binds before ^, so acc is folded ^ ((seed + mix) * 351).
            acc = folded ^ (seed + mix) * 351;
        }
        return Integer.rotateLeft(acc, 29) ^ state ^ mix;
    }

    /**
     * Returns running differences: result[i] is 0 minus the wrapped sum of the packed values for
     * elements 0 to i, at most 32.
     */
    public long[] cumulativeLongsD(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 225369675;
        int mix = reverse ^ 0xd6ede4b;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            // Parses as state ^ ((state + value) - rotl(mix, shift)).
            int step = state ^ state + value - Integer.rotateLeft(mix, shift);
            // reverse(value) is zero only when value is zero, so a zero element takes the else
            // branch.
            if ((Integer.reverse(value) ^ acc) != acc) {
                int folded = step - (acc >>> shift);
                state = folded + ((Integer.reverseBytes(acc) ^ folded) - Integer.rotateRight(mix, folded & 0x1f));
            } else {
                state = step ^ (value ^ acc);
            }
            // & binds before ^, so mix is XORed with acc and (state | acc) ^ (state & 0x19b).
            mix = mix ^ acc ^ ((state | acc) ^ state & 0x19b);
            // acc is XORed with ((mix + acc) * 69) ^ (acc - mix).
            acc ^= (mix + acc) * 69 ^ acc - mix;
            // The packed long is subtracted from the running total, which wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }
}
