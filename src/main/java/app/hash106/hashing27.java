/*
 * Computes deterministic hashes, scrambled copies, splits, histograms and bucket maps from ints,
 * longs, doubles, bytes, strings, string arrays and string maps. Each method builds its own local
 * accumulators from the public seed field, its arguments and fixed constants. It then walks a
 * capped prefix of the input, usually 32 array elements, 64 characters or a 16 by 16 block of a
 * matrix, and folds the final state into its result. No method assigns a field, so the only state
 * the methods share is seed, which they read. Calls can run in any order, and equal arguments give
 * equal results while seed stays the same. mixIntG also depends on the result of
 * HashMixer12.mixInt.
 */
package app.hash106;

import app.hash122.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class hashing27 {

    /**
     * The methods below read this as their starting value. It is public and not final, so any
     * caller can reassign it, and results computed after that start from the new value rather than
     * 181054.
     */
    public int seed = 181054;

    public final long baseKey = 462800L;

    /**
     * Mixes a double array into doubles.
     */
    public double[] mixDoubles(double[] source) {
        // State is rebuilt from seed on every call, so earlier calls leave no trace. The three
        // locals are then carried from element to element, which makes each output value depend on
        // every earlier element as well as its own.
        int accumulator1 = seed;
        int accumulator2 = 463152;
        int salt = Integer.reverse(accumulator1) ^ 0x71130;

        // A null array is treated like an empty one and yields an empty result. Only the first 32
        // elements are read, so a 40-element input gives a 32-element result and elements 32 to 39
        // have no effect at all.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        double[] result = new double[limit];

        for (int idx = 0; idx < limit; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the cast. For 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both are zero, so inputs that
            // differ only in sign, exponent or high mantissa bits feed the same inputBits.
            int inputBits = (int) Double.doubleToLongBits(source[idx]);
            int temp1 = accumulator2 * accumulator1;

            for (int i = 0; i < 4; i++) {
                // The product wraps on overflow, so this is an exact 32-bit equality test. Any
                // intermediate overflow changes which branch runs in each of the four rounds.
                if ((seed + accumulator1) * 703 != temp1) {
                    temp1 = salt ^ inputBits;
                } else {
                    salt ^= accumulator1 * salt;
                }
            }

            Integer.bitCount(salt);
            for (int i = 0; i < 4; i++) {
                accumulator1 ^= seed + salt;
            }

            int current = seed;
            accumulator2 = (temp1 + current) * 529;
            accumulator1 -= current + accumulator2;

            // Precedence reads the mask operand as ((rotateLeft + salt) ^ accumulator1) & 0x7F, so
            // the factor lies from 1.0 to 128.0. The divisor is |salt| + 1 computed in double, so
            // Integer.MIN_VALUE cannot overflow and the divisor is never zero. Example: source
            // 2.0, masked bits 3 and salt -1 give 2.0 * 4.0 / 2.0 = 4.0. NaN stays NaN, infinities
            // stay infinite and zero keeps its sign.
            result[idx] = source[idx] * (((Integer.rotateLeft(accumulator2, 18) + salt ^ accumulator1) & 0x7F) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return result;
    }

    /**
     * Hashes an integer matrix (2D).
     */
    public long hashIntMatrix(int[][] matrix) {
        // Uses the same seed-derived start as the other hashes but its own constants, so the same
        // numbers hashed here and in hashIntRows give unrelated results.
        int accumulator1 = seed;
        int accumulator2 = 463788;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x713AC;

        // A null matrix hashes as if empty, and at most 16 rows are read. A null row is skipped
        // before any state changes, so it hashes exactly like an empty row at that position.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the capped width. For a 20-column row cols
                // is 16, and c = 0..15 reads indices 15 down to 0, so columns 16 to 19 never
                // contribute.
                int value = matrix[r][cols - 1 - c];

                accumulator2 -= (Integer.bitCount(accumulator2) ^ accumulator1) + (Integer.bitCount(salt) ^ salt);
                // accumulator2 * salt wraps, so an overflowing product can pick the branch even
                // when the true product is below value.
                if (accumulator2 * salt > value) {
                    accumulator2 = salt - salt - (seed ^ salt);
                } else {
                    // Precedence groups the first term as (salt | value) ^ (salt & 9), because &
                    // binds tighter than ^. The product seed * accumulator2 is then subtracted
                    // with wraparound.
                    accumulator1 += ((salt | value) ^ salt & 9) - seed * accumulator2;
                }

                for (int i = 0; i < 4; i++) {
                    int temp1 = accumulator2 | accumulator2;
                    if ((accumulator2 & 0x304 ^ temp1) >= 14) {
                        // Shift distances are masked to 0..31, which is also how Java treats an
                        // int shift count. The mask only makes that range explicit, so a count
                        // such as 37 acts as 5.
                        salt -= (salt >> (accumulator2 & 0x1F)) - (temp1 ^ accumulator2 & 0xFF);
                    } else {
                        salt ^= salt >> (salt & 0x1F);
                    }
                }

                // Rotating by seed & 0x1F makes the rotation amount a property of the seed alone.
                // With the initial seed 181054 it is 30.
                accumulator1 = Integer.rotateLeft(accumulator1, seed & 0x1F) + (value ^ accumulator1);
                salt -= accumulator2 - accumulator2;
            }
        }

        // The cast widens the XOR result to long before the shift, which places it in the high 32
        // bits. The 0xFFFFFFFFL mask keeps a negative accumulator2 from sign-extending into that
        // half. Example: high value -1 and accumulator2 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(accumulator2, 30) ^ accumulator1 ^ salt) << 32 ^ accumulator2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes a long array into a single 64-bit value.
     */
    public long hashLongs(long[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463497;
        int salt = Integer.bitCount(accumulator1) ^ 0x71289;

        // Null counts as empty and at most 32 longs are hashed. An empty input returns the packed
        // initial state, so it depends only on seed.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            // Each long is folded to an int by XORing its high and low halves, the same folding
            // Long.hashCode uses. 0x0000000100000002L becomes 3, and both -1L and 0L become 0.
            int temp1 = (int) (value ^ value >>> 32);
            for (int i = 0; i < 2; i++) {
                int current = seed;
                accumulator1 += accumulator1 - current;
                salt ^= current ^ accumulator1;
            }

            // The rotation distance comes from the folded input, so each element moves
            // accumulator2 by a different amount before it is mixed into accumulator1.
            accumulator1 += Integer.rotateLeft(accumulator2, temp1 & 0x1F) - accumulator1 * salt;
            accumulator2 = (accumulator2 + accumulator1) * 57;
            salt += temp1 + accumulator1 ^ accumulator1 - accumulator2;
        }

        // The high half is ((rotateLeft(accumulator2, 27) + salt) ^ accumulator1), and the low
        // half is accumulator2 read as unsigned.
        return (long) (Integer.rotateLeft(accumulator2, 27) + salt ^ accumulator1) << 32 ^ accumulator2 & 0xFFFFFFFFL;
    }

    /**
     * Splits the raw string into small chunks.
     */
    public String[] splitChunks(String source) {
        int accumulator1 = seed;
        int accumulator2 = 463156;
        int salt = Integer.bitCount(accumulator1) ^ 0x71134;

        // Null is treated as the empty string and yields an empty array. Only the first 64
        // characters are split, so the chunks of a longer string cover just that prefix.
        String safe = (source == null) ? "" : source;
        int limit = Math.min(safe.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);

            // Nothing from ch enters the mixing in this loop. The boundary positions therefore
            // depend only on seed and the character index, and two strings of equal length are cut
            // at the same places.
            if ((Integer.reverseBytes(accumulator2) ^ salt) != 30) {
                int temp1 = (Integer.lowestOneBit(seed) ^ salt) - Integer.rotateRight(salt, accumulator2 & 0x1F);
                accumulator2 = temp1 - salt * temp1;
            } else {
                accumulator1 = (accumulator2 ^ accumulator2) + (accumulator2 - seed);
            }

            int temp2 = accumulator1 + (accumulator1 + accumulator2);
            int temp3 = accumulator2 + (Integer.reverse(accumulator2) ^ accumulator2);
            int temp4 = salt + temp3;
            accumulator1 = temp2 - temp2 ^ temp4 * 577;
            accumulator2 = temp3 ^ (temp4 * 65 ^ (salt ^ salt));

            // The character is appended before the boundary test, so every chunk ends with the
            // character that triggered the cut and no chunk is empty.
            current.append(ch);

            // A cut happens when bit 0 of ((rotateLeft(accumulator2, 9) + salt) ^ accumulator1) is
            // clear. The result of that expression is masked with & 1 before the comparison.
            boolean boundary = ((Integer.rotateLeft(accumulator2, 9) + salt ^ accumulator1) & 1) == 0;
            if (boundary) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // This flushes the tail that followed the last cut. Joining the chunks in order gives back
        // the 64-character prefix: for example, "abc" cut after 'b' yields ["ab", "c"].
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Similar to splitChunks but iterates over reversed string.
     */
    public String[] splitChunksReversed(String source) {
        int accumulator1 = seed;
        int accumulator2 = 462861;
        int salt = Integer.reverse(accumulator1) ^ 0x7100D;

        String safe = (source == null) ? "" : source;
        int limit = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0. A 70-character string is
            // therefore read from index 63, and the text handled is the first 64 characters
            // reversed, not the last 64.
            char ch = safe.charAt(limit - 1 - i);

            if (Integer.rotateLeft(accumulator2, salt & 0x1F) == accumulator1) {
                accumulator1 += (accumulator1 ^ accumulator1) + ((salt | ch) ^ salt & 0x26D);
                salt -= (accumulator1 | salt) ^ accumulator1 & 0x1E3;
            } else {
                accumulator2 ^= (salt | accumulator2) ^ salt & 0x239;
            }

            // Here the character is folded into salt, so unlike splitChunks the cut positions
            // depend on the text itself.
            salt ^= accumulator2 + ch;
            // Because - binds tighter than ^, the first term is accumulator1 ^ ((salt + salt) *
            // 475 - (salt + ch) * 103). The arithmetic shift by ch & 0x1F is then added to it.
            int selector = (accumulator1 ^ (salt + salt) * 475 - (salt + ch) * 103) + (accumulator2 >> (ch & 0x1F));

            for (int j = 2; j > 0; j--) {
                if (seed + selector != 21) {
                    salt -= salt - selector - (accumulator2 >> (accumulator2 & 0x1F));
                } else {
                    accumulator2 += accumulator2 - salt;
                }
            }

            accumulator1 = selector - (accumulator2 ^ accumulator2);

            sb.append(ch);

            // The split test looks at bit 0 of ((rotateLeft(accumulator2, 22) - salt) ^
            // accumulator1). Joining the parts gives the reversed 64-character prefix.
            boolean breakPoint = ((Integer.rotateLeft(accumulator2, 22) - salt ^ accumulator1) & 1) == 0;
            if (breakPoint) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts trimmed strings, each keyed with a hex suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463317;
        int salt = Integer.bitCount(accumulator1) ^ 0x711D5;

        // Null counts as an empty array and yields an empty map. At most 32 strings are counted,
        // in their array order.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = values[i];
            // A null item and "" both hash to 0 and both put empty text in the key. At the same
            // position they follow identical paths and produce the same key.
            int hash = (item == null) ? 0 : item.hashCode();

            int temp1 = accumulator1 + accumulator1;

            for (int j = 0; j < 3; j++) {
                salt += Integer.reverseBytes(salt) ^ accumulator1;
            }

            int rounds = 2;
            int temp2;
            do {
                temp2 = (Integer.bitCount(accumulator2) ^ accumulator2) - (accumulator1 ^ hash);
                // The do-while runs its body exactly twice, with rounds at 2 and then 1. temp2
                // keeps the value from the second pass.
                accumulator2 ^= accumulator2 ^ accumulator1 ^ temp1 * 359;
            } while (--rounds > 0);

            int temp3 = accumulator1 - ((seed ^ accumulator1) - (Integer.lowestOneBit(temp2) ^ temp2));
            salt = Integer.reverse(accumulator2) ^ temp2;
            accumulator1 = temp3 + (((salt | temp3) ^ salt & 0x3C5) + ((salt | salt) ^ salt & 0x2BC));
            accumulator2 = (accumulator2 ^ Integer.lowestOneBit(salt)) - (accumulator1 - salt);

            // The hash came from the untrimmed item, but the key text is trimmed, so " a" and "a"
            // both start with "a" and can still differ in the suffix. The suffix is the lowercase
            // hex of a 5-bit value, "0" to "1f".
            String key = ((item == null) ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator2, 19) ^ accumulator1 ^ salt) & 0x1F);

            // The LinkedHashMap keeps keys in first-seen order, and putting an existing key again
            // keeps its place. The count for a key is the number of items that mapped to it.
            Integer prev = result.get(key);
            result.put(key, (prev == null) ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Scrambles a string into char output.
     */
    public String scrambleText(String source) {
        int accumulator1 = seed;
        int accumulator2 = 462978;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x71082;

        String safe = (source == null) ? "" : source;
        // Null is treated as empty, and only the first 64 characters are read. The output has
        // exactly one character per character read.
        int limit = Math.min(safe.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);

            // A new two-entry array is built for each character. Both entries are derived from
            // accumulator1 and seed, and the loop below folds them into salt.
            int[] parts = new int[2];
            int current = seed;
            int temp1 = accumulator2 - current;
            int temp2 = temp1 - (((accumulator1 | temp1) ^ accumulator1 & 0x272) - (accumulator1 + ch));
            parts[0] = accumulator1 ^ current;
            parts[1] = (current + accumulator1) * 35;
            for (int j = 0; j < 2; j++) {
                salt -= (Integer.reverse(salt) ^ temp2) + (Integer.reverseBytes(parts[j]) ^ temp2);
            }

            int temp3 = temp2 ^ accumulator1 * salt;
            // Precedence makes the first term temp3 ^ ((Integer.reverse(ch) ^ accumulator1) -
            // Integer.rotateRight(temp3, seed & 0x1F)). The second bracket is then subtracted as a
            // whole.
            accumulator2 = (temp3 ^ (Integer.reverse(ch) ^ accumulator1) - Integer.rotateRight(temp3, seed & 0x1F))
                    - (((accumulator1 | ch) ^ accumulator1 & 0x187) + (salt - accumulator1));

            for (int j = 0; j < 4; j++) {
                if (accumulator1 + accumulator1 < salt) {
                    salt = ((salt | accumulator2) ^ accumulator2 & 0xBE) + (salt ^ ch);
                } else {
                    accumulator1 ^= (seed | salt) ^ salt & 0x206;
                }
            }

            // The low six bits plus 32 give a character from ' ' (32) to '_' (95). A masked 0
            // prints a space and a masked 63 prints '_', so every output character is printable
            // ASCII.
            out.append((char) (((Integer.rotateLeft(accumulator2, 28) - salt ^ accumulator1) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes two ints into a long checksum.
     */
    public long mixPair(int leftValue, int rightValue) {
        // Both inputs and seed are XORed together, so swapping leftValue and rightValue leaves
        // mixed unchanged. Later steps that use leftValue alone do tell the two orders apart.
        int mixed = leftValue ^ rightValue ^ seed;
        int reversed = Integer.reverse(mixed);
        int key = 463399;
        int temp1 = 463399 + mixed;
        int salt = (reversed ^ 0x71227) + (temp1 + temp1);
        // This groups as mixed ^ (463399 + leftValue), since + binds tighter than ^.
        int temp2 = mixed ^ 463399 + leftValue;

        // The constant is rotated right by leftValue's low five bits, and the signed comparison
        // with temp2 picks which of key or salt is recomputed.
        if (Integer.rotateRight(463399, leftValue & 0x1F) >= temp2) {
            temp2 ^= (temp2 ^ temp2) - (seed ^ temp2);
            key = salt - salt + (temp2 >> (salt & 0x1F));
        } else {
            salt = temp2 - salt + 167750438;
        }

        int temp3 = salt + (key - leftValue);

        // The multiplication happens before & 3, so selector is always 0 to 3 and every switch arm
        // can be reached by some input. For example, (temp2 + leftValue) = 1 gives 397 & 3 = 1,
        // which selects case 1.
        int selector = (temp2 + leftValue) * 397 & 3;
        switch (selector) {
            case 0:
                temp2 -= temp3 + temp3;
                break;
            case 1:
                temp3 ^= key - key;
                break;
            case 2:
                key += (temp3 + key) * 687;
                break;
            default:
                temp2 ^= (temp3 | temp3) ^ temp3 & 0x11A;
                break;
        }

        // gcd of the two adjusted magnitudes
        long ldiff = Math.abs((long) leftValue) + (temp2 & 0xFF) + 1L;
        // Each operand is |input| + (low byte of a mixed value) + 1, so it lies from 1 to
        // 2147483904. Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648
        // instead of leaving it negative.
        long rdiff = Math.abs((long) rightValue) + (key & 0xFF) + 1L;

        // This is Euclid's algorithm. Both operands start at 1 or more, so the loop ends and ldiff
        // finishes as their greatest common divisor. Example: 12 and 18 go to (18, 12), then (12,
        // 6), then (6, 0), which returns 6.
        while (rdiff != 0) {
            long tmp = ldiff % rdiff;
            ldiff = rdiff;
            rdiff = tmp;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all of the gcd's upper 32 bits. By precedence it is temp2 ^ (rotateLeft(key, 13) +
        // temp3).
        return ldiff ^ (temp2 ^ Integer.rotateLeft(key, 13) + temp3);
    }

    /**
     * Buckets integers into a sorted map (TreeMap).
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int accumulator2 = 463761;
        int salt = Integer.bitCount(seed) ^ 0x71391;

        // A null array gives an empty map, and at most 32 values are bucketed. The TreeMap returns
        // buckets in ascending key order.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            accumulator2 -= accumulator2;

            // Precedence reads the first term as (salt | value) ^ (salt & 3). The product with 225
            // then wraps freely.
            int key = ((salt | value) ^ salt & 3) + (salt + accumulator2) * 225;
            if (accumulator2 * 289 <= 0) {
                salt = ((salt | key) ^ key & 0xCC) - Integer.rotateRight(accumulator2, accumulator2 & 0x1F);
            } else {
                key = salt ^ salt;
            }

            int current = seed;
            int temp1 = (accumulator2 ^ key) + (salt + current ^ (current ^ key) ^ accumulator2);
            int rounds = 2;
            do {
                // The loop body runs twice, and value's low five bits pick the arithmetic shift
                // applied to temp1 in each pass.
                accumulator2 -= (temp1 >> (value & 0x1F)) - (accumulator2 ^ temp1);
                key -= (key + rounds) * 885;
            } while (--rounds > 0);

            salt = temp1 - ((Integer.reverseBytes(value) ^ key) + (temp1 + key));

            // Clearing the sign bit keeps the remainder non-negative, so the bucket is always 0 to
            // 15. For example, -5 masks to 2147483643 (0x7FFFFFFB), and that modulo 16 is 11.
            int bucket = ((key ^ Integer.rotateLeft(accumulator2, 10) + salt) & 0x7FFFFFFF) % 16;

            // A bucket's list is created the first time it is used. Buckets that no element lands
            // in are absent from the map rather than present and empty.
            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }

            // The stored number is value XOR the salt just computed for that element, not the
            // original value. Each list keeps the input order of its members.
            list.add(value ^ salt);
        }

        return bins;
    }

    /**
     * Hashes rows of ints into long.
     */
    public long hashIntRows(int[][] rows) {
        int accumulator1 = seed;
        int accumulator2 = 463295;
        int salt = Integer.reverse(accumulator1) ^ 0x711BF;

        // This method has the same row and column caps and the same null handling as
        // hashIntMatrix. A null row is skipped without changing any state.
        int rowsLimit = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowsLimit; r++) {
            int[] row = rows[r];
            if (row == null) continue;

            int colsLimit = Math.min(row.length, 16);
            for (int c = 0; c < colsLimit; c++) {
                // As in hashIntMatrix, each row is read right to left inside the first 16 columns.
                int value = rows[r][colsLimit - 1 - c];

                int temp1 = accumulator2 - ((accumulator1 ^ accumulator2) + (salt - accumulator1));
                int temp2 = Integer.rotateRight(salt, value & 0x1F) + (temp1 - accumulator1);
                // Each of the three passes rebuilds temp2 from temp1 and the pass index, so temp2
                // after the loop reflects only the last pass.
                for (int i = 0; i < 3; i++) {
                    temp1 ^= temp1 - seed;
                    temp2 = (temp1 + i) * 247;
                }

                // Precedence reads this as temp2 ^ ((accumulator1 << (temp1 & 0x1F)) + seed *
                // temp1).
                salt = temp2 ^ (accumulator1 << (temp1 & 0x1F)) + seed * temp1;
                for (int i = 0; i < 3; i++) {
                    temp1 -= ((seed | temp1) ^ temp1 & 0x2CF) - (temp1 ^ salt);
                }

                accumulator2 = temp1 + ((seed | accumulator1) ^ accumulator1 & 0x2E9);
            }
        }

        // The high half is ((rotateLeft(accumulator2, 1) - salt) ^ accumulator1), and the low half
        // is accumulator2 read as unsigned.
        return (long) (Integer.rotateLeft(accumulator2, 1) - salt ^ accumulator1) << 32 ^ accumulator2 & 0xFFFFFFFFL;
    }

    /**
     * Mixes integer array into another using many small mutations.
     */
    public int[] mixInts(int[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463388;
        int salt = Integer.reverse(accumulator1) ^ 0x7121C;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        // The output has one int per input element read, up to 32. A null input yields an empty
        // array.
        int[] result = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            // Four values are derived from the current state and input, and the following loop
            // subtracts each of them, minus accumulator1, from accumulator2 in turn.
            int[] tmpArr = new int[4];
            int temp1 = values[idx];
            tmpArr[0] = salt + accumulator2;
            tmpArr[1] = accumulator2 ^ accumulator2;
            tmpArr[2] = salt * accumulator2;
            tmpArr[3] = accumulator1 - temp1;

            for (int i = 0; i < 4; i++) {
                accumulator2 -= accumulator1 - tmpArr[i];
            }

            int current = seed;
            // This groups as ((current + accumulator2) * 421) ^ (accumulator2 >>> (current &
            // 0x1F)). The unsigned shift fills with zeros whatever the sign.
            accumulator1 = (current + accumulator2) * 421 ^ accumulator2 >>> (current & 0x1F);

            for (int i = 0; i < 1; i++) {
                int shifted;
                int offset;
                if (Integer.rotateRight(accumulator1, accumulator2 & 0x1F) < salt) {
                    shifted = accumulator2 << (salt & 0x1F);
                    offset = (accumulator2 | salt) ^ accumulator2 & 0xEB;
                } else {
                    shifted = accumulator2 - seed;
                    offset = Integer.reverseBytes(accumulator1) ^ salt;
                }
                salt += shifted ^ offset;
            }

            accumulator2 += (accumulator1 ^ temp1) + (accumulator2 << (temp1 & 0x1F));
            // Precedence reads this as (rotateLeft(accumulator2, 6) - salt) ^ accumulator1. State
            // carries on into the next element, so output i depends on inputs 0..i.
            result[idx] = Integer.rotateLeft(accumulator2, 6) - salt ^ accumulator1;
        }

        return result;
    }

    /**
     * Generates a long series derived from an input seed.
     */
    public List<Long> longSeries(int seedValue) {
        // seedValue plays two parts: it perturbs the starting state here and sets the number of
        // entries below.
        int mixed = seed ^ seedValue;
        int key = 463297;
        int salt = Integer.reverseBytes(mixed) ^ 0x711C1;

        List<Long> out = new ArrayList<>();
        // The entry count is seedValue clamped to 0..64. For example, -3 gives an empty list, 10
        // gives 10 entries, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < limit; i++) {
            int current = seed;
            // With the initial seed 181054 the shift is 30, and mixed >> 30 equals mixed only when
            // mixed is 0 or -1. Any other value takes the first branch.
            if (mixed >> (current & 0x1F) != mixed) {
                mixed -= ((current | key) ^ key & 0x197) + (mixed ^ i);
                key ^= Integer.rotateRight(mixed, i & 0x1F) - (salt << (seed & 0x1F));
            } else {
                salt = Integer.reverse(salt) ^ mixed;
            }

            // XORing salt with (salt ^ key) cancels the old salt and leaves salt equal to key.
            salt ^= salt ^ key;
            int temp1 = (salt + mixed) * 979;
            int temp2 = key + (Integer.highestOneBit(mixed) ^ salt ^ temp1);
            mixed = (Integer.reverse(temp2) ^ temp2) + (salt + i);

            for (int j = 0; j < 1; j++) {
                if ((Integer.bitCount(salt) ^ salt) <= salt) {
                    temp2 -= ((salt | salt) ^ salt & 0x2FC) - mixed * temp2;
                } else {
                    int shifted = mixed >>> (seed & 0x1F);
                    mixed = Integer.rotateLeft(mixed, temp2 & 0x1F) + shifted;
                }
            }

            key = temp2 - (temp2 >> (seed & 0x1F));
            // Each entry packs ((rotateLeft(key, 27) + salt) ^ mixed) into the high 32 bits and
            // key, read as unsigned, into the low 32.
            out.add((long) (Integer.rotateLeft(key, 27) + salt ^ mixed) << 32 ^ key & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Splits words using reversed iteration.
     */
    public List<String> splitWordsReversed(String source) {
        int accumulator2 = 463036;
        int salt = Integer.reverse(seed) ^ 0x710BC;

        String safe = (source == null) ? "" : source;
        // Null is treated as empty and yields an empty list. Only the first 64 characters are
        // read, and they are read from the back.
        int limit = Math.min(safe.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);

            int temp1 = salt ^ accumulator2 ^ ch;
            for (int j = 0; j < 1; j++) {
                salt -= temp1 + salt;
                accumulator2 -= Integer.rotateRight(salt, salt & 0x1F);
            }

            // Precedence reads the subtracted term as (salt | ch) ^ (salt & 0x24B).
            salt -= (salt | ch) ^ salt & 0x24B;

            cur.append(ch);

            // A split happens only when bits 0 and 2 of ((rotateLeft(accumulator2, 18) + salt) ^
            // temp1) are both clear. Each piece ends with the character that triggered the split.
            boolean shouldSplit = ((Integer.rotateLeft(accumulator2, 18) + salt ^ temp1) & 5) == 0;
            if (shouldSplit) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The leftover piece is kept, so joining the words gives the reversed 64-character prefix.
        if (cur.length() > 0) {
            words.add(cur.toString());
        }

        return words;
    }

    /**
     * Mixes a single int into a hash.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int key = 463582;
        int salt = Integer.reverseBytes(mixed) ^ 0x712DE;
        // Precedence reads this as mixed ^ ((mixed + 463582) * 51 + (salt ^ salt)).
        int temp1 = mixed ^ (mixed + 463582) * 51 + (salt ^ salt);
        int temp2 = salt - (((seed | temp1) ^ temp1 & 0x1BA) + (Integer.bitCount(463582) ^ temp1));
        int temp3 = temp1 + ((Integer.reverseBytes(value) ^ temp1) - temp2 * temp1);
        int acc = seed * 463582 - (463582 + temp3) ^ temp3;

        // The loop runs for remaining = 2, 1 and 0. Integer.lowestOneBit gives 2, 1 and 0 for
        // these, and that result is XORed with acc before the comparison with temp2.
        for (int remaining = 2; remaining >= 0; remaining--) {
            if ((Integer.lowestOneBit(remaining) ^ acc) <= temp2) {
                acc -= key;
            } else {
                key += acc * temp2;
            }
        }

        // The rotated operand is (temp2 - key) ^ (acc >> (temp2 & 0x1F)). The final value is acc ^
        // (that rotated left by 3, plus temp2).
        return acc ^ Integer.rotateLeft(temp2 - key ^ acc >> (temp2 & 0x1F), 3) + temp2;
    }

    /**
     * Buckets ints into a LinkedHashMap.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463328;
        int salt = Integer.bitCount(accumulator1) ^ 0x711E0;

        // A null array gives an empty map, and at most 32 values are placed. The LinkedHashMap
        // lists buckets in the order each is first used, not in numeric order.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Each input enters the state here through a wrapping product with salt.
            accumulator2 += salt * value;

            for (int j = 0; j < 1; j++) {
                int temp1 = salt - (Integer.lowestOneBit(accumulator1) ^ accumulator1 ^ accumulator2 - accumulator2);
                salt = temp1 + (temp1 * accumulator2 - (seed ^ accumulator1));
            }

            salt -= salt + salt;
            Integer.reverseBytes(value);

            for (int i2 = 0; i2 < 4; i2++) {
                salt += seed ^ accumulator2;
            }

            accumulator1 += (seed + salt) * 215;

            // The bucket is always 0 to 8 because the sign bit is cleared before the remainder.
            // For example, a masked value of 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(accumulator2, 20) - salt ^ accumulator1) & 0x7FFFFFFF) % 9;

            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }
            // The stored number is value XOR the salt computed for this element, so the original
            // value is not what the list holds.
            list.add(value ^ salt);
        }

        return bins;
    }

    /**
     * Counts strings into hashed categories.
     */
    public Map<String, Integer> countStringsHashed(String[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463263;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x7119F;

        // Null counts as an empty array, and at most 32 strings are counted. Keys are formed like
        // those in countStrings, but with a different mixing path.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int hv = (item == null) ? 0 : item.hashCode();

            // salt >> (seed & 0x1F) is an arithmetic shift, so a negative salt contributes sign
            // bits to the sum.
            int temp1 = (Integer.reverse(hv) ^ accumulator1) + (salt >> (seed & 0x1F));
            int temp2 = accumulator1 ^ accumulator2 - hv + (Integer.reverse(accumulator2) ^ temp1);

            // The sum is taken before & 3, so exactly one of the four arms runs for each item.
            switch (temp2 + temp1 & 3) {
                case 0:
                    accumulator2 = (temp2 | accumulator2) ^ temp2 & 0x344 ^ accumulator2;
                    break;
                case 1:
                    temp2 ^= accumulator2 ^ temp2;
                    break;
                case 2:
                    accumulator2 += Integer.rotateLeft(temp2, seed & 0x1F) ^ temp2 + seed;
                    break;
                default:
                    temp1 -= (temp2 | hv) ^ temp2 & 0x2A;
                    break;
            }

            // Under wraparound temp1 - (temp1 - accumulator2) equals accumulator2, so salt takes
            // accumulator2's value here.
            salt = temp1 - (temp1 - accumulator2);
            accumulator1 = temp2 - (accumulator2 + temp2) * 365 - (seed ^ accumulator2);

            // The suffix is the lowercase hex of ((rotateLeft(accumulator2, 5) + salt) ^
            // accumulator1) & 0x1F, which is one or two digits.
            String key = ((item == null) ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator2, 5) + salt ^ accumulator1) & 0x1F);
            Integer prev = result.get(key);
            result.put(key, (prev == null) ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Buckets ints, iterating in reverse order.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463249;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x71191;

        // At most 32 values are used. A null array yields an empty TreeMap whose keys are in
        // ascending order.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            // Elements are visited from index limit - 1 down to 0, so the first 32 values are
            // processed last-to-first.
            int value = values[limit - 1 - idx];

            // The product is masked to 0..3. Values 2 and 3 both fall to the default arm, which
            // changes accumulator1 instead of accumulator2.
            switch ((salt + value) * 21 & 3) {
                case 0:
                    accumulator2 += accumulator2 + accumulator1 + (accumulator1 >>> (value & 0x1F));
                    break;
                case 1:
                    accumulator2 += accumulator2 - seed;
                    break;
                default:
                    accumulator1 = (accumulator1 + accumulator2) * 943 + (accumulator2 - seed);
                    break;
            }

            accumulator1 -= accumulator2 ^ Integer.bitCount(seed);
            Integer.highestOneBit(seed);
            Integer.reverse(salt);
            for (int pi = 0; pi < 4; pi++) {
            }

            int local = (accumulator1 + value) * 81;
            // The right shift is unsigned and binds tighter than ^. The rotation by value & 0x1F
            // feeds the element into salt.
            salt = salt >>> (salt & 0x1F) ^ Integer.rotateLeft(accumulator1, value & 0x1F);
            accumulator2 = local - (((local | accumulator1) ^ local & 0x1DB) - ((salt | accumulator1) ^ salt & 0x3AA));

            // Masking the sign bit before % 6 keeps the bucket from 0 to 5. Stored numbers are
            // value XOR the updated salt.
            int bucket = ((Integer.rotateLeft(accumulator2, 1) ^ accumulator1 ^ salt) & 0x7FFFFFFF) % 6;

            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }
            list.add(value ^ salt);
        }

        return bins;
    }

    /**
     * Mixes two ints to a long (alternate structure).
     */
    public long mixPairD(int leftValue, int rightValue) {
        // The same three-way XOR as in mixPair makes mixed symmetric in the two inputs. The gcd
        // and the temp4 step then use each side separately.
        int mixed = leftValue ^ rightValue ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int salt = reversed ^ 0x71359;
        int temp2 = 463705 + reversed;
        int temp3 = temp2 ^ temp2;
        int temp4 = mixed - (temp3 - ((mixed | leftValue) ^ mixed & 0x23B));

        Integer.highestOneBit(seed);
        Integer.reverse(salt);
        for (int i = 0; i < 4; i++) {
            temp4 = temp4 + temp2 ^ (temp4 ^ temp2);
        }

        // Precedence reads this as ((temp3 + (temp2 >> (temp4 & 0x1F))) << (leftValue & 0x1F)) -
        // rotateLeft(temp2, seed & 0x1F).
        int temp5 = (temp3 + (temp2 >> (temp4 & 0x1F)) << (leftValue & 0x1F)) - Integer.rotateLeft(temp2, seed & 0x1F);

        // As in mixPair, each operand is at least 1 and is widened before Math.abs, so the Euclid
        // loop below ends with the gcd.
        long ldiff = Math.abs((long) leftValue) + (temp5 & 0xFF) + 1L;
        long rdiff = Math.abs((long) rightValue) + (temp2 & 0xFF) + 1L;

        while (rdiff != 0) {
            long tmp = ldiff % rdiff;
            ldiff = rdiff;
            rdiff = tmp;
        }

        // The int part is temp5 ^ (rotateLeft(temp2, 8) - salt), sign-extended before it is XORed
        // into the gcd.
        return ldiff ^ (temp5 ^ Integer.rotateLeft(temp2, 8) - salt);
    }

    /**
     * Mixes an int after passing it through HashMixer12.
     */
    public int mixIntG(int value) {
        // A new HashMixer12 is created on every call, and its mixInt result is the only way value
        // enters this method.
        HashMixer12 mixer = new HashMixer12();
        int delta = mixer.mixInt(value);

        int salt = seed ^ delta;
        int key = Integer.bitCount(salt) ^ 0x71387;
        int temp1 = 463751 + (((salt | salt) ^ salt & 0xE5) + (Integer.lowestOneBit(seed) ^ key));
        int temp2 = (salt - Integer.rotateLeft(salt, key & 0x1F) + key) * 275 + (temp1 + key) * 825;
        int doubled = key + key;
        // key + key equals key only when key is zero. That case uses key - delta, and every other
        // key uses doubled * 397.
        int temp3 = key ^ (doubled == key ? key - delta : doubled * 397);

        // Precedence splits this into temp2 ^ (temp3 * temp3 - (lowestOneBit(delta) ^ temp2)) ^
        // (rotateLeft((seed + temp3) * 241, 1) - temp3).
        return temp2 ^ temp3 * temp3 - (Integer.lowestOneBit(delta) ^ temp2)
                ^ Integer.rotateLeft((seed + temp3) * 241, 1) - temp3;
    }

    /**
     * Converts an int array into a running sequence of long hashes.
     */
    public long[] longSeriesC(int[] source) {
        int accumulator1 = seed;
        int accumulator2 = 463527;
        int salt = Integer.reverse(accumulator1) ^ 0x712A7;

        // The output has one long per input element read, up to 32. chain starts at zero, so
        // out[0] is simply the first packed value.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[limit];
        long chain = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int value = source[idx];
            int temp1 = accumulator2 + ((salt ^ accumulator2) + (accumulator2 + salt));
            int temp2 = temp1 - temp1;
            accumulator2 = temp2 + Integer.rotateLeft(temp2, salt & 0x1F);

            int current = seed;
            // The product wraps, and the signed comparison with accumulator1 picks whether salt or
            // accumulator1 takes this element's update.
            if ((salt + current) * 339 > accumulator1) {
                salt ^= accumulator1 >> (accumulator2 & 0x1F);
            } else {
                accumulator1 += accumulator2 * 935;
            }

            accumulator1 -= salt - current + (salt >> (accumulator1 & 0x1F));
            salt -= accumulator1 + accumulator2;
            // Each packed value is XORed into chain, so out[i] is the XOR of packed values 0..i.
            // XORing two neighbours, out[i] ^ out[i - 1], gives back the i-th packed value.
            chain ^= (long) (Integer.rotateLeft(accumulator2, 30) ^ accumulator1 ^ salt) << 32 ^ accumulator2 & 0xFFFFFFFFL;
            out[idx] = chain;
        }

        return out;
    }

    /**
     * Hashes a string with a seed.
     */
    public int hashString(String source, int seedParam) {
        // The caller's seedParam is combined with the field seed. The same string hashes
        // differently when either one changes, and null hashes like "".
        int mixed = seedParam ^ seed;
        int key = 463782;
        int salt = Integer.reverse(mixed) ^ 0x713A6;

        String safe = (source == null) ? "" : source;
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // Precedence reads this as key + ((lowestOneBit(key) ^ mixed) - (key + salt) * 405).
            int temp1 = key + ((Integer.lowestOneBit(key) ^ mixed) - (key + salt) * 405);
            int rotated = Integer.rotateRight(temp1, ch & 0x1F);
            key = temp1 - (mixed * seed ^ rotated);

            int rotatedSalt = Integer.rotateLeft(salt, salt & 0x1F);
            int temp2 = rotatedSalt + ((salt ^ key) + (rotatedSalt + salt));

            for (int col = 0; col < 4; col++) {
                // The condition compares (salt >> (key & 0x1F)) with the column index 0..3. When
                // the shifted salt is smaller, the added term temp2 ^ temp2 is zero.
                salt += salt >> (key & 0x1F) < col
                        ? temp2 ^ temp2
                        : Integer.reverse(key) ^ temp2 ^ ((key | col) ^ key & 0x308);
            }

            mixed = (key + salt) * 165;
        }

        // Only the first 64 characters affect the result. An empty string returns a value built
        // from the initial key, mixed and salt.
        return Integer.rotateLeft(key, 18) ^ mixed ^ salt;
    }

    /**
     * Mixes two ints into an int.
     */
    public int mixTwo(int leftValue, int rightValue) {
        // The XOR of both inputs with seed is symmetric. The later steps that use leftValue alone
        // make argument order matter.
        int mixed = rightValue ^ leftValue ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc2 = 463055;
        int salt = reversed ^ 0x710CF;

        // The loop runs for i = 1 and then i = 0. Each pass folds acc2 and the index into mixed
        // and acc2.
        for (int i = 1; i >= 0; i--) {
            mixed += acc2 - seed;
            acc2 -= salt + i;
        }

        int temp1 = Integer.reverse(leftValue) ^ salt;
        int temp2 = salt + (Integer.rotateLeft(acc2, leftValue & 0x1F) ^ temp1);
        int temp3 = Integer.reverseBytes(temp2) ^ acc2 ^ temp2;
        int shift = mixed & 0x1F;
        // Precedence reads this as (mixed >>> shift) ^ rotateLeft(temp3, shift) ^ ((acc2 + mixed)
        // * 287). The same shift of 0..31 drives both the unsigned shift and the rotation.
        int result = mixed >>> shift ^ Integer.rotateLeft(temp3, shift) ^ (acc2 + mixed) * 287;
        int temp4 = temp3 + (mixed >> (seed & 0x1F));

        // This groups as mixed ^ (rotateLeft(result, 10) - temp4).
        return mixed ^ Integer.rotateLeft(result, 10) - temp4;
    }

    /**
     * Hashes the reversed string with a seed.
     */
    public int hashStringSeeded(String source, int seedParam) {
        int mixed = seedParam ^ seed;
        int key = 463433;
        int salt = Integer.reverseBytes(mixed) ^ 0x71249;

        String safe = (source == null) ? "" : source;
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            // The string is walked from its last kept character to its first, so "ab" and "ba" are
            // processed in opposite orders.
            char ch = safe.charAt(limit - 1 - i);
            int h = salt ^ (Integer.reverse(key) ^ salt ^ key * mixed);

            for (int j = 0; j < 4; j++) {
                key += key ^ ch;
                // Precedence reads this as h -= seed ^ key ^ (h >> j). With j only 0 to 3, the
                // mask leaves the shift unchanged.
                h -= seed ^ key ^ h >> (j & 0x1F);
            }

            salt = h - (seed + mixed);
            int temp1 = key - (mixed + key + ((mixed | salt) ^ mixed & 0x261));
            key = temp1 + (temp1 + mixed) * 557;
            Integer.reverse(mixed);

            for (int pj = 0; pj < 4; pj++) {
                mixed = Integer.rotateLeft(key, salt & 0x1F) - (salt >>> (mixed & 0x1F));
            }

            // The arithmetic shift by the character's low five bits mixes ch into mixed a second
            // time, after its use in the key update.
            mixed = mixed + salt + (key >> (ch & 0x1F));
        }

        return Integer.rotateLeft(key, 9) ^ mixed ^ salt;
    }

    /**
     * Scrambles bytes into an output byte array (bit manipulations).
     */
    public byte[] scrambleBytes(byte[] source, int seedParam) {
        int mixed = seedParam ^ seed;
        int key = 463605;
        int salt = Integer.reverseBytes(mixed) ^ 0x712F5;

        // Null is treated as empty, and at most 32 bytes are scrambled. Each output byte
        // corresponds to the input byte at the same index.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            // Bytes are signed, so when value is used in int arithmetic it is sign-extended. For
            // example, (byte) 0x80 takes part as 0xFFFFFF80, not 0x80.
            byte value = source[idx];

            // (salt - mixed) is computed before & 3, so exactly one of the four arms runs for each
            // byte.
            switch (salt - mixed & 3) {
                case 0:
                    salt ^= Integer.rotateRight(mixed, seed & 0x1F) ^ (mixed ^ value);
                    break;
                case 1:
                    salt -= (Integer.reverseBytes(mixed) ^ key) - ((mixed | salt) ^ mixed & 0x9C);
                    break;
                case 2:
                    salt += (salt + key) * 601;
                    break;
                default:
                    key -= seed * key;
                    break;
            }

            key ^= (key + key) * 651 + (key - mixed);
            for (int i = 0; i < 2; i++) {
                // mixed - salt wraps, so the choice between the two arms can flip on overflow.
                key ^= mixed - salt > 1
                        ? salt - mixed ^ (Integer.reverse(value) ^ salt)
                        : Integer.highestOneBit(seed) ^ salt;
            }

            int temp1 = mixed ^ Integer.rotateLeft(salt, seed & 0x1F) + (Integer.reverse(seed) ^ salt);
            int temp2 = temp1 - (temp1 - key);
            mixed = temp2 + ((temp2 | key) ^ temp2 & 0x38A);
            // Only the low 8 bits of rotateLeft(key, 9) ^ mixed ^ salt are kept by the byte cast.
            out[idx] = (byte) (Integer.rotateLeft(key, 9) ^ mixed ^ salt);
        }

        return out;
    }

    /**
     * Mixes two ints into a final int (combine & rotate).
     */
    public int mixPairInt(int leftValue, int rightValue) {
        // XOR makes mixed symmetric in the two inputs, while the rotation by leftValue & 0x1F and
        // the added leftValue below are not.
        int mixed = rightValue ^ leftValue ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x712B9;

        for (int i = 0; i < 1; i++) {
            mixed ^= 0x71210;
            salt -= mixed * 463545;
        }

        int temp1 = 463545 - (0x712B9 ^ salt);
        // Precedence reads this as rotateLeft(salt, leftValue & 0x1F) ^ (salt + leftValue) ^
        // rotateLeft(..., 25) ^ salt.
        return Integer.rotateLeft(salt, leftValue & 0x1F) ^ salt + leftValue
                ^ Integer.rotateLeft(temp1 + (temp1 << (mixed & 0x1F)) + (mixed - salt), 25) ^ salt;
    }

    /**
     * Produces a list of longs for an integer (another series variant).
     */
    public List<Long> longSeriesReversed(int seedValue) {
        int salt = seed ^ seedValue;
        Integer.reverse(salt);

        List<Long> out = new ArrayList<>();
        // The entry count is seedValue clamped to 0..64, the same rule as longSeries.
        int limit = Math.min(64, Math.max(0, seedValue));
        int accumulator = 463719;

        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0. It is folded into temp1 and into the high half
            // of each entry.
            int idx = limit - 1 - i;
            int temp1 = accumulator + idx;
            accumulator -= Integer.reverse(temp1) ^ salt;

            for (int j = 0; j < 2; j++) {
                accumulator -= accumulator - accumulator - Integer.rotateLeft(temp1, salt & 0x1F);
                temp1 -= salt - temp1 ^ temp1 + j;
            }

            // The high 32 bits hold (rotateLeft(accumulator, 17) - (temp1 + ((idx + temp1) ^ temp1
            // * salt))) ^ salt, and the low 32 hold accumulator read as unsigned.
            out.add((long) (Integer.rotateLeft(accumulator, 17) - (temp1 + (idx + temp1 ^ temp1 * salt)) ^ salt) << 32
                    ^ accumulator & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes an integer array and returns it sorted, descending when the flag is set.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int accumulator1 = seed;
        int accumulator2 = 463565;
        int salt = Integer.reverse(accumulator1) ^ 0x712CD;

        // Null yields an empty array, and at most 32 values are used. The sort below orders the
        // mixed values, not the inputs.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            int rounds = 4;
            do {
                salt ^= Integer.highestOneBit(seed);
                accumulator2 += accumulator1 - salt;
            } while (--rounds > 0);

            Integer.reverseBytes(salt);
            // The mixed value for each position depends on all earlier inputs through
            // accumulator2, so reordering the input changes the whole output set.
            accumulator1 = (accumulator2 + value) * 829;
            int temp1 = salt + (((seed | accumulator1) ^ accumulator1 & 0x378) - (Integer.reverseBytes(value) ^ accumulator1))
                    + (value ^ accumulator2);
            salt = ((seed | accumulator1) ^ accumulator1 & 0x24B) - (temp1 + accumulator2) * 449;
            result[i] = Integer.rotateLeft(accumulator2, 21) ^ accumulator1 ^ salt;
        }

        // insertion sort
        for (int i = 1; i < result.length; i++) {
            // This is an insertion sort. It is stable, and because the comparisons are strict,
            // equal values are never moved past one another. Ascending example: [3, 1, 2] becomes
            // [1, 3, 2] when 1 is inserted, then [1, 2, 3] when 2 is inserted.
            int key = result[i];
            int j = i - 1;
            while (j >= 0) {
                // The flag only flips the comparison, so descending order moves the larger values
                // to the front.
                boolean cmp = descending ? (result[j] < key) : (result[j] > key);

                if (cmp) {
                    result[j + 1] = result[j];
                    j--;
                } else {
                    break;
                }
            }
            result[j + 1] = key;
        }

        return result;
    }

    /**
     * Another gcd-mixing routine that yields a final long.
     */
    public long gcdMix(int leftValue, int rightValue) {
        // The three-way XOR makes alpha symmetric in the two inputs. The gcd operands and the tail
        // use leftValue and rightValue separately.
        int alpha = leftValue ^ rightValue ^ seed;

        int key = 0x71289 ^ Integer.reverseBytes(alpha);
        int temp1 = key - ((key + alpha) * 655 ^ alpha * key);
        int var6 = alpha + (temp1 ^ alpha);
        int temp2 = temp1 + 926089;
        int temp3 = temp2 + (var6 - temp2);
        int temp = Integer.rotateLeft(var6, var6 & 0x1F) + (var6 + var6) * 611;
        int idx = var6 - (var6 >> (seed & 0x1F));
        int tail = temp3 ^ temp + temp3 + (idx + leftValue) * 227;

        // Both gcd operands are at least 1, and widening before Math.abs handles
        // Integer.MIN_VALUE, so the loop below always ends.
        long ldiff = Math.abs((long) leftValue) + (idx & 0xFF) + 1L;
        long rdiff = Math.abs((long) rightValue) + (tail & 0xFF) + 1L;

        while (rdiff != 0) {
            long t = ldiff % rdiff;
            ldiff = rdiff;
            rdiff = t;
        }

        // The int term is idx ^ (rotateLeft(tail, 3) - temp), sign-extended before it is XORed
        // with the gcd.
        return ldiff ^ (idx ^ Integer.rotateLeft(tail, 3) - temp);
    }

    /**
     * Splits words using a mask to indicate boundary.
     */
    public String[] splitWordsByMask(String source) {
        int accumulator1 = seed;
        int salt = 0x7109C ^ Integer.reverseBytes(accumulator1);

        String safe = (source == null) ? "" : source;
        // Null is treated as empty and returns an empty array. Only the first 64 characters are
        // read, from the back.
        int limit = Math.min(safe.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);

            int rot = salt + (Integer.rotateLeft(accumulator1, seed & 0x1F) + ((salt | accumulator1) ^ salt & 0x3F));
            int temp = accumulator1 + ch - (Integer.rotateRight(rot, seed & 0x1F) + (rot << (seed & 0x1F)));
            salt = rot + (temp + accumulator1) * 951;

            int rounds = 3;
            do {
                int temp2 = temp + (seed * accumulator1 - Integer.rotateLeft(salt, salt & 0x1F));
                temp = temp2 ^ temp2 - accumulator1;
            } while (--rounds > 0);

            sb.append(ch);
            // A word closes when the low three bits of ((rotateLeft(temp, 12) + salt) ^
            // accumulator1) are all zero. The closing character stays in that word.
            int mask = (Integer.rotateLeft(temp, 12) + salt ^ accumulator1) & 7;
            if (mask == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Mixes an int array into a rotated array output.
     */
    public int[] mixIntsRotated(int[] source) {
        Integer.reverse(seed);

        // A null array yields an empty array, and at most 32 values are used. key carries state
        // from one element to the next.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        int key = 463781;

        for (int idx = 0; idx < limit; idx++) {
            int value = source[idx];

            int rotated = Integer.rotateLeft(key, value & 0x1F);
            int current = seed;
            int temp1 = rotated - ((key | current) ^ key & 0x377);
            int temp2 = ((key | current) ^ key & 0x35D) + key * value;
            int temp3 = key ^ temp1 - temp2;
            int temp4;
            // The sum wraps, so the test is not simply value <= 0. For example, value 1 with temp2
            // = Integer.MAX_VALUE wraps to Integer.MIN_VALUE and takes the first branch; value 0
            // also takes it.
            if (value + temp2 <= temp2) {
                temp1 -= Integer.rotateRight(temp2, current & 0x1F);
                temp4 = temp3 + (temp2 * temp3 - (seed ^ temp2));
            } else {
                temp4 = (temp2 + temp2) * 923;
            }

            key = ((temp4 | temp2) ^ temp4 & 0xC3) - (temp4 + temp4);
            int var3 = temp2 + (Integer.reverse(key) ^ temp1);
            // Precedence reads this as (rotateLeft(key, 16) - temp1) ^ var3.
            out[idx] = Integer.rotateLeft(key, 16) - temp1 ^ var3;
        }

        return out;
    }

    /**
     * Pushes values into 7 buckets using weighted counting.
     */
    public int[] histogram7(String source) {
        int accumulator1 = seed;
        int accumulator2 = 463315;
        int salt = Integer.reverse(accumulator1) ^ 0x711D3;

        String safe = (source == null) ? "" : source;
        // Null is treated as empty, which returns seven zero counts. Only the first 64 characters
        // are counted.
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);

            int lim = 2;
            do {
                // The product wraps, so the signed comparison with salt can change with overflow.
                // The do-while runs twice, with lim at 2 and then 1.
                if (accumulator1 * accumulator2 < salt) {
                    accumulator1 = accumulator1 * accumulator1 ^ ((seed | salt) ^ salt & 0x212);
                } else {
                    accumulator1 -= Integer.reverse(lim) ^ accumulator2;
                }
            } while (--lim > 0);

            int temp = accumulator1 + accumulator1 ^ Integer.rotateLeft(accumulator1, ch & 0x1F);
            int current = seed;
            accumulator2 = ((temp | current) ^ temp & 0x99) + ((temp | accumulator1) ^ temp & 0xB1);
            accumulator1 = Integer.reverse(accumulator1 ^ (current ^ accumulator1)) ^ temp;
            salt = accumulator1 + accumulator1;
            // Clearing the sign bit before % 7 keeps the index from 0 to 6, which matches the
            // array's length.
            int offset = ((Integer.rotateLeft(accumulator2, 12) - salt ^ accumulator1) & 0x7FFFFFFF) % 7;
            // Each character adds from 1 to 4, taken from salt's low two bits. The counts
            // therefore sum to between limit and 4 * limit; "ab", for example, adds 2 to 8 in
            // total.
            counts[offset] += (salt & 3) + 1;
        }

        return counts;
    }

    /**
     * Another histogram producing integer buckets with rotated mixing.
     */
    public int[] histogram16(String source) {
        int accumulator1 = seed;
        int accumulator2 = 462895;
        int salt = Integer.reverse(accumulator1) ^ 0x7102F;

        String safe = (source == null) ? "" : source;
        // Null yields sixteen zero buckets. Characters are taken from the first 64, walking
        // backwards.
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int current = seed;
            int temp1 = ((salt + (salt * current + (salt ^ accumulator1)) | accumulator2) ^ accumulator2 & 0x21B)
                    - (current ^ accumulator2);
            accumulator2 ^= temp1 + accumulator2 - (accumulator2 << (accumulator1 & 0x1F));
            salt = temp1 + (accumulator2 ^ accumulator1 ^ ((temp1 | accumulator1) ^ temp1 & 0x3AE));

            int temp2 = accumulator1 + (ch + accumulator2) * 835;
            int temp3 = temp2 - ((temp2 ^ 1) - Integer.rotateLeft(salt, temp2 & 0x1F));
            accumulator1 = (temp3 + temp3) * 369;

            // The sign bit is cleared, so key % 16 is always 0 to 15. Each character adds 1 to 4
            // to that bucket.
            int key = (Integer.rotateLeft(accumulator2, 8) ^ accumulator1 ^ salt) & 0x7FFFFFFF;
            buckets[key % 16] += (salt & 3) + 1;
        }

        return buckets;
    }

    /**
     * Creates a new map with keys prefixed and suffixed by a hex hash; values are copied as strings.
     */
    public Map<String, String> prefixMap(Map<String, String> input, String prefix) {
        int key = 463514;
        int salt = Integer.reverseBytes(seed) ^ 0x7129A;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new, empty map. Entries are otherwise read in the input's iteration
        // order and written to a new LinkedHashMap.
        if (input == null) return out;

        String safePrefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null here.
            String k0 = String.valueOf(e.getKey());

            int hv = k0.hashCode();
            int var7 = (key + salt) * 813;
            Integer.rotateRight(key, salt & 0x1F);
            int shift = key & 0x1F;

            for (int i = 0; i < 4; i++) {
                salt -= Integer.rotateLeft(salt, shift) - seed * salt;
            }

            key = Integer.rotateRight(salt, key - (salt >>> (var7 & 0x1F)) & 0x1F);
            int dx = key - key;
            switch (dx & 3) {
                case 0:
                    salt ^= seed + key + ((salt | key) ^ salt & 0x145);
                    break;
                case 1:
                    var7 = key & 0x102 ^ (hv | key);
                    break;
                case 2:
                    var7 -= Integer.lowestOneBit(key) ^ var7 ^ (Integer.reverse(key) ^ salt);
                    break;
                default:
                    var7 += dx + (hv ^ var7);
                    break;
            }

            StringBuilder nk = new StringBuilder();
            nk.append(safePrefix);
            nk.append(k0);
            // The suffix is the unpadded lowercase hex of a full 32-bit value, from one to eight
            // digits. A negative value always gives eight digits.
            nk.append(Integer.toHexString(Integer.rotateLeft(key, 20) ^ var7 ^ salt));

            // Values are stored as String.valueOf, so a null value becomes "null". If two entries
            // build the same new key, the later put replaces the earlier value.
            out.put(nk.toString(), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Another long series, walking the indices in reverse.
     */
    public List<Long> longSeriesB(int seedValue) {
        int mixed = seed ^ seedValue;
        int key = 463104;
        int salt = Integer.reverse(mixed) ^ 0x71100;

        List<Long> out = new ArrayList<>();
        // The count is seedValue clamped to 0..64. idx below runs from limit - 1 down to 0 and
        // feeds key through idx * rot2.
        int limit = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int rotated = key + (salt << (seed & 0x1F));

            for (int j = 0; j < 4; j++) {
                // The product wraps, and the result picks one of two updates in each of the four
                // rounds.
                if (salt * mixed > salt) mixed ^= ((mixed | rotated) ^ mixed & 0x1D0) - (mixed - rotated);
                else mixed = rotated - salt;
            }

            int temp1 = rotated - (Integer.reverseBytes(salt) ^ mixed ^ salt + rotated);
            mixed = (mixed ^ salt) - (Integer.reverseBytes(seed) ^ temp1);

            int rot2 = temp1 - (temp1 << (mixed & 0x1F) ^ (mixed ^ salt));
            key = rot2 ^ Integer.reverse(rot2) ^ idx * rot2;

            // The high half is ((rotateLeft(key, 14) - salt) ^ mixed), and the low half is key
            // read as unsigned.
            out.add((long) (Integer.rotateLeft(key, 14) - salt ^ mixed) << 32 ^ key & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * XOR-style scramble for byte arrays.
     */
    public byte[] scrambleBytesB(byte[] source, int seedParam) {
        int mixed = seedParam ^ seed;
        int key = 463165;
        int salt = Integer.reverseBytes(mixed) ^ 0x7113D;

        // Null counts as empty, and at most 32 bytes are used. The output is the same length as
        // the used prefix.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte value = source[idx];

            // The arithmetic shift happens before & 3, so sel is 0 to 3 and selects one arm.
            int sel = key >> (mixed & 0x1F) & 3;
            switch (sel) {
                case 0:
                    mixed ^= Integer.reverse(salt) ^ mixed ^ (key + salt) * 903;
                    break;
                case 1:
                    key = (salt ^ mixed) - (salt + salt) * 507;
                    break;
                case 2:
                    mixed += salt + mixed ^ key - key;
                    break;
                default:
                    salt = (salt ^ Integer.reverseBytes(mixed)) + seed * key;
                    break;
            }

            // value is sign-extended, so salt * value differs for bytes such as -1 and 255's bit
            // pattern only through the sign. The product wraps.
            salt ^= Integer.reverse(seed) ^ salt ^ salt * value;
            mixed += (mixed << (key & 0x1F)) + (seed + salt);
            Integer.lowestOneBit(salt);
            key = (Integer.lowestOneBit(value) ^ salt) + Integer.rotateLeft(salt, salt & 0x1F);

            // The cast keeps just the low 8 bits of rotateLeft(key, 24) ^ mixed ^ salt.
            out[idx] = (byte) (Integer.rotateLeft(key, 24) ^ mixed ^ salt);
        }

        return out;
    }

    /**
     * Hashes a string with a seed (another variant).
     */
    public int hashStringB(String source, int seedParam) {
        int mixed = seedParam ^ seed;
        int key = 463340;
        int salt = Integer.reverse(mixed) ^ 0x711EC;

        String safe = (source == null) ? "" : source;
        // Null hashes like "", and only the first 64 characters count.
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);

            int saltShift = salt & 0x1F;
            int rotated = Integer.rotateRight(key, saltShift);
            int charShift = ch & 0x1F;
            // Precedence reads this as mixed - (rotated ^ (mixed << charShift)).
            int v1 = mixed - (rotated ^ mixed << charShift);
            mixed = v1 + (salt + salt - (seed ^ v1));
            int temp = salt + (Integer.rotateRight(salt, charShift) - Integer.rotateLeft(key, saltShift));

            for (int j = 0; j < 3; j++) {
                // mixed - temp wraps, so the comparison with temp can change on overflow. Each of
                // the three passes updates key or temp.
                if (mixed - temp < temp) key += mixed - ch;
                else temp += Integer.reverseBytes(mixed) ^ key ^ (key + mixed) * 937;
            }

            salt = temp + ((seed | temp) ^ temp & 0x20B);
        }

        // This groups as (rotateLeft(key, 21) + salt) ^ mixed.
        return Integer.rotateLeft(key, 21) + salt ^ mixed;
    }

    /**
     * Mixes an int array with rotation and addition/subtraction patterns.
     */
    public int[] mixIntsB(int[] source) {
        int accumulator1 = seed;
        int key = 463678;
        int salt = Integer.bitCount(accumulator1) ^ 0x7133E;

        // Null yields an empty array, and at most 32 elements are mixed. Outputs line up with
        // inputs by index.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = source[idx];

            int temp = key - ((accumulator1 | value) ^ accumulator1 & 0x18);
            int var7 = temp + (temp * salt - (salt << (temp & 0x1F))) + (accumulator1 + value);

            for (int i = 0; i < 3; i++) {
                // The square wraps. var7 = 5 gives 25 > 18, but var7 = 65536 squares to 2^32,
                // which wraps to 0 and takes the else branch.
                if ((var7 * var7) > 18) salt ^= (salt + value) * 195;
                else var7 = var7 ^ salt ^ (accumulator1 ^ salt);
            }

            key = var7 + salt;
            salt += seed + accumulator1 + ((key | key) ^ key & 0x3B7);

            // Precedence reads this as (rotateLeft(key, 18) - salt) ^ accumulator1.
            out[idx] = Integer.rotateLeft(key, 18) - salt ^ accumulator1;
        }

        return out;
    }

    /**
     * Splits the reversed string into chunks, returned as a list.
     */
    public List<String> splitWordsB(String source) {
        int accumulator1 = seed;
        int key = 463606;
        int salt = Integer.bitCount(accumulator1) ^ 0x712F6;

        String safe = (source == null) ? "" : source;
        // Null yields an empty list, and only the first 64 characters are split, walking
        // backwards.
        int limit = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            accumulator1 += ((key | key) ^ key & 0x24D) - (salt + key);

            for (int j = 0; j < 4; j++) {
                salt = salt + (seed + salt) * 989 + (key ^ accumulator1);
            }

            int current = seed;
            int temp = key - (salt ^ current);
            salt ^= (current | accumulator1) ^ accumulator1 & 0x150 ^ (accumulator1 ^ temp);
            key = (temp + accumulator1) * 653;

            sb.append(ch);

            // A split happens when bit 0 of ((rotateLeft(key, 5) + salt) ^ accumulator1) is clear.
            // The character that triggers it ends the current word.
            boolean split = ((Integer.rotateLeft(key, 5) + salt ^ accumulator1) & 1) == 0;
            if (split) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words;
    }

    /**
     * Mixes a single int into a hash (another variant).
     */
    public int mixIntC(int value) {
        int mixed = seed ^ value;
        // The bit-reversed mixed value seeds both salt and temp1.
        int reversed = Integer.reverse(mixed);
        int key = 463152;
        int salt = reversed ^ 0x71130;

        int temp1 = salt - ((salt >>> (salt & 0x1F)) + reversed);
        int temp2 = Integer.rotateLeft(mixed, value & 0x1F) + (mixed - temp1) ^ temp1;
        int temp3 = mixed + (temp2 - 463152 ^ (Integer.bitCount(temp2) ^ 0x71130));

        int result;
        // This is a signed comparison of temp2 ^ temp3 with the raw input. Only the first branch
        // recomputes key, so the other branch returns with key still 463152.
        if ((temp2 ^ temp3) >= value) {
            result = 0x71130 ^ temp3 * 463152;
            key = 463152 - ((temp2 ^ result) - Integer.rotateRight(463152, temp2 & 0x1F));
        } else {
            result = temp3 - temp2 ^ seed + temp2 ^ temp3;
        }

        return result ^ Integer.rotateLeft(key, 14) ^ temp2;
    }

    /**
     * Counts trimmed strings into hashed categories (another variant).
     */
    public Map<String, Integer> countStringsB(String[] values) {
        int accumulator1 = seed;
        int key = 462894;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x7102E;

        // Null yields an empty map, and at most 32 strings are counted. Keys keep first-seen
        // order.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int hv = (item == null) ? 0 : item.hashCode();

            int temp = accumulator1 - ((salt | key) ^ salt & 0xAD);
            key += salt;
            accumulator1 = temp ^ (Integer.reverse(temp) ^ key ^ temp - key);

            // The product is taken before & 3. A null item or "" has hv 0, which makes the product
            // 0 and always selects case 0.
            switch (accumulator1 * hv & 3) {
                case 0:
                    key += (Integer.lowestOneBit(accumulator1) ^ accumulator1) - (hv + key);
                    break;
                case 1:
                    salt = salt - key ^ (accumulator1 ^ salt);
                    break;
                case 2:
                    accumulator1 ^= seed * salt;
                    break;
                default:
                    key ^= Integer.highestOneBit(hv) ^ accumulator1 ^ key + hv;
                    break;
            }

            // The key is the trimmed item plus a one- or two-digit hex suffix of a 5-bit value,
            // built as in the other counting methods.
            String keyStr = ((item == null) ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(key, 9) - salt ^ accumulator1) & 0x1F);
            Integer prev = result.get(keyStr);
            result.put(keyStr, (prev == null) ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Hashes string using another formula version.
     */
    public int hashStringC(String source, int seedParam) {
        int mixed = seedParam ^ seed;
        int key = 463417;
        int salt = Integer.reverse(mixed) ^ 0x71239;

        String safe = (source == null) ? "" : source;
        // Null hashes like "", and the first 64 characters are read from the back.
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int sel = salt - mixed & 3;

            // sel comes from (salt - mixed) & 3. Values 2 and 3 share the default arm, which
            // updates mixed.
            switch (sel) {
                case 0:
                    salt = (salt + ch) * 787 + Integer.rotateLeft(salt, key & 0x1F);
                    break;
                case 1:
                    key -= key << (ch & 0x1F) ^ (Integer.bitCount(key) ^ salt);
                    break;
                default:
                    mixed ^= (mixed >> (salt & 0x1F)) + ((ch | mixed) ^ mixed & 0xB9);
                    break;
            }

            salt -= Integer.reverse(salt) ^ mixed;
            key -= (salt + mixed) * 825 + (key ^ salt);
            mixed ^= (seed + salt) * 755;

            // Precedence reads the left side as (key | salt) ^ (key & 0x4A). The signed comparison
            // with key decides whether key is reset or salt is rotated.
            if (((key | salt) ^ key & 0x4A) >= key) key = salt + mixed;
            else salt = Integer.rotateLeft(salt, salt & 0x1F);
        }

        int result = Integer.rotateLeft(key, 28) + salt ^ mixed;

        return result;
    }

    /**
     * Mixes a double array into doubles (second variant).
     */
    public double[] mixDoublesB(double[] source) {
        int accumulator1 = seed;
        int key = 463408;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x71230;

        // Null yields an empty array, and at most 32 doubles are used. Each output keeps its
        // input's sign.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        double[] result = new double[limit];

        for (int idx = 0; idx < limit; idx++) {
            // As in mixDoubles, only the low 32 bits of the bit pattern are used, so 1.0 and 2.0
            // both give 0.
            int bits = (int) Double.doubleToLongBits(source[idx]);

            for (int j = 0; j < 4; j++) {
                int current = seed;
                key = salt ^ current ^ accumulator1 + salt;
                salt ^= salt - current;
            }

            // salt * salt wraps and can be negative, so this branch can run even when salt is
            // large.
            if (salt * salt <= key) key = accumulator1 ^ bits;
            else accumulator1 ^= (key + accumulator1) * 43 - (Integer.reverse(bits) ^ key);

            key ^= seed + accumulator1;
            int secondaryRotation = bits & 0x1F;

            salt = salt - (Integer.rotateLeft(accumulator1, secondaryRotation) - (Integer.reverse(key) ^ key))
                    - (accumulator1 << secondaryRotation);
            accumulator1 -= key >> (key & 0x1F) ^ key >> (salt & 0x1F);

            // The factor is 1 to 128 and the divisor is |salt| + 1 taken in double, so the
            // division never divides by zero.
            result[idx] = source[idx] * (((Integer.rotateLeft(key, 8) - salt ^ accumulator1) & 0x7F) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }

        return result;
    }

    /**
     * Mixes a single int into a hash (shift-based variant).
     */
    public int mixIntD(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int current = seed;
        // The wrapping product with 261 spreads value and seed into key before the shift loop.
        int key = 463014 + (mixed + current) * 261;
        int accumulator2 = (key ^ key) + current * mixed;
        int salt2 = mixed - (accumulator2 - accumulator2);

        int lim = 2;
        do {
            // Each shift uses key's own low five bits. The loop runs twice, and each pass changes
            // key before accumulator2 is updated from it.
            key ^= accumulator2 << (key & 0x1F);
            accumulator2 ^= key >> (key & 0x1F);
        } while (--lim > 0);

        int temp = salt2 + ((salt2 >>> (salt2 & 0x1F)) - (key + key) * 7);
        int tail = temp + (accumulator2 + temp);

        for (int i = 0; i < 2; i++) {
            int shifted = accumulator2 ^ value;
            accumulator2 = Integer.lowestOneBit(key) ^ shifted ^ shifted;
        }

        // This groups as (rotateLeft(key, 22) + accumulator2) ^ tail.
        return Integer.rotateLeft(key, 22) + accumulator2 ^ tail;
    }

    /**
     * Search loop returning last index where mixed value equals 'value'.
     */
    public int indexOfMatch(int[] source, int value) {
        int acc = seed ^ value;
        Integer.bitCount(acc);

        // Null counts as empty. At most 32 elements are scanned, and result stays -1 when nothing
        // matches.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        int temp = 463425;
        int result = -1;

        for (int i = 0; i < limit; i++) {
            // Each element enters only through its low five bits, as a rotation amount. Elements
            // that agree in those bits move temp the same way.
            temp += Integer.rotateRight(acc, source[i] & 0x1F);
            int varX = acc - Integer.rotateRight(acc, acc & 0x1F);
            int var7 = varX - seed ^ ((temp | temp) ^ temp & 0xD3);
            acc = varX ^ Integer.rotateRight(varX, var7 & 0x1F) - (seed + varX) * 605;

            // Precedence reads the test as acc ^ (rotateLeft(temp, 28) - var7). A later match
            // overwrites result, so the last matching index is returned.
            if ((acc ^ Integer.rotateLeft(temp, 28) - var7) == value) result = i;
        }

        return result;
    }

    /**
     * Another seeded string hash routine.
     */
    public int hashStringD(String source, int seedParam) {
        int mixed = seedParam ^ seed;
        int key = 462816;
        int salt = Integer.reverseBytes(mixed) ^ 0x70FE0;

        String safe = (source == null) ? "" : source;
        // Null hashes like "", and only the first 64 characters count.
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);

            int temp2 = key << (salt & 0x1F);
            int v = salt + (key ^ temp2);
            // Precedence reads the last term as (key | ch) ^ (key & 0x151).
            mixed = temp2 + ((temp2 ^ v) + ((key | ch) ^ key & 0x151));

            for (int j = 0; j < 4; j++) {
                if ((v - v) != mixed) key += v;
                else mixed ^= key + key;
            }

            // The unsigned shift uses v's own low five bits, and the character is added back in
            // through ch + v.
            salt = v + (ch + v - (v >>> (v & 0x1F)));
        }

        return Integer.rotateLeft(key, 30) ^ mixed ^ salt;
    }

    /**
     * Mixes a single int into a hash (branching variant).
     */
    public int mixIntE(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x710BF;
        int accumulator = mixed - mixed;
        int temp = 463039 - (key - accumulator ^ Integer.rotateLeft(accumulator, seed & 0x1F));
        int current = seed;
        int mix = temp - (current * key ^ accumulator - current);

        // The product wraps, so the signed test against 19 can succeed for large values.
        if ((mix + key) * 963 < 19) {
            accumulator ^= accumulator + value - (mix ^ key);
            key ^= mix - mix + ((accumulator | mix) ^ accumulator & 0x3F);
        } else {
            mix -= Integer.highestOneBit(accumulator) ^ accumulator ^ Integer.rotateRight(accumulator, seed & 0x1F);
        }

        int tail = (accumulator + value) * 419;

        int limit = 2;
        do {
            // mix - tail wraps. The test holds exactly when that subtraction does not exceed mix,
            // and both passes can take different arms.
            if (mix - tail <= mix) mix += Integer.rotateLeft(tail, tail & 0x1F);
            else tail = mix * key + (Integer.bitCount(tail) ^ mix);
        } while (--limit > 0);

        // The result is rotateLeft(mix, 19) ^ tail ^ key.
        return Integer.rotateLeft(mix, 19) ^ tail ^ key;
    }

    /**
     * Scrambles the reversed string into printable characters.
     */
    public String scrambleChars(String source) {
        int accumulator1 = seed;
        int salt = Integer.reverse(accumulator1) ^ 0x7126C;

        String safe = (source == null) ? "" : source;
        // Null is treated as empty, and the first 64 characters are read from the back.
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            // Shifts bind tighter than ^. This reads as accumulator1 + ((463468 >>> (seed & 0x1F))
            // ^ (Integer.reverseBytes(ch) ^ 0x7126C)).
            int key = accumulator1 + (463468 >>> (seed & 0x1F) ^ (Integer.reverseBytes(ch) ^ 0x7126C));
            int temp2 = key + (Integer.rotateLeft(key, key & 0x1F) ^ (0x7126C ^ ch));
            int var2 = salt ^ (salt ^ ch);
            int shift = var2 & 0x1F;
            Integer.rotateRight(var2, shift);

            for (int i = 0; i < 4; i++) {
                temp2 ^= seed + temp2 + (var2 >>> 12);
            }

            salt = (var2 ^ Integer.reverse(463468)) + (463468 << shift);
            accumulator1 = temp2 - ((ch ^ temp2) - ((temp2 | 0x7126C) ^ temp2 & 0x48));

            // The low six bits plus 32 give a character from ' ' to '_'. The output therefore has
            // one printable ASCII character per input character, in reversed order.
            char out = (char) (((Integer.rotateLeft(463468, 7) ^ accumulator1 ^ salt) & 0x3F) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Mixes two ints using yet another ordering and returns int.
     */
    public int mixPairIntB(int leftValue, int rightValue) {
        int mixed = leftValue ^ rightValue ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x710C1;
        // The wrapping product salt * 463041 spreads the bit count of mixed into key.
        int key = 463041 - seed + salt * 463041;

        for (int j = 0; j < 3; j++) {
            if ((mixed ^ mixed) <= key) key ^= key + mixed;
            else key -= Integer.lowestOneBit(j) ^ 0x710C1;
        }

        int temp1 = mixed + ((Integer.reverse(key) ^ key) - key * 463041);
        int temp2 = key - ((key ^ 0x710C1) - Integer.rotateLeft(temp1, key & 0x1F));

        // This groups as temp1 ^ (rotateLeft(463041, 4) + temp2).
        return temp1 ^ Integer.rotateLeft(463041, 4) + temp2;
    }

    /**
     * Mixes a single int into a hash (rotation variant).
     */
    public int mixIntF(int value) {
        int mixed = seed ^ value;
        int key = 462805;
        int salt = Integer.reverseBytes(mixed) ^ 0x70FD5;
        // Precedence reads this as salt ^ (salt + 462805).
        int temp1 = salt ^ salt + 462805;
        int tempZ = mixed + (temp1 + temp1);
        int current = seed;
        int accumulator = temp1 + (tempZ * current + (current ^ temp1));

        // The loop runs for remaining = 1 and then 0, rotating key by value's low five bits each
        // time, so key turns by twice that amount.
        for (int remaining = 1; remaining >= 0; remaining--) {
            key = Integer.rotateLeft(key, value & 0x1F);
            accumulator -= key - remaining;
        }

        int result;
        // This is a signed comparison of key rotated once more against value. It picks which
        // formula produces result.
        if (Integer.rotateLeft(key, value & 0x1F) < value) {
            key = tempZ - tempZ;
            result = (accumulator + tempZ) * 89 ^ tempZ;
        } else {
            result = tempZ - (Integer.reverseBytes(value) ^ tempZ ^ (tempZ ^ accumulator));
        }

        // This groups as result ^ (rotateLeft(key, 31) + accumulator).
        return result ^ Integer.rotateLeft(key, 31) + accumulator;
    }

    /**
     * Series for longs again (small variation).
     */
    public List<Long> longSeriesD(int seedValue) {
        int mixed = seed ^ seedValue;
        int key = Integer.bitCount(mixed) ^ 0x710C5;

        List<Long> out = new ArrayList<>();
        // The count is seedValue clamped to 0..64, as in the other series methods.
        int limit = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < limit; i++) {
            int rot = mixed - ((mixed | 0x710C5) ^ mixed & 0x17E ^ mixed + key);
            Integer.rotateRight(key, 5);
            for (int j = 0; j < 3; j++) {
                rot += rot * key;
            }

            key ^= 0x710C5 ^ i;
            // key changes by 0x710C5 ^ i each step, and rotating it by i & 0x1F ties each entry to
            // its position.
            mixed = rot + (852928890 + Integer.rotateLeft(key, i & 0x1F));

            out.add((long) (Integer.rotateLeft(463045, 22) - key ^ mixed) << 32 ^ 463045 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Buckets ints into mod-12 buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        int accumulator1 = seed;
        int key = 463171;
        int salt = Integer.reverse(accumulator1) ^ 0x71143;

        // Null yields an empty TreeMap, and at most 32 values are placed. Keys come back in
        // ascending order.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int temp = key ^ (salt ^ key);
            salt += salt * accumulator1 + (temp << (temp & 0x1F));
            accumulator1 = accumulator1 + (Integer.bitCount(temp) ^ accumulator1) - (temp - value - (temp + temp) * 325);
            key = salt * accumulator1;

            int rounds = 2;
            do {
                // The shift is unsigned, so this compares a non-negative value with 23.
                if (key >>> (seed & 0x1F) < 23) {
                    salt -= Integer.rotateRight(salt, accumulator1 & 0x1F);
                } else {
                    key -= Integer.lowestOneBit(rounds) ^ salt;
                }
            } while (--rounds > 0);

            // Clearing the sign bit keeps the bucket from 0 to 11. The list stores value XOR the
            // updated salt.
            int bucket = ((Integer.rotateLeft(key, 19) - salt ^ accumulator1) & 0x7FFFFFFF) % 12;

            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }
            list.add(value ^ salt);
        }

        return bins;
    }

    /**
     * Mixes a single int into a hash (switch-based variant).
     */
    public int mixIntH(int value) {
        int mixed = seed ^ value;
        int h = Integer.reverse(mixed) ^ 0x71005;
        // Under wraparound mixed - (mixed - value) equals value, so tDelta starts as the raw
        // input.
        int tDelta = mixed - (mixed - value);
        int base = h - ((h | tDelta) ^ h & 0x77 ^ (Integer.reverseBytes(462853) ^ tDelta));
        int current = seed;
        int temp = 0x71005 ^ (base + current) * 583 + (462853 - value);
        int acc = temp + (Integer.rotateRight(base, current & 0x1F) ^ Integer.rotateLeft(temp, base & 0x1F));

        // The product is masked to 0..3. Case 1 replaces acc outright, and cases 2 and 3 only
        // change tDelta.
        int var13 = (acc + acc) * 287 & 3;
        switch (var13) {
            case 0:
                acc -= (value + base) * 361 - (tDelta >>> (acc & 0x1F));
                break;
            case 1:
                acc = base & 0x289 ^ (seed | base);
                break;
            case 2:
                tDelta += base << (tDelta & 0x1F);
                break;
            default:
                tDelta += seed + acc;
                break;
        }

        // This groups as (rotateLeft(acc, 11) - base) ^ tDelta.
        return Integer.rotateLeft(acc, 11) - base ^ tDelta;
    }

    /**
     * Hashes a long array, walking it in reverse, into a checksum.
     */
    public long hashLongsB(long[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463078;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x710E6;

        // Null counts as empty. At most 32 longs are hashed, from index limit - 1 down to 0.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // The long is folded by XORing its halves, as in hashLongs, so 0x0000000100000002L
            // becomes 3.
            int f = (int) (v ^ v >>> 32);
            int current = seed;
            int temp = salt ^ (accumulator2 << (current & 0x1F)) + (accumulator2 >>> (accumulator1 & 0x1F));
            accumulator1 ^= (temp | current) ^ temp & 0x351 ^ accumulator1 >> (current & 0x1F);
            accumulator2 = temp ^ f;
            salt = temp + ((accumulator2 ^ accumulator2) + Integer.rotateRight(temp, f & 0x1F));

            for (int j = 0; j < 2; j++) {
                int rotation = accumulator2 & 0x1F;
                accumulator1 += (salt << rotation) - (Integer.lowestOneBit(seed) ^ salt);
                salt -= Integer.rotateRight(salt, rotation);
            }
        }

        // The high half is ((rotateLeft(accumulator2, 13) + salt) ^ accumulator1), and the low
        // half is accumulator2 read as unsigned.
        return (long) (Integer.rotateLeft(accumulator2, 13) + salt ^ accumulator1) << 32 ^ accumulator2 & 0xFFFFFFFFL;
    }

    /**
     * GCD-style mixing variant B.
     */
    public long gcdMixB(int leftValue, int rightValue) {
        int h = leftValue ^ rightValue ^ seed;
        int key = 463019;
        int salt = Integer.bitCount(h) ^ 0x710AB;
        int base = 926038 + salt;

        int current = seed;
        // The arm is chosen by (h ^ seed) & 3. Values 2 and 3 share the default arm, which resets
        // key.
        switch ((h ^ current) & 3) {
            case 0:
                key = ((0x710AB | base) ^ 0xA8) - (base + leftValue);
                break;
            case 1:
                h += (Integer.lowestOneBit(h) ^ base) + (salt + 1389057);
                break;
            default:
                key = 463019 + (current * h - (Integer.highestOneBit(h) ^ h));
                break;
        }

        current = seed;
        int temp = key ^ h * current;
        int salt2 = base - (base * current - (h >>> (current & 0x1F)));
        int mixKey = temp - (temp + h ^ temp + leftValue);
        int finalMix = h ^ h * mixKey;

        for (int loop = 0; loop < 1; loop++) {
            if ((salt2 + loop) * 921 != salt2) finalMix -= salt2 * mixKey;
            else mixKey ^= (salt2 | finalMix) ^ salt2 & 0x211;
        }

        // The gcd operands are at least 1 and are widened to long before Math.abs, so the loop
        // always ends.
        long accumulator = Math.abs((long) leftValue) + (finalMix & 0xFF) + 1L;
        long side = Math.abs((long) rightValue) + (mixKey & 0xFF) + 1L;

        while (side != 0) {
            long t = accumulator % side;
            accumulator = side;
            side = t;
        }

        // The int term is finalMix ^ (rotateLeft(mixKey, 27) - salt2), sign-extended before it is
        // XORed into the gcd.
        return accumulator ^ (finalMix ^ Integer.rotateLeft(mixKey, 27) - salt2);
    }

    /**
     * Buckets ints into mod-8 buckets using extra rotate operations.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] values) {
        int accumulator1 = seed;
        int accumulator2 = 463676;
        int salt = Integer.reverseBytes(accumulator1) ^ 0x7133C;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        // Null yields an empty LinkedHashMap, and at most 32 values are used. Buckets appear in
        // first-use order.
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int temp = salt + (Integer.rotateRight(accumulator1, salt & 0x1F) + Integer.rotateLeft(salt, seed & 0x1F));
            Integer.rotateLeft(temp, accumulator2 & 0x1F);
            Integer.rotateLeft(temp, accumulator1 & 0x1F);
            Integer.rotateLeft(temp, value & 0x1F);

            for (int j = 0; j < 4; j++) {
                temp += Integer.reverse(temp) ^ accumulator1 ^ (temp ^ accumulator2);
            }

            int current = seed;
            accumulator1 -= accumulator2 << (current & 0x1F);
            int var3 = accumulator2 - ((Integer.reverseBytes(current) ^ accumulator1) - (temp - seed));
            salt = temp - (var3 + temp) * 269;
            accumulator2 = var3 ^ (var3 + var3) * 55 + (accumulator1 >> (var3 & 0x1F));

            // Once the sign bit is cleared, % 8 equals the low three bits, so buckets run from 0
            // to 7.
            int bucket = ((Integer.rotateLeft(accumulator2, 20) ^ accumulator1 ^ salt) & 0x7FFFFFFF) % 8;
            List<Integer> list = bins.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(bucket, list);
            }
            // The stored number is value XOR the salt for this element. Inputs that share a bucket
            // keep their input order in its list.
            list.add(value ^ salt);
        }

        return bins;
    }
}
