/*
 * Provides deterministic scrambling functions over ints, longs, doubles, bytes, strings, string
 * arrays, string maps and int matrices. Each method starts local registers (usually named state,
 * acc and mix) from the public seed field and method-specific constants. It steps those registers
 * once per input element, whether a character, array slot, matrix cell or map entry, using shifts,
 * rotations, wrapping multiplies and xors. Each output is derived from the registers. No method
 * writes to any field, so calls can come in any order. Every method except chainInt depends only
 * on its arguments and seed, which means changing seed changes every later output.
 */
package app.hash58;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash124.HashMixer;

/**
 * Deterministic scrambling helpers. Each method mixes its input with the seed;
 * arrays are capped at 32 elements, strings at 64 characters and matrices at 16x16.
 */
public final class Scrambler {
    /**
     * Every method reads this value, several of them repeatedly inside their loops. Because the
     * field is public and mutable, assigning it changes all later outputs. Changing it while a
     * call is running can also change that call's result partway through.
     */
    public int seed = 406765;

    /**
     * Assigned once by the constructor and final afterwards.
     */
    public final long key;

    /**
     * Sets only key. seed keeps its field initializer, so every new instance starts with the same
     * seed and gives the same outputs.
     */
    public Scrambler() {
        key = 244043614L;
    }

    /**
     * Maps one int to another by xoring with seed, byte reversal, a rotation whose distance
     * depends on the data, four feedback rounds and a final two-way correction. All arithmetic
     * wraps on overflow, so every input, including negatives and Integer.MIN_VALUE, yields a
     * result.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int folded = Integer.reverseBytes(mixed) ^ 0xe8bcfdf;
        // The rotation distance is the low five bits of mixed, so it lies between 0 and 31. For
        // mixed = 0x25 the distance is 5.
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f) ^ folded;
        // Multiplication binds before xor, so this is rotated ^ (seed * rotated), with the product
        // wrapping.
        int entropy = rotated ^ seed * rotated;
        int spread = (entropy + entropy) * 549 ^ (244043743 + value) * 467;
        int collapsed = 244043743 - ((Integer.reverse(entropy) ^ spread) - ((entropy | spread) ^ entropy & 0x129));
        int rounds = 4;
        // The body runs exactly four times: rounds takes the values 4, 3, 2 and 1. The exit check
        // comes after next is computed, so the fifth pass, with rounds = 0, leaves without
        // touching entropy.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // collapsed and spread stay fixed inside the loop, so only entropy carries state from
            // one round to the next.
            int step = entropy + (seed + collapsed) * 297;
            entropy = step ^ step - spread;
            rounds = next;
        }
        int result = collapsed ^ collapsed - value;
        // If entropy squared (with wraparound) equals result, only spread absorbs seed + result.
        // Otherwise result gets a shift, rotate and reverse correction and spread stays as it is.
        if (entropy * entropy != result) {
            result = result + (result << (entropy & 0x1f)) - (Integer.rotateLeft(spread, value & 0x1f) - (Integer.reverse(value) ^ entropy));
        } else {
            spread ^= seed + result;
        }
        // Xor is left-associative here, so the return value is (rotl(result, 21) ^ spread) ^
        // entropy.
        return Integer.rotateLeft(result, 21) ^ spread ^ entropy;
    }

    /**
     * Single-int mix. It picks one of two formulas for entropy by comparing a scaled sum with a
     * constant, then combines spread, entropy and mixed into the returned value.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int folded = Integer.reverse(mixed) ^ 0xe8bd25a;
        int entropy;
        // (folded + value) * 155 wraps on overflow, so which branch runs does not grow steadily
        // with value. Both branches assign entropy before it is used.
        if ((folded + value) * 155 < 244044378) {
            // Only this branch multiplies mixed, so every later use of mixed differs depending on
            // the branch taken.
            mixed *= 244044378;
            int current = seed;
            entropy = 0xe8bd25a ^ (current + 244044378 ^ mixed >>> (current & 0x1f));
        } else {
            int current = seed;
            entropy = 244044378 + (current * 244044378 ^ (folded ^ current));
        }
        int spread = folded ^ (entropy + mixed) * 953;
        int shift = mixed & 0x1f;
        Integer.rotateLeft(spread, shift);
        // Each pass sets entropy to entropy ^ entropy ^ mixed, which equals mixed. After the loop
        // entropy holds mixed, whichever branch produced it.
        for (int index = 0; index < 2; index++) {
            entropy ^= entropy ^ mixed;
        }
        // shift was taken from the low five bits of mixed before the loop. So (entropy << shift)
        // shifts by 0 to 31, and subtractions bind before the outer xors.
        int result = (spread ^ (entropy + entropy) * 427 - ((seed | mixed) ^ mixed & 0x54)) - value - (entropy << shift);
        return Integer.rotateLeft(entropy + (value * result ^ mixed - result), 30) ^ mixed ^ result;
    }

    /**
     * Folds up to the first 32 longs, in array order, into one 64-bit hash. A null or empty array
     * skips the loop and returns a value built only from seed and the constants.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244043843;
        int mix = reverseBytes ^ 0xe8bd043;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long v = values[index];
            // Reduces the long to 32 bits by xoring its high and low halves. For v =
            // 0x0000000100000002L this gives 3.
            int collapsed = (int) (v ^ v >>> 32);
            mix += mix * state;
            int entropy = acc + (mix + state ^ state >>> (seed & 0x1f));
            int correction = 3;
            // The do-while body runs three times, with correction at 3, 2 and 1. Each time it
            // either adds spread twice into entropy or xors state and the counter into mix.
            do {
                if ((Integer.bitCount(mix) ^ entropy) > state) {
                    int spread = state ^ collapsed;
                    entropy += spread + spread;
                } else {
                    mix ^= state ^ correction;
                }
            } while (--correction > 0);
            acc = entropy ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.lowestOneBit(state) ^ entropy);
        }
        // Packs two 32-bit words. Because << and & bind before ^, the high half is (rotl(acc, 22)
        // + mix) ^ state and the low half is acc read as unsigned. A high word of 1 with acc = -1
        // gives 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same packing shape as hashLongs, but it walks the capped prefix from its last element to its
     * first and updates state inside the loop, so reordering the input generally changes the hash.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244043639;
        int mix = reverse ^ 0xe8bcf77;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // count - 1 - index visits values[count - 1] down to values[0]. For a 40-element
            // array, count is 32, so elements 31 to 0 are used and elements 32 to 39 are not.
            long v = values[count - 1 - index];
            int current = seed;
            mix ^= acc + (((state | current) ^ state & 0x15) + acc * state) - (int) (v ^ v >>> 32);
            acc = (mix * state + mix) * 585 ^ (state + current) * 423;
            // acc - mix <= acc is a signed test on a wrapped subtraction, so it depends on the
            // sign of mix and on overflow. It chooses between rotating state by seed's low five
            // bits and a multiply-add update.
            if (acc - mix <= acc) {
                state = Integer.rotateRight(state, current & 0x1f);
            } else {
                state += (state + mix) * 535;
            }
        }
        // The high word is rotl(acc, 30) ^ state ^ mix, and the low word is acc as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces that join back to
     * exactly that prefix. Where each cut falls depends on the register values after that
     * character. Null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044280;
        int mix = reverseBytes ^ 0xe8bd1f8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            mix -= acc + state - (mix << (seed & 0x1f));
            int reflected = Integer.reverseBytes(mix) ^ state;
            // The character's low five bits become a shift distance. It is used for the state
            // update here and for the acc rotation in the first branch below.
            int shift = ch & 0x1f;
            state = reflected - (state >> shift);
            int seedValue = seed;
            int folded = ((mix | seedValue) ^ mix & 0x25e) - Integer.rotateRight(mix, seedValue & 0x1f);
            acc = folded - (Integer.reverseBytes(folded) ^ mix ^ (state ^ folded));
            // + binds before &, so the selector is (acc + acc) & 3.
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += state + state ^ Integer.rotateLeft(acc, shift);
                        } else {
                            mix += state - acc ^ Integer.rotateRight(mix, acc & 0x1f);
                        }
                    } else {
                        state = mix * ch;
                    }
                } else {
                    mix = Integer.rotateRight(acc, acc & 0x1f) ^ mix;
                }
            } else {
                acc = Integer.rotateRight(acc, shift) ^ acc;
            }

            // The character is appended before the cut test, so every emitted piece holds at least
            // one character.
            current.append(ch);

            // A cut follows this character when bit 2 of ((rotl(acc, 14) + mix) ^ state) is clear.
            // Precedence puts the addition first and the xor after it.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Emits the trailing piece that no cut closed. Without this step the last characters of
        // the text would be dropped from the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Combines two ints with seed. Both arguments enter through their xor, but left also sets a
     * rotation distance and an added term, so swapping the arguments generally changes the result.
     */
    public int combinePair(int left, int right) {
        int mixed = right ^ left ^ seed;
        // bitCount returns 0 to 32, so folded differs from the constant only in its low six bits.
        int folded = Integer.bitCount(mixed) ^ 0xe8bcf6c;
        int rotated = mixed ^ Integer.rotateRight(folded, left & 0x1f) - (left + mixed);
        int spread = rotated + (folded + rotated) * 621;
        int entropy = spread ^ folded + spread;
        int current = seed;
        int result = entropy ^ current ^ (entropy + entropy) * 359;
        // The inner expression is computed first, then rotated by 25 and added to folded. Only
        // then is result xored in, because + binds before ^.
        return result ^ Integer.rotateLeft(244043628 - ((0xe8bcf6c ^ current) + (result + 244043628) * 989), 25) + folded;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|mix| + 1), where k is seven bits taken
     * from the registers. Both factors are positive, so each output keeps its input's sign: zero
     * stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044261;
        int mix = reverseBytes ^ 0xe8bd1e5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        double[] weighted = new double[count];

        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 representation feed the mixing. For 1.0
            // (0x3FF0000000000000) those bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int delta;
            // acc - acc is zero, so this tests whether state is non-zero.
            if (acc - acc != state) {
                delta = (acc >> (state & 0x1f)) - (seed + acc) * 965;
                acc -= (acc + delta) * 995;
            } else {
                delta = mix - mix;
            }
            // The input bits enter here through a bit count of mix + (mix ^ bits), a value between
            // 0 and 32.
            state = delta - (Integer.bitCount(mix + (mix ^ bits)) ^ delta);
            mix = seed * acc;
            acc += (Integer.lowestOneBit(acc) ^ acc) + (mix ^ mix);
            // >> binds before &, so the selector is (state >> (acc & 31)) & 3, which always lies
            // between 0 and 3.
            int branch = state >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (seed | state) ^ state & 0x11c ^ Integer.rotateLeft(state, mix & 0x1f);
                        } else {
                            acc = state * mix;
                        }
                    } else {
                        mix += state - bits;
                    }
                } else {
                    state -= (acc | acc) ^ acc & 0x1ed ^ (mix ^ acc);
                }
            } else {
                mix = acc - state;
            }
            // The multiplier ranges from 1 to 128 and the divisor is at least 1. mix is cast to
            // double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 rather than
            // staying negative. With k = 3 and mix = 7 the value is scaled by 4 / 8 = 0.5.
            weighted[index] = values[index] * (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return weighted;
    }

    /**
     * Returns a new array of the capped length. Element i depends on values[0..i] and seed,
     * because state, acc and mix carry over from one element to the next.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244044500;
        int mix = reverse ^ 0xe8bd2d4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] mixedValues = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // The low five bits of the value set both rotation distances. Values that differ only
            // above bit 4 share those distances but still differ through the added terms.
            int shift = value & 0x1f;
            mix += Integer.rotateRight(mix, shift) + Integer.rotateLeft(state, shift);
            int folded = acc + (Integer.rotateRight(mix, mix & 0x1f) ^ acc - value);
            // The selector is bits 0 and 1 of reverseBytes(seed) ^ folded.
            int branch = (Integer.reverseBytes(seed) ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            folded = Integer.rotateLeft(folded, state & 0x1f);
                        } else {
                            state ^= (value | mix) ^ mix & 0x32b;
                        }
                    } else {
                        mix -= folded - value;
                    }
                } else {
                    mix = (seed | state) ^ state & 0x46;
                }
            } else {
                state -= (value + mix) * 331 ^ folded + mix;
            }
            // Two unsigned shifts, by the value's low bits and by folded's low bits, are
            // subtracted and added to folded to form the new acc.
            acc = folded + ((mix >>> shift) - (state >>> (folded & 0x1f)));
            // Grouped as (rotl(acc, 29) + mix) ^ state.
            mixedValues[index] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }

        return mixedValues;
    }

    /**
     * Same output rule as weighDoubles: each value is multiplied by 1 to 128 and divided by |mix|
     * + 1, so sign, zero and NaN survive. The register schedule is different.
     */
    public double[] weighDoublesAlt(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244044298;
        int mix = reverse ^ 0xe8bd20a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        double[] out = new double[count];

        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int folded = acc ^ (state << (mix & 0x1f)) - ((seed | acc) ^ acc & 0x22b);
            int rounds = 2;
            // Two rounds. next is 1 and then 0, and the rotate in the else branch uses that
            // counter as its distance.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix * mix wraps and can be negative, so it can fall below state.
                if (mix * mix <= state) {
                    folded = (folded ^ mix) - Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    mix ^= Integer.rotateRight(folded, next & 0x1f);
                }
                rounds = next;
            }
            // Arithmetic right shift of mix by its own low five bits, compared with 4.
            if (mix >> (mix & 0x1f) > 4) {
                mix = (folded + state) * 797;
                // The input bits enter here through their bit count, between 0 and 32.
                folded -= ((folded | state) ^ folded & 0x3a5) + (Integer.bitCount(bits) ^ folded);
            } else {
                mix -= state - mix ^ folded * mix;
            }
            // bits supplies both a rotation distance (its low five bits) and an added term.
            int result = Integer.rotateRight(folded, bits & 0x1f) + ((mix >>> (seed & 0x1f)) + (bits + state));
            acc = result ^ (Integer.bitCount(result) ^ state);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Spreads the first 32 ints over up to 12 buckets. The map holds only buckets that received a
     * value, ordered by when each bucket was first hit. Each list keeps input order but stores
     * value ^ mix, not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket12(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044324;
        int mix = reverseBytes ^ 0xe8bd224;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = mix ^ seed * mix - Integer.rotateRight(acc, value & 0x1f);
            int entropy = folded - acc * folded;
            int step = 4;
            // Four passes, with step at 4, 3, 2 and 1. step is added into the acc update, so each
            // pass differs.
            do {
                entropy += ((state | state) ^ state & 0x2b3) + ((seed | acc) ^ acc & 0x72);
                acc -= (acc + acc) * 7 ^ state + step;
            } while (--step > 0);
            acc = (acc << (acc & 0x1f)) + (state + value);
            // rotateLeft by state's own low five bits, compared signed with 27, so any negative
            // rotation result takes the first branch.
            if (Integer.rotateLeft(state, state & 0x1f) < 27) {
                int delta = state - acc;
                state = delta ^ (Integer.lowestOneBit(seed) ^ delta);
            } else {
                acc += entropy * acc + (entropy << (seed & 0x1f));
            }
            state ^= seed * acc + (Integer.reverse(acc) ^ state);
            mix = entropy + (entropy - value);
            // Masking with 0x7fffffff clears the sign bit, so % 12 yields 0 to 11. A masked value
            // of 29 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            // Values are stored after xor with that element's mix, so two equal inputs can be
            // stored as different numbers.
            bucketValues.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Walks the first 32 positions and records the index whenever the derived value equals target.
     * The loop never stops early, so it returns the last matching index, or -1 when none match or
     * the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 244044203;
        int mix = reverse ^ 0xe8bd1ab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four inner rounds per position. step serves both as the loop counter and inside the
            // masked term.
            for (int step = 0; step < 4; step++) {
                mix -= mix >> (acc & 0x1f) ^ (Integer.highestOneBit(mix) ^ acc);
                acc += (mix | mixed) ^ mix & 0x148 ^ ((mixed | step) ^ mixed & 0x34c);
            }
            mix -= mixed << (seed & 0x1f);
            int step = 3;
            // Three passes, with step at 3, 2 and 1. The comparison with mix is signed.
            do {
                if (((mixed | step) ^ mixed & 0x2fc) > mix) {
                    acc += Integer.reverse(mixed) ^ acc;
                } else {
                    acc = mixed - mixed + (acc << (acc & 0x1f));
                }
            } while (--step > 0);
            int product = mixed + mixed * mix;
            // product + (mix - product) wraps back to mix, so mixed enters the next position equal
            // to mix.
            mixed = product + (mix - product);
            // Operator order makes the tested value (rotl(acc, 30) - mix) ^ mixed.
            if ((Integer.rotateLeft(acc, 30) - mix ^ mixed) == target) {
                match = index;
            }
        }

        return match;
    }

    /**
     * Produces limit longs, clamped to 0 to 64: a negative limit gives an empty list and 100 gives
     * 64. limit also seeds mixed, so the leading elements for limit 3 and limit 4 generally
     * differ.
     */
    public List<Long> generateLongs(int limit) {
        int mixed = seed ^ limit;
        int reverse = Integer.reverse(mixed);
        int acc = 244043772;
        int mix = reverse ^ 0xe8bcffc;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, limit));
        for (int index = 0; index < total; index++) {
            // Three per-index seeds, the first of which is acc ^ acc, that is zero. Each is folded
            // into acc in order.
            int[] seeds = {acc ^ acc, Integer.bitCount(index) ^ mix, (acc | index) ^ acc & 0x309};
            for (int seedIndex = 0; seedIndex < 3; seedIndex++) {
                // ^ binds after + and >>>, so each step subtracts (seeds[i] + mixed) ^ (acc >>>
                // (seed & 31)).
                acc -= seeds[seedIndex] + mixed ^ acc >>> (seed & 0x1f);
            }
            int folded = mixed + (seed * acc - (Integer.reverse(mix) ^ acc));
            int entropy = folded - ((Integer.lowestOneBit(index) ^ mix) - folded * mix);
            int current = seed;
            // A signed comparison of acc ^ seed with entropy chooses between a subtract-and-scale
            // update and a reset from seed and entropy.
            if ((acc ^ current) <= entropy) {
                acc -= entropy * index + (mix ^ current);
            } else {
                acc = (current + entropy) * 37;
            }
            mix = (entropy + entropy) * 995;
            int spread = entropy ^ (Integer.lowestOneBit(acc) ^ acc) - (entropy - entropy);
            mixed = spread ^ spread >> (spread & 0x1f);
            // Each long holds (rotl(acc, 13) ^ mixed ^ mix) in its high 32 bits and acc, unsigned,
            // in its low 32 bits.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return values;
    }

    /**
     * Folds the capped prefix from last to first into a 64-bit result. A null or empty array
     * returns the value built from seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244044182;
        int mix = bitCount ^ 0xe8bd196;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long v = values[count - 1 - index];
            // The long is reduced to the xor of its halves. Only the low five bits of that xor
            // reach the registers, as a shift distance on the next line but three.
            int collapsed = (int) (v ^ v >>> 32);
            Integer.rotateLeft(mix, acc & 0x1f);
            for (int step = 0; step < 3; step++) {
                // The loop's update uses only mix, which stays fixed during the loop. Precedence
                // reads it as ((mix | acc) ^ (mix & 0x10)) - ((mix | mix) ^ (mix & 0x2c9)).
                state ^= ((mix | acc) ^ mix & 0x10) - ((mix | mix) ^ mix & 0x2c9);
            }
            int shifted = state - (state >> (collapsed & 0x1f));
            acc ^= mix - shifted;
            state = shifted - (mix + mix);
            mix ^= (state | state) ^ state & 0x43 ^ state + acc;
        }
        // The high word is rotl(acc, 26) ^ state ^ mix, and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of text together with salt, reading from the last character
     * toward the first. Null text behaves as empty, and then the result depends only on salt and
     * seed.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ seed;
        int folded = Integer.reverseBytes(mixed) ^ 0xe8bd27d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // Four stream values per character. Each supplies a five-bit rotation distance for the
            // constant folded into entropy below.
            int[] streams = new int[4];
            int entropy = folded + (Integer.rotateRight(244044413, 29) - (244044413 + folded));
            streams[0] = entropy >> (entropy & 0x1f);
            streams[1] = 244044413 << (seed & 0x1f);
            streams[2] = 244044413 - mixed;
            streams[3] = 244044413 + entropy;
            for (int streamIndex = 0; streamIndex < 4; streamIndex++) {
                entropy ^= (entropy ^ 0xe8bd27d) + Integer.rotateRight(244044413, streams[streamIndex] & 0x1f);
            }
            // The left side is a fixed constant xored with mixed, so the first branch runs only
            // when mixed equals that constant xor 26.
            if ((Integer.reverseBytes(244044413) ^ mixed) == 26) {
                int spread = mixed + ((244044413 << (mixed & 0x1f)) - (entropy + mixed));
                mixed = spread & 0x1d3 ^ (spread | entropy);
            } else {
                entropy ^= mixed * mixed;
            }
            folded = entropy ^ entropy - mixed;
            int current = seed;
            // The character enters last, by xor. + binds before ^, so the first term is mixed +
            // folded, and & binds before ^ in the masked term.
            mixed = mixed + folded ^ ((mixed | current) ^ mixed & 0x34c) ^ current * folded ^ ch;
        }
        // For an empty text the loop is skipped, so the result is built from mixed = salt ^ seed
        // and its byte-reversed folded value.
        return Integer.rotateLeft(244044413, 8) ^ mixed ^ folded;
    }

    /**
     * Counts the first 32 keys under a derived name: the trimmed key, with null as empty, followed
     * by one or two hex digits from the registers. Equal derived names add up, and the map keeps
     * the order in which names first appear.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044512;
        int mix = reverseBytes ^ 0xe8bd2e0;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                // String.hashCode gives equal numbers for equal content, and null keys use 0, so
                // the hash path depends on content and position.
                hash = key.hashCode();
            }
            int delta = state - (acc + mix + Integer.rotateRight(mix, hash & 0x1f));
            int folded = delta + acc * delta;
            int entropy = acc * mix ^ (folded ^ hash);
            int spread;
            // A signed comparison after a wrapping multiply decides whether mix is updated and how
            // spread is formed.
            if ((entropy + folded) * 991 <= entropy) {
                mix -= (folded | entropy) ^ folded & 0xf4 ^ (Integer.reverseBytes(entropy) ^ folded);
                spread = hash + entropy;
            } else {
                spread = entropy * entropy - (mix - folded);
            }
            state = folded - spread;
            acc = entropy ^ ((state + state) * 563 ^ (entropy + mix) * 769);
            // total starts at 1 for a first sighting and is replaced by existing + 1 when the name
            // was already counted.
            int total = 1;
            int rounds = 1;
            // A single round: rounds goes from 1 to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = ((state | mix) ^ mix & 0x388) + state * mix;
                acc ^= ((state | state) ^ state & 0x396) - (Integer.reverseBytes(state) ^ state);
                rounds = next;
            }
            String raw = keys[index];
            // & 0x1f keeps the value between 0 and 31, so toHexString gives "0" through "1f". For
            // key " ab " and value 26 the map key is "ab1a". Because the suffix length varies, "a"
            // with "11" and "a1" with "1" both give "a11" and share one counter.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer existing = counts.get(bucketKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(bucketKey, total);
        }

        return counts;
    }

    /**
     * Returns a new byte array of the capped length. Each input byte enters only through its low
     * five bits, as a shift distance for mix, so bytes that differ only in the top three bits are
     * handled alike.
     */
    public byte[] xorBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 244044327;
        int mix = reverse ^ 0xe8bd227;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }

        byte[] scrambled = new byte[total];
        for (int index = 0; index < total; index++) {
            byte value = values[index];
            // Four seeds are built from mix, mixed and seed. Their bit counts, 0 to 32 each, are
            // mixed into mixed in order.
            int[] seeds = new int[4];
            seeds[0] = mix ^ mixed;
            int current = seed;
            seeds[1] = mix >>> (current & 0x1f);
            seeds[2] = mixed + mixed;
            seeds[3] = mix << (current & 0x1f);
            for (int seedIndex = 0; seedIndex < 4; seedIndex++) {
                mixed -= Integer.bitCount(seeds[seedIndex]) ^ mixed;
            }
            // folded rotates mixed by mix's low five bits and xors the result with acc.
            int folded = acc ^ Integer.rotateRight(mixed, mix & 0x1f);
            mix += folded << (value & 0x1f) ^ Integer.rotateRight(mixed, folded & 0x1f);
            acc = folded - (mixed + mix) * 209;
            // The (byte) cast keeps only the low eight bits of rotl(acc, 1) ^ mixed ^ mix.
            scrambled[index] = (byte) (Integer.rotateLeft(acc, 1) ^ mixed ^ mix);
        }

        return scrambled;
    }

    /**
     * Like groupIntsByBucket12 but with 16 buckets held in a TreeMap, so keys iterate in ascending
     * order regardless of arrival. Each list keeps input order and stores value ^ mix.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244043828;
        int mix = reverseBytes ^ 0xe8bd034;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 1;
            while (true) {
                // A single round: state absorbs mix and acc is reset to seed ^ mix.
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += mix;
                acc = seed ^ mix;
                rounds = next;
            }
            int current = seed;
            // With wraparound this expands to (2 * seed - mix - state) * 411.
            state = (state - (state - current + (mix + state)) + current) * 411;
            // Only the value's lowest set bit enters here: for value 12 that is 4, and for 0 it is
            // 0.
            int folded = mix + (Integer.lowestOneBit(value) ^ mix);
            for (int step = 0; step < 3; step++) {
                int stage = acc ^ (state + state) * 929 + (Integer.highestOneBit(seed) ^ folded);
                acc = stage + (state + step + (stage - folded));
            }
            int entropy = folded - ((seed + state) * 51 + (folded >> (acc & 0x1f)));
            mix = entropy + (state ^ entropy);
            // The sign bit is cleared and then % 16 gives 0 to 15, which equals the masked value's
            // low four bits.
            int bucket = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = tree.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                tree.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }

        return tree;
    }

    /**
     * Same counting rule as countTrimmedKeys: trimmed key plus a hex suffix of 0 to 31, counted in
     * first-seen order. The register schedule differs, and the suffix uses a rotation of 14.
     */
    public Map<String, Integer> countPrefixedKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244044567;
        int mix = bitCount ^ 0xe8bd317;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // Java precedence groups this as ((acc + acc) * 453 + (state ^ hash)) ^ ((acc << (mix
            // & 31)) + (mix - acc)).
            mix = (acc + acc) * 453 + (state ^ hash) ^ (acc << (mix & 0x1f)) + (mix - acc);
            int folded = (acc + mix) * 17 - (Integer.reverseBytes(seed) ^ state);
            // Two passes. Each xors mix with terms built from the key hash and updates state from
            // folded and seed.
            for (int step = 0; step < 2; step++) {
                mix ^= (folded + hash) * 151 ^ mix * hash;
                state ^= (seed | folded) ^ folded & 0x177;
            }
            acc = folded + (mix ^ mix);
            state += acc ^ mix;
            // Three rounds. Each either grows state by (mix + acc) * 793 or pulls acc down by two
            // rotations, depending on a signed compare of mix ^ acc with mix.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ acc) < mix) {
                    state += (state ^ state) + (mix + acc) * 793;
                } else {
                    acc -= Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
                }
                rounds = next;
            }
            String raw = keys[index];
            // The suffix is ((rotl(acc, 14) + mix) ^ state) & 0x1f in hex, so keys that trim to
            // the same text can still land under different counters.
            String countKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x1f);
            Integer existing = counts.get(countKey);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(countKey, total);
        }

        return counts;
    }

    /**
     * Counts trimmed keys with a hex suffix taken from registers advanced once per position. No
     * part of the key enters those registers, so the suffix for position i depends only on seed
     * and i.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244043840;
        int mix = reverse ^ 0xe8bd040;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            int folded = state - (mix - state);
            // Three passes. folded absorbs acc + acc and then doubles, minus the step counter 0, 1
            // or 2.
            for (int step = 0; step < 3; step++) {
                int stage = folded ^ acc + acc;
                folded = stage + (stage - step);
            }
            acc += mix * folded;
            state = folded ^ (mix ^ acc);
            String raw = keys[index];
            // Two keys share a counter only when their trimmed text plus suffix match. For
            // example, "x" at two positions whose suffixes are equal gives a count of 2.
            String sufKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer sufCount = counts.get(sufKey);
            int sufTotal = 1;
            if (sufCount != null) {
                sufTotal = 1 + sufCount.intValue();
            }
            counts.put(sufKey, sufTotal);
        }

        return counts;
    }

    /**
     * Returns a new array of the capped length. Element i mixes values[i] with registers carried
     * over from earlier elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244043758;
        int mix = reverseBytes ^ 0xe8bcfee;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }

        int[] scrambled = new int[total];
        for (int index = 0; index < total; index++) {
            int value = values[index];
            int folded = acc ^ mix + value - (mix ^ value);
            int step = 4;
            // Four passes. shift comes from mix, which stays fixed within the loop, while state
            // and folded feed each other.
            do {
                int shift = mix & 0x1f;
                state ^= Integer.rotateLeft(folded, shift) ^ (mix ^ mix);
                folded = (folded >>> (state & 0x1f)) + (state << shift);
            } while (--step > 0);
            // Four parts whose lowest set bits are folded in. folded ^ folded is zero, and its
            // lowest set bit is 0.
            int[] parts = {mix * folded, folded ^ folded, state >>> (value & 0x1f), (value + folded) * 451};
            for (int partIndex = 0; partIndex < 4; partIndex++) {
                folded -= seed + folded - (Integer.lowestOneBit(parts[partIndex]) ^ mix);
            }
            // Precedence gives folded ^ ((mix - mix) - mix * mix), which is folded ^ -(mix * mix).
            acc = folded ^ mix - mix - mix * mix;
            int entropy = state * mix ^ (Integer.highestOneBit(seed) ^ state);
            mix += Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverse(entropy) ^ acc);
            state = entropy ^ Integer.bitCount(acc);
            scrambled[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }

        return scrambled;
    }

    /**
     * Byte encoder driven by salt and seed. Each input byte enters through Integer.highestOneBit
     * after sign extension: 0x05 gives 4, 0 gives 0, and any negative byte gives
     * Integer.MIN_VALUE.
     */
    public byte[] encodeBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 244043842;
        int mix = bitCount ^ 0xe8bd042;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }

        byte[] encoded = new byte[total];
        for (int index = 0; index < total; index++) {
            byte value = values[index];
            // Two passes, with step at 2 and 1. Each compares mix - seed with mixed as signed
            // values.
            int step = 2;
            do {
                int current = seed;
                if (mix - current > mixed) {
                    acc ^= (acc >>> (mix & 0x1f)) + (current ^ mix);
                } else {
                    mix += acc * step;
                }
            } while (--step > 0);
            // Two rounds of multiply and xor on mixed, driven by acc.
            for (int round = 0; round < 2; round++) {
                mixed -= (mixed + acc) * 95 ^ (acc ^ mixed);
            }
            mix ^= Integer.highestOneBit(value) ^ acc ^ (Integer.reverseBytes(acc) ^ mix);
            mixed ^= (acc + acc) * 783 ^ acc - seed;
            acc = mixed - (acc - (mix ^ mixed));
            // The output is the low eight bits of (rotl(acc, 30) + mix) ^ mixed.
            encoded[index] = (byte) (Integer.rotateLeft(acc, 30) + mix ^ mixed);
        }

        return encoded;
    }

    /**
     * Visits up to 16 rows by 16 columns in row-major order. Null rows are skipped, and rows of
     * uneven length use their own width. A null matrix returns the value built from seed alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244044335;
        int mix = reverse ^ 0xe8bd22f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            // Width is read per row, so a 3-column row followed by a 20-column row processes 3
            // cells and then 16.
            int[] cells = matrix[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    int value = matrix[row][column];
                    int folded = mix ^ Integer.rotateRight(state, seed & 0x1f) - (state << (mix & 0x1f));
                    // A signed comparison of state * folded with folded picks between a masked acc
                    // formula and a rotation of state. The chosen value is then xored with folded.
                    int shifted = (state * folded > folded ? (acc | acc) ^ acc & 0x5f ^ ((seed | acc) ^ acc & 0x2f3)
                            : Integer.rotateRight(state, folded & 0x1f)) ^ folded;
                    Integer.reverse(seed);
                    state = acc - shifted;
                    int current = seed;
                    mix = (acc | current) ^ acc & 0x26b;
                    // The cell value enters through this signed comparison and through the
                    // rotation distance on the next line.
                    if (state * mix < value) {
                        acc = state - current ^ Integer.rotateLeft(acc, value & 0x1f);
                        mix = Integer.reverse(seed) ^ state ^ mix;
                    } else {
                        state += Integer.rotateRight(mix, acc & 0x1f);
                    }
                }
            }
        }
        // The high word is (rotl(acc, 18) + mix) ^ state, and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex tag and whose values are the source
     * values as strings. Null keys and values become "null" through String.valueOf, and a null
     * prefix becomes empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int reverse = Integer.reverse(seed);
        int acc = 244043630;
        int mix = reverse ^ 0xe8bcf6e;
        Map<String, String> prefixed = new LinkedHashMap<>();

        // A null source returns the empty map at once, before prefix is replaced.
        if (source == null) {
            return prefixed;
        }

        if (prefix == null) {
            prefix = "";
        }

        // Entries are visited in the source's iteration order, and acc carries over between
        // entries. The same key can therefore get a different tag in a map with a different order.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // shifted is recomputed per entry from mix and acc. mix keeps its starting value
            // throughout this method.
            int shifted = mix >> (acc & 0x1f);
            Integer.bitCount(shifted);
            for (int round = 0; round < 4; round++) {
                acc ^= (acc + shifted) * 793 - (mix + mix);
            }
            int shift = acc & 0x1f;
            // Selector 0 to 3, from mix rotated by acc's low five bits. Only selector 3 brings the
            // key's hash into the tag.
            int stream = Integer.rotateRight(mix, shift) & 3;
            if (stream != 0) {
                if (stream != 1) {
                    if (stream != 2) {
                        if (stream != 3) {
                            shifted = mix >> shift ^ (mix + mix) * 69;
                        } else {
                            shifted = acc ^ keyHash;
                        }
                    } else {
                        acc -= (mix >> (mix & 0x1f)) + (seed ^ acc);
                    }
                } else {
                    acc += Integer.rotateLeft(shifted, shifted & 0x1f);
                }
            } else {
                shifted ^= (seed + mix) * 593;
            }
            // The tag is the full 32-bit value in hex, one to eight digits with no leading zeros.
            // If two entries produce the same key, the later put replaces the earlier one, so the
            // result can have fewer entries than the source.
            prefixed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ shifted), String.valueOf(entry.getValue()));
        }

        return prefixed;
    }

    /**
     * Spreads the first 64 characters over five bins, adding a weight of 1 to 4 per character, so
     * the bins sum to between n and 4n for n characters. Null or empty text gives all zeros.
     */
    public int[] histogram5(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244043674;
        int mix = reverse ^ 0xe8bcf9a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] histogram = new int[5];
        for (int index = 0; index < min; index++) {
            // Only each character's highest set bit enters, so 'a' (0x61) and 'b' (0x62) both
            // contribute 0x40.
            int folded = acc + (Integer.highestOneBit(text.charAt(index)) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f));
            int entropy = (folded >>> (state & 0x1f)) + (state & 0xff ^ (state | mix));
            acc = (folded | mix) ^ folded & 0x238;
            int stage = 3;
            // Three passes, with stage at 3, 2 and 1. Each takes a masked term off mix and
            // subtracts acc * stage from acc.
            do {
                mix -= (seed | acc) ^ acc & 0x2bb;
                acc -= acc * stage;
            } while (--stage > 0);
            state = ((acc | acc) ^ acc & 0x30f) - ((acc | mix) ^ acc & 0x32e) ^ entropy;
            mix += (Integer.bitCount(state) ^ mix) - (mix + acc);
            // The bin is the masked value % 5, from 0 to 4, and the weight is (mix & 3) + 1. A
            // masked value of 12 with mix ending in binary 10 adds 3 to bin 2.
            histogram[((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }

        return histogram;
    }

    /**
     * Same counting rule as countTrimmedKeys. A four-way selector on the registers decides how
     * state or acc is adjusted, partly from the key hash, before the common update.
     */
    public Map<String, Integer> countHashedKeysTail(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244043979;
        int mix = reverseBytes ^ 0xe8bd0cb;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // + binds before &, so the selector is (state + mix) & 3.
            int branch = state + mix & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= ((state | state) ^ state & 0x1b) + (Integer.lowestOneBit(hash) ^ acc);
                        } else {
                            acc += mix >>> (seed & 0x1f);
                        }
                    } else {
                        state ^= acc - acc - (mix + mix);
                    }
                } else {
                    state += Integer.bitCount(hash) ^ state;
                }
            } else {
                acc = state & 0xc5 ^ (mix | state);
            }
            int rotateRight = Integer.rotateRight(state, seed & 0x1f);
            // Precedence gives acc + ((state << (acc & 31)) - (hash + rotateRight)).
            int folded = acc + ((state << (acc & 0x1f)) - (hash + rotateRight));
            mix = rotateRight ^ ((seed + folded) * 335 ^ state >> (rotateRight & 0x1f));
            acc = folded - mix;
            String raw = keys[index];
            // The suffix is ((rotl(acc, 8) - mix) ^ state) & 0x1f in hex.
            String tailKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x1f);
            Integer existing = counts.get(tailKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tailKey, total);
        }

        return counts;
    }

    /**
     * Byte scrambler. Each input byte is sign-extended to int and xored with acc before mixing,
     * and the output length equals the capped input length.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int acc = 0xe8bd146 ^ Integer.bitCount(mixed);
        int index = 0;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }
        byte[] out = new byte[total];
        for (; index < total; index++) {
            byte value = values[index];
            int folded = (acc ^ mixed) + (acc ^ value);
            int entropy = acc ^ acc - folded;
            int spread = mixed ^ Integer.highestOneBit(folded) ^ entropy - seed;
            mixed = Integer.rotateRight(spread, entropy & 0x1f) + (folded - spread);
            // entropy * entropy wraps and can go negative, so this is a signed comparison with 5,
            // not a test of size.
            if (entropy * entropy > 5) {
                acc = Integer.rotateRight(entropy, folded & 0x1f) ^ entropy;
                folded -= mixed ^ value ^ acc + folded;
            } else {
                acc = Integer.reverseBytes(entropy) ^ mixed;
            }
            // Selector 0 to 3. Values 2 and 3 share the first branch, 1 updates mixed, and 0
            // shifts mixed into acc.
            int branch = (acc ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    folded = folded + mixed + (seed ^ folded);
                } else {
                    mixed += (mixed + acc) * 495 ^ acc - seed;
                }
            } else {
                acc ^= mixed >> (acc & 0x1f);
            }
            // The output is the low eight bits of (rotl(folded, 7) - acc) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(folded, 7) - acc ^ mixed);
        }
        return out;
    }

    /**
     * Returns a new array in which element i depends on values[0..i] through acc and state. Each
     * value's low five bits set a shift distance.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int acc = 0xe8bd0b0 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] shifted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int delta = acc - value;
            int shift = value & 0x1f;
            int folded = state ^ (acc + delta ^ state << shift);
            acc += Integer.reverseBytes(seed) ^ delta;
            // Selector from reverse(seed) ^ folded. Values 2 and 3 rotate delta, 1 shifts folded
            // right, and 0 multiplies folded by acc.
            int branch = (Integer.reverse(seed) ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    delta += Integer.rotateLeft(delta, acc & 0x1f);
                } else {
                    folded ^= folded >>> shift;
                }
            } else {
                folded += acc * folded - (delta >>> shift);
            }
            // folded * folded wraps. The square reaches state through its bit count, a value from
            // 0 to 32.
            int squared = folded + folded * folded;
            Integer.rotateRight(squared, squared & 0x1f);
            // Two rotate-and-xor passes on delta, each rotating by acc's low five bits.
            for (int round = 0; round < 2; round++) {
                delta ^= Integer.rotateRight(delta, acc & 0x1f);
            }
            state = Integer.bitCount(squared) ^ acc;
            // Grouped as (rotl(delta, 16) ^ state) ^ acc.
            shifted[index] = Integer.rotateLeft(delta, 16) ^ state ^ acc;
        }

        return shifted;
    }

    /**
     * Int-to-int mix with three conditional rounds. All overflow wraps, so every input produces a
     * result.
     */
    public int mixScalar(int value) {
        int mixed = seed ^ value;
        int folded = Integer.reverseBytes(mixed) ^ 0xe8bd0be;
        // mixed ^ mixed is zero, so acc starts from constants only, not from value.
        int acc = 244043966 - ((mixed ^ mixed) + (Integer.lowestOneBit(244043966) ^ 0xe8bd0be));
        for (int round = 0; round < 3; round++) {
            // When folded ^ acc is not 27, acc takes a rotation of mixed. Otherwise folded is
            // shifted right by the round number, 0 to 2.
            if ((folded ^ acc) != 27) {
                acc += Integer.rotateLeft(mixed, folded & 0x1f) ^ (Integer.highestOneBit(value) ^ acc);
            } else {
                folded >>= round & 0x1f;
            }
        }
        int entropy = acc ^ (mixed + folded) * 997 + (Integer.reverseBytes(value) ^ acc);
        int spread = folded ^ Integer.rotateLeft(entropy, entropy & 0x1f);
        int shifted = mixed >>> (spread & 0x1f);
        // Grouped as (rotl(shifted - (value + mixed - (shifted - mixed)), 3) + spread) ^ mixed.
        return Integer.rotateLeft(shifted - (value + mixed - (shifted - mixed)), 3) + spread ^ mixed;
    }

    /**
     * Splits the first 64 characters in reverse order, so the pieces join to those characters
     * reversed. Null text counts as empty and returns an empty list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244044528;
        int mix = reverse ^ 0xe8bd2f0;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // & binds before ^, so the middle term is (state | ch) ^ (state & 0x1a5).
            int folded = acc - ((state | ch) ^ state & 0x1a5) - (mix - seed - (mix + state));
            int round = 4;
            // Four passes. The first branch runs only when ((state | mix) ^ (state & 0x1af))
            // equals 23; otherwise folded is reset from mix.
            do {
                if (((state | mix) ^ state & 0x1af) == 23) {
                    folded += state * state;
                } else {
                    folded = mix >>> (mix & 0x1f);
                }
            } while (--round > 0);
            acc = folded + (Integer.lowestOneBit(mix) ^ folded ^ mix >>> (ch & 0x1f));
            for (int step = 0; step < 3; step++) {
                int combined = mix | acc;
                // Three passes that compare a masked value, signed, with 31. Each either lowers
                // state by mix - seed or folds masked bits into mix.
                if ((mix & 0x347 ^ combined) > 31) {
                    state -= mix - seed;
                } else {
                    mix ^= combined ^ mix & 0x238;
                }
            }
            current.append(ch);
            // A cut follows this character when bits 0 and 2 of ((rotl(acc, 21) - mix) ^ state)
            // are both clear. For "abc" every result joins to "cba", for example ["cb", "a"] or
            // ["cba"].
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 5) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Scrambles the first 32 values and then sorts the scrambled results in ascending or
     * descending order. The returned array holds scrambled values, not the originals.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 0xe8bd2e7 ^ Integer.bitCount(state);
        int position = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state changes before each element, so equal values at different positions scramble
            // differently.
            state -= seed ^ state;
            int folded = Integer.reverseBytes(value) ^ state;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison of acc + acc with folded chooses whether acc or folded
                // changes in this round.
                if (acc + acc < folded) {
                    acc ^= (acc + folded) * 49 ^ acc - acc;
                } else {
                    folded -= Integer.reverse(state) ^ folded;
                }
                rounds = next;
            }
            int entropy = folded ^ (Integer.bitCount(value) ^ state);
            acc = acc ^ ((value + state) * 405 ^ Integer.rotateLeft(state, acc & 0x1f)) ^ entropy * state;
            sorted[index] = Integer.rotateLeft(entropy, 29) - acc ^ state;
        }

        // Selection sort over the scrambled values.
        while (position < count) {
            // Selection sort: find the extreme value in the unsorted range from position to count
            // - 1 and swap it into place. Strict comparison keeps the first of equal candidates.
            // It makes count * (count - 1) / 2 comparisons, 496 at the cap of 32.
            int start = position + 1;
            int optimal = position;

            for (int next = start; next < count; next++) {
                if (descending ? sorted[next] > sorted[optimal] : sorted[next] < sorted[optimal]) {
                    optimal = next;
                }
            }

            // The swap also runs when optimal equals position, which leaves the array unchanged.
            int tmp = sorted[position];
            sorted[position] = sorted[optimal];
            sorted[optimal] = tmp;
            position = start;
        }

        return sorted;
    }

    /**
     * Encodes up to 64 characters, reading from the last, into a string of the same length. Every
     * output character lies between space (32) and underscore (95).
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244044066;
        int mix = bitCount ^ 0xe8bd122;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // acc ^= acc ^ state leaves acc equal to state.
            acc ^= acc ^ state;
            int rounds = 3;
            // Three rounds. Each recomputes state from acc, ch and mix, then subtracts seed + acc
            // from acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = ((acc | ch) ^ acc & 0x2e3) + (Integer.reverseBytes(mix) ^ mix);
                acc -= seed + acc;
                rounds = next;
            }
            // - binds before &, so the shift distance is (state - ((seed + mix) * 957 + (state -
            // ch))) & 31.
            mix ^= mix << (state - ((seed + mix) * 957 + (state - ch)) & 0x1f);
            state = Integer.rotateLeft(mix, ch & 0x1f) + acc * acc + (mix + mix);
            // (x & 0x3f) + 32 maps 0 to 63 onto 32 to 95. A value of 0x41 masks to 1, giving 33,
            // which is '!'.
            encoded.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }

        return encoded.toString();
    }

    /**
     * Same cutting rule as splitChunks, in forward order, but returned as an array. A cut follows
     * a character when bits 1 and 2 of ((rotl(acc, 20) + mix) ^ state) are both clear.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244044533;
        int mix = bitCount ^ 0xe8bd2f5;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // state -= state - mix leaves state equal to mix.
            state -= state - mix;
            acc += acc - seed;
            mix += acc - acc - acc * mix;
            int cycle = 4;
            do {
                // cycle runs 4, 3, 2, 1. When cycle is 1, acc * 1 equals acc, so the last of the
                // four passes always takes the else branch.
                if (acc * cycle != acc) {
                    int rotateLeft = Integer.rotateLeft(acc, seed & 0x1f);
                    mix = Integer.rotateLeft(mix, state & 0x1f) ^ rotateLeft;
                } else {
                    state ^= (state + mix) * 617 + (seed + mix) * 633;
                }
            } while (--cycle > 0);
            Integer.rotateRight(state, ch & 0x1f);
            for (int step = 0; step < 4; step++) {
                // Four additions of acc * acc - (seed ^ mix), all with wraparound.
                state += acc * acc - (seed ^ mix);
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        // toArray with an array of the right size returns exactly the collected tokens in order.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Encodes up to 64 characters, reading from the last, into characters 32 to 95. The output has
     * as many characters as were read.
     */
    public String encodeAscii(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244043834;
        int mix = bitCount ^ 0xe8bd03a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // Integer.reverse moves the character's bits to the top of the word: 'A' (0x41)
            // becomes 0x82000000.
            int folded = state ^ (Integer.reverse(ch) ^ mix);
            mix = acc - mix;
            int entropy = acc + ((folded | ch) ^ folded & 0x25b);
            int current = seed;
            state = folded + (entropy ^ current ^ entropy * mix);
            acc = entropy - (state - ch ^ (Integer.lowestOneBit(current) ^ entropy));
            // Selector 0 to 3. Values 2 and 3 share the acc update, 1 rotates mix, and 0 adjusts
            // state.
            int branch = (Integer.bitCount(state) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Precedence gives acc ^ acc ^ (mix + mix), which is 2 * mix, so acc grows by
                    // twice mix.
                    acc += acc ^ acc ^ mix + mix;
                } else {
                    mix = Integer.rotateRight(mix, state & 0x1f);
                }
            } else {
                int latest = seed;
                state += acc - latest - (state >>> (latest & 0x1f));
            }
            encoded.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3f) + 32));
        }

        return encoded.toString();
    }

    /**
     * Ten bins filled from characters read last to first. Each character adds (acc & 3) + 1 to one
     * bin, so the bins sum to between n and 4n for n characters.
     */
    public int[] histogram10(String text) {
        int state = seed;
        int acc = 0xe8bd105 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] histogram = new int[10];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // state - state is zero, so folded = 0 ^ (...). The character only sets the rotation
            // distance of acc.
            int folded = state - state ^ (Integer.bitCount(state) ^ state ^ Integer.rotateLeft(acc, ch & 0x1f));
            // Three rounds that pull acc down and push folded up, using terms built from state and
            // seed.
            for (int round = 0; round < 3; round++) {
                acc -= (Integer.highestOneBit(acc) ^ folded) + state * state;
                folded += Integer.rotateRight(state, state & 0x1f) ^ (seed + state) * 991;
            }
            state -= acc & 0x3a7 ^ (acc | state) ^ (ch ^ folded);
            acc = folded * state - Integer.rotateRight(state, seed & 0x1f);
            // Arithmetic shift of state by folded's low five bits, compared with 21.
            if (state >> (folded & 0x1f) != 21) {
                folded ^= acc + acc;
            } else {
                state += (acc | 1) ^ acc & 0xa5;
            }
            // The bin is the masked value % 10. A masked value of 37 goes to bin 7.
            histogram[((Integer.rotateLeft(folded, 20) ^ state ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return histogram;
    }

    /**
     * Int mix with a four-way selector built from entropy. Branch 0 rewrites acc; branches 1 to 3
     * rewrite entropy. Then acc, spread and entropy are combined.
     */
    public int blendInt(int value) {
        int mixed = seed ^ value;
        int folded = 0xe8bd1c9 ^ Integer.reverse(mixed);
        // & binds before ^, so this is (mixed | value) ^ (mixed & 0x17).
        int acc = (mixed | value) ^ mixed & 0x17;
        int shift = value & 0x1f;
        int rotateLeft = Integer.rotateLeft(folded, shift);
        int entropy = mixed + (Integer.rotateLeft(acc, acc & 0x1f) + ((rotateLeft | acc) ^ acc & 0x204));
        int combined = entropy | acc;
        int spread = entropy & 0x320 ^ combined;
        // The selector is the low two bits of reverseBytes(entropy) ^ entropy.
        int branch = (Integer.reverseBytes(entropy) ^ entropy) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        spread ^= Integer.rotateLeft(entropy, shift) + entropy * entropy;
                    } else {
                        entropy -= seed ^ acc;
                    }
                } else {
                    entropy = spread ^ Integer.lowestOneBit(seed);
                }
            } else {
                entropy += entropy & 0x1e2 ^ combined;
            }
        } else {
            acc = spread << (entropy & 0x1f);
        }
        // Grouped as (rotl(acc, 30) - spread) ^ entropy.
        return Integer.rotateLeft(acc, 30) - spread ^ entropy;
    }

    /**
     * Walks the capped prefix from last to first. Each long, reduced to the xor of its halves,
     * multiplies into mix.
     */
    public long digestLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244043836;
        int mix = reverseBytes ^ 0xe8bd03c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long v = values[count - 1 - index];
            int folded = state + (Integer.highestOneBit(mix) ^ state);
            // This equals mix * (1 - collapsed) with wraparound. For collapsed = 3, mix becomes -2
            // * mix.
            mix -= (int) (v ^ v >>> 32) * mix;
            int entropy = (seed + mix) * 931 + ((folded | folded) ^ folded & 0x13e);
            state = folded ^ (mix << (entropy & 0x1f)) - ((entropy | folded) ^ folded & 0x19f);
            acc = (mix + state) * 567;
        }
        // The high word is (rotl(acc, 26) + mix) ^ state, and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines left, right and seed. left also re-enters inside the loop, so mergePair(a, b) and
     * mergePair(b, a) generally differ.
     */
    public int mergePair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int folded = Integer.reverseBytes(mixed) ^ 0xe8bd1d7;
        int acc = 0xe8bd1d7 ^ Integer.rotateLeft(244044247, folded & 0x1f);
        int rounds = 2;
        // Two rounds. next is 1 and then 0 and serves as the shift distance for folded.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            folded = mixed ^ left;
            mixed ^= folded << (next & 0x1f) ^ seed * acc;
            rounds = next;
        }
        int[] parts = new int[3];
        int shift = acc & 0x1f;
        parts[0] = mixed >>> shift;
        parts[1] = (seed | mixed) ^ mixed & 0x3cf;
        parts[2] = Integer.rotateLeft(acc, shift);
        // Adds the highest set bit of each of the three parts, xored with folded each time.
        for (int partIndex = 0; partIndex < 3; partIndex++) {
            mixed += Integer.highestOneBit(parts[partIndex]) ^ folded;
        }
        int spread = (folded - ((acc >> shift) - (folded + acc)) + seed) * 339;
        // Grouped as (rotl(acc, 26) + spread) ^ mixed.
        return Integer.rotateLeft(acc, 26) + spread ^ mixed;
    }

    /**
     * Row-major over up to 16 rows, with each row's capped cells read from last to first. Null
     * rows are skipped, and the registers advance once per visited cell.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044442;
        int mix = reverseBytes ^ 0xe8bd29a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // width - 1 - column walks the capped row backwards, so a 20-cell row reads
                    // cells 15 down to 0.
                    int value = matrix[row][width - 1 - column];
                    state = acc - state;
                    mix -= (state | state) ^ state & 0x26a;
                    int passes = 4;
                    int rounds = 4;
                    // Four rounds with next at 3, 2, 1 and 0. next is added into the state update.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc ^= Integer.rotateLeft(mix, mix & 0x1f) + acc * acc;
                        state ^= (mix + next) * 525;
                        rounds = next;
                    }
                    int folded = acc - (mix ^ state) - (mix - mix + Integer.rotateLeft(mix, seed & 0x1f));
                    int doubled = state + state;
                    acc = folded - state ^ doubled ^ folded;
                    // passes was set to 4 before the round loop, so this runs four times. doubled
                    // and mix do not change across passes, so every pass takes the same branch
                    // while acc keeps changing.
                    do {
                        int delta;
                        if (doubled == mix) {
                            delta = ((state | acc) ^ state & 0x311) + Integer.rotateRight(mix, seed & 0x1f);
                        } else {
                            acc ^= seed;
                            delta = (mix + mix) * 911;
                        }
                        acc -= delta;
                    } while (--passes > 0);
                }
            }
        }
        // The high word is (rotl(acc, 10) - mix) ^ state, and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Row-major with each row read right to left. Each cell's value is xored into acc at the end
     * of its step, so later cells build on earlier ones.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044562;
        int mix = reverseBytes ^ 0xe8bd312;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    int value = matrix[row][width - 1 - column];
                    mix += mix ^ acc;
                    // A signed test after wraparound: it holds for mix = -1, where the product is
                    // 0, and for any mix whose product wraps negative.
                    if ((mix + 1) * 835 < 1) {
                        acc += (acc | value) ^ acc & 0x3ce;
                    } else {
                        mix += state * acc ^ Integer.rotateRight(acc, seed & 0x1f);
                    }
                    int current = seed;
                    // Grouped as (mix * seed + (acc ^ value)) ^ seed.
                    acc = mix * current + (acc ^ value) ^ current;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles the first 32 values into a new array and then insertion-sorts that array,
     * ascending or descending.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244044345;
        int mix = bitCount ^ 0xe8bd239;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        int position;
        // position is reset to 1 at the top of every pass, including the final pass that breaks,
        // so the insertion sort below starts at index 1.
        while (true) {
            position = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int current = seed;
            int folded = mix ^ (acc >>> (state & 0x1f)) - (mix + current) * 819;
            int branch = acc - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.bitCount(value);
                    } else {
                        Integer.rotateLeft(acc, folded & 0x1f);
                    }
                }
            } else {
                Integer.rotateRight(state, folded & 0x1f);
                Integer.highestOneBit(acc);
            }
            state += seed * state;
            mix = (state >> (acc & 0x1f)) + (state + state) * 305;
            // With position at 1 this runs once, with next = 0.
            while (true) {
                int next = position - 1;
                if (position <= 0) {
                    break;
                }
                // A signed comparison of the wrapped product acc * mix with 0. Only this branch
                // brings the element's value into acc.
                if (acc * mix <= next) {
                    acc += mix * value;
                } else {
                    mix ^= Integer.rotateRight(state, state & 0x1f) + (state - seed);
                }
                position = next;
            }
            acc ^= Integer.rotateLeft(acc, state & 0x1f);
            sorted[index] = Integer.rotateLeft(acc, 8) - mix ^ state;
            index++;
        }
        // Insertion sort over the scrambled values.
        for (; position < count; position++) {
            int pending = sorted[position];
            int slot;
            // Moves larger entries, or smaller ones when descending, one slot to the right. The
            // strict comparison leaves equal values in their existing order.
            for (slot = position - 1; slot >= 0 && (descending ? sorted[slot] < pending : sorted[slot] > pending); slot--) {
                sorted[slot + 1] = sorted[slot];
            }
            // The loop stops one slot left of the insertion point, so slot++ lands on it. For [3,
            // 1], slot ends at -1 and 1 goes to index 0.
            slot++;
            sorted[slot] = pending;
        }
        return sorted;
    }

    /**
     * Int mix whose four-way selector comes from acc * seed. Branches 0 and 3 bring value in again
     * through byte reversal, before entropy, spread and result are combined.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int folded = Integer.reverseBytes(mixed) ^ 0xe8bd33c;
        // Both products wrap. 244044604 * mixed and mixed * value carry the input into acc twice.
        int acc = (244044604 * mixed ^ (Integer.highestOneBit(folded) ^ mixed)) - (mixed * value - ((folded | value) ^ folded & 0x47));
        int current = seed;
        int branch = acc * current & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int delta;
                    if (branch != 3) {
                        delta = (acc + acc) * 983 ^ (Integer.lowestOneBit(acc) ^ acc);
                    } else {
                        folded = Integer.reverseBytes(value) ^ mixed;
                        delta = Integer.rotateRight(acc, seed & 0x1f);
                    }
                    folded -= delta;
                } else {
                    acc += mixed >> (current & 0x1f);
                }
            } else {
                mixed = (current + acc) * 401;
            }
        } else {
            folded += Integer.reverseBytes(value) ^ acc;
        }
        int entropy = mixed - value - Integer.rotateLeft(folded, folded & 0x1f);
        int spread = mixed - ((acc + mixed) * 843 ^ ((acc | acc) ^ acc & 0xc0));
        int result = spread + spread * acc;
        // Grouped as result ^ (rotl(acc, 14) + (entropy + acc * result)).
        return result ^ Integer.rotateLeft(acc, 14) + (entropy + acc * result);
    }

    /**
     * First passes value through mix on a HashMixer created for this call, then mixes that result
     * with seed.
     */
    public int chainInt(int value) {
        int premixed = new HashMixer().mix(value);
        int mixed = seed ^ premixed;
        int folded = 0xe8bd0a1 ^ Integer.reverseBytes(mixed);
        int shifted = mixed ^ folded >> (folded & 0x1f);
        int current = seed;
        int entropy = shifted - current ^ shifted - premixed;
        int acc = entropy - current - (premixed + folded) * 857;
        int rounds = 4;
        // Four rounds. The method returns from inside the loop once rounds reaches zero.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 29) ^ entropy ^ folded;
            }
            // entropy + next <= entropy holds when next is 0, or when adding next overflows past
            // Integer.MAX_VALUE.
            if (entropy + next <= entropy) {
                acc -= Integer.highestOneBit(entropy) ^ entropy ^ (Integer.bitCount(acc) ^ entropy);
            } else {
                int product = acc * folded;
                entropy += product - product;
            }
            rounds = next;
        }
    }

    /**
     * Byte shuffler. Four register rounds run per byte, and then the byte, sign-extended, is added
     * into entropy.
     */
    public byte[] shuffleBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 244044526;
        int mix = reverseBytes ^ 0xe8bd2ee;
        int index = 0;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }
        byte[] out = new byte[total];
        for (; index < total; index++) {
            byte value = values[index];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds. mixed absorbs acc - next each time, with next at 3, 2, 1 and 0.
                acc += (acc >> (acc & 0x1f)) - (mix - mixed);
                mixed ^= acc - next;
                rounds = next;
            }
            int folded = acc - (acc << (mix & 0x1f));
            int entropy = mix + value ^ folded * folded;
            acc = folded + (Integer.rotateRight(folded, seed & 0x1f) ^ ((entropy | folded) ^ entropy & 0x35d));
            // An unsigned shift result is at least 1 unless it is zero, so this fails only when
            // mixed is zero or the shift removes every set bit.
            if (mixed >>> (acc & 0x1f) >= 1) {
                mix = entropy - (entropy - acc);
            } else {
                mix = acc + acc + (mixed + mixed);
            }
            // The output is the low eight bits of rotl(acc, 10) ^ mixed ^ mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 10) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Int mix where entropy comes from a nested conditional. Selector 0 gives mixed + (mixed +
     * value) * 803, 1 a mask-xor of mixed and folded, 2 acc minus a shift of mixed, and 3 gives
     * seed. The chosen value is then xored with seed.
     */
    public int warpInt(int value) {
        int mixed = seed ^ value;
        int folded = Integer.reverseBytes(mixed) ^ 0xe8bd2ad;
        int acc = folded + value;
        // Selector (acc * 217) & 3, from 0 to 3.
        int branch = acc * 217 & 3;
        int entropy = (branch != 0
                ? branch != 1 ? branch != 2 ? mixed - (mixed - seed) : acc - (mixed << (value & 0x1f))
                : (mixed | 0xe8bd2ad) ^ 0x81 ^ folded >>> (seed & 0x1f) : mixed + (mixed + value) * 803) ^ seed;
        int spread = entropy + ((entropy | value) ^ entropy & 0xa3);
        int shifted = 244044461 - (folded << (value & 0x1f));
        int result = spread * spread ^ folded + shifted ^ spread;
        // Grouped as (result ^ (shifted >> (result & 31))) ^ (rotl(shifted, 9) - folded).
        return result ^ shifted >> (result & 0x1f) ^ Integer.rotateLeft(shifted, 9) - folded;
    }

    /**
     * Byte masker. folded advances once per byte from its own previous value, while each input
     * byte is xored into entropy during four rounds.
     */
    public byte[] maskBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int folded = Integer.bitCount(mixed) ^ 0xe8bd052;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }
        byte[] out = new byte[total];
        for (int index = 0; index < total; index++) {
            byte value = values[index];
            // folded depends only on its previous value, so it follows a fixed sequence set by
            // salt and seed.
            folded = (Integer.reverseBytes(folded) ^ 0xe8bd052) - 628008380;
            int entropy = mixed + (Integer.rotateLeft(mixed, seed & 0x1f) - (mixed << 18));
            // Four rounds. The byte, sign-extended, is xored into step each round.
            for (int round = 0; round < 4; round++) {
                int step = entropy ^ Integer.lowestOneBit(244043858) ^ (0xe8bd052 ^ value);
                entropy = step - (Integer.rotateRight(folded, seed & 0x1f) + (Integer.reverseBytes(244043858) ^ step));
            }
            mixed = entropy ^ (entropy << (folded & 0x1f)) - (244043858 + entropy) * 933;
            // The output is (rotl(constant, 13) + folded) ^ mixed, cut to eight bits.
            out[index] = (byte) (Integer.rotateLeft(244043858, 13) + folded ^ mixed);
        }
        return out;
    }

    /**
     * Scales each value by (k + 1) / (|acc| + 1), where k is seven bits of the registers. Sign,
     * zero and NaN carry through because both factors are positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xe8bd1a1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // A single round: rounds goes from 1 to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The else branch runs only when state ^ acc equals 244044193 exactly.
                if ((state ^ acc) != 244044193) {
                    acc ^= (seed + 244044193) * 501 ^ Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc -= 244044193 - acc;
                }
                rounds = next;
            }
            int folded = acc + Integer.rotateLeft(state, seed & 0x1f);
            // The input bits enter by xor: delta = folded - (bits ^ folded).
            int delta = folded - (bits ^ folded);
            state += delta;
            acc = delta + ((state | state) ^ state & 0x2a9);
            // The multiplier ranges from 1 to 128. Here the divisor uses acc, and casting acc to
            // double before Math.abs keeps Integer.MIN_VALUE positive.
            out[index] = values[index] * (((Integer.rotateLeft(244044193, 6) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling rule as weighDoubles, with divisor |mix| + 1, so each output keeps its input's
     * sign.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244044532;
        int mix = reverseBytes ^ 0xe8bd2f4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = seed;
            // Signed comparison of the wrapped (acc + seed) * 929 with mix. The first branch
            // brings the input bits into acc.
            if ((acc + current) * 929 > mix) {
                int delta = (current ^ state) - (acc & 0x20 ^ (acc | bits));
                acc = delta - (Integer.rotateRight(delta, state & 0x1f) + (delta ^ delta));
            } else {
                mix -= Integer.reverseBytes(mix) ^ acc;
            }
            // state ^ state is zero, so folded = -(acc * mix).
            int folded = (state ^ state) - acc * mix;
            Integer.reverseBytes(bits);
            Integer.lowestOneBit(bits);
            // Two rotations by the same distance, adding up to twice state's low five bits, modulo
            // 32.
            for (int round = 0; round < 2; round++) {
                folded = Integer.rotateRight(folded, state & 0x1f);
            }
            state -= seed * folded - state * mix;
            acc = folded - (Integer.rotateRight(mix, bits & 0x1f) - (mix ^ folded));
            // The multiplier comes from (rotl(acc, 10) ^ state ^ mix) & 0x7f, plus one.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reverse-order splitter that returns an array. The pieces join to the first 64 characters
     * reversed, and a cut follows a character whenever bit 1 of the test value is clear.
     */
    public String[] splitTokensReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244043735;
        int mix = reverse ^ 0xe8bcfd7;
        String safeText;
        if (text == null) {
            safeText = "";
        } else {
            safeText = text;
        }
        int min = Math.min(safeText.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < min; index++) {
            int[] parts = new int[4];
            char ch = safeText.charAt(min - 1 - index);
            int folded = acc - Integer.rotateLeft(state, state & 0x1f);
            int entropy = folded + (Integer.bitCount(state) ^ folded);
            state += mix ^ entropy;
            mix += (seed ^ state) + entropy * ch;
            int shift = state & 0x1f;
            parts[0] = Integer.rotateRight(state, shift);
            parts[1] = Integer.bitCount(seed) ^ entropy;
            parts[2] = entropy ^ ch;
            parts[3] = state - seed;
            // Subtracts four rotations of entropy, each by the low five bits of one part.
            for (int partIndex = 0; partIndex < 4; partIndex++) {
                mix -= Integer.rotateLeft(entropy, parts[partIndex] & 0x1f);
            }
            int currentSeed = seed;
            // Selector from an arithmetic right shift of state by seed's low five bits, masked to
            // 0 to 3.
            int branch = state >> (currentSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += Integer.rotateLeft(entropy, shift) ^ Integer.rotateLeft(state, entropy & 0x1f);
                        } else {
                            state = Integer.highestOneBit(currentSeed) ^ mix;
                        }
                    } else {
                        mix ^= Integer.rotateLeft(mix, currentSeed & 0x1f);
                    }
                } else {
                    mix = entropy - state;
                }
            } else {
                entropy ^= mix * state;
            }
            acc = entropy ^ ch ^ (Integer.reverseBytes(entropy) ^ entropy);
            current.append(ch);
            // The test value is (rotl(acc, 10) + mix) ^ state. Only bit 1 decides the cut.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Same scaling rule as weighDoubles, with divisor |mix| + 1 and a multiplier of 1 to 128, so
     * sign, zero and NaN carry through.
     */
    public double[] weighDoublesShifted(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 244043940;
        int mix = reverseBytes ^ 0xe8bd0a4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int folded = acc + (state + acc);
            int entropy = folded ^ (mix + folded) * 737;
            // Unsigned shift of state compared with entropy. When they differ, state absorbs seed
            // and mix.
            if (state >>> (mix & 0x1f) != entropy) {
                int current = seed;
                state ^= ((state | current) ^ state & 0xd7) + (current + mix);
            } else {
                // 0 - state * state negates the wrapped square.
                mix ^= 0 - state * state;
            }
            mix += (Integer.bitCount(entropy) ^ entropy) + (entropy >> (entropy & 0x1f));
            int round = 3;
            do {
                state ^= Integer.rotateRight(state, seed & 0x1f) + (state - entropy);
                // entropy - entropy is zero, so entropy stays fixed through the three passes while
                // state keeps changing.
                entropy += entropy - entropy;
            } while (--round > 0);
            // The input bits enter here, masked and xored together with entropy.
            acc = entropy + ((mix >>> (state & 0x1f)) + ((bits | entropy) ^ entropy & 0x157));
            state += Integer.highestOneBit(seed) ^ state ^ ((acc | state) ^ acc & 0x108);
            // The multiplier comes from ((rotl(acc, 21) + mix) ^ state) & 0x7f, plus one.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces an array of the capped length from registers that advance once per slot.
     */
    public int[] blendInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244043721;
        int mix = bitCount ^ 0xe8bcfc9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = mix + ((acc | acc) ^ acc & 0x1cd);
            for (int round = 0; round < 3; round++) {
                // (state & 0x289) ^ state equals state & ~0x289, so the loop clears those mask
                // bits in state.
                state = state & 0x289 ^ (state | state);
            }
            int rotateRight = Integer.rotateRight(folded, folded & 0x1f);
            int current = seed;
            acc += rotateRight + acc * current;
            // folded ^ (folded ^ seed) equals seed.
            int entropy = folded ^ (folded ^ current);
            state ^= entropy ^ acc ^ (Integer.lowestOneBit(acc) ^ acc);
            mix = entropy ^ (state - entropy ^ entropy >> (entropy & 0x1f));
            // Grouped as (rotl(acc, 30) - mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return out;
    }

    /**
     * Element i uses values[i] and registers carried over from earlier elements, producing a new
     * array of the capped length.
     */
    public int[] stirInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244043715;
        int mix = reverse ^ 0xe8bcfc3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int value = values[index];
            int folded = state ^ Integer.rotateLeft(state, mix & 0x1f) + (state ^ value);
            parts[0] = folded ^ mix;
            parts[1] = (acc + acc) * 733;
            parts[2] = mix ^ value;
            int partIndex = 0;
            int rounds;
            // Three passes over parts. rounds is set to 3 on every pass, including the one that
            // breaks, so the next loop always starts at 3.
            while (true) {
                rounds = 3;
                if (partIndex >= 3) {
                    break;
                }
                acc = (parts[partIndex] + mix) * 533 - (acc + acc);
                partIndex++;
            }
            int entropy = ((mix | value) ^ mix & 0x1e1) + Integer.rotateLeft(mix, value & 0x1f);
            // Three rounds with next at 2, 1 and 0, each compared with bitCount(folded) ^ entropy.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(folded) ^ entropy) == next) {
                    entropy += folded - seed + (entropy << (entropy & 0x1f));
                } else {
                    acc -= acc * next;
                }
                rounds = next;
            }
            mix = ((entropy | acc) ^ entropy & 0x3a ^ value * entropy) + entropy;
            state = folded ^ (seed + acc) * 39;
            // Grouped as (rotl(acc, 2) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return out;
    }

    /**
     * Same counting rule as countTrimmedKeys, but the suffix comes from rotl(acc, 27) ^ state ^
     * mix.
     */
    public Map<String, Integer> countRotatedKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244043735;
        int mix = bitCount ^ 0xe8bcfd7;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            mix ^= mix * mix + (acc >> (mix & 0x1f));
            int shift = hash & 0x1f;
            int rotateLeft = Integer.rotateLeft(mix, shift);
            // The key hash sets the rotation distance both for mix and for the outer right
            // rotation.
            acc = Integer.rotateRight(acc << (seed & 0x1f) ^ rotateLeft, shift) ^ (state + mix) * 33 - (Integer.reverse(mix) ^ mix);
            for (int step = 0; step < 3; step++) {
                acc = acc - (acc - seed + Integer.rotateLeft(state, mix & 0x1f)) - (state + step) * 297;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state - state is zero, so the test is 0 >= state, true when state is zero or
                // negative.
                if (state - state >= state) {
                    acc ^= state - acc ^ Integer.rotateRight(acc, state & 0x1f);
                } else {
                    mix = acc * acc;
                }
                rounds = next;
            }
            String raw = keys[index];
            // The suffix is one or two hex digits from 0 to 31, added after the trimmed key.
            String rotatedKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x1f);
            Integer existing = counts.get(rotatedKey);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(rotatedKey, total);
        }

        return counts;
    }

    /**
     * Four bins filled from characters read last to first. Each character adds 1 to 4 to one bin.
     */
    public int[] findIndexBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 244044374;
        int mix = reverse ^ 0xe8bd256;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int folded = mix - ((seed + acc) * 643 + Integer.rotateLeft(state, mix & 0x1f));
            state += Integer.rotateLeft(acc, state & 0x1f);
            int entropy = acc - Integer.rotateRight(folded, acc & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of state shifted left by next (3 down to 0) with folded.
                if (state << (next & 0x1f) > folded) {
                    state -= ((entropy | ch) ^ entropy & 0x190) + (seed + entropy);
                } else {
                    folded -= (state >>> (state & 0x1f)) + (entropy ^ next);
                }
                rounds = next;
            }
            mix = folded + (seed + folded + (entropy + ch));
            acc = Integer.rotateLeft(mix, mix & 0x1f);
            // The bin is the masked value % 4 and the weight is (mix & 3) + 1. A masked value of
            // 10 with mix ending in binary 01 adds 2 to bin 2.
            buckets[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the capped prefix, read from last to first, into up to eight buckets in first-hit
     * order. Each list stores value ^ mix in processing order, so the array's last element comes
     * first.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 244044534;
        int mix = bitCount ^ 0xe8bd2f6;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            // Compares the wrapped seed + acc with state. The else branch folds value into state.
            if (seed + acc == state) {
                mix = (mix ^ ((acc | value) ^ acc & 0x18f) - Integer.rotateRight(acc, mix & 0x1f)) - (Integer.lowestOneBit(value) ^ acc);
            } else {
                state = acc - state ^ (state ^ value);
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Precedence makes (acc - state) <= mix choose the operand xored into acc.
                acc ^= acc - state <= mix ? (state | mix) ^ state & 0x3b9 : mix << (mix & 0x1f);
                rounds = next;
            }
            // acc is recomputed here from seed's bit count and state.
            acc = Integer.bitCount(seed) ^ state;
            mix ^= seed * mix;
            // The bucket is the masked value % 8, from 0 to 7. A masked value of 13 goes to bucket
            // 5.
            int bucket = ((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }
}
