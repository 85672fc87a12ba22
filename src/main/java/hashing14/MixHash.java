/*
 * Turns ints, pairs of ints, strings, arrays, matrices, doubles and maps into derived codes, split
 * points, buckets, sorted code lists or scaled values, all driven by the seed field. Each method
 * keeps its working values (state, acc, mix, constant and similar) in locals, so one call never
 * affects another, and only seed is shared between them. Null arrays and strings are treated as
 * empty, null matrix rows are skipped, and inputs are capped at 32 elements, 64 characters or 16
 * by 16 cells. Most methods carry their locals from one element to the next, so a later output
 * also depends on the elements before it. Many finish by packing two ints into a long, reducing a
 * code to a bucket or a printable character, taking a gcd, or sorting the derived codes.
 */
package hashing14;

import app.hash28.IntHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHash mixes several internal values to create a final value. The helper
 * uses multiplication, bit rotation, and bit counting so the result changes
 * more strongly than a simple "xor then shift" formula.
 */
public final class MixHash {

    public final long key = 921189099L;

    /**
     * Shared, publicly writable seed read by every method; most methods read it several times in
     * one call, so a result assumes seed stays fixed for the whole call, and changing it changes
     * every derived code, bucket and split point.
     */
    public int seed = 262431;

    /**
     * The returned value depends on a and b only through a ^ b ^ seed, so swapping a and b gives
     * the same result; the final value comes from that state, the seed-scaled value and their
     * rotations.
     */
    public int mixInts(int a, int b) {
        int state = b ^ a ^ seed;
        int spread = Integer.bitCount(state) ^ 0x36e83bcf;
        // Masks such as spread & 0x1f keep shift and rotate distances in 0 to 31, the same five
        // bits Java itself uses for an int shift count.
        int sum = spread + ((Integer.highestOneBit(921189327) ^ state) + (state >>> (spread & 0x1f)));
        int rotated = (sum ^ Integer.rotateRight(sum, seed & 0x1f) - (sum ^ sum)) + (state << (state & 0x1f));
        int shift = a & 0x1f;
        int result = Integer.rotateRight(921189327, shift) + (rotated & 0x2f2 ^ (rotated | rotated));
        int scaled = 921189327 + (seed + state) * 455;
        Integer.rotateRight(result, shift);
        for (int i = 0; i < 2; i++) {
            result = Integer.rotateLeft(state, scaled & 0x1f);
        }
        // Three parts are xored: scaled rotated left by 10, the raw combined state, and result as
        // left by the loop above.
        return Integer.rotateLeft(scaled, 10) ^ state ^ result;
    }

    /**
     * Derives one int from value and seed with byte reversal, multiplications and rotations; every
     * operation wraps modulo 2^32 with no overflow checks, so any int input, including
     * Integer.MIN_VALUE, is valid.
     */
    public int mixSingleInt(int value) {
        int state = value ^ seed;
        int swapped = Integer.reverseBytes(state) ^ 0x36e83def;
        int seedValue = seed;
        // Subtraction and addition bind tighter than ^ here and across the class, so this reads
        // 0x36e83def ^ (519536640 - (swapped - seedValue)); adding brackets the wrong way would
        // change every result.
        int step = 0x36e83def ^ 519536640 - (swapped - seedValue);
        int next = state + (Integer.reverseBytes(seedValue) ^ swapped ^ state + step);
        // The inner rotation uses seed's low five bits and the outer one uses next's, so both the
        // seed and the running value decide how far bits move.
        int spread = (swapped + next) * 465
                - Integer.rotateLeft(step ^ Integer.rotateLeft(next, seed & 0x1f) - (swapped ^ next), next & 0x1f);
        int seedValue2 = seed;
        // Because + binds tighter than ^, next is xored with the sum of the rotated term and next
        // * spread, not with the rotated term alone.
        return next ^ Integer.rotateLeft(next + seedValue2 + (spread & 0x12f ^ (seedValue2 | spread)), 13)
                + next * spread;
    }

    /**
     * Passes value through IntHasher4.mixInt first and then mixes that result with seed, so the
     * output depends on that helper as well as on seed.
     */
    public int mixWithHelper(int value) {
        int first = new IntHasher4().mixInt(value);
        int state = seed ^ first;
        Integer.reverseBytes(state);
        int seedValue = seed;
        int acc = 921189319;
        int mix = (0x36e83bc7 | seedValue) ^ 0x306;
        int product;
        // When state - seed is below mix, product is state times a constant and acc becomes that
        // product, since C - (C - product) cancels to product under wrapping arithmetic; otherwise
        // product is state * (1 + seed) and acc keeps its start value.
        if (state - seedValue < mix) {
            product = state * 921189319;
            acc = 921189319 - (921189319 - product);
        } else {
            product = state + state * seedValue;
        }
        int rotated = Integer.rotateRight(mix, seedValue & 0x1f) + (mix + acc) * 757 ^ mix;
        int seedValue2 = seed;
        int step = rotated - ((rotated + seedValue2) * 655 - Integer.rotateRight(acc, seedValue2 & 0x1f));
        int next = step + (seed + step);
        // Each of the three rounds tests product - next >= product under wrapping arithmetic: with
        // product 10 and next 3 the test is 7 >= 10, false, so next is reshuffled; with next -3 it
        // is 13 >= 10, true, so acc absorbs product instead.
        for (int i = 0; i < 3; i++) {
            if (product - next >= product) {
                acc = acc * seed - (product >> (next & 0x1f));
            } else {
                next = next ^ acc ^ (product + acc) * 199;
            }
        }
        // The rotation distance comes from the helper's output, so the first mixing step still
        // shapes the final spread.
        int spread = product + Integer.rotateRight(product, first & 0x1f);
        return Integer.rotateLeft(acc, 13) ^ spread ^ next;
    }

    /**
     * Maps up to the first 32 values to one derived int each, carrying state, acc and mix from
     * element to element so every output also depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189450;
        int mix = reverseBytes ^ 0x36e83c4a;
        // A null array gives limit 0 and an empty result; a 40-element array gives a 32-element
        // result and its last 8 inputs are ignored.
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int input = values[index];
            int step = state - input + (state + state);
            Integer.rotateRight(mix, input & 0x1f);
            // Each of the four rounds rotates mix by its own low five bits and adds acc with its
            // highest set bit cleared (highestOneBit(acc) ^ acc); for a negative acc this clears
            // the sign bit.
            for (int i = 0; i < 4; i++) {
                mix = Integer.rotateRight(mix, mix & 0x1f) + (Integer.highestOneBit(acc) ^ acc);
            }
            int seedValue = seed;
            mix ^= step * seedValue;
            // Only when acc + step wraps to exactly 9 is mix rebuilt from the bit-reversed seed;
            // in every other case acc becomes mix with its highest set bit cleared.
            if (acc + step == 9) {
                mix = Integer.reverse(seedValue) ^ step;
                acc -= acc * mix;
            } else {
                acc = Integer.highestOneBit(mix) ^ mix;
            }
            int shifted = acc << (acc & 0x1f) ^ step;
            int seedValue2 = seed;
            state = shifted + (shifted + seedValue2 - seedValue2 * mix);
            // Reads as (rotateLeft(acc, 4) - mix) ^ state, because subtraction binds tighter than
            // ^.
            result[index] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        return result;
    }

    /**
     * Derives one int per input for up to 32 inputs, chaining acc, mix and state so each output
     * reflects the earlier inputs too.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189566;
        int mix = reverse ^ 0x36e83cbe;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int input = values[index];
            int step;
            // The branch depends only on carried values: the first folds the input into acc as
            // state * input ^ (state ^ input), and the second keeps acc and sets step to mix - mix
            // * acc, because mix ^ mix cancels.
            if (acc - state >= state) {
                step = mix ^ Integer.rotateRight(mix, mix & 0x1f);
                acc = state * input ^ (state ^ input);
            } else {
                step = mix - (mix ^ mix ^ mix * acc);
            }
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int seedValue = seed;
            int combined = rotated + (state & 0x53 ^ (state | seedValue));
            int sum = input + acc;
            // combined ^ combined is zero, so the second term is just sum * 27, where sum is input
            // + acc.
            mix = step * combined + (sum * 27 ^ (combined ^ combined));
            // The right shift amount is the low five bits of an expression over combined, mix and
            // sum, so state is acc shifted arithmetically by 0 to 31 places and keeps acc's sign.
            state = acc >> (combined - (((mix | seedValue) ^ mix & 0xf) - sum) & 0x1f);
            result[index] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return result;
    }

    /**
     * Uses acc as its only carried value: each output and the next element's acc come from acc,
     * the current input and seed.
     */
    public int[] transformIntsAlt(int[] values) {
        int acc = Integer.bitCount(seed) ^ 0x36e83b56;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int input = values[index];
            int seedValue = seed;
            int product = 921189206 * seedValue;
            int sum = 921189206 + acc;
            int step;
            // The branch compares sum * 3 with 921189206 * seed under wrapping arithmetic, so
            // which branch runs depends on acc and seed, never on the current input.
            if (sum * 3 <= product) {
                product -= 921189206 - seedValue - (0x36e83b56 ^ product);
                step = acc + (product * acc ^ acc << (product & 0x1f));
            } else {
                step = sum * 309 - Integer.rotateRight(921189206, 22);
            }
            int seedValue2 = seed;
            // Expanding the brackets, next equals seed + input - step under wrapping arithmetic.
            int next = step - (step - seedValue2 + (step - input));
            int spread = next << (seedValue2 & 0x1f) ^ ((product + next) * 545 ^ 921189206 >> (next & 0x1f));
            // Only input's low five bits reach this shift, and they decide how far spread moves
            // before it is added to next.
            acc = next + (spread << (input & 0x1f));
            result[index] = Integer.rotateLeft(921189206, 29) + acc ^ spread;
        }
        return result;
    }

    /**
     * Produces one derived int for each of up to 32 positions, carrying state, acc and mix from
     * one position to the next.
     */
    public int[] transformIntsThird(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189921;
        int mix = reverse ^ 0x36e83e21;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int input = values[index];
            // state ^ state is zero, so step starts each round equal to state.
            int step = state + (state ^ state);
            acc -= seed + step ^ acc + mix;
            // Each round replaces acc with step shifted right without sign by acc's own low five
            // bits, so the second round's shift comes from the first round's result.
            for (int i = 0; i < 2; i++) {
                acc = step >>> (acc & 0x1f);
            }
            int next = step + ((Integer.reverse(acc) ^ step) - ((step | acc) ^ step & 0x14e));
            mix = mix + next ^ (next + seed) * 749;
            state = (acc + acc) * 57 ^ Integer.rotateLeft(acc, acc & 0x1f);
            result[index] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return result;
    }

    /**
     * Encodes the first 64 characters of text into an equally long string, where each output
     * character depends on the current character and on all earlier ones through the carried
     * state, acc and mix.
     */
    public String mixText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189483;
        int mix = reverse ^ 0x36e83c6b;
        // A null text becomes empty, giving an empty result without a NullPointerException.
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safeText.charAt(index);
            int rotated = state + Integer.rotateRight(state, acc & 0x1f);
            int round = 2;
            // The do-while body runs exactly twice, because round starts at 2 and the
            // pre-decrement stops it at 0.
            do {
                mix ^= (acc >> (ch & 0x1f)) - seed * mix;
                acc += (acc + acc) * 267 ^ Integer.rotateLeft(rotated, mix & 0x1f);
            } while (--round > 0);
            int step = acc + (seed ^ rotated);
            int next = step - (((rotated | ch) ^ rotated & 0x20d) - Integer.rotateRight(rotated, step & 0x1f));
            state = rotated - (mix - rotated + (Integer.reverse(next) ^ mix));
            acc = next + ((ch + state) * 411 ^ Integer.rotateRight(mix, next & 0x1f));
            // Masking with 0x3f gives 0 to 63 and adding 32 gives character codes 32 to 95, so
            // every output character is printable ASCII from the space up to the underscore.
            result.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at points chosen by the mixed state
     * rather than by whitespace; joining the pieces in order gives back that prefix exactly.
     */
    public String[] splitWordsThird(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189529;
        int mix = bitCount ^ 0x36e83c99;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(index);
            // Three rounds fold the character into mix and then into acc through mix * mix and a
            // rotation by the round number.
            for (int i = 0; i < 3; i++) {
                mix -= (state ^ ch) + (state + state);
                acc ^= Integer.rotateRight(acc, i & 0x1f) ^ mix * mix;
            }
            int step = state ^ (mix >>> (seed & 0x1f)) + (Integer.highestOneBit(acc) ^ state);
            mix ^= (mix ^ mix) - Integer.rotateLeft(acc, step & 0x1f);
            state = step + (Integer.reverse(seed) ^ step);
            current.append(ch);
            // A boundary falls after the current character when the low two bits of the code are
            // both zero; the character is appended first, so no piece is ever empty.
            boolean boundary = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 3) == 0;
            if (boundary) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Whatever follows the last boundary becomes the final piece; empty or null text gives an
        // empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bit pattern and the running
     * state, returning a new array of the same length.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189482;
        int mix = reverse ^ 0x36e83c6a;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Casting doubleToLongBits to int keeps the low 32 bits of the IEEE 754 pattern, and
            // their low five bits set how far mix is rotated.
            int rotated = acc + Integer.rotateRight(mix, (int) Double.doubleToLongBits(values[index]) & 0x1f);
            acc = rotated - ((seed ^ state) - (rotated ^ rotated));
            mix -= (state + acc) * 993 + (state + state) * 575;
            Integer.rotateRight(mix, mix & 0x1f);
            // (state | state) ^ state & 0x2a9 is state with the bits of 0x2a9 cleared, and mix -
            // mix is zero, so the three rounds add that same amount to acc three times.
            for (int i = 0; i < 3; i++) {
                acc += ((state | state) ^ state & 0x2a9) - (mix - mix);
            }
            for (int i = 0; i < 2; i++) {
                // Each of the two rounds xors state with itself shifted right by its own low five
                // bits, then folds the new state and acc into mix.
                state ^= state >> (state & 0x1f);
                mix -= state ^ acc;
            }
            // The multiplier (code & 0x7f) + 1.0 lies between 1 and 128 and the divisor |mix| +
            // 1.0 is at least 1; mix is widened to double before Math.abs, so Integer.MIN_VALUE
            // gives 2147483648.0 rather than a negative value. A zero input stays zero, and NaN or
            // infinite inputs stay NaN or infinite.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces; a piece ends wherever the
     * low three bits of the mixed code are zero.
     */
    public String[] splitWordsAlt(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189911;
        int mix = reverse ^ 0x36e83e17;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safeText.charAt(index);
            // The character enters mix through a multiply; the same character therefore moves mix
            // differently depending on acc and state.
            mix += (acc + ch) * 273 - (state + acc) * 621;
            int step = state + (mix >> (mix & 0x1f));
            acc -= (step + ch) * 785;
            for (int i = 0; i < 2; i++) {
                mix ^= Integer.highestOneBit(step);
                // Precedence makes this acc ^ ((acc | step) ^ (acc & 0x181)), so step's bits enter
                // acc through the or.
                acc ^= (acc | step) ^ acc & 0x181;
            }
            // Reads as step ^ (step - acc), since subtraction binds tighter than ^.
            state = step ^ step - acc;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 7) == 0) {
                parts.add(current.toString());
                // A fresh builder is used after each cut, so the piece already added to the list
                // is not affected later.
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives an int from value and seed with one data-dependent branch; there are no loops.
     */
    public int mixSingleThird(int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        int acc = 921189353;
        int rotated = Integer.rotateLeft(921189353, state & 0x1f);
        int step;
        // The test is done with wrapping arithmetic: state 0 gives 0 <= 0, taking the first
        // branch, while state 1 gives 710 <= 1, taking the second.
        if ((state + state) * 355 <= state) {
            step = rotated - (921189353 * value - (state >>> (seed & 0x1f)));
            acc = 921189353 - (921189353 + value) * 15;
        } else {
            step = rotated ^ ((rotated | 0x36e83be9) ^ rotated & 0x362 ^ rotated - seed);
        }
        // Precedence makes this acc - ((state - step) ^ rotateRight(step, step & 0x1f)).
        int next = acc - (state - step ^ Integer.rotateRight(step, step & 0x1f));
        int diff = state - (state ^ next);
        int shifted = (diff ^ diff << (value & 0x1f)) + (next >> (seed & 0x1f));
        int swapped = Integer.reverseBytes(value) ^ shifted;
        // Reads as shifted ^ (rotateLeft(next, 9) - swapped).
        return shifted ^ Integer.rotateLeft(next, 9) - swapped;
    }

    /**
     * Hashes up to the first 64 characters of text, reading from the last of them back to the
     * first, with start folded into the initial state so the same text gives different hashes for
     * different start values.
     */
    public int hashString(String text, int start) {
        int state = start ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189821;
        int mix = bitCount ^ 0x36e83dbd;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        for (int index = 0; index < length; index++) {
            // Index 0 reads position length - 1, so for "abc" the characters are processed as c,
            // b, a.
            char ch = value.charAt(length - 1 - index);
            int step = mix ^ acc * acc;
            acc ^= seed * acc;
            for (int i = 0; i < 2; i++) {
                // The test is a signed comparison, so any negative step ^ state takes the else
                // branch.
                if ((step ^ state) > 8) {
                    acc ^= (acc ^ ch) - (state + step) * 909;
                } else {
                    step -= (state + state) * 849;
                }
            }
            mix = (Integer.reverse(ch) ^ acc) + (state + state);
            for (int i = 0; i < 2; i++) {
                // mix * mix can wrap negative for large mix; mix 3 gives 9, below 21, so state is
                // changed, while mix 5 gives 25 and acc is reduced instead.
                if (mix * mix >= 21) {
                    acc -= mix >> (state & 0x1f);
                } else {
                    state ^= ((mix | mix) ^ mix & 0x1f1) - (mix + state) * 275;
                }
            }
        }
        // With empty text the loop never runs and the result comes only from start, seed and the
        // starting constants.
        return Integer.rotateLeft(acc, 19) + mix ^ state;
    }

    /**
     * state depends on a ^ b and is the same if the arguments are swapped, but next rotates acc by
     * a's low five bits, so the result does depend on which argument is a.
     */
    public int mixPairInt2(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 921189693;
        int mix = reverse ^ 0x36e83d3d ^ (Integer.reverseBytes(seed) ^ state);
        // Four rounds feed mix's bit count and the round number into acc, each round using the mix
        // from the round before.
        for (int i = 0; i < 4; i++) {
            mix = (Integer.bitCount(mix) ^ acc) + (acc + state);
            acc = Integer.rotateLeft(state, seed & 0x1f) ^ (mix + i) * 215;
        }
        int step = state ^ (acc >>> (acc & 0x1f)) + ((seed | state) ^ state & 0x2cb);
        int next = mix - (Integer.rotateLeft(acc, a & 0x1f) + ((step | step) ^ step & 0x1e7));
        // Several terms are xored together; acc - step binds first, and the bit count of next adds
        // at most 32 before its xor with acc.
        return acc - step ^ (Integer.bitCount(next) ^ acc) ^ step ^ Integer.rotateLeft(acc, 19) ^ next;
    }

    /**
     * Returns one running 64-bit total per position for up to 32 positions, so result[i] is the
     * sum of the terms produced for positions 0 to i.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189262;
        int mix = reverse ^ 0x36e83b8e;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            for (int i = 0; i < 4; i++) {
                // Each of the four rounds compares seed's top bit xored with state against 7 to
                // choose between updating mix and rescaling acc.
                if ((Integer.highestOneBit(seed) ^ state) <= 7) {
                    mix += seed + state ^ (acc ^ mix);
                } else {
                    acc = (acc + state) * 619 - (seed + state);
                }
            }
            acc ^= (mix | mix) ^ mix & 0xd ^ Integer.rotateLeft(mix, acc & 0x1f);
            state = (state ^ state + acc) - (acc - mix);
            mix += Integer.rotateLeft(state, acc & 0x1f);
            // Each term puts a mixed code in the upper 32 bits and acc's unsigned bits in the
            // lower 32; adding it to total lets a carry from the low half spill into the high
            // half, and total wraps silently on long overflow.
            total += (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, from the last back to the first, into one long whose upper
     * half is a mixed code and whose lower half is the final acc.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189951;
        int mix = reverse ^ 0x36e83e3f;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            // Xors the two 32-bit halves together: 0x0000000100000002 gives piece 3.
            int piece = (int) (value ^ value >>> 32);
            int seedValue = seed;
            state = state - mix ^ (acc >> (seedValue & 0x1f)) + (seedValue ^ acc);
            int step = acc + (acc + mix) * 569;
            for (int i = 0; i < 3; i++) {
                state = Integer.rotateLeft(state, step & 0x1f) ^ ((seed | step) ^ step & 0x15a);
            }
            // Only piece's low five bits reach the result, as the rotation distance for step.
            acc = Integer.rotateLeft(step, piece & 0x1f);
        }
        // acc is masked with 0xffffffffL before the xor, so a negative acc does not sign-extend
        // into the upper half; an empty or null array returns a value built from the starting
        // constants and seed alone.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs in array order into a long packed as mixed code over final
     * acc.
     */
    public long foldLongsThird(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189465;
        int mix = reverseBytes ^ 0x36e83c59;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int piece = (int) (value ^ value >>> 32);
            mix = state + state;
            // mix is twice state at this point, so state - (mix - state) is zero: state restarts
            // at zero and step equals acc for every element.
            state -= mix - state;
            int step = acc - (state - state);
            for (int i = 0; i < 4; i++) {
                // Each of the four rounds xors state with its own rotation and adds a term built
                // from mix and step.
                state = (state ^ Integer.rotateRight(state, state & 0x1f)) + ((mix >> (seed & 0x1f)) + mix * step);
            }
            // The branch is taken whenever mix shifted by step's low five bits differs from state;
            // only that branch lets piece, through its low five bits, affect mix.
            if (mix >> (step & 0x1f) != state) {
                state += Integer.reverse(mix) ^ state;
                mix += Integer.rotateLeft(state, piece & 0x1f);
            } else {
                step += (step | state) ^ step & 0x21f ^ step >>> (state & 0x1f);
            }
            acc = step - (mix >> (mix & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives a long from a and b: a mixed int part is xored with the gcd of two offset magnitudes
     * built from |a|, |b| and low bytes of the mixed values.
     */
    public long hashPairLong(int a, int b) {
        int state = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189454;
        int mix = reverseBytes ^ 0x36e83c4e;
        // Compares the constant shifted right without sign by state's low five bits against mix;
        // when it is not greater, acc is rebuilt from seed's bit count and mix.
        if (921189454 >>> (state & 0x1f) <= mix) {
            acc = 921189454 + ((Integer.bitCount(seed) ^ mix) + (921189454 - mix));
        }
        int step = acc - ((seed + acc) * 571 - (mix >>> (acc & 0x1f)));
        int shifted = mix + (mix << (step & 0x1f));
        int round = 2;
        int scaled;
        // The do-while runs exactly twice, and scaled keeps the value from the second round for
        // the fold below.
        do {
            scaled = (shifted + step) * 491;
            step ^= (Integer.reverseBytes(seed) ^ shifted) - (step ^ scaled);
        } while (--round > 0);
        int folded = (seed + step) * 471 ^ scaled;
        int spread = (folded + folded) * 565 + (folded << (shifted & 0x1f));
        // a is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 and not a
        // negative number; adding a low byte (0 to 255) plus 1 makes left at least 1, and right is
        // built the same way, so the loop never divides by zero.
        long left = Math.abs((long) a)
                + (folded & 0xff) + 1L;
        long right = Math.abs((long) b)
                + (step & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes.
        while (right != 0L) {
            // For left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0), leaving left = 6.
            long temp = left;
            left = right;
            right = temp % right;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // upper 32 bits, while the gcd, which is at least 1, affects only the low bits it
        // occupies.
        return left ^ (folded ^ Integer.rotateLeft(step, 31) + spread);
    }

    /**
     * Mixes a, b and seed into product, diff and shifted, then xors the gcd of two offset
     * magnitudes of a and b with a blend of those three ints.
     */
    public long gcdMixLong(int a, int b) {
        int state = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(state) ^ 0x36e83df7;
        int folded = state ^ (0x36e83df7 ^ Integer.reverseBytes(seed));
        int seedValue = seed;
        int product = folded * folded ^ swapped * seedValue;
        // diff ^ diff is zero, so shifted below is swapped plus product shifted right by seed's
        // low five bits.
        int diff = product - a;
        int shifted = swapped + ((product >> (seedValue & 0x1f)) - (diff ^ diff));
        for (int i = 0; i < 3; i++) {
            // In each of the three rounds, either product absorbs a shifted copy of shifted or
            // diff loses a masked combination of product and shifted.
            if ((diff ^ shifted) == product) {
                product ^= shifted >>> (product & 0x1f);
            } else {
                diff -= (product | shifted) ^ product & 0x21f;
            }
        }
        // The casts to long before Math.abs and the + 1 keep both operands positive even for
        // Integer.MIN_VALUE, so the remainder loop always ends with a gcd of at least 1.
        long left = Math.abs((long) a) + (product & 0xff) + 1L;
        long right = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's loop: for 9 and 6 it steps to (6, 3) then (3, 0), giving 3.
        while (right != 0L) {
            long temp = left;
            left = right;
            right = temp % right;
        }
        // The xored int is sign-extended to long, so a negative value fills the upper 32 bits of
        // the result with ones.
        return left ^ (product ^ Integer.rotateLeft(diff, 24) ^ shifted);
    }

    /**
     * Builds three mixed ints from a, b and seed, with a four-way branch, and xors the gcd of two
     * offset magnitudes with a blend of them.
     */
    public long gcdMixLong2(int a, int b) {
        int state = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189931;
        int mix = reverseBytes ^ 0x36e83e2b;
        int step = mix - Integer.rotateRight(921189931, mix & 0x1f);
        int rotated = Integer.rotateRight(state, seed & 0x1f);
        // The selector is step shifted right without sign by its own low five bits, masked to 0 to
        // 3; each value has its own branch.
        int selector = step >>> (step & 0x1f) & 3;
        if (selector == 0) {
            rotated ^= rotated - seed;
        } else if (selector == 1) {
            // Only this branch brings a in directly, through (921189931 + a) * 99.
            rotated = (rotated ^ Integer.highestOneBit(rotated)) + (921189931 + a) * 99;
        } else if (selector == 2) {
            acc = 921189931 + (rotated + step);
        } else {
            step += (921189931 + step) * 965;
        }
        int seedValue = seed;
        int folded = acc + (rotated ^ seedValue);
        int spread = Integer.rotateLeft(rotated, seedValue & 0x1f) ^ (step + step) * 619;
        // spread's and folded's low bytes offset |a| and |b|, and the + 1 keeps right non-zero so
        // the loop below terminates.
        long left = Math.abs((long) a) + (spread & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (right != 0L) {
            long temp = left;
            left = right;
            right = temp % right;
        }
        // Reads as left ^ (spread ^ (rotateLeft(folded, 19) + step)), because + binds tighter than
        // ^.
        return left ^ (spread ^ Integer.rotateLeft(folded, 19) + step);
    }

    /**
     * Straight-line mix with no branches or loops, so the result depends only on value and seed
     * and every input costs the same work.
     */
    public int mixSingleAlt(int value) {
        int state = value ^ seed;
        int spread = Integer.bitCount(state) ^ 0x36e83b86;
        // Precedence gives state + (((seed | spread) ^ (spread & 0x5b)) - (lowestOneBit(spread) ^
        // 0x36e83b86)).
        int step = state + (((seed | spread) ^ spread & 0x5b) - (Integer.lowestOneBit(spread) ^ 0x36e83b86));
        int folded = step ^ (Integer.highestOneBit(spread) ^ 0x36e83b86) + step;
        int product = folded * 921189254;
        int mixed = spread ^ (Integer.rotateRight(spread, 6) ^ product);
        int offset = 921189254 + ((folded ^ 0x36e83b86) - product);
        int next = mixed - (((folded | mixed) ^ folded & 0x396) - mixed * folded);
        int result = next + (folded ^ offset ^ (offset ^ next));
        // Reads as ((seed + result) * 313) ^ (rotateLeft(offset, 29) - result).
        return (seed + result) * 313 ^ Integer.rotateLeft(offset, 29) - result;
    }

    /**
     * Combines a and b through a ^ b ^ seed and then mixes a in again, so swapping the arguments
     * can change the result.
     */
    public int mixPairInt3(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int noisePart2 = 921189978;
        int mix = reverse ^ 0x36e83e5a;
        // The loop runs for i = 1 and then i = 0; with i = 0 the test mix < mix is false, so that
        // pass adds mix + state, and with i = 1 the test holds unless mix is Integer.MIN_VALUE,
        // where mix - 1 wraps to Integer.MAX_VALUE.
        for (int i = 1; i >= 0; i--) {
            noisePart2 += mix - i < mix ? (Integer.reverseBytes(noisePart2) ^ noisePart2)
                    + seed * noisePart2 : mix + state;
        }
        int step = noisePart2 - (state ^ ((seed | noisePart2) ^ noisePart2 & 0x3ab)
                - (state + noisePart2) ^ a);
        // folded uses a and mix but not b, so from here on the two arguments play different roles.
        int folded = a ^ mix;
        int shifted = folded - (folded >> (folded & 0x1f));
        return shifted ^ Integer.rotateLeft(step, 2) - (mix - (step + shifted ^ mix << (step & 0x1f)));
    }

    /**
     * Derives an int from a, b and seed; the branch test uses a alone, so swapping the arguments
     * can change the result.
     */
    public int mixPairInt(int a, int b) {
        int state = b ^ a ^ seed;
        Integer.reverse(state);
        int shift = seed & 0x1f;
        int acc = 921189207;
        // noisePart2 starts as the constant shifted right arithmetically by seed's low five bits.
        int noisePart2 = 921189207 >> shift;
        int other;
        // The test is done with wrapping arithmetic on (921189207 + a) * 867, so large a can flip
        // it either way.
        if ((921189207 + a) * 867 >= state) {
            noisePart2 = (noisePart2 + a) * 941 ^ 921189207 * state;
            other = state - (Integer.rotateRight(921189207, 23)
                    + seed * state);
        } else {
            other = state + (state ^ noisePart2);
        }
        // Two rounds feed noisePart2 into acc and then other into noisePart2, each round using the
        // values left by the previous one.
        for (int i = 0; i < 2; i++) {
            acc -= (noisePart2 ^ acc)
                    - (acc - a);
            noisePart2 += (seed ^ other) + (other + other);
        }
        // Precedence reads this as other ^ (noisePart2 - noisePart2), which is simply other.
        int folded = other ^ noisePart2 - noisePart2;
        int result = noisePart2 - (a ^ noisePart2 ^ Integer.rotateRight(acc, folded & 0x1f));
        return Integer.rotateLeft(acc, 22) + result ^ folded;
    }

    /**
     * Returns a long made from the gcd of two offset magnitudes of a and b, xored with a blend of
     * the mixed ints folded, mix and spread.
     */
    public long mixPairInt4(int a, int b) {
        int state = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(state) ^ 0x36e83de0;
        int step = 921189856 - (Integer.rotateRight(921189856, state & 0x1f) - state * swapped);
        int scaled = swapped + (step + step) * 525;
        int seedValue = seed;
        int mix = step ^ ((scaled | seedValue) ^ scaled & 0xa8);
        int folded = state ^ scaled - seedValue - ((mix | scaled) ^ mix & 0x1fb);
        // Precedence gives ((folded | mix) ^ (folded & 0x33f)) < mix, a signed comparison; the
        // branch either rotates a into mix or squares scaled into folded.
        if (((folded | mix) ^ folded & 0x33f) < mix) {
            mix -= Integer.rotateLeft(mix, a & 0x1f);
        } else {
            folded ^= scaled * scaled;
        }
        int spread = scaled - (scaled - folded ^ folded + folded);
        // The cast to long, the Math.abs and the + 1 keep both gcd operands at least 1, even for
        // Integer.MIN_VALUE.
        long left = Math.abs((long) a)
                + (folded & 0xff) + 1L;
        long right = Math.abs((long) b)
                + (mix & 0xff) + 1L;
        while (right != 0L) {
            long temp = left;
            left = right;
            right = temp % right;
        }
        // The int term is sign-extended when it is xored with the long gcd.
        return left ^ (folded ^ Integer.rotateLeft(mix, 21) + spread);
    }

    /**
     * Derives one code per input for up to 32 inputs and returns those codes sorted; the original
     * values themselves are not in the result.
     */
    public int[] sortIntsThird(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189884;
        int mix = bitCount ^ 0x36e83dfc;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            state ^= acc * state - (state - mix);
            int spread = Integer.bitCount(seed) ^ mix;
            int combined = state | mix;
            acc = acc - (spread - (state & 0x37a ^ combined))
                    - (Integer.rotateLeft(mix, seed & 0x1f) + (combined ^ state & 0xb));
            // In each of four rounds acc's low five bits set a shift; when acc shifted right
            // without sign is at most state, value is folded into acc, otherwise state absorbs a
            // rotated acc.
            for (int i = 0; i < 4; i++) {
                int shift = acc & 0x1f;
                if (acc >>> shift <= state) {
                    acc -= (mix ^ value) - (acc - seed);
                } else {
                    state ^= Integer.rotateRight(acc, shift);
                }
            }
            result[index] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // Selection sort over the codes: each pass finds the smallest remaining code, or the
        // largest when descending, and swaps it into position i, using O(n^2) comparisons; it is
        // not stable, though with plain ints that cannot be observed.
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                boolean order = descending ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (order) {
                    pick = j;
                }
            }
            // The swap also runs when pick equals i, which leaves the array unchanged.
            int temp = result[i];
            result[i] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * Returns the index of the last element whose derived code equals target, or -1 when none
     * does; target also seeds the starting state, so the codes differ from one target to another.
     */
    public int findMatchIndexThird(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int noisePart2 = 921189655;
        int mix = reverse ^ 0x36e83d17;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            Integer.lowestOneBit(mix);
            for (int i = 0; i < 3; i++) {
                // Each of three rounds lowers noisePart2 by a masked blend of state and mix plus
                // state - seed.
                noisePart2 -= ((state | mix) ^ state & 0x2d2) + (state - seed);
            }
            int seedValue = seed;
            int step = (state ^ ((state | seedValue) ^ state & 0x2a5 ^ mix + mix))
                    - (Integer.reverse(seedValue) ^ noisePart2);
            state = step ^ (Integer.reverseBytes(step) ^ noisePart2) + (step - step);
            int next;
            // The branch compares noisePart2, rotated by state's low five bits, against the
            // current value as signed ints; only the first branch folds value into mix.
            if (Integer.rotateLeft(noisePart2, state & 0x1f) < value) {
                next = noisePart2 - (noisePart2 + state);
                mix -= (Integer.reverse(value) ^ mix) - (Integer.lowestOneBit(mix) ^ next);
            } else {
                next = mix * mix ^ Integer.rotateRight(state, seed & 0x1f);
            }
            noisePart2 = state >>> (next & 0x1f) ^ mix >>> (seed & 0x1f);
            // found is overwritten on every match instead of returning early, so a later match
            // wins and every element up to the limit is processed.
            if ((Integer.rotateLeft(noisePart2, 7) + mix
                    ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives one code per input for up to 32 inputs and returns the codes in sorted order.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189908;
        int constant = reverseBytes ^ 0x36e83e14;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int[] pair = new int[2];
            // acc + (constant - acc) cancels under wrapping arithmetic, so noisePart2 is the
            // constant from before this element's update.
            int noisePart2 = acc + (constant - acc);
            constant += state
                    * constant
                    - (constant + constant);
            int first = pair[0] = noisePart2 ^ state;
            // (state | state) ^ state & 0x193 is state with the bits of 0x193 cleared.
            pair[1] = (state | state) ^ state & 0x193;
            // Two rounds subtract each pair entry, xored with constant, plus first.
            for (int i = 0; i < 2; i++) {
                constant -= (pair[i] ^ constant)
                        + first;
            }
            acc = noisePart2 + ((Integer.reverseBytes(value) ^ state)
                    - (constant + state));
            result[index] = Integer.rotateLeft(acc, 6)
                    + constant ^ state;
        }
        // Selection sort: ascending by default and descending when requested, with the same O(n^2)
        // comparisons as the other sort methods.
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                boolean order = descending ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (order) {
                    pick = j;
                }
            }
            int temp = result[i];
            result[i] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * Derives one code per input for up to 32 inputs and sorts the codes with an insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189449;
        int constant = reverseBytes ^ 0x36e83c49;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int noisePart2 = state - (acc * value
                    + ((acc | constant) ^ acc & 0xb));
            int noisePart3 = constant - (constant + acc - noisePart2 * acc);
            int seedValue = seed;
            state = (noisePart2 ^ ((noisePart2 | value) ^ noisePart2 & 0x2e1)) + (acc << (seedValue & 0x1f));
            int next;
            if ((state + noisePart3) * 899 == state) {
                state ^= (noisePart3 >> (state & 0x1f))
                        + (acc ^ seedValue);
                next = state >>> (seedValue & 0x1f) ^ state + state;
            } else {
                next = noisePart3 - ((Integer.bitCount(acc) ^ state) + (acc + acc));
            }
            // acc ^ (r ^ acc) equals r, so after the first round acc is Integer.reverseBytes(seed)
            // whatever its earlier value, and next is state minus that.
            for (int i = 0; i < 4; i++) {
                acc ^= Integer.reverseBytes(seed) ^ acc;
                next = state - acc;
            }
            constant = next >> (state & 0x1f) ^ value + state;
            result[index] = Integer.rotateLeft(acc, 8) - constant ^ state;
        }
        // Insertion sort: each code shifts left past larger codes, or smaller ones when
        // descending; the strict comparison leaves equal codes in their original order, so the
        // sort is stable and takes about n steps on already ordered codes.
        for (int i = 1; i < limit; i++) {
            int current = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Derives one code per input for up to 32 inputs from value, seed and the carried state, then
     * selection-sorts the codes.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int constant = Integer.reverseBytes(state) ^ 0x36e83c47;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Only the number of set bits in value enters here; value itself comes in through the
            // multiply below.
            int noisePart2 = state ^ Integer.bitCount(value);
            int product = (noisePart2
                    ^ Integer.rotateRight(noisePart2, seed & 0x1f))
                    * value;
            // The test compares a wrapping int product with 4, so at most a narrow set of values
            // takes the first branch; all others take the second.
            if (921189447 * value == 4) {
                int diff = constant - value;
                constant += diff - diff;
                state = Integer.lowestOneBit(seed) ^ constant ^ ((constant | constant) ^ constant & 0x346);
            } else {
                state = product
                        ^ 1948132224 + (constant - value);
            }
            // The result adds a fixed rotated constant to constant and xors with state, so state
            // alone carries the element's influence into its code.
            result[index] = Integer.rotateLeft(921189447, 13) + constant ^ state;
        }
        // Selection sort over the derived codes, ascending or descending.
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                boolean order = descending ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (order) {
                    pick = j;
                }
            }
            int temp = result[i];
            result[i] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * Returns the last index whose derived code equals target, or -1; target is folded into the
     * starting state.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int noisePart2 = 921190094;
        int constant = reverse ^ 0x36e83ece;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Precedence gives constant ^ ((state | constant) ^ (state & 0xf7)).
            constant ^= (state | constant) ^ state & 0xf7;
            for (int i = 0; i < 2; i++) {
                noisePart2 = constant ^ state;
            }
            state = state - (state ^ constant ^ constant - noisePart2)
                    ^ (Integer.reverse(seed) ^ noisePart2 ^ Integer.rotateLeft(constant, seed & 0x1f));
            // found keeps the latest matching index; the loop always runs to the limit.
            if ((Integer.rotateLeft(noisePart2, 26) - constant ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14 keyed by a derived code, visiting the array from
     * its end; each list stores value ^ constant, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189121;
        int constant = bitCount ^ 0x36e83b01;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        // The TreeMap returns buckets in ascending key order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++) {
            int value = values[limit - 1 - index];
            int step = state ^ Integer.rotateRight(state, state & 0x1f) - acc * value;
            constant ^= step - constant;
            acc -= constant + acc;
            state = step - (((constant | step) ^ constant & 0x304) + (acc << (constant & 0x1f)));
            // The selector is (constant - acc) & 3; 0 and 1 have their own branches and both 2 and
            // 3 take the last one.
            int selector = constant - acc & 3;
            if (selector == 0) {
                constant ^= ((constant | value) ^ constant & 0x356) - Integer.rotateRight(state, state & 0x1f);
            } else if (selector == 1) {
                constant = (acc + value) * 129;
            } else {
                acc ^= seed;
            }
            // acc - acc is zero, so state is zero once this loop ends and the bucket code depends
            // on acc and constant alone.
            for (int i = 0; i < 3; i++) {
                state = acc - acc;
            }
            // Clearing the sign bit keeps the remainder non-negative: code -1 becomes 2147483647,
            // and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(acc, 4) + constant ^ state) & 0x7fffffff) % 15;
            // computeIfAbsent creates a bucket's list on first use, so no list is ever empty.
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>())
                    .add(value ^ constant);
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5, visiting the array from its end, and stores each
     * value xored with the final constant.
     */
    public Map<Integer, List<Integer>> bucketByModulo6(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189245;
        int constant = reverseBytes ^ 0x36e83b7d;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++) {
            int value = values[limit - 1 - index];
            int j = 0;
            // The while loop runs twice, with j at 0 and then 1 in the comparison.
            while (j < 2) {
                if ((Integer.highestOneBit(constant) ^ constant) > j) {
                    state += constant >>> (value & 0x1f);
                } else {
                    constant = (acc >> (constant & 0x1f))
                            + constant * acc;
                }
                j++;
            }
            int step = acc - (constant + value);
            int sum = state + step;
            // sum * 213 ^ sum * 393 xors two multiples of sum, since * binds tighter than ^.
            acc = step + (sum * 213 ^ sum * 393);
            int scaled = (acc + acc) * 831
                    + Integer.rotateLeft(state, state & 0x1f);
            int seedValue = seed;
            int diff = scaled - (state + seedValue);
            int next = diff + (diff * seedValue + ((state | acc) ^ state & 0x103));
            constant = next ^ (seedValue + next ^ (Integer.reverseBytes(state) ^ next));

            // Clearing the sign bit before % 6 keeps buckets between 0 and 5: code -1 gives
            // 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(acc, 2) + constant ^ state) & 0x7fffffff) % 6;
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>())
                    .add(value ^ constant);
        }
        return buckets;
    }

    /**
     * Counts words under keys made from the trimmed word plus a one- or two-digit hex suffix taken
     * from a derived code, so equal words can land under different keys; the LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countWords(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189646;
        int constant = bitCount ^ 0x36e83d0e;
        int limit = words == null ? 0
                : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++) {
            String token = words[index];
            // A null word contributes hash 0 and is keyed by the empty string plus its suffix.
            int hash = token == null ? 0 : token.hashCode();
            int seedValue = seed;
            int sum = acc + (acc + seedValue);
            int scaled = constant - seedValue * constant;
            acc = sum + (scaled + state ^ sum - scaled);
            constant = scaled - ((Integer.lowestOneBit(scaled) ^ scaled) + (Integer.highestOneBit(seed) ^ acc));
            state = constant * hash + Integer.rotateRight(state, hash & 0x1f);
            for (int i = 0; i < 3; i++) {
                // lowestOneBit(i) is 0, 1, 0 for i = 0, 1, 2, so each round compares acc or acc ^
                // 1 with 21.
                if ((Integer.lowestOneBit(i) ^ acc) == 21) {
                    state -= (state << (seed & 0x1f)) - (acc - hash);
                } else {
                    constant -= (state >> (i & 0x1f)) + (acc + state);
                }
            }
            String displayWord = words[index];
            int visibleCode = Integer.rotateLeft(acc, 12) - constant ^ state;
            // code & 0x1f ranges over 0 to 31, so the suffix is "0" through "1f": " cat " with
            // code bits 0x1a becomes the key "cat1a".
            String countKey = (displayWord == null ? "" : displayWord.trim())
                    + Integer.toHexString(visibleCode & 0x1f);
            // merge starts a new key at 1 and otherwise adds 1 to the existing count.
            counts.merge(countKey, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks at points set by the
     * mixed state, so each chunk holds its characters in reverse order and joining the chunks
     * gives that prefix reversed.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189645;
        int constant = bitCount ^ 0x36e83d0d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(limit - 1 - index);
            int step = constant - ((seed | acc) ^ acc & 0xdb ^ ((state | constant) ^ state & 0x355));
            // i counts down 3, 2, 1; whenever acc's top bit xored with state differs from i, step
            // and state are rotated by the character's low five bits and folded into acc.
            for (int i = 3; i > 0; i--) {
                if ((Integer.highestOneBit(acc) ^ state) != i) {
                    int shift = ch & 0x1f;
                    acc ^= Integer.rotateLeft(step, shift) - Integer.rotateLeft(state, shift);
                } else {
                    acc ^= state * step ^ (Integer.highestOneBit(state) ^ state);
                }
            }
            int seedValue = seed;
            acc = (step + seedValue) * 437 - acc * ch;
            Integer.reverse(seedValue);
            constant = (Integer.highestOneBit(acc) ^ state) + Integer.rotateLeft(state, seed & 0x1f);
            buffer.append(ch);
            // A cut happens when bits 1 and 2 of the code are both zero; bit 0 does not matter.
            if (((Integer.rotateLeft(acc, 21) - constant ^ state) & 6) == 0) {
                chunks.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        // Characters after the last cut form a final chunk, and empty text gives an empty list.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into one printable character each
     * in the range 32 to 95.
     */
    public String reverseHash(String text) {
        int bitCount = Integer.bitCount(seed);
        int state = 921189479;
        int constant = bitCount ^ 0x36e83c67;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(limit - 1 - index);
            // Precedence makes this constant ^ ((constant >> (state & 0x1f)) ^ (state << (constant
            // & 0x1f))).
            int step = constant ^ (constant >> (state & 0x1f) ^ state << (constant & 0x1f));
            // The loop body runs exactly once.
            for (int i = 0; i < 1; i++) {
                state ^= step - state - (state + state);
            }
            int noisePart2 = Integer.highestOneBit(seed) ^ state;
            int shift = noisePart2 & 0x1f;
            state -= (state >>> shift) - (state >> (seed & 0x1f));
            // The character enters state only in this branch, when noisePart2 ^ state differs from
            // step; otherwise noisePart2 is reshuffled and the character is not used for this
            // position.
            if ((noisePart2 ^ state) != step) {
                int halt = state ^ (step + state) * 63;
                state = halt - (halt - ch - (Integer.reverseBytes(halt) ^ step));
            } else {
                noisePart2 ^= state >>> shift;
            }
            constant = step - (step + step) * 651;
            // Masking to 0x3f and adding 32 keeps each output character between the space and the
            // underscore.
            output.append((char) (((Integer.rotateLeft(state, 11)
                    + constant
                    ^ noisePart2)
                    & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks at points chosen by the
     * mixed state.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189985;
        int constant = reverse ^ 0x36e83e61;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(index);
            int noisePart2 = acc
                    ^ (acc >>> (state & 0x1f))
                    - (constant + acc)
                    * 373;
            int next = state ^ ((state | ch)
                    ^ state & 0x157)
                    - (noisePart2 - seed);
            // noisePart2 ^ noisePart2 is zero, so the first branch runs exactly when next is
            // negative.
            if ((noisePart2 ^ noisePart2) > next) {
                constant = (constant * constant ^ next >> (ch & 0x1f))
                        - ((noisePart2 | noisePart2) ^ noisePart2 & 0xdc);
            } else {
                noisePart2 += noisePart2 + constant;
            }
            state = next + (constant + next + Integer.rotateLeft(next, noisePart2 & 0x1f));
            // noisePart2 - noisePart2 is zero, so acc simply becomes noisePart2.
            acc = noisePart2 ^ noisePart2 - noisePart2;
            int seedValue = seed;
            // The selector is (acc + seed) & 3; 0 and 1 have their own branches and both 2 and 3
            // take the last one.
            int selector = acc + seedValue & 3;
            if (selector == 0) {
                state -= state + ch ^ state + constant;
            } else if (selector == 1) {
                acc = (state | seedValue) ^ state & 0x46 ^ (Integer.reverse(ch) ^ constant);
            } else {
                acc = Integer.rotateLeft(constant, acc & 0x1f) - acc * state;
            }
            buffer.append(ch);
            // A cut happens when bits 0 and 2 of the code are both zero.
            if (((Integer.rotateLeft(acc, 27) + constant ^ state) & 5) == 0) {
                chunks.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters into non-empty pieces in their original order, cutting where
     * the low three bits of the mixed code are zero.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189869;
        int constant = reverse ^ 0x36e83ded;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(index);
            int noisePart2 = state + acc * constant;
            // The character reaches acc here only when lowestOneBit(ch) ^ acc exceeds constant in
            // a signed comparison.
            if ((Integer.lowestOneBit(ch) ^ acc) > constant) {
                acc -= noisePart2 - ch;
            }
            int seedValue = seed;
            constant = acc - ch;
            // Precedence gives (seed | constant) ^ (constant & 0x124).
            state = (seedValue | constant) ^ constant & 0x124;
            // Each of two rounds sets constant to acc * seed and xors acc with the reversed seed,
            // constant and state + seed.
            for (int i = 0; i < 2; i++) {
                int seedValue2 = seed;
                constant = acc * seedValue2;
                acc ^= Integer.reverse(seedValue2) ^ constant ^ state + seedValue2;
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 26)
                    ^ state ^ constant) & 7) == 0) {
                words.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Copies source into a new insertion-ordered map whose keys are tag + original key + a hex
     * code and whose values are turned into strings; source itself is not changed.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String tag) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189909;
        int constant = bitCount ^ 0x36e83e15;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source gives an empty map that the caller may fill.
        if (source == null) {
            return out;
        }
        String safeTag = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets a hash and a
            // composite key.
            String entryKey = String.valueOf(entry.getKey());
            int keyHash = entryKey.hashCode();
            int mix = constant - (((constant | state) ^ constant & 0xc5) + Integer.rotateLeft(constant, seed & 0x1f));
            Integer.lowestOneBit(seed);
            Integer.rotateRight(state, acc & 0x1f);
            for (int i = 0; i < 3; i++) {
                // Three rounds xor acc with masked blends of state, mix and acc itself.
                acc ^= (state | mix) ^ state & 0x1e4 ^ ((acc | acc) ^ acc & 0x186);
            }
            int product = mix ^ state * state;
            int shift = product & 0x1f;
            state -= product * state + (product >> shift);
            // The branch compares a masked seed/state blend with acc; only the first branch brings
            // the key's hash in, through its low five bits.
            if (((seed | state) ^ state & 0x2d3) == acc) {
                constant = product + (Integer.rotateLeft(product, keyHash & 0x1f)
                        - ((acc | acc) ^ acc & 0x21b)) ^ acc + state;
            } else {
                constant = Integer.reverseBytes(product) ^ acc ^ acc >> shift;
            }
            // toHexString prints the code as unsigned lowercase hex with 1 to 8 digits; -1 becomes
            // "ffffffff".
            String keyHcode = Integer.toHexString(Integer.rotateLeft(acc, 4) - constant ^ state);
            // If two entries produce the same composite key, the later value replaces the earlier
            // one, and the LinkedHashMap keeps the key where it was first inserted.
            out.put(safeTag + entryKey + keyHcode, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are tag + String.valueOf(key) + a hex code; a
     * null source returns an empty map and a null tag counts as empty.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> source, String tag) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189423;
        int constant = reverseBytes ^ 0x36e83c2f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safeTag = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String entryKey = String.valueOf(entry.getKey());
            // The carried state, acc and constant change with every entry, so the suffix for a key
            // depends on its position in source's iteration order, not on the key text.
            state += constant * acc;
            int shift = acc & 0x1f;
            constant = Integer.rotateRight(acc, shift);
            int i = 0;
            // Each of four rounds compares constant rotated back by acc's low five bits with state
            // and adjusts constant.
            while (i < 4) {
                if (Integer.rotateLeft(constant, shift) == state) {
                    constant ^= (Integer.bitCount(constant) ^ acc)
                            + ((acc | state) ^ acc & 0xc5);
                } else {
                    constant += acc - acc - (seed + constant) * 351;
                }
                ++i;
            }
            acc -= (seed + acc) * 683;
            int mix = Integer.rotateLeft(acc, 8) - constant ^ state;
            // The value is stored as String.valueOf, so a null value becomes "null".
            out.put(safeTag + entryKey + Integer.toHexString(mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into a long; null rows are skipped, and each row
     * is read from its last used column back to the first.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189441;
        int constant = bitCount ^ 0x36e83c41;
        int rows = matrix == null ? 0
                : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] inner = matrix[row];
            if (inner == null) {
                continue;
            }
            // cols uses each row's own length, so ragged rows are handled, and cells past column
            // 16 are ignored.
            int cols = Math.min(inner.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                acc ^= Integer.highestOneBit(state) ^ constant;
                constant ^= (state >> (state & 0x1f))
                        - (state & 0x9d
                        ^ (state | acc));
                // Precedence makes this ((seed + constant) - acc * acc) ^ (acc >> (value & 0x1f)),
                // so only the cell's low five bits enter, as a shift distance.
                state = seed + constant - acc * acc ^ acc >> (value & 0x1f);
                for (int i = 0; i < 2; i++) {
                    int seedValue = seed;
                    state -= (state >> (seedValue & 0x1f)) - (Integer.lowestOneBit(seedValue) ^ state);
                    acc -= (seed | constant) ^ constant & 0x361;
                }
            }
        }
        // Packs the mixed code in the upper 32 bits and acc, masked to avoid sign extension, in
        // the lower 32.
        return (long) (Integer.rotateLeft(acc, 19) + constant ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks whose
     * characters are in reverse order.
     */
    public List<String> chunkReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921190036;
        int mix = reverse ^ 0x36e83e94;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(limit - 1 - index);
            int step = mix - (mix + mix + ((mix | state) ^ mix & 0x17f));
            mix = step - ((Integer.lowestOneBit(seed) ^ state) - (Integer.bitCount(step) ^ acc));
            // The first branch runs whenever (mix + ch) * 123 differs from ch under wrapping
            // arithmetic; ch 0 with mix 0 is one case that takes the second.
            if ((mix + ch) * 123 != ch) {
                mix ^= acc ^ state;
                acc += state - acc ^ mix - ch;
            } else {
                acc -= Integer.rotateLeft(acc, seed & 0x1f) + (Integer.reverse(ch) ^ state);
            }
            state += seed + acc;
            buffer.append(ch);
            // A cut happens when bit 1 of the code is zero.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 2) == 0) {
                chunks.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Returns the index of the last element whose derived code equals target, or -1; target is
     * folded into the starting state.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 921189232;
        int mix = bitCount ^ 0x36e83b70;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // i runs 2, 1, 0; product ^ product is zero, so mix changes only when mix ^ i equals
            // acc.
            for (int i = 2; i >= 0; i--) {
                int delta;
                if ((mix ^ i) == acc) {
                    mix = (acc | state) ^ acc & 0x6c;
                    delta = state - seed;
                } else {
                    int product = mix * acc;
                    delta = product ^ product;
                }
                mix -= delta;
            }
            int rotated = state ^ Integer.rotateLeft(acc, seed & 0x1f) - (acc << (value & 0x1f));
            acc = ((mix | mix) ^ mix & 0x2a6) + (Integer.reverseBytes(rotated) ^ mix);
            int scaled = rotated - (value + acc) * 807;
            int seedValue = seed;
            state = scaled - ((scaled >>> (seedValue & 0x1f)) - Integer.rotateRight(scaled, seedValue & 0x1f));
            // Matches overwrite found, so the latest match is returned and the loop always covers
            // the whole limit.
            if ((Integer.rotateLeft(acc, 16) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns a fixed six-slot tally: each of the first 64 characters adds 1 to 4 to one slot, so
     * empty text gives all zeros and the slot total is between n and 4n for n characters.
     */
    public int[] tallyChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189200;
        int mix = reverseBytes ^ 0x36e83b50;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(index);
            int step;
            // acc - mix equals acc only when mix is zero.
            if (acc - mix == acc) {
                step = Integer.reverseBytes(mix) ^ acc;
                state ^= step - step;
            } else {
                step = mix - (Integer.rotateLeft(mix, ch & 0x1f) - ((seed | mix) ^ mix & 0x44));
            }
            mix = step - ((acc + step) * 29 ^ step - ch) - ((state | acc) ^ state & 0x238);
            int round = 2;
            int seedValue;
            // seedValue is assigned inside the do-while, whose body always runs, so Java accepts
            // its use after the loop; the body runs twice.
            do {
                seedValue = seed;
                if ((acc + seedValue) * 961 >= mix) {
                    state = acc - state ^ acc * ch;
                } else {
                    acc ^= (state + seedValue) * 965 - ((mix | acc) ^ mix & 0x173);
                }
            } while (--round > 0);
            state += (ch + state) * 343 ^ acc >> (seedValue & 0x1f);
            // Clearing the sign bit and taking % 6 picks slot 0 to 5, and (mix & 3) + 1 adds 1 to
            // 4.
            counts[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one code per input for up to 32 inputs and returns them selection-sorted, ascending
     * or descending.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189255;
        int mix = reverseBytes ^ 0x36e83b87;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int step = acc + ((mix ^ state) - (Integer.highestOneBit(value) ^ mix));
            // state -= state sets state to zero, so each element starts from state zero.
            state -= state;
            acc = step ^ seed + mix - (value ^ step) ^ mix ^ ((mix | mix) ^ mix & 0x362);
            // i runs 1 then 0; mix takes the first update unless acc + seed equals state, which is
            // zero here.
            for (int i = 1; i >= 0; i--) {
                int seedValue = seed;
                if (acc + seedValue != state) {
                    mix -= state + seedValue - ((seedValue | mix) ^ mix & 0x359);
                } else {
                    mix += (mix + i) * 233;
                }
            }
            result[index] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        // Selection sort over the codes, swapping the smallest remaining code, or the largest when
        // descending, into place.
        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                boolean order = descending ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (order) {
                    pick = j;
                }
            }
            int temp = result[i];
            result[i] = result[pick];
            result[pick] = temp;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long, skipping null rows and reading each row
     * from its last used column back to the first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189397;
        int mix = bitCount ^ 0x36e83c15;
        int rows = matrix == null ? 0
                : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] inner = matrix[row];
            if (inner == null) {
                continue;
            }
            int cols = Math.min(inner.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                acc += mix + acc;
                int step = state + Integer.rotateRight(acc, seed & 0x1f);
                // The loop body runs once with i = 0, so the rotation by i & 0x1f is a rotation by
                // zero.
                for (int i = 0; i < 1; i++) {
                    if (Integer.rotateRight(mix, mix & 0x1f) >= step) {
                        acc ^= acc + step;
                    } else {
                        step = Integer.rotateLeft(acc, i & 0x1f) - (step & 0xf4 ^ (seed | step));
                    }
                }
                // The cell value enters only here, through (value + acc) * 341.
                int next = step - ((value + acc) * 341 - (step >>> (mix & 0x1f)));
                mix += mix ^ acc;
                state = next - ((acc | next) ^ acc & 0xf2 ^ (next + next) * 263);
            }
        }
        // The upper 32 bits hold the mixed code and the lower 32 hold acc's bits.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a fixed five-slot tally: each of the first 64 characters adds 1 to 4 to one slot,
     * and empty text gives all zeros.
     */
    public int[] tallyCharsAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189197;
        int mix = bitCount ^ 0x36e83b4d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[5];
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(index);
            state -= Integer.reverse(state) ^ acc;
            for (int i = 0; i < 1; i++) {
                // The test uses wrapping arithmetic on (mix + mix) * 627, so large mix values can
                // land on either side of 24.
                if ((mix + mix) * 627 < 24) {
                    acc -= state - seed;
                } else {
                    state ^= acc * i + (acc + state) * 347;
                }
            }
            int step = mix - ((acc ^ ch) - seed * acc);
            int next = step + (step << (ch & 0x1f) ^ (Integer.reverse(ch) ^ acc)) - (Integer.bitCount(state) ^ state);
            mix = (Integer.lowestOneBit(next) ^ acc) + state * next;
            // The masked code % 5 picks slot 0 to 4, and (mix & 3) + 1 adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from its low 32 bits and the carried state;
     * the result has the same length as the capped input.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921190008;
        int mix = reverseBytes ^ 0x36e83e78;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Only the low 32 bits of the double's IEEE 754 pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state ^ acc >>> (state & 0x1f);
            mix -= acc + mix - (mix + mix) * 335;
            // The selector is (mix * step) & 3; 0 and 1 have their own branches and both 2 and 3
            // take the last one.
            int selector = mix * step & 3;
            if (selector == 0) {
                mix += (step + step) * 205 + (Integer.bitCount(step) ^ mix);
            } else if (selector == 1) {
                acc += acc * acc ^ (Integer.bitCount(mix) ^ acc);
            } else {
                step = (Integer.reverse(seed) ^ acc) + (seed ^ mix);
            }
            int next = step + bits ^ mix - bits;
            state = next ^ (Integer.bitCount(next) ^ next ^ ((mix | acc) ^ mix & 0x1e));
            Integer.reverseBytes(acc);
            // Each of three rounds sets mix to mix ^ (state + mix).
            for (int i = 0; i < 3; i++) {
                mix ^= state + mix;
            }
            acc ^= Integer.rotateLeft(mix, mix & 0x1f);
            // The multiplier is 1 to 128 and the divisor at least 1; mix is cast to double before
            // Math.abs, so Integer.MIN_VALUE does not stay negative.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 64 characters into an int with start folded into the initial state; with empty
     * text the loop never runs and the result comes from start and seed alone.
     */
    public int hashStringAlt(String text, int start) {
        int state = start ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921189571;
        int mix = bitCount ^ 0x36e83cc3;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[4];
            // Only each character's low five bits are used, as a shift and rotation distance.
            int shift = safe.charAt(index) & 0x1f;
            int rotated = state + Integer.rotateRight(state, shift);
            parts[0] = rotated * mix;
            parts[1] = Integer.bitCount(mix) ^ rotated;
            parts[2] = (acc + rotated) * 729;
            parts[3] = acc >>> shift;
            for (int i = 0; i < 4; i++) {
                int part = parts[i];
            }
            acc = ((seed | mix) ^ mix & 0x198) + (rotated - rotated);
            state = Integer.rotateLeft(mix, shift);
        }
        // The result xors acc rotated by 17 with state and mix.
        return Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }

    /**
     * Derives an int from value and seed, with a four-way branch chosen by bits of the
     * intermediate result.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int spread = Integer.bitCount(state) ^ 0x36e83c83;
        int step = state - ((state | 0x36e83c83) ^ state & 0x1e1);
        int next = 921189507 - (step * step ^ (seed ^ spread));
        int folded = step - (((next | step) ^ next & 0x1ea) - (next - spread)) + Integer.rotateRight(next, value & 0x1f);
        int result = folded ^ folded + folded;
        // The selector is result shifted right without sign by seed's low five bits, masked to 0
        // to 3; each value has its own branch.
        int selector = result >>> (seed & 0x1f) & 3;
        if (selector == 0) {
            spread += next + next ^ result - spread;
        } else if (selector == 1) {
            spread -= (next + result) * 807;
        } else if (selector == 2) {
            result ^= (Integer.reverse(spread) ^ next) + (value + result) * 693;
        } else {
            result -= ((result | result) ^ result & 0xbb) - (next + result) * 169;
        }
        // Reads as (rotateLeft(next, 4) - spread) ^ result.
        return Integer.rotateLeft(next, 4) - spread ^ result;
    }

    /**
     * Groups up to 32 values in array order into buckets 0 to 4, storing value ^ mix; the
     * LinkedHashMap keeps buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921190092;
        int mix = bitCount ^ 0x36e83ecc;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // lowestOneBit(state) is zero only for state zero, so the first branch runs exactly
            // when state is 0.
            if ((Integer.lowestOneBit(state) ^ acc) == acc) {
                acc ^= (state + mix) * 927 + ((state | acc) ^ state & 0x23b);
                state += mix * state + (state ^ acc);
            } else {
                mix ^= ((mix | value) ^ mix & 0x67) - (acc + acc);
            }
            int step = acc ^ mix * acc + (acc >> (seed & 0x1f)) ^ Integer.reverseBytes(state);
            mix -= mix + mix - (Integer.bitCount(value) ^ step);
            acc = step - (state << (value & 0x1f));
            // Clearing the sign bit before % 5 keeps buckets between 0 and 4: code -1 gives
            // 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>())
                    .add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Derives one int per input for up to 32 inputs, chaining state, acc and mix across elements.
     */
    public int[] transformIntsFourth(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189623;
        int mix = reverse ^ 0x36e83cf7;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int input = values[index];
            int step = state ^ ((acc + (mix - state) + mix) * 397 ^ Integer.rotateRight(state, input & 0x1f));
            Integer.rotateRight(mix, step & 0x1f);
            int folded = seed ^ mix;
            // The input enters acc through (mix | input) ^ (mix & 0x3dd).
            acc = folded + (((mix | input) ^ mix & 0x3dd) + (folded >>> (folded & 0x1f)));
            mix -= Integer.reverseBytes(acc) ^ mix;
            state = step + (((mix | step) ^ mix & 0x381) + ((input | mix) ^ mix & 0x30a));
            // Reads as (rotateLeft(acc, 21) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        return result;
    }

    /**
     * Returns a long: the gcd of two offset magnitudes of a and b, xored with a blend of the mixed
     * ints mix, spread and folded.
     */
    public long hashPairLongAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(state) ^ 0x36e83dc7;
        int step = swapped ^ (swapped << (seed & 0x1f)) + Integer.rotateRight(state, swapped & 0x1f);
        int mix = 921189831 - ((state ^ step) - (0x36e83dc7 ^ a));
        int spread = step ^ mix << (seed & 0x1f);
        int shift = a & 0x1f;
        int diff = (mix >> shift) - Integer.rotateLeft(state, mix & 0x1f);
        // The selector is (spread * spread) & 3 and decides which of mix or spread is adjusted.
        int selector = spread * spread & 3;
        if (selector == 0) {
            mix ^= Integer.lowestOneBit(a);
        } else if (selector == 1) {
            spread ^= seed * mix;
        } else if (selector == 2) {
            spread ^= Integer.rotateRight(mix, shift);
        } else if (selector == 3) {
            mix += (diff | diff) ^ diff & 0x210 ^ (diff + mix) * 503;
        } else {
            spread = diff - mix;
        }
        int folded = diff - (diff + diff + (spread >>> (seed & 0x1f)));
        // The casts to long and the + 1 keep both operands at least 1, so the remainder loop
        // always stops with a positive gcd.
        long left = Math.abs((long) a) + (folded & 0xff) + 1L;
        long right = Math.abs((long) b) + (mix & 0xff) + 1L;
        while (right != 0L) {
            long temp = left;
            left = right;
            right = temp % right;
        }
        // Reads as left ^ ((rotateLeft(mix, 1) + spread) ^ folded), sign-extended to long.
        return left ^ (Integer.rotateLeft(mix, 1) + spread ^ folded);
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix in "0" to "1f";
     * the LinkedHashMap keeps first-seen order and null words are keyed by the empty string plus
     * the suffix.
     */
    public Map<String, Integer> countWordsAlt(String[] words) {
        int state = seed;
        Integer.reverseBytes(state);
        int limit = words == null ? 0
                : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int acc = 921189375;
        for (int index = 0; index < limit; index++) {
            String token = words[index];
            int hash = token == null ? 0 : token.hashCode();
            int[] parts = new int[4];
            int seedValue = seed;
            // The word's hash enters acc together with state, here through a masked or with state.
            acc -= acc ^ seedValue ^ ((state | hash) ^ state & 0x363);
            int step = acc + hash ^ acc - state;
            parts[0] = step - seedValue;
            parts[1] = Integer.rotateLeft(step, acc & 0x1f);
            parts[2] = Integer.highestOneBit(acc) ^ step;
            parts[3] = Integer.lowestOneBit(state) ^ state;
            // Four rounds subtract seed + step xored with each part plus acc.
            for (int i = 0; i < 4; i++) {
                acc -= seed + step ^ parts[i] + acc;
            }
            int shift = hash & 0x1f;
            int next = step - (state >>> shift);
            // The selector is (state >> shift) & 3, with shift from the hash's low five bits; 0
            // and 1 have their own branches and both 2 and 3 take the last one.
            int selector = state >> shift & 3;
            if (selector == 0) {
                next -= (state + acc) * 395 ^ (acc ^ state);
            } else if (selector == 1) {
                state ^= Integer.highestOneBit(state);
            } else {
                acc += next ^ acc;
            }
            String displayWord = words[index];
            String countKey = (displayWord == null ? "" : displayWord.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) - next ^ state) & 0x1f);
            // Equal composite keys are counted together; the count starts at 1.
            counts.merge(countKey, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, from the last to the first, into a long packed as a mixed code over
     * acc's low 32 bits.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 921189921;
        int mix = reverse ^ 0x36e83e21;
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            // piece xors the long's high and low 32-bit halves into one int.
            int piece = (int) (value ^ value >>> 32);
            int step = state + (mix + mix) * 21;
            mix += acc - seed - ((acc | step) ^ acc & 0x3b9);
            for (int i = 0; i < 3; i++) {
                int seedValue = seed;
                mix = mix - ((acc | piece) ^ acc & 0x1f0) + (seedValue + acc ^ step - seedValue);
            }
            state = (seed | mix) ^ mix & 0xe3 ^ mix * mix;
            // Four rounds xor mix with a masked copy of state and rebuild acc from mix and a
            // shifted acc.
            for (int i = 0; i < 4; i++) {
                mix ^= (state | state) ^ state & 0x28e;
                acc = (mix + mix) * 863 - (acc >>> (seed & 0x1f));
            }
            acc ^= acc * mix ^ ((piece | state) ^ state & 0x1c6);
        }
        // Masking acc with 0xffffffffL stops its sign from spreading into the upper half.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters in order into an int, starting from start ^ seed.
     */
    public int hashStringThird(String text, int start) {
        int state = start ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 921189719;
        int mix = reverseBytes ^ 0x36e83d57;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = safe.charAt(index);
            int shift = ch & 0x1f;
            // acc ^ acc is always zero, so mix becomes acc shifted right arithmetically by the
            // character's low five bits.
            int cleared = acc ^ acc;
            mix = (acc >> shift) + cleared;
            int step = state + (ch ^ state ^ Integer.rotateRight(mix, state & 0x1f));
            int seedValue = seed;
            // Selector (acc + seed) & 3: 0 grows step, 1 adds mix - seed to acc, and 2 or 3 add
            // the shifted step term.
            int selector = acc + seedValue & 3;
            if (selector != 0) {
                acc += selector != 1 ? step << shift ^ (Integer.bitCount(acc) ^ step) : mix - seedValue;
            } else {
                step += step - seedValue ^ cleared;
            }
            int next = step ^ mix - step;
            state = next - (Integer.reverse(acc) ^ next);
        }
        // Reads as (rotateLeft(acc, 27) + mix) ^ state.
        return Integer.rotateLeft(acc, 27) + mix ^ state;
    }

    /**
     * Scales each of the first 32 doubles by a factor built from its low 32 bits and acc; state
     * stays equal to seed throughout.
     */
    public double[] scaleDoublesThird(double[] values) {
        int state = seed;
        int acc = 0x36e83d0e ^ Integer.reverse(state);
        int limit = values == null ? 0
                : Math.min(values.length, 32);
        double[] result = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int i = 0; i < 3; i++) {
                // Each of three rounds adds acc's byte-reversed value xored with acc.
                acc += Integer.reverseBytes(acc) ^ acc;
            }
            acc -= acc ^ acc;
            // (bits | state) ^ (state & 0x18) is rotated by 18 before mixing, and the multiplier
            // stays between 1 and 128 while the divisor |acc| + 1.0 is at least 1.
            result[index] = values[index] * (((Integer.rotateLeft((bits | state) ^ state & 0x18, 18) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }
}
