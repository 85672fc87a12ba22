/*
 * Mixing routines that turn strings, arrays of int, long, byte and double, int matrices, string
 * maps and single ints into derived ints, longs, arrays, strings, chunk lists, bucket maps or
 * rewritten maps. Each method combines the public seed field with its own starting constants in
 * local registers such as acc, state and mix. It folds each element into those registers in turn
 * and builds its result from their final values, so an element can affect everything computed
 * after it. No method here writes seed or any other field, so the calls need no particular order.
 * Strings are capped at 64 characters, arrays at 32 elements and matrices at 16 by 16, and a null
 * input is treated as empty.
 */
package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash139.HashMixer8;

/**
 * Deterministic integer mixing routines; every input is capped to a fixed
 * number of elements before it is folded into the state.
 */
public final class MixHasher {

    /**
     * Starting value for the routines and a recurring term in their rounds; it is public and
     * mutable, so assigning a new value changes all later results, while the methods only read it.
     */
    public int seed = 462936;
    public final long key;

    public MixHasher() {
        key = 620341751L;
    }

    /**
     * Emits one printable character per input character, up to 64, so the result has length
     * min(text.length(), 64) and a null or empty text gives an empty string; registers carry over
     * from earlier characters, so changing the first character can change every output character.
     */
    public String hashString(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 620342364;
        int mix = reversed ^ 0x24f9ac5c;

        if (text == null) text = "";
        int max = Math.min(text.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char c = text.charAt(index);
            // Shift and rotate distances here are masked with & 0x1f to stay in 0 to 31, the range
            // Java uses for int shifts; Java gives + and - higher precedence than shifts, shifts
            // than &, & than ^, and ^ than |, so regrouping terms in these expressions changes the
            // output.
            int shifted = (acc >>> (acc & 0x1f)) - (mix + acc) * 137;
            state ^= c * state - (seed ^ state);
            mix = shifted + (state + shifted - (acc ^ shifted));
            for (int round = 0; round < 2; round++) {
                int current = seed;
                mix ^= current + state ^ ((state | current) ^ state & 0xde);
            }
            acc += Integer.rotateLeft(mix, mix & 0x1f) + (Integer.lowestOneBit(seed) ^ state);
            // Masking with 0x3f keeps 0 to 63, and adding 32 maps that to character codes 32 to
            // 95, so 0 becomes a space and 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(state, 2) + mix ^ acc) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns a new array of min(values.length, 32) derived ints, empty for null; acc, state and
     * mix carry from one element to the next, so out[i] depends on values[0] through values[i] and
     * on none of the later elements.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 620341891;
        int mix = bits ^ 0x24f9aa83;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = state - (Integer.lowestOneBit(acc) ^ acc ^ mix - acc);
            // With remaining starting at 1 this loop runs its body exactly once: the first pass
            // sees remaining 1 and sets it to 0, and the second pass breaks.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = acc - (Integer.highestOneBit(acc) ^ acc) - (step << (step & 0x1f));
                remaining = next;
            }
            int folded = step ^ step + mix + Integer.rotateRight(step, seed & 0x1f);
            state = folded ^ (folded + folded) * 563 - ((seed | mix) ^ mix & 0x58);
            // The element reaches the registers only here, as the shift distance value & 0x1f, so
            // elements that agree in their low five bits, such as 3 and 35, yield the same
            // outputs.
            acc += Integer.rotateRight(state, acc & 0x1f) - (mix >>> (value & 0x1f));
            mix += seed * state;
            out[index] = Integer.rotateLeft(state, 10) ^ acc ^ mix;
        }

        return out;
    }

    /**
     * Maps one int to one int; value and seed enter through the starting state, and value is used
     * again in the first-round branch and in the final expression.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x24f9ab97;

        int rounds = 2;
        // The do-while runs twice, with rounds going 2 then 1; mix does not change inside it, so
        // both passes take the same branch.
        do {
            if (mix > 0) {
                state -= (620342167 + value) * 901 + 620342167 * value;
            } else {
                state = Integer.rotateRight(state, state & 0x1f) - state * 620342167;
            }
        } while (--rounds > 0);

        int acc = seed;
        int blend = mix + (mix ^ acc);
        int tail = (Integer.highestOneBit(acc) ^ blend) - state * blend;
        for (int round = 0; round < 2; round++) {
            blend ^= Integer.rotateRight(state, seed & 0x1f) + Integer.rotateRight(blend, state & 0x1f);
            state -= (seed + state) * 871;
        }

        // Grouping follows Java precedence: (blend - (state ^ blend)) is shifted left by state &
        // 0x1f, tail & 0x115 is taken before the XORs, and state is XORed last onto the sum of
        // rotateLeft(tail, 5) and that group.
        return state ^ Integer.rotateLeft(tail, 5) + ((value | tail) ^ tail & 0x115 ^ blend - (state ^ blend) << (state & 0x1f));
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none match or values is null or empty; target also seeds state, so the same array can match
     * at different positions for different targets.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 620342432;
        int mix = bits ^ 0x24f9aca0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        int found = -1;

        for (int index = 0; index < len; index++) {
            int value = values[index];

            mix = (mix << (mix & 0x1f)) + (state - value);
            state = state - (Integer.rotateLeft(acc, mix & 0x1f) - (mix - mix)) + acc * acc;
            acc = (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(acc, seed & 0x1f);

            // The low two bits of bitCount(state) ^ state pick the update: 0 adds mix squared to
            // mix, 1 folds acc into mix, and 2 or 3 subtract the element and mix from state.
            int branch = (Integer.bitCount(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= value + mix;
                } else {
                    int sum = mix + acc;
                    mix ^= sum * 753 + sum * 923;
                }
            } else {
                mix += mix * mix;
            }

            // The comparison uses the derived value, not the element itself, and does not end the
            // loop, so a later match replaces an earlier one; matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 22) - mix ^ state) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * A new HashMixer8 is created on each call, and its scramble result, rather than value itself,
     * is what the rest of this routine mixes with seed.
     */
    public int scrambleInt(int value) {
        HashMixer8 mixer = new HashMixer8();

        int scrambled = mixer.scramble(value);
        int state = seed ^ scrambled;
        int mix = Integer.reverseBytes(state) ^ 0x24f9ab6a;
        int acc = mix ^ (Integer.lowestOneBit(scrambled) ^ mix ^ (Integer.lowestOneBit(state) ^ 0x24f9ab6a));

        int rounds = 3;
        // Runs three passes, with rounds going 3, 2, 1.
        do {
            int step = acc + (state + acc ^ 620342122 - seed);
            acc = step + ((state | step) ^ state & 0x1d3);
        } while (--rounds > 0);

        int folded = Integer.reverse(scrambled) ^ acc ^ acc;
        // The unsigned shift by seed & 0x1f happens before the XOR with the constant.
        int tail = folded >>> (seed & 0x1f) ^ 0x24f9ab6a;
        // This loop makes two passes, with next 1 and then 0, and returns on the third entry when
        // remaining reaches 0; each pass either shifts state right without sign or adds to folded,
        // depending on a signed comparison of folded ^ tail with state.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Addition binds tighter than XOR, so the result is state XOR (rotateLeft(tail,
                // 28) + folded).
                return state ^ Integer.rotateLeft(tail, 28) + folded;
            }
            if ((folded ^ tail) <= state) {
                state >>>= tail & 0x1f;
            } else {
                folded += (state ^ next) + (folded + state);
            }
            remaining = next;
        }
    }

    /**
     * Maps one int to one int; value and seed enter through state, and value again through blend
     * and acc.
     */
    public int finishInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x24f9aca0;
        int blend = mix ^ (mix + value) * 791 + ((mix | state) ^ mix & 0x12f);
        // The constant is shifted left by the low five bits of state, so a state whose low five
        // bits are 0 leaves it unshifted.
        int base = 620342432 - (blend - state - (620342432 << (state & 0x1f)));
        int acc = (value | base) ^ base & 0x284 ^ blend;

        for (int round = 0; round < 2; round++) {
            int sum = acc + state;
            // The second branch runs only in a round where acc + state equals the round number, 0
            // or 1.
            if (sum != round) {
                state += state - state;
            } else {
                acc += sum * 69 - ((state | state) ^ state & 0x223);
            }
        }

        int current = seed;
        int tail;
        // The condition holds exactly when seed is nonzero, since adding a nonzero int always
        // changes state even with overflow; with seed 0 the tail comes from the shifted base
        // instead.
        if (state + current != state) {
            acc ^= (state + state) * 95;
            tail = acc + state;
        } else {
            tail = current * state + (base << (acc & 0x1f));
        }

        return acc ^ tail ^ (state ^ Integer.rotateLeft(base, 15));
    }

    /**
     * Returns one long per element, up to 32; each output is the running XOR of every packed word
     * so far, so out[0] is the first word and out[i] ^ out[i - 1] recovers word i.
     */
    public long[] mixToLongs(int[] values) {
        int bits = Integer.bitCount(seed);
        int state = 620342210;
        int mix = bits ^ 0x24f9abc2;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];

        long folded = 0L;

        for (int index = 0; index < len; index++) {
            int value = values[index];
            int step = (state | value) ^ state & 0x302;
            for (int round = 0; round < 2; round++) {
                state ^= (state + step) * 467;
                mix = step - step;
            }
            int shifted = state - (step ^ step);
            int blend = shifted ^ (mix >> (shifted & 0x1f) ^ ((mix | shifted) ^ mix & 0x81));
            // The product blend * step can overflow and wrap, so this branch depends on the
            // wrapped signed value, not on the mathematical product.
            if (blend * step > value) {
                int sum = step + seed * mix;
                step = sum ^ Integer.rotateRight(sum, value & 0x1f);
            } else {
                mix ^= (mix + mix) * 585;
            }
            mix += blend ^ mix;
            state = blend + (Integer.reverseBytes(mix) ^ blend);
            // The cast binds before the shift, so the high 32 bits come from (rotateLeft(state, 7)
            // + mix) ^ step; state is sign-extended when widened, and the & 0xffffffffL mask keeps
            // only its low 32 bits so a negative state cannot flip the high half, e.g. state -1
            // contributes 0x00000000ffffffffL.
            folded ^= (long) (Integer.rotateLeft(state, 7) + mix ^ step) << 32 ^ state & 0xffffffffL;
            out[index] = folded;
        }

        return out;
    }

    /**
     * Folds the first 64 characters into one int, visiting them from last to first, so for "abc"
     * the order is c, b, a; extraSeed enters only through the starting state.
     */
    public int hashWithSeed(String text, int extraSeed) {
        int state = extraSeed ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 620342578;
        int mix = bits ^ 0x24f9ad32;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            // Two passes with next 1 then 0, so step * next adds step in the first pass and
            // nothing in the second.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = mix + (mix * mix - ((mix | acc) ^ mix & 0x3e3));
                mix = step ^ step * next + ((step | state) ^ step & 0xba);
                remaining = next;
            }
            int current = seed;
            // Parsed as (state - c) ^ (mix << (state & 0x1f)), so the character is subtracted
            // before the XOR.
            acc = state - c ^ mix << (state & 0x1f);
            mix -= current + acc;
            state ^= acc + acc;
        }

        return Integer.rotateLeft(acc, 19) ^ state ^ mix;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns a value built from
     * the starting registers alone.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 620342447;
        int mix = bits ^ 0x24f9acaf;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < len; index++) {
            long value = values[index];
            // Each long is reduced to 32 bits by XORing its halves, e.g. 0x0000000100000002L
            // becomes 3; longs with an equal half-XOR, such as 0x0000000100000000L and 1L, fold to
            // the same int.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.bitCount(folded);
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.bitCount(state) ^ state ^ acc - acc;
            }
            mix = mix + (mix + acc) - acc * state;
            acc += (state + state) * 279;
            // The element affects the registers only through Integer.lowestOneBit(folded), so
            // folded values 2 and 6, which share lowest set bit 2, steer the same way.
            int step = state ^ (Integer.lowestOneBit(folded) ^ state) + Integer.rotateRight(mix, seed & 0x1f);
            state = step - (step ^ acc ^ step << (mix & 0x1f));
        }

        // Packed like the other long results: the high half is (rotateLeft(state, 20) + mix) ^ acc
        // and the low half is state without sign extension.
        return (long) (Integer.rotateLeft(state, 20) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 64 characters, last to first, into one int seeded by extraSeed ^ seed; each
     * character enters mix directly and again through the parts array.
     */
    public int hashChars(String text, int extraSeed) {
        int state = extraSeed ^ seed;
        int mix = Integer.reverse(state) ^ 0x24f9acdb;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            mix -= c;
            // state >> 27 keeps the top five bits with sign extension, giving -16 to 15.
            int step = state - ((state >> 27) + 87358966);
            for (int round = 0; round < 3; round++) {
                mix ^= 620342491 + step ^ mix >> (step & 0x1f);
                step += (mix >> (round & 0x1f)) + (step >>> 27);
            }
            // The four parts are rebuilt for each character, and only their bit counts, 0 to 32
            // each, reach mix in the loop below.
            int[] parts = {620342491 >>> (mix & 0x1f), (620342491 + mix) * 227, step - 620342491, (c + 620342491) * 27};
            for (int part = 0; part < 4; part++) {
                mix -= (mix >> (step & 0x1f)) - (Integer.bitCount(parts[part]) ^ step);
            }
            // state is rebuilt from the constant rotated by seed & 0x1f, minus step squared, so
            // the previous state survives only through step.
            state = Integer.rotateLeft(620342491, seed & 0x1f) - step * step;
        }

        return Integer.rotateLeft(620342491, 26) + mix ^ state;
    }

    /**
     * Folds up to 32 longs, each reduced by XORing its halves, into one packed long.
     */
    public long foldLongsAlt(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 620342382;
        int mix = bits ^ 0x24f9ac6e;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < len; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int step = mix - (state * mix - Integer.rotateLeft(acc, mix & 0x1f));
            // This loop runs once, with next 0, so the test compares the rotated step with 0 and
            // the else branch subtracts step >>> 0, which is step itself.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(step, acc & 0x1f) >= next) {
                    acc += Integer.bitCount(state) ^ step ^ step + step;
                } else {
                    state -= step >>> (next & 0x1f);
                }
                remaining = next;
            }
            state ^= (step ^ step) - (acc - seed);
            mix = step + (Integer.highestOneBit(state) ^ state);
            // Signed comparison with wraparound on folded + state; the element steers this branch
            // and does not enter any register directly.
            if (folded + state < acc) {
                acc -= (mix << (mix & 0x1f)) + ((mix | state) ^ mix & 0x3b8);
                state ^= mix + mix;
            } else {
                mix = Integer.rotateLeft(state, mix & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(state, 25) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives registers from m1, m2 and seed, runs Euclid's algorithm on two offset magnitudes,
     * and XORs the resulting divisor with a value from the registers.
     */
    public long gcdMix(int m1, int m2) {
        int reversed = Integer.reverse(m1 ^ m2 ^ seed);
        int acc = 620341943;
        int state = reversed ^ 0x24f9aab7;
        int mix = Integer.reverseBytes(state) ^ 0x24f9aab7;

        for (int round = 0; round < 2; round++) {
            if ((acc + state) * 875 == mix) {
                state -= mix << (state & 0x1f);
            } else {
                acc = acc + round ^ state * mix;
            }
        }

        int low = mix - ((state | acc) ^ state & 0x25c);
        int high = state + Integer.rotateLeft(acc, acc & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added (low & 0xff) + 1 makes both operands at least 1, so the loop always ends with a
        // divisor of at least 1.
        long top = Math.abs((long) m1) + (low & 0xff) + 1L;
        long bot = Math.abs((long) m2) + (acc & 0xff) + 1L;

        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = top;
            top = bot;
            // Returns when the remainder reaches 0, with previous holding the greatest common
            // divisor; for top 12 and bot 8 the pairs go (8, 4) and (4, 0), and 4 is returned
            // before the XOR.
            if (top == 0L) {
                // The int expression low ^ (rotateLeft(acc, 28) - high) is sign-extended to long
                // before the XOR, so a negative value sets all high bits of the result.
                return previous ^ (low ^ Integer.rotateLeft(acc, 28) - high);
            }
            bot = previous % top;
        }
    }

    /**
     * Returns a new LinkedHashMap in input iteration order whose keys are prefix + key + a hex mix
     * of the key's hashCode and the running registers, with values copied through String.valueOf;
     * null input gives an empty map, a null prefix acts as empty, and when two rewritten keys
     * coincide the later entry replaces the earlier, so the output can be smaller than the input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 620342371;
        int mix = reversed ^ 0x24f9ac63;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key hashes and is
            // prefixed like that string.
            String entryKey = String.valueOf(e.getKey());
            int hk = entryKey.hashCode();

            acc -= acc * hk - seed * mix;
            for (int x = 0; x < 4; x++) {
                int shift = x & 0x1f;
                if (state << shift > 4) {
                    mix = (mix | acc) ^ acc & 0x289;
                } else {
                    mix += mix >> shift;
                }
            }

            mix = mix & 0x62 ^ (mix | mix) ^ acc * state;
            // state -= state - hk leaves state equal to hk, so the state entering the branch below
            // depends only on this entry's key.
            state -= state - hk;

            // Parsed as (acc - hk) & 3: 1 rewrites state, 2 adds highestOneBit(mix) ^ acc to mix,
            // 3 adds mix ^ acc, and 0 adds a state term.
            int branch = acc - hk & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = state - acc - (acc + acc) * 895;
                } else {
                    int delta = branch != 2 ? mix ^ acc : Integer.highestOneBit(mix) ^ acc;
                    mix += delta;
                }
            } else {
                int delta = (state | state) ^ state & 0x6e;
                mix += delta;
            }

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // e.g. 255 as "ff" and -1 as "ffffffff", so the suffix is 1 to 8 characters.
            String mixHex = Integer.toHexString(Integer.rotateLeft(state, 31) ^ acc ^ mix);
            out.put(prefix + entryKey + mixHex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 64 characters, last to first, into one int starting from extraSeed ^ seed; each
     * character enters only through the three acc rounds.
     */
    public int hashCharsReverse(String text, int extraSeed) {
        int state = extraSeed ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 620342723;
        int mix = bits ^ 0x24f9adc3;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int step = state - (mix - acc);
            int current = seed;
            mix -= acc + current;
            state = step + ((current | acc) ^ acc & 0x3aa);
            for (int round = 0; round < 3; round++) {
                int blend = acc - ((mix | c) ^ mix & 0x3ae);
                acc = blend ^ mix - round + ((blend | state) ^ blend & 0x2dc);
            }
        }

        return Integer.rotateLeft(acc, 22) ^ state ^ mix;
    }

    /**
     * Folds up to 32 longs into one packed long; each element enters once, through the XOR of its
     * halves at the end of its step.
     */
    public long foldLongsB(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 620342365;
        int mix = bits ^ 0x24f9ac5d;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < len; index++) {
            long value = values[index];
            for (int round = 0; round < 2; round++) {
                state += mix + acc;
                acc += (acc | state) ^ acc & 0x35f;
            }
            int offset = state - seed;
            state = Integer.rotateRight(acc, (Integer.rotateLeft(state, state & 0x1f) ^ offset) & 0x1f);
            // Addition binds tighter than XOR, so the three summed terms are formed first and the
            // folded element is XORed onto their sum.
            mix = mix + (state + acc) + Integer.rotateRight(acc, acc & 0x1f) ^ (int) (value ^ value >>> 32);
        }

        return (long) (Integer.rotateLeft(state, 23) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1, with
     * rounds of its own.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 620341942;
        int mix = bits ^ 0x24f9aab6;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        int found = -1;

        for (int index = 0; index < len; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds; the test compares acc rotated by seed & 0x1f with mix, and acc does
                // not change inside this loop.
                if (Integer.rotateLeft(acc, seed & 0x1f) != mix) {
                    state ^= ((mix | acc) ^ mix & 0x2f6) - (seed ^ acc);
                } else {
                    mix = acc - acc;
                }
            }
            int step = acc - ((mix | mix) ^ mix & 0xd4) ^ value;
            int current = seed;
            state = (state ^ (step + current) * 801 + (mix - step)) - (mix >> (current & 0x1f));
            acc = step - (step - step - Integer.rotateLeft(state, current & 0x1f));
            mix -= Integer.rotateRight(mix, acc & 0x1f) ^ (Integer.bitCount(seed) ^ mix);

            if ((Integer.rotateLeft(acc, 21) - mix ^ state) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long; null rows are skipped, rows
     * may differ in length, and each row is read from its last kept column back to its first.
     */
    public long mixMatrix(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 620342467;
        int mix = reversed ^ 0x24f9acc3;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of 20 ints cols is 16, so c = 0 reads index 15 and c = 15 reads
                    // index 0; columns 16 to 19 are ignored.
                    int v = matrix[r][cols - 1 - c];
                    int step = mix + state - Integer.rotateLeft(state, seed & 0x1f);
                    int remaining = 3;
                    // The branch value is mix shifted right by acc & 0x1f and masked to 0 to 3;
                    // only 0 adds the seed-and-acc term to step.
                    int branch = mix >> (acc & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            Integer.bitCount(seed);
                        }
                    } else {
                        step += (seed + acc) * 317;
                    }
                    mix = (acc | v) ^ acc & 0x20d;
                    // Three passes with next 2, 1, 0; the test seed * step < step compares wrapped
                    // signed products.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        if (seed * step < step) {
                            mix = (mix + v) * 31 ^ (step + step) * 479;
                        } else {
                            acc = Integer.rotateLeft(step, next & 0x1f);
                        }
                        remaining = next;
                    }
                    state = step - ((seed | step) ^ step & 0x1ae ^ (acc ^ step));
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 1) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, each reduced by XORing its halves, into one packed long, with two
     * inner loops per element.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620342505;
        int mix = swapped ^ 0x24f9ace9;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < len; index++) {
            long lv = values[index];
            int folded = (int) (lv ^ lv >>> 32);
            int step = mix ^ mix ^ state - folded;
            int rounds = 4;
            int spin = 4;
            // Four passes with next 3, 2, 1, 0; each pass picks between shifting and multiplying
            // step by comparing a rotation of state with state.
            while (true) {
                int next = spin - 1;
                if (spin <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, acc & 0x1f) < state) {
                    step = step << (state & 0x1f) ^ ((acc | acc) ^ acc & 0xc7);
                } else {
                    step += step * state + (state + next) * 631;
                }
                spin = next;
            }
            acc = step - step ^ acc;
            // Runs with rounds 4, 3, 2, 1, so the else branch XORs Integer.reverse of those counts
            // into step; the first branch applies when rotating acc by seed & 0x1f leaves it
            // unchanged, as with acc 0 or -1.
            do {
                if (Integer.rotateLeft(acc, seed & 0x1f) == acc) {
                    state = (Integer.lowestOneBit(step) ^ acc) - (state ^ folded);
                } else {
                    step = Integer.reverse(rounds) ^ step;
                }
            } while (--rounds > 0);
            mix = state ^ Integer.reverse(step);
        }

        return (long) (Integer.rotateLeft(state, 12) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values, visited last to first, into buckets 0 to 13 of a TreeMap, so keys
     * iterate in ascending order and only buckets that received a value appear; each list stores v
     * ^ mix rather than v, in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 620341958;
        int mix = bits ^ 0x24f9aac6;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int index = 0; index < len; index++) {
            int v = values[len - 1 - index];

            for (int round = 0; round < 3; round++) {
                int step = acc * mix - (acc - v);
                state = Integer.rotateLeft(acc, step & 0x1f) - (step ^ acc);
            }
            int rounds = 3;

            int shifted = state >> (seed & 0x1f);
            int scaled = shifted + acc * shifted;
            int blend = ((scaled | scaled) ^ scaled & 0x3c4) - Integer.rotateRight(scaled, v & 0x1f);
            // Three passes with rounds 3, 2, 1; the comparison of Integer.reverse(acc) ^ mix with
            // rounds is signed, so any negative value takes the first branch.
            do {
                if ((Integer.reverse(acc) ^ mix) < rounds) {
                    mix = (blend + v) * 271 + Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc ^= (acc | mix) ^ acc & 0x386;
                }
            } while (--rounds > 0);
            state = blend - (acc - v + (seed + acc) * 413);
            acc += mix * mix - (acc - mix);

            // Clearing the sign bit keeps the remainder in 0 to 13; for example a masked value of
            // 30 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(state, 8) + mix ^ acc) & 0x7fffffff) % 14;

            // A list is created on the first value for a bucket and reused afterwards, so all
            // values that land in one bucket share a single list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }

            list.add(v ^ mix);
        }

        return map;
    }

    /**
     * Folds up to 32 longs into one packed long with one multiply per element; acc is overwritten
     * on each pass, so at the end it holds twice the state from before the last element.
     */
    public long collapseLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620342253;
        int mix = swapped ^ 0x24f9abed;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < len; index++) {
            long lv = values[index];
            acc = state + state;
            // Parsed as (state ^ mix) | 1, so the multiplier is always odd; for example 6 becomes
            // 7.
            mix = state ^ mix | 1;
            state -= (int) (lv ^ lv >>> 32) * mix;
        }

        return (long) (Integer.rotateLeft(state, 22) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps one int to one int with two fixed rounds; value enters through the starting register a
     * and again in the final product.
     */
    public int mixOne(int value) {
        int a = seed ^ value;
        int reversed = Integer.reverse(a);
        int acc = 620342146;
        int b = reversed ^ 0x24f9ab82;

        int c = a - (Integer.reverse(620342146) ^ a);
        for (int d = 0; d < 2; d++) {
            c -= acc * b - (b + acc) * 865;
            acc ^= acc + acc + (Integer.reverse(seed) ^ acc);
        }

        int folded = c ^ b;
        Integer.highestOneBit(value);
        // Parsed as ((value + folded) * 695) ^ (rotateLeft(folded, 27) + b).
        return (value + folded) * 695 ^ Integer.rotateLeft(folded, 27) + b;
    }

    /**
     * XORs each of the first 32 bytes with a byte from a stream that depends only on seed and
     * extraSeed, never on the data, so calling it again on its output with the same extraSeed and
     * seed restores those bytes; longer input is cut to 32 and null gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int extraSeed) {
        int state = extraSeed ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 620342641;
        int mix = bits ^ 0x24f9ad71;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int step = state ^ (Integer.bitCount(mix) ^ mix);
            // Two passes with next 1 then 0; each pass adds a mix-and-seed term to step and
            // subtracts a byte-swapped acc term from acc.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                step += mix - current + (current + mix) * 631;
                acc -= Integer.reverseBytes(acc) ^ acc;
                remaining = next;
            }
            int shifted = acc + (mix >>> (mix & 0x1f));
            mix = (step | shifted) ^ step & 0x15f ^ seed + shifted;
            int zero = step - step;
            acc = shifted - zero;
            state = step ^ zero;
            for (int m = 0; m < 2; m++) {
                // The first branch runs when mix * acc wraps back to acc, for instance when acc is
                // 0 or mix is 1.
                if (mix * acc == acc) {
                    mix = ((seed | acc) ^ acc & 0xf) - ((mix | acc) ^ acc & 0x318);
                } else {
                    state += state + acc - (Integer.reverse(m) ^ acc);
                }
            }
            // The cast to byte keeps only the low 8 bits of the XOR of the input byte and the
            // stream value.
            out[i] = (byte) (b ^ (Integer.rotateLeft(acc, 22) - mix ^ state));
        }

        return out;
    }

    /**
     * Builds a new LinkedHashMap in input order whose keys are prefix + key + a hex suffix from
     * the key's hashCode and the running registers, with values copied through String.valueOf;
     * null handling and replacement on equal keys match prefixMapKeys, and only the register
     * rounds differ.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620342048;
        int mix = swapped ^ 0x24f9ab20;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String entryKey = String.valueOf(e.getKey());
            int hk = entryKey.hashCode();
            // Registers carry across entries, so an entry's suffix depends on the keys before it,
            // and the same key can get a different suffix at another position.
            mix = (mix + seed) * 47;

            int r = 3;
            // Three passes with next 2, 1, 0, each either mixing state into mix or adding mix
            // shifted by acc & 0x1f to state.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int shift = acc & 0x1f;
                if (Integer.rotateRight(mix, shift) == acc) {
                    mix ^= state + mix - (Integer.lowestOneBit(seed) ^ mix);
                } else {
                    state += mix >> shift;
                }
                r = next;
            }

            state += acc ^ state;
            acc += ((hk | mix) ^ mix & 0xe2) - (Integer.highestOneBit(state) ^ acc);

            String newKey = prefix + entryKey + Integer.toHexString(Integer.rotateLeft(state, 29) ^ acc ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Emits one character in the range 32 to 95 per input character, up to 64, with rounds of its
     * own; null or empty text gives an empty string.
     */
    public String encodeString(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620342351;
        int mix = swapped ^ 0x24f9ac4f;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The three distances are taken before the rounds, from acc, state, and mix shifted by
            // the character's low five bits, so each round rotates acc by a fixed amount masked to
            // 0 to 31.
            int[] shifts = new int[3];
            char c = text.charAt(i);
            int shift = state & 0x1f;
            shifts[0] = acc >>> shift;
            shifts[1] = Integer.rotateRight(state, shift);
            shifts[2] = mix >> (c & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(acc, shifts[round] & 0x1f);
            }
            int step = state + ((mix + acc) * 721 + (mix >>> shift));
            int blend = mix ^ (Integer.highestOneBit(seed) ^ acc);
            mix = blend ^ acc * step - (step + blend) * 121;
            state = step + (acc * acc ^ step >>> (step & 0x1f));
            acc -= (Integer.bitCount(state) ^ acc) - Integer.rotateRight(mix, acc & 0x1f);
            // Same mapping as in hashString: the low six bits plus 32 give a character from space
            // to '_'.
            sb.append((char) (((Integer.rotateLeft(state, 20) + mix ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 16 by 16 ints into one packed long, reading each row from left to right and
     * skipping null rows.
     */
    public long mixMatrixAlt(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 620342709;
        int mix = reversed ^ 0x24f9adb5;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int current = seed;
                    int step = mix - acc + state * current;
                    int sum = acc + (acc + v);
                    state += (current + step) * 25 - sum * step;

                    for (int p = 0; p < 2; p++) {
                        // The test (state ^ p) < 20 is signed, so any negative state takes the
                        // first branch.
                        if ((state ^ p) < 20) {
                            state -= step ^ sum ^ Integer.rotateLeft(step, v & 0x1f);
                        } else {
                            step += Integer.reverseBytes(sum) ^ step;
                        }
                    }

                    // The low two bits of sum ^ v choose the update: 0 subtracts a sum-and-step
                    // term from state, 1 folds v and a byte-swapped sum into state, and 2 or 3 set
                    // step to 2 * step - state.
                    int sw = (sum ^ v) & 3;
                    if (sw != 0) {
                        if (sw != 1) {
                            step += step - state;
                        } else {
                            state += v + state - (Integer.reverseBytes(sum) ^ state);
                        }
                    } else {
                        state -= ((sum | state) ^ sum & 0x1e) + (sum - step);
                    }

                    acc = sum + ((state | sum) ^ state & 0x236);
                    int total = step + state;
                    mix = step + (total ^ total);
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 29) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, visited last to first and each reduced by XORing its halves, into one
     * packed long.
     */
    public long reduceLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620342646;
        int mix = swapped ^ 0x24f9ad76;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = values[len - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int step = mix + (state << (seed & 0x1f));
            // The element steers state through Integer.lowestOneBit(folded), and mix through
            // folded * step on the next line.
            state = (Integer.lowestOneBit(folded) ^ state) + state * step;
            int turned = Integer.rotateRight(step, seed & 0x1f);
            int current = seed;
            int blend = rotated + (turned - ((rotated | current) ^ rotated & 0xbb));
            mix = step + folded * step;
            acc = blend - (current + blend + (blend - mix));

            // Three passes with t 3, 2, 1, each pulling acc into mix and then multiplying acc + t
            // into acc.
            int t = 3;
            do {
                mix -= seed + acc + (Integer.reverseBytes(acc) ^ mix);
                acc ^= (acc + t) * 407;
            } while (--t > 0);
        }

        return (long) (Integer.rotateLeft(state, 6) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps one int to one int; a signed comparison picks how a is formed, then two bits of a,
     * rotated by folded & 0x1f, pick one of four ways to form out before a final blend with folded
     * and mix.
     */
    public int scrambleIntAlt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x24f9ac6c;
        int blend = 620342380 * value ^ (mix ^ state);
        int current = seed;
        int step = blend + (((blend | current) ^ blend & 0x1a7) + (Integer.reverseBytes(current) ^ mix));
        int folded = step ^ (Integer.bitCount(seed) ^ step) + ((step | state) ^ step & 0x20e);
        int shift = folded & 0x1f;

        int a;
        if (Integer.rotateLeft(state, shift) <= mix) {
            a = state - Integer.rotateRight(mix, value & 0x1f) + folded * value;
        } else {
            a = state - (seed + mix - state * mix);
        }

        int sel = Integer.rotateLeft(a, shift) & 3;
        int out;
        if (sel != 0) {
            if (sel != 1) {
                // For sel 3 this yields a - seed * a, and for sel 2 the rotation of folded by mix
                // & 0x1f.
                out = sel != 2 ? sel != 3 ? value ^ a ^ a : a - seed * a : mix - mix + Integer.rotateLeft(folded, mix & 0x1f);
            } else {
                int delta = (mix + mix) * 411 - (mix ^ mix);
                out = delta + a;
            }
        } else {
            int delta = Integer.reverseBytes(value) ^ mix;
            out = delta + a;
        }

        // Parsed as (out + (folded * mix + ((seed | mix) ^ (mix & 8)))) ^ (rotateLeft(folded, 20)
        // + mix).
        return out + (folded * mix + ((seed | mix) ^ mix & 8)) ^ Integer.rotateLeft(folded, 20) + mix;
    }

    /**
     * Combines two ints with seed; y appears only in base = y ^ x ^ seed, while x is also used
     * alone in later steps, so the two arguments do not play the same role.
     */
    public int combineInts(int x, int y) {
        int base = y ^ x ^ seed;
        int reversed = Integer.reverse(base);
        int a = reversed ^ 0x24f9aa2d;

        int b = base - (reversed - (base - base));
        int c = 620341805 + (b ^ 0x24f9aa2d);
        int d = a ^ (Integer.bitCount(a) ^ b) - ((b | a) ^ a & 0x23);
        int e = (Integer.highestOneBit(seed) ^ d) + (Integer.reverse(x) ^ c) ^ c - x;

        // The low two bits of e ^ x select which register changes before the final blend: 0
        // updates c, 1 and 2 update e, and 3 updates d.
        int sel = (e ^ x) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    d += (d | d) ^ d & 0x131 ^ (c + c) * 415;
                } else {
                    e = Integer.rotateLeft(c, x & 0x1f);
                }
            } else {
                e ^= ((d | e) ^ d & 0x110) + ((seed | c) ^ c & 0x3df);
            }
        } else {
            c ^= Integer.bitCount(x) ^ e ^ e - d;
        }

        int f = (Integer.lowestOneBit(e) ^ c) + (e ^ d) ^ c;
        return Integer.rotateLeft(f, 22) ^ e - (f + f) * 147 ^ d;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks whose concatenation is
     * exactly that prefix; a chunk ends after a character when bit 1 of a value derived from the
     * registers is 0, so "abc" may come back as ["ab", "c"], and null or empty text gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 620342417;
        int mix = reversed ^ 0x24f9ac91;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int step;
            if (state * state > mix) {
                acc ^= (Integer.bitCount(c) ^ acc) - (mix + mix);
                step = mix - (state ^ mix ^ (Integer.reverseBytes(c) ^ acc));
            } else {
                step = mix - c ^ state + acc;
            }
            state += state * c;
            int blend = step - (acc - step);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= state ^ blend;
            }
            mix = state << (c & 0x1f);

            cur.append(c);

            // Each character is appended before this test, so no chunk is empty; the test looks
            // only at bit 1 (mask 2) of the derived value.
            if (((Integer.rotateLeft(state, 27) + mix ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut form a final chunk, added only when at least one is
        // pending.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Combines two ints with seed; y enters only through base.
     */
    public int combineIntsAlt(int x, int y) {
        int base = y ^ x ^ seed;
        Integer.reverseBytes(base);
        int a = 0xc250026a ^ base;
        int b = a - (base * x + base * a);
        int c = 620341866 + (b - x ^ 620341866 * base);

        int rounds = 4;
        do {
            // base ^ base is 0, so the first branch runs while b is zero or negative; there are
            // four passes, with rounds going from 4 down to 1.
            if ((base ^ base) >= b) {
                b -= seed * b;
            } else {
                c -= Integer.rotateLeft(b, b & 0x1f);
            }
        } while (--rounds > 0);

        // Parsed as (rotateLeft(c, 17) - b) ^ base.
        return Integer.rotateLeft(c, 17) - b ^ base;
    }

    /**
     * Folds up to 64 characters, first to last, into one int starting from extraSeed ^ seed.
     */
    public int hashWithSeedAlt(String text, int extraSeed) {
        int state = extraSeed ^ seed;
        int reversed = Integer.reverse(state);
        int a = 620342729;
        int b = reversed ^ 0x24f9adc9;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = b - Integer.rotateRight(b, seed & 0x1f);
            int blend = step ^ seed * step - (state + step);
            int turned = blend + Integer.rotateRight(a, blend & 0x1f);
            int t;
            // state - state is 0, so the first branch, which subtracts the character from state,
            // runs whenever a is nonzero; only that branch uses the character.
            if (state - state != a) {
                state -= c;
                t = turned + ((state >>> (turned & 0x1f)) + (a ^ turned));
            } else {
                t = turned - (turned << (a & 0x1f));
            }
            b = t - (a + state - (state << (t & 0x1f)));
            // Parsed as (a & 0x36d) ^ (a | b).
            a = a & 0x36d ^ (a | b);
        }

        return Integer.rotateLeft(a, 14) + b ^ state;
    }

    /**
     * Returns a new array of up to 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |mix| + 1, so signs are kept and 0.0 stays 0.0; for example 2.0 with factor 64
     * and mix 3 gives 2.0 * 64 / 4 = 32.0.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620341937;
        int mix = swapped ^ 0x24f9aab1;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's IEEE 754 bit pattern steer the registers; the
            // value itself is used only in the final scaling.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int step = (mix ^ mix + acc) - ((state | lo) ^ state & 0x151);
            mix = step + (lo * acc + (Integer.lowestOneBit(step) ^ step));

            // The low two bits of mix, rotated by acc & 0x1f, choose the update: 0 adds state and
            // acc to mix, 1 sets acc to 2 * mix, 2 changes state, and 3 subtracts mix shifted
            // right from mix.
            int branch = Integer.rotateRight(mix, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix >>> (state & 0x1f);
                    } else {
                        state += mix * acc + Integer.rotateLeft(state, state & 0x1f);
                    }
                } else {
                    acc = mix + mix;
                }
            } else {
                mix += state + acc;
            }

            for (int round = 0; round < 3; round++) {
                acc ^= Integer.lowestOneBit(acc) ^ state ^ mix * acc;
                state -= Integer.rotateRight(acc, mix & 0x1f);
            }
            state ^= acc >> (seed & 0x1f);

            // Masking with 0x7f and adding 1.0 gives a factor of 1 to 128; mix is widened to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the divisor is
            // always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so an n of -5 gives none and 100 gives 64; n also seeds
     * state, so a different n can change the values and not just the count.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int mix = Integer.bitCount(state) ^ 0x24f9abc2;

        List<Long> out = new ArrayList<>();

        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // The test state + mix > mix uses wrapped addition, so it depends on overflow as well
            // as on the sign of state.
            if (state + mix > mix) {
                state = (seed + mix) * 995;
            } else {
                state -= state - 620342210;
            }
            mix = (mix + (Integer.reverseBytes(state) ^ mix)) * 620342210;

            // Only the high half varies; the low half is the fixed constant masked to 32 bits, the
            // same in every element.
            out.add((long) (Integer.rotateLeft(620342210, 5) + mix ^ state) << 32 ^ 620342210 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, visited last to first and each reduced by XORing its halves, into one
     * packed long.
     */
    public long foldLongsC(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 620342601;
        int mix = swapped ^ 0x24f9ad49;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = values[len - 1 - i];
            int lo = (int) (lv ^ lv >>> 32);

            if (acc + state <= lo) {
                Integer.reverseBytes(acc);
                mix ^= Integer.lowestOneBit(mix);
            } else {
                Integer.rotateLeft(state, acc & 0x1f);
            }

            // acc is reset from state times the element on every pass, so its value from the
            // previous element reaches this one only through the comparison above, state and mix.
            acc = state * lo;

            int w = state + state & 3;
            if (w != 0) {
                if (w != 1) {
                    if (w != 2) {
                        acc -= acc + lo;
                    } else {
                        acc ^= ((state | state) ^ state & 0x119) + Integer.rotateLeft(state, lo & 0x1f);
                    }
                } else {
                    acc = (mix + mix) * 827 + (acc + state);
                }
            } else {
                mix -= (state + mix) * 435;
            }

            // The element enters again through Integer.highestOneBit(lo) in blend, and seed scales
            // blend in step before both feed the new mix and state.
            int scaled = (acc + state) * 787;
            int blend = state ^ (Integer.highestOneBit(lo) ^ mix ^ scaled);
            int current = seed;
            int step = mix - blend * current;
            mix = step + ((current ^ acc) + blend * step);
            state = blend ^ mix + mix;
        }

        return (long) (Integer.rotateLeft(state, 18) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }
}
