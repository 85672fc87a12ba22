/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, arrays, matrices and
 * maps into scrambled ints, packed longs, arrays, short strings, split segments and hash-keyed
 * groupings. Each method starts its own local mix, acc and state registers from the instance seed
 * and method-specific constants, runs add, xor, shift and rotate rounds over its input, and builds
 * its output from the final registers. No method writes seed or any argument, so for a fixed seed
 * the same arguments give the same results; mixWithMixer also depends on a Scrambler. Arrays are
 * capped at 32 elements, matrices at 16 rows of 16, strings at 64 characters and requested lengths
 * at 64.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash86.Scrambler;

/**
 * Holds the seed and salt that configure the mixing methods; being final, it cannot be subclassed
 * to change how any method mixes.
 */
public final class IntHasher {
    /**
     * Public and mutable; every method reads it, many several times per call, so assigning a new
     * value changes all later outputs, and it should stay fixed while a call is running.
     */
    public int seed = 665242;
    /**
     * Final, so it keeps the constructor's value for the lifetime of the instance.
     */
    public final long salt;

    /**
     * Every new instance gets the same fixed salt, and seed starts from its field initializer, so
     * two fresh instances produce identical outputs until one has its seed reassigned.
     */
    public IntHasher() {
        salt = 657596874L;
    }

    /**
     * Produces one output word per processed element, and a null array yields an empty array. acc,
     * state and mix carry over from one element to the next rather than resetting, so the
     * registers seen at a position depend on the positions before it.
     */
    public int[] mixInts(final int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597296;
        int state = reversed ^ 0x27322370;
        // Math.min caps work at the first 32 elements; longer inputs have their tail ignored, and
        // the output length equals the processed count.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int step = state + (Integer.lowestOneBit(state) ^ mix);
            int turn = step + ((mix >> (seed & 0x1f)) - (step + acc) * 147);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                if ((turn ^ current) <= turn) {
                    acc ^= Integer.rotateRight(mix, current & 0x1f) - Integer.rotateLeft(mix, turn & 0x1f);
                } else {
                    acc += current;
                }
            }
            // seed + mix <= mix holds when adding seed does not raise mix: for a zero or negative
            // seed, or a positive seed whose sum wraps past Integer.MAX_VALUE. Only this branch
            // folds the element value into state and mix.
            if (seed + mix <= mix) {
                state = Integer.rotateLeft(mix, mix & 0x1f) - (turn & 0xcc ^ (turn | value));
                mix += (acc + value) * 987;
            } else {
                state = turn ^ (acc ^ Integer.reverse(acc));
            }
            int folded = (state ^ state) + (Integer.bitCount(mix) ^ state);
            acc = folded ^ (folded >>> (mix & 0x1f)) - (folded - folded);
            // Since + binds tighter than ^, this is (rotateLeft(acc, 6) + state) ^ mix.
            out[index] = Integer.rotateLeft(acc, 6) + state ^ mix;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs, so zero or negative lengths give an empty
     * list and anything above 64 gives 64. length also seeds mix through seed ^ length, so it
     * shapes the starting state and not only the count.
     */
    public List<Long> expandLongs(final int length) {
        int mix = seed ^ length;
        int bits = Integer.bitCount(mix);
        int acc = 657597257;
        int state = bits ^ 0x27322349;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            // Parsed as state ^ (mix - acc), because subtraction binds tighter than xor.
            int base = state ^ mix - acc;
            int turn = base + ((Integer.bitCount(base) ^ mix) - base * base);
            for (int round = 0; round < 4; round++) {
                if (turn - seed <= turn) {
                    turn ^= Integer.rotateLeft(turn, acc & 0x1f) + (acc ^ index);
                } else {
                    turn += mix - turn;
                }
            }
            state = turn + (turn + mix) * 997;
            acc = acc * index + (acc + mix) * 627;
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (Integer.rotateRight(acc, state & 0x1f) >= state) {
                    mix += acc + state - ((mix | index) ^ mix & 0x3d0);
                } else {
                    state += (seed + state) * 699 - state * remaining;
                }
            }
            // The high 32 bits are (rotateLeft(acc, 9) + state) ^ mix and the low 32 bits are acc:
            // acc & 0xffffffffL widens acc to long and masks off the sign extension, so for acc =
            // -1 the low word is 0xffffffff and the high word is untouched.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * base = second ^ first ^ seed is symmetric in the two arguments, but later steps multiply by
     * first alone, so the two parameters play different roles in the result.
     */
    public int combine(int first, int second) {
        int base = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 657597664;
        int state = reversed ^ 0x273224e0;
        int mixed = base + (657597664 >> (state & 0x1f) ^ ((0x273224e0 | state) ^ 0xa0));
        // A single pass: acc gains mixed * first, then state is rebuilt from the square of the new
        // acc plus mixed shifted by acc's low five bits.
        for (int round = 0; round < 1; round++) {
            acc += state - state + mixed * first;
            state = acc * acc + (mixed >>> (acc & 0x1f));
        }
        int folded = acc ^ (Integer.reverseBytes(acc) ^ acc);
        // The ternary takes mixed shifted left by the seed's low five bits when the wrapped
        // product mixed * first is below folded, otherwise (first + mixed + state * state) ^
        // state; either choice is then xored with the fold of mixed and folded.
        return (mixed * first < folded ? mixed << (seed & 0x1f) : first + mixed + state * state ^ state)
                ^ (mixed ^ mixed >> (mixed & 0x1f) ^ Integer.rotateLeft(folded, 3));
    }

    /**
     * Scrambles one int k against the seed. A four-way branch gives either acc or state an extra
     * update, then product = acc * k drives four rounds that add seed ^ product into acc and fold
     * acc and product into folded.
     */
    public int scramble(int k) {
        int mix = seed ^ k;
        int reversed = Integer.reverse(mix);
        int acc = 657597697;
        int state = reversed ^ 0x27322501;
        int branch = (Integer.lowestOneBit(657597697) ^ 0x27322501) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    acc = 657597697 + (state - k);
                } else {
                    delta = state >> (k & 0x1f) ^ ((mix | 0x27322501) ^ mix & 0x74);
                    state ^= delta;
                }
            } else {
                delta = 657597697 - state + ((mix | mix) ^ mix & 0x15d);
                state ^= delta;
            }
        } else {
            acc = 657597697 - ((657597697 >>> (mix & 0x1f)) + (mix + 657597697) * 641);
        }
        int diff = mix - (state ^ k);
        Integer.rotateLeft(state, k & 0x1f);
        Integer.rotateRight(acc, state & 0x1f);
        // Wraps on overflow; with k = 0 the product is 0, so each of the four rounds adds seed ^ 0
        // = seed to acc, raising it by 4 * seed in total.
        int product = acc * k;
        int folded = diff + (k * product ^ acc << (diff & 0x1f));
        for (int round = 0; round < 4; round++) {
            acc += seed ^ product;
            folded ^= (acc | product) ^ acc & 0xa5;
        }
        // Grouped as (rotateLeft(acc, 19) + product) ^ folded.
        return Integer.rotateLeft(acc, 19) + product ^ folded;
    }

    /**
     * Builds min(64, max(0, depth)) packed longs from seed ^ depth. Each iteration updates acc,
     * next, state and mix in that order, and each step reads the values written by the one before
     * it, so reordering them changes every later element.
     */
    public List<Long> generateLongs(final int depth) {
        int mix = seed ^ depth;
        int reversed = Integer.reverse(mix);
        int acc = 657597365;
        int state = reversed ^ 0x273223b5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, depth));
        for (int index = 0; index < limit; index++) {
            acc ^= (state | state) ^ state & 0x9e;
            int next = state - (acc * index - (Integer.bitCount(seed) ^ mix));
            // Compares acc shifted left by the seed's low five bits with next. When the shifted
            // acc is larger, acc is replaced by mix shifted by its own low bits and next takes in
            // the top set bit of mix; otherwise mix += next - mix simply makes mix equal to next.
            if (acc << (seed & 0x1f) > next) {
                acc = mix >> (mix & 0x1f);
                next += Integer.highestOneBit(mix) ^ acc;
            } else {
                mix += next - mix;
            }
            state = next + index;
            for (int round = 0; round < 4; round++) {
                acc -= state * index ^ acc >> (mix & 0x1f);
                mix -= seed + state - acc * mix;
            }
            mix = (acc >> (mix & 0x1f)) - (acc + acc) * 885;
            // Packs (rotateLeft(acc, 8) ^ mix ^ state) into the high word and acc's unsigned bits
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor derived from its bit pattern and
     * the running registers; null input gives an empty array.
     */
    public double[] mixDoubles(final double[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597149;
        int state = reversed ^ 0x273222dd;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // parts is a fresh two-slot array per element; both slots feed rotations into mix in
            // order, first the input-based value and then the pivot-based one.
            int[] parts = new int[2];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both contribute 0 here and differ
            // only through later steps.
            int bits = (int) Double.doubleToLongBits(data[index]);
            int pivot = acc ^ Integer.highestOneBit(state);
            parts[0] = mix - bits;
            parts[1] = pivot + state;
            for (int part = 0; part < 2; part++) {
                mix += Integer.rotateLeft(state, parts[part] & 0x1f);
            }
            int offset = mix - (seed ^ pivot);
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (state + remaining <= pivot) {
                    state -= (Integer.reverseBytes(seed) ^ offset) - offset * bits;
                } else {
                    pivot ^= ((offset | pivot) ^ offset & 0x123) - ((state | remaining) ^ state & 0x30d);
                }
            }
            mix = Integer.rotateLeft(state, seed & 0x1f);
            state += state ^ pivot;
            acc = pivot - (Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(mix, seed & 0x1f));
            // The multiplier is (k + 1) / (|state| + 1) with k in 0..127, so the numerator is
            // 1..128 and the denominator at least 1: no division by zero, the input's sign is
            // kept, zero stays zero, and NaN or infinity stay NaN or infinity. Converting state to
            // double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[index] = data[index] * (((Integer.rotateLeft(acc, 8) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int z with the seed in straight-line code: a conditional acc and mix update, a
     * branch on the low two bits of acc + z, and a final fold.
     */
    public int digest(int z) {
        int mix = seed ^ z;
        Integer.reverse(mix);
        int base = seed;
        int acc = 657597837;
        int state = base * 657597837 ^ (0x2732258d ^ mix);
        int shift = mix & 0x1f;
        // Runs when rotating state right by the low five bits of mix does not make it smaller as a
        // signed int; with shift 0 the rotation is a no-op, so the test holds and the block runs.
        if (Integer.rotateRight(state, shift) >= state) {
            acc = 657597837 + (Integer.rotateLeft(state, shift) - state * z);
            mix = mix ^ Integer.reverse(mix) ^ (Integer.bitCount(z) ^ acc);
        }
        // Parsed as (acc + z) & 3, since + binds tighter than &, giving a selector in 0..3.
        int branch = acc + z & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                mix = Integer.rotateRight(mix, state & 0x1f) - (mix & 0x226 ^ (mix | mix));
            } else if (branch == 2) {
                acc = (acc + seed) * 991 ^ ((z | state) ^ state & 0x1da);
            } else if (branch != 3) {
                acc = (acc << (seed & 0x1f)) + ((z | acc) ^ acc & 0x25c);
            } else {
                delta = Integer.rotateLeft(acc, seed & 0x1f) - (seed + state) * 859;
                state ^= delta;
            }
        } else {
            delta = Integer.rotateLeft(state, mix & 0x1f) + Integer.rotateRight(mix, state & 0x1f);
            state ^= delta;
        }
        int folded = (acc | state) ^ acc & 0x373;
        // Grouped as mix ^ (rotateLeft(..., 16) + folded), so the addition happens inside the xor.
        return mix ^ Integer.rotateLeft(acc - (folded + acc - (Integer.reverseBytes(folded) ^ mix)), 16) + folded;
    }

    /**
     * Advances the registers once per position over the first 32 slots and records a position
     * whenever the derived word equals target. found is overwritten instead of returned early, so
     * the result is the last matching index, or -1 when nothing matched or arr is null or empty.
     */
    public int findIndex(final int[] arr, final int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 657597760;
        int state = reversed ^ 0x27322540;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            // (seed + mix) & 3 chooses which register gets the extra update at this position; the
            // three unconditional updates that follow run at every position regardless.
            int branch = seed + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateLeft(mix, state & 0x1f) + (seed + acc) * 757;
                    } else {
                        state -= state + acc ^ (Integer.reverse(mix) ^ state);
                    }
                } else {
                    mix += Integer.highestOneBit(acc) ^ state;
                }
            } else {
                acc -= Integer.lowestOneBit(acc) ^ mix;
            }
            acc += (Integer.highestOneBit(state) ^ acc) - (acc - mix);
            state = ((mix | acc) ^ mix & 0x37) - (state >> (acc & 0x1f));
            mix += (acc ^ state) + state * state;
            // Grouped as (rotateLeft(acc, 3) + state) ^ mix before comparing with target.
            if ((Integer.rotateLeft(acc, 3) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into one packed long, visiting cells in
     * row-major order with the registers carried across rows; null rows are skipped and extra rows
     * or columns are ignored.
     */
    public long mixMatrix(final int[][] mat) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597541;
        int state = reversed ^ 0x27322465;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = mat[row];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // Unsigned shift by the cell's low five bits: a shift of 0 leaves state as it is,
                // and since nothing else in this loop writes state, it only ever loses bits and,
                // once 0, stays 0.
                state >>>= mat[row][col] & 0x1f;
                int current = seed;
                // acc is rebuilt from state and seed at each cell rather than accumulated, so its
                // final value reflects only the state after the last cell.
                acc = state ^ current;
                int branch = state + acc & 3;
                if (branch != 0) {
                    int delta;
                    if (branch != 1) {
                        // Here branch is 2 or 3; the test holds only for 2, which squares mix into
                        // itself and uses continue to skip the shared mix ^= delta, while 3 falls
                        // through to set mix and delta.
                        if (branch == 2 || branch != 3) {
                            mix -= mix * mix;
                            continue;
                        }
                        mix = (state | acc) ^ state & 0x11b;
                        delta = state >> (current & 0x1f);
                    } else {
                        delta = Integer.rotateRight(acc, state & 0x1f) - (state - acc);
                    }
                    mix ^= delta;
                } else {
                    mix += Integer.rotateLeft(state, current & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(acc, 16) - state) ^ mix into the high word and acc's unsigned bits
        // into the low word.
        return (long) (Integer.rotateLeft(acc, 16) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes one int with the seed; turn, scaled and folded are fixed straight-line functions of z
     * and seed, and only the two-round loop can change turn or acc.
     */
    public int hashInt(int z) {
        int mix = seed ^ z;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597769;
        int state = reversed ^ 0x27322549;
        int turn = state + (Integer.rotateLeft(657597769, mix & 0x1f) - (Integer.reverseBytes(z) ^ state));
        int scaled = (mix - ((Integer.reverseBytes(z) ^ mix) + turn * turn) + 657597769) * 493;
        int folded = scaled - (Integer.reverse(z) ^ scaled);
        for (int round = 0; round < 2; round++) {
            // An exact equality test on the wrapped sum; when it fails, acc is reduced by a
            // rotation of itself keyed by its own low five bits.
            if (turn + folded == 10) {
                turn += Integer.rotateLeft(folded, acc & 0x1f) + (seed + turn) * 167;
            } else {
                acc -= Integer.rotateLeft(acc, acc & 0x1f);
            }
        }
        // Subtraction and addition bind tighter than ^, so the left difference rotateLeft(acc, 6)
        // - turn is xored with the folded sum.
        return Integer.rotateLeft(acc, 6) - turn ^ folded + (turn ^ turn);
    }

    /**
     * Returns a running xor chain over the first 32 elements: out[i] is out[i - 1] xored with the
     * packed word for element i, so for words w0 and w1 the result is {w0, w0 ^ w1}.
     */
    public long[] hashToLongs(final int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 657597723;
        int state = bits ^ 0x2732251b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            mix -= (Integer.bitCount(seed) ^ state) + (mix - acc);
            int current = seed;
            int blended = acc + ((state | current) ^ state & 0x13e ^ acc + current);
            acc = blended - ((current + blended) * 137 ^ ((mix | value) ^ mix & 0x3c));
            // Wraps silently on overflow; this is where the element value enters state directly,
            // while acc took it in through mix | value above.
            state = (state + value) * 195;
            for (int round = 0; round < 4; round++) {
                state -= mix - mix ^ mix - seed;
            }
            // Packs (rotateLeft(acc, 27) ^ mix ^ state) high and acc low, then xors it into chain
            // before storing.
            chain ^= (long) (Integer.rotateLeft(acc, 27) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Builds a 13-bin histogram from the first 64 characters, visited last to first; null text is
     * treated as empty and gives all-zero bins.
     */
    public int[] mapChars(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657596933;
        int state = reversed ^ 0x27322205;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int index = 0; index < limit; index++) {
            // charAt(limit - 1 - index) walks backwards from position limit - 1, so for "abc" the
            // order is c, b, a, and characters past position 63 are never read.
            char ch = text.charAt(limit - 1 - index);
            int step = state + (acc + state) * 433;
            mix ^= Integer.reverseBytes(step) ^ acc ^ Integer.rotateLeft(step, acc & 0x1f);
            state = step ^ step - mix - ((ch | step) ^ step & 0x3d6);
            // (mix + mix) * 73 is taken with wraparound and only its low two bits pick the branch.
            int branch = (mix + mix) * 73 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += seed * mix + (Integer.reverse(acc) ^ mix);
                } else {
                    mix += acc >> (state & 0x1f);
                }
            } else {
                acc -= seed * mix;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder is in 0..12, never
            // negative. Each character adds (state & 3) + 1, that is 1 to 4, so for 10 characters
            // the bins sum to between 10 and 40.
            hist[((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 0x7fffffff) % 13] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Same output shape and scaling rule as mixDoubles, with one pass of register updates per
     * element and a 15-bit rotation in the multiplier; null input gives an empty array.
     */
    public double[] scaleDoubles(final double[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597075;
        int state = reversed ^ 0x27322293;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(data[index]);
            acc -= state + mix;
            int blended = mix - (Integer.reverse(state) ^ mix ^ (Integer.highestOneBit(state) ^ acc));
            mix = blended ^ blended - bits + (state + blended);
            int current = seed;
            int next;
            // state * current is a wrapped int product, so this branch follows the sign of the
            // overflowed result rather than of the true product.
            if (state * current >= 0) {
                next = state - current;
            } else {
                next = state ^ current * acc;
            }
            state = next - (bits + acc ^ (acc ^ next));
            // Same scaling as mixDoubles: a factor of 1..128 over |state| + 1, so the sign is kept
            // and the division never hits zero.
            out[index] = data[index] * (((Integer.rotateLeft(acc, 15) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values into at most 11 buckets keyed 0..10. The LinkedHashMap keeps keys
     * in the order their first value arrived, each bucket keeps values in input order, and stored
     * values are value ^ acc using acc after this element's update, not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByHash(final int[] arr) {
        int mix = seed;
        int acc = 0x273224c0 ^ Integer.bitCount(mix);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int diff = mix - seed - acc * value;
            int sum = diff + acc;
            mix += sum * 129 + (mix + acc) * 925;
            int folded = diff ^ sum - (mix - diff);
            int shift = acc & 0x1f;
            // Parsed as (folded << shift) ^ (folded >> shift); the right shift is arithmetic, so a
            // negative folded brings in copies of its sign bit.
            acc ^= folded << shift ^ folded >> shift;
            for (int round = 0; round < 2; round++) {
                mix += (seed ^ folded) + (Integer.highestOneBit(mix) ^ mix);
            }
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(folded, 13) ^ mix ^ acc) & 0x7fffffff) % 11;
            // The bucket is created on first use, so keys with no values never appear, and null or
            // empty input gives an empty map.
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ acc));
        }
        return out;
    }

    /**
     * Mixes two ints with the seed in straight-line code plus four rounds in which the wrapped
     * product offset * acc, compared with the round number, decides whether acc is rebuilt from
     * turn and first or turn is multiplied by the seed.
     */
    public int mixPair(final int first, final int second) {
        int base = second ^ first ^ seed;
        Integer.reverse(base);
        int rotated = Integer.rotateRight(base, seed & 0x1f);
        int shift = first & 0x1f;
        int blended = base + (((base | base) ^ base & 0xdc) - Integer.rotateLeft(base, shift));
        int acc = 657597408;
        int state = rotated - (blended - 657597408 + (657597408 - blended));
        int offset = ((seed | 0x273223e0) ^ 0xc0) + Integer.rotateLeft(657597408, 0);
        int turn = state + state - Integer.rotateRight(state, shift) + (657597408 - offset);
        for (int round = 0; round < 4; round++) {
            if (offset * acc >= round) {
                acc = (turn | first) ^ turn & 0x242;
            } else {
                int current = seed;
                turn = turn * current - ((current | offset) ^ offset & 0x250);
            }
        }
        // Rotating left by 31 equals rotating right by 1, e.g. rotateLeft(1, 31) is 0x80000000.
        return Integer.rotateLeft(acc, 31) ^ offset ^ turn;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character; null input yields
     * an empty string and the output length equals min(length, 64).
     */
    public String hashToText(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597134;
        int state = reversed ^ 0x273222ce;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // The four values come from state, mix, the character and seed, and are folded into
            // state one after another, each fold reading the state left by the previous one, so
            // their order matters.
            int[] parts = new int[4];
            char ch = text.charAt(index);
            state += (Integer.reverse(mix) ^ state) - Integer.rotateLeft(acc, state & 0x1f);
            int pivot = acc - (state - acc);
            parts[0] = state + mix;
            parts[1] = Integer.reverse(mix) ^ mix;
            parts[2] = (mix + ch) * 421;
            parts[3] = Integer.lowestOneBit(seed) ^ state;
            for (int part = 0; part < 4; part++) {
                state ^= state - seed ^ ((parts[part] | state) ^ state & 0x396);
            }
            int turn = pivot + ((state >>> (mix & 0x1f)) - pivot * ch);
            for (int round = 0; round < 4; round++) {
                int next = state + (turn - mix);
                int current = seed;
                state = next + (Integer.rotateRight(next, current & 0x1f) ^ next - current);
            }
            acc = turn ^ (ch ^ mix);
            // The low six bits plus 32 give a character code in 32..95, inside printable ASCII
            // from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one word per element of the first 32, with mix, state and acc carried forward; the
     * element value enters only through the blend that rebuilds state.
     */
    public int[] mixValues(final int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597259;
        int state = reversed ^ 0x2732234b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            if ((acc ^ acc) > 6) {
                int shifted = state + Integer.rotateRight(mix, seed & 0x1f);
                state = shifted + (mix << (shifted & 0x1f));
            } else {
                acc += seed * acc;
            }
            int current = seed;
            int product = mix * current + (mix - mix);
            int blended = state + ((state | value) ^ state & 0x10c ^ state - current);
            // Grouped as blended + (2 * blended - (reverseBytes(value) ^ blended)), so the
            // byte-reversed value is xored before the subtraction.
            state = blended + (blended + blended - (Integer.reverseBytes(value) ^ blended));
            mix = product - (acc ^ product);
            // Grouped as (rotateLeft(acc, 3) - state) ^ mix.
            out[index] = Integer.rotateLeft(acc, 3) - state ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the processed elements from last to
     * first and reducing each long to an int by xoring its two halves.
     */
    public long foldLongs(final long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657596999;
        int state = reversed ^ 0x27322247;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            // Reads arr[count - 1 - index], so with more than 32 elements the scan starts at
            // position 31, not at the true end of the array.
            long value = arr[count - 1 - index];
            // The cast keeps high half xor low half: for 0x0000000100000002L the folded int is 1 ^
            // 2 = 3, and longs whose halves xor to the same int fold the same way.
            int folded = (int) (value ^ value >>> 32);
            Integer.reverse(state);
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(acc, state & 0x1f) - (Integer.reverseBytes(seed) ^ state);
            }
            int current = seed;
            int scaled = (state + current) * 937;
            acc = scaled - (((mix | scaled) ^ mix & 0x1b) + (scaled - current));
            state = acc >>> (current & 0x1f);
            // folded enters the registers only through this update to mix, after acc and state
            // have been set for this element.
            mix = mix + (current + state) * 529 ^ ((acc | folded) ^ acc & 0x368);
        }
        return (long) (Integer.rotateLeft(acc, 30) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f, keeping first-seen order; null entries count as the empty string. Equal strings at
     * different positions can get different tags, because the tag depends on the registers at that
     * position.
     */
    public Map<String, Integer> countHashedStrings(final String[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597004;
        int state = reversed ^ 0x2732224c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = arr[index];
            // The hash is taken from the untrimmed string while the key uses the trimmed one, so "
            // a" and "a" share key text but feed different hashes.
            int hash = item == null ? 0 : item.hashCode();
            mix += (state + acc) * 225 + Integer.rotateRight(state, mix & 0x1f);
            state = acc - mix;
            if (state >> (mix & 0x1f) > mix) {
                state -= Integer.rotateRight(mix, state & 0x1f) ^ ((state | acc) ^ state & 0x2f1);
                acc ^= state ^ hash ^ acc - state;
            } else {
                acc = (state + mix) * 171;
            }
            // An exact equality test on reverseBytes(mix) ^ acc; only a match rebuilds acc from
            // state and the hash, otherwise mix takes in a masked copy of acc.
            if ((Integer.reverseBytes(mix) ^ acc) == 19) {
                acc = (state >>> (hash & 0x1f)) - (state - hash);
            } else {
                mix += (acc | acc) ^ acc & 0x1f6;
            }
            String entry = arr[index];
            // toHexString of a five-bit value gives "0" to "1f" in lowercase; for a masked value
            // of 26 and entry " x " the key is "x1a".
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + state ^ mix) & 0x1f);
            Integer cur = out.get(key);
            // Starts a new key at 1 and otherwise adds 1 to the stored count.
            out.put(key, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Sorts the first 32 values into four buckets keyed 0..3; TreeMap iterates keys in ascending
     * order whatever the arrival order, and each bucket stores value ^ state after this element's
     * update.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597450;
        int state = reversed ^ 0x2732240a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int rounds = 4;
            int current;
            // The do-while runs exactly four times per element. current is declared outside and
            // assigned inside, which is legal because the body always runs at least once, and it
            // still holds seed for the comparison after the loop.
            do {
                current = seed;
                if (state >>> (current & 0x1f) <= mix) {
                    acc ^= (mix ^ mix) + mix * acc;
                } else {
                    mix -= mix * mix;
                }
            } while (--rounds > 0);
            int blended;
            if ((current + mix) * 585 <= state) {
                blended = mix + acc * state;
                acc -= state * blended;
            } else {
                blended = mix + (mix ^ acc);
            }
            acc += blended;
            mix = blended + ((blended ^ value) - acc * state);
            state = state + (mix - value - (state ^ mix)) + (Integer.rotateLeft(acc, mix & 0x1f) + mix * mix);
            // Masking the sign bit before % 4 keeps the key in 0..3.
            int key = ((Integer.rotateLeft(acc, 29) - state ^ mix) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ state));
        }
        return out;
    }

    /**
     * Straight-line mix of one int with the seed. state depends only on the popcount of z ^ seed,
     * so inputs with equal popcount after the xor share state, shift and the starting offset and
     * differ only through rotated and scaled.
     */
    public int twistInt(int z) {
        int mix = z ^ seed;
        int state = Integer.bitCount(mix) ^ 0x273223be;
        int shift = state & 0x1f;
        int rotated = Integer.rotateRight(mix, shift) - (state - state);
        int scaled = rotated + 657597374 * rotated;
        int offset = (657597374 + state) * 231 ^ 0x4e64477c;
        // The else branch runs only when scaled equals -state under int wraparound; otherwise
        // scaled gains state << shift.
        if (state + scaled != 0) {
            scaled += state << shift;
        } else {
            offset = offset + seed + (scaled >> (offset & 0x1f));
        }
        // rotateLeft by 31 is a right rotation by 1, applied to the sum that ends in (state + 1) *
        // 707.
        return scaled ^ Integer.rotateLeft((offset - offset ^ (Integer.highestOneBit(seed) ^ scaled)) + (state + 1) * 707, 31) + state;
    }

    /**
     * Runs one mixing pass per processed element, visiting indices from count - 1 down to 0 over
     * the first 32, and packs the registers into one long; null or empty input packs the starting
     * registers.
     */
    public long reduceLongs(final long[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597136;
        int state = reversed ^ 0x273222d0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[count - 1 - index];
            int turn = state + (acc << (acc & 0x1f));
            acc -= turn + acc - (Integer.highestOneBit(acc) ^ mix);
            // rounds counts down 3, 2, 1, so the threshold that mix + seed is compared with
            // shrinks on each pass.
            for (int rounds = 3; rounds > 0; rounds--) {
                int current = seed;
                if (mix + current < rounds) {
                    turn = ((mix | mix) ^ mix & 0x171) + ((turn | mix) ^ mix & 0x321);
                } else {
                    mix -= ((mix | rounds) ^ mix & 0x3a9) - (turn >> (current & 0x1f));
                }
            }
            for (int round = 0; round < 2; round++) {
                int current = seed;
                turn ^= (turn >> (current & 0x1f)) - (current + acc);
            }
            state = turn - ((mix ^ turn) + turn * turn);
        }
        // Packs (rotateLeft(acc, 17) ^ mix ^ state) high and acc's unsigned bits low.
        return (long) (Integer.rotateLeft(acc, 17) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a five-bit hex tag, with counts in
     * first-seen order, using its own register updates and a 9-bit rotation for the tag.
     */
    public Map<String, Integer> countTaggedStrings(final String[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597570;
        int state = reversed ^ 0x27322482;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = arr[index];
            int hash = item == null ? 0 : item.hashCode();
            for (int round = 0; round < 2; round++) {
                int current = seed;
                acc -= mix + current - ((state | mix) ^ state & 0x2ec);
                mix = (mix ^ mix) + (mix << (current & 0x1f));
            }
            int rotated = state + Integer.rotateLeft(acc, mix & 0x1f);
            // The hash enters acc only here; a null entry has hash 0, so acc += acc ^ 0 doubles
            // acc.
            acc += hash ^ acc;
            state = rotated - (rotated + acc - ((rotated | acc) ^ rotated & 0x39b));
            String entry = arr[index];
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ mix ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a five-bit hex tag, with counts in
     * first-seen order, using its own register updates and an 18-bit rotation for the tag.
     */
    public Map<String, Integer> countKeyedStrings(final String[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597040;
        int state = reversed ^ 0x27322270;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = arr[index];
            int hash = item == null ? 0 : item.hashCode();
            // seed * acc is a wrapped product, so a large positive product that overflows to a
            // negative value also takes the first branch.
            if (seed * acc < 15) {
                mix = mix + Integer.rotateLeft(state, mix & 0x1f)
                        ^ Integer.rotateRight(acc, acc & 0x1f) - ((seed | state) ^ state & 0xf6);
            } else {
                state = mix << (acc & 0x1f);
            }
            int blended = mix + (mix + mix ^ acc >> (state & 0x1f));
            state -= (blended + blended) * 183;
            acc ^= state + blended;
            // The string's hash enters here, scaled by 207 together with state, and replaces mix
            // for the next entry.
            mix = blended ^ (hash + state) * 207;
            String entry = arr[index];
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + state ^ mix) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Computes one mixed word per element of the first 32, then sorts those words with selection
     * sort, ascending unless descending is true; the array returned holds the mixed words, not the
     * input values.
     */
    public int[] selectSortMixed(final int[] arr, final boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597174;
        int state = reversed ^ 0x273222f6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int branch = (Integer.reverse(state) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = acc >> (seed & 0x1f);
                        } else {
                            state = Integer.rotateLeft(state, state & 0x1f) ^ acc * acc;
                        }
                    } else {
                        mix -= ((acc | value) ^ acc & 0x8b) - (state >>> (state & 0x1f));
                    }
                } else {
                    acc >>= mix & 0x1f;
                }
            } else {
                state += Integer.rotateLeft(acc, mix & 0x1f) + (seed ^ mix);
            }
            // The element value enters turn here through value ^ mix, together with a scaled sum
            // of state and acc.
            int turn = acc + ((value ^ mix) + (state + acc) * 77);
            int pivot = state + (mix - mix);
            for (int round = 0; round < 4; round++) {
                if ((mix ^ round) <= pivot) {
                    turn ^= turn ^ turn;
                } else {
                    pivot ^= turn << (seed & 0x1f);
                }
            }
            // state becomes turn rotated right by the seed's low five bits, so with a seed whose
            // low five bits are 0 it equals turn.
            state = Integer.rotateRight(turn, seed & 0x1f);
            mix ^= (Integer.lowestOneBit(state) ^ turn) + ((mix | state) ^ mix & 0x2dc);
            acc = turn ^ (mix + turn) * 491;
            out[index] = Integer.rotateLeft(acc, 1) ^ mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest, or when descending the largest, word among positions
            // start to count - 1 and swaps it into start; ascending {3, 1, 2} becomes {1, 3, 2}
            // and then {1, 2, 3}. Strict comparison keeps the first of equal words, and when best
            // equals start the swap leaves the array unchanged.
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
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
     * Walks up to 16 rows top to bottom and, within each row, column indices cols - 1 down to 0,
     * running the mixing rounds once per cell and packing the registers into a long; null rows are
     * skipped.
     */
    public long foldNestedBackward(final int[][] mat) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597541;
        int state = reversed ^ 0x27322465;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = mat[row];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = mat[row][cols - 1 - col];
                int blended = mix ^ seed + mix;
                for (int remaining = 3; remaining >= 0; remaining--) {
                    // The test holds exactly when blended is nonzero, since xoring state with 0
                    // leaves it unchanged.
                    if ((state ^ blended) != state) {
                        state += Integer.rotateLeft(blended, acc & 0x1f) - (seed ^ blended);
                    } else {
                        acc -= (acc + acc) * 543 ^ Integer.rotateRight(acc, remaining & 0x1f);
                    }
                }
                for (int round = 0; round < 2; round++) {
                    // Compares acc rotated by the seed's low five bits with the round number 0 or
                    // 1, choosing between reshaping blended from acc and xoring a shifted blended
                    // into state.
                    if (Integer.rotateLeft(acc, seed & 0x1f) <= round) {
                        blended = acc >>> (blended & 0x1f);
                    } else {
                        state ^= (blended << (blended & 0x1f)) + (blended - round);
                    }
                }
                int folded = blended + ((blended | state) ^ blended & 0x29f ^ blended * blended);
                state ^= Integer.rotateRight(acc, acc & 0x1f);
                mix = (folded + folded) * 257 + Integer.rotateLeft(acc, state & 0x1f);
            }
        }
        // Packs (rotateLeft(acc, 21) + state) ^ mix high and acc's unsigned bits low.
        return (long) (Integer.rotateLeft(acc, 21) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive segments whose concatenation equals that
     * prefix. A segment closes after any character for which the mixed word's low three bits are
     * zero; null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 657597782;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = (acc + ch) * 611 + (mix - seed);
            // Parsed as (step * ch) & 3, so the branch follows the low two bits of the wrapped
            // product.
            int branch = step * ch & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc += Integer.rotateLeft(step, step & 0x1f) + ((mix | ch) ^ mix & 0xd9);
                } else if (branch == 2) {
                    mix = mix & 0x10c ^ (mix | step);
                } else {
                    delta = branch != 3 ? (Integer.lowestOneBit(mix) ^ mix) + (acc >>> (acc & 0x1f)) : Integer.lowestOneBit(acc) ^ mix;
                    mix ^= delta;
                }
            } else {
                delta = (acc | acc) ^ acc & 0x56;
                mix ^= delta;
            }
            int squared = mix + step * step;
            mix = squared ^ step + squared;
            Integer.bitCount(mix);
            for (int round = 0; round < 4; round++) {
                step ^= (mix + step) * 533 ^ (mix + mix) * 13;
            }
            // The character is appended before the test, so every closed segment is non-empty and
            // ends with the character that triggered the cut.
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) - step ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Only a non-empty tail is added, so the result never contains an empty string.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives two positive long offsets from the arguments, turn and doubled, finds their greatest
     * common divisor with Euclid's algorithm, and xors it with a mix of turn, doubled and blended.
     */
    public long scrambleInt(int first, int second) {
        int base = first ^ second ^ seed;
        int state = Integer.reverseBytes(base) ^ 0x2732225c;
        int doubled = 0x2732225c ^ state + state;
        int blended = (Integer.reverseBytes(base - Integer.rotateRight(base, first & 0x1f)) ^ doubled) + (doubled + doubled) ^ state;
        int offset = Integer.reverseBytes(seed) ^ doubled;
        int current = seed;
        int turn = offset - (doubled + current);
        if ((blended + first) * 727 < blended) {
            doubled -= turn ^ turn;
            blended ^= Integer.rotateRight(turn, turn & 0x1f);
        } else {
            turn += (current | turn) ^ turn & 0x1b6;
        }
        // Casting to long before Math.abs avoids the int overflow for Integer.MIN_VALUE, whose
        // absolute value 2147483648 fits only in a long; adding the low byte and 1 makes each
        // offset at least 1, so the gcd is at least 1.
        long left = Math.abs((long) first) + (turn & 0xff) + 1L;
        long right = Math.abs((long) second) + (doubled & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Each pass turns (left, right) into (right, left % right): from 12 and 8 it goes to
            // (8, 4), then (4, 0), and when left becomes 0 previous holds the gcd 4, which is
            // returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Grouped as previous ^ (turn ^ (rotateLeft(doubled, 5) - blended)).
                return previous ^ (turn ^ Integer.rotateLeft(doubled, 5) - blended);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes a length with the seed: the popcount of seed ^ length sets state, length itself enters
     * the blend, and a two-bit branch on the rotated turn picks a final tweak to state, turn or
     * folded.
     */
    public int mixCount(final int length) {
        int bits = Integer.bitCount(seed ^ length);
        int acc = 657597615;
        int state = bits ^ 0x273224af;
        int shift = state & 0x1f;
        int turn = state >> shift;
        // A single pass: acc takes in seed * acc and a rotated state, then turn is adjusted using
        // the new acc.
        for (int round = 0; round < 1; round++) {
            acc ^= seed * acc ^ Integer.rotateRight(state, shift);
            turn -= (state >> (turn & 0x1f)) - Integer.rotateRight(turn, acc & 0x1f);
        }
        int blended = acc ^ ((state | length) ^ state & 0x2e9) + turn * turn;
        int folded = blended - (state * turn ^ (blended + turn) * 97);
        int branch = Integer.rotateLeft(turn, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = state - state ^ (length ^ turn);
                } else {
                    turn = state ^ Integer.lowestOneBit(seed);
                }
            } else {
                state += (folded | turn) ^ folded & 0x352;
            }
        } else {
            folded -= turn ^ state;
        }
        // Grouped as (rotateLeft(folded, 1) - state) ^ turn.
        return Integer.rotateLeft(folded, 1) - state ^ turn;
    }

    /**
     * Computes one mixed word per element of the first 32 and returns those words
     * insertion-sorted, ascending or descending; the input values themselves are not returned.
     */
    public int[] sortInts(final int[] arr, final boolean descending) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int acc = 657597763;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            acc += acc - seed ^ acc * mix;
            int turn = (mix + value) * 737 + Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                if (mix << (current & 0x1f) >= mix) {
                    mix ^= Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    mix += (turn ^ current) - (current + acc) * 923;
                }
            }
            mix ^= mix - acc;
            // The low two bits of acc ^ mix choose which of turn, acc or mix gets the final
            // adjustment for this element.
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        turn ^= (mix >>> (mix & 0x1f)) + (mix ^ mix);
                    } else {
                        turn += seed * mix;
                    }
                } else {
                    acc += ((acc | value) ^ acc & 0x1b5) - (value + mix);
                }
            } else {
                mix -= turn - mix ^ (value + acc) * 253;
            }
            out[index] = Integer.rotateLeft(acc, 9) ^ mix ^ turn;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Moves larger words, or smaller ones when descending, one slot right until v's place
            // is found. Strict comparisons keep equal words in their original relative order, so
            // ascending {5, 2, 5, 1} ends as {1, 2, 5, 5}.
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scans the first 32 positions, advancing the registers once per position from a start of seed
     * ^ target, and returns the last position whose derived word equals target, or -1 when there
     * is no match or the array is null or empty.
     */
    public int findHashIndex(final int[] arr, final int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597238;
        int state = reversed ^ 0x27322336;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int step = acc - (mix ^ Integer.lowestOneBit(seed));
            int blended = (step | state) ^ step & 0x20b;
            acc = step + (seed * step - (blended + state));
            mix = blended + (blended * acc + (state - acc));
            // rounds takes the values 2 and 1; acc + acc is compared with the wrapped doubled
            // value, so overflow can flip which update to state runs.
            for (int rounds = 2; rounds > 0; rounds--) {
                if (acc + acc > rounds) {
                    state -= mix * acc;
                } else {
                    state += mix - rounds;
                }
            }
            // Grouped as (rotateLeft(acc, 11) + state) ^ mix before the comparison.
            if ((Integer.rotateLeft(acc, 11) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Straight-line mix of two ints with the seed and a branch on the low two bits of acc * diff;
     * selectors 2 and 3 share the acc ^= diff * state update.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int state = Integer.reverseBytes(base) ^ 0x273221dc;
        int diff = base - (657596892 + state);
        int sum = diff + state;
        int current = seed;
        int acc = 657596892 + (sum * 351 + ((state | current) ^ state & 0x15d));
        int branch = acc * diff & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc ^= diff * state;
            } else {
                diff -= sum - (current + acc);
            }
        } else {
            acc = (acc + state) * 681 + (diff - current);
        }
        // Grouped as (rotateLeft((first + acc) ^ acc, 5) + state) ^ diff.
        return Integer.rotateLeft(first + acc ^ acc, 5) + state ^ diff;
    }

    /**
     * Emits one character per input character, taking the first 64 characters in reverse order, so
     * the output for "ab" is built from 'b' and then 'a'; null input yields an empty string.
     */
    public String hashReversedText(String text) {
        int mix = seed;
        int acc = 0x273221e4 ^ Integer.reverse(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int square = mix * mix;
            int step = acc + (Integer.lowestOneBit(acc) ^ square);
            // Parsed as (mix & 0x34) ^ (mix | ch), so the character's bits reach mix through the
            // or.
            mix = mix & 0x34 ^ (mix | ch);
            int turn = step + ((seed + step) * 383 + (square + ch));
            int branch = mix * turn & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (ch | turn) ^ turn & 0x159 ^ mix - mix;
                } else {
                    square ^= (ch | square) ^ square & 0x3cc;
                }
            } else {
                mix -= (turn + turn) * 737 ^ (mix ^ turn);
            }
            acc = turn - (turn >>> (square & 0x1f));
            // The low six bits plus 32 keep each output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(square, 31) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first-64-character prefix into segments: characters are taken last to
     * first, so the segments for "abc" join to "cba". A segment closes whenever the low bit of the
     * mixed word is zero.
     */
    public String[] splitReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597315;
        int state = reversed ^ 0x27322383;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = acc ^ (Integer.lowestOneBit(seed) ^ mix) + seed * mix;
            mix -= Integer.reverse(state) ^ step;
            int turn = step ^ (step + step) * 87;
            // Parsed as (state + mix) & 3, giving a selector in 0..3.
            int branch = state + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= turn * state + turn * turn;
                    } else {
                        state ^= (turn | mix) ^ turn & 0x263 ^ (turn + mix) * 261;
                    }
                } else {
                    state = mix - state;
                }
            } else {
                turn -= mix - seed ^ (turn ^ ch);
            }
            acc = Integer.rotateRight(turn, mix & 0x1f);
            sb.append(ch);
            // Appending before the test keeps every closed segment non-empty; the leftover tail is
            // added after the loop only if non-empty.
            if (((Integer.rotateLeft(acc, 21) ^ mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes the first 64 characters, taken last to first, into one character each in the range
     * 32..95; null input yields an empty string.
     */
    public String encodeReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597055;
        int state = reversed ^ 0x2732227f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Since state ^ state is 0, this tests whether state is positive, choosing between
            // updating acc and updating mix.
            if ((state ^ state) < state) {
                acc ^= Integer.highestOneBit(state) ^ mix;
                Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                mix ^= state * mix;
            }
            int step = mix + mix + (seed + mix) * 347;
            int doubled = acc + acc;
            // The character enters state only through the ch * acc term, so it shapes the next
            // acc, mix and output character.
            state = (step ^ ((step | acc) ^ step & 0x245)) - (ch * acc + doubled) + (Integer.rotateLeft(acc, acc & 0x1f) + doubled);
            acc = acc >> (state & 0x1f) ^ state + mix;
            // Grouped as (rotateLeft(acc, 14) + state) ^ mix, masked to six bits and shifted up by
            // 32.
            sb.append((char) (((Integer.rotateLeft(acc, 14) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a running xor chain over the first 32 elements: out[i] is out[i - 1] xored with the
     * packed word for element i, so each entry covers elements 0 through i.
     */
    public long[] chainLongs(final int[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597446;
        int state = reversed ^ 0x27322406;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int masked = state & 0x87 ^ (state | state);
            // The element value decides which formula rebuilds state: the longer blend runs unless
            // mix ^ masked equals value exactly.
            if ((mix ^ masked) != value) {
                state = masked + (Integer.rotateLeft(masked, acc & 0x1f) ^ ((acc | mix) ^ acc & 0x23d)) - (mix - acc + (acc + acc) * 809);
            } else {
                int current = seed;
                state = acc + current + Integer.rotateLeft(mix, current & 0x1f);
            }
            int blended = mix + (state * state ^ (seed ^ mix));
            mix = blended + blended ^ state * value;
            int step = acc + ((value | acc) ^ acc & 0x3a1 ^ state + acc);
            acc = step ^ (state + step) * 661 - (state << (step & 0x1f));
            // Packs (rotateLeft(acc, 29) - state) ^ mix high and acc's unsigned bits low, then
            // xors it into chain.
            chain ^= (long) (Integer.rotateLeft(acc, 29) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs from seed ^ length; each step updates state,
     * runs four rounds that xor step with its lowest set bit and state, then rebuilds acc from
     * step and mix.
     */
    public List<Long> seriesLongs(final int length) {
        int mix = seed ^ length;
        int bits = Integer.bitCount(mix);
        int acc = 657596927;
        int state = bits ^ 0x273221ff;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            state ^= (mix + state) * 577 ^ (acc ^ mix);
            int step = acc + (state - state);
            Integer.reverse(limit - 1 - index);
            Integer.rotateRight(mix, step & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Integer.lowestOneBit returns 0 for 0, so a zero step only takes in state in that
                // round.
                step ^= Integer.lowestOneBit(step) ^ state;
            }
            acc = step ^ mix * step;
            // Packs (rotateLeft(acc, 15) - state) ^ mix high and acc's unsigned bits low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs; each iteration subtracts a seed-keyed
     * rotation of state from step twice and then derives acc from step and seed * state.
     */
    public List<Long> stepLongs(final int length) {
        int mix = seed ^ length;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597125;
        int state = reversed ^ 0x273222c5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int step = mix ^ acc;
            for (int round = 0; round < 2; round++) {}
            mix = state - state;
            for (int round = 0; round < 2; round++) {
                step -= Integer.rotateLeft(state, seed & 0x1f);
            }
            acc = step ^ seed * state;
            // Packs (rotateLeft(acc, 27) - state) ^ mix high and acc's unsigned bits low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds two positive offsets from |first| and |second| plus the low bytes of base and acc and
     * 1, finds their gcd with Euclid's algorithm, and xors it with a fold of base, acc and folded.
     */
    public long pairGcdMix(int first, int second) {
        int base = first ^ second ^ seed;
        int state = Integer.reverse(base) ^ 0x27322453;
        int acc = 657597523 + seed * base;
        for (int round = 0; round < 2; round++) {
            acc += state * first - (Integer.bitCount(acc) ^ state);
            base -= (seed | acc) ^ acc & 0x1c2;
        }
        int folded = state + (Integer.reverse(seed) ^ acc) - (seed ^ acc);
        for (int round = 0; round < 2; round++) {
            folded ^= (Integer.bitCount(folded) ^ acc) - (base ^ acc);
        }
        // The long cast before Math.abs keeps Integer.MIN_VALUE from overflowing, and the + 1
        // keeps both offsets at least 1.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Grouped as previous ^ (base ^ (rotateLeft(acc, 27) + folded)).
                return previous ^ (base ^ Integer.rotateLeft(acc, 27) + folded);
            }
            right = previous % left;
        }
    }

    /**
     * Copies each entry of map into a new LinkedHashMap, in the source map's iteration order,
     * under the key prefix + original key + a hex tag from the registers. A null map gives an
     * empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 657597410;
        int state = bits ^ 0x273223e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is handled the same way
            // below, so nulls are stored as that text.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 4; round++) {
                state = state ^ (seed ^ acc) ^ ((mix | round) ^ mix & 0x295) + (acc ^ round);
            }
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(acc, mix & 0x1f) > 18) {
                    mix -= (acc ^ acc) + state * acc;
                } else {
                    state = state + seed ^ mix - mix;
                }
            }
            // The key's hash enters acc here, and the registers carry from entry to entry, so each
            // tag depends on the keys that came before it in iteration order.
            acc += ((hash | acc) ^ acc & 0x2db) + (mix + state) * 729;
            mix += Integer.rotateRight(mix, state & 0x1f) - (seed ^ mix);
            state += acc << (mix & 0x1f);
            // The tag is the full 32-bit result as unsigned hex, one to eight lowercase digits. If
            // two generated keys coincide, put keeps the first key's position and stores the later
            // value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs; remaining counts down from limit - 1 to 0
     * and is mixed into mix and step each iteration.
     */
    public List<Long> countdownLongs(final int length) {
        int mix = seed ^ length;
        int bits = Integer.bitCount(mix);
        int acc = 657597234;
        int state = bits ^ 0x27322332;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            mix += (mix + remaining) * 949 ^ state << (acc & 0x1f);
            int step = acc + ((state | remaining) ^ state & 0x38c) ^ Integer.rotateLeft(state, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((Integer.bitCount(round) ^ mix) < step) {
                    step += step << (mix & 0x1f);
                } else {
                    mix -= Integer.rotateRight(state, seed & 0x1f);
                }
            }
            acc = step ^ Integer.bitCount(mix);
            // Holds unless subtracting remaining wraps below Integer.MIN_VALUE; when remaining is
            // 0 it always holds.
            if (mix - remaining <= mix) {
                state = acc - remaining;
            } else {
                mix -= mix - seed - ((acc | state) ^ acc & 0x18c);
            }
            // Packs (rotateLeft(acc, 10) - state) ^ mix high and acc's unsigned bits low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one word per element of the first 32; the value enters through its popcount, as a
     * rotation amount for state, through the scaled blend and in three further rounds, with
     * registers carried forward.
     */
    public int[] churnInts(final int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 657597644;
        int state = bits ^ 0x273224cc;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            mix += Integer.bitCount(value) ^ acc;
            // Unsigned shift by mix's own low five bits, so a mix whose low five bits are 0 passes
            // unchanged.
            int shifted = mix >>> (mix & 0x1f);
            int step = acc - (shifted - Integer.rotateRight(state, value & 0x1f));
            state ^= shifted ^ ((step | mix) ^ step & 0xa);
            int blended = step + (step + value) * 519;
            acc = blended - (blended + state + ((state | state) ^ state & 0x104));
            for (int round = 0; round < 3; round++) {
                acc += (mix | value) ^ mix & 0x3cd;
                mix += Integer.rotateRight(acc, seed & 0x1f) ^ state << (acc & 0x1f);
            }
            // Grouped as rotateLeft(acc, 28) ^ mix ^ state, all xors, so the order of the terms
            // does not matter.
            out[index] = Integer.rotateLeft(acc, 28) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting processed elements from last to first
     * and reducing each to an int by xoring its high and low halves.
     */
    public long reduceLongsReversed(final long[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657596959;
        int state = reversed ^ 0x2732221f;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int shift = acc & 0x1f;
            int step = acc + ((mix >>> shift) - (state << shift));
            int scaled = state - seed * state;
            acc = step + (scaled ^ step ^ (step + mix) * 859);
            // acc * scaled is a wrapped product, so overflow decides which rebuild of state runs.
            if (acc * scaled >= mix) {
                mix += mix - acc ^ (Integer.highestOneBit(scaled) ^ mix);
                state = scaled * mix ^ seed * scaled;
            } else {
                state = scaled ^ (Integer.bitCount(scaled) ^ mix ^ (acc + folded) * 481);
            }
            // folded reaches mix here on every element, in addition to the else branch's state
            // update above.
            mix -= (folded | acc) ^ acc & 0x241 ^ ((seed | mix) ^ mix & 0xd3);
        }
        // Packs (rotateLeft(acc, 8) ^ mix ^ state) high and acc's unsigned bits low.
        return (long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds two positive offsets from |first| and |second| plus the low bytes of folded and turn
     * and 1, finds their gcd with Euclid's algorithm, and xors it with folded, a rotated turn and
     * blended.
     */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ seed;
        int state = 0x27322540 ^ Integer.bitCount(base);
        for (int round = 0; round < 4; round++) {
            // Four rounds of state += (state + base) * 155 with wraparound; base stays fixed
            // inside the loop.
            state += (state + base) * 155;
        }
        Integer.rotateLeft(base, first & 0x1f);
        int product = base ^ first ^ base * first;
        int blended = state - (state << (seed & 0x1f) ^ (Integer.bitCount(state) ^ state));
        // + binds tighter than >>>, so the whole sum is shifted right by the low five bits of
        // product.
        int shifted = (Integer.bitCount(blended) ^ base) + (base ^ product) >>> (product & 0x1f);
        int folded = shifted ^ ((blended + shifted) * 7 ^ seed * shifted);
        int turn = product - (Integer.rotateRight(product, folded & 0x1f) + Integer.rotateRight(product, blended & 0x1f));
        // The long cast before Math.abs keeps Integer.MIN_VALUE from overflowing, and the + 1
        // keeps both offsets at least 1.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (turn & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Grouped as previous ^ (folded ^ rotateLeft(turn, 10) ^ blended).
                return previous ^ (folded ^ Integer.rotateLeft(turn, 10) ^ blended);
            }
            right = previous % left;
        }
    }

    /**
     * Computes one mixed word per element of the first 32, then selection-sorts those words,
     * ascending unless descending is true; the input values are not what is returned.
     */
    public int[] selectSortValues(final int[] arr, final boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 657597053;
        int state = bits ^ 0x2732227d;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int step = state - (mix - seed);
            acc ^= mix - step;
            for (int round = 0; round < 2; round++) {
                if (acc + mix <= acc) {
                    mix -= acc * step;
                } else {
                    step += (step + acc) * 985 + (Integer.reverse(mix) ^ step);
                }
            }
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds takes (acc + value) * 957 from step and then resets mix
                // to acc shifted by step's low five bits.
                step -= (acc + value) * 957;
                mix = acc >>> (step & 0x1f);
            }
            state = step + (value ^ acc);
            out[index] = Integer.rotateLeft(acc, 4) - state ^ mix;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass moves the smallest, or largest when descending, remaining word into start;
            // strict comparison keeps the first of equal words.
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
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
     * Straight-line mix of one int with the seed: step and turn come from seed ^ x, an
     * exact-equality test picks how acc is built, and three closing rounds adjust acc and folded.
     */
    public int finalizeMix(final int x) {
        int mix = seed ^ x;
        int state = Integer.reverseBytes(mix) ^ 0x2732224f;
        int current = seed;
        int step = mix + (mix * x ^ state >>> (current & 0x1f));
        int turn = state + (step + current) * 613;
        int acc;
        // The first branch runs only when step + turn wraps to exactly 1.
        if (step + turn == 1) {
            turn += Integer.reverse(step) ^ 0x2732224f;
            acc = step + ((turn ^ turn) + (x + 657597007));
        } else {
            acc = step ^ current * 657597007;
        }
        int folded = acc ^ 0x2732224f;
        // Over the three passes acc drops by seed three times, e.g. by 30 for a seed of 10, while
        // folded is xored with itself plus 2, 1 and 0.
        for (int remaining = 2; remaining >= 0; remaining--) {
            acc -= seed;
            folded ^= folded + remaining;
        }
        return Integer.rotateLeft(folded, 11) + (turn - ((acc | turn) ^ acc & 0x21b)) ^ acc;
    }

    /**
     * Folds a matrix of up to 16 by 16 cells, in row-major order, into a packed long; null rows
     * are skipped and registers carry across rows.
     */
    public long hashNested(final int[][] matrix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 657597255;
        int state = bits ^ 0x27322347;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][col];
                // seed + mix is a wrapped sum, so its overflow decides whether the cell value
                // counts as small enough for the acc and mix rebuild.
                if (seed + mix >= value) {
                    acc += acc + acc - Integer.rotateLeft(mix, acc & 0x1f);
                    int current = seed;
                    mix = mix & 0x20f ^ (current | mix) ^ (mix + current) * 17;
                } else {
                    acc -= mix * acc + (mix + acc);
                }
                int shifted = state >> (state & 0x1f);
                int current = seed;
                int step = state + (shifted - (mix - current));
                mix ^= (acc | current) ^ acc & 0x3c0 ^ (acc ^ acc);
                state = step - mix * step;
                // (seed + mix) * 251 is wrapped and only its low two bits pick among the three
                // tail updates.
                int branch = (current + mix) * 251 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        mix ^= ((acc | acc) ^ acc & 0x2c) + mix * acc;
                    } else {
                        state ^= (value + acc) * 383 ^ Integer.rotateRight(acc, mix & 0x1f);
                    }
                } else {
                    mix -= state ^ acc;
                }
            }
        }
        // Packs (rotateLeft(acc, 29) + state) ^ mix high and acc's unsigned bits low.
        return (long) (Integer.rotateLeft(acc, 29) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Straight-line mix of one int with the seed: step and blended come from seed ^ x, a two-bit
     * branch on step adjusts acc or blended, and a comparison on folded picks the two terms summed
     * before the final rotation.
     */
    public int mixValue(final int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597538;
        int state = reversed ^ 0x27322462;
        int step = mix - (Integer.highestOneBit(seed) ^ state ^ (mix + 657597538) * 165);
        int blended = state + (((state | step) ^ state & 0x392) + (state - step));
        int branch = (Integer.reverseBytes(657597538) ^ step) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 657597538 - (Integer.rotateLeft(blended, step & 0x1f) + seed * 657597538);
            } else {
                blended -= (x ^ blended) - (step ^ step);
            }
        } else {
            acc = ((0x27322462 | step) ^ 0x22) - (step ^ blended);
        }
        int current = seed;
        int mixed = step ^ (blended ^ current);
        int folded = mixed + (mixed * blended ^ acc + blended);
        int left;
        int right;
        // folded * current is a wrapped product compared with folded itself, choosing between
        // seed-scaled terms and a highest-bit fold with a rotated acc.
        if (folded * current > folded) {
            left = current * blended;
            right = Integer.reverseBytes(blended) ^ folded;
        } else {
            left = Integer.highestOneBit(folded) ^ folded;
            right = Integer.rotateRight(acc, blended & 0x1f);
        }
        return Integer.rotateLeft(left + right, 27) ^ folded ^ blended;
    }

    /**
     * Runs inp through the mixSeed method of a Scrambler created on each call, then mixes that
     * result with the seed through three rounds, a masked compare and a final fold.
     */
    public int mixWithMixer(final int inp) {
        int mixed = new Scrambler().mixSeed(inp);
        int base = seed ^ mixed;
        int reversed = Integer.reverseBytes(base);
        int acc = 657597333;
        int state = (reversed ^ 0x27322395) * base;
        for (int round = 0; round < 3; round++) {
            // Compares (base & 0x2bc) ^ (base | acc) with acc, since & binds tighter than ^; a
            // match lowers state, otherwise acc takes in a masked copy of state.
            if (((base | acc) ^ base & 0x2bc) == acc) {
                state -= Integer.highestOneBit(seed) ^ acc;
            } else {
                acc += (state | state) ^ state & 0xb0;
            }
        }
        int masked = state & 0xa9 ^ (state | state);
        int current = seed;
        if (base >>> (current & 0x1f) != masked) {
            masked -= base >>> (mixed & 0x1f);
            base -= (base << (current & 0x1f)) - (acc ^ mixed);
        } else {
            acc -= (base ^ masked) - (acc - current);
        }
        int offset = current + base - Integer.rotateLeft(base, base & 0x1f);
        // Grouped as rotateLeft(...) ^ offset ^ masked, with the rotated sum built from acc and
        // mixed.
        return Integer.rotateLeft(acc + (acc - mixed ^ (acc ^ acc)), 20) ^ offset ^ masked;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under prefix + original key + a hex tag, in
     * iteration order; a null map gives an empty map, a null prefix is treated as empty, and null
     * keys or values become "null".
     */
    public Map<String, String> rehashEntries(final Map<String, String> m, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 657597154;
        int state = reversed ^ 0x273222e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            acc = (state | acc) ^ acc & 0x11c ^ acc;
            int blended = (mix ^ hash) + (Integer.rotateRight(mix, mix & 0x1f) ^ mix + hash)
                    ^ (mix - hash ^ (Integer.bitCount(hash) ^ acc));
            int turn;
            // blended * acc == acc holds when blended is 1 or acc is 0, among other wrapped cases,
            // and only then does the hash change mix directly.
            if (blended * acc == acc) {
                mix ^= acc + hash;
                turn = blended - ((blended << (hash & 0x1f)) - (acc >>> (mix & 0x1f)));
            } else {
                turn = blended + (seed + acc);
            }
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(mix, seed & 0x1f) == turn) {
                    acc ^= Integer.reverseBytes(seed) ^ acc;
                } else {
                    turn -= (Integer.reverseBytes(acc) ^ turn) + (mix + turn);
                }
            }
            state = turn + ((acc >>> (mix & 0x1f)) + (mix - mix));
            // Grouped as (rotateLeft(acc, 17) - state) ^ mix and written as unsigned hex; a later
            // entry with a colliding key replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix of one int with the seed through step, turn and blended, with one
     * conditional adjustment and two rounds that update either blended or turn.
     */
    public int mixScalar(final int r) {
        int mix = seed ^ r;
        int state = Integer.bitCount(mix) ^ 0x27322550;
        int step = 657597776 - (mix + 657597776 ^ (Integer.reverse(r) ^ 0x27322550));
        int turn = mix + ((Integer.lowestOneBit(mix) ^ step) + (step >> (step & 0x1f)));
        int blended = step - (Integer.highestOneBit(step) ^ turn ^ (Integer.highestOneBit(step) ^ turn));
        int rotated = state ^ Integer.rotateRight(blended, blended & 0x1f);
        // xoring the popcount, 0..32, into blended only touches its low six bits, so the test
        // largely follows the sign and size of blended.
        if ((Integer.bitCount(rotated) ^ blended) >= 16) {
            blended -= (blended << (rotated & 0x1f)) - (turn >>> (blended & 0x1f));
        }
        for (int round = 0; round < 2; round++) {
            if ((Integer.bitCount(blended) ^ turn) >= turn) {
                blended ^= blended - blended + (blended + turn) * 137;
            } else {
                turn -= (Integer.reverseBytes(blended) ^ blended) + (turn + round);
            }
        }
        // Grouped as (turn - r) ^ (turn ^ rotateLeft(blended, 3)).
        return turn - r ^ (turn ^ Integer.rotateLeft(blended, 3));
    }

    /**
     * Folds a matrix of up to 16 by 16 cells, row-major, into a packed long; null rows are skipped
     * and registers carry across rows and columns.
     */
    public long foldNested(final int[][] m) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 657597012;
        int state = reversed ^ 0x27322254;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = m[row][col];
                Integer.rotateLeft(mix, seed & 0x1f);
                Integer.rotateLeft(mix, value & 0x1f);
                for (int round = 0; round < 4; round++) {
                    acc ^= seed + state + Integer.rotateRight(acc, mix & 0x1f);
                }
                int current = seed;
                int step = acc - (mix * current - (current + mix) * 245);
                // The cell value enters mix by addition here and state through the masked blend
                // below, so zero cells still change the registers through the other terms.
                mix += value;
                acc = step - (Integer.rotateRight(step, step & 0x1f) - Integer.rotateRight(mix, seed & 0x1f)) - state * state;
                state = ((value | state) ^ state & 0xa9) - (state + acc);
            }
        }
        // Packs (rotateLeft(acc, 8) + state) ^ mix high and acc's unsigned bits low.
        return (long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
