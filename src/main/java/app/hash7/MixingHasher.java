/*
 * Every public method is self-contained: it seeds local mix, acc and state words from the seed
 * field (often combined with a key, target or count argument) and folds the input through them one
 * element at a time. Each method then projects those words into its result, which may be a packed
 * long, an int array, a byte array, a scaled double array, a bucket map, a tagged-key map, a
 * string or a list of string pieces. The only state shared between methods is the public seed,
 * read at call time, so no call order is required. Apart from that field, the shown results depend
 * only on the arguments, plus a fresh IntMixer in mixWithLookup. Most loops carry state forward,
 * so an element's contribution depends on every element processed before it.
 */
package app.hash7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}.
 * Array and string inputs are capped (16, 32 or 64 elements) and null inputs are treated as empty.
 */
public final class MixingHasher {

    /**
     * Read by every method on each call, so assigning a new value changes all later results; two
     * instances with equal seeds give equal results for equal inputs.
     */
    public int seed = 254081;
    /**
     * Fixed once by the constructor and never reassigned afterwards.
     */
    public final long salt;

    public MixingHasher() {
        salt = 392120118L;
    }

    /**
     * Only the first 16 rows and the first 16 entries of each row are folded, and null rows are
     * skipped, so ragged matrices are accepted. The result packs (rotateLeft(acc,3) - state) ^ mix
     * into the high 32 bits and acc into the low 32 bits.
     */
    public long hashIntMatrix(int[][] matrix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120370;
        int state = reverse ^ 0x175f4832;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int merged = state | mix;
                    // Java precedence matters throughout this class: & binds tighter than ^, and +
                    // binds tighter than both, so this is acc + ((acc + value) ^ ((state & 0x30f)
                    // ^ merged)).
                    int next = acc + (acc + value ^ (state & 0x30f ^ merged));
                    int shifted = state - (state & 0x186 ^ merged);
                    int out = shifted + (mix >> (seed & 0x1f) ^ (Integer.reverse(shifted) ^ next));
                    int k = seed;
                    acc = next ^ mix + k - Integer.rotateRight(next, k & 0x1f);
                    int k2 = seed;
                    mix += (out ^ k2) + ((acc | value) ^ acc & 0x3c5);
                    // Parsed as ((acc | k2) ^ (acc & 0x30)) <= 0, which holds when that value is
                    // zero or has its sign bit set. Only then is out scrambled further; otherwise
                    // mix is overwritten from seed and acc.
                    if (((acc | k2) ^ acc & 0x30) <= 0) {
                        out ^= Integer.rotateRight(out, value & 0x1f) ^ (seed + acc) * 515;
                    } else {
                        mix = (k2 + acc) * 399;
                    }
                    state = out ^ out * out;
                }
            }
        }
        // The shift binds tighter than ^ and the mask tighter than ^, so the high word is the
        // sign-extended mixed int shifted up, and the low word is acc read as unsigned. For acc =
        // -1 the low half is 0xffffffffL.
        return (long) (Integer.rotateLeft(acc, 3) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts derived values, not the inputs: each of the first 32 inputs becomes one mixed int, and
     * those ints are then ordered. A null or empty array yields an empty array.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120564;
        int state = reverseBytes ^ 0x175f48f4;
        int[] ints = values == null ? new int[0] : values;
        int limit = Math.min(ints.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            acc = (state & 0x13 ^ (state | state)) - (acc ^ mix);
            int high = Integer.highestOneBit(seed) ^ mix;
            mix = (mix >>> (acc & 0x1f)) + (mix ^ v);
            int bits = high + (Integer.bitCount(mix) ^ mix);
            state = bits + (mix + bits);
            for (int j = 0; j < 4; j++) {
                // Each pass is mix = mix * (1 + acc) modulo 2^32, so the four passes scale mix by
                // (1 + acc)^4. For example, acc = 1 and mix = 3 give 6, 12, 24, 48.
                mix += acc * mix;
            }
            out[i] = Integer.rotateLeft(acc, 30) + state ^ mix;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison leaves equal keys in their original relative order. With
            // descending false, [5, 2, 9] becomes [2, 5, 9]; with true it becomes [9, 5, 2].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns a histogram of seven counters, filled by walking the first 64 characters from last
     * to first. Each character adds between 1 and 4 to one counter, so the counters sum to between
     * limit and 4 * limit.
     */
    public int[] charBuckets(String value) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120166;
        int state = bitCount ^ 0x175f4766;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < limit; i++) {
            // Reads in reverse, so for a string longer than 64 characters the walk starts at index
            // 63 and ends at index 0.
            char ch = safe.charAt(limit - 1 - i);
            state += Integer.rotateRight(mix, mix & 0x1f) + (Integer.bitCount(mix) ^ state);
            int shift = ch & 0x1f;
            // The low five bits of the character pick the rotation, and the two low bits of the
            // rotated state choose which of the four updates below runs.
            int mode = Integer.rotateRight(state, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix *= mix;
                    } else {
                        state += acc - acc;
                    }
                } else {
                    mix ^= acc ^ mix;
                }
            } else {
                acc *= mix;
            }
            int mixed = acc - ((mix | acc) ^ mix & 0x222);
            acc = mixed ^ mixed << shift;
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0 to 6. A raw
            // value of -1 becomes 2147483647, and 2147483647 % 7 = 1.
            buckets[((Integer.rotateLeft(acc, 31) + state ^ mix) & 0x7fffffff) % 7] += (state & 3) + 1;
        }

        return buckets;
    }

    /**
     * out[i] is the running total after the first i + 1 values, so arrays that share a prefix
     * produce identical leading entries. At most 32 values are read.
     */
    public long[] prefixHashes(int[] values) {
        int mix = seed;
        int acc = 0x175F486A ^ Integer.reverseBytes(mix);
        int[] ints = values == null ? new int[0] : values;
        int limit = Math.min(ints.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            mix += Integer.rotateLeft(acc, mix & 0x1f) ^ v;
            int mixed = acc + ((mix | acc) ^ mix & 0x24c);
            int scaled = (mixed + mixed) * 455;
            acc = scaled ^ scaled;
            // Each step subtracts one packed long from the total; long arithmetic wraps silently
            // on overflow.
            total -= (long) (Integer.rotateLeft(scaled, 19) - acc ^ mix) << 32 ^ scaled & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Combines three scrambled ints p, q and r with the greatest common divisor of two magnitudes
     * derived from the arguments.
     */
    public long mixGcd(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x175f4a87;
        int p = x - ((0x175f4a87 | first) ^ 0x207 ^ y >>> (y & 0x1f));
        int q = 392120967 + ((0x175f4a87 | p) ^ 7 ^ seed * y);
        int r = y + (q >>> (p & 0x1f) ^ ((p | first) ^ p & 0x167));
        for (int j = 0; j < 4; j++) {
            int t = r ^ (r + q) * 673 - (Integer.bitCount(p) ^ r);
            r = t + (p * t ^ (p + p) * 173);
        }
        for (int j = 0; j < 2; j++) {
            int t = r + (r - p);
            r = t + ((Integer.reverseBytes(p) ^ q) - (p + t) * 955);
        }
        // greatest common divisor of the two adjusted magnitudes
        long left = Math.abs((long) first) + (p & 0xff) + 1L;
        long right = Math.abs((long) second) + (q & 0xff) + 1L;
        // Both operands are at least 1, because abs on a long turns Integer.MIN_VALUE into
        // 2147483648 and (x & 0xff) + 1 adds 1 to 256, so Euclid ends with a positive divisor.
        // With first = 4, second = 6 and zero low bytes, left = 5 and right = 7: 5, 7 then 7, 5
        // then 5, 2 then 2, 1 then 1, 0, giving 1.
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int expression p ^ (rotateLeft(q, 8) + r) is sign-extended to long before the XOR
        // with the divisor.
        return left ^ (p ^ Integer.rotateLeft(q, 8) + r);
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes; key is XORed with the seed,
     * so equal key ^ seed values give the same stream.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 392120688;
        int state = reverseBytes ^ 0x175f4970;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            // b is sign-extended here, so (byte) 0x80 enters as 0xFFFFFF80 and sets the high bits
            // of acc | b.
            state -= (acc | b) ^ acc & 0x2ab;
            int k = seed;
            keyed ^= (acc >> (state & 0x1f)) + (acc ^ k);
            int temp = acc ^ acc - k;
            // Runs twice, with j = 1 and then 0, so the else branch shifts state right by 1 on the
            // first pass and by 0 on the second.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(keyed, keyed & 0x1f) >= 10) {
                    keyed = (state + state) * 691;
                } else {
                    temp = temp ^ keyed ^ state >> (j & 0x1f);
                }
            }
            acc = temp ^ (b ^ temp) - (state + keyed);
            int mode = Integer.rotateLeft(state, keyed & 0x1f) & 3;
            if (mode != 0) {
                // Mode 1 subtracts (seed ^ state) - rotateRight(acc, acc); modes 2 and 3 subtract
                // acc * state.
                acc -= mode != 1 ? acc * state : (seed ^ state) - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                state ^= acc * acc ^ acc - keyed;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ keyed ^ state);
        }

        return out;
    }

    /**
     * Only Integer.bitCount of each element reaches the state, so out[i] depends on the bit counts
     * of values[0..i] alone. For example, [1, 2] and [4, 8] give the same result.
     */
    public int[] mixBitCounts(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392121096;
        int state = reverse ^ 0x175f4b08;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int step = acc + ((Integer.bitCount(values[i]) ^ acc) + acc * state);
            if ((Integer.lowestOneBit(state) ^ state) > step) {
                mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                state += seed * state;
            } else {
                step += seed * state;
            }
            for (int j = 0; j < 4; j++) {
                // step and seed are unchanged inside this loop, so the four passes add 4 * 243 =
                // 972 times (seed + step) to state, modulo 2^32.
                state += (seed + step) * 243;
            }
            mix += Integer.reverse(mix) ^ state ^ (step + state) * 559;
            acc = state - step;
            out[i] = Integer.rotateLeft(acc, 7) - state ^ mix;
        }

        return out;
    }

    /**
     * Same bounds as hashIntMatrix: at most 16 rows of at most 16 entries each, with null rows
     * skipped. The final word packs (rotateLeft(acc,10) - state) ^ mix above acc.
     */
    public long hashIntMatrixH(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392121073;
        int state = bitCount ^ 0x175f4af1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int mixed = mix ^ (Integer.reverseBytes(v) ^ state);
                state = Integer.rotateRight(acc, state & 0x1f) ^ state;
                mix = mixed ^ mixed + mixed + (state + mixed) * 873;

                for (int j = 2; j > 0; j--) {
                    // mix - j < mix holds unless the subtraction wraps, which for j = 2 happens
                    // only when mix is Integer.MIN_VALUE or Integer.MIN_VALUE + 1. In every other
                    // case the first branch rebuilds mix from acc and v.
                    if (mix - j < mix) {
                        mix = acc - v - Integer.rotateRight(acc, seed & 0x1f);
                    } else {
                        mix += acc;
                    }
                }

                acc ^= seed + acc;
            }
        }

        return (long) (Integer.rotateLeft(acc, 10) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 32 values into up to 14 buckets keyed 0 to 13. The LinkedHashMap lists
     * buckets in the order each was first hit, and buckets that were never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120962;
        int state = bitCount ^ 0x175f4a82;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int data = values[i];
            int x = mix - state + (acc ^ data);
            state ^= state + x;
            int y = mix - mix ^ x;
            int z = y - (state * state ^ y + data);
            for (int j = 0; j < 4; j++) {
                int k = seed;
                state -= state - k ^ z * k;
                mix = state - state - Integer.rotateLeft(state, mix & 0x1f);
            }
            acc = z + (mix + data) * 779;
            // The sign bit is cleared before taking the remainder, so bucket indices are never
            // negative.
            int bucket = ((Integer.rotateLeft(acc, 12) ^ mix ^ state) & 0x7fffffff) % 14;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Each list holds the input XORed with this step's state, not the raw input, in input
            // order.
            list.add(data ^ state);
        }

        return out;
    }

    /**
     * The tweak enters only through the bit count of tweak ^ seed, so tweaks whose XOR with the
     * seed has the same number of set bits give identical output.
     */
    public byte[] scrambleBytes(byte[] input, int tweak) {
        int bitCount = Integer.bitCount(tweak ^ seed);
        int acc = 392121044;
        int state = bitCount ^ 0x175f4ad4;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // b is used only in the output expression below, so the state sequence depends on the
            // position and the tweak but not on the input bytes.
            byte b = input[i];
            int mixed = acc ^ (Integer.highestOneBit(seed) ^ state);
            int mode = mixed * mixed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mixed -= (state << (mixed & 0x1f)) - (Integer.lowestOneBit(seed) ^ state);
                } else {
                    state ^= ((seed | mixed) ^ mixed & 0x229) + ((mixed | state) ^ mixed & 0x4a);
                }
            }

            state += (state + mixed) * 955;
            acc = mixed - (mixed + mixed) * 287;
            // Parsed as ((b | state) ^ (state & 0x111)) ^ rotateLeft(acc, 16) ^ state, then cut to
            // its low 8 bits.
            out[i] = (byte) ((b | state) ^ state & 0x111 ^ Integer.rotateLeft(acc, 16) ^ state);
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128, divided by |state| + 1.
     * Because the factor is positive, zero stays zero (keeping its sign), NaN stays NaN and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120321;
        int state = bitCount ^ 0x175f4801;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; doubleToLongBits maps every
            // NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = acc + (acc + mix ^ mix - bits);
            int y = mix ^ ((x | bits) ^ x & 0x292) - Integer.rotateLeft(mix, mix & 0x1f);
            int z = y - y * bits;
            int k = seed;
            acc = (x ^ x << (k & 0x1f)) + (z >>> (k & 0x1f));
            Integer.bitCount(acc);
            Integer.bitCount(bits);
            Integer.rotateLeft(z, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.highestOneBit(state) ^ z) - (seed + z);
            }
            int k2 = seed;
            if (acc * k2 < bits) {
                state = acc - bits;
                mix = z * k2;
            } else {
                mix = z ^ (acc >> (bits & 0x1f)) + acc * z;
            }
            // For example, values[i] = 2.0 with a mixed low-seven-bit value of 3 and state = -1
            // gives 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex suffix that
     * depends on every earlier entry in iteration order. A null map gives an empty map, and a null
     * prefix is treated as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 0x175f48f1 ^ Integer.reverse(mix);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is accepted.
            String key = String.valueOf(entry.getKey());
            int base = seed + acc;
            // Squares mix once per entry before the branch loop below.
            mix *= mix;
            for (int j = 0; j < 2; j++) {
                if ((base ^ mix) <= acc) {
                    acc ^= Integer.reverse(seed) ^ acc;
                } else {
                    mix = mix * seed ^ base + acc;
                }
            }
            int k = seed;
            acc = mix * mix - (base + k - k * mix);
            // toHexString prints the unsigned value without leading zeros, one to eight digits: 0
            // gives "0" and -1 gives "ffffffff". If two built keys coincide, the later entry
            // replaces the earlier one. Null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(base, 4) + acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like prefixHashes, this returns running totals, with each packed long subtracted from the
     * total, so shared prefixes give shared leading entries.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120721;
        int state = reverseBytes ^ 0x175f4991;
        int[] ints = values == null ? new int[0] : values;
        int limit = Math.min(ints.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            for (int j = 0; j < 2; j++) {
                int k = seed;
                if (acc * k == 12) {
                    acc ^= state - acc ^ ((k | state) ^ state & 0x66);
                } else {
                    mix = state << (mix & 0x1f);
                }
            }
            int k = seed;
            // The shift binds tighter than &, so the mode is bits 0 and 1 of state >> (seed &
            // 0x1f). Modes 1 to 3 each update a different word, and mode 0 updates acc.
            int mode = state >> (k & 0x1f) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state ^= acc * v - ((v | mix) ^ mix & 0x2ca);
                } else if (mode == 2) {
                    mix ^= k + mix - ((v | acc) ^ acc & 0x16b);
                } else {
                    acc = (state | mix) ^ state & 0x44;
                    acc += Integer.reverse(k) ^ mix;
                }
            } else {
                acc += (acc | mix) ^ acc & 0x1f6;
            }
            acc ^= Integer.rotateRight(state, seed & 0x1f);
            mix ^= seed * mix;
            state ^= mix >>> (acc & 0x1f);
            total -= (long) (Integer.rotateLeft(acc, 7) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Adds each step's packed long to the running total and stores the total, so out[i] covers
     * values[0..i].
     */
    public long[] runningLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120557;
        int state = bitCount ^ 0x175f48ed;
        int[] ints = values == null ? new int[0] : values;
        int limit = Math.min(ints.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int mixed = state + ((mix ^ seed) + Integer.rotateRight(state, state & 0x1f));
            for (int j = 0; j < 3; j++) {}
            acc += (seed | mixed) ^ mixed & 0x23;
            state = mixed - (mixed ^ acc);
            Integer.rotateRight(acc, v & 0x1f);
            // A zero input makes mix zero for the next step, so zeros still move the state through
            // state and acc.
            mix = state * v;
            total += (long) (Integer.rotateLeft(acc, 3) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Same key-building scheme as tagKeys, but key.hashCode() feeds the mixing. String.hashCode is
     * defined by the Java platform, so the suffixes are the same on every run.
     */
    public Map<String, String> tagKeysByHash(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120309;
        int state = bitCount ^ 0x175f47f5;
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
            int k = seed;
            int x = (mix & 0x143 ^ (mix | hashCode)) - (acc & 0x294 ^ (acc | k));
            int product = x * state;
            int sum = hashCode + state;
            int y = x - (x * k ^ sum * 531);
            int z = y ^ ((y | product) ^ y & 0x32a);
            acc = product - state * state;
            state = Integer.rotateRight(acc, k & 0x1f) + sum * 591;
            mix = z - (Integer.rotateRight(z, acc & 0x1f) ^ state - acc);
            // Later entries whose built keys coincide replace earlier ones; the map keeps the
            // first insertion position of each key.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) + state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) packed longs: a negative count gives an empty list and 100
     * gives 64. Because count is folded into the starting key, sequence(3) need not be a prefix of
     * sequence(4).
     */
    public List<Long> sequence(int count) {
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int acc = 392121102;
        int state = reverse ^ 0x175f4b0e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc += (state + acc) * 403;
            int k = seed;
            int shift = i & 0x1f;
            // i & 0x1f wraps for i of 32 and above, so step 33 shifts by 1 again.
            int shifted = acc >>> shift;
            // The branch depends on the signed comparison of the rotated value with i; both arms
            // derive state from the shifted acc.
            state = Integer.rotateLeft(shifted, k & 0x1f) > i
                    ? shifted - (((shifted | i) ^ shifted & 0x211) + ((Integer.rotateLeft(keyed, seed & 0x1f) ^ keyed >>> shift) - acc))
                    : shifted - keyed;
            Integer.rotateLeft(state, seed & 0x1f);
            keyed = acc ^ i;
            // High word is (rotateLeft(acc,30) - state) ^ keyed and low word is acc as unsigned.
            list.add((long) (Integer.rotateLeft(acc, 30) - state ^ keyed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Cuts the first 64 characters, read forward, into pieces. Joining the pieces gives back that
     * prefix, and no piece is empty, because a character is appended before each cut test and the
     * leftover is added only when non-empty.
     */
    public List<String> splitChunks(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int acc = 0x175F47BC ^ Integer.reverse(mix);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int sum = mix + acc;
            int step;
            // Both arms leave sum and step set: the first resets acc and re-derives sum from the
            // character, and the second shifts sum by its own low five bits.
            if (sum + sum < acc) {
                acc = mix - seed;
                sum = mix ^ ch;
                step = (acc + mix) * 597;
            } else {
                step = sum >> (sum & 0x1f);
            }
            int x = sum + step;
            int y = x ^ x + ch + (x - acc);
            int z = y + (y - y);
            mix += Integer.bitCount(ch) ^ z ^ acc - acc;

            for (int j = 0; j < 3; j++) {
                acc += mix - mix ^ Integer.rotateRight(acc, mix & 0x1f);
                int shift = z & 0x1f;
                int rotated = Integer.rotateRight(acc, shift);
                mix -= Integer.rotateRight(z, shift) ^ rotated;
            }

            current.append(ch);
            // A piece ends after this character whenever bit 2 (value 4) of the mixed word is
            // zero, so "abc" could come out as ["a", "bc"] or as a single piece.
            if (((Integer.rotateLeft(z, 1) + acc ^ mix) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Folds two ints and the seed into one int; mixed depends only on the bit count of first ^
     * second ^ seed.
     */
    public int combine(int first, int second) {
        int[] parts = new int[2];
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 392120244;
        int state = bitCount ^ 0x175f47b4;
        int shifted = state >>> (state & 0x1f);
        int mixed = 0x175f47b4 ^ shifted;
        int y = x + (392120244 >>> (first & 0x1f) ^ (Integer.reverse(seed) ^ mixed)) - (373 + shifted);
        parts[0] = Integer.rotateRight(mixed, y & 0x1f);
        parts[1] = seed ^ mixed;
        for (int j = 0; j < 2; j++) {
            // Subtracts (part + mixed) * 39 for each of the two parts in turn.
            acc -= (parts[j] + mixed) * 39;
        }
        // Parsed as (rotateLeft(acc + (seed + mixed) * 713, 2) - mixed) ^ y.
        return Integer.rotateLeft(acc + (seed + mixed) * 713, 2) - mixed ^ y;
    }

    /**
     * Folds the first 16 entries of each of the first 16 non-null rows, feeding each value both
     * reversed and as a shift count.
     */
    public long hashIntMatrixS(int[][] matrix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120126;
        int state = reverseBytes ^ 0x175f473e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Runs exactly once per entry.
                for (int i = 0; i < 1; i++) {
                    state += Integer.reverse(v) ^ mix;
                    acc += state ^ acc ^ acc * mix;
                }
                int shift = mix & 0x1f;
                int x = state ^ (acc >>> (v & 0x1f)) - Integer.rotateRight(acc, shift);
                int y = x ^ ((mix | x) ^ mix & 0x21f) + Integer.rotateLeft(x, shift);
                mix += mix + acc - (v + y) * 321;
                state = y ^ Integer.highestOneBit(seed);
            }
        }

        // High word is (rotateLeft(acc,24) + state) ^ mix and low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 24) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The output length, at most 32, doubles as the loop bound, so a null input yields an empty
     * array without reading values.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392121045;
        int state = reverseBytes ^ 0x175f4ad5;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int data = values[i];
            state ^= (state ^ data) + mix * state;
            int mixed = acc ^ mix;
            int mode = mixed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Reached for modes 2 and 3: mode 3 applies the rotate-and-multiply term and
                    // mode 2 applies the difference of the two shifts of mix.
                    acc ^= mode != 2 ? Integer.rotateRight(acc, data & 0x1f) ^ acc * data
                            : (mix >> (data & 0x1f)) - (mix << (seed & 0x1f));
                } else {
                    mix ^= mixed;
                }
            } else {
                acc += acc - state;
            }
            acc = (Integer.rotateRight(state, mix & 0x1f) - (acc + acc)) * mix;
            // Adds mix with its lowest set bit cleared; for mix = 6, lowestOneBit is 2, 2 ^ 6 = 4,
            // and mix becomes 10.
            mix += Integer.lowestOneBit(mix) ^ mix;
            for (int j = 0; j < 3; j++) {
                acc += state >> (acc & 0x1f);
                state ^= mix + mix;
            }
            out[i] = Integer.rotateLeft(acc, 26) ^ mix ^ state;
        }

        return out;
    }

    /**
     * Each element first runs three passes that read only the seed and the carried words, then
     * picks one of three updates from a two-bit mode.
     */
    public int[] mixIntValues(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120788;
        int state = bitCount ^ 0x175f49d4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int data = values[i];
            for (int j = 0; j < 3; j++) {
                acc -= Integer.rotateRight(mix, seed & 0x1f) + (Integer.bitCount(seed) ^ state);
                state += seed;
            }
            int mixed = state ^ ((acc | state) ^ acc & 0x60);
            // Mode 1 replaces acc with (mix + data) * 151, modes 2 and 3 subtract a shifted mixed,
            // and mode 0 alters mixed instead of acc.
            int mode = 3 & (Integer.reverse(mix) ^ mixed);
            if (mode != 0) {
                if (mode != 1) {
                    acc -= mixed >> (mix & 0x1f);
                } else {
                    acc = (mix + data) * 151;
                }
            } else {
                mixed ^= Integer.rotateRight(acc, mix & 0x1f) - (acc + mixed);
            }
            mix ^= acc >>> (seed & 0x1f) ^ acc << (acc & 0x1f);
            state = mixed - data * acc;
            out[i] = Integer.rotateLeft(acc, 24) - state ^ mix;
        }

        return out;
    }

    /**
     * Counts the first 32 strings after trimming each and appending a hex tag from 0 to 1f derived
     * from the running state. A null element counts as an empty string with hash 0.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120406;
        int state = bitCount ^ 0x175f4856;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int x = acc - (acc - hash);
            int shift = hash & 0x1f;
            // The hash's low five bits pick the rotation, and the rotated state's two low bits
            // pick the branch below.
            int mode = Integer.rotateRight(state, shift) & 3;
            int count = 1;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        state -= (x + state) * 725 - (state << shift);
                    } else if (mode != 3) {
                        x ^= Integer.rotateLeft(x, seed & 0x1f);
                    } else {
                        delta = state - state;
                        mix ^= delta;
                    }
                } else {
                    delta = mix - state - seed * mix;
                    mix ^= delta;
                }
            } else {
                mix -= hash + state + (state + x);
            }
            acc = (state + mix + x ^ ((x | mix) ^ x & 0x373) ^ x) >>> shift;
            state = mix - mix;
            String raw = values[i];
            // The tag is one or two hex digits; for example "  ab " with a tag of 26 becomes
            // "ab1a".
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) + state ^ mix) & 0x1f);
            // Repeated tagged strings raise the existing count by one; the map keeps first-seen
            // order.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Walks the first 32 values from last to first into up to 13 buckets. The TreeMap returns
     * bucket keys in ascending order, and each list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120354;
        int state = reverse ^ 0x175f4822;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int data = values[limit - 1 - i];
            int x = state ^ (Integer.reverseBytes(state) ^ acc);
            for (int j = 0; j < 2; j++) {
                if (((x | x) ^ x & 0x337) < 6) {
                    acc ^= (mix + mix) * 633;
                } else {
                    acc += x + acc;
                }
            }
            int y = x ^ (Integer.reverseBytes(mix) ^ x);
            acc -= mix;
            int z = y + (y - y - ((y | y) ^ y & 0x99));
            state = z + Integer.rotateRight(z, 0);
            // Clearing the sign bit keeps the index in 0 to 12.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ mix ^ state) & 0x7fffffff) % 13;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(data ^ state);
        }

        return out;
    }

    /**
     * Reads the first 32 longs from last to first and returns one packed long; an empty or null
     * array returns the packing of the starting words.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120730;
        int state = bitCount ^ 0x175f499a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // Folds the two halves of each long together; 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            mix = state ^ Integer.reverseBytes(seed);
            state = acc - mix;
            int x = acc ^ Integer.rotateLeft(acc, state & 0x1f) + (state - mix);
            // Parsed as (state + folded) & 3; modes 2 and 3 both use the multiply-add update.
            int mode = state + folded & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int k = seed;
                    state = (state + k) * 93 + (state ^ k);
                } else {
                    x = x ^ Integer.reverse(folded) ^ state * folded;
                }
            } else {
                state -= mix >>> (folded & 0x1f);
            }
            int y = x - (state - folded);
            if ((mix ^ state) > y) {
                mix = state - mix + (seed + state);
                acc = y - (Integer.lowestOneBit(folded) ^ state);
            } else {
                acc = y + (seed + mix ^ ((y | y) ^ y & 0x14e));
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling form as scaleDoubles, with factor 1 to 128 over |state| + 1, but driven by a
     * different update sequence.
     */
    public double[] rescaleDoubles(double[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120566;
        int state = reverse ^ 0x175f48f6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Equivalent to mix = mix * (1 - acc) modulo 2^32.
            mix -= mix * acc;
            for (int j = 0; j < 2; j++) {
                if (((acc | j) ^ acc & 0xfa) < mix) {
                    mix += Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state -= state ^ j;
                }
            }
            acc += Integer.rotateRight(mix, bits & 0x1f) - (state + acc);
            state = (mix + mix) * 63;
            // Parsed as (acc - seed) & 3; each mode updates a different word before the output is
            // formed.
            int mode = acc - seed & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state += bits + acc;
                } else if (mode == 2) {
                    mix = Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc -= state * acc ^ ((acc | mix) ^ acc & 0x17d);
                }
            } else {
                acc -= Integer.bitCount(bits) ^ acc;
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Third key-tagging variant: the key's hashCode feeds the mixing and the output key ends in a
     * hex suffix.
     */
    public Map<String, String> tagKeysMixed(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x175f48aa;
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
            // Runs for j = 2 and then 1, choosing between a multiply-add and a rotate-XOR of acc
            // each time.
            for (int j = 2; j > 0; j--) {
                if ((acc ^ 0x175f48aa) > j) {
                    acc += mix * 392120490;
                } else {
                    acc ^= Integer.rotateLeft(acc, 10) ^ mix + 392120490;
                }
            }
            int x = mix - (acc + 392120490);
            mix = x ^ (acc - hashCode ^ x - x);
            acc ^= (392120490 + mix) * 211;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(392120490, 12) - acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds two ints and the seed into one int through three conditional passes and a
     * seed-dependent final step.
     */
    public int combineMixed(int first, int second) {
        int x = second ^ first ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x175f4a08) + ((first + 392120840) * 953 + 784241680);
        // Runs three times, for j = 3, 2 and 1; while y is positive, x is rebuilt from y and j
        // each pass.
        for (int j = 3; j > 0; j--) {
            if (y <= 0) {
                x ^= Integer.rotateRight(x, 8);
            } else {
                x = (y + y) * 197 - (x + j) * 879;
            }
        }
        int base = 392120840 + x;
        int z = base + (Integer.reverse(base) ^ base);
        int k = seed;
        // With wrapping arithmetic x - k equals x only when k is 0, so any nonzero seed, such as
        // the default, takes the first branch.
        if (x - k != x) {
            y -= (y << (k & 0x1f)) + Integer.rotateLeft(z, y & 0x1f);
        } else {
            z -= k ^ x;
        }
        // Parsed as (rotateLeft((z * y - (z << (y & 0x1f))) ^ z, 29) + y) ^ x.
        return Integer.rotateLeft(z * y - (z << (y & 0x1f)) ^ z, 29) + y ^ x;
    }

    /**
     * Visits at most 16 entries per row, right to left, across the first 16 non-null rows.
     */
    public long hashIntMatrixF(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392121089;
        int state = bitCount ^ 0x175f4b01;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of length 20, cols is 16, so c = 0 reads index 15 and entries 16 to 19
                // are never read.
                int v = matrix[r][cols - 1 - c];
                acc = (acc >>> (acc & 0x1f)) + v;
                for (int i = 0; i < 4; i++) {
                    acc ^= state - acc;
                }
                int product = state * acc;
                mix = product - (mix + acc) * 993 ^ v;
            }
        }

        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixWithLookup(int value) {
        // A new IntMixer is built on every call; its result seeds the mixing and is added back in
        // when r is formed.
        int looked = new IntMixer().mix(value);
        int x = seed ^ looked;
        int y = Integer.reverseBytes(x) ^ 0x175f4970;
        int z = x - y * x;
        int w = 0x175f4970 ^ (seed ^ z);
        for (int j = 0; j < 4; j++) {
            // y + w differs from y exactly when w is nonzero, so that alone picks the branch on
            // each pass.
            if (y + w != y) {
                y ^= w + z;
            } else {
                z = w - y - ((w | y) ^ w & 0x317);
            }
        }
        int k = seed;
        int p = y ^ w - k;
        int q = w + ((p | p) ^ p & 0x307);
        // Mode 0 XORs p with q shifted by the seed, mode 1 folds z ^ p into q, mode 2 XORs p with
        // a multiply-and-reverse delta, and mode 3 XORs p with a rotation of itself.
        int mode = ((z | k) ^ z & 0x2ef) & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                q ^= z ^ p;
            } else if (mode != 2) {
                if (mode != 3) {
                    q += z * q + (Integer.reverse(z) ^ z);
                } else {
                    delta = Integer.rotateLeft(p, p & 0x1f);
                    p ^= delta;
                }
            } else {
                delta = (p + z) * 847 + (Integer.reverseBytes(q) ^ p);
                p ^= delta;
            }
        } else {
            delta = q << (k & 0x1f);
            p ^= delta;
        }
        int r = looked + q - (q ^ z) ^ p;
        // Parsed as z ^ (rotateLeft(q, 7) + r).
        return z ^ Integer.rotateLeft(q, 7) + r;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived word equals target, or
     * -1 if none does. The comparison is against the derived word, not the raw element.
     */
    public int lastMatchIndex(int[] values, int target) {
        int keyed = seed ^ target;
        int reverse = Integer.reverse(keyed);
        int acc = 392120515;
        int state = reverse ^ 0x175f48c3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mode = Integer.rotateLeft(keyed, state & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    keyed -= ((state | state) ^ state & 0x3db) - Integer.rotateRight(keyed, keyed & 0x1f);
                } else {
                    acc ^= state ^ state ^ acc + acc;
                }
            } else {
                acc -= Integer.rotateLeft(state, seed & 0x1f) + (keyed + keyed);
            }
            int x = acc - (state - keyed);
            state -= (v ^ state) - (state + state) * 385;
            acc = x + seed * x;
            // found is overwritten on every match, so later matches win.
            if ((Integer.rotateLeft(acc, 20) ^ keyed ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same seven-counter histogram shape as charBuckets, also read from the last character to the
     * first, with a different update rule.
     */
    public int[] stringBuckets(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120841;
        int state = reverseBytes ^ 0x175f4a09;
        int[] buckets = new int[7];

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int x;
            if (acc + state > 22) {
                x = state ^ ((acc | mix) ^ acc & 0x181) + (acc + acc) * 517;
                mix -= mix >>> (ch & 0x1f);
            } else {
                x = state + (acc * acc ^ (Integer.reverseBytes(state) ^ state));
            }

            // Runs once, so j is 0 and bitCount(j) is 0.
            for (int j = 0; j < 1; j++) {
                if ((Integer.bitCount(j) ^ mix) < x) {
                    acc ^= ch;
                } else {
                    x ^= (mix + acc) * 275 ^ ((mix | mix) ^ mix & 0x3bd);
                }
            }

            acc = mix >> (acc & 0x1f) ^ (x & 0x298 ^ (x | x));
            state = acc ^ acc ^ mix * mix;
            // The index lies in 0 to 6 after the sign bit is cleared, and the increment is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 2) - state ^ mix) & 0x7fffffff) % 7] += (state & 3) + 1;
        }

        return buckets;
    }

    /**
     * Same last-match contract as lastMatchIndex, with a different walk: acc is the only word
     * carried between elements, and keyed stays seed ^ target throughout.
     */
    public int lastMatchIndexByCount(int[] values, int target) {
        int keyed = seed ^ target;
        Integer.bitCount(keyed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int acc = 392120783;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int x = acc - v;
            // Runs for j = 2 and then 1; each pass either adjusts x or rewrites acc.
            for (int j = 2; j > 0; j--) {
                if ((Integer.bitCount(j) ^ x) != j) {
                    x += keyed ^ v;
                } else {
                    acc -= (keyed + j) * 227 ^ (Integer.reverseBytes(keyed) ^ acc);
                }
            }
            int k = seed;
            acc -= x ^ k;
            // Parsed as (rotateLeft(acc, 24) + (x + (v ^ acc ^ (acc - k)))) ^ keyed, compared with
            // target.
            if ((Integer.rotateLeft(acc, 24) + (x + (v ^ acc ^ acc - k)) ^ keyed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits one character per input character for the first 64, walking from last to first, so
     * output position i comes from input position limit - 1 - i.
     */
    public String encodeChars(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120170;
        int state = reverse ^ 0x175f476a;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The character is widened to int and offset by the current state before it is mixed.
            int data = safe.charAt(limit - 1 - i) + state;
            acc += (mix << (acc & 0x1f)) - data * 265;
            int x = mix ^ (Integer.reverseBytes(state) ^ state);
            state -= data * 639;
            int shift = state & 0x1f;
            mix = x - (x << shift);

            for (int j = 0; j < 4; j++) {
                mix = Integer.lowestOneBit(mix) ^ state;
            }

            int mode = Integer.rotateLeft(mix, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc = state + state + (mix - mix);
                    } else {
                        acc *= acc;
                    }
                } else {
                    mix += state + mix + ((acc | mix) ^ acc & 0x332);
                }
            } else {
                mix ^= (acc + state) * 365 - ((acc | state) ^ acc & 0x234);
            }

            // Six low bits plus 32 give codes 32 to 95, from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 7) + state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Emits min(64, max(0, count)) packed longs, with index running from limit - 1 down to 0; the
     * count also seeds the starting state.
     */
    public List<Long> reverseSequence(int count) {
        int reverse = Integer.reverse(seed ^ count);
        int acc = 392120776;
        int state = reverse ^ 0x175f49c8;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                acc = (state + state) * 141;
            }
            int low = Integer.lowestOneBit(acc) ^ state;
            acc = acc + Integer.rotateRight(state, acc & 0x1f) - (Integer.rotateRight(low, low & 0x1f) - (index + state));
            // state is doubled each pass and changed nowhere else in the loop, so at step i it
            // equals the start value times 2^i modulo 2^32; a start of 3 gives 6, 12, 24.
            state += state;
            list.add((long) (Integer.rotateLeft(acc, 1) - state ^ low) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Walks the first 32 values from last to first into up to 11 buckets keyed 0 to 10. The
     * TreeMap returns them in ascending key order, and each stored value is the input XORed with
     * that step's state.
     */
    public Map<Integer, List<Integer>> bucketByModuloTree(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120779;
        int state = reverse ^ 0x175f49cb;
        int[] ints = values == null ? new int[0] : values;
        int limit = Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int data = ints[limit - 1 - i];
            int k = seed;
            // Parsed as (state - seed) & 3; modes 0 and 1 skip the adjustment block.
            int mode = state - k & 3;
            if (mode != 0 && mode != 1) {
                if (mode != 2) {
                    int delta;
                    if (mode != 3) {
                        mix = state >> (acc & 0x1f);
                        delta = state - data;
                    } else {
                        delta = (state + k) * 899 ^ acc << (acc & 0x1f);
                    }
                    mix ^= delta;
                } else {
                    acc = Integer.rotateRight(acc, k & 0x1f) - (acc - acc);
                }
            }
            int x = seed * acc;
            int y = mix - (Integer.rotateLeft(x, acc & 0x1f) - (seed + acc));
            int z = x + (y + y);
            int product = acc * z;
            mix = product ^ product;
            state = z - (((z | acc) ^ z & 0x12e) + (acc - data));
            int bucket = ((Integer.rotateLeft(acc, 2) + state ^ mix) & 0x7fffffff) % 11;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(data ^ state);
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one character in the range
     * ' ' to '_'.
     */
    public String mixString(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120787;
        int state = bitCount ^ 0x175f49d3;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int j = 4;
            int k;
            // The do-while runs four passes, for j = 4, 3, 2 and 1.
            do {
                k = seed;
                if (((acc | k) ^ acc & 0xf1) < state) {
                    mix -= mix + acc;
                } else {
                    state += state * j ^ mix - state;
                }
            } while (--j > 0);
            state -= Integer.rotateRight(state, k & 0x1f);
            // Mode 1 leaves state as it is, modes 2 and 3 subtract a shift-and-rotate term, and
            // mode 0 adds a scaled seed.
            int mode = (Integer.lowestOneBit(acc) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state -= acc >> (acc & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                }
            } else {
                state ^= (seed + state) * 693;
            }
            int product = state * mix;
            int diff = mix - ch;
            int k2 = seed;
            acc = product + (diff - (mix + k2) * 807) ^ Integer.lowestOneBit(k2) ^ state >> (mix & 0x1f);

            // Six low bits plus 32 keep every output code between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(acc, 1) + state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Like sortedCopy, this orders derived ints rather than the inputs; at most 32 are produced.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120391;
        int state = reverse ^ 0x175f4847;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            acc = acc & 0x2fe ^ (acc | acc);
            mix ^= ((v | acc) ^ acc & 0x75) + Integer.rotateRight(state, mix & 0x1f);
            if ((mix + mix) * 761 != 1) {
                acc += Integer.bitCount(mix) ^ mix;
            } else {
                mix ^= state ^ mix;
            }
            state = Integer.reverseBytes(acc) ^ acc;
            out[i] = Integer.rotateLeft(acc, 30) - state ^ mix;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison keeps equal values in production order; descending flips the
            // direction.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into pieces while reading from the last character to the first.
     * Each piece therefore holds its characters in reverse order, and the pieces run from the end
     * of the string toward its start.
     */
    public String[] splitWords(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120269;
        int state = reverseBytes ^ 0x175f47cd;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int k = seed;
            int x = mix - ((acc ^ k) - Integer.rotateLeft(mix, k & 0x1f));
            mix = x + (Integer.rotateRight(x, x & 0x1f) ^ (seed ^ state));
            acc ^= (mix + acc) * 633 + acc * mix;
            if (acc - state == ch) {
                mix = mix ^ ((state | ch) ^ state & 0xa8) ^ (Integer.lowestOneBit(acc) ^ state) - (seed ^ acc);
            } else {
                state += mix * state;
            }

            current.append(ch);
            // A piece ends when bits 0 and 2 (mask 5) of the mixed word are both zero.
            if (((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads forward and cuts with the mask-5 rule, so joining the pieces gives back the first 64
     * characters.
     */
    public String[] splitSegments(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 392120798;
        int state = reverse ^ 0x175f49de;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            mix -= (mix + state) * 417;
            for (int j = 0; j < 4; j++) {
                // The test compares (reverseBytes(seed) ^ mix) with 25, and mix changes only in
                // the else branch, so consecutive passes can switch arms.
                if ((Integer.reverseBytes(seed) ^ mix) >= 25) {
                    state -= Integer.reverse(acc) ^ state;
                } else {
                    mix ^= (acc + mix) * 123;
                }
            }
            int[] parts = new int[2];
            int x = state - (mix + acc) * 161;
            acc += x - seed;
            parts[0] = Integer.rotateRight(mix, x & 0x1f);
            parts[1] = acc >> (ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each part supplies a shift count for one of the two passes.
                x += x >>> (parts[j] & 0x1f) ^ acc << (x & 0x1f);
            }
            state = x - ((acc + x) * 797 - (x ^ mix));

            current.append(ch);
            if (((Integer.rotateLeft(acc, 24) - state ^ mix) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Third scaling variant: the same factor of 1 to 128 over |state| + 1, with its own update
     * sequence.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120962;
        int state = reverseBytes ^ 0x175f4a82;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = acc - (mix << (bits & 0x1f));
            // lowestOneBit(x) ^ x is compared with x as signed ints and chooses between scaling
            // mix and subtracting a rotated state.
            if ((Integer.lowestOneBit(x) ^ state) >= x) {
                mix = (mix + mix + seed) * 341;
            } else {
                mix -= Integer.rotateRight(state, seed & 0x1f);
            }
            acc = x + (bits + state) - (Integer.rotateRight(state, seed & 0x1f) - (Integer.bitCount(mix) ^ state));
            int k = seed;
            state -= state << (mix & 0x1f) ^ state * k;
            Integer.reverse(k);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                mix ^= seed * acc ^ ((mix | acc) ^ mix & 0x15d);
            }
            // For example, values[i] = 3.0 with a low-seven-bit value of 0 and state = 2 gives 3.0
            // * 1 / 3 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 18) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Same counting contract as countTagged: each item is trimmed, tagged with hex 0 to 1f and
     * counted, but acc, mix and state evolve differently.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 392120580;
        int state = bitCount ^ 0x175f4904;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            // A null item hashes as 0 here and is counted below as an empty string plus its tag.
            int hash = item == null ? 0 : item.hashCode();
            int x = acc - (mix - acc);
            int k = seed;
            mix = (x + k) * 499;
            acc = (k | x) ^ x & 0x3dd;
            int y = (Integer.lowestOneBit(hash) ^ acc) - (state - acc);
            state = y - ((y >>> (acc & 0x1f)) - (y ^ acc));
            for (int j = 0; j < 2; j++) {
                acc -= mix ^ state ^ acc - mix;
                state ^= Integer.rotateRight(acc, acc & 0x1f) - ((seed | mix) ^ mix & 0x29a);
            }
            String raw = values[i];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) - state ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Maps one int and the seed to one int through two rounds on acc and state.
     */
    public int mixInt(int value) {
        int keyed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 392120857;
        // The shift binds tighter than ^, so this is keyed ^ (392120857 << (keyed & 0x1f)).
        int x = keyed ^ 392120857 << (keyed & 0x1f);
        int state = (reverseBytes ^ 0x175f4a19) - x * x;
        int y = x + (0x175f4a19 ^ state);

        for (int i = 0; i < 2; i++) {
            int k = seed;
            acc -= y + k ^ acc - state;
            state -= k ^ y ^ state + k;
        }

        int shift = y & 0x1f;
        int z = y - (Integer.rotateRight(state, shift) - (acc >>> shift));
        int w = z - Integer.rotateRight(z, 1);
        Integer.reverse(acc);
        Integer.rotateLeft(w, state & 0x1f);
        // Parsed as w ^ (rotateLeft(((state + w) * 249) ^ (seed * state), 2) + state).
        return w ^ Integer.rotateLeft((state + w) * 249 ^ seed * state, 2) + state;
    }

    /**
     * Fourth scaling variant, again giving values[i] times 1 to 128 over |state| + 1.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120314;
        int state = reverseBytes ^ 0x175f47fa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix ^= state - bits;
            for (int j = 0; j < 4; j++) {
                // highestOneBit ^ state clears the top set bit; state = 12 gives 8 ^ 12 = 4, so
                // the first branch runs, and a negative state loses its sign bit.
                if ((Integer.highestOneBit(state) ^ state) >= 4) {
                    acc -= (Integer.lowestOneBit(state) ^ mix) + ((mix | acc) ^ mix & 0x34f);
                } else {
                    state = (state ^ state) + (mix + acc);
                }
            }
            acc ^= mix * mix;
            int x = state + (mix - seed);
            state = x ^ (Integer.reverse(mix) ^ x);
            for (int j = 0; j < 1; j++) {
                if ((Integer.highestOneBit(state) ^ acc) > mix) {
                    mix = Integer.rotateRight(state, mix & 0x1f) ^ ((acc | bits) ^ acc & 0x2d7);
                } else {
                    acc = (state | j) ^ state & 0x33;
                }
            }
            // The seven masked bits choose the factor, and the absolute state sets the divisor.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Same last-match contract as lastMatchIndex; keyed is rebuilt from acc and v on every step,
     * so target affects the walk only through the starting state and the final comparison.
     */
    public int lastMatchIndexShifted(int[] values, int target) {
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 392120617;
        int state = reverseBytes ^ 0x175f4929;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.rotateRight(state, keyed & 0x1f);
            keyed = acc - v ^ (state + state) * 865;
            state = (Integer.bitCount(seed) ^ keyed) - (Integer.highestOneBit(keyed) ^ keyed);
            acc ^= (state | keyed) ^ state & 0x1c8;
            // Later matches overwrite found, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 16) ^ keyed ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps the first 64 characters, read forward, to codes between 32 and 95, one output character
     * per input character.
     */
    public String encodeForward(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120139;
        int state = reverseBytes ^ 0x175f474b;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            char ch = safe.charAt(i);
            parts[0] = state ^ ch;
            parts[1] = (mix + state) * 687;
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateRight(mix, parts[j] & 0x1f);
            }
            int x = (acc >>> (acc & 0x1f)) - ((state | ch) ^ state & 0xbd);
            acc = x ^ state >>> (x & 0x1f);
            state ^= acc >>> (ch & 0x1f) ^ ((mix | mix) ^ mix & 0x21d);
            // Parsed as ((rotateLeft(acc, 26) - state) ^ mix) & 0x3f, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 26) - state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads forward and ends a piece whenever bit 0 of the mixed word is zero, so pieces tend to
     * be short; joining them gives back the first 64 characters.
     */
    public String[] splitOnBit(String value) {
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 392120403;
        int state = reverseBytes ^ 0x175f4853;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int x = mix - ((mix | acc) ^ mix & 0x1c1);
            int y = (seed + state) * 587;
            int shift = ch & 0x1f;
            int z = acc - (y ^ Integer.rotateRight(x, shift));
            acc = (Integer.highestOneBit(x) ^ x) + (z ^ z);
            mix = x + ((state | ch) ^ state & 0x35 ^ x - acc);
            // Runs four times, for j = 4 down to 1, rotating both words by the character-derived
            // shift.
            for (int j = 4; j > 0; j--) {
                mix += Integer.rotateLeft(acc, shift) + Integer.rotateLeft(mix, shift);
                acc ^= (acc << (seed & 0x1f)) + Integer.rotateRight(state, j & 0x1f);
            }
            state -= (Integer.highestOneBit(acc) ^ mix) + (Integer.reverse(ch) ^ acc);

            current.append(ch);
            if (((Integer.rotateLeft(acc, 2) ^ mix ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds two ints and the seed into one int; first also multiplies y in the final step, so when
     * first is 0 that term drops out.
     */
    public int combineRotated(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x175f4955;
        int z = y - x ^ Integer.rotateRight(392120661, first & 0x1f);
        for (int j = 0; j < 3; j++) {}
        int shift = z & 0x1f;
        int w = Integer.rotateRight(y, shift) - (seed + z);
        for (int j = 0; j < 4; j++) {
            y = (z + z) * 877 - Integer.rotateLeft(y + ((Integer.bitCount(y) ^ z) - (w - y)), shift);
        }
        // Parsed as rotateLeft(w, shift) ^ (y * first) ^ (rotateLeft(z, 11) ^ w).
        return Integer.rotateLeft(w, shift) ^ y * first ^ (Integer.rotateLeft(z, 11) ^ w);
    }

    /**
     * Same last-match contract as lastMatchIndex, over the first 32 values.
     */
    public int lastMatchIndexRotated(int[] values, int target) {
        int keyed = seed ^ target;
        int reverse = Integer.reverse(keyed);
        int acc = 392120747;
        int state = reverse ^ 0x175f49ab;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int j = 2; j >= 0; j--) {
                keyed += keyed + j >= keyed ? keyed ^ keyed : (keyed + acc) * 121 - (state - keyed);
            }
            int x = keyed ^ (Integer.reverseBytes(acc) ^ acc);
            state = state & 0x2b ^ (acc | state);
            int y = x ^ v ^ state * state;
            keyed = x + (x + v - Integer.rotateRight(y, x & 0x1f));
            acc = y - (Integer.reverseBytes(v) ^ state);
            // Parsed as (rotateLeft(acc, 30) + state) ^ keyed, compared with target; later matches
            // win.
            if ((Integer.rotateLeft(acc, 30) + state ^ keyed) == target) {
                found = i;
            }
        }
        return found;
    }
}
