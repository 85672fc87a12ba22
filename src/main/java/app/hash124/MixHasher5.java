/*
 * Computes deterministic, seed-dependent transforms of maps, strings, numeric arrays, matrices and
 * single ints. Each method copies the instance seed, and sometimes an argument such as target,
 * key, offset or n, into a few local int registers. It then folds a bounded prefix of its input
 * into them one element at a time with wrapping int arithmetic, shifts and rotations, and builds
 * its output from the register values. No method assigns a field, so calls can come in any order,
 * and the outputs of all methods depend on seed. Arrays are capped at 32 elements, matrices at 16
 * by 16, strings at 64 characters and generated lists at 64 entries, while the two map methods
 * walk the whole map.
 */
package app.hash124;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher5 {

    public final long salt;
    /**
     * Read by every method at call time. It is public and non-final, so any code holding the
     * instance can reassign it and change all later results.
     */
    public int seed = 809592;

    /**
     * Only salt is assigned here and seed keeps its initializer, so freshly built instances start
     * with equal seed and salt values.
     */
    public MixHasher5() {
        salt = 617047743L;
    }

    /**
     * Returns a new insertion-ordered map and only reads the input map. Each key becomes prefix +
     * original key + a hex suffix from the running hash, and each value is the original value as a
     * string. A null map gives an empty map, and a null prefix counts as empty. A null key or
     * value becomes the text "null" through String.valueOf. The registers carry across entries, so
     * an entry's suffix depends on every entry visited before it in the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 617048074;
        int acc = bitCount ^ 0x24c7680a;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String dp = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyCode = key.hashCode();

            // Because + and - bind tighter than ^, the next line reads as state ^ ((state - mix) +
            // (highestOneBit(acc) ^ state)).
            acc += state + state + (state + mix);
            int step = state ^ state - mix + (Integer.highestOneBit(acc) ^ state);
            // The key enters only here, as hashCode times mix, XORed with step shifted left by
            // acc's low five bits. Two keys with equal hash codes therefore move the registers
            // identically.
            state = step - (keyCode * mix ^ step << (acc & 0x1f));

            // round takes 4, 3, 2, 1. In each pass, mix XORs in the seed's bit count when the
            // wrapped product acc * mix is at most round; otherwise acc adds mix rotated by
            // state's low five bits.
            int round = 4;
            do {
                if (acc * mix <= round) {
                    mix ^= Integer.bitCount(seed);
                } else {
                    acc += Integer.rotateLeft(mix, state & 0x1f);
                }
            } while (--round > 0);

            // The suffix is toHexString of (rotateLeft(mix, 24) + acc) ^ state, which is unsigned
            // lowercase hex of one to eight digits. If two entries compose the same key, put keeps
            // the later value at the first entry's position.
            out.put(dp + key + Integer.toHexString(Integer.rotateLeft(mix, 24) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Produces limit = min(64, max(0, n)) longs, so n = -3 gives an empty list and n = 100 gives
     * 64 entries. Because n is XORed into the starting state, the lists for different n need not
     * be prefixes of one another.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int acc = Integer.bitCount(state) ^ 0x24c767f3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            // remaining counts down to zero over the run; with limit 3 it takes 2, 1, 0. This
            // changes parts[1] and the shift used in the acc update below.
            int remaining = limit - 1 - i;
            int mix = state + ((617048051 + state) * 487 + 617048051 * acc);
            parts[0] = acc + 617048051;
            parts[1] = acc * remaining;
            // Both parts are XORed into mix, so their order here does not matter.
            for (int p = 0; p < 2; p++) {
                mix ^= parts[p];
            }
            int next = ((seed | acc) ^ acc & 0x250) - Integer.rotateLeft(mix, acc & 0x1f);
            acc += (next + acc) * 849 ^ acc << (remaining & 0x1f);
            state = next - (Integer.rotateRight(617048051, seed & 0x1f) ^ Integer.rotateLeft(617048051, acc & 0x1f));
            // The high 32 bits are (rotateLeft(617048051, 24) - acc) ^ state. The low 32 bits are
            // the constant zero-extended by the mask, because & binds tighter than ^, so the low
            // half is the same for all entries.
            out.add(Long.valueOf((long) (Integer.rotateLeft(617048051, 24) - acc ^ state) << 32 ^ 617048051 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose value (rotateLeft(617048231, 7) + acc) ^
     * state equals target. It returns -1 when none matches or values is null or empty. Target also
     * seeds state, so this is a match against the hash chain, not a search for target among the
     * values.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int acc = Integer.bitCount(state) ^ 0x24c768a7;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int current = -1;

        for (int i = 0; i < total; i++) {
            int value = values[i];
            int shifted = acc << (state & 0x1f);
            // Shift operators bind tighter than ^, so this XORs the constant shifted right
            // unsigned by acc's low five bits with acc shifted right arithmetically by shifted's
            // low five bits.
            acc ^= 617048231 >>> (acc & 0x1f) ^ acc >> (shifted & 0x1f);
            int round = 4;
            do {
                if (((acc | acc) ^ acc & 0xf1) != shifted) {
                    shifted += acc ^ shifted;
                } else {
                    shifted -= 617048070;
                }
            } while (--round > 0);
            // The element enters the registers only here, through value & 0x1f. Values agreeing in
            // their low five bits, such as 5 and 37, affect the result identically.
            state = acc << (acc & 0x1f) ^ 617048231 >> (value & 0x1f);

            // Later matches overwrite current, so with matches at indices 2 and 9 the method
            // returns 9.
            if ((Integer.rotateLeft(617048231, 7) + acc ^ state) == target) {
                current = i;
            }
        }

        return current;
    }

    /**
     * Splits the reverse of the first 64 characters into consecutive pieces. Characters are read
     * from index size-1 down to 0, so "abc" is processed as c, b, a, and the pieces joined
     * together give "cba". A piece closes after a character when the low two bits of
     * rotateLeft(mix, 28) ^ state ^ acc are zero. Any leftover text becomes the last piece, and
     * null or empty input gives an empty array.
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048453;
        int acc = reverseBytes ^ 0x24c76985;
        if (value == null) {
            value = "";
        }
        int size = Math.min(value.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char n = value.charAt((size - 1) - i);
            // Only the character's low five bits set the rotation distance, so characters 32 apart
            // rotate mix by the same amount.
            int shift = n & 0x1f;
            int step = state - Integer.rotateRight(mix, shift) ^ (Integer.highestOneBit(seed) ^ mix ^ acc + mix);
            int carry = acc + (Integer.lowestOneBit(n) ^ step);
            // Four passes. Each adds step * n minus a rotated mix into mix, or XORs mix with
            // itself shifted right by carry's low five bits, depending on whether the wrapped
            // (seed + carry) * 127 exceeds carry.
            for (int round = 0; round < 4; round++) {
                if ((seed + carry) * 127 > carry) {
                    mix += step * n - Integer.rotateRight(mix, shift);
                } else {
                    mix ^= mix - mix + (mix >> (carry & 0x1f));
                }
            }
            state = step - (mix + carry);
            // pass takes 4, 3, 2, 1. Each pass folds the byte-reversed mix into carry, or
            // subtracts state - seed from mix when mix rotated by carry's low bits equals carry.
            int pass = 4;
            do {
                if (Integer.rotateLeft(mix, carry & 0x1f) != carry) {
                    carry += Integer.reverseBytes(mix) ^ carry;
                } else {
                    mix -= state - seed;
                }
            } while (--pass > 0);
            acc = carry + (Integer.reverse(seed) ^ mix ^ carry * mix);
            buf.append(n);

            // The boundary test runs after the character is appended, so every emitted piece holds
            // at least one character.
            if (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 3) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing partial piece. The length check stops an empty string from being
        // added when the last character also closed a piece.
        if (buf.length() > 0) {
            output.add(buf.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Folds up to 32 longs into one long whose high half is (rotateLeft(mix, 23) - acc) ^ state
     * and whose low half is mix. Null or empty input returns that value built from the seed-only
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 617047832;
        int acc = bitCount ^ 0x24c76718;
        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < total; i++) {
            long value = values[i];
            // Each long is narrowed by XORing its two halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            // Longs whose halves XOR to the same int fold identically.
            int folded = (int) (value ^ value >>> 32);
            // Runs exactly once. It rotates state into mix when the wrapped sum acc + mix is below
            // mix, and otherwise grows state.
            for (int round = 0; round < 1; round++) {
                if (acc + mix < mix) {
                    mix ^= Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state += state - state ^ (acc + state) * 89;
                }
            }
            state = ((acc | folded) ^ acc & 0x6b) - (mix >>> (acc & 0x1f));
            acc = acc - Integer.rotateRight(state, mix & 0x1f) ^ state ^ (mix + state) * 705;
        }

        return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose value rotateLeft(mix, 2) ^ state ^ acc
     * equals target, or -1. Target seeds state, so the result reflects the register chain rather
     * than where target sits in values.
     */
    public int lastMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 617047768;
        int acc = reverse ^ 0x24c766d8;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int current = -1;

        for (int i = 0; i < total; i++) {
            int value = values[i];
            // round runs 3, 2, 1, 0, giving four passes. state absorbs (acc + value) * 495 when
            // mix ^ state is at most round; otherwise acc is adjusted.
            for (int round = 3; round >= 0; round--) {
                if ((mix ^ state) <= round) {
                    state += (acc + value) * 495;
                } else {
                    acc -= mix ^ mix ^ state - state;
                }
            }
            // Subtraction and + bind tighter than ^, so step is mix - (bitCount(value) ^ state ^
            // (state + state)).
            int step = mix - (Integer.bitCount(value) ^ state ^ state + state);
            acc = (acc | step) ^ step & 0x345;
            // state - (state + step) wraps the same way as plain negation, so diff equals -step.
            int diff = state - (state + step);
            mix = step ^ (seed ^ step ^ (diff ^ diff));
            // acc ^ acc is zero, so the first branch runs when mix is non-negative; mix = -1 takes
            // the else branch.
            if ((acc ^ acc) <= mix) {
                state = diff + (Integer.reverse(diff) ^ mix);
            } else {
                state = diff ^ acc;
            }
            if ((Integer.rotateLeft(mix, 2) ^ state ^ acc) == target) {
                current = i;
            }
        }

        return current;
    }

    /**
     * Maps each of the first 32 values to one output int while threading q through the array, so
     * out[i] depends on seed and on values[0..i]. The selector (q ^ 0x24c76772) & 3 gives 0 to 3
     * and picks the update rule per element.
     */
    public int[] scrambleInts(int[] values) {
        int q = seed;
        Integer.reverseBytes(q);

        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];

        for (int i = 0; i < total; i++) {
            int value = values[i];
            int x = 617047922 - q;
            switch ((q ^ 0x24c76772) & 3) {
                case 0:
                    // By precedence this is q -= (0 - q) ^ (0x24c76772 ^ value).
                    q -= 0 - q ^ (0x24c76772 ^ value);
                    break;
                case 1:
                    // Squares q with wrapping multiplication before the seed-derived term is
                    // subtracted.
                    q *= q;
                    q -= (seed + x) * 947;
                    break;
                case 2:
                    x = q >>> (seed & 0x1f);
                    x -= 0x24c76772 ^ value;
                    break;
                case 3:
                    x = (617047922 + value) * 375;
                    break;
                default:
                    x -= x * q;
                    break;
            }
            int sum = q + x;
            q = (sum + value) * 801;
            int tail = sum - Integer.rotateLeft(617047922, sum & 0x1f) - (value + q) * 55;
            // Because ^ binds loosest, the output is q ^ (rotateLeft(617047922, 12) - tail).
            out[i] = q ^ Integer.rotateLeft(617047922, 12) - tail;
        }
        return out;
    }

    /**
     * Counts how many of the first 32 slots map to each composed key, keeping keys in first-seen
     * order; a null array gives an empty map. A key is the trimmed string, with null becoming "",
     * followed by a hex suffix from a five-bit register value. The same text can be counted under
     * different keys at different positions, and " a" and "a " share a base.
     */
    public Map<String, Integer> countStrings(String[] array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 617048031;
        int acc = reverse ^ 0x24c767df;
        int total = array == null ? 0 : Math.min(array.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = array[i];
            if (item != null) {
                item.hashCode();
            }
            // By precedence this is (mix * mix) ^ (highestOneBit(state) ^ state).
            mix = mix * mix ^ (Integer.highestOneBit(state) ^ state);
            int branch = (state + state) * 353 & 3;
            int count = 1;
            if (branch == 0) {
                state = state * state + (state + mix) * 593;
            } else if (branch != 1) {
                mix = acc + seed;
            }
            int[] parts = new int[2];
            int current = seed;
            acc = state ^ current;
            parts[0] = acc * acc;
            parts[1] = current + acc;
            for (int p = 0; p < 2; p++) {
                state -= parts[p] + acc;
            }

            // & 0x1f limits the suffix to 0 through 31, so it is one or two hex digits; a register
            // ending in binary 11010 gives "1a".
            String key = (array[i] == null ? "" : array[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x1f);

            // get returns null for a key not seen yet, leaving count at 1. Otherwise the stored
            // count is incremented, so a second hit on "x3" stores 2.
            Integer v = out.get(key);
            if (v != null) {
                count = 1 + v.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Produces one int per input among the first 32, carrying state, mix and acc across elements.
     * Each output depends on its element and on every element before it.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 617048656;
        int acc = reverse ^ 0x24c76a50;
        int total = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int value = values[i];
            acc ^= Integer.rotateRight(state, mix & 0x1f);
            // Two passes with round 1 then 0. mix becomes mix + state when that wrapped sum times
            // 125 is at most mix; otherwise acc absorbs its own shift by round plus state * acc.
            for (int round = 1; round >= 0; round--) {
                int sum = mix + state;
                if (sum * 125 <= mix) {
                    mix = sum;
                } else {
                    acc ^= (acc >> (round & 0x1f)) + state * acc;
                }
            }
            // The element enters only here, through value & 0x1f. Inputs that agree in their low
            // five bits give the same outputs.
            state -= Integer.rotateLeft(state, value & 0x1f);
            mix ^= (mix >> (mix & 0x1f)) + (mix ^ state);
            int pass = 3;
            // pass runs 3, 2, 1. Each pass adds either zero or (lowestOneBit(seed) ^ mix) + (acc +
            // mix) to mix, depending on a masked comparison of acc and seed against mix.
            do {
                int current = seed;
                mix += ((acc | current) ^ acc & 0x1e5) < mix ? state - state
                        : (Integer.lowestOneBit(current) ^ mix) + (acc + mix);
            } while (--pass > 0);
            out[i] = Integer.rotateLeft(mix, 21) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Fills six counters over up to 64 steps, one per character position. Each step adds (acc & 3)
     * + 1, between 1 and 4, to one bucket, so the counters sum to between size and 4 * size. Null
     * input counts as empty and returns six zeros.
     */
    public int[] histogramBuckets(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 617048551;
        int acc = reverse ^ 0x24c769e7;
        if (value == null) {
            value = "";
        }
        int size = Math.min(value.length(), 64);
        int[] out = new int[6];

        for (int i = 0; i < size; i++) {
            value.charAt(i);
            int scaled = (state - ((Integer.highestOneBit(acc) ^ acc) + (mix >> (mix & 0x1f)))
                    - Integer.rotateRight(mix, seed & 0x1f) + acc) * 527;
            int current = seed;
            state = scaled + (mix ^ current);
            acc -= (current + state) * 37 ^ (acc ^ mix);
            for (int round = 0; round < 2; round++) {
                if (state + mix < 13) {
                    mix += (seed ^ acc) + (state - acc);
                } else {
                    acc ^= state - seed;
                }
            }
            // Clearing the sign bit before % 6 keeps the index in 0 to 5. A register value of -7
            // becomes 2147483641, which lands in bucket 1.
            out[((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 16 rows, and up to 16 leading columns of each, into one packed long. Null rows
     * are skipped, and ragged rows work because each row's own length bounds its columns.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 617048693;
        int acc = reverse ^ 0x24c76a75;
        int total = mat == null ? 0 : Math.min(mat.length, 16);

        for (int row = 0; row < total; row++) {
            int[] sub = mat[row];
            if (sub != null) {
                int cols = Math.min(sub.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = mat[row][col];
                    // By precedence step is (mix ^ lowestOneBit(seed)) + ((state | value) ^ (state
                    // & 0x1f4)).
                    int step = (mix ^ Integer.lowestOneBit(seed)) + ((state | value) ^ state & 0x1f4);
                    state -= (step ^ value) - (Integer.reverse(step) ^ acc);
                    // Only when the wrapped product acc * value equals exactly 2 does acc take the
                    // byte-reversal adjustment; any other product rebuilds acc from step.
                    if (acc * value != 2) {
                        Integer.rotateLeft(state, value & 0x1f);
                        acc = Integer.rotateLeft(step, seed & 0x1f) ^ step * state;
                    } else {
                        acc -= Integer.reverseBytes(acc) ^ acc;
                    }
                    Integer.rotateLeft(state, step & 0x1f);
                    for (int round = 0; round < 3; round++) {
                    }
                    // mix is rebuilt from acc rotated by the cell's low five bits. The previous
                    // mix therefore reaches later cells only through step, state and acc.
                    mix = Integer.rotateLeft(acc, value & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose value rotateLeft(mix, 6) ^ prev ^ currentVal
     * equals target, or -1. Target is XORed into prev before the scan.
     */
    public int indexOfTarget(int[] values, int target) {
        int prev = seed ^ target;
        int reverse = Integer.reverse(prev);
        int mix = 617048420;
        int currentVal = reverse ^ 0x24c76964;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int i = -1;

        for (int elementIndex = 0; elementIndex < total; elementIndex++) {
            int value = values[elementIndex];
            // The left side is shifted right unsigned, so it is non-negative whenever mix & 0x1f
            // is non-zero. In that case a negative element always takes the else branch.
            if (currentVal >>> (mix & 0x1f) < value) {
                currentVal ^= (prev | value) ^ prev & 0x103 ^ (mix + prev) * 737;
                mix += currentVal * value ^ (mix ^ currentVal);
            } else {
                prev ^= value;
            }
            int newReg = currentVal ^ Integer.rotateRight(prev, currentVal & 0x1f);
            // Two passes adjusting newReg, chosen by comparing the wrapped (prev + mix) * 63 with
            // newReg.
            for (int j = 0; j < 2; j++) {
                if ((prev + mix) * 63 > newReg) {
                    newReg += (seed | prev) ^ prev & 0x3d5;
                } else {
                    newReg ^= seed + mix;
                }
            }
            currentVal = newReg - ((mix + value) * 517 + (seed ^ prev));
            // Since - and + bind tighter than ^, this is (mix - mix) ^ (value + prev), which
            // leaves mix equal to value + prev.
            mix = mix - mix ^ value + prev;
            if ((Integer.rotateLeft(mix, 6) ^ prev ^ currentVal) == target) {
                i = elementIndex;
            }
        }

        return i;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed contributions for
     * elements 0 through i. out[0] is the first contribution, and the last entry holds the total.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 617048310;
        int acc = bitCount ^ 0x24c768f6;
        int total = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[total];
        long sum = 0L;

        for (int i = 0; i < total; i++) {
            int value = values[i];
            int round = 2;
            // round takes 2 then 1. state grows when state + mix is below round; otherwise acc is
            // rebuilt from the byte-reversed mix.
            do {
                if (state + mix < round) {
                    state += seed + state - (Integer.bitCount(mix) ^ acc);
                } else {
                    acc = Integer.reverseBytes(mix) ^ state;
                }
            } while (--round > 0);
            int step = state ^ (seed ^ mix ^ Integer.rotateRight(acc, state & 0x1f));
            if ((seed ^ step) <= acc) {
                mix = Integer.rotateRight(acc, mix & 0x1f);
            } else {
                step = (acc ^ mix) - (acc + mix) * 501;
            }
            acc = Integer.reverseBytes(step) ^ step;
            // step - (step - mix) wraps back to mix, so state ends each element equal to mix.
            state = step - (step - mix);
            // Each contribution packs rotateLeft(mix, 5) ^ state ^ acc into the high half and mix
            // into the low half. Overflow of the long sum wraps without error.
            sum += (long) (Integer.rotateLeft(mix, 5) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps the first 32 values one-to-one, carrying state, mix and current between elements. Each
     * element is folded into all three registers before its output is formed.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 617047953;
        int current = bitCount ^ 0x24c76791;
        int total = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int base = seed;
            // current is multiplied by seed before the subtraction. With seed = 0 that term
            // vanishes, and current just XORs in (state + value) * 39.
            current ^= (state + value) * 39 - current * base;
            int i3 = mix ^ state >>> (base & 0x1f);
            mix = i3 ^ (state ^ value ^ ((current | i3) ^ current & 0x341));
            // current is shifted left by the element's low five bits, up to 31 places, before it
            // is subtracted.
            state = state - ((mix + state) * 45 - (current << (value & 0x1f))) + (value + mix) * 489;

            out[i] = Integer.rotateLeft(mix, 22) ^ state ^ current;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |acc| + 1,
     * which is at least 1. Outputs keep their input's sign, zeros stay zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048279;
        int acc = reverseBytes ^ 0x24c768d7;
        int total = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[total];
        for (int i2 = 0; i2 < total; i2++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 and 2.0
            // that part is 0, so such doubles feed the registers identically.
            int value = (int) Double.doubleToLongBits(values[i2]);
            // j runs 3 down to 0, giving four passes.
            for (int j = 3; j >= 0; j--) {
                if ((mix + mix) * 85 <= j) {
                    acc += state + value + mix * value;
                } else {
                    mix += acc - state;
                }
            }
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int i5 = state + value;
            acc = rotated - i5 ^ (Integer.lowestOneBit(seed) ^ state) + ((state | value) ^ state & 0x343);
            mix = state * state - (mix ^ state);
            switch (acc * acc & 3) {
                case 0:
                    acc -= (Integer.reverse(acc) ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 1:
                    acc = this.seed * mix;
                    break;
                case 2:
                    mix = value * state + Integer.rotateRight(mix, state & 0x1f);
                    break;
                case 3:
                    state += i5;
                    break;
                default:
                    acc += (mix ^ value) - state * acc;
                    break;
            }
            state -= acc - acc + (mix + state) * 797;

            // ((...) & 0x7f) + 1.0 gives a factor from 1.0 to 128.0. Converting acc to double
            // before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a negative
            // value.
            out[i2] = values[i2] * (((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex suffix to stringified values, empty
     * for a null map, with a null prefix treated as empty. The key text does not enter the
     * registers. The suffix sequence therefore depends only on seed and on how many entries were
     * visited before.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int mix = 617048182;
        int acc = reverse ^ 0x24c76876;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rotated = Integer.rotateLeft(mix, v & 0x1f);
            int current = seed;
            // By precedence acc -= rotated + ((v | current) ^ (v & 0x24)).
            acc -= rotated + ((v | current) ^ v & 0x24);
            v = (acc | acc) ^ acc & 0x2f8 ^ (current + v) * 187 - v * acc;
            // Runs once. mix drops by two rotations of v when the wrapped mix + v is below v;
            // otherwise acc is adjusted.
            for (int i5 = 0; i5 < 1; i5++) {
                if (mix + v < v) {
                    mix -= Integer.rotateLeft(v, acc & 0x1f) + Integer.rotateLeft(v, seed & 0x1f);
                } else {
                    acc -= (mix ^ acc) - (mix - v);
                }
            }
            mix += v ^ v;
            // pass takes 2 then 1. mix is remixed unless the masked v equals acc, in which case v
            // is multiplied into itself.
            int pass = 2;
            do {
                if (((v | pass) ^ v & 0x2cf) != acc) {
                    mix -= mix >>> (v & 0x1f) ^ (mix + acc) * 539;
                } else {
                    v ^= mix * v;
                }
            } while (--pass > 0);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 29) + acc ^ v),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Fills 14 counters from up to 64 characters read last to first. Each step adds (seedx2 & 3) +
     * 1 to bucket ((rotateLeft(i, 19) ^ q ^ seedx2) & 0x7fffffff) % 14, so the counters sum to
     * between size and 4 * size.
     */
    public int[] charBuckets(String value) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int i = 617048396;
        int seedx2 = reverse ^ 0x24c7694c;
        if (value == null) {
            value = "";
        }
        int size = Math.min(value.length(), 64);
        int[] out = new int[14];

        for (int count = 0; count < size; count++) {
            char n = value.charAt((size - 1) - count);
            int current = seed;
            int sum = seedx2 + (i + current);
            int b9;
            // The first branch needs seed + i to equal exactly 23 under wrapping addition. It then
            // sets i to sum and uses the character's bit count.
            if (current + i == 23) {
                i += sum - i;
                b9 = Integer.bitCount(n) ^ i;
            } else {
                b9 = sum - (((i | i) ^ i & 0x210) - (q >> (sum & 0x1f)));
            }
            seedx2 = b9 - ((q ^ i) + (Integer.bitCount(n) ^ b9));
            i = i * i - (Integer.lowestOneBit(seed) ^ q);

            // + binds tighter than &, so (q + i) & 3 selects among four updates.
            switch (q + i & 3) {
                case 0:
                    i += this.seed ^ seedx2;
                    break;
                case 1:
                    q -= (i + i) * 193;
                    break;
                case 2:
                    q ^= i * q - (q + q) * 593;
                    break;
                case 3:
                    i ^= Integer.bitCount(this.seed);
                    i ^= Integer.rotateRight(q, q & 0x1f);
                    break;
                default:
                    i ^= Integer.highestOneBit(this.seed) ^ q ^ seedx2 << (i & 0x1f);
                    break;
            }

            out[((Integer.rotateLeft(i, 19) ^ q ^ seedx2) & 0x7fffffff) % 14] += (seedx2 & 3) + 1;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int, starting from offset ^
     * seed. Null text counts as empty, and the result then comes from the starting registers
     * alone.
     */
    public int digestText(String input, int offset) {
        int a = offset ^ seed;
        int bitCount = Integer.bitCount(a);
        int a2 = 617048068;
        int mixer = bitCount ^ 0x24c76804;

        if (input == null) {
            input = "";
        }

        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char n = input.charAt(size - 1 - i);
            int current = seed;
            int masked = mixer ^ current;
            // The wrapped (a2 + n) * 407 is compared with the character code. The else arm, a2 -=
            // a2 - a, sets a2 to a.
            if ((a2 + n) * 407 >= n) {
                // + binds tighter than >>, so the whole sum a + (...) is shifted right
                // arithmetically by the character's low five bits.
                a = a + ((a | masked) ^ a & 0x34e) >> (n & 0x1f);
            } else {
                a2 -= a2 - a;
            }
            int step = a - (Integer.rotateRight(masked, current & 0x1f) + (Integer.bitCount(n) ^ a));
            int carry = masked - ((a2 << (seed & 0x1f)) - ((a2 | a2) ^ a2 & 0x137));
            mixer = carry - ((step >> (carry & 0x1f)) + Integer.rotateLeft(step, n & 0x1f));
            // step and carry come from the old a and a2, and a is replaced by step - 2 * a2. The
            // next character therefore starts from this character's step.
            a = step - (a2 + a2);
        }

        return Integer.rotateLeft(a2, 10) ^ a ^ mixer;
    }

    /**
     * Maps the first 32 values one-to-one. i and i4 carry across elements, while i6 is recomputed
     * for each element.
     */
    public int[] transformInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int i = 617048192;
        int i4 = reverse ^ 0x24c76880;

        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i5 = 0; i5 < total; i5++) {
            int value = values[i5];
            int i6 = (Integer.reverseBytes(seed) ^ i) - (i >> (i & 0x1f));

            // The element's low five bits choose which two bits of i4 select the case; value = 3
            // reads bits 3 and 4.
            switch (i4 >> (value & 0x1f) & 3) {
                case 0:
                    i4 += ((i | value) ^ i & 0x206) + (Integer.reverseBytes(i) ^ i);
                    break;
                case 1:
                    i6 = i4 - seed;
                    i6 -= i4 ^ i4;
                    break;
                case 2:
                    i6 -= i4 * value;
                    break;
                case 3:
                    i4 -= (i6 << (i4 & 0x1f)) - (i - i6);
                    break;
                default:
                    i4 *= i;
                    break;
            }
            // i4 += i4 * i6 equals i4 * (i6 + 1) under wrapping arithmetic.
            i4 += i4 * i6;
            i ^= (i6 + i) * 181 - (i6 - value);
            // By precedence this is (rotateLeft(i, 28) - i4) ^ i6.
            int value6 = Integer.rotateLeft(i, 28) - i4 ^ i6;

            out[i5] = value6;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |seedx| + 1,
     * with q, seedx and a carried across elements. Signs, zeros and NaN pass through as in
     * scaleDoubles.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int q = 617048012;
        int seedx = bitCount ^ 0x24c767cc;
        int total = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // Only the low 32 bits of each double's IEEE 754 pattern reach the registers.
            int i2 = (int) Double.doubleToLongBits(values[i]);
            int i3;
            // Unless seedx + q equals exactly 6, i3 is seed * seedx, and seedx moves by i3 shifted
            // right by the element's low bits minus i3 shifted left by q's low bits.
            if (seedx + q != 6) {
                i3 = seed * seedx;
                seedx += (i3 >> (i2 & 0x1f)) - (i3 << (q & 0x1f));
            } else {
                i3 = a + (Integer.bitCount(seedx) ^ seedx);
            }
            seedx = seedx * q + Integer.rotateRight(i3, seed & 0x1f);
            int[] parts = {q ^ Integer.bitCount(seed), i3 - i2};
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
            }
            // i3 - (i3 - i3) is i3, so kept equals i3.
            int kept = i3 - (i3 - i3);
            q = i2 * seedx - (kept + kept);
            a = kept ^ (kept ^ q) - Integer.rotateLeft(seedx, q & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(q, 22) + seedx ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) seedx) + 1.0);
        }

        return out;
    }

    /**
     * Runs one mixing round per slot among the first 32. It packs (rotateLeft(q, 11) + seedx) ^ a
     * into the high half and q into the low half; null or empty input uses the starting registers.
     */
    public long digestLongs(long[] input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int q = 617048244;
        int seedx = bitCount ^ 0x24c768b4;
        int total = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < total; i++) {
            long value = input[i];
            int i4 = (Integer.bitCount(seedx) ^ seedx) + (Integer.highestOneBit(seed) ^ seedx);
            int current = seed;
            // The first branch needs i4 - seed to equal a exactly. Otherwise i4 is adjusted with
            // itself shifted left by seedx's low five bits.
            if (i4 - current == a) {
                int i5 = seedx + ((seedx + current) * 971 - (i4 + a));
                seedx = i5 & 0x1f1 ^ (i5 | i4);
            } else {
                i4 ^= seedx + current - (i4 << (seedx & 0x1f));
            }
            // This update of a runs on both branches.
            a -= (i4 + a) * 987;
            int i5 = i4 + (seedx >> (current & 0x1f));
            q = i5 - ((Integer.bitCount(i5) ^ a) - (seedx + seedx));
        }

        return (long) (Integer.rotateLeft(q, 11) + seedx ^ a) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in original order, into consecutive non-empty pieces whose
     * concatenation is that prefix. It returns a mutable list, empty for null or empty input. A
     * piece closes when bits 0 and 2 of (rotateLeft(w, 14) - t) ^ a are both zero.
     */
    public List<String> splitSegments(String value) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int w = 617048009;
        int t = bitCount ^ 0x24c767c9;
        if (value == null) {
            value = "";
        }
        int size = Math.min(value.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char n = value.charAt(i);
            // t ^ (a ^ t) cancels t, so selector starts each step equal to a.
            int selector = t ^ (a ^ t);
            int sedx = a - (Integer.rotateLeft(selector, seed & 0x1f) - (Integer.bitCount(a) ^ selector));
            int current = seed;
            a = sedx - ((selector | current) ^ selector & 0xad);
            // (selector * seed) & 3 picks an update, with 2 and 3 sharing the last arm.
            int branch = selector * current & 3;
            if (branch == 0) {
                w += current * a - (selector - w);
            } else if (branch == 1) {
                selector += (a + n) * 597;
            } else {
                a -= current * a - (Integer.bitCount(n) ^ w);
            }
            w += selector * w;
            for (int round = 0; round < 1; round++) {
                int carry = selector - ((w | n) ^ w & 0x361 ^ w + a);
                selector = carry + (((w | carry) ^ w & 0x386) + (carry + carry) * 493);
            }
            // selector - (selector - w) wraps to w, so t ends each step equal to w.
            t = selector - (selector - w);
            buf.append(n);
            if (((Integer.rotateLeft(w, 14) - t ^ a) & 5) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            output.add(buf.toString());
        }
        return output;
    }

    /**
     * Hashes the first 64 characters of text, read last to first, starting from key ^ seed. Null
     * text counts as empty.
     */
    public int hashTextWith(String text, int key) {
        int seedx = key ^ seed;
        int i = Integer.reverse(seedx) ^ 0x24c76a0d;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);

        for (int i2 = 0; i2 < size; i2++) {
            char ce = text.charAt((size - 1) - i2);
            // By precedence step is i + ((seedx + seedx) * 159 - ((i | i) ^ (i & 0xcb))).
            int step = i + ((seedx + seedx) * 159 - ((i | i) ^ i & 0xcb));
            int carry = seedx - (seedx * step ^ (seed ^ step));
            // Integer.reverse moves the character's bits to the top of the word; 'A' (0x41)
            // becomes 0x82000000 before the XOR.
            int folded = step ^ (Integer.reverse(ce) ^ 0x6d49be17);
            seedx = carry ^ carry >>> (ce & 0x1f);
            i = folded ^ (Integer.lowestOneBit(folded) ^ seedx) + ((folded | seedx) ^ folded & 0x20);
            // q0 takes 4, 3, 2, 1. Each round subtracts seedx squared from i and then remixes
            // seedx, so seedx differs from round to round.
            int q0 = 4;
            do {
                i -= seedx * seedx;
                seedx ^= (Integer.reverseBytes(seedx) ^ seedx) - (seedx + q0);
            } while (--q0 > 0);
        }

        // By precedence the result is (rotateLeft(617048589, 28) - i) ^ seedx.
        return Integer.rotateLeft(617048589, 28) - i ^ seedx;
    }

    /**
     * Generates one hashed int per element among the first 32, then sorts those generated ints,
     * not the inputs, ascending or, with descending set, descending. A null or empty array gives
     * an empty result.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int prev = seed;
        int q = 0x24c769c5 ^ Integer.bitCount(prev);
        int total = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            // prev is not reassigned, so it equals seed throughout, and each element enters as
            // values[i] + seed with wrapping.
            int q2 = values[i] + prev;
            int mixed = q - ((Integer.reverse(seed) ^ prev) - q2 * 469);
            // Four passes XOR mixed with itself shifted right unsigned by seed & 0x1f. When that
            // shift is 0, the first pass clears mixed to zero.
            for (int j = 0; j < 4; j++) {
                mixed ^= mixed >>> (prev & 0x1f);
            }
            int product = mixed ^ q2 * mixed;
            q = product + ((q2 + q2) * 155 ^ product + product);
            out[i] = Integer.rotateLeft(seed * prev + (q << (q & 0x1f)), 31) + q ^ prev;
        }

        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < total; i++) {
            // For [3, 1, 2] ascending, pass 0 finds 1 at index 1 and swaps to give [1, 3, 2]; pass
            // 1 finds 2 at index 2, giving [1, 2, 3].
            int top34 = i;
            for (int j = i + 1; j < total; j++) {
                // Strict comparisons keep the first of equal candidates, so equal values cause no
                // swap.
                boolean cmp = descending ? out[j] > out[top34] : out[j] < out[top34];
                if (cmp) {
                    top34 = j;
                }
            }
            int val = out[i];
            out[i] = out[top34];
            out[top34] = val;
        }
        return out;
    }

    /**
     * Derives two positive offsets from a and b plus one mixing byte each, then finds their
     * greatest common divisor. It returns that divisor XORed with carry ^ (rotateLeft(c2, 23) -
     * tail).
     */
    public long combinePair(int a, int b) {
        int seedx = a ^ b ^ seed;
        int resc = 0x24c7691d ^ Integer.bitCount(seedx);
        int carry = seedx + resc * a;
        int c2 = resc + resc;

        // Three rounds; c2 -= resc * c2 equals c2 * (1 - resc) under wrapping.
        for (int i = 0; i < 3; i++) {
            resc -= Integer.reverseBytes(a) ^ carry;
            c2 -= resc * c2;
        }
        int current = seed;
        // When carry shifted right unsigned by seed's low five bits is exactly 1, carry becomes
        // zero; otherwise c2 is remixed.
        if (carry >>> (current & 0x1f) != 1) {
            c2 ^= (resc + c2) * 497 + (resc - current);
        } else {
            carry = resc - resc;
        }
        int tail = resc ^ (c2 - current ^ resc << (resc & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // a byte from 0 to 255 plus 1 makes both offsets at least 1, so the loop never divides by
        // zero and ends.
        long p1 = Math.abs((long) a) + (carry & 0xff) + 1L;
        long p2 = Math.abs((long) b) + (c2 & 0xff) + 1L;

        // Euclid's algorithm on the two offsets
        while (true) {
            // For offsets 12 and 18 the pair moves through (18, 12), (12, 6) and (6, 0). Then p1
            // is 0, and t = 6 is returned combined with the mix.
            long t = p1;
            p1 = p2;
            if (p1 == 0L) {
                return t ^ (carry ^ Integer.rotateLeft(c2, 23) - tail);
            }
            p2 = t % p1;
        }
    }

    /**
     * Folds up to 16 rows, and up to 16 entries of each, into a long with (rotateLeft(x, 17) - b)
     * ^ current above x. Null rows are skipped.
     */
    public long foldGrid(int[][] grid) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int x = 617047750;
        int b = reverse ^ 0x24c766c6;
        int total = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < total; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    // (cols - 1) - c reads each row backwards; with 3 columns, c = 0, 1, 2 reads
                    // indices 2, 1, 0.
                    int step = current + (grid[r][(cols - 1) - c] + b) * 417;
                    parts[0] = seed ^ b;
                    parts[1] = Integer.highestOneBit(b) ^ step;
                    parts[2] = b - x;
                    parts[3] = b - b;
                    // The four parts go into x in order 0 to 3. Order matters because each round
                    // multiplies by 47 before the next part is added.
                    for (int p = 0; p < 4; p++) {
                        x = (x + parts[p]) * 47 - ((b | b) ^ b & 0x2fb);
                    }
                    // step cancels, so diff is -x under wrapping.
                    int diff = step - (step + x);
                    current = diff + (diff ^ diff ^ (b ^ diff)) - (seed + b);
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 17) - b ^ current) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one int with a fixed amount of work: four comparison
     * rounds, then a single branch.
     */
    public int scramblePair(int a, int b) {
        int i9 = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(i9);
        int i0 = 617048012;
        int i4 = reverseBytes ^ 0x24c767cc ^ i9 << (i9 & 0x1f);
        int i9b = seed;
        int i5b = i4 ^ (i4 + i9b) * 779;
        int i8b = i9 + Integer.rotateLeft(i9, i9b & 0x1f);
        // i2 runs 3 down to 0; i0 shifted right unsigned by i2 is compared with i8b as signed
        // ints.
        for (int i2 = 3; i2 >= 0; i2--) {
            if (i0 >>> (i2 & 0x1f) > i8b) {
                i0 ^= i5b + a + (seed + i0);
            } else {
                i8b ^= i0 << (i5b & 0x1f);
            }
        }
        int high = Integer.highestOneBit(i0) ^ i8b;
        int s8 = high - i8b + ((i8b | high) ^ i8b & 0x3a4);
        int low;
        if (((i8b | a) ^ i8b & 0x1a2) <= s8) {
            high = high ^ a ^ (Integer.lowestOneBit(i8b) ^ s8);
            low = Integer.lowestOneBit(a) ^ i8b;
        } else {
            low = (a ^ s8) + i8b;
        }
        // By precedence the result is low ^ (rotateLeft(high, 29) - s8).
        return low ^ Integer.rotateLeft(high, 29) - s8;
    }

    /**
     * Running sums: out[i] holds the wrapping long sum of the packed contributions for elements 0
     * through i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 617048557;
        int acc = bitCount ^ 0x24c769ed;
        int total = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[total];
        long sum = 0L;
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int step = (mix << (value & 0x1f)) + (acc - value);
            // round runs 2, 1, 0. When the masked state and step equal round, step is rebuilt from
            // mix; otherwise mix becomes 2 * mix + seed.
            for (int round = 2; round >= 0; round--) {
                if (((state | step) ^ state & 0x265) == round) {
                    step = ((mix | mix) ^ mix & 0x295) - (Integer.lowestOneBit(value) ^ mix);
                } else {
                    mix += seed + mix;
                }
            }
            int swapped = Integer.reverseBytes(state) ^ state;
            int scaled = swapped + seed * swapped;
            // One shift amount, state & 0x1f, serves both the unsigned shift feeding acc and the
            // signed shift feeding mix.
            int shift = state & 0x1f;
            acc = scaled + (mix >>> shift);
            mix = (mix >> shift) + (Integer.reverse(value) ^ acc);
            sum += (long) (Integer.rotateLeft(mix, 28) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, each with rotateLeft(mix, 5) ^ state ^ acc above
     * mix. The registers carry from one entry to the next.
     */
    public List<Long> generateLongSeries(int n) {
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int mix = 617048428;
        int acc = reverse ^ 0x24c7696c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int current = seed;
            // - binds tighter than &, so (mix - seed) & 3 picks the update, and the default arm
            // covers 3.
            switch (mix - current & 3) {
                case 0:
                    state ^= Integer.reverse(state);
                    break;
                case 1:
                    acc = Integer.rotateRight(mix, state & 0x1f) + ((state | state) ^ state & 0x3a3);
                    break;
                case 2:
                    mix ^= (mix >>> (i & 0x1f)) - (current + mix);
                    break;
                default:
                    mix ^= (mix + state) * 769;
                    break;
            }
            int step = mix - ((state | state) ^ state & 0x59);
            int carry = acc + ((acc ^ state) - Integer.rotateRight(acc, seed & 0x1f));
            mix = step - (carry ^ carry);
            // Four rounds rebuild state as low ^ high. The first arm uses state and state & 0x2f9;
            // the other shifts carry by seed's low five bits.
            int round = 4;
            do {
                int high;
                int low;
                if (mix - carry != carry) {
                    high = state | state;
                    low = state & 0x2f9;
                } else {
                    high = carry << (seed & 0x1f);
                    low = state & 0x313 ^ (state | state);
                }
                state = low ^ high;
            } while (--round > 0);
            state += state - state;
            // By precedence acc = carry ^ (seed + state).
            acc = carry ^ seed + state;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 5) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces whose
     * concatenation is the reversed text. A piece closes when bit 2 of (rotateLeft(mix, 10) - acc)
     * ^ state is zero, and null or empty input gives an empty array.
     */
    public String[] splitPieces(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 617047969;
        int acc = reverse ^ 0x24c767a1;
        if (value == null) {
            value = "";
        }
        int size = Math.min(value.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char n = value.charAt(size - 1 - i);
            int current = seed;
            // Compares mix shifted right unsigned by seed & 0x1f with state as signed ints to
            // choose how step is built.
            int step = mix >>> (current & 0x1f) <= state ? acc * acc + (state + mix)
                    : mix - current + (Integer.highestOneBit(0) ^ acc) ^ state;
            state = (Integer.rotateLeft(mix, mix & 0x1f) ^ step) + mix * mix - (acc - mix);
            // mix becomes state shifted right unsigned by its own low five bits, so it is
            // non-negative whenever that shift is non-zero.
            mix = state >>> (state & 0x1f);
            // Three rounds; acc XORs in acc + mix whenever the wrapped product mix * state is
            // below mix.
            for (int round = 0; round < 3; round++) {
                if (mix * state < mix) {
                    acc ^= acc + mix;
                } else {
                    acc -= acc ^ acc;
                }
            }
            // state - state is zero, so this sets acc to -acc under wrapping.
            acc += state - state - (acc + acc);
            buf.append(n);
            if (((Integer.rotateLeft(mix, 10) - acc ^ state) & 4) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            output.add(buf.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Generates one int per element among the first 32 from the carried registers. It then sorts
     * those generated ints in place with an insertion sort; the inputs are not sorted.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048415;
        int acc = reverseBytes ^ 0x24c7695f;
        int total = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int value = values[i];
            state ^= state >> (state & 0x1f);
            // By precedence acc = mix + mix + ((seed | state) ^ (state & 0x118)).
            acc = mix + mix + ((seed | state) ^ state & 0x118);
            state += state ^ mix + state;
            int doubled = state + state;
            mix ^= doubled;
            int branch = doubled & 3;
            if (branch == 0) {
                state += (mix + mix) * 859 - (mix >>> (acc & 0x1f));
            } else if (branch == 1) {
                mix -= state - value - (mix - state);
            } else {
                state = acc + acc;
                state += Integer.rotateLeft(acc, value & 0x1f);
            }
            int shift = mix & 0x1f;
            int rotated = acc + Integer.rotateLeft(mix, shift);
            acc = rotated + (rotated - mix + Integer.rotateRight(mix, shift));
            out[i] = Integer.rotateLeft(mix, 10) ^ state ^ acc;
        }

        // insertion sort; descending keeps larger values in front
        for (int k = 1; k < total; k++) {
            // For [3, 1, 2] ascending, key 1 shifts 3 right to give [1, 3, 2]. Key 2 shifts 3
            // right and stops at 1, giving [1, 2, 3].
            int key = out[k];
            int pos;
            // The strict comparisons stop at an equal element, keeping equal values in their
            // generated order.
            for (pos = k - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = key;
        }
        return out;
    }

    /**
     * Places up to 32 values into at most 12 groups keyed by bucket 0 to 11, in the order buckets
     * are first hit. Each group holds value ^ acc for its elements in input order, not the raw
     * values. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int mix = 617048294;
        int acc = reverse ^ 0x24c768e6;
        int total = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int round = 3;
            // Each of the three rounds sets mix to three times mix with wrapping, so mix is
            // multiplied by 27 per element.
            do {
                mix += mix + mix + (mix - mix);
            } while (--round > 0);
            int high = mix ^ Integer.highestOneBit(value);
            int shift = value & 0x1f;
            int cleared = high ^ high;
            int swapped = Integer.reverseBytes(cleared) ^ high;
            int current = seed;
            int step = cleared + (swapped ^ high + current);
            // When the wrapped high - seed is at most the value, mix is rebuilt from step and acc,
            // and high -= high - acc sets high to acc.
            if (high - current <= value) {
                mix = step + ((acc | acc) ^ acc & 0x38f);
                high -= high - acc;
            } else {
                mix = step - (high - value + Integer.rotateLeft(acc, shift));
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0 to 11 even for negative
            // register values.
            int bucket = ((high ^ (mix ^ mix) ^ Integer.rotateLeft(mix, 12) ^ acc) & 0x7fffffff) % 12;
            // A list is created and stored the first time a bucket appears, and later elements
            // append to it.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Mixes one int with the seed in straight-line code with no loops; value enters only through
     * state = value ^ seed.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x24c7688a;
        int carry = state + Integer.rotateLeft(617048202, acc & 0x1f);
        int step = 617048202 - ((acc ^ carry) - Integer.rotateLeft(617048202, 10));
        int low = Integer.lowestOneBit(acc) ^ step;
        int current = seed;
        int blend = acc ^ low - (carry - current);
        // The sign of blend ^ step picks the arm; a zero XOR is not positive and takes the else
        // arm.
        if ((blend ^ step) > 0) {
            carry ^= Integer.lowestOneBit(current) ^ blend;
        } else {
            step -= blend - step ^ (blend + carry) * 375;
        }
        // Subtraction binds tighter than ^, so the rotated term is step - ((carry - carry) ^
        // ((carry + blend) * 771)).
        return carry ^ Integer.rotateLeft(step - (carry - carry ^ (carry + blend) * 771), 6) ^ blend;
    }

    /**
     * Running differences: sum starts at 0 and subtracts each packed contribution, so out[i] is
     * minus the wrapping sum of contributions 0 through i.
     */
    public long[] subtractiveLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048644;
        int acc = reverseBytes ^ 0x24c76a44;
        int total = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[total];
        long sum = 0L;
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int shift = state & 0x1f;
            // One shift amount from state serves both the unsigned shift of mix and the signed
            // shift of acc, and the two results are XORed.
            mix = mix >>> shift ^ acc >> shift;
            state ^= mix + state;
            acc += (state | value) ^ state & 0x77;
            // (acc - state) & 3 picks the update, with 2 and 3 sharing the last arm.
            int branch = acc - state & 3;
            if (branch == 0) {
                mix ^= (state ^ acc) + Integer.rotateRight(state, acc & 0x1f);
            } else if (branch == 1) {
                state = (seed + mix) * 299 + (acc + acc) * 307;
            } else {
                mix -= value + state - (mix + mix) * 371;
            }
            sum -= (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs with (rotateLeft(mix, 10) - acc) ^ state above mix,
     * with n XORed into the starting state.
     */
    public List<Long> generateLongList(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048268;
        int acc = reverseBytes ^ 0x24c768cc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // For entries 0 to 31 the shift equals the index, and entries 32 to 63 reuse shifts 0
            // to 31.
            int shift = i & 0x1f;
            int step = mix ^ ((acc | acc) ^ acc & 0x2ea) + Integer.rotateLeft(state, shift);
            int carry = step + ((step + i) * 289 + step * step);
            int high;
            int low;
            // The first arm needs the wrapped (acc + i) * 421 to be below 24.
            if ((acc + i) * 421 < 24) {
                state ^= (Integer.reverseBytes(seed) ^ acc) + (carry >>> (acc & 0x1f));
                high = acc | carry;
                low = acc & 0x108;
            } else {
                high = state * state;
                low = acc ^ Integer.reverseBytes(carry);
            }
            mix = carry - (low ^ high);
            acc = Integer.rotateRight(state, shift) ^ mix - seed;
            state -= (state + acc) * 387;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) - acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |acc| + 1. Only
     * the low 32 bits of each bit pattern reach the registers.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617047875;
        int acc = reverseBytes ^ 0x24c76743;
        int total = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state - ((acc + mix) * 377 ^ (Integer.reverse(bits) ^ mix));
            // Two rounds fold step into acc and then set step to (step + acc) * 129.
            for (int round = 0; round < 2; round++) {
                acc ^= (acc | step) ^ acc & 0x38;
                step = (step + acc) * 129;
            }
            mix += bits ^ mix;
            int blend = step + (acc + mix ^ (Integer.reverseBytes(seed) ^ mix));
            int carry = blend - (acc + blend) * 319;
            for (int round = 0; round < 1; round++) {
                // Runs once; it compares mix shifted right arithmetically by seed's low five bits
                // with 24.
                if (mix >> (seed & 0x1f) < 24) {
                    acc += acc + acc ^ (carry + mix) * 167;
                } else {
                    mix -= carry >>> (acc & 0x1f) ^ (Integer.lowestOneBit(round) ^ carry);
                }
            }
            state = carry - (Integer.highestOneBit(seed) ^ acc ^ Integer.rotateLeft(carry, mix & 0x1f));
            out[i] = values[i] * (((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds offsets |a| + (mixed & 0xff) + 1 and |b| + (mix & 0xff) + 1, both at least 1, and
     * reduces them to their greatest common divisor. It returns that divisor XORed with mixed ^
     * (rotateLeft(mix, 25) - carry).
     */
    public long combinePairAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 617048109;
        int acc = bitCount ^ 0x24c7682d;
        // Four rounds. mix * mix wraps to mix only for 0 and 1, so other values XOR in 2 * mixed.
        for (int round = 0; round < 4; round++) {
            if (mix * mix == mix) {
                mix += (mix | acc) ^ mix & 0x3ad;
            } else {
                mix ^= mixed + mixed;
            }
        }
        int step = mixed - seed ^ Integer.rotateRight(mix, a & 0x1f);
        int current = seed;
        int carry = step - (mixed + current) * 575;
        Integer.bitCount(current);
        // Both rounds compute the same product, so mixed ends as mix * carry.
        for (int round = 0; round < 2; round++) {
            mixed = mix * carry;
        }
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;

        // Euclid's algorithm on the two offsets
        while (true) {
            // For offsets 4 and 6 the pair moves through (6, 4), (4, 2) and (2, 0), and 2 is
            // returned combined with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(mix, 25) - carry);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs, each narrowed by XORing its halves, into a long with (rotateLeft(mix,
     * 27) - acc) ^ state above mix.
     */
    public long foldLongValues(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 617048517;
        int acc = bitCount ^ 0x24c769c5;
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int step;
            // The first arm runs only when highestOneBit(state) ^ acc equals the folded element
            // exactly. state then takes a rotation by the element's low five bits.
            if ((Integer.highestOneBit(state) ^ acc) == folded) {
                int shift = folded & 0x1f;
                state += (mix ^ state) + Integer.rotateRight(state, shift);
                step = mix ^ acc >>> shift;
            } else {
                step = mix + (((mix | state) ^ mix & 0x3d9) - (state + mix) * 461);
            }
            int squared = step + state * state;
            int carry = state + ((state >>> (state & 0x1f)) - (seed + acc))
                    - (Integer.rotateRight(acc, squared & 0x1f) - (seed + acc) * 145);
            state = carry - ((Integer.bitCount(acc) ^ squared) - (Integer.highestOneBit(carry) ^ carry));
            mix = squared ^ acc - state;
        }
        return (long) (Integer.rotateLeft(mix, 27) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int starting from offset ^
     * seed. Null input counts as empty.
     */
    public int digestTextAlt(String input, int offset) {
        int state = offset ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048418;
        int acc = reverseBytes ^ 0x24c76962;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char n = input.charAt(size - 1 - i);
            int combined = state | mix;
            if ((state & 0x138 ^ combined) <= n) {
                acc += mix - n + Integer.rotateLeft(mix, acc & 0x1f);
                mix ^= combined ^ state & 0x50;
            } else {
                state += Integer.rotateLeft(state, state & 0x1f);
            }
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            // reverseBytes on the widened char moves its low byte to the top; 'A' (0x41) becomes
            // 0x41000000.
            int step = mix - (Integer.reverseBytes(n) ^ rotated);
            int current = seed;
            acc -= rotated - acc + (step + current);
            // The shift binds tighter than &, so two bits of rotated above position seed & 0x1f
            // select the case.
            switch (rotated >> (current & 0x1f) & 3) {
                case 0:
                    step -= step - acc ^ rotated >> (current & 0x1f);
                    break;
                case 1:
                    step = (acc + rotated) * 153;
                    break;
                case 2:
                    acc += Integer.rotateRight(step, current & 0x1f) ^ Integer.rotateLeft(rotated, step & 0x1f);
                    break;
                case 3:
                    rotated += Integer.rotateLeft(step, step & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                default:
                    rotated = (current + step) * 55;
                    break;
            }
            state = rotated - (rotated + n);
            mix = step & 0x3ce ^ (n | step);
        }
        return Integer.rotateLeft(mix, 16) ^ state ^ acc;
    }

    /**
     * Mixes one int with the seed in straight-line code. Value enters the start state, step, carry
     * and tail directly.
     */
    public int mixIntAlt(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = bitCount ^ 0x24c7687e;
        int mix = 617048190 + (bitCount ^ Integer.rotateRight(acc, seed & 0x1f));
        int step = mix + value ^ acc;
        int carry = state + (step ^ value);
        // The rotation distance comes from mix itself, mix & 0x1f.
        int diff = step - Integer.rotateLeft(mix, mix & 0x1f);
        int blend = mix + (Integer.reverse(seed) ^ carry ^ mix - mix);
        int tail = diff ^ ((seed | diff) ^ diff & 0x116) - value * carry;
        return carry ^ Integer.rotateLeft(diff * value + (blend >>> (blend & 0x1f)), 15) - tail;
    }

    /**
     * Produces one byte per input byte among the first 32 from registers seeded by key ^ seed. The
     * byte cast keeps only the low eight bits of the mixed int, so 0x12345678 yields 0x78.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 617048410;
        int acc = reverseBytes ^ 0x24c7695a;
        int total = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            int current = seed;
            int step = state - (mix << (current & 0x1f));
            // XORing seed's highest one bit leaves step unchanged only when that bit is 0, that is
            // only when seed is 0.
            if ((Integer.highestOneBit(current) ^ step) == step) {
                acc -= step + mix - (mix + mix) * 305;
            }
            state = Integer.lowestOneBit(mix) ^ mix;
            mix -= state >> (mix & 0x1f);
            int round = 4;
            // round runs 4 down to 1; acc is rebuilt from the byte only when state + round equals
            // acc.
            do {
                if (state + round == acc) {
                    acc = (state + b) * 63;
                } else {
                    acc ^= (seed ^ acc) + (acc + state) * 319;
                }
            } while (--round > 0);
            out[i] = (byte) (Integer.rotateLeft(mix, 11) - acc ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in original order, into non-empty pieces whose concatenation
     * is that prefix. A piece closes when the low three bits of (rotateLeft(mix, 29) + acc) ^
     * state are zero.
     */
    public List<String> splitSegmentsAlt(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 617047981;
        int acc = reverse ^ 0x24c767ad;
        if (value == null) {
            value = "";
        }
        int size = Math.min(value.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char n = value.charAt(i);
            int[] parts = new int[3];
            int shifted = state - (state >>> (state & 0x1f));
            int cleared = shifted ^ shifted;
            int step = mix - ((acc << (shifted & 0x1f)) + cleared);
            int scaled = (step + acc) * 921 + cleared;
            parts[0] = Integer.rotateRight(step, acc & 0x1f);
            parts[1] = (seed + scaled) * 25;
            parts[2] = Integer.rotateLeft(scaled, scaled & 0x1f);
            // The parts are added in order 0, 1, 2, and each round uses the acc left by the
            // previous round.
            for (int p = 0; p < 3; p++) {
                acc += parts[p] + acc ^ (step + acc) * 35;
            }
            state = scaled ^ ((scaled | step) ^ scaled & 0x214);
            mix = step + step ^ (state ^ state);
            buf.append(n);
            if (((Integer.rotateLeft(mix, 29) + acc ^ state) & 7) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            output.add(buf.toString());
        }
        return output;
    }

    /**
     * Maps the first 32 ints one-to-one, threading a and q from each element to the next.
     */
    public int[] mixAltC(int[] xs) {
        int a = seed;
        int q = Integer.reverse(a) ^ 0x24c767a5;

        int total = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[total];

        for (int i = 0; i < total; i++) {
            int xi = xs[i];
            q += Integer.highestOneBit(xi) ^ a;
            int j = 3;
            // j runs 3, 2, 1, and 0x24c767a5 ^ j is compared with a as signed ints.
            do {
                if ((0x24c767a5 ^ j) <= a) {
                    q -= ((0x24c767a5 | q) ^ 0x121) - (a - xi);
                } else {
                    a = (a << (j & 0x1f)) - (Integer.lowestOneBit(617047973) ^ q);
                }
            } while (--j > 0);
            a = a - (Integer.reverse(617047973) ^ q) + (Integer.highestOneBit(q) ^ q);
            // By precedence the output is (rotateLeft(617047973, 29) - q) ^ a.
            out[i] = Integer.rotateLeft(617047973, 29) - q ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces whose
     * concatenation is the reversed text. A piece closes when the low three bits of (rotateLeft(h,
     * 28) + x) ^ a are zero.
     */
    public String[] splitChunksALT(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 617048482;
        int x = reverse ^ 0x24c769a2;

        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char n = s.charAt(size - 1 - i);
            int i2b = a - ((h | a) ^ h & 0x1d4);
            int sum = x + (i2b + h);
            x = sum - (sum + i2b) * 205;
            int current = seed;
            // ((h + seed) * 17) & 3 picks an update, with 2 and 3 sharing the last arm.
            int branch = (h + current) * 17 & 3;
            if (branch == 0) {
                h = (i2b | h) ^ h & 0x11a;
            } else if (branch == 1) {
                h ^= x;
            } else {
                x ^= i2b & 0x3a0 ^ (i2b | i2b);
            }
            a = (h ^ x) + current * x;

            for (int j = 0; j < 1; j++) {
                if ((x ^ a) >= a) {
                    a = (seed | x) ^ x & 0x200;
                } else {
                    x ^= (x | h) ^ x & 0xe2;
                }
            }
            buf.append(n);

            if (((Integer.rotateLeft(h, 28) + x ^ a) & 7) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            output.add(buf.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Folds the first 32 longs in reverse order; with 40 elements, total is 32 and the loop reads
     * indices 31 down to 0. Each long is narrowed by XORing its halves, and the result packs
     * rotateLeft(q, 2) ^ seedx ^ h above q.
     */
    public long foldLongsALT(long[] xs) {
        int seedx = seed;
        int reverseBytes = Integer.reverseBytes(seedx);
        int q = 617048118;
        int h = reverseBytes ^ 0x24c76836;
        int total = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < total; i++) {
            long v = xs[(total - 1) - i];
            int step = seedx + (((int) (v ^ v >>> 32) | seedx) ^ seedx & 0x240);
            int i4 = (h ^ h) & 3;
            switch (i4) {
                case 0:
                    q ^= (q + h) * 49 - (q ^ step);
                    break;
                case 1:
                    q ^= Integer.lowestOneBit(h) ^ step ^ step * h;
                    break;
                default:
                    step -= q + h;
                    break;
            }
            q = q - (q - h + (Integer.reverseBytes(step) ^ h)) + (step ^ step);
            // By precedence the test is (h | h) ^ (h & 0x339) < q.
            if (((h | h) ^ h & 0x339) < q) {
                step = step + ((h ^ q) + (step << (h & 0x1f))) + (h - q);
            } else {
                h += (seed + q) * 5;
            }
            int current = seed;
            h += (step | current) ^ step & 0x314;
            seedx = step ^ Integer.rotateLeft(step, current & 0x1f);
        }

        return (long) (Integer.rotateLeft(q, 2) ^ seedx ^ h) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Passes value through a new HashMixer7's mix and XORs the result with seed. It then runs
     * three fixed rounds and one four-way switch; hashed also feeds blend and case 1 directly.
     */
    public int mixviahelper(int value) {
        int hashed = new HashMixer7().mix(value);

        int a = seed ^ hashed;
        int reverse = Integer.reverse(a);
        int x = 617048350;
        int current = reverse ^ 0x24c7691e;

        // i2 runs 3, 2, 1; a is changed only when a ^ i2 equals x.
        int i2 = 3;
        do {
            if ((a ^ i2) == x) {
                a ^= x ^ current;
            } else {
                x ^= x ^ i2 ^ (x + a) * 295;
            }
        } while (--i2 > 0);
        int sum = current + (seed + x);
        int q = (Integer.reverseBytes(x) ^ x) - (sum >> (x & 0x1f));
        int blend = sum ^ ((sum | hashed) ^ sum & 0x347);
        int combined = x ^ blend;

        // combined & 3 selects the update; case 2 rebuilds x, which the return uses twice.
        switch (combined & 3) {
            case 0:
                q ^= Integer.rotateRight(x, seed & 0x1f);
                break;
            case 1:
                q ^= seed + x + (x - hashed);
                break;
            case 2:
                x = (blend ^ seed) + ((seed | x) ^ x & 0x289);
                break;
            default:
                q -= combined - (blend << (seed & 0x1f));
                break;
        }

        return Integer.rotateLeft(x + (seed + x) * 171, 22) ^ q ^ blend;
    }

    /**
     * Produces one byte per input byte among the first 32, with registers seeded by key ^ seed and
     * carried across bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int x = 617048242;
        int m = reverseBytes ^ 0x24c768b2;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int s = m >>> (x & 0x1f);
            int j = 3;
            int current;
            // j runs 3, 2, 1. Each round subtracts (x + b) * 125 from x, so the byte enters x
            // three times, and current is set to seed for use after the loop.
            do {
                x -= (x + b) * 125;
                int diff = x - j;
                current = seed;
                m -= diff ^ (x ^ current);
            } while (--j > 0);
            // x is rebuilt from s, taken from m before the rounds, and from seed; by precedence it
            // is (s | seed) ^ (s & 0xaa).
            x = (s | current) ^ s & 0xaa;
            int newX = (m ^ m) - ((b | s) ^ s & 0x107);
            m += current * newX - (newX + x);
            // The cast keeps the low eight bits of (rotateLeft(x, 17) + m) ^ newX.
            out[i] = (byte) (Integer.rotateLeft(x, 17) + m ^ newX);
        }
        return out;
    }
}
