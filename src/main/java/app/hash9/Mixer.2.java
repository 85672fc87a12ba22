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
     * Every method reads seed when it is called, so changing it changes all later results. For a
     * fixed seed, every method except mixWithHelper returns the same output for the same input.
     * Int arithmetic wraps modulo 2^32 throughout and never throws.
     */
    public int seed = 929052;
    public final long salt;

    public Mixer() {
        salt = 95133534L;
    }

    /**
     * Mixes both ints with the seed, then XORs the GCD of two positive longs derived from the
     * inputs into the result. Any pair of ints is accepted.
     */
    public long gcdMix(int first, int second) {
        int word0 = first ^ second ^ seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95133706;
        int word2 = reversed ^ 0x5aba00a;
        int word3 = 95133706 + word2;
        int word4 = word0 + word3 * 409;
        int word5 = word4 + (word3 * 119 + (word4 + 95133706) * 299);
        for (int cycle = 0; cycle < 4; cycle++) {
            word1 = (word2 + word5) * 303;
        }
        int word6 = word5 - (word5 - word2);
        int word7 = word2 + word6 ^ (word6 + first) * 601;
        // Widening to long before abs keeps Integer.MIN_VALUE positive: it becomes 2147483648
        // instead of staying negative. Adding the low byte and 1 makes both operands at least 1,
        // so the GCD is at least 1 and the modulo never divides by zero.
        long left = Math.abs((long) first) + (word6 & 0xff) + 1L;
        long right = Math.abs((long) second) + (word1 & 0xff) + 1L;
        // Euclid's algorithm; the GCD is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (word6 ^ Integer.rotateLeft(word1, 5) - word7);
            }
            // Example: left 12 and right 18 step to (18, 12), then (12, 6), then (6, 0). The next
            // pass returns with previous = 6. The remainder shrinks on every pass, so the loop
            // always ends.
            right = previous % left;
        }
    }

    /**
     * Returns one running sum per input, up to 32 entries. Entry i includes every packed word up
     * to i, so changing an earlier value changes all later entries. The sum wraps on long
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        int word0 = 95133748;
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] pair = {state + state, state ^ state};
            for (int pos = 0; pos < 2; pos++) {
                int element = pair[pos];
            }
            int word1 = state << (this.seed & 0x1f) ^ word0 * word0;
            int shift = value & 0x1f;
            int word2 = word1 ^ word1 << shift;
            for (int next = 1; next >= 0; next--) {
                if (this.seed * state <= next) {
                    word2 = word2 * state ^ word0 * value;
                } else {
                    state += Integer.highestOneBit(next) ^ word2;
                }
            }
            word0 = Integer.rotateRight(state, shift);
            // Shift binds tighter than & and ^. So the high word, shifted up 32, is XORed with
            // word0 masked to its unsigned 32 bits. Without the mask, a negative word0 such as -1
            // would sign-extend to all 64 bits and flip the whole high half.
            total += (long) (Integer.rotateLeft(word0, 7) + word2 ^ state) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Returns the index of the last element whose mixed word equals key, or -1 for null, empty or
     * no match. A match doesn't end the loop, so later matches replace earlier ones. Only the
     * first 32 elements are examined.
     */
    public int lastIndexMixed(int[] values, int key) {
        int word0 = seed ^ key;
        int reversed = Integer.reverse(word0);
        int word1 = 95134517;
        int word2 = reversed ^ 0x5aba335;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int next = 1; next >= 0; next--) {
                // With next == 0 the test is 0 >= 0, so the second pass always takes the first
                // branch.
                if (word1 * next >= next) {
                    word1 += word1 + word2 - (word0 + value) * 667;
                } else {
                    word0 ^= word1 ^ word2;
                }
            }
            word0 = (word2 >>> (value & 0x1f)) - (word0 ^ word0);
            word1 += word2 ^ word2;
            int word3 = word2 + (word2 >> (seed & 0x1f) ^ (Integer.reverseBytes(word1) ^ word1));
            word2 = word3 - (word1 ^ word0 ^ word1 << (word3 & 0x1f)) + word1;
            if ((Integer.rotateLeft(word1, 26) - word2 ^ word0) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Splits the first 64 characters into chunks, reading from the last character back. Both the
     * text inside each chunk and the order of chunks are reversed. Every character lands in
     * exactly one chunk and no chunk is empty. Null or empty text gives an empty array.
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
            state += word0 + state;
            word0 ^= word1 - this.seed;
            for (int cycle = 0; cycle < 3; cycle++) {
                word1 += ((word0 | c) ^ word0 & 0x35d) - (state + state);
                word0 ^= (Integer.bitCount(word1) ^ word0) + Integer.rotateRight(word1, this.seed & 0x1f);
            }
            int word2 = word1 - (state - state);
            word1 = word2 + (Integer.lowestOneBit(word2) ^ word0);
            builder.append(c);
            // A chunk ends after the current character when the low bit of the mixed word is 0.
            if (((Integer.rotateLeft(word0, 7) - word1 ^ state) & 1) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes whatever followed the last split, so no character is dropped.
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Though it scans forward, this returns the last matching index, because a match doesn't end
     * the loop. It returns -1 when nothing matches or the input is null or empty.
     */
    public int findIndexMixed(int[] values, int key) {
        int word0 = seed ^ key;
        int bits = Integer.bitCount(word0);
        int word1 = 95134161;
        int word2 = bits ^ 0x5aba1d1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            word1 -= (word2 + word2) * 827 - (seed + word2);
            word2 ^= word2 >>> (value & 0x1f);
            int rounds = 4;
            do {
                if (word2 + word1 == rounds) {
                    word1 += word2 - value ^ seed + word0;
                } else {
                    word1 ^= word2 << (word1 & 0x1f);
                }
            } while (--rounds > 0);
            word0 -= (word2 >> (seed & 0x1f)) + (word1 ^ word2);
            if ((Integer.rotateLeft(word1, 3) + word2 ^ word0) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Hashes the first 64 characters in order with key and seed. Null and empty text both give the
     * hash of the starting words alone.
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
            for (int cycle = 0; cycle < 4; cycle++) {
                word2 = (word0 + word0) * 149;
            }
            int current = this.seed;
            word2 = (word2 + current) * 193 ^ word4;
            // + binds tighter than &, so branch is (word0 + current) & 3. Values 2 and 3 share the
            // XOR path; 0 leaves word0 unchanged for this character.
            int branch = word0 + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word0 ^= word2 ^ c;
                } else {
                    word0 -= (word3 >>> (word3 & 0x1f)) - word2 * word2;
                }
            }
            word1 = word2 - word2 ^ (word0 ^ current);
        }
        return Integer.rotateLeft(word1, 7) ^ word0 ^ word2;
    }

    /**
     * Pure function of input and seed. Every shift count is masked to 0..31, which matches how
     * Java already treats int shift distances.
     */
    public int mixSingle(int input) {
        int word0 = seed ^ input;
        int word1 = 0x5aba069 ^ Integer.reverse(word0);
        int word2 = -892769519 + (word1 + word0);
        int shift = word2 & 0x1f;
        int rotated = Integer.rotateRight(word0, shift);
        int word3 = rotated + ((Integer.bitCount(rotated) ^ rotated) - (Integer.lowestOneBit(word1) ^ word2));
        int word4 = word1 + (Integer.highestOneBit(word3) ^ word2);
        int word5 = word4 + word2 - (word4 << (input & 0x1f));
        if ((seed ^ word5) != word2) {
            word5 ^= word5 - input - (Integer.reverse(word5) ^ word5);
            word3 = (word3 << (word5 & 0x1f)) - (word2 << (seed & 0x1f));
        } else {
            word2 = (word2 + word3) * 111 + (word2 >> shift);
        }
        for (int cycle = 0; cycle < 2; cycle++) {
            word5 = Integer.rotateRight(word5, seed & 0x1f) - (Integer.lowestOneBit(word2) ^ word2);
        }
        return Integer.rotateLeft(word2, 11) ^ word3 ^ word5;
    }

    /**
     * Combines two ints with the seed. Any values are accepted, and overflow wraps.
     */
    public int mixPair(int first, int second) {
        int word0 = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95134130;
        int word2 = swapped ^ 0x5aba1b2;
        int word3 = word2 ^ word2 << (word2 & 0x1f);
        int rounds = 4;
        do {
            word0 -= (95134130 + first) * 53;
        } while (--rounds > 0);
        for (int cycle = 0; cycle < 3; cycle++) {
            word0 ^= word0 >> (seed & 0x1f);
            word1 = word0 - word0 - (word1 ^ word1);
        }
        int word4 = word3 - ((word0 | word1) ^ word0 & 0xfa);
        return word0 ^ Integer.rotateLeft(word1, 16) + (first ^ word1 ^ ((word4 ^ word4 * word1 - (word0 ^ word0)) + word0) * 725);
    }

    /**
     * Like hashString, but reads the first 64 characters from last to first, so "ab" and "ba" feed
     * the same characters in opposite order.
     */
    public int reverseHashString(String text, int key) {
        int word0 = key ^ seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95134094;
        int word2 = swapped ^ 0x5aba18e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int word3 = word0 ^ word0 + word2 - (word2 - word1);
            word2 ^= word1 ^ word2;
            word0 = word3 + (seed * word2 ^ word2 - word1);
            for (int cycle = 0; cycle < 4; cycle++) {
                word1 = word2 - word0 ^ word1 - seed + (word1 + word2) * 397;
            }
            // Only the low 5 bits of each character reach this step, as a shift count.
            word1 += word1 >>> (c & 0x1f);
        }
        return Integer.rotateLeft(word1, 20) + word2 ^ word0;
    }

    /**
     * Returns a new array as long as the input, capped at 32. Each output byte is the low 8 bits
     * of a mixed word; the input is only read.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int word0 = key ^ seed;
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
            if ((Integer.reverseBytes(word3) ^ word1) > 17) {
                word1 = (word1 + word3) * 625 - ((word0 | word3) ^ word0 & 0x157);
            } else {
                word3 ^= (word1 + word1) * 821 + (seed + word0) * 285;
            }
            // b is sign-extended first, but & 0x1f keeps only its low 5 bits. A byte of -1 gives a
            // shift of 31.
            word1 ^= word0 >>> (b & 0x1f);
            word2 = (word3 + word1) * 547 ^ (word1 ^ word0) - (seed + word1);
            output[idx] = (byte) (Integer.rotateLeft(word1, 28) + word2 ^ word0);
        }
        return output;
    }

    /**
     * Produces exactly one output character per input character, for at most the first 64. Null
     * gives an empty string.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134166;
        int word1 = swapped ^ 0x5aba1d6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int shift = word0 & 0x1f;
            state += word0 << shift;
            int word2 = word1 ^ word1 >>> shift;
            int rounds = 2;
            do {
                if (state - word0 < word2) {
                    state -= (state | word2) ^ state & 0x38a ^ (Integer.lowestOneBit(state) ^ word0);
                } else {
                    state = Integer.rotateRight(word0, rounds & 0x1f) + (state ^ word2);
                }
            } while (--rounds > 0);
            word1 = word2 + (c * word0 ^ Integer.rotateLeft(state, shift));
            // word0 feeds both the next character's shift and the output below, so each output
            // character depends on all earlier ones.
            word0 ^= (this.seed + word1) * 93;
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(word0, 27) - word1 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index whose mixed word equals key, or -1. Elements past 32 are ignored.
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
            for (int next = 1; next >= 0; next--) {
                if (Integer.rotateRight(word1, seed & 0x1f) < next) {
                    word1 = (word0 ^ word2) - (word1 ^ Integer.reverse(word1));
                } else {
                    word2 -= word2 - seed - (word2 - word0);
                }
            }
            int word3 = word0 - (word0 - value) ^ word1 >>> (word1 & 0x1f);
            word0 = word3 ^ (word3 ^ word1);
            if ((Integer.rotateLeft(word1, 21) ^ word0 ^ word2) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Scales each of the first 32 values by a positive factor, so signs are kept, 0.0 stays 0.0,
     * and NaN and infinities pass through. The product is formed before the division, so a value
     * above about 1.4e306 can become infinite even when the divisor is large.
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
            // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) those bits are 0, so 1.0, 2.0 and other doubles with short
            // mantissas contribute 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = this.seed;
            state = state - current ^ word0 - state;
            int word1 = (Integer.lowestOneBit(current) ^ state) - ((state | word0) ^ state & 0x18c);
            int word2 = word1 ^ (word1 + word0) * 751;
            int latest = this.seed;
            word0 ^= bits * word2 - (state >> (latest & 0x1f));
            int word3 = word2 + (Integer.lowestOneBit(latest) ^ word0 ^ word0 * state);
            // The factor is 1..128 and the divisor is at least 1, so there is no division by zero.
            // word0 is cast to double before abs because abs(Integer.MIN_VALUE) stays negative as
            // an int. Example: masked bits 0x7f and word0 0 give values[idx] * 128.
            output[idx] = values[idx] * (((Integer.rotateLeft(word3, 10) - word0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) word0) + 1.0);
        }
        return output;
    }

    /**
     * Mixes each of the first 32 values into a new word, then sorts those words. The returned
     * array holds the mixed words, not the inputs. The input array is only read, and null gives an
     * empty array.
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
            // The strict comparisons stop at equal values, so equal words keep their relative
            // order. The descending flag flips the test from > to <.
            for (prev = pos - 1; prev >= 0 && (descending ? output[prev] < current : output[prev] > current); prev--) {
                output[prev + 1] = output[prev];
            }
            // The loop leaves prev one slot below where current belongs, hence the increment.
            prev++;
            output[prev] = current;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters in order; null is treated as empty, so both give the same
     * value.
     */
    public int hashWithSeed(String text, int key) {
        int word0 = key ^ this.seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95133587;
        int word2 = reversed ^ 0x5ab9f93;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int branch = word0 * c & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            word1 -= (word0 + word1) * 389;
                        } else {
                            word2 -= word1;
                        }
                    } else {
                        word2 = Integer.rotateLeft(word1, word1 & 0x1f);
                        delta = word1 ^ word1;
                        word2 -= delta;
                    }
                } else {
                    delta = word2 >> (c & 0x1f);
                    word2 -= delta;
                }
            } else {
                word0 = word0 & 0x322 ^ (word0 | word1);
            }
            int word3 = word1 ^ word2 * word0;
            int current = this.seed;
            word2 += (word0 << (current & 0x1f)) - (word2 ^ word2);
            int word4 = word3 ^ (word3 ^ c) - (word0 ^ word2);
            word1 = word4 - (((current | word4) ^ word4 & 0x116) - c * word0);
        }
        return Integer.rotateLeft(word1, 17) + word2 ^ word0;
    }

    /**
     * Like gcdMix, but right depends only on second: it is |second| + 185, so it is at least 185.
     */
    public long gcdCombine(int first, int second) {
        int word0 = first ^ second ^ seed;
        int word1 = Integer.bitCount(word0) ^ 0x5ab9fb8;
        for (int cycle = 0; cycle < 3; cycle++) {
            if (word1 * cycle < word0) {
                word0 ^= Integer.rotateRight(word0, 24) + word0 * word0;
            } else {
                word1 += (word1 + word0) * 733;
            }
        }
        int word2 = word0 + (word0 + word0 - ((word0 | word1) ^ word0 & 0x3a8));
        int word3 = word1 + ((0x5ab9fb8 ^ first) - ((word1 | word2) ^ word1 & 0x3ba)) + (word2 ^ 0x5ab9fb8);
        long left = Math.abs((long) first) + (word2 & 0xff) + 1L;
        // Example: second = -5 gives right = 5 + 184 + 1 = 190.
        long right = Math.abs((long) second) + 184 + 1L;
        // Euclid's algorithm; the GCD is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (word2 ^ Integer.rotateLeft(95133624, 9) ^ word3);
            }
            right = previous % left;
        }
    }

    /**
     * Same scaling shape as scaleDoubles, with |word1| + 1 as the divisor, so the divisor is never
     * zero.
     */
    public double[] scaleDoublesSig(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134472;
        int word1 = reversed ^ 0x5aba308;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = state & 0x1f;
            // The arithmetic shift keeps the sign, so a negative word1 tends toward -1 and never
            // reaches 0.
            word1 >>= shift;
            int word2 = word0 ^ (Integer.reverse(this.seed) ^ word0) - (word1 + word0);
            int branch = state - word1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word1 -= word1 >>> shift ^ (Integer.reverseBytes(bits) ^ state);
                } else {
                    word2 ^= Integer.bitCount(state) ^ word2 ^ (word1 + word1) * 67;
                }
            } else {
                word2 += word2;
            }
            int word3 = state ^ this.seed * word2 - Integer.rotateLeft(word2, word2 & 0x1f);
            state = word3 ^ (Integer.highestOneBit(word2) ^ word3) - (bits ^ word3);
            word0 = state * state;
            output[idx] = values[idx] * (((Integer.rotateLeft(word0, 29) + word1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) word1) + 1.0);
        }
        return output;
    }

    /**
     * One output per input, up to 32. state and word1 carry over from element to element, so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95133697;
        int word1 = bits ^ 0x5aba001;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word0 ^ (word0 + word0) * 161;
            word1 += ((state | state) ^ state & 0xc2) - Integer.rotateRight(word2 + Integer.rotateRight(word2, this.seed & 0x1f), word1 & 0x1f);
            int current = this.seed;
            int word3 = state << (current & 0x1f);
            int diff = state - value;
            // diff & 3 is 0..3 even when diff is negative, because the mask drops the sign.
            // Example: -1 & 3 is 3.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= word1 >> (word3 & 0x1f) ^ diff;
                } else {
                    word1 ^= current * word3 + (word3 ^ word3);
                }
            } else {
                state ^= word3 + current - (current + word3);
            }
            word0 = word1 - word3 - (Integer.lowestOneBit(state) ^ word3) + word3;
            output[idx] = Integer.rotateLeft(word0, 20) ^ state ^ word1;
        }
        return output;
    }

    /**
     * Builds a new map. Keys are prefix + key + a hex tag; values are String.valueOf the
     * originals, so a null key or value becomes the text "null". A null map gives an empty map,
     * and a null prefix counts as empty. The tag chains from entry to entry, so results depend on
     * the source map's iteration order.
     */
    public Map<String, String> mapValues(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134027;
        int word1 = swapped ^ 0x5aba14b;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word2 = word0 ^ (state + state) * 279 - (Integer.lowestOneBit(state) ^ state);
            int word3 = word1 + (Integer.highestOneBit(hashCode) ^ state);
            int word4 = word2 + Integer.rotateLeft(word3, this.seed & 0x1f);
            int word5 = state ^ ((word3 | word4) ^ word3 & 0x3a6) + Integer.rotateLeft(word4, state & 0x1f);
            if (word4 - this.seed > hashCode) {
                word4 ^= Integer.reverseBytes(word5) ^ word4;
                word5 -= (word3 << (hashCode & 0x1f)) - Integer.rotateLeft(word5, this.seed & 0x1f);
            }
            word0 = word4 - (Integer.highestOneBit(word4) ^ word5);
            state = word5 - word0 - (word5 & 0x260 ^ (word5 | word5));
            word1 = word0 * word0;
            // Integer.toHexString prints the int as unsigned with no leading zeros, 1 to 8 digits;
            // -1 gives "ffffffff". If two entries build the same key, the later value wins and the
            // key keeps its first position in the LinkedHashMap.
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word0, 3) - word1 ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Same key and value rules as mapValues; only the mixing of the tag differs.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int word0 = 0x5aba32f ^ Integer.reverse(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word1 = (this.seed | word0) ^ word0 & 0x35f;
            word0 -= (state | hashCode) ^ state & 0xe2 ^ (Integer.bitCount(state) ^ word1);
            int word2 = word1 ^ (Integer.highestOneBit(hashCode) ^ word1) + ((word0 | state) ^ word0 & 0x43);
            int rounds = 2;
            do {
                if ((Integer.bitCount(rounds) ^ word0) < word2) {
                    word2 += ((this.seed | word2) ^ word2 & 0x267) + (word0 + hashCode) * 773;
                } else {
                    state ^= state >> (word0 & 0x1f);
                }
            } while (--rounds > 0);
            state ^= (word2 >>> (word0 & 0x1f)) - (Integer.lowestOneBit(state) ^ word2);
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word2, 14) - word0 ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Same chunk rules as splitChunks (read from the end, no empty chunks), returned as a list. A
     * split happens when the low three bits of the mixed word are all 0.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134512;
        int word1 = reversed ^ 0x5aba330;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            word1 -= state - word0 - (Integer.reverse(word0) ^ word0);
            int word2 = word0 - word0 ^ word1 - word1;
            int rounds = 3;
            do {
                word1 ^= (state + state) * 523 - (Integer.reverse(word2) ^ word1);
                state -= (state | word1) ^ state & 0xd0;
            } while (--rounds > 0);
            state -= word2 >>> (state & 0x1f);
            int word3 = word2 ^ word1 + word1;
            int word4;
            if ((state + state) * 623 > c) {
                state ^= state + word1;
                word4 = word3 + (this.seed ^ word1);
            } else {
                word4 = Integer.rotateLeft(state, c & 0x1f);
            }
            word0 = word4 + Integer.rotateLeft(word1, state & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(word0, 3) ^ state ^ word1) & 7) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * Hashes the first 64 characters from last to first; null counts as empty.
     */
    public int hashCharsReversed(String text, int key) {
        int word0 = key ^ seed;
        int bits = Integer.bitCount(word0);
        int word1 = 95134478;
        int word2 = bits ^ 0x5aba30e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            for (int cycle = 0; cycle < 3; cycle++) {
                if (((word1 | word1) ^ word1 & 0x124) <= word0) {
                    word0 ^= Integer.lowestOneBit(seed) ^ word2;
                } else {
                    word1 += word0 + word0;
                }
            }
            for (int next = 3; next >= 0; next--) {
                int word3 = word1 ^ word0 * c - (word1 + word0) * 657;
                word1 = (word3 ^ Integer.reverse(next)) + (word3 + next) * 111;
            }
            int word4 = word2 * word0 + ((word0 | word0) ^ word0 & 0x303);
            word1 ^= ((c | word4) ^ word4 & 0x22b) - (word4 + word0) * 227;
            word0 += word0 ^ word1 ^ ((seed | word1) ^ word1 & 0x34f);
            word2 = Integer.rotateLeft(word0, word1 & 0x1f);
        }
        return Integer.rotateLeft(word1, 20) ^ word0 ^ word2;
    }

    /**
     * Last matching index among the first 32 elements, or -1.
     */
    public int findIndexAlt(int[] values, int key) {
        int word0 = seed ^ key;
        int word1 = Integer.reverseBytes(word0) ^ 0x5ab9fac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word0 ^ (word0 ^ value) - 95133612 * word0;
            for (int cycle = 0; cycle < 4; cycle++) {
                word1 -= Integer.rotateRight(word1, seed & 0x1f) - ((word2 | value) ^ word2 & 0x21);
                word2 ^= word2 >>> (word1 & 0x1f);
            }
            word0 = word2 ^ Integer.rotateRight(95133612, seed & 0x1f);
            word1 ^= seed + word0;
            if ((Integer.rotateLeft(95133612, 29) - word1 ^ word0) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Last matching index among the first 32 elements, or -1. Each element feeds the chain only
     * through its low 5 bits, used as a rotation.
     */
    public int lastIndexMixedAlt(int[] values, int key) {
        int word0 = this.seed ^ key;
        int bits = Integer.bitCount(word0);
        int word1 = 95133877;
        int word2 = bits ^ 0x5aba0b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int word3 = word1 - ((word1 >> (word2 & 0x1f)) - Integer.rotateRight(word1, values[idx] & 0x1f));
            int current = this.seed;
            int word4 = word2 + (word2 - current);
            int word5 = word0 + (word0 + word3) * 307;
            word1 = word4 + word4 ^ word5 - current + Integer.rotateRight(word3, current & 0x1f);
            word2 = (Integer.reverse(word1) ^ word1) - (word4 ^ word4);
            word0 = word5 ^ word5 - word2;
            if ((Integer.rotateLeft(word1, 15) ^ word0 ^ word2) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Combines two ints with the seed; the fixed four-round loop means cost does not depend on the
     * inputs.
     */
    public int combineInts(int first, int second) {
        int word0 = second ^ first ^ this.seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95133901;
        int word2 = swapped ^ 0x5aba0cd;
        int word3 = (word0 & 0x2a ^ (this.seed | word0)) + (first + 95133901) * 119 + word2 * word2;
        for (int cycle = 0; cycle < 4; cycle++) {
            if (Integer.rotateRight(word3, cycle & 0x1f) >= word3) {
                word1 -= (word3 + word2) * 233 + (word3 >>> (word3 & 0x1f));
            } else {
                word2 -= Integer.bitCount(this.seed) ^ word3;
            }
        }
        int current = this.seed;
        int word4 = word1 - (word2 - word2);
        return Integer.rotateLeft(word4 - (word4 - current), 23) - word2 ^ word3 - (word3 - current);
    }

    /**
     * Same chunk rules as splitChunks; only the split test differs.
     */
    public String[] tokenize(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134079;
        int word1 = swapped ^ 0x5aba17f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int word2 = word0 + ((state | word0) ^ state & 0x358);
            int rounds = 2;
            do {
                state ^= word2 * word2;
                word2 += (word1 >>> (rounds & 0x1f)) - (word2 - rounds);
            } while (--rounds > 0);
            int word3 = word2 ^ word2 + c + word2 * word1;
            word1 += (word3 + word3) * 411;
            word0 = (word3 ^ word1 * c) - ((state ^ state) + ((this.seed | word1) ^ word1 & 0x23f));
            Integer.rotateRight(state, state & 0x1f);
            for (int cycle = 0; cycle < 2; cycle++) {
                state ^= (state | state) ^ state & 0x227;
            }
            builder.append(c);
            // Mask 5 tests bits 0 and 2, so a chunk ends only when both are clear.
            if (((Integer.rotateLeft(word0, 21) ^ state ^ word1) & 5) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Same key and value rules as mapValues. The chain restarts from the key's hash code and the
     * previous state on every entry.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        int word0 = 95133881;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word1 = state + state;
            Integer.rotateRight(word1, word0 & 0x1f);
            Integer.reverse(word0);
            word0 = (this.seed | word1) ^ word1 & 0x326;
            int rounds = 3;
            int word2;
            do {
                word2 = (word0 + word1) * 869;
            } while (--rounds > 0);
            int word3 = word0 + word2 ^ word1 * hashCode ^ word2;
            for (int cycle = 0; cycle < 2; cycle++) {
                word1 = (word1 ^ Integer.lowestOneBit(word0)) + word3 * word1;
            }
            state = word1 ^ ((hashCode + word1) * 733 ^ ((word1 | word0) ^ word1 & 0x84));
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word0, 11) + word3 ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Folds up to the first 32 longs, last to first, into one long. Null or empty input returns a
     * value built from the seed alone.
     */
    public long foldLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134423;
        int word1 = reversed ^ 0x5aba2d7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // XORs the high half into the low half before narrowing, so both halves count.
            // Example: 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            state = state + (((word0 | word1) ^ word0 & 0x1be) + (state - folded)) + (Integer.highestOneBit(word1) ^ word0);
            int word2 = word1 ^ word0 ^ (word0 + word0) * 363;
            if (state - word0 != word0) {
                word0 += folded ^ word0 ^ ((word2 | word2) ^ word2 & 0x9f);
                word2 -= Integer.reverseBytes(this.seed) ^ word0;
            } else {
                word0 -= state + word2 ^ state >> (word2 & 0x1f);
            }
            word1 = word2 + (Integer.bitCount(this.seed) ^ state);
            for (int cycle = 0; cycle < 2; cycle++) {
                word0 -= state ^ state;
                word1 ^= word1 - cycle ^ (word1 ^ cycle);
            }
        }
        // Same packing as accumulateLongs: the high word is shifted up and word0 masked to 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(word0, 5) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
    }

    /**
     * Same scaling shape as scaleDoubles, with |word1| + 1 as the divisor.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134274;
        int word1 = reversed ^ 0x5aba242;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.lowestOneBit(this.seed);
            for (int cycle = 0; cycle < 2; cycle++) {
                state = word0 * word1;
            }
            int current = this.seed;
            int word2 = state + current;
            int branch = ((bits | word1) ^ word1 & 0x2a8) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            word1 ^= Integer.rotateRight(word1, word1 & 0x1f) + (word2 - this.seed);
                        } else {
                            word0 -= current * word2;
                        }
                    } else {
                        word0 -= word2 + word2 - (word0 - word1);
                    }
                } else {
                    word1 += word2;
                }
            } else {
                word2 = Integer.highestOneBit(word2) ^ word1 ^ Integer.rotateRight(word1, word1 & 0x1f);
            }
            state = word2 + (word1 ^ word0 ^ ((this.seed | word1) ^ word1 & 0x5d));
            word0 += (word1 >> (word1 & 0x1f)) - (word1 >>> (state & 0x1f));
            output[idx] = values[idx] * (((Integer.rotateLeft(word0, 30) + word1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) word1) + 1.0);
        }
        return output;
    }

    /**
     * output[i] is the XOR of every packed word up to i. XOR has no carries, so the two halves
     * never affect each other.
     */
    public long[] xorAccumulate(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133873;
        int word1 = reversed ^ 0x5aba0b1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = state + ((this.seed | word1) ^ word1 & 0x34e);
            int branch = (word1 + value) * 353 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word2 += word1 >>> (word1 & 0x1f);
                } else {
                    Integer.highestOneBit(word1);
                }
            } else {
                word0 += word1 + word0;
            }
            int current = this.seed;
            state = word2 - (word0 ^ current);
            word1 = word0 - current - (word0 ^ value);
            if ((Integer.reverse(word1) ^ word1) <= 6) {
                int word3 = word1 - value ^ state - value;
                word0 = Integer.rotateRight(word3, word1 & 0x1f) ^ word3 + word3;
            } else {
                word1 = state - word0 + (word1 - word1);
            }
            total ^= (long) (Integer.rotateLeft(word0, 19) ^ state ^ word1) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Always returns 12 counters, all zero for null or empty text. Each of the first 64
     * characters, read from the end, adds 1 to 4 to a single counter, so the total lies between n
     * and 4n for n characters.
     */
    public int[] histogram(String text) {
        int state = this.seed;
        int word0 = Integer.reverseBytes(state) ^ 0x5aba19e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] output = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            state -= (state | 0x5aba19e) ^ state & 5;
            int word1 = word0 + word0 * state;
            int word2 = word1 ^ word1 >> 30;
            word0 = word2 + (Integer.rotateLeft(state, this.seed & 0x1f) - (word2 << (word2 & 0x1f)))
                    - (Integer.rotateRight(95134110, c & 0x1f) - state * 95134110);
            // & 0x7fffffff clears the sign before %, because Java's % keeps the sign of the
            // dividend and a negative index would throw. Example: -13 becomes 2147483635, and % 12
            // gives 7.
            output[((Integer.rotateLeft(95134110, 8) ^ state ^ word0) & 0x7fffffff) % 12] += (word0 & 3) + 1;
        }
        return output;
    }

    /**
     * Runs the input through a new HashMixer3 on each call, then mixes that result with the seed.
     * The helper's result is reused in the later rounds.
     */
    public int mixWithHelper(int input) {
        int mixed = new HashMixer3().mix(input);
        int word0 = seed ^ mixed;
        int word1 = Integer.reverseBytes(word0) ^ 0x5aba05b;
        int word2 = 0x5aba05b ^ 95133787 * word1 + Integer.rotateRight(95133787, seed & 0x1f);
        int branch = (word2 + word1) * 591 & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch == 3) {
                        word2 += (word1 + word0) * 297;
                    } else {
                        delta = (word0 + mixed) * 453;
                        word1 += delta;
                    }
                } else {
                    delta = word2 >>> (word1 & 0x1f);
                    word1 += delta;
                }
            } else {
                word2 -= Integer.rotateRight(word2, word1 & 0x1f) - (word0 ^ word2);
            }
        } else {
            word2 ^= (word1 | word0) ^ word1 & 0x2aa;
        }
        int word3 = word2 + ((word1 + word2) * 859 - seed * word1);
        for (int cycle = 0; cycle < 4; cycle++) {
            word3 ^= ((word3 | word0) ^ word3 & 0x190) - (word3 + mixed);
            word0 -= (Integer.bitCount(word1) ^ word3) - (word1 - word3);
        }
        return (word1 >> (word0 & 0x1f)) + (seed ^ word3) ^ Integer.rotateLeft(word3, 1) ^ word1;
    }

    /**
     * Same key and value rules as mapValues; the tag also mixes in word0 shifted by the seed.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverse(this.seed);
        int word0 = 95134440;
        int word1 = reversed ^ 0x5aba2e8;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word2 = word1 >> (word1 & 0x1f);
            int current = this.seed;
            int branch = (word2 ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word1 -= (word1 >> (current & 0x1f)) - (word2 ^ word2);
                } else {
                    word2 += word0 + word2 ^ word1 - hashCode;
                }
            } else {
                word0 ^= word1 - word1;
            }
            int rotated;
            if (word1 - word2 == word0) {
                word1 = (word2 | hashCode) ^ word2 & 0xc;
                rotated = Integer.rotateLeft(word2, word2 & 0x1f);
            } else {
                rotated = word0 - word2;
            }
            word1 += rotated;
            int word3 = word0 ^ (Integer.reverse(word0) ^ word1);
            int latest = this.seed;
            word0 = word3 + ((hashCode + word3) * 767 + (word2 - latest)) ^ word1 - latest;
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word0, 8) + word1 ^ word2 + (word0 >>> (latest & 0x1f))),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Counts strings under derived keys: the trimmed string plus a tag. The tag depends on the
     * running state, so equal strings at different positions can land under different keys. Null
     * elements hash as 0 and count under an empty base. Keys keep their first-seen order, and only
     * the first 32 elements are counted.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95134032;
        int word1 = bits ^ 0x5aba150;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] terms = {word1 * state, (word0 | state) ^ word0 & 0x42, state - state};
            for (int cycle = 0; cycle < 3; cycle++) {
                word0 += word0 << (terms[cycle] & 0x1f) ^ state * state;
            }
            state += state - word0;
            int word2 = word1 - ((state | hash) ^ state & 0x10c);
            int word3 = this.seed + word2;
            int shift = hash & 0x1f;
            word1 = word2 + (word3 + Integer.rotateLeft(word2, shift));
            int word4 = word0 ^ word0 >>> shift;
            word0 = word4 ^ (state << shift ^ word4 + word1);
            // The tag is 0..0x1f, printed as one or two hex digits. Example: " ab " with tag 26
            // gives the key "ab1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(word0, 6) + word1 ^ state) & 0x1f);
            Integer previous = output.get(key);
            int counted = 1;
            if (previous != null) {
                counted = 1 + previous.intValue();
            }
            output.put(key, counted);
        }
        return output;
    }

    /**
     * XOR chain like xorAccumulate; entry i covers inputs 0..i.
     */
    public long[] xorChainHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133916;
        int word1 = reversed ^ 0x5aba0dc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word1 - ((word1 + value) * 811 ^ this.seed + word0);
            int word3 = word0 - (word2 + word0) * 295;
            state -= Integer.rotateLeft(word2, state & 0x1f);
            if (word3 * word2 > word2) {
                word3 -= word3 ^ value ^ (state ^ state);
                state = (state + word2) * 335 - (word3 << (word2 & 0x1f));
            } else {
                word2 += Integer.highestOneBit(this.seed) ^ state;
            }
            word0 = word3 - (word2 >> (value & 0x1f));
            word1 = word2 + (word0 >>> (word2 & 0x1f) ^ (Integer.reverse(word0) ^ state));
            for (int next = 1; next >= 0; next--) {
                if (((this.seed | state) ^ state & 0x32d) > next) {
                    state ^= word1 ^ state ^ word1 - word0;
                } else {
                    word1 ^= word1 << (next & 0x1f);
                }
            }
            total ^= (long) (Integer.rotateLeft(word0, 3) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * One printable character per input character, for at most the first 64, read forward.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134171;
        int word1 = swapped ^ 0x5aba1db;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            word0 = (word0 + word1) * 731;
            int word2 = state ^ (state + c) * 425;
            int current = this.seed;
            if (word0 << (current & 0x1f) != 2) {
                word1 ^= word0 - word0;
                word2 -= Integer.rotateLeft(word1, word0 & 0x1f) + (this.seed ^ word0);
            } else {
                word1 = (word2 | word0) ^ word2 & 0x1d4 ^ current + word0;
            }
            int word3 = word2 - (c * word0 + (word1 + word0));
            state = word3 + ((this.seed + word3) * 683 + (Integer.reverse(word3) ^ word3));
            int branch = (Integer.reverse(word0) ^ word0) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    word1 += word1 >> (this.seed & 0x1f);
                } else if (branch == 2) {
                    word1 = Integer.rotateRight(word1, word0 & 0x1f);
                } else if (branch != 3) {
                    state -= Integer.rotateLeft(state, word1 & 0x1f);
                } else {
                    delta = this.seed + word1 ^ word0 - state;
                    word0 += delta;
                }
            } else {
                delta = ((word1 | word1) ^ word1 & 0x189) + (word1 >> (state & 0x1f));
                word0 += delta;
            }
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(word0, 13) ^ state ^ word1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Places each of the first 32 values, XORed with the current word1, into one of buckets 0..3.
     * Stored values are those XORed words, not the inputs. The TreeMap keeps bucket keys ascending
     * and holds only buckets that received something; each list is in input order.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134168;
        int word1 = swapped ^ 0x5aba1d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2;
            if (word1 << (value & 0x1f) >= word0) {
                int product = (Integer.bitCount(this.seed) ^ state) + state * word1;
                word2 = word1 * product - (Integer.bitCount(word1) ^ word0) ^ product;
            } else {
                word2 = state ^ (word1 ^ state) + Integer.rotateLeft(word1, word1 & 0x1f);
            }
            word0 = (Integer.highestOneBit(value) ^ word0) - word2 * word0;
            int word3 = Integer.lowestOneBit(word1) ^ word1;
            int word4 = word3 ^ word1 << (word3 & 0x1f);
            word1 -= Integer.reverse(word4) ^ word0 ^ Integer.rotateRight(word1, word1 & 0x1f);
            state = word4 + ((word4 | word4) ^ word4 & 0x396);
            // Clearing the sign bit keeps the bucket in 0..3; without it, % 4 could return -3..-1.
            int bucket = ((Integer.rotateLeft(word0, 3) + word1 ^ state) & 0x7fffffff) % 4;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                output.put(bucket, list);
            }
            list.add(value ^ word1);
        }
        return output;
    }

    /**
     * Same shape as sortInts, but each output depends on the running word0 and word1 chain, not on
     * value alone.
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
            int chosen = pos;
            for (int other = pos + 1; other < count; other++) {
                // Descending picks the largest remaining word, ascending the smallest. When chosen
                // stays at pos, the swap below leaves the array unchanged.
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
     * Running long sum like accumulateLongs, one entry per input up to 32.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133929;
        int word1 = reversed ^ 0x5aba0e9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int cycle = 0; cycle < 3; cycle++) {
                state -= Integer.lowestOneBit(word1) ^ state;
                word1 += (word0 ^ state) + (Integer.bitCount(this.seed) ^ state);
            }
            int word2 = word1 + ((this.seed | word1) ^ word1 & 0xf1);
            int word3 = word0 ^ (Integer.highestOneBit(state) ^ state ^ word0 * word2);
            word0 = word3 ^ (word2 + state ^ (word3 + word3) * 909);
            word1 = word0 - value ^ Integer.rotateRight(state, state & 0x1f);
            total += (long) (Integer.rotateLeft(word0, 3) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    public int mixValue(int input) {
        int word0 = seed ^ input;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95133910;
        int word2 = swapped ^ 0x5aba0d6;
        int word3 = word2 ^ ((word2 | input) ^ word2 & 0x240);
        int word4 = word0 ^ (Integer.reverse(input) ^ word0);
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
        int word5 = word3 ^ Integer.rotateLeft(word3, word4 & 0x1f) + (word3 - input);
        return word5 ^ (word4 - (seed ^ word4 ^ (Integer.reverseBytes(word4) ^ word4))
                ^ Integer.rotateLeft(word1 - ((word5 | word1) ^ word5 & 0x25d), 27));
    }

    /**
     * New array of up to 32 bytes. The chain runs forward, so each output byte depends on every
     * earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int word0 = key ^ seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95133765;
        int word2 = swapped ^ 0x5aba045;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] output = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int word3 = (seed + word1) * 497 + (word1 + word1) * 937;
            // Here b takes part in + and -, where it is sign-extended: byte 0xFF adds -1, not 255.
            word1 = Integer.lowestOneBit(word0) ^ word0 ^ b + word0 ^ word3 - (word0 - b ^ (word3 ^ word2));
            for (int cycle = 0; cycle < 2; cycle++) {
                word2 -= word2 - word0 + (Integer.reverseBytes(seed) ^ word1);
                word0 += (word1 + word0) * 325 ^ word0 - word1;
            }
            output[idx] = (byte) (Integer.rotateLeft(word1, 8) + word2 ^ word0);
        }
        return output;
    }

    /**
     * Unlike splitChunks, this reads forward, so joining the chunks gives back the first 64
     * characters. A split happens when the low two bits are 0.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95133756;
        int word1 = bits ^ 0x5aba03c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int rounds = 3;
            do {
                if (((state | word0) ^ state & 0x392) > word1) {
                    word1 ^= word1 - word0 + ((state | c) ^ state & 0x39e);
                } else {
                    word0 -= ((state | state) ^ state & 0x249) - (word0 - state);
                }
            } while (--rounds > 0);
            int[] terms = new int[4];
            int current = this.seed;
            int word2 = word1 ^ state - current + (current + state);
            terms[0] = (word0 | word2) ^ word0 & 0x1f3;
            terms[1] = Integer.lowestOneBit(state) ^ word0;
            terms[2] = Integer.highestOneBit(word0) ^ word2;
            terms[3] = (state + word0) * 195;
            for (int cycle = 0; cycle < 4; cycle++) {
                word0 -= (Integer.lowestOneBit(word2) ^ word2) - (word0 >> (terms[cycle] & 0x1f));
            }
            word1 = Integer.rotateLeft(word2, state & 0x1f) + (word0 << (word0 & 0x1f));
            word0 -= state + word0;
            state = (state ^ word1) - Integer.rotateRight(state, c & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(word0, 2) - word1 ^ state) & 3) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * One printable character per input character, read from the end, so the first output
     * character comes from the last input character.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134261;
        int word1 = swapped ^ 0x5aba235;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            state -= word1 - word0;
            word0 += word0 << (word0 & 0x1f);
            int word2 = word1 - (Integer.reverse(c) ^ word0);
            int word3 = word2 + state * word2;
            word1 = word3 + (word3 << (word0 & 0x1f));
            for (int next = 2; next >= 0; next--) {
                int current = this.seed;
                if (state - current < next) {
                    word0 += ((word0 | c) ^ word0 & 0x1d7) + current * word1;
                } else {
                    word0 = word1 >>> (word0 & 0x1f) ^ state + state;
                }
            }
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(word0, 9) - word1 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to the first 32 longs, last to first, into one long, using the same packing at the
     * end.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95133633;
        int word1 = swapped ^ 0x5ab9fc1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            Integer.reverse(state);
            Integer.lowestOneBit(word0);
            for (int cycle = 0; cycle < 3; cycle++) {
                word0 += word1 * state;
            }
            word0 -= Integer.rotateRight(word0, word0 & 0x1f) ^ ((word1 | word0) ^ word1 & 0x267);
            word1 -= word1;
            int word2 = state + ((state | folded) ^ state & 0x1ab);
            int word3 = word2 + ((word0 + word2) * 259 + (word0 + word1));
            int current = this.seed;
            int branch = 3 & word0 - current;
            // Branch values 2 and 3 leave word0 as it is.
            if (branch != 0) {
                if (branch == 1) {
                    word0 -= word0 ^ current;
                }
            } else {
                word0 ^= folded * word0 + (word3 ^ word1);
            }
            state = word0 * current - (word1 << (current & 0x1f));
        }
        return (long) (Integer.rotateLeft(word0, 23) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
    }

    /**
     * Like histogram but with 13 counters and reading forward; each character adds 1 to 4.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] output = new int[13];
        int word0 = 95134015;
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int word1 = ((state << (state & 0x1f)) - (word0 << (this.seed & 0x1f)) ^ Integer.highestOneBit(word0)) - state * word0;
            for (int cycle = 0; cycle < 2; cycle++) {
                int shifted = state - (state << (this.seed & 0x1f));
                state = shifted ^ ((word1 | word1) ^ word1 & 0x40) + (shifted ^ word0);
            }
            int word2 = word1 + (state + word0 - (Integer.reverseBytes(state) ^ state));
            int word3 = word2 + ((word2 | word2) ^ word2 & 0xb9 ^ word2 - state);
            int current = this.seed;
            word0 -= (word3 ^ current) - (state ^ state);
            int branch = ((word3 | current) ^ word3 & 0x20a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            word3 -= (c | word0) ^ word0 & 0x39c;
                        } else {
                            state -= c * state;
                        }
                    } else {
                        word3 += word3 ^ word0;
                    }
                } else {
                    word0 ^= c + state - (word3 + word3) * 143;
                }
            } else {
                word3 = Integer.rotateRight(state, current & 0x1f) - (state << (word3 & 0x1f));
            }
            // As in histogram, the sign bit is cleared so the index is always 0..12.
            output[((Integer.rotateLeft(word0, 14) ^ state ^ word3) & 0x7fffffff) % 13] += (word3 & 3) + 1;
        }
        return output;
    }

    /**
     * Running total that subtracts each packed word, so entries usually decrease as signed longs.
     * It wraps on overflow.
     */
    public long[] accumulateNegative(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95134329;
        int word1 = bits ^ 0x5aba279;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word1 ^ (Integer.bitCount(word1) ^ word1) + (word0 - word0);
            int word3 = state + ((word1 | word0) ^ word1 & 0xf4) + (Integer.bitCount(this.seed) ^ word0 ^ ((word0 | value) ^ word0 & 0x3e4));
            int word4 = word2 + (word3 * word3 ^ this.seed + word0);
            for (int cycle = 0; cycle < 3; cycle++) {
                int low = Integer.lowestOneBit(word3) ^ word0;
                word4 = Integer.rotateRight(word4, word4 & 0x1f) ^ low;
            }
            word1 = (word4 + this.seed) * 793;
            if (Integer.rotateLeft(word1, word0 & 0x1f) != word0) {
                state = word3 + (Integer.reverseBytes(value) ^ word3);
                word0 += (state + state) * 317 + state * word0;
            } else {
                state = word3 - ((word1 ^ word0) - (word0 - word3));
            }
            // Same packing as accumulateLongs; only the subtraction differs.
            total -= (long) (Integer.rotateLeft(word0, 1) ^ state ^ word1) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Same scaling shape as scaleDoubles; the divisor is |word1| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133690;
        int word1 = reversed ^ 0x5ab9ffa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int word2 = word1 << (word1 & 0x1f) ^ word0 + bits;
            int word3 = word2 - bits ^ (this.seed + word2) * 397;
            for (int cycle = 0; cycle < 2; cycle++) {
                word2 += (word3 ^ word2) < word2 ? (word3 + word3) * 57 : (this.seed + word3) * 953 - (word3 + cycle) * 91;
            }
            word1 = word2 ^ Integer.reverseBytes(bits) ^ (word3 + word3) * 529;
            word0 = word3 - ((Integer.lowestOneBit(state) ^ state) + (word1 + word1));
            int rounds = 2;
            do {
                word1 -= (state | word0) ^ state & 0x98;
                word0 -= word1 + word1 + (word0 ^ state);
            } while (--rounds > 0);
            output[idx] = values[idx] * (((Integer.rotateLeft(word0, 30) ^ state ^ word1) & 0x7f) + 1.0) / (Math.abs((double) word1) + 1.0);
        }
        return output;
    }

    /**
     * Same scaling shape as scaleDoubles; the divisor is |word0| + 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int word0 = Integer.reverseBytes(state) ^ 0x5aba178;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int word1 = state ^ word0 + state - (Integer.bitCount(word0) ^ 0x5aba178);
            int word2 = word0 - this.seed * 95134072 ^ (Integer.highestOneBit(95134072) ^ 0x5aba178);
            for (int cycle = 0; cycle < 3; cycle++) {
                word2 = word2 & 0x3cc ^ (this.seed | word2);
            }
            int word3 = word1 + ((95134072 << (word2 & 0x1f)) - ((0x5aba178 | word1) ^ 0x130));
            state = word3 ^ ((word2 + 95134072) * 931 ^ word3 * bits);
            word0 = word2 ^ bits * word2;
            output[idx] = values[idx] * (((Integer.rotateLeft(95134072, 25) + word0 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) word0) + 1.0);
        }
        return output;
    }

    /**
     * New array of up to 32 bytes; a null input gives an empty array.
     */
    public byte[] processBytes(byte[] data, int key) {
        int word0 = key ^ seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95133983;
        int word2 = reversed ^ 0x5aba11f;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] output = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int word3 = word1 ^ word1 >> (b & 0x1f);
            Integer.rotateLeft(word2, word0 & 0x1f);
            for (int cycle = 0; cycle < 2; cycle++) {
                word0 = word3 * word2 - Integer.rotateRight(word0, seed & 0x1f);
            }
            int word4 = word3 ^ (b ^ word3);
            int shift = word4 & 0x1f;
            word1 = word4 ^ Integer.rotateRight(word0, shift) + Integer.rotateLeft(word0, shift);
            output[idx] = (byte) (Integer.rotateLeft(word1, 10) ^ word0 ^ word2);
        }
        return output;
    }

    /**
     * Folds a single int with the seed. Only the low 5 bits of each term are used, as shift
     * counts.
     */
    public int foldValue(int input) {
        int[] terms = new int[3];
        int word0 = seed ^ input;
        int word1 = Integer.bitCount(word0) ^ 0x5aba32d ^ (Integer.bitCount(95134509) ^ word0);
        terms[0] = input + word1;
        terms[1] = Integer.highestOneBit(seed) ^ 0x5aba32d;
        terms[2] = 0x5aba32d ^ word1;
        for (int cycle = 0; cycle < 3; cycle++) {
            word0 -= (word1 ^ word1) - (word0 >>> (terms[cycle] & 0x1f));
        }
        int word2 = word1 + 95134509 + Integer.rotateRight(95134509, seed & 0x1f);
        return Integer.rotateLeft(95134509, 26) - word2 ^ word0;
    }

    /**
     * Mixed words for the first 32 values, sorted by insertion like sortInts.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int reversed = Integer.reverse(seed);
        int word0 = 95133997;
        int word1 = reversed ^ 0x5aba12d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word0 + word0 ^ word1 * word0;
            int word3 = word1 + (word1 ^ word1);
            word0 ^= (word0 + value) * 571;
            if (value * word2 < word3) {
                int shift = word0 & 0x1f;
                word1 = (word3 << shift) + Integer.rotateRight(word3, shift) - word2 * word2;
            } else {
                word1 = word3 ^ (word2 * word2 ^ (word2 + word3) * 731);
            }
            output[idx] = Integer.rotateLeft(word0, 24) - word1 ^ word2;
        }
        // insertion sort, descending when the flag is set
        for (int pos = 1; pos < count; pos++) {
            int current = output[pos];
            int prev;
            // Strict comparisons, as in sortInts; descending flips > to <.
            for (prev = pos - 1; prev >= 0 && (descending ? output[prev] < current : output[prev] > current); prev--) {
                output[prev + 1] = output[prev];
            }
            // prev ends one below the insertion slot.
            prev++;
            output[prev] = current;
        }
        return output;
    }
}
