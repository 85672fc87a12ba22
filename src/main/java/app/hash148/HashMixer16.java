/*
 * Turns arrays, strings, maps, matrices and single ints into deterministic mixed results: ints,
 * packed longs, byte and double arrays, short digests, chunk lists, weighted bucket histograms,
 * bucketed lists, renamed maps and sorted arrays. Each method works alone. It starts from the
 * public seed field and its own fixed constants, keeps state, mix and key in locals, and threads
 * them through one pass over the input. Calls therefore need no particular order, and the only
 * state they share is seed, which every method reads. Null arrays, strings and maps are treated as
 * empty, and the bucket methods fold a mixed word to an index with a sign mask and a modulo. The
 * sorting methods mix first and then sort the mixed values, and mixWithHasher alone also calls out
 * to an IntHasher.
 */
package app.hash148;

import app.hash36.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic integer mixing routines. Every routine caps its input
 * (32 array elements, 16x16 matrix cells or 64 characters) before mixing.
 */
public final class HashMixer16 {
    /**
     * Read by every method, at the start and often again inside loops. It is public and mutable,
     * so assigning a new value changes the output of every later call, while the same seed with
     * the same input reproduces the same result.
     */
    public int seed = 589472;
    public final long baseConstant = 150679079L;

    /**
     * Emits one long per element of the capped prefix. Each entry is the accumulator after this
     * step's packed word is subtracted, so entry i equals minus the sum of packed words 0 through
     * i and depends on every step up to it. Null or empty input gives an empty array.
     */
    public long[] toLongChain(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 150679449;
        int key = reversed ^ 0x8fb2f99;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long accumulator = 0L;

        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int[] parts = new int[2];
            // Masking the shift amount with 0x1f keeps the unsigned shift in 0 to 31, the range
            // Java uses for int shifts.
            mix ^= mix - key - (key >>> (key & 0x1f));
            int next = key ^ (seed ^ key ^ state + mix);
            int sum = state + (mix ^ next);
            key = next + (((mix | next) ^ mix & 0x11c) - Integer.rotateRight(next, mix & 0x1f));
            parts[0] = key - mix;
            // The & binds tighter than ^, so this is (seed | sum) ^ (sum & 0x3b).
            parts[1] = (seed | sum) ^ sum & 0x3b;
            // After both rounds, sum has grown by 2 * mix - parts[0] - parts[1], with int
            // wraparound.
            for (int part = 0; part < 2; part++) {
                sum += mix - parts[part];
            }
            int folded = sum ^ (key + sum) * 997;
            // key - key is zero, so the branch turns on the sign of folded. Zero or positive
            // rebuilds state from mix alone; a negative folded, for example -5, takes the else
            // branch, which is the only place the element value current enters this chain.
            if (key - key <= folded) {
                int doubled = (mix + mix) * 671;
                state = doubled - mix - (doubled & 0x13a ^ (doubled | doubled));
            } else {
                state = folded ^ (current + folded) * 123;
            }
            // running difference of packed (high: mixed value, low: mix) words
            accumulator -= (long) (Integer.rotateLeft(mix, 8) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = accumulator;
        }

        return out;
    }

    /**
     * Returns the first 64 characters in reverse order, cut into consecutive chunks. Joining the
     * chunks gives that reversed prefix: for a 100-character input, characters 63 down to 0 appear
     * and 64 to 99 are dropped. A character is appended before each cut test, so no chunk is
     * empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679506;
        int key = swapped ^ 0x8fb2fd2;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        // walks the text backwards and cuts a chunk whenever the mixed state has bit 2 clear
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // highestOneBit(seed) keeps only the top set bit of seed. When XOR with it lifts the
            // value above mix, key is rebuilt from state ^ mix before the rotation below.
            if ((Integer.highestOneBit(seed) ^ mix) > mix) {
                key = state ^ mix;
            }
            state = Integer.rotateRight(key, key & 0x1f) + (mix + key) * 963;
            mix = (state + ch) * 17 ^ state - seed;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 20) ^ state ^ key) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the characters after the last cut, so every scanned character lands in exactly
        // one chunk.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Builds a weighted histogram of 14 buckets over the first 64 characters. Each character picks
     * one bucket and adds (key & 3) + 1, between 1 and 4, so the counts sum to between the number
     * of characters read and four times that number. Empty or null text leaves all zeros.
     */
    public int[] fourteenBucketsA(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679824;
        int key = swapped ^ 0x8fb3110;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[14];

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int seedValue = seed;
            // key absorbs state * seed before blending, so seed enters again at every character,
            // not only through the start values.
            key ^= state * seedValue;
            int blended = mix ^ (key + mix) * 883 - ((seedValue | state) ^ state & 0x1fd);
            mix = blended ^ (key ^ state ^ (blended ^ key));
            if ((key + state) * 659 > state) {
                // The trailing mix ^ mix is zero, leaving the rotated value as the new mix. This
                // branch is where ch enters the chain, through (ch | mix) ^ (mix & 0x3a3).
                mix = Integer.rotateRight(key - state + ((ch | mix) ^ mix & 0x3a3), mix & 0x1f) ^ (mix ^ mix);
            }
            state = mix + key;
            // Masking with 0x7fffffff clears the sign bit before % 14, so the index lies in 0 to
            // 13; a negative remainder would otherwise index out of range. Example: a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 14 = 1.
            out[((Integer.rotateLeft(mix, 22) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Same weighted histogram scheme with 7 buckets. Only state and key carry between characters,
     * and the character enters through ch * 150679835 in the key update.
     */
    public int[] sevenBucketCounts(String input) {
        int state = seed;
        int key = Integer.reverse(state) ^ 0x8fb311b;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[7];

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int blended = state ^ (Integer.reverseBytes(150679835) ^ key);
            key = key + ((Integer.reverseBytes(blended) ^ 0x8fb311b) + key * key) - ((blended ^ 0x8fb311b) - ch * 150679835);
            state = (key + key) * 629;
            for (int round = 0; round < 2; round++) {
                // Shift binds tighter than ^ and + tighter than shift, so this is (state >> 27) ^
                // (seed + key). The arithmetic shift leaves a value in -16 to 15 before the XOR,
                // and the second round works on the first round's result.
                state = state >> 27 ^ seed + key;
            }
            // As in the other bucket methods, the sign mask keeps the index in 0 to 6, and each
            // step adds 1 to 4.
            out[((Integer.rotateLeft(150679835, 24) - key ^ state) & 0x7fffffff) % 7] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order, renaming the key to
     * prefix + key + a hex tag. state carries from one entry to the next, so a key's tag depends
     * on the entries iterated before it. Two input keys that map to the same new key keep only the
     * later value. Null input gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 0x8fb2f93 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String namespace = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the key text and its hashCode are
            // defined for every entry; values are converted the same way at the put.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.lowestOneBit(mix);
            int product = state * mix;
            int blended = state + ((product >> (state & 0x1f)) + hash * state);
            int folded = blended ^ (blended + mix) * 307 + (mix ^ blended);
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so the test compares (folded | round) ^ (folded & 0x166)
                // with folded. One branch mixes product into folded, the other folds folded back
                // into product, and both feed state below.
                if (((folded | round) ^ folded & 0x166) > folded) {
                    folded ^= folded + product;
                } else {
                    product ^= folded - seed ^ (folded ^ mix);
                }
            }
            state = folded ^ product ^ mix * product;
            // toHexString writes the tag as unsigned lowercase hex of 1 to 8 digits with no
            // padding, so tag length varies: 0 gives "0" and -1 gives "ffffffff".
            out.put(namespace + key + Integer.toHexString(Integer.rotateLeft(product, 26) + mix ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Fills an array of the capped length with mixed values, then sorts it ascending, or
     * descending when the flag is set. Null input yields an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 150679410;
        int key = swapped ^ 0x8fb2f72;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            Integer.rotateLeft(mix, key & 0x1f);
            int bits = Integer.bitCount(mix) ^ key;
            // Three rounds count down 3, 2, 1. Each round either subtracts a mix of bits from key
            // or flips bits with seed, depending on whether bits ^ key is at most the round
            // number.
            for (int round = 3; round > 0; round--) {
                if ((bits ^ key) <= round) {
                    key -= mix - bits ^ bits >>> (key & 0x1f);
                } else {
                    bits ^= seed;
                }
            }
            int combined = bits + (key ^ bits);
            mix -= combined - seed - (key >>> (key & 0x1f));
            // Additive operators bind tighter than ^, so this is combined ^ (key + key) ^
            // (rotateLeft(mix, 4) - key).
            out[index] = combined ^ key + key ^ Integer.rotateLeft(mix, 4) - key;
        }

        // selection sort
        for (int i = 0; i < limit - 1; i++) {
            // Each pass finds the smallest entry (the largest when descending) in positions i to
            // limit - 1 and swaps it into i, which takes at most 496 comparisons for 32 entries.
            // Example: [3, 1, 2] ascending becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i =
            // 1.
            int swapIndex = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the first of equal candidates as swapIndex.
                boolean swap = descending ? out[j] > out[swapIndex] : out[j] < out[swapIndex];
                if (swap) {
                    swapIndex = j;
                }
            }
            int temp = out[i];
            out[i] = out[swapIndex];
            out[swapIndex] = temp;
        }

        return out;
    }

    /**
     * Returns one mixed int per element in input order. state, mix and key carry across elements,
     * so each output is computed from its element and the state left by the earlier ones. Null
     * input gives an empty array.
     */
    public int[] groupByNine(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679517;
        int key = bits ^ 0x8fb2fdd;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            int shifted = key - (state << (mix & 0x1f));

            // Three rounds alternate: mix is updated from shifted and current, then shifted from
            // mix. Every shift count is masked to 0 to 31.
            for (int round = 0; round < 3; round++) {
                mix += (state >> (seed & 0x1f)) - (shifted + current);
                shifted -= (mix << (state & 0x1f)) + (shifted + state) * 221;
            }

            int blended = ((state | current) ^ state & 0x376) - (state - current) - (mix ^ state);
            mix = state ^ blended;
            key = (blended & 0x17a ^ (blended | state)) - mix;
            int keyOr = key | key;
            // key | key is just key, and (key & 0x110) ^ key clears the bits of 0x110, turning key
            // = 0x1ff into 0x0ef. If that value is below current, mix and key change and state is
            // left alone; otherwise only state changes.
            if ((key & 0x110 ^ keyOr) < current) {
                mix ^= (Integer.reverse(state) ^ key) - (state - seed);
                key ^= (key & 0x3ab ^ keyOr) - (state + mix) * 123;
            } else {
                // lowestOneBit(key) ^ key clears the lowest set bit of key; for key = 12 (binary
                // 1100) that is 12 ^ 4 = 8, which is added to state.
                state += Integer.lowestOneBit(key) ^ key;
            }
            out[index] = Integer.rotateLeft(mix, 5) ^ state ^ key;
        }

        return out;
    }

    /**
     * Scales each input by a factor (n + 1) / (|mix| + 1), where n is the low seven bits of a
     * mixed word, so the numerator lies in 1 to 128. The factor comes from the state chain started
     * at seed. NaN and infinite inputs follow IEEE arithmetic, and null input gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int mix = 0x8fb3016 ^ Integer.reverseBytes(state);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int index = 0; index < limit; index++) {
            Double.doubleToLongBits(input[index]);
            mix -= (state | mix) ^ state & 0x235;
            int seedValue = seed;
            state ^= state - seedValue;
            int folded = (mix - mix ^ ((mix | mix) ^ mix & 0x125)) - ((state + state) * 81 + ((seedValue | mix) ^ mix & 0x2e5));
            int step = folded ^ state;
            Integer.rotateLeft(state, mix & 0x1f);
            // Four additions of the same step add 4 * step to mix, with int wraparound.
            for (int round = 0; round < 4; round++) {
                mix += step;
            }
            for (int round = 3; round > 0; round--) {
                folded -= folded + folded + ((state | folded) ^ state & 0x195);
                state ^= (folded | mix) ^ folded & 0x1cd;
            }
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the divisor is at least 1. Example: low bits 5 and
            // mix = -3 give a factor 6 / 4 = 1.5, turning 2.0 into 3.0.
            out[index] = input[index] * (((Integer.rotateLeft(folded, 11) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with seed in three stages: a masked and rotated start value, a four-way choice
     * picked by two low bits, then three rounds that feed key and result into each other before
     * the final combination.
     */
    public int mixInt(int input) {
        int masked = seed ^ input;
        int key = Integer.bitCount(masked) ^ 0x8fb3182;
        int blended = masked ^ key;
        int mask = (0x8fb3182 | blended) ^ blended & 0x1c9;
        int low = (Integer.lowestOneBit(input) ^ key) - (blended ^ mask);
        int rotated = low - Integer.rotateRight(mask, low & 0x1f);

        // & 3 keeps the two low bits of the product, so phase is 0 to 3 and exactly one branch
        // below runs.
        int phase = (rotated + mask) * 963 & 3;
        int result;
        if (phase == 0) {
            int offset = seed + rotated;
            result = rotated ^ offset;
        } else if (phase == 1) {
            int offset = (key ^ mask) + (mask ^ mask);
            result = rotated ^ offset;
        } else if (phase == 2) {
            // rotated ^ rotated is zero, so in this phase the rounds below start from a result of
            // 0.
            result = rotated ^ rotated;
        } else {
            // rotated + (rotated + rotated) * 41 equals 83 * rotated; for rotated = 2 the result
            // is 166.
            result = rotated + (rotated + rotated) * 41;
        }

        for (int round = 3; round > 0; round--) {
            key = (mask + result) * 79;
            result -= (key ^ result) + Integer.rotateRight(result, seed & 0x1f);
        }

        // + binds tighter than ^, so the return is result ^ (rotateLeft(mask, 12) + key), with key
        // from the last round.
        return result ^ Integer.rotateLeft(mask, 12) + key;
    }

    /**
     * Ten-bucket weighted histogram: one increment of 1 to 4 for each position among the first 64
     * characters, so the counts sum to between the length read and four times it.
     */
    public int[] tenBucketCounts(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679941;
        int key = bits ^ 0x8fb3185;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[10];

        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            mix = mix + ((key >>> (seed & 0x1f)) - (Integer.reverse(state) ^ mix)) + (key ^ key);
            for (int round = 2; round > 0; round--) {
                state ^= (state + state) * 655;
                // key -= key - state leaves key equal to state even under wraparound, so after the
                // two rounds key holds the second round's state.
                key -= key - state;
            }
            state = (key >> (key & 0x1f)) - seed * mix;
            out[((Integer.rotateLeft(mix, 6) + key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Walks the capped prefix from its last element to its first and files current ^ key under a
     * bucket from 0 to 8. The TreeMap returns buckets in ascending order and holds only buckets
     * that received an element. Stored values are masked with that step's key, not the raw inputs.
     * Example: with three elements the read order is input[2], input[1], input[0].
     */
    public Map<Integer, List<Integer>> groupIntoNineBuckets(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 150679105;
        int key = reversed ^ 0x8fb2e41;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int index = 0; index < limit; index++) {
            int current = input[limit - 1 - index];
            int seedValue = seed;
            key ^= (mix + seedValue) * 499 + (state + current);
            mix = mix + (state * key ^ mix + mix) + ((seedValue ^ state) - (key - state)) ^ (Integer.reverseBytes(current) ^ key);
            state += state + mix - (key ^ state);
            int product = key * mix;
            // The two low bits of key * mix choose one of four updates, so the bucket below
            // depends on which branch ran.
            int phase = product & 3;
            if (phase == 0) {
                mix += key + current + product;
            } else if (phase == 1) {
                // mix ^ mix is zero, so this adds seed ^ key to state.
                state -= (mix ^ mix) - (seed ^ key);
            } else if (phase == 2) {
                mix -= (seed ^ key) + product;
            } else {
                mix += Integer.reverse(seed) ^ state ^ Integer.rotateRight(state, state & 0x1f);
            }
            int bucket = ((Integer.rotateLeft(mix, 26) - key ^ state) & 0x7fffffff) % 9;
            // A bucket list is created on first use, so every key present maps to a non-empty
            // list.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ key));
        }

        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into a long, visiting the first 16 cells of each row
     * from right to left. Null rows are skipped, and rows may differ in length. The high 32 bits
     * come from the final mix, state and key, and the low 32 bits are mix.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679227;
        int key = swapped ^ 0x8fb2ebb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int current = matrix[row][columns - 1 - column];
                    int blended = key + ((mix + state) * 171 ^ (seed ^ mix));
                    // The unsigned shift of blended by current & 0x1f is compared with current.
                    // Equality takes the path that also changes state; otherwise only mix changes
                    // at this step.
                    if (blended >>> (current & 0x1f) == current) {
                        blended ^= mix >> (mix & 0x1f) ^ state + state;
                        state ^= Integer.bitCount(mix) ^ blended ^ mix - seed;
                    } else {
                        mix ^= blended + mix;
                    }
                    int folded = blended - ((mix + blended) * 889 ^ blended * mix);
                    mix -= (state << (seed & 0x1f)) - (folded ^ current);
                    key = folded - (folded * mix + ((current | folded) ^ folded & 0x269));
                }
            }
        }

        // Shift binds tighter than ^ and & tighter than ^, so the result is (high << 32) ^ (mix &
        // 0xffffffffL). The mask stops a negative mix from setting the upper 32 bits.
        return (long) (Integer.rotateLeft(mix, 20) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * A new IntHasher is created on every call. The result combines its mixOne of input with seed.
     */
    public int mixWithHasher(int input) {
        int hashed = new IntHasher().mixOne(input);
        int key = seed ^ hashed;
        int folded = Integer.bitCount(key) - ((key | hashed) ^ key & 0x1c3);
        Integer.rotateRight(key, folded & 0x1f);
        for (int round = 0; round < 2; round++) {
            key = 150679945 - folded;
        }
        int shift = hashed & 0x1f;
        int seedValue = seed;
        // + binds tighter than ^, so the left term is key ^ ((key << shift) + 301359890), where
        // shift is the low five bits of the hashed value.
        int blended = (key ^ (key << shift) + 301359890) - ((folded >>> shift) + (folded ^ seedValue));
        int rotated = Integer.rotateLeft(blended, shift) ^ folded - (folded - hashed ^ blended - seedValue);
        // - binds tighter than ^, so the return is blended ^ (rotateLeft(150679945, 29) -
        // rotated).
        return blended ^ Integer.rotateLeft(150679945, 29) - rotated;
    }

    /**
     * Mixes each element into a value built from it and from state carried over from earlier
     * elements, then sorts ascending or descending. The output order follows the mixed values, not
     * the input positions.
     */
    public int[] sortedMixedInts(int[] input, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679528;
        int key = swapped ^ 0x8fb2fe8;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            int blended = key ^ mix + mix + (key + key) * 549;
            state -= (mix | state) ^ mix & 0x301;
            for (int round = 0; round < 2; round++) {
                state += mix ^ state;
            }
            mix += mix * state;
            // The element enters here: key becomes 2 * blended + current, and the next element's
            // blended is built from this key.
            key = blended + (current + blended);
            out[index] = Integer.rotateLeft(mix, 13) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < limit - 1; i++) {
            int swapIndex = i;
            for (int j = i + 1; j < limit; j++) {
                // Same selection sort as sortInts; because the comparison is strict, the first of
                // equal candidates stays chosen.
                boolean swap = descending ? out[j] > out[swapIndex] : out[j] < out[swapIndex];
                if (swap) {
                    swapIndex = j;
                }
            }
            int temp = out[i];
            out[i] = out[swapIndex];
            out[swapIndex] = temp;
        }

        return out;
    }

    /**
     * Mixes two ints with seed into one int. first enters several times, as its lowest set bit, a
     * rotation amount and its byte-reversed form, while second enters only through the initial
     * XOR.
     */
    public int combinePair(int first, int second) {
        int blended = second ^ first ^ seed;
        int bits = Integer.bitCount(blended);
        int mix = 150679521;
        int key = bits ^ 0x8fb2fe1;
        for (int round = 0; round < 3; round++) {
            int seedValue = seed;
            // When this test holds in all three rounds, blended is XORed with seed three times.
            // Two of those cancel, leaving second ^ first.
            if ((mix + seedValue) * 749 != round) {
                blended ^= seedValue;
            } else {
                mix -= Integer.lowestOneBit(blended) ^ key;
            }
        }
        int spread;
        // The comparison is made after wraparound, so it is not simply key > 0. With mix =
        // Integer.MIN_VALUE and key = 1, mix - key wraps to Integer.MAX_VALUE and the else branch
        // runs.
        if (mix - key < mix) {
            spread = key ^ (Integer.lowestOneBit(first) ^ key) + mix * mix;
            mix = mix - first - (spread + spread);
        } else {
            spread = key ^ Integer.rotateLeft(key, first & 0x1f) + (key + key) * 363;
        }
        int base = blended - (mix + first) * 525;
        int adjusted = mix - ((seed ^ mix) - Integer.rotateLeft(spread, mix & 0x1f));
        int folded = ((adjusted | adjusted) ^ adjusted & 0x27) - ((adjusted | base) ^ base & 0x10b);
        // Precedence makes this base ^ ((folded >>> (folded & 0x1f)) + (reverseBytes(first) ^
        // folded)) ^ rotateLeft(folded, 13) ^ spread.
        return base ^ (folded >>> (folded & 0x1f)) + (Integer.reverseBytes(first) ^ folded) ^ Integer.rotateLeft(folded, 13) ^ spread;
    }

    /**
     * Mixes two ints with seed, then takes the greatest common divisor of two positive longs built
     * from the magnitudes of first and second, and XORs it with a final mixed int.
     */
    public long gcdMix(int first, int second) {
        int blended = first ^ second ^ seed;
        int key = 0x8fb3119 ^ Integer.reverseBytes(blended);
        int zero = blended - blended;
        int negated = zero - (blended - zero);
        // zero is 0 and negated is -blended, so offset works out to -first with wraparound; for
        // first = 5, offset = -5.
        int offset = negated - (negated + first);
        // With offset = -first, this compares first * first (wrapping) with first. It holds for
        // first = 0 or 1 and fails for first = 5, since 25 > 5.
        if (offset * offset <= first) {
            int doubled = offset + offset;
            int tripled = offset + doubled;
            // tripled ^ tripled is zero, so blended becomes doubled, that is -2 * first.
            blended = doubled ^ (tripled ^ tripled);
        } else {
            key ^= key >>> (first & 0x1f) ^ blended - seed;
        }
        int remaining = 4;
        // The post-decrement runs the body four times, with remaining equal to 3, 2, 1 and 0.
        while (remaining-- > 0) {
            if (offset * remaining == blended) {
                blended -= key * first - (blended + offset) * 437;
            } else {
                blended += (blended + key) * 519 + (blended + blended) * 411;
            }
        }

        // Euclid's algorithm on the two offset magnitudes
        long left = Math.abs((long) first) + (blended & 0xff) + 1L;
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // overflowing. Adding a low byte plus 1 makes both operands at least 1, so right starts
        // nonzero and left ends as the divisor. Example: 12 and 8 step to (8, 4), then (4, 0),
        // giving 4.
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int part is sign-extended to long before the XOR, so a negative mixed value also
        // flips the upper 32 bits of the divisor.
        return left ^ (blended ^ Integer.rotateLeft(offset, 7) ^ key);
    }

    /**
     * Produces a string as long as the capped input, one mixed character per position, with state,
     * key and mix carried from step to step.
     */
    public String reverseDigest(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 150679750;
        int key = reversed ^ 0x8fb30c6;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int seedValue = seed;
            key = key ^ (mix + seedValue ^ key * state) ^ (state << (seedValue & 0x1f)) + Integer.rotateLeft(mix, state & 0x1f);
            int folded = mix - (mix + mix - (seed + key));
            for (int round = 0; round < 4; round++) {
                // The equality with 21 picks one of two updates in each of the four rounds. The
                // then branch changes key and leaves folded; the else branch changes folded and
                // leaves key.
                if ((Integer.reverseBytes(state) ^ folded) == 21) {
                    key -= Integer.lowestOneBit(seed) ^ state;
                } else {
                    int seedCopy = seed;
                    folded -= (state ^ seedCopy) + (Integer.reverse(seedCopy) ^ folded);
                }
            }
            int spread;
            // The then branch changes state and derives spread from folded; the else branch leaves
            // state and uses seed * state.
            if ((key ^ folded) >= key) {
                state -= (state + folded) * 239;
                spread = Integer.rotateLeft(folded, seed & 0x1f) + (seed + state);
            } else {
                spread = seed * state;
            }
            int combined = folded ^ spread;
            mix = combined - ((state << (combined & 0x1f)) - (state ^ combined));
            // printable ASCII from 32 to 95
            builder.append((char) (((Integer.rotateLeft(mix, 17) + key ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or the input is null or empty. The scan continues past a match, so matches at 3 and 7 return
     * 7. target also seeds blended, so the same elements mix differently for different targets.
     */
    public int findMatchIndex(int[] values, int target) {
        int blended = seed ^ target;
        int reversed = Integer.reverse(blended);
        int mix = 150679327;
        int key = reversed ^ 0x8fb2f1f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int spread = key ^ (seed ^ mix) - Integer.rotateRight(blended, blended & 0x1f);
            for (int round = 2; round > 0; round--) {
                // Runs twice. Each pass either spreads the element into spread or multiplies
                // blended by mix.
                if (spread - seed == blended) {
                    spread ^= spread >>> (mix & 0x1f) ^ blended * current;
                } else {
                    blended *= mix;
                }
            }
            int step = spread + ((blended + mix) * 281 + blended * mix);
            mix += current + step;
            blended ^= step;
            key = step + ((step | mix) ^ step & 0x1a);
            // + binds tighter than ^, so the test is ((rotateLeft(mix, 29) + key) ^ blended) ==
            // target.
            if ((Integer.rotateLeft(mix, 29) + key ^ blended) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * One character from 32 to 95 per input position, read in reverse. Each character enters
     * through blended and then state.
     */
    public String reverseCharDigest(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 150679604;
        int key = reversed ^ 0x8fb3034;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int blended = state + (state ^ ch);
            state = blended + ((key >> (blended & 0x1f)) + ch * blended) ^ key >> (key & 0x1f);
            for (int round = 4; round > 0; round--) {
                // In each of four rounds, state shifts right by its own low five bits and mixes
                // with seed * key. Then key becomes mix shifted left by key's low five bits, so
                // the new key feeds the next round's state.
                state = state >> (state & 0x1f) ^ seed * key;
                key = mix << (key & 0x1f);
            }
            // state ^ state and state - state are both zero, so folded is 0 and the next line sets
            // mix to -state.
            int folded = state ^ state ^ state - state;
            mix = folded - ((folded | state) ^ folded & 0xe0);
            builder.append((char) (((Integer.rotateLeft(mix, 11) ^ state ^ key) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Mixes two ints and seed without loops. One test on first decides whether blended or base is
     * rebuilt.
     */
    public int mixPair(int first, int second) {
        int blended = second ^ first ^ seed;
        int key = 0x8fb3188 ^ Integer.reverse(blended);
        int base = 1588975944;
        // Compares the constant, shifted right by first's low five bits, with first. For first = 0
        // the shift is 0, the constant is not below 0, and base is rebuilt in the else branch.
        if (1588975944 >> (first & 0x1f) < first) {
            blended = 1588975944 + first + (key << (key & 0x1f));
        } else {
            base = 0x5eb5d948 ^ (seed + key) * 501;
        }
        int shifted = blended + (key << (blended & 0x1f)) - (key - key);
        int folded = key + shifted - (first + shifted) * 831;
        // folded ^ folded is zero, so combined is folded + (folded + base) * 413.
        int combined = folded + ((folded ^ folded) + (folded + base) * 413);
        // + binds tighter than ^, so this returns (rotateLeft(base, 5) + combined) ^ shifted.
        return Integer.rotateLeft(base, 5) + combined ^ shifted;
    }

    /**
     * Scales each input by (n + 1) / (|key| + 1), with n in 0 to 127. The low 32 bits of the
     * value's IEEE 754 bit pattern feed the mixing, so the factor depends on the value itself.
     */
    public double[] scaleDoublesByBits(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150680036;
        int key = bits ^ 0x8fb31e4;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int index = 0; index < limit; index++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, lowBits is 0.
            int lowBits = (int) Double.doubleToLongBits(input[index]);
            int blended = state + (state * lowBits ^ state - lowBits);
            mix += (key + lowBits) * 271;
            int shift = mix & 0x1f;
            // When key rotated by mix's low five bits equals lowBits, key is remixed from itself
            // and seed. Otherwise both blended and key absorb mix.
            if (Integer.rotateLeft(key, shift) != lowBits) {
                blended -= Integer.rotateLeft(mix, shift) - ((key | blended) ^ key & 0x9b);
                key = mix - blended + (key - seed);
            } else {
                int seedValue = seed;
                key ^= key >>> (seedValue & 0x1f) ^ (key + seedValue) * 117;
            }
            int sum = mix + key;
            int folded = blended ^ (key ^ mix) - sum;
            state = folded + (sum + (seed ^ folded));
            // key is cast to double before Math.abs, so the divisor stays positive even for
            // Integer.MIN_VALUE.
            out[index] = input[index] * (((Integer.rotateLeft(mix, 8) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with seed. Two rounds thread key and blended through each other, a test on
     * seed picks whether mix or key changes, and the return combines all three.
     */
    public int mixSingle(int input) {
        int blended = seed ^ input;
        int swapped = Integer.reverseBytes(blended);
        int mix = 150679449;
        int key = swapped ^ 0x8fb2f99;
        int remaining = 2;
        // The post-decrement runs the body twice, with remaining 1 and then 0 added into blended.
        while (remaining-- > 0) {
            key = 150679449 - key ^ blended * input;
            blended += key + remaining;
        }
        int seedValue = seed;
        // With the default seed of 589472 the difference is 150089977, so the first branch runs. A
        // seed above 150679424, or one low enough that the subtraction wraps negative, takes the
        // else branch.
        if (150679449 - seedValue >= 25) {
            mix = 150679449 + (150679449 >> (blended & 0x1f));
        } else {
            key -= (key | seedValue) ^ key & 0x283 ^ blended + seedValue;
        }
        int combined = ((Integer.reverseBytes(seedValue) ^ blended) + Integer.rotateLeft(mix, blended & 0x1f) ^ blended)
                + (Integer.reverseBytes(mix) ^ mix);
        return combined ^ Integer.rotateLeft(mix, 11) + ((key + combined) * 533 ^ key);
    }

    /**
     * Hashes the first 64 characters in order into one int. salt enters only through the initial
     * blended, and seed enters again at every character.
     */
    public int hashStringWithSeed(String input, int salt) {
        int blended = salt ^ seed;
        int reversed = Integer.reverse(blended);
        int mix = 150679544;
        int key = reversed ^ 0x8fb2ff8;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int index = 0; index < limit; index++) {
            int step = (text.charAt(index) + mix) * 833 + (blended - seed);
            Integer.rotateLeft(mix, step & 0x1f);
            for (int round = 0; round < 2; round++) {
                step -= Integer.bitCount(mix) ^ step;
            }
            for (int round = 4; round > 0; round--) {
                // step + key > key holds when step is positive and the sum does not wrap, or when
                // step is negative and it does. The four rounds either grow mix by step * key or
                // rotate mix into key.
                if (step + key > key) {
                    mix += step * key;
                } else {
                    key ^= Integer.rotateRight(mix, step & 0x1f);
                }
            }
            key -= (step + step) * 979 - mix * step;
            blended = (seed ^ mix) + step;
        }

        // The return is (rotateLeft(mix, 29) - key) ^ blended.
        return Integer.rotateLeft(mix, 29) - key ^ blended;
    }

    /**
     * Same 16 by 16 right-to-left traversal as hashMatrix, with a shorter per-cell update where
     * the cell enters through state - current.
     */
    public long hashMatrixShifted(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679437;
        int key = bits ^ 0x8fb2f8d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int current = matrix[row][columns - 1 - column];
                    mix = state - current ^ mix ^ (key + key) * 411;
                    Integer.highestOneBit(current);
                    key -= key ^ mix;
                    // state is replaced by mix squared with wraparound, so the previous state
                    // reaches the next cell only through mix and key.
                    state = mix * mix;
                    Integer.lowestOneBit(mix);
                    for (int round = 0; round < 2; round++) {
                        mix ^= key << (state & 0x1f);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 13) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Emits one int per element, but only the element's lowest set bit is used: 12 and 20 both
     * contribute 4, and 0 contributes 0. state and mix carry into the next element.
     */
    public int[] mixLowestBits(int[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x8fb2ed5;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            int scaled = mix - (state + state) * 493;
            int blended = scaled + ((scaled + 150679253) * 51 - state * 150679253);
            // offset is state plus a fixed constant. It feeds the mix rounds and then becomes the
            // base of the new state.
            int offset = state + 150678656;
            mix = blended + (seed ^ blended ^ (Integer.bitCount(150679253) ^ offset));
            for (int round = 3; round > 0; round--) {
                int spread = mix + (mix + mix) * 77;
                // & binds tighter than ^, so the subtracted term is (offset | round) ^ (offset &
                // 0x95).
                mix = spread - (Integer.rotateLeft(150679253, spread & 0x1f) + ((offset | round) ^ offset & 0x95));
            }
            // state is set after mix for this element. The element's bit reaches this output
            // through state, and later outputs through the next scaled and offset.
            state = offset ^ Integer.lowestOneBit(current);
            out[index] = Integer.rotateLeft(150679253, 22) + mix ^ state;
        }

        return out;
    }

    /**
     * Counts elements by tagged text. Each element is trimmed (null becomes "") and given a hex
     * tag from 0 to 1f taken from the state chain, and the LinkedHashMap keeps tagged keys in
     * first-seen order. Tags vary in length, so different pairs can merge: "a" tagged "11" and
     * "a1" tagged "1" both give "a11" and share one count.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679656;
        int key = swapped ^ 0x8fb3068;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            int[] parts = new int[3];
            int blended = state + (state - key - (state >>> (mix & 0x1f)));
            parts[0] = Integer.rotateRight(key, seed & 0x1f);
            parts[1] = key << (blended & 0x1f);
            parts[2] = key + mix;
            for (int part = 0; part < 3; part++) {
                blended = mix * key ^ mix >>> (parts[part] & 0x1f);
            }
            // key ^ key is zero, so sum starts equal to mix.
            int sum = mix + (key ^ key);
            int phase = (blended + blended) * 759 & 3;
            int occurrences = 1;
            if (phase == 0) {
                blended = (blended + sum) * 389 ^ (key + sum) * 861;
            } else if (phase == 1) {
                sum -= blended * sum;
            } else if (phase == 2) {
                key ^= key + key;
            } else {
                key -= (seed ^ blended) + (Integer.reverseBytes(key) ^ sum);
            }
            // sum ^ (sum ^ key) equals key, so folded is the key left by the phase step.
            int folded = sum ^ (sum ^ key);
            int seedValue = seed;
            mix = folded ^ blended * seedValue;
            state = blended ^ seedValue + mix;
            String raw = values[index];
            // trimmed text plus a 5-bit hex tag, counted per distinct result
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 20) ^ state ^ key) & 0x1f);
            // A repeat of the same tagged text adds one to its stored count; the first occurrence
            // stores 1.
            Integer previous = out.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(tagged, occurrences);
        }

        return out;
    }

    /**
     * Renames each key to prefix + key + hex tag in iteration order. The tag is drawn from state,
     * mix and key carried between entries. Values become their String.valueOf form, and colliding
     * new keys keep the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679902;
        int key = swapped ^ 0x8fb315e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String namespace = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Three rounds fold rotated state and mix into key and multiply by 99; state does not
            // change inside the loop.
            for (int round = 3; round > 0; round--) {
                key = ((key ^ Integer.rotateLeft(state, state & 0x1f) + (mix ^ key)) + state) * 99;
            }
            state = key * hash - (state ^ hash);
            int blended = key + (mix * state - (hash + key));
            int seedValue = seed;
            mix += (state | seedValue) ^ state & 0xa3 ^ blended * seedValue;
            key = blended + (blended - seedValue + (mix >>> (state & 0x1f)));
            out.put(namespace + name + Integer.toHexString(Integer.rotateLeft(mix, 3) ^ state ^ key), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long whose low 32 bits are the final
     * mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679689;
        int key = swapped ^ 0x8fb3089;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            // XORing the high half into the low half folds 64 bits to 32: 0x0000000100000002 gives
            // 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int[] parts = new int[2];
            // key - key is zero, so rotated is key rotated right by seed's low five bits.
            int rotated = key - key + Integer.rotateRight(key, seed & 0x1f);
            int shift = state & 0x1f;
            int blended = rotated ^ key >>> shift;
            parts[0] = Integer.rotateRight(blended, shift);
            parts[1] = state + key;
            for (int part = 0; part < 2; part++) {
                int element = parts[part];
            }
            // Only the lowest set bit of the folded value enters the chain, so folded values of 3
            // and 5, whose lowest set bit is 1 in both, feed the same bit.
            int low = Integer.lowestOneBit(folded) ^ blended;
            int seedValue = seed;
            int adjusted = low - (key >>> (seedValue & 0x1f));
            mix = Integer.highestOneBit(seedValue) ^ key ^ (Integer.lowestOneBit(adjusted) ^ key);
            state = adjusted + ((mix | adjusted) ^ mix & 0x339 ^ key >> (mix & 0x1f));
        }

        return (long) (Integer.rotateLeft(mix, 12) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one byte per element of the capped prefix, each the low 8 bits of a mixed int. salt
     * enters only through the initial blended.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int blended = salt ^ seed;
        int bits = Integer.bitCount(blended);
        int mix = 150679340;
        int key = bits ^ 0x8fb2f2c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int index = 0; index < limit; index++) {
            byte value = data[index];
            int spread = blended + (blended + mix - (mix << (mix & 0x1f)));
            for (int round = 0; round < 3; round++) {
                key = (mix + spread) * 363;
            }
            // The byte value enters key in either branch: added in the then branch, or used as a
            // rotation amount in the else branch. There a negative byte such as -1 is
            // sign-extended, so value & 0x1f is 31.
            if ((Integer.reverse(key) ^ key) < 5) {
                key = key ^ ((mix | spread) ^ mix & 0x5a) + spread * mix ^ (spread + spread) * 617 + (value + mix);
            } else {
                key -= (Integer.reverse(spread) ^ spread) - Integer.rotateRight(mix, value & 0x1f);
            }
            blended = (spread ^ mix) - (mix ^ key);
            mix ^= (Integer.bitCount(blended) ^ key) + (mix + blended) * 263;
            // The (byte) cast keeps the low eight bits of the int, so results range over -128 to
            // 127.
            out[index] = (byte) (Integer.rotateLeft(mix, 27) + key ^ blended);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int. salt enters through
     * the starting blended and key.
     */
    public int hashStringReversed(String input, int salt) {
        int blended = salt ^ seed;
        int swapped = Integer.reverseBytes(blended);
        int mix = 150679275;
        int key = swapped ^ 0x8fb2eeb;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // blended + (mix - blended) reduces to mix.
            int spread = blended + (mix - blended);
            // >>> binds tighter than &, so phase is the low two bits of key shifted right by mix's
            // low five bits.
            int phase = key >>> (mix & 0x1f) & 3;
            if (phase == 0) {
                spread = Integer.rotateRight(spread, key & 0x1f);
            } else if (phase == 1) {
                spread -= (mix + spread) * 801 - (Integer.bitCount(seed) ^ mix);
            } else if (phase == 2) {
                mix -= Integer.reverse(seed) ^ key;
            } else {
                key += phase != 3 ? key ^ spread : spread * ch ^ (seed + key) * 13;
            }
            int seedValue = seed;
            int product = (spread + seedValue) * 637 ^ key << (key & 0x1f);
            blended = spread - ((mix | seedValue) ^ mix & 0x16f ^ spread << (seedValue & 0x1f));
            mix ^= product;
            for (int round = 3; round > 0; round--) {
                // The character also sets the rotation amount here, so each of the three rounds
                // folds it into blended.
                blended = blended + Integer.rotateRight(mix, ch & 0x1f) + (product + mix) * 813;
            }
            key = mix + mix + product;
        }

        return Integer.rotateLeft(mix, 10) ^ blended ^ key;
    }

    /**
     * Same reversed chunking as splitChunks, but returns an array and cuts when bits 1 and 2 of
     * the mixed value are both clear.
     */
    public String[] splitChunksToArray(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int round = 4;
            int seedValue;
            int offset;
            do {
                int base = Integer.bitCount(150679926) ^ 0x8fb3176;
                seedValue = seed;
                offset = base + (150679926 - seedValue);
            } while (--round > 0);
            // doubled is built from seed and constants only, so it is the same for every
            // character. The character enters the next line through the shift doubled >>> (ch &
            // 0x1f).
            int doubled = offset + (offset + 150679926);
            int adjusted = state - (((state | seedValue) ^ state & 0x334) - (doubled >>> (ch & 0x1f)));
            int folded = 150679926 + adjusted - (adjusted ^ Integer.bitCount(doubled));
            state = Integer.rotateRight(150679926, folded & 0x1f) ^ folded;
            builder = builder.append(ch);
            // Mask 6 tests bits 1 and 2: a value of 9 (binary 1001) cuts, and a value of 2 does
            // not.
            if (((Integer.rotateLeft(150679926, 25) + doubled ^ state) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        // toArray with a presized array copies the chunks in order; empty input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts elements by trimmed text plus a 5-bit hex tag, in first-seen order. Each element's
     * String.hashCode, 0 for null, drives the chain, so the tag depends on the text as well as the
     * position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679563;
        int key = swapped ^ 0x8fb300b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            key ^= (seed + mix) * 701 ^ (state + hash) * 913;
            int blended = key - mix - (key >> (key & 0x1f));
            int offset = blended - (blended + state);
            state += Integer.reverseBytes(state) ^ offset;
            int scaled = offset - offset * hash;
            // & binds tighter than ^, so (scaled | hash) ^ (scaled & 0x3c5) is compared with key
            // to pick how mix is rebuilt.
            if (((scaled | hash) ^ scaled & 0x3c5) > key) {
                mix = scaled - ((key ^ scaled) - (state - hash)) + state;
            } else {
                mix = scaled + (key + state) * 357;
            }
            for (int round = 2; round > 0; round--) {
                // seed and key are fixed inside these two rounds, so both rounds take the same
                // branch, though the rotation amount follows the changing mix.
                if ((seed + key) * 665 >= 21) {
                    mix += Integer.rotateLeft(key, mix & 0x1f) + (Integer.lowestOneBit(hash) ^ key);
                } else {
                    mix -= key;
                }
            }
            String raw = values[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 7) + key ^ state) & 0x1f);
            Integer previous = out.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(tagged, occurrences);
        }

        return out;
    }

    /**
     * Emits one int per element. The element only decides whether key absorbs seed at the start of
     * its step, and mix carries to the next element.
     */
    public int[] transformInts(int[] input) {
        int bits = Integer.bitCount(seed);
        int mix = 150679688;
        int key = bits ^ 0x8fb3088;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            if ((seed ^ mix) <= current) {
                Integer.rotateRight(mix, mix & 0x1f);
                key += (seed | key) ^ key & 0x393;
            }
            int high = Integer.highestOneBit(seed) ^ mix;
            int phase = (mix + high) * 855 & 3;
            if (phase == 0) {
                mix ^= Integer.rotateRight(key, high & 0x1f) - ((key | mix) ^ mix & 0x281);
            } else if (phase != 1 && phase != 2) {
                Integer.rotateLeft(mix, high & 0x1f);
                Integer.bitCount(high);
            }
            // (mix | mix) is mix, so folded is mix with the bits of 0x1c6 cleared; for mix =
            // 0x1ff, folded is 0x039.
            int folded = (mix | mix) ^ mix & 0x1c6;
            int zero = mix - mix;
            // zero is 0 and shifting 0 gives 0, so key ends each step at 0 and the output is
            // folded ^ rotateLeft(mix, 20).
            key = zero + (zero >> (folded & 0x1f));
            out[index] = folded ^ Integer.rotateLeft(mix, 20) - key;
        }

        return out;
    }

    /**
     * Same 16 by 16 right-to-left traversal. Each cell chooses between two key updates and then
     * feeds state and mix.
     */
    public long hashMatrixFolded(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679688;
        int key = bits ^ 0x8fb3088;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int current = matrix[row][columns - 1 - column];
                    // mix ^ mix is zero, so rotated is the negation of state rotated left by the
                    // cell's low five bits.
                    int rotated = (mix ^ mix) - Integer.rotateLeft(state, current & 0x1f);
                    int seedValue = seed;
                    if (rotated - seedValue < current) {
                        int spread = key + ((rotated + rotated) * 265 + (mix + key) * 863);
                        key = spread - (spread + current + (seedValue ^ mix));
                    } else {
                        key = mix ^ rotated ^ (key ^ Integer.bitCount(current));
                    }
                    state = ((key | rotated - ((mix + mix) * 215 - (current ^ key))) ^ key & 0x1f) + (key << (mix & 0x1f));
                    mix -= state * mix - (key + mix) * 25;
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 10) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads forward and files current ^ key into ten buckets. The LinkedHashMap returns buckets in
     * the order they were first filled rather than sorted.
     */
    public Map<Integer, List<Integer>> groupIntoTenBuckets(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679184;
        int key = bits ^ 0x8fb2e90;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            for (int round = 0; round < 4; round++) {
                // seed and key are fixed inside this loop, so the four rounds subtract 4 *
                // (reverse(seed) ^ key) from state.
                state -= Integer.reverse(seed) ^ key;
            }
            // The element's low five bits pick the shift by which mix is XORed with itself.
            mix ^= mix << (current & 0x1f);
            int blended = key + (state * mix - key * key);
            state -= ((state | state) ^ state & 0x29b) - Integer.rotateRight(blended, seed & 0x1f);
            int spread = blended ^ (state + state) * 935 + (blended ^ blended);
            int seedValue = seed;
            if (mix - seedValue != state) {
                mix += Integer.reverseBytes(spread) ^ mix ^ spread - mix;
            } else {
                state ^= seedValue * spread;
            }
            key = spread + (state ^ current);
            int bucket = ((Integer.rotateLeft(mix, 9) + key ^ state) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ key));
        }

        return out;
    }

    /**
     * Thirteen-bucket weighted histogram over the first 64 character positions. Each position adds
     * 1 to 4, and the index is masked non-negative before % 13.
     */
    public int[] thirteenBucketCounts(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679804;
        int key = swapped ^ 0x8fb30fc;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[13];

        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            key ^= (state + key) * 57 ^ ((state | mix) ^ state & 0x1c8);
            int blended = mix + (Integer.bitCount(seed) ^ mix);
            state ^= ((state | key) ^ state & 0x291) - (seed + blended) * 131;
            mix = blended + Integer.rotateRight(key, state & 0x1f);
            for (int round = 2; round > 0; round--) {
                // Compares mix, shifted by its own low five bits, with mix itself. When those bits
                // are 0 the shift is 0, the test holds, and state is updated.
                if (mix << (mix & 0x1f) <= mix) {
                    state ^= state - key - state * key;
                } else {
                    key = (state | mix) ^ state & 0x21;
                }
            }
            out[((Integer.rotateLeft(mix, 26) + key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Fourteen-bucket weighted histogram with its own chain. Each position among the first 64 adds
     * 1 to 4 to one bucket.
     */
    public int[] fourteenBucketsB(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679201;
        int key = bits ^ 0x8fb2ea1;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[14];

        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            key ^= mix - mix + (key >>> (mix & 0x1f));
            int blended = state ^ (Integer.rotateRight(mix, state & 0x1f) ^ key - key);
            for (int round = 0; round < 4; round++) {
                key = mix * mix + (mix << (seed & 0x1f));
            }
            state = blended ^ key >> (key & 0x1f);
            // mix + key - (mix + mix) reduces to key - mix.
            mix = mix + key - (mix + mix);
            out[((Integer.rotateLeft(mix, 4) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Like toLongChain, each output is the running accumulator after subtracting a packed word
     * built from this step's mix, key and state, so each entry depends on all earlier steps.
     */
    public long[] toLongChainSwitched(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 150679441;
        int key = reversed ^ 0x8fb2f91;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long accumulator = 0L;

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            int seedValue = seed;
            int blended = state + ((key + current) * 723 - key * seedValue);
            int spread = mix - ((key | current) ^ key & 0x39a);
            // The low two bits of bitCount(seed) ^ spread select the phase branch.
            int phase = (Integer.bitCount(seedValue) ^ spread) & 3;
            if (phase == 0) {
                spread ^= ((blended | current) ^ blended & 0x58) + (blended << (current & 0x1f));
            } else if (phase == 1) {
                spread = (spread + current) * 15 - (seed ^ blended);
            } else if (phase == 2) {
                int sum = current + spread;
                int zero = sum ^ sum;
                blended -= zero;
            } else if (phase == 3) {
                spread += Integer.rotateRight(blended, seed & 0x1f);
            } else {
                int shifted = (spread << (key & 0x1f)) + (blended + spread) * 763;
                blended -= shifted;
            }
            // spread ^ spread is zero, so mix becomes spread, and the next line makes state 2 *
            // blended - mix.
            mix = spread - (spread ^ spread);
            state = blended - (mix - blended);
            accumulator -= (long) (Integer.rotateLeft(mix, 31) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = accumulator;
        }

        return out;
    }

    /**
     * Mixes each element, then sorts the mixed values with the same selection sort as sortInts.
     */
    public int[] sortedScrambledInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150680040;
        int key = bits ^ 0x8fb31e8;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            int rotated = state - Integer.rotateRight(state, seed & 0x1f);
            int seedValue = seed;
            int phase = mix * seedValue & 3;
            if (phase == 0) {
                rotated = (key + mix) * 375;
                int shifted = key >> (mix & 0x1f);
                rotated -= shifted;
            } else if (phase == 1) {
                key += rotated * mix - ((mix | mix) ^ mix & 0x18f);
            } else if (phase == 2) {
                // This adds twice mix to mix, tripling it with wraparound; for mix = 5 the result
                // is 15.
                mix += mix + mix;
            } else if (phase == 3) {
                // The element enters the chain here as the rotation amount current & 0x1f.
                rotated -= (seedValue + mix) * 665 - Integer.rotateLeft(rotated, current & 0x1f);
            } else {
                int masked = (current | mix) ^ mix & 0x3c5;
                rotated -= masked;
            }
            key -= (rotated ^ key) + ((seed | rotated) ^ rotated & 0x5f);
            state = rotated - ((rotated | rotated) ^ rotated & 0x285 ^ (rotated + mix) * 277);
            out[index] = Integer.rotateLeft(mix, 14) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < limit - 1; i++) {
            int swapIndex = i;
            for (int j = i + 1; j < limit; j++) {
                boolean swap = descending ? out[j] > out[swapIndex] : out[j] < out[swapIndex];
                if (swap) {
                    swapIndex = j;
                }
            }
            int temp = out[i];
            out[i] = out[swapIndex];
            out[swapIndex] = temp;
        }

        return out;
    }

    /**
     * Builds a list of min(64, max(0, length)) longs. A negative length gives an empty list, and
     * values above 64 are cut to 64. length also enters the chain through blended, so one seed
     * gives different sequences for different lengths.
     */
    public List<Long> longSequence(int length) {
        int blended = seed ^ length;
        int key = Integer.bitCount(blended) ^ 0x8fb30ae;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));

        for (int index = 0; index < limit; index++) {
            for (int round = 2; round > 0; round--) {
                int current = seed;
                // & binds tighter than ^, so (key | current) ^ (key & 0x307) is compared with the
                // constant; current here holds seed.
                if (((key | current) ^ key & 0x307) < 150679726) {
                    key -= Integer.bitCount(current) ^ key ^ seed + key;
                } else {
                    key += key + 150679726;
                }
            }
            int seedValue = seed;
            int sum = (blended ^ seedValue) + (key + 150679726);
            key = sum - Integer.rotateLeft(sum, seedValue & 0x1f) - (150679726 + blended);
            // The low 32 bits of each element come from the constant 150679726, so elements differ
            // only in the high half, ((rotateLeft(150679726, 22) - key) ^ blended) << 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(150679726, 22) - key ^ blended) << 32 ^ 150679726 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes each element, then insertion-sorts the result ascending or descending. Only the
     * element's low five bits are used, so 5 and 37 feed the same shift.
     */
    public int[] insertionSortedInts(int[] input, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int index = 0; index < limit; index++) {
            int shift = input[index] & 0x1f;
            state = (150679336 >> shift) - Integer.rotateLeft(state, shift);
            int spread = 150679080 - seed * 150679080;
            // The post-decrement runs the body once, with remaining equal to 0.
            int remaining = 1;
            while (remaining-- > 0) {
                if ((0x8fb2f28 ^ remaining) < spread) {
                    spread -= seed + state;
                } else {
                    state ^= Integer.lowestOneBit(seed) ^ spread ^ spread >> (spread & 0x1f);
                }
            }
            out[index] = Integer.rotateLeft(150679336, 30) ^ state ^ spread;
        }

        // insertion sort
        for (int i = 1; i < limit; i++) {
            // Each pass lifts out[i] and shifts the larger entries (smaller when descending) one
            // slot right until its place opens. The strict comparison keeps equal values in order.
            // Example: [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot just after the last entry that did not move, which is 0 when
            // current belongs at the front.
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Reads the capped prefix from last to first and files current ^ key into nine buckets, kept
     * in first-filled order.
     */
    public Map<Integer, List<Integer>> groupIntoNineBucketsReversed(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679915;
        int key = bits ^ 0x8fb316b;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            int current = input[limit - 1 - index];
            int rotated = Integer.rotateRight(key, state & 0x1f) ^ state - state;
            int spread = rotated ^ (mix + mix) * 655 - Integer.rotateRight(rotated, key & 0x1f);
            state = spread - (Integer.rotateLeft(spread, spread & 0x1f) + key * spread);
            // mix -= key + mix leaves mix equal to -key.
            mix -= key + mix;
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 2; round++) {
                key ^= Integer.rotateLeft(key, shift) + (state << shift);
            }
            key -= (Integer.bitCount(current) ^ state) + (state + current) * 785;
            int bucket = ((Integer.rotateLeft(mix, 28) - key ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ key));
        }

        return out;
    }

    /**
     * Same 16 by 16 right-to-left traversal. For each cell, the two low bits of state ^ current
     * choose one of four updates to key or mix.
     */
    public long hashMatrixSwitched(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 150679189;
        int key = swapped ^ 0x8fb2e95;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int current = matrix[row][columns - 1 - column];
                    state ^= mix << (mix & 0x1f);
                    int seedValue = seed;
                    int shifted = key ^ state >>> (seedValue & 0x1f);
                    int adjusted = shifted - (state + shifted - ((seedValue | mix) ^ mix & 0x137));
                    // adjusted - adjusted is zero, so key becomes adjusted before the phase
                    // update.
                    key = adjusted ^ adjusted - adjusted;
                    int phase = (state ^ current) & 3;
                    if (phase == 0) {
                        key -= ((mix | mix) ^ mix & 0x3be) - Integer.rotateRight(mix, state & 0x1f);
                    } else if (phase == 1) {
                        mix ^= (current + mix) * 533;
                    } else if (phase == 2) {
                        key += mix * key - (state + key) * 551;
                    } else {
                        mix = (current + key) * 523;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 5) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed in one pass. Four derived values are each byte-reversed, XORed with
     * spread and added into folded, and the return picks one of two rotation sources.
     */
    public int mixPairWithTable(int first, int second) {
        int[] parts = new int[4];
        int blended = second ^ first ^ seed;
        int key = Integer.reverseBytes(blended) ^ 0x8fb2e38;
        // + binds tighter than ^, so the added term is (blended + key) ^ 0x2a282c40.
        int spread = key + (blended + key ^ 0x2a282c40);
        int shift = first & 0x1f;
        int shifted = (0x8fb2e38 | spread) ^ 0x38 ^ spread >> shift;
        int folded = (first | shifted) ^ shifted & 0x2ff;
        parts[0] = Integer.rotateRight(folded, shift);
        parts[1] = 150679096 * folded;
        int seedValue = seed;
        parts[2] = (spread + seedValue) * 163;
        parts[3] = (seedValue + spread) * 667;
        for (int part = 0; part < 4; part++) {
            folded += Integer.reverseBytes(parts[part]) ^ spread;
        }
        // spread - folded == spread holds exactly when folded is 0. Otherwise the second arm
        // reduces to seed, since 150679096 - (150679096 - seed) equals seed with wraparound.
        return folded ^ Integer.rotateLeft(spread - folded == spread ? 150679096 + ((spread | spread) ^ spread & 0x187)
                : 150679096 - (150679096 - seed), 18) ^ spread;
    }

    /**
     * Builds up to 64 longs; a negative length gives an empty list. mix changes every step, and
     * each element's low 32 bits are that step's mix.
     */
    public List<Long> longSequenceSeeded(int length) {
        int blended = seed ^ length;
        int swapped = Integer.reverseBytes(blended);
        int mix = 150679215;
        int key = swapped ^ 0x8fb2eaf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));

        for (int index = 0; index < limit; index++) {
            for (int round = 2; round > 0; round--) {
                if (Integer.rotateLeft(blended, seed & 0x1f) < blended) {
                    key -= (mix + blended) * 163 + blended * mix;
                } else {
                    key = mix >> (mix & 0x1f);
                }
            }
            blended += key + blended;
            int offset;
            if ((seed ^ blended) <= 31) {
                int sum = key + mix;
                // sum - sum is zero, so offset is 0 in this branch and key becomes key * mix
                // below.
                offset = sum - sum;
            } else {
                key = (blended + blended) * 277;
                offset = blended ^ 1;
            }
            key = (key + offset) * mix;
            // The position enters here through reverseBytes(index), which moves its low byte to
            // the top: index 1 becomes 0x01000000.
            mix += Integer.reverseBytes(index) ^ blended ^ (Integer.highestOneBit(key) ^ blended);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) ^ blended ^ key) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Scales each input by (n + 1) / (|key| + 1). key is set once before the loop and never
     * reassigned, so the divisor is the same for every element and only the numerator, 1 to 128,
     * changes.
     */
    public double[] scaleDoublesSimple(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int key = bits ^ 0x8fb2f8d;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int index = 0; index < limit; index++) {
            Double.doubleToLongBits(input[index]);
            int offset = state - bits;
            // key is fixed, so the two rounds subtract 2 * (key + 150679437) * 889 from offset.
            for (int round = 0; round < 2; round++) {
                offset -= (key + 150679437) * 889;
            }
            state = (offset ^ ((offset | key) ^ offset & 0x23b) - Integer.rotateLeft(key, key & 0x1f)) + ((key | key) ^ key & 0x48);
            out[index] = input[index] * (((Integer.rotateLeft(150679437, 27) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Mixes two ints and seed. second enters only through the initial blended, and first also
     * through masked and the start value of spread.
     */
    public int mixPairRotated(int first, int second) {
        int blended = second ^ first ^ seed;
        int key = Integer.reverse(blended) ^ 0x8fb2f5d;
        int spread = 150679389 - ((0x8fb2f5d | first) ^ 0x215 ^ (blended + key) * 781);
        for (int round = 2; round > 0; round--) {
            if ((seed + spread) * 17 < spread) {
                spread = Integer.rotateRight(blended, spread & 0x1f);
            } else {
                // key ^ key is zero, so this branch leaves spread unchanged.
                spread -= key ^ key;
            }
        }
        int folded = blended ^ (seed + blended ^ (blended + spread) * 579);
        // key ^ key cancels, so masked equals first.
        int masked = first ^ key ^ key;
        return masked ^ (folded + (masked + spread) * 193 ^ Integer.rotateLeft(spread, 8));
    }

    /**
     * Emits one int per element. state becomes 2 * state - current at each step, so every element
     * feeds the state behind all later outputs.
     */
    public int[] chainRotatedInts(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        int mix = 150679589;

        for (int index = 0; index < limit; index++) {
            int current = input[index];
            int doubled = mix + mix;
            // The doubled sum wraps. For example, -4 gives -8 <= -4 (true), 4 gives 8 <= 4
            // (false), and 0x40000000 wraps to Integer.MIN_VALUE (true).
            if (doubled + doubled <= doubled) {
                mix ^= ((state | mix) ^ state & 0x1ee) + (Integer.reverseBytes(seed) ^ doubled);
            } else {
                doubled += doubled - doubled;
            }
            int blended = mix - ((Integer.highestOneBit(mix) ^ state) + doubled * doubled);
            int spread = doubled ^ state * blended;
            // state becomes 2 * state - current, with wraparound.
            state += state - current;
            mix = Integer.rotateLeft(blended, blended & 0x1f);
            out[index] = Integer.rotateLeft(mix, 30) + spread ^ state;
        }

        return out;
    }

    /**
     * One character from 32 to 95 per input position, read in reverse. The character enters both
     * mix and key.
     */
    public String reverseMixedDigest(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 150679981;
        int key = bits ^ 0x8fb31ad;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int shift = key & 0x1f;
            Integer.rotateLeft(key, shift);
            for (int round = 0; round < 3; round++) {
                // mix ^ (mix ^ key) is key, so after the loop mix equals key.
                mix ^= mix ^ key;
            }
            int rotated = state + Integer.rotateRight(key, mix & 0x1f);
            mix += (key ^ ch) + rotated * ch;
            int spread = rotated ^ (rotated + rotated) * 85;
            key = Integer.reverseBytes(mix) ^ spread ^ mix << shift;
            state = spread ^ (mix << (spread & 0x1f)) - (spread ^ key);
            // When (mix + key) * 795 equals key, mix is shifted right without sign by key's low
            // five bits; otherwise key is remixed with the character, state and mix.
            if ((mix + key) * 795 != key) {
                key = (key ^ (Integer.bitCount(seed) ^ state)) + (Integer.reverse(ch) ^ mix ^ (Integer.bitCount(mix) ^ state));
            } else {
                mix >>>= key & 0x1f;
            }
            builder.append((char) (((Integer.rotateLeft(mix, 29) ^ state ^ key) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Mixes one int and seed in two fixed rounds with no if branches. input enters through blended
     * and again at the return.
     */
    public int mixSingleRotated(int input) {
        int blended = seed ^ input;
        int key = (Integer.reverseBytes(blended) ^ 0x8fb2f60)
                + (Integer.rotateLeft(150679392, seed & 0x1f) + (Integer.highestOneBit(150679392) ^ 0x8fb2f60));
        for (int round = 2; round > 0; round--) {
            int masked = key ^ ((blended | 0x8fb2f60) ^ blended & 0x3a6);
            key = masked + (masked - 150679392 ^ (Integer.lowestOneBit(150679392) ^ blended));
        }
        int offset = 0x8fb2f60 ^ (seed ^ 0x8fb2f60 ^ 150679392 + blended);
        int spread = offset ^ (key ^ offset) + ((blended | offset) ^ blended & 0x117);
        int folded = blended ^ key - spread;
        // The rotation by 25 applies to spread + (key * folded - (input + key) * 829); folded and
        // key are XORed in afterwards.
        return Integer.rotateLeft(spread + (key * folded - (input + key) * 829), 25) ^ folded ^ key;
    }

    /**
     * Hashes the first 64 characters in order into one int, with salt folded in through blended
     * and key at the start.
     */
    public int hashStringForward(String input, int salt) {
        int blended = salt ^ seed;
        int reversed = Integer.reverse(blended);
        int mix = 150679491;
        int key = reversed ^ 0x8fb2fc3;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int index = 0; index < limit; index++) {
            int product = mix ^ text.charAt(index) * blended + blended * key;
            int spread = product + (Integer.rotateLeft(product, blended & 0x1f) ^ key - blended);
            for (int round = 0; round < 4; round++) {
                int combined = blended | spread;
                if ((blended & 0x38e ^ combined) >= key) {
                    key ^= seed + blended ^ (blended ^ blended);
                } else {
                    key -= combined ^ blended & 0x58 ^ spread - seed;
                }
            }
            int remaining = 4;
            while (remaining-- > 0) {
                // remaining takes 3, 2, 1 and 0, and each pass compares (blended + remaining) *
                // 757 with key.
                if ((blended + remaining) * 757 > key) {
                    blended += Integer.highestOneBit(key) ^ blended;
                } else {
                    int seedValue = seed;
                    blended = (spread << (seedValue & 0x1f)) + (spread ^ seedValue);
                }
            }
            // key - key is zero and * binds tighter than ^, so mix becomes spread + spread *
            // spread; for spread = 3 that is 12.
            mix = spread + (key - key ^ spread * spread);
            key += Integer.rotateLeft(blended, blended & 0x1f);
        }

        return Integer.rotateLeft(mix, 20) ^ blended ^ key;
    }

    /**
     * Renames keys to prefix + key + hex tag in iteration order, with the tag taken from a chain
     * carried across entries; null input gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 150679713;
        int key = reversed ^ 0x8fb30a1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String namespace = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // key - (key - state) reduces to state, so each entry starts offset from the carried
            // state.
            int offset = key - (key - state);
            // mix ^ state ^ (mix ^ hash) is state ^ hash, so this subtracts state ^ hash from mix.
            mix -= mix ^ state ^ (mix ^ hash);
            for (int round = 3; round > 0; round--) {
                state -= mix - offset + (state >>> (state & 0x1f));
                offset -= Integer.rotateRight(state, seed & 0x1f);
            }
            int folded = offset ^ seed ^ (mix ^ hash);
            key = folded ^ hash + folded - (mix + mix);
            // Values pass through String.valueOf, so a null value is stored as "null". A later
            // entry whose new key matches an earlier one replaces its value.
            out.put(namespace + name + Integer.toHexString(Integer.rotateLeft(mix, 16) ^ state ^ key), String.valueOf(entry.getValue()));
        }

        return out;
    }
}
