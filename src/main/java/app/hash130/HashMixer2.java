/*
 * Implements seed-driven mixing routines over bytes, ints, longs, doubles and strings: per-element
 * scramblers, single-value hashes, weighted bucket counts, bucket groupings, tagged tallies, chunk
 * splitters, sorts of derived values and sequence generators. Every method starts from the public
 * field seed and fixed constants, then threads a few local integers through each element in turn,
 * so each output depends on all earlier elements as well. Array and string inputs are capped at 32
 * elements or 64 characters, sequence lengths at 64, and null input is handled as empty. No method
 * writes a field, so calls do not affect one another and results depend only on the arguments and
 * the current seed; computeMix alone also calls ChecksumEngine.
 */
package app.hash130;

import app.hash39.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Focused byte manipulation for simple checksum workflows.
 * Emphasizes small mix routines, grouped aggregations, and text chunking helpers.
 */
public final class HashMixer2 {
    /**
     * Every method reads this value, often repeatedly inside its loops rather than once at entry,
     * so it has to stay unchanged for the whole of a call for that call's result to be repeatable;
     * assigning it changes the output of every later call.
     */
    public int seed = 853858;
    public final long key = 468121929L;

    /**
     * Returns a new array holding at most the first 32 inputs, each multiplied by (m + 1) / (|mix|
     * + 1), where m is a 7-bit value taken from the running state. The factor is always positive
     * and at most 128, so signs, zeros, NaN and infinities keep their kind.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468121978;
        int mix = reversed ^ 0x1BE6F97A;
        // A null array gives size 0 and so an empty result, and longer arrays are cut to their
        // first 32 entries.
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign, the
            // exponent and the upper mantissa never reach the state; values that differ only in
            // those bits steer the state the same way.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Java precedence makes this acc ^ ((reverseBytes(state) ^ acc) + (state - acc)): the
            // addition binds tighter than the outer XOR.
            int step = acc ^ (Integer.reverseBytes(state) ^ acc) + (state - acc);
            for (int round = 0; round < 3; round++) {
                mix ^= step - bits + (mix + mix);
                step = step * round ^ mix + mix;
            }
            for (int round = 0; round < 3; round++) {
                step = Integer.reverse(step) ^ mix;
                mix -= seed + step;
            }
            // Masking with 31 keeps the distance in 0..31, so the shift and the rotation below use
            // the same count.
            int shift = state & 31;
            acc = step + ((step << shift) + Integer.rotateRight(step, shift));
            // state is updated after acc, so the next element sees the bit count of this element's
            // bits folded in.
            state -= Integer.bitCount(bits) ^ state ^ ((acc | acc) ^ acc & 0x5C);
            // Worked example: if the masked term is 63 and mix is 3, the factor is (63 + 1) / (3 +
            // 1) = 16, so an input of 2.5 becomes 40.0. Casting mix to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits one byte for each of the first 32 input bytes. mix, lane and acc carry over from
     * position to position, so each output byte depends on tweak, seed and all earlier input
     * bytes, not only on the byte at the same index.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 468122700;
        int lane = reversed ^ 0x1BE6FC4C;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            // The byte is promoted to int with sign extension, so 0x80 enters as -128. The two
            // XORs with mix cancel, which leaves value equal to that sign-extended byte.
            int value = mix ^ (data[idx] ^ mix);
            for (int round = 3; round >= 0; round--) {
                // The four rounds count down from 3 to 0. The else arm runs only when value +
                // round equals lane exactly; otherwise acc takes in the difference and a rotation
                // of value by lane's low five bits.
                if (value + round != lane) {
                    acc -= lane - value + Integer.rotateLeft(value, lane & 31);
                } else {
                    value ^= (value + lane) * 375;
                }
            }
            // mix is rebuilt from this byte's value, so the next position starts from state that
            // already holds the current input.
            mix = value + Integer.rotateRight(lane, lane & 31);
            lane ^= acc;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ lane);
        }
        return out;
    }

    /**
     * Counts the characters of the reversed text into eleven weighted buckets.
     */
    public int[] countCharsIntoEleven(String text) {
        // Walks only the first min(length, 64) characters, in reverse order: for a 100-character
        // string, indices 63 down to 0 are read and 64..99 are ignored. Null is handled like the
        // empty string and yields eleven zero counts.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122300;
        int mix = reversed ^ 0x1BE6FABC;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            // limit - 1 - idx runs from the last character kept down to index 0.
            char ch = src.charAt(limit - 1 - idx);
            int step = mix ^ acc;
            int next = acc + (seed + step);
            int folded = state ^ (step + step) * 869;
            // Precedence makes this folded ^ ((folded * 927) ^ (seed + next)), because + binds
            // tighter than ^.
            state = folded ^ (folded * 927 ^ seed + next);
            for (int round = 0; round < 3; round++) {
                // A signed comparison: the branch taken depends on whether XOR with state makes
                // step larger, so it can change from round to round as state moves.
                if ((step ^ state) > step) {
                    state += Integer.rotateRight(step, state & 31) ^ step + state;
                } else {
                    int base = seed;
                    state -= state - base ^ step << (base & 31);
                }
            }
            state -= (state | state) ^ state & 0x316;
            // The character enters the state only here, through next - ch, and so it shapes both
            // the bucket choice and the weight below.
            mix = step - (next - seed + (next - ch));
            acc = next ^ (state ^ state) + (mix + state);
            // Clearing the sign bit before % 11 keeps the index in 0..10, and (mix & 3) + 1 adds a
            // weight of 1 to 4. The eleven counts therefore sum to between limit and 4 * limit.
            counts[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7FFFFFFF) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes. twist is rebuilt from head and tail
     * at each position and squared, and the input byte enters through both the shift distance and
     * the product with that square.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverse(mix);
        int head = 468122712;
        int tail = reversed ^ 0x1BE6FC58;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte value = data[idx];
            int twist = tail - (head - seed);
            int square = twist * twist;
            // value & 31 on a sign-extended byte gives 0..31; the byte -1 (0xFF) yields 31, so
            // square is shifted right, unsigned, by 31 bits.
            int shifted = square >>> (value & 31);
            // mix shifts itself by its own low five bits before the byte-weighted square is added,
            // so large and small mix values diverge quickly.
            mix = (mix << (mix & 31)) + value * square;
            tail = shifted - (mix + shifted) * 321;
            head = square ^ (mix + mix) * 181;
            // The byte cast keeps the low 8 bits of the combined value.
            out[idx] = (byte) (Integer.rotateLeft(head, 10) ^ mix ^ tail);
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets 0..10 of a TreeMap, so keys come out in ascending order
     * and only buckets that received a value are present. Each list keeps input order, but it
     * stores value ^ mix, using mix as updated for that element, rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122261;
        int mix = reversed ^ 0x1BE6FA95;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            state -= Integer.rotateRight(state, seed & 31);
            int lane = mix & 0xBC ^ (mix | acc);
            // Precedence gives (acc + state) & 3, so branch is 0..3 and all four arms below can be
            // taken.
            int branch = acc + state & 3;
            if (branch == 0) {
                lane += (state | state) ^ state & 0x209;
            } else if (branch == 1) {
                state += Integer.rotateRight(state, acc & 31);
            } else if (branch == 2) {
                // Only this arm feeds the input value directly into state, through its
                // byte-reversed form.
                state = Integer.rotateLeft(acc, seed & 31) - (state ^ Integer.reverseBytes(value));
            } else {
                lane ^= (lane | state) ^ lane & 0x274;
            }
            acc -= state - acc;
            // The input value enters mix here on every element, whatever branch was taken.
            mix = lane + ((Integer.lowestOneBit(lane) ^ acc) - (acc ^ value));
            // The sign bit is cleared before the modulo, so the bucket is always 0..10, even when
            // the mixed value is negative.
            int bucket = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(bucket);
            // A list is created the first time its bucket is hit; later values with the same
            // bucket append to it.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Maps a single int to an int through a fixed number of steps. The branch at the comparison
     * below picks between an unsigned shift of bits and a product form, and three subtract-shift
     * rounds follow.
     */
    public int mixInt(int value) {
        int bits = seed ^ value;
        int core = Integer.reverse(bits) ^ 0x1BE6FCAF;
        // Precedence makes this (0x1BE6FCAF ^ (core - value)) minus (bits - bits), and the second
        // term is zero.
        int weave = (0x1BE6FCAF ^ core - value) - (bits - bits);
        int shift = bits & 31;
        int spin = core + (Integer.rotateRight(bits, shift) - ((weave | value) ^ weave & 0x2F));
        int result;
        // A signed comparison, so a spin with its high bit set counts as negative and the first
        // arm is taken more readily.
        if (((bits | spin) ^ bits & 0xA2) >= spin) {
            result = bits >>> shift;
            weave += bits * weave ^ result + result;
        } else {
            result = (value * weave ^ (bits + weave) * 901) + spin;
        }
        // When shift is 0, result << 0 equals result, so shifted is 0 and each round sets result
        // to weave - 2 * seed. With that shift, the earlier branch result has no effect on the
        // output.
        for (int i = 0; i < 3; i++) {
            int shifted = result - (result << shift);
            result = shifted + (shifted - seed + (weave - seed));
        }
        // bits and a rotation of weave are XORed in last, so value and seed still reach the output
        // when the rounds have flattened result.
        return result ^ (bits ^ Integer.rotateLeft(weave, 20));
    }

    /**
     * Emits one byte per input byte for the first 32 bytes. The starting tail is taken from the
     * bit count of tweak ^ seed, so tweaks with the same number of set bits start from the same
     * tail but still differ through mix.
     */
    public byte[] foldBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int bitCount = Integer.bitCount(mix);
        int head = 468122359;
        int tail = bitCount ^ 0x1BE6FAF7;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte value = data[idx];
            // The signed byte joins mix through tail ^ value; the second term is zero.
            mix += (tail ^ value) - (tail - tail);
            tail ^= head >>> (mix & 31);
            // Each of the four rounds sets tail to twice mix, and that tail sets the shift
            // distance of the next round, so the rounds feed one another.
            for (int round = 0; round < 4; round++) {
                mix ^= (head >>> (tail & 31)) - (mix ^ mix);
                tail = mix + mix;
            }
            // lane is 0..3; lane 1 has no arm, so those positions skip the extra step and go
            // straight to the head update.
            int lane = ((seed | tail) ^ tail & 0x5E) & 3;
            if (lane == 0) {
                tail -= (head + tail) * 761 ^ (Integer.reverse(value) ^ mix);
            } else if (lane == 2) {
                mix ^= Integer.rotateRight(head, mix & 31);
            } else if (lane == 3) {
                int twist = head ^ value;
                mix -= twist ^ twist;
            }
            // Precedence makes this (seed + mix) ^ (mix - seed), so head is rebuilt from mix each
            // position rather than built up.
            head = seed + mix ^ mix - seed;
            out[idx] = (byte) (Integer.rotateLeft(head, 11) ^ mix ^ tail);
        }
        return out;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes, chaining head, tail and mix. Each
     * position runs four rounds that fold the top set bit of seed and a rotated head into mix.
     */
    public byte[] whitenBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverse(mix);
        int head = 468122578;
        int tail = reversed ^ 0x1BE6FBD2;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte value = data[idx];
            // twist combines head with a scaled mix and a rotation of mix by seed's low five bits;
            // the input byte is not yet involved.
            int twist = head - ((mix + mix) * 297 ^ Integer.rotateRight(mix, seed & 31));
            // tail's previous value cancels out, so tail becomes the masked mix of twist and the
            // sign-extended byte.
            tail = tail - tail + ((twist | value) ^ twist & 0x23C);
            // highestOneBit of a negative byte is Integer.MIN_VALUE and of zero is 0, so the
            // byte's sign strongly affects head.
            head = twist ^ tail + twist - (Integer.highestOneBit(value) ^ tail);
            // round counts 4, 3, 2, 1, so head is rotated left by those distances in turn as it is
            // folded into mix.
            for (int round = 4; round > 0; round--) {
                head ^= Integer.highestOneBit(seed) ^ mix;
                int rot = Integer.rotateLeft(head, round & 31);
                mix = mix + seed + rot;
            }
            // The byte-reversed input puts the byte into the top eight bits of the int, so the
            // input reaches mix at a second position.
            mix += Integer.reverseBytes(value) ^ mix ^ Integer.rotateLeft(tail, head & 31);
            out[idx] = (byte) (Integer.rotateLeft(head, 14) ^ mix ^ tail);
        }
        return out;
    }

    /**
     * Returns the first 32 values, each scaled by a positive factor of at most 128. The factor
     * sequence comes from seed and position only, because the input's bit pattern does not reach
     * the state, so under the same seed every array is scaled by the same factors index by index.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122772;
        int mix = reversed ^ 0x1BE6FC94;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Precedence gives mix + ((seed | acc) ^ (acc & 0x143)).
            int step = mix + ((seed | acc) ^ acc & 0x143);
            int twist = acc ^ (Integer.reverse(acc) ^ step);
            int lane = step ^ twist * state;
            // state keeps its seed value through the loop, so the rotation distance is the same
            // for every element.
            acc = twist + Integer.rotateRight(lane, state & 31);
            mix = lane - lane * acc;
            // Worked example: a masked term of 127 and mix of 0 give a factor of 128 / 1 = 128,
            // the largest possible.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. The result's high word is a mix of acc, mix and
     * state, and its low word is acc. An empty or null array returns a value made from the
     * starting state alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122296;
        int mix = reversed ^ 0x1BE6FAB8;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long value = values[idx];
            // Precedence makes this value ^ (value >>> 32), so the int keeps lo ^ hi. Worked
            // example: 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            int step = state ^ (mix ^ base) ^ Integer.rotateRight(mix, base & 31);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each choosing by whether seed + step <= step. For a positive seed
                // this holds only when seed + step wraps past Integer.MAX_VALUE; otherwise the
                // second form is used.
                acc ^= seed + step <= step ? (step + acc) * 817 + (acc + folded) : acc - step ^ mix * mix;
            }
            // mix takes an arithmetic right shift of itself by seed's low five bits and a rotation
            // of acc by step's low five bits.
            mix ^= mix >> (seed & 31) ^ Integer.rotateLeft(acc, step & 31);
            // The bracket is zero, so state takes step's value for the next element.
            state = step - (step - step);
        }
        // Shift and & bind tighter than ^, so the high word comes from the shifted int and the low
        // word from acc. The mask stops a negative acc from sign-extending over the high word.
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums over the first 32 ints. out[i] is the sum of the first i + 1 packed
     * terms, and the long total wraps silently on overflow.
     */
    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        int acc = 468122561;
        long total = 0L;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            // mix is rebuilt from acc ^ state at the start of each element, so only acc carries
            // information between elements.
            int mix = acc ^ state;
            for (int round = 2; round > 0; round--) {
                // The first arm runs only when mix - seed equals acc exactly; that is the only
                // place the input value reaches mix.
                if (mix - seed == acc) {
                    mix ^= mix + value;
                } else {
                    mix -= Integer.lowestOneBit(round) ^ state ^ ((mix | round) ^ mix & 0xE4);
                }
            }
            // state is never reassigned in the loop and stays equal to seed, so acc grows by the
            // same rotated-seed amount each element.
            acc += Integer.rotateLeft(state, state & 31);
            // Each term packs (rotateLeft(acc, 24) + mix) ^ state into the high word and acc,
            // unsigned, into the low word before it is added to total.
            total += (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix, keeping first seen order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        // Runs through the first 32 strings, deriving a suffix for each from its hash code and the
        // running state. The map keeps the order in which each tag first appears; repeat tags only
        // raise their count.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122362;
        int mix = reversed ^ 0x1BE6FAFA;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String text = values[idx];
            // A null entry hashes as 0 and later tags as the empty string plus a suffix, so nulls
            // and empty strings can fall under the same tag.
            int hash = text == null ? 0 : text.hashCode();
            // Shift binds tighter than & here, so lane is (mix >>> (hash & 31)) & 3.
            int lane = mix >>> (hash & 31) & 3;
            int count = 1;
            if (lane == 1) {
                mix ^= acc ^ acc;
            } else if (lane == 2) {
                Integer.rotateLeft(mix, mix & 31);
            }
            // The string's hash is multiplied by state, which starts at seed and changes per
            // element, so equal strings at different positions give different steps.
            int step = mix + hash * state;
            int zero = state - state;
            int shifted = zero - ((state >>> (seed & 31)) - (zero - zero));
            acc = shifted ^ (Integer.reverseBytes(step) ^ shifted) + Integer.rotateLeft(shifted, step & 31);
            mix = step - (((step | acc) ^ step & 0x1D6) - (step - seed));
            // The suffix is the hex of a value in 0..31, one or two characters from "0" to "1f".
            // Distinct inputs can meet: "a1" with suffix "f" and "a" with suffix "1f" both give
            // "a1f". The same trimmed text can also land under different tags.
            String tag = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 31);
            Integer previous = map.get(tag);
            // A tag already present adds one to its count; putting a key that already exists keeps
            // its original place in the LinkedHashMap.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tag, count);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters in order; null and the empty string both skip the loop and
     * return the same value for a given salt and seed. Only the bit count of salt ^ seed sets the
     * starting lane.
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 468122422;
        int lane = bitCount ^ 0x1BE6FB36;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Precedence gives lane ^ ((mix | ch) ^ (mix & 0x2F9)).
            int step = lane ^ ((mix | ch) ^ mix & 0x2F9);
            int twist = (acc + mix) * 945 - (acc - seed);
            // Byte-reversing the char moves its low byte to the top of the int, so the character
            // affects both ends of mix.
            mix = mix - (twist + mix) * 617 - (Integer.reverseBytes(ch) ^ step);
            int folded = step - ((Integer.reverseBytes(step) ^ twist) + (mix + step) * 145);
            // folded is shifted left by mix's low five bits and XORed with twist squared before
            // the subtraction, since ^ binds looser than <<.
            lane = folded - (folded << (mix & 31) ^ twist * twist);
            acc = (twist + twist) * 449 + (ch + mix) ^ twist;
        }
        // Reads as (rotateLeft(acc, 16) - lane) ^ mix.
        return Integer.rotateLeft(acc, 16) - lane ^ mix;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
     * split test, so no piece is empty and joining the pieces gives back that prefix. Null and
     * empty input give an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int hand = 468122727;
        int bal = reversed ^ 0x1BE6FC67;
        String payload = text == null ? "" : text;
        int limit = Math.min(payload.length(), 64);
        List<String> fragments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = payload.charAt(i);
            // hand >>> (ch & 31) makes the character's low five bits choose how much of hand is
            // subtracted from state.
            state -= hand >>> (ch & 31);
            bal = Integer.bitCount(bal) ^ hand;
            // Three rounds with j = 3, 2, 1; reverseBytes(j) puts j into the top byte, so each
            // round adds a different high bit pattern.
            for (int j = 3; j > 0; j--) {
                int step = state - (bal - ch);
                state = step + (Integer.reverseBytes(j) ^ step);
            }
            int zero = state - state;
            state -= zero + zero;
            hand ^= (Integer.bitCount(bal) ^ state) - ((bal | hand) ^ bal & 0x193);
            int mixed = hand + (((state | bal) ^ state & 0x22) - (Integer.reverse(seed) ^ bal));
            hand = mixed ^ (seed + mixed) * 721 + (state + bal);
            builder.append(ch);
            // A piece ends after the current character whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(hand, 7) - bal ^ state) & 2) == 0) {
                fragments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last split are flushed as a final piece.
        if (builder.length() > 0) {
            fragments.add(builder.toString());
        }
        return fragments;
    }

    /**
     * Scales the first 32 values by a positive factor of at most 128. The input bits are not fed
     * into the state, so the factor sequence depends only on seed and position.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1BE6F9A5;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(values[i]);
            // Precedence makes this (mix + rotateLeft(468122021, 5)) ^ rotateRight(468122021,
            // state & 31).
            mix = mix + Integer.rotateLeft(468122021, 5) ^ Integer.rotateRight(468122021, state & 31);
            state -= state ^ state;
            for (int j = 4; j > 0; j--) {
                // Four rounds: a match sets state from a rotation of mix, and otherwise mix is
                // overwritten with state - j, so the final pair depends on which rounds matched.
                if (((mix | 0x1BE6F9A5) ^ mix & 0x18F) == state) {
                    state = Integer.rotateLeft(mix, 5);
                } else {
                    mix = state - j;
                }
            }
            // The two-line expression is value * (m + 1) / (|mix| + 1), where m is the masked
            // 7-bit term; the cast to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(468122021, 21) + mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps the reversed text to printable characters between 32 and 95.
     */
    public String encodeReversed(String text) {
        // The output has one character per character read, min(length, 64) of them, taken from
        // index limit - 1 down to 0, so only the first 64 characters are ever used, in reverse
        // order.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122739;
        int mix = reversed ^ 0x1BE6FC73;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            // acc is advanced before the inner rounds, so the state moves even for characters that
            // would otherwise mix the same way.
            acc += seed ^ mix;
            for (int j = 2; j > 0; j--) {
                // Two rounds that feed mix and acc into each other, with state's bit count and a
                // rotation by j = 2 then 1.
                mix += Integer.reverse(acc) ^ acc ^ (acc + state) * 55;
                acc += Integer.rotateLeft(mix, j & 31) + (Integer.bitCount(state) ^ acc);
            }
            Integer.rotateRight(mix, ch & 31);
            for (int j = 0; j < 4; j++) {
                mix -= Integer.reverse(mix) ^ state;
            }
            int step = state ^ mix + state;
            mix -= Integer.rotateLeft(mix, step & 31);
            // The character enters step - (mix - ch) here and again through ch | mix on the next
            // line.
            int twist = step - (mix - ch);
            state = twist ^ (Integer.highestOneBit(twist) ^ mix) - ((ch | mix) ^ mix & 0x399);
            // Masking with 0x3F gives 0..63, and adding 32 maps that onto codes 32..95, so a
            // masked value of 1 yields '!'.
            builder.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with a fixed number of steps. b enters only through mix, while a also
     * enters the final product and the shift of acc.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int lane = Integer.bitCount(mix) ^ 0x1BE6FC6F;
        // Precedence gives 0x1BE6FC6F ^ (((lane | c) ^ (lane & 0x285)) - ((c | mix) ^ 1)) with c
        // the constant.
        int acc = 0x1BE6FC6F ^ ((lane | 0x1BE6FC6F) ^ lane & 0x285) - ((0x1BE6FC6F | mix) ^ 1);
        for (int i = 0; i < 2; i++) {
            // Two rounds, each feeding lane's byte-reversed form and the product mix * acc back
            // into lane.
            lane -= (Integer.reverseBytes(lane) ^ mix) - mix * acc;
        }
        int product = lane * a;
        // Reads as (rotateLeft(acc, 16) + product) ^ ((acc >> (product & 31)) - (acc << (a &
        // 31))).
        return Integer.rotateLeft(acc, 16) + product ^ (acc >> (product & 31)) - (acc << (a & 31));
    }

    /**
     * Produces min(max(length, 0), 64) longs, so a negative or zero length gives an empty list.
     * length also seeds mix, so lengths 64 and 100 both give 64 values but different sequences.
     */
    public List<Long> generateLongs(int length) {
        int mix = seed ^ length;
        int reversed = Integer.reverse(mix);
        int acc = 468122286;
        int lane = reversed ^ 0x1BE6FAAE;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, length));
        for (int i = 0; i < capped; i++) {
            // Compares acc ^ i with mix; only an exact match changes mix, otherwise lane is
            // rebuilt and cancels to zero.
            if ((acc ^ i) != mix) {
                int step = lane - (seed * lane ^ lane - mix);
                lane = step - step;
            } else {
                mix -= lane - i;
            }
            // Precedence makes this acc -= lane ^ lowestOneBit(lane) ^ (acc + acc).
            acc -= lane ^ Integer.lowestOneBit(lane) ^ acc + acc;
            lane = Integer.rotateRight(acc, acc & 31);
            // The high word is (rotateLeft(acc, 21) + lane) ^ mix and the low word is acc, masked
            // so a negative acc does not sign-extend over the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + lane ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from index limit - 1 down to 0, into pieces of
     * reversed text: for "abc" the pieces join to "cba". Pieces are never empty, and null or empty
     * input returns an empty array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122189;
        int mix = bitCount ^ 0x1BE6FA4D;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int step = state + (mix + state) * 977;
            // A signed comparison: when the rotated acc is at least mix, acc is rebuilt from step
            // and the character; otherwise the character only sets a shift distance for mix.
            if (Integer.rotateRight(acc, mix & 31) >= mix) {
                int twist = acc + (step + ch);
                int shift = twist & 31;
                acc = Integer.rotateRight(step, shift) - (twist >>> shift);
            } else {
                mix -= (step << (ch & 31)) - (acc >>> (seed & 31));
            }
            mix += Integer.lowestOneBit(seed) ^ step;
            Integer.rotateRight(mix, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four multiply rounds spread the sum of acc and mix over acc's high bits before
                // the split test.
                acc = (acc + mix) * 607;
            }
            state = step - (mix - ch);
            builder.append(ch);
            // A piece ends after the current character when bit 1 of the mixed value is clear.
            if ((2 & (Integer.rotateLeft(acc, 2) ^ state ^ mix)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The pieces are copied into an array sized to the list.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces min(max(length, 0), 64) longs. Each value packs a mix of acc, mix and lane into the
     * high word and acc into the low word, and length also seeds mix.
     */
    public List<Long> generateSequence(int length) {
        int mix = seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int acc = 468122103;
        int lane = bitCount ^ 0x1BE6F9F7;
        List<Long> seq = new ArrayList<>();
        int range = Math.min(64, Math.max(0, length));
        for (int i = 0; i < range; i++) {
            int core = lane ^ (mix + i) * 229;
            for (int j = 2; j > 0; j--) {
                // A signed test on the doubled and scaled mix: above 21, core is rebuilt from mix;
                // otherwise mix takes in a rotation of core and j.
                if ((mix + mix) * 633 > 21) {
                    core = Integer.highestOneBit(mix) ^ mix;
                } else {
                    mix -= Integer.rotateLeft(core, seed & 31) ^ (core ^ j);
                }
            }
            int tweak = acc ^ core;
            int swirl = mix - (tweak - Integer.rotateLeft(mix, mix & 31));
            int shift = core & 31;
            int twist = swirl ^ Integer.rotateLeft(core, shift);
            // Precedence gives (acc - twist) & 3, so branch is 0..3.
            int branch = acc - twist & 3;
            if (branch == 0) {
                acc += (seed + core) * 513;
            } else if (branch == 1) {
                // Works out to acc = -(core + core * i), so the arm replaces acc rather than
                // building on it.
                acc -= acc + core + core * i;
            } else if (branch == 2) {
                twist += (core >> (i & 31)) + ((core | twist) ^ core & 0x1E1);
            } else if (branch == 3) {
                acc ^= core - i ^ tweak;
            } else {
                twist = (core ^ core) - (core + core) * 267;
            }
            // highestOneBit(i) is 0 for i = 0 and otherwise the top power of two not above i, so
            // the position enters mix.
            mix = twist - (Integer.rotateRight(acc, shift) ^ (Integer.highestOneBit(i) ^ acc));
            lane = core - (((seed | core) ^ core & 0x99) + Integer.rotateRight(core, acc & 31));
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ mix ^ lane) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return seq;
    }

    /**
     * Splits the first 64 characters in order into consecutive non-empty pieces, cutting after a
     * character when the low three bits of the mixed value are all clear. Joining the pieces gives
     * back that prefix.
     */
    public List<String> chunkStrings(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122910;
        int mix = reversed ^ 0x1BE6FD1E;
        String src = text == null ? "" : text;
        int cap = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            // acc is XORed with its own square each character, before the character is involved.
            acc ^= acc * acc;
            // >>> binds looser than -, so the whole difference mix - (...) is shifted right,
            // unsigned, by the character's low five bits.
            int step = mix - ((acc | state) ^ acc & 0x3BB) >>> (ch & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds that rebuild step from state, shifted by a distance made from step,
                // state and acc; each round uses the step left by the one before.
                step = state >>> ((step ^ state - step + (state + acc)) & 31) ^ acc + j;
            }
            int twist = state ^ Integer.rotateLeft(acc, seed & 31);
            int sub;
            int add;
            // The signed rotated step picks between a character-weighted update of step and a
            // plain step - ch.
            if (Integer.rotateLeft(step, step & 31) >= 28) {
                step ^= twist - step - step * ch;
                sub = (twist + ch) * 125;
                add = (acc + twist) * 885;
            } else {
                sub = step - ch;
                // twist ^ twist is zero, so in this arm state becomes twist - sub.
                add = twist ^ twist;
            }
            state = twist - (sub - add);
            mix = step - (state >> (step & 31));
            builder.append(ch);
            // A piece is cut when the low three bits of (rotateLeft(acc, 18) + mix) ^ state are
            // zero.
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns running totals over the first 32 ints, but each packed term is subtracted, so out[i]
     * is the negated sum of the first i + 1 terms, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122519;
        int mix = bitCount ^ 0x1BE6FB97;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // The value's low five bits give shift, which moves mix here and also acc further
            // down.
            int shift = value & 31;
            int base = seed;
            // acc is replaced by mix shifted by the input plus acc times seed, so the multiplier
            // wraps for large acc.
            acc = (mix << shift) + acc * base;
            // A signed comparison with state; the first arm updates mix and acc, the second puts
            // the input into state.
            if (((mix | value) ^ mix & 0x3CB) < state) {
                mix += (acc | base) ^ acc & 0x19F;
                acc -= (acc | mix) ^ acc & 0x103;
            } else {
                state -= acc - value - Integer.rotateLeft(acc, acc & 31);
            }
            int accShift = acc & 31;
            mix -= (state >>> accShift) - (acc >> shift);
            state -= (acc ^ acc) + ((acc | acc) ^ acc & 0x1A4);
            // Precedence gives (state - seed) & 3, so lane is 0..3.
            int lane = state - seed & 3;
            if (lane == 0) {
                acc = Integer.rotateRight(state, accShift) - Integer.rotateRight(mix, seed & 31) ^ acc;
            } else if (lane == 1) {
                acc = state - seed;
            } else if (lane == 2) {
                state -= Integer.rotateLeft(acc, mix & 31) ^ (Integer.lowestOneBit(acc) ^ acc);
            } else if (lane == 3) {
                mix -= (seed + state) * 561;
            } else {
                state = ((acc | mix) ^ acc & 0x9A) - state * acc;
            }
            // The high word is rotateLeft(acc, 10) ^ state ^ mix and the low word is acc, masked
            // so a negative acc does not clobber the high word.
            total -= (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes two ints with three fixed rounds on mix and lane. b enters only through mix, and a
     * also enters twist in the final step.
     */
    public int blendInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 468122503;
        int lane = bitCount ^ 0x1BE6FB87;
        for (int i = 0; i < 3; i++) {
            // Precedence makes the right side acc ^ (rotateRight(mix, acc & 31) +
            // (reverseBytes(lane) ^ mix)).
            int step = acc ^ Integer.rotateRight(mix, acc & 31) + (Integer.reverseBytes(lane) ^ mix);
            acc = step ^ Integer.rotateRight(lane, step & 31) - Integer.rotateRight(step, seed & 31);
        }
        Integer.reverse(a);
        // base equals mix, since the bracket is zero.
        int base = mix - (mix - mix);
        int twist = (base << (acc & 31)) + (base + a) ^ acc;
        // Reads as base ^ (rotateLeft(twist, 23) - (...)), where the subtracted bracket XORs a |
        // base, base & 0x204 and base ^ twist.
        return base ^ Integer.rotateLeft(twist, 23) - ((a | base) ^ base & 0x204 ^ (base ^ twist));
    }

    /**
     * Cuts the first 64 characters in order into non-empty consecutive pieces, splitting after a
     * character when the low three bits of the mixed value are zero, so the pieces join back to
     * that prefix.
     */
    public List<String> partitionString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122065;
        int mix = reversed ^ 0x1BE6F9D1;
        String src = text == null ? "" : text;
        int cap = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two rounds, each taking one arm by a signed comparison of mix ^ state with acc.
                if ((mix ^ state) >= acc) {
                    state ^= (state + mix) * 49;
                } else {
                    acc -= mix * state;
                }
            }
            // The character enters through mix * ch, so chars with the same code give the same
            // step for the same state.
            int step = state - mix * ch;
            acc ^= Integer.rotateLeft(mix, mix & 31) + (mix + step);
            // Doubling mix shifts its bits left by one each character; the additions on the line
            // above put new bits into the low end.
            mix += mix;
            int base = seed;
            // Precedence gives step - ((mix | base) ^ (mix & 0xE9)) + ((base | acc) ^ (acc &
            // 0x23F)).
            state = step - ((mix | base) ^ mix & 0xE9) + ((base | acc) ^ acc & 0x23F);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes. A lane taken from mix + tail picks one
     * of four updates, and head, mix and tail are then rebuilt for the next position.
     */
    public byte[] transformBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int head = 468122040;
        int tail = reversed ^ 0x1BE6F9B8;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte value = data[idx];
            // Precedence gives (mix + tail) & 3, so each of the four arms can run.
            int lane = mix + tail & 3;
            if (lane == 0) {
                mix ^= head << (mix & 31);
            } else if (lane == 1) {
                tail ^= (head << (tail & 31)) - mix * value;
            } else if (lane == 2) {
                mix -= tail;
            } else {
                tail = tail * head + Integer.rotateLeft(tail, value & 31);
            }
            int twist = head + ((tail ^ seed) + (tail >>> (value & 31)));
            // The ternary compares twist shifted by seed's low five bits with 1. Any other value
            // takes the masked mix/seed form minus tail + mix, and a match subtracts a rotation of
            // twist instead.
            head = twist - (twist << (seed & 31) != 1 ? ((mix | seed) ^ mix & 0x213) - (tail + mix) : Integer.rotateLeft(twist, seed & 31));
            mix += tail + seed;
            tail ^= seed + tail;
            // Reads as (rotateLeft(head, 21) + tail) ^ mix before the byte cast keeps the low 8
            // bits.
            out[idx] = (byte) (Integer.rotateLeft(head, 21) + tail ^ mix);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to a new array of the same length. Each output depends on the input
     * value and on all earlier elements through state, acc and mix.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122231;
        int mix = bitCount ^ 0x1BE6FA77;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Precedence gives ((mix + acc) * 789) ^ (state * value).
            int tide = (mix + acc) * 789 ^ state * value;
            int switcher = acc - acc & 3;
            if (switcher == 0) {
                tide ^= (tide + tide) * 771 + Integer.rotateLeft(state, value & 31);
            } else if (switcher == 1) {
                acc ^= Integer.rotateRight(acc, state & 31);
            } else {
                state = tide ^ value;
            }
            // The three entries are computed from state and acc as they stand before the loop
            // below, so later updates to state do not change them.
            int[] magnet = {(seed + state) * 699, Integer.reverseBytes(state) ^ acc, state + acc};
            for (int m = 0; m < 3; m++) {
                // Each round adds a scaled entry into state, so state builds up across the three
                // rounds.
                state += (magnet[m] + acc) * 547;
            }
            int base = seed;
            int step = tide - (acc - base);
            mix = step ^ (step + base) * 11;
            acc = acc + base + (state + state) * 95;
            // Reads as (rotateLeft(acc, 24) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts the characters of the text into six weighted buckets.
     */
    public int[] countCharsIntoSix(String text) {
        // Reads the first 64 characters in order and adds a weight of 1 to 4 into one of six
        // buckets per character. Null or empty text returns six zeros.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122472;
        int mix = reversed ^ 0x1BE6FB68;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int diff = state - acc;
            int step = mix + (diff - diff);
            int twist = acc ^ (step ^ state);
            // Precedence gives state -= (twist >> (state & 31)) ^ (step * twist).
            state -= twist >> (state & 31) ^ step * twist;
            acc = twist + (Integer.rotateRight(twist, seed & 31) ^ state << (twist & 31));
            // The character enters mix through (state + ch) * 865, which then feeds the inner
            // rounds and the bucket choice.
            mix = step + ((state + ch) * 865 - (acc + acc) * 105);
            for (int j = 0; j < 2; j++) {
                state ^= state - ch + ((state | state) ^ state & 0x3A7);
                acc = acc - acc ^ mix << (j & 31);
            }
            // Clearing the sign bit keeps the index in 0..5 after % 6, even when the mixed value
            // is negative.
            counts[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7FFFFFFF) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with further mixing of
     * sig, federator and bit. Only a and b enter, through sig and the magnitudes.
     */
    public long mixLongs(int a, int b) {
        int sig = a ^ b ^ seed;
        int tri = Integer.reverse(sig) ^ 0x1BE6F9B5;
        int spread = 468122037 - (((sig | tri) ^ sig & 0xBE) + Integer.rotateLeft(sig, seed & 31))
                + ((Integer.reverse(tri) ^ tri) - (sig + sig));
        int federator = spread ^ (Integer.reverseBytes(sig) ^ sig) + (Integer.highestOneBit(spread) ^ spread);
        int bit = tri + ((Integer.reverse(a) ^ sig) + (seed + tri));
        // Precedence gives (bit + federator) & 3; lanes 2 and 3 share the last arm.
        int lane = bit + federator & 3;
        if (lane == 0) {
            federator = (federator ^ Integer.reverseBytes(bit)) + (bit >> (bit & 31));
        } else if (lane == 1) {
            bit = sig - federator - (bit - a);
        } else {
            bit ^= Integer.rotateLeft(sig, federator & 31) - Integer.rotateRight(bit, seed & 31);
        }
        // a is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // a negative result. Adding a byte of sig plus 1 keeps ma at least 1.
        long ma = Math.abs((long) a) + (sig & 0xFF) + 1L;
        // mb is also at least 1, so the loop below never takes a remainder by zero. Worked
        // example: ma 12 and mb 18 go through (18, 12), (12, 6), (6, 0) and end with 6.
        long mb = Math.abs((long) b) + (federator & 0xFF) + 1L;
        // Euclid's algorithm: ma ends as the greatest common divisor
        while (mb != 0) {
            long mt = ma;
            ma = mb;
            mb = mt % ma;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // sets the high 32 bits of the result.
        return ma ^ (sig ^ Integer.rotateLeft(federator, 23) + bit);
    }

    /**
     * A new ChecksumEngine is made on each call and its mixInt result is used as base. Everything
     * after that happens in locals, with one of two branches and then one of four lanes choosing
     * the final update.
     */
    public int computeMix(int value) {
        ChecksumEngine cs = new ChecksumEngine();
        int base = cs.mixInt(value);
        int penta = seed ^ base;
        int tri = 0x1BE6F9E2 ^ Integer.reverse(penta);
        int delta = tri >> (base & 31) ^ (Integer.reverseBytes(seed) ^ penta);
        // A signed comparison of delta shifted by seed's low five bits with delta itself decides
        // which of delta or penta is changed.
        if (delta << (seed & 31) < delta) {
            delta -= Integer.rotateLeft(delta, tri & 31);
            tri = penta ^ base;
        } else {
            penta -= delta ^ tri;
        }
        int sum = tri + seed;
        // lane is 0..3 from a rotation of penta; lane 1 zeroes penta, which removes it from the
        // tail and the final XOR.
        int lane = Integer.rotateRight(penta, seed & 31) & 3;
        if (lane == 0) {
            delta -= (sum + sum) * 159 ^ sum * delta;
        } else if (lane == 1) {
            penta -= penta;
        } else if (lane == 2) {
            penta *= sum;
        } else {
            penta -= (Integer.reverseBytes(seed) ^ penta) + delta * base;
        }
        int tail = sum + ((base | penta) ^ penta & 0x99 ^ (penta ^ sum));
        // Reads as (rotateLeft(delta, 30) - tail) ^ penta.
        return Integer.rotateLeft(delta, 30) - tail ^ penta;
    }

    /**
     * Counts tags made from the first 32 strings, each tag being the trimmed text plus a hex
     * suffix in "0".."1f" taken from the running state. The LinkedHashMap keeps tags in first-seen
     * order; repeats only raise the count.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122019;
        int mix = bitCount ^ 0x1BE6F9A3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String text = values[i];
            // null entries hash as 0 and are tagged from the empty string.
            int frost = text == null ? 0 : text.hashCode();
            // A signed comparison decides whether state takes in the hash or acc is rebuilt from a
            // rotation of mix.
            if ((Integer.highestOneBit(state) ^ mix) <= acc) {
                int base = seed;
                state = state - (((state | mix) ^ state & 0xD2) - (state - frost)) + (acc >> (base & 31) ^ acc >> (base & 31));
            } else {
                acc = Integer.rotateLeft(mix, acc & 31);
            }
            state -= mix >> (acc & 31);
            int step = mix ^ (Integer.reverseBytes(acc) ^ state ^ ((mix | frost) ^ mix & 0x2E0));
            mix = step - (step + state);
            int sum = acc + state;
            // sum & 3 gives 0..3, so one of the first four arms runs for each string.
            int lane = sum & 3;
            int count = 1;
            if (lane == 0) {
                acc += frost + mix ^ ((state | state) ^ state & 0x30E);
            } else if (lane == 1) {
                acc += sum + (Integer.lowestOneBit(acc) ^ acc);
            } else if (lane == 2) {
                acc ^= (mix ^ acc) + (seed + acc) * 437;
            } else if (lane == 3) {
                state *= mix;
            } else {
                acc += acc >> (seed & 31) ^ Integer.rotateRight(mix, mix & 31);
            }
            // The suffix is one or two hex characters, so distinct inputs can share a tag, for
            // example "x1" with suffix "f" and "x" with suffix "1f".
            String tag = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 31);
            Integer previous = map.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tag, count);
        }
        return map;
    }

    /**
     * Returns min(length, 32) values derived from the inputs and the seed, sorted ascending or,
     * when descending is true, descending. The derived values are sorted, not the inputs
     * themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int acc = 468122835;
        int mix = bitCount ^ 0x1BE6FCD3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int step = Integer.lowestOneBit(acc) ^ acc ^ (Integer.highestOneBit(seed) ^ acc);
            for (int j = 3; j > 0; j--) {
                // (step + j) * 609 equals step only in rare wraparound cases, so mix is usually
                // set from a rotation of step.
                if ((step + j) * 609 != step) {
                    mix = (mix ^ mix) + Integer.rotateRight(step, seed & 31);
                } else {
                    mix = acc - acc;
                }
            }
            int twist = (Integer.reverse(seed) ^ step) - (step + seed) * 325;
            // The input reaches acc only through the rotation distance, its low five bits, so
            // inputs agreeing in those bits produce the same values.
            acc -= Integer.rotateRight(mix, value & 31);
            out[i] = Integer.rotateLeft(acc, 14) + mix ^ twist;
        }
        // insertion sort
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int pred = i - 1;
            // The strict comparison leaves equal values in their existing order, so the sort is
            // stable either way.
            while (pred >= 0 && (descending ? out[pred] < key : out[pred] > key)) {
                out[pred + 1] = out[pred];
                pred--;
            }
            out[pred + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters walked from index limit - 1 down to 0. A null text hashes
     * like the empty string, leaving only the starting mix and lane.
     */
    public int hashReversed(String text, int salt) {
        int mix = salt ^ seed;
        int lane = Integer.reverse(mix) ^ 0x1BE6FBA2;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            // branch depends only on seed, so every character of a call takes the same arm; the
            // default seed picks one fixed arm.
            int branch = (seed ^ 0x1BE6FBA2) & 3;
            if (branch == 0) {
                lane ^= mix - 468122530 ^ (Integer.lowestOneBit(mix) ^ lane);
            } else if (branch == 1) {
                mix += mix ^ ch;
            } else {
                mix -= lane << 2 ^ 468122530 + lane;
            }
            // Precedence gives mix ^ (468122530 + lane + (ch + lane)).
            int step = mix ^ 468122530 + lane + (ch + lane);
            lane += Integer.lowestOneBit(seed) ^ step;
            int twist = step ^ (Integer.reverse(seed) ^ lane);
            // Reads as twist - ((seed ^ twist) - twist * lane), so lane enters mix through a
            // product.
            mix = twist - ((seed ^ twist) - twist * lane);
        }
        return Integer.rotateLeft(468122530, 8) ^ mix ^ lane;
    }

    /**
     * Hashes the first 64 characters in order. Each character only picks a shift distance, its low
     * five bits, so characters agreeing in those bits, such as 'A' and 'a', affect the hash the
     * same way.
     */
    public int hashText(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 468122463;
        int lane = reversed ^ 0x1BE6FB5F;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            int shift = src.charAt(i) & 31;
            // Precedence gives lane + ((acc >>> shift) ^ (bitCount(acc) ^ acc)).
            int step = lane + (acc >>> shift ^ (Integer.bitCount(acc) ^ acc));
            for (int j = 0; j < 2; j++) {
                // Two rounds where mix and step feed each other, with seed scaled into mix.
                mix += (seed + step) * 419 + (step - mix);
                step -= mix - acc;
            }
            int sum = acc + mix;
            // lane is rotated left by the same shift taken from the character, after subtracting a
            // scaled sum XORed with acc << shift.
            lane = Integer.rotateLeft(step - (sum * 899 ^ acc << shift), shift) + sum;
            acc ^= Integer.rotateRight(acc, seed & 31);
        }
        // Reads as (rotateLeft(acc, 13) + lane) ^ mix.
        return Integer.rotateLeft(acc, 13) + lane ^ mix;
    }

    /**
     * Counts the characters of the reversed text into six weighted buckets.
     */
    public int[] countCharsReversedIntoSix(String text) {
        // Walks the first 64 characters from index limit - 1 down to 0 and adds a weight of 1 to 4
        // into one of six buckets per character; null or empty text returns six zeros.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122210;
        int mix = bitCount ^ 0x1BE6FA62;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int base = seed;
            // Precedence gives state ^ ((mix * state) ^ (mix >> (base & 31))).
            int step = state ^ (mix * state ^ mix >> (base & 31));
            mix += acc - ch + (acc ^ acc);
            state = step + step * step;
            // A signed comparison: a product that wraps negative is below any char, so it takes
            // the first arm and sets acc to zero.
            if (state * acc < ch) {
                Integer.rotateLeft(acc, base & 31);
                acc = state - state;
            } else {
                state ^= Integer.rotateLeft(acc, acc & 31);
            }
            acc -= Integer.highestOneBit(state) ^ mix;
            // Clearing the sign bit keeps the index in 0..5 after % 6.
            counts[((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7FFFFFFF) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the index of the last value whose mixed form equals the target, or -1.
     */
    public int indexOfMatch(int[] vals, int target) {
        // Only the first 32 entries are tested; a null or empty array returns -1.
        int mix = seed ^ target;
        int lane = Integer.bitCount(mix) ^ 0x1BE6F96B;
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        int x = -1;
        for (int i = 0; i < size; i++) {
            int step = vals[i];
            // mix is advanced before each entry is read, so the same value at different positions
            // is tested against different states.
            mix = mix - 468121963 + (468121963 + lane) * 265;
            Integer.highestOneBit(lane);
            for (int j = 0; j < 4; j++) {
                lane ^= ((seed | mix) ^ mix & 0x227) + (mix + 468121963);
            }
            // The entry reaches lane only through its byte-reversed form XORed with lane.
            lane ^= (lane ^ 0x1BE6F96B) + (Integer.reverseBytes(step) ^ lane);
            if ((Integer.rotateLeft(468121963, 17) - lane ^ mix) == target) {
                // A later match overwrites an earlier one, which is why the result is the last
                // matching index.
                x = i;
            }
        }
        return x;
    }

    /**
     * Scales the first 32 values by a positive factor of at most 128. Each input's low five bits
     * rotate mix into tide, so the factor for an element depends on that element and on all
     * earlier ones.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tide = 468122315;
        int mix = bitCount ^ 0x1BE6FACB;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // tide shifted by its own low five bits gives shifted, which seeds this element's
            // step.
            int shifted = tide << (tide & 31);
            int step = mix ^ shifted + shifted;
            for (int j = 0; j < 4; j++) {
                // Four rotations by the same distance, state & 31, amount to one rotation by four
                // times that distance.
                step = Integer.rotateLeft(step, state & 31);
            }
            for (int j = 0; j < 3; j++) {
                int base = seed;
                step ^= shifted ^ shifted ^ state * base;
                // Precedence gives (shifted | base) ^ (shifted & 0x1DD), added to shifted in each
                // of the three rounds.
                shifted += (shifted | base) ^ shifted & 0x1DD;
            }
            state -= (shifted + state) * 545;
            mix = step - (shifted ^ state);
            // bits & 31 sets the rotation of mix, the only place the input's bit pattern enters
            // the state.
            tide = shifted ^ Integer.rotateRight(mix, bits & 31);
            out[i] = values[i] * (((Integer.rotateLeft(tide, 27) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Derives min(length, 32) values from the inputs and seed, then sorts those derived values
     * ascending, or descending when the flag is true.
     */
    public int[] sortIntsSelect(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122474;
        int mix = bitCount ^ 0x1BE6FB6A;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            // Only an exact acc - v == 16 takes the second arm, which leaves acc as it is and
            // updates mix instead.
            if (acc - v != 16) {
                int step = (Integer.lowestOneBit(acc) ^ state) - (acc ^ Integer.highestOneBit(mix));
                acc = step >>> (seed & 31) ^ step;
            } else {
                mix += ((mix | acc) ^ mix & 0x2AC) - acc * mix;
            }
            int twist = acc ^ state * mix;
            state -= (twist & 0x2E9 ^ (twist | state)) + mix * mix;
            Integer.reverse(mix);
            // The input enters acc as a product with state, so an input of 0 sets acc to 0 for
            // this element.
            acc = state * v;
            Integer.rotateLeft(mix, mix & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds of the same masked OR/XOR of state with acc.
                state = (state | acc) ^ acc & 0x305;
            }
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            int min = i;
            for (int j = i + 1; j < size; j++) {
                // Each pass moves the smallest (or largest, when descending) remaining value to
                // position i. Selection sort is not stable, and when min equals i the swap leaves
                // the array unchanged.
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int swap = out[i];
            out[i] = out[min];
            out[min] = swap;
        }
        return out;
    }

    /**
     * Scales the first 32 values by a positive factor of at most 128. The low 32 bits of each
     * input's bit pattern feed acc, so each factor depends on that element and the ones before it.
     */
    public double[] skewDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122809;
        int mix = reversed ^ 0x1BE6FCB9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                // acc shifted right by its own low five bits is compared signed with state; the
                // result is never negative, so any negative state takes the first arm.
                if (acc >>> (acc & 31) > state) {
                    acc += state << (state & 31) ^ acc - bits;
                } else {
                    state += state - acc;
                }
            }
            int step = mix + (Integer.highestOneBit(seed) ^ state);
            // Works out to acc = -(acc + acc) + ... minus bits ^ acc, so acc is replaced by a
            // negated multiple folded with the input bits.
            acc -= acc + acc + (bits ^ acc);
            state -= step * state;
            // Precedence gives step ^ ((step + state) * 397).
            mix = step ^ (step + state) * 397;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Derives min(length, 32) values from the inputs and seed, then sorts them in place by stable
     * insertion sort, ascending or descending.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 0x1BE6FBAA ^ Integer.bitCount(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int step = (acc ^ v) - (state - seed);
            // Reads as state - 0 - (step ^ v), so state takes away step ^ v each element.
            state -= state - state - (step ^ v);
            int twist = acc + ((step + acc) * 313 - state * v);
            for (int j = 4; j > 0; j--) {
                // twist + j <= twist holds only when the addition overflows, that is when twist
                // lies within j of Integer.MAX_VALUE; otherwise state takes away step ^ j.
                if (twist + j <= twist) {
                    step = (state + state) * 527 + twist * twist;
                } else {
                    state -= step ^ j;
                }
            }
            int sum = step + (v + state);
            Integer.rotateLeft(twist, sum & 31);
            for (int j = 0; j < 4; j++) {
                // Four additions of the same amount, equal to adding 4 * (seed + twist) with
                // wraparound.
                state += seed + twist;
            }
            acc = twist ^ (twist - twist ^ state >> (seed & 31));
            // Reads as rotateLeft(sum, 12) ^ state ^ acc.
            out[i] = Integer.rotateLeft(sum, 12) ^ state ^ acc;
        }
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int pred = i - 1;
            // Strict comparison keeps equal values in their current order.
            while (pred >= 0 && (descending ? out[pred] < key : out[pred] > key)) {
                out[pred + 1] = out[pred];
                pred--;
            }
            out[pred + 1] = key;
        }
        return out;
    }

    /**
     * Returns a greatest common divisor of two adjusted magnitudes XORed with a mix of twist, acc
     * and tail. a enters lane and twist directly, while b enters only through mix and the second
     * magnitude.
     */
    public long mixPair(int a, int b) {
        int mix = a ^ b ^ seed;
        Integer.reverse(mix);
        int acc = 468122868;
        // Precedence gives ((0x1BE6FCF4 | a) ^ 0xB4) + (468122868 + a) * 901.
        int lane = ((0x1BE6FCF4 | a) ^ 0xB4) + (468122868 + a) * 901;
        int step = (mix + mix) * 121 - Integer.rotateLeft(468122868, seed & 31);
        for (int i = 0; i < 2; i++) {
            // Two rounds of step += (step + c) * 531, scaling step against the constant c.
            step += (step + 468122868) * 531;
        }
        int twist = step - lane * a;
        int tail;
        // A signed comparison of a rotated twist with lane chooses whether acc is rebuilt from
        // twist and a, or keeps its starting constant.
        if (Integer.rotateRight(twist, seed & 31) >= lane) {
            tail = lane ^ (seed ^ twist ^ lane - lane);
            acc = 468122868 + (twist - a);
        } else {
            tail = lane + (lane ^ 0x1BE6FCF4);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added low
        // byte plus 1 makes both magnitudes at least 1, so the loop ends.
        long ma = Math.abs((long) a) + (twist & 0xFF) + 1L;
        long mb = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm: ma ends as the greatest common divisor
        while (mb != 0) {
            long mt = ma;
            ma = mb;
            mb = mt % ma;
        }
        // Reads as ma ^ (twist ^ (rotateLeft(acc, 18) + tail)); the int is sign-extended before
        // the XOR with the long.
        return ma ^ (twist ^ Integer.rotateLeft(acc, 18) + tail);
    }

    /**
     * Scales the first 32 values by a positive factor of at most 128. The low 32 bits of each
     * input's pattern steer mix and state, so factors depend on the inputs seen so far.
     */
    public double[] rotateDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122207;
        int mix = reversed ^ 0x1BE6FA5F;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // A signed test on the wrapped product acc * mix chooses whether mix takes the input
            // bits or acc takes a shifted state.
            if (acc * mix > acc) {
                mix = acc ^ bits;
            } else {
                acc ^= state << (mix & 31);
            }
            int step;
            // highestOneBit(state) ^ mix is compared signed with 25, so a negative result always
            // takes the first arm.
            if ((Integer.highestOneBit(state) ^ mix) < 25) {
                step = (state ^ acc) + Integer.rotateRight(acc, state & 31);
                state ^= (mix >> (step & 31)) - (mix + mix);
            } else {
                step = (acc << (bits & 31)) - acc * acc;
            }
            int twist = state ^ step + seed;
            int zero = twist - twist;
            state = twist ^ ((mix | twist) ^ mix & 0x2D5) + (bits ^ mix);
            // zero is 0, so acc becomes mix and the factor below rotates a copy of mix.
            acc = zero ^ mix + zero;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets 0..15 of a TreeMap, ascending by key with only buckets
     * that were hit present. Each list keeps input order and stores v ^ mix rather than v.
     */
    public Map<Integer, List<Integer>> groupBySixteen(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122686;
        int mix = bitCount ^ 0x1BE6FC3E;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> results = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int v = values[i];
            mix += (acc | state) ^ acc & 0x2D1;
            acc += acc + mix;
            int step = state - (mix + acc);
            int twist = step & 0xB8 ^ (step | acc);
            // Precedence gives twist ^ ((acc * twist) - rotateLeft(twist, seed & 31)).
            state = twist ^ acc * twist - Integer.rotateLeft(twist, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds: state is shifted arithmetically by its own low five bits, then a
                // rotation of mix is taken away, while mix grows by acc shifted by seed's low five
                // bits.
                state = (state >> (state & 31)) - Integer.rotateRight(mix, acc & 31);
                mix += acc >>> (seed & 31);
            }
            // The four entries are fixed from state as it stands here, so the additions below do
            // not change them.
            int[] parts = {state ^ state, seed * acc, mix ^ acc, state * state};
            for (int p = 0; p < 4; p++) {
                // Each round doubles state and adds one entry.
                state += parts[p] + state;
            }
            // The sign bit is cleared before % 16, so the key is always in 0..15.
            int chcode = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7FFFFFFF) % 16;
            List<Integer> lisst = results.get(chcode);
            if (lisst == null) {
                lisst = new ArrayList<>();
                results.put(chcode, lisst);
            }
            lisst.add(Integer.valueOf(v ^ mix));
        }
        return results;
    }

    /**
     * Walks the first 32 ints from index size - 1 down to 0 and sorts them into buckets 0..6 of a
     * TreeMap. Each list therefore holds its values in reverse input order, stored as v ^ mix.
     */
    public Map<Integer, List<Integer>> groupBySeven(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 468122512;
        int mix = bitCount ^ 0x1BE6FB90;
        int size = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> results = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            // For 40 inputs, size is 32 and indices 31 down to 0 are read; entries 32..39 are
            // ignored.
            int ch = vals[size - 1 - i];
            int step;
            // An unsigned shift of mix compared with 22 picks the first form only when the shifted
            // value is small.
            if (mix >>> (acc & 31) <= 22) {
                step = mix + ((mix | mix) ^ mix & 0x3C4);
                acc -= (step + state) * 95;
            } else {
                step = mix ^ ((acc | ch) ^ acc & 0x8C) - (state >>> (ch & 31));
            }
            int twist = Integer.reverseBytes(step) ^ state;
            int shift = acc & 31;
            int folded = step ^ twist - Integer.rotateLeft(state, shift);
            mix = folded + (Integer.rotateLeft(state, shift) ^ acc - folded);
            int sum = acc + (state + state);
            for (int j = 2; j > 0; j--) {
                // Two rounds, j = 2 then 1; each either rotates sum or takes sum + j away from
                // mix.
                if (((mix | state) ^ mix & 0x2B) > state) {
                    sum ^= Integer.rotateLeft(sum, mix & 31) ^ (seed ^ mix);
                } else {
                    mix -= sum + j;
                }
            }
            acc = sum + mix * ch;
            // The sign bit is cleared before % 7, so the key is always in 0..6.
            int t = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7FFFFFFF) % 7;
            List<Integer> lis = results.get(t);
            if (lis == null) {
                lis = new ArrayList<>();
                results.put(t, lis);
            }
            lis.add(Integer.valueOf(ch ^ mix));
        }
        return results;
    }

    /**
     * Produces min(max(length, 0), 64) longs; length also seeds mix. Each value packs
     * (rotateLeft(b, 24) + a) ^ mix in the high word and b in the low word.
     */
    public List<Long> generateHashes(int length) {
        int mix = seed ^ length;
        int reversed = Integer.reverseBytes(mix);
        int b = 468122209;
        int a = reversed ^ 0x1BE6FA61;
        List<Long> out = new ArrayList<>();
        int run = Math.min(64, Math.max(0, length));
        for (int i = 0; i < run; i++) {
            int base = seed;
            // run - 1 - i counts down from run - 1 to 0, so the index enters the state in
            // descending order.
            int acc = b - ((run - 1 - i + b) * 163 ^ mix * base);
            a ^= (a ^ acc) - (acc + acc);
            b = acc + (base + acc);
            for (int j = 0; j < 4; j++) {
                // Four rounds of mix -= (a + mix) * 877.
                mix -= (a + mix) * 877;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 24) + a ^ mix) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Walks the first 32 ints from last to first and groups them into buckets 0..13. The
     * LinkedHashMap lists buckets in the order they were first hit, and each list stores v ^ mix
     * in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByFourteen(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122388;
        int mix = reversed ^ 0x1BE6FB14;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int v = values[size - 1 - i];
            int step = acc ^ (seed ^ mix);
            // The value's low five bits set the rotation distances used for both mix and twist.
            int shift = v & 31;
            mix -= Integer.rotateRight(state, shift);
            int twist = state + Integer.rotateLeft(step, shift);
            Integer.rotateRight(twist, shift);
            for (int j = 0; j < 3; j++) {
                step -= (mix + mix) * 493 - ((seed | twist) ^ twist & 0x45);
            }
            acc = step + (twist + mix) * 317;
            state = twist << (acc & 31);
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7FFFFFFF) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, walked from index limit - 1 down to 0, into non-empty pieces
     * of reversed text; null or empty input returns an empty array.
     */
    public String[] splitReversedByMask(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122454;
        int mix = reversed ^ 0x1BE6FB56;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int step = acc - (Integer.bitCount(seed) ^ state);
            int merged = state | state;
            mix = ((mix | state) ^ state & 0x2AB) - (state & 0xF8 ^ merged);
            // Precedence gives ((state + state) * 107) & 3.
            int lane = (state + state) * 107 & 3;
            if (lane == 0) {
                mix -= state ^ ch;
            } else if (lane == 1) {
                step = Integer.rotateLeft(step, step & 31);
                step ^= merged ^ state & 0x22D;
            } else if (lane == 2) {
                merged = mix ^ ch;
                step ^= merged ^ step << (ch & 31);
            } else {
                mix += (mix >>> (seed & 31)) - mix * ch;
            }
            // acc is zero from here on, so the rotation in the split test is zero and the test
            // reduces to bit 2 of state ^ mix.
            acc = step - step;
            int twist = state + (acc ^ mix);
            // The character sets a rotation distance for twist, and mix shifted by its own low
            // five bits is added too.
            state = twist + (Integer.rotateLeft(twist, ch & 31) + (mix << (mix & 31)));
            builder.append(ch);
            // A piece ends after the current character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 4) == 0) {
                segs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segs.add(builder.toString());
        }
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Maps the first 32 ints to a new array. Each output depends on that input and on all earlier
     * ones through state, acc and mix.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122745;
        int mix = reversed ^ 0x1BE6FC79;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Precedence gives ((acc | acc) ^ (acc & 0x2F2)) & 3, so lane is 0..3.
            int lane = ((acc | acc) ^ acc & 0x2F2) & 3;
            if (lane == 0) {
                state -= Integer.rotateLeft(mix, mix & 31);
            } else if (lane == 1) {
                state += state - mix + acc * mix;
            } else if (lane == 2) {
                // Only this lane writes the input value directly into state.
                state = acc * value;
            } else if (lane == 3) {
                mix = Integer.rotateLeft(state, mix & 31);
            } else {
                state -= Integer.rotateRight(state, seed & 31);
            }
            // Two rounds with j = 1 then 0; unless bitCount(j) ^ mix equals acc, acc takes in mix
            // and state - seed.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(j) ^ mix) != acc) {
                    acc ^= Integer.lowestOneBit(mix) ^ mix ^ state - seed;
                } else {
                    state <<= seed & 31;
                }
            }
            acc ^= Integer.reverseBytes(state);
            mix ^= Integer.lowestOneBit(mix) ^ state;
            state = (acc << (mix & 31)) - state * acc;
            // Reads as (rotateLeft(acc, 18) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to a new array, each output depending on the value and on all earlier
     * ones through state, acc and mix.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 468122723;
        int mix = reversed ^ 0x1BE6FC63;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int base = seed;
            // Precedence gives mix ^ ((state + base) * 947 + rotateRight(mix, base & 31)).
            int step = mix ^ (state + base) * 947 + Integer.rotateRight(mix, base & 31);
            mix = step + (seed ^ step);
            int twist = state - (acc - state);
            // Reads as twist - (twist - acc - (twist ^ value)), so state works out to acc + (twist
            // ^ value).
            state = twist - (twist - acc - (twist ^ value));
            int shift = value & 31;
            // Compares state rotated by the value's low five bits with the value itself; a match
            // takes the rarer second arm.
            if (Integer.rotateLeft(state, shift) != value) {
                acc -= mix >> (mix & 31) ^ mix >> (seed & 31);
                state -= Integer.rotateLeft(state, acc & 31);
            } else {
                acc += Integer.rotateRight(acc, shift) - (acc >>> (mix & 31));
            }
            // Reads as (rotateLeft(acc, 23) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return out;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes. tail is rebuilt from head and mix at
     * each position, and the sign-extended byte chooses one of four lanes before head and mix are
     * rebuilt.
     */
    public byte[] rotateBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        Integer.bitCount(mix);
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        int head = 468122590;
        for (int idx = 0; idx < size; idx++) {
            byte value = data[idx];
            int tail = Integer.rotateLeft(head, head & 31) + (mix + head);
            // Precedence gives ((value + tail) * 7) & 3, so lane is 0..3.
            int lane = (value + tail) * 7 & 3;
            if (lane == 0) {
                mix ^= seed ^ mix ^ tail + head;
            } else if (lane == 1) {
                head = (head << (tail & 31)) - (tail + tail);
            } else if (lane == 2) {
                tail -= (tail + tail) * 341 - seed * head;
            } else {
                mix -= mix * tail;
            }
            int sum = head + (Integer.rotateRight(head, seed & 31) + (Integer.bitCount(tail) ^ mix));
            int twist = ((sum | tail) ^ sum & 3) - (Integer.reverseBytes(mix) ^ sum);
            int folded = mix ^ (Integer.highestOneBit(twist) ^ mix ^ (Integer.highestOneBit(sum) ^ twist));
            int base = seed;
            // ^ binds looser than + and -, so mix is folded ^ (folded + base + masked) ^ (sum *
            // sum - 0).
            mix = folded ^ folded + base + ((base | twist) ^ twist & 0x56) ^ sum * sum - (twist ^ twist);
            head = sum - ((mix ^ sum) - (mix + twist));
            // Reads as mix ^ (rotateLeft(head, 11) - twist), then the byte cast keeps the low 8
            // bits.
            out[idx] = (byte) (mix ^ Integer.rotateLeft(head, 11) - twist);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, taken from last to first, into one long whose high word mixes acc,
     * state and mix and whose low word is acc. An empty or null array returns a value made from
     * the starting state alone.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122346;
        int mix = reversed ^ 0x1BE6FAEA;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[size - 1 - i];
            // The long's halves are XORed together before folding into acc, so 0x0000000100000002L
            // adds 3.
            acc ^= (int) (value ^ value >>> 32);
            int merged = acc | state;
            // Precedence gives ((acc & 0x317) ^ merged) & 3.
            int lane = (acc & 0x317 ^ merged) & 3;
            if (lane == 0) {
                state = (acc + mix) * 97;
            } else if (lane == 1) {
                mix += Integer.rotateRight(mix, mix & 31);
            } else if (lane == 2) {
                mix = Integer.reverseBytes(seed) ^ acc;
            } else {
                mix -= (merged ^ acc & 0x2BF) - ((mix | mix) ^ mix & 0x64);
            }
            int product = state * mix;
            int base = seed;
            state = product ^ acc - base;
            mix -= (acc ^ base) + Integer.rotateRight(acc, base & 31);
            // acc grows by a rotation of itself plus a scaled state, so the next element starts
            // from a wider spread.
            acc += Integer.rotateLeft(acc, seed & 31) + (seed + state) * 511;
        }
        // The mask stops a negative acc from sign-extending over the high word.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Derives min(length, 32) values from the inputs and seed and sorts all of them with selection
     * sort, ascending or, when descending is true, descending.
     */
    public int[] sortIntsPartial(int[] values, boolean descending) {
        int state = seed;
        int acc = 0x1BE6FCC6 ^ Integer.reverseBytes(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            // An unsigned shift of acc by bits taken from state and seed's top bit, minus a
            // rotation of state by its own low five bits.
            int step = (acc >>> ((Integer.highestOneBit(seed) ^ state) & 31)) - Integer.rotateRight(state, state & 31);
            int base = seed;
            int merged = state | acc;
            // The input v enters only through v | step here, so its bits that are already set in
            // step have no effect.
            int twist = ((v | step) ^ step & 0xCD ^ acc - base) + (state & 0x184 ^ merged);
            acc ^= merged ^ acc & 0x325 ^ state >> (base & 31);
            // Reads as (rotateLeft(twist, 13) + acc) ^ state.
            out[i] = Integer.rotateLeft(twist, 13) + acc ^ state;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int p = i + 1; p < size; p++) {
                // Each pass moves the smallest (or largest) remaining value to position i; equal
                // values may change order.
                if (descending ? out[p] > out[best] : out[p] < out[best]) {
                    best = p;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Scales the first 32 values by a positive factor of at most 128. The input bits do not reach
     * the state, so the factors depend only on seed and position.
     */
    public double[] blendDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 468122446;
        int mix = reversed ^ 0x1BE6FB4E;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(values[i]);
            state ^= mix;
            int step = mix ^ state << (seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds in which step grows by acc plus itself and acc takes in a scaled
                // seed + step.
                step += acc + step;
                acc ^= (seed + step) * 581;
            }
            mix = step + ((state << (acc & 31)) + ((acc | step) ^ acc & 0x189));
            for (int j = 0; j < 4; j++) {
                // The ternary picks, per round, a shifted-acc form when the rotated mix is at
                // least 20 (signed) and a scaled subtraction otherwise.
                mix ^= Integer.rotateRight(mix, mix & 31) >= 20 ? acc << (state & 31) ^ (Integer.reverse(state) ^ mix)
                        : (acc >> (state & 31)) - (mix + mix) * 793;
            }
            // Worked example: a masked term of 0 and mix of -1 give a factor of 1 / 2, halving the
            // value.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps the reversed input to printable characters between 32 and 95.
     */
    public String mixString(String input) {
        // Produces min(length, 64) characters from the first 64 input characters, walked from
        // index reached - 1 down to 0; null gives the empty string.
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1BE6FCA2;
        String src = input == null ? "" : input;
        int reached = Math.min(src.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < reached; i++) {
            char ch = src.charAt(reached - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Four rounds per character in which acc is rebuilt from itself and state; the
                // character is not yet involved.
                int step = acc - ((state + acc) * 691 - (state + state) * 427);
                acc = step ^ (step >>> 2) - (state + 468122786) * 811;
            }
            // Precedence gives state ^ ((acc * ch) + (acc >> (ch & 31))).
            int mixed = state ^ acc * ch + (acc >> (ch & 31));
            int shift = mixed & 31;
            // acc is replaced by a rotation of the constant by a distance from acc and shift,
            // minus a constant; the earlier acc survives only through that distance.
            acc = Integer.rotateRight(468122786, acc - (468122786 >>> shift) & 31) - ((seed | 0x1BE6FCA2) ^ 2);
            state = mixed + ((468122786 >> (acc & 31)) + (acc >>> shift));
            // Masking with 0x3F and adding 32 gives codes 32..95, one per input character.
            builder.append((char) (((Integer.rotateLeft(468122786, 13) - acc ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the characters of the text into seven weighted buckets.
     */
    public int[] countCharsIntoSeven(String text) {
        // Adds a weight of 1 to 4 into one of seven buckets for each of the first 64 characters,
        // read in order; null or empty text returns seven zeros.
        int state = seed;
        Integer.reverse(state);
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[7];
        int acc = 468122073;
        for (int i = 0; i < limit; i++) {
            // state stays equal to seed throughout, so state * state is the same each character
            // and the character enters only through ch | acc.
            int step = ((src.charAt(i) | acc) ^ acc & 0x2F6) - (Integer.bitCount(seed) ^ acc ^ state * state);
            // bitCount(1) is 1, so twist is acc - (acc ^ 1): an odd acc gives 1 and an even acc
            // gives -1. acc starts odd, so twist is 1 and stays 1 once acc is set to it below.
            int twist = acc - (Integer.bitCount(1) ^ acc);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each picking an arm by comparing step * twist with state, signed.
                if (step * twist >= state) {
                    step -= (step | twist) ^ step & 0x1AE;
                } else {
                    step ^= (twist | step) ^ twist & 0x11C ^ (Integer.reverseBytes(state) ^ twist);
                }
            }
            acc = twist - (twist ^ twist);
            // The sign bit is cleared before % 7, so the bucket is always in 0..6.
            counts[((Integer.rotateLeft(acc, 1) ^ state ^ step) & 0x7FFFFFFF) % 7] += (step & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters in order into non-empty pieces that join back to that prefix,
     * cutting after a character when bit 2 of the mixed value is clear. Null or empty input
     * returns an empty array.
     */
    public String[] splitChunksByMask(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String src = text == null ? "" : text;
        int cap = Math.min(src.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            // A fresh three-entry array is built from state for each character, and the loop below
            // folds it into shifted.
            int[] parts = new int[3];
            int base = seed;
            int shifted = state >>> (base & 31);
            parts[0] = base ^ state;
            parts[1] = (shifted + shifted) * 369;
            parts[2] = Integer.lowestOneBit(state) ^ state;
            for (int j = 0; j < 3; j++) {
                // Each round XORs shifted with the constant times one entry and a masked form of
                // state.
                shifted ^= 468122214 * parts[j] ^ ((seed | state) ^ state & 0xEB);
            }
            int step = ((seed | shifted) ^ shifted & 0x3D1) + (468122214 >> (state & 31)) ^ shifted;
            // state takes away a term built from the character and a term built from step, shifted
            // by seed's low five bits and scaled against the constant.
            state = state - ((state | ch) ^ state & 0x2D3 ^ (Integer.reverseBytes(state) ^ 0x1BE6FA66))
                    - ((step << (seed & 31)) + (468122214 + step) * 145);
            builder.append(ch);
            // The rotated constant is the same for every character, so the split depends on bit 2
            // of state ^ step.
            if (((Integer.rotateLeft(468122214, 30) ^ state ^ step) & 4) == 0) {
                segs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segs.add(builder.toString());
        }
        return segs.toArray(new String[segs.size()]);
    }
}
