/*
 * Derives ints, longs, strings, byte and double arrays, lists and maps from its inputs. Each
 * method starts three ints, h, s0 and mask, from the seed field and a fixed constant, and carries
 * them from one input element to the next, so an element's output depends on the elements
 * processed before it. Inputs are capped before use: text at 64 characters, arrays at 32 elements,
 * matrices at 16 rows of 16 cells, and sequenceLongs at 64 entries. Null text, arrays and maps act
 * as empty ones. Most long hashes pack a mixed 32-bit word in the high half and mask in the low
 * half.
 */
package app.hash125;

import app.hash48.Hashing8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes ints, strings, arrays and maps into derived values driven by {@link #seed}.
 */
public final class HashMixer9 {
    /**
     * Every method reads this value as the base of its state, and many steps use its low five bits
     * as a shift or rotate distance. Nothing in this class assigns it after initialisation, so
     * changing it from outside changes later results.
     */
    public int seed = 289041;
    public final long key;

    public HashMixer9() {
        key = 90229159L;
    }

    /**
     * Passes input through Hashing8.hi and XORs the result with seed. It then builds s0 from the
     * bit-reversed state and a mask whose shift distances come from the low five bits of the
     * hashed value, h and s0. It returns mask rotated left by 28, minus s0, XORed with merged.
     */
    public int mixInt(int input) {
        int hashed = new Hashing8().hi(input);
        int h = seed ^ hashed;
        int s0 = Integer.reverse(h) ^ 0x560c9fd;
        // Shifts bind tighter than ^ and looser than -, so this is 90229245 - ((90229245 << k) ^
        // (s0 >>> m)), with k and m in 0..31.
        int mask = 90229245 - (90229245 << (hashed & 0x1f) ^ s0 >>> (s0 & 0x1f));
        // This evaluates as (h - s0 - (mask >> k)) ^ h. >> is arithmetic, so a negative mask
        // shifts in ones.
        int folded = h - s0 - (mask >> (h & 0x1f)) ^ h;
        int mixed = folded - ((folded + s0) * 683 ^ s0 - folded) ^ s0 >> (seed & 0x1f);
        // & binds before ^, so the first term is (s0 | mixed) ^ (s0 & 0x2e6). The sum then wraps
        // on int overflow.
        int merged = ((s0 | mixed) ^ s0 & 0x2e6) + (mixed + s0);
        for (int i = 0; i < 3; i++) {
            // With the default odd seed 289041, lowestOneBit(seed) is 1, so each of the three
            // passes subtracts s0 - mask + (1 ^ mask).
            mask -= s0 - mask + (Integer.lowestOneBit(seed) ^ mask);
        }
        return Integer.rotateLeft(mask, 28) - s0 ^ merged;
    }

    /**
     * Emits one character per input character, reading at most the first 64 characters from front
     * to back; null gives an empty string. Each character is added into s0, which then drives h
     * and four rotate-or-subtract rounds before mask and h take in the result. State carries over,
     * so each output character depends on every earlier input character.
     */
    public String digestForward(String text) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90229951;
        int s0 = swapped ^ 0x560ccbf;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            s0 = (s0 & 0x309 ^ (s0 | h)) + c;
            for (int d = 0; d < 3; d++) {
                h = s0 ^ mask;
            }
            for (int d = 4; d > 0; d--) {
                int shift = h & 0x1f;
                // The rotate distance is h's low five bits. The comparison is signed, so a
                // rotation that sets the top bit counts as smaller than any non-negative h.
                if (Integer.rotateRight(s0, shift) <= h) {
                    s0 ^= Integer.rotateRight(s0, shift);
                } else {
                    s0 -= s0 ^ h;
                }
            }
            h ^= seed ^ s0;
            mask ^= s0 - mask;
            // Keeping the low six bits and adding 32 puts every output character in 32..95, space
            // through underscore. For example, a mixed value ending in 0x47 keeps 7 and emits 39,
            // an apostrophe.
            sb.append((char) (((Integer.rotateLeft(mask, 26) + s0 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads text[len-1] down to text[0] with len capped at 64, so a 100-character input
     * contributes its first 64 characters in reverse, not its last 64. At each step, comparing
     * mask ^ s0 with the character picks between rotating s0 and h or folding the character into
     * mask. Mask and s0 are then rebuilt and one character in 32..95 is emitted.
     */
    public String digestReverse(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90229453;
        int s0 = reversed ^ 0x560cacd;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            // The comparison is signed, and a char is 0..65535, so a negative mask ^ s0 takes the
            // rotate branch.
            if ((mask ^ s0) <= c) {
                s0 += Integer.rotateRight(s0, seed & 0x1f);
                h += Integer.rotateRight(h, h & 0x1f);
            } else {
                mask -= h + c + (s0 - h);
            }

            // (mask | mask) is mask, so folded is mask with the bits of 0x5a cleared.
            int folded = (mask | mask) ^ mask & 0x5a;
            // Under wrapping arithmetic this sets h to folded - seed.
            h += folded - (h + seed);
            int mixed = (s0 & 0x1cb ^ (s0 | mask)) - h * mask;
            // << binds before ^, so shifted = mask ^ (mixed << (seed & 31)).
            int shifted = mask ^ mixed << (seed & 0x1f);

            switch ((mixed ^ mixed) & 3) {
                case 0:  h ^= (shifted + mixed) * 205 + (shifted - c); break;
                case 1:  mixed ^= Integer.reverseBytes(seed) ^ shifted; break;
                case 2:  mixed ^= ((h | mixed) ^ h & 0x2d0) - (mixed - seed); break;
                case 3:  mixed -= Integer.rotateLeft(shifted, h & 0x1f); break;
                default: mixed -= ((mixed | seed) ^ mixed & 0xa2) - shifted * h; break;
            }

            mask = shifted ^ Integer.rotateLeft(h, shifted & 0x1f);
            // The multiplication wraps mod 2^32. s0 carries mixed and the new mask into the next
            // character.
            s0 = mixed + (mixed + mask) * 939;
            sb.append((char) (((Integer.rotateLeft(mask, 2) - s0 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most the first 64 characters from last to first and emits one character in 32..95
     * per input character. s0 starts from the bit count of seed, which is 7 for the default
     * 289041. Each step sets doubled to 2·mask, folds the character into sum and s0, rewrites s0
     * by a switch on two of its bits, and rebuilds mask from doubled.
     */
    public String digestBitCount(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229367;
        int s0 = bits ^ 0x560ca77;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] arr = new int[4];
            char ch = text.charAt(len - 1 - i);
            int doubled = mask + mask;
            arr[0] = h - s0;
            arr[1] = s0 << (s0 & 0x1f);
            arr[2] = s0 + doubled;
            int sum = h + ch;
            arr[3] = sum * 943;
            for (int k = 0; k < 4; k++) {
                int part = arr[k];
            }

            s0 = (doubled + ch) * 617 ^ sum;
            int shift = h & 0x1f;
            // >>> binds before &, so the selector is bits shift and shift+1 of s0, read unsigned.
            switch (s0 >>> shift & 3) {
                case 0:  doubled ^= Integer.rotateLeft(s0, ch & 0x1f); break;
                case 1:  s0 -= h - s0; break;
                // s0 - s0 is zero, so this sets s0 to -(s0 ^ h).
                case 2:  s0 = s0 - s0 - (s0 ^ h); break;
                case 3:  s0 = h + h; s0 -= h >>> shift; break;
                default: s0 -= ((seed | h) ^ h & 0x13b) - (s0 << (doubled & 0x1f)); break;
            }

            // h ^ s0 ^ h cancels to s0, so after this line h equals s0.
            h ^= s0 ^ h;
            // + binds before ^, so mask = doubled ^ (rotateRight(doubled, h & 31) + s0 + h).
            mask = doubled ^ Integer.rotateRight(doubled, h & 0x1f) + (s0 + h);
            sb.append((char) (((Integer.rotateLeft(mask, 30) - s0 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long and skips null rows. A null matrix, or
     * one with no cells, returns the packing of the initial state. h, s0 and mask carry across
     * cells and rows, so cells are combined in reading order.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90230067;
        int s0 = reversed ^ 0x560cd33;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index cols - 1 - c walks from column cols - 1 down to 0. A row of 20 cells
                // contributes cells 15..0 and never 16..19.
                int val = matrix[r][cols - 1 - c];

                for (int d = 0; d < 2; d++) {
                    mask -= s0 - mask;
                    h = (h | mask) ^ mask & 0x118;
                }

                // The cell value enters only through this equality test against mask + h. The test
                // picks between reshaping s0 and mask or XORing h with its square.
                if (mask + h != val) {
                    s0 = mask - s0;
                    // (mask & 0x1be) ^ mask clears the bits of 0x1be from mask.
                    mask = mask & 0x1be ^ (mask | mask);
                } else {
                    h ^= h * h;
                }

                int mixed = h + h * s0;
                mask ^= s0;
                h = mixed ^ (Integer.highestOneBit(mask) ^ s0) + (Integer.reverse(mixed) ^ mask);
            }
        }
        // (long) X << 32 puts X in the high word, and mask & 0xffffffffL zero-extends mask. The
        // low 32 bits are therefore exactly mask, and the high 32 bits are rotateLeft(mask, 23) -
        // s0 ^ h.
        return (long) (Integer.rotateLeft(mask, 23) - s0 ^ h) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values into one int, carrying state between values, then sorts
     * the mixed ints ascending or descending. The result has the capped input's length and no
     * longer lines up index by index with values. A null array gives an empty one.
     */
    public int[] mixAndSortInts(int[] values, boolean ascending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229331;
        int s0 = bits ^ 0x560ca53;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int mixed = s0 ^ v ^ mask >>> (mask & 0x1f);

            for (int d = 0; d < 4; d++) {
                // lowestOneBit(d) for d = 0, 1, 2, 3 is 0, 1, 2, 1, so the four passes compare
                // mask, with those small values XORed into its low bits, against h.
                if ((Integer.lowestOneBit(d) ^ mask) > h) {
                    h ^= (mixed | h) ^ mixed & 0x375;
                } else {
                    mixed -= (mixed | h) ^ mixed & 0x1d0;
                }
            }

            int merged = mixed | mask;
            int folded = mixed & 0xa7 ^ merged;
            h = folded ^ (folded + mask) * 183;
            mask -= merged ^ mask & 0x3c1;
            s0 = mixed + (h ^ v);

            for (int step = 1; step >= 0; step--) {
                if (Integer.rotateLeft(mask, step & 0x1f) < mask) {
                    // >>>= shifts in zeros, so mask becomes non-negative whenever the distance is
                    // at least 1.
                    mask >>>= s0 & 0x1f;
                } else {
                    h = (s0 + mask) * 175;
                }
            }

            out[i] = Integer.rotateLeft(mask, 25) ^ h ^ s0;
        }

        // Insertion sort moves each out[i] left past entries that are greater (ascending) or
        // smaller (descending). The strict comparisons keep equal values in their original
        // relative order, and with at most 32 entries the quadratic cost stays small.
        for (int i = 1; i < max; i++) {
            int key2 = out[i];
            int j    = i - 1;
            while (j >= 0 && (ascending ? out[j] > key2 : out[j] < key2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor of 1 to 128 and divides by |s0| + 1, both
     * taken from the state. The low 32 bits of the value's bit pattern enter that state in two of
     * the switch branches. NaN stays NaN and infinities stay infinite under IEEE arithmetic; a
     * null array gives an empty one.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229506;
        int s0 = bits ^ 0x560cb02;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 these are all
            // zero.
            int x = (int) Double.doubleToLongBits(values[i]);

            // mask ^ mask cancels, so this subtracts reverseBytes(mask) ^ mask from mask.
            mask -= mask ^ mask ^ (Integer.reverseBytes(mask) ^ mask);
            int mixed = h + (s0 + h) * 507;

            // (mask - s0) & 3 is 0..3, and the value 3 falls to the default branch.
            switch (mask - s0 & 3) {
                case 0:  mixed -= s0 ^ mask; break;
                case 1:  s0 ^= x + mask; break;
                case 2:  mixed -= Integer.rotateRight(mask, s0 & 0x1f) + (s0 + mask); break;
                default: mixed ^= (x | mask) ^ mask & 0xce ^ (seed + mixed) * 391; break;
            }

            for (int d = 0; d < 2; d++) {
                // The condition compares highestOneBit(seed) ^ mask with mask, signed. For the
                // default seed, highestOneBit is 262144, bit 18.
                s0 -= (Integer.highestOneBit(seed) ^ mask) <= mask
                        ? ((mask | mask) ^ mask & 0xc5) + Integer.rotateLeft(mask, mixed & 0x1f)
                        : (s0 | mixed) ^ s0 & 0x1dc;
            }

            h = mixed + (s0 - seed);
            s0 = (h ^ seed) - (h - seed);
            // The factor is 1..128. Converting s0 to double before Math.abs avoids the int
            // overflow of abs(Integer.MIN_VALUE), so the divisor is at least 1. For example,
            // masked bits 5 and s0 = -3 turn 2.0 into 2.0 * 6 / 4 = 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 16) - s0 ^ h) & 0x7f) + 1.0) / (Math.abs((double) s0) + 1.0);
        }
        return out;
    }

    /**
     * Packs a capped matrix into a long like hashMatrix, but each cell is cut to its low five bits
     * and used only as a shift distance. Cells that agree in those bits therefore hash alike:
     * replacing a 3 by 35 leaves the result unchanged.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229236;
        int s0 = bits ^ 0x560c9f4;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][cols - 1 - c] & 0x1f;

                // By precedence this is mask - (((mask + s0) * 405) ^ (h << val)).
                int mixed = mask - ((mask + s0) * 405 ^ h << val);
                int spread = h + (s0 + seed + (h >>> (seed & 0x1f)));
                int shift = spread & 0x1f;
                s0 += Integer.rotateRight(s0, shift) - (spread + spread);
                for (int d = 0; d < 2; d++) {
                    mixed = spread - mixed - Integer.rotateLeft(spread, s0 & 0x1f);
                    // s0 ^ s0 is zero, so each pass subtracts seed ^ mixed from s0.
                    s0 -= (s0 ^ s0) + (seed ^ mixed);
                }
                mask = mixed - ((spread << shift) + (mixed << val));
                h = spread + (s0 + spread + (Integer.reverse(s0) ^ spread));
            }
        }
        // Uses the same packing as hashMatrix, except that the high word adds s0 instead of
        // subtracting it.
        return (long) (Integer.rotateLeft(mask, 23) + s0 ^ h) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * XORs each of the first 32 bytes with a keystream byte built from keyIn, seed and the
     * position. The state never reads the input bytes, so calling the method again on its output
     * with the same keyIn and seed gives back the first 32 input bytes.
     */
    public byte[] encryptBytes(byte[] values, int keyIn) {
        int h = keyIn ^ seed;
        int reversed = Integer.reverse(h);
        int mask = 90229865;
        int s0 = reversed ^ 0x560cc69;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte current = values[i];
            int[] parts = new int[3];
            int rotated = h + Integer.rotateRight(s0, s0 & 0x1f);
            int mixed = s0 - (rotated ^ s0);
            parts[0] = mixed ^ mixed;
            parts[1] = seed + rotated;
            parts[2] = Integer.reverse(mask) ^ mixed;
            for (int k = 0; k < 3; k++) {
                mixed += (parts[k] + rotated) * 839;
            }
            s0 = Integer.rotateLeft(rotated, mixed & 0x1f) - mask * rotated;
            h = rotated ^ (rotated << (seed & 0x1f) ^ rotated * seed);
            mask -= (s0 | h) ^ s0 & 0xf7;
            // The cast keeps the low 8 bits, so each output byte is current XOR the low byte of
            // rotateLeft(mask, 13) ^ h ^ s0.
            out[i] = (byte) (current ^ Integer.rotateLeft(mask, 13) ^ h ^ s0);
        }
        return out;
    }

    /**
     * Hashes a capped matrix, reading each row right to left. For each cell, a switch on two low
     * bits of s0 picks one of four updates of h or mask. The cell is then added into h and run
     * through mask, and the long packs rotateLeft(mask, 20) + s0 ^ h over mask.
     */
    public long hashMatrixRotate(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90229212;
        int s0 = reversed ^ 0x560c9dc;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][cols - 1 - c];

                // With the default odd seed, lowestOneBit(seed) is 1, so the case is s0's low two
                // bits with bit 0 flipped. An s0 ending in binary 00 selects case 1.
                switch ((Integer.lowestOneBit(seed) ^ s0) & 3) {
                    case 0:
                        h = s0 >>> (h & 0x1f);
                        h -= Integer.rotateLeft(s0, seed & 0x1f);
                        break;
                    case 1:
                        mask ^= Integer.rotateRight(s0, s0 & 0x1f) ^ Integer.rotateRight(h, mask & 0x1f);
                        break;
                    case 2:
                        h -= Integer.rotateLeft(h, h & 0x1f);
                        break;
                    default:
                        mask = Integer.rotateLeft(h, mask & 0x1f);
                        break;
                }

                s0 = h << (seed & 0x1f) ^ ((mask | h) ^ mask & 0x10b);
                h = (h + val) * 299 + (h ^ mask);
                int next;
                // s0 - s0 is zero, so this branch runs when mask is zero or positive.
                if (s0 - s0 <= mask) {
                    // reverseBytes moves val's low byte to the top, so small cell values change
                    // the high bits of mixed.
                    int mixed = mask ^ (Integer.reverseBytes(val) ^ h);
                    next = mixed - val * mixed;
                } else {
                    next = mask * h;
                }
                mask = next - (h + h);
            }
        }
        return (long) (Integer.rotateLeft(mask, 20) + s0 ^ h) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Has the same contract as scaleDoubles: a factor of 1..128 and a divisor |s0| + 1 scale each
     * of the first 32 values. Here the low 32 bits of each value's bit pattern feed mixed, the
     * shift distance and folded.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90229331;
        int s0 = swapped ^ 0x560ca53;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);

            // & binds before ^, so mixed = (mask & 0x380) ^ (mask | seed) ^ ((mask + x) * 825).
            int mixed = mask & 0x380 ^ (mask | seed) ^ (mask + x) * 825;
            int product = s0 * seed;
            int shift = x & 0x1f;
            Integer.rotateRight(h, shift);
            for (int d = 0; d < 2; d++) {
                // h and mixed do not change inside this loop, so both passes add the same amount.
                product += h + h + (Integer.highestOneBit(h) ^ mixed);
            }
            s0 = product + (mixed >>> shift ^ (h ^ seed));
            int folded = h ^ (x * mixed ^ ((mixed | mixed) ^ mixed & 0x2bf));
            // The comparison is signed, so it depends on the sign bits of mixed ^ s0 and folded.
            if ((mixed ^ s0) > folded) {
                mixed += mixed - seed + (folded - folded);
                h = Integer.rotateRight(mixed, seed & 0x1f) - (folded + s0);
            } else {
                h = folded ^ (folded * s0 ^ seed + s0);
            }
            mask = h - mixed;
            out[i] = values[i] * (((Integer.rotateLeft(mask, 27) + s0 ^ h) & 0x7f) + 1.0) / (Math.abs((double) s0) + 1.0);
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters, taken last to first, into chunks. Each character is
     * appended to the current chunk, and the chunk closes when bit 1 of the mixed state is zero.
     * Joining the array gives the capped text reversed: for "abc" it could be ["cb", "a"] or ["c",
     * "b", "a"]. Null or empty text returns an empty array.
     */
    public String[] splitChunks(String text) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90230150;
        int s0 = swapped ^ 0x560cd86;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int first = s0 - (h + ch - (mask + h) * 985);
            int second = first - (h + first) * 353;
            int spread = h + (h + h) * 213;
            // branch is 0..3. Branch 0 rotates second into mask, 1 uses the second formula below,
            // and 2 or 3 the first.
            int branch = (spread ^ mask) & 3;

            if (branch != 0) {
                mask = branch != 1 ? ((spread | second) ^ second & 0x167) + (mask ^ second)
                        : mask ^ ((mask | second) ^ mask & 0x1e0) + (spread << (second & 0x1f));
            } else {
                mask -= Integer.rotateLeft(second, ch & 0x1f);
            }

            s0 = second + Integer.rotateLeft(second, seed & 0x1f);
            h = seed + s0;

            for (int step = 2; step >= 0; step--) {
                // s0 - s0 is zero, so the test 0 >= step holds only at step 0. The loop adds
                // twice, then XORs seed * h into h once.
                if (s0 - s0 >= step) {
                    h ^= seed * h;
                } else {
                    h += s0 - h ^ ((seed | s0) ^ s0 & 0x15b);
                }
            }

            sb.append(ch);
            // The character is appended before this test, so it belongs to the chunk being closed.
            if (((Integer.rotateLeft(mask, 5) - s0 ^ h) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Folds the first 32 longs, from index max - 1 down to 0, into a long packed as
     * rotateLeft(mask, 15) - s0 ^ h over mask. A null or empty array packs the initial state.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90229984;
        int s0 = reversed ^ 0x560cce0;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            // For 40 values this reads indices 31 down to 0.
            long v = values[max - 1 - i];

            // (int) (v ^ (v >>> 32)) folds the long to 32 bits the way Long.hashCode does, so
            // longs whose halves XOR to the same int contribute alike.
            s0 = (h - mask + ((seed ^ s0) - (Integer.bitCount(s0) ^ mask))) ^ (int) (v ^ (v >>> 32));
            // mask is replaced, not updated, so its previous value survives only through s0.
            mask = Integer.rotateRight(h, h & 0x1f);

            // Cases 2 and 3 share the default branch.
            switch ((Integer.highestOneBit(mask) ^ h) & 3) {
                case 0:  mask += (mask + h) * 107 ^ (s0 ^ h); break;
                case 1:  h ^= seed + mask ^ ((s0 | seed) ^ s0 & 0xc6); break;
                default: mask ^= s0 + h; break;
            }
        }
        return (long) (Integer.rotateLeft(mask, 15) - s0 ^ h) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, last to first, into an int seeded by keyIn ^ seed.
     * Null text hashes like empty text and returns rotateLeft(mask, 20) ^ h ^ s0 of the initial
     * state.
     */
    public int hashStringSeeded(String text, int keyIn) {
        int h = keyIn ^ seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90229674;
        int s0 = swapped ^ 0x560cbaa;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            for (int d = 1; d > 0; d--) {
                h += h - mask;
                s0 += mask * mask;
            }

            int shifted = h - (s0 >> (seed & 0x1f));
            int flipped = mask ^ Integer.reverseBytes(s0);
            // Additive operators bind before ^, so mixed = shifted + (shifted ^ seed ^ (flipped +
            // c)).
            int mixed = shifted + (shifted ^ seed ^ flipped + c);
            h = mixed - (flipped >>> (mixed & 0x1f));
            mask = (seed ^ h) + (flipped & 0x28 ^ (flipped | h));

            for (int step = 2; step > 0; step--) {
                // highestOneBit(step) is 2, then 1, so each pass compares mask with one low bit
                // flipped against step, signed.
                if ((Integer.highestOneBit(step) ^ mask) > step) {
                    h = ((mask | mask) ^ mask & 0x2bf) - (s0 - c);
                } else {
                    // s0 -= h + s0 leaves s0 equal to -h.
                    s0 -= h + s0;
                }
            }
        }
        return Integer.rotateLeft(mask, 20) ^ h ^ s0;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order, rewriting the
     * key as keyIn + key + a hex suffix from the state. Null keys and values become "null" through
     * String.valueOf, and a null keyIn acts as empty. State carries between entries, so a suffix
     * depends on the keys before it. If two rewritten keys collide, the later value replaces the
     * earlier; a null map gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String keyIn) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90230126;
        int s0 = reversed ^ 0x560cd6e;

        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (keyIn == null) keyIn = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int[] parts = new int[4];
            int shift = h & 0x1f;
            parts[0] = Integer.rotateLeft(mask, shift);
            parts[1] = s0 >> shift;
            parts[2] = h - mask;
            parts[3] = s0 * mask;
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
                // This evaluates as (mask + part) ^ (mask ^ part) for each of the four parts in
                // order.
                mask = mask + part ^ (mask ^ part);
            }

            int mixed = h * kh ^ s0 >>> (mask & 0x1f);
            mask -= (mask + s0) * 309;
            int folded = mixed ^ seed + mixed;
            s0 -= Integer.reverse(kh) ^ s0;
            h = folded ^ (mask + mask) * 817;

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros.
            // For example, -1 gives "ffffffff" and 26 gives "1a", so suffixes are one to eight
            // digits long.
            result.put(keyIn + k + Integer.toHexString(Integer.rotateLeft(mask, 22) + s0 ^ h), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Puts each of the first 32 inputs into one of ten buckets keyed 0..9 and stores v ^ s0, not
     * v, in that bucket's list. The map holds only buckets that received a value, in the order
     * they were first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] bucketCounts) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90229438;
        int s0 = reversed ^ 0x560cabe;

        int max = (bucketCounts == null) ? 0 : Math.min(bucketCounts.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = bucketCounts[i];
            int rotated = Integer.rotateRight(mask, seed & 0x1f);
            mask = (mask ^ (rotated ^ h - seed)) - ((Integer.reverseBytes(seed) ^ h) + s0 * h);
            // s0 - s0 is zero, so mixed starts as highestOneBit(seed) ^ mask.
            int mixed = s0 - s0 + (Integer.highestOneBit(seed) ^ mask);

            for (int d = 0; d < 4; d++) {
                if ((Integer.reverseBytes(seed) ^ h) < mixed) {
                    mask += mixed;
                } else {
                    mixed ^= mixed + mixed + (mixed << (seed & 0x1f));
                }
            }

            s0 = mixed - (seed ^ mask) + (mask + v) * 951;
            // & 0x7fffffff clears the sign bit, so % 10 cannot go negative. A masked value of
            // 1234567 lands in bucket 7.
            int b = ((Integer.rotateLeft(mask, 26) + s0 ^ h) & 0x7fffffff) % 10;
            List<Integer> list = result.get(b);
            // Creates a bucket's list the first time that bucket is chosen.
            if (list == null) { list = new ArrayList<>(); result.put(b, list); }
            list.add(v ^ s0);
        }
        return result;
    }

    /**
     * Splits at most the first 64 characters, in order, into tokens. A token closes when bits 1
     * and 2 of the mixed state are both zero. Joining the list gives the capped text, and null or
     * empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int h = seed;
        int s0 = Integer.reverse(h) ^ 0x560cc57;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int offset = s0 - (seed + h);
            // ^ binds after * and +, so mixed = offset + (rotateLeft(h, offset & 31) ^ (90229847 *
            // ch)).
            int mixed = offset + (Integer.rotateLeft(h, offset & 0x1f) ^ 90229847 * ch);

            for (int d = 4; d > 0; d--) {
                // mixed ^ (mixed & 0x368) is mixed with those bits cleared. It differs from mixed,
                // sending the pass to the rotate branch, exactly when mixed has any bit of 0x368
                // set.
                if (((mixed | mixed) ^ mixed & 0x368) != mixed) {
                    h ^= Integer.rotateLeft(mixed, h & 0x1f) + (mixed << (seed & 0x1f));
                } else {
                    // * binds before ^, so this is h += (seed * h) ^ (h * h).
                    h += seed * h ^ h * h;
                }
            }

            // s0 is rebuilt from mixed alone, so the previous s0 reaches later characters only
            // through offset and mixed.
            s0 = mixed ^ (Integer.reverse(seed) ^ 0x560cc57) + (90229847 + mixed) * 869;
            sb.append(ch);
            if (((Integer.rotateLeft(90229847, 30) + s0 ^ h) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Splits text in forward order, like splitTokens, but a token closes when the lowest bit of
     * rotateLeft(mask, 1) ^ h ^ s0 is zero. Each character first passes through three mask updates
     * and four updates of mixed or s0.
     */
    public List<String> splitTokensAlt(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 90229558;
        int s0 = reversed ^ 0x560cb36;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // + binds before ^, so mixed = h ^ (h + s0).
            int mixed = h ^ h + s0;

            for (int step = 2; step >= 0; step--) {
                if (s0 - step != mask) {
                    mask ^= ((mixed | s0) ^ mixed & 0x3e) + (seed ^ s0);
                } else {
                    mask -= mask >>> (step & 0x1f) ^ (mask ^ mixed);
                }
            }

            for (int t = 0; t < 4; t++) {
                // This is a signed test against t = 0..3, so a negative left side sends every pass
                // to the s0 branch.
                if (((mixed | s0) ^ mixed & 0x123) >= t) {
                    mixed = ((mixed | ch) ^ mixed & 0x2c) - (mixed + mask) * 637;
                } else {
                    s0 -= (seed ^ mask) + (mixed << (mixed & 0x1f));
                }
            }

            // (s0 | s0) is s0, so this subtracts s0 with the bits of 0x292 cleared.
            int folded = mixed - ((s0 | s0) ^ s0 & 0x292);
            mask ^= Integer.rotateLeft(s0, folded & 0x1f) ^ s0 - seed;
            // Integer.reverse takes ch widened to int, so the char's 16 bits land in the top half.
            s0 += (folded + ch) * 927 ^ (Integer.reverse(ch) ^ folded);
            h = folded & 0x1f9 ^ (folded | ch);
            sb.append(ch);
            if ((1 & (Integer.rotateLeft(mask, 1) ^ h ^ s0)) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Scans the first 32 entries and derives one int per entry from state seeded with seed ^
     * target. It returns the index of the last entry whose derived value equals target, or -1 if
     * none does or entries is null. There is no early exit, so each capped entry is processed and
     * a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] entries, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int mask = 90229482;
        int s0 = reversed ^ 0x560caea;

        int max = (entries == null) ? 0 : Math.min(entries.length, 32);
        int match = -1;
        for (int i = 0; i < max; i++) {
            int v = entries[i];
            // The entry enters s0 here through (s0 + v) * 265 and enters mixed below.
            s0 -= h * mask - (s0 + v) * 265;
            mask += mask - seed - (Integer.reverse(mask) ^ mask);
            int mixed = mask - v + (mask + mask);

            for (int d = 4; d > 0; d--) {
                if ((Integer.reverse(s0) ^ s0) > s0) {
                    mixed ^= s0 * mixed + (mask - mask);
                } else {
                    mask ^= mixed << (mask & 0x1f);
                }
            }

            int[] parts = {mask - v, (mixed + mixed) * 285, s0 + mask, seed ^ mixed};
            for (int p = 0; p < 4; p++) {
                mixed = Integer.reverse(parts[p]) ^ mask;
            }

            int folded = mixed + ((mixed | mask) ^ mixed & 0x9c ^ (s0 ^ s0));
            h = folded + (Integer.highestOneBit(folded) ^ mask);

            // + binds before ^, so this compares (rotateLeft(mask, 12) + s0) ^ h with target.
            if ((Integer.rotateLeft(mask, 12) + s0 ^ h) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Produces one byte for each of the first 32 bytes of buf from state seeded by keyIn ^ seed,
     * with s0 starting from that seed's bit count. A null buffer gives an empty array.
     */
    public byte[] scrambleBytes(byte[] buf, int keyIn) {
        int h = keyIn ^ seed;
        int bits = Integer.bitCount(h);
        int mask = 90229374;
        int s0 = bits ^ 0x560ca7e;

        int max = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            int[] parts = new int[2];
            // buf[i] widens to int with sign extension, so the byte -1 multiplies s0 by -1.
            int scaled = s0 * buf[i] - (seed + mask);
            parts[0] = scaled + scaled;
            parts[1] = (scaled + h) * 49;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
            }

            s0 = mask * seed - (seed + h) * 425;
            int mixed = h & 0x34a ^ (h | s0) ^ mask - s0;
            h = (mixed + mixed) * 897;

            for (int d = 4; d > 0; d--) {
                // h - seed is compared with 16 under wrapping arithmetic; any other value takes
                // the mask branch.
                if (h - seed != 16) {
                    mask -= ((seed | mask) ^ mask & 0x225) - (mask ^ s0);
                } else {
                    s0 += mask >>> (s0 & 0x1f);
                }
            }

            // The cast keeps the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(mask, 21) ^ h ^ s0);
        }
        return out;
    }

    /**
     * Mixes input with seed through three conditional passes and a branch on a wrapped product. It
     * returns rotateLeft(mask, 13) ^ mixed ^ s0, where mixed adds input in a second time.
     */
    public int mixSeed(int input) {
        int h = seed ^ input;
        int s0 = Integer.bitCount(h) ^ 0x560cb17;
        int mask = 90229527 + (Integer.highestOneBit(s0) ^ s0);

        for (int c = 3; c > 0; c--) {
            // mask - mask is zero, so this tests whether h is positive. The mask branch leaves h
            // alone, so a positive h takes it on all three passes.
            if (mask - mask < h) {
                mask -= mask * s0 - seed * s0;
            } else {
                h = h * mask ^ (h + mask) * 423;
            }
        }

        int rotated = Integer.rotateLeft(h, h & 0x1f);
        // (seed + s0) * 461 wraps on overflow, so the signed comparison with s0 can go either way
        // for large values.
        if ((seed + s0) * 461 >= s0) {
            rotated += mask;
            mask = Integer.rotateLeft(mask, rotated & 0x1f);
        } else {
            s0 -= (s0 ^ rotated) - ((s0 | s0) ^ s0 & 0x225);
        }

        int mixed = (rotated + input) * 799 + (seed ^ mask);
        return Integer.rotateLeft(mask, 13) ^ mixed ^ s0;
    }

    /**
     * Cuts at most the first 64 characters, read last to first, into segments. A segment closes
     * when bit 1 of rotateLeft(mask, 6) + s0 ^ h is zero. Joining the array gives the capped text
     * reversed, and null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229197;
        int s0 = bits ^ 0x560c9cd;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int offset = s0 - Integer.rotateRight(h, mask & 0x1f);
            int product = seed * offset;

            // product & 3 is 0..3, and values 2 and 3 share the default.
            switch (product & 3) {
                case 0:  mask -= Integer.rotateLeft(offset, h & 0x1f); break;
                case 1:  h = Integer.rotateLeft(mask, ch & 0x1f) + (mask + mask); break;
                default: h = offset - mask; break;
            }

            mask -= (h + mask) * 131 ^ (Integer.highestOneBit(offset) ^ h);
            s0 = offset ^ offset * h;

            for (int r = 3; r > 0; r--) {
                // highestOneBit(s0) ^ s0 clears s0's top set bit, which for a negative s0 is the
                // sign bit, so the value compared with r = 3, 2, 1 is never negative.
                if ((Integer.highestOneBit(s0) ^ s0) <= r) {
                    h = s0 - seed;
                } else {
                    s0 = (mask | h) ^ mask & 0x3c1;
                }
            }

            sb.append(ch);
            if (((Integer.rotateLeft(mask, 6) + s0 ^ h) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes each of the first 32 values into a packed long term and XORs it into acc, storing the
     * running value. out[0] is the first term, and out[i] ^ out[i - 1] recovers the i-th term.
     */
    public long[] accumulateInts(int[] values) {
        int bits = Integer.bitCount(seed);
        int mask = 90229727;
        int s0 = bits ^ 0x560cbdf;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int[] parts = new int[3];
            int v = values[i];
            // * binds first, so mixed = (2·s0) * 253 - ((s0 * mask) ^ (seed * mask)).
            int mixed = (s0 + s0) * 253 - (s0 * mask ^ seed * mask);
            parts[0] = (s0 | v) ^ s0 & 0x2ed;
            parts[1] = mixed * mask;
            parts[2] = mask ^ mixed;
            for (int p = 0; p < 3; p++) {
                // mask is fixed inside this loop and is XORed in three times. After the loop s0
                // has changed by mask XOR the three bit counts.
                s0 ^= Integer.bitCount(parts[p]) ^ mask;
            }

            // >>> binds before &, so the selector is two bits of mask starting at position s0 &
            // 31, read unsigned.
            switch (mask >>> (s0 & 0x1f) & 3) {
                case 0:  s0 = (seed + mixed) * 723; break;
                case 1:  s0 += mixed * s0 + (Integer.reverse(mixed) ^ mask); break;
                case 2:  mixed = mask + v; break;
                case 3:  s0 ^= seed + mixed; break;
                default: mask -= (mask | mask) ^ mask & 0x27 ^ ((seed | mask) ^ mask & 0x29d); break;
            }

            int sum = mixed + mask;
            // Each term packs rotateLeft(mask, 29) - s0 ^ sum over mask in the low word.
            acc ^= (long) (Integer.rotateLeft(mask, 29) - s0 ^ sum) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds at most the first 64 characters, front to back, into an int from state seeded by keyIn
     * ^ seed. The character enters only in the last step of each round, through h. The result is
     * rotateLeft(mask, 4) + s0 ^ h.
     */
    public int foldString(String text, int keyIn) {
        int h = keyIn ^ seed;
        int bits = Integer.bitCount(h);
        int mask = 90229727;
        int s0 = bits ^ 0x560cbdf;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // Shifts bind before ^, so mixed = h - (reverse(s0) ^ h ^ (s0 >> (s0 & 31))) + (s0 <<
            // (seed & 31)).
            int mixed = h - (Integer.reverse(s0) ^ h ^ s0 >> (s0 & 0x1f)) + (s0 << (seed & 0x1f));

            for (int r = 1; r > 0; r--) {
                mixed = mask & 0x39e ^ (mask | mixed);
                s0 ^= mixed + mixed - mask * s0;
            }

            s0 = mixed * mixed + ((mask | mixed) ^ mask & 0x115) ^ s0;

            for (int r = 3; r > 0; r--) {
                // In this signed test, the s0 branch changes s0 and so the next test, while the
                // mask branch XORs s0 shifted left by 3, 2 or 1.
                if ((Integer.reverseBytes(s0) ^ mask) >= s0) {
                    s0 += seed * s0;
                } else {
                    mask ^= s0 << (r & 0x1f);
                }
            }

            // The char is combined as (mixed | ch) ^ (mixed & 0x2f6) and subtracted from mixed to
            // form the next h.
            h = mixed - ((mixed | ch) ^ mixed & 0x2f6);
        }
        return Integer.rotateLeft(mask, 4) + s0 ^ h;
    }

    /**
     * Mixes a single int with seed. s0 starts from the bit-reversed h minus 90229749 shifted by
     * input's low five bits, and a switch on input's low two bits picks one update. The tail then
     * spreads and folds the value.
     */
    public int scrambleInt(int input) {
        int h = seed ^ input;
        int reversed = Integer.reverse(h);
        int mask = 90229749;
        int s0 = (reversed ^ 0x560cbf5) - (90229749 << (input & 0x1f));

        // 0x560cbf5 ends in binary 01. So input ending in 01 selects case 0, input ending in 00
        // selects case 1, and 10 or 11 go to the default.
        switch ((0x560cbf5 ^ input) & 3) {
            case 0:  h += Integer.reverseBytes(seed) ^ h; break;
            // Additive operators bind before ^, so mask = 0x560cbf5 ^ -(0x560cbf5 ^ s0).
            case 1:  mask = 0x560cbf5 ^ 0 - (0x560cbf5 ^ s0); break;
            default: h += s0 * h + (s0 + s0); break;
        }

        int mixed = h - (input ^ s0);
        int spread = (seed + mixed) * 191 ^ mixed;
        int folded = spread + (spread >>> (s0 & 0x1f));
        // Additive operators bind before ^, so the result is (folded - (folded - mask)) ^
        // (rotateLeft(mask, 4) + s0).
        return folded - (folded - mask) ^ Integer.rotateLeft(mask, 4) + s0;
    }

    /**
     * Follows the contract of mixAndSortInts: one mixed int per capped input, then a stable
     * insertion sort in the requested direction. Each value goes through a four-way switch on (h -
     * mask) & 3 and four passes that reset mixed to mask - step.
     */
    public int[] mixAndSortIntsAlt(int[] values, boolean ascending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229612;
        int s0 = bits ^ 0x560cb6c;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            h -= Integer.rotateRight(s0, h & 0x1f) ^ (s0 + h) * 943;

            // - binds before &, and the selector value 3 falls to the default.
            switch (h - mask & 3) {
                case 0:  mask = h * v; mask ^= (s0 + s0) * 813; break;
                case 1:  h ^= Integer.rotateRight(mask, mask & 0x1f); break;
                case 2:  mask ^= s0 - mask + (s0 - s0); break;
                default: h = (s0 ^ mask) - (mask ^ mask); break;
            }

            int mixed = s0 + (h - s0);
            for (int step = 3; step >= 0; step--) {
                h += Integer.rotateRight(mixed, h & 0x1f) ^ mixed * h;
                // mask does not change in this loop, so the last pass, step 0, leaves mixed equal
                // to mask.
                mixed = mask - step;
            }

            s0 = mixed + ((h >>> (v & 0x1f)) - (mixed ^ v)) + seed + (h + v) * 505;
            mask ^= mask - v + (mask - h);
            out[i] = Integer.rotateLeft(mask, 5) ^ h ^ s0;
        }

        // This is the same stable insertion sort as in mixAndSortInts.
        for (int i = 1; i < max; i++) {
            int key2 = out[i];
            int j    = i - 1;
            while (j >= 0 && (ascending ? out[j] > key2 : out[j] < key2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Mixes each capped value into one int and sorts the results like mixAndSortInts. The value
     * enters only through highestOneBit(v) when mask is rebuilt, so with the same earlier state, 5
     * and 6, whose highest set bit is 4 for both, mix the same.
     */
    public int[] mixAndSortIntsRotate(int[] values, boolean ascending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90229889;
        int s0 = swapped ^ 0x560cc81;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int mixed = s0 ^ (seed + h) * 833 - ((h | s0) ^ h & 0x342);

            for (int d = 3; d > 0; d--) {
                int shifted = mixed >> (h & 0x1f);
                // >> is arithmetic, so a negative mixed stays negative and passes the <= 23 test.
                if (shifted <= 23) {
                    h -= Integer.rotateRight(mixed, mask & 0x1f) + (mask + mixed) * 505;
                } else {
                    mask -= shifted ^ mask * h;
                }
            }

            for (int d = 2; d > 0; d--) {
                h -= mixed ^ mixed ^ mask + mixed;
                mixed += (mask | mixed) ^ mask & 0x15e;
            }

            int shift = mask & 0x1f;
            int folded = mask ^ (mixed >>> shift ^ mask << shift) ^ Integer.lowestOneBit(seed);
            s0 = Integer.rotateLeft(mixed, mixed & 0x1f) + folded;
            Integer.reverse(h);
            mask = Integer.highestOneBit(v) ^ s0 ^ Integer.rotateRight(h, s0 & 0x1f);
            out[i] = Integer.rotateLeft(mask, 15) ^ h ^ s0;
        }

        for (int i = 1; i < max; i++) {
            int key2 = out[i];
            int j    = i - 1;
            while (j >= 0 && (ascending ? out[j] > key2 : out[j] < key2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Seeds h and s0 from first ^ second ^ seed. It then widens |first| and |second| to long,
     * adding 1 and a low byte of the state to each, so both operands are at least 1. The gcd of
     * the two is XORed with a mixed int.
     */
    public long mixGcd(int first, int second) {
        int h = first ^ second ^ seed;
        int s0 = Integer.reverseBytes(h) ^ 0x560cc4e;

        for (int d = 3; d > 0; d--) {
            // The ternary is evaluated first and XORed into h. It yields h - first when
            // bitCount(s0) ^ s0 equals h, and otherwise the shifted constant minus ((s0 |
            // 0x560cc4e) ^ (s0 & 0xd4)).
            h ^= (Integer.bitCount(s0) ^ s0) == h ? h - first
                    : (90229838 << (s0 & 0x1f)) - ((s0 | 0x560cc4e) ^ s0 & 0xd4);
        }
        Integer.rotateLeft(90229838, h & 0x1f);
        for (int d = 0; d < 4; d++) {
            // s0 ^ s0 is zero, so each of the four passes adds (s0 + h) * 407.
            s0 += (s0 + h) * 407 - (s0 ^ s0);
        }

        int spread = 0x560cc4e ^ Integer.rotateRight(s0, s0 & 0x1f) + 180459676;
        int mixed = s0 - ((h + s0) * 25 ^ h * s0);
        int sum = h + mixed;
        int folded = spread ^ (mixed * spread ^ sum);
        int diff = mixed - sum;
        // Working in long lets Math.abs(Integer.MIN_VALUE) give 2147483648 instead of overflowing.
        // The + 1 keeps the divisor non-zero even when second and the low byte are both 0.
        long dividend = Math.abs((long) first) + (h & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted inputs
        while (divisor != 0L) {
            // For 12 and 18 the pairs go (12, 18) → (18, 12) → (12, 6) → (6, 0), leaving dividend
            // = 6.
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }
        // The int h ^ (rotateLeft(folded, 4) + diff) is sign-extended before the XOR, so a
        // negative value flips all 32 high bits of the gcd.
        return dividend ^ (h ^ Integer.rotateLeft(folded, 4) + diff);
    }

    /**
     * Splits at most the first 64 characters, in order, closing a word when the low three bits of
     * rotateLeft(mask, 3) ^ h ^ s0 are all zero. Joining the list gives the capped text, and null
     * or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229322;
        int s0 = bits ^ 0x560ca4a;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // & binds before ^, so merged = s0 ^ ((h | seed) ^ (h & 0x1e)).
            int merged = s0 ^ ((h | seed) ^ h & 0x1e);
            int mixed = mask ^ h - ch - (merged - seed);
            s0 = merged ^ h;

            // The test is signed. When s0 ^ ch is at most ch, both s0 and h are rebuilt from h.
            if ((s0 ^ ch) <= ch) {
                s0 = Integer.rotateLeft(h, s0 & 0x1f) - (s0 + seed) * 497;
                h = Integer.rotateRight(h, s0 & 0x1f);
            } else {
                mixed -= h ^ h;
            }

            // The character reaches mask through mixed and through the unsigned shift distance ch
            // & 31.
            mask = mixed - (h >>> (ch & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(mask, 3) ^ h ^ s0) & 7) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. step counts down from max - 1 to 0, and count
     * also seeds h, so sequenceLongs(3) uses steps 2, 1, 0 and a negative count gives an empty
     * list. Each element packs rotateLeft(mask, 28) ^ h ^ s0 over mask.
     */
    public List<Long> sequenceLongs(int count) {
        int h = seed ^ count;
        int swapped = Integer.reverseBytes(h);
        int mask = 90229862;
        int s0 = swapped ^ 0x560cc66;

        List<Long> result = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int step = max - 1 - i;

            for (int d = 4; d > 0; d--) {
                h ^= (h | step) ^ h & 0x2ae;
                // mask is fixed in this loop, so each pass rotates the same mask by a distance
                // taken from the previous s0.
                s0 = Integer.rotateLeft(mask, s0 & 0x1f);
            }

            // >> binds before ^, so s0 ^= (s0 >> (step & 31)) ^ ((s0 | step) ^ (s0 & 0x35d)).
            s0 ^= s0 >> (step & 0x1f) ^ ((s0 | step) ^ s0 & 0x35d);
            mask = (mask ^ ((mask | step) ^ mask & 0x154)) - step;
            h ^= mask + mask + h * h;
            result.add((long) (Integer.rotateLeft(mask, 28) ^ h ^ s0) << 32 ^ mask & 0xffffffffL);
        }
        return result;
    }

    /**
     * Has the same contract as rekeyMap: entries are copied in iteration order, keys become keyIn
     * + key + a hex suffix, values pass through String.valueOf, and a collision keeps the later
     * value. The key's hashCode is mixed three times into h and s0 before the suffix is built.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> map, String keyIn) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90229913;
        int s0 = swapped ^ 0x560cc99;

        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (keyIn == null) keyIn = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            for (int d = 3; d > 0; d--) {
                h ^= s0 * kh;
                // mask ^ mask is zero, so s0 gains mask ^ h.
                s0 += mask ^ h ^ (mask ^ mask);
            }

            int[] parts = new int[2];
            int mixed = (mask - (Integer.highestOneBit(s0) ^ s0 ^ mask << (s0 & 0x1f)) | s0) ^ s0 & 0x15c ^ seed + s0;
            h += Integer.rotateRight(s0, mixed & 0x1f) + ((h | s0) ^ h & 0x2ca);
            parts[0] = Integer.rotateLeft(h, seed & 0x1f);
            parts[1] = Integer.highestOneBit(kh) ^ s0;
            for (int p = 0; p < 2; p++) {
                // h ^ h is zero, so each pass sets h to -(h * parts[p]) using the h from the
                // previous pass.
                h = (h ^ h) - h * parts[p];
            }
            mask = mixed - ((kh | s0) ^ s0 & 0x26);

            result.put(keyIn + k + Integer.toHexString(Integer.rotateLeft(mask, 25) - s0 ^ h), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Works like accumulateInts, but acc is reduced by each packed term instead of XORed. out[0]
     * is the negated first term, and out[i - 1] - out[i] recovers the i-th term under long
     * wraparound.
     */
    public long[] accumulateIntsAlt(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mask = 90230155;
        int s0 = swapped ^ 0x560cd8b;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            mask ^= s0 >> (mask & 0x1f);
            int valueShift = v & 0x1f;
            int rotated = Integer.rotateLeft(s0, valueShift) - (h ^ mask);
            int maskShift = mask & 0x1f;

            // << binds before ==, so this tests whether rotated shifted left by mask & 31 equals
            // 26.
            if (rotated << maskShift == 26) {
                h = (s0 >>> maskShift) - Integer.rotateLeft(rotated, valueShift) ^ rotated;
                s0 += (v + h) * 113 ^ h * h;
            } else {
                h = rotated - (Integer.bitCount(seed) ^ s0);
            }

            s0 ^= (Integer.bitCount(s0) ^ h) + (s0 << (s0 & 0x1f));
            acc -= (long) (Integer.rotateLeft(mask, 12) - s0 ^ h) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one tag for each of the first 32 strings: the trimmed string, with null as empty,
     * followed by a hex suffix from "0" to "1f". It counts each tag, keeping tags in order of
     * first occurrence. Different strings can share a tag, since "a" with suffix "1f" and "a1"
     * with suffix "f" both give "a1f".
     */
    public Map<String, Integer> countTags(String[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mask = 90229936;
        int s0 = bits ^ 0x560ccb0;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }

            int spread = Integer.bitCount(mask) ^ mask;
            int sum = h + mask;
            s0 = s0 - (spread ^ sum) - (Integer.highestOneBit(mask) ^ mask);
            // count starts at 1 and becomes existing + 1 when the tag is already present.
            int count = 1;

            switch (h * s0 & 3) {
                case 0:  h ^= Integer.highestOneBit(h) ^ h; break;
                case 1:  s0 = sum; break;
                case 2:  s0 = s0 + mask ^ (Integer.bitCount(h) ^ mask); break;
                case 3:  h += (seed + mask) * 541; break;
                default: mask = mask - mask - (mask - s0); break;
            }

            mask += (h | mask) ^ h & 0x343;
            Integer.highestOneBit(seed);
            for (int d = 0; d < 2; d++) {
                // Two passes multiply mask by s0 squared, wrapping mod 2^32.
                mask *= s0;
            }

            // & 0x1f keeps 0..31, which toHexString prints as one or two digits.
            String tag = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 5) + s0 ^ h) & 0x1f);
            Integer existing = result.get(tag);
            if (existing != null) {
                count = 1 + existing;
            }
            result.put(tag, count);
        }
        return result;
    }

    /**
     * Combines two ints with seed. h = second ^ first ^ seed is symmetric in the arguments, but
     * the shift distance comes from first alone, so swapping them can change the result. Three
     * passes then rotate h or reset acc, and the method returns rotateLeft(h * acc, 28) - acc ^ h.
     */
    public int mixPair(int first, int second) {
        int h = second ^ first ^ seed;
        int s0 = Integer.reverseBytes(h) ^ 0x560ccab;

        int mixed = s0 + (s0 + s0 - (h << 11)) - (h + h);
        int shift = first & 0x1f;
        int acc = mixed + (h >> shift ^ Integer.rotateLeft(mixed, seed & 0x1f));
        Integer.rotateRight(90229931, h & 0x1f);
        for (int d = 0; d < 4; d++) {
            // Each pass multiplies acc by 1 - seed under wrapping arithmetic, so four passes give
            // acc * (1 - seed)^4 mod 2^32.
            acc -= seed * acc;
        }

        // By precedence, rotated = (rotateRight(h, shift) - ((acc | 0x560ccab) ^ (acc & 0x2b8))) ^
        // 0x560ccab.
        int rotated = Integer.rotateRight(h, shift) - ((acc | 0x560ccab) ^ acc & 0x2b8) ^ 0x560ccab;
        for (int t = 3; t > 0; t--) {
            // acc * acc equals acc mod 2^32 only for acc 0 or 1, so any other acc rotates h on
            // every pass.
            if (acc * acc != acc) {
                rotated = Integer.rotateRight(h, rotated & 0x1f);
            } else {
                acc = (rotated | rotated) ^ rotated & 0x358;
            }
        }
        return Integer.rotateLeft(h * acc, 28) - acc ^ h;
    }
}
