/*
 * Seed-driven integer mixing routines for strings, ints, byte arrays and doubles, plus chunking
 * and two sorts of mixed values. Every method starts its working words from the fixed seed, often
 * XORed with a key or the input, and then updates them once per input element. Each result depends
 * only on the arguments and the constants set in the constructor. No field changes after
 * construction, so calls don't affect each other and can come in any order.
 */
package app.hash9;

import app.hash118.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and mixing primitives driven by a shared seed.
 *
 * <p>Array and string inputs are capped (32 elements, 64 characters); a null input is treated as empty.</p>
 */
public final class Mixer {
    /**
     * Set to the same constant by the constructor, so every instance gives identical outputs.
     */
    public final long salt;
    /**
     * The cast keeps the value unchanged because the salt fits in 31 bits. The seed is therefore
     * 95133534, and seed & 0x1f is 30.
     */
    private final int seed;

    public Mixer() {
        salt = 95133534L;
        seed = (int) salt;
    }

    /**
     * Reads the first 64 characters in reverse order and splits that reversed text into pieces.
     * Joining the pieces gives the reversed prefix back: "abc" is read as c, b, a, and the pieces
     * join to "cba". Every piece is non-empty, and empty or null input returns an empty array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134277;
        int word1 = swapped ^ 0x5aba245;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            // Equivalent to state = 2 * state + word0, wrapping on overflow.
            state += word0 + state;
            word0 ^= word1 - this.seed;
            for (int cycle = 0; cycle < 3; cycle++) {
                word1 += ((word0 | c) ^ word0 & 0x35d) - (state + state);
                word0 ^= (Integer.bitCount(word1) ^ word0) + Integer.rotateRight(word1, this.seed & 0x1f);
            }
            // state - state is zero, so word2 starts equal to word1.
            int word2 = word1 - (state - state);
            word1 = word2 + (Integer.lowestOneBit(word2) ^ word0);
            builder.append(c);
            // Only the lowest bit of the mixed value decides whether the current piece ends after
            // this character.
            if (((Integer.rotateLeft(word0, 7) - word1 ^ state) & 1) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that were read after the last split.
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Hashes at most the first 64 characters in forward order. With null or empty text the loop is
     * skipped, so the result comes only from the key and the seed.
     */
    public int hashString(String text, int key) {
        int word0 = key ^ this.seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95134081;
        int word2 = reversed ^ 0x5aba181;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int word3 = word1 ^ this.seed * word2;
            word0 -= Integer.lowestOneBit(word2) ^ word2;
            int word4 = word3 + word3;
            // word0 doesn't change inside this loop, so each pass stores the same value, (2 *
            // word0) * 149.
            for (int cycle = 0; cycle < 4; cycle++) {
                word2 = (word0 + word0) * 149;
            }
            int current = this.seed;
            word2 = (word2 + current) * 193 ^ word4;
            // Addition binds before &, so branch is (word0 + seed) & 3. A branch of 0 leaves word0
            // as it is, 1 subtracts a mixed term, and 2 or 3 folds in the character.
            int branch = word0 + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word0 ^= word2 ^ c;
                } else {
                    word0 -= (word3 >>> (word3 & 0x1f)) - word2 * word2;
                }
            }
            // word2 - word2 is zero and subtraction binds before ^, so word1 becomes word0 ^ seed.
            word1 = word2 - word2 ^ (word0 ^ current);
        }
        return Integer.rotateLeft(word1, 7) ^ word0 ^ word2;
    }

    /**
     * Combines two ints with the seed into a single int, using no loop over input data.
     */
    public int mixPair(int first, int second) {
        int word0 = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95134130;
        int word2 = swapped ^ 0x5aba1b2;
        int word3 = word2 ^ word2 << (word2 & 0x1f);
        int rounds = 4;
        // The do-while runs its body four times (rounds 4, 3, 2, 1), subtracting (95134130 +
        // first) * 53 on each pass.
        do {
            word0 -= (95134130 + first) * 53;
        } while (--rounds > 0);
        for (int cycle = 0; cycle < 3; cycle++) {
            // Arithmetic right shift by seed & 0x1f, which is 30, so each pass XORs word0 with its
            // top bits.
            word0 ^= word0 >> (seed & 0x1f);
            // Both parts are zero, so word1 is 0 after this loop.
            word1 = word0 - word0 - (word1 ^ word1);
        }
        // & binds before ^, so the subtracted term is (word0 | word1) ^ (word0 & 0xfa).
        int word4 = word3 - ((word0 | word1) ^ word0 & 0xfa);
        // + binds before ^, so word0 is XORed with the rotated word1 plus the scaled mix of first.
        return word0 ^ Integer.rotateLeft(word1, 16) + (first ^ word1 ^ ((word4 ^ word4 * word1 - (word0 ^ word0)) + word0) * 725);
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty array for null. Each output byte
     * depends on the input byte and on the words carried over from earlier bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int word0 = key ^ seed;
        // word2 starts from a bit count between 0 and 32.
        int bits = Integer.bitCount(word0);
        int word1 = 95134529;
        int word2 = bits ^ 0x5aba341;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] output = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int word3 = word2 ^ word2 * word1 + Integer.rotateLeft(word1, word1 & 0x1f);
            // This is a signed comparison, so any result with the top bit set takes the else path.
            if ((Integer.reverseBytes(word3) ^ word1) > 17) {
                word1 = (word1 + word3) * 625 - ((word0 | word3) ^ word0 & 0x157);
            } else {
                word3 ^= (word1 + word1) * 821 + (seed + word0) * 285;
            }
            // Masking after sign extension keeps the shift between 0 and 31: a byte of -1 gives a
            // shift of 31.
            word1 ^= word0 >>> (b & 0x1f);
            word2 = (word3 + word1) * 547 ^ (word1 ^ word0) - (seed + word1);
            // The cast keeps only the low 8 bits of the mixed int.
            output[idx] = (byte) (Integer.rotateLeft(word1, 28) + word2 ^ word0);
        }
        return output;
    }

    /**
     * Returns the last index among the first 32 values whose mixed result equals the key, or -1 if
     * none does. The loop never breaks, so a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] values, int key) {
        int word0 = seed ^ key;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95134087;
        int word2 = swapped ^ 0x5aba187;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Runs two passes, comparing the rotated word1 against 1 and then against 0.
            for (int next = 1; next >= 0; next--) {
                if (Integer.rotateRight(word1, seed & 0x1f) < next) {
                    word1 = (word0 ^ word2) - (word1 ^ Integer.reverse(word1));
                } else {
                    // Simplifies to word2 = word2 - word0 + seed.
                    word2 -= word2 - seed - (word2 - word0);
                }
            }
            // word0 - (word0 - value) is value, and >>> binds before ^, so word3 = value ^ (word1
            // >>> (word1 & 0x1f)).
            int word3 = word0 - (word0 - value) ^ word1 >>> (word1 & 0x1f);
            // XOR cancels word3, so word0 becomes word1.
            word0 = word3 ^ (word3 ^ word1);
            if ((Integer.rotateLeft(word1, 21) ^ word0 ^ word2) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |word0| + 1.
     * Zero stays zero, and NaN or infinities follow IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int word0 = 0x5ab9fd5 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = this.seed;
            state = state - current ^ word0 - state;
            int word1 = (Integer.lowestOneBit(current) ^ state) - ((state | word0) ^ state & 0x18c);
            int word2 = word1 ^ (word1 + word0) * 751;
            int latest = this.seed;
            word0 ^= bits * word2 - (state >> (latest & 0x1f));
            int word3 = word2 + (Integer.lowestOneBit(latest) ^ word0 ^ word0 * state);
            // The mask yields 0 to 127, so the factor is 1.0 to 128.0. abs is taken after
            // converting to double, so Integer.MIN_VALUE gives a positive divisor, and the divisor
            // is never below 1.
            output[idx] = values[idx] * (((Integer.rotateLeft(word3, 10) - word0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) word0) + 1.0);
        }
        return output;
    }

    /**
     * Maps each of the first 32 values to a mixed int, then sorts those mixed values, not the
     * inputs, with an insertion sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134182;
        int word1 = swapped ^ 0x5aba1e6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = state - ((Integer.bitCount(word0) ^ word1) + (state + state));
            // * binds before &, so branch is (word0 * value) & 3, which has four cases.
            int branch = word0 * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        word1 ^= word1 - value;
                    } else {
                        word2 *= word0;
                    }
                } else {
                    word2 += Integer.rotateRight(word1, value & 0x1f);
                }
            } else {
                word2 -= word2 >>> (word0 & 0x1f) ^ word2 >>> (value & 0x1f);
            }
            int word3 = word0 ^ (Integer.reverse(value) ^ word2) - (Integer.reverse(word2) ^ word1);
            for (int cycle = 0; cycle < 2; cycle++) {
                if (word2 - cycle < word3) {
                    word3 += this.seed * word3 - ((word3 | word3) ^ word3 & 0x229);
                } else {
                    word2 = word2 ^ word3 ^ word3 * cycle;
                }
            }
            state = word2 + value + Integer.rotateRight(word1, word1 & 0x1f);
            word0 = word3 ^ (Integer.rotateLeft(word1, state & 0x1f) ^ word1 * word1);
            output[idx] = Integer.rotateLeft(word0, 29) + word1 ^ state;
        }
        // insertion sort, descending when the flag is set
        for (int pos = 1; pos < count; pos++) {
            int current = output[pos];
            int prev;
            // A strict comparison stops the shifting at equal elements, so they keep their mixed
            // order.
            for (prev = pos - 1; prev >= 0 && (descending ? output[prev] < current : output[prev] > current); prev--) {
                output[prev + 1] = output[prev];
            }
            // The loop exits one slot below the gap. For ascending [3, 1], 3 shifts right, prev
            // ends at -1, and 1 lands at index 0.
            prev++;
            output[prev] = current;
        }
        return output;
    }

    /**
     * Mixes each of the first 32 values into a new int, then orders the results with a selection
     * sort.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int swapped = Integer.reverseBytes(this.seed);
        int word0 = 95134154;
        int word1 = swapped ^ 0x5aba1ca;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = this.seed;
            int word2 = word0 + current;
            Integer.rotateLeft(word0, current & 0x1f);
            for (int cycle = 0; cycle < 2; cycle++) {
                word1 -= (word0 + word0) * 413 - (word0 << (word0 & 0x1f));
            }
            word0 = (word0 + word1) * 381;
            word1 = (word1 * word0 ^ (Integer.reverseBytes(value) ^ word1)) - (this.seed + word2);
            output[idx] = Integer.rotateLeft(word0, 21) + word1 ^ word2;
        }
        // selection sort, descending when the flag is set
        for (int pos = 0; pos < count; pos++) {
            // chosen tracks the smallest or largest remaining element. The swap below also runs
            // when chosen equals pos, and then it changes nothing.
            int chosen = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? output[other] > output[chosen] : output[other] < output[chosen]) {
                    chosen = other;
                }
            }
            int swap = output[pos];
            output[pos] = output[chosen];
            output[chosen] = swap;
        }
        return output;
    }

    /**
     * Mixes a single int with the seed through data-dependent branches.
     */
    public int mixValue(int input) {
        int word0 = seed ^ input;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95133910;
        int word2 = swapped ^ 0x5aba0d6;
        int word3 = word2 ^ ((word2 | input) ^ word2 & 0x240);
        // The word0 terms cancel, so word4 starts as Integer.reverse(input).
        int word4 = word0 ^ (Integer.reverse(input) ^ word0);
        // A signed comparison picks which of word3 and word4 is rewritten.
        if ((Integer.lowestOneBit(word3) ^ word4) >= word3) {
            int temp = Integer.bitCount(input) ^ word3;
            word4 = temp - (seed ^ temp);
        } else {
            int temp = Integer.reverseBytes(95133910) ^ word4;
            word3 = Integer.lowestOneBit(word3) ^ 0x5aba0d6 ^ temp;
        }
        int branch = word4 << 22 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    word4 = Integer.rotateRight(word4, 22) + (95133910 >> (word3 & 0x1f));
                } else {
                    word1 = 95133910 + (Integer.lowestOneBit(word3) ^ 0x5aba0d6);
                }
            } else {
                word4 += -636390892 - (seed + word3) * 641;
            }
        } else {
            word1 = seed ^ word4;
        }
        // + binds before ^, so word5 = word3 ^ (rotated word3 + (word3 - input)).
        int word5 = word3 ^ Integer.rotateLeft(word3, word4 & 0x1f) + (word3 - input);
        // Folds word5, a mix of word4, and a 27-bit rotation of a mix of word1 into the result.
        return word5 ^ (word4 - (seed ^ word4 ^ (Integer.reverseBytes(word4) ^ word4))
                ^ Integer.rotateLeft(word1 - ((word5 | word1) ^ word5 & 0x25d), 27));
    }
}
