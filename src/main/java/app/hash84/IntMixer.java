package app.hash84;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash46.HashMixer;

/**
 * A utility class that provides a variety of int-based mixing and hashing strategies.
 */
public final class IntMixer {

    /**
     * Every method reads seed, often several times in one call, so changing this public field
     * alters all results. A change made while another thread is inside a call can mix the old and
     * new values in one result.
     */
    public int seed = 103832;
    public final long salt;

    public IntMixer() {
        this.salt = 265919113L;
    }

    /**
     * mixInt(value)
     * Scrambles a single integer with the seed.
     *
     * @param value Input int
     * @return Scrambled int
     */
    public int mixInt(int value) {
        // All int arithmetic here wraps modulo 2^32, and overflow is part of the mixing. Shifts
        // and rotates use only the low five bits of their count, so & 0x1f keeps counts in 0..31
        // and a count of 32 acts like 0.
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0xfd99c1f;
        int h3 = (value ^ h1) + (h2 + h2);
        int h4 = 265919519 + h2 * h3;
        for (int round = 0; round < 2; round++) {
            int step = h2 ^ (h3 + h2) * 819;
            h2 = step + Integer.rotateRight(h3, step & 0x1f);
        }
        int h5 = h3 - (seed + h4) * 763;
        for (int k = 0; k < 2; k++) {
            if ((h4 + k) * 967 >= h2) {
                h2 -= (Integer.reverseBytes(h4) ^ h4) + (Integer.reverseBytes(h2) ^ h4);
            } else {
                h4 += h4 << (h4 & 0x1f);
            }
        }
        return h5 ^ Integer.rotateLeft(h4 + (h2 + h5) * 769, 8) ^ h2;
    }

    /**
     * mixLongs(longs)
     * Combine up to the first 32 elements of an array of longs into a single long hash.
     *
     * @param longs Array of longs
     * @return Combined long hash
     */
    public long mixLongs(long[] longs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 265919974;
        int h2 = bitCount ^ 0xfd99de6;
        // Null is treated like an empty array and gives the same result. Only the first 32 longs
        // are read.
        int size = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < size; i++) {
            long l = longs[i];
            // >>> binds tighter than ^, so this XORs the two 32-bit halves and keeps the result as
            // an int. For example, 0x0000000100000002L folds to 1 ^ 2 = 3. Equal halves cancel, so
            // 0x0000000500000005L folds to 0, the same as 0L.
            int x = (int) (l ^ l >>> 32);
            h1 = (h1 + this.seed) * 241 - (h2 << (h1 & 0x1f));
            h2 -= Integer.reverseBytes(this.seed) ^ state ^ state * x;
            int mix = state + (h2 * state + Integer.rotateLeft(h1, x & 0x1f));
            int rounds = 2;
            do {
                if ((h2 ^ h1) != h1) {
                    h2 -= (Integer.reverseBytes(mix) ^ h1) - h1 * x;
                } else {
                    h1 -= h2 * h2;
                }
            } while (--rounds > 0);
            state = h1 + (mix + (((h1 | x) ^ h1 & 0x309) + this.seed * h1));
        }
        // The operators group as ((long) hi << 32) ^ (h1 & 0xffffffffL), so the high word is the
        // mixed term and the low word is h1. The mask stops sign extension. For h1 = -1 the low
        // part is 0x00000000ffffffffL, while the bare widened value 0xffffffffffffffffL would also
        // flip all 32 high bits.
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * splitOnHash(text)
     * Reads up to 64 characters from the end of the string and splits them into chunks
     * wherever bits 1 and 2 of the mixed state are clear.
     *
     * @param text The input string
     * @return An array of chunk strings
     */
    public String[] splitOnHash(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919319;
        int h2 = reverse ^ 0xfd99b57;
        // Null is treated as "", so both give an empty result.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Only the first 64 characters are ever read, from index len - 1 down to 0. For a
            // 100-character string this reads 63 down to 0 and ignores the rest, so each chunk
            // holds its characters in reverse input order.
            char ch = text.charAt(len - 1 - i);
            int shifted = h1 >> (ch & 0x1f);
            h2 += (shifted + ch) * 499;
            int sum = shifted + (state + ch) * 211;
            int mixed = state ^ (sum ^ sum);
            state = mixed + (mixed - sum);
            h1 = (sum ^ Integer.rotateLeft(sum, this.seed & 0x1f)) + this.seed - (h2 ^ h2);
            buffer.append(ch);
            // & 6 tests bits 1 and 2. When both are clear, the chunk ends after the current
            // character.
            if (((Integer.rotateLeft(h1, 10) + h2 ^ state) & 6) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // This flushes the tail so no character is lost. Chunks are never empty, and null or empty
        // input gives an empty array rather than one empty string.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * hashMatrix(matrix)
     * Hashes up to 16 rows, each with up to 16 ints, into a single 64-bit value.
     * Null rows are skipped.
     *
     * @param matrix A 2D array of ints
     * @return A 64-bit hash representing the subset of the matrix
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919282;
        int h2 = reverse ^ 0xfd99b32;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching state, so it hashes like a zero-length row.
            // Skipped rows still count toward the 16-row limit.
            if (row == null) {
                continue;
            }
            // Columns past 15 are ignored, so rows that differ only there hash alike.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int mix = state ^ Integer.rotateRight(h1, h1 & 0x1f);
                h2 ^= (h2 ^ h2) - (h2 + h1) * 351;
                for (int k = 0; k < 2; k++) {
                    if ((Integer.highestOneBit(this.seed) ^ mix) < h1) {
                        h1 += Integer.rotateRight(h2, h2 & 0x1f) ^ Integer.rotateLeft(h2, val & 0x1f);
                    } else {
                        h2 += this.seed * h1;
                    }
                }
                state = mix - (h2 << (mix & 0x1f) ^ (h1 ^ mix));
            }
        }
        // Same layout as mixLongs: high word from the mixed term, low word is h1 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 24) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * foldMatrix(matrix)
     * Mixes up to 16 rows, each with up to 16 ints, into a 64-bit value.
     * Null rows are skipped.
     *
     * @param matrix 2D array of ints
     * @return A 64-bit hash
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265920012;
        int h2 = reverseBytes ^ 0xfd99e0c;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row changes nothing, like an empty row, but still uses one of the 16 row
            // slots.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int mix = h1 - state * state;
                state = this.seed * h2;
                int rounds = 3;
                do {
                    if (Integer.rotateRight(mix, rounds & 0x1f) != state) {
                        state = this.seed * mix;
                    } else {
                        state = h2 * h2;
                    }
                } while (--rounds > 0);
                int folded = mix - ((mix >> (val & 0x1f)) - ((h2 | mix) ^ h2 & 0x2f7));
                h1 = folded - ((state >> (this.seed & 0x1f)) - Integer.rotateRight(folded, h2 & 0x1f));
                for (int k = 0; k < 4; k++) {
                    state -= Integer.reverseBytes(h1) ^ state;
                }
            }
        }
        // Same layout as mixLongs: high word from the mixed term, low word is h1 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 27) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * splitOnMask(text)
     * Splits the first 64 characters into chunks wherever bits 0 and 2 of the mixed state are clear.
     *
     * @param text The string to split
     * @return Array of split chunks
     */
    public String[] splitOnMask(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919663;
        int h2 = reverseBytes ^ 0xfd99caf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> subsets = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            for (int k = 0; k < 3; k++) {
                h1 -= ((this.seed | h1) ^ h1 & 0x1fb) - (h2 - h2);
            }
            h1 -= Integer.bitCount(h1) ^ h1;
            int h3 = h2 - (h1 + h2);
            for (int k = 0; k < 3; k++) {
                int shift = h3 & 0x1f;
                state -= Integer.rotateLeft(h1, shift);
                int mix = Integer.reverse(this.seed) ^ state;
                h1 -= Integer.rotateLeft(h1, shift) ^ mix;
            }
            h2 = h3 + Integer.rotateRight(h3, h1 & 0x1f);
            state -= Integer.bitCount(this.seed) ^ h1;

            buffer.append(ch);

            // & 5 tests bits 0 and 2. When both are clear, the chunk ends after this character.
            if (((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 5) == 0) {
                subsets.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // This flushes the tail. Chunks are never empty, and empty input gives an empty array.
        if (buffer.length() > 0) {
            subsets.add(buffer.toString());
        }
        return subsets.toArray(new String[subsets.size()]);
    }

    /**
     * generateHashes(count)
     * Produces a list of 64-bit hashes derived from count and the seed.
     *
     * @param count How many hashes to generate, clamped to 0..64
     * @return A List of 64-bit hashes
     */
    public List<Long> generateHashes(int count) {
        // h1 starts from the raw count, before clamping. Counts 64 and 100 both give 64 entries
        // but different values, and a negative count gives an empty list.
        int h1 = seed ^ count;
        Integer.reverse(h1);
        List<Long> results = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        int h2 = 265919932;
        for (int i = 0; i < total; i++) {
            int sum = Integer.rotateLeft(h2, h1 & 0x1f) + ((seed | h2) ^ h2 & 0x3d4);
            h1 = ((sum | sum) ^ sum & 0x10c) - h1 * sum;
            // total - 1 - i counts down the remaining entries, so every entry also depends on the
            // clamped total.
            h2 += sum - (total - 1 - i);
            for (int k = 0; k < 2; k++) {
                h2 *= seed;
            }
            // High word from the mixed term, low word is h2 taken as unsigned. The mask keeps a
            // negative h2 from flipping the high word.
            results.add((long) (Integer.rotateLeft(h2, 8) - sum ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return results;
    }

    /**
     * hashToText(text)
     * Maps up to 64 characters, read from the end, to printable ASCII characters (32..95).
     *
     * @param text The input string to transform
     * @return A new string with scrambled characters
     */
    public String hashToText(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919903;
        int h2 = reverse ^ 0xfd99d9f;
        // Null is treated as "", which gives an empty string.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards, not the last 64. Output character i comes
            // from input index len - 1 - i.
            char ch = text.charAt(len - 1 - i);
            int h3 = h2 - (h1 + ch ^ h2 + state);
            h1 -= Integer.rotateRight(h3, h1 & 0x1f);

            if (((h3 | h1) ^ h3 & 0x24f) < state) {
                int tmp = state ^ h1 + h1;
                state = tmp + ((tmp + tmp) * 53 - (h1 + tmp) * 857);
            } else {
                h3 += (h3 ^ state) + (h3 + h3);
            }

            state = state & 0x93 ^ (ch | state) ^ h3;
            h2 = h3 + ((h3 | h3) ^ h3 & 0x16);

            // & 0x3f gives 0..63, and + 32 shifts that to 32..95, space through underscore. The
            // output has exactly one character per character read, at most 64.
            out.append((char) (((Integer.rotateLeft(h1, 19) ^ state ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * combineInts(a, b)
     * Hashes two integers into one. A bit test on the seed picks which operation to apply.
     *
     * @param a The first int
     * @param b The second int
     * @return A combined result
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 265919361;
        int h3 = bitCount ^ 0xfd99b81;
        int state = this.seed;
        // The choice depends only on seed and constants, never on a or b. With a fixed seed every
        // call takes the same case.
        int choice = ((0xfd99b81 | state) ^ 0x180) & 3;
        switch (choice) {
            case 0:
                h2 = (265919361 + h1) * 721 + a * 265919361;
                break;
            case 1:
                h3 += 265919361 >>> (h1 & 0x1f) ^ (h1 ^ h3);
                break;
            case 2:
                h3 <<= a & 0x1f;
                break;
            case 3:
                h2 = 265919361 + (265919361 - a + ((a | h1) ^ h1 & 0x2c));
                break;
            default:
                h1 += h3 ^ state;
        }
        int h4 = h1 - (h3 >> (state & 0x1f));
        int h5 = h3 - (h4 * state - (h3 ^ h3));
        int h6 = h5 << (state & 0x1f) ^ h4;
        for (int k = 0; k < 2; k++) {
            // >>> makes this an unsigned shift, so a negative h6 is treated as a large value
            // rather than below 3.
            if (h6 >>> (h5 & 0x1f) > 3) {
                h5 -= h5 + h6;
            } else {
                h6 -= h5 >>> (this.seed & 0x1f) ^ h6 - h5;
            }
        }
        return h6 ^ Integer.rotateLeft(h2, 7) + h5;
    }

    /**
     * scrambleInt(value)
     * Scrambles a single integer with repeated loops of shifting, rotating, XORing and summing.
     *
     * @param value The raw int
     * @return A scrambled version
     */
    public int scrambleInt(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0xfd99c2f;
        int h3 = h1 + Integer.rotateRight(265919535, 15);
        int h4 = 265919535 - ((265919535 >> (h3 & 0x1f)) - (h2 ^ h2));
        int rounds = 4;
        int state;
        do {
            h4 += Integer.reverse(value) ^ h3 ^ (h3 ^ h2);
            state = this.seed;
            h2 -= h3 - state;
        } while (--rounds > 0);
        int h5 = (h3 ^ state) - ((h4 | h2) ^ h4 & 0x1c1) ^ h2;
        for (int i = 0; i < 4; i++) {
            h3 ^= h4 ^ this.seed;
            h5 -= this.seed * h4;
        }
        return h3 ^ Integer.rotateLeft(h5 ^ h4 - (this.seed + h4 - ((h3 | h3) ^ h3 & 0x64)), 27) - h5;
    }

    /**
     * scrambleBytes(data, key)
     * Derives a new byte array from up to the first 32 bytes of data and the key.
     *
     * @param data The byte array
     * @param key  An additional mixing factor
     * @return A new scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h1 = key ^ this.seed;
        int reverse = Integer.reverse(h1);
        int h2 = 265919260;
        int h3 = reverse ^ 0xfd99b1c;
        // Output length is min(length, 32). Bytes past index 31 are dropped, and null gives an
        // empty array.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // In int arithmetic the byte sign-extends, so 0x80..0xff enter as -128..-1.
            byte b = data[i];
            int mix = h3 + (Integer.rotateLeft(h3, this.seed & 0x1f) ^ h1 - h3);
            h2 -= mix - b - (h2 >> (h1 & 0x1f));
            if ((h2 ^ this.seed) > h2) {
                int tmp = (mix | this.seed) ^ mix & 0x380;
                h1 = tmp ^ (tmp >>> (b & 0x1f)) + (mix + b) * 253;
            } else {
                h2 += (mix + h1) * 577 - ((this.seed | h2) ^ h2 & 0x12b);
            }
            h3 = Integer.rotateLeft(h1, b & 0x1f);
            h1 ^= (h1 + h1) * 705 - ((this.seed | h2) ^ h2 & 0x28b);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 31) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * sortInts(ints, descending)
     * Produces one scrambled int per element (up to 32), then sorts the results
     * with an insertion sort.
     *
     * @param ints       The int array
     * @param descending If true, sort descending, else ascending
     * @return The scrambled and sorted array
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919790;
        int h2 = reverseBytes ^ 0xfd99d2e;
        int size = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int val = ints[i];
            int h3 = h2 - ((h1 + h1) * 73 - (h1 - h1));
            int h4 = h3 - state * h3;
            int rounds = 2;
            do {
                state += state ^ h4;
                h4 -= Integer.bitCount(h1) ^ h1;
            } while (--rounds > 0);
            h2 = h4 ^ h1 * h4;
            for (int k = 3; k >= 0; k--) {
                h1 -= Integer.highestOneBit(val) ^ h2;
                state -= (state >>> (k & 0x1f)) + (h1 + h1) * 591;
            }
            out[i] = Integer.rotateLeft(h1, 17) - h2 ^ state;
        }
        // After sorting, out[i] no longer corresponds to ints[i]; only the multiset of scrambled
        // values is kept.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Comparisons are strict, so equal values never pass each other and the sort is
                // stable. Insertion sort is quadratic, at most 32 * 31 / 2 = 496 comparisons
                // because size is capped at 32.
                boolean doShift = descending ? (out[j] < key) : (out[j] > key);
                if (!doShift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * hashStringSeeded(data, seedValue)
     * Hashes up to 64 characters, read from the end, using an additional seed value.
     *
     * @param data       String input
     * @param seedValue  Additional seed factor
     * @return A combined hash
     */
    public int hashStringSeeded(String data, int seedValue) {
        int h1 = seedValue ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 265919930;
        int h3 = bitCount ^ 0xfd99dba;
        // Null is treated as "", so the hash then depends only on seedValue and seed.
        if (data == null) {
            data = "";
        }
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            // Reads the first 64 characters backwards. Characters past index 63 never affect the
            // hash.
            char ch = data.charAt(length - 1 - i);
            int choice = (h3 ^ h3) & 3;
            switch (choice) {
                case 0:
                    h1 -= h1 - h1;
                    break;
                case 1:
                    h1 += h2 << (h1 & 0x1f);
                    break;
                case 2:
                    h1 = h3 << (h3 & 0x1f) ^ h2 - h2;
                    break;
                case 3:
                    h3 -= h1 << (ch & 0x1f);
                    break;
                default:
                    h1 -= h3 >>> (ch & 0x1f);
            }
            int rotated = Integer.rotateRight(h3, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                h3 += (h1 + h1) * 155;
                h1 = (h1 + h3) * 893;
            }
            h2 = rotated ^ h3 - h1 + (Integer.reverse(h1) ^ rotated);
        }
        return Integer.rotateLeft(h2, 5) + h3 ^ h1;
    }

    /**
     * foldLongs(longs)
     * Hashes up to 32 longs, read from the end, into a 64-bit value. Each long is
     * folded into an int before mixing.
     *
     * @param longs Input longs
     * @return 64-bit fold
     */
    public long foldLongs(long[] longs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919885;
        int h2 = reverse ^ 0xfd99d8d;
        int size = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < size; i++) {
            // Reads the first 32 longs in reverse order, not the last 32. For a 40-element array
            // it reads indices 31 down to 0.
            long val = longs[size - 1 - i];
            // The two 32-bit halves are XORed, so equal halves give 0; 0x0000000500000005L folds
            // like 0L.
            int x = (int) (val ^ val >>> 32);
            int h3 = h1 + (state + x + Integer.rotateLeft(h1, x & 0x1f));
            int h4 = h3 ^ state;
            int h5 = h2 ^ h4 + h4;
            // Addition binds tighter than &, so the choice is (state + state) & 3.
            int choice = state + state & 3;
            switch (choice) {
                case 0:
                    h5 -= (h3 >> (state & 0x1f)) + (Integer.highestOneBit(h3) ^ h3);
                    break;
                case 1:
                    h5 -= x * h3 - Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 2:
                    h5 -= Integer.rotateLeft(h3, h5 & 0x1f);
                    break;
                case 3:
                    state -= h5 - state - (h3 - h3);
                    break;
                default:
                    h3 += Integer.rotateRight(state, this.seed & 0x1f) + ((this.seed | h3) ^ h3 & 0x161);
            }
            int h6 = (h5 | h3) ^ h3 & 0x27b;
            h2 = h6 ^ (h3 + h6) * 695 - (Integer.reverse(h6) ^ h3);
            h1 = h3 + (Integer.lowestOneBit(state) ^ h2);
        }
        // Same layout as mixLongs: high word from the mixed term, low word is h1 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 8) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * deriveIntPair(base)
     * Scrambles a base int, derives two intermediate values from it and folds them
     * back into a single result.
     *
     * @param base The base int
     * @return The scrambled result
     */
    public int deriveIntPair(int base) {
        int h1 = seed ^ base;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 265919505;
        int h3 = reverseBytes ^ 0xfd99c11;

        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(h3, h3 & 0x1f) != h2) {
                h3 += Integer.rotateLeft(h3, base & 0x1f);
            } else {
                h2 = h3 ^ h1;
            }
        }
        int[] output = new int[2];
        int h4 = Integer.rotateLeft(h2, h3 & 0x1f) ^ h2 >> (h2 & 0x1f);
        int h5 = h2 + ((base | h1) ^ h1 & 0x1aa);
        output[0] = (h5 + h4) * 451;
        output[1] = h1 - h5;
        for (int i = 0; i < 2; i++) {
            h4 += (output[i] + h1) * 443 - (Integer.lowestOneBit(h4) ^ h1);
        }
        return Integer.rotateLeft(h5, 2) + (h4 + h5) * 575 ^ h1;
    }

    /**
     * cumulativeLongs(data)
     * For up to 32 ints, XORs a 64-bit hash into a running value at each step and
     * returns each running value.
     *
     * @param data The int array
     * @return An array of longs
     */
    public long[] cumulativeLongs(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919528;
        int h2 = reverseBytes ^ 0xfd99c28;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int val = data[i];

            int h3 = state ^ h2 + this.seed + (h1 << (state & 0x1f));
            state = h3 - (h3 + val) * 679;
            h1 = state + h2;
            h2 ^= (this.seed | state) ^ state & 0x257;
            int choice = (Integer.reverse(h2) ^ h2) & 3;
            switch (choice) {
                case 0:
                    h1 = (h1 + state) * 143 + (state - this.seed);
                    break;
                case 1:
                    state = (Integer.lowestOneBit(state) ^ h2) - val * h2;
                    break;
                default:
                    h2 += h1 + h1 - (h2 + h2);
            }
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int tick = 0; tick < 2; tick++) {
                h2 -= (Integer.reverse(h1) ^ h1) + (h1 - h2);
            }
            acc ^= (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            // out[i] is the XOR of the step hashes 0..i. The hash from step i is out[i] ^ out[i -
            // 1], or out[0] itself for i = 0.
            out[i] = acc;
        }
        return out;
    }

    /**
     * hashStringChars(data, seedValue)
     * Hashes up to 64 characters using an additional seed value; each character also
     * takes part in the branch decisions.
     *
     * @param data Text input
     * @param seedValue Additional seed
     * @return A single int
     */
    public int hashStringChars(String data, int seedValue) {
        int h1 = seedValue ^ this.seed;
        int reverse = Integer.reverse(h1);
        int h2 = 265919922;
        int h3 = reverse ^ 0xfd99db2;
        // Null is treated as "", so the hash then depends only on seedValue and seed.
        if (data == null) {
            data = "";
        }
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            // Unlike the other string hashes here, this one reads forward from index 0.
            char ch = data.charAt(i);
            int h4 = h2 - (((h3 | this.seed) ^ h3 & 0x2ed) + (h2 + h1) * 747)
                    - ((h1 >>> (this.seed & 0x1f)) - (Integer.bitCount(h1) ^ h3));
            int h5 = h4 ^ Integer.rotateLeft(h4, h1 & 0x1f);

            int choice = (Integer.highestOneBit(h1) ^ h1) & 3;
            switch (choice) {
                case 0:
                    h5 += h5 - this.seed;
                    break;
                case 1:
                    h1 -= (h1 >> (h3 & 0x1f)) + h1 * h1;
                    break;
                case 2:
                    h1 += Integer.lowestOneBit(this.seed) ^ h1;
                    break;
                case 3:
                    h3 += h3 - this.seed + h3 * ch;
                    break;
                default:
                    h1 ^= (Integer.bitCount(this.seed) ^ h1) - h3 * h3;
            }

            int h6;
            // In wrapping arithmetic this holds when h1 equals 2 * ch.
            if (h1 - ch == ch) {
                h3 -= (Integer.lowestOneBit(ch) ^ h1) + ((h1 | ch) ^ h1 & 6);
                h6 = h5 - ((h3 + this.seed) * 199 + (h3 << (this.seed & 0x1f)));
            } else {
                h6 = h5 + ((h3 >>> (ch & 0x1f)) + (h5 << (h5 & 0x1f)));
            }
            h2 = h6 - ch * h1;
        }
        return Integer.rotateLeft(h2, 14) ^ h1 ^ h3;
    }

    /**
     * mixIntSteps(value)
     * Scrambles a single integer with a short branching loop.
     *
     * @param value The raw int
     * @return A scrambled int
     */
    public int mixIntSteps(int value) {
        int h1 = Integer.reverseBytes(seed ^ value) ^ 0xfd99e3e;
        int h2 = 265920062 * value;
        int h3 = h1 ^ h1 >> (seed & 0x1f);
        int h4 = h3 + Integer.rotateLeft(h3, h2 & 0x1f);
        for (int i = 0; i < 2; i++) {
            if (h2 >>> 30 > 265920062) {
                h2 = Integer.reverse(value) ^ 0xfd99e3e;
            } else {
                h4 -= h4 << (h4 & 0x1f);
            }
        }
        return h2 >> (value & 0x1f) ^ Integer.rotateLeft(265920062, 17) - (h4 ^ (0xfd99e3e ^ h2));
    }

    /**
     * splitOnParity(text)
     * Reads up to 64 characters from the end of the string and splits them wherever
     * the mixed state is even.
     *
     * @param text Input string
     * @return Array of subsets
     */
    public String[] splitOnParity(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int h1 = 265919822;

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards, so chunks hold them in reverse input order.
            char ch = text.charAt(len - 1 - i);
            Integer.rotateRight(state, h1 & 0x1f);
            int h2 = this.seed + state;
            for (int k = 3; k >= 0; k--) {
                if (this.seed + h2 < h2) {
                    h1 -= h1 * ch;
                } else {
                    h2 -= (h2 ^ k) - Integer.rotateRight(state, k & 0x1f);
                }
            }
            int shift = ch & 0x1f;
            if (h1 << shift <= h2) {
                state = state - (state - h2) - ((h2 | h1) ^ h2 & 0x1da);
            } else {
                h1 -= h1 * h1;
            }
            state = Integer.rotateRight(h2, state & 0x1f) ^ (Integer.lowestOneBit(ch) ^ h2);
            int h3 = h2 ^ (this.seed ^ h1);
            buf.append(ch);

            // & 1 tests bit 0, so a chunk ends whenever the mixed value is even.
            if (((Integer.rotateLeft(h1, 13) - (h3 + ((h3 >>> shift) + (h1 >> (h3 & 0x1f)))) ^ state) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * generateMixedLongs(count)
     * Variation of generateHashes with a branching step.
     *
     * @param count The number of hash values to yield, clamped to 0..64
     * @return Collected results
     */
    public List<Long> generateMixedLongs(int count) {
        // h1 starts from the unclamped count, so counts above 64 give 64 entries whose values
        // still depend on the original count.
        int h1 = this.seed ^ count;
        int h2 = 0xfd99dd9 ^ Integer.bitCount(h1);
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            h1 -= Integer.highestOneBit(this.seed) ^ h1;
            int h3 = h1 + i;
            h2 += h3 << (this.seed & 0x1f);
            int h4 = (this.seed + h1) * 567 + h3;

            int choice = Integer.rotateLeft(h4, h2 & 0x1f) & 3;
            if (choice != 0) {
                h4 ^= choice != 1 ? h2 - h1 : h4 * h2;
            } else {
                h2 -= this.seed * h2 - (h4 + h4) * 723;
            }

            // The halves are written in the other order here, but the low word is h4 as unsigned
            // and the high word is the mixed term.
            list.add(h4 & 0xffffffffL ^ (long) (Integer.rotateLeft(h4, 15) ^ h1 ^ h2) << 32);
        }
        return list;
    }

    /**
     * foldMatrixReverse(matrix)
     * Hashes up to 16 rows of up to 16 ints, reading each row right-to-left.
     * Null rows are skipped.
     *
     * @param matrix 2D array
     * @return A 64-bit fold of the matrix
     */
    public long foldMatrixReverse(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919654;
        int h2 = reverse ^ 0xfd99ca6;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reversal happens only within the first 16 columns. For a longer row it reads
                // columns 15 down to 0, not the last 16.
                int val = matrix[r][cols - 1 - c];
                int choice = (h2 ^ h1) & 3;
                if (choice == 1) {
                    h2 = h1 + state ^ h1 << (this.seed & 0x1f);
                } else if (choice == 2) {
                    state += state >>> (h1 & 0x1f);
                } else if (choice == 3) {
                    state = Integer.rotateLeft(h1, this.seed & 0x1f) - (state ^ Integer.highestOneBit(val));
                }
                h2 -= state - h2;
                h1 = this.seed ^ state;
                state = Integer.rotateRight(state, state & 0x1f);

                if (((state | state) ^ state & 0x356) == h2) {
                    state = state + (h2 + state) ^ h2;
                } else {
                    h1 -= (val ^ h1) + (h2 + h1);
                }
            }
        }
        // Same layout as mixLongs: high word from the mixed term, low word is h1 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 18) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * mixIntTriple(val)
     * Scrambles a single integer, with a three-round loop of conditional steps.
     *
     * @param val Input int
     * @return Scrambled int
     */
    public int mixIntTriple(int val) {
        int h1 = seed ^ val;
        int bitCount = Integer.bitCount(h1);
        int h2 = bitCount ^ 0xfd99b47;
        Integer.rotateRight(h1, h1 & 0x1f);

        for (int i = 0; i < 2; i++) {
            h1 -= h1 + 265919303;
        }
        for (int i = 0; i < 3; i++) {
            if (h1 >>> 7 == i) {
                h1 = (Integer.reverseBytes(h2) ^ 0xfd99b47) + bitCount;
            } else {
                h1 -= Integer.lowestOneBit(265919303) ^ 0xfd99b47 ^ (Integer.lowestOneBit(seed) ^ h2);
            }
        }
        int shift = val & 0x1f;
        int h3 = h1 + (265919303 >> shift ^ (Integer.reverse(h1) ^ h1));
        int h4 = h2 >>> (h3 - ((h3 | h2) ^ h3 & 0x52) & 0x1f) ^ (seed ^ h2);
        return Integer.rotateLeft(h4, shift) ^ h2 ^ (h4 ^ Integer.rotateLeft(265919303, 16));
    }

    /**
     * splitByFlags(text)
     * Splits the first 64 characters into chunks wherever bits 0 and 2 of the mixed state are clear.
     *
     * @param text The input string
     * @return A list of chunks
     */
    public List<String> splitByFlags(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265920008;
        int h2 = reverse ^ 0xfd99e08;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The array captures this character's starting h1, h2 and state before the loop below
            // changes h2, so all three terms use the same snapshot.
            int[] flags = {(this.seed + state) * 125, Integer.rotateLeft(h2, h1 & 0x1f), Integer.highestOneBit(h1) ^ state};

            for (int k = 0; k < 3; k++) {
                h2 -= (flags[k] + h1) * 265;
            }
            for (int p = 0; p < 2; p++) {
                h2 = state >>> (h2 & 0x1f);
            }
            int square = h2 * h2;
            h1 = square ^ Integer.rotateRight(h2, square & 0x1f);
            state = (state + state) * 11 - (state + h1);
            builder.append(ch);
            // & 5 tests bits 0 and 2. When both are clear, the chunk ends after this character.
            if (((Integer.rotateLeft(h1, 8) - h2 ^ state) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This flushes the tail so every character read ends up in some chunk. Empty input gives
        // an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * transformInts(values)
     * Produces one scrambled int per element, for up to 32 elements.
     *
     * @param values The array to transform
     * @return A new array
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919484;
        int h2 = reverse ^ 0xfd99bfc;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int h3;
            if ((Integer.bitCount(state) ^ h1) <= state) {
                h3 = h1 + state - state * state;
                h1 = (h3 ^ h2) - ((this.seed | h2) ^ h2 & 0x1ce);
            } else {
                h3 = state ^ (state ^ h1);
            }
            int h4 = Integer.highestOneBit(h2) ^ h2;
            int h5 = h1 + (h4 - (h1 - this.seed)) - ((h3 + h3) * 645 ^ this.seed + h3);
            state = h3 ^ Integer.rotateLeft(h2, h5 & 0x1f);
            h2 = h2 + state + (state + h5) * 455;
            h1 = h5 - state ^ h2 * h2;
            out[i] = Integer.rotateLeft(h1, 22) + h2 ^ state;
        }
        return out;
    }

    /**
     * splitOnCounter(text)
     * Splits the first 64 characters into chunks wherever the low three bits of the
     * mixed state are clear.
     *
     * @param text Input string
     * @return List of chunks
     */
    public List<String> splitOnCounter(String text) {
        int state = this.seed;
        int h1 = Integer.bitCount(state) ^ 0xfd99aec;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> subsets = new ArrayList<String>();
        StringBuilder accum = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            int h2 = state + ((h1 ^ state) - (265919212 >> shift));
            state = h2 - ((this.seed | h2) ^ h2 & 0x269);
            h1 = 531838424;
            for (int k = 3; k > 0; k--) {
                if (265919212 * k != state) {
                    h1 -= (265919212 >>> shift) + (265919212 + ch) * 391;
                } else {
                    state += this.seed + h1;
                }
            }
            accum.append(ch);
            // & 7 tests the low three bits. When all are clear, the chunk ends after this
            // character.
            if (((Integer.rotateLeft(265919212, 28) ^ state ^ h1) & 7) == 0) {
                subsets.add(accum.toString());
                accum = new StringBuilder();
            }
        }
        if (accum.length() > 0) {
            subsets.add(accum.toString());
        }
        return subsets;
    }

    /**
     * foldLongsAlt(longs)
     * Alternative to foldLongs: hashes up to 32 longs, in order, into a 64-bit value.
     *
     * @param longs The array of longs
     * @return A mixed hash
     */
    public long foldLongsAlt(long[] longs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919287;
        int h2 = reverseBytes ^ 0xfd99b37;
        int length = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < length; i++) {
            long val = longs[i];
            int h3 = h1 - (this.seed * h2 ^ h2 - h2);
            state -= (h2 ^ state) + Integer.rotateLeft(h2, h3 & 0x1f);
            int h4 = h3 ^ (h2 ^ h2);
            h1 = h4 & 0x1d3 ^ (h4 | state);
            // The long is folded by XORing its halves before it is mixed in; equal halves
            // contribute 0.
            h2 ^= (int) (val ^ val >>> 32) + state ^ (state ^ h1);

            for (int k = 0; k < 4; k++) {
                h1 = (state | state) ^ state & 0x10;
            }
        }
        // Same layout as mixLongs: high word from the mixed term, low word is h1 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 17) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * orderInts(ints, descending)
     * Produces one scrambled int per element (up to 32), then sorts the results
     * with an insertion sort.
     *
     * @param ints The input array
     * @param descending If true, sort descending, else ascending
     * @return Modified array
     */
    public int[] orderInts(int[] ints, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265920079;
        int h2 = reverse ^ 0xfd99e4f;
        int length = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = ints[i];
            int choice = (h1 ^ state) & 3;
            switch (choice) {
                case 0:
                    state = h1 << (h2 & 0x1f);
                    break;
                case 1:
                    h2 -= (h1 + val) * 223;
                    break;
                case 2:
                    h1 -= Integer.reverseBytes(this.seed) ^ h2 ^ h1 - h2;
                    break;
                case 3:
                    h2 ^= Integer.rotateRight(h1, this.seed & 0x1f);
                    break;
            }
            h1 += (state ^ state) + ((h2 | h2) ^ h2 & 0xe1);
            for (int k = 0; k < 2; k++) {
                h1 -= Integer.rotateLeft(h1, h2 & 0x1f);
            }
            state = state - (state ^ h1) + ((h2 >>> (this.seed & 0x1f)) + (val ^ h2));
            out[i] = Integer.rotateLeft(h1, 15) ^ state ^ h2;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparison keeps equal values in their scrambled order, so the sort is
                // stable.
                boolean shift = descending ? (out[j] < key) : (out[j] > key);
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * findIndexOf(values, target)
     * Scrambles each of up to 32 values and compares the mixed state to 'target'.
     * Returns the last matching index, or -1 if none matches.
     *
     * @param values The int array
     * @param target The target value
     * @return The index or -1
     */
    public int findIndexOf(int[] values, int target) {
        int h1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 265919912;
        int h3 = reverseBytes ^ 0xfd99da8;
        // A null or empty array returns -1. Only the first 32 values are checked.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int h4 = h1 + ((h1 + h3) * 203 + (h1 + h2) * 295) ^ (Integer.highestOneBit(h3) ^ h3);
            h2 ^= Integer.rotateRight(h4, val & 0x1f);
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateLeft(h2, seed & 0x1f) >= h3) {
                    h2 ^= h3 * h4;
                } else {
                    h4 -= h2 ^ k;
                }
            }
            h3 -= Integer.rotateLeft(h4, h2 & 0x1f) ^ Integer.rotateRight(h3, h4 & 0x1f);
            h1 = h3 * h3 - ((h4 | h3) ^ h3 & 0x222);
            // This compares the mixed state to target, not values[i]. An element equal to target
            // is not by itself a match.
            if ((Integer.rotateLeft(h2, 11) - h3 ^ h1) == target) {
                // The loop keeps scanning after a match, so the last matching index wins. Because
                // the state chains, whether index i matches depends on every value before it.
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * prefixMapKeys(map, prefix)
     * Builds a new map whose keys are prefix + key + a hex hash of the mixed state,
     * with the values converted to strings. Returns an empty map for a null map.
     *
     * @param map    Input string:string map
     * @param prefix The prefix to add to each key
     * @return A newly constructed map with transformed keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        // LinkedHashMap keeps the entries in the order the input map iterated them.
        Map<String, String> results = new LinkedHashMap<String, String>();
        if (map == null) {
            return results;
        }
        if (prefix == null) {
            prefix = "";
        }
        int h1 = 265919431;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int h2 = (state + this.seed) * 643;
            int h3 = h1 ^ ((h1 | keyHash) ^ h1 & 0x2e2) - h2 * h1;
            int h4 = h3 - (this.seed * h3 ^ (state ^ keyHash));
            for (int r = 0; r < 2; r++) {
                h2 -= (h2 >>> (state & 0x1f)) + (state - keyHash);
                state += (h2 ^ state) + ((state | h4) ^ state & 0xb9);
            }
            h1 = h4 - (Integer.rotateRight(h2, h2 & 0x1f) ^ (h2 + h2) * 623);

            // toHexString writes the value as unsigned hex without leading zeros, 1 to 8 digits.
            // The suffix depends on state carried over from earlier entries, so the result depends
            // on the input map's iteration order. Two new keys can coincide, such as "a" + "1f"
            // and "a1" + "f"; put then keeps the later value at the earlier entry's position.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 2) - h2 ^ state);
            // A null value is stored as the text "null", not as null.
            results.put(newKey, String.valueOf(e.getValue()));
        }
        return results;
    }

    /**
     * bucketByHash(values)
     * Reads up to 32 values from the end and puts each, XORed with the mixed state,
     * into one of six buckets (0..5) chosen by the mixed state.
     *
     * @param values an array of ints
     * @return A map with bucket index to list of values
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 265919989;
        int h2 = bitCount ^ 0xfd99df5;
        // Null gives an empty map.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        // Only buckets that receive a value appear, in the order they are first used.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            // Reads the first 32 values in reverse order. Elements past index 31 are ignored.
            int val = values[length - 1 - i];
            for (int k = 3; k > 0; k--) {
                if (h1 >> (k & 0x1f) < h1) {
                    h1 ^= h2 + state;
                } else {
                    state = h1 - state;
                }
            }
            Integer.rotateLeft(h1, h2 & 0x1f);
            for (int q = 0; q < 3; q++) {
                state += (h1 | h2) ^ h1 & 0x3bd ^ (Integer.bitCount(h2) ^ h1);
            }
            int h3 = (h2 ^ state + h1) - ((state | h1) ^ state & 0x212);
            h1 = (h1 >>> (val & 0x1f)) + (Integer.reverseBytes(this.seed) ^ h1);
            h2 = h3 + ((h3 + h1) * 317 - Integer.rotateLeft(state, this.seed & 0x1f));
            state -= h1 - h1 + (h1 + h1) * 937;

            // Clearing the sign bit keeps the bucket in 0..5. Java's % takes the sign of the
            // dividend, so without the mask -7 % 6 would give -1, a key outside the range.
            int bucket = ((Integer.rotateLeft(h1, 14) - h2 ^ state) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is val ^ h2, not val, so the input cannot be read back from the map
            // alone.
            list.add(val ^ h2);
        }
        return buckets;
    }

    /**
     * mixIntWithSalt(val)
     * Scrambles a single integer with a conditional step and a four-round loop.
     *
     * @param val The raw int
     * @return An obfuscated result
     */
    public int mixIntWithSalt(int val) {
        int h1 = seed ^ val;
        int h2 = (265919406 + (Integer.bitCount(h1) ^ 0xfd99bae)) * 635;
        int h3 = (Integer.reverse(seed) ^ h2) - Integer.rotateLeft(h2, h1 & 0x1f);
        if ((val + h2) * 719 < h2) {
            h3 += h1 + h3;
            h1 += h3 * h3;
        } else {
            h2 += Integer.highestOneBit(seed) ^ h3;
        }
        int h4 = h1 + (Integer.reverseBytes(seed) ^ h2);
        int shift = h3 & 0x1f;
        int h5 = h3 - (Integer.rotateRight(h4, shift) - Integer.rotateRight(h2, shift));
        for (int k = 4; k > 0; k--) {
            h5 += Integer.bitCount(seed) ^ h2;
            h4 -= (h5 >> (k & 0x1f)) - ((h2 | h5) ^ h2 & 0x1ca);
        }
        return Integer.rotateLeft(h2, 18) ^ h4 ^ h5;
    }

    /**
     * countTokens(tokens)
     * Counts up to 32 tokens under keys made of the trimmed token (null counts as empty)
     * followed by a hex suffix (0..1f) from the mixed state.
     *
     * @param tokens String array
     * @return key -> count
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int h1 = 0xfd99ae8 ^ Integer.bitCount(state);
        // Null gives an empty map, and only the first 32 tokens are counted.
        int length = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            // The hash uses the untrimmed token, while the key below uses the trimmed one. " a"
            // and "a" can therefore get different suffixes. A null token hashes as 0.
            int tokenHash = (token == null) ? 0 : token.hashCode();
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int h2 = rotated + (rotated * rotated ^ rotated - h1);
            int h3 = h2 + (state + h1 + (h1 >> (h2 & 0x1f)));
            // State carries from token to token, so the same token at another position can get a
            // different suffix and be counted under a different key.
            state ^= state + state - (state - tokenHash);
            for (int k = 4; k > 0; k--) {
                // A product that overflows can wrap negative and pass this test.
                if (h1 * state <= k) {
                    h1 ^= ((h1 | h1) ^ h1 & 0x15b) + (h1 - h3);
                } else {
                    h3 ^= Integer.rotateLeft(h3, this.seed & 0x1f);
                }
            }
            // A null token is counted under the empty string plus its suffix.
            String rawKey = (tokens[i] == null) ? "" : tokens[i].trim();
            // The suffix is 0..31, written as "0" to "1f" with no padding, so keys from different
            // tokens can merge. Token "a" with suffix 0x11 and token "a1" with suffix 0x1 both
            // give "a11" and share one count.
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(h3, 8) + h1 ^ state) & 0x1f);
            Integer val = counts.get(key);
            counts.put(key, (val == null) ? 1 : val + 1);
        }
        return counts;
    }

    /**
     * maskBytes(data, mask)
     * Derives a new byte array from up to the first 32 bytes of data and the mask.
     *
     * @param data The original byte array
     * @param mask A mask or factor
     * @return A new byte array
     */
    public byte[] maskBytes(byte[] data, int mask) {
        int h1 = mask ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 265919661;
        int h3 = reverse ^ 0xfd99cad;
        // Output length is min(length, 32), and null gives an empty array.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int h4 = h2 ^ Integer.highestOneBit(h1) ^ (h3 ^ b);
            int h5 = h1 - (h3 * h4 - (h3 >> (b & 0x1f)));
            int h6 = h3 - (seed + h3);
            // Integer.reverseBytes gets the sign-extended byte. For b = 0x80 the int 0xffffff80
            // reverses to 0x80ffffff, so negative bytes fill three bytes with 0xff.
            int h7 = (h6 + h5) * 9 - (h4 ^ Integer.reverseBytes(b));
            h1 = h5 + ((h6 ^ h5) - (h6 - h6));
            h2 = h7 - (h6 + h6);
            h3 = h6 + ((h1 | h1) ^ h1 & 0x229);
            out[i] = (byte) (Integer.rotateLeft(h2, 2) - h3 ^ h1);
        }
        return out;
    }

    /**
     * accumulateLongs(values)
     * For up to 32 ints, subtracts a 64-bit hash from a running value at each step
     * and returns each running value.
     *
     * @param values The int array
     * @return An array of longs
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919557;
        int h2 = reverseBytes ^ 0xfd99c45;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int h3 = h2 - (h1 ^ val);
            state ^= h3 - h3 ^ (h1 ^ state);
            for (int k = 0; k < 2; k++) {
                int shifted = state >> (this.seed & 0x1f);
                h1 = Integer.lowestOneBit(h1) ^ state ^ shifted;
            }
            h2 = h1 * val;
            acc -= (long) (Integer.rotateLeft(h1, 15) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;

            // out[i] is minus the sum of step hashes 0..i, wrapping in 64 bits. The hash from step
            // i is out[i - 1] - out[i].
            out[i] = acc;
        }
        return out;
    }

    /**
     * splitOnLowBits(text)
     * Splits the first 64 characters into chunks wherever the low two bits of the mixed state are clear.
     *
     * @param text The input string
     * @return A list of chunks
     */
    public List<String> splitOnLowBits(String text) {
        int state = this.seed;
        int h1 = 0xfd99b55 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int h2 = state - state * c;
            int h3 = h1 * h1 + ((this.seed | h1) ^ h1 & 0xf0);
            Integer.rotateRight(h3, h1 & 0x1f);
            for (int j = 0; j < 2; j++) {
                h2 += h3 - this.seed;
            }
            state = h2 + (Integer.rotateLeft(h3, this.seed & 0x1f) ^ ((h2 | h1) ^ h2 & 0x33d));
            builder.append(c);
            // & 3 tests the low two bits. When both are clear, the chunk ends after this
            // character.
            if (((Integer.rotateLeft(h3, 31) ^ state ^ h1) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * hashSignature(src)
     * Builds a printable signature string with one character (32..95) per input
     * character, for up to 64 characters.
     *
     * @param src The input string for signature
     * @return A signature string
     */
    public String hashSignature(String src) {
        int state = this.seed;
        Integer.reverse(state);
        if (src == null) {
            src = "";
        }
        int length = Math.min(src.length(), 64);
        StringBuilder sig = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = src.charAt(i);
            Integer.highestOneBit(0);
            state = Integer.reverse(state) ^ ch;
            state = Integer.reverseBytes(state) + state * 31;
            int h1 = Integer.bitCount(this.seed) ^ 0xfd99e66;
            // Each character lands in 32..95. The output length equals the number of characters
            // read, at most 64.
            sig.append((char) (((state ^ Integer.rotateLeft(265920102, 3) + h1) & 0x3f) + 32));
        }
        return sig.toString();
    }

    /**
     * mixIntArray(values)
     * Produces one scrambled int per element, for up to 32 elements.
     *
     * @param values The int array
     * @return A new array
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919183;
        int h2 = reverseBytes ^ 0xfd99acf;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            // The array captures h1, h2 and state before h2 is updated below, so later parts do
            // not see the changes made by earlier ones.
            int[] parts = {h1 ^ h2, state + state, h1 ^ state};

            for (int s = 0; s < 3; s++) {
                h2 += this.seed * h1 - (state - parts[s]);
            }
            h1 -= Integer.lowestOneBit(h2) ^ h1;
            state ^= this.seed + state;
            h2 ^= h1 + state ^ (state ^ h1);

            out[i] = Integer.rotateLeft(h1, 10) - h2 ^ state;
        }
        return out;
    }

    /**
     * scaleDoubles(values)
     * Multiplies each of up to 32 doubles by a factor derived from the mixed state
     * and the low bits of its raw representation.
     *
     * @param values Double array
     * @return Scaled doubles
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919201;
        int h2 = reverseBytes ^ 0xfd99ae1;
        // Null gives an empty array. Only the first 32 values are scaled.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the raw representation. Doubles that differ
            // only in the high word therefore look the same here: 1.0 and 2.0 both have a low word
            // of 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 2; r++) {
                h1 ^= (this.seed ^ h1) + (h1 - h1);
                state = Integer.rotateLeft(h2, state & 0x1f);
            }
            h2 -= this.seed;
            h1 += ((state | state) ^ state & 0x285) + (Integer.highestOneBit(this.seed) ^ h1);
            state += Integer.rotateRight(h2, this.seed & 0x1f);
            // Subtraction binds tighter than &, so the case is chosen by (h1 - bits) & 3.
            switch (h1 - bits & 3) {
                case 0:
                    state ^= (h1 | state) ^ h1 & 7 ^ ((h1 | h2) ^ h1 & 0x14c);
                    break;
                case 1:
                    h1 -= (h2 | state) ^ h2 & 0x10e;
                    break;
                case 2:
                    state += h2 - h2;
                    break;
                case 3:
                    state ^= h2 >>> (state & 0x1f);
                    break;
                default:
                    h1 = state - h1;
            }
            // The factor is 1..128 (seven low bits plus 1) over |h2| + 1, which is at least 1. It
            // is always positive and finite, so signs are kept, zero stays zero, NaN stays NaN and
            // infinities stay infinite. A finite input near Double.MAX_VALUE can still overflow to
            // infinity, because the factor can exceed 1. h2 is widened before Math.abs because
            // Math.abs(Integer.MIN_VALUE) as an int is still negative; as a double it is
            // 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 4) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * mixBytes(data, key)
     * Derives a new byte array from up to the first 32 bytes of data and the key.
     *
     * @param data The byte array
     * @param key  An additional mixing factor
     * @return A new byte array
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 265919656;
        int h3 = reverse ^ 0xfd99ca8;
        // Output length is min(length, 32), and null gives an empty array.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            if (h3 - seed >= h3) {
                h2 = h1 ^ Integer.highestOneBit(h2);
                h3 = seed + h2 ^ (h1 ^ h1);
            } else {
                h1 ^= h1 ^ h3;
            }
            h1 -= Integer.bitCount(h1) ^ h2;
            int shifted = h3 << (h1 & 0x1f);
            int choice = (Integer.highestOneBit(seed) ^ h2) & 3;
            if (choice != 0) {
                h3 = shifted ^ (choice != 1 ? Integer.rotateLeft(shifted, b & 0x1f) : h2 * h1);
            } else {
                h3 = h2 * shifted - (shifted ^ h2);
            }
            h2 -= ((h2 | h3) ^ h2 & 0x1f2) + Integer.rotateLeft(h2, b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h2, 15) - h3 ^ h1);
        }
        return out;
    }

    /**
     * hashStringRounds(s, y)
     * Hashes up to 64 characters, read from the end, together with a second int input.
     *
     * @param s The input string
     * @param y The second int input
     * @return A single int result
     */
    public int hashStringRounds(String s, int y) {
        int h1 = y ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 265919254;
        int h3 = reverseBytes ^ 0xfd99b16;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            // Reads the first 64 characters backwards. Anything past index 63 is ignored.
            char ch = s.charAt(length - 1 - i);
            Integer.reverse(seed);
            h3 = h2 * h1 - (h2 >>> (seed & 0x1f));
            int rotated = Integer.rotateLeft(h1, ch & 0x1f);
            h2 = seed ^ rotated;
            h1 = rotated + (Integer.reverseBytes(ch) ^ h3);
            Integer.rotateRight(h2, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                h3 = h2 * h2;
            }
        }

        return Integer.rotateLeft(h2, 6) - h3 ^ h1;
    }

    /**
     * countTokensSalted(tokens)
     * A variant of countTokens with a different mixing of the token hash codes.
     *
     * @param tokens String array
     * @return A map of keys to counts
     */
    public Map<String, Integer> countTokensSalted(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 265919765;
        int h2 = bitCount ^ 0xfd99d15;
        int length = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            // A null token hashes as 0. The key below uses the trimmed token, but this hash does
            // not.
            int rotated = Integer.rotateLeft(h2, ((token == null) ? 0 : token.hashCode()) & 0x1f);
            h2 += rotated ^ h2 >>> (this.seed & 0x1f);
            int h3 = h1 + (h2 >> (this.seed & 0x1f));
            for (int k = 3; k > 0; k--) {
                h3 += (state ^ h3) + (h3 << (h2 & 0x1f));
                state = (Integer.bitCount(h2) ^ h2) - (h3 + h3) * 259;
            }
            h1 = Integer.reverseBytes(this.seed) ^ state;
            state -= Integer.reverseBytes(state) ^ h2;
            String rawKey = (tokens[i] == null) ? "" : tokens[i].trim();

            // The suffix is 0..31 without padding, so keys from different tokens can coincide, as
            // in countTokens.
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x1f);

            Integer val = counts.get(key);
            counts.put(key, (val == null) ? 1 : val + 1);
        }
        return counts;
    }

    /**
     * mixBytesSalted(data, salt2)
     * Derives a new byte array from up to the first 32 bytes of data and a second factor.
     *
     * @param data  The byte array
     * @param salt2 The second factor
     * @return Scrambled bytes
     */
    public byte[] mixBytesSalted(byte[] data, int salt2) {
        int h1 = salt2 ^ this.seed;
        int h2 = 0xfd99d13 ^ Integer.reverseBytes(h1);
        // Output length is min(length, 32), and null gives an empty array.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int h3 = h2 ^ (h1 >>> (h2 & 0x1f)) + h2;
            int h4 = (h1 + h1) * 349 - (h2 + b) + (h3 + this.seed);
            int h5 = h1 ^ h3 - h3;
            int h6 = h5 ^ h5 + b - h4 * this.seed;
            h1 = h6 ^ ((b | h3) ^ h3 & 0x12f ^ (this.seed + h6) * 829);
            int h7 = h4 + (h1 + h3) * 157;
            int rot = Integer.rotateRight(h7, h3 & 0x1f) + (h3 + 1) ^ h7;
            h2 = h3 - ((rot ^ h1) - (rot - h1));
            out[i] = (byte) (Integer.rotateLeft(rot, 22) + h2 ^ h1);
        }
        return out;
    }

    /**
     * foldMatrixSum(matrix)
     * Hashes up to 16 rows of up to 16 ints into a 64-bit value. Null rows are skipped.
     *
     * @param matrix 2D int array
     * @return A 64-bit fold
     */
    public long foldMatrixSum(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265919587;
        int h2 = reverse ^ 0xfd99c63;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row changes nothing, like an empty row, but still uses one of the 16 row
            // slots.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int shift = val & 0x1f;
                int h3 = h1 - (Integer.rotateRight(h2, shift) - (state - state));
                int h4 = (h2 + val) * 151;
                h2 -= Integer.rotateRight(h2, shift);
                state = h4 - (Integer.bitCount(val) ^ h4);
                h1 = h3 + (Integer.bitCount(h3) ^ h2 ^ h3 << (h2 & 0x1f));
                for (int iter = 0; iter < 4; iter++) {
                    if (((state | h1) ^ state & 0x39b) >= h1) {
                        h2 = Integer.rotateLeft(state, h2 & 0x1f);
                    } else {
                        h2 += h1 * state ^ (this.seed + h1) * 619;
                    }
                }
            }
        }
        // Same layout as mixLongs: high word from the mixed term, low word is h1 taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * hashStringFolded(data, seedValue)
     * Hashes up to 64 characters, read from the end, using an additional seed value.
     *
     * @param data      String input
     * @param seedValue Additional seed factor
     * @return A single int
     */
    public int hashStringFolded(String data, int seedValue) {
        int h1 = seedValue ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 265919922;
        int h3 = bitCount ^ 0xfd99db2;
        if (data == null) {
            data = "";
        }
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            // Reads the first 64 characters backwards. Anything past index 63 is ignored.
            char ch = data.charAt(length - 1 - i);
            h1 -= (seed ^ h2) - (h1 << (h2 & 0x1f));
            int h4 = h3 - (h2 - ch + ((h2 | h3) ^ h2 & 0xfb)) ^ (h1 ^ h1);
            h3 = h4 - (h1 + h4) * 665;
            for (int k = 0; k < 2; k++) {
                h3 -= (h3 + h3) * 895;
                h1 += Integer.rotateLeft(h3, k & 0x1f);
            }
            h2 *= h3;
        }
        return Integer.rotateLeft(h2, 26) + h3 ^ h1;
    }

    /**
     * splitOnBranch(text)
     * Splits the first 64 characters into chunks wherever bits 0 and 2 of the mixed state are clear.
     *
     * @param text The input string
     * @return A list of chunks
     */
    public List<String> splitOnBranch(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919428;
        int h2 = reverseBytes ^ 0xfd99bc4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int h3 = h2 + (h1 << (h2 & 0x1f));
            if ((Integer.lowestOneBit(this.seed) ^ h3) == state) {
                h1 = h1 - ((state ^ h1) - (h3 + ch)) ^ h3 - state;
            } else {
                state = (this.seed | h1) ^ h1 & 0x3b3;
            }
            state += h1 + h3 <= h3 ? state ^ ch : h3 >> (this.seed & 0x1f);
            state -= h3 + ch;
            int h4 = h3 & 0x1aa ^ (h3 | ch) ^ (Integer.reverse(ch) ^ state);
            h2 = h4 + (this.seed * h4 + ((h4 | h1) ^ h4 & 0x2dc));
            builder.append(ch);
            // & 5 tests bits 0 and 2. When both are clear, the chunk ends after this character.
            if (((Integer.rotateLeft(h1, 11) + h2 ^ state) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * mixIntChained(value)
     * Scrambles a single integer after first passing it through a HashMixer.
     *
     * @param value The raw int
     * @return A scrambled int
     */
    public int mixIntChained(int value) {
        // A new HashMixer is built on every call. The result depends on whatever its scramble
        // returns for value.
        int h1 = new HashMixer().scramble(value);
        int h2 = seed ^ h1;
        int h3 = 0xfd99d81 ^ Integer.reverseBytes(h2);
        int h4 = h2 ^ h2;
        int h5 = h3 - h3;
        int h6;
        if (h4 - h3 < h3) {
            h6 = (h3 ^ h1) - Integer.rotateRight(h5, h1 & 0x1f);
            h5 -= (h5 | h3) ^ h5 & 0x13c;
        } else {
            h6 = h4 ^ (seed + h5) * 127;
        }
        int h7 = h3 + h6 - (h5 << (seed & 0x1f));
        int h8 = h7 << (h5 & 0x1f) ^ h7;
        return h8 ^ (h6 + (h5 ^ h8) ^ Integer.rotateLeft(h5, 24));
    }

    /**
     * splitOnRotation(text)
     * Reads up to 64 characters from the end of the string and splits them wherever
     * bit 1 of the mixed state is clear.
     *
     * @param text The input string
     * @return A list of chunks
     */
    public List<String> splitOnRotation(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 265920015;
        int h2 = reverse ^ 0xfd99e0f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards, so chunks hold them in reverse input order.
            char ch = text.charAt(len - 1 - i);
            state = state ^ h1 + this.seed + (h1 - this.seed) ^ (Integer.lowestOneBit(h2) ^ h1) + h2 * h1;
            if ((Integer.reverse(h2) ^ state) == ch) {
                h1 = Integer.rotateRight(state, h2 & 0x1f) ^ (Integer.reverseBytes(ch) ^ h2);
            } else {
                h1 += (Integer.reverseBytes(h1) ^ h1) - (h2 >> (h2 & 0x1f));
            }
            Integer.rotateLeft(state, this.seed & 0x1f);
            int shift = h2 & 0x1f;
            for (int k = 0; k < 4; k++) {
                h1 += h1 - h2;
            }
            h2 ^= (h1 >> shift) + Integer.rotateLeft(h1, this.seed & 0x1f);
            builder.append(ch);
            // & 2 tests bit 1. When it is clear, the chunk ends after this character.
            if (((Integer.rotateLeft(h1, 15) ^ state ^ h2) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * prefixMapKeysAlt(map, prefix)
     * A variant of prefixMapKeys with a different hash suffix. Returns an empty map
     * for a null map.
     *
     * @param map    Input string:string map
     * @param prefix The prefix to add to each key
     * @return A newly constructed map with transformed keys
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 265919863;
        int h2 = reverseBytes ^ 0xfd99d77;
        Map<String, String> results = new LinkedHashMap<String, String>();
        if (map == null) {
            return results;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null".
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int h3 = h1 ^ (state ^ h1);
            int h4 = h3 ^ state ^ h3 * keyHash;
            // Subtraction binds tighter than &, so the choice is (h2 - h4) & 3.
            int choice = h2 - h4 & 3;
            if (choice == 0) {
                h4 -= state << (state & 0x1f);
            } else if (choice == 1) {
                h2 ^= (state | h4) ^ state & 0xb;
            } else {
                state -= state >> (this.seed & 0x1f);
            }
            if (this.seed + state < state) {
                int shift = h2 & 0x1f;
                state = state + ((state ^ h2) + Integer.rotateLeft(h4, shift)) - (h2 >> shift);
            } else {
                h4 ^= h4 >>> (keyHash & 0x1f);
            }
            h1 = h4 - (h4 ^ h4);
            // Same key layout as prefixMapKeys: unsigned hex without padding, depending on earlier
            // entries, so new keys can collide and overwrite.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 31) - h2 ^ state);
            results.put(newKey, String.valueOf(e.getValue()));
        }
        return results;
    }
}
