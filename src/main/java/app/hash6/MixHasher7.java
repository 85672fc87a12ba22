/*
 * Provides deterministic, seed-keyed mixing functions for ints, longs, doubles, strings, int
 * arrays, int matrices and string maps. Each method reads the public field seed but never writes
 * it. It starts its own local words from seed and its input, runs fixed rounds of shifts,
 * rotations, XORs and wrapping multiplications, and returns a newly built result. Calls therefore
 * share no state apart from seed and may run in any order, but changing seed changes every output.
 * Input sizes are capped: arrays at 32 elements, strings at 64 characters, matrices at 16 by 16
 * and count arguments at 0 to 64. Null arrays and strings are handled as empty, and a null map
 * yields an empty map.
 */
package app.hash6;

import app.hash37.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines driven by {@link #seed}.
 */
public final class MixHasher7 {

    /**
     * Mutable and public; every method reads it when a call starts, and some re-read it inside
     * their loops, so it must not change while a call runs. Its low five bits often act as a
     * rotate or shift amount: with the default, 778633 & 0x1f is 9.
     */
    public int seed = 778633;

    /**
     * Fixed when the object is constructed and final afterwards; none of the mixing methods shown
     * read it.
     */
    public final long baseKey;

    /**
     * Sets only baseKey, so seed keeps its field initializer until a caller assigns it.
     */
    public MixHasher7() {
        baseKey = 680593242L;
    }

    /**
     * Runs value through HashMixer7.mixIntThree, then mixes that word with seed through a
     * four-round loop, a three-round loop and a final fold. All arithmetic wraps at 32 bits, so no
     * input overflows or fails.
     */
    public int mixInt(int value) {
        // Builds a fresh helper for each call, so no helper state carries over between calls.
        HashMixer7 mixer = new HashMixer7();
        int mixed = mixer.mixIntThree(value);

        // combine with seed
        int hash = seed ^ mixed;
        Integer.reverse(hash);
        // Forms the round key from the seeded hash, its lowest set bit and a fixed mask; key stays
        // constant through both loops below.
        int key = hash ^ Integer.lowestOneBit(hash) ^ 0x62cd2871;

        // Keeps the shift in 0..31 so the unsigned shift below is well defined.
        int shift = seed & 0x1f;
        int acc = 680594201;
        int tempSeed = 680594201 >>> shift;
        // Post-decrement in the loop test makes the body run four times with remainingSteps equal
        // to 3, 2, 1 and 0 inside it.
        int remainingSteps = 4;

        while (remainingSteps-- > 0) {
            // Because - binds tighter than ^, this adds (tempSeed - mixed) ^ (seed ^ acc) to acc.
            acc += tempSeed - mixed ^ (seed ^ acc);
            // Rotation amounts are 3, 2, 1 and 0 across the four rounds, so the last round does
            // not rotate key.
            tempSeed -= Integer.rotateLeft(key, remainingSteps & 0x1f) - (acc + key) * 777;
        }

        int result = tempSeed + (key + mixed);
        // The do-while with pre-decrement runs its body three times, with remainingSteps equal to
        // 3, 2 and 1.
        remainingSteps = 3;

        do {
            if (result + result != key) {
                result -= key - seed;
            } else {
                // Parsed as (seed * acc) ^ (key + remainingSteps), because + binds tighter than ^.
                acc -= seed * acc ^ key + remainingSteps;
            }
        } while (--remainingSteps > 0);

        int folded = Integer.rotateLeft(key, mixed & 0x1f) - (Integer.reverseBytes(result) ^ acc)
                - (mixed * key ^ acc - key);
        // Parsed as (rotateLeft(acc, 20) + key) ^ folded.
        return Integer.rotateLeft(acc, 20) + key ^ folded;
    }

    /**
     * Returns an array of min(length, 32) doubles. Each one is the input scaled by an integer
     * factor from 1 to 128 and divided by |mix| + 1, so a result never exceeds 128 times its input
     * in magnitude. Zero inputs give zero, and NaN or infinite inputs stay NaN or infinite. The
     * state words carry over between elements, so each output also depends on all earlier ones.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 680593685;
        int mix = reversed ^ 0x28910915;

        // Null input gives an empty array, and longer arrays are truncated to 32 elements.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            // Uses only the low 32 bits of the raw IEEE 754 pattern; for 1.0 these bits are all
            // zero, so such values feed only through the multiplication at the end.
            int dataInt = (int) Double.doubleToLongBits(values[i]);

            int repetitions = 2;
            // Runs twice. Each pass either rebuilds mix from state and acc or folds mix and seed
            // into state.
            do {
                if ((Integer.highestOneBit(mix) ^ state) != repetitions) {
                    mix = state ^ acc;
                } else {
                    int current = seed;
                    state ^= mix - current + (state - current);
                }
            } while (--repetitions > 0);

            int iter = 1;
            while (iter-- > 0) {}

            state = (Integer.bitCount(dataInt) ^ mix) - (mix + dataInt) * 643 + (acc + mix);
            mix -= (mix << (dataInt & 0x1f)) - (dataInt ^ acc);
            acc += Integer.rotateRight(mix, seed & 0x1f);

            // The mask gives 0..127 and the + 1.0 lifts it to 1..128. Casting mix to double before
            // Math.abs means Integer.MIN_VALUE yields 2^31 rather than a negative number, so the
            // divisor is always at least 1.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes one int with seed through a data-dependent branch and a final fold. All arithmetic
     * wraps, so every int input is accepted.
     */
    public int hashInt(int value) {
        int hash = seed ^ value;
        int bitCount = Integer.bitCount(hash);
        int temp = 680593420;
        int key = bitCount ^ 0x2891080c;
        int seedVal = hash + (1361186840 - (Integer.lowestOneBit(680593420) ^ hash));

        // The sum and the product both wrap at 32 bits, so which branch runs depends on the
        // wrapped product rather than on how large value is.
        if ((680593420 + value) * 281 >= 680593420) {
            // The unsigned shift by seed & 0x1f drops up to 31 high-order bits of seedVal before
            // it is added.
            int folded = (0x2891080c ^ seedVal) + (seedVal >>> (seed & 0x1f));
            temp = folded + value * folded;
        } else {
            seedVal = 680593420 * key - seedVal * value;
        }

        int rotated = temp - Integer.rotateRight(key, key & 0x1f);
        int diff = seedVal - (seed + seedVal);
        int product = diff ^ diff ^ key * rotated;

        // Parsed as diff ^ (rotateLeft(rotated, 16) - (product + ...)), because - binds tighter
        // than ^.
        return diff ^ Integer.rotateLeft(rotated, 16) - (product + (product * diff - (rotated >>> (rotated & 0x1f))));
    }

    /**
     * Returns count longs, where count is value clamped to 0..64. For example, -5 gives an empty
     * list and 100 gives 64 entries. Each entry packs two 32-bit words derived from state that
     * carries over between iterations.
     */
    public List<Long> expandToLongs(int value) {
        int hash = seed ^ value;
        int bitCount = Integer.bitCount(hash);
        int acc = 680593673;
        int key = bitCount ^ 0x28910909;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));

        for (int idx = 0; idx < count; idx++) {
            // Counts down from count - 1 to 0 while idx counts up; it serves as both a rotate
            // amount and a mixing term.
            int reverseIdx = count - 1 - idx;
            int rot = acc - seed;
            // Masking with 3 selects one of four update rules for key or rot.
            int branch = Integer.rotateRight(rot, reverseIdx & 0x1f) & 3;
            int delta;
            if (branch == 0) {
                // Parsed as rot ^ (rot & 0x276), which clears the bits of 0x276 in rot.
                delta = (rot | rot) ^ rot & 0x276;
                key -= delta;
            } else if (branch == 1) {
                delta = (key + rot) * 901;
                key -= delta;
            } else if (branch == 2) {
                rot -= (Integer.bitCount(rot) ^ key) + (Integer.highestOneBit(reverseIdx) ^ rot);
            } else {
                // Parsed as (key & 0x28a) ^ (key | reverseIdx).
                key = key & 0x28a ^ (key | reverseIdx);
            }

            int mixed = (rot ^ (hash + hash) * 663) + reverseIdx;
            int current = seed;
            acc = mixed + (hash + current);

            // Decides whether key and hash both get reseeded, or only key is folded with seed and
            // hash.
            boolean diff = (Integer.lowestOneBit(current) ^ key) != acc;
            if (diff) {
                key -= seed + acc;
                hash = key + acc + (key ^ acc);
            } else {
                key ^= seed + hash;
            }

            // The high half comes from (rotateLeft(acc, 12) + key) ^ hash shifted up 32 bits. The
            // low half is acc masked to 32 bits; the mask stops a negative acc from sign-extending
            // into the high half.
            long combined = (long) (Integer.rotateLeft(acc, 12) + key ^ hash) << 32 ^ acc & 0xffffffffL;
            result.add(Long.valueOf(combined));
        }
        return result;
    }

    /**
     * Returns min(length, 32) mixed ints, with null input giving an empty array. The state, hash
     * and hash2 words chain from element to element, so equal inputs at different positions
     * usually give different outputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 680593541;
        int hash2 = bitCount ^ 0x28910885;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int[] buffer = new int[2];
            int val = values[i];

            // Only the low five bits of val pick the shift, so values that differ only above bit 4
            // shift state by the same amount.
            hash ^= state >>> (val & 0x1f);
            int tmp = hash2 - (hash2 + hash) * 329;
            // Parsed as ((hash | val) ^ (hash & 0x2ff)) + val * state, subtracted from state.
            state -= ((hash | val) ^ hash & 0x2ff) + val * state;

            buffer[0] = Integer.reverse(hash) ^ tmp;
            buffer[1] = hash >>> (state & 0x1f);

            // Folds both buffer words into state in order; swapping them would give a different
            // state, because each step reads the state the previous step left.
            for (int bufIdx = 0; bufIdx < 2; bufIdx++) {
                state -= buffer[bufIdx] ^ state;
            }

            hash2 = tmp + (state * tmp ^ tmp - tmp);
            // Combines all three chained words, so each output depends on every element before it.
            result[i] = Integer.rotateLeft(hash, 13) ^ state ^ hash2;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |hash2| + 1. One of
     * four update branches, picked from the state, runs for each element.
     */
    public double[] mixDoubleValues(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 680593542;
        int hash2 = reversed ^ 0x28910886;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            int dataInt = (int) Double.doubleToLongBits(values[i]);

            // Parsed as hash + (reverse(state) ^ state) ^ (reverseBytes(state) ^ state), with the
            // addition done before the outer XOR.
            int rotated = hash + (Integer.reverse(state) ^ state) ^ (Integer.reverseBytes(state) ^ state);
            int current = seed;
            // The low two bits of rotated ^ seed pick one of the four branches below.
            int branch = (rotated ^ current) & 3;

            if (branch == 0) {
                hash2 -= state - rotated;
            } else if (branch == 1) {
                // Parsed as (state | dataInt) ^ (state & 0x338) ^ (rotated >> (state & 0x1f)).
                int opt = (state | dataInt) ^ state & 0x338 ^ rotated >> (state & 0x1f);
                hash2 ^= opt;
            } else if (branch == 2) {
                hash2 = (state + current) * 877;
                int opt = rotated + current;
                hash2 ^= opt;
            } else {
                rotated += rotated >> (rotated & 0x1f);
            }

            hash = rotated ^ (current * rotated ^ hash2 + rotated);
            // Feeds the raw-bit word into state, so the next element's branch depends on this
            // value.
            state += ((hash | hash) ^ hash & 0x37b) - (dataInt + state) * 991;

            // Same 1..128 factor and divisor of at least 1 as the other double mixers; hash2 is
            // cast to double before Math.abs to avoid int overflow.
            result[i] = values[i] * (((Integer.rotateLeft(hash, 19) - hash2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) hash2) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters from first to last, starting from hShort ^ seed. Null
     * text is hashed as the empty string, which returns a value that depends only on hShort and
     * seed.
     */
    public int hashString(String text, int hShort) {
        int hash = hShort ^ seed;
        int bitCount = Integer.bitCount(hash);
        int hash2 = 680593482;
        int key = bitCount ^ 0x2891084a;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);

            // The & binds tighter than ^, so the bracket is (hash2 | ch) ^ (hash2 & 0x196) ^ (hash
            // ^ hash2).
            int mix = hash2 - ((hash2 | ch) ^ hash2 & 0x196 ^ (hash ^ hash2));
            int current = seed;
            hash -= Integer.rotateRight(mix, current & 0x1f) ^ (mix + current) * 925;
            hash2 = Integer.rotateLeft(key, hash & 0x1f);

            // Post-decrement runs the body four times with j equal to 3, 2, 1 and 0, each
            // comparing a rotation of key by j against j.
            int j = 4;
            while (j-- > 0) {
                if (Integer.rotateRight(key, j & 0x1f) != j) {
                    key ^= ((hash | hash) ^ hash & 0x396) + (Integer.lowestOneBit(hash) ^ hash);
                } else {
                    hash2 = (hash + j) * 631;
                }
            }

            Integer.bitCount(ch);
            // Applies the same update twice, so the second pass reads the hash the first one
            // produced.
            for (int k = 0; k < 2; k++) {
                hash = (hash & 0x13d ^ (seed | hash)) + ((hash2 | key) ^ hash2 & 0xcc);
            }
        }

        return Integer.rotateLeft(hash2, 3) ^ hash ^ key;
    }

    /**
     * Hashes up to 64 characters, starting from baseValue ^ seed. key is rebuilt from each
     * character, so every step mixes in only the previous character through key plus the running
     * hash.
     */
    public int digestString(String text, int baseValue) {
        int hash = baseValue ^ seed;
        int key = Integer.reverse(hash) ^ 0x28910826;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);

            // With the default seed this rotates key left by 9.
            int rotated = Integer.rotateLeft(key, seed & 0x1f);
            int mag = (hash ^ (Integer.highestOneBit(680593446) ^ rotated ^ 0xfef1fd24)) + rotated * 680593446;

            // Compares as signed ints, so any mag whose byte-swapped XOR is negative takes the
            // first branch.
            if ((Integer.reverseBytes(mag) ^ rotated) <= 680593446) {
                hash = mag + (rotated + rotated) * 887;
                Integer.rotateLeft(680593446, 6);
            } else {
                hash = mag - (rotated ^ mag ^ 680593446 * mag);
            }

            // Overwrites key, so after the loop key depends only on the last character read; an
            // empty string leaves key as set from the reversed start hash.
            key = 680593446 - ch;
        }

        // The rotated constant is the same on every call, so the output varies only through hash
        // and key.
        return Integer.rotateLeft(680593446, 18) ^ hash ^ key;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, so reordering characters
     * changes the result. Null text is treated as empty and returns a value built from value ^
     * seed alone.
     */
    public int foldString(String text, int value) {
        int hash = value ^ seed;
        int reversed = Integer.reverse(hash);
        int acc = 680593936;
        int key = reversed ^ 0x28910a10;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Walks from index len - 1 down to 0.
            char ch = text.charAt(len - 1 - idx);
            int tmp = acc + (key + acc) * 81;
            // Post-decrement gives three passes. Each pass tests key shifted arithmetically by
            // seed & 0x1f, and either mixes hash or grows tmp.
            int j = 3;
            while (j-- > 0) {
                int current = seed;
                if (key >> (current & 0x1f) < 29) {
                    hash ^= hash * current - Integer.rotateRight(key, current & 0x1f);
                } else {
                    tmp += key + hash;
                }
            }
            key = (tmp ^ hash) + (key ^ seed);
            int folded = tmp - ((key + key) * 509 + (hash - hash));
            // Only the bit count of ch enters here, so characters with the same number of set bits
            // affect this step alike; ch also enters directly at the next loop.
            hash -= Integer.rotateRight(key, hash & 0x1f) + (Integer.bitCount(ch) ^ folded);
            for (int m = 0; m < 3; m++) {
                // Three passes. The test compares the byte-swapped folded XOR hash with 16, and
                // hash changes between passes when the first branch runs.
                if ((Integer.reverseBytes(folded) ^ hash) != 16) {
                    hash += (folded | hash) ^ folded & 0x3be ^ (folded + ch) * 705;
                } else {
                    key -= (folded | key) ^ folded & 0x2e3;
                }
            }
            acc = folded - (Integer.rotateRight(hash, key & 0x1f) - key * folded);
        }
        // Parsed as (rotateLeft(acc, 21) - key) ^ hash.
        return Integer.rotateLeft(acc, 21) - key ^ hash;
    }

    /**
     * Hashes at most 16 rows of at most 16 columns each, row by row and left to right. Null rows
     * are skipped and rows may differ in length. The result packs two 32-bit words into a long.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 680593454;
        int hash2 = bitCount ^ 0x2891082e;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Same element as row[j]; bounded by cols, so jagged rows are safe to index.
                    int current = matrix[i][j];
                    int tmp = hash2 - (hash2 + hash2);

                    Integer.lowestOneBit(current);

                    for (int k = 0; k < 3; k++) {
                        tmp = state - hash;
                    }
                    int seedValue = seed;
                    // All terms wrap at 32 bits. The current cell enters only through the (current
                    // + hash) * 189 term.
                    int mixed = tmp + ((state + seedValue) * 553 - (tmp - hash))
                            - (seedValue + state - (current + hash) * 189);

                    for (int loop = 0; loop < 3; loop++) {
                        // Parsed as ((state | loop) ^ (state & 0x390)) == mixed.
                        if (((state | loop) ^ state & 0x390) == mixed) {
                            hash -= Integer.rotateLeft(hash, state & 0x1f);
                        } else {
                            // With the default seed this shifts right by 9 without sign, so three
                            // passes in this branch clear the top 27 bits of hash.
                            hash >>>= seed & 0x1f;
                        }
                    }
                    state = hash >> (mixed & 0x1f);
                    hash2 = mixed ^ (Integer.reverse(seed) ^ mixed);
                }
            }
        }

        // Packs the high word (rotateLeft(hash, 27) ^ state ^ hash2) above hash masked to 32 bits,
        // so the low half is never sign-extended.
        return (long) (Integer.rotateLeft(hash, 27) ^ state ^ hash2) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) mixed ints, with null input giving an empty array. It chooses one of
     * four hash1 updates per element and carries state, hash and hash1 to the next element.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 680593746;
        int hash1 = reversed ^ 0x28910952;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int y = 3;

            // Parsed as ((state | x) ^ (state & 0x23c)) & 3, giving a branch in 0..3 that depends
            // on both state and x.
            int branch = ((state | x) ^ state & 0x23c) & 3;
            if (branch == 0) {
                state += state - state;
            } else if (branch == 1) {
                hash1 -= (seed ^ state) + (state - x);
            } else if (branch == 2) {
                hash1 -= (hash1 + hash) * 257;
            } else {
                hash1 -= (state | state) ^ state & 0x351;
            }

            hash1 += (hash1 >> (hash & 0x1f)) + (state + hash1) * 925;

            // Declared outside the loop so it can be read after the do-while; it ends holding
            // seed.
            int current;
            // The body runs three times, as y goes from 3 to 0 under pre-decrement. Each pass
            // folds x into hash and squares state into itself with XOR.
            do {
                int tmp = hash ^ x;
                current = seed;
                hash = tmp - (hash - current);
                state ^= state * state;
            } while (--y > 0);

            // Parsed as hash ^ ((current * hash) + (state + hash1)).
            int folded = hash ^ current * hash + (state + hash1);
            state += (Integer.reverse(folded) ^ state) - (folded >> (hash1 & 0x1f));
            hash = folded + (Integer.highestOneBit(folded) ^ state);

            // Parsed as rotateLeft(hash, 17) ^ state ^ hash1.
            result[i] = Integer.rotateLeft(hash, 17) ^ state ^ hash1;
        }

        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |hash2| + 1, mixing the
     * low raw bits of each value into state and hash.
     */
    public double[] mixDoubleArray(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 680594068;
        int hash2 = swapped ^ 0x28910a94;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int idx = 0; idx < len; idx++) {
            int dataInt = (int) Double.doubleToLongBits(values[idx]);

            // One shift amount, taken from hash2, serves both the left shift of hash and the
            // arithmetic right shift of hash2 on the next two lines.
            int shift = hash2 & 0x1f;
            state += (hash << shift) - (hash2 + hash);
            // Parsed as hash ^ ((hash2 >> shift) + hash * dataInt).
            int rot = hash ^ (hash2 >> shift) + hash * dataInt;
            hash = rot + Integer.rotateLeft(state, rot & 0x1f);

            for (int loop = 0; loop < 3; loop++) {
                if (hash * hash == 23) {
                    state = (hash << (dataInt & 0x1f)) + (state ^ Integer.reverseBytes(hash));
                } else {
                    // hash2 does not change inside this loop, so whenever this branch runs on all
                    // three passes, state ends XORed with reverse(hash2) ^ hash2 just once.
                    state ^= Integer.reverse(hash2) ^ hash2;
                }
            }

            result[idx] = values[idx] * (((Integer.rotateLeft(hash, 29) ^ state ^ hash2) & 0x7f) + 1.0)
                    / (Math.abs((double) hash2) + 1.0);
        }

        return result;
    }

    /**
     * Scrambles one int with seed, reusing byte-swapped and bit-reversed forms of the seeded
     * input. All arithmetic wraps, so every int is accepted.
     */
    public int scrambleInt(int value) {
        int hash = seed ^ value;

        int key = Integer.reverseBytes(hash) ^ 0x289109a3;
        // Subtracting a rotated copy of key from key spreads its bits before base is used as a
        // mask source and rotate amount.
        int base = key - Integer.rotateRight(key, 3);

        if ((seed ^ hash) <= 680593827) {
            Integer.rotateLeft(base, hash & 0x1f);
        }
        int reversed = Integer.reverse(base) ^ base;

        int shift = hash & 0x1f;
        // Parsed as reversed ^ (rotateRight(hash, shift) + (base + value)).
        int combined = reversed ^ Integer.rotateRight(hash, shift) + (base + value);
        int current = seed;
        // Signed comparison after a wrapping subtraction; it picks whether hash is rebuilt from
        // combined or base absorbs a shifted hash.
        if (combined - current <= base) {
            combined += hash >>> (current & 0x1f);
            hash = Integer.rotateLeft(combined, base & 0x1f) - (base - value);
        } else {
            base += hash << shift;
        }

        int result = hash + combined * hash;
        // Parsed as (rotateLeft(combined, 16) + base) ^ result.
        result = Integer.rotateLeft(combined, 16) + base ^ result;

        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row from right to left. Null rows are
     * skipped, and the two running words are packed into a long at the end.
     */
    public long hashIntGrid(int[][] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 680593613;
        int hash2 = swapped ^ 0x289108cd;

        int rows = (data == null) ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Index cols - 1 - j walks from the last kept column down to column 0.
                    int val = data[i][cols - 1 - j];

                    int loop = 4;
                    while (loop-- > 0) {
                        // Wrapping product compared as signed; the result decides whether hash is
                        // reset from hash2 or reduced by a shifted hash2.
                        if (state * hash <= state) {
                            // Parsed as (hash2 | hash2) ^ (hash2 & 0x29f), which equals hash2 with
                            // the bits of 0x29f cleared.
                            hash = (hash2 | hash2) ^ hash2 & 0x29f;
                        } else {
                            hash -= (hash2 << (hash & 0x1f)) - (hash2 ^ hash2);
                        }
                    }

                    state = (state + hash2) * 45;
                    int tmp = hash - (Integer.rotateLeft(state, hash2 & 0x1f) + hash2 * hash2);
                    int combined = state | hash2;
                    // Parsed as ((state & 0xe3) ^ combined) - ((hash2 & 0x56) ^ combined).
                    int mixed = (state & 0xe3 ^ combined) - (hash2 & 0x56 ^ combined);

                    for (int k = 0; k < 4; k++) {
                        // Four passes. Each either doubles mixed into state or subtracts a
                        // seed-derived term from tmp; the comparison is signed.
                        if ((Integer.highestOneBit(seed) ^ mixed) <= tmp) {
                            state += mixed + mixed;
                        } else {
                            tmp -= (Integer.highestOneBit(seed) ^ state) + (state + state) * 391;
                        }
                    }
                    hash2 = seed ^ state ^ mixed;
                    hash = tmp + ((Integer.bitCount(state) ^ tmp) - (hash2 - tmp));
                }
            }
        }

        // The high word is (rotateLeft(hash, 24) + hash2) ^ state, and the low word is hash masked
        // so no sign extension reaches the high half.
        return (long) (Integer.rotateLeft(hash, 24) + hash2 ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into non-empty pieces. Joining the
     * returned pieces gives that reversed prefix; for example "abc" yields pieces that together
     * read "cba". A cut falls after a character whenever bit 1 of a mixed word is zero. Null or
     * empty text gives an empty list.
     */
    public List<String> tokenizeString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 680593676;
        int hash = reversed ^ 0x2891090c;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);

            int val1 = (acc + hash) * 249;

            for (int loop1 = 0; loop1 < 3; loop1++) {
                // The rotation amount is loop1, so the passes compare val1 rotated by 0, 1 and 2
                // against 0, 1 and 2.
                if (Integer.rotateLeft(val1, loop1 & 0x1f) <= loop1) {
                    state ^= Integer.rotateLeft(hash, val1 & 0x1f);
                } else {
                    val1 += Integer.rotateLeft(state, seed & 0x1f);
                }
            }

            // Parsed as ((hash | ch) ^ (hash & 0x3ab)) != hash, so the character decides which
            // words get updated.
            if (((hash | ch) ^ hash & 0x3ab) != hash) {
                state -= (hash + state) * 269;
                hash -= Integer.rotateLeft(val1, hash & 0x1f) + hash * hash;
            } else {
                val1 -= Integer.lowestOneBit(hash) ^ val1;
            }

            int sum = seed + hash + val1 * val1;
            // Folds ch into acc, so the cut decision below depends on the current character as
            // well as on earlier state.
            acc = Integer.bitCount(hash) ^ hash ^ (sum + ((sum | state) ^ sum & 0x25c) + ch) * 883;

            builder = builder.append(ch);

            // Closes the current piece after ch when bit 1 of (rotateLeft(acc, 31) + hash) ^ state
            // is clear.
            if (((Integer.rotateLeft(acc, 31) + hash ^ state) & 2) == 0) {
                String word = builder.toString();
                result.add(word);
                builder = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end on a cut, so no character is dropped.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }

        return result;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * lowercase hex word. A null key or value becomes "null" through String.valueOf. The hex word
     * comes from words that carry over from entry to entry, so it depends on the entry's position
     * in the iteration. If two new keys collide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int key2 = 680593926;
        int key3 = bitCount ^ 0x28910a06;

        Map<String, String> output = new LinkedHashMap<>();

        // Null input returns an empty map; the input map is only read, never modified.
        if (input == null) {
            return output;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int current = seed;
            key3 = key - current - (key3 + current) * 241;

            int loops = 2;
            do {
                // The do-while runs twice. Each pass either shifts key2 right without sign by seed
                // & 0x1f or multiplies key into itself.
                if (Integer.rotateLeft(key, key3 & 0x1f) <= key3) {
                    key2 ^= key2 >>> (seed & 0x1f);
                } else {
                    key += (key + key) * 645;
                }
            } while (--loops > 0);

            int seedValue = seed;
            key2 += (key ^ seedValue) + (key2 - seedValue);
            int shifted = key2 << (key & 0x1f);
            key = shifted - ((key2 >>> (key2 & 0x1f)) - (shifted + key2) * 553);

            // Integer.toHexString prints the word as unsigned lowercase hex with no leading zeros,
            // so suffix lengths vary from 1 to 8 characters.
            String hashHex = Integer.toHexString(Integer.rotateLeft(key2, 24) - key3 ^ key);

            String newKey = prefix + keyStr + hashHex;
            String newVal = String.valueOf(entry.getValue());
            output.put(newKey, newVal);
        }

        return output;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is folded to an int the way Long.hashCode
     * does, and the running words are chained across elements.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 680593553;
        int hash2 = swapped ^ 0x28910891;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = values[idx];
            // (int) (val ^ val >>> 32) XORs the high and low halves, so both halves of every long
            // reach the hash.
            int mix = hash ^ (state + hash2) * 123 + (((int) (val ^ val >>> 32) | state) ^ state & 0x35f);

            // Rotation keeps the bit count, so this branch runs when the rotated state is
            // positive.
            if (Integer.rotateRight(state, state & 0x1f) >= 1) {
                hash2 += mix - state ^ (state + mix) * 841;
                state = mix ^ hash2;
            } else {
                mix *= seed;
            }

            state = (state - ((Integer.reverseBytes(state) ^ hash2) - (state >> (state & 0x1f)))) * hash2
                    + hash2 - (mix >> (seed & 0x1f));

            int loop1 = 3;
            // Three passes, with loop1 equal to 3, 2 and 1, compared against a wrapping product of
            // mix + state.
            do {
                if ((mix + state) * 409 <= loop1) {
                    hash2 = (hash2 ^ Integer.lowestOneBit(mix)) + (seed ^ state);
                } else {
                    state += ((seed | mix) ^ mix & 0x343) - (Integer.reverse(hash2) ^ mix);
                }
            } while (--loop1 > 0);

            hash = (hash2 << (hash2 & 0x1f)) + mix;
        }

        // Packs (rotateLeft(hash, 2) ^ state ^ hash2) above hash masked to 32 bits.
        return (long) (Integer.rotateLeft(hash, 2) ^ state ^ hash2) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty chunks, so joining
     * the chunks gives back that prefix. A chunk ends after a character whenever bits 1 and 2 of a
     * mixed word are both zero. Null input is treated as empty and gives an empty list.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 680594123;
        int key = bitCount ^ 0x28910acb;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);

            int tmp = key ^ (hash * ch ^ state * state);
            // The rotate amount is the character's low five bits, and the seeded product adds the
            // remaining mixing.
            hash = Integer.rotateRight(hash, ch & 0x1f) + seed * tmp;

            for (int loop1 = 0; loop1 < 4; loop1++) {
                // Parsed as tmp - ((tmp | ch) ^ (tmp & 0x344)).
                int inner = tmp - ((tmp | ch) ^ tmp & 0x344);
                tmp = inner - (((inner | state) ^ inner & 0x257) + (inner - hash));
            }

            key = tmp ^ tmp;
            builder = builder.append(ch);

            // The mask 6 tests bits 1 and 2, so a cut falls roughly once every four characters
            // when these bits behave evenly.
            if (((Integer.rotateLeft(hash, 30) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Keeps the characters after the last cut as a final chunk.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts;
    }

    /**
     * Mixes two ints and seed into one int; first and second enter only through their XOR, so
     * swapping them gives the same result.
     */
    public int combineInts(int first, int second) {
        int combined = first ^ second ^ seed;
        Integer.reverseBytes(combined);

        // Parsed as (combined >> 26) ^ (680593882 >>> (combined & 0x1f)).
        int term1 = combined >> 26 ^ 680593882 >>> (combined & 0x1f);
        int localVal = 680593882 >>> (seed & 0x1f) ^ 0x289109da;
        int result = combined - (combined + term1);

        int loop = 4;
        do {
            if ((term1 ^ term1) >= 15) {
                term1 -= ((term1 | localVal) ^ term1 & 0x11f) + ((result | term1) ^ result & 0x195);
            } else {
                // loop takes the values 4, 3, 2 and 1 across the four passes.
                result ^= result * loop - (Integer.reverseBytes(localVal) ^ term1);
            }
        } while (--loop > 0);

        // Parsed as result ^ (rotateLeft(localVal, 11) - term1).
        return result ^ Integer.rotateLeft(localVal, 11) - term1;
    }

    /**
     * Mixes one int with seed, using value's low five bits as a shift and rotate amount, and picks
     * one of four k2 or val3 updates from the mixed bits.
     */
    public int mixValue(int value) {
        int k1 = seed ^ value;
        int k2 = 0x28910aaa ^ Integer.reverseBytes(k1);
        int shift = value & 0x1f;

        // Unsigned shift by value & 0x1f; for value 0 there is no shift.
        int k3 = (k1 >>> shift) - (k1 + k2);
        int acc = k1 + (k3 * k2 + (k3 + k1) * 893);

        // Three passes. Each XORs acc with k3 shifted arithmetically by its own low five bits,
        // then updates k3 from acc and seed.
        for (int idx = 0; idx < 3; idx++) {
            acc ^= k3 >> (k3 & 0x1f);
            int current = seed;
            k3 -= (acc + current) * 343 + (k3 - current);
        }

        int val3 = k3 + Integer.rotateRight(acc, shift);
        // Masking with 3 limits the branch to 0..3.
        int branch = (val3 ^ acc) & 3;

        if (branch == 0) {
            acc ^= Integer.bitCount(value) ^ k2;
        } else if (branch == 1) {
            val3 -= val3 ^ val3;
        } else if (branch == 2) {
            k2 -= val3 ^ k2;
        } else if (branch == 3) {
            k2 = acc - k2;
        } else {
            k2 += val3 - val3 ^ k2 - value;
        }

        int sum = k2 + (value + k2);
        // Parsed as (rotateLeft(val3, 18) - sum) ^ acc.
        return Integer.rotateLeft(val3, 18) - sum ^ acc;
    }

    /**
     * Mixes one int with seed through a fold, a two-pass product loop and a final rotation.
     */
    public int mixWord(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x289108fd;
        int base = mixed ^ 0x3eeaca09;
        int folded = base ^ (680593661 + base) * 781 + Integer.rotateRight(base, key & 0x1f);
        int product = value * 680593661;
        // Parsed as ((680593661 >>> (seed & 0x1f)) + (0x289108fd ^ folded)) ^ 0x289108fd.
        int acc = (680593661 >>> (seed & 0x1f)) + (0x289108fd ^ folded) ^ 0x289108fd;
        for (int idx = 0; idx < 2; idx++) {
            if (Integer.rotateRight(folded, folded & 0x1f) > 11) {
                acc = acc * product ^ product * folded;
            } else {
                // On the idx = 0 pass the shift is by 0, so this sets product to 0; on the idx = 1
                // pass it halves product, rounding toward negative infinity.
                product -= product >> (idx & 0x1f);
            }
        }
        // Parsed as folded ^ (rotateLeft(acc, 31) + product).
        return folded ^ Integer.rotateLeft(acc, 31) + product;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |key| + 1. state and
     * key chain across elements.
     */
    public double[] mixDoubleSeq(double[] values) {
        int state = seed;
        int key = 0x2891091a ^ Integer.reverseBytes(state);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int idx = 0; idx < len; idx++) {
            int dataInt = (int) Double.doubleToLongBits(values[idx]);

            int rotated = Integer.rotateLeft(state, seed & 0x1f) - key * key;
            Integer.lowestOneBit(state);

            for (int k = 0; k < 2; k++) {
                state ^= (rotated | key) ^ rotated & 0x56;
            }

            // The low raw bits of the value enter here; mixed then picks the branch below.
            int mixed = rotated - ((rotated ^ dataInt) + Integer.rotateRight(rotated, seed & 0x1f));

            // Parsed as (mixed * key) & 3. Branch 0 replaces mixed from state, branch 1 uses a
            // rotated state, and branches 2 and 3 use mixed directly.
            int branch = mixed * key & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    left = mixed ^ key;
                    right = mixed + state;
                } else {
                    left = Integer.rotateLeft(state, dataInt & 0x1f);
                    right = key ^ mixed;
                }
                key -= left ^ right;
            } else {
                mixed = state >>> (state & 0x1f);
            }

            // Parsed as ((rotateLeft(mixed, 16) - key) ^ state) & 0x7f, then 1.0 is added, giving
            // a factor from 1 to 128.
            result[idx] = values[idx] * (((Integer.rotateLeft(mixed, 16) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Walks up to 32 elements, deriving a check word from each candidate and from words that carry
     * over between elements. It returns the index of the last position whose check equals needle,
     * or -1 if none does or the array is null or empty.
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int k1 = seed ^ needle;
        int reversed = Integer.reverse(k1);
        int k2 = 680594092;
        int k3 = reversed ^ 0x28910aac;
        int count = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int foundIndex = -1;

        for (int idx = 0; idx < count; idx++) {
            int candidate = haystack[idx];
            int j = 4;

            // Four passes that advance k2 and k3 before the candidate is read, so the words differ
            // at each position even for equal candidates.
            do {
                k2 += (k3 | k3) ^ k3 & 0x1ef;
                k3 += (k1 + k3) * 685;
            } while (--j > 0);

            int temp = k3 + ((k3 + k2) * 547 ^ k2 * k2)
                    - (((k1 | k1) ^ k1 & 0xf1) + Integer.rotateLeft(k1, candidate & 0x1f));

            for (int t = 0; t < 4; t++) {
                // The ternary picks which term to subtract from k1 on each of the four passes,
                // based on a signed comparison of a rotated temp with k2.
                k1 -= Integer.rotateRight(temp, temp & 0x1f) > k2
                        ? ((temp | candidate) ^ temp & 0xd1) + (k1 ^ k2)
                        : temp - k1 + (temp & 0x3a0 ^ (temp | k2));
            }

            k3 = temp - (Integer.highestOneBit(k2) ^ temp ^ (temp + candidate) * 345);
            k2 = Integer.lowestOneBit(candidate) ^ k3;
            int check = Integer.rotateLeft(k2, 12) + k3 ^ k1;

            // Later matches overwrite foundIndex, so the highest matching index is the one
            // returned.
            if (check == needle) {
                foundIndex = idx;
            }
        }

        return foundIndex;
    }

    /**
     * Like findMatchIndex but with a different derivation. Each step folds the candidate into k1
     * and k2, and the last index whose check equals needle is returned, or -1.
     */
    public int findMatchLast(int[] haystack, int needle) {
        int k1 = seed ^ needle;
        int swapped = Integer.reverseBytes(k1);
        int k2 = 680593875;
        int k3 = swapped ^ 0x289109d3;
        int count = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int last = -1;

        for (int idx = 0; idx < count; idx++) {
            int candidate = haystack[idx];
            int temp = k1 + (k3 - k3);
            int result;

            // True when the XOR with k2's highest set bit leaves temp unchanged, which happens
            // only when k2 is 0.
            if ((Integer.highestOneBit(k2) ^ temp) == temp) {
                result = k2 + (temp + temp ^ Integer.rotateLeft(k2, candidate & 0x1f));
            } else {
                result = k2 ^ seed + temp;
            }

            k1 = (temp ^ temp - temp - ((temp | temp) ^ temp & 0x392))
                    + ((result ^ candidate) + ((k3 | k3) ^ k3 & 0x17f));
            k2 = result ^ Integer.rotateRight(result, candidate & 0x1f);

            // Parsed as (rotateLeft(k2, 2) + k3) ^ k1.
            int finalCheck = Integer.rotateLeft(k2, 2) + k3 ^ k1;
            if (finalCheck == needle) {
                last = idx;
            }
        }

        return last;
    }

    /**
     * Hashes up to 64 characters, read from last to first, starting from seedParam ^ seed. Each
     * character's low five bits pick rotate amounts, and a rotated word picks one of four updates.
     */
    public int hashChars(String text, int seedParam) {
        int x = seedParam ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 680593268;
        int y = reversed ^ 0x28910774;

        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int charShift = ch & 0x1f;
            int rotated = acc ^ Integer.rotateRight(x, charShift);
            int rotShift = rotated & 0x1f;
            int tmp2 = y - (rotated * x - Integer.rotateLeft(x, rotShift));

            // Masking with 3 gives 0..3, choosing among the four branches.
            int branch = Integer.rotateLeft(tmp2, charShift) & 3;
            if (branch == 0) {
                rotated ^= (tmp2 >>> rotShift) - (tmp2 + rotated) * 49;
            } else if (branch == 1) {
                x += rotated;
            } else if (branch == 2) {
                rotated ^= Integer.highestOneBit(tmp2);
            } else if (branch == 3) {
                x ^= ((tmp2 | x) ^ tmp2 & 0x31) - ((tmp2 | rotated) ^ tmp2 & 0x1d6);
            } else {
                tmp2 = (Integer.reverse(seed) ^ rotated) + (Integer.lowestOneBit(ch) ^ rotated);
            }

            // Arithmetic shift, so a negative tmp2 brings sign bits into acc.
            acc = rotated + (tmp2 >> charShift);
            y = tmp2 + (x + acc + Integer.rotateRight(x, x & 0x1f));
            // Updates x from itself and the new acc, so x feeds both the next character and the
            // final result.
            x ^= x - acc;
        }

        return Integer.rotateLeft(acc, 3) ^ x ^ y;
    }

    /**
     * Derives one mixed word per input, for up to 32 inputs, and returns those words sorted. The
     * array holds derived words, not the input values. Null input gives an empty array.
     */
    public int[] sortInts(int[] numbers, boolean ascending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 680594052;
        int countVar = reversed ^ 0x28910a84;

        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] result = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = numbers[idx];

            int mixed;
            // Signed comparison of a wrapping difference, choosing between two ways to build
            // mixed.
            if (countVar - acc >= 16) {
                mixed = countVar + ((acc | state) ^ acc & 0x87 ^ seed + acc) - (Integer.highestOneBit(acc) ^ acc);
            } else {
                mixed = countVar ^ (state + val) * 689 + (countVar >>> (val & 0x1f));
            }

            int k = 3;
            while (k-- > 0) {
                // Compares the wrapping product seed * state with state, signed, on each of three
                // passes.
                if (seed * state <= state) {
                    mixed ^= (state | acc) ^ state & 0x326;
                } else {
                    acc -= Integer.highestOneBit(state) ^ acc;
                }
            }

            int current = seed;
            int folded = acc - (((state | current) ^ state & 0x15c) + (acc + current));
            countVar = mixed ^ ((mixed + mixed) * 435 ^ folded >>> (state & 0x1f));
            acc = folded - Integer.rotateLeft(folded, current & 0x1f);
            result[idx] = Integer.rotateLeft(acc, 6) ^ state ^ countVar;
        }

        // Insertion sort in place. Each element shifts larger ones (or smaller ones, for
        // descending order) one slot right until its place is found. For ascending [3, 1, 2]: 1
        // moves before 3, giving [1, 3, 2], then 2 moves before 3, giving [1, 2, 3].
        int i = 1;
        while (i < len) {
            int temp = result[i];
            int j = i - 1;
            // The strict comparison leaves equal elements in their original order, so the sort is
            // stable.
            while (j >= 0 && (ascending ? result[j] > temp : result[j] < temp)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = temp;
            i++;
        }

        return result;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into non-empty pieces and returns
     * them as an array. Joining the pieces gives that reversed prefix. Null input is treated as
     * empty and gives a zero-length array.
     */
    public String[] splitWords(String input) {
        int localVar = seed;
        int reversed = Integer.reverse(localVar);
        int hash = 680593861;
        int mix = reversed ^ 0x289109c5;

        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            char c = input.charAt(length - 1 - idx);

            // Parsed as localVar + (((localVar | hash) ^ (localVar & 0x364)) + (lowestOneBit(c) ^
            // hash)).
            int mask = localVar + (((localVar | hash) ^ localVar & 0x364) + (Integer.lowestOneBit(c) ^ hash));
            mix -= hash >> (mix & 0x1f);
            int computedMix = mask + c;

            // Four passes. The rotation of computedMix depends on c, and the mix update depends on
            // k.
            for (int k = 0; k < 4; k++) {
                hash ^= computedMix ^ computedMix ^ Integer.rotateRight(computedMix, c & 0x1f);
                mix ^= (Integer.reverse(seed) ^ computedMix) + ((computedMix | k) ^ computedMix & 0x377);
            }

            localVar = computedMix - (computedMix ^ c);
            sb = sb.append(c);

            // Ends the current piece after c when bits 1 and 2 of the mixed word are both zero.
            if (((Integer.rotateLeft(hash, 26) ^ localVar ^ mix) & 6) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end on a cut, so every character read appears
        // in exactly one piece.
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row from right to left and skipping
     * null rows. Three running words are updated per cell and packed into a long at the end.
     */
    public long hashIntRows(int[][] table) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int idB = 680593924;
        int idC = swapped ^ 0x28910a04;

        int rows = (table == null) ? 0 : Math.min(table.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = table[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Walks from the last kept column down to column 0.
                    int val = table[i][cols - 1 - j];

                    // Signed comparison, so any negative idB ^ state takes the first branch.
                    if ((idB ^ state) <= 9) {
                        idB = Integer.highestOneBit(state) ^ state;
                        state ^= idB ^ idB;
                    } else {
                        idC += (state + idC) * 89 + (idC - idC);
                    }

                    int vTmp = idC - (idC ^ state);
                    // Masking with 3 gives a selector in 0..3, chosen from the byte-swapped vTmp
                    // and idB.
                    int selector = (Integer.reverseBytes(vTmp) ^ idB) & 3;

                    if (selector == 0) {
                        int amt = Integer.rotateRight(vTmp, seed & 0x1f);
                        state -= amt;
                    } else if (selector == 1) {
                        idB -= (state << (seed & 0x1f)) - (Integer.reverse(idB) ^ state);
                    } else if (selector == 2) {
                        vTmp ^= state - seed ^ state >>> (val & 0x1f);
                    } else if (selector == 3) {
                        int amt = vTmp >>> (seed & 0x1f);
                        state -= amt;
                    } else {
                        idB += idB + val + (idB ^ val);
                    }

                    // Parsed as vTmp ^ ((idB >> (idB & 0x1f)) + val * vTmp), so the cell value
                    // enters here.
                    idC = vTmp ^ (idB >> (idB & 0x1f)) + val * vTmp;
                    int masked = (idC | state) ^ idC & 0x348;
                    state = Integer.rotateLeft(masked, state & 0x1f) + (seed ^ masked);
                    // Left shift by idC's low five bits, so up to 31 low bits of idB become zero.
                    idB = masked << (idC & 0x1f);
                }
            }
        }

        // Packs (rotateLeft(idB, 7) ^ state ^ idC) above idB masked to 32 bits.
        return (long) (Integer.rotateLeft(idB, 7) ^ state ^ idC) << 32 ^ idB & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed into two words, runs Euclid's algorithm on two positive longs
     * built from the inputs and those words, and XORs the resulting GCD with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int shift = mixed & 0x1f;

        int shiftedVal = Integer.rotateLeft(680594191, shift) - (mixed ^ mixed);
        int mix2 = 680594191 - (mixed + mixed) - (Integer.highestOneBit(mixed) ^ mixed ^ shiftedVal * mixed);

        int acc;
        // The signed comparison against first picks how acc is built.
        if (Integer.rotateRight(mix2, seed & 0x1f) >= first) {
            int prod = shiftedVal + ((mixed ^ first) - (mixed - mixed));
            acc = prod + (prod >>> shift ^ Integer.rotateLeft(mixed, prod & 0x1f));
        } else {
            acc = mixed & 0x1e0 ^ (mixed | first);
        }

        for (int loop = 0; loop < 2; loop++) {
            mixed ^= (seed | mix2) ^ mix2 & 0x1c8;
        }

        // Euclid's algorithm on the two derived operands
        long g = Math.abs((long) first) + (mixed & 0xff) + 1L;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2^31 instead of a negative
        // value. Each operand is at least 1 and at most 2^31 + 256, so the loop never divides by
        // zero on its first step.
        long b2 = Math.abs((long) second) + (mix2 & 0xff) + 1L;

        // Each pass moves b2 into g and puts the remainder into b2; once g becomes 0, old holds
        // the GCD. For 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), returning 6 XOR the mix
        // word.
        while (true) {
            long old = g;
            g = b2;
            if (g == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // word flips all 32 high bits of the GCD.
                return old ^ (mixed ^ Integer.rotateLeft(mix2, 26) - acc);
            }
            b2 = old % g;
        }
    }

    /**
     * Returns frequency clamped to 0..64 longs; a negative or zero frequency gives an empty list.
     * Each entry packs two 32-bit words from k1, k2 and k3, which carry over between entries.
     */
    public List<Long> expandSeeds(int frequency) {
        int k1 = seed ^ frequency;
        int swapped = Integer.reverseBytes(k1);
        int k3 = 680593367;
        int k2 = swapped ^ 0x289107d7;

        List<Long> frames = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, frequency));

        for (int idx = 0; idx < limit; idx++) {
            k2 = k2 + (Integer.lowestOneBit(k3) ^ k3) - k1 * k1;
            k1 -= (Integer.reverse(seed) ^ k3) + ((seed | k1) ^ k1 & 0x3af);

            for (int loop = 0; loop < 4; loop++) {
                // Parsed as (k3 | k2) ^ (k3 & 0x38b), applied four times, with each pass reading
                // the k3 the last pass left.
                k3 ^= (k3 | k2) ^ k3 & 0x38b;
            }

            k3 += k1 - k1;

            int j = 2;
            while (j-- > 0) {
                if ((k3 + j) * 307 != 20) {
                    k2 -= k3 - k3;
                } else {
                    k1 ^= k3 >> (k3 & 0x1f);
                }
            }

            int prefix = Integer.rotateLeft(k3, 1);
            // The high half is (rotateLeft(k3, 1) + k2) ^ k1, and the low half is k3 masked to 32
            // bits so it does not sign-extend.
            frames.add(Long.valueOf((long) (prefix + k2 ^ k1) << 32 ^ k3 & 0xffffffffL));
        }

        return frames;
    }

    /**
     * Derives one word per input, for up to 32 inputs, using three chained words and a selector,
     * then insertion-sorts the derived words in ascending or descending order. Null input gives an
     * empty array.
     */
    public int[] sortMixed(int[] input, boolean ascending) {
        int k1 = seed;
        int swapped = Integer.reverseBytes(k1);
        int k3 = 680594102;
        int k2 = swapped ^ 0x28910ab6;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            int tmp = k1 + (k3 - k1 + (k1 - val));
            int shift = val & 0x1f;
            k1 = tmp + (Integer.rotateLeft(tmp, shift) + (seed + k2));
            int diff = k3 ^ k2 - val;
            int folded = diff - (Integer.rotateRight(diff, shift) ^ k2 - k1);
            k3 = folded + (k1 + folded) * 957;

            // Parsed as (k2 >>> (k3 & 0x1f)) & 3, because shifts bind tighter than &.
            int selector = k2 >>> (k3 & 0x1f) & 3;
            if (selector == 0) {
                k2 += k2 * k3;
            } else if (selector == 1) {
                k3 ^= k2 + k1;
            } else if (selector == 2) {
                k2 = k2 + seed ^ k1 - k2;
            } else {
                k1 ^= (Integer.lowestOneBit(val) ^ k3) - (k3 + k3);
            }

            // Two passes. Each rebuilds k2 from its previous value and the sum of k3 and k1.
            for (int inner = 0; inner < 2; inner++) {
                int sum = k3 + k1;
                int tmp4 = k2 - sum;
                k2 = tmp4 - (sum * 985 ^ tmp4 - k1);
            }

            result[idx] = Integer.rotateLeft(k3, 17) + k2 ^ k1;
        }

        int sortIdx = 1;
        while (sortIdx < len) {
            int key = result[sortIdx];
            int sortJdx = sortIdx - 1;
            // The strict comparison keeps equal elements in their original order.
            while (sortJdx >= 0 && (ascending ? result[sortJdx] > key : result[sortJdx] < key)) {
                result[sortJdx + 1] = result[sortJdx];
                sortJdx--;
            }
            result[sortJdx + 1] = key;
            sortIdx++;
        }

        return result;
    }

    /**
     * Hashes up to 64 characters from first to last, starting from p ^ seed. acc, k and v1 are
     * each updated per character.
     */
    public int hashText(String content, int p) {
        int k = p ^ seed;
        int swapped = Integer.reverseBytes(k);
        int acc = 680593323;
        int v1 = swapped ^ 0x289107ab;

        if (content == null) {
            content = "";
        }
        int len = Math.min(content.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char c = content.charAt(idx);
            int shiftVal = c & 0x1f;

            for (int k2 = 0; k2 < 2; k2++) {
                // Runs twice. Each pass multiplies acc by v1 and adds acc rotated by k's low five
                // bits.
                acc = acc * v1 + Integer.rotateLeft(acc, k & 0x1f);
            }

            int mix = k ^ (acc + c) * 919 - Integer.rotateLeft(acc, shiftVal);
            int finalMix = acc - (mix + mix) * 419;
            // k becomes the square of finalMix, wrapping at 32 bits, and is used in the next
            // character's mix.
            k = finalMix * finalMix;
            acc = finalMix + (k * v1 + (finalMix + finalMix));
            // Sets v1 to 2 * v1 - c with wrapping.
            v1 += v1 - c;
        }

        return Integer.rotateLeft(acc, 8) - v1 ^ k;
    }

    /**
     * Walks up to 32 elements and returns the last index whose derived word equals seedCode, or -1
     * for no match or a null or empty array.
     */
    public int lastMatchIndex(int[] data, int seedCode) {
        int val = seed ^ seedCode;
        int swapped = Integer.reverseBytes(val);
        int acc = 680593770;
        int idx = swapped ^ 0x2891096a;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int lastHit = -1;

        for (int i = 0; i < len; i++) {
            int probe = data[i];

            idx -= ((val | acc) ^ val & 0x194) - Integer.rotateLeft(val, acc & 0x1f);

            for (int k = 0; k < 4; k++) {
                idx += Integer.rotateLeft(val, seed & 0x1f);
                acc ^= seed + val - (acc + acc) * 301;
            }

            acc ^= probe;

            for (int k = 0; k < 4; k++) {
                acc = idx ^ idx;
            }

            // Squares val in place with wrapping, so val's sequence depends only on seed ^
            // seedCode and not on the data.
            val *= val;
            int result = Integer.rotateLeft(acc, 1) ^ val ^ idx;
            // Later matches overwrite lastHit, so the highest matching index wins.
            if (result == seedCode) {
                lastHit = i;
            }
        }

        return lastHit;
    }
}
