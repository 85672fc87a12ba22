/*
 * Deterministic bit-mixing routines that turn integers, strings, byte, int and double arrays,
 * integer matrices and string maps into scrambled integers, longs, arrays, strings, bucket counts
 * and keyed maps. Every method seeds its local mixers from the public state field, and none of
 * them assigns it, so the methods share no running progress with each other. Each method starts
 * from a fixed constant combined with state, then folds the input into a few chained locals
 * element by element. Array and string inputs are capped at 32 elements or 64 characters, matrices
 * at 16 by 16, and generated lists at 0 to 64 entries; null arrays, strings and maps count as
 * empty. All arithmetic wraps at 32 bits, and remixInt also routes its input through a HashMixer5.
 */
package app.hash84;

import app.hash18.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingHasher {
    /**
     * Seed read by every method, often read again inside loops. It starts at 376905, whose low
     * five bits are 9, so with that value every state & 0x1f shift or rotation moves by 9 places.
     * Assigning it can change the output of every method.
     */
    public int state = 376905;
    public final long mixKey;

    public MixingHasher() {
        mixKey = 614835781L;
    }

    /**
     * Transforms up to 32 integers into mixed integers.
     *
     * @param input The input integer array.
     * @return The transformed integer array.
     */
    public int[] transformInts(final int[] input) {
        // work is never reassigned in this method, so every round mixes against the same copy of
        // state. hash and subhash carry from one element to the next, so each output depends on
        // the inputs before it.
        int work = state;
        int reverseBytes = Integer.reverseBytes(work);
        int subhash = 614836599;
        int hash = reverseBytes ^ 0x24a5a977;
        // Null gives an empty array, and longer input is cut to its first 32 elements: 40 values
        // yield 32 results.
        final int size = input == null ? 0 : Math.min(input.length, 32);
        final int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            final int valueHash = input[i];
            // Subtraction binds tighter than XOR, so this is subhash ^ (hash - valueHash). The
            // same precedence groups the other mixed expressions in this class.
            final int diff = subhash ^ hash - valueHash;
            final int current = state;
            int spread = hash + (diff * diff + (work + current) * 577);
            int blend = diff ^ (work * work ^ current + spread);
            for (int j = 0; j < 2; j++) {
                // XORing spread into both sides cancels out, so this test holds exactly when blend
                // is nonzero. Only a zero blend takes the else branch, which reworks spread
                // instead.
                if ((Integer.reverseBytes(blend) ^ spread) != spread) {
                    blend += Integer.rotateLeft(blend, work & 0x1f) + (spread + spread) * 959;
                } else {
                    final int top = Integer.highestOneBit(state) ^ spread;
                    spread = spread - state ^ top;
                }
            }
            hash = spread ^ Integer.rotateLeft(blend, valueHash & 0x1f);
            // work | work is work, and & binds before ^, so the subtracted term is work ^ (work &
            // 0x254) ^ (blend + work).
            subhash = blend - ((work | work) ^ work & 0x254 ^ blend + work);
            // Reads as (rotl(subhash, 14) - hash) ^ work.
            result[i] = Integer.rotateLeft(subhash, 14) - hash ^ work;
        }

        return result;
    }

    public int mixInt(final int input) {
        // seeded folds the input into state. The loop below compares hash rotated by 0 to 3 places
        // against h2.
        final int seeded = state ^ input;
        final int reverse = Integer.reverse(seeded);
        int hash = 614836459;
        int h2 = reverse ^ 0x24a5a8eb;
        for (int j = 0; j < 4; ++j) {
            if (Integer.rotateRight(hash, j & 0x1f) >= h2) {
                // h2 ^ seeded ^ h2 cancels h2, so this branch simply sets h2 to seeded.
                h2 ^= seeded ^ h2;
            } else {
                hash -= j;
            }
        }
        final int scaled = hash * input;
        final int h1 = seeded ^ scaled - h2 * input;
        // Groups as (input | h1) ^ (h1 & 0x2aa) ^ scaled.
        int result = (input | h1) ^ h1 & 0x2aa ^ scaled;
        Integer.highestOneBit(state);
        // Three rounds of result -= (result + h1) * 579, each wrapping silently on overflow.
        for (int k = 0; k < 3; k++) {
            result -= (result + h1) * 579;
        }
        // Reads as (result + (hash + h1)) ^ (h1 ^ rotl(hash, 7)).
        return result + (hash + h1) ^ (h1 ^ Integer.rotateLeft(hash, 7));
    }

    public int mixSingle(final int input) {
        // current starts as input ^ state, hashValue is its bit reversal XOR a constant, and
        // computed mixes a rotation of current with the lowest set bit of hashValue.
        int current = input ^ state;
        int hashValue = Integer.reverse(current) ^ 0x24a5a651;
        int computed = 614835793 + (Integer.rotateRight(current, 17) - (Integer.lowestOneBit(hashValue) ^ current));
        // The low two bits of the wrapping square of current pick the update. Wrap-around leaves
        // those bits as they are in the exact square: current 3 gives 9 & 3 = 1, which selects
        // case 1.
        final int phase = current * current & 3;

        switch (phase) {
            case 0:
                computed += current * computed + (Integer.lowestOneBit(computed) ^ computed);
                break;
            case 1:
                computed -= (hashValue ^ current) - current * hashValue;
                break;
            default:
                current = computed * computed + (hashValue ^ computed);
                break;
        }
        // hashValue ^ hashValue is zero, so loopHash equals computed and stays fixed through the
        // loop below.
        final int loopHash = computed ^ (hashValue ^ hashValue);
        for (int i = 2; i > 0; i--) {
            // hashValue is rebuilt from scratch on each of the two passes, so only the last pass's
            // value reaches the return. current drops by (state + loopHash) * 613 on each pass.
            hashValue = (current << (state & 0x1f)) + Integer.rotateRight(loopHash, current & 0x1f);

            current -= (state + loopHash) * 613;
        }
        // Groups as (current - 2 * loopHash * 863) ^ (rotl(loopHash, 13) - (hashValue + (loopHash
        // << (loopHash & 0x1f)))).
        return current - (loopHash + loopHash) * 863 ^ Integer.rotateLeft(loopHash, 13) - (hashValue + (loopHash << (loopHash & 0x1f)));
    }

    /**
     * Computes a hash code for a string.
     *
     * @param str The input string.
     * @param initialValue The seed mixed into the hash.
     * @return The computed hash code.
     */
    public int hashStringAlt(final String str, final int initialValue) {
        // hash begins as initialValue ^ state, so changing either seed changes every later step.
        int hash = initialValue ^ state;
        final int reverse = Integer.reverse(hash);
        int result = 614836029;
        int spread = reverse ^ 0x24a5a73d;
        // Null counts as empty, and only the first 64 characters are read. For empty input the
        // loop is skipped and the return combines the starting values.
        final String safeStr = str == null ? "" : str;
        final int length = Math.min(safeStr.length(), 64);

        for (int i = 0; i < length; i++) {
            final char currentChar = safeStr.charAt(i);
            final int mixed = spread ^ (hash + currentChar) * 149;
            // Both temps are taken from hash before either is added, so the two additions below
            // both use the pre-update hash.
            final int[] temps = new int[]{hash ^ result, (hash + hash) * 743};

            for (final int temp : temps) {
                hash += temp ^ mixed;
            }

            // Groups as mixed ^ (result * result) ^ highestOneBit(state) ^ ((currentChar + result)
            // * 351).
            final int folded = mixed ^ result * result ^ Integer.highestOneBit(state) ^ (currentChar + result) * 351;
            // Unsigned shift by result's low five bits. A zero count leaves folded as is; any
            // other count fills the top with zeros, so result becomes non-negative.
            result = folded >>> (result & 0x1f);
            spread = folded + ((state + folded) * 583 - ((folded | result) ^ folded & 0x7b));
        }

        // Reads as (rotl(result, 15) + spread) ^ hash.
        return Integer.rotateLeft(result, 15) + spread ^ hash;
    }

    /**
     * Mixes bytes using xor and rotations, producing a byte array.
     *
     * @param input The input byte array.
     * @param seed The seed mixed into the state.
     * @return The mixed byte array.
     */
    public byte[] scrambleBytes(final byte[] input, final int seed) {
        // tempHash carries the seed and state through the loop. hash starts as a constant XOR the
        // bit count of tempHash, a number from 0 to 32.
        int tempHash = seed ^ state;
        int hash = 0x24a5a9d0 ^ Integer.bitCount(tempHash);
        // Null gives an empty array, and only the first 32 bytes are mixed.
        final int size = input == null ? 0 : Math.min(input.length, 32);
        final byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            final byte value = input[i];
            final int shift = hash & 0x1f;
            // Arithmetic shift, so a negative tempHash shifts in ones.
            final int shifted = tempHash >> shift;
            final int step = shifted + (Integer.rotateRight(hash, shifted & 0x1f) + (Integer.lowestOneBit(tempHash) ^ tempHash));
            int mixed;
            // Signed comparison: the branch depends on whether rotating tempHash right raises its
            // signed value.
            if (Integer.rotateRight(tempHash, shift) > tempHash) {
                final int rotated = Integer.rotateLeft(hash, step & 0x1f);
                // hash ^ hash is zero, so mixed is rotated - rotl(rotated, value & 0x1f). The byte
                // is sign-extended first, so a byte of -1 rotates by 31.
                mixed = rotated - ((hash ^ hash) + Integer.rotateLeft(rotated, value & 0x1f));
            } else {
                mixed = tempHash + ((hash + tempHash) * 295 - state * hash);
            }
            tempHash = mixed + (step - mixed ^ Integer.rotateLeft(mixed, state & 0x1f));
            // With the initial state, state & 0x1f is 9, so this asks whether hash >> 9 is exactly
            // 1. In that case hash absorbs tempHash; otherwise tempHash takes in hash rotated
            // right by the byte's low bits.
            if ((hash >> (state & 0x1f)) != 1) {
                tempHash ^= Integer.rotateRight(hash, value & 0x1f);
            } else {
                hash ^= tempHash;
            }
            // step - (step + tempHash + (hash + tempHash)) reduces to -(hash + 2 * tempHash). A
            // left rotation by 31 is a right rotation by one, and the byte cast keeps the low 8
            // bits of (that + hash) ^ tempHash.
            result[i] = (byte) (Integer.rotateLeft(step - (step + tempHash + (hash + tempHash)), 31) + hash ^ tempHash);
        }

        return result;
    }

    /**
     * Computes a hash code for a matrix of integers.
     *
     * @param matrix The input matrix.
     * @return The computed hash code.
     */
    public long digestIntMatrix(final int[][] matrix) {
        int work = state;
        final int reverseBytes = Integer.reverseBytes(work);
        int hashResult = 614836360;
        int mix = reverseBytes ^ 0x24a5a888;
        // At most 16 rows, and 16 columns per row, are read. Null rows are skipped and rows may
        // differ in length. A null or empty matrix returns the packed starting values.
        final int matrixSize = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < matrixSize; i++) {
            final int[] row = matrix[i];
            if (row != null) {
                final int rowLength = Math.min(row.length, 16);
                for (int j = 0; j < rowLength; j++) {
                    final int currentValue = matrix[i][j];
                    // Groups as ((hashResult & 0x295) ^ (hashResult | mix)) - (lowestOneBit(mix) ^
                    // work).
                    hashResult = (hashResult & 0x295 ^ (hashResult | mix)) - (Integer.lowestOneBit(mix) ^ work);
                    // Reads as mix ^ (mix + mix), that is, mix XOR twice mix.
                    int calculatedValue = mix ^ mix + mix;
                    int rounds = 3;
                    // The do-while body runs three times: rounds goes 3, 2, 1 and the test stops
                    // at 0. work keeps changing across cells, so earlier cells shape later ones.
                    do {
                        calculatedValue += calculatedValue * hashResult + (state + calculatedValue);
                        work -= work ^ hashResult;
                    } while (--rounds > 0);
                    final int shifted = calculatedValue + (work >>> (hashResult & 0x1f));

                    int next;
                    // Signed comparison of shifted against itself XOR a bit count from 0 to 32.
                    if ((Integer.bitCount(work) ^ shifted) <= shifted) {
                        next = shifted - (((work | currentValue) ^ work & 0x145) + (work + hashResult) * 671);
                        work -= ((work | hashResult) ^ work & 0x384) - Integer.rotateRight(next, currentValue & 0x1f);
                    } else {
                        next = shifted + work * work;
                    }

                    mix = next + (state * next - (Integer.bitCount(next) ^ hashResult));
                }
            }
        }
        // The high word is (rotl(hashResult, 16) - mix) ^ work. The low word is hashResult masked
        // to 32 bits so its sign does not spread upward: hashResult -1 contributes only
        // 0xffffffff.
        return (long) (Integer.rotateLeft(hashResult, 16) - mix ^ work) << 32 ^ hashResult & 0xffffffffL;
    }


    /**
     * Scales an array of double values using bitwise operations and state.
     *
     * @param input The input double array.
     * @return The scaled double array.
     */
    public double[] scaleDoubles(final double[] input) {
        int work = state;
        final int reverseBytes = Integer.reverseBytes(work);
        int bits = 614836120;
        int baseHash = reverseBytes ^ 0x24a5a798;
        final int length = input == null ? 0 : Math.min(input.length, 32);
        final double[] result = new double[length];

        for (int i = 0; i < length; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern. For 1.0, pattern
            // 0x3FF0000000000000, raw is 0, so doubles that differ only in their high bits mix
            // identically.
            final int raw = (int) Double.doubleToLongBits(input[i]);

            // Four rounds that update bits from baseHash, work and state, but not from raw.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(bits, baseHash & 0x1f) < work) {
                    bits += (Integer.lowestOneBit(state) ^ bits) - (bits + bits) * 139;
                } else {
                    // bits | bits is bits, and bits ^ (bits & 0x29) clears the bits of mask 0x29.
                    bits = bits & 0x29 ^ (bits | bits);
                }
            }

            // work ^ (work ^ raw) cancels to raw, so halfSum equals raw.
            final int halfSum = work ^ (work ^ raw);
            bits -= baseHash + halfSum;

            int adjusted;
            // With halfSum equal to raw, this asks whether rotating raw by its own low five bits
            // changes it. raw 0, from input 1.0, rotates by 0 and takes the else branch.
            if (Integer.rotateLeft(halfSum, halfSum & 0x1f) != raw) {
                adjusted = halfSum + Integer.rotateRight(bits, baseHash & 0x1f);
                final int modifiedBits = bits | adjusted;
                baseHash ^= (bits & 0x232 ^ modifiedBits) + (modifiedBits ^ adjusted & 0x3a);
            } else {
                final int temp = Integer.bitCount(state) ^ baseHash;
                adjusted = halfSum ^ Integer.highestOneBit(raw) ^ temp;
            }

            baseHash -= Integer.reverse(raw) ^ baseHash;
            work = adjusted - (baseHash + adjusted ^ bits - adjusted);
            // The factor (... & 0x7f) + 1 lies in 1 to 128, and the divisor |baseHash| + 1 is at
            // least 1 as a double, so there is no division by zero. Math.abs on the double keeps
            // Integer.MIN_VALUE positive. NaN and infinities pass through the multiply.
            result[i] = input[i] * (((Integer.rotateLeft(bits, 30) ^ work ^ baseHash) & 0x7f) + 1.0) / (Math.abs((double) baseHash) + 1.0);
        }

        return result;
    }

    /**
     * Groups integers by a computed bucket index.
     *
     * @param values The input array of values.
     * @return A map grouping integers by their bucket index.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(final int[] values) {
        int work = state;
        int baseHash = Integer.bitCount(work) ^ 0x24a5a8ce;
        final int length = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each index first appears.
        final Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            final int[] transformedValues = new int[4];
            final int value = values[i];
            final int current = state;

            // Four derived values are folded into work below; only the last one depends on the
            // input value.
            transformedValues[0] = 614836430 * current;
            transformedValues[1] = current + baseHash;
            transformedValues[2] = work ^ baseHash;
            transformedValues[3] = 0x24a5a8ce ^ value;

            for (final int v : transformedValues) {
                // Groups as (work + v) ^ rotr(614836430, 14).
                work = work + v ^ Integer.rotateRight(614836430, 14);
            }

            final int latest = state;
            // Mode 0 uses a fixed 37526, 1 subtracts a scaled sum, 2 adds a shifted and scaled
            // constant, and 3 adds the fixed rotation of the constant.
            final int mode = (baseHash ^ latest) & 3;
            int processedTemp;
            if (mode != 0) {
                if (mode != 1) {
                    // The conditional binds loosest, so for mode 2 the added term is (614836430
                    // >>> (latest & 0x1f)) + 614836430 * work.
                    processedTemp = work + (mode != 2 ? Integer.rotateRight(614836430, 14) : (614836430 >>> (latest & 0x1f)) + 614836430 * work);
                } else {
                    processedTemp = work - (latest + work) * 7;
                }
            } else {
                processedTemp = 37526;
            }
            final int adjusted = baseHash + ((0x24a5a8ce | value) ^ 0xc2 ^ (state ^ baseHash));
            final int processedValue = adjusted + (processedTemp * 614836430 + (adjusted + 614836430));
            work = processedTemp - (processedValue + value) * 621;
            baseHash = processedValue + Integer.rotateLeft(work, value & 0x1f);

            // Clearing the sign bit keeps the remainder in 0 to 11. A mixed value of -1 becomes
            // 2147483647, which lands in bucket 7.
            final int bucketIndex = ((Integer.rotateLeft(614836430, 27) ^ work ^ baseHash) & 0x7fffffff) % 12;
            List<Integer> bucket = map.get(bucketIndex);

            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }

            // Stores value ^ baseHash rather than the value itself, and repeated input values are
            // each appended.
            bucket.add(Integer.valueOf(value ^ baseHash));
        }

        return map;
    }

    /**
     * Expands an initial seed into a list of long values using bitwise manipulation.
     *
     * @param seed The initial seed, also the number of values (at most 64).
     * @return A list of expanded long values.
     */
    public List<Long> expandToLongs(final int seed) {
        int hash = state ^ seed;
        final int bitCount = Integer.bitCount(hash);
        int generatedValue = 614836527;
        final int result = bitCount ^ 0x24a5a92f;
        final List<Long> longList = new ArrayList<>();
        // The seed also fixes the count: negative seeds give an empty list and anything above 64
        // gives 64, so seed 5 yields five longs.
        final int numElements = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < numElements; i++) {
            // finalIndex counts down from numElements - 1 to 0.
            final int finalIndex = numElements - 1 - i;
            final int rotated = hash + Integer.rotateLeft(hash, hash & 0x1f);
            // Groups as generatedValue - ((result | rotated) ^ (result & 0x16)).
            int intermediateValue = generatedValue - ((result | rotated) ^ result & 0x16);
            // (v | v) ^ (v & 0x19b) is v with the 0x19b bits cleared. That value, plus rotated
            // turned right by state's low bits, is taken off rotated.
            hash = rotated - (((intermediateValue | intermediateValue) ^ intermediateValue & 0x19b) + Integer.rotateRight(rotated, state & 0x1f));
            // The low two bits of the scaled sum choose one of four mutations, applied before the
            // value is emitted.
            final int mutationIndex = (intermediateValue + finalIndex) * 859 & 3;

            if (mutationIndex != 0) {
                if (mutationIndex != 1) {
                    if (mutationIndex != 2) {
                        hash += (Integer.reverseBytes(intermediateValue) ^ intermediateValue) - (finalIndex ^ hash);
                    } else {
                        hash *= hash;
                    }
                } else {
                    // Only this case changes intermediateValue, which flows into generatedValue
                    // below.
                    intermediateValue ^= Integer.reverseBytes(result);
                }
            } else {
                // hash - (hash + intermediateValue) leaves -intermediateValue.
                hash -= hash + intermediateValue;
            }
            generatedValue = intermediateValue * result;
            // Packs (rotl(generatedValue, 11) - result) ^ hash into the high word and
            // generatedValue, without sign extension, into the low word. generatedValue also
            // chains into the next element.
            longList.add(Long.valueOf((long) (Integer.rotateLeft(generatedValue, 11) - result ^ hash) << 32 ^ generatedValue & 0xffffffffL));
        }
        return longList;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a computed hex suffix.
     *
     * @param values The array of input strings.
     * @return A map of concatenated string representations and their occurrence count.
     */
    public Map<String, Integer> countStringHashes(final String[] values) {
        int work = state;
        final int reverseBytes = Integer.reverseBytes(work);
        int xorMask = 614836573;
        int hashBase = reverseBytes ^ 0x24a5a95d;
        final int numElements = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> occurrenceMap = new LinkedHashMap<>();

        for (int index = 0; index < numElements; index++) {
            final String currentString = values[index];
            // Null entries hash to 0 and, below, count as the empty string.
            final int stringHash = currentString == null ? 0 : currentString.hashCode();
            final int shiftAmount = stringHash & 0x1f;
            Integer.rotateLeft(xorMask, shiftAmount);

            for (int k = 0; k < 2; k++) {
                hashBase -= Integer.rotateLeft(hashBase, state & 0x1f);
            }
            // x ^= x zeroes work on every element, so work is 0 from here to the end of the
            // iteration.
            work ^= work;
            final int current = state;
            // hashBase - hashBase is zero, so mixed is xorMask ^ (hashBase - current).
            final int mixed = xorMask ^ hashBase - current - (hashBase - hashBase);
            // With work at 0 this is mixed + stringHash + rotr(mixed, current & 0x1f).
            final int adjusted = mixed - (work - stringHash - Integer.rotateRight(mixed, current & 0x1f));
            hashBase = Integer.bitCount(hashBase) ^ work ^ adjusted - hashBase;
            xorMask = adjusted + (Integer.rotateRight(work, shiftAmount) ^ hashBase + adjusted);

            // With work at 0 the product term vanishes, so each of the four rounds sets xorMask to
            // 2 * xorMask - state.
            for (int iterationCount = 4; iterationCount > 0; iterationCount--) {
                xorMask = xorMask + (xorMask - state) + work * (iterationCount - 1);
            }
            final String stringValue = currentString == null ? "" : currentString.trim();
            // Masking to 0x1f leaves 0 to 31, printed as one or two lowercase hex digits with no
            // padding.
            final String hexValue = Integer.toHexString((Integer.rotateLeft(xorMask, 21) + hashBase ^ work) & 0x1f);
            // Trimming merges strings that differ only in outer whitespace. The suffix, though,
            // comes from the untrimmed hash and the running state, so equal trimmed text can land
            // under different keys.
            final String hashString = stringValue + hexValue;
            final Integer currentCount = occurrenceMap.get(hashString);

            // A new key starts at 1 and a repeat adds 1; LinkedHashMap keeps first-seen order.
            int newCount = currentCount == null ? 1 : currentCount + 1;
            occurrenceMap.put(hashString, newCount);
        }
        return occurrenceMap;
    }

    /**
     * Distributes the characters of a string into 14 buckets.
     *
     * @param value The input string.
     * @return An array of bucket counts.
     */
    public int[] bucketCountsOfString(final String value) {
        int work = state;
        final int reverseBytes = Integer.reverseBytes(work);
        int baseValue = 614836021;
        int hashValue = reverseBytes ^ 0x24a5a735;
        final String nonNullValue = value == null ? "" : value;
        // Null counts as empty and at most 64 characters are spread, so empty input returns 14
        // zeros.
        final int commonSize = Math.min(nonNullValue.length(), 64);
        final int[] bucketData = new int[14];

        for (int index = 0; index < commonSize; index++) {
            final char currentChar = nonNullValue.charAt(index);
            // Groups as hashValue + (work * currentChar - (work - baseValue)).
            int product = hashValue + (work * currentChar - (work - baseValue));
            final int difference = baseValue - currentChar * product;
            int offset = difference + work;
            int rotationValue;
            // Wrapping multiply. The else branch runs only when 993 times offset equals
            // difference, for example when difference and work are both 0.
            if (offset * 993 != difference) {
                final int transformedValue = Integer.reverseBytes(product) ^ work;
                final int current = state;
                // Groups as ((product & 0x50) ^ (product | current)) + transformedValue.
                product = (product & 0x50 ^ (product | current)) + transformedValue;
                offset = difference - current;
                // Groups as (difference | work) ^ (difference & 0x19f).
                rotationValue = (difference | work) ^ difference & 0x19f;
            } else {
                rotationValue = Integer.rotateRight(difference, difference & 0x1f);
            }
            baseValue = difference + (offset - rotationValue);
            hashValue = product - ((Integer.lowestOneBit(state) ^ baseValue) + (baseValue + product) * 581);
            work -= (hashValue + hashValue) * 837 + (work << (hashValue & 0x1f));
            // The sign bit is cleared so the index is 0 to 13. Each character adds 1 to 4, so for
            // n characters the bucket totals sum to between n and 4n.
            bucketData[((Integer.rotateLeft(baseValue, 18) + hashValue ^ work) & 0x7fffffff) % 14] += (hashValue & 3) + 1;
        }

        return bucketData;
    }

    /**
     * Processes a matrix of integers and produces a composite hash.
     *
     * @param matrix The two dimensional array of integers.
     * @return A long value representing the composite hash.
     */
    public long digestMatrix(final int[][] matrix) {
        // work stays equal to state for the whole method.
        final int work = state;
        final int reversalHash = Integer.reverseBytes(work);
        int modifiedHash = 614835937;
        int combinedValue = reversalHash ^ 0x24a5a6e1;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            final int[] row = matrix[i];
            if (row != null) {
                final int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    final int currentVal = matrix[i][j];
                    Integer.highestOneBit(state);
                    // Two rounds. Each XORs the lowest set bit of state into modifiedHash, then
                    // subtracts combinedValue shifted by state's low bits.
                    for (int k = 0; k < 2; k++) {
                        modifiedHash = (modifiedHash ^ Integer.lowestOneBit(state)) - (combinedValue << (work & 0x1f));
                    }
                    // modifiedHash - modifiedHash is zero, so difference is combinedValue.
                    final int difference = combinedValue - (modifiedHash - modifiedHash);
                    final int intermediateValue = difference - (Integer.highestOneBit(difference) ^ work);
                    final int mixedValue = intermediateValue ^ (Integer.reverse(state) ^ modifiedHash) - (intermediateValue - modifiedHash);
                    // Signed comparison on a wrapping sum.
                    if (mixedValue + work < modifiedHash) {
                        final int shifted = mixedValue << (work & 0x1f);
                        // shifted ^ (shifted ^ work) cancels to work, so this branch resets
                        // combinedValue to state.
                        combinedValue = shifted ^ (shifted ^ work);
                    } else {
                        combinedValue = work - modifiedHash;
                    }
                }
            }
        }

        // The high word is rotl(modifiedHash, 26) ^ work ^ combinedValue; the low word is
        // modifiedHash masked to 32 bits.
        return (long) (Integer.rotateLeft(modifiedHash, 26) ^ work ^ combinedValue) << 32 ^ modifiedHash & 0xffffffffL;
    }

    /**
     * Processes a matrix of integers, each row read backwards, to compute a digest.
     *
     * @param matrix The two dimensional array of integers.
     * @return A long value representing the digest.
     */
    public long digestIntMatrixAlt(final int[][] matrix) {
        int work = state;
        final int reverse = Integer.reverse(work);
        int digestValue = 614836216;
        int currentHash = reverse ^ 0x24a5a7f8;
        // At most 16 rows are read, and null rows are skipped.
        final int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rowCount; i++) {
            final int[] line = matrix[i];
            if (line != null) {
                final int row = Math.min(line.length, 16);

                for (int j = 0; j < row; j++) {
                    // The index runs from the capped length downward, so a 20-element row is read
                    // at positions 15 down to 0.
                    final int element = matrix[i][row - 1 - j];
                    final int current = state;
                    // Groups as currentHash - (digestValue + current) * 905.
                    int nestedComputation = currentHash - (digestValue + current) * 905;
                    // Groups as digestValue + ((current * work) ^ (nestedComputation +
                    // digestValue)).
                    final int updatedHash = digestValue + (current * work ^ nestedComputation + digestValue);
                    final int elementComputation = work + element;
                    // Signed comparison. The first branch also rebuilds nestedComputation from
                    // work and the element, and that value feeds the loop and currentHash below.
                    if (elementComputation < nestedComputation) {
                        digestValue = Integer.rotateLeft(updatedHash, updatedHash & 0x1f) - elementComputation * 591 ^ updatedHash;
                        nestedComputation = Integer.rotateLeft(work, work & 0x1f) - (work >>> (element & 0x1f));
                    } else {
                        digestValue = updatedHash ^ work * work + (nestedComputation >>> (work & 0x1f));
                    }
                    for (int k = 0; k < 2; k++) {
                        // Compares against the round number, 0 or 1. The first branch takes away
                        // digestValue with its lowest set bit cleared.
                        if ((Integer.reverseBytes(work) ^ nestedComputation) != k) {
                            work -= Integer.lowestOneBit(digestValue) ^ digestValue;
                        } else {
                            // Groups as digestValue += (nestedComputation * work) ^ (work - k).
                            digestValue += nestedComputation * work ^ work - k;
                        }
                    }
                    currentHash = nestedComputation + (digestValue + nestedComputation - (state ^ digestValue));
                }
            }
        }

        // The high word is (rotl(digestValue, 22) - currentHash) ^ work; the low word is
        // digestValue masked to 32 bits.
        return (long) (Integer.rotateLeft(digestValue, 22) - currentHash ^ work) << 32 ^ digestValue & 0xffffffffL;
    }

    /**
     * Expands a seed into a list of long values.
     *
     * @param seed The initial seed, also the number of values (at most 64).
     * @return A list of long values representing hash computations.
     */
    public List<Long> expandSeedToLongs(final int seed) {
        int hashValue = state ^ seed;
        int processedHash = Integer.reverseBytes(hashValue) ^ 0x24a5a73d;
        final List<Long> valuesHash = new ArrayList<>();
        // The count is the seed clamped to 0 to 64, the same rule as in expandToLongs.
        final int numValues = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < numValues; i++) {
            // hashValue - hashValue is zero, so this is hashValue ^ (614836029 + i).
            int adjustedHash = hashValue ^ (614836029 + i ^ hashValue - hashValue);
            // (processedHash + i) & 3 picks the update. 0 scales and mixes processedHash, 1
            // replaces adjustedHash with a rotation, and 2 or 3 add a difference to processedHash.
            final int modOperation = processedHash + i & 3;
            if (modOperation != 0) {
                if (modOperation == 1) {
                    adjustedHash = Integer.rotateLeft(processedHash, state & 0x1f);
                } else {
                    processedHash += processedHash - adjustedHash;
                }
            } else {
                processedHash += 614836029 * processedHash ^ (adjustedHash + 614836029) * 315;
            }
            hashValue = adjustedHash + (0x24a5a73d ^ adjustedHash);
            // Groups as (processedHash - (adjustedHash - processedHash) - (state ^ 0x24a5a73d)) ^
            // ((hashValue + 614836029) * 45 - (hashValue ^ 0x24a5a73d)).
            processedHash = processedHash - (adjustedHash - processedHash) - (state ^ 0x24a5a73d) ^ (hashValue + 614836029) * 45 - (hashValue ^ 0x24a5a73d);
            // The low word is always 614836029, so only the high word, the fixed rotation ^
            // hashValue ^ processedHash, differs between elements.
            valuesHash.add(Long.valueOf((long) (Integer.rotateLeft(614836029, 30) ^ hashValue ^ processedHash) << 32 ^ 614836029 & 0xffffffffL));
        }

        return valuesHash;
    }

    /**
     * Scrambles a string value, read backwards, by applying a series of bitwise operations.
     *
     * @param value The input string.
     * @return A scrambled string of printable characters.
     */
    public String scrambleString(final String value) {
        int mixedValue = state;
        final int reverse = Integer.reverse(mixedValue);
        int combinedFactor = 614835979;
        int valueHash = reverse ^ 0x24a5a70b;
        final String rawText = (value == null) ? "" : value;
        // Null counts as empty. At most 64 characters are read and one character is emitted for
        // each, so the output length equals the capped input length.
        final int computedSize = Math.min(rawText.length(), 64);
        final StringBuilder resultBuilder = new StringBuilder();

        for (int index = 0; index < computedSize; index++) {
            // Indexes from the end, so the last capped character is processed first.
            final char processedCharacter = rawText.charAt(computedSize - 1 - index);
            final int computedAdjustment = Integer.rotateRight(combinedFactor, processedCharacter & 0x1f);
            // x ^ lowestOneBit(x) clears x's lowest set bit before the rotation and state are
            // XORed in.
            combinedFactor = combinedFactor ^ Integer.lowestOneBit(combinedFactor) ^ computedAdjustment ^ state;
            int reversedBits = Integer.rotateRight(combinedFactor, valueHash & 0x1f) ^ (combinedFactor + mixedValue) * 435;

            // localIter runs 3, 2, 1, so the signed difference is compared against 2, then 1, then
            // 0.
            for (int localIter = 3; localIter > 0; localIter--) {
                final int current = state;
                if (combinedFactor - current < localIter - 1) {
                    reversedBits ^= Integer.rotateLeft(mixedValue, current & 0x1f);
                } else {
                    // Groups as ((reversedBits | current) ^ (reversedBits & 0x158)) - current *
                    // mixedValue.
                    reversedBits ^= ((reversedBits | current) ^ reversedBits & 0x158) - current * mixedValue;
                }
            }

            final int latest = state;
            // Shifts bind between + and ^, so this adds (2 * reversedBits) ^ (reversedBits <<
            // (latest & 0x1f)).
            mixedValue += reversedBits + reversedBits ^ reversedBits << (latest & 0x1f);
            int defaultValue;

            // Groups as ((combinedFactor | reversedBits) ^ (combinedFactor & 0x3c8)) > 12, a
            // signed test.
            if (((combinedFactor | reversedBits) ^ combinedFactor & 0x3c8) > 12) {
                combinedFactor = combinedFactor - processedCharacter + (latest + mixedValue) * 217;
                defaultValue = combinedFactor - processedCharacter ^ Integer.rotateRight(mixedValue, reversedBits & 0x1f);
            } else {
                // Unsigned shift by the value's own low bits, filling with zeros.
                defaultValue = reversedBits >>> (reversedBits & 0x1f);
            }

            valueHash = reversedBits + defaultValue;

            // Map the mixed value to a character in the range 32..95
            resultBuilder.append((char) (((Integer.rotateLeft(combinedFactor, 11) - valueHash ^ mixedValue) & 0x3f) + 32));
        }

        return resultBuilder.toString();
    }

    /**
     * Computes a hash value based on a given initial value.
     *
     * @param x The initial input for hashing.
     * @return The final computed hash value.
     */
    public int mixWithShift(final int x) {
        // calculatedHash = state ^ x stays fixed while seed and xor evolve in the loop.
        final int calculatedHash = state ^ x;
        final int reverse = Integer.reverse(calculatedHash);
        int seed = 614836624;
        int xor = reverse ^ 0x24a5a990;
        for (int i = 0; i < 3; i++) {
            final int shift = seed & 0x1f;
            // The shift binds before ==, so this asks whether calculatedHash >> shift equals the
            // round number 0, 1 or 2. An arithmetic shift keeps a negative value negative, so for
            // a negative calculatedHash the test never holds.
            if (calculatedHash >> shift == i) {
                xor = seed + seed - state * seed;
            } else {
                seed ^= calculatedHash << shift ^ (Integer.highestOneBit(calculatedHash) ^ seed);
            }
        }
        final int[] parts = new int[2];
        final int current = state;
        // Two terms derived from seed and state, each folded into xor below.
        parts[0] = seed * current;
        parts[1] = Integer.rotateRight(seed, current & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Groups as xor += ((parts[i] | xor) ^ (xor & 0x2ee)).
            xor += (parts[i] | xor) ^ xor & 0x2ee;
        }
        // Groups as (seed & 0x14e) ^ (seed | xor) ^ reverse(xor) ^ seed.
        final int folded = seed & 0x14e ^ (seed | xor) ^ (Integer.reverse(xor) ^ seed);
        final int rotated = xor + Integer.rotateLeft(calculatedHash, xor & 0x1f);
        final int combined = folded + (Integer.reverseBytes(folded) ^ folded);
        // Groups as (rotl(combined ^ (((state | combined) ^ (combined & 0x221)) - (combined - x)),
        // 13) - rotated) ^ calculatedHash. x enters both here and through calculatedHash.
        return Integer.rotateLeft(combined ^ ((state | combined) ^ combined & 0x221) - (combined - x), 13) - rotated ^ calculatedHash;
    }

    /**
     * Maps string keys to values with a transformed key representation.
     *
     * @param input The input map containing string keys and values.
     * @param field The prefix to use for hashing keys.
     * @return A new map with transformed keys.
     */
    public Map<String, String> prefixMapValues(final Map<String, String> input, final String field) {
        int work = state;
        final int reverseBytes = Integer.reverseBytes(work);
        int computedPart = 614836728;
        int prefixVal = reverseBytes ^ 0x24a5a9f8;
        final Map<String, String> result = new LinkedHashMap<>();
        // Null input returns a fresh empty map, never null.
        if (input == null) {
            return result;
        }
        final String field1 = field != null ? field : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; null values become "null" the
            // same way when stored.
            final String keyString = String.valueOf(entry.getKey());
            final int hashCode = keyString.hashCode();
            // computedPart, prefixVal and work carry across entries, so the suffix depends on
            // iteration order as well as on the key. The same entries in another order yield
            // different keys.
            computedPart -= Integer.highestOneBit(state) ^ prefixVal;
            int leftRight = work ^ Integer.rotateLeft(prefixVal, work & 0x1f) - (work ^ computedPart);
            final int current = state;
            // (computedPart - current) & 3 picks the branch. 0 adjusts prefixVal from computedPart
            // shifted and rotated by leftRight's low bits; the others adjust leftRight.
            final int modReduction = computedPart - current & 3;
            if (modReduction != 0) {
                int added;
                int removed;
                if (modReduction != 1) {
                    added = current * computedPart;
                    removed = leftRight >>> (prefixVal & 0x1f);
                } else {
                    added = prefixVal - leftRight;
                    removed = Integer.lowestOneBit(hashCode) ^ prefixVal;
                }
                leftRight += added - removed;
            } else {
                final int verificationRotation = leftRight & 0x1f;
                prefixVal -= (computedPart >> verificationRotation) - Integer.rotateLeft(computedPart, verificationRotation);
            }

            final int completion = prefixVal + hashCode;
            final int deltaCalc = leftRight + (leftRight ^ prefixVal ^ completion);
            // deltaCalc cancels, leaving hashCode - completion. With completion = prefixVal +
            // hashCode, work becomes -prefixVal.
            work = deltaCalc - (deltaCalc - hashCode + completion);
            // Groups as (reverse(state) ^ computedPart) - ((work | prefixVal) ^ (work & 0xe8)).
            prefixVal += (Integer.reverse(state) ^ computedPart) - ((work | prefixVal) ^ work & 0xe8);

            // Generate transformed key using hashed string representation
            String transformedKey = field1 + keyString + Integer.toHexString(Integer.rotateLeft(computedPart, 16) + prefixVal ^ work);
            // Store the transformed key with its associated value
            result.put(transformedKey, String.valueOf(entry.getValue()));
        }
        // Each key is the prefix, the key text and an unpadded hex suffix. If two entries build
        // the same key, the later put replaces the value but the key keeps its first position.
        return result;
    }

    /**
     * Transforms map keys by applying bitwise and rotation operations.
     *
     * @param map   The input map of string keys and values.
     * @param field The prefix to attach to the hashed keys.
     * @return A new map containing transformed keys.
     */
    public Map<String, String> hashMapKeys(final Map<String, String> map, final String field) {
        int work = state;
        final int bitCount = Integer.bitCount(work);
        int computedPart = 614835967;
        int hashVal = bitCount ^ 0x24a5a6ff;
        final Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String field1 = field != null ? field : "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String keyString = String.valueOf(entry.getKey());
            final int hashCode = keyString.hashCode();
            final int intermediate = work ^ hashVal;
            // intermediate - intermediate is zero, so d is (computedPart >>> (hashVal & 0x1f)) -
            // (computedPart >>> (hashCode & 0x1f)).
            int d = intermediate - intermediate - (computedPart >>> (hashCode & 0x1f)) + (computedPart >>> (hashVal & 0x1f));
            final int current = state;
            // The low two bits of d * state select the branch. 0 mixes computedPart, 1 folds the
            // key hash into hashVal, 2 mixes the key hash into d, and 3 folds a shift of
            // computedPart and the reversed hashVal into d.
            final int modReduction = d * current & 3;
            if (modReduction != 0) {
                if (modReduction != 1) {
                    if (modReduction != 2) {
                        if (modReduction != 3) {
                            hashVal -= d * d;
                        } else {
                            d ^= (computedPart >> (current & 0x1f)) + (Integer.reverse(hashVal) ^ computedPart);
                        }
                    } else {
                        // Groups as d ^= (hashCode | hashVal) ^ (hashVal & 0xff) ^ (current *
                        // computedPart).
                        d ^= (hashCode | hashVal) ^ hashVal & 0xff ^ current * computedPart;
                    }
                } else {
                    hashVal ^= hashVal - hashCode;
                }
            } else {
                // Groups as computedPart ^= ((hashVal + computedPart) * 271) ^ (hashVal -
                // computedPart).
                computedPart ^= (hashVal + computedPart) * 271 ^ hashVal - computedPart;
            }
            // work is rebuilt from d for each entry. hashVal and computedPart carry state into the
            // next entry, since the old work cancels out of d above.
            work = d + (Integer.lowestOneBit(computedPart) ^ hashVal);
            // Generate transformed key using hashed string representation
            String transformedKey = field1 + keyString + Integer.toHexString(Integer.rotateLeft(computedPart, 15) + hashVal ^ work);
            // Store the transformed key with its associated value
            result.put(transformedKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Transforms map keys by applying bitwise XOR and rotation operations.
     *
     * @param input The input map of string keys and values.
     * @param field The prefix to attach to the hashed keys.
     * @return A new map containing transformed keys.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> input, final String field) {
        int work = state;
        final int reverse = Integer.reverse(work);
        int computedPart = 614836231;
        int secondaryHash = reverse ^ 0x24a5a807;
        final Map<String, String> result = new LinkedHashMap<>();
        // Return empty map if input is null
        if (input == null) {
            return result;
        }
        final String field1 = field != null ? field : "";
        // Iterate through each entry in the input map
        for (Map.Entry<String, String> entry : input.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final int keyHash = key.hashCode();
            // Groups as work ^ ((secondaryHash << (work & 0x1f)) - computedPart * work).
            final int shifted = work ^ (secondaryHash << (work & 0x1f)) - computedPart * work;
            // highestOneBit(x) ^ x clears x's top set bit.
            final int folded = Integer.highestOneBit(shifted) ^ shifted;
            final int current = state;
            // Groups as folded ^ ((computedPart | current) ^ (computedPart & 0x105)).
            final int blended = folded ^ ((computedPart | current) ^ computedPart & 0x105);
            work = blended + blended - shifted * computedPart;
            final int fast = blended + (blended ^ current);
            // The low two bits of the scaled sum pick the branch. 0 rewrites work from a rotation
            // of fast, 1 takes fast times the key hash off work, and 2 or 3 reset computedPart.
            final int modReduction = (work + keyHash) * 789 & 3;
            if (modReduction != 0) {
                if (modReduction != 1) {
                    computedPart = fast - work;
                } else {
                    work -= fast * keyHash;
                }
            } else {
                // work - (work + current - r) leaves r - current, where r is fast rotated right by
                // state's low bits.
                work -= work + current - Integer.rotateRight(fast, current & 0x1f);
            }
            // Wrapping multiply with a signed test. The first branch folds the key hash into
            // computedPart.
            if ((state + fast) * 217 <= fast) {
                computedPart -= (Integer.highestOneBit(work) ^ fast) - keyHash * computedPart;
                secondaryHash = fast + (Integer.bitCount(fast) ^ computedPart);
            } else {
                secondaryHash = fast ^ (computedPart >>> (computedPart & 0x1f)) - (work ^ fast);
            }
            // Generate transformed key using hashed string representation
            final String transformedKey = field1 + key + Integer.toHexString(Integer.rotateLeft(computedPart, 5) + secondaryHash ^ work);

            // Store the transformed key with its associated value
            result.put(transformedKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two integer values through bitwise transformations.
     *
     * @param a The primary integer value.
     * @param b The secondary integer value.
     * @return A combined integer based on the bitwise transformations.
     */
    public int combineTwoInts(int a, int b) {
        // a and b enter symmetrically here, but a is used again below, so swapping the arguments
        // can change the result.
        final int hashValue = b ^ a ^ state;
        int computed = Integer.reverse(hashValue) ^ 0x24a5a79d;
        // Groups as (hashValue - 614836125) + computed * 614836125 + (((state | 0x24a5a79d) ^
        // 0x301) - rotl(computed, 29)).
        int result = hashValue - 614836125 + computed * 614836125 + (((state | 0x24a5a79d) ^ 0x301) - Integer.rotateLeft(computed, 29));
        for (int rounds = 2; rounds > 0; rounds--) {
            // Two rounds. bitCount of the constant is fixed, and a enters through (computed | a) ^
            // (computed & 0x289).
            computed -= Integer.bitCount(614836125) ^ computed ^ ((computed | a) ^ computed & 0x289);
            // Groups as 0x494b4f3a ^ (computed + rounds - 1), where rounds - 1 is 1 and then 0.
            result += 0x494b4f3a ^ computed + (rounds - 1);
        }
        // Groups as (rotl((a + computed) ^ 0x24a5a79d, 23) + computed) ^ result.
        return Integer.rotateLeft(a + computed ^ 0x24a5a79d, 23) + computed ^ result;
    }

    /**
     * Derives up to 32 running long values from an integer array.
     *
     * @param values The input integer array.
     * @return The derived long values.
     */
    public long[] expandIntsToLongs(final int[] values) {
        int work = state;
        int mix = 0x24a5a952 ^ Integer.reverse(work);
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final long[] result = new long[count];
        // acc is never reset, so result[i] is the running total of the per-element terms for
        // indices 0 through i. Changing one input shifts every later output.
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            final int value = values[index];
            final int current = state;
            // Groups as (work << (mix & 0x1f)) ^ ((work + current) * 231); mix is replaced here,
            // not updated.
            mix = work << (mix & 0x1f) ^ (work + current) * 231;
            int product = current * work;
            final int shift = product & 0x1f;
            final int rotated = Integer.rotateLeft(mix, shift);
            final int sum = mix + product;
            work -= rotated + sum;
            final int latest = state;
            // (product ^ state) & 3 picks the branch. 1 shifts product left by state's low bits, 2
            // folds the input value into mix, 3 mixes a rotation of work into product, and 0 sets
            // product to mix.
            final int mode = (product ^ latest) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    product <<= latest & 0x1f;
                } else if (mode == 2) {
                    mix -= (value + mix) * 567;
                } else if (mode != 3) {
                    work = (latest + work) * 687 + (work ^ Integer.reverseBytes(value));
                } else {
                    product ^= Integer.rotateLeft(work, shift) ^ sum * 899;
                }
            } else {
                // product ^ product ^ mix leaves mix.
                product ^= product ^ mix;
            }
            // Groups as acc -= (product & 0xffffffffL) ^ ((long) ((rotl(product, 10) + mix) ^
            // work) << 32). The low word comes from product and the high word from the mixed int,
            // with 64-bit wrap.
            acc -= product & 0xffffffffL ^ (long) (Integer.rotateLeft(product, 10) + mix ^ work) << 32;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Transforms up to 32 integers into mixed integers.
     *
     * @param values The input integer array.
     * @return The transformed integer array.
     */
    public int[] rotateInts(final int[] values) {
        int work = state;
        int mix = Integer.bitCount(work) ^ 0x24a5a78a;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            final int value = values[index];
            // Groups as mix ^ ((mix + mix) * 529).
            int inner = mix ^ (mix + mix) * 529;
            // Runs once: work doubles and gains the constant.
            for (int rounds = 1; rounds > 0; rounds--) {
                inner += (state + 614836106) * 883 + (614836106 + inner);
                work += work + 614836106;
            }
            final int offset = work + Integer.rotateLeft(614836106, 10);
            // Groups as inner ^ -(offset ^ inner).
            mix = inner ^ 0 - (offset ^ inner);
            // Groups as ((offset | mix) ^ (mix & 0x335)) - rotl(mix, mix & 0x1f).
            work = ((offset | mix) ^ mix & 0x335) - Integer.rotateLeft(mix, mix & 0x1f);
            // work and mix carry to the next element, so each output depends on the steps before
            // it.
            result[index] = Integer.rotateLeft(614836106, 22) ^ work ^ mix;
        }
        return result;
    }

    /**
     * Computes a seeded hash of up to 64 characters of a string.
     *
     * @param text The input string.
     * @param seed The seed mixed into the hash.
     * @return The computed hash value.
     */
    public int hashStringSeeded(String text, final int seed) {
        int mix = seed ^ state;
        final int reverse = Integer.reverse(mix);
        int acc = 614836613;
        int diff = reverse ^ 0x24a5a985;
        // Null is replaced by empty. The loop then reads at most 64 characters, and empty text
        // returns a mix of the starting values.
        if (text == null) {
            text = "";
        }
        final int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            final char ch = text.charAt(index);
            // The character enters only when the low two bits of mix, rotated right by acc's low
            // bits, equal 1; otherwise the step below mixes without it.
            if ((Integer.rotateRight(mix, acc & 0x1f) & 3) == 1) {
                mix += diff ^ ch;
            }
            // diff is overwritten for each character, so its seeded starting value matters only
            // through the branch above on the first character, or when the text is empty.
            diff = acc - mix;
            final int step = mix + state * diff;
            // Groups as (step + acc) * 773 - (diff >>> (step & 0x1f)).
            mix = (step + acc) * 773 - (diff >>> (step & 0x1f));
            // highestOneBit(diff) ^ diff is diff without its top set bit.
            acc += (Integer.highestOneBit(diff) ^ diff) - (diff + mix) * 183;
        }
        // Reads as rotl(acc, 31) ^ mix ^ diff; a left rotation by 31 is a right rotation by one.
        return Integer.rotateLeft(acc, 31) ^ mix ^ diff;
    }

    /**
     * Computes a keyed hash of up to 64 characters of a string.
     *
     * @param text The input string.
     * @param seed The seed mixed into the hash.
     * @return The computed hash value.
     */
    public int hashStringKeyed(String text, final int seed) {
        int mix = seed ^ state;
        final int bitCount = Integer.bitCount(mix);
        int acc = 614836747;
        int spread = bitCount ^ 0x24a5aa0b;
        if (text == null) {
            text = "";
        }
        final int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            final char ch = text.charAt(index);
            // acc is reset from mix and spread for every character, so its earlier value carries
            // forward only through mix and spread.
            acc = mix - spread;
            final int current = state;
            // Groups as ((mix | current) ^ (mix & 0x77)) == spread.
            if (((mix | current) ^ mix & 0x77) == spread) {
                // Groups as mix ^ (acc - ch).
                final int step = mix ^ acc - ch;
                mix = step ^ (Integer.rotateLeft(spread, current & 0x1f) ^ step * acc);
            } else {
                // The two lone acc terms cancel, so acc becomes (mix | acc) ^ (mix & 0x2a) ^
                // reverseBytes(acc).
                acc ^= (mix | acc) ^ mix & 0x2a ^ (Integer.reverseBytes(acc) ^ acc);
            }
            // Signed comparison after a wrapping multiply.
            if ((spread + spread) * 905 >= mix) {
                acc ^= mix >> (mix & 0x1f) ^ ((mix | spread) ^ mix & 0x199);
            } else {
                // (spread | spread) ^ (spread & 0x279) is spread with the 0x279 bits cleared; it
                // is taken off mix + spread.
                spread ^= mix + spread - ((spread | spread) ^ spread & 0x279);
            }
            // Adds spread with its top set bit cleared.
            spread += Integer.highestOneBit(spread) ^ spread;
            // Groups as mix -= ((ch + spread) * 159) ^ (acc * acc), so each character enters here
            // on every round.
            mix -= (ch + spread) * 159 ^ acc * acc;
        }
        return Integer.rotateLeft(acc, 26) ^ mix ^ spread;
    }

    /**
     * Scales an array of double values using bitwise operations and state.
     *
     * @param input The input double array.
     * @return The scaled double array.
     */
    public double[] weightDoubles(final double[] input) {
        int work = state;
        final int bitCount = Integer.bitCount(work);
        int mix = 614835843;
        int spread = bitCount ^ 0x24a5a683;
        final int length = input == null ? 0 : Math.min(input.length, 32);
        final double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Keeps the low 32 bits of the double's bit pattern, as scaleDoubles does.
            final int raw = (int) Double.doubleToLongBits(input[index]);
            // spread - spread - 2 * spread is -2 * spread, so folded starts as -spread.
            int folded = spread + (spread - spread - (spread + spread));
            // (mix * raw) & 3 picks the branch. 0 folds work - raw into folded, 1 zeroes folded,
            // and 2 or 3 rewrite mix.
            final int mode = mix * raw & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Groups as (mix | work) ^ (work & 0x1de) ^ (folded with its 0x256 bits
                    // cleared).
                    mix = (mix | work) ^ work & 0x1de ^ ((folded | folded) ^ folded & 0x256);
                } else {
                    folded = mix - mix;
                }
            } else {
                folded ^= work - raw;
            }
            int adjustment;
            // mix ^ mix is zero, so this runs when folded is negative. Then adjustment is folded
            // with its 0x367 bits cleared; otherwise it is 0.
            if ((mix ^ mix) > folded) {
                folded -= mix ^ folded;
                adjustment = (folded | folded) ^ folded & 0x367;
            } else {
                adjustment = work - work;
            }
            // In the non-negative case adjustment is 0 and work is unchanged.
            work ^= adjustment;
            final int scaled = (folded + work) * 613;
            final int product = mix * scaled ^ mix + mix;
            mix = (Integer.lowestOneBit(state) ^ product) - (product ^ Integer.reverse(work));
            spread = scaled + (raw ^ mix ^ (Integer.lowestOneBit(work) ^ scaled));
            // Same scaling rule as scaleDoubles: a factor from 1 to 128 over a divisor |spread| +
            // 1 of at least 1.
            result[index] = input[index] * (((Integer.rotateLeft(mix, 15) ^ work ^ spread) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return result;
    }

    /**
     * Transforms up to 32 integers into mixed integers.
     *
     * @param values The input integer array.
     * @return The transformed integer array.
     */
    public int[] shuffleInts(final int[] values) {
        int work = state;
        final int reverse = Integer.reverse(work);
        int mix = 614836636;
        int spread = reverse ^ 0x24a5a99c;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            final int value = values[index];
            final int sum = spread + mix;
            work -= sum ^ sum * 863;
            int inner = spread + (spread ^ mix);
            // inner becomes mix - state in the first round and stays there, so after four rounds
            // work is (mix - state) squared, whatever it held before.
            for (int rounds = 4; rounds > 0; rounds--) {
                work = inner * inner;
                inner = mix - state;
            }
            Integer.rotateLeft(work, value & 0x1f);
            // Four rounds of work -= reverseBytes(state) ^ work.
            for (int j = 0; j < 4; j++) {
                work -= Integer.reverseBytes(state) ^ work;
            }
            // Groups as inner - ((work + mix) * 867 - (mix - work)).
            spread = inner - ((work + mix) * 867 - (mix - work));
            // The input value reaches the result here: mix += ((value + spread) * 407) ^ ((spread
            // | mix) ^ (spread & 0x20b)).
            mix += (value + spread) * 407 ^ ((spread | mix) ^ spread & 0x20b);
            // mix, work and spread carry over, so each output depends on the earlier elements.
            result[index] = Integer.rotateLeft(mix, 19) ^ work ^ spread;
        }
        return result;
    }

    /**
     * Transforms up to 32 integers into mixed integers.
     *
     * @param values The input integer array.
     * @return The transformed integer array.
     */
    public int[] foldInts(final int[] values) {
        int work = state;
        final int reverseBytes = Integer.reverseBytes(work);
        int mix = 614836238;
        int spread = reverseBytes ^ 0x24a5a80e;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            final int value = values[index];
            // Arithmetic shift by mix's low bits, so a negative spread fills with ones.
            int shifted = spread >> (mix & 0x1f);
            // ((work + shifted) * 449) & 3 picks the branch. 1 scales shifted, 2 shifts spread, 3
            // subtracts a state-and-work mix from shifted, and 0 leaves spread as is, since work ^
            // work is 0.
            final int mode = (work + shifted) * 449 & 3;
            if (mode != 0) {
                if (mode == 1) {
                    shifted += (spread + shifted) * 655;
                } else if (mode != 2) {
                    if (mode != 3) {
                        shifted += (work + spread) * 85 - (Integer.highestOneBit(value) ^ spread);
                    } else {
                        shifted -= (state | work) ^ work & 0x6e ^ (Integer.lowestOneBit(work) ^ spread);
                    }
                } else {
                    spread -= (spread << (state & 0x1f)) - (work ^ shifted);
                }
            } else {
                spread -= work ^ work;
            }
            // Groups as work ^= ((work | shifted) ^ (work & 0x372)) - ((state | shifted) ^
            // (shifted & 0x197)).
            work ^= ((work | shifted) ^ work & 0x372) - ((state | shifted) ^ shifted & 0x197);
            spread -= (work + spread) * 357;
            // Groups as shifted ^ (work * shifted).
            mix = shifted ^ work * shifted;
            result[index] = Integer.rotateLeft(mix, 5) ^ work ^ spread;
        }
        return result;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a computed hex suffix.
     *
     * @param values The array of input strings.
     * @return A map of tagged strings and their occurrence count.
     */
    public Map<String, Integer> tagStringCounts(final String[] values) {
        final int reverseBytes = Integer.reverseBytes(state);
        int mix = 614836234;
        int spread = reverseBytes ^ 0x24a5a80a;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            final String value = values[index];
            final int hash = value == null ? 0 : value.hashCode();
            Integer.bitCount(hash);
            Integer.reverse(state);
            final int shift = hash & 0x1f;
            // Unsigned shift of mix by the hash's low five bits.
            final int shifted = mix >>> shift;
            // Groups as mix ^= (hash ^ shifted) + (bitCount(mix) ^ mix).
            mix ^= (hash ^ shifted) + (Integer.bitCount(mix) ^ mix);
            // Signed test that holds when XORing shifted into spread does not raise its signed
            // value.
            if ((spread ^ shifted) <= spread) {
                final int scaled = mix + (shifted + mix) * 843;
                // scaled ^ scaled is zero, so mix becomes scaled.
                mix = scaled ^ (scaled ^ scaled);
            } else {
                // Groups as spread -= (shifted >> shift) + state + shifted.
                spread -= (shifted >> shift) + (state + shifted);
            }
            // The key is the trimmed text, or empty for null, plus one or two hex digits from 0 to
            // 1f. The suffix depends on the running mix and spread, so the same string at another
            // position may get a different key.
            final String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) ^ shifted ^ spread) & 0x1f);
            final Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                // A repeat adds to the stored count; LinkedHashMap keeps first-seen order.
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Mixes bytes with a seed, producing a byte array.
     *
     * @param input The input byte array.
     * @param seed The seed mixed into the state.
     * @return The mixed byte array.
     */
    public byte[] mixBytes(final byte[] input, final int seed) {
        // The seed and state start mix, while acc and spread chain from byte to byte.
        int mix = seed ^ state;
        final int reverseBytes = Integer.reverseBytes(mix);
        int acc = 614835995;
        int spread = reverseBytes ^ 0x24a5a71b;
        // Null gives an empty array, and only the first 32 bytes are mixed.
        final int size = input == null ? 0 : Math.min(input.length, 32);
        final byte[] result = new byte[size];
        for (int index = 0; index < size; index++) {
            final byte value = input[index];
            final int offset = mix + Integer.rotateRight(spread, spread & 0x1f);
            // acc | acc is acc, so this is acc ^ ((acc with 0x282 cleared) - (bitCount(spread) ^
            // offset)).
            final int blend = acc ^ ((acc | acc) ^ acc & 0x282) - (Integer.bitCount(spread) ^ offset);
            // Groups as spread -= (blend ^ value) + ((blend | offset) ^ (blend & 0x182)); the byte
            // is sign-extended before the XOR.
            spread -= (blend ^ value) + ((blend | offset) ^ blend & 0x182);
            int next;
            // Signed comparison that treats the byte as a value from -128 to 127.
            if (offset - value > blend) {
                final int current = state;
                next = offset ^ spread * current;
                spread -= (current + next) * 767;
            } else {
                next = offset + (state * blend - (spread + spread));
            }
            final int latest = state;
            mix = next - blend * latest;
            acc = blend - (latest + spread) * 749;
            // The cast keeps the low 8 bits of (rotl(acc, 12) + spread) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 12) + spread ^ mix);
        }
        return result;
    }

    /**
     * Distributes the characters of a string, read backwards, into 6 buckets.
     *
     * @param value The input string.
     * @return An array of bucket counts.
     */
    public int[] bucketCountsReversed(final String value) {
        int work = state;
        final int bitCount = Integer.bitCount(work);
        int mix = 614836627;
        int spread = bitCount ^ 0x24a5a993;
        final String text = value == null ? "" : value;
        // Null counts as empty and at most 64 characters are read; empty input returns six zeros.
        final int length = Math.min(text.length(), 64);
        final int[] buckets = new int[6];
        for (int index = 0; index < length; index++) {
            // Indexes from the end, so the last capped character comes first.
            final char ch = text.charAt(length - 1 - index);
            final int doubled = (spread + spread) * 533;
            int inner = work + (Integer.rotateLeft(mix, work & 0x1f) + (Integer.reverse(work) ^ doubled));
            // A single round with remaining at 0. reverse(0) is 0, so the test compares doubled
            // with itself, and the else branch XORs reverseBytes(0) ^ mix, that is mix, into
            // inner.
            for (int rounds = 1; rounds > 0; rounds--) {
                final int remaining = rounds - 1;
                if ((Integer.reverse(remaining) ^ doubled) > doubled) {
                    inner -= doubled - inner ^ inner * inner;
                } else {
                    inner ^= Integer.reverseBytes(remaining) ^ mix;
                }
            }
            spread = doubled ^ mix - state;
            // Groups as inner + (((mix | inner) ^ (mix & 0xc9)) + (mix >> (ch & 0x1f))); the
            // character enters here and in the next line.
            work = inner + (((mix | inner) ^ mix & 0xc9) + (mix >> (ch & 0x1f)));
            mix = (spread + work) * 413 - (ch + spread);
            // The sign bit is cleared so the index is 0 to 5. Each character adds 1 to 4, taken
            // from spread's low two bits.
            buckets[((Integer.rotateLeft(mix, 28) - spread ^ work) & 0x7fffffff) % 6] += (spread & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales an array of double values using bitwise operations and state.
     *
     * @param input The input double array.
     * @return The scaled double array.
     */
    public double[] normalizeDoubles(final double[] input) {
        int work = state;
        final int bitCount = Integer.bitCount(work);
        int mix = 614835912;
        int spread = bitCount ^ 0x24a5a6c8;
        final int length = input == null ? 0 : Math.min(input.length, 32);
        final double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            final int raw = (int) Double.doubleToLongBits(input[index]);
            // Groups as spread ^ (mix + work).
            final int blend = spread ^ mix + work;
            final int current = state;
            final int offset = mix + ((blend >>> (mix & 0x1f)) + (blend + current));
            final int scaled = (blend + current) * 319;
            // The shift amount comes from raw's low five bits, which ties the branch and the
            // rotations to the input.
            final int shift = raw & 0x1f;
            // Signed comparison.
            if (Integer.rotateRight(work, shift) > offset) {
                spread = scaled + Integer.rotateRight(offset, shift);
                // Groups as work -= (work | offset) ^ (work & 0x1cf).
                work -= (work | offset) ^ work & 0x1cf;
            } else {
                spread = scaled - (raw + work + (offset + work));
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds of work ^= (highestOneBit(state) ^ work) - (work - offset).
                work ^= (Integer.highestOneBit(state) ^ work) - (work - offset);
            }
            // Groups as offset ^ ((offset ^ spread) - (work ^ offset)).
            mix = offset ^ (offset ^ spread) - (work ^ offset);
            // Same scaling rule as scaleDoubles: a factor from 1 to 128 over a divisor |spread| +
            // 1 of at least 1.
            result[index] = input[index] * (((Integer.rotateLeft(mix, 14) + spread ^ work) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return result;
    }

    /**
     * Mixes an integer after passing it through a {@link HashMixer5}.
     *
     * @param value The input value.
     * @return The mixed value.
     */
    public int remixInt(final int value) {
        // A new HashMixer5 is built on every call. Its mixSingle result is the only way value
        // reaches the output.
        final int external = new HashMixer5().mixSingle(value);
        Integer.bitCount(state ^ external);
        final int rotated = Integer.rotateRight(614836758, 22);
        final int shift = external & 0x1f;
        // external enters only through its low five bits, and acc and spread come from state
        // alone, so for a given state at most 32 different results are possible.
        final int offset = rotated - Integer.rotateRight(614836758, shift);
        final int current = state;
        // With the initial state the shift is 9 places.
        int acc = 614836758 << (current & 0x1f);
        // Groups as 0x24a5aa16 ^ (-513984028 + (bitCount(current) ^ acc)).
        final int spread = 0x24a5aa16 ^ -513984028 + (Integer.bitCount(current) ^ acc);
        int rounds = 3;
        // Three rounds. Each replaces acc with rotr(offset, offset & 0x1f) ^ ((acc * offset - (acc
        // ^ spread)) * spread).
        do {
            final int step = (acc * offset - (acc ^ spread)) * spread;
            acc = Integer.rotateRight(offset, offset & 0x1f) ^ step;
        } while (--rounds > 0);
        Integer.rotateLeft(spread, shift);
        // Two rounds that add offset shifted left by acc's low bits.
        for (int j = 0; j < 2; j++) {
            acc += offset << (acc & 0x1f);
        }
        // Groups as (rotl(spread, 17) + offset) ^ acc.
        return Integer.rotateLeft(spread, 17) + offset ^ acc;
    }
}
