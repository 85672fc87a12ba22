/*
 * Turns strings, int, long, double and byte arrays, and string maps into deterministic hashes,
 * derived arrays, chunk splits or rekeyed maps, all driven by the mutable field seed. Each method
 * sets up its own local state, acc and mix registers from seed, often xored with an argument. It
 * then runs one loop of wrapping integer mixing per element and packs the registers into the
 * result with a rotate, add and xor. No method in the class assigns seed, so a result depends only
 * on the arguments and on seed's value at call time. Arrays are capped at 32 elements, strings at
 * 64 characters and generated lists at 64 items, and a null input is handled as empty.
 */
package app.hash132;

import app.hash109.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class HashMixer3 {
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long key;
    /**
     * Public and mutable; every method reads it at call time, so assigning a new value changes the
     * output of all later calls on this instance.
     */
    public int seed = 181086;

    /**
     * Only key is set here; seed keeps its field initializer.
     */
    public HashMixer3() { this.key = 619101567L; }

    /**
     * Returns a new array of min(length, 32) elements, which is empty for null, and each element
     * is the input times a factor from 1 to 128 divided by at least 1. The sign is therefore kept
     * and |result| never exceeds 128 times |input|; NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619102139;
        int mix = reversed ^ 0x24e6bfbb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the double's raw bit pattern, so the
            // upper half holding the sign and exponent does not enter the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int temp = state - (mix + acc) * 173;
            // A rotation count from 0 to 31, taken from the element's low five bits; the same
            // count is reused on the acc update below.
            int shift = bits & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 2; round++) {
                temp = mix >> (acc & 0x1f);
            }
            int shifted = temp >> (seed & 0x1f);
            // Additive binds tighter than ^, so this is shifted ^ ((shifted >>> s) + (temp >>>
            // a)), and the sum is formed before the xor.
            int folded = shifted ^ (shifted >>> (seed & 0x1f)) + (temp >>> (acc & 0x1f));
            state = temp - ((temp >>> (temp & 0x1f)) + (seed + acc));
            acc ^= folded * state - Integer.rotateLeft(folded, shift);
            // & binds tighter than ^, so the inner term is (acc | folded) ^ (acc & 0x165); the
            // outer ^ folded applies to the whole sum.
            mix = acc - seed + ((acc | folded) ^ acc & 0x165) ^ folded;
            // (x & 0x7f) + 1.0 ranges from 1 to 128; for example low bits 0x7f give 128. The int
            // is cast to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0 rather
            // than a negative divisor.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Builds a histogram of 14 buckets; each character read adds 1 to 4 to one bucket. The bucket
     * sum therefore lies between length and 4 × length, and a null or empty string gives all
     * zeros.
     */
    public int[] bucketChars(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619102237;
        int mix = reversed ^ 0x24e6c01d;
        // A null input becomes the empty string, so length is 0 and the loop is skipped.
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < length; index++) {
            // Reads from index length-1 down to 0, so a string longer than 64 characters
            // contributes its first 64 characters in reverse order.
            char ch = text.charAt(length - 1 - index);
            int rotated = state ^ Integer.rotateLeft(state, acc & 0x1f);
            acc = acc * mix + (acc + seed) * 809;
            state = rotated - ((ch + mix) * 713 + (Integer.reverseBytes(seed) ^ acc));
            int rounds = 1;
            while (rounds-- > 0) {
                int low = Integer.lowestOneBit(acc) ^ state;
                acc = Integer.rotateLeft(state, mix & 0x1f) - (low - seed) + low;
            }
            // Masking off the sign bit keeps the remainder in 0 to 13; a negative operand would
            // give a negative index. For example -1 becomes 2147483647, and 2147483647 % 14 = 1.
            buckets[((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * The parameter seed shadows the field; the field is reached through this.seed, and the two
     * are combined by xor to start state.
     */
    public int hashStringSeeded(String input, int seed) {
        int state = seed ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619101968;
        int mix = reversed ^ 0x24e6bf10;
        // A null input hashes as the empty string, leaving the result built from the initial
        // registers alone.
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int rounds = 1;
            while (rounds-- > 0) {
                // + binds tighter than ^ and << binds tighter than ^, so state gains (acc*state) ^
                // (state << s), wrapping on overflow.
                state += acc * state ^ state << (mix & 0x1f);
                acc <<= this.seed & 0x1f;
            }
            int next = mix - ((Integer.highestOneBit(mix) ^ state) + (acc + acc));
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= acc * next ^ state << (this.seed & 0x1f);
            }
            mix = next + (this.seed ^ state);
            state += Integer.rotateLeft(state, state & 0x1f);
        }
        // Adds rotateLeft(acc, 22) and mix first, then xors with state, because + outranks ^.
        return Integer.rotateLeft(acc, 22) + mix ^ state;
    }

    /**
     * The argument is combined with the field by xor into state; the rest is a fixed sequence of
     * wrapping arithmetic with no loop over input data.
     */
    public int mixInt(int seed) {
        int state = this.seed ^ seed;
        int mix = Integer.reverse(state) ^ 0x24e6bdcd;
        int acc = mix + (mix - state) + 1091851817;
        for (int round = 0; round < 3; round++) {
            acc = Integer.rotateRight(619101645, this.seed & 0x1f) ^ 0x49cd7b9a;
        }
        // The two subtractions of constant plus seed run on wrapping int arithmetic, so overflow
        // is part of the mix.
        int folded = (acc - (state ^ state) ^ ((this.seed | 0x24e6bdcd) ^ 0x105)) - (619101645 + seed + (seed ^ state));
        // Evaluated as (rotateLeft(constant, 6) - folded) ^ state.
        return Integer.rotateLeft(619101645, 6) - folded ^ state;
    }

    /**
     * Walks the first 32 elements from last to first and returns a 64-bit digest; null or empty
     * input returns the value built from the initial registers.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619102476;
        int mix = reversed ^ 0x24e6c10c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Xoring the two halves folds the long to an int, the same folding Long.hashCode uses,
            // so both halves affect the mix.
            int folded = (int) (value ^ value >>> 32);
            mix = (acc | folded) ^ acc & 0xaa;
            acc = folded ^ state ^ Integer.rotateLeft(state, acc & 0x1f) ^ (Integer.reverse(seed) ^ mix);
            for (int round = 0; round < 2; round++) {
                acc += seed * state ^ acc * acc;
            }
        }
        // The fold goes in the high 32 bits. acc is masked with 0xffffffffL so its sign is not
        // extended into the high word; for acc = -1 the low word becomes 0xffffffff and the high
        // word is left untouched.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The arguments are not interchangeable: both enter state symmetrically, but only seed1 takes
     * part in choosing the switch branch.
     */
    public int mixIntPair(int seed1, int seed2) {
        int state = seed2 ^ seed1 ^ seed;
        int bits = Integer.bitCount(state) ^ 0x24e6c121;
        int mix = 0x24e6c121 ^ Integer.rotateRight(bits, seed & 0x1f);
        // The multiply runs before & 3, giving a branch from 0 to 3; the default handles 3.
        switch ((seed1 + mix) * 389 & 3) {
            case 0:
                state += mix + state;
                break;
            case 1:
                bits ^= (bits + bits) * 489;
                break;
            case 2:
                mix ^= (state + state) * 603 ^ (Integer.lowestOneBit(state) ^ state);
                break;
            default:
                mix = bits - state;
        }
        // Rotates bits by seed's low five bits, the same amount used for mix above.
        int diff = bits - (mix + state + Integer.rotateRight(bits, seed & 0x1f));
        int sum = diff + mix;
        int combined = mix - seed ^ state + (state + diff + sum);
        // The rotate argument is mix ^ ((sum*827) - ...), with the masked term (combined | diff) ^
        // (combined & 0x67); the rotated value plus diff is then xored with combined.
        return combined ^ Integer.rotateLeft(mix ^ sum * 827 - ((combined | diff) ^ combined & 0x67), 15) + diff;
    }

    /**
     * Folds four values derived from the argument and seed into mix, then combines them with a
     * shifted term into the result.
     */
    public int scrambleInt(int seed) {
        int[] parts = new int[4];
        int state = this.seed ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = reversed ^ 0x24e6be9f;
        // A right rotate by 31 equals a left rotate by 1.
        parts[0] = Integer.rotateRight(state, 31);
        parts[1] = (state | state) ^ state & 0x18c;
        parts[2] = reversed;
        parts[3] = (0x24e6be9f | seed) ^ 0x96;
        // Each pass xors mix with a term from one part, so all four parts affect the result in
        // turn.
        for (int index = 0; index < 4; index++) {
            mix ^= (parts[index] ^ 0x24e6be9f) + (state + 619101855);
        }
        // Evaluated as state - ((constant >>> s) ^ ((constant + seed) * 835)), with s taken from
        // the argument's low five bits.
        int shifted = state - (619101855 >>> (seed & 0x1f) ^ (619101855 + seed) * 835);
        int diff = mix - (shifted - 619101855);
        // The left rotate covers (diff - this.seed - (shifted + constant) * 319) ^ constant; the
        // added term shifts diff by the field's low five bits, and the whole is then xored with
        // shifted.
        return Integer.rotateLeft(diff - this.seed - (shifted + 619101855) * 319 ^ 0x24e6be9f, 11)
                + (diff + ((diff << (this.seed & 0x1f)) - (shifted ^ diff))) ^ shifted;
    }

    /**
     * Processes the first 32 elements in order; for each one the element picks one of three
     * register updates, then state is refolded.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x24e6bfc3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int shift = state & 0x1f;
            // Parsed as acc ^= ((C + acc) ^ (C << shift)), where C is the same literal used
            // throughout this method.
            acc ^= 619102147 + acc ^ 619102147 << shift;
            // The rotation amount comes from the element's folded bits, so the element selects the
            // branch; & 3 gives 0 to 3, and 2 and 3 both go to default.
            int branch = Integer.rotateLeft(619102147, (int) (value ^ value >>> 32) & 0x1f) & 3;
            switch (branch) {
                case 0:
                    acc += state * state - ((acc | 0x24e6bfc3) ^ acc & 0x1f);
                    break;
                case 1:
                    acc += 619102147 + state - (Integer.reverseBytes(state) ^ acc);
                    break;
                default:
                    state ^= (acc + acc) * 413 - (acc << shift);
            }
            // Runs after the switch for every element, so even branches that only touch acc feed
            // into state.
            state = state ^ (Integer.lowestOneBit(619102147) ^ acc) ^ ((seed | 0x24e6bfc3) ^ 0xc0);
        }
        return (long) (Integer.rotateLeft(619102147, 10) ^ state ^ acc) << 32 ^ 619102147 & 0xffffffffL;
    }

    /**
     * Combines left, right and seed into state, but after that only left enters directly, through
     * spread; right reaches the result only through mix's reversed state.
     */
    public int combineInts(int left, int right) {
        int[] parts = new int[4];
        int state = right ^ left ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 619101581;
        int mix = reversed ^ 0x24e6bd8d;
        Integer.bitCount(state);
        int base = mix * seed - (Integer.reverse(seed) ^ 0x24e6bd8d);
        int spread = 619101581 * left + Integer.rotateRight(base, seed & 0x1f) ^ mix;
        parts[0] = base - spread;
        parts[1] = seed + 619101581;
        parts[2] = Integer.highestOneBit(spread) ^ base;
        parts[3] = Integer.lowestOneBit(seed) ^ spread;
        // Each pass overwrites acc; the previous acc survives only as the shift amount spread >>
        // (acc & 0x1f), so the four parts are chained through that count.
        for (int index = 0; index < 4; index++) {
            acc = spread >> (acc & 0x1f) ^ (parts[index] + spread) * 131;
        }
        // Evaluated as rotateLeft(acc,20) ^ (((base+acc)*149) + ((left|spread) ^ (spread &
        // 0x31c))) ^ spread.
        return Integer.rotateLeft(acc, 20) ^ (base + acc) * 149 + ((left | spread) ^ spread & 0x31c) ^ spread;
    }

    /**
     * Scales each element like scaleDoubles, with the same bounds: factor 1 to 128, divisor at
     * least 1, sign kept. The registers here never read the element values, so two inputs of equal
     * length are scaled by the same sequence of factors for a given seed.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619102447;
        int mix = reversed ^ 0x24e6c0ef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // & binds tighter than ^, so the subtracted term is (state | acc) ^ (state & 0x182),
            // and the rotated mix minus it is xored into acc.
            int temp = acc ^ Integer.rotateRight(mix, acc & 0x1f) - ((state | acc) ^ state & 0x182);
            for (int round = 0; round < 2; round++) {
                // A signed comparison; when xoring with mix clears high bits or sets the sign bit
                // the value drops, and state is updated instead of temp.
                if ((temp ^ mix) < temp) {
                    state = state - mix ^ (seed + state) * 107;
                } else {
                    // Round 0 adds mix and round 1 adds mix - 1.
                    temp += mix - round;
                }
            }
            state = Integer.rotateLeft(temp, state & 0x1f);
            acc = temp - (temp - mix ^ mix * mix);
            // The multiplier uses rotateLeft(acc, 13) - mix, then ^ state, keeping the same 1 to
            // 128 range.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Scales elements like scaleDoubles; here the element's low 32 bits set the arithmetic right
     * shift of state inside the two inner rounds.
     */
    public double[] blendDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619102308;
        int mix = reversed ^ 0x24e6c064;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            while (rounds-- > 0) {
                // Arithmetic >> keeps state's sign, so a negative state gives a negative addend
                // for any shift.
                acc = (acc ^ Integer.highestOneBit(state)) + (state >> (bits & 0x1f));
                state += acc * state;
            }
            // This runs after the two rounds, using the final acc and state.
            acc -= state * acc;
            for (int round = 0; round < 2; round++) {
                mix = mix + mix * seed ^ ((seed + state) * 337 ^ acc >> (round & 0x1f));
            }
            // The wrapping add cancels the subtraction exactly, so state ends equal to mix.
            state += mix - state;
            mix = state - acc;
            // Same factor range and divisor rule as the other double transforms.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Here mix is recreated for each element, and only state and acc carry information from one
     * element to the next.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        int acc = 619101707;
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            // Integer.bitCount(seed) is between 0 and 32, so it changes only acc's low six bits
            // before the subtraction.
            int spread = (Integer.bitCount(seed) ^ acc) - (acc ^ rotated);
            int next = state ^ spread - rotated;
            // The element's bits enter only through the masked term (bits | spread) ^ (spread &
            // 0x297).
            int mix = rotated + (rotated - next ^ ((bits | spread) ^ spread & 0x297));
            state = next + ((next | spread) ^ next & 0x72);
            acc = spread + (mix + state ^ ((mix | spread) ^ mix & 0x12d));
            int rounds = 2;
            // Two passes of the same fold; each feeds acc back into the next pass.
            while (rounds-- > 0) {
                int folded = acc - mix ^ acc;
                acc = (mix ^ folded) + folded;
            }
            // Factor is 1 to 128 and the divisor is |mix| + 1 for this element's mix.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Walks the first 32 elements from last to first and returns the packed registers; null or
     * empty input returns the packed initial registers.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619101993;
        int mix = reversed ^ 0x24e6bf29;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // Reverse order, so swapping two elements generally changes the digest.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // Since x ^ y == z means y == x ^ z, this holds only when acc equals state with its
            // highest set bit flipped. For example state 10 (binary 1010) needs acc == 2.
            if ((Integer.highestOneBit(state) ^ acc) == state) {
                mix = (mix + seed) * 455 + (acc << (acc & 0x1f));
                acc ^= (state | folded) ^ state & 0x188;
            } else {
                state ^= (state ^ folded) + (seed + state);
            }
            // Applied on both branches, so acc changes for every element.
            acc ^= (acc + state) * 795;
            int shift = state & 0x1f;
            Integer.rotateRight(mix, shift);
            int rotated = Integer.rotateLeft(state, shift);
            mix = rotated + (folded ^ rotated) - (seed + state);
        }
        // The xor fold goes in the high word and acc masked as unsigned goes in the low word.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The parameter seed shadows the field. Characters are read from the end of the 64-character
     * prefix backwards, and each one drives a fixed number of register rounds.
     */
    public int hashStringMixed(String input, int seed) {
        int state = seed ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619102302;
        int mix = reversed ^ 0x24e6c05e;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Reverse traversal, as in bucketChars.
            char ch = text.charAt(length - 1 - index);
            int spread = mix ^ ((mix + mix) * 531 ^ (state ^ ch));
            int upper = ((acc | acc) ^ acc & 0x392) - (spread >>> (state & 0x1f)) + spread;
            int lower = state ^ (acc >>> (upper & 0x1f)) - (Integer.bitCount(state) ^ state);
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2 and 1, so four passes, and compares against
            // the current count each time.
            do {
                // The branch depends on whether upper ^ lower equals the remaining round count;
                // with lower changing in the else branch the choice can vary between passes.
                if ((upper ^ lower) != rounds) {
                    acc = (Integer.highestOneBit(ch) ^ lower) + (upper - ch);
                } else {
                    lower ^= acc + rounds;
                }
            } while (--rounds > 0);
            mix = upper - (upper - acc - (upper >>> (ch & 0x1f)));
            // Three passes; the condition is a signed comparison of mix - this.seed against acc,
            // and it can flip as acc changes.
            for (int round = 0; round < 3; round++) {
                if (mix - this.seed > acc) {
                    acc -= Integer.rotateLeft(lower, lower & 0x1f) ^ lower * ch;
                } else {
                    // mix ^ mix is zero, so lower decreases by mix shifted left by the round
                    // number 0, 1 or 2.
                    lower += (mix ^ mix) - (mix << (round & 0x1f));
                }
            }
            // lower and acc are combined into the state carried to the next character.
            state = lower ^ (acc + acc) * 901;
        }
        // + is absent here, so the three terms are simply xored.
        return Integer.rotateLeft(acc, 29) ^ state ^ mix;
    }

    /**
     * Processes the first 32 elements in order; each element's folded bits enter state, and acc is
     * rebuilt from spread each step.
     */
    public long chainLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619102552;
        int mix = reversed ^ 0x24e6c158;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int spread = acc ^ (acc ^ mix) + (mix + seed);
            // Additive binds tighter than >>>, so the sum is shifted as a whole, and the logical
            // shift fills with zeros.
            int shifted = state + (mix - mix) >>> (seed & 0x1f);
            state = Integer.rotateRight(mix, shifted & 0x1f) - (shifted & 0x189 ^ ((int) (value ^ value >>> 32) | shifted))
                    - (Integer.highestOneBit(mix) ^ spread ^ spread - spread);
            int offset;
            // The comparison is on the wrapped product, which takes the value 25 only for specific
            // mix + state values.
            if ((mix + state) * 873 != 25) {
                spread += (seed + spread) * 687 ^ (mix + seed) * 67;
                // Xoring a value with itself gives zero, so on this branch acc becomes the updated
                // spread.
                offset = spread ^ spread;
            } else {
                offset = (state | mix) ^ state & 0x310 ^ (Integer.highestOneBit(seed) ^ spread);
            }
            acc = spread - offset;
        }
        // Packs (rotateLeft(acc,4) - mix) ^ state into the high word and acc as unsigned into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the 64-character prefix backwards and cuts it into chunks wherever the mixed value's
     * low three bits are all zero. Joining the chunks in order gives that prefix reversed; null or
     * empty input returns an empty array.
     */
    public String[] splitChunks(String payload) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 619102523;
        int mix = bits ^ 0x24e6c13b;
        String text = payload == null ? "" : payload;
        int length = Math.min(text.length(), 64);
        // Chunks collect in the order they are closed, which is the reverse reading order.
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] parts = new int[3];
            // A fresh parts array is made for each character, so the three entries reflect only
            // the current acc, mix and character.
            char ch = text.charAt(length - 1 - index);
            state ^= (acc + ch) * 979;
            parts[0] = seed ^ acc;
            parts[1] = mix ^ acc;
            parts[2] = acc * ch;
            for (int part = 0; part < 3; part++) {
                acc ^= (parts[part] | state) ^ state & 0x3cb;
            }
            int reversedChar = (Integer.reverse(ch) ^ state) - mix * acc;
            int shift = state & 0x1f;
            int spread = (acc + ch) * 413 ^ Integer.rotateRight(state, shift) ^ reversedChar;
            // A signed comparison on a wrapped product, so overflow can make either branch run for
            // large values.
            if ((seed + spread) * 63 > spread) {
                acc += spread * spread;
                mix = (spread | acc) ^ acc & 0x326;
            } else {
                mix = spread - (spread << (spread & 0x1f) ^ Integer.rotateLeft(state, ch & 0x1f));
            }
            acc ^= Integer.rotateLeft(mix, shift) ^ seed * state;
            // append returns the same builder, so the reassignment keeps the current chunk.
            builder = builder.append(ch);
            // A character is always appended before this test, so no chunk can be empty.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters read after the last cut; skipping it would drop the tail of the
        // prefix.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // An array sized to the list is filled and returned.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * The parameter seed shadows the field; its value xored with the field starts state, and acc
     * starts as state - this.seed.
     */
    public int mixSingle(int seed) {
        int state = seed ^ this.seed;
        int mix = 0x24e6be1d ^ Integer.bitCount(state);
        int acc = state - this.seed;
        // Two passes each add (mix+mix)*833, so acc grows by twice that amount with wrapping.
        for (int round = 0; round < 2; round++) {
            acc += (mix + mix) * 833;
        }
        // Parsed as mix ^ (((this.seed | acc) ^ (acc & 0x24a)) + rotateLeft(acc, mix & 0x1f)).
        int spread = mix ^ ((this.seed | acc) ^ acc & 0x24a) + Integer.rotateLeft(acc, mix & 0x1f);
        // Three terms xored: acc, the rotated sum of acc and mix, and spread.
        return acc ^ Integer.rotateLeft(acc + mix, 14) ^ spread;
    }

    /**
     * Processes the first 32 elements in order and packs acc, state and mix into one long.
     */
    public long accumulateLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619101678;
        int mix = reversed ^ 0x24e6bdee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // The high and low halves are folded by xor, so both affect the branch and the shift
            // below.
            int folded = (int) (value ^ value >>> 32);
            int spread = state + (state - acc);
            int masked = mix ^ ((acc | seed) ^ acc & 0x250);
            int next;
            // A wrapping signed comparison; a large positive folded can make the difference wrap
            // to a large value and select the else branch.
            if (spread - folded < 18) {
                next = masked ^ ((masked | seed) ^ masked & 0x3a5);
                spread -= acc ^ seed;
            } else {
                next = masked - (masked * masked ^ (masked ^ spread));
            }
            // The element's low five bits set how far next is shifted before being added back.
            mix = next + (next << (folded & 0x1f));
            state = spread ^ ((acc | spread) ^ acc & 0x24a ^ seed * spread);
            acc -= (Integer.highestOneBit(mix) ^ mix) - Integer.rotateLeft(state, state & 0x1f);
        }
        // High word holds rotateLeft(acc,22) ^ state ^ mix; low word holds acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each element like scaleDoubles, with factor 1 to 128 and divisor |mix| + 1; the
     * element's low 32 bits feed spread.
     */
    public double[] skewDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 619101600;
        int mix = bits ^ 0x24e6bda0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            // Both masked terms use & before ^, so they read (mix | low) ^ (mix & 0x10a) and (low
            // | state) ^ (state & 0x252).
            int spread = mix + (((mix | low) ^ mix & 0x10a) + ((low | state) ^ state & 0x252));
            int next;
            // Equality on a wrapped product, so the first branch runs only for specific acc +
            // state values.
            if ((acc + state) * 917 == 16) {
                next = spread + (Integer.rotateRight(spread, seed & 0x1f) + (spread + acc) * 421);
                state += seed ^ state;
            } else {
                next = spread ^ ((spread | acc) ^ spread & 0x7c) + seed * spread;
            }
            // Parsed as (state | next) ^ (next & 0x1c5).
            state = (state | next) ^ next & 0x1c5;
            mix = next ^ Integer.highestOneBit(seed);
            acc += mix >>> (seed & 0x1f);
            // The multiplier xors three terms before masking to 7 bits.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns min(length, 32) ints, where element i depends on input elements 0 to i through the
     * carried mix. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619102177;
        int mix = reversed ^ 0x24e6bfe1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The output has the same length as the capped input, so each element maps to one
        // position.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = acc + (mix * mix - (mix >>> (mix & 0x1f)));
            int offset = mix + (state >> (state & 0x1f) ^ state - seed);
            // & 3 gives 0 to 3, and 2 and 3 both use the default update.
            switch ((Integer.reverse(state) ^ spread) & 3) {
                case 0:
                    acc = seed ^ state;
                    break;
                case 1:
                    acc = spread - ((seed + offset) * 121 + offset * offset);
                    break;
                default:
                    acc = spread + ((seed | state) ^ state & 0x94);
            }
            state += (state + seed) * 767;
            // A wrapping signed comparison between acc and the freshly updated state.
            if (acc - state >= 23) {
                int folded = offset ^ (offset * value ^ acc - acc);
                offset = (folded + acc) * 847 ^ (seed ^ folded);
            } else {
                acc -= seed ^ offset ^ state - acc;
            }
            // The element's low five bits set the rotation of acc, so the value affects mix and
            // therefore later elements.
            mix = offset + Integer.rotateLeft(acc, value & 0x1f);
            // Each output is taken from the registers right after this element's update.
            result[index] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Returns running totals: element i is the 64-bit sum of the packed folds for elements 0 to i,
     * wrapping on overflow. For example folds 5 and 7 give [5, 12].
     */
    public long[] widenInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619102236;
        int mix = reversed ^ 0x24e6c01c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        // Kept across iterations, which is what makes each entry a prefix sum.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                state ^= ((mix | state) ^ mix & 0xcf) + (mix ^ value);
                acc = ((mix | mix) ^ mix & 0xf6) - Integer.rotateLeft(mix, mix & 0x1f);
            }
            int spread = mix - (seed * mix ^ state * state) ^ (state + state) * 429;
            for (int round = 0; round < 3; round++) {
                state ^= (spread + spread) * 121;
            }
            int shifted = spread ^ acc << (acc & 0x1f);
            state += (seed + state) * 521 - (state ^ state);
            mix = shifted + (Integer.reverse(shifted) ^ shifted);
            // The packed long has the xor fold in the high word and acc as unsigned in the low
            // word, and is added to total.
            total += (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // The array stores the running total, not the single fold.
            result[index] = total;
        }
        return result;
    }

    /**
     * The parameter key shadows the final field; only the argument is used, xored with seed.
     * Output length is min(length, 32).
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 619101581;
        int mix = bits ^ 0x24e6bd8d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int spread = mix ^ state - mix;
            // Java sign-extends the byte, so 0xFF adds -1, not 255.
            acc += spread + value;
            mix = spread ^ acc * spread;
            for (int round = 0; round < 2; round++) {
                // state stays fixed during the loop, so for a given key and seed each round takes
                // the same branch for every byte.
                if (state >> (round & 0x1f) <= 13) {
                    mix += mix + value;
                } else {
                    acc ^= Integer.reverse(seed) ^ acc;
                }
            }
            // The cast keeps the low 8 bits of the fold.
            result[index] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ state);
        }
        return result;
    }

    /**
     * The parameter seed shadows the field. Characters are read from the end of the 64-character
     * prefix, and state is rebuilt from mix each step.
     */
    public int hashStringAlt(String input, int seed) {
        int state = seed ^ this.seed;
        int mix = Integer.bitCount(state) ^ 0x24e6c07f;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // A signed comparison, so setting the sign bit can change the branch.
            if ((Integer.lowestOneBit(mix) ^ state) > state) {
                Integer.highestOneBit(this.seed);
            } else {
                mix ^= this.seed + mix - (Integer.lowestOneBit(0) ^ mix);
            }
            int masked = (mix | ch) ^ mix & 0x398;
            int spread = masked + (mix << (this.seed & 0x1f));
            int offset = mix + 1238204670;
            // state is rebuilt from spread and offset each time, not from its previous value, so
            // earlier characters reach it only through mix.
            state = (spread + spread) * 283 - (offset ^ offset) - offset * 619102335;
            mix = offset - (this.seed + offset ^ ((offset | state) ^ offset & 0x323));
        }
        // Evaluated as (rotateLeft(constant, 20) - mix) ^ state.
        return Integer.rotateLeft(619102335, 20) - mix ^ state;
    }

    /**
     * Emits one character for each of the first 64 input characters, read in order. Each code lies
     * from 32 to 95, because a 6-bit value is offset by 32; null gives "".
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619101742;
        int mix = reversed ^ 0x24e6be2e;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The character's low five bits set how far acc is shifted before mix is added.
            int spread = mix + (acc << (text.charAt(index) & 0x1f));
            int shift = spread & 0x1f;
            // An arithmetic shift of spread by its own low five bits; only a result of exactly 14
            // takes the else branch.
            if (spread >> shift != 14) {
                state -= acc * seed - (spread - seed);
            } else {
                acc -= Integer.lowestOneBit(0) ^ acc ^ (Integer.reverse(spread) ^ state);
            }
            acc += (state + seed) * 703 - seed * spread;
            int folded = spread ^ spread - state - Integer.rotateRight(spread, shift);
            mix = folded - (folded ^ acc ^ ((seed | state) ^ state & 0x34a));
            // maps each step onto a printable character
            builder.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x3f) + 32));
        }
        // The length equals the number of characters read.
        return builder.toString();
    }

    /**
     * Builds a new insertion-ordered map. Each key is prefix, then the original key, then a hex
     * tag from the registers; values go through String.valueOf. The tag sequence depends on
     * iteration order, and entries whose composed keys coincide keep only the last value.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619102059;
        int mix = reversed ^ 0x24e6bf6b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map and the prefix is never read.
        if (values == null) {
            return result;
        }
        // A null prefix adds nothing to the keys.
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is safe to call.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int spread = mix ^ ((acc | seed) ^ acc & 0x175) - (acc << (seed & 0x1f));
            int rounds = 4;
            // Four passes, each feeding the updated acc into the next spread subtraction.
            do {
                spread -= (Integer.lowestOneBit(state) ^ acc) + (acc ^ state);
                acc ^= Integer.reverseBytes(state) ^ state;
            } while (--rounds > 0);
            int masked = ((seed | spread) ^ spread & 0x365) - (Integer.bitCount(spread) ^ acc);
            mix = masked + (state + masked + Integer.rotateRight(state, acc & 0x1f));
            acc = state + mix - (acc >>> (mix & 0x1f)) ^ acc;
            // & 3 limits the selector to 0 to 3, so one of the four numbered cases runs; only case
            // 0 uses the key's hash.
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    acc -= mix - seed - (state >> (hash & 0x1f));
                    break;
                case 1:
                    acc ^= (acc + acc) * 673;
                    break;
                case 2:
                    acc ^= seed + acc - (mix + mix);
                    break;
                case 3:
                    mix = state ^ state ^ mix;
                    break;
                default:
                    state += mix + mix;
            }
            // toHexString prints the tag as unsigned lowercase hex with no leading zeros, 1 to 8
            // characters.
            result.put(head + name + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals target, or
     * -1. The scan does not stop at a match, so later matches replace earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 619101926;
        int mix = bits ^ 0x24e6bee6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when the input is null, empty or has no match.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = acc + mix;
            int spread = sum * 217 - ((state | acc) ^ acc & 0x38b);
            int next;
            // sum == acc holds exactly when mix is zero, so the else branch runs only for mix ==
            // 0.
            if (sum != acc) {
                next = acc - value + mix * value ^ spread;
            } else {
                next = spread - (acc - mix);
            }
            int folded = acc ^ next - next + (acc ^ value);
            state = value * next - (next + next);
            mix -= state - seed - (folded - state);
            acc = Integer.lowestOneBit(mix) ^ state;
            // Compared against the raw target, which also seeded state.
            if ((Integer.rotateLeft(acc, 23) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts elements by a composed key: the trimmed string, or "" for null, followed by a hex tag
     * from "0" to "1f". Counts start at 1 and keys keep first-seen order. Distinct inputs can
     * share a key, such as "a" with tag "11" and "a1" with tag "1".
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619101643;
        int mix = reversed ^ 0x24e6bdcb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int spread;
            // A null element takes hash 0, and the arithmetic right shift of mix is compared as a
            // signed value.
            if (mix >> ((value == null ? 0 : value.hashCode()) & 0x1f) < 22) {
                acc -= state + mix + (acc - seed);
                spread = state * state;
            } else {
                spread = state + state;
            }
            int folded = mix ^ spread;
            mix = folded ^ Integer.rotateRight(folded, state & 0x1f) + (folded - folded);
            int shift = mix & 0x1f;
            int rotated = acc + (Integer.rotateLeft(acc, shift) + Integer.rotateRight(acc, acc & 0x1f));
            acc = rotated + ((seed ^ mix) - (rotated ^ rotated));
            int rounds = 3;
            while (rounds-- > 0) {
                acc = acc - (((state | acc) ^ state & 0x83) + Integer.rotateRight(mix, shift)) - (state >>> shift);
            }
            String raw = values[index];
            // The mask keeps 5 bits, so the tag is one or two hex digits.
            String bucket = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            // get returns null for a key not seen yet, and the count then starts at 1.
            Integer previous = counts.get(bucket);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // Overwrites the previous count for a repeated key.
            counts.put(bucket, total);
        }
        return counts;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs, so a negative count gives an empty list.
     * count is also xored into state, so the list for 3 need not be a prefix of the list for 4.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 619102321;
        int mix = reversed ^ 0x24e6c071;
        List<Long> result = new ArrayList<>();
        // Clamps to 0 to 64 without throwing on negative input.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int spread = state + (acc * state - (Integer.reverse(index) ^ mix));
            int combined = mix | spread;
            // & 0x14c binds tighter than ^, and & 3 gives one of the four numbered cases.
            switch ((mix & 0x14c ^ combined) & 3) {
                case 0:
                    // At index 0 this sets mix to zero.
                    mix *= index;
                    break;
                case 1:
                    acc ^= (mix ^ spread) - (spread & 0x3b4 ^ combined);
                    break;
                case 2:
                    Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 3:
                    Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    acc -= (spread + mix) * 837;
            }
            state = (mix >>> (acc & 0x1f)) + ((mix | mix) ^ mix & 0x396);
            // Packs (rotateLeft(acc,18) + mix) ^ state high and acc as unsigned low, then boxes
            // the result.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scales each element like scaleDoubles, but the divisor comes from offset, not mix.
     */
    public double[] rotateDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        int acc = 619102217;
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's pattern are used.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int spread = acc ^ bits;
            int rounds = 1;
            while (rounds-- > 0) {
                acc = state ^ spread;
                state = acc ^ acc;
            }
            int mix = bits + state - ((seed | state) ^ state & 0x3c2) ^ spread;
            // An arithmetic shift, so a negative acc stays negative.
            acc = (acc >> (mix & 0x1f)) + (state ^ state);
            int offset = mix - (state + acc);
            // Factor 1 to 128 and divisor |offset| + 1, which is at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) ^ state ^ offset) & 0x7f) + 1.0) / (Math.abs((double) offset) + 1.0);
        }
        return result;
    }

    /**
     * The offset argument is xored with seed and reaches the loop only through mix, since the
     * first character overwrites state. For an empty string it reaches the result through both mix
     * and state.
     */
    public int mixStringChars(String input, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 619102446;
        int mix = reversed ^ 0x24e6c0ee;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // state is rebuilt from acc and the character each step.
            state = acc - ch;
            acc ^= (Integer.lowestOneBit(acc) ^ mix) + (state + ch) * 135;
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            mix = rotated - mix * seed;
            // A signed comparison on a wrapped product, so either branch can run for any
            // character.
            if ((ch + mix) * 915 > 4) {
                state -= mix ^ state ^ (state + mix) * 823;
                mix = Integer.reverse(state) ^ acc ^ mix - acc;
            } else {
                acc += (seed + acc) * 443 + (acc + acc) * 225;
            }
        }
        // Evaluated as (rotateLeft(acc,10) + mix) ^ state.
        return Integer.rotateLeft(acc, 10) + mix ^ state;
    }

    /**
     * The parameter key shadows the field; the argument xored with seed starts state. Output is
     * min(length, 32) bytes, one per input byte.
     */
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 619101808;
        int mix = bits ^ 0x24e6be70;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int spread;
            // state - mix == state holds exactly when mix is zero.
            if (state - mix == state) {
                acc -= (acc + acc) * 89;
                spread = state ^ mix * mix - (state - value);
            } else {
                spread = state - (mix * state + (mix - mix));
            }
            int next = spread - mix * seed;
            mix = acc + next;
            state = next + (next * value - (Integer.lowestOneBit(next) ^ next));
            int rounds = 3;
            // The do-while runs with rounds 3, 2 and 1; the round count enters the masked term.
            do {
                state += (mix ^ value) - (mix - state);
                int masked = (state | rounds) ^ state & 0x2eb;
                mix += masked - (mix - seed);
            } while (--rounds > 0);
            acc -= Integer.rotateLeft(acc, seed & 0x1f);
            // The cast keeps the fold's low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 6) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Like splitChunks, it reads the 64-character prefix backwards, but cuts when bit 2 of the
     * mixed value is clear and returns a list. Tokens are never empty, and joining them gives the
     * prefix reversed.
     */
    public List<String> splitTokens(String payload) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 619101779;
        int mix = reversed ^ 0x24e6be53;
        String text = payload == null ? "" : payload;
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reverse traversal, so tokens hold characters in reversed order.
            char ch = text.charAt(length - 1 - index);
            acc += acc * mix;
            int spread = state ^ mix + mix;
            int masked = mix ^ ((seed | spread) ^ spread & 0x327);
            int product = spread ^ acc * ch;
            mix = masked ^ product * ch;
            int rounds = 4;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(product, product & 0x1f) == acc) {
                    acc += (mix + ch) * 253 ^ product - ch;
                } else {
                    product += (seed + product) * 177;
                }
            }
            // True for positive acc up to 0x3fffffff. For example acc = 1 gives 2 > 1, while acc =
            // 0x40000000 wraps to Integer.MIN_VALUE and is false.
            if (acc + acc > acc) {
                state = product ^ acc >> (ch & 0x1f);
            } else {
                state = product - (Integer.reverse(acc) ^ product);
            }
            builder = builder.append(ch);
            // Tests only the value-4 bit of the fold.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the remaining characters after the last cut.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * The argument is used once, as input to a fresh helper; the rest of the method mixes the
     * helper's return value with this.seed.
     */
    public int hashWithHelper(int seed) {
        // A new helper object is made on each call.
        int helper = new HashMixer12().mixScalar(seed);
        int state = this.seed ^ helper;
        int mix = Integer.reverse(state) ^ 0x24e6c0aa;
        int spread = state - (Integer.reverseBytes(helper) ^ mix);
        int acc = 619102378 + (spread - this.seed ^ 619102378 + spread);
        int next = mix + (acc + mix) * 221;
        int shift = spread & 0x1f;
        // Both sides are signed, and the shift of next is arithmetic.
        if (next >> shift >= spread) {
            next = (acc >>> (this.seed & 0x1f)) + (spread >> (this.seed & 0x1f));
        } else {
            spread ^= Integer.rotateRight(next, this.seed & 0x1f) ^ next >>> shift;
        }
        int rounds = 4;
        // Four passes, each choosing its branch from the current acc and spread.
        while (rounds-- > 0) {
            if (((acc | spread) ^ acc & 0x9c) >= acc) {
                spread ^= (spread >> (spread & 0x1f)) - (Integer.reverse(next) ^ spread);
            } else {
                acc -= next + next - (Integer.highestOneBit(spread) ^ next);
            }
        }
        int folded = next - ((acc << (this.seed & 0x1f)) + (next << (this.seed & 0x1f)));
        int result = (spread + acc) * 765 - Integer.rotateRight(folded, this.seed & 0x1f);
        return Integer.rotateLeft(acc, 6) - folded ^ result;
    }

    /**
     * Derives one mixed int per element of the 32-element prefix and sorts those derived values.
     * The returned array holds the mixed values, not the inputs reordered.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619101570;
        int mix = bits ^ 0x24e6bd82;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int spread = state + ((mix ^ state) - (mix << shift));
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) ^ (mix ^ spread);
            acc = rotated + (spread * this.seed ^ mix * rotated);
            int next;
            // A signed comparison of the rotated spread against the raw element.
            if (Integer.rotateLeft(spread, this.seed & 0x1f) > value) {
                next = mix + ((this.seed + acc) * 537 + (mix + acc));
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                next = (acc << (spread & 0x1f)) - (Integer.reverse(value) ^ spread);
            }
            mix = next + (spread - next ^ this.seed + acc);
            int rounds = 2;
            do {
                state = Integer.rotateRight(acc, shift);
                acc = Integer.rotateRight(acc, this.seed & 0x1f) + (acc + mix);
            } while (--rounds > 0);
            // The derived value is stored at the element's position before sorting.
            result[index] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        // selection sort: a true flag puts smaller values first
        for (int e_1666 = 0; e_1666 < count; e_1666++) {
            // best tracks the index of the extreme value in the unsorted tail.
            int best = e_1666;
            for (int other = e_1666 + 1; other < count; other++) {
                // The strict comparison keeps the earliest of equal values as best.
                if (ascending ? result[other] < result[best] : result[other] > result[best]) {
                    best = other;
                }
            }
            // When best equals e_1666 the swap leaves the array unchanged.
            int swap = result[e_1666];
            result[e_1666] = result[best];
            result[best] = swap;
        }
        // The result is sorted in place, and for null input the array is empty.
        return result;
    }
}
