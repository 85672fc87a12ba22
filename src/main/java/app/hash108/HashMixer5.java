/*
 * Turns ints, longs, doubles, strings, string maps and int matrices into deterministic mixed
 * results, starting every call from the instance field seed plus constants local to the method.
 * Each method folds its input, element by element, into a few local int state variables using
 * shifts, rotations, wrapping multiplication, bit counts and bit or byte reversal, then derives
 * each output from that running state. No method writes seed or any other field, so results depend
 * only on the arguments and the current seed, and calls may come in any order. Most inputs are
 * capped at 32 array elements, 64 characters or 16 by 16 matrix entries, and null inputs are
 * handled as empty. Because the state carries from one element to the next, the same value at a
 * different position generally gives a different result.
 */
package app.hash108;

import hashing15.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer5 -- a collection of bit-mixing routines built from shifts,
 * rotations, bit counts and byte/bit reversals, all keyed by {@link #seed}.
 */
public final class HashMixer5 {
    // Base value and internal mixing seed.
    public final long baseValue;
    /**
     * Every method reads this at call time, both as a starting value and again as a fixed term
     * inside many steps. It is public and mutable, so changing it changes the results of all later
     * calls. No method here assigns it.
     */
    public int seed = 773155;

    /**
     * Sets only baseValue; seed keeps its field initializer.
     */
    public HashMixer5() {
        baseValue = 160559086L;
    }

    /**
     * Mixes up to 32 of the given values and returns them sorted,
     * descending if {@code descending} is set, ascending otherwise.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // localSeed is the evolving state, while the field seed is reread below as a fixed
        // operand, so the two differ after the first element.
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int localC = 160559988;
        int localB = bitCount ^ 0x991f374;
        // Only the first 32 values are mixed. A null array gives a zero-length result, and the
        // returned length is min(values.length, 32).
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Perform mixing ops
            int step = localB - ((localSeed >>> (localSeed & 0x1f)) + localB * localSeed);
            for (int j = 0; j < 2; j++) {
                // For j = 0 this asks whether the wrapping product is zero, and for j = 1 whether
                // it is exactly one. Otherwise step is folded with its own bit-reversed form xor
                // localSeed.
                if (step * localSeed == j) {
                    // The input value enters the state only here, through its low five bits as a
                    // rotation distance. Values that differ only above bit 4 therefore mix
                    // identically at the same position.
                    localSeed += Integer.rotateRight(localC, x & 0x1f) + (step ^ localSeed);
                } else {
                    step += Integer.reverse(step) ^ localSeed;
                }
            }
            // Three rounds of wrapping multiplication driven by localC, the field seed and the
            // fixed multiplier 505.
            for (int j = 3; j > 0; j--) {
                int product = localSeed * localC;
                localSeed = product ^ (product * seed ^ (step + product) * 505);
            }
            localC += step * localC - (localC - seed);
            localB = step + ((Integer.lowestOneBit(localSeed) ^ localSeed) + ((seed | localC) ^ localC & 0x2fc));
            // By precedence this is rotateLeft(localC, 10) minus localB, and the difference is
            // then xored with localSeed.
            mixed[i] = Integer.rotateLeft(localC, 10) - localB ^ localSeed;
        }
        // Insertion sort ascending/descending
        for (int i = 1; i < len; i++) {
            int key = mixed[i];
            int j = i - 1;
            // Strict comparisons keep equal keys in arrival order. Descending moves elements
            // smaller than key to the right, ascending moves larger ones. Example ascending on [3,
            // 1, 2]: 1 moves before 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
            while (j >= 0 && (descending ? mixed[j] < key : mixed[j] > key)) {
                mixed[j + 1] = mixed[j];
                j--;
            }
            // j + 1 is the first slot after the last element that must stay ahead of key. It can
            // be 0 when key belongs at the front.
            mixed[j + 1] = key;
        }
        return mixed;
    }

    /**
     * Converts each double to bits, mixes them, then scales the original double.
     */
    public double[] mixDoubles(double[] values) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int localC = 160559307;
        int localB = bitCount ^ 0x991f0cb;
        // At most 32 doubles are processed, and a null array yields an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles
            // differing only in sign, exponent or high mantissa bits give the same bits. For 1.0
            // and 2.0 the low half is zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // By precedence this is localC -= (localB * bits) ^ (localSeed >> (localB & 0x1f)),
            // where >> is an arithmetic shift that copies the sign bit.
            localC -= localB * bits ^ localSeed >> (localB & 0x1f);
            // Four rounds feed localC and the round index j into localB and localSeed, each round
            // building on the previous one.
            for (int j = 0; j < 4; j++) {
                localB += Integer.bitCount(localSeed) ^ localC;
                localSeed += localB + localB - (localC - j);
            }
            localB = localB + Integer.rotateRight(localC, localB & 0x1f) - (localSeed + seed);
            // By precedence the left side is (localC | bits) ^ (localC & 0x3b0), compared with
            // localB as signed ints.
            if (((localC | bits) ^ localC & 0x3b0) <= localB) {
                Integer.rotateRight(localB, bits & 0x1f);
                localC -= localC >>> (localB & 0x1f);
            }
            localSeed = localC ^ localC;
            // The numerator is a 7-bit value plus one, 1 to 128, and the denominator is |localB| +
            // 1, at least 1, so the factor is positive and finite. Casting to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0, which int abs would leave
            // negative. Example: masked value 63 and localB = 1 give values[i] * 64 / 2, which is
            // 32 times the input. NaN stays NaN, infinities keep their sign, and zero keeps its
            // sign.
            output[i] = values[i] * (((Integer.rotateLeft(localC, 15) - localB ^ localSeed) & 0x7f) + 1.0)
                    / (Math.abs((double) localB) + 1.0);
        }
        return output;
    }


    /**
     * Single-integer mix, seeded by combining with the internal seed.
     */
    public int mixInt(int input) {
        // The input enters three times: through this xor, through its bit count, and through its
        // low five bits as the final shift.
        int x = seed ^ input;
        // reverseBytes swaps the byte order, for example 0x11223344 becomes 0x44332211, before the
        // xor with the constant.
        int y = Integer.reverseBytes(x) ^ 0x991f3b8;
        int scaled = y * 160560056;
        // Computes x + x * y - 2 * scaled in wrapping int arithmetic.
        int u = x + x * y - (scaled + scaled);
        // The loop body runs exactly once, with k = 1.
        for (int k = 1; k > 0; k--) {
            u += 0;
            // By precedence: y += bitCount(input) ^ u ^ (y - 160560056).
            y += Integer.bitCount(input) ^ u ^ y - 160560056;
            u += Integer.rotateRight(160560056, u & 0x1f);
        }
        int shift = input & 0x1f;
        // By precedence the result is the rotated constant plus ((u >>> (y & 0x1f)) ^ (160560056
        // << shift)) + (u << shift), and that whole sum is xored with u.
        return Integer.rotateLeft(160560056, 31) + ((u >>> (y & 0x1f) ^ 160560056 << shift) + (u << shift)) ^ u;
    }

    /**
     * Divides the input (up to 64 chars) into chunks, splitting where the
     * mixed state passes a bit test.
     */
    public String[] splitChunks(String input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559861;
        int localB = reverseBytes ^ 0x991f2f5;
        // A null input is handled as empty and produces an empty array.
        if (input == null) input = "";
        // Only the first 64 characters are examined. Anything beyond them is left out of the
        // returned chunks.
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int step = localC - (localSeed - localC);
            // Arithmetic shift by localSeed's own low five bits. When that distance is 0 this
            // yields localSeed - localSeed = 0.
            int shifted = localSeed - (localSeed >> (localSeed & 0x1f));
            // Both rounds compute the same rotated value from step and seed. The second round
            // differs from the first only because localB changed in between.
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateLeft(step, seed & 0x1f);
                localB = Integer.rotateLeft(step, localB & 0x1f) ^ rotated;
            }
            localSeed = shifted * step - Integer.rotateRight(localB, step & 0x1f);
            // By precedence the tail is ((localSeed | step) ^ (localSeed & 0x219)), xored with the
            // rotated localB and then with step.
            localC = step ^ (Integer.rotateRight(localB, localSeed & 0x1f) ^ ((localSeed | step) ^ localSeed & 0x219));
            // The character is appended before the split test, so no chunk is empty and joining
            // the chunks gives back the first 64 characters.
            sb.append(ch);
            // Ends the current chunk after this character whenever bit 2 of the combined value is
            // clear.
            if (((Integer.rotateLeft(localC, 1) ^ localSeed ^ localB) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. An empty input therefore yields an empty array, not
        // an array holding one empty string.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }


    /**
     * Splits the given string into substrings, scanning from right to left,
     * and inserting a split when certain bitwise mixing conditions are met.
     */
    public String[] splitChunksReversed(String input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int localC = 160559664;
        int localB = reverse ^ 0x991f230;

        if (input == null)
            input = "";
        // The length is capped before the backward walk. An input longer than 64 characters is
        // read from index 63 down to 0, not from its true last character.
        int len = input.length();
        // size limit
        if (len > 64)
            len = 64;

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // iterate from the end to the start
        for (int i = 0; i < len; i++) {
            // The (len-1 - i)th char is the 'i'th from the end.
            int ch = input.charAt(len - 1 - i);

            // With k = 0 localC is unchanged, with k = 1 it doubles, and with k = 2 it triples, so
            // the loop leaves localC at six times its value, wrapping. localB absorbs ch twice per
            // round.
            for (int k = 0; k < 3; k++) {
                localB ^= localSeed - ch - (localC + ch);
                localC += localC * k;
            }
            // highestOneBit keeps only the top set bit of localB, for example 0x00F0 becomes
            // 0x0080.
            int mixed = localSeed ^ (Integer.highestOneBit(localB) ^ localB ^ localSeed * localB);
            localSeed = mixed ^ mixed >> (localB & 0x1f);
            // localSeed - ch equals localSeed only when ch is zero, so this arm runs for every
            // character except U+0000.
            if (localSeed - ch != localSeed) {
                localC -= seed * localB;
                localB ^= Integer.rotateLeft(localC, localSeed & 0x1f) - (localSeed ^ ch);
            } else {
                localSeed ^= localB * localSeed;
            }
            // By precedence this is localC ^ (localSeed - seed + (localB ^ (localB & 0x39f))) ^
            // (localSeed - ch).
            localC = localC ^ localSeed - seed + ((localB | localB) ^ localB & 0x39f) ^ localSeed - ch;

            // Collect the raw character into the accumulating StringBuilder
            sb.append((char) ch);

            // Splits only when the low three bits are all clear. This test is stricter than the
            // one- and two-bit tests in the forward splitters.
            if (((Integer.rotateLeft(localC, 20) + localB ^ localSeed) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Chunks hold characters in reversed order, so joining them gives the first 64 characters
        // reversed.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[0]);
    }

    /**
     * Counts occurrences of each trimmed token suffixed with a mixed hex digit.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rotor = 160559418;
        int acc = reverseBytes ^ 0x991f13a;

        // At most 32 tokens are counted, and a null array yields an empty map.
        final int MAX = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> results = new LinkedHashMap<>();

        for (int index = 0; index < MAX; index++) {
            String t = tokens[index];
            // A null token hashes as 0 and later becomes an empty base string, so it is counted
            // under its suffix alone.
            int hash = (t == null) ? 0 : t.hashCode();

            // The token hash enters the mix here and in mixB. Every later state value depends on
            // it only through these two.
            int mixA = acc - ((state ^ state) - ((state | hash) ^ state & 0x6a));
            // mixA - mixA is zero, so the parenthesized part reduces to (state & 0x1e9) ^ (state |
            // 1) before hash is subtracted.
            int mixB = (state & 0x1e9 ^ (state | 1) ^ mixA - mixA) - hash;

            // Four rounds. The left side is (rotor & 0x346) ^ combined, compared as a signed int
            // against z from 0 to 3, so any negative value takes the else arm.
            for (int z = 0; z < 4; z++) {
                int combined = rotor | mixA;
                if ((rotor & 0x346 ^ combined) >= z) {
                    mixA = rotor & 0x26e ^ combined;
                } else {
                    mixB ^= mixA - z;
                }
            }

            rotor += (rotor | mixA) ^ rotor & 0x109 ^ mixA * mixB;
            acc = (mixA + mixA) * 429 - (Integer.reverseBytes(seed) ^ mixB);
            state = mixB - (Integer.bitCount(rotor) ^ mixB ^ (Integer.highestOneBit(rotor) ^ acc));

            String tokenStr = (t == null) ? "" : t.trim();
            // The suffix is a value 0 to 31 printed in lower-case hex without padding, one
            // character for 0 to f or two for 10 to 1f. Because its length varies, distinct tokens
            // can share a key. For example, "a" with suffix 1f and "a1" with suffix f both give
            // "a1f", and their counts merge.
            tokenStr += Integer.toHexString((Integer.rotateLeft(rotor, 11) ^ state ^ acc) & 0x1f);

            // Update map
            Integer existing = results.get(tokenStr);
            // The first occurrence of a key counts 1, and each repeat adds one.
            int count = (existing == null) ? 1 : (existing + 1);
            results.put(tokenStr, count);
        }

        // The counts sum to the number of processed tokens, min(tokens.length, 32).
        return results;
    }

    /**
     * Applies a set of mixing operations to each byte and generates a new array
     * of mixed bytes.
     */
    public byte[] mixBytes(byte[] input, int seed2) {
        int localSeed = seed2 ^ seed; // mixing with an external seed param
        int bitCount = Integer.bitCount(localSeed);
        int localC = 160559117;
        int localB = bitCount ^ 0x991f00d;

        // truncation at 32 bytes
        final int MAX = (input == null) ? 0 : Math.min(input.length, 32);

        // The output has one byte per processed input byte, at most 32. A null input gives an
        // empty array.
        byte[] output = new byte[MAX];

        for (int i = 0; i < MAX; i++) {
            // Ranges from -128 to 127. Only val & 0x1f picks the selector shift, while the full
            // signed value enters case 1 and diff.
            int val = input[i]; // signed
            // Adds a right rotation by localSeed's low bits and subtracts a left rotation by
            // localB's own low bits.
            localB += Integer.rotateRight(localB, localSeed & 0x1f)
                    - Integer.rotateLeft(localB, localB & 0x1f);

            // Two bits of localB, found above a shift chosen by the byte, select one of four
            // updates. The & 3 keeps the selector between 0 and 3, and the default arm covers 3.
            switch ((localB >>> (val & 0x1f)) & 3) {
                case 0:
                    localSeed -= localB - localC;
                    break;
                case 1:
                    // localB - (localB - val) equals val, so this arm sets localB to the
                    // sign-extended byte.
                    localB -= localB - val;
                    break;
                case 2:
                    localB ^= (localC + localB) * 143;
                    break;
                default:
                    localB -= Integer.rotateRight(localSeed, seed & 0x1f) - ((localC | localB) ^ localC & 0x3c5);
            }

            // Combines localC rotated by seed's bits with localB shifted arithmetically by
            // localSeed's low five bits.
            int rotated = Integer.rotateRight(localC, seed & 0x1f) + (localB >> (localSeed & 0x1f));
            int diff = localSeed - (val + localB);
            // By precedence this is rotated ^ ((diff & 0x221) ^ (seed | diff)).
            localC = rotated ^ (diff & 0x221 ^ (seed | diff));

            // loop whose bitCount result is discarded
            int dummy = 4;
            do {
                if ((localC ^ localB) < localC) {
                    Integer.bitCount(seed);
                }
            } while (--dummy > 0);

            // Replaces localSeed for each byte from the two mixers, dropping its earlier value.
            localSeed = (localB + localC) * 597;
            // The byte cast keeps the low eight bits, so each output byte is bits 0 to 7 of
            // rotateLeft(localC, 21) ^ localSeed ^ localB.
            output[i] = (byte) (Integer.rotateLeft(localC, 21) ^ localSeed ^ localB);
        }

        return output;
    }

    /**
     * Hashes up to 64 characters of the input together with the given seed.
     */
    public int hashString(String input, int seed2) {
        // seed2 is combined with seed only here, as the starting value of the running store.
        int store = seed2 ^ seed;
        int reverse = Integer.reverse(store);
        int x = 160560075;
        int y = reverse ^ 0x991f3cb;

        if (input == null)
            input = "";

        // At most 64 characters are hashed. An empty or null input returns the combination of the
        // starting values alone.
        final int LEN = Math.min(input.length(), 64);

        for (int i = 0; i < LEN; i++) {
            char ch = input.charAt(i);
            // Rotate and scramble
            store += Integer.rotateRight(x, x & 0x1f) - Integer.rotateRight(x, ch & 0x1f);
            x -= Integer.rotateLeft(x, seed & 0x1f);
            // The y terms cancel, so folded is just bitCount(x), a value from 0 to 32.
            int folded = y ^ (Integer.bitCount(x) ^ y);
            // folded ^ folded is zero, so the first arm is taken only when store is zero.
            int next = ((folded ^ folded) == store
                    ? folded ^ folded * store + x * folded
                    : folded - seed - (folded & 0x2c7 ^ (folded | 1)))
                    - (x >>> (store & 0x1f));
            // Subtracts next shifted left by x's low five bits. A zero shift distance makes y
            // exactly 0.
            y = next - (next << (x & 0x1f));
        }

        // Final combination & return
        return Integer.rotateLeft(x, 26) ^ store ^ y;
    }

    /**
     * Rotates and shifts through the input int[] array, generating a
     * transformed array of the same length (up to 32 elements).
     */
    public int[] mixInts(int[] input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559948;
        int localB = reverseBytes ^ 0x991f34c;

        // At most 32 ints are transformed, and a null array yields an empty result.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        int i = 0;
        while (i < len) {
            int value = input[i];

            int shift = localC & 0x1f;
            // By precedence this is localB + ((localB << shift) ^ (localB * localC)) - 2 *
            // localSeed.
            int mixed = localB + (localB << shift ^ localB * localC) - (localSeed + localSeed);

            // The selector is the low two bits of localC shifted left by localSeed's low five
            // bits. A shift of 2 or more always gives 0, a shift of 1 gives 0 or 2, and only a
            // zero shift can give 1 or 3. Selector 1 has no arm and leaves localC unchanged.
            switch ((localC << (localSeed & 0x1f)) & 3) {
                case 0:
                    localC -= Integer.rotateLeft(localC, shift);
                    break;
                case 2:
                    localC -= mixed * mixed - (localSeed ^ localC);
                    break;
                case 3:
                    localC -= Integer.lowestOneBit(seed) ^ localC;
                    break;
            }

            // localB is rebuilt from localC and localSeed before the value is folded in, so the
            // input reaches this element's output through localC only.
            localB = (localC + localSeed) * 685;

            // By precedence this is localC -= ((value | localSeed) ^ (localSeed & 0x28)) ^ 0. Bits
            // set in localSeed mask the matching bits of value in the OR.
            localC -= (value | localSeed) ^ localSeed & 0x28 ^ (localSeed ^ localSeed);
            int tmp = Integer.rotateLeft(localC, 22);

            result[i] = tmp ^ localSeed ^ localB;
            i++;
        }
        return result;
    }

    /**
     * Mixes a 2D int matrix, reading each row from its end.
     * Returns a single long derived from the mixing state.
     */
    public long hashMatrix(int[][] matrix) {
        int my = seed;
        int mz = Integer.bitCount(my) ^ 0x991f2cb;

        // At most 16 rows and 16 columns per row are read. Null matrices and null rows are
        // skipped, and ragged rows are fine because each row uses its own length.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] rowArr = matrix[r];
            if (rowArr == null)
                continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row's first cols entries from index cols - 1 down to 0. For a
                // 20-element row that means indices 15 to 0.
                int val = matrix[r][cols - 1 - c];

                // By precedence this is my ^ ((mz + (0 - my * mz)) ^ my).
                int mixed = my ^ (mz + ((mz ^ mz) - my * mz) ^ my);
                int rotated = Integer.rotateRight(mixed, 11);
                my = mixed + (rotated - seed) - rotated * 160559819;
                // Adds the same constant product twice per entry, so rotated advances by an amount
                // that does not depend on the data.
                for (int k = 0; k < 2; k++) {
                    rotated += (seed + 160559819) * 279;
                }

                // Only the else arm reads val. A matrix entry therefore affects the state only
                // when rotateLeft(my, 11) is 3 or less as a signed int, which includes every
                // negative result.
                if (Integer.rotateLeft(my, 11) > 3) {
                    mz = Integer.rotateLeft(rotated, 11) ^ rotated ^ ((my | my) ^ my & 0xb7);
                } else {
                    mz = rotated + (-802641850 + ((my | val) ^ my & 0x10a));
                }
            }
        }

        // Final combination
        return (long) (Integer.rotateLeft(160559819, 14) ^ my ^ mz) << 32 ^ 160559819 & 0xffffffffL;
    }


    /**
     * Produces a running (subtracted) accumulation of mixed values as longs.
     */
    public long[] cumulativeLongs(int[] ints) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int mixerC = 160559859;
        int mixerB = reverseBytes ^ 0x991f2f3;
        // At most 32 ints are processed, and a null array yields an empty result.
        final int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] output = new long[limit];
        // Each element's mixed long is subtracted from this running total. Long arithmetic wraps
        // silently on overflow.
        long accumulator = 0;

        for (int i = 0; i < limit; i++) {
            int val = ints[i];
            int step = mixerB - (localSeed + mixerC) * 327;
            int shift = localSeed & 0x1f;

            // partial shift-based usage
            if (step << shift == localSeed) {
                // val enters this arm only through its low five bits, as a shift distance on
                // mixerC.
                int mixed = step ^ (mixerC << (val & 0x1f) ^ Integer.rotateLeft(mixerC, shift));
                step = mixed + (Integer.lowestOneBit(localSeed) ^ mixed);
            } else {
                // Again only val's low five bits are used, here as the rotation distance.
                localSeed -= Integer.rotateRight(step, val & 0x1f);
            }

            // (mixerC - mixerC) is zero, so mixerB becomes step + localSeed - mixerC.
            mixerB = step + (localSeed - mixerC + (mixerC - mixerC));

            // For j = 0 the test needs a negative square, which wrapping multiplication can
            // produce. For j = 1 to 3 it also accepts squares from 0 to j - 1. Otherwise mixerB is
            // reset from mixerC ^ localSeed.
            for (int j = 0; j < 4; j++) {
                if (mixerB * mixerB < j) {
                    mixerC -= Integer.lowestOneBit(mixerB) ^ mixerB;
                } else {
                    mixerB = mixerC ^ localSeed;
                }
            }

            // merges
            mixerC += mixerB >>> (mixerC & 0x1f);
            // By precedence this is ((mixerB | seed) ^ (mixerB & 0x24)) + 2 * mixerB - seed,
            // replacing localSeed for the next element.
            localSeed = ((mixerB | seed) ^ mixerB & 0x24) + (mixerB + mixerB) - seed;
            // By precedence the int combination is widened and shifted into the high half, and
            // mixerC & 0xffffffffL supplies the low half zero-extended. The xor just joins the two
            // halves.
            accumulator -= (long) (Integer.rotateLeft(mixerC, 17) ^ localSeed ^ mixerB) << 32 ^ mixerC & 0xffffffffL;
            // Each entry is the total so far. out[0] is the negated first mixed long, and out[i] -
            // out[i-1] recovers minus the i-th one.
            output[i] = accumulator;
        }

        return output;
    }

    /**
     * Scales each double by a factor derived from a cascade of mixing operations.
     */
    public double[] scaleDoubles(double[] inVals) {
        int ms = seed;
        int bitCount = Integer.bitCount(ms);
        int mz = 160560056;
        int mo = bitCount ^ 0x991f3b8;

        // At most 32 doubles are scaled, and a null array yields an empty result.
        int count = (inVals == null) ? 0 : Math.min(inVals.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            double dbl = inVals[i];
            // Keeps the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose low halves are
            // zero, give raw = 0.
            int raw = (int) Double.doubleToLongBits(dbl);
            int shift = mo & 0x1f;

            // (mo << shift) & 3 with shift = mo & 0x1f: a shift of 2 or more always gives 0, a
            // shift of 1 gives 0 or 2, and only a zero shift can give 1 or 3.
            switch ((mo << shift) & 3) {
                case 0 -> mz -= seed * mz;
                case 1 -> mz ^= (mo + ms) * 529 + (mo - raw);
                case 2 -> ms += ms - mo;
                case 3 -> mo ^= mz >> (raw & 0x1f) ^ mo - seed;
                default -> mo -= Integer.rotateLeft(ms, shift) - (mo - mo);
            }

            for (int x = 0; x < 3; x++) {
                // By precedence this subtracts ((ms | mo) ^ (ms & 0x35b)) ^ (reverseBytes(raw) ^
                // mo). raw enters once per round, byte-swapped.
                mz -= (ms | mo) ^ ms & 0x35b ^ (Integer.reverseBytes(raw) ^ mo);
                int high = Integer.highestOneBit(mo) ^ ms;
                // Integer.reverse of the round index is 0, then 0x80000000, then 0x40000000, xored
                // in with the highestOneBit term.
                mo = mo ^ Integer.reverse(x) ^ high;
            }

            int next = mz - (Integer.lowestOneBit(seed) ^ mo ^ (Integer.highestOneBit(seed) ^ mo))
                    + Integer.rotateLeft(mo, seed & 0x1f);
            // The mz left here feeds the output factor below. That factor is a masked value plus
            // one (1 to 128) divided by |mo| + 1, with mo cast to double before abs so
            // Integer.MIN_VALUE stays positive.
            mz = next - ((Integer.lowestOneBit(next) ^ next) + mo * next);

            // final use
            out[i] = dbl * (((Integer.rotateLeft(mz, 24) - mo ^ ms) & 0x7f) + 1.0) / (Math.abs((double) mo) + 1.0);
        }
        return out;
    }

    /**
     * indexOfValue: returns the last index in intArr whose mixed value
     * equals matchVal, or -1.
     */
    public int indexOfValue(int[] intArr, int matchVal) {
        // matchVal enters the starting state only through bitCount(seed ^ matchVal), a number from
        // 0 to 32, and is reused as the comparison target.
        int bitCount = Integer.bitCount(seed ^ matchVal);
        int mz = 160559990;
        int my = bitCount ^ 0x991f376;

        // Only the first 32 entries are searched, so a match at index 32 or later is not reported.
        int maxLen = (intArr == null) ? 0 : Math.min(intArr.length, 32);
        int found = -1;

        for (int idx = 0; idx < maxLen; idx++) {
            int value = intArr[idx];
            int shift = value & 0x1f;
            // Rotates my right by the value's low five bits and adds my shifted arithmetically by
            // its own low five bits.
            int mixed = Integer.rotateRight(my, shift) + (my >> (my & 0x1f));

            // switch by bits
            switch ((my - mz) & 3) {
                case 0 -> my -= seed * my + Integer.rotateLeft(mz, mixed & 0x1f);
                case 1 -> my = mixed + mixed ^ (my + mixed) * 99 ^ my;
                // The default arm handles selectors 2 and 3 and is the only arm that reads the
                // full value rather than just its low bits.
                default -> my = (value + my) * 27 - my * mz;
            }

            // By precedence mz is reduced by mz ^ my ^ ((mixed + my) * 245).
            mz -= mz ^ my ^ (mixed + my) * 245;
            int diff = (seed ^ mz) - Integer.rotateRight(mz, my & 0x1f);
            int mx = diff - (diff ^ my);
            for (int b = 0; b < 2; b++) {
                // Signed comparison of the rotated my against 24. The else arm subtracts (my ^ b)
                // + my * my with wrapping.
                if (Integer.rotateRight(my, mz & 0x1f) >= 24) {
                    mx += Integer.rotateRight(mz, mx & 0x1f) - Integer.rotateRight(mx, shift);
                } else {
                    my -= (my ^ b) + my * my;
                }
            }

            // check if final equals matchVal
            if ((mx ^ Integer.rotateLeft(mz, 20) ^ my) == matchVal) {
                // This is overwritten on every later match, so the result is the last matching
                // index, or -1 when none match or the array is null or empty.
                found = idx;
            }
        }

        return found;
    }

    /**
     * hashLongs: each int yields a partial accumulation, stored as a running long.
     */
    public long[] hashLongs(int[] arr) {
        int mo = seed;
        int reverse = Integer.reverse(mo);
        int my = 160559998;
        int mx = reverse ^ 0x991f37e;
        // At most 32 ints are processed, and a null array yields an empty result.
        int z = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[z];
        long accum = 0;
        for (int i = 0; i < z; i++) {
            int v = arr[i];
            // mx absorbs the current mo at the start of every element.
            mx += mo;
            switch ((my - my) & 3) {
                case 0 -> mo ^= Integer.rotateRight(my, mx & 0x1f) - (Integer.lowestOneBit(my) ^ mx);
                case 1 -> mx = seed ^ my;
                case 2 -> my = my >>> (mx & 0x1f) ^ mx * v;
                case 3 -> my = (my + seed) * 519;
                default -> mx += ((mx | mx) ^ mx & 0x30f) - (my + v) * 905;
            }
            // Subtracts 2 * mx * 181 from reverseBytes(my) ^ mx and adds the result to mo, all
            // wrapping.
            mo += (Integer.reverseBytes(my) ^ mx) - (mx + mx) * 181;
            // By precedence this is my ^ (my + v) ^ (mo + seed + (mo - seed)), and the seed terms
            // cancel to leave 2 * mo.
            my = my ^ my + v ^ mo + seed + (mo - seed);
            for (int b = 0; b < 3; b++) {
                int ored = my | my;
                // Compares (my & 0xbc) ^ my with mo as signed ints. The first arm shifts mx by v's
                // low five bits.
                if ((my & 0xbc ^ ored) <= mo) {
                    mo -= (my & 0x39b ^ ored) - (mx << (v & 0x1f));
                } else {
                    my -= Integer.rotateLeft(mx, seed & 0x1f);
                }
            }
            // final
            accum -= (long) (Integer.rotateLeft(my, 22) ^ mo ^ mx) << 32 ^ my & 0xffffffffL;
            // Running difference: each element subtracts a long whose high half is rotateLeft(my,
            // 22) ^ mo ^ mx and whose low half is my zero-extended.
            out[i] = accum;
        }
        return out;
    }

    /**
     * xorLongs: an xor-accumulated array of mixed longs.
     */
    public long[] xorLongs(int[] nums) {
        int ma = seed;
        int bitCount = Integer.bitCount(ma);
        int mc = 160559959;
        int mb = bitCount ^ 0x991f357;
        // At most 32 ints are processed, and a null array yields an empty result.
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long z = 0;
        for (int i = 0; i < count; i++) {
            int xv = nums[i];
            // By precedence this is mb ^ ((ma ^ seed) - ma * xv).
            int mixed = mb ^ (ma ^ seed) - ma * xv;
            // True when xv is non-negative and the sum does not overflow, or when xv is negative
            // and the sum wraps past Integer.MIN_VALUE. For example, xv = -1 with mixed = 5
            // compares 4 >= 5 and takes the else arm.
            if (mixed + xv >= mixed) {
                ma ^= ma - seed + ((mixed | ma) ^ mixed & 0x25f);
                mixed += mixed * ma;
            } else {
                mc = Integer.lowestOneBit(mc) ^ mixed;
            }
            int delta = mc - ma;
            int step = mixed + (delta - (mc - seed));
            // (step - ma) & 3 gives 0 to 3, and the default arm handles 3.
            switch ((step - ma) & 3) {
                case 0 -> ma -= seed * step + ma * mc;
                case 1 -> ma ^= ((mc | ma) ^ mc & 0x1b8) - (Integer.highestOneBit(step) ^ ma);
                case 2 -> step -= (ma + mc) * 445 - ((mc | mc) ^ mc & 0xe4);
                default -> step += (Integer.reverseBytes(step) ^ mc) - (seed + mc) * 151;
            }
            mb = step - ((seed | mc) ^ mc & 0x26);
            mc -= Integer.reverse(xv) ^ ma;
            z ^= (long) (Integer.rotateLeft(mc, 18) + mb ^ ma) << 32 ^ mc & 0xffffffffL;
            // Prefix xor: out[i] is the xor of the mixed longs of elements 0 to i, so out[i] ^
            // out[i-1] recovers element i's long.
            out[i] = z;
        }
        return out;
    }

    /**
     * foldLongs: folds multiple longs into one final long.
     */
    public long foldLongs(long[] lr) {
        int ms = seed;
        int reverse = Integer.reverse(ms);
        int mz = 160559325;
        int mo = reverse ^ 0x991f0dd;
        // At most 32 longs are folded. A null or empty array returns the combination of the
        // starting values.
        int fullCount = (lr == null) ? 0 : Math.min(lr.length, 32);
        for (int i = 0; i < fullCount; i++) {
            long l = lr[i];
            // Xors the high and low halves into one int, the same fold Long.hashCode uses. For
            // example, 0x0000000100000002L folds to 1 ^ 2 = 3.
            int big = (int) (l ^ (l >>> 32));
            // By precedence this is (mz >>> (ms & 0x1f)) & 3, a selector from 0 to 3. Only 0 feeds
            // big into ms directly.
            int selector = mz >>> (ms & 0x1f) & 3;
            if (selector != 0) {
                // Selector 1 takes the second arm, (seed | mz) ^ (mz & 0x25f). Selectors 2 and 3
                // take the first.
                mz += selector != 1 ? ((mo | mz) ^ mo & 0x1b6) - (mo ^ ms) : (seed | mz) ^ mz & 0x25f;
            } else {
                ms ^= mz - big;
            }

            int high = Integer.highestOneBit(ms) ^ mz;
            int sum = mo + mz;
            int diff = high - sum;
            // By precedence this is diff ^ (diff * seed).
            int folded = diff ^ diff * seed;
            mz ^= sum - (mz >> (mz & 0x1f));
            // big enters a second time, bit-reversed, alongside the masked mz terms.
            mo += (mz | seed) ^ mz & 0x34b ^ (Integer.reverse(big) ^ mz);
            // (mz | seed) ^ (mz & 0x57) is compared as a signed int, so any negative result also
            // takes this arm.
            if (((mz | seed) ^ mz & 0x57) <= 6) {
                ms = folded + ((big | folded) ^ folded & 0x21d);
                mz = mz * mz - (mz & 0x334 ^ (seed | mz));
            } else {
                ms = mo * mz;
            }
        }
        // final bits
        return (long) (Integer.rotateLeft(mz, 17) + mo ^ ms) << 32 ^ mz & 0xffffffffL;
    }

    /**
     * mixPair: produces a final int mixing two inputs with the seed.
     */
    public int mixPair(int a, int b) {
        // A two-slot scratch array holding a value derived from mx and one from the byte-swapped
        // seed, both consumed by the loop below.
        int[] pairArr = new int[2];
        // a and b enter symmetrically here, but a is read again on its own in the branch test, so
        // swapping the arguments can change the result.
        int sa = b ^ a ^ seed;
        int mo = Integer.reverseBytes(sa) ^ 0x991f06b;
        int mx = (0x991f06b ^ (160559211 + sa) * 469 - (160559211 + mo) * 581) - (sa - mo);
        pairArr[0] = mx << (mo & 0x1f);
        pairArr[1] = Integer.reverseBytes(seed) ^ mo;
        for (int k = 0; k < 2; k++) {
            // By precedence this subtracts sa ^ mo ^ ((pairArr[k] | mo) ^ (mo & 0x19e)).
            sa -= sa ^ mo ^ ((pairArr[k] | mo) ^ mo & 0x19e);
        }
        int my = sa + ((sa | mx) ^ sa & 0x205 ^ sa - mo);
        // Signed comparison after a wrapping multiply. The first arm updates my and mo, the second
        // only doubles mx.
        if ((a + mo) * 797 >= my) {
            my += Integer.lowestOneBit(seed) ^ my;
            mo ^= mx + mo;
        } else {
            mx += mx;
        }
        int shift = mo & 0x1f;
        int mixed = mx - ((my << shift) + Integer.rotateRight(my, shift));
        // By precedence this is rotateLeft(mixed - mixed * my, 30) + mo, and the sum is then xored
        // with my.
        return Integer.rotateLeft(mixed - mixed * my, 30) + mo ^ my;
    }

    /**
     * matchIndex: returns the last index whose mixed value equals the target,
     * or -1.
     */
    public int matchIndex(int[] arr, int target) {
        // The target both seeds the state, xored with seed, and serves as the value to match.
        int s2 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(s2);
        int mx = 160559187;
        int mo = reverseBytes ^ 0x991f053;
        // Only the first 32 entries are searched, and a null array returns -1.
        int aLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < aLen; idx++) {
            int v = arr[idx];
            int base = mo + (s2 - s2);
            mo = base - ((base | mx) ^ base & 0x3a1);
            s2 = s2 + mx ^ (v + mo) * 909;
            mx -= Integer.rotateLeft(s2, seed & 0x1f);
            for (int ii = 3; ii > 0; ii--) {
                // (mx + seed) * 393 wraps. Any product up to 15, including every negative one,
                // takes the first arm.
                if ((mx + seed) * 393 <= 15) {
                    s2 += seed + s2;
                } else {
                    mx += mx - seed;
                }
            }
            // By precedence this compares (rotateLeft(mx, 28) - mo) ^ s2 with the target.
            if ((Integer.rotateLeft(mx, 28) - mo ^ s2) == target) {
                // Later matches overwrite this, so the last matching index is returned.
                out = idx;
            }
        }
        return out;
    }

    /**
     * countHashedTokens: counts trimmed tokens suffixed with a mixed hex digit.
     */
    public Map<String, Integer> countHashedTokens(String[] arr) {
        int s1 = seed;
        int bitCount = Integer.bitCount(s1);
        int mx = 160559516;
        int mo = bitCount ^ 0x991f19c;

        // At most 32 tokens are counted, and a null array yields an empty map.
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < maxLen; i++) {
            String tk = arr[i];
            if (tk != null) {
                tk.hashCode();
            }

            // The state chain runs four passes, and like everything up to the suffix it draws only
            // on seed and the values s1, mx and mo carry from the previous token. The nth suffix
            // is therefore fixed for a given seed.
            int loop = 4;
            do {
                mx = (mx ^ s1 - seed);
                s1 += (mx ^ s1);
            } while (--loop > 0);

            // (mx ^ mx) is zero, so mo gains s1 shifted arithmetically by mo's low five bits.
            mo -= (mx ^ mx) - (s1 >> (mo & 0x1f));
            s1 ^= mo + s1;
            mx = (mx ^ (Integer.bitCount(mx) ^ mo ^ s1 + mo)) + s1 * s1;

            for (int i2 = 0; i2 < 4; i2++) {
                if (mo * s1 >= i2) {
                    // Each of the four rounds compares the wrapping product mo * s1, as a signed
                    // int, with the round index.
                    mo += mx * mx + (mo >> (mx & 0x1f));
                } else {
                    mx += (mx | mo) ^ mx & 0x14f;
                }
            }
            String base = (tk == null) ? "" : tk.trim();
            // Masked to 0 to 31 and printed as one or two lower-case hex characters with no
            // padding.
            String hex = Integer.toHexString((Integer.rotateLeft(mx, 26) + mo ^ s1) & 0x1f);
            base += hex;

            Integer prior = res.get(base);
            // Starts at 1 for a new key and adds one for each repeat, keeping first-seen key
            // order.
            res.put(base, (prior == null) ? 1 : (prior + 1));
        }
        return res;
    }

    /**
     * hashText: scans up to 64 characters from the end, returning a single value.
     */
    public int hashText(String input, int key) {
        int s1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int my = 160559368;
        int mx = reverseBytes ^ 0x991f108;

        if (input == null) {
            input = "";
        }
        // Characters are visited from index limit - 1 down to 0, so a long string has its first 64
        // characters read backwards.
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int j = 3;
            // Runs three times. A do-while testing --j > 0 executes its body once for each unit of
            // the starting count.
            do {
                if (Integer.rotateLeft(mx, my & 0x1f) < s1) {
                    // highestOneBit(ch) keeps the top set bit of the character code, for example
                    // 'a' (97) gives 64.
                    my = Integer.highestOneBit(ch) ^ s1;
                } else {
                    s1 += my * seed - (s1 - seed);
                }
            } while (--j > 0);

            // By precedence this is my + (((s1 + my) * 49) ^ rotateLeft(s1, seed & 0x1f)).
            int mixed = my + ((s1 + my) * 49 ^ Integer.rotateLeft(s1, seed & 0x1f));
            for (int k = 4; k > 0; k--) {
                // s1 - s1 is zero, so each of the four rounds subtracts mx shifted left by its own
                // low five bits, while s1 gains (mx | s1) ^ (mx & 0x80).
                mixed += s1 - s1 - (mx << (mx & 0x1f));
                s1 += (mx | s1) ^ mx & 0x80;
            }

            // The character enters a second time here, subtracted together with mixed.
            s1 = s1 - (mx + mx) - (ch + mixed);
            my = mixed + (mx >>> (mixed & 0x1f));
            int sum = mx + s1;
            mx += sum ^ sum * 253;
        }

        // By precedence this is (rotateLeft(my, 5) ^ s1) ^ mx.
        return Integer.rotateLeft(my, 5) ^ s1 ^ mx;
    }

    /**
     * mixSingle: mixes a single int with the seed.
     */
    public int mixSingle(int z) {
        int e = seed ^ z;
        int reverse = Integer.reverse(e);
        int b = 160559377;
        int a = reverse ^ 0x991f111;
        int d;
        // Signed comparison: every negative e and every e up to 160559376 take this arm. Only
        // larger positive values take the wrapping square.
        if (160559376 >= e) {
            d = a + Integer.rotateLeft(e, e & 0x1f);
            // The constant minus itself shifted arithmetically by d's low five bits. A zero shift
            // distance makes b zero.
            b = 160559377 - (160559377 >> (d & 0x1f));
        } else {
            d = e * e;
        }
        int f = e - (d ^ z);
        // Three rounds, each xoring f with seed + f + (b - d).
        for (int t2 = 0; t2 < 3; t2++) {
            f ^= seed + f + (b - d);
        }
        int c = d ^ f * d;
        // By precedence this is f ^ (rotateLeft(b, 19) - (((z | c) ^ (c & 0x2d7)) + (c + f) *
        // 901)).
        return f ^ Integer.rotateLeft(b, 19) - (((z | c) ^ c & 0x2d7) + (c + f) * 901);
    }

    /**
     * hashMatrixAlt: a row-based matrix hash reading each row from its end.
     * Returns a long.
     */
    public long hashMatrixAlt(int[][] m) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int a = 160560062;
        int b = reverseBytes ^ 0x991f3be;
        // At most 16 rows and 16 entries per row are hashed. Null matrices and null rows are
        // skipped.
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int len = Math.min(row.length, 16);
            for (int x = 0; x < len; x++) {
                // Walks the row's first len entries from the highest of them down to index 0.
                int val = m[i][len - 1 - x];
                // The entry enters once, xored with a, against b rotated right by seed's low five
                // bits.
                int mixed = Integer.rotateRight(b, seed & 0x1f) ^ (val ^ a);
                q += mixed - seed;
                // Wrapping multiply by 153 of q plus the current mix.
                a -= (q + mixed) * 153;
                for (int k = 0; k < 4; k++) {
                    a ^= mixed - mixed;
                }
                b = mixed - (seed + mixed);
            }
        }
        // By precedence the high half is (rotateLeft(a, 15) + b) ^ q, and the low half is a
        // zero-extended.
        return (long) (Integer.rotateLeft(a, 15) + b ^ q) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Scales each double by a factor derived from the mixing state.
     */
    public double[] weightDoubles(double[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int localC = 160559385;
        int localB = reverse ^ 0x991f119;
        // At most 32 doubles are weighted, and a null array yields an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the IEEE 754 pattern. This is where the input value reaches
            // the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = localC - (localSeed ^ localC);
            // (step ^ step) is zero, so the last term adds step * step. The middle term is (seed |
            // localSeed) ^ (localSeed & 0xcd).
            localB = localB + ((seed | localSeed) ^ localSeed & 0xcd) - ((step ^ step) - step * step);
            localC = step + (Integer.rotateLeft(localSeed, localSeed & 0x1f) ^ (step ^ localB));
            // Two rounds, k = 1 then 0. bits enters only through the first arm.
            for (int k = 1; k >= 0; k--) {
                if (localC + k >= localB) {
                    localSeed -= localSeed * bits ^ (Integer.reverseBytes(localC) ^ localC);
                } else {
                    // By precedence this adds localSeed ^ localB ^ (localC >> k), an arithmetic
                    // shift by 1 and then by 0.
                    localC += localSeed ^ localB ^ localC >> (k & 0x1f);
                }
            }
            // The factor is a masked value 1 to 128 over |localB| + 1. The double cast before abs
            // keeps Integer.MIN_VALUE positive, so the divisor is never zero.
            output[i] = values[i] * (((Integer.rotateLeft(localC, 20) + localB ^ localSeed) & 0x7f) + 1.0)
                    / (Math.abs((double) localB) + 1.0);
        }
        return output;
    }

    /**
     * Splits up to 64 characters of the input into a list of chunks.
     */
    public List<String> splitToList(String input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559264;
        int localB = reverseBytes ^ 0x991f0a0;
        if (input == null) input = "";
        // Only the first 64 characters are chunked, and a null input yields an empty list.
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // By precedence this is ((localC + localC) * 731) ^ (localB ^ ch).
            int mixed = (localC + localC) * 731 ^ (localB ^ ch);
            int folded = mixed ^ (localSeed + localSeed ^ (Integer.highestOneBit(localSeed) ^ mixed));
            for (int j = 0; j < 4; j++) {
                // zero is 0, so each round sets localB to -(folded ^ (folded & 0x1b5) ^ j),
                // meaning folded with the 0x1b5 bits cleared, xor j, negated. Each round replaces
                // localB, so the j = 3 result is the one kept.
                int zero = localB - localB;
                localB = zero - ((folded | zero) ^ folded & 0x1b5 ^ zero + j);
            }
            // The character's low five bits set an arithmetic shift of folded, and seed's bits set
            // a logical shift of localB.
            localC = folded + ((folded >> (ch & 0x1f)) + (localB >>> (seed & 0x1f)));
            sb.append(ch);
            // Ends a chunk after this character when bits 1 and 2 of the combined value are both
            // clear.
            if (((Integer.rotateLeft(localC, 31) - localB ^ localSeed) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        // Returns the ArrayList itself, so callers may modify it.
        return chunks;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559395;
        int localB = reverseBytes ^ 0x991f123;
        // LinkedHashMap keeps the source map's iteration order, which also fixes the order the
        // mixing state advances.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as the empty string.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and likewise a null value, into the string "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The key's hash enters only as the shift distance here and in the localB update
            // below.
            localC += (localSeed >>> (hashCode & 0x1f)) - (Integer.reverseBytes(seed) ^ localB);
            // Each of the four rounds replaces localC from localB, k and seed. After the loop,
            // localC holds localB - (seed + localB) * 609 from the final k = 0 round.
            for (int k = 3; k >= 0; k--) {
                Integer.reverse(localSeed);
                localC = localB + k - (seed + localB) * 609;
            }
            localSeed += localB ^ localSeed;
            // By precedence the selector is (localB * localC) & 3. Selector 1 adds a shifted
            // localB, 0 takes the xor arm, and 2 and 3 leave localSeed as it is.
            int selector = localB * localC & 3;
            if (selector != 0) {
                if (selector != 1) {
                    Integer.reverse(seed);
                } else {
                    localSeed += localB >> (localC & 0x1f);
                }
            } else {
                localSeed ^= (Integer.lowestOneBit(localC) ^ localSeed) - (localB + seed);
            }
            localB = (hashCode + localSeed) * 473;
            // The suffix is the full 32-bit mix in lower-case hex, one to eight characters with no
            // padding. If two entries produce the same new key, the later put replaces the earlier
            // value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(localC, 13) + localB ^ localSeed),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints, then xors the mix into the gcd of two derived positive values.
     */
    public long gcdMix(int first, int second) {
        // Both arguments and seed combine symmetrically here. first is also read on its own below,
        // so the argument order matters.
        int mixed = first ^ second ^ seed;
        int dalbeTia = Integer.bitCount(mixed) ^ 0x991f297;
        int product = dalbeTia * first;
        int shift = first & 0x1f;
        // By precedence this is mixed * 160559767 + (((dalbeTia + first) * 789) ^
        // rotateLeft(product, shift)).
        int acc = mixed * 160559767 + ((dalbeTia + first) * 789 ^ Integer.rotateLeft(product, shift));
        if (Integer.rotateRight(product, dalbeTia & 0x1f) >= dalbeTia) {
            dalbeTia -= (product + product) * 83 ^ product;
            acc ^= Integer.rotateRight(dalbeTia, shift);
        } else {
            product ^= Integer.highestOneBit(first) ^ acc;
        }
        // By precedence this is acc ^ (rotateLeft(product, dalbeTia & 0x1f) - dalbeTia * first).
        int result = acc ^ Integer.rotateLeft(product, dalbeTia & 0x1f) - dalbeTia * first;
        if (result * product < result) {
            product = (dalbeTia >> (product & 0x1f)) - (result + result);
        } else {
            dalbeTia ^= product - product;
        }
        // Both gcd operands are at least 1. abs is taken on the long, so Integer.MIN_VALUE gives
        // 2147483648 instead of overflowing, and a masked byte from 0 to 255 plus one is added.
        // Example: first = 4 and product & 0xff = 1 give x = 6.
        long x = Math.abs((long) first) + (product & 0xff) + 1L;
        long y = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Continuing the example with second = 9 and result & 0xff = 2, so y = 12: 6 % 12 = 6
            // gives (12, 6), then 12 % 6 = 0 gives (6, 0), and x ends as the gcd 6. The loop
            // always ends because y strictly decreases toward 0.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int expression (rotateLeft(result, 9) - dalbeTia) ^ product is sign-extended to
        // long, so a negative mix flips all 32 high bits of the gcd.
        return x ^ (Integer.rotateLeft(result, 9) - dalbeTia ^ product);
    }

    /**
     * Splits up to 64 characters of the input into segments.
     */
    public String[] splitSegments(String input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559904;
        int localB = reverseBytes ^ 0x991f320;
        if (input == null) input = "";
        // Only the first 64 characters are segmented, and a null input yields an empty array.
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // The character's low five bits set how far localC rotates.
            int rotated = Integer.rotateLeft(localC, ch & 0x1f);
            int mixed = rotated ^ (localSeed ^ seed);
            // By precedence this is mixed ^ ((highestOneBit(seed) ^ mixed) + (localB + localSeed)
            // * 717).
            localC = mixed ^ (Integer.highestOneBit(seed) ^ mixed) + (localB + localSeed) * 717;
            // Subtracts localB - ch + localSeed * ch, so the full character code enters as well as
            // its low bits.
            localSeed -= localB - ch + localSeed * ch;
            for (int j = 0; j < 2; j++) {
                // The left side is (localB | localSeed) ^ (localB & 0x3bc), compared with
                // localSeed as signed ints.
                if (((localB | localSeed) ^ localB & 0x3bc) <= localSeed) {
                    localB -= ((seed | localC) ^ localC & 0x1d0) + Integer.rotateRight(localC, localB & 0x1f);
                } else {
                    localC -= Integer.reverseBytes(localB) ^ localB;
                }
            }
            localB -= Integer.rotateRight(localC, localSeed & 0x1f);
            sb.append(ch);
            // Ends a segment after this character when bits 0 and 2 of the combined value are both
            // clear.
            if ((5 & (Integer.rotateLeft(localC, 5) + localB ^ localSeed)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial segment, so an empty input returns an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters of the input together with the given key.
     */
    public int hashChars(String input, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 160559312;
        int y = reverseBytes ^ 0x991f0d0;
        if (input == null) input = "";
        // At most 64 characters are hashed, and a null input hashes as empty.
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // A fresh two-slot array for each character, holding rotated x and rotated y for the
            // inner loop.
            int[] parts = new int[2];
            char ch = input.charAt(idx);
            // By precedence x is reduced by y - seed + (x + ch).
            x -= y - seed + (x + ch);
            int step = (state ^ ch) - (state + state) * 935;
            // By precedence this is (x - ch) ^ (y * step).
            y = x - ch ^ y * step;
            parts[0] = Integer.rotateRight(x, seed & 0x1f);
            parts[1] = Integer.rotateLeft(y, ch & 0x1f);
            for (int k = 0; k < 2; k++) {
                y ^= step - y + (parts[k] ^ y);
            }
            // lowestOneBit(ch) is the lowest set bit of the character code, for example 'b' (98)
            // gives 2.
            state = step - ((Integer.reverse(step) ^ y) + (Integer.lowestOneBit(ch) ^ y));
        }
        // By precedence this is (rotateLeft(x, 21) - y) ^ state.
        return Integer.rotateLeft(x, 21) - y ^ state;
    }

    /**
     * Produces a running (subtracted) accumulation of mixed values as longs.
     */
    public long[] accumulateLongs(int[] values) {
        // The state starts from seed's bit count and constants, and seed itself is reread in
        // several later steps.
        int bitCount = Integer.bitCount(seed);
        int localC = 160560038;
        int localB = bitCount ^ 0x991f3a6;
        // At most 32 ints are processed, and a null array yields an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[len];
        long accumulator = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int step = (localC + localB) * 493;
            int product = localB * step;
            // Doubles localB and subtracts seed, wrapping.
            localB += localB - seed;
            int rounds = 2;
            // Two passes. value enters through highestOneBit, its top set bit.
            do {
                if (product + product >= localB) {
                    step -= step * step + (step ^ Integer.highestOneBit(value));
                } else {
                    product += step >>> (seed & 0x1f);
                }
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(localB, step & 0x1f) < step) {
                    // localB ^ (localB ^ value) is value, so this arm sets localB to the input.
                    localB ^= localB ^ value;
                } else {
                    localB += product;
                }
            }
            // The full value enters through product * value and through its bit count.
            localC = product + (product * value + (Integer.bitCount(value) ^ step));
            accumulator -= (long) (step ^ Integer.rotateRight(localC, seed & 0x1f) ^ Integer.rotateLeft(localC, 30) - localB) << 32
                    ^ localC & 0xffffffffL;
            // Running difference: the high half comes from step ^ rotateRight(localC) ^
            // (rotateLeft(localC, 30) - localB), and the low half is localC.
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findMatch(int[] values, int target) {
        // The target both seeds the state, xored with seed, and serves as the value to match.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 160559142;
        int y = reverseBytes ^ 0x991f026;
        // Only the first 32 entries are searched, and a null array returns -1.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            for (int j = 0; j < 3; j++) {
                // state - x equals state only when x is zero, so any nonzero x takes the first
                // arm.
                if (state - x != state) {
                    // x ^ state ^ (seed ^ state) cancels state, so this arm xors x with seed.
                    x = x ^ state ^ (seed ^ state);
                } else {
                    x -= (x + y) * 353;
                }
            }
            // The selector runs from 0 to 3. Selectors 2 and 3 both take the shift arm, 1 rebuilds
            // y, and 0 multiplies state by y.
            int selector = Integer.rotateLeft(y, seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    x += x >>> (x & 0x1f);
                } else {
                    y = (Integer.highestOneBit(x) ^ state) - (y & 0x252 ^ (y | state));
                }
            } else {
                state *= y;
            }
            state -= (state + y) * 309;
            // The input enters only as this arithmetic shift distance, so values equal in their
            // low five bits match the same way at the same state.
            x = (x >> (value & 0x1f)) + state;
            if ((Integer.rotateLeft(x, 29) ^ state ^ y) == target) {
                // Later matches overwrite this, so the last matching index is returned.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces a running sum of mixed values as longs.
     */
    public long[] sumLongs(int[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int localC = 160559421;
        int localB = reverse ^ 0x991f13d;
        // At most 32 ints are processed, and a null array yields an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[len];
        long accumulator = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // By precedence the subtrahend is localSeed * localB + (localC ^ (localC & 0xbe)).
            int step = localB - (localSeed * localB + ((localC | localC) ^ localC & 0xbe));
            // The full input value is folded into localSeed here, its only use.
            localSeed = value + localC + (seed + step);
            for (int k = 0; k < 2; k++) {
                // (localSeed | localC) ^ (localSeed & 0x3c6) is compared with exactly 10.
                // Otherwise localSeed is reduced by its own left shift xor a rotated localC.
                if (((localSeed | localC) ^ localSeed & 0x3c6) == 10) {
                    step += localC ^ localC;
                } else {
                    int shift = localSeed & 0x1f;
                    localSeed -= localSeed << shift ^ Integer.rotateRight(localC, shift);
                }
            }
            // The ternary picks the amount to subtract. The first arm is used only when (step + 1)
            // * 99 equals localC under wrapping multiplication.
            localC -= (step + 1) * 99 == localC ? (localSeed + step) * 833 ^ Integer.rotateRight(localC, seed & 0x1f)
                    : (Integer.reverseBytes(seed) ^ localSeed) + localSeed;
            localB = step + (localC ^ localSeed);
            accumulator += (long) (Integer.rotateLeft(localC, 7) ^ localSeed ^ localB) << 32 ^ localC & 0xffffffffL;
            // Running sum of the mixed longs. Long addition wraps silently on overflow.
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Shifts a running value by each element and mixes the results.
     */
    public int[] shiftInts(int[] values) {
        int localSeed = seed;
        Integer.reverse(localSeed);
        // At most 32 ints are processed, and a null array yields an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        int localC = 160559401;
        for (int i = 0; i < len; i++) {
            // Only values[i] & 0x1f is read, so inputs equal in their low five bits shift the same
            // way. For example, 1 and 33 both shift by 1.
            int shifted = localC >>> (values[i] & 0x1f);
            // Each of the four rounds advances localC and replaces localSeed, so the last round's
            // localSeed is the one used below.
            for (int j = 0; j < 4; j++) {
                localC += localC >>> (localC & 0x1f);
                localSeed = Integer.bitCount(shifted) ^ localC;
            }
            localC -= (localSeed >>> (shifted & 0x1f)) + (localSeed + shifted);
            // Combines the shifted value, rotateLeft(localC, 24) and localSeed by xor.
            result[i] = shifted ^ (Integer.rotateLeft(localC, 24) ^ localSeed);
        }
        return result;
    }

    /**
     * Distributes mixed values (read from the end) into 11 buckets.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559999;
        int localB = reverseBytes ^ 0x991f37f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket keys ascending from 0 to 10. Only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 values from the highest of those indices down to 0.
            int value = values[len - 1 - i];
            int mixed = localB * value ^ (Integer.bitCount(localSeed) ^ localB);
            localC ^= Integer.rotateLeft(mixed, seed & 0x1f);
            int base;
            // Signed comparison after a wrapping multiply.
            if (localSeed * mixed < localC) {
                mixed -= (localC | value) ^ localC & 0x356 ^ (seed ^ mixed);
                // mixed - mixed is zero, so base is 0 on this arm.
                base = mixed - mixed;
            } else {
                base = mixed ^ value;
            }
            int[] parts = new int[3];
            localSeed = base + (mixed * value ^ mixed >>> (value & 0x1f));
            localB = Integer.rotateLeft(mixed, localC & 0x1f) - Integer.rotateLeft(localSeed, seed & 0x1f);
            parts[0] = localB + localB;
            parts[1] = seed + localC;
            parts[2] = localSeed - value;
            for (int k = 0; k < 3; k++) {
                // Three rounds, each rotating localC by the low five bits of one parts entry.
                localSeed -= Integer.rotateLeft(localC, parts[k] & 0x1f) ^ (localSeed ^ localC);
            }
            // Clearing the sign bit keeps the remainder between 0 and 10. For example, a mix of -1
            // becomes 2147483647, and 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(localC, 7) ^ localSeed ^ localB) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ localB, not the raw value. All list sizes together equal
            // min(values.length, 32).
            list.add(Integer.valueOf(value ^ localB));
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters of the input, front to back, with the given key.
     */
    public int hashForward(String input, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 160559851;
        int y = reverseBytes ^ 0x991f2eb;
        if (input == null) input = "";
        // At most 64 characters are hashed, and a null input hashes as empty.
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            x += (state >> (seed & 0x1f)) + state * seed;
            state ^= Integer.reverse(seed) ^ y;
            // By precedence this is y ^ (((y + ch) * 899) + (y >> (y & 0x1f))).
            int step = y ^ (y + ch) * 899 + (y >> (y & 0x1f));
            int mixed = step + (state * state + (Integer.bitCount(ch) ^ step));
            for (int j = 0; j < 2; j++) {
                // A rotation equals its input when the distance is 0 or the value is unchanged by
                // that rotation, as 0 and -1 always are.
                if (Integer.rotateLeft(mixed, state & 0x1f) == mixed) {
                    state += state + seed + (state - seed);
                } else {
                    // (mixed | mixed) ^ (mixed & 0x377) is mixed with the 0x377 bits cleared.
                    x += (mixed | mixed) ^ mixed & 0x377;
                }
            }
            y = mixed - (mixed ^ state ^ state + mixed);
        }
        // By precedence this is (rotateLeft(x, 22) + y) ^ state.
        return Integer.rotateLeft(x, 22) + y ^ state;
    }

    /**
     * Counts occurrences of each trimmed token suffixed with a mixed hex digit.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rotor = 160559946;
        int acc = reverseBytes ^ 0x991f34a;
        // At most 32 tokens are counted, and a null array yields an empty map.
        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String t = tokens[index];
            int hash = (t == null) ? 0 : t.hashCode();
            int mixed = acc - (state ^ hash);
            // Two rounds, k = 1 then 0. Each round doubles rotor and adds mixed.
            for (int k = 1; k >= 0; k--) {
                rotor += mixed + rotor;
                state ^= (rotor + mixed) * 101 ^ (state ^ k);
            }
            rotor = (state >> (hash & 0x1f)) + state * state;
            // mixed ^ (reverseBytes(hash) ^ mixed) cancels mixed, so acc becomes the byte-swapped
            // token hash.
            acc = mixed ^ (Integer.reverseBytes(hash) ^ mixed);
            String tokenStr = (t == null) ? "" : t.trim();
            // The suffix is 0 to 31 in lower-case hex, one or two characters, so as with
            // countTokens distinct tokens can end up under one key.
            tokenStr += Integer.toHexString((Integer.rotateLeft(rotor, 22) ^ state ^ acc) & 0x1f);
            Integer existing = results.get(tokenStr);
            int total = (existing == null) ? 1 : (existing + 1);
            results.put(tokenStr, total);
        }
        return results;
    }

    /**
     * Splits up to 64 characters of the input into a list of chunks.
     */
    public List<String> chunkList(String input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int localC = 160559318;
        int localB = reverseBytes ^ 0x991f0d6;
        if (input == null) input = "";
        // Only the first 64 characters are chunked, and a null input yields an empty list.
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Subtracting localSeed with its lowest set bit cleared leaves just that lowest bit.
            // For example, 12 becomes 12 - 8 = 4.
            localSeed -= Integer.lowestOneBit(localSeed) ^ localSeed;
            int mixed = localC + (seed + localC + (localSeed >>> (ch & 0x1f)));
            // The body runs exactly once.
            for (int k = 1; k > 0; k--) {
                if (seed * localSeed > mixed) {
                    localSeed ^= Integer.bitCount(localSeed) ^ mixed;
                } else {
                    // By precedence this is (localB | localSeed) ^ (localSeed & 0x1ff).
                    localB = (localB | localSeed) ^ localSeed & 0x1ff;
                }
            }
            localC = mixed + ((Integer.lowestOneBit(localB) ^ mixed) - (mixed - localB));
            sb.append(ch);
            // Ends a chunk after this character when bits 1 and 2 of the combined value are both
            // clear.
            if (((Integer.rotateLeft(localC, 8) - localB ^ localSeed) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        // Returns the ArrayList itself, so callers may modify it.
        return chunks;
    }

    /**
     * Mixes two ints, then xors the mix into the gcd of two derived positive values.
     */
    public long gcdHash(int first, int second) {
        int state = first ^ second ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 160559784;
        int mix = bitCount ^ 0x991f2a8;
        // Four rounds. The first arm runs when (state ^ seed) is at least acc as a signed int.
        for (int k = 0; k < 4; k++) {
            if ((state ^ seed) >= acc) {
                acc -= (acc + state) * 75;
            } else {
                state ^= Integer.rotateLeft(state, seed & 0x1f);
            }
        }
        int folded = acc + (Integer.reverseBytes(state) ^ acc);
        // By precedence the selector is ((mix + folded) * 211) & 3. Selector 1 updates state by
        // xor, 2 and 3 update mix, and 0 replaces state.
        int selector = (mix + folded) * 211 & 3;
        if (selector != 0) {
            if (selector != 1) {
                mix ^= mix * state;
            } else {
                state ^= folded * folded - (folded - folded);
            }
        } else {
            state = Integer.rotateLeft(mix, mix & 0x1f);
        }
        int sum = state + (folded + state);
        int low = mix - (Integer.reverseBytes(sum) ^ folded);
        int high = (sum ^ (sum + folded) * 863) - (Integer.bitCount(first) ^ folded);
        // As in gcdMix, both operands are at least 1 because abs works on the long and a masked
        // byte plus one is added.
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // The Euclid loop ends once y reaches 0, leaving the gcd, at least 1, in x.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int mix is sign-extended before the xor, so a negative value flips the high 32 bits
        // of the gcd.
        return x ^ (high ^ Integer.rotateLeft(folded, 4) ^ low);
    }

    /**
     * Scales each double by a factor derived from the mixing state.
     */
    public double[] rescaleDoubles(double[] values) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int localC = 160559975;
        int localB = bitCount ^ 0x991f367;
        // At most 32 doubles are rescaled, and a null array yields an empty result.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // Four passes. The state updates that follow read only seed and the carried state, so
            // each position's multiplier is fixed for a given seed and the output is values[i]
            // times that multiplier.
            int rounds = 4;
            do {
                if (localSeed + seed >= localSeed) {
                    localB ^= localC - localB;
                } else {
                    localC ^= localC + localSeed + (localB + localSeed);
                }
            } while (--rounds > 0);
            localC += localB >>> (seed & 0x1f) ^ (localC ^ localC);
            int shifted = localB + (localB << (localSeed & 0x1f));
            // By precedence this adds ((localSeed | seed) ^ (localSeed & 0x23b)) + localC *
            // localC.
            localSeed += ((localSeed | seed) ^ localSeed & 0x23b) + localC * localC;
            localB = shifted - ((Integer.lowestOneBit(shifted) ^ localC) + (localC + localSeed) * 127);
            // The factor is a masked value 1 to 128 over |localB| + 1, with localB cast to double
            // before abs, so the divisor is never zero.
            output[i] = values[i] * (((Integer.rotateLeft(localC, 10) + localB ^ localSeed) & 0x7f) + 1.0)
                    / (Math.abs((double) localB) + 1.0);
        }
        return output;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int localC = 160559908;
        int localB = reverse ^ 0x991f324;
        // LinkedHashMap keeps source iteration order. A null map returns this empty map, and a
        // null prefix acts as empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and likewise a null value, into "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // By precedence the selector is (localB - localSeed) & 3. Selector 0 leaves localC as
            // it is.
            int selector = localB - localSeed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    localC -= localSeed & 0x34 ^ (localSeed | localB);
                } else {
                    localC += (seed + localC) * 161 - (localSeed & 0x35 ^ (localSeed | localSeed));
                }
            }
            // localSeed is replaced each entry by localC rotated by seed's low five bits.
            localSeed = Integer.rotateLeft(localC, seed & 0x1f);
            // The key's hash enters only as this arithmetic shift distance.
            localC += localC >> (hashCode & 0x1f);
            // The suffix is the full 32-bit mix in lower-case hex, and a later entry with the same
            // resulting key replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(localC, 20) ^ localSeed ^ localB),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads weights for up to 64 characters (read from the end) over 7 slots.
     */
    public int[] charHistogram(String input) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int localC = 160559456;
        int localB = bitCount ^ 0x991f160;
        if (input == null) input = "";
        // Only the first 64 characters are weighed, and a null input returns seven zeros.
        int len = Math.min(input.length(), 64);
        // Seven slots, each starting at zero.
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            // Walks the first len characters from the highest of those indices down to index 0.
            char ch = input.charAt(len - 1 - i);
            int step = localSeed + (localC >>> (localB & 0x1f));
            localB += step * seed ^ localB * seed;
            localSeed = step ^ (localB * localC ^ (localB ^ step));
            // (localB << (localC & 0x1f)) & 3: any shift of 2 or more gives 0, a shift of 1 gives
            // 0 or 2, and only a zero shift can select 1 or 3.
            switch ((localB << (localC & 0x1f)) & 3) {
                case 0:
                    localC -= (localC - localC) + (localC ^ localC);
                    break;
                case 1:
                    localC += localSeed - seed;
                    break;
                case 2:
                    localB -= (localB + localSeed) * 641;
                    break;
                case 3:
                    localB += (localC >> (localSeed & 0x1f)) - ((localSeed | localC) ^ localSeed & 0x2e6);
                    break;
                default:
                    localC -= (localSeed - ch) + (localSeed >> (localSeed & 0x1f));
                    break;
            }
            // The slot is the sign-cleared mix modulo 7, giving 0 to 6. The weight added is
            // (localB & 3) + 1, from 1 to 4, so the seven totals sum to between len and 4 * len.
            counts[((Integer.rotateLeft(localC, 17) ^ localSeed ^ localB) & 0x7fffffff) % 7] += (localB & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one final long.
     */
    public long mergeLongs(long[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int localC = 160559498;
        int localB = reverse ^ 0x991f18a;
        // At most 32 longs are merged. A null or empty array returns the combination of the
        // starting values.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long l = values[i];
            // By precedence this is l ^ (l >>> 32), folding the halves. For example,
            // 0x0000000100000002L gives 3.
            int folded = (int) (l ^ l >>> 32);
            int product = localSeed * seed;
            int rounds = 4;
            // Four passes mixing localC and localSeed, with product's low five bits as the
            // rotation distance.
            do {
                localC = (localC & 0x68 ^ (localC | localSeed)) + localSeed * localC;
                localSeed -= Integer.rotateRight(localSeed, product & 0x1f) + (seed ^ localSeed);
            } while (--rounds > 0);
            // The folded input enters only here, and through the shift distance below.
            localB = localSeed + folded + product;
            int mixed = localC + (((localB | localC) ^ localB & 0x173) + (localC >>> (localB & 0x1f)));
            // By precedence this is mixed ^ ((localB << (folded & 0x1f)) + rotateLeft(mixed,
            // localSeed & 0x1f)).
            localC = mixed ^ (localB << (folded & 0x1f)) + Integer.rotateLeft(mixed, localSeed & 0x1f);
            for (int k = 0; k < 4; k++) {
                if (((localC | localC) ^ localC & 0x53) <= localSeed) {
                    localC -= Integer.reverse(localSeed) ^ localB;
                } else {
                    // By precedence this is (localC | k) ^ (localC & 7).
                    localSeed = (localC | k) ^ localC & 7;
                }
            }
            localSeed += localSeed - seed;
        }
        return (long) (Integer.rotateLeft(localC, 18) - localB ^ localSeed) << 32 ^ localC & 0xffffffffL;
    }

    /**
     * Mixes a single int, first passed through a {@link ChecksumMixer}.
     */
    public int mixChecksum(int input) {
        // A new ChecksumMixer is built on every call, and its hashInt output xored with seed is the
        // starting state.
        int state = new ChecksumMixer().hashInt(input) ^ seed;
        // Integer.reverse mirrors all 32 bits, for example 1 becomes 0x80000000.
        int x = Integer.reverse(state) ^ 0x991f2b0;
        int y = 160559792 + (160559792 + x) * 213;
        int rounds = 2;
        // Two passes. lowestOneBit(y) ^ y is y with its lowest set bit cleared.
        do {
            state ^= Integer.lowestOneBit(y) ^ y;
            x ^= (y >>> (y & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);
        } while (--rounds > 0);
        int z = state ^ (y ^ x);
        int w = (y + x) * 249 ^ z - y;
        // Two rounds folding rotated x into z and a wrapping multiple of w back into w.
        for (int k = 0; k < 2; k++) {
            z ^= Integer.rotateRight(x, x & 0x1f);
            w -= (w + w) * 551 + (Integer.lowestOneBit(x) ^ z);
        }
        // By precedence this is z ^ (rotateLeft(w, 27) - x).
        return z ^ Integer.rotateLeft(w, 27) - x;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int localSeed = seed;
        int localC = Integer.bitCount(localSeed) ^ 0x991f238;
        // LinkedHashMap keeps source order. A null map returns this empty map, and a null prefix
        // acts as empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The mixing for each entry uses seed and the values carried from the previous entry,
            // never the key, so the nth suffix is fixed for a given seed.
            int mixed = (localSeed ^ 0x991f238) + (Integer.reverseBytes(seed) ^ localC);
            int rounds = 3;
            // Three passes, with rounds going 3, 2, 1.
            do {
                mixed ^= (160559672 + localC) * 23;
                localC -= localC * rounds + (160559672 + rounds) * 131;
            } while (--rounds > 0);
            int step = localC + (seed ^ mixed);
            // By precedence the first part is mixed ^ ((highestOneBit(160559672) ^ mixed) + (step
            // + 160559672) * 387), and (step + step) * 55 is added to it.
            localSeed = (mixed ^ (Integer.highestOneBit(160559672) ^ mixed) + (step + 160559672) * 387) + (step + step) * 55;
            Integer.lowestOneBit(localSeed);
            // Four rounds, each subtracting (seed + step) * 737 from step, wrapping.
            for (int k = 0; k < 4; k++) {
                step -= (seed + step) * 737;
            }
            localC = Integer.rotateLeft(localSeed, step & 0x1f);
            // The suffix is the full 32-bit mix in lower-case hex, and a later entry with the same
            // resulting key replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(160559672, 6) - localC ^ localSeed),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int scrambleInt(int input) {
        int state = seed ^ input;
        int x = Integer.reverse(state) ^ 0x991f3d2;
        int y = 160560082 - ((seed ^ x) + state * input);
        // The state terms cancel, leaving z = lowestOneBit(input). For example, 12 gives 4 and 0
        // gives 0.
        int z = state ^ (Integer.lowestOneBit(input) ^ state);
        // (y ^ y) is zero, so w is y ^ input.
        int w = (y ^ y) + (y ^ input);
        int shift = x & 0x1f;
        // The selector reads bits shift and shift + 1 of z, which holds at most one set bit.
        switch (z >>> shift & 3) {
            case 0:
                z += Integer.lowestOneBit(input) ^ z;
                break;
            case 1:
                w ^= (Integer.lowestOneBit(input) ^ w) + (w ^ x);
                break;
            case 2:
                w = w - seed ^ (w ^ x);
                break;
            case 3:
                z -= w * input;
                break;
            default:
                z += (z >> (w & 0x1f)) - (x + x) * 41;
                break;
        }
        // Three rounds. The input's low five bits set the rotation of x in each.
        for (int k = 0; k < 3; k++) {
            w ^= Integer.rotateLeft(x, input & 0x1f) - x * z;
            z += Integer.rotateRight(x, seed & 0x1f);
        }
        int tail = w + input - Integer.rotateRight(w, shift);
        // By precedence this is rotateLeft(w + tail - ((input | x) ^ (x & 0x66)), 3) + x, and the
        // sum is then xored with tail.
        return Integer.rotateLeft(w + tail - ((input | x) ^ x & 0x66), 3) + x ^ tail;
    }

    /**
     * Hashes a 2D int grid, walking each row from its end. Returns a long.
     */
    public long hashGrid(int[][] grid) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int localC = 160559321;
        int localB = reverse ^ 0x991f0d9;
        // At most 16 rows and 16 entries per row are visited. Null grids and null rows are
        // skipped.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                int mixed = localC ^ localB + localC;
                int ored = localB | mixed;
                // By precedence the test is ((localB & 0x282) ^ ored) != localB, and it picks one
                // of the two ways to compute next.
                int next = (localB & 0x282 ^ ored) != localB ? (localSeed + seed) * 761
                        : localSeed - (localSeed - mixed ^ (localB ^ 1));
                // By precedence this is (localB & 0x98) ^ ored.
                localC = localB & 0x98 ^ ored;
                localSeed = (next ^ (localC ^ localC)) - (localB - localC);
                // The rotation equals its input when the distance is 0 or localC is unchanged by
                // it. That arm rotates localB, and the other xors it with localB - seed.
                if (Integer.rotateLeft(localC, localSeed & 0x1f) == localSeed) {
                    localB = Integer.rotateRight(localB, seed & 0x1f);
                } else {
                    localB ^= localB - seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(localC, 6) + localB ^ localSeed) << 32 ^ localC & 0xffffffffL;
    }
}
