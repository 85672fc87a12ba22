/*
 * Derives repeatable pseudo-random output from a seed and the arguments: scrambled strings and
 * bytes, split strings, bucketed, sorted or transformed int arrays, histograms, rewritten map
 * keys, scaled doubles, and int or long hashes. Each method copies the public seed into local
 * mixing variables along with fixed constants. It then pushes them through shifts, rotations, xors
 * and multiplications once per input element and reads each output from the evolving values. In
 * the per-element methods, an element's result therefore also depends on the state left by the
 * elements before it. No method assigns a field, so a result depends only on seed and the
 * arguments (mixValue also on what SeededHasher returns), and calls may come in any order.
 * Elements past the caps are ignored rather than rejected, and null strings, arrays, matrices and
 * maps are handled as empty.
 */
package app.hash13;

import app.hash41.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling, splitting, bucketing and hashing routines keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells) before processing.
 */
public final class Scrambler {

    /**
     * Read at the start of every method and often again inside the loops. Changing it changes
     * every result, and two instances with equal seeds give identical results for identical
     * arguments.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixes the seed, so a freshly built instance always reproduces the same outputs.
     */
    public Scrambler() {
        seed = 75388;
        baseKey = 37449038;
    }

    /**
     * Produces one output character per input character, reading each character only through its
     * bit count and its value in the acc and state updates.
     */
    public String scrambleString(String input) {
        int acc = seed;
        Integer.bitCount(acc);
        if (input == null) {
            input = "";
        }
        // A null input became "" above, so length is 0 and the loop is skipped, returning an empty
        // string; input past 64 characters is dropped.
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 37449255;
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            int masked = acc & 0x3d ^ (acc | acc);
            int drift = state - (Integer.bitCount(c) ^ state ^ (state + state) * 991);
            acc = masked + (masked + c);
            int factor = (drift + acc) * 809;
            state = c * factor;
            // Masking with 0x3f gives 0..63, and adding 32 maps that to 32..95, so every output
            // character lies between space and underscore in ASCII.
            sb.append((char) (((acc ^ Integer.rotateLeft(state, 18) + factor) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) generated ints sorted in the requested direction. An input element
     * affects its output only through Integer.highestOneBit(val), so any two values with the same
     * top set bit feed in identically.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37449760;
        int key = reversed ^ 0x23b7020;
        // A null array yields length 0, so both loops are skipped and an empty array is returned.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            // Four rounds fold acc and key into state before the element is consumed; state
            // carries over to the next element.
            for (int round = 0; round < 4; round++) {
                int t = state ^ acc + key;
                state = t - acc + (Integer.reverse(t) ^ acc);
            }
            int folded = key ^ acc + key;
            key = (folded + acc) * 391 + (Integer.highestOneBit(val) ^ folded);
            acc -= (seed + key) * 665 ^ (key + seed) * 233;
            out[i] = Integer.rotateLeft(state, 30) ^ acc ^ key;
        }
        // Insertion sort over at most 32 entries; each pass shifts larger (or, when descending,
        // smaller) earlier entries one slot right and drops key2 into the gap.
        for (int idx = 1; idx < out.length; idx++) {
            int key2 = out[idx];
            int j = idx - 1;
            // The strict comparison stops at equal values, so equal entries never pass each other.
            // For example, ascending with out = {5, 3}: key2 = 3, out[0] = 5 > 3 shifts 5 to slot
            // 1, j becomes -1, and 3 lands in slot 0.
            while (j >= 0 && (ascending ? out[j] > key2 : out[j] < key2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * Where a cut falls depends on the seed and on the characters seen so far.
     */
    public List<String> splitString(String input) {
        int acc = seed;
        int state = 0x23b7016 ^ Integer.bitCount(acc);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            int diff = acc - c;
            int shift = state & 0x1f;
            // Shift is 0..31, so the left shift never wraps around the Java shift count and keeps
            // its written meaning.
            int mixed = (diff << shift) - (diff - state);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateRight(mixed, state & 0x1f);
            }
            acc ^= Integer.lowestOneBit(c);
            sb.append(c);
            // A cut follows the current character when bits 1 and 2 of the test value are both
            // zero. That happens for roughly one character in four, though the exact positions
            // follow the mixing.
            if (((Integer.rotateLeft(mixed, 24) + state ^ acc) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the trailing characters that were not followed by a cut; with empty input nothing
        // is added and the list stays empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Distributes up to 32 values over bucket keys 0..7, keeping the buckets in the order they
     * were first hit. Only buckets that receive a value appear as keys.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37449063;
        int key = reversed ^ 0x23b6d67;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // A fresh three-element tap array per element, folded into acc one tap at a time, so
            // the order taps[0], taps[1], taps[2] matters.
            int[] taps = new int[3];
            int val = values[i];
            key ^= key >>> (acc & 0x1f);
            taps[0] = (acc | val) ^ acc & 0x173;
            taps[1] = (state + acc) * 273;
            taps[2] = acc ^ val;
            for (int t = 0; t < 3; t++) {
                int tap = taps[t];
                acc += (tap | state) ^ state & 0x2e9 ^ key * tap;
            }
            state = (state ^ (Integer.reverseBytes(val) ^ state)) - ((key >> (key & 0x1f)) + (key + key));
            // Clearing the sign bit makes the value non-negative, so the remainder below lies in
            // 0..7. For example, a raw value of -1 becomes 2147483647, and 2147483647 % 8 is 7.
            int bucket = (Integer.rotateLeft(state, 23) - key ^ acc) & Integer.MAX_VALUE;
            // The stored entry is val ^ key with the key current after this element, not the
            // original value, so lists do not echo the input.
            buckets.computeIfAbsent(bucket % 8, k -> new ArrayList<>()).add(val ^ key);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix. A cut falls after any character where the final test value is even.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37450028;
        int key = reversed ^ 0x23b712c;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // The first branch is taken only when state ^ key exactly equals acc; otherwise the
            // character is mixed into acc.
            if ((state ^ key) == acc) {
                int t = key ^ key - seed;
                key = t + (t + t);
            } else {
                acc -= (key ^ ch) + state * acc;
            }
            int shift = ch & 0x1f;
            int mixed = acc ^ (acc >>> shift) + (key << shift);
            int next = key - (mixed + mixed) * 757;
            state = mixed << (mixed & 0x1f);
            // Integer.reverse(1) is Integer.MIN_VALUE, and xoring with it flips the sign bit. The
            // test is therefore true when next is zero or positive, or when next equals
            // Integer.MIN_VALUE (the xor is then 0); it is false for every other negative next.
            if ((Integer.reverse(1) ^ next) < 1) {
                key = next ^ mixed + next - (next - seed);
            } else {
                key = next - (mixed >> 1);
            }
            acc = mixed - (state - key - (key ^ key));
            sb.append(ch);
            if (((Integer.rotateLeft(state, 1) ^ acc ^ key) & 1) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds any characters after the last cut; empty input returns an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns six weighted counters filled from the first 64 characters. Each character adds
     * between 1 and 4 to one counter, so the counters sum to between length and 4 × length.
     */
    public int[] histogramString(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449882;
        int key = bits ^ 0x23b709a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < length; i++) {
            // Reads the kept prefix from its last character back to its first. Reversing the input
            // therefore changes the counts even though the same characters are visited.
            char c = input.charAt(length - 1 - i);
            if ((Integer.lowestOneBit(seed) ^ key) != state) {
                Integer.reverse(state);
                acc = key ^ state;
            } else {
                state ^= seed * state;
            }
            int t = acc - (seed + acc) * 73;
            acc = t - (Integer.rotateLeft(state, c & 0x1f) ^ (t ^ t));
            state = state + state ^ (Integer.lowestOneBit(acc) ^ key);
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateRight(acc, state & 0x1f) ^ seed + key;
            }
            // The counter index comes from the sign-cleared hash mod 6, so it is 0..5. The weight
            // is (key & 3) + 1, so for example a key ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(state, 14) - key ^ acc) & Integer.MAX_VALUE) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines a, b and seed into one int. The xor makes the starting value symmetric in a and b,
     * but a is mixed in again in the final expression.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 37449407;
        int key = reversed ^ 0x23b6ebf;
        // Two passes. Each pass either adds a shifted state into mixed or rebuilds state from
        // mixed, depending on how state - key compares with key.
        for (int i = 0; i < 2; i++) {
            if (state - key >= key) {
                mixed += state << (key & 0x1f);
            } else {
                state = ((state | mixed) ^ mixed & 0x21c) - (mixed ^ i);
            }
        }
        int sum = key + state;
        int low = key + (Integer.lowestOneBit(sum) ^ sum);
        return Integer.rotateLeft(state + ((a | sum) ^ sum & 0x138 ^ (Integer.highestOneBit(sum) ^ state)), 3) ^ sum ^ low;
    }

    /**
     * Returns each of the first 32 values multiplied by a positive factor that the mixing derives
     * per element.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        int state = 37449342;
        for (int i = 0; i < length; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so values that
            // differ only in their high bits (sign, exponent, upper mantissa) steer acc the same
            // way.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int round = 2;
            int shifted;
            do {
                // The two do-while passes run with round = 2 and then 1. shifted keeps the value
                // from the second pass, read before state is updated in that pass.
                shifted = state >> (acc & 0x1f);
                state ^= (acc | round) ^ acc & 0x55;
            } while (--round > 0);
            for (int loop = 4; loop > 0; loop--) {
            }
            state = shifted ^ shifted;
            acc = Integer.rotateRight(shifted, bits & 0x1f);
            int spread = Integer.rotateLeft(shifted, state & 0x1f) - (shifted & 0x168 ^ (seed | shifted));
            // The numerator factor is 1..128 and the denominator is at least 1, so the multiplier
            // is positive and finite. The sign of each value is kept, zero stays zero, and NaN and
            // infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(state, 4) + spread ^ acc) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive words whose concatenation equals that prefix.
     * A cut follows a character when bits 0 and 2 of the test value are both clear.
     */
    public String[] splitWords(String input) {
        int acc = seed;
        Integer.bitCount(acc);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int state = 37449434;
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            state -= (state >>> (c & 0x1f)) - (state + state);
            acc += (state >> (state & 0x1f)) + (state >> (seed & 0x1f));
            Integer.reverse(c);
            int low = (state | acc) ^ state & 7;
            // Two passes, with step 1 and then 0. Each pass either pulls state to low or subtracts
            // from acc, depending on whether state ^ acc is at most step.
            for (int step = 1; step >= 0; step--) {
                if ((state ^ acc) <= step) {
                    state += low - state;
                } else {
                    acc = acc - low - (state - low);
                }
            }
            sb.append(c);
            if ((5 & (acc ^ Integer.rotateLeft(state, 5) - low)) == 0) {
                pieces.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Appends the tail left after the final cut, if any.
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * Like bucketInts but with nine buckets (0..8) and a TreeMap, so the keys come out in
     * ascending numeric order whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449765;
        int key = bits ^ 0x23b7025;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int base = acc - ((acc + state) * 219 + key * key);
            // Four rounds entangle key and state before acc is rebuilt from base, key and state.
            for (int round = 0; round < 4; round++) {
                key -= state ^ key;
                state -= (key >>> (state & 0x1f)) - (base ^ base);
            }
            acc = base - ((key >> (base & 0x1f)) - state * state) - ((state + key) * 147 + (Integer.bitCount(seed) ^ key));
            int bucket = (Integer.rotateLeft(state, 1) ^ acc ^ key) & Integer.MAX_VALUE;
            // The sign-cleared hash mod 9 picks the bucket; as elsewhere, the stored value is val
            // ^ key.
            buckets.computeIfAbsent(bucket % 9, k -> new ArrayList<>()).add(val ^ key);
        }
        return buckets;
    }

    /**
     * Hashes a pair by taking the greatest common divisor of two offset magnitudes and xoring in a
     * mixed int.
     */
    public long hashPairGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 37449064;
        int key = reversed ^ 0x23b6d68;
        int base = mixed + (mixed + a);
        int fold = key ^ (Integer.reverseBytes(base) ^ key);
        int round = 2;
        do {
            state = state & 0x13f ^ (state | fold) ^ (Integer.reverseBytes(state) ^ base);
            // Subtracting fold from itself leaves it zero, so the second do-while pass mixes state
            // with base alone.
            fold -= fold;
        } while (--round > 0);
        // With fold zero, tail reduces to state >>> (base & 0x1f).
        int tail = fold ^ ((fold | fold) ^ fold & 0x2e6) + (state >>> (base & 0x1f));
        int sum = state + (seed + tail);
        // Working in long lets Math.abs handle Integer.MIN_VALUE, giving 2147483648. Adding an
        // offset of 0..255 plus 1 keeps both operands at least 1, so the loop ends with a positive
        // divisor.
        long left = Math.abs((long) a) + (base & 0xff) + 1L;
        long right = Math.abs((long) b) + (sum & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0) {
            // For example, left 12 and right 18 step through (18, 12), (12, 6) and (6, 0), leaving
            // 6 in left.
            long temp = left;
            left = right;
            right = temp % right;
        }
        // The int on the right is widened with sign extension before the xor, so a negative mix
        // value also flips the upper 32 bits of the result.
        return left ^ (base ^ Integer.rotateLeft(sum, 17) + tail);
    }

    /**
     * Buckets up to 32 values into keys 0..7 of a TreeMap, visiting the kept elements from last to
     * first. The stored value is val xored with acc squared as it stood when that element was
     * visited.
     */
    public Map<Integer, List<Integer>> bucketIntsByRotation(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int state = 37449326;
        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            for (int loop = 0; loop < 4; loop++) {
            }
            int square = acc * acc;
            // Rotating the square by the value's low five bits and keeping two bits gives a
            // selector of 0..3. Value 0 picks the first branch, 1 the last, and 2 and 3 share the
            // middle branch.
            int selector = Integer.rotateRight(square, val & 0x1f) & 3;
            if (selector == 0) {
                acc ^= state + state + (seed + square);
            } else if (selector != 1) {
                state += (seed ^ state) + Integer.rotateLeft(state, acc & 0x1f);
            } else {
                state ^= Integer.reverse(acc) ^ state;
            }
            state = state + ((square + square) * 13 ^ square + acc) + (seed + square) * 661;
            int bucket = (Integer.rotateLeft(state, 1) - square ^ acc) & Integer.MAX_VALUE;
            buckets.computeIfAbsent(bucket % 8, k -> new ArrayList<>()).add(val ^ square);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values into keys 0..14 in first-hit order, using a key that is updated from
     * state and acc before each element.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 37449607;
        int key = reversed ^ 0x23b6f87;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[i];
            key ^= (seed + state) * 9 + ((acc | key) ^ acc & 0xd6);
            // Four steps, with step counting 3 down to 0. The step is used only as the rotation
            // distance in the else branch.
            for (int step = 3; step >= 0; step--) {
                if (acc * state >= key) {
                    state = acc - key - ((acc | key) ^ acc & 0x2b6);
                } else {
                    acc -= Integer.rotateLeft(state, step & 0x1f) + (Integer.bitCount(key) ^ state);
                }
            }
            acc = acc - ((acc + state) * 561 + (key ^ seed)) + ((state ^ val) - ((seed | key) ^ key & 0x2f5));
            state += (key | val) ^ key & 0xfa;
            int bucket = (Integer.rotateLeft(state, 30) - key ^ acc) & Integer.MAX_VALUE;
            // The remainder of the sign-cleared hash by 15 gives buckets 0..14.
            map.computeIfAbsent(bucket % 15, k -> new ArrayList<>()).add(val ^ key);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows by 16 columns of a jagged matrix into a long, visiting cells row by
     * row. Null rows are skipped and contribute nothing.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449236;
        int key = bits ^ 0x23b6e14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each row is capped on its own, so cells beyond column 15
            // are ignored.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int tweak = seed ^ key;
                // A cell enters only through Integer.highestOneBit(v), so cells with the same top
                // set bit hash the same.
                int t = acc ^ Integer.highestOneBit(v) ^ tweak;
                acc = t + (t - t);
                key ^= Integer.rotateRight(acc, seed & 0x1f);
                for (int round = 0; round < 2; round++) {
                    state ^= Integer.rotateLeft(acc, seed & 0x1f);
                    acc += (state ^ round) + ((key | key) ^ key & 0xb3);
                }
            }
        }
        // Integer.toUnsignedLong stops the low word from sign-extending. The upper 32 bits come
        // from the mixed expression and the lower 32 bits are exactly state.
        return Integer.toUnsignedLong(Integer.rotateLeft(state, 14) + key ^ acc) << 32 ^ Integer.toUnsignedLong(state);
    }

    /**
     * Generates a list of longs whose length is count clamped to 0..64, each derived from the
     * seed, the count and the position.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int state = 37449784;
        int key = reversed ^ 0x23b7038;
        List<Long> results = new ArrayList<>();
        // A negative count gives 0 and an empty list; a count of 100 gives 64.
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // down counts from length - 1 to 0 and is mixed into key in case 0 and into state in
            // case 3.
            int down = length - 1 - i;
            int t = mixed ^ ((mixed | mixed) ^ mixed & 0x2a2);
            int merged = state | key;
            mixed = t - ((state + t) * 79 ^ (state & 0x308 ^ merged));
            // Masking with 3 limits the selector to 0..3, so exactly one of the four numbered
            // cases runs per element.
            switch (Integer.rotateLeft(key, mixed & 0x1f) & 3) {
                case 0:
                    key -= (key & 0xda ^ merged) + (Integer.reverse(down) ^ mixed);
                    break;
                case 1:
                    mixed += (state + mixed) * 435 + (state - key);
                    break;
                case 2:
                    mixed -= state + seed + (key - seed);
                    break;
                case 3:
                    state = Integer.bitCount(down) ^ mixed;
                    break;
                default:
                    key -= seed ^ key;
                    break;
            }
            int product = key * state;
            key -= product ^ product;
            // As in hashMatrix, the unsigned conversion keeps the two 32-bit halves from
            // overlapping, with state in the low half.
            long word = Integer.toUnsignedLong(Integer.rotateLeft(state, 12) ^ mixed ^ key) << 32
                    ^ Integer.toUnsignedLong(state);
            results.add(word);
        }
        return results;
    }

    /**
     * Maps each of the first 32 ints to a new int. The value enters only through val * acc in the
     * rotation distance of rotated, so only five bits of that product reach the result.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449079;
        int key = bits ^ 0x23b6d77;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] transformed = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(key, state + (val * acc ^ Integer.rotateRight(state, shift)) & 0x1f);
            for (int cycle = 0; cycle < 3; cycle++) {
                // The shift uses the acc from before this element, captured in shift at the top of
                // the loop body.
                key ^= (acc >> shift) + (acc - acc);
            }
            int t = rotated ^ key - key;
            state = t - t * acc + ((acc | key) ^ acc & 0x11d);
            transformed[i] = Integer.rotateLeft(state, 29) + key ^ acc;
        }
        return transformed;
    }

    /**
     * Buckets up to 32 values into keys 0..6 in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449874;
        int key = bits ^ 0x23b7092;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int base = acc ^ (acc ^ state);
            int t = state ^ ((state | base) ^ state & 0x3d4) - (base >> (key & 0x1f));
            state = t ^ (Integer.reverseBytes(key) ^ t);
            int round = 4;
            // Four passes. Each pass either subtracts (base + val) * 829 from key or rotates state
            // by the seed, depending on whether a masked state value is at most 30.
            do {
                if (((state | base) ^ state & 0x1c3) <= 30) {
                    key -= (base + val) * 829;
                } else {
                    state = Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ seed);
                }
            } while (--round > 0);
            acc = base + ((base | key) ^ base & 0x11);
            key = key - acc - (key + state) * 507;
            int bucket = (Integer.rotateLeft(state, 13) ^ acc ^ key) & Integer.MAX_VALUE;
            // Seven buckets: the sign-cleared hash mod 7.
            map.computeIfAbsent(bucket % 7, k -> new ArrayList<>()).add(val ^ key);
        }
        return map;
    }

    /**
     * Mixes a, b and seed into one int. A selector drawn from the starting mix chooses which of
     * mixed, state or key is adjusted first.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 37449438;
        int key = bits ^ 0x23b6ede;
        // The selector is 0..3. Zero adjusts key, 1 resets state, and 2 and 3 both rewrite mixed.
        int selector = (mixed + 37449438) * 279 & 3;
        if (selector != 0) {
            if (selector != 1) {
                mixed = (mixed + key) * 677 ^ (Integer.bitCount(a) ^ mixed);
            } else {
                state = 37449438 - (key + 37449438);
            }
        } else {
            key -= Integer.rotateLeft(key, a & 0x1f) + (seed ^ mixed);
        }
        int fold = mixed - (Integer.lowestOneBit(a) ^ mixed ^ mixed - seed);
        Integer.lowestOneBit(a);
        for (int i = 0; i < 2; i++) {
            // Two passes, each subtracting fold shifted by the seed's low five bits.
            state = state + fold - (fold << (seed & 0x1f));
        }
        int spread = Integer.rotateRight(key, seed & 0x1f) + (key - a);
        return Integer.rotateRight(spread, state & 0x1f) ^ (state ^ key) ^ key
                ^ (spread ^ (spread + spread) * 977 + (state >> (spread & 0x1f)) ^ Integer.rotateLeft(state, 30));
    }

    /**
     * Runs v through SeededHasher.mixIntShift first and then mixes that result with seed, so this
     * method's output depends on whatever that call returns.
     */
    public int mixValue(int v) {
        // A new hasher is built on every call, so no hasher state carries from one call to the
        // next.
        SeededHasher hasher = new SeededHasher();
        int hashed = hasher.mixIntShift(v);
        int mixed = seed ^ hashed;
        int state = 0x23b7004 ^ Integer.bitCount(mixed);
        for (int loop = 2; loop > 0; loop--) {
            state -= mixed ^ mixed;
        }
        // Both shift distances are masked to 0..31.
        int shifted = mixed << (hashed & 0x1f);
        int spread = shifted << (mixed & 0x1f) ^ (seed + shifted) * 525;
        return Integer.rotateLeft(shifted + (hashed + state ^ shifted + hashed), 20) + state ^ spread;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived value
     * equals target, or -1. The element values themselves are read but never enter the derived
     * value, which depends on seed, target and position.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int state = 37449779;
        int key = bits ^ 0x23b7033;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int probe = state - (mixed - state ^ (state ^ state));
            for (int round = 0; round < 3; round++) {
                if ((seed ^ probe) > probe) {
                    mixed = (mixed + probe) * 471;
                } else {
                    probe -= (Integer.lowestOneBit(key) ^ mixed) - ((probe | mixed) ^ probe & 0x13c);
                }
            }
            mixed += mixed + mixed - probe * mixed;
            state = probe ^ Integer.rotateRight(key, key & 0x1f);
            key = mixed - key - (key ^ state);
            // The index is overwritten on each match, so the last matching position wins; a null
            // or empty array returns -1.
            if ((Integer.rotateLeft(state, 20) - key ^ mixed) == target) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Scales each of the first 32 values by a positive factor, just as scaleDoubles does but with
     * a different mixing path.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x23b6eac;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ Integer.rotateRight(state, state & 0x1f);
            int fold = t - t * t;
            int round = 4;
            int spread;
            // Four passes recompute spread and fold; each pass starts from the fold left by the
            // previous one.
            do {
                spread = (37449388 << (fold & 0x1f)) - seed * state + state;
                fold = 9142 - spread;
            } while (--round > 0);
            acc = fold - (37458530 - spread + Integer.rotateLeft(state, fold & 0x1f));
            state = acc << (bits & 0x1f);
            // The numerator factor is 1..128 and the denominator is at least 1, so signs, zeros,
            // NaN and infinities carry through unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(37449388, 7) - state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, visited last to first, into keys 0..9 of a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449182;
        int key = bits ^ 0x23b6dde;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bucketMap = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];

            // Integer.highestOneBit has nonzero low two bits only for values 1, 2 and 3. For every
            // other value, including negatives and 0, the switch is driven by acc & 3 alone.
            int selector = Integer.highestOneBit(val) ^ acc;

            switch (selector & 3) {
                case 0:
                    acc -= (acc | acc) ^ acc & 0x396;
                    break;
                case 1:
                    state -= (state | acc) ^ state & 0x141;
                    break;
                // Selector values 2 and 3 both land here.
                default:
                    key ^= key * val;
                    break;
            }

            int t = state ^ (acc >>> (key & 0x1f) ^ acc * state);
            state = t ^ key - key + (key ^ key);
            acc = (t - t + (t ^ key) ^ ((key | t) ^ key & 0x32d) + (acc + val) * 605) + val;

            int hash = Integer.rotateLeft(state, 25) ^ acc ^ key;
            int bucket = hash & Integer.MAX_VALUE;

            // The sign-cleared hash mod 10 gives buckets 0..9; the stored value is val ^ key.
            bucketMap.computeIfAbsent(bucket % 10, k -> new ArrayList<>())
                     .add(val ^ key);
        }

        return bucketMap;
    }

    /**
     * Hashes a pair through the gcd of two offset magnitudes xored with mixed, tail and scaled.
     */
    public long hashPairMod(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 37449847;
        int key = bits ^ 0x23b7077;
        // Three passes with step 2, 1 and 0. On the last pass step is 0, so state becomes key *
        // 451 and the earlier state values drop out.
        for (int step = 2; step >= 0; step--) {
            key -= mixed >>> (a & 0x1f);
            state = state * step + (key + step) * 451;
        }
        int sum = state + (key + seed);
        int low = Integer.lowestOneBit(sum) ^ sum;
        int t = low - (sum * sum ^ low - seed);
        int tail = t & 0x261 ^ (t | a);
        int scaled = (tail + mixed) * 15;
        // The long arithmetic and the +1 offsets keep both operands at least 1, even for
        // Integer.MIN_VALUE, so the loop below ends.
        long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0) {
            long temp = left;
            left = right;
            right = temp % right;
        }

        // The int mix is sign-extended to long before the xor, so a negative value sets the upper
        // half of the result.
        return left ^ (mixed ^ Integer.rotateLeft(tail, 3) ^ scaled);
    }

    /**
     * Hashes a pair through a gcd of offset magnitudes, with four rounds of state mixing that feed
     * the offsets and the final xor.
     */
    public long hashPairMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.reverse(mixed) ^ 0x23b6d7c;

        for (int i = 4; i > 0; i--) {
            int t = (state ^ a) + (Integer.reverseBytes(mixed) ^ 0x23b6d7c);
            state = t + ((t ^ 0x23b6d7c) + (0x23b6d7c ^ mixed));
        }

        int shifted = mixed << (state & 0x1f);
        int spread = 0x23b6d7c ^ Integer.rotateLeft(state, shifted & 0x1f) - (shifted ^ shifted) ^ Integer.rotateRight(state, a & 0x1f);

        // Offsets of 1..256 drawn from shifted and spread keep both operands positive, so the gcd
        // exists and is at least 1.
        long left = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long right = Math.abs((long) b) + (spread & 0xff) + 1L;

        // Euclid's algorithm
        while (right != 0) {
            long temp = left;
            left = right;
            right = temp % right;
        }

        // The gcd is xored with the sign-extended int mix.
        return left ^ (shifted ^ Integer.rotateLeft(spread, 16) + state);
    }

    /**
     * Emits one character per position for the first 64 positions.
     */
    public String scrambleText(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37449850;
        int key = reversed ^ 0x23b707a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The character read here is not stored. Each output character depends only on seed
            // and position, so inputs of equal length (up to 64) scramble to the same string.
            input.charAt(i);
            int t = key ^ Integer.highestOneBit(key) ^ (acc ^ state);
            state ^= Integer.highestOneBit(t) ^ state;
            acc ^= seed;
            if (state >> (acc & 0x1f) >= acc) {
                acc ^= state * state;
                key = t - seed * acc;
            } else {
                key = t ^ seed * state;
            }
            // The low six bits plus 32 give characters in 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 1) + key ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters over eight weighted counters.
     */
    public int[] countChars(String input) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x23b6ff9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            // Three rounds adjust acc before the character is folded in. Each round compares a
            // masked acc against the round number 0, 1, 2.
            for (int round = 0; round < 3; round++) {
                if (((0x23b6ff9 | acc) ^ 0x111) <= round) {
                    acc -= state + acc + ((acc | state) ^ acc & 0x234);
                } else {
                    acc += (state | 0x23b6ff9) ^ state & 0x110;
                }
            }
            int t = acc & 0x141 ^ (c | acc);
            acc = t - (t ^ seed);
            state = state + (37449721 - seed - (t - 37449721)) - seed * acc;
            int bucket = (Integer.rotateLeft(37449721, 28) + state ^ acc) & Integer.MAX_VALUE;
            // Index 0..7 from the sign-cleared hash; the weight (state & 3) + 1 adds 1..4 per
            // character.
            counts[bucket % 8] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex tag mixed from the key's hashCode
     * and the running state. Entries are visited in the input map's iteration order, so the tags
     * for an unordered map depend on that order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 0x23b6f82 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries are
            // kept rather than skipped.
            String k = String.valueOf(e.getKey());
            int hv = k.hashCode();
            int square = acc * acc;
            int shift = hv & 0x1f;
            state += (square >> (square & 0x1f)) - (acc >>> shift);
            int t = square + (acc - square);
            if (((seed | t) ^ t & 0x175) != 16) {
                acc ^= (t + acc) * 799 + (state << shift);
                state ^= (acc ^ hv) - (acc - state);
            } else {
                t -= acc + t - t * state;
            }

            // Three phases, 2 down to 0. Each either subtracts the key's hash or rebuilds state
            // from seed, t and acc.
            for (int phase = 2; phase >= 0; phase--) {
                if (state - phase >= phase) {
                    state -= hv;
                } else {
                    state = seed + t ^ (acc + phase) * 777;
                }
            }

            String id = Integer.toHexString(Integer.rotateLeft(t, 25) + state ^ acc);
            // If two entries produce the same new key, the later put replaces the earlier value,
            // and the output then has fewer entries than the input.
            out.put(prefix + k + id, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes a pair with no loops; a takes part again through the rotation distance and through
     * spread.
     */
    public int mixSimple(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = Integer.reverse(mixed) ^ 0x23b7082;
        int state = 37449858 + (mixed ^ mixed);
        int rotated = Integer.rotateLeft(state, a & 0x1f);
        int fold = rotated - ((rotated | key) ^ rotated & 0x317) - state;
        int spread = (a ^ state) + Integer.rotateRight(state, state & 0x1f) ^ key;
        // The middle term picks seed ^ fold or state ^ fold by comparing the wrapped product state
        // * spread with fold.
        return spread ^ (state * spread >= fold ? seed ^ fold : state ^ fold) ^ (fold ^ Integer.rotateLeft(state, 3));
    }

    /**
     * Like prefixKeys, but appends a hex tag derived from a four-value fold over each key's
     * hashCode. The tag depends on every key visited before it.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37449154;
        int key = reversed ^ 0x23b6dc2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // A fresh array per entry. The loop below folds its four values into mix in order d[0]
            // to d[3].
            int[] d = new int[4];
            String id = String.valueOf(e.getKey());
            int hv = id.hashCode();
            state -= acc - state ^ acc * hv;
            int shifted = key + Integer.rotateRight(acc, seed & 0x1f);
            int mix = acc ^ state * hv + (Integer.highestOneBit(acc) ^ state);
            key = shifted + (mix - hv);

            d[0] = Integer.reverse(seed) ^ mix;
            d[1] = (seed + mix) * 111;
            d[2] = (key | key) ^ key & 0x84;
            d[3] = key + key;

            for (int v : d) {
                mix = (mix | key) ^ key & 0x358 ^ (v + state) * 381;
            }

            acc = mix * key ^ (seed + mix) * 929;
            // Later entries overwrite earlier ones on a key collision, and a null value is stored
            // as "null".
            out.put(prefix + id + Integer.toHexString(Integer.rotateLeft(state, 2) + key ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Buckets up to 32 values, visited last to first, into keys 0..14 of a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsMixed(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449377;
        int key = bits ^ 0x23b6ea1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            state = state & 0x368 ^ (state | val) ^ acc >>> (val & 0x1f);

            // The masked value is reduced with & 3, so it is 0..3 and one of the four numbered
            // cases runs.
            switch (((acc | acc) ^ acc & 0x21c) & 3) {
                case 0:
                    key ^= key + state - key * state;
                    break;
                case 1:
                    acc ^= Integer.bitCount(key) ^ state;
                    break;
                case 2:
                    acc -= Integer.rotateRight(key, seed & 0x1f);
                    break;
                case 3:
                    key += acc << (key & 0x1f);
                    break;
                default:
                    state -= key + val ^ seed * acc;
                    break;
            }

            // Three passes, with loopCount from 2 to 0, each growing or shrinking key depending on
            // a masked key-acc value.
            for (int loopCount = 2; loopCount >= 0; loopCount--) {
                if (((key | acc) ^ key & 0x3b4) > loopCount) {
                    key += state * val;
                } else {
                    key -= (state + seed) * 651 - ((seed | state) ^ state & 0x2a);
                }
            }

            key += key + val + ((seed | state) ^ state & 0x1b5);

            int hashed = (Integer.rotateLeft(state, 4) ^ acc ^ key) & Integer.MAX_VALUE;
            int bucket = hashed % 15;

            // Bucket 0..14 from the sign-cleared hash; the stored value is val ^ key.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ key);
        }

        return out;
    }

    /**
     * Generates min(length, 32) ints from the seed alone and sorts them. The input values are read
     * but do not enter the generated numbers, so only the array's length (up to 32) affects the
     * result.
     */
    public int[] sortIntsMixed(int[] values, boolean ascending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449760;
        int key = bits ^ 0x23b7020;
        int qty = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[qty];

        for (int i = 0; i < qty; i++) {
            int val = values[i];
            acc += (acc + seed) * 643 - ((seed | acc) ^ acc & 0x7a);
            int t;
            if ((Integer.reverse(acc) ^ state) >= 21) {
                t = state ^ seed + key;
            } else {
                t = state + Integer.rotateRight(acc, seed & 0x1f);
            }
            int masked = key ^ ((seed | t) ^ t & 0x3b4);
            int flipped = t ^ (Integer.reverse(t) ^ t);
            state = flipped - (Integer.rotateRight(masked, flipped & 0x1f) - flipped * flipped);
            key = masked + seed + (masked + seed);
            out[i] = Integer.rotateLeft(state, 2) ^ acc ^ key;
        }

        // The same stable insertion sort as sortInts: equal entries keep their relative order.
        for (int i = 1; i < out.length; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > pivot : out[j] < pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, visited last to first, into a long.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37449627;
        int key = reversed ^ 0x23b6f9b;

        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long val = values[length - 1 - i];
            // Xoring the high half into the low half folds each 64-bit value to 32 bits, so values
            // whose halves xor to the same int fold identically.
            int folded = (int) (val ^ (val >>> 32));
            for (int loop = 2; loop > 0; loop--) {
                if (state - key != 5) {
                    key ^= key * key + (key - folded);
                } else {
                    acc ^= acc + acc;
                }
            }
            state += state - folded + (acc + state);
            acc = acc + Integer.rotateRight(acc, state & 0x1f) - ((folded ^ state) + Integer.rotateRight(state, seed & 0x1f));
        }

        int result = Integer.rotateLeft(state, 23) - key ^ acc;

        // The low 32 bits of the result are state and the high 32 bits are the mixed result, with
        // no sign spill between them.
        return Integer.toUnsignedLong(result) << 32 ^ Integer.toUnsignedLong(state);
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int state = 37449866;
        int key = reversed ^ 0x23b708a;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < length; i++) {
            int val1 = values[i];
            key += state * state ^ ((mixed | key) ^ mixed & 0x87);
            // Elements enter through Integer.lowestOneBit and through the update of state just
            // below.
            int t = (Integer.lowestOneBit(val1) ^ mixed) + (mixed + seed);
            state -= (key + state) * 771 ^ (val1 ^ key);
            mixed = t - (Integer.rotateRight(state, key & 0x1f) - Integer.rotateLeft(state, seed & 0x1f));
            // Four passes rebuild state from mixed, key and state's own bit count.
            for (int j = 0; j < 4; j++) {
                state = ((mixed | key) ^ mixed & 0x257) - (Integer.bitCount(state) ^ mixed);
            }

            if ((Integer.rotateLeft(state, 18) + key ^ mixed) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Mixes one int with seed. value also sets a rotation distance in key's setup and is added
     * back in the final expression.
     */
    public int mixOne(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int state = 37449453;
        int key = ((reversed ^ 0x23b6eed) + 37449453) * 381 + Integer.rotateLeft(37449453, value & 0x1f);
        // Four steps, 3 down to 0, each shrinking state or rewriting key depending on how key ^
        // step compares with state.
        for (int step = 3; step >= 0; step--) {
            if ((key ^ step) <= state) {
                state -= (state >> (seed & 0x1f)) - (mixed - mixed);
            } else {
                key ^= ((key | mixed) ^ key & 0x22) - (mixed ^ state);
            }
        }

        int state0 = key - ((Integer.reverseBytes(key) ^ key) - Integer.rotateRight(mixed, mixed & 0x1f));

        return Integer.rotateLeft(state, 20) + (((state0 | value) ^ state0 & 0x253) + (state0 + value)) ^ mixed;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, keyed by seed and secret.
     */
    public byte[] scrambleBytes(byte[] input, int secret) {
        int mixed = secret ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 37449367;
        int key = bits ^ 0x23b6e97;

        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte valByte = input[i];
            int t = mixed ^ (key * seed ^ (state + key) * 921);
            // valByte is sign-extended when subtracted, so byte 0xFF takes part as -1, not 255.
            key = state - valByte ^ (seed + state) * 111;

            // Three passes adjust key or t depending on whether t ^ key is below 25.
            for (int j = 0; j < 3; j++) {
                int gap = t ^ key;
                if (gap < 25) {
                    key -= Integer.rotateRight(state, key & 0x1f) ^ t + key;
                } else {
                    t -= (Integer.reverse(state) ^ key) - gap;
                }
            }

            mixed = t * key;
            state = (seed | key) ^ key & 0x27d;
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 8) - key ^ mixed);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string plus a tag from the
     * running state. Equal strings reach the same key only when their tags also match.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int state = 37449135;

        for (int i = 0; i < length; i++) {

            String val4 = values[i];
            // A null element hashes as 0 and later contributes an empty prefix.
            int hv4 = val4 == null ? 0 : val4.hashCode();

            int t = (acc + seed) * 233 + ((state | state) ^ state & 0x189);
            int selector = state >> (t & 0x1f) & 3;

            switch (selector) {
                case 0:
                    state = Integer.rotateRight(state, hv4 & 0x1f) - state * t;
                    break;
                case 1:
                    t = acc + seed - (t - seed);
                    break;
                default:
                    t -= state >>> (state & 0x1f);
                    break;
            }

            state -= acc * t;

            String prefix = values[i] == null ? "" : values[i].trim();

            // Masking with 0x1f leaves a tag of 0..31, written as one or two lowercase hex digits.
            // For example, 26 gives "1a", so "ab" becomes "ab1a".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(state, 30) + t ^ acc) & 0x1f);

            // merge starts a new key at 1 and adds 1 on each repeat, in first-seen order.
            map.merge(key, 1, Integer::sum);
        }

        return map;
    }

    /**
     * Hashes up to 16 by 16 cells of a jagged matrix into a long, skipping null rows and capping
     * each row separately.
     */
    public long hashNested(int[][] matrix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 37449973;
        int key = bits ^ 0x23b70f5;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int colCount = Math.min(row.length, 16);

            for (int j = 0; j < colCount; j++) {
                int cell = matrix[i][j];

                int g11 = acc + seed;

                // Four rounds either grow g11 or fold it into key, depending on whether its
                // self-rotation equals key.
                for (int round = 0; round < 4; round++) {
                    if (Integer.rotateRight(g11, g11 & 0x1f) != key)
                        g11 = (g11 + g11) * 609 ^ key << (seed & 0x1f);
                    else
                        key ^= g11 - seed;
                }

                acc = g11 ^ state + cell - key * key;
                state += key - cell - (key + acc) * 849;
                key ^= (cell | acc) ^ acc & 0xd2;
            }
        }

        int result = Integer.rotateLeft(state, 30) + key ^ acc;

        // The unsigned packing puts state in the low 32 bits and the mixed result in the high 32
        // bits.
        return Integer.toUnsignedLong(result) << 32 ^ Integer.toUnsignedLong(state);
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, keyed by seed and secret.
     */
    public byte[] scrambleBytesAlt(byte[] input, int secret) {
        int mixed = secret ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x23b6d9c;

        int length = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte valueByte = input[i];
            int t = mixed ^ (Integer.reverseBytes(state) ^ 0x23b6d9c) - (state - 37449116);
            mixed = t - (valueByte ^ t ^ 0x476db38);
            // The unsigned right shift by the seed's low five bits fills with zeros. With a seed
            // like 75388, whose low five bits are 28, state keeps only its top four bits after
            // each step.
            state = (state ^ (mixed * seed ^ state * mixed)) >>> (seed & 0x1f);
            // Only the low eight bits of the mix survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(37449116, 4) ^ mixed ^ state);
        }

        return out;
    }

    /**
     * Mixes a pair into an int without per-element state.
     */
    public int mixPairAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = Integer.reverse(mixed) ^ 0x23b6fb6;
        int base = key - (key ^ key);
        int shifted = base + ((mixed >> (base & 0x1f)) - (Integer.reverse(37449654) ^ base));
        int sum = shifted + ((a + 37449654) * 835 + ((shifted | mixed) ^ shifted & 0xf3));
        int rotated = Integer.rotateRight(mixed, 22) ^ 0x23b6fb6;
        // Four steps, 3 down to 0, each adding to sum or growing mixed depending on how rotated -
        // seed compares with the step.
        for (int s = 3; s >= 0; s--) {
            if (rotated - seed <= s) {
                sum += rotated - mixed;
            } else {
                mixed += (mixed + mixed) * 263;
            }
        }

        int result = Integer.rotateLeft(rotated, 8) ^ mixed ^ sum;

        return result;
    }

    /**
     * Copies a map, appending to each key a hex tag from the running state. The tag does not read
     * the key's characters, so it depends only on seed and the entry's position in iteration
     * order.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 37449748;
        int mask = reversed ^ 0x23b7014;

        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int t = mask ^ (mask ^ state ^ Integer.rotateRight(state, state & 0x1f));
            state ^= (seed | acc) ^ acc & 0x25e;
            mask = t ^ (t - t ^ Integer.rotateLeft(t, acc & 0x1f));

            // The do-while runs exactly once.
            int cycle = 1;
            do {
                int u = state - (acc * mask - (Integer.lowestOneBit(state) ^ acc));
                state = u + (u - seed);
            } while (--cycle > 0);

            // Key collisions overwrite earlier entries, and null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 15) - mask ^ acc), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Mixes a pair in one pass, with a two-bit switch on base * spread deciding how a is applied.
     */
    public int mixTwo(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = 0x23b6f01 ^ Integer.reverseBytes(mixed);
        int acc = seed;
        int base = key - (acc ^ acc);
        int t = mixed + (acc + acc) * 935;
        int spread = t + (Integer.lowestOneBit(base) ^ t);

        // Values 2 and 3 both fall to the default branch, which subtracts a from spread.
        switch (base * spread & 3) {
            case 0:
                spread ^= ((a | base) ^ base & 0x2c7) - (base - base);
                break;
            case 1:
                acc += a;
                break;
            default:
                spread -= a;
        }

        int result = acc - base ^ spread * acc ^ Integer.rotateLeft(acc, 25) ^ base;

        return result;
    }

    /**
     * Hashes the first 64 characters of text with secret and seed into an int.
     */
    public int hashText(String text, int secret) {
        int mixed = secret ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 37449723;
        int key = reversed ^ 0x23b6ffb;

        if (text == null) {
            text = "";
        }

        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int[] taps = new int[3];
            key -= mixed;
            taps[0] = state - mixed;
            taps[1] = (key | mixed) ^ key & 0x2ec;
            taps[2] = key >>> (mixed & 0x1f);

            // Each pass overwrites key, so after the loop key equals taps[2] + mixed. taps[2] was
            // taken from key right after mixed was subtracted.
            for (int tap : taps) {
                key = tap + mixed;
            }

            // The do-while runs exactly once.
            int cycle = 1;
            do {
                if (state >>> (key & 0x1f) > state) {
                    key ^= mixed << (state & 0x1f) ^ mixed + mixed;
                } else {
                    mixed -= state * state;
                }
            } while (--cycle > 0);

            int t = mixed + mixed - (mixed + ch);
            state += (Integer.bitCount(state) ^ key) - (state ^ t);
            mixed = t ^ ch + key - key * state;
        }

        // The result is an int; with null or empty text it depends only on secret and seed.
        int result = Integer.rotateLeft(state, 6) - key ^ mixed;

        return result;
    }
}
