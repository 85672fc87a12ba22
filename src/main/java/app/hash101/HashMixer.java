/*
 * Folds ints, strings, byte and double arrays, int arrays and int grids into deterministic hashes,
 * printable strings, bucket counts, chunk lists and gcd-based longs. Each method is independent:
 * it reads the public seed (plus any key, salt, count or input it takes), sets up local mixing
 * words (most use an acc, mix and state triple), walks a bounded prefix of the input (16×16 cells
 * for grids, 32 elements for arrays, 64 characters for strings, at most 64 results for counts) and
 * derives its output from a rotated acc combined with mix and state. No method writes seed or
 * baseKey, so the methods share no state but seed, and changing seed changes the results of every
 * one. Only refineValue calls outside this class, into Hasher2.
 */
package app.hash101;

import app.hash29.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over strings, arrays and integers,
 * all keyed by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Every method reads this field when it runs, and many read it again inside their loops, so
     * assigning a new value between calls changes all later results while earlier results stay as
     * they were.
     */
    public int seed = 646551;

    /**
     * Set by the constructor to the same constant for every instance; being final, it cannot
     * change afterwards.
     */
    public final long baseKey;

    public HashMixer() {
        baseKey = 614017078L;
    }

    /**
     * Hashes at most the top-left 16×16 cells of the grid into one long, visiting rows top to
     * bottom and each row left to right. A null grid or a grid with no cells skips the loop and
     * returns the hash of the starting words alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017421;
        int mix = bitCount ^ 0x2499298d;
        // Each row's width is taken separately on the next lines, so ragged rows work: a row of 3
        // cells contributes 3 steps, a row of 40 cells only 16, and a null row contributes
        // nothing.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    acc += Integer.lowestOneBit(mix) ^ acc ^ Integer.rotateLeft(state, seed & 0x1f);
                    // The comparison uses wrapping int addition, so it is not a plain sign test on
                    // the left term: with acc at Integer.MAX_VALUE any positive term wraps the sum
                    // negative and the else branch is taken.
                    if ((mix ^ Integer.reverse(seed)) + acc > acc) {
                        state ^= (acc + value) * 53 - ((acc | acc) ^ acc & 0x338);
                        mix = acc >> (seed & 0x1f) ^ ((acc | state) ^ acc & 0x6f);
                    } else {
                        mix = acc ^ acc;
                    }
                    Integer.rotateRight(state, value & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        mix = mix - mix + (mix >>> (seed & 0x1f));
                    }
                    state -= acc + mix ^ acc * mix;
                }
            }
        }
        // The high 32 bits come from (rotl(acc, 6) + mix) ^ state, because + binds tighter than ^,
        // and the low 32 bits are acc masked with 0xffffffffL. The mask is needed because widening
        // an int to long copies its sign bit, so acc = -1 would otherwise fill the high word with
        // ones.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns up to the first 64 characters into a string of the same length, walking them from last
     * to first. A null input is treated as empty and gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017250;
        int mix = reverseBytes ^ 0x249928e2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // With a 100-character text the limit is 64, so this reads positions 63, 62, … down to
            // 0; characters beyond the 64th never influence the result.
            char ch = text.charAt(limit - 1 - index);
            int bits = Integer.bitCount(acc) ^ state;
            int shift = state & 0x1f;
            int next = mix - (bits - (mix >> shift));
            int carry = acc - (((acc | acc) ^ acc & 0x37f) - ((seed | next) ^ next & 0x27b));
            if (Integer.rotateLeft(carry, shift) == state) {
                mix = next ^ carry + next;
                carry -= ((mix | state) ^ mix & 0x24c) - (carry + mix) * 423;
            } else {
                mix = next - (carry + carry) * 381;
            }
            Integer.lowestOneBit(ch);
            Integer.reverse(mix);
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 4; round++) {
                mix ^= (mix | state) ^ mix & 0x110 ^ (mix + mix) * 929;
            }
            acc = carry + (Integer.reverseBytes(carry) ^ state);
            // maps the state to a printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads up to 64 loop steps over 16 counters and returns them; a null or empty text returns
     * sixteen zeros.
     */
    public int[] histogram16(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017226;
        int mix = reverseBytes ^ 0x249928ca;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int current = seed;
            int step = mix - (acc * current + (mix + mix));
            acc -= Integer.rotateRight(acc, current & 0x1f) + (acc + state);
            int doubled = acc + acc;
            if (doubled * 127 != 14) {
                int diff = state ^ acc;
                step = diff ^ (Integer.bitCount(diff) ^ diff) - ((state | acc) ^ state & 0x5f);
            } else {
                acc -= doubled * 589 - Integer.rotateRight(acc, step & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                acc += (acc | step) ^ acc & 0x1aa;
            }
            mix = Integer.reverseBytes(seed) ^ state;
            state -= mix + acc;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is in 0..15 and never
            // a negative index. Each step adds (mix & 3) + 1, between 1 and 4, so the counters
            // total between limit and 4 × limit.
            counts[((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces a list of longs whose length is count clamped to 0..64; count is also XORed into
     * the starting state, so the same seed with different counts gives different sequences from
     * the first element.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 614017523;
        int mix = reverse ^ 0x249929f3;
        List<Long> list = new ArrayList<>();
        // count = 10 gives 10 elements, count = 100 gives 64, and any negative count gives an
        // empty list, although the unclamped count still went into state.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int square = state * state;
            Integer.reverse(mix);
            for (int round = 0; round < 3; round++) {
                acc = state + mix;
            }
            acc -= acc >> (seed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            int diff = state - acc ^ square;
            int masked = (seed | diff) ^ diff & 0x7f;
            int product = acc * state;
            mix = diff - (masked ^ product);
            state -= product - (state - mix);
            // Each element packs (rotl(acc, 28) + mix) ^ state into the high word and the unsigned
            // value of acc into the low word.
            list.add((long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns a new array of min(length, 32) bytes built from the per-step mixing words, with key
     * XORed into the starting state; a null array gives an empty result, and the input array is
     * not written.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 614018050;
        int mix = reverse ^ 0x24992c02;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += seed * acc;
            }
            state ^= (mix >> (state & 0x1f)) - (Integer.reverseBytes(mix) ^ acc);
            int current = seed;
            int blended = mix + (current ^ state ^ mix * current);
            acc = Integer.rotateRight(state, acc & 0x1f);
            mix = blended ^ acc ^ (state + blended) * 751 ^ seed;
            // The cast to byte keeps only the low 8 bits of the mixed int, so the rest of the word
            // affects later positions only through state, acc and mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ state);
        }
        return result;
    }

    /**
     * Mixes two ints and seed into one int without loops over input; swapping first and second
     * keeps combined the same but changes the result, since first is used alone in the final
     * expression.
     */
    public int mixPair(int first, int second) {
        int combined = second ^ first ^ seed;
        int bitCount = Integer.bitCount(combined);
        int acc = 614017138;
        int mix = bitCount ^ 0x24992872;
        int current = seed;
        int base = combined + ((614017138 + current) * 893 - (Integer.bitCount(current) ^ 0x24992872));
        // Each round sets acc to 2·acc + base, so after two rounds acc equals 4 × 614017138 + 3 ×
        // base, wrapping on overflow as int arithmetic does.
        for (int round = 0; round < 2; round++) {
            acc += acc + base;
        }
        int folded = mix + base ^ (acc & 0x29e ^ (seed | acc));
        int rounds = 3;
        int rotated;
        // The body runs with rounds equal to 3, 2 and 1; each pass recomputes rotated from folded,
        // so the value kept is the one rotated by 1.
        do {
            rotated = Integer.rotateLeft(folded, rounds & 0x1f) - (seed + base);
        } while (--rounds > 0);
        // Operator precedence matters here: the + and - terms are evaluated before the ^ chain,
        // and the shift count base & 0x1f keeps the left shift within 0..31.
        return base ^ (Integer.highestOneBit(rotated) ^ base) + (rotated << (base & 0x1f))
                ^ (rotated ^ first) - (Integer.reverseBytes(first) ^ rotated)
                ^ Integer.rotateLeft(folded, 24) ^ rotated;
    }

    /**
     * Scans up to the first 32 elements and returns the position whose mixed value matches target,
     * or -1 when none matches, the array is null or it is empty. A position counts when its value
     * after mixing equals target, not when values[index] itself equals target.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 614017819;
        int mix = reverse ^ 0x24992b1b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = acc - (acc + value) * 925;
            int shifted = step + (mix << (step & 0x1f));
            int remaining = 4;
            // Runs exactly four rounds, with remaining going 4, 3, 2, 1 and the break taken once
            // it reaches 0; next is the round's index counted down from 3.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= (mix + mix) * 391;
                shifted += (mix | next) ^ mix & 0xa6;
                remaining = next;
            }
            acc = shifted + value * mix;
            Integer.rotateRight(acc, mix & 0x1f);
            mix = state + acc;
            // the last position whose mixed value matches the target wins
            if ((Integer.rotateLeft(acc, 24) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Combines two ints with seed in one pass, choosing between two formulas for base and mix
     * depending on whether combined minus seed equals the constant.
     */
    public int combinePair(int first, int second) {
        int combined = second ^ first ^ seed;
        int mix = Integer.reverseBytes(combined) ^ 0x249929f3 ^ (Integer.lowestOneBit(combined) ^ 0x249929f3);
        int current = seed;
        int base;
        // Because combined = second ^ first ^ seed, this difference equals the constant only for
        // pairs whose XOR produces that exact combined value; all other pairs take the first
        // branch, which also replaces mix.
        if (combined - current != 614017523) {
            mix = ((combined | current) ^ combined & 0x3e0) + (614017523 - combined);
            base = (Integer.highestOneBit(mix) ^ 0x249929f3) + Integer.rotateLeft(614017523, 19);
        } else {
            base = 614017523 + current + ((0x249929f3 | current) ^ 0xb0);
        }
        int result = base - (mix - first);
        return first * result ^ (combined & 0x13 ^ (combined | first)) ^ Integer.rotateLeft(result, 12) ^ mix;
    }

    /**
     * Counts up to 64 characters, read from last to first, into 5 counters, adding 1 to 4 per
     * character; a null or empty text returns five zeros.
     */
    public int[] histogram5(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017891;
        int mix = reverseBytes ^ 0x24992b63;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = acc - (acc - acc ^ ((acc | acc) ^ acc & 0x35));
            int rounds = 2;
            // The body runs twice, feeding the current character into state each time through
            // delta.
            do {
                int delta = state - (state + step - (state - ch));
                state = delta + (delta * mix - (step >> (delta & 0x1f)));
            } while (--rounds > 0);
            int rotated = mix + Integer.rotateLeft(mix, state & 0x1f);
            int current = seed;
            acc = step - ((state + current) * 43 ^ ((state | current) ^ state & 0x3ba));
            int branch = state - state & 3;
            if (branch != 1) {
                if (branch == 2) {
                    acc = ((acc | state) ^ acc & 0x369) - (acc ^ Integer.highestOneBit(current));
                }
            } else {
                acc += rotated - ch;
            }
            mix = Integer.highestOneBit(seed) ^ acc;
            // The sign bit is cleared before the remainder, so the counter index stays in 0..4.
            counts[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with a mix of the inputs and seed. Each
     * magnitude is |input| plus a mixed byte plus 1, so both start at 1 or more and the loop
     * always ends with a gcd of at least 1.
     */
    public long gcdMix(int first, int second) {
        int combined = first ^ second ^ seed;
        int reverse = Integer.reverse(combined);
        int acc = 614018046;
        int mix = reverse ^ 0x24992bfe;
        int shift = first & 0x1f;
        int folded = mix - Integer.rotateRight(mix, shift);
        if ((Integer.reverseBytes(folded) ^ folded) < folded) {
            int current = seed;
            combined -= 0 - (folded - current);
            folded -= current + 614018046 ^ (folded ^ first);
        } else {
            acc = 614018046 * combined - (folded + first);
        }
        int crossed = combined ^ first;
        int blended = folded + (Integer.rotateRight(combined, shift) ^ crossed);
        int result = acc - (((acc | blended) ^ acc & 0x2e) - (acc + blended));
        if ((seed + result) * 953 == 0) {
            result = (blended + blended) * 893;
        } else {
            int doubledOr = combined | combined;
            blended -= doubledOr ^ combined & 0xeb ^ (combined & 0x54 ^ doubledOr);
        }
        int tail = blended - (blended + first ^ Integer.rotateRight(result, combined & 0x1f));
        // Widening to long before Math.abs matters: Math.abs(Integer.MIN_VALUE) stays negative as
        // an int, but as a long it is 2147483648. Adding (combined & 0xff) + 1 shifts the value by
        // 1 to 256.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long previous = left;
            left = right;
            // Worked trace with left 12 and right 18: the pair becomes (18, 12), then (12, 6),
            // then (6, 0), and the loop returns with previous equal to 6.
            if (left == 0L) {
                // The int on the right is widened with sign extension before the XOR, so a
                // negative mixed value flips all upper 32 bits of the gcd.
                return previous ^ (combined ^ Integer.rotateLeft(result, 13) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Returns min(length, 32) new bytes mixed under key and seed; a null array gives an empty
     * result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 614018016;
        int mix = reverse ^ 0x24992be0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int scrambled = state * seed;
            int product = acc * mix;
            acc += product ^ product;
            for (int round = 0; round < 4; round++) {
                Integer.rotateRight(scrambled, mix & 0x1f);
                scrambled = (mix + round) * 37;
            }
            // The branch depends on the low 5 bits of the signed input byte through the rotate
            // count, giving four cases: 0 multiplies into scrambled, 1 resets it from acc, 2 mixes
            // it with a shifted copy and 3 updates acc instead.
            int branch = Integer.rotateLeft(scrambled, value & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    scrambled = acc - seed;
                } else if (branch != 2) {
                    acc += acc + acc - ((seed | mix) ^ mix & 0x207);
                } else {
                    int current = seed;
                    delta = scrambled >> (current & 0x1f) ^ (scrambled + current) * 327;
                    scrambled ^= delta;
                }
            } else {
                delta = (acc + scrambled) * 767;
                scrambled ^= delta;
            }
            state = (scrambled | mix) ^ mix & 0x1a5 ^ ((scrambled | scrambled) ^ scrambled & 0xce);
            mix = (mix + (acc - acc)) * state;
            result[index] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ state);
        }
        return result;
    }

    /**
     * Produces one printable character per input character for up to 64 characters, processed from
     * last to first; a null text gives an empty string.
     */
    public String hashText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614018052;
        int mix = reverseBytes ^ 0x24992c04;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int round = 0;
            int rounds;
            // This loop runs its body twice, for round 0 and 1, and leaves rounds at 2, so the
            // do-while below also runs twice.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                acc -= Integer.reverseBytes(state) ^ acc;
                round++;
            }
            do {
                state -= state + acc;
                acc ^= state * acc ^ state + state;
            } while (--rounds > 0);
            int blended = mix + (acc - mix - Integer.rotateRight(state, seed & 0x1f));
            int rotated = acc ^ Integer.rotateRight(state, ch & 0x1f);
            acc = rotated ^ (Integer.highestOneBit(rotated) ^ rotated);
            int folded = blended ^ ((acc | state) ^ acc & 0x18b ^ Integer.rotateLeft(state, state & 0x1f));
            mix = folded - (state >> (folded & 0x1f));
            // Six bits of the mixed word select the character: 0 gives a space (code 32) and 63
            // gives an underscore (code 95).
            builder.append((char) (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 divided by |mix| + 1, returning a new
     * array; a null input gives an empty one.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 614017803;
        int mix = reverse ^ 0x24992b0b;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Casting the long to int keeps only the low 32 bits of the double's bit pattern, so
            // doubles that differ only in their upper bits feed the same bits into acc.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = mix & 0x1f;
            int shifted = acc >> shift;
            mix += Integer.rotateRight(state, shift) + Integer.rotateLeft(shifted, seed & 0x1f);
            acc = shifted - (((state | mix) ^ state & 0x3b6) + (bits + shifted) * 229);
            int folded = state - (acc - state);
            for (int round = 0; round < 4; round++) {
                folded ^= Integer.rotateRight(acc, seed & 0x1f) - ((mix | mix) ^ mix & 0xe6);
                int current = seed;
                acc ^= folded * current - Integer.rotateRight(folded, current & 0x1f);
            }
            state = (folded + seed) * 617 - Integer.rotateLeft(mix, acc & 0x1f);
            // The divisor is at least 1, so there is no division by zero, and converting mix to
            // double before Math.abs avoids the int overflow at Integer.MIN_VALUE. Since factor
            // and divisor are both positive, each result keeps the sign of its input, and NaN or
            // infinite inputs stay NaN or infinite.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Emits one printable character per loop step over the first 64 positions, in forward order; a
     * null text gives an empty string.
     */
    public String mixString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017297;
        int mix = reverseBytes ^ 0x24992911;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int step = acc ^ ((seed | acc) ^ acc & 0x5d) + Integer.rotateRight(mix, acc & 0x1f);
            acc = step + (Integer.highestOneBit(step) ^ state);
            mix += (state << (acc & 0x1f)) + (state ^ state);
            int rounds = 4;
            // Runs four times, each pass rebuilding state from acc shifted by seed's low 5 bits
            // and from mix.
            do {
                int shifted = state ^ acc << (seed & 0x1f);
                state = shifted - (shifted - mix);
            } while (--rounds > 0);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((mix | acc) ^ mix & 0x2f5) >= next) {
                    mix ^= Integer.rotateRight(acc, seed & 0x1f) - (mix >> (state & 0x1f));
                } else {
                    mix += (acc + mix) * 61 + (acc << (next & 0x1f));
                }
                remaining = next;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(length, 32) bytes mixed under key and seed, processed front to back; a null
     * array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 614017619;
        int mix = reverse ^ 0x24992a53;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (; index < length; index++) {
            byte value = data[index];
            mix ^= state ^ state;
            // XOR cancels the two state terms, so blended equals the input byte sign-extended to
            // int, for example -1 for the byte 0xff.
            int blended = state ^ (state ^ value);
            acc ^= (Integer.bitCount(value) ^ acc) - Integer.rotateRight(blended, blended & 0x1f);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // blended ^ blended is zero, so this branch is taken only for a zero byte; other
                // bytes shift acc right by their own low 5 bits instead.
                if ((blended ^ blended) == blended) {
                    blended = blended + blended ^ ((acc | mix) ^ acc & 0x3a7);
                } else {
                    acc += acc >>> (blended & 0x1f);
                }
                remaining = next;
            }
            Integer.rotateLeft(mix, acc & 0x1f);
            state = seed * mix;
            result[index] = (byte) (Integer.rotateLeft(acc, 6) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Hashes up to 64 characters, from last to first, under salt and seed into one int; a null or
     * empty text returns the starting words combined.
     */
    public int hashWithSeed(String text, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017690;
        int mix = bitCount ^ 0x24992a9a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = state + (Integer.rotateLeft(state, seed & 0x1f) - (acc + mix) * 679);
            int shifted = acc ^ mix << (mix & 0x1f);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ step) <= mix) {
                    mix ^= (mix | ch) ^ mix & 0x2c9;
                } else {
                    mix = mix - step - Integer.rotateLeft(step, mix & 0x1f);
                }
                remaining = next;
            }
            acc = shifted ^ (step ^ mix) + Integer.rotateRight(shifted, ch & 0x1f);
            state = step + ((mix + ch) * 231 - (step + mix) * 697);
            mix -= seed * acc + ch * mix;
        }
        // Evaluated as (rotl(acc, 19) + mix) ^ state, since + binds tighter than ^.
        return Integer.rotateLeft(acc, 19) + mix ^ state;
    }

    /**
     * Like generateSequence, returns count clamped to 0..64 longs, with count also XORed into the
     * starting state; each element carries the unsigned acc in its low word.
     */
    public List<Long> expandSeed(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 614017648;
        int mix = reverse ^ 0x24992a70;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            if ((acc ^ acc) > index) {
                int step = state + (mix + index);
                state = step + ((acc ^ step) + (acc >>> (mix & 0x1f)));
            } else {
                mix += mix >>> (acc & 0x1f);
            }
            state -= Integer.reverseBytes(mix) ^ state;
            mix ^= Integer.bitCount(state) ^ state;
            acc += acc * index - (mix - seed);
            int rounds = 4;
            do {
                if ((Integer.lowestOneBit(acc) ^ acc) > mix) {
                    acc -= Integer.highestOneBit(state) ^ acc;
                } else {
                    mix ^= mix - mix;
                }
            } while (--rounds > 0);
            // The inner do-while runs four times before each element is packed from acc, mix and
            // state.
            list.add((long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns up to 32 doubles, each the input times a factor in 1..128 divided by |mix| + 1, so
     * signs are kept and the divisor is never zero; a null array gives an empty result.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 614017121;
        int mix = reverse ^ 0x24992861;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = seed;
            int step = state + ((state + acc) * 901 - (state >>> (current & 0x1f)));
            state = step ^ (step ^ current) - (step + current) * 491;
            int sum = mix + acc;
            // Two bits of mix + acc choose the update: 0 rotates mix, 1 XORs the input's low 32
            // bits into mix, and 2 or 3 adjust acc from state. The input's bits reach the mixing
            // words only in case 1; otherwise the value enters only through the final scaling.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.highestOneBit(current) ^ state;
                } else {
                    mix ^= bits;
                }
            } else {
                mix = Integer.rotateRight(mix, state & 0x1f) ^ sum;
            }
            acc += state;
            int rounds = 4;
            do {
                acc -= acc >> (mix & 0x1f);
                mix += (Integer.reverse(state) ^ state) - acc * acc;
            } while (--rounds > 0);
            result[index] = values[index] * (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits up to 64 characters into chunks, walking them from last to first, so joining the
     * chunks gives the reversed prefix: "abc" may come back as ["cb", "a"] or ["c", "ba"]. No
     * chunk is empty, and an empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017876;
        int mix = bitCount ^ 0x24992b54;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int current = seed;
            int step = state ^ (state ^ ch ^ (acc ^ current));
            acc ^= step - mix;
            state = mix - current + (acc - step);
            int rounds = 3;
            do {
                if ((mix + rounds) * 515 > acc) {
                    state ^= (mix | ch) ^ mix & 0x3dc ^ (state ^ state);
                } else {
                    state += state + acc ^ (acc ^ rounds);
                }
            } while (--rounds > 0);
            if (Integer.rotateLeft(mix, acc & 0x1f) != 15) {
                mix = (state | state) ^ state & 0x16c;
            } else {
                mix = acc ^ state;
            }
            builder.append(ch);
            // close the current chunk whenever the low two bits of the mixed state are zero
            if ((3 & (Integer.rotateLeft(acc, 15) + mix ^ state)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters gathered since the last split, so every read character lands in
        // exactly one chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns up to 32 running hashes, where entry i is the XOR of the packed words of elements 0
     * through i, so entry i XOR entry i - 1 recovers the word added at step i.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017745;
        int mix = bitCount ^ 0x24992ad1;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long running = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            acc = acc - state + seed * mix;
            int step = mix - ((mix ^ acc) + (Integer.highestOneBit(acc) ^ acc));
            mix = step ^ (Integer.rotateRight(step, seed & 0x1f) ^ acc + step) ^ state * value;
            // Two bits of mix ^ state choose the update: 0 adds a masked copy of state to acc, 1
            // rebuilds state, and 2 or 3 add seed to acc.
            int branch = (mix ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state = state * mix ^ (acc + mix) * 437;
                } else {
                    delta = seed;
                    acc += delta;
                }
            } else {
                delta = (state | state) ^ state & 0x24b;
                acc += delta;
            }
            for (int round = 0; round < 4; round++) {
                acc += Integer.reverse(value) ^ state;
                mix ^= state - acc - (acc - mix);
            }
            state -= acc >>> (seed & 0x1f);
            running ^= (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Runs input through a fresh Hasher2's mixSingle, then mixes that result with seed over three
     * rounds and a final fold; the returned int depends on input only through that derived value.
     */
    public int refineValue(int input) {
        // A new Hasher2 is constructed on every call, so nothing carries over from earlier calls
        // through it.
        int derived = new Hasher2().mixSingle(input);
        int state = seed ^ derived;
        int mix = Integer.reverseBytes(state) ^ 0x249928ba;
        int step = mix - ((seed | mix) ^ mix & 0x2b4);
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (state >> (step & 0x1f) >= 14) {
                state -= state << 26;
            } else {
                step += ((seed | state) ^ state & 0x1f6) + (step + next) * 499;
            }
            remaining = next;
        }
        int base;
        if ((step ^ step) > state) {
            state -= Integer.rotateLeft(state, step & 0x1f) - (state + step) * 503;
            base = 614017210 - step * 614017210;
        } else {
            base = 614017210 >> (seed & 0x1f);
        }
        int same = state - (state - state);
        int folded = same - (Integer.bitCount(derived) ^ same);
        return Integer.rotateLeft(base, 26) ^ folded ^ step;
    }

    /**
     * Mixes one int with seed using loops whose counts do not depend on the data; input also sets
     * the shift amount used for state and inside the loop.
     */
    public int finalizeValue(int input) {
        int state = seed ^ input;
        int mix = Integer.reverse(state) ^ 0x249929a4;
        int folded = mix + (Integer.bitCount(state) ^ mix);
        int shift = input & 0x1f;
        int shifted = state + (state << shift);
        int rotated = 0x249929a4 ^ Integer.rotateLeft(folded, shifted & 0x1f) - (Integer.reverseBytes(input) ^ shifted);
        int blended = shifted - (folded - input - ((input | folded) ^ folded & 0x2cb));
        int product = (Integer.highestOneBit(rotated) ^ folded) + folded * rotated ^ folded;
        int remaining = 3;
        // The body updates rotated three times, for remaining 3, 2 and 1, and the method returns
        // on the fourth check, when remaining reaches 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return product ^ (blended ^ Integer.rotateLeft(rotated, 16));
            }
            int step = (rotated >>> (blended & 0x1f)) - (blended << shift) ^ rotated;
            rotated = (Integer.highestOneBit(blended) ^ blended) + (step >> (product & 0x1f)) ^ step;
            remaining = next;
        }
    }

    /**
     * Hashes at most 16 rows of at most 16 cells into one long; null rows are skipped and each
     * row's width is bounded separately, so ragged grids are accepted.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017719;
        int mix = bitCount ^ 0x24992ab7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                // A row of 20 cells gives cols 16, so the backwards read starts at index 15 and
                // cells 16 to 19 are never read.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // each row is read from its last column backwards
                    int value = grid[row][cols - 1 - col];
                    int step = acc + ((Integer.highestOneBit(state) ^ acc) - (acc + acc));
                    int remaining = 4;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        if (((seed | mix) ^ mix & 0x46) > 21) {
                            mix -= mix + step;
                        } else {
                            step = mix - mix;
                        }
                        remaining = next;
                    }
                    if (step - step > state) {
                        mix ^= mix - seed ^ mix >>> (step & 0x1f);
                        state += mix;
                    } else {
                        int current = seed;
                        step = state - current ^ mix - current;
                    }
                    mix -= (step + value) * 351 + (Integer.bitCount((state | mix) ^ mix & 0x24f) ^ step);
                    state = (mix ^ mix) - ((mix | value) ^ mix & 0xf7);
                    acc = step - (state - value ^ (seed ^ mix));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, read from last to first, into non-empty chunks; joining them
     * gives the reversed prefix of the text, and an empty or null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017505;
        int mix = bitCount ^ 0x249929e1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = state ^ (acc ^ mix) + acc * state;
            int branch = mix - step & 3;
            if (branch != 0) {
                acc ^= branch != 1 ? Integer.lowestOneBit(step) : acc - acc;
            } else {
                acc += Integer.bitCount(step) ^ acc;
            }
            for (int round = 0; round < 2; round++) {
                if ((seed + acc) * 681 > acc) {
                    step -= Integer.rotateRight(step, mix & 0x1f);
                } else {
                    step ^= step >> (round & 0x1f);
                }
            }
            int diff = step - (mix ^ step);
            state = (diff ^ mix + diff - (seed + diff) * 499) - (((mix | mix) ^ mix & 0x1f1) + mix * acc);
            builder.append(ch);
            // A chunk ends after the current character when the low two bits of the mixed word are
            // zero.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 3) == 0) {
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
     * Returns the gcd of two adjusted magnitudes XORed with a mix of first, second and seed. Both
     * magnitudes are at least 1 because each is |input| plus a byte plus 1, so the gcd is at least
     * 1.
     */
    public long mixGcd(int first, int second) {
        int combined = first ^ second ^ seed;
        int mix = Integer.reverseBytes(combined) ^ 0x249928e4;
        int scaled = 0x249928e4 ^ 614017252 * mix;
        int folded = scaled - ((Integer.reverseBytes(first) ^ scaled) + (combined + combined));
        for (int round = 0; round < 3; round++) {
            if ((Integer.lowestOneBit(seed) ^ folded) != mix) {
                combined += seed + mix;
            } else {
                combined = mix - round - (combined + mix) * 545;
            }
        }
        int blended = combined + ((folded | mix) ^ folded & 0x2e8);
        // For first = 0 and a blended byte of 9 this gives left = 10; the widening to long keeps
        // Integer.MIN_VALUE positive under Math.abs.
        long left = Math.abs((long) first) + (blended & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (blended ^ Integer.rotateLeft(folded, 6) - mix);
            }
            right = previous % left;
        }
    }

    /**
     * Splits up to the first 64 characters, in forward order, into non-empty chunks, so joining
     * them gives the prefix unchanged: for a 100-character text they join to its first 64
     * characters.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017931;
        int mix = reverseBytes ^ 0x24992b8b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = mix ^ mix + ch;
            int blended = (state + state) * 953 + (Integer.reverseBytes(seed) ^ acc ^ ((acc | acc) ^ acc & 0x347));
            state = blended ^ seed * step - (blended + step);
            int diff = step - ((Integer.bitCount(state) ^ acc) + (acc - state));
            mix = diff ^ Integer.rotateLeft(acc, diff & 0x1f);
            if (seed * state >= state) {
                acc -= mix >> (mix & 0x1f);
            } else {
                state = mix * 611;
            }
            builder.append(ch);
            // Masking with 6 tests bits 1 and 2, so a chunk closes when both are zero; bit 0 plays
            // no part.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 6) == 0) {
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
     * Encodes up to 64 characters, in forward order, into the same number of printable characters
     * from code 32 to 95; a null text gives an empty string.
     */
    public String encodeSymbols(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017766;
        int mix = reverseBytes ^ 0x24992ae6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = acc & 0x1f;
            int current = seed;
            int step = state ^ (state << shift ^ acc + current);
            acc = acc + (step >> shift) + step * mix;
            mix ^= mix + step;
            state = step - (step + acc);
            int branch = ((mix | mix) ^ mix & 0xf) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = state - current + (Integer.highestOneBit(state) ^ state);
                } else {
                    mix += (state | state) ^ state & 0x244;
                }
            } else {
                state -= mix - ch;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int from base and seed with no loop; the branch compares mix shifted by base's
     * low 5 bits with state, and then either state and mix or acc are replaced before the final
     * fold.
     */
    public int derive(int base) {
        int state = seed ^ base;
        int bitCount = Integer.bitCount(state);
        int acc = 614017931;
        int mix = bitCount ^ 0x24992b8b;
        if (mix << (base & 0x1f) < state) {
            state += mix - 614017931;
            mix = state ^ base;
        } else {
            int current = seed;
            acc = ((0x24992b8b | current) ^ 0xa) + (state ^ current);
        }
        int step = acc ^ (mix + acc) * 621;
        int diff = state - (state ^ state ^ seed * mix);
        int square = mix + step * step;
        return Integer.rotateLeft(step, 1) ^ (diff ^ square * step) ^ square - base;
    }

    /**
     * Hashes up to 64 characters, from last to first, under salt and seed into one int; each
     * character enters through ch * mix inside folded.
     */
    public int hashSeeded(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 614017656;
        int mix = reverse ^ 0x24992a78;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (Integer.reverseBytes(mix) ^ mix) + (mix + state);
            }
            int step = acc + state * state;
            int current = seed;
            int blended = state + ((step | current) ^ step & 0x11);
            int folded = blended - (ch * mix ^ blended * step);
            state = folded + (folded + step) * 799;
            acc = step ^ (state ^ state);
            mix = mix + (mix >> (acc & 0x1f) ^ (state ^ current)) ^ Integer.rotateRight(acc, current & 0x1f);
        }
        return Integer.rotateLeft(acc, 22) - mix ^ state;
    }

    /**
     * Returns the gcd of two adjusted magnitudes, each at least 1, XORed with the mixing words;
     * the do-while before it runs four times with rounds 4, 3, 2, 1 feeding into folded.
     */
    public long gcdHash(int first, int second) {
        int combined = first ^ second ^ seed;
        int bitCount = Integer.bitCount(combined);
        int acc = 614017150;
        int mix = bitCount ^ 0x2499287e;
        int step = mix - (combined + combined - (mix >> (first & 0x1f)));
        int folded = step + (Integer.highestOneBit(first) ^ step ^ step >> (combined & 0x1f));
        int current = seed;
        int scaled = combined - ((614017150 + combined) * 629 + (combined << (current & 0x1f)));
        if ((scaled + scaled) * 279 <= 614017150) {
            scaled += (folded | 0x2499287e) ^ folded & 0x3bb ^ (614017150 + current) * 337;
            folded ^= (Integer.highestOneBit(current) ^ 0x2499287e) - (seed + 614017150) * 133;
        } else {
            acc = 0x2499287e ^ scaled >>> (folded & 0x1f);
        }
        int rounds = 4;
        do {
            folded = folded - ((scaled + scaled) * 859 ^ (folded ^ first)) + ((acc | rounds) ^ acc & 0x205);
        } while (--rounds > 0);
        int result = acc - (Integer.bitCount(seed) ^ folded);
        long left = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long right = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (scaled ^ Integer.rotateLeft(result, 15) ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Returns up to 32 running totals, where entry i is the sum of the packed words for elements 0
     * through i; a null array gives an empty result.
     */
    public long[] runningHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 614017737;
        int mix = bitCount ^ 0x24992ac9;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long running = 0L;
        for (; index < length; index++) {
            int value = values[index];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((seed | acc) ^ acc & 0xac) < acc) {
                    mix += (state | mix) ^ state & 0x175;
                } else {
                    acc = (mix ^ state) + (mix + mix);
                }
                remaining = next;
            }
            int blended = state + ((acc + mix) * 117 ^ (seed ^ mix));
            int shift = value & 0x1f;
            // The shift is the element's low 5 bits, so an element of 0 or 32 leaves blended
            // unchanged, and an element of 31 keeps only blended's top bit.
            state = blended >>> shift;
            acc = (mix + mix) * 565 - (mix << shift);
            // Unlike the XOR accumulators elsewhere in this class, this uses long addition, which
            // wraps silently on overflow; each entry minus the previous one, modulo 2^64, recovers
            // the word added at that step.
            running += (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Returns count clamped to 0..64 longs, with position running from limit - 1 down to 0 so
     * later elements see smaller positions.
     */
    public List<Long> generateTrail(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017647;
        int mix = reverseBytes ^ 0x24992a6f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // With count 3 the positions are 2, 1, 0; with count 100 they are 63 down to 0.
            int position = limit - 1 - index;
            mix += state - acc - seed * mix;
            int rounds = 4;
            do {
                acc -= acc >> (seed & 0x1f);
                state -= (mix | state) ^ mix & 0x228;
            } while (--rounds > 0);
            int step = state - ((state ^ acc) - (state ^ position));
            int blended = step + ((step + step) * 641 ^ Integer.rotateLeft(mix, acc & 0x1f));
            state = blended + (mix - acc + (blended - mix)) + (position + mix ^ (acc ^ acc));
            list.add((long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns up to 32 running XOR hashes with no state word; scaled takes state's place in the
     * high half of each packed word.
     */
    public long[] accumulateHashes(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 614017339;
        int mix = bitCount ^ 0x2499293b;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long running = 0L;
        for (; index < length; index++) {
            int value = values[index];
            int shifted = mix >>> (value & 0x1f);
            int step = acc ^ (Integer.bitCount(value) ^ shifted);
            int scaled = shifted + (mix + step) * 609;
            int crossed = value ^ scaled;
            acc = step - crossed;
            mix ^= Integer.rotateRight(acc, mix & 0x1f);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix - seed < acc) {
                    acc -= Integer.rotateLeft(scaled, mix & 0x1f) ^ crossed;
                } else {
                    mix = ((mix | acc) ^ acc & 0x1a0) + (mix + acc);
                }
                remaining = next;
            }
            // Entry i is the XOR of the packed words for elements 0 through i, so XORing
            // neighbouring entries recovers a single step's word.
            running ^= (long) (Integer.rotateLeft(acc, 6) - mix ^ scaled) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 10, and a null or empty array gives
     * an empty map. The lists hold value ^ mix, not the original values, and the total across all
     * lists equals the number of values read.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017897;
        int mix = reverseBytes ^ 0x24992b69;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = acc + (acc + value) * 303;
            int rounds = 3;
            do {
                if (Integer.rotateLeft(state, step & 0x1f) == 4) {
                    step -= seed * mix;
                } else {
                    mix += state >> (state & 0x1f);
                }
            } while (--rounds > 0);
            state ^= Integer.highestOneBit(mix) ^ state ^ (Integer.lowestOneBit(state) ^ state);
            mix -= state - step + ((seed | state) ^ state & 0x74);
            acc = step ^ (Integer.lowestOneBit(mix) ^ mix);
            // one of 11 buckets, in order of first use
            int bucket = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix here is the state after this element's update, so equal input values at
            // different positions can be stored as different numbers.
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Hashes up to 64 characters, from last to first, under salt and seed into one int; each
     * character sets the shift for state and feeds the multiply on the same line.
     */
    public int hashTextMix(String text, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 614017801;
        int mix = reverseBytes ^ 0x24992b09;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int shift = ch & 0x1f;
            int shifted = state >>> shift ^ (acc + ch) * 759;
            int blended = state ^ ((state | shifted) ^ state & 0x354);
            if (shifted * acc > 4) {
                mix = shifted ^ seed * blended;
                acc += blended >>> shift ^ blended - ch;
            } else {
                mix = Integer.reverseBytes(acc) ^ blended ^ shifted - blended;
            }
            int rounds = 2;
            do {
                blended ^= (Integer.reverse(acc) ^ acc) > acc ? Integer.reverseBytes(acc) ^ acc ^ (mix ^ ch)
                        : blended + blended + (Integer.highestOneBit(rounds) ^ acc);
            } while (--rounds > 0);
            state = blended + ((mix + mix) * 737 + (acc >>> (seed & 0x1f)));
        }
        return Integer.rotateLeft(acc, 20) ^ state ^ mix;
    }

    /**
     * Hashes up to 64 characters, read from last to first, under salt and seed into one int,
     * running four state rounds per character before folding it into mix and state.
     */
    public int digestText(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 614017140;
        int mix = reverse ^ 0x24992874;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int bits = Integer.bitCount(ch) ^ mix;
            int current = seed;
            int step = mix + (bits - (mix ^ current));
            acc ^= state - current;
            int blended = step + ((state >> (ch & 0x1f)) - step * acc);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state ^= state - acc;
                blended = acc * state;
                remaining = next;
            }
            mix = blended ^ (acc + state) * 23 + (acc ^ ch);
            state -= ((mix | state) ^ mix & 0x84) - (Integer.lowestOneBit(ch) ^ mix);
        }
        // Evaluated as (rotl(acc, 6) - mix) ^ state, since - binds tighter than ^; an empty text
        // returns this fold of the starting words.
        return Integer.rotateLeft(acc, 6) - mix ^ state;
    }
}
