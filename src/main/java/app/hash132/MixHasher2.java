/*
 * Scrambles ints, strings, arrays and maps through seeded integer arithmetic, and turns the result
 * into chunk splits, bucket maps, match indices, histograms, scaled values or 64-bit hashes. Each
 * method starts its own local mixing variables from the field seed, sometimes xor'd with an
 * argument, then folds each input element into them with wrapping int arithmetic, so every result
 * depends on the seed's value at call time. No method assigns any field, so calls share no state
 * apart from reading seed. Null inputs act as empty ones, and collections are cut to at most 32
 * elements, 64 characters or 16 by 16 cells.
 */
package app.hash132;

import app.hash69.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer scramblers. Each public method folds its input through
 * a mixing state derived from {@link #seed} and returns chunks, buckets,
 * indices or hash values.
 */
public final class MixHasher2 {

    // primary seed + salt for this class
    public int seed = 851524;
    public final long salt = 885945922L;

    /**
     * Splits a string (at most 64 characters) into chunks; a chunk ends
     * where the evolving state has bits 1 and 2 clear.
     */
    public List<String> splitChunks(String text) {
        // The state starts at seed, so the same seed and text always give the same split, and
        // assigning a new seed between calls moves the boundaries.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946669;
        // Only the number of set bits in seed enters metadata1 here, so seeds with equal bit
        // counts start this variable alike.
        int metadata1 = bitCount ^ 0x34ce792d;
        // A null text becomes empty, so the loop never runs and an empty list is returned.
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are dropped from the output, not added to the last chunk. For a
        // 100-character string, the chunks joined together give back only its first 64 characters.
        int size = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < size; index++) {
            char ch = text.charAt(index);
            metadata0 ^= metadata1 - state;
            for (int fold = 0; fold < 2; fold++) {
                // This is a signed comparison against fold (0, then 1), so a negative seed ^
                // metadata1 always takes the else branch.
                if ((seed ^ metadata1) > fold) {
                    // Only the low five bits of ch set the shift distance. For 'A' (65), 65 & 31
                    // is 1, so state is shifted left by one.
                    state ^= state << (ch & 31) ^ (metadata1 + state) * 927;
                } else {
                    state = Integer.rotateRight(state, metadata0 & 31) + metadata1 * metadata0;
                }
            }
            // Because & binds tighter than ^, the inner term is (seed | metadata1) ^ (metadata1 &
            // 0x19c).
            int mixed = metadata1 - ((seed | metadata1) ^ metadata1 & 0x19c);
            // Four rounds run. Each round either lowers state or rewrites metadata0, depending on
            // whether the lowest set bit of state xor metadata0 equals 9.
            for (int scramble = 4; scramble > 0; scramble--) {
                if ((Integer.lowestOneBit(state) ^ metadata0) == 9) {
                    state -= Integer.rotateRight(metadata0, seed & 31) - (mixed ^ mixed);
                } else {
                    metadata0 -= Integer.rotateLeft(metadata0, seed & 31) ^ seed + metadata0;
                }
            }
            // metadata1 for the next character is rebuilt from mixed, metadata0, state and seed,
            // so each boundary depends on every earlier character.
            metadata1 = mixed - ((metadata0 | state) ^ metadata0 & 0x3b0) + ((state >> (seed & 31)) + (seed ^ state));
            // The character is appended before the boundary test, so a chunk always closes after
            // the current character and can never be empty.
            current.append(ch);
            // The mask 6 keeps bits 1 and 2 of ((rotateLeft(metadata0, 14) - metadata1) ^ state),
            // and a chunk closes when both are zero.
            if (((Integer.rotateLeft(metadata0, 14) - metadata1 ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The characters after the last boundary form the final chunk. If the last character
        // closed a chunk, nothing more is added, so the list holds no empty strings.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Buckets up to 32 values into 15 buckets (insertion order) and stores
     * each value xor'd with the evolving state.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // Every call restarts from seed, so the bucket layout is repeatable for a fixed seed and
        // input.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885945938;
        int metadata1 = bitCount ^ 0x34ce7652;
        // A null array gives size 0 and so an empty map, and values past index 31 are ignored.
        int size = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps bucket keys in the order each bucket is first used, and each list
        // keeps its values in input order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // The rotation distance is the low five bits of the value, so values that differ only
            // above bit 4 rotate metadata0 by the same amount.
            metadata0 = Integer.rotateRight(metadata0, value & 31) - (metadata0 ^ Integer.bitCount(metadata1));
            // Subtraction binds before &, so the selector is (state - value) & 3, which falls in 0
            // to 3.
            switch (state - value & 3) {
                case 0:
                    metadata1 += metadata1 >>> (metadata0 & 31);
                    break;
                case 1:
                    metadata0 = (metadata1 >>> (state & 31)) + (metadata1 ^ state);
                    break;
                case 2:
                    state = Integer.reverseBytes(metadata0) ^ metadata0;
                    break;
                case 3:
                    metadata1 += state * metadata0;
                    break;
                default:
                    metadata1 = ((state | value) ^ state & 0x13b) - (metadata1 ^ metadata1);
            }
            int folded;
            // The wrapping product equals value when value is 0 (for any metadata1) or when
            // metadata1 is 1, and in some other wrapped cases.
            if (metadata1 * value == value) {
                int spread = metadata1 ^ (metadata1 + value) * 245 + (state + metadata1) * 579;
                folded = spread - (state + spread);
            } else {
                folded = metadata1 ^ state * metadata1 - (state + value);
            }
            int cross = metadata0 ^ folded;
            metadata1 = folded ^ (cross ^ cross);
            // Only the top set bit of metadata0 and the difference metadata0 - seed adjust state
            // here.
            state ^= Integer.highestOneBit(metadata0) ^ metadata0 ^ metadata0 - seed;
            // Clearing the sign bit first keeps the remainder in 0 to 14, because a negative left
            // side would give a negative remainder. For -1, the mask yields 2147483647, and
            // 2147483647 % 15 is 7, where -1 % 15 would be -1.
            int bucket = ((Integer.rotateLeft(metadata0, 24) + metadata1 ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            // A bucket's list is created only when the bucket is first hit, so the map never holds
            // an empty list.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ metadata1 for this step, not the raw value, so getting
            // the value back needs that step's metadata1.
            list.add(value ^ metadata1);
        }
        return buckets;
    }

    /**
     * Hashes a string (at most 64 characters, scanned from the end) together
     * with a caller-provided seed.
     */
    public int hashStringWithSeed(String text, int providedSeed) {
        // The caller's seed is xor'd with the field seed, so swapping the two values gives the
        // same start, and equal values start state at 0.
        int state = providedSeed ^ seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946826;
        int metadata1 = bitCount ^ 0x34ce79ca;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and later characters never affect the hash.
        int size = Math.min(text.length(), 64);
        for (int index = 0; index < size; index++) {
            // Characters are read from index size - 1 down to 0, so "abc" is folded as 'c', 'b',
            // then 'a', and for long text the read starts at index 63.
            char ch = text.charAt(size - 1 - index);
            // Because ^ binds weakest here, mixed is (metadata1 * state) ^ (state + state).
            int mixed = metadata1 * state ^ state + state;
            for (int shake = 0; shake < 2; shake++) {
                metadata0 -= Integer.rotateRight(state, state & 31) + (Integer.highestOneBit(mixed) ^ state);
            }
            for (int spin = 0; spin < 2; spin++) {
                mixed -= mixed >>> (metadata0 & 31);
                state ^= state + spin;
            }
            // Both metadata1 and metadata0 take the character directly, so a change to any single
            // character changes the folded values from that step on.
            metadata1 = mixed + (state * mixed ^ state + ch);
            metadata0 = metadata0 + (metadata0 ^ ch) + state * ch;
            // The constants 571 and 379 multiply with wrap-around, so state can come out negative.
            state = (ch + metadata1) * 571 - (metadata0 + metadata0) * 379;
        }
        // For empty or null text the loop is skipped, and the result depends only on the two seeds
        // through the initial values. Parsed, it is (rotateLeft(metadata0, 17) + metadata1) ^
        // state.
        return Integer.rotateLeft(metadata0, 17) + metadata1 ^ state;
    }

    /**
     * Combines two ints into one scrambled int.
     */
    public int mixPair(int a, int b) {
        // a and b start out symmetric through the xor, but a alone later sets a shift distance and
        // enters left, so mixPair(a, b) need not equal mixPair(b, a).
        int state = b ^ a ^ seed;
        int metadata1 = Integer.reverse(state) ^ 0x34ce78d7;
        // The shift distance comes from a's low five bits, and state >> 23 keeps the sign, so a
        // negative state adds -1 here.
        int metadata0 = 885946583 - ((metadata1 >> (a & 31)) - (state >> 23));
        // Three rounds multiply state by the wrapping constant 871 and fold metadata0 into
        // metadata1.
        for (int i = 3; i > 0; i--) {
            state -= (seed + state) * 871 ^ (metadata0 ^ metadata0);
            metadata1 ^= (metadata0 + metadata0) * 367;
        }
        Integer.reverse(a);
        Integer.lowestOneBit(seed);
        // Three more rounds each subtract metadata0 * state from metadata1, which shifts it by
        // three times that wrapped product.
        for (int i = 0; i < 3; i++) {
            metadata1 -= metadata0 * state;
        }
        int left = seed * metadata1 - (metadata0 + a);
        int right = metadata1 - Integer.rotateLeft(metadata1, state & 31);
        // rotateLeft(left, 11) is xor'd with state and right, and all three use wrapping int
        // arithmetic.
        return Integer.rotateLeft(left, 11) ^ state ^ right;
    }

    /**
     * Folds up to 32 values in order and returns the last index at which the
     * mixed state equals the target, or -1.
     */
    public int lastIndexOfHash(int[] values, int target) {
        // The target enters the starting state, so changing it changes every step of the fold as
        // well as the value compared against.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946760;
        int metadata1 = bitCount ^ 0x34ce7988;
        // A null array returns -1 without looping, and at most 32 values are examined.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // The wrapping product (seed + metadata0) * 177 is compared with state as signed ints.
            if ((seed + metadata0) * 177 > state) {
                state -= state * metadata1 ^ (state + metadata1) * 757;
                metadata0 -= Integer.reverse(metadata1) ^ state;
            } else {
                metadata1 ^= (metadata1 + state) * 51;
            }
            // Subtracting state + value from state leaves -value in wrapping arithmetic: 5 gives
            // -5, and Integer.MIN_VALUE stays Integer.MIN_VALUE.
            state -= state + value;
            // & binds tighter than ^, so the added term is (state | metadata0) ^ (state & 0x2ee).
            int mixed = metadata1 + ((state | metadata0) ^ state & 0x2ee);
            metadata1 = mixed - (mixed + state + (value + mixed) * 795);
            // Each match overwrites lastIndex and the loop does not stop early, so matches at
            // indexes 2 and 7 return 7.
            if ((Integer.rotateLeft(metadata0, 2) ^ state ^ metadata1) == target) {
                lastIndex = index;
            }
        }
        return lastIndex;
    }

    /**
     * Hashes up to 16x16 cells of a matrix row by row; null rows are skipped.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946901;
        int metadata1 = reverseBytes ^ 0x34ce7a15;
        // A null matrix gives zero rows, and the hash is then built from the seed-derived starting
        // values only.
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = matrix[row];
            // A null row is skipped without touching any variable, so it hashes exactly like an
            // empty row.
            if (current == null) {
                continue;
            }
            // Column counts are taken per row, so ragged rows are fine, and each row contributes
            // at most 16 cells.
            int colCount = Math.min(current.length, 16);
            for (int col = 0; col < colCount; col++) {
                int entry = matrix[row][col];
                int shift = entry & 31;
                // >>> binds weaker than -, so the whole difference state - ((metadata0 | seed) ^
                // (metadata0 & 0x349)) is shifted by the cell's low five bits.
                metadata1 -= metadata1 + entry - (state - ((metadata0 | seed) ^ metadata0 & 0x349) >>> shift);
                int rotated = Integer.rotateRight(metadata1, seed & 31) + (metadata1 >> shift);
                // & binds tighter than ^, so the last term is (rotated | metadata1) ^ (rotated &
                // 0x1fc).
                state = rotated - ((metadata0 >> (seed & 31)) - ((rotated | metadata1) ^ rotated & 0x1fc));
                metadata0 ^= Integer.rotateRight(state, metadata0 & 31) ^ state - state;
                // spin runs 1 then 0, comparing state >> 1 and then state itself against
                // metadata0. Each round either lowers metadata1 or rewrites state.
                for (int spin = 1; spin >= 0; spin--) {
                    if (state >> (spin & 31) <= metadata0) {
                        metadata1 -= (Integer.lowestOneBit(state) ^ metadata0) + (state >> (metadata1 & 31));
                    } else {
                        state ^= (metadata1 + metadata0) * 85 ^ (Integer.lowestOneBit(seed) ^ metadata0);
                    }
                }
            }
        }
        // The high word is (rotateLeft(metadata0, 20) - metadata1) ^ state. The low word is
        // metadata0 masked to 32 bits, because without the mask a negative metadata0 such as -1
        // would sign-extend and flip all 32 high bits in the xor.
        return ((long) (Integer.rotateLeft(metadata0, 20) - metadata1 ^ state) << 32) ^ (metadata0 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 values in order and returns the last index at which the
     * mixed state equals the target, or -1.
     */
    public int firstIndexOfMix(int[] values, int target) {
        // As with the other matchers, the target seeds state, so it changes the fold as well as
        // the comparison.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946831;
        int metadata1 = bitCount ^ 0x34ce79cf;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // The parse is metadata0 ^ ((metadata0 - seed) ^ (metadata1 >>> (seed & 31))), with
            // the shift using seed's low five bits.
            int mix = metadata0 ^ (metadata0 - seed ^ metadata1 >>> (seed & 31));
            int round = 2;
            // The loop runs twice, with round 2 then 1, and each pass compares step * 797 with mix
            // to either add into state or rewrite metadata1.
            do {
                int step = metadata1 + round;
                if (step * 797 == mix) {
                    state += metadata1 + value;
                } else {
                    metadata1 ^= step * 659;
                }
            } while (--round > 0);
            // metadata1 becomes 2 * metadata1 + seed, with wrap-around.
            metadata1 += seed + metadata1;
            metadata0 = mix ^ metadata1 - state;
            // Parsed, this is (state - (rotateRight(metadata1, value & 31) - (value + metadata1)))
            // ^ (metadata0 - metadata1).
            state = state - (Integer.rotateRight(metadata1, value & 31) - (value + metadata1)) ^ metadata0 - metadata1;
            // Every match overwrites matchIndex, so matches at 1 and 4 yield 4, the highest
            // matching index.
            if ((Integer.rotateLeft(metadata0, 11) - metadata1 ^ state) == target) {
                matchIndex = index;
            }
        }
        return matchIndex;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, each row scanned right to left;
     * null rows are skipped.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946625;
        int metadata1 = bitCount ^ 0x34ce7901;
        // A null matrix gives zero rows and the seed-only hash, and the cap is 16 rows.
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = matrix[row];
            // A null row leaves every variable unchanged, like an empty row.
            if (current == null) {
                continue;
            }
            int colCount = Math.min(current.length, 16);
            for (int col = 0; col < colCount; col++) {
                // Cells are read from colCount - 1 down to 0, so for a 20-column row only columns
                // 15 down to 0 are used.
                int cell = matrix[row][colCount - 1 - col];
                for (int parity = 0; parity < 3; parity++) {
                    // Rotating metadata1 by its own low five bits returns it unchanged when those
                    // bits are 0 (a rotation by zero), and also when metadata1 is 0 or -1.
                    if (Integer.rotateLeft(metadata1, metadata1 & 31) == metadata1) {
                        metadata0 ^= Integer.highestOneBit(cell);
                    } else {
                        state += seed ^ metadata0;
                    }
                }
                // The constant 879 multiplies the wrapped sum, so metadata1 picks up both
                // metadata0 and state.
                metadata1 ^= (metadata0 + state) * 879;
                // metadata0 becomes twice state with wrap-around, so its lowest bit is always 0 at
                // this point.
                metadata0 = state + state;
                for (int spin = 0; spin < 3; spin++) {
                    metadata1 ^= Integer.rotateRight(metadata0, metadata0 & 31) - (metadata0 >> (state & 31));
                }
                int rotated = state ^ Integer.rotateRight(metadata0, seed & 31);
                // Parsed, this is rotated + ((rotated * rotated) ^ (rotated >>> (metadata1 &
                // 31))).
                state = rotated + (rotated * rotated ^ rotated >>> (metadata1 & 31));
            }
        }
        // The low 32 bits hold metadata0 unmasked by sign, and the high 32 bits hold
        // (rotateLeft(metadata0, 1) + metadata1) ^ state.
        return ((long) (Integer.rotateLeft(metadata0, 1) + metadata1 ^ state) << 32) ^ (metadata0 & 0xFFFFFFFFL);
    }

    /**
     * Buckets up to 32 values (scanned from the end) into 11 sorted buckets
     * and stores each value xor'd with the evolving state.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946748;
        int metadata1 = reverseBytes ^ 0x34ce797c;
        // A null array gives an empty map, and only the first 32 values are used.
        int size = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns the buckets in ascending key order, from 0 up to at most 10, whatever
        // order they were filled in.
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        for (int index = 0; index < size; index++) {
            // A fresh two-slot array is made each step, so no value carries over between steps
            // through it.
            int[] accumulator = new int[2];
            // Values are taken from index size - 1 down to 0. With 40 values, indexes 31 down to 0
            // are used, and each list keeps that reversed order.
            int value = values[size - 1 - index];
            // The xor applies to the sum, so mixed is metadata1 ^ (((metadata0 | metadata1) ^
            // (metadata0 & 0x29c)) + (metadata1 + state) * 113).
            int mixed = metadata1 ^ ((metadata0 | metadata1) ^ metadata0 & 0x29c) + (metadata1 + state) * 113;
            metadata0 = metadata0 ^ seed ^ metadata0 - state;
            accumulator[0] = Integer.highestOneBit(value) ^ metadata0;
            accumulator[1] = state - mixed;
            for (int k = 0; k < 2; k++) {
                state ^= (Integer.reverseBytes(accumulator[k]) ^ metadata0) + metadata0 * mixed;
            }
            metadata1 = mixed - (Integer.rotateLeft(metadata0, mixed & 31) + (metadata0 - metadata0));
            // The sign bit is cleared before % 11, so the key always falls in 0 to 10.
            int bucket = ((Integer.rotateLeft(metadata0, 9) ^ state ^ metadata1) & 0x7fffffff) % 11;
            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }
            // As in the other bucket methods, the stored entry is the value xor'd with this step's
            // metadata1.
            list.add(value ^ metadata1);
        }
        return bins;
    }

    /**
     * Cumulative hashes: output[i] is the running XOR of the per-step hashes.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885945966;
        int metadata1 = bitCount ^ 0x34ce766e;
        // The result has min(length, 32) entries, or none for a null array.
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] cumulative = new long[size];
        long accumulator = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // The rotation uses only seed's low five bits, so seeds that agree in those bits
            // rotate alike.
            int rotated = Integer.rotateLeft(metadata1, seed & 31);
            int sum = metadata0 + state;
            int mixed = metadata1 + (rotated - sum);
            metadata0 += sum;
            // Four rounds each subtract metadata0 from mixed and then rewrite metadata0 from
            // state.
            for (int spin = 0; spin < 4; spin++) {
                mixed -= metadata0;
                metadata0 = metadata0 - state ^ (state + state) * 169;
            }
            state -= state - metadata0 ^ (metadata0 ^ state);
            int folded = mixed + (metadata0 * metadata0 - (mixed - seed));
            metadata1 = folded ^ ((state | folded) ^ state & 0x36) + (folded + metadata0);
            // Each step's 64-bit value is xor'd into the running total, so cumulative[i] ^
            // cumulative[i - 1] gives back step i's value, and cumulative[0] is step 0's value
            // alone.
            accumulator ^= ((long) (Integer.rotateLeft(metadata0, 10) ^ state ^ metadata1) << 32) ^ (metadata0 & 0xFFFFFFFFL);
            cumulative[index] = accumulator;
        }
        return cumulative;
    }

    /**
     * Combines two ints into one scrambled int using a three-round fold.
     */
    public int mixWithSeed(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int metadata0 = 885946637;
        int metadata1 = reverse ^ 0x34ce790d;
        // Parsed, this is metadata1 - (state >> (metadata1 & 31)), an arithmetic shift that keeps
        // state's sign.
        int shifted = metadata1 - (state >> (metadata1 & 31));
        int mixed = shifted ^ (Integer.reverseBytes(shifted) ^ shifted);
        for (int i = 0; i < 3; i++) {
            // Only the else branch changes metadata0, and nothing in the loop changes mixed. So
            // once the first round takes the if branch, all three rounds take it.
            if ((seed ^ mixed) > metadata0) {
                // & binds tighter than ^, so state grows by (state | a) ^ (state & 0x1cc).
                state += (state | a) ^ state & 0x1cc;
            } else {
                metadata0 += metadata0 << (state & 31);
            }
        }
        // The branch is chosen by whether highestOneBit(state) ^ mixed equals state, for example
        // when mixed is 0 and state is a power of two.
        int chosen = (Integer.highestOneBit(state) ^ mixed) == state
                ? (metadata0 | metadata0) ^ metadata0 & 0x2ce ^ mixed
                : mixed ^ metadata0 - state;
        // Parsed, this is state ^ (rotateLeft(rotateRight(state, seed & 31), 31) - chosen).
        return state ^ Integer.rotateLeft(Integer.rotateRight(state, seed & 31), 31) - chosen;
    }

    /**
     * Splits a string (at most 64 characters) into chunks; a chunk ends
     * where the low two bits of the evolving state are clear.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946404;
        int metadata1 = reverseBytes ^ 0x34ce7824;
        // A null text is treated as empty, which gives an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split, and the rest are dropped.
        int total = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(i);
            int seeded;
            // Shifting metadata0 right by state's low five bits and comparing with itself is a
            // signed test: a positive metadata0 cannot grow when shifted right, while a negative
            // one can.
            if (metadata0 >> (state & 31) > metadata0) {
                metadata0 ^= state << (metadata0 & 31);
                // The shift uses the character's low five bits. For 'a' (97), 97 & 31 is 1.
                seeded = state << (ch & 31);
            } else {
                seeded = state - (metadata1 - seed - metadata0 * ch);
            }
            metadata0 ^= (metadata1 ^ metadata0) - (seed + seeded) * 83;
            // Three rounds fold seeded into metadata0 and then mix metadata0 back into metadata1.
            for (int j = 0; j < 3; j++) {
                metadata0 -= (metadata0 | seeded) ^ metadata0 & 0x2a8;
                metadata1 ^= seed * metadata1 + (metadata1 + metadata0) * 939;
            }
            metadata1 += Integer.rotateRight(metadata1, seed & 31) ^ (Integer.reverseBytes(ch) ^ seeded);
            // Parsed, this is (seeded >> (seed & 31)) ^ (metadata1 >>> (ch & 31)).
            state = seeded >> (seed & 31) ^ metadata1 >>> (ch & 31);
            buf.append(ch);
            // A chunk closes after the current character when the low two bits of
            // (rotateLeft(metadata0, 24) ^ state ^ metadata1) are both zero.
            if (((Integer.rotateLeft(metadata0, 24) ^ state ^ metadata1) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Leftover characters form the last chunk, so the chunks joined together always equal the
        // processed prefix.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor derived from their raw bits.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946618;
        int metadata1 = reverseBytes ^ 0x34ce78fa;
        // A null array gives an empty result, and only the first 32 doubles are scaled.
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[size];
        for (int index = 0; index < size; index++) {
            // The cast keeps the low 32 bits of the IEEE 754 encoding, so 1.0, 2.0 and 0.5 all
            // give bits 0 and feed the same value into the fold.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = metadata0 - (metadata0 >>> (metadata0 & 31));
            int round = 2;
            do {
                // The wrapping product metadata1 * mixed is compared with metadata1 as signed
                // ints, and the loop body runs twice.
                if (metadata1 * mixed < metadata1) {
                    mixed -= (Integer.bitCount(metadata1) ^ mixed) + (seed + metadata1);
                } else {
                    metadata1 += (metadata1 + metadata1) * 795;
                }
            } while (--round > 0);
            // & binds tighter than ^, so the subtracted term includes (bits | state) ^ (state &
            // 0xbc).
            state -= Integer.rotateRight(metadata1, metadata1 & 31) + ((bits | state) ^ state & 0xbc);
            for (int spin = 0; spin < 3; spin++) {
                mixed ^= metadata1 ^ mixed;
                state += (metadata1 | spin) ^ metadata1 & 0xf1;
            }
            metadata1 ^= mixed ^ metadata1;
            metadata0 = mixed + (state ^ state);
            // The factor is (k + 1) / (|metadata1| + 1), with k in 0 to 127. Its numerator is 1 to
            // 128, so a result is at most 128 times its input in magnitude. For k = 5 and
            // metadata1 = 3, the factor is 6 / 4 = 1.5.
            scaled[index] = values[index] * (((Integer.rotateLeft(metadata0, 18) + metadata1 ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) metadata1) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one scrambled int per input slot (at most 32); the output
     * depends only on the seed and the slot position, not on the values.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int metadata1 = Integer.bitCount(state) ^ 0x34ce76de;
        // A null array gives size 0, so values is never read and an empty array is returned.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] transformed = new int[size];
        for (int index = 0; index < size; index++) {
            int marker = values[index];
            // Parsed, this is state - ((0x34ce76de | metadata1) ^ 0x94).
            int mixed = state - ((0x34ce76de | metadata1) ^ 0x94);
            for (int spin = 0; spin < 2; spin++) {
                // Two rounds each subtract the same constant, rotated by mixed's low five bits.
                metadata1 -= Integer.rotateLeft(885946078, mixed & 31);
            }
            state = mixed - (metadata1 + 885946078) * 685 - Integer.rotateLeft(885946078, metadata1 & 31);
            // Parsed, this is (rotateLeft(885946078, 7) + metadata1) ^ state.
            transformed[index] = Integer.rotateLeft(885946078, 7) + metadata1 ^ state;
        }
        return transformed;
    }

    /**
     * Folds up to 32 values in order and returns the last index at which the
     * mixed state equals the anchor, or -1.
     */
    public int lastIndexOfKey(int[] values, int anchor) {
        // anchor enters only through the bit count of seed ^ anchor and the final comparison, so
        // anchors giving the same bit count start the fold identically.
        int bitCount = Integer.bitCount(seed ^ anchor);
        int metadata0 = 885946869;
        int metadata1 = bitCount ^ 0x34ce79f5;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // square is taken from metadata0 before metadata0 is updated on the next line.
            int square = metadata0 * metadata0;
            // metadata0 becomes metadata0 - metadata1 - (metadata0 + value), with wrap-around.
            metadata0 = metadata0 - metadata1 - (metadata0 + value);
            // & binds tighter than ^, so the subtrahend is (metadata1 & 0x352) ^ (metadata1 |
            // metadata1).
            int mixed = (metadata0 >>> (square & 31)) - (metadata1 & 0x352 ^ (metadata1 | metadata1));
            // The selector is 0 to 3, and selectors 2 and 3 both take the default branch.
            switch (Integer.rotateLeft(mixed, seed & 31) & 3) {
                case 0:
                    mixed -= (mixed + square) * 723 ^ square + square;
                    break;
                case 1:
                    square -= (mixed + mixed) * 453 ^ (Integer.lowestOneBit(square) ^ mixed);
                    break;
                default:
                    mixed += mixed - metadata0 ^ mixed * metadata0;
            }
            int doubled = square + square;
            // The wrapped product doubled * 643 is compared with mixed as signed ints.
            if (doubled * 643 >= mixed) {
                metadata1 = doubled * 529 ^ mixed;
            } else {
                metadata1 = mixed - (mixed >>> (seed & 31));
            }
            // Each match overwrites lastIndex, so the highest matching index is returned, or -1.
            if ((Integer.rotateLeft(metadata0, 4) ^ square ^ metadata1) == anchor) {
                lastIndex = index;
            }
        }
        return lastIndex;
    }

    /**
     * Scrambles up to 32 values; each step writes four derived values into a
     * local buffer and folds them back into the state.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885945982;
        int metadata1 = bitCount ^ 0x34ce767e;
        // A null array gives an empty output, and longer arrays give at most 32 outputs.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            // A fresh four-slot buffer is built for each value, so no slot keeps data from the
            // previous step.
            int[] ring = new int[4];
            int value = values[i];
            // metadata1 carries across steps, so out[i] depends on every value up to i, not only
            // values[i].
            metadata1 ^= state - value;
            int mixed = (seed | metadata1) ^ metadata1 & 0x390;
            // The chained assignment sets both ring[0] and doubled to 2 * mixed, with wrap-around.
            int doubled = ring[0] = mixed + mixed;
            // This is an arithmetic shift by the value's low five bits, so a negative metadata0
            // stays negative.
            ring[1] = metadata0 >> (value & 31);
            ring[2] = (metadata1 + metadata0) * 831;
            ring[3] = Integer.reverse(metadata1) ^ metadata1;
            for (int k = 0; k < 4; k++) {
                metadata0 ^= ring[k] ^ metadata0;
            }
            state = mixed + (doubled + (metadata1 + mixed) * 281);
            // Parsed, this is (rotateLeft(metadata0, 24) - metadata1) ^ state.
            out[i] = Integer.rotateLeft(metadata0, 24) - metadata1 ^ state;
        }
        return out;
    }

    /**
     * Scrambles a single int.
     */
    public int mixInt(int input) {
        int state = seed ^ input;
        int metadata1 = 0x34ce76c6 ^ Integer.reverse(state);
        // The arithmetic shift keeps the sign of state.
        int shifted = state >> 6;
        int metadata0 = shifted ^ (shifted ^ shifted);
        int round = 3;
        // The do-while runs three times. Each round folds input into metadata0, and state then
        // moves by metadata0 - metadata1.
        do {
            metadata0 = metadata0 ^ input ^ ((state | metadata1) ^ state & 0x1ab);
            state -= metadata1 - metadata0;
        } while (--round > 0);
        int folded = metadata1 + metadata1 ^ metadata1;
        // Parsed, this is (state - ((seed + state) ^ (state * state))) ^ (rotateLeft(metadata0,
        // 27) - (folded - ((metadata0 >>> (seed & 31)) - (folded + metadata0) * 839))).
        return state - (seed + state ^ state * state)
            ^ Integer.rotateLeft(metadata0, 27) - (folded - ((metadata0 >>> (seed & 31)) - (folded + metadata0) * 839));
    }

    /**
     * Folds up to 32 values in order and returns the last index at which the
     * mixed state equals the anchor, or -1.
     */
    public int lastIndexOfSeeded(int[] values, int anchor) {
        int state = seed ^ anchor;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946843;
        int metadata1 = reverseBytes ^ 0x34ce79db;
        // A null array returns -1, and at most 32 values are folded.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // The shift is taken from metadata1 at the start of the step and reused when metadata1
            // is updated below.
            int shift = metadata1 & 31;
            // Three subtractions of the same amount lower state by 3 * (metadata1 ^ metadata0),
            // wrapping. For an xor of 5, state drops by 15.
            for (int i = 0; i < 3; i++) {
                state -= metadata1 ^ metadata0;
            }
            int mixed = state + ((Integer.lowestOneBit(seed) ^ state) - (metadata0 ^ value));
            // Parsed, this is mixed - ((mixed + metadata1) * 777 - (reverse(metadata0) ^ mixed)).
            int folded = mixed - ((mixed + metadata1) * 777 - (Integer.reverse(metadata0) ^ mixed));
            metadata0 -= folded - value ^ (folded + folded) * 315;
            int spread = folded ^ (metadata0 + folded) * 283;
            state = spread + ((metadata0 + spread) * 261 + (seed + spread) * 887);
            metadata1 ^= metadata1 >>> shift ^ (metadata1 ^ metadata1);
            // Later matches replace earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(metadata0, 15) ^ state ^ metadata1) == anchor) {
                lastIndex = index;
            }
        }
        return lastIndex;
    }

    /**
     * Scrambles an int after first passing it through {@link MixHasher6}.
     */
    public int mixWithHashCore(int value) {
        // The argument is used only through this call's result, so two inputs that scramble to the
        // same int give the same output.
        int derived = new MixHasher6().scrambleInt(value);
        int state = seed ^ derived;
        int metadata1 = Integer.reverseBytes(state) ^ 0x34ce798c;
        // Parsed, this is 885946764 - ((0x34ce798c | state) ^ 8).
        int metadata0 = 885946764 - ((0x34ce798c | state) ^ 8);
        Integer.reverse(seed);
        // Four rounds each subtract state - metadata1 + (seed + metadata0) from metadata1.
        for (int i = 0; i < 4; i++) {
            metadata1 -= state - metadata1 + (seed + metadata0);
        }
        int product = metadata1 * derived;
        int spread = (derived + product) * 809;
        int sum = product + spread;
        int folded = sum - seed * sum;
        // Parsed, this is spread ^ (rotateLeft(folded, 2) - (product - (folded + spread))).
        return spread ^ Integer.rotateLeft(folded, 2) - (product - (folded + spread));
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex hash.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946806;
        int metadata1 = reverseBytes ^ 0x34ce79b6;
        // A LinkedHashMap keeps the renamed entries in the order the source's entry set returns
        // them.
        Map<String, String> renamed = new LinkedHashMap<>();
        // A null source returns an empty map, and a null prefix acts as empty.
        if (source == null) {
            return renamed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so keyHash and the new key never meet a
            // null.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int square = metadata0 - metadata0 * metadata0;
            int mixed;
            // The wrapped product (metadata1 + metadata1) * 849 is compared with metadata1 as
            // signed ints.
            if ((metadata1 + metadata1) * 849 < metadata1) {
                state += (state + state) * 391;
                mixed = (Integer.lowestOneBit(metadata1) ^ state) - (state ^ metadata1);
            } else {
                mixed = (square + metadata1) * 943;
            }
            int sum = square + mixed;
            int folded = sum ^ (Integer.lowestOneBit(metadata1) ^ sum ^ sum * sum);
            // state carries across entries, so the same key gets a different suffix at a different
            // position in the iteration.
            state ^= folded ^ metadata1 ^ state - keyHash;
            metadata0 = folded ^ state * state + (keyHash ^ metadata1);
            // Integer.toHexString writes lowercase digits without leading zeros, so the suffix is
            // 1 to 8 characters. 255 gives "ff", and any negative value gives 8 digits.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(metadata0, 2) ^ state ^ metadata1);
            // A null value is stored as "null". If two entries give the same new key, the later
            // put replaces the earlier value and the map shrinks.
            renamed.put(newKey, String.valueOf(entry.getValue()));
        }
        return renamed;
    }

    /**
     * Splits a string (at most 64 characters) into chunks, returned as an
     * array; a chunk ends where bits 0 and 2 of the evolving state are clear.
     */
    public String[] splitChunksToArray(String input) {
        int state = seed;
        Integer.bitCount(state);
        // A null input is treated as empty, which yields a zero-length array rather than null.
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int metadata0 = 885946866;
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            int rot = Integer.rotateLeft(metadata0, state & 31);
            // Parsed, this is seed ^ rot ^ (metadata0 >> (metadata0 & 31)).
            int mixed = seed ^ rot ^ metadata0 >> (metadata0 & 31);
            int evolve = mixed - (Integer.reverse(metadata0) ^ mixed);
            // Three rounds with j = 2, 1, 0 either fold rot into evolve or lower metadata0 by a
            // term that includes rot shifted left by j.
            for (int j = 2; j >= 0; j--) {
                if ((Integer.lowestOneBit(rot) ^ evolve) < rot) {
                    evolve ^= (rot | evolve) ^ rot & 0x33c;
                } else {
                    metadata0 -= ((rot | evolve) ^ rot & 0xbc) + (rot << (j & 31));
                }
            }
            // The character enters state here, both directly and as the low five bits of a
            // rotation distance.
            state = rot + (rot + ch - Integer.rotateRight(metadata0, ch & 31));
            builder.append(ch);
            // The mask 5 keeps bits 0 and 2 of rotateLeft(metadata0, 6) ^ state ^ (evolve -
            // ((evolve | ch) ^ (evolve & 0x2b1))), and a chunk closes when both are zero.
            if (((Integer.rotateLeft(metadata0, 6) ^ state ^ evolve - ((evolve | ch) ^ evolve & 0x2b1)) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The array is sized to the chunk count, so it holds no trailing nulls.
        String[] results = new String[chunks.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = chunks.get(i);
        }
        return results;
    }

    /**
     * GCD of |a| and |b|, each offset by a seeded byte, xor'd with a hash.
     */
    public long gcdMix(int a, int b) {
        // hash0 mixes a, b and seed, and the switch below picks one of three updates from its
        // rotation.
        int hash0 = a ^ b ^ seed;
        int metadata0 = Integer.bitCount(hash0) ^ 0x34ce7a14;
        int metadata1 = 885946900 * metadata0 ^ seed * hash0;
        int mixed = metadata0 + ((metadata1 + metadata1) * 773 + (Integer.bitCount(metadata0) ^ hash0));
        int folded = metadata1 ^ (hash0 >> (seed & 31)) + (mixed ^ metadata1);
        // The selector is 0 to 3, and selectors 2 and 3 share the default branch.
        switch (Integer.rotateLeft(mixed, hash0 & 31) & 3) {
            case 0:
                folded += mixed << (seed & 31);
                break;
            case 1:
                hash0 -= seed * mixed + folded * mixed;
                break;
            default:
                hash0 ^= (seed + folded) * 513;
        }
        int hash1 = folded - (seed + mixed);
        // Parsed, the last term is (hash0 | hash0) ^ (hash0 & 0x22d), and the shift uses hash0's
        // own low five bits.
        int hash2 = hash0 + ((hash0 >> (hash0 & 31)) + ((hash0 | hash0) ^ hash0 & 0x22d));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The added byte (0 to 255) plus 1 makes both operands at least 1.
        // For a = 0 and a byte of 9, mod0 is 10.
        long mod0 = Math.abs((long) a) + (hash2 & 0xff) + 1L;
        long mod1 = Math.abs((long) b) + (hash1 & 0xff) + 1L;

        long ret;
        // This is Euclid's algorithm, ending when the divisor reaches zero with the gcd in ret.
        // For 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), so ret is 6.
        while (true) {
            ret = mod0;
            mod0 = mod1;
            if (mod0 == 0L) {
                break;
            }
            mod1 = ret % mod0;
        }

        // The int expression hash2 ^ (rotateLeft(hash1, 23) + mixed) is widened with sign
        // extension, so a negative value flips all 32 high bits of the gcd.
        return ret ^ (hash2 ^ Integer.rotateLeft(hash1, 23) + mixed);
    }

    /**
     * Histogram of a string (at most 64 characters) over 14 slots; each
     * character adds 1 to 4 to a slot chosen by the evolving state.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946186;
        int metadata1 = reverseBytes ^ 0x34ce774a;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        // The histogram always has 14 slots, and a null or empty input leaves them all zero.
        int[] hist = new int[14];
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            // This loop body runs exactly once per character.
            for (int j = 1; j > 0; j--) {
                // Parsed, the left side is (metadata1 | state) ^ (metadata1 & 0x3b9), compared as
                // a signed int, so any negative result is below 9.
                if (((metadata1 | state) ^ metadata1 & 0x3b9) < 9) {
                    metadata1 = metadata0 + metadata0 - (metadata1 & 0x330 ^ (metadata1 | metadata0));
                } else {
                    state ^= ((state | state) ^ state & 0xdf) - (Integer.highestOneBit(metadata0) ^ metadata1);
                }
            }
            int mixed = metadata0 ^ metadata1 - metadata1;
            int round = 3;
            // The do-while runs three times with round 3, 2 and 1, comparing metadata1 - state
            // against each.
            do {
                if (metadata1 - state != round) {
                    state -= Integer.bitCount(seed) ^ metadata1;
                } else {
                    mixed ^= (Integer.reverse(state) ^ state) + (state + state);
                }
            } while (--round > 0);
            // The shift uses the character's low five bits. For 'a' (97), mixed is shifted by 1.
            metadata1 = mixed >>> (ch & 31);
            int fold = mixed - (state - mixed + ((state | state) ^ state & 0x2be));
            metadata0 = fold ^ (seed ^ fold);
            // Clearing the sign bit keeps the index in 0 to 13. Each character adds 1 to 4, so
            // slots for n characters sum to between n and 4n, for example between 3 and 12 for
            // "abc".
            hist[((Integer.rotateLeft(metadata0, 26) + metadata1 ^ state) & 0x7fffffff) % 14] += (metadata1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 32 longs, scanned from the end, folding each long's
     * high and low halves together.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946678;
        int metadata1 = reverseBytes ^ 0x34ce7936;
        // A null array gives the seed-only hash, and at most 32 longs are read, from index 31 down
        // to 0 for longer arrays.
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[size - 1 - i];
            // The two 32-bit halves are xor'd. 0x0000000100000002 folds to 1 ^ 2 = 3, as does
            // 0x0000000200000001, so swapping halves does not change the fold.
            int folded = (int) (value ^ value >>> 32);
            metadata1 ^= Integer.rotateLeft(state, folded & 31);
            // highestOneBit(1) is 1, so this tests metadata1 ^ 1 == 1, which holds only when
            // metadata1 is 0.
            if ((Integer.highestOneBit(1) ^ metadata1) == 1) {
                state = state + folded + (metadata1 + folded) * 243;
            } else {
                metadata0 += (metadata0 ^ 1) + (state + 1);
            }
            int product = state * metadata0;
            // & binds tighter than ^, so the first term is (metadata0 | metadata1) ^ (metadata0 &
            // 0x2a).
            metadata0 ^= ((metadata0 | metadata1) ^ metadata0 & 0x2a) - (seed ^ metadata1);
            state = product ^ metadata0 + metadata1;
            for (int j = 0; j < 4; j++) {
                state = (metadata1 ^ metadata0) + metadata1 * metadata1;
            }
        }
        // The high word is (rotateLeft(metadata0, 26) + metadata1) ^ state, and the low word is
        // metadata0 masked against sign extension.
        return ((long) (Integer.rotateLeft(metadata0, 26) + metadata1 ^ state) << 32) ^ (metadata0 & 0xFFFFFFFFL);
    }

    /**
     * Splits a string (at most 64 characters) into chunks, returned as an
     * array; a chunk ends where the low bit of the evolving state is clear.
     */
    public String[] splitChunksByParity(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946844;
        int metadata1 = bitCount ^ 0x34ce79dc;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are split. A null input is treated as empty and yields a
        // zero-length array.
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            // Four rounds with j = 3 down to 0 compare (metadata1 | metadata0) ^ (metadata1 &
            // 0x35) with j to choose which variable to update.
            for (int j = 3; j >= 0; j--) {
                if (((metadata1 | metadata0) ^ metadata1 & 0x35) == j) {
                    metadata1 += (metadata1 + state) * 73;
                } else {
                    metadata0 += (metadata1 + j) * 455 - (metadata0 + state) * 643;
                }
            }
            Integer.lowestOneBit(metadata1);

            for (int j = 0; j < 2; j++) {
                // Two rounds fold state - seed and a seed-rotated copy of metadata1 into
                // metadata1.
                metadata1 ^= state - seed + Integer.rotateLeft(metadata1, seed & 31);
            }

            int sum = metadata1 + state;
            // metadata0 becomes sum * (1 - 251), that is sum * -250, with wrap-around.
            metadata0 = sum - sum * 251;
            metadata1 += Integer.rotateLeft(metadata0, metadata0 & 31);
            builder.append(ch);
            // A chunk closes when the low bit of (rotateLeft(metadata0, 1) - metadata1) ^ state is
            // zero.
            if ((1 & (Integer.rotateLeft(metadata0, 1) - metadata1 ^ state)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The chunk list is copied into an array of exactly its size.
        String[] results = new String[chunks.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = chunks.get(i);
        }
        return results;
    }

    /**
     * GCD of |a| and |b|, each offset by a seeded byte, xor'd with a hash.
     */
    public long gcdMixLong(int a, int b) {
        // The fold starts from a ^ b ^ seed, while a also enters folded and low directly.
        int hash0 = a ^ b ^ seed;
        int metadata1 = Integer.reverseBytes(hash0) ^ 0x34ce7884;
        int metadata0 = hash0 - 885946500;
        int mixed = metadata1 + ((hash0 >>> (metadata1 & 31)) - metadata0);
        int rotated = mixed - Integer.rotateRight(mixed, 1);
        // Parsed, this is hash0 ^ (metadata0 + ((rotated | hash0) ^ (rotated & 0x23))) ^
        // (0x34ce7884 ^ a).
        int folded = hash0 ^ metadata0 + ((rotated | hash0) ^ rotated & 0x23) ^ (0x34ce7884 ^ a);
        int spread = (0x34ce7884 ^ folded) - (folded + seed);
        int high;
        // The branch compares the xor with a constant as signed ints and chooses how high is
        // built.
        if ((0x34ce7884 ^ rotated) >= 885946500) {
            spread += Integer.highestOneBit(seed) ^ spread;
            high = 885946500 + (Integer.rotateLeft(885946500, rotated & 31) + Integer.rotateLeft(885946500, a & 31));
        } else {
            high = 0x34ce7884 ^ spread * rotated - seed * rotated;
        }
        int low = (rotated ^ rotated) + (spread + a) * 577;
        // Both moduli are widened before Math.abs and raised by a byte plus 1, so each is at least
        // 1 and Integer.MIN_VALUE stays positive.
        long mod0 = Math.abs((long) a) + (low & 0xff) + 1L;
        long mod1 = Math.abs((long) b) + (high & 0xff) + 1L;

        long ret;
        // This is Euclid's loop: ret keeps the last nonzero divisor, which is the gcd when the
        // remainder reaches zero. For 8 and 12 it ends with 4.
        while (true) {
            ret = mod0;
            mod0 = mod1;
            if (mod0 == 0L) {
                break;
            }
            mod1 = ret % mod0;
        }

        // The int low ^ rotateLeft(high, 26) ^ rotated is sign-extended to long before the xor
        // with the gcd.
        return ret ^ (low ^ Integer.rotateLeft(high, 26) ^ rotated);
    }

    /**
     * Hashes up to 32 longs, scanned from the end.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int metadata0 = 885946848;
        int metadata1 = reverse ^ 0x34ce79e0;
        // At most 32 longs are read, from the end of the capped range back to index 0.
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[size - 1 - i];
            // The high and low 32 bits are xor'd into one int, so longs whose halves xor to the
            // same value fold alike.
            int folded = (int) (value ^ value >>> 32);
            int picked;
            // The wrapping square of metadata1 is compared with metadata0. Only the else branch
            // adds the folded value into state.
            if (metadata1 * metadata1 >= metadata0) {
                metadata0 += Integer.rotateRight(metadata1, metadata1 & 31);
                picked = Integer.reverseBytes(state) ^ metadata1;
            } else {
                state += folded;
                picked = Integer.rotateLeft(metadata1, metadata1 & 31);
            }
            int mixed = state + picked ^ (metadata1 + metadata0) * 235;
            int round = 3;
            // Three rounds either add to or subtract from mixed, depending on whether mixed + seed
            // is at least 16 as a signed int.
            do {
                if (mixed + seed >= 16) {
                    mixed += metadata1 - seed ^ (metadata0 ^ metadata0);
                } else {
                    mixed -= Integer.lowestOneBit(seed) ^ metadata1;
                }
            } while (--round > 0);
            metadata0 -= Integer.rotateLeft(metadata1, mixed & 31);
            metadata1 -= Integer.bitCount(seed) ^ metadata1;
            // & binds tighter than ^, so the term is (metadata0 | metadata0) ^ (metadata0 & 0x154)
            // ^ (metadata1 - metadata1).
            state = mixed ^ ((metadata0 | metadata0) ^ metadata0 & 0x154 ^ metadata1 - metadata1);
        }
        return ((long) (Integer.rotateLeft(metadata0, 27) - metadata1 ^ state) << 32) ^ (metadata0 & 0xFFFFFFFFL);
    }

    /**
     * Generates min(64, max(0, countLimit)) long hashes from the seed and the
     * count.
     */
    public List<Long> generateHashes(int countLimit) {
        // countLimit is folded into the starting state, so the list for one count is not built as
        // a prefix of the list for another.
        int state = seed ^ countLimit;
        int reverse = Integer.reverse(state);
        int metadata0 = 885945933;
        int metadata1 = reverse ^ 0x34ce764d;
        List<Long> hashes = new ArrayList<>();
        // Negative limits give an empty list and limits above 64 are capped: 100 gives 64 hashes,
        // -5 gives none.
        int size = Math.min(64, Math.max(0, countLimit));
        for (int i = 0; i < size; i++) {
            // marker counts down from size - 1 to 0 as i counts up.
            int marker = size - 1 - i;
            state = state - metadata0 ^ seed * metadata0;
            metadata0 = (metadata0 + metadata0) * 91 ^ Integer.rotateRight(state, metadata1 & 31);
            metadata1 ^= state * state;

            // The selector is 0 to 3, and selectors 2 and 3 share the default branch.
            switch ((Integer.reverse(seed) ^ metadata0) & 3) {
                case 0:
                    metadata0 -= metadata0 ^ metadata1;
                    break;
                case 1:
                    metadata0 = metadata0 >> (metadata0 & 31) ^ state - marker;
                    break;
                default:
                    state = state & 0x199 ^ (seed | state);
            }

            // The left side is always zero, so this branch runs only when metadata0 is 0.
            if (metadata1 - metadata1 == metadata0) {
                metadata1 = metadata1 ^ ((marker | metadata1) ^ metadata1 & 0x356)
                        ^ Integer.rotateLeft(state, metadata0 & 31) - (seed + metadata0);
            } else {
                metadata0 = seed + metadata1 ^ (state ^ metadata1);
            }
            // Each hash has (rotateLeft(metadata0, 16) + metadata1) ^ state in its high word and
            // metadata0 in its low word, masked against sign extension.
            hashes.add(((long) (Integer.rotateLeft(metadata0, 16) + metadata1 ^ state) << 32) ^ (metadata0 & 0xFFFFFFFFL));
        }
        return hashes;
    }

    /**
     * Cumulative hashes with a 4-step inner loop: output[i] is the running
     * XOR of the per-step hashes.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946237;
        int metadata1 = reverseBytes ^ 0x34ce777d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) running totals, or none for a null array.
        long[] totals = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int marker = values[i];
            int round = 4;
            // Four rounds fold the value into state through metadata1 * marker, then rotate
            // metadata0 by metadata1's low five bits.
            do {
                state ^= (Integer.bitCount(state) ^ metadata0) + metadata1 * marker;
                metadata0 = Integer.rotateLeft(metadata0, metadata1 & 31) + (metadata0 ^ metadata1);
            } while (--round > 0);
            // The shift uses seed's low five bits, and 593 multiplies with wrap-around.
            metadata1 ^= (state << (seed & 31)) + (state + marker) * 593;
            int mixed = metadata1 - state - (metadata0 ^ Integer.reverse(metadata0));
            // Parsed, this is (((metadata1 | marker) ^ (metadata1 & 0x37d)) + (mixed >> (marker &
            // 31))) ^ mixed.
            metadata0 = ((metadata1 | marker) ^ metadata1 & 0x37d) + (mixed >> (marker & 31)) ^ mixed;
            // The running xor means totals[i] ^ totals[i - 1] recovers step i's 64-bit value.
            total ^= ((long) (Integer.rotateLeft(metadata0, 21) ^ state ^ metadata1) << 32) ^ (metadata0 & 0xFFFFFFFFL);
            totals[i] = total;
        }
        return totals;
    }

    /**
     * Hashes up to 32 longs in order, branching on the low two bits of the
     * state.
     */
    public long hashLongsMixed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946643;
        int metadata1 = bitCount ^ 0x34ce7913;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[i];
            // The two 32-bit halves are xor'd, so a long like 7 and one with 7 in the high word
            // fold to the same int.
            int folded = (int) (value ^ value >>> 32);
            // state is rebuilt from metadata1 and the folded value at every step, so it takes no
            // value from the previous step directly.
            state = (metadata1 + folded) * 817;
            // The selector (metadata0 ^ state) & 3 is 0 to 3, so one of the four numbered cases
            // runs.
            switch ((metadata0 ^ state) & 3) {
                case 0:
                    metadata0 += metadata1;
                    metadata0 ^= folded ^ metadata1;
                    break;
                case 1:
                    metadata0 = (state + state) * 669 ^ (metadata0 ^ metadata1);
                    break;
                case 2:
                    metadata0 ^= Integer.rotateLeft(metadata1, state & 31);
                    break;
                case 3:
                    metadata0 = metadata1 + state;
                    break;
                default:
                    state = state + seed - (metadata1 - folded);
            }
            metadata1 ^= Integer.rotateLeft(state, metadata0 & 31);
            // Parsed, metadata0 grows by (state >>> (metadata1 & 31)) - ((metadata0 | metadata0) ^
            // (metadata0 & 0x2bd)).
            metadata0 += (state >>> (metadata1 & 31)) - ((metadata0 | metadata0) ^ metadata0 & 0x2bd);
        }
        return ((long) (Integer.rotateLeft(metadata0, 14) + metadata1 ^ state) << 32) ^ (metadata0 & 0xFFFFFFFFL);
    }

    /**
     * Buckets up to 32 values (scanned from the end) into 8 sorted buckets
     * and stores each value xor'd with the evolving state.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946504;
        int metadata1 = bitCount ^ 0x34ce7888;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns bucket keys in ascending order, and there are at most 8 of them.
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            // Values are read from the end of the capped range back to index 0.
            int value = values[size - 1 - i];
            // Parsed, this is state ^ (metadata1 * state). No value enters the fold, so the bucket
            // sequence for n values is fixed by seed alone.
            int mixed = state ^ metadata1 * state;
            int spread = metadata1 - (mixed >>> (seed & 31) ^ Integer.rotateRight(metadata1, metadata1 & 31));
            metadata0 += Integer.rotateRight(spread, mixed & 31);
            metadata1 = spread ^ (Integer.reverse(seed) ^ metadata0) ^ mixed * mixed;
            state = mixed + (metadata1 ^ metadata1);
            // After clearing the sign bit, % 8 keeps the low three bits. A combined value of 13
            // goes to bucket 5.
            int bucket = ((Integer.rotateLeft(metadata0, 18) - metadata1 ^ state) & 0x7fffffff) % 8;
            List<Integer> list = tree.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                tree.put(bucket, list);
            }
            // The value appears only here, xor'd with the step's metadata1.
            list.add(value ^ metadata1);
        }
        return tree;
    }

    /**
     * Transforms up to 32 bytes, one output byte per input byte.
     */
    public byte[] mixBytes(byte[] input, int allowRead) {
        // allowRead is xor'd into the starting state, so it changes every output byte, not just
        // the first.
        int state = allowRead ^ seed;
        int reverse = Integer.reverse(state);
        int metadata0 = 885946661;
        int metadata1 = reverse ^ 0x34ce7925;
        // A null input gives an empty array, and at most 32 bytes are transformed.
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = input[i];
            // The byte is sign-extended before the addition, so 0xFF adds -1 rather than 255.
            metadata1 = (metadata1 + value) * 139 ^ (metadata0 + seed) * 73;
            Integer.highestOneBit(value);
            int sum = seed + state;
            // The shift uses the sign-extended byte's low five bits. A byte of -1 shifts by 31.
            int shifted = state >> (value & 31);
            int mixed = sum - shifted;
            for (int k = 0; k < 2; k++) {
                // Two rounds apply mixed ^= (mixed | state) ^ (mixed & 0x1d1).
                mixed ^= (mixed | state) ^ mixed & 0x1d1;
            }
            metadata0 = (mixed + (shifted ^ mixed * mixed)) * metadata1;
            // The narrowing cast keeps only the low eight bits of (rotateLeft(metadata0, 18) +
            // metadata1) ^ state.
            out[i] = (byte) (Integer.rotateLeft(metadata0, 18) + metadata1 ^ state);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor derived from their raw bits.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int metadata0 = 885946579;
        int metadata1 = bitCount ^ 0x34ce78d3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps the low 32 bits of the double's encoding, so doubles that agree there
            // give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mask = bits & 31;
            int mixed;
            // The unsigned shift of metadata0 is compared with bits as signed ints to choose how
            // mixed is seeded.
            if (metadata0 >>> mask < bits) {
                mixed = Integer.rotateRight(metadata1 - (seed ^ metadata0), mask) ^ Integer.rotateRight(state, seed & 31);
            } else {
                mixed = metadata1 + (seed ^ state);
            }
            // Four rounds rebuild metadata0 from state and mixed, then set mixed to (metadata0 +
            // state) * 615.
            for (int j = 0; j < 4; j++) {
                metadata0 = state << (seed & 31) ^ (mixed & 0x2b4 ^ (mixed | mixed));
                mixed = (metadata0 + state) * 615;
            }
            int folded = mixed + (metadata0 ^ Integer.reverseBytes(seed) ^ (mixed ^ metadata0));
            metadata0 = state - state;
            metadata1 = folded - bits + (seed ^ state);
            // The factor is (k + 1) / (|metadata1| + 1), with k in 0 to 127, so it is always
            // positive and finite. Converting to double before Math.abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = values[i] * (((Integer.rotateLeft(metadata0, 19) ^ state ^ metadata1) & 0x7f) + 1.0)
                / (Math.abs((double) metadata1) + 1.0);
        }
        return out;
    }

    /**
     * Splits a string (at most 64 characters, processed back to front) into
     * chunks; a chunk ends where the low bit of the evolving state is clear.
     */
    public List<String> splitChunksReversed(String input) {
        int state = seed;
        int metadata0 = 0x34ce76f6 ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used, and a null input yields an empty list.
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < total; i++) {
            // Characters are read from index total - 1 down to 0, so each chunk holds reversed
            // text. For "abc" a split could give ["cb", "a"], and joined the chunks spell the
            // processed prefix backwards.
            char ch = input.charAt(total - 1 - i);
            int doubled = state + state;
            int rotated = Integer.rotateLeft(state, metadata0 & 31);
            // & binds tighter than ^, so the first addend is (doubled | rotated) ^ (doubled &
            // 0xf5).
            metadata0 ^= ((doubled | rotated) ^ doubled & 0xf5) + rotated * rotated;
            // doubled shifted by its own low five bits is compared with metadata0 to decide which
            // variables absorb the character.
            if (doubled << (doubled & 31) != metadata0) {
                doubled += doubled * metadata0 - (rotated - metadata0);
                rotated -= Integer.rotateRight(metadata0, ch & 31) - (Integer.reverse(ch) ^ rotated);
            } else {
                metadata0 += Integer.reverse(ch) ^ doubled;
            }
            int reversed = Integer.reverse(rotated) ^ metadata0;
            state = (rotated + seed) * 421 + reversed;
            buffer.append(ch);
            // A chunk closes when the low bit of (rotateLeft(doubled, 8) - metadata0) ^ state is
            // zero.
            if (((Integer.rotateLeft(doubled, 8) - metadata0 ^ state) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Counts up to 32 strings by key: the trimmed string (or "" for null)
     * followed by a hex digit pair derived from its hashCode().
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946752;
        int metadata1 = reverseBytes ^ 0x34ce7980;
        // A null array gives an empty map, and at most 32 strings are counted, so the counts sum
        // to min(length, 32).
        int size = texts == null ? 0 : Math.min(texts.length, 32);
        // A LinkedHashMap keeps the keys in the order they first appear.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String key = texts[i];
            // The hash comes from the untrimmed string, while the key below uses the trimmed one,
            // so " a" and "a" share a prefix but feed different hashes.
            int hash = key == null ? 0 : key.hashCode();
            // & binds tighter than ^, so the last term is (metadata1 | state) ^ (metadata1 &
            // 0x259).
            metadata0 ^= state - metadata1 - ((metadata1 | state) ^ metadata1 & 0x259);
            for (int j = 0; j < 4; j++) {
                // Four rounds mix reverseBytes(seed) and metadata1 - seed into metadata0.
                metadata0 ^= Integer.reverseBytes(seed) ^ metadata0 ^ metadata1 - seed;
            }
            state = (state ^ (hash + metadata0) * 153) - (Integer.rotateLeft(metadata1, metadata0 & 31) + (metadata0 + metadata1) * 517);
            // The suffix is a value from 0 to 31 in lowercase hex, so it is one or two digits: 5
            // gives "5" and 26 gives "1a". It depends on the running state, so the same string at
            // different positions can land under different keys.
            String keyString = (texts[i] == null ? "" : texts[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(metadata0, 17) ^ state ^ metadata1) & 0x1f);
            Integer prev = counts.get(keyString);
            // A new key starts at 1, and each repeat adds 1 to the stored count.
            int next = 1 + (prev == null ? 0 : prev);
            counts.put(keyString, next);
        }
        return counts;
    }

    /**
     * Splits a string (at most 64 characters) into chunks; a chunk ends
     * where the low three bits of the evolving state are clear.
     */
    public List<String> splitChunksSeeded(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946775;
        int metadata1 = reverseBytes ^ 0x34ce7997;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are split, and a null input yields an empty list.
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            // The selector is the wrapping product state * ch masked to 0 to 3, so one of the four
            // numbered cases runs.
            switch (state * ch & 3) {
                case 0:
                    metadata1 += Integer.rotateRight(metadata0, seed & 31);
                    break;
                case 1:
                    metadata1 ^= seed * metadata1;
                    break;
                case 2:
                    metadata1 ^= ((metadata0 | metadata0) ^ metadata0 & 0x202) + (state & 0x9a ^ (seed | state));
                    break;
                case 3:
                    metadata1 -= (state + metadata0) * 241 ^ metadata0 - metadata0;
                    break;
                default:
                    metadata0 = metadata1 ^ Integer.bitCount(metadata0);
            }
            // state is rebuilt from metadata0, seed and twice metadata1 at every step.
            state = metadata0 - seed + (metadata1 + metadata1);
            int mixA = (state >> (seed & 31)) + (metadata1 ^ state);
            // metadata1 becomes metadata1 * (1 + mixA), with wrap-around.
            metadata1 += metadata1 * mixA;
            metadata0 = mixA + (state >>> (state & 31));
            buffer.append(ch);
            // The mask 7 keeps three bits, so a chunk closes when the low three bits of
            // (rotateLeft(metadata0, 2) - metadata1) ^ state are zero.
            if (((Integer.rotateLeft(metadata0, 2) - metadata1 ^ state) & 7) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Splits a string (at most 64 characters, processed back to front) into
     * chunks; a chunk ends where bits 0 and 2 of the evolving state are clear.
     */
    public List<String> splitChunksBySum(String input) {
        // seed enters only through its bit count at the start and directly inside the loop.
        int bitCount = Integer.bitCount(seed);
        int metadata0 = 885946556;
        int metadata1 = bitCount ^ 0x34ce78bc;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used, and they are read from the end, so chunks hold
        // reversed text.
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            int shift = metadata0 & 31;
            // The first two addends use metadata0's low five bits as a shift. The third is
            // (reverse(metadata1) ^ metadata1) - ((metadata1 | metadata0) ^ (metadata1 & 0x166)).
            int mixA = Integer.rotateRight(metadata1, shift) + (metadata0 >> shift)
                    + ((Integer.reverse(metadata1) ^ metadata1) - ((metadata1 | metadata0) ^ metadata1 & 0x166));
            // Four rounds compare (mixA | seed) ^ (mixA & 0x141) with metadata0 to decide which
            // variable is lowered.
            for (int j = 0; j < 4; j++) {
                if (((mixA | seed) ^ mixA & 0x141) != metadata0) {
                    metadata0 -= (metadata0 | metadata1) ^ metadata0 & 0x2ba;
                } else {
                    metadata1 -= mixA - seed + ((metadata1 | metadata0) ^ metadata1 & 0x196);
                }
            }
            // The wrapping product metadata0 * mixA is compared with the character's code.
            if (metadata0 * mixA == ch) {
                int zero = mixA ^ mixA;
                metadata0 -= zero - zero;
                mixA -= mixA * mixA + (mixA + metadata1);
            } else {
                metadata1 = metadata1 + metadata0 - (Integer.bitCount(ch) ^ mixA);
            }
            // metadata1 is replaced by metadata0 rotated by metadata1's low five bits.
            metadata1 = Integer.rotateLeft(metadata0, metadata1 & 31);
            buffer.append(ch);
            // The mask 5 tests bits 0 and 2 of (rotateLeft(metadata0, 5) + metadata1) ^ mixA.
            if ((5 & (Integer.rotateLeft(metadata0, 5) + metadata1 ^ mixA)) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex hash.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int metadata0 = 885946226;
        int metadata1 = reverseBytes ^ 0x34ce7772;
        // A null source gives an empty map, a null prefix acts as empty, and entries keep the
        // source's iteration order.
        Map<String, String> renamed = new LinkedHashMap<>();
        if (source == null) {
            return renamed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // A null key becomes the string "null" before hashing and renaming.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int mixed = metadata0 - ((metadata1 | metadata0) ^ metadata0 & 0x135 ^ ((state | keyHash) ^ state & 0x231));
            int accumulator = state - state;
            // The key hash's low five bits set the rotation and the unsigned shift used below.
            int shift = keyHash & 31;
            metadata0 = Integer.rotateRight(mixed - ((mixed | keyHash) ^ mixed & 0xf5), shift);
            int round = 2;
            do {
                // Two rounds either grow accumulator or rewrite metadata0, depending on whether
                // seed + metadata0 exceeds 29 as a signed int.
                if (seed + metadata0 > 29) {
                    accumulator += metadata0 * accumulator;
                } else {
                    metadata0 = (metadata0 | accumulator) ^ accumulator & 0x226;
                }
            } while (--round > 0);
            metadata1 = accumulator ^ metadata0 >>> shift;
            String namespace = prefix + key;
            String value = String.valueOf(entry.getValue());
            // The suffix is lowercase hex without leading zeros. If two entries produce the same
            // new key, the later value replaces the earlier one.
            renamed.put(namespace + Integer.toHexString(Integer.rotateLeft(metadata0, 6) ^ state ^ metadata1),
                value);
        }
        return renamed;
    }

    /**
     * Combines two ints into one scrambled int.
     */
    public int mixPairSeeded(int a, int b) {
        // a and b enter only through a ^ b, so swapping them or using any pair with the same xor
        // gives the same result: (1, 2) and (0, 3) both give xor 3.
        int hash0 = a ^ b ^ seed;
        int hash1 = (Integer.reverseBytes(hash0) ^ 0x34ce7663)
                + ((885945955 << (seed & 31)) - (Integer.bitCount(885945955) ^ hash0)) ^ (seed + 885945955) * 451;
        // hash2 is hash1 + (hash0 + hash1) * 515, with wrap-around.
        int hash2 = hash1 + (hash0 + hash1) * 515;
        Integer.lowestOneBit(hash2);

        // The four passes lower hash2 by 4 * seed, with wrap-around.
        for (int k = 0; k < 4; ++k) {
            hash2 -= seed;
        }

        // Parsed, this is (hash0 - (hash0 - hash0)) ^ rotateLeft(885945955, 14) ^ hash2.
        return hash0 - (hash0 - hash0) ^ Integer.rotateLeft(885945955, 14) ^ hash2;
    }
}
