/*
 * Maps strings, int, long and double arrays, nested int arrays, string maps and small int pairs to
 * scrambled results driven by the seed field. Each method starts its own local accumulators from
 * seed (often combined with a salt, target or second argument) and a fixed constant. It then walks
 * a bounded prefix of its input (64 chars, 32 elements, or 16 by 16 cells) and folds each element
 * in with rotations, bit reversals, XORs and wrapping int arithmetic. Results come back as an int,
 * a long whose two 32-bit halves hold separate mixed values, a new string, array, list or map, or
 * a gcd blended with mixed bits. No method writes a field, and null strings, arrays and maps count
 * as empty.
 */
package app.hash117;

import app.hash53.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer8 {
    /**
     * Public and mutable, so any caller may change it. Every method reads it as the starting point
     * of its mixing, so reassigning it changes all later results. The constructor is the only code
     * here that writes it.
     */
    public int seed;
    /**
     * Set once by the constructor. The methods declare local variables also named key, and those
     * shadow this field inside their bodies.
     */
    public final long key;

    /**
     * Both fields get fixed values, so every new instance starts with the same seed and key.
     */
    public HashMixer8() {
        this.seed = 176268;
        this.key = 177702983L;
    }

    /**
     * Hashes at most the first 64 chars of input, from the last char of that prefix back to the
     * first, with salt XORed into seed so different salts start from different keys. Each char
     * runs four inner rounds that either subtract a char-dependent term from state or fold state
     * into mix. key, mix and acc all carry forward to the next char. A null input hashes like the
     * empty string, which returns rotateLeft(177703601, 25) ^ key ^ mix using the starting key and
     * mix.
     */
    public int hashStringWithSeed(String input, int salt) {
        int key = salt ^ this.seed;
        int reversed = Integer.reverse(key);
        int acc = 177703601;
        int mix = reversed ^ 0xa978ab1;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // For a 100-char string limit is 64, so this reads indexes 63, 62 and so on down to 0,
            // and chars 64 to 99 never affect the hash.
            char code = text.charAt(limit - 1 - index);
            int step = acc - (key * acc + (acc - mix));
            int state = key ^ Integer.rotateRight(step, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                int sum = state + mix;
                // The product wraps on overflow, so the arm depends on the sign and size of the
                // wrapped value, not on sum alone. round only runs from 0 to 3.
                if (sum * 129 <= round) {
                    state -= sum * 289 ^ step * code;
                } else {
                    mix ^= state;
                }
            }
            int diff = state - (step + state);
            mix = Integer.rotateRight(diff, mix & 0x1f) - (mix ^ Integer.reverse(this.seed));
            int shift = step & 0x1f;
            key = diff ^ Integer.rotateLeft(mix, shift);
            // + binds tighter than ^ and mix ^ mix is zero, so this evaluates to step ^ (mix >>>
            // shift).
            acc = step ^ (mix ^ mix) + (mix >>> shift);
        }
        return Integer.rotateLeft(acc, 25) ^ key ^ mix;
    }

    /**
     * Produces one output char for each of the first 64 input chars, taking them from the end of
     * that prefix toward the start, so for "abc" the first output char is derived from 'c'. state,
     * mix and acc carry across chars, so an input char can affect its own output char and every
     * one after it. Null or empty input gives "".
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703178;
        int mix = bits ^ 0xa97890a;
        String source = text != null ? text : "";
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char code = source.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ state - this.seed) + (Integer.bitCount(round) ^ acc);
            }
            state ^= acc * state - (Integer.highestOneBit(this.seed) ^ mix);
            // mix - mix cancels, so value is code * state XORed with one of two mixes. The mix is
            // picked by comparing acc + 1 with state, and acc + 1 wraps to Integer.MIN_VALUE when
            // acc is Integer.MAX_VALUE.
            int value = mix - mix + code * state ^ (acc + 1 >= state
                    ? (Integer.highestOneBit(code) ^ mix) + (Integer.bitCount(acc) ^ state)
                    : state * acc + (this.seed + acc) * 831 ^ acc);
            mix ^= mix >>> (value & 0x1f);
            int diff = value - (state + mix);
            acc = diff - (diff ^ state);
            // Masking with 0x3f keeps 0 to 63, and adding 32 maps that onto chars 32 (space)
            // through 95 ('_'). The output is therefore printable ASCII with the same length as
            // the processed prefix.
            out.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose mixed check equals
     * target. It returns -1 when no position matches or when values is null or empty. The check is
     * derived from the element together with the mixing of all earlier elements, seed and target,
     * so an element equal to target is not on that account a match.
     */
    public int findIndexOfValue(int[] values, int target) {
        int reversed = Integer.reverse(this.seed ^ target);
        int acc = 177703870;
        int mix = reversed ^ 0xa978bbe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // & binds tighter than ^, and ^ tighter than |, so this is (acc | acc) ^ (acc & 0x288)
            // ^ ((mix | acc) ^ (mix & 0x1ef)).
            int masked = (acc | acc) ^ acc & 0x288 ^ ((mix | acc) ^ mix & 0x1ef);
            int state = masked - ((masked + value) * 113 ^ acc * acc);
            mix += (value + mix) * 369;
            // The low two bits pick the update. Branch 0 subtracts state - mix from acc, branch 1
            // XORs the bit count of seed ^ acc into state, and branches 2 and 3 subtract state
            // rotated right by mix from acc.
            int branch = (Integer.bitCount(state) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= Integer.bitCount(this.seed) ^ acc;
                } else {
                    delta = Integer.rotateRight(state, mix & 0x1f);
                    acc -= delta;
                }
            } else {
                delta = state - mix;
                acc -= delta;
            }
            int check = state - (mix - this.seed + Integer.rotateRight(acc, state & 0x1f));
            if ((Integer.rotateLeft(acc, 19) + mix ^ check) == target) {
                // Later matches overwrite earlier ones, which is why the last matching index wins.
                result = index;
            }
        }
        return result;
    }

    /**
     * Returns the last index whose derived check equals target, or -1, like findIndexOfValue. Here
     * key itself is rewritten from every element, so the check at a position depends on all
     * earlier elements too.
     */
    public int findIndexMixed(int[] values, int target) {
        int key = this.seed ^ target;
        int mix = Integer.reverseBytes(key) ^ 0xa9788cd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Rebuilt for each element from the current mix and key. Only the low five bits of
            // each entry are used, as rotation distances in the loop below.
            int[] offsets = {mix + 177703117, this.seed * key, 177703117 << (mix & 0x1f)};
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(177703117, offsets[round] & 0x1f);
            }
            // Precedence makes the last term (key | value) ^ (key & 0x3ae), so the element enters
            // mix here before it reaches state.
            mix = 177703117 - (mix + (177703117 >> (mix & 0x1f)) + ((key | value) ^ key & 0x3ae));
            int state = key ^ (Integer.reverse(value) ^ mix) + value * mix;
            key = state - (state >>> (mix & 0x1f));
            // Same last-match-wins rule as findIndexOfValue.
            if ((Integer.rotateLeft(177703117, 12) + mix ^ key) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Passes input through MixHasher2's mixInt first, then mixes that value with seed. One of two
     * formulas gives result, and four rounds then fold result into acc and tail before the two are
     * combined.
     */
    public int mixInt(int input) {
        int hashed = new MixHasher2().mixInt(input);
        int key = this.seed ^ hashed;
        int reversed = Integer.reverse(key);
        int mix = reversed ^ 0xa978b87;
        int state = (key ^ this.seed * key) * mix - reversed;
        int acc = (177703815 + mix) * 423 ^ 0xa978b87;
        int shift = state & 0x1f;
        int result;
        // The arithmetic shift keeps acc's sign, and the comparison with state is signed.
        if (acc >> shift <= state) {
            int diff = mix - (Integer.reverse(hashed) ^ mix);
            result = diff + ((hashed ^ acc) - (diff + state) * 631);
        } else {
            result = mix ^ Integer.rotateRight(mix, shift) - hashed * state;
        }
        int tail = state - this.seed;
        for (int round = 0; round < 4; round++) {
            // & binds tighter than ^, so each round acc loses (result | tail) ^ (result & 0x107).
            // tail is updated after acc, so the next round uses the new tail.
            acc -= (result | tail) ^ result & 0x107;
            tail -= this.seed ^ result;
        }
        // Evaluates as (rotateLeft(acc, 22) - result) ^ tail.
        return Integer.rotateLeft(acc, 22) - result ^ tail;
    }

    /**
     * Hashes up to the first 32 longs, from the last of that prefix back to index 0, and returns a
     * long packing two 32-bit mixes. Each 64-bit value is folded to 32 bits by XORing its halves
     * before it enters mix.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703618;
        int mix = reversed ^ 0xa978ac2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // The cast keeps the low 32 bits of value ^ (value >>> 32), so both halves of the long
            // reach mix. For 0x0000000100000002L that is 2 ^ 1 = 3.
            mix -= (acc + mix) * 895 ^ (int) (value ^ value >>> 32);
            int current = this.seed;
            int next = state + ((acc | acc) ^ acc & 0x2d9 ^ state * current);
            acc = acc ^ current ^ next * next;
            state = next - (Integer.lowestOneBit(next) ^ mix);
            int round = 2;
            // round starts at 2 and the pre-decrement test stops at 0, so the body runs exactly
            // twice.
            do {
                if (((state | acc) ^ state & 0x253) >= acc) {
                    acc = mix * mix - (state - this.seed);
                } else {
                    mix ^= ((mix | round) ^ mix & 0x2ac) + (mix ^ mix);
                }
            } while (--round > 0);
        }
        // The high half is the mixed int shifted up 32 bits, and the low half is acc masked to 32
        // bits. Without the mask a negative acc would sign-extend and flip every bit of the high
        // half. For acc = -1 the low half is 0xffffffff and the high half stays intact.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a jagged int matrix row by row, reading at most 16 rows and the first 16 columns of
     * each; null rows are skipped without touching any state. For each cell, the low bits of acc ^
     * sum pick one of four updates, then four rounds adjust acc, and state and mix are rebuilt for
     * the next cell.
     */
    public long hashNestedInts(int[][] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 177703580;
        int mix = reversed ^ 0xa978a9c;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = values[row][column];
                    // state ^ state is zero, so sum is state + value with wrapping.
                    int sum = state + value + (state ^ state);
                    int branch = (acc ^ sum) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            acc -= Integer.rotateLeft(acc, sum & 0x1f);
                        } else if (branch == 2) {
                            acc += Integer.rotateLeft(sum, value & 0x1f);
                        } else {
                            delta = branch != 3 ? mix + value : sum + sum;
                            mix ^= delta;
                        }
                    } else {
                        delta = mix - mix + sum * acc;
                        mix ^= delta;
                    }
                    int rotated = Integer.rotateLeft(mix, mix & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        // The comparison is signed, and sum and rotated stay fixed during these
                        // rounds, so only acc changes which arm each round takes.
                        if ((Integer.reverse(sum) ^ acc) >= acc) {
                            acc ^= sum >> (acc & 0x1f);
                        } else {
                            acc -= acc ^ rotated;
                        }
                    }
                    // acc ^ acc is zero, so state becomes (seed + rotated) * 71 and no longer
                    // depends on its previous value.
                    state = (this.seed + rotated) * 71 - (acc ^ acc);
                    int combined = rotated + ((value | acc) ^ acc & 0x15);
                    mix = Integer.rotateLeft(combined, combined & 0x1f) ^ ((acc | acc) ^ acc & 0x22f);
                }
            }
        }
        // Packs like hashLongs: the mixed int in the high 32 bits and acc, unsigned, in the low 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes i, j and seed into state and tail, and builds two positive operands from |i| and |j|
     * plus a low byte of each. It returns their greatest common divisor XORed with further mixed
     * bits.
     */
    public long gcdMixed(int i, int j) {
        int key = i ^ j ^ this.seed;
        int mix = Integer.reverse(key) ^ 0xa978863;
        for (int round = 0; round < 4; round++) {
            // Each round sets key to 2 * key - 177703011, with wrapping.
            key += key - 177703011;
        }
        int state = key + (key + 177703011 - Integer.rotateLeft(key, mix & 0x1f));
        int offset = mix - (177703011 - state);
        int acc = (state | offset) ^ state & 0x1be;
        int round = 3;
        // Runs three times. offset never changes inside, so the chosen arm can switch only because
        // the else arm changes state.
        do {
            if (offset + offset < state) {
                acc ^= (acc | state) ^ acc & 0x264 ^ (Integer.reverse(i) ^ offset);
            } else {
                state ^= (this.seed | state) ^ state & 0x29a;
            }
        } while (--round > 0);
        int tail = acc + ((acc >> (acc & 0x1f)) + ((state | acc) ^ state & 0x3a0));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding a
        // byte from 0 to 255 plus 1 makes both operands at least 1, so the loop below never
        // divides by zero.
        long x = Math.abs((long) i) + (state & 0xff) + 1L;
        long y = Math.abs((long) j) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0). The loop then returns
            // previous = 6, the gcd, once x reaches zero.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened to long with sign extension before the XOR. A negative
                // mix therefore flips the upper 32 bits of the gcd, which are zero otherwise.
                return previous ^ (state ^ Integer.rotateLeft(tail, 24) + offset);
            }
            y = previous % x;
        }
    }

    /**
     * Returns a new array of min(length, 32) doubles. Each input is multiplied by a factor from 1
     * to 128 and divided by |mix| + 1. The factor and divisor come from state, acc and mix
     * computed from seed and position.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703554;
        int mix = bits ^ 0xa978a82;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int next = acc ^ Integer.rotateLeft(acc, mix & 0x1f) - (mix + mix);
            acc = next - ((Integer.lowestOneBit(next) ^ mix) - (mix & 0x127 ^ (mix | next)));
            mix = Integer.highestOneBit(this.seed) ^ acc;
            for (int round = 0; round < 2; round++) {
                if (mix << (state & 0x1f) <= round) {
                    mix = state - state - Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    acc -= (mix + mix) * 387 ^ mix + state;
                }
            }
            // The masked value is 0 to 127, so the multiplier runs from 1.0 to 128.0. mix is
            // converted to double before Math.abs, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 rather than a negative one, and the divisor is never below 1. NaN and
            // infinite inputs follow the usual IEEE arithmetic.
            output[index] = values[index] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Cuts the first 64 chars of input into consecutive segments in their original order, ending a
     * segment after a char whenever bit 1 of a mixed value is clear. Joining the segments restores
     * the processed prefix, and no segment is empty. Null or empty input gives an empty array.
     */
    public String[] splitByBits(String input) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 177703778;
        int mix = reversed ^ 0xa978b62;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char code = text.charAt(index);
            // The char widens to int before reverseBytes, so its bits land in the top two bytes of
            // control.
            int control = Integer.reverseBytes(code) ^ acc ^ acc >>> (acc & 0x1f);
            int state = this.seed;
            int next = acc + ((control ^ state) + ((state | acc) ^ acc & 0x1cd));
            int round = 4;
            do {
                int base = this.seed;
                // The arithmetic shift uses only seed's low five bits. round counts 4, 3, 2, 1, so
                // the body runs four times.
                if (control >> (base & 0x1f) > round) {
                    next ^= next - control + (mix + next) * 45;
                } else {
                    control = (mix | base) ^ mix & 0x2b5;
                }
            } while (--round > 0);
            acc = (next + control) * 951 + (Integer.highestOneBit(next) ^ control);
            // & binds before ^ and ^ before |, so branch is the low two bits of (acc | code) ^
            // (acc & 0x1f4).
            int branch = ((acc | code) ^ acc & 0x1f4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (mix ^ Integer.reverse(acc)) + acc * control;
                } else {
                    control -= acc >>> (acc & 0x1f);
                }
            } else {
                control = acc << (acc & 0x1f);
            }
            current.append(code);
            // The test comes right after the append, so the deciding char ends its own segment and
            // a new segment is never left empty.
            if (((Integer.rotateLeft(acc, 30) ^ control ^ mix) & 2) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes trailing chars that no split point closed.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Builds a list of packed longs whose length is the seed argument clamped to 0..64, so -5
     * gives an empty list and 100 gives 64 entries. The argument also starts key when XORed with
     * the seed field. acc, mix and key carry from each entry into the next.
     */
    public List<Long> generateLongs(int seed) {
        int key = this.seed ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 177703516;
        int mix = bits ^ 0xa978a5c;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < count; idx++) {
            // Counts down from count - 1 to 0, so the last entry is built with remaining = 0.
            int remaining = count - 1 - idx;
            int state = mix - ((mix | acc) ^ mix & 0x380);
            int base = this.seed;
            // + binds tighter than &, so this is (acc + base) & 3. base is the unchanged seed, so
            // branch follows the acc left by the previous entry.
            int branch = acc + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.reverse(key);
                    } else {
                        key ^= (acc + base) * 643 ^ key * base;
                    }
                } else {
                    key -= (key | remaining) ^ key & 0x341;
                }
            } else {
                state += acc + remaining ^ state + remaining;
            }
            mix = state - (state + key);
            int rotator = 4;
            while (rotator-- > 0) {
                if ((key ^ mix) == mix) {
                    Integer.rotateRight(mix, rotator & 0x1f);
                }
            }
            // key ^ key is zero, so acc is mix arithmetically shifted by seed's low five bits.
            acc = (mix >> (this.seed & 0x1f)) - (key ^ key);
            // Packs like hashLongs, with acc unsigned in the low half.
            list.add((long) (Integer.rotateLeft(acc, 8) - mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Distributes up to 32 values into buckets keyed 0 to 6, taking them from the last of that
     * prefix back to index 0. Each stored entry is value ^ mix, not the raw value. Buckets appear
     * in the LinkedHashMap in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupByModuloSeven(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703157;
        int mix = reversed ^ 0xa9788f5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> dst = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int base = acc ^ (Integer.highestOneBit(state) ^ mix ^ (acc ^ state));
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                // Precedence makes this mix += (base * current) ^ (base - mix). base stays fixed
                // across the four rounds.
                mix += base * current ^ base - mix;
                state ^= (current | base) ^ base & 0xf1;
            }
            state ^= mix + value ^ (state + base) * 711;
            int shift = mix & 0x1f;
            int rotated = mix ^ Integer.rotateRight(mix, shift) - (state >>> shift);
            int baseShift = base & 0x1f;
            mix = rotated ^ ((state | rotated) ^ state & 0x25e ^ rotated >>> baseShift);
            acc = base ^ (Integer.rotateLeft(mix, baseShift) ^ base >> (value & 0x1f));
            // Clearing the sign bit before % 7 keeps v in 0..6, because Java's remainder of a
            // negative int is negative. A mixed value of -1 masks to 2147483647, so v is 1.
            int v = ((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = dst.get(v);
            // A bucket is created only on first use, so keys with no values never appear.
            if (bucket == null) {
                bucket = new ArrayList<>();
                dst.put(v, bucket);
            }
            // The entry is XORed with this element's mix, so callers get transformed numbers
            // rather than the inputs.
            bucket.add(value ^ mix);
        }
        return dst;
    }

    /**
     * Returns a new array of up to 32 ints sorted ascending or descending; the input array is only
     * read. Each slot holds a value derived from mixing the matching input with a running acc and
     * state, not the input itself.
     */
    public int[] sortInts(int[] data, boolean ascending) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xa978c22;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = data[i];
            Integer.lowestOneBit(value);
            for (int k = 0; k < 2; k++) {
                // acc is updated twice per element with state fixed; the input value enters only
                // at the next line.
                acc ^= ((acc | 0xa978c22) ^ acc & 0x1ba) - (state + state);
            }
            acc = acc + (Integer.reverse(value) ^ 0xa978c22) - (0xa978c22 ^ state);
            // state - (acc + state) leaves state equal to -acc, so the stored value is
            // (rotateLeft(177703970, 24) - acc) ^ -acc.
            state -= acc + state;
            out[i] = Integer.rotateLeft(177703970, 24) - acc ^ state;
        }
        // Insertion sort over at most 32 entries. Each key shifts larger entries (smaller ones
        // when descending) one slot right until its place is found.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal entries, so equal values keep their relative
            // order.
            for (j = i - 1; j >= 0 && (ascending ? out[j] > key : out[j] < key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars in forward order, with salt XORed into seed. acc is
     * rebuilt at the start of every char, so earlier chars reach later ones only through key and
     * mix.
     */
    public int hashStringAlt(String input, int salt) {
        int key = salt ^ this.seed;
        int bits = Integer.bitCount(key);
        int acc = 177703428;
        int mix = bits ^ 0xa978a04;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char code = text.charAt(i);
            // mix - mix is zero, so acc becomes seed ^ key each time and the value from the
            // previous char is dropped.
            acc = mix - mix + (this.seed ^ key);
            int delta;
            // Reversing the char moves its bits into the high half. The signed comparison with acc
            // then chooses between a rotated mix and plain seed as delta.
            if ((Integer.reverse(code) ^ key) >= acc) {
                acc = acc ^ Integer.bitCount(acc) ^ key - key;
                delta = Integer.rotateRight(mix, key & 0x1f) ^ (Integer.bitCount(acc) ^ mix);
            } else {
                delta = this.seed;
            }
            int sum = mix + delta;
            // The shift uses seed's low five bits and is applied before the XOR, giving key ^ (key
            // << n).
            int shifted = key ^ key << (this.seed & 0x1f);
            mix = (sum ^ acc) - Integer.rotateRight(acc, code & 0x1f);
            key = shifted + (this.seed + acc) * 567;
        }
        return Integer.rotateLeft(acc, 19) - mix ^ key;
    }

    /**
     * Hashes up to the first 32 longs in order, folding each to 32 bits by XORing its halves, and
     * packs the result like hashLongs.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703530;
        int mix = bits ^ 0xa978a6a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int shifted = mix >> (mix & 0x1f);
            int round = 1;
            // round starts at 1 and the post-decrement test runs the body exactly once.
            while (round-- > 0) {
                state = (state ^ (Integer.rotateRight(shifted, folded & 0x1f) ^ ((this.seed | mix) ^ mix & 0x390)))
                        - (Integer.reverseBytes(mix) ^ mix);
            }
            // branch is the low two bits of shifted rotated by seed's low five bits.
            int branch = Integer.rotateLeft(shifted, this.seed & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (shifted + mix) * 173;
                        } else {
                            shifted += state + shifted + (mix - mix);
                        }
                    } else {
                        state ^= state - shifted;
                    }
                } else {
                    delta = (folded | state) ^ state & 0x18;
                    shifted -= delta;
                }
            } else {
                delta = (shifted + state) * 901;
                shifted -= delta;
            }
            // state - state cancels, so acc becomes (state * shifted) ^ shifted.
            acc = state - state + state * shifted ^ shifted;
        }
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes up to 32 values, in forward order, into buckets keyed 0 to 2. As in
     * groupByModuloSeven, each entry is value ^ mix and buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModuloThree(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703651;
        int mix = reversed ^ 0xa978ae3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> dst = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = state + (Integer.bitCount(state) ^ state ^ Integer.rotateLeft(mix, this.seed & 0x1f));
            // mix is replaced only when this signed, wrapping product is below acc; otherwise it
            // carries over unchanged.
            if (this.seed * mix < acc) {
                Integer.bitCount(value);
                mix = base ^ Integer.highestOneBit(value);
            }
            int product = this.seed * mix;
            // Both shift distances use only low five bits, one from acc and one from the element.
            // The element therefore enters acc even when mix is not replaced.
            acc ^= (product >>> (acc & 0x1f)) + (acc << (value & 0x1f));
            state = ((acc | product) ^ acc & 0x21d) - (product + acc) * 897;
            // The same sign-clearing as groupByModuloSeven keeps v in 0..2.
            int v = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = dst.get(v);
            if (bucket == null) {
                bucket = new ArrayList<>();
                dst.put(v, bucket);
            }
            bucket.add(value ^ mix);
        }
        return dst;
    }

    /**
     * Works like gcdMixed: mixed values give byte offsets added to |i| and |j|, and the gcd of the
     * two results is XORed with further mixed bits.
     */
    public long gcdBlend(int i, int j) {
        int key = i ^ j ^ this.seed;
        Integer.bitCount(key);
        int acc = 177703477;
        int product = 177703477 * i;
        int round = 1;
        // round starts at 1, so this runs once. key - key is zero, so product is unchanged and
        // only acc moves.
        while (round-- > 0) {
            product += key - key;
            acc -= Integer.reverse(product) ^ acc;
        }
        int mixed = (acc ^ ((key | key) ^ key & 0x15) - (acc << (acc & 0x1f)))
                + (product * i + ((product | i) ^ product & 0x3dd));
        int base = this.seed;
        int tail = mixed ^ mixed + base;
        // + binds tighter than &, so branch is (product - base) & 3. Branches 2 and 3 rewrite key,
        // branch 1 adjusts product, and branch 0 rebuilds product from key and tail.
        int branch = product - base & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                key = (product >> (i & 0x1f)) - (product + product);
            } else {
                delta = (product | base) ^ product & 0xf5;
                product += delta;
            }
        } else {
            product = (key | tail) ^ key & 0x1f;
            delta = (key + key) * 151;
            product += delta;
        }
        // Each operand is at least 1 because a masked byte plus 1 is added, so Euclid's loop never
        // divides by zero. Widening before Math.abs handles Integer.MIN_VALUE.
        long x = Math.abs((long) i) + (key & 0xff) + 1L;
        long y = Math.abs((long) j) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XORed with key ^ (rotateLeft(tail, 9) + product), sign-extended
                // to long.
                return previous ^ (key ^ Integer.rotateLeft(tail, 9) + product);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a list of packed longs whose length is the seed argument clamped to 0..64. Each
     * entry's acc, key and mix carry into the next.
     */
    public List<Long> mixLongList(int seed) {
        int key = this.seed ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 177703911;
        int mix = reversed ^ 0xa978be7;
        List<Long> list = new ArrayList<>();
        int length = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < length; i++) {
            int state = acc - ((key + i) * 893 ^ key + acc);
            int round = 2;
            do {
                // lowestOneBit is zero only for zero, so the test holds exactly when mix is
                // non-zero. A non-zero mix adds i to state; a zero mix is replaced by state.
                if ((Integer.lowestOneBit(mix) ^ mix) != mix) {
                    state += i;
                } else {
                    mix = state - mix - mix * state;
                }
            } while (--round > 0);
            Integer.reverseBytes(mix);
            // Each step subtracts key logically shifted right by its own low five bits. If those
            // bits are 0, key minus itself gives 0, and key stays 0 for the remaining steps.
            for (int step = 0; step < 4; step++) {
                key -= key >>> (key & 0x1f);
            }
            int base = this.seed;
            int combined = (base + mix) * 399 ^ (key ^ base);
            acc = (combined ^ combined - key) - (Integer.reverse(mix) ^ mix ^ this.seed + mix);
            // Packs acc into the low 32 bits and a rotated mix of acc, mix and key into the high
            // 32 bits.
            long packed = (long) (Integer.rotateLeft(acc, 11) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Mixes two ints with seed. i and j enter key only as i ^ j, but i also appears directly in
     * the final expression, so swapping the arguments can change the result.
     */
    public int mixTwo(int i, int j) {
        int[] temp = new int[4];
        int key = j ^ i ^ this.seed;
        int mix = Integer.reverseBytes(key) ^ 0xa978bce;
        // The next loop reads these slots only through their lowest set bit; slot 2 is zero, so
        // its lowestOneBit is 0.
        temp[0] = mix * mix;
        temp[1] = (this.seed | 0xa978bce) ^ 0x240;
        temp[2] = 0;
        temp[3] = Integer.reverse(177703886) ^ key;
        for (int idx = 0; idx < 4; idx++) {
            // Four updates of key from itself and mix, each with a different temp slot.
            key += (mix + key) * 641 - (Integer.lowestOneBit(temp[idx]) ^ mix);
        }
        for (int k = 0; k < 4; k++) {
            int base = this.seed;
            mix -= base ^ 0xa978bce ^ 177703886 - base;
            // (key | key) is key, so key grows by key with its 0x21f bits cleared each round.
            key += (key | key) ^ key & 0x21f;
        }
        int s = mix + (Integer.rotateLeft(key, this.seed & 0x1f) + ((this.seed | mix) ^ mix & 0x1c0));
        // Groups as (rotated term + s) ^ ((key + 177703886) * 805).
        return Integer.rotateLeft(177703886 - ((i ^ 0xa978bce) - Integer.rotateLeft(177703886, 14)), 30) + s
                ^ (key + 177703886) * 805;
    }

    /**
     * Mixes one int with seed. A wrapped-product test picks how delta is formed, and the result
     * combines acc, shifted, delta and a rotated mix.
     */
    public int mixOne(int i) {
        int key = this.seed ^ i;
        int bits = Integer.bitCount(key);
        // bits - bits is zero, so mix is the bit count of seed ^ i XORed with a constant.
        int mix = (bits ^ 0xa978a95) - (bits - bits);
        // The arithmetic shift distance comes from key's own low five bits.
        int shifted = key ^ key >> (key & 0x1f);
        int acc = 177703573 + i - (0xa978a95 ^ Integer.lowestOneBit(this.seed));
        int delta;
        // The product wraps, so the chosen arm depends on the wrapped value, which can be negative
        // for large i.
        if ((mix + i) * 693 <= 4) {
            acc ^= mix * i - (acc ^ i);
            delta = Integer.rotateRight(acc, acc & 0x1f) + (mix << (this.seed & 0x1f));
        } else {
            delta = Integer.rotateLeft(mix, shifted & 0x1f);
        }
        int combined = shifted ^ delta;
        int tail = mix + (acc + combined + Integer.rotateRight(mix, i & 0x1f));
        return Integer.rotateLeft(acc + ((combined | acc) ^ combined & 0x293), 19) ^ combined ^ tail;
    }

    /**
     * Mixes a pair with seed. One of four branch updates runs first, then a shifted state picks
     * one of two result formulas.
     */
    public int mixPair(int i, int j) {
        int key = j ^ i ^ this.seed;
        int mix = Integer.reverse(key) ^ 0xa978ab5;
        int base = this.seed;
        int acc = 177703605 + ((key >> (i & 0x1f)) + (mix - base));
        // Precedence groups this as (key + (acc ^ base)) ^ ((mix - mix) - (mix + mix)), so the
        // right side is -2 * mix.
        int state = key + (acc ^ base) ^ mix - mix - (mix + mix);
        int tail = mix - (state ^ mix);
        int branch = ((acc | base) ^ acc & 0x37c) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state += state + tail ^ acc * acc;
                } else {
                    tail ^= i + tail + (Integer.reverse(acc) ^ tail);
                }
            } else {
                tail = (tail + base) * 219 + (acc + state);
            }
        } else {
            acc -= state - i ^ (tail + tail) * 479;
        }
        int result;
        // The shift uses seed's low five bits and the test is signed, so any negative shifted
        // value takes the else arm.
        if (state << (this.seed & 0x1f) >= 6) {
            tail *= state;
            // state ^ acc ^ state cancels state, so result is acc here.
            result = state ^ acc ^ state;
        } else {
            result = state - (tail + tail);
        }
        // Evaluates as result ^ (rotateLeft(acc, 30) + tail).
        return result ^ Integer.rotateLeft(acc, 30) + tail;
    }

    /**
     * Returns running totals over at most 32 elements: output[i] is the wrapping long sum of the
     * packed values produced for elements 0 to i.
     */
    public long[] prefixSums(int[] values) {
        int bits = Integer.bitCount(this.seed);
        int acc = 177703161;
        int mix = bits ^ 0xa9788f9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int k = 3;
            // Inside the loop k takes 2, 1, 0, and mix - mix is zero. The else arm therefore runs
            // for k = 2 and 1, and the acc update runs only on the last pass.
            while (k-- > 0) {
                if (mix - mix == k) {
                    acc += acc * mix;
                } else {
                    mix ^= this.seed + mix + (mix - k);
                }
            }
            int base = this.seed;
            int offset = mix - base;
            acc ^= offset ^ x;
            int rotated = offset - Integer.rotateRight(acc, base & 0x1f);
            // + binds tighter than &, so branch is (x + rotated) & 3.
            int branch = x + rotated & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = rotated - mix;
                    } else {
                        mix = Integer.lowestOneBit(mix) ^ rotated;
                    }
                } else {
                    acc += acc + mix;
                }
            } else {
                mix = mix >> (rotated & 0x1f) ^ rotated + rotated;
            }
            // Long addition wraps silently on overflow, so totals can change sign.
            sum += (long) (Integer.rotateLeft(acc, 18) ^ rotated ^ mix) << 32 ^ acc & 0xffffffffL;
            output[i] = sum;
        }
        return output;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order. Each key becomes prefix +
     * original key + a hex suffix from mixing the key's hashCode into running state.
     * String.valueOf turns a null key or value into "null". If two entries end up with the same
     * final key, the later one replaces the earlier.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703186;
        int mix = bits ^ 0xa978912;
        Map<String, String> copy = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (input == null) {
            return copy;
        }
        String keyPrefix = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // State carries from entry to entry, so a key's suffix depends on the entries before
            // it as well as its own hashCode.
            int code = key.hashCode();
            int shift = code & 0x1f;
            int next = acc + (Integer.rotateLeft(state, shift) ^ (state ^ mix));
            int base = this.seed;
            state -= (base + state) * 39;
            mix = mix - mix * base + (state - code + (Integer.highestOneBit(next) ^ state));
            if (Integer.rotateRight(next, this.seed & 0x1f) >= next) {
                next = next + (state >>> shift) - (mix - code + (state ^ code));
            } else {
                state ^= next * mix;
            }
            // The four parts serve only as shift and rotation distances in the loop below.
            int[] parts = new int[4];
            acc = next + (Integer.bitCount(code) ^ mix);
            parts[0] = code ^ acc;
            parts[1] = (mix + acc) * 123;
            parts[2] = state - acc;
            parts[3] = Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                state ^= (acc >>> (part & 0x1f)) + Integer.rotateRight(mix, part & 0x1f);
            }
            // Integer.toHexString writes the mixed int as unsigned lowercase hex without leading
            // zeros, from 1 to 8 digits, so the suffix length varies.
            copy.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return copy;
    }

    /**
     * Same contract as hashMapEntries, with a different way of mixing each key's hashCode into
     * state, acc and mix.
     */
    public Map<String, String> hashMapEntriesAlt(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703091;
        int mix = reversed ^ 0xa9788b3;
        Map<String, String> copy = new LinkedHashMap<>();
        if (input == null) {
            return copy;
        }
        String keyPrefix = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            state = (state ^ mix) - (Integer.lowestOneBit(acc) ^ mix);
            int shift = mix & 0x1f;
            int next;
            // The logical shift by mix's low five bits is compared with 1. When it is larger,
            // state gains next - seed; otherwise next is simply state ^ code.
            if (acc >>> shift > 1) {
                int base = this.seed;
                next = acc + ((state >>> shift) + ((acc | base) ^ acc & 0x204));
                state += next - base;
            } else {
                next = state ^ code;
            }
            int d = mix ^ (Integer.lowestOneBit(mix) ^ state);
            mix = d ^ ((next | d) ^ d & 0x112);
            int scaled = (state + mix) * 801;
            acc = scaled - (scaled - code ^ mix * state);
            String mixed = Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state);
            copy.put(keyPrefix + key + mixed, String.valueOf(entry.getValue()));
        }
        return copy;
    }

    /**
     * Like gcdMixed, returns the gcd of |i| and |j|, each raised by a mixed byte plus one, XORed
     * with mixed bits.
     */
    public long gcdPair(int i, int j) {
        int key = i ^ j ^ this.seed;
        Integer.reverseBytes(key);
        int acc = 177703625;
        int product = (177703625 + i) * 813;
        int round = 3;
        while (round-- > 0) {
            // Each round overwrites key with the constant rotated by key's previous low five bits,
            // so only those five bits survive between rounds.
            key = Integer.rotateLeft(177703625, key & 0x1f);
            product += 0xea2759d2 ^ product * 177703625;
        }
        if ((key ^ 1) <= 177703625) {
            acc = 177703625 + ((product + i) * 267 - (key ^ 0xa978ac9));
        } else {
            key -= Integer.rotateLeft(product, product & 0x1f);
        }
        int head = key - ((this.seed | acc) ^ acc & 0xda);
        // product - product is zero, so cancelled is 0, the rotation yields 0, and tail equals
        // acc.
        int cancelled = product - product;
        int tail = acc ^ Integer.rotateRight(cancelled, i & 0x1f);
        long x = Math.abs((long) i) + (head & 0xff) + 1L;
        long y = Math.abs((long) j) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XORed with head ^ rotateLeft(tail, 7), sign-extended to long.
                return previous ^ (head ^ Integer.rotateLeft(tail, 7) + cancelled);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a list of packed longs whose length is the seed argument clamped to 0..64. key, acc
     * and mix carry from each entry into the next.
     */
    public List<Long> generateSequence(int seed) {
        int key = this.seed ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 177703343;
        int mix = bits ^ 0xa9789af;
        List<Long> list = new ArrayList<>();
        int length = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < length; i++) {
            int base = this.seed;
            // The left shift uses seed's low five bits.
            mix += acc << (base & 0x1f);
            int offset = key - (acc - base);
            int product = offset * mix;
            acc ^= product;
            for (int round = 0; round < 2; round++) {
                // acc ^ (mix - mix) is acc, so each round adds the same product - (mix + offset) *
                // 613, and the loop adds it twice.
                acc = (acc ^ mix - mix) + (product - (mix + offset) * 613);
            }
            key = offset ^ (offset + mix) * 531 - this.seed * mix;
            long packed = (long) (Integer.rotateLeft(acc, 25) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Hashes at most the first 64 chars in forward order, with salt XORed into seed. The low two
     * bits of 2 * mix choose how key or acc takes in each char, and then key, mix and acc are all
     * updated.
     */
    public int digestString(String input, int salt) {
        int key = salt ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 177703686;
        int mix = reversed ^ 0xa978b06;
        String text = input != null ? input : "";
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char code = text.charAt(i);
            // + binds tighter than &, and mix + mix is even, so branch can only be 0 or 2 here.
            int branch = mix + mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += branch != 3
                                ? acc * mix + (mix - code)
                                : ((acc | code) ^ acc & 0x273) - ((this.seed | key) ^ key & 0x320);
                    } else {
                        acc -= key * key;
                    }
                } else {
                    delta = (key + code) * 681 - (acc + code) * 555;
                    key -= delta;
                }
            } else {
                delta = (acc | mix) ^ acc & 0x2ea ^ Integer.rotateLeft(key, code & 0x1f);
                key -= delta;
            }
            // key ^ key is zero, so shifted is acc logically shifted right by key's low five bits.
            int shifted = acc >>> (key & 0x1f) ^ (key ^ key);
            key -= (shifted | key) ^ shifted & 0x2a1 ^ (shifted + code) * 135;
            mix -= shifted + key;
            int off = 4;
            do {
                Integer.rotateLeft(key, off & 0x1f);
            } while (--off > 0);
            // acc is replaced outright by mix rotated by the char's low five bits.
            acc = Integer.rotateLeft(mix, code & 0x1f);
        }
        return Integer.rotateLeft(acc, 20) + mix ^ key;
    }

    /**
     * Mixes two ints with seed through four rounds on key and mix. It then builds head, offset,
     * acc and tail from those and folds four derived words into acc.
     */
    public int mixIntPair(int i, int j) {
        int key = j ^ i ^ this.seed;
        int mix = Integer.reverseBytes(key) ^ 0xa9789cd;
        for (int round = 0; round < 4; round++) {
            // Each round updates mix from key and i, then key from the new mix, so swapping these
            // two lines changes the result.
            mix = key - mix + key * i;
            key -= (mix ^ round) + (key + mix);
        }
        int[] d = new int[4];
        int base = this.seed;
        // base is seed, so head depends only on seed and not on i or j.
        int head = 177703373 - base - (base * 177703373 ^ (355406746 - base) * 885);
        int offset = ((0xa9789cd | mix) ^ 0x144) - Integer.rotateRight(177703373, i & 0x1f);
        // The left shift distance is head's low five bits.
        int acc = 177703373 - (head << (head & 0x1f));
        int tail = offset + (i + offset - (offset >> (acc & 0x1f)));
        d[0] = acc ^ head;
        d[1] = Integer.rotateLeft(acc, this.seed & 0x1f);
        d[2] = Integer.reverse(acc) ^ head;
        d[3] = this.seed * acc;
        // Each word is XORed with tail before it is added, and tail stays fixed across the four
        // additions.
        for (int k = 0; k < 4; k++) {
            acc += d[k] ^ tail;
        }
        return Integer.rotateLeft(acc, 17) + tail ^ head;
    }

    /**
     * Spreads the first 64 chars over 14 counters. Each char adds between 1 and 4 to one counter,
     * so n processed chars give counters summing to between n and 4n, and null or empty input
     * gives all zeros.
     */
    public int[] bucketCharCounts(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703232;
        int mix = reversed ^ 0xa978940;
        String text = input != null ? input : "";
        int length = Math.min(text.length(), 64);
        int[] final2 = new int[14];
        for (int idx = 0; idx < length; idx++) {
            mix += mix - text.charAt(idx);
            // The right side is acc ^ X with X = (mix + mix) * 833, so the compound XOR leaves acc
            // equal to X and drops its previous value.
            acc ^= acc ^ acc ^ (mix + mix) * 833;
            state -= this.seed + acc;
            int round = 4;
            do {
                // When the signed test holds the ternary yields state ^ state, which is zero, so
                // only the other arm lowers acc.
                acc -= (Integer.reverse(acc) ^ state) < state ? state ^ state : Integer.reverseBytes(mix) ^ mix;
            } while (--round > 0);
            // Clearing the sign bit keeps the index in 0..13, and (mix & 3) + 1 is the weight from
            // 1 to 4.
            final2[((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return final2;
    }

    /**
     * Transforms up to the first 32 bytes one at a time, starting from seed XOR the seed argument.
     * Each output byte is the low 8 bits of a mixed int that depends on the input byte and on the
     * mixing of earlier bytes.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int key = seed ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 177703008;
        int mix = reversed ^ 0xa978860;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            int[] arr = new int[4];
            // byte is signed, so value is -128 to 127 and is sign-extended when it enters int
            // arithmetic.
            byte value = input[i];
            int base = mix ^ (this.seed + mix) * 261;
            acc ^= Integer.highestOneBit(key) ^ base ^ (acc ^ value);
            int state = key ^ (base - acc ^ (Integer.bitCount(base) ^ acc));
            arr[0] = (acc | base) ^ acc & 0x290;
            arr[1] = acc * acc;
            arr[2] = state >> (base & 0x1f);
            arr[3] = (this.seed | base) ^ base & 0xc;
            for (int j = 0; j < 4; j++) {
                // Each round adds one word from arr, so arr must be filled first; arr[2] uses
                // state as it was before these rounds.
                state += (arr[j] + base) * 335 - (state ^ base);
            }
            key = state - (state ^ base) + base + (Integer.reverseBytes(this.seed) ^ base);
            mix = base + (value + key) * 513;
            // The narrowing cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Returns min(length, 32) scaled doubles like scaleDoubles. The low 32 bits of each value's
     * IEEE bits feed the mix, so the factor depends on the value as well as its position.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703950;
        int mix = reversed ^ 0xa978c0e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Casting the long bit pattern to int keeps the low 32 bits, which lie entirely in the
            // mantissa. Only their low five bits are used, as a shift distance.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int base = this.seed;
            int next = state + ((mix | base) ^ mix & 0x29 ^ ((acc | acc) ^ acc & 0x34c));
            int shifted = next + (next << (lowBits & 0x1f) ^ (base + mix) * 929);
            int round = 1;
            // Runs once; acc -= acc + mix leaves acc equal to -mix for the new mix.
            while (round-- > 0) {
                mix = shifted << (mix & 0x1f);
                acc -= acc + mix;
            }
            state = shifted + mix + (acc - mix);
            // The multiplier is 1 to 128 and the divisor at least 1, as in scaleDoubles.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Returns the gcd of |i| plus a masked byte plus 1 and |j| + 225, XORed with mixed bits.
     */
    public long gcdLongAlt(int i, int j) {
        int key = i ^ j ^ this.seed;
        Integer.reverseBytes(key);
        int round = 3;
        int state;
        // Each pass assigns state from the same key and i, with only round differing, so the last
        // pass, with round = 1, decides the value.
        do {
            state = (177703392 + i) * 667 - (this.seed * key + ((key | round) ^ key & 0x3cf));
        } while (--round > 0);
        // XORing a value with its highest set bit clears that bit, so masked is state without its
        // top set bit; 0 stays 0.
        int masked = Integer.highestOneBit(state) ^ state;
        long x = Math.abs((long) i) + (masked & 0xff) + 1L;
        // The second operand involves no mixing; 224 + 1 is added to |j| directly.
        long y = Math.abs((long) j) + 224 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (masked ^ Integer.rotateLeft(177703392, 28) ^ state);
            }
            y = previous % x;
        }
    }

    /**
     * Cuts the first 64 chars into consecutive segments in order, closing a segment whenever the
     * low two bits of a mixed check are zero. Joining, emptiness and null handling follow the same
     * rules as splitByBits.
     */
    public String[] splitWords(String input) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 177703708;
        int mix = reversed ^ 0xa978b1c;
        String text = input != null ? input : "";
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = text.charAt(i);
            int value = mix * code - (mix + acc);
            acc -= mix ^ value;
            mix += Integer.reverse(code) ^ value ^ mix + code;
            // For a char, highestOneBit is 0 for '\0' or otherwise a power of two up to 0x8000.
            // The signed comparison with value decides whether mix doubles or acc takes a shifted
            // subtraction.
            if ((Integer.highestOneBit(code) ^ value) <= value) {
                mix += mix;
                value = value + value - (acc - acc);
            } else {
                acc -= (mix << (this.seed & 0x1f)) + (Integer.reverseBytes(mix) ^ value);
            }
            for (int round = 0; round < 3; round++) {
                // The wrapped sum value + mix is compared with round 0 to 2, so the acc arm runs
                // only when it equals one of those small numbers.
                if (value + mix == round) {
                    acc += mix ^ code;
                } else {
                    mix = (mix ^ value) + (value - round);
                }
            }
            int check = (value ^ Integer.highestOneBit(mix)) - (acc + code);
            // The char is appended before the test, so it always belongs to the segment the test
            // may close.
            current.append(code);
            if (((Integer.rotateLeft(acc, 5) + mix ^ check) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through three multiply rounds on mix. It returns a blend of the
     * folded mix, key and key arithmetically shifted by i's low five bits.
     */
    public int mixSingle(int i) {
        int key = this.seed ^ i;
        int mix = Integer.reverse(key) ^ 0xa978b64;
        for (int round = 0; round < 3; round++) {
            // Each round adds key and multiplies by 537, wrapping on overflow.
            mix = (mix + key) * 537;
        }
        int folded = Integer.reverseBytes(mix) ^ key;
        int shifted = key >> (i & 0x1f) ^ key;
        return shifted - (Integer.bitCount(folded) ^ shifted) ^ Integer.rotateLeft(177703780, 12) ^ folded;
    }

    /**
     * Builds a list of packed longs of length clamp(seed argument, 0, 64). Only key changes
     * between entries; mix and bits are fixed at the start.
     */
    public List<Long> generateLongsAlt(int seed) {
        int key = this.seed ^ seed;
        int bits = Integer.bitCount(key);
        int mix = bits ^ 0xa978c0a;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int index = 0; index < count; index++) {
            int base = key ^ this.seed * 177703946;
            // count - 1 - index ^ base groups as (count - 1 - index) ^ base, so later entries see
            // a smaller countdown value.
            key = (base + ((count - 1 - index ^ base) + mix * mix) + 177703946) * 965;
            for (int round = 0; round < 3; round++) {
                int next = key + (((key | key) ^ key & 0x55) + (Integer.reverse(177703946) ^ mix));
                key = next - (next << (round & 0x1f) ^ bits);
            }
            // The low 32 bits are the constant 177703946 in every entry; only the high half,
            // rotateLeft(177703946, 4) ^ key ^ mix, differs.
            list.add((long) (Integer.rotateLeft(177703946, 4) ^ key ^ mix) << 32 ^ 177703946 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns running totals over at most 32 elements. Each output entry is the previous total
     * minus this element's packed long, with wrapping.
     */
    public long[] prefixDifferences(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703386;
        int mix = bits ^ 0xa9789da;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state is never reassigned in this method, so next depends on acc and the starting
            // seed only.
            int next = acc + (Integer.reverse(state) ^ state);
            mix -= next ^ value ^ mix >> (state & 0x1f);
            acc = next - ((Integer.reverse(this.seed) ^ next) + (next - this.seed));
            for (int round = 0; round < 3; round++) {
                // acc and state do not change during these rounds, so all three take the same arm
                // and each changes mix.
                if (Integer.rotateLeft(acc, this.seed & 0x1f) != state) {
                    mix -= Integer.reverseBytes(value) ^ state;
                } else {
                    mix ^= (this.seed + state) * 971 - (mix >> (mix & 0x1f));
                }
            }
            // Long subtraction wraps on overflow, so totals can change sign.
            total -= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            output[index] = total;
        }
        return output;
    }

    /**
     * Splits like splitWords, but returns the segments as an ArrayList instead of an array.
     */
    public List<String> splitToList(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703505;
        int mix = reversed ^ 0xa978a51;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char code = text.charAt(index);
            int value = (Integer.reverseBytes(acc) ^ mix) - (mix & 0x232 ^ (mix | acc));
            // (state | state) ^ (state & 0x2e1) is state with the 0x2e1 bits cleared, so
            // subtracting it leaves state & 0x2e1. From the first char on, state stays seed &
            // 0x2e1.
            state -= (state | state) ^ state & 0x2e1;
            if (acc >>> (value & 0x1f) != state) {
                value ^= (this.seed | state) ^ state & 0x243;
            } else {
                acc -= (this.seed | state) ^ state & 0x15c;
            }
            int shifted = value >> (code & 0x1f);
            int next;
            // The signed comparison with the char chooses between a self-shifted value and a
            // product of state and acc as next.
            if (shifted <= code) {
                next = shifted ^ shifted >> (this.seed & 0x1f);
            } else {
                next = state * acc + (state + acc);
            }
            mix = next ^ (acc << (next & 0x1f)) - ((next | acc) ^ next & 0x366);
            current.append(code);
            // The closing char stays in the segment it closes.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /**
     * Returns min(length, 32) scaled doubles. The low 32 bits of each value's IEEE bits feed acc,
     * while state follows a recurrence from seed that ignores the input.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xa978a65;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            acc -= (int) Double.doubleToLongBits(values[index]) ^ state;
            // parts[1] is acc - acc, which is zero.
            parts[0] = state + acc;
            parts[1] = acc - acc;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                acc ^= part + state ^ state + part;
            }
            // The new state uses only the old state and constants, so the state sequence is the
            // same for every input of the same length.
            state = 177703525 - (state ^ ((state | 0xa978a65) ^ state & 0x13b)) ^ 0x54bc53;
            // Here the divisor is |acc| + 1 rather than |mix| + 1, and the multiplier is again 1
            // to 128.
            output[index] = values[index] * (((Integer.rotateLeft(177703525, 2) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return output;
    }

    /**
     * Scaled doubles again: the low 32 bits of each value are added into state before four rounds
     * adjust it.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703782;
        int mix = bits ^ 0xa978b66;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int next = acc + (acc - state ^ Integer.rotateLeft(mix, acc & 0x1f));
            state += lowBits;
            int round = 4;
            do {
                // mix + state >= state is a signed comparison of a wrapped sum, not a test that
                // mix is non-negative.
                state -= mix + state >= state ? (mix | next) ^ mix & 0x19c : Integer.rotateLeft(next, round & 0x1f);
            } while (--round > 0);
            // When seed's low five bits are zero the rotation is by 0, so acc becomes 0.
            acc = next - Integer.rotateLeft(next, this.seed & 0x1f);
            output[index] = values[index] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Returns the last index among the first 32 whose derived check equals target, or -1. key,
     * state and mix evolve with each element, and the low two bits of mix + key pick a branch.
     */
    public int findIndexBranching(int[] values, int target) {
        int key = this.seed ^ target;
        int bits = Integer.bitCount(key);
        int acc = 177703971;
        int mix = bits ^ 0xa978c23;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int state = acc - (Integer.highestOneBit(key) ^ key);
            int round = 4;
            do {
                // Four rounds mix state with key and seed, rotating by mix's low five bits.
                int next = state + ((state ^ key) + (this.seed + key) * 557);
                state = next - Integer.rotateLeft(next, mix & 0x1f);
            } while (--round > 0);
            // + binds tighter than &, so branch is (mix + key) & 3.
            int branch = mix + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (Integer.lowestOneBit(mix) ^ key) + this.seed * key;
                        } else {
                            key = Integer.reverse(key) ^ mix;
                            delta = (this.seed + state) * 747;
                            key += delta;
                        }
                    } else {
                        delta = state - key - (key + value) * 909;
                        key += delta;
                    }
                } else {
                    mix ^= state + key ^ Integer.rotateRight(state, value & 0x1f);
                }
            } else {
                mix = Integer.reverse(mix) ^ key;
            }
            int offset = state - (key - this.seed);
            acc = offset ^ (Integer.reverseBytes(offset) ^ mix);
            // The element enters key here, after the branch, so it affects this element's check
            // and all later ones.
            key -= value ^ mix;
            if ((Integer.rotateLeft(acc, 3) - mix ^ key) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Spreads the first 64 chars, read from the end of that prefix toward the start, over 16
     * counters with weights 1 to 4, like bucketCharCounts.
     */
    public int[] bucketCharCountsSixteen(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703534;
        int mix = bits ^ 0xa978a6e;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            char code = text.charAt(limit - 1 - index);
            // acc += acc + state doubles acc and adds state.
            acc += acc + state;
            mix += acc * acc;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, round & 0x1f) == mix) {
                    mix = (acc + acc) * 273 - ((acc | acc) ^ acc & 0x2fa);
                } else {
                    acc ^= acc - round;
                }
            }
            int step = 3;
            // Inside the loop step takes 2, 1, 0.
            while (step-- > 0) {
                int shift = acc & 0x1f;
                if (Integer.rotateRight(state, shift) == step) {
                    acc -= (mix >> shift) + (state ^ code);
                } else {
                    mix = mix & 0x64 ^ (this.seed | mix) ^ (state ^ state);
                }
            }
            state += state - code ^ acc * code;
            // The sign-cleared value % 16 gives an index 0..15, and (mix & 3) + 1 is the weight.
            counts[((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scaled doubles whose factor and divisor come from state, acc and mix computed from seed and
     * position.
     */
    public double[] scaleDoublesMasked(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703022;
        int mix = reversed ^ 0xa97886e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int base = this.seed;
            int offset = mix - base + ((base | acc) ^ acc & 0x190);
            for (int round = 0; round < 2; round++) {
                // acc ^= highestOneBit(seed) ^ acc leaves acc equal to highestOneBit(seed),
                // whatever it held before.
                acc ^= Integer.highestOneBit(this.seed) ^ acc;
                // state then loses acc shifted by acc's own low five bits; both passes use the
                // same acc.
                state -= acc >>> (acc & 0x1f);
            }
            // (state | state) ^ (state & 0x2f6) is state with the 0x2f6 bits cleared.
            acc = (state | state) ^ state & 0x2f6;
            int doubled = offset + offset;
            mix = doubled + ((acc ^ doubled) - (doubled - this.seed));
            output[index] = values[index] * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Same contract as hashMapEntries, but the suffix combines a rotated constant with acc and
     * state.
     */
    public Map<String, String> hashMapEntriesShifted(Map<String, String> input, String prefix) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xa978a35;
        Map<String, String> copy = new LinkedHashMap<>();
        if (input == null) {
            return copy;
        }
        String keyPrefix = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int base = state + (177703477 >> (code & 0x1f) ^ (this.seed + acc) * 95);
            // (base & 0xc5) ^ base is base with the 0xc5 bits cleared, and acc ^ acc is zero.
            int value = (base & 0xc5 ^ (base | base)) - (acc ^ acc);
            int round = 4;
            while (round-- > 0) {
                // value and acc both change across the four rounds, so the arm can switch from one
                // round to the next.
                if ((acc ^ value) >= value) {
                    value += value - acc;
                } else {
                    acc += (177703477 + acc) * 663;
                }
            }
            // value >>> 21 keeps only its top 11 bits, as a non-negative number.
            state = (value >>> 21) - ((code | acc) ^ acc & 0x102);
            copy.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(177703477, 15) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return copy;
    }

    /**
     * Splits the first 64 chars, read from the end toward the start. Each segment holds its chars
     * in reverse order, and the segments run from the end of the text, so joining them gives the
     * processed prefix reversed.
     */
    public String[] splitReversed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703827;
        int mix = bits ^ 0xa978b93;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char code = text.charAt(limit - 1 - index);
            // The char is compared with a masked mix of state and acc. Depending on the result,
            // state and mix are rebuilt, or the byte-reversed char is XORed into acc.
            if (((state | acc) ^ state & 0x17e) > code) {
                state = Integer.rotateLeft(mix, this.seed & 0x1f) - (state & 0x2a ^ (state | state));
                mix = acc - mix;
            } else {
                acc ^= Integer.reverseBytes(code);
            }
            for (int round = 0; round < 3; round++) {
                int next = state - ((acc | acc) ^ acc & 0x32a);
                // Each of the three rounds folds a round-dependent term into state.
                state = next - ((next ^ round) - (next + round) * 119);
            }
            int value = acc ^ (Integer.highestOneBit(code) ^ state) - ((mix | acc) ^ mix & 0x8e);
            int shift = mix & 0x1f;
            acc = value ^ (mix << shift) - (Integer.highestOneBit(this.seed) ^ value)
                    ^ (Integer.rotateRight(state, shift) ^ (state ^ mix));
            current.append(code);
            // As in splitByBits, the deciding char ends the segment it was appended to.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Distributes up to 32 values, in forward order, into buckets 0..10. Each entry is value ^
     * mix, and buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModuloEleven(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 177703928;
        int mix = reversed ^ 0xa978bf8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> dst = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = state - (state * state - (mix - state));
            int offset = mix - this.seed;
            mix = Integer.rotateLeft(base, mix & 0x1f) ^ offset;
            int next = base + (this.seed + base) * 859;
            // A wrapped product compared with mix decides whether acc adds next ^ acc or becomes
            // acc ^ (acc - 1).
            if (next * mix != mix) {
                acc += next ^ acc;
            } else {
                acc ^= acc - 1;
            }
            // Both words depend on the acc just computed, so this must follow the branch above.
            int[] parts = {acc << (mix & 0x1f), Integer.reverse(acc) ^ acc};
            for (int k = 0; k < 2; k++) {
                next -= (next << (next & 0x1f)) + (acc - parts[k]);
            }
            state = next + (mix << (acc & 0x1f));
            // The sign-cleared value % 11 gives 0..10.
            int v = ((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = dst.get(v);
            if (bucket == null) {
                bucket = new ArrayList<>();
                dst.put(v, bucket);
            }
            bucket.add(value ^ mix);
        }
        return dst;
    }

    /**
     * Scaled doubles where the low 32 bits of each value enter next, state and one of four branch
     * updates.
     */
    public double[] scaleDoublesBranching(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 177703505;
        int mix = reversed ^ 0xa978a51;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int next = acc - (state * lowBits ^ mix + lowBits);
            // The arm depends on whether bitCount(state) ^ next equals state.
            if ((Integer.bitCount(state) ^ next) == state) {
                mix += (state + mix) * 383 - (state - this.seed);
                state ^= mix + mix;
            } else {
                state += (state + mix) * 657 ^ next >>> (state & 0x1f);
            }
            int base = this.seed;
            acc = next * mix ^ (mix + base) * 305;
            mix += acc * mix + (state + state);
            // & binds before ^, so branch is the low two bits of (mix | base) ^ (mix & 0x67).
            int branch = ((mix | base) ^ mix & 0x67) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += ((lowBits | mix) ^ mix & 0x1c4) - (acc - mix);
                        } else {
                            acc *= mix;
                        }
                    } else {
                        acc -= mix - mix;
                    }
                } else {
                    mix -= Integer.lowestOneBit(lowBits) ^ state ^ state - state;
                }
            } else {
                state ^= lowBits * acc ^ ((base | mix) ^ mix & 0x1a2);
            }
            // Multiplier 1 to 128 and divisor |mix| + 1, as in scaleDoubles.
            output[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Spreads the first 64 chars, read from the end toward the start, over 4 counters with weights
     * 1 to 4.
     */
    public int[] bucketCharCountsFour(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703532;
        int mix = reversed ^ 0xa978a6c;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < limit; index++) {
            char code = text.charAt(limit - 1 - index);
            int base = acc ^ mix - this.seed;
            for (int round = 0; round < 3; round++) {
                // base ^ base is zero and state and base stay fixed, so the same value is XORed
                // into mix three times, which equals doing it once.
                mix ^= (state | base) ^ state & 0x3d4 ^ (base ^ base);
            }
            int next = base + (mix - state + Integer.rotateLeft(base, state & 0x1f));
            int step = 2;
            while (step-- > 0) {
                // Inside the loop step takes 1 and 0.
                if (Integer.rotateRight(state, step & 0x1f) <= state) {
                    state += state ^ next;
                } else {
                    state ^= (state + step) * 759;
                }
            }
            // The char multiplies the mixed term, so a '\0' char leaves only the subtracted part.
            acc = (next - (Integer.bitCount(state) ^ mix)) * code - ((this.seed | state) ^ state & 0x288);
            // The sign-cleared value % 4 gives 0..3.
            counts[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Transforms up to the first 32 bytes with a mix started from the bit count of seed XOR the
     * seed argument; mix carries from byte to byte.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seed) {
        int mix = Integer.bitCount(seed ^ this.seed) ^ 0xa9788c0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            // Rotating by 0 leaves mix itself.
            int state = Integer.rotateLeft(mix, 0) + (mix >> (this.seed & 0x1f));
            int round = 2;
            do {
                // Two passes, each overwriting state from the previous state's low five bits and
                // the round number.
                state = Integer.rotateLeft(177703104, state & 0x1f) + (Integer.reverse(round) ^ mix);
            } while (--round > 0);
            mix += (value + state) * 575 + (mix ^ state);
            // The narrowing cast keeps the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(177703104, 16) + mix ^ state);
        }
        return out;
    }

    /**
     * Like hashNestedInts, reads at most 16 rows and 16 columns and skips null rows, but walks
     * each row's first 16 columns from last to first.
     */
    public long hashNestedIntsReversed(int[][] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 177703400;
        int mix = bits ^ 0xa9789e8;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // For a row of 20 ints columns is 16, so this reads indexes 15 down to 0.
                    int value = values[row][columns - 1 - column];
                    // state -= state + state leaves state equal to -state.
                    state -= state + state;
                    // acc ^ acc is zero.
                    int next = mix + (state + mix + (acc ^ acc));
                    mix = next - (Integer.rotateRight(state, value & 0x1f) - (state + next) * 559);
                    int branch = (Integer.highestOneBit(mix) ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc += (value + acc) * 337 - (Integer.reverseBytes(state) ^ acc);
                            } else {
                                acc ^= mix * state ^ acc + mix;
                            }
                        } else {
                            acc -= (mix << (acc & 0x1f)) - ((value | mix) ^ mix & 0x2a8);
                        }
                    } else {
                        state -= (acc + state) * 925 + (state - mix);
                    }
                }
            }
        }
        // Packs like hashLongs.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one char for each of the first 64 input chars, in forward order, each in the range
     * 32 to 95 like scrambleText.
     */
    public String scrambleTextAlt(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703517;
        int mix = reversed ^ 0xa978a5d;
        String source = text != null ? text : "";
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char code = source.charAt(index);
            int base = this.seed;
            int next = acc - ((base + acc) * 689 ^ (acc + base) * 117);
            acc = next + (next >> (next & 0x1f));
            int offset = state ^ ((state | state) ^ state & 0xea) - (mix << (acc & 0x1f));
            int shift = code & 0x1f;
            int round = 3;
            // The shift binds tighter than &, so branch is (acc << shift) & 3, and any shift of 2
            // or more makes it 0.
            int branch = acc << shift & 3;
            if (branch != 0) {
                // For branch 1 acc is left unchanged.
                if (branch != 1) {
                    acc = (offset + code) * 833 ^ (Integer.reverseBytes(code) ^ acc) ^ acc;
                }
            } else {
                acc += Integer.rotateLeft(mix, offset & 0x1f) - offset * mix;
            }
            // acc ^ acc is zero, so state restarts at 0 for each char before the rounds.
            state = acc ^ acc;
            do {
                if (Integer.rotateRight(mix, state & 0x1f) > round) {
                    state -= mix >>> shift;
                } else {
                    mix -= Integer.rotateRight(mix, this.seed & 0x1f);
                }
            } while (--round > 0);
            // Maps to chars 32 to 95, as in scrambleText.
            out.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes at most the first 64 chars in forward order, with salt XORed into seed. state is
     * rebuilt from key for each char, and key is replaced at the end of each char.
     */
    public int hashStringBranching(String input, int salt) {
        int key = salt ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 177703168;
        int mix = reversed ^ 0xa978900;
        String text = input != null ? input : "";
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char code = text.charAt(index);
            int state = key - ((Integer.reverse(mix) ^ acc) - (acc ^ acc));
            // 0x37f covers bits 0 and 1, so (acc | acc) ^ (acc & 0x37f) has those bits clear.
            // branch is therefore 0, and acc becomes state * code.
            int branch = ((acc | acc) ^ acc & 0x37f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= ((state | state) ^ state & 0xb5) - (mix >> (code & 0x1f));
                    } else {
                        state = (state ^ code) + (mix + code) * 409;
                    }
                } else {
                    state -= ((acc | state) ^ acc & 0x2b9) - Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                acc = state * code;
            }
            int next = state - ((acc ^ code) - (this.seed + state) * 891);
            for (int round = 0; round < 2; round++) {
                // next - round is a wrapped difference compared with 16.
                if (next - round >= 16) {
                    next += (mix + mix) * 185 ^ (Integer.highestOneBit(acc) ^ acc);
                } else {
                    acc = Integer.rotateLeft(mix, acc & 0x1f) - (mix + mix);
                }
            }
            int scaled = next + code * next;
            // key is replaced by a value built from next, which came from the previous key through
            // state, so earlier chars carry forward through key.
            key = scaled + Integer.rotateLeft(mix, scaled & 0x1f);
        }
        return Integer.rotateLeft(acc, 23) ^ key ^ mix;
    }

    /**
     * Scaled doubles where the low 32 bits of each value enter mix and state. A branch on state *
     * seed then picks how acc or mix changes.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 177703745;
        int mix = reversed ^ 0xa978b41;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            // state + (state + state) * 45 equals 91 * state, with wrapping.
            int base = state + (state + state) * 45;
            int next = base - ((Integer.highestOneBit(acc) ^ base) - (Integer.bitCount(this.seed) ^ base));
            mix += next + lowBits;
            int rotated = Integer.rotateLeft(next, this.seed & 0x1f);
            int current = this.seed;
            int combined = rotated + (mix ^ current);
            state = combined - (mix - lowBits + (mix ^ combined));
            // * binds before &, so branch is (state * seed) & 3; if seed is a multiple of 4,
            // branch is always 0.
            int branch = state * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (current + acc) * 523 - (acc ^ mix);
                } else {
                    acc += acc << (current & 0x1f) ^ ((state | acc) ^ state & 0x5b);
                }
            } else {
                mix = Integer.rotateRight(acc, acc & 0x1f) ^ state << (state & 0x1f);
            }
            // Multiplier 1 to 128 and divisor |mix| + 1, as in scaleDoubles.
            output[index] = values[index] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }
}
