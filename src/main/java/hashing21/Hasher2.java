/*
 * Turns ints, longs, doubles, strings, arrays, matrices and maps into mixed hash outputs, using
 * the public seed field as the shared starting state. Each method copies seed into local state
 * (usually acc, mix and key) and walks a capped prefix of its input: 32 array elements, 64
 * characters, or 16 by 16 matrix cells. For each element it updates that state with shifts,
 * rotations, multiplies and branches, then derives the output from the state. No method writes
 * seed, so calls are independent and may run in any order, but every result depends on seed's
 * value at call time. Null arrays, strings and maps are treated as empty.
 */
package hashing21;

import app.hash115.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing utilities driven by a fixed seed.
 */
public final class Hasher2 {

    /**
     * Public and mutable, so any caller can change it between calls, and every method reads it
     * fresh; the same input gives different results once seed changes.
     */
    public int seed = 825240;
    public final long baseKey;

    public Hasher2() {
        baseKey = 958079417L;
    }

    /** Mixes up to 32 values and returns them selection-sorted, descending when requested. */
    public int[] sortMixed(int[] values, boolean descending) {
        // The three state words carry over from one element to the next, so each output depends on
        // its own value and on every earlier value in the array.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079509;
        int key = reversed ^ 0x391b2215;
        // Only the first 32 values are used; a null array gives count 0 and an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Shift and rotate distances are masked to 0..31 with & 0x1f; int arithmetic wraps
            // silently on overflow throughout.
            key = key - (Integer.lowestOneBit(seed) ^ mix ^ Integer.rotateLeft(mix, acc & 0x1f)) - (acc >> (value & 0x1f));
            int next = mix - ((key + value) * 941 - mix * mix);
            acc = Integer.lowestOneBit(next) ^ key;
            mix = next + ((acc + value) * 115 - ((next | value) ^ next & 0x3b7));
            // Subtraction binds tighter than &, so this is (acc - value) & 3, which is always 0..3
            // even when the difference is negative.
            switch (acc - value & 3) {
                case 0 -> key -= Integer.highestOneBit(acc) ^ key ^ mix + mix;
                case 1 -> acc = (acc & 0x2af ^ (acc | value)) - value * mix;
                case 2 -> mix = key - value;
                default -> acc += (acc + acc) * 679 ^ acc << (acc & 0x1f);
            }
            // out holds the mixed values in input order until the sort below reorders them in
            // place.
            out[idx] = Integer.rotateLeft(mix, 3) ^ acc ^ key;
        }
        // Selection sort, quadratic but bounded by 32 elements. Example, ascending on {5, -2, 9}:
        // start 0 picks -2 and swaps, giving {-2, 5, 9}; the later passes find nothing smaller.
        // Descending gives {9, 5, -2}.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                // Strict comparison, so on ties the earliest index stays best and equal values are
                // not swapped past each other within a pass.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Buckets up to 32 values into three groups by their mixed hash. */
    public Map<Integer, List<Integer>> bucketValuesMod3(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958080213;
        int key = reversed ^ 0x391b24d5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they were first filled, not numerically, and
        // only buckets that received a value are present.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = key + Integer.rotateRight(acc, key & 0x1f);
            int rot = acc & 0x1f;
            int spread = (acc >>> rot) - ((mix ^ acc * value + Integer.rotateLeft(mix, rot) | acc) ^ acc & 0x18e);
            // The product wraps on overflow; acc becomes acc - 1274 * acc modulo 2^32.
            acc -= (acc + acc) * 637;
            int rot2 = acc & 0x1f;
            mix = (acc + shifted) * 881 ^ spread >>> rot2 ^ spread;
            key = shifted + (((mix | shifted) ^ mix & 0x2b4) - ((seed | mix) ^ mix & 0x35b)) ^ Integer.rotateLeft(acc, rot2);
            // The product may wrap to a negative value, which sends the element to the else
            // branch.
            if ((mix + key) * 199 >= 2) {
                key = acc - mix + (seed + mix + value) * 809;
            } else {
                mix ^= acc + key - (acc + acc);
            }
            // Clearing the sign bit keeps the remainder non-negative. Example: -7 & 0x7fffffff is
            // 2147483641, and 2147483641 % 3 is 1.
            int bucket = ((Integer.rotateLeft(mix, 7) ^ acc ^ key) & 0x7fffffff) % 3;
            // The stored entry is the input xored with the current key, not the input itself.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ key);
        }
        return buckets;
    }

    /** Scales up to 32 doubles by factors derived from their low bits. */
    public double[] mixDoubles(double[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int mix = 958080072;
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 encoding, so doubles whose low
            // mantissa bits are zero, such as 1.0 or 2.0, all give bits 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int key = (mix + acc) * 721;
            int step = mix - (Integer.rotateLeft(acc, mix & 0x1f) + ((key | acc) ^ key & 0x1a));
            // The selector is masked to 0..3.
            switch ((seed ^ key) & 3) {
                case 0 -> key ^= ((key | bits) ^ key & 0x385) - (step + step);
                case 1 -> key += (acc + acc) * 887;
                case 2 -> acc += Integer.reverseBytes(bits) ^ step;
                case 3 -> key ^= step - step ^ (step ^ bits);
                default -> acc += (step | step) ^ step & 0x1a8;
            }
            acc += (bits + key) * 885;
            mix = step ^ step * key;
            // The multiplier is 1..128 and the divisor is at least 1; key is widened to double
            // before abs, so Integer.MIN_VALUE becomes 2147483648 rather than staying negative.
            // Example: masked value 63 with key -3 gives values[idx] * 64 / 4. The factor is
            // always positive, so signs, zeros, infinities and NaN pass through unchanged.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 17) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Produces running xor digests for up to 32 values. */
    public long[] cumulativeHashes(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958079799;
        int key = swapped ^ 0x391b2337;
        // Only the first 32 values are used; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // acc, value and key stay fixed inside this loop, so the same update is applied to mix
            // twice.
            for (int round = 2; round > 0; round--) {
                mix = mix - (acc - value - acc * key) ^ Integer.rotateLeft(acc, key & 0x1f);
            }
            int step = acc ^ (Integer.reverse(key) ^ acc) - ((mix | key) ^ mix & 0x256);
            int rot = mix & 0x1f;
            int twist = key ^ Integer.rotateLeft(mix, rot);
            switch ((mix ^ step) & 3) {
                case 0 -> twist ^= twist >> (seed & 0x1f);
                case 1 -> mix -= (twist ^ step) - (twist - step);
                case 2 -> mix -= Integer.rotateLeft(step, step & 0x1f) + (twist << (value & 0x1f));
                default -> step += Integer.rotateLeft(step, rot);
            }
            acc = step - Integer.rotateRight(mix, value & 0x1f);
            key = twist + (acc - twist - seed * acc);
            // Shift binds tighter than ^ and & binds tighter than ^, so the high 32 bits come from
            // the rotated combination and the low 32 bits from mix, masked unsigned. running is
            // xored with each digest, so out[1] is d0 ^ d1 for digests d0 and d1.
            running ^= (long) (Integer.rotateLeft(mix, 5) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Maps up to 64 characters to printable characters in the range 32..95. */
    public String encodeText(String input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958080339;
        int key = swapped ^ 0x391b2553;
        if (input == null) {
            input = "";
        }
        // Input beyond 64 characters is ignored; null becomes the empty string and gives "".
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char c = input.charAt(idx);
            // Four rounds, with round counting 3 down to 0; each round either recomputes acc from
            // the current character or recomputes key from acc and mix.
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateLeft(mix, round & 0x1f) >= round) {
                    acc = (Integer.highestOneBit(mix) ^ key) - (key ^ c);
                } else {
                    key = (acc + mix) * 37;
                }
            }
            acc -= (acc ^ mix) + Integer.rotateLeft(key, c & 0x1f);
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so the bracket is (mix | mix) ^ (mix & 0x84).
                mix ^= mix * acc ^ ((mix | mix) ^ mix & 0x84);
                acc += Integer.highestOneBit(key) ^ acc;
            }
            int blend = (c + acc) * 697 - (((acc | seed) ^ acc & 0x1b9) + acc * mix);
            mix ^= acc - seed;
            key = Integer.reverse(seed) ^ mix ^ mix >> (seed & 0x1f) ^ blend;
            // & 0x3f gives 0..63 and +32 shifts it to 32..95, so 0 becomes a space and 63 an
            // underscore. The output has exactly one character per processed input character.
            builder.append((char) (((Integer.rotateLeft(mix, 6) - key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produces one printable character per input character; the output depends only on the length. */
    public String maskText(String input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958080332;
        int key = swapped ^ 0x391b254c;
        if (input == null) {
            input = "";
        }
        // Output length is min(length, 64), and a null input gives "".
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            input.charAt(length - 1 - idx);
            // state starts each character from the carried acc and mix, so only the position in
            // the sequence, not the character read, varies the result.
            int state = acc + mix * mix;
            for (int round = 2; round >= 0; round--) {
                // The comparison is signed, so a negative masked value takes the key * round
                // branch.
                state ^= ((seed | state) ^ state & 0xe3) > state ? (Integer.reverse(state) ^ key) + ((state | mix) ^ state & 0x1cf) : key * round;
            }
            for (int round = 0; round < 3; round++) {
                // The else branch runs only when state - key is exactly 3.
                if (state - key != 3) {
                    key += (key + state) * 379 - (seed ^ key);
                } else {
                    mix ^= mix * round;
                }
            }
            int shifted = (mix << (key & 0x1f)) - ((mix | mix) ^ mix & 0x239);
            key -= mix - key;
            acc = shifted - (shifted + key) * 29;
            // Same 32..95 mapping as the other text encoders.
            builder.append((char) (((Integer.rotateLeft(mix, 4) - key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Counts up to 32 trimmed strings, each suffixed with a hex tag from its hash. */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079715;
        int key = reversed ^ 0x391b22e3;
        // Only the first 32 strings are used; a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            // A null element hashes to 0 and contributes an empty base label, so it is counted
            // under its hex tag alone.
            int hash = value == null ? 0 : value.hashCode();
            mix ^= (acc + key) * 419;
            int rot = hash & 0x1f;
            // The shift is arithmetic, so for a negative key key >> rot stays negative and
            // compares against key with sign.
            if (key >> rot >= key) {
                mix -= key + hash;
                key += mix >>> rot ^ mix * acc;
            } else {
                key ^= Integer.rotateLeft(acc, seed & 0x1f) ^ acc - mix;
            }
            acc = acc + (hash + key) * 67 - (Integer.reverse(seed) ^ mix);
            // The tag is 0..31 as lowercase hex without padding, e.g. 5 gives "5" and 26 gives
            // "1a". Labels are plain concatenation, so "x" with tag 1a and "x1" with tag a both
            // become "x1a" and share a count.
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) - key ^ acc) & 0x1f);
            // merge starts a label at 1 and adds 1 on each repeat. The state changes per element,
            // so the same string at two positions may get different tags and separate entries.
            counts.merge(label, 1, Integer::sum);
        }
        return counts;
    }

    /** Hashes up to 64 characters from the end of the string. */
    public int hashString(String input, int salt) {
        // The salt is folded in before anything else, so the same text hashes differently under
        // different salts.
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 958079612;
        // key starts from the population count of salt ^ seed, a number from 0 to 32, xored with
        // the constant.
        int key = bits ^ 0x391b227c;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Reads the first 64 characters in reverse, not the last 64; "abc" is processed as c,
            // b, a.
            char c = input.charAt(length - 1 - idx);
            // key * c wraps on overflow before the comparison with mix.
            if (key * c == mix) {
                key = (key >> (c & 0x1f)) + acc * acc;
                Integer.reverseBytes(seed);
            }
            int high = Integer.highestOneBit(mix) ^ key;
            acc = high + (mix & 0x338 ^ (mix | seed));
            key -= Integer.rotateLeft(acc, seed & 0x1f) ^ (key ^ acc);
            int rotated = Integer.rotateLeft(key, acc & 0x1f);
            mix = rotated + (rotated - rotated + ((c | rotated) ^ rotated & 0x2c9));
        }
        // The final result combines all three state words; an empty input returns the initial
        // state mixed this way.
        return Integer.rotateLeft(mix, 7) ^ acc ^ key;
    }

    /** Builds a 4-bin weighted histogram over up to 64 characters. */
    public int[] histogramChars(String input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958079642;
        int key = swapped ^ 0x391b229a;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count, read from the last of them to the first.
        int length = Math.min(input.length(), 64);
        int[] bins = new int[4];
        for (int idx = 0; idx < length; idx++) {
            char c = input.charAt(length - 1 - idx);
            for (int round = 0; round < 3; round++) {
                int step = acc + ((mix | acc) ^ mix & 0x2b3);
                acc = step + (step - step);
            }
            // Cases 2 and 3 both fall to default.
            switch ((mix ^ key) & 3) {
                case 0 -> mix -= Integer.bitCount(c) ^ key ^ acc + mix;
                case 1 -> acc += Integer.reverse(mix) ^ mix;
                default -> mix ^= mix * c ^ Integer.rotateRight(mix, seed & 0x1f);
            }
            mix = mix + seed - (mix + key) * 379;
            acc = (acc + ((key ^ seed) + (acc ^ acc)) + (seed * key + (c ^ mix))) * key;
            // The bin index is 0..3 after clearing the sign bit, and the weight (key & 3) + 1 is
            // 1..4, so for 10 characters the bins sum to between 10 and 40.
            bins[((Integer.rotateLeft(mix, 11) ^ acc ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return bins;
    }

    /** Folds up to 32 longs, last to first, into one 64-bit digest. */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 958079930;
        int key = bits ^ 0x391b23ba;
        // Only the first 32 longs are used; a null array gives count 0 and the returned value
        // comes from the initial state alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // Walks the first 32 elements in reverse order.
            long value = values[count - 1 - idx];
            // Xors the high and low halves, then keeps the low 32 bits: 0x0000000100000002L folds
            // to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int step = mix - ((acc ^ acc) - (mix >>> (mix & 0x1f)));
            switch (step - step & 3) {
                case 0 -> acc -= (step + key) * 215 + (Integer.highestOneBit(folded) ^ step);
                case 1 -> key += (acc + acc) * 611 - ((acc | key) ^ acc & 0xb8);
                case 2 -> acc ^= seed + key ^ acc + acc;
                default -> step ^= (key + acc) * 795;
            }
            mix = step - seed * step;
            for (int round = 0; round < 3; round++) {
                key -= acc - mix ^ acc >>> (mix & 0x1f);
            }
            acc = seed * key;
            key -= key - mix ^ (key ^ mix);
        }
        // The high half comes from the rotated combination and the low half from mix, masked so
        // its sign does not spill into the upper bits.
        return (long) (Integer.rotateLeft(mix, 23) - key ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes up to 64 characters from the end of the string into a salted seed. */
    public int mixStringSeed(String input, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079748;
        int key = reversed ^ 0x391b2304;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char c = input.charAt(length - 1 - idx);
            // mix restarts at zero for each character, so after the loop below it holds either acc
            // * c or still zero.
            mix -= mix;
            for (int round = 2; round > 0; round--) {
                // Signed comparison: xoring the low bits with round raises acc only when it clears
                // a zero bit there.
                if ((acc ^ round) > acc) {
                    mix = acc * c;
                } else {
                    acc = (mix ^ mix) - (key ^ mix);
                }
            }
            key -= acc ^ mix ^ key - acc;
            // Shift distance comes from seed, so it is the same for every character of a call.
            acc ^= (key + key) * 457 ^ Integer.rotateRight(key, seed & 0x1f);
        }
        // + binds tighter than ^, so this is (rotated mix + key) ^ acc.
        return Integer.rotateLeft(mix, 24) + key ^ acc;
    }

    /** Hashes up to 64 characters in forward order with a salt. */
    public int hashStringTrail(String input, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958080308;
        int key = swapped ^ 0x391b2534;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Unlike the reverse-order hashers, this one reads characters front to back.
            char c = input.charAt(idx);
            int step;
            // Signed comparison, so any negative key ^ c also takes this branch.
            if ((key ^ c) < 27) {
                step = Integer.reverse(key) ^ key;
                mix ^= Integer.rotateRight(key, step & 0x1f) + mix * step;
            } else {
                step = acc + (mix - c - (key + c) * 371);
            }
            int delta = step - c;
            acc = step + (Integer.rotateLeft(key, step & 0x1f) ^ delta);
            Integer.rotateRight(acc, seed & 0x1f);
            // & binds tighter than ^, so the bracket is (acc | acc) ^ (acc & 0x111).
            key = mix - acc ^ ((acc | acc) ^ acc & 0x111);
        }
        return Integer.rotateLeft(mix, 7) + key ^ acc;
    }

    /** Splits up to 64 characters into chunks at hash-chosen positions. */
    public String[] splitChunks(String input) {
        // State starts from seed alone; there is no acc in this method.
        int swapped = Integer.reverseBytes(seed);
        int mix = 958080276;
        int key = swapped ^ 0x391b2514;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char c = input.charAt(idx);
            int shifted = (mix >> (key & 0x1f)) + (mix - seed);
            int step = shifted + (shifted + seed) * 795;
            key -= step >> (seed & 0x1f);
            step += mix ^ step;
            mix ^= seed ^ mix;
            int split;
            // & binds tighter than ^ and + binds tighter than both, which fixes how split is
            // grouped.
            if (step - step == mix) {
                split = step - ((key | key) ^ key & 0x318 ^ key + step);
                key ^= key ^ split;
            } else {
                split = (Integer.bitCount(step) ^ step) - ((step | mix) ^ mix & 0xdd);
            }
            // The character is appended before the split test, so every chunk ends with the
            // character that triggered the split and no chunk is empty.
            builder.append(c);
            // A split happens when the low three bits of the combination are zero.
            if (((Integer.rotateLeft(mix, 13) - key ^ split) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any trailing characters become a final chunk; joining all chunks reproduces the first 64
        // characters, and empty input gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Digests up to 16x16 cells of a matrix into a 64-bit value. */
    public long digestMatrix(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079969;
        int key = reversed ^ 0x391b23e1;
        // At most 16 rows and 16 columns per row are visited; null rows are skipped, and rows may
        // differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    int rotated = Integer.rotateRight(key, acc & 0x1f);
                    // acc - acc * acc wraps on overflow like all the int arithmetic here.
                    acc -= acc * acc;
                    int step = rotated ^ acc << (rotated & 0x1f);
                    key = step - (step ^ mix);
                    // Subtraction binds tighter than &, so the selector is (key - seed) & 3, and
                    // cases 2 and 3 share default.
                    switch (key - seed & 3) {
                        case 0 -> mix -= seed * acc;
                        case 1 -> acc += key - mix - Integer.rotateRight(mix, seed & 0x1f);
                        default -> acc ^= Integer.rotateRight(key, key & 0x1f);
                    }
                    for (int round = 0; round < 4; round++) {
                        acc += Integer.rotateLeft(key, mix & 0x1f) + (acc - key);
                        key ^= (seed + acc) * 915;
                    }
                }
            }
        }
        // Packs the rotated combination into the high 32 bits and mix, unsigned, into the low 32
        // bits.
        return (long) (Integer.rotateLeft(mix, 24) - key ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Buckets up to 32 values, last to first, into sixteen sorted groups. */
    public Map<Integer, List<Integer>> bucketValuesMod16(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 958080263;
        int key = bits ^ 0x391b2507;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket numbers in ascending order, unlike the LinkedHashMap-based
        // bucketers.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Processes the first 32 values from last to first, so each list holds values in
            // reverse input order.
            int value = values[count - 1 - idx];
            int base = key + (mix - acc);
            mix ^= Integer.highestOneBit(seed) ^ acc ^ ((acc | mix) ^ acc & 0x14c);
            int rot = value & 0x1f;
            Integer.rotateLeft(acc, rot);
            for (int round = 0; round < 2; round++) {
                mix ^= (base + base) * 825;
            }
            int doubled = acc + acc;
            if (((mix | value) ^ mix & 0x1f) < mix) {
                doubled += acc ^ value;
                mix ^= (mix | mix) ^ mix & 0x200 ^ Integer.rotateRight(doubled, seed & 0x1f);
            } else {
                acc += mix * value - Integer.rotateRight(doubled, seed & 0x1f);
            }
            key = doubled - (mix >> rot);
            // Sign bit cleared before % 16, giving 0..15.
            int bucket = ((Integer.rotateLeft(mix, 19) ^ acc ^ key) & 0x7fffffff) % 16;
            // Stored entries are value ^ key, using the key just computed for this element.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ key);
        }
        return buckets;
    }

    /** Mixes each of up to 32 values into a new int. */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079871;
        int key = reversed ^ 0x391b237f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Byte-reversing the input puts its low byte in the high bits before mixing; this is
            // where the value enters the state.
            int step = mix + (Integer.reverseBytes(values[idx]) ^ mix);
            // Three doublings plus seed leave key as 8 * key + 7 * seed, modulo 2^32.
            for (int round = 0; round < 3; round++) {
                key += seed + key;
            }
            int low = acc ^ Integer.lowestOneBit(seed);
            key -= low ^ ((step | seed) ^ step & 0x208);
            acc = (key | seed) ^ key & 0xea;
            mix = step - ((acc | step) ^ acc & 0x378);
            // Each output also depends on all earlier inputs through the carried key, acc and mix.
            out[idx] = Integer.rotateLeft(mix, 3) ^ acc ^ key;
        }
        return out;
    }

    /** Greatest common divisor of two mixed magnitudes, xored with a mix of both inputs. */
    public long gcdMix(int left, int right) {
        int[] terms = new int[4];
        // acc depends on left, right and seed together, so swapping the arguments changes the
        // later terms that use left alone.
        int acc = left ^ right ^ seed;
        int key = Integer.reverse(acc) ^ 0x391b230c;
        int offset = 0x391b230c ^ seed;
        int step = offset + ((acc + offset) * 695 ^ acc + left);
        terms[0] = key * acc;
        terms[1] = key + left;
        terms[2] = (acc | left) ^ acc & 0x13;
        terms[3] = seed ^ key;
        for (int t = 0; t < 4; t++) {
            // Each term is applied in array order, and each update uses the acc left by the
            // previous one.
            acc += terms[t] ^ acc;
        }
        int spread = step ^ seed * step;
        int tail = key ^ ((key | acc) ^ key & 0x187);
        // abs is taken on the widened long, so Integer.MIN_VALUE gives 2147483648; adding a masked
        // byte and 1 makes both operands at least 1, so the loop ends and the gcd is at least 1.
        long x = Math.abs((long) left) + (acc & 0xff) + 1L;
        long y = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: with both masked bytes 0, left 12 and right 18 give x 13 and y 19; the
            // remainders go 13, 6, 1, 0, leaving x = 1.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int mixing term is sign-extended to long before the xor, so a negative term sets all
        // upper 32 bits of the result.
        return x ^ (acc ^ Integer.rotateLeft(spread, 16) ^ tail);
    }

    /** Maps up to 64 characters, last to first, to printable characters in the range 32..95. */
    public String encodeReversed(String input) {
        int acc = seed;
        int mix = 0x391b24e6 ^ Integer.reverse(acc);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Reads the first 64 characters in reverse order.
            char c = input.charAt(length - 1 - idx);
            int sum = acc + mix;
            // The char is promoted to int before reversal, so its 16 bits land in the top half of
            // the word.
            acc -= Integer.reverse(c) ^ acc ^ acc >>> (mix & 0x1f);
            int key = sum + (Integer.bitCount(seed) ^ sum);
            mix -= (key >>> (c & 0x1f)) + mix * key;
            for (int round = 3; round > 0; round--) {
                // Three rounds with round counting 3 down to 1.
                if (Integer.rotateLeft(mix, round & 0x1f) == key) {
                    key -= acc * key ^ mix - c;
                } else {
                    acc += acc - seed ^ mix >> (key & 0x1f);
                }
            }
            // Shift binds tighter than &, so this is 3 & (acc >> (seed & 0x1f)), always 0..3.
            switch (3 & acc >> (seed & 0x1f)) {
                case 0 -> acc ^= (acc + key) * 153;
                case 1 -> mix -= mix >> (seed & 0x1f);
                case 2 -> mix += (seed ^ key) - (key << (acc & 0x1f));
                default -> key = Integer.rotateRight(key, seed & 0x1f) - Integer.rotateRight(acc, mix & 0x1f);
            }
            // Output characters fall in 32..95, one per processed input character, in the reversed
            // order they were read.
            builder.append((char) (((Integer.rotateLeft(key, 24) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Counts up to 32 trimmed strings, each suffixed with a hex tag from its hash. */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 958079478;
        int key = bits ^ 0x391b21f6;
        // Only the first 32 strings are used; a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            int step = acc - (acc >>> (key & 0x1f));
            // Signed comparison between the rotated mix and the string's hashCode.
            if (Integer.rotateLeft(mix, step & 0x1f) >= hash) {
                mix ^= mix * hash - (step ^ hash);
                step ^= (seed + key) * 209;
            } else {
                key -= mix + mix ^ ((seed | step) ^ step & 0x143);
            }
            // + binds tighter than ^, so blend is step ^ (hash + key).
            int blend = step ^ hash + key;
            acc = (Integer.bitCount(mix) ^ key) - (blend ^ Integer.reverseBytes(key));
            // Tag is 0..31 in unpadded lowercase hex, appended after the trimmed string or after
            // "" for null.
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) + key ^ acc) & 0x1f);
            counts.merge(label, 1, Integer::sum);
        }
        return counts;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958080040;
        int key = swapped ^ 0x391b2428;
        // Subtraction binds tighter than ^, so start is acc ^ (958080040 - value).
        int start = acc ^ 958080040 - value;
        int step = start ^ (Integer.highestOneBit(value) ^ start);
        // The constant is rotated by step's low five bits, so the branch depends only on step &
        // 0x1f.
        switch (Integer.rotateLeft(958080040, step & 0x1f) & 3) {
            case 0 -> step += step ^ step;
            case 1 -> mix = 0x391b2428 ^ key * key;
            case 2 -> mix = Integer.reverse(key) ^ key ^ step - value;
            default -> mix = (step + key) * 347;
        }
        int spread = step + (step - mix);
        // The whole tail is multiplied by seed, so a seed of zero zeroes this term.
        int tail = (key + ((mix >>> (key & 0x1f)) - (Integer.lowestOneBit(key) ^ spread))) * seed;
        return Integer.rotateLeft(mix, 28) ^ spread ^ tail;
    }

    /** Returns the last index among the first 32 values whose running hash equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // The target is folded into the initial state, so the running hashes compared against it
        // differ for every target.
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int mix = 958080029;
        int key = bits ^ 0x391b241d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when the array is null, empty or nothing matches.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = key - ((mix << (key & 0x1f)) + (key - key));
            int step = shifted - (seed + acc ^ shifted * seed);
            for (int round = 0; round < 4; round++) {
                // & binds tighter than ^, so the left side is (acc | round) ^ (acc & 0x26b),
                // compared signed with round.
                if (((acc | round) ^ acc & 0x26b) < round) {
                    acc = mix * step - (step ^ step);
                } else {
                    acc ^= (acc + acc) * 521;
                }
            }
            if (((value | step) ^ step & 0x25f) < mix) {
                key = step + (((acc | mix) ^ acc & 0x8e) - (Integer.lowestOneBit(step) ^ acc));
                mix -= acc + acc;
            } else {
                key = mix + acc;
            }
            mix = (mix << (key & 0x1f)) + (Integer.reverse(seed) ^ mix);
            // found is overwritten on every hit, so with matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(mix, 1) ^ acc ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Produces one mixed int per input position; the input values themselves are not mixed in. */
    public int[] transformIntsAlt(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958080063;
        int key = swapped ^ 0x391b243f;
        // Only the first 32 positions produce output; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] pair = new int[2];
            int step = key ^ (Integer.reverse(acc) ^ key ^ mix * key);
            pair[0] = step ^ step;
            pair[1] = acc + step;
            for (int p = 0; p < 2; p++) {
                mix = (step + step) * 135 - (Integer.bitCount(pair[p]) ^ step);
            }
            // The new key depends on mix and the carried acc, and it feeds the next position's
            // step.
            key = mix + acc - seed * mix;
            int bias = Integer.bitCount(seed) ^ acc;
            mix = bias - (key >>> (bias & 0x1f));
            mix ^= Integer.rotateRight(key, seed & 0x1f);
            // Output at each position comes from the state carried from earlier positions.
            out[idx] = Integer.rotateLeft(mix, 31) - key ^ acc;
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their low bits. */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079771;
        int key = reversed ^ 0x391b231b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of each double's encoding enter the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Four rounds with round counting 3 down to 0; round is added, so each round's update
            // differs.
            for (int round = 3; round >= 0; round--) {
                acc = (acc + ((acc ^ bits) - (acc - mix)) + round) * 491 - (key - seed);
            }
            int step = key + acc * bits;
            // Shift distance comes from step's low five bits; the shift may drop high bits of acc.
            acc += acc << (step & 0x1f);
            int next = mix - (((key | bits) ^ key & 0x11c) + mix * mix) - (acc - acc - (acc + bits) * 395);
            int merged = step | step;
            key = step - (merged ^ step & 0x116 ^ (step & 0x275 ^ merged));
            mix = next + ((Integer.highestOneBit(bits) ^ key) - (seed ^ next));
            // Same scaling rule as the other double mixers: a positive multiplier of 1..128 over
            // |key| + 1, so signs and zeros are kept.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 6) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Produces running sums of mixed digests for up to 32 values. */
    public long[] cumulativeSums(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958080062;
        int key = reversed ^ 0x391b243e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The rotation distance comes from the value's low five bits, so the branch depends on
            // both acc and the current value.
            switch (Integer.rotateRight(acc, value & 0x1f) & 3) {
                case 0 -> mix = (mix ^ key) + ((acc | mix) ^ acc & 0x36a);
                case 1 -> key -= (acc + acc) * 753 - (key ^ value);
                case 2 -> mix ^= (seed + acc) * 803;
                default -> mix = Integer.rotateLeft(key, mix & 0x1f);
            }
            int step = key - (acc ^ acc);
            acc += value + mix ^ mix + acc;
            // Four rounds each add acc - seed to mix and fold the new mix into step.
            for (int round = 0; round < 4; round++) {
                mix += acc - seed;
                step += mix ^ round;
            }
            key = step + (Integer.lowestOneBit(seed) ^ step);
            // running is a plain long sum that wraps silently on overflow, e.g. Long.MAX_VALUE
            // plus 1 becomes Long.MIN_VALUE; out[idx] is the sum of digests 0 through idx.
            running += (long) (Integer.rotateLeft(mix, 4) + key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Copies the map with each key prefixed and suffixed with a hex tag. */
    public Map<String, String> rekeyWithPrefix(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958080263;
        int key = reversed ^ 0x391b2507;
        // LinkedHashMap keeps the source map's iteration order; a null map returns this new empty
        // map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and later a null value, into the text "null".
            String name = String.valueOf(entry.getKey());
            int sum = mix + acc;
            int step = key + sum;
            // The rotation uses seed's low bits, so the first branch depends only on the carried
            // mix.
            switch (Integer.rotateRight(mix, seed & 0x1f) & 3) {
                case 0 -> mix = step - step;
                case 1 -> acc ^= acc >>> (mix & 0x1f);
                case 2 -> mix = sum;
                default -> mix -= step << (seed & 0x1f);
            }
            int base = step - (step - seed);
            key = base - base * mix;
            mix = mix + ((Integer.highestOneBit(acc) ^ mix) - key * acc) - (acc + acc);
            key ^= acc ^ seed;
            mix ^= seed ^ acc;
            // The tag is a full int in unpadded lowercase hex, one to eight digits, e.g. prefix
            // "p", key "id" and tag 3f give "pid3f". If two entries build the same new key, put
            // keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 7) ^ acc ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes a value that was first finalized by {@link Hasher}. */
    public int mixViaHasher(int value) {
        // A new Hasher is created on every call, and its finalizeInt result replaces value in all
        // later steps.
        int finalized = new Hasher().finalizeInt(value);
        int acc = seed ^ finalized;
        int step = (0x391b2359 ^ finalized) - ((Integer.bitCount(acc) ^ 0x391b2359) + acc);
        int mix = 958079833 + (finalized * step ^ step << (acc & 0x1f));
        int tail;
        // & binds tighter than ^, so the left side is (mix | step) ^ (mix & 0x47), compared signed
        // with acc.
        if (((mix | step) ^ mix & 0x47) <= acc) {
            step ^= (step | step) ^ step & 0x2f0;
            tail = acc - (step ^ acc);
        } else {
            tail = acc ^ Integer.rotateRight(step, mix & 0x1f) - acc * acc;
        }
        // Shift and + bind tighter than ^, so the result is (rotated mix - step) ^ tail.
        return Integer.rotateLeft(mix, 5) - step ^ tail;
    }

    /** Mixes a single int with the seed using a different branch selection. */
    public int mixIntAlt(int value) {
        // value enters only here, through the byte-reversed xor with seed.
        int key = Integer.reverseBytes(seed ^ value) ^ 0x391b229b;
        int mix = (958079643 + key) * 369 + (seed + key) * 691;
        // The switch yields step directly; selectors 2 and 3 both take default.
        int step = switch (Integer.rotateLeft(key, 27) & 3) {
            case 0 -> key - (mix << (key & 0x1f));
            case 1 -> (value ^ key) + (key + mix) * 789 ^ key;
            default -> mix >>> 27 ^ seed * mix;
        };
        // The trailing rotation uses the step just selected, so the branch taken changes the whole
        // result.
        return step ^ (mix << (mix & 0x1f) ^ mix
                ^ Integer.rotateLeft(958079643 - (Integer.rotateLeft(step, step & 0x1f) + (seed + mix)), 27));
    }

    /** Hashes up to 64 characters from the end of the string with a salt. */
    public int digestStringSeeded(String input, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958080324;
        int key = swapped ^ 0x391b2544;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Reads the first 64 characters in reverse order.
            char c = input.charAt(length - 1 - idx);
            int rot = acc & 0x1f;
            int step = (acc + c) * 173 ^ (acc ^ key);
            int stepRot = step & 0x1f;
            // Branch depends on step rotated by its own low five bits, masked to 0..3.
            switch (Integer.rotateLeft(step, stepRot) & 3) {
                case 0 -> key ^= step >> rot;
                case 1 -> acc -= (key | step) ^ key & 0x16f;
                case 2 -> step += c * key ^ key - acc;
                default -> key ^= Integer.rotateRight(key, stepRot) - (step - step);
            }
            int spun = Integer.rotateLeft(step, acc & 0x1f) - (step ^ step);
            acc += Integer.reverseBytes(spun) ^ key;
            // Three rounds mixing seed and spun into acc; each round starts from the acc left by
            // the previous one.
            for (int round = 0; round < 3; round++) {
                int next = acc + ((seed | acc) ^ acc & 0x316);
                acc = next + ((spun | next) ^ spun & 0x3a1);
            }
            // mix is replaced, not accumulated, so at the end it reflects only the last character
            // processed, which is input index 0.
            mix = spun >>> (seed & 0x1f);
        }
        return Integer.rotateLeft(mix, 24) ^ acc ^ key;
    }

    /** Folds a single int with the seed. */
    public int foldInt(int value) {
        int acc = seed ^ value;
        int bits = Integer.bitCount(acc);
        int mix = 958079807;
        int key = bits ^ 0x391b233f;
        // Two rounds that fold the low set bit of acc and the bit count of key into mix.
        for (int round = 0; round < 2; round++) {
            int square = acc * acc;
            key -= square - square;
            mix ^= (Integer.lowestOneBit(acc) ^ mix) - (Integer.bitCount(key) ^ mix);
        }
        int step = mix - (Integer.lowestOneBit(key) ^ mix);
        int rot = key & 0x1f;
        int spread = step ^ (Integer.rotateLeft(acc, rot) ^ (Integer.reverse(seed) ^ step));
        // & binds tighter than ^, so the trailing term is (value | acc) ^ (acc & 0x11d).
        int next = spread - (Integer.rotateLeft(spread, rot) + ((value | acc) ^ acc & 0x11d));
        int tail = (key << (acc & 0x1f)) - (Integer.lowestOneBit(seed) ^ acc);
        // The final expression rotates, then subtracts tail, then xors with acc, following Java
        // precedence.
        return Integer.rotateLeft(next + (acc ^ seed), 17) - tail ^ acc;
    }

    /** Buckets up to 32 values, last to first, into six groups. */
    public Map<Integer, List<Integer>> bucketValuesMod6(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958079887;
        int key = swapped ^ 0x391b238f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in first-use order; only non-empty buckets appear.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Processes the first 32 values from last to first.
            int value = values[count - 1 - idx];
            int step = key + (Integer.rotateLeft(acc, key & 0x1f) ^ (seed + mix) * 405);
            acc -= Integer.lowestOneBit(mix) ^ acc;
            key = step ^ seed * mix ^ acc + acc + Integer.rotateRight(acc, acc & 0x1f);
            // Branch uses the highest set bit of key xored with acc; cases 2 and 3 share default.
            switch ((Integer.highestOneBit(key) ^ acc) & 3) {
                case 0 -> acc ^= seed + key ^ (key + seed) * 7;
                case 1 -> key ^= key ^ value ^ (acc + key) * 41;
                default -> mix -= (Integer.reverse(mix) ^ acc) - Integer.rotateRight(acc, value & 0x1f);
            }
            mix += (Integer.highestOneBit(seed) ^ acc) - (mix - seed);
            // Sign bit cleared before % 6, giving bucket numbers 0..5.
            int bucket = ((Integer.rotateLeft(mix, 11) ^ acc ^ key) & 0x7fffffff) % 6;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ key);
        }
        return buckets;
    }

    /** Counts up to 32 trimmed strings, each suffixed with a hex tag from its hash. */
    public Map<String, Integer> countStringsHashed(String[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 958079982;
        int key = swapped ^ 0x391b23ee;
        // Only the first 32 strings are used; a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            int merged = mix | mix;
            int step = key - ((mix & 0x1d ^ merged) + (merged ^ mix & 0x166));
            int next = mix - (mix ^ mix);
            int rot = next & 0x1f;
            // The first branch runs only when the rotated acc equals exactly 18.
            if (Integer.rotateLeft(acc, rot) == 18) {
                mix = next - (step - hash ^ acc >> rot);
                step *= mix;
            } else {
                mix = next - (hash ^ step);
            }
            key = step ^ (mix + acc) * 643 - (step + acc) * 499;
            // Three rounds with round counting 2 down to 0; each either multiplies mix by acc or
            // folds key and round into acc.
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateLeft(key, mix & 0x1f) <= 1) {
                    mix *= acc;
                } else {
                    acc ^= (seed + key) * 223 ^ key + round;
                }
            }
            acc += Integer.rotateLeft(mix, acc & 0x1f) - (Integer.lowestOneBit(key) ^ acc);
            // Tag is 0..31 in unpadded hex, so different strings can yield the same label and
            // share a count.
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ acc ^ key) & 0x1f);
            counts.merge(label, 1, Integer::sum);
        }
        return counts;
    }

    /** Buckets up to 32 values, last to first, into fifteen sorted groups. */
    public Map<Integer, List<Integer>> bucketValuesMod15(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 958079424;
        int key = bits ^ 0x391b21c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket numbers 0..14 in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int[] pair = new int[2];
            // Processes the first 32 values from last to first.
            int value = values[count - 1 - idx];
            int step = mix & 0x2ab ^ (mix | value);
            int offset = key - (seed + acc);
            mix = step ^ step * acc - ((offset | value) ^ offset & 0xcb);
            pair[0] = (mix | acc) ^ mix & 0x351;
            pair[1] = Integer.lowestOneBit(offset) ^ mix;
            // Both pair entries are folded into acc, the second using the acc left by the first.
            for (int p = 0; p < 2; p++) {
                int part = pair[p];
                acc ^= part + offset ^ (offset ^ part);
            }
            key = (offset ^ (Integer.reverse(mix) ^ offset)) - ((seed ^ mix) + mix * mix);
            // + binds tighter than ^, so the hash is (rotated mix + key) ^ acc before masking and
            // % 15.
            int bucket = ((Integer.rotateLeft(mix, 28) + key ^ acc) & 0x7fffffff) % 15;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ key);
        }
        return buckets;
    }

    /** Splits up to 64 characters into tokens at hash-chosen positions. */
    public List<String> splitTokens(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079859;
        int key = reversed ^ 0x391b2373;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are split; null gives an empty list.
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char c = input.charAt(idx);
            // The three terms are rebuilt from the current state for every character.
            int[] terms = {seed + acc, Integer.rotateRight(mix, mix & 0x1f), (key | mix) ^ key & 0xde};
            for (int t = 0; t < 3; t++) {
                mix += (terms[t] + mix) * 583;
            }
            int step = mix ^ ((mix + c) * 807 ^ mix + acc);
            mix = step - ((key << (step & 0x1f)) + (seed + key) * 403);
            key ^= (acc + mix) * 495 ^ Integer.rotateRight(acc, mix & 0x1f);
            builder.append(c);
            // A token ends when the low bit of the combination is zero; the character is already
            // appended, so tokens are never empty.
            if (((Integer.rotateLeft(mix, 8) + key ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Trailing characters form the last token; joining all tokens gives back the first 64
        // characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Scales up to 32 doubles by factors derived from rotations of their low bits. */
    public double[] stretchDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 958079972;
        int key = reversed ^ 0x391b23e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // acc is rotated by key's low bits, and key is then rebuilt as a rotation of acc by
            // the value's low bits.
            acc = Integer.rotateRight(acc, key & 0x1f);
            key = Integer.rotateRight(acc, bits & 0x1f);
            mix = mix & 0x25e ^ (mix | mix);
            int round = 0;
            // Signed comparison of acc against the key just derived from it.
            if (acc - round >= key) {
                mix -= Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                key += key * round;
            }
            // Multiplier 1..128 over |key| + 1, so each output keeps its input's sign; a zero
            // input stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 2) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }
}
