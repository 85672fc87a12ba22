/*
 * Deterministic integer scrambling helpers. Each method seeds a few local int registers, usually
 * named state, acc and mix, from the seed field and a fixed constant. It steps those registers
 * once per input element, then turns them into one of several results: a per-element output, a
 * packed long, a matching index, a histogram, a grouping, or a split of the text. Array inputs are
 * read up to 32 elements and strings up to 64 characters, and a null array or string is handled as
 * empty. No method assigns any field, so calls keep no state between them, and results depend on
 * the arguments and on seed at call time. Most long results share one packing: a rotated blend in
 * the upper 32 bits and acc, unsigned, in the lower 32.
 */
package app.hash9;

import app.hash8.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every input is capped at a fixed
 * number of elements or characters.
 */
public final class MixHasher4 {
    /**
     * Every method reads this field and none assigns it. Because it is public and not final, a
     * caller that changes it between two calls changes every later result, including sort orders,
     * bucket choices and chunk boundaries.
     */
    public int seed = 974188;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer.
     */
    public MixHasher4() {
        baseKey = 745067114L;
    }

    /**
     * Returns one long per element, at most 32, where out[i] is the running XOR of the packed
     * values produced for steps 0 through i. So out[0] is the first step alone, and each later
     * entry carries everything before it.
     */
    public long[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745067986;
        int mix = bitCount ^ 0x2c68d5d2;
        // A null array gives an empty result, and a 40-element array yields only 32 outputs; the
        // same cap pattern recurs in the other array methods.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Masking the distance with 0x1f keeps it in 0..31, which is also how Java treats
            // rotation distances.
            mix = Integer.rotateRight(acc, mix & 0x1f);
            int sum = state + (acc + mix);
            int folded = sum ^ (Integer.highestOneBit(seed) ^ mix) + ((seed | sum) ^ sum & 0x17e);
            state = folded ^ ((acc | folded) ^ acc & 0x3e5);
            // Runs three rounds with round = 2, 1, 0, so acc grows by 2 * mix three times, 6 * mix
            // per element, with int wraparound.
            for (int round = 2; round >= 0; round--) {
                acc += mix + mix;
                state ^= ((state | acc) ^ state & 0xe1) + (acc - round);
            }
            // By precedence this is ((long) high << 32) ^ (acc & 0xffffffffL). The mask stops sign
            // extension: acc = -1 adds 0x00000000FFFFFFFF rather than all 64 bits set, so the
            // upper half comes only from the rotated blend.
            total ^= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Derives one int per element and then sorts those derived ints, so the output's order no
     * longer matches input positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067190;
        int mix = reverse ^ 0x2c68d2b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The low two bits of mix * acc choose among four cases. Only 0 and 2 change mix,
            // while 1 and 3 fall through.
            int branch = mix * acc & 3;
            if (branch != 0) {
                // The combined test is true exactly when branch is 2.
                if (branch != 1 && branch == 2) {
                    mix -= acc & 0x258 ^ (seed | acc);
                }
            } else {
                mix += Integer.rotateRight(acc, mix & 0x1f) + (Integer.bitCount(state) ^ state);
            }
            Integer.reverseBytes(state);
            Integer.bitCount(seed);
            // Addition binds tighter than XOR, so this is mix ^= (seed + state) ^ ((state + seed)
            // * 505).
            mix ^= seed + state ^ (state + seed) * 505;
            int rotated = Integer.rotateLeft(state, value & 0x1f) + value * mix ^ mix;
            acc = rotated - ((rotated + mix) * 499 - (seed ^ state)) + (mix ^ state ^ (Integer.bitCount(mix) ^ mix));
            out[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        // insertion sort, descending or ascending
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev = pos - 1;
            // The descending flag only swaps the comparison; for descending, smaller earlier
            // elements are shifted right past the key.
            while (prev >= 0 && (descending ? out[prev] < key : out[prev] > key)) {
                out[prev + 1] = out[prev];
                prev--;
            }
            out[prev + 1] = key;
        }
        return out;
    }

    /**
     * Scales each input double by a factor derived from register state, keeping the input's sign
     * and zero.
     */
    public double[] doubleBits(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745068065;
        int mix = bitCount ^ 0x2c68d621;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern. For 1.0
            // (0x3FF0000000000000) the low half is zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                Integer.rotateLeft(acc, mix & 0x1f);
                state = seed ^ acc;
            }
            // Shifts by acc & 0x1f with >>> so the shifted-in bits are zero regardless of state's
            // sign.
            int folded = acc ^ (bits ^ state ^ state >>> (acc & 0x1f));
            mix -= (seed + state) * 893 + (folded - mix);
            acc = folded - ((state | mix) ^ state & 0x4e);
            int shift = 0;
            if (Integer.rotateLeft(state, shift) <= state) {
                state ^= ((acc | state) ^ acc & 0xcc) + Integer.rotateRight(state, mix & 0x1f);
            } else {
                state -= Integer.rotateRight(state, shift) + (acc >>> (acc & 0x1f));
            }
            // The numerator factor is 1..128 and the denominator is at least 1, so each output is
            // the input times a positive factor of at most 128. For mix = -3 and masked bits 5,
            // the factor is 6 / 4 = 1.5. NaN, infinities and zeros pass through with their sign.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads the elements from last to first and folds them into a single packed long.
     */
    public long digestLongsAccum(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745068012;
        int mix = bitCount ^ 0x2c68d5ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // Reverse traversal: index 0 reads the last of the count elements, so reordering the
            // input changes the digest.
            long value = values[count - 1 - index];
            // Folds the long's halves by XOR before narrowing. For 0x0000000100000002L, value ^
            // value >>> 32 ends in 0x00000003, so folded starts as 3 before mixing with mix.
            int folded = (int) (value ^ value >>> 32) ^ mix;
            int diff = acc - folded;
            int step;
            // A signed comparison: any negative folded value takes the else branch.
            if (folded >= 23) {
                mix -= Integer.rotateRight(state, mix & 0x1f);
                step = state - mix;
            } else {
                step = diff + mix + Integer.rotateRight(mix, mix & 0x1f);
            }
            mix += step;
            // Four rounds re-test the condition with the updated state and diff. Each round either
            // adds seed to state or resets diff to mix ^ state.
            for (int round = 4; round > 0; round--) {
                if (Integer.rotateRight(state, mix & 0x1f) >= diff) {
                    state += seed;
                } else {
                    diff = mix ^ state;
                }
            }
            int blended = (diff | mix) ^ diff & 0x1fd ^ (diff ^ Integer.reverseBytes(state));
            state ^= seed + blended;
            acc = (Integer.reverseBytes(state) ^ mix) + blended;
        }
        // Same packing as the other long digests: rotated blend above, acc masked to unsigned
        // below. An empty input returns the packing of the initial registers.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, at most 32, under a key combined with seed.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int hash = key ^ seed;
        int bitCount = Integer.bitCount(hash);
        int acc = 745067518;
        int mix = bitCount ^ 0x2c68d3fe;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = bytes[index];
            // The byte is sign-extended, so for (byte) 0x80 (-128) lowestOneBit returns 128. The
            // rotation distance from hash is masked to 0..31.
            int step = acc - ((Integer.lowestOneBit(b) ^ mix) + Integer.rotateRight(hash, hash & 0x1f));
            for (int round = 0; round < 4; round++) {
                hash += Integer.rotateLeft(hash, b & 0x1f);
                // Four rounds of step -= step * step, all with int wraparound.
                step -= step * step;
            }
            // Under two's-complement wraparound, step + (mix - step) equals mix.
            int blended = step + (mix - step);
            acc = blended + ((b + blended) * 563 - (hash + mix));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ hash);
        }
        return out;
    }

    /**
     * Folds the array into a packed long by walking forward and updating acc, mix and state per
     * element.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067197;
        int mix = reverse ^ 0x2c68d2bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int[] parts = new int[2];
            // Shift binds tighter than XOR, so this is mix ^ (acc << (acc & 0x1f)).
            int shifted = mix ^ acc << (acc & 0x1f);
            parts[0] = (seed + shifted) * 647;
            parts[1] = Integer.reverseBytes(acc) ^ acc;
            // The parts are applied in order, and acc is already updated by parts[0] before it
            // multiplies parts[1].
            for (int part = 0; part < 2; part++) {
                acc -= parts[part] * acc;
            }
            acc += state + seed ^ (state + acc) * 377;
            mix = shifted + seed - ((shifted | state) ^ state & 0x297);
            // The >> keeps mix's sign bit while shifting by seed's low five bits.
            state += acc * acc + (mix >> (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like doubleBits, scales each double by a positive factor of at most 128, here from registers
     * fed by the value's low 32 bits.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745067228;
        int mix = bitCount ^ 0x2c68d2dc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Parsed as (state >> (bits & 0x1f)) ^ ((mix + mix) * 445).
            int shifted = state >> (bits & 0x1f) ^ (mix + mix) * 445;
            // shifted is XORed in twice and cancels, so state becomes bits ^ (acc - seed).
            state = shifted ^ (bits ^ shifted ^ acc - seed);
            parts[0] = Integer.rotateRight(state, mix & 0x1f);
            // parts[1] is state ^ state, which is zero.
            parts[1] = state ^ state;
            parts[2] = Integer.lowestOneBit(acc) ^ state;
            parts[3] = mix - seed;
            for (int part = 0; part < 4; part++) {
                int current = parts[part];
                // Each pass sets state to current - (current ^ mix), discarding the old state.
                // After the loop, only parts[3] and mix decide state.
                state -= state - current + (current ^ mix);
            }
            // (acc | acc) is acc, so this adds acc with the bits of 0x12d cleared.
            mix += (acc | acc) ^ acc & 0x12d;
            acc = (acc ^ state * state) - Integer.rotateLeft(mix, seed & 0x1f);
            // The multiply can wrap, so which branch runs is decided on the wrapped int.
            if ((acc + state) * 667 > acc) {
                acc -= (state >>> (state & 0x1f)) + (state >> (seed & 0x1f));
                mix += Integer.reverseBytes(acc) ^ acc;
            } else {
                state = mix * acc;
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals key, or -1 when none match or the input is
     * empty. The raw elements are never compared with key.
     */
    public int lastIndexOf(int[] values, int key) {
        int hash = seed ^ key;
        int bitCount = Integer.bitCount(hash);
        int acc = 745067910;
        int mix = bitCount ^ 0x2c68d586;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int branch = Integer.rotateLeft(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= hash + hash ^ (Integer.reverse(hash) ^ hash);
                } else {
                    // The inner acc ^ acc cancels, so acc becomes hash ^ (hash - value).
                    acc ^= acc ^ hash ^ hash - value;
                }
            } else {
                mix -= mix * value;
            }
            Integer.reverse(acc);
            Integer.rotateRight(hash, shift);
            // Four rounds of mix ^= (seed + mix) * 313.
            for (int round = 0; round < 4; round++) {
                mix ^= (seed + mix) * 313;
            }
            // hash - hash is zero, so folded equals mix.
            int folded = mix ^ hash - hash;
            hash = hash * value + (acc ^ hash);
            mix = folded ^ (Integer.highestOneBit(seed) ^ folded) - Integer.rotateLeft(folded, folded & 0x1f);
            if ((Integer.rotateLeft(acc, 31) - mix ^ hash) == key) {
                // A later match overwrites an earlier one, which makes the result the last match.
                found = index;
            }
        }
        return found;
    }

    /**
     * Scrambles value first through a fresh MixHasher instance, then mixes the result with seed.
     */
    public int deriveInt(int value) {
        int scrambled = new MixHasher().scramble(value);
        int hash = seed ^ scrambled;
        int bitCount = Integer.bitCount(hash);
        int acc = 745067489;
        int mix = bitCount ^ 0x2c68d3e1;
        // (mix - mix) is zero, so step = 745067489 ^ rotateRight(hash, seed & 0x1f).
        int step = 745067489 - (mix - mix) ^ Integer.rotateRight(hash, seed & 0x1f);
        for (int round = 0; round < 2; round++) {
            // acc - acc is zero, so each round adds seed * step. After both rounds acc = 745067489
            // + 2 * seed * step, with wraparound.
            acc = acc + (acc - acc) + seed * step;
        }
        int folded = step + ((Integer.lowestOneBit(seed) ^ acc) - (scrambled + acc));
        return Integer.rotateLeft(acc, 19) - folded ^ hash;
    }

    /**
     * Returns the last index whose derived value equals key, or -1.
     */
    public int indexOfMixed(int[] values, int key) {
        int bitCount = Integer.bitCount(seed ^ key);
        int acc = 745067264;
        int mix = bitCount ^ 0x2c68d300;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as ((mix | value) ^ (mix & 0x31a)) >= 1, so acc is adjusted only when that
            // value is positive.
            if (((mix | value) ^ mix & 0x31a) >= 1) {
                acc -= (acc << (mix & 0x1f)) - (acc + value);
            }
            int blended = acc + ((Integer.reverse(value) ^ acc) - (mix ^ acc));
            int shifted = mix << (blended & 0x1f);
            acc = blended ^ Integer.rotateRight(shifted, shifted & 0x1f);
            // mix - mix is zero, so this is mix ^= (mix + acc) * 285.
            mix ^= (mix + acc) * 285 ^ mix - mix;
            if ((shifted ^ Integer.rotateLeft(acc, 17) - mix) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into non-empty chunks, in order. Joining the chunks gives
     * back those characters, and any characters past 64 are dropped. Null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2c68d464;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 4; round++) {
                acc ^= (seed ^ acc) - Integer.rotateRight(acc, state & 0x1f);
                // highestOneBit(state) ^ state clears state's top set bit, so state grows by its
                // own value without that bit.
                state += Integer.highestOneBit(state) ^ state;
            }
            int blended = state + (acc + acc + (acc - ch)) + (acc + 745067620);
            int squared = acc - acc * acc;
            state = blended - (-1586116848 + (blended >> 4));
            if ((squared ^ state) > 6) {
                acc = squared * state;
            } else {
                acc = squared + ((0x2c68d464 | squared) ^ 0x24 ^ Integer.rotateLeft(745067620, squared & 0x1f));
            }
            builder.append(ch);
            // A chunk closes after the current character whenever the low two bits of the derived
            // value are zero.
            if (((Integer.rotateLeft(745067620, 13) + acc ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps an empty string out of the
        // list when the last character already closed a chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Walks the first 64 characters from last to first, so each chunk holds characters in reverse.
     * For "abc" with no cut, the result is ["cba"].
     */
    public List<String> splitChunksReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067323;
        int mix = reverse ^ 0x2c68d33b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int blended = mix + acc - (state + mix) * 439;
            // acc -= acc + acc leaves acc = -acc.
            acc -= acc + acc;
            state = (acc ^ blended) + (blended - ch);
            int branch = ((acc | mix) ^ acc & 0x8d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= mix - acc + (state + acc) * 745;
                } else {
                    mix = (mix ^ state) - (Integer.reverse(mix) ^ acc);
                }
            } else {
                mix = Integer.rotateLeft(acc, acc & 0x1f) ^ (seed ^ acc);
            }
            builder.append(ch);
            // A chunk closes when bit 1 of the derived value is clear.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 2) == 0) {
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
     * Another positive scaling of each double. Here the value's bits enter only through mix, by
     * way of reverseBytes(bits).
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067281;
        int mix = reverse ^ 0x2c68d311;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = (state >>> (state & 0x1f)) - Integer.rotateLeft(acc, seed & 0x1f);
            // Two rounds, round = 1 then 0. In the second, step * round is zero.
            for (int round = 1; round >= 0; round--) {
                int blended = acc - step - (seed + step) * 369;
                // Parsed as blended ^ (step * round + (blended + round)).
                acc = blended ^ step * round + (blended + round);
            }
            state = step - ((acc >> (seed & 0x1f)) + Integer.rotateLeft(step, mix & 0x1f));
            int folded = mix - ((acc + mix) * 283 ^ Integer.rotateRight(state, state & 0x1f));
            Integer.rotateLeft(folded, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                folded -= ((seed | acc) ^ acc & 0x387) + Integer.rotateRight(acc, acc & 0x1f);
            }
            mix = folded + ((Integer.reverseBytes(bits) ^ folded) + (acc + state) * 175);
            // Same bounded factor as doubleBits: 1..128 over |mix| + 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts weighted hits over 7 buckets while reading the first 64 characters in reverse. Each
     * character adds 1..4 to one bucket, so the bucket total lies between length and 4 * length.
     */
    public int[] histogramBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067667;
        int mix = reverse ^ 0x2c68d493;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int blended = acc - ((Integer.reverseBytes(mix) ^ state) - (state ^ mix));
            acc = blended ^ mix - seed - Integer.rotateRight(mix, seed & 0x1f);
            int charShift = ch & 0x1f;
            // Arithmetic shift by the character's low five bits; for 'a' (97) that is 1.
            state = acc + mix - (state >> charShift);
            int stateShift = state & 0x1f;
            mix = mix + (Integer.rotateLeft(mix, stateShift) + (mix << charShift)) + (ch + acc);
            if (acc >> (mix & 0x1f) > mix) {
                mix = (mix ^ state) + (Integer.highestOneBit(mix) ^ state);
            } else {
                acc += mix;
            }
            // Subtraction binds tighter than &, so this is (state - acc) & 3.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state += (acc + seed) * 735 + (Integer.lowestOneBit(seed) ^ mix);
                } else {
                    mix -= seed * acc - mix * mix;
                }
            } else {
                mix -= mix >> stateShift;
            }
            // Clearing the sign bit keeps the index in 0..6. For a derived -9, Java's -9 % 7 would
            // be -2 and throw, while 2147483639 % 7 is 0.
            buckets[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and seed into one int. Swapping first and second changes the result, since
     * only first is used again after the initial XOR.
     */
    public int combine(int first, int second) {
        int hash = second ^ first ^ seed;
        int mix = 0x2c68d46e ^ Integer.bitCount(hash);
        Integer.reverseBytes(mix);
        // Parsed as (hash | first) ^ (hash & 0x16d).
        int acc = (hash | first) ^ hash & 0x16d;
        int blended = mix + hash ^ (acc + hash) * 293;
        for (int round = 2; round > 0; round--) {
            acc = (acc ^ ((blended + acc) * 431 ^ hash + acc)) + hash * round;
        }
        // Two derived rotation amounts; each is masked to 0..31 where it is used.
        int[] shifts = {Integer.rotateLeft(blended, blended & 0x1f), (blended | first) ^ blended & 0x2df};
        for (int part = 0; part < 2; part++) {
            hash -= (acc >>> (shifts[part] & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 25) - blended) ^ (hash + first * acc).
        return Integer.rotateLeft(acc, 25) - blended ^ hash + first * acc;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a hex suffix from 0 to 1f. Since the
     * suffix depends on running state, equal strings at different positions may count under
     * different keys. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tagCounts(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067927;
        int mix = reverse ^ 0x2c68d597;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null string contributes 0 here and "" to the key.
            int hash = value == null ? 0 : value.hashCode();
            mix += Integer.reverse(seed) ^ mix;
            for (int round = 4; round > 0; round--) {
                // (state | state) is state, so each of the four rounds adds state ^ (state &
                // 0x29a) ^ ((mix + round) * 19) after subtracting state + seed.
                acc = acc - (state + seed) + ((state | state) ^ state & 0x29a ^ (mix + round) * 19);
            }
            acc = acc + (state ^ seed) ^ (hash ^ mix);
            String current = values[index];
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ state));
            // The first occurrence stores 1; each repeat of the same key stores the previous count
            // plus one.
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Produces one derived int per element; elements affect the result only through their bit
     * count.
     */
    public int[] simpleChecksum(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 745067384;
        int mix = reverseBytes ^ 0x2c68d378;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state - state is zero, so step = mix - ((acc | mix) ^ (acc & 0x118)).
            int step = mix + (state - state - ((acc | mix) ^ acc & 0x118));
            state = ((seed | state) ^ state & 0x8f) - (state ^ step);
            // The popcount of value chooses the branch. For example, value 7 has three set bits,
            // so the branch is (3 ^ acc) & 3.
            int branch = (Integer.bitCount(value) ^ acc) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = step + step;
                } else {
                    step += acc >>> (acc & 0x1f);
                }
            } else {
                // state ^ state is zero, so branch 0 leaves step unchanged.
                step += state ^ state;
            }
            mix = step - (step - state + (step >>> (step & 0x1f))) + ((state + state) * 65 ^ acc + state);
            out[index] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters forward into non-empty segments, with a boundary wherever
     * bits 1 and 2 of the derived value are both clear.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067496;
        int mix = reverse ^ 0x2c68d3e8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                // Two rounds of mix += (acc - mix) ^ (mix * state).
                mix += acc - mix ^ mix * state;
            }
            int blended = state - (mix ^ acc);
            mix += blended - seed - (acc - blended);
            acc += (mix + blended) * 853 + ((seed | mix) ^ mix & 0x125);
            // Parsed as blended - (((acc | mix) ^ (acc & 0x70)) ^ (acc + ch)).
            state = blended - ((acc | mix) ^ acc & 0x70 ^ acc + ch);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 6) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Appends the remaining characters so that none are lost.
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Maps each element to a derived int, at most 32.
     */
    public int[] indexMap(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745067525;
        int mix = bitCount ^ 0x2c68d405;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as (mix + value) & 3. Case 3 sets mix to acc (mix ^ acc ^ mix), and case 2
            // leaves mix unchanged.
            int branch = mix + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= acc ^ mix;
                    }
                } else {
                    mix -= (acc & 0x242 ^ (acc | value)) + (mix << (value & 0x1f));
                }
            } else {
                mix -= (state + mix) * 871;
            }
            // acc is replaced by state squared, with wraparound, so its earlier branch effect is
            // not carried over.
            acc = state * state;
            mix += state ^ acc ^ Integer.rotateLeft(state, state & 0x1f);
            int blended = state + mix ^ mix - acc;
            int folded = blended - (blended + blended) * 543;
            state = folded + (((value | acc) ^ acc & 0x36c) - (folded ^ acc));
            out[index] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of text under key and seed into one int.
     */
    public int stringToKey(String text, int key) {
        int hash = key ^ seed;
        int bitCount = Integer.bitCount(hash);
        int acc = 745067877;
        int mix = bitCount ^ 0x2c68d565;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                // Three rounds feed acc and seed into mix before the character is used.
                mix = mix + acc + (acc - mix) * seed;
            }
            // The char is promoted to its int code, so 'A' contributes 65 * mix.
            int product = ch * mix;
            // hash is reassigned, not accumulated, from the current character and mix. Earlier
            // characters still count through mix and acc.
            hash = product - (Integer.rotateLeft(product, mix & 0x1f) - ((seed | product) ^ product & 0x157));
            acc ^= (mix + mix) * 13 + (acc ^ mix);
        }
        return Integer.rotateLeft(acc, 11) + mix ^ hash;
    }

    /**
     * Returns the last index whose derived value equals key, or -1.
     */
    public int indexOfRotated(int[] values, int key) {
        int hash = seed ^ key;
        int reverseBytes = Integer.reverseBytes(hash);
        int acc = 745068049;
        int mix = reverseBytes ^ 0x2c68d611;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blended = hash ^ ((seed | mix) ^ mix & 0x3c6);
            if ((Integer.reverseBytes(mix) ^ acc) <= mix) {
                // mix appears twice and cancels, so folded equals seed.
                int folded = mix ^ (seed ^ mix);
                mix = folded ^ acc + value + folded * acc;
            } else {
                acc = acc * blended - (seed + mix) * 813;
            }
            int diff = acc - value;
            // acc ^ acc is zero, so step = blended - diff.
            int step = blended - ((acc ^ acc) + diff);
            mix = mix + (acc + step) * 891 ^ seed * step;
            hash = step ^ diff - (step - acc);
            if ((Integer.rotateLeft(acc, 29) ^ hash ^ mix) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each element to a derived int, at most 32.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067256;
        int mix = reverse ^ 0x2c68d2f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // highestOneBit gives 0 for 0 and Integer.MIN_VALUE for any negative value.
            int high = acc ^ Integer.highestOneBit(value);
            state ^= ((high | high) ^ high & 0x3e3) - (value ^ high);
            // mix ^ mix is zero, so step = (high + state) * 803.
            int step = (high + state) * 803 - (mix ^ mix);
            if ((mix + seed) * 113 == mix) {
                mix ^= state * seed ^ ((step | step) ^ step & 0x1ca);
            } else {
                step -= (step ^ state) - (mix - seed);
            }
            // The >> is arithmetic, so a negative step keeps its sign while shifting by seed's low
            // five bits.
            acc = step + (step >> (seed & 0x1f));
            out[index] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        return out;
    }

    /**
     * Derives one int per element, then orders the derived values with selection sort.
     */
    public int[] sortIntsAdaptive(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 745067683;
        int mix = reverseBytes ^ 0x2c68d4a3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Triples state each element, with wraparound. From the default seed, 974188 becomes
            // 2922564 on the first element.
            state += state + state;
            int blended = mix ^ (state ^ value) + (seed + acc) * 979;
            for (int round = 0; round < 2; round++) {
                acc -= acc - state ^ blended - seed;
            }
            mix = blended ^ (state << (acc & 0x1f)) - (Integer.lowestOneBit(seed) ^ blended)
                    ^ (Integer.highestOneBit(seed) ^ acc) + acc * value;
            acc -= state >>> (value & 0x1f) ^ (acc ^ mix);
            out[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Derives one int from key and seed through four conditional rounds.
     */
    public int foldInt(int key) {
        int hash = seed ^ key;
        Integer.reverseBytes(hash);
        int acc = 745067213 + (Integer.reverse(hash) ^ 0x2c68d2cd);
        int diff = (acc ^ key) - (hash ^ acc);
        int state = acc - ((hash ^ key) + key * diff);
        for (int round = 3; round >= 0; round--) {
            // The product state * seed can wrap, so the comparison is done on the wrapped value.
            if (state * seed <= diff) {
                state = (state + seed) * 461;
            } else {
                state = (diff + round) * 319 + ((seed | state) ^ state & 0x31a);
            }
        }
        int folded = (diff + state) * 107 ^ ((seed | hash) ^ hash & 0x2f8) ^ hash;
        // Parsed as folded ^ (rotateLeft(state + (folded - diff), 16) + diff).
        return folded ^ Integer.rotateLeft(state + (folded - diff), 16) + diff;
    }

    /**
     * Groups derived values into buckets 0..5, reading the input from last to first. The TreeMap
     * iterates buckets in ascending order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2c68d5b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // Parsed as state ^ ((acc ^ seed) - 745067955 * acc).
            int blended = state ^ (acc ^ seed) - 745067955 * acc;
            acc += (blended | acc) ^ blended & 0x3a1;
            state = blended + (blended << (value & 0x1f));
            int doubled = state + state;
            int branch = doubled & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= doubled * 613;
                } else if (branch != 2) {
                    acc ^= 745067955 * seed + Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state ^= (Integer.reverseBytes(745067955) ^ 0x2c68d5b3) - Integer.rotateLeft(state, 19);
                }
            } else {
                state = (state | acc) ^ acc & 0x3d8;
                state ^= acc - acc;
            }
            // Clearing the sign bit before % 6 keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(745067955, 31) + acc ^ state) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ acc rather than the raw element; XORing with that step's acc gives
            // back the element.
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Derives one int from value and seed without loops over input.
     */
    public int spreadInt(int value) {
        int mix = Integer.bitCount(seed ^ value) ^ 0x2c68d4a3;
        // Arithmetic shift of mix by seed's low five bits. With the default seed that distance is
        // 974188 & 31 = 12.
        int shifted = mix >> (seed & 0x1f);
        int base = shifted + (shifted ^ value);
        int acc = 745067683 - (mix + 745067683) * 939;
        Integer.rotateLeft(acc, mix & 0x1f);
        for (int round = 0; round < 2; round++) {
            mix = Integer.bitCount(acc) ^ base;
        }
        // Three rounds, round = 2, 1, 0. Each XORs acc with a term from value's popcount, then
        // alters mix using round.
        for (int round = 2; round >= 0; round--) {
            acc ^= (Integer.bitCount(value) ^ base) - (mix ^ value);
            mix ^= (mix | round) ^ mix & 0x1e4;
        }
        return Integer.rotateLeft(acc, 17) + mix ^ base;
    }

    /**
     * Returns the last index whose derived value equals key, or -1.
     */
    public int indexOfFolded(int[] values, int key) {
        int hash = seed ^ key;
        Integer.bitCount(hash);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int acc = 745067506;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc += acc * hash multiplies acc by 1 + hash, with wraparound.
            acc += acc * hash;
            int step = ((acc | value) ^ acc & 0x5e) - (seed ^ acc);
            int combined = step | hash;
            int branch = (step & 0x3e1 ^ combined) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (acc | hash) ^ acc & 0xd6;
                } else {
                    step -= (combined ^ hash & 0x71) + (acc + value);
                }
            } else {
                step ^= (step | acc) ^ step & 0x1e6;
            }
            hash ^= (step + acc) * 95 + (value + hash) * 257;
            // Four rounds, each recomputing diff from the current step and hash.
            for (int round = 0; round < 4; round++) {
                int diff = step - hash;
                acc += diff - (step + hash) * 631;
                step ^= diff + (step << (step & 0x1f));
            }
            if ((Integer.rotateLeft(acc, 20) + step ^ hash) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds the longs, read from last to first, into one packed long.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 745067247;
        int mix = reverseBytes ^ 0x2c68d2ef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the long's halves by XOR before the narrowing cast, as in digestLongsAccum.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            int step;
            // The do-while runs with rounds 3, 2, then 1. masked does not change inside, so step
            // ends as masked ^ (masked + 1).
            do {
                int masked = (seed | mix) ^ mix & 0x148;
                step = masked ^ masked + rounds;
            } while (--rounds > 0);
            int blended = step + ((Integer.bitCount(acc) ^ mix) + ((seed | step) ^ step & 0x2cc));
            int shift = folded & 0x1f;
            int total = blended + (Integer.rotateRight(mix, shift) + Integer.rotateLeft(mix, acc & 0x1f));
            acc = acc ^ ((mix | acc) ^ mix & 0xea) + mix * acc ^ (Integer.lowestOneBit(mix) ^ total);
            // Only seed's lowest set bit and total choose the branch, through the low two bits.
            int branch = (Integer.lowestOneBit(seed) ^ total) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (total ^ mix) + (acc ^ total);
                        } else {
                            mix = mix * mix ^ mix;
                        }
                    } else {
                        // total -= total - mix + total * folded leaves total = mix - total *
                        // folded.
                        total -= total - mix + total * folded;
                    }
                } else {
                    mix -= acc >>> shift ^ (mix + acc) * 119;
                }
            } else {
                acc -= (Integer.bitCount(seed) ^ total) - (total ^ mix);
            }
            state = (mix + mix) * 493 + (Integer.reverse(folded) ^ total) + total;
        }
        // The usual packing, with acc's unsigned low half in the lower 32 bits.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like histogramBuckets but with 13 buckets, adding 1..4 per character over the first 64
     * characters in reverse.
     */
    public int[] histogramWideBuckets(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 745067676;
        int mix = reverseBytes ^ 0x2c68d49c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            Integer.rotateRight(state, ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of acc ^= acc + state.
                acc ^= acc + state;
            }
            state = state - ((ch | mix) ^ mix & 0x121) + Integer.rotateRight(acc, acc & 0x1f);
            mix = (Integer.highestOneBit(mix) ^ mix) - mix * seed;
            // The sign-bit mask keeps the index in 0..12.
            buckets[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups derived values into buckets 0..9 in forward order. LinkedHashMap lists buckets in the
     * order they were first hit.
     */
    public Map<Integer, List<Integer>> groupOrdered(int[] values) {
        int state = seed;
        int acc = 0x2c68d547 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = seed ^ state;
            int shifted = acc << (value & 0x1f);
            // state is XORed in twice, so folded equals seed, and the branch below depends only on
            // seed's low two bits.
            int folded = mixed ^ state;
            int branch = folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        shifted -= branch != 3 ? state - shifted : mixed ^ value ^ (Integer.reverse(value) ^ shifted);
                    } else {
                        shifted = folded;
                    }
                } else {
                    mixed ^= shifted << (mixed & 0x1f);
                }
            } else {
                mixed = Integer.highestOneBit(state) ^ state;
            }
            acc = shifted + (state ^ value);
            // Clearing the sign bit keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(mixed, 13) - acc ^ state) & 0x7fffffff) % 10;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ acc, which XORing with that step's acc turns back into the element.
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Takes the GCD of two offset magnitudes and XORs it with a hash of the inputs and seed.
     */
    public long gcdDigest(int first, int second) {
        int hash = first ^ second ^ seed;
        int mix = 0x2c68d499 ^ Integer.reverse(hash);
        int shifted = mix >>> (hash & 0x1f);
        for (int round = 3; round > 0; round--) {
            hash += mix * first + (mix - hash);
            mix -= (hash + hash) * 471;
        }
        int step = mix - ((Integer.reverseBytes(first) ^ hash) + shifted * first);
        int blended = step + ((step | step) ^ step & 0x300);
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE. Adding
        // 1..256 keeps both operands at least 1, so the % below never divides by zero.
        long left = Math.abs((long) first) + (hash & 0xff) + 1L;
        long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (right != 0L) {
            // Example: with left = 12 and right = 18, the steps give (18, 12), (12, 6) and (6, 0),
            // so left ends as 6.
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int term is sign-extended to long before the XOR with left.
        return left ^ (hash ^ Integer.rotateLeft(shifted, 12) + blended);
    }

    /**
     * Folds the longs, in forward order, into one packed long.
     */
    public long blendLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745067520;
        int mix = bitCount ^ 0x2c68d400;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int product = acc * mix;
            // The low two bits of acc * mix pick the update; branch 3 changes state, not mix.
            int branch = product & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix += acc << (mix & 0x1f) ^ acc << (state & 0x1f);
                } else if (branch == 2) {
                    mix = Integer.highestOneBit(mix) ^ acc;
                } else if (branch != 3) {
                    acc -= product ^ acc - state;
                } else {
                    state ^= (seed | mix) ^ mix & 0x1b9;
                }
            } else {
                state ^= state * mix + mix * mix;
            }
            // mix - mix is zero, so blended = acc + ((acc | state) ^ (acc & 0x207)).
            int blended = acc + ((acc | state) ^ acc & 0x207) + (mix - mix);
            state += state * state + (state + state);
            // (mix | mix) is mix and mix ^ mix is zero, so this adds mix with the bits of 0x73
            // cleared.
            blended += ((mix | mix) ^ mix & 0x73) + (mix ^ mix);
            acc = blended ^ (blended << (blended & 0x1f)) + (mix - folded);
            // An unsigned shift by seed's low five bits; with the default seed 974188 that is 12,
            // so state keeps only its top 20 bits.
            state >>>= seed & 0x1f;
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, length)) packed longs, so a negative length gives an empty list and
     * 100 gives 64 entries.
     */
    public List<Long> longSequence(int length) {
        int hash = seed ^ length;
        int reverseBytes = Integer.reverseBytes(hash);
        int acc = 745067363;
        int mix = reverseBytes ^ 0x2c68d363;
        List<Long> sequence = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            for (int round = 0; round < 2; round++) {
                // The left side is mix with the bits of 0x195 cleared, compared with 0 and then
                // with 1.
                if (((mix | mix) ^ mix & 0x195) != round) {
                    mix ^= (Integer.lowestOneBit(mix) ^ acc) - (mix + mix) * 801;
                } else {
                    mix = Integer.reverse(mix) ^ hash;
                }
            }
            acc = acc + (mix + acc) ^ hash;
            // Subtracting index makes each step differ even when the other registers repeat.
            mix += (seed ^ hash) - (hash + index);
            // The same packing, with acc unsigned in the low 32 bits.
            sequence.add((long) (Integer.rotateLeft(acc, 8) ^ hash ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Derives one int from value and seed.
     */
    public int scrambleInt(int value) {
        int hash = seed ^ value;
        int acc = (Integer.reverse(hash) ^ 0x2c68d61f) + (0x2c68d61f ^ Integer.highestOneBit(value));
        int diff = acc - seed;
        int shift = value & 0x1f;
        int blended = diff + (acc << shift);
        // The first form is used only when acc ^ blended is exactly 23; otherwise hash is rotated
        // by blended's low five bits.
        int folded = (acc ^ blended) == 23
                ? Integer.rotateLeft(acc, shift) - (hash - blended + Integer.rotateRight(hash, shift))
                : Integer.rotateLeft(hash, blended & 0x1f);
        // Parsed as (rotateLeft(blended - blended * hash, 11) - folded) ^ hash.
        return Integer.rotateLeft(blended - blended * hash, 11) - folded ^ hash;
    }

    /**
     * Produces one byte per input byte, at most 32, under a key combined with seed.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int hash = key ^ seed;
        int reverse = Integer.reverse(hash);
        int acc = 745067697;
        int mix = reverse ^ 0x2c68d4b1;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = bytes[index];
            // acc + (acc + acc) * 883 equals acc * 1767, with wraparound.
            int step = acc + (acc + acc) * 883;
            for (int round = 2; round >= 0; round--) {
                // A signed test: any negative hash ^ round is at most 9 and takes the first path.
                if ((hash ^ round) <= 9) {
                    mix -= mix ^ b;
                } else {
                    mix += (step + round) * 185 + mix * mix;
                }
            }
            int branch = hash - step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            hash ^= Integer.rotateRight(mix, step & 0x1f);
                        } else {
                            mix += hash << (hash & 0x1f);
                        }
                    } else {
                        hash -= Integer.rotateRight(mix, seed & 0x1f) - (Integer.bitCount(hash) ^ step);
                    }
                } else {
                    // step ^ step is zero, so this is step ^= seed * hash.
                    step ^= (step ^ step) + seed * hash;
                }
            } else {
                step = hash - hash;
            }
            // mix - mix is zero, so acc = step + ((b | mix) ^ (mix & 0x131)).
            acc = step - (mix - mix - ((b | mix) ^ mix & 0x131));
            int shifted = (hash << (mix & 0x1f)) - (mix + mix) * 45;
            hash = shifted + (acc - seed ^ (mix ^ seed));
            // The cast keeps the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 12) ^ hash ^ mix);
        }
        return out;
    }

    /**
     * Copies entries into a new map whose keys are prefix, the original key and a hex suffix.
     * Order follows the source map's iteration. A null map gives an empty map, and a null prefix
     * becomes empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 745067187;
        int mix = bitCount ^ 0x2c68d2b3;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int blended = acc ^ acc + state ^ (state * state ^ mix - state);
            int branch = (blended + blended) * 329 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (seed ^ blended) - (blended + mix) * 749;
                } else {
                    state = blended >>> (seed & 0x1f);
                }
            } else {
                blended += (blended + seed) * 99 + (seed + mix) * 505;
            }
            int scaled = (seed + mix) * 481;
            int shift = state & 0x1f;
            int folded = blended ^ (scaled ^ Integer.rotateLeft(state, shift));
            int rotated;
            // The alternate path runs only when (state + mix) * 763 wraps to exactly 20.
            if ((state + mix) * 763 == 20) {
                folded = folded - (Integer.rotateLeft(state, shift) + (Integer.reverse(seed) ^ mix)) ^ Integer.bitCount(seed);
                rotated = Integer.rotateLeft(mix, hashCode & 0x1f);
            } else {
                rotated = mix >>> (hashCode & 0x1f);
            }
            int combined = folded ^ rotated;
            int total = combined + (Integer.bitCount(mix) ^ state ^ combined + mix);
            acc = Integer.rotateRight(total, total & 0x1f);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // gives "ffffffff". If two built keys coincide, the later put replaces the earlier
            // value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives one int per element, then orders the derived values with selection sort.
     */
    public int[] sortIntsScrambled(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 745067489;
        int mix = reverse ^ 0x2c68d3e1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - Integer.rotateLeft(mix, acc & 0x1f);
            int scaled = state - step * state;
            int blended;
            // True when adding value moves step down. That happens for a negative value without
            // overflow, or for a positive one that wraps, such as MAX_VALUE + 1.
            if (step + value < step) {
                blended = scaled + ((scaled << (scaled & 0x1f)) + (step >> (value & 0x1f)));
                mix += seed * mix;
            } else {
                blended = mix * seed - (scaled & 0x152 ^ (seed | scaled));
            }
            // Four rounds, round = 3 down to 0, each choosing its addend by comparing ((mix |
            // step) ^ (mix & 9)) with round.
            for (int round = 3; round >= 0; round--) {
                blended += ((mix | step) ^ mix & 9) > round
                        ? ((step | value) ^ step & 0x2f1) + step * step
                        : Integer.reverseBytes(blended) ^ step;
            }
            state = blended + (Integer.reverseBytes(value) ^ step ^ step + step);
            acc = step ^ ((seed | mix) ^ mix & 0x324);
            out[index] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }
}
