/*
 * Provides independent, seed-driven mixing functions that turn ints, longs, doubles, strings,
 * string maps and small arrays into scrambled ints, packed longs, printable strings, bucket maps,
 * split pieces or sorted arrays. Every method starts its local mixing state from the public seed
 * field and writes no field, so nothing is kept between calls. The same seed and arguments
 * therefore give the same result, except that computeBucket also depends on MixHasher.mix. Inputs
 * are bounded before mixing: arrays to their first 32 elements, strings to their first 64
 * characters, generated sequences to 64 items and matrices to 16 by 16, and null arrays, strings
 * and maps are treated as empty. All arithmetic wraps silently, shift and rotation distances are
 * masked to 0..31, and no method calls another, so they can be used in any order.
 */
package app.hash98;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash110.MixHasher;

/**
 * Deterministic mixing routines for ints, longs, doubles, strings and collections,
 * all driven by {@link #seed}. Array inputs are capped at 32 elements and string
 * inputs at 64 characters.
 */
public final class MixHasher3 {

    /**
     * Starting value for every method's mixing state. It is public and not final, so assigning it
     * changes the results of all later calls on the same instance.
     */
    public int seed = 24380;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 28510524L;
    }

    /** Groups the inputs, taken in reverse order, into 9 sorted buckets of masked values. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // state, mixA and mixB carry over from one element to the next, so each element's bucket
        // and stored value depend on every element processed before it, not only on its own value.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28511047;
        int mixB = bitCount ^ 0x1b30b47;
        int count;
        // A null array is treated like an empty one and yields an empty map. Longer arrays are cut
        // to their first 32 elements.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first count elements from last to first. For a 40-element array that means
            // index 31 down to 0, so elements 32 to 39 are never seen.
            int value = values[count - 1 - index];
            // Java precedence makes this ((mixA | state) ^ (mixA & 0x1c9)) < 4. The comparison is
            // signed, so any negative result also takes the first branch.
            if (((mixA | state) ^ mixA & 0x1c9) < 4) {
                state ^= (mixA | mixB) ^ mixA & 0xb1;
                mixA *= state;
            } else {
                mixA ^= (Integer.highestOneBit(state) ^ mixB) + (mixA - state);
            }
            // terms is rebuilt for each element, and the loop below folds all three into mixC,
            // each added to mixD and scaled by 155 with wrapping int arithmetic.
            int[] terms = new int[3];
            int mixC = mixB ^ Integer.rotateLeft(mixA, mixA & 0x1f);
            int mixD = state - ((mixA | state) ^ mixA & 0x10d ^ Integer.rotateLeft(state, mixC & 0x1f));
            terms[0] = (mixD | mixA) ^ mixD & 0x105;
            terms[1] = mixC * value;
            terms[2] = Integer.lowestOneBit(this.seed) ^ mixC;
            for (int term = 0; term < 3; term++) {
                mixC -= (terms[term] + mixD) * 155;
            }
            state = mixD + mixC;
            mixB = mixC - (state >>> (state & 0x1f));
            // Masking the sign bit keeps the dividend non-negative, so the remainder always lies
            // in 0..8. For example, an expression value of -5 masks to 2147483643, whose remainder
            // by 9 is 6.
            int bucket = ((Integer.rotateLeft(mixA, 11) - mixB ^ state) & 0x7fffffff) % 9;
            // Buckets are created lazily, so only bucket numbers that received a value appear as
            // keys, and the TreeMap returns them in ascending numeric order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the input xored with the mixB just updated above. Each list keeps its values
            // in processing order, which is reverse input order.
            list.add(Integer.valueOf(value ^ mixB));
        }
        return buckets;
    }

    /** Copies the map, appending a hex hash to each prefixed key. */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        // The mixing variables carry from one entry to the next, so a key's hex suffix depends on
        // its position in the source map's iteration order as well as on its own hash.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511481;
        int mixB = reverseBytes ^ 0x1b30cf9;
        // A LinkedHashMap keeps the result in the order the source map iterates. A null source
        // returns this empty map instead of throwing.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        // A null prefix becomes the empty string; string concatenation would otherwise put the
        // text "null" in front of every key.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // rekeyed exactly like that string.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            state -= (mixA + state) * 131 + (mixB - state);
            // Three rounds, each choosing its branch by a signed comparison of mixB rotated by
            // state's low five bits with the round number. state doesn't change inside the loop,
            // so the shift is the same in every round.
            for (int round = 0; round < 3; round++) {
                int shift = state & 0x1f;
                if (Integer.rotateLeft(mixB, shift) <= round) {
                    mixB = mixB * mixA ^ mixA >>> shift;
                } else {
                    mixA += (this.seed + mixB) * 537;
                }
            }
            if (state * mixA > mixA) {
                mixA = this.seed + state;
            } else {
                mixB ^= this.seed * mixB ^ mixB >> (mixB & 0x1f);
            }
            mixA = (state >> (mixB & 0x1f)) - mixA * state;
            int product = mixA * hashCode;
            mixB = product - ((mixA + state) * 619 + ((state | product) ^ state & 0x246)) - (mixA - hashCode);
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters. If two entries produce the same combined
            // text, put keeps only the later value. A null value is stored as the text "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 23) - mixB ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Running sums of per-element 64-bit checksums. */
    public long[] cumulativeChecksums(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511234;
        int mixB = reverseBytes ^ 0x1b30c02;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The output has one slot per processed element, so a null or empty input gives a
        // zero-length array.
        long[] sums = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int mixC = state ^ mixA * mixB;
            int round = 3;
            // A do-while with round counting 3, 2, 1 runs exactly three times. round reaches zero
            // only at the exit test.
            do {
                if (mixA * round >= mixB) {
                    mixC ^= Integer.rotateLeft(mixB, this.seed & 0x1f) ^ (mixB + mixB) * 631;
                } else {
                    mixC = Integer.rotateLeft(mixC, round & 0x1f) + (Integer.reverseBytes(round) ^ mixB);
                }
            } while (--round > 0);
            state = mixC ^ (this.seed + mixC) * 371 + (mixB << (mixA & 0x1f));
            // mixA - (mixA + mixA) leaves -mixA, so 5 becomes -5. Integer.MIN_VALUE stays
            // MIN_VALUE because the negation wraps.
            mixA -= mixA + mixA;
            // Precedence groups this as ((long) x << 32) ^ (mixA & 0xffffffffL): x fills the high
            // 32 bits and mixA fills the low 32. The mask stops sign extension, so mixA = -1
            // contributes 0x00000000ffffffff, not all ones. The long addition into total wraps on
            // overflow.
            total += (long) (Integer.rotateLeft(mixA, 4) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            // Each slot holds the sum up to and including this element, so the last slot is the
            // total for the whole call.
            sums[index] = total;
        }
        return sums;
    }

    /** Mixes one int with a branch chosen by its low bits. */
    public int mixBits(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        // value & 0x1f limits the shift to 0..31. Java masks an int shift count the same way, so
        // this only makes that range explicit.
        int shifted = 28511375 >>> (value & 0x1f);
        int product = shifted * value;
        // Precedence makes this (shifted + value) & 3, a selector in 0..3. 0 adds a seed and
        // product term, 1 subtracts a rotated copy of mixed, and 2 and 3 share the third formula.
        int selector = shifted + value & 3;
        int adjusted = selector != 0
                ? mixed - (selector != 1 ? (shifted + shifted) * 317 - Integer.rotateLeft(product, seed & 0x1f) : Integer.rotateLeft(mixed, seed & 0x1f))
                : mixed + ((Integer.reverseBytes(seed) ^ mixed) + (product ^ value));
        // Every operation here wraps silently, so the method is defined for all int inputs,
        // including 0 and Integer.MIN_VALUE.
        return Integer.rotateLeft(shifted ^ shifted - shifted + (value + product) * 555, 26) ^ adjusted ^ product;
    }

    /** Scrambles one int. */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        // Precedence: (((bitCount ^ 0x1b3098d) + 28510605) * 25) ^ (mixed >> (mixed & 0x1f)). The
        // arithmetic right shift copies mixed's sign into the vacated bits.
        int stir = ((Integer.bitCount(mixed) ^ 0x1b3098d) + 28510605) * 25 ^ mixed >> (mixed & 0x1f);
        // Precedence: 0x1b3098d ^ (mixed + mixed - 1971926953). The additions happen first and
        // wrap.
        int base = 0x1b3098d ^ mixed + mixed - 1971926953;
        int offset = base + (mixed ^ base);
        // With wrapping, stir + stir >= stir holds for 0 <= stir < 2^30 and for stir < -2^30. For
        // example, stir = 5 gives 10 >= 5 and takes the first branch, while stir = 2^30 doubles to
        // Integer.MIN_VALUE and takes the else branch.
        if (stir + stir >= stir) {
            mixed ^= mixed + offset - (offset + value) * 687;
        } else {
            stir += Integer.rotateRight(offset, mixed & 0x1f);
        }
        return Integer.rotateLeft(value ^ stir, 21) ^ mixed ^ stir;
    }

    /** Maps each character to a printable ASCII character between ' ' and '_'. */
    public String hashToAsciiString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28511125;
        int mixB = bitCount ^ 0x1b30b95;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are mapped, so the output length is min(text.length(), 64),
        // and a null text gives an empty string.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int currentSeed = this.seed;
            int mixC = mixB + (mixA ^ currentSeed);
            int mixD = state ^ (currentSeed + mixA) * 957;
            int mixE = mixC + (mixD - mixC);
            // The character is multiplied in with wrapping int arithmetic. mixA, mixB and state
            // then carry into the next character, so the same character at a different position
            // can map to a different output.
            state = mixD ^ ((mixE | mixA) ^ mixE & 0x2c) - mixD * ch;
            int shift = state & 0x1f;
            mixB = mixE ^ ((ch | mixE) ^ mixE & 0xa1) - Integer.rotateRight(mixA, shift);
            Integer.rotateLeft(state, shift);
            // Both rounds reuse the shift taken from state before the loop, since state isn't
            // updated inside it.
            for (int round = 0; round < 2; round++) {
                mixB -= mixB >>> shift ^ (this.seed ^ mixB);
            }
            if ((Integer.highestOneBit(this.seed) ^ mixA) < mixB) {
                mixB = mixB - (Integer.highestOneBit(mixA) ^ state) ^ ((state | mixA) ^ state & 0x3b1 ^ state >>> shift);
            } else {
                mixA ^= Integer.rotateLeft(mixB, mixA & 0x1f) + (state << (this.seed & 0x1f));
            }
            // Masking with 0x3f gives 0..63, and adding 32 lands on code points 32..95, ' '
            // through '_'. For instance, a masked value of 33 produces 'A' (65).
            builder.append((char) (((Integer.rotateLeft(mixA, 27) ^ state ^ mixB) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produces one derived byte per input byte; the input values themselves are not mixed in. */
    public byte[] transformBytes(byte[] input, int key) {
        // The key is xored into the seed once, and mixB and mixC then evolve per position, so
        // output byte i is determined by key, seed and i.
        int mixA = key ^ seed;
        int reverse = Integer.reverse(mixA);
        int mixB = 28510723;
        int mixC = reverse ^ 0x1b30a03;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        // Output length equals the input length capped at 32, and a null input yields an empty
        // array.
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            byte original = input[index];
            mixA ^= Integer.reverse(seed) ^ mixB;
            int mixD = mixB ^ (Integer.highestOneBit(mixB) ^ mixB) - (mixC + mixB);
            mixB = Integer.rotateLeft(mixD, mixD & 0x1f);
            for (int round = 0; round < 4; round++) {
                // The test is signed and comes after a wrapping multiply by 407, so either branch
                // can run in any of the four rounds.
                if ((mixA + mixC) * 407 < mixA) {
                    mixC += mixA - mixC;
                } else {
                    mixB = ((mixB | mixC) ^ mixC & 0x15b) + (mixC - mixA);
                }
            }
            // The cast keeps only the low 8 bits of the int. For example, 0x1FF becomes (byte) -1.
            output[index] = (byte) (Integer.rotateLeft(mixB, 3) - mixC ^ mixA);
        }
        return output;
    }

    /** Distributes weighted character counts over 12 buckets. */
    public int[] countCharHistogram(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28511271;
        int mixB = bitCount ^ 0x1b30c27;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Twelve counters start at zero. Characters past the 64th are ignored, and a null text
        // returns all zeros.
        int[] counts = new int[12];
        for (int index = 0; index < length; index++) {
            mixA += mixB - text.charAt(index) + mixB * state;
            // (state + state) * 215 >= state is a signed test after wrapping multiplication, so it
            // can go either way even when state is positive.
            if ((state + state) * 215 >= state) {
                mixB ^= ((mixA | mixB) ^ mixA & 0x137) - mixA * mixA;
                mixA += mixB - mixA ^ this.seed * state;
            } else {
                state += Integer.rotateRight(mixB, state & 0x1f) - (Integer.bitCount(this.seed) ^ state);
            }
            int mixC = state ^ state * mixA;
            state = mixC ^ mixA * mixC;
            // The masked value modulo 12 picks a counter in 0..11, and (mixB & 3) + 1 adds a
            // weight of 1 to 4. The array total therefore lies between the processed length and
            // four times it; for 10 characters, that is 10 to 40.
            counts[((Integer.rotateLeft(mixA, 29) ^ state ^ mixB) & 0x7fffffff) % 12] += (mixB & 3) + 1;
        }
        return counts;
    }

    /** Combines two ints into one. */
    public int combineInts(int first, int second) {
        // Xoring both arguments with the seed leaves mixed unchanged if the arguments are swapped.
        // first is also used on its own below, however, so swapping them can change the result.
        int mixed = second ^ first ^ seed;
        int mixA = (Integer.reverseBytes(mixed) ^ 0x1b309db) + ((seed ^ 0x1b309db) - (mixed + 28510683));
        int mixB = 28510683 - (mixed + first + Integer.rotateLeft(28510683, first & 0x1f));
        int mixC;
        // This branch runs only when the wrapped product seed * mixA equals first exactly.
        // Otherwise mixC is built from mixA and mixB alone.
        if (seed * mixA == first) {
            int bits = mixB ^ Integer.bitCount(mixA);
            mixC = Integer.reverseBytes(first) ^ mixA ^ bits;
            mixed -= mixed * mixC + ((mixed | mixed) ^ mixed & 0x39a);
        } else {
            mixC = mixB - ((mixA >> (mixB & 0x1f)) - (Integer.reverse(mixA) ^ mixB));
        }
        int mixD = mixed - (((mixA | mixed) ^ mixA & 0xc0) - (mixed + mixC));
        // Precedence: (rotateLeft(mixC, 12) - mixA) ^ mixD.
        return Integer.rotateLeft(mixC, 12) - mixA ^ mixD;
    }

    /** Scales each value by a factor in 1..128 divided by a mixed divisor. */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511448;
        int mixB = reverseBytes ^ 0x1b30cd8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Result length is the input length capped at 32, and a null input yields an empty array.
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int mixC = mixB - ((Integer.reverse(this.seed) ^ mixB) - (this.seed ^ state));
            // Two rounds, each choosing its pair by a signed comparison of state - round with
            // mixC, then subtracting left ^ right from mixC.
            for (int round = 0; round < 2; round++) {
                int left;
                int right;
                if (state - round < mixC) {
                    left = (state + mixA) * 381;
                    right = state - mixC;
                } else {
                    left = mixC + round;
                    right = (this.seed | mixA) ^ mixA & 0x173;
                }
                mixC -= left ^ right;
            }
            mixB = mixC + (Integer.highestOneBit(this.seed) ^ mixC ^ Integer.rotateRight(mixC, mixC & 0x1f));
            int countdown = 4;
            int mixD;
            // The loop runs four times and updates mixA on each pass. mixD is overwritten every
            // pass, so afterwards it equals mixB ^ 1 from the last countdown value.
            do {
                mixA = mixA ^ mixB ^ Integer.rotateRight(mixB, mixB & 0x1f);
                mixD = mixB ^ countdown;
            } while (--countdown > 0);
            // Since (mixD | mixD) is mixD, this is mixD ^ (mixD & 0x32d) ^ mixD, which leaves mixD
            // & 0x32d. state therefore has no bits set outside 0x32d.
            state = (mixD | mixD) ^ mixD & 0x32d ^ mixD;
            mixA += (state | state) ^ state & 0x24f ^ state * mixA;
            // The factor is the masked value plus 1, so 1..128. The divisor |mixB| + 1 is at least
            // 1, and casting to double before Math.abs gives 2147483649 for Integer.MIN_VALUE
            // instead of a negative int. For example, 2.0 with a masked value of 3 and mixB = -7
            // gives 2.0 * 4 / 8 = 1.0. Zero, NaN and infinite inputs stay zero, NaN and infinite.
            scaled[index] = values[index] * (((Integer.rotateLeft(mixA, 3) ^ state ^ mixB) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return scaled;
    }

    /** Mixes one int through three conditional rounds and a four-way branch. */
    public int mixRounds(int input) {
        int mixed = seed ^ input;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 28511067;
        int mixB = reverseBytes ^ 0x1b30b5b;
        int round = 3;
        // With round between 1 and 3, mixB - round >= mixB holds only when the subtraction wraps,
        // that is, when mixB lies within round of Integer.MIN_VALUE. Otherwise the second term is
        // added.
        do {
            mixA += mixB - round >= mixB ? (mixed | mixA) ^ mixed & 0x18d ^ (Integer.lowestOneBit(seed) ^ mixed)
                    : Integer.lowestOneBit(mixB) ^ mixA;
        } while (--round > 0);
        // Precedence makes this 3 & (mixA >>> (mixB & 0x1f)), a selector in 0..3 taken from the
        // two bits of mixA at the shifted position.
        int selector = 3 & mixA >>> (mixB & 0x1f);
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    mixB -= mixB ^ mixA;
                } else {
                    mixA -= (mixed ^ mixed) + (mixB << (mixA & 0x1f));
                }
            } else {
                mixB += (mixA | mixed) ^ mixA & 0x13a;
            }
        } else {
            mixB ^= mixB * mixed + (Integer.lowestOneBit(seed) ^ mixB);
        }
        // Integer.highestOneBit and lowestOneBit return 0 for input 0. Otherwise they return a
        // single bit, such as 8 and 2 for input 10.
        int mixC = mixA + (Integer.highestOneBit(input) ^ mixB);
        int mixD = mixB - (Integer.lowestOneBit(input) ^ mixB ^ (mixC ^ mixB));
        int mixE = mixed + Integer.rotateLeft(mixD, mixD & 0x1f);
        int mixF = Integer.lowestOneBit(mixC) ^ mixE ^ mixD;
        // Additive operators bind tighter than xor, so the result is mixE ^ (rotateLeft(mixC, 15)
        // + mixF).
        return mixE ^ Integer.rotateLeft(mixC, 15) + mixF;
    }

    /** Maps the characters, taken in reverse order, to printable ASCII characters. */
    public String reverseHashString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28510697;
        int mixB = bitCount ^ 0x1b309e9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first min(length, 64) characters from the last of them back to the first.
            // For strings longer than 64, the output therefore reflects characters 63 down to 0,
            // not the true end.
            char ch = text.charAt(length - 1 - index);
            if ((mixA ^ mixA) >= ch) {
                mixB = (mixB ^ (mixB << (ch & 0x1f) ^ mixB >>> (state & 0x1f))) - (state >> (this.seed & 0x1f));
            } else {
                mixA = state - ch;
            }
            int mixC = mixA ^ (mixB << (mixA & 0x1f) ^ (mixA ^ mixB)) ^ mixB;
            // Three rounds fold seed, mixB and mixC into state. mixB and mixC don't change inside
            // the loop, so only state feeds back from round to round.
            for (int round = 0; round < 3; round++) {
                int delta = state - (this.seed ^ state);
                state = delta ^ (Integer.reverseBytes(mixB) ^ delta ^ (mixB + mixC) * 399);
            }
            mixA = mixC - (mixB * mixC - (Integer.highestOneBit(state) ^ mixC));
            // Masking with 0x3f and adding 32 yields characters ' ' through '_', one output
            // character per character read.
            builder.append((char) (((Integer.rotateLeft(mixA, 13) - mixB ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes one int after premixing it with {@link MixHasher}. */
    public int computeBucket(int value) {
        // A new MixHasher is created on each call, and its mix result, not the raw value, drives
        // everything below. The outcome therefore also depends on that class.
        int premixed = new MixHasher().mix(value);
        int mixed = this.seed ^ premixed;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 28510897;
        int mixB = bitCount ^ 0x1b30ab1;
        // The shift count comes from premixed & 0x1f, so the constant is shifted left by 0 to 31
        // bits and its high bits are dropped.
        int mixC = mixed - (28510897 << (premixed & 0x1f));
        int round = 2;
        do {
            // mixC * round is a wrapped signed product. The do-while runs twice, with round 2 and
            // then 1.
            if (mixC * round > 23) {
                mixA += mixC;
            } else {
                mixA -= (mixB + round) * 437;
            }
        } while (--round > 0);
        for (int pass = 0; pass < 2; pass++) {
            int currentSeed = this.seed;
            // When seed & 0x1f is zero, mixA >>> 0 equals mixA and both passes take the else
            // branch. For any other shift, the first branch runs unless mixA is zero.
            if (mixA >>> (currentSeed & 0x1f) != mixA) {
                mixB ^= (mixA | mixA) ^ mixA & 0x3df ^ mixB + mixC;
            } else {
                mixC += ((mixA | pass) ^ mixA & 0x362) - ((currentSeed | mixC) ^ mixC & 0x72);
            }
        }
        int currentSeed = this.seed;
        int mixD = mixA + (mixC ^ currentSeed);
        // Precedence: ((mixB >>> s) - (mixC + mixD) * 155) ^ mixC ^ rotateLeft(mixD, 11) ^ mixB,
        // where s is seed & 0x1f.
        return (mixB >>> (currentSeed & 0x1f)) - (mixC + mixD) * 155 ^ mixC ^ Integer.rotateLeft(mixD, 11) ^ mixB;
    }

    /** Copies the map, appending a hex hash to each prefixed key. */
    public Map<String, String> rekeyMapRotated(Map<String, String> map, String prefix) {
        int state = this.seed;
        int mixA = Integer.bitCount(state) ^ 0x1b30c18;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Both rotation amounts are recomputed per entry from the state left by the previous
            // entry, and only their low five bits are used below.
            int[] rotations = {Integer.rotateRight(28511256, state & 0x1f), (state + mixA) * 349};
            for (int round = 0; round < 2; round++) {
                mixA = Integer.rotateLeft(mixA, rotations[round] & 0x1f) + 28511256;
            }
            int reversed = Integer.reverse(mixA) ^ state;
            // The key's hash chooses the rotation distance, so keys whose hashes agree in the low
            // five bits get the same rotation here.
            mixA = reversed + (-203253680 + Integer.rotateLeft(reversed, hashCode & 0x1f));
            // state feeds the next entry, so each suffix is chained to all earlier keys in
            // iteration order.
            state = (state ^ 0x1b30c18) + (this.seed ^ mixA) ^ (Integer.lowestOneBit(28511256) ^ mixA) + (hashCode + 28511256);
            // Precedence: (rotateLeft(28511256, 26) - mixA) ^ state, printed as unsigned lowercase
            // hex without leading zeros.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(28511256, 26) - mixA ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Mixes each element with a branch chosen by the running state. */
    public int[] mixIntsBranched(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28511430;
        int mixB = bitCount ^ 0x1b30cc6;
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
            // mixC is rebuilt from the state left by the previous element, which carries earlier
            // inputs into this one.
            int mixC = state + (state * mixB - (Integer.reverse(state) ^ state));
            // Precedence gives (mixA >>> (mixA & 0x1f)) & 3, so selector is in 0..3 and picks one
            // of the updates below.
            int selector = mixA >>> (mixA & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mixB -= Integer.reverse(mixC) ^ mixA ^ this.seed + mixB;
                        } else {
                            mixC -= mixC << (mixB & 0x1f);
                        }
                    } else {
                        mixC += (mixA + mixA) * 487;
                    }
                } else {
                    mixA ^= mixC ^ mixB ^ Integer.rotateRight(mixB, mixC & 0x1f);
                }
            } else {
                mixA += mixA ^ mixA;
            }
            // The element's value enters through (value + mixB) * 879, which wraps on overflow.
            int mixD = mixC ^ (value + mixB) * 879;
            // mixB + mixA != mixB is true exactly when mixA is nonzero, because wrapping addition
            // of a nonzero value always changes mixB.
            if (mixB + mixA != mixB) {
                int reversed = Integer.reverse(mixD) ^ mixB;
                int currentSeed = this.seed;
                mixB += reversed - (mixA + currentSeed) * 397;
                mixA ^= currentSeed + mixA;
            } else {
                mixA -= mixB - mixA - (mixD >> (mixA & 0x1f));
            }
            int mixE = mixD - ((mixD ^ mixA) - (mixB + mixA) * 569);
            mixB += (mixA ^ mixA) - (mixA - mixA);
            state = mixE - Integer.rotateLeft(mixE, mixB & 0x1f);
            // result[i] is built from running state, so it depends on every earlier element as
            // well as on values[i].
            result[index] = Integer.rotateLeft(mixA, 3) ^ state ^ mixB;
        }
        return result;
    }

    /** Generates up to 64 longs, mixing in the positions in descending order. */
    public List<Long> descendingLongSequence(int size) {
        int mixed = seed ^ size;
        int reverse = Integer.reverse(mixed);
        int mixA = 28510969;
        int mixB = reverse ^ 0x1b30af9;
        List<Long> list = new ArrayList<>();
        // A negative size produces an empty list and sizes above 64 are capped, so the list has 0
        // to 64 items. size also enters the mix through mixed, so sizes 64 and 70 give the same
        // length but different values.
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            // position counts down from count - 1 to 0; for size 3, the positions are 2, 1, 0.
            int position = count - 1 - index;
            int mixC = mixA ^ (mixed ^ mixB) + (mixA ^ mixB);
            int round = 2;
            // Two rounds, each subtracting seed + mixC from mixB and adding an arithmetic right
            // shift of mixB into mixC.
            do {
                mixB -= seed + mixC;
                mixC += mixB >> (mixC & 0x1f);
            } while (--round > 0);
            int mixD = mixC ^ (mixB + mixC) * 615 + (position + mixed);
            mixed -= Integer.rotateRight(mixed, mixB & 0x1f);
            mixA = mixD - ((mixD | mixD) ^ mixD & 0x2f8) ^ (seed + mixed) * 559;
            // Packs two ints into a long: the rotated xor fills the high 32 bits, and mixA, masked
            // to stop sign extension, fills the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 26) ^ mixed ^ mixB) << 32 ^ mixA & 0xffffffffL));
        }
        return list;
    }

    /** Mixes each element, then insertion-sorts the results (descending if requested). */
    public int[] sortedMixedInts(int[] values, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int mixA = 28511356;
        int mixB = bitCount ^ 0x1b30c7c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixC = (mixA | value) ^ mixA & 0x355 ^ (seed + mixB) * 921;
            // Precedence makes this (mixA - mixC) & 3. Selector 1 builds mixE without mixD, 0 uses
            // a rotation of mixA by value, and 2 and 3 share the highestOneBit formula.
            int selector = mixA - mixC & 3;
            int mixD;
            int mixE;
            if (selector != 0) {
                if (selector == 1) {
                    mixE = Integer.reverseBytes(mixB) ^ mixB ^ mixC >> (mixC & 0x1f);
                } else {
                    mixD = Integer.highestOneBit(mixC) ^ mixA ^ (mixA ^ value);
                    mixE = mixC + mixD;
                }
            } else {
                mixD = Integer.rotateRight(mixA, value & 0x1f);
                mixE = mixC + mixD;
            }
            int[] terms = new int[3];
            // mixA is updated from this element's value before the terms are built, so terms[1]
            // already reflects the current input.
            mixA ^= mixE * value - (value + mixA) * 145;
            terms[0] = Integer.reverseBytes(mixE) ^ mixB;
            terms[1] = Integer.rotateRight(mixA, mixE & 0x1f);
            terms[2] = mixE * mixB;
            for (int term = 0; term < 3; term++) {
                // Precedence: mixE ^ bitCount(term) ^ (mixB - mixA). Only the bit count of each
                // term enters, not the term itself.
                mixE = mixE ^ Integer.bitCount(terms[term]) ^ mixB - mixA;
            }
            // result[index] pairs with values[index] only until the sort below reorders the array.
            result[index] = mixB >>> (mixE & 0x1f) ^ mixE ^ Integer.rotateLeft(mixA, 14) + mixB;
        }
        // Insertion sort over the mixed results: each element is shifted left past larger ones, or
        // past smaller ones when descending. It is stable. For [3, 1, 2] ascending, 1 moves before
        // 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
        for (int outer = 1; outer < count; outer++) {
            int current = result[outer];
            int inner;
            for (inner = outer - 1; inner >= 0 && (descending ? result[inner] < current : result[inner] > current); inner--) {
                result[inner + 1] = result[inner];
            }
            // The inner loop stops one slot before the insertion point, so inner is stepped up by
            // one before current is stored.
            inner++;
            result[inner] = current;
        }
        return result;
    }

    /** Splits the string into pieces at positions chosen by bit 1 of the mixed state. */
    public String[] splitString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 28511258;
        int mixB = reverse ^ 0x1b30c1a;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split, and a null or empty text gives a zero-length
        // array.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mixC = state ^ ((mixA | mixB) ^ mixA & 0x5a);
            int mixD = mixB ^ (Integer.bitCount(mixA) ^ mixA);
            state = mixC ^ mixC + mixC;
            mixA += (mixA ^ state) - (mixD ^ ch);
            mixB = mixD + mixD * 569;
            if ((mixA ^ mixA) >= state) {
                int currentSeed = this.seed;
                int mixE = mixA ^ (mixA * currentSeed ^ mixB << (currentSeed & 0x1f));
                mixA = mixE * mixE + (mixE - currentSeed);
            } else {
                mixB ^= Integer.rotateRight(state, mixA & 0x1f) + (Integer.highestOneBit(ch) ^ state);
            }
            // The character is appended before the split test, so each piece ends with the
            // character at which bit 1 of the mixed value is clear, and no piece is empty.
            builder.append(ch);
            if (((Integer.rotateLeft(mixA, 7) - mixB ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever follows the last split is kept as a final piece, so concatenating all pieces
        // reproduces the first min(length, 64) characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes the string, read from its end, together with a key. */
    public int hashStringReversed(String text, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 28510670;
        int mixB = reverseBytes ^ 0x1b309ce;
        if (text == null) {
            text = "";
        }
        // Reads from index min(length, 64) - 1 down to 0, so a long string contributes its first
        // 64 characters, last of those first. A null or empty text returns a mix of key and seed
        // only.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            mixB -= mixA + mixA + Integer.rotateRight(mixA, mixB & 0x1f);
            int mixC = mixed ^ mixB * mixed;
            for (int round = 0; round < 4; round++) {
                // seed and mixB don't change inside this loop, so all four rounds for a character
                // take the same branch.
                if (seed * mixB > mixB) {
                    // The character is mixed in only on this branch. When the else branch is
                    // chosen for a character, that character leaves no trace in the result.
                    mixC ^= (mixC ^ ch) + mixA * mixA;
                } else {
                    mixA -= Integer.rotateLeft(mixA, mixA & 0x1f);
                }
            }
            mixed = mixC - (mixA >> (seed & 0x1f));
        }
        return Integer.rotateLeft(mixA, 27) + mixB ^ mixed;
    }

    /** Mixes each element using a squared running state. */
    public int[] mixIntsSquared(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mixA = 28510715;
        int mixB = reverseBytes ^ 0x1b309fb;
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
            // Adds mixA shifted arithmetically right by value & 0x1f, so only value's low five
            // bits choose the shift here. For example, mixA = 8 and value = 33 give 8 + 4 = 12.
            mixA += (mixA >> (value & 0x1f)) - (mixB ^ mixB);
            int mixC = mixA * mixA - (mixB ^ mixA);
            // The shift distance is masked to 0..31 after value is mixed in, and value is added
            // again outside the shift.
            mixB = (mixC >> ((mixB ^ ((mixC | value) ^ mixC & 0x357)) & 0x1f)) + (value ^ mixA);
            // Precedence: (rotateLeft(mixA, 23) + mixB) ^ mixC.
            result[index] = Integer.rotateLeft(mixA, 23) + mixB ^ mixC;
        }
        return result;
    }

    /** Folds one int through three rounds. */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int base = 0x1b3095c ^ Integer.reverseBytes(mixed);
        int mixA = base ^ mixed >>> (base & 0x1f);
        int round = 3;
        // Three passes with round 3, 2, 1. The rotation of mixA uses the round number as its
        // distance.
        do {
            mixed -= (seed | mixed) ^ mixed & 0x38b ^ (mixA + mixed) * 479;
            mixA -= Integer.rotateLeft(mixA, round & 0x1f);
        } while (--round > 0);
        // Signed comparison of mixA with mixA ^ value. For value 0 the two sides are equal, so the
        // else branch runs.
        if ((mixA ^ value) > mixA) {
            int mixB = (mixA >>> (mixed & 0x1f)) + (Integer.bitCount(value) ^ mixA);
            mixA = mixB ^ (Integer.lowestOneBit(mixB) ^ mixB ^ ((mixed | mixB) ^ mixed & 0x25d));
        } else {
            mixed += ((value | mixed) ^ mixed & 0x135) + Integer.rotateRight(mixed, 28);
        }
        int mixC = mixA + (mixA + mixA - (seed + mixA));
        // Precedence: rotateLeft(mixC >>> (mixed & 0x1f), 26) ^ mixed ^ mixC. The unsigned shift
        // discards mixC's low bits before the rotation.
        return Integer.rotateLeft(mixC >>> (mixed & 0x1f), 26) ^ mixed ^ mixC;
    }

    /** Running sums of per-element 64-bit values. */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28510965;
        int mixB = bitCount ^ 0x1b30af5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            // Each input is used only through its low five bits, as a rotation distance. Inputs
            // that agree in those bits, such as 1 and 33, give identical steps from the same
            // state.
            int mixC = mixA - Integer.rotateLeft(mixA, values[index] & 0x1f);
            int round = 2;
            // Two passes, each rebuilding state from itself, mixB and mixC. mixB and mixC are
            // fixed inside the loop.
            do {
                int step = state - ((Integer.highestOneBit(mixB) ^ state) - (mixB << (mixC & 0x1f)));
                state = step + (mixB ^ step ^ mixB + mixC);
            } while (--round > 0);
            int mixD = mixC ^ (Integer.highestOneBit(mixC) ^ mixC);
            mixB ^= Integer.reverseBytes(mixD);
            mixA = state << (mixD & 0x1f);
            // The packed value is added with wrapping long arithmetic, so sums[i] is the running
            // total after element i.
            total += (long) (Integer.rotateLeft(mixA, 27) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /** Derives one int per element, then insertion-sorts them (descending if requested). */
    public int[] sortedScrambledInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511171;
        int mixB = reverseBytes ^ 0x1b30bc3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        // mixA, mixB and state carry from one element to the next, so each result depends on its
        // position in the array.
        for (; index < count; index++) {
            int value = values[index];
            int mixC = mixB ^ mixB * state;
            mixB = mixC + (mixA + mixC - (mixA - this.seed));
            // Four rounds update only mixA, while mixB and state stay fixed inside the loop.
            for (int round = 0; round < 4; round++) {
                mixA = mixA - (Integer.bitCount(state) ^ state ^ Integer.rotateRight(mixB, mixA & 0x1f)) - ((mixB | mixB) ^ mixB & 0x2b6);
            }
            state ^= (state + mixA) * 679;
            result[index] = Integer.rotateLeft(mixA, 2) - mixB ^ state;
        }
        // Same stable insertion sort as in sortedMixedInts: ascending by default, with larger
        // values moved to the front when descending is set.
        for (int outer = 1; outer < count; outer++) {
            int current = result[outer];
            int inner;
            for (inner = outer - 1; inner >= 0 && (descending ? result[inner] < current : result[inner] > current); inner--) {
                result[inner + 1] = result[inner];
            }
            inner++;
            result[inner] = current;
        }
        return result;
    }

    /** Greatest common divisor of two offset magnitudes, xored with a mixed value. */
    public long gcdWithMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int mixA = Integer.reverse(mixed) ^ 0x1b309f2;
        int shift = first & 0x1f;
        int mixB = (0x1b309f2 ^ first) + Integer.rotateRight(mixed, shift) - (mixA >> (mixed & 0x1f));
        int mixC = mixed ^ (mixA + mixB) * 815;
        int mixD = mixC - (mixC - mixA);
        int mixE = mixD + ((Integer.lowestOneBit(mixA) ^ mixB) + mixD * mixB);
        // A signed comparison of the rotated mixB with first decides whether mixA and mixE, or
        // mixB, are adjusted before the operands are formed.
        if (Integer.rotateRight(mixB, shift) < first) {
            mixA -= mixB * first;
            mixE -= (mixA + first) * 549 - ((mixA | first) ^ mixA & 0x1c9);
        } else {
            mixB ^= mixB ^ first ^ Integer.rotateRight(mixA, mixB & 0x1f);
        }
        // Casting to long before Math.abs gives Integer.MIN_VALUE its magnitude 2147483648 instead
        // of leaving it negative. Adding 1 plus a byte offset of 0..255 makes both operands at
        // least 1, so the loop never starts from zero.
        long left = Math.abs((long) first) + (mixE & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixB & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            // When the new divisor is zero, previous holds the greatest common divisor. For 12 and
            // 8, the pairs go (12, 8), (8, 4), (4, 0), returning 4 xored with the mix.
            if (left == 0L) {
                // The int mix is sign-extended to long before the xor. The gcd is below 2^32, so
                // the result's high 32 bits are all ones when that int is negative and all zeros
                // otherwise.
                return previous ^ (mixE ^ Integer.rotateLeft(mixB, 2) ^ mixA);
            }
            // The remainder is non-negative and smaller than left, so the pair shrinks on every
            // pass and the loop ends.
            right = previous % left;
        }
    }

    /** Hashes the string, read from its end, together with a key. */
    public int hashStringKey(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int mixA = 28511507;
        int mixB = reverse ^ 0x1b30d13;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // mixB + mixed == mixed holds exactly when mixB is zero, since adding a nonzero value
            // always changes an int under wrapping.
            if (mixB + mixed == mixed) {
                mixB = mixB & 0x28d ^ (mixB | mixA);
                mixA -= mixA ^ mixA;
            } else {
                // Precedence: ((mixed | mixA) ^ (mixed & 0x6a)) + ((mixB | ch) ^ (mixB & 0x7c)).
                mixA ^= ((mixed | mixA) ^ mixed & 0x6a) + ((mixB | ch) ^ mixB & 0x7c);
            }
            int mixC = mixB - (mixB >>> (mixed & 0x1f)) - seed * mixed;
            int mixD = (mixC & 0x280 ^ (mixC | mixed)) - (mixed + mixed);
            int mixE = mixed + (mixed >> (mixA & 0x1f) ^ mixA + ch);
            // mixed is rebuilt for each character from mixE, seed and mixA, and it also carries
            // the key's influence into the next character.
            mixed = mixE - (seed * mixE ^ (mixA + mixA) * 131);
            mixB = mixD + (mixed >> (ch & 0x1f));
        }
        // With a null or empty text, the loop doesn't run, and this returns a mix of the starting
        // values, which depend on key and seed.
        return Integer.rotateLeft(mixA, 9) ^ mixed ^ mixB;
    }

    /** Maps the characters, taken in reverse order, to printable ASCII characters. */
    public String reverseToAscii(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 28511268;
        int mixB = reverse ^ 0x1b30c24;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Like the other reverse readers, walks the first min(length, 64) characters from the
            // last of them to the first.
            char ch = text.charAt(length - 1 - index);
            int mixC = state + (mixB * ch - (mixA + ch));
            mixA ^= mixB - mixC - mixB * mixB;
            state = mixC - (mixA - ch);
            int currentSeed = this.seed;
            mixB = currentSeed + mixA ^ mixA << (currentSeed & 0x1f) ^ (mixC ^ mixC) + (mixA >>> (mixB & 0x1f));
            int round = 2;
            // Two passes with round 2 and then 1. Each folds ch into mixB through mixB + ch and
            // scales state plus mixA by 881.
            do {
                mixB ^= mixB + ch;
                state -= (mixA + state) * 881;
            } while (--round > 0);
            // Masking with 0x3f and adding 32 yields ' ' to '_', and the output has one character
            // per character read.
            builder.append((char) (((Integer.rotateLeft(mixA, 22) + mixB ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Generates up to 64 longs, mixing in the positions in descending order. */
    public List<Long> longSequence(int size) {
        int mixed = seed ^ size;
        int reverse = Integer.reverse(mixed);
        int mixA = 28511039;
        int mixB = reverse ^ 0x1b30b3f;
        List<Long> list = new ArrayList<>();
        // Same length rule as descendingLongSequence: 0 for a negative size and at most 64 items.
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int position = count - 1 - index;
            int mixC = mixed + (mixA + mixed) ^ mixB;
            // Signed comparison of a seed-derived value with position. For position 0, the test is
            // true only when that value is negative.
            if ((Integer.reverse(seed) ^ mixB) < position) {
                mixA += mixA ^ position ^ mixA >> (seed & 0x1f);
                mixB = Integer.rotateLeft(mixA, mixB & 0x1f);
            } else {
                // mixC is replaced by the wrapped square of mixA, so the value computed from mixed
                // above is not used on this branch.
                mixC = mixA * mixA;
            }
            // Integer.lowestOneBit(position) is 0 for position 0 and otherwise the lowest set bit,
            // for example 4 for position 12.
            mixB = (mixB ^ Integer.lowestOneBit(position)) + (Integer.reverseBytes(mixC) ^ mixA);
            mixed = mixC + (mixC - position - (mixB ^ mixA)) + mixA * mixB;
            list.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 19) ^ mixed ^ mixB) << 32 ^ mixA & 0xffffffffL));
        }
        return list;
    }

    /** Folds the longs, taken in reverse order, into one long. */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28510697;
        int mixB = reverseBytes ^ 0x1b309e9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads the first count longs from last to first, so for arrays longer than 32, the
            // elements past index 31 are never seen.
            long value = values[count - 1 - index];
            // Folds the long to 32 bits by xoring its halves. For example, 0x0000000100000002
            // becomes 3.
            int folded = (int) (value ^ value >>> 32);
            int mixC = mixA - ((mixA ^ mixB) - (this.seed + mixB) * 885);
            for (int round = 0; round < 4; round++) {
                int step = mixB ^ (this.seed ^ mixC);
                mixB = step ^ (step ^ step);
            }
            mixB = mixB - (mixB ^ mixC ^ mixC - mixB) - Integer.rotateLeft(state, state & 0x1f);
            state -= (mixC + mixB) * 807 + (Integer.bitCount(state) ^ mixB);
            int selector = state - state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mixB -= folded * state ^ (Integer.lowestOneBit(folded) ^ mixC);
                    } else {
                        mixC -= (Integer.bitCount(state) ^ mixC) - (Integer.lowestOneBit(mixB) ^ mixC);
                    }
                } else {
                    mixB += mixB >>> (folded & 0x1f);
                }
            } else {
                state = mixB >> (state & 0x1f);
            }
            mixA = mixC + ((state ^ state) - (this.seed ^ mixC));
        }
        // Packs the result: the high 32 bits hold (rotateLeft(mixA, 26) + mixB) ^ state, and the
        // low 32 bits hold mixA. A null or empty array returns this packing of the starting
        // values.
        return (long) (Integer.rotateLeft(mixA, 26) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /** Greatest common divisor of two offset magnitudes, xored with a mixed value. */
    public long gcdWithFold(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int mixA = Integer.reverse(mixed) ^ 0x1b309e8;
        int currentSeed = this.seed;
        int mixB = mixA ^ ((mixed | mixed) ^ mixed & 0x183 ^ 28510696 * currentSeed);
        int mixC = mixed + (mixed + 28510696);
        int mixD;
        // Takes the else branch when the wrapped product equals the constant itself, as it does
        // for seed 1.
        if (28510696 * currentSeed != 28510696) {
            mixC = (mixB | 0x1b309e8) ^ mixB & 0x28e ^ 28510696 - currentSeed;
            mixD = mixB - (mixB - first - (Integer.highestOneBit(currentSeed) ^ mixC));
        } else {
            mixD = mixB ^ ((mixC | mixB) ^ mixC & 0x280);
        }
        for (int round = 0; round < 2; round++) {
            int zero = mixC ^ mixC;
            mixD ^= (28510696 + first) * 467 ^ zero;
            mixC -= (mixC + 28510696) * 479 ^ zero;
        }
        // mixE, mixF and mixG are derived from mixC and mixD and supply both the operand offsets
        // and the final xor.
        int bits = Integer.bitCount(mixC) ^ 0x1b309e8;
        int shift = mixD & 0x1f;
        int mixE = bits - (mixD >>> shift);
        int mixF = 28510696 - (Integer.reverseBytes(mixD) ^ mixE);
        int mixG = mixD >> shift ^ mixD + mixF;
        // As in gcdWithMix, long magnitudes plus an offset of 1..256 keep both operands positive.
        long left = Math.abs((long) first) + (mixE & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixF & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence: previous ^ (mixE ^ rotateLeft(mixF, 2) ^ mixG). As in gcdWithMix,
                // the sign of that int decides whether the high 32 bits are all ones.
                return previous ^ (mixE ^ Integer.rotateLeft(mixF, 2) ^ mixG);
            }
            right = previous % left;
        }
    }

    /** Running differences of per-element 64-bit values. */
    public long[] cumulativeLongSum(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int mixA = 28510569;
        int mixB = bitCount ^ 0x1b30969;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // terms is a fresh four-slot array per element, and all four terms are folded into
            // mixD below.
            int[] terms = new int[4];
            int value = values[index];
            int mixC = (mixA + value) * 973;
            int mixD = mixC - (mixB + mixC);
            terms[0] = (mixA + mixD) * 905;
            terms[1] = Integer.lowestOneBit(mixB) ^ mixD;
            terms[2] = mixB + value;
            terms[3] = Integer.rotateLeft(mixB, mixB & 0x1f);
            for (int term = 0; term < 4; term++) {
                // Each pass subtracts (term ^ mixD) plus the wrapped square of mixA.
                mixD -= (terms[term] ^ mixD) + mixA * mixA;
            }
            int mixE = mixB - seed - (mixD - mixA);
            mixA += (mixB + mixE) * 115 + (mixB >>> (value & 0x1f));
            // Subtracts rather than adds, so each slot holds the negated running sum of the packed
            // values. sums[0] is the two's-complement negation of the first packed value.
            total -= (long) (mixE ^ Integer.rotateLeft(mixA, 12) ^ mixB) << 32 ^ mixA & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /** Running xor of per-element 64-bit values. */
    public long[] xorAccumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28511520;
        int mixB = bitCount ^ 0x1b30d20;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The rotation distance comes from the seed only, so it is the same for every element
            // of a call.
            int rotated = Integer.rotateLeft(mixA, this.seed & 0x1f);
            int mixC = mixB - ((state | state) ^ state & 0x60);
            // Integer.reverse mirrors value's bits, so value's low bits land at the high end of
            // the term.
            mixB = mixC ^ (Integer.reverse(value) ^ mixC) - (mixC ^ rotated);
            state = Integer.rotateRight(rotated, state & 0x1f);
            mixA = rotated - ((state + mixB) * 989 - rotated);
            // Xor accumulation: sums[i] is p0 ^ p1 ^ ... ^ pi, so xoring neighbouring slots
            // recovers one packed value; for example, sums[1] ^ sums[0] equals p1.
            total ^= (long) (Integer.rotateLeft(mixA, 3) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /** Twists one int through a squared term and four rounds. */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int mixA = 28510928;
        int mixB = reverse ^ 0x1b30ad0;
        int shift = mixB & 0x1f;
        int shiftedBase = 28510928 << shift;
        int mixC = mixed + shiftedBase;
        // Compares mixB with its own right rotation by the same amount. A zero shift makes both
        // sides equal and selects the else branch.
        if (Integer.rotateRight(mixB, shift) < mixB) {
            mixC += seed ^ 0x1b30ad0;
            mixA = 28510928 + shiftedBase;
        } else {
            mixB ^= (seed + mixB) * 539 + (Integer.highestOneBit(mixC) ^ 0x1b30ad0);
        }
        // The square wraps on overflow and is fixed for the loop below.
        int square = mixC * mixC;
        for (int round = 0; round < 4; round++) {
            // mixB - mixB - square is -square, so each of the four rounds adds square to mixA, for
            // a wrapped total of four times square.
            mixA -= mixB - mixB - square;
        }
        int mixD = mixC - Integer.rotateLeft(mixB, mixA & 0x1f);
        int mixE = mixA + (mixA - mixB ^ mixD * mixB);
        int mixF = mixB + (mixB + mixB + ((mixE | mixD) ^ mixE & 0xba));
        int mixG = mixD - value ^ (seed ^ mixF) ^ mixF;
        // Precedence: mixD ^ (rotateLeft(mixE, 4) - mixG).
        return mixD ^ Integer.rotateLeft(mixE, 4) - mixG;
    }

    /** Shuffles one int with a branch chosen by its low bits. */
    public int shuffleInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 28510761;
        int mixB = reverseBytes ^ 0x1b30a29;
        int mixC = mixed ^ ((mixed | 0x1b30a29) ^ mixed & 0x237) + (seed ^ mixB);
        // The selector depends only on value's low five bits, used as a rotation distance of a
        // fixed constant, so values that agree in those bits always take the same branch.
        int selector = Integer.rotateRight(28510761, value & 0x1f) & 3;
        int round = 2;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    mixB = mixB & 0x390 ^ (mixB | 0x1b30a29);
                } else {
                    mixA = 0x1b30a29 ^ (mixB >>> (mixB & 0x1f) ^ mixC + 28510761);
                }
            } else {
                mixA = 28510761 - (mixC - mixC);
            }
        } else {
            mixA = 28510761 - mixB;
        }
        int mixD = mixB ^ (mixC >> (mixB & 0x1f)) - ((value | mixA) ^ mixA & 0x334);
        int mixE = mixC + (mixC - mixD);
        // round was set to 2 above, so this loop runs twice. Each pass either adds seed to mixE or
        // folds mixA into mixD.
        do {
            if (((mixE | mixA) ^ mixE & 0x1d9) > mixA) {
                mixE += seed;
            } else {
                mixD ^= mixA + mixD;
            }
        } while (--round > 0);
        // Precedence: mixD ^ (mixE ^ rotateLeft(mixA, 24)).
        return mixD ^ (mixE ^ Integer.rotateLeft(mixA, 24));
    }

    /** Greatest common divisor of two offset magnitudes, xored with a mixed value. */
    public long gcdWithRotate(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int mixA = 28510799;
        int mixB = reverse ^ 0x1b30a4f;
        int mixC = mixed + (28510799 + mixB ^ mixed - mixed);
        int mixD = mixC - (((seed | mixC) ^ mixC & 0x178) - ((0x1b30a4f | first) ^ 0x24f));
        // Four rounds, each updating mixB from mixD and first, then mixA from the new mixB and the
        // round number.
        for (int round = 0; round < 4; round++) {
            mixB ^= Integer.rotateLeft(mixD, mixB & 0x1f) ^ (mixD ^ first);
            mixA ^= ((mixB | round) ^ mixB & 0xa1) + (mixB + round) * 447;
        }
        int mixE = mixD - (mixB * first + Integer.rotateLeft(mixA, first & 0x1f));
        int mixF = mixA + (mixE + first);
        int rotated = Integer.rotateLeft(mixB, mixE & 0x1f);
        // The offsets come from the low byte of rotated and mixF, so each operand is its magnitude
        // plus 1..256.
        long left = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixF & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence: previous ^ (rotated ^ (rotateLeft(mixF, 1) - mixB)). As in
                // gcdWithMix, the sign of that int decides whether the high 32 bits are all ones.
                return previous ^ (rotated ^ Integer.rotateLeft(mixF, 1) - mixB);
            }
            right = previous % left;
        }
    }

    /** Splits the string into pieces at positions chosen by bit 0 of the mixed state. */
    public String[] splitStringByLowBit(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511309;
        int mixB = reverseBytes ^ 0x1b30c4d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mixC = mixA ^ mixA * ch;
            if (mixB - mixB <= ch) {
                state ^= ((state | state) ^ state & 0x174) - (state - ch);
                mixB -= (state + mixC) * 813;
            } else {
                mixC = (this.seed + state) * 839 - Integer.rotateRight(mixB, ch & 0x1f);
            }
            mixB += ((mixC | ch) ^ mixC & 0x3df) - (state << (mixB & 0x1f));
            mixA = mixC ^ mixB + mixC;
            // Two rounds feed ch and state back into mixB, and mixB back into state.
            for (int round = 0; round < 2; round++) {
                mixB -= mixB - ch + (Integer.reverseBytes(mixA) ^ state);
                state ^= (this.seed + mixB) * 107 + Integer.rotateRight(mixB, state & 0x1f);
            }
            builder.append(ch);
            // Splits after this character when bit 0 of the mixed value is clear. The character
            // stays in the piece it ends.
            if (((Integer.rotateLeft(mixA, 7) - mixB ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing remainder is kept, empty pieces are never produced, and a null text gives a
        // zero-length array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Maps the characters, taken in reverse order, to printable ASCII characters. */
    public String reverseToAsciiRounds(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28510692;
        int mixB = reverseBytes ^ 0x1b309e4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int currentSeed = this.seed;
            int mixC = state - (state + currentSeed ^ (state ^ mixB));
            int mixD = mixC - ((mixC + mixC) * 667 + Integer.rotateRight(mixA, currentSeed & 0x1f));
            state = mixD ^ Integer.rotateLeft(mixA, mixD & 0x1f);
            // (mixA ^ mixA) is zero, so mixA restarts for each character from (state + ch) * 259.
            mixA = (mixA ^ mixA) + (state + ch) * 259;
            mixB = (this.seed + state) * 389 + Integer.rotateLeft(mixB, state & 0x1f);
            // A single-pass loop in which mixB is multiplied by ch, so a NUL character (code 0)
            // zeroes mixB here.
            for (int round = 0; round < 1; round++) {
                mixB *= ch;
                mixA += (state ^ round) - (state + mixB);
            }
            // Masking with 0x3f and adding 32 yields ' ' to '_', one output character per
            // character read.
            builder.append((char) (((Integer.rotateLeft(mixA, 21) + mixB ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes each element using shifts of the running state. */
    public int[] mixIntsShifted(int[] values) {
        int reverse = Integer.reverse(seed);
        int mixA = 28510902;
        int mixB = reverse ^ 0x1b30ab6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixC = mixB - ((mixB | mixA) ^ mixB & 0x1da);
            // Precedence: (mixC >> (value & 0x1f)) ^ (seed * mixC). value enters only as this
            // shift distance, so only its low five bits matter.
            int mixD = mixC >> (value & 0x1f) ^ seed * mixC;
            mixA += mixC + mixA + (mixA + mixD);
            mixB = mixD << (mixC & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixA = (mixB | mixB) ^ mixB & 0xcf;
                mixD -= mixD + mixD;
            }
            // Precedence: mixD ^ (rotateLeft(mixA, 24) - mixB).
            result[index] = mixD ^ Integer.rotateLeft(mixA, 24) - mixB;
        }
        return result;
    }

    /** Running xor of 64-bit values derived from the state only; the input values are not mixed in. */
    public long[] xorAccumulateStateLongs(int[] values) {
        int state = this.seed;
        int mixA = Integer.bitCount(state) ^ 0x1b30bc1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int mixB = state ^ mixA << (this.seed & 0x1f);
            int mixC = mixB ^ (mixA + mixB) * 889;
            int mixD = mixA + (mixC ^ mixA);
            int mixE;
            // (mixD ^ 1) > mixD holds exactly when mixD is even: flipping bit 0 raises an even
            // number by one and lowers an odd one.
            if ((mixD ^ 1) > mixD) {
                mixE = mixD ^ mixD * mixC - Integer.rotateRight(mixC, mixC & 0x1f);
            } else {
                mixE = mixC + 1;
            }
            state = mixC + ((mixE << (mixC & 0x1f)) + (mixE + mixE));
            mixA = mixE + ((Integer.lowestOneBit(this.seed) ^ state) + (state ^ state));
            // The low 32 bits of each packed value come from a fixed constant, and only the high
            // half varies with state and mixA. Under xor accumulation, the low half of sums[i] is
            // therefore that constant for even i and zero for odd i.
            total ^= (long) (Integer.rotateLeft(28511169, 9) ^ state ^ mixA) << 32 ^ 28511169 & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /** Hashes the string, read from its end, together with a key. */
    public int hashStringRounds(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 28510861;
        int mixB = bitCount ^ 0x1b30a8d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            Integer.rotateLeft(mixB, mixed & 0x1f);
            Integer.bitCount(mixA ^ (mixed * ch ^ mixA + ch));
            mixA = mixB * mixed;
            for (int round = 0; round < 1; round++) {
                // mixA >> (seed & 0x1f) is compared with 10 exactly, and the single-pass loop
                // takes the first branch only on that match.
                if (mixA >> (seed & 0x1f) == 10) {
                    mixed += mixed * mixA;
                } else {
                    mixA += mixB ^ mixed;
                }
            }
            mixed ^= mixB - mixed;
            // mixB - ch * mixB equals mixB * (1 - ch), so a NUL character leaves mixB unchanged,
            // and 'a' (97) multiplies it by -96.
            mixB -= ch * mixB;
        }
        return Integer.rotateLeft(mixA, 26) ^ mixed ^ mixB;
    }

    /** Derives one int per element, then insertion-sorts them (descending if requested). */
    public int[] sortIntArrayMixed(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28510647;
        int mixB = bitCount ^ 0x1b309b7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixC = mixB - (mixB - state);
            for (int round = 0; round < 3; round++) {
                // Precedence: ((mixC | mixA) ^ (mixC & 0x94)) == round. When it matches, state
                // restarts from seed and mixC instead of accumulating.
                if (((mixC | mixA) ^ mixC & 0x94) == round) {
                    state = (this.seed + mixC) * 71;
                } else {
                    state = (state + mixC) * 797 - (mixC ^ mixC);
                }
            }
            int mixD = state + (Integer.bitCount(mixC) ^ state);
            mixB = (mixC & 0x204 ^ (mixC | mixD)) + (mixA + mixA);
            // mixA - (mixD + mixA) leaves -mixD, so mixA no longer carries its earlier value into
            // later elements.
            mixA -= mixD + mixA;
            state = mixD ^ (mixA << (mixD & 0x1f)) - (mixD - mixD);
            result[index] = Integer.rotateLeft(mixA, 23) - mixB ^ state;
        }
        // Same stable insertion sort as in sortedMixedInts, ascending unless descending is set.
        for (int outer = 1; outer < count; outer++) {
            int current = result[outer];
            int inner;
            for (inner = outer - 1; inner >= 0 && (descending ? result[inner] < current : result[inner] > current); inner--) {
                result[inner + 1] = result[inner];
            }
            inner++;
            result[inner] = current;
        }
        return result;
    }

    /** Hashes the string, read from its end, together with a key. */
    public int hashStringMixed(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 28511262;
        int mixB = bitCount ^ 0x1b30c1e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Precedence: mixed += ((mixed + mixed) * 709) ^ (mixed + ch).
            mixed += (mixed + mixed) * 709 ^ mixed + ch;
            int mixC = (mixB ^ ch) - (mixed + mixed) * 185;
            // Two passes with round 1 and then 0. round enters only through step | round, so the
            // passes differ only in bit 0 of that term.
            for (int round = 1; round >= 0; round--) {
                int step = mixC - ((seed ^ mixed) + Integer.rotateRight(mixB, ch & 0x1f));
                mixC = step + ((step | round) ^ step & 0x221);
            }
            // mixA is overwritten for each character and not read earlier in the loop, so only its
            // last assignment reaches the return value.
            mixA = mixC ^ mixB * mixed + (mixC >> (ch & 0x1f));
        }
        return Integer.rotateLeft(mixA, 6) - mixB ^ mixed;
    }

    /** Mixes each element using rotations of a fixed constant. */
    public int[] mixIntsRotated(int[] values) {
        int state = this.seed;
        int mixA = Integer.reverse(state) ^ 0x1b3097e;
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
            // Two rounds per element. state drops by the same fixed amount in each round, with
            // wrapping, before mixB is taken.
            for (int round = 0; round < 2; round++) {
                mixA -= 0x1b3097e ^ mixA;
                state -= 1116609028;
            }
            int mixB = state - Integer.rotateLeft(28510590, mixA & 0x1f);
            // value is used only here. (value + mixB) * 911 wraps, and the result carries into the
            // next element through state.
            state = mixB - ((value + mixB) * 911 ^ (0x1b3097e ^ mixA)) ^ 0x1b3097e;
            // Precedence: (rotateLeft(28510590, 14) + mixA) ^ state.
            result[index] = Integer.rotateLeft(28510590, 14) + mixA ^ state;
        }
        return result;
    }

    /** Generates up to 64 longs from the size and the seed. */
    public List<Long> longSequenceRotated(int size) {
        int mixed = seed ^ size;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 28511416;
        int mixB = bitCount ^ 0x1b30cb8;
        List<Long> list = new ArrayList<>();
        // Same length rule as the other sequence builders: 0 for a negative size and at most 64
        // items.
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            mixed -= mixB - mixA;
            int mixC = mixB + mixed * mixed;
            int mixD;
            // seed + mixA is compared with 1 exactly. Otherwise mixD is mixed ^ mixed ^ mixA,
            // which equals mixA.
            if (seed + mixA == 1) {
                mixD = (Integer.bitCount(mixA) ^ mixA) + (mixA & 0xd1 ^ (seed | mixA));
            } else {
                mixD = mixed ^ mixed ^ mixA;
            }
            if ((Integer.reverse(seed) ^ mixC) >= mixed) {
                mixB = mixC - Integer.rotateRight(mixed, mixD & 0x1f);
            } else {
                mixB = mixC + (mixD ^ mixed);
            }
            mixA = (Integer.rotateLeft(mixD, mixB & 0x1f) ^ mixB >>> (mixD & 0x1f)) + mixD;
            // No position index enters here, so successive items differ only through the evolving
            // mixed, mixA and mixB.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 28) ^ mixed ^ mixB) << 32 ^ mixA & 0xffffffffL));
        }
        return list;
    }

    /** Groups the inputs, in input order, into 10 buckets of masked values kept in insertion order. */
    public Map<Integer, List<Integer>> groupInOrder(int[] values) {
        int state = this.seed;
        // mixA depends only on the seed and is not reassigned in the loop, so every stored value
        // is xored with the same mask. Xoring a stored value with that mask again returns the
        // input.
        int mixA = 0x1b30c1d ^ Integer.reverseBytes(state);
        // Null maps to a count of 0. Otherwise the first 32 elements are read in order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap orders buckets by the first element that landed in each, not by bucket
        // number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixB = state ^ mixA >>> (this.seed & 0x1f);
            Integer.reverse(mixB - value + (mixB - mixB));
            for (int round = 0; round < 3; round++) {
                mixB += mixB - mixA;
            }
            int mixC = Integer.bitCount(mixA) ^ mixA;
            state = mixB + (mixB * mixB ^ (Integer.reverse(mixA) ^ mixA));
            // Masking the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(mixC + ((mixC | mixA) ^ mixC & 0x26a), 24) + mixA ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mixA));
        }
        return buckets;
    }

    /** Splits the reversed string into pieces at positions chosen by the mixed state. */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 28511207;
        int mixB = bitCount ^ 0x1b30be7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first min(length, 64) characters from the last of them back to the first.
            char ch = text.charAt(length - 1 - index);
            int mixC = mixB - ((Integer.reverse(mixB) ^ mixB) - state * state);
            int mixD = state - ((Integer.reverseBytes(this.seed) ^ state) + (mixA - mixA));
            if (Integer.rotateLeft(mixD, mixD & 0x1f) <= 0) {
                mixA ^= Integer.reverse(mixC) ^ mixA;
            } else {
                mixD -= mixC * 841;
            }
            int mixE = mixC ^ (Integer.reverseBytes(this.seed) ^ mixC);
            int mixF = mixD - (mixD >>> (mixA & 0x1f));
            int currentSeed = this.seed;
            state = mixF ^ (mixE >> (currentSeed & 0x1f)) + (mixA - mixF);
            mixB = mixE ^ ((mixA | mixE) ^ mixA & 0x342) - ((currentSeed | mixA) ^ mixA & 0x3b0);
            builder.append(ch);
            // Splits after this character when the low three bits of the mixed value are all
            // clear.
            if (((Integer.rotateLeft(mixA, 6) + mixB ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Pieces hold characters in reversed order, so concatenating them gives the first
        // min(length, 64) characters reversed. The result is an ArrayList rather than an array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Hashes up to 16 x 16 cells of the matrix into one long; null rows are skipped. */
    public long transformIntArray(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511240;
        int mixB = reverseBytes ^ 0x1b30c08;
        // At most 16 rows and 16 columns per row are read, so cells beyond 16 x 16 never affect
        // the result. A null matrix returns the packing of the starting values.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row is skipped without touching any state, so it has the same effect as an
            // empty row.
            if (cells != null) {
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int cell = rows[row][column];
                    // mixA is reset from mixB and the current cell each time, so only the last
                    // processed cell's mixA reaches the low half of the result.
                    mixA = mixB ^ cell;
                    Integer.rotateRight(mixB, mixA & 0x1f);
                    Integer.rotateLeft(mixB, cell & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        mixB -= (this.seed | mixB) ^ mixB & 0x153 ^ Integer.rotateLeft(state, state & 0x1f);
                    }
                    // Precedence: state ^ rotateRight(state, state & 0x1f) ^ (cell + mixB +
                    // (bitCount(seed) ^ mixB)).
                    state = state ^ Integer.rotateRight(state, state & 0x1f) ^ cell + mixB + (Integer.bitCount(this.seed) ^ mixB);
                }
            }
        }
        // Packs (rotateLeft(mixA, 16) ^ state ^ mixB) into the high 32 bits and mixA into the low
        // 32 bits.
        return (long) (Integer.rotateLeft(mixA, 16) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /** Folds the longs, taken in reverse order, into one long. */
    public long foldLongsShifted(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28510707;
        int mixB = reverseBytes ^ 0x1b309f3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the long to 32 bits by xoring its high and low halves.
            int folded = (int) (value ^ value >>> 32);
            int mixC = state ^ mixB + mixA;
            // Three passes with round 2, 1, 0, each rebuilding mixA from its own bit count and
            // mixC.
            for (int round = 2; round >= 0; round--) {
                int step = (Integer.bitCount(mixA) ^ mixA) - (mixA + mixC) * 411;
                mixA = step - (mixC + round - ((step | step) ^ step & 0x23b));
            }
            int mixD = mixC + (mixB ^ mixA);
            // True only when mixB is positive and its low five bits are nonzero. For example, mixB
            // = 33 shifts to 16 and passes, while 32 shifts by 0 and fails, as does any negative
            // mixB.
            if (mixB >>> (mixB & 0x1f) < mixB) {
                mixB += (mixB + mixD) * 95;
                mixA += mixB ^ mixD ^ (mixA + mixD) * 119;
            } else {
                mixD += mixB - mixD ^ mixB * mixD;
            }
            int shift = mixB & 0x1f;
            state = mixD - ((mixD << shift) + (mixB + mixA));
            // folded enters only as a shift distance, so longs whose folded values agree in the
            // low five bits, such as 1 and 33, contribute identically.
            mixB += mixB >>> (folded & 0x1f) ^ mixA << shift;
        }
        return (long) (Integer.rotateLeft(mixA, 1) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /** Copies the map, appending a hex hash to each prefixed key. */
    public Map<String, String> rekeyMapFolded(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28511416;
        int mixB = reverseBytes ^ 0x1b30cb8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Precedence: mixB -= (mixB | mixB) ^ (mixB & 0x192) ^ (state ^ mixB). The state left
            // by the previous entry enters here.
            mixB -= (mixB | mixB) ^ mixB & 0x192 ^ (state ^ mixB);
            int mixC = mixA + ((mixB | hashCode) ^ mixB & 0x1e);
            // state - state - x is -x, so this adds mixC >>> (state & 0x1f) to state.
            state -= state - state - (mixC >>> (state & 0x1f));
            // Three rounds mix seed, state, mixC and the key's hash into mixB.
            for (int round = 0; round < 3; round++) {
                int step = mixB - ((this.seed + state) * 601 ^ (mixC ^ hashCode));
                mixB = step ^ (state + step) * 269;
            }
            mixA = mixB - mixC + (state >>> (this.seed & 0x1f));
            // The suffix is (rotateLeft(mixA, 15) ^ state ^ mixB) in unsigned lowercase hex
            // without leading zeros, and a null value is stored as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 15) ^ state ^ mixB), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Derives one int per element, then selection-sorts them (descending if requested). */
    public int[] selectionSortedInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 28510706;
        int mixB = reverseBytes ^ 0x1b309f2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // (mixB + round) * 5 >= 16 is a signed test after wrapping multiplication,
                // evaluated afresh in each of the two rounds.
                if ((mixB + round) * 5 >= 16) {
                    mixB -= Integer.rotateRight(mixA, mixA & 0x1f) - (state ^ value);
                } else {
                    state = mixB - this.seed + (mixA + mixB);
                }
            }
            int mixC = state * state ^ mixB >> (state & 0x1f);
            int mixD = mixC - (mixC ^ value ^ (mixB + mixB) * 719);
            mixB -= ((mixD | mixB) ^ mixD & 0x222) + (mixD >>> (value & 0x1f));
            mixA = mixD + (Integer.highestOneBit(mixB) ^ state ^ mixB >>> (this.seed & 0x1f));
            // Takes the first branch only when bitCount(state) ^ state equals 3 exactly.
            if ((Integer.bitCount(state) ^ state) == 3) {
                mixB -= Integer.rotateRight(state, this.seed & 0x1f) + (mixA + value);
                state += value * mixA ^ mixA - mixA;
            } else {
                mixA += mixB + state + (mixB - mixB);
            }
            result[index] = Integer.rotateLeft(mixA, 31) ^ state ^ mixB;
        }
        // Selection sort: for each start, finds the smallest remaining value, or the largest when
        // descending, and swaps it in, swapping with itself when it is already in place. For [1,
        // 3, 2] descending, this gives [3, 1, 2] and then [3, 2, 1].
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }
}
