/*
 * Turns ints, longs, doubles, strings, int matrices and string maps into scrambled results:
 * last-match search indexes, single int or long digests, transformed or running-prefix arrays,
 * chunked strings, hash buckets, and copies of maps whose keys get a hex suffix. Every method
 * starts its working locals from the public seed field and fixed constants, runs a few fixed-count
 * mixing rounds per element or once for scalar inputs, and folds the final locals into its result.
 * No method writes a field, so calls share only seed and can run in any order. Apart from the
 * Hasher3 call in mixValue, results depend only on the arguments and seed, and null arrays,
 * strings and maps are treated as empty.
 */
package app.hash11;

import app.hash31.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic numeric, string and map scrambling transforms.
 *
 * <p>Inputs are capped: arrays to 32 entries, strings to 64 characters,
 * matrices to 16x16 and generated sequences to 64 elements.
 */
public final class HashScrambler {

    /**
     * Read by every method and never written by any of them; being public and not final, assigning
     * it changes what later calls compute. With the default value, seed & 0x1f is 5, the rotate or
     * shift distance many methods take from it.
     */
    public int seed = 281669;
    public final long salt = 352782312L;

    /**
     * Returns the index of the last of the first 32 values whose check equals target, or -1 when
     * none match or values is null or empty; the loop never breaks, so later matches overwrite
     * earlier ones. key starts as seed ^ target and is updated from every element, so a match at
     * position i depends on all elements before it.
     */
    public int indexOfMixed(int[] values, int target) {
        int key = seed ^ target;
        int mix = 0x150709ef ^ Integer.reverse(key);
        // A 40-element array is read only at indices 0 to 31; a null array gives count 0 and the
        // loop is skipped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Multiplication wraps on overflow, as does all int arithmetic in this class; product
            // only feeds the bit count in the rounds below.
            int product = (mix + value) * 617;
            Integer.highestOneBit(value);
            for (int round = 0; round < 2; round++) {
                // Two passes; bitCount(product) is between 0 and 32 and is XORed into key before
                // being subtracted.
                mix -= mix * key - (Integer.bitCount(product) ^ key);
            }
            int zero = product ^ product;
            // zero is 0 and subtraction binds tighter than XOR, so this reads (0 - 0) ^ product
            // and folded equals product.
            int folded = zero - zero ^ product;
            // (mix | mix) is mix and & binds tighter than ^, so the first term is mix ^ (mix &
            // 0x1f2), which is mix with bits 0x1f2 cleared.
            key += ((mix | mix) ^ mix & 0x1f2) + (folded + mix);
            // folded + (mix - folded) wraps back to mix, so the test compares (rotateLeft(mix, 8)
            // + mix) ^ key with target.
            if ((Integer.rotateLeft(folded + (mix - folded), 8) + mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one long for each of up to 32 values, where out[i] is the running accumulator after
     * subtracting the words built from elements 0 to i, so each entry reflects all earlier inputs.
     * state and mix carry across elements; null or empty input returns an empty array.
     */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1507088d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            if (mix >>> 13 < 352782477) {
                int step = mix + ((mix | 0x1507088d) ^ mix & 0xfa);
                mix = step - ((step + value) * 919 - (state + step) * 333);
            } else {
                state = 352782477 - value + (Integer.reverse(mix) ^ 0x1507088d);
            }
            int shifted = mix - 982527326;
            // Keeps the low two bits: 0 takes the outer else, 1 the inner else, and 2 or 3 the
            // innermost update.
            int branch = ((0x1507088d | shifted) ^ 0x85) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Parsed as (352782477 << (state & 0x1f)) ^ (state * state), since shifts bind
                    // tighter than ^.
                    state -= 352782477 << (state & 0x1f) ^ state * state;
                } else {
                    // shifted - (shifted + value + c) leaves -(value + (bitCount(value) ^
                    // 0x1507088d)), so the earlier shifted is replaced here.
                    shifted -= shifted + value + (Integer.bitCount(value) ^ 0x1507088d);
                }
            } else {
                shifted ^= (seed + state) * 835 + (352782477 + value);
            }
            state -= Integer.rotateLeft(state, shifted & 0x1f) + 352782349;
            // shifted - shifted is 0, so mix becomes state - value.
            mix = shifted - shifted + (state - value);
            // The int expression is cast to long and moved into the high 32 bits; << binds tighter
            // than & and ^, so the low word is the constant masked to 32 bits. The long
            // subtraction wraps, and the running value is stored after each element.
            acc -= (long) (Integer.rotateLeft(352782477, 15) - mix ^ state) << 32 ^ 352782477 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, empty for null, plus the hex
     * of a 5-bit mixed value, so the suffix runs from 0 to 1f. The LinkedHashMap keeps keys in
     * first-seen order. Because the mixing state advances per element, equal strings at different
     * positions can land under different keys, and strings that differ only by surrounding spaces
     * share a key only when their suffixes agree.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = seed;
        Integer.reverse(state);
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mix = 352782896;
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            // A null entry hashes as 0, the same as an empty string.
            int hash = str == null ? 0 : str.hashCode();
            state -= Integer.lowestOneBit(state) ^ mix;
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int round = 4;
            // Four passes with round 4, 3, 2, 1; highestOneBit gives 4, 2, 2, 1 for them.
            do {
                if ((Integer.highestOneBit(round) ^ mix) != state) {
                    mix += (mix + mix) * 117;
                } else {
                    // Reads as (rotated & 0x102) ^ rotated ^ (state - rotated), since & and - bind
                    // tighter than ^.
                    rotated = rotated & 0x102 ^ (rotated | rotated) ^ state - rotated;
                }
            } while (--round > 0);
            mix ^= hash * rotated;
            String raw = strings[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 3) ^ state ^ rotated) & 0x1f);
            // A key seen before gets its count raised by one; a new key starts at 1.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, rewriting the key
     * as prefix + key + a hex suffix from the mixing state and turning the value into a string. A
     * null map gives an empty result and a null prefix counts as empty. If two rewritten keys
     * coincide, the later put replaces the value while the key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 352782936;
        int right = bitCount ^ 0x15070a58;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is never called on
            // null; values are converted the same way at the put.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Shifts bind tighter than &, so this is (state >>> (left & 0x1f)) & 3, a value from 0
            // to 3 choosing one of four updates.
            int branch = state >>> (left & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // The right side reduces to (seed + left) ^ 0, so right drops by seed +
                        // left.
                        right -= seed + left ^ left - left;
                    } else {
                        // Parsed as (left + state) ^ (right * state).
                        left += left + state ^ right * state;
                    }
                } else {
                    right = left << (right & 0x1f);
                }
            } else {
                left = left & 0x12 ^ (left | state);
            }
            // left ^ left is 0, so check starts as right - seed.
            int check = right - seed - (left ^ left);
            // The key's hash enters here: state ^= (state >>> (right & 0x1f)) ^ (hash + right).
            state ^= state >>> (right & 0x1f) ^ hash + right;
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(state, seed & 0x1f) != check) {
                    check -= Integer.rotateLeft(right, state & 0x1f);
                } else {
                    check += (state + round) * 865;
                }
            }
            // state ^ state is 0, so product is (seed + state) * 861 with wraparound.
            int product = (seed + state) * 861 - (state ^ state);
            left = product - (Integer.rotateRight(state, product & 0x1f) - product * product);
            right = (right ^ state) - (seed + state) * 367;
            // The suffix is lowercase hex without leading zeros, one to eight digits: 255 gives
            // ff, and any negative int gives eight digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 10) + right ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text, read from last to first, into chunks, closing a
     * chunk after any character where bit 2 of the check value is clear. Joining the chunks gives
     * the capped text reversed, so for abc they join to cba. Null or empty text returns an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 352782456;
        int right = reverse ^ 0x15070878;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Index length - 1 - idx walks from length - 1 down to 0, so a 100-character text
            // yields characters 63 down to 0, not its last 64.
            char ch = text.charAt(length - 1 - idx);
            // Parsed as right ^ ((right + seed) * 111 + (left ^ (left & 0x250))) ^
            // (Integer.reverse(seed) ^ state).
            right = right ^ (right + seed) * 111 + ((left | left) ^ left & 0x250) ^ (Integer.reverse(seed) ^ state);
            for (int round = 0; round < 4; round++) {
                // left - left is 0, so this tests state != 0; state is set to 0 after each
                // character, so only the first character, and only with a nonzero seed, takes this
                // branch.
                if (left - left != state) {
                    left = state - ch - (right - left);
                } else {
                    left += (right | round) ^ right & 0x10b;
                }
            }
            // left ^ left is 0, so state is reset to 0 for the next character.
            state = left ^ left;
            builder.append(ch);
            // Masks bit 2; when it is 0 the built chunk is emitted and a fresh builder started.
            if (((Integer.rotateLeft(left, 11) - right ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits characters left after the last boundary; because of this check no chunk is ever
        // empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combines x and y with seed into one int; y enters only through key = y ^ x ^ seed, while x
     * also enters directly.
     */
    public int mixPair(int x, int y) {
        int key = y ^ x ^ seed;
        int bits = Integer.bitCount(key) ^ 0x15070afc;
        // Parsed as (key + x) ^ (bits * bits).
        int mixed = key + x ^ bits * bits;
        // Arithmetic shift of a positive constant by 0 to 31 places, plus bits with its highest
        // set bit cleared.
        int shift = (352783100 >> (mixed & 0x1f)) + (Integer.highestOneBit(bits) ^ bits);
        int product = mixed * shift + Integer.rotateLeft(bits, seed & 0x1f);
        int branch = (shift ^ shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    bits = (seed + product) * 537 + (product << (shift & 0x1f));
                } else {
                    shift -= (x + product) * 365 + (shift + product);
                }
            } else {
                bits = Integer.rotateRight(bits, seed & 0x1f);
            }
        } else {
            bits -= seed * shift + (shift - shift);
        }
        for (int round = 0; round < 4; round++) {
            shift ^= product - bits + seed * bits;
        }
        // Parsed as (rotateLeft(shift, 13) + bits) ^ product.
        return Integer.rotateLeft(shift, 13) + bits ^ product;
    }

    /**
     * Passes value through hashInt on a new Hasher3, then mixes that hash with seed in three
     * rounds and returns one int.
     */
    public int mixValue(int value) {
        int hashed = new Hasher3().hashInt(value);
        int key = seed ^ hashed;
        int mix = Integer.reverseBytes(key) ^ 0x1507096b;
        int spread = key ^ (mix + hashed) * 825;
        // Addition binds tighter than ^, so offset is 0x1507096b ^ (352782699 + hashed).
        int offset = 0x1507096b ^ 352782699 + hashed;
        Integer.rotateRight(offset, hashed & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Three rounds; only the low five bits of mix and offset act as shift and rotate
            // distances.
            mix += (spread << (mix & 0x1f)) + Integer.rotateLeft(spread, offset & 0x1f);
        }
        // Parsed as (rotateLeft((spread | mix) ^ (spread & 0x311) ^ (offset - hashed), 8) + mix) ^
        // spread.
        return Integer.rotateLeft((spread | mix) ^ spread & 0x311 ^ offset - hashed, 8) + mix ^ spread;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row in row-major order, skipping null rows and
     * allowing rows of different lengths, then packs the final mix and state into one long. A null
     * or empty matrix returns the packing of the starting mix and state.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x150709e3;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // c stays below the row's capped length, so rows[r][c] is always in bounds.
                    int value = rows[r][c];
                    // Parsed as mix ^ (mix & 0x2e2), which is mix with bits 0x2e2 cleared.
                    int masked = (mix | mix) ^ mix & 0x2e2;
                    Integer.bitCount(value);
                    Integer.highestOneBit(masked);
                    for (int round = 0; round < 4; round++) {
                        // Four rounds, each subtracting ((seed + mix) * 887) ^ ((masked +
                        // 352782819) * 363).
                        mix -= (seed + mix) * 887 ^ (masked + 352782819) * 363;
                    }
                    mix ^= (masked + 352782819) * 469 ^ (Integer.reverse(masked) ^ 0x150709e3);
                    // state is overwritten per element with 2 * masked - seed, so only the last
                    // element's masked reaches the result.
                    state = masked - seed + masked;
                }
            }
        }
        // High word is the int (rotateLeft(352782819, 25) - mix) ^ state widened and shifted left
        // 32; the constant masked to 32 bits is XORed in as the low word.
        return (long) (Integer.rotateLeft(352782819, 25) - mix ^ state) << 32 ^ 352782819 & 0xffffffffL;
    }

    /**
     * Maps one int to another using seed; value enters only through the bit count of seed ^ value,
     * which is 0 to 32, and as the rotate distance value & 0x1f.
     */
    public int scrambleInt(int value) {
        int bits = Integer.bitCount(seed ^ value) ^ 0x15070bc5;
        int base = 352783301 * bits - (bits + 352783301);
        int mix = bits - (((seed | 0x15070bc5) ^ 0x44) - Integer.rotateRight(bits, value & 0x1f));
        // Four passes with round 4, 3, 2, 1, the round also serving as a rotate distance.
        int round = 4;
        do {
            if ((Integer.bitCount(352783301) ^ 0x15070bc5) > 30) {
                mix ^= 0x15070bc5 | mix;
            } else {
                mix += (mix + base) * 47 - Integer.rotateLeft(base, round & 0x1f);
            }
        } while (--round > 0);
        // mix >> 5 is an arithmetic shift, so a negative mix stays negative.
        int low = base - mix - (mix >> 5);
        int high = mix - ((low ^ mix) - (Integer.reverse(mix) ^ mix));
        // Parsed as (rotateLeft(low, 25) - high) ^ base.
        return Integer.rotateLeft(low, 25) - high ^ base;
    }

    /**
     * Folds up to 32 longs into left, right and state and packs them into one long; a null or
     * empty array returns the packing of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 352782929;
        int right = reverse ^ 0x15070a51;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Same fold as Long.hashCode: the high half XORed into the low half, then truncated,
            // so 0x100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int mix = right * seed - (left - seed);
            // Multiplication binds tighter than &, so only the low two bits of (left + left) * 11
            // select the update.
            int branch = (left + left) * 11 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= left - folded;
                    } else {
                        right = (right | seed) ^ right & 0x49;
                    }
                } else {
                    left = right - seed;
                }
            } else {
                left ^= left * right + (right + mix) * 203;
            }
            // Parsed as mix - ((left >>> (mix & 0x1f)) ^ (bitCount(right) ^ left)).
            state = mix - (left >>> (mix & 0x1f) ^ (Integer.bitCount(right) ^ left));
            // XORs in an arithmetic right shift by right & 0x1f; a shift of 0 XORs left with
            // itself and sets it to 0.
            left ^= left >> (right & 0x1f);
        }
        // Masking left with 0xffffffffL zero-extends it; without the mask a negative left would
        // sign-extend and flip every bit of the high word.
        return (long) (Integer.rotateLeft(left, 26) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose check word equals target, or -1; key,
     * left and right carry across elements, so a match at i depends on values 0 to i.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int left = 352783053;
        int right = reverse ^ 0x15070acd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Low two bits pick the step: 2 and 3 add seed + left to right, 0 and 1 leave it.
            int branch = (key + right) * 139 & 3;
            if (branch != 0 && branch != 1) {
                right += seed + left;
            }
            left += (right << (left & 0x1f)) + (right + left);
            int square = left * left;
            // When right's low five bits are 0, right >>> 0 is right itself and this sets right to
            // 0.
            right -= right >>> (right & 0x1f);
            // Parsed as square ^ ((square >> (value & 0x1f)) ^ (square + right)); values enter
            // only as this shift distance, so values with the same low five bits act alike.
            key = square ^ (square >> (value & 0x1f) ^ square + right);
            if ((Integer.rotateLeft(left, 17) ^ key ^ right) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 values whose rotated check equals target, or -1
     * when none match or the array is null or empty.
     */
    public int indexOfRotated(int[] values, int target) {
        int key = seed ^ target;
        int mix = 0x150709ea ^ Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int high = Integer.highestOneBit(value) ^ mix;
            // Simplifies to mix + key + high with wraparound, since mix - (mix - key - mix - high)
            // cancels the outer mix.
            int step = mix - (mix - key - (mix + high));
            int spread = step + (step * step - (Integer.highestOneBit(value) ^ key));
            // high - seed differs from high exactly when seed is nonzero, so with the default seed
            // the first update runs.
            if (high - seed != high) {
                key = (key >> (high & 0x1f)) - (key >>> (key & 0x1f));
            } else {
                // Integer.lowestOneBit(1) is 1, so 1 ^ spread is combined here.
                key -= high << (key & 0x1f) ^ (Integer.lowestOneBit(1) ^ spread);
            }
            mix = (spread << (spread & 0x1f)) + (key >> (key & 0x1f));
            int combined = high * key - (high & 0x3a4 ^ (high | mix));
            for (int round = 0; round < 4; round++) {
                // Four additions of (combined + combined) * 69 add 552 * combined to key in total,
                // wrapping on overflow.
                key += (combined + combined) * 69;
            }
            // Parsed as (rotateLeft(combined, 30) - mix) ^ key.
            if ((Integer.rotateLeft(combined, 30) - mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies map into a LinkedHashMap in iteration order, appending a hex suffix to each prefixed
     * key and converting each value with String.valueOf; values get no prefix. A null map gives an
     * empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x15070a46;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Two passes, with round 2 then 1.
            int round = 2;
            do {
                // Signed comparison; 352782918 - state wraps for very negative state.
                if (352782918 - state <= mix) {
                    // mix - mix is 0, so this is state ^= 352782918 * state.
                    state ^= 352782918 * state ^ mix - mix;
                } else {
                    mix ^= Integer.highestOneBit(state) ^ 0x15070a46;
                }
            } while (--round > 0);
            Integer.lowestOneBit(mix);
            // The key's hash enters here: mix + hash is XORed with the constant and seed, then
            // shifted right by seed & 0x1f, which is 5 for the default seed.
            state = (hash ^ mix) + ((0x15070a46 ^ seed ^ mix + hash) >> (seed & 0x1f));
            mix -= Integer.rotateRight(state, seed & 0x1f);
            // The suffix is rotateLeft(352782918, 15) ^ state ^ mix in lowercase hex; when
            // rewritten keys collide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(352782918, 15) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to the same number of ints; state, left and right carry from element to
     * element, so out[i] depends on values 0 to i.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 352782990;
        int right = reverse ^ 0x15070a8e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as state ^ ((left + seed) * 71 + left * left) ^ ((left ^ value) + (right >>>
            // (seed & 0x1f))).
            state = state ^ (left + seed) * 71 + left * left ^ (left ^ value) + (right >>> (seed & 0x1f));
            left = (left + value) * 573 - (right - left);
            right -= value * state + (right ^ left);
            // Low two bits choose: 0 adds a square term to state, 1 updates right, 2 or 3 reduces
            // state.
            int branch = (state + right) * 193 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Parsed as state -= (state | left) ^ (state & 0x2ff).
                    state -= (state | left) ^ state & 0x2ff;
                } else {
                    // Parsed as right -= (state ^ (state & 0x2c8)) ^ (left - state).
                    right -= (state | state) ^ state & 0x2c8 ^ left - state;
                }
            } else {
                state += left * left - (left + left) * 341;
            }
            out[idx] = Integer.rotateLeft(left, 15) ^ state ^ right;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text in order into one int, starting from value ^ seed;
     * null text hashes like empty text and returns the result built from the starting left, right
     * and key.
     */
    public int hashString(String text, int value) {
        int key = value ^ seed;
        int bitCount = Integer.bitCount(key);
        int left = 352782458;
        int right = bitCount ^ 0x1507087a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int mix;
            // left - right equals left only when right is 0, even with wraparound, so the first
            // branch runs only for a zero right.
            if (left - right == left) {
                left = (left >>> (right & 0x1f)) - (left + key) * 29;
                mix = key ^ (Integer.reverse(key) ^ left ^ (Integer.lowestOneBit(right) ^ right));
            } else {
                // Otherwise the character enters as left * ch, its char code widened to int.
                mix = left * ch;
            }
            for (int round = 0; round < 4; round++) {
                // Signed comparison against the round number 0 to 3.
                if ((left ^ mix) > round) {
                    int shift = left & 0x1f;
                    right -= Integer.rotateLeft(left, shift) + Integer.rotateRight(left, shift);
                } else {
                    mix = mix + right ^ Integer.rotateRight(right, seed & 0x1f);
                }
            }
            // Parsed as left ^= (mix | right) ^ (mix & 0x9d).
            left ^= (mix | right) ^ mix & 0x9d;
            right ^= left * right + (mix + right) * 929;
            // Parsed as mix - (lowestOneBit(right) ^ mix); lowestOneBit of 0 is 0.
            key = mix - (Integer.lowestOneBit(right) ^ mix);
        }
        return Integer.rotateLeft(left, 21) + right ^ key;
    }

    /**
     * Mixes x, y and seed into two adjustment bytes, takes the greatest common divisor of |x| and
     * |y| each raised by its byte plus one, and returns that divisor XORed with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int key = x ^ y ^ seed;
        int reverse = Integer.reverse(key);
        int left = 352783042;
        int right = reverse ^ 0x15070ac2 ^ (seed ^ key ^ key >>> (x & 0x1f));
        for (int round = 0; round < 3; round++) {
            left ^= left * key + (left ^ right);
        }
        Integer.bitCount(left + ((key | key) ^ key & 0x61));
        int mix = Integer.reverseBytes(x) ^ right ^ (Integer.lowestOneBit(x) ^ key);
        if (key - right <= mix) {
            right += right - mix - (seed ^ mix);
            mix -= right + key;
        } else {
            key += right * mix;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // (key & 0xff) + 1 makes each operand at least 1 and at most 2147483904, so the loop never
        // divides by zero.
        long first = Math.abs((long) x) + (key & 0xff) + 1L;
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes.
        while (true) {
            // Example: first 12 and second 8 give remainders 4 then 0, so the loop returns 4 XORed
            // with the mix term.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term, key ^ (rotateLeft(mix, 22) - right), is sign-extended before the
                // XOR, so a negative term flips all 32 high bits of the divisor.
                return previous ^ (key ^ Integer.rotateLeft(mix, 22) - right);
            }
            second = previous % first;
        }
    }

    /**
     * Scales each of up to 32 doubles by the positive factor (k + 1) / (|right| + 1), with k from
     * 0 to 127 taken from the mixing state; the state reads each input's bit pattern, so the
     * factor for element i depends on elements 0 to i.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352782733;
        int right = reverseBytes ^ 0x1507098d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps only the low 32 bits of the double's IEEE bit pattern; doubleToLongBits gives
            // every NaN the same pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = left + Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                // right - (right + bits) leaves -bits, so right becomes the negated bits on each
                // pass.
                right -= right + bits;
                int shift = round & 0x1f;
                // round is 0 then 1, so the shifts are 0 and 1; parsed as state ^= (state >>
                // shift) ^ (right >>> shift).
                state ^= state >> shift ^ right >>> shift;
            }
            left = (base + state + (Integer.reverseBytes(bits) ^ state) ^ bits) + (right >> (seed & 0x1f));
            int branch = (Integer.reverse(left) ^ right) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateLeft(state, seed & 0x1f) - (seed ^ left);
                } else {
                    right -= Integer.highestOneBit(left) ^ state;
                }
            } else {
                right ^= (seed | state) ^ state & 0x2e6;
            }
            // The multiplier is 1 to 128 and the divisor at least 1, with the cast before Math.abs
            // so Integer.MIN_VALUE gives 2147483649; zero stays zero with its sign, NaN stays NaN
            // and an infinity keeps its sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(left, 9) - right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Builds a list of min(64, max(0, length)) longs; length is also mixed into the starting key,
     * so the sequence for length 3 need not be a prefix of the one for length 4.
     */
    public List<Long> longSequence(int length) {
        int key = seed ^ length;
        int reverseBytes = Integer.reverseBytes(key);
        int left = 352782904;
        int right = reverseBytes ^ 0x15070a38;
        List<Long> list = new ArrayList<>();
        // A negative length gives an empty list; 100 gives 64 elements.
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int step = right + idx;
            // right ^ right is 0, so this is left ^= step.
            left ^= right ^ right ^ step;
            right -= step;
            key ^= seed * left - ((key | left) ^ key & 0xbd);
            for (int round = 0; round < 3; round++) {
                // Parsed as (right - rotateRight(right, left & 0x1f)) ^ (left - round +
                // rotateRight(key, seed & 0x1f)).
                right = right - Integer.rotateRight(right, left & 0x1f) ^ left - round
                        + Integer.rotateRight(key, seed & 0x1f);
            }
            Integer.rotateRight(key, left & 0x1f);
            for (int round = 0; round < 3; round++) {
                // left ^ (key ^ left) is key, so after this loop left equals key.
                left ^= key ^ left;
            }
            // Boxes one long per element: high word from (rotateLeft(left, 21) + right) ^ key, low
            // word left zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(left, 21) + right ^ key) << 32 ^ left & 0xffffffffL));
        }
        return list;
    }

    /**
     * Reads up to 32 values from last to first and files value ^ right into one of six buckets
     * chosen by the mixing state. The TreeMap holds only non-empty buckets, iterated in ascending
     * key order, and each list holds its entries in reverse input order. Stored numbers are the
     * XORed ones, not the inputs.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352782470;
        int right = reverseBytes ^ 0x15070886;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // With count capped at 32, a longer array is read from index 31 down to 0.
            int value = values[count - 1 - idx];
            Integer.rotateRight(left, right & 0x1f);
            int shift = left & 0x1f;
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) {
                // Four passes; parsed as right -= (right << shift) ^ ((state | left) ^ (state &
                // 0x16e)).
                right -= right << shift ^ ((state | left) ^ state & 0x16e);
            }
            int mix = left - (right + right) * 465;
            // Signed comparison deciding whether the value enters right or only mix is reshaped.
            if ((state ^ seed) > right) {
                right ^= ((mix | value) ^ mix & 0x29f) - Integer.rotateRight(right, seed & 0x1f);
            } else {
                int mixShift = mix & 0x1f;
                mix ^= (mix >> mixShift) - Integer.rotateRight(right, mixShift);
            }
            int sum = mix + state;
            int product = mix * seed ^ sum;
            left = product ^ (right + state ^ Integer.rotateRight(product, state & 0x1f));
            // Clearing the sign bit makes the remainder 0 to 5; Java's % keeps the dividend's
            // sign, so -7 % 6 would give bucket -1.
            int bucket = ((Integer.rotateLeft(left, 25) ^ state ^ right) & 0x7fffffff) % 6;
            // Each bucket's list is created on first use.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ right));
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 values whose check word equals target, or -1 for
     * no match or a null or empty array.
     */
    public int indexOfHashed(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int left = 352782828;
        int right = bitCount ^ 0x150709ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mix = right - (left * right - (key + key) * 187);
            for (int round = 0; round < 2; round++) {
                int sum = seed + key;
                // Two passes; key does not change inside this loop, so sum is fixed, and left is
                // rebuilt from key rotated by the old left's low five bits.
                left = Integer.rotateRight(key, left & 0x1f) ^ sum;
                mix += mix + key + (Integer.reverse(left) ^ left);
            }
            // key - key is 0, so folded is mix - rotateRight(left, mix & 0x1f).
            int folded = mix - (Integer.rotateRight(left, mix & 0x1f) + (key - key));
            // Parsed as folded + (seed + folded) * 923 with wraparound.
            right = folded + (seed + folded) * 923;
            int sum = right + key;
            left = sum - (Integer.reverseBytes(key) ^ sum);
            if ((Integer.rotateLeft(left, 13) ^ key ^ right) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Adds one packed long per value to a running total, so out[i] is the wrapping sum of the
     * words for elements 0 to i; null or empty input returns an empty array.
     */
    public long[] sumPrefixLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 352783083;
        int right = reverse ^ 0x15070aeb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as left ^ (right ^ (right & 0x188)).
            int mix = left ^ ((right | right) ^ right & 0x188);
            // The value's low five bits set the rotate distance, and the rotated right's low two
            // bits choose the update.
            int branch = Integer.rotateLeft(right, value & 0x1f) & 3;
            int remaining = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state += (state | value) ^ state & 0x5f;
                } else {
                    right ^= mix ^ state ^ ((mix | value) ^ mix & 0xae);
                }
            } else {
                // state ^ state cancels, so state becomes Integer.reverse(value).
                state ^= Integer.reverse(value) ^ state;
            }
            right ^= Integer.rotateLeft(mix, seed & 0x1f);
            int folded = state - ((Integer.reverse(mix) ^ right) - ((mix | value) ^ mix & 0x229));
            // Runs exactly once: remaining starts at 1 with next 0, and the next check sees 0 and
            // breaks.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // With next 0 the test is mix ^ (mix & 0x72) >= 0, true exactly when mix is
                // non-negative, since clearing bits 0x72 keeps the sign bit.
                if (((mix | next) ^ mix & 0x72) >= next) {
                    folded ^= Integer.reverse(seed) ^ right;
                } else {
                    folded += right;
                }
                remaining = next;
            }
            left = mix - ((Integer.reverseBytes(value) ^ folded) + ((seed | right) ^ right & 0x14b));
            state = folded + ((left | right) ^ left & 0x1fe);
            // Long addition wraps on overflow; the low word is left zero-extended.
            acc += (long) (Integer.rotateLeft(left, 15) ^ state ^ right) << 32 ^ left & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |x| and |y|, each raised by a mixed byte plus one,
     * and XORs in a final mixed int, with mixing separate from gcdMix.
     */
    public long gcdCombine(int x, int y) {
        int[] steps = new int[2];
        int key = x ^ y ^ seed;
        int bitCount = Integer.bitCount(key);
        int left = 352782957;
        int right = bitCount ^ 0x15070a6d;
        // Two step constants for the two rounds below, both derived from right.
        steps[0] = 352782957 - right;
        steps[1] = 352782957 * right;
        for (int round = 0; round < 2; round++) {
            // Parsed as left -= ((seed + key) * 379) ^ (steps[round] + left).
            left -= (seed + key) * 379 ^ steps[round] + left;
        }
        // left + (right - left) wraps back to right, so mix equals right.
        int mix = left + (right - left);
        int folded = key - (seed * right + (Integer.lowestOneBit(key) ^ mix));
        int spread = folded >>> (folded & 0x1f) ^ (mix ^ (Integer.reverseBytes(right) ^ right));
        int rotated = Integer.rotateRight(right, right & 0x1f);
        // Three passes with round 3, 2, 1.
        int round = 3;
        do {
            if (spread - round == 31) {
                rotated ^= (spread + x) * 685 - spread * rotated;
            } else {
                rotated -= right ^ round;
            }
        } while (--round > 0);
        // Both operands are at least 1 and fit a long even for Integer.MIN_VALUE, so Euclid's loop
        // ends with the divisor in previous.
        long first = Math.abs((long) x) + (rotated & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Returns the divisor XORed with the sign-extended int (rotateLeft(spread, 16) -
                // right) ^ rotated.
                return previous ^ (Integer.rotateLeft(spread, 16) - right ^ rotated);
            }
            second = previous % first;
        }
    }

    /**
     * Subtracts one packed long per element from a running accumulator and stores it after each
     * step, so out[i] reflects elements 0 to i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352783109;
        int right = reverseBytes ^ 0x15070b05;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = right + ((left + seed) * 883 + (right >> (seed & 0x1f)));
            int product = step * left;
            // product ^ product is 0, so right becomes step.
            right = step - (product ^ product);
            for (int round = 0; round < 4; round++) {
                // Four passes, each XORing right * state - (right >>> (seed & 0x1f)) into state.
                state ^= right * state - (right >>> (seed & 0x1f));
            }
            left = left * right ^ (right + value) * 729;
            // Exact equality with 18 decides whether the value also enters right or left is
            // rebuilt from state.
            if (state + left == 18) {
                right ^= value ^ left;
            } else {
                // right ^ right is 0, so left becomes rotateRight(state, state & 0x1f).
                left = Integer.rotateRight(state, state & 0x1f) + (right ^ right);
            }
            state -= (state + right) * 157;
            // Parsed as acc -= ((long) ((rotateLeft(left, 21) + right) ^ state) << 32) ^ (left &
            // 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(left, 21) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text in their original order, closing a chunk after any
     * character where the low bit of the check is 0, so the chunks join back to the capped text.
     * Null text gives an empty array.
     */
    public String[] splitChunksForward(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 352782919;
        int right = bitCount ^ 0x15070a47;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // Each character's code enters state here, multiplied with wraparound.
            state = (state + ch) * 773;
            int mix = right + ((left >>> (right & 0x1f)) - ((seed | state) ^ state & 0xae));
            // Signed compare; Integer.reverse moves the char's 16 bits into the upper half of the
            // int.
            if ((Integer.reverse(ch) ^ mix) > 26) {
                int step = state - (left + left + (mix << (ch & 0x1f)));
                state = step & 0x2ed ^ (step | mix);
            } else {
                left += mix - seed;
            }
            left += Integer.rotateRight(state, mix & 0x1f);
            right = mix + (seed ^ state ^ (state + state) * 325);
            for (int round = 0; round < 3; round++) {
                // Fails only when rotating right by state & 0x1f leaves it unchanged, for example
                // a distance of 0 or right equal to 0 or -1.
                if (Integer.rotateLeft(right, state & 0x1f) != right) {
                    left += Integer.rotateLeft(left, seed & 0x1f) - (left - left);
                } else {
                    left -= (seed | state) ^ state & 0x1dd ^ ((left | left) ^ left & 0x305);
                }
            }
            builder.append(ch);
            // A 0 in the low bit ends the chunk after this character.
            if (((Integer.rotateLeft(left, 4) - right ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs one mixing step per character position, up to 64, starting from value ^ seed, and
     * returns one int; null text is treated as empty.
     */
    public int hashStringRotated(String text, int value) {
        int key = value ^ seed;
        int reverse = Integer.reverse(key);
        int left = 352783072;
        int right = reverse ^ 0x15070ae0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            text.charAt(idx);
            // Parsed as (left << (seed & 0x1f)) ^ (right ^ (right & 0x1f8)).
            key = left << (seed & 0x1f) ^ ((right | left) ^ right & 0x1f8);
            // The loop runs three times: remaining goes 3, 2, 1 and stops at 0.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Signed compare of the byte-reversed seed XOR right with 13.
                if ((Integer.reverseBytes(seed) ^ right) > 13) {
                    left -= (left ^ key) + (left + key) * 937;
                } else {
                    left = Integer.rotateRight(left, seed & 0x1f) + (right >> (right & 0x1f));
                }
                remaining = next;
            }
            Integer.highestOneBit(seed);
            // Arithmetic shift, so a negative key keeps its sign in right.
            right = key >> (left & 0x1f);
        }
        return Integer.rotateLeft(left, 19) - right ^ key;
    }

    /**
     * Walks up to 16 rows top to bottom and, within each row, its first 16 columns from right to
     * left, skipping null rows, then packs left, right and state into one long.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352782370;
        int right = reverseBytes ^ 0x15070822;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // colCount - 1 - c reads the capped row backwards, so a 20-column row is read
                    // from column 15 down to 0.
                    int value = rows[r][colCount - 1 - c];
                    // Parsed as state ^ value ^ (state - value).
                    int mixed = state ^ value ^ state - value;
                    int square = mixed * mixed;
                    state ^= value + state ^ ((square | mixed) ^ square & 0x2a5);
                    // left and right are rebuilt from this element at every step, so only state
                    // carries earlier elements forward.
                    left = mixed ^ square * seed;
                    right = square - seed + square;
                    // The loop below runs once.
                    int remaining = 1;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // When left * right wraps to exactly 3 left is adjusted; otherwise state
                        // absorbs left's lowest bit and the byte-reversed right.
                        if (left * right == 3) {
                            left ^= (seed | state) ^ state & 0x3b2;
                        } else {
                            state ^= (Integer.lowestOneBit(left) ^ right) + (Integer.reverseBytes(right) ^ state);
                        }
                        remaining = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 7) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Transforms up to 32 ints through seed-driven state, then insertion-sorts the results
     * ascending, or descending when asked, so output positions no longer match input positions.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int state = seed;
        int mix = 0x15070b87 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = (state ^ seed) + ((state | state) ^ state & 0x24d);
            int spread = mix ^ (mix ^ mix) - state * state;
            state = state + seed ^ base + base;
            // The loop runs three times.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Signed test; state + state can overflow to a negative number.
                if (state + state >= 22) {
                    state = (state >>> (spread & 0x1f)) + Integer.rotateRight(spread, seed & 0x1f);
                } else {
                    spread ^= Integer.reverse(spread) ^ state;
                }
                remaining = next;
            }
            for (int round = 0; round < 2; round++) {
                spread = (spread + (spread - seed)) * base;
            }
            // spread ^ x ^ spread cancels and state ^ state is 0, so mix becomes
            // Integer.lowestOneBit(value), the value's lowest set bit or 0.
            mix = spread ^ (Integer.lowestOneBit(value) ^ spread ^ (state ^ state));
            out[idx] = Integer.rotateLeft(base, 27) ^ state ^ mix;
        }
        // Insertion sort, descending when requested.
        for (int idx = 1; idx < count; idx++) {
            // Example ascending on {3, 1, 2}: inserting 1 shifts 3 right giving {1, 3, 2}, then
            // inserting 2 shifts 3 right and stops at 1, giving {1, 2, 3}.
            int current = out[idx];
            int pos;
            // Strict comparisons stop at equal values, so equal results keep their relative order
            // in both directions.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop leaves pos one slot left of the insertion point, -1 when current belongs
            // first.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose check word equals target, or -1.
     */
    public int indexOfShifted(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int left = 352782798;
        int right = reverse ^ 0x150709ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            // Parsed as left ^ ((left >> shift) ^ (right << shift)), with shift from the value's
            // low five bits.
            int mix = left ^ (left >> shift ^ right << shift);
            // Multiplication binds before &, so the low two bits of key * mix pick the update.
            int branch = key * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    right += seed ^ mix ^ (right ^ right);
                } else {
                    key += right * key;
                }
            } else {
                // right - right is 0, so mix += key - mix, making mix equal to key.
                mix += right - right - (mix - key);
            }
            int sum = right + key + Integer.rotateLeft(right, mix & 0x1f) + ((key >>> (seed & 0x1f)) - (right ^ key));
            // (sum | sum) is sum, so left is (sum ^ (sum & 0x1ad)) + sum.
            left = ((sum | sum) ^ sum & 0x1ad) + sum;
            // key ^ key cancels, so key becomes Integer.bitCount(value), 0 to 32, before the
            // check.
            key ^= Integer.bitCount(value) ^ key;
            if ((Integer.rotateLeft(left, 13) ^ key ^ right) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies map into a LinkedHashMap in iteration order, rewriting each key as prefix + key + a
     * hex suffix and converting each value with String.valueOf. None of the mixing reads the
     * entry, so the n-th suffix depends only on seed and n.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 352782924;
        int right = reverse ^ 0x15070a4c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int high = Integer.highestOneBit(left) ^ right;
            // Parsed as (state >> (seed & 0x1f)) ^ high.
            int shifted = state >> (seed & 0x1f) ^ high;
            state = shifted + ((right | shifted) ^ right & 0x3a);
            // The loop below runs once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // (seed ^ right) == right holds exactly when seed is 0.
                if ((seed ^ right) == right) {
                    left += (right + right) * 311 ^ right - left;
                } else {
                    right ^= right - right;
                }
                remaining = next;
            }
            for (int round = 0; round < 2; round++) {
                // Two passes; parsed as right ^= (left ^ right) + seed * state.
                right ^= (left ^ right) + seed * state;
            }
            right += Integer.rotateRight(state, seed & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 23) ^ state ^ right),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Copies map like prefixEntries, but the key's hash is multiplied into left, so each suffix
     * depends on the key text as well as on its position.
     */
    public Map<String, String> prefixHashedEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352782761;
        int right = reverseBytes ^ 0x150709a9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Compares left rotated by state & 0x1f with state to choose which locals are updated.
            if (Integer.rotateLeft(left, state & 0x1f) == state) {
                left ^= Integer.bitCount(state) ^ right;
                right -= Integer.lowestOneBit(right) ^ left;
            } else {
                int shift = left & 0x1f;
                state ^= Integer.rotateLeft(right, shift) + (right << shift);
            }
            int mixed = right ^ (left ^ state);
            // Parsed as mixed ^ (left * mixed).
            int product = mixed ^ left * mixed;
            left -= hash * product;
            // Parsed as state += Integer.reverseBytes(state) ^ state.
            state += Integer.reverseBytes(state) ^ state;
            // Parsed as product + ((product | state) ^ (product & 0x100)).
            right = product + ((product | state) ^ product & 0x100);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 18) ^ state ^ right),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, length)) longs, each with diff in the low word; key starts as seed ^
     * length and carries across elements.
     */
    public List<Long> mixedLongSequence(int length) {
        int key = seed ^ length;
        int mix = 0x15070b3d ^ Integer.reverseBytes(key);
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int sum = key + mix;
            // The loop below runs once, with next equal to 0 inside it.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix >> (sum & 0x1f) < key) {
                    // key - key is 0, so this is mix ^= sum ^ idx.
                    mix ^= key - key + (sum ^ idx);
                } else {
                    sum += (sum + next) * 589 + ((key | mix) ^ key & 0x1b);
                }
                remaining = next;
            }
            // sum + (key - sum) wraps back to key, so base equals key.
            int base = sum + (key - sum);
            // highestOneBit(base) ^ base is base with its top set bit cleared.
            int high = key - (Integer.highestOneBit(base) ^ base);
            // base - (high + base) is -high with wraparound.
            int diff = base - (high + base);
            key = high ^ (diff + diff) * 227 + Integer.rotateLeft(diff, mix & 0x1f);
            // High word from (rotateLeft(diff, 25) - mix) ^ key, low word diff zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(diff, 25) - mix ^ key) << 32 ^ diff & 0xffffffffL));
        }
        return list;
    }

    /**
     * Files value ^ right for each of the first 32 values, in input order, into buckets 0 to 3 of
     * a TreeMap; buckets with no entries are absent and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInFour(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int left = 352782392;
        int right = reverseBytes ^ 0x15070838;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            left += right >> (left & 0x1f);
            int bits = right ^ Integer.bitCount(right);
            // Parsed as (left | bits) ^ (left & 0x1e) ^ (seed * bits).
            int mixed = (left | bits) ^ left & 0x1e ^ seed * bits;
            // mixed - mixed ^ X reads (mixed - mixed) ^ X, which is X, so right = mixed - (left +
            // left) * 873.
            right = mixed - (mixed - mixed ^ (left + left) * 873);
            // The value enters the mixing only through its lowest set bit here.
            int spread = bits - (bits * left - (Integer.lowestOneBit(value) ^ left));
            for (int round = 0; round < 2; round++) {
                left ^= (right << (spread & 0x1f)) + (right - spread);
            }
            // The mask clears the sign bit so % 4 gives 0 to 3.
            int bucket = ((spread ^ Integer.rotateLeft(left, 21) - right) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ right));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters of text, read from last to first, into chunks, closing one
     * after any character where bits 1 and 2 of the check are both 0; the chunks join to the
     * capped text reversed.
     */
    public String[] splitChunksBySwitch(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352782604;
        int right = reverseBytes ^ 0x1507090c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Three passes with round 3, 2, 1.
            int round = 3;
            do {
                // Parsed as (seed | left) ^ (left & 0x15b), compared signed with right.
                if (((seed | left) ^ left & 0x15b) < right) {
                    right -= Integer.rotateRight(left, ch & 0x1f) - (seed + state);
                } else {
                    right ^= (state >>> (right & 0x1f)) - ((state | left) ^ state & 0x178);
                }
            } while (--round > 0);
            // Low two bits of right, rotated by the char code's low five bits, select the update
            // below.
            int branch = Integer.rotateLeft(right, ch & 0x1f) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        left -= Integer.bitCount(ch) ^ left ^ (right + left) * 709;
                    } else if (branch == 3) {
                        right = (right + left) * 763;
                    } else {
                        step = (Integer.bitCount(state) ^ left) + (state ^ left);
                        left += step;
                    }
                } else {
                    step = left - left;
                    left += step;
                }
            } else {
                // Adds state plus the char code to left.
                step = state + ch;
                left += step;
            }
            state = state ^ ((right | seed) ^ right & 0x61 ^ right * left) ^ right + right
                    + ((left | seed) ^ left & 0x117);
            right = right - (state + ch + (seed + left)) ^ (left ^ state);
            left -= left + state + (left << (right & 0x1f));
            builder.append(ch);
            // Mask 6 tests bits 1 and 2 together; both must be 0 to close the chunk.
            if (((Integer.rotateLeft(left, 2) ^ state ^ right) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps up to 32 ints to ints; left advances each step without reading any input, so out[i]
     * depends only on values[i] and its position i.
     */
    public int[] transformIntsLinear(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 352782413;
        int right = reverse ^ 0x1507084d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mix = state + ((right ^ left) - (state - seed));
            left += Integer.highestOneBit(left) ^ right;
            Integer.rotateLeft(right, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                Integer.reverse(seed);
            }
            // state is replaced, not accumulated, for each element; the multiplication wraps.
            state = (value + left) * 537;
            out[idx] = Integer.rotateLeft(left, 5) - right ^ state;
        }
        return out;
    }

    /**
     * Keeps a running XOR of one packed long per element, so out[i] ^ out[i - 1] recovers the word
     * for element i and out[0] is the first word itself.
     */
    public long[] xorPrefixLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 352783246;
        int right = bitCount ^ 0x15070b8e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as (reverse(value) ^ left) - ((left & 0x3e3) ^ (left | value)).
            left = (Integer.reverse(value) ^ left) - (left & 0x3e3 ^ (left | value));
            // Three passes.
            for (int round = 0; round < 3; round++) {
                state ^= (right >>> (right & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
            }
            // state - state is 0, so this is state ^= reverseBytes(value) ^ right.
            state ^= state - state + (Integer.reverseBytes(value) ^ right);
            // Arithmetic shift by the value's low five bits.
            right = (Integer.lowestOneBit(right) ^ left) + (state >> (value & 0x1f));
            acc ^= (long) (Integer.rotateLeft(left, 11) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to ints, carrying mix across elements, so each output depends on the low
     * five bits of all values up to it.
     */
    public int[] transformIntsRotated(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int mix = 352782634;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.highestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                // Three passes, so mix drops by 3 * state.
                mix -= state;
            }
            int remaining = 2;
            int current;
            // Runs twice, with current equal to seed both times.
            do {
                int rotated = Integer.rotateRight(state, value & 0x1f);
                current = seed;
                // Parsed as mix ^ (rotated + state * current); the value reaches it only as the
                // rotate distance.
                int step = mix ^ rotated + state * current;
                // mix = step - step * step, wrapping on overflow.
                mix = step - step * step;
            } while (--remaining > 0);
            int folded = Integer.reverseBytes(current) ^ state;
            mix = (mix ^ state * mix + Integer.rotateLeft(state, mix & 0x1f)) - state + (state ^ folded);
            out[idx] = folded ^ (Integer.rotateLeft(mix, 10) ^ state);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into state, left and right and packs them into one long; a null or
     * empty array gives the packing of the start values.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 352782908;
        int right = reverseBytes ^ 0x15070a3c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Long.hashCode-style fold: the high half XORed into the low half before truncation.
            int folded = (int) (value ^ value >>> 32);
            // The loop below runs once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += left << (left & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
                left ^= (seed | right) ^ right & 0x1bf ^ (right + seed) * 251;
                remaining = next;
            }
            // (state | state) is state, so mix = state + (state ^ (state & 0x2e)).
            int mix = state + ((state | state) ^ state & 0x2e);
            left -= (mix ^ folded) - (left ^ seed);
            int spread = mix ^ (folded * left ^ ((right | seed) ^ right & 0xa4));
            for (int round = 0; round < 4; round++) {
                // Signed compare of the wrapping product right * spread with left, checked in each
                // of four passes.
                if (right * spread >= left) {
                    spread -= left - seed ^ Integer.rotateLeft(left, spread & 0x1f);
                } else {
                    right -= (seed + right) * 501;
                }
            }
            // spread - spread is 0, so state takes spread.
            state = spread + (spread - spread);
        }
        return (long) (Integer.rotateLeft(left, 21) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Combines x, y and seed into one int; y enters only through key = y ^ x ^ seed, while x also
     * enters directly.
     */
    public int mixInts(int x, int y) {
        int key = y ^ x ^ seed;
        int bitCount = Integer.bitCount(key);
        int left = 352782647;
        int right = (bitCount ^ 0x15070937) - (key + key);
        int mix;
        // Parsed as (right | key) ^ (right & 0x3c6), compared signed with 22.
        if (((right | key) ^ right & 0x3c6) >= 22) {
            // right + key - (right ^ key) equals 2 * (right & key), so sum is right + 2 * (right &
            // key).
            int sum = right + (right + key - (right ^ key));
            mix = sum ^ (sum + x) * 949 + (sum ^ 0x15070937);
        } else {
            mix = Integer.rotateRight(right, key & 0x1f);
        }
        // (key >>> (mix & 0x1f)) & 3 gives a value from 0 to 3.
        int branch = key >>> (mix & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key = 352782647 * mix;
                    } else {
                        key ^= x ^ 0x15070937;
                    }
                } else {
                    // key - key is 0, so left = 352782647 - x * 352782647, wrapping.
                    left = 352782647 + (key - key - x * 352782647);
                }
            } else {
                left = key - 352782647 + (seed + key);
            }
        } else {
            left = 352782647 - Integer.rotateLeft(mix, seed & 0x1f);
        }
        int product = mix - key * mix + ((left + left) * 371 + (left - seed));
        int sum = left + product;
        int folded = product - ((Integer.reverseBytes(product) ^ left) + sum);
        // Parsed as (rotateLeft(left, 8) + folded) ^ (key ^ (sum * 377)).
        return Integer.rotateLeft(left, 8) + folded ^ (key ^ sum * 377);
    }

    /**
     * Returns min(64, max(0, length)) longs; length enters only as the count and through the bit
     * count of seed ^ length, 0 to 32, so two lengths whose XOR with seed has the same bit count
     * produce identical elements up to the shorter length.
     */
    public List<Long> longSeries(int length) {
        int bitCount = Integer.bitCount(seed ^ length);
        int left = 352782757;
        int right = bitCount ^ 0x150709a5;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            // The loop below runs once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // right + left - (left - right) is 2 * right, so left drops by twice right.
                left -= right + left - (left - right);
                remaining = next;
            }
            int mix = ((left | left) ^ left & 0x95) + Integer.rotateLeft(right, idx & 0x1f);
            int sum = left + idx;
            right = right ^ sum ^ sum;
            // left - left is 0, so left grows by mix with bits 0x167 cleared.
            left += left - left ^ ((mix | mix) ^ mix & 0x167);
            // Four passes with round 4, 3, 2, 1.
            int round = 4;
            do {
                int step = left + (right ^ seed);
                left = step - (seed * mix ^ right - step);
            } while (--round > 0);
            // High word from mix ^ rotateLeft(left, 28) ^ right, low word left zero-extended.
            list.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(left, 28) ^ right) << 32 ^ left & 0xffffffffL));
        }
        return list;
    }
}
