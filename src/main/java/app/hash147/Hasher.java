/*
 * Turns strings, ints, int arrays, byte arrays and int grids into mixed ints, longs, piece lists
 * or bucket counts. Each method runs its own fixed sequence of add, multiply, shift, rotate and
 * byte-reverse steps over local variables that start from constants and the seed field. No method
 * writes seed or any other field, so for a given seed each result depends only on the arguments,
 * plus MixHasher3 for scrambleInt. Null inputs act as empty, and work is capped at 64 characters,
 * 32 array elements, 16 rows by 16 columns, or 64 generated values. The split methods cut text
 * where chosen bits of a mixed value are zero, the count methods add 1 to 4 into one bucket per
 * character, and mixLong, pairMix and combinePair end in a Euclid GCD.
 */
package app.hash147;

import app.hash123.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher {
    /**
     * Every method reads this at call time and none assigns it. Changing it from outside therefore
     * changes every later result of every method on this instance.
     */
    public int seed = 955020;
    public final long salt;

    public Hasher() {
        salt = 706788629L;
    }

    /**
     * Mixes one int with the seed in stages: a key, byte-swap and square stage, two rounds that
     * add value into acc and multiply acc into mix, a fold, and three rounds that update mix. Each
     * of those last rounds overwrites tail, so only the last pass's tail reaches the return.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int swapped = Integer.reverseBytes(key) ^ 0x2a20becb;
        // Multiplication binds tighter than ^, so this is swapped ^ (swapped * swapped), with the
        // product wrapping modulo 2^32.
        int square = swapped ^ swapped * swapped;
        int acc = square - (Integer.reverseBytes(square) ^ key ^ Integer.rotateRight(key, 11));
        // acc & 0x1f keeps the rotate distance in 0..31. lowestOneBit(value) is 0 for value 0 and
        // otherwise a single power of two, for example 12 gives 4.
        int mix = 706789067 + ((Integer.lowestOneBit(value) ^ 0x2a20becb) + Integer.rotateRight(706789067, acc & 0x1f));
        for (int round = 0; round < 2; round++) {
            acc += value;
            mix = mix * acc + (key - key);
        }
        int fold = key - ((Integer.lowestOneBit(key) ^ acc) - (acc ^ mix));
        int rounds = 3;
        int tail;
        do {
            mix -= ((fold | mix) ^ fold & 0xa9) - (fold - fold);
            int doubled = mix + mix;
            // doubled * 599 + doubled equals doubled * 600 in wrapping int arithmetic.
            tail = doubled * 599 + doubled;
        } while (--rounds > 0);
        // Parses as (rotateLeft(mix, 11) - tail) ^ fold, because - binds tighter than ^.
        return Integer.rotateLeft(mix, 11) - tail ^ fold;
    }

    /**
     * Produces exactly one output character per processed input character, covering at most the
     * first 64 and reading them from last to first. A null input is treated as empty and yields an
     * empty string.
     */
    public String hashText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706788659;
        int mix = reversed ^ 0x2a20bd33;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            // The arithmetic shift keeps a negative mix negative, and a char is 0..65535. A
            // negative mix therefore always satisfies this test and takes the first branch.
            if (mix >> (acc & 0x1f) <= ch) {
                state ^= mix;
                acc -= mix ^ acc ^ (mix + ch) * 939;
            } else {
                mix -= ((acc | state) ^ acc & 0x182) + (seed + mix) * 123;
            }
            int next = acc + (Integer.reverseBytes(ch) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f))
                    - ((ch ^ state) - (state - mix));
            mix = next ^ next;
            acc = (next ^ (Integer.lowestOneBit(seed) ^ state ^ (next ^ state))) - (state + state) * 925;
            state ^= state * acc - (mix << (state & 0x1f));
            // Keeping six bits and adding 32 puts every output character in 32..95. For example,
            // low six bits of 5 give char 37, '%'.
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into a long. A mixing stage yields acc, mix and fold; then the greatest
     * common divisor of two positive numbers built from x and y is XORed with an int made from
     * those three.
     */
    public long mixLong(int x, int y) {
        int key = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x2a20be31;
        int acc = key + 706788913 * x;
        int mix = 706788913 + (Integer.rotateLeft(706788913, swapped & 0x1f) + Integer.rotateLeft(swapped, x & 0x1f));
        for (int remaining = 2; remaining >= 0; remaining--) {
            // The shifted swapped value is compared with the countdown 2, 1, 0. The else branch
            // changes swapped, so later passes test the updated value.
            if (swapped << (seed & 0x1f) == remaining) {
                acc -= (Integer.bitCount(mix) ^ mix) - (swapped - swapped);
            } else {
                swapped -= Integer.rotateLeft(acc, acc & 0x1f) + ((swapped | acc) ^ swapped & 0x4d);
            }
        }
        int spread = swapped - Integer.rotateRight(swapped, mix & 0x1f);
        int fold = spread + (Integer.rotateLeft(mix, seed & 0x1f) ^ spread + spread);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding a low byte plus 1 makes p at least 1, and q likewise, so the
        // loop below never divides by zero.
        long p = Math.abs((long) x) + (acc & 0xff) + 1L;
        long q = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm ends with q at 0 and p holding the GCD. Example with p = 12 and q =
        // 18: (12,18) to (18,12) to (12,6) to (6,0), giving 6.
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right parses as acc ^ (rotateLeft(mix, 26) - fold). It is sign-extended
        // when XORed with the long p, so a negative int flips all 32 upper bits of p.
        return p ^ (acc ^ Integer.rotateLeft(mix, 26) - fold);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Each character joins the
     * current piece, and the piece closes when bit 2 of a mixed value is zero. Joining the
     * returned pieces gives back that prefix, and no piece is empty.
     */
    public List<String> splitRuns(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706789589;
        int mix = swapped ^ 0x2a20c0d5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            Integer.rotateRight(state, acc & 0x1f);
            Integer.highestOneBit(acc);
            int square = mix * mix;
            acc = mix << (seed & 0x1f);
            // Three passes compare rotateLeft(acc, acc & 0x1f) with the countdown 2, 1, 0 to
            // choose whether mix or square changes. acc itself is not modified inside this loop.
            for (int remaining = 2; remaining >= 0; remaining--) {
                int shift = acc & 0x1f;
                if (Integer.rotateLeft(acc, shift) == remaining) {
                    mix ^= square * ch ^ seed + mix;
                } else {
                    square += (mix << shift) + ((mix | acc) ^ mix & 8);
                }
            }
            state = square + (Integer.lowestOneBit(acc) ^ square);
            sb.append(ch);
            // Parses as ((rotateLeft(acc, 15) + mix) ^ state) & 4, since + binds tighter than ^. A
            // zero result closes the piece right after the current character.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last open piece. The length check keeps out an empty tail, which also makes
        // an empty input return an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Spreads weights from up to 64 characters, read from last to first, over 8 buckets. Each
     * character adds 1 to 4 to exactly one bucket, so the counts sum to between n and 4n for n
     * characters. Null or empty input returns eight zeros.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 706789104;
        int mix = bits ^ 0x2a20bef0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] out = new int[8];
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int rounds = 3;
            do {
                // Parses as ((acc | rounds) ^ (acc & 0x253)) != acc, since & binds tighter than ^.
                // The test runs for rounds 3, 2 and 1, and acc may change between passes.
                if (((acc | rounds) ^ acc & 0x253) != acc) {
                    acc = (state << (mix & 0x1f)) + (mix >>> (ch & 0x1f));
                } else {
                    state ^= state;
                }
            } while (--rounds > 0);
            int next = mix + ((seed ^ acc) - (mix + mix));
            mix = next ^ (next + next) * 549;
            state = state + (state + acc) + ((mix | mix) ^ mix & 0x3da);
            acc ^= state + mix;
            // Clearing the sign bit makes % 8 land in 0..7. A mixed value of -5 masks to
            // 2147483643, and 2147483643 % 8 is 3. The added weight (mix & 3) + 1 is always 1..4.
            out[((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Combines two ints with no input-driven loop. The key starts as x ^ y ^ seed, and x is used
     * again on its own through reverseBytes(x) when building result.
     */
    public int combineInts(int x, int y) {
        int key = y ^ x ^ seed;
        Integer.reverse(key);
        int acc = 706788669;
        int mix = Integer.reverseBytes(706788669) ^ key ^ (Integer.highestOneBit(key) ^ 0x2a20bd3d);
        int spread = key - (key + 706788669) * 11;
        int result = spread ^ mix * spread - (Integer.reverseBytes(x) ^ mix);
        int fold = mix + (((mix | 0x2a20bd3d) ^ mix & 0x20) + (Integer.reverseBytes(mix) ^ 0x2a20bd3d));
        // In each of two rounds, acc first drops by fold rotated by the seed's low five bits, then
        // fold grows by a rotation of that new acc. Swapping these two lines changes the result.
        for (int round = 0; round < 2; round++) {
            acc -= Integer.rotateLeft(fold, seed & 0x1f);
            fold += Integer.rotateLeft(acc, acc & 0x1f) + (acc + acc) * 899;
        }
        // Addition binds tighter than ^, so the last term is rotateLeft(acc, 23) + fold, and it is
        // XORed with result and the middle group.
        return result ^ (acc ^ acc ^ fold * fold) ^ Integer.rotateLeft(acc, 23) + fold;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns of each row, into one long, visiting cells row by
     * row from left to right. Rows may differ in length. A null matrix or null row adds no steps.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2a20bf40;
        if (matrix == null) {
            matrix = new int[0][];
        }
        int rows = Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // A null row becomes an empty array, so cols is 0. The inner loop, which reads
            // matrix[row][col] directly, then never indexes that row.
            if (line == null) {
                line = new int[0];
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = matrix[row][col];
                int masked = state ^ 0x5ee09000;
                state = masked - (0x2a20bf40 | masked) ^ 0x2a20bf40;
                int rounds = 3;
                // Three passes rebuild state from itself and the bit-reversed acc. acc does not
                // change here, so every pass uses the same reversed value.
                do {
                    int next = state ^ (Integer.reverse(acc) ^ 0x2a20bf40);
                    state = next - (Integer.reverse(acc) ^ next);
                } while (--rounds > 0);
                // The low five bits of each of the four parts give a rotate distance. state is
                // rotated and subtracted from itself four times, in parts order.
                int[] parts = new int[4];
                int shift = cell & 0x1f;
                int spread = acc - Integer.rotateRight(706789184, shift);
                parts[0] = seed ^ 0x2a20bf40;
                int offset = 706789184 + state;
                parts[1] = offset * 391;
                parts[2] = cell ^ spread;
                parts[3] = offset;
                for (int part = 0; part < 4; part++) {
                    state -= Integer.rotateLeft(state, parts[part] & 0x1f);
                }
                // Parses as spread ^ (706789184 >> shift). shift is the cell's low five bits, so
                // the cell decides how far the constant is shifted, from 0 to 31.
                acc = spread ^ 706789184 >> shift;
            }
        }
        // The int in parentheses is cast to long and shifted into the upper 32 bits. Because &
        // binds tighter than ^, the lower 32 bits come from the constant 706789184 masked to
        // unsigned.
        return (long) (Integer.rotateLeft(706789184, 23) + acc ^ state) << 32 ^ 706789184 & 0xffffffffL;
    }

    /**
     * Returns one long per processed element, at most 32. out[i] is the XOR of the packed words of
     * elements 0 through i, so out[0] is the first word alone and out[i-1] ^ out[i] recovers word
     * i.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706789491;
        int mix = reversed ^ 0x2a20c073;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int next = state + Integer.rotateLeft(acc, acc & 0x1f) ^ mix + value;
            state = next + ((next >>> (mix & 0x1f)) + (seed + acc) * 107);
            for (int round = 0; round < 3; round++) {
                // acc << (state & 0x1f) is compared with 29 in each of three rounds. The first
                // branch changes state, so the shift amount can differ between rounds.
                if (acc << (state & 0x1f) != 29) {
                    state += mix + value;
                } else {
                    mix -= mix & 0x14f ^ (mix | state) ^ ((mix | round) ^ mix & 0x32e);
                }
            }
            acc -= Integer.reverseBytes(seed) ^ mix;
            // The high 32 bits hold (rotateLeft(acc, 4) - mix) ^ state, and the low 32 bits hold
            // acc as unsigned. For acc = -1 the mask gives 0xffffffff without sign-extending into
            // the high word.
            running ^= (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Uses the same cutting scheme as splitRuns, reading characters in order, but returns an
     * array. A piece closes when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2a20c0a2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int mix = acc ^ ((seed | 0x2a20c0a2) ^ 0x22) + state * state;
            state ^= 706789538 * ch;
            // Four rounds that depend only on ch. state gets the same term added each round, and
            // mix ends as 0xa883028 ^ offset.
            for (int round = 0; round < 4; round++) {
                int offset = 706789538 + ch;
                state += offset ^ 0x20a8f08a;
                mix = 0xa883028 ^ offset;
            }
            acc = mix + ((706789538 + state) * 159 + Integer.rotateRight(706789538, ch & 0x1f));
            // A signed comparison. The branch decides whether state or acc is changed again before
            // the cut test below.
            if ((acc ^ 0x2a20c0a2) < state) {
                state ^= Integer.rotateRight(706789538, acc & 0x1f);
            } else {
                acc = Integer.rotateRight(acc, state & 0x1f) + (Integer.lowestOneBit(706789538) ^ 0x2a20c0a2);
            }
            sb.append(ch);
            if ((5 & (Integer.rotateLeft(706789538, 5) ^ state ^ acc)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a presized array returns the pieces in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 characters into pieces while reading them from last to first, so joining
     * the pieces gives that prefix reversed. For example, "abc" yields pieces that join to "cba".
     * A piece closes when bit 1 of the mixed value is zero.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 706788984;
        int mix = bits ^ 0x2a20be78;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int base = state - ch + acc * mix;
            for (int round = 0; round < 4; round++) {
                // Parses as (acc + ch) ^ (base * acc). In each of four rounds acc changes first,
                // and mix then uses that new acc.
                acc = acc + ch ^ base * acc;
                mix ^= (Integer.reverse(seed) ^ acc) - (Integer.lowestOneBit(acc) ^ acc);
            }
            state = base - ch ^ (acc + base) * 151;
            acc ^= state >> (acc & 0x1f) ^ (Integer.reverse(acc) ^ acc);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scrambles one int in two stages. A new MixHasher3 is created on every call, and its
     * finalizeInt result is combined with the seed. The raw value is not used again after that
     * call.
     */
    public int scrambleInt(int value) {
        int finalized = new MixHasher3().finalizeInt(value);
        int key = seed ^ finalized;
        int bits = Integer.bitCount(key);
        int acc = 706788686;
        int mix = bits ^ 0x2a20bd4e;
        int spread = key + (key + 706788686);
        for (int remaining = 3; remaining >= 0; remaining--) {
            // For a negative spread this always holds: shift 0 returns spread itself, and any
            // other shift gives a non-negative number. For a positive spread it holds only when
            // the low five bits are 0, for example 64. spread does not change in the loop, so all
            // four passes take the same branch.
            if (spread >>> (spread & 0x1f) >= spread) {
                mix -= Integer.reverseBytes(acc) ^ spread ^ acc + finalized;
            } else {
                acc -= ((acc | acc) ^ acc & 0x2f8) + (acc + remaining) * 333;
            }
        }
        int state = seed;
        int next = mix + (acc >>> (acc & 0x1f) ^ acc << (mix & 0x1f));
        int fold = next - (state * next ^ (next + finalized) * 747);
        // Addition binds tighter than ^, so the return is (rotated value + fold) ^ (spread +
        // spread * state).
        return Integer.rotateLeft(Integer.rotateRight(fold, finalized & 0x1f) ^ ((fold | acc) ^ fold & 0x2da) ^ acc, 14) + fold
                ^ spread + spread * state;
    }

    /**
     * Maps each of up to 32 values to an output at the same index. acc and mix carry over between
     * elements, so each output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 706789523;
        int mix = reversed ^ 0x2a20c093;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int shifted = acc >> (mix & 0x1f);
            int spread = mix + seed * mix;
            // value & 0x1f picks the left shift, for example 33 shifts by 1. value * spread wraps
            // in int.
            acc += (acc << (value & 0x1f)) - value * spread;
            int rounds = 3;
            do {
                // shifted + shifted can wrap in int. Each of the three passes updates either
                // shifted or spread.
                if (shifted + shifted <= acc) {
                    shifted ^= (seed + acc) * 983 ^ spread + spread;
                } else {
                    spread += (shifted | shifted) ^ shifted & 0x2dd ^ Integer.rotateLeft(spread, rounds & 0x1f);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                spread = acc * acc;
            }
            mix = spread ^ acc >> (spread & 0x1f);
            // Parses as (rotateLeft(acc, 26) + mix) ^ shifted.
            out[pos] = Integer.rotateLeft(acc, 26) + mix ^ shifted;
        }
        return out;
    }

    /**
     * Builds a long from x and y in the style of mixLong. The low two bits of mix - acc pick one
     * adjustment; then the GCD of two positive values from x, y and the low bytes of acc and mix
     * is XORed with a final int.
     */
    public long pairMix(int x, int y) {
        int key = x ^ y ^ seed;
        int bits = Integer.bitCount(key) ^ 0x2a20bf8d;
        int shift = x & 0x1f;
        int spread = bits - (bits - x ^ 706789261 >> shift);
        int next = spread ^ seed + 706789261 - Integer.rotateRight(spread, key & 0x1f);
        int mix = 0x2a20bf8d ^ next >>> (next & 0x1f);
        int acc = key + mix ^ (Integer.reverseBytes(next) ^ next);
        int sum = next + Integer.rotateRight(acc, seed & 0x1f);
        int fold = sum ^ (sum + sum) * 627 + (sum + mix);
        // Parses as (mix - acc) & 3. In two's complement this is 0..3 even for a negative
        // difference, for example -1 & 3 is 3.
        switch (mix - acc & 3) {
        case 0:
            acc += seed ^ acc;
            break;

        case 1:
            // shift is x & 0x1f from above, so x's low five bits set this unsigned shift.
            mix += mix >>> shift;
            break;

        case 2:
            fold += seed + mix;
            break;

        case 3:
            mix += mix - mix;
            break;

        default:
            acc -= (acc | acc) ^ acc & 0x54;
        }
        // Same start as in mixLong: widening before abs, plus a low byte and 1, keeps both values
        // at least 1, so the loop ends with no zero divisor.
        long p = Math.abs((long) x) + (acc & 0xff) + 1L;
        long q = Math.abs((long) y) + (mix & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (acc ^ Integer.rotateLeft(mix, 15) - fold);
    }

    /**
     * Like prefixHashes but with wrapping long addition. out[0] is the first word, and out[i] -
     * out[i-1] recovers word i modulo 2^64.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706789497;
        int mix = swapped ^ 0x2a20c079;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int next = mix ^ (acc ^ state);
            int current = seed;
            state -= state ^ current ^ next + acc;
            mix = next ^ Integer.rotateLeft(acc, current & 0x1f) - (acc << (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                int sum = mix + acc;
                // sum * 573 wraps, so this signed test need not follow the sign of sum. One branch
                // lowers acc; the other resets mix from state and the round number.
                if (sum * 573 >= mix) {
                    acc -= sum;
                } else {
                    mix = state + round;
                }
            }
            // Packs (rotateLeft(acc, 29) - mix) ^ state into the high word and acc, as unsigned,
            // into the low word, then adds the result to the running total.
            running += (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Assigns each of up to 32 values to a bucket from 0 to 8 and stores value ^ spread, not the
     * raw value. The LinkedHashMap keeps buckets in the order they are first hit, and buckets
     * never hit are absent rather than empty. The lists together hold one entry per processed
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 706788838;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int offset = acc - acc;
            int next = acc ^ (offset ^ value);
            // acc - acc makes offset 0, so this test reduces to state >= 0.
            if (((offset | offset) ^ offset & 4) <= state) {
                acc = next - (state + state);
                offset ^= acc * state + seed * state;
            } else {
                acc = next - (state * next ^ state >> (value & 0x1f));
            }
            state += Integer.reverse(acc) ^ state;
            int current = seed;
            int spread = offset + (acc * current ^ ((acc | offset) ^ acc & 0x3a0)) + Integer.rotateLeft(acc, current & 0x1f);
            // Clearing the sign bit before % 9 keeps the bucket in 0..8. For example, a masked
            // value of 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 13) + spread ^ state) & 0x7fffffff) % 9;
            // The list for a bucket is created on its first hit, and later values with the same
            // bucket are appended in input order.
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(value ^ spread);
        }
        return out;
    }

    /**
     * Maps each of up to 32 values to an output at the same index, with mix and acc carrying over
     * between elements. state is read but never reassigned in the loop, so shift stays seed & 0x1f
     * for every element.
     */
    public int[] scrambleArray(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706789176;
        int mix = swapped ^ 0x2a20bf38;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int shift = state & 0x1f;
            int step;
            // The arithmetic shift keeps a negative mix negative. The first branch builds step
            // from state, the second from mix and acc.
            if (mix >> shift <= acc) {
                step = (state + state) * 523;
            } else {
                step = mix + (mix ^ acc);
            }
            int spread = acc - (((acc | step) ^ acc & 0x18b) - (acc - state));
            mix = step + (value + step ^ Integer.rotateLeft(spread, shift));
            acc = (state ^ mix) - (spread ^ Integer.reverse(mix));
            // Parses as rotateLeft(acc, 29) ^ state ^ mix. These are plain XORs, so their order
            // does not change the result.
            out[pos] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scrambles one int. key and a bit-count value set up acc and spread; then the low two bits of
     * spread * acc pick one update to acc or key before the final combine.
     */
    public int scrambleValue(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key) ^ 0x2a20bd66;
        int acc = 706788710 - ((key >> (key & 0x1f)) + (bits + key));
        Integer.rotateRight(acc, bits & 0x1f);
        for (int round = 0; round < 2; round++) {
            acc = bits ^ key;
        }
        int spread = (Integer.highestOneBit(bits) ^ acc) + (bits & 0x19f ^ (bits | value));
        // & 3 yields 0..3 even for negative products, so default handles exactly the value 3.
        switch (spread * acc & 3) {
        case 0:
            acc ^= spread ^ key ^ spread * value;
            break;

        case 1:
            key ^= (acc | value) ^ acc & 0x1dd;
            break;

        case 2:
            acc += Integer.rotateLeft(key, acc & 0x1f) + (acc + acc);
            break;

        default:
            key -= spread + value - (seed ^ key);
        }
        // value & 0x1f sets the left shift of key, so values that differ by a multiple of 32 shift
        // the same way, for example 5 and 37.
        int tail = spread + ((key << (value & 0x1f)) + (key - spread));
        return Integer.rotateLeft(acc, 31) + tail ^ key;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces. A piece closes when bits 1 and 2 of the
     * mixed value are both zero.
     */
    public List<String> splitGroups(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706788927;
        int mix = reversed ^ 0x2a20be3f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            // In each of two rounds mix takes in state + acc, then state takes in the new mix.
            // Reordering the two lines changes every later cut.
            for (int round = 0; round < 2; round++) {
                mix ^= state + acc;
                state ^= mix >> (acc & 0x1f);
            }
            int next = (state ^ (Integer.highestOneBit(seed) ^ mix) + Integer.rotateRight(state, state & 0x1f)
                    ^ ((acc | acc) ^ acc & 0x142) - (seed ^ mix)) - (mix << (ch & 0x1f));
            acc ^= mix * mix;
            state = next ^ acc * ch;
            sb.append(ch);
            // Parses as ((rotateLeft(acc, 22) - mix) ^ state) & 6.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines x and y into a long: a keyed setup, one update round, three subtraction passes over
     * parts, then the GCD of two positive values built from x, y, spread and sum, XORed with a
     * final int.
     */
    public long combinePair(int x, int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key) ^ 0x2a20c0a2;
        int acc = key ^ key * key - (Integer.highestOneBit(x) ^ 0x2a20c0a2);
        int offset = reversed - 706789504;
        int mix = 706789538 + (reversed + 34 - (acc + offset) * 905);
        // Runs once. offset is updated from the mix computed above, and then acc is rotated by its
        // own low five bits.
        for (int round = 0; round < 1; round++) {
            offset -= (offset + mix) * 885;
            acc = Integer.rotateLeft(acc, acc & 0x1f);
        }
        int[] parts = new int[3];
        int spread = acc + seed * mix;
        int sum = mix + (mix ^ x);
        parts[0] = Integer.rotateRight(sum, offset & 0x1f);
        parts[1] = spread ^ spread;
        parts[2] = spread >>> (x & 0x1f);
        // sum drops once per part. offset and spread stay fixed, so only parts differs between
        // passes.
        for (int part = 0; part < 3; part++) {
            sum -= offset * spread ^ (parts[part] + spread) * 759;
        }
        // Same positive start as the other GCD methods: widening before abs, plus a low byte and
        // 1, keeps p and q at least 1.
        long p = Math.abs((long) x) + (spread & 0xff) + 1L;
        long q = Math.abs((long) y) + (sum & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Parses as p ^ (spread ^ (rotateLeft(sum, 20) - offset)), with the int sign-extended to
        // long.
        return p ^ (spread ^ Integer.rotateLeft(sum, 20) - offset);
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, so joining them gives
     * that prefix reversed. A piece closes when the low three bits of the mixed value are all
     * zero.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706789600;
        int mix = reversed ^ 0x2a20c0e0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            state -= Integer.rotateRight(state, acc & 0x1f) ^ (seed + mix) * 39;
            // acc + mix can wrap to a negative value. It then lies below every char and takes the
            // else branch.
            if (acc + mix >= ch) {
                state -= mix + mix;
                mix = mix * mix ^ (state ^ acc);
            } else {
                acc ^= acc ^ mix;
            }
            acc += mix ^ acc;
            int next = mix + ((Integer.reverse(state) ^ acc) - Integer.rotateLeft(mix, acc & 0x1f));
            mix = next + next * next;
            for (int round = 0; round < 3; round++) {
                // seed + state == state holds only when seed is 0 under wrapping arithmetic. With
                // a nonzero seed every round takes the second branch.
                if (seed + state == state) {
                    state = (state + mix) * 33;
                } else {
                    acc -= state * acc ^ state << (acc & 0x1f);
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of up to 32 values to an output at the same index. acc, mix and state carry over
     * between elements, and each element runs two inner loops of three rounds.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706789613;
        int mix = reversed ^ 0x2a20c0ed;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            acc = acc + ((state | state) ^ state & 0x391 ^ (Integer.bitCount(value) ^ mix))
                    + ((state + value) * 215 ^ ((mix | value) ^ mix & 0x35));
            Integer.highestOneBit(acc);
            Integer.highestOneBit(value);
            for (int round = 0; round < 3; round++) {
                // state's unsigned shift by acc's low five bits is subtracted three times with the
                // same operands, since this loop changes neither state nor acc.
                mix -= state >>> (acc & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.lowestOneBit(seed) ^ acc;
                mix = (Integer.reverse(acc) ^ state) + (acc + acc);
            }
            int rotated = Integer.rotateRight(state, value & 0x1f);
            int current = seed;
            int next = state ^ rotated + (acc - current);
            state = next ^ current * next;
            // Parses as (rotateLeft(acc, 27) + mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits text rather than a grid. The first 64 characters are read from last to first and cut
     * into pieces when bit 1 of the mixed value is zero, and the pieces are returned as an array.
     */
    public String[] foldGrid(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706788805;
        int mix = swapped ^ 0x2a20bdc5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int spread = acc + ((acc ^ mix) - (Integer.reverseBytes(ch) ^ mix));
            int fold = state ^ (state ^ mix);
            for (int remaining = 1; remaining >= 0; remaining--) {
                int shift = mix & 0x1f;
                // Two passes, with remaining 1 then 0. The else branch computes (spread >>> shift)
                // ^ (fold + remaining), so the passes differ through remaining as well as through
                // the updated fold and spread.
                if (mix >> shift <= fold) {
                    fold += spread + mix - (Integer.bitCount(seed) ^ fold);
                } else {
                    spread = spread >>> shift ^ fold + remaining;
                }
            }
            acc = (spread - spread * spread + mix) * 317;
            mix -= acc * fold;
            // Rotating mix by the character's low five bits and comparing with the unrotated value
            // picks the branch, so the path depends on the character as well as the state.
            if (Integer.rotateLeft(mix, ch & 0x1f) >= mix) {
                state = fold + ((fold | acc) ^ fold & 0x2d0);
                mix ^= state * ch - (Integer.reverseBytes(acc) ^ acc);
            } else {
                state = fold + fold ^ (seed ^ fold);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Visits up to 16 rows and 16 columns per row, reading each row from its last kept column down
     * to index 0, with one mixing step per visited cell. For example, a 20-element row is visited
     * at indices 15 down to 0. The result packs acc, mix and state into a long.
     */
    public long foldGridAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706789418;
        int mix = reversed ^ 0x2a20c02a;
        if (grid == null) {
            grid = new int[0][];
        }
        int rows = Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line == null) {
                line = new int[0];
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = grid[row][cols - 1 - col];
                int spread = mix ^ mix - acc;
                int step = acc - ((acc | state) ^ acc & 0x220 ^ state - acc);
                int key = state ^ spread;
                // key & 3 is 0..3. Case 1 leaves state and spread unchanged, and default handles
                // 3.
                switch (key & 3) {
                case 0:
                    state -= step + step + ((spread | state) ^ spread & 0x2ec);
                    break;

                case 1:
                    break;

                case 2:
                    state ^= (step + seed) * 969 ^ key;
                    break;

                default:
                    spread += seed ^ spread;
                }
                int high = Integer.highestOneBit(state) ^ state;
                acc = high + (Integer.rotateRight(state, seed & 0x1f) ^ (seed ^ high));
                mix = spread ^ state ^ spread - acc;
            }
        }
        // High word is (rotateLeft(acc, 25) - mix) ^ state; low word is acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads weights from the first 64 characters, in order, over 5 buckets. Each character adds
     * 1 to 4 to one bucket, so the totals sum to between n and 4n for n characters.
     */
    public int[] countChars(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706789330;
        int mix = swapped ^ 0x2a20bfd2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] out = new int[5];
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int key = acc ^ state;
            // key & 3 selects one of four updates, and default covers 3. Case 1 multiplies acc by
            // the character code, so a NUL character sets acc to 0 before spread is built.
            switch (key & 3) {
            case 0:
                mix -= key;
                break;

            case 1:
                acc *= ch;
                break;

            case 2:
                state ^= (mix >>> (ch & 0x1f)) - (mix >>> (mix & 0x1f));
                break;

            default:
                mix += mix;
            }
            int shift = mix & 0x1f;
            int spread = (state << shift) + (acc >>> shift);
            acc = state ^ Integer.highestOneBit(seed);
            int next = Integer.reverse(ch) ^ spread ^ spread - acc;
            mix = (spread | ch) ^ spread & 0x26d ^ spread;
            state = next - (next >> (next & 0x1f));
            // Clearing the sign bit before % 5 keeps the index in 0..4. For example, a masked
            // value of 12 goes to bucket 2.
            out[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Derives one mixed int per input value, at most 32, then orders those derived values, not the
     * inputs, ascending or, when descending is true, descending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706788751;
        int mix = swapped ^ 0x2a20bd8f;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int combined = mix | acc;
            // Parses as ((mix & 0x194) ^ combined) & 3, giving 0..3, and default handles 3.
            switch ((mix & 0x194 ^ combined) & 3) {
            case 0:
                state -= acc - value;
                break;

            case 1:
                mix -= mix - value - (state - mix);
                break;

            case 2:
                acc -= Integer.rotateLeft(state, value & 0x1f) + (combined ^ acc & 0x256);
                break;

            default:
                state ^= acc * value - (mix + value) * 259;
            }
            int rounds = 4;
            do {
                // Four passes over acc with mix fixed. The shift by seed & 0x1f is the same in
                // every pass.
                int next = acc - Integer.rotateRight(acc, acc & 0x1f);
                acc = next - ((Integer.reverse(next) ^ mix) + (mix << (seed & 0x1f)));
            } while (--rounds > 0);
            int sum = acc + (state + mix) * 577;
            int spread = state ^ (sum ^ value) - (mix >>> (value & 0x1f));
            acc = sum + (spread + value) * 791;
            mix ^= (Integer.lowestOneBit(value) ^ mix) - (acc + acc);
            state = spread ^ ((seed | acc) ^ acc & 0x64);
            out[pos] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort: for each slot i, find the smallest value in out[i..count-1], or the
            // largest when descending, and swap it in; the strict comparison keeps the earliest
            // index on ties. Example ascending on {3, 1, 2}: i=0 picks 1, giving {1, 3, 2}; i=1
            // picks 2, giving {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int swap = out[i]; out[i] = out[best]; out[best] = swap;
        }
        return out;
    }

    /**
     * Derives one mixed int per input value, at most 32, then sorts those derived values by
     * insertion sort, ascending unless descending is true.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706788999;
        int mix = reversed ^ 0x2a20be87;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            for (int round = 0; round < 3; round++) {
                acc ^= mix - state ^ (Integer.reverseBytes(state) ^ mix);
                state -= state - seed;
            }
            for (int round = 0; round < 4; round++) {
                // state ^ state is 0, so this tests state > 0.
                if ((state ^ state) < state) {
                    mix ^= state * mix;
                } else {
                    acc ^= (state + state) * 465 + (acc + state) * 771;
                }
            }
            int next = acc + (value + mix ^ Integer.rotateLeft(mix, mix & 0x1f));
            acc = next ^ mix - next + (seed + next) * 363;
            int spread = acc ^ state;
            mix -= spread - spread;
            out[pos] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        // Insertion sort: each key moves left past larger elements, or smaller ones when
        // descending. The strict comparisons stop at equal values, so equal values keep their
        // order. Example ascending on {3, 1, 2}: key 1 shifts 3 right, giving {1, 3, 2}; key 2
        // shifts 3, giving {1, 2, 3}.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like cumulativeHashes: out[i] is the wrapping sum of the packed words of elements 0 through
     * i, each word holding a mixed int in the high half and acc as unsigned in the low half.
     */
    public long[] accumulate(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 706788663;
        int mix = bits ^ 0x2a20bd37;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int[] parts = new int[3];
            int value = values[pos];
            int spread = state - (mix + value) * 35;
            parts[0] = (spread + acc) * 835;
            parts[1] = Integer.rotateRight(spread, acc & 0x1f);
            parts[2] = mix + acc;
            for (int index = 0; index < 3; index++) {
                int part = parts[index];
            }
            Integer.rotateRight(spread, spread & 0x1f);
            acc -= spread;
            mix = (Integer.reverseBytes(value) ^ acc) + (acc ^ spread);
            int current = seed;
            state = spread - ((mix >> (current & 0x1f)) - current * spread);
            // (reverse(mix) ^ acc) & 3 lies in 0..3. Case 2 sets mix to 0 and then adds state -
            // value.
            switch ((Integer.reverse(mix) ^ acc) & 3) {
            case 0:
                state += Integer.rotateRight(state, state & 0x1f) - (Integer.bitCount(state) ^ mix);
                break;

            case 1:
                mix += (state + acc) * 101;
                break;

            case 2:
                mix = acc - acc;
                mix += state - value;
                break;

            case 3:
                state += value * acc - Integer.rotateRight(state, seed & 0x1f);
                break;

            default:
                acc -= state >>> (seed & 0x1f) ^ (acc + mix) * 285;
            }
            // High half is rotateLeft(acc, 6) ^ state ^ mix. Masking acc keeps it from
            // sign-extending into the high half.
            running += (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order. key starts as seedOverride ^ seed, so both the
     * caller's seed and the instance seed enter the result. An empty input returns a value built
     * only from the starting state.
     */
    public int hashWithSeed(String input, int seedOverride) {
        int key = seedOverride ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 706789146;
        int mix = swapped ^ 0x2a20bf1a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            // mix is rebuilt from key, the character and acc at the start of each character. The
            // previous character's mix reaches this step only through key and acc.
            mix = key - ch + (seed ^ acc);
            for (int round = 0; round < 2; round++) {
                mix *= acc;
                key = mix - key;
            }
            key ^= acc + ch - key * mix;
            // Four values from the current mix, acc and ch. Each is folded into acc in order
            // together with key, while acc's own rotation uses mix's low five bits.
            int[] parts = {mix - acc, Integer.lowestOneBit(acc) ^ acc, mix << (ch & 0x1f), ch ^ mix};
            for (int part = 0; part < 4; part++) {
                acc += Integer.rotateRight(acc, mix & 0x1f) - (parts[part] + key) * 813;
            }
            acc -= (mix + acc) * 377;
        }
        return Integer.rotateLeft(acc, 20) ^ key ^ mix;
    }

    /**
     * Spreads weights from the first 64 characters, read from last to first, over 13 buckets. Each
     * character adds 1 to 4 to one bucket.
     */
    public int[] countBuckets13(String input) {
        int state = seed;
        int acc = 0x2a20bd77 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] out = new int[13];
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int spread = (state + state) * 263 ^ acc >>> (seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                spread -= acc * state;
            }
            state += (spread | ch) ^ spread & 0xa6;
            int base = spread + (spread - spread);
            acc = (state | ch) ^ state & 0x4e;
            for (int round = 0; round < 2; round++) {
                state = base * acc;
                acc = base - round + ((base | round) ^ base & 0x94);
            }
            // Clearing the sign bit before % 13 gives 0..12. For example, a masked value of 27
            // goes to bucket 1.
            out[((Integer.rotateLeft(base, 13) ^ state ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte under key ^ seed. mix changes only in the
     * first branch below and otherwise carries over unchanged to the next byte.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ seed;
        Integer.reverse(mix);
        if (input == null) {
            input = new byte[0];
        }
        int count = Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte value = input[pos];
            // The byte is sign-extended to int before bitCount, so (byte) -1 counts 32 bits while
            // (byte) 127 counts 7.
            int bits = Integer.bitCount(value) ^ mix;
            int spread = (mix ^ bits) + (bits - mix ^ Integer.reverseBytes(mix));
            int next;
            if ((seed + spread) * 283 == bits) {
                int folded = Integer.bitCount(mix) ^ spread;
                int current = seed;
                mix = folded - (spread >>> (current & 0x1f));
                next = bits ^ (Integer.highestOneBit(current) ^ mix) + (bits + mix);
            } else {
                next = spread + mix;
            }
            int tail = next - mix ^ spread + spread;
            for (int round = 0; round < 4; round++) {
                // value & 0x1f uses the sign-extended byte, so (byte) -1 rotates by 31.
                spread = (seed ^ tail) - Integer.rotateLeft(spread, value & 0x1f);
                tail -= Integer.lowestOneBit(spread) ^ tail;
            }
            // The cast keeps only the low 8 bits, for example 0x1234 becomes 0x34.
            out[pos] = (byte) (Integer.rotateLeft(spread, 21) - tail ^ mix);
        }
        return out;
    }

    /**
     * Scrambles one int with one conditional step, a fold and two accumulation passes. The loop
     * starts remaining at 0, so it runs exactly once.
     */
    public int scrambleSmall(int value) {
        int key = seed ^ value;
        int acc = (Integer.reverse(key) ^ 0x2a20bfd2) + (key + key) * 365;
        for (int remaining = 0; remaining >= 0; remaining--) {
            // A XOR is nonzero exactly when its operands differ, so the first branch runs unless
            // key equals its own bit count.
            if ((Integer.bitCount(key) ^ key) != remaining) {
                key += Integer.rotateLeft(acc, value & 0x1f) - (key + acc);
            } else {
                key -= seed ^ 0x2a20bfd2;
            }
        }
        int folded = key ^ (key ^ 0x2a20bfd2);
        int spread = 0x2a20bfd2 ^ ((folded | folded) ^ folded & 0x2f4 ^ folded * folded);
        int[] parts = {acc ^ acc, (value + acc) * 117};
        for (int part = 0; part < 2; part++) {
            acc += (folded + acc) * 223 + parts[part] * folded;
        }
        return Integer.rotateLeft(spread, 5) - acc ^ folded;
    }

    /**
     * Visits up to 16 by 16 cells the way foldGridAlt does, reading each row from its last kept
     * column. Here each cell's low five bits set the arithmetic right shift that rebuilds acc for
     * that cell.
     */
    public long foldGridAltSeeded(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 706789310;
        int mix = bits ^ 0x2a20bfbe;
        if (matrix == null) {
            matrix = new int[0][];
        }
        int rows = Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line == null) {
                line = new int[0];
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = matrix[row][cols - 1 - col];
                int spread = mix - (state - seed - (mix + state));
                acc = spread >> (cell & 0x1f);
                // Taken only when acc + state is exactly 2 under wrapping arithmetic. Otherwise
                // spread is perturbed by the bit-reversed acc.
                if (acc + state == 2) {
                    int next = state + ((cell + acc) * 809 ^ (spread + state) * 905);
                    state = next + (next - acc);
                } else {
                    spread += Integer.reverse(acc) ^ acc;
                }
                mix = (spread + (Integer.rotateRight(acc, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ spread)) + acc) * 667
                        ^ acc * state;
                // Runs once per cell: mix first takes in acc, then acc takes in the new mix.
                for (int round = 0; round < 1; round++) {
                    mix += acc;
                    acc += (seed | mix) ^ mix & 0x353;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 values to an output at the same index, with mix and state carrying
     * over between elements.
     */
    public int[] mixValues(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 706788679;
        int mix = bits ^ 0x2a20bd47;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int spread = state ^ acc * state - (state ^ state);
            mix = mix ^ (Integer.lowestOneBit(value) ^ mix) ^ (Integer.reverse(value) ^ spread) ^ (seed + acc) * 883;
            for (int round = 0; round < 2; round++) {
                if (spread * acc >= acc) {
                    mix ^= acc * acc - (mix + value) * 969;
                } else {
                    acc -= mix - mix;
                }
            }
            state = spread ^ mix * spread - ((acc | acc) ^ acc & 0x25d);
            out[pos] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Same signature and shape as hashWithSeed, but reads the first 64 characters from last to
     * first. The character enters only through the first branch below, where it is added to acc.
     */
    public int hashWithSeedVariant(String input, int seedOverride) {
        int key = seedOverride ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 706789451;
        int mix = swapped ^ 0x2a20c04b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int next = mix - (acc + acc) * 347;
            int spread = next - ((next | next) ^ next & 0xc0);
            acc ^= spread + key;
            // spread * spread wraps and may be negative, and the comparison with key is signed.
            if (spread * spread < key) {
                acc = (acc + ch) * 149 - (seed + key);
            } else {
                spread += spread + acc - (acc >> (key & 0x1f));
            }
            mix = (spread + acc) * 265 - (acc << (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 11) ^ key ^ mix;
    }

    /**
     * Folds one int with the seed through two data-dependent branches. reversed, the bit-reversed
     * key XORed with a constant, supplies the shift distance and the comparison bound for both.
     */
    public int foldInt(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverse(key) ^ 0x2a20bf2f;
        int shifted = 0x2a20bf2f ^ reversed << (key & 0x1f);
        int acc = key - shifted - (shifted + reversed);
        int spread = key - (reversed + key) * 543;
        int shift = reversed & 0x1f;
        int mix = spread - ((spread >>> shift) - ((acc | reversed) ^ acc & 0x126));
        // Holds when the rotated value is 0 or negative, that is when reversed is 0 or the
        // rotation puts a set bit in the sign position.
        if (Integer.rotateRight(reversed, mix & 0x1f) < 1) {
            acc += value * mix ^ mix - mix;
        } else {
            mix = (mix + reversed) * 285 + (reversed ^ mix);
        }
        int diff = mix - (acc + mix);
        int tail;
        // The rotate uses reversed's low five bits. The branch decides whether acc is rebuilt from
        // tail.
        if (Integer.rotateLeft(diff, shift) >= reversed) {
            tail = diff + (reversed ^ acc);
            acc -= acc - reversed + (tail << (tail & 0x1f));
        } else {
            tail = diff + (reversed * acc + (diff - acc));
        }
        return Integer.rotateLeft(acc, 1) + reversed ^ tail;
    }

    /**
     * Returns min(64, max(0, count)) longs: count 100 gives 64, and count -3 gives an empty list.
     * count also enters the starting key, so changing count changes the starting state as well as
     * the length.
     */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        int swapped = Integer.reverseBytes(key);
        int acc = 706789540;
        int mix = swapped ^ 0x2a20c0a4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int next = acc + ((mix + pos) * 287 - (key + pos));
            // rotateRight(next, ...) & 3 is 0..3, so one of the four cases runs per element.
            switch (Integer.rotateRight(next, mix & 0x1f) & 3) {
            case 0:
                key ^= (seed + mix) * 925 - (Integer.highestOneBit(pos) ^ key);
                break;

            case 1:
                mix = key + next;
                break;

            case 2:
                next -= next + pos;
                break;

            case 3:
                next ^= mix - pos + seed * next;
                break;

            default:
                next -= (key + next) * 831 ^ Integer.rotateLeft(mix, key & 0x1f);
            }
            int rotated = Integer.rotateRight(next, key & 0x1f);
            // next - seed wraps before the signed comparison with pos.
            if (next - seed > pos) {
                int sum = rotated + Integer.rotateLeft(rotated, pos & 0x1f);
                key = sum + (seed + sum);
            } else {
                key = rotated ^ rotated << (pos & 0x1f);
            }
            acc = next - ((next + mix) * 989 - (key + mix));
            // High word is (rotateLeft(acc, 27) + mix) ^ key; low word is acc masked to unsigned.
            out.add((long) (Integer.rotateLeft(acc, 27) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like prefixHashes: out[i] is the XOR of packed words 0 through i, so out[i-1] ^ out[i]
     * recovers word i. Each word puts a mixed int in the high half and acc, as unsigned, in the
     * low half.
     */
    public long[] chainHashes(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 706789610;
        int mix = swapped ^ 0x2a20c0ea;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int spread = mix ^ (state << (seed & 0x1f)) + (Integer.highestOneBit(value) ^ mix);
            // The addition wraps. spread = Integer.MAX_VALUE with value 1 gives MIN_VALUE and
            // takes the else branch, while spread = MIN_VALUE with value -1 gives MAX_VALUE and
            // takes this one.
            if (spread + value >= spread) {
                state = (state + spread) * 91;
                acc ^= (state + value) * 807 + (Integer.lowestOneBit(value) ^ state);
            } else {
                // The unsigned shift makes state non-negative unless seed & 0x1f is 0, in which
                // case state is unchanged.
                state >>>= seed & 0x1f;
            }
            acc -= (acc >> (state & 0x1f)) - Integer.rotateRight(acc, value & 0x1f);
            mix = spread - (Integer.rotateRight(state, seed & 0x1f) + (state ^ acc));
            running ^= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived int equals target, or -1 when
     * none does or the array is null or empty. The scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int lastMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int bits = Integer.bitCount(key);
        int acc = 706789170;
        int mix = bits ^ 0x2a20bf32;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            acc -= seed * mix + Integer.rotateRight(acc, acc & 0x1f);
            mix = (mix ^ acc << (acc & 0x1f)) - (key >> (seed & 0x1f) ^ acc + acc);
            int spread = acc ^ mix;
            int rounds = 3;
            do {
                // spread - spread is 0, so this tests acc <= 0. acc does not change inside this
                // loop, so all three passes take the same branch.
                if (spread - spread >= acc) {
                    spread += spread * spread + (mix ^ value);
                } else {
                    mix ^= Integer.lowestOneBit(seed) ^ mix;
                }
            } while (--rounds > 0);
            key = Integer.rotateRight(spread, mix & 0x1f) - (acc - mix);
            // Parses as ((rotateLeft(acc, 29) + mix) ^ key) == target. target also seeded key at
            // the start, so it affects both sides.
            if ((Integer.rotateLeft(acc, 29) + mix ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Same last-match contract as lastMatchIndex, with a different derivation. Here the value
     * enters only as the rotate distance value & 0x1f in the inner loop.
     */
    public int lastMatchIndexMixed(int[] values, int target) {
        int key = seed ^ target;
        int bits = Integer.bitCount(key);
        int acc = 706788770;
        int mix = bits ^ 0x2a20bda2;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverseBytes(mix) ^ mix) < key) {
                    acc = (key | key) ^ key & 0x172;
                } else {
                    mix ^= Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            int spread = (mix | mix) ^ mix & 0x1d7;
            int current = seed;
            int next = spread ^ (spread ^ current) - (mix + acc) * 249;
            mix = (current + next) * 865;
            key = next ^ (mix ^ mix) + (next << (next & 0x1f));
            int rounds = 4;
            do {
                // acc << (key & 0x1f) is compared with the countdown 4, 3, 2, 1. key changes each
                // pass, so the shift can differ between passes.
                if (acc << (key & 0x1f) >= rounds) {
                    key = Integer.rotateRight(mix, value & 0x1f) ^ ((seed | mix) ^ mix & 0x158);
                } else {
                    key += ((key | mix) ^ key & 0x3a1) + key * mix;
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(acc, 30) + mix ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Blends two ints into one. key starts as y ^ x ^ seed, x's low five bits set a shift in the
     * two-pass stage, and three rounds update fold and then acc before the final combine.
     */
    public int blendInts(int x, int y) {
        int key = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x2a20bd38;
        int current = seed;
        int acc = swapped - (Integer.highestOneBit(current) ^ key);
        int mix = 706788664 + ((swapped ^ current) + ((swapped | key) ^ swapped & 0x2f)) - (key >> (acc & 0x1f));
        int rounds = 2;
        do {
            // acc * acc wraps and can be negative, so this signed test can fail even though a true
            // square is never negative.
            if (acc * acc >= mix) {
                key -= (key << (x & 0x1f)) - (Integer.lowestOneBit(key) ^ acc);
            } else {
                mix -= mix - key;
            }
        } while (--rounds > 0);
        int fold = mix * mix - (key ^ key) ^ key ^ (Integer.reverseBytes(seed) ^ acc);
        for (int round = 0; round < 3; round++) {
            fold += mix - seed;
            acc ^= (fold ^ mix) + (fold - mix);
        }
        // Parses as fold ^ (rotateLeft(mix, 21) - acc).
        return fold ^ Integer.rotateLeft(mix, 21) - acc;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces returned as an array. A piece closes
     * when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 706788899;
        int mix = reversed ^ 0x2a20be23;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int spread = acc - (state + mix - state * mix);
            int next = mix + (spread ^ mix ^ (Integer.highestOneBit(seed) ^ state));
            int step;
            // Holds when ch is 1, when state is 0, or when the product wraps back to state, for
            // example state = Integer.MIN_VALUE with any odd ch.
            if (state * ch == state) {
                state ^= (next >> (state & 0x1f)) - Integer.rotateLeft(state, spread & 0x1f);
                step = next ^ spread * state;
            } else {
                step = state - seed;
            }
            int swapped = Integer.reverseBytes(step) ^ state;
            mix = (step + seed) * 841 ^ swapped;
            for (int round = 0; round < 4; round++) {
                spread ^= mix - seed;
            }
            acc = spread ^ Integer.rotateRight(spread, state & 0x1f) - (Integer.bitCount(ch) ^ spread);
            state = state * state ^ (seed + acc) * 401;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same last-match contract as lastMatchIndex. Here the value enters through key and through
     * the rotate distance in acc's update.
     */
    public int lastMatchIndexFolded(int[] values, int target) {
        int key = seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int acc = 706789003;
        int mix = swapped ^ 0x2a20be8b;
        if (values == null) {
            values = new int[0];
        }
        int count = Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            for (int round = 0; round < 2; round++) {
                mix ^= mix * mix + ((seed | key) ^ key & 0x37);
                // bitCount(0) is 0 and bitCount(1) is 1, so acc has its lowest bit flipped exactly
                // once per element.
                acc ^= Integer.bitCount(round);
            }
            key -= mix * value + (seed + acc);
            int spread = acc - (key + key) * 689;
            int next = spread ^ (spread + spread) * 641;
            acc = next ^ Integer.rotateRight(next, value & 0x1f) - (key + next);
            if ((Integer.rotateLeft(acc, 27) + mix ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Folds x and y into one int through three conditional rounds and a fold. x and y enter only
     * through key = x ^ y ^ seed, so swapping them, or using any pair with the same XOR, gives the
     * same result.
     */
    public int pairFold(int x, int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key) ^ 0x2a20be22;
        int acc = reversed ^ reversed + key;
        int mix = key + key * key;
        for (int round = 0; round < 3; round++) {
            // 706788898 * acc wraps. The signed test against the round number 0, 1, 2 picks
            // whether mix or acc changes.
            if (706788898 * acc <= round) {
                mix -= acc + acc + (seed ^ acc);
            } else {
                acc -= (mix + 706788898) * 191;
            }
        }
        int fold = mix - (Integer.reverseBytes(mix) ^ mix);
        return fold ^ Integer.rotateLeft(706788898, 22) ^ (acc ^ fold + fold);
    }

    /**
     * Like pairFold, x and y enter only through key = x ^ y ^ seed, so (x, y) and (y, x), and any
     * pair with the same XOR, give the same result.
     */
    public int pairSpin(int x, int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key) ^ 0x2a20becd;
        Integer.highestOneBit(706789069);
        for (int round = 0; round < 2; round++) {
            // reversed - reversed is 0, so each of the two rounds adds 86277, 172554 in total
            // under wrapping addition.
            reversed += 86277 + (reversed - reversed);
        }
        int spread = key - (((reversed | 0x2a20becd) ^ reversed & 0x245) - Integer.rotateRight(reversed, key & 0x1f));
        int fold = spread - (Integer.reverseBytes(spread) ^ 0x2a20becd ^ Integer.rotateLeft(706789069, 13));
        // Addition binds tighter than ^, so fold is XORed with the whole sum that follows.
        return fold ^ Integer.rotateLeft(706789069, 18)
                + (reversed + (reversed >> (spread & 0x1f) ^ (reversed ^ reversed)) + fold * 706789069);
    }
}
