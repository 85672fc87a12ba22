/*
 * Derives deterministic outputs from the public seed field: packed 64-bit hashes, mixed ints,
 * residue buckets, scaled doubles, match indexes, printable codes, split pieces, sorted derived
 * arrays and gcd-based values. Each method copies seed into local state variables, advances them
 * once per input element with wrapping int arithmetic (Java int overflow wraps silently, so no
 * step can throw), and folds the final state into its result. No method writes any field, so each
 * call depends only on its arguments and the current seed, and calls can be made in any order.
 * Array inputs are capped at 32 elements, strings at 64 characters, matrices at 16 by 16 and
 * counts at 64. Null inputs count as empty.
 */
package app.hash60;

import app.hash141.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines driven by {@link #seed}.
 */
public final class HashMixer10 {

    public final long key = 28880459L;

    /**
     * Read at call time by every method, often several times within one call, so changing it
     * changes every later result; results assume it stays fixed for the length of a call.
     */
    public int seed = 932709;

    /**
     * Buckets the first 32 values under residues 0..8 taken from a running state. Each list holds
     * the stored element for every value in input order, and the LinkedHashMap keeps residues in
     * the order they first appear. Null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int state = seed;
        Integer.reverse(state);
        // A null array gives span 0 and the loop is skipped; a 50-element array gives span 32, so
        // elements 32 to 49 never affect the result.
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            int v = values[i];
            int m = seed;
            // The ternary yields state ^ v only when (state + m) * 667 equals v and 0 otherwise; m
            // * state is added in both cases.
            int x = ((state + m) * 667 != v ? 0 : state ^ v) + m * state;
            // The rotate distance is v & 31, the low five bits of v, so values that differ only
            // above bit 4 rotate by the same amount.
            state = Integer.rotateLeft(state, v & 31) - (Integer.highestOneBit(x) ^ 0x1b8afd4);
            // Three rounds that mix only seed-derived terms, x and state; low and current are
            // recomputed from the field each round but stay the same within a call.
            for (int k = 3; k > 0; k--) {
                int low = Integer.lowestOneBit(seed) ^ 0x1b8afd4;
                int current = seed;
                int sum = state + (low + state * current);
                state = sum ^ (Integer.rotateLeft(28880852, sum & 31) ^ (current + x) * 371);
            }
            // Clearing the sign bit keeps the operand non-negative, so % 9 lands in 0..8; Java's %
            // on a negative int would give a negative key. For example, a masked value of 20 gives
            // residue 2.
            int residue = ((Integer.rotateLeft(28880852, 26) ^ state ^ x) & 0x7fffffff) % 9;
            List<Integer> group = buckets.get(residue);
            // The list is created the first time a residue appears, so the map never holds an
            // empty list.
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(residue, group);
            }
            // The stored element is v XOR x rather than v; x is not returned, so callers cannot
            // undo it from the map alone.
            group.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into three int states and packs two of them into one long; null or
     * empty input returns a value built only from seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int state2 = 28881408;
        int state3 = bitCount ^ 0x1b8b200;
        int span = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < span; i++) {
            long value = values[i];
            // XOR of the high and low halves folds 64 bits into 32; for 0x0000000100000002 the
            // shifted value is 1, so folded is 3.
            int folded = (int) (value ^ (value >>> 32));
            int mix = folded & 31;
            // mix, the low five bits of folded, sets the unsigned shift here and the rotation
            // distance in the inner loop.
            int acc = state2 + (state3 + state2 - (state2 >>> mix));
            int step = state3 - ((acc | state) ^ acc & 0x3e0);
            // Four rounds feed acc back into itself while step stays fixed.
            for (int k = 4; k > 0; k--) {
                int sum = acc + (acc + step - Integer.rotateLeft(step, mix));
                acc = sum ^ sum + step;
            }
            int mixed = step + (step * folded - (state + step) * 555);
            int current = seed;
            // The product branch runs only when mixed equals state plus seed exactly; every other
            // element takes the reverseBytes branch.
            if (state + current == mixed) {
                int product = state ^ state * acc;
                state = product - (Integer.rotateRight(mixed, current & 31) ^ (product ^ mixed));
            } else {
                state = (state ^ Integer.reverseBytes(state)) + ((mixed | folded) ^ mixed & 0x332);
            }
            // Both shift distances come from live state (seed & 31 and state & 31), so the amount
            // shifted changes from element to element.
            state2 = acc + ((mixed >> (seed & 31)) - (acc >>> (state & 31)));
            state3 = mixed + ((Integer.lowestOneBit(folded) ^ mixed) + (state2 ^ mixed));
        }
        // Subtraction binds tighter than ^, so the high half is (rotateLeft(state2, 26) - state3)
        // ^ state; masking state2 with 0xFFFFFFFFL stops its sign from spreading into the high
        // half after widening.
        return ((long) (Integer.rotateLeft(state2, 26) - state3 ^ state) << 32) ^ (state2 & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long; null rows are skipped, and rows
     * longer than 16 contribute only their first 16 entries.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int state3 = 28880944;
        int state4 = reverse ^ 0x1b8b030;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A skipped row leaves every state variable as it was, so a null row and a missing row
            // give the same hash.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left inside the capped width; a 20-element row is read
                // from index 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                int k = state3 + (Integer.bitCount(state3) ^ state);
                // state ^ state is zero and state4 appears twice, so m always equals seed at this
                // point.
                int m = state4 ^ (seed ^ state4 ^ (state ^ state));
                // & binds tighter than ^, so the test compares (m | v) ^ (m & 0x3cb) with m as
                // signed ints.
                if (((m | v) ^ m & 0x3cb) > m) {
                    state = Integer.reverseBytes(m) ^ m;
                } else {
                    m -= k + state;
                }
                state4 = m ^ (k + state ^ Integer.rotateLeft(k, m & 31));
                state3 = k ^ state4 - seed - (k >>> (v & 31));
            }
        }
        // Packs as in the other matrix hashes: an int from the three states in the high half and
        // state3, taken unsigned, in the low half.
        return ((long) (Integer.rotateLeft(state3, 23) + state4 ^ state) << 32) ^ (state3 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs into three int states, choosing one of four updates per element from
     * two rotated bits of state3, and packs the result into a long.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int state3 = 28881331;
        int state4 = bitCount ^ 0x1b8b1b3;
        int span = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < span; i++) {
            long value = values[i];
            // Same fold as in hashLongs: high and low 32-bit halves are XORed, so
            // 0x0000000100000002 gives 3.
            int folded = (int) (value ^ (value >>> 32));
            int mix = folded & 31;
            int mixed = state4 + (state4 >>> mix);
            state3 ^= Integer.rotateRight(state, mix) + state * folded;
            // brand takes the values 0..3; brand 3 matches no branch and leaves mixed and state3
            // unchanged for this element.
            int brand = Integer.rotateLeft(state3, seed & 31) & 3;
            if (brand == 0) {
                mixed ^= (state3 ^ state) + (state + mixed);
            } else if (brand == 1) {
                state3 += state ^ Integer.reverse(seed);
            } else if (brand == 2) {
                state3 += state >>> (state3 & 31);
            }
            // mixed | mixed is mixed, so the first term equals mixed with the bits of 0x39f
            // cleared; seed, folded and state3 are then XORed in and added.
            state = ((mixed | mixed) ^ mixed & 0x39f) + (seed ^ mixed ^ (folded ^ state3));
            // The two mixed terms cancel, so state4 becomes the byte-reversed state3.
            state4 = mixed ^ (Integer.reverseBytes(state3) ^ mixed);
        }
        return ((long) (Integer.rotateLeft(state3, 2) + state4 ^ state) << 32) ^ (state3 & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array the length of the capped input, where each entry is the input times a
     * factor in 1..128 divided by a divisor of at least 1; NaN and infinite inputs stay NaN or
     * infinite through the arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int state2 = Integer.reverseBytes(state) ^ 28881112;
        int span = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[span];
        for (int i = 0; i < span; i++) {
            // The cast keeps only the low 32 bits of the double's raw bit pattern, so the high
            // bits, sign and exponent included, never reach the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state = state ^ (state + state2) * 177
                    ^ ((28881112 >>> (bits & 31)) ^ (28881112 | state2));
            for (int k = 0; k < 3; k++) {
                // The reset branch runs only when state2 ^ state equals the loop counter 0, 1 or
                // 2; otherwise state2 is adjusted.
                if ((state2 ^ state) == k) {
                    state = ((28881112 | state2) ^ 192) - (28881112 ^ state2);
                } else {
                    state2 -= (state ^ Integer.bitCount(state)) - (state2 + 28881112);
                }
            }
            state2 ^= (Integer.reverse(seed) ^ 28881112);
            // The factor is the low seven bits plus 1 and the divisor is |state2| + 1, so it is
            // never zero. For example, masked bits 5 and state2 = -3 give values[i] * 6 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(28881112, 18) - state2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state2) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived value equals target,
     * or -1 when none does or the input is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int state2 = 28880674;
        int state3 = bitCount ^ 0x1b8af22;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < span; i++) {
            int v = values[i];
            int base = state2 + (state3 >>> (seed & 31));
            int acc = base + (base << (base & 31));
            for (int k = 0; k < 2; k++) {
                // state3 * state3 wraps, so the square can be negative and the signed comparison
                // can go either way.
                if ((state3 * state3) < state) {
                    acc -= Integer.rotateLeft(state3, acc & 31);
                } else {
                    // state ^ state is zero, so this adds (acc | state) ^ (acc & 0xbb) to state.
                    state -= (state ^ state) - ((acc | state) ^ acc & 0xbb);
                }
            }
            int current = seed;
            state3 ^= acc + current;
            state2 = state3 >> (acc & 31);
            state ^= (state3 + current) * 961 + (current + state3);
            // Subtraction binds before ^, so the candidate is (rotateLeft(state2, 7) - state3) ^
            // state.
            if ((Integer.rotateLeft(state2, 7) - state3 ^ state) == target) {
                // The loop does not stop at a match, so a later match overwrites an earlier index.
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes up to 32 longs taken in reverse order into a packed long; empty input returns a value
     * built only from seed.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int state3 = 28880481;
        int state4 = reverseBytes ^ 0x1b8ae61;
        int span = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < span; i++) {
            // For a 5-element array the indexes read are 4, 3, 2, 1, 0; for a 40-element array
            // they are 31 down to 0, so elements 32 to 39 are ignored.
            long value = values[span - 1 - i];
            int folded = (int) (value ^ (value >>> 32));
            int mixed = state3 ^ (state + state) * 561 + state * state4;
            state ^= state4;
            int rotated = Integer.rotateRight(state4, state4 & 31);
            int current = seed;
            state3 = mixed ^ rotated - (state4 - current);
            int offset = state3 - current;
            int k = 3;
            // The do-while body runs three times (k = 3, 2, 1); a folded value of 0 zeroes state3
            // on the first pass.
            do {
                state3 *= folded;
                state -= state3 ^ k;
            } while (--k > 0);
            // state3 - state3 is zero and (offset | offset) ^ (offset & 0x307) is offset with the
            // 0x307 bits cleared, so state4 becomes the negation of that value, XORed with offset.
            state4 = state3 - state3 - ((offset | offset) ^ offset & 0x307) ^ offset;
        }
        return ((long) (Integer.rotateLeft(state3, 18) - state4 ^ state) << 32) ^ (state3 & 0xFFFFFFFFL);
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + original key + a hex suffix from the
     * running state, with values turned into strings. The state carries from entry to entry, so
     * the same entries in a different iteration order get different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int state2 = Integer.bitCount(state);
        int state3 = 28880592;
        int state4 = state2 ^ 0x1b8aed0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the fresh empty map, not null.
        if (entries == null) {
            return out;
        }
        // A null prefix behaves like an empty one.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null keys still
            // get a hash code and a suffix.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            state4 = state4 ^ ((state3 * state) + (Integer.highestOneBit(state4) ^ state));
            // The product wraps, so this signed test can pass for large states as well as small
            // ones.
            if ((state3 + state4) * 709 < 4) {
                state3 -= ((h | state) ^ (state & 420)) + Integer.rotateLeft(state3, state & 31);
                state -= ((state4 | seed) ^ (state4 & 728)) - (seed + state3);
            } else {
                state3 ^= h + state4 ^ (seed ^ state);
            }
            int mixed = state - (Integer.highestOneBit(state3) ^ state);
            state = mixed - ((state4 ^ seed) - (seed ^ state4));
            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, so
            // suffix lengths vary.
            String suffix = Integer.toHexString(Integer.rotateLeft(state3, 17) ^ state ^ state4);
            // If two generated keys are equal, the later put replaces the earlier value and the
            // map has fewer entries than the input.
            out.put(p + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like groupByResidue but with residues 0..14, and a TreeMap, so callers iterate the residues
     * in ascending order rather than in order of first appearance.
     */
    public Map<Integer, List<Integer>> groupBySortedResidue(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int state3 = 28880863;
        for (int i = 0; i < span; i++) {
            int v = values[i];
            int mixed = Integer.reverseBytes(v) ^ state3;
            // Any int XORed with itself is 0, so zero is always 0.
            int zero = state3 ^ state3;
            int x = mixed - zero;
            int doubled = state3 + state3;
            if ((doubled * 9 & 3) == 1) {
                x -= state * v;
            }
            // The loop body runs once, with k = 1 and next = 0.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                int t = x ^ doubled - zero;
                x = t - (t - seed - (Integer.reverse(next) ^ state3));
            }
            state3 ^= ((seed | state3) ^ state3 & 0x37f) + (Integer.lowestOneBit(x) ^ x);
            state = Integer.lowestOneBit(state3) ^ x;
            // Masking the sign bit before % 15 keeps residues in 0..14.
            int residue = ((Integer.rotateLeft(state3, 9) ^ state ^ x) & 0x7fffffff) % 15;
            List<Integer> group = buckets.get(residue);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(residue, group);
            }
            // Lists keep the input order, and each holds v XOR the element's x.
            group.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int state3 = 28880651;
        int state2 = reverseBytes ^ 0x1b8af0b;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < span; i++) {
            int v = values[i];
            state2 += seed + state - Integer.rotateRight(state2, state2 & 31);
            // Each value enters the state only through its bit count, so values with the same
            // number of set bits affect this step identically.
            state3 = (state3 - (seed ^ state3) ^ Integer.bitCount(v)) - (state + state) * 303;
            // Addition binds tighter than &, so brand is the low two bits of twice state2.
            int brand = state2 + state2 & 3;
            if (brand == 0) {
                state3 ^= seed * state3;
            } else if (brand == 1) {
                state2 ^= (state | state3) ^ state & 0x2da ^ (Integer.bitCount(state3) ^ state2);
            } else if (brand == 2) {
                state2 += state3 - state2 + (Integer.lowestOneBit(seed) ^ state2);
            } else {
                state += (state2 | state) ^ state2 & 0x78;
            }
            // The match test runs after every element and does not stop the loop, so the last hit
            // wins.
            if ((Integer.rotateLeft(state3, 26) ^ state ^ state2) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Returns count longs with count clamped to 0..64; each long takes a rotated state mix as its
     * high half and state3, taken unsigned, as its low half.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int state3 = 28880958;
        int state2 = bitCount ^ 0x1b8b03e;
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list and 100 yields 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            state2 ^= (state + state2) * 229;
            // Two rounds update state3 from state and state2.
            for (int k = 2; k > 0; k--) {
                int t = state3 - ((state | state2) ^ state & 0x24d ^ state3 - state);
                state3 = t ^ (Integer.lowestOneBit(t) ^ t);
            }
            // Arithmetic binds before >>>, which binds before ^, so this is (state3 - state3 * i +
            // i) ^ (state2 >>> (seed & 31)).
            state3 = state3 - state3 * i + i ^ state2 >>> (seed & 31);
            state = (state2 | state3) ^ state2 & 0x363;
            long high = Integer.rotateLeft(state3, 13) ^ state ^ state2;
            // high is sign-extended when widened, but shifting left 32 pushes those bits out,
            // leaving the int in the high half; the mask keeps state3 out of it.
            out.add((high << 32) ^ (state3 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles: input times a factor in 1..128 over |state2| + 1, with
     * the state driven by a different mixing schedule.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int state2 = Integer.bitCount(state) ^ 0x1b8b007;
        int span = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[span];
        for (int i = 0; i < span; i++) {
            // Only the low 32 bits of each double's raw bits are used, and only their low five
            // bits reach the state, as shift.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state2 + (Integer.rotateLeft(28880903, 7) ^ 0x242a3d0a);
            state2 = t + Integer.rotateRight(t, t & 31);
            int shift = bits & 31;
            Integer.rotateRight(state2, shift);
            Integer.rotateRight(28880903, shift);
            // Three subtracting rounds, each shifting state2 left by 7 before subtracting it.
            for (int k = 0; k < 3; k++) {
                state2 -= ((state2 | state) ^ state2 & 0x224) + (state2 << 7);
            }
            state += 0x1b8b007 ^ state2;
            for (int j = 0; j < 3; j++) {
                // Signed comparison: a rotated state2 that turns negative always takes the
                // subtracting branch.
                if (Integer.rotateLeft(state2, state2 & 31) < 28880903) {
                    state -= (0x1b8b007 | state2) ^ 6 ^ (Integer.highestOneBit(state2) ^ state2);
                } else {
                    state2 ^= Integer.reverseBytes(state) ^ state2 ^ state2 - j;
                }
            }
            // The factor depends on state and state2, and the divisor is never below 1.
            out[i] = values[i] * (((Integer.rotateLeft(28880903, 18) ^ state ^ state2) & 0x7f) + 1.0)
                    / (Math.abs((double) state2) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int and the seed to another int in a fixed number of steps, with no loop over input
     * data.
     */
    public int mixInt(int value) {
        int state2 = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state2);
        int state4 = 28880859;
        int state5 = reverseBytes ^ 0x1b8afdb;
        // state5 - (state5 + state5) equals -state5 under wrapping arithmetic.
        int state6 = state5 - (state5 + state5);
        int steps = 3;
        while (steps > 0) {
            state4 ^= state6 << (state6 & 31);
            int current = seed;
            // The state2 terms cancel, so state2 becomes the negation of seed plus the rotated
            // state6.
            state2 -= state2 + current + Integer.rotateRight(state6, current & 31);
            steps--;
        }
        int y = state2 ^ Integer.rotateLeft(state4, state6 & 31);
        int z = state6 + (y * y + Integer.rotateLeft(y, seed & 31));
        // brand is 0..3; values 2 and 3 both take the last branch.
        int brand = 3 & ((z | y) ^ z & 0x2d5);
        if (brand == 0) {
            y = y - value - (value ^ y);
        } else if (brand == 1) {
            z -= Integer.rotateLeft(y, value & 31) - (value + z);
        } else {
            y += z - state4;
        }
        // Subtraction binds before ^, so the result is (rotateLeft(state4, 29) - z) ^ y.
        return Integer.rotateLeft(state4, 29) - z ^ y;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 over |state4| + 1; null input
     * yields an empty array.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int state2 = Integer.bitCount(state);
        int state3 = 28881117;
        int state4 = state2 ^ 0x1b8b0dd;
        int span = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[span];
        for (int i = 0; i < span; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // & binds tighter than ^, so the bits mixed in are (bits | state) ^ (state & 0x2b6).
            state ^= (bits | state) ^ state & 0x2b6;
            for (int k = 1; k > 0; k--) {
                // The large term is subtracted only when (state3 + state3) * 603 equals state
                // exactly; otherwise state3 - state3, which is zero, is subtracted.
                state3 -= (state3 + state3) * 603 == state
                        ? (state4 + state) * 459 + (state3 << (state4 & 31))
                        : state3 - state3;
            }
            state3 = Integer.reverse(seed) ^ state ^ (state4 ^ state);
            state4 += (state | state4) ^ state & 5;
            // state4 sets the divisor, so the divisor keeps changing from element to element.
            out[i] = values[i] * (((Integer.rotateLeft(state3, 13) + state4 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state4) + 1.0);
        }
        return out;
    }

    /**
     * Buckets the first 32 values, visited last to first, under residues 0..14; the LinkedHashMap
     * orders residues by first appearance during that reversed walk.
     */
    public Map<Integer, List<Integer>> groupByReversedResidue(int[] values) {
        int state = seed;
        int state2 = Integer.bitCount(state);
        int state3 = 28880825;
        int state4 = state2 ^ 0x1b8afb9;
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            // For span 4 the values are visited at indexes 3, 2, 1, 0.
            int v = values[span - 1 - i];
            int k = 2;
            // The do-while runs twice, with k = 2 and then k = 1.
            do {
                if (((state3 | state4) ^ state3 & 0x1ea) == state4) {
                    state = Integer.rotateLeft(state, state4 & 31) - Integer.rotateLeft(state4, state3 & 31);
                } else {
                    state3 -= state ^ k;
                }
            } while (--k > 0);
            // Branches on whether rotated state4 is at most j, as a signed comparison.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(state4, state4 & 31) <= j) {
                    state4 ^= state3 << (state3 & 31);
                } else {
                    state4 += state4 - j - ((seed | state) ^ state & 0x3e2);
                }
            }
            state = (state + state4) * 821;
            state3 += state4 + v;
            state4 = (state4 & 0x9c ^ (state4 | state4)) + (state3 >> (seed & 31));
            // The sign bit is cleared before % 15, so residues stay in 0..14.
            int residue = ((Integer.rotateLeft(state3, 10) + state4 ^ state) & 0x7fffffff) % 15;
            List<Integer> group = buckets.get(residue);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(residue, group);
            }
            // Stored elements are v XORed with the updated state4, not v itself.
            group.add(v ^ state4);
        }
        return buckets;
    }

    /**
     * Returns the derived values of the first 32 inputs sorted, not the inputs themselves; each
     * input shapes its value only through its low five bits.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int state2 = Integer.reverseBytes(state);
        int state3 = 28881366;
        int state4 = state2 ^ 0x1b8b1d6;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int value = values[i];
            int k = 3;
            while (k > 0) {
                int next = k - 1;
                // The first branch runs only when state equals twice next, for next = 2, 1, 0.
                if (state - next == next) {
                    state3 ^= state4 - state3 + (seed ^ state3);
                } else {
                    state ^= Integer.rotateLeft(state3, state & 31) - (state << (state3 & 31));
                }
                k--;
            }
            // Only value & 31 reaches the state, as shift and rotation distances, so values with
            // equal low five bits produce the same derived value at a given position.
            int shift = value & 31;
            state = Integer.rotateRight(state4, shift) - ((state ^ state4 >> shift) - seed);
            state3 ^= Integer.rotateRight(state4, shift);
            out[i] = Integer.rotateLeft(state3, 20) ^ state ^ state4;
        }
        // Selection sort: each pass finds the smallest (or largest, when descending) value in
        // positions j onward and swaps it into position j, at most 32 * 31 / 2 comparisons.
        int j = 0;
        while (j < span) {
            int bestIndex = j;
            int k = j + 1;
            while (k < span) {
                // The strict comparison keeps the first of equal values as best, so ties cause no
                // extra moves.
                if (descending ? (out[k] > out[bestIndex]) : (out[k] < out[bestIndex])) {
                    bestIndex = k;
                }
                k++;
            }
            int tmp = out[j];
            out[j] = out[bestIndex];
            out[bestIndex] = tmp;
            j++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 for null,
     * empty or no match.
     */
    public int lastMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int state2 = Integer.reverseBytes(state);
        int state3 = 28880753;
        int state4 = state2 ^ 0x1b8af71;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < span; i++) {
            // The full input value enters y through the additions here.
            int y = state3 + (values[i] + state3 - (state4 - state3));
            // Three rounds; state4 advances on every round and carries over to later elements.
            for (int k = 0; k < 3; k++) {
                y = (y ^ state4) + (state4 - y);
                state4 += (seed + state4) * 107;
            }
            state += Integer.rotateRight(y, y & 31) - Integer.rotateRight(state, seed & 31);
            state3 = y - Integer.rotateRight(state, state & 31);
            // Subtraction binds before ^: the candidate is (rotateLeft(state3, 14) - state4) ^
            // state.
            if ((Integer.rotateLeft(state3, 14) - state4 ^ state) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Hashes up to the first 64 characters, in forward order, into an int keyed by both the seed
     * argument and the seed field.
     */
    public int mixStringSeed(String input, int seed) {
        // The parameter seed hides the field, so this.seed is written out wherever the field is
        // meant.
        int state = seed ^ this.seed;
        int state2 = Integer.reverseBytes(state) ^ 0x1b8af53;
        String s = input == null ? "" : input;
        // Characters beyond index 63 never affect the result.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = state ^ ((this.seed | state2) ^ state2 & 0x272) - (28880723 - state);
            int u = t + (28880723 + t);
            // Integer.bitCount(1) is 1, so the first term is a fixed constant.
            state = (Integer.bitCount(1) ^ 0x1b8af53) + (u & 0x2b0 ^ (this.seed | u));
            // state2 - (state2 - c) reduces to c, so w is the character's code.
            int w = state2 - (state2 - c);
            state2 = w - (28880723 - w);
            // Three rounds feed each other: rotated state into state2 by distance c & 31, then
            // state2 >> 19 back into state.
            for (int k = 0; k < 3; k++) {
                state2 += Integer.rotateLeft(state, c & 31);
                state ^= state2 >> 19;
            }
        }
        return Integer.rotateLeft(28880723, 17) + state2 ^ state;
    }

    /**
     * Passes value through scrambleIntAlt on a fresh HashMixer14, then mixes that result with
     * this.seed through two short loops.
     */
    public int mixWithLibrary(int value) {
        // A new HashMixer14 is created on every call, and tmp is read again in the second loop.
        int tmp = new HashMixer14().scrambleIntAlt(value);
        int state = this.seed ^ tmp;
        int reverse = Integer.reverse(state);
        int state3 = 28880734;
        int state2 = reverse ^ 0x1b8af5e;
        int current = seed;
        int state4 = state2 - (state * current - ((current | state2) ^ state2 & 0x1ab));
        // Four passes; the first branch runs only when state4 rotated right by i equals i.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(state4, i & 31) == i) {
                state3 -= seed * state3 - (state4 + state4) * 657;
            } else {
                state = (state4 + i) * 81;
            }
        }
        int j = 3;
        // Runs for j = 3, 2, 1; the signed comparison decides between growing state4 and doubling
        // state minus state3.
        do {
            if ((Integer.lowestOneBit(j) ^ state4) >= state4) {
                state4 += (state3 + tmp) * 327;
            } else {
                state += state - state3;
            }
        } while (--j > 0);
        // & binds before ^: r is (state3 | state4) ^ (state3 & 0x165) ^ state4.
        int r = (state3 | state4) ^ state3 & 0x165 ^ state4;
        return ((seed | state3) ^ state3 & 0x185)
                + (state ^ (state3 >>> (r & 31)) - ((state3 | state3) ^ state3 & 0x322) ^ r)
                ^ Integer.rotateLeft(r + r ^ Integer.rotateLeft(r, state3 & 31), 31) - r;
    }

    /**
     * Encodes up to the first 64 characters, read in reverse, into one output character each,
     * always in the range 32 to 95 (space through underscore).
     */
    public String encodeChars(String input) {
        int state = seed;
        int state3 = 0x1b8af73 ^ Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // With 70 input characters limit is 64, so indexes 63 down to 0 are read and the last
            // six characters are ignored.
            char c = s.charAt(limit - 1 - i);
            int mixed = (state | state3) ^ state & 0x2b1;
            // m is 0..3 from two rotated bits of state, and each value has its own branch.
            int m = Integer.rotateRight(state, seed & 31) & 3;
            if (m == 0) {
                mixed ^= state * seed;
            } else if (m == 1) {
                state3 -= Integer.bitCount(state) ^ state3 ^ state3 * mixed;
            } else if (m == 2) {
                state3 += Integer.lowestOneBit(state) ^ mixed ^ state3 - state3;
            } else if (m == 3) {
                mixed ^= state ^ Integer.bitCount(state3) ^ (seed ^ mixed);
            }
            // Subtraction binds before ^, so t is (mixed - c) ^ mixed.
            int t = mixed - c ^ mixed;
            state = (c | t) ^ t & 0x149 ^ (state3 + t) * 823;
            // Masking with 63 gives 0..63; adding 32 below shifts it to 32..95.
            char out = (char) (((Integer.rotateLeft((Integer.bitCount(t) ^ state3) + (t + t), 31) ^ state ^ state3)
                    & 63));
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one derived int for each of the first 32 inputs; three states carry over between
     * elements, so each output depends on every earlier input.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int state2 = 28881021;
        int state3 = bitCount ^ 0x1b8b07d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Every value is added into state2 before the branch.
            state2 += state3 + value - (Integer.bitCount(state2) ^ state3);
            // Two low bits of state3 * value give 0..3, each with its own update.
            int direction = state3 * value & 3;
            if (direction == 0) {
                state -= (seed + state) * 525;
            } else if (direction == 1) {
                state2 = Integer.highestOneBit(state2) ^ state;
            } else if (direction == 2) {
                state3 = (state3 + state) * 35;
            } else if (direction == 3) {
                state2 -= state + state ^ state2 - state3;
            } else {
                state2 ^= state3;
            }
            // Shift and rotation distances come from value & 31 and state & 31, and the full value
            // is also added in.
            int t = state3 - (state3 << (value & 31)) - ((state >> (state & 31)) - (state2 - value));
            state3 = t - ((state2 ^ state) - ((state | t) ^ state & 0x3ce));
            // Each output folds all three states after the element's update.
            result[i] = Integer.rotateLeft(state2, 5) ^ state ^ state3;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a derived int; each value reaches the state only through
     * its low five bits, as a rotation distance.
     */
    public int[] transformIntsAlt(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int state2 = 28880575;
        int state4 = reverseBytes ^ 0x1b8aebf;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int v = values[i];
            // q starts from state2 * state minus the top-bit mix of state, and the loop below
            // adjusts it.
            int q = state2 * state - (Integer.highestOneBit(state) ^ state);
            // Two passes, k = 2 then 1; & binds before ^ in the test.
            for (int k = 2; k > 0; k--) {
                if (((state | k) ^ state & 0x307) > k) {
                    q -= Integer.rotateLeft(state4, v & 31);
                } else {
                    q = (state4 + k) * 793;
                }
            }
            // The rotation distance is the old state4's low five bits.
            state4 = Integer.rotateRight(q, state4 & 31);
            state2 = (q + state4) * 903;
            out[i] = Integer.rotateLeft(state2, 30) ^ state ^ state4;
        }
        return out;
    }

    /**
     * Returns size longs with size clamped to 0..64, each packing a state mix in the high half and
     * state3, taken unsigned, in the low half.
     */
    public List<Long> generateLongsFromCount(int size) {
        int state = seed ^ size;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // Negative sizes yield an empty list; 200 yields 64.
        int limit = Math.min(64, Math.max(0, size));
        int state3 = 28880703;
        for (int i = 0; i < limit; i++) {
            // pos counts down from limit - 1 and is offset by the current state.
            int pos = limit - 1 - i + state;
            int val = state3 ^ ((state3 | state3) ^ state3 & 0x3ad) - Integer.rotateRight(state3, state3 & 31);
            // & binds before ^: the test compares (val | state) ^ (val & 0xf3) with pos.
            if (((val | state) ^ val & 0xf3) != pos) {
                state = Integer.rotateRight(state, seed & 31) + Integer.rotateRight(state, val & 31);
                pos += (seed | state) ^ state & 0x305 ^ pos >> (pos & 31);
            } else {
                state ^= val >> (seed & 31) ^ (state + pos) * 221;
            }
            state3 = seed ^ pos;
            // Subtraction binds before ^ in the high half, and the low half is masked so state3's
            // sign does not spread.
            out.add(((long) (state ^ Integer.rotateLeft(state3, 13) - pos) << 32) ^ (state3 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters in reverse into characters 32..95, one per input
     * character.
     */
    public String scrambleString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int state2 = 28881281;
        int state3 = bitCount ^ 0x1b8b181;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(limit - 1 - i);
            state3 ^= (state2 + c) * 633 ^ state2 << (state3 & 31);
            int val = state + ((state3 >> (c & 31)) + (state3 ^ state));
            int current = seed;
            // The else branch runs only when state2 minus seed equals state3 exactly.
            if (state2 - current != state3) {
                state2 ^= state3 - state2 ^ state2 + state2;
            } else {
                state3 -= state3 ^ current ^ state3;
            }
            state = val + ((state3 + current) * 239 - (state2 ^ val)) ^ (current ^ state2);
            state2 += state * state - (state2 ^ state);
            // The low six bits of the fold are shifted into 32..95 when appended.
            char sum = (char) (((Integer.rotateLeft(state2, 21) ^ state) ^ state3) & 63);
            sb.append((char) (sum + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each nudged by 1 to 256, and XORs the gcd with a
     * seed-derived int.
     */
    public long gcdMix(int a, int b) {
        int state2 = Integer.bitCount(a ^ b ^ seed) ^ 0x1b8b035;
        int state3 = 28880949 - (state2 * a - (state2 + a));
        for (int k = 1; k > 0; k--) {
            Integer.reverseBytes(state3);
        }
        int rounds = 3;
        do {
            // Runs for rounds = 3, 2, 1 and skips the update whenever state2 * rounds equals
            // rounds.
            if (state2 * rounds != rounds) {
                state3 -= state3 - state2 - (state3 + state3) * 283;
            }
        } while (--rounds > 0);
        int mixed = state3 ^ state3 * a;
        int current = seed;
        int offset = state2 + (mixed - current);
        int val = (current + mixed) * 895;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // + 1 makes both operands at least 1, so the loop below terminates.
        long x = Math.abs((long) a) + (val & 255) + 1L;
        long y = Math.abs((long) b) + (mixed & 255) + 1L;
        // Euclid: x = 12, y = 18 goes to (18, 12), (12, 6), (6, 0), leaving gcd 6 in x.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits.
        return x ^ (val ^ Integer.rotateLeft(mixed, 15) + offset);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int state = 28880582;
        int state2 = bitCount ^ 0x1b8aec6;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < span; i++) {
            int value = values[i];
            int current = seed;
            int mixed = (state >>> (current & 31)) + (state >>> (state2 & 31));
            // Under wrapping arithmetic state2 - state equals state2 only when state is 0.
            if (state2 - state == state2) {
                state += ((mixed | value) ^ mixed & 0x3b4) - (Integer.lowestOneBit(mixed) ^ state2);
                state2 ^= state2 >>> (state & 31);
            } else {
                mixed = state2 * current;
            }
            state2 -= Integer.reverseBytes(state2) ^ mixed;
            int shifted = mixed >>> (state2 & 31) ^ mixed;
            int acc = shifted - ((seed + state2) * 267 ^ (shifted ^ value));
            // Four passes, next = 3 down to 0; the signed comparison decides whether state or acc
            // changes.
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                if (state - next < state2) {
                    state ^= state + value + (state2 << (state & 31));
                } else {
                    acc += state;
                }
            }
            // The match test runs after every element; a later hit replaces an earlier one.
            if ((Integer.rotateLeft(state, 8) ^ acc ^ state2) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Buckets the first 32 values, visited last to first, under residues 0..10; the TreeMap
     * returns residues in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] values) {
        int state = seed;
        int state2 = Integer.reverseBytes(state);
        int state3 = 28881380;
        int state4 = state2 ^ 0x1b8b1e4;
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            // For span 3 the values are visited at indexes 2, 1, 0.
            int v = values[span - 1 - i];
            int mixed = state3 + Integer.rotateRight(state, state & 31);
            state4 ^= Integer.bitCount(state4);
            state3 = mixed + (state + state4 + (mixed + mixed));
            for (int k = 0; k < 4; k++) {
                state = Integer.rotateLeft(state4, seed & 31) + (state3 ^ state4);
            }
            // Clearing the sign bit keeps % 11 in 0..10.
            int residue = ((Integer.rotateLeft(state3, 14) + state4 ^ state) & 0x7fffffff) % 11;
            List<Integer> group = buckets.get(residue);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(residue, group);
            }
            group.add(v ^ state4);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, read in reverse, into an int keyed by both the seed
     * argument and the seed field.
     */
    public int hashStringAlt(String input, int seed) {
        // The parameter hides the field; this.seed refers to the field.
        int state = seed ^ this.seed;
        int state2 = Integer.reverseBytes(state);
        int state3 = 28881118;
        int state4 = state2 ^ 0x1b8b0de;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Characters are taken from index limit - 1 down to 0.
            char c = s.charAt(limit - 1 - i);
            int mixed = state3 + (state4 >>> (state4 & 31));
            for (int k = 0; k < 2; k++) {
                state4 = (state4 + state) * 829;
            }
            state ^= Integer.rotateLeft(mixed, state & 31) ^ (Integer.reverse(this.seed) ^ state4);
            // state ^ state is 0, so this branch runs only when state is 0.
            if ((state ^ state) == state) {
                mixed += (state4 + c) * 813 ^ ((state4 | c) ^ state4 & 0x1f8);
            } else {
                state4 = this.seed ^ mixed;
            }
            state4 -= state * state4 + (state - c);
            state3 = mixed ^ (state4 + state) * 565 + (state4 + state4);
        }
        // Subtraction binds before ^: the result is (rotateLeft(state3, 15) - state4) ^ state.
        return Integer.rotateLeft(state3, 15) - state4 ^ state;
    }

    /**
     * Mixes one int with the seed through a single three-way choice and a final fold.
     */
    public int mixIntAlt(int value) {
        int state2 = seed ^ value;
        int state3 = Integer.bitCount(state2);
        int state4 = 28881348;
        int state5 = state3 ^ 0x1b8b1c4;
        int state = seed;
        int shift = state5 & 31;
        int val = state2 ^ (0x1b8b1c4 ^ state) + (state2 << shift);
        // state5 | state5 is state5, so path is two low bits of state5 with the 0xe3 bits cleared;
        // path 2 changes nothing.
        int path = ((state5 | state5) ^ state5 & 0xe3) & 3;
        if (path == 0) {
            Integer.rotateLeft(state5, shift);
        } else if (path == 1) {
            // The shift binds before ^, so the constant is XORed with 28881348 shifted right by
            // state & 31.
            state4 = 0x1b8b1c4 ^ 28881348 >> (state & 31);
        } else if (path != 2) {
            val ^= (state5 + value) * 685;
        }
        int product = value * state4;
        int mixed = product ^ (val ^ product) + ((seed | product) ^ product & 0x1a);
        // Subtraction binds before ^: val ^ (rotateLeft(state4 - mixed, 6) - mixed).
        return val ^ Integer.rotateLeft(state4 - mixed, 6) - mixed;
    }

    /**
     * Splits the first 64 characters, in reverse order, into pieces whose concatenation is that
     * reversed text; "abc" gives pieces that join to "cba".
     */
    public List<String> splitString(String input) {
        int state = seed;
        Integer.reverse(state);
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int state2 = 28881006;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mixed = seed * state2;
            int sum = state2 + mixed;
            int t = state - mixed * state;
            // The signed test chooses which of two formulas sets the next state.
            if ((Integer.lowestOneBit(t) ^ sum) >= 4) {
                mixed ^= t + sum;
                state = t - ((t | t) ^ t & 0x138);
            } else {
                int current = seed;
                state = t + ((t + current) * 663 - ((current | mixed) ^ mixed & 0x2fd));
            }
            // The shift distance is c & 31, so the current character steers state2.
            state2 = sum ^ sum << (c & 31);
            buf = buf.append(c);
            // A piece closes when bits 0 and 2 of the fold are both clear; each closed piece has
            // at least one character because c was just appended.
            if (((Integer.rotateLeft(state2, 9) ^ state ^ mixed) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes any trailing characters so none are lost; null or empty input yields an empty
        // list.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 ints to a derived int while carrying three states across elements.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int state2 = 28880633;
        int state3 = bitCount ^ 0x1b8aef9;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int value = values[i];
            state3 += state2 ^ state3 ^ ((state | state3) ^ state & 0x1f0);
            for (int k = 0; k < 2; k++) {
                // & binds before ^: the test compares (state | k) ^ (state & 0x18d) with k for k =
                // 0 and 1.
                if (((state | k) ^ state & 0x18d) != k) {
                    state = state2 ^ state2;
                } else {
                    state += state3 ^ k;
                }
            }
            // The full value multiplies state2, and its low five bits set the shift on state3.
            state2 = state2 * value + (state3 << (value & 31));
            state ^= (state2 | state) ^ state2 & 0x21;
            int route = (state2 ^ state2) & 3;
            if (route == 0) {
                state2 -= value ^ state2;
            } else if (route == 1) {
                state2 ^= seed * state2;
            } else if (route == 2) {
                state2 ^= (state2 + state2) * 261 ^ (state + state3) * 767;
            } else if (route == 3) {
                state = state3 + state2;
            } else {
                state3 *= state2;
            }
            // Addition binds before ^: (rotateLeft(state2, 3) + state3) ^ state.
            out[i] = Integer.rotateLeft(state2, 3) + state3 ^ state;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters in reverse into characters 32..95.
     */
    public String encodeString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int state2 = 28880866;
        int state3 = reverse ^ 0x1b8afe2;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mixed = state3 + (state3 - state);
            for (int k = 0; k < 4; k++) {
                // The test compares state2 with its 0x163 bits cleared against k = 0..3.
                if (((state2 | state2) ^ state2 & 0x163) != k) {
                    state2 += state - c ^ state + mixed;
                } else {
                    state = ((mixed | state) ^ mixed & 0x11e) - Integer.rotateRight(state2, state & 31);
                }
            }
            Integer.lowestOneBit(c);
            state3 = Integer.rotateLeft(state, c & 31);
            state -= (c + state) * 91;
            // The low six bits of the fold become an offset from 32 when appended.
            char out = (char) (((Integer.rotateLeft(state2, 18) - state3) ^ state) & 63);
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the derived values of the first 32 inputs sorted, not the inputs; only the array
     * length reaches the state, and derived values depend on position and seed.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int state2 = 28881337;
        int state3 = reverseBytes ^ 0x1b8b1b9;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[span];
        for (int i = 0; i < span; i++) {
            int value = values[i];
            int zero = state2 ^ state2;
            state2 += zero - zero;
            Integer.rotateRight(state3, state2 & 31);
            for (int k = 0; k < 4; k++) {
                state2 = (state << (state3 & 31)) - (state >>> (state & 31));
            }
            state3 -= Integer.rotateRight(state, seed & 31);
            state -= seed;
            out[i] = Integer.rotateLeft(state2, 13) ^ state ^ state3;
        }
        // Insertion sort: each out[i] is moved left past larger values (or smaller ones when
        // descending).
        for (int i = 1; i < span; i++) {
            int key = out[i], j = i - 1;
            // Strict comparisons stop at equal values, so the sort is stable and duplicates keep
            // their relative order.
            while (j >= 0 && ((descending && out[j] < key) || (!descending && out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives an int from the seed argument, the seed field and the number of rounds, which is the
     * input length capped at 64.
     */
    public int hashStringLength(String input, int seed) {
        int state = seed ^ this.seed;
        int state2 = Integer.bitCount(state) ^ 0x1b8b161;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // The character is read and its value discarded.
            s.charAt(limit - 1 - i);
            int t = state + ((Integer.highestOneBit(state2) ^ state) - (Integer.highestOneBit(28881249) ^ state));
            int u = state2 ^ Integer.rotateRight(28881249, t & 31);
            state = u + t - (t ^ 0x1b8b161);
            state2 = u - (u >> (state & 31));
            for (int k = 0; k < 2; k++) {
                // Subtraction can wrap, so this signed test passes for state at or below 0 and can
                // also pass for very large states.
                if (28881249 - state >= 28881249) {
                    state2 -= Integer.rotateLeft(state2, this.seed & 31) + Integer.rotateLeft(28881249, this.seed & 31);
                } else {
                    state = state - 28881249 - (state2 >> 1);
                }
            }
        }
        // Subtraction binds before ^ in the final fold.
        return Integer.rotateLeft(28881249, 4) - state2 ^ state;
    }

    /**
     * Like gcdMix: Euclid on |a| and |b| nudged by 1 to 256 from the state, then XOR with a
     * seed-derived int.
     */
    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int state2 = Integer.reverseBytes(state) ^ 0x1b8aef9;
        int state3 = 0x1b8aef9 ^ (state2 ^ a) + (state + 28880633) * 745;
        int current = seed;
        int state4 = state2 + (state2 + state3 + (state2 + current) * 217);
        int state5 = state3 ^ state4 * state3 + (state >> (current & 31));
        int state6 = state + (state4 * state4 + (Integer.reverse(current) ^ state));
        for (int k = 3; k > 0; k--) {
            int next = k - 1;
            // The arithmetic shift is compared with next = 2, 1, 0 to choose between rotating and
            // resetting state5.
            if (state5 >> (seed & 31) == next) {
                state5 -= Integer.rotateLeft(state5, state6 & 31);
            } else {
                state5 = state6 ^ seed;
            }
        }
        // Both operands are at least 1 and are computed in long, so neither overflows or becomes
        // zero.
        long x = Math.abs((long) a) + (state6 & 255) + 1L;
        long y = Math.abs((long) b) + (state5 & 255) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The gcd is XORed with the int state6 ^ (rotateLeft(state5, 24) - state4), sign-extended
        // to long.
        return x ^ (state6 ^ Integer.rotateLeft(state5, 24) - state4);
    }

    /**
     * Same contract as prefixMapKeys: new map, keys prefix + key + hex suffix, values stringified,
     * null map gives an empty map, and key collisions keep the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int state2 = 28880605;
        int state3 = reverse ^ 0x1b8aedd;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int k = 2;
            do {
                // Two passes (k = 2, 1); the signed test on rotated state2 picks which state
                // moves.
                if (Integer.rotateLeft(state2, state2 & 31) > k) {
                    state -= (seed ^ state) - (state3 >>> (state & 31));
                } else {
                    state3 ^= (state2 - state2);
                }
                k--;
            } while (k > 0);
            // The key's hashCode enters here, so equal key strings at the same position in the
            // iteration produce equal state.
            state ^= h;
            state2 = state2 + (state2 * state3) + (state2 + state2) * 381;
            // A signed comparison decides whether state2 is reduced or state takes state2's value.
            if (Integer.rotateLeft(state3, state & 31) > state2) {
                state2 -= ((state + state) * 111);
            } else {
                state = state2;
            }
            state3 = state3 + seed * state2;
            String suffix = Integer.toHexString(Integer.rotateLeft(state2, 6) - state3 ^ state);
            // toHexString gives unsigned lowercase hex, 1 to 8 digits long.
            out.put(p + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, with a different schedule: the key hash enters only through
     * the branch chosen by two low bits of state ^ mixed.
     */
    public Map<String, String> hashMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int state2 = 28881351;
        int state3 = reverseBytes ^ 0x1b8b1c7;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            int mixed = state3 - (state2 - (Integer.lowestOneBit(state3) ^ state2) + seed) * 279
                    ^ Integer.highestOneBit(state);
            // Shifting by mixed & 31 can push out all of state's set bits, which makes state3
            // zero.
            state3 = state << (mixed & 31);

            // Values 2 and 3 both take the last branch.
            int branch = (state ^ mixed) & 3;
            if (branch == 0) {
                int sum = state + state3;
                mixed += sum * 261 + sum * 205;
            } else if (branch == 1) {
                state *= h;
            } else {
                mixed = seed + state + (Integer.lowestOneBit(h) ^ state3);
            }
            int k = 2;
            // Runs twice; & binds before ^ in both updates.
            do {
                state3 ^= (state3 | state) ^ state3 & 0x387;
                state += (state3 | state) ^ state3 & 0x2b7;
            } while (--k > 0);

            state2 = mixed + mixed;
            String suffix = Integer.toHexString(Integer.rotateLeft(state2, 13) + state3 ^ state);
            // As in the other key-prefix methods, a generated key that repeats replaces the
            // earlier entry.
            out.put(s + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, in forward order, into characters 32..95.
     */
    public String scrambleStringAlt(String input) {
        int state = seed, state2 = (Integer.reverse(state) ^ 0x1b8afca);
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Unlike the other string encoders, characters are read from the front.
            char c = s.charAt(i);
            int m1 = state + 28880842;
            int t = 28880842 * state2 - (state2 << (state & 31)) ^ m1;
            int m2 = m1 * 647;
            int m3 = m2 + 28880842;
            int acc = t + (m3 * 471 - m2 * t);
            for (int k = 0; k < 4; k++) {
                // Precedence gives (acc - seed) ^ (m2 >>> (m2 & 31)); m2 stays fixed over the four
                // passes.
                acc = acc - seed ^ m2 >>> (m2 & 31);
            }
            // The second branch runs only when m2 + acc is exactly 24.
            if (m2 + acc != 24) {
                state2 = acc - (c ^ acc ^ m3);
            } else {
                state2 = acc + (acc - acc ^ m2 << (acc & 31));
            }
            state = m2 + (0 - (28880842 + state2));
            // Subtraction binds before ^, then the low six bits are kept.
            char out = (char) (((Integer.rotateLeft(28880842, 13) - state2 ^ state) & 63));
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Like gcdMix: four rounds of state mixing pick the nudges added to |a| and |b| before Euclid,
     * and the gcd is XORed with a state fold.
     */
    public long gcdLongAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int state2 = 0x1b8b104 ^ Integer.reverseBytes(state);
        int current = seed;
        int t = state ^ state2 - current;
        int state3 = t ^ Integer.rotateRight(t, current & 31);
        int state4 = state2 * state2;
        int state5 = state2 ^ (state3 ^ state4);
        int k = 4;
        // Four rounds (k = 4 down to 1) feed state4 and state3 into each other, with state5 fixed.
        do {
            state4 ^= Integer.rotateRight(state4, state3 & 31) ^ state5 * state3;
            state3 ^= Integer.lowestOneBit(state5) ^ state4 ^ state5 >>> (state5 & 31);
        } while (--k > 0);
        // Both operands are computed in long and are at least 1, so the loop below ends with their
        // gcd.
        long x = Math.abs((long) a) + (state3 & 255) + 1L;
        long y = Math.abs((long) b) + (state4 & 255) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int fold is sign-extended to long before the XOR.
        return x ^ (state3 ^ Integer.rotateLeft(state4, 15) - state5);
    }

    /**
     * Mixes an int with the seed; value enters through the starting state and the multiplier term
     * for state4.
     */
    public int mixIntSecond(int value) {
        int state = seed ^ value;
        int state2 = Integer.reverseBytes(state) ^ 0x1b8aeed;
        int state3 = state + (state2 - state + Integer.rotateRight(state2, state2 & 31));
        // state2 ^ state2 is zero, so state4 is state2 plus (28880621 + value) * 399.
        int state4 = state2 - ((state2 ^ state2) - (28880621 + value) * 399);
        int lowest = Integer.lowestOneBit(seed);
        int state5 = state3 ^ (lowest * state3 ^ lowest - state4);
        int products = 2;
        // Two rounds that alternately update state5 and lowest.
        while (products > 0) {
            state5 ^= (lowest + lowest) * 125 + (lowest + state4);
            lowest -= Integer.rotateLeft(state5, state5 & 31);
            products--;
        }
        Integer.reverseBytes(value);
        for (int k = 0; k < 4; k++) {
            state4 ^= seed ^ state5;
        }
        return Integer.rotateLeft(lowest, 25) - state4 ^ state5;
    }

    /**
     * Hashes up to a 16-by-16 block, rows top to bottom and columns left to right, into a packed
     * long; null rows leave the state unchanged.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int state2 = 28880956;
        int state3 = bitCount ^ 0x1b8b03c;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // The first branch runs unless state2 shifted right by seed & 31 equals state3;
                // only the else branch reads the element, through v & 31.
                if (state2 >>> (seed & 31) != state3) {
                    state2 ^= (Integer.reverseBytes(state) ^ state2) + (state - state2);
                    state ^= (state2 >> (state & 31)) - (state ^ state3);
                } else {
                    state3 ^= state3 >>> (v & 31);
                }
                int t = state3 - (((state2 | state2) ^ state2 & 0x1ae) + (state2 - state2));
                state2 = state2 ^ Integer.rotateLeft(state, seed & 31) ^ seed + t;
                int u = state | state2;
                state3 = t ^ (t + t) * 677 + (state2 & 0x186 ^ u);
                state = u ^ state2 & 0xbe;
            }
        }
        // High half: rotated state2 XOR state XOR state3; low half: state2, masked so its sign
        // does not spread.
        return ((long) (Integer.rotateLeft(state2, 27) ^ state ^ state3) << 32)
                ^ (state2 & 0xFFFFFFFFL);
    }

    /**
     * Same contract as prefixMapKeys; the key hash reaches state3 through a multiplied term and is
     * used again in the branch update.
     */
    public Map<String, String> hashMapEntries(Map<String, String> entries, String prefix) {
        int state = seed, state2 = 28880964;
        int state3 = Integer.bitCount(state) ^ 0x1b8b044;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int k = 1;
            // The post-decrement test lets the body run exactly once.
            while (k-- > 0) {
                state3 = state + seed;
                state2 -= (seed | state3) ^ state3 & 0x1b;
            }
            int mixed = state3 + (state3 ^ state2);
            int current = seed;
            state2 ^= (state + state) * 369 - (mixed ^ current);
            state3 = mixed - ((Integer.highestOneBit(current) ^ mixed) + (mixed + h) * 183);
            // The branch that folds h a second time runs unless state2 ^ state3 is exactly 16.
            if ((state2 ^ state3) != 16) {
                state3 -= (h + state2) * 803 ^ state2 * state3;
                state2 += (state2 + state) * 267;
            } else {
                state = (Integer.bitCount(seed) ^ state2) + (state - state2);
            }
            String suffix = Integer.toHexString(Integer.rotateLeft(state2, 2) + state3 ^ state);
            // The hex suffix is unsigned; repeated generated keys keep the later value.
            out.put(s + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to a 16-by-16 block with each row read right to left into a packed long; null rows
     * are skipped.
     */
    public long hashMatrixMix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int state2 = 28880585;
        int state3 = reverse ^ 0x1b8aec9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A row of 20 ints is read from index 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                state3 = (state3 ^ (state + v) * 899 + Integer.rotateLeft(state3, seed & 31)) + (state2 ^ state2);
                int k = 2;
                // Two passes (next = 1, 0); state2 grows by state + v unless rotated state equals
                // next.
                while (k > 0) {
                    int next = k - 1;
                    if (Integer.rotateLeft(state, next & 31) != next) {
                        state2 += state + v;
                    } else {
                        state ^= state * state3;
                    }
                    k--;
                }
                state = (state + seed) * 913 ^ state2 + state2;
            }
        }
        // Subtraction binds before ^ in the high half; the low half is state2 taken unsigned.
        return ((long) (Integer.rotateLeft(state2, 18) - state3 ^ state) << 32)
                ^ (state2 & 0xFFFFFFFFL);
    }

    /**
     * Mixes an int with the seed through four fixed rounds and a chain of derived terms, with no
     * data loop.
     */
    public int mixIntThird(int value) {
        int state = seed ^ value;
        int state2 = Integer.reverse(state) ^ 0x1b8af22;
        // Four rounds; the k term changes state2 by a different amount each round.
        for (int k = 0; k < 4; k++) {
            state += (0x1b8af22 | state2) ^ 0x200 ^ Integer.rotateRight(state2, state & 31);
            state2 ^= (0x1b8af22 | k) ^ 0x302;
        }
        // Only the low five bits of value set the rotation and shift, though the full value is
        // also added below.
        int shift = value & 31;
        int state3 = state2 ^ Integer.rotateLeft(state2, shift) + (value + state2) * 275;
        int state4 = 28880674 + (28880674 >>> shift);
        int state5 = state4 + (state ^ state3 ^ Integer.rotateRight(state4, state3 & 31));
        int state6 = state3 ^ state3 * state5;
        // & binds before ^ and arithmetic before both, so state6 is XORed with (state - (2 *
        // state6 + ((state | state5) ^ (state & 0x165)))) ^ rotateLeft(state5, 24).
        return state6 ^ (state - (state6 + state6 + ((state | state5) ^ state & 0x165))
                ^ Integer.rotateLeft(state5, 24));
    }
}
