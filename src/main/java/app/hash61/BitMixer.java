/*
 * Turns ints, strings, int and long arrays, matrices, doubles, byte buffers and string maps into
 * hashes, scrambled copies, bucket groupings, tallies and chunk splits, all keyed by the single
 * public state word. Each method seeds its own local working words (usually high, low and acc)
 * from state. It then folds the input through them one element at a time and derives every output
 * from the per-step or final values, so results depend on element order as well as content. No
 * method here writes state or any other field, so calls do not affect one another and the same
 * state and input give the same output. Inputs are capped at 64 characters, 32 array elements or
 * 16 by 16 matrix cells, and a null input is read as empty.
 */
package app.hash61;

import app.hash17.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by an internal state word.
 */
public final class BitMixer {
    /**
     * Key for every method; because it is public and not final, assigning it from outside changes
     * every later result, and two instances agree only while their state values match.
     */
    public int state = 893320;
    public final long marker;

    /**
     * Leaves state at its field initializer, so every fresh instance starts with the same key.
     */
    public BitMixer() {
        marker = 894339328L;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a possibly ragged matrix in row-major
     * order. Null rows are skipped, and a null or empty matrix returns just the packing of the
     * seeded words. The 64-bit result takes its upper half from rotl(high, 21) ^ acc ^ low. Its
     * lower half is high read as unsigned, because << and & bind tighter than ^ and the &
     * 0xffffffffL mask stops the sign extension of high from flipping the upper half.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894339690;
        int low = reverse ^ 0x354e8a6a;
        // A null matrix yields zero rows; longer matrices are cut to 16 rows, so at most 256 cells
        // are mixed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                // Each row is capped on its own, so a row of 3 next to a row of 20 contributes 3
                // and 16 cells.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int step;
                    // The test reads state and high as changed by earlier cells, so the path taken
                    // can differ from one cell to the next.
                    if ((Integer.highestOneBit(this.state) ^ high) <= high) {
                        int rotated = Integer.rotateLeft(high, low & 0x1f) + Integer.rotateLeft(low, high & 0x1f);
                        // Since & binds tighter than ^, this is (state | rotated) ^ (rotated &
                        // 0x1fe) ^ rotated.
                        step = (this.state | rotated) ^ rotated & 0x1fe ^ rotated;
                    } else {
                        step = low ^ high;
                    }
                    // Shift and rotate counts throughout are masked to 0..31, which matches Java's
                    // own use of the low five bits of an int shift count.
                    high = (step << (step & 0x1f)) + step;
                    // The cell value enters here only as a rotate distance, so cells equal in
                    // their low five bits rotate acc alike; the full value enters acc on the next
                    // line.
                    low = acc >> (high & 0x1f) ^ Integer.rotateRight(acc, value & 0x1f);
                    // Precedence reads the last term as (value + low) ^ (low >>> (low & 0x1f)), so
                    // the whole cell value is added before the XOR.
                    acc = (Integer.highestOneBit(this.state) ^ low) - (high - high) - (value + low ^ low >>> (low & 0x1f));
                }
            }
        }
        // pack the mixed words into one 64-bit result
        return (long) (Integer.rotateLeft(high, 21) ^ acc ^ low) << 32 ^ high & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has exactly
     * min(length, 64) characters and a null or empty input returns an empty string. Each output
     * character depends on all characters up to it through acc, high and low, but never on later
     * ones. Inputs that share a prefix therefore give outputs that share a prefix of the same
     * length.
     */
    public String digestString(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339488;
        int low = bitCount ^ 0x354e89a0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // step is computed before ch is used, so it depends only on earlier characters.
            int step = high - Integer.rotateRight(low, high & 0x1f);
            Integer.reverse(acc);
            // acc is reduced four times by the same amount, state ^ step, which equals subtracting
            // 4 * (state ^ step) with int wraparound.
            for (int round = 0; round < 4; round++) {
                acc -= this.state ^ step;
            }
            // Subtracting step - ch adds ch into acc, and this is where the current character
            // enters the mix.
            acc -= step - ch + (step - step);
            high = step - (Integer.reverse(this.state) ^ acc) - (acc + low);
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(high, 13) + low ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns, for each of the first 32 values, the running total of per-element 64-bit hashes, so
     * result[i] is the sum of hashes 0..i; a null or empty input gives an empty array. The sum
     * wraps silently on long overflow. Because acc, high and low carry over, an element's hash
     * depends on every element before it, so changing values[0] changes every entry.
     */
    public long[] prefixHashes(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894340052;
        int low = bitCount ^ 0x354e8bd4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int key = this.state;
            // t depends on state and the previous low, not on the current value.
            int t = low - (low + key) * 381;
            int u = high + (Integer.rotateRight(high, key & 0x1f) + (t ^ acc));
            // Only the population count of value reaches acc here, so two values with the same
            // number of set bits affect acc identically; the full value enters through low at the
            // end of the step.
            acc ^= (Integer.bitCount(t) ^ acc) + (Integer.bitCount(value) ^ acc);
            high = u ^ u - this.state;
            // Three passes, each either shifting high right or subtracting a shifted high from
            // acc; a pass can change the comparison that the next pass sees.
            int rounds = 3;
            do {
                if (Integer.rotateRight(high, this.state & 0x1f) < t) {
                    high ^= high >> (acc & 0x1f);
                } else {
                    acc -= high >>> (acc & 0x1f);
                }
            } while (--rounds > 0);
            low = t ^ (value + t) * 107;
            // Upper half from the rotated and mixed word, lower half from high as unsigned; the
            // packed hash is added to sum, not stored on its own.
            sum += (long) (Integer.rotateLeft(high, 2) - low ^ acc) << 32 ^ high & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|low| + 1), where m is the low seven bits
     * of the mixed word, 0..127. For example m = 9 and low = -4 turn 2.0 into 2.0 * 10 / 5 = 4.0.
     * A zero keeps its sign, NaN stays NaN and an infinity keeps its sign, because the factor and
     * divisor are positive.
     */
    public double[] weightDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339676;
        int low = reverseBytes ^ 0x354e8a5c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Only bits & 0x1f is used below, as a rotate distance, so values whose bit patterns
            // agree in their lowest five bits drive the mixing alike; the value itself still
            // enters the final product.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = low ^ ((high | acc) ^ high & 0x18a ^ (this.state + high) * 167);
            int u = high + (acc ^ acc);
            int v = t * acc + (u + acc);
            int w = u ^ (u ^ v);
            high = w - (Integer.rotateRight(w, bits & 0x1f) + (acc ^ v)) - (this.state ^ acc);
            // With int wraparound this is not the same as v >= 0: for high = Integer.MIN_VALUE and
            // v = 1, high - v wraps to Integer.MAX_VALUE and the test fails.
            if (high - v <= high) {
                int shift = high & 0x1f;
                low = v >>> shift;
                acc = high << shift ^ (high + high) * 505;
            } else {
                low = v + (v - acc - Integer.rotateLeft(v, v & 0x1f));
            }
            // Converting low to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative, so the divisor is at least 1.0 and never zero.
            result[index] = values[index] * (((Integer.rotateLeft(high, 3) + low ^ acc) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return result;
    }

    /**
     * Uses the same row and column caps as hashMatrix, but reads each row from its last kept
     * column back to the first while rows still go top to bottom. The result is packed with
     * rotl(high, 24) + low ^ acc in the upper half and high in the lower half.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339709;
        int low = reverseBytes ^ 0x354e8a7d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // The index uses the capped width, so for a 20-wide row the cells read are 15
                    // down to 0, never 19.
                    int value = matrix[row][cols - 1 - col];
                    int key = this.state;
                    int t = acc ^ (low ^ key);
                    int u = low - value ^ ((key | t) ^ t & 0xc0);
                    low -= Integer.highestOneBit(t) ^ t;
                    high = u - (t * low + ((t | t) ^ t & 0x338));
                    acc = t ^ (this.state + low ^ (high ^ t));
                    // rounds is tested before use and next is rounds - 1, so the body runs twice
                    // with next equal to 1 and then 0.
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (high >> (this.state & 0x1f) != low) {
                            high = acc ^ acc;
                        } else {
                            high = low * next;
                        }
                        rounds = next;
                    }
                }
            }
        }
        // + binds tighter than ^, so the upper word is (rotl(high, 24) + low) ^ acc.
        return (long) (Integer.rotateLeft(high, 24) + low ^ acc) << 32 ^ high & 0xffffffffL;
    }

    /**
     * Distributes the first 64 characters over four buckets and adds a weight of 1 to 4 per
     * character, so the bucket total lies between limit and 4 * limit; an empty input gives {0, 0,
     * 0, 0}.
     */
    public int[] charHistogram(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339816;
        int low = bitCount ^ 0x354e8ae8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = high + (Integer.bitCount(acc) ^ high);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0 across the four passes; the salted branch runs only when
                // low * next wraps to exactly 20.
                if (low * next != 20) {
                    // Precedence makes this low ^= (acc - ch) ^ (acc + ch).
                    low ^= acc - ch ^ acc + ch;
                } else {
                    int salt = (this.state + acc) * 331;
                    t = Integer.rotateRight(t, next & 0x1f) ^ salt;
                }
                rounds = next;
            }
            acc -= this.state * t ^ Integer.rotateLeft(low, low & 0x1f);
            int u = (t >> (t & 0x1f)) + (low & 0x1b3 ^ (low | ch));
            high = t ^ (t >>> (u & 0x1f) ^ ((this.state | acc) ^ acc & 0x27f));
            for (int round = 0; round < 3; round++) {
                acc ^= u * high;
                u += Integer.rotateLeft(high, high & 0x1f) - (this.state + u) * 931;
            }
            low = (acc ^ ch) - (this.state + acc) * 141 ^ u;
            // Clearing the sign bit before % 4 keeps the index in 0..3; the weight (low & 3) + 1
            // is 1..4, so low ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(high, 7) + low ^ acc) & 0x7fffffff) % 4] += (low & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is first folded to an int by XORing its
     * halves, so 0x0000000100000001L folds to 0, the same as 0L. The result packs rotl(high, 27) ^
     * acc ^ low above high.
     */
    public long foldLongArray(long[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339997;
        int low = bitCount ^ 0x354e8b9d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // The cast keeps the low 32 bits of value ^ (value >>> 32), that is, the two halves
            // XORed together.
            int folded = (int) (value ^ value >>> 32);
            int rotateRight = Integer.rotateRight(low, folded & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += (rotateRight | acc) ^ rotateRight & 0xab ^ (rotateRight ^ acc);
            }
            acc ^= high * high ^ Integer.rotateRight(acc, high & 0x1f);
            high -= acc * high;
            // x - (highestOneBit(x) ^ x) equals highestOneBit(x) in int arithmetic, so low becomes
            // the top set bit of rotateRight: for 11 (binary 1011) this is 11 - 3 = 8.
            low = rotateRight - (Integer.highestOneBit(rotateRight) ^ rotateRight);
            for (int round = 0; round < 4; round++) {
                low += (acc | folded) ^ acc & 0xa0;
                high += (low >> (high & 0x1f)) + (Integer.lowestOneBit(acc) ^ low);
            }
        }
        return (long) (Integer.rotateLeft(high, 27) ^ acc ^ low) << 32 ^ high & 0xffffffffL;
    }

    /**
     * Maps one int to another keyed by state. Each of the two rounds updates either low or high
     * depending on how they compare, and the final step mixes input back in directly and in
     * byte-reversed form.
     */
    public int mixInt(int input) {
        int keyed = state ^ input;
        int reverseBytes = Integer.reverseBytes(keyed);
        int high = 894340306;
        int low = reverseBytes ^ 0x354e8cd2;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // high - low may wrap, so this is not a plain ordering test of high against low.
            if (high - low <= low) {
                low += Integer.reverseBytes(keyed) ^ keyed ^ low + high;
            } else {
                high = (high + keyed) * 161;
            }
            rounds = next;
        }
        int tail = low ^ (high + keyed) * 677;
        // + binds tighter than ^, and the rotate covers only the sum; keyed and tail are XORed in
        // after it.
        return Integer.rotateLeft(high - (tail + input) + (Integer.reverseBytes(input) ^ keyed), 23) ^ keyed ^ tail;
    }

    /**
     * Hashes each of the first 32 values, then sorts the hashes in place with an insertion sort.
     * The output is an ordered list of hashes, so it does not line up index for index with the
     * input.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894340004;
        int low = reverseBytes ^ 0x354e8ba4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = (acc + this.state) * 183 ^ high >>> (low & 0x1f);
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 and then 1.
                if ((high ^ low) != rounds) {
                    low ^= this.state * low;
                } else {
                    high -= (t + high) * 173;
                }
            } while (--rounds > 0);
            int u = (t | low) ^ t & 0x352;
            high = u + (((u | value) ^ u & 0x344) + (t >>> (u & 0x1f)));
            for (int round = 0; round < 3; round++) {
                int key = this.state;
                if (high - key >= t) {
                    low += Integer.rotateLeft(low, key & 0x1f);
                } else {
                    t += t - low;
                }
            }
            acc = t + (value + low) * 835;
            result[index] = Integer.rotateLeft(high, 29) + low ^ acc;
        }
        // insertion sort, ascending or descending
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int pos;
            // Strict comparisons in both directions stop the shift at equal elements, keeping
            // equal hashes in their original relative order; {5, 3, 5} sorts to {3, 5, 5}
            // ascending and {5, 5, 3} descending.
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop stops one slot before the insertion point, so pos moves forward; pos
            // reaches -1 when current is the new extreme, which puts it at index 0.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Folds input with state and XORs keyed with its own bit count twice. It then picks one of two
     * terms for t from a test on seed and returns a constant-offset mix of t and keyed.
     */
    public int scrambleInt(int input) {
        int keyed = state ^ input;
        int seed = Integer.bitCount(keyed) ^ 0x354e8909;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // A bit count is at most 32, so this XOR changes only bits 0 to 5 of keyed.
            keyed ^= Integer.bitCount(keyed);
            rounds = next;
        }
        int t = (((Integer.highestOneBit(seed) ^ 0x354e8909) >= 1 ? seed + (seed - 894339337) : keyed - state) + input) * 271;
        // + binds tighter than ^, so this is (894339337 + t) ^ t ^ ((keyed + 1788678674) ^ the
        // rotated constant).
        return 894339337 + t ^ t ^ (keyed + 1788678674 ^ Integer.rotateLeft(894339337, 15));
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose transform equals target,
     * or -1 when none matches or the input is null or empty. keyed and seed stay fixed for the
     * call and t is rebuilt from them alone, so t is the same for every element and only value
     * changes the comparison.
     */
    public int lastMatchIndex(int[] values, int target) {
        int keyed = state ^ target;
        int seed = 0x354e8cd5 ^ Integer.reverse(keyed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = ((keyed | seed) ^ keyed & 0x6c) + (keyed - seed);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next counts 3 down to 0, so each pass subtracts a different multiple of keyed +
                // next.
                t = ((t ^ state * seed) + seed) * 297 - (keyed + next) * 961;
                rounds = next;
            }
            // A later match overwrites found, which is why the last matching index wins.
            if ((Integer.rotateLeft(t + ((keyed + t) * 229 - (keyed >> (state & 0x1f))) - (value + keyed), 26) + seed ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Emits one character per input character, at most 64, each with a code from 32 to 95 as in
     * digestString. The current character picks one of four update paths through low * ch & 3
     * before the shared updates of high and low.
     */
    public String scrambleString(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894339466;
        int low = reverse ^ 0x354e898a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = acc - ((low >> (high & 0x1f)) + (low + acc) * 13);
            int shift = low & 0x1f;
            int u = t ^ t * high + (low >> shift);
            acc = u ^ u ^ ((high | low) ^ high & 9);
            // low * ch & 3 depends only on the low two bits of each factor: low ending in 01 and
            // ch = 'c' (99, ending in 11) give 3.
            int branch = low * ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.rotateRight(acc, acc & 0x1f) + (low + acc);
                        } else {
                            low = this.state + acc ^ (Integer.highestOneBit(high) ^ acc);
                        }
                    } else {
                        low = (low + ch) * 605 + (high >>> shift);
                    }
                } else {
                    high += (this.state + acc) * 111 + ((acc | acc) ^ acc & 0x71);
                }
            } else {
                high -= (high >>> (ch & 0x1f)) + acc * high;
            }
            high -= (low + high) * 499 - Integer.rotateLeft(low, high & 0x1f);
            low -= acc >> (ch & 0x1f) ^ (this.state + high) * 831;
            // Output character is the low six bits of the mixed word plus 32, a code in 32..95.
            builder.append((char) (((Integer.rotateLeft(high, 31) - low ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Uses the same four-bucket weighting as charHistogram, but reads the first 64 characters from
     * the last one back to the first. Only characters inside the 64-character prefix count, and
     * they are taken in reverse order.
     */
    public int[] reverseCharHistogram(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339347;
        int low = bitCount ^ 0x354e8913;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index stays inside the capped prefix: for a 100-character string it
            // starts at index 63, not 99.
            char ch = text.charAt(limit - 1 - index);
            int key = this.state;
            high ^= (high << (acc & 0x1f)) - (high - key);
            int t = low + ((low ^ key) + (acc + ch) * 251);
            for (int round = 0; round < 3; round++) {
                t ^= high - high;
            }
            int u = t + (high << (t & 0x1f));
            low = u ^ (u - ch ^ acc << (u & 0x1f));
            // Bucket 0..3 from the sign-cleared word, weight 1..4 from the low two bits of low.
            buckets[((Integer.rotateLeft(high, 13) ^ acc ^ low) & 0x7fffffff) % 4] += (low & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes the greatest common divisor of two operands built from |first| and |second|, each
     * raised by a key-dependent amount from 1 to 256. It then XORs that divisor with a mask from
     * the mixing words.
     */
    public long gcdSignature(int first, int second) {
        int keyed = first ^ second ^ state;
        int seed = Integer.reverse(keyed) ^ 0x354e8904;
        for (int round = 0; round < 4; round++) {
            if (seed - seed <= 894339332) {
                keyed -= 0 - (Integer.highestOneBit(state) ^ seed);
            } else {
                seed += seed * keyed + ((state | seed) ^ seed & 0x7b);
            }
        }
        int t = 0x354e8904 ^ (Integer.highestOneBit(keyed) ^ seed ^ keyed * first);
        int u = t + (((keyed | keyed) ^ keyed & 0x31f) + ((state | t) ^ t & 0x3bb));
        int v = seed + ((u + u) * 65 ^ Integer.rotateLeft(u, seed & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // at least 1 makes both operands positive, so the loop below ends.
        long x = Math.abs((long) first) + (keyed & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The mask is an int (+ binds before ^) widened with sign extension, so a negative
                // mask also flips the upper 32 bits of the gcd.
                return previous ^ (keyed ^ Integer.rotateLeft(u, 8) + v);
            }
            // Trace for x = 12, y = 18: the remainders are 12, 6 and 0, so x reaches 0 on the
            // fourth pass with previous holding 6.
            y = previous % x;
        }
    }

    /**
     * Starts from first ^ second ^ state, which is symmetric in the two arguments, but w subtracts
     * first on its own, so swapping the arguments can change the result.
     */
    public int combinePair(int first, int second) {
        int keyed = second ^ first ^ state;
        int seed = Integer.reverse(keyed) ^ 0x354e89ca;
        int t = 894339530 + (894339530 * keyed - (Integer.lowestOneBit(keyed) ^ 0x354e89ca));
        int u;
        // seed * keyed may wrap, so this is not a plain sign or size test.
        if (seed * keyed <= keyed) {
            u = keyed - ((seed + keyed) * 737 - state * keyed);
        } else {
            u = keyed ^ (state + t) * 553 + t;
        }
        int v = seed - Integer.rotateRight(t, seed & 0x1f);
        int w = v - first - (u + u) ^ t;
        for (int round = 0; round < 2; round++) {
            // Two rounds feed v back into itself together with its bit reversal and w.
            v += u + v - (Integer.reverse(v) ^ w);
        }
        return Integer.rotateLeft(w, 25) - v ^ u;
    }

    /**
     * Produces one output byte per input byte, at most 32. key is XORed with state before mixing,
     * so changing either changes the output. Each byte depends on all earlier bytes through high,
     * low and keyed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int keyed = key ^ this.state;
        int reverse = Integer.reverse(keyed);
        int high = 894339477;
        int low = reverse ^ 0x354e8995;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int current = this.state;
            int t = keyed - ((keyed | current) ^ keyed & 0x44);
            high = high ^ low ^ current * t;
            keyed = t + ((low >>> (low & 0x1f)) - (low + high) * 607);
            // value is sign-extended from byte, so a byte of 0x80 enters as -128.
            low += value + high ^ (Integer.highestOneBit(high) ^ low);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                high -= Integer.rotateLeft(keyed, high & 0x1f) - (high - low);
                keyed ^= ((low | keyed) ^ low & 0x241) + (keyed ^ high);
                rounds = next;
            }
            // The byte cast keeps only the low 8 bits of the mixed word.
            result[index] = (byte) (Integer.rotateLeft(high, 23) + low ^ keyed);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced by XORing its halves, as in
     * foldLongArray, and then runs a three-pass inner loop. The result packs rotl(high, 25) + low
     * ^ acc above high.
     */
    public long compressLongs(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339814;
        int low = reverseBytes ^ 0x354e8ae6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            low += low >> (folded & 0x1f);
            int t = acc - (low + acc ^ (Integer.highestOneBit(folded) ^ low));
            int rounds = 3;
            do {
                // Precedence reads this as ((low | t) ^ (low & 0x3ab)) != 13.
                if (((low | t) ^ low & 0x3ab) != 13) {
                    t = (low ^ folded) + low * folded;
                } else {
                    low += high << (high & 0x1f) ^ Integer.rotateRight(low, rounds & 0x1f);
                }
            } while (--rounds > 0);
            high ^= (Integer.lowestOneBit(t) ^ low) - (high + high);
            acc = t - (Integer.rotateLeft(high, low & 0x1f) - ((t | low) ^ t & 0x1a0));
        }
        return (long) (Integer.rotateLeft(high, 25) + low ^ acc) << 32 ^ high & 0xffffffffL;
    }

    /**
     * Sorts values into up to 14 buckets returned in a TreeMap, so keys come back in ascending
     * order within 0..13 and only buckets that received a value appear. Stored entries are value ^
     * low, not the original values, and within a bucket they stay in input order.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339529;
        int low = reverseBytes ^ 0x354e89c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = acc ^ (low ^ high);
            if ((high + t) * 887 <= low) {
                high += low * high;
                low = (high << (t & 0x1f)) - (high - t);
            } else {
                int key = this.state;
                t -= (t + key) * 193 - key * high;
            }
            int u = t + this.state * low;
            int v = u + ((u | value) ^ u & 0x3cb ^ low >>> (u & 0x1f));
            high += Integer.rotateLeft(v, high & 0x1f) + ((low | low) ^ low & 0x261);
            acc = v & 0x268 ^ (v | v);
            // The sign bit is cleared before % 14, so the bucket is never negative.
            int bucket = ((Integer.rotateLeft(high, 5) + low ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            // The list is created on a bucket's first use, so no key ever maps to an empty list.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // low here is the value after this element's update, so the stored entry cannot be
            // undone without replaying the mix.
            list.add(Integer.valueOf(value ^ low));
        }
        return groups;
    }

    /**
     * Works like groupIntoBuckets, but with 15 buckets and a LinkedHashMap. Buckets appear in the
     * order they first received a value, so bucket 7 is listed before bucket 2 if the first value
     * landed in 7.
     */
    public Map<Integer, List<Integer>> groupInOrder(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894340012;
        int low = reverse ^ 0x354e8bac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = low + high * low;
            int u = t ^ (Integer.highestOneBit(value) ^ acc) + (t - t);
            int v = u ^ Integer.bitCount(u) ^ high << (value & 0x1f);
            Integer.reverse(acc);
            for (int round = 0; round < 3; round++) {
                // Three rounds of high = (high + acc) * 837 with acc unchanged between them.
                high = (high + acc) * 837;
            }
            low = v + ((v >>> (acc & 0x1f)) - Integer.rotateRight(acc, v & 0x1f));
            int bucket = ((Integer.rotateLeft(high, 20) - low ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ low));
        }
        return groups;
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading each row right to left within its capped
     * width as hashMatrixReversed does.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894339869;
        int low = reverse ^ 0x354e8b1d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a row of 5 cells the values are read at columns 4, 3, 2, 1, 0.
                    int value = matrix[row][cols - 1 - col];
                    int t = high - (this.state + acc - (low ^ value));
                    for (int round = 0; round < 2; round++) {
                        // (t + t) * 751 may wrap; the comparison chooses between shifting acc down
                        // and rebuilding it from low.
                        if ((t + t) * 751 > acc) {
                            acc = acc >> (low & 0x1f) ^ acc >> (acc & 0x1f);
                        } else {
                            acc = ((acc | low) ^ low & 0x3a4) + (low + low) * 473;
                        }
                    }
                    int u = t - t * low;
                    int keyed = this.state * low;
                    low += Integer.rotateRight(acc, value & 0x1f) ^ keyed;
                    int v = u - (acc + u ^ low * low);
                    high = v - (v + low ^ v - low);
                }
            }
        }
        return (long) (Integer.rotateLeft(high, 13) + low ^ acc) << 32 ^ high & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix. A chunk ends after a character whenever the low three bits of the mixed word are
     * zero. A null or empty text gives an empty list, and text past position 64 is dropped.
     */
    public List<String> splitChunks(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894340015;
        int low = reverseBytes ^ 0x354e8baf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                high = Integer.reverse(acc) ^ low;
            }
            acc -= high * high + (acc - high);
            low = low ^ Integer.rotateRight(low, low & 0x1f) ^ Integer.rotateRight(high, ch & 0x1f);
            builder.append(ch);
            // Three low bits zero closes a chunk, so the current character is always the last one
            // in the chunk it closes.
            if (((Integer.rotateLeft(high, 31) - low ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not end on a boundary; the length check stops an
        // empty chunk being added when the last character closed one.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Maps an int keyed by state through one comparison-chosen update of either u or t. The
     * returned value mixes all three working words.
     */
    public int shuffleInt(int input) {
        int keyed = input ^ this.state;
        int seed = Integer.reverse(keyed) ^ 0x354e8b6d;
        int t = 894339949 + (894339949 - keyed + (seed + 894339949) * 737);
        int u = t * t - (keyed + t);
        int v = seed + (seed + t);
        int current = this.state;
        // t * current may wrap, so the branch is not a plain sign test.
        if (t * current > v) {
            u = t - v ^ (u << (current & 0x1f) ^ u);
        } else {
            t = t * v ^ ((v | u) ^ v & 0xaf);
        }
        return Integer.rotateLeft(t, 12) + v ^ u;
    }

    /**
     * Folds up to 32 longs from the last kept element back to the first; for 40 elements it reads
     * index 31 down to 0. The result packs rotl(high, 5) ^ acc ^ low above high.
     */
    public long foldLongsReversed(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894340153;
        int low = reverse ^ 0x354e8c39;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // count - 1 - index uses the capped count, so elements past index 31 never contribute.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int key = this.state;
            int t = low + (low - key - (high - low));
            int branch = acc - acc & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    high += Integer.rotateLeft(high, folded & 0x1f) - (t + t);
                } else if (branch == 2) {
                    high += (high | key) ^ high & 0x99;
                } else if (branch == 3) {
                    high = (t | acc) ^ t & 0x2fe;
                } else {
                    left = t >> (high & 0x1f);
                    right = Integer.rotateLeft(high, folded & 0x1f);
                    acc -= left ^ right;
                }
            } else {
                left = acc | key;
                right = acc & 0x17b;
                acc -= left ^ right;
            }
            low = acc + high;
            // Four rounds; each either folds high into low or steps acc by a round-dependent
            // amount, depending on whether acc + acc equals high.
            for (int round = 0; round < 4; round++) {
                if (acc + acc == high) {
                    low ^= (Integer.bitCount(high) ^ high) - Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc += (acc + round) * 471 - (high - low);
                }
            }
            high ^= this.state + low;
        }
        return (long) (Integer.rotateLeft(high, 5) ^ acc ^ low) << 32 ^ high & 0xffffffffL;
    }

    /**
     * Returns min(max(length, 0), 64) longs, so a negative length gives an empty list. length is
     * also XORed into keyed, so the elements depend on the requested length, and a shorter
     * sequence is not necessarily a prefix of a longer one.
     */
    public List<Long> generateSequence(int length) {
        int keyed = state ^ length;
        int reverse = Integer.reverse(keyed);
        int high = 894339449;
        int low = reverse ^ 0x354e8979;
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int t = low + high;
            // index & 0x1f makes the rotate distance repeat every 32 elements.
            int shift = index & 0x1f;
            low = t ^ (keyed ^ keyed) - Integer.rotateRight(t, shift);
            int rounds = 2;
            do {
                low += Integer.rotateRight(high, shift);
                keyed -= Integer.rotateLeft(keyed, state & 0x1f);
            } while (--rounds > 0);
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int u = low + (low + low);
                low = u - ((Integer.reverseBytes(high) ^ u) + state * u);
                passes = next;
            }
            // high + (high + high) * 25 equals high * 51 with int wraparound.
            high += (high + high) * 25;
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(high, 21) - low ^ keyed) << 32 ^ high & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * Has the same shape as mixBytes: at most 32 output bytes, keyed by key ^ state, each byte
     * depending on earlier ones. Here a two-bit branch decides which working word is adjusted.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int keyed = key ^ this.state;
        int bitCount = Integer.bitCount(keyed);
        int high = 894339494;
        int low = bitCount ^ 0x354e89a6;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            low = high - keyed - (low + keyed) * 349;
            int current = this.state;
            int t = keyed + low;
            int u = high ^ ((low | current) ^ low & 0x295 ^ t);
            high = u + (Integer.rotateLeft(low, current & 0x1f) ^ Integer.rotateRight(u, u & 0x1f));
            // << binds tighter than &, so this is (keyed << (high & 31)) & 3; any shift of 2 or
            // more clears both bits and selects branch 0.
            int branch = keyed << (high & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    low = t * 165;
                } else if (branch != 2) {
                    if (branch != 3) {
                        keyed -= keyed * keyed + Integer.rotateLeft(high, value & 0x1f);
                    } else {
                        high += high + low;
                    }
                } else {
                    delta = low << (keyed & 0x1f);
                    low -= delta;
                }
            } else {
                delta = low - high - ((this.state | keyed) ^ keyed & 0x3a0);
                low -= delta;
            }
            // Integer.reverse acts on the sign-extended int of value, so a negative byte sets at
            // least the low 24 bits of the reversed word.
            keyed += (low ^ keyed) + (Integer.reverse(value) ^ keyed);
            result[index] = (byte) (Integer.rotateLeft(high, 5) ^ keyed ^ low);
        }
        return result;
    }

    /**
     * One output byte per input byte, at most 32, keyed by key ^ state, with each byte depending
     * on the bytes before it through high, low and keyed.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int keyed = key ^ state;
        int reverse = Integer.reverse(keyed);
        int high = 894339780;
        int low = reverse ^ 0x354e8ac4;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int t = keyed ^ high >>> (keyed & 0x1f);
            int u;
            // low >> (state & 0x1f) is an arithmetic shift, so a negative low stays negative and
            // takes the else branch.
            if (low >> (state & 0x1f) >= 27) {
                low -= high ^ Integer.reverseBytes(value) ^ high - high;
                u = Integer.lowestOneBit(low) ^ low;
            } else {
                u = high + (t ^ low);
            }
            high = u - (Integer.bitCount(state) ^ u);
            keyed = t ^ t >> (state & 0x1f);
            Integer.rotateLeft(high, keyed & 0x1f);
            Integer.rotateLeft(high, value & 0x1f);
            Integer.reverse(state);
            for (int round = 0; round < 4; round++) {
                keyed -= Integer.bitCount(low) ^ high;
            }
            // Only the low 8 bits of (rotl(high, 21) + low) ^ keyed survive the byte cast.
            result[index] = (byte) (Integer.rotateLeft(high, 21) + low ^ keyed);
        }
        return result;
    }

    /**
     * Passes input through HashMixer4.mixInt first and keys the rest of the mix by state ^ that
     * result.
     */
    public int remixInt(int input) {
        // A new HashMixer4 is built on every call, so this method keeps nothing between calls.
        int mixed = new HashMixer4().mixInt(input);
        int keyed = this.state ^ mixed;
        int bitCount = Integer.bitCount(keyed);
        int high = 894340293;
        int low = bitCount ^ 0x354e8cc5;
        if (low >> (mixed & 0x1f) > keyed) {
            keyed = low + low;
            low -= keyed * low;
        } else {
            int current = this.state;
            high = ((0x354e8cc5 | current) ^ 0x81) - (894340293 - current);
        }
        int t = low + ((low + keyed) * 349 ^ ((keyed | keyed) ^ keyed & 0x171));
        int rounds = 3;
        do {
            if ((high + keyed) * 661 >= rounds) {
                int current = this.state;
                high = (current | t) ^ t & 0x4d ^ t * current;
            } else {
                high += high - rounds - (keyed >>> (t & 0x1f));
            }
        } while (--rounds > 0);
        // * binds first and + before ^, so this is rotl(high * state, 17) ^ (keyed + (t - high)) ^
        // t.
        return Integer.rotateLeft(high * this.state, 17) ^ keyed + (t - high) ^ t;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks; the chunks joined give
     * that prefix reversed, so "abc" yields pieces that join to "cba". A chunk closes when the low
     * two bits of the mixed word are zero.
     */
    public List<String> splitChunksReversed(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339977;
        int low = bitCount ^ 0x354e8b89;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters past position 64 are dropped before reversing, so a 100-character text
            // starts from index 63.
            char ch = text.charAt(limit - 1 - index);
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if ((low ^ high) != high) {
                    high -= Integer.rotateLeft(high, acc & 0x1f);
                } else {
                    high += low ^ next;
                }
                passes = next;
            }
            int t = Integer.reverseBytes(this.state) ^ acc;
            int u;
            // ch is never negative, so this fails only when low + ch wraps past Integer.MAX_VALUE,
            // that is, when low lies within ch of the maximum.
            if (low + ch >= low) {
                u = t - ch ^ low;
                acc = t - t;
            } else {
                u = low - (acc ^ t);
            }
            low = u ^ (Integer.reverseBytes(u) ^ acc ^ t * u);
            int v = Integer.lowestOneBit(acc) ^ t;
            high = t ^ v + ch;
            acc = (v ^ ch) - (high + ch) * 467;
            builder.append(ch);
            // Two low bits zero closes a chunk after the current character.
            if (((Integer.rotateLeft(high, 11) - low ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Groups up to 32 values into buckets 0..3 in a TreeMap, storing value ^ low and keeping input
     * order inside each bucket.
     */
    public Map<Integer, List<Integer>> groupIntoQuarters(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894339594;
        int low = reverse ^ 0x354e8a0a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            high = (high ^ (low << (value & 0x1f)) + (acc ^ value) ^ Integer.rotateLeft(acc, this.state & 0x1f))
                    - (((this.state | low) ^ low & 0x89) + Integer.rotateLeft(acc, acc & 0x1f));
            low -= (high ^ high) - (Integer.reverseBytes(this.state) ^ acc);
            acc ^= ((this.state | low) ^ low & 0x111) + (low - high);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (low + low) * 283 may wrap; the test passes for every negative product as well
                // as 0 to 8.
                if ((low + low) * 283 < 9) {
                    low += (high + acc) * 547;
                } else {
                    acc -= (Integer.bitCount(acc) ^ high) - (high ^ next);
                }
                rounds = next;
            }
            // The sign bit is cleared before % 4, so the bucket is in 0..3.
            int bucket = ((Integer.rotateLeft(high, 23) + low ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ low));
        }
        return groups;
    }

    /**
     * Copies a map into a LinkedHashMap whose keys are prefix + key + a hex tag from the mixing
     * state, in the source's iteration order. A null source gives an empty map and a null prefix
     * is treated as empty. Because the working words carry across entries, each tag depends on the
     * entries iterated before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339782;
        int low = bitCount ^ 0x354e8ac6;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the value is converted the
            // same way on insertion.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int[] seeds = new int[2];
            seeds[0] = Integer.rotateLeft(high, acc & 0x1f);
            // The chained assignment stores low ^ acc in both seeds[1] and second.
            int second = seeds[1] = low ^ acc;
            for (int round = 0; round < 2; round++) {
                high -= ((seeds[round] | low) ^ low & 0x50) - second;
            }
            int shift = high & 0x1f;
            int t = acc + Integer.rotateLeft(low, shift);
            int u = low - ((high + high) * 745 ^ Integer.rotateRight(high, this.state & 0x1f));
            // The key's hashCode enters here, so the same key text met at a different point in
            // iteration can get a different tag.
            acc = t + (t * hashCode + Integer.rotateLeft(t, hashCode & 0x1f));
            int v = u - (acc + hashCode) * 531;
            int w;
            if ((Integer.reverse(high) ^ acc) != v) {
                int mixed = v ^ (Integer.rotateLeft(high, shift) ^ (acc ^ hashCode));
                w = mixed + (mixed - high ^ mixed + acc);
            } else {
                w = v ^ acc - hashCode;
            }
            low = w + (((hashCode | w) ^ w & 0x351) - ((acc | acc) ^ acc & 0x2e4));
            // Integer.toHexString prints the unsigned form without leading zeros (255 gives "ff",
            // -1 gives "ffffffff"); two source keys can produce the same output key, in which case
            // put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(high, 31) ^ acc ^ low), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one output int per input value, at most 32, each depending on all earlier values.
     * The value enters through t and as the shift distance used for acc and for one branch delta.
     */
    public int[] transformInts(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894340257;
        int low = reverseBytes ^ 0x354e8ca1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int t = acc + (low + value) * 741;
            int u;
            if (low - t > t) {
                high *= this.state;
                u = low * low - t * high;
            } else {
                u = (high >>> (high & 0x1f)) - low * high ^ t;
            }
            int v = u - (low ^ high ^ (Integer.reverse(low) ^ high));
            int shift = value & 0x1f;
            // With shift 0 this gives acc = v - v = 0, so any value whose low five bits are zero,
            // such as 32, clears acc.
            acc = v - (v >>> shift);
            low ^= (acc + acc) * 521 ^ (acc ^ acc);
            high += high - low ^ (low ^ high);
            int key = this.state;
            // branch is 0..3, taken from the low two bits of low * state.
            int branch = low * key & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            high = acc << (low & 0x1f);
                        } else {
                            low = Integer.bitCount(low) ^ high;
                        }
                    } else {
                        high += Integer.rotateLeft(high, key & 0x1f) - (this.state + high) * 167;
                    }
                } else {
                    delta = acc << shift;
                    low -= delta;
                }
            } else {
                delta = Integer.rotateRight(low, acc & 0x1f);
                low -= delta;
            }
            result[index] = Integer.rotateLeft(high, 11) - low ^ acc;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive segments and closes one when the low two
     * bits of the mixed word are zero. Joining the segments restores the prefix, and null or empty
     * text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339921;
        int low = reverseBytes ^ 0x354e8b51;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] seeds = new int[2];
            char ch = text.charAt(index);
            // ch widens to an int with bits 0..15, so Integer.reverse moves them into bits 16..31.
            int t = low * this.state ^ (Integer.reverse(ch) ^ acc);
            high += high * t;
            low = t - this.state ^ high - t;
            seeds[0] = Integer.lowestOneBit(ch) ^ low;
            seeds[1] = high * high;
            for (int round = 0; round < 2; round++) {
                low ^= acc - seeds[round] + (low + high);
            }
            builder.append(ch);
            // The test is ((rotl(high, 26) + low) ^ acc) & 3, since + binds before ^.
            if (((Integer.rotateLeft(high, 26) + low ^ acc) & 3) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Applies the same scaling rule as weightDoubles: a factor of 1..128 divided by |low| + 1, so
     * no result exceeds 128 times its input in magnitude. Before the value's bits are mixed in, a
     * two-bit branch on high + low picks one of four updates to acc or high.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339988;
        int low = reverseBytes ^ 0x354e8b94;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // 693 leaves remainder 1 mod 4, so this equals (high + low) & 3 with wraparound.
            int branch = (high + low) * 693 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (this.state + low) * 869 + (acc ^ low);
                    } else {
                        high -= acc << (acc & 0x1f) ^ this.state + acc;
                    }
                } else {
                    high += Integer.rotateRight(high, high & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                acc ^= high ^ acc;
            }
            high = (high ^ low) >>> (low & 0x1f) ^ (bits + low) * 233;
            low ^= (low ^ acc) - Integer.rotateLeft(high, high & 0x1f);
            acc ^= Integer.rotateLeft(low, acc & 0x1f);
            // Casting low to double before Math.abs keeps the divisor at least 1.0 even for
            // Integer.MIN_VALUE.
            result[index] = values[index] * (((Integer.rotateLeft(high, 29) + low ^ acc) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to an int through the single running word mix, which is
     * seeded from the bit count of state and carried from one element to the next.
     */
    public int[] mapInts(int[] values) {
        int mix = Integer.bitCount(this.state) ^ 0x354e8a91;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // mix carries over from the previous element, so equal values at different positions
            // map differently.
            int t = (mix + value) * 37;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.state;
                t -= mix + value - (t ^ current);
                mix += Integer.rotateRight(t, current & 0x1f) + (t + t);
                rounds = next;
            }
            int u = t ^ (Integer.reverseBytes(t) ^ mix) - (mix + mix);
            // lowestOneBit(value) is 0 for 0 and Integer.MIN_VALUE for MIN_VALUE, its only
            // negative result.
            if ((Integer.lowestOneBit(value) ^ mix) < u) {
                int w = u + 894339729 - (mix & 0x369 ^ (mix | u));
                mix = w + this.state * w;
            } else {
                u += (value + 894339729) * 715 - (0x354e8a91 | u);
            }
            int v = u + (894339729 - u + this.state * mix);
            result[index] = Integer.rotateLeft(894339729, 1) - mix ^ v;
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0..10 in a TreeMap, so keys come back ascending. Each
     * entry is value ^ low, kept in input order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339337;
        int low = bitCount ^ 0x354e8909;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int branch = high + high & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    high = low >> (high & 0x1f);
                } else if (branch != 2) {
                    high = (acc + value) * 135;
                } else {
                    int shift = low & 0x1f;
                    int rotateLeft = Integer.rotateLeft(high, shift);
                    delta = Integer.rotateLeft(high, shift) ^ rotateLeft;
                    acc ^= delta;
                }
            } else {
                delta = acc ^ high;
                acc ^= delta;
            }
            // Four rounds grow low by 4 * (acc + high) in total, with wraparound.
            for (int round = 0; round < 4; round++) {
                low += acc + high - (acc - acc);
            }
            acc = ((acc | low) ^ low & 0x36f) + (Integer.highestOneBit(value) ^ high);
            int t = low - (low * acc + (high ^ high));
            int u = t + (Integer.highestOneBit(t) ^ high);
            high += (high | u) ^ high & 0x1d5;
            low = u + (Integer.reverseBytes(value) ^ u);
            // Bucket from the sign-cleared word modulo 11.
            int bucket = ((Integer.rotateLeft(high, 12) - low ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ low));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters into consecutive pieces and closes one when the low two bits
     * of rotl(high, 6) ^ acc ^ low are zero.
     */
    public List<String> splitPieces(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int high = 894339925;
        int low = reverse ^ 0x354e8b55;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = high - (acc * ch - (low ^ low));
            high = t ^ low + ch + ((t | acc) ^ t & 0x3b6);
            acc ^= Integer.rotateRight(acc, ch & 0x1f);
            low += (low ^ high) + Integer.rotateLeft(high, acc & 0x1f);
            int rounds = 3;
            do {
                // rounds takes 3, 2 and 1, so Integer.bitCount(rounds) is 2, 1 and 1.
                acc = acc - (low * acc + (this.state + low)) ^ (Integer.bitCount(rounds) ^ low);
            } while (--rounds > 0);
            builder.append(ch);
            // The character is appended before the test, so it always ends the piece it closes.
            if (((Integer.rotateLeft(high, 6) ^ acc ^ low) & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Works like prefixHashes but combines the per-element 64-bit hashes with XOR instead of
     * addition, so result[i] is the XOR of hashes 0..i and no overflow can occur.
     */
    public long[] xorChainHashes(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339785;
        int low = bitCount ^ 0x354e8ac9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.reverseBytes(low + (low - low + Integer.rotateRight(high, low & 0x1f)));
            for (int round = 0; round < 4; round++) {}
            low = ((high | acc) ^ high & 0x1fa) - (high + acc);
            // The value is subtracted into acc here, its only entry into the working words.
            acc += ((low | acc) ^ low & 0x2a8) - (value + acc);
            high ^= this.state + high + high * high;
            // The packed hash has rotl(high, 21) - low ^ acc above and high unsigned below before
            // it is XORed into chain.
            chain ^= (long) (Integer.rotateLeft(high, 21) - low ^ acc) << 32 ^ high & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Reads the first 64 characters backwards and splits them into parts, closing one when the
     * lowest bit of the mixed word is zero. The parts are returned as an array whose concatenation
     * is the reversed prefix.
     */
    public String[] splitToArrayReversed(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339399;
        int low = bitCount ^ 0x354e8947;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = acc ^ (high * ch ^ high + low);
            acc = t ^ t;
            int rounds = 2;
            do {
                // Precedence makes the test (acc - rounds) == low; the ternary only chooses the
                // amount added to low.
                low += acc - rounds == low ? high + acc : ((acc | high) ^ acc & 0x2d) + (high - low);
            } while (--rounds > 0);
            low -= acc - low + (acc ^ low);
            int shift = low & 0x1f;
            if (Integer.rotateRight(acc, shift) == low) {
                high = high ^ Integer.reverseBytes(acc) ^ Integer.rotateLeft(acc, ch & 0x1f)
                        ^ (acc >>> shift) + ((low | ch) ^ low & 0x6e);
            } else {
                acc += acc >> shift;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(high, 27) + low ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with an array of exactly the list's size fills and returns that array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Every term besides Integer.reverse(input ^ state) is a constant, so the result is that
     * reversal XORed with one fixed word C. Distinct inputs therefore give distinct outputs, and
     * input equals reverse(result ^ C) ^ state.
     */
    public int twistInt(int input) {
        int reversed = Integer.reverse(input ^ state) ^ 0x354e894a;
        int rounds = 3;
        while (--rounds > 0) {}
        int t = -1831442132 - (Integer.reverse(894339402) ^ 0x354e894a);
        return reversed ^ (Integer.rotateLeft(894339402, 17) ^ t);
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, into one int keyed by key ^
     * state, returning rotl(high, 2) ^ keyed ^ low.
     */
    public int hashString(String text, int key) {
        int keyed = key ^ state;
        int reverseBytes = Integer.reverseBytes(keyed);
        int high = 894340009;
        int low = reverseBytes ^ 0x354e8ba9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // The 64-character cap applies before reversing, so a longer text contributes only its
            // first 64 characters.
            char ch = text.charAt(limit - 1 - index);
            int t = high ^ (Integer.reverse(high) ^ keyed);
            for (int round = 0; round < 3; round++) {
                Integer.lowestOneBit(ch);
                low = t >> (keyed & 0x1f);
            }
            // The shift uses ch & 0x1f, so characters 32 code points apart shift low by the same
            // amount here.
            int u = low + (low >> (ch & 0x1f));
            high = t + (Integer.highestOneBit(ch) ^ u ^ u * keyed);
            Integer.highestOneBit(state);
            for (int round = 0; round < 3; round++) {
                high = (high & 0x52 ^ (high | keyed)) - (Integer.lowestOneBit(state) ^ keyed);
            }
            keyed -= keyed ^ high;
            low = u + (high - ch);
        }
        return Integer.rotateLeft(high, 2) ^ keyed ^ low;
    }

    /**
     * Returns the running total of per-element 64-bit hashes over the first 32 values, wrapping on
     * long overflow; result[i] holds the sum for elements 0..i.
     */
    public long[] runningSums(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339870;
        int low = bitCount ^ 0x354e8b1e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (acc + acc) * 163 equals acc * 326 with wraparound.
                acc = (acc + acc) * 163;
                high ^= (Integer.reverse(this.state) ^ high) - (low ^ next);
                rounds = next;
            }
            acc -= ((value | low) ^ low & 0x176) + (Integer.reverseBytes(this.state) ^ high);
            Integer.rotateRight(low, high & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of low += acc + low leave low = 4 * low + 3 * acc.
                low += acc + low;
            }
            low = (low ^ (this.state ^ low) - (high - high)) + (Integer.lowestOneBit(acc) ^ acc ^ (high ^ acc));
            sum += (long) (Integer.rotateLeft(high, 28) ^ acc ^ low) << 32 ^ high & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Applies the same scaling as weightDoubles: each value times (m + 1) with m in 0..127,
     * divided by |low| + 1, with state carried across elements.
     */
    public double[] rescaleDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339953;
        int low = reverseBytes ^ 0x354e8b71;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = high - (high ^ acc);
            int u = t + (t + acc);
            int rounds = 2;
            do {
                // The double enters only through its low 32 bits, in (acc + bits) * 755.
                low ^= (acc + bits) * 755 ^ u >>> (u & 0x1f);
                acc = u - u;
            } while (--rounds > 0);
            low += u + acc;
            high = u + (Integer.bitCount(low) ^ acc ^ (this.state ^ u));
            acc += Integer.rotateRight(high, acc & 0x1f);
            result[index] = values[index] * (((Integer.rotateLeft(high, 16) + low ^ acc) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 values where the running mixed word equals target,
     * or -1. Unlike lastMatchIndex, high, low and keyed carry between elements, so whether index i
     * matches depends on every value up to i.
     */
    public int findLastIndex(int[] values, int target) {
        int keyed = this.state ^ target;
        int reverse = Integer.reverse(keyed);
        int high = 894339387;
        int low = reverse ^ 0x354e893b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((Integer.highestOneBit(high) ^ keyed) == keyed) {
                keyed ^= keyed * high - (high + keyed);
                high += ((keyed | keyed) ^ keyed & 0xed) + (keyed + keyed);
            } else {
                keyed = (low + high) * 721 ^ low * low;
            }
            int t = low - (low - keyed - (low >>> (high & 0x1f)));
            int u = keyed ^ high;
            high -= Integer.rotateLeft(high, value & 0x1f) ^ u;
            int current = this.state;
            int v = t - ((keyed | current) ^ keyed & 0xb6);
            low = v - v + (current + keyed) * 121;
            // A later match replaces found, so the result is the last matching index.
            if ((Integer.rotateLeft(high, 20) ^ keyed ^ low) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 values whose running transform equals target, or
     * -1, with low, high and keyed carried between elements.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int keyed = state ^ target;
        int reverse = Integer.reverse(keyed);
        int high = 894339460;
        int low = reverse ^ 0x354e8984;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t;
            // high - low may wrap, so this comparison with value is not a plain ordering.
            if (high - low > value) {
                t = high ^ low + keyed;
                low ^= Integer.reverse(low);
            } else {
                t = (high << (high & 0x1f)) + (Integer.reverse(keyed) ^ high);
            }
            low *= keyed;
            high = t + keyed * value;
            Integer.lowestOneBit(high);
            keyed = (low + high) * 173;
            // Precedence makes the left side (rotl(high, 18) - low) ^ keyed.
            if ((Integer.rotateLeft(high, 18) - low ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 strings after trimming each and appending a hex tag of 0 to 1f from the
     * mixing state; keys keep first-seen order. Equal trimmed strings share a count only when
     * their tags match, and a null entry becomes just its tag.
     */
    public Map<String, Integer> countTagged(String[] texts) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339508;
        int low = reverseBytes ^ 0x354e89b4;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            // The hash comes from the untrimmed text, so "a" and "a " feed different hashes even
            // though both trim to "a".
            int hash = text == null ? 0 : text.hashCode();
            int t = low - (Integer.lowestOneBit(high) ^ high ^ (high + high) * 261);
            high += Integer.reverseBytes(hash) ^ acc ^ acc * high;
            for (int round = 0; round < 2; round++) {
                if (this.state * t <= round) {
                    t -= acc - high;
                } else {
                    high -= high + round;
                }
            }
            low = t + (((acc | acc) ^ acc & 0x25) + (Integer.reverseBytes(t) ^ acc));
            String entry = texts[index];
            // The tag has no separator, so different texts can meet: "a" tagged "11" and "a1"
            // tagged "1" both give "a11".
            String tagged = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(high, 4) + low ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // Putting an existing key updates its count without moving it, since LinkedHashMap
            // keeps insertion order.
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into parts and closes one when bit 2 of the mixed word is
     * clear. The parts are returned as an array whose concatenation is the prefix.
     */
    public String[] splitToArray(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int high = 894339728;
        int low = bitCount ^ 0x354e8a90;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = acc ^ low >>> (ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                low = this.state * high + t * t;
                high -= t - low;
            }
            Integer.rotateLeft(low, this.state & 0x1f);
            for (int round = 0; round < 3; round++) {
                t ^= low - this.state - (Integer.bitCount(low) ^ t);
            }
            acc = t + (this.state + high) * 445;
            low = low - acc ^ high + acc;
            builder.append(ch);
            // Testing & 4 checks a single bit, so a part closes after about half of the
            // characters.
            if (((Integer.rotateLeft(high, 3) + low ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Works like gcdSignature: it takes the gcd of |first| raised by 1..256 and |second| + 136,
     * then XORs it with a mask built from w and u.
     */
    public long mixedGcd(int first, int second) {
        int keyed = first ^ second ^ state;
        int seed = Integer.reverseBytes(keyed) ^ 0x354e8c87;
        int t;
        if ((894340231 + seed) * 751 == keyed) {
            t = seed - ((keyed | first) ^ keyed & 0x1b);
            keyed += t >> (state & 0x1f) ^ ((keyed | keyed) ^ keyed & 0x349);
        } else {
            t = seed ^ ((0x354e8c87 | keyed) ^ 7) - state * seed;
        }
        int u = t - (Integer.rotateLeft(t, 7) + (894340231 + keyed) * 569);
        int v = keyed - (keyed + first) * 295;
        int w = v - (Integer.bitCount(first) ^ u ^ (v + v) * 511);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (u >>> (w & 0x1f) <= 894340231) {
                u += u >> (state & 0x1f);
            } else {
                w += 894340231 >>> (next & 0x1f);
            }
            rounds = next;
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 makes x at
        // least 1.
        long x = Math.abs((long) first) + (w & 0xff) + 1L;
        // y is at least 136 and x at least 1, so both operands are positive and Euclid ends.
        long y = Math.abs((long) second) + 135 + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long, so a negative mask flips the gcd's upper
                // 32 bits too.
                return previous ^ (w ^ Integer.rotateLeft(894340231, 28) + u);
            }
            y = previous % x;
        }
    }

    /**
     * Uses the same trim, tag and count scheme as countTagged, but a different mixing path picks
     * the tags, so the same input can produce different keys here.
     */
    public Map<String, Integer> tallyTagged(String[] texts) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int high = 894339930;
        int low = reverseBytes ^ 0x354e8b5a;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            // The low two bits of low ^ high choose one of four updates before the shared steps.
            int branch = (low ^ high) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        low ^= branch != 3 ? (this.state + acc) * 627
                                : Integer.rotateLeft(low, hash & 0x1f) - Integer.rotateRight(low, this.state & 0x1f);
                    } else {
                        low += this.state ^ high;
                    }
                } else {
                    acc -= high;
                }
            } else {
                acc -= acc * low ^ Integer.rotateLeft(high, low & 0x1f);
            }
            low = low + (high ^ low) ^ (hash ^ acc);
            for (int round = 0; round < 2; round++) {
                high -= Integer.reverseBytes(high) ^ low;
            }
            high += acc;
            String entry = texts[index];
            // The tag is the five-bit value (rotl(high, 10) + low ^ acc) & 0x1f in hex, "0" to
            // "1f".
            String tagged = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(high, 10) + low ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }
}
