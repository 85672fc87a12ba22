/*
 * Turns ints, pairs of ints, long and int arrays, int matrices, strings, byte arrays and string
 * maps into hash values, scrambled arrays, printable codes, sorted arrays, text chunks and
 * hash-keyed buckets. Each method starts from the public seed field, often combined with the
 * caller's input or second seed and a method-specific constant. It then threads a few local int
 * accumulators through wrapping arithmetic, rotations and bit counts element by element, so each
 * output also depends on the elements processed before it. No method writes a field: calls share
 * nothing but a read of seed and can come in any order. Most array and string inputs are capped at
 * 32 elements, 16 by 16 cells or 64 characters, and null inputs are treated as empty.
 */
package app.hash108;

import app.hash51.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes integers, longs, strings, and arrays into stable 32/64-bit hashes.
 */
public final class IntHasher {

    /**
     * Read by every method and written by none, so changing this public value changes every output
     * of every method, while any fixed value keeps the pure arithmetic methods repeatable from
     * call to call.
     */
    public int seed = 776567;
    public final long magic;

    /** Constructs a hasher with the default seed. */
    public IntHasher() {
        magic = 599186100L;
    }

    /** Mixes two ints into a single long. */
    public long combineKeys(int x, int y) {
        // XOR is symmetric, so swapping x and y leaves mixed unchanged; the two inputs only start
        // to act differently from the line that adds x back in.
        int mixed = x ^ y ^ seed;
        // Seeds the accumulator from a fixed constant perturbed by the population count of mixed,
        // which is between 0 and 32.
        int acc = 0x23b6dd09 ^ Integer.bitCount(mixed);
        int mul = (mixed + x) * 795;
        int rounds = 4;
        // Runs exactly four times: the body runs before --rounds is tested, and rounds goes 4, 3,
        // 2, 1 before reaching zero.
        do {
            int shift = acc & 0x1f;
            // Subtraction binds tighter than XOR, so this is acc ^ ((mul >>> shift) -
            // rotateRight(acc, shift)) ^ mixed, and the shift taken from the low five bits of acc
            // stays in 0..31.
            acc = acc ^ (mul >>> shift) - Integer.rotateRight(acc, shift) ^ mixed;
        } while (--rounds > 0);
        // The low two bits of the byte-reversed multiplier XOR mixed pick one of four adjustments;
        // a combined value ending in binary 10 selects the branch that adds (mul + acc) ^ (seed *
        // acc) to mul.
        int branch = (Integer.reverseBytes(mul) ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mul ^= Integer.rotateLeft(acc, mul & 0x1f) - Integer.rotateRight(mixed, x & 0x1f);
                } else {
                    mul += mul + acc ^ seed * acc;
                }
            } else {
                mixed -= mixed >>> (mixed & 0x1f);
            }
        } else {
            // Since & binds tighter than ^, the amount added is (mixed | mul) ^ (mixed & 0x32f) ^
            // ((seed + acc) * 471), all wrapping on overflow.
            mixed += (mixed | mul) ^ mixed & 0x32f ^ (seed + acc) * 471;
        }
        // low and high are the two values that, with mul, go into the final XOR below; low also
        // supplies a byte to the first Euclid operand.
        int low = mixed - ((acc ^ x) + (Integer.bitCount(mul) ^ mixed));
        int high = acc ^ (low >>> (acc & 0x1f) ^ (Integer.bitCount(x) ^ low));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte of low plus 1 makes first at least 1, so the loop below starts from two
        // positive numbers.
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        long second = Math.abs((long) y) + (mul & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (first, second) into (second, first % second) until the new first is
            // zero, leaving the gcd in prev; starting from 12 and 18 the pairs become (18, 12),
            // (12, 6) and (6, 0), so prev is 6.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression low ^ (rotateLeft(mul, 22) - high) is sign-extended to long
                // before the XOR, so a negative mix sets all upper 32 bits of the gcd-based
                // result.
                return prev ^ (low ^ Integer.rotateLeft(mul, 22) - high);
            }
            second = prev % first;
        }
    }

    /** Mixes two ints into a 32-bit result. */
    public int mixPairToInt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 599186783;
        int mix = bits ^ 0x23b6dd5f;
        int rounds = 2;
        do {
            // Two rounds; >> is arithmetic, so a negative mixed keeps its sign bits, and the shift
            // distance comes from the seed rather than the data.
            mixed ^= mixed >> (seed & 0x1f);
            // Shifts and & bind tighter than ^, so acc loses (mix | seed) ^ (mix & 0x2b9) ^ (mix
            // >> (seed & 0x1f)) each round.
            acc -= (mix | seed) ^ mix & 0x2b9 ^ mix >> (seed & 0x1f);
        } while (--rounds > 0);
        int step = acc - (mix - mix - (mixed + acc) * 983);
        int sum = mixed + (mix ^ step);
        int masked = step ^ ((step | seed) ^ step & 0x2cd);
        int rotated = masked ^ (Integer.rotateLeft(mix, masked & 0x1f) ^ masked << (seed & 0x1f));
        int passes = 3;
        // Three passes, with passes going 3, 2, 1 before the return at zero; each pass rebuilds
        // rotated from mix and sum and then sum from rotated, so only the last pass's values reach
        // the result.
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                // Precedence gives sum ^ (rotateLeft(rotated, 28) + mix).
                return sum ^ Integer.rotateLeft(rotated, 28) + mix;
            }
            rotated = Integer.reverseBytes(mix) ^ sum;
            sum = (Integer.bitCount(seed) ^ mix) + Integer.rotateRight(rotated, mix & 0x1f);
            passes = next;
        }
    }

    /** Mixes two ints into a long (alternate algorithm). */
    public long mixPairToLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 599186593;
        int mix = bits ^ 0x23b6dca1;
        int step;
        // A signed comparison chooses the formula: ORing the constant into x sets its bits, and if
        // the result is still below mixed, mix, acc and step are all rebuilt from mixed; otherwise
        // acc keeps its constant.
        if ((0x23b6dca1 | x) < mixed) {
            mix -= 0x23b6dca1 ^ mixed;
            acc = seed * mix;
            step = mix - mixed;
        } else {
            step = (mixed + x) * 195 - mix * x;
        }
        int diff = acc - step;
        int scaled = (mix + mixed) * 813;
        // Parsed as scaled ^ ((lowestOneBit(mixed) ^ diff) + scaled * scaled), with the square
        // wrapping at 32 bits.
        int spread = scaled ^ (Integer.lowestOneBit(mixed) ^ diff) + scaled * scaled;
        int folded = diff ^ Integer.rotateRight(spread, x & 0x1f) + (spread ^ x);
        // Parsed as folded - ((seed + folded) ^ (bitCount(spread) ^ folded)); tail then gives both
        // a byte to the second Euclid operand and a rotated term to the result.
        int tail = folded - (seed + folded ^ (Integer.bitCount(spread) ^ folded));
        // As in the other pair methods, each operand is a nonnegative input plus a byte plus 1, so
        // both are at least 1 and the gcd loop always ends.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int term mixed ^ rotateLeft(tail, 9) ^ spread is sign-extended to long
                // before it is XORed with the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(tail, 9) ^ spread);
            }
            second = prev % first;
        }
    }

    /** Mixes two ints into a single long (variant). */
    public long hashPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 599186638;
        // Adds (mixed | x) ^ (mixed & 6) to the constant-based start, so x influences mix even
        // before the rounds.
        int mix = (bits ^ 0x23b6dcce) + ((mixed | x) ^ mixed & 6);
        // Two rounds; acc grows by a term built from x and mixed, and mix is XORed with twice the
        // new acc each time.
        for (int round = 0; round < 2; round++) {
            acc += (mixed + x) * 735 + ((acc | mixed) ^ acc & 0x136);
            mix ^= acc + acc;
        }
        int step = (acc + ((Integer.lowestOneBit(mixed) ^ acc) - ((mixed | mixed) ^ mixed & 0x2cf)) + mixed) * 867;
        int spread = mixed + (step + mixed) * 957;
        // spread and step each supply one byte to the Euclid operands and then appear again,
        // rotated, in the final XOR.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(step, 20) ^ mix);
            }
            second = prev % first;
        }
    }

    /** Hashes a long array into a 64-bit value. */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186714;
        int mix = reversed ^ 0x23b6dd1a;
        // A null array counts as empty and only the first 32 elements are read; with no elements
        // the loop is skipped and the result comes from the seed alone.
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Walks those elements from last to first, so for {a, b, c} the order is c, b, a and
            // swapping elements changes the hash.
            long value = values[count - 1 - index];
            // XORs the high half into the low half, so 0x0000000100000001L folds to 0, the same as
            // 0L.
            int folded = (int) (value ^ value >>> 32);
            int step = mix - (seed * mix + state * folded);
            int rotated = Integer.rotateLeft(step, step & 0x1f);
            int rounds = 3;
            // The low two bits of the rotated step pick which of state, acc or step gets an extra
            // adjustment before the shared rounds.
            int branch = rotated & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += folded ^ state ^ step + step;
                    } else {
                        acc -= (step ^ acc) + seed * step;
                    }
                } else {
                    step ^= (seed + step) * 503;
                }
            } else {
                state ^= (Integer.lowestOneBit(state) ^ acc) - (seed ^ state);
            }
            // Three passes; next is computed before the exit test, so bitCount(next) sees 2, 1 and
            // 0 in turn.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= acc + step;
                acc -= state + acc - (Integer.bitCount(next) ^ step);
                rounds = next;
            }
            // The shift distance keeps only the low five bits, so state becomes step shifted left
            // by 0..31 with the high bits dropped.
            state = step << ((state ^ (Integer.bitCount(acc) ^ step ^ (seed + acc) * 783)) & 0x1f);
            mix = step ^ Integer.rotateLeft(acc, acc & 0x1f);
        }
        // The rotated acc ^ state ^ mix becomes the high word through the long cast and << 32, and
        // acc & 0xffffffffL supplies the low word without sign extension, so acc = -1 gives a low
        // word of 0xffffffff and leaves the high word alone.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Hashes rows of ints (variant with 64-bit output). */
    public long hashIntRows(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599187053;
        int mix = reversed ^ 0x23b6de6d;
        // At most 16 rows are read, and below at most 16 cells per row; null rows are skipped
        // without touching any state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Reads each row right to left within its first width cells, so for a row of
                    // 20 ints cells 15 down to 0 are used.
                    int value = rows[row][width - 1 - column];
                    int shift = acc & 0x1f;
                    Integer.rotateLeft(state, shift);
                    for (int round = 0; round < 2; round++) {
                        state = acc << shift;
                    }
                    // Rotates state and mix by their own low five bits and subtracts, so step
                    // depends on acc only through the state derived from it.
                    int step = Integer.rotateRight(state, state & 0x1f) - Integer.rotateRight(mix, mix & 0x1f);
                    state = step * seed;
                    mix = state - step;
                    // The cell value enters the chain only here, as step ^ ((bitCount(seed) ^ mix)
                    // - (value ^ step)).
                    acc = step ^ (Integer.bitCount(seed) ^ mix) - (value ^ step);
                }
            }
        }
        // Packs (rotateLeft(acc, 24) - mix) ^ state into the high word and acc into the low word,
        // as in the other 64-bit array hashes.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Hashes and scrambles an array of ints. */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186509;
        int mix = reversed ^ 0x23b6dc4d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One output per element read: arrays longer than 32 come back cut to 32 entries, and null
        // gives an empty array.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // The element enters byte-reversed, and state carries from one element to the next, so
            // output i depends on inputs 0 through i.
            state ^= (Integer.reverseBytes(values[index]) ^ mix) + (state - mix);
            acc += mix ^ state;
            int rounds = 1;
            // One pass only: rounds is 1, then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix >> (acc & 0x1f) ^ (acc ^ mix);
                acc = (seed + state) * 695;
                rounds = next;
            }
            int diff = mix - (acc ^ mix);
            mix = diff - (state - seed - (acc - diff));
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.reverseBytes(state) ^ state;
                state = (state + round) * 169 - (state + mix) * 605;
            }
            // Parsed as (rotateLeft(acc, 11) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return result;
    }

    /** Maps input ints and returns transformed ints. */
    public int[] mapInts(int[] values) {
        int state = seed;
        // Uses full bit reversal of the seed, not the byte reversal used by several neighbouring
        // methods.
        int reversed = Integer.reverse(state);
        int acc = 599186854;
        int mix = reversed ^ 0x23b6dda6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            // Two passes; each signed comparison decides whether acc or state is adjusted, so the
            // element count shapes both.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(acc) ^ mix) <= acc) {
                    acc -= acc + seed + (mix >>> (seed & 0x1f));
                } else {
                    state -= (acc | mix) ^ acc & 0x2ab;
                }
                rounds = next;
            }
            int diff = mix - (Integer.lowestOneBit(seed) ^ mix);
            acc -= (seed | diff) ^ diff & 0x2d3;
            // Only the low five bits of value set the shift, so a value of 33 shifts acc by 1, the
            // same as a value of 1.
            state += (acc << (value & 0x1f)) - (Integer.reverseBytes(state) ^ acc);
            int sum = diff + value + Integer.rotateLeft(diff, acc & 0x1f);
            // Wrapping arithmetic reduces this to -value, so for value 5 mix becomes -5.
            mix = sum - (value + sum);
            for (int round = 0; round < 2; round++) {
                // A signed comparison of the wrapped product with the round number, 0 then 1,
                // picks between updating acc and state.
                if ((mix + acc) * 441 >= round) {
                    acc -= Integer.rotateLeft(mix, acc & 0x1f) ^ ((seed | mix) ^ mix & 0xcc);
                } else {
                    state -= acc * acc - Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            result[index] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return result;
    }

    /** Scales doubles and returns a new array. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186687;
        int mix = reversed ^ 0x23b6dcff;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps the low 32 bits of the IEEE-754 pattern; 1.0 and 2.0 both have zero there, so
            // both give bits 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = mix ^ acc + mix;
            int step = base + (base + acc + (base - bits));
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    step ^= step * step ^ state >>> (state & 0x1f);
                } else if (branch == 2) {
                    state = step * acc;
                } else {
                    state -= Integer.reverse(state) ^ acc;
                }
            } else {
                state -= state * acc ^ step << (seed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                // A signed comparison against 24 picks, in each of the two rounds, whether acc or
                // step is updated.
                if ((Integer.reverse(seed) ^ state) >= 24) {
                    acc -= Integer.lowestOneBit(seed) ^ step;
                } else {
                    step = (acc << (step & 0x1f)) + (state + state);
                }
            }
            mix = step + (state - seed ^ ((state | step) ^ state & 0x168));
            // Multiplies by 1 to 128 from seven mix bits and divides by |mix| + 1 (the cast to
            // double keeps Integer.MIN_VALUE positive), so the factor lies in (0, 128]; with seven
            // bits of 7 and mix 3, 1.5 becomes 1.5 * 8 / 4 = 3.0. Signs, zeros, NaN and infinities
            // come through unchanged.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Rotates ints and returns transformed array. */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 599186631;
        int mix = bits ^ 0x23b6dcc7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ acc + mix - Integer.rotateRight(mix, mix & 0x1f);
            int shift = step & 0x1f;
            // The element enters here, together with state shifted right unsigned by the low five
            // bits of step.
            acc = acc + value + (state >>> shift);
            // The seed-rotated state's low two bits choose among three updates: subtract value *
            // state, reset acc from state and step, or XOR state with a masked step.
            int branch = Integer.rotateRight(state, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (step | step) ^ step & 0x131;
                } else {
                    acc = (state + step) * 123;
                }
            } else {
                state -= value * state;
            }
            mix = step - (state << shift ^ (seed ^ acc));
            // Parsed as (rotateLeft(acc, 23) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return result;
    }

    /** Hashes a single int. */
    public int hashInt(int value) {
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 599186556;
        int step = bits ^ 0x23b6dc7c ^ ((mixed | mixed) ^ mixed & 0x27b);
        int rounds = 4;
        // Four rounds, each subtracting from mixed and then rebuilding acc from it.
        do {
            mixed -= step - acc - (acc ^ acc);
            acc = ((acc | mixed) ^ mixed & 0x3ae) + (acc - mixed);
        } while (--rounds > 0);
        int result = step + (seed + acc) * 847;
        // Holds exactly when mixed is zero, because subtracting any nonzero int changes a wrapped
        // int; only then are the extra rotation and acc change applied.
        if (result - mixed == result) {
            result += Integer.rotateRight(mixed, mixed & 0x1f) + (mixed ^ seed);
            acc -= Integer.lowestOneBit(result) ^ acc;
        }
        // Parsed as reverseBytes(result) ^ result ^ (rotateLeft(acc, 5) + result).
        return Integer.reverseBytes(result) ^ result ^ Integer.rotateLeft(acc, 5) + result;
    }

    /** Hashes a string to a compact text representation. */
    public String hashToText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 599186563;
        int mix = bits ^ 0x23b6dc83;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are read, in forward order; null and empty input both
        // return an empty string.
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Four values derived from acc, mix, step and the seed; each is subtracted from mix
            // and XORed into acc in the loop below.
            int[] parts = new int[4];
            char ch = input.charAt(index);
            int step = state + (Integer.rotateLeft(mix, acc & 0x1f) + (acc ^ acc));
            parts[0] = acc - step;
            // The character itself enters acc only through this OR with mix.
            parts[1] = (mix | ch) ^ mix & 0x3d8;
            parts[2] = step - seed;
            parts[3] = mix * step;
            for (int part = 0; part < 4; part++) {
                acc ^= mix - parts[part];
            }
            int shifted = acc >>> (acc & 0x1f) ^ Integer.rotateRight(acc, ch & 0x1f);
            // A char fits in 16 bits, so Integer.reverse(ch) has zero low bits and the branch is
            // chosen by the low two bits of acc.
            int branch = (Integer.reverse(ch) ^ acc) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    shifted ^= step * shifted + (acc - acc);
                } else if (branch == 2) {
                    acc -= Integer.rotateRight(acc, shifted & 0x1f);
                } else {
                    acc += branch != 3 ? acc ^ step : shifted ^ step ^ acc << (shifted & 0x1f);
                }
            } else {
                acc += (shifted + acc) * 723;
            }
            mix = shifted ^ Integer.rotateRight(step, seed & 0x1f);
            state = step ^ (Integer.lowestOneBit(ch) ^ acc);
            acc += acc * mix;
            // Each input character yields one output character from six mix bits plus 32, so every
            // character is in 32..95, space through underscore, and output length equals
            // characters read.
            builder.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes each int and returns the results sorted with a selection sort. */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186574;
        int mix = reversed ^ 0x23b6dc8e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // highestOneBit isolates the top set bit of mix, so mix is cleared of that bit before
            // being subtracted from state.
            int step = state - (Integer.highestOneBit(mix) ^ mix);
            mix = mix + step + Integer.rotateRight(acc, value & 0x1f);
            int next = acc + (step + mix + (mix + mix)) ^ (step - seed ^ ((mix | seed) ^ mix & 0x15c));
            state = step ^ step * next;
            acc = next + seed * mix;
            // These mixed values, not the caller's numbers, are what the sort below orders and
            // returns.
            result[index] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into pos; for [3, 1, 2] ascending this gives [1, 3, 2], then
        // [1, 2, 3]. Strict comparisons keep the first of equal values found, and with at most 32
        // entries the quadratic cost stays small.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Encodes reversed input text and returns compact string output. */
    public String encodeText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 599186644;
        int mix = reversed ^ 0x23b6dcd4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters from last to first, so "abc" is encoded in the order
            // c, b, a.
            char ch = input.charAt(length - 1 - index);
            int base = mix - ((seed | mix) ^ mix & 0x3ac);
            int step = base ^ (Integer.rotateRight(base, state & 0x1f) ^ state + ch);
            acc = (acc + step) * 519 - (acc & 0x19b ^ (acc | ch));
            // Equals -step under wrapping arithmetic.
            int negated = step - (step + step);
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateRight(state, ch & 0x1f);
                state ^= (negated | negated) ^ negated & 0x17;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison; next runs 3, 2, 1, 0 over the four passes.
                if ((state ^ next) > next) {
                    acc ^= acc >>> (ch & 0x1f);
                } else {
                    state ^= state - seed;
                }
                rounds = next;
            }
            mix = negated - (state - state ^ negated << (seed & 0x1f));
            // One printable character in 32..95 per input character, from six bits of
            // (rotateLeft(acc, 31) ^ state ^ mix).
            builder.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hashes an array of longs into a 64-bit result. */
    public long hashLongArray(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x23b6dd33;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Like hashLongs, walks the first 32 elements backwards and folds each long's halves
            // together before mixing.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as state ^ ((state + state) - 900012073).
            int step = state ^ state + state - 900012073;
            int base = mix ^ 599186739 * step - Integer.rotateRight(599186739, seed & 0x1f);
            // Three rounds; each rotates step right by the seed's low five bits and adds the
            // constant rotated by base's low five bits.
            for (int round = 0; round < 3; round++) {
                int rotated = Integer.rotateLeft(599186739, base & 0x1f);
                step = Integer.rotateRight(step, seed & 0x1f) + rotated;
            }
            int rotated = Integer.rotateLeft(599186739, 19);
            // The folded element enters only here, bit-reversed, together with base, step and a
            // fixed rotation.
            int next = base ^ (Integer.reverse(folded) ^ step ^ rotated);
            mix = next - (step * next - ((seed | 0x23b6dd33) ^ 0x12));
            state = step + (mix - 599186739);
        }
        return (long) (Integer.rotateLeft(599186739, 6) ^ state ^ mix) << 32 ^ 599186739 & 0xffffffffL;
    }

    /** Hashes a reversed string with a secondary seed and returns a 32-bit value. */
    public int hashStringSeeded(String input, int seed2) {
        // The second seed is XORed with the instance seed, so the same seed2 gives different
        // results under different instance seeds.
        int mixed = seed2 ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 599186765;
        int mix = reversed ^ 0x23b6dd4d;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            // Processes the first 64 characters from last to first.
            char ch = input.charAt(length - 1 - index);
            int base = (Integer.lowestOneBit(mixed) ^ mixed) + acc * acc;
            int step = base + (base + mixed) * 243;
            // Parsed as ((mixed ^ seed * acc ^ ((step - step) + (step - ch))) * ch) ^
            // rotateRight(step, ch & 0x1f); a NUL character makes the product zero, so mixed
            // becomes step.
            mixed = (mixed ^ seed * acc ^ step - step + (step - ch)) * ch ^ Integer.rotateRight(step, ch & 0x1f);
            mix = ch + acc ^ step;
            // Shifts acc right unsigned by its own low five bits, so a shift of 0 XORs acc with
            // itself and zeroes it.
            acc ^= acc >>> (acc & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 6) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 6) - mix ^ mixed;
    }

    /** Splits the reversed text into chunks at hash-selected positions. */
    public List<String> splitAtMarkers(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186835;
        int mix = reversed ^ 0x23b6dd93;
        if (input == null) {
            input = "";
        }
        // Takes the first 64 characters and walks them backwards, so input longer than 64 loses
        // its end, not its start.
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            mix += ((mix | seed) ^ mix & 0x2e0) + (seed + state) * 537;
            for (int round = 0; round < 4; round++) {
                // The shift binds tighter than ==, so this compares acc shifted by the seed's low
                // five bits with 26.
                if (acc << (seed & 0x1f) == 26) {
                    state += (acc | ch) ^ acc & 0xa6 ^ state + mix;
                } else {
                    state = (Integer.highestOneBit(round) ^ mix) + Integer.rotateRight(mix, state & 0x1f);
                }
            }
            int shift = mix & 0x1f;
            state += mix >>> (state & 0x1f) ^ Integer.rotateRight(state, shift);
            // Zero leaves mix alone, 1 subtracts acc ^ reverse(ch), and 2 or 3 subtract a term
            // built from acc, the seed and state.
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                mix -= branch != 1 ? (acc + seed) * 955 + (Integer.bitCount(state) ^ state) : acc ^ Integer.reverse(ch);
            }
            acc = mix + ch;
            // The character is appended before the cut test, so a cut closes the chunk after it
            // and no chunk is ever empty.
            builder.append(ch);
            // Cuts when bits 1 and 2 of (rotateLeft(acc, 23) + mix) ^ state are both zero.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut, so joining the chunks in order gives back the
        // reversed prefix, for example ["cb", "a"] for "abc".
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Returns running sums of per-element 64-bit mixes. */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 599186256;
        int mix = reversed ^ 0x23b6db50;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // Running 64-bit total; long addition wraps silently on overflow.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as ((acc | state) ^ (acc & 0xf0)) != mix, deciding in each of four passes
                // whether acc or mix changes.
                if (((acc | state) ^ acc & 0xf0) != mix) {
                    acc -= (seed + state) * 883 - (state ^ mix);
                } else {
                    mix = mix + next ^ seed * mix;
                }
                rounds = next;
            }
            int step = acc + (mix - value);
            // Doubles state and adds the element, so state carries every earlier element forward.
            state += value + state;
            for (int round = 0; round < 2; round++) {
                state += mix ^ mix;
                mix ^= step << (state & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
            }
            acc = step ^ (Integer.highestOneBit(state) ^ mix) - (mix - step);
            // Builds one 64-bit mix per element, (rotateLeft(acc, 30) + mix) ^ state high and acc
            // low, and adds it to the total.
            total += (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // result[i] is the sum of the first i + 1 mixes, so result[0] is the first mix alone.
            result[index] = total;
        }
        return result;
    }

    /** Buckets integers by computed value modulo 9. */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 599186589;
        int mix = reversed ^ 0x23b6dc9d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A TreeMap, so the keys come back in ascending order and only buckets that got a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are taken from last to first, which also sets their order inside each
            // bucket list.
            int value = values[count - 1 - index];
            int step = mix - acc;
            int branch = ((acc | acc) ^ acc & 0x391) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= branch != 2 ? acc * acc : (acc ^ step) + (step + acc);
                } else {
                    mix += Integer.highestOneBit(seed) ^ acc ^ step + value;
                }
            } else {
                acc -= acc ^ acc;
            }
            int next = step - ((Integer.reverseBytes(step) ^ acc) + step * mix);
            acc -= seed + next;
            // Clearing the sign bit before % keeps the bucket in 0..8, because Java's % takes the
            // dividend's sign; -1 becomes 2147483647, and 2147483647 % 9 = 1.
            int bucket = ((next ^ Integer.rotateLeft(acc, 29) ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix rather than the element itself.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Hashes ints using a permutation strategy. */
    public int[] permuteInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186455;
        int mix = reversed ^ 0x23b6dc17;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Two passes; the equality test against next (1, then 0) picks between changing mix
            // and reshaping state with acc.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + state) * 217 == next) {
                    mix ^= (mix ^ mix) - (mix - mix);
                } else {
                    state ^= (state << (acc & 0x1f)) - acc * acc;
                }
                rounds = next;
            }
            int step = (mix ^ seed) - (seed + state);
            mix = step - (step ^ step);
            // The element enters twice, directly and bit-reversed, so it shapes state and then acc
            // on the next line.
            state = (state ^ (acc << (state & 0x1f) ^ (step ^ value))) - (Integer.reverse(value) ^ mix);
            acc = (state << (state & 0x1f)) + (mix + mix);
            // Parsed as (rotateLeft(acc, 12) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return result;
    }

    /** Hashes bytes into an array of the same length (at most 32). */
    public byte[] scrambleBytes(byte[] data, int seed2) {
        int mixed = seed2 ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 599186168;
        int mix = bits ^ 0x23b6daf8;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // Same length as the input up to 32 bytes; null input gives an empty array.
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Four rounds; the signed comparison decides whether acc is updated from itself or
            // rebuilt from rotated mixed and the round number.
            for (int round = 0; round < 4; round++) {
                if ((mixed ^ acc) < acc) {
                    acc += mixed + mix - (acc + mix) * 233;
                } else {
                    acc = Integer.rotateRight(mixed, mixed & 0x1f) - mixed * round;
                }
            }
            int step = acc ^ ((mixed | mix) ^ mixed & 0x194);
            Integer.lowestOneBit(mixed);
            for (int round = 0; round < 2; round++) {
                step = (Integer.bitCount(mix) ^ mixed) + Integer.rotateRight(mixed, mixed & 0x1f);
            }
            // The byte is sign-extended when promoted, so (byte) 0x80 enters as -128, 0xffffff80;
            // this is the only place data bytes reach the state.
            mixed -= (mixed | step) ^ mixed & 0x3d2 ^ step * mix ^ value;
            acc = step & 0x2a9 ^ (seed | step);
            // The cast keeps only the low eight bits of the mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 28) ^ mixed ^ mix);
        }
        return result;
    }

    /** Returns the last index whose mixed value equals {@code seed2}, or -1. */
    public int findIndex(int[] values, int seed2) {
        int mixed = seed ^ seed2;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 599186269;
        int mix = reversed ^ 0x23b6db5d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no element matches, including for null or empty input.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = values[index];
            int step = mixed + (Integer.reverseBytes(seed) ^ acc) ^ (Integer.lowestOneBit(mix) ^ mix);
            acc -= step - acc;
            parts[0] = seed ^ step;
            parts[1] = value ^ acc;
            int shift = mix & 0x1f;
            parts[2] = acc >> shift;
            parts[3] = (step + mix) * 955;
            // Four subtractions in order 0..3; step appears on both sides, so each one sees the
            // previous one's result and the order matters.
            for (int part = 0; part < 4; part++) {
                step -= (step | mix) ^ step & 0x3d4 ^ (parts[part] ^ acc);
            }
            // A signed comparison of the wrapped product with 20 chooses how mixed is rebuilt for
            // the next element.
            if ((acc + acc) * 905 < 20) {
                acc -= mix * acc ^ (acc ^ acc);
                mixed = Integer.rotateRight(mix, shift) - Integer.rotateRight(step, shift);
            } else {
                mixed = step + Integer.rotateLeft(mix, shift);
            }
            // Every match overwrites found, so the last matching index wins; matches at 2 and 5
            // return 5.
            if ((Integer.rotateLeft(acc, 18) - mix ^ mixed) == seed2) {
                found = index;
            }
        }
        return found;
    }

    /** Splits the reversed input into segments using a computed mask. */
    public String[] splitSegments(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 599186568;
        int mix = bits ^ 0x23b6dc88;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards, as the other split methods do.
            char ch = input.charAt(length - 1 - index);
            for (int round = 0; round < 3; round++) {
                Integer.reverse(seed);
                // state depends only on mix and round here, so the value from round 2 is what the
                // following lines see.
                state = ((mix | round) ^ mix & 0x72) - mix * mix;
            }
            acc ^= Integer.bitCount(acc);
            int step = state + (Integer.rotateRight(state, state & 0x1f) - (state + acc) * 429);
            mix ^= step - mix ^ Integer.rotateLeft(acc, acc & 0x1f);
            int next = step - ((mix << (step & 0x1f)) + (acc ^ ch));
            state = next + Integer.rotateLeft(next, ch & 0x1f);
            builder.append(ch);
            // Cuts after this character whenever the lowest bit of the mix is zero.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The list becomes an array of exactly parts.size() entries; empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Splits the reversed text into chunks at hash-selected positions. */
    public String[] splitAtWordEnds(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 599186608;
        int mix = bits ^ 0x23b6dcb0;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // State feeds on itself through acc * state before any character enters.
            state ^= acc * state;
            int sum = acc + ch;
            mix += sum ^ sum;
            // Shifts bind looser than subtraction, so the whole difference inside the parentheses
            // is shifted right arithmetically by mix's low five bits.
            acc = Integer.rotateRight(state, ch & 0x1f) - (acc - (state ^ state) >> (mix & 0x1f));
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                mix ^= state - state ^ acc - acc;
            }
            builder.append(ch);
            // Cuts after this character when the low two bits of (rotateLeft(acc, 12) + mix) ^
            // state are both zero.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Buckets integers by computed value modulo 11. */
    public Map<Integer, List<Integer>> bucketByRange(int[] values) {
        int state = seed;
        // acc starts from the bit-reversed seed XOR a constant, and state from the seed itself.
        int acc = Integer.reverse(state) ^ 0x23b6dd93;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are taken last to first, which also sets their order inside each bucket.
            int value = values[count - 1 - index];
            int step = acc ^ seed + acc - Integer.rotateRight(acc, value & 0x1f);
            state -= (step ^ value) - Integer.rotateRight(state, 19);
            acc = step + seed * step;
            // A signed comparison; when it holds, state is pulled down by a term built from acc's
            // lowest set bit.
            if (((0x23b6dd93 | acc) ^ 0x92) <= state) {
                state -= (Integer.lowestOneBit(acc) ^ state) + (state ^ 0x23b6dd93);
            }
            // Masking off the sign bit keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(599186835, 25) - acc ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ acc, not the original element.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /** Counts occurrences of each trimmed string tagged with a hash suffix. */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186987;
        int mix = reversed ^ 0x23b6de2b;
        // At most 32 strings are read; null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String current = values[index];
            // A null element contributes hash 0; otherwise the untrimmed string's hashCode is
            // used.
            int hash = current == null ? 0 : current.hashCode();
            int step = mix ^ state * state;
            state -= Integer.rotateLeft(step, state & 0x1f);
            int occurrences = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((step + next) * 531 == next) {
                    acc += state - acc;
                } else {
                    step -= Integer.rotateRight(state, seed & 0x1f);
                }
                rounds = next;
            }
            // step is XORed in twice and cancels, so mix becomes the string's hashCode.
            mix = step ^ (hash ^ step);
            String display = values[index];
            // Key is the trimmed text plus a lowercase hex tag of 0 to 1f; " ab " with tag 0x1a
            // becomes "ab1a". The tag depends on running state, so equal strings at different
            // positions can land under different keys.
            String key = (display == null ? "" : display.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                // A repeated key counts one more than before; a new key starts at 1.
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /** Finalizes a 32-bit hash from mixed inputs. */
    public int finalizeInt(int value) {
        int mixed = seed ^ value;
        // Uses bit reversal of the combined value, not byte reversal.
        int reversed = Integer.reverse(mixed) ^ 0x23b6dd65;
        int base = 599186789 + Integer.rotateRight(mixed, seed & 0x1f);
        int acc = Integer.rotateLeft(reversed, base & 0x1f) - (seed ^ mixed);
        int step = mixed ^ base - base;
        int tail = (acc ^ acc) + Integer.rotateRight(step, value & 0x1f);
        int rounds = 4;
        // Four rounds; whenever the first branch runs, value 1 sets acc to acc - acc = 0, and
        // value 0 leaves acc unchanged.
        do {
            if (step - seed != tail) {
                acc -= acc * value;
            } else {
                acc += tail - step ^ step >> (step & 0x1f);
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(tail, 4) + acc) ^ step.
        return Integer.rotateLeft(tail, 4) + acc ^ step;
    }

    /** Finalizes a 32-bit hash using scrambled inputs. */
    public int mixViaScrambler(int value) {
        // A new HashMixer4 is made on every call, and the caller's value reaches the rest of the
        // method only through its rotateMix result.
        HashMixer4 mixer = new HashMixer4();
        int scrambled = mixer.rotateMix(value);
        int mixed = seed ^ scrambled;
        int reversed = Integer.reverse(mixed) ^ 0x23b6de92;
        // & binds tighter than ^, so the masked reversed term is XORed with the OR before the
        // lowest-bit term is added.
        int step = mixed - (((reversed | 0x23b6de92) ^ reversed & 0x256) + (Integer.lowestOneBit(599187090) ^ reversed));
        int base = 599187090 - (reversed - reversed);
        int diff = step ^ step - seed;
        // The rotated term plus reversed is XORed with diff + (diff - scrambled), so the scrambled
        // value enters twice.
        return Integer.rotateLeft(base - (seed ^ base ^ reversed + diff), 15) + reversed ^ diff + (diff - scrambled);
    }

    /** Hashes a matrix of ints into a 64-bit value. */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599187052;
        int mix = reversed ^ 0x23b6de6c;
        // At most 16 rows and 16 cells per row; null rows are skipped without changing state.
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Each row is read right to left within its first width cells.
                    int value = matrix[row][width - 1 - column];
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // acc * acc wraps and may go negative; it is compared with next (2, 1, 0)
                        // over three passes.
                        if (acc * acc <= next) {
                            state += state >>> (acc & 0x1f) ^ acc + acc;
                        } else {
                            mix -= (acc + state) * 83;
                        }
                        rounds = next;
                    }
                    int step = acc ^ (state + state ^ (Integer.reverse(state) ^ mix));
                    mix = Integer.rotateRight(mix, state & 0x1f) ^ mix;
                    // The cell value sets only the rotation distance here, through its low five
                    // bits, so values 3 and 35 rotate alike.
                    int rotated = Integer.rotateLeft(step, value & 0x1f) + (mix + step) * 737 ^ step;
                    acc = rotated + (mix - rotated - (mix - seed));
                    int passes = 2;
                    // Two passes, each rotating state by mix's low five bits and then folding
                    // state and mix into acc.
                    do {
                        state ^= Integer.rotateLeft(state, mix & 0x1f);
                        acc ^= (state + mix) * 239;
                    } while (--passes > 0);
                }
            }
        }
        // Packs (rotateLeft(acc, 27) - mix) ^ state as the high word and acc as the low word.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Hashes input text with a secondary seed. */
    public int hashTextMix(String input, int seed2) {
        int mixed = seed2 ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 599186897;
        int mix = reversed ^ 0x23b6ddd1;
        if (input == null) {
            input = "";
        }
        // Reads the first 64 characters in forward order, unlike hashStringSeeded.
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            acc += mixed ^ mix;
            // Parsed as mix += ((mix + acc) * 163) ^ (lowestOneBit(acc) ^ acc).
            mix += (mix + acc) * 163 ^ (Integer.lowestOneBit(acc) ^ acc);
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mixed += (mix | mix) ^ mix & 0x1b7;
                    } else if (branch == 3) {
                        acc -= (mix >> (ch & 0x1f)) - (acc - mix);
                    } else {
                        acc ^= acc ^ mixed ^ (mix ^ mixed);
                    }
                } else {
                    acc ^= (acc + mixed) * 101;
                }
            } else {
                mix += (mix ^ mixed) + (mix >>> (ch & 0x1f));
            }
            // Three rounds; a signed comparison of the wrapped product with acc decides whether
            // mix or acc is rebuilt.
            for (int round = 0; round < 3; round++) {
                if ((seed + acc) * 475 > acc) {
                    mix = ((acc | ch) ^ acc & 0x342) - (acc + acc);
                } else {
                    acc = mix >>> (mix & 0x1f);
                }
            }
            // >> is arithmetic, so a negative mixed shifts in ones.
            mixed = acc * mix - (mixed >> (mix & 0x1f));
        }
        // Parsed as (rotateLeft(acc, 1) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 1) - mix ^ mixed;
    }

    /** Buckets integers by computed value modulo 3, keys in ascending order. */
    public Map<Integer, List<Integer>> bucketSortedMod3(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 599186369;
        int mix = reversed ^ 0x23b6dbc1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are read in forward order here.
            int value = values[index];
            Integer.reverseBytes(seed);
            for (int round = 0; round < 2; round++) {}
            // The element enters through step, which then drives both acc and the bucket choice.
            int step = mix ^ value;
            mix = acc - mix + (mix ^ seed);
            acc += step - acc + (seed + acc);
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= Integer.lowestOneBit(mix) ^ step ^ Integer.rotateRight(step, seed & 0x1f);
                        } else {
                            acc -= acc - step;
                        }
                    } else {
                        mix = Integer.bitCount(value) ^ step;
                    }
                } else {
                    acc = acc + acc + (step + mix) * 125 ^ acc;
                }
            } else {
                step += (step | mix) ^ step & 0x367;
            }
            // Masking off the sign bit keeps the bucket in 0..2.
            int bucket = ((step ^ Integer.rotateLeft(acc, 2) ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Encodes reversed input text into printable characters. */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599186195;
        int mix = reversed ^ 0x23b6db13;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters from last to first.
            char ch = input.charAt(length - 1 - index);
            int step = acc - ((mix | ch) ^ mix & 0xef ^ (acc ^ mix));
            // Four rounds; the shift by the character's low five bits means characters 32 apart,
            // such as 'A' and 'a', shift alike.
            for (int round = 0; round < 4; round++) {
                mix += (step << (ch & 0x1f)) + (step - step);
                step -= (state | round) ^ state & 0x1e6 ^ step >> (step & 0x1f);
            }
            int passes = 3;
            // Three passes folding rotated mix and step * mix into state.
            do {
                state = state + ((state | state) ^ state & 0x102 ^ Integer.rotateRight(mix, mix & 0x1f)) ^ step * mix;
            } while (--passes > 0);
            mix ^= (ch | step) ^ step & 0xfc ^ step - state;
            int next = state ^ (Integer.highestOneBit(step) ^ mix) + Integer.rotateRight(step, step & 0x1f);
            acc = step - (Integer.highestOneBit(next) ^ mix);
            int sum = next + mix;
            state = next ^ (sum ^ sum);
            // One printable character in 32..95 per input character.
            builder.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes a single int into a 32-bit result. */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 599187065;
        int mix = bits ^ 0x23b6de79;
        int rounds = 1;
        // One pass only: rounds is 1, then 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed += mix * mixed;
            acc += mix + acc;
            rounds = next;
        }
        int shift = acc & 0x1f;
        // acc stays fixed inside the loop, so each round replaces mixed with its lowest set bit
        // XOR acc; a mixed of 0 yields acc itself.
        for (int round = 0; round < 3; round++) {
            mixed = Integer.lowestOneBit(mixed) ^ acc;
        }
        // Uses the caller's raw value again alongside the mixed state.
        return mixed + ((value + acc) * 731 - ((mixed | acc) ^ mixed & 0x65)) ^ Integer.rotateLeft(acc, 19) + (acc << shift);
    }

    /** Copies the entries with each key prefixed and tagged with a hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        // LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            // A null map gives an empty map, not null.
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 599186921;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Parsed as (hash * state) ^ (state - seed).
            int step = hash * state ^ state - seed;
            int spread = step + (Integer.rotateRight(step, seed & 0x1f) ^ step + seed);
            // acc and state carry over between entries, so each key's suffix depends on the
            // entries before it and on the input map's iteration order.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (spread - next >= 3) {
                    int delta = acc ^ spread;
                    acc -= delta + delta;
                } else {
                    state -= acc + state + (acc - next);
                }
                rounds = next;
            }
            // Appends the mix as lowercase hex without leading zeros; negative values show as
            // eight digits, -1 as "ffffffff". If two entries produce the same key, the later value
            // replaces the earlier one at its first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - spread ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Mixes each int and returns the results sorted with an insertion sort. */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 599187015;
        int mix = reversed ^ 0x23b6de47;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares zero with mix in each of four passes.
                if ((state ^ state) != mix) {
                    acc = seed + mix;
                } else {
                    mix += state * next;
                }
                rounds = next;
            }
            state = state - (mix >>> (seed & 0x1f)) - (mix - acc);
            mix ^= mix + mix - ((value | acc) ^ acc & 0x35);
            // Parsed as (rotateLeft(acc, 15) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // Insertion sort: each entry shifts larger entries (smaller when descending) one slot
        // right and drops into the gap; for [3, 1, 2] ascending, 1 passes 3, then 2 passes 3,
        // giving [1, 2, 3]. Strict comparisons leave equal values in their original order.
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            // The loop stops one slot below the insertion point, at the first entry that does not
            // move or at -1.
            prev++;
            result[prev] = current;
        }
        return result;
    }

    /** Buckets integers by computed value modulo 3, keys in insertion order. */
    public Map<Integer, List<Integer>> bucketOrderedMod3(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 599186975;
        int mix = reversed ^ 0x23b6de1f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap, so bucket keys appear in the order each bucket first received a value.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are taken last to first.
            int value = values[count - 1 - index];
            state += seed ^ mix;
            mix = mix + mix - (acc + acc) * 831;
            // Four rounds; the signed comparison picks between pulling mix toward acc and reducing
            // acc.
            for (int round = 0; round < 4; round++) {
                if (((acc | round) ^ acc & 0x2d4) < acc) {
                    mix += acc - mix;
                } else {
                    acc -= (acc ^ state) - (state ^ state);
                }
            }
            acc = seed + state - Integer.rotateLeft(mix, (acc ^ (state + seed) * 901 + (state + mix)) & 0x1f);
            // Masking off the sign bit keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Buckets integers by computed value modulo 8, keys in insertion order. */
    public Map<Integer, List<Integer>> bucketOrderedMod8(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 599186363;
        int mix = bits ^ 0x23b6dbbb;
        // At most 32 elements, read in forward order; null gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Two rounds; the element enters mix in each through (acc + value) * 129.
            for (int round = 0; round < 2; round++) {
                mix = mix + ((acc + value) * 129 - Integer.rotateLeft(mix, seed & 0x1f))
                        ^ state + acc + Integer.rotateLeft(acc, acc & 0x1f);
            }
            int step = state >>> (state & 0x1f);
            int rounds = 4;
            // Four rounds; a signed comparison chooses between updating step and state.
            do {
                if (((mix | state) ^ mix & 0x2c8) <= state) {
                    step = step - state ^ (Integer.highestOneBit(mix) ^ state);
                } else {
                    state -= Integer.rotateLeft(mix, step & 0x1f) ^ (step ^ state);
                }
            } while (--rounds > 0);
            mix = (state + state) * 301 - (mix ^ Integer.reverseBytes(step));
            Integer.highestOneBit(step);
            // Arithmetic shift by state's own low five bits, so a negative state leaves acc
            // negative.
            acc = state >> (state & 0x1f);
            state = mix * value - Integer.rotateRight(state, acc & 0x1f);
            // For a nonnegative number, % 8 equals its low three bits, so the bucket is the low
            // three bits of the mix.
            int bucket = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Mixes two ints into a single long (reverse-based variant). */
    public long foldPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        // Starts acc from the bit-reversed combined value instead of a constant.
        int acc = Integer.reverse(mixed) ^ 0x23b6db62;
        int base = mixed + (599186274 - seed);
        int rounds = 2;
        // Two passes; base does not change, so the same amount is added to acc twice.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = acc + (Integer.reverse(base) ^ base) + 2002309508;
            rounds = next;
        }
        // Parsed as base ^ ((599186274 + x) * 813), wrapping on overflow.
        int step = base ^ (599186274 + x) * 813;
        int spread = 599186274 * acc ^ (Integer.reverse(acc) ^ step) ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ seed * step);
        // Same operand rule as the other pair methods: each operand is at least 1, so the gcd loop
        // ends.
        long first = Math.abs((long) x) + (step & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parsed as prev ^ (step ^ (rotateLeft(spread, 27) - acc)), with the int term
                // sign-extended to long.
                return prev ^ (step ^ Integer.rotateLeft(spread, 27) - acc);
            }
            second = prev % first;
        }
    }
}
