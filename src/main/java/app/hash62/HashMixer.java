/*
 * Each public method here is a self-contained deterministic mixer: it starts local state from the
 * instance field seed, runs a fixed update over each input element, and folds that state into an
 * int, long, array, string, list or map. The only state shared between methods is seed, which none
 * of them assigns, so calls can run in any order. Input is capped before work starts: strings at
 * 64 characters, arrays at 32 elements, matrices at 16 rows of 16 cells, and generated lists at 64
 * values. Null input behaves like empty input, and mixInt also depends on a separate mixer it
 * calls.
 */
package app.hash62;

import app.hash34.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer
 *
 * Deterministic mixing routines over strings, ints, doubles, longs, arrays and
 * matrices: hashing, counting, sorting, searching and splitting. Inputs are
 * truncated to fixed lengths before they are processed.
 */
public final class HashMixer {

    /**
     * Public and mutable, and read by every method on every call, so changing it between calls
     * changes all later results. Leaving it at its initial value makes results repeat across
     * instances.
     */
    public int seed = 705157;
    /**
     * Assigned once in the constructor. Inside hashString and scrambleBytes a parameter of the
     * same name shadows this field, so those methods use the argument.
     */
    public final long salt;

    public HashMixer() {
        salt = 363569362L;
    }

    /**
     * Null text hashes like the empty string. With empty text the loop is skipped and the result
     * is key ^ rotateLeft(363569474, 19) ^ derived, which still depends on salt and seed.
     * Otherwise key, state and extra all carry from one character to the next, so each character
     * affects how every later one is mixed.
     */
    public int hashString(String text, int salt) {
        int key = salt ^ seed;
        int derived = Integer.reverseBytes(key) ^ 0x15aba142;
        int state = 363569474, extra = derived;

        if (text == null) text = "";
        int length = Math.min(text.length(), 64);

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mixed = key + ch;
            int branch = mixed * 903 ^ extra;

            for (int round = 0; round < 4; round++) {
                // branch stays fixed during these four passes, so every pass takes the same arm.
                // The first arm compounds state four times; the second arm sets the same value
                // each time.
                state = branch << (branch & 31) <= branch ? (state + key) * 655 : (branch | branch) ^ (branch & 0x1B4);
            }

            state += ch;
            // (key | key) is key, and key ^ (key & 0x147) clears the 0x147 bits from key, which
            // can only lower it. So the first arm runs exactly when key has one of those bits set:
            // key = 1 takes it, key = 8 does not. That arm also changes key for the next
            // character.
            if (((key | key) ^ (key & 0x147)) < key) {
                state += (Integer.lowestOneBit(ch) ^ key) - (branch - ch);
                key -= (seed ^ state);
            } else {
                // This works out to state + seed + ch, with int wraparound: state - (state - seed
                // - ch - state) = state + seed + ch.
                state -= state - seed - (ch + state);
            }
            extra = branch ^ (branch * branch);
        }
        // ^ is applied left to right. A different seed changes key, derived and state all at once.
        return key ^ Integer.rotateLeft(state, 19) ^ extra;
    }

    /**
     * Straight-line code with no loop. value and saltValue enter base symmetrically, but saltValue
     * is used again in two switch arms, so swapping the arguments can change the result.
     */
    public int mixTwoInts(int saltValue, int value) {
        int base = value ^ saltValue ^ seed;
        int bits = Integer.bitCount(base) ^ 0x15aba33e;
        int mix = base + (363569982 - base ^ 0xa8ec0304);
        int nibble = 0x15aba33e ^ ((mix + bits) * 915 ^ mix - bits);
        // mix ^ mix cancels, so mix becomes nibble ^ rotateRight(nibble, seed & 31). The earlier
        // mix survives only through nibble.
        mix ^= mix ^ nibble ^ Integer.rotateRight(nibble, seed & 31);

        // + binds tighter than &, so the low two bits of bits + mix pick the arm, and values 2 and
        // 3 both take default.
        switch (bits + mix & 3) {
            case 0 -> mix ^= ((mix | mix) ^ mix & 0x1DF) + (saltValue ^ bits);
            case 1 -> nibble = nibble ^ mix ^ bits >> (bits & 31);
            default -> nibble -= saltValue ^ bits ^ bits << (nibble & 31);
        }
        int tail = bits - nibble - (mix - bits);
        int rot = Integer.rotateLeft(nibble, 15);
        return mix ^ (rot + tail);
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix taken from running state.
     * At most 32 items are read, and a null array yields an empty map. The suffix depends on every
     * earlier item's hash, so equal items at different positions can land under different keys,
     * and reordering the array can change the map.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int seed0 = seed;
        int bit = Integer.bitCount(seed0) ^ 0x15aba2e7;
        int mix = 363569895;

        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in first-insertion order, so iterating the result follows input
        // order.
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String str = items[index];
            // A null item hashes to 0 here and gets an empty prefix below, so it shares the key
            // prefix of any blank string.
            int strHash = (str == null) ? 0 : str.hashCode();

            mix += (bit + mix) * 637 - (bit >>> (mix & 31));
            int flip = bit & 0xCA ^ (bit | seed0) ^ ((seed0 | strHash) ^ seed0 & 0x395);

            seed0 ^= 1 ^ Integer.rotateLeft(mix, seed & 31);
            bit = flip + (Integer.lowestOneBit(seed0) ^ flip);
            seed0 += seed0 * seed0 + (mix + bit) * 885;

            // The low two bits of the reversed bit value XOR seed0 pick the arm, and values 2 and
            // 3 share default.
            switch ((Integer.reverseBytes(bit) ^ seed0) & 3) {
                case 0 -> mix += Integer.rotateRight(bit, seed & 31) - (bit - mix);
                case 1 -> seed0 = (seed0 >> (seed & 31)) + (bit - mix);
                default -> mix += Integer.rotateLeft(bit, mix & 31) + Integer.rotateRight(bit, bit & 31);
            }

            // strHash enters the state here and as a shift count below, so the item's contents
            // steer all later suffixes.
            mix ^= (mix + strHash) * 417;
            seed0 ^= mix >> (strHash & 31) ^ mix * mix;

            // Masking with 31 gives a suffix from "0" to "1f". For example, item " ab " with
            // masked value 26 gets key "ab1a". Suffix length varies, so different items can meet:
            // "a" with 17 and "a1" with 1 both give "a11".
            String key = (items[index] == null ? "" : items[index].trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 21) + bit ^ seed0) & 31);

            // A missing key starts at 1, and an existing key is incremented, so duplicate keys add
            // up.
            Integer prev = freq.get(key);
            int inc = prev == null ? 1 : 1 + prev;
            freq.put(key, inc);
        }
        return freq;
    }

    /**
     * Returns min(length, 32) ints derived from the inputs by a running mix and then ordered, not
     * the input values themselves. descending picks the order. Each derived value depends on its
     * own input and all earlier ones, and a null array returns an empty array.
     */
    public int[] sortIntsFlagged(int[] values, boolean descending) {
        int seed0 = seed;
        int mix = Integer.reverse(seed0);
        int step = 363570324;
        int bits = mix ^ 0x15aba494;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        // values is only read, and all results go into this new array.
        int[] sorted = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step advances from its own previous value and seed0 and bits, not from the current
            // element.
            step += (seed + seed0) * 433 - (bits ^ step);

            for (int i = 0; i < 3; i++) {
                if (seed0 * step >= bits) {
                    step = ((bits | step) ^ bits & 0x30A) - (step - bits);
                } else {
                    step -= bits >>> (seed0 & 31);
                }
            }

            int shifted = bits + (step - seed ^ (Integer.highestOneBit(seed0) ^ seed0)) + (step << (seed0 & 31));
            int extra = shifted - ((Integer.reverse(step) ^ step) + (step + shifted) * 653);

            // The product's low two bits select one of four arms. Only the first and third arms
            // read value.
            switch (seed0 * extra & 3) {
                case 0 -> extra ^= value + extra - (extra << (step & 31));
                case 1 -> extra -= extra;
                case 2 -> step ^= value * extra;
                case 3 -> step ^= (step << (step & 31)) - (step << (seed & 31));
                default -> seed0 += seed0 - value;
            }

            // extra - extra is zero, so bits becomes extra itself and carries into the next
            // element.
            bits = extra ^ extra - extra;
            sorted[index] = Integer.rotateLeft(step, 11) ^ seed0 ^ bits;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass finds the extreme entry of the unsorted tail and swaps it into slot i; if
            // pos stays i the swap leaves the array unchanged. Ascending {3,1,2}: pass 0 gives
            // {1,3,2}, then pass 1 gives {1,2,3}.
            int pos = i;
            for (int j = i + 1; j < count; j++) {
                // descending flips the comparison. Strict comparisons keep the first of equal
                // entries as pos.
                if (descending ? sorted[j] > sorted[pos] : sorted[j] < sorted[pos]) {
                    pos = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[pos];
            sorted[pos] = tmp;
        }
        return sorted;
    }

    /**
     * seedValue first goes through a newly built HashMixer6, and that result is mixed with this
     * instance's seed over three rounds. The other mixer is created on each call and not kept.
     */
    public int mixInt(int seedValue) {
        int mixedOuter = new HashMixer6().mixInt(seedValue);
        int scrambled = seed ^ mixedOuter;
        int scrambledHash = 363569374;
        // scrambledHash is a constant, so its lowest-one-bit term is the same on every call. bits
        // varies with mixedOuter, scrambled and seed.
        int bits = (mixedOuter ^ (Integer.bitCount(scrambled) ^ 0x15aba0de))
                + (Integer.lowestOneBit(scrambledHash) ^ 0x15aba0de) + seed;
        int doubled = bits + bits;
        for (int i = 0; i < 3; i++) {
            // * binds tighter than ^, so doubled becomes doubled ^ bits ^ doubled², with
            // wraparound.
            doubled = doubled ^ bits ^ doubled * doubled;
            scrambled += (seed + doubled) * 39 + (Integer.bitCount(scrambled) ^ doubled);
        }

        return bits ^ ((scrambled + bits) * 509 ^ Integer.rotateLeft(doubled, 23));
    }

    /**
     * Folds up to 16 rows and up to 16 cells per row into a long. Rows may have different lengths,
     * and a null row is skipped without touching state, so a null row hashes like a missing one at
     * that place.
     */
    public long hashIntMatrix(int[][] matrix) {
        int hseed = seed;
        int bits = Integer.bitCount(hseed);
        int mix = 363569462;
        int combined = bits ^ 0x15aba136;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null)
                continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks each row backwards: with 3 columns, c = 0, 1, 2 reads indexes
                // 2, 1, 0. A row longer than 16 uses only cells 15 down to 0.
                int value = matrix[r][cols - 1 - c];

                int shift = hseed & 31;
                int factor = combined ^ Integer.rotateLeft(combined, shift);
                for (int rounds = 0; rounds < 4; rounds++) {
                    mix = Integer.lowestOneBit(mix) ^ factor ^ factor >> (factor & 31);
                }
                // 405 leaves remainder 1 when divided by 4, so the arm is chosen by the low two
                // bits of seed + hseed.
                switch ((seed + hseed) * 405 & 3) {
                    case 0 -> factor = mix - mix;
                    case 1 -> mix ^= Integer.rotateRight(factor, shift);
                    case 2 -> hseed += factor << (factor & 31);
                    default -> factor += (mix + mix) * 297;
                }

                combined = factor + ((seed ^ factor) + Integer.rotateLeft(hseed, hseed & 31));
                int folded = mix ^ ((hseed | combined) ^ hseed & 0x1C9) - (combined - combined);
                // The cell enters the state only here, as a shift count, so only its low five bits
                // count: cells 1 and 33 at the same position give the same hash.
                hseed ^= (combined >> (value & 31)) + (Integer.lowestOneBit(hseed) ^ hseed);
                mix = folded ^ seed + combined;
            }
        }
        // The cast and << 32 put the left expression in the high half. Masking mix to its unsigned
        // 32 bits keeps sign extension from flipping that half: mix = -1 unmasked would XOR every
        // high bit.
        return (long) (Integer.rotateLeft(mix, 27) ^ hseed ^ combined) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, seedSize)) longs, so zero or negative sizes give an empty list.
     * seedSize also seeds the state through seed ^ seedSize, so sizes 64 and 100 both yield 64
     * values but from different starting states.
     */
    public List<Long> generateLongs(int seedSize) {
        int list0 = seed ^ seedSize;
        int bits = Integer.bitCount(list0);
        int seed0 = 363569906;
        int list1 = bits ^ 0x15aba2f2;

        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedSize));

        for (int index = 0; index < count; index++) {
            // rev counts down: for 3 values it is 2, 1, 0.
            int rev = (count - 1) - index;

            // The low two bits of the combined state pick the arm, and values 2 and 3 both take
            // default.
            switch (((list1 | list0) ^ (list1 & 0x132)) & 3) {
                case 0 -> list0 += list1;
                case 1 -> seed0 = list0 - seed + (list1 ^ rev);
                case 2 -> seed0 = list0 ^ rev;
                default -> list0 -= ((Integer.rotateLeft(list1, list1 & 31)) - ((seed0 | seed0) ^ (seed0 & 0x1F4)));
            }

            int shifted = list0 + (list1 >> (seed0 & 31) ^ list1 * rev) - (seed0 << (seed & 31));
            list0 = shifted - ((Integer.highestOneBit(rev) ^ list1) - (Integer.reverse(seed0) ^ shifted));
            int n = Integer.rotateLeft(seed0, seed & 31);
            for (int i = 0; i < 4; i++)
                list0 = list1 + seed;

            seed0 = n ^ ((seed | n) ^ (n & 0x22F));
            // The high half is rotateLeft(seed0, 20) ^ list0 ^ list1 and the low half is seed0 as
            // unsigned 32 bits, so the mask keeps sign extension out of the high half.
            long number = ((long) (Integer.rotateLeft(seed0, 20) ^ list0 ^ list1) << 32) ^
                    (seed0 & 0xFFFFFFFFL);
            result.add(number);
        }
        return result;
    }

    /**
     * Same key scheme as countHashedStrings, trimmed item plus a 0 to 31 hex suffix, but driven by
     * different state updates. At most 32 items are counted in first-seen order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int hseed = seed;
        int bits = Integer.bitCount(hseed);
        int cnt = 363569406;
        int hash = bits ^ 0x15aba0fe;

        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String str = items[index];
            int c = (str == null) ? 0 : str.hashCode();

            cnt -= (seed + hash) ^ (cnt + cnt);

            int shift = cnt & 31;
            // Only a shifted value of exactly 4 takes the first arm. Every other value grows cnt
            // by cnt << shift.
            switch (hseed << shift) {
                case 4 -> hash ^= (hash ^ hseed) - ((cnt | hash) ^ (cnt & 0xA5));
                default -> cnt += cnt << shift;
            }

            // - binds tighter than ^, so this adds hash ^ cnt ^ (hash - c), and each item's hash c
            // feeds both hseed and hash.
            hseed += hash ^ cnt ^ hash - c;
            hash -= Integer.rotateRight(hash, hash & 31) + (cnt - c);

            // The suffix mask limits it to "0" through "1f". A null item contributes an empty
            // prefix.
            String key = (items[index] == null ? "" : items[index].trim()) +
                    Integer.toHexString((Integer.rotateLeft(cnt, 23) - hash ^ hseed) & 31);

            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : 1 + prev);
        }
        return freq;
    }

    /**
     * Like sortIntsFlagged, this returns min(length, 32) derived values in order, not the inputs.
     * Here every element feeds seed0 through mixed before its output is formed.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int seed0 = seed;
        int n = Integer.reverseBytes(seed0);
        int seed1 = 363570005;
        int flag = n ^ 0x15aba355;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int mixed = flag + ((values[index] | seed0) ^ seed0 & 0x2F0);
            seed0 = seed0 ^ Integer.bitCount(seed) ^ ((mixed | seed1) ^ seed1 & 0x261);
            int shifted = seed0 >> (seed0 & 31) ^ ((seed1 | seed1) ^ seed1 & 0x364);

            // The test reads round and then decrements it, so the body runs exactly once with
            // round equal to 0.
            for (int round = 1; round-- > 0;) {
                // The comparison is against round, which is 0 in that single pass.
                if (((shifted | seed1) ^ shifted & 0xFC) != round) {
                    seed1 += (seed1 + seed1) * 841;
                } else {
                    seed1 ^= seed0 - round ^ (seed0 ^ round);
                }
            }

            flag = shifted + (Integer.bitCount(seed) ^ shifted);

            // Two passes. (seed + flag) is compared with seed1 before the ternary picks what to
            // add to flag.
            for (int k = 0; k < 2; k++)
                flag += seed + flag == seed1
                        ? Integer.rotateLeft(seed1, flag & 31)
                        : Integer.lowestOneBit(seed1) ^ seed0;
            // + binds tighter than ^, so this is (rotateLeft(seed1, 23) + flag) ^ seed0.
            out[index] = Integer.rotateLeft(seed1, 23) + flag ^ seed0;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            // Entries that belong after key move one slot right until key's slot is found. Strict
            // comparisons stop at an equal entry, so ties keep their order. Ascending {5,2,4}: i =
            // 1 gives {2,5,4}, and i = 2 gives {2,4,5}.
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the index of the last position whose running check value equals desired, or -1 if
     * none does or the array is null or empty. At most 32 elements are scanned. The check is not
     * arr[i] == desired: it hashes state that every earlier element has changed, so one value can
     * match at one position and not at another.
     */
    public int indexOfMatchingHash(int[] arr, int desired) {
        int stageA = seed ^ desired;
        int stageB = 363569601, stageC = Integer.reverse(stageA) ^ 0x15aba1c1;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < limit; i++) {
            // The product wraps on overflow, and this is the only place the element is read.
            int weighted = arr[i] * stageC;
            stageB -= weighted ^ stageB - seed;
            stageC ^= stageB * stageC;
            // When stageA equals stageC the candidate offset is stageB - seed; otherwise it is
            // stageA² ^ ((stageC + seed) * 805).
            int candidate = stageA + (stageA != stageC ? stageA * stageA ^ (stageC + seed) * 805 : stageB - seed);

            switch (stageB * candidate & 3) {
                case 0 -> stageC ^= Integer.lowestOneBit(stageB) ^ stageC;
                case 1 -> stageB += Integer.rotateRight(stageC, candidate & 31);
                case 2 -> stageB ^= Integer.rotateRight(stageB, seed & 31);
                case 3 -> stageC -= candidate;
                default -> candidate = (stageC >>> (seed & 31)) + (Integer.reverse(stageB) ^ stageC);
            }
            stageA = candidate ^ ((stageB | candidate) ^ (stageB & 0x3A2));
            // The loop does not stop at a match, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(stageB, 14) ^ stageA ^ stageC) == desired)
                foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Returns min(length, 32) bytes, one per input byte, and a null array gives an empty result.
     * Each output byte depends on that input byte and on state built from all earlier ones.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int hashState = salt ^ seed;
        int bitCount = Integer.bitCount(hashState);
        int bucket1 = 363570249;
        int bit = bitCount ^ 0x15aba449;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte bit1 = data[i];
            bucket1 -= Integer.highestOneBit(bucket1) ^ bit ^ (hashState - bit);
            hashState -= Integer.rotateRight(hashState, seed & 31);
            bit ^= Integer.rotateLeft(hashState, seed & 31);

            // bit ^ bit is zero, so the first arm runs for every nonzero byte and the second only
            // for zero bytes.
            if ((bit ^ bit) != bit1) {
                // bit1 is a signed byte, so the input 0xFF adds -1 here, not 255.
                bucket1 += bit1 + bucket1;
                bit ^= ((bit + seed) * 851) ^ Integer.highestOneBit(seed) ^ bit;
            } else {
                hashState = (bucket1 >>> (hashState & 31) ^ (bucket1 + bucket1) * 873);
            }

            // The cast keeps only the low 8 bits of the combined int.
            output[i] = (byte) (hashState ^ bit ^ Integer.rotateLeft(bucket1, 7));
        }
        return output;
    }

    /**
     * first and second meet only through their XOR in computedA, except that first also feeds
     * computedD, so swapping the arguments can change the result.
     */
    public int mixIntPair(int first, int second) {
        int computedA = second ^ first ^ seed;
        int reversed = Integer.reverse(computedA);
        int computedB = reversed ^ 0x15aba301;
        // + binds tighter than ^, so the constant is added to computedA before the XOR with
        // reversed.
        int computedC = computedA + (reversed ^ 363569921 + computedA);
        int computedD = ((first | computedC) ^ computedC & 0x1CB) + (computedB + computedB) * 993;
        int computedE = computedB - ((computedC >>> (computedC & 31)) - (Integer.reverse(seed) ^ computedC));
        int computedF = (Integer.reverseBytes(computedD) ^ computedC) - (Integer.lowestOneBit(computedC) ^ computedD);
        for (int i = 0; i < 3; i++) {
            computedF ^= (Integer.bitCount(computedF) ^ computedE) + (computedF + computedE) * 19;
        }
        // Evaluated as (rotateLeft(computedD, 5) - computedE) ^ computedF.
        return Integer.rotateLeft(computedD, 5) - computedE ^ computedF;
    }

    /**
     * Same 16 by 16 cap and null-row skipping as hashIntMatrix, but cells are read left to right
     * and the state updates differ.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int seedA = seed;
        int bits = Integer.reverse(seedA);
        int seedB = 363569822;
        int concat = bits ^ 0x15aba29e;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][c];
                int base = concat + (Integer.reverse(seedB) ^ concat);
                // This equals seedA * (1 - cell) with wraparound, so cell = 1 gives scaled = 0.
                int scaled = seedA - cell * seedA;
                // With scaled = 0, (0 ^ 1) = 1 is not greater than 9, so the shift-and-mask arm is
                // used.
                int picked = base ^ ((scaled ^ 1) > 9 ? scaled * scaled
                        : base >>> (base & 31) ^ ((seedB | scaled) ^ seedB & 0x30F));
                int[] tmp = new int[4];
                concat = picked ^ ((scaled | scaled) ^ scaled & 0x18A);
                seedB ^= seed + seedB;
                tmp[0] = seedB * seedB;
                tmp[1] = scaled >>> (concat & 31);
                tmp[2] = scaled >> (seedB & 31);
                int shift = scaled & 31;
                tmp[3] = Integer.rotateRight(concat, shift);
                // Each pass reads concat as updated by the previous pass, so the order of tmp
                // entries matters.
                for (int k = 0; k < 4; k++) {
                    concat ^= Integer.rotateLeft(scaled, concat & 31) - (tmp[k] ^ seedB);
                }

                int rot = Integer.rotateRight(concat, shift);
                seedA = scaled - seed + rot;
            }
        }
        // The high half comes from seedB, concat and seedA, and the low half is seedB as unsigned
        // 32 bits.
        return (long) (Integer.rotateLeft(seedB, 26) - concat ^ seedA) << 32 ^ (seedB & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index whose running check equals desired, or -1, and scans at most 32
     * elements.
     */
    public int findMatchIndex(int[] arr, int desired) {
        int seed0 = seed ^ desired;
        int seed1 = 363570101;
        int mixed = Integer.reverseBytes(seed0) ^ 0x15aba3b5;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        int foundIndex = -1;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            // seed1 - seed1 is zero, so stepped is seed1 - seed0 * seed1.
            int stepped = seed1 - (seed0 * seed1 ^ seed1 - seed1);
            int masked = stepped & 0x171 ^ (stepped | seed0);

            // + binds tighter than &, and this selector is the only place the element is read, so
            // the element matters only through which arm runs.
            switch (val + masked & 3) {
                case 0 -> masked ^= ((seed0 | seed0) ^ seed0 & 0x1AA) + ((seed0 | masked) ^ seed0 & 0x315);
                case 1 -> masked -= mixed - mixed;
                case 2 -> mixed -= Integer.rotateRight(masked, seed0 & 31);
                default -> seed0 ^= (seed0 >> (seed0 & 31)) + ((seed | mixed) ^ mixed & 0xA4);
            }
            // offset is always zero, so seed1 becomes masked.
            int offset = seed0 - seed0;
            seed1 = masked + (offset + offset);
            // No early exit, so the last matching index is the one returned.
            if ((Integer.rotateLeft(seed1, 11) + mixed ^ seed0) == desired) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Returns min(64, max(0, seedSize)) longs. The starting state also mixes in seedSize itself,
     * so sizes above 64 still change the values.
     */
    public List<Long> generateLongSequence(int seedSize) {
        int string1 = seed ^ seedSize;
        int number = 363570263;
        int string2 = Integer.bitCount(string1) ^ 0x15aba457;

        List<Long> numbers = new ArrayList<>();
        int length = Math.min(64, Math.max(0, seedSize));
        for (int i = 0; i < length; i++) {
            // index counts down to 0, and it feeds string2 below.
            int index = length - 1 - i;
            for (int j = 0; j < 3; j++) {
                if ((string2 * number) > string1) {
                    number += Integer.rotateLeft(string2, seed & 31);
                } else {
                    string2 ^= Integer.rotateLeft(number, number & 31);
                }
            }

            for (int j = 0; j < 4; j++) {
                // Only an exact difference of 18 takes the first arm.
                if ((string2 - number) == 18) {
                    string2 -= (string2 >> (string1 & 31)) + (seed ^ string1);
                } else {
                    number ^= (Integer.highestOneBit(seed) ^ string1) + (number >>> (number & 31));
                }
            }

            int reduced = number - (string1 + seed);
            string2 ^= index + string1;
            int folded = string1 ^ reduced - seed;
            string1 = folded + (string2 - folded ^ (Integer.bitCount(reduced) ^ reduced));
            number = reduced - (Integer.rotateRight(string1, reduced & 31) - (string1 + string2) * 193);

            // The high half is rotateLeft(number, 19) ^ string1 ^ string2, and the low half is
            // number as unsigned 32 bits.
            long hash = ((long) (Integer.rotateLeft(number, 19) ^ string1 ^ string2) << 32) ^
                    (number & 0xFFFFFFFFL);
            numbers.add(hash);
        }
        return numbers;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * the truncated input length, and null gives an empty string. Each output character depends on
     * its input character and on all earlier ones through state and mixed.
     */
    public String scrambleText(String text) {
        int state = 363570221;
        int mixed = Integer.bitCount(seed) ^ 0x15aba42d;

        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step = state - (mixed - ch);
            int blend = step ^ step + mixed;
            // The masked form of blend is compared with mixed, and the first arm also folds ch
            // into mixed.
            if (((blend | seed) ^ blend & 0x32D) >= mixed) {
                blend = mixed - blend - (blend + blend) * 39;
                mixed += (blend | ch) ^ blend & 0xA9;
            } else {
                mixed ^= seed;
            }
            int tail = (blend + mixed) * 583 + Integer.rotateRight(mixed, ch & 31);
            state = blend ^ Integer.reverse(mixed);
            // Masking with 0x3F gives 0 to 63, and adding 32 moves that to 32 to 95, printable
            // ASCII from space to underscore. For example, a masked value of 1 gives '!' (33).
            sb.append((char) (((Integer.rotateLeft(state, 5) ^ tail ^ mixed) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into pieces while walking them from last to first, so each
     * piece holds characters in reverse order, and the pieces joined give the truncated input
     * reversed. A piece closes when the state test below is zero, and no piece is ever empty.
     */
    public String[] splitScrambled(String input) {
        int seedA = seed;
        int seedB = 363570100;
        int bits = Integer.bitCount(seedA) ^ 0x15aba3b4;

        if (input == null)
            input = "";
        int length = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // With "abc", i = 0, 1, 2 reads 'c', 'b', 'a'.
            char ch = input.charAt(length - 1 - i);
            int base = bits + (((seedB | seedA) ^ seedB & 0x36F) - (seedA + seedB) * 11);
            int mixed = base ^ seedB - seed - ((seedB | base) ^ seedB & 0x2AC);
            seedB -= mixed + seed - (mixed + seed);
            bits = mixed ^ (Integer.reverse(seed) ^ seedA);

            // The shift comes before & 3. When bits & 31 is 2 or more, the low two bits are zero
            // and case 0 runs, so only shift counts 0 and 1 can reach the other arms.
            switch (seedA << (bits & 31) & 3) {
                case 0 -> seedA = seed + seedA + (seedA ^ bits);
                case 1 -> bits = Integer.rotateRight(bits, ch & 31) + (seed ^ seedB);
                default -> seedB += Integer.rotateLeft(bits, seedB & 31);
            }

            sb.append(ch);
            // Masking with 5 tests bits 0 and 2, and the piece closes only when both are zero.
            if (((Integer.rotateLeft(seedB, 2) ^ seedA ^ bits) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final piece.
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Straight-line mix of value and seed with two conditional rounds, and value is also added
     * back directly inside acc.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int state = 363569865;
        int reversed = Integer.reverse(mixed) ^ 0x15aba2c9;
        // - binds tighter than ^, so this is mixed ^ (reversed - seed).
        int shifted = mixed ^ reversed - seed;
        int acc = (shifted << (shifted & 31)) - (Integer.rotateLeft(reversed, seed & 31) ^ (reversed + value) * 771);
        for (int round = 0; round < 2; round++) {
            // The rotated value is at least 1 exactly when it is positive.
            if (Integer.rotateRight(reversed, state & 31) >= 1) {
                acc ^= state + value - ((state | reversed) ^ state & 0x347);
            } else {
                state = Integer.rotateRight(state, acc & 31);
            }
        }
        int spread = state + (Integer.rotateRight(state, reversed & 31) + ((state | state) ^ state & 0x31F));
        int tail = Integer.rotateLeft(spread, seed & 31) ^ reversed + acc;
        // Evaluated as acc ^ (rotateLeft(spread, 17) - tail).
        return acc ^ Integer.rotateLeft(spread, 17) - tail;
    }

    /**
     * Returns min(64, max(0, count)) longs, and count also seeds mixed, so larger counts shift the
     * whole sequence.
     */
    public List<Long> generateLongList(int count) {
        int mixed = seed ^ count;
        int state = 363569579;
        int acc = Integer.reverseBytes(mixed) ^ 0x15aba1ab;

        List<Long> numbers = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // Runs exactly once, with round equal to 0.
            for (int round = 1; round-- > 0;) {
                // The square wraps. acc = 5 gives 25 and takes the first arm, and acc = 65536
                // gives 2^32, which wraps to 0 and also takes it.
                if (acc * acc <= 29) {
                    acc = Integer.bitCount(acc) ^ state;
                } else {
                    acc = acc + state ^ state + round;
                }
            }
            // Both factors use acc as it stands before the loop below changes it.
            int[] factors = { acc * seed, seed ^ acc };
            for (int k = 0; k < 2; k++) {
                acc ^= acc * state + factors[k] * acc;
            }
            mixed -= (acc | mixed) ^ acc & 0x3B0 ^ (mixed + acc) * 287;
            state = Integer.rotateRight(acc, acc & 31);
            // The high half is (rotateLeft(state, 29) - acc) ^ mixed, and the low half is state as
            // unsigned 32 bits.
            numbers.add((long) (Integer.rotateLeft(state, 29) - acc ^ mixed) << 32 ^ state & 0xFFFFFFFFL);
        }
        return numbers;
    }

    /**
     * Straight-line mix of value and seed, followed by four conditional rounds.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x15aba163 ^ 363569507 * mixed;
        for (int i = 0; i < 3; i++) {
            // Each pass is mixed ^ (2 * mixed). Starting from 1: 1 ^ 2 = 3, then 3 ^ 6 = 5, then 5
            // ^ 10 = 15.
            mixed ^= mixed + mixed;
        }
        int spread = mixed - (value + mixed ^ mixed << (mixed & 31));
        // This equals 363569507 + 1231282010 + spread - acc, with int wraparound.
        int state = 363569507 - (-1231282010 - (spread - acc));
        // round takes 3, 2, 1, 0 in the body. On the last pass, state * round is 0, so the else
        // arm then leaves acc unchanged.
        for (int round = 4; round-- > 0;) {
            if (((spread | spread) ^ spread & 0x308) > acc) {
                spread ^= (acc ^ state) + ((state | acc) ^ state & 0x16E);
            } else {
                acc ^= state * round;
            }
        }
        // Evaluated as (rotateLeft(state, 28) + acc) ^ spread.
        return Integer.rotateLeft(state, 28) + acc ^ spread;
    }

    /**
     * Hashes up to 64 characters with value and seed as the starting key, and null text hashes
     * like empty text. key, state and acc all carry between characters.
     */
    public int hashStringSeeded(String text, int value) {
        int key = value ^ seed;
        int state = 363569936;
        int acc = Integer.bitCount(key) ^ 0x15aba310;

        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            char ch = text.charAt(i);
            // The shift comes from the character's low five bits: 'a' (97) gives 1.
            int shift = ch & 31;
            int base = key + ((state >>> shift) - (acc + acc) * 179);
            int spread = base + (Integer.rotateLeft(acc, shift) - ((base | acc) ^ base & 0x1B1));
            int sum = acc + ((acc >>> (state & 31)) + (state + seed));
            parts[0] = sum >>> shift;
            parts[1] = state - ch;
            parts[2] = spread - seed;
            // Each pass XORs one part plus sum into state, and the parts were all computed from
            // the state before this loop.
            for (int k = 0; k < 3; k++) {
                state ^= parts[k] + sum;
            }
            acc = (sum ^ state) - sum * state;

            // The low two bits of acc ^ spread select one of four arms.
            switch ((acc ^ spread) & 3) {
                case 0 -> acc += spread - seed;
                case 1 -> acc = (acc | spread) ^ acc & 0x33C;
                case 2 -> acc -= acc >>> (spread & 31);
                case 3 -> spread -= state - spread;
                default -> state = spread - seed ^ state * ch;
            }
            key = spread ^ ((spread | acc) ^ spread & 0x51);
        }
        return Integer.rotateLeft(state, 3) - acc ^ key;
    }

    /**
     * Returns three counters filled over up to 64 steps. Each step adds 1 to 4 to one counter, so
     * the counters total between the length and four times the length: 5 to 20 for a
     * five-character string.
     */
    public int[] threeBucketsFromString(String text) {
        int seedA = seed;
        int seedB = 363569370;
        int mixed = Integer.bitCount(seedA) ^ 0x15aba0da;

        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        // Only the text length affects the result, not its characters.
        for (int i = 0; i < length; i++) {
            for (int round = 0; round < 3; round++) {
                seedA += (Integer.highestOneBit(seedB) ^ seedA) - (seedB + seedB) * 919;
                mixed -= Integer.rotateRight(mixed, seed & 31);
            }
            mixed += (seedB << (seed & 31)) + (seed + mixed) * 987;
            seedB ^= seedA >> (seedA & 31);
            // Runs once, with round equal to 0.
            for (int round = 1; round-- > 0;) {
                if (seedA * mixed > round) {
                    seedB = seed + mixed;
                } else {
                    mixed ^= (seedA | mixed) ^ seedA & 0x3C6 ^ (seedB + round) * 417;
                }
            }
            seedA += Integer.reverseBytes(seedA) ^ mixed;
            // Clearing the sign bit keeps the index from 0 to 2. For -7 the masked value is
            // 2147483641, and % 3 gives 1. Without the mask, -7 % 3 is -1, which is out of range.
            buckets[((Integer.rotateLeft(seedB, 4) ^ seedA ^ mixed) & 0x7FFFFFFF) % 3] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) transformed ints, and a null array gives an empty one. Each output
     * depends on its input and all earlier inputs through seedA, seedB and mixed.
     */
    public int[] transformArray(int[] values) {
        int seedA = seed;
        int seedB = 363569543;
        int mixed = Integer.bitCount(seedA) ^ 0x15aba187;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int val = values[index];
            int base = mixed ^ (mixed + seedB) * 471;
            for (int round = 0; round < 4; round++) {
                // highestOneBit(seedA) ^ seedA ^ seedA leaves highestOneBit(seedA). For example,
                // 12 becomes 8, and later passes keep 8.
                seedA ^= Integer.highestOneBit(seedA) ^ seedA;
                // Every pass subtracts the same amount, so this totals 4 * (seed + base) * 533.
                seedB -= (seed + base) * 533;
            }
            // This is the only place the element enters the state.
            seedB += val + base - (base >> (seedA & 31));
            mixed = ((base ^ seedA >>> (seedB & 31) | seedB) ^ seedB & 0x203) - (seedB + seedA);
            out[index] = Integer.rotateLeft(seedB, 30) + mixed ^ seedA;
        }
        return out;
    }

    /**
     * Straight-line mix of value and seed, with four conditional rounds and a final branch on
     * spread.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int reversed = 0x15aba27c ^ Integer.reverseBytes(mixed);
        int base = (reversed - mixed ^ mixed << (seed & 31)) - (mixed - value);
        for (int round = 0; round < 4; round++) {
            // On the first pass round is 0, so this compares 0 with mixed.
            if (base * round > mixed) {
                mixed -= mixed + mixed + ((base | mixed) ^ base & 0x317);
            } else {
                mixed ^= mixed << (mixed & 31);
            }
        }
        int spread = base - (Integer.rotateLeft(base, reversed & 31) ^ ((base | mixed) ^ base & 0x10F));
        int result;
        // mixed - mixed is zero, so the first arm runs whenever spread is nonzero.
        if (mixed - mixed != spread) {
            int doubled = reversed + reversed;
            result = spread * mixed + doubled ^ mixed;
            spread += doubled * 217;
        } else {
            // reversed - reversed cancels, leaving mixed - reversed².
            result = mixed - (reversed - reversed + reversed * reversed);
        }
        int tail = result - seed ^ spread;
        // tail ^ tail is zero, so this is result ^ (rotateLeft(tail, 5) + reversed).
        return result ^ Integer.rotateLeft(tail, 5) + (reversed ^ (tail ^ tail));
    }

    /**
     * Counts trimmed items plus a 0 to 31 hex suffix, in first-seen order, reading at most 32
     * items.
     */
    public Map<String, Integer> countSuffixedStrings(String[] items) {
        int seedA = seed;
        int seedB = 363569772;
        int mixed = Integer.bitCount(seedA) ^ 0x15aba26c;

        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String str = items[index];
            // The item's hash decides which arm runs, and this is the only place the item's
            // contents reach the state.
            if (seedA - (str == null ? 0 : str.hashCode()) > seedB) {
                int base = seedA + (seed * seedB + ((seedA | mixed) ^ seedA & 0x1AD));
                seedA = base ^ base * seedB - ((seedB | seedB) ^ seedB & 0x7F);
            } else {
                seedB = seed * seedB - (seedB + seedB);
            }
            mixed ^= seedB >>> (seedA & 31);
            seedA -= (seedB | mixed) ^ mixed & 0x17A ^ Integer.rotateLeft(mixed, seed & 31);
            seedB = mixed >>> (seedA & 31) ^ mixed << (seed & 31);

            // A null item gives an empty prefix. Equal items can still get different suffixes at
            // different positions.
            String key = (items[index] == null ? "" : items[index].trim()) +
                    Integer.toHexString((Integer.rotateLeft(seedB, 7) - mixed ^ seedA) & 31);

            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : 1 + prev);
        }
        return freq;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 divided by |mixed| + 1. The
     * divisor is at least 1, so no division by zero occurs. mixed is driven partly by each value's
     * IEEE 754 bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int seedA = seed;
        int seedB = 363569397;
        int mixed = Integer.reverse(seedA) ^ 0x15aba0f5;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the encoding. 1.0 is 0x3FF0000000000000, so its
            // low bits are 0.
            int low = (int) Double.doubleToLongBits(values[index]);
            // mixed - mixed is zero, so the first arm runs when seedB is zero or negative.
            if (mixed - mixed >= seedB) {
                seedA -= Integer.lowestOneBit(seedA) ^ seedB;
                mixed -= seedA + seedA - mixed * seedB;
            } else {
                seedA ^= seedB << (mixed & 31);
            }
            mixed = mixed + seed - (Integer.reverseBytes(low) ^ seedA);
            int base = seedB ^ ((seed + mixed) * 549 ^ seedA - seed);
            seedB = base ^ seedA - base;
            // Taking abs of the double avoids int overflow: mixed = Integer.MIN_VALUE gives
            // 2147483648.0 + 1.
            out[index] = values[index] * (((Integer.rotateLeft(seedB, 5) ^ seedA ^ mixed) & 0x7F) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) derived values in order, not the inputs, and descending picks the
     * order. Each element enters only as a shift count in one arm.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int seedA = seed;
        int seedB = 363569902;
        int mixed = Integer.bitCount(seedA) ^ 0x15aba2ee;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];

        for (int index = 0; index < count; index++) {
            int val = values[index];
            for (int round = 0; round < 2; round++) {
                seedB = (seedB + mixed) * 13;
            }
            mixed = (mixed ^ seedB + seedA) * seedA + (seed ^ seedA);
            // seedB - (seedB + mixed) equals -mixed, with wraparound.
            int diff = seedB - (seedB + mixed);
            if (diff * seedA <= mixed) {
                seedA -= Integer.rotateRight(mixed, mixed & 31);
                seedB = Integer.rotateRight(diff, seedA & 31);
            } else {
                // Only the element's low five bits are used, as the shift count.
                seedB = diff * mixed + (mixed >>> (val & 31));
            }
            sorted[index] = Integer.rotateLeft(seedB, 11) - mixed ^ seedA;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass swaps the extreme entry of the unsorted tail into slot i. Ties keep the
            // earlier entry as pos.
            int pos = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? sorted[j] > sorted[pos] : sorted[j] < sorted[pos]) {
                    pos = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[pos];
            sorted[pos] = tmp;
        }
        return sorted;
    }

    /**
     * Counts trimmed items plus a 0 to 31 hex suffix, in first-seen order, reading at most 32
     * items.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int seedB = 363570126;
        int mixed = Integer.bitCount(seed) ^ 0x15aba3ce;

        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            String str = items[index];
            int strHash = (str == null) ? 0 : str.hashCode();

            int base = (mixed >>> (mixed & 31)) - (mixed - seed);
            // This is seedB * (1 + strHash). An item with hash 0, such as null or "", leaves seedB
            // unchanged.
            seedB += seedB * strHash;
            int spread = mixed + (base >>> (strHash & 31));
            // Runs once, with round equal to 0.
            for (int round = 1; round-- > 0;) {
                if ((Integer.reverse(seed) ^ seedB) == base) {
                    seedB = (base + base) * 647 ^ base * spread;
                } else {
                    spread = (spread + seedB) * 21 - (base ^ round);
                }
            }
            // The two spread terms cancel, so mixed becomes seedB.
            mixed = spread ^ (seedB ^ spread);
            int[] parts = { base - seedB, base - seed, seed * seedB };
            for (int k = 0; k < 3; k++) {
                // This works out to mixed = parts[k] + seedB * mixed, applied for each of the
                // three parts in turn.
                mixed -= mixed - parts[k] - seedB * mixed;
            }

            // The suffix combines base, seedB and mixed, masked from "0" to "1f".
            String key = (items[index] == null ? "" : items[index].trim()) +
                    Integer.toHexString((base ^ Integer.rotateLeft(seedB, 23) ^ mixed) & 31);

            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : 1 + prev);
        }
        return freq;
    }

    /**
     * Folds up to 32 longs into one long, and a null array yields the value from the initial state
     * alone.
     */
    public long hashLongs(long[] values) {
        int seedA = seed;
        int seedB = 363570221;
        int mixed = Integer.reverse(seedA) ^ 0x15aba42d;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // XORs the high and low 32-bit halves. For example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);

            // The low two bits of the rotated seedB pick the arm, and values 2 and 3 share
            // default.
            switch (Integer.rotateRight(seedB, seedA & 31) & 3) {
                case 0 -> seedA -= (mixed >>> (seedB & 31)) + (seedB + mixed);
                case 1 -> mixed += Integer.rotateLeft(seedA, seed & 31);
                default -> mixed ^= (seedB ^ seedA) + (seedB ^ seedB);
            }

            if (seedB * mixed != seedB) {
                int swapped = Integer.reverseBytes(seedA) ^ mixed;
                mixed += swapped ^ mixed + seed;
                seedA += ((seedB | seedA) ^ seedB & 0x1D1) - (Integer.lowestOneBit(seed) ^ seedB);
            } else {
                seedB = seedA - seed + ((seed | seedA) ^ seedA & 0xC9);
            }
            // 31 & seed is the same rotation count as seed & 31.
            int base = mixed + (folded * seedB + Integer.rotateRight(seedA, 31 & seed));
            mixed = base ^ ((seedA | base) ^ seedA & 0x1DD) + (base ^ base);
            seedA -= seedA * mixed + (mixed - seed);
        }
        // The high half is (rotateLeft(seedB, 31) - mixed) ^ seedA, and the low half is seedB as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(seedB, 31) - mixed ^ seedA) << 32 ^ seedB & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) ints, each depending on its element and on all earlier ones.
     */
    public int[] transformArrayAlt(int[] values) {
        int seedA = seed;
        int seedB = 363569578;
        int mixed = Integer.reverse(seedA) ^ 0x15aba1aa;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int val = values[index];
            seedB = ((seedB | mixed) ^ seedB & 0x221) - (seedB + mixed) * 177;
            // round takes 3, 2, 1, so mixed - seed is compared with a falling threshold.
            for (int round = 3; round > 0; round--) {
                if (mixed - seed > round) {
                    seedB ^= mixed - val + ((seed | seedA) ^ seedA & 0x157);
                } else {
                    seedA -= seed + mixed ^ (seedA + seedA) * 93;
                }
            }
            mixed += (seedB | seedA) ^ seedB & 0x185;
            // The element's low five bits shift seedB here, and the full element appears in
            // several arms below.
            seedA -= ((mixed | mixed) ^ mixed & 0x3B5) - (seedB << (val & 31));

            // - binds tighter than &, so the low two bits of seedA - mixed select one of four
            // arms.
            switch (seedA - mixed & 3) {
                case 0 -> seedA += (seedA + seedA) * 43 ^ val + seedA;
                case 1 -> mixed += (Integer.highestOneBit(val) ^ mixed) - ((seedB | mixed) ^ seedB & 0x340);
                case 2 -> seedB ^= val + seedB + (seedB + mixed) * 819;
                case 3 -> seedB = seedB ^ mixed ^ seedB - val ^ seedB;
                default -> mixed ^= (seedA ^ seedB) + (Integer.reverseBytes(seedA) ^ seedA);
            }
            // Evaluated as (rotateLeft(seedB, 4) + mixed) ^ seedA.
            out[index] = Integer.rotateLeft(seedB, 4) + mixed ^ seedA;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, like splitScrambled, so each piece holds
     * characters reversed, no piece is empty, and leftovers form the last piece.
     */
    public String[] splitScrambledAlt(String input) {
        int seedA = seed;
        int seedB = 363570254;
        int bits = Integer.reverseBytes(seedA) ^ 0x15aba44e;

        if (input == null)
            input = "";
        int length = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // Compares the state sum with the character's code, so the characters choose which
            // seed changes.
            if (seedA + seedB > ch) {
                bits += (bits + seedA) * 563;
                seedA ^= seedA + bits;
            } else {
                seedB ^= Integer.reverse(seed) ^ bits ^ bits * seed;
            }

            // 413 leaves remainder 1 when divided by 4, so the low two bits of seed + seedB pick
            // the arm.
            switch ((seed + seedB) * 413 & 3) {
                case 0 -> seedA -= seedB + bits;
                case 1 -> seedA += Integer.rotateLeft(seedA, seedA & 31) + (seed ^ bits);
                case 2 -> seedA -= Integer.rotateRight(bits, seedA & 31) ^ seed * bits;
                case 3 -> seedB += (seedA | seedB) ^ (seedA & 0x204);
                default -> seedA += (seedB | bits) ^ seedB & 0x347 ^ (seedB ^ seedB);
            }

            bits = Integer.rotateLeft(seedB, seed & 31) + bits * seedA
                    + (seedA ^ seedB ^ Integer.rotateLeft(seedA, seedA & 31))
                    - (seed * seedA - ((seedA | ch) ^ seedA & 0xE9));
            sb.append(ch);

            // Masking with 6 tests bits 1 and 2, and the piece closes when both are zero.
            if (((Integer.rotateLeft(seedB, 17) + bits ^ seedA) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns min(64, max(0, seedSize)) longs. index counts down, and seedSize also seeds seed0.
     */
    public List<Long> generateLongSeries(int seedSize) {
        int seed0 = seed ^ seedSize;
        int seed1 = 363570175;
        int seed2 = Integer.reverseBytes(seed0) ^ 0x15aba3ff;

        List<Long> numbers = new ArrayList<>();
        int length = Math.min(64, Math.max(0, seedSize));
        for (int idx = 0; idx < length; idx++) {
            int index = (length - 1) - idx;
            // step is taken before seed0 and seed2 change below, and it sets seed1 at the end of
            // this step.
            int step = seed1 + ((seed2 + seed1) * 91 + seed2 * index);
            int base = seed0 + seed2 - seed0 * seed0;
            seed0 = base + (seed2 + seed2 ^ base * base);
            for (int n = 0; n < 4; n++) {
                if ((seed0 ^ seed0) > n) {
                    seed2 -= seed0 >>> (index & 31);
                } else
                    seed0 -= Integer.rotateLeft(seed0, seed2 & 31);
            }

            seed2 -= seed * seed0 ^ ((seed2 | seed) ^ seed2 & 0x4F);
            seed1 = (step + seed2) * 611;
            // The high half is (rotateLeft(seed1, 3) + seed2) ^ seed0, and the low half is seed1
            // as unsigned 32 bits.
            long result = (long) (Integer.rotateLeft(seed1, 3) + seed2 ^ seed0) << 32 ^ (seed1 & 0xFFFFFFFFL);
            numbers.add(result);
        }
        return numbers;
    }

    /**
     * Returns the last index whose running check equals desired, or -1, and scans at most 32
     * elements.
     */
    public int searchIndex(int[] arr, int desired) {
        int seed0 = seed ^ desired;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        int foundIndex = -1;
        int seed1 = 363569731;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int rotated = Integer.rotateLeft(seed1, seed1 & 31);
            int base = seed0 ^ seed1 + seed1;
            // Additive operators bind tighter than ^. The element enters both as val and as the
            // rotation count val & 31.
            seed0 = base + (rotated + base - (rotated + seed1)) ^ seed1 - val
                    ^ (seed1 ^ rotated) + Integer.rotateRight(rotated, val & 31);

            for (int j = 0; j < 3; j++) {
                if ((seed0 + rotated) * 153 <= j) {
                    seed0 ^= (seed1 + rotated) * 645;
                } else {
                    seed1 *= seed0;
                }
            }

            // Runs once, with round equal to 0.
            for (int round = 1; round-- > 0;) {
                int shifted = seed1 + seed;
                seed1 = shifted + (shifted >> (rotated & 31));
            }

            // No early exit, so the last matching position is returned.
            if ((Integer.rotateLeft(seed1, 3) + rotated ^ seed0) == desired) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Returns min(length, 32) mixed ints, and state carries across elements.
     */
    public int[] mixArray(int[] arr) {
        int seedA = seed;
        int seedB = 363570158;
        int bits = Integer.bitCount(seedA) ^ 0x15aba3ee;

        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[length];

        for (int index = 0; index < length; index++) {
            int val = arr[index];
            // Both shift values come from seedB before this element changes it.
            int[] intShifts = new int[] { seedB >> (seedB & 31), (seed + seedB) * 295 };

            for (int j = 0; j < 2; j++) {
                seedA ^= seedA >>> (intShifts[j] & 31);
            }

            int shift = seedA & 31;
            int rotated = seedB ^ Integer.rotateRight(seedA, shift);
            int next;
            // The element is compared with bits - rotated, and that comparison is the only place
            // the element is read.
            if (bits - rotated != val) {
                bits = (rotated + rotated) * 357;
                next = seedA - Integer.rotateRight(seedA, shift);
            } else {
                next = seedA + (seedA - rotated + Integer.rotateRight(bits, bits & 31));
            }

            seedB = rotated + ((next + bits) * 385 ^ (rotated ^ rotated));
            seedA = next + ((bits << (seedB & 31)) - (bits - bits));

            // Evaluated as rotateLeft(seedB, 12) ^ seedA ^ bits.
            res[index] = Integer.rotateLeft(seedB, 12) ^ seedA ^ bits;
        }
        return res;
    }

    /**
     * Returns min(length, 32) mixed ints. The element feeds bits four times and one switch arm.
     */
    public int[] mixArrayAlt(int[] arr) {
        int seedA = seed;
        int seedB = 363569735;
        int bits = Integer.bitCount(seedA) ^ 0x15aba247;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[length];

        for (int index = 0; index < length; index++) {
            int val = arr[index];
            for (int rounds = 0; rounds < 4; rounds++) {
                bits ^= (bits ^ val) + (seedB << (seedB & 31));
                seedA += Integer.rotateRight(seedA, seed & 31);
            }

            // Since seedA ^ seedA cancels inside, this subtracts highestOneBit(bits) ^ seedA from
            // seedA.
            seedA -= Integer.highestOneBit(bits) ^ seedA;

            int mixed = bits - ((seed | seedA) ^ seedA & 0xF2) + (Integer.lowestOneBit(seedB) ^ seedB);
            int shift = seedB & 31;

            // The low two bits of the rotated seedA select one of four arms.
            switch (Integer.rotateLeft(seedA, shift) & 3) {
                case 0 -> {
                    seedA = seedA & 0x235 ^ (seedA | seed);
                    seedA ^= Integer.highestOneBit(seed) ^ mixed;
                }
                case 1 -> seedB = (val + mixed) * 149;
                case 2 -> seedA ^= Integer.bitCount(seedA) ^ seedA;
                case 3 -> seedB += Integer.rotateRight(seedB, shift);
                default -> seedA ^= seedA ^ mixed ^ mixed * seedB;
            }

            bits = mixed ^ seedB * seedA;
            seedB = (seedA | bits) ^ seedA & 0x130;
            // Evaluated as (rotateLeft(seedB, 20) + bits) ^ seedA.
            res[index] = Integer.rotateLeft(seedB, 20) + bits ^ seedA;
        }
        return res;
    }

    /**
     * Like threeBucketsFromString but with five counters. Each of up to 64 characters adds 1 to 4
     * to one counter, and the characters themselves feed the state.
     */
    public int[] bucketsFromString(String str) {
        int seedA = seed;
        int seedB = 363569657;
        int mixed = Integer.bitCount(seedA) ^ 0x15aba1f9;

        if (str == null)
            str = "";
        int length = Math.min(str.length(), 64);

        int numBuckets = 5;
        int[] bucket = new int[numBuckets];

        for (int i = 0; i < length; i++) {
            char elem = str.charAt(i);
            // The char widens to int: 'a' (97) has lowest one bit 1, and 'b' (98) has 2.
            int step = seedB ^ (Integer.lowestOneBit(elem) ^ seedB ^ (Integer.reverse(seedB) ^ seedB))
                    ^ (mixed ^ seedA) - Integer.rotateRight(seedA, seed & 31);
            mixed += mixed - mixed + (elem + step);
            int low = Integer.lowestOneBit(mixed) ^ seedA;
            seedA = low + (seedA << (seed & 31));

            switch (((seedA | seedA) ^ seedA & 0x3A3) & 3) {
                case 0 -> seedA -= (seedA >> (mixed & 31)) - (seed + mixed) * 901;
                case 1 -> step += mixed - seed ^ (mixed + seedA) * 687;
                case 2 -> step ^= seedA * seedA;
                default -> seedA = Integer.lowestOneBit(step) ^ seedA;
            }

            seedB = step + (mixed + step);
            // The mask clears the sign bit so the index stays from 0 to 4. For example, -1 masks
            // to 2147483647, and % 5 gives 2.
            bucket[((Integer.rotateLeft(seedB, 21) + mixed ^ seedA) & 0x7FFFFFFF) % numBuckets] += (mixed & 3) + 1;
        }
        return bucket;
    }

    /**
     * Straight-line mix of seedValue and seed. seedValue also sets the shift count for shiftBase.
     */
    public int mixValueTwo(int seedValue) {
        int seedA = seed ^ seedValue;
        int swapped = Integer.reverseBytes(seedA);
        int shiftBase = 363569839;
        int seedB = swapped ^ 0x15aba2af;

        // Evaluated as seedA ^ ((seedB >> 15) - (seedA - 363569839)).
        int bits = seedA ^ (seedB >> 15) - (seedA - 363569839);
        int nibble = seedB + (swapped ^ ((seedB | 0x15aba2af) ^ seedB & 0x1F3));

        for (int round = 0; round < 4; round++) {
            // Each pass shifts by seedValue & 31. With 8, four passes shift 32 bits in total and
            // shiftBase becomes 0. With 0, it stays unchanged.
            shiftBase <<= seedValue & 31;
            bits -= (bits >>> (nibble & 31)) + (seed + bits);
        }

        int spread = nibble - ((shiftBase + bits) * 945 ^ (Integer.reverseBytes(nibble) ^ nibble));

        // The shifts and sums are done inside the rotation, and spread is subtracted before the
        // final XOR with bits.
        return Integer.rotateLeft((seedValue ^ spread)
                - Integer.rotateLeft(bits, spread & 31) ^ shiftBase, 29) - spread ^ bits;
    }

    /**
     * Cuts the first 64 characters into pieces in their original order, so joining the pieces
     * restores the truncated input. A piece closes when bit 0 of the state test is zero, no piece
     * is empty, and null input gives an empty array.
     */
    public String[] splitByHash(String str) {
        int bits = seed;
        int bit = Integer.reverse(bits) ^ 0x15aba10c;

        if (str == null)
            str = "";
        int length = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char elem = str.charAt(i);
            // Runs once, with round equal to 0.
            for (int round = 1; round-- > 0;) {
                if (((seed | bit) ^ bit & 0xA1) <= bits) {
                    bits = 363569420 + elem - (bits << (bit & 31));
                } else {
                    bit -= bits + bits;
                }
            }

            bit = bit + (((bit | bits) ^ bit & 0x357) - Integer.rotateRight(363569420, 12))
                    + (727138840 + Integer.rotateLeft(bits, seed & 31));
            // The products wrap, and elem enters scaled by the same constant.
            bits = bits - 363569420 * seed - (seed * 363569420 + 363569420 * elem);
            sb.append(elem);

            // Only bit 0 is tested, so a cut is decided by one bit of the state.
            if (((Integer.rotateLeft(363569420, 9) ^ bits ^ bit) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Forward-order splitter that returns the piece list directly instead of an array. A piece
     * closes when the low three bits of the test are zero.
     */
    public List<String> splitStringList(String str) {
        int bits = seed;
        int seedB = 363569835;
        int mixed = Integer.reverse(bits) ^ 0x15aba2ab;

        if (str == null)
            str = "";
        int length = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            int step = (mixed >>> (seedB & 31)) - (bits ^ bits);
            for (int j = 0; j < 3; j++) {
                // bits - bits is zero, so the first arm runs when mixed is zero or negative.
                if (bits - bits >= mixed) {
                    bits -= (step ^ seed) - Integer.rotateLeft(bits, seed & 31);
                } else {
                    step -= mixed - step + (Integer.reverse(step) ^ step);
                }
            }

            mixed += (mixed | seed) ^ mixed & 0x129;
            for (int j = 0; j < 4; j++) {
                step = bits << (mixed & 31);
            }
            // seedB is rebuilt from step and mixed, and it feeds the cut test below.
            seedB = step ^ ((mixed | mixed) ^ mixed & 0xB8);

            sb.append(ch);
            if (((Integer.rotateLeft(seedB, 15) - mixed ^ bits) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts;
    }

    /**
     * Same 16 by 16 cap and null-row skipping as the other matrix hashes, reading cells left to
     * right.
     */
    public long hashIntMatrixMixed(int[][] matrix) {
        int seedA = seed;
        int bits = Integer.reverse(seedA);
        int seedB = 363570326;
        int mixed = bits ^ 0x15aba496;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] matrixRow = matrix[row];
            if (matrixRow == null)
                continue;
            int cols = Math.min(matrixRow.length, 16);
            for (int col = 0; col < cols; col++) {
                int val = matrix[row][col];
                // A rotated value is at least 0 exactly when its top bit is clear.
                if (Integer.rotateRight(seedB, mixed & 31) >= 0) {
                    seedB += Integer.rotateRight(seedA, val & 31) + (mixed - seed);
                } else {
                    seedA += seed + seedA;
                }

                int step = seedB - (mixed + val) * 877;
                mixed ^= mixed - seedA ^ ((step | val) ^ step & 0x73);
                if (step * seedA <= mixed) {
                    int base = mixed - (val * seedA ^ seedA >> (step & 31));
                    // base ^ base is zero, so mixed becomes seedA².
                    mixed = (base ^ base) + seedA * seedA;
                } else {
                    step ^= Integer.bitCount(seedA);
                }

                seedB = step ^ Integer.rotateRight(seedA, mixed & 31);
            }
        }
        // The high half is (rotateLeft(seedB, 18) + mixed) ^ seedA, and the low half is seedB as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(seedB, 18) + mixed ^ seedA) << 32 ^ (seedB & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters read from last to first, starting from hashSeed ^ seed, and
     * null text hashes like empty text.
     */
    public int hashStringMix(String input, int hashSeed) {
        int seedA = hashSeed ^ seed;
        int seedB = 363570169;
        int bits = Integer.reverse(seedA) ^ 0x15aba3f9;

        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            int index = length - 1 - i;

            char ch = input.charAt(index);
            // The shift count comes from the character's low five bits, and the & binds tighter
            // than the surrounding ^ terms.
            seedB = (ch | bits) ^ bits & 0x390 ^ seedA << (ch & 31) ^ bits - seed;
            bits += (seedB ^ bits) + ((seedB | seedA) ^ seedB & 0x256);

            // j takes 3, 2, 1, 0 in the body, so four passes compare seedA ^ j with bits.
            for (int j = 4; j-- > 0;) {
                if ((seedA ^ j) >= bits) {
                    seedA *= seedB;
                } else {
                    seedA -= seed ^ seedB;
                }
            }
        }

        // Evaluated as (rotateLeft(seedB, 8) + bits) ^ seedA.
        return Integer.rotateLeft(seedB, 8) + bits ^ seedA;

    }

}
