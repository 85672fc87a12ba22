/*
 * Derives deterministic hashes, checksums, text splits, tallies, byte transforms, and sorted or
 * accumulated sequences from strings, ints, longs, arrays and maps. Each method folds every
 * element it visits through a few local int state words (acc, stateA, stateB) that start from the
 * seed field, and turns the final state into its result. Strings are capped at 64 characters,
 * arrays at 32 elements, matrices at 16 rows by 16 columns and generated sequences at 64 items,
 * while map inputs are walked in full. No method writes a field, so calls need no particular
 * order; the only state they share is seed, and null inputs are treated as empty.
 */
package app.hash83;

import app.hash121.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer3 {
    /**
     * Every method reads this as the starting point of its mix. It is public and mutable, so
     * assigning it changes every result computed afterwards, while values already returned stay as
     * they were.
     */
    public int seed = 610216;
    public final long salt;

    /**
     * Sets only salt. seed keeps its field initializer, so every new instance starts from the same
     * seed until a caller assigns a new one.
     */
    public HashMixer3() {
        salt = 496905733L;
    }

    /**
     * Returns a new insertion-ordered map with one key per distinct derived key. Each key is the
     * prefix, then the original key text, then a hex suffix taken from the running state and the
     * key's hashCode. Because the state carries from entry to entry, a key's suffix depends on
     * seed and on every entry iterated before it, so the input map's iteration order affects the
     * result. Entries that produce the same new key collapse into one, and the later value wins.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906418;
        int stateB = reverseBytes ^ 0x1d9e30b2;
        // Created before the null check, so a null input map yields an empty map rather than null.
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the four-character text null. Its hashCode then
            // feeds the mix like any other key's.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int mix = Integer.reverseBytes(stateB) ^ stateA;
            stateA -= (stateA + stateA) * 581;
            int blend = acc ^ mix;
            // The low two bits of mix times keyHash choose the branch. A value of 0 shifts mix
            // into itself, 1 uses the product-and-sum blend, and 2 or 3 multiply blend by seed.
            int pick = mix * keyHash & 3;
            if (pick != 0) {
                blend ^= pick != 1 ? seed * blend : blend * mix + (seed + blend) * 689;
            } else {
                mix += mix << (blend & 0x1f);
            }
            // Java uses only the low five bits of an int shift count anyway, and the explicit 0x1f
            // keeps every variable shift and rotation in 0..31 throughout this class.
            if (stateA >> (blend & 0x1f) >= 9) {
                stateA = Integer.rotateRight(blend, mix & 0x1f);
                mix ^= Integer.rotateRight(mix, stateA & 0x1f);
            } else {
                blend += Integer.rotateLeft(stateA, keyHash & 0x1f) + (stateA - blend);
            }
            acc = blend - (mix - blend);
            stateB = stateA + stateA + (acc >> (keyHash & 0x1f));
            // Subtraction binds tighter than XOR here. toHexString prints the unsigned value
            // without leading zeros, so the suffix is 1 to 8 lowercase hex digits: -1 gives
            // ffffffff and 26 gives 1a.
            String keyMix = Integer.toHexString(Integer.rotateLeft(stateA, 13) - stateB ^ acc);
            // For prefix p, key k and suffix 1a, the stored key is pk1a. No separator is added, so
            // different prefix and key pairs can yield the same text. Values go through
            // String.valueOf, so a null value is stored as the text null.
            output.put(safePrefix + key + keyMix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces. A piece ends after any
     * character where bits 0 and 2 of the mixed state are both clear. Joining the returned pieces
     * rebuilds that 64-character prefix exactly, and null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906038;
        int stateB = reverse ^ 0x1d9e2f36;
        String value = text == null ? "" : text;
        int maxLen = 64;
        int limit = Math.min(value.length(), maxLen);
        List<String> outWords = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int mix = acc & 0x38d ^ (acc | stateB);
            stateB = (mix >> (stateB & 0x1f)) * ch - Integer.rotateLeft(mix, seed & 0x1f);
            stateA = (stateA - ((mix ^ mix) + (stateA + seed)) + stateB) * 439 - stateB;
            // Four inner passes per character. The branch depends on whether stateA, shifted
            // unsigned by the low five bits of seed, equals 28.
            for (int j = 0; j < 4; j++) {
                if (stateA >>> (seed & 0x1f) != 28) {
                    mix += (mix ^ stateA) - (mix + stateA) * 861;
                } else {
                    stateB += (stateA >> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ mix);
                }
            }
            acc = mix - Integer.rotateLeft(stateA, seed & 0x1f);
            word.append(ch);
            // Mask 5 tests bits 0 and 2 together. A value of 10 (binary 1010) has both clear and
            // closes the piece, while 9 (binary 1001) does not.
            if (((Integer.rotateLeft(stateA, 30) - stateB ^ acc) & 5) == 0) {
                outWords.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no boundary closed; without this step the last
        // characters of the prefix would be dropped.
        if (word.length() > 0) {
            outWords.add(word.toString());
        }
        return outWords;
    }

    /**
     * Spreads the first 64 characters over four counters and adds a weight of 1 to 4 per
     * character. Each counter ends between 0 and 256, and the four together sum to between limit
     * and 4 * limit.
     */
    public int[] bucketCounts(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906179;
        int stateB = reverse ^ 0x1d9e2fc3;
        String value = text == null ? "" : text;
        int maxLen = 64;
        int limit = Math.min(value.length(), maxLen);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            // For a 100-character string, limit is 64, so i = 0 reads index 63. The capped prefix
            // is walked backwards; the string's tail is not read.
            char ch = value.charAt(limit - 1 - i);
            int round = 3;
            // The post-decrement runs the body three times, with round seen as 2, 1 and 0 inside.
            while (round-- > 0) {
                if (stateB - stateA > stateA) {
                    acc = stateA - acc - (acc & 0x260 ^ (acc | stateB));
                } else {
                    acc -= Integer.lowestOneBit(seed) ^ stateB ^ ((seed | acc) ^ acc & 0x218);
                }
            }
            int mix = acc + (stateB >> (stateA & 0x1f) ^ (acc + stateB) * 709);
            if (stateA * seed < 18) {
                stateB -= Integer.bitCount(seed) ^ stateA;
                stateA ^= (stateA >>> (seed & 0x1f)) + (stateB << (stateB & 0x1f));
            } else {
                stateB ^= (ch | stateB) ^ stateB & 0x150;
            }
            stateA += seed ^ stateB ^ ((stateA | seed) ^ stateA & 0x186);
            acc = (mix + mix) * 987;
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the index is
            // never negative. A combined value of -7 becomes 2147483641, and 2147483641 % 4 is 1.
            int index = ((Integer.rotateLeft(stateA, 28) + stateB ^ acc) & 0x7fffffff) % 4;
            // The weight is the low two bits of stateB plus one. A stateB ending in binary 10 adds
            // 3.
            buckets[index] = buckets[index] + ((stateB & 3) + 1);
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, seedValue)) longs, so a zero or negative seedValue gives an empty list.
     * seedValue sets both the length and the starting acc, so sequences of different lengths begin
     * from different states.
     */
    public List<Long> longSequence(int seedValue) {
        int acc = seed ^ seedValue;
        int reverse = Integer.reverse(acc);
        int stateA = 496905995;
        int stateB = reverse ^ 0x1d9e2f0b;
        List<Long> outValues = new ArrayList<Long>();
        int maxItems = 64;
        int safeSeed = Math.max(0, seedValue);
        int count = Math.min(maxItems, safeSeed);
        for (int i = 0; i < count; i++) {
            // Counts down from count - 1 to 0. With seedValue 3 it takes 2, 1, 0 and scales the
            // step in the first branch.
            int shifted = count - 1 - i;
            stateA ^= acc * stateA - (acc ^ stateA);
            int step;
            if ((stateA + stateA) * 947 >= 19) {
                step = stateB + (shifted * stateB ^ (stateB + seed) * 773);
                acc -= (acc ^ acc) - seed * step;
            } else {
                step = stateB + (stateA + acc + (acc + stateB));
            }
            acc ^= stateA;
            int blend = step + ((acc | stateA) ^ acc & 0x265);
            stateB = blend + ((Integer.reverse(seed) ^ acc) - ((blend | acc) ^ blend & 0x198));
            // Packs two ints into one long. The cast and shift place the mixed value in the high
            // 32 bits. Masking stateA with 0xffffffffL keeps it as an unsigned low word, so stateA
            // = -1 contributes 0x00000000ffffffff instead of spreading sign bits over the high
            // half.
            long packed = (long) (Integer.rotateLeft(stateA, 8) + stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
            outValues.add(packed);
        }
        return outValues;
    }

    /**
     * Derives one int per element from the first 32 inputs, then orders those derived values with
     * a selection sort: ascending by default, largest first when descending is true. The returned
     * numbers are the derived values, not the inputs. A null input gives an empty array, and the
     * input array is only read.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906409;
        int stateB = reverse ^ 0x1d9e30a9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mix = stateB - (((stateB | seed) ^ stateB & 0x1f4) + stateB * value);
            if (stateA >>> (seed & 0x1f) != mix) {
                acc = (stateA ^ value) + ((stateA | stateA) ^ stateA & 0x3a3);
            } else {
                stateA += stateA >>> (acc & 0x1f);
            }
            Integer.reverseBytes(stateA);
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.lowestOneBit(seed);
            }
            acc ^= Integer.rotateRight(stateA, value & 0x1f) + (acc - stateA);
            stateB = mix ^ (Integer.reverseBytes(value) ^ stateA) + (Integer.highestOneBit(acc) ^ acc);
            // Each slot is filled in input order before any sorting. Because the state chains
            // forward, a slot depends on every earlier input as well as its own.
            arr[i] = Integer.rotateLeft(stateA, 31) + stateB ^ acc;
        }
        // In selection sort, pass i finds the extreme of arr[i..length-1] and swaps it into
        // position i. This always costs length * (length - 1) / 2 comparisons, which is 496 for 32
        // elements.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending) {
                    if (arr[j] > arr[best]) {
                        best = j;
                    }
                } else if (arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Eleven-counter variant of bucketCounts with its own constants and mixing steps. The
     * 64-character prefix is again read from its last character back to its first, and each
     * character adds a weight of 1 to 4.
     */
    public int[] histogram11(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906559;
        int stateB = reverse ^ 0x1d9e313f;
        String value = text == null ? "" : text;
        int maxLen = 64;
        int limit = Math.min(value.length(), maxLen);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            acc = stateA + stateB - (acc + stateA) * 629;
            stateA -= Integer.reverse(seed) ^ acc;
            // XOR binds looser than multiplication, so a NUL character leaves stateB unchanged: 0
            // * stateB ^ stateB is stateB.
            stateB = stateB * ch ^ stateB;
            if (acc - seed < stateB) {
                stateA = (stateA ^ ch) - (stateA ^ Integer.highestOneBit(stateB));
                stateB += (Integer.reverseBytes(stateA) ^ stateA) + Integer.rotateRight(stateB, stateB & 0x1f);
            } else {
                acc += Integer.reverse(stateA) ^ stateA;
            }
            // The sign-cleared value modulo 11 gives a bucket in 0..10; a combined value of 25
            // lands in bucket 3.
            int index = ((Integer.rotateLeft(stateA, 21) ^ acc ^ stateB) & 0x7fffffff) % 11;
            buckets[index] = buckets[index] + ((stateB & 3) + 1);
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, starting from seedValue XOR
     * seed. Each output byte depends on its own input byte and on every earlier byte through the
     * carried state. A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int seedValue) {
        int acc = seedValue ^ seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906344;
        int stateB = reverse ^ 0x1d9e3068;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] outBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so an input byte of 0xFF arrives as -1, and the product acc *
            // value uses -1 rather than 255.
            byte value = input[i];
            acc ^= (stateA | acc) ^ stateA & 0x1c6;
            int round = 3;
            int product;
            // The do-while runs with round equal to 3, 2 and 1. Subtracting round from sum makes
            // each of the three passes differ.
            do {
                product = acc * value;
                int sum = stateB + product;
                stateB = sum + (sum - round ^ (stateA + stateA) * 121);
            } while (--round > 0);
            stateA -= stateB >> (stateA & 0x1f) ^ product;
            stateB -= stateB >> (stateB & 0x1f);
            // The cast keeps only the low eight bits of the mixed int, so 0x1234 becomes 0x34.
            outBytes[i] = (byte) (Integer.rotateLeft(stateA, 10) + stateB ^ acc);
        }
        return outBytes;
    }

    /**
     * Hashes value by taking mixHash from a fresh HashMixer11 as base. It then folds base with
     * seed through three conditional passes and a final rotate-and-subtract.
     */
    public int mixInt(int value) {
        HashMixer11 mix = new HashMixer11();
        int base = mix.mixHash(value);
        int acc = seed ^ base;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906728;
        int stateB = bitCount ^ 0x1d9e31e8;
        // The do-while runs three times, with i equal to 3, 2 and 1.
        int i = 3;
        do {
            if (stateB - stateA > stateA) {
                stateA = (stateB | base) ^ stateB & 0x12;
            } else {
                stateA += stateB + acc;
            }
        } while (--i > 0);
        int folded = (acc ^ (stateA ^ stateB) - (stateB + stateA) * 219) - (Integer.reverse(seed) ^ stateA);
        // The low five bits of base set both the unsigned shift of stateB and the rotation of
        // stateA; base = 37 uses 5 for each.
        int shift = base & 0x1f;
        int blend = stateB >>> shift ^ Integer.rotateRight(stateA, shift);
        return Integer.rotateLeft(stateA, 25) - (blend - (base + blend)) ^ folded;
    }

    /**
     * Walks the first 32 elements from last to first and assigns each one a key from 0 to 13 based
     * on the mixed state. It stores value XOR stateB in that key's list. The TreeMap returns keys
     * in ascending order, and only keys that received an element appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906473;
        int stateB = reverseBytes ^ 0x1d9e30e9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            // Indexing with length - 1 - i walks backwards, so each list holds its elements in
            // reverse input order.
            int value = input[length - 1 - i];
            int mix = stateB - (seed * acc + (Integer.lowestOneBit(stateB) ^ stateB));
            int shift = mix & 0x1f;
            acc -= (stateA + acc) * 241 ^ acc >> shift;
            int rotated = Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 2; j++) {
                if ((acc ^ acc) != mix) {
                    mix ^= (seed + mix) * 877 + (acc + rotated) * 517;
                } else {
                    mix += rotated ^ acc;
                }
            }
            stateB = mix + (rotated - acc + (mix + mix));
            stateA = rotated ^ rotated * stateB;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                stateA ^= stateA + stateA;
            }
            // Clears the sign bit, then takes the remainder modulo 14 to give keys 0..13; a mixed
            // value of 30 maps to key 2.
            int idx = ((Integer.rotateLeft(stateA, 3) - stateB ^ acc) & 0x7fffffff) % 14;
            // Lists are created on the first use of a key, so the map never holds an empty list.
            List<Integer> bucketList = buckets.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(idx, bucketList);
            }
            // The stored number is the input XORed with this step's stateB, so it equals the input
            // only when stateB is zero.
            int folded = value ^ stateB;
            bucketList.add(folded);
        }
        return buckets;
    }

    /**
     * Straight-line scramble of value with seed: one conditional adjustment of stateA, then a
     * shift by stateA's own low five bits and a rotation, with no loops.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        int stateB = Integer.bitCount(acc) ^ 0x1d9e2ea1;
        // int multiplication wraps modulo 2^32, as all int arithmetic in this class does, so large
        // products never throw.
        int stateA = (496905889 - 496905889 * acc) * acc;
        int mix = stateB ^ (stateA * stateA ^ acc * acc);
        if (Integer.rotateLeft(mix, value & 0x1f) > stateA) {
            stateA -= (stateA >> (acc & 0x1f)) - ((value | mix) ^ mix & 0x35e);
        }
        // A left shift can push bits out entirely. If stateA's low five bits are 31, only its
        // lowest bit survives, moved to the sign position.
        int shifted = stateA << (stateA & 0x1f);
        // Addition binds tighter than XOR, so the result is acc ^ (rotateLeft(stateA, 14) +
        // shifted).
        return acc ^ Integer.rotateLeft(stateA, 14) + shifted;
    }

    /**
     * Builds the same shape of map as hashMapKeys: prefix, then key text, then a hex suffix, with
     * values passed through String.valueOf. Here the suffix comes from stateA, acc and seed
     * advancing entry by entry. The suffix sequence is therefore fixed by seed and the position of
     * each entry in iteration order.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> input, String prefix) {
        int acc = seed;
        int stateA = Integer.bitCount(acc) ^ 0x1d9e2f85;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            Integer.rotateLeft(acc, keyHash & 0x1f);
            Integer.reverseBytes(keyHash);
            int rotated = Integer.rotateLeft(496906117, stateA & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Subtracting a negative constant twice adds 1510197710 in total, with wrapping.
                rotated -= -755098855;
            }
            acc = rotated ^ seed;
            stateA = stateA * seed - (acc - seed);
            String keyMix = Integer.toHexString(Integer.rotateLeft(496906117, 26) + stateA ^ acc);
            output.put(safePrefix + key + keyMix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Mixes a, b and seed, then derives two operands from |a| and |b| plus a small state-dependent
     * offset. It runs Euclid's algorithm on those operands and XORs their greatest common divisor
     * with further mixed state. Both operands are at least 1, so the loop always ends with a
     * positive divisor in prev.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496905967;
        int stateB = (reverse ^ 0x1d9e2eef) + (Integer.lowestOneBit(seed) ^ 0x1d9e2eef);
        // The low two bits of the scaled acc select one of four adjustments. A value of 0 rewrites
        // stateA, 1 moves stateB by seed and a, 2 subtracts a constant-based term from acc, and 3
        // folds the bit-reversed a into acc.
        int pick = (acc + seed) * 593 & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    acc -= Integer.reverse(a) ^ acc;
                } else {
                    acc -= -316427402 - ((0x1d9e2eef | stateB) ^ 0x28a);
                }
            } else {
                stateB += seed + 496905967 - (496905967 + a);
            }
        } else {
            stateA = 496905967 - (Integer.rotateRight(acc, acc & 0x1f) - ((stateB | a) ^ stateB & 0x203));
        }
        int mix = stateA - (stateB + seed) * 159;
        int blend = (mix >> (acc & 0x1f) ^ (acc + a) * 495) + acc ^ (mix ^ acc);
        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (acc & 0xff) + 1 keeps u between 1 and 2147483904.
        long u = Math.abs((long) a) + (acc & 0xff) + 1L;
        // v follows the same rule as u, with the low byte of mix as its offset, so v is also at
        // least 1.
        long v = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (true) {
            // Trace for u = 12 and v = 8. The first pass sets v to 4 and the second sets it to 0.
            // The third pass sees u = 0 and returns prev = 4 mixed with the state.
            long prev = u;
            u = v;
            if (u == 0L) {
                // The parenthesised int expression is sign-extended to long before the XOR, so a
                // negative mix flips all 32 high bits of the returned value.
                return prev ^ (acc ^ Integer.rotateLeft(mix, 14) ^ blend);
            }
            v = prev % u;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long. Null rows are skipped and each row is
     * read right to left. Jagged rows work because each row's own length sets its column limit.
     */
    public long checksum2d(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906342;
        int stateB = reverseBytes ^ 0x1d9e3066;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                int round = 2;
                do {
                    // Two passes of the do-while, with round equal to 2 and 1.
                    if (stateB + stateB == acc) {
                        stateA ^= stateB;
                    } else {
                        acc ^= stateA >>> (stateA & 0x1f);
                    }
                } while (--round > 0);
                acc = acc & 0x393 ^ (acc | acc) ^ stateA * stateB ^ Integer.rotateRight(stateA, seed & 0x1f);
                // value enters only here, through stateB, so it shapes the checksum through the
                // next cell's mixing and the final packing.
                stateB ^= seed ^ acc ^ value;
            }
        }
        // Same layout as the other packed results: the mixed value goes in the high word, and
        // stateA goes in the low word as an unsigned 32-bit quantity.
        return (long) (Integer.rotateLeft(stateA, 25) ^ acc ^ stateB) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Single-value finalizer. It derives mix from a rotation of acc and uses the low two bits of
     * seed ^ mix to adjust stateA or stateB. It then squares stateA + stateB and rotates the
     * result into the return value.
     */
    public int finalizeInt(int value) {
        int acc = seed ^ value;
        int stateB = Integer.reverse(acc) ^ 0x1d9e2fd7;
        int stateA = 496906199 - (stateB << (stateB & 0x1f) ^ acc * stateB);
        int mix = acc + (Integer.rotateRight(acc, value & 0x1f) - (acc + value));
        // A pick of 0 rotates mix into stateB, 1 adds mix * stateA to stateB, and 2 or 3 replace
        // stateA with mix shifted by its own low five bits.
        int pick = (seed ^ mix) & 3;
        if (pick != 0) {
            if (pick != 1) {
                stateA = mix << (mix & 0x1f);
            } else {
                stateB += mix * stateA;
            }
        } else {
            stateB = Integer.rotateLeft(mix, stateA & 0x1f);
        }
        int diff;
        int extra;
        if ((value ^ stateB) == mix) {
            stateB = Integer.rotateRight(stateA, mix & 0x1f) + (stateB ^ stateB);
            diff = stateA - stateA;
            extra = stateB * stateA;
        } else {
            diff = stateA - stateA;
            extra = stateB ^ stateB;
        }
        int total = mix + (diff + extra);
        int sum = stateA + stateB;
        // sum * sum wraps modulo 2^32. The rotated term is added to sum before the final XOR with
        // total, because addition binds tighter than XOR.
        return Integer.rotateLeft(sum * sum + ((seed | sum) ^ sum & 0xfc), 14) + sum ^ total;
    }

    /**
     * Derives one int per element from the first 32 inputs with its own mixing, then orders the
     * derived values with an insertion sort: ascending unless descending is true. A null input
     * gives an empty array.
     */
    public int[] sortIntsStable(int[] input, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906305;
        int stateB = bitCount ^ 0x1d9e3041;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // Only the low two bits survive the mask, so one of the four numbered cases runs for
            // every element.
            int pick = (Integer.lowestOneBit(acc) ^ stateB) & 3;
            switch (pick) {
                case 0: {
                    int scrambled = (Integer.highestOneBit(acc) ^ stateA) - ((acc | value) ^ acc & 0x290);
                    stateB -= scrambled;
                    break;
                }
                case 1: {
                    int blend = ((stateA | stateB) ^ stateA & 0xb2) + (Integer.reverse(stateA) ^ stateB);
                    stateB -= blend;
                    break;
                }
                case 2: {
                    int squashed = Integer.lowestOneBit(stateB) ^ stateA;
                    acc -= squashed;
                    break;
                }
                case 3: {
                    int curved = Integer.reverse(seed) ^ acc ^ acc >> (acc & 0x1f);
                    acc -= curved;
                    break;
                }
                default: {
                    acc += (acc + acc) * 607;
                    break;
                }
            }
            int zero = stateB - stateB;
            int sum = acc + zero;
            acc = sum + (zero - (stateB << (sum & 0x1f)));
            stateB -= value * acc;
            stateA ^= acc + stateA;
            arr[i] = Integer.rotateLeft(stateA, 23) ^ acc ^ stateB;
        }
        // Insertion sort shifts only strictly larger values right (strictly smaller when
        // descending), so equal values keep their relative order. Sorted data needs no shifts, and
        // reversed data needs up to 496 shifts for 32 elements.
        for (int i = 1; i < length; i++) {
            int key = arr[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && arr[j] < key) {
                    arr[j + 1] = arr[j];
                    j--;
                }
            } else {
                while (j >= 0 && arr[j] > key) {
                    arr[j + 1] = arr[j];
                    j--;
                }
            }
            // j + 1 is the slot just right of the last value that stayed in place. When the scan
            // stops at j = -1, the key goes to index 0.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Returns one long per input, for the first 32 inputs. Each entry is the running total after
     * subtracting that step's packed value, so outValues[i] is the negated sum of packed values
     * 0..i, wrapping on long overflow. For packed values 5 and 7 the output is -5, -12.
     */
    public long[] cumulativeLongs(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496905750;
        int stateB = reverseBytes ^ 0x1d9e2e16;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] outValues = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            stateB = Integer.rotateLeft(stateB, stateB & 0x1f);
            int mix = acc + (stateA * value ^ ((stateA | stateB) ^ stateA & 0x2ea));
            acc = mix ^ ((value | stateB) ^ stateB & 0xa2 ^ mix << (stateB & 0x1f));
            int round = 2;
            while (round-- > 0) {
                // Inside the loop round is 1 and then 0. If the masked state is at most round,
                // stateB is tripled negatively; otherwise a shift-based term is subtracted.
                stateB -= ((stateA | stateB) ^ stateA & 0x185) <= round ? stateB + stateB : (acc >> (stateB & 0x1f)) - (stateB - stateA);
            }
            stateA = (stateA + acc) * 959 + stateA * stateA;
            // The high word is (rotateLeft(stateA, 15) - stateB) ^ acc, and the low word is stateA
            // read as unsigned.
            total -= (long) (Integer.rotateLeft(stateA, 15) - stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
            outValues[i] = total;
        }
        return outValues;
    }

    /**
     * Counts the first 32 entries under keys made of the trimmed text plus a one- or two-digit hex
     * tag taken from the mixed state. The state carries across entries, so equal strings can
     * receive different tags and be counted under separate keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906460;
        int stateB = reverse ^ 0x1d9e30dc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String entry = values[i];
            // A null entry hashes as 0 and is counted under the empty string plus its tag.
            int hash = entry == null ? 0 : entry.hashCode();
            int round = 3;
            while (round-- > 0) {
                if ((Integer.lowestOneBit(stateB) ^ acc) > 9) {
                    acc -= (stateB >> (hash & 0x1f)) + (stateB ^ stateB);
                } else {
                    stateA += stateA * stateA;
                }
            }
            int mix = (acc + seed) * 747 + stateA * stateA;
            int doubled = stateA + stateA;
            acc = doubled - (Integer.rotateRight(stateA, stateA & 0x1f) - ((stateA | doubled) ^ doubled & 0x313));
            stateA = mix - seed ^ acc * acc;
            stateB = mix - Integer.rotateLeft(stateA, stateA & 0x1f);
            String keyPart = values[i] == null ? "" : values[i].trim();
            int mixed = (Integer.rotateLeft(stateA, 25) ^ acc ^ stateB);
            // mixed & 31 lies in 0..31, so the tag runs from 0 to 1f: text "ab " with tag 26
            // becomes ab1a. With no separator, text ending in hex digits can share a key with a
            // different text.
            String key = keyPart + Integer.toHexString(mixed & 31);
            Integer existing = counts.get(key);
            // The first sighting of a key stores 1, and each later sighting stores the old count
            // plus one.
            int value = existing == null ? 1 : existing + 1;
            counts.put(key, value);
        }
        return counts;
    }

    /**
     * Folds the first 32 longs into one long checksum. Each long is first reduced to an int by
     * XORing its two halves, then mixed through four passes of stateA and two conditional passes.
     */
    public long checksumLongs(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906568;
        int stateB = reverseBytes ^ 0x1d9e3148;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long val = values[i];
            // The upper half is XORed with the lower half: 0x0000000100000002 folds to 3, and a
            // long with equal halves folds to 0.
            int folded = (int) (val ^ (val >>> 32));
            int bias = (acc >>> (stateA & 0x1f)) + ((stateA | stateA) ^ stateA & 0x3c4) + acc;
            int round = 4;
            // Four passes with the same bias, so stateA absorbs stateB * bias four times.
            do {
                stateA = stateA ^ stateB * bias ^ (stateB ^ stateB);
            } while (--round > 0);
            int mix = bias - Integer.rotateLeft(stateA, folded & 0x1f);
            stateB = Integer.rotateLeft(stateB + (stateB - seed), mix & 0x1f) ^ mix * folded;
            acc = mix ^ stateA ^ mix;
            int subround = 2;
            while (subround-- > 0) {
                // subround is 1 on the first pass and 0 on the second, so the comparison threshold
                // tightens between the two passes.
                if (stateA - stateB <= subround) {
                    stateB = ((stateA | acc) ^ stateA & 0x1d5) - (stateB + folded);
                } else {
                    acc += acc * acc;
                }
            }
        }
        // The mixed value goes in the high word, and stateA masked to 32 unsigned bits goes in the
        // low word.
        return (long) (Integer.rotateLeft(stateA, 26) - stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Walks the first 32 items and advances the state with each one, recording an index whenever
     * the mixed state equals value. Later matches overwrite idx, so the result is the last
     * matching index. It is -1 when nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int value) {
        int acc = seed ^ value;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906317;
        int stateB = reverseBytes ^ 0x1d9e304d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            // A fresh four-slot scratch array per item holds rotations of the current stateA. Each
            // slot is then folded back into stateA through blend - state[k].
            int[] state = new int[4];
            int item = values[i];
            stateB ^= Integer.rotateRight(acc, acc & 0x1f) + (acc ^ acc);
            int shift = stateB & 0x1f;
            int blend = (acc ^ (stateB + acc) * 715) - Integer.rotateRight(stateB, shift);
            state[0] = Integer.rotateRight(stateA, blend & 0x1f);
            state[1] = stateA ^ stateB;
            state[2] = Integer.rotateRight(stateA, shift);
            state[3] = Integer.rotateRight(stateA, item & 0x1f);
            for (int k = 0; k < 4; k++) {
                stateA ^= blend - state[k];
            }
            int spread = blend + Integer.rotateRight(blend, seed & 0x1f);
            acc = spread + (spread * spread ^ spread >>> shift);
            for (int round = 0; round < 3; round++) {
                if (acc + stateB == stateA) {
                    stateB -= acc ^ stateA;
                } else {
                    acc += stateB + stateB ^ (stateA ^ stateA);
                }
            }
            // The test is (rotateLeft(stateA, 13) - stateB) ^ acc, because subtraction binds
            // tighter than XOR.
            if ((Integer.rotateLeft(stateA, 13) - stateB ^ acc) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters, read from the last back to the first, starting from value
     * XOR seed. Null or empty text skips the loop and returns the starting state combined by the
     * final formula.
     */
    public int hashString(String text, int value) {
        int acc = value ^ seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906227;
        int stateB = reverse ^ 0x1d9e2ff3;
        String normalized = text == null ? "" : text;
        int limit = Math.min(normalized.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = normalized.charAt(limit - 1 - i);
            // The product wraps, so the sign of stateA * stateB, not the signs of its factors,
            // decides the branch.
            if (stateA * stateB > 0) {
                acc -= stateA - acc;
            } else {
                stateB -= stateB;
            }
            int rotated = Integer.rotateRight(stateB, acc & 0x1f);
            stateA += ch * stateA ^ stateA * rotated;
            int round = 2;
            // Two passes. Each one doubles stateB when stateA squared differs from rotated, then
            // adds step.
            while (round-- > 0) {
                int step;
                if (stateA * stateA != rotated) {
                    stateB += stateB;
                    step = Integer.rotateLeft(rotated, stateA & 0x1f);
                } else {
                    step = (stateB + rotated) * 159;
                }
                stateB += step;
            }
            int mix = rotated - ((stateA + stateA) * 831 + (stateA + rotated) * 327);
            int blend = mix ^ mix - seed;
            acc = blend ^ (Integer.lowestOneBit(seed) ^ stateA ^ blend - blend);
        }
        // The rotated stateA minus stateB is computed first, then XORed with acc.
        return Integer.rotateLeft(stateA, 9) - stateB ^ acc;
    }

    /**
     * Long-array checksum over the first 32 values, each folded to an int from its halves. A
     * two-bit pick on the rotated stateB then chooses among three adjustments.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906625;
        int stateB = reverse ^ 0x1d9e3181;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long val = values[i];
            int folded = (int) (val ^ val >>> 32);
            int round = 4;
            // Four passes, with round seen as 3, 2, 1 and 0 inside the body.
            while (round-- > 0) {
                if ((stateB + stateB) * 265 != stateA) {
                    stateA -= Integer.highestOneBit(stateA) ^ stateA;
                } else {
                    stateB ^= Integer.bitCount(stateA) ^ acc;
                }
            }
            acc ^= stateB ^ seed;
            int mix = (stateA ^ (stateB ^ folded)) - acc ^ (stateB + folded) * 259;
            // A pick of 0 XORs a seed-based term into acc, 1 adds a masked term to acc, and 2 or 3
            // subtract from stateB.
            int pick = Integer.rotateRight(stateB, seed & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    stateB -= folded + acc ^ acc - acc;
                } else {
                    acc += ((mix | stateB) ^ mix & 0x14d) - (stateB + stateB) * 203;
                }
            } else {
                acc ^= (Integer.reverseBytes(seed) ^ acc) + ((folded | stateB) ^ stateB & 0x2c7);
            }
            int blend = acc ^ stateB;
            stateA = mix ^ (blend ^ stateB * seed);
            stateB += stateA >>> (stateB & 0x1f) ^ acc >> (seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(stateA, 14) + stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Same counting scheme as countStrings: trimmed text plus a hex tag from 0 to 1f, with counts
     * in first-seen order. The mixing differs, and the string's hash sets a shift.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906415;
        int stateB = bitCount ^ 0x1d9e30af;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String entry = values[i];
            int hash = entry == null ? 0 : entry.hashCode();
            int mix = acc - (stateB * stateB + (acc + stateA) * 41);
            // "a".hashCode() is 97, which gives a shift of 1.
            int shift = hash & 0x1f;
            int blend = stateA - ((stateA << shift) + ((stateA | mix) ^ stateA & 0x36b)) ^ (Integer.lowestOneBit(mix) ^ stateB);
            acc = mix ^ (stateB >>> shift ^ ((blend | stateB) ^ blend & 0x378));
            stateA = blend + (acc - seed);
            int round = 1;
            // Starting at 1, the post-decrement runs the body once, with round already 0 inside.
            while (round-- > 0) {
                if (((acc | stateA) ^ acc & 0x390) > round) {
                    acc = (acc + stateB) * 365;
                } else {
                    acc = stateB + round - Integer.rotateLeft(stateB, round & 0x1f);
                }
            }
            String keyPart = values[i] == null ? "" : values[i].trim();
            String key = keyPart + Integer.toHexString((Integer.rotateLeft(stateA, 28) - stateB ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            int value = existing == null ? 1 : existing + 1;
            counts.put(key, value);
        }
        return counts;
    }

    /**
     * Negated running totals like cumulativeLongs, for the first 32 inputs. A two-bit switch on
     * acc ^ stateB chooses how the state moves before each step's packed value is subtracted.
     */
    public long[] cumulativeLongsAlt(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906415;
        int stateB = bitCount ^ 0x1d9e30af;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] outValues = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // The XOR is parenthesised before the mask, so the four numbered cases cover every
            // pick.
            int pick = (acc ^ stateB) & 3;
            switch (pick) {
                case 0:
                    stateB = seed + stateA ^ Integer.rotateLeft(stateA, acc & 0x1f);
                    break;
                case 1:
                    stateA ^= ((acc | seed) ^ acc & 0x45) + (stateB >>> (seed & 0x1f));
                    break;
                case 2:
                    stateA += acc;
                    break;
                case 3:
                    stateA -= stateB - stateA;
                    break;
                default:
                    acc -= (Integer.bitCount(stateB) ^ stateB) + stateB * value;
                    break;
            }
            int mix = stateB + (stateB + acc) * 801;
            stateB = mix ^ (stateA << (mix & 0x1f) ^ ((stateA | acc) ^ stateA & 0x9c));
            acc ^= acc * acc - ((stateB | stateA) ^ stateB & 0x344);
            // The low five bits of value set the left shift of stateA, so a value of 33 shifts by
            // 1.
            stateA ^= Integer.rotateRight(acc, seed & 0x1f) + (stateA << (value & 0x1f));
            total -= (long) (Integer.rotateLeft(stateA, 1) ^ acc ^ stateB) << 32 ^ stateA & 0xffffffffL;
            outValues[i] = total;
        }
        return outValues;
    }

    /**
     * Rebuilds a map like hashMapKeys, with the prefix, key text and a hex suffix, and values
     * passed through String.valueOf. It chooses among four acc updates from the low bits of stateA
     * with its top set bit removed.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906639;
        int stateB = bitCount ^ 0x1d9e318f;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            if ((stateA + stateB) * 469 <= acc) {
                stateA += (acc + stateA) * 861;
                acc -= stateA >>> (stateB & 0x1f);
            } else {
                stateB += stateA ^ stateA;
            }
            int mix = acc - (acc - stateA);
            acc = mix + (((mix | mix) ^ mix & 0x333) - (mix - stateB));
            // highestOneBit(stateA) ^ stateA drops the top set bit, and only the low two bits
            // matter: stateA = 6 gives 2 and selects case 2.
            int pick = (Integer.highestOneBit(stateA) ^ stateA) & 3;
            switch (pick) {
                case 0:
                    acc += stateB + acc;
                    break;
                case 1:
                    acc -= (stateB + keyHash) * 189;
                    break;
                case 2:
                    acc -= (acc + acc) * 275;
                    break;
                default:
                    stateB -= acc - acc;
                    break;
            }
            int blend = stateB + ((Integer.lowestOneBit(seed) ^ stateB) - (acc >> (stateB & 0x1f)));
            // blend ^ (x ^ blend) cancels blend, so stateB becomes the byte-reversed keyHash.
            stateB = blend ^ (Integer.reverseBytes(keyHash) ^ blend);
            String keyMix = Integer.toHexString(Integer.rotateLeft(stateA, 1) - stateB ^ acc);
            output.put(safePrefix + key + keyMix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Byte transform with the same contract as transformBytes: up to 32 bytes, one output per
     * input, starting from seedValue XOR seed. It adds a four-way branch per byte.
     */
    public byte[] transformBytesAlt(byte[] input, int seedValue) {
        int acc = seedValue ^ seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496905961;
        int stateB = bitCount ^ 0x1d9e2ee9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] outBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int mix = stateB + Integer.rotateRight(acc, stateB & 0x1f);
            // Integer.reverse(1) is Integer.MIN_VALUE, a single set sign bit.
            int blend = mix - (acc * mix + (Integer.reverse(1) ^ stateA));
            int spread = blend + value + (Integer.lowestOneBit(blend) ^ blend) ^ stateA >>> (stateA & 0x1f);
            stateA ^= blend - seed;
            stateB = blend + (((stateA | stateA) ^ stateA & 0x2c9) - (Integer.bitCount(value) ^ stateA));
            // A pick of 0 adds a value-driven term to stateB, 1 adds to stateA, 2 adds a shifted
            // spread to stateB, and 3 XORs a term into stateB.
            int pick = (stateB + stateA) * 463 & 3;
            if (pick != 0) {
                if (pick == 1) {
                    stateA += ((seed | stateB) ^ stateB & 0x2fa) + (stateB + spread) * 269;
                } else if (pick != 2) {
                    stateB ^= ((spread | stateB) ^ spread & 0x240) - (Integer.reverse(value) ^ stateA);
                } else {
                    stateB += spread >> (spread & 0x1f);
                }
            } else {
                stateB += value * stateB ^ Integer.rotateLeft(stateA, value & 0x1f);
            }
            acc = spread - ((spread | spread) ^ spread & 0x23d ^ ((stateB | stateA) ^ stateB & 0xa5));
            // The cast keeps only the low eight bits of the mixed int.
            outBytes[i] = (byte) (Integer.rotateLeft(stateA, 5) + stateB ^ acc);
        }
        return outBytes;
    }

    /**
     * Checksum over the first 32 longs. Each long is folded to an int that updates stateB, and
     * stateA changes only in the branch where stateA ^ mix equals stateB.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906063;
        int stateB = bitCount ^ 0x1d9e2f4f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long val = values[i];
            int folded = (int) (val ^ val >>> 32);
            int mix = (stateB * stateB ^ stateA - folded) - (stateA >> (seed & 0x1f));
            if ((stateA ^ mix) != stateB) {
                mix = stateB >> (seed & 0x1f);
            } else {
                stateA += (seed ^ stateB) - ((mix | folded) ^ mix & 0x2d4);
            }
            // Precedence makes this (mix & 0x38e) ^ (mix | stateB).
            acc = mix & 0x38e ^ (mix | stateB);
            stateB -= (folded + stateB) * 431 + Integer.rotateLeft(stateB, acc & 0x1f);
        }
        // The mixed value goes in the high word and the unsigned stateA in the low word.
        return (long) (Integer.rotateLeft(stateA, 1) + stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Third tally variant: trimmed text plus a tag from 0 to 1f, in first-seen order. A do-while
     * and a four-way switch drive the state between entries.
     */
    public Map<String, Integer> countStringTags(String[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906563;
        int stateB = bitCount ^ 0x1d9e3143;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String entry = values[i];
            int hash = entry == null ? 0 : entry.hashCode();
            int shift = hash & 0x1f;
            int mix = acc + (acc << (stateA & 0x1f) ^ Integer.rotateRight(acc, shift));
            int blend = stateA ^ stateB;
            int round = 3;
            // Three passes, with round equal to 3, 2 and 1; the else branch multiplies blend by
            // round.
            do {
                if ((stateB ^ seed) >= mix) {
                    stateB ^= blend >> (stateB & 0x1f);
                } else {
                    mix ^= blend * round;
                }
            } while (--round > 0);
            acc = mix ^ blend ^ ((stateB | stateB) ^ stateB & 6);
            // Addition binds before &, so this is (seed + stateB) & 3, and the four cases cover
            // every value.
            int pick = seed + stateB & 3;
            switch (pick) {
                case 0:
                    stateB ^= stateB * stateB;
                    break;
                case 1:
                    blend ^= blend >> (stateB & 0x1f) ^ stateB >>> shift;
                    break;
                case 2:
                    acc ^= blend - stateB;
                    break;
                case 3:
                    acc = (Integer.bitCount(stateB) ^ stateB) + (acc + blend) * 631;
                    break;
                default:
                    acc = blend - blend - (blend >> shift);
                    break;
            }
            // Subtracting hash ties stateB to the string's content, so the next entry's tag
            // depends on this text.
            stateB += blend - hash;
            stateA = blend + (stateB + acc);
            String keyPart = values[i] == null ? "" : values[i].trim();
            String key = keyPart + Integer.toHexString((Integer.rotateLeft(stateA, 14) ^ acc ^ stateB) & 0x1f);
            Integer existing = counts.get(key);
            int value = existing == null ? 1 : existing + 1;
            counts.put(key, value);
        }
        return counts;
    }

    /**
     * Returns running sums of one packed long per input, for the first 32 inputs. total grows with
     * +=, so outValues[i] is the sum of packed values 0..i, wrapping on long overflow.
     */
    public long[] runningSums(int[] input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int stateA = 496905778;
        int stateB = reverseBytes ^ 0x1d9e2e32;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] outValues = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int shifted = stateA >> (seed & 0x1f);
            stateA ^= stateB + shifted ^ shifted * stateB;
            Integer.rotateLeft(stateB, seed & 0x1f);
            // diff ties the step to the input. The loop below then adds diff, shifted
            // arithmetically by stateA's low five bits, to stateA three times.
            int diff = stateA - value;
            int round = 3;
            while (round-- > 0) {
                stateA += diff >> (stateA & 0x1f);
                shifted += Integer.bitCount(shifted) ^ shifted ^ stateA + round;
            }
            int pass = 2;
            do {
                stateA = (stateA ^ (Integer.lowestOneBit(stateA) ^ diff)) + (diff ^ diff ^ Integer.rotateLeft(shifted, shifted & 0x1f));
            } while (--pass > 0);
            stateB = diff + (((diff | shifted) ^ diff & 0x37b) + (diff - diff));
            // The high word is rotateLeft(stateA, 20) ^ shifted ^ stateB, and the low word is
            // stateA unsigned.
            total += (long) (Integer.rotateLeft(stateA, 20) ^ shifted ^ stateB) << 32 ^ stateA & 0xffffffffL;
            outValues[i] = total;
        }
        return outValues;
    }

    /**
     * Fourth tally variant with keys of trimmed text plus a hex tag from 0 to 1f, counted in
     * first-seen order. A switch on (seed * stateA) & 3 folds the string hash into mix in cases 0
     * and 1.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906444;
        int stateB = reverse ^ 0x1d9e30cc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String entry = values[i];
            int hash = entry == null ? 0 : entry.hashCode();
            int mix = stateB + (stateA + seed) * 43;
            int pick = seed * stateA & 3;
            int round = 2;
            switch (pick) {
                case 0:
                    mix -= stateA * hash;
                    break;
                case 1:
                    mix -= Integer.lowestOneBit(hash) ^ acc ^ mix * hash;
                    break;
                case 2:
                    mix ^= Integer.reverse(acc) ^ acc;
                    break;
                case 3:
                    mix += stateA * acc;
                    break;
                default:
                    stateA -= stateA + hash;
                    break;
            }
            acc ^= acc - acc;
            int blend = stateA - ((acc | hash) ^ acc & 0x1e7);
            // Two passes, with round equal to 2 and 1. The threshold test compares against the
            // current round.
            do {
                mix -= (seed + acc) * 743 > round ? Integer.rotateLeft(blend, mix & 0x1f) : acc ^ round;
            } while (--round > 0);
            // blend - (blend + hash) equals -hash under wrapping arithmetic, so the next entry
            // starts from the negated hash of this one.
            stateA = blend - (blend + hash);
            stateB = mix + ((hash + acc) * 147 ^ mix + mix);
            String keyPart = values[i] == null ? "" : values[i].trim();
            String key = keyPart + Integer.toHexString((Integer.rotateLeft(stateA, 22) - stateB ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            int value = existing == null ? 1 : existing + 1;
            counts.put(key, value);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, like splitWords, with
     * three inner mixing rounds per character. A piece ends where bits 0 and 2 of the mixed state
     * are both clear.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496905990;
        int stateB = reverse ^ 0x1d9e2f06;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> outWords = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            for (int round = 0; round < 3; round++) {
                int mix = stateA ^ (Integer.bitCount(stateA) ^ acc ^ seed + stateB);
                stateA = mix - (stateB * mix - (stateB >>> (mix & 0x1f)));
            }
            int pick = acc - acc & 3;
            switch (pick) {
                case 0:
                    stateA += stateB * seed - (seed ^ stateB);
                    break;
                case 1:
                    stateA -= stateB * acc;
                    break;
                case 2:
                    stateA -= stateA + stateB;
                    break;
                case 3:
                    acc ^= stateA + ch;
                    break;
                default:
                    stateB -= acc >>> (stateA & 0x1f);
                    break;
            }
            int mix = (stateB ^ ((acc | ch) ^ acc & 0x182)) - Integer.rotateLeft(acc, acc & 0x1f);
            stateB = mix - (acc >> (seed & 0x1f) ^ (mix ^ acc));
            word.append(ch);
            // Mask 5 tests bits 0 and 2 together; a value of 2 closes the piece, while 1 or 4 do
            // not.
            if (((Integer.rotateLeft(stateA, 28) ^ acc ^ stateB) & 5) == 0) {
                outWords.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Adds the unfinished last piece, so no character of the capped prefix is lost.
        if (word.length() > 0) {
            outWords.add(word.toString());
        }
        return outWords;
    }

    /**
     * Negated running totals of packed values for the first 32 inputs, like cumulativeLongs. Each
     * input's low five bits also set a left shift of acc.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906532;
        int stateB = reverse ^ 0x1d9e3124;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            if ((stateA + 1) * 833 != acc) {
                stateA *= seed;
            } else {
                acc -= (seed + stateB) * 383;
            }
            int round = 3;
            while (round-- > 0) {
                acc -= (Integer.lowestOneBit(val) ^ stateB) - ((stateA | val) ^ stateA & 0x29);
                stateB ^= (acc ^ acc) + Integer.rotateRight(stateB, acc & 0x1f);
            }
            // A value of 35 shifts acc left by 3, because only the low five bits of val count.
            acc -= acc << (val & 0x1f) ^ val * acc;
            int mix = (acc + stateA) * 379;
            stateA -= (stateA | stateA) ^ stateA & 0x107;
            stateB = mix - acc * mix;
            // total is reduced by the packed value, so sums[i] is minus the sum of steps 0..i.
            total -= (long) (Integer.rotateLeft(stateA, 5) + stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Emits min(64, max(0, seedValue)) packed longs. runEnd counts down to 0 and feeds both a mask
     * term and the shift used to update stateA and acc.
     */
    public List<Long> sequenceFromInt(int seedValue) {
        int acc = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906608;
        int stateB = reverseBytes ^ 0x1d9e3170;
        List<Long> steps = new ArrayList<Long>();
        int maxSteps = 64;
        int safe = Math.max(0, seedValue);
        int count = Math.min(maxSteps, safe);
        for (int i = 0; i < count; i++) {
            int runEnd = count - 1 - i;
            int mix = acc - (Integer.bitCount(seed) ^ acc);
            int blend = stateA - Integer.rotateLeft(stateB, seed & 0x1f) - ((mix | runEnd) ^ mix & 0x168);
            int next;
            if ((stateB + blend) * 693 <= stateB) {
                next = blend + Integer.rotateRight(stateB, seed & 0x1f);
                mix -= (seed | mix) ^ mix & 0xa4 ^ (stateB ^ seed);
            } else {
                next = blend + ((Integer.bitCount(blend) ^ stateB) + (blend + blend) * 561);
            }
            // runEnd is at most 63, so masking leaves 0..31; a runEnd of 40 gives a shift of 8.
            int shift = runEnd & 0x1f;
            stateA = next - ((stateB << shift) + (mix - seed));
            acc = mix - (Integer.rotateLeft(stateB, shift) ^ (stateA ^ mix));
            // The high word is (rotateLeft(stateA, 23) - stateB) ^ acc, and the low word is stateA
            // unsigned.
            steps.add((long) (Integer.rotateLeft(stateA, 23) - stateB ^ acc) << 32 ^ stateA & 0xffffffffL);
        }
        return steps;
    }

    /**
     * Same contract as indexOfMatch, with a different three-pass mix: it returns the last index
     * among the first 32 whose mixed state equals value, or -1.
     */
    public int findMatchIndex(int[] values, int value) {
        int acc = seed ^ value;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496905846;
        int stateB = bitCount ^ 0x1d9e2e76;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int item = values[i];
            int mix = stateB + stateB * acc;
            acc ^= acc - item + ((stateA | stateA) ^ stateA & 0x1a6);
            int round = 3;
            // Three passes, with round seen as 2, 1 and 0 inside; each pass XORs round into acc.
            while (round-- > 0) {
                stateA += ((mix | stateA) ^ mix & 0x13e) + acc * seed;
                acc = mix ^ round ^ stateA + stateA;
            }
            stateB = (stateA | acc) ^ stateA & 0x11 ^ (item + stateA) * 213;
            // The comparison is ((rotateLeft(stateA, 31) - stateB) ^ acc) == value. A later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(stateA, 31) - stateB ^ acc) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Encodes the first 64 characters into the same number of characters, emitting one output
     * character per input character taken from last to first. Each output character lies in a
     * 64-symbol range, so the output never contains control characters. Null or empty text gives
     * an empty string.
     */
    public String encodePrintable(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906309;
        int stateB = bitCount ^ 0x1d9e3045;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // shift is the low five bits of the character code, so 'A' (65) rotates stateB by 1.
            int shift = ch & 0x1f;
            stateB = stateB - (Integer.rotateLeft(stateB, shift) - (stateB + stateA) * 465) ^ (seed ^ acc);
            acc ^= stateB * stateB;
            for (int round = 0; round < 2; round++) {
                stateB = Integer.rotateRight(acc, stateA & 0x1f);
            }
            stateA = Integer.rotateLeft(stateB, shift) ^ ch + stateB;
            // Maps each character into the printable range 32..95.
            builder.append((char) (((Integer.rotateLeft(stateA, 31) ^ acc ^ stateB) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Sequence of min(64, max(0, value)) packed longs. shifted counts down and enters both the
     * branch test and the stateA update.
     */
    public List<Long> longSequenceAlt(int value) {
        int reverse = Integer.reverse(seed ^ value);
        int stateA = 496906122;
        int stateB = reverse ^ 0x1d9e2f8a;
        List<Long> outVals = new ArrayList<Long>();
        int maxItems = 64;
        int safeSeed = Math.max(0, value);
        int count = Math.min(maxItems, safeSeed);
        for (int i = 0; i < count; i++) {
            int shifted = count - 1 - i;
            int low = Integer.lowestOneBit(seed) ^ stateA;
            int mix;
            if ((stateB + stateA) * 587 != shifted) {
                mix = low ^ (low + stateB) * 671 ^ stateA - stateA;
            } else {
                mix = low - ((low | low) ^ low & 0x358);
            }
            for (int round = 0; round < 4; round++) {
                // Each of the four passes sets stateA to three times itself minus mix shifted by
                // stateB's low five bits.
                stateA -= (mix << (stateB & 0x1f)) - (stateA + stateA);
            }
            stateA -= (stateB + stateB) * 423 - (shifted + stateA) * 385;
            int blend = stateB + (Integer.highestOneBit(stateB) ^ stateB);
            stateB = blend - (stateA - blend - (blend >> (blend & 0x1f)));
            // The high word XORs the byte-reversed mix, stateA, and the sum of rotated stateA and
            // stateB.
            long packed = (long) (Integer.reverseBytes(mix) ^ stateA ^ Integer.rotateLeft(stateA, 31) + stateB) << 32
                    ^ stateA & 0xffffffffL;
            outVals.add(packed);
        }
        return outVals;
    }

    /**
     * Groups the first 32 inputs, walked from last to first, under keys 0..3 in ascending TreeMap
     * order. Each list stores value XOR the updated stateB, and keys that receive nothing are
     * absent.
     */
    public Map<Integer, List<Integer>> groupByModuloAlt(int[] input) {
        int bitCount = Integer.bitCount(seed);
        int stateA = 496906576;
        int stateB = bitCount ^ 0x1d9e3150;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            // stateA - stateA cancels, leaving -seed - stateA * stateB.
            int mix = stateA - stateA - seed - stateA * stateB;
            int blend = mix + ((stateB + value) * 431 + (Integer.lowestOneBit(value) ^ mix));
            int spread = stateB + ((stateA | value) ^ stateA & 0x3d2 ^ seed * blend);
            int shift = spread & 0x1f;
            int folded = blend ^ (spread << shift) + (spread + blend);
            stateA += Integer.rotateLeft(folded, stateA & 0x1f);
            stateB = spread - ((folded ^ folded) - (stateA >>> shift));
            // Clears the sign bit, then takes the remainder modulo 4; a mixed value of 9 maps to
            // key 1.
            int idx = ((folded ^ Integer.rotateLeft(stateA, stateA & 0x1f) ^ Integer.rotateLeft(stateA, 2) ^ stateB) & 0x7fffffff) % 4;
            List<Integer> bucketList = buckets.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(idx, bucketList);
            }
            bucketList.add(value ^ stateB);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters like splitWords but returns an array. A piece closes whenever
     * bit 2 of the mixed state is clear, and null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int acc = seed;
        int stateA = 0x1d9e3031 ^ Integer.reverse(acc);
        String value = text == null ? "" : text;
        int maxLen = 64;
        int limit = Math.min(value.length(), maxLen);
        List<String> outWords = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // XORing each character into stateA makes every later piece boundary depend on all
            // earlier characters.
            stateA ^= ch;
            int doubled = stateA + stateA;
            int mix = acc + (doubled ^ doubled);
            int blend;
            if (doubled * ch >= stateA) {
                mix += doubled + doubled;
                blend = mix * ch ^ (Integer.reverse(doubled) ^ stateA);
            } else {
                blend = Integer.rotateRight(doubled, stateA & 0x1f);
            }
            int folded = doubled ^ blend;
            acc = mix + (Integer.lowestOneBit(stateA) ^ stateA);
            word.append(ch);
            // Mask 4 tests bit 2 alone: a value of 3 (binary 011) closes the piece, while 4
            // (binary 100) does not.
            if (((Integer.rotateLeft(folded, 29) + stateA ^ acc) & 4) == 0) {
                outWords.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            outWords.add(word.toString());
        }
        // Passing a zero-length array lets toArray allocate one of exactly the right size.
        return outWords.toArray(new String[0]);
    }

    /**
     * Running sums (+=) of packed values for the first 32 inputs. Three inner rounds fold value
     * into acc, and a switch on twice stateA adjusts the state.
     */
    public long[] prefixSums(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906644;
        int stateB = reverseBytes ^ 0x1d9e3194;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] outValues = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mix = acc - ((acc + acc) * 985 + ((stateA | stateB) ^ stateA & 0x1b7));
            int blend = stateB - (seed ^ stateA);
            stateA ^= blend - blend;
            stateB = blend ^ blend * stateA;
            acc = mix ^ (stateB ^ stateA);
            // Each of the three rounds subtracts a rotated stateA plus value from acc, then
            // rebuilds stateA from seed, stateB and the new acc.
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateRight(stateA, acc & 0x1f) + (stateA + value);
                stateA = (Integer.bitCount(seed) ^ stateB) + (acc + seed);
            }
            int pick = stateA + stateA & 3;
            switch (pick) {
                case 0:
                    stateA -= stateB * stateB;
                    break;
                case 1:
                    stateB += (acc + stateB) * 111;
                    break;
                case 2:
                    stateA += stateA >>> (seed & 0x1f);
                    break;
                case 3:
                    stateB ^= value;
                    break;
                default:
                    acc ^= Integer.reverseBytes(value) ^ acc;
                    break;
            }
            // total grows by each packed value, so outValues[i] is the sum of steps 0..i, wrapping
            // on overflow.
            total += (long) (Integer.rotateLeft(stateA, 20) + stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
            outValues[i] = total;
        }
        return outValues;
    }

    /**
     * Matrix checksum with the same traversal as checksum2d: a 16 by 16 cap, null rows skipped,
     * and columns read right to left. Each cell recomputes acc from stateA and stateB, then mixes
     * three times.
     */
    public long checksum2dAlt(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906329;
        int stateB = bitCount ^ 0x1d9e3059;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                acc = Integer.rotateLeft(stateA, stateB & 0x1f) ^ stateA - stateB;
                int round = 3;
                do {
                    stateA ^= ((acc | acc) ^ acc & 0x3d6) + (acc - acc);
                    stateB += Integer.rotateLeft(stateB, acc & 0x1f) - (stateA & 0x276 ^ (stateA | acc));
                } while (--round > 0);
                // stateB is overwritten here with (acc & 0x34c) ^ (acc | value), so the cell value
                // sets stateB for the next cell.
                stateB = acc & 0x34c ^ (acc | value);
            }
        }
        return (long) (Integer.rotateLeft(stateA, 3) ^ acc ^ stateB) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed through a four-pass loop, a two-bit pick, and a final fold of
     * folded, stateB and a rotated shift of stateA.
     */
    public int shuffleInt(int value) {
        int acc = seed ^ value;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906218;
        int stateB = bitCount ^ 0x1d9e2fea;
        int round = 4;
        while (round-- > 0) {
            acc -= (seed + stateB) * 797;
            // stateB does not change in this loop, and reverse(stateB) ^ stateA ^ stateA cancels,
            // so stateA equals Integer.reverse(stateB) after every pass.
            stateA ^= Integer.reverse(stateB) ^ stateA;
        }
        int mix = acc ^ stateB + seed;
        int shifted = stateA << (seed & 0x1f);
        int blend = mix - (stateB * seed + (mix - seed));
        int folded = blend ^ (Integer.bitCount(blend) ^ stateB ^ (Integer.reverseBytes(blend) ^ blend));
        // A pick of 0 subtracts a rotation of folded, 1 lowers stateB by twice shifted, and 2 or 3
        // double folded and then subtract value plus shifted.
        int pick = stateB * shifted & 3;
        if (pick != 0) {
            if (pick == 1) {
                stateB -= shifted + shifted;
            } else {
                folded += folded;
                folded -= value + shifted;
            }
        } else {
            folded -= Integer.rotateLeft(folded, value & 0x1f);
        }
        return folded - stateB + (Integer.highestOneBit(folded) ^ folded) ^ (folded ^ Integer.rotateLeft(shifted, 4));
    }

    /**
     * Running sums (+=) of packed values for the first 32 inputs. stateB becomes acc XOR the
     * input, and stateA is rebuilt from mix each step.
     */
    public long[] runningTotals(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496905904;
        int stateB = bitCount ^ 0x1d9e2eb0;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] outValues = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mix = stateA + (stateB + value);
            for (int round = 0; round < 2; round++) {
                // mix, stateB and seed stay fixed inside this loop, so acc gains the same term
                // twice.
                acc += (stateB + stateB) * 261 + (mix - seed);
            }
            stateB = acc ^ value;
            stateA = mix - (mix + stateB) * 489;
            // The high word is rotateLeft(stateA, 16) ^ acc ^ stateB, and the low word is stateA
            // unsigned.
            total += (long) (Integer.rotateLeft(stateA, 16) ^ acc ^ stateB) << 32 ^ stateA & 0xffffffffL;
            outValues[i] = total;
        }
        return outValues;
    }

    /**
     * Combines two ints with seed in straight-line code. stateA starts from a constant and loses
     * acc * stateB four times, then is squared into mix for the final rotation.
     */
    public int combineInts(int first, int second) {
        int acc = first ^ second ^ seed;
        int stateB = 0x1d9e30b8 ^ Integer.bitCount(acc);
        Integer.bitCount(seed);
        int stateA = 648171976;
        for (int round = 0; round < 4; round++) {
            // acc and stateB do not change in this loop, so the four passes subtract 4 * acc *
            // stateB, wrapping modulo 2^32.
            stateA -= acc * stateB;
        }
        int mix = stateA - stateA * stateA;
        int blend = stateB ^ (stateB + mix) * 217 - (Integer.reverseBytes(stateB) ^ mix);
        // Subtraction binds tighter than XOR, so the result is acc ^ (rotateLeft(mix, 5) - blend).
        return acc ^ Integer.rotateLeft(mix, 5) - blend;
    }

    /**
     * Checksum over the first 32 longs, read from the last of them back to the first, folding each
     * to an int by XORing its halves. The state carries between elements, so element order feeds
     * into the mix.
     */
    public long checksumLongsReverse(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496905827;
        int stateB = reverseBytes ^ 0x1d9e2e63;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long val = values[length - 1 - i];
            int folded = (int) (val ^ val >>> 32);
            int mix = stateA + ((stateA ^ seed) - (stateA + acc)) + ((Integer.reverseBytes(seed) ^ stateB) + (stateB + stateB) * 77);
            int sum = stateB + mix;
            // sum is fixed within the loop, so acc drops by 2 * sum * 845.
            for (int round = 0; round < 2; round++) {
                acc -= sum * 845;
            }
            stateA = mix - (mix ^ folded);
            int pass = 3;
            // Three passes, each XORing a folded-value term into stateB and subtracting its
            // arithmetic shift from acc.
            do {
                stateB ^= (acc + stateA) * 233 + ((stateB | folded) ^ stateB & 0x9d);
                acc -= stateB >> (stateB & 0x1f);
            } while (--pass > 0);
        }
        // The mixed value goes in the high word and the unsigned stateA in the low word.
        return (long) (Integer.rotateLeft(stateA, 21) ^ acc ^ stateB) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Works like gcdMix: it mixes a, b and seed, builds two operands of at least 1 from |a| and
     * |b| plus low state bytes, and XORs their GCD with mixed state.
     */
    public long gcdMixAlt(int a, int b) {
        int acc = a ^ b ^ seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906510;
        int stateB = bitCount ^ 0x1d9e310e;
        int mix = stateB ^ (acc ^ stateB) - (496906510 + acc) * 601;
        int blend = mix - (496906510 - acc - (mix + 496906510) * 571);
        int round = 3;
        do {
            // acc - acc == acc holds only when acc is 0, so for any nonzero acc the stateA update
            // runs on all three passes.
            if (acc - acc == acc) {
                blend -= Integer.rotateLeft(stateA, a & 0x1f) ^ (Integer.lowestOneBit(stateA) ^ stateA);
            } else {
                stateA += (Integer.reverseBytes(round) ^ blend) - (blend + acc) * 81;
            }
        } while (--round > 0);
        int sum = blend + Integer.rotateRight(stateA, acc & 0x1f);
        int spread = acc - (sum * sum - (seed + sum) * 171);
        // For a = -5 with spread & 0xff equal to 10, u is 5 + 10 + 1 = 16.
        long u = Math.abs((long) a) + (spread & 0xff) + 1L;
        long v = Math.abs((long) b) + (stateA & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips all 32 high bits of the result.
                return prev ^ (spread ^ Integer.rotateLeft(stateA, 14) + sum);
            }
            v = prev % u;
        }
    }

    /**
     * Hashes the first 64 characters, last to first, starting from value XOR seed. A two-bit pick
     * on stateA * blend chooses one of four adjustments, and acc is reset each step from blend.
     */
    public int hashStringAlt(String text, int value) {
        int acc = value ^ seed;
        int bitCount = Integer.bitCount(acc);
        int stateA = 496906581;
        int stateB = bitCount ^ 0x1d9e3155;
        String normalized = text == null ? "" : text;
        int limit = Math.min(normalized.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = normalized.charAt(limit - 1 - i);
            for (int round = 0; round < 2; round++) {}
            int mix = (seed + acc) * 43 ^ stateB >>> (acc & 0x1f);
            int blend = acc + (acc >> (mix & 0x1f)) ^ (Integer.lowestOneBit(stateB) ^ stateB);
            stateA = mix - (seed + stateB);
            // A pick of 0 scales stateB down, 1 XORs the character into blend, 2 moves stateA, and
            // 3 subtracts a rotation of blend.
            int pick = stateA * blend & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        blend -= Integer.rotateRight(blend, blend & 0x1f) - (stateB - seed);
                    } else {
                        stateA -= stateB - stateA;
                    }
                } else {
                    blend ^= (blend + ch) * 5;
                }
            } else {
                stateB -= (stateB + stateB) * 975;
            }
            // This is an unsigned shift by the character's low five bits: 'a' (97) shifts by 1, so
            // acc always has its top bit clear after it.
            acc = blend >>> (ch & 0x1f);
        }
        return Integer.rotateLeft(stateA, 28) + stateB ^ acc;
    }

    /**
     * Sequence of min(64, max(0, value)) packed longs. Each step resets stateA to mix shifted left
     * by the old stateA's low five bits, so stateA has at least that many trailing zero bits.
     */
    public List<Long> longSequenceShifted(int value) {
        int reverse = Integer.reverse(seed ^ value);
        int stateA = 496906718;
        int stateB = reverse ^ 0x1d9e31de;
        List<Long> outVals = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            int shifted = count - 1 - i;
            // Precedence makes this (stateB | shifted) ^ (stateB & 0x38d).
            int mix = (stateB | shifted) ^ stateB & 0x38d;
            int round = 3;
            while (round-- > 0) {
                int next = stateA ^ stateB - shifted - (Integer.highestOneBit(stateA) ^ stateA);
                stateA = next - (Integer.rotateRight(stateB, stateB & 0x1f) ^ stateB >>> (next & 0x1f));
            }
            stateA = mix << (stateA & 0x1f);
            int blend = mix ^ (Integer.reverse(seed) ^ stateA);
            stateB += (blend ^ stateB) + ((shifted | blend) ^ blend & 0x151);
            // The high word XORs blend rather than acc with rotateLeft(stateA, 17) - stateB, and
            // the low word is stateA unsigned.
            outVals.add((long) (Integer.rotateLeft(stateA, 17) - stateB ^ blend) << 32 ^ stateA & 0xffffffffL);
        }
        return outVals;
    }

    /**
     * Six-counter histogram of the first 64 characters, read in forward order. Each character adds
     * a weight of 1 to 4 to the bucket chosen from the mixed state.
     */
    public int[] histogram6(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int stateA = 496906607;
        int stateB = reverse ^ 0x1d9e316f;
        String value = text == null ? "" : text;
        int maxLen = 64;
        int limit = Math.min(value.length(), maxLen);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int rotated = Integer.rotateLeft(stateB, seed & 0x1f) - (stateA & 0x14c ^ stateA);
            int mix = rotated ^ (acc ^ rotated ^ (rotated + acc) * 603);
            stateA += (Integer.bitCount(mix) ^ stateA) + (mix ^ acc);
            stateB = mix + (mix - ch + (stateA + stateA) * 601);
            acc += Integer.reverse(stateA) ^ stateA;
            for (int round = 0; round < 2; round++) {
                acc = (Integer.bitCount(stateA) ^ stateA) - Integer.rotateRight(acc, stateA & 0x1f);
            }
            int combined = Integer.rotateLeft(stateA, 23) + stateB ^ acc;
            // The same sign-cleared remainder as the other histograms: a combined value of -1
            // gives 2147483647 % 6, which is bucket 1.
            buckets[(combined & 0x7fffffff) % 6] = buckets[(combined & 0x7fffffff) % 6] + ((stateB & 3) + 1);
        }
        return buckets;
    }

    /**
     * Third matrix checksum, with the 16 by 16 cap, null rows skipped and columns read right to
     * left. Each cell updates stateB, stateA and mix, and the cell value enters both stateA and
     * acc.
     */
    public long checksum2dB(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496906540;
        int stateB = reverseBytes ^ 0x1d9e312c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                stateB = stateA - stateB - (stateB ^ Integer.bitCount(seed));
                int mix = acc - (acc * acc + acc * stateA);
                int blend = stateA - (stateA + stateB) * 181;
                stateA = blend + ((stateB ^ blend) - ((mix | value) ^ mix & 0x354));
                int round = 2;
                // Two passes, with round seen as 1 and then 0; ORing round into step makes the
                // passes differ.
                while (round-- > 0) {
                    int step = mix - (stateA + stateA) * 949;
                    mix = step & 0xaf ^ (step | round);
                }
                acc = mix - ((value | stateB) ^ stateB & 0x1ef);
            }
        }
        // The high word is (rotateLeft(stateA, 3) - stateB) ^ acc, and the low word is stateA
        // unsigned.
        return (long) (Integer.rotateLeft(stateA, 3) - stateB ^ acc) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces returned as an array. A piece closes after any
     * character whose mixed value has its two low bits clear, and null or empty text gives a
     * zero-length array.
     */
    public String[] splitByMask2(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int stateA = 496905799;
        int stateB = reverseBytes ^ 0x1d9e2e47;
        String value = text == null ? "" : text;
        int maxLen = 64;
        int limit = Math.min(value.length(), maxLen);
        List<String> outWords = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int xored = stateB ^ ch;
            int shifted = stateA ^ (stateB << (stateA & 0x1f) ^ xored);
            int mix = shifted - shifted * shifted;
            int guard = 1;
            // guard starts at 1, so this body runs exactly once.
            while (guard-- > 0) {
                mix = (mix ^ Integer.rotateRight(mix, stateB & 0x1f) - (seed + acc)) + stateB * acc;
            }
            int blend = mix + Integer.rotateRight(mix, ch & 0x1f);
            stateA = blend - (seed + blend + xored);
            word.append(ch);
            int mixed = Integer.rotateLeft(stateA, 21) + stateB ^ acc;
            // Mask 3 tests the two low bits: a value of 8 closes the piece, while 6 does not.
            if ((mixed & 3) == 0) {
                outWords.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Keeps the final unclosed piece so that joining the array rebuilds the capped prefix.
        if (word.length() > 0) {
            outWords.add(word.toString());
        }
        return outWords.toArray(new String[0]);
    }
}
