/*
 * Mixes integers, pairs, strings, byte and double arrays, matrices and string maps into
 * deterministic hashes, scrambled copies, sorted arrays, bucket maps, running 64-bit sequences and
 * text split into pieces. Each method reads the public seed, runs a fixed series of wrapping
 * arithmetic, shift, rotation and bit-count steps on local variables, and writes no field, so a
 * result depends only on the arguments and the seed at call time. Inputs are capped first: 32
 * array elements, 64 characters or sequence entries, and 16 rows by 16 columns for matrices;
 * anything past a cap is ignored, and null arguments act as empty input. mixOnce also passes its
 * argument through HashMixer4.scrambleInt before its own mixing.
 */
package app.hash35;

import app.hash34.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer6 is a deterministic integer hashing and mixing utility.
 *
 * <p>The class exposes lightweight transformations for integers, strings,
 * arrays, matrices, collections, and compact string display forms.</p>
 */
public final class HashMixer6 {
    /**
     * Starting value read by every method; no method assigns it, so two instances with equal seed
     * give equal results for equal arguments, and assigning a new seed changes the results of
     * every later call.
     */
    public int seed = 839247;
    public final long salt;

    public HashMixer6() {
        // Sets only salt; seed keeps its initializer value until a caller assigns the field.
        salt = 485871186L;
    }

    /**
     * Computes a deterministic 64-bit hash for a two-dimensional integer set.
     *
     * <p>The method scans up to {@code rowLimit} rows and only the first
     * {@code columnLimit} values in each row, read from the last to the first.
     * The return value is a signed 64-bit integer composed from two 32-bit
     * accumulators.</p>
     *
     * @param matrix the two-dimensional input values; {@code null} entries are ignored
     * @return a 64-bit hash of the matrix
     */
    public long hashMatrix(int[][] matrix) {
        // primary starts at the seed and mix at the byte-reversed seed, so the hash of a given
        // matrix follows the seed.
        int primary = seed;
        int mix = Integer.reverseBytes(primary) ^ 0x1CF5D1D3;
        int secondary = 485872083;
        int rowLimit = 16;
        int columnLimit = 16;
        // A null matrix gives zero rows, so the loops are skipped and the result comes from the
        // starting values alone; rows after the sixteenth are ignored.
        int rows = matrix == null ? 0 : Math.min(matrix.length, rowLimit);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            // A null row leaves the state untouched, exactly like an empty row, and no row index
            // is mixed in, so only the sequence of values read matters: {{2},{1}} and {{1,2}} both
            // feed 2 and then 1 and hash alike.
            if (values == null) {
                continue;
            }
            // Only the first 16 values of a row count: for a row of 20 values cols is 16, indices
            // 15 down to 0 are read, and indices 16 to 19 never touch the hash.
            int cols = Math.min(values.length, columnLimit);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                // All int arithmetic wraps modulo 2^32, so overflow here is part of the mix and
                // never an error.
                mix += (value + mix) * 405 + primary * mix;
                int next = secondary + (secondary + primary - (Integer.highestOneBit(primary) ^ secondary));
                // The low five bits of mix give a distance from 0 to 31, the full range Java uses
                // for int rotations and shifts; for example mix = 0x25 gives shift 5.
                int shift = mix & 0x1F;
                secondary = next + Integer.rotateLeft(primary, shift);
                for (int step = 0; step < 2; step++) {
                    primary ^= secondary ^ secondary ^ (Integer.lowestOneBit(seed) ^ primary);
                }
                primary -= (primary << shift) + (primary ^ mix);
            }
        }
        // The high word is (rotateLeft(secondary, 31) + mix) ^ primary, since + binds tighter than
        // ^, and the low word is secondary; masking with 0xFFFFFFFFL stops a negative secondary
        // from sign-extending over the high word, so secondary = -1 contributes exactly
        // 0x00000000FFFFFFFF.
        return ((long) (Integer.rotateLeft(secondary, 31) + mix ^ primary) << 32) ^ (secondary & 0xFFFFFFFFL);
    }

    /**
     * Mixes the input values and returns a sorted copy.
     *
     * <p>The method processes up to 32 values. The mixed values are then
     * ordered with an insertion sort.</p>
     *
     * @param values the original values
     * @param descending {@code true} to sort in descending order, otherwise ascending
     * @return a sorted array of mixed values
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int limit = 32;
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1CF5D233;
        int primary = 485872179;
        // The result has exactly count entries: null or empty input returns an empty array and 40
        // inputs return 32 mixed values.
        int count = values == null ? 0 : Math.min(values.length, limit);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // A fresh four-word scratch array per element; the first loop below folds local[0] to
            // local[3] into primary in index order.
            int[] local = new int[4];
            int value = values[i];
            // state advances before the value is used, so equal values at different positions
            // still mix from different states.
            state += state * state - (primary + acc) * 655;
            int mixed = acc ^ (state ^ value);
            local[0] = state + mixed;
            local[1] = mixed >> (mixed & 0x1F);
            local[2] = primary << (seed & 0x1F);
            local[3] = (mixed + value) * 267;
            for (int pass = 0; pass < 4; pass++) {
                primary += Integer.rotateLeft(primary, state & 0x1F) - local[pass] * mixed;
            }
            for (int pass = 0; pass < 4; pass++) {
                if (mixed - primary <= mixed) {
                    state += (primary + primary) * 675 ^ Integer.rotateRight(mixed, state & 0x1F);
                } else {
                    state ^= mixed * mixed;
                }
            }
            primary = Integer.reverseBytes(value) ^ mixed ^ (state ^ state);
            // The expression groups as (mixed & 0x64) ^ (value | mixed), because & binds tighter
            // than ^; regrouping it would change this and every later output.
            acc = (mixed & 0x64 ^ (value | mixed)) + seed * state;
            result[i] = Integer.rotateLeft(primary, 10) ^ state ^ acc;
        }
        // Insertion sort over at most 32 mixed values, so at most 496 comparisons; for mixed
        // values [5, -2, 9] ascending order gives [-2, 5, 9] and descending gives [9, 5, -2].
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            // Only the comparison flips with descending; signed int order is used, so in ascending
            // order values with the top bit set come before non-negative ones, and the strict
            // comparison stops the shift at an equal element.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Performs a lightweight integer mix.
     *
     * <p>Each output value is derived from the running state and the current
     * input value using simple arithmetic and bitwise operations.</p>
     *
     * @param values the input integer array
     * @return the mixed integer array
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        // primary starts from the bit-reversed seed and acc from a fixed constant; both carry over
        // from one element to the next.
        int primary = Integer.reverse(state) ^ 0x1CF5D0DB;
        int acc = 485871835;
        int limit = 32;
        // Up to 32 values are mixed; a null array yields an empty result and longer arrays are cut
        // at 32.
        int count = values == null ? 0 : Math.min(values.length, limit);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // state * value wraps, so large inputs simply fold into primary.
            primary += state * value;
            for (int pass = 0; pass < 4; pass++) {
                // Parsed as acc -= ((state + state) >= pass ? X : Y): the sum is compared with the
                // pass number 0 to 3 and the whole chosen term is subtracted.
                acc -= state + state >= pass ? (acc ^ value) + (primary << (seed & 0x1F)) : state * acc;
            }
            // Parsed as ((primary | value) ^ (primary & 0x351)) & 3, giving a selector from 0 to
            // 3.
            int select = ((primary | value) ^ primary & 0x351) & 3;
            // Selectors 0 and 1 skip the block and leave primary and acc as they are for this
            // element.
            if (select != 0 && select != 1) {
                if (select != 2) {
                    if (select != 3) {
                        primary = Integer.lowestOneBit(primary) ^ primary;
                    } else {
                        acc ^= acc - acc + (state + value);
                    }
                } else {
                    primary = acc * state + (state ^ state);
                }
            }
            // Integer.lowestOneBit(p) ^ p clears the lowest set bit of p: for p = 12 (binary 1100)
            // it gives 8; acc >> is an arithmetic shift, so a negative acc keeps its sign.
            state = (acc >> (primary & 0x1F)) - (Integer.lowestOneBit(primary) ^ primary);
            acc -= (acc | acc) ^ acc & 0x397;
            // Groups as (rotateLeft(acc, 23) - primary) ^ state because - binds tighter than ^.
            result[i] = Integer.rotateLeft(acc, 23) - primary ^ state;
        }
        return result;
    }

    /**
     * Produces a map whose keys are transformed with the internal mixing logic.
     *
     * <p>Each key is prefixed with the salt text and followed by a hexadecimal
     * code derived from the key and the running state; values are kept as
     * their string form.</p>
     *
     * @param entries the original map entries
     * @param salt extra text used to vary the generated key
     * @return a new map with transformed keys, empty for a {@code null} map
     */
    public Map<String, String> mapWithHashedKeys(Map<String, String> entries, String salt) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1CF5CF11;
        int code = 485871377;
        // LinkedHashMap keeps entries in the order the input map iterates; since state and code
        // run across entries, the suffix a key gets depends on its position in that iteration
        // order.
        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null map returns the empty map without looking at salt.
        if (entries == null) {
            return output;
        }
        // A null salt becomes an empty prefix, so null and "" give equal output.
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // A null key is treated as the text "null": it gets the same prefix as a real "null"
            // key and the two differ only through the running state.
            String key = entry.getKey() == null ? "null" : entry.getKey();
            // Only String.hashCode of the key enters the mix, so keys with equal hash codes, such
            // as "Aa" and "BB", differ in suffix only through their positions.
            int keyHash = key.hashCode();
            state = state ^ ((seed | code) ^ code & 0x3B) ^ acc - keyHash;
            acc -= (code + acc) * 267 - (acc ^ code);
            int mixed = code ^ (acc ^ keyHash) + (state ^ keyHash);
            code = mixed + (state + keyHash + state * mixed);
            int block = 3;
            // The do-while runs its body three times, with block at 3, 2 and 1 before the
            // decrement ends it.
            do {
                if (code - seed >= state) {
                    code += Integer.rotateRight(acc, state & 0x1F) + (acc - keyHash);
                } else {
                    state ^= (acc + acc) * 881 ^ (Integer.highestOneBit(acc) ^ acc);
                }
            } while (--block > 0);
            // The new key is salt + key + a hex suffix; Integer.toHexString prints lowercase
            // unsigned hex without leading zeros, so -1 gives "ffffffff" and 255 gives "ff".
            // Because the suffix length varies and nothing separates it from the key, two entries
            // can produce the same output key, and put then keeps the later value. String.valueOf
            // turns a null value into "null". The suffix operand groups as (rotateLeft(code, 8) -
            // acc) ^ state.
            output.put(salt + key + Integer.toHexString(Integer.rotateLeft(code, 8) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Rewrites a byte array with lightweight mixing.
     *
     * @param data the input bytes
     * @param key an integer key that influences the mix
     * @return a new byte array containing the transformed data
     */
    public byte[] mixBytes(byte[] data, int key) {
        // The key is combined with the seed by XOR, so the key changes every byte that follows.
        int state = key ^ seed;
        int acc = Integer.bitCount(state) ^ 0x1CF5CEF6;
        int limit = 32;
        int code = 485871350;
        // At most 32 bytes are processed; a null array gives an empty result.
        int count = data == null ? 0 : Math.min(data.length, limit);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // Java bytes are signed, so 0x80 to 0xFF enter as -128 to -1 and act as negatives in
            // the sums and the comparison below.
            byte value = data[i];
            // The first pass adds code + value and then zeroes code; later passes add value only,
            // so the loop adds code + 4 * value to acc and leaves code at 0. Example: code 10 and
            // value 3 add 22.
            for (int pass = 0; pass < 4; pass++) {
                acc += code + value;
                code -= code;
            }
            // Groups as (state | value) ^ (state & 0x2F8), since & binds tighter than ^.
            acc ^= (state | value) ^ state & 0x2F8;
            int mask = seed;
            // A signed comparison against the byte value chooses between updating acc and code or
            // only state.
            if (((code | mask) ^ code & 0x12) < value) {
                acc ^= state ^ mask;
                code = code * mask ^ acc + mask;
            } else {
                state ^= (state >> (value & 0x1F)) + acc * value;
            }
            code += value + acc ^ (acc + code) * 841;
            state ^= Integer.rotateLeft(code, mask & 0x1F);
            // The cast keeps only the low 8 bits, so an int ending in 0x34 becomes the byte 0x34
            // whatever its upper bits are.
            result[i] = (byte) (Integer.rotateLeft(code, 9) + acc ^ state);
        }
        return result;
    }

    /**
     * Produces a new integer by applying the internal mixing schedule once.
     *
     * @param value the starting integer
     * @return the mixed integer result
     */
    public int mixInt(int value) {
        // state mixes the input with the seed; primary then adds value * state, which wraps on
        // overflow.
        int state = seed ^ value;
        int code = 485871502;
        int primary = (Integer.reverseBytes(state) ^ 0x1CF5CF8E) + value * state;
        int offset = state - primary * 485871502;
        for (int step = 0; step < 2; step++) {
            // The rotation distance is the low five bits of the seed, 0 to 31.
            code = Integer.rotateLeft(primary, seed & 0x1F);
        }
        int mixed = code - (offset ^ offset);
        // Groups as (rotateLeft(mixed, 3) + primary) ^ (offset + ...), since + binds tighter than
        // ^.
        return Integer.rotateLeft(mixed, 3) + primary ^ offset + (mixed ^ mixed);
    }

    /**
     * Hashes a string into a deterministic integer.
     *
     * <p>The method consumes up to 64 characters and updates a pair of state
     * values to produce a compact hash code.</p>
     *
     * @param text the input text
     * @param salt salt value used to vary the result
     * @return a 32-bit hash code
     */
    public int hashString(String text, int salt) {
        // The int parameter salt shadows the field of the same name; it is XORed with the seed to
        // form the starting state.
        int state = salt ^ seed;
        int code = Integer.reverseBytes(state) ^ 0x1CF5CF83;
        int limit = 64;
        // Null is hashed as "", so both give the same code.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count, so strings sharing a 64-char prefix hash alike.
        int length = Math.min(text.length(), limit);
        int primary = 485871491;
        for (int i = 0; i < length; i++) {
            // charAt returns UTF-16 code units, so a character outside the Basic Multilingual
            // Plane adds two chars and counts twice toward the limit.
            char ch = text.charAt(i);
            int mask = seed;
            int product = code * ch - (primary + mask);
            int mixed = (state ^ code + state - (code + code) * 347) + ((Integer.highestOneBit(mask) ^ product) - product);
            int folded = mixed + ((Integer.bitCount(seed) ^ mixed) - Integer.rotateRight(primary, seed & 0x1F));
            int shifted = folded - (product * product ^ folded >> 3);
            // primary is never reassigned in this method, so it acts as a fixed offset while code
            // is rebuilt from each char.
            code = ch + primary;
            state = shifted ^ seed + shifted - Integer.rotateRight(primary, code & 0x1F);
            for (int step = 0; step < 2; step++) {
                // Groups as code ^ ((code | code) ^ (code & 0x10C)); & binds tighter than ^.
                int next = code ^ ((code | code) ^ code & 0x10C);
                code = next + (0x1CF5CF83 ^ next);
            }
        }
        // Final fold of the fixed primary with the last state and code.
        return Integer.rotateLeft(primary, 5) ^ state ^ code;
    }

    /**
     * Creates a deterministic list of long values derived from the seed and length.
     *
     * @param length the requested number of values
     * @return a list of generated long values
     */
    public List<Long> longSequence(int length) {
        // The requested length is XORed into the starting state, so the first entries of
        // longSequence(5) and longSequence(6) can differ.
        int state = seed ^ length;
        int code = Integer.bitCount(state) ^ 0x1CF5D1B1;
        int primary = 485872049;
        List<Long> result = new ArrayList<Long>();
        // length is clamped to 0..64: -3 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            code += state - seed + (state ^ state);
            // The shift cycles through 0..31, so entry 33 uses shift 1.
            int shift = i & 0x1F;
            primary ^= Integer.rotateRight(code, shift) ^ primary - code;
            int rotated = Integer.rotateLeft(state, shift);
            int mask = seed;
            // Groups as state ^ (rotated - (primary >>> s)); >>> fills with zeros, so the shifted
            // term is non-negative for any s from 1 to 31.
            int mixed = state ^ rotated - (primary >>> (mask & 0x1F));
            int pick = (mixed + mixed) * 393 & 3;
            if (pick == 0) {
                mixed += mixed ^ primary;
            } else if (pick == 1) {
                code -= (primary + mixed) * 23;
            } else if (pick == 2) {
                mixed += (primary >> shift) + (Integer.reverseBytes(mask) ^ code);
            } else {
                code += mixed - code ^ (primary ^ i);
            }
            state = mixed - (code + primary - (code << shift));
            // The high 32 bits hold rotateLeft(primary, 1) ^ state ^ code and the low 32 bits hold
            // primary read as unsigned.
            result.add(Long.valueOf(((long) (Integer.rotateLeft(primary, 1) ^ state ^ code) << 32) ^ (primary & 0xFFFFFFFFL)));
        }
        return result;
    }

    /**
     * Mixes a pair of integers into a single long result.
     *
     * @param left the first integer
     * @param right the second integer
     * @return the combined 64-bit value
     */
    public long mixPair(int left, int right) {
        int[] parts = new int[4];
        // left and right enter the state symmetrically, but left is used again later, so
        // mixPair(a, b) and mixPair(b, a) can differ.
        int state = left ^ right ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x1CF5D198;
        int primary = 485872024;
        // The four parts are fixed per call and folded into primary in index order by the loop
        // below.
        parts[0] = (acc + state) * 381;
        parts[1] = 28;
        parts[2] = (seed | 0x1CF5D198) ^ 0x190;
        parts[3] = Integer.reverse(left) ^ acc;
        for (int s : parts) {
            // Groups as ((s | acc) ^ (acc & 0x2F1)) + (state ^ primary).
            primary += ((s | acc) ^ acc & 0x2F1) + (state ^ primary);
        }
        int mask = seed;
        int mixed = state ^ (primary ^ left) - (state + mask);
        int code;
        // The rotated value is compared as a signed int to choose how code is built.
        if (Integer.rotateLeft(mixed, mask & 0x1F) <= primary) {
            code = acc ^ mixed * left + Integer.rotateLeft(primary, primary & 0x1F);
        } else {
            code = acc + ((mixed + mixed) * 865 - (Integer.lowestOneBit(acc) ^ primary));
        }
        int folded = mixed ^ (primary + code) * 249;
        int cleared = code ^ (primary ^ code);
        int finalMix = folded - (primary + left ^ primary - folded);
        // Both operands are at least 1, because Math.abs on a long widened from an int cannot be
        // negative (Integer.MIN_VALUE gives 2147483648), so the loop never divides by zero.
        long step = Math.abs((long) left) + (finalMix & 0xFF) + 1L;
        long componentB = Math.abs((long) right) + (primary & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (componentB != 0L) {
            long temp = componentB;
            componentB = step % componentB;
            step = temp;
        }
        // The int on the right is sign-extended before the XOR, so a negative value sets all upper
        // 32 bits of the result to one.
        return step ^ (finalMix ^ Integer.rotateLeft(primary, 11) - cleared);
    }

    /**
     * Groups mixed integers into buckets derived from the internal hash function.
     *
     * @param values input values, read from the last to the first
     * @return a map of bucket index to the mixed values assigned to that bucket
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int code = Integer.reverse(state) ^ 0x1CF5D192;
        int primary = 485872018;
        // Reads indices count - 1 down to 0: with 40 values indices 31 to 0 are used and 32 to 39
        // ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each index is first used, and a bucket exists
        // only once a value lands in it.
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            // The state updates read only code, primary and seed, never value, so which bucket a
            // position lands in depends on the seed and the position; value only changes the
            // number stored.
            int mixed = primary ^ (code * primary ^ (code + primary) * 801);
            code ^= Integer.rotateLeft(code, code & 0x1F) ^ code - mixed;
            primary = (mixed + code) * 955;
            // state - (state - seed) equals seed, so state is reset to the seed for each element.
            state -= state - seed;
            for (int step = 0; step < 3; step++) {
                primary -= Integer.rotateRight(primary, code & 0x1F) ^ ((code | state) ^ code & 0xCD);
            }
            // & 0x7FFFFFFF clears the sign bit so % 11 yields 0 to 10; for -1 the masked value
            // 2147483647 gives bucket 1.
            int bucketIndex = ((Integer.rotateLeft(primary, 17) + code ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = output.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(bucketIndex, bucket);
            }
            // The stored number is the value XORed with this element's code, not the raw input.
            bucket.add(Integer.valueOf(value ^ code));
        }
        return output;
    }

    /**
     * Mixes a byte array with an explicit integer key.
     *
     * @param data the input bytes
     * @param key the mixing key
     * @return a transformed byte array
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int limit = 32;
        int state = key ^ seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5CFD1;
        int code = 485871569;
        // At most 32 bytes are processed; a null array gives an empty result.
        int count = data == null ? 0 : Math.min(data.length, limit);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            // The low two bits of seed * primary choose the update; selectors 2 and 3 both take
            // the last branch.
            int select = seed * primary & 3;
            if (select == 0) {
                state ^= primary;
            } else if (select == 1) {
                primary += code ^ value ^ ((code | state) ^ code & 0x5E);
            } else {
                primary = primary ^ state ^ code - value;
            }
            for (int pass = 0; pass < 3; pass++) {
                state ^= Integer.rotateRight(state, primary & 0x1F);
                // >>> makes code a logical right shift of state by its own low five bits, so code
                // is non-negative whenever that shift is at least 1.
                code = state >>> (state & 0x1F);
            }
            // value is the signed byte, so high bytes subtract as negatives here.
            state -= state * value - (primary - primary);
            int mask = seed;
            int mixed = state * value - code * mask - (state + mask);
            code = ((mixed | value) ^ mixed & 0x383) + mixed;
            primary = primary * mask - (state - state);
            // Only the low 8 bits of the combined word reach the output byte.
            result[i] = (byte) (Integer.rotateLeft(code, 10) ^ state ^ primary);
        }
        return result;
    }

    /**
     * Produces a deterministic textual encoding of the input string.
     *
     * <p>The result contains printable ASCII characters derived from the mixed
     * seed state and each input character.</p>
     *
     * @param text the input text
     * @return a printable transformed string
     */
    public String encodeText(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5CF76;
        int limit = 64;
        if (text == null) {
            text = "";
        }
        // At most 64 chars are encoded, and exactly one output char is produced per input char.
        int length = Math.min(text.length(), limit);
        StringBuilder output = new StringBuilder();
        int key = 485871478;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // base depends only on state, seed and key, not on the current char.
            int base = state - (seed + key + key * state);
            int code = Integer.rotateRight(primary, ch & 0x1F) + (Integer.lowestOneBit(key) ^ base);
            // The first branch needs code * ch to equal base exactly under wrapping
            // multiplication; otherwise state becomes code - base.
            if (code * ch == base) {
                state = base - ((Integer.reverse(ch) ^ 0x1CF5CF76) - base * key) - (code + ch);
            } else {
                state = code - base;
            }
            primary = code - ((Integer.reverseBytes(ch) ^ code) + (state - code));
            // (x & 0x3F) + 32 gives a char from 32 to 95, space through underscore: 0 maps to ' '
            // and 63 to '_'. The operand groups as (rotateLeft(key, 16) - primary) ^ state.
            output.append((char) (((Integer.rotateLeft(key, 16) - primary ^ state) & 0x3F) + 32));
        }
        return output.toString();
    }

    /**
     * Mixes two integers into a long value.
     *
     * @param left the first integer
     * @param right the second integer
     * @return a 64-bit mixed value
     */
    public long mixLongPair(int left, int right) {
        int state = left ^ right ^ seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D1F8;
        // code is built once from state and seed before the loop.
        int code = 485872120 + (state * 485872120 - (seed + 485872120) * 273);
        for (int step = 0; step < 3; step++) {
            // The loop adds state to primary three times in all.
            primary += state;
            code += code ^ code;
        }
        int mixed = state - (primary - seed - (code + left) * 975);
        int folded = mixed ^ (mixed + left) * 829;
        int product = primary * folded - (Integer.reverse(left) ^ folded);
        // Both operands are at least 1, as in mixPair, so the Euclid loop below has no zero
        // divisor and leaves their gcd in numerator.
        long numerator = Math.abs((long) left) + (folded & 0xFF) + 1L;
        long denominator = Math.abs((long) right) + (product & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (denominator != 0L) {
            long temp = denominator;
            denominator = numerator % denominator;
            numerator = temp;
        }
        // The gcd is XORed with an int expression sign-extended to 64 bits.
        return numerator ^ (folded ^ Integer.rotateLeft(product, 12) - primary);
    }

    /**
     * Expands the seed and length into a list of long values.
     *
     * @param length the requested number of values
     * @return a list of generated long values
     */
    public List<Long> hashLongs(int length) {
        int state = seed ^ length;
        int code = Integer.bitCount(state) ^ 0x1CF5CF61;
        int primary = 485871457;
        List<Long> result = new ArrayList<Long>();
        // length is clamped to 0..64, as in longSequence.
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            // op counts down from count - 1 to 0, so entry i mixes with a shift that depends on
            // the total count.
            int op = count - 1 - i;
            for (int step = 0; step < 2; step++) {
                // state ^ (primary ^ state) equals primary, so this step copies primary into
                // state.
                state ^= primary ^ state;
                code += state >>> (code & 0x1F);
            }
            code += (code + primary) * 645;
            int shift = op & 0x1F;
            // Parsed as (state << shift) & 3: with shift 2 or more the low bits are zero and
            // select is 0; example: op 5 gives shift 5, so the first branch runs.
            int select = state << shift & 3;
            if (select == 0) {
                state ^= seed + state ^ Integer.rotateLeft(state, code & 0x1F);
            } else if (select == 1) {
                primary ^= primary << (state & 0x1F);
            } else if (select == 2) {
                code -= Integer.rotateLeft(state, primary & 0x1F);
            } else if (select == 3) {
                code += ((primary | state) ^ primary & 0x26E) + ((code | code) ^ code & 0x1BD);
            } else {
                primary += op + primary;
            }
            int mixed = (Integer.bitCount(seed) ^ state) - Integer.rotateRight(primary, shift);
            primary = (Integer.reverseBytes(code) ^ state ^ (state + mixed) * 831) + mixed;
            // The high word holds rotateLeft(primary, 7) ^ state ^ code and the low word holds
            // primary read as unsigned.
            result.add(Long.valueOf(((long) (Integer.rotateLeft(primary, 7) ^ state ^ code) << 32) ^ (primary & 0xFFFFFFFFL)));
        }
        return result;
    }

    /**
     * Scales floating-point values with deterministic integer-driven adjustments.
     *
     * @param values input values
     * @return transformed values
     */
    public double[] scaleDoubles(double[] values) {
        int limit = 32;
        int state = seed;
        int primary = Integer.reverse(state) ^ 0x1CF5CFC4;
        int code = 485871556;
        // Up to 32 doubles are scaled; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, limit);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; doubleToLongBits maps
            // every NaN to one canonical pattern, so all NaNs mix alike.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state ^= (state ^ code) + (Integer.bitCount(bits) ^ state);
            // Signed comparison decides which of the two primary updates runs.
            if ((code ^ primary) > primary) {
                primary -= ((primary | state) ^ primary & 8) + (primary + code) * 5;
                state += seed * state;
            } else {
                primary -= primary - state ^ primary >>> (code & 0x1F);
            }
            // The product with bits means that when the low 32 bits of a double are zero, as for
            // 0.0, 0.5 or 1.0, code becomes 0.
            code = (code - (code << (bits & 0x1F) ^ primary * code)) * bits;
            // The masked value ranges 0..127, so scale runs from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(code, 12) - primary ^ state) & 0x7F) + 1.0d;
            // The divisor is at least 1.0 and computed in double, so Integer.MIN_VALUE gives
            // 2147483649.0 without overflow; NaN stays NaN, infinities keep their sign, and a zero
            // input stays zero.
            output[i] = values[i] * scale / (Math.abs((double) primary) + 1.0d);
        }
        return output;
    }

    /**
     * Mixes an integer into a derived value.
     *
     * @param source the source integer
     * @return the transformed value
     */
    public int mixSeed(int source) {
        int[] parts = new int[4];
        parts[0] = 971743026;
        // state mixes the source with the seed; primary starts from its bit count.
        int state = seed ^ source;
        int primary = Integer.bitCount(state) ^ 0x1CF5CF99;
        // Groups the masked term as (source | primary) ^ (primary & 0xF8).
        int code = state - (485871513 + state + ((source | primary) ^ primary & 0xF8));
        parts[1] = Integer.rotateLeft(code, code & 0x1F);
        parts[2] = primary ^ primary;
        parts[3] = Integer.reverse(code) ^ primary;
        for (int part : parts) {
            primary = code >>> 25 ^ (Integer.reverseBytes(part) ^ code);
        }
        int mixed = (primary + primary ^ 0x1CF5CF99 ^ (seed + primary) * 429) + primary * primary;
        for (int step = 0; step < 3; step++) {
            // Three rounds; each compares a rotation of mixed with mixed itself as signed ints to
            // pick which value changes.
            if (Integer.rotateLeft(mixed, seed & 0x1F) >= mixed) {
                code ^= (seed + mixed) * 279;
            } else {
                mixed -= seed + primary;
            }
        }
        // Groups as (rotateLeft(mixed, 14) - primary) ^ code.
        return Integer.rotateLeft(mixed, 14) - primary ^ code;
    }

    /**
     * Splits a string into deterministic chunks.
     *
     * <p>The text is read from the last character to the first; the chunk
     * boundaries are derived from the mixed internal state.</p>
     *
     * @param text the input text
     * @return the generated chunks
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D108;
        int code = 485871880;
        if (text == null) {
            text = "";
        }
        int limit = 64;
        // Only the first 64 chars are split; a null or empty text gives an empty array.
        int length = Math.min(text.length(), limit);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the first length chars from last to first and appends them in that order, so
            // the pieces together hold the reversed prefix: "abc" yields pieces that join to
            // "cba".
            char ch = text.charAt(length - 1 - i);
            primary += (state + code) * 831;
            int mask = primary - state + (code & 0x268 ^ (code | code));
            int block = 2;
            do {
                int rotated = primary ^ Integer.rotateLeft(primary, seed & 0x1F);
                primary = rotated + ((rotated | state) ^ rotated & 0x1B8 ^ Integer.rotateLeft(rotated, mask & 0x1F));
            } while (--block > 0);
            state = Integer.rotateLeft(state, state & 0x1F) ^ (primary + ch) * 441;
            int mixed = (primary ^ ch) - (state ^ state) ^ mask;
            code = mixed + (mixed - mixed);
            builder.append(ch);
            // A piece closes when the low two bits are zero; it closes only after ch is appended,
            // so no piece is empty.
            if (((Integer.rotateLeft(code, 26) ^ state ^ primary) & 3) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final piece.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes each value of an integer array.
     *
     * @param values input values
     * @return the mixed values
     */
    public int[] hashInts(int[] values) {
        int limit = 32;
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D10F;
        int code = 485871887;
        // Up to 32 values are mixed; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, limit);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int[] local = new int[2];
            // local[0] carries the byte-reversed input, local[1] a rotation of code; the loop
            // folds both into primary.
            local[0] = Integer.reverseBytes(value) ^ primary;
            local[1] = Integer.rotateLeft(code, seed & 0x1F);
            for (int pass = 0; pass < 2; pass++) {
                primary ^= local[pass] + state + (seed + primary) * 25;
            }
            int rotated = Integer.rotateLeft(primary, code & 0x1F);
            int mask = seed;
            primary ^= rotated + (primary + mask);
            code ^= Integer.rotateRight(code, mask & 0x1F);
            int shift = primary & 0x1F;
            // The rotated primary must equal code exactly to take the first branch; otherwise
            // primary is reduced.
            if (Integer.rotateLeft(primary, shift) == code) {
                code ^= Integer.rotateRight(primary, shift) + (primary ^ code);
            } else {
                primary -= seed + code ^ (Integer.lowestOneBit(state) ^ code);
            }
            state ^= (primary + state) * 79;
            // Output combines the rotated code with state and primary; state carries into the next
            // element.
            result[i] = Integer.rotateLeft(code, 4) ^ state ^ primary;
        }
        return result;
    }

    /**
     * Hashes a string with an explicit integer salt.
     *
     * @param text the input text
     * @param salt the salt value
     * @return a 32-bit hash code
     */
    public int hashStringWithKey(String text, int salt) {
        // The int parameter salt shadows the field of the same name and starts the state together
        // with the seed.
        int state = salt ^ seed;
        int primary = Integer.reverseBytes(state) ^ 0x1CF5CF56;
        int code = 485871446;
        int limit = 64;
        if (text == null) {
            text = "";
        }
        // At most 64 chars are hashed; null hashes like "".
        int length = Math.min(text.length(), limit);
        for (int i = 0; i < length; i++) {
            // Reads the first length chars from last to first.
            char ch = text.charAt(length - 1 - i);
            for (int pass = 0; pass < 2; pass++) {
                // Both passes apply the same update to primary; >> is an arithmetic shift by the
                // seed's low five bits.
                primary = (primary ^ state * seed) + (state >> (seed & 0x1F));
            }
            int mask = seed;
            state += code * mask;
            int mixed = primary - (((code | primary) ^ code & 0x214) + (mask + code));
            for (int pass = 0; pass < 3; pass++) {
                code += seed * state - (mixed + mixed);
            }
            int shifted = code - (code >>> (code & 0x1F));
            // The char enters only through Integer.bitCount(ch), its count of set bits, 0 to 16.
            primary = mixed - (Integer.bitCount(ch) ^ mixed);
            code = shifted ^ ((shifted | primary) ^ shifted & 0x32E);
        }
        // Groups as (rotateLeft(code, 17) + primary) ^ state.
        return Integer.rotateLeft(code, 17) + primary ^ state;
    }

    /**
     * Produces a deterministic 64-bit hash for the rows of an integer matrix.
     *
     * @param rows the input rows; {@code null} rows are ignored
     * @return a derived long value
     */
    public long hashRows(int[][] rows) {
        int state = seed;
        int primary = Integer.reverseBytes(state) ^ 0x1CF5D1FB;
        int code = 485872123;
        int rowLimit = 16;
        int columnLimit = 16;
        // A null matrix gives zero rows; at most 16 rows and 16 columns are read, and null rows
        // are skipped.
        int rowCount = rows == null ? 0 : Math.min(rows.length, rowLimit);
        for (int r = 0; r < rowCount; r++) {
            int[] values = rows[r];
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, columnLimit);
            for (int c = 0; c < cols; c++) {
                // Reads the first 16 columns of a row from the last to the first, as hashMatrix
                // does.
                int value = rows[r][cols - 1 - c];
                int mixed = state + (((state | state) ^ state & 0x2F3) + seed * primary);
                // The value enters only through Integer.bitCount(value).
                int rotated = Integer.rotateRight(primary, code & 0x1F) - (mixed ^ Integer.bitCount(value));
                state = (seed + primary) * 617 + (Integer.highestOneBit(code) ^ code) ^ rotated;
                // The loop runs once with index 0, so the else branch applies only when primary
                // equals 18.
                for (int remaining = 1; remaining > 0; remaining--) {
                    int index = remaining - 1;
                    if (primary - index != 18) {
                        int shift = primary & 0x1F;
                        int rotatedCode = Integer.rotateRight(code, shift);
                        state = Integer.rotateLeft(state, shift) + rotatedCode;
                    } else {
                        code += (code + state) * 853 - (state + index) * 823;
                    }
                }
            }
        }
        // The high word holds rotateLeft(code, 25) ^ state ^ primary and the low word holds code
        // read as unsigned.
        return ((long) (Integer.rotateLeft(code, 25) ^ state ^ primary) << 32) ^ (code & 0xFFFFFFFFL);
    }

    /**
     * Groups mixed values into a map ordered by their bucket index.
     *
     * @param values input values
     * @return a map from bucket index to mixed values
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket indices ascending, so iteration visits 0 to 10 in order, skipping
        // buckets that got no value.
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        int primary = 485871561;
        for (int i = 0; i < count; i++) {
            // Values are read first to last, unlike bucketByHash.
            int value = values[i];
            // Under wrapping arithmetic this equals -value; for Integer.MIN_VALUE it stays
            // Integer.MIN_VALUE.
            int diff = state - (state + value);
            // primary ^ (reverse(primary) ^ primary) equals reverse(primary), so this sets primary
            // to its bit reversal.
            primary ^= Integer.reverse(primary) ^ primary;
            int mask = seed;
            int code = (primary << (mask & 0x1F)) + (Integer.highestOneBit(mask) ^ diff);
            for (int pass = 0; pass < 2; pass++) {
                code -= Integer.rotateLeft(diff, value & 0x1F);
                primary ^= Integer.rotateLeft(primary, code & 0x1F) + (seed ^ diff);
            }
            int mixed = diff + Integer.rotateRight(code, code & 0x1F);
            int zero = mixed - mixed;
            int select = zero & 3;
            if (select != 0) {
                if (select != 1) {
                    if (select != 2) {
                        if (select != 3) {
                            code ^= Integer.rotateLeft(code, primary & 0x1F);
                        } else {
                            code = (code + value) * 561;
                        }
                    } else {
                        mixed = primary >> (value & 0x1F);
                    }
                } else {
                    mixed = zero - (Integer.reverse(code) ^ code);
                }
            } else {
                mixed = mixed & 0x22F ^ (mixed | code) ^ seed + primary;
            }
            state = (primary >>> (code & 0x1F)) - (mixed ^ value);
            // The sign bit is cleared before % 11, so bucket indices range 0 to 10.
            int bucketIndex = ((Integer.rotateLeft(primary, 5) ^ state ^ code) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = output.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(bucketIndex, bucket);
            }
            // Each bucket lists its mixed values in input order.
            bucket.add(Integer.valueOf(value ^ code));
        }
        return output;
    }

    /**
     * Splits a string into deterministic word-like segments.
     *
     * @param text the input text
     * @return a list of segments
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5CF15;
        int code = 485871381;
        int limit = 64;
        if (text == null) {
            text = "";
        }
        // At most 64 chars are split; null or empty text gives an empty list.
        int length = Math.min(text.length(), limit);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Parsed as (primary & 0x2D5) ^ (primary | ch) ^ (code << (code & 0x1F)) ^ code.
            int mixed = primary & 0x2D5 ^ (primary | ch) ^ code << (code & 0x1F) ^ code;
            int folded = 0;
            for (int round = 0; round < 4; round++) {
                int scaled = (seed + mixed) * 263;
                folded = scaled ^ Integer.rotateRight(mixed, scaled & 0x1F) - (state >> (state & 0x1F));
            }
            code = mixed ^ (folded + mixed) * 121;
            int cleared = folded + (folded ^ folded);
            primary = cleared - ((state | state) ^ state & 0x2C9 ^ ((state | cleared) ^ state & 0xE4));
            int mask = seed;
            state -= (state + mask) * 31 + (mask + primary) * 837;
            for (int step = 0; step < 3; step++) {
                // Three rounds; each compares code ^ state with code as signed ints to choose a
                // rotation or a subtraction.
                if ((code ^ state) < code) {
                    state = Integer.rotateRight(state, seed & 0x1F);
                } else {
                    state -= state - state + (primary >> (state & 0x1F));
                }
            }
            builder.append(ch);
            // A word closes when bit 2 of the combined value is clear; the char is appended first,
            // so no word is empty.
            if ((4 & (Integer.rotateLeft(code, 3) - primary ^ state)) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final word.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Converts an integer array into a running XOR of transformed long values.
     *
     * @param values input values
     * @return transformed long values
     */
    public long[] mixToLongs(int[] values) {
        int limit = 32;
        int state = seed;
        int code = Integer.reverseBytes(state) ^ 0x1CF5CF7C;
        int primary = 485871484;
        // Up to 32 values; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, limit);
        long[] result = new long[count];
        // Running XOR: result[i] is the XOR of the 64-bit terms 0 to i, so result[i] ^ result[i -
        // 1] gives term i. Terms 5 and 3 give 5 and 6.
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state -= ((state | value) ^ state & 0x3B5) - ((seed | code) ^ code & 0x119);
            int mixed = primary ^ Integer.rotateLeft(state, value & 0x1F) + Integer.rotateLeft(code, seed & 0x1F);
            // mod 0 updates code; mod 1 subtracts a rotation of code from mixed; mods 2 and 3
            // subtract reverse(mixed) ^ state.
            int mod = (Integer.bitCount(state) ^ code) & 3;
            if (mod != 0) {
                mixed -= mod != 1 ? Integer.reverse(mixed) ^ state : Integer.rotateLeft(code, seed & 0x1F);
            } else {
                code ^= (state | state) ^ state & 0x256;
            }
            primary = mixed - ((seed + state) * 889 + (mixed >>> (mixed & 0x1F)));
            // Each term has rotateLeft(primary, 22) - code ^ state in the high word and primary
            // unsigned in the low word.
            accum ^= ((long) (Integer.rotateLeft(primary, 22) - code ^ state) << 32) ^ (primary & 0xFFFFFFFFL);
            result[i] = accum;
        }
        return result;
    }

    /**
     * Applies the internal integer mix once after scrambling the input.
     *
     * @param value the input integer
     * @return the mixed result
     */
    public int mixOnce(int value) {
        // A new HashMixer4 is created per call, and its scrambleInt result replaces the argument
        // before any local mixing.
        HashMixer4 helper = new HashMixer4();
        value = helper.scrambleInt(value);
        int state = seed ^ value;
        int primary = Integer.reverseBytes(state) ^ 0x1CF5D0AE;
        // Parsed as 0x1CF5D0AE ^ (485871790 + primary), since + binds tighter than ^.
        int code = 0x1CF5D0AE ^ 485871790 + primary;
        int acc = primary - primary * primary;
        // The low two bits of code ^ state pick one of the four updates.
        int select = (code ^ state) & 3;
        if (select == 0) {
            state ^= (state + acc) * 119;
        } else if (select == 1) {
            int mask = seed;
            acc += (state + mask) * 245 - mask * acc;
        } else if (select == 2) {
            code += (acc + acc) * 121;
        } else {
            acc -= seed ^ code ^ ((acc | value) ^ acc & 0x314);
        }
        int mixed = state - acc * value;
        int folded = acc + (acc + mixed) * 83;
        // The rotated operand groups as code - (value + code - (bitCount(seed) ^ code)); the
        // result is (rotation - folded) ^ mixed.
        return Integer.rotateLeft(code - (value + code - (Integer.bitCount(seed) ^ code)), 17) - folded ^ mixed;
    }

    /**
     * Applies a single mixing pass to an integer.
     *
     * @param value input value
     * @return mixed output
     */
    public int mixValue(int value) {
        // state mixes the input with the seed; primary starts from its bit count.
        int state = value ^ seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D000;
        int code = 485871616;
        int acc;
        // Compares a rotation of primary with state as signed ints; the first branch also rewrites
        // code, the second leaves it at its starting constant.
        if (Integer.rotateLeft(primary, seed & 0x1F) >= state) {
            acc = primary ^ (state ^ 0x1CF5D000);
            code = 485871616 - (state - acc);
        } else {
            acc = primary + ((state << (seed & 0x1F)) + (485871616 + state));
        }
        int mixed = state - (((acc | code) ^ acc & 0xAF) - (code - acc));
        // Rotates mixed by its own low five bits, then XORs a masked form of code.
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1F) ^ ((code | code) ^ code & 0x3DB);
        int scaled = seed * rotated - (code + rotated) * 685;
        // Groups as mixed ^ rotateLeft(scaled, 24) ^ (rotated + (scaled + mixed)).
        return mixed ^ Integer.rotateLeft(scaled, 24) ^ rotated + (scaled + mixed);
    }

    /**
     * Accumulates integers into a progressive long result sequence.
     *
     * @param values input values
     * @return progressive long values
     */
    public long[] accumulateLongs(int[] values) {
        int code = Integer.reverse(seed) ^ 0x1CF5D19E;
        int state = 485872030;
        // Up to 32 values; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        // Running sum: result[i] adds term i to result[i - 1] with long wraparound, so terms 5 and
        // 7 give 5 and 12.
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The value's low five bits set the shift applied to code.
            int shifted = (code << (value & 0x1F)) + state * code;
            int mixed = code + (Integer.lowestOneBit(state) ^ shifted);
            int acc = mixed ^ Integer.reverseBytes(seed) ^ (shifted ^ mixed);
            for (int pass = 0; pass < 4; pass++) {
                acc += state ^ state ^ seed + acc;
            }
            code = acc ^ (Integer.highestOneBit(state) ^ shifted);
            state ^= Integer.rotateRight(shifted, seed & 0x1F) - Integer.rotateLeft(code, state & 0x1F);
            // Each term puts (value + code) * 987 ^ rotateLeft(state, 1) ^ code in the high word
            // and state unsigned in the low word.
            accum += ((long) ((value + code) * 987 ^ Integer.rotateLeft(state, 1) ^ code) << 32) ^ (state & 0xFFFFFFFFL);
            result[i] = accum;
        }
        return result;
    }

    /**
     * Scrambles the characters of a string into a compact printable form.
     *
     * @param text the input text
     * @return the transformed string
     */
    public String scrambleText(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D128;
        int code = 485871912;
        if (text == null) {
            text = "";
        }
        int limit = 64;
        // At most 64 chars; output has one char per input char.
        int length = Math.min(text.length(), limit);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int scaled = (seed + state) * 761;
            int shift = state & 0x1F;
            int mixed = code ^ scaled - (primary << shift);
            code = mixed - (primary >> (mixed & 0x1F));
            // Parsed as (state + code) & 3; selectors 2 and 3 rewrite code, 1 and 0 adjust
            // primary.
            int select = state + code & 3;
            int addend;
            int subtrahend;
            if (select != 0) {
                if (select != 1) {
                    code ^= Integer.highestOneBit(primary) ^ code;
                } else {
                    addend = primary - primary;
                    subtrahend = state - state;
                    primary += addend - subtrahend;
                }
            } else {
                addend = (state + state) * 11;
                subtrahend = code - state;
                primary += addend - subtrahend;
            }
            // Parsed as ((state | ch) ^ (state & 0x300)) <= primary, a signed comparison.
            if (((state | ch) ^ state & 0x300) <= primary) {
                primary = Integer.rotateLeft(primary + ((code | primary) ^ code & 0x23D), shift);
            } else {
                int rotated = Integer.rotateRight(primary, primary & 0x1F);
                state ^= Integer.rotateLeft(code, ch & 0x1F) ^ rotated;
            }
            int product = primary * state - (primary - state);
            int doubled = code + code;
            int mask = seed;
            // >>> by the seed's low five bits makes the shifted product non-negative for any
            // distance from 1 to 31.
            state = product - (doubled - (product >>> (mask & 0x1F)));
            primary -= code << (primary & 0x1F) ^ Integer.rotateRight(state, mask & 0x1F);
            // (x & 0x3F) + 32 keeps every output char in 32..95.
            builder.append((char) (((Integer.rotateLeft(code, 22) + primary ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces a deterministic transformed string from the input text.
     *
     * @param text the input text, read from the last character to the first
     * @return the transformed string
     */
    public String mixText(String text) {
        int code = seed;
        int state = Integer.reverse(code) ^ 0x1CF5CF93;
        int primary = 485871507;
        if (text == null) {
            text = "";
        }
        // At most 64 chars; null text gives "".
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the first length chars from last to first; the expression groups as (ch +
            // code) ^ ((state + primary) * 919).
            primary += text.charAt(length - 1 - i) + code ^ (state + primary) * 919;
            int mixed = Integer.bitCount(code) ^ primary;
            // The low two bits of state rotated right by primary's low five bits choose one of
            // four updates.
            int select = Integer.rotateRight(state, primary & 0x1F) & 3;
            if (select == 0) {
                primary = mixed ^ state;
            } else if (select == 1) {
                state += Integer.lowestOneBit(seed) ^ primary;
            } else if (select == 2) {
                state -= mixed * mixed + ((state | state) ^ state & 0x39F);
            } else {
                state ^= (mixed >>> (mixed & 0x1F)) + (seed + primary);
            }
            code = Integer.rotateRight(state, mixed & 0x1F);
            state ^= code - seed + state * state;
            for (int step = 0; step < 4; step++) {
                code ^= Integer.bitCount(primary) ^ code;
                primary = Integer.rotateLeft(state, state & 0x1F);
            }
            // One char in 32..95 per input char, emitted in reverse reading order.
            builder.append((char) (((Integer.rotateLeft(primary, 13) - state ^ code) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits text into compact segments with deterministic boundaries.
     *
     * @param text the input text, read from the last character to the first
     * @return a list of segments
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int primary = Integer.reverseBytes(state) ^ 0x1CF5CF0F;
        int code = 485871375;
        if (text == null) {
            text = "";
        }
        int limit = 64;
        // At most 64 chars; null or empty text gives an empty list.
        int length = Math.min(text.length(), limit);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the first length chars from last to first and appends them in that order, so
            // segments hold reversed text.
            char ch = text.charAt(length - 1 - i);
            primary -= ((code | ch) ^ code & 0x14F) + Integer.rotateLeft(primary, primary & 0x1F);
            int mod = code - code & 3;
            if (mod == 0) {
                state += (primary + state) * 553;
            } else if (mod == 1) {
                primary ^= (primary + ch) * 799;
            } else if (mod == 2) {
                state += (primary ^ ch) + (state + primary) * 825;
            } else {
                state ^= ((state | primary) ^ state & 0x22D) - Integer.rotateLeft(state, state & 0x1F);
            }
            for (int step = 0; step < 2; step++) {
                // Two rounds; the first branch needs a rotation of state to equal primary exactly.
                if (Integer.rotateLeft(state, state & 0x1F) == primary) {
                    primary += state >>> (code & 0x1F) ^ (state ^ code);
                } else {
                    state -= (primary << (seed & 0x1F)) - ((primary | state) ^ primary & 0x13C);
                }
            }
            int mixed = code - (Integer.rotateRight(state, seed & 0x1F) + (state ^ ch));
            state = state + (primary + state) * 227 ^ ((mixed | ch) ^ mixed & 0x250);
            code = mixed + (mixed >>> (seed & 0x1F));
            builder.append(ch);
            // A segment closes when bits 1 and 2 are both clear; appending first keeps every
            // segment non-empty.
            if (((Integer.rotateLeft(code, 31) - primary ^ state) & 6) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final segment.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Converts values into a running sequence of 64-bit outputs.
     *
     * @param values input values
     * @return cumulative long values
     */
    public long[] foldToLongs(int[] values) {
        int limit = 32;
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D21A;
        int code = 485872154;
        // Up to 32 values; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, limit);
        long[] result = new long[count];
        // Running sum with long wraparound, as in accumulateLongs.
        long accum = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // code - (code - value) equals value, so code is set to the current input.
            code -= code - value;
            int mixed = state - (primary + primary);
            primary += seed;
            int mod = mixed + mixed & 3;
            if (mod == 0) {
                code ^= Integer.highestOneBit(primary) ^ code ^ ((seed | mixed) ^ mixed & 0x25A);
            } else if (mod == 1) {
                mixed = Integer.rotateLeft(mixed, code & 0x1F);
            } else if (mod == 2) {
                code ^= Integer.bitCount(value) ^ mixed;
            } else {
                mixed = code + code;
            }
            state = mixed ^ value + code - (mixed << (mixed & 0x1F));
            // The high word holds rotateLeft(code, 3) ^ state ^ primary and the low word holds
            // code unsigned.
            accum += ((long) (Integer.rotateLeft(code, 3) ^ state ^ primary) << 32) ^ (code & 0xFFFFFFFFL);
            result[i] = accum;
        }
        return result;
    }

    /**
     * Splits a string into compact deterministic token groups.
     *
     * @param text the input text
     * @return an array of generated tokens
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5CFF7;
        int code = 485871607;
        if (text == null) {
            text = "";
        }
        int limit = 64;
        // At most 64 chars; null or empty text gives an empty array.
        int length = Math.min(text.length(), limit);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int mask = seed;
            // Parsed as (code + state) * 165 + ((primary + state) ^ ((primary | mask) ^ (primary &
            // 0x3AF))).
            int mixed = (code + state) * 165 + (primary + state ^ ((primary | mask) ^ primary & 0x3AF));
            primary += (primary | mask) ^ primary & 0x32B;
            code = mixed + ((mixed ^ ch) + (mixed - mixed));
            state += (code + primary) * 813 - (state - mask);
            // Parsed as (state >> (mask & 0x1F)) & 3; selectors 2 and 3 reduce primary, 0 and 1
            // multiply state by it.
            int select = state >> (mask & 0x1F) & 3;
            if (select != 0 && select != 1) {
                primary -= (state | mask) ^ state & 0x217;
            } else {
                state *= primary;
            }
            builder.append(ch);
            // A token closes when bits 1 and 2 are both clear; appending first keeps every token
            // non-empty.
            if (((Integer.rotateLeft(code, 3) ^ state ^ primary) & 6) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final token.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Splits a string into deterministic pieces based on mixed state thresholds.
     *
     * @param text the input text
     * @return a list of pieces
     */
    public List<String> splitPieces(String text) {
        int state = seed;
        int primary = Integer.reverseBytes(state) ^ 0x1CF5D000;
        int code = 485871616;
        if (text == null) {
            text = "";
        }
        // At most 64 chars; null or empty text gives an empty list.
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int mixed = primary - ((code | state) ^ code & 0x173);
            int mod = state + state & 3;
            if (mod == 0) {
                mixed ^= mixed * state + (seed + code) * 23;
            } else if (mod == 1) {
                mixed = (seed | code) ^ code & 0xF5;
                mixed ^= code - ch;
            } else if (mod == 2) {
                mixed += code - mixed ^ code * code;
            } else if (mod == 3) {
                state += (code + ch) * 413 - (mixed + state);
            } else {
                state = Integer.reverseBytes(state) ^ code;
            }
            // Rotates state right by mixed's low five bits before adding mixed.
            int rotated = mixed + Integer.rotateRight(state, mixed & 0x1F);
            code ^= (Integer.highestOneBit(seed) ^ code) + (code ^ rotated);
            primary = rotated - (rotated + code + ((seed | code) ^ code & 0x22B));
            state += primary >>> (state & 0x1F);
            builder.append(ch);
            // A piece closes when bits 0 and 2 are both clear; appending first keeps every piece
            // non-empty.
            if (((Integer.rotateLeft(code, 17) ^ state ^ primary) & 5) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final piece.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Splits a string into parts using the pair of accumulated state values.
     *
     * @param text the input text
     * @return an array of parts
     */
    public String[] splitParts(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5D135;
        int code = 485871925;
        if (text == null) {
            text = "";
        }
        // At most 64 chars; null or empty text gives an empty array.
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int mixed = state - (Integer.reverseBytes(primary) ^ primary);
            int mask = seed;
            primary ^= mixed + mask + mixed * primary;
            code ^= code * code - (mixed + code);
            // Signed comparison; (mask + code) * 11 wraps, so the outcome is not a plain magnitude
            // test.
            if ((mask + code) * 11 < code) {
                mixed += (mixed + code) * 563 - (code << (mixed & 0x1F));
            } else {
                primary += primary + 1;
            }
            // Four rounds with next running 3, 2, 1, 0; code is rebuilt from mixed and ch in each.
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                code = (mixed | ch) ^ mixed & 0x316;
                primary -= code - code - primary * next;
            }
            state = mixed ^ (Integer.lowestOneBit(code) ^ primary);
            builder.append(ch);
            // A part closes when the low two bits are zero; appending first keeps every part
            // non-empty.
            if ((3 & (Integer.rotateLeft(code, 3) - primary ^ state)) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final part.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Splits a string into blocks delimited by a mixed condition.
     *
     * @param text the input text
     * @return an array of blocks
     */
    public String[] splitBlocks(String text) {
        int state = seed;
        int primary = Integer.bitCount(state) ^ 0x1CF5CEAA;
        int code = 485871274;
        if (text == null) {
            text = "";
        }
        // At most 64 chars; null or empty text gives an empty array.
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int diff = code - (code ^ primary);
            int mixed = diff - (diff << (primary & 0x1F));
            primary = seed * mixed;
            // Integer.highestOneBit(state) ^ state clears the top set bit of state; its low two
            // bits pick the update.
            int select = (Integer.highestOneBit(state) ^ state) & 3;
            if (select == 0) {
                primary -= Integer.rotateLeft(state, state & 0x1F) + seed * state;
            } else if (select == 1) {
                state += Integer.rotateLeft(state, state & 0x1F);
            } else if (select != 2) {
                if (select != 3) {
                    int product = primary * mixed;
                    primary = product - product;
                } else {
                    primary -= primary + state;
                }
            }
            int folded = Integer.reverse(primary) ^ primary ^ state * state;
            // Holds only when the bit-reversed state is zero, that is when state is 0.
            if ((Integer.reverse(state) ^ folded) == folded) {
                int blend = state + primary ^ (folded & 0xB9 ^ (folded | state));
                code = blend ^ (blend >> (seed & 0x1F)) + ((blend | primary) ^ blend & 0x66);
            } else {
                code = folded + (state + folded) * 651;
            }
            state = (seed + code) * 25;
            builder.append(ch);
            // A block closes when the low bit is zero; appending first keeps every block
            // non-empty.
            if (((Integer.rotateLeft(code, 30) - primary ^ state) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining chars after the last boundary form the final block.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes integers into a deterministic sorted array.
     *
     * @param values input values
     * @param descending {@code true} to produce descending order
     * @return the sorted mixed values
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int code = Integer.bitCount(state) ^ 0x1CF5D003;
        int primary = 485871619;
        // Up to 32 values; a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mixed = state ^ Integer.lowestOneBit(primary);
            for (int step = 0; step < 4; step++) {
                // Compares code shifted right arithmetically with mixed, as signed ints.
                if (code >> (primary & 0x1F) > mixed) {
                    mixed -= (Integer.reverse(primary) ^ code) + (Integer.highestOneBit(code) ^ primary);
                } else {
                    mixed += Integer.bitCount(code) ^ mixed ^ primary - seed;
                }
            }
            for (int step = 0; step < 4; step++) {
                // The test reduces to Integer.reverse(step) != 0, so step 0 sets code to twice
                // primary and steps 1 to 3 adjust mixed.
                if ((Integer.reverse(step) ^ primary) != primary) {
                    mixed += code - value ^ primary * code;
                } else {
                    code = primary + primary;
                }
            }
            code += Integer.bitCount(code) ^ code;
            state = mixed ^ ((value | mixed) ^ mixed & 0x102 ^ (Integer.bitCount(primary) ^ code));
            primary = (primary ^ code) + (primary - state);
            result[i] = Integer.rotateLeft(primary, 23) - code ^ state;
        }
        // The same insertion sort as mixAndSort, run after all mixing: [3, 1, 2] ascending becomes
        // [1, 2, 3], descending [3, 2, 1].
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Produces a deterministic long hash for an integer matrix.
     *
     * @param matrix the input matrix
     * @return a 64-bit mixed hash
     */
    public long hashMatrixRows(int[][] matrix) {
        int primary = seed;
        int state = Integer.bitCount(primary) ^ 0x1CF5CF1A;
        int code = 485871386;
        int rowLimit = 16;
        int columnLimit = 16;
        // A null matrix gives zero rows; at most 16 rows and 16 columns are read, and null rows
        // are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, rowLimit);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, columnLimit);
            for (int col = 0; col < cols; col++) {
                // Reads columns first to last, unlike hashMatrix and hashRows.
                int value = matrix[row][col];
                // The condition is 0 <= primary, so the first branch runs whenever primary is
                // non-negative.
                if (primary - primary <= primary) {
                    primary = primary - value * primary - (code - code);
                } else {
                    code = seed ^ state;
                }
                // Four rounds reset primary to code - state and fold code back into state.
                for (int step = 0; step < 4; step++) {
                    primary = code - state;
                    state ^= (code >> (primary & 0x1F)) - (Integer.bitCount(state) ^ code);
                }
                code += state - seed - code * primary;
                int mixed = primary ^ Integer.rotateRight(code, state & 0x1F) - state * primary;
                int scaled = (code + code) * 549 ^ (seed ^ code);
                state = scaled ^ mixed + scaled;
                primary = state ^ code;
            }
        }
        // The high word holds rotateLeft(code, 5) ^ primary ^ state and the low word holds code
        // unsigned.
        return ((long) (Integer.rotateLeft(code, 5) ^ primary ^ state) << 32) ^ (code & 0xFFFFFFFFL);
    }

    /**
     * Mixes two integers into a single integer.
     *
     * @param left first input
     * @param right second input
     * @return a mixed integer value
     */
    public int mixPairInt(int left, int right) {
        // left and right are used only here, so mixPairInt(a, b) equals mixPairInt(b, a) and
        // equals mixPairInt(a ^ b, 0).
        int state = left ^ right ^ seed;
        int primary = 485871509;
        int acc = (Integer.reverse(state) ^ 0x1CF5CF95) + (485871509 + state) * 149;
        for (int step = 0; step < 3; step++) {
            // Three rounds fold byte-reversed acc and state into primary; + and - bind tighter
            // than ^.
            primary = primary - (acc - primary) ^ (Integer.reverseBytes(acc) ^ state) - (Integer.reverseBytes(state) ^ state);
        }
        // This reduces to state + (acc << (seed & 0x1F)), since state - state is 0 and << binds
        // tighter than ^.
        int mixed = state + (state - state ^ acc << (seed & 0x1F));
        return mixed ^ Integer.rotateLeft(primary, 11) + (acc ^ ((acc | primary) ^ acc & 0x28B) + (acc + mixed) * 953);
    }
}
