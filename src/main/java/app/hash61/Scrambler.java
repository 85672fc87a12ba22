/*
 * Scrambler turns numbers, int and double arrays, grids, strings and string maps into derived
 * values by running wrapping 32-bit integer mix steps that start from the public seed field plus
 * constants local to each method. Each method caps how much input it reads: 16 rows by 16 columns
 * for grids, 32 array elements, 64 characters, and 64 items for generated sequences. Null inputs
 * are treated as empty, and results are written into fresh arrays, lists or maps. No state
 * survives between calls except seed itself, so the same seed and arguments give the same result.
 * Only deriveSeed depends on another class, HashMixer.
 */
package app.hash61;

import app.hash54.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over numbers, arrays, strings and maps, all keyed by {@link #seed}.
 */
public final class Scrambler {

    /**
     * Public and mutable, and read afresh by each method at call time, so assigning a new value
     * changes the result of every later call on this instance.
     */
    public int seed = 384292;
    /**
     * Assigned once by the constructor and final afterwards.
     */
    public final long baseKey;

    /**
     * Leaves seed at its field initializer and fixes baseKey, so two new instances start with the
     * same seed.
     */
    public Scrambler() {
        baseKey = 59878372L;
    }

    /**
     * Folds up to 16 rows and the first 16 columns of each row, row by row and left to right, into
     * state, acc and mix. It packs them into a long whose high 32 bits are (rotateLeft(acc, 5) +
     * mix) ^ state and whose low 32 bits are acc. A null grid, an empty grid or all-null rows
     * return the packing of the starting values.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 59879194;
        int mix = reversed ^ 0x391af1a;
        // A null grid counts as zero rows; extra rows beyond 16 are ignored, and null rows are
        // skipped below without affecting state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int step;
                    // The subtraction wraps, so the branch follows the wrapped difference; for
                    // example, state 100 and value 50 give 50 > 28 and take the first branch.
                    if (state - value > 28) {
                        acc = (mix + state) * 49 ^ (mix ^ state);
                        // Because & binds tighter than ^, this is (acc | value) ^ (acc & 0xa9).
                        step = (acc | value) ^ acc & 0xa9;
                    } else {
                        step = mix << (acc & 0x1f);
                    }
                    int sum = state + step;
                    // Both the rotate distance and the shift count are masked to 0..31, so every
                    // cell value is usable as a shift source, including negative ones.
                    mix = Integer.rotateRight(sum, acc & 0x1f) + (sum << (value & 0x1f));
                    // The do-while runs with round 2 and then round 1, so the body executes
                    // exactly twice.
                    int round = 2;
                    do {
                        // Clearing the highest set bit leaves mix without its top bit; for a
                        // negative mix it is the sign bit that goes, so the left side is never
                        // negative, and for mix 0 it is 0.
                        if ((Integer.highestOneBit(mix) ^ mix) < sum) {
                            acc ^= ((sum | mix) ^ sum & 0xec) - Integer.rotateLeft(mix, sum & 0x1f);
                        } else {
                            sum = sum + round + (sum + acc) * 365;
                        }
                    } while (--round > 0);
                    acc = Integer.reverseBytes(mix) ^ sum ^ (acc + acc - (sum << (sum & 0x1f)) ^ acc);
                    // Feeding value into state lets each cell influence how the next cell is
                    // mixed, so reordering cells changes the result.
                    state = sum + value * sum;
                }
            }
        }
        // The int expression is cast and shifted into the high half, and acc is masked to 32
        // unsigned bits, so the XOR acts as an OR of two non-overlapping halves.
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last position whose derived
     * check equals target, or -1 when none matches or values is null or empty.
     */
    public int euclidMixA(final int[] values, final int target) {
        int state = seed ^ target;
        int mix = 0x391af42 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // state ^ state is 0 for any state, so zero always holds 0 and the terms that add or
            // subtract it leave their other operand unchanged.
            int zero = state ^ state;
            // With zero at 0, each of the four rounds adds state to mix and then adds mix with its
            // top set bit cleared to state.
            for (int round = 0; round < 4; round++) {
                mix -= zero - state;
                state += Integer.highestOneBit(mix) ^ mix;
            }
            // Since zero is 0, this subtracts value and the lowest set bit of seed from mix.
            mix += zero - value - (Integer.lowestOneBit(seed) ^ zero);
            state = Integer.lowestOneBit(seed) ^ mix;
            int mixType = Integer.rotateLeft(zero, mix & 0x1f) & 3;
            switch (mixType) {
                case 0:
                    state = state ^ Integer.lowestOneBit(seed) ^ zero - seed;
                    break;
                case 1:
                    state += Integer.reverse(state) ^ state;
                    break;
                case 2:
                    mix ^= Integer.rotateRight(zero, seed & 0x1f) - (zero ^ zero);
                    break;
                case 3:
                    state -= (value | mix) ^ mix & 0x69;
                    break;
                default:
                    mix ^= mix ^ state;
            }
            // rotateLeft(0, 9) is 0, so the check is (0 - mix) ^ state == target; a later match
            // overwrites result, which is why the last matching index wins.
            if ((Integer.rotateLeft(zero, 9) - mix ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, using key together with seed;
     * a null or empty array gives an empty result.
     */
    public byte[] scrambleBytes(final byte[] data, final int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int left = 59878480;
        int right = bitCount ^ 0x391ac50;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // Runs four rounds with shift taking the values 3, 2, 1 and 0, each choosing a branch
            // from the unsigned shifted value of left.
            for (int round = 4; round > 0; round--) {
                int shift = round - 1;
                if (left >>> (shift & 0x1f) > 25) {
                    right ^= Integer.highestOneBit(right) ^ right ^ (state ^ left);
                } else {
                    left ^= state - shift;
                }
            }
            Integer.rotateLeft(left, current & 0x1f);
            Integer.rotateLeft(right, state & 0x1f);
            // left does not change inside this loop, so XORing right with seed + left three times
            // has the same effect as doing it once.
            for (int round = 0; round < 3; round++) {
                right ^= seed + left;
            }
            state ^= Integer.highestOneBit(left) ^ right;
            int shift = state & 0x1f;
            int rotated = right + Integer.rotateLeft(left, shift);
            // Shifting left by state & 0x1f and state by left & 0x1f keeps both shift counts in
            // 0..31.
            left ^= (left << shift) + (state >>> (left & 0x1f));
            right = rotated - (rotated ^ state) - (Integer.reverseBytes(current) ^ left);
            // The cast keeps only the low 8 bits of (rotateLeft(left, 9) - right) ^ state.
            result[i] = (byte) (Integer.rotateLeft(left, 9) - right ^ state);
        }
        return result;
    }

    /**
     * Derives two positive operands from x, y and mix values, takes their greatest common divisor,
     * and XORs that divisor with a further mix of tail, acc and state.
     */
    public long gcdMix(final int x, final int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 59879002;
        int mix = reversed ^ 0x391ae5a;
        int base = (Integer.reverseBytes(x) ^ 0x391ae5a) - (key & 0xce ^ (key | mix));
        // Under wrapping arithmetic, mix - (mix - seed) equals seed for every mix, so state starts
        // as seed.
        int state = mix - (mix - seed);
        for (int round = 3; round > 0; round--) {
            int step = round - 1;
            // Three rounds run with step set to 2, 1 and 0; the comparison wraps when acc is near
            // Integer.MIN_VALUE.
            if (acc - step <= step) {
                state += (base | x) ^ base & 0x2c8;
            } else {
                acc ^= Integer.rotateLeft(state, base & 0x1f) - (acc + step);
            }
        }
        // The two parts fold one more mix of base and acc into state in the loop below.
        int[] parts = {base - x, acc >>> (x & 0x1f)};
        for (int i = 0; i < 2; i++) {
            int part = parts[i];
            state ^= Integer.highestOneBit(part) ^ acc ^ state + part;
        }
        int folded = Integer.reverseBytes(base) ^ base;
        int tail = folded - ((state >> (state & 0x1f)) + (folded + x));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte of tail plus 1 makes the operand at least 1, so the loop below always runs
        // at least once and never divides by zero.
        long gcd = Math.abs((long) x) + (tail & 0xff) + 1L;
        long rest = Math.abs((long) y) + (acc & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived operands
        while (rest != 0L) {
            // Example: gcd 12 and rest 18 step to (18, 12), then (12, 6), then (6, 0), which
            // returns 6.
            temp = gcd;
            gcd = rest;
            rest = temp % rest;
        }
        // The int on the right is sign-extended when XORed with the long, so a negative mix also
        // flips the high 32 bits of the result.
        return gcd ^ (tail ^ Integer.rotateLeft(acc, 27) + state);
    }

    /**
     * Returns the index of the last of the first 32 values whose derived check equals target, or
     * -1; the state carried across elements makes each check depend on all earlier values.
     */
    public int findMatchIndex(final int[] values, final int target) {
        int state = seed ^ target;
        int reversedBytes = Integer.reverseBytes(state);
        int left = 59879220;
        int right = reversedBytes ^ 0x391af34;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The unsigned shift by the low 5 bits of seed is fixed for the whole call because
            // seed does not change.
            int shifted = left >>> (seed & 0x1f);
            int bits = value & 0x1f;
            int mixed = right ^ shifted - (right << bits);
            int next;
            // bitCount(left) is 0..32, but XORing it with state can give any int, so either branch
            // may be taken.
            if ((Integer.bitCount(left) ^ state) <= 10) {
                mixed += mixed * left;
                next = Integer.reverse(seed) ^ left;
            } else {
                next = state + (mixed + value) * 629;
            }
            state = next ^ Integer.rotateLeft(mixed, bits);
            for (int round = 3; round > 0; round--) {
                int step = round - 1;
                // left ^ left is 0, which is below 11, so each round XORs left with the first
                // expression; because state, value and mixed are fixed during the loop, three XORs
                // equal one.
                left ^= (left ^ left) < 11 ? (Integer.lowestOneBit(value) ^ mixed) - (Integer.bitCount(state) ^ state)
                        : state << (step & 0x1f);
            }
            // state ^ state is 0, so combined is mixed + (seed ^ left).
            int combined = mixed + ((state ^ state) + (seed ^ left));
            right = combined - (Integer.rotateRight(left, combined & 0x1f) + combined * state);
            // As in the other search methods, a later match replaces result, so the highest
            // matching index is returned.
            if ((Integer.rotateLeft(left, 21) - right ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Folds up to 16 rows of a grid like foldGrid but reads each row's first 16 columns from right
     * to left, and it packs rotateLeft(acc, 18) instead.
     */
    public long foldGridReversed(final int[][] grid) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59878800;
        int mix = reversedBytes ^ 0x391ad90;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the kept columns backwards; for cols 3 it reads indexes
                    // 2, 1 and 0.
                    int value = grid[r][cols - 1 - c];
                    int high = Integer.highestOneBit(seed) ^ acc;
                    // acc ^ acc is 0, and - binds tighter than ^, so mix becomes (acc >> (acc &
                    // 0x1f)) - (state + acc) * 829.
                    mix = acc ^ acc ^ (acc >> (acc & 0x1f)) - (state + acc) * 829;
                    // This is high ^ (mix * value + (mix << (value & 0x1f))), which ties the new
                    // state to the cell value.
                    state = high ^ mix * value + (mix << (value & 0x1f));
                    acc = Integer.bitCount(value) ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes a gcd of two derived positive operands from x, y and seed and XORs it with a mix of
     * key, folded and mixed.
     */
    public long euclidMixB(final int x, final int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 59878715;
        int mixed = (reversed ^ 0x391ad3b) + (-611209925 - x) - key;
        // & binds tighter than ^, so the test is ((mixed | seed) ^ (mixed & 0x3bf)) < 14.
        if (((mixed | seed) ^ mixed & 0x3bf) < 14) {
            mixed -= 59878715 - x;
        } else {
            acc = mixed + seed ^ Integer.rotateLeft(mixed, seed & 0x1f);
        }
        int salted = acc ^ seed;
        // salted ^ (mixed ^ salted) cancels salted, so folded always equals mixed.
        int folded = salted ^ (mixed ^ salted);
        // Both operands are at least 1 for any x and y, including Integer.MIN_VALUE, because of
        // the long widening and the + 1.
        long gcd = Math.abs((long) x) + (key & 0xff) + 1L;
        long rest = Math.abs((long) y) + (folded & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived operands
        while (rest != 0L) {
            temp = gcd;
            gcd = rest;
            rest = temp % rest;
        }
        // The int mix is sign-extended to long before the XOR with the gcd.
        return gcd ^ (key ^ Integer.rotateLeft(folded, 24) ^ mixed);
    }

    /**
     * Returns the last of the first 32 indexes whose derived check equals target, or -1 for null,
     * empty or no match.
     */
    public int findSlot(final int[] values, final int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int left = 59878797;
        int right = bitCount ^ 0x391ad8d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // & 3 keeps the two low bits, so mixType is 0..3 even when the product is negative;
            // for example, -5 & 3 is 3.
            int mixType = (right + left) * 317 & 3;
            switch (mixType) {
                case 0:
                    left -= Integer.lowestOneBit(state) ^ left;
                    break;
                case 1:
                    state -= left >>> (seed & 0x1f);
                    break;
                case 2:
                    state -= (state | value) ^ state & 0x114;
                    break;
                case 3:
                    state ^= Integer.rotateLeft(left, seed & 0x1f) - (left + value) * 359;
                    break;
                default:
                    right = Integer.rotateRight(state, left & 0x1f);
            }
            int mixed = left ^ state * right - (value + state);
            int spread = mixed + (Integer.rotateLeft(mixed, state & 0x1f) + Integer.rotateLeft(right, right & 0x1f));
            // spread - spread is 0, so this step leaves state as it is.
            state += spread - spread;
            left = spread - ((state + spread) * 305 ^ seed * right);
            // The check is (rotateLeft(left, 7) + right) ^ state == target.
            if ((Integer.rotateLeft(left, 7) + right ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces one byte for each of the first 32 input bytes from key and seed; the input bytes
     * are only counted and never read into the mix, so the output depends on key, seed and length
     * alone.
     */
    public byte[] xorBytes(final byte[] data, final int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int left = 59879200;
        int right = bitCount ^ 0x391af20;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte current = data[i];
            int mixed = left ^ Integer.rotateRight(left, state & 0x1f);
            // Precedence makes this (right | state) ^ (state & 0x195) ^ (seed + right).
            right = (right | state) ^ state & 0x195 ^ seed + right;
            int shift = mixed & 0x1f;
            // This is a signed comparison of a rotated state with state, so the result depends on
            // both the sign bit and the bit pattern.
            if (Integer.rotateRight(state, shift) < state) {
                // right ^ right and right - right are both 0, so this is (mixed + (state <<
                // shift)) * state.
                mixed = (mixed + ((right ^ right) + (state << shift))) * state ^ right - right;
            } else {
                right ^= seed ^ mixed ^ (state + mixed) * 923;
            }
            left = mixed - ((Integer.bitCount(right) ^ mixed) - (seed + state) * 59);
            // Only the low 8 bits of rotateLeft(left, 2) ^ state ^ right reach the output byte.
            result[i] = (byte) (Integer.rotateLeft(left, 2) ^ state ^ right);
        }
        return result;
    }

    /**
     * Returns a new array holding each of the first 32 values scaled by a factor derived from the
     * low 32 bits of its own bit pattern and the running mix state.
     */
    public double[] scaleDoubles(final double[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59879086;
        int mix = reversedBytes ^ 0x391aeae;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) those bits are 0, so many round values feed 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = state + ((state | bits) ^ state & 0x1d0);
            int spread = mix ^ acc - seed + Integer.rotateRight(mixed, mix & 0x1f);
            state = mixed + spread ^ acc + spread;
            // Two rounds update acc from spread and state and then pull spread toward acc.
            for (int round = 0; round < 2; round++) {
                acc ^= acc + acc - spread * state;
                spread += acc - spread;
            }
            Integer.lowestOneBit(spread);
            mix = ((seed | state) ^ state & 0x365) + (state - bits);
            // The multiplier is 1..128 and the divisor is |mix| + 1, which is at least 1 because
            // mix is widened before abs; for example, 2.0 with a masked value of 5 and mix -3
            // gives 2.0 * 6 / 4 = 3.0, while NaN stays NaN and the sign of each value is kept.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Builds a new insertion-ordered map in the input map's iteration order, where each key
     * becomes prefix + key + hex suffix and each value becomes its string form. A null map gives
     * an empty map.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> entries, final String prefix) {
        int acc = 0x391afbb ^ Integer.reverse(seed);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        // A null prefix is treated as empty, so keys then get only the suffix.
        String pre = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Precedence makes this (seed * acc) ^ (acc >>> (seed & 0x1f)).
            int mix = seed * acc ^ acc >>> (seed & 0x1f);
            int mixed = acc + (Integer.lowestOneBit(hash) ^ mix ^ seed >> (acc & 0x1f));
            for (int round = 3; round > 0; round--) {
                // mixed * mixed wraps, so the square can be negative and compare below mix.
                if (mixed * mixed > mix) {
                    // mixed - (mixed - seed) is seed, so this branch sets mixed to seed.
                    mixed -= mixed - seed;
                } else {
                    // seed ^ seed is 0, so this adds reverseBytes(seed) ^ seed to mix.
                    mix += (Integer.reverseBytes(seed) ^ seed) + (seed ^ seed);
                }
            }
            // acc carries into the next entry, so each suffix depends on all earlier entries and
            // on iteration order.
            acc = mixed ^ ((seed | mix) ^ seed & 0x1c7 ^ (Integer.reverseBytes(seed) ^ mixed));
            // toHexString prints the int as unsigned hex without leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff".
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 16) + acc ^ seed);
            // If two entries produce the same new key, put keeps the later value.
            result.put(pre + key + suffix, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Computes a gcd of two derived positive operands and XORs it with a mix of folded, spread and
     * mix.
     */
    public long euclidMixC(final int x, final int y) {
        int key = x ^ y ^ seed;
        int reversedBytes = Integer.reverseBytes(key);
        int acc = 59879129;
        int mix = reversedBytes ^ 0x391aed9;
        // key and seed are fixed in the loop, so each of the three rounds reapplies the same two
        // steps to the current acc.
        for (int round = 0; round < 3; round++) {
            int mixed = acc ^ ((key | seed) ^ key & 0x2ed);
            acc = mixed + seed + ((key | mixed) ^ key & 0x34a);
        }
        // key ^ (key ^ x) cancels key, so folded equals x.
        int folded = key ^ (key ^ x);
        int spread = acc + (acc ^ mix) + (mix >>> (folded & 0x1f));
        // Each of the four rounds rotates folded by an amount taken from the current spread, so
        // each round depends on the one before.
        for (int k = 0; k < 4; k++) {
            spread ^= Integer.rotateLeft(folded, spread & 0x1f);
        }
        // As in gcdMix, long widening and + 1 keep both operands at least 1.
        long gcd = Math.abs((long) x) + (folded & 0xff) + 1L;
        long rest = Math.abs((long) y) + (spread & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived operands
        while (rest != 0L) {
            temp = gcd;
            gcd = rest;
            rest = temp % rest;
        }
        return gcd ^ (folded ^ Integer.rotateLeft(spread, 28) ^ mix);
    }

    /**
     * Derives a value for each of the first 32 elements from that element and the running state,
     * then returns these derived values sorted; the output holds mixed values, not the input
     * elements.
     */
    public int[] sortedCopy(final int[] arr, final boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 59878560;
        int mix = reversed ^ 0x391aca0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int mixed = state - (seed * acc ^ (mix ^ state));
            for (int round = 0; round < 2; round++) {
                int bits = mixed & 0x1f;
                if (Integer.rotateLeft(acc, bits) > mix) {
                    mix += Integer.rotateRight(mix, bits) + ((mix | value) ^ mix & 0x2be);
                } else {
                    acc ^= mixed * acc;
                }
            }
            // Multiplications here wrap, and both mix and mixed feed the new state.
            state = ((mixed + mix) * 263 ^ ((mix | seed) ^ mix & 0x2ad)) + ((seed ^ mix) + mix * mix);
            acc ^= (value + acc) * 251 + state * state;
            // acc already includes value, so each entry depends on its element and on all earlier
            // ones.
            result[i] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j = i - 1;
            // For desc, larger entries move ahead; for example, ascending [3, 1, 2] becomes [1, 3,
            // 2] and then [1, 2, 3].
            while (j >= 0 && (desc ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text into consecutive chunks whose concatenation equals
     * those characters; a null or empty text gives an empty list, and no chunk is ever empty.
     */
    public List<String> splitChunks(final String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 59878845;
        int mix = bitCount ^ 0x391adbd;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int mixed = acc + (seed * mix - (Integer.lowestOneBit(state) ^ mix));
            // Each character enters here through (mixed + ch) * 117, so the cut points depend on
            // the text read so far.
            int spread = mixed + ((state ^ (mixed + ch) * 117) + mix);
            state = seed ^ spread;
            acc = spread + (spread ^ state);
            int shift = state & 0x1f;
            mix -= mix >>> shift ^ (Integer.reverseBytes(acc) ^ acc);
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 3; round++) {
                // Three rounds feed mix and seed back into state before the cut test.
                state += mix - seed - (mix ^ state);
            }
            cur.append(ch);
            // A chunk closes right after the current character when bits 1 and 2 of the test value
            // are both 0.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever is left after the last cut becomes the final chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Computes a gcd of two derived positive operands from x, y and seed and XORs it with key ^
     * (rotateLeft(spread, 1) - mixed).
     */
    public long euclidMixD(final int x, final int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverse(key) ^ 0x391ae47;
        int acc = 59878983 - ((mix >> 7) + (seed ^ key));
        // The loop runs once, with round 1 and step 0.
        for (int round = 1; round > 0; round--) {
            int step = round - 1;
            acc = acc + mix + (acc << (seed & 0x1f));
            // Precedence makes this mix -= (mix + step) ^ (mix + acc).
            mix -= mix + step ^ mix + acc;
        }
        // & binds tighter than ^, so the inner term is (acc | mix) ^ (acc & 0x41).
        int mixed = mix + ((key ^ x) - ((acc | mix) ^ acc & 0x41));
        int spread = (acc ^ key * x - (acc - key)) + mixed;
        // Both operands are at least 1, so the Euclid loop ends with a positive gcd.
        long gcd = Math.abs((long) x) + (key & 0xff) + 1L;
        long rest = Math.abs((long) y) + (spread & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived operands
        while (rest != 0L) {
            temp = gcd;
            gcd = rest;
            rest = temp % rest;
        }
        return gcd ^ (key ^ Integer.rotateLeft(spread, 1) - mixed);
    }

    /**
     * Generates min(64, max(0, n)) packed long values from n and seed; for example, n 100 gives 64
     * items and n -3 gives an empty list.
     */
    public List<Long> longSequence(final int n) {
        int state = seed ^ n;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int acc = 59879209;
        for (int i = 0; i < count; i++) {
            int mixed = acc >> (seed & 0x1f) ^ Integer.rotateRight(state, acc & 0x1f);
            int spread = state ^ Integer.bitCount(i);
            int round = 2;
            do {
                // (acc | acc) is acc, so the first branch adds acc ^ (acc & 0x13a); the do-while
                // runs twice, with round 2 and then round 1.
                acc += acc * round <= round ? (acc | acc) ^ acc & 0x13a : acc ^ spread;
            } while (--round > 0);
            // mixed - (mixed - seed) is seed, so base always equals seed.
            int base = mixed - (mixed - seed);
            state = spread + (acc * acc - (base + spread) * 823);
            // base + (state - base) reduces to state, and the high half is state ^
            // (rotateLeft(acc, 24) + state + (acc >> (acc & 0x1f)) + (acc >>> (i & 0x1f))), with
            // acc unsigned in the low half.
            out.add(Long.valueOf((long) (state
                    ^ Integer.rotateLeft(acc, 24) + (base + (state - base) + ((acc >> (acc & 0x1f)) + (acc >>> (i & 0x1f)))))
                    << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Computes a gcd of two derived positive operands and XORs it with square ^
     * (rotateLeft(folded, 12) - tail).
     */
    public long euclidMixE(final int x, final int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 59878621;
        int mix = reversed ^ 0x391acdd;
        Integer.bitCount(x);
        Integer.rotateLeft(59878621, key & 0x1f);
        // acc -= acc + acc sets acc to -acc, so four rounds return acc to its start; for example,
        // 5 goes to -5, 5, -5 and 5.
        for (int k = 0; k < 4; k++) {
            acc -= acc + acc;
        }
        int mixed;
        // The shift and comparison are signed, and in this branch mixed = mix ^ mix sets mixed to
        // 0.
        if (acc << (seed & 0x1f) <= mix) {
            mix ^= Integer.lowestOneBit(acc) ^ key;
            mixed = mix ^ mix;
        } else {
            mixed = acc + ((mix ^ x) - (mix - key));
        }
        // Precedence gives (key - mix) ^ ((key + mixed) * 309 + (mixed - seed)).
        int spread = key - mix ^ (key + mixed) * 309 + (mixed - seed);
        int folded = mixed + (mixed ^ key);
        int square = key ^ folded * folded;
        int tail = spread + (square + x);
        // Both operands stay at least 1 for any x and y.
        long gcd = Math.abs((long) x) + (square & 0xff) + 1L;
        long rest = Math.abs((long) y) + (folded & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived operands
        while (rest != 0L) {
            temp = gcd;
            gcd = rest;
            rest = temp % rest;
        }
        return gcd ^ (square ^ Integer.rotateLeft(folded, 12) - tail);
    }

    /**
     * Maps one int to another through a single branch on the seeded acc; there is no loop, so the
     * result depends only on value and seed.
     */
    public int singleMix(final int value) {
        int state = seed ^ value;
        Integer.bitCount(state);
        int acc = 59878589 + seed;
        int mixed;
        // acc ^ seed is compared with value as signed ints, so negative values tend toward the
        // else branch.
        if ((acc ^ seed) < value) {
            acc = (59878589 << (state & 0x1f)) + 59878589 * value;
            mixed = state - (state + seed) * 189;
        } else {
            mixed = state & 0x14f ^ (state | value);
        }
        // Precedence gives acc ^ ((mixed - 59878589) + (acc >> (seed & 0x1f))).
        int quick = acc ^ mixed - 59878589 + (acc >> (seed & 0x1f));
        // The middle term is (quick + quick) * 957 + (bitCount(value) ^ 0x391acbd), and it is
        // XORed with mixed, a fixed rotated constant and quick.
        return mixed ^ (quick + quick) * 957 + (Integer.bitCount(value) ^ 0x391acbd) ^ Integer.rotateLeft(59878589, 13)
                ^ quick;
    }

    /**
     * Scores a pair of ints; key is symmetric in x and y, but offset subtracts x, so swapping the
     * arguments can change the result.
     */
    public int pairScore(final int x, final int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.reverse(key) ^ 0x391ac87;
        // Precedence gives 0x391ac87 ^ (mix * mix), with the square wrapping.
        int square = 0x391ac87 ^ mix * mix;
        int accumulator = square + ((mix | square) ^ mix & 0x322 ^ key << (key & 0x1f));
        Integer.rotateRight(accumulator, mix & 0x1f);
        Integer.rotateRight(key, x & 0x1f);
        // Two rounds each add mix * accumulator + (accumulator - mix) to accumulator.
        for (int i = 0; i < 2; i++) {
            accumulator += mix * accumulator + (accumulator - mix);
        }
        int offset = mix + (key - x - Integer.rotateRight(mix, seed & 0x1f));
        // Returns (rotateLeft(accumulator, 1) + offset) ^ key.
        return Integer.rotateLeft(accumulator, 1) + offset ^ key;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks whose concatenation equals
     * them; the cut test uses seed directly rather than a running state.
     */
    public List<String> splitOnBits(final String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 59878472;
        int mix = bitCount ^ 0x391ac48;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            if ((acc + acc) * 955 == 7) {
                mix ^= (acc ^ mix) - (acc - mix);
            } else {
                mix ^= acc ^ seed;
            }
            // The shift is taken from seed alone, so it is the same for every character.
            int shift = seed & 0x1f;
            int mixed = (mix >>> shift) + (mix ^ ch);
            acc = mixed + (mixed << shift) - (mix - ch);
            cur.append(ch);
            // A chunk closes after the current character when the two low bits of the test value
            // are 0.
            if (((Integer.rotateLeft(acc, 10) - mix ^ seed) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns running sums over the first 32 elements, where element i holds the sum of packed
     * longs for elements 0..i; long overflow wraps.
     */
    public long[] prefixSums(final int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[len];
        int acc = 59878554;
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int scaled = (state + seed) * 193;
            int mixed = acc + (state - seed) - (state >> (scaled & 0x1f));
            int spread = scaled + ((mixed + value) * 475 - (seed + scaled));
            // Each of the two rounds multiplies state by (1 + value) under wrapping arithmetic, so
            // a value of -1 sets state to 0.
            for (int k = 0; k < 2; k++) {
                state += state * value;
                mixed ^= (state + state) * 195 - (Integer.lowestOneBit(seed) ^ state);
            }
            acc = mixed + (Integer.reverseBytes(value) ^ state ^ state << (state & 0x1f));
            // The high half is (rotateLeft(acc, 29) - spread) ^ state and the low half is acc
            // unsigned, and this packed value is added to running.
            running += (long) (Integer.rotateLeft(acc, 29) - spread ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Passes input through HashMixer.hashRotate and mixes the returned int with seed into a new
     * int; the result depends on input only through that call.
     */
    public int deriveSeed(final int input) {
        HashMixer mixer = new HashMixer();
        int key = mixer.hashRotate(input);
        int state = seed ^ key;
        int mixed = (Integer.reverseBytes(state) ^ 0x391ad41) - (0 - Integer.rotateLeft(state, 1));
        Integer.rotateLeft(state, 1);
        for (int t = 0; t < 3; t++) {
            // Each of the three rounds sets state to 2 * state - 59878721, wrapping on overflow.
            state += state - 59878721;
        }
        int folded = ((0x391ad41 | state) ^ 1) - 29939360;
        // folded - (folded - mixed + m) equals mixed - m, so folded cancels and the result is
        // (rotateLeft(mixed - (mixed >> (key & 0x1f)), 11) + mixed) ^ state.
        return Integer.rotateLeft(folded - (folded - mixed + (mixed >> (key & 0x1f))), 11) + mixed ^ state;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 divided by |mix| + 1, with mix
     * driven by acc, state and the value's low 32 bits.
     */
    public double[] scaleByFactor(final double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 59878521;
        int mix = bitCount ^ 0x391ac79;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int square = acc * acc;
            // & 3 limits mixSelect to 0..3, so one of the four cases runs for each element.
            int mixSelect = (Integer.reverse(seed) ^ square) & 3;
            switch (mixSelect) {
                case 0:
                    mix ^= Integer.reverse(state) ^ square;
                    break;
                case 1:
                    mix -= Integer.lowestOneBit(seed) ^ mix;
                    break;
                case 2:
                    mix ^= Integer.rotateRight(mix, state & 0x1f);
                    break;
                case 3:
                    mix -= square - mix;
                    break;
                default:
                    state = state & 0x10a ^ (seed | state) ^ mix - bits;
            }
            state += Integer.bitCount(square) ^ square;
            acc = (square >>> (seed & 0x1f)) - (state + seed) * 291;
            // state * state wraps, so the test can be false even for a nonzero state.
            if (state * state >= state) {
                int rotated = acc - Integer.rotateLeft(state, seed & 0x1f);
                acc = rotated ^ ((bits + state) * 175 ^ rotated + rotated);
            } else {
                state ^= mix << (bits & 0x1f) ^ state << (seed & 0x1f);
            }
            // Like the other scale methods, the divisor is at least 1, so the result is finite for
            // finite input.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Builds a new insertion-ordered map where each key, not each value, becomes prefix + key +
     * hex suffix, and each value is turned into its string form; a null map gives an empty map.
     */
    public Map<String, String> prefixMapValues(final Map<String, String> entries, final String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // rotateLeft(0, 21) is 0, so the right term is the constant 0x391ad75; state
            // accumulates over entries, so suffixes depend on iteration order.
            state = state - (0 - hash ^ 59878773 - hash) ^ (Integer.rotateLeft(0, 21) ^ 0x391ad75);
            // scaled depends only on seed, so it is the same for every entry.
            int scaled = (seed + 59878773) * 729;
            String suffix = Integer.toHexString(Integer.rotateLeft(59878773, 6) + scaled ^ state);
            // When two entries produce the same key, the later value replaces the earlier one.
            result.put(pre + key + suffix, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns cumulative values over the first 32 elements, where element i holds the negated
     * wrapping sum of packed longs for elements 0..i.
     */
    public long[] cumulativeLongs(final int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 59878676;
        int mix = reversed ^ 0x391ad14;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[len];
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int mixed = mix + (Integer.rotateLeft(acc, acc & 0x1f) + (state << (mix & 0x1f)));
            // mixed ^ mixed is 0, so acc is unchanged here.
            acc += mixed ^ mixed;
            // The loop body runs once, with j set to 1.
            for (int j = 1; j > 0; j--) {
                int spread = state - (mixed ^ acc);
                state = spread - (mixed + spread) * 719;
            }
            int shift = state & 0x1f;
            // Precedence gives mixed ^ (acc >>> shift).
            int spread = mixed ^ acc >>> shift;
            mix = spread + (spread >> shift);
            // The packed value is subtracted, so a single packed value p leaves -p in result[0].
            cum -= (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = cum;
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 cells row by row into acc, mix and state, and packs (rotateLeft(acc, 9)
     * - mix) ^ state over acc.
     */
    public long foldGridMix(final int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 59879161;
        int mix = reversed ^ 0x391aef9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int mixed = acc - (Integer.bitCount(mix) ^ state);
                    // mixed - (mixed - seed) is seed, so acc is reset to seed for each cell before
                    // the branch.
                    acc = mixed - (mixed - seed);
                    state -= state ^ seed;
                    // The product wraps, so the branch depends on the overflowed value rather than
                    // the true product.
                    if ((seed + state) * 157 <= state) {
                        mix += (state << (state & 0x1f)) + (mix >>> (acc & 0x1f));
                        state -= (state + mix) * 405 - (Integer.highestOneBit(state) ^ acc);
                    } else {
                        acc ^= (state ^ acc) - (acc - value);
                    }
                    for (int round = 0; round < 3; round++) {
                        // For round 0 this is state >= 0; for rounds 1 and 2, state + round can
                        // wrap when state is near Integer.MAX_VALUE.
                        if (state + round >= round) {
                            mix += mix >> (state & 0x1f) ^ (acc ^ state);
                        } else {
                            acc += round;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |mix| + 1, with the branch
     * chosen from the value's low bits and acc.
     */
    public double[] scaleByRatio(final double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 59879312;
        int mix = reversed ^ 0x391af90;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Precedence gives mix ^= (seed + acc) ^ (mix - bits).
            mix ^= seed + acc ^ mix - bits;
            state = ((state ^ ((acc | seed) ^ acc & 0x22d ^ ((state | acc) ^ state & 0x25))) - (acc + seed) + mix) * 467
                    - (mix - mix);
            acc -= Integer.lowestOneBit(acc) ^ state;
            // branch is 0..3; values 2 and 3 both go to the final else.
            int branch = (bits ^ acc) & 3;
            if (branch == 0) {
                acc += (acc + state) * 355;
            } else if (branch == 1) {
                mix += (acc ^ state) - ((seed | state) ^ state & 0x3c9);
            } else {
                acc = state + state;
            }
            result[i] = values[i] * (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text read backwards into non-empty chunks, so for "abc"
     * the chunks hold c, b and a in that order, and their concatenation is the reversed prefix.
     */
    public List<String> splitReversed(final String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 59878650;
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            for (int k = 0; k < 2; k++) {
                // acc ^ acc is 0, so state never changes and stays equal to seed for the whole
                // call.
                state += acc ^ acc;
            }
            // (state | state) ^ (state & 0xba) equals state with the bits of 0xba cleared, and
            // since state is fixed it is the same for every character.
            int mixed = (state | state) ^ state & 0xba;
            int spread = ((acc | state) ^ acc & 0x33b) + (acc - state);
            acc = Integer.rotateLeft(mixed, spread & 0x1f) + spread;
            cur.append(ch);
            // A chunk closes when the three low bits of the test value are 0.
            if (((Integer.rotateLeft(acc, 31) + mixed ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards into non-empty chunks like splitReversed, but
     * cuts on bit 0 of the test value and returns an array.
     */
    public String[] toChunkArray(final String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 59878383;
        int mix = bitCount ^ 0x391abef;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int mixed = mix - ((state + ch) * 487 - acc * state);
            int spread = state + (state * seed ^ mixed + acc);
            int folded = acc ^ ((mixed | seed) ^ mixed & 0x307 ^ (mixed + seed) * 943);
            int weight = folded * seed + (mixed + mixed) * 319;
            // The product wraps, so this signed test depends on the overflowed value.
            if ((folded + weight) * 271 < 30) {
                acc = folded - ((weight | spread) ^ weight & 0x273);
                weight = spread * ch - Integer.rotateRight(spread, ch & 0x1f);
            } else {
                acc = folded - ((weight | seed) ^ weight & 0x37f);
            }
            // Precedence gives spread ^ (spread - acc).
            state = spread ^ spread - acc;
            // state ^ state is 0, so the right side reduces to rotateRight(acc, state & 0x1f).
            mix = (state ^ weight ^ state - ch) - (Integer.rotateRight(acc, state & 0x1f) ^ (state ^ state));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray fills the presized array, so the result has exactly one slot per chunk.
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Builds a new insertion-ordered map where each key gets prefix and a hex suffix and each
     * value gets its string form; acc, mix and state carry across entries, so suffixes depend on
     * order.
     */
    public Map<String, String> prefixMapWithInts(final Map<String, String> entries, final String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 59879122;
        int mix = bitCount ^ 0x391aed2;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mixed = acc ^ ((state | acc) ^ state & 0x3c2);
            acc = (mixed + mix) * 895 + Integer.rotateRight(mixed, mixed & 0x1f);
            int spread = state + (state * acc + (acc + hash) * 679);
            for (int k = 3; k > 0; k--) {
                // acc - acc is 0, so the test is whether mix is non-negative, and it can change
                // between the three rounds as mix is updated.
                if (acc - acc <= mix) {
                    mix += acc - hash - (Integer.highestOneBit(hash) ^ mix);
                } else {
                    mix = Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            // Precedence gives spread ^ (acc - seed).
            int folded = spread ^ acc - seed;
            // folded - folded is 0, so state becomes folded + (mix + mix) * 357.
            state = folded + (folded - folded + (mix + mix) * 357);
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state);
            result.put(pre + key + suffix, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |mix| + 1, where mix
     * depends on the value's low bits through weight.
     */
    public double[] scaleByWeight(final double[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 59879315;
        int mix = reversed ^ 0x391af93;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // (mix | mix) is mix, so this is mix ^ (mix ^ (mix & 0xd7)), which leaves mix & 0xd7,
            // a value in 0..0xd7.
            int mixed = mix ^ ((mix | mix) ^ mix & 0xd7);
            Integer.bitCount(seed);
            for (int k = 0; k < 3; k++) {
                // Precedence gives (seed | mixed) ^ (mixed & 4).
                mixed += (seed | mixed) ^ mixed & 4;
            }
            int product = acc * mixed;
            int weight = (mixed + mixed) * 985 + (mixed << (bits & 0x1f));
            int shifted = product << (product & 0x1f);
            for (int n = 4; n > 0; n--) {
                int step;
                if (((acc | shifted) ^ acc & 0x1b) > acc) {
                    // >>= is an arithmetic shift, so a negative acc stays negative.
                    acc >>= shifted & 0x1f;
                    step = seed ^ weight;
                } else {
                    step = weight + acc;
                }
                acc += step;
            }
            // Precedence gives (shifted | weight) ^ (shifted & 0x358).
            mix = (shifted | weight) ^ shifted & 0x358;
            result[i] = values[i] * (((shifted ^ Integer.rotateLeft(acc, 30) ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Puts each of the first 32 values, XORed with the current mix, into one of ten buckets keyed
     * 0..9; the TreeMap keeps keys ascending and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59879078;
        int mix = reversedBytes ^ 0x391aea6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int combined = state | v;
            int shifted = (acc << (acc & 0x1f)) + (state & 0x28e ^ combined);
            int mixed = shifted + ((shifted ^ mix) + mix * seed);
            // & 3 gives 0..3; value 3 goes to default.
            int branch = (combined ^ state & 0x2eb) & 3;
            switch (branch) {
                case 0:
                    mix += mix * state + (mixed ^ mix);
                    break;
                case 1:
                    state += (Integer.reverse(seed) ^ mix) - (mix ^ mix);
                    break;
                case 2:
                    mixed += Integer.rotateLeft(mix, seed & 0x1f) + (state - state);
                    break;
                default:
                    state += (mixed + mixed) * 521 + ((state | mix) ^ state & 0x75);
            }
            mix -= (mix + seed) * 347;
            int spread = mixed + (seed ^ mix ^ Integer.rotateLeft(mixed, state & 0x1f));
            acc = spread ^ (spread + spread) * 563;
            // Masking with 0x7fffffff clears the sign bit, so % 10 gives 0..9; for example, -1
            // becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 10;
            // computeIfAbsent creates a bucket's list on its first value only, and the stored
            // number is v ^ mix, not v.
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mix);
        }
        return result;
    }

    /**
     * Returns cumulative values over the first 32 elements, where each packed long is subtracted
     * from the running total.
     */
    public long[] cumulativeXor(final int[] arr) {
        Integer.reverseBytes(seed);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[len];
        int acc = 59879010;
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // mix depends only on seed and the acc carried from the previous element.
            int mix = Integer.reverseBytes(seed) ^ acc;
            int mixed = seed ^ mix;
            if (((acc | mixed) ^ mixed & 0x3a9) == 0) {
                Integer.rotateLeft(mixed, mix & 0x1f);
            }
            int shifted = (mixed >> (seed & 0x1f)) + (mix >> (mix & 0x1f));
            int scaled = mix ^ (mixed + v) * 659;
            int spread = scaled + ((mixed >> (v & 0x1f)) + (mixed ^ scaled));
            // shifted ^ shifted is 0, so this branch runs when v is zero or negative.
            if ((shifted ^ shifted) >= v) {
                acc = shifted + (mixed - spread + (shifted >>> (seed & 0x1f)));
                mixed += spread - acc;
            } else {
                // Precedence gives ((shifted - mixed) + v * spread) ^ shifted.
                acc = shifted - mixed + v * spread ^ shifted;
            }
            cum -= (long) (Integer.rotateLeft(acc, 23) - spread ^ mixed) << 32 ^ acc & 0xffffffffL;
            result[i] = cum;
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |acc| + 1, unlike the
     * other scale methods, which divide by |mix| + 1.
     */
    public double[] scaleByOffset(final double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x391ac3e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int salted = seed ^ 0x391ac3e;
            int shift = bits & 0x1f;
            int mixed = acc - (salted - Integer.rotateLeft(acc, shift));
            int spread = mixed - ((mixed + seed) * 371 - (59878462 - seed));
            int product = state + (Integer.rotateRight(spread, spread & 0x1f) + Integer.rotateLeft(state, state & 0x1f));
            acc = spread ^ (spread ^ 0x391ac3e ^ seed * spread);
            // Both rounds assign the same value, so product ends as acc * 59878462 with wrapping.
            for (int j = 0; j < 2; j++) {
                product = acc * 59878462;
            }
            // Four rounds square acc into itself and fold product with seed, wrapping at each
            // step.
            for (int j = 4; j > 0; j--) {
                product ^= seed * product;
                acc += acc * acc + (acc ^ 0x391ac3e);
            }
            state = product + Integer.rotateRight(acc, shift);
            // rotateLeft(59878462, 24) is a constant, so the factor varies only through acc and
            // state.
            result[i] = values[i] * (((Integer.rotateLeft(59878462, 24) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of text together with key and seed into an int; a null or
     * empty text returns the mix of the starting values.
     */
    public int hashString(final String text, final int key) {
        int state = key ^ seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59878530;
        int mix = reversedBytes ^ 0x391ac82;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // (acc | acc) ^ (acc & 0x1a3) is acc with the bits of 0x1a3 cleared, and mix * acc is
            // added before the XOR with state.
            int mixed = state ^ ((acc | acc) ^ acc & 0x1a3) + mix * acc;
            // Precedence gives mixed ^ ((mixed << (ch & 0x1f)) - rotateRight(mixed, seed & 0x1f)).
            state = mixed ^ (mixed << (ch & 0x1f)) - Integer.rotateRight(mixed, seed & 0x1f);
            for (int j = 4; j > 0; j--) {
                if (mix + acc == 9) {
                    mix ^= Integer.reverse(state) ^ acc ^ (state + state) * 109;
                } else {
                    // state ^ (reverse(acc) ^ state) is reverse(acc), so the else branch sets
                    // state to reverse(acc), and repeating it gives the same value.
                    state ^= Integer.reverse(acc) ^ state;
                }
            }
            int spread = acc ^ (Integer.reverseBytes(mix) ^ state);
            // Precedence gives spread ^ (rotateRight(mix, spread & 0x1f) - ((seed | spread) ^
            // (spread & 0x121))).
            acc = spread ^ Integer.rotateRight(mix, spread & 0x1f) - ((seed | spread) ^ spread & 0x121);
        }
        return Integer.rotateLeft(acc, 6) - mix ^ state;
    }

    /**
     * Produces one byte for each of the first 32 input bytes from the byte, key, seed and running
     * state; null or empty gives an empty array.
     */
    public byte[] xorBytesKeyed(final byte[] data, final int key) {
        int state = key ^ seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59878989;
        int mix = reversedBytes ^ 0x391ae4d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bv = data[i];
            int rotated = mix - Integer.rotateLeft(mix, mix & 0x1f);
            int mixed = rotated - (seed + rotated ^ (Integer.bitCount(acc) ^ rotated));
            Integer.bitCount(mixed);
            for (int j = 3; j > 0; j--) {
                // Each of the three rounds sets acc to acc ^ (acc * seed + (acc - seed)),
                // wrapping.
                acc ^= acc * seed + (acc - seed);
            }
            int spread = state - ((mixed >> (mixed & 0x1f)) - (acc + seed) * 991);
            state = spread & 0x30f ^ (spread | acc) ^ spread >>> (acc & 0x1f);
            // state - state is 0, so the first branch runs whenever mixed is nonzero.
            if (state - state != mixed) {
                acc -= (Integer.reverseBytes(state) ^ state) - Integer.rotateLeft(state, state & 0x1f);
            } else {
                mixed -= (state >>> (acc & 0x1f)) + seed * acc;
            }
            // bv is sign-extended, so byte -1 enters as int -1.
            mix = mixed + (bv * state - (Integer.reverse(state) ^ acc));
            result[i] = (byte) (Integer.rotateLeft(acc, 18) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Returns values where element i is the XOR of packed longs for elements 0..i, taken over the
     * first 32 elements.
     */
    public long[] cumulativeMix(final int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 59878811;
        int mix = bitCount ^ 0x391ad9b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[len];
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 2; j > 0; j--) {
                // mix does not change inside this loop, so both rounds take the same branch and
                // recompute the same value from unchanged inputs.
                if (mix + mix > 4) {
                    acc = mix + v - state * mix;
                } else {
                    state = seed * acc;
                }
            }
            int bits = v & 0x1f;
            int mixed = state ^ Integer.rotateLeft(state, bits) + Integer.rotateLeft(mix, bits);
            int spread = mixed - (acc + seed) * 185;
            state = (spread ^ spread + seed + Integer.rotateLeft(acc, seed & 0x1f)) * mix;
            acc += (state + acc) * 513;
            // XORing into cum means result[i] ^ result[i - 1] recovers the packed value for
            // element i.
            cum ^= (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = cum;
        }
        return result;
    }

    /**
     * Generates min(64, max(0, len)) packed longs from len and seed, so a negative len gives an
     * empty list.
     */
    public List<Long> longSequenceMix(final int len) {
        int state = seed ^ len;
        int bitCount = Integer.bitCount(state);
        int acc = 59878400;
        int mix = bitCount ^ 0x391ac00;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, len));
        for (int i = 0; i < count; i++) {
            // shift counts down from count - 1 to 0 as i counts up.
            int shift = count - 1 - i;
            int mixed = acc ^ (acc + acc ^ Integer.rotateRight(acc, shift & 0x1f));
            mix -= (Integer.reverse(state) ^ mix) + mix * mixed;
            acc = mixed ^ mixed * mixed + (mix - state);
            // pat is 0..3; value 3 goes to default.
            int pat = (Integer.lowestOneBit(mix) ^ state) & 3;
            switch (pat) {
                case 0:
                    // mix - mix is 0, so acc becomes acc >> (state & 0x1f).
                    acc = (mix - mix) + (acc >> (state & 0x1f));
                    break;
                case 1:
                    state -= Integer.lowestOneBit(shift) ^ acc;
                    break;
                case 2:
                    acc = mix * seed + (seed + mix);
                    break;
                default:
                    acc -= Integer.highestOneBit(seed) ^ state;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to another through one comparison-chosen branch, using value, seed and their
     * wrapped products.
     */
    public int mixSingleValue(final int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x391aee1;
        int base = ((seed | 0x391aee1) ^ 0x241) - mix * state;
        int acc = base - (base + base) * 387;
        int product = 59879137 * value;
        // XORing product with its highest set bit clears that bit before state is folded in.
        int high = Integer.highestOneBit(product) ^ state ^ product;
        int mixed;
        // The branch runs only when the shifted state equals high exactly.
        if (state << (seed & 0x1f) == high) {
            acc ^= (acc << (value & 0x1f)) + (state >> (acc & 0x1f));
            mixed = high - ((state ^ high) - (seed + state));
        } else {
            mixed = high ^ (high + value) * 53 + (Integer.reverseBytes(value) ^ acc);
        }
        int rotated = Integer.rotateLeft(mixed, 5);
        return rotated - acc ^ state;
    }

    /**
     * Returns values where element i is the XOR of packed longs for elements 0..i, over the first
     * 32 elements.
     */
    public long[] cumulativeLongsMix(final int[] vals) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59879178;
        int mix = reversedBytes ^ 0x391af0a;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            // acc - acc is 0, so mix never changes and keeps its starting value for the whole
            // call.
            mix += acc - acc;
            // mix - mix is 0, so mixed is acc.
            int mixed = acc - (mix - mix);
            state ^= mixed;
            int spread = mixed + seed * mixed;
            // A left shift that moves bits out can make the shifted mix smaller as a signed int,
            // which selects the first branch.
            if (mix << (state & 0x1f) < mix) {
                state += Integer.rotateRight(mix, mix & 0x1f) - ((v | state) ^ state & 0x32b);
                acc = spread ^ (seed + spread) * 577;
            } else {
                acc = spread + (spread + state);
            }
            cum ^= (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty chunks, cutting when the
     * three low bits of the test value are 0, and returns them as an array.
     */
    public String[] splitToArray(final String text) {
        int reversedBytes = Integer.reverseBytes(seed);
        int acc = 59878901;
        int mix = reversedBytes ^ 0x391adf5;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int mixed = (seed ^ ch) - (mix & 0x2df ^ (mix | seed));
            Integer.rotateLeft(acc, seed & 0x1f);
            Integer.rotateLeft(seed, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // acc ^ acc is 0, so each round XORs acc with mixed + mixed; four identical XORs
                // cancel, leaving acc unchanged.
                acc ^= mixed + mixed ^ (acc ^ acc);
            }
            acc = mixed ^ ch ^ acc;
            // reverse(acc) ^ acc equals acc only when reverse(acc) is 0, which means acc is 0.
            if ((Integer.reverse(acc) ^ acc) == acc) {
                mixed += ((seed | ch) ^ seed & 0x1d0) - ((acc | ch) ^ acc & 0x294);
            } else {
                acc = seed + acc + (acc + seed);
            }
            mix = mixed - ((mixed ^ ch) + Integer.rotateLeft(acc, seed & 0x1f));
            cur.append(ch);
            // The cut test uses seed rather than a running state.
            if (((Integer.rotateLeft(acc, 24) + mix ^ seed) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns the last of the first 32 indexes whose derived check equals target, or -1 for null,
     * empty or no match.
     */
    public int findLastMatch(final int[] nums, final int target) {
        int state = seed ^ target;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 59878733;
        int mix = reversedBytes ^ 0x391ad4d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            // Both the multiplication and the subtraction wrap, so large values simply cycle.
            acc += acc * value - (mix + state) * 707;
            state -= mix * mix;
            // Two rounds run with step 1 and then 0; each compares acc ^ step with mix as signed
            // ints.
            for (int k = 2; k > 0; k--) {
                int step = k - 1;
                if ((acc ^ step) < mix) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) ^ state * value;
                } else {
                    state ^= mix - seed;
                }
            }
            // v is 0..3; values 2 and 3 both go to default.
            int v = Integer.rotateRight(state, acc & 0x1f) & 3;
            switch (v) {
                case 0: state = mix + acc; break;
                case 1: state -= seed ^ state; break;
                // acc - acc is 0, so acc is XORed with mix >>> (mix & 0x1f).
                default: acc ^= (mix >>> (mix & 0x1f)) + (acc - acc);
            }
            mix += state >> (state & 0x1f);
            // A later match overwrites idx, so the highest matching index is returned.
            if ((Integer.rotateLeft(acc, 10) - mix ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
