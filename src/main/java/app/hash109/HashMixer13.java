/*
 * Deterministic mixing routines that turn ints, strings, int and long arrays, token arrays and int
 * matrices into scrambled ints, longs, printable strings, chunk lists, bucket maps, counters and
 * sorted arrays. Each public method starts from the shared seed field plus its own fixed constants
 * and keeps all running state in locals. No method writes an instance field, so calls can come in
 * any order, and apart from the one that calls HashMixer9, the same seed and input always give the
 * same output. Inputs are capped at 64 characters or list entries, 32 array elements or 16x16
 * matrix cells, and a null input is handled as empty.
 */
package app.hash109;

import hashing16.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over integers, strings, arrays and matrices,
 * all driven by a fixed seed.
 */
public final class HashMixer13 {

    /**
     * Every method reads this on each call and none writes it, so assigning a new value changes
     * all later results of every method.
     */
    public int seed = 447265;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its initializer value until a caller overwrites
     * it.
     */
    public HashMixer13() {
        baseKey = 622941951L;
    }

    /**
     * Builds up to 64 longs from seed and count. count both perturbs the starting state and sets
     * the length. The low 32 bits of each element are the round value mixed, and the high 32 bits
     * come from a rotated mix of mixed, key and state.
     */
    public List<Long> deriveLongs(int count) {
        int state = seed ^ count;
        int key = 0x2521578e ^ Integer.reverseBytes(state);
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0..64: a count of -3 gives an empty list, 10 gives ten values and
        // 500 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rounds = 4;
            int mixed;
            do {
                int temp = key ^ state;
                mixed = temp ^ temp * state;
            } while (--rounds > 0);
            state -= mixed ^ key;
            // The product may overflow and wrap, so this compares wrapped ints. The branch decides
            // whether state or key is perturbed for the next element.
            if (key * 561 < state) {
                state ^= (state | key) ^ state & 0xdb;
            } else {
                key -= seed ^ key ^ state;
            }
            // Because & and << bind tighter than ^, this is (mixed & 0xffffffffL) ^ (high << 32).
            // The mask stops sign extension of a negative mixed from filling the upper half.
            list.add(Long.valueOf(mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 26) - key ^ state) << 32));
        }
        return list;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces in their original order. A
     * piece ends after any character where two low bits of the mixed state are zero, so joining
     * the pieces gives back the truncated text. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942077;
        int key = reversed ^ 0x2521577d;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The branch depends only on state and key from earlier characters. The first arm
            // folds the byte-reversed character into state; the other folds its highest one bit
            // into acc.
            if ((key ^ state) <= 14) {
                key -= acc ^ state;
                state += Integer.reverseBytes(ch) ^ key;
            } else {
                acc = (Integer.highestOneBit(ch) ^ acc) - Integer.rotateRight(acc, seed & 0x1f);
            }
            int step = acc - state * ch;
            int rounds = 4;
            // The countdown runs the body for rounds 4, 3, 2 and 1, then stops when rounds reaches
            // 0, so key is remixed exactly four times per character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int temp = key ^ ((seed | state) ^ state & 0x14);
                key = temp + (temp * temp - (step >>> (step & 0x1f)));
                rounds = next;
            }
            int temp = key - (key - ch + Integer.rotateLeft(key, seed & 0x1f));
            key = temp - ((temp >>> (seed & 0x1f)) - (step - state));
            acc = step ^ (step ^ key) + (state + step);
            sb.append(ch);
            // Two low bits of the mix must both be zero to close the current piece, so pieces can
            // be one character long or run to the end.
            if (((Integer.rotateLeft(acc, 2) + key ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a boundary. Because the builder is
        // only added when non-empty, the list never holds an empty string.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length.
     * Every output character lies in the printable range 32 to 95.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942272;
        int key = reversed ^ 0x25215840;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads backwards within the capped length: for "abc", limit is 3 and i = 0 reads 'c'.
            char ch = text.charAt(limit - 1 - i);
            int step;
            // The branch compares the byte-reversed character mixed with acc against state. Both
            // arms set step, which feeds shifted, key and the next acc.
            if ((Integer.reverseBytes(ch) ^ acc) < state) {
                int sum = key + acc;
                step = sum ^ sum * 977;
                state += (step ^ step) - Integer.rotateRight(state, acc & 0x1f);
            } else {
                step = key ^ (acc + ch ^ seed * key);
            }
            int shifted = state + state ^ step << (state & 0x1f);
            key = step - (ch * shifted + (state ^ shifted));
            int rotated = state + Integer.rotateRight(key, key & 0x1f);
            acc = (shifted + rotated) * 747;
            int current = seed;
            state = rotated + (key << (current & 0x1f) ^ (key + current) * 7);
            // Masking with 0x3f gives 0..63 and adding 32 maps that to 32..95. A masked 0 becomes
            // a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 23) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 values to a scrambled int. state, key and acc carry from one
     * element to the next, so each output depends on every earlier input as well as its own. The
     * result has the truncated length, and null input gives an empty array.
     */
    public int[] scrambleArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942154;
        int key = reversed ^ 0x252157ca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            key ^= Integer.rotateLeft(state, state & 0x1f) - (acc - key);
            // Two rounds stir key using shift and rotate amounts taken from the low five bits of
            // key and seed, the range Java uses for int shifts.
            for (int j = 0; j < 2; j++) {
                key = key - (state >>> (key & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f))
                        + ((acc << (seed & 0x1f)) - ((state | state) ^ state & 0x264));
            }
            int step = (key + acc) * 7 - (key - seed);
            acc -= key - step ^ acc >>> (key & 0x1f);
            // value enters the chain only here, through state. That makes it reach both this
            // element's result and every later element's key.
            state = step - (value * key ^ (Integer.highestOneBit(acc) ^ step));
            result[i] = Integer.rotateLeft(acc, 16) ^ state ^ key;
        }
        return result;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 3 and stores each one as val ^ acc rather than the
     * raw value. LinkedHashMap keeps buckets in the order they first appear, and each list keeps
     * input order. Buckets that receive nothing are absent, so the map has at most four keys and
     * is empty for null or empty input.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x25215a4b;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = values[i];
            // These three amounts are rebuilt from acc and state for every element, so the
            // unsigned right shifts below depend on the whole history so far.
            int[] shifts = {Integer.reverseBytes(acc) ^ 0x25215a4b, (622942795 + state) * 385,
                    Integer.lowestOneBit(622942795) ^ acc};
            for (int j = 0; j < 3; j++) {
                state >>>= shifts[j] & 0x1f;
            }
            int current = seed;
            int temp = (state ^ acc + current) + (acc + acc) ^ 622942795 + current;
            state = temp ^ current + temp;
            acc = (acc ^ 0x25215a4b) - state * state;
            // Clearing the sign bit keeps the remainder non-negative, so the bucket is always
            // 0..3. A mixed value of -1 becomes 0x7fffffff, which gives bucket 3.
            int bucket = ((Integer.rotateLeft(622942795, 5) - acc ^ state) & 0x7fffffff) % 4;

            // computeIfAbsent creates a bucket's list the first time that bucket is chosen and
            // reuses it afterwards.
            groups.computeIfAbsent(bucket, x -> new ArrayList<>()).add(Integer.valueOf(val ^ acc));
        }

        return groups;
    }

    /**
     * Splits the first 64 characters into in-order chunks like its siblings, but key starts from
     * the bit count of seed and a chunk ends when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitText(String raw) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 622942509;
        int key = bits ^ 0x2521592d;
        if (raw == null) raw = "";
        int len = Math.min(raw.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = raw.charAt(i);
            int rounds = 2;
            // Two rounds remix key with itself and seed before state is shifted into it. A
            // character reaches key only through state from the previous step.
            do {
                int temp = key ^ key + key;
                key = temp - (seed + temp);
            } while (--rounds > 0);
            key -= state << (state & 0x1f);
            int low = Integer.lowestOneBit(key) ^ key;
            int doubled = key + key;
            acc ^= low - doubled * 619;
            state = acc + ch + doubled * 23;

            sb.append(ch);
            // Masking with 6 tests bits 1 and 2 only; bit 0 has no effect on whether the chunk
            // closes.
            if (((Integer.rotateLeft(acc, 29) - key ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters into in-order chunks. A two-bit branch value from rotated
     * state selects how acc or key is perturbed before the common update.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 622942172;
        int key = swapped ^ 0x252157dc;
        if (text == null) {
            text = "";
        }
        int maxTxtLen = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxTxtLen; i++) {
            char c = text.charAt(i);
            // Values 0 and 3 leave state and key as they are, 2 mixes the character into key, and
            // 1 mixes it into state.
            int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (branch != 1) {
                if (branch == 2) {
                    key ^= acc & 0x1a9 ^ (acc | c);
                }
            } else {
                state ^= ((state | acc) ^ state & 0x1cc) + acc * c;
            }
            int temp = state - (Integer.bitCount(c) ^ state);
            acc = temp - c;
            state = temp - (temp - temp);

            sb.append(c);
            // A chunk closes when bit 2 of the mix is zero.
            if (((Integer.rotateLeft(acc, 16) - key ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the unterminated tail so no input character is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives one value per input element, up to 32, and returns those values sorted by insertion
     * sort. Order is ascending unless descending is true. The output holds derived values, not the
     * inputs, and the caller's array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[n];
        int acc = 622941962;

        for (int index = 0; index < n; index++) {
            int val = values[index];
            int mixed = Integer.reverse(state) ^ state;
            int temp = acc + Integer.rotateLeft(mixed, mixed & 0x1f);
            int folded = temp + ((state | temp) ^ state & 0x1fe);
            acc = folded - (mixed + folded - (Integer.lowestOneBit(state) ^ folded));
            int rounds = 3;
            do {
                // acc - acc is zero, so the first branch runs exactly when acc is positive. acc
                // does not change inside this loop, so all three rounds take the same branch.
                if (acc - acc < acc) {
                    state = mixed - val + (Integer.highestOneBit(state) ^ acc);
                } else {
                    mixed ^= acc - mixed - (mixed + state) * 111;
                }
            } while (--rounds > 0);
            work[index] = Integer.rotateLeft(acc, 25) - mixed ^ state;
        }

        // Insertion sort
        for (int i = 1; i < n; i++) {
            int key = work[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order. Ascending [5, 2, 5] becomes [2, 5, 5] with the first 5 still first.
            while (j >= 0 && (descending ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            // j stops one below the insertion point, either at -1 or at the first element that
            // must not move, so the held value goes at j + 1.
            work[j + 1] = key;
        }

        return work;
    }

    /**
     * Builds up to 64 longs from v in the same clamped way as deriveLongs. Each element's low half
     * is acc and its high half is a rotated mix of acc, state and key.
     */
    public List<Long> expandLongs(int v) {
        int state = seed ^ v;
        int reversed = Integer.reverse(state);
        int acc = 622942428;
        int key = reversed ^ 0x252158dc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, v));
        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateLeft(key, seed & 0x1f) + (acc - acc);
            int current = seed;
            acc = rotated - ((rotated >>> (key & 0x1f)) - (key + current) * 867);
            // Two low bits of acc ^ state choose one of four updates; the default arm covers the
            // value 3 and rewrites key from acc.
            switch ((acc ^ state) & 3) {
                case 0:
                    acc = (state | state) ^ state & 0xe8 ^ acc;
                    break;
                case 1:
                    state -= acc >> (current & 0x1f);
                    break;
                case 2:
                    state ^= (key + acc) * 449 + (current + key) * 71;
                    break;
                default:
                    key = Integer.highestOneBit(key) ^ acc ^ key * acc;
                    break;
            }
            // Three rounds pass changes back and forth between state and key, so a change in
            // either reaches both before the element is emitted.
            for (int j = 0; j < 3; j++) {
                state += acc - acc - (key << (key & 0x1f));
                key += Integer.rotateRight(state, acc & 0x1f) - seed * key;
            }
            key += acc ^ state;
            // Parsed as ((long) high << 32) ^ (acc & 0xffffffffL). The mask keeps a negative acc
            // from setting the upper 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ state ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (m + 1) / (|key| + 1), where m is 0..127. The
     * factor is always positive and at most 128, so each output keeps its input's sign; zero stays
     * zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] scale) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942087;
        int key = reversed ^ 0x25215787;
        int x = (scale == null) ? 0 : scale.length;
        x = Math.min(x, 32);
        double[] res = new double[x];
        for (int i = 0; i < x; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high bits,
            // including the sign and most of the exponent, do not steer the mix.
            int bits = (int) Double.doubleToLongBits(scale[i]);
            for (int j = 0; j < 3; j++) {
                acc += Integer.rotateLeft(key, seed & 0x1f);
                state = Integer.rotateRight(acc, state & 0x1f) + Integer.rotateRight(acc, key & 0x1f);
            }
            acc = (acc & 0x81 ^ (acc | bits)) - (key - bits) - Integer.rotateLeft(state, state & 0x1f);
            // key is widened to double before Math.abs, which avoids the int overflow of Math.abs
            // on Integer.MIN_VALUE, and +1.0 keeps the divisor at least 1. With m = 127 and key =
            // 0 the factor is 128, so 2.0 becomes 256.0.
            res[i] = scale[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return res;
    }

    /**
     * Maps each of the first 32 elements to a scrambled int. It switches on two bits of state to
     * update config, acc or state, then mixes config and acc into the result. State carries across
     * elements, and null input gives an empty array.
     */
    public int[] transformArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942944;
        int config = reversed ^ 0x25215ae0;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int elem = arr[i];
            // The low five bits of state serve as the shift that selects the case and as acc's
            // shift in case 1.
            int shift = state & 0x1f;

            // Process array element
            switch (state >> shift & 3) {
                case 0:
                    config += state - elem;
                    break;
                case 1:
                    config = (Integer.reverseBytes(config) ^ acc) - (acc >> shift);
                    break;
                case 2:
                    config = acc * state;
                    break;
                case 3:
                    state = seed + acc;
                    break;
                default:
                    acc += state >>> (seed & 0x1f) ^ (acc + state) * 651;
                    break;
            }

            int rot = config & 0x1f;
            Integer.rotateLeft(acc, rot);
            Integer.rotateRight(config, rot);

            // Three XORs of state * acc into config. Since neither factor changes here, the
            // outcome depends on whether the loop count is odd.
            for (int j = 0; j < 3; j++) {
                config ^= state * acc;
            }

            int temp = config + elem ^ state - elem;
            acc = temp - (state * temp ^ (Integer.highestOneBit(state) ^ temp)) + (state + config) * 789;
            // The result mixes a rotated acc with config and state. All three also carry into the
            // next element.
            result[i] = Integer.rotateLeft(acc, 2) + config ^ state;
        }

        return result;
    }

    /**
     * Folds two ints and seed into one int in a fixed straight-line sequence. first and second
     * enter symmetrically through their XOR, but first is used again on its own when folded is
     * built, so swapping the arguments can change the result.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x252157ca;
        int step = mixed - (Integer.reverse(mixed) ^ key);
        int spread = step ^ (seed + step) * 107 + (step << 10);
        int low = 0x252157ca ^ Integer.lowestOneBit(spread);
        int folded = spread + ((first | spread) ^ spread & 0x16a);
        // The rotate by 7 is applied to the whole XOR chain before key is added, and the final ^
        // folded binds last.
        return Integer.rotateLeft(folded ^ key ^ ((folded | low) ^ folded & 0x3e3) ^ low, 7) + key ^ folded;
    }

    /**
     * Walks up to the first 16 rows and 16 columns of matrix and folds the running state into one
     * long. Null rows are skipped and ragged rows use their own length, capped at 16. A null or
     * empty matrix returns a value built from the starting state alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 622942505;
        int key = bits ^ 0x25215929;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = matrix[i][j];
                    int sum = state + (state + key + Integer.rotateRight(state, seed & 0x1f));
                    int temp = sum + ((sum + key) * 545 - (acc >> (acc & 0x1f)));
                    // seed does not change, so the four rounds apply the same unsigned shift of
                    // acc four times in a row.
                    for (int round = 0; round < 4; round++) {
                        acc ^= acc >>> (seed & 0x1f);
                    }
                    state = temp ^ seed;
                    acc += Integer.reverse(acc) ^ key;
                    // A branch value of 0 leaves acc as it is, 1 subtracts a square-based term,
                    // and 2 or 3 replaces acc with a product of key and state.
                    int branch = (Integer.lowestOneBit(key) ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc = (key + state) * 963;
                        } else {
                            acc -= state * state + ((acc | acc) ^ acc & 0x104);
                        }
                    }
                    int current = seed;
                    key = state + current - (state >>> (current & 0x1f));
                }
            }
        }
        // The high 32 bits come from rotated acc minus key mixed with state, and the low 32 bits
        // are acc itself.
        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed through four rounds and a final fold, with no loops over data.
     * value enters the starting state, the key, acc and the final fold.
     */
    public int scramble(int value) {
        int state = seed ^ value;
        int key = (Integer.bitCount(state) ^ 0x25215750)
                - ((Integer.lowestOneBit(622942032) ^ 0x25215750) + (622942032 + value) * 649);
        int acc = 622942032 + key * value;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The test is repeated each round. While acc ^ key differs from 23, state is remixed
            // by a rotate and shift of itself; otherwise acc absorbs seed.
            if ((acc ^ key) != 23) {
                state += Integer.rotateLeft(state, key & 0x1f) ^ state >>> (state & 0x1f);
            } else {
                acc += seed ^ acc;
            }
            rounds = next;
        }
        int shift = acc & 0x1f;
        int temp = state ^ (state * acc ^ Integer.rotateRight(key, shift));
        int folded = temp + ((value | key) ^ key & 0x219 ^ (Integer.lowestOneBit(temp) ^ acc));
        // The shift taken from acc's low five bits is used twice, once in the rotate of key above
        // and once in the unsigned shift of key here.
        return Integer.rotateLeft((Integer.lowestOneBit(acc) ^ folded) + (key >>> shift) ^ acc, 12) ^ folded ^ key;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 to one of seven
     * counters per character. For n characters read, the counters sum to between n and 4n; a
     * 3-character string totals 3 to 12.
     */
    public int[] bucketCounts(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 622942057;
        int key = swapped ^ 0x25215769;
        if (str == null) str = "";
        int x = Math.min(str.length(), 64);
        int[] res = new int[7];
        for (int i = 0; i < x; i++) {
            char c = str.charAt(x - 1 - i);
            if (state - key < key) {
                acc = (state << (acc & 0x1f)) - (((seed | key) ^ key & 0x247) - Integer.rotateRight(key, key & 0x1f));
            } else {
                state += (Integer.bitCount(state) ^ key) + (acc + acc) * 709;
            }
            acc += key ^ acc;
            Integer.rotateLeft(state, key & 0x1f);
            for (int j = 0; j < 2; j++) {}
            state -= seed * acc;
            // The character only sets the rotate amount for acc here, so it affects later counters
            // through key rather than directly.
            key = acc ^ state ^ Integer.rotateRight(acc, c & 0x1f) + seed * state;
            // The sign bit is cleared before % 7 so the index stays within 0..6, and (key & 3) + 1
            // gives the weight 1..4.
            res[((Integer.rotateLeft(acc, 4) + key ^ state) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return res;
    }

    /**
     * Splits the first 64 characters into in-order words, closing a word when bit 0 of the mix is
     * zero. It returns them as an array, which is empty for null or empty input.
     */
    public String[] splitWords(String s) {
        int state = seed;
        Integer.bitCount(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 622942343;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = seed;
            acc ^= ch;
            int step = (current + state) * 249 * ch;
            int rounds = 3;
            // The loop counter rounds is also mixed into acc, so each of the three rounds
            // subtracts a different term.
            do {
                state += (acc | state) ^ acc & 0x3cf;
                acc -= (step | rounds) ^ step & 0xb5;
            } while (--rounds > 0);

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 12) + step ^ state) & 1) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        // Passing a zero-length array lets toArray allocate a correctly sized String[].
        return words.toArray(new String[0]);
    }

    /**
     * Walks up to 16 rows and, within each row, up to 16 columns from right to left, folding the
     * running state into a long. Null rows are skipped, and a null matrix returns the fold of the
     * starting state.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 622942373;
        int key = bits ^ 0x252158a5;
        int x = (matrix == null) ? 0 : matrix.length;
        x = Math.min(x, 16);
        for (int i = 0; i < x; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int y = Math.min(row.length, 16);
            for (int j = 0; j < y; j++) {
                // Columns are read backwards within the 16-column cap. A row of length 20 is
                // visited at columns 15 down to 0, so its last four cells are never read.
                int cell = matrix[i][y - 1 - j];
                int c = 1;
                while (c-- > 0) {
                    int current = seed;
                    acc += state << (current & 0x1f);
                    state ^= current * acc;
                }
                // In case 1, XORing state back in cancels it, so state becomes the byte-reversed
                // cell. The default arm, which covers 2 and 3, subtracts cell-based terms instead,
                // and case 0 changes key only.
                switch ((Integer.bitCount(acc) ^ key) & 3) {
                    case 0:
                        key = (acc + state) * 643 - (Integer.highestOneBit(state) ^ state);
                        break;
                    case 1:
                        state ^= Integer.reverseBytes(cell) ^ state;
                        break;
                    default:
                        state -= (Integer.bitCount(cell) ^ key) + ((cell | state) ^ state & 0x36f);
                        break;
                }
                state -= Integer.bitCount(acc) ^ acc;
                acc = acc + (acc + acc ^ (Integer.highestOneBit(state) ^ key)) - ((state | key) ^ state & 0x82);
            }
        }
        // Packs rotated acc minus key, mixed with state, into the high half and acc into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 7) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a same-length string of
     * characters 32 to 95. Only acc carries information from one character to the next.
     */
    public String encodeMirrored(String str) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x252158db;

        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int step;
            // The comparison uses state from the previous character and picks one of two ways to
            // form step, which then feeds acc.
            if ((0x252158db ^ state) == 7) {
                step = acc - (state + acc);
                Integer.rotateRight(622942427, 27);
            } else {
                step = Integer.rotateLeft(622942427, seed & 0x1f) - (state ^ acc);
            }
            acc = step + 622942427 + (Integer.bitCount(c) ^ 0x252158db);
            // state is rebuilt from the current character alone, so the earlier history reaches
            // the output only through acc.
            state = 0x252158db ^ c;
            sb.append((char) (((Integer.rotateLeft(622942427, 26) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one long. A null or empty array returns
     * the fold of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 622942245;
        int key = swapped ^ 0x25215825;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds 64 bits into 32 by XORing the halves: 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            int temp = key - (key * key + state * key);
            for (int j = 0; j < 3; j++) {
                acc ^= (temp | state) ^ temp & 0x31f;
            }
            int current = seed;
            int step = acc - current - ((state | current) ^ state & 0xa2);
            int next = acc + (((current | step) ^ step & 0x182) - Integer.rotateLeft(step, step & 0x1f));
            acc = next ^ seed + next;
            // step - (folded + step) is -folded under wrapping arithmetic, so key becomes the
            // negated folded value for the next element.
            key = step - (folded + step);
        }
        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token followed by a lowercase hex
     * suffix for a value from 0 to 31, so the suffix is "0" to "1f". A null token is counted as
     * the empty string. The suffix depends on the running state, so equal tokens can land under
     * different keys. The map keeps first-insertion order.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 622942923;
        int key = bits ^ 0x25215acb;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int hash;
            // A null token contributes hash 0 here and the empty prefix below.
            if (tk == null) hash = 0; else hash = tk.hashCode();

            int step = state ^ seed;
            Integer.rotateLeft(acc, step & 0x1f);
            Integer.reverse(key);
            for (int j = 0; j < 2; j++) {
                step += Integer.rotateLeft(step, seed & 0x1f) - (Integer.reverse(seed) ^ acc);
            }
            acc += step * key;
            int temp = key ^ acc - acc;
            state = Integer.rotateRight(temp, step & 0x1f) + Integer.rotateRight(acc, hash & 0x1f);
            // Two low bits of the shifted temp choose the update. Branch 0 changes only temp, so
            // the token's hash then reaches key through both temp and state.
            int branch = temp << (acc & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.bitCount(acc) ^ acc;
                } else {
                    acc += acc + temp;
                }
            } else {
                temp ^= (seed ^ state) - ((temp | hash) ^ temp & 0x72);
            }
            key = temp ^ (hash + state ^ temp >> (seed & 0x1f));

            String raw = tokens[i];
            // The suffix is rotated acc, state and key masked to 0..31 and printed in hex, so
            // ("a", 5) becomes "a5" and ("a", 26) becomes "a1a".
            String entry = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x1f);
            // Each entry starts at 1 and grows by one for each later token that produces the same
            // key.
            Integer previous = out.get(entry);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(entry, count);
        }
        return out;
    }

    /**
     * Mixes two ints with seed in one straight pass. a also supplies the final left-shift amount
     * from its low five bits, so the arguments are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 0x252159e0 ^ Integer.bitCount(mixed);
        for (int i = 0; i < 3; i++) {
            acc ^= mixed;
        }
        int offset = 1245885376 - acc;
        int shift = mixed & 0x1f;
        int folded = Integer.rotateRight(acc, shift) ^ acc >>> shift ^ acc;
        // The shift binds tighter than ^, and + binds tighter than both, so this is (folded << s)
        // ^ (rotate(...) + folded).
        return folded << (a & 0x1f) ^ Integer.rotateLeft(offset - folded ^ offset, 23) + folded;
    }

    /**
     * Returns the index among the first 32 elements at which a derived value equals target, or -1
     * when there is no match or the array is null or empty. Elements only steer a branch; they are
     * never compared to target directly.
     */
    public int findIndex(int[] array, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 622942475;
        int key = bits ^ 0x2521590b;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int value = array[i];
            // Elements not above the rotated state reset state from key and acc, and larger
            // elements reduce key instead.
            if (Integer.rotateLeft(state, state & 0x1f) >= value) {
                state = Integer.reverse((key | acc) ^ key & 0x236) ^ acc ^ acc >>> (seed & 0x1f);
            } else {
                int shifted = acc >> (acc & 0x1f);
                key -= shifted + shifted;
            }
            int current = seed;
            state <<= current & 0x1f;
            acc = acc - ((current + key) * 453 + Integer.rotateRight(state, acc & 0x1f)) ^ (key + state) * 7;
            int j = 4;
            do {
                if (Integer.rotateLeft(state, key & 0x1f) != 30) {
                    state ^= seed * state;
                } else {
                    acc ^= (key | acc) ^ key & 0x273 ^ state + key;
                }
            } while (--j > 0);
            // out is overwritten on every match, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 22) + key ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. The pieces hold the
     * reversed text, so "abc" produces pieces drawn from "cba".
     */
    public String[] splitTokens(String raw) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942361;
        int key = reversed ^ 0x25215899;
        if (raw == null) raw = "";
        int len = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = raw.charAt(len - 1 - i);
            // This parses as ((state - key) & 3). Case 2 adds seed and acc to state, and the
            // default arm, for 3, mixes key and seed into acc.
            switch (state - key & 3) {
                case 0:
                    Integer.rotateRight(state, acc & 0x1f);
                    break;
                case 1:
                    break;
                case 2:
                    state += seed + acc;
                    break;
                default:
                    acc ^= key & 0x27d ^ (key | key) ^ acc - seed;
                    break;
            }
            int temp = (Integer.highestOneBit(ch) ^ acc) - (state + state);
            key = temp + ((temp + temp) * 63 + ((acc | state) ^ acc & 0x1c1));
            state += (acc ^ ch) + Integer.rotateRight(key, ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(acc, key & 0x1f) == 11) {
                    state -= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc ^= acc - acc;
                }
            }

            sb.append(ch);
            // A chunk closes when two low bits of the mix are zero.
            if (((Integer.rotateLeft(acc, 11) + key ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // out.size() sizes the array exactly, and an empty list gives an empty array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds up to 64 longs from seed and count, clamped like deriveLongs. Each element's low half
     * is acc and its high half is a rotated mix of acc, state and key.
     */
    public List<Long> spreadLongs(int count) {
        int state = seed ^ count;
        int swapped = Integer.reverseBytes(state);
        int acc = 622942166;
        int key = swapped ^ 0x252157d6;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state -= Integer.highestOneBit(key) ^ state ^ (Integer.reverseBytes(state) ^ acc);
            int temp = key - ((key ^ key) + (state >>> (state & 0x1f)));
            acc += Integer.rotateLeft(acc, seed & 0x1f);
            Integer.rotateRight(temp, acc & 0x1f);
            Integer.bitCount(acc);
            for (int j = 0; j < 4; j++) {
                temp ^= state + acc;
            }
            // Only the low five bits of index are used as the shift, so indices 32 to 63 repeat
            // the shifts of 0 to 31.
            key = temp - (temp << (index & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The countdown gives three rounds, and next (2, 1, 0) also scales acc in the
                // state update.
                if (acc >>> (state & 0x1f) == 23) {
                    key = key << (key & 0x1f) ^ acc - key;
                } else {
                    state += acc * next + (Integer.highestOneBit(state) ^ state);
                }
                rounds = next;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives one value per element, up to 32, and returns the last index at which it equals
     * target, or -1. The element values are read but do not enter the mix; only target, through
     * the starting state, and the position decide a match.
     */
    public int findLastIndex(int[] array, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 622941998;
        int key = bits ^ 0x2521572e;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int value = array[i];
            int z = acc + (state + state);
            int j = 2;
            do {
                if (z * z == key) {
                    state = (key | key) ^ key & 0x2d3 ^ ((seed | z) ^ z & 0x2fe);
                } else {
                    key ^= Integer.bitCount(state) ^ z ^ ((key | key) ^ key & 0x295);
                }
            } while (--j > 0);
            acc = z - (z * state + (key ^ z));
            // XORing state back in cancels it, so state is reset to seed for the next element.
            state ^= seed ^ state;
            if ((Integer.rotateLeft(acc, 7) ^ state ^ key) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters into in-order pieces, closing a piece when two low bits of
     * the mix are zero. Null or empty text gives an empty list.
     */
    public List<String> splitPieces(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 622942038;
        int key = swapped ^ 0x25215756;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // When the rotated acc is 27 or less, acc and key are remixed with the character;
            // otherwise they carry over unchanged.
            if (Integer.rotateRight(acc, state & 0x1f) <= 27) {
                acc ^= key >> (seed & 0x1f);
                key += state * ch + (state ^ key);
            } else {
                Integer.rotateRight(state, acc & 0x1f);
            }
            // state is rebuilt from key, acc and the bit-reversed character, so each character
            // reaches the boundary test through state.
            state = ((key + key) * 735 ^ Integer.reverseBytes(acc)) - ((key ^ key) - (Integer.reverse(ch) ^ key));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and, in each, up to 16 columns read from right to left, into a long.
     * Null rows are skipped. The cell value is used only as a shift or rotate amount, in cases 0
     * and 1.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 622942419;
        int key = swapped ^ 0x252158d3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = matrix[i][cols - 1 - j];
                    int rounds = 3;
                    int step;
                    // This parses as ((key + acc) & 3), so one of cases 0 to 3 runs.
                    switch (key + acc & 3) {
                        case 0:
                            step = (acc >> (cell & 0x1f)) - (Integer.highestOneBit(seed) ^ key);
                            acc ^= step;
                            break;
                        case 1:
                            state += Integer.rotateRight(key, cell & 0x1f) ^ (Integer.reverseBytes(key) ^ state);
                            break;
                        case 2:
                            step = key - seed;
                            acc ^= step;
                            break;
                        case 3:
                            acc += acc * key + (acc << (key & 0x1f));
                            break;
                        default:
                            state = key - acc;
                            break;
                    }
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The test is repeated each round, and in the first arm key ^= acc ^ acc
                        // leaves key as it is.
                        if (key + acc >= acc) {
                            key ^= acc ^ acc;
                        } else {
                            acc >>= state & 0x1f;
                        }
                        rounds = next;
                    }
                    int current = seed;
                    int temp = acc ^ (key ^ current) - ((state | current) ^ state & 0xf3);
                    key -= Integer.highestOneBit(current) ^ key ^ (key + key) * 89;
                    acc = temp + state + key * temp;
                    state = acc * key;
                }
            }
        }
        // Packs rotated acc mixed with state and key into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values, read from last to first, into buckets 0 to 14 and stores each as
     * value ^ key. Each list therefore runs in reverse input order. Buckets keep the order they
     * first appear, and empty ones are absent.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] array) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622941993;
        int key = reversed ^ 0x25215729;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = array[n - 1 - i];
            int z = state + (Integer.rotateRight(acc, seed & 0x1f) + ((acc | value) ^ acc & 0x175));
            int rounds = 1;
            // The countdown starts at 1, so the body runs once, with next equal to 0 in the
            // comparison.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key >> (acc & 0x1f) > next) {
                    acc += z * key ^ (Integer.bitCount(acc) ^ key);
                } else {
                    int current = seed;
                    key += acc * current - (key - current);
                }
                rounds = next;
            }
            int shift = acc & 0x1f;
            state = z - (acc + acc - (acc >> shift));
            key ^= (acc + key) * 977 - (key - key);
            acc += (state << (state & 0x1f)) - Integer.rotateRight(state, shift);
            // Clearing the sign bit keeps the remainder in 0..14; a mixed value of -1 becomes
            // 0x7fffffff, which gives bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7fffffff) % 15;

            out.computeIfAbsent(bucket, x -> new ArrayList<>()).add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Derives one value per input element, up to 32, and sorts them by insertion sort, ascending
     * unless descending is true. A null array gives an empty result, and the input array is only
     * read.
     */
    public int[] sortIntsCopy(int[] array, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942518;
        int key = reversed ^ 0x25215936;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = array[i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc & 0x34e ^ (acc | acc)) + ((seed | acc) ^ acc & 0xd9);
                key -= state >>> (key & 0x1f);
                rounds = next;
            }
            int mixed = state ^ (state ^ acc);
            for (int j = 0; j < 2; j++) {
                int sub;
                int add;
                // The comparison chooses between two sub and add pairs. Only the first pair reads
                // value, through its bit count.
                if (((mixed | mixed) ^ mixed & 0x309) < mixed) {
                    sub = seed * key;
                    add = Integer.bitCount(value) ^ mixed;
                } else {
                    sub = key ^ acc;
                    add = (acc + mixed) * 455;
                }
                mixed -= sub - add;
            }
            int temp = key - ((mixed ^ acc) - (acc + mixed));
            int current = seed;
            state = mixed + temp * current;
            acc = temp - current + ((state | current) ^ state & 0x1b7);
            key = temp ^ state >> (acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 30) - key ^ state;
        }
        // Insertion sort
        for (int ix = 1; ix < n; ix++) {
            int k2 = out[ix];
            int j = ix - 1;

            // The strict comparisons keep equal values in their derived order.
            while (j >= 0 && (descending ? out[j] < k2 : out[j] > k2)) {
                out[j + 1] = out[j];
                j = j - 1;
            }

            out[j + 1] = k2;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. A chunk closes when
     * the three low bits of the mix are all zero.
     */
    public List<String> splitLines(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 622942750;
        int key = bits ^ 0x25215a1e;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        List<String> out = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int temp = acc - (key - key);
            acc = Integer.rotateRight(temp, temp & 0x1f);
            // Subtracting state from itself leaves it zero for every character, so only acc and
            // key carry information from one character to the next.
            state -= state;
            int j = 3;
            do {
                if (Integer.rotateLeft(key, acc & 0x1f) > key) {
                    key = acc - key ^ acc * state;
                } else {
                    key ^= (seed | state) ^ state & 0x2f0;
                }
            } while (--j > 0);

            sb.append(ch);
            // Three low bits must all be zero to close a chunk, a stricter test than the two-bit
            // checks in the sibling splitters.
            if (((Integer.rotateLeft(acc, 3) ^ state ^ key) & 7) == 0) {
                out.add(sb.toString());

                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Mixes two ints with seed in one pass. A four-way switch on key * spread adjusts key or acc,
     * and first is also used on its own in cases 1 and 3.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x252159c7;
        int current = seed;
        int acc = 622942663 - ((current ^ key) - 892733263);
        int spread = ((mixed - (622942663 - current - key * key) ^ ((key | current) ^ key & 0x133))
                + (Integer.reverseBytes(acc) ^ key) + key) * 487 ^ key - seed;
        switch (key * spread & 3) {
            case 0:
                key -= acc * spread ^ (key ^ spread);
                break;
            case 1:
                acc = (spread ^ key) + ((first | acc) ^ acc & 0x398);
                break;
            case 2:
                acc += acc - key;
                break;
            default:
                key += ((key | acc) ^ key & 0x317) - (Integer.reverseBytes(first) ^ spread);
                break;
        }
        // x ^ acc equals acc only when x is 0, and highestOneBit(key) is 0 only when key is 0. So
        // seed is chosen whenever key is nonzero, and the longer spread expression only when key
        // is 0.
        return ((Integer.highestOneBit(key) ^ acc) != acc ? seed : seed + spread - (acc - spread)) ^ spread
                ^ Integer.rotateLeft(acc, 6) + key;
    }

    /**
     * Splits the first 64 characters into in-order segments, closing one when bit 0 of the mix is
     * zero. It returns them as an array, which is empty for null or empty text.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 622942666;
        int key = bits ^ 0x252159ca;
        if (text == null) {
            text = "";
        }
        int maxTxtLen = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxTxtLen; i++) {
            char c = text.charAt(i);
            int delta;
            // The selector mixes the character with key and keeps two bits. Cases 0 and 1 rewrite
            // state, 2 adjusts key and 3 adjusts acc.
            switch (((key | c) ^ key & 0x188) & 3) {
                case 0:
                    delta = state - seed;
                    state ^= delta;
                    break;
                case 1:
                    delta = state ^ key ^ seed + state;
                    state ^= delta;
                    break;
                case 2:
                    key += state + state - (key - state);
                    break;
                case 3:
                    acc -= key >> (key & 0x1f);
                    break;
                default:
                    key = (key + acc) * 443;
                    break;
            }

            int base = acc + (state - acc);
            int product = state * c;
            int next;
            // The product may overflow and wrap. The comparison then decides whether key is
            // multiplied by base and next comes from state and the character, or next is simply
            // base ^ product.
            if (product > base) {
                key *= base;
                next = (state + c) * 315;
            } else {
                next = base ^ product;
            }
            state = Integer.rotateRight(key, state & 0x1f) ^ next - c;
            key += Integer.bitCount(state) ^ state;
            acc = state + key;

            sb.append(c);

            if (((Integer.rotateLeft(acc, 20) - key ^ state) & 1) == 0) {
                out.add(sb.toString());

                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens under keys of the trimmed token plus a hex suffix from "0" to "1f",
     * much like tallyTokens but with its own constants and rotate. Null tokens count as the empty
     * string, and the map keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942843;
        int key = reversed ^ 0x25215a7b;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int st;
            if (tk == null) st = 0; else st = tk.hashCode();

            int temp = acc - (state + key) * 555;
            state -= key << (key & 0x1f);
            acc = temp ^ state + temp;
            int topLim = 1;
            // The countdown starts at 1, so the key update runs once per token; the following loop
            // then remixes key three more times.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = key - state * st + (acc - seed - acc * acc);
                rounds = next;
            }
            for (int j = 0; j < 3; j++) {
                key = key + seed ^ (Integer.reverse(acc) ^ state);
            }
            // The token's hash sets only the shift amount here, adding a second dependence on the
            // token after the one in the loop above.
            key += (key >>> (st & 0x1f)) - Integer.rotateRight(key, key & 0x1f);

            String raw = tokens[i];
            String entry = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ key) & 0x1f);

            Integer previous = out.get(entry);
            if (previous != null) {
                // topLim starts at 1 and becomes one more than the stored count when this key
                // already exists.
                topLim = 1 + previous.intValue();
            }

            out.put(entry, topLim);
        }

        return out;
    }

    /**
     * Passes x through a new HashMixer9's scrambleInt and then mixes the result with seed. The
     * output therefore depends on that method as well as on seed and x.
     */
    public int mixWithHelper(int x) {
        HashMixer9 mixer9 = new HashMixer9();
        int scrambled = mixer9.scrambleInt(x);
        int mixed = seed ^ scrambled;
        int key = Integer.reverse(mixed) ^ 0x252159a2;
        int y = 622942626 * key;
        int z = (seed | key) ^ key & 0x3d6;
        int temp = mixed - (Integer.rotateLeft(key, scrambled & 0x1f) ^ z) + (y + key) * 91;
        int result = temp - (y >> (temp & 0x1f));
        int i = 2;
        int aux;
        // aux is recomputed from scratch each round, so the last round, with i equal to 1, decides
        // its final value.
        do {
            aux = (Integer.reverseBytes(i) ^ key) - (key >>> (result & 0x1f));
        } while (--i > 0);
        return Integer.rotateLeft(aux, 5) + key ^ result;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second|, each increased by a mixed byte and 1, and
     * returns their gcd XORed with a mix of the internal values.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x25215907;
        int acc = 622942471 - ((622942471 + first) * 271 ^ (Integer.reverseBytes(622942471) ^ 0x25215907))
                - Integer.rotateRight(mixed, first & 0x1f);
        int spread = key ^ mixed - key + (key + acc);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((seed + spread) * 157 < spread) {
                mixed ^= (acc + first) * 651 - Integer.rotateRight(acc, mixed & 0x1f);
            } else {
                acc = spread * acc - acc * acc;
            }
            rounds = next;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 plus 1 makes both operands at least 1, so the loop always ends with a positive
        // gcd.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = left;
            left = right;
            // Traced with left 12 and right 18, the pairs become (18, 12), then (12, 6), then (6,
            // 0), and previous 6 is the gcd that gets XORed with the mix.
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 8) ^ spread);
            }
            right = previous % left;
        }
    }

    /**
     * Fills seven counters over n = min(length, 64) steps, adding a weight of 1 to 4 to one
     * counter per step, so the totals lie between n and 4n.
     */
    public int[] bucketCharCounts(String s) {
        int state = seed;
        Integer.bitCount(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[7];
        int acc = 622942870;

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            state ^= state - acc;
            int current = seed;
            int temp = acc ^ (state >>> (state & 0x1f)) + ((state | current) ^ state & 0x237);
            int scaled = (temp + temp) * 87;
            // state ^ state is zero, so the first branch runs exactly when temp is zero or
            // negative.
            if ((state ^ state) >= temp) {
                temp = Integer.bitCount(state) ^ state ^ (Integer.reverseBytes(state) ^ state);
            } else {
                state = Integer.rotateLeft(temp, current & 0x1f);
            }
            acc = temp - scaled ^ (seed ^ scaled);
            int folded = scaled ^ ((scaled | state) ^ scaled & 0x2b1);
            // The index is kept in 0..6 by clearing the sign bit before % 7, and (folded & 3) + 1
            // gives the weight.
            buckets[((Integer.rotateLeft(acc, 17) - folded ^ state) & 0x7fffffff) % 7] += (folded & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps each of the first 32 values to a scrambled int. A four-way switch on (acc + value) & 3
     * chooses how state or key absorbs the value, and state, key and acc carry into the next
     * element.
     */
    public int[] foldArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 622942315;
        int key = reversed ^ 0x2521586b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Case 0 rotates state by the value's low five bits, 1 remixes key, 2 mixes the value
            // into state, and the default arm, for 3, adds acc and key into state.
            switch (acc + value & 3) {
                case 0:
                    state = Integer.rotateLeft(state, value & 0x1f);
                    break;
                case 1:
                    key ^= key >> (value & 0x1f) ^ (state + key) * 365;
                    break;
                case 2:
                    state ^= Integer.rotateLeft(state, seed & 0x1f) ^ state + value;
                    break;
                default:
                    state += (Integer.highestOneBit(state) ^ acc) + (key + acc);
                    break;
            }
            int mixed = state - (Integer.rotateRight(state, state & 0x1f) + (seed + key));
            int temp = acc - ((mixed ^ mixed) - Integer.rotateRight(key, key & 0x1f));
            int current = seed;
            key -= (key >>> (current & 0x1f)) + ((value | temp) ^ temp & 0x210);
            acc = temp - ((key + mixed) * 795 + ((temp | mixed) ^ temp & 0x2d3));
            // state is rebuilt from mixed and seed alone, so what carries to the next element
            // passes through mixed, key and acc.
            state = mixed & 0x271 ^ (mixed | current);
            // The result mixes rotated acc with state and key, and all three feed the next
            // element.
            result[i] = Integer.rotateLeft(acc, 6) ^ state ^ key;
        }
        return result;
    }
}
